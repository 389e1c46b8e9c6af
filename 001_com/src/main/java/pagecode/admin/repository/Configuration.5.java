package pagecode.admin.repository;

import com.ibm.ram.common.util.RAMURLEncoder;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.internal.common.bundles.StoredMessage;
import com.ibm.ram.license.LicenseKey;
import com.ibm.ram.license.LicenseManager;
import com.ibm.ram.problems.ProblemSDOConstants;
import com.ibm.ram.problems.admin.ProblemTrackingAdminService;
import com.ibm.ram.problems.admin.ProblemTrackingAdminServiceFactory;
import com.ibm.ram.problems.admin.ProblemTrackingRepoConfig;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.configuration.RAMConfigurationException;
import com.ibm.ram.repository.core.RepositorySessionHandler;
import com.ibm.ram.repository.fsearch.metrics.SearchConfigImpl;
import com.ibm.ram.repository.fsearch.util.ValidObjects;
import com.ibm.ram.repository.mail.MobileCarrier;
import com.ibm.ram.repository.mail.MobileCarrierConfiguration;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.web.bundles.WebMessages;
import com.ibm.ram.repository.wsrr.RepositoryConfigs;
import java.text.Collator;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.faces.application.FacesMessage;

import org.apache.log4j.Logger;

import pagecode.PageCodeBase;
import pagecode.UIPassword;

/**
 * Backing bean for the repository configuration page. Most getters load a value on first use and
 * cache it in a field, so configuration is read once per bean instance. A getter whose cached
 * value is still null after loading will query again on the next call.
 */
public class Configuration extends PageCodeBase {
    private static Logger logger = Logger.getLogger(Configuration.class);

    private List<MobileCarrier> mobileCarriers;

    private MobileCarrierConfiguration mobileCarrierConfig;
    private String newPhoneCarrierName;
    private String newPhoneCarrierEmailExtension;

    private String addedPhoneCarriers;

    /**
     * Null means not yet built. Once built, the array and each entry's selected flag persist for
     * the life of the bean.
     */
    private WSRRRepoTableEntry[] fWSRRRepoConfigs;
    private ProblemTrackingAdminService fProblemTrackingAdminService;

    private String licenseServerInfo;

    private String licenseType;

    private String licenseKey;
    private List<FacesMessage> licenseErrorMessages;

    private ValidObjects metricValidObjects;
    private Boolean isIndexPresent;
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

    public static class WSRRRepoTableEntry {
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
     * Every entry starts unselected. Later reads return the same array, so selections made through
     * the entries are kept.
     */
    public WSRRRepoTableEntry[] getWSRRRepoTableEntries() {
        if (fWSRRRepoConfigs == null) {
            List rawConfigs = getWSRRRepoConfigs();
            fWSRRRepoConfigs = new WSRRRepoTableEntry[rawConfigs.size()];
            for (int i = 0; i < rawConfigs.size(); i++) {
                fWSRRRepoConfigs[i] = new WSRRRepoTableEntry((ProblemTrackingRepoConfig) rawConfigs.get(i), false);
            }
        }

        return fWSRRRepoConfigs;
    }

    /**
     * Calling this builds the cached table if needed, so the count always matches the entries
     * shown.
     */
    public int getWSRRReposCount() {
        return getWSRRRepoTableEntries().length;
    }

    private ProblemTrackingAdminService getWSRRTrackingAdminService() {
        if (fProblemTrackingAdminService == null) {
            fProblemTrackingAdminService = ProblemTrackingAdminServiceFactory.soleInstance.createDefectTackingAdminService();
        }

        return fProblemTrackingAdminService;
    }

    public List getRepositoryGroups() {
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

    /**
     * Linear search by id; returns null when no group has that id.
     */
    private ResourceGroup getResourceGroup(List repositoryGroups, int id) {

        for (int x = 0; x < repositoryGroups.size(); x++) {
            ResourceGroup group = (ResourceGroup) repositoryGroups.get(x);
            if (group.getId() == id)
                return group;
        }
        return null;
    }

    private List getWSRRRepoConfigs() {
        RepositoryConfigs configs = new RepositoryConfigs();
        return configs.getRepoConfigs(ProblemSDOConstants.ConnectionType.WSRR.toString());

    }

    /**
     * The stored property holds either a license key or server information. For a key, server info
     * becomes "" and the key goes into licenseKey. An empty property leaves both null, so the
     * property is read again on every call.
     */
    public String getLicenseServerInfo() {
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

        // Stays null when no key is stored. For an unknown or expired feature, the exception
        // message becomes the displayed text.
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
        // If the type property is unset, licenseType stays null and is looked up again on the next
        // call.
        if (licenseType == null) {
            LicenseManager.Feature edition =
                    (LicenseManager.Feature) ConfigurationManager.getInstance().getEnumProperty("com.ibm.ram.license.type", LicenseManager.Feature.class);
            if (edition != null) {
                // ensure the license key/server values aren't null
                getLicenseKeyInformation();
                // An edition with neither a key nor server info is reported as adminOnly instead
                // of the stored edition. Server info is "" when a key exists, so in that case the
                // key alone decides.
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
        // Any string not matching a known feature name yields null.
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
        // Cached after the first call. This is an empty list, never null, when the license manager
        // had no init error.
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

        // The Boolean is null until checked. Any exception from the refresh counts as no index,
        // and the result is then fixed for this bean.
        if (isIndexPresent == null) {
            if (metricValidObjects == null) {
                metricValidObjects = new ValidObjects(new SearchConfigImpl());
            }
            try {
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
        return dbConnectSuccessful;
    }

    public List<FacesMessage> getDatabaseConnectionErrorMessage() {
        String message = WebMessages.getString("admin_repository_configuration_bean_136");
        return Collections.singletonList(new FacesMessage(FacesMessage.SEVERITY_ERROR, message, message));
    }

    /**
     * The default offered to the user; it is only compared against, never stored.
     */
    public String getSuggestedLCPath() {
        if (suggestedLCPath == null) {
            suggestedLCPath = "https://" + "localhost:9443"; //$NON-NLS-1$ //$NON-NLS-2$
        }
        return suggestedLCPath;
    }

    public boolean isCheckedLC() {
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

    /**
     * Wrapped once; later edits from the page go to this same UIPassword instance.
     */
    public UIPassword getLCPassword() {
        if (lcPassword == null) {
            lcPassword = new UIPassword(ConfigurationManager.getInstance().getProperty("com.ibm.ram.lc.password"));
        }
        return lcPassword;
    }

    /**
     * Checks the saved configuration, not values being edited on the page. An empty user or
     * password counts as absent.
     */
    public boolean isLCLoginInfoPresent() {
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

    /**
     * The restore offer is only shown when the saved trial key differs from the current license
     * info. "" caches "nothing to offer" so the lookup is not repeated, and the caller receives
     * null for it.
     */
    public String getRestoreTrial() {
        if (restoreTrial == null) {
            restoreTrialKey = ConfigurationManager.getInstance().getProperty("com.ibm.ram.restore.trial");
            if (!UtilitiesCommon.isEmptyString(restoreTrialKey)) {
                String currentInfo = ConfigurationManager.getInstance().getProperty("com.ibm.ram.license.info");
                if (!UtilitiesCommon.objectsEqual(currentInfo, restoreTrialKey)) {
                    try {
                        restoreTrial = MessageFormat.format(WebMessages.getString("admin_repository_config_restore_trial"),
                                new Object[] { LicenseKey.licenseServerToString(restoreTrialKey, getRepositoryId(), getBuildVersion()) });
                    } catch (LicenseKey.FeatureExpiredException e) {
                        // A trial key for an expired or unknown feature cannot be restored, so its
                        // property is cleared. A failure to clear is only logged, and the page
                        // still shows no offer.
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

    /**
     * The posted value is ignored. The getter always rebuilds the string from the built-in
     * defaults.
     */
    public void setDoRestoreDefaultPhoneCarriers(String restore) {
        // intentionally empty
    }

    /**
     * Format is value,name,extension followed by ':' for each carrier, e.g. value 3, name "A",
     * extension "b.com" gives "3,A,b.com:". Unlike getDoAddPhoneCarrier, name and extension here
     * are not encoded.
     */
    public String getDoRestoreDefaultPhoneCarriers() {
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

    /**
     * Same value,name,extension: layout as the defaults, but with name and extension encoded. Once
     * the form posts a value through the setter, that string is returned instead of a rebuilt one.
     */
    public String getDoAddPhoneCarrier() {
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

    /**
     * Replaces the cached string, so the next get returns exactly what was posted.
     */
    public void setDoAddPhoneCarrier(String addedCarriers) {
        this.addedPhoneCarriers = addedCarriers;
    }

    public String getDoDeletePhoneCarrier() {
        return ""; //$NON-NLS-1$
    }

    public void setDoDeletePhoneCarrier(String deletedCarriers) {
        // intentionally empty
    }

    public List<MobileCarrier> getMobileCarriers() {
        // If the configuration returns null, an empty list is cached and returned, never null.
        if (mobileCarriers == null) {
            mobileCarriers = new ArrayList<MobileCarrier>();

            List<MobileCarrier> mobileCarriersList = getMobileCarrierConfiguration().getMobileCarriers();
            if (mobileCarriersList != null) {
                // We got a valid list, now set the property
                mobileCarriers = mobileCarriersList;

                // We need to go and sort the mobileCarriers list
                Collections.sort(mobileCarriers, new Comparator<MobileCarrier>() {
                    Collator collator = Collator.getInstance(RepositorySessionHandler.getSessionHandler().getLocale());
                    {
                        // Runs as the comparator is constructed, before any compare call uses the
                        // collator.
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
            mobileCarrierConfig = new MobileCarrierConfiguration();
        }
        return mobileCarrierConfig;
    }

    /**
     * Null passes through as null. After encoding, ! ' ( ) ~ are put back as literal characters,
     * e.g. "a(b)" stays "a(b)" rather than "a%28b%29".
     */
    private String encodeString(String decodedValue) {
        if (decodedValue != null) {
            return RAMURLEncoder.encode(decodedValue).replaceAll("\\%21", "!").replaceAll("\\%27", "'").replaceAll("\\%28", "(").replaceAll("\\%29", ")").replaceAll("\\%7E",
                    "~");
        }
        return null;
    }

    private boolean evaluateConfigurationMessages() {
        // Evaluated once per bean. Running again would add every section message to the faces
        // context a second time.
        if (alreadyEvaluated == null) {
            ConfigurationManager.ConfigurationStatusResult result = getConfigurationResult();

            // Each reported section's messages are attached to the client id of its own form
            // field. The result is true if at least one section reported.
            if (result.getStatus() == ConfigurationManager.ConfigurationStatus.configurationNeeded) {
                boolean yes = false;

                if (result.getMsgs().containsKey(ConfigurationManager.ConfigurationSection.storagePersist)) {
                    yes = true;

                    StoredMessage sm = (StoredMessage) result.getMsgs().get(ConfigurationManager.ConfigurationSection.storagePersist);

                    List<FacesMessage> msgs = processStoredMessages(sm, new ArrayList<FacesMessage>());
                    for (FacesMessage msg : msgs) {
                        facesContext.addMessage("configurationForm:persistTextBox", msg); //$NON-NLS-1$
                    }
                }
                if (result.getMsgs().containsKey(ConfigurationManager.ConfigurationSection.storageIndex)) {
                    yes = true;

                    StoredMessage sm = (StoredMessage) result.getMsgs().get(ConfigurationManager.ConfigurationSection.storageIndex);

                    List<FacesMessage> msgs = processStoredMessages(sm, new ArrayList<FacesMessage>());
                    for (FacesMessage msg : msgs) {
                        facesContext.addMessage("configurationForm:indexTextBox", msg); //$NON-NLS-1$
                    }
                }
                if (result.getMsgs().containsKey(ConfigurationManager.ConfigurationSection.storageLocal)) {
                    yes = true;

                    StoredMessage sm = (StoredMessage) result.getMsgs().get(ConfigurationManager.ConfigurationSection.storageLocal);

                    List<FacesMessage> msgs = processStoredMessages(sm, new ArrayList<FacesMessage>());
                    for (FacesMessage msg : msgs) {
                        facesContext.addMessage("configurationForm:localTextBox", msg); //$NON-NLS-1$
                    }
                }

                if (result.getMsgs().containsKey(ConfigurationManager.ConfigurationSection.serverPath)) {
                    yes = true;

                    StoredMessage sm = (StoredMessage) result.getMsgs().get(ConfigurationManager.ConfigurationSection.serverPath);

                    List<FacesMessage> msgs = processStoredMessages(sm, new ArrayList<FacesMessage>());
                    for (FacesMessage msg : msgs) {
                        facesContext.addMessage("configurationForm:serverTextBox", msg); //$NON-NLS-1$
                    }
                }
                if (result.getMsgs().containsKey(ConfigurationManager.ConfigurationSection.webServices)) {
                    yes = true;

                    StoredMessage sm = (StoredMessage) result.getMsgs().get(ConfigurationManager.ConfigurationSection.webServices);

                    List<FacesMessage> msgs = processStoredMessages(sm, new ArrayList<FacesMessage>());
                    for (FacesMessage msg : msgs) {
                        facesContext.addMessage("configurationForm:webServicesTextBox", msg); //$NON-NLS-1$
                    }
                }
                if (result.getMsgs().containsKey(ConfigurationManager.ConfigurationSection.database)) {
                    yes = true;

                    StoredMessage sm = (StoredMessage) result.getMsgs().get(ConfigurationManager.ConfigurationSection.database);

                    List<FacesMessage> msgs = processStoredMessages(sm, new ArrayList<FacesMessage>());
                    for (FacesMessage msg : msgs) {
                        facesContext.addMessage("configurationForm:dbConnectionErrorStatement", msg); //$NON-NLS-1$
                    }

                    // A reported database problem also marks the connection as failed for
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
        // Styles 1 and 2 each check their own message list. Any other style reports no errors.
        switch (getCQJREStyle()) {
            case 0:
                return false;
            case 1:
                return anyErrors(getLocalPathMessages().iterator());
            case 2:
                return anyErrors(getJNDIVariableMessage().iterator());
            default:
                return false;
        }
    }

    public List<FacesMessage> getHeaderMessages() {
        if (headerMessages == null) {
            // The non-short-circuit |= always runs evaluateConfigurationMessages, even when CQ
            // errors were already found. That call is what adds the per-field messages.
            boolean yes = anyCQErrors();
            yes |= evaluateConfigurationMessages();
            // The context scan only runs when nothing was found yet. It picks up errors added
            // elsewhere, such as by validation.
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

    /**
     * Only ERROR and FATAL count; WARN and INFO are ignored. An empty iterator gives false.
     */
    private boolean anyErrors(Iterator<FacesMessage> fmItr) {
        while (fmItr.hasNext()) {
            FacesMessage msg = fmItr.next();

            if (FacesMessage.SEVERITY_ERROR.equals(msg.getSeverity()) || FacesMessage.SEVERITY_FATAL.equals(msg.getSeverity())) {
                return true;
            }
        }
        return false;
    }

}
