package com.ibm.ram.client;

import com.ibm.ram.client.status.RAMStatusCodes;
import com.ibm.ram.client.status.RAMStatusMonitor;
import com.ibm.ram.common.data.Activity;
import com.ibm.ram.common.data.Asset;
import com.ibm.ram.common.data.AssetActivity;
import com.ibm.ram.common.data.AssetAttribute;
import com.ibm.ram.common.data.AssetFeedback;
import com.ibm.ram.common.data.AssetIdentification;
import com.ibm.ram.common.data.AssetInformation;
import com.ibm.ram.common.data.AssetRatings;
import com.ibm.ram.common.data.AssetSearchResult;
import com.ibm.ram.common.data.AssetTag;
import com.ibm.ram.common.data.AssetType;
import com.ibm.ram.common.data.Category;
import com.ibm.ram.common.data.CategorySchema;
import com.ibm.ram.common.data.CommunityInformation;
import com.ibm.ram.common.data.CustomAssetActivity;
import com.ibm.ram.common.data.FolderArtifact;
import com.ibm.ram.common.data.Forum;
import com.ibm.ram.common.data.PersonTime;
import com.ibm.ram.common.data.Relationship;
import com.ibm.ram.common.data.RelationshipInfo;
import com.ibm.ram.common.data.RelationshipRange;
import com.ibm.ram.common.data.RelationshipType;
import com.ibm.ram.common.data.SearchQuery;
import com.ibm.ram.common.data.SearchResult;
import com.ibm.ram.common.data.State;
import com.ibm.ram.common.data.SubCategory;
import com.ibm.ram.common.data.UserInformation;
import com.ibm.ram.common.data.exception.AssetNotFoundException;
import com.ibm.ram.common.data.exception.EntitlementException;
import com.ibm.ram.common.data.exception.RAMException;
import com.ibm.ram.common.data.exception.RAMRuntimeException;
import com.ibm.ram.common.util.ArtifactConstraintValidationError;
import com.ibm.ram.common.util.CategorizationConstraintValidationError;
import com.ibm.ram.common.util.CustomAttributeValidationError;
import com.ibm.ram.common.util.DeltaAssetFileBuilder;
import com.ibm.ram.common.util.FieldValidationError;
import com.ibm.ram.common.util.ManifestAccessor;
import com.ibm.ram.common.util.ManifestBuilder;
import com.ibm.ram.common.util.RelationshipConstraintValidationError;
import com.ibm.ram.common.util.UniqueIDGenerator;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.defaultprofile.Artifact;
import com.ibm.ram.defaultprofile.DefaultprofileFactory;
import com.ibm.ram.defaultprofile.FreeFormDescriptor;
import com.ibm.ram.defaultprofile.FreeFormValue;
import com.ibm.ram.defaultprofile.NodeDescriptor;
import com.ibm.ram.defaultprofile.RelatedAsset;
import com.ibm.ram.defaultprofile.Solution;
import com.ibm.ram.internal.activities.AssetBuildActivity;
import com.ibm.ram.internal.activities.AssetDevActivity;
import com.ibm.ram.internal.client.AbstractRESTClient;
import com.ibm.ram.internal.client.RAMServiceException;
import com.ibm.ram.internal.client.bundles.ClientMessages;
import com.ibm.ram.internal.client.util.AssetUtil;
import com.ibm.ram.internal.client.util.ClientValidationManager;
import com.ibm.ram.internal.common.data.ActivitySO;
import com.ibm.ram.internal.common.data.AssetSO;
import com.ibm.ram.internal.common.util.LifecycleUtilities;
import com.ibm.ram.internal.common.util.RelationshipRangeUtility;
import com.ibm.ram.internal.common.util.SearchUtil;
import com.ibm.ram.internal.common.util.Tag;
import com.ibm.ram.internal.common.util.Utilities;
import com.ibm.ram.internal.jaxb.Action;
import com.ibm.ram.internal.jaxb.AssetID;
import com.ibm.ram.internal.jaxb.Lifecycle;
import com.ibm.ram.internal.jaxb.Link;
import com.ibm.ram.internal.jaxb.ObjectFactory;
import com.ibm.ram.internal.jaxb.StateHistory;
import com.ibm.ram.internal.jaxb.Subscription;
import com.ibm.ram.internal.jaxb.Workflow;
import com.ibm.ram.internal.jaxb.atom.FeedType;
import com.ibm.ram.internal.jaxb.util.FeedIterator;
import com.ibm.ram.internal.jaxb.util.JAXBLinksUtil;
import com.ibm.ram.internal.rest.Request;
import com.ibm.ram.internal.rest.Response;
import com.ibm.ram.internal.rest.RestService;
import com.ibm.ram.io.zip.ZipEntry;
import com.ibm.ram.io.zip.ZipOutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.rmi.RemoteException;
import java.text.Bidi;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.xmi.XMIResource;

/**
 * An asset as represented by RAM client.
 */
public class RAMAsset extends Asset implements IRAMSessionObject
{
    /**
	 * Logger for this class
	 */
    private static final Logger logger = Logger.getLogger(RAMAsset.class.getName());

    /**
     * The RAMSession.
     */
    private RAMSession fSession;

    /**
     * The actual asset data
     */
    private AssetInformation fAssetInformation;

    /**
     * Full asset was loaded from server
     */
    private boolean fFullAsset = false;

    /**
     * Builder to create and access the asset's manifest.
     */
    private ManifestBuilder fManifestBuilder;

    /**
     * GUID used to construct this asset in case it was created with a different version as
     * an update. Will be used to hash this asset in the session.
     */
    private String fOriginalGUID;

    /**
     * Version used to construct this asset in case it was created with a different version as
     * an update. Will be used to hash this asset in the session.
     */
    private String fOriginalVersion;

    /**
     * Remember whether the GUID of this asset was created by the client.
     */
    private boolean fCreatedGUID = false;

    /**
     * We normally change the version of asset when default value was set ('*'). However,
     * on edit asset or clone asset, we don't want such behavior since the version didn't
     * change. As a result, we also need to change how the asset hash key is calculated.
     * But we also want the original version to get saved in the local repository.
     */
    private boolean fKeepOldVersion;

    /**
     * Owners were modified.
     */
    private boolean fOwnersModified = false;

    /**
     * Custom attributes of the asset
     */
    private RAMAssetAttribute[] fAssetAttributes;

    /**
     * Same as above but for faster retrieval
     */
    private Map fAssetAttributesByName;

    /**
     * Category schemas of the asset
     */
    private volatile RAMCategorySchema[] fCategorySchemas;

    /**
     * Same as above but for faster retrieval
     */
    private Map fCategorySchemasByName;

    /**
     * Category schemas of the set values
     */
    private volatile RAMCategorySchema[] fSetSchemas;

    /**
     * Cache of category values.
     */
    private Map fCategoryValues = new HashMap();

    /**
     * The tags of the asset.
     */
    private volatile RAMAssetTag[] fAssetTags;

    /**
     * The forum posts in this asset.
     */
    private RAMForum[] fForums;

    /**
     * The state in its RAMState representation
     */
    private RAMState fState;

    /**
     * The Asset ratings object
     */
    private RAMAssetRatings fAssetRatings;

    /**
     * RAS file of local artifact root
     */
    private File fRASFile;

    /**
     * Indicates if the packaged RAS file is a delta or full.
     */
    private boolean fDelta;

    /**
     * Indicates that something in the asset has chnaged.
     */
    private boolean fAssetDirty;

    /**
     * Indicates if we fetched the artifacts from the server.
     */
    private boolean fArtifactsFetched;

    /**
     * Indicates that something in the activities has chnaged.
     */
    private boolean fActivityDirty;

    /**
     * Indicates that something in the tags has changed.
     */
    private boolean fTagDirty;

    /**
     * Indicates that something in the forums has changed.
     */
    private boolean fForumDirty;

    /**
     * Indicates that something in the ratings has changed.
     */
    private boolean fRatingDirty;

    /**
     * Indicates that something in the subscriptions has changed.
     */
    private boolean fSubscriptionDirty;

    /**
     * Set with setForce and reset after every asset or metadata commit.
     */
    private boolean fForce;

    /**
     * The action to be used to upload this asset to the repository.
     */
    private RAMAction fAction;

    /**
     * The available actions from a REST call.
     */
    private RAMAction[] fAvailableActions;

    /**
     * The current state history from a REST call.
     */
    private RAMStateHistory fCurrentStateHistory;

    /**
     * The Lifecycle of this Asset.
     */
    private Lifecycle fLifecycle;

    /**
     * Lifecycle used when we are not a 7.2 RAM Repo
     */
    private static final Lifecycle LEGACY_LIFECYCLE = new Lifecycle() {

        /*
         * (non-Javadoc)
         * 
         * @see com.ibm.ram.internal.jaxb.Lifecycle#getHref()
         */
        public String getHref() {
            return "internal/lifecycles/" + JAXBLinksUtil.LEGACY_WORKFLOW_ID;

        }

        public String getIdentifier() {

            return JAXBLinksUtil.LEGACY_WORKFLOW_ID;
        }

    };

    /**
     * The usage time of this asset.
     */
    private RAMPersonTime fUsageTime;

    /**
     * The creation time for this asset.
     */
    private RAMPersonTime fCreationTime;

    /**
     * A list of activities to be recorded.
     */
    private List fActivitiesToRecord = new ArrayList();

    /**
     * Created lazily by getDeltaAssetFileBuilder, then closed and dropped in assetCommited.
     */
    private DeltaAssetFileBuilder fDeltaAssetFileBuilder;

    /**
     * Written to the delta file's delete list when packaging and cleared on commit.
     */
    private Set fArtifactsToRemove = new HashSet();

    /**
     * The list of subscriptions on this asset.
     */
    private List<RAMSubscription> fSubscriptions;

    static String SESSION_KEY_DELIM = "#"; //$NON-NLS-1$

    static String SESSION_PENDING_ASSET_KEY = SESSION_KEY_DELIM + "PENDING"; //$NON-NLS-1$

    static String SESSION_NEW_ASSET_KEY = "NEW_ASSET"; //$NON-NLS-1$

    static String SESSION_ASSET_KEY = "ASSET"; //$NON-NLS-1$

    /**
     * Cleared together with the dirty flags in clearDirtyFlags.
     */
    Map<NodeDescriptor, NodeDescriptor> forcedSubCategory = new HashMap();

    /**
     * Sentinel state set after commits and lock changes. Its id -2 makes checkIfRefreshNeeded,
     * getInternalAsset and getInternalAssetInformation call upgradeAsset before the state is used.
     */
    private static State REFREH_NEEDED_STATE = new State() {

        public int REFREH_NEEDED_ID = -2;

        public String REFHRESH_NEEDED_NAME = "Refresh Needed"; //$NON-NLS-1$

        /*
         * (non-Javadoc)
         * 
         * @see com.ibm.ram.common.data.State#getId()
         */
        public int getId() {
            return REFREH_NEEDED_ID;
        }

        /*
         * (non-Javadoc)
         * 
         * @see com.ibm.ram.common.data.State#getName()
         */
        public String getName() {
            return REFHRESH_NEEDED_NAME;
        }

    };

    // Private constructor. Used by the wrapper
    RAMAsset(RAMSession session, AssetSO webServiceAsset)
    {
        // Wraps full server data. The GUID and version are kept as originals because getSessionKey
        // derives the cache key from them until commit.
        fSession = session;
        fFullAsset = true;

        // original guid and version are saved to allow caching of this asset until the user ask
        // to get the real GUID of the asset. GUID can be modified as long as commit was not called.
        fOriginalGUID = webServiceAsset.getIdentification().getGUID();
        fOriginalVersion = webServiceAsset.getIdentification().getVersion();
        setInternalAsset(webServiceAsset);
    }

    /**
     * Installs the asset data and trims whitespace around its version, so " 1.0 " and "1.0" give
     * the same session key. A version that needed trimming marks the asset dirty because its value
     * changed.
     */
    private void setInternalAsset(AssetInformation webServiceAsset)
    {
        fAssetInformation = webServiceAsset;

        if (fAssetInformation != null && fAssetInformation.getIdentification().getVersion() != null)
        {
            String curVersion = fAssetInformation.getIdentification().getVersion();
            String trimVersion = curVersion.trim();
            if (!curVersion.equals(trimVersion))
            {
                fAssetInformation.getIdentification().setVersion(trimVersion);
                if (fManifestBuilder != null)
                    fManifestBuilder.setVersion(trimVersion);
                setAssetDirty(true); // mark asset as dirty since the version has been changes
            }
        }
    }

    // Private constructor. Used by the wrapper
    RAMAsset(RAMSession session, AssetInformation webServiceAsset)
    {
        // Wraps summary data only. fFullAsset is false, so the first read of full data calls
        // upgradeAsset.
        fSession = session;
        fFullAsset = false;

        // original guid and version are saved to allow caching of this asset until the user ask
        // to get the real GUID of the asset. GUID can be modified as long as commit was not called.
        fOriginalGUID = webServiceAsset.getIdentification().getGUID();
        fOriginalVersion = webServiceAsset.getIdentification().getVersion();

        setInternalAsset(webServiceAsset);
    }

    /**
     * Only used internally by the session class for asset creation.
     * 
     * @param session
     *            The session instance used to verify any rules about the new
     *            asset.
     * @param GUID
     *            The GUID of the asset, optional.
     * @param version
     *            The version of the asset. If no version specified '*' will be
     *            used.
     * @param managementStyle
     *            The management style for this asset.
     */
    RAMAsset(RAMSession session, String GUID, String version, int managementStyle)
    {
        // Creates a new asset. A null GUID gets a generated one. A null version, or one containing
        // '*', is replaced by createVersionSuggestion, so null becomes "1.0" when the GUID has no
        // versions yet.
        fSession = session;
        fFullAsset = true;
        fAction = RAMAction.CREATE;
        fAssetInformation = new AssetSO();

        if (GUID == null)
            GUID = UniqueIDGenerator.getUniqueID();

        fOriginalGUID = GUID;
        // The GUID is stored before the version is computed so that createVersionSuggestion can
        // look up existing versions under it.
        fAssetInformation.getIdentification().setGUID(GUID);

        if (version == null || version.indexOf("*") != -1)
            version = createVersionSuggestion(version);

        fOriginalVersion = version;
        fAssetInformation.getIdentification().setVersion(version);

        fAssetInformation.setManagementStyle(managementStyle);
        // Called for its version trimming; the data object is already in place.
        setInternalAsset(fAssetInformation);
    }

    /**
     * Optional post-constructor to set the action of this asset. Can be either as-is update or regular update
     * 
     * @param originalGUID
     * @param originalVersion
     */
    void setAsCreateNewVersion(String originalGUID, String originalVersion)
    {
        // Turns this asset into a new version of originalGUID/originalVersion. Only
        // AssetNotFoundException switches the action back to CREATE; any other fetch failure is
        // ignored and the action stays UPDATE.
        fOriginalGUID = originalGUID;
        fOriginalVersion = originalVersion;
        fAction = RAMAction.UPDATE;

        // get from the server and cache the asset in the session
        try
        {
            synchronized (FETCH_ASSET_MUTEX)
            {
                // fetch the basic information without the ratings and forums so that in case
                // the asset is dirty the user can add ratings and forum posts.
                fSession.fetchAssetFromServer(new AssetIdentification(fOriginalGUID, fOriginalVersion), false, false);
            }
        }
        catch (Exception e)
        {
            if (e instanceof AssetNotFoundException)
                fAction = RAMAction.CREATE;
        }

        // With keep-old-version set, getSessionKey uses the current GUID and version instead of
        // the originals, and later version edits do not re-derive the version.
        setKeepOldVersion(true);
    }

    public RAMAction[] getAvailableActions() throws RAMRuntimeException
    {
        try
        {
            if (fAvailableActions == null)
            {
                if (getSession().compareServicesVersion(RAMSession.RAM_7_2_0_1_SERVICES_VERSION) >= 0)
                {
                    //we are talking to a 7.2.0.1 services RAM Server so lets try and talk REST services
                    AbstractRESTClient restClient = getSession().getRESTClient();
                    FeedIterator<Action> response = restClient.getAvailableActions(getIdentification(), true);
                    // getSize() is read before consuming, and next() is called exactly that many
                    // times.
                    RAMAction[] ret = new RAMAction[response.getSize()];
                    for (int i = 0; i < response.getSize(); i++)
                        ret[i] = new RAMAction(response.next());
                    fAvailableActions = ret;
                }
                else if (getSession().compareServicesVersion(RAMSession.RAM_7_2_0_0_SERVICES_VERSION) >= 0)
                {
                    // Use the old way of retrieving the actions from the internal Workflow model
                    List<RAMAction> actions = ((RAMState) getState()).getAvailableActions(this);
                    fAvailableActions = actions.toArray(new RAMAction[actions.size()]);
                }
            }
        }
        catch (Exception e)
        {
            throw new RAMRuntimeException("Failed to load available actions", e);
        }
        return fAvailableActions;
    }

    Lifecycle getLifecycle() throws RAMRuntimeException
    {
        try
        {
            if (fLifecycle == null)
            {
                if (getSession().compareServicesVersion(RAMSession.RAM_7_2_0_0_SERVICES_VERSION) >= 0)
                {
                    AbstractRESTClient restClient = getSession().getRESTClient();
                    Response<Lifecycle> response = restClient.getLifecycle(getIdentification(), true);
                    fLifecycle = response.getValue();
                }
                if (fLifecycle == null)
                    fLifecycle = LEGACY_LIFECYCLE;
            }

        }
        catch (Exception e)
        {
            throw new RAMRuntimeException("Failed to load asset lifecyle", e);
        }
        return fLifecycle;
    }

    /**
     * Check if this Asset is using Lifecycles/Workflow or not.
     * 
     * @return True if a valid Lifecycle/Workflow was found for this Asset.
     * @throws RAMRuntimeException
     */
    boolean isInLifecycle() throws RAMRuntimeException
    {
        if (getLifecycle() != null && !getLifecycle().equals(LEGACY_LIFECYCLE))
            return true;
        return false;
    }

    /**
     * Null whenever the asset is not in a lifecycle.
     */
    Workflow getWorkflow() throws RAMRuntimeException
    {
        Workflow ret = null;
        if (isInLifecycle())
            ret = getLifecycle().getWorkflow().getValue();
        return ret;
    }

    public String getName()
    {
        return fAssetInformation.getName();
    }

    public void setName(String name)
    {
        // The asset becomes dirty only on an actual change. Without a builder,
        // createManifestBuilder copies the name when the builder is created.
        if ((name == null && fAssetInformation.getName() != null) || (name != null && !name.equals(fAssetInformation.getName())))
            setAssetDirty(true);

        fAssetInformation.setName(name);
        if (fManifestBuilder != null)
            fManifestBuilder.setName(name);

    }

    /**
     * Reading the GUID can assign one. A null GUID takes the manifest's id, is flagged as created
     * by the client, and the session entry is rehashed. The old key is read before the change so
     * the session can find the entry to move.
     */
    public String getGUID() throws RAMRuntimeException
    {
        if (fAssetInformation.getIdentification().getGUID() == null)
        {
            String oldKey = getSessionKey();
            fAssetInformation.getIdentification().setGUID(getManifestBuilder().getId());
            fCreatedGUID = true;
            getSession().rehashIfNeeded(this, oldKey);
        }
        return fAssetInformation.getIdentification().getGUID();
    }

    /**
     * Always switches the action to CREATE, marks the asset dirty only when the GUID actually
     * changes, and treats the GUID as created by the client when there was no original. The old
     * key is taken before the change for the rehash.
     */
    void internalSetGUID(String guid)
    {
        if ((guid == null && fAssetInformation.getIdentification().getGUID() != null) || (guid != null && !guid.equals(fAssetInformation.getIdentification().getGUID())))
            setAssetDirty(true);

        if (fOriginalGUID == null)
            fCreatedGUID = true;
        String oldKey = getSessionKey();
        fAssetInformation.getIdentification().setGUID(guid);
        if (fManifestBuilder != null)
            fManifestBuilder.setId(guid);
        getSession().rehashIfNeeded(this, oldKey);
        fAction = RAMAction.CREATE;
    }

    /**
     * Use {@link RAMSession#createAsset(com.ibm.ram.common.data.AssetIdentification, boolean)} to create a new asset where you can specify the GUID.
     */
    public void setGUID(String guid)
    {
        throw new RAMRuntimeException(ClientMessages.getString("RAMAsset.USE_CREATE_ASSET_TO_CHANGE_GUID"), true); //$NON-NLS-1$
    }

    /**
     * Builds a new object on each call, including the session's repository identification;
     * changing it has no effect on this asset.
     */
    public com.ibm.ram.common.data.AssetIdentification getIdentification()
    {
        com.ibm.ram.common.data.AssetIdentification ret = new com.ibm.ram.common.data.AssetIdentification(fAssetInformation
        			.getIdentification().getGUID(),
        		fAssetInformation.getIdentification().getVersion(),
        		fAssetInformation.getIdentification().isPendingAsset(), getSession().getIdentification());

        return ret;
    }

    public com.ibm.ram.common.data.AssetIdentification getMainAssetId()
    {
        return fAssetInformation.getMainAssetId();
    }

    public com.ibm.ram.common.data.AssetIdentification getPendingAssetId()
    {
        return fAssetInformation.getPendingAssetId();
    }

    public void setIdentification(com.ibm.ram.common.data.AssetIdentification identification)
    {
        throw new RAMRuntimeException("The Identifaction cannot be set by the client");
    }

    public void setMainAssetId(com.ibm.ram.common.data.AssetIdentification mainAsset)
    {
        throw new RAMRuntimeException("The Main Asset Identification cannot be set by the client");
    }

    public void setPendingAssetId(com.ibm.ram.common.data.AssetIdentification pendingAsset)
    {
        throw new RAMRuntimeException("The Pending Asset Identification cannot be set by the client");
    }

    public String getVersion()
    {
        return getIdentification().getVersion();
    }

    /**
     * Suggests a version for this asset from a pattern and the versions the server already holds
     * for its GUID. Without a GUID the result is always "1.0". When nothing is found, "*" gives
     * "1.0" and any other pattern has each '*' turned into '0', so "2.*" gives "2.0". Otherwise
     * the highest existing version is bumped as shown below.
     */
    private String createVersionSuggestion(String versionPattern)
    {
        String GUID = fAssetInformation.getIdentification().getGUID();
        String version = null;

        if (versionPattern == null)
            versionPattern = "*";

        if (GUID == null)
            version = "1.0";
        else
        {
            String versions[] = fetchVersions(versionPattern);

            if (versions.length == 0 || versions[0] == null || versions[0].length() == 0)
            {
                if (versionPattern.equals("*"))
                    version = "1.0";
                else
                    version = versionPattern.replaceAll("\\*", "0");
            }
            else
            {
                // fetchVersions sorts in descending order, so element 0 is the highest existing
                // version and the one that gets bumped.
                version = versions[0];

                int length = version.length();

                int lastDotIndex = version.lastIndexOf(".");

                char curChar = version.charAt(length - 1);
                // A version ending in a non-digit gets "1" appended, so "1.0b" becomes "1.0b1".
                if (!Character.isDigit(curChar))
                    version = version + "1";
                else
                {
                    if (lastDotIndex != -1)
                    {
                        // Walk back from the last character toward the last dot to find where the
                        // trailing run of digits starts; index ends on its first digit. For
                        // "2.0.9" index is 4, and for "1.0rc2" the 'c' stops the walk with index
                        // 5.
                        int pointer = length - 1;
                        int index = length - 1;
                        while (pointer > lastDotIndex)
                        {
                            pointer--;
                            curChar = version.charAt(pointer);
                            if (Character.isDigit(curChar))
                            {
                                index = pointer;
                            }
                            else
                            {
                                break;
                            }
                        }
                        String lastNumber = version.substring(index);

                        // The digits are parsed and incremented as a number, not as text, so "1.9"
                        // becomes "1.10" and "1.0rc2" becomes "1.0rc3". A run of digits too long
                        // for a long makes parseLong throw NumberFormatException.
                        long number = Long.parseLong(lastNumber);

                        number++;

                        if (index == 0)
                            version = Long.toString(number);
                        else
                            version = version.substring(0, index) + Long.toString(number);
                    }
                    else
                    {
                        // A dotless version ending in a digit gets a minor part, so "7" becomes
                        // "7.1".
                        version = version + ".1"; //$NON-NLS-1$
                    }
                }
            }
        }
        return version;
    }

    /**
     * A null version or one with '*' is replaced by a suggestion, and the result is trimmed. The
     * asset becomes dirty and the action becomes CREATE only when the value changes. The session
     * entry is rehashed using the key taken before the change.
     */
    void internalSetVersion(String version)
    {
        if (version == null || version.indexOf("*") != -1)
            version = createVersionSuggestion(version);

        if (version != null)
            version = version.trim();

        if ((version == null && fAssetInformation.getIdentification().getVersion() != null) || (version != null && !version.equals(fAssetInformation.getIdentification().getVersion())))
        {
            setAssetDirty(true);
            fAction = RAMAction.CREATE;
        }
        String oldKey = getSessionKey();
        fAssetInformation.getIdentification().setVersion(version);
        if (fManifestBuilder != null)
            fManifestBuilder.setVersion(version);
        getSession().rehashIfNeeded(this, oldKey);
    }

    /**
     * Use {@link RAMSession#createAsset(com.ibm.ram.common.data.AssetIdentification, boolean)} to create a new asset where you can specify the version.
     * 
     * @param version
     *            the version
     */
    public void setVersion(String version)
    {
        throw new RAMRuntimeException(ClientMessages.getString("RAMAsset.USE_CREATE_ASSET_TO_CHANGE_VERSION"), true); //$NON-NLS-1$
    }

    public String getDescription()
    {
        return getInternalAsset().getDescription();
    }

    /**
     * Created once per asset, in the session's local storage folder, under the session key with
     * file-unsafe characters replaced. The location is marked deleteOnExit. isUpdate is read only
     * when the builder is created. assetCommited closes and drops it.
     */
    DeltaAssetFileBuilder getDeltaAssetFileBuilder() throws IOException
    {
        if (fDeltaAssetFileBuilder == null)
        {
            File unqiueLocation = new File(getSession().getLocalStorageFolder(), cleanFromUnsuitableFilechars(getSessionKey()));
            unqiueLocation.deleteOnExit();
            fDeltaAssetFileBuilder = new DeltaAssetFileBuilder(unqiueLocation, isUpdate());
        }
        return fDeltaAssetFileBuilder;
    }

    Set getArtifactsToRemove()
    {
        return fArtifactsToRemove;
    }

    public void setDescription(String description)
    {
        // getInternalAsset may upgrade a summary asset from the server before the comparison.
        if ((description == null && getInternalAsset().getDescription() != null) || (description != null && !description.equals(getInternalAsset().getDescription())))
            setAssetDirty(true);

        getInternalAsset().setDescription(description);
        if (fManifestBuilder != null)
            fManifestBuilder.setDescription(description);
    }

    /**
     * For internal usage, do not use.
     * 
     * @return fAssetInformation
     */
    AssetInformation getInternalAssetInformation() throws RAMRuntimeException
    {
        // Unlike getInternalAsset, this does not upgrade a summary-only asset. It only refreshes
        // when the state is the refresh sentinel.
        if (fState != null && fState.getId() == REFREH_NEEDED_STATE.getId())
            upgradeAsset(); // the state must be refreshed from the server

        return fAssetInformation;
    }

    /**
     * Return the Asset JAXB object reference to be used in the queries via REST services.
     * 
     * @return the Asset as a JAXB object reference.
     * @see Link<com.ibm.ram.internal.jaxb.Asset>
     */
    Link<com.ibm.ram.internal.jaxb.Asset> getRestAssetRef()
    {
        return JAXBLinksUtil.getAssetLink(getIdentification());
    }

    /**
     * For internal usage, do not use.
     * 
     * @return ((AssetSO) fAssetInformation)
     */
    AssetSO getInternalAsset() throws RAMRuntimeException
    {
        // Any read of full data first upgrades an asset that holds only summary data or whose
        // state is waiting for a refresh. Callers therefore always see full data, which may cost a
        // server call.
        if (!fFullAsset || (fState != null && fState.getId() == REFREH_NEEDED_STATE.getId()))
            upgradeAsset(); // full asset was not retrieved from server or the state must be refreshed

        return (AssetSO) fAssetInformation;
    }

    /**
     * Turns a committed asset back into a light summary that reloads on demand. Order matters
     * here: the originals are taken from the current id before clearAsset and clearDirtyFlags run,
     * so getSessionKey already yields the committed id when the session uncaches this asset.
     */
    void assetCommited() throws RAMRuntimeException
    {
        if (fDeltaAssetFileBuilder != null)
        {
            fDeltaAssetFileBuilder.close();
            fDeltaAssetFileBuilder = null;
        }

        if (fArtifactsToRemove != null)
            fArtifactsToRemove.clear();

        if (fRASFile != null && fRASFile.exists())
            fRASFile = null;

        // asset was committed change the original guid and version so that the asset will be stored
        // with the proper key.
        fOriginalGUID = getGUID();
        // getGUID above can still assign the manifest's id when no GUID was set, so the originals
        // never keep a GUID that was only pending.
        fOriginalVersion = getVersion();

        if (fManifestBuilder != null)
        {
            // The manifest resource sits in the session's shared ResourceSet and is removed so it
            // does not stay there after the builder is dropped.
            removeManifestResource(fManifestBuilder);
            fManifestBuilder = null;
        }

        // Only summary fields are carried over. Everything else is loaded again through
        // upgradeAsset the first time full data is read.
        AssetInformation newAssetInformation = new AssetInformation();

        // Keep only the relevant data now that the asset was committed
        newAssetInformation.setAverageRating(fAssetInformation.getAverageRating());
        newAssetInformation.setCommunityName(fAssetInformation.getCommunityName());
        newAssetInformation.setIdentification(fAssetInformation.getIdentification());
        newAssetInformation.setLastModified(fAssetInformation.getLastModified());
        newAssetInformation.setManagementStyle(fAssetInformation.getManagementStyle());
        newAssetInformation.setName(fAssetInformation.getName());
        newAssetInformation.setShortDescription(fAssetInformation.getShortDescription());
        newAssetInformation.setTypeName(fAssetInformation.getTypeName());
        setKeepOldVersion(false); // If there was a clone asset, this asset was commited so we can switch back to original version.

        // clear the asset
        clearAsset();

        // clearAsset sets fState to null, so the sentinel must be assigned after it. Its id of -2
        // makes getStateID, getStateName, getState and getInternalAsset fetch the real state from
        // the server before using it.
        fState = new RAMState(getSession(), REFREH_NEEDED_STATE); // we don't know the state at this point, will be fetch from server if needed

        newAssetInformation.setStateName(fState.getName());
        newAssetInformation.setStateID(fState.getId());
        // Replaces the empty AssetInformation that clearAsset installed with the summary built
        // above.
        fAssetInformation = newAssetInformation;
        this.fForce = false;
        clearDirtyFlags();
    }

    /**
     * Drops what was just sent. Pending activities are cleared, and the rating, forum and
     * subscription caches are set to null so the next read returns the server's values.
     */
    void metadataCommited() throws RAMRuntimeException
    {
        if (isActivityDirty())
            fActivitiesToRecord.clear();

        if (isRatingDirty())
            fAssetRatings = null;

        if (isForumDirty())
            fForums = null;

        if (isSubscriptionsDirty())
            fSubscriptions = null;

        // Reached only after a lock or unlock was sent with the metadata.
        if (isChangeLockStatusDirty())
        {
            // internally reset what needs to be reset.
            changeLockStatusComment = null;
            changeLockStatusTo = null;

            // set the state as requiring a refresh as this all might have caused a transition 
            // from one state to another.
            fState = new RAMState(getSession(), REFREH_NEEDED_STATE);
        }

        this.fForce = false;

        clearDirtyFlags();
    }

    ManifestBuilder getManifestBuilder() throws RAMRuntimeException
    {
        if (fManifestBuilder == null)
        {
            try
            {
                com.ibm.ram.defaultprofile.Asset manifest = loadManifestFromAssetManifest();
                // loading the asset from the server can build the manifest already (the refresh
                // reads the revision count from it), and takes the manifest text with it
                if (fManifestBuilder == null)
                    fManifestBuilder = createManifestBuilder(manifest, fFullAsset);

                if (super.getArtifactsRoot() instanceof RAMFolderArtifact)
                {
                    RAMFolderArtifact root = (RAMFolderArtifact) super.getArtifactsRoot();
                    root.setAsRoot(this, fManifestBuilder.getSolution());
                }
            }
            catch (Exception e)
            {
                if (e instanceof RAMRuntimeException)
                    throw (RAMRuntimeException) e;
                else
                    throw new RAMRuntimeException(e.getLocalizedMessage(), e);
            }
        }
        return fManifestBuilder;
    }

    /**
     * Removes a builder's manifest resource from the session's shared ResourceSet. putAssets
     * commits its assets on several threads at once, so the set is held while its resources change.
     */
    void removeManifestResource(ManifestBuilder builder)
    {
        ResourceSet resourceSet = getSession().getResourceSet();
        synchronized (resourceSet)
        {
            resourceSet.getResources().remove(builder.getManifestResource());
        }
    }

    /**
     * When no manifest is given, an empty one is registered in the session ResourceSet under
     * "ram:asset/<id>.rmd". A resource already at that URI is emptied and reused instead of a
     * second one being created. The asset's current summary values are then pushed into the
     * builder.
     */
    private ManifestBuilder createManifestBuilder(com.ibm.ram.defaultprofile.Asset newManifest, boolean setDescriptionFromCurrentAssetInfo)
    {
        if (newManifest == null)
        {
            ResourceSet resSet = getSession().getResourceSet();
            newManifest = ManifestBuilder.createEmptyManifest();
            synchronized (resSet)
            {
                Resource r = resSet.getResource(URI.createURI("ram:asset/" + newManifest.getId() + ".rmd"), false); //$NON-NLS-1$ //$NON-NLS-2$
                if (r != null)
                    r.getContents().clear();
                else
                    r = resSet.createResource(URI.createURI("ram:asset/" + newManifest.getId() + ".rmd")); //$NON-NLS-1$ //$NON-NLS-2$
                r.getContents().add(newManifest);
            }
        }
        CommunityInformation community = getCommunity();
        ManifestBuilder newManifestBuilder = new ManifestBuilder(newManifest, // the asset manifest
                null, // the custom attributes manifest
                (community != null) ? ((RAMCommunity) community).getInternalCommunityInformation() : null);

        // set values from asset into manifest
        newManifestBuilder.setId(fAssetInformation.getIdentification().getGUID());
        newManifestBuilder.setName(fAssetInformation.getName());
        newManifestBuilder.setVersion(fAssetInformation.getIdentification().getVersion());
        newManifestBuilder.setShortDescription(fAssetInformation.getShortDescription());
        if (super.getAssetType() != null)
            newManifestBuilder.setAssetTypeURI(org.eclipse.emf.common.util.URI.createURI(super.getAssetType().getURI()));

        newManifestBuilder.initializeClassifications(true, Collections.emptySet(), false);
        newManifestBuilder.initializeCustomAttributes(true, Collections.emptySet(), false);

        if (fCreationTime != null)
            newManifestBuilder.setCreationTime(fCreationTime.getManifestTime());

        if (fUsageTime != null)
            newManifestBuilder.setUsageTime(fUsageTime.getManifestTime());

        // The description is copied only for full assets; for summary assets the manifest's own
        // description is kept.
        if (setDescriptionFromCurrentAssetInfo)
            newManifestBuilder.setDescription(((AssetSO) fAssetInformation).getDescription());

        newManifestBuilder.manageDetails();

        ClientValidationManager validationManager = new ClientValidationManager(this, getSession(), getSession().getRAMClient(), getSession().getResourceSet());
        newManifestBuilder.setValidationManager(validationManager);

        return newManifestBuilder;
    }

    /**
     * For updates, the manifest is read from the asset stored under the original GUID and version,
     * since the edited id may not exist on the server. Returns null when the server holds no
     * manifest, and createManifestBuilder then starts an empty one.
     */
    private com.ibm.ram.defaultprofile.Asset loadManifestFromAssetManifest() throws RAMRuntimeException
    {
        AssetSO assetFromServer = getInternalAsset();

        com.ibm.ram.defaultprofile.Asset assetManifest = null;

        String manifestString = null;

        if (isUpdate())
        {
            AssetIdentification id = new AssetIdentification(getOriginalGUID(), getOriginalVersion(), getIdentification().isPendingAsset(), getIdentification()
                    .getRepositoryIdentification());
            RAMAsset remoteAsset = getSession().getAsset(id);
            manifestString = remoteAsset.getInternalAsset().getManifest();
        }
        else
        {
            manifestString = assetFromServer.getManifest();
        }
        if (manifestString == null)
        {
            return null;
        }

        try
        {
            String serverPath = getSession().getRAMClient().getWebServerPath();

            // The URI combines GUID and version, so each asset version has its own resource;
            // loading again clears that resource first.
            assetManifest = loadManifestFromStream(getSession(), "ram://create" + assetFromServer.getIdentification().getGUID() + assetFromServer.getIdentification().getVersion(), //$NON-NLS-1$
                    new ByteArrayInputStream(manifestString.getBytes("UTF-8"))); //$NON-NLS-1$

            ManifestBuilder.setServerPath(assetManifest.eResource().getResourceSet(), serverPath);

            // Now that the manifest is loaded, the manifestString is no longer needed and just takes memory on the client.
            assetFromServer.setManifest(null);
        }
        catch (Exception e)
        {
            throw new RAMRuntimeException(e.getLocalizedMessage(), e);
        }

        return assetManifest;
    }

    /**
     * @param manifestIs
     *            The input stream to load the manifest from, the input tream will not be closed
     * @return the loaded manifest
     * @throws IOException
     *             if an error occurred while parsing the stream
     */
    static com.ibm.ram.defaultprofile.Asset loadManifestFromStream(RAMSession session, String uriString, InputStream manifestIs) throws RAMRuntimeException, IOException
    {
        // An empty stream (available() of 0) or a resource without a root object ends in
        // RAMRuntimeException. IOException passes through unchanged, and any other exception is
        // wrapped.
        com.ibm.ram.defaultprofile.Asset result = null;
        try
        {
            if (manifestIs.available() != 0)
            {
                ResourceSet resSet = session.getResourceSet();
                Resource manifestRes;
                synchronized (resSet)
                {
                    manifestRes = resSet.getResource(URI.createURI(uriString), false);
                    if (manifestRes != null)
                        manifestRes.unload(); // manifest was updated: loaded again below
                    else
                        manifestRes = resSet.createResource(URI.createURI(uriString));
                }
                ((org.eclipse.emf.ecore.xmi.XMIResource) manifestRes).setEncoding("UTF-8"); //$NON-NLS-1$
                manifestRes.load(manifestIs, null);
                if (manifestRes.getContents() != null)
                    result = (com.ibm.ram.defaultprofile.Asset) manifestRes.getContents().get(0);
            }
        }
        catch (IOException e)
        {
            throw e; // just pass along
        }
        catch (Exception e)
        {
            throw new RAMRuntimeException(e.getLocalizedMessage(), e);
        }

        if (result == null)
            throw new RAMRuntimeException(ClientMessages.getString("AssetUtil.1"), true); //$NON-NLS-1$

        return result;
    }

    /**
     * Flattens the validation manager's result into messages in a fixed order: field, artifact
     * constraint, custom attribute, relationship, categorization, then artifact errors. Missing
     * keys are skipped. With no problems an empty array is returned, never null.
     */
    public RAMAssetValidation[] validate()
    {

        RAMAssetValidation[] problems;

        Map validatorMap = getManifestBuilder().getValidationManager().validate();

        if ((validatorMap != null) && (validatorMap.size() > 0))
        {
            List messagesList = new ArrayList();
            FieldValidationError[] fieldValidationErrors = (FieldValidationError[]) (validatorMap.get("field_errors"));
            ArtifactConstraintValidationError[] artifactConstraintErrors = (ArtifactConstraintValidationError[]) (validatorMap.get("artifact_constraints_errors"));
            CustomAttributeValidationError[] customAttributeErrors = (CustomAttributeValidationError[]) (validatorMap.get("custom_attributes_errors"));
            RelationshipConstraintValidationError[] relationshipErrors = (RelationshipConstraintValidationError[]) (validatorMap.get("relationship_constraints_errors"));
            CategorizationConstraintValidationError[] categorizationConstraintErrors = (CategorizationConstraintValidationError[]) (validatorMap.get("categorization_errors"));
            ArtifactValidationError[] artifactErrors = (ArtifactValidationError[]) (validatorMap.get(ClientValidationManager.ARTIFACT_ERRORS));
            if (fieldValidationErrors != null)
            {
                for (int i = 0; i < fieldValidationErrors.length; i++)
                {
                    messagesList.add(new RAMAssetValidation(fieldValidationErrors[i].getErrorMessage()));
                }
            }
            if (artifactConstraintErrors != null)
            {
                for (int i = 0; i < artifactConstraintErrors.length; i++)
                {
                    messagesList.add(new RAMAssetValidation(artifactConstraintErrors[i].getErrorMessage()));
                }
            }
            if (customAttributeErrors != null)
            {
                for (int i = 0; i < customAttributeErrors.length; i++)
                {
                    messagesList.add(new RAMAssetValidation(customAttributeErrors[i].getErrorMessage()));
                }
            }

            if (relationshipErrors != null)
            {
                for (int i = 0; i < relationshipErrors.length; i++)
                {
                    messagesList.add(new RAMAssetValidation(relationshipErrors[i].getErrorMessage()));
                }
            }

            if (categorizationConstraintErrors != null)
            {
                for (int i = 0; i < categorizationConstraintErrors.length; i++)
                {
                    messagesList.add(new RAMAssetValidation(categorizationConstraintErrors[i].getErrorMessage()));
                }
            }

            if (artifactErrors != null)
            {
                for (int i = 0; i < artifactErrors.length; i++)
                {
                    messagesList.add(new RAMAssetValidation(artifactErrors[i].getErrorMessage()));
                }
            }
            problems = (RAMAssetValidation[]) messagesList.toArray(new RAMAssetValidation[messagesList.size()]);
        }
        else
        {
            problems = new RAMAssetValidation[0];
        }
        return problems;
    }

    public String getShortDescription()
    {
        return fAssetInformation.getShortDescription();
    }

    public void setShortDescription(String shortDescription)
    {
        // Dirty only on an actual change; a missing builder copies the value when it is created.
        if ((shortDescription == null && fAssetInformation.getShortDescription() != null) || (shortDescription != null && !shortDescription.equals(fAssetInformation.getShortDescription())))
            setAssetDirty(true);

        fAssetInformation.setShortDescription(shortDescription);
        if (fManifestBuilder != null)
            fManifestBuilder.setShortDescription(shortDescription);
    }

    /**
     * Get the number of revision left for a collaboration style asset.
     * 
     * @return number of revision
     * 
     * @throws RAMRuntimeException
     */
    public int getRevisionCount() throws RAMRuntimeException
    {
        return getManifestBuilder().getRevisionCount();
    }

    /**
     * Returns the relationships of this asset, built from the manifest's related assets when not yet loaded.
     */
    @SuppressWarnings("unchecked")
    public Relationship[] getRelationships() throws RAMRuntimeException
    {
        // Built once from the manifest's related assets, with the other end left null because only
        // its id is known. Later changes go through super.setRelationships, since the public
        // setter throws.
        if (super.getRelationships() == null)
        {
            List relatedAssets = getManifestBuilder().getRelatedAssets();
            RAMRelationship[] relationships = new RAMRelationship[relatedAssets.size()];
            for (int i = 0; i < relatedAssets.size(); i++)
            {
                RelatedAsset relatedAsset = (RelatedAsset) relatedAssets.get(i);
                relationships[i] = new RAMRelationship(this, null, relatedAsset);
            }

            super.setRelationships(relationships);
        }
        return super.getRelationships();
    }

    /**
     * Add a relationship to this asset, note: commit has to be called in order to commit this change to the server.
     * 
     * @param relatedAsset
     *            the related asset
     * @param relationType
     *            the relationship type
     * @throws RAMRuntimeException
     * @return the resulting Relationship
     */
    public RAMRelationship addRelatedAsset(com.ibm.ram.common.data.Asset relatedAsset, RelationshipType relationType) throws RAMRuntimeException
    {
    	
        // A relationship with the same type name, child GUID and version is returned unchanged,
        // without marking the asset dirty. relatedAsset must be a RAMAsset and relationType a
        // RAMRelationshipType, or the casts below throw. The reverse relationship is added only to
        // the other asset's in-memory list.
        if (relatedAsset == null)
            throw new RAMRuntimeException("Related asset cannot be null"); //$NON-NLS-1$

        if (relationType == null)
            throw new RAMRuntimeException("Relationship type cannot be null"); //$NON-NLS-1$

        boolean alreadyAdded = false;
        RAMRelationship ret = null;
        RAMRelationship[] relationships = (RAMRelationship[]) getRelationships();
        for (int i = 0; i < relationships.length; i++)
        {
            RAMRelationship relationship = relationships[i];
            // relatedAsset's GUID and version must be non-null here.
            if (relationType.getName().equals(relationship.getRelationshipTypeName()) && relatedAsset.getIdentification().getGUID().equals(relationship.getChildAssetGUID())
                    && relatedAsset.getIdentification().getVersion().equals(relationship.getChildAssetVersion()))
            {
                ret = relationship;
                alreadyAdded = true;
                break;
            }
        }
        if (!alreadyAdded)
        {
            RelatedAsset newRelatedAsset = getManifestBuilder().addRelatedAsset(relatedAsset.getName(), relatedAsset.getIdentification().getGUID(),
                    relatedAsset.getIdentification().getVersion(), relationType.getName());
            ret = new RAMRelationship(this, (RAMAsset) relatedAsset, newRelatedAsset);
            ret.setRelationshipType(relationType);

            RAMRelationship[] newRelationships = new RAMRelationship[relationships.length + 1];
            System.arraycopy(relationships, 0, newRelationships, 0, relationships.length);
            newRelationships[relationships.length] = ret;

            // Add reverse relationship to related asset.
            ((RAMAsset) relatedAsset).addReverseRelationship(this, ((RAMRelationshipType) relationType).getReverseType(), false);

            super.setRelationships(newRelationships);
            setAssetDirty(true);
        }

        return ret;
    }

    /**
     * Add a subscription to this asset, note: commit has to be called in order to commit this change to the server.
     * 
     * @param subscription
     *            the subscription
     * @throws RAMRuntimeException
     */
    public void addSubscription(RAMSubscription subscription)
    {
        // The identifier is cleared and the action set to CREATE so updateSubscriptions posts it
        // as new. The user defaults to the session's user.
        subscription.setAsset(this);
        subscription.setIdentifier(null);

        if (subscription.getUser() == null)
            subscription.setUser(getSession().getUser());
        subscription.setAction(RAMAction.CREATE);

        // Loading first keeps the server's existing subscriptions; once the list is non-null,
        // getSubscriptions no longer reads the server.
        if (fSubscriptions == null)
            getSubscriptions(); // make sure the subscriptions are loaded.

        fSubscriptions.add(subscription);

        setSubscriptionsDirty(true);
    }

    AssetID getAssetID()
    {
        return new AssetID(getIdentification().getGUID(), getIdentification().getVersion());
    }

    public RAMSubscription[] getSubscriptions()
    {
        try
        {

            // Loaded once per asset. "no-store" keeps HTTP caches from returning an old list.
            // Failures other than RAMRuntimeException are wrapped.
            if (fSubscriptions == null)
            {
                List<RAMSubscription> subscriptions = new ArrayList();
                AbstractRESTClient rClient = fSession.getRESTClient();
                Request request = new Request(JAXBLinksUtil.getAssetSubscriptionsHref(getAssetID()));
                request.setRequestingClass(FeedType.class);
                //remove caching for this query
                request.getHeadersMap().put("Cache-Control", "no-store");
                RestService service = rClient.getRestService(request);
                FeedIterator<com.ibm.ram.internal.jaxb.Subscription> subFeed = new FeedIterator<com.ibm.ram.internal.jaxb.Subscription>((FeedType) service.doGet().getValue());
                while (subFeed.hasNext())
                {
                    Subscription sub = subFeed.next();
                    subscriptions.add(new RAMSubscription(this, sub));
                }
                fSubscriptions = subscriptions;
            }
            return fSubscriptions.toArray(new RAMSubscription[fSubscriptions.size()]);

        }
        catch (RAMRuntimeException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new RAMRuntimeException(e.getLocalizedMessage(), e);
        }

    }

    /**
     * Sends each subscription according to its action. CREATE posts to the asset's subscription
     * collection; UPDATE puts and DELETE deletes at the subscription's own URI. The action is
     * cleared afterwards. Because the try block covers the whole loop, the first failure ends it
     * with one status entry, and later subscriptions keep their action. An empty list still runs a
     * one-unit task.
     */
    void updateSubscriptions(RAMStatusMonitor monitor) throws RAMRuntimeException
    {
        if (fSubscriptions != null && fSubscriptions.size() > 0)
        {
            monitor.beginTask("Update Subscriptions", fSubscriptions.size() * 10);
            try
            {
                AbstractRESTClient rClient = fSession.getRESTClient();
                for (RAMSubscription sub : fSubscriptions)
                {
                    if (sub.getAction() == RAMAction.CREATE)
                    {
                        String subHref = JAXBLinksUtil.getAssetSubscriptionsHref(getAssetID());
                        Request request = new Request(subHref);
                        request.setRequestingClass(Subscription.class);
                        request.getLink().setValue(new ObjectFactory().createSubscription(sub.getInternalSubscription()));
                        RestService service = rClient.getRestService(request);
                        service.doPost();
                    }
                    else if (sub.getAction() == RAMAction.UPDATE)
                    {
                        String subHref = sub.getResourceURI();
                        Request request = new Request(subHref);
                        request.setRequestingClass(Subscription.class);
                        request.getLink().setValue(new ObjectFactory().createSubscription(sub.getInternalSubscription()));
                        RestService service = rClient.getRestService(request);
                        service.doPut();
                    }
                    else if (sub.getAction() == RAMAction.DELETE)
                    {
                        String subHref = sub.getResourceURI();
                        Request request = new Request(subHref);
                        request.setRequestingClass(Subscription.class);
                        RestService service = rClient.getRestService(request);
                        service.doDelete();
                    }
                    sub.setAction(null); // clear the action from the subscription 
                    monitor.worked(1);
                }
            }
            catch (Exception e)
            {
                monitor.appendStatus(this, IStatus.WARNING, RAMStatusCodes.CREATE_FAILED, e.getLocalizedMessage(), e);
            }
        }
        else
        {
            monitor.beginTask("Update Subscriptions", 1);
            monitor.worked(1);
        }

        monitor.done();
    }

    private List<String> getMatchingVersions(RAMAsset asset, RelationshipRange range, boolean syncSearch)
    {
        return getMatchingVersions(asset.getIdentification().getGUID(), range, syncSearch);
    }

    /**
     * Keeps the descending order from fetchVersions, so the first element is the highest version
     * in range. Returns an immutable empty list when the asset has no versions.
     */
    private List<String> getMatchingVersions(String guid, RelationshipRange range, boolean syncSearch)
    {
        // find the matching versions of the given asset that matches the criteria
        String[] versions = fetchVersions(guid, "*", syncSearch, getSession());
        if (versions.length > 0)
        {
            List<String> list = new ArrayList<String>(versions.length);
            for (String version : versions)
            {
                if (RelationshipRangeUtility.isVersionInRange(range, version))
                    list.add(version);
            }
            return list;
        }
        return Collections.emptyList();
    }

    public RAMRelationship[] setRelationshipRange(String guid, RelationshipType relationshipType, RelationshipRange relationshipRange)
    {
        // Unlike the Asset overload, finding no matching version is not an error here; a
        // placeholder relationship is created instead.
        if (relationshipRange == null)
            throw new IllegalArgumentException();

        List<String> matchingVersions = getMatchingVersions(guid, relationshipRange, true);
        return setRelationshipRange(guid, matchingVersions, relationshipType, relationshipRange);

    }

    /**
     * Override any previous relationship ranges between this asset and the same related asset and replace it with the one specified in the method arguments
     * 
     * @param relatedAsset
     * @param relationshipType
     * @param relationshipRange
     * @return The relationship ranges, The range will be representend as a RAMRelationship with a RelatedAsset with proper names multiplied,
     */

    public RAMRelationship[] setRelationshipRange(Asset relatedAsset, RelationshipType relationshipType, RelationshipRange relationshipRange) throws RAMRuntimeException
    {

        // relatedAsset must be a RAMAsset. Finding no matching version throws
        // RCAssetNotFoundException.
        List<String> matchingVersions = getMatchingVersions((RAMAsset) relatedAsset, relationshipRange, true);

        if (matchingVersions.isEmpty())
            throw new RCAssetNotFoundException(ClientMessages.getString("RAMAsset.16"), true); //$NON-NLS-1$

        return setRelationshipRange(relatedAsset.getIdentification().getGUID(), matchingVersions, relationshipType, relationshipRange);
    }

    @SuppressWarnings("unchecked")
    private RAMRelationship[] setRelationshipRange(final String guid, List<String> matchingVersions, RelationshipType relationshipType, RelationshipRange relationshipRange)
            throws RAMRuntimeException
    {
        // Removes existing relationships of the same type to the same GUID, including their
        // reverse side. They are replaced by one relationship per matching version, or by one to
        // the highest version for highest-version ranges. Each carries the range string so it is
        // known as a range relationship later.
        List<RAMRelationship> relationshipList = new ArrayList<RAMRelationship>();
        RAMRelationship[] relationships = (RAMRelationship[]) getRelationships();
        // Iterates the array read before any removal, so removeRelationship replacing the stored
        // array does not affect this loop.
        for (RAMRelationship relationship : relationships)
        {
            // check if this relationship has same id as the related asset and same relationship type.
            // if it is then remove from the list because we are 'overriding' it.
            if (relationshipType.getName().equals(relationship.getRelationshipType().getName()) && guid.equals(relationship.getChildAssetGUID()))
            {
                removeRelationship(relationship);
            }
            else
                relationshipList.add(relationship);
        }

        List<RAMRelationship> returnRelationshipList = null;

        ManifestBuilder mbldr = getManifestBuilder();

        final String rangeStr = RelationshipRangeUtility.convertToString(relationshipRange);

        if (!matchingVersions.isEmpty())
        {

            List<RelatedAsset> relatedAssets = new ArrayList<RelatedAsset>();
            // Find all relationship matching the range
            if (!relationshipRange.isHighestVersionRangeRelationship())
            {
                // if not "Highest range" relationships, then add as many relationships as there are matching ranges
                for (String version : matchingVersions)
                {
                    RelatedAsset newRelatedAsset = mbldr.addRelatedAsset("?", guid, //$NON-NLS-1$
                            version, relationshipType.getName(), rangeStr);
                    relatedAssets.add(newRelatedAsset);
                }
            }
            else
            {
                // if "Highest range" relationships, only add relationship to the highest version found.
                String version = matchingVersions.get(0); // just pick up the first one, this should be the highest because the list is sorted.
                RelatedAsset newRelatedAsset = mbldr.addRelatedAsset("?", guid, //$NON-NLS-1$
                        version, relationshipType.getName(), rangeStr);
                relatedAssets.add(newRelatedAsset);
            }

            returnRelationshipList = new ArrayList<RAMRelationship>(relatedAssets.size());
            for (RelatedAsset relAsset : relatedAssets)
            {
                // add the related asset to the target ram asset 
                try
                {
                    // use the direction of this asset when creating the asset ID
                    AssetIdentification id = new AssetIdentification(relAsset.getAssetId(), relAsset.getAssetVersion(), // since we have specified a specific version we don't care about pending
                            false, getIdentification().getRepositoryIdentification());

                    Asset otherEndAsset = getSession().getAsset(id);
                    RAMRelationship ramRelationship = new RAMRelationship(this, (RAMAsset) otherEndAsset, relAsset);

                    ramRelationship.setRelationshipType(relationshipType);

                    returnRelationshipList.add(ramRelationship);

                    // also add the reverse relationship to the range asset
                    ((RAMAsset) otherEndAsset).addReverseRelationship(this, ((RAMRelationshipType) relationshipType).getReverseType(), true);
                }
                catch (RCAssetNotFoundException e)
                {
                    // The asset is no longer in the server.. we won't be able to add the reverse relationship,  so just remove it from this asset.
                    mbldr.removeRelatedAsset(relAsset);
                }
            }
        }

        // if we added no asset to the range, add an informational relationship range to the range
        if (returnRelationshipList == null || returnRelationshipList.isEmpty())
        {
            // Keeps the range on the asset when no version is visible: the range text stands in
            // for the version so that the relationship type and GUID are still recorded.
            returnRelationshipList = Collections.singletonList(new RAMRelationship(this, null, mbldr.addRelatedAsset("<There are no assets visible within the range>", guid, relationshipRange //$NON-NLS-1$
                    .getRangeInfo().toString(), relationshipType.getName(), rangeStr)));
        }

        // first add all the other relationships that are staying the same
        relationshipList.addAll(returnRelationshipList);
        RAMRelationship[] newRelationships = relationshipList.toArray(new RAMRelationship[relationshipList.size()]);
        super.setRelationships(newRelationships);
        setAssetDirty(true);

        return returnRelationshipList.toArray(new RAMRelationship[returnRelationshipList.size()]);
    }

    /**
     * Remove a range relationship associated with this asset
     * 
     * @param relatedAsset
     * @param relationshipType
     * @throws RAMRuntimeException
     */
    public void removeRelationshipRange(Asset relatedAsset, RelationshipType relationshipType) throws RAMRuntimeException
    {
        // Only relationships that carry a range are affected. Their range is removed rather than
        // the relationship itself, on this side and on the matching reverse relationship. A
        // related asset that cannot be fetched leaves its side untouched.
        RAMRelationship[] relationships = (RAMRelationship[]) getRelationships();
        boolean modified = false;
        // remove this asset from ID
        for (int i = 0; i < relationships.length; i++)
        {
            RAMRelationship relationship = relationships[i];
            if (relationshipType.getName().equals(relationship.getRelationshipType().getName()) && relatedAsset.getIdentification().getGUID().equals(relationship.getChildAssetGUID()))
            {
                // this one should match.. check if this is a range relationship, and if it is remove it.
                RelationshipRange range = relationship.getRelationshipRange();
                if (range != null)
                {
                    relationship.removeRange();
                    modified = true;
                    // now find the reverse relationship
                    RAMAsset reverseAsset;
                    String revGUID = relationship.getChildAssetGUID();
                    String revVersion = relationship.getChildAssetVersion();
                    AssetIdentification id = new AssetIdentification(revGUID, revVersion, false, getIdentification().getRepositoryIdentification());
                    try
                    {
                        reverseAsset = getSession().getAsset(id);
                    }
                    catch (RCAssetNotFoundException e)
                    {
                        // asset not found
                        reverseAsset = null;
                    }

                    if (reverseAsset != null)
                    {
                        RelationshipType revType = ((RAMRelationshipType) relationship.getRelationshipType()).getReverseType();
                        RAMRelationship[] revAssetRelationships = (RAMRelationship[]) reverseAsset.getRelationships();
                        for (int j = 0; j < revAssetRelationships.length; j++)
                        {
                            RelationshipType type = revAssetRelationships[j].getRelationshipType();
                            if (type.equals(revType) && getIdentification().getGUID().equals(revAssetRelationships[j].getChildAssetGUID())
                                    && getIdentification().getVersion().equals(revAssetRelationships[j].getChildAssetVersion()))
                            {
                                // now remove this relationship
                                revAssetRelationships[j].removeRange();
                                reverseAsset.setAssetDirty(true);
                                break;
                            }
                        }
                    }
                }
            }
        }

        if (modified)
        {
            setAssetDirty(true);
        }
    }

    /**
     * Add a single reverse relationship to indicate a relationship with the asset relatedAsset.
     * 
     * @param relatedAsset
     * @param relationType
     * @param isRange
     *            whether the reverse relationship belongs to a range
     */
    void addReverseRelationship(Asset relatedAsset, RelationshipType relationType, boolean isRange)
    {
        // Does nothing when a relationship with the same GUID, version and type name exists. It
        // does not mark this asset dirty. The description records only the isRange flag, because
        // the rest of RelationshipInfo is not used for reverse entries.
        RAMRelationship[] relationships = (RAMRelationship[]) getRelationships();
        // make sure we don't already have the relationship entered.
        for (int x = 0; x < relationships.length; x++)
        {
            if (relationships[x].getChildAssetGUID().equals(relatedAsset.getIdentification().getGUID()) && relationships[x].getChildAssetVersion().equals(relatedAsset.getIdentification().getVersion())
                    && relationships[x].getRelationshipTypeName().equals(relationType.getName()))
                return;
        }

        // No need to pass any info in here since we are only using the relationship
        // to calculate the assets applicable.
        String descriptionStr = RelationshipRangeUtility.convertToString(new RelationshipInfo(0, 0, 0, null, true, isRange));

        RelatedAsset newRelatedAsset = getManifestBuilder().addRelatedAsset(relatedAsset.getName(), relatedAsset.getIdentification().getGUID(), relatedAsset.getIdentification().getVersion(),
                relationType.getName(), descriptionStr);
        RAMRelationship rel = new RAMRelationship(this, (RAMAsset) relatedAsset, newRelatedAsset);
        rel.setRelationshipType(relationType);

        RAMRelationship[] newRelationships = new RAMRelationship[relationships.length + 1];
        System.arraycopy(relationships, 0, newRelationships, 0, relationships.length);
        newRelationships[relationships.length] = rel;

        super.setRelationships(newRelationships);
    }

    public void removeRelationship(Relationship rel)
    {
        removeRelationship(rel, true);
    }

    /**
     * Queued until commit, when uploadActivities sends it. Dev and build activities need at least
     * 7.1.1 services.
     */
    public void recordActivity(AssetActivity activity) throws RAMRuntimeException
    {

        // dev and build activities cannot be recorded on servers prior to 7.1.1
        if ((activity instanceof AssetDevActivity || activity instanceof AssetBuildActivity) && getSession().compareServicesVersion(RAMSession.RAM_7_1_1_0_SERVICES_VERSION) < 0)
            throw new RAMRuntimeException("The passed in activity cannot be recorded prior to 7.1.1");

        fActivitiesToRecord.add(new RAMAssetActivity(this, activity, true));

        setActivityDirty(true);
    }

    /**
     * Remove a particular relationship. If there is a reverse relationship, it will remove it as well.
     * 
     * @param rel
     * @param removeRev
     *            whether the reverse relationship should be removed too
     */
    void removeRelationship(Relationship rel, boolean removeRev)
    {

        // A match is found by equals, or else by type name, child GUID and version when all three
        // are set on rel. For a range relationship, every relationship with the same type name and
        // child GUID is removed, whatever its version. With no match nothing changes.
        RAMRelationship[] relationships = (RAMRelationship[]) getRelationships();
        RAMRelationship relationship = null;
        for (int i = 0; i < relationships.length; i++)
        {
            if (relationships[i].equals(rel))
            {
                // this is the one we are trying to remove
                relationship = relationships[i];
                break;
            }
            if ((rel.getRelationshipTypeName() != null && rel.getChildAssetGUID() != null && rel.getChildAssetVersion() != null)
                    && rel.getRelationshipTypeName().equals(relationships[i].getRelationshipTypeName()) && rel.getChildAssetGUID().equals(relationships[i].getChildAssetGUID())
                    && rel.getChildAssetVersion().equals(relationships[i].getChildAssetVersion()))
            {
                // These should be the same relationship
                relationship = relationships[i];
                break;
            }
        }

        List relationshipRemoveList = new ArrayList();
        if (relationship != null)
        {
            // found the relationships we need to delete
            RelatedAsset relatedAsset = relationship.getInternalRelatedAsset();
            if (relatedAsset != null && RelationshipRangeUtility.isRangeRelationship(relatedAsset))
            {

                // this relationship is a range, the delete should remove all other relationships of that type.
                for (int i = 0; i < relationships.length; i++)
                {
                    if ((rel.getRelationshipTypeName() != null && rel.getChildAssetGUID() != null)
                            && rel.getRelationshipTypeName().equals(relationships[i].getRelationshipTypeName()) && rel.getChildAssetGUID().equals(relationships[i].getChildAssetGUID()))
                    {

                        relationshipRemoveList.add(relationships[i]);
                    }
                }
            }
            else
            {
                // normal delete, just add the single relatinship
                relationshipRemoveList.add(relationship);
            }
        }

        // now do the actual removal.
        java.util.Iterator iterator = relationshipRemoveList.iterator();
        while (iterator.hasNext())
        {
            Relationship r = (Relationship) iterator.next();
            primRemoveRelationship(r, removeRev);
        }
    }

    /**
     * Removes one relationship from the array and from the manifest. The reverse side is removed
     * with removeRev false, so that asset does not reach back into this one. If the reverse asset
     * cannot be fetched, the failure is logged and the forward relationship is still removed.
     */
    void primRemoveRelationship(Relationship rel, boolean removeRev)
    {

        int indexToRemove = -1;
        RAMRelationship[] relationships = (RAMRelationship[]) getRelationships();
        for (int i = 0; i < relationships.length; i++)
        {
            RAMRelationship relationship = relationships[i];
            if (relationship.equals(rel))
            {
                // this is the one we are trying to remove
                rel = relationship;
                indexToRemove = i;
                getManifestBuilder().removeRelatedAsset(((RAMRelationship) rel).getInternalRelatedAsset());
                break;
            }
            if ((rel.getRelationshipTypeName() != null && rel.getChildAssetGUID() != null && rel.getChildAssetVersion() != null)
                    && rel.getRelationshipTypeName().equals(relationship.getRelationshipTypeName()) && rel.getChildAssetGUID().equals(relationship.getChildAssetGUID())
                    && rel.getChildAssetVersion().equals(relationship.getChildAssetVersion()))
            {
                // These should be the same relationship
                rel = relationship;
                indexToRemove = i;
                getManifestBuilder().removeRelatedAsset(((RAMRelationship) rel).getInternalRelatedAsset());
                break;
            }
        }

        if (indexToRemove > -1)
        {
            // found the relationship, delete it from our array

            if (removeRev)
            {
                // remove the reverse relationship as well.
                RAMAsset reverseAsset = null;
                // now find the reverse relationship

                String revGUID = relationships[indexToRemove].getChildAssetGUID();
                String revVersion = relationships[indexToRemove].getChildAssetVersion();
                AssetIdentification id = new AssetIdentification(revGUID, revVersion, false, getIdentification().getRepositoryIdentification());
                try
                {
                    reverseAsset = getSession().getAsset(id);
                }
                catch (Exception e)
                {
                    // asset not found. Still remove the forward relationship
                    logger.warn(e.getLocalizedMessage(), e);
                }

                if (reverseAsset != null)
                {
                    RAMRelationshipType relType = (RAMRelationshipType) relationships[indexToRemove].getRelationshipType();
                    if (relType != null)
                    {
                        RelationshipType revType = relType.getReverseType();
                        int revIndex = -1;
                        RAMRelationship[] revAssetRelationships = (RAMRelationship[]) reverseAsset.getRelationships();
                        for (int i = 0; i < revAssetRelationships.length; i++)
                        {
                            RelationshipType type = revAssetRelationships[i].getRelationshipType();
                            // The reverse entry must name this asset's current GUID and version as
                            // its child.
                            if (type.equals(revType) && getIdentification().getGUID().equals(revAssetRelationships[i].getChildAssetGUID())
                                    && getIdentification().getVersion().equals(revAssetRelationships[i].getChildAssetVersion()))
                            {
                                // now remove this relationship
                                revIndex = i;
                                break;
                            }
                        }
                        if (revIndex != -1)
                        {
                            reverseAsset.removeRelationship(revAssetRelationships[revIndex], false);
                        }
                    }
                }
            }

            RAMRelationship[] newRelationships = new RAMRelationship[relationships.length - 1];
            AssetUtil.removeIth(relationships, newRelationships, indexToRemove);
            super.setRelationships(newRelationships);
            setAssetDirty(true);
        }

    }

    /**
     * The root is created on demand over the manifest's solution, which is created if missing.
     * fArtifactsFetched makes upgradeAsset merge server data rather than call refresh, which would
     * drop this root. Any setAssetDirty call clears the flag again.
     */
    public FolderArtifact getArtifactsRoot() throws RAMRuntimeException
    {
        if (super.getArtifactsRoot() == null)
            super.setArtifactsRoot(new RAMFolderArtifact(this, getSolutionCreateIfNeeded()));
        fArtifactsFetched = true;
        return super.getArtifactsRoot();
    }

    /**
     * Indicates that the getArtifactsRoot()FolderArtifact has not yet been pooled, so the data is not yet present.
     */
    boolean isArtifactsRootNull() throws RAMRuntimeException
    {
        // Checks the root without creating it, unlike getArtifactsRoot.
        if (super.getArtifactsRoot() == null)
        {
            return true;
        }
        return false;
    }

    public void setArtifactsRoot(FolderArtifact root) throws RAMRuntimeException
    {
        // Only RAM folder artifacts other than LocalFolderArtifact are accepted; everything else
        // throws.
        if (root instanceof RAMFolderArtifact && !(root instanceof LocalFolderArtifact))
        {
            super.setArtifactsRoot(root);
            RAMFolderArtifact ramArtifact = (RAMFolderArtifact) root;

            boolean createRAS = root instanceof LocalArchiveFolderArtifact;
            ramArtifact.setAsRoot(this, getSolutionCreateIfNeeded());
        }
        else
            throw new RAMRuntimeException(ClientMessages.getString("RAMAsset.ROOT_MUST_BE_RAMFOLDERArtifact"), true); //$NON-NLS-1$
    }

    /**
     * Replaces the manifest with the given XML. Category nodes whose schema the session does not
     * know, and custom attributes whose URI it does not know, are removed from the new manifest.
     * On failure the previous builder and its server path are restored. RAMRuntimeException is
     * rethrown; any other Throwable is logged and thrown as a RAMRuntimeException.
     */
    void setManifest(String manifest) throws RAMRuntimeException
    {
        ManifestBuilder oldBldr = fManifestBuilder;

        // The old server path is captured here so the finally block can put it back if this
        // attempt fails after the new one was set.
        String oldServerPath = oldBldr != null ? ManifestBuilder.getServerPath(oldBldr.getManifestResourceSet()) : null;
        boolean updated = false;
        try
        {
            AssetSO iasset = getInternalAsset();
            String serverPath = getSession().getRAMClient().getWebServerPath();
            com.ibm.ram.defaultprofile.Asset assetManifest = loadManifestFromStream(getSession(), "ram://create" + iasset.getIdentification().getGUID() + iasset.getIdentification().getVersion(), //$NON-NLS-1$
                    new ByteArrayInputStream(manifest.getBytes("UTF-8"))); //$NON-NLS-1$

            ManifestBuilder.setServerPath(assetManifest.eResource().getResourceSet(), serverPath);

            ManifestBuilder mbldr = createManifestBuilder(assetManifest, fFullAsset);

            Solution solution = mbldr.getSolution();
            if (solution != null && solution.getArtifact() != null && !validateArtifacts(solution.getArtifact().iterator()))
                throw new RAMRuntimeException(ClientMessages.getString("RAMAsset.MANIFEST_IS_INVALID"), true); //$NON-NLS-1$

            // Verify that we can link back to the proper schemas.
            Map<org.eclipse.emf.common.util.URI, ManifestAccessor.ClassificationInfo> categoryMap = mbldr.getClassificationInfos();
            // Nodes are collected first and removed after the loop, so the classification values
            // being iterated are not changed during iteration.
            List nodesToRemove = new ArrayList();
            if (!categoryMap.isEmpty())
            {
                try
                {
                    for (ManifestAccessor.ClassificationInfo cInfo : categoryMap.values())
                    {
                        String uri = cInfo.getURI().toString();
                        if (getSession().getCategorySchemaByURI(uri) == null)
                        {
                            Set<NodeDescriptor> nodes = cInfo.getNodeDescriptors();

                            for (NodeDescriptor node : nodes)
                                nodesToRemove.add(node);
                        }
                    }
                }
                catch (Exception e)
                {
                    // A failure while checking schemas is only logged; nodes collected before it
                    // are still removed.
                    logger.warn("Failed to iterate through asset schemas", e);
                }
                for (Iterator iterator = nodesToRemove.iterator(); iterator.hasNext();)
                {
                    NodeDescriptor node = (NodeDescriptor) iterator.next();
                    mbldr.removeNodeDescriptorFromManifest(node);
                }
            }

            // Verify that we can link back to the proper custom atributes
            Map<String, ManifestAccessor.CustomAttribute> attributesMap = mbldr.getCustomAttributes();
            if (!attributesMap.isEmpty())
            {
                List<String> attributeToRemove = new ArrayList<String>();
                for (Iterator iterator = attributesMap.values().iterator(); iterator.hasNext();)
                {
                    ManifestAccessor.CustomAttribute cAttribute = (ManifestAccessor.CustomAttribute) iterator.next();
                    if (getSession().getAssetAttributeByURI(cAttribute.getURIString()) == null)
                    {
                        attributeToRemove.add(cAttribute.getURIString());
                    }
                }
                for (Iterator iterator = attributeToRemove.iterator(); iterator.hasNext();)
                {
                    String attrRemove = (String) iterator.next();
                    mbldr.removeCustomAttribute(attrRemove);
                }
            }

            // Now that the ManifestBuilder is created, the manifestString is no longer needed and just takes memory on the client.
            getInternalAsset().setManifest(null);
            // From here on the new builder is in effect. Caches built from the old manifest are
            // cleared below so that they are rebuilt from this one.
            fManifestBuilder = mbldr;
            if (super.getArtifactsRoot() instanceof RAMFolderArtifact)
            {
                RAMFolderArtifact root = (RAMFolderArtifact) super.getArtifactsRoot();
                root.setAsRoot(this, fManifestBuilder.getSolution());
            }
            clearAttributesCache();
            clearSchemaCache();
            updated = true;
            if (oldBldr != null)
                removeManifestResource(oldBldr);
            oldBldr = null;
        }
        catch (RAMRuntimeException e)
        {
            throw e;
        }
        catch (Throwable th)
        {
            logger.warn(th.getLocalizedMessage(), th);
            throw new RAMRuntimeException(th.getLocalizedMessage(), th);
        }
        finally
        {
            // restore the previous settings if we failed to set the manifest.
            if (!updated)
            {
                // Runs only when updated is false, that is, after an exception at any step above.
                fManifestBuilder = oldBldr;
                if (oldBldr != null)
                    ManifestBuilder.setServerPath(oldBldr.getManifestResourceSet(), oldServerPath);
            }
        }
    }

    /**
     * Iterates recursively over the artifacts to verify the validity.
     * 
     * @param aIter
     * @return true is the parsing was successful.
     */
    private boolean validateArtifacts(Iterator aIter)
    {
        // Walks the artifact tree. An artifact with neither children nor a name makes the whole
        // manifest count as invalid.
        while (aIter.hasNext())
        {
            Artifact a = (Artifact) aIter.next();
            // check if the artifact contains other artifact and validate them
            if (!a.getArtifact().isEmpty())
            {
                if (!validateArtifacts(a.getArtifact().iterator()))
                    return false;
            }
            else if (a.getName() != null)
            {
                continue;
            }
            else
            {
                // we need to return false, but we need to log the parsing error.
                logger.warn(MessageFormat.format(ClientMessages.getString("RAMAsset.ERROR_PARSING_MANIFEST"), this, a)); //$NON-NLS-1$
                return false;
            }
        }
        return true;
    }

    /**
     * Returns solution, creates and sets new solution to manifestBuilder if it was not exists
     * 
     * @return solution, can't return <code>null</code>
     */
    private Solution getSolutionCreateIfNeeded()
    {
        Solution sol = getManifestBuilder().getSolution();
        if (sol == null)
        {
            getManifestBuilder().getManifest().setSolution(sol = DefaultprofileFactory.eINSTANCE.createSolution());
        }
        return sol;
    }

    public CommunityInformation getCommunity()
    {
        // Full assets take the community from their data, and summary assets look it up by name in
        // the session. The result is kept in the superclass field.
        if (super.getCommunity() == null && fFullAsset && getInternalAsset().getCommunity() != null)
        {
            super.setCommunity(new RAMCommunity(fSession, getInternalAsset().getCommunity()));
        }
        else if (super.getCommunity() == null && fAssetInformation.getCommunityName() != null)
        {
            super.setCommunity(fSession.getCommunity(fAssetInformation.getCommunityName()));
        }

        return super.getCommunity();
    }

    InputStream getManifestAsStream() throws RAMRuntimeException
    {
        return createManifest(getManifestBuilder());
    }

    /**
     * Return the asset manifest as a String.
     * 
     * @throws RAMRuntimeException
     */
    public String getManifestAsString()
    {
        String ret = null;
        try
        {
            ret = RAMSession.readAssetManifest(getManifestAsStream());
        }
        catch (RAMRuntimeException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new RAMRuntimeException("Failed to create the Asset Manifest", e);
        }
        return ret;
    }

    /**
     * Note: Although it is possible to leave the category created with this community, they will be invalid once the user will save the asset manifest.
     * 
     * @param community
     */
    public void setCommunity(CommunityInformation community) throws RAMRuntimeException
    {
        // Marks the asset dirty even when the community is unchanged. When a builder exists, the
        // schema and attribute caches are cleared because the builder's community changes. A
        // community that is not a RAMCommunity is replaced by the session's community of the same
        // name.
        setAssetDirty(true);
        if (community == null)
        {
            if (fManifestBuilder != null)
            {
                fManifestBuilder.setCommunity(null);
                clearSchemaCache();
                clearAttributesCache();
            }
        }
        else
        {
            if (!(community instanceof RAMCommunity))
                community = getSession().getCommunity(community.getName());
            if (fManifestBuilder != null && !community.equals(super.getCommunity()))
            {
                fManifestBuilder.setCommunity(((RAMCommunity) community).getInternalCommunityInformation());
                clearSchemaCache();
                clearAttributesCache();
            }
            super.setCommunity(community);
            RAMCommunity ramCom = (RAMCommunity) community;
            getInternalAsset().setCommunity(ramCom.getInternalCommunityInformation());
        }
    }

    private void clearSchemaCache()
    {
        fCategorySchemas = null;
        fCategorySchemasByName = null;
        fSetSchemas = null;
        fCategoryValues.clear();
    }

    private void clearAttributesCache()
    {
        fAssetAttributes = null;
        fAssetAttributesByName = null;
    }

    public AssetAttribute[] getAssetAttributes() throws RAMRuntimeException
    {
        if (fAssetAttributes == null)
            initAssetAttributesCache();
        return fAssetAttributes;
    }

    public AssetAttribute getAssetAttribute(String name) throws RAMRuntimeException
    {
        if (fAssetAttributesByName == null)
            initAssetAttributesCache();
        return (RAMAssetAttribute) fAssetAttributesByName.get(name);
    }

    /**
     * Builds both attribute caches from the manifest. Attributes typed as resources get
     * RAMResourceAttribute; all others, including URIs the session does not know, get
     * RAMAssetAttribute. A null map gives an empty array.
     */
    private void initAssetAttributesCache() throws RAMRuntimeException
    {
        Map attributesMap = getManifestBuilder().getCustomAttributes();
        fAssetAttributesByName = new HashMap();
        if (attributesMap != null)
        {
            Iterator attributes = attributesMap.values().iterator();
            fAssetAttributes = new RAMAssetAttribute[attributesMap.size()];
            int i = 0;
            while (attributes.hasNext())
            {
                ManifestAccessor.CustomAttribute cAttribute = (ManifestAccessor.CustomAttribute) attributes.next();

                AssetAttribute attr = getSession().getAssetAttributeByURI(cAttribute.getURIString());
                if (attr != null && AssetAttribute.TYPE_RESOURCE.equals(attr.getType()))
                    fAssetAttributes[i] = new RAMResourceAttribute(this, cAttribute);
                else
                    // add an asset attribute as default if missing
                    fAssetAttributes[i] = new RAMAssetAttribute(this, cAttribute);
                fAssetAttributesByName.put(cAttribute.getName(), fAssetAttributes[i]);
                i++;
            }
        }
        else
        {
            fAssetAttributes = new RAMAssetAttribute[0];
        }
    }

    /**
     * 
     * @return action
     */
    public RAMAction getAction()
    {
        // An unset action is derived from the state: the as-is state gives UPDATE_AS_IS, the draft
        // state gives UPDATE_DRAFT, and any other state gives UPDATE. Reading the state may fetch
        // it from the server.
        if (fAction == null)
            fAction = (getStateID() == State.ASSET_AS_IS_ID) ? RAMAction.UPDATE_AS_IS : ((getStateID() == State.ASSET_DRAFT_ID) ? RAMAction.UPDATE_DRAFT : RAMAction.UPDATE);
        return fAction;
    }

    public void setAction(RAMAction action)
    {
        this.fAction = action;
        setAssetDirty(true);
    }

    public String[] getVersions()
    {
        return getVersions(false);
    }

    String[] getVersions(boolean syncSearch)
    {
        return fetchVersions("*", syncSearch); //$NON-NLS-1$
    }

    public String[] getVersions(boolean viaDB, boolean syncSearch)
    {
        // validate is assigned only when viaDB is true, so the warning is logged only when the
        // database query was asked for but the server does not support it. The index search is
        // used in that case.
        boolean validate = true;
        if (viaDB && viaDB == Boolean.TRUE.booleanValue() && (validate = getSession().isServerSupportGetVersionDB()))
        {
            long start = 0l;
            String[] vers = null;
            if (logger.isDebugEnabled())
            {
                start = System.currentTimeMillis();
                logger.debug(new StringBuilder("Asset:").append(this.toString()).append(" getVersions: via DB").toString());
            }
            try
            {
                vers = fetchVersionsViaDB();
            }
            catch (RAMServiceException e)
            {
                throw new RAMRuntimeException(e);
            }
            if (logger.isDebugEnabled())
            {
                logger.debug(new StringBuilder("Asset:").append(this.toString()).append(" takes:").append(System.currentTimeMillis() - start).append("ms to perform getVersions: via DB")
                        .toString());
            }
            return vers;
        }
        else if (!validate)
        {
            logger.warn("Remote RAM Server does not support get asset versions via database. RAM repository server need to be 7.5.2.2 or above. Versions query will be performed against index.");
        }
        return getVersions(syncSearch);
    }

    protected String[] fetchVersionsViaDB() throws RAMServiceException
    {
        String[] versions = null;
        AbstractRESTClient restClient = null;
        try
        {
            restClient = getSession().getRESTClient();
            versions = restClient.getAssetVersionsQuery(this.getIdentification());
        }
        catch (RAMServiceException e2)
        {
            logger.error("Error happen calling RAMAsset.fetchVersionsViaDB.", e2);
            throw e2;
        }

        // Sorted descending with compareVersions, the same order fetchVersions gives. A null or
        // empty result is returned as is.
        if (versions != null && versions.length > 0)
        {
            java.util.Arrays.sort(versions, new java.util.Comparator<String>() {

                public int compare(String o1, String o2)
                {
                    return Utilities.compareVersions(o2, o1);// note, compare in reverse to obtain descending versions
                }
            });
        }

        return versions;
    }

    /**
     * fetch the versions of the asset.
     * 
     * @param versionPattern
     * @return a string array of the versions.
     * @throws RAMRuntimeException
     */
    private String[] fetchVersions(String versionPattern) throws RAMRuntimeException
    {
        return fetchVersions(versionPattern, false);
    }

    protected static String[] fetchVersions(String guid, String versionPattern, boolean syncSearch, RAMSession session)
    {
        // The GUID is escaped for Lucene and for double quotes so it is matched as one literal
        // value. The returned strings are the original versions of the assets found.
        RAMAssetQueryBuilder queryBuilder = new RAMAssetQueryBuilder(session);
        queryBuilder.addQueryField(RAMAssetQueryBuilder.QUERY_FIELD_GUID, SearchUtil.escapeDoubleQuto(SearchQuery.escapeLuceneCharacters(guid)));
        String versionField = queryBuilder.createQueryFieldText(RAMAssetQueryBuilder.QUERY_FIELD_VERSION, versionPattern);
        queryBuilder.addQueryTextField(versionField);

        queryBuilder.setSortByField(RAMAssetQueryBuilder.SORT_BY_FIELD_VERSION);
        queryBuilder.setSortAscending(false);

        if (syncSearch)
            queryBuilder.setSearchModes(16); // synchronous search mode

        SearchResult result = session.getAssets(queryBuilder);
        AssetSearchResult[] assets = result.getAssetSearchResults();
        String[] ret = new String[assets.length];
        for (int i = 0; i < assets.length; i++)
        {
            ret[i] = ((RAMAsset) assets[i].getAsset()).getOriginalVersion();
        }

        if (assets.length > 0)
        {
            // Sorted again on the client with Utilities.compareVersions in descending order;
            // createVersionSuggestion and setRelationshipRange take element 0 as the highest.
            java.util.Arrays.sort(ret, new java.util.Comparator<String>() {
                public int compare(String o1, String o2)
                {
                    return Utilities.compareVersions(o2, o1);// note, compare in reverse to obtain descending versions
                }
            });
        }
        return ret;
    }

    /**
     * fetch the versions of the asset based on a version pattern or * for all versions.
     * 
     * @param versionPattern
     * @param syncSearch
     *            perform the search synchronously in both the server and client side index.
     * 
     * @return the versions of the asset based on a version pattern or * for all versions.
     * @throws RAMRuntimeException
     */
    private String[] fetchVersions(String versionPattern, boolean syncSearch) throws RAMRuntimeException
    {
        return fetchVersions(getIdentification().getGUID(), versionPattern, syncSearch, getSession());
    }

    /**
     * Categorize the asset using this SubCategory.
     * 
     * @param subCategory
     *            The subcategory that we want to categorize the asset with, calling this method with a subCategory that is already categorized will have no effect.
     */
    public void categorize(SubCategory subCategory) throws RAMRuntimeException
    {
        categorize(subCategory, false);
    }

    /**
     * Create and add a forum to this asset, note: commit has to be called in order to commit this change to the server.
     * 
     * @param title
     *            the title of the forum
     * @param description
     *            the description of the forum.
     * @throws RAMRuntimeException
     * @return the RAMForum created
     */
    public RAMForum createForum(String title, String description)
    {
        // getForums loads existing forums first, so the new one is appended rather than replacing
        // them. The server only sees it when updateForums runs.
        RAMForum ret = new RAMForum(this, fSession.getUser(), title, description);
        RAMForum[] forums = (RAMForum[]) getForums();
        RAMForum[] newForums = new RAMForum[forums.length + 1];
        System.arraycopy(forums, 0, newForums, 0, forums.length);
        newForums[forums.length] = ret;
        fForums = newForums;

        setForumDirty(true);
        return ret;
    }

    /**
     * Categorize this asset with the categorization passed in parameter.
     * 
     * @param categorization
     *            The categorization
     * @param category
     *            The category in which we want to categorize this asset/
     */
    public void categorize(Category category, String categorization) throws RAMRuntimeException
    {
        categorize(category, categorization, false);
    }

    /**
     * Categorize this asset with the categorization passed in parameter.
     * 
     * @param force
     * @param categorization
     *            The categorization
     * @param category
     *            The category in which we want to categorize this asset/
     */
    public void categorize(Category category, String categorization, boolean force) throws RAMRuntimeException
    {
        // Resolves the category against this asset's schemas. A free-form category takes the value
        // directly; a node category resolves the sub-category by path. The cached values for that
        // category are dropped so getCategorizations recomputes them.
        RAMCategory ramCategory = findAssetCategory(category);
        if (ramCategory == null)
        {
            String message = MessageFormat.format(ClientMessages.getString("RAMAsset.CATEGORIZATION_NOT_VALID"), //$NON-NLS-1$
                    new Object[] { category.getName() + '/' + categorization });
            throw new RAMRuntimeException(message, true);
        }
        if (ramCategory.isFreeFormDescriptor)
        {
            getManifestBuilder().addFreeFormValueToManifest(categorization, ramCategory.getInternalFreeFormDescriptor());
            fCategoryValues.remove(ramCategory.getSessionKey());
            setAssetDirty(true);
        }
        else if (ramCategory.isNodeDescriptor)
        {
            RAMSubCategory subCategory = findAssetSubCategory(category, categorization);
            if (subCategory == null)
            {
                String message = MessageFormat.format(ClientMessages.getString("RAMAsset.CATEGORIZATION_NOT_VALID"), //$NON-NLS-1$
                        new Object[] { category.getName() + '/' + categorization });
                throw new RAMRuntimeException(message, true);
            }
            categorize(subCategory, force);
        }
        else
            throw new RAMRuntimeException(ClientMessages.getString("RAMAsset.18"), true); //$NON-NLS-1$
    }

    /**
     * Categorize the asset using this SubCategory.
     * 
     * @param force
     * @param subCategory
     *            The subcategory that we want to categorize the asset with, calling this method with a subCategory that is already categorized will have no effect.
     * 
     */
    public void categorize(SubCategory subCategory, boolean force) throws RAMRuntimeException
    {
        // A forced categorization needs server support and throws otherwise. The sub-category is
        // marked as set, and the cache of set schemas is dropped so getCategorySchemas rebuilds
        // it.
        Category myCatgeory = ((RAMSubCategory) subCategory).getCategory();
        RAMSubCategory ramSubCategory = findAssetSubCategory(myCatgeory, subCategory.getCategorization());
        if (ramSubCategory == null)
        {
            String message = MessageFormat.format(ClientMessages.getString("RAMAsset.SUB_CATEGORY_NOT_FOUND_FOR_ASSET"), //$NON-NLS-1$
                    new Object[] { subCategory.getFullPath(), this.toLocalizedString() });
            throw new RAMRuntimeException(message, true);
        }
        if (ramSubCategory.getInternalNodeDescriptor() != null)
        {
            if (force == Boolean.TRUE)
            {
                if (!getSession().isServierSupportCategorizeForce())
                    throw new RAMRuntimeException("force categorise is not supported in current RAM server version, set the boolean parameter to false to disable force categorize feature.");
                getManifestBuilder().addForcedNodeDescriptor(ramSubCategory.getInternalNodeDescriptor());
            }
            else
            {
                getManifestBuilder().addNodeDescriptorToManifest(ramSubCategory.getInternalNodeDescriptor());
            }
        }
        else if (ramSubCategory.getInternalFreeFormValue() != null)
            getManifestBuilder().addFreeFormValueToManifest(ramSubCategory.getInternalFreeFormValue());
        ramSubCategory.internalMarkSet(true);
        fCategoryValues.remove(((RAMCategory) ramSubCategory.getCategory()).getSessionKey());
        // force the schemas to be re-created.
        fSetSchemas = null;
        setAssetDirty(true);
    }

    /**
     * Prefers schemas that already hold values on this asset and falls back to all available
     * schemas. Returns null when neither has the category.
     */
    private RAMCategory findAssetCategory(Category category)
    {
        RAMCategory assetCategory = null;

        CategorySchema schema = ((RAMCategory) category).getSchema();
        CategorySchema assetSchema = getCategorySchema(schema.getName());
        boolean usedSetSchema = true;

        if (assetSchema == null)
        {
            assetSchema = getAvailableCategorySchema(schema.getName());
            usedSetSchema = false;
        }

        if (assetSchema != null)
        {
            assetCategory = (RAMCategory) ((RAMCategorySchema) assetSchema).getCategory(category.getName());

            // If we didn't find a corresponding category in a category schema set on the asset, try looking in the other available 
            // categories.
            if (usedSetSchema && assetCategory == null)
            {
                assetSchema = getAvailableCategorySchema(schema.getName());
                assetCategory = (RAMCategory) ((RAMCategorySchema) assetSchema).getCategory(category.getName());
            }
        }
        return assetCategory;
    }

    /**
     * Same fallback as findAssetCategory, with one more level: if the set category lacks the
     * sub-category, the available schema is searched. Returns null when nothing is found.
     */
    private RAMSubCategory findAssetSubCategory(Category category, String categorization)
    {
        RAMSubCategory assetSubCategory = null;
        RAMCategory assetCategory = null;

        CategorySchema schema = ((RAMCategory) category).getSchema();
        CategorySchema assetSchema = getCategorySchema(schema.getName());
        boolean usedSetSchema = true;

        if (assetSchema == null)
        {
            assetSchema = getAvailableCategorySchema(schema.getName());
            usedSetSchema = false;
        }

        if (assetSchema != null)
        {
            assetCategory = (RAMCategory) ((RAMCategorySchema) assetSchema).getCategory(category.getName());
            boolean usedSetCategory = true;

            // If we didn't find a corresponding category in a category schema set on the asset, try looking in the other available 
            // categories.
            if (usedSetSchema && assetCategory == null)
            {
                assetSchema = getAvailableCategorySchema(schema.getName());
                assetCategory = (RAMCategory) ((RAMCategorySchema) assetSchema).getCategory(category.getName());
                usedSetCategory = false;
            }

            if (assetCategory != null)
            {
                assetSubCategory = (RAMSubCategory) assetCategory.getSubCategory(categorization);

                // If we didn't find an asset subcategory in the list of categories set on the asset, try looking in the other available 
                // categories.
                if (usedSetCategory && assetSubCategory == null)
                {
                    assetSchema = getAvailableCategorySchema(schema.getName());
                    assetCategory = (RAMCategory) ((RAMCategorySchema) assetSchema).getCategory(category.getName());
                    assetSubCategory = (RAMSubCategory) assetCategory.getSubCategory(categorization);
                }
            }
        }

        return assetSubCategory;
    }

    /**
     * Remove the asset from this subcategory if it was previously categorized, if not nothing will change.
     * 
     * @param subCategory
     *            The subcategory
     */
    public void uncategorize(SubCategory subCategory)
    {
        // Removes either the node descriptor or the free-form value behind the sub-category, then
        // drops the cached values and set schemas so they are rebuilt.
        RAMSubCategory ramSubCategory = findAssetSubCategory(((RAMSubCategory) subCategory).getCategory(), subCategory.getCategorization());
        if (ramSubCategory.getInternalNodeDescriptor() != null)
            getManifestBuilder().removeNodeDescriptorFromManifest(ramSubCategory.getInternalNodeDescriptor());
        else if (ramSubCategory.getInternalFreeFormValue() != null)
            getManifestBuilder().removeFreeFormValueFromManifest(ramSubCategory.getInternalFreeFormValue());

        fCategoryValues.remove(((RAMCategory) ramSubCategory.getCategory()).getSessionKey());
        // force the schemas to be re-created.
        fSetSchemas = null;
        setAssetDirty(true);
    }

    /**
     * Only dirty feedback is sent: deletions through REST, everything else through the web service
     * with the feedback's user and timestamp. A failed rating adds a status entry and the loop
     * continues; any other failure ends the loop with one status entry.
     */
    void updateRatings(RAMStatusMonitor monitor) throws RAMRuntimeException
    {
        if (fAssetRatings != null && fAssetRatings.getFeedback() != null && fAssetRatings.getFeedback().length > 0)
        {
            monitor.beginTask(ClientMessages.getString("RAMAsset.UPDATE_RATINGS"), fAssetRatings.getFeedback().length * 10); //$NON-NLS-1$
            try
            {
                AssetFeedback[] feedbacks = fAssetRatings.getFeedback();
                for (int i = 0; i < feedbacks.length; i++)
                {
                    RAMAssetFeedback feedback = (RAMAssetFeedback) feedbacks[i];
                    if (feedback.isDirty())
                    {
                        if (feedback.isDelete())
                        {
                            getSession().getRESTClient().deleteAssetRating(getIdentification());
                        }
                        else
                        {
                            try
                            {
                                getSession().getRAMClient().getRAM1Webservice().rateAssetByID(getIdentification(), feedback.getComment(), feedback.getRating(), feedback.isAnonymous(),
                                        feedback.getUser().getUid(), feedback.getTimestamp());
                            }
                            catch (Exception e)
                            {
                                // just log the failure and move on to the next feedback
                                monitor.appendStatus(this, IStatus.WARNING, RAMStatusCodes.NOT_SAVED, "User " + feedback.getUser().getName()
                                        + " could not rate the asset - " + e.getLocalizedMessage(), null);
                            }
                        }
                    }
                }
            }
            catch (Exception e)
            {
                monitor.appendStatus(this, IStatus.WARNING, RAMStatusCodes.CREATE_FAILED, e.getLocalizedMessage(), e);
            }
        }
        else
        {
            monitor.beginTask(ClientMessages.getString("RAMAsset.UPDATE_RATINGS"), 1); //$NON-NLS-1$
            monitor.worked(1);
        }
        monitor.done();
    }

    /**
     * Cancellation is checked between forums. A new forum is created on the server first, and
     * updateForum then receives the server's object, using 8 of its 10 progress units. A failing
     * forum is logged and the loop moves on.
     */
    void updateForums(IProgressMonitor monitor) throws RAMRuntimeException
    {
        if (fForums != null)
        {
            RAMForum[] forms = fForums;
            monitor.beginTask(ClientMessages.getString("RAMAsset.19"), forms.length * 10); //$NON-NLS-1$
            for (int i = 0; !monitor.isCanceled() && i < forms.length; i++)
            {
                if (forms[i].isDirty())
                {
                    try
                    {
                        Forum newForum = forms[i];
                        if (!forms[i].isUpdate())
                        {
                            String message = MessageFormat.format(ClientMessages.getString("RAMAsset.CREATE_NEW_FORUM"), new Object[] { this.toString(), forms[i].getTitle() }); //$NON-NLS-1$
                            monitor.subTask(message);
                            newForum = getSession().getRAMClient().getRAM1Webservice().createDiscussionForum(getIdentification().getGUID(), getIdentification().getVersion(), forms[i].getTitle(),
                                    forms[i].getDescription(),
                                    forms[i].getSubmitter().getUid(), forms[i].getSubmissionDate());
                        }
                        monitor.worked(2);

                        if (!monitor.isCanceled())
                            forms[i].updateForum(newForum, new SubProgressMonitor(monitor, 8));
                    }
                    catch (Exception e)
                    {
                        String message = MessageFormat.format(ClientMessages.getString("RAMAsset.FAILED_TO_CREATE_FORUM"), forms[i]); //$NON-NLS-1$
                        logger.warn(message, e);
                    }
                }
                else
                {
                    monitor.worked(10);
                }
            }
        }
        else
        {
            monitor.beginTask(ClientMessages.getString("RAMAsset.22"), 1); //$NON-NLS-1$
            monitor.worked(1);
        }
        monitor.done();
    }

    /**
     * Iterates a copy because each activity is removed from the list once processed. Removal
     * happens whether or not the call succeeded; failures are only logged, so an activity is never
     * sent again on a later commit. Activities without a user are recorded under the session's
     * user.
     */
    void uploadActivities(IProgressMonitor monitor)
    {
        monitor.beginTask(ClientMessages.getString("RAMAsset.23"), fActivitiesToRecord.size() * 10); //$NON-NLS-1$
        RAMAssetActivity[] activities = (RAMAssetActivity[]) fActivitiesToRecord.toArray(new RAMAssetActivity[fActivitiesToRecord.size()]);
        for (int i = 0; i < activities.length; i++)
        {
            // create the activity
            AssetActivity activity = activities[i];

            String label = "Update " + getName() + ClientMessages.getString("RAMAsset.25") + this.getVersion() + ClientMessages.getString("RAMAsset.26") + activity.getName();

            monitor.subTask(label);

            // if this is a RAMAssetActivity, we can avoid extra lookup to the server
            if (activity instanceof RAMAssetActivity)
            {
                RAMAssetActivity ramAssetActivity = (RAMAssetActivity) activity;
                if (ramAssetActivity.getInternalAssetActivity() instanceof CustomAssetActivity)
                {
                    CustomAssetActivity customAssetActivity = (CustomAssetActivity) ramAssetActivity.getInternalAssetActivity();
                    try
                    {
                        getSession().getRAMClient().getRAM1Webservice().recordActivity(
                                activity.getTypeId(), // ref to activity type
                                customAssetActivity.getNumberData(), customAssetActivity.getLabel(), customAssetActivity.getDescription(),
                                ramAssetActivity.getAssetGUID(), ramAssetActivity.getAssetVersion(), ramAssetActivity.getUser() != null ? ramAssetActivity.getUser().getUid() : getSession().getUser()
                                        .getUid(), ramAssetActivity.getTimestamp());
                    }
                    catch (Exception e)
                    {
                        logger.warn(ClientMessages.getString("RAMAsset.27"), e); //$NON-NLS-1$
                    }
                }
                Activity internalAct = ramAssetActivity.getInternalAssetActivity();
                // Activities with type id 620 or 621 are sent with the artifact and serialized
                // long data of the dev or build activity. Activities matching neither branch are
                // removed without a call.
                if (internalAct instanceof AssetActivity && (internalAct.getTypeId() == 620 || internalAct.getTypeId() == 621))
                {
                    AssetActivity assetAct = (AssetActivity) internalAct;

                    String stringData = null;
                    String longData = null;

                    if (assetAct instanceof AssetDevActivity)
                    {
                        AssetDevActivity devAct = (AssetDevActivity) assetAct;
                        stringData = devAct.getArtifact();
                        longData = devAct.serializeLongData();
                    }
                    else if (assetAct instanceof AssetBuildActivity)
                    {
                        AssetBuildActivity buildAct = (AssetBuildActivity) assetAct;
                        stringData = buildAct.getArtifact();
                        longData = buildAct.serializeLongData();
                    }

                    try
                    {
                        getSession().getRAMClient().getRAM1Webservice().recordActivity(
                                assetAct.getTypeId(), -1L, // no number data for internal activity
                                stringData, longData,
                                assetAct.getAssetGUID(), assetAct.getAssetVersion(), assetAct.getUser() != null ? assetAct.getUser().getUid() : getSession().getUser().getUid(), ramAssetActivity
                                        .getTimestamp());
                    }
                    catch (Exception e)
                    {
                        logger.warn(ClientMessages.getString("RAMAsset.27"), e); //$NON-NLS-1$
                    }

                }
            }
            fActivitiesToRecord.remove(activity);
        }
    }

    /**
     * Remove the asset from this subcategory if it was previously categorized, if not nothing will change.
     * 
     * @param category
     *            The category
     * @param categorization
     *            The Categorization
     */
    public void uncategorize(Category category, String categorization)
    {
        // For a free-form category, only the first value equal to categorization under this
        // category's descriptor is removed. For a node category, a missing sub-category throws.
        RAMCategory ramCategory = findAssetCategory(category);
        if (ramCategory.isFreeFormDescriptor)
        {
            Set freeFormValues = ((RAMCategorySchema) ramCategory.getSchema()).getInternalClassificationInfo().getFreeformValues();
            Iterator iterator = freeFormValues.iterator();
            while (iterator.hasNext())
            {
                FreeFormValue freeFormValue = (FreeFormValue) iterator.next();
                if (categorization.equals(freeFormValue.getValue()))
                {
                    FreeFormDescriptor descriptor = freeFormValue.getFreeFormDescriptor();
                    if (ramCategory.getInternalDescriptor().equals(descriptor))
                    {
                        getManifestBuilder().removeFreeFormValueFromManifest(freeFormValue);
                        fCategoryValues.remove(ramCategory.getSessionKey());
                        setAssetDirty(true);
                        break;
                    }
                }
            }
        }
        if (ramCategory.isNodeDescriptor)
        {
            RAMSubCategory subCategory = (RAMSubCategory) ramCategory.getSubCategory(categorization);
            if (subCategory == null)
                throw new RAMRuntimeException("Categorization " + category + "/" + categorization + " was not found"); //$NON-NLS-1$ //$NON-NLS-2$
            uncategorize(subCategory);
        }
    }

    /**
     * Values are cached per category session key until a categorize or uncategorize call changes
     * that category. Returns null when the category is not found on this asset.
     */
    public String[] getCategorizations(Category category)
    {
        RAMCategory ramCategory = findAssetCategory(category);
        if (ramCategory != null)
        {
            if (!fCategoryValues.containsKey(ramCategory.getSessionKey()))
            {
                if (ramCategory.isFreeFormDescriptor)
                {
                    Set freeFormValues = ((RAMCategorySchema) ramCategory.getSchema()).getInternalClassificationInfo().getFreeformValues();
                    Iterator iterator = freeFormValues.iterator();
                    List values = new ArrayList();
                    while (iterator.hasNext())
                    {
                        FreeFormValue freeFormValue = (FreeFormValue) iterator.next();
                        FreeFormDescriptor descriptor = freeFormValue.getFreeFormDescriptor();
                        if (ramCategory.getInternalDescriptor().equals(descriptor))
                            values.add(freeFormValue.getValue());
                    }
                    fCategoryValues.put(ramCategory.getSessionKey(), values.toArray(new String[values.size()]));

                }
                if (ramCategory.isNodeDescriptor)
                {
                    Set nodeValues = ((RAMCategorySchema) ramCategory.getSchema()).getInternalClassificationInfo().getNodeDescriptors();
                    Iterator iterator = nodeValues.iterator();
                    List values = new ArrayList();

                    while (iterator.hasNext())
                    {
                        // Builds the path from the leaf up, leaving out the root. For Tech >
                        // Languages > Java it yields "Languages/Java", and the path is kept only
                        // when Tech is this category's descriptor.
                        NodeDescriptor curNode = (NodeDescriptor) iterator.next();
                        StringBuffer currentPath = new StringBuffer();
                        while (curNode.getGeneral() != null)
                        {
                            currentPath.insert(0, curNode.getName());
                            if (curNode.getGeneral().getGeneral() != null)
                                currentPath.insert(0, '/');
                            curNode = curNode.getGeneral();
                        }
                        if (ramCategory.getInternalDescriptor().equals(curNode))
                        {
                            values.add(currentPath.toString());
                        }
                    }
                    fCategoryValues.put(ramCategory.getSessionKey(), values.toArray(new String[values.size()]));
                }

            }
            return (String[]) fCategoryValues.get(ramCategory.getSessionKey());
        }
        return null;
    }

    /**
     * Return all available category schemas, including heterogeneous associations.
     * 
     * @return an array containing all of the category schemas
     */
    public CategorySchema[] getAllAvailableCategorySchemas()
    {
        if (fCategorySchemas == null)
            initCategorySchemaCache();
        return fCategorySchemas;
    }

    public RAMAssetActivity[] getActivites(int[] activityTypes, long fromTime, long toTime) throws EntitlementException, AssetNotFoundException, RAMException
    {

        // Remote, service and runtime failures are wrapped in RAMRuntimeException. Entitlement,
        // not-found and other RAM exceptions pass through unchanged.
        List ramActivities = new ArrayList();
        try
        {
            ActivitySO[] activities = getSession().getRAMClient().getRAM1Webservice().getActivities(fromTime, toTime, getIdentification().getGUID(), getIdentification().getVersion(), activityTypes,
                    getSession().getLocale().getLanguage());
            if (activities != null)
            {
                for (int i = 0; i < activities.length; i++)
                {
                    ramActivities.add(new RAMAssetActivity(this, activities[i], false));
                }
            }
        }
        catch (RemoteException e)
        {
            throw new RAMRuntimeException(e.getLocalizedMessage(), e);
        }
        catch (RAMServiceException e)
        {
            throw new RAMRuntimeException(e.getLocalizedMessage(), e);
        }
        catch (RAMRuntimeException e)
        {
            throw new RAMRuntimeException(e.getLocalizedMessage(), e);
        }
        catch (EntitlementException ee)
        {
            throw ee;
        }
        catch (AssetNotFoundException anf)
        {
            throw anf;
        }
        catch (RAMException re)
        {
            throw re;
        }
        return (RAMAssetActivity[]) ramActivities.toArray(new RAMAssetActivity[ramActivities.size()]);
    }

    /**
     * @param name
     * @return the available category schema with the given name, or <code>null</code>
     */
    public CategorySchema getAvailableCategorySchema(String name)
    {
        // When the name is missing on the asset but known to the session and the asset has a type,
        // the type is refreshed on the validation manager and the cache is rebuilt once before the
        // second lookup.
        if (fCategorySchemasByName == null)
            initCategorySchemaCache();

        CategorySchema ret = (CategorySchema) fCategorySchemasByName.get(name);
        if (ret == null && getSession().getCategorySchema(name) != null && getAssetType() != null && getManifestBuilder() != null
                && getManifestBuilder().getValidationManager() instanceof ClientValidationManager)
        {
            ((ClientValidationManager) getManifestBuilder().getValidationManager()).refreshAssetType();
            initCategorySchemaCache();
        }
        return (CategorySchema) fCategorySchemasByName.get(name);
    }

    public CategorySchema[] getCategorySchemas()
    {
        // For each available schema, builds a copy holding only the values set on this asset:
        // free-form values as categories and sub-categories, and node descriptors as nested
        // sub-category chains. Schemas with no set value are left out. The result is cached until
        // categorize or uncategorize resets it.
        if (fSetSchemas == null)
        {
            RAMCategorySchema[] schemas = (RAMCategorySchema[]) getAllAvailableCategorySchemas();
            List setSchemas = new ArrayList();
            for (int i = 0; i < schemas.length; i++)
            {
                Set freeFormValues = schemas[i].getInternalClassificationInfo().getFreeformValues();
                Iterator iterator = freeFormValues.iterator();
                RAMCategorySchema schemaToSet = new RAMCategorySchema(this, schemas[i].getInternalClassificationInfo(), true);
                boolean addSchema = false;
                while (iterator.hasNext())
                {
                    FreeFormValue freeFormValue = (FreeFormValue) iterator.next();
                    String categoryName = freeFormValue.getFreeFormDescriptor().getName();
                    RAMCategory category = (RAMCategory) schemaToSet.getCategory(categoryName);
                    if (category == null)
                    {
                        RAMCategory newCat = new RAMCategory(schemaToSet, freeFormValue);
                        schemaToSet.addCategory(newCat);
                        addSchema = true;
                    }
                    else
                    {
                        RAMSubCategory newValue = new RAMSubCategory(category, freeFormValue);
                        category.addSubCategory(newValue);
                    }
                }
                Set nodeValues = schemas[i].getInternalClassificationInfo().getNodeDescriptors();
                iterator = nodeValues.iterator();
                while (iterator.hasNext())
                {
                    NodeDescriptor curNode = (NodeDescriptor) iterator.next();

                    RAMSubCategory topSubCategory = null;

                    // This boolean will denote if one of the store selected category is part of this path.
                    // This is used in the node name to figure out which node will get the tag or not.
                    boolean set = true;
                    // Climbs from the selected node toward the root, wrapping each level around
                    // the one below it. Afterwards topSubCategory is the level just under the root
                    // and curNode is the root category.
                    while (curNode.getGeneral() != null)
                    {
                        RAMSubCategory subCat = new RAMSubCategory(curNode, set);
                        set = false; // we only use the boolean for the first subcategory 
                        if (topSubCategory != null)
                            subCat.addSubCategory(topSubCategory);
                        topSubCategory = subCat;
                        curNode = curNode.getGeneral();
                    }
                    RAMCategory category = null;
                    String categoryName = curNode.getName();
                    category = (RAMCategory) schemaToSet.getCategory(categoryName);
                    if (category == null)
                    {
                        category = new RAMCategory(schemaToSet, curNode, true);
                        schemaToSet.addCategory(category);
                        addSchema = true;
                    }
                    if (topSubCategory != null)
                    {
                        // Merges the chain into the category's tree by encoded name, one level at
                        // a time. Each chain link has exactly one child, so children[0] is the
                        // next level. The last level reached is marked as set.
                        RAMSubCategory curSubCat = (RAMSubCategory) category.getSubCategory(topSubCategory.getEncodedName());
                        if (curSubCat == null)
                        {
                            curSubCat = topSubCategory;
                            curSubCat.setParent(category);
                            category.addSubCategory(curSubCat);
                        }
                        SubCategory[] children = topSubCategory.getSubCategories();
                        if (children != null && children.length > 0)
                        {
                            topSubCategory = (RAMSubCategory) children[0];
                        }
                        else
                        {
                            curSubCat.internalMarkSet(true); // this could be the lowest subcategory.
                            topSubCategory = null;
                        }
                        while (topSubCategory != null)
                        {
                            RAMSubCategory child = (RAMSubCategory) curSubCat.getSubCategory(topSubCategory.getEncodedName());
                            if (child == null)
                            {
                                child = topSubCategory;
                                curSubCat.addSubCategory(child);
                            }
                            child.setParent(curSubCat);
                            curSubCat = child;
                            children = topSubCategory.getSubCategories();
                            if (children != null && children.length > 0)
                            {
                                topSubCategory = ((RAMSubCategory) children[0]);
                            }
                            else
                            {
                                curSubCat.internalMarkSet(true);
                                topSubCategory = null;
                            }
                        }

                    }
                }
                if (addSchema)
                    setSchemas.add(schemaToSet);
            }
            fSetSchemas = (RAMCategorySchema[]) setSchemas.toArray(new RAMCategorySchema[setSchemas.size()]);
        }
        return fSetSchemas;
    }

    public CategorySchema getCategorySchema(String name)
    {
        // When several schemas share a name, the last one wins; null is returned when none
        // matches.
        CategorySchema[] schemas = getCategorySchemas();
        CategorySchema schema = null;
        for (int i = 0; i < schemas.length; i++)
        {
            if (name.equals(schemas[i].getName()))
            {
                schema = schemas[i];
            }
        }
        return schema;
    }

    @SuppressWarnings("unchecked")
    private void initCategorySchemaCache() throws RAMRuntimeException
    {
        // Keyed by schema name, so schemas with the same name from different URIs keep only the
        // last one in the map.
        Map categoriesMap = getManifestBuilder().getClassificationInfos();
        fCategorySchemasByName = new HashMap();
        if (categoriesMap != null)
        {
            Iterator categorySchemas = categoriesMap.values().iterator();

            List schemas = new ArrayList();
            while (categorySchemas.hasNext())
            {
                ManifestAccessor.ClassificationInfo categorySchema = (ManifestAccessor.ClassificationInfo) categorySchemas.next();
                RAMCategorySchema schema = new RAMCategorySchema(this, categorySchema);
                schemas.add(schema);
                fCategorySchemasByName.put(categorySchema.getSchema().getName(), schema);
            }
            fCategorySchemas = (RAMCategorySchema[]) schemas.toArray(new RAMCategorySchema[schemas.size()]);
        }
        else
        {
            fCategorySchemas = new RAMCategorySchema[0];
        }
    }

    public AssetType getAssetType()
    {
        if (getInternalAsset().getAssetType() == null)
            return null;
        if (super.getAssetType() == null)
        {
            super.setAssetType(fSession.getAssetTypeByURI(getInternalAsset().getAssetType().getURI()));
        }
        return super.getAssetType();
    }

    public void setAssetType(AssetType assetType) throws RAMRuntimeException
    {
        // Marks the asset dirty even for the same type. A type that is not a RAMAssetType is
        // resolved by name in the session. Schema and attribute caches are cleared because both
        // come from the asset type. A null type creates the builder if needed so the type URI can
        // be cleared in it.
        setAssetDirty(true);
        if (assetType != null)
        {
            RAMAssetType ramType;
            if (assetType instanceof RAMAssetType)
            {
                ramType = (RAMAssetType) assetType;
            }
            else
            {
                ramType = getSession().getAssetType(assetType.getName());
            }
            super.setAssetType(ramType);
            getInternalAsset().setAssetType(ramType.getInternalAssetType());
            if (fManifestBuilder != null)
                getManifestBuilder().setAssetTypeURI(org.eclipse.emf.common.util.URI.createURI(assetType.getURI()));

            clearSchemaCache();
            clearAttributesCache();
        }
        else
        {
            getInternalAsset().setAssetType(null);
            getManifestBuilder().setAssetTypeURI(null);
            clearSchemaCache();
            clearAttributesCache();
        }
    }

    boolean getOwnersHaveBeenModified()
    {
        return this.fOwnersModified;
    }

    public UserInformation[] getOwners()
    {
        // Built once. Existing owners are fetched through the session; an asset without owners
        // gets the session user as its only owner.
        if (super.getOwners() == null)
        {
            UserInformation[] users = getInternalAsset().getOwners();
            if (users != null && users.length > 0)
            {
                RAMUser[] owners = new RAMUser[users.length];
                super.setOwners(owners);
                for (int i = 0; i < users.length; i++)
                {
                    owners[i] = fSession.fetchUser(users[i]);
                }
            }
            else
            {
                // if no owner, create owner with session, this only happens when we create new asset
                // it always set to 1 since users.lenght is 0
				RAMUser[] owners = new RAMUser[1];
				super.setOwners(owners);
				owners[0] = fSession.getUser();
            }
        }
        return super.getOwners();
    }

    public void setOwners(UserInformation[] owners) throws RAMRuntimeException
    {
        // Always marks the asset dirty. fOwnersModified records whether the owners differ from the
        // stored list: when the count differs, when a new asset gets an owner other than the
        // session user, or when an owner is missing from the existing list. Once true it stays
        // true until the dirty flag is cleared. Users that are not RAMUsers are looked up by uid.
        this.setAssetDirty(true);
        UserInformation[] existingUsers = getInternalAsset().getOwners();

        UserInformation[] internalOwners = new UserInformation[owners.length];

        if (existingUsers != null && existingUsers.length != owners.length)
            fOwnersModified = true;
        if (existingUsers == null && owners.length > 0)
            fOwnersModified = true;

        List<String> ids = new ArrayList();
        List<RAMUser> ramOwnersList = new ArrayList();

        for (int i = 0; i < owners.length; i++)
        {
            RAMUser ramUser;
            if (owners[i] instanceof RAMUser)
                ramUser = (RAMUser) owners[i];
            else
                ramUser = getSession().getUser(owners[i].getUid());

            internalOwners[i] = ramUser.getInternalUser();
            String id = internalOwners[i].getUid();

            // Repeated uids are dropped from the client-side owners only; internalOwners keeps
            // every entry in the order given.
            if (!ids.contains(id))
            {
                ids.add(id);
                ramOwnersList.add(ramUser);

                // now make sure we have all the same owners so that 
                // later on we don't want to set the owner is the asset is
                // not modified i.e. the owners are all the same.
                if (!fOwnersModified)
                {
                    if (existingUsers == null && !internalOwners[i].getUid().equals(getSession().getUser().getUid()))
                        fOwnersModified = true;
                    if (existingUsers != null)
                    {
                        boolean found = false;
                        for (int j = 0; j < existingUsers.length; j++)
                        {
                            if (existingUsers[j].getUid().equals(internalOwners[i].getUid()))
                            {
                                found = true;
                                break;
                            }
                        }
                        fOwnersModified = !found;
                    }
                }
            }
        }
        RAMUser[] ramOwners = ramOwnersList.toArray(new RAMUser[ramOwnersList.size()]);
        super.setOwners(ramOwners);

        getInternalAsset().setOwners(internalOwners);
    }

    public InputStream getContents() throws RAMRuntimeException, IOException
    {
        // Streams the stored content under the original GUID and version, so unsaved edits and a
        // changed id are not reflected.
        try
        {
            return fSession.getRAMClient().getInputStream(fOriginalGUID, fOriginalVersion, false);
        }
        catch (MalformedURLException e)
        {
            throw new RAMRuntimeException(e.getLocalizedMessage(), e);
        }
        catch (RAMServiceException e)
        {
            throw new RAMRuntimeException(e.getLocalizedMessage(), e);
        }
    }

    File getLocalArtifactArchiveFile(RAMStatusMonitor monitor) throws RAMRuntimeException, IOException
    {
        // Packaging is done once and the file kept until commit. An archive root with a file and a
        // non-empty solution is used as is, as a full package. From 7.1.1 services a delta file is
        // built that includes pending removals; older servers get a full archive. A cached file
        // reports a zero-work task.
        if (fRASFile == null)
        {
            String message = MessageFormat.format(ClientMessages.getString("AssetUtil.PACKAGE_ASSET"), new Object[] { toLocalizedString() }); //$NON-NLS-1$
            monitor.beginTask(message, 10);
            if (getArtifactsRoot() instanceof LocalArchiveFolderArtifact && ((LocalArchiveFolderArtifact) getArtifactsRoot()).getArchiveFile() != null
                    && !getManifestBuilder().getSolution().getArtifact().isEmpty())
            {
                fRASFile = ((LocalArchiveFolderArtifact) getArtifactsRoot()).getArchiveFile();
                fDelta = false;
            }
            else
            {
                // Check if we can create delta otherwise create the usual local artifact.
                if (getSession().compareServicesVersion(RAMSession.RAM_7_1_1_0_SERVICES_VERSION) >= 0)
                {
                    // create the local artifacts root to have an up to date flat list of artifacts that required packaging.
                    ((RAMFolderArtifact) getArtifactsRoot()).computeArtifactsAsFlatList(new SubProgressMonitor(monitor, 10));
                    getDeltaAssetFileBuilder().updateDeleteFile(getArtifactsToRemove()); // before closing, update the delete file with all extra files to be removed based on the set if any.
                    fRASFile = getDeltaAssetFileBuilder().createDeltaFile();
                    fDelta = true;
                }
                else
                {
                    LocalArchiveFolderArtifact root = createLocalArchiveArtifactRootFile(this, monitor);
                    fRASFile = root.getArchiveFile();
                    fDelta = false;
                }
            }
        }
        else
        {
            String message = MessageFormat.format(ClientMessages.getString("RAMAsset.PACKAGE_ASSET"), new Object[] { fRASFile.getName() }); //$NON-NLS-1$ 
            monitor.beginTask(message, 0);
            monitor.done();
        }
        return fRASFile;
    }

    static LocalArchiveFolderArtifact createLocalArchiveArtifactRootFile(RAMAsset asset, RAMStatusMonitor monitor) throws RAMRuntimeException, IOException
    {
        // Builds a full .ras zip with manifest.rmd first and then each artifact's contents. Its 10
        // progress units are split as 4 for flattening, 1 for the manifest and 5 for artifacts. An
        // existing archive root is reused as is. A cancel before the zip is created leaves rasFile
        // null, and the returned artifact has no file.
        ZipOutputStream zos = null;
        FileOutputStream fos = null;
        InputStream manifestStream = null;
        File rasFile = null;

        if (!monitor.isCanceled())
        {
            String message = MessageFormat.format(ClientMessages.getString("AssetUtil.PACKAGE_ASSET"), new Object[] { asset.toLocalizedString() }); //$NON-NLS-1$
            monitor.beginTask(message, 10);

            RAMFolderArtifact root = (RAMFolderArtifact) asset.getArtifactsRoot();
            if (root instanceof LocalArchiveFolderArtifact && ((LocalArchiveFolderArtifact) root).getArchiveFile() != null)
            {
                LocalArchiveFolderArtifact archiveRoot = (LocalArchiveFolderArtifact) root;
                rasFile = ((LocalArchiveFolderArtifact) root).getArchiveFile();
                archiveRoot.computeArtifactsAsFlatList(new SubProgressMonitor(monitor, 10));
            }
            else
            {
                try
                {
                    SubProgressMonitor subMonitor = new SubProgressMonitor(monitor, 4);
                    com.ibm.ram.common.data.Artifact[] artifacts = ((RAMFolderArtifact) asset.getArtifactsRoot()).computeArtifactsAsFlatList(subMonitor);
                    manifestStream = asset.getManifestAsStream();

                    if (!monitor.isCanceled())
                    {
                        // The cleaned GUID becomes the temp file prefix, and File.createTempFile
                        // requires at least three characters for it.
                        rasFile = File.createTempFile(cleanFromUnsuitableFilechars(asset.getGUID()), ".ras", asset.getSession().getLocalStorageFolder()); //$NON-NLS-1$
                        rasFile.deleteOnExit();
                        fos = new FileOutputStream(rasFile);
                        zos = new ZipOutputStream(fos);

                        ZipEntry entry = new ZipEntry("manifest.rmd"); //$NON-NLS-1$
                        zos.putNextEntry(entry);

                        byte[] bytes = new byte[5 * 1024];
                        try
                        {
                            // available() works as an end test here because createManifest returns
                            // a ByteArrayInputStream, whose available() is the exact number of
                            // bytes left.
                            while (manifestStream.available() > 0)
                            {
                                int read = manifestStream.read(bytes);
                                if (read > 0)
                                    zos.write(bytes, 0, read);
                            }
                        }
                        finally
                        {
                            zos.closeEntry();
                        }
                        monitor.worked(1);
                        if (!monitor.isCanceled())
                        {
                            if (artifacts.length == 0)
                            {
                                monitor.worked(5);
                            }
                            else
                            {
                                subMonitor = new SubProgressMonitor(monitor, 5);
                                String message1 = MessageFormat.format(ClientMessages.getString("AssetUtil.PACKAGE_ASSET_ADD_ARTIFACTS"), new Object[] { asset.toLocalizedString() }); //$NON-NLS-1$
                                subMonitor.beginTask(message1, artifacts.length);
                                for (int i = 0; !monitor.isCanceled() && i < artifacts.length; i++)
                                {
                                    monitor.subTask(artifacts[i].getName());
                                    // first check if we are using local archive. If that is the case,
                                    // then we need all the local artifact original file to be added to the archire
                                    if (artifacts[i] instanceof com.ibm.ram.client.LocalFolderArtifact)
                                    {
                                        LocalArchiveFolderArtifact.addFolderArtifact(zos, (LocalFolderArtifact) artifacts[i], monitor);
                                    }
                                    else if ((artifacts[i] instanceof com.ibm.ram.client.RAMURLArtifact))
                                    {
                                        // nothing to add for url artifacts.
                                    }
                                    else if (artifacts[i] instanceof LocalFileArtifact)
                                    {
                                        LocalArchiveFolderArtifact.addArtifact(zos, artifacts[i], ((LocalFileArtifact) artifacts[i]).getContents());
                                    }
                                    else if (artifacts[i] instanceof RAMArtifact)
                                    {
                                        LocalArchiveFolderArtifact.addArtifact(zos, artifacts[i], ((RAMArtifact) artifacts[i]).downloadContents());
                                    }

                                    subMonitor.worked(1);
                                }
                            }
                        }
                    }
                }
                catch (RAMRuntimeException e)
                {
                    throw e;
                }
                catch (Throwable e)
                {
                    throw new RAMRuntimeException(e.getLocalizedMessage(), e);
                }
                finally
                {
                    if (zos != null)
                    {
                        try
                        {
                            zos.finish();
                            zos.close();
                        }
                        catch (IOException e)
                        {}
                        zos = null;
                    }
                    if (manifestStream != null)
                    {
                        try
                        {
                            manifestStream.close();
                        }
                        catch (IOException e)
                        {}
                        manifestStream = null;
                    }
                }
            }

        }

        return new LocalArchiveFolderArtifact(rasFile);
    }

    /**
     * Checks if the String is blank.
     * 
     * @param s
     * @return true if s is null or only consists of white spaces
     */
    private static boolean isBlank(String s)
    {
        if (s == null || s.trim().length() == 0)
            return true;
        return false;
    }

    /**
     * Replaces invalid filechars by '_' and returns the cleaned string
     * 
     * @param s
     *            raw string
     * @return the given string, where unsuitable chars for filesystem have been replaced by '_' and an empty string for blank or <code>null</code> strings.
     */
    private static String cleanFromUnsuitableFilechars(String s)
    {
        // Every character that is neither '-' nor valid in a Java identifier becomes '_', so
        // "a.b/c" gives "a_b_c". Null or blank input gives "". When nothing changes, the same
        // instance is returned.
        if (isBlank(s))
            return ""; //$NON-NLS-1$
        char[] chars = s.toCharArray();

        boolean mod = false;
        for (int i = 0; i < chars.length; i++)
        {
            if (!(chars[i] == '-' || Character.isJavaIdentifierPart(chars[i])))
            {
                chars[i] = '_';
                mod = true;
            }
        }
        return mod ? new String(chars) : s;
    }

    private static InputStream createManifest(ManifestBuilder builder) throws RAMRuntimeException
    {
        try
        {
            // The manifest is serialized fully into memory as UTF-8, so the caller gets a stream
            // that does not depend on the resource.
            ByteArrayOutputStream output = new ByteArrayOutputStream();

            com.ibm.ram.defaultprofile.Asset asset = builder.getManifest();
            Resource resource = asset.eResource();
            ((org.eclipse.emf.ecore.xmi.XMIResource) resource).setEncoding("UTF-8"); //$NON-NLS-1$
            resource.save(output, java.util.Collections.EMPTY_MAP);

            byte[] bytes = output.toByteArray();
            ByteArrayInputStream input = new ByteArrayInputStream(bytes);
            return input;
        }
        catch (Throwable e)
        {
            if (e instanceof RAMRuntimeException)
                throw (RAMRuntimeException) e;
            throw new RAMRuntimeException(e.getLocalizedMessage(), e);
        }
    }

    void setLocalRASFile(File file)
    {
        fRASFile = file;
    }

    public RAMSession getSession()
    {
        return fSession;
    }

    void setSession(RAMSession session)
    {
        this.fSession = session;
    }

    String getOriginalGUID()
    {
        return fOriginalGUID;
    }

    String getOriginalVersion()
    {
        return fOriginalVersion;
    }

    /**
     * Indicates if this asset's artifacts packaged file is a delta or a full packaged file.
     */
    boolean isDelta()
    {
        return fDelta;
    }

    public boolean isDirty()
    {
        if (this.isAssetDirty() || this.isActivityDirty() || this.isTagDirty() || this.isForumDirty() || this.isRatingDirty() || this.isSubscriptionsDirty() || this.isChangeLockStatusDirty())
            return true;
        return false;
    }

    void clearDirtyFlags()
    {
        // Also clears forced sub-categories and update comments, which only apply to one commit.
        setAssetDirty(false);
        setActivityDirty(false);
        setTagDirty(false);
        setForumDirty(false);
        setRatingDirty(false);
        setSubscriptionsDirty(false);
        setChangeLockStatusDirty(false);
        forcedSubCategory.clear();
        updateComments = null;
    }

    boolean isAssetDirty()
    {
        return fAssetDirty;
    }

    boolean isActivityDirty()
    {
        return fActivityDirty;
    }

    void setActivityDirty(boolean activityDirty)
    {
        this.fActivityDirty = activityDirty;
        if (activityDirty)
            getSession().cache(this);
    }

    boolean isTagDirty()
    {
        return fTagDirty;
    }

    void setTagDirty(boolean tagDirty)
    {
        this.fTagDirty = tagDirty;
        if (tagDirty)
            getSession().cache(this);
    }

    boolean isForumDirty()
    {
        return fForumDirty;
    }

    void setForumDirty(boolean forumDirty)
    {
        this.fForumDirty = forumDirty;
        if (forumDirty)
            getSession().cache(this);
    }

    boolean isRatingDirty()
    {
        return fRatingDirty;
    }

    void setRatingDirty(boolean ratingDirty)
    {
        this.fRatingDirty = ratingDirty;
        if (ratingDirty)
            getSession().cache(this);
    }

    boolean isSubscriptionsDirty()
    {
        return this.fSubscriptionDirty;
    }

    void setSubscriptionsDirty(boolean subscriptionsDirty)
    {
        this.fSubscriptionDirty = subscriptionsDirty;
        if (subscriptionsDirty)
            getSession().cache(this);
    }

    /**
     * Return true if this asset will result in an UPDATE
     * 
     * @return true for UPDATE as-is, draft or regular update, false otherwise.
     */
    public boolean isUpdate()
    {
        // True for the three update actions and for any action whose id is -1. getAction derives
        // an action from the state when none is set, so this may read the state.
        if (!(getAction() == RAMAction.UPDATE || getAction() == RAMAction.UPDATE_AS_IS || getAction() == RAMAction.UPDATE_DRAFT) && getAction().getId() != -1)
            return false;
        return true;
    }

    boolean isCreate()
    {
        if (!(getAction() == RAMAction.CREATE || getAction() == RAMAction.CREATE_AS_IS || getAction() == RAMAction.CREATE_DRAFT))
            return false;
        return true;
    }

    public double getAverageRating()
    {
        return fAssetInformation.getAverageRating();
    }

    public String getCommunityName()
    {
        String name = null;
        if (super.getCommunity() != null)
            name = super.getCommunity().getName();
        else
            name = fAssetInformation.getCommunityName();
        return name;
    }

    public long getLastModified()
    {
        return fAssetInformation.getLastModified();
    }

    public int getStateID()
    {
        checkIfRefreshNeeded();
        int id;
        if (fState != null)
            id = fState.getId();
        else
            id = fAssetInformation.getStateID();

        return id;
    }

    public String getStateName()
    {
        String name = null;
        checkIfRefreshNeeded();
        if (fState != null)
            name = fState.getName();
        else
            name = fAssetInformation.getStateName();
        return name;
    }

    private void checkIfRefreshNeeded()
    {
        // The refresh sentinel is replaced by the server's state before any state value is read.
        if (fState != null && fState.getId() == REFREH_NEEDED_STATE.getId())
            upgradeAsset(); // the state must be refreshed from the server
    }

    public String getTypeName()
    {
        String name = null;
        if (super.getAssetType() != null)
            name = super.getAssetType().getName();
        else
            name = fAssetInformation.getTypeName();
        return name;
    }

    public State getState() throws RAMRuntimeException
    {
        // Inside a lifecycle the state is looked up by name in the workflow, and an unknown or
        // empty name throws. Otherwise the session's state with that name is used.
        checkIfRefreshNeeded();
        if (fState == null)
        {
            String name = null;
            if (getInternalAsset().getState() != null)
            {
                name = getInternalAsset().getState().getName();
            }
            else if (this.fState == null)
            {
                name = fAssetInformation.getStateName();
            }
            if (isInLifecycle())
            {
                com.ibm.ram.internal.jaxb.State state = null;
                if (name != null && name.length() > 0)
                    state = LifecycleUtilities.getStateByName(getWorkflow(), name);
                if (state == null)
                    throw new RAMRuntimeException("Failed to load state " + name + " from workflow " + getWorkflow());
                fState = new RAMState(getSession(), state);
            }
            else
                fState = getSession().getState(name);
        }
        return fState;
    }

    public AssetTag[] getTags() throws RAMRuntimeException
    {
        if (fAssetTags == null)
        {
            if (getInternalAsset().getTags() != null)
            {
                fAssetTags = new RAMAssetTag[getInternalAsset().getTags().length];

                for (int i = 0; i < getInternalAsset().getTags().length; i++)
                {
                    fAssetTags[i] = new RAMAssetTag(this, getInternalAsset().getTags()[i]);
                }
            }
            else
            {
                fAssetTags = new RAMAssetTag[0];
            }
        }
        return fAssetTags;
    }

    /**
     * Add a set of tags. Note tags appear in the UI in the same order they have been added to this asset.
     * 
     * @param tags
     *            The tags listed as a comma and/or space delimited list. They will be split up and added individually to the asset manifest.
     * @return the list of RAMAssetTag added to this asset.
     */
    public RAMAssetTag[] addTags(String tags) throws RAMRuntimeException
    {
        // Tags already on the asset are skipped by exact text. Only the new ones are returned and
        // they are appended after the existing ones. getTags above makes sure fAssetTags is not
        // null.
        Tag[] newTags = Tag.createTagsFromLabel(tags);
        List newRAMTags = new ArrayList();
        com.ibm.ram.common.data.AssetTag[] oldTags = getTags();

        for (int i = 0; i < newTags.length; i++)
        {
            boolean exists = false;
            for (int j = 0; j < oldTags.length; j++)
            {
                if (oldTags[j].getTag() != null)
                {
                    if (oldTags[j].getTag().equals(newTags[i].getTag()))
                    {
                        exists = true;
                    }
                }
            }
            if (!exists)
            {
                newRAMTags.add(new RAMAssetTag(this, newTags[i].getTag()));
                setTagDirty(true);
            }
        }
        RAMAssetTag[] newClientTags = (RAMAssetTag[]) newRAMTags.toArray(new RAMAssetTag[newRAMTags.size()]);
        RAMAssetTag[] allTags = new RAMAssetTag[fAssetTags.length + newClientTags.length];
        System.arraycopy(fAssetTags, 0, allTags, 0, fAssetTags.length);
        System.arraycopy(newClientTags, 0, allTags, fAssetTags.length, newClientTags.length);
        fAssetTags = allTags;
        return newClientTags;

    }

    /**
     * Remove a tag from this asset.
     */
    public void removeTag(AssetTag tag) throws RAMRuntimeException
    {
        // Tags are compared with equals; a tag not on the asset is ignored.
        RAMAssetTag[] source = fAssetTags;
        int index = -1;
        for (int i = 0; i < source.length; i++)
        {
            if (source[i].equals(tag))
            {
                index = i;
                break;
            }
        }

        if (index > -1)
        {
            fAssetTags = new RAMAssetTag[source.length - 1];
            AssetUtil.removeIth(source, fAssetTags, index);

            setAssetDirty(true);
        }
    }

    public AssetRatings getRatings()
    {
        // For updates, ratings are fetched under the shared mutex with ratings only, and a server
        // without ratings yields an empty AssetRatings. New assets start empty.
        if (fAssetRatings == null)
        {
            AssetRatings tmpRatings = getInternalAsset().getRatings();
            if (isUpdate())
            {
                AssetSO asset = null;
                try
                {
                    synchronized (FETCH_ASSET_MUTEX)
                    {
                        asset = fSession.fetchAssetFromServer(getIdentification(), false, true);
                        tmpRatings = asset.getRatings();
                        if (tmpRatings != null)
                            getInternalAsset().setRatings(tmpRatings);
                        else
                            getInternalAsset().setRatings(new AssetRatings());
                    }
                }
                catch (Exception e)
                {
                    throw new RAMRuntimeException(e.getLocalizedMessage(), e);
                }
            }
            else
                getInternalAsset().setRatings(new AssetRatings()); // initialize the ratings for the asset.
            fAssetRatings = new RAMAssetRatings(this, getInternalAsset().getRatings());
        }
        return fAssetRatings;
    }

    void setAssetDirty(boolean dirtyFlag)
    {
        // Every call, including one that clears the flag, resets fArtifactsFetched. Setting the
        // flag caches the asset in the session so the edits are held there. Clearing it also
        // resets the owners-modified flag and uncaches the asset.
        fArtifactsFetched = false;
        this.fAssetDirty = dirtyFlag;
        if (!dirtyFlag)
        {
            fOwnersModified = false;
            getSession().uncache(this);
        }
        else
            getSession().cache(this);
    }

    void setForce(boolean force)
    {
        this.fForce = force;
    }

    boolean isForce()
    {
        return this.fForce;
    }

    boolean isFullAsset()
    {
        return this.fFullAsset;
    }

    /**
     * A string literal is interned, so every RAMAsset instance locks the same object. Server
     * fetches guarded by this mutex are serialized across all assets, not per asset.
     */
    private final String FETCH_ASSET_MUTEX = "FETCH_ASSET";

    /* (non-Javadoc)
     * @see com.ibm.ram.common.data.Asset#getForums()
     */
    public Forum[] getForums() throws RAMRuntimeException
    {
        // For updates whose data has no forums, they are fetched once under the shared mutex, with
        // fForums checked again inside. Otherwise the local forums are wrapped. The result is
        // never null.
        if (fForums == null)
        {
            Forum[] tmpForums = getInternalAsset().getForums();
            if (isUpdate() && tmpForums == null)
            {
                // we need to get the existing forums from the server
                AssetSO asset = null;
                try
                {
                    synchronized (FETCH_ASSET_MUTEX)
                    {
                        // we combine here the fForums field with a full retrieve of the asset from the server in a synchronized block, since this 
                        // block should not be entered twice and when it returns the fForums field should
                        // be non-null. If it is null, this can only precede if the object has to retrieve the asset from the server. After the first
                        // retrieve it is guaranteed to be non-null.
                        if (fForums == null)
                        {
                            asset = fSession.fetchAssetFromServer(getIdentification(), true, false);
                            tmpForums = asset.getForums();
                            if (tmpForums == null)
                                tmpForums = new Forum[0];
                            getInternalAsset().setForums(tmpForums);
                            RAMForum[] forms = new RAMForum[tmpForums.length];
                            for (int i = 0; i < tmpForums.length; i++)
                            {
                                forms[i] = new RAMForum(this, tmpForums[i]);
                            }
                            fForums = forms;
                        }
                    }
                }
                catch (Exception e)
                {
                    throw new RAMRuntimeException(e.getLocalizedMessage(), e);
                }
            }
            else if (tmpForums != null)
            {
                RAMForum[] forms = new RAMForum[tmpForums.length];
                for (int i = 0; i < tmpForums.length; i++)
                {
                    forms[i] = new RAMForum(this, tmpForums[i]);
                }
                fForums = forms;
            }
            else
            {
                getInternalAsset().setForums(new Forum[0]);
                fForums = new RAMForum[0];
            }
        }
        return fForums;
    }

    /**
     * Builds the session cache key as "ASSET" + GUID + "#" + version, with "#PENDING" added for
     * pending assets. GUID "abc" with version " 1.0 " and pending set gives
     * "ASSETabc#1.0#PENDING". A null GUID or version is concatenated as the text "null".
     */
    static String createSessionKey(com.ibm.ram.common.data.AssetIdentification assetIdentification)
    {
        String GUID = assetIdentification.getGUID();
        String version = assetIdentification.getVersion();
        Boolean pending = new Boolean(assetIdentification.isPendingAsset());
        if (version != null)
            // The trim is enforced to eliminate any leading and trailing spaces and prevent unexpected confusion if a space is accidentally added before and/or
            // after the version.
            version = version.trim();
        String ret = SESSION_ASSET_KEY + GUID + SESSION_KEY_DELIM + version;
        if (pending.booleanValue())
            ret = ret + SESSION_PENDING_ASSET_KEY;
        return ret;
    }

    /**
     * Key under which the session caches this asset. While the asset has an original GUID and
     * version and is not keeping an old version, the key comes from those originals, so edits to
     * the GUID or version do not move it. Otherwise it comes from the current GUID and version, or
     * from "NEW_ASSET" plus hashCode() when neither can be used.
     */
    String getSessionKey()
    {
        String ret = null;
        if (isKeepOldVersion() || fOriginalGUID == null || fOriginalVersion == null)
        {
            // && binds tighter than ||. The per-instance "NEW_ASSET" key is used when the GUID was
            // not created on the client and no old version is kept, or when the current version or
            // GUID is still null.
            if (!isKeepOldVersion() && !fCreatedGUID || getIdentification().getVersion() == null || fAssetInformation.getIdentification().getGUID() == null)
            {
                ret = SESSION_NEW_ASSET_KEY + hashCode();
            }
            else
            {
                AssetIdentification id = new AssetIdentification(fAssetInformation.getIdentification().getGUID(), getIdentification().getVersion(), getIdentification().isPendingAsset(),
                        getIdentification().getRepositoryIdentification());
                ret = createSessionKey(id);
            }
        }
        else
        {
            AssetIdentification id = new AssetIdentification(fOriginalGUID, fOriginalVersion, getIdentification().isPendingAsset(), getIdentification().getRepositoryIdentification());
            ret = createSessionKey(id);
        }
        return ret;
    }

    public void refresh() throws RAMRuntimeException
    {
        // Needs the original GUID or version. Forums and ratings are fetched again only if they
        // were loaded before.
        if (fOriginalGUID == null && fOriginalVersion == null)
        {
            // If the GUID and Version were not specified from the start, we can't fetch the asset from the server
            throw new RAMRuntimeException(ClientMessages.getString("RAMAsset.31"), true); //$NON-NLS-1$
        }

        AssetIdentification id = new AssetIdentification(fOriginalGUID, fOriginalVersion, getIdentification().isPendingAsset(), getIdentification().getRepositoryIdentification());

        if (logger.isDebugEnabled())
            logger.debug("Refresh asset " + id); //$NON-NLS-1$

        try
        {
            // Fetched before clearAsset, so a failed fetch leaves this asset unchanged.
            AssetSO asset = fSession.fetchAssetFromServer(id, (fForums != null), (fAssetRatings != null));

            clearAsset();

            synchronized (fAssetInformation)
            {
                setInternalAsset(asset);
                // clear the action so it is computed again from the refreshed state
                fAction = null;
                fFullAsset = true;
            }

            if (logger.isDebugEnabled())
            {
                logger.debug("Asset refreshed from the server " + fAssetInformation); //$NON-NLS-1$

                logger.debug("New revision count is " + getRevisionCount()); //$NON-NLS-1$
            }
        }
        catch (AssetNotFoundException e)
        {
            String message = MessageFormat.format(ClientMessages.getString("RAMSession.AssetNotFoundInServer"), toString());
            logger.warn(message, e);
            throw new RAMRuntimeException(message, e);
        }
        catch (Exception e)
        {
            String message = MessageFormat.format(ClientMessages.getString("RAMAsset.FAILED_TO_REFRESH_ASSET"), toLocalizedString());
            throw new RAMRuntimeException(message, e);
        }

    }

    /**
     * Returns the usage time object
     * 
     * @return usage time object or <code>null</code> if usage time not set
     */
    public PersonTime getUsageTime()
    {
        // Read from the manifest once; null when the manifest has no usage time.
        if (fUsageTime == null)
        {
            String[] manifestTime = getManifestBuilder().getUsageTime();
            if (manifestTime != null)
            {
                fUsageTime = new RAMPersonTime(manifestTime);
            }
        }
        return fUsageTime;
    }

    /**
     * Sets the usage time object.
     * 
     * @param usageTime -
     *            may be <code>null</code>
     */
    public void setUsageTime(PersonTime usageTime)
    {
        // A null argument leaves the usage time unchanged. Without a builder,
        // createManifestBuilder copies the value when the builder is created.
        if (usageTime != null)
        {
            if (usageTime instanceof RAMPersonTime)
                fUsageTime = (RAMPersonTime) usageTime;
            else
                fUsageTime = new RAMPersonTime(usageTime.getAmount(), usageTime.getUnit());
            // use the manifest builder if it has been pooled
            if (fManifestBuilder != null)
            {
                if (fUsageTime != null)
                {
                    fManifestBuilder.setUsageTime(fUsageTime.getManifestTime());
                }
                else
                    fManifestBuilder.setUsageTime(null);
            }
        }
    }

    /**
     * Returns the creation time object
     * 
     * @return creation time object or <code>null</code> if creation time not set
     */
    public PersonTime getCreationTime()
    {
        if (fCreationTime == null)
        {
            String[] maniefestTime = getManifestBuilder().getCreationTime();
            if (maniefestTime != null)
            {
                fCreationTime = new RAMPersonTime(maniefestTime);
            }
        }
        return fCreationTime;
    }

    /**
     * Sets the creation time object.
     * 
     * @param creationTime -
     *            may be <code>null</code>
     */
    public void setCreationTime(PersonTime creationTime)
    {
        // Same rules as setUsageTime: null is ignored, and a missing builder picks the value up
        // when it is created.
        if (creationTime != null)
        {
            if (creationTime instanceof RAMPersonTime)
                fCreationTime = (RAMPersonTime) creationTime;
            else
                fCreationTime = new RAMPersonTime(creationTime.getAmount(), creationTime.getUnit());

            // use the manifest builder if it has been pooled.
            if (fManifestBuilder != null)
            {
                if (fCreationTime != null)
                    fManifestBuilder.setCreationTime(fCreationTime.getManifestTime());
                else
                    fManifestBuilder.setCreationTime(null);
            }
        }
    }

    /**
     * Loads the full asset from the server. When there are local edits or fetched artifacts, the
     * server copy is fetched but the locally held summary fields, identification and any real
     * state are copied onto it so they survive. Otherwise refresh() discards everything and
     * reloads. Either way fFullAsset ends up true.
     */
    private void upgradeAsset()
    {
        if (isDirty() || fArtifactsFetched)
        {
            // keep the locally held fields and fetch the rest from the server.
            AssetInformation webServiceAsset = null;
            try
            {
                // Fetched under the original GUID and version, since the current ones may have
                // been edited and may not exist on the server.
                AssetIdentification id = new AssetIdentification(fOriginalGUID, fOriginalVersion, getIdentification().isPendingAsset(), getIdentification().getRepositoryIdentification());
                webServiceAsset = fSession.fetchAssetFromServer(id, false, false);
            }
            catch (Exception e)
            {
                throw new RAMRuntimeException(e.getLocalizedMessage(), e);
            }
            webServiceAsset.setAverageRating(fAssetInformation.getAverageRating());
            webServiceAsset.setCommunityName(fAssetInformation.getCommunityName());
            webServiceAsset.setIdentification(fAssetInformation.getIdentification());
            webServiceAsset.setLastModified(fAssetInformation.getLastModified());
            webServiceAsset.setManagementStyle(fAssetInformation.getManagementStyle());
            webServiceAsset.setName(fAssetInformation.getName());
            webServiceAsset.setShortDescription(fAssetInformation.getShortDescription());
            webServiceAsset.setTypeName(fAssetInformation.getTypeName());
            // The local state is kept only when it is a real one rather than the refresh sentinel.
            // fState is set to null so getState rebuilds it from these values.
            if (fAssetInformation.getStateName() != null && fAssetInformation.getStateID() != REFREH_NEEDED_STATE.getId())
            {
                webServiceAsset.setStateID(fAssetInformation.getStateID());
                webServiceAsset.setStateName(fAssetInformation.getStateName());
                fState = null; // reset the state since it was not refreshed and it is requested
            }
            synchronized (fAssetInformation)
            {
                setInternalAsset(webServiceAsset);
            }
        }
        else
        {
            // just refresh to fill up the data
            refresh();
        }
        fFullAsset = true;
    }

    boolean isKeepOldVersion()
    {
        return fKeepOldVersion;
    }

    void setKeepOldVersion(boolean keepOldVersion)
    {
        this.fKeepOldVersion = keepOldVersion;
    }

    /**
     * Clear this asset so it will be only use as a stub. Note: this asset cannot be reused after calling this method as some information is lost.
     */
    private void clearAsset()
    {
        super.setCommunity(null);
        super.setAssetType(null);
        super.setOwners(null);
        super.setRelationships(null);
        super.setAssetAttributes(null);
        super.setArtifactsRoot(null);
        this.fAction = null;
        fActivitiesToRecord.clear();
        fAssetAttributes = null;
        fAssetAttributesByName = null;
        fAssetRatings = null;
        fAssetTags = null;
        fCategorySchemas = null;
        fCategorySchemasByName = null;
        fCategoryValues.clear();
        fCreationTime = null;
        fForums = null;
        fSetSchemas = null;
        fState = null;
        fUsageTime = null;
        fLifecycle = null;
        fAvailableActions = null;
        fSubscriptions = null;
        changeLockStatusComment = null;
        changeLockStatusTo = null;
        updateComments = null;
        fRASFile = null;
        setInternalAsset(new AssetInformation());
        if (fManifestBuilder != null)
        {
            removeManifestResource(fManifestBuilder);
            fManifestBuilder = null;
        }
        fFullAsset = false;
        // The dirty flags are cleared last, after every field has been reset, and fFullAsset false
        // makes the next read of full data reload it.
        clearDirtyFlags();
    }

    /**
     * Return a localized name and version of the Asset
     * 
     * @return (eg "MyName[1.0]")
     */
    String toLocalizedString()
    {
        String name = null;
        String version = null;
        // "MyName[1.0]" by default. When the name or version needs bidi layout, a direction mark
        // matching the session locale goes before "[". Without a name, the original GUID and
        // version are shown.
        if (fAssetInformation != null && fAssetInformation.getName() != null)
        {
            name = fAssetInformation.getName();
            version = fAssetInformation.getIdentification().getVersion();
        }
        else
        {
            name = fOriginalGUID;
            version = fOriginalVersion;
        }
        String toString = null;
        if (name != null && version != null && (Bidi.requiresBidi(name.toCharArray(), 0, name.length()) || Bidi.requiresBidi(version.toCharArray(), 0, version.length())))
        {
            boolean isRightToLeftLocale = getSession().isRightToLeftLocale();
            if (isRightToLeftLocale)
                toString = name + RIGHT_TO_LEFT_MARKER + new StringBuilder("[").append(version).append("]").toString(); //$NON-NLS-1$ //$NON-NLS-2$
            else
                toString = name + LEFT_TO_RIGHT_MARKER + new StringBuilder("[").append(version).append("]").toString(); //$NON-NLS-1$ //$NON-NLS-2$

        }
        else
            toString = name + new StringBuilder("[").append(version).append("]").toString(); //$NON-NLS-1$ //$NON-NLS-2$
        return toString;
    }

    public String toString()
    {
        String name = null;
        String version = null;
        if (fAssetInformation != null && fAssetInformation.getName() != null)
        {
            name = fAssetInformation.getName();
            version = fAssetInformation.getIdentification().getVersion();
        }
        else
        {
            name = fOriginalGUID;
            version = fOriginalVersion;
        }
        return name + new StringBuilder("[").append(version).append("]").toString(); //$NON-NLS-1$ //$NON-NLS-2$
    }

    private static final char LEFT_TO_RIGHT_MARKER = '\u200E';

    private static final char RIGHT_TO_LEFT_MARKER = '\u200F';

    public void setAssetAttributes(AssetAttribute[] customAttributes)
    {
        // Names not yet on the asset are added as self-defined attributes, using their first value
        // as the initial one, and all given values are then set. The array is rebuilt from the map
        // only when something was added, so its order follows the map. Attributes missing from the
        // argument are left as they are.
        boolean modified = false;
        if (fAssetAttributesByName == null)
            initAssetAttributesCache();
        for (int i = 0; i < customAttributes.length; i++)
        {
            AssetAttribute attribute = customAttributes[i];
            RAMAssetAttribute ramAttribute = (RAMAssetAttribute) fAssetAttributesByName.get(attribute.getName());
            if (ramAttribute == null)
            {
                String value = null;
                if (attribute.getValues() != null && attribute.getValues().length > 0)
                    value = attribute.getValues()[0];
                ManifestAccessor.CustomAttribute ca = getManifestBuilder().addSelfDefinedCustomAttribute(attribute.getName(), value);
                RAMAssetAttribute newAttribute = new RAMAssetAttribute(this, ca);
                fAssetAttributesByName.put(attribute.getName(), newAttribute);
                newAttribute.setValues(attribute.getValues());
                modified = true;
            }
            else
            {
                ramAttribute.setValues(attribute.getValues());
            }
        }

        if (modified)
        {
            RAMAssetAttribute[] attributes = new RAMAssetAttribute[fAssetAttributesByName.size()];
            attributes = (RAMAssetAttribute[]) fAssetAttributesByName.values().toArray(attributes);
            fAssetAttributes = attributes;
        }
    }

    public void setCategorySchemas(CategorySchema[] schemas)
    {
        throw new RAMRuntimeException(ClientMessages.getString("RAMAsset.NOT_IMPLEMENTED"), true); //$NON-NLS-1$
    }

    public void setForums(Forum[] forums)
    {
        throw new RAMRuntimeException(ClientMessages.getString("RAMAsset.NOT_IMPLEMENTED"), true); //$NON-NLS-1$
    }

    public void setRatings(AssetRatings ratings)
    {
        throw new RAMRuntimeException(ClientMessages.getString("RAMAsset.NOT_IMPLEMENTED"), true); //$NON-NLS-1$
    }

    public void setRelationships(com.ibm.ram.common.data.Relationship[] relationships)
    {
        throw new RAMRuntimeException(ClientMessages.getString("RAMAsset.NOT_IMPLEMENTED"), true); //$NON-NLS-1$
    }

    void setInternalRelationships(com.ibm.ram.common.data.Relationship[] relationships)
    {
        super.setRelationships(relationships);
    }

    public void setState(com.ibm.ram.common.data.State state)
    {
        throw new RAMRuntimeException(ClientMessages.getString("RAMAsset.43"), true); //$NON-NLS-1$
    }

    public void setTags(com.ibm.ram.common.data.AssetTag[] tags)
    {
        throw new RAMRuntimeException(ClientMessages.getString("RAMAsset.NOT_IMPLEMENTED"), true); //$NON-NLS-1$
    }

    public int getManagementStyle()
    {
        // getInternalAssetInformation refreshes a state waiting for a refresh, but does not load
        // full data.
        return getInternalAssetInformation().getManagementStyle();
    }

    public void setAverageRating(double averageRating)
    {
        throw new RAMRuntimeException(ClientMessages.getString("RAMAsset.NOT_IMPLEMENTED"), true); //$NON-NLS-1$
    }

    public void setCommunityName(String communityName)
    {
        // The name is stored first; the community object is resolved only when it differs from the
        // current one.
        fAssetInformation.setCommunityName(communityName);
        if (super.getCommunity() == null || !communityName.equals(super.getCommunity().getName()))
        {
            setCommunity(getSession().getCommunity(communityName));
        }
    }

    public void setLastModified(long lastModified)
    {
        throw new RAMRuntimeException(ClientMessages.getString("RAMAsset.47"), true); //$NON-NLS-1$
    }

    public void setManagementStyle(int managementStyle)
    {
        throw new RAMRuntimeException(ClientMessages.getString("RAMAsset.NOT_IMPLEMENTED"), true); //$NON-NLS-1$
    }

    public void setStateID(int stateID)
    {
        throw new RAMRuntimeException(ClientMessages.getString("RAMAsset.49"), true); //$NON-NLS-1$
    }

    public void setStateName(String stateName)
    {
        throw new RAMRuntimeException(ClientMessages.getString("RAMAsset.50"), true); //$NON-NLS-1$
    }

    public void setTypeName(String typeName)
    {
        // The type object is resolved from the session by name and then set through setAssetType.
        fAssetInformation.setTypeName(typeName);
        setAssetType(getSession().getAssetType(typeName));
    }

    void setUpdateAction()
    {
        // Same rule as getAction, but it always overwrites the current action.
        fAction = (getStateID() == State.ASSET_AS_IS_ID) ? RAMAction.UPDATE_AS_IS : ((getStateID() == State.ASSET_DRAFT_ID) ? RAMAction.UPDATE_DRAFT : RAMAction.UPDATE);
    }

    /**
     * Returns Current state history for this Asset
     * 
     * @return the current state history
     * @throws RAMRuntimeException
     */
    public RAMStateHistory getCurrentStateHistory() throws RAMRuntimeException
    {
        // Fetched through REST once and cached.
        if (fCurrentStateHistory == null)
        {
            try
            {
                AbstractRESTClient restClient = getSession().getRESTClient();
                Response<StateHistory> stateHistory = restClient.getCurrentStateHistory(getRestAssetRef());
                fCurrentStateHistory = new RAMStateHistory(this, stateHistory.getValue());
            }
            catch (Exception e)
            {
                throw new RAMRuntimeException("Faild to fetch the current state history for asset : " + this, e);
            }
        }
        return fCurrentStateHistory;
    }

    /**
     * 
     * @return true if the asset is locked.
     */
    public boolean isLocked()
    {
        // Only management style 6 can be locked. Autoboxing false yields Boolean.FALSE, so this
        // identity check matches what unlockAsset stores. Any value other than a pending unlock,
        // including no pending change, counts as locked.
        if (getManagementStyle() != 6)
            return false; // only assets of this management style can be locked.
        if (changeLockStatusTo != Boolean.FALSE)
            return true;
        return false;
    }

    public void lockAsset(String comment)
    {
        // Does nothing when the asset is already locked or the server does not support locking. A
        // comment is required and is cut to 200 characters, so a 250-character comment keeps its
        // first 200. The change is only recorded here and marked dirty.
        if (isLocked())
            return; // already locked.

        if (!getSession().isServerSupportLocking())
            return; // locking is not supported by the server.

        if (UtilitiesCommon.isEmptyString(comment))
            throw new IllegalArgumentException("Lock asset requires a comment.");
        changeLockStatusTo = true;
        changeLockStatusComment = comment.length() <= 200 ? comment : comment.substring(0, 200); // limit the comment to 200 chars.
        setChangeLockStatusDirty(true);
    }

    public void unlockAsset(String comment)
    {
        // Same rules as lockAsset: nothing happens if the asset is not locked or the server lacks
        // locking, and the comment is required and cut to 200 characters.
        if (!isLocked())
            return; // not locked.

        if (!getSession().isServerSupportLocking())
            return; // locking is not supported by the server.

        if (UtilitiesCommon.isEmptyString(comment))
            throw new IllegalArgumentException("Unlock asset requires a comment.");
        changeLockStatusTo = false;
        changeLockStatusComment = comment.length() <= 200 ? comment : comment.substring(0, 200); // limit the comment to 200 chars.
        setChangeLockStatusDirty(true);
    }

    private Boolean changeLockStatusTo;

    private String changeLockStatusComment;

    private boolean changeLockStatusDirty;

    private String updateComments;

    /**
     * @return true if something related to locking/unlocking was marked as dirty.
     */
    boolean isChangeLockStatusDirty()
    {
        return changeLockStatusDirty;
    }

    /**
     * Set to true or false to indicate if locking or unlocking was marked as dirty
     * 
     * @param dirty
     */
    void setChangeLockStatusDirty(boolean dirty)
    {
        changeLockStatusDirty = dirty;
        if (dirty)
            getSession().cache(this);
    }

    /**
     * Return whether the status was modified to locking or not.
     * 
     * @return null if no information, true to set to locking, false to set to unlocking. 
     */
    Boolean getChangeLockStatus()
    {
        return changeLockStatusTo;
    }

    /**
     * Retrieve the comment used when locking or unlocking the asset.
     * 
     * @return null if no lock status change is pending, otherwise the comment used for locking or unlocking.
     */
    String getChangeLockStatusComment()
    {
        return changeLockStatusComment;
    }

    /**
     * @return an user comment for updating asset.
     */
    public String getUpdateComments()
    {
        return updateComments;
    }

    /**
     * Set comments to be associated with this asset when updating it in the repository.
     * 
     * @param updateComments
     *            The comments.
     */
    public void setUpdateComments(String updateComments)
    {
        this.updateComments = updateComments;
    }
}
