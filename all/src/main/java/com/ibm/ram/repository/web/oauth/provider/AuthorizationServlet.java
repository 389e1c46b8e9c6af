package com.ibm.ram.repository.web.oauth.provider;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.oauth.OAuth;
import net.oauth.OAuthAccessor;
import net.oauth.OAuthMessage;
import net.oauth.server.OAuthServlet;

import com.ibm.ram.repository.oauth.OAuthProvider;
import com.ibm.ram.repository.security.IInternalUser;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.web.security.Login;

/**
 * Where a consumer sends the user to authorize its request token (the "oauth/login" URL the root
 * services name). The container signs the user in first; the token is then authorized for that
 * user and the user is sent back to the consumer's oauth_callback with the token.
 */
public class AuthorizationServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	/** the requester's property that holds the database id of the user who authorized it */
	static final String AUTHORIZED_USER = "authorizedUserDBID"; //$NON-NLS-1$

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
			requester.setProperty(AUTHORIZED_USER, Integer.valueOf(((IInternalUser) user).getDBUserId()));
			provider.markAsAuthorized(requester);
			String callback = message.getParameter(OAuth.OAUTH_CALLBACK);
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
