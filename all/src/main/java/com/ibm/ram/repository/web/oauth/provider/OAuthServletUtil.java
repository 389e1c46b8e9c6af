package com.ibm.ram.repository.web.oauth.provider;

import com.ibm.ram.repository.oauth.OAuthProvider;

import javax.servlet.http.HttpServletRequest;

import net.oauth.OAuth;
import net.oauth.OAuthMessage;
import net.oauth.server.OAuthServlet;

/**
 * Helpers for requests that this server, as an OAuth provider, receives.
 */
public class OAuthServletUtil {

	/**
	 * @return whether the request carries OAuth parameters, in its Authorization header or as
	 *         request parameters
	 */
	public static boolean isOAuthRequest(HttpServletRequest request) {
		String authorization = request.getHeader("Authorization"); //$NON-NLS-1$
		if (authorization != null && authorization.trim().regionMatches(true, 0, "OAuth ", 0, 6)) { //$NON-NLS-1$
			return true;
		}
		return request.getParameter(OAuth.OAUTH_CONSUMER_KEY) != null;
	}

	/**
	 * @return the id of the user a signed OAuth request acts for; null if the request is not
	 *         signed or the signature or token is not valid
	 */
	public static String getUid(HttpServletRequest request) {
		if (!isOAuthRequest(request)) {
			return null;
		}
		OAuthMessage message = OAuthServlet.getMessage(request, null);
		return OAuthProvider.getInstance().getUid(message);
	}
}
