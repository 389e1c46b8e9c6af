/*
 * Sends unauthenticated requests to the login page while remembering where they were going.
 * Requests pass through unchanged if there is a remote user or the path ends in the container's
 * login or logout action. Otherwise the request URL plus its query parameters is saved in a
 * root-path cookie named WASReqURL and the request is forwarded to /login.jsp.
 */
package com.ibm.ram.repository.web.security;

import com.ibm.ram.common.util.RAMURLEncoder;

import java.io.IOException;
import java.util.Enumeration;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SecureAccessFilter implements Filter
{
	public void destroy()
	{
	}

	public void doFilter(ServletRequest req, ServletResponse resp, FilterChain chain) throws IOException, ServletException {
		HttpServletRequest hreq = (HttpServletRequest)req;
		// The login and logout actions must pass without a user, or the login form could never be
		// submitted.
		if(hreq.getRemoteUser()!=null ||
				isSecurityAction(hreq, "j_security_check") ||
				isSecurityAction(hreq, "ibm_security_logout")) {
			chain.doFilter(req, resp);
		}
		else {
			HttpServletResponse hresp = (HttpServletResponse)resp;
			boolean first=true;
			StringBuffer url = hreq.getRequestURL();
			// Rebuilds the query string from the parameters: the first pair gets "?" and later
			// ones "&". getParameter returns only the first value of a repeated key.
			for(Enumeration<String> keys=hreq.getParameterNames();keys.hasMoreElements();) {
				String key = keys.nextElement();
				String val = hreq.getParameter(key);
				val = RAMURLEncoder.encode(RAMURLEncoder.encode(val));
				if(first) {
					url.append('?');
					first = false;
				}
				else {
					url.append('&');
				}
				url.append(key).append('=').append(val);
			}
			Cookie cookie = new Cookie("WASReqURL", url.toString());
			// Path "/" makes the cookie visible to the login handling under any path of the
			// server.
			cookie.setPath("/");
			hresp.addCookie(cookie);
			hreq.getRequestDispatcher("/login.jsp").forward(hreq,hresp);
		}

	}

	public void init(FilterConfig arg0) throws ServletException {
		//nothing to be done
	}

	/**
	 * Joins the servlet path and the path info and matches either the bare action name or any path
	 * ending in "/" plus the action: "/app" plus "/j_security_check" matches, but
	 * "/xj_security_check" does not.
	 */
	private static boolean isSecurityAction(HttpServletRequest hreq, String action) {
		String path = hreq.getServletPath();
		if(path == null) {
			path = "";
		}
		if(hreq.getPathInfo() != null) {
			path += hreq.getPathInfo();
		}
		return path.equals(action) || path.endsWith("/" + action);
	}

}
