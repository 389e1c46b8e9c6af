/*
 * Ties each HTTP session's lifecycle to the repository's per-session state. Both callbacks push
 * the diagnostic context, start the thread-bound session handler and open a session request for
 * the session id, then undo these in reverse order in a finally block. When a session is created
 * it gets a CSRF token attribute. When it is destroyed, the shared sessionDestroyedRemoved logs
 * out its user, drops it from the session status manager and deletes its stored data.
 */
package com.ibm.ram.repository.web.security;

import com.ibm.ram.common.util.UniqueIDGenerator;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.license.LicenseManager;
import com.ibm.ram.repository.core.RepositorySessionHandler;
import com.ibm.ram.repository.security.SessionStatusManager;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

import org.apache.log4j.Logger;

public class RAMSessionListener implements HttpSessionListener
{
    private static class LoggerInstance
    {
        private final static Logger _instance = Logger.getLogger(RAMSessionListener.class);
        ///this logger logs the various user sessions that come and go
        private final static Logger _user = Logger.getLogger("com.ibm.ram.userMgmt.session.web");
    }
    
    private static Logger getLogger()
    {
        return LoggerInstance._instance;
    }
    /**
     * True when this class's logger is at debug level or the user-session logger is at info level,
     * so a message is built only if one of them will write it.
     */
    private static boolean isUserLog()
    {
        if(getLogger().isDebugEnabled() || LoggerInstance._user.isInfoEnabled())
        {
            return true;
        }
        else
        {
            return false;
        }
    }
    /**
     * Writes the same message to both loggers, at debug and info level.
     */
    private static void userLog(String msg)
    {
        getLogger().debug(msg);
        LoggerInstance._user.info(msg);
    }
    
    public void sessionCreated(HttpSessionEvent se)
    {
        HttpSession session = se.getSession();
        
        int ndcPushValue = UtilitiesCommon.pushNDC(RAMServletContextListener.WAR_ID);
        RepositorySessionHandler handler = RepositorySessionHandler.getRepositorySessionHandler(RAMServletContextListener.WAR_ID);
        handler.startForThread();
        RepositorySessionHandler.SessionState ss = handler.startSessionRequest(session.getId());
        // Each new session gets a fresh unique value stored as its CSRF token.
        session.setAttribute("csrfToken", UniqueIDGenerator.getUniqueID());

        try
        {
            if(isUserLog())
            {
                userLog("Session created with ID " +se.getSession().getId());
            }
        }
        finally
        {
            // Session request and thread are ended in the reverse order of starting, before the
            // diagnostic context is popped.
            handler.endSessionRequest(ss);
            handler.endForThread();
            
            UtilitiesCommon.popNDC(ndcPushValue);
        }

    }

    public void sessionDestroyed(HttpSessionEvent se)
    {
        HttpSession session = se.getSession();
        int ndcPushValue = UtilitiesCommon.pushNDC(RAMServletContextListener.WAR_ID);
        RepositorySessionHandler handler = RepositorySessionHandler.getRepositorySessionHandler(RAMServletContextListener.WAR_ID);
        handler.startForThread();
        RepositorySessionHandler.SessionState ss = handler.startSessionRequest(session.getId());
        if(isUserLog())
        {
            userLog("Destroying session with ID " +se.getSession().getId());
        }
        try
        {
            sessionDestroyedRemoved();
        }
        finally
        {
            handler.endSessionRequest(ss);
            handler.endForThread();
            UtilitiesCommon.popNDC(ndcPushValue);
        }
    }

	/**
	 * Logs out the user of the current session and removes the session's stored data.
	 */
	protected void sessionDestroyedRemoved()
	{
		RepositorySessionHandler handler = RepositorySessionHandler.getRepositorySessionHandler();
		LicenseManager lm = LicenseManager.getManager();
		// Passing null clears the user stored for this session; the returned id is taken as the
		// user to log out, and an empty or null result means nobody was logged in.
		String userid = lm.setUseridForSession(handler.getSessionWARId(), null);
		
		if(!UtilitiesCommon.isEmptyString(userid))
		{
			try
			{
			    if(isUserLog())
			    {
			        userLog("Session "+ handler.getSessionId() + " for user "+userid+" is being destroyed. User is being logged out.");
			    }			    
			    com.ibm.ram.repository.security.SecurityManager.getManager().logoutUser(userid);
			}
			catch(Throwable t)
			{
				// Any failure is logged and swallowed, so the status manager cleanup and data
				// deletion below still run.
				getLogger().error("Error deregistering user from license manager", t);
			}
		}
		else
		{
            if(isUserLog())
            {
                userLog("Session "+ handler.getSessionId() + " is being destroyed. But no user was set for it.");
            }
		}
		{ //clean up session status manager information in web
		    try
		    {
		        SessionStatusManager.getInstance().removeSession(handler.getSessionId());
		    }
		    catch(Throwable t)
		    {
		        getLogger().error("Error removing user session from session status manager in the web", t);
		    }
		}
		{ //delete stored session data
		    // Not wrapped in a try, so a failure here propagates to the calling listener, whose
		    // finally block still ends the session request.
		    handler.deleteSessionData();
		}
	}
}
