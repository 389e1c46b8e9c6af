package com.ibm.ram.repository.web.osgi;

import com.ibm.ram.osgi.OSGiBundleRepositoryHelper;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.web.security.Login;

import java.io.IOException;
import java.util.Date;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

/**
 * A filter used with the OBR service.  This filter is used to calculate an eTag header for each instance of the OBR service.
 * If the eTag header matches, return a "NOT MODIFIED" status code.  Otherwise OBR metadata is returned. 
 *
 */
public class ETagFilter implements Filter {
	/** Logger instance */
	private static final Logger logger = Logger.getLogger(ETagFilter.class);
	
	/** Key used in session to store last modified asset timestamp*/
	public static final String LAST_MODIFIED = "lastModified";
	
	/** Key used in the session to determine if the OBR service has run to generate the OBR metadata */
	public static final String OBR_ETAG_MODIFIED = "obrEtagModified"; 
	
	/**
	 * {@inheritDoc}
	 */
	public void destroy() {
		
	}

	/**
	 * {@inheritDoc}
	 */
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
		// The filter only handles HTTP requests; any other request type fails on these casts.
		HttpServletRequest servletRequest = (HttpServletRequest) request;
		HttpServletResponse servletResponse = (HttpServletResponse) response;
		
		// The eTag is computed per logged-in user, so two users can get different tags for the
		// same repository state.
		IUser user = getLoggedInUser(servletRequest);
		OSGiBundleRepositoryHelper helper = new OSGiBundleRepositoryHelper(user);
		
		Date date = helper.lastModifiedChanged();
		// The tag is derived from the last-modified date, the user and the asset count the helper
		// reports, so a change in any of these yields a new tag.
		String eTag = OSGiBundleRepositoryHelper.getETag(date, user, helper.getNoOfAssets());
		
		servletResponse.setHeader("ETag", eTag);
		String previousToken = servletRequest.getHeader ("If-None-Match");
		
		if (ETagFilter.logger.isDebugEnabled()) {
			ETagFilter.logger.info("For the user " + user.getLoginid() + " last modified asset timestamp is " + date.toGMTString());
			ETagFilter.logger.info("For the user " + user.getLoginid() + " generated eTag " + eTag );
			ETagFilter.logger.info("For the user " + user.getLoginid() + " If-None-Match  eTag " + previousToken );
		}
		// The match is an exact string comparison; a missing If-None-Match header always takes the
		// else branch.
		if (previousToken != null && previousToken.equals(eTag)) {
			if (ETagFilter.logger.isDebugEnabled()) {
				ETagFilter.logger.debug("ETag match: returning 304 Not Modified");
				ETagFilter.logger.debug("Setting Last-Modified header to If-Modified-Since value " + servletRequest.getHeader("If-Modified-Since"));
			}
			// Exposed in the session only while the chain below runs; it is cleared again once the
			// chain returns.
			servletRequest.getSession().setAttribute(LAST_MODIFIED, date);
			servletResponse.setDateHeader("Last-Modified", servletRequest.getDateHeader("If-Modified-Since"));
			servletResponse.sendError(HttpServletResponse.SC_NOT_MODIFIED);
			// This false flag is visible only during the chain call; it is reset to true after the
			// chain returns.
			servletRequest.getSession().setAttribute(OBR_ETAG_MODIFIED, String.valueOf(false));
		} else {
			if (ETagFilter.logger.isDebugEnabled()) {
				ETagFilter.logger.debug("ETag not matched or not found");
			}
			// On a miss, Last-Modified is the current server time, not the asset timestamp.
			long time = System.currentTimeMillis();
			servletResponse.setDateHeader("Last-Modified", time);
			if (ETagFilter.logger.isDebugEnabled()) {
				ETagFilter.logger.debug("Setting Last-Modified header  " + new Date(time).toGMTString());
			}
		}		
		// The chain runs in both branches, including after the 304 status has been sent.
		try {
			chain.doFilter(request, response);
		} finally {
			// Resetting both attributes after every request means each request starts without a stale
			// timestamp and with the flag true.
			servletRequest.getSession().setAttribute(LAST_MODIFIED, null);
			servletRequest.getSession().setAttribute(OBR_ETAG_MODIFIED, String.valueOf(true));
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void init(FilterConfig fConfig) throws ServletException {
		
	}
	
	/**
	 * Get the currently logged in user
	 * @param request current HTTP request
	 * @return user
	 */
	protected IUser getLoggedInUser(HttpServletRequest request) {
		HttpSession session = request.getSession();	
		// Requires a Login stored under "loginUser" in the session.
		Login login = (Login) session.getAttribute("loginUser");
		return login.getUser();
	}

}
