/*
 * Exchanges a request token that a user has allowed for an access token. The signed request is
 * validated against the requester its token names, and the requester must carry the user id that
 * AuthorizationServlet stored on Allow. GET is served as POST; the answer is the new token and
 * secret, form encoded as plain text.
 */
package com.ibm.ram.repository.web.oauth.provider;

import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.oauth.OAuth;
import net.oauth.OAuthAccessor;
import net.oauth.OAuthMessage;
import net.oauth.OAuthProblemException;
import net.oauth.server.OAuthServlet;

import com.ibm.ram.repository.oauth.OAuthProvider;

/**
 * Exchanges a request token that a user has authorized for an access token (the
 * "oauth/access_token" URL the root services name); the request is signed with the consumer's and
 * the request token's secrets.
 */
public class AccessTokenServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		doPost(request, response);
	}

	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		try {
			OAuthMessage message = OAuthServlet.getMessage(request, null);
			OAuthProvider provider = OAuthProvider.getInstance();
			OAuthAccessor requester = provider.getRequester(message);
			// Validation comes before the user check, so a badly signed request fails even for an
			// allowed token.
			provider.validateMessage(message, requester);
			// Set only after the user pressed Allow; a token never allowed has no user and is
			// refused.
			Integer user = (Integer) requester.getProperty(AuthorizationServlet.AUTHORIZED_USER);
			if (user == null) {
				throw new OAuthProblemException("permission_denied"); //$NON-NLS-1$
			}
			OAuthAccessor accessor = provider.generateAccessToken(requester, user.intValue());
			response.setContentType("text/plain"); //$NON-NLS-1$
			OutputStream out = response.getOutputStream();
			OAuth.formEncode(OAuth.newList(OAuth.OAUTH_TOKEN, accessor.accessToken, OAuth.OAUTH_TOKEN_SECRET, accessor.tokenSecret), out);
			out.close();
		} catch (Exception e) {
			// Every failure, including that refusal, goes to the library's OAuth error handling,
			// with the server name as realm.
			OAuthServlet.handleException(response, e, request.getServerName(), true);
		}
	}
}
