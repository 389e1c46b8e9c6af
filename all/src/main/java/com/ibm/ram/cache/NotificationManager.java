package com.ibm.ram.cache;

import com.ibm.ram.was.ServerAccess;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.DelayQueue;
import java.util.concurrent.Delayed;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.log4j.Logger;

public abstract class NotificationManager {

	private static class NotificationManagerHolder {
		/**
		 * Built on the first getManager call. Class initialization guarantees the instance is
		 * created once, even with concurrent callers.
		 */
		static final NotificationManager _instance = createInstance();
	}
	
    /**
     * 
     * @return instance of the NotificationManager
     */
    public static NotificationManager getManager() {
    	return NotificationManagerHolder._instance;
    }


    /**
     * @return the notification manager for this JVM. Either created using the WebsphereNotificationManager or the TomcatNotificationManager.
     */
    static NotificationManager createInstance() {
		NotificationManager instance = null;
		
		try {
			// Load the websphere notification manager if it is available.
			Class<? extends NotificationManager> websphereNotificationManager = Class.forName("com.ibm.ram.cache.WebsphereNotificationManager").asSubclass(NotificationManager.class);

			// Create a websphere notification manager.
			instance = (NotificationManager) websphereNotificationManager.newInstance();
		
		// any of these exceptions means the WebsphereNotificationManager could not be used.
		// Use the TomcatNotificationManager instead.
		} catch (ClassNotFoundException cnfe) {
		} catch (NoClassDefFoundError ncdfe) {
		} catch (InstantiationException ie) {
			getLog().error("Notification Manager creation exception.", ie);
		} catch (IllegalAccessException iae) {
			getLog().error("Notification Manager creation exception.", iae);
        // Thrown on creation to request the default notification manager.
        } catch (UseDefaultNotificationManagerException udcme) {
            getLog().debug("Using default notification manager.", udcme);
		} catch (RuntimeException runtime) {
            getLog().error("Notification Manager creation exception.", runtime);
		}
		
		// If we didn't get a websphere notification manager, then let's use the default
		if (instance == null) {
			instance = new TomcatNotificationManager();
		}
		
		return instance;
    }
    
    /**
     * Force fully synchronized access. <br>
     * This method will queue all calls through an un-nested syncronized lock.<br>
     * DO NOT use this method unless you know what you are doing!
     * 
     * @param <V> return type from the callable.
     * @param callable the callable to be run.
     * @return the result from the call if any
     * @throws Exception any exception thrown by the callable
     */
    static public <V> V runSync(Callable<V> callable) throws Exception {
		// Every runSync call in the JVM shares the one monitor on NotificationManager.class, so
		// all such calls across all managers run one at a time.
		synchronized(NotificationManager.class) {
			return callable.call();
		}
    }
	
    /**
     * Force fully synchronized access. <br>
     * This method will queue all calls through an non nested syncronized lock.
     * 
     * @param runnable the runnable to be run.
     * @throws Exception any exception thrown by the runnable
     */
	static public void runSync(final Runnable runnable) throws Exception {
		runSync(new Callable<Void>() {

			@Override
			public Void call() throws Exception {
				runnable.run();
				return null;
			}
			
		});
	}

	/**
     * This exception is thrown to indicate that the default notification manager should be used.
     */
    protected static class UseDefaultNotificationManagerException extends RuntimeException {
    
		private static final long serialVersionUID = 1L;

		public UseDefaultNotificationManagerException(String message) {
			super(message);
		}
    }
    
    public static enum MessageType {cache, message};

	/**
	 * A <code>MessageListener</code> will listen for a message.
	 * The value returned by {@link #getMsgId()} is the message being listened for. 
	 * <p>
	 * Override the {@link #messageReceived(String, String, Object, boolean)} to be notified of message return.
	 * Returning true from the {@link #messageReceived(String, String, Object, boolean)}
	 * method will remove this listener from the registry.
	 * <p>When a MessageListener is added to the {@link NotificationManager} a timeout must be included. 
	 * If the timeout passes then this listener will be removed. <br>
	 * Timeout is set using one of: <br>
	 * <ul>
	 * <li>{@link NotificationManager#addListener(MessageListener, long, TimeUnit)}</li>
	 * <li>{@link NotificationManager#sendAllStart(SendAll, String, Serializable, long, TimeUnit, String...)}</li>
	 * <li>{@link MessageListener#setTimeout(long, TimeUnit)}</li>
	 * </ul>
	 * 
	 * @param <D> the type of the data sent in the message
	 */	
	public static abstract class MessageListener <D> {
		
		public static enum Deactivation {
            /** Deactivation because the message listener timed out. */
			timedout,
            /** Deactivation because the user manually removed the listener. */
            removed,
            /** Deactivation because the notification manager has been shutdown. */
            shutdown,
            /** Deactivation because the message listener received the expected message. */
            removedByMessage,
            /** Deactivation because the message listener received all the expected messages, as an auto remove
             * listener such as {@link SendAll}. */
            autoRemoved
            }
		
		/**
		 * Written under the listener's lock in setNotifier but read without it, hence volatile.
		 */
		private volatile String msgId;
		/**
		 * Held weakly. The strong references are in timeoutQueue and the message lists, and this
		 * is cleared to null on deactivation, which is what isActive tests.
		 */
		private volatile WeakReference<Notifier> notifier;
		private boolean autoRemove;
		
		/**
		 * Create a listener of the given message id. The message id is the message this
		 * listeners messageReceived will be called for.   
		 * 
		 * @param msgId
		 */
		public MessageListener(String msgId) {
			this.msgId = msgId;
		}
		
		public MessageListener() {
		}

		/**
		 * If set to true the listener will be removed after it receives a message from every server it was sent to,
		 * or every server returned by {@link NotificationManager#getKnownServers()} when sent to all servers.
		 * @param autoRemove
		 */
		public MessageListener(boolean autoRemove) {
		    this.autoRemove = autoRemove;
		}

		/**
		 * @return the message id this listener is active for. 
		 */
		public final String getMsgId() {
			return msgId;
		}
		
		/**
		 * @return the {@link NotificationManager} for this registered listener
		 */
		public final NotificationManager getNotificationManager() {
			Notifier mNotifier = getNotifier();
			return (mNotifier != null) ? mNotifier.getNotificationManager() : null;
		}
		
		/**
		 * @return the notifier for this listener
		 */
		final Notifier getNotifier() {
			WeakReference<Notifier> wNotifier = notifier;
			return (wNotifier == null) ? null : wNotifier.get();
		}
		
		/**
		 * 
		 * @return true this this listener is currently active
		 */
		public final boolean isActive() {
			return getNotifier() != null;
		}
		
		/**
		 * Update the current timeout on this message listener.
		 * 
		 * @param newTimeout
		 * @param unit
		 */
		public final void setTimeout(long newTimeout, TimeUnit unit) {
			NotificationManager nm = getNotificationManager();
			if (nm != null) {
				nm.setTime(getNotifier(), newTimeout, unit);
			}
		}

		/**
         * Receive a message.<br/>
         * <b>messageReceived will be called from the message receiving thread. 
         * All consideration should be given to thread safety.</b><br/>
         * The message may be received by this server and not necessarily
         * intended to be processed in the context this listener was active under. 
         * <br/>
		 * 
		 * @param fromServerID server the message was from. On return from a call using
		 * {@link NotificationManager#broadcast(String, Serializable, MessageListener, long, TimeUnit, String...)}, this value may be null. 
		 * @param returnMsgID the return message id of the message just received.
         * @param message data of the message received.
		 * @param local true if the message was sent locally, false if post to the inter server manager.
		 * @return true if this listener should be removed from the manager.
		 */
		protected abstract boolean messageReceived (String fromServerID, String returnMsgID, D message, boolean local);
		
		/**
		 * This method is called if the type passed in the data of when sending a message doesn't match the type
		 * expected by the template of the {@link MessageListener}. The default implementation ignores the message
		 * and logs at warn level.
		 * 
		 * @param fromServerID server the message was from. On return from a call using
		 * {@link NotificationManager#broadcast(String, Serializable, MessageListener, long, TimeUnit, String...)}, this value may be null. 
		 * @param returnMsgID the return message id of the message just received.
         * @param message data of the message received.
		 * @param local true if the message was sent locally, false if post to the inter server manager.
		 * @param cce Class cast exception from when Java was trying to figure out the message type. This is included for logging purposes
		 */
		protected void invalidDataReceived(String fromServerID, String returnMsgID, Object message, boolean local, ClassCastException cce) {
		    getLog().warn("Class cast error of data for message id \"" + getMsgId() + "\" into a MessageListener from server \"" + fromServerID + "\" cast error is " + cce.getLocalizedMessage());
		}

		/**
		 * Overridable. Called if this listener is deactivated. A listener is deactivated when it times out, receives a
		 * message matching its message id, or is removed by the user.
		 * 
		 * @param nm
		 * @param deactivation
		 */
		protected void deactivated (NotificationManager nm, Deactivation deactivation) {
		}

		/**
		 * Sets the notifier for this listener
		 * 
		 * @param newNotifier
		 * @param returnMsgId - can set the return message id at this point. This must
		 * be non-null for listeners without a msg id if using an InterServerNotificationManager
		 * @return true if the notifier was set, false if this listener was already active
		 */
		synchronized boolean setNotifier(Notifier newNotifier, String returnMsgId) {
			// A listener can be attached to only one notifier at a time. A second registration
			// loses and gets false.
			if (notifier  != null) {
				return false;
			}
			if (returnMsgId != null) {
				msgId = returnMsgId;
			}
			notifier = new WeakReference<Notifier>(newNotifier);
			return true;
		}

		/**
		 * This method is called by notifier when a listener should be reset for
		 * the specified reason. 
		 * 
		 * @param thisNotifier - must match the notifier set for this
		 * @param reason
		 */
		synchronized void resetJob(Notifier thisNotifier, Deactivation reason) {
			// The identity check stops a stale notifier from detaching a listener that has since
			// been attached to a newer notifier.
			if (notifier != null && notifier.get() == thisNotifier) {
				notifier = null;
				thisNotifier.doListenerDeactivated(reason);
			}
		}
        
        public boolean isAutoRemove() {
            return autoRemove;
        }
        
        public void setAutoRemove(boolean autoRemove) {
            this.autoRemove = autoRemove;
        }

	}
	
	/**
	 * Base class for message that will contain data from the sender.
	 * 
	 */
	public static abstract class Message implements Serializable {
		
		private transient JUnitQuietSemaphore juqsemaphore = InterServerNotificationManager.JUQ_DONOTHING;
		
		private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
		{
			// Deserialization does not run this class's field initializers, so the transient
			// semaphore would otherwise be null.
			juqsemaphore = InterServerNotificationManager.JUQ_DONOTHING;
			in.defaultReadObject();
		}
	 
		/**
		 * The type of the message.
		 */
		public abstract MessageType getMessageType();
		
		/**
		 * 
		 * @return semaphore for interserver
		 */
		public final JUnitQuietSemaphore getSemaphore() {
			return juqsemaphore;
		}
		
		public final void setSemaphore(JUnitQuietSemaphore semaphore) {
			juqsemaphore = semaphore;
		}
	}

	/**
	 * Message data that can have a return message id attached.
	 * 
	 */
	static class NotificationMessage extends Message {

		private static final long serialVersionUID = 6393016615572316845L;

		private String msgId;
		private String returnMsgId;
		private Serializable data;

		public NotificationMessage() {
		}
		
		public NotificationMessage(String msgId, String returnMsgId, Serializable data) {
			this.msgId = msgId;
			this.returnMsgId = returnMsgId;
			this.data = data;
		}

		public MessageType getMessageType() {
			return MessageType.message;
		}

		public String getMsgId() {
			return msgId;
		}
		
		public String getReturnMsgId() {
			return returnMsgId;
		}

		/**
		 * Unchecked and erased here. A type mismatch surfaces as a ClassCastException when a
		 * concrete listener's typed messageReceived is entered, and that is routed to
		 * invalidDataReceived.
		 */
		@SuppressWarnings("unchecked")
		public <V> V getData() {
			return (V)data;
		}

		public String toString() {
			return super.toString() + "- id(" + getMsgId() + ") return id(" + getReturnMsgId() + ") data(" + getData()+ ')';
		}
	}
		
	/**
	 * Provide basic functionality for all handlers
	 * 
	 */
	protected abstract class Notifier implements Delayed {
		
		private final MessageListener<?> listener;
		private final long sequence;
		private long time;
		Set<String> servers;  
		
		protected Notifier(MessageListener<?> listener) {
			sequence = SEQUENCE_COUNTER.getAndIncrement();
			this.listener = listener;
		}
		
		protected MessageListener<?> getListener() {
			return listener;
		}
		
		public NotificationManager getNotificationManager() {
		    return NotificationManager.this;
		}
		
		void setTimeout(long newTimeout, TimeUnit unit) {
			// now() is measured from NANO_ORIGIN, so it stays small and only huge timeouts
			// overflow. TimeUnit.convert saturates at Long.MAX_VALUE, so FOREVER becomes MAX_VALUE
			// nanoseconds. Adding now() then wraps negative, and the check below maps that back to
			// MAX_VALUE, which means never expires.
			time = now() + TimeUnit.NANOSECONDS.convert(newTimeout, unit);
			if (time < 0) { 
				time = Long.MAX_VALUE;
			}
		}

		/**
		 * Delays are time based.
		 */
		public final long getDelay(TimeUnit unit) {
			return unit.convert(time - now(), TimeUnit.NANOSECONDS);
		}

		/**
		 * Delays are time based.
		 */
		public final int compareTo(Delayed other) {
            // Distinct notifiers never compare equal. Equal expiry times are ordered by creation
            // sequence, so the one created first expires first. Because time is never negative
            // after setTimeout, the subtraction below cannot overflow.
            if (other == this) { // compare zero ONLY if same object
                return 0;
            }
            Notifier oNotifier = (Notifier)other;
            long diff = time - oNotifier.time;
            if (diff < 0) {
                return -1;
            } else if (diff > 0) {
                return 1;
            } else if (sequence < oNotifier.sequence) {
                return -1;
            } else {
                return 1;
            }
		}

		/**
		 * Process a message. This method will pass on to the msgReceived of the listener.   
		 * 
         * @param fromServerID origin server of the message
		 * @param message the message object
		 * @param local true if this server is the origin server
		 */
		protected void messageReceived(String fromServerID, NotificationMessage message, boolean local) {
			if (getNotificationManager() != null) {
				try {
				    boolean result = listener.messageReceived(fromServerID, message.getReturnMsgId(), message.getData(), local);
					if (result) {
						// A true return ends the listener with removedByMessage.
						removeListener(listener, MessageListener.Deactivation.removedByMessage);
					}
				} catch (ClassCastException cce) {
				    listener.invalidDataReceived(fromServerID, message.getReturnMsgId(), message.getData(), local, cce);
				    // while this signals an error in the program it is not a terminal error.
				} catch (RuntimeException re) {
					getLog().debug("Uncaught exception while processing message.", re);
				} catch (Error e) {
					getLog().error("Severe uncaught error while processing message.", e);
					throw e;
				} finally {
				    // Runs even if the listener threw. Only the first reply from each expected
				    // server counts, because remove returns false for a duplicate or an unlisted
				    // server. The listener is removed with autoRemoved once every expected server
				    // has answered.
				    if (servers != null) {
				        if (servers.remove(fromServerID)) {  // auto remove the listener when we have heard from all servers
				            if (servers.isEmpty()) {
				                removeListener(listener, MessageListener.Deactivation.autoRemoved);
				            }
				        }
				    }
				}
			}
		}
		
		/**
		 * @return true if this notifier is in the current context.
		 */
		protected abstract boolean isCurrentContext();
		
		/**
		 * Called if this notifier is deactivated because it timed out, received a message related to the listener
		 * or because the listener was removed.  
		 * 
		 * @param reason
		 */
		protected abstract void doListenerDeactivated(MessageListener.Deactivation reason);
		
	}

    /**
     * This class provides a basic status wrapper for the servers that are maintained by the manager.
     * 
     * Server status communication will be done using a probe.
     * 
     * When we send a probe we fill in these settings:
     * 
     *  serverStartupTime 	- 	{@link #localServerStartupTime}
     *  serverStatusCacheInvalidationCount	-	{@link #localServerStatusCacheInvalidationCount}
     *  
     */
    private static class ServerStatus implements Serializable {
        
        /** Last status time. This is set to when the status was consumed. It is used to detect server degraded state in manager */
        long lastStatusTime;
        
        /** Last server startup time */
        long serverStartupTime;

        /** How many cache notifications this server has seen from the server. */
        long serverStatusCacheInvalidationCount;
        
        private ServerStatus(long serverStartupTime, long serverStatusCacheInvalidationCount) {
            this.serverStartupTime = serverStartupTime;
            this.serverStatusCacheInvalidationCount = serverStatusCacheInvalidationCount;
        }
        
        ServerStatus(ServerStatus status) {
            this(status.serverStartupTime, status.serverStatusCacheInvalidationCount);
            // A copied status counts as just received.
            lastStatusTime = System.currentTimeMillis();
        }
        
        /**
         * Create an empty ServerStatus object. This object will never have any status consumed. 
         */
        ServerStatus() {
            lastStatusTime = S_NEVER_TIMEOUT_LAST_STATUS_TIME;
        }
        
        /**
         * This constructor creates the status for the local server.
         * @param nmgr the notification manager from this server.
         */
        ServerStatus(NotificationManager nmgr) {
            this(nmgr.localServerStartupTime, nmgr.localServerStatusCacheInvalidationCount.get());
        }

        /**
         * 
         * @param statusFromServer the status from the server who generated the status.
         * @param nm notification manager for this server
         * @param fromServerid name of the server who generated the status
         * @return true if the status from the server indicated we need to cache invalidation from this server.
         */
        synchronized boolean receivedStatus(ServerStatus statusFromServer, NotificationManager nm, String fromServerid) {
            // LOCAL_STATUS and other empty statuses carry this sentinel and never report out of
            // sync.
            if (lastStatusTime == S_NEVER_TIMEOUT_LAST_STATUS_TIME) {
                // This status never times out and can't update anything.
                return false;
            }
            boolean outOfSync = false;
            try {

                // A different startup time means the other server restarted, so its invalidation
                // count starts over and notifications may have been lost. This is treated as out
                // of sync, and its values are adopted.
                if (serverStartupTime != statusFromServer.serverStartupTime) {
                    logReceived(statusFromServer, nm, fromServerid, true, false);
                    outOfSync = true;

                    // Save new status
                    this.serverStartupTime = statusFromServer.serverStartupTime;
                    this.serverStatusCacheInvalidationCount = statusFromServer.serverStatusCacheInvalidationCount;
                    
                } else if (this.serverStatusCacheInvalidationCount < statusFromServer.serverStatusCacheInvalidationCount) {
                    logReceived(statusFromServer, nm, fromServerid, false, true);
                    outOfSync = true;

                    // Save latest status. We keep the local start time so that if the other server
                    // goes down and comes back up we will again be out of sync.
                    this.serverStatusCacheInvalidationCount = statusFromServer.serverStatusCacheInvalidationCount;
                    
                } else {
                    logReceived(statusFromServer, nm, fromServerid, false, false);
                }
                
            } finally {
                // Indicate we received status
                lastStatusTime = System.currentTimeMillis();
            }
            return outOfSync;
        }

        private void logReceived(ServerStatus statusFromServer, NotificationManager nm, String fromServerid,
                boolean staleStartup, boolean staleCount) {
            if (getLog().isDebugEnabled()) {
                // Put out status at debug level
                StringBuilder sb = new StringBuilder(500);
                sb.append(System.getProperty("line.separator"));
                sb.append(LOG_CONTEXT);
                sb.append("Received status from ");
                sb.append(fromServerid);
                sb.append(" to server ");
                sb.append(nm.getLocalServerID());
                if (nm.forcedClusterName.length() > 0) {
                    sb.append('-');
                    sb.append(nm.forcedClusterName);
                }
                sb.append(System.getProperty("line.separator"));
                sb.append(LOG_CONTEXT);

                sb.append("Startup time cached/from server ");
                sb.append(serverStartupTime);
                sb.append('/');
                sb.append(statusFromServer.serverStartupTime);
                if (staleStartup)
                    sb.append(" (*)");
                sb.append(System.getProperty("line.separator"));
                sb.append(LOG_CONTEXT);

                sb.append("Cache count cached/from server ");
                sb.append(serverStatusCacheInvalidationCount);
                sb.append('/');
                sb.append(statusFromServer.serverStatusCacheInvalidationCount);
                if (staleCount)
                    sb.append(" (*)");
                getLog().debug(sb.toString());
            } else if (getLog().isInfoEnabled()) {
                // Put out status at info level
                StringBuilder sb = new StringBuilder(100);
                sb.append("Received status from ");
                sb.append(fromServerid);
                if (staleStartup) {
                    sb.append(" (Startup time stale) ");
                }
                if (staleCount) {
                    sb.append(" (Invalidation count stale) ");
                }
                getLog().info(sb.toString());
            }
        }

        /**
         * Logs an initial status received for server
         * @param nm
         * @param fromServerid
         */
        void logInitialStatus(NotificationManager nm, String fromServerid) {
            if (getLog().isDebugEnabled()) {
                // Put out status at debug level
                StringBuilder sb = new StringBuilder(500);
                sb.append(System.getProperty("line.separator"));
                sb.append(LOG_CONTEXT);
                sb.append("Received initial status from ");
                sb.append(fromServerid);
                sb.append(" to server ");
                sb.append(nm.getLocalServerID());
                if (nm.forcedClusterName.length() > 0) {
                    sb.append('-');
                    sb.append(nm.forcedClusterName);
                }
                sb.append(System.getProperty("line.separator"));
                sb.append(LOG_CONTEXT);
                sb.append("Startup time from server ");
                sb.append(this.serverStartupTime);
                sb.append(System.getProperty("line.separator"));
                sb.append(LOG_CONTEXT);
                sb.append("Cache count from server ");
                sb.append(serverStatusCacheInvalidationCount);
                getLog().debug(sb.toString());
            } else if (getLog().isInfoEnabled()) {
                getLog().info("Received initial status from " + fromServerid);
            }
        }
        
        /**
         * Called when a cache notification is received from the given server.
         * Increments the count of cache notifications seen from that server.
         * 
         * @param serverid the server id who is sending the cache notification
         * @param nm gives us some context for logging
         */
        synchronized void receivedCacheNotification(String serverid, NotificationManager nm) {

            // Post-increment: was holds the count before this notification.
            long was = serverStatusCacheInvalidationCount++;
            
            if (getLog().isDebugEnabled()) {
                getLog().debug("Received cache invalidation from " + serverid + " to server "
                           + nm.getLocalServerID() + "-" + nm.forcedClusterName
                           + " count was " + was);
            }
        }
    }
    
    /**
     * Listener for the replies to a server active probe.
     *
     */
	private static class ServerActiveListener extends Send<Boolean, ServerStatus> {

        @Override
        protected Boolean doMessageReceived(String fromServerID, String returnMsgID, ServerStatus fromStatus, boolean local) {
            NotificationManager nm = getNotificationManager();
            nm.receivedServerStatus(fromServerID, fromStatus);
            return true;
        }
	}

    final AtomicReference<InterServerNotificationManager> interserverNotificationManager = new AtomicReference<InterServerNotificationManager>();
    private boolean initialized;

	/**
	 * This method is used to set the interserver notification manager. The manager is only
	 * replaced if the current manager is the given old manager. If a new manager is set it is initialized.
	 * 
	 * @param newInterserverNotificationManager the manager to set
	 * @param oldInterServerNotificationManager the manager expected to be currently set
	 * @return true if the manager was replaced
	 */
    boolean setInterserverNotificationManager(InterServerNotificationManager newInterserverNotificationManager,
                                              InterServerNotificationManager oldInterServerNotificationManager) {
        // Replaces the manager only if it is still the expected one. Only the thread that wins
        // initializes the new manager.
        if (interserverNotificationManager.compareAndSet(oldInterServerNotificationManager, newInterserverNotificationManager)) {
           // If the manager was set, initialize
            if (newInterserverNotificationManager != null) { 
                initializeInterserverNotificationManager(newInterserverNotificationManager);
            }
            
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Initialize the {@link InterServerNotificationManager} for this notification manager
     */
    private void initializeInterserverNotificationManager(InterServerNotificationManager isnm) {
        try {
            // Before initializeForContext runs, set-up is deferred, and initializeForContext calls
            // this again for the existing manager.
            if (initialized) {  // If this notification manager isn't initialized, then defer until initialized.
                if (!isnm.isInitialized(NotificationManager.this)) {
                    isnm.initialize(NotificationManager.this);
                }
                isnm.setActiveServerProbeInterval(activeServerRefreshInterval);
            }
        } catch (InterServerNotificationManager.InterserverException ise) {
            getLog().error("Couldn't intialize cluster notification manager", ise);
        }
    }
    
    public String getInterserverConfigurationErrorId() {
        InterServerNotificationManager ism = interserverNotificationManager.get();
        if (ism != null) {
            return ism.getConfigurationError();
        }
        return null;
    }
	
	final public void initializeForContext(String contextId) {
	    boolean initializedNow = !initialized;
	    initialized = true;
	    doInitializeForContext(contextId);
	   	
	    InterServerNotificationManager mgr = interserverNotificationManager.get();
	    if (mgr == null) { 
	        // Reset the known servers before the manager is created.
            resetToLocalServers();
            
	        // Create it and if it could not be set, close it
	        mgr = InterServerNotificationManager.createManager(NotificationManager.this);
	        // Another thread installed a manager first, so this one is closed and discarded.
	        if (!setInterserverNotificationManager(mgr, null)) {
	            mgr.close();
	        }
	    } else if (initializedNow) {
	        // We were not initialized before, so initialize the existing manager now.
            resetToLocalServers();
            initializeInterserverNotificationManager(mgr);
        }
	}
	
	protected abstract void doInitializeForContext(String contextId);
	
	final public void releaseForContext() {
		// Remove all listeners that are part of this context.
		
		// call our context methods for the cache manager.;
		InterServerNotificationManager isMgr = interserverNotificationManager.get();
		if (isMgr != null) {
		    isMgr.releaseForContext();
		}

		doReleaseForContext();
		
		Notifier[] entries = timeoutQueue.toArray(new Notifier[timeoutQueue.size()]);
		for (Notifier notifier : entries) {
			if (notifier.isCurrentContext()) {
				// Removed from the queue before deactivating, so the timeout thread cannot also
				// deactivate it.
				if (timeoutQueue.remove(notifier)) {
					deactivateNotifier(notifier, MessageListener.Deactivation.shutdown);
				}
			}
		}
	}

	final public void close() {
		InterServerNotificationManager isMgr = interserverNotificationManager.get();
		if (isMgr != null) {
		    isMgr.close();
		}
		
		cancelTimeoutTask();
		
		// Remove all listeners.
		Notifier[] entries = timeoutQueue.toArray(new Notifier[timeoutQueue.size()]);
		// The queue is emptied before deactivating, so the timeout thread takes nothing it would
		// then deactivate a second time.
		timeoutQueue.clear();
		for (Notifier notifier : entries) {
			deactivateNotifier(notifier, MessageListener.Deactivation.shutdown);
		}
		
		// call our close methods for the cache manager.;
		doClose();
	}
	
	protected abstract void doClose();
	protected abstract void doReleaseForContext();
	
	final private AtomicLong returnIDCounter = new AtomicLong();
	final protected String managerID = UniqueIDGenerator.getUniqueID();
	
	protected ThreadLocal<String> junitServerId;
	
	
	/**
	 * This sets the server id for the current thread.
	 * This will allow junit to create two cache managers in the same JVM that point to different servers. 
	 *   
	 * @param newserverid
	 * @return the server id previously set for the current thread
	 */
	String setJUnitServerId(String newserverid) {
		// A null id clears this thread's id and returns the old value.
		if (newserverid == null){
			if (junitServerId != null) {
				String was = junitServerId.get();
				junitServerId.remove();
				return was;
			} else {
				return null;
			}
		} else {
			if (junitServerId == null) {
				junitServerId = new ThreadLocal<String>();
			}
			
			String was = junitServerId.get();
			junitServerId.set(newserverid);
			return was;
		}
	}
	

	private String forcedClusterName = "";
	
	String setJUnitForcesServerId(String newserverid, String clusterName) {
	    try {
	        // Returns the previous forced id, while finally installs the new one. Pass "" rather
	        // than null as the cluster name for no suffix, because the log code calls length() on
	        // it.
	        return forceLocalServerID;
	    } finally { 
    	    forceLocalServerID = newserverid;
    	    forcedClusterName = clusterName;
	    }
	}
	
	private String forceLocalServerID;
	
	/**
	 * This method will provide server id for the running server. Use this server ID to verify incoming messages are
	 * for this server. <br>
	 * 
	 * This method will return one of three things: <br>
	 * <ul>
	 * <li>The server id forced using {@link #setJUnitForcesServerId(String, String)}.</li>
	 * <li>If unset, the server id set when using {@link #setJUnitServerId(String)} on the thread it was set on.</li>
	 * <li>If that returns null, it used {@link ServerAccess} to get the server id of the server</li>
	 * </ul>
	 * 
	 * @return this servers id.
	 */
	public final String getLocalServerID() {
	    // can only be set from JUnit
	    if (forceLocalServerID != null) {
	        return forceLocalServerID;
	    }

		if (junitServerId != null && junitServerId.get() != null) {
		// Get from a junit set thread property
			return junitServerId.get();
		}

        return ServerAccess.INSTANCE.getFullServerName();
	}
	
	/**
	 * A message listener that can send a message and wait for the return message or timeout. 
	 * 
	 * @param <R> return type of the receive
	 * @param <D> type of the data received 
	 */
	abstract static public class Send<R, D> extends MessageListener<D> {

		private final Semaphore semaphore;
		private R result;
		private Exception error;

        public Send() {
            semaphore = new Semaphore(1);
        }
		
		/**
		 * result and error are cleared for each reply. The permit is released in finally so the
		 * waiting sender wakes even if doMessageReceived throws. Returning true removes this
		 * listener after its first reply.
		 */
		@SuppressWarnings("unchecked")
		@Override
		protected final boolean messageReceived(String fromServerID, String returnMsgID, D message,
			boolean local) {
			result = null;
			error = null;
			try {
				result = doMessageReceived(fromServerID, returnMsgID, message, local);
			} catch (Exception e) {
				error = e;
				return true;
			} finally {
				semaphore.release();
			}
			return true;
		}

		Semaphore getSemaphore() {
			return semaphore;
		}
		
		final R getResult() throws ExecutionException {
			if (error != null) {
				throw new ExecutionException(error);
			} else {
				return result;
			}
		}

		/**
		 * Will be called when the message has been received.
         * 
         * @param fromServerID server who sent the message
         * @param returnMsgID message the message return is for
		 * @param message data for the message
         * @param local true if the message was sent in the context of the local notification manager
		 */
		protected abstract R doMessageReceived(String fromServerID, String returnMsgID, D message,
			boolean local) throws Exception;
		
	}

    /**
     * A message listener that sends messages to the given servers and will wait until
     * all servers have received the message or timeout before deactivation. Similar
     * to the {@link Send} listener, the waiting thread will wait on the 
     * {@link #getSemaphore()}.acquire. <br> 
     * Once the semaphore is acquired, then the available permits must be dropped back to 1.<br> 
     * Dropping the available permits must be performed by calling 
     * <code>getSemaphore.release(1 - getSemaphore.availablePermits())</code><br>
     * Because there may be one availablePermit when getting the semaphore, one cannot use:<br>
     * <code>getSemaphore.drainPermits(); getSemaphore.release();</code><br>
     * If the message fails to be sent, the semaphore must be dropped in order to clean up the listener. 
     *<br>
	 * 
	 * @param <D> type of the data received 
	 */
	abstract static public class SendAll<D> extends MessageListener<D> {

		private final Semaphore semaphore;

        protected SendAll() {
            // true makes broadcast record the servers to wait for, so the listener ends after all
            // of them reply.
            super(true);
            semaphore = new Semaphore(1);
        }
		
		@Override
		protected final void deactivated(NotificationManager nm, Deactivation reason) {
            try {
                doDeactivated(nm, reason);
            } finally {
                // Released on every kind of deactivation (timeout, auto removal, removal or
                // shutdown), so sendAllWait always wakes once the listener ends.
                semaphore.release();
            }
		}

        protected void doDeactivated(NotificationManager nm, Deactivation reason) {
		}

		Semaphore getSemaphore() {
			return semaphore;
		}

	}

	
	private static final AtomicLong SEQUENCE_COUNTER = new AtomicLong();
	private static final long NANO_ORIGIN = System.nanoTime();
	
	public static final String LOCAL_SERVER = "...localServer...";  
	public static final String ALL_FOREIGN_SERVERS = "...foreignServers...";
	public static final long FOREVER = Long.MAX_VALUE;
	
	private static final String IS_ACTIVE_MSGID = "com.ibm.ram.server.active";
	private static final String IS_ACTIVE_PROBE_RETURN_MSGID = "com.ibm.ram.server.active.return";
	
	private final long now() {
		return System.nanoTime() - NANO_ORIGIN;
	}
	
	public void broadcast(String msgId, Serializable data, MessageListener<?> returnListener, long timeout, TimeUnit unit, String... toServers) {
		broadcast(msgId, data, returnListener, null, timeout, unit, toServers);
	}
	
	public void broadcast(String msgId, Serializable data, String returnMsgId, String... toServers){
		broadcast(msgId, data, null, returnMsgId, Long.MAX_VALUE, null, toServers);
	}

	public <R, D> R send(String msgId, Serializable data, Send<R, D> sendHandler, long timeout, TimeUnit unit, String... servers) throws InterruptedException, TimeoutException, ExecutionException {
		Semaphore notify = sendHandler.getSemaphore();

		// Takes the handler's only permit before sending, so the later tryAcquire can only succeed
		// once the reply's release in Send.messageReceived gives it back. It also makes two send
		// calls sharing one handler run one after the other.
		notify.acquire();
		
		try {
		
			broadcast(msgId, data, sendHandler, timeout, unit, servers);
		
			if (!notify.tryAcquire(timeout, unit)) {
				throw new TimeoutException("No return from sent message after " + timeout + " " + unit.toString());
			}
			return sendHandler.getResult();
		} finally {
            // Restores the semaphore to exactly one permit whatever happened. If tryAcquire
            // succeeded or timed out with no reply, 0 permits remain and this releases 1. If a
            // reply arrived just after the timeout, messageReceived already released, so 1 permit
            // remains and this releases 0.
            notify.release(1-notify.availablePermits());
			removeListener(sendHandler);
		}
		
	}

	public void sendAll(SendAll<?> sendAll, String msgId, Serializable data, long timeout, TimeUnit unit, String... toServers) throws InterruptedException {
	    // just call start/wait. Either could be called by itself.
	    sendAllStart(sendAll, msgId, data, timeout, unit, toServers);
	    sendAllWait(sendAll);
	} 
	
	public void sendAllStart(SendAll<?> sendAll, String msgId, Serializable data, long timeout, TimeUnit unit, String... toServers) throws InterruptedException {
		Semaphore notify = sendAll.getSemaphore();

		// The permit stays taken after a successful broadcast, so sendAllWait blocks until the
		// listener is deactivated.
		notify.acquire();
		
		boolean broadcasted = false;
		try {
			broadcast(msgId, data, sendAll, timeout, unit, toServers);
			broadcasted = true;
		} finally {
			// On failure, restore the single permit and unregister, so the listener can be reused.
			if (!broadcasted) {
                notify.release(1-notify.availablePermits());
				removeListener(sendAll);
			}
			// Note: If successful, we need to leave the listener registered
		}
	}
	
	public void sendAllWait(SendAll<?> sendAll) throws InterruptedException {
		Semaphore notify = sendAll.getSemaphore();
        try {
            // There is no wait limit here. It ends only when the listener's own timeout or its
            // completion deactivates it.
            notify.acquire();
        } finally {
            // After acquire, 0 permits remain and this releases 1, leaving the semaphore ready for
            // the next sendAllStart.
            notify.release(1-notify.availablePermits());
            removeListener(sendAll);
        }
	 }
	
	public boolean isServerActive(String serverName, long wait, TimeUnit unit) throws InterruptedException {
	    
	    String ourServerName = getLocalServerID();
	    
		// Either name for this server returns true without sending anything.
		if (!ourServerName.equals(serverName) && !LOCAL_SERVER.equals(serverName)) {
			try {
                return send(IS_ACTIVE_MSGID, new ServerStatus(this), new ServerActiveListener(), wait, unit, serverName);
			} catch (TimeoutException e) {
			    // No reply within the wait means the server is reported inactive.
			    return false;
			} catch (ExecutionException e) {
			    getLog().error("Error seeing if server " + serverName + " is active", e);
			    return false;
			}
		} else {
			return true;
		}
	}
	
	/**
	 * Shared by every manager in the JVM. Its Long.MAX_VALUE last status time keeps it from ever
	 * being pruned or updated.
	 */
	private static ServerStatus LOCAL_STATUS = new ServerStatus();
	private ConcurrentMap<String, ServerStatus> knownServers = new ConcurrentHashMap<String, ServerStatus>(4, Float.parseFloat("0.75"), 2);
	/**
	 * A live read-only view. It follows later changes and includes both LOCAL_SERVER and this
	 * server's real id.
	 */
	private Set<String> unmodKnownServers = Collections.unmodifiableSet(knownServers.keySet());
	private int activeServerRefreshInterval = 600000;
	
	private final long localServerStartupTime = System.currentTimeMillis();
	private final AtomicLong localServerStatusCacheInvalidationCount = new AtomicLong();
	
	static private final String LOG_CONTEXT = "                                      ";
    private static final long S_NEVER_TIMEOUT_LAST_STATUS_TIME = Long.MAX_VALUE;
	
	static volatile boolean JUNIT_HALT_SERVER_RESET = false;

	/**
	 * Remove the known servers that have not responded to probes and add the local server.
	 */
	private void resetToLocalServers() {
	    if (JUNIT_HALT_SERVER_RESET) {
	        return;
	    }
	    
		Long time = System.currentTimeMillis();
		// Servers silent for two refresh intervals are dropped. With the default of 600000 ms,
		// that is any server with no status for more than 20 minutes.
		long cutoff = time - 2 * activeServerRefreshInterval;
		boolean invalidateCache = false;
		Iterator<Map.Entry<String, ServerStatus>> itr = knownServers.entrySet().iterator();
		while(itr.hasNext()) {
			Map.Entry<String, ServerStatus> status = itr.next();
			if (status.getValue().lastStatusTime < cutoff) {
				getLog().warn("Server " + status.getKey() + " has not responded to probes. It is now considered offline."); //$NON-NLS-1$ //$NON-NLS-2$
				invalidateCache = true;
				itr.remove();
			}
		}
		
		// Set initial status for this server 
		knownServers.put(LOCAL_SERVER, LOCAL_STATUS);
		knownServers.put(getLocalServerID(), LOCAL_STATUS);
		
		// A dropped server may have had invalidations in flight, so every local cache is
		// invalidated to be sure.
		if (invalidateCache) {
			getLog().warn("A server went offline. It could not be determined if a cache notification from that server(s) was lost. Local caches will be invalidated."); //$NON-NLS-1$
			// If we have timed out someone, we don't know if we have a cache update
			// that still needs to be processed, so invalidate the local caches.
			for (CacheEntry cacheEntry : cacheEntries) {
				cacheEntry.getCache().invalidateCache(Cache.NotifyType.local);
			}
		}
	}


	private void receivedServerStatus(String serverId, ServerStatus receivedStatus) { 
		ServerStatus status = knownServers.get(serverId);
		
		ServerStatus newStatus = null;
		if (status == null) {

			// It wasn't already there. Try to put the new status if someone else
			// hasn't already put some other status for this server.
			status = knownServers.putIfAbsent(serverId, newStatus = new ServerStatus(receivedStatus));
		}
		if (status != null) {

			// There was status.
			if (status.receivedStatus(receivedStatus, this, serverId)) {
				// We received unsynchronized data from the server. We invalidate ALL local caches because
				// we may have an update that wasn't received from the other server and we won't be notified.
				StringBuilder sb = new StringBuilder(100);
				sb.append("Cache notifications from server ");
				sb.append(serverId);
				sb.append(" are out of sync. Local caches will be invalidated.");
				sb.append(" This is on ");
				sb.append(getLocalServerID());
				if (forcedClusterName.length() > 0) {
				    sb.append('-');
				    sb.append(forcedClusterName);
				}
			    
				getLog().warn(sb.toString()); 
				for (CacheEntry cacheEntry : cacheEntries) {
					cacheEntry.getCache().invalidateCache(Cache.NotifyType.local);
				}
			}
			
		} else {
		    // There wasn't any status. Log what we have for this status. 
		    newStatus.logInitialStatus(this, serverId);
		}
	}
	
	public Set<String> getKnownServers() {
		return unmodKnownServers;
	}
	
	void sendServersActiveProbe() {
	    // Before we send out the probe we update our server status.
	    resetToLocalServers();
		// Status is refreshed first, so the probe carries current counts. Replies arrive under
		// IS_ACTIVE_PROBE_RETURN_MSGID and are handled in notifyFromAnotherServer.
		broadcast(IS_ACTIVE_MSGID, new ServerStatus(this), IS_ACTIVE_PROBE_RETURN_MSGID, NotificationManager.ALL_FOREIGN_SERVERS);
	}
	
	int setActiveServerRefreshInterval(int newActiveServerRefreshInterval) {
	    try {
	        InterServerNotificationManager isnm = interserverNotificationManager.get();
    	    if (isnm != null) {
    	        isnm.setActiveServerProbeInterval(newActiveServerRefreshInterval);
    	    }
    		return newActiveServerRefreshInterval;
	    } finally {
	        // Assigned in finally so the stored interval changes even if updating the inter-server
	        // manager throws.
	        activeServerRefreshInterval = newActiveServerRefreshInterval;
	    }
	}
	
	private void broadcast(String msgId, Serializable data, MessageListener<?> returnListener, String returnMsgId, long timeout, TimeUnit unit, String... toServers) {
	    // A listener given without a return id gets a fresh unique id, so replies can be routed
	    // back to it.
	    if (returnMsgId == null && returnListener != null) {
			returnMsgId = createUniqueMsgID();
		}
		
		if (returnListener != null) {

			// Set timeout on the listener or register it as a new listener.
			if (addListener(returnListener, returnMsgId, timeout, unit)) {
				// Read the id back from the listener. An already active listener keeps its
				// existing id, because setNotifier only assigns the return id when it first
				// attaches.
				returnMsgId = returnListener.getMsgId();
			} else {
			    // Registration failed, so the message goes out with no return id and no reply will
			    // be routed.
			    returnMsgId = null; // no valid msg update 
			}
		} 

        boolean local = false;
		boolean remote = false;
        boolean allForeign = false;
        boolean allServers = false;
		
		// A null or empty server list means every server, this one included.
		if (toServers == null || toServers.length == 0) {

			local = remote = true;
			allServers = true;
			
		} else if (toServers.length == 1 && ALL_FOREIGN_SERVERS.equals(toServers[0])) {

		    // ALL_FOREIGN_SERVERS means remote servers only. The list is nulled so the sentinel
		    // name itself is not passed to postMessage.
		    allForeign = remote = true;
		    toServers = null;
			
		} else {

		    String localServer = getLocalServerID();
		    
			// Stops scanning once both a local and a remote target have been seen. Either
			// LOCAL_SERVER or the real local id counts as local.
			for (int i = 0; i < toServers.length && (!remote || !local); ++i) {
				if (LOCAL_SERVER.equals(toServers[i]) || localServer.equals(toServers[i])) {
					local = true;
				} else {
					remote = true;
				}
			}
		}

		// For auto-remove listeners, record which servers must reply. The set is a snapshot of
		// knownServers at send time, so servers learned later are not waited for.
		if (returnMsgId != null && returnListener != null) {
		    if (returnListener.isAutoRemove()) {
		        Notifier not = returnListener.getNotifier();

	            // Foreign-only: every known server except both entries for this server (the
	            // LOCAL_SERVER alias and the real id).
	            if (allForeign) {
	                Set<String> servers = new HashSet<String>(knownServers.keySet());
	                servers.remove(LOCAL_SERVER);
	                servers.remove(getLocalServerID());
	                not.servers = servers;
	            } else if (!allServers) {
	                Set<String> servers = new HashSet<String>(toServers.length);
	                for (String server : toServers) {
	                    // LOCAL_SERVER is mapped to the real id so that a reply from this server
	                    // matches an entry.
	                    if (LOCAL_SERVER.equals(server)) {
	                        servers.add(getLocalServerID());
	                    } else {
	                        servers.add(server);
	                    }
                    }
	                not.servers = servers;
	            } else {
	                // The known servers contain LOCAL_SERVER as well as the server name, so drop LOCAL_SERVER
	                Set<String> servers = new HashSet<String>(knownServers.keySet());
                    servers.remove(LOCAL_SERVER);
                    not.servers = servers;
	            }
		    }
		}
		
		NotificationMessage message = new NotificationMessage(msgId, returnMsgId, data);
		
		// If we have an interserver notification manager, then attach its
		// semaphore to the message to assist with junit notification synchronization.
		InterServerNotificationManager isnm = interserverNotificationManager.get();
		if (isnm != null) {
		    message.setSemaphore(isnm.getJUSemaphore());
		}

        if (local) {
            broadcastLocal(message);
		}
		
		// Remote targets are only reached when an inter-server manager is set. Without one, only
		// the local delivery happens.
		if (remote && isnm != null) {
            isnm.postMessage(message, toServers);
		}
	}
	

//**********************************************************************************************************************************************
//
// This section will deal with actual methods for getting cache messages and invalidating caches given keys.
//
//**********************************************************************************************************************************************

	/**
	 * Broadcast message locally to all the listeners
	 * 
	 * @param message
	 */
	protected abstract void broadcastLocal(Message message);
	
	/**
	 * This method should be called by the interserver notification manager when a message
	 * was received from another server and should be processed.
	 * 
	 * @param fromServer
	 * @param message
	 */
	final void notifyFromAnotherServer(String fromServer, Message message) {
	    if (message.getMessageType() == MessageType.message) {
            NotificationMessage notifyMsg = (NotificationMessage)message;
            // A probe records the sender's status, answers the sender alone on the probe's return
            // id with this server's status, and stops. Local listeners never see probes.
            if (IS_ACTIVE_MSGID.equals(notifyMsg.getMsgId())) {
                receivedServerStatus(fromServer, (ServerStatus)notifyMsg.getData());
                // Sends the reply with no return id of its own, to the probing server only.
                broadcast(notifyMsg.getReturnMsgId(), new ServerStatus(this), null, fromServer);
                return; // Status messages are not passed to any local listener
            }
            // Probe replies update the sender's status and are then still passed on like any other
            // message.
            if (IS_ACTIVE_PROBE_RETURN_MSGID.equals(notifyMsg.getMsgId())) {
                receivedServerStatus(fromServer, (ServerStatus)notifyMsg.getData());
            }
	    }
	    notificationFromAnotherServer(fromServer, message);
	}
	
    protected abstract void notificationFromAnotherServer(String fromServer, Message message);

	/**
	 * Return a {@link String} that is unique for this {@link NotificationManager}. Unique for 
	 * all servers.
	 * 
	 * @return a unique message id
	 */
	private String createUniqueMsgID() {
	    // The manager id followed by a counter, such as managerID-1, then managerID-2. Uniqueness
	    // across servers rests on managerID.
	    StringBuilder sb = new StringBuilder(managerID);
	    sb.append('-');
	    sb.append(returnIDCounter.incrementAndGet());
		return sb.toString();
	}
	
// ***********************************************************************************************************
// BEGIN subclass requirements
// ***********************************************************************************************************
	
	/**
	 * Create a notifier for this message listener. 
	 * @param listener
	 * @return the notifier for the listener
	 */
	protected abstract Notifier createNotifier(MessageListener<?> listener);
	
	/**
	 * Signals the given notifier has been activated.
	 * @param notifier
	 */
	protected abstract void notifierActivated(Notifier notifier);

	/**
	 * Signals the given notifier has been deactivated.
	 * @param notifier
	 */
	protected abstract void notifierDeactivated(Notifier notifier);
	
	/**
	 * Signals the given message id has been created.
	 * @param msgId
	 */
	protected abstract void msgIDCreated(String msgId); 
	
	/**
	 * Signals the given message id has been destroyed. No listener is active for
	 * the given message id any more.
	 * 
	 * @param msgId
	 */
	protected abstract void msgIDDestroyed (String msgId);
	
// ***********************************************************************************************************
// END subclass requirements
// ***********************************************************************************************************

	/**
	 * A map of listener lists indexed by msg id
	 */
	private final ConcurrentMap<String, List<Notifier>> msgListenerQueues = new ConcurrentHashMap<String, List<Notifier>>();
	
	private final DelayQueue<Notifier> timeoutQueue = new DelayQueue<Notifier>();

	/**
	 * Indicates if there is a message matching this message id
	 * @param msgId
	 * @return true if there is a message matching this message id
	 */
	final boolean isMsgIDActive(String msgId){
        return msgListenerQueues.containsKey(msgId);
	}

	/**
	 * Returns an iterator containing the notifiers for the given msgid.<br>
	 * 
	 * @param msgId
	 * @return iterator of notifiers
	 */
	protected final ListIterator<Notifier> getNotifierIterator(String msgId){
        // The lists are copy-on-write, so the iterator is a snapshot unaffected by concurrent adds
        // and removes. Its set, add and remove throw UnsupportedOperationException.
        List<Notifier> listeners = msgListenerQueues.get(msgId);
        if (listeners == null) {
            listeners = Collections.emptyList();
        }
        return listeners.listIterator();
	}

	/**
	 * This method will add the listener to the registry.<br>
	 * 
	 * Note that a timeout must be specified. If there is no actual timeout then use 
	 * {@link NotificationManager#FOREVER}
	 * 
	 * @param listener 
	 * @return true if the listener is active with the given timeout
	 */
	public boolean addListener(MessageListener<?> listener, long timeout, TimeUnit unit) {
		return addListener(listener, null, timeout, unit);
	}

	/**
	 * This method will add the listener to the registry.<br>
	 * 
	 * Note that a timeout must be specified. If there is no actual timeout then use 
	 * {@link NotificationManager#FOREVER}
	 * 
	 * @param listener
	 * @param returnMsgId - can set return message id
	 * @return true if the listener is active with the given timeout
	 */
	private boolean addListener(MessageListener<?> listener, String returnMsgId, long timeout, TimeUnit unit) {
		// Without a return id, the listener must already carry a non-empty message id.
		if ((returnMsgId == null && (listener.getMsgId() == null || listener.getMsgId().length() == 0))) {
			throw new IllegalArgumentException ("Listener must have a message id set if not a return message listener."); //$NON-NLS-1$
		}
		
		Notifier notifier = listener.getNotifier();
		// Already registered, so only the timeout is updated.
		if (notifier != null) {
			// Listener is already on
			return setTime(notifier, timeout, unit);
		}
		
		// Create and store a notifier for the message
		notifier = createNotifier(listener);
		if (!listener.setNotifier(notifier, returnMsgId)) {
			// Someone else just set the notifier for this listener.
			return false;
		}
		
		// The listener is new to this manager, so turn it on and add it
		// to the time out queue and message queue.
		notifier.setTimeout(timeout, unit);
		// Presence in timeoutQueue marks a notifier as active. Whoever removes it from the queue
		// (the timeout thread's take, removeListener, setTime or close) is the one that decides
		// its fate, so only that caller deactivates it.
		timeoutQueue.add(notifier);

		List<Notifier> listeners = msgListenerQueues.get(listener.getMsgId());
		if (listeners == null) {
			listeners = new CopyOnWriteArrayList<Notifier>();
		}

        // A list is removed from the map only while its lock is held and only when it is empty
        // (see deactivateNotifier). Adding under the lock after confirming that this exact list is
        // the mapped one means a notifier is never added to a list that has just been discarded.
        // If another thread mapped a different list first, switch to that list and retry.
        while (true) {
            synchronized (listeners) {
                List<Notifier> nl = msgListenerQueues.putIfAbsent(listener.getMsgId(), listeners);
                if (nl == null) {
                    msgIDCreated(listener.getMsgId());
                } else if (nl != listeners) {
                    listeners = nl;
                    continue;
                }
                listeners.add(notifier);
                notifierActivated(notifier);
			}
            return true;
		}
	}
	
	/**
     * @return false if the delay could not be updated
	 */
	private boolean setTime(Notifier currentNotifier, long timeout, TimeUnit unit) {
		if (currentNotifier == null) {
			return false;
		} else {
			// A false result means the timeout thread or a removal already took the notifier. It
			// is not re-added, so an ended listener cannot be revived by a timeout change.
			if (!timeoutQueue.remove(currentNotifier)) {
				// Notifier already terminated
				return false;
			}
		}

		currentNotifier.setTimeout(timeout, unit);
		timeoutQueue.add(currentNotifier);
		return true;
	}
	
	/**
	 * Remove a listener explicitly.
	 * @param listener
	 */
	public void removeListener(MessageListener<?> listener) {
		removeListener(listener, MessageListener.Deactivation.removed);
	}
	
	/**
	 * Remove a listener explicitly and have the deactivation be the given reason. 
	 * @param listener
	 */
	protected void removeListener(MessageListener<?> listener, MessageListener.Deactivation reason) {
		if (listener.getMsgId().length() == 0) {
			throw new IllegalArgumentException ("Listener must have a message id set."); //$NON-NLS-1$
		}
		
		Notifier notifier = listener.getNotifier();
		
		if (notifier != null) {
			// Only the caller that actually removes the notifier from the queue deactivates it, so
			// a listener that has already timed out is not deactivated a second time.
			if (timeoutQueue.remove(notifier)) {
				deactivateNotifier(notifier, reason);
			} else {
				// Notifier already terminated
			}
		}
	}

	/**
	 * Deactivate the notifier, removing it from the list of active notifiers
	 * 
	 * @param notifier
	 * @param reason
	 */
	protected final void deactivateNotifier(Notifier notifier, MessageListener.Deactivation reason) {
		MessageListener<?> listener = notifier.getListener();
		
		List<Notifier> listeners = msgListenerQueues.get(listener.getMsgId());
		boolean destroyMsgID = false;
		if (listeners != null) {
			synchronized (listeners) {
				listeners.remove(notifier);
				if (listeners.isEmpty()) {
					destroyMsgID = true;
					// The two-argument remove drops the mapping only if it still points at this
					// exact list. A list put in place by another thread for the same id is left
					// alone.
					msgListenerQueues.remove(listener.getMsgId(), listeners);
				}
			}
		}
		
		// Order matters. The notifier is first unlinked from the message list so no more messages
		// reach it. Then the listener is reset, and msgIDDestroyed comes last, only when the list
		// became empty.
		listener.resetJob(notifier, reason);
		
		notifierDeactivated(notifier);
		
		if (destroyMsgID) {
			msgIDDestroyed(listener.getMsgId());
		}
	}

	private AtomicReference<FutureTask<?>> timeOutTask = new AtomicReference<FutureTask<?>>();

	protected FutureTask<?> createTimeoutTask() {
		// The task is only created here and must be run by the caller. If two threads race, the
		// first task stored wins and the other is dropped unstarted.
		if (timeOutTask.get() == null) {
			class CancelableRunnable implements Runnable {
	
				private FutureTask<Void> ft;
	
				public void setFuture(FutureTask<Void> ft) {
					this.ft = ft;
				}
	
				public void run() {
					// cancel(true) interrupts this thread, which either ends the loop here or
					// makes take throw InterruptedException and break. A RuntimeException from one
					// entry is logged and the loop continues.
					while (!ft.isCancelled() && (!Thread.interrupted())) {
						try {
							Notifier notifier = timeoutQueue.take();
							deactivateNotifier(notifier, MessageListener.Deactivation.timedout);
							
						} catch (InterruptedException e) {
						    //exit the thread if interrupted
							break;
						} catch (RuntimeException re) {
							getLog().debug("Uncaught exception processing time out task entry", re);
						} catch (Error e) {
							getLog().error("Error in timeout task entry", e);
							break;
						}
					}
				}
	
			}
	
			CancelableRunnable runnable = new CancelableRunnable();
			FutureTask<Void> task = new FutureTask<Void>(runnable, null);
			runnable.setFuture(task);
			timeOutTask.compareAndSet(null, task);
		} 
		 
		return timeOutTask.get();
	}

	protected void cancelTimeoutTask() {
		FutureTask<?> ft = timeOutTask.get();
        if (ft != null) {
            ft.cancel(true);
            // Cleared only if still this task, so a later createTimeoutTask builds a fresh one.
            timeOutTask.compareAndSet(ft, null);
        }
	}

	
// ***********************************************************************************************************
// BEGIN subclass requirements
// ***********************************************************************************************************
	protected abstract CacheEntry createCacheEntry(Cache cache, CacheCallback callback);

// ***********************************************************************************************************
// BEGIN cache methods
// ***********************************************************************************************************
	public static class CacheMessage extends Message {
		
		private static final long serialVersionUID = 4492005959410783837L;
		
		private final String cacheId;
		private final String cacheMapName;
		private final String key;
		private final Cache.InvalidationType invalidationType;
		
		public CacheMessage(String cacheId, String cacheMapName, String key, Cache.InvalidationType invalidationType) {
			this.cacheId = cacheId;
			this.cacheMapName = cacheMapName;
			this.key = key;
			this.invalidationType = invalidationType;
		}
		
		public MessageType getMessageType() {
			return MessageType.cache;
		}

		public String getCacheId() {
			return cacheId;
		}

		public String getCacheMapName() {
			return cacheMapName;
		}

		public String getKey() {
			return key;
		}

		public Cache.InvalidationType getInvalidationType() {
			return invalidationType;
		}

		public String toString() {
			return super.toString() + "- CacheId(" + cacheId + ") CacheMap(" + cacheMapName + ") Key(" + key + ") Type(" + invalidationType + ')';
		}
	}

		
	public abstract class CacheCallback {
		
		/**
		 * Notify callee that a cache has been invalidated with the specified values. 
		 * 
		 * @param cacheMessage
		 */
		protected final void callback(String fromServer, CacheMessage cacheMessage){  
			// Update the counter of cache notifications received from the server.  
			if (fromServer !=null) {
			    // Counts invalidations received from a known server. Probes compare this count
			    // against the sender's own count, and unknown senders are not counted.
			    ServerStatus serverStatus = knownServers.get(fromServer);
			    if (serverStatus != null) {
			        serverStatus.receivedCacheNotification(fromServer, NotificationManager.this);
			    }
			}
			invalidated(cacheMessage.getCacheId(), cacheMessage.getCacheMapName(), cacheMessage.getKey(), cacheMessage.getInvalidationType());
		}
		
		/**
		 * Called when either an individual cache item, a map of items, or an entire cache has been invalidated.
		 * 
		 * @param cacheName
		 * @param mapName
		 */
		public abstract void invalidated(String cacheName, String mapName, String key, Cache.InvalidationType invalidationType);

	}
	
	protected static abstract class CacheEntry {
		private final Cache cache;
		
		protected CacheEntry(Cache cache) {
			this.cache = cache;
		}
		
		public final Cache getCache() {
			return cache;
		}		

	}
	
	private CopyOnWriteArrayList<CacheEntry> cacheEntries = new CopyOnWriteArrayList<CacheEntry>();
	
	/**
	 * Add the cache to the cache manager. It is invalid to have two cache instances with the same cache name.
	 * 
	 * @param cache
	 */
	final void addCache(Cache cache, CacheCallback callback) {
	    // Make sure everything is serialized with removeCache
		synchronized(cacheEntries) {
			// Check to make sure we haven't already added a cache with the same name.
			for (CacheEntry entry: cacheEntries) {
				if (entry.getCache().getCacheName().equals(cache.getCacheName())) {
					throw new IllegalStateException(MessageFormat.format("Cache {0} already registered.", cache.getCacheName())); //$NON-NLS-1$
				}
			}

			cacheEntries.add(createCacheEntry(cache, callback));
		}
	}
	

// ***********************************************************************************************************
// BEGIN subclass requirements
// ***********************************************************************************************************	
   /**
     * A cache has been removed. This method is called after the cache has been completely removed.
     * 
     * @param entry
     */
	protected abstract void cacheRemoved(CacheEntry entry);

// ***********************************************************************************************************
// END subclass requirements
// ***********************************************************************************************************
    
	protected final void removeCache(Cache cache){
        // Make sure everything is serialized with addCache
        CacheEntry entryRemoved = null;
		synchronized (cacheEntries) {
		    // Find the cache with the same name.
			for (int i = 0; i < cacheEntries.size(); ++i) {
                CacheEntry entry = cacheEntries.get(i);
				if (entry.getCache().getCacheName().equals(cache.getCacheName())) {
					entryRemoved = entry;
					cacheEntries.remove(i);
					break;
				}
			}
		}
		
		// Run this outside the synchronized block
		if (entryRemoved != null) {
			cacheRemoved(entryRemoved);
		}
	}
	
    protected ListIterator<CacheEntry> getCacheEntriesIterator() {
        // This is a snapshot iterator over the copy-on-write list, and it does not support
        // modification.
        return cacheEntries.listIterator();
    }
    
	/**
	 * Invalidate the cache of given name, map of given name, or item of given key in the given map. 
	 * @param cache
	 * @param cacheMap
	 * @param key
	 */
	final void invalidate(Cache cache, Cache.CacheMap<?> cacheMap, String key, Cache.InvalidationType invalidationType) {
	    
	    // Create the cache message and if there is a interserver manager set
		Message cacheMessage = new CacheMessage(cache.getCacheID(), (cacheMap != null) ? cacheMap.getMapName() : null, key, invalidationType);

		InterServerNotificationManager interserverNotify = interserverNotificationManager.get();
        if (interserverNotify != null) {
            cacheMessage.setSemaphore(interserverNotify.getJUSemaphore());
		}

        // Always notify the local cache then if there is a inter server manager notify the other servers
        broadcastLocal(cacheMessage);
		if (interserverNotify != null) {
		    interserverNotify.postMessage(cacheMessage);
		    // Only invalidations actually posted to other servers are counted, because that is the
		    // count other servers compare against theirs.
		    localServerStatusCacheInvalidationCount.incrementAndGet();
		}
	}

	public interface JUnitQuietSemaphore {
		void increaseCountdown();
		     
		void countdown();
	}
	
	private static Logger getLog() {
		return Logger.getLogger(NotificationManager.class);
	}

}
