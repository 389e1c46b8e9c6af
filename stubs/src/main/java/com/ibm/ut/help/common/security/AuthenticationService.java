/*
 * Stand-in for the help common library's sign-in service. It does not sign users in itself: the
 * user is the one the servlet container has authenticated, and without one the browser is asked to
 * log in (HTTP 401).
 */
package com.ibm.ut.help.common.security;

import com.ibm.ut.help.common.error.ErrorStatus;

import java.io.IOException;
import java.util.Properties;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class AuthenticationService {

	/**
	 * The details of the container's user, or null when the request is not authenticated (the
	 * response then asks for a login to the realm).
	 */
	public static AuthDetails login(IAuthenticator auth, HttpServletRequest req, HttpServletResponse resp, String realm) throws IOException {
		String user = req.getRemoteUser();
		if (user == null) {
			resp.setHeader("WWW-Authenticate", "Basic realm=\"" + realm + "\""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			resp.sendError(HttpServletResponse.SC_UNAUTHORIZED);
			return null;
		}
		Properties props = new Properties();
		props.setProperty("name", user); //$NON-NLS-1$
		props.setProperty("token", UUID.randomUUID().toString()); //$NON-NLS-1$
		return new AuthDetails(props);
	}

	/**
	 * Nothing is kept for a token: the container holds the login.
	 */
	public static void logout(String token) {
	}

	/**
	 * Answers the request with the error (HTTP 403, the error as JSON).
	 */
	public static void error(HttpServletRequest req, HttpServletResponse resp, ErrorStatus status) throws IOException {
		resp.setStatus(HttpServletResponse.SC_FORBIDDEN);
		resp.setContentType("application/json; charset=UTF-8"); //$NON-NLS-1$
		resp.getWriter().append(status.toJSON().toString());
	}

	public static void error(HttpServletRequest req, HttpServletResponse resp, ErrorStatus status, IAuthenticator auth) throws IOException {
		error(req, resp, status);
	}
}
