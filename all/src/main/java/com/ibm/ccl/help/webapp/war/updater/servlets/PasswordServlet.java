/*
 * Runs user-management actions sent as POST form parameters and hands them to AccessManager.
 * doPost picks one action from the "action" parameter, defaulting to a listing, and takes name,
 * newname, newpass and groups for edit, create and delete; "write" instead replaces the data from
 * a JSON request body. Only list and type write a response body, exceptions from any action become
 * a 500, and GET just answers with a refusal message.
 */
package com.ibm.ccl.help.webapp.war.updater.servlets;

import com.ibm.ccl.ut.parser.json.JSONElement;
import com.ibm.ccl.ut.parser.json.JSONParser;
import com.ibm.war.updater.activator.Activator;
import com.ibm.war.updater.utils.AccessManager;

import java.io.IOException;
import java.util.Arrays;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet for managing passwords
 *
 */
public class PasswordServlet extends HttpServlet {
    
	private static final String ACTION = "action";
	private static final String ACTION_EDIT = "edit";
	private static final String ACTION_CREATE = "create";
	private static final String ACTION_DELETE = "delete";
	private static final String ACTION_LIST = "list";
	private static final String ACTION_TYPE = "type";
	private static final String ACTION_OVERWRITE = "write";
	
    /** 
     * Writes a "not allowed" message to the response
     */
    protected void doGet ( HttpServletRequest req, HttpServletResponse resp )
        throws ServletException, IOException
    {
        resp.getWriter().println( "Get Not Allowed" );
    }

    /** 
     * Executes the requested user action
     */
    protected void doPost (HttpServletRequest req, HttpServletResponse resp) 
        throws ServletException, IOException
    {
    	
    	// A missing action parameter means "list"; an unrecognized value matches no branch and
    	// leaves the response empty.
    	String action = ( req.getParameter( ACTION ) != null ? req.getParameter( ACTION ) : ACTION_LIST);
    	String name = req.getParameter( "name" );
    	String newName = req.getParameter( "newname" );
    	String newPass = req.getParameter( "newpass" );
    	// groups is comma-separated, so "users,waradmins" gives two entries; with no parameter the
    	// array is empty and the admin checks below are false.
    	String[] groups = (req.getParameter( "groups" ) == null ? new String[0] : req.getParameter( "groups" ).split(","));
    	
    	try {
    	
    		if ( action.equals( ACTION_OVERWRITE )) {
    			
    			JSONParser parser = new JSONParser();
    			// Only this action reads the request body; the others take their data from the
    			// parameters.
    			JSONElement json = parser.parse(req.getInputStream());
    			AccessManager.fromJSON(json);
    		} else if ( action.equals( ACTION_EDIT ) )
    			AccessManager.editUser(name, newName, newPass, Arrays.asList(groups).contains("waradmins"));
    		else if ( action.equals( ACTION_CREATE ) ) {
    			// The admin flag is true only when an entry equals "waradmins" exactly; "users,
    			// waradmins" yields " waradmins" with a leading space and does not match.
    			AccessManager.createUser(newName, newPass, Arrays.asList(groups).contains("waradmins"));
    		} else if ( action.equals( ACTION_DELETE ) ) {
    			AccessManager.removeUser(name);
    		} else if ( action.equals( ACTION_LIST ) )
    			
    			list( resp );
    		else if ( action.equals( ACTION_TYPE ) ) {
    		
    			type( resp );
    		}
    	} catch (Exception e) {
    		
    		// Any exception, including a JSON parse failure in the write action, ends here as a
    		// 500 carrying its message.
    		e.printStackTrace();
    		resp.sendError(
    				HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
    				e.getLocalizedMessage());
    	}
    }
    
    /**
     * Serializes the users into a JSON response and transmit it
     * 
     * @param resp the response
     * @throws IOException
     */
    private void list ( HttpServletResponse resp ) throws IOException {
    	
        JSONElement root = AccessManager.serializeUsersJSON();        

	    resp.setContentType("application/json");
	    resp.getWriter().append(root.toString());
	    resp.getWriter().flush();
    }
    
    /**
     * Returns the access type
     * 
     * @param resp the response
     * @throws IOException
     */
    private void type ( HttpServletResponse resp ) throws IOException {
    	
	    resp.setContentType("text/plain");
	    // The text comes from the "help.war.security" property of the Activator bundle's context
	    // rather than from AccessManager; if the property is unset, append writes the word "null".
	    resp.getWriter().append(
	    	
	    	Activator.getDefault().getBundle().getBundleContext().getProperty(
	    		"help.war.security"
	    	)
	    );
	    resp.getWriter().flush();
    }

}
