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
import net.oauth.server.OAuthServlet;

import com.ibm.ram.repository.oauth.OAuthProvider;

/**
 * Gives an approved consumer a request token (the "oauth/request_token" URL the root services
 * name): the request is signed with the consumer's key and secret, the answer is the token and its
 * secret, form encoded.
 */
public class RequestTokenServlet extends HttpServlet {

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
			OAuthAccessor accessor = new OAuthAccessor(provider.getConsumer(message).consumer);
			provider.validateMessage(message, accessor);
			provider.generateRequestToken(accessor);
			response.setContentType("text/plain"); //$NON-NLS-1$
			OutputStream out = response.getOutputStream();
			OAuth.formEncode(OAuth.newList(OAuth.OAUTH_TOKEN, accessor.requestToken, OAuth.OAUTH_TOKEN_SECRET, accessor.tokenSecret), out);
			out.close();
		} catch (Exception e) {
			OAuthServlet.handleException(response, e, request.getServerName(), true);
		}
	}
}
