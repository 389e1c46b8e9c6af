package com.ibm.ram.repository.web.oauth.provider;

import java.io.IOException;
import java.util.UUID;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.oauth.OAuth;
import net.oauth.OAuthAccessor;
import net.oauth.OAuthMessage;
import net.oauth.OAuthProblemException;
import net.oauth.server.OAuthServlet;

import org.apache.commons.lang.StringEscapeUtils;

import com.ibm.ram.repository.oauth.OAuthProvider;
import com.ibm.ram.repository.security.IInternalUser;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.web.security.Login;

/**
 * Where a consumer sends the user to authorize its request token (the "oauth/login" URL the root
 * services name). The container signs the user in first. A GET shows the user which consumer asks
 * and where the user will be sent back (the oauth_callback, which must be an absolute http or https
 * URL); only the Allow of that page, posted in the same session, authorizes the token for the user
 * and sends the user back to the callback with the token.
 */
public class AuthorizationServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	/** the requester's property that holds the database id of the user who authorized it */
	static final String AUTHORIZED_USER = "authorizedUserDBID"; //$NON-NLS-1$

	/** the session attribute that holds the consent the user's page asks for: its id, the request token and the callback */
	private static final String CONSENT = "oauthConsent"; //$NON-NLS-1$

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		try {
			OAuthMessage message = OAuthServlet.getMessage(request, null);
			OAuthProvider provider = OAuthProvider.getInstance();
			OAuthAccessor requester = provider.getRequester(message);
			Login login = (Login) request.getSession().getAttribute("loginUser"); //$NON-NLS-1$
			IUser user = login != null ? login.refreshUser(request, false) : null;
			if (user == null || user.isAnonymous()) {
				response.sendError(HttpServletResponse.SC_UNAUTHORIZED);
				return;
			}
			String callback = message.getParameter(OAuth.OAUTH_CALLBACK);
			if (callback != null && callback.length() > 0 && !callback.matches("(?i)https?://\\S+")) { //$NON-NLS-1$
				throw new OAuthProblemException("parameter_rejected"); //$NON-NLS-1$
			}
			String consent = UUID.randomUUID().toString();
			request.getSession().setAttribute(CONSENT, new String[] { consent, requester.requestToken, callback });
			response.setContentType("text/html; charset=UTF-8"); //$NON-NLS-1$
			response.getWriter().print("<html><body><form method=\"post\" action=\"" + StringEscapeUtils.escapeHtml(request.getContextPath() + request.getServletPath()) //$NON-NLS-1$
					+ "\"><p>" + StringEscapeUtils.escapeHtml((String) requester.consumer.getProperty("name")) + " asks to act for you" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					+ (callback == null || callback.length() == 0 ? "" : " and will send you back to " + StringEscapeUtils.escapeHtml(callback)) //$NON-NLS-1$ //$NON-NLS-2$
					+ ".</p><input type=\"hidden\" name=\"oauth_token\" value=\"" + StringEscapeUtils.escapeHtml(requester.requestToken) //$NON-NLS-1$
					+ "\"/><input type=\"hidden\" name=\"consent\" value=\"" + consent + "\"/><input type=\"submit\" value=\"Allow\"/></form></body></html>"); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (Exception e) {
			OAuthServlet.handleException(response, e, request.getServerName(), true);
		}
	}

	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		try {
			OAuthMessage message = OAuthServlet.getMessage(request, null);
			OAuthProvider provider = OAuthProvider.getInstance();
			OAuthAccessor requester = provider.getRequester(message);
			Login login = (Login) request.getSession().getAttribute("loginUser"); //$NON-NLS-1$
			IUser user = login != null ? login.refreshUser(request, false) : null;
			if (user == null || user.isAnonymous()) {
				response.sendError(HttpServletResponse.SC_UNAUTHORIZED);
				return;
			}
			// only the token that this user's own page showed, with that page's consent id
			String[] consent = (String[]) request.getSession().getAttribute(CONSENT);
			if (consent == null || !consent[0].equals(request.getParameter("consent")) || !consent[1].equals(requester.requestToken)) { //$NON-NLS-1$
				throw new OAuthProblemException("permission_denied"); //$NON-NLS-1$
			}
			request.getSession().removeAttribute(CONSENT);
			requester.setProperty(AUTHORIZED_USER, Integer.valueOf(((IInternalUser) user).getDBUserId()));
			provider.markAsAuthorized(requester);
			String callback = consent[2];
			if (callback == null || callback.length() == 0) {
				response.setContentType("text/plain"); //$NON-NLS-1$
				OAuth.formEncode(OAuth.newList(OAuth.OAUTH_TOKEN, requester.requestToken), response.getOutputStream());
				return;
			}
			response.sendRedirect(OAuth.addParameters(callback, OAuth.OAUTH_TOKEN, requester.requestToken));
		} catch (Exception e) {
			OAuthServlet.handleException(response, e, request.getServerName(), true);
		}
	}
}
