/*
 * Keeps license checkouts for one repository server: a single shared instance, made by getManager
 * through createManager, is set up once with initialize and then registers users, allocates,
 * promotes and releases feature licenses, which concrete subclasses obtain through primCheckout
 * and return through checkin. Each user's state lives in a UserEntry in userToLicenses, guarded by
 * its own ReentrantLock and holding a nesting count plus the licenses held for that user. When a
 * NotificationManager is attached, servers that share a user elect one master by priority. Slaves
 * forward allocation requests to it as serializable RemoteRequest messages, and the master pushes
 * its feature set back to them. releaseManagerForce ends an instance's life and may install a
 * fresh one that keeps the same users, and snapshots of users and features can be gathered from
 * every server and written as CSV.
 */
package com.ibm.ram.license;

import com.ibm.ram.cache.NotificationManager;
import com.ibm.ram.common.util.CSVExporter;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.internal.common.bundles.AbstractMessages;
import com.ibm.ram.internal.common.bundles.CommonMessages;
import com.ibm.ram.internal.common.bundles.StoredMessage;
import com.ibm.ram.internal.common.bundles.StoredMessageException;
import com.ibm.ram.internal.common.util.RAMDateFormat;
import com.ibm.ram.internal.common.util.SessionHandler;
import com.ibm.ram.license.LicenseKey.DecodeKeyKind;
import com.ibm.ram.license.LicenseKey.FeatureExpiredException;
import com.ibm.ram.license.LicenseKey.FeatureNotFoundException;
import com.ibm.ram.license.LicenseKey.LicenseException;
import com.ibm.ram.was.ServerAccess;

import java.io.IOException;
import java.io.Serializable;
import java.text.Collator;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * This class is responsible for managing licensing within the repository server.
 * It can be configured to do nothing (and allow all licensed features is configuration does not require any license), 
 * or manage Enterprise license from an IBM Rational license center instance, or from a 
 * FLEXlm license file.
 */
public abstract class LicenseManager {
	/**
	 * Result of allocateLicense and of slave replies: allocated means this call checked a license
	 * out, wasAllocated means the user already held it or an internal license covers everything,
	 * and notRegistered means no live registration was found.
	 */
	public enum Allocated {
		allocated, wasAllocated, notRegistered
	}

	/**
	 * Features that can be checked out; FEATURE_IDS maps each one to a license feature name and
	 * version per edition. The token flag tells promoteLicense whether to hand back the old
	 * license before checking out the new one.
	 */
	public static enum Feature {
		/**
		 * License to enable standard.
		 */
		standard,
		/**
		 * Base enterprise. No use.
		 */
		enterprise,
		/**
		 * published based license
		 */
		eePublisherFloatingCAL,
		/**
		 * consumer per user CAL for enterprise
		 */
		eeConsumerCAL,
		/**
		 * consumer per user floating CAL for enterprise.
		 */
		eeConsumerFloatingCAL,
		/**
		 * consumer per user Virtual Authorized Publishers
		 */
		authorizedPublisherCAL,

		/**
		 * eeConsumerToken. enterprise consumer license tokens.
		 */
		eeConsumerToken(true),
		/**
		 * eePublisherToken. enterprise publisher license tokens
		 */
		eePublisherToken(true),
		TLSTOK,
		/**
		 * admin only.
		 */
		adminOnly;

		private final boolean token;
		
		/**
		 * Every constant declared without an argument gets token false, so only eeConsumerToken
		 * and eePublisherToken report isToken() as true.
		 */
		private Feature() {
			this(false);
		}
		
		private Feature(boolean token) {
			this.token = token;
		}
		
		public boolean isToken() {
			return token;
		}
	}

	/**
	 * The retryable flag travels with the failure; initialize copies it into errorRetryable so
	 * callers can ask isInitErrorRetryable(). The constructors that take no flag default it to
	 * true.
	 */
	public static class LicenseManagerException extends StoredMessageException implements LicenseException {
		private final boolean retryable;
		
		public LicenseManagerException(String msg, Throwable e) {
			this(msg, e, true);
		}

		public LicenseManagerException(String msg, StoredMessage stored, Throwable e) {
			this(msg, stored, e, true);
		}

		/**
		 * Exception create by license manager. If it is retryable this should be set to true.
		 * @param msg
		 * @param e
		 * @param retryable
		 */
		public LicenseManagerException(String msg, Throwable e, boolean retryable) {
			this(msg,null, e, retryable);
		}

		/**
		 * Exception create by license manager. If it is retryable this should be set to true.
		 * @param msg
		 * @param stored
		 * @param e
		 * @param retryable
		 */
		public LicenseManagerException(String msg, StoredMessage stored, Throwable e, boolean retryable) {
			super(msg, stored, e);
			this.retryable = retryable;
		}
		
		/**
		 * If this exception is retryable then it returns true.
		 * @return true If this exception is retryable
		 */
		public boolean isRetryable() {
			return retryable;
		}
		
	}

	protected LicenseManager(String forServer) {
		servername = forServer;
	}

	protected LicenseManager() {
		// The server name is used only when ServerAccess says it is useful; otherwise it is the
		// empty string, and getLocalServerSnapshot labels its snapshot with that value.
		this(ServerAccess.INSTANCE.isServerNameUseful() ? ServerAccess.INSTANCE.getServerName() : "");
	}

	/**
	 * Holder class, so the loggers are created on first use. _user is a separate category for user
	 * registration traces, and userLog writes every message to both loggers.
	 */
	private static class LoggerHolder {
		static final Logger _instance = Logger.getLogger(LicenseManager.class);
		static final Logger _user = Logger.getLogger("com.ibm.ram.userMgmt.license");
	}

	/**
	 * Equality and hashing use the feature name and the parsed [whole, fraction] pair, not the raw
	 * version text, so two ids whose version strings parse to the same pair are equal.
	 */
	public static abstract class FeatureIdentification {
		public abstract String getFeatureName();

		public abstract int[] getSplitVersion();

		@Override
		public int hashCode() {
			return getFeatureName().hashCode() * 32 + Arrays.hashCode(getSplitVersion());
		}

		@Override
		public boolean equals(Object o) {
			// Object.equals is an identity test, so the same object returns true without comparing
			// fields.
			if (super.equals(o))
				return true;
			if (!(o instanceof FeatureIdentification))
				return false;
			FeatureIdentification ofid = (FeatureIdentification) o;
			if (UtilitiesCommon.objectsEqual(getFeatureName(), ofid.getFeatureName()) && Arrays.equals(getSplitVersion(), ofid.getSplitVersion()))
				return true;
			else
				return false;
		}

		/**
		 * Splits a version string into {whole, fraction}. With no dot the whole string is parsed,
		 * so "12" gives {12, 0}. An unparsable whole part keeps the defaults, so "abc" gives
		 * {1000, 0}. Trailing zeros after the dot are scanned off before the fraction is read.
		 */
		protected static int[] getSplitVersion(final String version) {
			int vw = 1000;
			int vf = 0;

			int decNdx = version.indexOf('.');
			if (decNdx == -1) {
				try {
					vw = Integer.parseInt(version);
				} catch (NumberFormatException e) {
					// use defaults.
				}
			} else {
				try {
					vw = Integer.parseInt(version.substring(0, decNdx));
					// version=="x.0" is saved as fractional=0
					// version=="x.a3" fails and has fractional=0.
					int trail0 = version.length();
					while (--trail0 > decNdx && version.charAt(trail0) == '0')
						;
					if (trail0 > decNdx + 1)
						vf = Integer.parseInt(version.substring(decNdx + 1, trail0));
				} catch (NumberFormatException e) {
					// use defaults.
				}
			}
			return new int[] { vw, vf };
		}

		/**
		 * Compares the whole parts first and the fractions only on a tie, returning -1, 0 or 1.
		 * For example {6, 9} against {7, 0} gives -1, and {7, 5} against {7, 2} gives 1.
		 */
		protected static int compareVersion(final int[] o1, final int[] o2) {
			if (o1[0] < o2[0])
				return -1;
			if (o1[0] == o2[0]) {
				return o1[1] < o2[1] ? -1 : o1[1] == o2[1] ? 0 : 1;
			} else
				return 1;
		}
	}

	/**
	 * This identifies a feature and version.
	 *
	 */
	public static final class FeatureId extends FeatureIdentification {
		private final String featureName;
		private final String featureVersion;
		private final int[] splitVersion;

		public FeatureId(String featureName, String featureVersion) {
			this.featureName = featureName;
			this.featureVersion = featureVersion;
			// Parsed once here, so getSplitVersion, equals and hashCode never parse the text
			// again.
			splitVersion = getSplitVersion(featureVersion);
		}

		/**
		 * Parses the argument the same way and compares this id's version against it; a positive
		 * result means this id's version is the higher one.
		 */
		public int compareVersion(String version) {
			int[] splitVersion = getSplitVersion(version);
			return compareVersion(this.splitVersion, splitVersion);
		}

		@Override
		public int[] getSplitVersion() {
			return splitVersion;
		}

		@Override
		public String getFeatureName() {
			return featureName;
		}

		public String getFeatureVersion() {
			return featureVersion;
		}

		/**
		 * Get the whole number part of the feature version.
		 * 
		 * @return The whole part.
		 */
		public int getVersionWhole() {
			return splitVersion[0];
		}

		/**
		 * Get the fractional part of the feature version.
		 * 
		 * @return The fractional part.
		 */
		public int getVersionFraction() {
			return splitVersion[1];
		}

		public String getFeatureDisplayName() {
			// Looks up "LicenseManager.feature." plus the feature name in the session locale, and
			// falls back to the raw feature name when no text exists.
			return CommonMessages.getStringWithDefault("LicenseManager.feature." + getFeatureName(), getFeatureName(), SessionHandler.getSessionHandler().getLocale());
		}

		public StoredMessage.Message getFeatureDisplayNameStored(StoredMessage stm) {
			// Stored-message form of the display name, so it can be localised later. The feature
			// name is passed as the argument.
			return stm.new Message("LicenseManager.feature." + getFeatureName(), new Object[] { getFeatureName() });
		}
	}

	/**
	 * Edition to per-feature table. checkout and the log lines look up
	 * FEATURE_IDS.get(getServerEdition()).get(feature). A feature missing from the edition's table
	 * yields null, which checkout reports as feature not found. adminOnly appears in neither
	 * table.
	 */
	public static final Map<Feature, Map<Feature, FeatureId>> FEATURE_IDS = new EnumMap<Feature, Map<Feature, FeatureId>>(Feature.class);
	public static final Map<Feature, FeatureId> STANDARD_FEATURE_IDS = new EnumMap<Feature, FeatureId>(Feature.class);
	public static final Map<Feature, FeatureId> ENTERPRISE_FEATURE_IDS = new EnumMap<Feature, FeatureId>(Feature.class);
	static {
		STANDARD_FEATURE_IDS.put(Feature.standard, new FeatureId("ibmramse", "7.2"));

		// authorizedPublisherCAL is in both editions but maps to a different feature name in each.
		STANDARD_FEATURE_IDS.put(Feature.authorizedPublisherCAL, new FeatureId("ibmramseau", "7.2"));

		ENTERPRISE_FEATURE_IDS.put(Feature.enterprise, new FeatureId("ibmramee", "7.2"));
		ENTERPRISE_FEATURE_IDS.put(Feature.eeConsumerCAL, new FeatureId("ibmrameecau", "7.2"));
		ENTERPRISE_FEATURE_IDS.put(Feature.eeConsumerFloatingCAL, new FeatureId("ibmrameecf", "7.2"));
		ENTERPRISE_FEATURE_IDS.put(Feature.eePublisherFloatingCAL, new FeatureId("ibmrameepf", "7.2"));
		ENTERPRISE_FEATURE_IDS.put(Feature.authorizedPublisherCAL, new FeatureId("ibmrameepau", "7.2"));

		ENTERPRISE_FEATURE_IDS.put(Feature.eePublisherToken, new FeatureId("ibmrameepftok","7.5"));
		ENTERPRISE_FEATURE_IDS.put(Feature.eeConsumerToken, new FeatureId("ibmrameecftok", "7.5"));
		ENTERPRISE_FEATURE_IDS.put(Feature.TLSTOK, new FeatureId("TLSTOK","2.0\t"));
		
		FEATURE_IDS.put(Feature.standard, STANDARD_FEATURE_IDS);
		FEATURE_IDS.put(Feature.enterprise, ENTERPRISE_FEATURE_IDS);
	}

	/**
	 * A non-null licenseServer marks the manager as configured, and initialize then refuses
	 * different settings. The finally block in initialize clears it again after any failure.
	 */
	String licenseServer;
	Feature edition = Feature.standard;
	String repositoryId;

	/**
	 * Seconds to wait for a master's reply to a remote allocation or promotion, and for master
	 * election replies.
	 */
	private static long TIME_OUT = 10L;

    private String servername;

	protected String getServername() {
		return servername;
	}

	/**
	 * Random per-instance value mixed into priority(), so the same user usually gets different
	 * priorities on different servers and an election has a winner.
	 */
	final Integer ident = Math.abs(RANDOM.nextInt());
	/**
	 * Set when the license server value decodes as an internal license key.
	 */
	protected boolean internalLicense;

	/**
	 * Three states: null means never initialized, true means running, false means released.
	 * initialize refuses to run after false, and releaseManagerForce uses false to make a second
	 * release only clear the global reference.
	 */
	private volatile Boolean initialized;

	public static class RepositoryAlreadyInUseException extends StoredMessageException {
		public RepositoryAlreadyInUseException(String msg) {
			super(msg);
		}
	}

	public static class NoMoreLicenses extends StoredMessageException implements LicenseException {
		public NoMoreLicenses(String message, StoredMessage stored) {
			super(message, stored);
		}

		public NoMoreLicenses(String msg) {
			super(msg);
		}
	}

	/**
	 * Opaque handle from startLicenseHandling that is later passed to releaseAllLicenses; toString
	 * shows its identification.
	 */
	protected static interface LMConnectionData {
		/**
		 * Get the string used to identify your connection.
		 * 
		 * @return An identification string.
		 */
		public String getIdentification();
	}

	public boolean isInitialized() {
		// Reads the volatile field once, so the null test and the unboxing see the same value;
		// null counts as not initialized.
		Boolean init = initialized;
		return init != null ? init : false;
	}

	/**
	 * Describes the last initialize failure. It is cleared at the start of each attempt and set by
	 * every catch branch there.
	 */
	private StoredMessage initError;

	public StoredMessage getInitError() {
		return initError;
	}

	private boolean errorRetryable;
	
	public boolean isInitErrorRetryable() {
		return errorRetryable;
	}
	
	/**
	 * Volatile because toString and releaseAllLicenses() read it without holding the monitor.
	 */
	volatile LMConnectionData connectionData;

	/**
	 * Context class loaders that initialized this manager. shutdown removes the caller's loader
	 * and releases the manager only when the set becomes empty. Being a set, repeated initialize
	 * calls from one loader count once.
	 */
	private Set<ClassLoader> startedContexts = new HashSet<ClassLoader>(2);

	/**
	 * Sets up the manager once. A repeat call with the same settings only records the caller's
	 * loader, while different settings are refused. It validates the repository id and edition,
	 * decides whether the license server value is an internal key, and otherwise opens the license
	 * source. The standard edition is refused on a networked server. The connection is published
	 * before initialized turns true, then the network listener starts. Each failure is recorded in
	 * initError, and the finally block clears licenseServer so a later call starts over.
	 */
	public synchronized void initialize(String licenseServer, Feature edition, String repositoryId) throws LicenseManagerException, NoMoreLicenses,
			FeatureNotFoundException, FeatureExpiredException {
		try {
			Boolean init = initialized;
			// An explicit false means this instance was released, and a released instance is never
			// reused; callers must go through getManager or refreshLicenseManager.
			if (init != null && !init) {
				throw new IllegalStateException("LicenseManager has already been released. It cannot be initialized again.");
			}
			initError = null;
			errorRetryable = false;
			if (this.licenseServer != null) {
				if (UtilitiesCommon.objectsEqual(this.licenseServer, licenseServer) && this.edition == edition
						&& UtilitiesCommon.objectsEqual(this.repositoryId, repositoryId)) {
					// Idempotent for matching settings: the caller's loader is still recorded, so
					// a later shutdown from that loader is counted.
					startedContexts.add(Thread.currentThread().getContextClassLoader());
					if (isInitialized())
						return;
					// Matching settings on a manager that never reached initialized are reported
					// as a configuration problem instead of being retried here.
					throw new IllegalArgumentException("License manager is not configured correctly.");
				} else {
					throw new IllegalArgumentException("Cannot change the license server connection without first releasing the previous one.");
				}
			}
			if (UtilitiesCommon.isEmptyString(repositoryId))
				throw new IllegalArgumentException(CommonMessages.getString("LicenseManager.license_server_not_set_CRRAM2004E")); 
			if (UtilitiesCommon.isEmptyString(licenseServer)) {
				internalLicense = false;
			} else {
				// A non-empty value is tried as a license key for this repository; any decode
				// result other than -3 marks the manager as internally licensed.
				internalLicense = LicenseKey.decodeKey(licenseServer, repositoryId,"", DecodeKeyKind.validate) != -3;
			}
			startedContexts.add(Thread.currentThread().getContextClassLoader());
			this.repositoryId = repositoryId;
			if (edition == null)
				throw new IllegalArgumentException(CommonMessages.getString("LicenseManager.license_type_not_set_CRRAM2005E")); 
			// Only the two editions that key FEATURE_IDS are accepted; any other Feature value
			// would have no feature table.
			if (edition != Feature.enterprise && edition != Feature.standard) {
				throw new IllegalArgumentException(MessageFormat.format(CommonMessages.getString("LicenseManager.invalidEdition"),edition));
			}
			this.licenseServer = licenseServer;
			this.edition = edition;

			// Internal keys need no connection: no startLicenseHandling, no connectionData and no
			// network listener.
			if (internalLicense) {
			    initialized = true;
				return;
			}
			LMConnectionData cd = startLicenseHandling();
			// The standard edition may not run with a notification manager attached, so the
			// licenses just opened are released, the connection is shut down, and NoMoreLicenses
			// is thrown.
			if (edition == Feature.standard && isNetworked()) {
				releaseAllLicenses(cd, true);
				shuttingdown();
				throw new NoMoreLicenses(CommonMessages.getString("LicenseManager.nostandardreuse_CRRAM2007E"),
						new StoredMessage(CommonMessages.class).addMessage("LicenseManager.nostandardreuse", new Object[0]).getStoredMessage());
			}
			// connectionData is set before initialized, so a thread that sees initialized as true
			// also finds the connection.
			connectionData = cd;
			initialized = true;
			// Registers the request listener and starts master election for any users who
			// registered before initialization.
			initNetwork();
		}
		catch (LicenseManagerException e) {
			// Only this exception type carries a retry hint; every other failure leaves
			// errorRetryable at the false set above.
			errorRetryable = e.isRetryable();
			initError = new StoredMessage().addMessage("", new Object[] { e.getMessage() }).getStoredMessage();
			throw e;
		} catch (FeatureNotFoundException e) {
			initError = e.getStored();
			throw e;
		} catch (FeatureExpiredException e) {
			initError = e.getStored();
			throw e;
		} catch (RuntimeException e) {
			initError = new StoredMessage().addMessage("", new Object[] { e.getMessage() }).getStoredMessage();
			throw e;
		} finally {
			// Any recorded error unsets licenseServer, so the next initialize is not taken as a
			// repeat of the failed settings and rejected.
			if (initError != null) {
				this.licenseServer = null;
			}
		}
	}

	public Feature getServerEdition() {
		return edition;
	}

	public String getLicenseServer() {
		// Throws IllegalStateException unless initialize has completed and the manager has not
		// been released.
		verifyInitialized();
		return licenseServer;
	}

	/**
	 * Subclass hook that opens the license source. It is called from initialize and from
	 * createTestManager, and the handle it returns must later be passed to releaseAllLicenses.
	 */
	protected abstract LMConnectionData startLicenseHandling() throws LicenseManagerException;

	public synchronized void shutdown() {
		// Each context class loader that called initialize must call shutdown; only the last one
		// triggers a release, and that release installs no replacement.
		startedContexts.remove(Thread.currentThread().getContextClassLoader());
		if (startedContexts.isEmpty())
			releaseManagerForce(false);
	}

	/**
	 * Returns this manager when the settings match and it is initialized. Otherwise a used manager
	 * is released with a replacement installed, and whatever getManager then returns is
	 * initialized with the new settings. Callers must keep using the returned manager, not this
	 * one.
	 */
	public synchronized LicenseManager refreshLicenseManager(String licenseServer, Feature edition, String repositoryId) throws LicenseManagerException,
			NoMoreLicenses, FeatureNotFoundException, FeatureExpiredException {
		if (UtilitiesCommon.objectsEqual(this.licenseServer, licenseServer) && this.edition == edition && UtilitiesCommon.objectsEqual(this.repositoryId, repositoryId) && isInitialized())
			return this;
		// A never-initialized manager (null) is not released; getManager may then return this same
		// instance, and it is initialized in place.
		if (initialized != null) {
			releaseManagerForce(true);
		}
		LicenseManager manager = getManager();
		manager.initialize(licenseServer, edition, repositoryId);
		return manager;
	}

	/**
	 * Releases this manager. A second call on an already released instance only clears the global
	 * reference if it still points here. Otherwise it marks itself released, tells other servers
	 * through ServerDown, drops the listener, releases the connection's licenses and shuts down.
	 * With createNew a fresh manager inherits the loaders and user entries. The catch path
	 * performs the same replacement before rethrowing, so the global reference moves on even when
	 * releasing fails.
	 */
	synchronized void releaseManagerForce(boolean createNew) {
		if (initialized != null && !initialized) {
			instance.compareAndSet(this, null);
			return;
		}
		// Captured before nmgr is nulled, so the replacement can be attached to the same
		// notification manager.
		NotificationManager networkedMgr = nmgr;
		try {
			// Set first, so concurrent callers of isInitialized stop using this manager while the
			// release runs.
			initialized = false;
			if (listener != null) {
				nmgr.broadcast(REQUEST_MSG_ID, new ServerDown(), null, "...foreignServers...");
				nmgr.removeListener(listener);
				nmgr = null;
				listener = null;
			}

			// Taken and nulled before releasing, so releaseAllLicenses() and toString no longer
			// see the old connection.
			LMConnectionData cd = connectionData;
			connectionData = null;
			if (cd != null) {
				releaseAllLicenses(cd, true);
			}
		} catch (Throwable e) {
			shuttingdown();
			if (createNew) {
				LicenseManager nlm = createManager();
				nlm.startedContexts.addAll(startedContexts);
				// The same UserEntry objects are moved, not copied, so locks, counts and
				// master/slave links carry over; the features map is emptied without calling
				// checkin on each license.
				for (Map.Entry<String, UserEntry> ueEntry : userToLicenses.entrySet()) {
					UserEntry ue = ueEntry.getValue();
					ue.features.clear(); // ensure enabled after recreate.
					nlm.userToLicenses.put(ueEntry.getKey(), ue);
				}
				// Installed only if this is still the global instance; if another thread already
				// replaced it, the new manager is not used.
				if (instance.compareAndSet(this, nlm)) {
					if (networkedMgr != null) {
						nlm.initForNetworked(networkedMgr);
					}
				}
			} else
				instance.compareAndSet(this, null);
			throw e;
		}

		shuttingdown();
		if (createNew) {
			LicenseManager nlm = createManager();
			nlm.startedContexts.addAll(startedContexts);
			for (Map.Entry<String, UserEntry> ueEntry : userToLicenses.entrySet()) {
				UserEntry ue = ueEntry.getValue();
				ue.features.clear(); // ensure enabled after recreate.
				nlm.userToLicenses.put(ueEntry.getKey(), ue);
			}
			if (instance.compareAndSet(this, nlm)) {
				if (networkedMgr != null) {
					nlm.initForNetworked(networkedMgr);
				}
			}
		} else
			instance.compareAndSet(this, null);
	}

	/**
	 * Non-forced release of every license held through the current connection; it does nothing
	 * once connectionData has been nulled.
	 */
	void releaseAllLicenses() {
		if (connectionData != null)
			releaseAllLicenses(connectionData, false);
	}

	/**
	 * Subclass hook that returns licenses held through a connection; the release and
	 * standard-edition refusal paths pass force true.
	 */
	protected abstract void releaseAllLicenses(LMConnectionData data, boolean force);

	/**
	 * Shutting down this license manager. NOT for individual users.
	 */
	protected abstract void shuttingdown();

	protected abstract boolean isShutdown();

	/**
	 * Updated after each successful checkout, so the warning logged after a failure reports the
	 * time since the last success.
	 */
	protected long timeLastLicenseCheckout = System.currentTimeMillis();
	/**
	 * Checkouts slower than this many milliseconds are logged at WARN and faster ones at INFO; for
	 * example 700 ms gives a warning.
	 */
	protected static final long MAX_LICENSE_CHECKOUT_CHECKIN_TIME = 500L;

	/**
	 * Cached failure for a feature: it replays the same kind of exception with the original
	 * message and stored text until NOT_FOUND_TIMEOUT passes, measured from the moment it was
	 * built.
	 */
	private static class NotFoundMarker {
	    public final long time = System.currentTimeMillis();

	    private final String msg;
	    private final StoredMessage stored;
	    private final boolean featureNotFound;

        private NotFoundMarker(String msg, StoredMessage stored, boolean featureNotFound) {
            this.msg = msg;
            this.stored = stored;
            this.featureNotFound = featureNotFound;
        }
        
        public NotFoundMarker(FeatureNotFoundException exception) {
            this(exception.getLocalizedMessage(), exception.getStored(), true);
        }
        
        public NotFoundMarker(FeatureExpiredException exception) {
            this(exception.getLocalizedMessage(), exception.getStored(), false);
        }
        
        public void throwException() throws FeatureNotFoundException, FeatureExpiredException {
            if (featureNotFound) {
                throw new FeatureNotFoundException(msg, stored);
            } else {
                throw new FeatureExpiredException(msg, stored);
            }
        }
	}

	/**
	 * 1 × 60 × 60 × 1000 = 3,600,000 ms.
	 */
	private static final long NOT_FOUND_TIMEOUT = 1 * 60 * 60 * 1000; // an hour.
	/**
	 * Map of feature to marker when not found.
	 */
	private Map<Feature,NotFoundMarker> notFoundFeatures = new EnumMap<Feature, NotFoundMarker>(Feature.class);

	/**
	 * Synchronized, so at most one checkout per manager runs at a time. An empty license server
	 * reports feature not found, and a shut-down source raises IllegalStateException. A cached
	 * failure younger than an hour is replayed without calling primCheckout. A feature missing
	 * from the edition's table is cached as not found. Otherwise primCheckout is timed and its
	 * duration logged.
	 */
	protected synchronized LMLicense checkout(Feature feature, int licenseCount, boolean requiredAtRegistration, String userid) throws LicenseManagerException, NoMoreLicenses, FeatureNotFoundException, FeatureExpiredException {
	    if (UtilitiesCommon.isEmptyString(licenseServer)) { // shouldn't happen unless shutdown closes things down.
	        // throwNoFeatures also records a not-found marker, so later calls fail from the cache
	        // for an hour.
	        throwNoFeatures(FEATURE_IDS.get(getServerEdition()).get(feature), feature);
	    }
		if (isShutdown())
			throw new IllegalStateException("License manager has been closed. Try again to see if it has been recycled.");
	    NotFoundMarker nfm = notFoundFeatures.get(feature);
	    if (nfm != null) {
	        // A marker 30 minutes old is replayed; one 61 minutes old (3,660,000 > 3,600,000 ms)
	        // is removed, and the checkout is attempted again.
	        if (System.currentTimeMillis() - nfm.time > NOT_FOUND_TIMEOUT) {
	            notFoundFeatures.remove(feature);
	        } else {
	            nfm.throwException();
	        }
	    }
        FeatureId featureId = FEATURE_IDS.get(getServerEdition()).get(feature);
		if (featureId == null) {
			StoredMessage stm = new StoredMessage(CommonMessages.class);
			stm.addMessage("LicenseManager.featurenotfound_CRRAM2002E", new Object[] { feature.toString() });
			FeatureNotFoundException nfe = new FeatureNotFoundException(MessageFormat.format(CommonMessages.getString("LicenseManager.featurenotfound_CRRAM2002E"),feature.toString()), stm);
			// Cached before throwing, so repeated requests for a feature this edition lacks stop
			// at the marker check for the next hour.
			notFoundFeatures.put(feature,new NotFoundMarker(nfe));
			throw nfe;
		}
		//store the current time to use to measure elapsed time
		long current_time = System.currentTimeMillis();
		try {
			LMLicense license = primCheckout(featureId, feature, licenseCount, requiredAtRegistration, userid);
			//license checkout was successful so store the checkout performance data into the data model
			//record the time from before the checkout
			long after_time = System.currentTimeMillis();
			// Elapsed wall time of primCheckout alone; the negative-cache and table checks above
			// are not included.
			long total_checkout_time = after_time - current_time;
			timeLastLicenseCheckout = after_time;

			if(total_checkout_time > MAX_LICENSE_CHECKOUT_CHECKIN_TIME) {
				if(LoggerHolder._instance.isEnabledFor(Level.WARN)) {
					LoggerHolder._instance.warn("license checkout took longer than " + MAX_LICENSE_CHECKOUT_CHECKIN_TIME + " millisecs. Elapsed time = " + total_checkout_time + " millisecs");
				}
			}
			else {
				if(LoggerHolder._instance.isEnabledFor(Level.INFO)) {
					LoggerHolder._instance.info("license checkout elapsed time = " + total_checkout_time + " millisecs");
				}
			}
			return license;
		}
		catch(LicenseManagerException e) {
			//something bad happened to the license checkout so record this for debugging purposes
			if(LoggerHolder._instance.isEnabledFor(Level.WARN)) {
				// Integer division, so a 90,500 ms gap is logged as 90 secs, along with the time
				// of the last successful checkout.
				LoggerHolder._instance.warn("Time since last license checkout is " + (current_time - timeLastLicenseCheckout)/1000 + " secs. " +
						" The last checkout occurred at " + RAMDateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG).format(new Date(timeLastLicenseCheckout)));
			}
			//rethrow the exception after logging performance issues
			throw e;
		}
	}

	protected abstract LMLicense primCheckout(FeatureId featureId, Feature feature, int licenseCount, boolean requiredAtRegistration, String userid) throws LicenseManagerException, NoMoreLicenses,
			FeatureNotFoundException, FeatureExpiredException;

    /**
     * Lets a subclass clear the negative cache as soon as it learns a feature is available,
     * without waiting out the hour.
     */
    protected synchronized void featureNowFound(Feature feature) {
	    notFoundFeatures.remove(feature);
	}
	
	/**
	 * Builds both a stored message for later localisation and text formatted in the session
	 * locale. Unlike throwNoFeatures it records no marker, so the next request tries the license
	 * source again.
	 */
	protected void throwMaxUsers(FeatureId featureId) throws NoMoreLicenses {
		StoredMessage stm = new StoredMessage(CommonMessages.class);
		stm.addMessage("LicenseManager.nomorelicenses_CRRAM2001E", new Object[] { featureId.getFeatureDisplayNameStored(stm) });
		throw new NoMoreLicenses(MessageFormat.format(CommonMessages.getString("LicenseManager.nomorelicenses_CRRAM2001E"),featureId.getFeatureDisplayName()), stm);
	}

	/**
	 * Records a marker only when a feature is given; with null it only throws.
	 */
	protected void throwNoFeatures(FeatureId featureId, Feature feature) throws FeatureNotFoundException {
		StoredMessage stm = new StoredMessage(CommonMessages.class);
		stm.addMessage("LicenseManager.featurenotfound_CRRAM2002E", new Object[] { featureId.getFeatureDisplayNameStored(stm) });
		FeatureNotFoundException nfe = new FeatureNotFoundException(MessageFormat.format(CommonMessages.getString("LicenseManager.featurenotfound_CRRAM2002E"),featureId.getFeatureDisplayName()), stm);
		if (feature != null)
			notFoundFeatures.put(feature, new NotFoundMarker(nfe));
		throw nfe;
	}

	/**
	 * Always records a marker, so an expired feature is refused from the cache for the next hour.
	 */
	protected void throwFeatureExpired(FeatureId featureId, Feature feature) throws FeatureExpiredException {
		StoredMessage stm = new StoredMessage(CommonMessages.class);
		stm.addMessage("LicenseManager.featureExpired_CRRAM2003E", new Object[] { featureId.getFeatureDisplayNameStored(stm) });
		FeatureExpiredException fee = new FeatureExpiredException(MessageFormat.format(CommonMessages.getString("LicenseManager.featureExpired_CRRAM2003E"),featureId.getFeatureDisplayName()), stm);
		notFoundFeatures.put(feature, new NotFoundMarker(fee));
		throw fee;
	}

	@Override
	public String toString() {
		// Read before the state check so the identification comes from one snapshot of the
		// volatile field.
		LMConnectionData cd = connectionData;
		if (!isInitialized())
			return super.toString() + " Not connected.";
		if (internalLicense)
			return super.toString() + " Internal license.";
		return super.toString() + ' ' + cd.getIdentification();
	}

	private void verifyInitialized() {
		if (!isInitialized())
			throw new IllegalStateException("License manager is not initialized.");
	}
	
	public abstract int getAvailableLicenses(Feature feature) throws LicenseManagerException, FeatureNotFoundException;

	public abstract int getInuseLicenses(Feature feature) throws LicenseManagerException, FeatureNotFoundException;

	/**
	 * One checked-out license. checkin is idempotent: checkedIn is set only after primCheckin
	 * returns, so if primCheckin throws, a later checkin tries again.
	 */
	protected abstract static class LMLicense {
		private final boolean requiredAtRegistration;
		private final int count;

		public LMLicense(int count, boolean requiredAtRegistration) {
			this.count = count;
			this.requiredAtRegistration = false;
		}

		public boolean isRequiredAtRegistration() {
			return requiredAtRegistration;
		}

		public int getCount() {
			return count;
		}

		/**
		 * Final, so subclasses hook primCheckin instead and cannot bypass the once-only guard.
		 */
		public final void checkin(String userid) {
			if (isCheckedIn())
				return;
			primCheckin(userid);
			checkedIn = true;
		}

		protected abstract void primCheckin(String userid);

		private boolean checkedIn = false;

		public boolean isCheckedIn() {
			return checkedIn;
		}
	}

	/**
	 * License backed by an internal key; nothing is held by a license source, so checkin has
	 * nothing to return.
	 */
	protected class InternalLicense extends LMLicense {
		public InternalLicense(int count, boolean requiredAtRegistration) {
			super(count, requiredAtRegistration);
		}

		@Override
		protected void primCheckin(String userid) {
		}

	}

	/**
	 * Placeholder on a slave for a license the master holds. Local checkin does nothing,
	 * MasterLicenses keeps existing placeholders instead of replacing them, and snapshots label it
	 * "remote".
	 */
	class RemoteLicense extends LMLicense {

		public RemoteLicense() {
			super(1, false);
		}

		@Override
		protected void primCheckin(String userid) {
		}

	}

	/**
	 * Per-user state guarded by lock. inuseCount is the number of local registrations (1 from
	 * registerUser, 0 for an entry made only by an election). features holds real licenses or
	 * RemoteLicense placeholders. master names the server this one defers to, and slavesStatus
	 * with slaves records the servers that defer to this one.
	 */
	static final class UserEntry {
		public ReentrantLock lock = new ReentrantLock();
		public volatile int inuseCount = 1;

		public ConcurrentMap<Feature, LMLicense> features = new ConcurrentHashMap<Feature, LMLicense>(2, 0.75f, 2);
		/**
		 * The server we slave to. Null if master.
		 */
		public String master;
		/**
		 * Starts as the shared immutable empty map and is swapped for a HashMap on the first
		 * slave; other code resets it to the empty map instead of clearing it.
		 */
		public Map<String, Boolean> slavesStatus = Collections.emptyMap();
		public String[] slaves;

		/**
		 * The slaves array is rebuilt only when a slave is added, because a status change keeps
		 * the same keys. Adding B to {A} gives [A, B], while marking A inactive keeps the array.
		 */
		public void setSlaveStatus(String slave, boolean active) {
			if (slavesStatus.isEmpty())
				slavesStatus = new HashMap<String, Boolean>(2);
			if (slavesStatus.put(slave, active) == null) {
				slaves = slavesStatus.keySet().toArray(new String[slavesStatus.size()]);
			}
		}
	}

	/**
	 * Concurrent so lookups need no lock; each entry's own lock guards its fields, and putIfAbsent
	 * decides which of two racing creations wins.
	 */
	ConcurrentMap<String, UserEntry> userToLicenses = new ConcurrentHashMap<String, UserEntry>(1000);
	/**
	 * Maps a session id to the userid registered for it; setUseridForSession maintains it and
	 * deregisterAllUsers empties it.
	 */
	ConcurrentMap<String, String> sessionWarIdToUserid = new ConcurrentHashMap<String, String>(1000);

	/**
	 * Returned for every user when an internal license is in force.
	 */
	private static final Set<Feature> INTERNAL_ALLOCATED = Collections.unmodifiableSet(EnumSet.allOf(Feature.class));

	/**
	 * Register a user because they access the war server connecting to the particular repository.
	 * 
	 * @param userid
	 */
	public int registerUser(String userid) {
	    // Registration is allowed before initialize (initialized is null) but throws once the
	    // manager has been released.
	    if (initialized != null)
	        verifyInitialized();
		UserEntry userEntry = userToLicenses.get(userid);
		if (userEntry == null) {
			UserEntry nentry = new UserEntry();
			// Locked before publishing, so other threads that find the new entry block until it is
			// ready.
			nentry.lock.lock();
			try {
				if ((userEntry = userToLicenses.putIfAbsent(userid, nentry)) == null) {
					if (isUserLogging())
						userLog("Registering a user locally for user " + userid);
					if (isInitialized() && isNetworked()) {
						// A new user on a networked, initialized manager starts an election to
						// learn whether another server already masters this user.
						broadcastMasterRequest(userid, nentry);
					}
					return nentry.inuseCount;
				}
			} finally {
				nentry.lock.unlock();
			}
		} else if (isInitialized() && isNetworked() && userEntry.master == null) {
			broadcastMasterRequest(userid, userEntry);
		}
		userEntry.lock.lock();
		try {
			// An entry kept alive by a master or slave link counts as live even at count 0; a
			// slave entry made by an election moves from 0 to 1 here.
			if (userEntry.inuseCount > 0 || userEntry.master != null || !userEntry.slavesStatus.isEmpty()) {
				if (isUserLogging())
					userLog("Registering user " + userid + " new nesting count " + (userEntry.inuseCount + 1));
				return ++userEntry.inuseCount;
			}
			if (isUserLogging())
				userLog("Deregistering an apparently dead user " + userid + " to allow a valid re-register.");
			// A count of 0 with no links means the entry is stale; it is removed with its licenses
			// returned, so the retry below creates a fresh entry.
			deregisterUserEntry(userid, userEntry);
		} finally {
			userEntry.lock.unlock();
		}
		// Recursion ends once an entry is live or newly created.
		return registerUser(userid); // try again.
	}

	private boolean isUserLogging() {
		if (LoggerHolder._instance.isDebugEnabled() || LoggerHolder._user.isInfoEnabled())
			return true;
		return false;
	}

	private void userLog(String msg) {
		LoggerHolder._instance.debug(msg);
		LoggerHolder._user.info(msg);
	}

	/**
	 * Returns the remaining nesting count, or 0 when the user is unknown.
	 */
	public int deregisterUser(String userid) {
		UserEntry userEntry = userToLicenses.get(userid);
		if (userEntry != null)
			return deregisterUserEntry(userid, userEntry);
		return 0;
	}

	/**
	 * Decrements a user's registration. An independent master with no active slave removes the
	 * entry and returns all licenses at zero, and tells any slaves to deregister; above zero it
	 * still returns and clears its licenses, so later allocations check out again. A master with
	 * active slaves always returns its licenses and tells the slaves. A slave only decrements and
	 * reports SlaveInactive to its master.
	 */
	private int deregisterUserEntry(String userid, UserEntry userEntry) {
		userEntry.lock.lock();
		try {
			if (userEntry.master == null) {
				if (!userEntry.slavesStatus.containsValue(true)) {

					if (--userEntry.inuseCount <= 0) {
						if (isUserLogging())
							userLog("Deregister a user locally for user " + userid);
						// Two-argument remove, so an entry that replaced this one in the map is
						// left alone.
						userToLicenses.remove(userid, userEntry);
						// Clamped to zero, so a count driven below zero is never returned or
						// reused.
						userEntry.inuseCount = 0;
						for (LMLicense license : userEntry.features.values())
							license.checkin(userid);
						if (!userEntry.slavesStatus.isEmpty())
							nmgr.broadcast(REQUEST_MSG_ID, new MasterLicenses(userid), null, userEntry.slaves);
					} else {
						for (LMLicense license : userEntry.features.values())
							license.checkin(userid);
						userEntry.features.clear();
						if (isNetworked())
							nmgr.broadcast(REQUEST_MSG_ID, new MasterLicenses(userid), null, userEntry.slaves);
					}
				} else {
					if (LoggerHolder._instance.isDebugEnabled())
						LoggerHolder._instance.debug("Deregister user request but has slaves to user " + userid);
					userLog("Deregister user request but has slaves to user " + userid);
					if (--userEntry.inuseCount <= 0) {
						userToLicenses.remove(userid, userEntry);
						userEntry.inuseCount = 0;
					}
					for (LMLicense license : userEntry.features.values())
						license.checkin(userid);
					userEntry.features.clear();
					nmgr.broadcast(REQUEST_MSG_ID, new MasterLicenses(userid), null, userEntry.slaves);
				}
			} else {
				if (LoggerHolder._instance.isDebugEnabled())
					LoggerHolder._instance.debug("Deregister user remote to user " + userid);
				userLog("Deregister user remote to user " + userid);
				if (--userEntry.inuseCount <= 0) {
					userToLicenses.remove(userid, userEntry);
					userEntry.inuseCount = 0;
				}
				// The RemoteLicense placeholders stay in place; the master decides what to do with
				// the user.
				nmgr.broadcast(REQUEST_MSG_ID, new SlaveInactive(userid), null, userEntry.master);
			}
			// Read while still holding the lock, so the value matches the decrement just made.
			return userEntry.inuseCount;
		} finally {
			userEntry.lock.unlock();
		}
	}

	public String getUseridForSession(String sessionWARId) {
		return sessionWarIdToUserid.get(sessionWARId);
	}

	/**
	 * An empty session id is ignored and returns null. A null userid removes the mapping. Either
	 * way the previous userid is returned.
	 */
	public String setUseridForSession(String sessionWARId, String userid) {
		if (UtilitiesCommon.isEmptyString(sessionWARId))
			return null;
		if (userid == null) {
			String old = sessionWarIdToUserid.remove(sessionWARId);
			if (isUserLogging())
				userLog("Removing sessionWARId " + sessionWARId + " had userid " + old);
			return old;
		}
		String old = sessionWarIdToUserid.put(sessionWARId, userid);
		if (isUserLogging()) {
			if (old != null)
				userLog("SessionWARId " + sessionWARId + " has userid " + userid + " set into it replacing userid " + old);
			else
				userLog("SessionWARId " + sessionWARId + " has userid " + userid + " set into it.");
		}
		return old;
	}

	/**
	 * Only reports whether the feature is in the user's map, which on a slave includes
	 * RemoteLicense placeholders.
	 */
	public boolean isLicenseAllocated(String userid, Feature feature) {
		verifyInitialized();
		if (internalLicense)
			return true; // All are allocated.
		UserEntry userEntry = userToLicenses.get(userid);
		if (userEntry != null)
			return userEntry.features.containsKey(feature);
		return false;
	}

	public Set<Feature> getAllocatedLicenses(String userid) {
		verifyInitialized();
		if (internalLicense)
			return INTERNAL_ALLOCATED;
		UserEntry userEntry = userToLicenses.get(userid);
		if (userEntry != null) {
			Set<Feature> features = userEntry.features.keySet();
			// Returns a copy that later changes do not affect. EnumSet.copyOf throws on an empty
			// collection that is not an EnumSet, so the empty case is handled separately.
			return features.isEmpty() ? Collections.<Feature> emptySet() : EnumSet.copyOf(features);
		}
		return Collections.emptySet();
	}

	public boolean isUserRegistered(String userid) {
		verifyInitialized();
		UserEntry ue = userToLicenses.get(userid);
		if (ue == null)
			return false;
		// A slave-only entry with count 0 counts as unregistered even though it stays in the map.
		if (ue.inuseCount > 0)
			return true;
		return false;
	}

	/**
	 * Allocate a license for the specified user and feature.
	 * If the feature license was already allocated this method simply returns with the user can continue to use the particular feature's functionality.
	 * @param userid
	 * @param feature
	 * @param requiredAtRegistration
	 *            If this license is required just for registering only (ie no action needed in UI)
	 * @throws LicenseManagerException
	 * @throws NoMoreLicenses
	 * @throws FeatureNotFoundException
	 * @throws FeatureExpiredException
	 */
	public Allocated allocateLicense(final String userid, Feature feature, boolean requiredAtRegistration) throws LicenseManagerException, NoMoreLicenses, FeatureNotFoundException, FeatureExpiredException {
		// Throws if the manager is not initialized; an internal license then answers wasAllocated
		// without touching user state.
		verifyInitialized();
		if (internalLicense) {
			return Allocated.wasAllocated;
		}
		UserEntry userEntry = userToLicenses.get(userid);
		if (userEntry != null) {
			// The user lock is held through the checkout and through any remote wait, so
			// concurrent allocations for one user run one at a time.
			userEntry.lock.lock();
			try {
				if (userEntry.inuseCount <= 0)
					return Allocated.notRegistered;
				if (userEntry.features.containsKey(feature))
					return Allocated.wasAllocated;
				if (userEntry.master == null) {
					// If checkout throws, nothing is stored and the exception reaches the caller.
					userEntry.features.put(feature, checkout(feature, 1, requiredAtRegistration, userid));
					if (isUserLogging())
						userLog("Allocate locally to user " + userid + " for license " + LicenseManager.FEATURE_IDS.get(getServerEdition()).get(feature).getFeatureDisplayName());
					if (!userEntry.slavesStatus.isEmpty()) {
						if (LoggerHolder._instance.isDebugEnabled())
							LoggerHolder._instance.debug("Allocate license master, tell slaves to user " + userid);
						// Masters push their full feature set so every slave's placeholders match.
						broadcastMasterLicenses(userid, userEntry);
					}
					return Allocated.allocated;
				} else {
					if (LoggerHolder._instance.isDebugEnabled())
						LoggerHolder._instance.debug("Allocate request to remote server " + userEntry.master + " for user " + userid + " for license " + LicenseManager.FEATURE_IDS.get(getServerEdition()).get(feature).getFeatureDisplayName());
					try {
						SlaveAllocationResponse response;
						// Asks the master to allocate and waits up to TIME_OUT seconds. The slave
						// adds no placeholder here; the master's MasterLicenses broadcast adds it.
						// Only the first reply element is used, because a single feature is
						// requested.
						response = nmgr.send(REQUEST_MSG_ID, new SlaveNeedLicense(userid, feature),
								new NotificationManager.Send<SlaveAllocationResponse, List<SlaveAllocationResponse>>() {

									@Override
									protected SlaveAllocationResponse doMessageReceived(String fromServerID, String returnMsgID, List<SlaveAllocationResponse> data, boolean local) {
										if (!data.isEmpty())
											return data.get(0);
										return null;
									}
								}, TIME_OUT, TimeUnit.SECONDS, userEntry.master);
						// No reply data counts as allocated; otherwise getResponse returns the
						// master's result or rethrows its license exception here.
						if (response == null)
							return Allocated.allocated;
						return response.getResponse();
					} catch (InterruptedException e) {
						throw new RuntimeException(e);
					} catch (TimeoutException e) {
						// Interruption, timeout and send failures reach callers as unchecked
						// RuntimeExceptions.
						throw new RuntimeException("Time out on request for license. Server not responding.");
					} catch (ExecutionException e) {
						throw new RuntimeException(e.getCause());
					}
				}
			} finally {
				userEntry.lock.unlock();
			}
		}
		return Allocated.notRegistered;
	}

	/**
	 * De-allocate the specified license.
	 * 
	 * @param userid
	 * @param feature
	 */
	public void deallocateLicense(String userid, Feature feature) {
		// Unlike allocateLicense, this does not check that the manager is initialized.
		if (internalLicense)
			return;
		UserEntry userEntry = userToLicenses.get(userid);
		if (userEntry != null) {
			userEntry.lock.lock();
			try {
				if (userEntry.inuseCount <= 0)
					return;
				// Only an independent user (no master, no slaves) gives a license back here; on a
				// master with slaves or on a slave the license stays until deregistration.
				if (userEntry.master == null && userEntry.slavesStatus.isEmpty()) {
					LMLicense license = userEntry.features.remove(feature);
					if (license != null) {
						license.checkin(userid);
						if (isUserLogging())
							userLog("Deallocated license locally for user " + userid + " for " + LicenseManager.FEATURE_IDS.get(getServerEdition()).get(feature).getFeatureDisplayName());
					}
				}
			} finally {
				userEntry.lock.unlock();
			}
			return;
		}
	}

	/**
	 * Promote a pre-existing "consumer" (eeConsumerToken or eeConsumerFloatingCAL)
	 * license to be a "publisher" (eePublisherToken or eePublisherFloatingCAL)
	 * license. The "fromFeature" is de-allocated.
	 *
	 * @param userid       The userid of the owner.
	 * @param fromFeature The feature being promoted from. It should always be a consumer license.
	 * @param toFeature Feature being promoted to. Should always be a publisher license.
	 * @return Returns true if successful. False if it is not registered.
	 * @throws LicenseManagerException Thrown if there is an error performing a
	 *             checkout.
	 * @throws NoMoreLicenses Thrown if there are no more licenses to allocate.
	 * @throws FeatureNotFoundException
	 * @throws FeatureExpiredException
	 */
	public boolean promoteLicense(final String userid, Feature fromFeature, Feature toFeature) throws LicenseManagerException,
			NoMoreLicenses, FeatureNotFoundException, FeatureExpiredException {
		// Throws if not initialized; an internal license reports success without changing
		// anything.
		verifyInitialized();
		if (internalLicense) {
			return true;
		}
		UserEntry userEntry = userToLicenses.get(userid);
		if (userEntry != null) {
			userEntry.lock.lock();
			boolean tokenToTokenPromotion = false;
			try {
				if (userEntry.inuseCount <= 0)
					return false;
				if (userEntry.master == null) {
					// For token-to-token promotion the old token license is returned before the
					// new checkout so both are not drawn from the pool at once; the finally block
					// checks it out again if the promotion fails.
					if (toFeature.isToken() && fromFeature.isToken()) {
						// take the from feature of the user to release its tokens so
						// the new publisher tokens do not get over allocated.
						LMLicense license = userEntry.features.remove(fromFeature);							
						if (license != null) {
							license.checkin(userid);
							tokenToTokenPromotion = true;
						}
					}
					// A user who already holds the target feature keeps that license and no second
					// checkout happens.
					if (!userEntry.features.containsKey(toFeature))
						userEntry.features.put(toFeature, checkout(toFeature, 1, false, userid));
					// In every other case the new license is obtained first, so if the checkout
					// fails the user keeps the old one.
					if (!tokenToTokenPromotion) {
						LMLicense license = userEntry.features.remove(fromFeature);											
						if (license != null) {
							license.checkin(userid);
						}
					}
					if (isUserLogging())
						userLog("Promoted locally for user " + userid + " from license "
								+ LicenseManager.FEATURE_IDS.get(getServerEdition()).get(fromFeature).getFeatureDisplayName()
								+ " to license "
								+ LicenseManager.FEATURE_IDS.get(getServerEdition()).get(toFeature).getFeatureDisplayName());
					tokenToTokenPromotion = false; // promotion succeeded, nothing to restore.
					return true;
				} else {
					try {
						// A slave asks the master to add toFeature and drop fromFeature; the
						// master drops it only if the new license was obtained.
						SlaveAllocationResponse response = nmgr.send(REQUEST_MSG_ID, new SlaveNeedPromotion(userid, fromFeature, toFeature),
								new NotificationManager.Send<SlaveAllocationResponse, List<SlaveAllocationResponse>>() {

									@Override
									protected SlaveAllocationResponse doMessageReceived(String fromServerID, String returnMsgID, List<SlaveAllocationResponse> data, boolean local) {
										if (!data.isEmpty())
											return data.get(0);
										return null;
									}
								}, TIME_OUT, TimeUnit.SECONDS, userEntry.master);
						if (response == null)
							return true;
						// Only a notRegistered answer from the master counts as failure; license
						// exceptions are rethrown by getResponse.
						return response.getResponse() != Allocated.notRegistered;
					} catch (InterruptedException e) {
						throw new RuntimeException(e);
					} catch (TimeoutException e) {
						throw new RuntimeException("Time out on request for license. Server not responding.");
					} catch (ExecutionException e) {
						throw new RuntimeException(e.getCause());
					}
				}
			} finally {
				if (tokenToTokenPromotion) { // restore it.
					// Runs only when the checkout after the token release threw, because the
					// success path resets the flag; the user gets the released feature again.
					userEntry.features.put(fromFeature, checkout(fromFeature, 1, false, userid));
				}
				userEntry.lock.unlock();
			}
		}
		return false;
	}

	/**
	 * The NotificationManager. May be null if not needed. This is a server wide feature.
	 */
	private NotificationManager nmgr;
	/**
	 * Message channel shared by every RemoteRequest and its replies between the managers of
	 * different servers.
	 */
	private static final String REQUEST_MSG_ID = "c.i.ram.lm.request";
	/**
	 * Created by initNetwork, and removed when the notification manager changes or the manager is
	 * released.
	 */
	private NotificationManager.MessageListener<RemoteRequest> listener;

	/**
	 * Moves to another notification manager: the old listener is removed first, and if already
	 * initialized the new one is wired in at once; otherwise initialize calls initNetwork later.
	 */
	synchronized void initForNetworked(NotificationManager nmgr) {
		if (nmgr == this.nmgr) // nothing has changed?
			return;
		if (listener != null) {
			this.nmgr.removeListener(listener);
			listener = null;
		}
		this.nmgr = nmgr;
		if (isInitialized()) {
			initNetwork();
		}
	}

	/**
	 * Installs one listener that runs each incoming RemoteRequest against this manager, with an
	 * effectively unlimited lifetime. It then starts an election for every user who is not already
	 * a slave. It does nothing when standalone or internally licensed.
	 */
	private synchronized void initNetwork() {
		if (nmgr == null || internalLicense)
			return;
		listener = new NotificationManager.MessageListener<RemoteRequest>(REQUEST_MSG_ID) {
			@Override
			protected boolean messageReceived(String fromServerID, String returnMsgID, RemoteRequest data, boolean local) {
				if (data != null)
					data.process(LicenseManager.this, getNotificationManager(), returnMsgID, fromServerID);
				return false;
			}
		};
		nmgr.addListener(listener, Long.MAX_VALUE, TimeUnit.SECONDS);
		for (Map.Entry<String, UserEntry> entry : userToLicenses.entrySet()) {
			UserEntry ue = entry.getValue();
			// Each entry is locked while its election starts, so the master field is read
			// consistently.
			ue.lock.lock();
			try {
				if (ue.master == null)
					broadcastMasterRequest(entry.getKey(), entry.getValue());
			} finally {
				ue.lock.unlock();
			}
		}
	}

	private boolean isNetworked() {
		if (nmgr != null)
			return true;
		return false;
	}

	/**
	 * Per-server rank for a user in the range 0 to 999, mixing the userid hash with ident. For
	 * example, if hash × 31 + ident is 123,456,789, the priority is 789.
	 */
	int priority(String userid) {
		return (Math.abs(userid.hashCode() * 31 + ident) % 1000);
	}

	/**
	 * Below every real priority, so such a reply never wins an election.
	 */
	private static final Integer NOT_ME_PRIORITY = -1;

	/**
	 * Collects replies to one WhoMyMaster broadcast and keeps the highest priority above this
	 * server's own. When listening ends, the user becomes a slave of the best server; if none
	 * outranked this one, the user becomes independent.
	 */
	private class WhoMyMasterReceive extends NotificationManager.MessageListener<Integer> {
		private final String userid;
		private int highest;
		private String highestServer;
		private String oldMaster;

		private WhoMyMasterReceive(boolean autoRemove, String userid, String oldMaster) {
			super(autoRemove);
			this.userid = userid;
			// Starting at this server's own priority means only strictly higher replies win; a tie
			// keeps this server independent.
			highest = priority(userid);
			this.oldMaster = oldMaster;
		}

		@Override
		protected synchronized boolean messageReceived(String fromServerID, String returnMsgID, Integer priority, boolean local) {
			// Synchronized because replies from several servers may arrive on different threads.
			if (priority > highest) {
				highestServer = fromServerID;
				highest = priority;
			}
			return false;
		}

		@Override
		protected void deactivated(NotificationManager notMgr, Deactivation reason) {
			switch (reason) {
			case timedout:
			// Timeout and automatic removal are handled the same way; other deactivation reasons
			// do nothing.
			case autoRemoved: {
				if (highestServer != null) {
					boolean newue = false;
					// we are becoming a slave.
					UserEntry userEntry = userToLicenses.get(userid); // pick up existing entry.
					if (userEntry == null) {
						UserEntry nentry = new UserEntry();
						// A placeholder created by an election has no local registration;
						// registerUser raises the count if a local user arrives.
						nentry.inuseCount = 0; // automatic
						nentry.lock.lock(); // we are the only holder so far
						if ((userEntry = userToLicenses.putIfAbsent(userid, nentry)) == null) { // none existed.
							newue = true;
							userEntry = nentry;
						} else {
							// Another thread published an entry first, so the unused one is
							// unlocked and the winner is used under its own lock.
							nentry.lock.unlock(); // we didn't use the entry so release the lock and grab the old entry one.
							userEntry.lock.lock();
						}
					} else {
						userEntry.lock.lock();
					}
					try {
						// both cases only set master and allow it to timeout.
						final String oldMaster = userEntry.master;
						final String master = highestServer;
						final boolean wasNewUE = newue;
						userEntry.master = highestServer;
						if (isUserLogging())
							userLog("Becoming slave to user " + userid + " on master " + highestServer);
						// Waits for the master's acknowledgement. A notRegistered reply falls
						// through to the timeout case: a placeholder created here is removed if
						// still unused and still tied to this master, while an older entry gets
						// its previous master back. License exceptions in the reply are ignored,
						// which counts as registered.
						NotificationManager.MessageListener<List<SlaveAllocationResponse>> ackListener = new NotificationManager.MessageListener<List<SlaveAllocationResponse>>() {

							private boolean notRegistered;

							@Override
							protected boolean messageReceived(String fromServerID, String returnMsgID, List<SlaveAllocationResponse> data, boolean local) {
								try {
									notRegistered = data != null && data.size() == 1 && data.get(0).getResponse() == Allocated.notRegistered;
								} catch (NoMoreLicenses e) {
								} catch (FeatureNotFoundException e) {
								} catch (FeatureExpiredException e) {
								} catch (LicenseManagerException e) {
								}
								return true;
							}

							@Override
							protected void deactivated(NotificationManager notMgr, Deactivation reason) {
								switch (reason) {
								case removedByMessage:
									if (!notRegistered)
										break;
								case timedout:
									UserEntry userEntry = userToLicenses.get(WhoMyMasterReceive.this.userid);
									if (userEntry != null) {
										userEntry.lock.lock();
										try {
											if (wasNewUE) {
												if (userEntry.inuseCount <= 0 && master.equals(userEntry.master)) {
													userToLicenses.remove(WhoMyMasterReceive.this.userid);
												}
											} else if (master.equals(userEntry.master)) {
												userEntry.master = oldMaster;
											}
										} finally {
											userEntry.lock.unlock();
										}
									}
									break;
								}
							}
						};

						// A locally active user hands its own licenses back and keeps placeholders
						// for the same features, then asks the master to hold them. An inactive
						// one only reports itself inactive.
						if (userEntry.inuseCount > 0) {
							Feature[] allocatedFeatures = userEntry.features.keySet().toArray(new Feature[userEntry.features.size()]);
							for (LMLicense license : userEntry.features.values())
								license.checkin(userid);
							userEntry.features.clear();
							for (Feature feature : allocatedFeatures) {
								userEntry.features.put(feature, new RemoteLicense());
							}
							// For example, a user holding eeConsumerCAL and authorizedPublisherCAL
							// locally has both checked in, two RemoteLicense placeholders added,
							// and one request sent for both.
							nmgr.broadcast(REQUEST_MSG_ID, new SlaveNeedLicense(userid, allocatedFeatures), ackListener, TIME_OUT, TimeUnit.SECONDS, highestServer);
						} else {
							nmgr.broadcast(REQUEST_MSG_ID, new SlaveInactive(userid), ackListener, TIME_OUT, TimeUnit.SECONDS, highestServer);
						}
					} finally {
						userEntry.lock.unlock();
					}
					break;
				} else {
					UserEntry userEntry = userToLicenses.get(userid);
					if (userEntry != null) {
						userEntry.lock.lock();
						try {
							// Reference comparison with the master seen when the election began;
							// if another message changed it since, this result is stale and
							// ignored.
							if (userEntry.master == oldMaster) { // we were/are independent. Since becoming a slave.
								if (userEntry.inuseCount <= 0) {// no longer active.
									userToLicenses.remove(userid);
									// drop everything clear it all.
									for (LMLicense license : userEntry.features.values())
										license.checkin(userid);
									if (isUserLogging())
										userLog("Deregistering locally user " + userid + " due becoming independent but no longer active locally.");
									// Leaves the switch, skipping the reset of links on an entry
									// that was just dropped.
									break;
								}
								userEntry.master = null;
								userEntry.slaves = null;
								userEntry.slavesStatus = Collections.emptyMap();
							}
						} finally {
							userEntry.lock.unlock();
						}
					}
				}
			}
			}
		}
	}

	/**
	 * Election request carrying the sender's priority. A receiver that is not itself a slave for
	 * the user answers with its own priority when that is higher. Otherwise it answers
	 * NOT_ME_PRIORITY and starts its own election, because the sender outranks it. Unknown users
	 * and slaves always answer NOT_ME_PRIORITY.
	 */
	private static class WhoMyMaster implements RemoteRequest {
		private final String userid;
		private final int slavePriority;

		private WhoMyMaster(String userid, int slavePriority) {
			this.userid = userid;
			this.slavePriority = slavePriority;
		}

		@Override
		public void process(LicenseManager lm, NotificationManager nmgr, String returnMsgid, String fromServer) {
			UserEntry userEntry = lm.userToLicenses.get(userid);
			if (userEntry != null) {
				userEntry.lock.lock();
				try {
					if (userEntry.master == null) { // otherwise it is not for me
						int myPriority = lm.priority(userid);
						// For example, a sender at 300 and this server at 700 replies 700 and the
						// sender becomes a slave; a sender at 800 gets -1 and this server starts
						// its own election.
						if (slavePriority < myPriority) { // we will use our slave client.
							nmgr.broadcast(returnMsgid, myPriority, null, fromServer);
						} else {
							nmgr.broadcast(returnMsgid, NOT_ME_PRIORITY, null, fromServer);
							lm.broadcastMasterRequest(userid, userEntry);
						}
						return;
					}
				} finally {
					userEntry.lock.unlock();
				}
            }
			nmgr.broadcast(returnMsgid, NOT_ME_PRIORITY, null, fromServer);
		}

		@Override
		public String toString() {
			return super.toString() + " for " + userid + " server slave priority " + slavePriority;
		}

	}

	/**
	 * Copies the features so a message does not share a live map's key set when it is serialized;
	 * the empty case avoids EnumSet.copyOf, which throws on an empty collection that is not an
	 * EnumSet.
	 */
	private static Set<Feature> createCopy(Collection<Feature> features) {
		return !features.isEmpty() ? EnumSet.copyOf(features) : Collections.<Feature>emptySet();
	}
	
	/**
	 * Request from a slave for licenses held on the master, optionally dropping others
	 * (promotion). The master records the sender as an active slave and checks out each missing
	 * feature, collecting one response per feature. When anything changed it pushes the new set to
	 * all slaves; otherwise it sends the current set to the sender. A user unknown on the master
	 * gets a single notRegistered reply.
	 */
	private static class SlaveNeedLicense implements RemoteRequest {
		private final String userid;
		private final Set<Feature> features;
		private final Collection<Feature> removeFeatures;

		public SlaveNeedLicense(String userid, Feature... features) {
			this.userid = userid;
			// With no features the set stays immutable and empty; Collections.addAll then adds
			// nothing, so it never touches that set.
			this.features = features.length != 0 ? EnumSet.noneOf(Feature.class) : Collections.<Feature> emptySet();
			Collections.addAll(this.features, features);
			removeFeatures = Collections.emptySet();
		}

		protected SlaveNeedLicense(String userid, Collection<Feature> features, Collection<Feature> removeFeatures) {
			this.userid = userid;
			this.features = createCopy(features);
			this.removeFeatures = createCopy(removeFeatures);
		}

		@Override
		public void process(LicenseManager lm, NotificationManager nmgr, String returnMsgid, String fromServer) {
			UserEntry ue = lm.userToLicenses.get(userid);
			if (ue != null) {
				ue.lock.lock();
				try {
					// A server that is itself a slave for this user does not act as master and
					// sends no reply.
					if (ue.master == null) {
						boolean allAllocated = true;
						boolean anyChanges = false;
						// A returning slave is marked active again, and the slaves array gains it
						// if it is new.
						ue.setSlaveStatus(fromServer, true); // slave has returned.
						List<SlaveAllocationResponse> returns = returnMsgid == null ? Collections.<SlaveAllocationResponse> emptyList()
								: new ArrayList<SlaveAllocationResponse>(features.size());

						for (Feature feature : features) {
							try {
								Allocated allocated = Allocated.wasAllocated;
								if (!ue.features.containsKey(feature)) {
									ue.features.put(feature, lm.checkout(feature, 1, false, userid));
									anyChanges = true;
									allocated = Allocated.allocated;
								}
								returns.add(new SlaveAllocationAllocatedResponse(allocated));
							} catch (NoMoreLicenses e) {
								allAllocated = false;
								if (returnMsgid != null) {
									returns.add(new SlaveAllocationExceptionResponse(NoMoreLicenses.class, e.getStored()));
								}
							} catch (FeatureNotFoundException e) {
								allAllocated = false;
								if (returnMsgid != null) {
									returns.add(new SlaveAllocationExceptionResponse(FeatureNotFoundException.class, e.getStored()));
								}
							} catch (FeatureExpiredException e) {
								allAllocated = false;
								if (returnMsgid != null) {
									returns.add(new SlaveAllocationExceptionResponse(FeatureExpiredException.class, e.getStored()));
								}
							} catch (LicenseManagerException e) {
								allAllocated = false;
								if (returnMsgid != null) {
									returns.add(lm.createSlaveResponse(e));
								}
							}
						}
						// Features are dropped only when every requested one was obtained, so a
						// failed promotion keeps the old license.
						if (allAllocated && !removeFeatures.isEmpty()) {
							for (Feature removeFeature : removeFeatures) {
								LMLicense rLicense = ue.features.remove(removeFeature);
								if (rLicense != null) {
									anyChanges = true;
									rLicense.checkin(userid);
								}
							}
						}
						if (anyChanges) {
							lm.broadcastMasterLicenses(userid, ue);
						}
						if (returnMsgid != null) {
							if (!anyChanges) {
								// Sent when nothing changed, so the requester's placeholders still
								// match the master; when something changed, the broadcast above
								// already reached it.
								nmgr.broadcast(REQUEST_MSG_ID, new MasterLicenses(userid, ue.features.keySet()), null, fromServer);
							}
							// Responses follow the order of the features set; a single-feature
							// request reads element 0.
							nmgr.broadcast(returnMsgid, (Serializable) returns, null, fromServer);
						}
						if (lm.isUserLogging()) {
							StringBuilder msg = new StringBuilder(500);
							if (removeFeatures.isEmpty()) {
								msg.append("Allocated master license(s) ");
								msg.append("on behalf of the server ");
								msg.append(fromServer);
								msg.append(" for user ");
								msg.append(userid);
								msg.append(" for license(s) ");
								boolean first = true;
								for (Feature feature : features) {
									if (first)
										first = false;
									else
										msg.append(", ");
									msg.append(FEATURE_IDS.get(lm.getServerEdition()).get(feature).getFeatureDisplayName());
								}
							} else {
								msg.append("Promoted master license(s) ");
								msg.append("on behalf of the server ");
								msg.append(fromServer);
								msg.append(" for user ");
								msg.append(userid);
								msg.append(" from license(s) ");
								boolean first = true;
								for (Feature feature : removeFeatures) {
									if (first)
										first = false;
									else
										msg.append(", ");
									msg.append(FEATURE_IDS.get(lm.getServerEdition()).get(feature).getFeatureDisplayName());
								}
								msg.append(" to license(s) ");
								first = true;
								for (Feature feature : features) {
									if (first)
										first = false;
									else
										msg.append(", ");
									msg.append(FEATURE_IDS.get(lm.getServerEdition()).get(feature).getFeatureDisplayName());
								}
							}

							lm.userLog(msg.toString());
						}
					}
				} finally {
					ue.lock.unlock();
				}

			} else {
				if (returnMsgid != null) {
					// Lets the slave's acknowledgement listener roll back its move to this master.
					nmgr.broadcast(returnMsgid, (Serializable) Collections.singletonList(new SlaveAllocationAllocatedResponse(Allocated.notRegistered)), null, fromServer);
				}
			}
		}
	}

	private static class SlaveNeedPromotion extends SlaveNeedLicense {
		public SlaveNeedPromotion(String userid, Feature fromFeature, Feature toFeature) {
			// One feature to obtain and one to drop, so the master's processing both allocates and
			// promotes.
			super(userid, Collections.singleton(toFeature), Collections.singleton(fromFeature));
		}
	}

	/**
	 * Subclass hook that turns its own LicenseManagerException into a response that can cross the
	 * network.
	 */
	protected abstract SlaveAllocationResponse createSlaveResponse(LicenseManagerException e);

	/**
	 * Serialized reply to a slave. getResponse either returns an Allocated value or rethrows the
	 * master's failure on the slave. The private constructor limits subclasses to nested classes.
	 */
	protected static abstract class SlaveAllocationResponse implements Serializable {
		private SlaveAllocationResponse() {
		}

		protected abstract Allocated getResponse() throws LicenseManagerException, NoMoreLicenses, FeatureNotFoundException, FeatureExpiredException;
	}

	protected static class SlaveAllocationAllocatedResponse extends SlaveAllocationResponse {
		private final Allocated allocation;

		protected SlaveAllocationAllocatedResponse(Allocated allocation) {
			this.allocation = allocation;
		}

		@Override
		protected Allocated getResponse() {
			return allocation;
		}
	}

	/**
	 * Only the exception class and stored message travel; the receiver rebuilds the exception,
	 * with its text formatted from the stored message in the receiver's locale.
	 */
	protected static class SlaveAllocationExceptionResponse extends SlaveAllocationResponse {
		protected final Class<? extends Exception> exceptionType;
		protected final StoredMessage message;

		protected SlaveAllocationExceptionResponse(Class<? extends Exception> exceptionType, StoredMessage message) {
			this.exceptionType = exceptionType;
			this.message = message;
		}

		@Override
		protected Allocated getResponse() throws NoMoreLicenses, FeatureNotFoundException, FeatureExpiredException, LicenseManagerException {
			if (exceptionType == NoMoreLicenses.class) {
				throw new NoMoreLicenses(AbstractMessages.formatStoredMessage(message)[0], message);
			} else if (exceptionType == FeatureNotFoundException.class) {
				throw new FeatureNotFoundException(AbstractMessages.formatStoredMessage(message)[0], message);
			} else if (exceptionType == FeatureExpiredException.class) {
				throw new FeatureExpiredException(AbstractMessages.formatStoredMessage(message)[0], message);
			} else {
				// If it becomes necessary for a server then implement its exception accordingly.
				throw new RuntimeException( "Invalid license exception: " + "(" + exceptionType + ") " + AbstractMessages.formatStoredMessage(message)[0]);
			}
		}
	}

	/**
	 * Sent by a slave that no longer has local users, or that moved to a new master. The master
	 * acknowledges and marks the slave inactive. If the master has no local users either, it drops
	 * the entry; otherwise it returns its licenses so they are requested again. Either way every
	 * slave is told to deregister.
	 */
	private static class SlaveInactive implements RemoteRequest {
		private final String userid;

		public SlaveInactive(String userid) {
			this.userid = userid;
		}

		@Override
		public void process(LicenseManager lm, NotificationManager nmgr, String returnMsgid, String fromServer) {
			UserEntry userEntry = lm.userToLicenses.get(userid);
			if (userEntry != null) {
				userEntry.lock.lock();
				try {
					if (userEntry.master != null)
						return; // we have a new master.
					if (returnMsgid != null) {
						nmgr.broadcast(returnMsgid, null, null, fromServer);
					}
					userEntry.setSlaveStatus(fromServer, false); // a slave returned
					if (userEntry.inuseCount <= 0) { // I've been asked to get rid of this.
						if (lm.isUserLogging())
							lm.userLog("Deregistered user on master due to all slaves and master are now inactive for user " + userid);
						lm.userToLicenses.remove(userid, userEntry);
						userEntry.inuseCount = 0;
						for (LMLicense license : userEntry.features.values())
							license.checkin(userid);
					} else {
						// just give back the features now. They will be asked for.
						for (LMLicense license : userEntry.features.values()) {
							license.checkin(userid);
						}
						userEntry.features.clear();
						lm.userLog("Clear license feature for " + userid);
					}
					nmgr.broadcast(REQUEST_MSG_ID, new MasterLicenses(userid), null, userEntry.slaves);
				} finally {
					userEntry.lock.unlock();
				}
			}
		}

	}

	/**
	 * Broadcast by a server being released. Every user that had that server as master becomes
	 * independent, and a former active slave is removed from the slave lists. Entries with no
	 * local registration are then deregistered. The initialized test is repeated inside the
	 * monitor because a release may run in between.
	 */
	private static class ServerDown implements RemoteRequest {
		@Override
		public void process(LicenseManager lm, NotificationManager nmgr, String returnMsgid, String fromServer) {
			if (!lm.isInitialized())
				return;
			synchronized (lm) {
				if (!lm.isInitialized())
					return;
				for (Map.Entry<String, UserEntry> entry : lm.userToLicenses.entrySet()) {
					UserEntry ue = entry.getValue();
					ue.lock.lock();
					try {
						String userid = entry.getKey();
						if (fromServer.equals(ue.master)) {
							ue.master = null;
							ue.slaves = null;
							ue.slavesStatus = Collections.emptyMap();
							if (ue.inuseCount <= 0) { // no longer used locally
								// deregisterUser locks the same ReentrantLock again; re-entry by
								// the holding thread is allowed.
								lm.deregisterUser(userid);
							}
						} else if (Boolean.TRUE.equals(ue.slavesStatus.remove(fromServer))) { // not a slave if it is independent
							ue.slaves = ue.slavesStatus.isEmpty() ? null : ue.slavesStatus.keySet().toArray(new String[ue.slavesStatus.size()]);
							if (ue.inuseCount <= 0) {
								lm.deregisterUser(userid);
							}
						}
					} finally {
						ue.lock.unlock();
					}
				}
			}
		}
	}

	/**
	 * Callers may already hold the entry lock; re-locking is allowed and keeps the feature set
	 * stable while it is copied into the message.
	 */
	private void broadcastMasterLicenses(String userid, UserEntry ue) {
		ue.lock.lock();
		try {
			nmgr.broadcast(REQUEST_MSG_ID, new MasterLicenses(userid, ue.features.keySet()), null, ue.slaves);
		} finally {
			ue.lock.unlock();
		}
	}

	/**
	 * Master-to-slave message in two forms: a feature list that the slave's placeholders must
	 * match, or a deregister order. It is accepted only from the entry's current master.
	 */
	private static class MasterLicenses implements RemoteRequest {
		private final String userid;
		private final Set<Feature> licenses;
		private final boolean deregister;

		private MasterLicenses(String userid, Collection<Feature> licenses) {
			this.userid = userid;
			this.licenses = createCopy(licenses);
			this.deregister = false;
		}

		private MasterLicenses(String userid) {
			this.userid = userid;
			this.licenses = Collections.emptySet();
			this.deregister = true;
		}

		@Override
		public void process(LicenseManager lm, NotificationManager nmgr, String returnMsgid, String fromServer) {
			UserEntry ue = lm.userToLicenses.get(userid);
			if (ue != null) {
				ue.lock.lock();
				try {
					if (fromServer.equals(ue.master)) {
						if (!deregister) {
							// Sync pass: a feature in both places is kept, and a real local
							// license becomes a placeholder. A feature only held locally is
							// checked in and removed. Those left in licenses are added below. For
							// example, local {A real, B remote} with master {B, C} ends as {B
							// remote, C remote}.
							for(Iterator<Map.Entry<Feature, LMLicense>> itr=ue.features.entrySet().iterator(); itr.hasNext(); ) {
								Map.Entry<Feature, LMLicense> entry = itr.next();
								// Removing from the message's own copy leaves only the features
								// the slave does not have yet.
								if (licenses.remove(entry.getKey())) {
									if (!(entry.getValue() instanceof RemoteLicense)) {
										entry.getValue().checkin(userid);
										entry.setValue(lm.new RemoteLicense());
									}
								} else {
									entry.getValue().checkin(userid);
									itr.remove();
								}
							}
							// now add new ones.
							for (Feature rfeature : licenses)
								ue.features.put(rfeature, lm.new RemoteLicense());
						} else {
							if (LoggerHolder._instance.isDebugEnabled())
								LoggerHolder._instance.debug("Deregister user local due to master deregister to user " + userid);
							// Unused entries are dropped; a slave with local users becomes
							// independent with no licenses and checks out again on demand.
							if (ue.inuseCount <= 0) {
								lm.userToLicenses.remove(userid, ue);
								ue.inuseCount = 0;
								for (LMLicense license : ue.features.values())
									license.checkin(userid);
							} else {
								for (LMLicense license : ue.features.values())
									license.checkin(userid);
								ue.features.clear();
								ue.master = null;
								ue.slaves = null;
								ue.slavesStatus = Collections.emptyMap();
								lm.userLog("Clear license feature and master info for " + userid + " in MasterLicenses");
							}
						}
					}
				} finally {
					ue.lock.unlock();
				}
			}
		}
	}

	/**
	 * Starts an election: every other server receives this server's priority, and the reply
	 * collector removes itself after collecting and stops after TIME_OUT seconds. The entry's
	 * current master is recorded so a stale result can be recognised.
	 */
	private void broadcastMasterRequest(String userid, UserEntry ue) {
		nmgr.broadcast(REQUEST_MSG_ID, new WhoMyMaster(userid, priority(userid)), new WhoMyMasterReceive(true, userid, ue.master), TIME_OUT, TimeUnit.SECONDS, "...foreignServers...");
	}

	/**
	 * Empties the session map, strips master and slave links so each entry takes the local-only
	 * path, then deregisters each user once. Entries whose count was above one stay registered but
	 * lose their licenses.
	 */
	synchronized void deregisterAllUsers() {
		sessionWarIdToUserid.clear();
		for (Map.Entry<String, UserEntry> entry : userToLicenses.entrySet()) {
			UserEntry ue = entry.getValue();
			ue.master = null;
			ue.slavesStatus = Collections.emptyMap();
			ue.slaves = null;
			deregisterUser(entry.getKey());
		}
	}

	/**
	 * Serializable message run on the receiving server's manager. fromServer is the sender, and
	 * returnMsgid is where replies go, or null when none is expected.
	 */
	protected static interface RemoteRequest extends Serializable {
		void process(LicenseManager lm, NotificationManager nmgr, String returnMsgid, String fromServer);
	}

	/**
	 * A snapshot of the licenses and users of a server.
	 */
	public static class ServerSnapshot implements Serializable {
		private final String serverName;
		/**
		 * Both collections start as immutable empties and are replaced with real ones on the first
		 * add.
		 */
		private List<UserSnapshot> userSnapshots = Collections.emptyList();
		private Map<Feature, FeatureSnapshot> featureSnapshots = Collections.emptyMap();

		protected ServerSnapshot(String serverName) {
			this.serverName = serverName;
		}

		/**
		 * A server with neither features nor users writes nothing. Otherwise a separator line is
		 * followed by the feature table and then the user table, each headed by the exporter its
		 * first element creates.
		 */
		protected <W extends Appendable> void toCSV(W writer, CSVExporter exporter) throws IOException {
			if (featureSnapshots.isEmpty() && userSnapshots.isEmpty())
				return;
			exporter.formatSeparator(writer, "Licenses and users for server " + serverName);
			CSVExporter featureExporter = null;
			for (FeatureSnapshot featureSnapshot : featureSnapshots.values()) {
				if (featureExporter == null)
					featureExporter = featureSnapshot.createHeaders(writer);
				featureSnapshot.toCSV(writer, featureExporter);
			}
			CSVExporter userExporter = null;
			for (UserSnapshot userSnapshot : userSnapshots) {
				if (userExporter == null)
					userExporter = userSnapshot.createHeaders(writer);
				userSnapshot.toCSV(writer, userExporter);
			}
		}

		/**
		 * Orders users by the session locale's collator; getServerSnapshots calls this for every
		 * snapshot it returns.
		 */
		protected void finalSort() {
			Collections.sort(userSnapshots, new Comparator<UserSnapshot>() {
				private Collator collator = Collator.getInstance(SessionHandler.getSessionHandler().getLocale());
				
				@Override
				public int compare(UserSnapshot o1, UserSnapshot o2) {
					return collator.compare(o1.userid, o2.userid);
				}
			});
		}
		
		/**
		 * The first server's exporter has no title or columns; each server then writes its own
		 * titled tables.
		 */
		public static <W extends Appendable> void toCSV(W writer, Collection<? extends ServerSnapshot> servers) throws IOException {
			CSVExporter exporter = null;
			for (ServerSnapshot serverSnapshot : servers) {
				if (exporter == null)
					exporter = serverSnapshot.createHeaders(writer);
				serverSnapshot.toCSV(writer, exporter);
			}
		}

		protected <W extends Appendable> CSVExporter createHeaders(W writer) throws IOException {
			return CSVExporter.create(writer, null, new String[0]);
		}
		
		public String getServerName() {
			return serverName;
		}

		public List<UserSnapshot> getUserSnapshots() {
			return userSnapshots;
		}

		protected void addUserSnapshot(UserSnapshot userSnapshot) {
			if (userSnapshots.isEmpty())
				this.userSnapshots = new ArrayList<UserSnapshot>();
			userSnapshots.add(userSnapshot);
		}

		public Map<Feature, FeatureSnapshot> getFeatureSnapshots() {
			return featureSnapshots;
		}

		protected void addFeatureSnapshot(FeatureSnapshot featureSnapshot) {
			if (featureSnapshots.isEmpty())
				featureSnapshots = new EnumMap<Feature, ServerSnapshot.FeatureSnapshot>(Feature.class);
			featureSnapshots.put(featureSnapshot.getFeature(), featureSnapshot);
		}

		/**
		 * Inner class, so createHeaders can name the enclosing server in the table title.
		 */
		public class UserSnapshot implements Serializable {
			private final String userid;
			private final int inuseCount;
			private final String masterServer;
			private final String slaveServers;

			private Map<Feature, UserFeatureSnapshot> features = Collections.emptyMap();

			/**
			 * One feature held by a user; the type text, such as "remote", replaces the count in
			 * the export.
			 */
			public class UserFeatureSnapshot implements Serializable {
				private final Feature feature;
				private final int count;
				private final String type;
				private final boolean checkedIn;

				protected UserFeatureSnapshot(Feature feature, int count,String type, boolean checkedIn) {
					this.feature = feature;
					this.count = count;
					this.type = type;
					this.checkedIn = checkedIn;
				}

				public Feature getFeature() {
					return feature;
				}

				public int getCount() {
					return count;
				}
				
				public String getType() {
					return type;
				}

				public boolean isCheckedIn() {
					return checkedIn;
				}

				public <W extends Appendable> void toCSV(W writer, CSVExporter exporter) throws IOException {
					// The first four columns are left blank, so the row continues the user row
					// above it.
					exporter.formatRecord(writer, new String[] { "", "", "", "", getFeature().toString(), UtilitiesCommon.isEmptyString(getType()) ? String.valueOf(getCount()) : getType(), isCheckedIn() ? Boolean.TRUE.toString() : "" });
				}
			}

			protected UserSnapshot(String userid, int inuseCount, String masterServer, String slaveServers) {
				this.userid = userid;
				this.inuseCount = inuseCount;
				// A null master is stored as the empty string, so the CSV cell is blank.
				this.masterServer = masterServer == null ? "" : masterServer;
				this.slaveServers = slaveServers;
			}

			public String getUserid() {
				return userid;
			}

			public int getInuseCount() {
				return inuseCount;
			}

			public String getMasterServer() {
				return masterServer;
			}

			public String getSlaveServers() {
				return slaveServers;
			}

			public Map<Feature, UserFeatureSnapshot> getFeatures() {
				return features;
			}

			protected void setFeature(UserFeatureSnapshot snapshot) {
				if (features.isEmpty())
					features = new EnumMap<Feature, UserFeatureSnapshot>(Feature.class);
				features.put(snapshot.getFeature(), snapshot);
			}

			/**
			 * The first feature shares the user's row and the rest follow on continuation rows; a
			 * user without features gets one row with blank feature cells.
			 */
			protected <W extends Appendable> void toCSV(W writer, CSVExporter exporter) throws IOException {
				if (features.isEmpty()) {
					exporter.formatRecord(writer, new String[] { getUserid(), String.valueOf(getInuseCount()), getMasterServer(), getSlaveServers(), "", "", "" });
					return;
				}
				boolean first = true;
				for (UserFeatureSnapshot ufSnapshot : features.values()) {
					if (first) {
						first = false;
						exporter.formatRecord(writer, new String[] { getUserid(), String.valueOf(getInuseCount()), getMasterServer(), getSlaveServers(), ufSnapshot.getFeature().toString(), UtilitiesCommon.isEmptyString(ufSnapshot.getType()) ? String.valueOf(ufSnapshot.getCount()) : ufSnapshot.getType(), ufSnapshot.isCheckedIn() ? Boolean.TRUE.toString() : "" });
					} else
						ufSnapshot.toCSV(writer, exporter);
				}
			}

			protected <W extends Appendable> CSVExporter createHeaders(W writer) throws IOException {
				return CSVExporter.create(writer, "Users for Server " + getServerName(), new String[] { "Userid", "In use count", "Master", "Slaves", "Feature", "Feature count", "Checked in" });
			}
		}

		/**
		 * Checked-out count for one feature on this server, as reported by the subclass through
		 * addFeatureSnapshots.
		 */
		public class FeatureSnapshot implements Serializable {
			private final Feature feature;
			private final int checkedOut;

			protected FeatureSnapshot(Feature feature, int checkedOut) {
				this.feature = feature;
				this.checkedOut = checkedOut;
			}

			protected <W extends Appendable> void toCSV(W writer, CSVExporter exporter) throws IOException {
				exporter.formatRecord(writer, new String[] { feature.toString(), String.valueOf(checkedOut) });
			}

			protected <W extends Appendable> CSVExporter createHeaders(W writer) throws IOException {
				return CSVExporter.create(writer, "Features for server " + getServerName(), new String[] { "Feature", "Checked out count" });
			}

			public Feature getFeature() {
				return feature;
			}

			public int getCheckedOut() {
				return checkedOut;
			}

		}
	}

	/**
	 * Token support queries and allocation implemented by each license source.
	 */
	abstract boolean isSupportTokens();
	abstract int getAvailableTokens();
	abstract int getInuseTokens();
	
	/**
	 * Allocate a number of tokens.
	 * @param count the number of tokens requested
	 * @return the allocated license
	 * @throws LicenseManagerException
	 * @throws NoMoreLicenses
	 * @throws FeatureNotFoundException
	 * @throws FeatureExpiredException
	 */
	abstract LMLicense allocateTokens(int count) throws LicenseManagerException, NoMoreLicenses, FeatureNotFoundException, FeatureExpiredException;
	
	/**
	 * The number of the license which are currently checked out.
	 * @param featureId the identification of the license.
	 * @return The number checked out.
	 */
	public abstract int getCheckedOutNum(LicenseManager.FeatureId featureId);

	abstract public String getVendorString(LicenseManager.Feature feature) throws LicenseManagerException, FeatureNotFoundException;
	
	/**
	 * Each server answers with its local snapshot, which is null when it has nothing to report.
	 */
	private static class ServerSnapShotRequest implements RemoteRequest {
		@Override
		public void process(LicenseManager lm, NotificationManager nmgr, String returnMsgid, String fromServer) {
			if (LoggerHolder._instance.isDebugEnabled())
				LoggerHolder._instance.debug("Received server snapshot request from server " + fromServer);
			nmgr.broadcast(returnMsgid, lm.getLocalServerSnapshot(), returnMsgid, fromServer);
		}
	}
	
	/**
	 * Collects the replies to a snapshot request, skipping null ones; adds are synchronized
	 * because replies may arrive on several threads.
	 */
	private static class GetServerSnapshotRequest extends NotificationManager.SendAll<ServerSnapshot> {
		private List<ServerSnapshot> snapshots = new ArrayList<ServerSnapshot>();

		@Override
		protected boolean messageReceived(String fromServerID, String returnMsgID, ServerSnapshot data, boolean local) {
			if (LoggerHolder._instance.isDebugEnabled())
				LoggerHolder._instance.debug("Received server snapshot response from server " + fromServerID + " with " + (data != null?"some data":"no data"));
			if (data != null) {
				synchronized (snapshots) {
					snapshots.add(data);
				}
			}
			return false;
		}
		
		List<ServerSnapshot> getSnapshots() {
			return snapshots;
		}
	}
	
	/**
	 * A standalone server reports only itself. A networked server asks every server, waits up to 5
	 * seconds and sorts the replies by server name; if interrupted it falls back to its own
	 * snapshot. The finally block sorts the users inside each returned snapshot.
	 */
	public List<ServerSnapshot> getServerSnapshots() {
		List<ServerSnapshot> returns = Collections.emptyList();
		try {
			if (!isNetworked()) {
				ServerSnapshot localsnapshot = getLocalServerSnapshot();
				if (localsnapshot != null)
					returns = Collections.singletonList(localsnapshot);
			} else {
				GetServerSnapshotRequest getSnapshots = new GetServerSnapshotRequest();
				try {
					nmgr.sendAll(getSnapshots, REQUEST_MSG_ID, new ServerSnapShotRequest(), 5, TimeUnit.SECONDS);
					List<ServerSnapshot> snapshots = getSnapshots.getSnapshots(); 
					Collections.sort(snapshots, new Comparator<LicenseManager.ServerSnapshot>() {
						private Collator collator = Collator.getInstance(SessionHandler.getSessionHandler().getLocale());
						@Override
						public int compare(ServerSnapshot o1, ServerSnapshot o2) {
							return collator.compare(o1.getServerName(), o2.getServerName());
						}});
					
					returns = snapshots;
				} catch (InterruptedException e) {
					// here we do the best. This is likely due to shutdown.
					ServerSnapshot localsnapshot = getLocalServerSnapshot();
					if (localsnapshot != null)
						returns = Collections.singletonList(localsnapshot);
				}
			}
		} finally {
			for (ServerSnapshot serverSnapshot : returns) {
				serverSnapshot.finalSort();
			}
		}
		return returns;
	}
	
	/**
	 * The subclass adds feature counts first. Each user's fields are then read under that user's
	 * lock, so count, links and features are consistent per user. It returns null when there is
	 * nothing to report.
	 */
	private ServerSnapshot getLocalServerSnapshot() {
	    ServerSnapshot local = new ServerSnapshot(getServername());
	    addFeatureSnapshots(local);
	    for(Map.Entry<String, UserEntry> user : userToLicenses.entrySet()) {
	        UserEntry userEntry = user.getValue();
	        try {
	            userEntry.lock.lock();
	            ServerSnapshot.UserSnapshot userSnapshot = local.new UserSnapshot(user.getKey(), userEntry.inuseCount, userEntry.master, getSlaves(userEntry));
	            for (Map.Entry<Feature, LMLicense> licenseEntry : userEntry.features.entrySet()) {
	                LMLicense license = licenseEntry.getValue(); 
	                // Placeholders are marked "remote" so the export shows where the license is
	                // actually held.
	                userSnapshot.setFeature(userSnapshot.new UserFeatureSnapshot(licenseEntry.getKey(), license.getCount(), license instanceof LicenseManager.RemoteLicense ? "remote" : "", license.isCheckedIn()));
	            }
	            local.addUserSnapshot(userSnapshot);
	        }
	        finally {
	            userEntry.lock.unlock();
	        }
	    }
	    if (local.getFeatureSnapshots().isEmpty() && local.getUserSnapshots().isEmpty())
	        return null;
	    return local;
	}
	
    /**
     * Callers see concurrent changes while iterating, and the entries are not locked for them.
     */
    public Set<Map.Entry<String, UserEntry>> getUserLicenseEntry() { // live entry set, not a copy
        return userToLicenses.entrySet();
    }
	
    /**
     * Lists slaves in map order and marks inactive ones, for example "A, B(inactive)"; it returns
     * the empty string when there are none.
     */
    private String getSlaves(UserEntry ue) {
	    if (ue.slavesStatus.isEmpty())
	        return "";
	    StringBuilder sb = new StringBuilder();
	    boolean first = true;
	    for (Map.Entry<String, Boolean> slave : ue.slavesStatus.entrySet()) {
	        if (!first)
	            sb.append(", ");
	        first = false;
	        sb.append(slave.getKey());
	        if (!slave.getValue())
	            sb.append("(inactive)");
	    }
	    return sb.toString();
	}
	
	/**
	 * Subclass hook that adds one FeatureSnapshot per feature it can count.
	 */
	protected abstract void addFeatureSnapshots(ServerSnapshot local);

	/**
	 * Instance of Licence manager.
	 */
	private static AtomicReference<LicenseManager> instance = new AtomicReference<LicenseManager>();

	/**
	 * Get the LicenseManager instance.
	 * @return The license manager.
	 */
	public static LicenseManager getManager() {
		// Creates the manager lazily. compareAndSet lets only one creation win, so a losing
		// thread's manager is discarded, and only the winner is attached to the notification
		// manager.
		if (instance.get() == null) {
			LicenseManager lm = createManager();
			if (instance.compareAndSet(null, lm)) {
				if (ServerAccess.INSTANCE.isNetworkEnvironment()) // only needed in a network environment
					lm.initForNetworked(NotificationManager.getManager());
			}
		}
		return instance.get();
	}

	/**
	 * Optional per-thread choice of manager class; createManager checks it before DEFAULT_CLASS.
	 */
	static ThreadLocal<Class<? extends LicenseManager>> managerClass = null;

	/**
	 * Name of the system property that can select the manager class.
	 */
	static final String LM_CLASS = "LM_CLASS";

	/**
	 * Chosen once when the class loads; later changes to the system property have no effect.
	 */
	static Class<? extends LicenseManager> DEFAULT_CLASS = initDefaultClass();

	/**
	 * Tries the LM_CLASS property first. Next it tries each named subclass whose marker class can
	 * be loaded, in the order written. DoNothingLicenseManager is the fallback. A name that fails
	 * to load moves on to the next choice.
	 */
	private static Class<? extends LicenseManager> initDefaultClass() {
		Class<? extends LicenseManager> defClass = null;

		String cname = System.getProperty(LM_CLASS);
		if (!UtilitiesCommon.isEmptyString(cname))
			defClass = loadClass(cname);
		if (defClass == null && isClassExist("com.ibm.rcl.ibmratl.LicenseControlFactory"))
			defClass = loadClass("com.ibm.ram.license.RationalLicenseCenterLicenseManager");
		if (defClass == null && isClassExist("com.macrovision.flexlm.LicenseSource"))
			defClass = loadClass("com.ibm.ram.license.FlexlmLicenseManager");
		if (defClass == null)
			defClass = DoNothingLicenseManager.class;
		return defClass;
	}

	private static Class<? extends LicenseManager> loadClass(String cname) {
		try {
			// A class that loads but does not extend LicenseManager makes asSubclass throw
			// ClassCastException, which is not caught here.
			return Class.forName(cname).asSubclass(LicenseManager.class);
		} catch (ClassNotFoundException e) {
			// Don't use it.
			if (LoggerHolder._instance.isDebugEnabled())
				LoggerHolder._instance.debug("Failed to load class for LicenseManager. Class=" + cname);
			return null;
		}
	}

	private static boolean isClassExist(String name) {
		try {
			Class.forName(name);
			return true;
		} catch (ClassNotFoundException e) {
			return false;
		}
	}

	/**
	 * Source of each instance's ident.
	 */
	private static final Random RANDOM = new Random();

	/**
	 * Instantiates the thread's override class or DEFAULT_CLASS through its no-argument
	 * constructor. Reflection failures are logged and a DoNothingLicenseManager is returned
	 * instead.
	 */
	private static LicenseManager createManager() {
		try {
			Class<? extends LicenseManager> cls = null;
			if (managerClass != null)
				cls = managerClass.get();
			return cls == null ? DEFAULT_CLASS.newInstance() : cls.newInstance();
		} catch (IllegalAccessException e) {
			LoggerHolder._instance.error("Use empty manager instead.", e);
		} catch (InstantiationException e) {
			LoggerHolder._instance.error("Use empty manager instead.", e);
		}
		return new DoNothingLicenseManager();
	}

	/**
	 * Create a test manager so that we can obtain the available counts.
	 * 
	 * @return LicenseManager for test purposes
	 * @throws LicenseManagerException
	 */
	public static LicenseManager createTestManager(String licenseServer) throws LicenseManagerException {
		if (LicenseKey.isLicenseKey(licenseServer))
			throw new IllegalArgumentException("Can only create a test manager for a valid license server. Not for a license key.");
		LicenseManager lm = createManager();
		lm.licenseServer = licenseServer;
		lm.repositoryId = "test manager";
		lm.connectionData = lm.startLicenseHandling();
		lm.initialized = true;
		return lm;
	}

	public static void releaseTestManager(LicenseManager lm) {
		// The live global manager is never released this way, so passing it in does nothing.
		if (lm != instance.get())
			lm.releaseManagerForce(false);
	}

	public static void releaseTestManager() {
		// Releases the current global manager without a replacement, so the next getManager call
		// creates a new one.
		LicenseManager lm = instance.get();
		if (lm != null)
			lm.releaseManagerForce(false);
	}
	
}
