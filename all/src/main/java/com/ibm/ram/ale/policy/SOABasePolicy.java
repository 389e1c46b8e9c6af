package com.ibm.ram.ale.policy;

import com.ibm.ram.common.data.exception.RAMRuntimeException;
import com.ibm.ram.common.util.ManifestAccessor;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.extension.ConfigurationDetails;
import com.ibm.ram.extension.PolicyGovernor;
import com.ibm.ram.internal.common.util.Utilities;
import com.ibm.ram.policy.AssetPolicy;
import com.ibm.ram.problems.ProblemException;
import com.ibm.ram.problems.ProblemSDOConstants;
import com.ibm.ram.problems.admin.ProblemTrackingAdminService;
import com.ibm.ram.problems.admin.ProblemTrackingAdminServiceFactory;
import com.ibm.ram.problems.admin.ProblemTrackingRepoConfig;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.CoreUtilities;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.wsrr.ALEMappingManager;
import com.ibm.ram.repository.wsrr.RAMWSRRUtil;
import com.ibm.ram.repository.wsrr.WSRRServiceProxy;
import com.ibm.ram.wsrr.WSRRAdminTeamConfig;
import com.ibm.ram.wsrr.sdo.BaseObject;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.log4j.Logger;

/**
 * Base class for RAM policies that work with a WSRR connection.
 */
public abstract class SOABasePolicy extends AssetPolicy {

    /**
     * Most getters compute their value on first use and cache it per instance. Nothing resets the
     * cache, so parameter changes made after first use are not picked up.
     */
    private static final Logger logger = Logger.getLogger(SOABasePolicy.class);

    private WSRRServiceProxy serviceProxy;

    private ResourceGroup resourceGroup;
    private IAsset asset;
    private WSRRAdminTeamConfig connection;
    private IUser user;

    private ALEMappingManager mapping;
    /**
     * Only getMappingManager sets this, so it stays false until that method has run.
     */
    private boolean versionGreaterThan75 = false;

    public boolean isVersionGreaterThan75() {
        return versionGreaterThan75;
    }

    /**
     * the configuration details for this policy
     */
    private ConfigurationDetails[] configDetails;

    /**
     * the locale the configuration details were built for
     */
    private Locale configDetailsLocale;

    /**
     * The name of the parameter defining the connection to be used to connect to
     * WSRR.
     */
    public static final String CONNECTION_NAME = "connectionName";
    /**
     * The governor for this policy.
     */
    private PolicyGovernor governor;
    /**
     * The published asset.
     */
    private BaseObject publishedAsset;

    private String wsrrWebBaseUrl;

    /**
     * Creates a new instance of this policy.
     * 
     * @param governor
     *            The governor for this policy.
     */
    public SOABasePolicy(PolicyGovernor governor) {
        this.governor = governor;

    }

    /**
     * Gives access to the PolicyGovernor so that it can be queried for global properties
     * 
     * @return the PolicyGovernor provide access to global properties
     */
    public PolicyGovernor getPolicyGovernor() {
        return governor;
    }

    protected ALEMappingManager getMappingManager() throws Exception {
        // Cached only once it is non-null. A null manager is looked up again on the next call.
        if (mapping == null) {
            mapping = ALEMappingManager.getMappingManager(getConnection(), getRepositoryUser());

            if (mapping != null && mapping.getAleConfiguration() != null) {
                String version = mapping.getAleConfiguration().getVersion();
                if (!UtilitiesCommon.isEmptyStringTrimmed(version)) {
                    // A configured version equal to or later than 7.5.1 sets the flag. For
                    // example, "7.5.1" or "8.0" sets it, while "7.5.0" or a blank version leaves
                    // it false.
                    int compare = Utilities.compareVersions(version, "7.5.1");
                    if (compare >= 0) {
                        versionGreaterThan75 = true;
                    }
                }
            }
        }
        return mapping;
    }

    protected String getRAMUrl(IAsset asset) {
        StringBuilder RAMUrl = new StringBuilder(ConfigurationManager.getInstance().getProperty("ram.serverPath"));
        CoreUtilities.createAssetDetailsLink(asset, RAMUrl);
        return RAMUrl.toString();
    }

    /**
     * Get the published asset.
     * 
     * @return The published asset.
     * @throws Exception
     */
    protected BaseObject getPublishedAsset() throws Exception {
        if (publishedAsset == null) {
            publishedAsset = getServiceProxy().getPublishedAsset(getPolicyContext().getRAMAsset());
        }
        return publishedAsset;
    }

    /**
     * Return the WSRR connection which is connected to a WSRR repository.
     * 
     * @return The WSRR connection.
     * @throws Exception
     *             occurs if the parameter representing the WSRR connection cannot be
     *             found or is incorrect.
     */
    protected WSRRAdminTeamConfig getConnection() throws Exception {
        if (logger.isDebugEnabled()) {
            logger.debug("Method=getConnection()");
        }
        // A missing or empty connectionName raises SOABasePolicy.2. Only WSRR-type connections of
        // the asset's resource group are searched, and the first exact name match wins.
        if (connection == null) {
            if (!getParameters().containsKey(CONNECTION_NAME)) {
                throw new RAMRuntimeException(CoreMessages.getString("SOABasePolicy.2"));
            }

            String connectionName = (String) getParameters().get(CONNECTION_NAME);

            if (connectionName == null || connectionName.length() <= 0) {
                throw new RAMRuntimeException(CoreMessages.getString("SOABasePolicy.2"));
            }

            ProblemTrackingAdminService adminService = ProblemTrackingAdminServiceFactory.soleInstance
                    .createDefectTackingAdminService();
            ProblemTrackingRepoConfig[] rawConfigs = adminService.fetchAllProblemTrackingRepoConfigs(getResourceGroup());
            for (int i = 0; i < rawConfigs.length; i++) {
                if (rawConfigs[i].getType().equals(ProblemSDOConstants.ConnectionType.WSRR.toString())
                        && rawConfigs[i].getName().equals(connectionName)) {
                    connection = (WSRRAdminTeamConfig) rawConfigs[i];
                    break;
                }
            }
            // No matching connection raises SOABasePolicy.1, naming both the requested connection
            // and the resource group.
            if (connection == null) {
                String message = MessageFormat.format(CoreMessages.getString("SOABasePolicy.1"), connectionName, getResourceGroup().getName());
                throw new RAMRuntimeException(message);
            }
        }
        if (logger.isDebugEnabled()) {
            logger.debug("Connection Name=" + connection);
        }
        return connection;
    }

    /**
     * @return The connection names defined in RAM.
     * @throws ProblemException
     * @throws IRepositoryAccess.AssetNotFoundException
     */
    protected String[] getConnectionNames() throws ProblemException, IRepositoryAccess.AssetNotFoundException {
        // Lists only WSRR connections marked as publish type. getConnection does not apply that
        // filter, so it can accept a name that is not listed here.
        List<String> connectionNames = new ArrayList<String>();
        ProblemTrackingAdminService adminService = ProblemTrackingAdminServiceFactory.soleInstance
                .createDefectTackingAdminService();
        ProblemTrackingRepoConfig[] rawConfigs = adminService.fetchAllProblemTrackingRepoConfigs(getResourceGroup());

        for (int i = 0; i < rawConfigs.length; i++) {
            if (rawConfigs[i].getType().equals(ProblemSDOConstants.ConnectionType.WSRR.toString())) {
                WSRRAdminTeamConfig wsrrConnection = (WSRRAdminTeamConfig) rawConfigs[i];
                if (wsrrConnection.isPublishType()) {
                    connectionNames.add(wsrrConnection.getName());
                }
            }
        }
        return connectionNames.toArray(new String[connectionNames.size()]);
    }

    /**
     * Return the WSRR proxy connected to the service in the correct schema.
     * 
     * @return The WSRR proxy.
     * @throws Exception
     */
    protected WSRRServiceProxy getServiceProxy() throws Exception {
        // Needs both the connection and the mapping manager. The proxy keeps the URL and login
        // from its first creation.
        if (serviceProxy == null) {
            WSRRAdminTeamConfig config = getConnection();
            String url = RAMWSRRUtil.getWSRRWebServicesBaseURL(config.getURL(), getMappingManager());
            serviceProxy = new WSRRServiceProxy(url, config.getLogin(), config.getPassword());
        }
        return serviceProxy;
    }

    /**
     * @return The resource group that asset is part of.
     * @throws IRepositoryAccess.AssetNotFoundException
     */
    protected ResourceGroup getResourceGroup() throws IRepositoryAccess.AssetNotFoundException {
        // initialize fills the user, asset and resource group together, so the first call to any
        // of these three getters loads all of them.
        if (resourceGroup == null) {
            initialize();
        }
        return resourceGroup;
    }

    /**
     * @return The repository user.
     * @throws IRepositoryAccess.AssetNotFoundException
     */
    protected IUser getRepositoryUser() throws IRepositoryAccess.AssetNotFoundException {
        if (user == null) {
            initialize();
        }
        return user;
    }

    /**
     * @return The Asset in RAM.
     * @throws IRepositoryAccess.AssetNotFoundException
     */
    protected IAsset getAsset() throws IRepositoryAccess.AssetNotFoundException {
        if (asset == null) {
            initialize();
        }
        return asset;
    }

    /**
     * Looks up the asset by the manifest id and version, acting as the repository process user
     * rather than the calling user.
     */
    private void initialize() throws IRepositoryAccess.AssetNotFoundException {
        ManifestAccessor mfa = getManifestAccessor();
        String assetId = mfa.getId();
        String assetVersion = mfa.getVersion();
        AssetManager assetManager = AssetManager.getInstance();
        user = com.ibm.ram.repository.security.SecurityManager.getManager().getUser("ram.repositoryprocess"); // RepositoryProcess
        asset = assetManager.getAsset(user, assetId, assetVersion, false);
        // Assumes getAsset returned an asset. If it returned null, this line throws a
        // NullPointerException.
        resourceGroup = asset.getGroup();
    }

    public ConfigurationDetails[] getConfigurationDetails(Locale locale) {
        // Holds only the connection name entry. Subclasses copy this array and append their own
        // entries after index 0.
        if (configDetails == null
                || (locale == null ? configDetailsLocale != null : !locale.equals(configDetailsLocale))) {
            configDetailsLocale = locale;
            configDetails = new ConfigurationDetails[1];
            configDetails[0] = new ConfigurationDetails(CONNECTION_NAME, CoreMessages.getString(
                    "label_wsrrPublishPolicy_connectionName", locale), CoreMessages.getString(
                    "desc_wsrrPublishPolicy_connectionName", locale), "", false, false);
        }
        return configDetails;
    }

    protected String getAssetTypeId(String assetTypeUri) {
        // Keeps the URI from the schema marker onward. For example,
        // "prefix/classif/assetTypesSchema.xmi#T1" becomes "classif/assetTypesSchema.xmi#T1". URIs
        // without the marker come back unchanged.
        int index = assetTypeUri.indexOf("classif/assetTypesSchema.xmi");
        if (index != -1) {
            assetTypeUri = assetTypeUri.substring(index);
        }
        return assetTypeUri;
    }

    /**
     * @return The base WSRR Web URL
     * @throws Exception
     */
    protected String getWSRRWebBaseUrl() throws Exception {
        // Resolved once from the connection URL and the mapping manager, then reused.
        if (wsrrWebBaseUrl == null) {
            wsrrWebBaseUrl = RAMWSRRUtil.getWSRRWebBaseURL(getConnection().getURL(), getMappingManager());
        }
        return wsrrWebBaseUrl;
    }

    /**
     * @param linkText
     *            the text that shows the link to an asset in WSRR
     * @param bsrUri
     *            the BSR URI of the asset to link to.
     * @return The link to the asset in WSRR.
     * @throws Exception
     */
    protected String getLinkToWSRR(String linkText, String bsrUri) throws Exception {
        RAMWSRRUtil.getWSRRWebBaseURL(getConnection().getURL(), getMappingManager());
        // Builds the link from the cached base URL.
        return RAMWSRRUtil.getLinkToWSRR(getWSRRWebBaseUrl(), linkText, bsrUri);
    }

}
