/*
 * Delivers cache invalidations and notification messages through WebSphere asynch beans. Local
 * messages (broadcastLocal, with no server) and remote ones (notificationFromAnotherServer) both
 * pass through receiveMessage, which wraps each in a Work and queues it on a single PostJobWork
 * loop. That loop starts each job on the work manager, where the job fires an EventSource trigger
 * that reaches the listeners registered for it: cache entries for invalidations, or the notifiers
 * registered under the message's id. The constructor looks up the work manager and starts the post
 * loop. A message whose id has no source, because msgIDCreated was never called for that id, is
 * dropped.
 */
package com.ibm.ram.cache;

import com.ibm.ram.was.ServerAccess;
import com.ibm.websphere.asynchbeans.EventSource;
import com.ibm.websphere.asynchbeans.EventSourceEvents;
import com.ibm.websphere.asynchbeans.Work;
import com.ibm.websphere.asynchbeans.WorkException;
import com.ibm.websphere.asynchbeans.WorkManager;

import java.lang.ref.WeakReference;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;

import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.log4j.Logger;

class WebsphereNotificationManager extends NotificationManager
{
	private WorkManager workManager;
	private EventSource cacheListenerSource;
	/**
	 * One event source per message id; the notifiers for that id are added to it and removed from
	 * it.
	 */
	private ConcurrentMap<String, EventSource> messageListenerSources = new ConcurrentHashMap<String, EventSource>();
	private PostJobWork postJob = null;
	
	
	public static interface MessageJob
	{
		void processMessage(String fromServer, NotificationMessage message, Object context);
	}
	
	public static interface CacheJob
	{
		void invalidateCache(String fromServer, CacheMessage cacheMessage);
	}
	
	public static interface NotifierProxy
	{
		void proxyDoListenerDeactivated(MessageListener.Deactivation reason);
	}
	
	/**
	 * Added to every per-message source so that exceptions thrown by listeners or by the source
	 * are logged instead of lost.
	 */
	private static EventSourceEvents catcher = new EventSourceEvents()
	{

		public void listenerCountChanged(EventSource eventSource, int oldCount,
				int newCount)
		{
		}

		public void listenerExceptionThrown(EventSource eventSource,
				Object listener, String methodName, Throwable t)
		{
			Logger.getLogger(WebsphereNotificationManager.class).error("event error", t);
		}


		public void unexpectedException(EventSource eventSource,
				Object listener, Throwable t)
		{
			Logger.getLogger(WebsphereNotificationManager.class).error("event error", t);
		}
		
	};
	
	private static class MessageWork implements Work
	{
		private final EventSource msgSource;
		private final String fromServer;
		private final NotificationMessage message;
		private final Object context;
		
		public MessageWork(EventSource msgSource, String fromServer, NotificationMessage message, Object context)
		{
			this.context = context;
			this.fromServer = fromServer;
			this.msgSource = msgSource;
			this.message = message;
		}

		public void release()
		{
		}

		public void run()
		{
			// The trigger proxy calls processMessage on each listener of the source that
			// implements MessageJob, which means the notifiers and not the catcher.
			MessageJob messageJobProxy = (MessageJob) msgSource.getEventTrigger(MessageJob.class);
			messageJobProxy.processMessage(fromServer, message, context);
		}
		
	}
	
	/**
	 * Implements CacheJob so the shared cache source's trigger reaches each entry, which then
	 * hands the message to its own callback.
	 */
	private static class WebsphereCacheEntry extends CacheEntry implements CacheJob
	{
		private final CacheCallback callback;

		public WebsphereCacheEntry(Cache cache, CacheCallback callback)
		{
			super(cache);
			this.callback = callback;
		}

		public void invalidateCache(String fromServer, CacheMessage cacheMessage)
		{
			callback.callback(fromServer, cacheMessage);			
		}
	}
	
	
	private static class InvalidateCacheWork implements Work
	{
		private final String fromServer;
		private final EventSource cacheListenerSource;
		private final CacheMessage message;
		
		public InvalidateCacheWork(String fromServer, CacheMessage message, EventSource cacheListenerSource)
		{
			this.fromServer = fromServer;
			this.message = message;
			this.cacheListenerSource = cacheListenerSource;
		}

		public void release()
		{
		}

		public void run()
		{
			CacheJob cacheJobProxy = (CacheJob) cacheListenerSource.getEventTrigger(CacheJob.class);
			cacheJobProxy.invalidateCache(fromServer, message);			
		}
	}
	
	/**
	 * A single loop that takes queued jobs one at a time and hands them to the work manager, so
	 * jobs are started in the order they were posted.
	 */
	private class PostJobWork implements Work
	{
		private volatile boolean terminateJob;
		private Thread runningThread;

		public void release()
		{
			// Release runs its body only once: it sets the flag, drops pending jobs and interrupts
			// a blocked take so the loop can see the flag.
			if (!terminateJob)
			{
				terminateJob = true;
				jobs.clear();
				if (runningThread != null)
				{
					runningThread.interrupt();
				}
			}
		}

		public void run()
		{
			runningThread = Thread.currentThread();
			try
			{
				while (!terminateJob)
				{
					Work job = null;
					try
					{
						job = jobs.take();
					}
					catch (InterruptedException e)
					{
						// An interrupt only sends the loop back to check terminateJob; if release
						// did not set it, the loop keeps waiting.
						continue;
					}
					
					try
					{
						// Each job is started as ordinary (non-daemon) work; a start failure is
						// logged and the loop goes on with the next job.
						workManager.startWork(job);
					}
					catch (WorkException e)
					{
						Logger.getLogger(WebsphereNotificationManager.class).error("Starting notification work exception.", e);
					} catch (IllegalArgumentException e)
					{
						Logger.getLogger(WebsphereNotificationManager.class).error("Starting notification work exception.", e);
					}
					// Drops the reference before blocking again so a finished job is not kept
					// reachable while the loop waits.
					job = null;
				}
			}
			finally
			{
				runningThread = null;
			}
		}

		private BlockingQueue<Work> jobs = new LinkedBlockingQueue<Work>();
		
		public void postJob(Work job)
		{
			// Once released, new jobs are silently ignored instead of queued.
			if (terminateJob)
			{
				return;
			}
			jobs.add(job);
		}
	}

	public WebsphereNotificationManager()
	{
		// Outside WebSphere this signals the caller to use the default notification manager.
		if (!ServerAccess.INSTANCE.isWebsphereRunning())
		{
			throw new NotificationManager.UseDefaultNotificationManagerException("Not in a Websphere environment even though classes are availble.");
		}
		try
		{
			InitialContext ic = new InitialContext();
			workManager = (WorkManager)ic.lookup("java:comp/env/wm/Workmanager");
		}
		catch (NamingException e)
		{
			throw new RuntimeException("Couldn't find workmanager.");
		}
		cacheListenerSource = workManager.createEventSource();
		try
		{
			// postJob is assigned before the work starts, because invalidate and broadcast post
			// through it.
			workManager.startWork(postJob = new PostJobWork(), true);
		}
		catch (WorkException e)
		{
			throw new RuntimeException("Couldn't start post job.", e);
		} catch (IllegalArgumentException e)
		{
			throw new RuntimeException("Couldn't start post job.", e);
		}
	}
	

	
	@Override
	protected CacheEntry createCacheEntry(Cache cache, CacheCallback callback)
	{
		CacheEntry cacheentry = new WebsphereCacheEntry(cache, callback);
		cacheListenerSource.addListener(cacheentry);
		return cacheentry;
	}

	
	@Override
	protected void cacheRemoved(CacheEntry cacheEntry)
	{
		cacheListenerSource.removeListener(cacheEntry);		
	}

	@Override
	protected void doInitializeForContext(String contextId)
	{
		try
		{
			workManager.startWork(new Work()
			{
				// The timeout task is created when this work object is built; release cancels it
				// with interruption.
				FutureTask<?> toTask = createTimeoutTask();

				public void run()
				{
					toTask.run();
				}

				public void release()
				{
					toTask.cancel(true);
				}
			}, true);
		}
		catch (WorkException e)
		{
			throw new RuntimeException("Couldn't start timeout job.", e);
		} catch (IllegalArgumentException e)
		{
			throw new RuntimeException("Couldn't start timeout job.", e);
		}
		
	}

	protected void invalidate(String fromServer, CacheMessage message)
	{
		postJob.postJob(new InvalidateCacheWork(fromServer, message, cacheListenerSource));
	}

	@Override
	protected void doReleaseForContext()
	{
		
	}

	@Override
	protected void doClose()
	{
		postJob.release();
		postJob = null;
		messageListenerSources.clear();
	}

	private void broadcast(String fromServer, NotificationMessage message)
	{
		EventSource msgSource = messageListenerSources.get(message.getMsgId());
		if (msgSource != null)
		{
			// For a local message the sender's context class loader travels with it and the local
			// server id is filled in; for a remote message the context is null. For example,
			// broadcastLocal from a web module carries that module's loader.
			Object context = fromServer == null?Thread.currentThread().getContextClassLoader():null;
		    String fServer = fromServer==null?getLocalServerID():fromServer;
			postJob.postJob(new MessageWork(msgSource, fServer, message, context));
		}
	}

	@Override
	protected Notifier createNotifier(MessageListener<?> listener)
	{
		return new WebsphereNotifier(listener);
	}

	@Override
	protected void msgIDCreated(String msgId)
	{
		EventSource msgListenerSource = workManager.createEventSource();
		msgListenerSource.addListener(catcher);
		// If a source already exists for this id, the new one is discarded and the existing
		// listeners stay.
		messageListenerSources.putIfAbsent(msgId, msgListenerSource);
	}

	@Override
	protected void msgIDDestroyed(String msgId)
	{
		messageListenerSources.remove(msgId);
	}

	@Override
	protected void notifierDeactivated(Notifier notifier)
	{
		EventSource msgSource = messageListenerSources.get(notifier.getListener().getMsgId());
		if (msgSource != null)
		{
			msgSource.removeListener(notifier);
		}
	}

	@Override
	protected void notifierActivated(Notifier notifier)
	{
		EventSource msgSource = messageListenerSources.get(notifier.getListener().getMsgId());
		if (msgSource != null)
		{
			msgSource.addListener(notifier);
		}
	}

	private void receiveMessage(String fromServer, Message message)
	{
		// Message types other than cache and message are ignored.
		switch (message.getMessageType())
		{
		case cache:
			invalidate(fromServer, (CacheMessage)message);
			break;
		case message:
			broadcast(fromServer, (NotificationMessage) message);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void broadcastLocal(Message message)
	{
		receiveMessage(null, message);
		
	}

	@Override
	protected void notificationFromAnotherServer(String fromServer, Message message)
	{
		receiveMessage(fromServer, message);
	}

	private class WebsphereNotifier extends Notifier implements MessageJob, NotifierProxy
	{
		/**
		 * Records, weakly, the context class loader of the thread that creates the notifier; a
		 * collected loader never matches again.
		 */
		public final WeakReference<Object> contextRef = new WeakReference<Object>(Thread.currentThread().getContextClassLoader());
		private volatile boolean deactivationPending;
 		protected WebsphereNotifier(MessageListener<?> listener)
		{
			super(listener);
		}

		@Override
		public void processMessage(String fromServerID, NotificationMessage message, Object context)
		{
			// The delivery counts as local only when a context was sent and it is the very loader
			// this notifier recorded; remote messages are never local.
			super.messageReceived(fromServerID, message, context!=null && context==contextRef.get());
		}

		@Override
		protected boolean isCurrentContext()
		{
			if (Thread.currentThread().getContextClassLoader() == contextRef.get())
			{
			  return true;
			}
			else return false;
		}

		@Override
		protected void doListenerDeactivated(MessageListener.Deactivation reason)
		{
			// Outside its own context, the deactivation goes through the source's event trigger.
			// That reaches every NotifierProxy listener for this msgId, but only this notifier acts on it.
			deactivationPending = true;
			if (isCurrentContext())
			{
			  proxyDoListenerDeactivated(reason);
			}
			else
			{
				EventSource eventSource = messageListenerSources.get(getListener().getMsgId());
				if (eventSource != null)
				{
					NotifierProxy np = (NotifierProxy)eventSource.getEventTrigger(NotifierProxy.class);
					if (np != null)
					{
						np.proxyDoListenerDeactivated(reason);
					}
				}
			}
			// Cleared again on both paths, so a trigger arriving after this method returns is
			// ignored.
			deactivationPending = false;
		}
		
		public void proxyDoListenerDeactivated(MessageListener.Deactivation reason)
		{
			// The flag is cleared before the listener is told, so a second call during the same
			// deactivation does nothing.
			if (!deactivationPending)
			{
				return;
			}
			deactivationPending = false;
			getListener().deactivated(getNotificationManager(), reason);
		}
	}


}
