/*
 * Delivers cache invalidations and notification messages to listeners on this server, whether the
 * message was raised here (broadcastLocal) or came from another server
 * (notificationFromAnotherServer). Both paths meet in receiveMessage, which routes cache messages
 * to invalidate and notification messages to broadcast. Each delivery is posted as one job to the
 * shared executor. After doClose, posting is rejected and the job is silently dropped. For a local
 * broadcast, the posting thread's context class loader travels with the job so that each notifier
 * can tell whether the message came from its own loader.
 */
package com.ibm.ram.cache;

import java.lang.ref.WeakReference;
import java.util.ListIterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;

import org.apache.log4j.Logger;

/**
 * The notification manager used outside the application server. Cache invalidations and
 * notification messages are each run as separate work on a thread pool, so callers never block
 * on listeners.
 */
class TomcatNotificationManager extends NotificationManager
{
	/**
	 * The threads are daemons, so the pool never keeps the JVM running; the cached pool reuses
	 * idle threads and starts a new one whenever none is free.
	 */
	private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory()
	{
		public Thread newThread(Runnable r)
		{
			Thread t = new Thread(r, "Repository notification"); //$NON-NLS-1$
			t.setDaemon(true);
			return t;
		}
	});

	private static class TomcatCacheEntry extends CacheEntry
	{
		private final CacheCallback callback;

		public TomcatCacheEntry(Cache cache, CacheCallback callback)
		{
			super(cache);
			this.callback = callback;
		}

		public void invalidateCache(String fromServer, CacheMessage cacheMessage)
		{
			callback.callback(fromServer, cacheMessage);
		}
	}

	/**
	 * Rejection happens once shutdownNow has run in doClose, so a message posted after close
	 * reaches no listener and nothing is logged.
	 */
	private void postJob(Runnable job)
	{
		try
		{
			executor.execute(job);
		}
		catch (RejectedExecutionException e)
		{
			// Closed: posted jobs are dropped.
		}
	}

	@Override
	protected CacheEntry createCacheEntry(Cache cache, CacheCallback callback)
	{
		return new TomcatCacheEntry(cache, callback);
	}

	@Override
	protected void cacheRemoved(CacheEntry cacheEntry)
	{
	}

	@Override
	protected void doInitializeForContext(String contextId)
	{
		// Runs once: the timeout task does nothing when run again.
		postJob(createTimeoutTask());
	}

	private void invalidate(final String fromServer, final CacheMessage message)
	{
		postJob(new Runnable()
		{
			public void run()
			{
				// The cache entries are read when the job runs, not when it was posted; each entry
				// must be a TomcatCacheEntry, which createCacheEntry guarantees.
				ListIterator<CacheEntry> entries = getCacheEntriesIterator();
				while (entries.hasNext())
				{
					// A failing callback is logged and the loop goes on, so one bad cache does not
					// stop the invalidation of the others.
					try
					{
						((TomcatCacheEntry) entries.next()).invalidateCache(fromServer, message);
					}
					catch (RuntimeException e)
					{
						Logger.getLogger(TomcatNotificationManager.class).error("event error", e); //$NON-NLS-1$
					}
				}
			}
		});
	}

	private void broadcast(String fromServer, final NotificationMessage message)
	{
		// Only a local message (null server) carries the sender's class loader; a message from
		// another server carries null, so no notifier ever marks it as its own context.
		final Object context = fromServer == null ? Thread.currentThread().getContextClassLoader() : null;
		final String fServer = fromServer == null ? getLocalServerID() : fromServer;
		// The notifiers are fetched on the caller's thread; when none listen to this message ID,
		// no job is posted at all.
		final ListIterator<Notifier> notifiers = getNotifierIterator(message.getMsgId());
		if (!notifiers.hasNext())
		{
			return;
		}
		postJob(new Runnable()
		{
			public void run()
			{
				while (notifiers.hasNext())
				{
					try
					{
						((TomcatNotifier) notifiers.next()).processMessage(fServer, message, context);
					}
					catch (RuntimeException e)
					{
						Logger.getLogger(TomcatNotificationManager.class).error("event error", e); //$NON-NLS-1$
					}
				}
			}
		});
	}

	@Override
	protected void doReleaseForContext()
	{
	}

	@Override
	protected void doClose()
	{
		executor.shutdownNow();
	}

	@Override
	protected Notifier createNotifier(MessageListener<?> listener)
	{
		return new TomcatNotifier(listener);
	}

	@Override
	protected void msgIDCreated(String msgId)
	{
	}

	@Override
	protected void msgIDDestroyed(String msgId)
	{
	}

	@Override
	protected void notifierDeactivated(Notifier notifier)
	{
	}

	@Override
	protected void notifierActivated(Notifier notifier)
	{
	}

	private void receiveMessage(String fromServer, Message message)
	{
		switch (message.getMessageType())
		{
		case cache:
			invalidate(fromServer, (CacheMessage) message);
			break;
		case message:
			broadcast(fromServer, (NotificationMessage) message);
			break;
		// Message types other than cache and message are ignored.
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

	private class TomcatNotifier extends Notifier
	{
		/**
		 * Held weakly so the notifier does not keep the creating class loader alive; once it is
		 * collected, processMessage always passes false.
		 */
		public final WeakReference<Object> contextRef = new WeakReference<Object>(Thread.currentThread().getContextClassLoader());

		protected TomcatNotifier(MessageListener<?> listener)
		{
			super(listener);
		}

		public void processMessage(String fromServerID, NotificationMessage message, Object context)
		{
			// The flag is true only for a local broadcast sent from this notifier's own class
			// loader.
			super.messageReceived(fromServerID, message, context != null && context == contextRef.get());
		}

		@Override
		protected boolean isCurrentContext()
		{
			return Thread.currentThread().getContextClassLoader() == contextRef.get();
		}

		@Override
		protected void doListenerDeactivated(MessageListener.Deactivation reason)
		{
			getListener().deactivated(getNotificationManager(), reason);
		}
	}
}
