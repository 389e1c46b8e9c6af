/*
 * Backs the advanced repository configuration admin page as a JSF bean: getters lazily load each
 * setting from ConfigurationManager into a field, the form's setters change it, and
 * doSaveConfiguration writes the fields back, each property in its own try/catch so a failure only
 * adds an error message and clears the success flag. Log levels travel as a colon-separated
 * name:level string in "com.ibm.ram.logs", parsed into setLogLevels and rebuilt on save. A static
 * block seeds a shared cache entry that markRestartStale invalidates when a configured logger is
 * removed, and the constructor then warns that a restart is needed. Featured content is edited in
 * a session-scoped working copy until saved.
 */
package pagecode.admin.repository;

import com.ibm.faces.component.html.HtmlFormItem;
import com.ibm.fsearch.search.Intersector;
import com.ibm.ram.cache.Cache;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.repository.configuration.AbstractConfiguration;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.configuration.RAMConfigurationException;
import com.ibm.ram.repository.core.ImportExportManager;
import com.ibm.ram.repository.core.RepositorySessionHandler;
import com.ibm.ram.repository.export.FeaturedContentConfiguration;
import com.ibm.ram.repository.export.FeaturedContentHelper;
import com.ibm.ram.repository.web.bundles.WebMessages;

import java.text.Collator;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIData;
import javax.faces.component.UISelectItems;
import javax.faces.component.html.HtmlSelectOneMenu;
import javax.faces.model.SelectItem;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

import pagecode.PageCodeBase;

public class AdvancedConfiguration extends PageCodeBase {
	
	/*
	 * Logger for this class, used for warnings, errors,
	 * debugging information, etc
	 */
    private static Logger logger = Logger.getLogger(AdvancedConfiguration.class);
	
	/**
	 * Names of the packages that we want to log, individually (the
	 * packages below with fixed/predetermined setting instructions).
	 * This is reserved for the very immediate packages that are of most 
	 * interest.
	 */
	private static final String RAM_PACKAGE = "com.ibm.ram";
	/**
	 * Unlike RAM_PACKAGE, FSEARCH_PACKAGE and PAGECODE_PACKAGE, the repository, web, problems,
	 * wsrr and defects names are not in DEFINED_PACKAGES. They are only handed to the page as
	 * plain names, so a logger configured under one of them is listed among the other loggers.
	 */
	private static final String REPOSITORY_PACKAGE = "com.ibm.ram.repository";
	private static final String FSEARCH_PACKAGE = "com.ibm.fsearch";
	private static final String PAGECODE_PACKAGE= "pagecode";
	private static final String WEB_PACKAGE= "com.ibm.ram.repository.web";
	private static final String PROBLEMS_PACKAGE = "com.ibm.ram.problems";
	private static final String WSRR_PACKAGE = "com.ibm.ram.wsrr";
	private static final String DEFECTS_PACKAGE = "com.ibm.ram.defects";
	
	/**
	 * All pre-defined packages, see above.
	 *
	 * TODO: Instead of listing all of the packages individually, we
	 * should iterate over the loaded loggers.
	 */
	private static final Set<String> DEFINED_PACKAGES =
		new HashSet<String>();
	static {
 		// These four names each have their own level field and menu and are written explicitly in
 		// doSaveConfiguration. getOtherLoggers skips them, so none of them shows up a second time
 		// in the other-loggers table or in the saved string.
 		Collections.addAll(DEFINED_PACKAGES,
				new String[] {RAM_PACKAGE, FSEARCH_PACKAGE, PAGECODE_PACKAGE, "com.ibm.ram.userMgmt"});
	}
	
	/**
	 * Is Stellent interoperability enabled?
	 */
	private Boolean stellentStatus;
	/**
	 * Held in minutes as text for the form; the stored property is in milliseconds, and the
	 * getters convert in both directions.
	 */
	private String stellentTimeout;
	/**
	 * Held and stored as the same megabyte text; no unit conversion happens for this setting.
	 */
	private String stellentMaxFileSize;
	
	/**
	 * Remote artifact cache timeout, in seconds
	 */
	private String remoteArtifactCacheTimeout;
	
	/**
	 * The position of each item matters: getDisplayNameForLevel picks labels by index, so
	 * reordering the list changes which label a level gets.
	 */
	private List<SelectItem> debugLevels;
	
	/**
	 * Each of these holds a log4j level name, DEFAULT_LEVEL when nothing is configured for the
	 * package, or INHERITED_LEVEL; doSaveConfiguration turns them back into name:level pairs.
	 */
	private String ramLoggingLevel;
	private String fsearchLoggingLevel;
	private String pagecodeLoggingLevel; 
	private String userLoggingLevel;
	/**
	 * The schedule fields hold the property text after its leading unit letter; the letter itself
	 * lives in the matching *BuilderMenu field and the two are joined again on save.
	 */
	private String assetIndexSchedule;
	private String artifactIndexSchedule;
	private String immediateNotificationSchedule;
	private String forumIndexSchedule;
	/**
	 * For the Boolean and Integer wrapper fields, null means the value has been neither loaded by
	 * its getter nor set by the form; several save steps skip a property while its field is null.
	 */
	private Boolean jobServerStatus;
	private Boolean externalServerProductionKeysEnabled;
	private Boolean externalServerDebugEnabled;
	private Boolean fCQServerEnabled;
	private Integer searchCacheSize;
	private Integer tagCountLimit;
	private Integer maxFacetCount;
	private Integer indexReaderOpenInterval;
	private Integer policyModDepth;
	private Boolean fuzzySearchEnabled;
	private Boolean searchRoleCache;
	private Boolean allowLegacyReviews;
	private Boolean useUncompressedJavascript;
	private Boolean useDirectRequest;
	private Boolean maintainAnonymousSessions;
	/**
	 * Backs the community retirement checkbox and is written together with the legacy review
	 * setting.
	 */
	private Boolean fRetirementChecked;
	private Boolean showStackTraceOnErrorPage;
	private Boolean showUnknownErrorMessagesOnErrorPage;
	/**
	 * The file name typed into the add field; doAddFeatureContent inserts it into the working
	 * copy.
	 */
	private String featuredContentFile;
	/**
	 * Row after which doAddFeatureContent inserts the new entry; an index outside the list appends
	 * instead.
	 */
	private int addIndex;
	private Integer assetIndexConcurrentThreads;
	private Integer assetIndexThreadPoolSize;
	private Integer artifactIndexConcurrentThreads;
	private Integer artifactIndexThreadPoolSize;
	private Boolean xssFilterEnabled;
	private Boolean downloadArtifactWarningEnabled;
	private Boolean communitiesPageHideNoaccess;
	/**
	 * Built once per bean by getArtifactIndexContentCharsets; the selected value is kept
	 * separately.
	 */
	private List<SelectItem> artifactIndexContentCharsets;
	private String selectedArtifactIndexContentCharset;
	private Boolean groupVersions;
	
	private List<SelectItem> facetCounterVersions;
	private String selectedFacetCounterVersion;
	
	/**
	 * Loaded from "com.ibm.ram.download.content.length.two.gb" and written back on every save.
	 */
	private Boolean downloadContentLengthOverTwoGigabytesEnabled;
	private Boolean displayAssetNameInPermissionRequests;
	private Boolean synchronizedSearchEnabled;
	/**
	 * constants represents possible build unit intervals
	 */
	public static final String SECONDS_KEY = "s";
	/**
	 * The unit letter that starts a schedule property; validateProperty chooses how many
	 * ':'-separated fields to expect by testing which of these the value starts with.
	 */
	public static final String MINUTES_KEY = "m";
	public static final String HOURS_KEY = "h";
	public static final String DAILY_KEY = "d";
	public static final String WEEKLY_KEY = "w";
	/**
	 * time interval definitions
	 */
	private SelectItem[] timeValues = { 
			new SelectItem(SECONDS_KEY, WebMessages.getString("admin_repository_configuration_bean_3")),
			new SelectItem(MINUTES_KEY, WebMessages.getString("admin_repository_configuration_bean_4")),
			new SelectItem(HOURS_KEY, WebMessages.getString("admin_repository_configuration_bean_5")),
			new SelectItem(DAILY_KEY, WebMessages.getString("admin_repository_configuration_bean_6")),
			new SelectItem(WEEKLY_KEY, WebMessages.getString("admin_repository_configuration_bean_7"))};
	/**
	 * asset build unit interval
	 */
	private String assetBuilderMenu;
	/**
	 * artifact build unit interval
	 */
	private String artifactBuilderMenu;
	/**
	 * immediate notification unit interval
	 */
	private String immediateNotificationBuilderMenu;
	/**
	 * forum build unit interval
	 */
	private String forumBuilderMenu;
	
	/**
	 * is RTC override allowed
	 */
	private Boolean allowRTCOverride;

	/**
	 * Bound to the featured content table so getFeaturedContentTableIndex can read the row
	 * currently being rendered.
	 */
	private UIData featuredContentTable;
	/**
	 * A view derived from the working copy; the edit methods set it to null so the next getter
	 * call rebuilds it from the edited list.
	 */
	private List<FeaturedContentTableEntry> featuredContentEntries;
	/**
	 * The same object that is kept in the session under FEATURED_CONTENT_WORKING_COPY, so edits
	 * made through it survive across requests until they are saved.
	 */
	private FeaturedContentConfiguration featuredContentConfiguration;
	
	private static final String FEATURED_CONTENT_WORKING_COPY = "FEATURED_CONTENT_WORKING_COPY";
	
	/** the property name for cache map */
	private static final String ADVANCED_CONFIG_CACHE_MAP_NAME = "com.ibm.ram.AdvancedConfiguration";
	/** the property name for the restart stale */
	private static final String ADVANCED_CONFIG_RESTART_KEY = "restart";

	// Values for the level that are not an actual logging
	// Level. We may want to make this <INTERNAL>
	private static final String DEFAULT_LEVEL = "<default>";
	/**
	 * A configured level of INHERITED_LEVEL is written to the property as the text "null", and
	 * deserializeLoggers maps "null" back to this constant.
	 */
	private static final String INHERITED_LEVEL = "<inherited>";

	/**
	 * maps packages that are explicitly set via configuration to their 
	 * respective levels; in theory, we could just retrieve the current
	 * level of each package, but that would ignore inheritance and that
	 * would make the code more obtuse 
	 */
	private Map<String, String> setLogLevels;

	/**
	 * Request key that getOtherLoggers reads through getRAMContext; a posted value rebuilds the
	 * other-logger rows in place of the stored configuration.
	 */
	private static final String LOGGERS_SERIALIZED_ID = "loggersSerialized";
	/**
	 * The serialized rows handed to the page; null means getLoggersSerialized rebuilds it from
	 * otherLoggers on its next call.
	 */
	private String loggersSerialized;
	/**
	 * Rows for loggers outside DEFINED_PACKAGES, kept sorted by name and built lazily by
	 * getOtherLoggers.
	 */
	private List<LogLevelEntry> otherLoggers;
	/**
	 * Holds the empty string rather than null once loaded while no project area is configured.
	 */
	private String rtcProjectAreaOverride;
	private String addLogger;
	protected HtmlFormItem userLoggingDebugLevelFormItem;
	protected UISelectItems debugLevelsPagecode;
	protected HtmlSelectOneMenu selectedDebugLevelPagecode;
	/**
	 * Number of download threads; the save step accepts values from 1 to 4 only.
	 */
	private Short downloadThreads;
	/**
	 * Maximum range requests; the save step rejects negative values, and checkRender compares it
	 * with downloadThreads.
	 */
	private Integer rangeRequests;
	/**
	 * Shown and edited in kilobytes, while the property stores bytes: getMaxDownloadBufferSize
	 * divides by 1024 and the save step multiplies by 1024.
	 */
	private Integer maxDownloadBufferSize;

    static {
		// Determine the restart stale on application startup
		Cache cache = RepositorySessionHandler.getRepositorySessionHandler().getCache();
    	// Runs once when the class is loaded; getCachedMap returns null when no map is registered
    	// yet under this name.
    	Cache.CacheMap<Boolean> acMap = cache.getCachedMap(AdvancedConfiguration.ADVANCED_CONFIG_CACHE_MAP_NAME);
		// The map may not be prepared yet, so check for null
		if (acMap == null) {
			// A fresh map is created and registered under ADVANCED_CONFIG_CACHE_MAP_NAME, so later
			// lookups by the constructor and markRestartStale find it.
			acMap = cache.createMap();
			// Get the lock to establish the map in the global state
			try {
				cache.setCachedMap(AdvancedConfiguration.ADVANCED_CONFIG_CACHE_MAP_NAME,
										  acMap, true);
			} catch (Cache.CachedMapAlreadyExistsException e) {
				// This shouldn't occur because we got the lock
				// but, we don't want to bother the user, so...
				logger.warn("Shouldn't occur.", e);
			}
		}
		// The entry added here is the one the constructor tests with isInvalid and
		// markRestartStale invalidates; if the key already exists the exception is only logged and
		// the existing entry stays.
		try {
			// Intentionally invalidate this on every startup,
			// we don't compare with the previous info
			acMap.add(AdvancedConfiguration.ADVANCED_CONFIG_RESTART_KEY, true,
					  null);	
		} catch (Cache.KeyAlreadyExistsException e) {
			// It should not occur due to the lock
			logger.warn("Shouldn't occur.", e);
		}
    }

    /**
     * Whole-string regex used with String.matches, with unescaped dots that match any character.
     * For example "user.u1.com.ibm.ram.repository.review" matches, and splitting it on "." gives
     * "u1" as the second element, which doAddLogger and serializeOtherLoggers use as the user id.
     */
    private static String USER_REVIEW_ID = "user.*.com.ibm.ram.repository.(review|lifecycle)";
    
	/**
	 * Runs for each new bean instance; once markRestartStale has invalidated the shared entry,
	 * every page load after that adds the restart warning, whichever session saved the change.
	 */
	public AdvancedConfiguration() {
		// Determine if a restart is required when the page is accessed
    	if (RepositorySessionHandler.getRepositorySessionHandler().getCache().
    					getCachedMap(AdvancedConfiguration.ADVANCED_CONFIG_CACHE_MAP_NAME).
    					getCacheEntry(AdvancedConfiguration.ADVANCED_CONFIG_RESTART_KEY).isInvalid()) {
			// The same localized text is used as both the summary and the detail of the message.
			FacesMessage msg =
				new FacesMessage(FacesMessage.SEVERITY_WARN,
								 WebMessages.getString("admin_repository_advanced_configuration_bean_6"),
								 WebMessages.getString("admin_repository_advanced_configuration_bean_6"));
			facesContext.addMessage(null, msg);
    	}
    }
    
	/**
	 * Get cache expiration timeout for artifacts in seconds.
	 * 
	 * @return timeout, in seconds
	 */
	public String getRemoteArtifactCacheTimeoutSeconds() {
		
		// The property is in milliseconds and is converted once to whole seconds; a missing
		// property counts as 60000 ms, which becomes 60.
		if (remoteArtifactCacheTimeout == null) {
			ConfigurationManager manager =
				ConfigurationManager.getInstance();
			String timeout = manager.getProperty("com.ibm.ram.remote.artifact.cache.timeout");
			
			if ( timeout == null ) {
				timeout = String.valueOf(60000);
			}
			try {
				// Integer division truncates the sub-second part: "90500" becomes "90", and "500"
				// becomes "0".
				timeout = String.valueOf(Integer.parseInt(timeout)/1000);
			} 
			catch(NumberFormatException e) {
				// If it can't be parsed, just default to 60 seconds
				timeout = String.valueOf(60);
			}
			remoteArtifactCacheTimeout = timeout;
		}
		return remoteArtifactCacheTimeout;
	}

	/**
	 * Get cache expiration timeout for artifacts in milliseconds.
	 * 
	 * @return timeout, in milliseconds
	 */
	public String getRemoteArtifactCacheTimeoutMilliseconds() {
		// Rebuilds the millisecond value from the cached seconds, so a stored 90500 comes back as
		// 90000 when saved; this is what doSaveConfiguration writes.
		return String.valueOf(1000*Integer.parseInt(getRemoteArtifactCacheTimeoutSeconds()));
	}

	/**
	 * Keeps the previous value when the text is not an integer or is not positive, so "0", "-5"
	 * and "abc" are all dropped without a message.
	 */
	public void setRemoteArtifactCacheTimeoutSeconds(String secs) {
		try {
			if (Integer.parseInt(secs) > 0) {
				remoteArtifactCacheTimeout = secs;
			}
		
		} catch (NumberFormatException e) {
			// Ignore
		}
	}

	/**
	 * Get load timeout for Stellent
	 * 
	 * @return timeout, in minutes
	 */
	public String getStellentTimeoutMinutes() {
		
		// Converts the stored milliseconds to whole minutes: 5400000 becomes "90", and 90000
		// becomes "1" because the division truncates.
		if (stellentTimeout == null) {
			ConfigurationManager manager =
				ConfigurationManager.getInstance();
			String timeout = manager.getProperty("com.ibm.ram.stellent.timeout");
			
			if ( timeout == null ) {
				timeout = ConfigurationManager.STELLENT_TIMEOUT_DEFAULT;
			}
			try {
				timeout = String.valueOf(Integer.parseInt(timeout)/(60*1000));

			} 
			catch(NumberFormatException e) {
				// If it can't be parsed, just default to 60 minutes
				timeout = String.valueOf(Integer.parseInt(ConfigurationManager.STELLENT_TIMEOUT_DEFAULT)/(60*1000));
			}
			stellentTimeout = timeout;
		}
		return stellentTimeout;
	}

	public String getStellentTimeoutMilliseconds() {
		// Converts minutes back to milliseconds for saving, for example "90" gives "5400000".
		return String.valueOf(1000*60*Integer.parseInt(getStellentTimeoutMinutes()));
	}

	/**
	 * Same rule as the other numeric text setters: non-numeric or non-positive input is ignored
	 * and the previous value stays.
	 */
	public void setStellentTimeoutMinutes(String mins) {
		try {
			if (Integer.parseInt(mins) > 0) {
				stellentTimeout = mins;
			}
		
		} catch (NumberFormatException e) {
			// Ignore
		}
	}
	
	/**
	 * Unlike the timeouts, this value is returned exactly as stored, with no default applied when
	 * the property is missing.
	 */
	public String getStellentMaxFileSize() {
		if (stellentMaxFileSize == null) {
			ConfigurationManager manager =
				ConfigurationManager.getInstance();
			stellentMaxFileSize = manager.getProperty("com.ibm.ram.stellent.max.file.size.mb");
		}
		return stellentMaxFileSize;
	}
	
	/**
	 * Accepts only a positive integer string; anything else leaves the field as it was.
	 */
	public void setStellentMaxFileSize(String size) {
		try {
			if (Integer.parseInt(size) > 0) {
				stellentMaxFileSize = size;
			}
		} catch (NumberFormatException e) {
			// Ignore
		}
	}


	/**
	 * @return the searchCacheSize
	 */
	public Integer getSearchCacheSize() {
		// getPropertyValue returns an Object that is cast to Integer here; the cast relies on the
		// property being registered with an Integer value.
		if ( searchCacheSize == null ) {
			searchCacheSize = (Integer) ConfigurationManager.getInstance().getPropertyValue("com.ibm.ram.search.cache.size");
		}
		return searchCacheSize;
	}
	/**
	 * @param searchCacheSize
	 *            the searchCacheSize to set
	 */
	public void setSearchCacheSize(Integer searchCacheSize) {
		// Only positive sizes are kept; null, zero or negative input leaves the current value
		// unchanged.
		if ( valid(searchCacheSize, 0) ) {
			this.searchCacheSize = searchCacheSize;
		}
	}
	
	/**
	 * Is the number &gt; input
	 * 
	 * @param n 
	 * 			the value that is to be tested
	 * 
	 * @param min
	 * 			the value that <code>n</code> is to be tested against
	 * 
	 * @return
	 * 			<code>true</code> iff <code>n > min</code>
	 * 
	 */
	private boolean valid(Number n, int min) {
		// Compares the int value strictly against min and treats null as invalid; for example n =
		// 0 with min = 0 gives false.
		if ( n != null && n.intValue() > min ) {
			return true;
		}
		else {
			return false;
		}
	}
	
	/**
	 * @return the tagCountLimit
	 */
	public Integer getTagCountLimit() {
		if ( tagCountLimit == null ) {
			tagCountLimit = (Integer) ConfigurationManager.getInstance().getPropertyValue("com.ibm.ram.search.tag.count");
		}
		return tagCountLimit;
	}
	/**
	 * @param tagCountLimit
	 *            the tagCountLimit to set
	 */
	public void setTagCountLimit(Integer tagCountLimit) {
		// With min = -2 the values -1, 0 and above are accepted and -2 or lower is dropped, so -1
		// can be entered as a value.
		if ( valid(tagCountLimit, -2) ) {
			this.tagCountLimit = tagCountLimit;
		}
	}
	
	/**
	 * @return the maxFacetCount
	 */
	public Integer getMaxFacetCount() {
		if ( this.maxFacetCount == null ) {
			this.maxFacetCount = (Integer) ConfigurationManager.getInstance().getPropertyValue("com.ibm.ram.max.facet.fatches");
		}
		return maxFacetCount;
	}
	
	/**
	 * @param maxFacetCount
	 *            the maxFacetCount to set
	 */
	public void setMaxFacetCount(Integer maxFacetCount) {
		// With min = 1 the smallest accepted value is 2; entering 1 leaves the previous count.
		if ( valid(maxFacetCount, 1) ) {
			this.maxFacetCount = maxFacetCount;
		}
	}
	
	/**
	 * @return the indexReaderOpenInterval
	 */
	public Integer getIndexReaderOpenInterval() {
		if ( indexReaderOpenInterval == null ) {
			indexReaderOpenInterval = (Integer) ConfigurationManager.getInstance().getPropertyValue("com.ibm.ram.index.reader.open.interval");
		}
		return indexReaderOpenInterval;
	}
	/**
	 * @param indexReaderOpenInterval
	 *            the indexReaderOpenInterval to set
	 */
	public void setIndexReaderOpenInterval(Integer indexReaderOpenInterval) {
		// Unlike searchCacheSize, invalid input does not keep the previous value but resets the
		// field to the registered default.
		if ( valid(indexReaderOpenInterval, 0) ) {
			this.indexReaderOpenInterval = indexReaderOpenInterval;
		}
		else {
			// getDefaultValue gives the registered default, not the currently stored value that
			// the getter loads with getPropertyValue.
			this.indexReaderOpenInterval = (Integer) ConfigurationManager.getInstance().getDefaultValue("com.ibm.ram.index.reader.open.interval");
		}
	}
	
	/**
	 * @return the assetIndexConcurrentThreads
	 */
	public Integer getAssetIndexConcurrentThreads() {
		if ( assetIndexConcurrentThreads == null ) {
			assetIndexConcurrentThreads = (Integer) ConfigurationManager.getInstance().getPropertyValue("com.ibm.ram.index.asset.concurrent.threads");
		}
		return assetIndexConcurrentThreads;
	}
	
	/**
	 * @param assetIndexConcurrentThreads
	 *            the assetIndexConcurrentThreads to set
	 */
	public void setAssetIndexConcurrentThreads(Integer assetIndexConcurrentThreads) {
		// Invalid input is ignored here, whereas the matching artifact setter reloads the stored
		// value.
		if ( valid(assetIndexConcurrentThreads, 0) ) {
			this.assetIndexConcurrentThreads = assetIndexConcurrentThreads;
		}
	}
	
	/**
	 * @return the assetIndexerThreadPoolSize
	 */
	public Integer getAssetIndexerThreadPoolSize() {
		if ( assetIndexThreadPoolSize == null ) {
			assetIndexThreadPoolSize = (Integer) ConfigurationManager.getInstance().getPropertyValue("com.ibm.ram.index.asset.threadpoolsize");
		}
		return assetIndexThreadPoolSize;
	}
	/**
	 * @param assetIndexerThreadPoolSize
	 *            the assetIndexerThreadPoolSize to set
	 */
	public void setAssetIndexerThreadPoolSize(Integer assetIndexThreadPoolSize) {
		// Invalid input reloads the currently stored value with getPropertyValue, discarding what
		// the form sent.
		if ( valid(assetIndexThreadPoolSize, 0) ) {
			this.assetIndexThreadPoolSize = assetIndexThreadPoolSize;
		}
		else {
            this.assetIndexThreadPoolSize = (Integer) ConfigurationManager.getInstance().getPropertyValue("com.ibm.ram.index.asset.threadpoolsize");
		}
	}

	/**
	 * @return the artifactIndexConcurrentThreads
	 */
	public Integer getArtifactIndexConcurrentThreads() {
		if ( artifactIndexConcurrentThreads == null ) {
			artifactIndexConcurrentThreads = (Integer) ConfigurationManager.getInstance().getPropertyValue("com.ibm.ram.index.artifact.concurrent.threads");
		}
		return artifactIndexConcurrentThreads;
	}
	
	/**
	 * @param artifactIndexConcurrentThreads
	 *            the artifactIndexConcurrentThreads to set
	 */
	public void setArtifactIndexConcurrentThreads(Integer artifactIndexConcurrentThreads) {
		if ( valid(artifactIndexConcurrentThreads, 0) ) {
			this.artifactIndexConcurrentThreads = artifactIndexConcurrentThreads;
		}
		else {
            // Invalid input restores the stored value, so the save step writes back what was
            // already configured.
            this.artifactIndexConcurrentThreads = (Integer) ConfigurationManager.getInstance().getPropertyValue("com.ibm.ram.index.artifact.concurrent.threads");
		}
	}
	
	/**
	 * @return the artifactIndexerThreadPoolSize
	 */
	public Integer getArtifactIndexThreadPoolSize() {
		if ( artifactIndexThreadPoolSize == null ) {
			artifactIndexThreadPoolSize = (Integer) ConfigurationManager.getInstance().getPropertyValue("com.ibm.ram.index.artifact.threadpoolsize");
		}
		return artifactIndexThreadPoolSize;
	}
	/**
	 * @param artifactIndexerThreadPoolSize
	 *            the artifactIndexerThreadPoolSize to set
	 */
	public void setArtifactIndexThreadPoolSize(Integer artifactIndexThreadPoolSize) {
		if ( valid(artifactIndexThreadPoolSize, 0) ) {
			this.artifactIndexThreadPoolSize = artifactIndexThreadPoolSize;
		}
		else {
			// Same fallback as the other pool-size setter: a null or non-positive value reloads
			// the stored setting.
			this.artifactIndexThreadPoolSize = (Integer) ConfigurationManager.getInstance().getPropertyValue("com.ibm.ram.index.artifact.threadpoolsize");
		}
	}
	
	/**
	 * @return the policyModDepth
	 */
	public Integer getPolicyModDepth() {
		if ( policyModDepth == null ) {
			policyModDepth = (Integer) ConfigurationManager.getInstance().getPropertyValue("com.ibm.ram.policy.mod.depth");
		}
		return policyModDepth;
	}
	/**
	 * @param policyModDepth
	 *            the policyModDepth to set
	 */
	public void setPolicyModDepth(Integer policyModDepth) {
		// Only a positive depth is kept; zero, negative or null input leaves the field unchanged.
		if ( valid(policyModDepth, 0) ) {
			this.policyModDepth = policyModDepth;
		}
	}

	/**
	 * Determine the intervals for the asset index
	 * 
	 * @return intervals, without the unit prefix
	 */
	public String getAssetIndexSchedule() {
		// substring(1) drops the unit letter, which getAssetBuilderMenu supplies separately; for
		// example a value "m30" yields "30" here and "m" in the menu.
		if (assetIndexSchedule == null) {
			ConfigurationManager manager = ConfigurationManager.getInstance();
			assetIndexSchedule = manager
					.getProperty("com.ibm.ram.quartz.assetindexbuilder.time")
					.substring(1);
			
			if ( assetIndexSchedule == null ) {
				assetIndexSchedule = ConfigurationManager.QUARTZ_ASSET_INDEX_JOB_DEFAULT.substring(1);
			}
		}
		return assetIndexSchedule;

	}

	/**
	 * Stores the submitted text without checking it; validateProperty checks the joined letter and
	 * value during the save.
	 */
	public void setAssetIndexSchedule(String seconds) {
		assetIndexSchedule = seconds;
	}

	/**
	 * Determine the intervals for the documents index
	 * 
	 * @return intervals, without the unit prefix
	 */
	public String getArtifactIndexSchedule() {
		// Loaded the same way as the asset schedule, removing the leading unit letter that
		// getArtifactBuilderMenu keeps.
		if (artifactIndexSchedule == null) {
			ConfigurationManager manager = ConfigurationManager.getInstance();
			artifactIndexSchedule = manager
					.getProperty(
							"com.ibm.ram.quartz.artifactindexbuilder.time")
					.substring(1);
			
			if ( artifactIndexSchedule == null ) {
				artifactIndexSchedule = ConfigurationManager.QUARTZ_ARTIFACT_INDEX_JOB_DEFAULT.substring(1);
			}
		}
		return artifactIndexSchedule;

	}

	public void setArtifactIndexSchedule(String minutes) {
		artifactIndexSchedule = minutes;
	}
	
	/**
	 * Determine the intervals for the immediate notification sender
	 * 
	 * @return intervals, without the unit prefix
	 */
	public String getImmediateNotificationSchedule() {
		// The unit letter stripped here is read back by getImmediateNotificationBuilderMenu from
		// the same property.
		if (immediateNotificationSchedule == null) {
			ConfigurationManager manager = ConfigurationManager.getInstance();
			immediateNotificationSchedule = manager
					.getProperty(
							"com.ibm.ram.quartz.immediate.notification.sender.time")
					.substring(1);
			
			if ( immediateNotificationSchedule == null ) {
				immediateNotificationSchedule = "com.ibm.ram.quartz.immediate.notification.sender.time".substring(1);
			}
		}
		return immediateNotificationSchedule;

	}

	public void setImmediateNotificationSchedule(String minutes) {
		immediateNotificationSchedule = minutes;
	}
	
	/**
	 * Strips the unit letter from the forum schedule; getForumBuilderMenu keeps it for the unit
	 * menu.
	 */
	public String getForumIndexSchedule(){
		if (forumIndexSchedule == null) {
			ConfigurationManager manager = ConfigurationManager.getInstance();
			forumIndexSchedule = manager
					.getProperty("com.ibm.ram.quartz.forumindexbuilder.time")
					.substring(1);
			
			if ( forumIndexSchedule == null ) {
				forumIndexSchedule = "com.ibm.ram.quartz.forumindexbuilder.time".substring(1);
			}
		}
		return forumIndexSchedule;
	}

	public void setForumIndexSchedule(String minutes) {
		forumIndexSchedule = minutes;
	}

	/**
	 * Loads and caches the flag on first call; the form's setter overrides it afterwards.
	 */
	public boolean isStellentOn() {
		if (stellentStatus == null) {
			ConfigurationManager manager = ConfigurationManager.getInstance();
			stellentStatus = manager.getBooleanProperty("com.ibm.ram.stellent.status");
		}
		return stellentStatus;
	}

	public void setStellentOn(boolean stellent) {
		stellentStatus = stellent;
	}
	
	/**
	 * Returns the cached field without loading it, so it relies on isStellentOn or setStellentOn
	 * having run first; doSaveConfiguration calls it only when the field is non-null.
	 */
	public boolean getStellentStatus(){
		return stellentStatus;
	}
	
	/**
	 * Like getStellentStatus, this unboxes the field without loading it and depends on
	 * isJobServerOn or setJobServerOn having filled it.
	 */
	public boolean getJobServerStatus(){
		return jobServerStatus;
	}

	/**
	 * Determine if the job server is used
	 * 
	 * @return true if the job server is enabled
	 */
	public boolean isJobServerOn() {
		if (jobServerStatus == null) {
			ConfigurationManager manager = ConfigurationManager.getInstance();
			jobServerStatus = manager.getBooleanProperty("com.ibm.ram.job.server.status");
		}
		return jobServerStatus;
	}
	
	public void setJobServerOn(boolean enable) {
		jobServerStatus = enable;
	}
	
	/**
	 * Also unboxes the field without loading; the save step reaches it only after checking the
	 * field is non-null.
	 */
	public boolean getExternalServerProductionKeysEnabled(){
		return externalServerProductionKeysEnabled;
	}
	
	/**
	 * Determine if to enable production keys on the external server properties
	 * 
	 * @return true if production keys are enabled
	 */
	public boolean isExternalServerProductionKeysEnabled() {
		if (externalServerProductionKeysEnabled == null) {
			ConfigurationManager manager = ConfigurationManager.getInstance();
			externalServerProductionKeysEnabled = manager.getBooleanProperty("com.ibm.ram.external.server.production.keys");
		}
		return externalServerProductionKeysEnabled;
	}

	public void setExternalServerProductionKeysEnabled(boolean enable) {
		externalServerProductionKeysEnabled = enable;
	}
	
	/**
	 * Loaded once per bean and written back by the save step while the field is non-null.
	 */
	public boolean isExternalServerDebugEnabled() {
		if (externalServerDebugEnabled == null) {
			ConfigurationManager manager = ConfigurationManager.getInstance();
			externalServerDebugEnabled = manager.getBooleanProperty("com.ibm.ram.remote.process.init.debug");
		}
		return externalServerDebugEnabled;
	}

	public void setExternalServerDebugEnabled(boolean enable) {
		externalServerDebugEnabled = enable;
	}

	/**
	 * Offers two fixed charsets whose values equal their labels; the current choice comes from
	 * getSelectedArtifactIndexContentCharset.
	 */
	public List<SelectItem> getArtifactIndexContentCharsets() {
		if (artifactIndexContentCharsets == null) {
			artifactIndexContentCharsets = new ArrayList<SelectItem>(2);
			artifactIndexContentCharsets.add(new SelectItem("UTF-8", "UTF-8")); //$NON-NLS-1$ //$NON-NLS-2$
			artifactIndexContentCharsets.add(new SelectItem("JISAutoDetect", "JISAutoDetect")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return artifactIndexContentCharsets;
	}

	/**
	 * Holds the stored charset name; the save step writes it back whenever the field is non-null.
	 */
	public String getSelectedArtifactIndexContentCharset() {
		if (selectedArtifactIndexContentCharset == null) {
			ConfigurationManager manager = ConfigurationManager.getInstance();
			selectedArtifactIndexContentCharset = manager.getProperty("com.ibm.ram.index.artifact.charset");
		}
		return selectedArtifactIndexContentCharset;
	}
	
	public void setSelectedArtifactIndexContentCharset(String chars) {
		selectedArtifactIndexContentCharset = chars;
	}

	public String getSelectedFacetCounterVersion() {
		if (selectedFacetCounterVersion == null) {
			ConfigurationManager manager = ConfigurationManager.getInstance();
			selectedFacetCounterVersion = manager.getProperty("com.ibm.ram.search.facet.count.version");
		}
		
		return selectedFacetCounterVersion;
	}
	
	public void setSelectedFacetCounterVersion(String facetCounterVersion) {
		selectedFacetCounterVersion = facetCounterVersion;
	}

	/**
	 * Both options take their value and label from the same Intersector enum constant's toString.
	 */
	public List<SelectItem> getFacetCounterVersions() {
		if (facetCounterVersions == null) {
			facetCounterVersions = new ArrayList<SelectItem>(2);
			facetCounterVersions.add(new SelectItem(Intersector.FacetCounterVersion.PRE_7511.toString(), Intersector.FacetCounterVersion.PRE_7511.toString()));
			facetCounterVersions.add(new SelectItem(Intersector.FacetCounterVersion.VERSION_7511.toString(), Intersector.FacetCounterVersion.VERSION_7511.toString()));
		}
		return facetCounterVersions;
	}
	
	/**
	 * Fixed order: index 0 is DEFAULT_LEVEL, 1 to 7 are OFF, DEBUG, INFO, WARN, ERROR, FATAL and
	 * ALL, and 8 is INHERITED_LEVEL; getDisplayNameForLevel relies on indexes 1 to 7.
	 */
	public List<SelectItem> getDebugLevels() {
		if ( debugLevels == null ) {
			debugLevels = new ArrayList<SelectItem>(9);
			debugLevels.add(new SelectItem(AdvancedConfiguration.DEFAULT_LEVEL, 
										   WebMessages.getString("AdvancedConfiguration.default")));
			debugLevels.add(new SelectItem(Level.OFF.toString(), WebMessages.getString("admin_repository_advanced_off")));
			debugLevels.add(new SelectItem(Level.DEBUG.toString(), WebMessages.getString("admin_repository_advanced_debug")));
			debugLevels.add(new SelectItem(Level.INFO.toString(), WebMessages.getString("admin_repository_advanced_info")));
			debugLevels.add(new SelectItem(Level.WARN.toString(), WebMessages.getString("admin_repository_advanced_warn")));
			debugLevels.add(new SelectItem(Level.ERROR.toString(), WebMessages.getString("admin_repository_advanced_error")));
			debugLevels.add(new SelectItem(Level.FATAL.toString(), WebMessages.getString("admin_repository_advanced_fatal")));
			debugLevels.add(new SelectItem(Level.ALL.toString(), WebMessages.getString("admin_repository_advanced_all")));
			debugLevels.add(new SelectItem(INHERITED_LEVEL, 
					   		WebMessages.getString("AdvancedConfiguration.inherited")));
		}
		
		return debugLevels;
	}
	
	/**
	 * Return the display name for a given level
	 * 
	 * @param il 
	 * 			The level for which a display name is to be obtained
	 * 
	 * @return 
	 * 			The display name, or an empty string if the level is
	 * 			null or not recognized
	 */
	private String getDisplayNameForLevel(Level il) {
		if ( il != null ) {
			// Maps the log4j level to the label at its fixed index, so WARN gives the label at
			// index 4; any other level value, such as TRACE, gives an empty string.
			switch (il.toInt()) {
				case Level.ALL_INT:
					return this.getDebugLevels().get(7).getLabel();
				case Level.OFF_INT:
					return this.getDebugLevels().get(1).getLabel();
				case Level.DEBUG_INT:
					return this.getDebugLevels().get(2).getLabel();
				case Level.INFO_INT:
					return this.getDebugLevels().get(3).getLabel();
				case Level.WARN_INT:
					return this.getDebugLevels().get(4).getLabel();
				case Level.ERROR_INT:
					return this.getDebugLevels().get(5).getLabel();
				case Level.FATAL_INT:
					return this.getDebugLevels().get(6).getLabel();
				default:
					return "";
			}
		}
		else {
			return "";
		}
	}
	
	/**
	 * Get the message for the "debugging com.ibm.ram is set to {0}" in the UI
	 * 
	 * @return message
	 */
	public String getRamPackageName() {
		// Fills the shared pattern with the package name and the label of the effective log4j
		// level, so a package without its own level shows the level it inherits.
		return MessageFormat.format(WebMessages.getString("AdvancedConfiguration.loglevel"), 
					                AdvancedConfiguration.RAM_PACKAGE,
					                this.getDisplayNameForLevel(getCurrentLogLevel(AdvancedConfiguration.RAM_PACKAGE)));
		
	}
	
	/**
	 * Get the message for the user logging level in the UI
	 * 
	 * @return message
	 */
	public String getUserLoggingPackageName() {
		// Uses the same pattern as the other packages and then appends a line break and an extra
		// info message to the formatted text.
		return MessageFormat.format(WebMessages.getString("AdvancedConfiguration.loglevel"), 
                "com.ibm.ram.userMgmt", //$NON-NLS-1$
                this.getDisplayNameForLevel(getCurrentLogLevel("com.ibm.ram.userMgmt")))+"<br>"+WebMessages.getString("label_userlogging_info"); //$NON-NLS-1$
	}
	
	/**
	 * Get the name of the com.ibm.ram.repository package
	 * 
	 * @return package name
	 */
	public String getRepositoryPackageName() {
		// Returns the bare name, with no level message as the fsearch and pagecode getters
		// produce.
		return REPOSITORY_PACKAGE;
	}
	
	/**
	 * Get the message for the "debugging com.ibm.fsearch is set to {0}" in the UI
	 * 
	 * @return message
	 */
	public String getFsearchPackageName() {
		return MessageFormat.format(WebMessages.getString("AdvancedConfiguration.loglevel"), 
							        AdvancedConfiguration.FSEARCH_PACKAGE,
							        this.getDisplayNameForLevel(getCurrentLogLevel(AdvancedConfiguration.FSEARCH_PACKAGE)));
	}
	
	/**
	 * Get the message for the "debugging pagecode is set to {0}" in the UI
	 * 
	 * @return message
	 */
	public String getPagecodePackageName() {
		return MessageFormat.format(WebMessages.getString("AdvancedConfiguration.loglevel"), 
							        AdvancedConfiguration.PAGECODE_PACKAGE,
							        this.getDisplayNameForLevel(getCurrentLogLevel(AdvancedConfiguration.PAGECODE_PACKAGE)));
	}
	
	/**
	 * Get the name of the com.ibm.ram.repository.web package
	 * 
	 * @return package name
	 */
	public String getWebPackageName() {
		return WEB_PACKAGE;
	}
	
	public String getProblemsPackageName() {
		return PROBLEMS_PACKAGE;
	}
	
	public String getWsrrPackageName() {
		return WSRR_PACKAGE;
	}
	
	public String getDefectsPackageName() {
		return DEFECTS_PACKAGE;
	}
	
	/**
	 * Falls back to DEFAULT_LEVEL through getSetLogLevel when the stored string has no entry for
	 * the package.
	 */
	public String getRamLoggingLevel() {
		if ( ramLoggingLevel == null ) {
			ramLoggingLevel = getSetLogLevel(RAM_PACKAGE);
		}
		return ramLoggingLevel;
	}

	public void setRamLoggingLevel(String ramLoggingLevel) {
		this.ramLoggingLevel = ramLoggingLevel;
	}
	
	/**
	 * The user management package has no constant; the same literal name is used here, in the
	 * display getter, in DEFINED_PACKAGES and in the save step.
	 */
	public String getUserLoggingLevel() {
		if ( userLoggingLevel == null ) {
			userLoggingLevel = getSetLogLevel("com.ibm.ram.userMgmt");
		}
		return userLoggingLevel;
	}

	public void setUserLoggingLevel(String userLoggingLevel) {
		this.userLoggingLevel = userLoggingLevel;
	}

	public String getFsearchLoggingLevel() {
		if ( fsearchLoggingLevel == null ) {
			fsearchLoggingLevel = getSetLogLevel(FSEARCH_PACKAGE);
		}
		return fsearchLoggingLevel;
	}

	public void setFsearchLoggingLevel(String fsearchLoggingLevel) {
		this.fsearchLoggingLevel = fsearchLoggingLevel;
	}

	public String getPagecodeLoggingLevel() {
		if ( pagecodeLoggingLevel == null ) {
			pagecodeLoggingLevel = getSetLogLevel(PAGECODE_PACKAGE);
		}
		return pagecodeLoggingLevel;
	}

	public void setPagecodeLoggingLevel(String pagecodeLoggingLevel) {
		this.pagecodeLoggingLevel = pagecodeLoggingLevel;
	}
	
	/**
	 * The current (effective) display level from log4j's perspective, 
	 * for the specified package  
	 * 
	 * @param packageName 
	 * 			the name of the package
	 * 
	 * @return
	 * 			The value
	 */
	private static Level getCurrentLogLevel(String packageName) {
		// getEffectiveLevel returns the level set on this logger or, failing that, on its nearest
		// ancestor, so the result reflects inheritance in the log4j hierarchy.
		Level il = null;
		Logger logger = Logger.getLogger(packageName);
		if ( logger != null ) {
			il = logger.getEffectiveLevel();
		} else {
			il = Level.OFF;
		}
		return il;
	}
	
	/**
	 * The level that is configured for the specified package. A constant is returned if
	 * the level isn't set specifically.
	 * 
	 * @param packageName
	 * 			The name of the package
	 * @return
	 * 			The level. See DEFAULT_LEVEL
	 */
	private String getSetLogLevel(String packageName) {
		// Looks the package up in the parsed configuration; for example, with "com.ibm.ram:DEBUG"
		// stored, "com.ibm.fsearch" yields DEFAULT_LEVEL.
		String level = this.getSetLogLevels().get(packageName);
		return level != null ? level : DEFAULT_LEVEL;
	}
	
	/**
	 * Parsed at most once per bean; doSaveConfiguration sets it back to null so the next read sees
	 * the newly stored string.
	 */
	private Map<String, String> getSetLogLevels() {
		if (setLogLevels == null) {
			setLogLevels = deserializeLoggers(ConfigurationManager.getInstance().getProperty("com.ibm.ram.logs"));
		}
		return setLogLevels;
	}

	private Map<String, String> deserializeLoggers(String serialized) {
		// A null or empty string yields an immutable empty map, which getOtherLoggers only reads.
		if (!UtilitiesCommon.isEmptyString(serialized)) {
			Map<String, String> logLevels = new HashMap<String,String>();
			// Names are read at even indexes and levels at the following odd index. A trailing
			// name with no level is skipped, and a logger name containing ':' would shift every
			// pair after it.
			String[] elements = serialized.split(":");
			// For example "com.ibm.ram:DEBUG:pagecode:null" gives com.ibm.ram mapped to DEBUG and
			// pagecode mapped to INHERITED_LEVEL.
			for (int i = 0; i + 1 < elements.length; i+=2) {
				String logger = elements[i];
				if (DEFAULT_LEVEL.equals(elements[i+1])) {
					logLevels.put(logger, DEFAULT_LEVEL);
				} else if (!"null".equals(elements[i+1])) {
					// Level.toLevel returns the given null default for unknown text, so a pair
					// such as "org.x:VERBOSE" is dropped; known names are stored in log4j's
					// spelling, so "debug" becomes "DEBUG".
					Level level = Level.toLevel(elements[i+1], null);
					if (level != null) {
						logLevels.put(logger, level.toString());
					}
				} else {
					// The literal "null" marks an inherited level, matching how the save step
					// writes INHERITED_LEVEL.
					logLevels.put(logger, INHERITED_LEVEL);
				}
			}
			return logLevels;
		}
		return Collections.emptyMap();
	}

	/**
	 * One row of the other-loggers table: the name is fixed, the chosen level can be changed
	 * through setSetLevel, and the display text is formatted once from the effective level given
	 * at construction.
	 */
	public static class LogLevelEntry {
		// Name of the logger (package name)
		private final String logger;
		
		private String setLevel;
		private final String levelDisplay;
		
		public LogLevelEntry(String logger, String setLevel,
				String currentLevelDisplay) {
			super();
			this.logger = logger;
			setSetLevel(setLevel);
			// The display text is not recomputed when setLevel changes, so it keeps showing the
			// level in effect when the row was built.
			this.levelDisplay = MessageFormat.format(WebMessages
					.getString("AdvancedConfiguration.loglevel"),
					logger, currentLevelDisplay);
		}
		public String getLogger() {
			return logger;
		}
		public void setSetLevel(String newLevel) {
			setLevel = newLevel;
		}
		public String getSetLevel() {
			return setLevel;
		}
		public String getLevelDisplay() {
			return levelDisplay;
		}
	}
	
	/**
	 * @return the serialized other loggers
	 */
	public String getLoggersSerialized() {
		// Serializes with forCreate set to true, so rows left at the default are also included;
		// this lets getOtherLoggers rebuild the same rows, including ones added by doAddLogger but
		// not yet saved, from the posted value.
		if (loggersSerialized == null) {
			// Aggregate the set loggers such that they can be posted
			StringBuilder messageBuilder = new StringBuilder(100);
			this.serializeOtherLoggers(messageBuilder, true);
			this.loggersSerialized = messageBuilder.toString();
		}
		return loggersSerialized;
	}
	/**
	 * @param serialized the serialized loggers to set
	 */
	public void setLoggersSerialized(String serialized) {
		// A null value makes the next getLoggersSerialized call rebuild the string from the
		// current rows.
		this.loggersSerialized = serialized;
	}
	
	public List<LogLevelEntry> getOtherLoggers() {

		if (otherLoggers == null) {
			// If the data was posted, read that.
			String serialized = getRAMContext(LOGGERS_SERIALIZED_ID);
			Map<String,String> logLevels;

			if (serialized == null) {
				logLevels = getSetLogLevels();
			} else {
				logLevels = deserializeLoggers(serialized);
			}

			// Each row's level is looked up with getSetLogLevel, which reads the stored
			// configuration; the parsed map only supplies the logger names.
			otherLoggers = new ArrayList<LogLevelEntry>(logLevels.size());

			for(String logger : logLevels.keySet()) {
				// Only include "other" loggers
				if (!DEFINED_PACKAGES.contains(logger)) {
					otherLoggers.add(new LogLevelEntry(logger,
							getSetLogLevel(logger), 
							// The level that is in effect
							this.getDisplayNameForLevel(getCurrentLogLevel(logger)))
				);
				}
			}
			
			// Sorted right after building so rows appear in name order regardless of map iteration
			// order.
			sortOtherLoggers();
		}
		return otherLoggers;
	}

	/**
	 * Sort the other loggers
	 */
	private void sortOtherLoggers() {
		// The anonymous comparator's initializer fetches a Collator for the page locale once per
		// sort, so names are ordered by locale rules rather than by raw char values.
		Collections.sort(otherLoggers, new Comparator<LogLevelEntry> () {
			private Collator collator;
			{
				collator = Collator.getInstance(getLocale());
			}
			public int compare(LogLevelEntry o1, LogLevelEntry o2) {
				return collator.compare(o1.getLogger(), o2.getLogger());
			}
		});
	}

	/**
	 * Export the model
	 */
	public void doExportModel() {
		// The headers are set before any bytes are written, so the browser receives the body as a
		// downloaded zip attachment.
		String fileName = "rammodel.zip";
		
		try {
			HttpServletResponse response = (HttpServletResponse) facesContext
					.getExternalContext().getResponse();
			// Set up an attachment
			response.setContentType("application/zip");
			response.setHeader("Content-Disposition",
					"attachment; filename=\"" + fileName + "\"");
			// Send the data down the pipe
			try {
				// The library export is streamed straight to the servlet output stream of the
				// response.
				ServletOutputStream sos = response.getOutputStream();
				ImportExportManager manager = new ImportExportManager(
						this.getRAMUser());
				ImportExportManager.FullExportInput input = new ImportExportManager.FullExportInput(true);
				input.snapshot(false, getRAMUser());
				manager.exportLibrary(input, sos);
			} finally {
				// responseComplete runs even if the export throws, so JSF does not render the page
				// into a response that already carries export bytes.
				getFacesContext().responseComplete();
			}
		} catch (Exception e) {
			// Any failure is logged and reported as a page message with the exception's localized
			// text.
			logger
					.error("Error attempting to export the repository model.", e);
			getFacesContext().addMessage(null,
					new FacesMessage(FacesMessage.SEVERITY_ERROR, e
							.getLocalizedMessage(), null)); //$NON-NLS-1$
		}

	}
	
	/**
	 * Saves the advanced configuration settings
	 */
    public String doSaveConfiguration () {
    	// successful turns false on any failed step; requiresRestart is set only by
    	// serializeOtherLoggers when a configured logger is removed.
    	boolean successful = true;
    	
    	boolean requiresRestart = false;
    	try {
			// The steps from here up to the policy depth write a property only when its field
			// holds a value, either loaded by its getter during rendering or set by the form.
			if ( jobServerStatus != null ) {
				ConfigurationManager.getInstance().setProperty(getRAMUser(), "com.ibm.ram.job.server.status", getJobServerStatus());
			}
		} catch (RAMConfigurationException e) {
			FacesMessage msg = new FacesMessage();
			msg.setSummary(WebMessages.getString("admin_repository_advanced_configuration_bean_0"));
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			facesContext.addMessage(null, msg);
			successful = false;
			logger.error(WebMessages.getString("admin_repository_advanced_configuration_bean_0"), e);
		}

    	try {
			if ( remoteArtifactCacheTimeout != null ) {
				// Saves milliseconds converted from the seconds field, for example 90 seconds is
				// saved as "90000".
				ConfigurationManager.getInstance().setProperty(getRAMUser(), "com.ibm.ram.remote.artifact.cache.timeout", getRemoteArtifactCacheTimeoutMilliseconds());
			}
		} catch (RAMConfigurationException e) {
			FacesMessage msg = new FacesMessage();
			msg.setSummary(WebMessages.getString("admin_repository_advanced_configuration_bean_14"));
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			facesContext.addMessage(null, msg);
			successful = false;
			logger.error(WebMessages.getString("admin_repository_advanced_configuration_bean_14"), e);
		}
		
    	try {
			if ( stellentStatus != null ) {
				ConfigurationManager.getInstance().setProperty(getRAMUser(), "com.ibm.ram.stellent.status", getStellentStatus());
			}
		} catch (RAMConfigurationException e) {
			FacesMessage msg = new FacesMessage();
			msg.setSummary(WebMessages.getString("admin_repository_advanced_configuration_bean_7"));
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			facesContext.addMessage(null, msg);
			successful = false;
			logger.error(WebMessages.getString("admin_repository_advanced_configuration_bean_7"), e);
		}
		
		try {
			if ( stellentTimeout != null ) {
				// Saves the minutes field converted to milliseconds, for example "2" becomes
				// "120000".
				ConfigurationManager.getInstance().setProperty(getRAMUser(), "com.ibm.ram.stellent.timeout", getStellentTimeoutMilliseconds());
			}
		} catch (RAMConfigurationException e) {
			FacesMessage msg = new FacesMessage();
			msg.setSummary(WebMessages.getString("admin_repository_advanced_configuration_bean_1"));
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			facesContext.addMessage(null, msg);
			successful = false;
			logger.error(WebMessages.getString("admin_repository_advanced_configuration_bean_1"), e);
		}
		try {
			if ( stellentMaxFileSize != null ) {
				ConfigurationManager.getInstance().setProperty(getRAMUser(), "com.ibm.ram.stellent.max.file.size.mb", getStellentMaxFileSize());
			}
		} catch (RAMConfigurationException e) {
			FacesMessage msg = new FacesMessage();
			msg.setSummary(WebMessages.getString("admin_repository_advanced_configuration_bean_12"));
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			facesContext.addMessage(null, msg);
			successful = false;
			logger.error(WebMessages.getString("admin_repository_advanced_configuration_bean_12"), e);
		}
		try {
			if ( this.selectedArtifactIndexContentCharset != null ) {
				ConfigurationManager.getInstance().setProperty(getRAMUser(), "com.ibm.ram.index.artifact.charset", getSelectedArtifactIndexContentCharset());
			}
		} catch (RAMConfigurationException e) {
			FacesMessage msg = new FacesMessage();
			msg.setSummary(WebMessages.getString("admin_repository_advanced_configuration_error_artifact_character_encoding"));
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			facesContext.addMessage(null, msg);
			successful = false;
			logger.error(WebMessages.getString("admin_repository_advanced_configuration_error_artifact_character_encoding"), e);
		}
		
		try {
			if (this.selectedFacetCounterVersion != null) {
				ConfigurationManager.getInstance().setProperty(getRAMUser(), "com.ibm.ram.search.facet.count.version", getSelectedFacetCounterVersion());
			}
		} catch (RAMConfigurationException e) {
			FacesMessage msg = new FacesMessage();
			msg.setSummary(WebMessages.getString("admin_repository_advanced_configuration_error_facet_counting_version"));
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			facesContext.addMessage(null, msg);
			successful = false;
			logger.error(WebMessages.getString("admin_repository_advanced_configuration_error_facet_counting_version"), e);
		}
		
		try {
			if ( assetIndexSchedule != null ) {
				// Joins the unit letter and the value, for example "m" and "30" become "m30"; a
				// validation failure throws the same exception type as a failed write, so both are
				// reported with this block's message.
				String prop = this.getAssetBuilderMenu() + this.getAssetIndexSchedule();
				validateProperty(prop);
				ConfigurationManager.getInstance().setProperty(getRAMUser(), "com.ibm.ram.quartz.assetindexbuilder.time", prop);
			}
		} catch (RAMConfigurationException e) {
			FacesMessage msg = new FacesMessage();
			msg.setSummary(WebMessages.getString("admin_repository_advanced_configuration_bean_3"));
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			facesContext.addMessage(null, msg);
			successful = false;
			logger.error(WebMessages.getString("admin_repository_advanced_configuration_bean_3"), e);
		}
		
		try {
			if ( artifactIndexSchedule != null ) {
				String prop = this.getArtifactBuilderMenu() + this.getArtifactIndexSchedule();
				validateProperty(prop);
				ConfigurationManager.getInstance().setProperty(getRAMUser(), "com.ibm.ram.quartz.artifactindexbuilder.time", prop);
			}
		} catch (RAMConfigurationException e) {
			FacesMessage msg = new FacesMessage();
			msg.setSummary(WebMessages.getString("admin_repository_advanced_configuration_bean_4"));
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			facesContext.addMessage(null, msg);
			successful = false;
			logger.error(WebMessages.getString("admin_repository_advanced_configuration_bean_4"), e);
		}
		
		try {
			if ( immediateNotificationSchedule != null ) {
				String prop = this.getImmediateNotificationBuilderMenu() + this.getImmediateNotificationSchedule();
				validateProperty(prop);
				ConfigurationManager.getInstance().setProperty(getRAMUser(), "com.ibm.ram.quartz.immediate.notification.sender.time", prop);
			}
		} catch (RAMConfigurationException e) {
			FacesMessage msg = new FacesMessage();
			msg.setSummary(WebMessages.getString("admin_repository_advanced_configuration_bean_5"));
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			facesContext.addMessage(null, msg);
			successful = false;
			logger.error(WebMessages.getString("admin_repository_advanced_configuration_bean_5"), e);
		}
		
		try {
			if ( forumIndexSchedule != null ) {
				String prop = this.getForumBuilderMenu()+this.getForumIndexSchedule();
				validateProperty(prop);
				ConfigurationManager.getInstance().setProperty(getRAMUser(), "com.ibm.ram.quartz.forumindexbuilder.time", prop);
			}
		} catch (RAMConfigurationException e) {
			FacesMessage msg = new FacesMessage();
			msg.setSummary(WebMessages.getString("admin_repository_advanced_configuration_bean_11"));
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			facesContext.addMessage(null, msg);
			successful = false;
			logger.error(WebMessages.getString("admin_repository_advanced_configuration_bean_11"), e);
		}
		
		try {
			if ( externalServerProductionKeysEnabled != null ) {
				ConfigurationManager.getInstance().setProperty(getRAMUser(), "com.ibm.ram.external.server.production.keys", getExternalServerProductionKeysEnabled());
			}
		} catch (RAMConfigurationException e) {
			FacesMessage msg = new FacesMessage();
			msg.setSummary(WebMessages.getString("admin_repository_advanced_configuration_bean_8"));
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			facesContext.addMessage(null, msg);
			successful = false;
			logger.error(WebMessages.getString("admin_repository_advanced_configuration_bean_8"), e);
		}
		
		try {
			if ( externalServerDebugEnabled != null ) {
				ConfigurationManager.getInstance().setProperty(getRAMUser(), "com.ibm.ram.remote.process.init.debug", isExternalServerDebugEnabled());
			}
		} catch (RAMConfigurationException e) {
			FacesMessage msg = new FacesMessage();
			msg.setSummary(WebMessages.getString("admin_repository_advanced_configuration_bean_8a"));
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			facesContext.addMessage(null, msg);
			successful = false;
			logger.error(WebMessages.getString("admin_repository_advanced_configuration_bean_8a"), e);
		}
		
		try {
			if ( communitiesPageHideNoaccess != null ) {
				// The field is a Boolean but its getter returns "true" or "false", so the text is
				// parsed back to a boolean before saving.
				ConfigurationManager.getInstance().setProperty(getRAMUser(), "com.ibm.ram.communities.page.hide.noaccess", Boolean.parseBoolean(getCommunitiesPageHideNoaccess()));
			}
		} catch (RAMConfigurationException e) {
			FacesMessage msg = new FacesMessage();
			msg.setSummary(WebMessages.getString("admin_repository_advanced_configuration_error_communities_hide"));
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			facesContext.addMessage(null, msg);
			successful = false;
			logger.error(WebMessages.getString("admin_repository_advanced_configuration_error_communities_hide"), e);
		}
		
		try {
			if ( searchCacheSize != null ) {
				ConfigurationManager.getInstance().setProperty(getRAMUser(), "com.ibm.ram.search.cache.size", getSearchCacheSize());
			}
		} catch (RAMConfigurationException e) {
			FacesMessage msg = new FacesMessage();
			msg.setSummary(WebMessages.getString("admin_repository_advanced_configuration_bean_10"));
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			facesContext.addMessage(null, msg);
			successful = false;
			logger.error(WebMessages.getString("admin_repository_advanced_configuration_bean_10"), e);
		}
		
		try {
			if ( tagCountLimit != null ) {
				ConfigurationManager.getInstance().setProperty(getRAMUser(), "com.ibm.ram.search.tag.count", getTagCountLimit());
			}
		} catch (RAMConfigurationException e) {
			FacesMessage msg = new FacesMessage();
			msg.setSummary(WebMessages.getString("admin_repository_advanced_configuration_bean_13"));
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			facesContext.addMessage(null, msg);
			successful = false;
			logger.error(WebMessages.getString("admin_repository_advanced_configuration_bean_13"), e);
		}
		
		try {
			if ( this.maxFacetCount != null ) {
				ConfigurationManager.getInstance().setProperty(getRAMUser(), "com.ibm.ram.max.facet.fatches", getMaxFacetCount());
			}
		} catch (RAMConfigurationException e) {
			FacesMessage msg = new FacesMessage();
			msg.setSummary(WebMessages.getString("admin_repository_advanced_configuration_bean_17"));
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			facesContext.addMessage(null, msg);
			successful = false;
			logger.error(WebMessages.getString("admin_repository_advanced_configuration_bean_17"), e);
		}
		try {
			if ( indexReaderOpenInterval != null ) {
				ConfigurationManager.getInstance().setProperty(getRAMUser(), "com.ibm.ram.index.reader.open.interval", getIndexReaderOpenInterval());
			}
		} catch (RAMConfigurationException e) {
			FacesMessage msg = new FacesMessage();
			msg.setSummary(WebMessages.getString("admin_repository_advanced_configuration_bean_16"));
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			facesContext.addMessage(null, msg);
			successful = false;
			logger.error(WebMessages.getString("admin_repository_advanced_configuration_bean_16"), e);
		}
		

		try {
			if ( artifactIndexConcurrentThreads != null ) {
				ConfigurationManager.getInstance().setProperty(getRAMUser(), "com.ibm.ram.index.artifact.concurrent.threads", this.getArtifactIndexConcurrentThreads());
			}
		} catch (RAMConfigurationException e) {
			FacesMessage msg = new FacesMessage();
			msg.setSummary(WebMessages.getString("admin_repository_advanced_configuration_error_artifact_threads"));
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			facesContext.addMessage(null, msg);
			successful = false;
			logger.error(WebMessages.getString("admin_repository_advanced_configuration_error_artifact_threads"), e);
		}
		
		try {
			if ( artifactIndexThreadPoolSize != null ) {
				ConfigurationManager.getInstance().setProperty(getRAMUser(), "com.ibm.ram.index.artifact.threadpoolsize", this.getArtifactIndexThreadPoolSize());
			}
		} catch (RAMConfigurationException e) {
			FacesMessage msg = new FacesMessage();
			msg.setSummary(WebMessages.getString("admin_repository_advanced_configuration_error_artifact_pool_size"));
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			facesContext.addMessage(null, msg);
			successful = false;
			logger.error(WebMessages.getString("admin_repository_advanced_configuration_error_artifact_pool_size"), e);
		}

		try {
			if ( assetIndexConcurrentThreads != null ) {
				ConfigurationManager.getInstance().setProperty(getRAMUser(), "com.ibm.ram.index.asset.concurrent.threads", this.getAssetIndexConcurrentThreads());
			}
		} catch (RAMConfigurationException e) {
			FacesMessage msg = new FacesMessage();
			msg.setSummary(WebMessages.getString("admin_repository_advanced_configuration_error_asset_threads"));
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			facesContext.addMessage(null, msg);
			successful = false;
			logger.error(WebMessages.getString("admin_repository_advanced_configuration_error_asset_threads"), e);
		}
		
		try {
			if ( assetIndexThreadPoolSize != null ) {
				ConfigurationManager.getInstance().setProperty(getRAMUser(), "com.ibm.ram.index.asset.threadpoolsize", this.getAssetIndexerThreadPoolSize());
			}
		} catch (RAMConfigurationException e) {
			FacesMessage msg = new FacesMessage();
			msg.setSummary(WebMessages.getString("admin_repository_advanced_configuration_error_asset_pool_size"));
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			facesContext.addMessage(null, msg);
			successful = false;
			logger.error(WebMessages.getString("admin_repository_advanced_configuration_error_asset_pool_size"), e);
		}
		
		try {
			if ( policyModDepth != null ) {
				ConfigurationManager.getInstance().setProperty(getRAMUser(), "com.ibm.ram.policy.mod.depth", getPolicyModDepth());
			}
		} catch (RAMConfigurationException e) {
			FacesMessage msg = new FacesMessage();
			msg.setSummary(WebMessages.getString("admin_repository_advanced_configuration_bean_15"));
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			facesContext.addMessage(null, msg);
			successful = false;
			logger.error(WebMessages.getString("admin_repository_advanced_configuration_bean_15"), e);
		}
		
		// From here on, properties are written whether or not the form touched them; each getter
		// loads the stored value when its field is null, so unchanged settings are written back as
		// they are.
		try {
			ConfigurationManager.getInstance().setProperty(getRAMUser(),
					"com.ibm.ram.cq.server.enabled",
					getCQServerEnabled().booleanValue());
		} catch (RAMConfigurationException e) {
			FacesMessage msg = new FacesMessage();
			msg
					.setSummary(WebMessages.getString("admin_repository_configuration_bean_130"));
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			facesContext.addMessage(null, msg);
			successful = false;
			logger.error(WebMessages.getString("admin_repository_configuration_bean_130"), e);
		}
		
		try {
			ConfigurationManager.getInstance().setProperty(getRAMUser(),
					"com.ibm.ram.search.fuzzy",
					getFuzzySearchEnabled().booleanValue());
		} catch (RAMConfigurationException e) {
			FacesMessage msg = new FacesMessage();
			msg
					.setSummary(WebMessages.getString("admin_repository_configuration_bean_147"));
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			facesContext.addMessage(null, msg);
			successful = false;
			logger.error(WebMessages.getString("admin_repository_configuration_bean_147"), e);
		}		
		try{
			ConfigurationManager.getInstance().setProperty(getRAMUser(),"com.ibm.ram.search.group.versions",getGroupVersions().booleanValue());
		}
		catch(RAMConfigurationException e){
			FacesMessage msg=new FacesMessage();
			msg.setSummary(WebMessages.getString("admin_repository_configuration_error_search_group_versions"));
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			facesContext.addMessage(null,msg);
			successful=false;
			logger.error(WebMessages.getString("admin_repository_configuration_error_search_group_versions"),e);
		}
		try{
			ConfigurationManager.getInstance().setProperty(getRAMUser(),"com.ibm.ram.rtc.allow.override",getRTCOverrideEnabled());
		}
		catch(RAMConfigurationException e){
			FacesMessage msg=new FacesMessage();
			msg.setSummary(WebMessages.getString("admin_repository_configuration_allowOverridRTC"));
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			facesContext.addMessage(null,msg);
			successful=false;
			logger.error(WebMessages.getString("admin_repository_configuration_allowOverridRTC"),e);
		}		

		try{
			// setProperty returns true here when the value changed, and only then is the cached
			// "com.ibm.ram.rtc.path" configuration invalidated.
			if(ConfigurationManager.getInstance().setProperty(getRAMUser(),"com.ibm.ram.rtc.parea",getRTCProjectAreaOverride())){
				// If this was changed, clear the path for the previous value
				ConfigurationManager.getInstance().getConfiguration("com.ibm.ram.rtc.path").invalidate();
			}
		}
		catch(RAMConfigurationException e){
			FacesMessage msg=new FacesMessage();
			msg.setSummary(WebMessages.getString("admin_repository_configuration_overrideRTCPA"));
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			facesContext.addMessage(null,msg);
			successful=false;
			logger.error(WebMessages.getString("admin_repository_configuration_overrideRTCPA"),e);
		}		
		try{
			ConfigurationManager.getInstance().setProperty(getRAMUser(),"com.ibm.ram.search.cache.roles",getSearchRoleCache().booleanValue());
		}
		catch(RAMConfigurationException e){
			FacesMessage msg=new FacesMessage();
			msg.setSummary(WebMessages.getString("admin_repository_configuration_error_setting_role_cache"));
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			facesContext.addMessage(null,msg);
			successful=false;
			logger.error("Error setting role cache",e);
		}
		try{
			ConfigurationManager.getInstance().setProperty(getRAMUser(),"com.ibm.ram.displayStackTraceOnErrorPage",getShowStackTraceOnErrorPage().booleanValue());
		}
		catch(RAMConfigurationException e){
			FacesMessage msg=new FacesMessage();
			msg.setSummary(WebMessages.getString("admin_repository_configuration_error_modifying_show_stack_trace"));
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			facesContext.addMessage(null,msg);
			successful=false;
			logger.error("Error modifying show stack trace on error page setting",e);
		}
		try{
			ConfigurationManager.getInstance().setProperty(getRAMUser(),"com.ibm.ram.displayUnknownErrorMessagesOnErrorPage",getShowUnknownErrorMessagesOnErrorPage().booleanValue());
		}
		catch(RAMConfigurationException e){
			FacesMessage msg=new FacesMessage();
			msg.setSummary(WebMessages.getString("admin_repository_configuration_error_modifying_show_unknown_error_message"));
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			facesContext.addMessage(null,msg);
			successful=false;
			logger.error("Error modifying show unknown error messages on error page setting",e);
		}
		
		try{
			ConfigurationManager.getInstance().setProperty(getRAMUser(),"com.ibm.ram.xss.filter",getXssFilterEnabled().booleanValue());
		}
		catch(RAMConfigurationException e){
			FacesMessage msg=new FacesMessage();
			msg.setSummary(WebMessages.getString("admin_repository_configuration_error_modifying_xss_filter_message"));
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			facesContext.addMessage(null,msg);
			successful=false;
			logger.error("Error modifying XSS filter setting",e);
		}
		try{
			ConfigurationManager.getInstance().setProperty(getRAMUser(),"com.ibm.ram.security.download.artifact.warning",getDownloadArtifactWarningEnabled().booleanValue());
		}
		catch(RAMConfigurationException e){
			FacesMessage msg=new FacesMessage();
			msg.setSummary(WebMessages.getString("admin_repository_configuration_error_download_artifact_warning_message"));
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			facesContext.addMessage(null,msg);
			successful=false;
			logger.error("Error modifying download artifact warning message setting",e);
		}
		try{
			ConfigurationManager.getInstance().setProperty(getRAMUser(),"com.ibm.ram.download.content.length.two.gb",getDownloadContentLengthOverTwoGigabytesEnabled().booleanValue());
		}
		catch(RAMConfigurationException e){
			FacesMessage msg=new FacesMessage();
			msg.setSummary(WebMessages.getString("admin_repository_configuration_error_modifying_content_length_two_gb_message"));
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			facesContext.addMessage(null,msg);
			successful=false;
			logger.error("Error modifying download content length setting",e);
		}
		
		try{
			ConfigurationManager.getInstance().setProperty(getRAMUser(),"com.ibm.ram.search.synchronized.search.enabled",getSynchronizedSearchEnabled().booleanValue());
		}
		catch(RAMConfigurationException e){
			FacesMessage msg=new FacesMessage();
			msg.setSummary("Error modifying synchronized search enabled setting");
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			facesContext.addMessage(null,msg);
			successful=false;
			logger.error("Error modifying synchronized search enabled setting",e);
		}		
		
		// Both settings share one try block, so if the legacy review write fails the retirement
		// write is skipped and a single message covers both.
		try {
			ConfigurationManager.getInstance().setProperty(getRAMUser(),
					"com.ibm.ram.legacy.review",
					getAllowLegacyReviews().booleanValue());

			ConfigurationManager.getInstance().setProperty(getRAMUser(),
					"com.ibm.ram.lifecycle.community.retirement.on",
					isRetirementSet());
		} catch (RAMConfigurationException e) {
			FacesMessage msg = new FacesMessage();
			msg.setSummary(WebMessages
							.getString("admin_repository_configuration_error_setting_legacy_review_setting"));
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			facesContext.addMessage(null, msg);
			successful = false;
			logger.error("Error setting legacy review settings", e);
		}
		
		try {
			ConfigurationManager.getInstance().setProperty(getRAMUser(),
					"com.ibm.ram.javascript.uncompress",
					getUseUncompressedJavascript().booleanValue());
		} catch (RAMConfigurationException e) {
			FacesMessage msg = new FacesMessage();
			msg.setSummary(WebMessages.getString("admin_repository_configuration_error_setting_use_compressed_javascript"));
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			facesContext.addMessage(null, msg);
			successful = false;
			logger.error("Error setting use compressed javascript",e);
		}

		try {
			ConfigurationManager.getInstance().setProperty(getRAMUser(),
					"com.ibm.ram.requestBase", //$NON-NLS-1$
					getUseDirectRequest());
		} catch (RAMConfigurationException e) {
			FacesMessage msg = new FacesMessage();
			msg.setSummary(WebMessages.getString("admin_repository_configuration_error_setting_use_direct_request"));
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			facesContext.addMessage(null, msg);
			successful = false;
			logger.error("Error setting use direct request",e);
		}
		
		try {
			ConfigurationManager.getInstance().setProperty(getRAMUser(),
					"com.ibm.ram.session.anonymous",
					getMaintainAnonymousSessions());
		} catch (RAMConfigurationException e) {
			FacesMessage msg = new FacesMessage();
			msg.setSummary(WebMessages.getString("admin_repository_configuration_error_setting_maintain_anonymous_sessions"));
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			facesContext.addMessage(null, msg);
			successful = false;
			logger.error("Error setting maintain anonymous sessions",e);
		}
		
		try{
			ConfigurationManager.getInstance().setProperty(getRAMUser(), "com.ibm.ram.permission.request.display.name", this.getDisplayAssetNameInPermissionRequests().booleanValue());
		}catch(RAMConfigurationException e){
			FacesMessage msg=new FacesMessage();
			msg.setSummary(WebMessages.getString("Error modifying display asset name in permission requests setting"));
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			facesContext.addMessage(null, msg);
			successful=false;
			logger.error("Error modifying display asset name in permission requests setting",e);
		}
		
		try {
			// Zero and positive values are saved; a negative value is reported next to the range
			// field and not written; a null field writes the registered default.
			if (rangeRequests != null){
				if (rangeRequests.intValue() >= 0){
					ConfigurationManager.getInstance().setProperty(getRAMUser(), "com.ibm.ram.range.request.max", getRangeRequests());
				} else {
					FacesMessage msg = new FacesMessage();
					msg.setSummary(WebMessages.getString("admin_repository_advanced_configuration_bean_rangeRequests_positive"));
					msg.setSeverity(FacesMessage.SEVERITY_ERROR);
					// Attaching the message to the component id places it next to that input
					// instead of in the global message list.
					facesContext.addMessage("configurationForm:rangeRequestsText",
										   	msg);
					successful = false;
					logger.error(WebMessages.getString("admin_repository_advanced_configuration_bean_rangeRequests_positive"));
				}
			} else { // initialize to default when there is a null value
				Integer numRanges = (Integer)ConfigurationManager.getInstance().getDefaultValue("com.ibm.ram.range.request.max");
				ConfigurationManager.getInstance().setProperty(getRAMUser(), "com.ibm.ram.range.request.max", numRanges);		
			}
		} catch (RAMConfigurationException e){
			FacesMessage msg = new FacesMessage();
			msg.setSummary(WebMessages.getString("admin_repository_advanced_configuration_bean_rangeRequests"));
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			facesContext.addMessage("configurationForm:rangeRequestsText",
								    msg);
			successful = false;
			logger.error(WebMessages.getString("admin_repository_advanced_configuration_bean_rangeRequests"), e);
		}
		
		
		try {
			if (downloadThreads != null) {
				// Accepts 1 to 4 inclusive: 4 is saved while 0 or 5 are rejected with a message on
				// the threads field; a null field writes the default.
				if (downloadThreads.shortValue() > 0 && downloadThreads.shortValue() < 5){
					ConfigurationManager.getInstance().setProperty(getRAMUser(), "com.ibm.ram.download.threads", getDownloadThreads());
				} else {
					FacesMessage msg = new FacesMessage();
					msg.setSummary(WebMessages.getString("admin_repository_advanced_configuration_bean_numthreadsOutOfRange"));
					msg.setSeverity(FacesMessage.SEVERITY_ERROR);
					facesContext.addMessage("configurationForm:downloadThreadsText",
										    msg);
					successful = false;
					logger.error(WebMessages.getString("admin_repository_advanced_configuration_bean_numthreadsOutOfRange"));
				}
			} else { // initialize to default when there is a null value
				// The default is cast to Short, matching the Short type this bean uses for the
				// thread count.
				Short numThread = (Short)ConfigurationManager.getInstance().getDefaultValue("com.ibm.ram.download.threads");
				ConfigurationManager.getInstance().setProperty(getRAMUser(), "com.ibm.ram.download.threads", numThread);		
			}
		} catch (RAMConfigurationException e){
			FacesMessage msg = new FacesMessage();
			msg.setSummary(WebMessages.getString("admin_repository_advanced_configuration_bean_numthreads"));
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			facesContext.addMessage("configurationForm:downloadThreadsText",
									msg);
			successful = false;
			logger.error(WebMessages.getString("admin_repository_advanced_configuration_bean_numthreads"), e);
		}		
		
		try {
			if (maxDownloadBufferSize!= null){
				// Converts kilobytes to bytes and requires at least 100 KB: 256 becomes 262144 and
				// is saved, while 99 gives 101376, which is below 102400 and rejected.
				int maxsize = maxDownloadBufferSize.intValue()*1024;
				if ((100*1024) <= maxsize){
					ConfigurationManager.getInstance().setProperty(getRAMUser(), "com.ibm.ram.download.max.buffer", Integer.valueOf(maxsize));
				} else {					
					FacesMessage msg = new FacesMessage();
					msg.setSummary(WebMessages.getString("admin_repository_advanced_configuration_bean_maxbuffersizeOutOfRange"));
					msg.setSeverity(FacesMessage.SEVERITY_ERROR);
					facesContext.addMessage("configurationForm:maxBufferText",
										    msg);
					successful = false;
					logger.error(WebMessages.getString("admin_repository_advanced_configuration_bean_maxbuffersizeOutOfRange"));
				}
			} else { // initialize to default when there is a null value
				Integer maxBuffer = (Integer)ConfigurationManager.getInstance().getDefaultValue("com.ibm.ram.download.max.buffer");
				ConfigurationManager.getInstance().setProperty(getRAMUser(), "com.ibm.ram.download.max.buffer", maxBuffer);		
			}
		} catch (RAMConfigurationException e){
			FacesMessage msg = new FacesMessage();
			msg.setSummary(WebMessages.getString("admin_repository_advanced_configuration_bean_error_maxbuffersize"));
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			facesContext.addMessage("configurationForm:maxBufferText",
									msg);
			successful = false;
			logger.error(WebMessages.getString("admin_repository_advanced_configuration_bean_error_maxbuffersize"), e);
		}
		
		try {
			// Rebuilds the whole log property from scratch: each fixed package whose level is not
			// DEFAULT_LEVEL adds name:level, with ':' between pairs only once the buffer is
			// non-empty.
			StringBuilder sbuf = new StringBuilder(100);
			
			String level = this.getRamLoggingLevel();
			if (!DEFAULT_LEVEL.equals(level)) {
				sbuf.append(RAM_PACKAGE);
				sbuf.append(':');
				// just in case!
				if (!INHERITED_LEVEL.equals(level)) {
					sbuf.append(level);
				} else {
					sbuf.append("null");
				}
			}
			
			// Example: with RAM at DEBUG, fsearch at default and pagecode inherited, the buffer
			// becomes "com.ibm.ram:DEBUG:pagecode:null".
			level = this.getFsearchLoggingLevel();
			if (!DEFAULT_LEVEL.equals(level)) {
				if (sbuf.length()>0) {
					sbuf.append(':');
				}
				sbuf.append(FSEARCH_PACKAGE);
				sbuf.append(':');
				if (!INHERITED_LEVEL.equals(level)) {
					sbuf.append(level);
				} else {
					sbuf.append("null");
				}
			}
			
			level = this.getPagecodeLoggingLevel(); 
			if (!DEFAULT_LEVEL.equals(level)) {
				if (sbuf.length()>0) {
					sbuf.append(':');
				}
				sbuf.append(PAGECODE_PACKAGE);
				sbuf.append(':');
				if (!INHERITED_LEVEL.equals(level)) {
					sbuf.append(level);
				} else {
					sbuf.append("null");
				}
			}
			
			level = this.getUserLoggingLevel();
			if (!DEFAULT_LEVEL.equals(level)) {
				if (sbuf.length()>0) {
					sbuf.append(':');
				}
				sbuf.append("com.ibm.ram.userMgmt"); //$NON-NLS-1$
				sbuf.append(':');
				if (!INHERITED_LEVEL.equals(level)) {
					sbuf.append(level);
				} else {
					sbuf.append("null");
				}
			}
			
			// Other loggers are appended with forCreate false, so rows left at the default are
			// dropped from the string; the return value is true when such a dropped row had a
			// stored level.
			requiresRestart |= this.serializeOtherLoggers(sbuf, false);
			
			// The new string replaces the stored one, so any logger missing from it is no longer
			// configured.
			ConfigurationManager.getInstance().setProperty(getRAMUser(), "com.ibm.ram.logs", sbuf.toString());
			
			// Allow everything to be reloaded.... 
			this.setLogLevels = null;
			this.loggersSerialized = null;
			this.otherLoggers = null;
			
		} catch (RAMConfigurationException e) {
			FacesMessage msg = new FacesMessage();
			msg.setSummary(WebMessages.getString("admin_repository_advanced_configuration_bean_9"));
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			facesContext.addMessage(null, msg);
			successful = false;
			logger.error(WebMessages.getString("admin_repository_advanced_configuration_bean_9"), e);
		}
		
		
		// Featured content is saved last and its result is combined with the earlier steps, so a
		// failure there also suppresses the restart warning below.
		successful &= saveFeaturedContentConfiguration();
	    
		// The restart entry is invalidated even when other steps failed, because the log property
		// may already have been rewritten.
		if (requiresRestart) {
			// Force a restart
			this.markRestartStale();
		}
		// The restart warning is added here only when everything succeeded; error messages from
		// failed steps remain otherwise.
		if (successful && requiresRestart) {
			FacesMessage msg =
				new FacesMessage(FacesMessage.SEVERITY_WARN,
								 WebMessages.getString("admin_repository_advanced_configuration_bean_2"),
								 WebMessages.getString("admin_repository_advanced_configuration_bean_2"));
			facesContext.addMessage(null, msg);
		}
        return null;
    }

	/**
	 * Saves the featured content working copy
	 * 
	 * @return true if the featured content configuration was saved
	 */
	private boolean saveFeaturedContentConfiguration() {
		// Saves the session working copy; the four checked exceptions are handled the same way,
		// with one message and a log entry.
		boolean successful = true;

		try {
			// The working copy is saved but not removed from the session, so later requests keep
			// editing the same object.
			FeaturedContentHelper.getInstance().save(
					this.getRAMUser(),
					this.getFeaturedContentConfiguration());
		} catch (RAMConfigurationException e) {
			FacesMessage msg = new FacesMessage();
			msg
					.setSummary(WebMessages
							.getString("admin_repository_configuration_error_saving_featured_content_setting"));
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			facesContext.addMessage(null, msg);
			successful = false;
			logger.error("Error setting featured content settings", e);
		} catch (TransformerConfigurationException e) {
			FacesMessage msg = new FacesMessage();
			msg
					.setSummary(WebMessages
							.getString("admin_repository_configuration_error_saving_featured_content_setting"));
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			facesContext.addMessage(null, msg);
			successful = false;
			logger.error("Error setting featured content settings", e);
		} catch (TransformerException e) {
			FacesMessage msg = new FacesMessage();
			msg
					.setSummary(WebMessages
							.getString("admin_repository_configuration_error_saving_featured_content_setting"));
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			facesContext.addMessage(null, msg);
			successful = false;
			logger.error("Error setting featured content settings", e);
		} catch (ParserConfigurationException e) {
			FacesMessage msg = new FacesMessage();
			msg.setSummary(WebMessages
								     .getString("admin_repository_configuration_error_saving_featured_content_setting"));
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			facesContext.addMessage(null, msg);
			successful = false;
			logger.error("Error setting featured content settings", e);
		}
		return successful;
	}

	/**
	 * Returns the first character of the schedule property as the unit letter, for example "m30"
	 * gives "m"; a null or empty value makes substring throw.
	 */
	private String determineInterval(String value) {
		String prop = value;
		return prop.substring(0, 1);
	}
	
	/**
	 * Checks configure access and warns if more download threads
	 * than range requests are configured
	 */
	public String checkRender() {
		// Configure access is checked through assertConfigure before the thread counts are
		// compared.
		ConfigurationManager.getInstance().assertConfigure(getRAMUser());
		// Both values are compared as shorts, so with 4 download threads and 2 range requests a
		// warning is attached to the threads field.
		if (this.getDownloadThreads().shortValue() > this.getRangeRequests().shortValue()){
			FacesMessage handlerMsg =
	            new FacesMessage();
	        handlerMsg.setSummary(WebMessages.getString("admin_repository_advanced_configuration_bean_numthreads_capped"));
	        handlerMsg.setSeverity(FacesMessage.SEVERITY_WARN);
	        facesContext.addMessage("configurationForm:downloadThreadsText", handlerMsg);
		}
		return null;
	}

	/**
	 * provides possible values for build units
	 * 
	 * @return SelectItem[] values of intervals
	 */
	public SelectItem[] getTimeValues() {
		return timeValues;
	}
	
	/**
	 * asset interval
	 * 
	 * @return interval
	 */
	public String getAssetBuilderMenu(){
		// The letter is taken from the stored property on first use; after that the form's choice
		// is kept until save.
		if (this.assetBuilderMenu == null) {
			this.assetBuilderMenu = this.determineInterval(ConfigurationManager.getInstance().getProperty("com.ibm.ram.quartz.assetindexbuilder.time"));
		}
		return assetBuilderMenu;
	}
	
	/**
	 * interval of asset
	 * 
	 * @param menu
	 *            interval letter
	 */
	public void setAssetBuilderMenu(String menu){
		this.assetBuilderMenu = menu;
	}
	
	/**
	 * artifact interval
	 * 
	 * @return interval
	 */
	public String getArtifactBuilderMenu(){
		// Reads the artifact schedule's unit letter from the same property that
		// getArtifactIndexSchedule strips.
		if (this.artifactBuilderMenu == null) {
			this.artifactBuilderMenu = this.determineInterval(ConfigurationManager.getInstance().getProperty("com.ibm.ram.quartz.artifactindexbuilder.time"));
		}
		return this.artifactBuilderMenu;
	}
	
	/**
	 * interval of artifact
	 * 
	 * @param menu
	 *            interval letter
	 */
	public void setArtifactBuilderMenu(String menu){
		this.artifactBuilderMenu = menu;
	}
	
	/**
	 * immediate notification to value
	 * 
	 * @return immediate notification interval
	 */
	public String getImmediateNotificationBuilderMenu(){
		if (this.immediateNotificationBuilderMenu == null){
			// Unit letter of the immediate notification schedule, derived from the same stored
			// property as the value part.
			this.immediateNotificationBuilderMenu = this.determineInterval(ConfigurationManager.getInstance().getProperty("com.ibm.ram.quartz.immediate.notification.sender.time"));
		}
		return this.immediateNotificationBuilderMenu;
	}
	
	/**
	 * immediate notification interval
	 * 
	 * @param menu
	 *            interval letter
	 */
	public void setImmediateNotificationBuilderMenu(String menu){
		this.immediateNotificationBuilderMenu = menu;
	}
	
	/**
	 * forum build to value
	 * 
	 * @return forum interval
	 */
	public String getForumBuilderMenu(){
		if (this.forumBuilderMenu == null){
			// Unit letter of the forum schedule; it is joined with getForumIndexSchedule during
			// save.
			this.forumBuilderMenu = this.determineInterval(ConfigurationManager.getInstance().getProperty("com.ibm.ram.quartz.forumindexbuilder.time"));
		}
		return this.forumBuilderMenu;
	}
	
	/**
	 * forum interval
	 * 
	 * @param menu
	 *            interval letter
	 */
	public void setForumBuilderMenu(String menu){
		this.forumBuilderMenu = menu;
	}
	
	/**
	 * Counts ':'-separated fields over the whole value, unit letter included: "m30" has one field,
	 * "d10:30" two; s, m and h need one, d needs two and w needs three, and any other first letter
	 * is rejected.
	 */
	private void validateProperty(String property) throws RAMConfigurationException{
		StringTokenizer st= new StringTokenizer(property, ":");
		
		// For example "m" alone passes the field count, but verifyNumber then fails to parse its
		// empty number, so it is rejected with the minutes message.
		if (property.startsWith(SECONDS_KEY)){
			if (st.countTokens() != 1)
				throw new RAMConfigurationException(WebMessages.getString("admin_repository_configuration_bean_77"));
			verifyNumber(property, "admin_repository_configuration_bean_77");
		}
		else if (property.startsWith(MINUTES_KEY)){
			if (st.countTokens() != 1)
				throw new RAMConfigurationException(WebMessages.getString("admin_repository_configuration_bean_78"));
			verifyNumber(property, "admin_repository_configuration_bean_78");
		}
		else if (property.startsWith(HOURS_KEY)){
			if (st.countTokens() != 1)
				throw new RAMConfigurationException(WebMessages.getString("admin_repository_configuration_bean_79"));
			verifyNumber(property, "admin_repository_configuration_bean_79");
		}
		else if (property.startsWith(DAILY_KEY)){
			if (st.countTokens() != 2)
				throw new RAMConfigurationException(WebMessages.getString("admin_repository_configuration_bean_80"));
			verifyNumber(property, "admin_repository_configuration_bean_80");
		}
		else if (property.startsWith(WEEKLY_KEY)){
			if (st.countTokens() != 3)
				throw new RAMConfigurationException(WebMessages.getString("admin_repository_configuration_bean_81"));
			verifyNumber(property, "admin_repository_configuration_bean_81");
		}
		else	
			throw new RAMConfigurationException(WebMessages.getString("admin_repository_configuration_bean_82"));
	}
		
	/**
	 * The Boolean getters from here on load their flag once and are unboxed by the save step,
	 * which writes each of them on every save.
	 */
	public Boolean getCQServerEnabled() {
		if ( fCQServerEnabled == null ) {
			fCQServerEnabled = ConfigurationManager.getInstance().getBooleanProperty("com.ibm.ram.cq.server.enabled");
		}
		return fCQServerEnabled;
	}

	public void setCQServerEnabled(Boolean serverEnabled) {
		this.fCQServerEnabled = serverEnabled;
	}

	public Boolean getFuzzySearchEnabled() {
		if ( fuzzySearchEnabled == null ) {
			fuzzySearchEnabled = ConfigurationManager.getInstance().getBooleanProperty("com.ibm.ram.search.fuzzy");
		}
		return fuzzySearchEnabled;
	}

	public void setFuzzySearchEnabled(Boolean fuzzySearchEnabled) {
		this.fuzzySearchEnabled = fuzzySearchEnabled;
	}	
	
	public Boolean getGroupVersions() {
		if ( groupVersions == null ) {
			groupVersions = ConfigurationManager.getInstance().getBooleanProperty("com.ibm.ram.search.group.versions");
		}
		return groupVersions;
	}

	public void setGroupVersions(Boolean groupVersions) {
		this.groupVersions = groupVersions;
	}
	
	/**
	 *provides status of RTC configuration
	 *@return boolean
	 */
	public Boolean getRTCOverrideEnabled() {
		if ( allowRTCOverride == null ) {
			allowRTCOverride = ConfigurationManager.getInstance().getBooleanProperty("com.ibm.ram.rtc.allow.override");
		}
		return allowRTCOverride;
	}
	
	/**
	 * Allows the use of settings at the RTC 
	 * @param allowRTCOverride
	 */
	public void setRTCOverrideEnabled(Boolean allowRTCOverride) {
		this.allowRTCOverride = allowRTCOverride;
	}
	
	/**
	 * Provides current RTC project area
	 * @return String
	 */
	public String getRTCProjectAreaOverride() {
		// An unset project area becomes the empty string, so the text field and the save step work
		// with "" rather than null.
		if(rtcProjectAreaOverride==null){
			AbstractConfiguration<String> paConfig = ConfigurationManager.getInstance().getConfiguration("com.ibm.ram.rtc.parea");
			if(paConfig.isPropertySet()){
				rtcProjectAreaOverride = paConfig.getProperty();
			}
			else{
				rtcProjectAreaOverride = "";
			}
		}
		return rtcProjectAreaOverride;
	}
	/**
	 * Provides a method by which the PA can be changed
	 * @param rtcProjectAreaOverride
	 */
	public void setRTCProjectAreaOverride(String rtcProjectAreaOverride) {
		this.rtcProjectAreaOverride = rtcProjectAreaOverride;
	}
	
	/**
	 *provides status of search role cache
	 *@return boolean
	 */
	public Boolean getSearchRoleCache() {
		if ( searchRoleCache == null ) {
			searchRoleCache = ConfigurationManager.getInstance().getBooleanProperty("com.ibm.ram.search.cache.roles");
		}
		return searchRoleCache;
	}
	/**
	 *sets the value for search role cache
	 *@param searchRoleCache
	 */
	public void setSearchRoleCache(Boolean searchRoleCache) {
		this.searchRoleCache = searchRoleCache;
	}
	
	/**
	 *provides status of Show Stack Trace On Error Page setting
	 *@return boolean
	 */
	public Boolean getShowStackTraceOnErrorPage() {
		if ( showStackTraceOnErrorPage == null ) {
			showStackTraceOnErrorPage = ConfigurationManager.getInstance().getBooleanProperty("com.ibm.ram.displayStackTraceOnErrorPage");
		}
		return showStackTraceOnErrorPage;
	}
	/**
	 * Set ShowStackTrace On Error Page setting 
	 * @param showStackTraceOnErrorPage
	 */
	public void setShowStackTraceOnErrorPage(Boolean showStackTraceOnErrorPage) {
		this.showStackTraceOnErrorPage = showStackTraceOnErrorPage;
	}
	
	/**
	 *provides status of Show Unknown Error Messages On Error Page setting
	 *@return boolean
	 */
	public Boolean getShowUnknownErrorMessagesOnErrorPage() {
		if ( showUnknownErrorMessagesOnErrorPage == null ) {
			showUnknownErrorMessagesOnErrorPage = ConfigurationManager.getInstance().getBooleanProperty("com.ibm.ram.displayUnknownErrorMessagesOnErrorPage");
		}
		return showUnknownErrorMessagesOnErrorPage;
	}
	/**
	 * Set ShowUnknownErrorMessagesOnErrorPage On Error Page setting 
	 * @param showUnknownErrorMessagesOnErrorPage
	 */
	public void setShowUnknownErrorMessagesOnErrorPage(Boolean showUnknownErrorMessagesOnErrorPage) {
		this.showUnknownErrorMessagesOnErrorPage = showUnknownErrorMessagesOnErrorPage;
	}

	/*
	 * Return status of XSS filter
	 * @return boolean
	 */
	public Boolean getXssFilterEnabled(){
		if(xssFilterEnabled == null){
			xssFilterEnabled = ConfigurationManager.getInstance().getBooleanProperty("com.ibm.ram.xss.filter");
		}
		return this.xssFilterEnabled;
	}
	/*
	 * Set status for XSS filter
	 */
	public void setXssFilterEnabled(Boolean xssFilterEnabled){
		this.xssFilterEnabled = xssFilterEnabled;
	}
	
	/*
	 *  Return status for download artifact warning message
	 *  @return boolean
	 */
	public Boolean getDownloadArtifactWarningEnabled(){
		if(downloadArtifactWarningEnabled==null){
			downloadArtifactWarningEnabled = ConfigurationManager.getInstance().getBooleanProperty("com.ibm.ram.security.download.artifact.warning");
		}
		return this.downloadArtifactWarningEnabled;
	}
	/*
	 * Set status for download artifact warning message
	 */
	public void setDownloadArtifactWarningEnabled(Boolean downloadArtifactWarningEnabled){
		this.downloadArtifactWarningEnabled = downloadArtifactWarningEnabled;
	}
	
	/*
	 *  Return status for download content length over two gigabytes
	 *  @return boolean
	 */
	public Boolean getDownloadContentLengthOverTwoGigabytesEnabled(){
		if(downloadContentLengthOverTwoGigabytesEnabled==null){
			downloadContentLengthOverTwoGigabytesEnabled = ConfigurationManager.getInstance().getBooleanProperty("com.ibm.ram.download.content.length.two.gb");
		}
		return this.downloadContentLengthOverTwoGigabytesEnabled;
	}
	/*
	 * Set status for download content length over two gigabytes
	 */
	public void setDownloadContentLengthOverTwoGigabytesEnabled(Boolean downloadContentLengthOverTwoGigabytesEnabled){
		this.downloadContentLengthOverTwoGigabytesEnabled = downloadContentLengthOverTwoGigabytesEnabled;
	}
    
	/*
	 * Returns status of hiding the communities page from users without access
	 * @return "true" or "false"
	 */
	public String getCommunitiesPageHideNoaccess() {
		// Converts the flag to "true" or "false" for the page; the setter parses with
		// Boolean.valueOf, so null or any text other than "true", ignoring case, becomes false.
		if ( communitiesPageHideNoaccess == null ) {
			communitiesPageHideNoaccess = ConfigurationManager.getInstance().getBooleanProperty("com.ibm.ram.communities.page.hide.noaccess");
		}
		return communitiesPageHideNoaccess.toString();
	}
	
	/*
	 * Sets the status for hide communities page from users with out access
	 */
	public void setCommunitiesPageHideNoaccess(String commPageHideNoaccess) {
		this.communitiesPageHideNoaccess = Boolean.valueOf(commPageHideNoaccess);
	}
	
	/**
	* True if the name of an asset should be displayed in permission requests,
	* false otherwise.
	*/
	public Boolean getDisplayAssetNameInPermissionRequests(){
		if(displayAssetNameInPermissionRequests == null){
			displayAssetNameInPermissionRequests = ConfigurationManager.getInstance().getBooleanProperty("com.ibm.ram.permission.request.display.name");
		}
		return displayAssetNameInPermissionRequests;
	}
	
	/**
	 * Set status to determine whether the asset name should be displayed in permission requests
	 * @param displayAssetNameInPermissionRequests
	 */
	public void setDisplayAssetNameInPermissionRequests(Boolean displayAssetNameInPermissionRequests){
		this.displayAssetNameInPermissionRequests = displayAssetNameInPermissionRequests;
	}


	

	

	
	public Boolean getSynchronizedSearchEnabled(){
		if(synchronizedSearchEnabled==null){
			synchronizedSearchEnabled = ConfigurationManager.getInstance().getBooleanProperty("com.ibm.ram.search.synchronized.search.enabled");
		}
		return this.synchronizedSearchEnabled;
	}
	public void setSynchronizedSearchEnabled(Boolean synchronizedSearchEnabled){
		this.synchronizedSearchEnabled = synchronizedSearchEnabled;
	}	
	
	/**
	 * Verifies the validity of the user input
	 * @param property
	 * @param key
	 * @throws RAMConfigurationException
	 */
	private void verifyNumber(String property, String key)throws RAMConfigurationException{
		// Parses every field after the unit letter and rejects non-numbers and negatives: "d10:30"
		// passes, while "m-5" or "mabc" throw with the given message key.
		try{
			int i=0;
			// For a weekly value the loop starts at index 3 of the fields after the letter.
			if (property.startsWith(WEEKLY_KEY))
				i=3;
			property = property.substring(1);
			String[] propertyArray = property.split(":");
			while(i<propertyArray.length){
				int num = Integer.parseInt(propertyArray[i]);
				if(num<0)
					throw new RAMConfigurationException(WebMessages.getString(key));
				i++;
			}
		} catch (NumberFormatException e){
			throw new RAMConfigurationException(WebMessages.getString(key));
		}
	}
	
	/**
	 * Mark the restart cache invalid so that it will invalidate
	 * itself; the value is global to the cache, hence, this 
	 * invalidates it for all of the workspaces.
	 */
	private void markRestartStale() {
		// Invalidates the shared entry seeded by the static block; every bean created afterwards,
		// in any session, shows the restart warning from the constructor.
		RepositorySessionHandler.getRepositorySessionHandler().getCache().
		getCachedMap(AdvancedConfiguration.ADVANCED_CONFIG_CACHE_MAP_NAME).
				getCacheEntry(AdvancedConfiguration.ADVANCED_CONFIG_RESTART_KEY).
	    			invalidateValue();
	}
	
	/**
	 * Wraps a single warning message in a raw list for the page to display.
	 */
	public List getStatementMessage() {
		List l = new ArrayList();
		String message = WebMessages.getString("message_advanced_settings");
		l.add(new FacesMessage(FacesMessage.SEVERITY_WARN,
				message,
				message));
		return l;
	}
	
	public String getExternalServerLogLocation() {
		String javaHome = System.getProperty("java.home").replaceAll("\\\\","/");
		// could be ../bin or ../jre
		javaHome = javaHome.substring(0, javaHome.lastIndexOf("/"));
		String applicationLogFolder = "file://"+javaHome.substring(0, javaHome.lastIndexOf("/"));
		applicationLogFolder += "/ramDebug.log";
		return applicationLogFolder;
	}
	
	/**
	 * Determines setting to allow legacy reviews and ratings component
	 * 
	 * @return allowLegacyReviews
	 */
	public Boolean getAllowLegacyReviews() {
		if ( allowLegacyReviews == null ) {
			allowLegacyReviews = ConfigurationManager.getInstance().getBooleanProperty("com.ibm.ram.legacy.review");
		}
		return allowLegacyReviews;
	}
	/**
	 * Set allow legacy reviews setting 
	 * @param allowLegacyReviews
	 */
	public void setAllowLegacyReviews(Boolean allowLegacyReviews) {
		this.allowLegacyReviews = allowLegacyReviews;
	}
	
	/**
	 * Checks/unchecks the retirement checkBox
	 * @return boolean
	 */
	public boolean isRetirementSet() {
		// Loads the retirement flag on first call and unboxes it; the save step writes it together
		// with the legacy review setting.
		if (fRetirementChecked == null) {
			fRetirementChecked = ConfigurationManager.getInstance().getBooleanProperty("com.ibm.ram.lifecycle.community.retirement.on");
		}
		
		return fRetirementChecked;
	}
	
	/**
	 * Set the value of retirement checkBox
	 * @param retirementSet
	 */
	public void setRetirementSet(boolean retirementSet) {
		this.fRetirementChecked = retirementSet;
	}
	/**
	 * Returns whether uncompressed JavaScript is used
	 * 
	 * @return
	 */
	public Boolean getUseUncompressedJavascript() {
		if (useUncompressedJavascript == null){
			useUncompressedJavascript = ConfigurationManager.getInstance().getBooleanProperty("com.ibm.ram.javascript.uncompress");
		}
		return useUncompressedJavascript;
	}

	public void setUseUncompressedJavascript(Boolean useUncompressedJavascript) {
		this.useUncompressedJavascript = useUncompressedJavascript;
	}
	/**
	 * Get value of maintaining anonymous sessions
	 */
	public Boolean getMaintainAnonymousSessions() {
		// Loaded once per bean; the save step writes it back unconditionally.
		if (maintainAnonymousSessions == null) {
			maintainAnonymousSessions = ConfigurationManager.getInstance()
					.getBooleanProperty("com.ibm.ram.session.anonymous");
		}
		return maintainAnonymousSessions;

	}

	public void setMaintainAnonymousSessions(Boolean maintainAnoymousSessions) {
		this.maintainAnonymousSessions = maintainAnoymousSessions;
	}
	
	/**
	 * Returns whether direct requests are used
	 * 
	 * @return
	 */
	public Boolean getUseDirectRequest() {
		if (useDirectRequest == null) {
			useDirectRequest = ConfigurationManager.getInstance()
					.getBooleanProperty("com.ibm.ram.requestBase");
		}
		return useDirectRequest;
	}

	public void setUseDirectRequest(Boolean useDirectRequest) {
		this.useDirectRequest = useDirectRequest;
	}

	public String getSearchRelevanceConfigurationLink(){
		// Builds the link to the search relevance page from the server request path.
		return getServerRequestPath()+"/admin/repository/indexConfiguration.faces";
	}

	/**
	 * Get the logger to be added
	 * 
	 * @return the logger
	 */
	public String getAddLogger() {
		return addLogger;
	}

	/**
	 * Specify a logger to be configured
	 * @param logger 
	 * 		The logger (package name)
	 */
	public void setAddLogger(String logger) {
		this.addLogger = logger;
	}
	
	/**
	 * Adds a (currently) unconfigured logger to the list
	 */
	public void doAddLogger() {

		// The input is read and then cleared, so the field is empty on the next render whether or
		// not the logger is added.
		String loggerToAdd = this.getAddLogger();

		// Clear the input field
		this.setAddLogger(null);

		if (!UtilitiesCommon.isEmptyString(loggerToAdd)) {
			// This loop also fills otherLoggers through getOtherLoggers, which the add below
			// relies on; a name already in the list, compared exactly, ends the method without
			// changes.
			for (LogLevelEntry logLevelEntry : this.getOtherLoggers()) {
				if (logLevelEntry.getLogger().equals(loggerToAdd)) {
					// This is already present
					return;
				}
			}
			
			// A user review logger name immediately stores its second "."-separated part as the
			// user id property, without waiting for save; for example
			// "user.u1.com.ibm.ram.repository.lifecycle" stores "u1".
			if (loggerToAdd.matches(USER_REVIEW_ID)) {
				/*
				 * User log level for user is specified. Set its value as a configuration property.
				 */
				String [] strs = loggerToAdd.split("\\.");
				if (strs.length >= 2) {
					String uid = strs[1];
					if (uid!=null && !uid.isEmpty()) {
						try {
							ConfigurationManager.getInstance().setProperty(getRAMUser(), "com.ibm.ram.repository.user.review.id", uid);
							if (logger.isDebugEnabled()) {
								logger.debug("User id: " + uid + " set as property for tracking asset state change in lifecycle/review.");
							}
						} catch (RAMConfigurationException e) {
							FacesMessage msg = new FacesMessage();
							msg.setSummary(WebMessages
									.getString("admin_repository_advanced_configuration_bean_0"));
							msg.setSeverity(FacesMessage.SEVERITY_ERROR);
							facesContext.addMessage(null, msg);
							logger.error(
									WebMessages
											.getString("admin_repository_advanced_configuration_bean_0"),
									e);
							logger.error("User id: " + uid + " could not be set as property for tracking asset state change in lifecycle/review. User id for review in property now is: " 
									+ ConfigurationManager.getInstance().getProperty("com.ibm.ram.repository.user.review.id"));
						}
					}
				}
			}
			
			// The new row takes the stored level for the name, which is DEFAULT_LEVEL when nothing
			// is configured, and the current effective level for its display.
			this.otherLoggers.add(new LogLevelEntry(loggerToAdd,
					this.getSetLogLevel(loggerToAdd), 
					this.getDisplayNameForLevel(getCurrentLogLevel(loggerToAdd))));

			this.sortOtherLoggers();

			// Clearing the serialized form makes getLoggersSerialized include the new row, so it
			// survives the postback.
			this.setLoggersSerialized(null);
		}
	}
	
	/**
	 * Serialize the other loggers into the buffer
	 * 
	 * @param sbuf 
	 * 			buffer receiving the serialized loggers
	 * @param forCreate 
	 * 			true to also output loggers set to the default level;
	 * 			false treats those as removed
	 * @return 
	 * 			true if a removed logger had a configured level
	 */
	private boolean serializeOtherLoggers(StringBuilder sbuf, boolean forCreate) {
		
		// Reads the rows through getOtherLoggers, so the list is built first if it is still null.
		List<LogLevelEntry> logLevels = getOtherLoggers();
		
		boolean requiresRestart = false;
		for(LogLevelEntry logger : logLevels) {
			String level = logger.getSetLevel();
			// With forCreate every row is written; otherwise rows at DEFAULT_LEVEL are left out
			// and handled as deletions.
			if (forCreate || !DEFAULT_LEVEL.equals(level)) {
				if (sbuf.length()>0) {
					sbuf.append(':');
				}
				sbuf.append(logger.getLogger());
				sbuf.append(':');
				if (!INHERITED_LEVEL.equals(level)) {
					sbuf.append(level);
				} else {
					sbuf.append("null");
				}
			}
			else { // this is a "deletion"
				// A deletion needs a restart only if the logger had a stored level: a stored
				// "org.x:DEBUG" set back to default sets the flag, while a freshly added row left
				// at default does not.
				requiresRestart |= !DEFAULT_LEVEL.equals(getSetLogLevel(logger.getLogger()));
				// Removing a user review logger clears the stored user id, but only when its id
				// equals the one currently stored, so another user's id is left alone.
				if(logger.getLogger().matches(USER_REVIEW_ID)) {
					String uid = null;
					String[] strs = logger.getLogger().split("\\.");
					if (strs.length >= 2) {
						uid = strs[1];
						if (uid!=null && !uid.isEmpty()
								&& uid.equals(ConfigurationManager.getInstance().
								getProperty("com.ibm.ram.repository.user.review.id"))) {
							try{
								ConfigurationManager.getInstance().setProperty(getRAMUser(), "com.ibm.ram.repository.user.review.id", "");
								if (AdvancedConfiguration.logger.isInfoEnabled()) {
									AdvancedConfiguration.logger.info("User review id value for value: " + uid + " unset.");
								}
							}catch(RAMConfigurationException e){
								AdvancedConfiguration.logger.warn("Failed to unset user review id value for value: " + uid + ". User review id now in property is: " 
									+ ConfigurationManager.getInstance().getProperty("com.ibm.ram.repository.user.review.id"), e);
							}
						}
					}
				}
			}
		}
		
		return requiresRestart;
	}

	/**
	 * @return the featuredContentTable
	 */
	public UIData getFeaturedContentTable() {
		return featuredContentTable;
	}

	/**
	 * @param featuredContentTable
	 *            the featuredContentTable to set
	 */
	public void setFeaturedContentTable(UIData featuredContentTable) {
		this.featuredContentTable = featuredContentTable;
	}
	
	/**
	 * Built lazily from the working copy and rebuilt after any edit that clears the field.
	 */
	public List<FeaturedContentTableEntry> getFeaturedContentEntries() {
		if(featuredContentEntries==null){
			initFeaturedContentEntries();
		}
		return featuredContentEntries;
	}

	private void initFeaturedContentEntries() {
		// One entry is made per file name, in the order of the working copy.
		featuredContentEntries = new ArrayList<FeaturedContentTableEntry>();
		List<String> featuredContentList = getFeaturedContents();
		if (featuredContentList != null ){
			for (String featuredContent : featuredContentList) {
				featuredContentEntries.add(new FeaturedContentTableEntry(featuredContent));
			}
		}
	}
	
	private List<String> getFeaturedContents() {
		return getFeaturedContentConfiguration().getFeaturedContent();
	}
	
	/**
	 * Reuses the session working copy when present; otherwise copies the helper's count and list
	 * into a new object, so edits change the copy and not the helper's list, and stores it in the
	 * session.
	 */
	private FeaturedContentConfiguration getFeaturedContentConfiguration(){
		if(featuredContentConfiguration==null){
			Object config = getSessionScope().get(FEATURED_CONTENT_WORKING_COPY);
			if(config instanceof FeaturedContentConfiguration){
				// This is still in the session, so use that
				featuredContentConfiguration = (FeaturedContentConfiguration)config;
			}
			else{
				featuredContentConfiguration = new FeaturedContentConfiguration();
				FeaturedContentConfiguration configuration = FeaturedContentHelper.getInstance().getFeaturedContentConfiguration();
				featuredContentConfiguration.setCount(configuration.getCount());
				// Create a copy of the data so that we can write it out
				List<String> featuedContentCopy = new ArrayList<String>();
				featuedContentCopy.addAll(configuration.getFeaturedContent());
				featuredContentConfiguration.setFeaturedContent(featuedContentCopy);
				// Stick this in the session... we'll use this content until it is saved
				getSessionScope().put(FEATURED_CONTENT_WORKING_COPY,featuredContentConfiguration);
			}
		}
		return featuredContentConfiguration;
	}

	/**
	 * @param featuredContentEntries
	 *            the featuredContentEntries to set
	 */
	public void setFeaturedContentEntries(List<FeaturedContentTableEntry> featuredContentEntries) {
		this.featuredContentEntries = featuredContentEntries;
	}
	
	public String getFeaturedContentTableIndex(){
		// Reads the row index while the table iterates, so the page can embed the index of the
		// current row.
		return Integer.toString(this.featuredContentTable.getRowIndex());
	}
	
	public String getDoRemoveFeatureContent(){
		// Return empty string so that we don't see "null" on the page.
		return "";
	}
	
	/**
	 * Empty text means no removal was requested; otherwise the text is parsed as a row index into
	 * the working copy, and an index outside the list makes remove throw.
	 */
	public void setDoRemoveFeatureContent(String rowIndexAsString) {
		if(rowIndexAsString.length()>0){
			int index = Integer.parseInt(rowIndexAsString);
			getFeaturedContents().remove(index);
			// Clear up our representation, it will be
			// constructed the next time that this is rendered
			featuredContentEntries = null;
		}
	}

	public String getDoMoveFeaturedContent(){
		// Return empty string so that we don't see "null" on the page.
		return "";
	}

	public int getAddIndex() {
		return addIndex;
	}

	public void setAddIndex(int addIndex) {
		this.addIndex = addIndex;
	}

	/**
	 * The first character selects the direction and the rest is the index: "u3" moves the item at
	 * 3 to 2 and "d3" moves it to 4; moving the first item up or the last down changes nothing.
	 */
	public void setDoMoveFeaturedContent(String direction) {
		if(direction.length()>0){
			boolean up = (direction.charAt(0)=='u');  // 'u' for up, otherwise down
			int index = Integer.parseInt(direction.substring(1));
			// The item is fetched before the bounds checks, so an index outside the list throws
			// here.
			String toMove = getFeaturedContents().get(index);
			if(up && index > 0){
				getFeaturedContents().remove(index);
				getFeaturedContents().add(index-1,toMove);
				// Clear up our representation, it will be
				// constructed the next time that this is rendered
				featuredContentEntries = null;
			}
			else if(!up && index < getFeaturedContents().size()-1){
				getFeaturedContents().remove(index);
				getFeaturedContents().add(index+1,toMove);
				// Clear up our representation, it will be
				// constructed the next time that this is rendered
				featuredContentEntries = null;
			}
		}
	}
	
	/**
	 * A blank file name is ignored; for a list of three items an add index of 1 inserts at
	 * position 2, while -1 or 3 appends to the end.
	 */
	public String doAddFeatureContent(){
		int index = getAddIndex();
		String insert;
		if(getFeaturedContentFile().trim().length()>0){
			if(index >=0 && index < getFeaturedContents().size()){
				insert = getFeaturedContentFile();
				getFeaturedContents().add(getAddIndex()+1, insert);
				featuredContentEntries = null;
			}
			else{
				insert = getFeaturedContentFile();
				getFeaturedContents().add(insert);
				featuredContentEntries = null;
			}
		}
		// Returns an empty outcome string for the JSF action.
		return "";
	}
	
	/**
	 * @return the featuredContentFile
	 */
	public String getFeaturedContentFile() {
		return featuredContentFile;
	}

	/**
	 * @param featuredContentFile
	 *            the featuredContentFile to set
	 */
	public void setFeaturedContentFile(String featuredContentFile) {
		this.featuredContentFile = featuredContentFile;
	}

	/**
	 * The count lives in the working copy, so a change here is stored only when the configuration
	 * is saved.
	 */
	public int getMaxFeatureContent(){
		return getFeaturedContentConfiguration().getCount();
	}
	
	public void setMaxFeatureContent(int i){
		getFeaturedContentConfiguration().setCount(i);
	}

	/**
	 * Non-static inner class holding one file name per table row of the featured content list.
	 */
	public class FeaturedContentTableEntry{
		String fileName;
		
		public FeaturedContentTableEntry(String fileName){
			this.fileName = fileName;
		}
		
		public String getFileName() {
			return fileName;
		}

		public void setFileName(String fileName) {
			this.fileName = fileName;
		}
		
	}
	
	public Short getDownloadThreads() {
		if (downloadThreads == null) {
			// The stored value is cast to Short, the same type the save step checks and writes.
			downloadThreads = (Short) ConfigurationManager.getInstance().getPropertyValue("com.ibm.ram.download.threads");
		}
		
		return downloadThreads;
	}

	public void setDownloadThreads(Short downloadThreads) {
		this.downloadThreads= downloadThreads;
	}
	
	public Integer getRangeRequests() {
		if ( rangeRequests == null ) {
			// Loaded once and compared with downloadThreads in checkRender.
			rangeRequests = (Integer) ConfigurationManager.getInstance().getPropertyValue("com.ibm.ram.range.request.max");
		}
		return rangeRequests;
	}
	
	public void setRangeRequests(Integer rangeRequests) {
		this.rangeRequests = rangeRequests;
	}

    public Integer getMaxDownloadBufferSize(){
        if(maxDownloadBufferSize == null){
        	// Converts bytes to whole kilobytes, for example 1048576 becomes 1024; the save step
        	// multiplies the value by 1024 again.
        	maxDownloadBufferSize = ((Integer) ConfigurationManager.getInstance().getPropertyValue("com.ibm.ram.download.max.buffer")).intValue()/1024;
        }
        return maxDownloadBufferSize;
    }
    
    public void setMaxDownloadBufferSize(Integer maxDownloadBufferSize){
    	this.maxDownloadBufferSize = maxDownloadBufferSize;
    }

}
