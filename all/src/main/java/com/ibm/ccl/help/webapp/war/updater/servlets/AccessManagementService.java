/*
 * Exposes user accounts and the access type held by AccessManager as a JSON web service. Each
 * handler except doPut takes the text after "/" plus the fully qualified class name in the request
 * URL as an id. The id "@type" selects the access type; otherwise GET lists the users, POST edits
 * a user from the JSON body and DELETE removes the user with that id. Successful writes answer
 * with a location header, read or parse failures become 415 responses, and all data lives behind
 * AccessManager's static methods.
 */
package com.ibm.ccl.help.webapp.war.updater.servlets;

import com.ibm.ccl.ut.parser.json.JSONElement;
import com.ibm.ccl.ut.parser.json.JSONParser;
import com.ibm.war.updater.utils.AccessManager;

import java.io.IOException;
import java.io.InputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class AccessManagementService extends HttpServlet {

	/**
	 * Prevent compiler warning
	 */
	private static final long serialVersionUID = 1L;

	public AccessManagementService() {
		super();
	}

	/**
	 * init does nothing, so the handlers rely on no per-servlet setup.
	 */
	public void init() throws ServletException {
	}

	/**
	 * Retrieves the list of all users or the access type
	 * 
	 * @param req
	 * @param resp
	 * @throws ServletException
	 * @throws IOException
	 */
	protected void doGet(
			HttpServletRequest req, 
			HttpServletResponse resp
	) throws ServletException, IOException {
		
		resp.setContentType("application/json; charset=UTF-8");
		// Forbidding caching keeps clients from reusing an older user list or type after a POST,
		// PUT or DELETE changes it.
		resp.setHeader("Cache-Control", "no-store, no-cache, must-revalidate");
		String uri = req.getRequestURL().toString();
		// The id is everything after the first "/"+class name in the URL:
		// ".../com.ibm.ccl.help.webapp.war.updater.servlets.AccessManagementService/@type" gives
		// "/@type", which becomes "@type" once the slash is dropped below.
		String id =
			uri.substring(
					uri.indexOf("/" + AccessManagementService.class.getName())
					+
					("/" + AccessManagementService.class.getName()).length()
			);
		
		if ( id.startsWith("/") )
			id = id.substring(1);
		
		if ( id.equals("@type") ) {
			
			JSONElement element = new JSONElement();
			// substring(1) drops the "@", so the reply is an object with a single "type" property
			// holding AccessManager.getAccessType().
			element.setProperty(id.substring(1), AccessManager.getAccessType());
			resp.getWriter().append(element.toString());
			return;
		}
		
		// Any other id, including an empty one, falls through to the full user list; the id does
		// not filter it.
		resp.getWriter().println(AccessManager.serializeUsersJSON().toString());
	}

	/**
	 * Updates an existing user or the access type
	 * 
	 * @param req
	 * @param resp
	 * @throws ServletException
	 * @throws IOException
	 */
	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
	throws ServletException, IOException {
		
		try {
			
			String uri = req.getRequestURL().toString();
			String id =
				uri.substring(
								uri.indexOf("/" + AccessManagementService.class.getName())
								+
								("/" + AccessManagementService.class.getName()).length()
				);
			
			if ( id.startsWith("/") )
				id = id.substring(1);
			
			// An IOException from reading or parsing the body is caught by the outer handler and
			// reported as 415.
			InputStream body = req.getInputStream();
			JSONParser parser = new JSONParser();
			JSONElement json = parser.parse(body);
			
			// A null parse result is answered with 415 instead of being passed to AccessManager.
			if ( json != null ) {
				
				if ( id.equals("@type") ) {
					
					// Reads the "type" property of the body, the same key doGet writes, e.g. a
					// body holding a "type" field.
					String type = json.getProperty(id.substring(1));
					AccessManager.setAccessType(type);
					resp.setHeader("location", req.getRequestURL().toString());
					return;
				}
				
				// For ids other than "@type" the id is not used; editUser identifies the user from
				// the JSON body alone.
				try {
					AccessManager.editUser(json);
					resp.setHeader("location", req.getRequestURL().toString());
				} catch (Exception e) {
					
					// Exceptions of any kind from editUser become a 500 with their message; this
					// inner catch keeps them out of the outer 415 handler.
					e.printStackTrace();
					resp.sendError(
							HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
							e.getLocalizedMessage());
				}
			} else {
				
				resp.sendError(HttpServletResponse.SC_UNSUPPORTED_MEDIA_TYPE);
			}
		} catch (IOException e) {
			resp.sendError(HttpServletResponse.SC_UNSUPPORTED_MEDIA_TYPE,
					e.getLocalizedMessage());
		}
	}

	/**
	 * Creates a new user
	 * 
	 * @param req
	 * @param resp
	 * @throws ServletException
	 * @throws IOException
	 */
	protected void doPut(HttpServletRequest req, HttpServletResponse resp)
	throws ServletException, IOException {

		try {
			// doPut ignores the URL path; the new user comes entirely from the JSON body.
			InputStream body = req.getInputStream();
			JSONParser parser = new JSONParser();
			JSONElement json = parser.parse(body);

			if (json != null) {

				try {
					AccessManager.createUser(json);
					resp.setHeader("location", req.getRequestURL().toString());
				} catch (Exception e) {
					resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
							e.getLocalizedMessage());
				}
			} else {

				resp.sendError(HttpServletResponse.SC_UNSUPPORTED_MEDIA_TYPE);
			}
		} catch (IOException e) {
			resp.sendError(HttpServletResponse.SC_UNSUPPORTED_MEDIA_TYPE,
					e.getLocalizedMessage());
		}
	}

	/**
	 * Removes an existing user
	 * 
	 * @param req
	 * @param resp
	 * @throws ServletException
	 * @throws IOException
	 */
	protected void doDelete(HttpServletRequest req, HttpServletResponse resp)
	throws ServletException, IOException {
		try {
			
			String uri = req.getRequestURL().toString();
			String id =
				uri.substring(
								uri.indexOf("/" + AccessManagementService.class.getName())
								+
								("/" + AccessManagementService.class.getName()).length()
				);
			
			if ( id.startsWith("/") )
				id = id.substring(1);
			
			// An empty id, from a URL ending at the class name or its slash, names no user and is
			// answered with 415.
			if (!id.equals("")) {
				
				AccessManager.removeUserById(id);
				// The location is the request URL cut before the last occurrence of the id, so
				// ".../AccessManagementService/bob" gives ".../AccessManagementService/".
				resp.setHeader("location",uri.substring(0, uri.lastIndexOf(id)));
			} else {
				
				resp.sendError(HttpServletResponse.SC_UNSUPPORTED_MEDIA_TYPE);
			}
		} catch (IOException e) {
			
			resp.sendError(HttpServletResponse.SC_UNSUPPORTED_MEDIA_TYPE,
					e.getLocalizedMessage());
		}
	}
}
