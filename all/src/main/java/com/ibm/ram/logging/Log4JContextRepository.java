package com.ibm.ram.logging;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.apache.log4j.Hierarchy;
import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.helpers.Loader;
import org.apache.log4j.helpers.LogLog;
import org.apache.log4j.helpers.OptionConverter;
import org.apache.log4j.spi.DefaultRepositorySelector;
import org.apache.log4j.spi.LoggerRepository;
import org.apache.log4j.spi.RepositorySelector;
import org.apache.log4j.spi.RootLogger;

/**
 * Selector that gives each context class loader its own logger repository or a named shared one.
 * Keys are weak references, so purgeQ shuts down the repositories of collected loaders.
 */
public class Log4JContextRepository implements RepositorySelector {

	private static final String RAM_DEFAULT_LOG4J_XML = "ram.default.log4j.xml";
	private static volatile Log4JContextRepository CONTEXT_REPOSITORY = null;

	public static Log4JContextRepository getCurrentSetInstance() {
		return CONTEXT_REPOSITORY;
	}

	/**
	 * Installs this instance with itself as the guard. log4j rejects a different guard with
	 * IllegalArgumentException, which is reported here as false.
	 */
	public boolean setIntoLogManager() {
		if (CONTEXT_REPOSITORY == this) {
			return true;
		} else if (CONTEXT_REPOSITORY == null || CONTEXT_REPOSITORY == this) {
			synchronized (Log4JContextRepository.class) {
				try {
					LogManager.setRepositorySelector(this, this);
					CONTEXT_REPOSITORY = this;
					return true;
				} catch (IllegalArgumentException e) {
					return false;
				}
			}
		} else {
			return false;
		}
	}

	/**
	 * The hash is cached at creation, so a cleared reference keeps its bucket and can still be
	 * removed. Referents are compared by identity, and a cleared reference equals only itself.
	 */
	private static class WeakContextReference extends WeakReference<ClassLoader> {

		private int hashcode;

		public WeakContextReference(ClassLoader context) {
			super(context);
			hashcode = context.hashCode();
		}

		public WeakContextReference(ClassLoader context, ReferenceQueue<? super ClassLoader> queue) {
			super(context, queue);
			hashcode = context.hashCode();
		}

		@Override
		public int hashCode() {
			return hashcode;
		}

		@Override
		public boolean equals(Object o) {
			if (this == o)
				return true;
			if (get() == null) {
				//TODO is this valid to try and query on. Should we na-na-na?
				return false;
			}
			if (!(o instanceof WeakContextReference)) {
				return false;
			}
			if (get() == ((WeakContextReference) o).get()) {
				return true;
			} else {
				return false;
			}
		}
	}

	private ReferenceQueue<ClassLoader> refQ = new ReferenceQueue<ClassLoader>();
	private ConcurrentMap<WeakContextReference, RepositorySelector> repositories = new ConcurrentHashMap<WeakContextReference, RepositorySelector>();

	@Override
	public LoggerRepository getLoggerRepository() {
		purgeQ();
		ClassLoader context = getCurrentContext();
		// This lookup key is temporary, so it is not registered with refQ; only keys stored in the
		// map are.
		RepositorySelector repoSelector = repositories.get(new WeakContextReference(context));
		if (repoSelector == null) {
			repoSelector = createDefault();
			RepositorySelector o = repositories.putIfAbsent(new WeakContextReference(context, refQ), repoSelector);
			// Another thread stored a repository first; the one just configured is shut down and
			// the stored one is used.
			if (o != null) {
				repoSelector.getLoggerRepository().shutdown();
				repoSelector = o;
			}
		}
		return repoSelector.getLoggerRepository();
	}

	private static class SharedLoggerRepositorySelector implements RepositorySelector {

		/**
		 * Contexts using this share. The repository is shut down when the last one leaves, and an
		 * empty list counts as shut down.
		 */
		private List<WeakContextReference> contexts = new ArrayList<Log4JContextRepository.WeakContextReference>(2);
		private final LoggerRepository repo;
		private final String shareName;

		SharedLoggerRepositorySelector(LoggerRepository repo, String shareName) {
			this.repo = repo;
			this.shareName = shareName;
		}

		@Override
		public LoggerRepository getLoggerRepository() {
			return repo;
		}

		String getShareName() {
			return shareName;
		}

		/**
		 * Returns true when the repository is shut down, now or earlier, so the caller drops the
		 * share name.
		 */
		synchronized boolean shutdown(WeakContextReference ref) {
			if (isShutdown()) {
				return true; //already shutdown
			}
			contexts.remove(ref);
			if (isShutdown()) {
				repo.shutdown();
				return true;
			} else {
				return false;
			}
		}

		synchronized boolean isShutdown() {
			//TODO log if there are no handlers attached to signal the share was not created appropriately. or init not called enough times.
			return contexts.isEmpty();
		}

		synchronized void addContext(WeakContextReference ref) {
			contexts.add(ref);
		}

		synchronized boolean isContextUsed(WeakContextReference ref) {
			return contexts.contains(ref);
		}
	}

	/**
	 * Map of String to Logger repository selectors. Can be used to share the same logger repository across multiple class loaders.<br/>
	 * Access to this map also acts as the gate for adding and removing LoggerRepositorySelector to and from the appropriate {@link SharedLoggerRepositorySelector}. The values in {@link #repositories}
	 * should never exist for a context in this map unless they were added from here.  
	 */
	private Map<String, SharedLoggerRepositorySelector> repoByName = new HashMap<String, Log4JContextRepository.SharedLoggerRepositorySelector>();

	/**
	 * Adds this context to the share name specified. Returns null if the share name does not exist.
	 */
	public LoggerRepository addToShared(String shareName) {
		purgeQ();
		synchronized (repoByName) {
			SharedLoggerRepositorySelector rs = repoByName.get(shareName);
			if (rs != null) {
				// Registered with refQ because it may become a map key below.
				WeakContextReference cref = new WeakContextReference(getCurrentContext(), refQ);
				if (rs.isContextUsed(cref)) {
					return rs.getLoggerRepository();
				} else {
					// Whatever this context used before is released first so it is not leaked; a
					// share left empty is shut down and unregistered.
					RepositorySelector inuseRepo = repositories.remove(cref);
					if (inuseRepo instanceof SharedLoggerRepositorySelector) {
						shutdown((SharedLoggerRepositorySelector) inuseRepo, cref);
					} else if (inuseRepo != null) {
						inuseRepo.getLoggerRepository().shutdown();
					}
					rs.addContext(cref);
					repositories.put(cref, rs);
					return rs.getLoggerRepository();
				}
			} else {
				return null;
			}
		}
	}

	/**
	 * Holding repoByName makes dropping the name atomic with the last context leaving, so
	 * addToShared never joins a dead share.
	 */
	private void shutdown(SharedLoggerRepositorySelector slr, WeakContextReference cref) {
		synchronized (repoByName) {
			if (slr.shutdown(cref)) {
				repoByName.remove(slr.getShareName());
			}
		}
	}

	public boolean createSharedRepository(String shareName, LoggerRepository repo) {
		purgeQ();
		synchronized (repoByName) {
			SharedLoggerRepositorySelector sr = repoByName.get(shareName);
			if (sr == null) {
				repoByName.put(shareName, sr = new SharedLoggerRepositorySelector(repo, shareName));
				// Re-enters the monitor already held. Registering the creating context keeps the
				// new share from being empty, which would count as shut down.
				addToShared(shareName);
				return true;
			} else {
				return false;
			}
		}
	}

	public void shutdown(boolean makeSafeDefault) {
		purgeQ();
		WeakContextReference cref = new WeakContextReference(getCurrentContext());
		RepositorySelector rs = repositories.remove(cref);
		if (rs instanceof SharedLoggerRepositorySelector) {
			shutdown((SharedLoggerRepositorySelector) rs, cref);
		} else if (rs != null) {
			rs.getLoggerRepository().shutdown();
		}
		// A repository is reconfigured only if one was removed and ram.default.log4j.xml is found,
		// so loggers the context still holds keep writing somewhere.
		if (makeSafeDefault) {
			URL url = Loader.getResource(RAM_DEFAULT_LOG4J_XML);
			if (url != null && rs != null) {
				OptionConverter.selectAndConfigure(url, null, rs.getLoggerRepository());
			}
		}
	}

	private volatile long lasttime = 0;

	private void purgeQ() {
		long now = System.currentTimeMillis();
		// Purging runs at most once per 1000 ms; earlier calls return at once.
		if (now - lasttime < 1000) {
			//every second should be plenty
			return;
		}
		lasttime = now;
		WeakContextReference ref;
		while ((ref = (WeakContextReference) refQ.poll()) != null) {
			//TODO drain only up to now + 1nanos in time to avoid infnite looping.
			RepositorySelector rs = repositories.remove(ref);
			if (rs instanceof SharedLoggerRepositorySelector) {
				shutdown((SharedLoggerRepositorySelector) rs, ref);
			} else if (rs != null) {
				rs.getLoggerRepository().shutdown();
			}
		}
	}

	/**
	 * Looks for log4j.xml, then log4j.properties, then ram.default.log4j.xml through the log4j
	 * Loader, and finally through this class's loader. If none is found, the hierarchy stays
	 * unconfigured with a DEBUG root logger.
	 */
	private RepositorySelector createDefault() {
		Hierarchy h = new Hierarchy(new RootLogger(Level.DEBUG));
		DefaultRepositorySelector selector = new DefaultRepositorySelector(h);
		// Attempt to configure log4j from log4j.xml
		URL url = Loader.getResource("log4j.xml");
		if (url == null) {
			// If the url is not obtained try to load
			// log4j properties configuration.
			url = Loader.getResource("log4j.properties");

			if (url == null) {
				url = Loader.getResource(RAM_DEFAULT_LOG4J_XML);

				// If that still is not found, try again using the
				// classloader of this class.
				if (url == null) {
					LogLog.debug("Log4j Loader could not load log config file. Try getResource with current thread classloader.");
					try {
						url = getClass().getClassLoader().getResource(RAM_DEFAULT_LOG4J_XML);
					} catch (Exception e) {
						LogLog.warn("Exception during loading log config.", e);
					}
				}
			}

		}
		/*
		 * If it failed to find a configuration file either through
		 * log4j.properties or log4j.xml, this indicates log4j is not used. Skip
		 * the use of log4j then.
		 */
		LogLog.debug("Using URL [" + url + "] for automatic log4j configuration.");
		if (url != null) {
			OptionConverter.selectAndConfigure(url, null, h);
		}
		return selector;
	}

	/**
	 * Tries the thread context loader first, then this class's loader, then the system loader.
	 */
	private ClassLoader getCurrentContext() {
		ClassLoader t = Thread.currentThread().getContextClassLoader();
		if (t != null) {
			return t;
		}
		t = Log4JContextRepository.class.getClassLoader();
		if (t != null) {
			return t;
		}
		return ClassLoader.getSystemClassLoader();
	}

}
