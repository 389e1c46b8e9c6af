/*
 * Starts and stops the web context's repository services, calling each through a thread-bound
 * repository session handler and a diagnostic logging context. contextInitialized publishes a
 * latch in the servlet context, then does all startup on a separate thread: test-fix checks,
 * cache, repository time, logging levels, license manager, cleanup, job servers and status
 * listeners. contextDestroyed sets a volatile flag that the startup thread checks between steps,
 * so a shutdown during startup skips the remaining steps. Shutdown then stops each service in its
 * own try block, so one failure does not prevent the rest.
 */
package com.ibm.ram.repository.web.security;

import com.ibm.ram.cache.Cache;
import com.ibm.ram.cache.NotificationManager;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.internal.common.bundles.AbstractMessages;
import com.ibm.ram.internal.common.bundles.StoredMessage;
import com.ibm.ram.jazz.DefaultGetContextData;
import com.ibm.ram.logging.Log4JController;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.configuration.SimpleConfiguration;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.RepositorySessionHandler;
import com.ibm.ram.repository.core.sdo.RAMSchemaAccess;
import com.ibm.ram.repository.jobs.server.JobServerManager;
import com.ibm.ram.repository.security.SessionStatusManager;
import com.ibm.ram.repository.status.RepositoryStatus;
import com.ibm.ram.repository.storage.StorageAccess;
import com.ibm.ram.repository.web.filters.CachedContentVersioningFilter;
import com.ibm.ram.rtc.access.JazzClient;
import com.ibm.ram.was.ServerAccess;

import java.io.File;
import java.util.Collection;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class RAMServletContextListener implements ServletContextListener
{
    public RAMServletContextListener()
    {
    }

    /**
     * Shared context id, also used by the session listeners, that keys the session handler, the
     * diagnostic context, the cache and the log4j setup for this web module.
     */
    public static final String WAR_ID = "web";

    public void contextDestroyed(ServletContextEvent contextEvent)
    {
        // Set before any teardown so the startup thread, which checks this flag between steps,
        // stops before starting services that are being shut down.
        shutDownStarted = true;
        // The returned depth is handed back to popNDC in the finally block, which restores the
        // diagnostic context even if a step throws.
        int ndcDepth = UtilitiesCommon.pushNDC(WAR_ID);
        RepositorySessionHandler handler = RepositorySessionHandler.getRepositorySessionHandler(WAR_ID);
        handler.startForThread();
        try
        {
            //*** NO RETURNS BETWEEN HERE AND END BLOCK,  MUST END SESSION IF STARTED *** // 
            try
            {
                // Each service is stopped in its own try block, so a failure is only logged as a
                // warning and the later services are still stopped.
                JazzClient.stopContext();
            }
            catch(Exception e)
            {
                getLOGGER().warn("Error shutting down.", e);
            }
            try
            {
                // Checks whether the job server manager was ever created, so shutdown does not
                // create it only to stop it.
                if(JobServerManager.isInstanceCreated())
                {
                    JobServerManager jsm = JobServerManager.getInstance();
                    jsm.stopServers();
                }
            }
            catch(Exception e)
            {
                getLOGGER().warn("Error shutting down.", e);
            }
            try
            {
                com.ibm.ram.repository.security.SecurityManager.releaseLicenseManager();
            }
            catch(Exception e)
            {
                getLOGGER().warn("Error shutting down.", e);
            }
            try
            {
                destroyCache();
            }
            catch(Exception e)
            {
                getLOGGER().warn("Error shutting down.", e);
            }
        }
        finally
        {
            handler.endForThread();
            UtilitiesCommon.popNDC(ndcDepth);
            // Log4j for this context is released last, after the final warnings above have been
            // written.
            Log4JController.INSTANCE.releaseForContext(WAR_ID);
        }
    }

    /**
     * Reverses initializeCache: notifications for this context are released before the cache
     * registered under the context id is removed.
     */
    private void destroyCache()
    {
        //stop the notification manager first, then remove the cache
        NotificationManager.getManager().releaseForContext();
        Cache.removeCache(WAR_ID);
    }

    /**
     * Readies the notification manager for this context, then registers a new cache under the
     * context id; if a cache is already registered the new one is dropped and the exception is
     * only logged.
     */
    private void initializeCache()
    {
        NotificationManager.getManager().initializeForContext(WAR_ID);
        Cache cache = new Cache();
        try
        {
            Cache.setCache(WAR_ID, cache);
        }
        catch(Cache.CacheAlreadyExistsException ex)
        {
            getLOGGER().error("",ex);
        }
    }

    /**
     * Key in the servlet context that stores a CountDownLatch which is counted down when the initialization thread has finished.
     */
    public static final String CONTEXT_INITIALIZED_KEY = "com.ibm.ram.context.initialized";
    
    /**
     * Volatile because the container thread writes it in contextDestroyed while the startup thread
     * reads it.
     */
    private volatile boolean shutDownStarted = false;
    
    /**
     * Returns at once after starting the worker thread; servlets that need a started repository
     * must wait on the latch stored under CONTEXT_INITIALIZED_KEY.
     */
    public void contextInitialized(final ServletContextEvent contextEvent)
    {
        Log4JController.INSTANCE.initializeForContext(WAR_ID);
        //Set a countdownlatch for servlets to block on until initialization has finished.
        final CountDownLatch initialized = new CountDownLatch(1);
        final ServletContext servletContext = contextEvent.getServletContext();
        // The latch is published before the thread starts, so a servlet that looks it up never
        // misses it.
        servletContext.setAttribute(CONTEXT_INITIALIZED_KEY, initialized);

        ServerAccess.INSTANCE.runThread(new Runnable()
        {
            @Override
            public void run()
            {
                long initStart = System.currentTimeMillis();
                // Stays true on the early returns caused by shutdown, so those returns do not log
                // an initialization failure.
                boolean doesInitExpect = true;
                RepositorySessionHandler handler=null;
                int ndcPushValue = UtilitiesCommon.pushNDC(WAR_ID);
                try
                {
                    try
                    {
                        // Assigned inside the try so that, if getting or starting the handler
                        // fails, the finally block skips endForThread while handler is still null.
                        handler = RepositorySessionHandler.getRepositorySessionHandler(WAR_ID);
                        handler.startForThread();
                        getLOGGER().info("Starting initialization of context "+WAR_ID);
                        
                        ServerAccess.INSTANCE.setServerInfo(servletContext.getServerInfo());
                        File warbase = new File(servletContext.getRealPath(""));
                        ServerAccess.INSTANCE.getInstalledTestFixes(warbase);
                        Collection<StoredMessage> errors = ServerAccess.INSTANCE.getInstalledTestFixesErrors(warbase);
                        // Errors from installed test fixes are only logged, line by line through
                        // formatStoredMessage, and startup continues.
                        if(!errors.isEmpty())
                        {
                            Logger l = getLOGGER();
                            l.error("Test fix installation had failed. Because of this Rational Asset Manager may not come up at all. Must fix these before continuing.");
                            for(StoredMessage error : errors)
                            {
                                String[] formattedError = AbstractMessages.formatStoredMessage(error);
                                for(String errLine : formattedError)
                                {
                                    getLOGGER().error(errLine);
                                }
                            }
                        }

                        
                        // Each early return still runs the finally block, so the latch is counted
                        // down and waiting servlets are released.
                        if(shutDownStarted)
                            return;
                        initializeCache();
                        if(shutDownStarted)
                            return;

                        
                        // Runs the repository time lookup through the notification manager right
                        // after the cache is created, so the time is set before later steps run.
                        NotificationManager.runSync(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                //Force the repository time to be set before we proceed.
                                IRepositoryAccess.FACTORY.getInstance().getCurrentRepositoryTime();
                            }});
                        
                        
                        if(shutDownStarted)
                            return;
                        
                        // The configuration value is a colon-separated list of logger-name and
                        // level pairs, parsed by setLoggingLevels.
                        SimpleConfiguration<String> loggingLevelConfig = (SimpleConfiguration<String>) ConfigurationManager.getInstance().getConfiguration("com.ibm.ram.logs");
                        setLoggingLevels(loggingLevelConfig.getProperty());
                        // Each time this configuration is touched, log4j is reinitialized for this
                        // context and then the levels from the current property value are applied
                        // again.
                        loggingLevelConfig.addInvalidationListener(new SimpleConfiguration.ConfigurationInvalidationAdapter<String>()
                        {
                            @Override
                            protected void touched(Cache.ICacheEntry<String> cacheEntry, boolean local)
                            {
                                Log4JController.INSTANCE.reinitializeForContext(WAR_ID);
                                setLoggingLevels(getConfiguration().getProperty());
                            }
                        });
                        
                        
                        if(shutDownStarted)
                            return;
                        
                        JazzClient.startContext(new DefaultGetContextData());
                        
                        if(shutDownStarted)
                            return;
                        
                        StorageAccess.deleteTempDirectory(null,false);
                        
                        if(shutDownStarted)
                            return;
                        
                        com.ibm.ram.repository.security.SecurityManager.initializeLicenseManager();

                        
                        if(shutDownStarted)
                            return;
                        
                        // Casts the factory instance to the schema access type because
                        // startupCleanup exists only on that type.
                        RAMSchemaAccess direct = (RAMSchemaAccess)IRepositoryAccess.FACTORY.getInstance();
                        direct.startupCleanup(null);
                        
                        if(shutDownStarted) return;
                        CachedContentVersioningFilter.initializeCachedContentVeresions(contextEvent.getServletContext());
                        
                        if(shutDownStarted) return;
                        // Getting the instance is enough to create the job server manager;
                        // contextDestroyed stops it only if it was created.
                        @SuppressWarnings("unused")
                        JobServerManager jsm = JobServerManager.getInstance(); //force initialization
                        
                        if(shutDownStarted) return;
                        // The status listeners are added only after all earlier steps succeed, so
                        // a failed or aborted startup never registers them.
                        NotificationManager.getManager().addListener(SessionStatusManager.getInstance().getListener(), Long.MAX_VALUE, TimeUnit.NANOSECONDS);
                        NotificationManager.getManager().addListener(RepositoryStatus.getInstance().getListener(), Long.MAX_VALUE, TimeUnit.NANOSECONDS);
                    }
                    catch(IRepositoryAccess.RepositoryDown rd)
                    {
                        doesInitExpect = false;
                    }
                    catch(Throwable t)
                    {
                        doesInitExpect = false;
                        getLOGGER().error("Could not start the "+WAR_ID+" servlet.",t);
                        StoredMessage sm = new StoredMessage(CoreMessages.class);
                        sm.addMessage("serverdown.exception", new Object[]{t});
                        // Adds the failure to the server-down messages kept by ServerAccess.
                        ServerAccess.INSTANCE.getServerKaput().add(sm);
                    }
                }
                finally
                {
                    // Counted down first in the finally block so waiting servlets are released
                    // after success, failure or an early return alike.
                    initialized.countDown();
                    if(!doesInitExpect)
                    {
                        getLOGGER().error("Couldn't initialize context "+WAR_ID);
                    }
                    long initEnd = System.currentTimeMillis();
                    getLOGGER().info("Ending initialization of context "+WAR_ID+". It took "+(initEnd-initStart)+" ms.");
                    if(handler != null)
                    {
                        handler.endForThread();
                    }
                    UtilitiesCommon.popNDC(ndcPushValue);
                }
            }
        }, "Init "+WAR_ID+" WAR");
    }

    /**
     * Parses pairs from a colon-separated string: "a.b:DEBUG:c.d:null" sets a.b to DEBUG and
     * clears c.d's level so that it inherits from its parent. An unmatched trailing name is
     * skipped because the loop needs i+1 within bounds, and a level name that log4j does not
     * recognise makes toLevel return null, so that logger is left unchanged. A null property
     * changes nothing.
     */
    private void setLoggingLevels(String property)
    {
        if(property != null)
        {
            String[] loggers = property.split(":");
            for(int i=0; i+1<loggers.length; i+=2)
            {
                Logger logger = Logger.getLogger(loggers[i]);
                if(logger != null) //always the case, but just to be safe
                {
                    String levelStr = loggers[i+1];
                    if(!"null".equals(levelStr))
                    {
                        Level level = Level.toLevel(levelStr, null);
                        if(level != null)
                        {
                            logger.setLevel(level);
                        }
                    }
                    else
                    {
                        logger.setLevel(null);
                    }
                }
            }
        }
    }
    

    /**
     * Holder class so the logger is created on the first getLOGGER call, with the thread safety
     * that JVM class initialization gives.
     */
    private static class LoggerHolder
    {
        static final Logger _instance = Logger.getLogger(RAMServletContextListener.class);
    }
    
    private static Logger getLOGGER()
    {
        return LoggerHolder._instance;
    }
}
