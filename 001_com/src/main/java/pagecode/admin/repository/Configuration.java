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

public class Configuration extends PageCodeBase {

    /*
     * This class is for the table displaying the list of WSRR repositories.
     */
    public static class WSRRRepoTableEntry {
        /**
         * One row of the repository table. The config object is held as passed in, and only the
         * selection flag changes afterwards.
         */
        private ProblemTrackingRepoConfig config;
        private boolean selected;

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

        /**
         * Every row shows the same icon and opens the same edit page, whichever config it holds.
         */
        public String getIcon() {
            return "../../theme/images/icons/obj16/bug_repository.gif";
        }

        public String getEditURL() {
            return "wsrrConfiguration.faces";
        }
    }

    /**
     * fCQJREStyle starts at -1 and dbConnectSuccessful at true. The list, query and report fields
     * start empty rather than null.
     */
    public Configuration() {
        fCQJREStyle = -1;
        blackListUsers = null;
        whiteListUsers = null;
        userTypeBlackList = new UIInput();
        columnName = new ArrayList<>();
        sqlQuery = "";
        reportType = "";
        // Each item pairs a column identifier, used as the value, with a display label. Only the
        // user id column carries a schema and table qualifier.
        columnNames = new SelectItem[]{new SelectItem("RAMSCHEMA.USER_CONTROL.USERID", "USERID"),
                new SelectItem("BLACKLIST_FLAG", "BLACKLIST_FLAG"), new SelectItem("WHITELIST_FLAG", "WHITELIST_FLAG"),
                new SelectItem("DOWNLOAD_COUNT", "DOWNLOAD_COUNT"), new SelectItem("CREATION_TIME", "CREATION_TIME"),
                new SelectItem("LAST_DOWNLOAD", "LAST_DOWNLOAD"),
                new SelectItem("LAST_DELETION_WHITE", "LAST_DELETION_WHITE"),
                new SelectItem("LAST_DELETION_BLACK", "LAST_DELETION_BLACK")};
        reportTypes = new SelectItem[]{new SelectItem("CSV", "CSV")};
        dbConnectSuccessful = true;
        searchLDAP = false;
    }

    private String email_warn_msg;
    private String email_block_msg;

    public String getEmail_warn_msg() {
        if (email_warn_msg == null) {
            // Read once and cached. If the property is absent the field stays null, so the lookup
            // repeats on every call. A value passed to the setter takes precedence over
            // configuration.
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
     * Editable form of one custom user class setting, starting from the configured value or the
     * setting's default.
     */
    public static class UserClassConfigurationUI {
        CustomUserInformationFactory.FactoryConfigurationDetail configInfo;
        String value;
        private UIPassword uiPassword;

        public UserClassConfigurationUI(CustomUserInformationFactory.FactoryConfigurationDetail info) {
            configInfo = info;
            // Falls back to the detail's default value when the property is not set.
            value = ConfigurationManager.getInstance().getProperty(info.getKey());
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
            // The wrapper captures the value at its first use. A later setValue does not update an
            // already created wrapper.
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
        ConfigurationManager.getInstance().assertConfigure(getRAMUser());
        return null;
    }

    public static final String NAMING_FACTORY_KEY = "java.naming.factory.initial"; //$NON-NLS-1$
    public static final String TOMCAT = "org.apache"; //$NON-NLS-1$
    public static final String WAS = "com.ibm"; //$NON-NLS-1$
    public static final String MINUTES_KEY = "m"; //$NON-NLS-1$
	public static final String HOURS_KEY = "h"; //$NON-NLS-1$
	public static final String DAILY_KEY = "d"; //$NON-NLS-1$
	public static final String WEEKLY_KEY = "w"; //$NON-NLS-1$
	public static final String[] DDL = {"ALTER", "ANALYZE", "ASSOCIATE", "AUDIT", "COMMENT", "DISASSOCIATE", "DROP",
			"FLASHBACK", "GRANT", "NOAUDIT", "PURGE", "RENAME", "REVOKE", "TRUNCATE", "UNDROP", "CALL", "DELETE",
			"EXPLAIN", "INSERT", "LOCK", "CREATE", "MERGE", "UPDATE", "COMMIT", "ROLLBACK", "SAVEPOINT", "SET"};
	private SelectItem[] timeValues = new SelectItem[] {
			new SelectItem(MINUTES_KEY, WebMessages.getString("admin_repository_configuration_bean_4")), //$NON-NLS-1$
			new SelectItem(HOURS_KEY, WebMessages.getString("admin_repository_configuration_bean_5")) }; //$NON-NLS-1$
	private Map daysMap;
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
	private SelectItem[] hourValues;
	private SelectItem[] dayValues;

	private static Logger logger = Logger.getLogger(Configuration.class);

    private final String DEFAULT_PATTERN =
            WebMessages.getString("label_value_params"); //$NON-NLS-1$
    private final String DEFAULT_LABEL =
            WebMessages.getString("label_default"); //$NON-NLS-1$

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
    private int fCQJREStyle;
    private String fCQJRELocation;
    private String fCQJNDIVarName;
    private Integer fRemoteProcessInitPort;
    private ValidObjects metricValidObjects;
    private Boolean isIndexPresent;
    private Integer jobServerHeapSize;
    private Integer maximumNumberOfSessionsPerUser;
    private Integer mavenSessionTimeout;
    private Boolean enableAutoFeaturedContent;
    private Boolean enablePopularityIndexing;
    
    private Boolean autoResolved;
    
    private List<UserWrapper> blackListUsers;
	private List<UserWrapper> whiteListUsers;
	private UIInput userTypeBlackList;
	private Boolean accessEnabled;
	private Collator ignoreCase;
	private List<String> columnName;
	private String sqlQuery;
	private String reportType;
	private SelectItem[] columnNames;
	private SelectItem[] reportTypes;
	private Integer warningThreshold;
	private Integer blockThreshold;
	private Integer timePeriod;
	private String emailRecipients;
	private HtmlFileupload csvUpload;
	public static final String ADD_USER = "ADD";
	public static final String REMOVE_USER = "REMOVE";
	public static final String BLACK_LIST = "BLACKLIST";
	public static final String WHITE_LIST = "WHITELIST";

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
	private List<FacesMessage> headerMessages;
	private SearchUserResultEntry[] userResultEntries;
	public static final String USER_RESULT_KEY = "userResults";
	public static final String USER_SEARCH_ID = "userSearchId";
	public boolean searchLDAP;
	public String searchText;

	public boolean isChecked() {
		// True only when the configured server path equals the path derived from this request.
		// Both values are cached after the first call, so later edits to either field change the
		// result.
		return getSuggestedServerPath().equals(getCurrentServerPath());
	}

	/**
	 * Discards the submitted value. The checked state is always derived from the two paths, so a
	 * bound checkbox can post back without changing anything.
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

	public String getRepositoryId() {
		return ConfigurationManager.getInstance().getProperty("ram.repositoryId");
	}

	public String getRepositoryName() {
		if (repositoryName == null) {
			repositoryName = ConfigurationManager.getInstance().getProperty("com.ibm.ram.repository.title");
		}
		return repositoryName;
	}

	public void setRepositoryName(String repositoryName) {
		// Null or empty names are ignored, so the current title stays in place rather than being
		// blanked.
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
			// Falls back to a localized message when the property is unset. That text then takes
			// part in the isChecked comparison like any path.
			currentServerPath = ConfigurationManager.getInstance().getProperty("ram.serverPath", true);
			if (currentServerPath == null) {
				currentServerPath = WebMessages.getString("admin_repository_configuration_bean_13"); //$NON-NLS-1$
			} else if (currentServerPath.charAt(currentServerPath.length() - 1) == '/') {
				currentServerPath = currentServerPath.substring(0, currentServerPath.length() - 1);
			}
		}
		return currentServerPath;
	}

	private String getSuggestedRequestPath() {
		HttpServletRequest request = (HttpServletRequest) getFacesContext().getExternalContext().getRequest();
		StringBuffer sb = request.getRequestURL();
        sb.setLength(sb.length() - (request.getRequestURI().length() - request.getContextPath().length()));
        return sb.toString();
	}

	public String getSuggestedServerPath() {
		if (suggestedServerPath == null) {
			suggestedServerPath = getSuggestedRequestPath();
		}
		return suggestedServerPath;
	}

	public String getSuggestedServerPathString() {
		// DEFAULT_PATTERN is filled with the default label as argument 0 and the suggested path as
		// argument 1.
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
            // getPropertyValue returns an Object. The cast fails with ClassCastException if the
            // stored value is not an Integer.
            maximumNumberOfSessionsPerUser = (Integer)ConfigurationManager.getInstance().getPropertyValue("com.ibm.ram.sessions.user.max");
        }
        return maximumNumberOfSessionsPerUser;
    }

    public void setMaximumNumberOfSessionsPerUser(Integer maximumNumberOfSessionsPerUser) {
        // A value below 1 is rejected and the previous value is kept. The getter returns the
        // cached field if it is set, so this is not a reload from configuration. The argument must
        // not be null, because intValue is called on it.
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

    public void setMavenSessionTimeout(Integer mavenSessionTimeout) {
        // A timeout below 60 is rejected the same way, keeping whatever value the bean already
        // holds.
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

    public Boolean getEnablePopularityIndexing() {
        if (enablePopularityIndexing == null) {
            // Popularity indexing counts as enabled for any score value except NONE. If the
            // property lookup yields null, NONE.equals(null) is false, so the flag is true.
            enablePopularityIndexing = !ScoringUtilities.ScoringEnum.NONE.equals(ConfigurationManager.getInstance().getEnumProperty("com.ibm.ram.index.score.value.popularity",
                                                                                                                                    ScoringUtilities.ScoringEnum.class));
        }
        return enablePopularityIndexing;
    }

    public void setEnablePopularityIndexing(Boolean enablePopularityIndexing) {
        this.enablePopularityIndexing = enablePopularityIndexing;
    }
    
    public boolean isRamLocalFolderReadOnly() {
        return ConfigurationManager.getInstance().isPropertyReadonly("com.ibm.ram.local.folder");
    }
    
    public String getRamLocalFolder() {
        if (ramLocalFolder == null) {
            ramLocalFolder = ConfigurationManager.getInstance().getProperty("com.ibm.ram.local.folder");
        }
        return ramLocalFolder;
    }

    public void setRamLocalFolder(String ramLocalFolder) {
        // Stores the input only after passing it through BidiCEUtils.stripSpecialCharacters, so
        // the getter returns the stripped form.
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
        // Same stripping as the local folder before the value is stored.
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
        // Same stripping as the local folder before the value is stored.
        this.ramPersistFolder = BidiCEUtils.stripSpecialCharacters(ramPersistFolder);
    }

    public String getAbdPath() {
		if (abdPath == null) {
			abdPath = ConfigurationManager.getInstance().getProperty("abdPath");
		}

		// Trimming runs on every read, not only on load, so a value stored through setAbdPath is
		// also returned without its trailing slash. The emptiness check keeps charAt from running
		// on an empty string.
		if (!UtilitiesCommon.isEmptyStringTrimmed(abdPath) && abdPath.charAt(abdPath.length() - 1) == '/') {
			abdPath = abdPath.substring(0, abdPath.length() - 1);
		}
		return abdPath;
	}

    public void setAbdPath(String abdPath) {
    	this.abdPath = abdPath;
	}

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
		
		// Same normalization as the ABD path: a trailing slash is removed on every read.
		if (!UtilitiesCommon.isEmptyStringTrimmed(docPath) && docPath.charAt(docPath.length() - 1) == '/') {
			docPath = docPath.substring(0, docPath.length() - 1);
		}
		return docPath;
	}
    
    public void setDocPath(String docPath) {
    	this.docPath = docPath;
	}

	public String getSuggestedDocPath() {
		if (suggestedDocPath == null) {
			suggestedDocPath = getSuggestedRequestPath().concat(".help"); //$NON-NLS-1$
		}
		return suggestedDocPath;
	}
	
	public String getSuggestedDocPathString() {
		return MessageFormat.format(DEFAULT_PATTERN, DEFAULT_LABEL, getSuggestedDocPath());
	}

	public String getWebServicesPath() {
		if (webServicesPath == null) {
			webServicesPath = ConfigurationManager.getInstance().getProperty("com.ibm.ram.ws.path", true);
		}
		// The length check guards charAt against an empty configured value; only one trailing
		// slash is removed.
		if (webServicesPath != null && webServicesPath.length() > 0
				&& webServicesPath.charAt(webServicesPath.length() - 1) == '/') {
			webServicesPath = webServicesPath.substring(0, webServicesPath.length() - 1);
		}
		return webServicesPath;
	}

    public void setWebServicesPath(String webServicesPath) {
		this.webServicesPath = webServicesPath;
	}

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
		// Always false; the setter below discards its argument, so RTC fields stay enabled.
		return false;
	}

	public void setRTCDisabled(boolean rtcDisabled) {
	}

	private String rtcPath;
	private Integer rtcTimeout;
	private String suggestedRTCPath;
	private String rtcUser;
	private UIPassword rtcPassword;
	private Boolean rtcConnectionSuccessful;
	private String rtcConnectionMessage;
	private Boolean allowResetToNewRTCServer;

	public String getRTCPath() {
		if (rtcPath == null) {
			rtcPath = ConfigurationManager.getInstance().getProperty("com.ibm.ram.rtc.path");
		}
		// Same trailing-slash rule as the web services path; null and empty values are returned
		// unchanged.
		if (rtcPath != null && rtcPath.length() > 0 && rtcPath.charAt(rtcPath.length() - 1) == '/') {
			rtcPath = rtcPath.substring(0, rtcPath.length() - 1);
		}
		return rtcPath;
	}

	public void setRTCPath(String rtcPath) {
		this.rtcPath = rtcPath;
	}

}
