/*
 * Backs the repository configuration admin page as a JSF bean. Each setting is read lazily from
 * the ConfigurationManager singleton into a field the first time its getter runs, form submissions
 * overwrite those fields through the setters, and doSaveConfiguration writes them back section by
 * section, collecting FacesMessages for any section that fails. Job schedules are stored as one
 * string per job: a letter m, h, d or w followed by colon-separated parts. The day, time,
 * interval, menu and choice getters take that string apart, and the save action rebuilds it. The
 * bean also checks the RTC connection, manages the license type and key, edits the mobile carrier
 * list through a delimited string, and maintains the user access black and white lists, including
 * bulk changes from an uploaded CSV file and a CSV report download. Setting a cached field back to
 * null makes the next getter call reload it from storage, which is how the actions refresh what
 * the page shows.
 */
package pagecode.admin.repository;

import com.ibm.faces.component.html.HtmlFileupload;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.internal.common.bidi.util.BidiCEUtils;
import com.ibm.ram.problems.admin.ProblemTrackingAdminService;
import com.ibm.ram.problems.admin.ProblemTrackingRepoConfig;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.fsearch.ScoringUtilities;
import com.ibm.ram.repository.fsearch.util.ValidObjects;
import com.ibm.ram.repository.mail.MobileCarrier;
import com.ibm.ram.repository.mail.MobileCarrierConfiguration;
import com.ibm.ram.repository.security.CustomUserInformationFactory;
import com.ibm.ram.repository.security.SearchUserResultEntry;
import com.ibm.ram.repository.web.bundles.WebMessages;
import java.text.Collator;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.faces.application.FacesMessage;
import javax.faces.component.UIInput;
import javax.faces.model.SelectItem;
import javax.servlet.http.HttpServletRequest;
import org.apache.log4j.Logger;
import pagecode.PageCodeBase;
import pagecode.UIPassword;
import com.ibm.ram.internal.common.bundles.AbstractMessages;
import com.ibm.ram.internal.common.bundles.StoredMessage;
import com.ibm.ram.repository.configuration.RAMConfigurationException;
import com.ibm.ram.repository.security.CustomUserInformationManager;
import com.ibm.ram.repository.security.UserSynchronizeWarningException;
import com.ibm.ram.repository.storage.StorageAccess;
import com.ibm.ram.rtc.access.JazzClient;
import com.ibm.ram.rtc.access.JazzClientException;
import com.ibm.ram.rtc.access.NotFoundException;
import java.io.File;
import java.net.URL;
import java.util.Collections;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.validator.ValidatorException;
import com.ibm.ram.common.util.RAMURLDecoder;
import com.ibm.ram.internal.common.util.Utilities;
import com.ibm.ram.license.LicenseKey;
import com.ibm.ram.license.LicenseManager;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.JobQueueManager;
import com.ibm.ram.repository.internal.preview.user.ExternalProfilesManager;
import com.ibm.ram.repository.internal.preview.user.LCUserFactory;
import com.ibm.ram.repository.sdo.Entitlement;
import com.ibm.ram.repository.util.EncodingUtilities;
import com.ibm.faces.component.UIRequest;
import com.ibm.ram.internal.common.util.RAMDateFormat;
import com.ibm.ram.internal.scm.clearcase.ClearcaseManager;
import com.ibm.ram.repository.sdo.ResourceGroup;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.Locale;
import com.ibm.ram.common.util.RAMURLEncoder;
import com.ibm.ram.problems.ProblemSDOConstants;
import com.ibm.ram.problems.admin.ProblemTrackingAdminServiceFactory;
import com.ibm.ram.repository.core.RepositorySessionHandler;
import com.ibm.ram.repository.fsearch.metrics.SearchConfigImpl;
import com.ibm.ram.repository.wsrr.RepositoryConfigs;
import java.util.Comparator;
import java.util.Iterator;
import com.ibm.ram.common.util.ClosableIterator;
import com.ibm.ram.repository.core.UserAccessManager;
import com.ibm.ram.repository.security.IInternalUser;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.UserResultEntry;
import com.ibm.ram.repository.web.users.UserSearchUtilities;
import com.ibm.faces.fileupload.util.ContentElement;
import com.ibm.ram.common.util.InputStreamInformation;
import com.ibm.ram.common.util.RAMmessageException;
import com.ibm.ram.repository.web.DownloadUtilities;
import com.ibm.ram.repository.web.users.CsvFileObject;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;


/**
 * Inherits the helpers used throughout, such as getRAMUser, facesContext, getFacesContext,
 * getSessionScope, getRequestParam, getRAMContext, getLocale and redirectToPage, from
 * PageCodeBase. All state lives in instance fields, so the values the setters store are what the
 * action methods later read.
 */
public class Configuration extends PageCodeBase {

    /*
     * This class is for the table displaying the list of WSRR repositories.
     */
    public static class WSRRRepoTableEntry {
        /**
         * One row of the WSRR repository table: the repository configuration plus a selection flag
         * that getWSRRRepoTableEntries starts as false. The icon and edit page returned for a row
         * are fixed strings and do not depend on the configuration.
         */
        private ProblemTrackingRepoConfig config = null;
        private boolean selected = false;

        public WSRRRepoTableEntry(ProblemTrackingRepoConfig config, boolean selected) {
            this.config = config;
            setSelected(selected);
        }

        public ProblemTrackingRepoConfig getConfig() {
            return config;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public String getIcon() {
            return "../../theme/images/icons/obj16/bug_repository.gif";
        }

        public String getEditURL() {
            return "wsrrConfiguration.faces";
        }
    }

    /**
     * Sets fCQJREStyle to -1 so getCQJREStyle knows the style has not been loaded.
     * dbConnectSuccessful starts true, so the database is reported as connected until
     * evaluateConfigurationMessages finds a database problem.
     */
    public Configuration() {
        fCQJREStyle = -1;
        blackListUsers = null;
        whiteListUsers = null;
        userTypeBlackList = new UIInput();
        columnName = new ArrayList<>();
        sqlQuery = "";
        reportType = "";
        // Each item's value is the column expression used in the report SQL, and its label is the
        // CSV header text. doDownloadReportsFile keeps only chosen columns whose value appears
        // here, and createCsvFile uses these labels, in this order, when no column was chosen. The
        // first value carries its schema and table so it matches the expression that the filter
        // rewrite in doDownloadReportsFile produces for USERID.
        columnNames = new SelectItem[]{new SelectItem("RAMSCHEMA.USER_CONTROL.USERID", "USERID"),
                new SelectItem("BLACKLIST_FLAG", "BLACKLIST_FLAG"), new SelectItem("WHITELIST_FLAG", "WHITELIST_FLAG"),
                new SelectItem("DOWNLOAD_COUNT", "DOWNLOAD_COUNT"), new SelectItem("CREATION_TIME", "CREATION_TIME"),
                new SelectItem("LAST_DOWNLOAD", "LAST_DOWNLOAD"),
                new SelectItem("LAST_DELETION_WHITE", "LAST_DELETION_WHITE"),
                new SelectItem("LAST_DELETION_BLACK", "LAST_DELETION_BLACK")};
        // CSV is the single report type offered in the selection list.
        reportTypes = new SelectItem[]{new SelectItem("CSV", "CSV")};
        dbConnectSuccessful = true;
        searchLDAP = false;
    }

    private String email_warn_msg;
    private String email_block_msg;

    /**
     * Lazy-load pattern used by most getters in this class. A null field means the value has not
     * been read yet, so the stored property is fetched once and kept. Once the form has set a
     * value, even an empty string, storage is not read again until the field is cleared. The
     * result of getPropertyValue is cast to the field's type, so the stored property must hold a
     * String for this key.
     */
    public String getEmail_warn_msg() {
        if (email_warn_msg == null) {
            email_warn_msg = (String)ConfigurationManager.getInstance().getPropertyValue("com.ibm.ram.security.access.email.warn.msg");
        }
        return email_warn_msg;
    }

    public void setEmail_warn_msg(String email_warn_msg) {
        this.email_warn_msg = email_warn_msg;
    }

    public String getEmail_block_msg() {
        if (email_block_msg == null) {
            email_block_msg = (String)ConfigurationManager.getInstance().getPropertyValue("com.ibm.ram.security.access.email.block.msg");
        }
        return email_block_msg;
    }

    public void setEmail_block_msg(String email_block_msg) {
        this.email_block_msg = email_block_msg;
    }

    /**
     * Wraps one configuration entry declared by the custom user information factory so the page
     * can edit it. getClassConfiguration builds one wrapper per entry, and
     * doUpdateCustomUserClassConfiguration writes each one back under the entry's key.
     */
    public static class UserClassConfigurationUI {
        CustomUserInformationFactory.FactoryConfigurationDetail configInfo;
        String value;
        private UIPassword uiPassword;

        public UserClassConfigurationUI(CustomUserInformationFactory.FactoryConfigurationDetail info) {
            configInfo = info;
            value = ConfigurationManager.getInstance().getProperty(info.getKey());
            // Falls back to the factory's declared default when nothing is stored under the key.
            // An unconfigured entry therefore shows its default and is saved as that default on
            // update unless edited.
            if (value == null) {
                value = configInfo.getDefaultValue();
            }
        }

        public CustomUserInformationFactory.FactoryConfigurationDetail getConfigInfo() {
            return configInfo;
        }

        public boolean isPasswordConfig() {
            return configInfo.isPasswd();
        }

        /**
         * Get the password wrapper, created once from the current value
         */
        public UIPassword getPassword() {
            // The wrapper is not refreshed by a later setValue. For password entries the update
            // action reads the wrapper's password rather than value, so password edits must go
            // through the wrapper.
            if (uiPassword == null) {
                uiPassword = new UIPassword(getValue());
            }
            return uiPassword;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    /** Check admin credentials before displaying the page */
    @Override
    public String checkRender() {
        // Permission is decided entirely by ConfigurationManager.assertConfigure for the current
        // user; this method always returns null and adds no handling of its own.
        ConfigurationManager.getInstance().assertConfigure(getRAMUser());
        return null;
    }

    public static final String NAMING_FACTORY_KEY = "java.naming.factory.initial"; //$NON-NLS-1$
    public static final String TOMCAT = "org.apache"; //$NON-NLS-1$
    public static final String WAS = "com.ibm"; //$NON-NLS-1$
    /**
     * Type letters that start each stored schedule string. "m" and "h" are followed by a count,
     * "d" by a time such as 2:15, and "w" by a day code and a time such as mon:14:30. The day map
     * and the minutes/hours menu use the same keys.
     */
    public static final String MINUTES_KEY = "m"; //$NON-NLS-1$
	public static final String HOURS_KEY = "h"; //$NON-NLS-1$
	public static final String DAILY_KEY = "d"; //$NON-NLS-1$
	public static final String WEEKLY_KEY = "w"; //$NON-NLS-1$
	/**
	 * doDownloadReportsFile leaves out the user's report filter when its upper-cased text contains
	 * any of these words as a substring. A quoted value such as 'RESET' therefore also excludes
	 * the filter, because it contains SET.
	 */
	public static final String[] DDL = {"ALTER", "ANALYZE", "ASSOCIATE", "AUDIT", "COMMENT", "DISASSOCIATE", "DROP",
			"FLASHBACK", "GRANT", "NOAUDIT", "PURGE", "RENAME", "REVOKE", "TRUNCATE", "UNDROP", "CALL", "DELETE",
			"EXPLAIN", "INSERT", "LOCK", "CREATE", "MERGE", "UPDATE", "COMMIT", "ROLLBACK", "SAVEPOINT", "SET"};
	// the words a report filter may hold beside the report's columns, quoted literals and numbers
	public static final List<String> FILTER_WORDS = Arrays.asList("WHERE", "U_LOGINID", "AND", "OR", "NOT", "IS",
			"NULL", "LIKE", "IN", "BETWEEN");
	/**
	 * Options for the unit menu shown next to a repeat interval. When doSaveConfiguration builds a
	 * schedule string, the selected key is prepended to the entered count; for example "h" and 6
	 * give "h6".
	 */
	private SelectItem[] timeValues = new SelectItem[] {
			new SelectItem(MINUTES_KEY, WebMessages.getString("admin_repository_configuration_bean_4")), //$NON-NLS-1$
			new SelectItem(HOURS_KEY, WebMessages.getString("admin_repository_configuration_bean_5")) }; //$NON-NLS-1$
    
    /**
     * The map created by this field initializer is replaced by the one built in the instance
     * initializer below. Its keys are "d" for every day and the lowercase three-letter day codes
     * that getDay returns, each mapped to a localized label.
     */
    private Map daysMap = new HashMap();
	{
		daysMap = new HashMap();
		daysMap.put(DAILY_KEY, WebMessages.getString("option_every_day"));
		daysMap.put("sun", WebMessages.getString("day_sunday"));
		daysMap.put("mon", WebMessages.getString("day_monday"));
		daysMap.put("tue", WebMessages.getString("day_tuesday"));
		daysMap.put("wed", WebMessages.getString("day_wednesday"));
		daysMap.put("thu", WebMessages.getString("day_thursday"));
		daysMap.put("fri", WebMessages.getString("day_friday"));
		daysMap.put("sat", WebMessages.getString("day_saturday"));
	}
	/**
	 * Built once, on first use, by getHourValues and getDaysOfWeekValues.
	 */
	private SelectItem[] hourValues;
	private SelectItem[] dayValues;

	private static Logger logger = Logger.getLogger(Configuration.class);

    /**
     * Pattern and label for the default-path hint; the *PathString getters pass the label and a
     * suggested path to MessageFormat as its two arguments.
     */
    private final String DEFAULT_PATTERN =
            WebMessages.getString("label_value_params"); //$NON-NLS-1$
    private final String DEFAULT_LABEL =
            WebMessages.getString("label_default"); //$NON-NLS-1$

    /**
     * Each field in this block stays null until its getter loads the stored property. The save
     * action reads values through the getters, so a field the page never touched is saved back
     * with its stored value.
     */
    private String currentServerPath;
    private String suggestedServerPath;
    private String mailServer;
    private String administratorEmailAddress;
    private String emailReturnAddress;
    private String emailReturnName;
    private List<MobileCarrier> mobileCarriers;
    private MobileCarrierConfiguration mobileCarrierConfig;
    private String newPhoneCarrierName;
    private String newPhoneCarrierEmailExtension;
    private String addedPhoneCarriers;
    private String ramLocalFolder;
    private String indexFolder;
    private String ramPersistFolder;

    private String webServicesPath;
    private String suggestedWebServicesPath;

    private String docPath;
    private String suggestedDocPath;

    private String abdPath;
    private String suggestedAbdPath;
    
    private Boolean ramCustomUserSet;
    private String ramCustomUserInfoClass;
    private UserClassConfigurationUI[] classConfiguration;
    private String ramCustomAdminUserID;
    
    /**
     * Each scheduled job has five fields: a choice ("0" for a repeat interval, "1" for a daily or
     * weekly time), a day ("d" or a day code), a time in H:mm form, a repeat count, and a menu
     * unit ("m" or "h"). doSaveConfiguration combines them into the job's schedule string.
     */
    private String metricIntervalChoice;
    private String subscriptionIntervalChoice;
    private String userInfoIntervalChoice;
    private String reviewNotificationIntervalChoice;
    private String artifactCacheRefreshIntervalChoice;
	private String metricIntDay;
	private String subscriptionIntDay;
	private String userInfoIntDay;
	private String reviewNotificationIntDay;
	private String artifactCacheRefreshIntDay;
	private String metricIntTime;
	private String subscriptionIntTime;
	private String userInfoIntTime;
	private String reviewNotificationIntTime;
	private String artifactCacheRefreshIntTime;
	private String metricIndexInterval;
    private String subscriptionInterval;
    private String userInfoInterval;
    private String reviewNotificationInterval;
    private String artifactCacheRefreshInterval;
    private String metricIndexMenu;
    private String subscriptionMenu;
    private String userInfoMenu;
    private String reviewNotificationMenu;
    private String artifactCacheRefreshMenu;
    private String selectedPersistType;
    private List persistTypes;
    private WSRRRepoTableEntry[] fWSRRRepoConfigs;
    private ProblemTrackingAdminService fProblemTrackingAdminService;
    private String repositoryName;
    private String licenseServerInfo;
    private String licenseType;
    private String licenseKey;
    private List<FacesMessage> licenseErrorMessages;
    private String[] dbCredentials;
    /**
     * -1 marks the CQ JRE style as not loaded yet; getCQJREStyle reads the stored value whenever
     * it finds -1.
     */
    private int fCQJREStyle;
    private String fCQJRELocation;
    private String fCQJNDIVarName;
    private Integer fRemoteProcessInitPort;
    private ValidObjects metricValidObjects;
    /**
     * Caches the outcome of the index check in isIndexPresent; metricValidObjects is created for
     * that check and kept for later calls.
     */
    private Boolean isIndexPresent;
    private Integer jobServerHeapSize;
    private Integer maximumNumberOfSessionsPerUser;
    private Integer mavenSessionTimeout;
    private Boolean enableAutoFeaturedContent;
    private Boolean enablePopularityIndexing;
    
    private Boolean autoResolved;
    
    /**
     * Cached rows for the black and white list tables. The actions that change a list set the
     * matching field back to null so the next render reloads it from UserAccessManager.
     */
    private List<UserWrapper> blackListUsers;
	private List<UserWrapper> whiteListUsers;
	private UIInput userTypeBlackList;
	private Boolean accessEnabled;
	/**
	 * Set to the session's ignore-case collator on every comparison made by the sorters in
	 * getBlackListUserWrapper and getWhiteListUserWrapper.
	 */
	private Collator ignoreCase;
	/**
	 * Bound to the report form. sqlQuery starts as an empty string so doDownloadReportsFile can
	 * test it with isEmpty.
	 */
	private List<String> columnName;
	private String sqlQuery;
	private String reportType;
	private SelectItem[] columnNames;
	private SelectItem[] reportTypes;
	private Integer warningThreshold;
	private Integer blockThreshold;
	private Integer timePeriod;
	private String emailRecipients;
	/**
	 * Upload component bound by the page; doUploadFile reads the uploaded content from its local
	 * value.
	 */
	private HtmlFileupload csvUpload;
	/**
	 * BLACK_LIST and WHITE_LIST are compared case-insensitively with the list-name column of an
	 * uploaded CSV row, so "blacklist" and "BlackList" both select the black list.
	 */
	public static final String ADD_USER = "ADD";
	public static final String REMOVE_USER = "REMOVE";
	public static final String BLACK_LIST = "BLACKLIST";
	public static final String WHITE_LIST = "WHITELIST";

	/**
	 * Cached configuration status and the cached answer of evaluateConfigurationMessages.
	 * resetConfigurationResult clears both, so a save re-reads the status after writing.
	 */
	private ConfigurationManager.ConfigurationStatusResult configureResult;
	private UIPassword dbPassword;
	private boolean dbConnectSuccessful;
	private String suggestedLCPath;
	private String lcPath;
	private String lcUser;
	private UIPassword lcPassword;
	private String restoreTrial;
	private String restoreTrialKey;
	private boolean restoreTrialChecked;
	private Boolean alreadyEvaluated;
	/**
	 * Built once by getHeaderMessages and then reused for the life of this bean instance.
	 */
	private List<FacesMessage> headerMessages;
	/**
	 * User search results read from the session by getUserSearchResults; resetWizard clears both
	 * this field and the session entry.
	 */
	private SearchUserResultEntry[] userResultEntries;
	/**
	 * Names the session and context entries; retrieveSetting, persistSetting and
	 * getUserSearchResults use the same literal strings directly.
	 */
	public static final String USER_RESULT_KEY = "userResults";
	public static final String USER_SEARCH_ID = "userSearchId";
	public boolean searchLDAP;
	public String searchText;

	/**
	 * True when the stored server path, with its trailing slash removed, equals the path derived
	 * from the current request; the page's checkbox shows that comparison.
	 */
	public boolean isChecked() {
		return getSuggestedServerPath().equals(getCurrentServerPath());
	}

	/**
	 * Ignores its argument: the checkbox value always comes from isChecked, and the setter only
	 * makes the binding writable. The other setChecked* methods below work the same way.
	 */
	public void setChecked(boolean checked) {
	}

	public boolean isCheckedDoc() {
		return getSuggestedDocPath().equals(getDocPath());
	}

	public void setCheckedDoc(boolean checked) {
	}

	public boolean isCheckedAbd() {
		return getSuggestedAbdPath().equals(getAbdPath());
	}

	public void setCheckedAbd(boolean checked) {
	}

	public boolean isCheckedWS() {
		return getSuggestedWebServicesPath().equals(getWebServicesPath());
	}

	public void setCheckedWS(boolean checked) {
	}

	public void setCurrentServerPath(String currentServerPath) {
		this.currentServerPath = currentServerPath;
	}

	/**
	 * Read from the configuration on every call, not cached. The license code below passes it to
	 * LicenseKey together with the build version.
	 */
	public String getRepositoryId() {
		return ConfigurationManager.getInstance().getProperty("ram.repositoryId");
	}

	public String getRepositoryName() {
		if (repositoryName == null) {
			repositoryName = ConfigurationManager.getInstance().getProperty("com.ibm.ram.repository.title");
		}
		return repositoryName;
	}

	/**
	 * A null or empty submission is ignored and the previous title kept, so doSaveConfiguration
	 * writes back the stored title instead of clearing it.
	 */
	public void setRepositoryName(String repositoryName) {
		if (repositoryName != null && repositoryName.length() > 0) {
			this.repositoryName = repositoryName;
		}
	}

    public String getDbVersion() {
        return ConfigurationManager.getInstance().getProperty("ram.repositoryVersion");
    }

	public String getSoftwareVersion() {
		return "7.5.2.2.v20140721"; //$NON-NLS-1$
	}

	public String getCurrentServerPath() {
		if (currentServerPath == null) {
			// The second argument, true, is passed through to the configuration lookup. When no
			// path is stored, a localized message text is shown in its place.
			currentServerPath = ConfigurationManager.getInstance().getProperty("ram.serverPath", true);
			if (currentServerPath == null) {
				currentServerPath = WebMessages.getString("admin_repository_configuration_bean_13"); //$NON-NLS-1$
			} else if (currentServerPath.charAt(currentServerPath.length() - 1) == '/') {
				// Drops one trailing slash so the comparison in isChecked can match; a stored path
				// ending in /ram/ becomes one ending in /ram.
				currentServerPath = currentServerPath.substring(0, currentServerPath.length() - 1);
			}
		}
		return currentServerPath;
	}

	private String getSuggestedRequestPath() {
		HttpServletRequest request = (HttpServletRequest) getFacesContext().getExternalContext().getRequest();
		StringBuffer sb = request.getRequestURL();
        // Cuts off the part of the request URL that follows the context path. With request URI
        // "/ram/admin/config.faces" (23 characters) and context path "/ram" (4), the last 19
        // characters are removed, leaving the scheme, host, port and "/ram". getRequestURL
        // excludes the query string, so no extra handling is needed for it.
        sb.setLength(sb.length() - (request.getRequestURI().length() - request.getContextPath().length()));
        return sb.toString();
	}

	/**
	 * Cached for the bean's life; the suggested web services, ABD and RTC paths are all built from
	 * it.
	 */
	public String getSuggestedServerPath() {
		if (suggestedServerPath == null) {
			suggestedServerPath = getSuggestedRequestPath();
		}
		return suggestedServerPath;
	}

	/**
	 * Formats the hint shown next to the server path field from DEFAULT_PATTERN, the default label
	 * and the suggested path.
	 */
	public String getSuggestedServerPathString() {
		return MessageFormat.format(DEFAULT_PATTERN, DEFAULT_LABEL, getSuggestedServerPath());
	}

	public String getMailServer() {
		if (mailServer == null) {
			mailServer = ConfigurationManager.getInstance().getProperty("com.ibm.ram.mail.server.smtp");
		}
		return mailServer;
	}

	public void setMailServer(String mailServer) {
		this.mailServer = mailServer;
	}

	public String getAdministratorEmailAddress() {
		if (administratorEmailAddress == null) {
			administratorEmailAddress = ConfigurationManager.getInstance().getProperty("com.ibm.ram.mail.admin.email");
		}
		return administratorEmailAddress;
	}

	public void setAdministratorEmailAddress(String administratorEmailAddress) {
		this.administratorEmailAddress = administratorEmailAddress;
	}

    public String getEmailReturnAddress() {
        if (emailReturnAddress == null) {
            emailReturnAddress = ConfigurationManager.getInstance().getProperty("com.ibm.ram.mail.return.email");
        }
        return emailReturnAddress;
    }

    public void setEmailReturnAddress(String emailReturnAddress) {
        this.emailReturnAddress = emailReturnAddress;
    }
    
    public String getEmailReturnName() {
        if (emailReturnName == null) {
            emailReturnName = ConfigurationManager.getInstance().getProperty("com.ibm.ram.mail.return.name");
        }
        return emailReturnName;
    }

    public void setEmailReturnName(String emailReturnName) {
        this.emailReturnName = emailReturnName;
    }

    public Integer getMaximumNumberOfSessionsPerUser() {
        if (maximumNumberOfSessionsPerUser == null) {
            maximumNumberOfSessionsPerUser = (Integer)ConfigurationManager.getInstance().getPropertyValue("com.ibm.ram.sessions.user.max");
        }
        return maximumNumberOfSessionsPerUser;
    }

    /**
     * Counts below 1 are rejected silently by keeping what the getter returns, which is either the
     * earlier value or the stored one. Submitting 0 leaves the setting unchanged, and the save
     * writes the old count back.
     */
    public void setMaximumNumberOfSessionsPerUser(Integer maximumNumberOfSessionsPerUser) {
        if (maximumNumberOfSessionsPerUser.intValue() < 1) {
            this.maximumNumberOfSessionsPerUser = getMaximumNumberOfSessionsPerUser();
        } else {
            this.maximumNumberOfSessionsPerUser = maximumNumberOfSessionsPerUser;
        }
    }

    public Integer getMavenSessionTimeout() {
        if (mavenSessionTimeout == null) {
            mavenSessionTimeout = (Integer)ConfigurationManager.getInstance().getPropertyValue("com.ibm.ram.repository.web.ws.maven.session.timeout");
        }
        return mavenSessionTimeout;
    }

    /**
     * Timeouts under 60 are handled the same way: 59 keeps the current value, while 60 and above
     * are accepted.
     */
    public void setMavenSessionTimeout(Integer mavenSessionTimeout) {
        if (mavenSessionTimeout.intValue() < 60) {
            this.mavenSessionTimeout = getMavenSessionTimeout();
        } else {
            this.mavenSessionTimeout = mavenSessionTimeout;
        }
    }

    public Boolean getEnableAutoFeaturedContent() {
        if (enableAutoFeaturedContent == null) {
            enableAutoFeaturedContent = ConfigurationManager.getInstance().getBooleanProperty("com.ibm.featuredContent.auto");
        }
        return enableAutoFeaturedContent;
    }

    public void setEnableAutoFeaturedContent(Boolean enableAutoFeaturedContent) {
        this.enableAutoFeaturedContent = enableAutoFeaturedContent;
    }

    /**
     * True unless the stored popularity scoring value is NONE. A null result from getEnumProperty
     * also gives true, because NONE.equals(null) is false. doSaveConfiguration maps the flag back
     * onto the scoring property.
     */
    public Boolean getEnablePopularityIndexing() {
        if (enablePopularityIndexing == null) {
            enablePopularityIndexing = !ScoringUtilities.ScoringEnum.NONE.equals(ConfigurationManager.getInstance().getEnumProperty("com.ibm.ram.index.score.value.popularity",
                                                                                                                                    ScoringUtilities.ScoringEnum.class));
        }
        return enablePopularityIndexing;
    }

    public void setEnablePopularityIndexing(Boolean enablePopularityIndexing) {
        this.enablePopularityIndexing = enablePopularityIndexing;
    }
    
    /**
     * The three read-only checks let the page lock the folder fields. The save still calls
     * setProperty for these folders and leaves any refusal to ConfigurationManager.
     */
    public boolean isRamLocalFolderReadOnly() {
        return ConfigurationManager.getInstance().isPropertyReadonly("com.ibm.ram.local.folder");
    }
    
    public String getRamLocalFolder() {
        if (ramLocalFolder == null) {
            ramLocalFolder = ConfigurationManager.getInstance().getProperty("com.ibm.ram.local.folder");
        }
        return ramLocalFolder;
    }

    /**
     * All three folder setters pass the input through BidiCEUtils.stripSpecialCharacters, so the
     * save writes the cleaned text rather than the raw field value.
     */
    public void setRamLocalFolder(String ramLocalFolder) {
        this.ramLocalFolder = BidiCEUtils.stripSpecialCharacters(ramLocalFolder);
    }

    public boolean isIndexFolderReadOnly() {
        return ConfigurationManager.getInstance().isPropertyReadonly("com.ibm.ram.index.folder");
    }
    
    public String getIndexFolder() {
        if (indexFolder == null) {
            indexFolder = ConfigurationManager.getInstance().getProperty("com.ibm.ram.index.folder");
        }
        return indexFolder;
    }

    public void setIndexFolder(String indexFolder) {
        this.indexFolder = BidiCEUtils.stripSpecialCharacters(indexFolder);
    }

    public boolean isRamPersistFolderReadOnly() {
        return ConfigurationManager.getInstance().isPropertyReadonly("com.ibm.ram.persist.folder");
    }
    
    public String getRamPersistFolder() {
        if (ramPersistFolder == null) {
            ramPersistFolder = ConfigurationManager.getInstance().getProperty("com.ibm.ram.persist.folder");
        }
        return ramPersistFolder;
    }

    public void setRamPersistFolder(String ramPersistFolder) {
        this.ramPersistFolder = BidiCEUtils.stripSpecialCharacters(ramPersistFolder);
    }

    /**
     * Unlike the server path, this trailing slash is removed on every call, so a value set through
     * setAbdPath is also trimmed when the save reads it. A null or blank value is returned as is.
     */
    public String getAbdPath() {
		if (abdPath == null) {
			abdPath = ConfigurationManager.getInstance().getProperty("abdPath");
		}

		if (!UtilitiesCommon.isEmptyStringTrimmed(abdPath) && abdPath.charAt(abdPath.length() - 1) == '/') {
			abdPath = abdPath.substring(0, abdPath.length() - 1);
		}
		return abdPath;
	}

    public void setAbdPath(String abdPath) {
    	this.abdPath = abdPath;
	}

	/**
	 * Appends ".process" to the suggested server path, so a server path ending in /ram gives one
	 * ending in /ram.process.
	 */
	public String getSuggestedAbdPath() {
		if (suggestedAbdPath == null) {
			suggestedAbdPath = getSuggestedServerPath().concat(".process"); //$NON-NLS-1$
		}
		return suggestedAbdPath;
	}

	public String getDocPath() {
		if (docPath == null) {
			docPath = ConfigurationManager.getInstance().getProperty("docPath");
		}
		
		if (!UtilitiesCommon.isEmptyStringTrimmed(docPath) && docPath.charAt(docPath.length() - 1) == '/') {
			docPath = docPath.substring(0, docPath.length() - 1);
		}
		return docPath;
	}
    
    public void setDocPath(String docPath) {
    	this.docPath = docPath;
	}

	/**
	 * Builds on getSuggestedRequestPath directly instead of the cached suggested server path; the
	 * text is the same, with ".help" appended.
	 */
	public String getSuggestedDocPath() {
		if (suggestedDocPath == null) {
			suggestedDocPath = getSuggestedRequestPath().concat(".help"); //$NON-NLS-1$
		}
		return suggestedDocPath;
	}
	
	public String getSuggestedDocPathString() {
		return MessageFormat.format(DEFAULT_PATTERN, DEFAULT_LABEL, getSuggestedDocPath());
	}

	/**
	 * The trailing slash is stripped on every call, including for values set by the form, as with
	 * the ABD path.
	 */
	public String getWebServicesPath() {
		if (webServicesPath == null) {
			webServicesPath = ConfigurationManager.getInstance().getProperty("com.ibm.ram.ws.path", true);
		}
		if (webServicesPath != null && webServicesPath.length() > 0
				&& webServicesPath.charAt(webServicesPath.length() - 1) == '/') {
			webServicesPath = webServicesPath.substring(0, webServicesPath.length() - 1);
		}
		return webServicesPath;
	}

    public void setWebServicesPath(String webServicesPath) {
		this.webServicesPath = webServicesPath;
	}

	/**
	 * Appends ".ws" to the suggested server path.
	 */
	public String getSuggestedWebServicesPath() {
		if (suggestedWebServicesPath == null) {
			suggestedWebServicesPath = getSuggestedServerPath().concat(".ws"); //$NON-NLS-1$
		}
		return suggestedWebServicesPath;
	}

    public String getSuggestedWebServicesPathString() {
		return MessageFormat.format(DEFAULT_PATTERN, DEFAULT_LABEL, getSuggestedWebServicesPath());
	}

	// RTC getter/setter
	public boolean isRTCDisabled() {
		// Always false, and setRTCDisabled ignores its argument, so the page's disabled binding
		// does not change.
		return false;
	}

	public void setRTCDisabled(boolean rtcDisabled) {
	}

	/**
	 * RTC form state. rtcConnectionSuccessful and rtcConnectionMessage cache the outcome of
	 * isRTCConnectionSuccesful, and that check can force allowResetToNewRTCServer to true.
	 */
	private String rtcPath;
	private Integer rtcTimeout;
	private String suggestedRTCPath;
	private String rtcUser;
	private UIPassword rtcPassword;
	private Boolean rtcConnectionSuccessful;
	private String rtcConnectionMessage;
	private Boolean allowResetToNewRTCServer;

	/**
	 * The same trailing-slash rule as the other paths, applied on each call.
	 */
	public String getRTCPath() {
		if (rtcPath == null) {
			rtcPath = ConfigurationManager.getInstance().getProperty("com.ibm.ram.rtc.path");
		}
		if (rtcPath != null && rtcPath.length() > 0 && rtcPath.charAt(rtcPath.length() - 1) == '/') {
			rtcPath = rtcPath.substring(0, rtcPath.length() - 1);
		}
		return rtcPath;
	}

	public void setRTCPath(String rtcPath) {
		this.rtcPath = rtcPath;
	}

	/**
	 * Setter for the RTC timeout. Values below 1 keep the stored setting.
	 * @param setRTCTimeout
	 */
	public void setRTCTimeout(Integer setRTCTimeout) {
		// A null submission is treated like a value below 1, so the field keeps the earlier or
		// stored timeout.
		if (setRTCTimeout == null || setRTCTimeout < 1) {
			this.rtcTimeout = getRTCTimeout();
		} else {
			this.rtcTimeout = setRTCTimeout;
		}
	}

	/**
	 * Getter for the RTC connection timeout setting.
	 * 
	 * @return The RTC connection timeout setting.
	 */
	public Integer getRTCTimeout() {
		if (rtcTimeout == null)
			rtcTimeout = (Integer) ConfigurationManager.getInstance().getPropertyValue(
					"com.ibm.ram.rtc.timeout");

		return rtcTimeout;
	}

	/**
	 * Builds the suggested RTC path from the suggested server path; an http
	 * server is mapped to https on port 9443.
	 * 
	 * @return The suggested RTC path
	 */
	public String getSuggestedRTCPath() {
		// Three cases. An https server keeps its host and port (the protocol default when the URL
		// has none) and gets the path /ramccm. An http server is switched to https on port 9443
		// with the same host. Any other protocol leaves the field null. Any exception while
		// parsing gives a fixed localhost suggestion on port 9443. For example, an http server at
		// host h on port 9080 suggests https on h:9443/ramccm.
		if (suggestedRTCPath == null) {
			try {
				URL webServerURL = new URL(getSuggestedServerPath());
				if ("https".equalsIgnoreCase(webServerURL.getProtocol())) {
					int port = webServerURL.getPort();
					// getPort returns -1 when the URL names no port, so the protocol's default is
					// used instead; for https that is 443.
					if (port == -1)
						port = webServerURL.getDefaultPort();
					suggestedRTCPath = new StringBuilder("https://").append(webServerURL.getHost()).append(":")
							.append(Integer.toString(port)).append("/ramccm").toString();
				} else if ("http".equalsIgnoreCase(webServerURL.getProtocol())) {
					suggestedRTCPath = new StringBuilder("https://").append(webServerURL.getHost()).append(":")
							.append("9443").append("/ramccm").toString();
				}
			} catch (Throwable e) {
				suggestedRTCPath = "https://localhost:9443/ramccm";
			}
		}
		return suggestedRTCPath;
	}

	/**
	 * Both sides are compared without a trailing slash, since getRTCPath strips it.
	 */
	public boolean isCheckedRTC() {
		return getSuggestedRTCPath().equals(getRTCPath());
	}

	public void setCheckedRTC(boolean checked) {
	}

	public String getRTCUser() {
		if (rtcUser == null)
			rtcUser = ConfigurationManager.getInstance().getProperty("com.ibm.ram.rtc.user");

		return rtcUser;
	}

	public void setRTCUser(String rtcUser) {
		this.rtcUser = rtcUser;
	}

	/**
	 * Wraps the stored password once. doSaveConfiguration compares the wrapper's password with the
	 * stored one to decide whether to write it.
	 */
	public UIPassword getRTCPassword() {
		if (rtcPassword == null)
			rtcPassword = new UIPassword(ConfigurationManager.getInstance().getProperty("com.ibm.ram.rtc.password"));

		return rtcPassword;
	}

	/**
	 * Read once from storage. isRTCConnectionSuccesful may overwrite it with true when the server
	 * is the wrong one or at the wrong version, so the page can offer the override.
	 */
	public Boolean getRTCOverrideEnabled() {
		if (allowResetToNewRTCServer == null)
			allowResetToNewRTCServer = ConfigurationManager.getInstance().getBooleanProperty("com.ibm.ram.rtc.allow.override");

		return allowResetToNewRTCServer;
	}

	public void setRTCOverrideEnabled(Boolean allowRTCOverride) {
		allowResetToNewRTCServer = allowRTCOverride;
	}

	public boolean isRTCValid() {
		// Delegates to the manager's own check, passing false; this is separate from the cached
		// check in isRTCConnectionSuccesful.
		return ConfigurationManager.getInstance().isRTCConnectionSuccesful(false);
	}

	public String getRTCVersion() {
		return ConfigurationManager.getInstance().getRTCVersion();
	}

	private void resetConfigurationResult() {
		// The two caches are cleared together, because evaluateConfigurationMessages keeps its
		// answer in alreadyEvaluated, which would otherwise still reflect the status read before
		// the save.
		configureResult = null;
		alreadyEvaluated = null;
	}

	protected ConfigurationManager.ConfigurationStatusResult getConfigurationResult() {
		// Read once and kept until resetConfigurationResult clears it.
		if (configureResult == null)
			configureResult = ConfigurationManager.getInstance().getRAMConfigurationStatus();

		return configureResult;
	}

	/**
	 * Checks the RTC connection once and caches the outcome; on failure the
	 * reason is kept for {@link #getRTCConnectionErrorMessage()}.
	 * 
	 * @return True if the connection check passed
	 */
	public boolean isRTCConnectionSuccesful() {
		// A cached answer, true or false, is returned without checking again. doSaveConfiguration
		// clears both cached fields before calling, so the check runs against the values it has
		// just saved.
		if (rtcConnectionSuccessful != null)
			return rtcConnectionSuccessful;

		// Reads the stored RTC path, not the form field, so the check follows what is saved.
		ConfigurationManager cmgr = ConfigurationManager.getInstance();
		if (!UtilitiesCommon.isEmptyString(cmgr.getProperty("com.ibm.ram.rtc.path"))) {
			// Set to false first so that every early return below leaves a cached false.
			rtcConnectionSuccessful = false;
			allowResetToNewRTCServer = getRTCOverrideEnabled();
			// Also checks stored values: the user and password properties must both be non-empty,
			// otherwise the CRRAM1019E text becomes the message.
			if (!isRTCLoginInfoPresent()) {
				rtcConnectionMessage = WebMessages.getString("admin_repository_configuration_CRRAM1019E");
				return false;
			}
			try {
				// A non-null result from the storage check ends with false, without setting a new
				// RTC message.
				if (StorageAccess.verifyStorageSettings() != null)
					return false;

				// The flag passed is true when the JazzClient singleton is inactive or reports the
				// server down.
				rtcConnectionSuccessful = cmgr.isRTCConnectionSuccesful(!JazzClient.getInstance().isActive()
						|| JazzClient.getInstance().isJazzDown());
				// The last connection error decides the message. A JazzClientException is rethrown
				// into the catch below. NotFoundException gives CRRAM1018E. A wrong-server error
				// gives its own text and enables the override. A RAMConfigurationException gives
				// its own text. Any other error type falls through with no message.
				if (!rtcConnectionSuccessful && cmgr.getLastConnectRTCError() != null) {
					Exception e = cmgr.getLastConnectRTCError();
					if (e instanceof JazzClientException)
						throw (JazzClientException) e;
					if (e instanceof NotFoundException) {
						rtcConnectionMessage = WebMessages.getString("admin_repository_configuration_CRRAM1018E");
						logger.error(rtcConnectionMessage);
						return false;
					}
					if ((Object) e instanceof ConfigurationManager.RAMJazzWrongServer) {
						logger.error(e.getMessage());
						rtcConnectionMessage = e.getMessage();
						allowResetToNewRTCServer = true;
						return false;
					}
					if (e instanceof RAMConfigurationException) {
						logger.error(WebMessages.getString("admin_repository_configuration_CRRAM1017E"), e);
						rtcConnectionMessage = e.getMessage();
						return false;
					}
				}
				// Clears any message before the version check, so a working connection at the
				// right version reports no error.
				rtcConnectionMessage = null;
				// A failed connection is returned as is, and a connected server at the right
				// version returns true. Only a connected server at the wrong version continues
				// below.
				if (!rtcConnectionSuccessful || cmgr.isRTCAtCorrectVersion())
					return rtcConnectionSuccessful;

				// Wrong version: the check fails and the override is offered. If the manager knows
				// the version, no message is set; otherwise the not-configured text is formatted
				// with the stored parea property.
				allowResetToNewRTCServer = true;
				rtcConnectionSuccessful = false;
				String version = cmgr.getRTCVersion();
				if (version != null)
					return false;

				rtcConnectionMessage = MessageFormat.format(CoreMessages.getString("ConfigurationManager.notConfigured"),
						ConfigurationManager.getInstance().getProperty("com.ibm.ram.rtc.parea"));
				return false;
			} catch (JazzClientException e) {
				logger.error(WebMessages.getString("admin_repository_configuration_CRRAM1017E"), e);
				// Shows the cause's message when there is a cause, otherwise the exception's own
				// message.
				rtcConnectionMessage = e.getCause() != null ? e.getCause().getMessage() : e.getMessage();
				return false;
			}
		}
		// Reached only when no RTC path is stored; the result is cached as false with CRRAM1013E
		// as the message.
		rtcConnectionSuccessful = false;
		rtcConnectionMessage = WebMessages.getString("admin_repository_configuration_CRRAM1013E");
		return false;
	}

	public List<FacesMessage> getRTCConnectionErrorMessage() {
		// With a cached message, the list holds two errors: that message and a generic UI hint.
		// Otherwise, when configuration is needed, the status's stored rtc section messages are
		// shown; in every other case the list is empty.
		if (rtcConnectionMessage != null) {
			List<FacesMessage> l = new ArrayList<FacesMessage>();
			FacesMessage fm = new FacesMessage(FacesMessage.SEVERITY_ERROR, rtcConnectionMessage, rtcConnectionMessage);
			l.add(fm);
			String message = WebMessages.getString("admin_repository_configuration_CRRAM1017E_ui");
			l.add(new FacesMessage(FacesMessage.SEVERITY_ERROR, message, message));
			return l;
		}
		ConfigurationManager.ConfigurationStatusResult result = getConfigurationResult();
		if (result.getStatus() == ConfigurationManager.ConfigurationStatus.configurationNeeded
				&& result.getMsgs().containsKey(ConfigurationManager.ConfigurationSection.rtc)) {
			return processStoredMessages(result.getMsgs()
					.get(ConfigurationManager.ConfigurationSection.rtc), new ArrayList<FacesMessage>());
		}
		return Collections.emptyList();
	}

	public boolean isRTCLoginInfoPresent() {
		// Reads only stored properties, so credentials entered on the form but not yet saved do
		// not count.
		if (!UtilitiesCommon.isEmptyString(ConfigurationManager.getInstance().getProperty("com.ibm.ram.rtc.user"))
				&& !UtilitiesCommon.isEmptyString(ConfigurationManager.getInstance().getProperty("com.ibm.ram.rtc.password")))
			return true;
		else
			return false;
	}

	/**
	 * Rejects the placeholder server address in the server and web services fields.
	 */
	public void validateSomserver(FacesContext facesContext, UIComponent component, Object value) throws ValidatorException {
		// Only the exact placeholder literal fails; a variant with different case or a trailing
		// slash passes. For that literal, the server and web services fields each get their own
		// error text, and any other component accepts it by returning.
		if (value instanceof String && ((String) value).equals("http://somserver.ibm.com")) {
			FacesMessage facesMsg = new FacesMessage();
			facesMsg.setSeverity(FacesMessage.SEVERITY_ERROR);
			if (component.getClientId(facesContext).equals("configurationForm:serverTextBox")) {
				facesMsg.setSummary(WebMessages.getString("admin_repository_configuration_CRRAM1003E_ui"));
			} else {
				if (!component.getClientId(facesContext).equals("configurationForm:webServicesTextBox"))
					return;
				facesMsg.setSummary(WebMessages.getString("admin_repository_configuration_CRRAM1009E_ui"));
			}
			throw new ValidatorException(facesMsg);
		}
	}

	public void validateWSRRServerName(FacesContext facesContext, UIComponent component, Object value) throws ValidatorException {
		// Rejects empty or whitespace-only text; null and non-string values pass.
		if (value instanceof String && ((String) value).trim().length() == 0) {
			FacesMessage facesMsg = new FacesMessage(FacesMessage.SEVERITY_ERROR,
					WebMessages.getString("admin_repository_configuration_bean_25"),
					WebMessages.getString("admin_repository_configuration_bean_26"));
			throw new ValidatorException(facesMsg);
		}
	}

	public String getRamCustomUserInfoClass() {
		if (ramCustomUserInfoClass == null)
			ramCustomUserInfoClass = ConfigurationManager.getInstance().getProperty("com.ibm.ram.custom.user.info.class");

		return ramCustomUserInfoClass;
	}

	public UserClassConfigurationUI[] getClassConfiguration() {
		// Built once from the current custom user factory's declared entries. With no factory or
		// no entries, the result is a cached empty array. doUpdateCustomUserClassConfiguration
		// clears it so the rows are rebuilt from the newly stored values.
		if (classConfiguration == null) {
			CustomUserInformationFactory factory = CustomUserInformationManager.getCustomUserFactory();
			if (factory != null) {
				CustomUserInformationFactory.FactoryConfigurationDetail[] config = factory.getFactoryConfiguration();
				if (config != null) {
					classConfiguration = new UserClassConfigurationUI[config.length];
					for (int i = 0; i < config.length; i++)
						classConfiguration[i] = new UserClassConfigurationUI(config[i]);
				}
			}
		}
		if (classConfiguration == null)
			classConfiguration = new UserClassConfigurationUI[0];

		return classConfiguration;
	}

	public void setRamCustomUserInfoClass(String ramCustomUserInfoClass) {
		this.ramCustomUserInfoClass = ramCustomUserInfoClass;
	}

	public String getRamCustomAdminUserID() {
		if (ramCustomAdminUserID == null)
			ramCustomAdminUserID = ConfigurationManager.getInstance().getProperty("com.ibm.ram.custom.admin.id");

		return ramCustomAdminUserID;
	}

	public void setRamCustomAdminUserID(String ramCustomAdminUserID) {
		this.ramCustomAdminUserID = ramCustomAdminUserID;
	}

	public boolean isRamCustomUserSet() {
		if (ramCustomUserSet == null)
			ramCustomUserSet = ConfigurationManager.getInstance().getBooleanProperty("com.ibm.ram.custom.user.on");

		return ramCustomUserSet;
	}

	public void setRamCustomUserSet(boolean ramCustomUserSet) {
		this.ramCustomUserSet = ramCustomUserSet;
	}

	public Integer getRemoteProcessInitPort() {
		if (fRemoteProcessInitPort == null)
			fRemoteProcessInitPort = (Integer)ConfigurationManager.getInstance().getPropertyValue("com.ibm.ram.remote.process.init.port");

		return fRemoteProcessInitPort;
	}

	/**
	 * The ending port is ten above the start: a start of 3000 gives 3010.
	 */
	public int getRemoteProcessEndingPort() {
		return getRemoteProcessInitPort() + 10;
	}

	public void setRemoteProcessInitPort(Integer remoteProcessInitPort) {
		// A null submission keeps the earlier or stored start port.
		if (remoteProcessInitPort == null)
			fRemoteProcessInitPort = getRemoteProcessInitPort();
		else
			fRemoteProcessInitPort = remoteProcessInitPort;
	}

	public Integer getJobServerHeapSize() {
		if (jobServerHeapSize == null)
			jobServerHeapSize = (Integer)ConfigurationManager.getInstance().getPropertyValue("com.ibm.ram.job.server.heap.size");

		return jobServerHeapSize;
	}

	public void setJobServerHeapSize(Integer jobServerHeapSize) {
		// A null or non-positive heap size keeps the earlier or stored value.
		if (jobServerHeapSize == null || jobServerHeapSize < 1)
			this.jobServerHeapSize = getJobServerHeapSize();
		else 
			this.jobServerHeapSize = jobServerHeapSize;
	}
	
	/**
	 * Indicates if the Database credentials (e.g. user id and password) are read only.
	 * 
	 * @return True if read only, false otherwise
	 */
	public boolean isDBCrendentialReadOnly() {
		return ConfigurationManager.getInstance().isPropertyReadonly("com.ibm.ram.db.credentials");
	}

	public UIPassword getDbPassword() {
		// getDbUser is called for its side effect of loading dbCredentials; index 1 holds the
		// password.
		if (dbPassword == null) {
			getDbUser();
			dbPassword = new UIPassword(dbCredentials[1]);
		}
		return dbPassword;
	}

	public String getDbUser() {
		// Loads the credential array once and copies it, so edits made through setDbUser change
		// only this bean's array. Positions used in this class: 0 user, 1 password, 2 mapping, 3
		// user mapping. A missing property gives two empty strings.
		if (dbCredentials == null) {
			String[] creds = (String[])ConfigurationManager.getInstance().getPropertyValue("com.ibm.ram.db.credentials");
			if (creds != null) {
				dbCredentials = new String[creds.length];
				System.arraycopy(creds, 0, dbCredentials, 0, dbCredentials.length);
			} else {
				dbCredentials = new String[] {"",""};
			}
		}
		return dbCredentials[0];
	}

	public void setDbUser(String dbUser) {
		// Requires dbCredentials to have been loaded already by getDbUser or getDbPassword.
		dbCredentials[0] = dbUser;
	}

	/**
	 * Indicates if database mapping information is present.
	 * 
	 * @return True if present, false otherwise
	 */
	public boolean isMappingInfoAvailable() {
		// Mapping text is shown only when the credentials are read-only and a mapping entry
		// exists.
		if (isDBCrendentialReadOnly() && !UtilitiesCommon.isEmptyString(getDbMapping()))
			return true;
		else
			return false;
	}

	/**
	 * Indicates if database user mapping information is present.
	 * 
	 * @return True if present, false otherwise
	 */
	public boolean isUserMappingAvailable() {
		if (isDBCrendentialReadOnly() && !UtilitiesCommon.isEmptyString(getDbUserMapping()))
			return true;
		else
			return false;
	}

	/**
	 * Gets any storage configuration info containing mapping information.
	 * 
	 * @return The mapping data.
	 */
	public String getDbMapping() {
		getDbUser();
		// An array shorter than three entries has no mapping and gives an empty string;
		// getDbUserMapping does the same for the fourth entry.
		return dbCredentials.length > 2 ? dbCredentials[2] : "";
	}

	/**
	 * Gets any storage configuration info containing user mapping information.
	 * 
	 * @return The user mapping data.
	 */
	public String getDbUserMapping() {
		getDbUser();
		return dbCredentials.length > 3 ? dbCredentials[3] : "";
	}
	
	/**
	 * Returns the name of the JNDI variable that may store the CQ 
	 * JRE location
	 * 
	 * @return The JNDI variable name
	 */
	public String getCQJNDIVarName() {
		if (fCQJNDIVarName == null)
			fCQJNDIVarName = ConfigurationManager.getInstance().getProperty("com.ibm.ram.cq.jre.jndi.variable.name");		
	
		return fCQJNDIVarName;
	}
	
	/**
	 * Sets the JRE JNDI variable name
	 * 
	 * @param varName The JNDI variable name
	 * 
	 */
	public void setCQJNDIVarName(String varName) {
		fCQJNDIVarName = varName;
	}
	
	/**
	 * Returns messages indicating the status of the JNDI 
	 * variable name.
	 * 
	 * @return List of {@link FacesMessage}s
	 */
	public List<FacesMessage> getJNDIVariableMessage() {
		String jndiVarValue = getCQJNDIVarName();
		// The value is checked as a file path. Empty or null gives the not-set error, a path that
		// does not exist gives an error naming it, and an existing path gives an info message
		// naming it. Exactly one message is returned.
		boolean set = (jndiVarValue != null && !jndiVarValue.equals(""));
		List<FacesMessage> ret = new ArrayList<FacesMessage>();
		
		if (!set) {
			FacesMessage newMessage = new FacesMessage();
			newMessage.setSeverity(FacesMessage.SEVERITY_ERROR);
			newMessage.setSummary(WebMessages.getString("option_jndi_jre_variable_not_set"));
			ret.add(newMessage);
		} else {
			
			File file = new File(jndiVarValue);
			if (!file.exists()) {
				FacesMessage newMessage = new FacesMessage();
				newMessage.setSeverity(FacesMessage.SEVERITY_ERROR);
				newMessage.setSummary(MessageFormat.format(WebMessages.getString("option_jndi_jre_variable_not_found"), jndiVarValue));
				ret.add(newMessage);				
			} else {
				FacesMessage newMessage = new FacesMessage();
				newMessage.setSeverity(FacesMessage.SEVERITY_INFO);
				newMessage.setSummary(MessageFormat.format(WebMessages.getString("option_jndi_jre_variable_set"), jndiVarValue));
				ret.add(newMessage);				
			}
			
		}
		
		return ret;
	}

	/**
	 * Returns messages indicating the status of the path to the
	 * CQ JRE.
	 * 
	 * @return List of {@link FacesMessage}s
	 */
	public List<FacesMessage> getLocalPathMessages() {
		String jreLocationValue = getCQJRELocation();
		// The same three outcomes for the JRE location, except that the info message for an
		// existing file does not repeat the path.
		boolean set = (jreLocationValue != null && !jreLocationValue.equals(""));
		List<FacesMessage> ret = new ArrayList<FacesMessage>();
		
		if (!set) {
			FacesMessage newMessage = new FacesMessage();
			newMessage.setSeverity(FacesMessage.SEVERITY_ERROR);
			newMessage.setSummary(WebMessages.getString("option_jre_exe_not_set"));
			ret.add(newMessage);
		} else {
			
			File file = new File(jreLocationValue);
			if (!file.exists()) {
				FacesMessage newMessage = new FacesMessage();
				newMessage.setSeverity(FacesMessage.SEVERITY_ERROR);
				newMessage.setSummary(MessageFormat.format(WebMessages.getString("option_jre_exe_set_invalid"), jreLocationValue));
				ret.add(newMessage);
			} else {
				FacesMessage newMessage = new FacesMessage();
				newMessage.setSeverity(FacesMessage.SEVERITY_INFO);
				newMessage.setSummary(WebMessages.getString("option_jre_exe_set"));
				ret.add(newMessage);				
			}
			
		}
		
		return ret;
	}

	/**
	 * Returns the location of the CQ JRE path to the executable. 
	 * 
	 * @return The JRE location
	 */
	public String getCQJRELocation() {
		if (fCQJRELocation == null)
			fCQJRELocation = ConfigurationManager.getInstance().getProperty("com.ibm.ram.cq.jre.node.path.value");
		
		return fCQJRELocation;
	}
	
	/**
	 * Sets the JRE location
	 * 
	 * @param location The JRE location
	 * 
	 */
	public void setCQJRELocation(String location) {
		fCQJRELocation = location;
	}

	/**
	 * The style of JRE configuration
	 * 
	 * @return The JRE configuration style
	 */
	public int getCQJREStyle() {
		// The stored property must be an Integer. Setting the style to -1 makes the next call read
		// storage again.
		if(fCQJREStyle == -1)
			fCQJREStyle = ((Integer)ConfigurationManager.getInstance().getPropertyValue("com.ibm.ram.cq.jre.style")).intValue();
		
		return fCQJREStyle;
	}
	
	/**
	 * Sets the JRE choice style
	 * 
	 * @param style The JRE choice style
	 * 
	 */
	public void setCQJREStyle(int style) {
		fCQJREStyle = style;
	}

	/**
	 * Returns the jre style in a javascript expression that can be embedded
	 * into the html page to call setJREChoice.
	 */
	public String getJREStyleJavaScript() {
		// The style is an int, so a style of 1 produces a script block whose only statement is
		// setJREChoice('1').
		StringBuffer sb = new StringBuffer();
		sb.append("<script type=\"text/javascript\">");
		sb.append("setJREChoice('");
		sb.append(getCQJREStyle());
		sb.append("');");
		sb.append("</script>");
		return sb.toString();
	}

	public String doUpdateCustomUserClassConfiguration()
	{
		// Writes every entry even after an earlier one fails. Each failure adds the same error
		// text, so several failures show repeated messages.
		ConfigurationManager mgr = ConfigurationManager.getInstance();
		for (UserClassConfigurationUI configUI : getClassConfiguration())
		{
			try
			{
				// Password entries take their value from the UIPassword wrapper; other entries
				// take the text value.
				mgr.setProperty(getRAMUser(), configUI.getConfigInfo().getKey(), !configUI.isPasswordConfig() ? configUI.getValue() : configUI.getPassword().getPassword());
			}
			catch(RAMConfigurationException e)
			{
				logger.error(WebMessages.getString("admin_repository_configuration_CRRAM1028E"), e); //$NON-NLS-1$
				FacesMessage msg = new FacesMessage();
				msg.setSummary(WebMessages.getString("admin_repository_configuration_CRRAM1028E_ui"));
				msg.setSeverity(FacesMessage.SEVERITY_ERROR);
				getFacesContext().addMessage(null, msg);
			}
		}
		try
		{
			// The custom user manager is notified only after all writes, so it sees the complete
			// new configuration. A UserSynchronizeWarningException shows its own message.
			CustomUserInformationManager.customUserRegistryInfoChanged();
		}
		catch(RAMConfigurationException e)
		{
			logger.error(WebMessages.getString("admin_repository_configuration_CRRAM1028E"), e); //$NON-NLS-1$
			FacesMessage msg = new FacesMessage();
			msg.setSummary(WebMessages.getString("admin_repository_configuration_CRRAM1028E_ui"));
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			facesContext.addMessage(null, msg);
		}
		catch (UserSynchronizeWarningException e)
		{
			logger.error(WebMessages.getString("admin_repository_configuration_CRRAM1028E"), e); //$NON-NLS-1$
			FacesMessage msg = new FacesMessage();
			msg.setSummary(e.getMessage());
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			facesContext.addMessage(null, msg);
		}
		// Cleared so the next render rebuilds the rows from stored values; returning null keeps
		// JSF on the same page.
		classConfiguration = null;
		return null;
	}

	private List<FacesMessage> processStoredMessages(StoredMessage sm, List<FacesMessage> fmsgs) {

		// Each formatted string becomes one error message appended to fmsgs. The same list is
		// returned, so callers can pass a new list or extend one they already hold.
		String[] msgs = AbstractMessages.formatStoredMessage(sm);

		for (String emsg : msgs) {
			FacesMessage msg = new FacesMessage();
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			msg.setSummary(emsg);
			fmsgs.add(msg);
		}
		return fmsgs;

	}
	

	/**
	 * Saves the repository configuration.
	 */
	public String doSaveConfiguration() {
		
		// The admin entitlement on the console group is asserted before any property is written.
		getRAMUser().assertEntitled(com.ibm.ram.repository.security.SecurityManager.getManager().getConsoleGroup(), Entitlement.ADMIN_LITERAL);
		
		// Every section below runs in its own try block. A failure in one clears successful and is
		// reported, but later sections still run.
		boolean successful = true;
		List<FacesMessage> globalMessages = new ArrayList<FacesMessage>();		
		// Cleared so getLicenseErrorMessages starts fresh from the license manager's init error,
		// if any, before this save adds its own messages.
		licenseErrorMessages = null;

		// When restoring the trial, the stored trial key loaded by getRestoreTrial replaces
		// whatever was entered and is then handled like a typed key.
		if (isRestoreTrialChecked()) {
			licenseServerInfo = restoreTrialKey;
		}

		if (licenseServerInfo != null) {
			licenseServerInfo = licenseServerInfo.trim();
		}	

		// --- save the advanced configuration settings
		
		try {
			// The access-control settings share one try block, so the first failing write skips
			// the rest of them. Migration is marked finished on every save that reaches this line.
			ConfigurationManager.getInstance().setProperty(getRAMUser(), "com.ibm.ram.security.access.enable", getAccessEnabled());
			ConfigurationManager.getInstance().setProperty(getRAMUser(), "com.ibm.ram.security.migration.finished", "true");
			ConfigurationManager.getInstance().setProperty(getRAMUser(), "com.ibm.ram.security.access.block.threshold", getBlockThreshold());
			ConfigurationManager.getInstance().setProperty(getRAMUser(), "com.ibm.ram.security.access.warn.threshold", getWarningThreshold());
			ConfigurationManager.getInstance().setProperty(getRAMUser(), "com.ibm.ram.security.access.time.period", getTimePeriod());
			ConfigurationManager.getInstance().setProperty(getRAMUser(), "com.ibm.ram.security.access.email.recipients", getEmailRecipients());
			ConfigurationManager.getInstance().setProperty(getRAMUser(), "com.ibm.ram.security.access.email.warn.msg", getEmail_warn_msg());
			ConfigurationManager.getInstance().setProperty(getRAMUser(), "com.ibm.ram.security.access.email.block.msg", getEmail_block_msg());
			ConfigurationManager.getInstance().setProperty(getRAMUser(), "com.ibm.ram.security.auto.resolve", getAutoResolved());
			// Writes the time period a second time, using the form's value or the stored one.
			updateResetJob();
		} catch (RAMConfigurationException e) {
			FacesMessage msg = new FacesMessage();
			msg.setSummary(WebMessages.getString("admin_repository_advanced_configuration_bean_0"));
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			facesContext.addMessage(null, msg);
			successful = false;
			logger.error(WebMessages.getString("admin_repository_advanced_configuration_bean_0"), e);
		}
		

		
		// --- save the license type and key
		if (licenseType == null) {
			// No license type was loaded or submitted. The error goes to the license message list
			// rather than the page-wide list.
			FacesMessage msg = new FacesMessage();
			msg.setSummary(WebMessages.getString("admin_repository_configuration_CRRAM1002E"));
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			getLicenseErrorMessages().add(msg);
			successful = false;			
			logger.error(WebMessages.getString("admin_repository_configuration_CRRAM1002E"));
		} else {
			LicenseManager.Feature edition = (LicenseManager.Feature) ConfigurationManager.getInstance().getEnumProperty("com.ibm.ram.license.type", LicenseManager.Feature.class);
			String currentlicServInfo = ConfigurationManager.getInstance().getProperty("com.ibm.ram.license.info");
			String currentlicType = edition == null ? null : edition.toString();
			// Admin-only is stored as enterprise with no license info, so this combination is how
			// the current admin-only state is recognized.
			boolean isCurrentTypeAdminOnly = UtilitiesCommon.isEmptyString(currentlicServInfo) && UtilitiesCommon.objectsEqual(currentlicType, LicenseManager.Feature.enterprise.toString());
			
			// License work happens only when the type changed, when moving out of admin-only, or
			// when the license info changed. Otherwise, any errors already in the license list
			// still fail the save.
			if (!UtilitiesCommon.objectsEqual(getLicenseType(), currentlicType) || 
					(isCurrentTypeAdminOnly && !UtilitiesCommon.objectsEqual(getLicenseType(), LicenseManager.Feature.adminOnly.toString()))  ||
					!UtilitiesCommon.objectsEqual(licenseServerInfo, currentlicServInfo)) {
				LicenseManager lm = null; // throw away manager to test the info entered and the type selected are both valid
				try {
					// Choosing admin-only stores enterprise as the type and clears the stored
					// info. When info was stored, a stored key is kept as the restore-trial value
					// and the bean's license fields are cleared, so the page shows no key.
					if (UtilitiesCommon.objectsEqual(licenseType, LicenseManager.Feature.adminOnly.toString())) {	
						// Swap to temp admin only if it isn't already admin only
						if (!UtilitiesCommon.objectsEqual(edition, LicenseManager.Feature.enterprise)) {
							ConfigurationManager.getInstance().setProperty(getRAMUser(), "com.ibm.ram.license.type", LicenseManager.Feature.enterprise);
						}
						// Remove the license info
						if (!UtilitiesCommon.isEmptyString(currentlicServInfo)) {
							String license = null;
							ConfigurationManager.getInstance().setProperty(getRAMUser(), "com.ibm.ram.license.info", license);
							// The stored info is converted to its internal key form so a license
							// key can be told apart from a server address.
							String licenseServerOrKey = LicenseKey.formInternalKey(currentlicServInfo, getRepositoryId(), getBuildVersion());
							if (LicenseKey.isLicenseKey(licenseServerOrKey)) {
								// the last info was a license key: keep it so the trial can be restored
								ConfigurationManager.getInstance().setProperty(getRAMUser(), "com.ibm.ram.restore.trial", licenseServerOrKey);
							}
							licenseServerInfo = null;
							licenseKey = null;
							restoreTrial = null;
						}
						
					} else {
						// For other types with no info entered, the save is accepted only when the
						// stored info is a key. An empty or server-only stored value raises
						// CRRAM1001E.
						if (UtilitiesCommon.isEmptyString(licenseServerInfo)) {
							// if no licserverInfo provided no current to revert to, or current isn't a valid key, raise license error
							if (UtilitiesCommon.isEmptyString(currentlicServInfo)) {
								throw new RAMConfigurationException(WebMessages.getString("admin_repository_configuration_CRRAM1001E_ui"));
							} else {
								String licenseServerOrKey = LicenseKey.formInternalKey(currentlicServInfo, getRepositoryId(), getBuildVersion());
								if (!LicenseKey.isLicenseKey(licenseServerOrKey)) {
									throw new RAMConfigurationException(WebMessages.getString("admin_repository_configuration_CRRAM1001E_ui"));
								}
							}
						}
					}
					
					// If license server info is provided, test and save it
					if (!UtilitiesCommon.isEmptyString(licenseServerInfo)) {
						// Entered info that is not a key is tested by a throwaway license manager
						// created for it. A key instead forces the type to enterprise and is kept
						// for the key description shown on the page.
						String licenseServerOrKey = LicenseKey.formInternalKey(licenseServerInfo, getRepositoryId(), getBuildVersion());
						if (!LicenseKey.isLicenseKey(licenseServerOrKey)) {
							lm = LicenseManager.createTestManager(licenseServerOrKey);
							licenseKey = null;
						} else {
							setLicenseType(LicenseManager.Feature.enterprise.toString());
							licenseKey = licenseServerOrKey;
						}
						// Only save the key if it differs from the stored license info
						if(!UtilitiesCommon.objectsEqual(licenseServerInfo, ConfigurationManager.getInstance().getProperty("com.ibm.ram.license.info"))) {
							// The internal key form is what gets stored, and only when the raw
							// entry differs from the stored info.
							ConfigurationManager.getInstance().setProperty(getRAMUser(), "com.ibm.ram.license.info", licenseServerOrKey);						
						}
					} 
					
					// If license server info is set and the type changed, save the selected license type
					if (!UtilitiesCommon.isEmptyString(licenseServerInfo) && !UtilitiesCommon.objectsEqual(getLicenseType(), currentlicType)) {
						// The type is saved through getLicenseTypeEnum, which stores enterprise
						// for the adminOnly choice.
						ConfigurationManager.getInstance().setProperty(getRAMUser(), "com.ibm.ram.license.type", getLicenseTypeEnum());
					}
					
					// Unset key since we have successfully reverted back to the old key

					if (isRestoreTrialChecked()) {
						// After a successful restore, the restore fields are cleared so the option
						// disappears until getRestoreTrial loads it again.
						licenseServerInfo = null;
						restoreTrialChecked = false;
						restoreTrialKey = null;
						restoreTrial = null;
					}

				} catch (RAMConfigurationException e) {
					// Each failure type adds its own error to the license list. Key and manager
					// failures show their localized message with the message id stripped.
					FacesMessage msg = new FacesMessage();
					msg.setSummary(WebMessages.getString("admin_repository_configuration_CRRAM1001E_ui"));
					msg.setSeverity(FacesMessage.SEVERITY_ERROR);
					getLicenseErrorMessages().add(msg);
					successful = false;			
					logger.error(WebMessages.getString("admin_repository_configuration_CRRAM1001E"));						
				} catch (LicenseKey.FeatureNotFoundException e) {
					FacesMessage msg = new FacesMessage();
					msg.setSummary(Utilities.stripMsgId(e.getLocalizedMessage()));
					msg.setSeverity(FacesMessage.SEVERITY_ERROR);
					getLicenseErrorMessages().add(msg);
					successful = false;
					logger.error(e.getLocalizedMessage());
				} catch (LicenseKey.FeatureExpiredException e) {
					FacesMessage msg = new FacesMessage();
					msg.setSummary(Utilities.stripMsgId(e.getLocalizedMessage()));
					msg.setSeverity(FacesMessage.SEVERITY_ERROR);
					getLicenseErrorMessages().add(msg);
					successful = false;
					logger.error(e.getLocalizedMessage());
				} catch (LicenseManager.LicenseManagerException e) {
					FacesMessage msg = new FacesMessage();
					// A manager failure shows its cause's message when it has a cause.
					String message = e.getCause() != null ? e.getCause().getLocalizedMessage() : e.getLocalizedMessage();
					msg.setSummary(Utilities.stripMsgId(message));
					msg.setSeverity(FacesMessage.SEVERITY_ERROR);
					getLicenseErrorMessages().add(msg);
					successful = false;
					logger.error(message, e);
				}finally {
					// The test manager is released whether the license work succeeded or failed.
					if (lm != null) LicenseManager.releaseTestManager(lm);
				}
			} else if (!getLicenseErrorMessages().isEmpty()){ 
				successful = false;
			}
		}

				
		// --- save the server path configuration
		try {
			// Saves what getCurrentServerPath returns, with its trailing slash already removed.
			ConfigurationManager.getInstance().setProperty(getRAMUser(), "ram.serverPath", getCurrentServerPath());
		} catch (RAMConfigurationException e) {
			FacesMessage msg = new FacesMessage();
			msg.setSummary(WebMessages.getString("admin_repository_configuration_CRRAM1003E_ui"));
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			globalMessages.add(msg);
			successful = false;
			logger.error(WebMessages.getString("admin_repository_configuration_CRRAM1003E"), e);
		}
		
		try {
			ConfigurationManager.getInstance().setProperty(getRAMUser(), 
					"com.ibm.ram.local.folder", getRamLocalFolder());
		} catch (RAMConfigurationException e) {
			FacesMessage msg = new FacesMessage();
			msg.setSummary(WebMessages.getString("admin_repository_configuration_CRRAM1004E_ui"));
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			globalMessages.add(msg);
			successful = false;
			logger.error(WebMessages.getString("admin_repository_configuration_CRRAM1004E"), e);
		}
		
		
		
		try {
			ConfigurationManager.getInstance().setProperty(getRAMUser(), 
					"com.ibm.ram.index.folder", getIndexFolder());
			
		} catch (RAMConfigurationException e) {
			FacesMessage msg = new FacesMessage();
			msg.setSummary(WebMessages.getString("admin_repository_configuration_CRRAM1005E_ui"));
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			globalMessages.add(msg);
			successful = false;
			logger.error(WebMessages.getString("admin_repository_configuration_CRRAM1005E"), e);
		}
		
		// Switching to CLEARCASE from a different stored persist type is refused, and neither the
		// folder nor the type is written.
		if ("CLEARCASE".equals(selectedPersistType) && !"CLEARCASE".equals(ConfigurationManager.getInstance().getProperty("com.ibm.ram.persist.type"))) { //$NON-NLS-1$
			// you can't change to ClearCase persist type when you're already using another persist type
			FacesMessage msg = new FacesMessage();
			msg.setSummary(WebMessages.getString("admin_repository_configuration_CRRAM1037E_ui"));   //$NON-NLS-1$
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			globalMessages.add(msg);
			successful = false;
			logger.error(WebMessages.getString("admin_repository_configuration_CRRAM1037E")); //$NON-NLS-1$
		} else {
			// Captured before the folder is written, so it can be put back if writing the persist
			// type fails.
			String oldPersistFolder = ConfigurationManager.getInstance().getProperty("com.ibm.ram.persist.folder");
			try {
				ConfigurationManager.getInstance().setProperty(getRAMUser(), 
						"com.ibm.ram.persist.folder", getRamPersistFolder());
				
			} catch (RAMConfigurationException e) {
				FacesMessage msg = new FacesMessage();
				msg.setSummary(WebMessages.getString("admin_repository_configuration_CRRAM1006E_ui"));
				msg.setSeverity(FacesMessage.SEVERITY_ERROR);
				globalMessages.add(msg);
				successful = false;
				logger.error(WebMessages.getString("admin_repository_configuration_CRRAM1006E"), e);
			}
			
			try {
				ConfigurationManager.getInstance().setProperty(getRAMUser(), 
						"com.ibm.ram.persist.type", getSelectedPersistType());
			} catch (RAMConfigurationException e) {				
				FacesMessage msg = new FacesMessage();
				msg.setSummary(e.getMessage());
				msg.setSeverity(FacesMessage.SEVERITY_ERROR);
				globalMessages.add(msg);
				successful = false;
				logger.error(WebMessages.getString("admin_repository_configuration_CRRAM1007E"), e);
				
				// If putting the old folder back also fails, the error message names that folder.
				try {
					// reset the old persist folder since the persist type failed
					ConfigurationManager.getInstance().setProperty(getRAMUser(), 
							"com.ibm.ram.persist.folder", oldPersistFolder);
				} catch (RAMConfigurationException e1) {
					msg = new FacesMessage();
					msg.setSummary(WebMessages.getString("admin_repository_configuration_CRRAM1008E_ui") + oldPersistFolder); //$NON-NLS-1$
					msg.setSeverity(FacesMessage.SEVERITY_ERROR);
					globalMessages.add(msg);
					successful = false;
					logger.error(WebMessages.getString("admin_repository_configuration_CRRAM1008E"), e);
				}
			}
		}

		// --- save the web services configuration
		try {
			// The web services path is URI-encoded before it is stored.
			ConfigurationManager.getInstance().setProperty(getRAMUser(), 
					"com.ibm.ram.ws.path", EncodingUtilities.encodeURI(getWebServicesPath()));
		} catch (RAMConfigurationException e) {
			FacesMessage msg = new FacesMessage();
			msg.setSummary(WebMessages.getString("admin_repository_configuration_CRRAM1009E_ui"));
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			globalMessages.add(msg);
			successful = false;
			logger.error(WebMessages.getString("admin_repository_configuration_CRRAM1009E"), e);
		}
				
		// --- save the help configuration
		try {
			ConfigurationManager.getInstance().setProperty(getRAMUser(), 
					"docPath", getDocPath());
			
			//put this new value in the application map along with the default cshPath prefix
			FacesContext.getCurrentInstance().getExternalContext().getApplicationMap().put("docPath",getDocPath()); //$NON-NLS-1$
			FacesContext.getCurrentInstance().getExternalContext().getApplicationMap().put("cshPath", getDocPath() + "/context?id=com.ibm.ram.web.cshelp."); //$NON-NLS-1$ //$NON-NLS-2$
			
			// An empty help path is still saved; it produces a warning, not a failed save.
			if (UtilitiesCommon.isEmptyStringTrimmed(getDocPath())) {
				FacesMessage msg = new FacesMessage();
				msg.setSummary(WebMessages.getString("admin_repository_configuration_CRRAM1039W"));
				msg.setSeverity(FacesMessage.SEVERITY_WARN);
				facesContext.addMessage(null, msg);
			}
		} catch (RAMConfigurationException e) {
			FacesMessage msg = new FacesMessage();
			msg.setSummary(WebMessages.getString("admin_repository_configuration_CRRAM1010E_ui"));
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			// Attached to the help text box's client id so the error appears beside that field.
			facesContext.addMessage("configurationForm:helpTextBox", msg);
			successful = false;
			logger.error(WebMessages.getString("admin_repository_configuration_CRRAM1010E"), e);
		}
		
		// --- save the abd configuration
		try {
			// The ABD path follows the same rule as the help path: an empty value is saved and
			// only produces a warning.
			ConfigurationManager.getInstance().setProperty(getRAMUser(),
					"abdPath", getAbdPath());
			
			if (UtilitiesCommon.isEmptyStringTrimmed(getAbdPath())) {
				FacesMessage msg = new FacesMessage();
				msg.setSummary(WebMessages.getString("admin_repository_configuration_CRRAM1040W"));
				msg.setSeverity(FacesMessage.SEVERITY_WARN);
				facesContext.addMessage(null, msg);
			}
		} catch (RAMConfigurationException e) {
			FacesMessage msg = new FacesMessage();
			msg.setSummary(WebMessages.getString("admin_repository_configuration_CRRAM1011E_ui"));
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			globalMessages.add(msg);
			successful = false;
			logger.error(WebMessages.getString("admin_repository_configuration_CRRAM1011E"), e);
		}

		
		// --- save the mail settings
		try {
			ConfigurationManager.getInstance().setProperty(
					getRAMUser(), "com.ibm.ram.mail.server.smtp", getMailServer());

		} catch (RAMConfigurationException e) {
			FacesMessage msg = new FacesMessage();
			msg.setSummary(WebMessages.getString("admin_repository_configuration_CRRAM1012E_ui"));
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			globalMessages.add(msg);
			successful = false;
			logger.error(WebMessages.getString("admin_repository_configuration_CRRAM1012E"), e);
		}
		
		// --- save the RTC configuration

		

		try {
			ConfigurationManager.getInstance().setProperty(getRAMUser(), 
					"com.ibm.ram.rtc.path", getRTCPath());
		} catch (RAMConfigurationException e) {
			FacesMessage msg = new FacesMessage();
			msg.setSummary(WebMessages.getString("admin_repository_configuration_CRRAM1013E_ui"));
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			// RTC errors are attached to the matching field ids where the page has a field for
			// them.
			facesContext.addMessage("configurationForm:rtcTextBox", msg);
			successful = false;
			logger.error(WebMessages.getString("admin_repository_configuration_CRRAM1013E"), e);
		}
		
		try {
			ConfigurationManager.getInstance().setProperty(getRAMUser(), 
					"com.ibm.ram.rtc.user", getRTCUser());
		} catch (RAMConfigurationException e) {
			FacesMessage msg = new FacesMessage();
			msg.setSummary(WebMessages.getString("admin_repository_configuration_CRRAM1014E_ui"));
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			facesContext.addMessage("configurationForm:rtcUsernameInput", msg);
			successful = false;
			logger.error(WebMessages.getString("admin_repository_configuration_CRRAM1014E"), e);
		}
		
		try {
			// Compare the password entered in this form (inputRTCPassword)
			// with the password already saved (currentPassword)
			String inputRTCPassword = getRTCPassword().getPassword();
			String currentPassword = ConfigurationManager.getInstance().getProperty("com.ibm.ram.rtc.password");
				
			// Three cases. Nothing stored and nothing entered is an error. A non-empty entry that
			// differs from the stored password is written. In every other case the stored password
			// is kept, so a stored password with an empty field stays unchanged.
			if (UtilitiesCommon.isEmptyString(currentPassword) && UtilitiesCommon.isEmptyString(inputRTCPassword)) {
				// there is no old password, and the user did not enter a
				// password so it must be entered
				FacesMessage msg = new FacesMessage();
				msg.setSummary(WebMessages.getString("admin_repository_configuration_CRRAM1015E_ui"));
				msg.setSeverity(FacesMessage.SEVERITY_ERROR);
				globalMessages.add(msg);
				successful = false;
			} else if (!UtilitiesCommon.isEmptyString(inputRTCPassword) && !UtilitiesCommon.objectsEqual(currentPassword, inputRTCPassword)) {
				// the user entered a password, and it is different from the
				// old password, so we should update it
				ConfigurationManager.getInstance().setProperty(getRAMUser(), 
						"com.ibm.ram.rtc.password", inputRTCPassword);
			}
			// else: the user is leaving the same password that was there 
			// before, so we should not update it.
		} catch (RAMConfigurationException e) {
			FacesMessage msg = new FacesMessage();
			msg.setSummary(WebMessages.getString("admin_repository_configuration_CRRAM1016E_ui"));
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			facesContext.addMessage("configurationForm:rtcPasswordInput", msg);
			successful = false;
			logger.error(WebMessages.getString("admin_repository_configuration_CRRAM1016E"), e);
		}
		
		
		try {
			ConfigurationManager.getInstance().setProperty(getRAMUser(), 
					"com.ibm.ram.rtc.timeout", getRTCTimeout());
		} catch (RAMConfigurationException e) {
			FacesMessage msg = new FacesMessage();
			msg.setSummary(WebMessages.getString("admin_repository_configuration_CRRAM1029E_ui"));
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			globalMessages.add(msg);
			successful = false;
			logger.error(WebMessages.getString("admin_repository_configuration_CRRAM1029E"), e);
		}
		
		// Clears the cached check so it runs against the RTC values just written; its result is
		// folded into successful.
		rtcConnectionSuccessful = null;
		rtcConnectionMessage = null;
		successful &= isRTCConnectionSuccesful();
		
	
		// --- return and administrator mail settings
		
		try {
			ConfigurationManager.getInstance().setProperty(getRAMUser(), 
					"com.ibm.ram.mail.return.email", getEmailReturnAddress());
		} catch (RAMConfigurationException e) {
			FacesMessage msg = new FacesMessage();
			msg.setSummary(WebMessages.getString("admin_repository_configuration_CRRAM1025E_ui"));
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			globalMessages.add(msg);
			successful = false;
			logger.error(WebMessages.getString("admin_repository_configuration_CRRAM1025E"), e);
		}
		
		try {
			ConfigurationManager.getInstance().setProperty(getRAMUser(), 
					"com.ibm.ram.mail.return.name", getEmailReturnName());
		} catch (RAMConfigurationException e) {
			FacesMessage msg = new FacesMessage();
			msg.setSummary(WebMessages.getString("admin_repository_configuration_CRRAM1026E_ui"));
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			globalMessages.add(msg);
			successful = false;
			logger.error(WebMessages.getString("admin_repository_configuration_CRRAM1026E"), e);
		}

		try {
			ConfigurationManager.getInstance().setProperty(getRAMUser(), 
					"com.ibm.ram.mail.admin.email", getAdministratorEmailAddress());
		} catch (RAMConfigurationException e) {
			FacesMessage msg = new FacesMessage();
			msg.setSummary(WebMessages.getString("admin_repository_configuration_CRRAM1027E_ui"));
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			globalMessages.add(msg);
			successful = false;
			logger.error(WebMessages.getString("admin_repository_configuration_CRRAM1027E"), e);
		}

		// --- save the custom user information configuration
		try {
			// The custom user class, admin id and on-flag are written together, and the manager is
			// then told that the registry changed.
			ConfigurationManager.getInstance().setProperty(getRAMUser(), 
					"com.ibm.ram.custom.user.info.class", getRamCustomUserInfoClass());
			ConfigurationManager.getInstance().setProperty(getRAMUser(), 
					"com.ibm.ram.custom.admin.id", getRamCustomAdminUserID());
			ConfigurationManager.getInstance().setProperty(getRAMUser(), 
					"com.ibm.ram.custom.user.on", isRamCustomUserSet());
			CustomUserInformationManager.customUserRegistryInfoChanged();
			
		} catch (RAMConfigurationException e) {
			FacesMessage msg = new FacesMessage();
			msg.setSummary(WebMessages.getString("admin_repository_configuration_CRRAM1028E_ui"));
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			globalMessages.add(msg);
			// The registry's own stored error, if there is one, is added after the generic
			// message.
			StoredMessage regError = CustomUserInformationManager.getConfigErrorMessage();
			if(regError!=null)processStoredMessages(regError, globalMessages);
			successful = false;
			logger.error(WebMessages.getString("admin_repository_configuration_CRRAM1028E"), e);
			
			// There was an error setting the Custom User Class. We do not want to 
			// have a bad class, so notify the user and then set it to false
			try {
				// On failure the feature is switched off both in storage and in this bean, so a
				// class that failed is not left active.
				ConfigurationManager.getInstance().setProperty(getRAMUser(), 
						"com.ibm.ram.custom.user.on", false);
				setRamCustomUserSet(false);
			} catch (RAMConfigurationException e1) {
				logger.error(e1);
			}
		} catch (UserSynchronizeWarningException e) {
			FacesMessage msg = new FacesMessage();
			msg.setSummary(e.getMessage());
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			globalMessages.add(msg);
			successful = false;
			
			// There was an error setting the Custom User Class. We do not want to 
			// have a bad class, so notify the user and then set it to false
			try {
				ConfigurationManager.getInstance().setProperty(getRAMUser(), 
						"com.ibm.ram.custom.user.on", false);
				setRamCustomUserSet(false);
			} catch (RAMConfigurationException e1) {
				logger.error(e1);
			}
		}		
		
		// --- save the expertise location configuration
		boolean isLCPathEmpty = false;
		if (UtilitiesCommon.isEmptyString(getLCPath())) {
			isLCPathEmpty = true;
		}
		
		// With no LC path, the user and password are blanked and all three values are saved
		// without a connection test.
		if (isLCPathEmpty) {
			// set the user and password to empty string if the path is not set
			setLCUser("");
			getLCPassword().setValue("");
			
			try {
		 		ConfigurationManager.getInstance().setProperty(getRAMUser(), 
						"com.ibm.ram.lc.path", getLCPath());
		 	} catch (RAMConfigurationException e) {
		 		 FacesMessage msg = new FacesMessage();
				 msg.setSummary(WebMessages.getString("admin_repository_configuration_CRRAM1030E_ui")); 
				 msg.setSeverity(FacesMessage.SEVERITY_ERROR);
				 msg.setDetail(e.getLocalizedMessage());
				 facesContext.addMessage("configurationForm:lcTextBox", msg);
				 successful = false;
				 logger.error(WebMessages.getString("admin_repository_configuration_CRRAM1030E"), e);
		 	}
		 	
		 	try {
				ConfigurationManager.getInstance().setProperty(getRAMUser(), 
						"com.ibm.ram.lc.user", getLCUser());
			} catch (RAMConfigurationException e) {
				 FacesMessage msg = new FacesMessage();
				 msg.setSummary(WebMessages.getString("admin_repository_configuration_CRRAM1031E_ui"));
				 msg.setSeverity(FacesMessage.SEVERITY_ERROR);
				 globalMessages.add(msg);
				 successful = false;
				 logger.error(WebMessages.getString("admin_repository_configuration_CRRAM1031E"), e);
			}
		 	
		    try {
			 	ConfigurationManager.getInstance().setProperty(getRAMUser(), 
			 			"com.ibm.ram.lc.password", getLCPassword().getPassword());
			} catch (RAMConfigurationException e) {
				 FacesMessage msg = new FacesMessage();
				 msg.setSummary(WebMessages.getString("admin_repository_configuration_CRRAM1033E_ui"));
				 msg.setSeverity(FacesMessage.SEVERITY_ERROR);
				 globalMessages.add(msg);
				 successful = false;
				 logger.error(WebMessages.getString("admin_repository_configuration_CRRAM1033E"), e);
			}
		    
		} else {
			// Each flag compares the stored value with the form value. Nothing is tested or
			// written unless at least one of them differs.
			boolean isLCPathChanged = !UtilitiesCommon.objectsEqual(ConfigurationManager.getInstance().getProperty("com.ibm.ram.lc.path"), getLCPath());
			boolean isLCUserChanged = !UtilitiesCommon.objectsEqual(ConfigurationManager.getInstance().getProperty("com.ibm.ram.lc.user"), getLCUser()); 
			boolean isLCPasswordChanged = !UtilitiesCommon.objectsEqual(ConfigurationManager.getInstance().getProperty("com.ibm.ram.lc.password"), getLCPassword().getPassword());
			
			// check if any of the expertise location data has changed
			if (isLCPathChanged || isLCUserChanged || isLCPasswordChanged) {
				// only try to connect if any of the path, user, and password changed
				boolean isLCConfigurationModified = false;
				// take new password or existing password for checking the connection to the expertise location
				String password = isLCPasswordChanged ? getLCPassword().getPassword() : ConfigurationManager.getInstance().getProperty("com.ibm.ram.lc.password");
				
				// check if the expertise location path, user name and password are valid
				try {
					// The connection test runs before any write, using the new password if it
					// changed and the stored one otherwise. If the test throws, nothing is written
					// and CRRAM1030E is reported with the exception's detail.
					ExternalProfilesManager.getInstance().testExternalProfileURL(getLCPath(), getLCUser(), password); // will throw exception if invalid path or credentials
					// configuration parameters are valid. Now save the expertise location config parameters.
					
					if(isLCPathChanged) {
						try {
					 		ConfigurationManager.getInstance().setProperty(getRAMUser(), 
									"com.ibm.ram.lc.path", getLCPath());
					 		// isLCConfigurationModified records whether any LC property was
					 		// written, so the user factory is only notified of real changes.
					 		isLCConfigurationModified = true;
					 		
					 	} catch (RAMConfigurationException e) {
					 		 FacesMessage msg = new FacesMessage();
							 msg.setSummary(WebMessages.getString("admin_repository_configuration_CRRAM1030E_ui")); 
							 msg.setSeverity(FacesMessage.SEVERITY_ERROR);
							 msg.setDetail(e.getLocalizedMessage());
							 globalMessages.add(msg);
							 successful = false;
							 logger.error(WebMessages.getString("admin_repository_configuration_CRRAM1030E"), e);
					 	}
					}
					
					if(isLCUserChanged) {
						try {
							ConfigurationManager.getInstance().setProperty(getRAMUser(), 
									"com.ibm.ram.lc.user", getLCUser());
							isLCConfigurationModified = true;
						} catch (RAMConfigurationException e) {
							 FacesMessage msg = new FacesMessage();
							 msg.setSummary(WebMessages.getString("admin_repository_configuration_CRRAM1031E_ui"));
							 msg.setSeverity(FacesMessage.SEVERITY_ERROR);
							 globalMessages.add(msg);
							 successful = false;
							 logger.error(WebMessages.getString("admin_repository_configuration_CRRAM1031E"), e);
						}
					}
				 	
					if(isLCPasswordChanged) {
					    try {
							// Compare the password entered in this form (inputLCPassword)
							// with the password already saved (currentPassword)
							String inputLCPassword = getLCPassword().getPassword();
							String currentPassword = ConfigurationManager.getInstance().getProperty("com.ibm.ram.lc.password");
								
							if (UtilitiesCommon.isEmptyString(currentPassword) && UtilitiesCommon.isEmptyString(inputLCPassword)) {
								// there is no old password, and the user did not enter a
								// password so it must be entered
								 FacesMessage msg = new FacesMessage();
								 msg.setSummary(WebMessages.getString("admin_repository_configuration_CRRAM1032E_ui"));
								 msg.setSeverity(FacesMessage.SEVERITY_ERROR);
								 globalMessages.add(msg);
								 successful = false;
							} else if (!UtilitiesCommon.isEmptyString(inputLCPassword) && !UtilitiesCommon.objectsEqual(currentPassword, inputLCPassword)) {
								// the user entered a password, and it is different from the
								// old password, so we should update it
								ConfigurationManager.getInstance().setProperty(getRAMUser(), 
										"com.ibm.ram.lc.password", inputLCPassword);
								isLCConfigurationModified = true;
							}
							// else: the user is leaving the same password that was there 
							// before, so we should not update it.
						} catch (RAMConfigurationException e) {
							 FacesMessage msg = new FacesMessage();
							 msg.setSummary(WebMessages.getString("admin_repository_configuration_CRRAM1033E_ui"));
							 msg.setSeverity(FacesMessage.SEVERITY_ERROR);
							 globalMessages.add(msg);
							 successful = false;
							 logger.error(WebMessages.getString("admin_repository_configuration_CRRAM1033E"), e);
						}
					}
					
					// notify the LC user factory that the client parameters changed
					if (isLCConfigurationModified) {
						LCUserFactory.getInstance().lcClientParamsModified();
					}
				} catch (RAMConfigurationException e) {
					FacesMessage msg = new FacesMessage();
					msg.setSummary(WebMessages.getString("admin_repository_configuration_CRRAM1030E_ui"));
					msg.setSeverity(FacesMessage.SEVERITY_ERROR);
					msg.setDetail(e.getLocalizedMessage());
					globalMessages.add(msg);
					successful = false;
					logger.error(WebMessages.getString("admin_repository_configuration_CRRAM1030E"), e);
				}
			}
		}
		
		

		// --- Scheduling for the metric index builder
		try {
			// Builds the schedule string. Choice "0" gives unit plus count, so "m" and 30 give
			// "m30". A day of "d" gives "d" plus the time, e.g. "d2:15". Any other day gives "w",
			// the day code, ":" and the time, e.g. "wmon:14:30". The four job schedules below
			// follow the same rules.
			String prop = null;
			if ("0".equals(getMetricIntervalChoice())) {
				prop = getMetricIndexMenu() + getMetricIndexInterval();
			}
			else if ("d".equals(getMetricIntDay())) {
				prop = "d" + getMetricIntTime();
				}
			else {prop = "w" + getMetricIntDay() + ":" + getMetricIntTime();
			}
			
			// Malformed minute and hour strings are rejected before anything is written.
			validateProperty(prop);
			ConfigurationManager.getInstance().setProperty(getRAMUser(), "com.ibm.ram.quartz.metricindexbuilder.time", prop);
		}
		catch (RAMConfigurationException e) {
			FacesMessage msg = new FacesMessage();
			msg.setSummary(WebMessages.getString("admin_repository_configuration_bean_58"));
			// The second setSummary replaces the first, so the page shows the exception's message.
			msg.setSummary(e.getMessage());
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			globalMessages.add(msg);
			successful = false;
			logger.error(WebMessages.getString("admin_repository_configuration_bean_59"), e);
		}

		
		// --- Scheduling for the asset subscription scenario
		try {
			String prop = null;
			if ("0".equals(getSubscriptionIntervalChoice())) {
				prop = getSubscriptionMenu() + getSubscriptionInterval();
			}
			else if ("d".equals(getSubscriptionIntDay())) {
				prop = "d" + getSubscriptionIntTime();
				}
			else {prop = "w" + getSubscriptionIntDay() + ":" + getSubscriptionIntTime();
			}
			
			validateProperty(prop);
			ConfigurationManager.getInstance().setProperty(getRAMUser(), "com.ibm.ram.quartz.subscription.time", prop);
		}
		catch (RAMConfigurationException e) {
			FacesMessage msg = new FacesMessage();
			msg.setSummary(WebMessages.getString("admin_repository_configuration_bean_60"));
			msg.setSummary(e.getMessage());
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			globalMessages.add(msg);
			successful = false;
			logger.error(WebMessages.getString("admin_repository_configuration_bean_61"), e);
		}

		
		// --- Scheduling for the user info scenario
		try {
			String prop = null;
			if ("0".equals(getUserInfoIntervalChoice())) {
				prop = getUserInfoMenu() + getUserInfoInterval();
			}
			else if ("d".equals(getUserInfoIntDay())) {
				prop = "d" + getUserInfoIntTime();
				}
			else {prop = "w" + getUserInfoIntDay() + ":" + getUserInfoIntTime();
			}
			
			validateProperty(prop);
			// When setProperty returns true, the queued jobs under this key are deleted through
			// JobQueueManager. The artifact cache schedule below does the same; the other three
			// schedules do not.
			if(ConfigurationManager.getInstance().setProperty(getRAMUser(), "com.ibm.ram.quartz.userinfo.time", prop)) {
				JobQueueManager.getManager().deleteJobs("com.ibm.ram.quartz.userinfo.time");
			}
		}
		catch (RAMConfigurationException e) {
			FacesMessage msg = new FacesMessage();
			msg.setSummary(WebMessages.getString("admin_repository_configuration_bean_62"));
			msg.setSummary(e.getMessage());
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			globalMessages.add(msg);
			successful = false;
			logger.error(WebMessages.getString("admin_repository_configuration_bean_63"), e);
		}

		// --- Scheduling for the review notification info scenario
		try {
			String prop = null;
			if ("0".equals(getReviewNotificationIntervalChoice())) {
				prop = getReviewNotificationMenu() + getReviewNotificationInterval();
			}
			else if ("d".equals(getReviewNotificationIntDay())) {
				prop = "d" + getReviewNotificationIntTime();
				}
			else {prop = "w" + getReviewNotificationIntDay() + ":" + getReviewNotificationIntTime();
			}
			
			validateProperty(prop);
			ConfigurationManager.getInstance().setProperty(getRAMUser(), "com.ibm.ram.quartz.reviewnotification.time", prop);
		}
		catch (RAMConfigurationException e) {
			FacesMessage msg = new FacesMessage();
			msg.setSummary(WebMessages.getString("admin_repository_configuration_bean_64"));
			msg.setSummary(e.getMessage());
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			globalMessages.add(msg);
			successful = false;
			logger.error(WebMessages.getString("admin_repository_configuration_bean_65"), e);
		}
		
		// --- Scheduling for the artifact cache refresh
		try {
			String prop = null;
			if ("0".equals(getArtifactCacheRefreshIntervalChoice())) {
				prop = getArtifactCacheRefreshMenu() + getArtifactCacheRefreshInterval();
			}
			else if ("d".equals(getArtifactCacheRefreshIntDay())) {
				prop = "d" + getArtifactCacheRefreshIntTime();
				}
			else {prop = "w" + getArtifactCacheRefreshIntDay() + ":" + getArtifactCacheRefreshIntTime();
			}
			
			validateProperty(prop);
			if(ConfigurationManager.getInstance().setProperty(getRAMUser(), "com.ibm.ram.quartz.artifactcacherefresh.time", prop)) {
				JobQueueManager.getManager().deleteJobs("com.ibm.ram.quartz.artifactcacherefresh.time");
			}
		}
		catch (RAMConfigurationException e) {
			FacesMessage msg = new FacesMessage();
			msg.setSummary(WebMessages.getString("admin_repository_configuration_bean_148"));
			msg.setSummary(e.getMessage());
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			globalMessages.add(msg);
			successful = false;
			logger.error(WebMessages.getString("admin_repository_configuration_bean_149"), e);
		}
		
		// The session limit and the maven timeout share one try block, so a failure writing the
		// first skips the second.
		try {
			ConfigurationManager.getInstance().setProperty(getRAMUser(), 
					"com.ibm.ram.sessions.user.max", getMaximumNumberOfSessionsPerUser());
			ConfigurationManager.getInstance().setProperty(getRAMUser(), 
					"com.ibm.ram.repository.web.ws.maven.session.timeout", getMavenSessionTimeout());
		} catch (RAMConfigurationException e) {
			FacesMessage msg = new FacesMessage();
			msg.setSummary(WebMessages.getString("admin_repository_configuration_bean_154"));
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			globalMessages.add(msg);
			successful = false;
			logger.error(WebMessages.getString("admin_repository_configuration_bean_155"), e);			
		}
		
		try {
			ConfigurationManager.getInstance().setProperty(getRAMUser(), 
					"com.ibm.featuredContent.auto", getEnableAutoFeaturedContent());
		} catch (RAMConfigurationException e) {
			FacesMessage msg = new FacesMessage();
			msg.setSummary(WebMessages.getString("admin_repository_configuration_bean_172"));
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			globalMessages.add(msg);
			successful = false;
			logger.error(WebMessages.getString("admin_repository_configuration_bean_172"), e);			
		}
		
		try {
			// Turning popularity on stores the default scoring only when storage currently holds
			// NONE, so any other stored scoring is kept. Turning it off stores NONE.
			if(getEnablePopularityIndexing()) {				
				
				if (ScoringUtilities.ScoringEnum.NONE.equals(ConfigurationManager.getInstance().getEnumProperty("com.ibm.ram.index.score.value.popularity", ScoringUtilities.ScoringEnum.class))) {
					ConfigurationManager.getInstance().setProperty(getRAMUser(), 
						"com.ibm.ram.index.score.value.popularity", ConfigurationManager.INDEX_SCORE_VALUE_POPULARITY_DEFAULT);
				}
			}else {
				ConfigurationManager.getInstance().setProperty(getRAMUser(), 
						"com.ibm.ram.index.score.value.popularity", ScoringUtilities.ScoringEnum.NONE);
			}
		}catch (RAMConfigurationException e) {
			FacesMessage msg = new FacesMessage();
			msg.setSummary(WebMessages.getString("admin_repository_configuration_bean_173"));
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			globalMessages.add(msg);
			successful = false;
			logger.error(WebMessages.getString("admin_repository_configuration_bean_173"), e);			
		}
		
		try {
			ConfigurationManager.getInstance().setProperty(getRAMUser(), 
					"com.ibm.ram.remote.process.init.port", getRemoteProcessInitPort());
		} catch (RAMConfigurationException e) {
			FacesMessage msg = new FacesMessage();
			msg.setSummary(WebMessages.getString("admin_repository_configuration_CRRAM1023E_ui"));
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			globalMessages.add(msg);
			successful = false;
			logger.error(WebMessages.getString("admin_repository_configuration_CRRAM1023E"), e);
		}
		
		try {
			ConfigurationManager.getInstance().setProperty(getRAMUser(), 
					"com.ibm.ram.job.server.heap.size", getJobServerHeapSize());
		} catch (RAMConfigurationException e) {
			FacesMessage msg = new FacesMessage();
			msg.setSummary(WebMessages.getString("admin_repository_configuration_CRRAM1024E_ui"));
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			globalMessages.add(msg);
			successful = false;
			logger.error(WebMessages.getString("admin_repository_configuration_CRRAM1024E"), e);
		}
		
		// Can edit the database configuration if the database configuration is not read only
		if (!ConfigurationManager.getInstance().getConfiguration("com.ibm.ram.db.credentials").isReadOnly()) {
		
			// Database credentials are written only when the credentials configuration is not
			// read-only.
			try {
				ConfigurationManager.getInstance().setProperty(getRAMUser(), 
						"com.ibm.ram.db.user", getDbUser());
			} catch (RAMConfigurationException e) {
				FacesMessage msg = new FacesMessage();
				msg.setSummary(WebMessages.getString("admin_repository_configuration_CRRAM1020E_ui"));
				msg.setSeverity(FacesMessage.SEVERITY_ERROR);
				globalMessages.add(msg);
				successful = false;
				logger.error(WebMessages.getString("admin_repository_configuration_CRRAM1020E"), e);
			}

			try {
				// Compare the password entered in this form (inputDBPassword)
				// with the password already saved (currentPassword)
				String inputDBPassword = getDbPassword().getPassword();
				String currentPassword = ConfigurationManager.getInstance().getProperty("com.ibm.ram.db.password");
				// The same three cases as the RTC password, except that an entry of only spaces
				// counts as empty and is not written.
				if (UtilitiesCommon.isEmptyString(currentPassword) && UtilitiesCommon.isEmptyString(inputDBPassword)) {
					FacesMessage msg = new FacesMessage();
					msg.setSummary(WebMessages.getString("admin_repository_configuration_CRRAM1022E_ui"));
					msg.setSeverity(FacesMessage.SEVERITY_ERROR);
					globalMessages.add(msg);
					successful = false;
				} else if (!UtilitiesCommon.isEmptyStringTrimmed(inputDBPassword)&& !UtilitiesCommon.objectsEqual(currentPassword, inputDBPassword)) {
					ConfigurationManager.getInstance().setProperty(getRAMUser(),
							"com.ibm.ram.db.password", inputDBPassword);
				}
			} catch (Exception e) {
				// Any exception, not only a configuration error, is reported as CRRAM1021E.
				FacesMessage msg = new FacesMessage();
				msg.setSummary(WebMessages
						.getString("admin_repository_configuration_CRRAM1021E_ui"));
				msg.setSeverity(FacesMessage.SEVERITY_ERROR);
				globalMessages.add(msg);
				successful = false;
				logger.error(WebMessages.getString("admin_repository_configuration_CRRAM1021E"), e);
			}
		}
		
		
		// --- Composite Qualities configuration
		
		try {
			ConfigurationManager.getInstance().setProperty(getRAMUser(), 
					"com.ibm.ram.cq.jre.style", Integer.valueOf(getCQJREStyle()));
		} catch (RAMConfigurationException e) {
			FacesMessage msg = new FacesMessage();
			msg.setSummary(WebMessages.getString("admin_repository_configuration_bean_131"));
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			globalMessages.add(msg);
			successful = false;
			logger.error(WebMessages.getString("admin_repository_configuration_bean_131"), e);			
		}
		
		try {
			ConfigurationManager.getInstance().setProperty(getRAMUser(), 
					"com.ibm.ram.cq.jre.node.path.value", getCQJRELocation());
			// Cleared after saving so the next getter reads the stored location.
			setCQJRELocation(null);
		} catch (RAMConfigurationException e) {
			FacesMessage msg = new FacesMessage();
			msg.setSummary(WebMessages.getString("admin_repository_configuration_bean_132"));
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			globalMessages.add(msg);
			successful = false;
			logger.error(WebMessages.getString("admin_repository_configuration_bean_132"), e);			
		}
		
		try {
			ConfigurationManager.getInstance().setProperty(getRAMUser(), 
					"com.ibm.ram.cq.jre.jndi.variable.name", getCQJNDIVarName());
		} catch (RAMConfigurationException e) {
			FacesMessage msg = new FacesMessage();
			msg.setSummary(WebMessages.getString("admin_repository_configuration_bean_133"));
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			globalMessages.add(msg);
			successful = false;
			logger.error(WebMessages.getString("admin_repository_configuration_bean_133"), e);			
		}
		
		try {
			ConfigurationManager.getInstance().setProperty(getRAMUser(), "com.ibm.ram.repository.title", getRepositoryName());
		}catch(RAMConfigurationException e) {
			FacesMessage msg = new FacesMessage();
			msg.setSummary(WebMessages.getString("admin_repository_configuration_error_setting_repository_name"));
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			globalMessages.add(msg);
			successful = false;
			logger.error(WebMessages.getString("admin_repository_configuration_error_setting_repository_name"), e);
		}
		

		// --- Mobile Carriers List
		// addedPhoneCarriers holds "id,name,extension" entries separated by ':'
		 
		try {
			// The carrier list is cleared, rebuilt from addedPhoneCarriers and saved. A null or
			// empty string saves an empty list.
			if (getMobileCarrierConfiguration() != null) {
				// clear any current selections
				getMobileCarrierConfiguration().getMobileCarriers().clear();
				if (addedPhoneCarriers != null && addedPhoneCarriers.length() > 0) {
					// For example, "3,Alpha,x1:-1,Beta,x2:" yields the entries "3,Alpha,x1" and
					// "-1,Beta,x2". The trailing colon adds no empty entry, because split drops
					// trailing empty strings.
					String[] carrierInfo = addedPhoneCarriers.split(":");
					for (String carrier : carrierInfo) {
						String[] carrierValues = carrier.split(",");
						// A non-empty id other than "-1" marks an existing carrier, which is kept
						// by its id; an empty id or "-1" adds a new carrier. Names and extensions
						// are URL-decoded, which undoes encodeString.
						if(carrierValues[0] != null &&  carrierValues[0].length() != 0 && !(carrierValues[0].equals("-1"))) {
							// existing carrier
							getMobileCarrierConfiguration().addExistingMobileCarrier(Integer.parseInt(carrierValues[0]), RAMURLDecoder.decode(carrierValues[1]), RAMURLDecoder.decode(carrierValues[2]) );
						} else {
							// new carrier
							getMobileCarrierConfiguration().addNewCarrier(RAMURLDecoder.decode(carrierValues[1]), RAMURLDecoder.decode(carrierValues[2]) );
						}
					}
				}
					
			
				getMobileCarrierConfiguration().save(getRAMUser());
				
				// cleanup the intermediate list of phone carriers so that we'll force a refresh of all
				// of the components depending on this data
				addedPhoneCarriers = null;
				// All carrier caches are cleared after saving so the page rebuilds them from
				// storage.
				mobileCarriers = null;
				mobileCarrierConfig = null;
				newPhoneCarrierName = null;
				newPhoneCarrierEmailExtension = null;
				
			}
		}catch(RAMConfigurationException cEx) {
			FacesMessage msg = new FacesMessage();
			msg.setSummary(WebMessages.getString("admin_repository_configuration_CRRAM1035E_ui")); 
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			globalMessages.add(msg);
			logger.error(WebMessages.getString("admin_repository_configuration_CRRAM1035E"), cEx);
			successful = false;
		}catch(IRepositoryAccess.RepositoryException rEx){
			FacesMessage msg = new FacesMessage();
			msg.setSummary(WebMessages.getString("admin_repository_configuration_CRRAM1036E_ui")); 
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			globalMessages.add(msg);
			logger.error(WebMessages.getString("admin_repository_configuration_CRRAM1036E"), rEx);
			successful = false;
		}	
		
		// --- Show the information message on successful save and send it to the top
		// as a generic configuration success message for the page
		successful &= !anyCQErrors();
		// The status is reset after all writes and before the message evaluation, so the field
		// messages come from the configuration as just saved.
		resetConfigurationResult();
		// evaluateConfigurationMessages attaches messages to the storage, server, web services and
		// database fields itself, and returns whether any of those sections needs work.
		successful &= !evaluateConfigurationMessages();
		
		if(successful) {
			FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_INFO, WebMessages.getString("admin_repository_configuration_bean_75"), WebMessages.getString("admin_repository_configuration_bean_75")); 
			// Inserted first in the list so the success message appears above any warnings.
			globalMessages.add(0, msg);
		} 

		
		// process the global messages in the message queue
		for (FacesMessage facesMessage : globalMessages) {
			facesContext.addMessage(null, facesMessage);
		}
		
		// Marked as changed whether or not the save succeeded, since some sections may already
		// have been written.
		ConfigurationManager.getInstance().markConfigurationChanged();

		// Returning null keeps JSF on the current page.
		return null;
	}
    
    
    
    /**
     * Shared by every schedule's unit menu.
     */
    public SelectItem[] getTimeValues() {
        return timeValues;
    }
    
 
    /*
     * Get human readable string indicating when metrics indexes are built
     */
    public String getMetricsIntervalText() {        
        // These display texts read the stored schedule, not the values currently being edited.
        String prop = ConfigurationManager.getInstance().getProperty("com.ibm.ram.quartz.metricindexbuilder.time");        
        return getIntervalText(prop); 
    }
    
    
    /*
     * Get human readable string indicating when subscriptions are processed
     */    
    public String getSubscriptionIntervalText() {        
        String prop = ConfigurationManager.getInstance().getProperty("com.ibm.ram.quartz.subscription.time");        
        return getIntervalText(prop);       
    } 
    
    
    /*
     * Get human readable string indicating how often user info is refreshed
     */    
    public String getConfigTimerIntervalText() {        
        String prop = ConfigurationManager.getInstance().getProperty("com.ibm.ram.quartz.userinfo.time");        
        return getIntervalText(prop);
    } 
    
    
    /*
     * Get human readable string indicating when review notifications are processed
     */
    public String getReviewNotificationIntervalText() {        
        String prop = ConfigurationManager.getInstance().getProperty("com.ibm.ram.quartz.reviewnotification.time");        
        return getIntervalText(prop);        
    } 
    
    
    /*
     * Get human readable string indicating how often artifacts cache is refreshed
     */
    public String getArtifactCacheRefreshIntervalText() {        
        String prop = ConfigurationManager.getInstance().getProperty("com.ibm.ram.quartz.artifactcacherefresh.time");        
        return getIntervalText(prop);        
    } 
    
    
    
    /*
     * Get appropriate text to display to the user given the specifications 
     * in the time / interval property
     */     
    private String getIntervalText(String prop) {
        
        // get the interval and do the specified job every interval
        String interval = determineInterval(prop);
        // Drops the type letter. The remaining tokens are a count for m and h, the hour and
        // minutes for d, and a day code, hour and minutes for w.
        prop = prop.substring(1);
        String[] tokens = prop.split(":");
        
        // interval of minutes
        if ("m".equals(interval)) return MessageFormat.format(WebMessages.getString("text_every_minutes"), String.valueOf(tokens[0]));
        
        // interval of hours
        else if ("h".equals(interval)) return MessageFormat.format(WebMessages.getString("text_every_hours"), String.valueOf(tokens[0]));
        
        // interval of days
        else if ("d".equals(interval)) {
            // Only the hour and minute of the current date are set, and only the time is
            // formatted; "d2:15" shows 2:15 in the locale's short time form.
            GregorianCalendar now = new GregorianCalendar();
            now.set(GregorianCalendar.HOUR_OF_DAY, Integer.valueOf(tokens[0]).intValue());
            now.set(GregorianCalendar.MINUTE, Integer.valueOf(tokens[1]).intValue());
            DateFormat labelFormat = RAMDateFormat.getTimeInstance(DateFormat.SHORT);
            return MessageFormat.format(WebMessages.getString("text_every_time"), labelFormat.format(now.getTime()));
        }
        
        // interval of weeks
        else {
            GregorianCalendar now = new GregorianCalendar();
            now.set(GregorianCalendar.HOUR_OF_DAY, Integer.valueOf(tokens[1]).intValue());
            now.set(GregorianCalendar.MINUTE, Integer.valueOf(tokens[2]).intValue());
            DateFormat labelFormat = RAMDateFormat.getTimeInstance(DateFormat.SHORT);
            // The message key is built from the day: interval+prop restores the "w" prefix, so
            // "wmon:14:30" gives the key text_every_mon_time with 14:30 formatted.
            return MessageFormat.format(WebMessages.getString("text_every_"+getDay(interval+prop)+"_time"), labelFormat.format(now.getTime()));
        }
    }    
    
    
    public SelectItem[] getDaysOfWeekValues() {
        if (dayValues == null) {
            // "d" (every day) comes first, then the days from sunday to saturday, each labelled
            // from daysMap.
            dayValues = new SelectItem[8];
            dayValues[0] = new SelectItem("d", (String) daysMap.get("d"));
            dayValues[1] = new SelectItem("sun", (String) daysMap.get("sun"));
            dayValues[2] = new SelectItem("mon", (String) daysMap.get("mon"));
            dayValues[3] = new SelectItem("tue", (String) daysMap.get("tue"));
            dayValues[4] = new SelectItem("wed", (String) daysMap.get("wed"));
            dayValues[5] = new SelectItem("thu", (String) daysMap.get("thu"));
            dayValues[6] = new SelectItem("fri", (String) daysMap.get("fri"));
            dayValues[7] = new SelectItem("sat", (String) daysMap.get("sat"));
        }
        return dayValues;
    }
        

    public SelectItem[] getHourValues() {
        if (hourValues == null) {            
            DateFormat labelFormat = RAMDateFormat.getTimeInstance(DateFormat.SHORT);
            // The value format uses a fixed supported locale chosen for English, so stored values
            // do not depend on the user's locale.
            SimpleDateFormat valFormat = new SimpleDateFormat("H:mm", WebMessages.getSupportedLocale(Locale.ENGLISH));                
            // 96 entries, one per quarter hour from 0:00 to 23:45. Each value uses the H:mm form
            // that getTime returns and doSaveConfiguration stores, and each label uses the
            // locale's short time.
            hourValues = new SelectItem[96];
            GregorianCalendar now = new GregorianCalendar();
            now.set(GregorianCalendar.HOUR_OF_DAY, 0);
            now.set(GregorianCalendar.MINUTE, 0);
            now.set(GregorianCalendar.SECOND, 0);
            now.set(GregorianCalendar.MILLISECOND, 0);            
            int mins = 15;           
            for (int i=0; i<hourValues.length; i++) {
                // Advances 15 minutes per entry, so the entry at index 4 has the value 1:00.
                hourValues[i] = new SelectItem(valFormat.format(now.getTime()), labelFormat.format(now.getTime()));
                now.add(GregorianCalendar.MINUTE, mins);
            }
        }    
        return hourValues;
    }
     
    
    public String getMetricIntervalChoice() {
        if (metricIntervalChoice == null) {
            // Unless the form has already set a choice, each choice getter derives "0" or "1" from
            // the first letter of the stored schedule.
            metricIntervalChoice = getIntervalChoice(determineInterval(ConfigurationManager.getInstance().getProperty("com.ibm.ram.quartz.metricindexbuilder.time")));
        }        
        return metricIntervalChoice;
    }

    
    public String getSubscriptionIntervalChoice() {
        if (subscriptionIntervalChoice == null) {
            subscriptionIntervalChoice = getIntervalChoice(determineInterval(ConfigurationManager.getInstance().getProperty("com.ibm.ram.quartz.subscription.time")));
        }        
        return subscriptionIntervalChoice;
    }
    

    public String getUserInfoIntervalChoice() {
        if (userInfoIntervalChoice == null) {
            userInfoIntervalChoice = getIntervalChoice(determineInterval(ConfigurationManager.getInstance().getProperty("com.ibm.ram.quartz.userinfo.time")));
        }        
        return userInfoIntervalChoice;
    }
    
    
    public String getReviewNotificationIntervalChoice() {
        if (reviewNotificationIntervalChoice == null) {
            reviewNotificationIntervalChoice = getIntervalChoice(determineInterval(ConfigurationManager.getInstance().getProperty("com.ibm.ram.quartz.reviewnotification.time")));
        }        
        return reviewNotificationIntervalChoice;
    }
    
    
    public String getArtifactCacheRefreshIntervalChoice() {
        if (artifactCacheRefreshIntervalChoice == null) {
            artifactCacheRefreshIntervalChoice = getIntervalChoice(determineInterval(ConfigurationManager.getInstance().getProperty("com.ibm.ram.quartz.artifactcacherefresh.time")));
        }        
        return artifactCacheRefreshIntervalChoice;
    }
    
        
    
    private String getIntervalChoice(String intv) {
        
        // "0" selects a repeat interval and is used for m and h schedules; d and w give "1".
        // doSaveConfiguration tests for "0" to pick the interval form.
        if ("m".equals(intv) || "h".equals(intv)) return "0";
        
        // day or week schedule
        else return "1";
    }

    
    
    public void setMetricIntervalChoice(String value) {
        metricIntervalChoice = value;
    }
    
    
    public void setSubscriptionIntervalChoice(String value) {
        subscriptionIntervalChoice = value;
    }
    
    
    public void setUserInfoIntervalChoice(String value) {
        userInfoIntervalChoice = value;
    }
    
    
    public void setReviewNotificationIntervalChoice(String value) {
        reviewNotificationIntervalChoice = value;
    }
    
    
    public void setArtifactCacheRefreshIntervalChoice(String value) {
        artifactCacheRefreshIntervalChoice = value;
    }
    
    
    
    
    public String getMetricIndexInterval() {
        if (metricIndexInterval == null) {
            metricIndexInterval = getInterval(ConfigurationManager.getInstance().getProperty("com.ibm.ram.quartz.metricindexbuilder.time"));
        }        
        return metricIndexInterval;
    }

    

    public void setMetricIndexInterval(String metricIndexInterval) {
        this.metricIndexInterval = metricIndexInterval;
    }

    
    public String getReviewNotificationInterval() {
        if (reviewNotificationInterval == null) {
            reviewNotificationInterval = getInterval(ConfigurationManager.getInstance().getProperty("com.ibm.ram.quartz.reviewnotification.time"));
        }        
        return reviewNotificationInterval;
    }

    
    public void setReviewNotificationInterval(String reviewNotificationInterval) {
        this.reviewNotificationInterval = reviewNotificationInterval;
    }

    
    public String getArtifactCacheRefreshInterval() {
        if (artifactCacheRefreshInterval == null) {
            artifactCacheRefreshInterval = getInterval(ConfigurationManager.getInstance().getProperty("com.ibm.ram.quartz.artifactcacherefresh.time"));
        }        
        return artifactCacheRefreshInterval;
    }

    
    public void setArtifactCacheRefreshInterval(String artifactCacheRefreshInterval) {
        this.artifactCacheRefreshInterval = artifactCacheRefreshInterval;
    }
    
    
    public String getSubscriptionInterval() {
        if (subscriptionInterval == null) {
            subscriptionInterval = getInterval(ConfigurationManager.getInstance().getProperty("com.ibm.ram.quartz.subscription.time"));
        }        
        return subscriptionInterval;
    }

    
    public void setSubscriptionInterval(String subscriptionInterval) {
        this.subscriptionInterval = subscriptionInterval;
    }

    
    public String getUserInfoInterval() {
        if (userInfoInterval == null) {
            userInfoInterval = getInterval(ConfigurationManager.getInstance().getProperty("com.ibm.ram.quartz.userinfo.time"));
        }        
        return userInfoInterval;
    }

    
    public void setUserInfoInterval(String userInfoInterval) {
        this.userInfoInterval = userInfoInterval;
    }
    
    
    private String getInterval(String prop) {
        // For m and h, returns the count after the letter, so "h6" gives "6". Daily and weekly
        // schedules give "", since they have no count.
        String intv = determineInterval(prop);        
        if ("m".equals(intv) || "h".equals(intv)) {            
            prop = prop.substring(1);
            String[] tokens = prop.split(":");
            return tokens[0];
            
        // day or week schedule
        } else return "";
    }
    
    
    public String getMetricIndexMenu() {
        if (metricIndexMenu == null) {
            metricIndexMenu = getMinutesOrHoursSelection(determineInterval(ConfigurationManager.getInstance().getProperty("com.ibm.ram.quartz.metricindexbuilder.time")));
        }        
        return metricIndexMenu;
    }
    
    
    public String getReviewNotificationMenu() {
        if (reviewNotificationMenu == null) {
            reviewNotificationMenu = getMinutesOrHoursSelection(determineInterval(ConfigurationManager.getInstance().getProperty("com.ibm.ram.quartz.reviewnotification.time")));
        }        
        return reviewNotificationMenu;
    }
    
    
    public String getArtifactCacheRefreshMenu() {
        if (artifactCacheRefreshMenu == null) {
            artifactCacheRefreshMenu = getMinutesOrHoursSelection(determineInterval(ConfigurationManager.getInstance().getProperty("com.ibm.ram.quartz.artifactcacherefresh.time")));
        }        
        return artifactCacheRefreshMenu;
    }  

    
    public String getSubscriptionMenu() {
        if (subscriptionMenu == null) {
            subscriptionMenu = getMinutesOrHoursSelection(determineInterval(ConfigurationManager.getInstance().getProperty("com.ibm.ram.quartz.subscription.time")));
        }        
        return subscriptionMenu;
    }   
    
    
    public String getUserInfoMenu() {
        if (userInfoMenu == null) {
            userInfoMenu = getMinutesOrHoursSelection(determineInterval(ConfigurationManager.getInstance().getProperty("com.ibm.ram.quartz.userinfo.time")));
        }        
        return userInfoMenu;
    }  
    
    
    private String getMinutesOrHoursSelection(String interval) {        
        // Any schedule other than hours, daily and weekly ones included, preselects minutes.
        if ("h".equals(interval)) return "h";
        else return "m";
    }
    
    
    
    public void setMetricIndexMenu(String metricIndexMenu) {
        this.metricIndexMenu = metricIndexMenu;
    }
    

    
    public void setReviewNotificationMenu(String reviewNotificationMenu) {
        this.reviewNotificationMenu = reviewNotificationMenu;
    }
    

    
    public void setArtifactCacheRefreshMenu(String artifactCacheRefreshMenu) {
        this.artifactCacheRefreshMenu = artifactCacheRefreshMenu;
    }
    
    

    public void setSubscriptionMenu(String subscriptionMenu) {
        this.subscriptionMenu = subscriptionMenu;
    }
    

    
    public void setUserInfoMenu(String userInfoMenu) {
        this.userInfoMenu = userInfoMenu;
    }
    

    
    public String getMetricIntTime() {
        if (metricIntTime == null) {
            metricIntTime = getTime(ConfigurationManager.getInstance().getProperty("com.ibm.ram.quartz.metricindexbuilder.time"));
        }        
        return metricIntTime;
    }
    
    
    public String getSubscriptionIntTime() {
        if (subscriptionIntTime == null) {
            subscriptionIntTime = getTime(ConfigurationManager.getInstance().getProperty("com.ibm.ram.quartz.subscription.time"));
        }        
        return subscriptionIntTime;
    }  
    
    
    public String getUserInfoIntTime() {
        if (userInfoIntTime == null) {
            userInfoIntTime = getTime(ConfigurationManager.getInstance().getProperty("com.ibm.ram.quartz.userinfo.time"));
        }        
        return userInfoIntTime;
    }  
    
    
    public String getReviewNotificationIntTime() {
        if (reviewNotificationIntTime == null) {
            reviewNotificationIntTime = getTime(ConfigurationManager.getInstance().getProperty("com.ibm.ram.quartz.reviewnotification.time"));
        }        
        return reviewNotificationIntTime;
    }  
    
    
    public String getArtifactCacheRefreshIntTime() {
        if (artifactCacheRefreshIntTime == null) {
            artifactCacheRefreshIntTime = getTime(ConfigurationManager.getInstance().getProperty("com.ibm.ram.quartz.artifactcacherefresh.time"));
        }        
        return artifactCacheRefreshIntTime;
    }  
    
    
    private String getTime(String prop) {
        // Daily and weekly schedules yield their time: "d2:15" gives "2:15" and "wmon:14:30" gives
        // "14:30". Interval schedules default to "0:00", which matches the first hour choice.
        String time = "0:00";        
        String intv = determineInterval(prop);        
        if ("w".equals(intv)) {        
            prop = prop.substring(1);
            String[] tokens = prop.split(":");
            time = tokens[1]+":"+tokens[2];
        } else if ("d".equals(intv)) {
            prop = prop.substring(1);
            String[] tokens = prop.split(":");
            time = tokens[0]+":"+tokens[1];
        }        
        return time;
    }
    
    
    public void setMetricIntTime(String value) {
        metricIntTime = value;
    }
    
    
    public void setSubscriptionIntTime(String value) {
        subscriptionIntTime = value;
    }

    
    public void setUserInfoIntTime(String value) {
        userInfoIntTime = value;
    }
    

    public void setReviewNotificationIntTime(String value) {
        reviewNotificationIntTime = value;
    }
    
    
    public void setArtifactCacheRefreshIntTime(String value) {
        artifactCacheRefreshIntTime = value;
    }
    
    
    
    public String getMetricIntDay() {
        if (metricIntDay == null) {
            metricIntDay = getDay(ConfigurationManager.getInstance().getProperty("com.ibm.ram.quartz.metricindexbuilder.time"));
        }        
        return metricIntDay;
    }

    
    public String getSubscriptionIntDay() {
        if (subscriptionIntDay == null) {
            subscriptionIntDay = getDay(ConfigurationManager.getInstance().getProperty("com.ibm.ram.quartz.subscription.time"));
        }        
        return subscriptionIntDay;
    }
    
    
    public String getUserInfoIntDay() {
        if (userInfoIntDay == null) {
            userInfoIntDay = getDay(ConfigurationManager.getInstance().getProperty("com.ibm.ram.quartz.userinfo.time"));
        }        
        return userInfoIntDay;
    }

    
    public String getReviewNotificationIntDay() {
        if (reviewNotificationIntDay == null) {
            reviewNotificationIntDay = getDay(ConfigurationManager.getInstance().getProperty("com.ibm.ram.quartz.reviewnotification.time"));
        }        
        return reviewNotificationIntDay;
    }

    
    public String getArtifactCacheRefreshIntDay() {
        if (artifactCacheRefreshIntDay == null) {
            artifactCacheRefreshIntDay = getDay(ConfigurationManager.getInstance().getProperty("com.ibm.ram.quartz.artifactcacherefresh.time"));
        }        
        return artifactCacheRefreshIntDay;
    }    
    
    
    private String getDay(String prop) {        
        // Weekly schedules give their day code in lowercase, matching the daysMap keys, so
        // "wMON:9:00" gives "mon". Every other schedule gives "d", which the save treats as daily.
        String intv = determineInterval(prop);
        if ("w".equals(intv)) {
            prop = prop.substring(1);
            String[] tokens = prop.split(":");
            return tokens[0].toLowerCase();
        } else return "d";        
    }
    
    
    public void setMetricIntDay(String value) {
        metricIntDay = value;
    }
    
    
    public void setSubscriptionIntDay(String value) {
        subscriptionIntDay = value;
    }    
    

    public void setUserInfoIntDay(String value) {
        userInfoIntDay = value;
    }  
    
    
    public void setReviewNotificationIntDay(String value) {
        reviewNotificationIntDay = value;
    }
    

    public void setArtifactCacheRefreshIntDay(String value) {
        artifactCacheRefreshIntDay = value;
    }  
    
    
    private String determineInterval(String prop) {
        // Expects a non-empty string; its first character is the schedule type.
        return prop.substring(0, 1);
    }
    
    
    private void validateProperty(String prop) throws RAMConfigurationException {
        // Only minute and hour schedules are checked: the text after the letter must be a single
        // non-negative integer. "m15" and "m0" pass, while "m1:5", "mabc" and "m-5" fail. Daily
        // and weekly strings are not checked.
        String interval = determineInterval(prop);
        prop = prop.substring(1);
        String[] tokens = prop.split(":");
        
        if ("m".equals(interval)) {
            if (tokens.length != 1) throw new RAMConfigurationException(WebMessages.getString("admin_repository_configuration_bean_78"));
            verifyPositiveNumber(prop, "admin_repository_configuration_bean_78");
        } else if ("h".equals(interval)) {
            if (tokens.length != 1) throw new RAMConfigurationException(WebMessages.getString("admin_repository_configuration_bean_79"));
            verifyPositiveNumber(prop, "admin_repository_configuration_bean_79");
        }
    }
    
    
    private void verifyPositiveNumber(String prop, String errorMessage) throws RAMConfigurationException {
        try { 
            int num = Integer.parseInt(prop);
            // Zero passes. The given message key is looked up only when the check fails.
            if (num < 0) throw new RAMConfigurationException(WebMessages.getString(errorMessage));
        } catch (NumberFormatException e) {
            throw new RAMConfigurationException(WebMessages.getString(errorMessage));
        }        
    }
    

    public List getPersistTypes() {
        if (persistTypes == null) {
            // FILESYSTEM is always offered; CLEARCASE is offered only when cleartool is installed.
            persistTypes = new ArrayList(2);
            persistTypes.add(new SelectItem("FILESYSTEM", StorageAccess.getTranslatedPersistType("FILESYSTEM")));
            if (ClearcaseManager.isCleartoolInstalled()) {
                persistTypes.add(new SelectItem("CLEARCASE", StorageAccess.getTranslatedPersistType("CLEARCASE")));
            }
        }
        return persistTypes;
    }
    
    public String getSelectedPersistType() {
        if (selectedPersistType == null) {
            selectedPersistType = ConfigurationManager.getInstance().getProperty("com.ibm.ram.persist.type");
        }
        return selectedPersistType;
    }
    
    public void setSelectedPersistType(String selectedPersistType) {
        this.selectedPersistType = selectedPersistType;
    }
    
    public String doAddConnectionAction() {
        // Goes to the WSRR configuration page to add a connection; the null return keeps JSF from
        // navigating on its own.
        redirectToPage("/admin/repository/wsrrConfiguration.faces");
        return null;
    }
    
    public String doDeleteWSRRConnection() {
        // Deletes the table entries whose configuration id, as text, equals the dtid request
        // parameter. An entry whose team id matches none of the user's repository groups is
        // skipped.
        WSRRRepoTableEntry[] repos = getWSRRRepoTableEntries();
        String id = (String)UIRequest.getParameter("dtid");
        List repositoryGroups = getRepositoryGroups();
        
        for (int i=0; i<repos.length; i++) {
            if (id.equals(""+repos[i].getConfig().getId())) {
                ResourceGroup resourceGroup = getResourceGroup(repositoryGroups, repos[i].getConfig().getTeamId());
                if (resourceGroup != null) {
                    getWSRRTrackingAdminService().deleteRepo(resourceGroup, repos[i].getConfig());
                }
            }
        }
        
        return "";
    }
    
    public String doDeleteWSRRConnections() {
        // Deletes every table entry whose team group is found; the rows' selected flags are not
        // consulted.
        WSRRRepoTableEntry[] repos = getWSRRRepoTableEntries();
        List repositoryGroups = getRepositoryGroups();
        
        for (int i=0; i<repos.length; i++) {
            ResourceGroup resourceGroup = getResourceGroup(repositoryGroups, repos[i].getConfig().getTeamId());
            if (resourceGroup != null) {
                getWSRRTrackingAdminService().deleteRepo(resourceGroup, repos[i].getConfig());
            }
        }
        
        return "";
    }

    public WSRRRepoTableEntry[] getWSRRRepoTableEntries() {
        // Built once from the WSRR repository configurations, with every row unselected.
        if (fWSRRRepoConfigs == null) {
            List rawConfigs = getWSRRRepoConfigs();
            fWSRRRepoConfigs = new WSRRRepoTableEntry[rawConfigs.size()];
            for (int i = 0; i < rawConfigs.size(); i++) {
                fWSRRRepoConfigs[i] = new WSRRRepoTableEntry((ProblemTrackingRepoConfig) rawConfigs.get(i), false);
            }
        }

        return fWSRRRepoConfigs;
    }

    public int getWSRRReposCount() {
        return getWSRRRepoTableEntries().length;
    }

    private ProblemTrackingAdminService getWSRRTrackingAdminService() {
        if (fProblemTrackingAdminService == null) {
            // Created on first use from the factory's sole instance and then kept.
            fProblemTrackingAdminService = ProblemTrackingAdminServiceFactory.soleInstance.createDefectTackingAdminService();
        }

        return fProblemTrackingAdminService;
    }

    public List getRepositoryGroups() {
        // Keeps the user's repository groups except the built-in repository community.
        List groups = com.ibm.ram.repository.security.SecurityManager.getManager().getRepositoryGroups(getRAMUser());
        List repositoryGroups = new ArrayList(groups.size());

        for (Iterator iter = groups.iterator(); iter.hasNext();) {
            ResourceGroup g = (ResourceGroup) iter.next();
            /* Make sure it is not the built in repository community */
            if (!com.ibm.ram.repository.security.SecurityManager.isRepositoryCommunity(g.getId())) {
                repositoryGroups.add(g);
            }
        }

        return repositoryGroups;

    }

    private ResourceGroup getResourceGroup(List repositoryGroups, int id) {

        // Linear search by group id; returns null when no group matches.
        for (int x = 0; x < repositoryGroups.size(); x++) {
            ResourceGroup group = (ResourceGroup) repositoryGroups.get(x);
            if (group.getId() == id)
                return group;
        }
        return null;
    }

    private List getWSRRRepoConfigs() {
        // Creates a new RepositoryConfigs on each call and asks it for the WSRR connection type.
        RepositoryConfigs configs = new RepositoryConfigs();
        return configs.getRepoConfigs(ProblemSDOConstants.ConnectionType.WSRR.toString());

    }

    public String getLicenseServerInfo() {
        // A stored license key is moved into licenseKey and the server field is set to "", so the
        // page shows an empty server field. A stored server address stays in the field. When
        // nothing is stored the field stays null, so storage is read again on the next call.
        if (licenseServerInfo == null) {
            String value = ConfigurationManager.getInstance().getProperty("com.ibm.ram.license.info");
            if (!UtilitiesCommon.isEmptyString(value)) {
                if (LicenseKey.isLicenseKey(value)) {
                    licenseServerInfo = "";
                    licenseKey = value;
                } else
                    licenseServerInfo = value;
            }
        }
        return licenseServerInfo;
    }

    public void setLicenseServerInfo(String licenseServerInfo) {
        if (!UtilitiesCommon.objectsEqual(licenseServerInfo, this.licenseServerInfo)) {
            this.licenseServerInfo = licenseServerInfo;
        }
    }

    public String getLicenseKeyInformation() {
        // get the license key if it isn't there already
        getLicenseServerInfo();

        // Null when no key is loaded; otherwise the key's readable description, or the message of
        // the not-found or expired exception.
        String licenseKeyInfo = null;
        if (licenseKey != null) {
            try {
                licenseKeyInfo = LicenseKey.licenseServerToString(licenseKey, getRepositoryId(), getBuildVersion());
            } catch (LicenseKey.FeatureNotFoundException e) {
                licenseKeyInfo = e.getMessage();
            } catch (LicenseKey.FeatureExpiredException e) {
                licenseKeyInfo = e.getMessage();
            }
        }
        return licenseKeyInfo;
    }

    /**
     * @return The <code>licenseType</code> value in String form, the string form of a
     * <code>LicenseManager.Feature</code> value.
     */
    public String getLicenseType() {
        if (licenseType == null) {
            // A stored type with neither key nor server info is shown as adminOnly, which matches
            // how doSaveConfiguration stores admin-only. A missing stored type leaves licenseType
            // null, which the save reports as an error.
            LicenseManager.Feature edition =
                    (LicenseManager.Feature) ConfigurationManager.getInstance().getEnumProperty("com.ibm.ram.license.type", LicenseManager.Feature.class);
            if (edition != null) {
                // ensure the license key/server values aren't null
                getLicenseKeyInformation();
                if (UtilitiesCommon.isEmptyString(licenseKey) && UtilitiesCommon.isEmptyString(licenseServerInfo))
                    licenseType = LicenseManager.Feature.adminOnly.toString();
                else
                    licenseType = edition.toString();

            }
        }
        return licenseType;
    }

    public void setLicenseType(String type) {
        licenseType = type;
    }

    /**
     * @return The Feature Enum specified by <code>licenseType</code> if it is a valid value, or null
     * if it is not.
     */
    private LicenseManager.Feature getLicenseTypeEnum() {
        // adminOnly maps to enterprise, the form in which admin-only is stored; any other text
        // gives null.
        if (licenseType != null) {
            if (licenseType.equals(LicenseManager.Feature.standard.toString()))
                return LicenseManager.Feature.standard;
            else if (licenseType.equals(LicenseManager.Feature.enterprise.toString()))
                return LicenseManager.Feature.enterprise;
            else if (licenseType.equals(LicenseManager.Feature.adminOnly.toString()))
                return LicenseManager.Feature.enterprise;
        }
        return null;
    }

    public List<FacesMessage> getLicenseErrorMessages() {
        // Starts from the license manager's init error, if there is one, so that error keeps
        // showing until a save clears the list and rebuilds it.
        if (licenseErrorMessages == null) {
            if (LicenseManager.getManager().getInitError() != null) {
                licenseErrorMessages = processStoredMessages(LicenseManager.getManager().getInitError(), new ArrayList<FacesMessage>());
            } else {
                licenseErrorMessages = new ArrayList<FacesMessage>();
            }
        }
        return licenseErrorMessages;
    }

    public boolean isIndexPresent() {

        if (isIndexPresent == null) {
            if (metricValidObjects == null) {
                metricValidObjects = new ValidObjects(new SearchConfigImpl());
            }
            try {
                // Any exception from refresh counts as no index; the answer is cached for the
                // bean's life.
                metricValidObjects.refresh(false, false);
                isIndexPresent = true;
            } catch (Exception e) {
                isIndexPresent = false;
            }
        }

        return isIndexPresent;
    }

    public List<FacesMessage> getIndexStatementMessage() {
        String message = WebMessages.getString("admin_repository_configuration_bean_135");
        return Collections.singletonList(new FacesMessage(FacesMessage.SEVERITY_WARN, message, message));
    }

    public String getBuildVersion() {
        return ConfigurationManager.getInstance().getBuildVersion();
    }

    public String getVersion() {
        return ConfigurationManager.getInstance().getVersion();
    }

    public boolean isDatabaseConnectionSuccesful() {
        // False only after evaluateConfigurationMessages has found a database problem.
        return dbConnectSuccessful;
    }

    public List<FacesMessage> getDatabaseConnectionErrorMessage() {
        String message = WebMessages.getString("admin_repository_configuration_bean_136");
        return Collections.singletonList(new FacesMessage(FacesMessage.SEVERITY_ERROR, message, message));
    }

    public String getSuggestedLCPath() {
        if (suggestedLCPath == null) {
            // A fixed suggestion that does not depend on the request.
            suggestedLCPath = "https://" + "localhost:9443"; //$NON-NLS-1$ //$NON-NLS-2$
        }
        return suggestedLCPath;
    }

    public boolean isCheckedLC() {
        // Compares the fixed suggestion with the configured LC path, whose trailing slash has been
        // removed.
        return getSuggestedLCPath().equals(getLCPath());
    }

    /**
     * @param checked Has no effect; only included for 'isCheckedLC' to be readable/writeable
     */
    public void setCheckedLC(boolean checked) {
        // intentionally empty
    }

    public String getLCPath() {
        if (lcPath == null) {
            // The same trailing-slash rule as the other paths, applied on each call.
            lcPath = ConfigurationManager.getInstance().getProperty("com.ibm.ram.lc.path");
        }

        // Need to strip off the trailing / if it exists
        if (lcPath != null && (lcPath.length() > 0) && (lcPath.charAt(lcPath.length() - 1) == '/')) {
            lcPath = lcPath.substring(0, lcPath.length() - 1);
        }

        return lcPath;
    }

    public void setLCPath(String lcPath) {
        this.lcPath = lcPath;
    }

    public String getLCUser() {
        if (lcUser == null) {
            lcUser = ConfigurationManager.getInstance().getProperty("com.ibm.ram.lc.user");
        }
        return lcUser;
    }

    public void setLCUser(String lcUser) {
        this.lcUser = lcUser;
    }

    public UIPassword getLCPassword() {
        if (lcPassword == null) {
            lcPassword = new UIPassword(ConfigurationManager.getInstance().getProperty("com.ibm.ram.lc.password"));
        }
        return lcPassword;
    }

    public boolean isLCLoginInfoPresent() {
        // Uses stored values only, not form input.
        if (!UtilitiesCommon.isEmptyString(ConfigurationManager.getInstance().getProperty("com.ibm.ram.lc.user"))
                && !UtilitiesCommon.isEmptyString(ConfigurationManager.getInstance().getProperty("com.ibm.ram.lc.password"))) {
            return true;
        }
        return false;
    }

    public boolean isLCDisabled() {
        return false;

    }

    public void setLCDisabled(boolean lcDisabled) {
        // intentionally empty
    }

    public String getRestoreTrial() {
        if (restoreTrial == null) {
            // Also sets restoreTrialKey, which doSaveConfiguration uses when the restore checkbox
            // is selected.
            restoreTrialKey = ConfigurationManager.getInstance().getProperty("com.ibm.ram.restore.trial");
            if (!UtilitiesCommon.isEmptyString(restoreTrialKey)) {
                String currentInfo = ConfigurationManager.getInstance().getProperty("com.ibm.ram.license.info");
                // The restore option is offered only when the saved trial key differs from the
                // current license info.
                if (!UtilitiesCommon.objectsEqual(currentInfo, restoreTrialKey)) {
                    try {
                        restoreTrial = MessageFormat.format(WebMessages.getString("admin_repository_config_restore_trial"),
                                new Object[] { LicenseKey.licenseServerToString(restoreTrialKey, getRepositoryId(), getBuildVersion()) });
                    } catch (LicenseKey.FeatureExpiredException e) {
                        // An expired or unknown trial key is removed from storage, so the option
                        // is not offered again.
                        restoreTrial = ""; //$NON-NLS-1$
                        try {
                            ConfigurationManager.getInstance().setProperty(getRAMUser(), "com.ibm.ram.restore.trial", (Object) null);
                        } catch (RAMConfigurationException e1) {
                            logger.warn("Couldn't remove original trial.", e1); //$NON-NLS-1$
                        }
                    } catch (LicenseKey.FeatureNotFoundException e) {
                        restoreTrial = ""; //$NON-NLS-1$
                        try {
                            ConfigurationManager.getInstance().setProperty(getRAMUser(), "com.ibm.ram.restore.trial", (Object) null);
                        } catch (RAMConfigurationException e1) {
                            logger.warn("Couldn't remove original trial.", e1); //$NON-NLS-1$
                        }
                    }
                } else {
                    restoreTrial = ""; //$NON-NLS-1$
                }
            } else {
                restoreTrial = ""; //$NON-NLS-1$
            }
        }
        // The "" assigned in the branches above means there is no trial to restore, and it is
        // reported as null.
        return (restoreTrial == "" ? null : restoreTrial); //$NON-NLS-1$
    }

    public boolean isRestoreTrialChecked() {
        return restoreTrialChecked;
    }

    public void setRestoreTrialChecked(boolean restoreTrialChecked) {
        this.restoreTrialChecked = restoreTrialChecked;
    }

    public List<FacesMessage> getAddCarrierErrorMessage() {
        String message = WebMessages.getString("error_both_mobile_carrier_name_and_extension_need_to_be_specified");
        return Collections.singletonList(new FacesMessage(FacesMessage.SEVERITY_ERROR, message, message));
    }

    public void setDoRestoreDefaultPhoneCarriers(String restore) {
        // intentionally empty
    }

    public String getDoRestoreDefaultPhoneCarriers() {
        // Uses the same "id,name,extension:" layout as getDoAddPhoneCarrier, built from the
        // default carrier list; names here are not passed through encodeString.
        List<MobileCarrier> mobileCarriersList = MobileCarrier.DEFAULT_CARRIERS;
        StringBuilder defaultCarriersString = new StringBuilder();
        for (MobileCarrier carrier : mobileCarriersList) {
            defaultCarriersString.append(carrier.getValue());
            defaultCarriersString.append(",");
            defaultCarriersString.append(carrier.getCarrierName());
            defaultCarriersString.append(",");
            defaultCarriersString.append(carrier.getEmailExtension());
            defaultCarriersString.append(":");
        }
        return defaultCarriersString.toString();
    }

    public void setNewPhoneCarrierName(String newPhoneCarrierName) {
        this.newPhoneCarrierName = newPhoneCarrierName;
    }

    public String getNewPhoneCarrierName() {
        return newPhoneCarrierName;
    }

    public void setNewPhoneCarrierEmailExtension(String newPhoneCarrierEmailExtension) {
        this.newPhoneCarrierEmailExtension = newPhoneCarrierEmailExtension;
    }

    public String getNewPhoneCarrierEmailExtension() {
        return newPhoneCarrierEmailExtension;
    }

    public String getDeleteLink() {
        return WebMessages.getString("link_delete");
    }

    public void setDeleteLink(String deleteString) {
        // intentionally empty
    }

    public String getDoAddPhoneCarrier() {
        // Built from the sorted carrier list with names and extensions encoded, e.g.
        // "3,Alpha,x1:". Once built, it is kept until the form sets a new string or a save clears
        // it.
        if (addedPhoneCarriers == null) {
            List<MobileCarrier> mobileCarriersList = getMobileCarriers();
            StringBuilder currentCarriersString = new StringBuilder();
            for (MobileCarrier carrier : mobileCarriersList) {
                currentCarriersString.append(carrier.getValue());
                currentCarriersString.append(",");
                currentCarriersString.append(encodeString(carrier.getCarrierName()));
                currentCarriersString.append(",");
                currentCarriersString.append(encodeString(carrier.getEmailExtension()));
                currentCarriersString.append(":");
            }
            addedPhoneCarriers = currentCarriersString.toString();
        }
        return addedPhoneCarriers;
    }

    public void setDoAddPhoneCarrier(String addedCarriers) {
        this.addedPhoneCarriers = addedCarriers;
    }

    public String getDoDeletePhoneCarrier() {
        // Always empty, and its setter ignores input. A carrier missing from the string passed to
        // setDoAddPhoneCarrier is dropped when the save rebuilds the list.
        return ""; //$NON-NLS-1$
    }

    public void setDoDeletePhoneCarrier(String deletedCarriers) {
        // intentionally empty
    }

    public List<MobileCarrier> getMobileCarriers() {
        if (mobileCarriers == null) {
            mobileCarriers = new ArrayList<MobileCarrier>();

            // The returned list is sorted in place and then kept in mobileCarriers.
            List<MobileCarrier> mobileCarriersList = getMobileCarrierConfiguration().getMobileCarriers();
            if (mobileCarriersList != null) {
                // We got a valid list, now set the property
                mobileCarriers = mobileCarriersList;

                // We need to go and sort the mobileCarriers list
                Collections.sort(mobileCarriers, new Comparator<MobileCarrier>() {
                    Collator collator = Collator.getInstance(RepositorySessionHandler.getSessionHandler().getLocale());
                    {
                        // Primary strength compares base letters only, so differences in case and
                        // accents are ignored; ties on name are broken by the email extension.
                        collator.setStrength(Collator.PRIMARY);
                    }

                    public int compare(MobileCarrier c1, MobileCarrier c2) {
                        int retVal = collator.compare(c1.getCarrierName(), c2.getCarrierName());
                        if (retVal == 0) {
                            retVal = collator.compare(c1.getEmailExtension(), c2.getEmailExtension());
                        }
                        return retVal;
                    }
                });
            }
        }
        return mobileCarriers;
    }

    public void setMobileCarriers(List<MobileCarrier> mobileCarriers) {
        this.mobileCarriers = mobileCarriers;
    }

    private MobileCarrierConfiguration getMobileCarrierConfiguration() {
        if (mobileCarrierConfig == null) {
            // Created once and shared by the carrier getters and the save, which sets it back to
            // null afterwards.
            mobileCarrierConfig = new MobileCarrierConfiguration();
        }
        return mobileCarrierConfig;
    }

    private String encodeString(String decodedValue) {
        if (decodedValue != null) {
            // After URL encoding, the escapes %21, %27, %28, %29 and %7E are turned back into ! '
            // ( ) and ~. A null input stays null.
            return RAMURLEncoder.encode(decodedValue).replaceAll("\\%21", "!").replaceAll("\\%27", "'").replaceAll("\\%28", "(").replaceAll("\\%29", ")").replaceAll("\\%7E",
                    "~");
        }
        return null;
    }

    private boolean evaluateConfigurationMessages() {
        // Runs once until resetConfigurationResult clears alreadyEvaluated; later calls return the
        // cached answer without adding the messages again.
        if (alreadyEvaluated == null) {
            ConfigurationManager.ConfigurationStatusResult result = getConfigurationResult();

            if (result.getStatus() == ConfigurationManager.ConfigurationStatus.configurationNeeded) {
                boolean yes = false;

                // Messages for each problem section of the status are attached to the matching
                // form field: persist, index and local folders, server path, web services and
                // database. Sections not listed here do not set the flag.
                if (result.getMsgs().containsKey(ConfigurationManager.ConfigurationSection.storagePersist)) {
                    yes = true;

                    StoredMessage sm = result.getMsgs().get(ConfigurationManager.ConfigurationSection.storagePersist);

                    List<FacesMessage> msgs = processStoredMessages(sm, new ArrayList<FacesMessage>());
                    for (FacesMessage msg : msgs) {
                        facesContext.addMessage("configurationForm:persistTextBox", msg); //$NON-NLS-1$
                    }
                }
                if (result.getMsgs().containsKey(ConfigurationManager.ConfigurationSection.storageIndex)) {
                    yes = true;

                    StoredMessage sm = result.getMsgs().get(ConfigurationManager.ConfigurationSection.storageIndex);

                    List<FacesMessage> msgs = processStoredMessages(sm, new ArrayList<FacesMessage>());
                    for (FacesMessage msg : msgs) {
                        facesContext.addMessage("configurationForm:indexTextBox", msg); //$NON-NLS-1$
                    }
                }
                if (result.getMsgs().containsKey(ConfigurationManager.ConfigurationSection.storageLocal)) {
                    yes = true;

                    StoredMessage sm = result.getMsgs().get(ConfigurationManager.ConfigurationSection.storageLocal);

                    List<FacesMessage> msgs = processStoredMessages(sm, new ArrayList<FacesMessage>());
                    for (FacesMessage msg : msgs) {
                        facesContext.addMessage("configurationForm:localTextBox", msg); //$NON-NLS-1$
                    }
                }

                if (result.getMsgs().containsKey(ConfigurationManager.ConfigurationSection.serverPath)) {
                    yes = true;

                    StoredMessage sm = result.getMsgs().get(ConfigurationManager.ConfigurationSection.serverPath);

                    List<FacesMessage> msgs = processStoredMessages(sm, new ArrayList<FacesMessage>());
                    for (FacesMessage msg : msgs) {
                        facesContext.addMessage("configurationForm:serverTextBox", msg); //$NON-NLS-1$
                    }
                }
                if (result.getMsgs().containsKey(ConfigurationManager.ConfigurationSection.webServices)) {
                    yes = true;

                    StoredMessage sm = result.getMsgs().get(ConfigurationManager.ConfigurationSection.webServices);

                    List<FacesMessage> msgs = processStoredMessages(sm, new ArrayList<FacesMessage>());
                    for (FacesMessage msg : msgs) {
                        facesContext.addMessage("configurationForm:webServicesTextBox", msg); //$NON-NLS-1$
                    }
                }
                if (result.getMsgs().containsKey(ConfigurationManager.ConfigurationSection.database)) {
                    yes = true;

                    StoredMessage sm = result.getMsgs().get(ConfigurationManager.ConfigurationSection.database);

                    List<FacesMessage> msgs = processStoredMessages(sm, new ArrayList<FacesMessage>());
                    for (FacesMessage msg : msgs) {
                        facesContext.addMessage("configurationForm:dbConnectionErrorStatement", msg); //$NON-NLS-1$
                    }

                    // A database problem also marks the connection as failed for
                    // isDatabaseConnectionSuccesful.
                    dbConnectSuccessful = false;
                }
                alreadyEvaluated = yes;
            } else {
                alreadyEvaluated = false;
            }
        }

        return alreadyEvaluated;
    }

    private boolean anyCQErrors() {
        // The node path and JNDI styles report a problem when their check produces an error
        // message. The web server JRE style and unknown styles never do.
        switch (getCQJREStyle()) {
            case ConfigurationManager.CQ_JRE_STYLE_USE_WEB_SERVER_JRE:
                return false;
            case ConfigurationManager.CQ_JRE_STYLE_USE_NODE_LEVEL_PATH:
                return anyErrors(getLocalPathMessages().iterator());
            case ConfigurationManager.CQ_JRE_STYLE_USE_JNDI_VARIABLE:
                return anyErrors(getJNDIVariableMessage().iterator());
            default:
                return false;
        }
    }

    public List<FacesMessage> getHeaderMessages() {
        // Computed once. CQ errors and configuration sections are checked first, and only when
        // both are clear are the errors already queued in the FacesContext considered. The result
        // is one generic error message or an empty list.
        if (headerMessages == null) {
            boolean yes = anyCQErrors();
            yes |= evaluateConfigurationMessages();
            if (!yes) {
                yes |= anyErrors(facesContext.getMessages());
            }
            // this value drives the component that shows an error message on top of the page;
            // a message is only created when there is an error to report.
            if (yes) {
                headerMessages = Collections.singletonList(new FacesMessage(FacesMessage.SEVERITY_ERROR, WebMessages.getString("admin_repository_configuration_bean_75a"),
                        WebMessages.getString("admin_repository_configuration_bean_75a")));
            } else {
                headerMessages = Collections.emptyList();
            }
        }

        return headerMessages;
    }

    private boolean anyErrors(Iterator<FacesMessage> fmItr) {
        while (fmItr.hasNext()) {
            FacesMessage msg = fmItr.next();

            // Both ERROR and FATAL severities count.
            if (FacesMessage.SEVERITY_ERROR.equals(msg.getSeverity()) || FacesMessage.SEVERITY_FATAL.equals(msg.getSeverity())) {
                return true;
            }
        }
        return false;
    }
  
  

/**
 * Implemented by SearchAccessResultHandler. csvLoginId is the identifier from a CSV row, or null
 * when the call comes from the search dialog.
 */
public interface UserSearchDialogHandler
  {
    // doRemove removes instead of adding, black selects the black list instead of the white list
    public String advancedHandleSearchResults( SearchUserResultEntry[] userResultEntries, boolean doRemove, boolean black, String csvLoginId ) throws Exception;
  }
  
  /**
   * A row of the black or white list table; only one of the two flags is set, depending on which
   * list the row was loaded from.
   */
  public static class UserWrapper{
  	private String userId = null;
  	private String name = null;
  	private long downloadCount = 0l;
  	private String email = null;
  	private String creationTime = null;
  	private boolean black = false;
  	private boolean white = false;
	
	public void setUserId(String userIdString){
		this.userId = userIdString;
	}
	
	public String getUserId()
	  {
	  	return userId;
	  }
	
	public void setName(String userName){
		this.name = userName;
	}
	
	public String getName()
	  {
	  	return name;
	  }
	
	public void setDownloadCount(long downloadCount){
		this.downloadCount = downloadCount;
	}
	
	public long getDownloadCount()
	  {
	  	return downloadCount;
	  }
	
	public void setEmail(String email){
		this.email = email;
	}
	
	public String getEmail()
	  {
	  	return email;
	  }
	
	public void setCreationTime(String creationTime){
		this.creationTime = creationTime;
	}
	
	public String getCreationTime()
	  {
	  	return creationTime;
	  }
	
	public boolean isOnTheBlackList(){
		return black;
	}
	
	public boolean isOnTheWhiteList(){
		return white;
	}
	
	public void setBlack(boolean black){
		this.black = black;
	}
	
	public void setWhite(boolean white){
		this.white = white;
	}
  }
  
  public List<UserWrapper> getBlackListUserWrapper(){
  	if(blackListUsers == null){
  		blackListUsers = new ArrayList<UserWrapper>();
  		UserAccessManager userManager = UserAccessManager.getManager();
  		// The manager's map values are copied into a list, converted to wrapper rows, and then
  		// sorted by name with the session's ignore-case collator.
  		List<IRepositoryAccess.UserAccessQueryResult> users = new ArrayList<IRepositoryAccess.UserAccessQueryResult>(userManager.getBlackList().values());
  		for(IRepositoryAccess.UserAccessQueryResult user : users){
  			UserWrapper blackListUser = new UserWrapper();
  			blackListUser.setUserId(new Integer(user.userId).toString());
  			blackListUser.setName(user.name);
  			if(user.creationTime != null)
  				blackListUser.setCreationTime(user.creationTime.toString());
  			blackListUser.setDownloadCount(user.downloadCount);
  			blackListUser.setEmail(user.email);
  			blackListUser.setBlack(true);
  			blackListUsers.add(blackListUser);
  		}
  		Collections.sort(blackListUsers, new Comparator<UserWrapper>(){
  		public int compare(UserWrapper userwrapper1, UserWrapper userwrapper2){
  			// The collator is fetched again on each comparison and stored in the ignoreCase field.
  			ignoreCase = RepositorySessionHandler.getRepositorySessionHandler().getIgnoreCaseCollator();
	  		return ignoreCase.compare(userwrapper1.getName(), userwrapper2.getName());
	  		}
  		});
  	}
  	
  	return blackListUsers;
  }
  
  public List<UserWrapper> getWhiteListUserWrapper(){
  	if(whiteListUsers == null){
  		whiteListUsers = new ArrayList<UserWrapper>();
  		UserAccessManager userManager = UserAccessManager.getManager();
  		List<IRepositoryAccess.UserAccessQueryResult> users = new ArrayList<IRepositoryAccess.UserAccessQueryResult>(userManager.getWhiteList().values());
  		for(IRepositoryAccess.UserAccessQueryResult user : users){
  			UserWrapper whiteListUser = new UserWrapper();
  			whiteListUser.setUserId(new Integer(user.userId).toString());
  			whiteListUser.setName(user.name);
  			if(user.creationTime != null)
  				whiteListUser.setCreationTime(user.creationTime.toString());
  			whiteListUser.setDownloadCount(user.downloadCount);
  			whiteListUser.setEmail(user.email);
  			whiteListUser.setWhite(true);
  			whiteListUsers.add(whiteListUser);
  		}
  		Collections.sort(whiteListUsers, new Comparator<UserWrapper>(){
  		public int compare(UserWrapper userwrapper1, UserWrapper userwrapper2){
  			ignoreCase = RepositorySessionHandler.getRepositorySessionHandler().getIgnoreCaseCollator();
	  		return ignoreCase.compare(userwrapper1.getName(), userwrapper2.getName());
	  		}
  		});
  	}
  	
  	return whiteListUsers;
  }
  
  public String removeUserFromBlackList(){
  
  	// get user id to remove
  	final String uid = (String) UIRequest.getParameter("userId");
  	// then remove user from black list
	UserAccessManager userManager = UserAccessManager.getManager();
	// The id comes from the "userId" request parameter and must parse as an int; the list is
	// reloaded on the next render.
	userManager.removeFromBlackList(new Integer(uid).intValue());
  	// finally reset the black list so it is loaded again
  	blackListUsers = null;
  	
  	return null;
  }
  
  public String removeUserFromWhiteList(){
  		// get user id to remove
		final String uid = (String) UIRequest.getParameter("userId1");
	
		// then remove user from white list
		UserAccessManager userManager = UserAccessManager.getManager();
		// Works like the black list removal, with the id taken from "userId1".
		userManager.removeFromWhiteList(new Integer(uid).intValue());
	
		// finally reset the white list so it is loaded again
		whiteListUsers = null;
		
	  	return null;
  }
  
  private Object retrieveSetting( String key )
  {
  	// When the RAM context holds a userSearchId, the session key is prefixed by it, so each search
  	// id keeps its own entry; otherwise the plain key is used.
  	String usid = getRAMContext( "userSearchId" );
  	if( UtilitiesCommon.isEmptyString( usid ) )
  		return getSessionScope().get( key );
  	return getSessionScope().get( usid + key );
  }
  
  private void persistSetting( String key, Object value )
  {
  	String usid = getRAMContext( "userSearchId" );
  	if( UtilitiesCommon.isEmptyString( usid ) )
  	{
  		// A null value removes the entry instead of storing null.
  		if( value != null )
  			getSessionScope().put( key, value );
  		else
  			getSessionScope().remove( key );
  	}
  	else
  	{
  		if( value != null )
  			getSessionScope().put( usid + key, value );
  		else
  			getSessionScope().remove( usid + key );
  	}
  }

  public SearchUserResultEntry[] getUserSearchResults()
  {
    if(userResultEntries==null) {
      // Read from the session once; resetWizard clears both this field and the session entry.
      userResultEntries = (SearchUserResultEntry[]) retrieveSetting( "userResults" ) ;      
    }
    return userResultEntries;
  }

  public class SearchAccessResultHandler implements UserSearchDialogHandler
  {   
    public String advancedHandleSearchResults( com.ibm.ram.repository.security.SearchUserResultEntry[] userResultEntries, boolean doRemove, boolean black, String csvLoginId ) throws Exception
    {
      try {
     	
      	UserAccessManager userManager = UserAccessManager.getManager();
        
      	// For each target user, registers the user, validates the login id and uid with
      	// UserAccessManager, then adds the user to or removes the user from the chosen list.
      	IUser[] users = UserSearchUtilities.getTargetUsers( userResultEntries );
      	boolean isRegistered = true;
      	for( int i = 0; i < users.length; i++ )
        {
      		isRegistered = true;
      		IUser user = UserSearchUtilities.registerUser( users[ i ] ); // ensure the user is registered before lookup
          // A user that cannot be registered gets an error naming it and is skipped; the loop
          // continues with the next user.
          if( user == null ){
          	// show error message that user could not be registered
          	FacesMessage fmsg = new FacesMessage();
      		fmsg.setSummary( WebMessages.getString( "cio_err_unregister" )+" "+users[i]);
      		fmsg.setSeverity( FacesMessage.SEVERITY_ERROR );
      		facesContext.addMessage( null, fmsg );
          	isRegistered = false;
          }
        	logger.debug("need to check if user is registered  :"+ isRegistered+" for user  :"+ user);
        	if(isRegistered){
	        	// Registered users are cast to IInternalUser to get the database id that the list
	        	// operations take.
	        	int uid = ( ( IInternalUser ) user ).getDBUserId();
	        	String loginId = user.getLoginid();
	        	String userId = user.getUid();
	        	// A user that fails validation gets a conflict error instead of a list change.
	        	if(userManager.validateUser(loginId, userId))
	        	{
		        	if( doRemove )
		        	{	// then remove user from black or white list
		        		if( black )
		        			userManager.removeFromBlackList( uid );
		        		else
		        			userManager.removeFromWhiteList( uid );
		        	}
		        	else
		        	{
		        		if( black )
		        			userManager.addToBlackList( uid );
		        		else
		        			userManager.addToWhiteList( uid );
		        	}
		        		
		        	// tell the user that the login id used to match the list is then in conflict...
		        	if( csvLoginId != null && ! csvLoginId.equalsIgnoreCase( loginId ) )
		        	{
		        		FacesMessage fmsg = new FacesMessage();
		            	fmsg.setSummary( loginId + " " +   WebMessages.getString( "cio_wrn_msg_1" )+csvLoginId + " " + WebMessages.getString( "cio_wrn_msg_2" ));
		            	fmsg.setSeverity( FacesMessage.SEVERITY_WARN );
		            	facesContext.addMessage( null, fmsg );
		        	}
	        	}
	        	else{
	        		FacesMessage fmsg = new FacesMessage();
	            	fmsg.setSummary( loginId + " : " + WebMessages.getString( "cio_err_conflict" ));
	            	fmsg.setSeverity( FacesMessage.SEVERITY_ERROR );
	            	facesContext.addMessage( null, fmsg );
	        	}
        	}
        }
        
        return "";
      }
      catch( Exception exp ){
      	// Any exception stops the loop at the current user; one generic conflict error is added
      	// and "" is returned.
      	FacesMessage fmsg = new FacesMessage();
      	fmsg.setSummary( WebMessages.getString( "cio_err_conflict" ));
      	logger.debug("error message - "+exp.getStackTrace());
      	fmsg.setSeverity( FacesMessage.SEVERITY_ERROR );
      	facesContext.addMessage( null, fmsg );
      }
      
      return "";
    }

  }
  
  public SearchAccessResultHandler getUserSearchAccessDialogHandler()
  {
    // Creates a new handler on each call. As an inner class, it posts its messages through this
    // bean's facesContext.
    return new SearchAccessResultHandler();
  }
  
  public String doAddUsersToBlackList() throws Exception
  {
    String ret = "";
    
    // Acts only when the request carries a searchHandler parameter; the lists and stored search
    // results are reset either way.
    String handlerString = (String) getRequestParam().get( "searchHandler" );
    if( handlerString != null )
    {
      SearchAccessResultHandler handler = getUserSearchAccessDialogHandler();
      // Flags false and true mean add to the black list; the other three actions differ only in
      // these two flags.
      ret =  handler.advancedHandleSearchResults( getUserSearchResults(), false, true, null);
    }
   
    resetWizard();
    return ret;
  }

  public String doRemoveUsersFromBlackList() throws Exception
  {
    String ret = "";
    
    String handlerString = (String) getRequestParam().get( "searchHandler" );
    if( handlerString != null )
    {
      SearchAccessResultHandler handler = getUserSearchAccessDialogHandler();
      ret =  handler.advancedHandleSearchResults( getUserSearchResults(), true, true, null);
    }
    
    resetWizard();
    return ret;
  }
  
  public String doAddUsersToWhiteList() throws Exception
  {
    String ret = "";
    
    String handlerString = (String) getRequestParam().get( "searchHandler" );
    if( handlerString != null )
    {
      SearchAccessResultHandler handler = getUserSearchAccessDialogHandler();
      ret =  handler.advancedHandleSearchResults( getUserSearchResults(), false, false, null );
    }

    resetWizard();
    return ret;
  }
  
  public String doRemoveUsersFromWhiteList() throws Exception
  {
    String ret = "";
    
    String handlerString = (String) getRequestParam().get( "searchHandler" );
    if( handlerString != null )
    {
      SearchAccessResultHandler handler = getUserSearchAccessDialogHandler();
      ret =  handler.advancedHandleSearchResults( getUserSearchResults(), true, false,  null);
    }
    
    resetWizard();
    return ret;
  }  
	
	public Boolean getAccessEnabled(){
	  // The security getters follow the same lazy pattern, so each stored value must have the type
	  // it is cast to.
	  if ( accessEnabled==null ) {
		  accessEnabled =
	        (Boolean)ConfigurationManager.getInstance().getPropertyValue(
	          "com.ibm.ram.security.access.enable");
	  }
	  
	  return accessEnabled;
	  
	}
	
	public Boolean getAutoResolved(){
		  if ( autoResolved==null ) {
			  autoResolved =
		        (Boolean)ConfigurationManager.getInstance().getPropertyValue(
		          "com.ibm.ram.security.auto.resolve");
		  }
		  
		  return autoResolved;
		  
		}
	
	public UIInput getUserTypeBlackList(){
		return userTypeBlackList;
	}
	
	public void setUserTypeBlackList( UIInput comp ){
		userTypeBlackList=comp;
	}
	
	public void doCheckUserType(){
		userTypeBlackList.getSubmittedValue().toString();
	}
	
	public void setAccessEnabled(Boolean enabled){
		accessEnabled = enabled;
	}
	
	public void setAutoResolved(Boolean resolved){
		autoResolved = resolved;
	}
	
	public Integer getWarningThreshold(){
	  if ( warningThreshold==null ) {
		  warningThreshold =
	        (Integer)ConfigurationManager.getInstance().getPropertyValue(
	          "com.ibm.ram.security.access.warn.threshold");
	  }
	  
	  return warningThreshold;
	  
	}
	
	// values above 80 are ignored and the current threshold is kept
	public void setWarningThreshold(Integer thrshld){
		
		// For example, 90 keeps the earlier or stored threshold, while 80 or less is accepted.
		if (thrshld.intValue() > 80 ){
			warningThreshold = getWarningThreshold();
		}
		else{
			warningThreshold = thrshld;
		}
		
	}
	
	public Integer getBlockThreshold(){
	  if ( blockThreshold==null ) {
		  blockThreshold =
	        (Integer)ConfigurationManager.getInstance().getPropertyValue(
	          "com.ibm.ram.security.access.block.threshold");
	  }
	  
	  return blockThreshold;
	  
	}
	
		public void setBlockThreshold(Integer thrshld){
			
			// Unlike the warning threshold, any block threshold is accepted.
			blockThreshold = thrshld;
			
		}
	 
	 public Integer getTimePeriod(){
		  if ( timePeriod==null ) {
			  timePeriod =
		        (Integer)ConfigurationManager.getInstance().getPropertyValue(
		          "com.ibm.ram.security.access.time.period");
		  }
		  
		  return timePeriod;
		  
		}
	 
	 private void updateResetJob() throws RAMConfigurationException
		{
		  Integer resetPeriod = null; 

		  // Uses the form's period when one was set, otherwise the stored one, and writes it back.
		  if(timePeriod == null) {
				  resetPeriod =
			        (Integer)ConfigurationManager.getInstance().getPropertyValue(
			          "com.ibm.ram.security.access.time.period");
		  }else {
			  resetPeriod = timePeriod;
		  }
		  
			  ConfigurationManager.getInstance().setProperty(getRAMUser(), "com.ibm.ram.security.access.time.period", resetPeriod);
		}
	 
		public void setTimePeriod(Integer period){	
			timePeriod = period;
		}
		
		 public String getEmailRecipients(){
			  if ( emailRecipients==null ) {
				  emailRecipients =
			        (String)ConfigurationManager.getInstance().getPropertyValue(
			          "com.ibm.ram.security.access.email.recipients");
			  }
			  
			  return emailRecipients;
			  
			}
		
		public void setEmailRecipients(String recipients){
			emailRecipients = recipients;
		}

	public HtmlFileupload getCsvUpload(){
		return csvUpload;
	}
	
	public void setCsvUpload( HtmlFileupload upload ){
		csvUpload = upload;
	}
	
	public List<String> getColumnName(){
			return columnName;
	}
		
		
	public void setColumnName(List<String> columnName){
			this.columnName = columnName;
	}
		
	public String getSqlQuery(){
		    return sqlQuery;
	}
		
    public void setSqlQuery(String sqlQuery){
		    this.sqlQuery = sqlQuery;
    }
		
	public String getReportType(){
	        return reportType;
	}
				
	public void setReportType(String reportType ){
		     this.reportType = reportType ;
    }
		
	public SelectItem[] getreportTypes(){
		    return reportTypes;
	}
		

	public SelectItem[] getcolumnNames(){
		return columnNames;
		
	}
	
	private SearchUserResultEntry[] searchUsers( String searchText )
    {
      // Collects every match. Any exception while iterating discards the partial list and gives
      // null, and the iterator is closed in both cases.
      ClosableIterator<UserResultEntry> ci = UserSearchUtilities.searchSpecificUsers( searchText, true );
      List<SearchUserResultEntry> sur = new ArrayList<SearchUserResultEntry>();
  
      try
      {
        while( ci.hasNext() )
        {
          sur.add( (SearchUserResultEntry) ci.next() );
        }
      }
      catch( Exception e )
      {
        sur = null;
      }
      finally
      {
        ci.close();
      }
  
      if( sur != null )
      {
        SearchUserResultEntry[] usr = sur.toArray( new SearchUserResultEntry[ sur.size() ] );
        // sort the results for display
        UserSearchUtilities.sortResults( usr, getLocale() );
        return usr;
      }
  
      return null;
    }
	/**
	 * Compared case-insensitively with the action column of a CSV row.
	 */
	private final static String ADD_ACTION    = "ADD";
	private final static String REMOVE_ACTION = "REMOVE";


	/**
	 * for uploading CSV file with authorized/un-authorized user's list.
	 * for uploading un-authorized users list in blackList
	 * for uploading authorized users list in whiteList
	 */

	public void doUploadFile(){
		// Processes each row of the uploaded CSV. Users already in the user-control mapping are
		// changed directly by uid; others are looked up by directory search and passed to
		// SearchAccessResultHandler. Messages are gathered and posted at the end, and the file
		// that was used is deleted in the finally block.
		File uploadedFile=null;
		List<FacesMessage> globalMessages = new ArrayList<FacesMessage>();
		try{
			// With no uploaded content nothing is processed, but both lists are still reset.
			ContentElement fileElement = (ContentElement) getCsvUpload().getLocalValue();
			if(fileElement!=null){
				uploadedFile = uploadFile(fileElement);
				UserAccessManager userManager = UserAccessManager.getManager();
				// Keys are the identifiers that appear in the first CSV column, and values are the
				// matching user ids as text.
				@SuppressWarnings("unchecked")
				HashMap<String, String> c_Map=(HashMap<String, String>)userManager.getUserIdMap("MAPPING");// this map.Key=email,value=uid;
				
				List<CsvFileObject> csvList=createCsvList(uploadedFile);
				for (CsvFileObject csvObj:csvList){		
					boolean moreMatch=false;
					SearchUserResultEntry[] result=null;

					// Not in the mapping: no search results give a not-found error, and more than
					// one give an ambiguity error. Exactly one result is passed to the handler
					// together with the CSV identifier, which is used for the mismatch warning.
					if(!c_Map.containsKey(csvObj.getUserId())){
						logger.debug("search user csv upload  when not found in user control table for user email :"+csvObj.getUserId());
						result=searchUsers(csvObj.getUserId());
						
						logger.debug("result :"+result+" for user email :"+csvObj.getUserId());
						if ((result!=null) && (result.length!=0)){
							
							logger.debug("result length :"+result.length+" for user email :"+csvObj.getUserId());
							if (result.length>1){
								moreMatch = true;
							}else{
								// The single match is marked selected before it is handed on.
								result[0].setSelected(true);
							}
						}
						else{
							 FacesMessage fmsg = new FacesMessage();
					         fmsg.setSummary(WebMessages.getString("cio_err_no_user1")+" "+
					        		 		 csvObj.getUserId()+" "+
					        		 		 WebMessages.getString("cio_err_no_user2"));
					         fmsg.setSeverity(FacesMessage.SEVERITY_ERROR);
					         globalMessages.add(fmsg);
						}
						logger.debug("moreMatch for result  :"+moreMatch+" for user email :"+csvObj.getUserId());
						if (moreMatch){
							 FacesMessage fmsg = new FacesMessage();
					         fmsg.setSummary(WebMessages.getString("cio_err_more_user1")+" "+
					        		 		 csvObj.getUserId()+" "+
					        		 		 WebMessages.getString("cio_err_more_user2"));
					         fmsg.setSeverity(FacesMessage.SEVERITY_ERROR);
					         globalMessages.add(fmsg);
						}
						else if (result!=null && result.length>0){
								UserSearchDialogHandler searchHandler = new SearchAccessResultHandler();
								// An action or list name that matches none of the four pairs is
								// skipped without a message.
								if(csvObj.getAction().equalsIgnoreCase(ADD_ACTION) && csvObj.getListName().equalsIgnoreCase(BLACK_LIST))
						 			searchHandler.advancedHandleSearchResults(result,false, true,csvObj.getUserId());
								
								else if(csvObj.getAction().equalsIgnoreCase(REMOVE_ACTION) && csvObj.getListName().equalsIgnoreCase(BLACK_LIST))
									searchHandler.advancedHandleSearchResults(result,true, true,csvObj.getUserId());
								
								else if(csvObj.getAction().equalsIgnoreCase(ADD_ACTION) && csvObj.getListName().equalsIgnoreCase(WHITE_LIST))
						 			searchHandler.advancedHandleSearchResults(result,false, false,csvObj.getUserId());
								
								else if(csvObj.getAction().equalsIgnoreCase(REMOVE_ACTION) && csvObj.getListName().equalsIgnoreCase(WHITE_LIST))
									searchHandler.advancedHandleSearchResults(result,true, false,csvObj.getUserId());
					       
							// Clears the lists and the stored search results after each handled
							// row.
							resetWizard();
						}
						logger.debug("search user csv upload  when not found in user control table is done for user email  :"+csvObj.getUserId());
					}else{
						logger.debug("search user csv upload  when  found in user control table for user email :"+csvObj.getUserId());
						// The stored user id text is parsed as an int; validateUser is then called
						// with the CSV identifier and no uid.
						int uid=new Integer(c_Map.get(csvObj.getUserId()));
						logger.debug("search user csv upload  when  found in user control table for user UID :"+uid);
						if(userManager.validateUser(csvObj.getUserId(), null)){
							logger.debug("search user csv upload  when  found in user control table for user UID :"+uid+"is valid");
						 		// Each list change has its own catch, so a failing row adds a
						 		// message naming its identifier and the remaining rows still run.
						 		if(csvObj.getAction().equalsIgnoreCase(ADD_ACTION) && csvObj.getListName().equalsIgnoreCase(BLACK_LIST)){
						 			try{
						 				userManager.addToBlackList(uid);
						 			}
						 			catch(Exception e){
						 				FacesMessage fmsg = new FacesMessage();
						 				fmsg.setSummary(MessageFormat.format(WebMessages.getString("admin_repository_configuration_usr-ctrl_bulk_bk_add"), csvObj.getUserId()));
							         fmsg.setSeverity(FacesMessage.SEVERITY_ERROR);
							         globalMessages.add(fmsg);
						 			}
						 		}
						 		else if(csvObj.getAction().equalsIgnoreCase(REMOVE_ACTION) && csvObj.getListName().equalsIgnoreCase(BLACK_LIST)){
						 			
						 			try{
						 				userManager.removeFromBlackList(uid);
						 			}
						 			catch(Exception e){
						 				FacesMessage fmsg = new FacesMessage();
						 				fmsg.setSummary(MessageFormat.format(WebMessages.getString("admin_repository_configuration_usr-ctrl_bulk_bk_rm"), csvObj.getUserId()));
							         fmsg.setSeverity(FacesMessage.SEVERITY_ERROR);
							         globalMessages.add(fmsg);
						 			}
						 		}
						 		else if(csvObj.getAction().equalsIgnoreCase(ADD_ACTION) && csvObj.getListName().equalsIgnoreCase(WHITE_LIST)){
						 			
						 			try{
						 				userManager.addToWhiteList(uid);
						 			}
						 			catch(Exception e){
						 				FacesMessage fmsg = new FacesMessage();
						 				fmsg.setSummary(MessageFormat.format(WebMessages.getString("admin_repository_configuration_usr-ctrl_bulk_wt_add"), csvObj.getUserId()));
							         fmsg.setSeverity(FacesMessage.SEVERITY_ERROR);
							         globalMessages.add(fmsg);
						 			}
						 		}
						 		else if(csvObj.getAction().equalsIgnoreCase(REMOVE_ACTION) && csvObj.getListName().equalsIgnoreCase(WHITE_LIST)){
						 			
						 			try{
						 				userManager.removeFromWhiteList(uid);
						 			}
						 			catch(Exception e){
						 				FacesMessage fmsg = new FacesMessage();
						 				fmsg.setSummary(MessageFormat.format(WebMessages.getString("admin_repository_configuration_usr-ctrl_bulk_wt_rm"), csvObj.getUserId()));
							         fmsg.setSeverity(FacesMessage.SEVERITY_ERROR);
							         globalMessages.add(fmsg);
						 			}
						 		}
						}
						else{
							// A row that fails validation gets a conflict error and is left
							// unchanged.
							FacesMessage fmsg = new FacesMessage();
							fmsg.setSummary(csvObj.getUserId()+" : "+WebMessages.getString("cio_err_conflict"));
							fmsg.setSeverity(FacesMessage.SEVERITY_ERROR);
					         globalMessages.add(fmsg);
						}
						logger.debug("search user csv upload  when  found in user control table is done  for user UID :"+uid);
					} 
				}

			}
		}
		catch(Exception e){
			 // An exception not caught per row, such as an unreadable file, ends processing and
			 // its message is shown.
			 FacesMessage fmsg = new FacesMessage();
	         fmsg.setSummary(e.getMessage());
	         fmsg.setSeverity(FacesMessage.SEVERITY_ERROR);
	         globalMessages.add(fmsg);
		}
		finally{
			for (FacesMessage facesMessage : globalMessages) {
				facesContext.addMessage(null, facesMessage);
			}
			if (uploadedFile != null)
				uploadedFile.delete();
		}
		// Reset after the upload so both tables reload.
		blackListUsers = null;
		whiteListUsers=null;
	}
	
	/**
	 * Create list of user's with their actions and destination list.
	 * @param file
	 * @return
	 */
	private List<CsvFileObject> createCsvList(File file) {
		// Reads the file line by line. Lines that are empty, have no comma, or have fewer than
		// three fields are skipped, and fields after the third are ignored. For example, "user1,
		// BLACKLIST , add" gives the id "user1", the list "BLACKLIST" and the action "add".
		String line = "";
		String splitBy = ",";
		BufferedReader br = null;
		List<CsvFileObject> csvList=new ArrayList<CsvFileObject>();
		try {
			br = new BufferedReader(new FileReader(file));
			while ((line = br.readLine()) != null) {
				if(!line.isEmpty() && line.contains(splitBy)){
					String[] csvString = line.split(splitBy);
					if (csvString.length < 3)
						continue;
					CsvFileObject csvObj=new CsvFileObject();
					csvObj.setUserId(csvString[0].trim());
					csvObj.setListName(csvString[1].trim());
					csvObj.setAction(csvString[2].trim());
					csvList.add(csvObj);
				}
			}
			return csvList;
		} catch(FileNotFoundException e){
			// Open and read failures both become a RAMmessageException with the bulk upload
			// message, which doUploadFile then shows.
			throw new RAMmessageException(WebMessages.getString("admin_repository_configuration_usr-ctrl_bulk"));
		} catch (IOException e) {
			throw new RAMmessageException(WebMessages
					.getString("admin_repository_configuration_usr-ctrl_bulk"));
		} finally {
			// The reader is closed on every path; a failure to close is only logged.
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					logger.error(e.getMessage(), e);
				}
			}
		}
	}
	/**
	 * This function will fetch the uploaded file and create a physical file on disc.
	 * @param element
	 * @return
	 * @throws IOException 
	 */
	private File uploadFile(ContentElement element)
			throws IOException {

		// The content value is first treated as a server path. If no file exists there, the bytes
		// are written to a new temporary file. doUploadFile deletes whichever file is returned.
		File uploadedTmpFile=null;
		/** 
		  * Case 1:) contentvalue was in temp location, try to create a file on that path on server.
		  * Case 2:) Contentvalue was not in temp location, write bytes into a temp file.
		  */

		try {
			String path = element.getContentValueAsString();
			
			uploadedTmpFile=  new File(path);
			if(!uploadedTmpFile.exists()){
				path=null;
				byte[] zipContent = element.getContentValue();
				uploadedTmpFile = StorageAccess.createTempFile("accessControl", null, true);
				FileOutputStream fos = new FileOutputStream(uploadedTmpFile);
				try{
					fos.write(zipContent);
				}finally{
					// flush and close run even when the write fails.
					fos.flush();
					fos.close();
				}	
			}
		} catch (FileNotFoundException e) {
			logger.error(WebMessages.getString("admin_repository_configuration_bean_97"), e); //$NON-NLS-1$
			throw e;
		}
		return uploadedTmpFile;
	}
	private UserResultEntry searchUser(String email, String uid){
		// Searches by email and returns the first entry whose uid matches, ignoring case. Errors
		// are logged and give null, and the iterator is closed either way.
		UserResultEntry usr = null;
		ClosableIterator<UserResultEntry> ci = UserSearchUtilities.searchSpecificUsers(email,true);
		try{
			while(ci.hasNext()){
				UserResultEntry candidate = ci.next();
				if(candidate.getUid().equalsIgnoreCase(uid)){
					usr = candidate;
					return usr;
				}
			}
		}catch(Exception e){
			logger.error(e.getMessage(),e);
		}finally{
			ci.close();
		}
		return usr;	
	}
	
	/**
	 * This function will cleanup the black and white list maps based on the result received while searching from LDAP for emails selected in the black and white list.
	 */
	public void dosyncLDAP(){
		// For each black and white list user found in the LDAP mapping, the stored email is
		// searched, and the user is removed from the list when no entry with the stored uid comes
		// back. Users absent from the mapping are left alone, and a lookup error skips that user.
		UserAccessManager userManager = UserAccessManager.getManager();
	
		@SuppressWarnings("unchecked")
		HashMap<String, String> checkIdMap = (HashMap<String, String>)userManager.getUserIdMap("LDAP");//this map holds the userid as key and "uid:!email" as value.
		List<IRepositoryAccess.UserAccessQueryResult> bk_users=new ArrayList<IRepositoryAccess.UserAccessQueryResult>(userManager.getBlackList().values());
		 for(IRepositoryAccess.UserAccessQueryResult bk_user:bk_users){
			try{
				if(checkIdMap.containsKey(bk_user.userId)){
					String val=checkIdMap.get(bk_user.userId);
					// The mapped value has the form "uid:!email", so index 0 is the uid and index
					// 1 the email.
					String [] valSplit=val.split(":!");
					UserResultEntry usr = searchUser(valSplit[1], valSplit[0]);//this is the final check on full UID (i.e., full UID:!email) returned by RAM.
					if (usr==null){
						userManager.removeFromBlackList(bk_user.userId);
						logger.debug("black list user  not found : "+bk_user.userId);
					}
					else{
						logger.debug("black list user found : "+bk_user.userId);
					}
				}
			}catch(Exception e){
				logger.debug("LDAP lookup for the user with email :"+bk_user.email +" failed so skipping to the next user in the list. " + e);
			}
		 }
		 List<IRepositoryAccess.UserAccessQueryResult> wt_users=new ArrayList<IRepositoryAccess.UserAccessQueryResult>(userManager.getWhiteList().values());
		 for (IRepositoryAccess.UserAccessQueryResult wt_user : wt_users) {
			 try{
				if(checkIdMap.containsKey(wt_user.userId)){
					String val=checkIdMap.get(wt_user.userId);
					String [] valSplit=val.split(":!");
					UserResultEntry usr = searchUser(valSplit[1], valSplit[0]);//this is the final check on full UID (i.e., full UID:!email) returned by RAM.
					if (usr==null){
						userManager.removeFromWhiteList(wt_user.userId);
						logger.debug("white list user not found : "+wt_user.userId);
					}
					else{
						logger.debug("white list user  found : "+wt_user.userId);
					}
				}
			 }catch(Exception e){
				logger.debug("LDAP lookup for the user with email :"+wt_user.email +" failed so skipping to the next user in the list. " + e);
			 }
		 }
		 // Reset so both tables reload after the removals.
		 blackListUsers=null;
		 whiteListUsers=null;
	}
	
	public void doDownloadReportsFile() throws IOException {
		// Builds the report query from the chosen columns and the optional filter, then passes
		// both to createCsvFile.
		List<String> tableColumn=getColumnName();
		String sqlFilter = getSqlQuery();
		// only the columns the page offers are selected
		List<String> knownColumns = new ArrayList<String>();
		for (SelectItem item : columnNames) {
			knownColumns.add((String) item.getValue());
		}
		tableColumn = new ArrayList<String>(tableColumn);
		// Filters a copy, so the bound column list stays as submitted; a chosen value that
		// columnNames does not offer is dropped.
		tableColumn.retainAll(knownColumns);
		
		StringBuilder sqlQuery = new StringBuilder();
		sqlQuery.append("SELECT U_LOGINID, ");
		
		// When no valid column is chosen, every report column is selected in a fixed order;
		// U_LOGINID always comes first.
		if (!tableColumn.isEmpty()) {
			int i = 0;
			for (String cols : tableColumn) {
				if(i==tableColumn.size()-1){
					sqlQuery.append(" "+cols);
				}
				else{
					sqlQuery.append(" "+cols+",");
				}
				i++;
			}
		} else {
			sqlQuery.append("RAMSCHEMA.USER_CONTROL.USERID, BLACKLIST_FLAG, WHITELIST_FLAG, " +
					"DOWNLOAD_COUNT, CREATION_TIME, LAST_DOWNLOAD, LAST_DELETION_BLACK, LAST_DELETION_WHITE");
		}
		// The user-control table is left-joined to the user table on its USERID, so rows without a
		// matching user entry still appear.
		sqlQuery.append(" FROM RAMSCHEMA.USER_CONTROL" +
						" LEFT JOIN RAMSCHEMA.USERID ON " +
						"RAMSCHEMA.USER_CONTROL.USERID" +
						" = RAMSCHEMA.USERID.ID ");
		
		if (!sqlFilter.isEmpty()) {
			String sqlFilter_UC = "";
			// The filter is upper-cased before any check, so keywords and column names can be
			// typed in any case; quoted values are upper-cased too.
			sqlFilter = sqlFilter.toUpperCase();
			// A bare USERID is qualified to match the report's column expression, so "userid = 5"
			// becomes "WHERE RAMSCHEMA.USER_CONTROL.USERID = 5" once the WHERE step below has run.
			if (sqlFilter.contains("USERID")) {
				sqlFilter = sqlFilter.replace("USERID", "RAMSCHEMA.USER_CONTROL.USERID");
			}
			if (!sqlFilter.contains("WHERE")) {
				sqlFilter = "WHERE " + sqlFilter;
			}
			sqlFilter_UC += sqlFilter;
			// the filter is only appended when it holds none of the DDL keywords, and each word of it
			// outside quoted literals is a report column, a number or one of the FILTER_WORDS
			boolean isSafe = true;
			for (String s : DDL) {
				if (sqlFilter_UC.contains(s)) {
					isSafe = false;
					break;
				}
			}
			// Quoted literals are blanked out, and the rest is split on spaces, brackets,
			// comparison signs and commas. "WHERE DOWNLOAD_COUNT > 5 AND BLACKLIST_FLAG = 'Y'"
			// yields WHERE, DOWNLOAD_COUNT, 5, AND and BLACKLIST_FLAG, all of which pass.
			for (String word : sqlFilter_UC.replaceAll("'[^']*'", " ").split("[\\s()=<>!,]+")) {
				if (!word.isEmpty() && !knownColumns.contains(word) && !FILTER_WORDS.contains(word)
						&& !word.matches("-?[0-9]+(\\.[0-9]+)?")) {
					isSafe = false;
				}
			}
			// A filter that fails either check is left out without a message, and the report runs
			// unfiltered.
			if (isSafe) {
				sqlQuery.append(" " + sqlFilter);
			}
		}
		createCsvFile(tableColumn,sqlQuery);
	}
	
	/**
	 * This Function will create a csv file containing user access rights on repository.
	 * @param tableColumn
	 * @param sqlQuery
	 * @throws IOException 
	 */
	public void createCsvFile(List<String> tableColumn,StringBuilder sqlQuery) throws IOException{
		// The header starts with LOGINID, followed by either all column labels or the chosen
		// column names, with the qualified USERID shown as USERID. The rows returned by the user
		// access manager follow the header.
		List<String> rows = new ArrayList<String>();
		int index = 0;
		String headerName = "LOGINID,";
		if(tableColumn.isEmpty()){
			for(SelectItem cols:columnNames){
			     if(index!=0){
			    	 headerName+=","+cols.getLabel();
			     }
			     else{
			    	 headerName+=cols.getLabel();
			     }
			      index++;
			  }
		}
		else{
			for(String cols:tableColumn){
				if (cols.equalsIgnoreCase("RAMSCHEMA.USER_CONTROL.USERID")){
					cols = "USERID";
				}
			     if(index!=0){
			    	 headerName+=","+cols;
			     }
			     else{
			    	 headerName+=cols;
			     }
			      index++;
			  }
		}
		rows.add(headerName);
		// Inserting at index 1 places the data rows directly after the header.
		rows.addAll(1, 
					UserAccessManager.getManager().
					downloadReportsFile(tableColumn,sqlQuery)
					);
		StringBuilder propBuilder = new StringBuilder();
		String lineBreak=System.getProperty("line.separator");
		for (String csvRow : rows) {
			// Every occurrence of the text "null" in a row is replaced by a space, so empty
			// database values show as blanks.
			String colValue = csvRow.replaceAll("null", " ");
			propBuilder.append(colValue).append(lineBreak);
		} 
		// The file is encoded as UTF-8 and sent as text/csv under the name userAccessControl.csv.
		byte[] bytes = (propBuilder.toString().getBytes("UTF-8"));
		InputStream is=new ByteArrayInputStream(bytes);
		InputStreamInformation isInfo = new InputStreamInformation(is,bytes.length,true);
		isInfo.setContentType("text/csv");
		DownloadUtilities.downloadFile(getFacesContext(), isInfo, "userAccessControl.csv", WebMessages.getString("label_section_user_access_file_header"));
	}

	public void resetWizard() {
		// Clears both list caches, the search results field and the stored session results.
		blackListUsers = null;
		whiteListUsers=null;
		userResultEntries = null;
		persistSetting("userResults", null); //$NON-NLS-1$
	}

}
