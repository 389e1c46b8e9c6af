package com.ibm.ram.repository.configuration;

import com.ibm.fsearch.index.IndexVersion;
import com.ibm.fsearch.search.Intersector.FacetCounterVersion;
import com.ibm.ram.cache.Cache;
import com.ibm.ram.cache.Cache.CacheEntryInvalidated;
import com.ibm.ram.cache.Cache.CacheMap;
import com.ibm.ram.cache.Cache.CachedMapAlreadyExistsException;
import com.ibm.ram.cache.Cache.ICacheEntry;
import com.ibm.ram.cache.Cache.IInvalidatedRunnable;
import com.ibm.ram.cache.Cache.KeyAlreadyExistsException;
import com.ibm.ram.common.util.LogLine;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.internal.common.bundles.AbstractMessages;
import com.ibm.ram.internal.common.bundles.StoredMessage;
import com.ibm.ram.internal.common.bundles.StoredMessageException;
import com.ibm.ram.license.LicenseManager;
import com.ibm.ram.license.LicenseManager.Feature;
import com.ibm.ram.repository.configuration.SimpleConfiguration.ConfigurationInvalidationAdapter;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.IRepositoryAccess.EntryAlreadyExistsException;
import com.ibm.ram.repository.core.IRepositoryAccess.JobTime;
import com.ibm.ram.repository.core.IRepositoryAccess.ManualConfigurationStatus;
import com.ibm.ram.repository.core.IStorageAccess.StampControlData;
import com.ibm.ram.repository.core.RepositorySessionHandler;
import com.ibm.ram.repository.core.sdo.RAMSchemaAccess;
import com.ibm.ram.repository.fsearch.ScoringUtilities.ScoringEnum;
import com.ibm.ram.repository.jobs.server.db.DBConnectionAccess;
import com.ibm.ram.repository.mail.MobileCarrierConfiguration;
import com.ibm.ram.repository.rest.RestUtils;
import com.ibm.ram.repository.rest.RestUtils.UseDirectBaseExtension;
import com.ibm.ram.repository.sdo.Configuration;
import com.ibm.ram.repository.sdo.Entitlement;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.SecurityManager;
import com.ibm.ram.repository.storage.StorageAccess;
import com.ibm.ram.repository.storage.StorageAccess.StorageSettingErrors;
import com.ibm.ram.rtc.access.Handle;
import com.ibm.ram.rtc.access.JCProjectArea;
import com.ibm.ram.rtc.access.JazzClient;
import com.ibm.ram.rtc.access.JazzClientException;
import com.ibm.ram.rtc.access.NotFoundException;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Manages the configuration properties of the repository.
 * 
 */
public class ConfigurationManager {

	/**
	 * Section identifiers for configuration status
	 */
	public static enum ConfigurationSection {
		/**
		 * Rational Team Concert
		 */
		rtc,
		/**
		 * Persisted storage location
		 */
		storagePersist,
		/**
		 * Indexed storage
		 */
		storageIndex,
		/**
		 * Local data storage
		 */
		storageLocal,
		/**
		 * Persisted data out of sync
		 */
		storagePersistOutOfSync,
		/**
		 * License manager
		 */
		licenseManager,
		/**
		 * Web services
		 */
		webServices,
		/**
		 * Server path
		 */
		serverPath,
		/**
		 * Database
		 */
		database;
	}

	/**
	 * The configuration status of Rational Asset Manager
	 */
	public static enum ConfigurationStatus {
		/**
		 * The current configuration is correct.
		 */
		correct,
		/**
		 * Some of the configuration is manual and that needs correcting.
		 */
		manualConfigurationNeeded,
		/**
		 * The current configuration needs migrating from the previous version
		 */
		migrationNeeded,
		/**
		 * Rational Asset Manager is currently not configured or incorrectly configured.
		 */
		configurationNeeded;
	}

	/**
	 * Whether the RTC connection has to be established again on the next check.
	 */
	private static enum ReconnectRTC {
		/**
		 * Set by rtcReconnectAdapter and reset by isRTCConnectionSuccesful; in this state that
		 * method answers from the client's current session and stored project handle instead of
		 * logging in.
		 */
		noChange,
		/**
		 * The next isRTCConnectionSuccesful call performs a full login even when force is false;
		 * the field starts in this state, so the first check after startup always connects.
		 */
		changed,
		/**
		 * Behaves like changed, but after a successful login the client's caches are also rebuilt
		 * through refreshCaches; rtcReconnectAdapter sets it when a listened key is invalidated
		 * rather than only touched.
		 */
		refreshCache;
	}

	private static final Logger LOGGER = Logger.getLogger(ConfigurationManager.class);

	/**
	 * Placeholder server address; getRAMConfigurationStatus treats a web services path or server
	 * path equal to this value the same as an unset path and reports the webServices or serverPath
	 * section.
	 */
	public static final String FAKE_SERVER = "http://server.example/";

	// Repository Id
	public static final String REPOSITORY_ID = "ram.repositoryId";

	// Server Paths
	public static final String SERVER_PATH_CONFIGURATION_KEY = "ram.serverPath";
	public static final String SERVER_PATH_PRE_701_KEY = "ram.serverPathPre7.0.1";	// this path is to the prior versions server path (before 7.0.1)

	// RAM Repository Version
	public static final String REPOSITORY_VERSION_KEY = "ram.repositoryVersion";

	/**
	 * @return the build version of the repository.
	 */
	public String getBuildVersion() {
		// Both version getters ask the repository access instance from the factory on every call;
		// the constructor also uses getBuildVersion as the default for the theme and javascript
		// version keys, so that factory must already answer when the singleton is first built.
		return IRepositoryAccess.FACTORY.getInstance().getBuildVersion();
	}

	/**
	 * @return the version of the repository.
	 */
	public String getVersion() {
		// Returns the version reported by repository access, which is separate from the stored
		// REPOSITORY_VERSION_KEY value that isDBAtCorrectVersion compares against a fixed literal.
		return IRepositoryAccess.FACTORY.getInstance().getVersion();
	}

	/**
	 * The index version keys reuse the key strings from IndexVersion, so values written under
	 * these names and the keys the index code uses are the same strings; the constructor gives all
	 * six the INDEX_VERSION_DEFAULT string as default.
	 */
	public static final String INDEX_VERSION_KEY = IndexVersion.INDEX_VERSION_KEY;
	// Persisted indexes versions
	public static final String ASSET_INDEX_VERSION_KEY = IndexVersion.ASSET_INDEX_VERSION_KEY;
	public static final String ARTIFACT_INDEX_VERSION_KEY = IndexVersion.ARTIFACT_INDEX_VERSION_KEY;
	public static final String METRICS_INDEX_VERSION_KEY = IndexVersion.METRICS_INDEX_VERSION_KEY;
	public static final String FORUM_INDEX_VERSION_KEY = IndexVersion.FORUM_INDEX_VERSION_KEY;
	public static final String SEARCH_INDEX_VERSION_KEY = IndexVersion.SEARCH_INDEX_VERSION_KEY;

	// Other Directories
	public static final String RAM_LOCAL_FOLDER_KEY = "com.ibm.ram.local.folder";
	/**
	 * The persist folder, persist type, local folder and index folder keys are backed in the
	 * constructor by dedicated configuration classes rather than SimpleConfiguration, so their
	 * reads and writes follow those classes.
	 */
	public static final String RAM_INDEX_FOLDER_KEY = "com.ibm.ram.index.folder";
	public static final String RAM_PERSIST_FOLDER_KEY = "com.ibm.ram.persist.folder";
	public static final String RAM_PERSIST_TYPE_KEY = "com.ibm.ram.persist.type";

	/**
	 * Web services path is one of the two keys whose getProperty result can be replaced by the
	 * request base when the session carries UseDirectBaseExtension; getProperty(key, true) skips
	 * that replacement.
	 */
	public static final String WEB_SERVICES_PATH_KEY = "com.ibm.ram.ws.path";
	public static final String DOC_PATH_KEY = "docPath";
	public static final String ABD_PATH_KEY = "abdPath";
	public static final String CSH_PATH_KEY = "cshPath";
	public static final String CSH_PATH_EXT = "/context?id=com.ibm.ram.web.cshelp.";

	public static final String REQUEST_BASE_PATH_KEY = "com.ibm.ram.requestBase";

	// Custom User Information
	public static final String ICUSTOMUSERINFO_ON_KEY = "com.ibm.ram.custom.user.on";

	public static final String ICUSTOMUSERINFO_IMPL_KEY = "com.ibm.ram.custom.user.info.class";

	public static final String ICUSTOMUSERINFO_ADMIN_KEY = "com.ibm.ram.custom.admin.id";

	public static final String ICUSTOMUSERINFO_RECONCILE_SEARCH_BATCH_SIZE_KEY = "com.ibm.ram.custom.reconcile.search.batch.size";

	/**
	 * Used as the registered default and also returned by getSearchBatchSize when the stored value
	 * is zero, negative or cannot be parsed.
	 */
	public static final int DEFAULT_ICUSTOMUSERINFO_RECONCILE_SEARCH_BATCH_SIZE = 50;

	// Community Retirement License
	public static final String RETIREMENT_ON_KEY = "com.ibm.ram.lifecycle.community.retirement.on";

	// RTC Integration
	public static final String RTC_PATH_KEY = "com.ibm.ram.rtc.path";
	/**
	 * Among the RTC keys, the path, user, password and timeout keys get rtcReconnectAdapter in
	 * init, so changing any of them makes the next isRTCConnectionSuccesful call log in again; the
	 * project handle and repository id keys are written back by that method after a login.
	 */
	public static final String RTC_RAM_PROJECT_HANDLE_KEY = "com.ibm.ram.rtc.projecthande";
	public static final String RTC_USER_KEY = "com.ibm.ram.rtc.user";
	public static final String RTC_PASSWORD_KEY = "com.ibm.ram.rtc.password";
	public static final String RTC_REPOSITORY_ID = "com.ibm.ram.rtc.repoid";
	public static final String RTC_ALLOW_OVERRIDE_ID = "com.ibm.ram.rtc.allow.override";
	public static final String RTC_TIMEOUT_KEY = "com.ibm.ram.rtc.timeout";
	/**
	 * Registered as the default for RTC_TIMEOUT_KEY and kept by isRTCConnectionSuccesful as the
	 * login timeout when reading the stored timeout throws NumberFormatException.
	 */
	public static final int RTC_TIMEOUT_DEFAULT = 120;
	public static final String RTC_PROJECTAREA_KEY = "com.ibm.ram.rtc.parea";

	// Advanced options for purging assets

	// draft purge

	public static final String DRAFT_ASSET_PURGE_KEY = "com.ibm.ram.draft.asset.purge";
	/**
	 * The purge interval defaults are wrapped in JobTime objects by the constructor, so the three
	 * purge keys hold JobTime values, whereas the job keys further down hold plain strings.
	 */
	public static final String DRAFT_ASSET_PURGE_INTERVAL_DEFAULT = "d1";

	public static final String ARCHIVED_LARGE_ASSET_FILES_PURGE_KEY = "c.i.ram.arch.lrg.ast.purge";
	public static final String ARCHIVED_LARGE_ASSET_FILES_PURGE_INTERVAL_DEFAULT = "d5";

	public static final String ARCHIVED_LARGE_ASSET_FILE_LENGTH_KEY = "c.i.ram.arch.lrg.ast.len";
	/**
	 * 250 * 1024 * 1024 is computed in int arithmetic as 262,144,000, below Integer.MAX_VALUE, and
	 * only then boxed as a Long; a factor of 2048 or more would overflow the int before widening.
	 */
	public static final Long ARCHIVED_LARGE_ASSET_FILE_LENGTH_DEFAULT = Long.valueOf(250 * 1024 * 1024);

	public static final String ARCHIVED_ASSET_FILES_PURGE_KEY = "c.i.ram.arch.ast.purge";
	public static final String ARCHIVED_ASSET_FILES_PURGE_INTERVAL_DEFAULT = "y2";

	/**
	 * The SMTP, admin address, return address and return name keys are SimpleConfiguration
	 * strings; the constructor gives the return address and name literal defaults and leaves the
	 * SMTP server and admin address without one.
	 */
	public static final String SMTP_SERVER_KEY = "com.ibm.ram.mail.server.smtp";
	public static final String DISPLAY_ASSET_NAME_IN_PERMISSION_REQUESTS = "com.ibm.ram.permission.request.display.name";
	public static final String ADMIN_EMAIL_ADDRESS_KEY = "com.ibm.ram.mail.admin.email";
	public static final String RETURN_EMAIL_ADDRESS_KEY = "com.ibm.ram.mail.return.email";
	public static final String RETURN_EMAIL_NAME_KEY = "com.ibm.ram.mail.return.name";

	/**
	 * The mobile carriers default is computed once from MobileCarrierConfiguration while the
	 * singleton is built, not each time the key is read.
	 */
	public static final String MOBILE_CARRIERS_KEY = "com.ibm.ram.sms.mobile.carriers";

	/**
	 * The per-role preference keys are string entries with fixed literal defaults set in the
	 * constructor; this class stores and returns the strings without parsing them.
	 */
	public static final String DEFAULT_PREF_FEED_GENERAL_KEY = "com.ibm.ram.pref.feed.general";
	public static final String DEFAULT_PREF_EMAIL_NOTIFICATIONS_GENERAL_KEY = "com.ibm.ram.pref.email.general";
	public static final String DEFAULT_PREF_SMS_NOTIFICATIONS_GENERAL_KEY = "com.ibm.ram.pref.sms.general";

	public static final String DEFAULT_PREF_FEED_FOR_SUBSCRIBER_KEY = "com.ibm.ram.pref.feed.subscriber";
	public static final String DEFAULT_PREF_EMAIL_NOTIFICATIONS_FOR_SUBSCRIBER_KEY = "com.ibm.ram.pref.email.subscriber";
	public static final String DEFAULT_PREF_SMS_NOTIFICATIONS_FOR_SUBSCRIBER_KEY = "com.ibm.ram.pref.sms.subscriber";

	public static final String DEFAULT_PREF_FEED_FOR_COLLABORATOR_KEY = "com.ibm.ram.pref.feed.collaborator";
	public static final String DEFAULT_PREF_EMAIL_NOTIFICATIONS_FOR_COLLABORATOR_KEY = "com.ibm.ram.pref.email.collaborator";
	public static final String DEFAULT_PREF_SMS_NOTIFICATIONS_FOR_COLLABORATOR_KEY = "com.ibm.ram.pref.sms.collaborator";

	public static final String DEFAULT_PREF_FEED_FOR_REVIEWER_KEY = "com.ibm.ram.pref.feed.reviewer";
	public static final String DEFAULT_PREF_EMAIL_NOTIFICATIONS_FOR_REVIEWER_KEY = "com.ibm.ram.pref.email.reviewer";
	public static final String DEFAULT_PREF_SMS_NOTIFICATIONS_FOR_REVIEWER_KEY = "com.ibm.ram.pref.sms.reviewer";

	public static final String DEFAULT_PREF_FEED_FOR_OWNER_KEY = "com.ibm.ram.pref.feed.owner";
	public static final String DEFAULT_PREF_EMAIL_NOTIFICATIONS_FOR_OWNER_KEY = "com.ibm.ram.pref.email.owner";
	public static final String DEFAULT_PREF_SMS_NOTIFICATIONS_FOR_OWNER_KEY = "com.ibm.ram.pref.sms.owner";

	//LC activity bridge information
	public static final String LC_PATH_KEY = "com.ibm.ram.lc.path";
	/**
	 * The LC password key is a SimplePasswordConfiguration, the same class used for the RTC and
	 * database passwords, while the path, user and activity map keys are plain string entries.
	 */
	public static final String LC_USER_KEY = "com.ibm.ram.lc.user";
	public static final String LC_PASSWORD_KEY = "com.ibm.ram.lc.password";
	public static final String LC_ACTIVITY_MAP_KEY = "com.ibm.ram.lc.activityMap";

	public static final String QUARTZ_TIMER_CACHE_KEY = "ram.quartz.timer.cache.key";

	// Log levels
	public static final String LOG_LEVELS_CACHE_KEY = "com.ibm.ram.logs";

	public static final String ADVANCED_CONFIG_RESTART = "com.ibm.ram.advanced.config.restart";

	// Jobs time
	public static final String QUARTZ_ASSET_INDEX_JOB_KEY = "com.ibm.ram.quartz.assetindexbuilder.time";
	/**
	 * Each job key is registered in the constructor as a string entry whose default is the
	 * matching *_DEFAULT constant below; this class keeps those strings as given and does not
	 * interpret them.
	 */
	public static final String QUARTZ_ARTIFACT_INDEX_JOB_KEY = "com.ibm.ram.quartz.artifactindexbuilder.time";
	public static final String QUARTZ_METRIC_INDEX_JOB_KEY = "com.ibm.ram.quartz.metricindexbuilder.time";
	public static final String QUARTZ_SUBSCRIPTION_JOB_KEY = "com.ibm.ram.quartz.subscription.time";
	public static final String QUARTZ_IMMEDIATE_NOTIFICATION_SENDER_JOB_KEY = "com.ibm.ram.quartz.immediate.notification.sender.time";
	public static final String QUARTZ_USER_INFO_JOB_KEY = "com.ibm.ram.quartz.userinfo.time";
	public static final String QUARTZ_REVIEW_NOTIFICATION_JOB_KEY = "com.ibm.ram.quartz.reviewnotification.time";
	public static final String QUARTZ_CQ_SYNCH_JOB_KEY = "com.ibm.ram.quartz.cq.synch.time";
	public static final String QUARTZ_FORUM_INDEX_JOB_KEY = "com.ibm.ram.quartz.forumindexbuilder.time";
	public static final String QUARTZ_ASSET_EXPIRE_JOB_KEY = "com.ibm.ram.quartz.asset.expire.time";
	public static final String QUARTZ_POLICY_TIMER_JOB_KEY = "com.ibm.ram.quartz.policy.timer.time";
	public static final String QUARTZ_ARTIFACT_CACHE_REFRESH_JOB_KEY = "com.ibm.ram.quartz.artifactcacherefresh.time";
	public static final String QUARTZ_SPELL_CHECKER_INDEX_JOB_KEY = "com.ibm.ram.quartz.spellcheckerindexbuilder.time";
	public static final String QUARTZ_MAILMAN_JOB_KEY = "com.ibm.ram.mailman.time";
	public static final String QUARTZ_LCACTIVITY_JOB_KEY = "com.ibm.ram.lc.activity.time";
	public static final String QUARTZ_ASSET_INDEX_HEALTH_MONITOR_JOB_KEY = "com.ibm.ram.quartz.assetindexhealthmonitor.time";
	public static final String QUARTZ_BACKGROUND_JOB_KEY = "com.ibm.ram.background.job";


	public static final String QUARTZ_ASSET_INDEX_PURGE_JOB_KEY = "com.ibm.ram.asset.index.purge.job";

	// Jobs default for run time
	public static final String QUARTZ_ASSET_INDEX_JOB_DEFAULT = "s30";
	public static final String QUARTZ_ARTIFACT_INDEX_JOB_DEFAULT = "m1";
	public static final String QUARTZ_METRIC_INDEX_JOB_DEFAULT = "m10";
	public static final String QUARTZ_SUBSCRIPTION_JOB_DEFAULT = "d22:00";
	public static final String QUARTZ_IMMEDIATE_NOTIFICATION_SENDER_JOB_DEFAULT = "s30";
	public static final String QUARTZ_USER_INFO_JOB_DEFAULT = "wSat:1:00";
	public static final String QUARTZ_REVIEW_NOTIFICATION_JOB_DEFAULT = "h1";
	public static final String QUARTZ_CQ_SYNCH_JOB_DEFAULT = "d23:00";
	public static final String QUARTZ_FORUM_INDEX_JOB_DEFAULT = "m1";
	public static final String QUARTZ_WSRR_SYNCH_JOB_DEFAULT = "d22:30";
	public static final String QUARTZ_ASSET_EXPIRE_JOB_DEFAULT = "d23:30";
	public static final String QUARTZ_POLICY_TIMER_JOB_DEFAULT = "d3:00";
	public static final String QUARTZ_ARTIFACT_CACHE_REFRESH_JOB_DEFAULT = "d0:30";
	public static final String QUARTZ_SPELL_CHECKER_INDEX_JOB_DEFAULT = "d3:30";
	public static final String QUARTZ_PERSIST_AREA_CLEANUP_JOB_DEFAULT = "h1";
	public static final String QUARTZ_MAILMAN_JOB_DEFAULT = "m1";
	public static final String QUARTZ_LCACTIVITY_JOB_DEFAULT = "m1";
	public static final String QUARTZ_ASSET_INDEX_HEALTH_MONITOR_JOB_DEFAULT = "d1:0";
	public static final String QUARTZ_BACKGROUND_JOB_DEFAULT = "m1";
	public static final String QUARTZ_ASSET_INDEX_PURGE_JOB_DEFAULT = "d00:00";

	// Index version
	public static final String INDEX_VERSION_DEFAULT = "7.0.0.1.v20070730";

	// RAM liciensing
	public static final String RAM_LICENSE_INFO_KEY = "com.ibm.ram.license.info";
	/**
	 * LICENSE_TYPE_KEY holds a LicenseManager.Feature through EnumConfiguration with a null
	 * default; isRTCConnectionSuccesful passes whether it equals Feature.standard to the RTC
	 * login, so an unset type counts as not standard.
	 */
	public static final String LICENSE_TYPE_KEY = "com.ibm.ram.license.type";
	public static final String ORIGINAL_TRIAL = "com.ibm.ram.restore.trial";

	public static final String STELLENT_STATUS_KEY = "com.ibm.ram.stellent.status";
	public static final String STELLENT_TIMEOUT_KEY = "com.ibm.ram.stellent.timeout";
	/**
	 * The timeout and maximum size defaults are decimal strings held in string entries, so callers
	 * read them with getProperty and do their own parsing.
	 */
	public static final String STELLENT_TIMEOUT_DEFAULT = "3600000";
	// Used to limit the size of file to the viewer
	public static final String STELLENT_MAX_FILE_SIZE_MB_KEY = "com.ibm.ram.stellent.max.file.size.mb";
	public static final String STELLENT_MAX_FILE_SIZE_MB_DEFAULT = "100";

	//ARTIFACTS
	public static final String ARTIFACT_INDEX_CONCURRENT_THREADS_KEY = "com.ibm.ram.index.artifact.concurrent.threads";
	/**
	 * Thread counts and pool sizes here are Integer NumberConfigurations, so getNumberProperty
	 * returns them boxed; the charset stays a string entry.
	 */
	public static final int ARTIFACT_INDEX_CONCURRENT_THREADS_DEFAULT = 5;
	public static final String ARTIFACT_INDEX_THREAD_POOL_SIZE_KEY = "com.ibm.ram.index.artifact.threadpoolsize";
	public static final int ARTIFACT_INDEX_THREAD_POOL_SIZE_DEFAULT = 100;
	public static final String ARTIFACT_INDEX_CONTENT_CHARSET_KEY = "com.ibm.ram.index.artifact.charset";
	public static final String ARTIFACT_INDEX_CONTENT_CHARSET_DEFAULT = "UTF-8";

	//ASSETS
	public static final int ASSET_INDEX_CONCURRENT_THREADS_KEY_DEFAULT = 2;
	public static final int ASSET_INDEX_THREAD_POOL_SIZE_KEY_DEFAULT = 50;
	public static final String ASSET_INDEX_THREAD_POOL_SIZE_KEY = "com.ibm.ram.index.asset.threadpoolsize";
	public static final String ASSET_INDEX_CONCURRENT_THREADS_KEY = "com.ibm.ram.index.asset.concurrent.threads";

	// Featured content setting
	public static final String FEATURED_CONTENT_CONFIGURATION_KEY = "com.ibm.ram.featured.content.configuration";
	public static final String FEATURED_CONTENT_STELLENT_TIMEOUT_KEY = "com.ibm.ram.stellent.featured.content.timeout";
	public static final String FEATURED_CONTENT_STELLENT_TIMEOUT_DEFAULT = "30000";


	//REMOTE
	public static final String REMOTE_ARTIFACT_CACHE_TIMEOUT_KEY = "com.ibm.ram.remote.artifact.cache.timeout";
	//The server port it will register on
	public static final String SERVER_INIT_PORT_KEY = "com.ibm.ram.remote.process.init.port";
	/**
	 * Port, heap size and debug flag are typed entries: Integer for the first two and a
	 * BooleanConfiguration for the debug flag.
	 */
	public static final int SERVER_INIT_PORT_DEFAULT = 4545;
	//The server's heap size
	public static final String JOB_SERVER_HEAP_SIZE_KEY = "com.ibm.ram.job.server.heap.size";
	public static final int JOB_SERVER_HEAP_SIZE_DEFAULT = 512;
	//The server's remote process initiator's debug setting
	public static final String JOB_SERVER_REMOTE_DEBUG_KEY = "com.ibm.ram.remote.process.init.debug";
	public static final boolean JOB_SERVER_REMOTE_DEBUG_DEFAULT = false;
	//Indicate if the server is running
	public static final String JOB_SERVER_STATUS_KEY = "com.ibm.ram.job.server.status";
	public static final String CQ_SERVER_STATUS_KEY = "com.ibm.ram.cq.server.status";
	/**
	 * Groups the job server and CQ server status keys; the constructor defaults the job server
	 * status to true and the CQ status to false, and getRAMConfigurationStatus checks the database
	 * when either the job server status or CQ_SERVER_ENABLED_KEY is true.
	 */
	public static final String[] SERVER_STATUS_KEY = { JOB_SERVER_STATUS_KEY, CQ_SERVER_STATUS_KEY };
	// add external server enablement based on intentions of user as configured
	public static final String CQ_SERVER_ENABLED_KEY = "com.ibm.ram.cq.server.enabled";
	// server production apis keys will be used for external servers
	public static final String USE_EXTERNAL_SERVER_PRODUCTION_KEYS_KEY = "com.ibm.ram.external.server.production.keys";
	public static final String CQ_JRE_STYLE_KEY = "com.ibm.ram.cq.jre.style";
	public static final String CQ_JRE_NODE_PATH_VALUE_KEY = "com.ibm.ram.cq.jre.node.path.value";
	public static final String CQ_JRE_NAME_JNDI_VARIABLE_KEY = "com.ibm.ram.cq.jre.jndi.variable.name";
	/**
	 * Values for CQ_JRE_STYLE_KEY, whose registered default is 0, the web server JRE; the
	 * constructor derives the node-path and JNDI defaults from java.home.
	 */
	public static final int CQ_JRE_STYLE_USE_WEB_SERVER_JRE = 0;
	public static final int CQ_JRE_STYLE_USE_NODE_LEVEL_PATH = 1;
	public static final int CQ_JRE_STYLE_USE_JNDI_VARIABLE = 2;

	//===================================EXTERNAL DATABASE CONFIGURATION===========================================
	public static final String DB_USER_KEY = "com.ibm.ram.db.user";
	public static final String DB_PASSWORD_KEY = "com.ibm.ram.db.password";
	/**
	 * DB_CREDENTIALS is a DBCredentialsConfiguration built with the names of the user and password
	 * keys; getRAMConfigurationStatus asks its isFromDB whether those two keys must hold values.
	 */
	public static final String DB_CREDENTIALS = "com.ibm.ram.db.credentials";
	//=============================================================================================================

	public static final String POLICY_MOD_DEPTH_KEY = "com.ibm.ram.policy.mod.depth";
	public static final int POLICY_MOD_DEPTH_DEFAULT = 1;

	public static final String SEARCH_CACHE_SIZE_KEY = "com.ibm.ram.search.cache.size";
	public static final int SEARCH_CACHE_SIZE_DEFAULT = 10;

	public static final String FUZZY_SEARCH_ENABLED_KEY = "com.ibm.ram.search.fuzzy";
	public static final String CACHE_SEARCH_ROLES = "com.ibm.ram.search.cache.roles";
	public static final String TAG_COUNT_LIMIT = "com.ibm.ram.search.tag.count";
	public static final int TAG_COUNT_LIMIT_DEFAULT = -1;
	public static final String INDEX_READER_OPEN_INTERVAL_KEY = "com.ibm.ram.index.reader.open.interval";
	public static final int INDEX_READER_OPEN_INTERVAL_DEFAULT = 30;

	public static final String MAX_FACET_MATCHES_KEY = "com.ibm.ram.max.facet.fatches";
	public static final int MAX_FACET_MATCHES_DEFAULT = 10000;

	// Whether to hide communities that the user does not have access to.
	public static final String COMM_PAGE_HIDE_NOACCESS_KEY = "com.ibm.ram.communities.page.hide.noaccess";
	public static final boolean COMM_PAGE_HIDE_NOACCESS_DEFAULT = false;

	// Enables or disables synchronized search.
	public static final String SYNCHRONIZED_SEARCH_ENABLED_KEY = "com.ibm.ram.search.synchronized.search.enabled";
	public static final boolean SYNCHRONIZED_SEARCH_ENABLED_DEFAULT = true;
	// The total time allowed on a request thread before we move onto the next step.
	public static final String MAX_SYNCHRONIZED_SEARCH_TIME_KEY = "com.ibm.ram.search.synchronized.search.max.time";
	public static final int MAX_SYNCHRONIZED_SEARCH_TIME_DEFAULT = 120000;
	// The maximum time to wait for an immediate asset index job.
	public static final String MAX_IMMEDIATE_ASSET_INDEX_JOB_WAIT_TIME_KEY = "com.ibm.ram.search.immediate.asset.index.job.wait.time";
	public static final int MAX_IMMEDIATE_ASSET_INDEX_JOB_WAIT_TIME_DEFAULT = 60000;

	// Whether asset versions are grouped into a single search result.
	public static final String SEARCH_GROUP_VERSIONS_KEY = "com.ibm.ram.search.group.versions";
	public static final boolean SEARCH_GROUP_VERSIONS_DEFAULT = true;

	// Enables or disables the view search component of the indexer.
	public static final boolean SEARCH_VIEW_DEFAULT = false;
	public static final String SEARCH_VIEW_KEY = "com.ibm.ram.search.view";

	// The version of the facet counting algorithm.
	public static final String FACET_COUNTING_VERSION_KEY = "com.ibm.ram.search.facet.count.version";
	/**
	 * Stored through the enum constant's toString, so the string entry holds the same text
	 * FacetCounterVersion prints; comparing back needs that exact string.
	 */
	public static final String FACET_COUNTING_VERSION_VALUE = FacetCounterVersion.VERSION_7511.toString();

	// Weights of the indexed asset fields.
	public static final String INDEX_BOOST_ASSET_TAG_FACET_KEY = "com.ibm.ram.index.boost.asset.tag.facet";
	/**
	 * The boost defaults are floats here, but the constructor stores them through String.valueOf,
	 * so 50f becomes "50.0" and 0.0000001f becomes "1.0E-7"; anyone reading a boost key receives a
	 * string to parse.
	 */
	public static final float INDEX_BOOST_ASSET_TAG_FACET_DEFAULT = 1.0f;
	public static final String INDEX_BOOST_ASSET_NAME_KEY = "com.ibm.ram.index.boost.asset.name";
	public static final float INDEX_BOOST_ASSET_NAME_DEFAULT = 50f;
	public static final String INDEX_BOOST_ASSET_GUID_KEY = "com.ibm.ram.index.boost.asset.guid";
	public static final float INDEX_BOOST_ASSET_GUID_DEFAULT = 50f;
	public static final String INDEX_BOOST_ASSET_VERSION_KEY = "com.ibm.ram.index.boost.asset.version";
	public static final float INDEX_BOOST_ASSET_VERSION_DEFAULT = 15f;
	public static final String INDEX_BOOST_ASSET_SHORT_DESCRIPTION_KEY = "com.ibm.ram.index.boost.asset.description.short";
	public static final float INDEX_BOOST_ASSET_SHORT_DESCRIPTION_DEFAULT = 0.0000001f;
	public static final String INDEX_BOOST_ASSET_DESCRIPTION_KEY = "com.ibm.ram.index.boost.asset.description";
	public static final float INDEX_BOOST_ASSET_DESCRIPTION_DEFAULT = 0.0000001f;
	public static final String INDEX_BOOST_ASSET_OWNERS_KEY = "com.ibm.ram.index.boost.asset.owners";
	public static final float INDEX_BOOST_ASSET_OWNERS_DEFAULT = 1.5f;
	public static final String INDEX_BOOST_ASSET_STATE_KEY = "com.ibm.ram.index.boost.asset.state";
	public static final float INDEX_BOOST_ASSET_STATE_DEFAULT = 0.2f;
	public static final String INDEX_BOOST_ASSET_LAST_MODIFIER_KEY = "com.ibm.ram.index.boost.asset.last.modifier";
	public static final float INDEX_BOOST_ASSET_LAST_MODIFIER_DEFAULT = 1.0f;
	public static final String INDEX_BOOST_ASSET_SUBMITTER_KEY = "com.ibm.ram.index.boost.asset.submitter";
	public static final float INDEX_BOOST_ASSET_SUBMITTER_DEFAULT = 1.5f;
	public static final String INDEX_BOOST_ASSET_CUSTOM_ATTRIBUTE_NAMES_KEY = "com.ibm.ram.index.boost.asset.custom.attribute.names";
	public static final float INDEX_BOOST_ASSET_CUSTOM_ATTRIBUTE_NAMES_DEFAULT = 0.5f;
	public static final String INDEX_BOOST_ASSET_CUSTOM_ATTRIBUTE_VALUES_KEY = "com.ibm.ram.index.boost.asset.custom.attribute.values";
	public static final float INDEX_BOOST_ASSET_CUSTOM_ATTRIBUTE_VALUES_DEFAULT = 0.5f;
	public static final String INDEX_BOOST_ASSET_COMMUNITY_KEY = "com.ibm.ram.index.boost.asset.community";
	public static final float INDEX_BOOST_ASSET_COMMUNITY_DEFAULT = 0.2f;
	public static final String INDEX_BOOST_ASSET_TYPE_KEY = "com.ibm.ram.index.boost.asset.type";
	public static final float INDEX_BOOST_ASSET_TYPE_DEFAULT = 0.2f;
	public static final String INDEX_BOOST_ASSET_CLASSIFICATIONS_KEY = "com.ibm.ram.index.boost.asset.classifications";
	public static final float INDEX_BOOST_ASSET_CLASSIFICATIONS_DEFAULT = 0.2f;
	public static final String INDEX_BOOST_ASSET_RELATIONSHIP_TYPES_KEY = "com.ibm.ram.index.boost.asset.relationship.types";
	public static final float INDEX_BOOST_ASSET_RELATIONSHIP_TYPES_DEFAULT = 0.0000001f;
	public static final String INDEX_BOOST_ASSET_RELATIONSHIP_NAMES_KEY = "com.ibm.ram.index.boost.asset.relationship.names";
	public static final float INDEX_BOOST_ASSET_RELATIONSHIP_NAMES_DEFAULT = 0.0000001f;
	public static final String INDEX_BOOST_ASSET_ARTIFACT_NAMES_KEY = "com.ibm.ram.index.boost.asset.artifact.names";
	public static final float INDEX_BOOST_ASSET_ARTIFACT_NAMES_DEFAULT = 0.0000001f;

	public static final String INDEX_SCORE_VALUE_POPULARITY_KEY = "com.ibm.ram.index.score.value.popularity";
	/**
	 * The scoring defaults are ScoringEnum constants held by EnumConfiguration and read through
	 * getEnumProperty, which converts a string value back with EnumConfiguration.toEnum when
	 * needed.
	 */
	public static final ScoringEnum INDEX_SCORE_VALUE_POPULARITY_DEFAULT = ScoringEnum.MEDIUM;
	public static final String INDEX_SCORE_VALUE_DATE_KEY = "com.ibm.ram.index.score.value.date";
	public static final ScoringEnum INDEX_SCORE_VALUE_DATE_DEFAULT = ScoringEnum.HIGH;
	public static final String INDEX_SCORE_VALUE_VERSION_KEY = "com.ibm.ram.index.score.value.version";
	public static final ScoringEnum INDEX_SCORE_VALUE_VERSION_DEFAULT = ScoringEnum.LOW;


	// Restores the legacy review access that does not use the security manager.
	public static final String LEGACY_REVIEW_KEY = "com.ibm.ram.legacy.review";

	// Max Concurrent Sessions per User
	public static final String MAX_SESSIONS_PER_USER_KEY = "com.ibm.ram.sessions.user.max";
	public static final int MAX_SESSIONS_PER_USER_DEFAULT = 10;
	// Max Range Requests Per Session Per URI
	public static final String MAX_RANGE_REQUESTS_PER_SESSION_PER_URI_KEY = "com.ibm.ram.range.request.max";
	public static final int MAX_RANGE_REQUESTS_PER_SESSION_PER_URI_DEFAULT = 8;
	// Whether to maintain sessions for anonymous users
	public static final String MAINTAIN_ANONYMOUS_SESSONS_KEY = "com.ibm.ram.session.anonymous";
	public static final boolean MAINTAIN_ANONYMOUS_SESSONS_DEFAULT = false;

	public static final String NUM_THREADS_DOWNLOAD_KEY = "com.ibm.ram.download.threads";
	/**
	 * Declared as short so that NumberConfiguration<Short> receives a Short; getNumberProperty on
	 * this key yields a Short, not an Integer.
	 */
	public static final short NUM_THREADS_DOWNLOAD_DEFAULT = 2;
	public static final String MAX_DOWNLOAD_BUFFER_SIZE_KEY = "com.ibm.ram.download.max.buffer";
	/**
	 * The default is 1024 * 1024 = 1,048,576 and the minimum below is 100 * 1024 = 102,400; the
	 * registered entry receives only the default.
	 */
	public static final int MAX_DOWNLOAD_BUFFER_SIZE_DEFAULT = 1024 * 1024;
	public static final int MAX_DOWNLOAD_BUFFER_SIZE_MINIMUM = 100 * 1024;

	//Parameter to use uncompressed javascript
	public static final String USE_UNCOMPRESSED_JAVASCRIPT_KEY = "com.ibm.ram.javascript.uncompress";

	public static final String FEATURED_CONTENT_AUTO_KEY = "com.ibm.featuredContent.auto";

	public static final String SHOW_STACK_TRACE_ON_ERROR_PAGE_KEY = "com.ibm.ram.displayStackTraceOnErrorPage";

	public static final String SHOW_UNKNOWN_ERROR_MESSAGES_ON_ERROR_PAGE_KEY = "com.ibm.ram.displayUnknownErrorMessagesOnErrorPage";
	public static final String REPOSITORY_TITLE_KEY = "com.ibm.ram.repository.title";

	public static final String REPOSITORY_TITLE_DEFAULT = "Rational Asset Manager";

	public static final String XSS_FILTER_ENABLED_KEY = "com.ibm.ram.xss.filter";

	public static final String DOWNLOAD_ARTIFACT_WARNING_ENABLED_KEY = "com.ibm.ram.security.download.artifact.warning";

	public static final String RAM_ACCESS_BLACKLIST_KEY = "com.ibm.ram.security.access.blacklist";
	/**
	 * The blacklist and admin email keys both default to RAM_ACCESS_EMAILRECIPIENT_DEFAULT, and
	 * the migration flag is a string entry defaulting to "false"; getBooleanProperty still yields
	 * false for it, because its ClassCastException fallback parses the string.
	 */
	public static final boolean AUTO_RESOLVE_ENABLED_DEFAULT = false;
	public static final String RAM_AUTO_RESOLVED_KEY = "com.ibm.ram.security.auto.resolve";
	public static final boolean RAM_ACCESS_ENABLED_DEFAULT = false;
	public static final int RAM_ACCESS_BLOCK_DEFAULT = 1000;
	public static final int RAM_ACCESS_WARN_DEFAULT = 80;
	public static final int RAM_ACCESS_TIMEPERIOD_DEFAULT = 7;
	public static final String RAM_ACCESS_EMAILRECIPIENT_DEFAULT = "";
	public static final String RAM_ACCESS_MIGRATION_FINISHED_DEFALUT = "false";

	public static final String RAM_ACCESS_ENABLED_KEY = "com.ibm.ram.security.access.enable";
	public static final String RAM_ACCESS_BLOCK_THRESHOLD_KEY = "com.ibm.ram.security.access.block.threshold";
	public static final String RAM_ACCESS_WARN_THRESHOLD_KEY = "com.ibm.ram.security.access.warn.threshold";
	public static final String RAM_ACCESS_TIME_PERIOD_KEY = "com.ibm.ram.security.access.time.period";
	public static final String RAM_ACCESS_ADMIN_EMAIL_KEY = "com.ibm.ram.security.access.email.recipients";
	public static final String RAM_ACCESS_MIGRATION_FINISHED_KEY = "com.ibm.ram.security.migration.finished";
	public static final String IRAM_ACCESS_WARN_KEY = "com.ibm.ram.security.access.email.warn.msg";
	public static final String IRAM_ACCESS_BLOCK_KEY = "com.ibm.ram.security.access.email.block.msg";
	public static final String QUARTZ_USER_ACCESS_JOB_KEY = "com.ibm.ram.user.access.job";
	public static final String QUARTZ_USER_ACCESS_JOB_DEFAULT = "d1:0";
	public static final String QUARTZ_SYNC_ARCHIVEDUSERASSET_JOB_KEY = "com.ibm.ram.user.archived.asset.job";
	public static final String QUARTZ_SYNC_ARCHIVEDUSERASSET_JOB_DEFAULT = "wSat:3:00";

	public static final String RAM_ASSET_INDEXER_USAGE_KEY = "com.ibm.ram.asset.index.usage";
	public static final String RAM_ASSET_INDEXER_USAGE_DEFAULT = "primary";

	public static final String RAM_ARTIFACT_INDEXER_USAGE_KEY = "com.ibm.ram.artifact.index.usage";
	public static final String RAM_ARTIFACT_INDEXER_USAGE_DEFAULT = "primary";
	public static final String RAM_ASSET_INDEX_PURGE_FINISH_TIME_KEY = "com.ibm.ram.asset.index.purge.finish";
	public static final Long RAM_ASSET_INDEX_PURGE_FINISH_TIME_DEFAULT = Long.valueOf(0);

	public static final String THEME_VERSION_KEY = "com.ibm.ram.version.theme";

	public static final String JAVASCRIPT_VERSION_KEY = "com.ibm.ram.version.javascript";

	public static final String CONTENT_LENGTH_TWO_GB_ENABLED_KEY = "com.ibm.ram.download.content.length.two.gb";

	public static final String MAVEN_SESSION_TIMEOUT_KEY = "com.ibm.ram.repository.web.ws.maven.session.timeout";
	public static final int MAVEN_SESSION_TIMEOUT_DEFAULT = 60;

	public static final String USER_ID_REVIEW_KEY = "com.ibm.ram.repository.user.review.id";
	public static final String USER_ID_REVIEW_DEFAULT = "";

	/**
	 * Maps each key to its configuration object; the constructor fills it, addConfiguration adds
	 * or replaces entries, and every getter and setter looks keys up here, treating an absent key
	 * as unset.
	 */
	private Map<String, AbstractConfiguration<?>> configurations;
	/**
	 * Shared cache map created in init and registered under "ConfigurationCache"; it holds the
	 * configValid entry and is exposed to the package through getConfigurationCacheMap.
	 */
	private CacheMap configurationCacheMap;

	/**
	 * Cache key of the cached configuration status.
	 */
	private static final String CONFIG_CORRECT_CACHE_KEY = "configValid";

	/**
	 * Cache entry for the overall status, added in init with no value;
	 * getRAMConfigurationStatusCached fills it with correct, and markConfigurationChanged and
	 * jazzIsDown invalidate it.
	 */
	private ICacheEntry<ConfigurationStatus> configValid;

	/**
	 * Runs once from the holder right after construction and again from
	 * getRAMConfigurationStatusCached when the cached entry is reported dead, so it must cope with
	 * a map of the same name already being registered.
	 */
	private void init() {
		Cache configurationCache = RepositorySessionHandler.getRepositorySessionHandler().getCache();
		configurationCacheMap = configurationCache.createMap();
		try {
			// When a map named "ConfigurationCache" is already registered, the existing map is
			// taken and cleared instead, so the entry added below starts without any earlier
			// value.
			configurationCache.setCachedMap("ConfigurationCache", this.configurationCacheMap, true);
		} catch (CachedMapAlreadyExistsException e) {
			LOGGER.error("Configuration map already exists.", e);
			configurationCacheMap = configurationCache.getCachedMap("ConfigurationCache");
			configurationCacheMap.clear();
		}
		try {
			// Adding with a null value only creates the entry; the KeyAlreadyExistsException
			// branch reuses an existing entry so configValid is assigned on both paths.
			configValid = configurationCacheMap.add(CONFIG_CORRECT_CACHE_KEY, null);
		} catch (KeyAlreadyExistsException e) {
			LOGGER.warn("Shouldn't occur.", e);
			configValid = configurationCacheMap.getCacheEntry(CONFIG_CORRECT_CACHE_KEY);
		}

		//Add listener to listen to when RTC info has changed
		addConfigurationListener(RTC_PATH_KEY, rtcReconnectAdapter);
		addConfigurationListener(RTC_USER_KEY, rtcReconnectAdapter);
		addConfigurationListener(RTC_PASSWORD_KEY, rtcReconnectAdapter);
		addConfigurationListener(RTC_TIMEOUT_KEY, rtcReconnectAdapter);
	}

	/**
	 * Lazy holder: the instance is created on the first getInstance call, and the JVM's class
	 * initialization guarantees it is built and initialized only once, even when several threads
	 * call getInstance together.
	 */
	private static class ConfigurationManagerHolder {
		static ConfigurationManager _instance = new ConfigurationManager();
		static {
			try {
				// init runs after the constructor finishes because it calls
				// addConfigurationListener, which reads the configurations map the constructor
				// fills.
				_instance.init();
			} catch (RuntimeException e) {
				LOGGER.error("Error initializing Configuration Manager", e);
				// Rethrowing fails the holder's class initialization; the JVM then reports an
				// ExceptionInInitializerError on the first call and NoClassDefFoundError on later
				// getInstance calls instead of handing out a half-built manager.
				throw e;
			}
		}
	}

	/**
	 * Return the singleton instance of this object.
	 * @return The singleton instance of this object.
	 */
	public static ConfigurationManager getInstance() {
		// Callers always receive the same instance, and it has been through both the constructor
		// and init.
		return ConfigurationManagerHolder._instance;
	}

	/**
	 * Initialized with the outer class's static fields, which the JVM completes before the holder
	 * can build the instance, so the constructor can use it.
	 */
	private static final Pattern REMOVE_QUOTES_PATTERN = Pattern.compile("\"");

	private ConfigurationManager() {
		try {
			// The entries are placed one by one with their defaults; a key that is missing here
			// reads as null or false through the getters and cannot be set, because every setter
			// ignores unknown keys.
			this.configurations = new HashMap<String, AbstractConfiguration<?>>();

			this.configurations.put(WEB_SERVICES_PATH_KEY, new SimpleConfiguration<String>(WEB_SERVICES_PATH_KEY, true,
					null, true));
			this.configurations.put(DOC_PATH_KEY, new SimpleConfiguration<String>(DOC_PATH_KEY, true, null, true));
			this.configurations.put(ABD_PATH_KEY, new SimpleConfiguration<String>(ABD_PATH_KEY, true, null, true));

			this.configurations.put(RTC_PATH_KEY, new SimpleConfiguration<String>(RTC_PATH_KEY, true, null, true));
			this.configurations.put(RTC_RAM_PROJECT_HANDLE_KEY, new SimpleConfiguration<String>(
					RTC_RAM_PROJECT_HANDLE_KEY, null, true));
			this.configurations.put(RTC_USER_KEY, new SimpleConfiguration<String>(RTC_USER_KEY, null, true));
			// Passwords use SimplePasswordConfiguration, whose handling of the stored value
			// belongs to that class; the getters here return whatever its getProperty yields.
			this.configurations.put(RTC_PASSWORD_KEY, new SimplePasswordConfiguration(RTC_PASSWORD_KEY, null, true));
			this.configurations.put(RTC_REPOSITORY_ID, new SimpleConfiguration<String>(RTC_REPOSITORY_ID));
			this.configurations.put(RTC_ALLOW_OVERRIDE_ID, new BooleanConfiguration(RTC_ALLOW_OVERRIDE_ID, false, true));
			this.configurations.put(RTC_TIMEOUT_KEY, new NumberConfiguration<Integer>(Integer.class, RTC_TIMEOUT_KEY,
					RTC_TIMEOUT_DEFAULT, true));
			this.configurations.put(RTC_PROJECTAREA_KEY, new SimpleConfiguration<String>(RTC_PROJECTAREA_KEY, true,
					"RAM Lifecycle"));
			this.configurations.put(REPOSITORY_ID, new SimpleConfiguration<String>(REPOSITORY_ID, "", false));
			// Persist folder, persist type, server path, local folder and index folder get
			// dedicated classes with no arguments, so their defaults and rules live in those
			// classes.
			this.configurations.put(RAM_PERSIST_FOLDER_KEY, new RAMPersistConfiguration());
			this.configurations.put(RAM_PERSIST_TYPE_KEY, new RAMPersistTypeConfiguration());
			this.configurations.put(SERVER_PATH_CONFIGURATION_KEY, new ServerPathConfiguration());
			this.configurations.put(SERVER_PATH_PRE_701_KEY, new SimpleConfiguration<String>(SERVER_PATH_PRE_701_KEY,
					null, true));
			this.configurations.put(RAM_LOCAL_FOLDER_KEY, new RAMLocalConfiguration());
			this.configurations.put(RAM_INDEX_FOLDER_KEY, new RAMIndexConfiguration());

			this.configurations.put(SMTP_SERVER_KEY, new SimpleConfiguration<String>(SMTP_SERVER_KEY, true, null, true));
			this.configurations
					.put(ADMIN_EMAIL_ADDRESS_KEY, new SimpleConfiguration<String>(ADMIN_EMAIL_ADDRESS_KEY, true));
			this.configurations.put(RETURN_EMAIL_ADDRESS_KEY, new SimpleConfiguration<String>(
					RETURN_EMAIL_ADDRESS_KEY, true, "admin@mailhost.example"));
			this.configurations.put(RETURN_EMAIL_NAME_KEY, new SimpleConfiguration<String>(RETURN_EMAIL_NAME_KEY,
					true, "RAM: No Reply"));
			this.configurations.put(MOBILE_CARRIERS_KEY, new SimpleConfiguration<String>(MOBILE_CARRIERS_KEY, true,
					MobileCarrierConfiguration.getDefaultMobileCarrierXML(), true));

			// RepositoryVersionConfiguration backs the key that isDBAtCorrectVersion compares, so
			// the database version check depends on what that class reports.
			this.configurations.put(REPOSITORY_VERSION_KEY, new RepositoryVersionConfiguration());
			this.configurations.put(LOG_LEVELS_CACHE_KEY, new SimpleConfiguration<String>(LOG_LEVELS_CACHE_KEY, null,
					true));
			this.configurations.put(DISPLAY_ASSET_NAME_IN_PERMISSION_REQUESTS, new BooleanConfiguration(
					DISPLAY_ASSET_NAME_IN_PERMISSION_REQUESTS, true, true));
			this.configurations.put(REQUEST_BASE_PATH_KEY, new BooleanConfiguration(REQUEST_BASE_PATH_KEY, false, true));

			this.configurations.put(DEFAULT_PREF_FEED_GENERAL_KEY, new SimpleConfiguration<String>(
					DEFAULT_PREF_FEED_GENERAL_KEY, true, ":0,1:1,0:", true));
			this.configurations.put(DEFAULT_PREF_EMAIL_NOTIFICATIONS_GENERAL_KEY, new SimpleConfiguration<String>(
					DEFAULT_PREF_EMAIL_NOTIFICATIONS_GENERAL_KEY, true, ":0,1:1,1:", true));
			this.configurations.put(DEFAULT_PREF_SMS_NOTIFICATIONS_GENERAL_KEY, new SimpleConfiguration<String>(
					DEFAULT_PREF_SMS_NOTIFICATIONS_GENERAL_KEY, true, ":0,0:1,0:", true));

			this.configurations.put(DEFAULT_PREF_FEED_FOR_SUBSCRIBER_KEY, new SimpleConfiguration<String>(
					DEFAULT_PREF_FEED_FOR_SUBSCRIBER_KEY, true, ":0,1:1,1:2,1:3,1:4,1:5,0:6,1:7,1:8,0:9,1:10,0:", true));
			this.configurations.put(DEFAULT_PREF_EMAIL_NOTIFICATIONS_FOR_SUBSCRIBER_KEY, new SimpleConfiguration<String>(
					DEFAULT_PREF_EMAIL_NOTIFICATIONS_FOR_SUBSCRIBER_KEY, true, ":0,0:1,1:2,0:3,1:4,1:5,0:6,1:7,1:8,0:9,1:10,1:",
					true));
			this.configurations.put(DEFAULT_PREF_SMS_NOTIFICATIONS_FOR_SUBSCRIBER_KEY, new SimpleConfiguration<String>(
					DEFAULT_PREF_SMS_NOTIFICATIONS_FOR_SUBSCRIBER_KEY, true, ":0,0:1,0:2,0:3,0:4,0:5,0:6,0:7,0:8,0:9,0:10,0:",
					true));

			this.configurations.put(DEFAULT_PREF_FEED_FOR_COLLABORATOR_KEY, new SimpleConfiguration<String>(
					DEFAULT_PREF_FEED_FOR_COLLABORATOR_KEY, true, ":0,1:1,1:2,0:3,1:4,1:5,0:6,1:7,1:8,0:9,1:", true));
			this.configurations.put(DEFAULT_PREF_EMAIL_NOTIFICATIONS_FOR_COLLABORATOR_KEY,
					new SimpleConfiguration<String>(DEFAULT_PREF_EMAIL_NOTIFICATIONS_FOR_COLLABORATOR_KEY, true,
							":0,0:1,1:2,0:3,1:4,1:5,0:6,1:7,1:8,0:9,1:", true));
			this.configurations.put(DEFAULT_PREF_SMS_NOTIFICATIONS_FOR_COLLABORATOR_KEY, new SimpleConfiguration<String>(
					DEFAULT_PREF_SMS_NOTIFICATIONS_FOR_COLLABORATOR_KEY, true, ":0,0:1,0:2,0:3,0:4,0:5,0:6,0:7,0:8,0:9,0:",
					true));

			this.configurations.put(DEFAULT_PREF_FEED_FOR_REVIEWER_KEY, new SimpleConfiguration<String>(
					DEFAULT_PREF_FEED_FOR_REVIEWER_KEY, true, ":0,1:1,1:2,0:3,1:4,1:5,0:6,1:7,1:8,0:9,1:", true));
			this.configurations.put(DEFAULT_PREF_EMAIL_NOTIFICATIONS_FOR_REVIEWER_KEY, new SimpleConfiguration<String>(
					DEFAULT_PREF_EMAIL_NOTIFICATIONS_FOR_REVIEWER_KEY, true, ":0,0:1,1:2,0:3,1:4,1:5,0:6,1:7,1:8,0:9,1:",
					true));
			this.configurations.put(DEFAULT_PREF_SMS_NOTIFICATIONS_FOR_REVIEWER_KEY, new SimpleConfiguration<String>(
					DEFAULT_PREF_SMS_NOTIFICATIONS_FOR_REVIEWER_KEY, true, ":0,0:1,0:2,0:3,0:4,0:5,0:6,0:7,0:8,0:9,0:",
					true));

			this.configurations.put(DEFAULT_PREF_FEED_FOR_OWNER_KEY, new SimpleConfiguration<String>(
					DEFAULT_PREF_FEED_FOR_OWNER_KEY, true, ":0,1:1,1:2,1:3,1:4,1:5,0:6,1:7,1:8,1:9,1:", true));
			this.configurations.put(DEFAULT_PREF_EMAIL_NOTIFICATIONS_FOR_OWNER_KEY, new SimpleConfiguration<String>(
					DEFAULT_PREF_EMAIL_NOTIFICATIONS_FOR_OWNER_KEY, true, ":0,1:1,1:2,1:3,1:4,1:5,0:6,1:7,1:8,0:9,1:",
					true));
			this.configurations.put(DEFAULT_PREF_SMS_NOTIFICATIONS_FOR_OWNER_KEY, new SimpleConfiguration<String>(
					DEFAULT_PREF_SMS_NOTIFICATIONS_FOR_OWNER_KEY, true, ":0,0:1,0:2,0:3,0:4,0:5,0:6,0:7,0:8,0:9,0:",
					true));

			this.configurations.put(LC_PATH_KEY, new SimpleConfiguration<String>(LC_PATH_KEY, true, null, true));
			this.configurations.put(LC_USER_KEY, new SimpleConfiguration<String>(LC_USER_KEY, true, null, true));
			this.configurations.put(LC_PASSWORD_KEY, new SimplePasswordConfiguration(LC_PASSWORD_KEY, null, true));

			// The purge keys hold JobTime objects built from the interval strings, so
			// getPropertyValue on them returns JobTime while getProperty falls back to
			// getPropertyAsString through its ClassCastException handler.
			this.configurations.put(DRAFT_ASSET_PURGE_KEY, new SimpleCTORConfiguration<JobTime>(
					DRAFT_ASSET_PURGE_KEY, new JobTime(DRAFT_ASSET_PURGE_INTERVAL_DEFAULT), true, JobTime.class));
			this.configurations.put(ARCHIVED_ASSET_FILES_PURGE_KEY, new SimpleCTORConfiguration<JobTime>(
					ARCHIVED_ASSET_FILES_PURGE_KEY, new JobTime(ARCHIVED_ASSET_FILES_PURGE_INTERVAL_DEFAULT), true,
					JobTime.class));
			this.configurations.put(ARCHIVED_LARGE_ASSET_FILES_PURGE_KEY, new SimpleCTORConfiguration<JobTime>(
					ARCHIVED_LARGE_ASSET_FILES_PURGE_KEY, new JobTime(ARCHIVED_LARGE_ASSET_FILES_PURGE_INTERVAL_DEFAULT), true,
					JobTime.class));
			// The large file length is a Long entry, so callers must read it as Long;
			// getNumberProperty returns the boxed Long default of 262,144,000 when nothing is set.
			this.configurations.put(ARCHIVED_LARGE_ASSET_FILE_LENGTH_KEY, new NumberConfiguration<Long>(Long.class,
					ARCHIVED_LARGE_ASSET_FILE_LENGTH_KEY, ARCHIVED_LARGE_ASSET_FILE_LENGTH_DEFAULT, true));

			this.configurations.put(LC_ACTIVITY_MAP_KEY, new SimpleConfiguration<String>(LC_ACTIVITY_MAP_KEY));

			//Featured Content settings
			this.configurations.put(FEATURED_CONTENT_CONFIGURATION_KEY, new SimpleConfiguration<String>(
					FEATURED_CONTENT_CONFIGURATION_KEY, true, null, true));
			this.configurations.put(FEATURED_CONTENT_STELLENT_TIMEOUT_KEY, new SimpleConfiguration<String>(
					FEATURED_CONTENT_STELLENT_TIMEOUT_KEY, true, FEATURED_CONTENT_STELLENT_TIMEOUT_DEFAULT, true));

			//Index Version numbers
			this.configurations.put(INDEX_VERSION_KEY, new SimpleConfiguration<String>(INDEX_VERSION_KEY,
					INDEX_VERSION_DEFAULT));
			this.configurations.put(ASSET_INDEX_VERSION_KEY, new SimpleConfiguration<String>(ASSET_INDEX_VERSION_KEY,
					INDEX_VERSION_DEFAULT));
			this.configurations.put(ARTIFACT_INDEX_VERSION_KEY, new SimpleConfiguration<String>(
					ARTIFACT_INDEX_VERSION_KEY, INDEX_VERSION_DEFAULT));
			this.configurations.put(METRICS_INDEX_VERSION_KEY, new SimpleConfiguration<String>(
					METRICS_INDEX_VERSION_KEY, INDEX_VERSION_DEFAULT));
			this.configurations.put(FORUM_INDEX_VERSION_KEY, new SimpleConfiguration<String>(FORUM_INDEX_VERSION_KEY,
					INDEX_VERSION_DEFAULT));
			this.configurations.put(SEARCH_INDEX_VERSION_KEY, new SimpleConfiguration<String>(
					SEARCH_INDEX_VERSION_KEY, INDEX_VERSION_DEFAULT));

			this.configurations
					.put(ICUSTOMUSERINFO_ON_KEY, new BooleanConfiguration(ICUSTOMUSERINFO_ON_KEY, false));
			this.configurations.put(ICUSTOMUSERINFO_IMPL_KEY, new SimpleConfiguration<String>(
					ICUSTOMUSERINFO_IMPL_KEY, true, "com.ibm.ram.repository.custom.LDAPUserInformationFactory"));
			this.configurations.put(ICUSTOMUSERINFO_ADMIN_KEY, new SimpleConfiguration<String>(
					ICUSTOMUSERINFO_ADMIN_KEY, true));
			this.configurations.put(
					ICUSTOMUSERINFO_RECONCILE_SEARCH_BATCH_SIZE_KEY,
					new NumberConfiguration<Integer>(Integer.class,
							ICUSTOMUSERINFO_RECONCILE_SEARCH_BATCH_SIZE_KEY,
							DEFAULT_ICUSTOMUSERINFO_RECONCILE_SEARCH_BATCH_SIZE));

			this.configurations.put(RETIREMENT_ON_KEY, new BooleanConfiguration(RETIREMENT_ON_KEY, true));

			this.configurations.put(QUARTZ_ASSET_INDEX_JOB_KEY, new SimpleConfiguration<String>(
					QUARTZ_ASSET_INDEX_JOB_KEY, QUARTZ_ASSET_INDEX_JOB_DEFAULT, true));
			
			this.configurations.put(QUARTZ_ASSET_INDEX_PURGE_JOB_KEY, new SimpleConfiguration<String>(
					QUARTZ_ASSET_INDEX_PURGE_JOB_KEY, QUARTZ_ASSET_INDEX_PURGE_JOB_DEFAULT, true));
			
			this.configurations.put(QUARTZ_ARTIFACT_INDEX_JOB_KEY, new SimpleConfiguration<String>(
					QUARTZ_ARTIFACT_INDEX_JOB_KEY, QUARTZ_ARTIFACT_INDEX_JOB_DEFAULT, true));
			this.configurations.put(QUARTZ_METRIC_INDEX_JOB_KEY, new SimpleConfiguration<String>(
					QUARTZ_METRIC_INDEX_JOB_KEY, QUARTZ_METRIC_INDEX_JOB_DEFAULT, true));
			this.configurations.put(QUARTZ_SUBSCRIPTION_JOB_KEY, new SimpleConfiguration<String>(
					QUARTZ_SUBSCRIPTION_JOB_KEY, QUARTZ_SUBSCRIPTION_JOB_DEFAULT, true));
			this.configurations.put(QUARTZ_IMMEDIATE_NOTIFICATION_SENDER_JOB_KEY, new SimpleConfiguration<String>(
					QUARTZ_IMMEDIATE_NOTIFICATION_SENDER_JOB_KEY, QUARTZ_IMMEDIATE_NOTIFICATION_SENDER_JOB_DEFAULT, true));
			this.configurations.put(QUARTZ_USER_INFO_JOB_KEY, new SimpleConfiguration<String>(
					QUARTZ_USER_INFO_JOB_KEY, QUARTZ_USER_INFO_JOB_DEFAULT, true));
			this.configurations.put(QUARTZ_REVIEW_NOTIFICATION_JOB_KEY, new SimpleConfiguration<String>(
					QUARTZ_REVIEW_NOTIFICATION_JOB_KEY, QUARTZ_REVIEW_NOTIFICATION_JOB_DEFAULT, true));
			this.configurations.put(QUARTZ_CQ_SYNCH_JOB_KEY, new SimpleConfiguration<String>(
					QUARTZ_CQ_SYNCH_JOB_KEY, QUARTZ_CQ_SYNCH_JOB_DEFAULT, true));
			this.configurations.put(QUARTZ_FORUM_INDEX_JOB_KEY, new SimpleConfiguration<String>(
					QUARTZ_FORUM_INDEX_JOB_KEY, QUARTZ_FORUM_INDEX_JOB_DEFAULT, true));
			this.configurations.put(QUARTZ_ASSET_EXPIRE_JOB_KEY, new SimpleConfiguration<String>(
					QUARTZ_ASSET_EXPIRE_JOB_KEY, QUARTZ_ASSET_EXPIRE_JOB_DEFAULT, true));
			this.configurations.put(QUARTZ_POLICY_TIMER_JOB_KEY, new SimpleConfiguration<String>(
					QUARTZ_POLICY_TIMER_JOB_KEY, QUARTZ_POLICY_TIMER_JOB_DEFAULT, true));
			this.configurations.put(QUARTZ_ARTIFACT_CACHE_REFRESH_JOB_KEY, new SimpleConfiguration<String>(
					QUARTZ_ARTIFACT_CACHE_REFRESH_JOB_KEY, QUARTZ_ARTIFACT_CACHE_REFRESH_JOB_DEFAULT, true));
			this.configurations.put(QUARTZ_SPELL_CHECKER_INDEX_JOB_KEY, new SimpleConfiguration<String>(
					QUARTZ_SPELL_CHECKER_INDEX_JOB_KEY, QUARTZ_SPELL_CHECKER_INDEX_JOB_DEFAULT, true));
			this.configurations.put(QUARTZ_MAILMAN_JOB_KEY, new SimpleConfiguration<String>(
					QUARTZ_MAILMAN_JOB_KEY, QUARTZ_MAILMAN_JOB_DEFAULT, true));
			this.configurations.put(QUARTZ_ASSET_INDEX_HEALTH_MONITOR_JOB_KEY, new SimpleConfiguration<String>(
					QUARTZ_ASSET_INDEX_HEALTH_MONITOR_JOB_KEY, QUARTZ_ASSET_INDEX_HEALTH_MONITOR_JOB_DEFAULT, true));

			this.configurations.put(QUARTZ_BACKGROUND_JOB_KEY, new SimpleConfiguration<String>(
					QUARTZ_BACKGROUND_JOB_KEY, QUARTZ_BACKGROUND_JOB_DEFAULT, true));

			this.configurations.put(QUARTZ_LCACTIVITY_JOB_KEY, new SimpleConfiguration<String>(
					QUARTZ_LCACTIVITY_JOB_KEY, QUARTZ_LCACTIVITY_JOB_DEFAULT, true));

			this.configurations.put(RAM_LICENSE_INFO_KEY, new SimpleConfiguration<String>(RAM_LICENSE_INFO_KEY, true, null, true));
			// The license type has a null default, so getEnumProperty returns null until a Feature
			// value is stored.
			this.configurations.put(LICENSE_TYPE_KEY, new EnumConfiguration<Feature>(LICENSE_TYPE_KEY, null, true, Feature.class));
			this.configurations.put(ORIGINAL_TRIAL, new SimpleConfiguration<String>(ORIGINAL_TRIAL));

			this.configurations.put(STELLENT_STATUS_KEY, new BooleanConfiguration(STELLENT_STATUS_KEY, true, true));
			this.configurations.put(STELLENT_TIMEOUT_KEY, new SimpleConfiguration<String>(STELLENT_TIMEOUT_KEY,
					STELLENT_TIMEOUT_DEFAULT, true));
			this.configurations.put(STELLENT_MAX_FILE_SIZE_MB_KEY, new SimpleConfiguration<String>(STELLENT_MAX_FILE_SIZE_MB_KEY,
					STELLENT_MAX_FILE_SIZE_MB_DEFAULT, true));

			this.configurations.put(ARTIFACT_INDEX_CONCURRENT_THREADS_KEY, new NumberConfiguration<Integer>(
					Integer.class, ARTIFACT_INDEX_CONCURRENT_THREADS_KEY, ARTIFACT_INDEX_CONCURRENT_THREADS_DEFAULT,
					true));
			this.configurations.put(ARTIFACT_INDEX_THREAD_POOL_SIZE_KEY, new NumberConfiguration<Integer>(Integer.class,
					ARTIFACT_INDEX_THREAD_POOL_SIZE_KEY, ARTIFACT_INDEX_THREAD_POOL_SIZE_DEFAULT, true));
			this.configurations.put(ARTIFACT_INDEX_CONTENT_CHARSET_KEY, new SimpleConfiguration<String>(
					ARTIFACT_INDEX_CONTENT_CHARSET_KEY, ARTIFACT_INDEX_CONTENT_CHARSET_DEFAULT, true));

			this.configurations.put(ASSET_INDEX_CONCURRENT_THREADS_KEY, new NumberConfiguration<Integer>(Integer.class,
					ASSET_INDEX_CONCURRENT_THREADS_KEY, ASSET_INDEX_CONCURRENT_THREADS_KEY_DEFAULT, true));
			this.configurations.put(ASSET_INDEX_THREAD_POOL_SIZE_KEY, new NumberConfiguration<Integer>(Integer.class,
					ASSET_INDEX_THREAD_POOL_SIZE_KEY, ASSET_INDEX_THREAD_POOL_SIZE_KEY_DEFAULT, true));

			this.configurations.put(REMOTE_ARTIFACT_CACHE_TIMEOUT_KEY, new SimpleConfiguration<String>(
					REMOTE_ARTIFACT_CACHE_TIMEOUT_KEY, Integer.toString(60 * 1000), true));
			this.configurations.put(SERVER_INIT_PORT_KEY, new NumberConfiguration<Integer>(Integer.class,
					SERVER_INIT_PORT_KEY, SERVER_INIT_PORT_DEFAULT, true));
			this.configurations.put(JOB_SERVER_HEAP_SIZE_KEY, new NumberConfiguration<Integer>(Integer.class,
					JOB_SERVER_HEAP_SIZE_KEY, JOB_SERVER_HEAP_SIZE_DEFAULT, true));
			this.configurations.put(JOB_SERVER_REMOTE_DEBUG_KEY, new BooleanConfiguration(JOB_SERVER_REMOTE_DEBUG_KEY,
					JOB_SERVER_REMOTE_DEBUG_DEFAULT, true));
			this.configurations.put(JOB_SERVER_STATUS_KEY, new BooleanConfiguration(JOB_SERVER_STATUS_KEY,
					true, true));
			this.configurations.put(CQ_SERVER_STATUS_KEY, new BooleanConfiguration(CQ_SERVER_STATUS_KEY,
					false));

			this.configurations.put(USE_EXTERNAL_SERVER_PRODUCTION_KEYS_KEY,
					new BooleanConfiguration(USE_EXTERNAL_SERVER_PRODUCTION_KEYS_KEY, true, true));

			this.configurations.put(DB_USER_KEY, new SimpleConfiguration<String>(DB_USER_KEY, true, null, true));
			this.configurations.put(DB_PASSWORD_KEY, new SimplePasswordConfiguration(DB_PASSWORD_KEY,null, true));
			// The credentials entry is given the user and password key names so it can refer to
			// those two entries; getRAMConfigurationStatus casts it back to
			// DBCredentialsConfiguration to call isFromDB.
			this.configurations.put(DB_CREDENTIALS, new DBCredentialsConfiguration(DB_CREDENTIALS, "RAM_Con", DB_USER_KEY, DB_PASSWORD_KEY, null));

			this.configurations.put(CQ_SERVER_ENABLED_KEY, new BooleanConfiguration(CQ_SERVER_ENABLED_KEY, true, true));
			this.configurations.put(CQ_JRE_STYLE_KEY, new NumberConfiguration<Integer>(Integer.class, CQ_JRE_STYLE_KEY,
					CQ_JRE_STYLE_USE_WEB_SERVER_JRE, true));

			this.configurations.put(POLICY_MOD_DEPTH_KEY, new NumberConfiguration<Integer>(Integer.class,
					POLICY_MOD_DEPTH_KEY, POLICY_MOD_DEPTH_DEFAULT, true));

			this.configurations.put(SEARCH_CACHE_SIZE_KEY, new NumberConfiguration<Integer>(Integer.class,
					SEARCH_CACHE_SIZE_KEY, SEARCH_CACHE_SIZE_DEFAULT, true));
			this.configurations.put(FUZZY_SEARCH_ENABLED_KEY, new BooleanConfiguration(FUZZY_SEARCH_ENABLED_KEY, true,
					true));
			this.configurations.put(CACHE_SEARCH_ROLES, new BooleanConfiguration(CACHE_SEARCH_ROLES, false, true));

			this.configurations.put(TAG_COUNT_LIMIT, new NumberConfiguration<Integer>(Integer.class,
					TAG_COUNT_LIMIT, TAG_COUNT_LIMIT_DEFAULT, true));

			this.configurations.put(INDEX_READER_OPEN_INTERVAL_KEY, new NumberConfiguration<Integer>(Integer.class,
					INDEX_READER_OPEN_INTERVAL_KEY, INDEX_READER_OPEN_INTERVAL_DEFAULT, true));

			this.configurations.put(MAX_FACET_MATCHES_KEY, new NumberConfiguration<Integer>(Integer.class,
					MAX_FACET_MATCHES_KEY, MAX_FACET_MATCHES_DEFAULT, true));
			this.configurations.put(COMM_PAGE_HIDE_NOACCESS_KEY, new BooleanConfiguration(COMM_PAGE_HIDE_NOACCESS_KEY,
					COMM_PAGE_HIDE_NOACCESS_DEFAULT, true));

			this.configurations.put(SYNCHRONIZED_SEARCH_ENABLED_KEY, new BooleanConfiguration(
					SYNCHRONIZED_SEARCH_ENABLED_KEY, SYNCHRONIZED_SEARCH_ENABLED_DEFAULT, true));
			this.configurations.put(MAX_SYNCHRONIZED_SEARCH_TIME_KEY, new NumberConfiguration<Integer>(Integer.class,
					MAX_SYNCHRONIZED_SEARCH_TIME_KEY, MAX_SYNCHRONIZED_SEARCH_TIME_DEFAULT, true));
			this.configurations.put(MAX_IMMEDIATE_ASSET_INDEX_JOB_WAIT_TIME_KEY, new NumberConfiguration<Integer>(
					Integer.class, MAX_IMMEDIATE_ASSET_INDEX_JOB_WAIT_TIME_KEY,
					MAX_IMMEDIATE_ASSET_INDEX_JOB_WAIT_TIME_DEFAULT, true));

			this.configurations.put(SEARCH_GROUP_VERSIONS_KEY, new BooleanConfiguration(SEARCH_GROUP_VERSIONS_KEY,
					SEARCH_GROUP_VERSIONS_DEFAULT, true));
			this.configurations.put(SEARCH_VIEW_KEY, new BooleanConfiguration(SEARCH_VIEW_KEY, SEARCH_VIEW_DEFAULT,
					true));
			this.configurations.put(FACET_COUNTING_VERSION_KEY, new SimpleConfiguration<String>(
					FACET_COUNTING_VERSION_KEY, true, FACET_COUNTING_VERSION_VALUE, true));

			// Add string representation of the boost values.
			this.configurations.put(INDEX_BOOST_ASSET_TAG_FACET_KEY, new SimpleConfiguration<String>(
					INDEX_BOOST_ASSET_TAG_FACET_KEY, String.valueOf(INDEX_BOOST_ASSET_TAG_FACET_DEFAULT), true));
			this.configurations.put(INDEX_BOOST_ASSET_NAME_KEY, new SimpleConfiguration<String>(
					INDEX_BOOST_ASSET_NAME_KEY, String.valueOf(INDEX_BOOST_ASSET_NAME_DEFAULT), true));
			this.configurations.put(INDEX_BOOST_ASSET_GUID_KEY, new SimpleConfiguration<String>(
					INDEX_BOOST_ASSET_GUID_KEY, String.valueOf(INDEX_BOOST_ASSET_GUID_DEFAULT), true));
			this.configurations.put(INDEX_BOOST_ASSET_VERSION_KEY, new SimpleConfiguration<String>(
					INDEX_BOOST_ASSET_VERSION_KEY, String.valueOf(INDEX_BOOST_ASSET_VERSION_DEFAULT), true));
			this.configurations
					.put(INDEX_BOOST_ASSET_SHORT_DESCRIPTION_KEY, new SimpleConfiguration<String>(
							INDEX_BOOST_ASSET_SHORT_DESCRIPTION_KEY,
							String.valueOf(INDEX_BOOST_ASSET_SHORT_DESCRIPTION_DEFAULT), true));
			this.configurations.put(INDEX_BOOST_ASSET_DESCRIPTION_KEY, new SimpleConfiguration<String>(
					INDEX_BOOST_ASSET_DESCRIPTION_KEY, String.valueOf(INDEX_BOOST_ASSET_DESCRIPTION_DEFAULT), true));
			this.configurations.put(INDEX_BOOST_ASSET_OWNERS_KEY, new SimpleConfiguration<String>(
					INDEX_BOOST_ASSET_OWNERS_KEY, String.valueOf(INDEX_BOOST_ASSET_OWNERS_DEFAULT), true));
			this.configurations.put(INDEX_BOOST_ASSET_STATE_KEY, new SimpleConfiguration<String>(
					INDEX_BOOST_ASSET_STATE_KEY, String.valueOf(INDEX_BOOST_ASSET_STATE_DEFAULT), true));
			this.configurations.put(INDEX_BOOST_ASSET_LAST_MODIFIER_KEY, new SimpleConfiguration<String>(
					INDEX_BOOST_ASSET_LAST_MODIFIER_KEY, String.valueOf(INDEX_BOOST_ASSET_LAST_MODIFIER_DEFAULT), true));
			this.configurations.put(INDEX_BOOST_ASSET_SUBMITTER_KEY, new SimpleConfiguration<String>(
					INDEX_BOOST_ASSET_SUBMITTER_KEY, String.valueOf(INDEX_BOOST_ASSET_SUBMITTER_DEFAULT), true));
			this.configurations.put(INDEX_BOOST_ASSET_CUSTOM_ATTRIBUTE_NAMES_KEY, new SimpleConfiguration<String>(
					INDEX_BOOST_ASSET_CUSTOM_ATTRIBUTE_NAMES_KEY,
					String.valueOf(INDEX_BOOST_ASSET_CUSTOM_ATTRIBUTE_NAMES_DEFAULT), true));
			this.configurations.put(INDEX_BOOST_ASSET_CUSTOM_ATTRIBUTE_VALUES_KEY, new SimpleConfiguration<String>(
					INDEX_BOOST_ASSET_CUSTOM_ATTRIBUTE_VALUES_KEY,
					String.valueOf(INDEX_BOOST_ASSET_CUSTOM_ATTRIBUTE_VALUES_DEFAULT), true));
			this.configurations.put(INDEX_BOOST_ASSET_COMMUNITY_KEY, new SimpleConfiguration<String>(
					INDEX_BOOST_ASSET_COMMUNITY_KEY, String.valueOf(INDEX_BOOST_ASSET_COMMUNITY_DEFAULT), true));
			this.configurations.put(INDEX_BOOST_ASSET_TYPE_KEY, new SimpleConfiguration<String>(
					INDEX_BOOST_ASSET_TYPE_KEY, String.valueOf(INDEX_BOOST_ASSET_TYPE_DEFAULT), true));
			this.configurations.put(INDEX_BOOST_ASSET_CLASSIFICATIONS_KEY, new SimpleConfiguration<String>(
					INDEX_BOOST_ASSET_CLASSIFICATIONS_KEY,
					String.valueOf(INDEX_BOOST_ASSET_CLASSIFICATIONS_DEFAULT), true));
			this.configurations.put(INDEX_BOOST_ASSET_RELATIONSHIP_TYPES_KEY, new SimpleConfiguration<String>(
					INDEX_BOOST_ASSET_RELATIONSHIP_TYPES_KEY,
					String.valueOf(INDEX_BOOST_ASSET_RELATIONSHIP_TYPES_DEFAULT), true));
			this.configurations.put(INDEX_BOOST_ASSET_RELATIONSHIP_NAMES_KEY, new SimpleConfiguration<String>(
					INDEX_BOOST_ASSET_RELATIONSHIP_NAMES_KEY,
					String.valueOf(INDEX_BOOST_ASSET_RELATIONSHIP_NAMES_DEFAULT), true));
			this.configurations.put(INDEX_BOOST_ASSET_ARTIFACT_NAMES_KEY, new SimpleConfiguration<String>(
					INDEX_BOOST_ASSET_ARTIFACT_NAMES_KEY,
					String.valueOf(INDEX_BOOST_ASSET_ARTIFACT_NAMES_DEFAULT), true));

			// The three score keys share ScoringEnum, with defaults MEDIUM, HIGH and LOW for
			// popularity, date and version.
			this.configurations.put(INDEX_SCORE_VALUE_POPULARITY_KEY, new EnumConfiguration<ScoringEnum>(
					INDEX_SCORE_VALUE_POPULARITY_KEY, INDEX_SCORE_VALUE_POPULARITY_DEFAULT, true, ScoringEnum.class));
			this.configurations.put(INDEX_SCORE_VALUE_DATE_KEY, new EnumConfiguration<ScoringEnum>(
					INDEX_SCORE_VALUE_DATE_KEY, INDEX_SCORE_VALUE_DATE_DEFAULT, true, ScoringEnum.class));
			this.configurations.put(INDEX_SCORE_VALUE_VERSION_KEY, new EnumConfiguration<ScoringEnum>(
					INDEX_SCORE_VALUE_VERSION_KEY, INDEX_SCORE_VALUE_VERSION_DEFAULT, true, ScoringEnum.class));

			// Key to restore pre-security manager access.
			this.configurations.put(LEGACY_REVIEW_KEY, new BooleanConfiguration(LEGACY_REVIEW_KEY, false));

			this.configurations
					.put(MAX_SESSIONS_PER_USER_KEY, new NumberConfiguration<Integer>(Integer.class, MAX_SESSIONS_PER_USER_KEY, MAX_SESSIONS_PER_USER_DEFAULT, true));
			this.configurations
					.put(MAX_RANGE_REQUESTS_PER_SESSION_PER_URI_KEY, new NumberConfiguration<Integer>(Integer.class, MAX_RANGE_REQUESTS_PER_SESSION_PER_URI_KEY, MAX_RANGE_REQUESTS_PER_SESSION_PER_URI_DEFAULT, true));
			this.configurations
					.put(MAINTAIN_ANONYMOUS_SESSONS_KEY, new BooleanConfiguration(MAINTAIN_ANONYMOUS_SESSONS_KEY, MAINTAIN_ANONYMOUS_SESSONS_DEFAULT, true));

			this.configurations.put(NUM_THREADS_DOWNLOAD_KEY, new NumberConfiguration<Short>(Short.class, NUM_THREADS_DOWNLOAD_KEY, NUM_THREADS_DOWNLOAD_DEFAULT, true));
			this.configurations.put(MAX_DOWNLOAD_BUFFER_SIZE_KEY, new NumberConfiguration<Integer>(Integer.class, MAX_DOWNLOAD_BUFFER_SIZE_KEY, MAX_DOWNLOAD_BUFFER_SIZE_DEFAULT, true));

			this.configurations.put(USE_UNCOMPRESSED_JAVASCRIPT_KEY, new BooleanConfiguration(USE_UNCOMPRESSED_JAVASCRIPT_KEY, false, true));
			this.configurations.put(FEATURED_CONTENT_AUTO_KEY, new BooleanConfiguration(FEATURED_CONTENT_AUTO_KEY, true, true));
			this.configurations.put(SHOW_STACK_TRACE_ON_ERROR_PAGE_KEY, new BooleanConfiguration(SHOW_STACK_TRACE_ON_ERROR_PAGE_KEY, false, true));
			this.configurations.put(SHOW_UNKNOWN_ERROR_MESSAGES_ON_ERROR_PAGE_KEY, new BooleanConfiguration(SHOW_UNKNOWN_ERROR_MESSAGES_ON_ERROR_PAGE_KEY, false, true));
			this.configurations.put(REPOSITORY_TITLE_KEY, new SimpleConfiguration<String>(REPOSITORY_TITLE_KEY, true,
					REPOSITORY_TITLE_DEFAULT));

			// Only an os.name starting with "Windows" counts as Windows; every other system name
			// takes the Unix path handling and the executable name without the .exe suffix.
			String osName = System.getProperty("os.name");
			boolean unix = true;
			boolean windows = false;
			if (osName.startsWith("Windows")) {
				windows = true;
				unix = false;
			}
			// filePathHandler turns java.home into forward slashes and quotes folder names that
			// contain spaces; a trailing slash is then ensured so the bin folder can be appended
			// directly.
			String webJRE = filePathHandler(System.getProperty("java.home"), unix);
			if (!webJRE.endsWith("/")) {
				webJRE = webJRE.concat("/");
			}
			// The Windows name ends in .exe; other systems use the same base name without an
			// extension.
			if (windows) {
				webJRE = webJRE.concat("bin/javaw.exe");
			} else {
				webJRE = webJRE.concat("bin/javaw");
			}
			// Removes the quotes that filePathHandler added around spaced folders. Example on
			// Windows: java.home C:\Program Files\Java\jre becomes C:/"Program Files"/Java/jre/,
			// then C:/"Program Files"/Java/jre/bin/javaw.exe, and after this step C:/Program
			// Files/Java/jre/bin/javaw.exe.
			Matcher matcher = REMOVE_QUOTES_PATTERN.matcher(webJRE);
			if (matcher.find()) {
				webJRE = matcher.replaceAll("");
			}
			// The computed JRE path is the default both for the node-path value and, through
			// FileServerConfiguration with the JNDI name url/CQJRE, for the JNDI variable key.
			this.configurations.put(CQ_JRE_NODE_PATH_VALUE_KEY, new SimpleConfiguration<String>(
					CQ_JRE_NODE_PATH_VALUE_KEY, webJRE, true));
			this.configurations.put(CQ_JRE_NAME_JNDI_VARIABLE_KEY, new FileServerConfiguration(
					CQ_JRE_NAME_JNDI_VARIABLE_KEY, "url/CQJRE", webJRE, true));
			this.configurations.put(XSS_FILTER_ENABLED_KEY, new BooleanConfiguration(XSS_FILTER_ENABLED_KEY, false,
					true));

			this.configurations.put(DOWNLOAD_ARTIFACT_WARNING_ENABLED_KEY, new BooleanConfiguration(
					DOWNLOAD_ARTIFACT_WARNING_ENABLED_KEY, false, true));

			// Both version keys default to the build version, read through repository access when
			// the singleton is constructed.
			this.configurations.put(THEME_VERSION_KEY, new SimpleConfiguration<String>(THEME_VERSION_KEY, getBuildVersion(), true));
			this.configurations.put(JAVASCRIPT_VERSION_KEY, new SimpleConfiguration<String>(JAVASCRIPT_VERSION_KEY, getBuildVersion(), true));

			this.configurations.put(CONTENT_LENGTH_TWO_GB_ENABLED_KEY, new BooleanConfiguration(
					CONTENT_LENGTH_TWO_GB_ENABLED_KEY, true, true));

			this.configurations.put(MAVEN_SESSION_TIMEOUT_KEY, new NumberConfiguration<Integer>(Integer.class,
					MAVEN_SESSION_TIMEOUT_KEY, MAVEN_SESSION_TIMEOUT_DEFAULT, true));

			this.configurations.put(RAM_AUTO_RESOLVED_KEY, new BooleanConfiguration(RAM_AUTO_RESOLVED_KEY, AUTO_RESOLVE_ENABLED_DEFAULT, true));
			this.configurations.put(RAM_ACCESS_BLACKLIST_KEY, new SimpleConfiguration<String>(RAM_ACCESS_BLACKLIST_KEY, RAM_ACCESS_EMAILRECIPIENT_DEFAULT, true));

			this.configurations.put(RAM_ACCESS_ENABLED_KEY, new BooleanConfiguration(RAM_ACCESS_ENABLED_KEY, RAM_ACCESS_ENABLED_DEFAULT, true));
			this.configurations.put(RAM_ACCESS_BLOCK_THRESHOLD_KEY, new NumberConfiguration<Integer>(Integer.class, RAM_ACCESS_BLOCK_THRESHOLD_KEY, RAM_ACCESS_BLOCK_DEFAULT, true));
			this.configurations.put(RAM_ACCESS_WARN_THRESHOLD_KEY, new NumberConfiguration<Integer>(Integer.class, RAM_ACCESS_WARN_THRESHOLD_KEY, RAM_ACCESS_WARN_DEFAULT, true));
			this.configurations.put(RAM_ACCESS_TIME_PERIOD_KEY, new NumberConfiguration<Integer>(Integer.class, RAM_ACCESS_TIME_PERIOD_KEY,RAM_ACCESS_TIMEPERIOD_DEFAULT, true));
			this.configurations.put(RAM_ACCESS_ADMIN_EMAIL_KEY, new SimpleConfiguration<String>(RAM_ACCESS_ADMIN_EMAIL_KEY, RAM_ACCESS_EMAILRECIPIENT_DEFAULT, true));

			this.configurations.put(RAM_ACCESS_MIGRATION_FINISHED_KEY, new SimpleConfiguration<String>(RAM_ACCESS_MIGRATION_FINISHED_KEY, RAM_ACCESS_MIGRATION_FINISHED_DEFALUT, true));
			this.configurations.put(IRAM_ACCESS_WARN_KEY, new SimpleConfiguration<String>(IRAM_ACCESS_WARN_KEY, "", true));
			this.configurations.put(IRAM_ACCESS_BLOCK_KEY, new SimpleConfiguration<String>(IRAM_ACCESS_BLOCK_KEY, "", true));
			this.configurations.put(QUARTZ_USER_ACCESS_JOB_KEY, new SimpleConfiguration<String>(QUARTZ_USER_ACCESS_JOB_KEY, QUARTZ_USER_ACCESS_JOB_DEFAULT, true));

			this.configurations.put(RAM_ASSET_INDEXER_USAGE_KEY, new SimpleConfiguration<String>(
					RAM_ASSET_INDEXER_USAGE_KEY, RAM_ASSET_INDEXER_USAGE_DEFAULT, false));//for internal use
			this.configurations.put(RAM_ARTIFACT_INDEXER_USAGE_KEY, new SimpleConfiguration<String>(
					RAM_ARTIFACT_INDEXER_USAGE_KEY, RAM_ARTIFACT_INDEXER_USAGE_DEFAULT, false));//for internal use
			this.configurations.put(RAM_ASSET_INDEX_PURGE_FINISH_TIME_KEY, new NumberConfiguration<Long>(Long.class, RAM_ASSET_INDEX_PURGE_FINISH_TIME_KEY,
					RAM_ASSET_INDEX_PURGE_FINISH_TIME_DEFAULT, true));
			this.configurations.put(USER_ID_REVIEW_KEY, new SimpleConfiguration<String>(USER_ID_REVIEW_KEY, USER_ID_REVIEW_DEFAULT, true));
			this.configurations.put(QUARTZ_SYNC_ARCHIVEDUSERASSET_JOB_KEY, new SimpleConfiguration<String>(QUARTZ_SYNC_ARCHIVEDUSERASSET_JOB_KEY, QUARTZ_SYNC_ARCHIVEDUSERASSET_JOB_DEFAULT, false));
		} catch (RuntimeException e) {
			// Logged here and rethrown, so the holder's class initialization fails with the
			// original exception as its cause.
			LOGGER.error("Error constructing Configuration Manager", e);
			throw e;
		}
	}

	/**
	 * Package-private access to the shared cache map created in init; it returns whichever map
	 * init last registered.
	 */
	Cache.CacheMap<?> getConfigurationCacheMap() {
		return configurationCacheMap;
	}

	/**
	 * Normalizes a file path and wraps every folder name that contains a space in double quotes,
	 * adding a trailing slash in that case. Example on Unix: /opt/my jre becomes /opt/"my jre"/,
	 * because split yields an empty first element that restores the leading slash. Paths without
	 * spaces come back without a trailing slash, and null is returned unchanged.
	 */
	private String filePathHandler(String command, boolean unix) {
		if (command != null) {
			// If the string has file: at the start then remove it.
			if (command.startsWith("file:")) {
				// Drops the five characters of the "file:" prefix, so file:/opt/jre becomes
				// /opt/jre.
				command = command.substring(5);
			}
			// If we are on a windows machine and it start with "/" then remove.
			if (command.startsWith("/") && !unix) {
				// Only on Windows is a leading slash removed, so /C:/jre becomes C:/jre, while
				// Unix keeps an absolute path's slash.
				command = command.substring(1);
			}
			// replaces all "\" with "/"
			command = command.replace('\\', '/');

			// sees if the string contains a space
			if (command.indexOf(" ") != -1) {
				// breaks the string into an array, separated by "/"
				String[] folders = command.split("/");
				// The folders are rebuilt from an empty string; split drops trailing empty
				// strings, so an input ending in a slash does not produce a doubled slash.
				command = "";
				// goes through each file location in the folders to verify
				// there are no spaces
				for (int i = 0; i < folders.length; i++) {
					// if there is a space in any of the folder names it is
					// added to the string as "folder name"
					if (folders[i].indexOf(" ") != -1) {
						// Each spaced folder is wrapped as "name"/ and every folder, quoted or
						// not, is followed by a slash, so the result always ends with one.
						command = command.concat("\"".concat(folders[i]).concat("\"/"));
					} else {
						command = command.concat(folders[i].concat("/"));
					}
				}
				// Return the correct file path.
				return command;
			}
		}
		return command;
	}

	/**
	 * Gets a generic configuration typed property.
	 * @param <V> The type you want back.
	 * @param key
	 *            - The unique key of the Configuration
	 * @return Returns the Configuration specified by the key.
	 */
	@SuppressWarnings("unchecked")
	public <V> V getPropertyValue(String key) {
		// Because of erasure the cast to AbstractConfiguration<V> is unchecked and cannot fail
		// here; a type mismatch appears as ClassCastException at the caller's assignment, for
		// example when a String value is assigned to an Integer.
		AbstractConfiguration<V> configuration = (AbstractConfiguration<V>) configurations.get(key);
		if (configuration != null) {
			return configuration.getProperty();
		}
		return null;
	}

	/**
	 * Gets the property as a string ({@link Object#toString()}), if the value is not set
	 * then it will return the default.
	 * @param key
	 *            - The unique key of the Configuration
	 * @return Returns the Configuration specified by the key.
	 */
	public String getProperty(String key) {
		// For the server path and web services keys only, a session carrying
		// UseDirectBaseExtension gets the request base of the current request instead of the
		// stored value; with no session handler or no extension, the stored value is used.
		if (SERVER_PATH_CONFIGURATION_KEY.equals(key) || WEB_SERVICES_PATH_KEY.equals(key)) {
			try {
				RepositorySessionHandler handler = RepositorySessionHandler.getRepositorySessionHandler();
				if (handler != null) {
					UseDirectBaseExtension useDirect = handler.getExtension(UseDirectBaseExtension.class);
					if (useDirect != null) {
						return RestUtils.getRequestBase();
					}
				}
			} catch (ClassCastException e) {
				// A ClassCastException from the extension lookup is logged, and the method
				// continues with the stored value.
				LOGGER.warn("When check whether using request url, throws ClassCastException.");
			}
		}
		@SuppressWarnings("unchecked")
		AbstractConfiguration<String> configuration = (AbstractConfiguration<String>) configurations.get(key);
		if (configuration != null) {
			try {
				// The unchecked cast cannot fail at this line because of erasure; the
				// ClassCastException arises when the returned value is checked as String. A
				// non-string entry such as a Boolean or Integer then yields getPropertyAsString
				// instead.
				return configuration.getProperty();
			} catch (ClassCastException e) {
				return configuration.getPropertyAsString();
			}
		}
		return null;
	}

	/**
	 * Gets the property as a string ({@link Object#toString()}), if the value is not set
	 * then it will return the default.
	 * @param key
	 *            - The unique key of the Configuration
	 * @param direct - if true, the stored value is returned without using the request base.
	 * @return Returns the Configuration specified by the key.
	 */
	public String getProperty(String key, boolean direct) {
		// Without direct this is exactly getProperty(key); with direct it returns the stored
		// string even for the server and web services keys.
		if (!direct) {
			return getProperty(key);
		}
		@SuppressWarnings("unchecked")
		AbstractConfiguration<String> configuration = (AbstractConfiguration<String>) configurations.get(key);
		if (configuration != null) {
			try {
				return configuration.getProperty();
			} catch (ClassCastException e) {
				return configuration.getPropertyAsString();
			}
		}
		return null;
	}

	/**
	 * Gets the property as a boolean, if the value is not set
	 * then it will return the default.
	 * @param key
	 *            - The unique key of the Configuration
	 * @return Returns the Configuration specified by the key.
	 */
	@SuppressWarnings("unchecked")
	public boolean getBooleanProperty(String key) {
		// A Boolean entry returns its value, and a null value counts as false; an entry holding
		// another type throws ClassCastException when its value is checked as Boolean.
		AbstractConfiguration<Boolean> configuration = (AbstractConfiguration<Boolean>) configurations.get(key);
		if (configuration != null) {
			try {
				Boolean b = configuration.getProperty();
				return b != null ? b.booleanValue() : false;
			} catch (ClassCastException e) {
				// In the fallback the string form is parsed with Boolean.valueOf, so only "true"
				// in any letter case gives true; "yes", "1" or null give false.
				return Boolean.valueOf(configuration.getPropertyAsString()).booleanValue();
			}
		}
		return false;
	}

	/**
	 * Gets the property as an Enum value, if the value is not set
	 * then it will return the default.
	 * @param key
	 *            - The unique key of the Configuration
	 * @return Returns the Configuration specified by the key.
	 */
	@SuppressWarnings("unchecked")
	public <E extends Enum<E>> E getEnumProperty(String key, Class<E> enumType) {
		// An Enum entry is returned directly; for an entry of another type the ClassCastException
		// leads to converting its string form with EnumConfiguration.toEnum into the requested
		// enum class.
		AbstractConfiguration<E> configuration = (AbstractConfiguration<E>) configurations.get(key);
		if (configuration != null) {
			try {
				return configuration.getProperty();
			} catch (ClassCastException e) {
				return EnumConfiguration.toEnum(configuration.getPropertyAsString(), enumType);
			}
		}
		return null;
	}

	/**
	 * Gets the property as a Number type, if the value is not set
	 * then it will return the default.
	 * @param key
	 *            - The unique key of the Configuration
	 * @return Returns the Configuration specified by the key.
	 */
	@SuppressWarnings("unchecked")
	public <N extends Number> N getNumberProperty(String key) {
		// There is no string fallback here: an entry whose value is not a Number throws
		// ClassCastException out of this method, and the result is the boxed type the entry was
		// registered with, such as Short or Long.
		AbstractConfiguration<N> configuration = (AbstractConfiguration<N>) configurations.get(key);
		if (configuration != null) {
			return configuration.getProperty();
		}
		return null;
	}

	/**
	 * Gets the default value for a configuration type.
	 * @param <V> The type you want back.
	 * @param key
	 *            - The unique key of the Configuration
	 * @return Returns the Configuration specified by the key.
	 */
	@SuppressWarnings("unchecked")
	public <V> V getDefaultValue(String key) {
		// Returns the default the entry was created with, whether or not a value has been set;
		// unknown keys return null.
		AbstractConfiguration<V> configuration = (AbstractConfiguration<V>) configurations.get(key);
		if (configuration != null) {
			return configuration.getDefault();
		}
		return null;
	}

	/**
	 * Callback registered per property name; notify calls notified after the generic setProperty
	 * overload succeeds, and getName labels the observer in the warning logged when notified
	 * throws.
	 */
	public static interface ConfigurationPropertyObserver {

		public void notified();

		/**
		 * equals is redeclared because removeConfigurationPropertyObserver finds the observer to
		 * drop through List.remove, which compares with equals.
		 */
		@Override
		public boolean equals(Object obj);

		public String getName();
	}

	/**
	 * Static and shared by every caller; lists are created on demand, and a list that has been
	 * emptied stays in the map.
	 */
	private static ConcurrentHashMap<String, List<ConfigurationPropertyObserver>> obrMap = new ConcurrentHashMap<String, List<ConfigurationPropertyObserver>>();

	public void addConfigurationPropertyObserver(String property, ConfigurationPropertyObserver cpObr) {
		// Two threads registering the first observer for a property can both build a list;
		// putIfAbsent keeps only one, and the thread that lost adopts the stored list, so neither
		// registration is lost.
		List<ConfigurationPropertyObserver> obrs = obrMap.get(property);
		if (obrs == null) {
			List<ConfigurationPropertyObserver> created = new CopyOnWriteArrayList<ConfigurationManager.ConfigurationPropertyObserver>();
			obrs = obrMap.putIfAbsent(property, created);
			if (obrs == null) {
				obrs = created;
			}
		}
		// The same observer added twice is stored twice and is then notified twice for each
		// change.
		obrs.add(cpObr);
	}

	public boolean removeConfigurationPropertyObserver(String property, ConfigurationPropertyObserver cpObr) {
		// Returns false when the property has no list or the observer was not found by equals; one
		// call removes only one occurrence.
		List<ConfigurationPropertyObserver> obrs = obrMap.get(property);
		if (obrs == null) {
			return false;
		}
		return obrs.remove(cpObr);
	}

	public void notify(String property) {
		// CopyOnWriteArrayList iteration works on a snapshot, so observers added or removed during
		// this loop do not affect the current pass.
		List<ConfigurationPropertyObserver> obrs = obrMap.get(property);
		if (obrs == null) {
			return;
		}
		for (ConfigurationPropertyObserver obr : obrs) {
			try {
				obr.notified();
			} catch (Exception e) {
				// Each observer runs in its own try, so an exception from one is logged with its
				// name and the rest are still notified.
				LOGGER.warn("Error notifing observer:" + obr.getName(), e);
			}
		}
	}

	public <V> boolean setProperty(IUser user, String key, V value) throws RAMConfigurationException {
		// The entitlement check comes first, so a caller without the admin entitlement causes no
		// change and no notification.
		assertConfigure(user);
		boolean success = setProperty(key, value);
		if (success) {
			// Observers are notified only when the entry reports a change; the boolean, enum and
			// number overloads below update the value without calling notify.
			notify(key); //only notify if it has updated
		}
		return success;
	}

	@SuppressWarnings("unchecked")
	protected <V> boolean setProperty(String key, V value) throws RAMConfigurationException {
		// Protected and without a user check, for internal writes such as the RTC handle and
		// repository id; it returns false for an unknown key or a read-only entry rather than
		// throwing.
		AbstractConfiguration<V> configuration = (AbstractConfiguration<V>) configurations.get(key);
		if (configuration != null) {
			if (!configuration.isReadOnly()) {
				return configuration.setProperty(value);
			}
		}
		return false;
	}

	/**
	 * Sets a boolean property in the configuration.
	 * @param user
	 *            - The user whose updating the configuration
	 * @param key
	 *            - The key to update
	 * @param value
	 *            - The value to set it to
	 * @return A Boolean whether the configuration was updated correctly
	 * @throws RAMConfigurationException
	 */
	@SuppressWarnings("unchecked")
	public boolean setProperty(IUser user, String key, boolean value) throws RAMConfigurationException {
		// Java picks this overload for a primitive boolean argument; it checks the entitlement,
		// and then returns false for an unknown or read-only key.
		assertConfigure(user);
		AbstractConfiguration<?> configuration = configurations.get(key);
		if (configuration != null) {
			if (!configuration.isReadOnly()) {
				try {
					// The cast is unchecked, so a mismatch surfaces only if the entry's own
					// setProperty rejects a Boolean with ClassCastException; the value is then
					// retried as the string "true" or "false".
					return ((AbstractConfiguration<Boolean>) configuration).setProperty(Boolean.valueOf(value));
				} catch (ClassCastException e) {
					return ((AbstractConfiguration<String>) configuration).setProperty(Boolean.toString(value));
				}
			}
		}
		return false;
	}

	/**
	 * Sets a enum property in the configuration.
	 * @param user
	 *            - The user whose updating the configuration
	 * @param key
	 *            - The key to update
	 * @param value
	 *            - The value to set it to
	 * @return A Boolean whether the configuration was updated correctly
	 * @throws RAMConfigurationException
	 */
	@SuppressWarnings("unchecked")
	public <E extends Enum<E>>boolean setProperty(IUser user, String key, E value) throws RAMConfigurationException {
		assertConfigure(user);
		AbstractConfiguration<?> configuration = configurations.get(key);
		if (configuration != null) {
			if (!configuration.isReadOnly()) {
				try {
					// If the entry rejects the enum value with ClassCastException, it is retried
					// as the constant's name via toString, and a null enum value is passed on as
					// null.
					return ((AbstractConfiguration<E>) configuration).setProperty(value);
				} catch (ClassCastException e) {
					return ((AbstractConfiguration<String>) configuration).setProperty(value != null ? value.toString() : null);
				}
			}
		}
		return false;
	}

	/**
	 * Sets a numeric property in the configuration.
	 * @param user
	 *            - The user whose updating the configuration
	 * @param key
	 *            - The key to update
	 * @param value
	 *            - The value to set it to
	 * @return A Boolean whether the configuration was updated correctly
	 * @throws RAMConfigurationException
	 */
	@SuppressWarnings("unchecked")
	public <N extends Number>boolean setProperty(IUser user, String key, N value) throws RAMConfigurationException {
		assertConfigure(user);
		AbstractConfiguration<?> configuration = configurations.get(key);
		if (configuration != null) {
			if (!configuration.isReadOnly()) {
				try {
					// Same retry pattern for numbers: an entry that rejects the Number, for
					// example a string entry, is given value.toString(), so 42 is stored as "42".
					return ((AbstractConfiguration<N>) configuration).setProperty(value);
				} catch (ClassCastException e) {
					return ((AbstractConfiguration<String>) configuration).setProperty(value != null ? value.toString() : null);
				}
			}
		}
		return false;
	}

	/**
	 * Add a configuration that has been created. If the configuration or its key is null
	 * then it will be ignored; a configuration with the same key is replaced.
	 * @param <C> The type of the Configuration
	 * @param user
	 *            - The user whose updating the configuration
	 * @param config
	 *            - The Configuration to add.
	 */
	public <C extends AbstractConfiguration<?>> void addConfiguration(IUser user, C config) {
		assertConfigure(user);
		if (config != null && config.getKey() != null) {
			// A config with the same key replaces the registered one, including its default and
			// read-only flag, while listeners attached to the old entry stay with the old object.
			this.configurations.put(config.getKey(), config);
		}
	}

	/**
	 * Gets a Configuration specified by key. The Configuration must be of a certain
	 * type or else returning it will result in a {@link ClassCastException}.
	 * @param <C>
	 *            - The type of the Configuration
	 * @param key
	 *            - the key of the configuration
	 * @return The Configuration or null if no Configuration exists with the key.
	 */
	public <C extends AbstractConfiguration<?>> C getConfiguration(String key) {
		// The unchecked cast to C fails only at the caller's assignment; a key that is not
		// registered returns null.
		return (C) configurations.get(key);
	}

	public <V> void removeInvalidationListener(String key, ConfigurationInvalidationAdapter<V> listener) {
		// Only SimpleConfiguration entries, or subclasses, can hold invalidation listeners; for
		// any other entry or an unknown key this does nothing.
		AbstractConfiguration<V> configuration = getConfiguration(key);
		if (configuration instanceof SimpleConfiguration) {
			SimpleConfiguration<V> cnf = (SimpleConfiguration<V>) configuration;
			cnf.removeInvalidationListener(listener);
		}
	}

	/**
	 * Returns whether the user can update the Configuration object.
	 * @param user
	 *            - The user to check
	 * @return A boolean saying whether the user can change the configuration.
	 */
	public boolean canConfigure(IUser user) {
		// Entitled means holding ADMIN_LITERAL on the security manager's console group; this
		// answers without throwing, unlike assertConfigure.
		return user.isEntitled(SecurityManager.getManager().getConsoleGroup(), Entitlement.ADMIN_LITERAL);
	}

	/**
	 * Asserts that a user is entitled to configure.
	 * @param user
	 *            - The user to check
	 */
	public void assertConfigure(IUser user) {
		// assertConfigure returns nothing itself and relies on assertEntitled to reject the
		// caller; every public setter and addConfiguration call it before making a change.
		user.assertEntitled(SecurityManager.getManager().getConsoleGroup(), Entitlement.ADMIN_LITERAL);
	}

	/**
	 * Returns if the key is saved globally or should it remain unchanged on all severs.
	 * @param key the key of the configuration item to check.
	 * @return true for global and false for local only.
	 */
	public boolean isKeyGlobal(String key) {
		AbstractConfiguration<?> configuration = configurations.get(key);
		if (configuration != null) {
			// The entry decides whether its key is global; an unknown key is treated as global.
			return configuration.isKeyGlobal();
		}
		return true;
	}

	/**
	 * The overall configuration status of Rational Asset Manager with the messages of each section.
	 */
	public static class ConfigurationStatusResult {

		/**
		 * Overall status of one check run, paired with the per-section messages that led to it;
		 * msgs is empty when nothing was reported.
		 */
		private final ConfigurationStatus status;
		private final Map<ConfigurationSection, StoredMessage> msgs;

		ConfigurationStatusResult(ConfigurationStatus status, Map<ConfigurationSection, StoredMessage> msgs) {
			this.status = status;
			this.msgs = msgs;
		}

		public ConfigurationStatus getStatus() {
			return status;
		}

		public Map<ConfigurationSection, StoredMessage> getMsgs() {
			return msgs;
		}

		/**
		 * Creates log lines for display to the user or admin.
		 */
		public static Collection<LogLine> printInfo(ConfigurationStatusResult status) {
			// Builds log lines from a result; the map comes from getRAMConfigurationStatus and is
			// often an EnumMap, which iterates in ConfigurationSection declaration order, from rtc
			// to database.
			List<LogLine> lines = new ArrayList<LogLine>();
			if (!status.getMsgs().isEmpty()) {
				lines.add(new LogLine("Status: " + status.getStatus() + " Due to the following reasons:", Level.WARN));
				// Each section contributes either one line holding its single formatted message or
				// a header line followed by one indented line per message, all at WARN.
				for (Entry<ConfigurationSection, StoredMessage> centry : status.getMsgs().entrySet()) {
					String[] msgs = AbstractMessages.formatStoredMessage(centry.getValue());
					// A section whose StoredMessage formats to exactly one string stays on one
					// line as tab, section, tab, message.
					if (msgs.length == 1) {
						lines.add(new LogLine("\t" + centry.getKey() + "\t" + msgs[0], Level.WARN));
					} else {
						lines.add(new LogLine("\t" + centry.getKey() + ":", Level.WARN));
						for (String msg : msgs) {
							lines.add(new LogLine("\t\t" + msg, Level.WARN));
						}
					}
				}
			} else {
				// With no messages a single status line is written, at INFO only for correct;
				// migrationNeeded with an empty map, for example, is logged as "Status:
				// migrationNeeded" at WARN.
				lines.add(new LogLine("Status: " + status.getStatus(), status.getStatus() != ConfigurationStatus.correct ? Level.WARN
						: Level.INFO));
			}
			return lines;
		}
	}

	/**
	 * Gets the RAM configuration as of now.
	 * @return Returns the overarching configuration state of Rational Asset Manager.
	 */
	public ConfigurationStatusResult getRAMConfigurationStatus() {
		// The checks run in a fixed order and several return early, because later ones need what
		// earlier ones confirm; the license manager is refreshed first so that its state is
		// current by the license check near the end.
		SecurityManager.refreshLicenseManagerIfNecessary(false);
		// Any manual database problem ends the check at once with manualConfigurationNeeded, and
		// the result's only section is database, holding the text of each reported
		// ManualConfigurationStatus.
		if (!isRAMDBManuallyConfiguredCorrectly(false).isEmpty()) {
			StoredMessage sm = new StoredMessage();
			for (IRepositoryAccess.ManualConfigurationStatus stat : isRAMDBManuallyConfiguredCorrectly(false)) {
				sm.addMessageString(stat.toString());
			}
			return new ConfigurationStatusResult(ConfigurationStatus.manualConfigurationNeeded,
					Collections.singletonMap(ConfigurationSection.database, sm));
		}
		// Collects one StoredMessage per failing section; EnumMap keeps them in section order for
		// printInfo.
		Map<ConfigurationSection, StoredMessage> msgMap = new EnumMap<ConfigurationSection, StoredMessage>(
				ConfigurationSection.class);
		// A null result means the storage settings verified; otherwise the persist, local and
		// index checks each run in their own try, so all three failures can be reported together.
		StorageSettingErrors storageSettings = StorageAccess.verifyStorageSettings();
		if (storageSettings != null) {
			try {
				// Each throw* call throws only for its own storage area; the catch prefers the
				// exception's StoredMessage and falls back to its plain message text.
				storageSettings.throwPersist();
			} catch (StorageAccess.StorageAccessException e) {
				StoredMessage storageSM = new StoredMessage(CoreMessages.class);
				if (e.getStoredMessage() != null) {
					storageSM.addStoredMessage(e.getStoredMessage());
				} else {
					storageSM.addMessageString(e.getMessage());
				}
				msgMap.put(ConfigurationSection.storagePersist, storageSM);
			}
			try {
				storageSettings.throwLocal();
			} catch (StorageAccess.StorageAccessException e) {
				StoredMessage storageSM = new StoredMessage(CoreMessages.class);
				if (e.getStoredMessage() != null) {
					storageSM.addStoredMessage(e.getStoredMessage());
				} else {
					storageSM.addMessageString(e.getMessage());
				}
				msgMap.put(ConfigurationSection.storageLocal, storageSM);
			}
			try {
				storageSettings.throwIndex();
			} catch (StorageAccess.StorageAccessException e) {
				StoredMessage storageSM = new StoredMessage(CoreMessages.class);
				if (e.getStoredMessage() != null) {
					storageSM.addStoredMessage(e.getStoredMessage());
				} else {
					storageSM.addMessageString(e.getMessage());
				}
				msgMap.put(ConfigurationSection.storageIndex, storageSM);
			}
			//some internal configuration can't be done if files area blank.
			if (!msgMap.isEmpty()) {
				// Returns configurationNeeded with only the storage sections, so no later check
				// runs while a storage area is missing.
				return new ConfigurationStatusResult(ConfigurationStatus.configurationNeeded, msgMap);
			}
		}
		// Runs only after the storage checks pass; if the database or index version differs from
		// what the code expects, migrationNeeded is returned with no messages.
		if (!isRAMAtCorrectVersion()) {
			if (msgMap.isEmpty()) {
				//If there is anything in the map, then the correct file system etc is not set up.
				return new ConfigurationStatusResult(ConfigurationStatus.migrationNeeded, Collections
						.<ConfigurationSection, StoredMessage>emptyMap());
			} else {
				return new ConfigurationStatusResult(ConfigurationStatus.configurationNeeded, msgMap);
			}
		}
		// Reads the stamp of the persist area; an IOException becomes a message and skips the
		// comparisons below, which are used only while this message holds nothing.
		StoredMessage stampSM = new StoredMessage(CoreMessages.class);
		StampControlData stamp = null;
		try {
			StorageAccess sa = new StorageAccess();
			stamp = sa.getStamp();
		} catch (IOException e) {
			stampSM.addMessageString(e.getMessage());
		}
		if (stampSM.getMessages().isEmpty()) {
			RAMSchemaAccess repo = (RAMSchemaAccess) IRepositoryAccess.FACTORY.getInstance();
			// The database keeps the persist stamp under the "com.ibm.ram.stamp" configuration;
			// having no rows means this database has never recorded a stamp.
			RAMDataRoot configRoot = repo.getConfiguration("com.ibm.ram.stamp");
			// With no database stamp, a stamp found in the persist area is reported as belonging
			// to another repository, with that repository's name and id; with no stamp on either
			// side, syncPersistStamp writes a new one, and no message is added.
			if (configRoot.getConfigurations().isEmpty()) {
				if (stamp != null) {
					stampSM.addMessage("configstat_persist_exist", new Object[] { stamp.getRepoName(), stamp.getRepoID() });
				} else {
					repo.syncPersistStamp(true);
				}
			} else if (stamp != null) {
				// A database stamp and a persist stamp with different repository ids again mean
				// the persist area belongs to another repository.
				String repoID = getConfiguration(REPOSITORY_ID).getPropertyAsString();
				if (!UtilitiesCommon.objectsEqual(repoID, stamp.getRepoID())) {
					stampSM.addMessage("configstat_persist_exist", new Object[] { stamp.getRepoName(), stamp.getRepoID() });
				} else {
					// With matching ids, the first stamp row is read as milliseconds and compared
					// to the persist stamp's time; any difference is reported as out of sync, with
					// both timestamps.
					String ts = configRoot.getConfigurations().get(0).getValue();
					Long tsl;
					try {
						tsl = Long.valueOf(ts);
					} catch (NumberFormatException e) {
						// An unparsable value becomes 0, the start of the epoch, which then
						// differs from any real persist stamp and is reported as out of sync.
						tsl = 0L;
					}
					Timestamp dbStamp = new Timestamp(tsl.longValue());
					if (!UtilitiesCommon.objectsEqual(dbStamp, stamp.getStamp())) {
						stampSM.addMessage("configstat_persist_outofsync", new Object[] { dbStamp,	stamp.getStamp() });
					}
				}
			} else {
				// A database stamp exists, but the persist area has none, which is reported as an
				// older persist area.
				stampSM.addMessage("configstat_persist_oldpersist", new Object[0]);
			}
		}
		if (!stampSM.getMessages().isEmpty()) {
			msgMap.put(ConfigurationSection.storagePersistOutOfSync, stampSM);
		}
		StoredMessage rtcSM = new StoredMessage(CoreMessages.class);
		// The three RTC credentials are checked for being set before any connection attempt; each
		// missing one adds its own message.
		if (!getConfiguration(RTC_PATH_KEY).isPropertySet()) {
			rtcSM.addMessage("configstat_nortcpath", new Object[0]);
		}
		if (!getConfiguration(RTC_USER_KEY).isPropertySet()) {
			rtcSM.addMessage("configstat_nortcuser", new Object[0]);
		}
		if (!getConfiguration(RTC_PASSWORD_KEY).isPropertySet()) {
			rtcSM.addMessage("configstat_nortcpassword", new Object[0]);
		}
		// The server is contacted only when all three are set: first the client's own down state,
		// then a connection check without force, which reuses the existing session unless a
		// listened key changed.
		if (rtcSM.getMessages().isEmpty()) {
			try {
				if (JazzClient.getInstance().isJazzDown()) {
					rtcSM.addStoredMessage(JazzClient.getInstance().getJazzConnectErrorMessage());
				} else if (!isRTCConnectionSuccesful(false)) {
					rtcSM.addMessage("configstat_rtcdown", new Object[0]);
					Exception lastConnect = getLastConnectRTCError();
					if (lastConnect != null) {
						if (lastConnect instanceof JazzClientException) {
							// Rethrowing the stored JazzClientException sends it to the catch
							// below, which reports the cause's message when there is one instead
							// of the wrapper's.
							throw (JazzClientException) lastConnect;
						} else {
							rtcSM.addMessageString(lastConnect.getMessage());
						}
					}
				}
			} catch (JazzClientException e) {
				rtcSM.addMessageString(e.getCause() != null ? e.getCause().getMessage() : e.getMessage());
			}
		}
		if (!rtcSM.getMessages().isEmpty()) {
			msgMap.put(ConfigurationSection.rtc, rtcSM);
		}
		StoredMessage lmsm = new StoredMessage(CoreMessages.class);
		// An uninitialized license manager is reported in its own section, apart from the RTC
		// messages.
		if (!LicenseManager.getManager().isInitialized()) {
			lmsm.addMessage("configstat_lmdown", new Object[0]);
		}
		if (!lmsm.getMessages().isEmpty()) {
			msgMap.put(ConfigurationSection.licenseManager, lmsm);
		}
		// getProperty may return the request base for these keys, so when UseDirectBaseExtension
		// is active the check looks at the request's base and not at the stored path.
		if (!getConfiguration(WEB_SERVICES_PATH_KEY).isPropertySet()
				|| FAKE_SERVER.equals(getProperty(WEB_SERVICES_PATH_KEY))) {
			msgMap.put(ConfigurationSection.webServices, new StoredMessage(CoreMessages.class).addMessage(
					"configstat_nowebsrvpath", new Object[0]).getStoredMessage());
		}
		if (!getConfiguration(SERVER_PATH_CONFIGURATION_KEY).isPropertySet()
				|| FAKE_SERVER.equals(getProperty(SERVER_PATH_CONFIGURATION_KEY))) {
			msgMap.put(ConfigurationSection.serverPath, new StoredMessage(CoreMessages.class).addMessage("configstat_nosrvpath",
					new Object[0]).getStoredMessage());
		}
		// Database credentials and connection are checked only when the job server status or
		// CQ_SERVER_ENABLED_KEY is true; otherwise the database section stays empty.
		if (getBooleanProperty(JOB_SERVER_STATUS_KEY) || getBooleanProperty(CQ_SERVER_ENABLED_KEY)) {
			StoredMessage dbsm = new StoredMessage(CoreMessages.class);
			// The user and password keys are required only when the credentials entry reports
			// isFromDB; otherwise the connection test alone decides.
			if (((DBCredentialsConfiguration)getConfiguration(DB_CREDENTIALS)).isFromDB()) {
				if (!getConfiguration(DB_USER_KEY).isPropertySet()) {
						dbsm.addMessage("configstat_nodbuser",new Object[0]);
				}
				if (!getConfiguration(DB_PASSWORD_KEY).isPropertySet()) {
					dbsm.addMessage("configstat_nodbpassword", new Object[0]);
				}
			}
			if (dbsm.getMessages().isEmpty()) {
				try {
					// The live connection test runs only if no credential is missing, and its
					// stored errors become the database section.
					DBConnectionAccess.testConnectionWithErrors();
				} catch (StoredMessageException e) {
					dbsm.addStoredMessage(e.getStored());
				}
			}
			if (!dbsm.getMessages().isEmpty()) {
				msgMap.put(ConfigurationSection.database, dbsm);
			}
		}
		if (msgMap.isEmpty()) {
			// With every section clean, the RTC project area version decides between correct and
			// migrationNeeded; the rtc section being empty means a connection was found, so the
			// version read can reach the server.
			if (isRTCAtCorrectVersion()) {
				return new ConfigurationStatusResult(ConfigurationStatus.correct, Collections.<ConfigurationSection, StoredMessage>emptyMap());
			} else {
				return new ConfigurationStatusResult(ConfigurationStatus.migrationNeeded, Collections.<ConfigurationSection, StoredMessage>emptyMap());
			}
		} else {
			// Any collected message makes the result configurationNeeded, carrying every section
			// reported.
			return new ConfigurationStatusResult(ConfigurationStatus.configurationNeeded, msgMap);
		}
	}

	/**
	 * Thrown when the connected RTC server does not match the server set in {@link ConfigurationManager#RTC_REPOSITORY_ID}.
	 */
	public static final class RAMJazzWrongServer extends RAMConfigurationException {
		private static final long serialVersionUID = 1L;

		public RAMJazzWrongServer(String msg) {
			super(msg);
		}
	}

	/**
	 * Shared reconnect state, written by rtcReconnectAdapter and isRTCConnectionSuccesful;
	 * starting at changed forces a full login on the first check.
	 */
	private ReconnectRTC reconnectRTC = ReconnectRTC.changed;
	/**
	 * The error from the most recent full connection attempt, cleared at the start of each such
	 * attempt, so it stays null after a success and is not touched by quick checks.
	 */
	private Exception lastConnectRTCError = null;

	/**
	 * Get the last known RTC connection error.
	 */
	public Exception getLastConnectRTCError() {
		return lastConnectRTCError;
	}

	/**
	 * Attached in init to the RTC path, user, password and timeout entries; an invalidated entry
	 * asks for a login plus cache refresh, and a touched entry asks for a login only.
	 */
	private ConfigurationInvalidationAdapter<Object> rtcReconnectAdapter = new ConfigurationInvalidationAdapter<Object>() {
		@Override
		public void invalidated(ICacheEntry<Object> cacheEntry, boolean local) {
			//refresh the RTC caches on the next connection
			reconnectRTC = ReconnectRTC.refreshCache;
		}

		@Override
		protected void touched(ICacheEntry<Object> cacheEntry, boolean local) {
			//reconnect on the next check
			reconnectRTC = ReconnectRTC.changed;
		}
	};

	/**
	 * Returns true if there is a successful connection to the RTC server. This may result in actually trying to connect to the server.
	 * @return A boolean saying whether there is a RTC connection or not.
	 */
	public boolean isRTCConnectionSuccesful(boolean force) {
		// Unverified storage settings make the answer false before any RTC work, and reconnectRTC
		// is left as it was.
		if (StorageAccess.verifyStorageSettings() != null) {
			//without storage areas, there cannot be configuration.
			return false;
		}
		// A full login happens when forced or when a listened key changed since the last attempt;
		// otherwise the quick branch at the end answers from the current session.
		if (force || reconnectRTC != ReconnectRTC.noChange) {
			JazzClient jzc = null;
			boolean signout = false;
			lastConnectRTCError = null;
			try {
				jzc = JazzClient.getInstance();
				// Holding the client's monitor for the whole login and store sequence keeps two
				// callers of this method from interleaving logout and login on the shared
				// JazzClient instance.
				synchronized (jzc) {
					String setJazzRepoid = null;
					// An empty credential returns false without contacting the server; finally
					// still runs, so reconnectRTC becomes noChange and later unforced calls take
					// the quick path until a listened key changes.
					if (UtilitiesCommon.isEmptyString(getProperty(ConfigurationManager.RTC_PATH_KEY))
							|| UtilitiesCommon.isEmptyString(getProperty(ConfigurationManager.RTC_USER_KEY))
							|| UtilitiesCommon.isEmptyString(getProperty(ConfigurationManager.RTC_PASSWORD_KEY))) {
						return false;
					}
					// With force, an active session is logged out first, so the login below always
					// opens a new one.
					if (force && jzc.isActive()) {
						jzc.logout();
					}
					// Starts at the default of 120 so that a NumberFormatException while reading
					// the stored timeout leaves a usable value; the assignment unboxes the Integer
					// that getPropertyValue returns.
					int timeout = ConfigurationManager.RTC_TIMEOUT_DEFAULT;
					try {
						timeout = getPropertyValue(ConfigurationManager.RTC_TIMEOUT_KEY);
					} catch (NumberFormatException e) {
						LOGGER.warn("Failed to parse RTC timeout setting", e);
					}
					// The login receives the stored path, user, password, this repository's id,
					// whether the license type is Feature.standard and the timeout, and returns
					// the RTC server's repository id.
					String jazzRepoid = jzc.login(getProperty(ConfigurationManager.RTC_PATH_KEY),
							getProperty(ConfigurationManager.RTC_USER_KEY), getProperty(ConfigurationManager.RTC_PASSWORD_KEY),
							getProperty(ConfigurationManager.REPOSITORY_ID), getEnumProperty(ConfigurationManager.LICENSE_TYPE_KEY,
									Feature.class) == Feature.standard, timeout);
					// From here until success, signout stays true, so an exception from the checks
					// below makes finally log the new session out instead of leaving it open with
					// unverified settings.
					signout = true;
					String jazzRepoidSet = getProperty(ConfigurationManager.RTC_REPOSITORY_ID);
					// An empty stored RTC repository id, or RTC_ALLOW_OVERRIDE_ID set to true,
					// accepts the server's id and records it below; otherwise the ids must match.
					// Example: stored A, server B, override false throws RAMJazzWrongServer, while
					// override true stores B.
					if (UtilitiesCommon.isEmptyString(jazzRepoidSet)
							|| getBooleanProperty(ConfigurationManager.RTC_ALLOW_OVERRIDE_ID)) {
						setJazzRepoid = jazzRepoid;
					} else if (!UtilitiesCommon.objectsEqual(jazzRepoidSet, jazzRepoid)) {
						throw new RAMJazzWrongServer(CoreMessages.getString("ConfigurationManager.wrongRTCserver"));
					}
					// Looks up the project area named by RTC_PROJECTAREA_KEY and stores its
					// serialized handle through the protected setter, which needs no entitlement
					// and notifies no observers; getRTCVersion later rebuilds the handle from this
					// value.
					Handle<JCProjectArea> projectArea = jzc.getProjectArea(getProperty(ConfigurationManager.RTC_PROJECTAREA_KEY));
					try {
						// set the project area handle
						setProperty(ConfigurationManager.RTC_RAM_PROJECT_HANDLE_KEY, projectArea.getSerializedItemHandle());
					} catch (EntryAlreadyExistsException e) {
						//ignore
					}
					if (setJazzRepoid != null) {
						try {
							// set the jazz repository
							setProperty(ConfigurationManager.RTC_REPOSITORY_ID, setJazzRepoid);
						} catch (EntryAlreadyExistsException e) {
							//ignore
						}
					}
					// reconnectRTC still holds the value seen on entry, since it is reset only in
					// finally; refreshCache here means a listened key was invalidated and not
					// merely touched.
					if (reconnectRTC == ReconnectRTC.refreshCache) {
						jzc.refreshCaches();
					}
					// Clearing signout marks success, so finally keeps this session open for later
					// quick checks.
					signout = false;
					if (LOGGER.isInfoEnabled()) {
						LOGGER.info("RTC successfully connected to " + getProperty(ConfigurationManager.RTC_PATH_KEY)
								+ " as user " + getProperty(ConfigurationManager.RTC_USER_KEY));
					}
				}
				return true;
			} catch (JazzClientException e) {
				// Each expected failure is kept for getLastConnectRTCError and leads to the false
				// return below; RAMJazzWrongServer must be caught before RAMConfigurationException
				// because it extends it. Other runtime exceptions leave the method after finally
				// runs.
				lastConnectRTCError = e;
			} catch (RAMJazzWrongServer e) {
				lastConnectRTCError = e;
			} catch (NotFoundException e) {
				lastConnectRTCError = e;
			} catch (RAMConfigurationException e) {
				lastConnectRTCError = e;
			} finally {
				// Reset even on failure, so a failed attempt is not repeated by unforced calls; it
				// runs again only with force or after rtcReconnectAdapter reports a change.
				reconnectRTC = ReconnectRTC.noChange;
				if (signout) {
					jzc.logout();
				}
			}
			return false;
		} else {
			try {
				// Quick path with no login: true only when the client has an active session and a
				// project handle has been stored; a JazzClientException while asking counts as not
				// connected.
				if (!JazzClient.getInstance().isActive() || getProperty(RTC_RAM_PROJECT_HANDLE_KEY) == null) {
					return false;
				} else {
					return true;
				}
			} catch (JazzClientException e) {
				return false;
			}
		}
	}

	/**
	 * Get the overall Rational Asset Manager status.
	 * @return Returns the overall Rational Asset Manager status. Uses the cache for it's info
	 */
	public ConfigurationStatus getRAMConfigurationStatusCached() {
		try {
			// Within this class only correct is ever stored in the entry, because other statuses
			// are returned below without caching; a CacheEntryInvalidated means the status has to
			// be computed again.
			return configValid.getValue();
		} catch (CacheEntryInvalidated e) {
			// When the exception reports isDead, init rebuilds the cache map and configValid entry
			// before the loop uses them again.
			if (e.isDead()) {
				init();
			}
			while (true) {
				// Each pass runs the full uncached check, which may contact RTC and the database;
				// any status other than correct is returned at once and left uncached, so the next
				// call checks again.
				ConfigurationStatus configured = getRAMConfigurationStatus().getStatus();
				if (configured != ConfigurationStatus.correct) {
					return configured;
				} else if (configValid.setValueAndTest(ConfigurationStatus.correct, null, true)) {
					return ConfigurationStatus.correct;
				} else {
					try {
						return configValid.getValue();
					} catch (CacheEntryInvalidated invalidated) {
						try {
							// If that read finds the entry invalidated again, the thread waits one
							// second before recomputing, which limits how often full checks run
							// while the entry keeps being invalidated.
							Thread.sleep(1000);
						} catch (InterruptedException e1) {
							//ignore
						}
					}
				}
			}
		}
	}

	/**
	 * Adds a listener that will be notified when the configuration has changed.
	 * @param listener the listener to notify on invalidation.
	 */
	public void addConfigurationInvalidationListener(IInvalidatedRunnable<ConfigurationStatus> listener) {
		// Listeners sit on the cached status entry, so they hear about invalidations from
		// markConfigurationChanged, jazzIsDown or the cache itself, not about individual keys.
		configValid.addInvalidateListener(listener);
	}

	/**
	 * Removes a listener that is notified when the configuration has changed.
	 * @param listener
	 */
	public void removeConfigurationInvalidationListener(IInvalidatedRunnable<ConfigurationStatus> listener) {
		configValid.removeInvalidateListener(listener);
	}

	/**
	 * States that the configuration has change.
	 */
	public void markConfigurationChanged() {
		// Invalidating the entry makes the next getRAMConfigurationStatusCached call run the full
		// check again.
		configValid.invalidateValue();
	}

	/**
	 * @return Returns whether the versions of the DB and the Index are correct.
	 */
	public boolean isRAMAtCorrectVersion() {
		// Both the database version and the main index version must match;
		// getRAMConfigurationStatus turns a mismatch into migrationNeeded.
		if (isDBAtCorrectVersion() && isIndexAtCorrectVersion()) {
			return true;
		}
		return false;
	}

	/**
	 * Checks if the RTC project area is the correct version.
	 */
	public boolean isRTCAtCorrectVersion() {
		// Compares the project area version read from RTC with a fixed literal; when no connection
		// exists getRTCVersion returns null, and the comparison is false.
		return "7.5.2.1.v20140315".equals(getRTCVersion());
	}

	public String getRTCVersion() {
		try {
			// Uses the unforced connection check, so it logs in only when a listened key changed;
			// otherwise it relies on the current session and stored handle.
			if (!isRTCConnectionSuccesful(false)) {
				return null;
			}
			// The handle comes from the serialized string that isRTCConnectionSuccesful stored
			// under RTC_RAM_PROJECT_HANDLE_KEY.
			return JazzClient.getInstance().getProjectAreaVersion(
					JazzClient.getInstance().createHandle(getProperty(ConfigurationManager.RTC_RAM_PROJECT_HANDLE_KEY)));
		} catch (JazzClientException e) {
			return null;
		}
	}

	/**
	 * Checks if the SQL DB is the correct version.
	 * @return Returns whether the correct version of the SQL DB is installed.
	 */
	public boolean isDBAtCorrectVersion() {
		// Exact string comparison between a fixed literal and the stored repository version, so
		// any other stored value, including null, fails the check.
		return "7.5.2.2.v20140721".equals(getProperty(ConfigurationManager.REPOSITORY_VERSION_KEY));
	}

	/**
	 * Checks if the Index Files are the correct version.
	 * @return Returns whether the correct version of the Index Files is installed.
	 */
	public boolean isIndexAtCorrectVersion() {
		// Each index check compares an IndexVersion constant with the stored string for its key,
		// using equals on the constant, so an unknown key returning null simply fails.
		return IndexVersion.INDEX_VERSION.equals(getProperty(ConfigurationManager.INDEX_VERSION_KEY));
	}

	/**
	 * Checks if the Index Files are the correct version.
	 * @return Returns whether the correct version of the Indexes are installed.
	 */
	public boolean isArtifactIndexAtCorrectVersion() {
		return IndexVersion.ARTIFACT_INDEX_VERSION.equals(getProperty(ConfigurationManager.ARTIFACT_INDEX_VERSION_KEY));
	}

	/**
	 * Checks if the Index Files are the correct version.
	 * @return Returns whether the correct version of the Indexes are installed.
	 */
	public boolean isAssetIndexAtCorrectVersion() {
		return IndexVersion.ASSET_INDEX_VERSION.equals(getProperty(ConfigurationManager.ASSET_INDEX_VERSION_KEY));
	}

	/**
	 * Checks if the Index Files are the correct version.
	 * @return Returns whether the correct version of the Indexes are installed.
	 */
	public boolean isMetricsIndexAtCorrectVersion() {
		return IndexVersion.METRICS_INDEX_VERSION.equals(getProperty(ConfigurationManager.METRICS_INDEX_VERSION_KEY));
	}

	/**
	 * Checks if the Index Files are the correct version.
	 * @return Returns whether the correct version of the Indexes are installed.
	 */
	public boolean isSearchIndexAtCorrectVersion() {
		return IndexVersion.SEARCH_INDEX_VERSION.equals(getProperty(ConfigurationManager.SEARCH_INDEX_VERSION_KEY));
	}

	/**
	 * Checks if the Index Files are the correct version.
	 * @return Returns whether the correct version of the Indexes are installed.
	 */
	public boolean isForumIndexAtCorrectVersion() {
		return IndexVersion.FORUM_INDEX_VERSION.equals(getProperty(ConfigurationManager.FORUM_INDEX_VERSION_KEY));
	}

	/**
	 * Checks if the SQL DB is manually configured correctly.
	 * @return Returns whether the DB is manually configured correctly.
	 */
	public EnumSet<ManualConfigurationStatus> isRAMDBManuallyConfiguredCorrectly(boolean refresh) {
		// Returns the set of manual database problems, where an empty set means none; refresh is
		// passed through to repository access, and getRAMConfigurationStatus passes false.
		return IRepositoryAccess.FACTORY.getInstance().getDBManualConfiguration(refresh);
	}

	/**
	 * Gets the a configuration specified by key and returns whether it has been
	 * set.
	 * @param key
	 *            The key of the configuration to check
	 * @return True if a property is set, false otherwise.
	 */
	public boolean isPropertySet(String key) {
		AbstractConfiguration<?> configuration = configurations.get(key);
		if (configuration != null) {
			// Asks the entry whether a value is set, regardless of its default; an unknown key
			// counts as not set.
			return configuration.isPropertySet();
		}
		return false;
	}

	/**
	 * Returns whether the property is read only.
	 * @param key the key of the configuration to check
	 * @return true if the property is read only or does not exist.
	 */
	public boolean isPropertyReadonly(String key) {
		AbstractConfiguration<?> configuration = configurations.get(key);
		if (configuration != null) {
			return configuration.isReadOnly();
		}
		// An unknown key is reported as read-only, which matches the setters, since they refuse
		// unknown keys as well.
		return true;
	}

	/**
	 * Listens to a certain configuration changes. Only applies for Configuration
	 * with the corresponding key that are SimpleConfiguration or subclasses.
	 * @param <V> The type of the property
	 * @param key
	 *            the configuration key to listen to
	 * @param listener
	 *            the listener to listen for changes.
	 * @return true if the listener was added and false otherwise.
	 */
	@SuppressWarnings("unchecked")
	public <V> boolean addConfigurationListener(String key, ConfigurationInvalidationAdapter<V> listener) {
		// Listeners attach only to SimpleConfiguration entries that report isCached; for any other
		// entry or an unknown key the call returns false and nothing is registered.
		AbstractConfiguration<V> configuration = getConfiguration(key);
		if (configuration instanceof SimpleConfiguration) {
			SimpleConfiguration<V> cnf = (SimpleConfiguration<V>) configuration;
			if (cnf.isCached()) {
				cnf.addInvalidationListener(listener);
				return true;
			}
		}
		return false;
	}

	/**
	 * This removes a certain configuration listener.
	 * @param <V> The underlying type of the listener
	 * @param key
	 *            the configuration key
	 * @param listener
	 *            the listener to remove
	 */
	@SuppressWarnings("unchecked")
	public <V> void removeConfigurationListener(String key, ConfigurationInvalidationAdapter<V> listener) {
		AbstractConfiguration<V> configuration = getConfiguration(key);
		if (configuration != null) {
			// Unlike removeInvalidationListener, this casts and catches ClassCastException,
			// logging at debug level for entries that are not SimpleConfiguration.
			try {
				((SimpleConfiguration<V>) configuration).removeInvalidationListener(listener);
			} catch (ClassCastException e) {
				LOGGER.debug("Not correct type", e);
			}
		}
	}

	/**
	 * Returns the batch size used when reconciling custom user information.
	 */
	public int getSearchBatchSize() {
		try {
			// The explicit Integer type argument makes the result unbox to int; a
			// NumberFormatException while reading the stored value falls back to the default.
			int searchBatch = this.<Integer> getPropertyValue(ICUSTOMUSERINFO_RECONCILE_SEARCH_BATCH_SIZE_KEY);
			// Non-positive sizes fall back as well: a stored 0 or -3 gives 50, while 20 is
			// returned as is.
			if (searchBatch <= 0) {
				return DEFAULT_ICUSTOMUSERINFO_RECONCILE_SEARCH_BATCH_SIZE;
			}
			return searchBatch;
		} catch (NumberFormatException e) {
			return DEFAULT_ICUSTOMUSERINFO_RECONCILE_SEARCH_BATCH_SIZE;
		}
	}

	/**
	 * Assume Jazz is down and refresh the cache.
	 */
	public void jazzIsDown() {
		// Invalidates the cached status in the same way as markConfigurationChanged, so the next
		// cached read runs the full check, including the client's down test.
		configValid.invalidateValue(); //refresh cache
	}

	/**
	 * Synchronizes the persist stamp that is used to mark a persist store and
	 * the configuration in RAM.
	 * @param user
	 *            - the current user, must be an admin
	 */
	public void syncPersist(IUser user) {
		// Performs the same entitlement check as assertConfigure inline before touching the stamp.
		user.assertEntitled(SecurityManager.getManager().getConsoleGroup(), Entitlement.ADMIN_LITERAL);
		RAMSchemaAccess repo = (RAMSchemaAccess) IRepositoryAccess.FACTORY.getInstance();
		repo.syncPersistStamp(true);
		// syncPersistStamp(true) rewrites the stamp first, then the cached status is invalidated
		// so the next check compares against the synchronized stamp.
		markConfigurationChanged();
	}

}
