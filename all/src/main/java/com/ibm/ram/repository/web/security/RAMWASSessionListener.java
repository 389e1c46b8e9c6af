/*
 * Adds a session-removed-from-cache callback to the base session listener and runs the same
 * cleanup as session destruction, with its own loggers ending in ".was" so these events can be
 * logged separately. The callback sets up the diagnostic context, thread handler and session
 * request from a bare session id, calls the inherited sessionDestroyedRemoved, then ends them in
 * reverse order.
 */
package com.ibm.ram.repository.web.security;

import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.repository.core.RepositorySessionHandler;
import com.ibm.websphere.servlet.session.IBMSessionListener;

import org.apache.log4j.Logger;

public class RAMWASSessionListener extends RAMSessionListener implements IBMSessionListener
{
    /**
     * Separate from the base class's loggers, whose private static helpers are not visible here.
     */
    private static class LoggerInstance
    {
        private final static Logger _instance = Logger.getLogger(RAMSessionListener.class.getName()+".was");
        ///this logger logs the various user sessions that come and go
        private final static Logger _user = Logger.getLogger("com.ibm.ram.userMgmt.session.web.was");
    }
    
    private static Logger getLogger()
    {
        return LoggerInstance._instance;
    }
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
    private static void userLog(String msg)
    {
        getLogger().debug(msg);
        LoggerInstance._user.info(msg);
    }

    
    /**
     * Receives only the session id and no HttpSession, so the session request is opened directly
     * from the id before the shared cleanup runs.
     */
    public void sessionRemovedFromCache(String id)
    {
        int ndcPushValue = UtilitiesCommon.pushNDC(RAMServletContextListener.WAR_ID);
        RepositorySessionHandler handler = RepositorySessionHandler.getRepositorySessionHandler(RAMServletContextListener.WAR_ID);
        handler.startForThread();
        RepositorySessionHandler.SessionState ss = handler.startSessionRequest(id);
        if(isUserLog())
        {
            userLog("Session removed from cache with ID " +id);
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

}
