package com.ibm.ram.repository.web.security;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.servlet.MultipartConfigElement;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.http.HttpHeader;
import org.eclipse.jetty.security.ServerAuthException;
import org.eclipse.jetty.security.UserAuthentication;
import org.eclipse.jetty.security.authentication.SessionAuthentication;
import org.eclipse.jetty.security.authentication.FormAuthenticator;
import org.eclipse.jetty.server.Authentication;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.UserIdentity;

/**
 * The host's sign-in, as the repository's clients expect of their container: the form login of
 * web.xml (login.jsp posting to j_security_check), which the clients also post as a multipart
 * form, and the Basic credentials that the web service client and the applets send with each
 * request. Both check the user against the same login realm.
 */
public class FormAndBasicAuthenticator extends FormAuthenticator {

	private static final String BASIC = "Basic "; //$NON-NLS-1$

	/** the secure end point of the web services */
	private static final String SECURE_SERVICES = "/RAMSecure/services/"; //$NON-NLS-1$

	@Override
	public Authentication validateRequest(ServletRequest req, ServletResponse res, boolean mandatory) throws ServerAuthException {
		HttpServletRequest request = (HttpServletRequest) req;
		String credentials = request.getHeader(HttpHeader.AUTHORIZATION.asString());
		if (credentials != null && credentials.regionMatches(true, 0, BASIC, 0, BASIC.length())) {
			String decoded;
			try {
				decoded = new String(Base64.getDecoder().decode(credentials.substring(BASIC.length()).trim()), StandardCharsets.ISO_8859_1);
			} catch (IllegalArgumentException e) {
				decoded = ""; //$NON-NLS-1$
			}
			int colon = decoded.indexOf(':');
			if (colon > 0) {
				UserIdentity user = login(decoded.substring(0, colon), decoded.substring(colon + 1), request);
				if (user != null) {
					return new UserAuthentication(getAuthMethod(), user);
				}
			}
			if (mandatory) {
				return challenge(res);
			}
		} else if (mandatory && request.getRequestURI().startsWith(request.getContextPath() + SECURE_SERVICES)
				&& (request.getSession(false) == null || request.getSession(false).getAttribute(SessionAuthentication.__J_AUTHENTICATED) == null)) {
			// the web service client signs in with Basic credentials when challenged
			return challenge(res);
		}
		// The form's fields are read from a multipart body too.
		String type = request.getContentType();
		if (type != null && type.regionMatches(true, 0, "multipart/form-data", 0, 19) && isJSecurityCheck(request.getRequestURI())) { //$NON-NLS-1$
			request.setAttribute(Request.MULTIPART_CONFIG_ELEMENT, new MultipartConfigElement(System.getProperty("java.io.tmpdir"))); //$NON-NLS-1$
		}
		return super.validateRequest(req, res, mandatory);
	}

	private Authentication challenge(ServletResponse res) throws ServerAuthException {
		try {
			HttpServletResponse response = (HttpServletResponse) res;
			response.setHeader(HttpHeader.WWW_AUTHENTICATE.asString(), "Basic realm=\"" + _loginService.getName() + '"'); //$NON-NLS-1$
			response.sendError(HttpServletResponse.SC_UNAUTHORIZED);
			return Authentication.SEND_CONTINUE;
		} catch (IOException e) {
			throw new ServerAuthException(e);
		}
	}
}
