/*
 * Decides whether a servlet request may go on, based on the access type that
 * UserAdminAuthenticator reports. In "local" mode neither method logs anyone in: a request from a
 * host other than localhost gets an error page linking to password help topics, and null is
 * returned either way. In any other mode the authenticator from Activator runs the login, and
 * passwordJSP also rejects a logged-in user who is not a member of "waradmins". A null result
 * means no user was authenticated here, and the response may already hold an error.
 */
package com.ibm.ccl.help.webapp.war.updater.utils;

import com.ibm.ut.help.common.MessageLibrary;
import com.ibm.ut.help.common.error.ErrorStatus;
import com.ibm.ut.help.common.error.IErrorAction;
import com.ibm.ut.help.common.security.AuthDetails;
import com.ibm.ut.help.common.security.AuthenticationService;
import com.ibm.ut.help.common.security.IAuthenticator;
import com.ibm.ut.help.common.security.UserAdminAuthenticator;
import com.ibm.ut.help.common.web.HTMLUtil;
import com.ibm.ut.help.common.web.LocaleUtil;
import com.ibm.war.updater.activator.Activator;
import com.ibm.war.updater.utils.Messages;

import java.io.IOException;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Utility for perform authentication and intial form generation
 * 
 * 
 */
public class AuthHelper {

	/**
	 * request admin password
	 * 
	 * @param request
	 * @param resp
	 * 
	 * @return AuthDetails (if not authenticated, getting the next
	 *         authentication page)
	 * @throws IOException
	 */
	public static AuthDetails passwordJSP(HttpServletRequest request,
			HttpServletResponse resp) throws IOException {
		Locale locale = LocaleUtil.getLocale(request);
		final IAuthenticator auth = Activator
				.getAuthenticator();
		// The comparison is exact and case-sensitive, so any other non-null value takes the
		// server-mode branch.
		if (UserAdminAuthenticator.getAccessType().equals("local")) {
			//local case
			if (!HTMLUtil.isLocalHost(request.getRemoteHost())) {
				ErrorStatus status = new ErrorStatus("CRRHS0102I", MessageLibrary
						.getError(
								"CRRHS0102I",
								LocaleUtil.getLocale(request)),
						"com.ibm.ccl.help.webapp.war.updater");
				status
						.searchForTopic(
								new String[] {
										"/com.ibm.help.common.rational.remote.rcp.doc/topics/t_password.html",
										"/com.ibm.help.common.rational.remote.web.doc/topics/t_password.html",
										"/com.ibm.help.common.rational.remote.doc/topics/t_password.html",
								},
								locale, HTMLUtil.getICBaseURL(request));
				// No return follows, so control reaches the final return null after the error is
				// written. A localhost request in local mode also gets null, but without an error.
				AuthenticationService.error(request, resp, status);
			}
		}
		else {// server mode
			//only authenticated users that are not admins get the error
			AuthDetails details = AuthenticationService.login(auth, request,
					resp, Messages.getString("AdminLogin", locale)); //$NON-NLS-1$ 
			// A null details skips this check and is returned unchanged at the end. Only a
			// successful login by a user outside "waradmins" reaches the error path.
			if (details != null && !auth.isMember(details, "waradmins")) { //$NON-NLS-1$ 
				ErrorStatus status = new ErrorStatus(
						"CRRHS0102I",
						MessageLibrary
								.getError(
										"CRRHS0102I",
										LocaleUtil.getLocale(request)),"com.ibm.ccl.help.webapp.war.updater");
				// Captured as final so the anonymous action below can use it as the cookie path.
				final String uiPath = request.getContextPath();
				
				//for ajax request, return the error directly.
				if(request.getParameter("dispatch")!=null){
					//perform logout
					AuthenticationService.logout(details.getProperty("token"));
					
					// A request with a "dispatch" parameter first has its rejected session logged
					// out, then receives the error as JSON. The writer is then closed, so nothing
					// more can be written.
					resp.getWriter().append(status.toJSON().toString());
					resp.flushBuffer();
					resp.getWriter().close();
				}else{
					IErrorAction errorAction = new IErrorAction() {
						public String getLabel() {
							return "Login with a different account";
						}
	
						public void execute() {
						}
	
						public String getJSFunctionName() {
							return "utLogout";
						}
	
						public String getJSFunctionBody() {
							StringBuilder sb = new StringBuilder();
							sb.append("function " + getJSFunctionName() + "(){");
							
							// The generated script clears the cookie named after the
							// authenticator's class, scoped to the context path. It then reloads
							// the page so the login prompt can appear again for another account.
							sb.append("\tdojo.cookie('").append(auth.getClass().getName()).append("','',{path:'").append(uiPath).append("'});");
							sb.append("\twindow.location.reload();}");
							return sb.toString();
						}
					};
					status.setAction(errorAction);
	
					// topic hardcoded
					status
							.searchForTopic(
									new String[] {
										"/com.ibm.help.common.rational.remote.rcp.doc/topics/t_password.html",
										"/com.ibm.help.common.rational.remote.web.doc/topics/t_password.html",
										"/com.ibm.help.common.rational.remote.doc/topics/t_password.html"
									}, locale, HTMLUtil.getICBaseURL(request));
	
					AuthenticationService.error(request, resp, status);
				}
				return null;
			}
			return details;
		}
		return null;
	}

	/**
	 * perform authentication for user. return AuthDetails, or return null if
	 * not authenticated
	 * 
	 * @param request
	 * @throws IOException
	 */
	public static AuthDetails userAuth(HttpServletRequest request,
			HttpServletResponse response) throws IOException {
		final IAuthenticator auth = Activator
				.getAuthenticator();
		// Uses the same local-mode gate as passwordJSP, but with message CRRHS0103I, and passes
		// the authenticator to the error page.
		if (UserAdminAuthenticator.getAccessType().equals("local")) {
			if (!HTMLUtil.isLocalHost(request.getRemoteHost())) {
				ErrorStatus status = new ErrorStatus("CRRHS0103I", MessageLibrary
						.getError(
								"CRRHS0103I",
								LocaleUtil.getLocale(request)),"com.ibm.ccl.help.webapp.war.updater");
				status
						.searchForTopic(
								new String[] {
										"/com.ibm.help.common.rational.remote.rcp.doc/topics/t_password.html",
										"/com.ibm.help.common.rational.remote.web.doc/topics/t_password.html",
										"/com.ibm.help.common.rational.remote.doc/topics/t_password.html",
								},
								LocaleUtil.getLocale(request), HTMLUtil
										.getICBaseURL(request));
				AuthenticationService.error(request, response, status, auth);
			}
			// Local mode never authenticates through this method, so even a localhost caller gets
			// null.
			return null;
		}
		else
			return AuthenticationService.login(auth, request, response, Messages
					.getString("StandardAuthentication", LocaleUtil.getLocale(request))); //$NON-NLS-1$
	}
}
