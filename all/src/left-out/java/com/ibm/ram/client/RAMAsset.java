/*
 * Wraps one repository asset on the client: a partial AssetInformation from a search, or a full
 * AssetSO fetched from the server. The full record and an EMF manifest (a ManifestBuilder in the
 * session's shared ResourceSet) are loaded only when first needed, and setters write edits to
 * both. Derived objects are cached in fields and rebuilt on demand: attributes, category schemas,
 * tags, forums, ratings, relationships and subscriptions. Separate dirty flags track unsaved
 * asset, activity, tag, forum, rating, subscription and lock changes, and setting any of them
 * registers the asset in the session cache. After a commit, assetCommited or metadataCommited
 * resets the caches and may put a refresh-needed marker state in place, so the next read fetches
 * the asset from the server again.
 */
package com.ibm.ram.client;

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
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.xmi.XMIResource;

/**
 * Several inherited Asset fields serve as lazy caches through super getters and setters:
 * community, asset type, owners, relationships and artifacts root. Most inherited setters are
 * overridden to throw, so changes must go through the methods that keep the manifest and the
 * session key in step.
 */
public class RAMAsset extends Asset implements IRAMSessionObject {

	
	private static final Logger logger = Logger.getLogger(RAMAsset.class.getName());

	/**
	 * Owning session; used for every server call, for the session cache of dirty assets, and for
	 * the shared EMF ResourceSet that holds the manifest resource.
	 */
	private RAMSession fSession;

	/**
	 * Holds either a summary AssetInformation or a full AssetSO; getInternalAsset casts it to
	 * AssetSO only after upgradeAsset has installed a full record.
	 */
	private AssetInformation fAssetInformation;
	
	/**
	 * False for search results and after clearAsset; while false, getInternalAsset first upgrades
	 * the asset from the server.
	 */
	private boolean fFullAsset = false;
	
	/**
	 * Built lazily by getManifestBuilder. Setters update it only when it already exists, because
	 * createManifestBuilder copies the name, version, descriptions and times from the current
	 * fields when it is built.
	 */
	private ManifestBuilder fManifestBuilder;
	/**
	 * GUID and version the asset has on the server. Used for refresh, for manifest loading on
	 * update, for getContents and for the session key; replaced by the current identity in
	 * assetCommited.
	 */
	private String fOriginalGUID;
	private String fOriginalVersion;
	/**
	 * Set when the GUID is assigned on the client (getGUID or internalSetGUID); getSessionKey then
	 * keys on the current identity instead of a temporary NEW_ASSET key.
	 */
	private boolean fCreatedGUID = false;
	/**
	 * True while a new version of an existing asset is being prepared (setAsCreateNewVersion);
	 * getSessionKey then ignores the original identity. assetCommited resets it.
	 */
	private boolean fKeepOldVersion;
	/**
	 * Computed by setOwners and reset when the asset dirty flag is cleared.
	 */
	private boolean fOwnersModified = false;

	
	private RAMAssetAttribute[] fAssetAttributes;
	private Map fAssetAttributesByName;
	/**
	 * The three schema caches are volatile and cleared together by clearSchemaCache whenever the
	 * community, asset type, manifest or a categorization changes.
	 */
	private volatile RAMCategorySchema[] fCategorySchemas;
	private Map fCategorySchemasByName;
	private volatile RAMCategorySchema[] fSetSchemas;
	/**
	 * Maps a category session key to the String[] of its categorizations, filled by
	 * getCategorizations; the entry for a category is removed whenever that category is
	 * categorized or uncategorized.
	 */
	private Map fCategoryValues = new HashMap();
	private volatile RAMAssetTag[] fAssetTags;
	private RAMForum [] fForums ;
	private RAMState fState;
	private RAMAssetRatings fAssetRatings;
	/**
	 * Archive picked or built by getLocalArtifactArchiveFile; fDelta records whether it holds only
	 * the changes (delta file) or the full asset.
	 */
	private File fRASFile;
	private boolean fDelta;
	private boolean fAssetDirty;
	/**
	 * Set by getArtifactsRoot and cleared by every setAssetDirty call. While true, upgradeAsset
	 * merges a fresh record instead of calling refresh, which would discard the artifact tree.
	 */
	private boolean fArtifactsFetched;
	private boolean fActivityDirty;
	private boolean fTagDirty;
	private boolean fForumDirty;
	private boolean fRatingDirty;
	private boolean fSubscriptionDirty;

	/**
	 * Cleared after each commit in assetCommited and metadataCommited.
	 */
	private boolean fForce;

	/**
	 * Null means "derive from state"; getAction then picks UPDATE, UPDATE_AS_IS or UPDATE_DRAFT.
	 */
	private RAMAction fAction;

	/**
	 * Cached result of getAvailableActions; cleared by clearAsset.
	 */
	private RAMAction[] fAvailableActions;

	private RAMStateHistory fCurrentStateHistory;

	private Lifecycle fLifecycle;


	/**
	 * Sentinel lifecycle; isInLifecycle compares the cached lifecycle against it with equals, so
	 * an asset carrying it is treated as outside any workflow.
	 */
	private static final Lifecycle LEGACY_LIFECYCLE = new Lifecycle() {

		public String getHref() {
			return new StringBuilder("internal/lifecycles/").append(JAXBLinksUtil.LEGACY_WORKFLOW_ID).toString();
		}

		@Override
		public String getIdentifier() {
			return JAXBLinksUtil.LEGACY_WORKFLOW_ID;
		}
		
	};


	private RAMPersonTime fUsageTime;


	private RAMPersonTime fCreationTime;


	/**
	 * RAMAssetActivity objects queued by recordActivity and sent by uploadActivities.
	 */
	private List fActivitiesToRecord = new ArrayList();


	/**
	 * Created by getDeltaAssetFileBuilder; closed and dropped in assetCommited.
	 */
	private DeltaAssetFileBuilder fDeltaAssetFileBuilder;


	/**
	 * Artifacts to delete, passed to the delta builder when the delta file is built; cleared in
	 * assetCommited.
	 */
	private Set fArtifactsToRemove = new HashSet();


	/**
	 * Null until getSubscriptions loads them from the server; new entries carry the CREATE action
	 * until updateSubscriptions sends them.
	 */
	private List<RAMSubscription> fSubscriptions;

	/**
	 * createSessionKey builds keys from these parts, e.g. GUID "G1", version "1.0", pending gives
	 * "ASSETG1#1.0#PENDING".
	 */
	static String SESSION_KEY_DELIM	= "#"; //$NON-NLS-1$

	static String SESSION_PENDING_ASSET_KEY	= SESSION_KEY_DELIM+"PENDING"; //$NON-NLS-1$

	static String SESSION_NEW_ASSET_KEY = "NEW_ASSET";
	
	static String SESSION_ASSET_KEY = "ASSET";

    /**
     * Cleared together with the dirty flags in clearDirtyFlags.
     */
    Map<NodeDescriptor, NodeDescriptor> forcedSubCategory = new HashMap<NodeDescriptor, NodeDescriptor>();


	/**
	 * Marker state with id -2. assetCommited and metadataCommited wrap it in a RAMState and store
	 * it in fState; getInternalAsset, getInternalAssetInformation, getState, getStateID and
	 * getStateName then see id -2 and call upgradeAsset before answering.
	 */
	private static State REFREH_NEEDED_STATE = new State(){

		public int REFREH_NEEDED_ID = -2;
		
		public String REFHRESH_NEEDED_NAME="Refresh Needed";


		@Override
		public int getId() {
			return REFREH_NEEDED_ID;
		}


		@Override
		public String getName() {
			return REFHRESH_NEEDED_NAME;
		}
		
	};

	
	/**
	 * Creates an asset from a full webServiceAsset, as fetched from the server.
	 * @param session
	 * @param webServiceAsset
	 */
	RAMAsset(RAMSession session, AssetSO webServiceAsset) {
		// The original identity is taken before setInternalAsset runs, so fOriginalVersion keeps
		// the server's untrimmed version even when the displayed version is trimmed.
		fSession = session;
		fFullAsset = true;
		fOriginalGUID = webServiceAsset.getIdentification().getGUID();
		fOriginalVersion = webServiceAsset.getIdentification().getVersion();
		setInternalAsset(webServiceAsset);
	}

	/**
	 * Keeps the record and trims surrounding spaces from its version. For " 1.0 " the record and
	 * an existing manifest get "1.0" and the asset is marked dirty; an already trimmed or null
	 * version changes nothing.
	 */
	private void setInternalAsset(AssetInformation webServiceAsset) {
		fAssetInformation = webServiceAsset;
		if (fAssetInformation != null && fAssetInformation.getIdentification().getVersion() != null) {
			String curVersion = fAssetInformation.getIdentification().getVersion();
			String trimVersion = curVersion.trim();
			if (!curVersion.equals(trimVersion)) {
				fAssetInformation.getIdentification().setVersion(trimVersion);
				if (fManifestBuilder != null) {
					fManifestBuilder.setVersion(trimVersion);
				}
				setAssetDirty(true);
			}
		}
		
	}
	
	/**
	 * Creates an asset from a webServiceAsset. Typically this is used by the search functions, since a full detailed asset
	 * will not be loaded by the search functions.  This constructor sets the "isPartial" flag to
	 * true. Before this asset can be "editted" or all of the asset information fetched 
	 * the asset will retrieve the full asset information from the server. 
	 * @param session
	 * @param webServiceAsset
	 */
	RAMAsset(RAMSession session, AssetInformation webServiceAsset) {
		// Same as the full constructor but leaves fFullAsset false, so the first call to
		// getInternalAsset triggers upgradeAsset.
		fSession = session;
		fFullAsset = false;
		fOriginalGUID = webServiceAsset.getIdentification().getGUID();
		fOriginalVersion = webServiceAsset.getIdentification().getVersion();
		setInternalAsset(webServiceAsset);
	}

	/**
	 * Creates a new asset. A GUID is generated if none is given, and a version is suggested
	 * if the version is null or contains "*".
	 * @param session
	 * @param GUID
	 * @param version
	 * @param managementStyle
	 */
	RAMAsset(RAMSession session, String GUID, String version, int managementStyle) {
		fSession = session;
		// A new asset starts with action CREATE and an empty AssetSO, so it counts as full and is
		// never fetched from the server.
		fFullAsset = true;
		fAction = RAMAction.CREATE;
		fAssetInformation = new AssetSO();
		if(GUID == null) {
			GUID = UniqueIDGenerator.getUniqueID();
		}
		fOriginalGUID = GUID;
		// The GUID must be in the record before the version suggestion, because
		// createVersionSuggestion reads it from fAssetInformation to look up existing versions.
		fAssetInformation.getIdentification().setGUID(GUID);
		if(version == null || version.indexOf("*") != -1) {
			version = createVersionSuggestion(version);
		}
		fOriginalVersion = version;
		fAssetInformation.getIdentification().setVersion(version);
		fAssetInformation.setManagementStyle(managementStyle);
		setInternalAsset(fAssetInformation);
	}

	/**
	 * Sets the asset to be a create version existing asset that was loaded from the session key.
	 * @param originalGUID
	 * @param originalVersion
	 */
	void setAsCreateNewVersion(String originalGUID, String originalVersion) {
		// The original identity is the asset version being copied, while the action starts as
		// UPDATE.
		fOriginalGUID = originalGUID;
		fOriginalVersion = originalVersion;
		fAction = RAMAction.UPDATE;
		// Checks if the asset already exists, if it doesn't we change action 
		// to CREATE so the user get the correct dialog text and that the asset 
		// is created when saved.
		try {
			// A fetch that throws AssetNotFoundException switches the action to CREATE; any other
			// failure is swallowed and leaves UPDATE in place.
			synchronized (FETCH_ASSET_MUTEX) {
				fSession.fetchAssetFromServer(new AssetIdentification(fOriginalGUID, fOriginalVersion), false, false);
			}
		} catch (Exception e) {
			if (e instanceof AssetNotFoundException) {
				fAction = RAMAction.CREATE;
			}
		}
		// Keeping the old version makes getSessionKey use the current GUID and version instead of
		// the original ones.
		setKeepOldVersion(true);
	}
	
	/**
	 * Returns the actions that are available to this current version of the asset. See
	 * {@link Action}
	 * @return
	 * @throws RAMRuntimeException
	 */
	public RAMAction[] getAvailableActions() throws RAMRuntimeException {
		try {
			if (fAvailableActions == null) {
				if (getSession().compareServicesVersion(RAMSession.RAM_7_2_0_1_SERVICES_VERSION) >= 0) {
					AbstractRESTClient restClient = getSession().getRESTClient();
					FeedIterator<Action> response = restClient.getAvailableActions(getIdentification(), true);
					RAMAction[] ret = new RAMAction[response.getSize()];
					// The feed size fixes the array length and next() is called exactly that many
					// times, one Action per slot.
					for (int i = 0; i < response.getSize(); i++) {
						Action action = response.next();
						ret[i] = new RAMAction(action);
					}
					fAvailableActions = ret;
				} else if (getSession().compareServicesVersion(RAMSession.RAM_7_2_0_0_SERVICES_VERSION) >= 0) {
					List<RAMAction> actions = ((RAMState)getState()).getAvailableActions(this);
					RAMAction[] actionArray = (RAMAction[])actions.toArray(new RAMAction[actions.size()]);
					fAvailableActions = actionArray;
				}
			}
			return fAvailableActions;
		} catch (Exception e) {
			// Any failure, including one from getState, is wrapped in a RAMRuntimeException.
			throw new RAMRuntimeException("Failed to load available actions", e);
		}
	}
	
	
	/**
	 * Returns the lifecycle for current version of the asset
	 * See {@link Lifecycle}
	 * @return
	 * @throws RAMRuntimeException
	 */
	Lifecycle getLifecycle() throws RAMRuntimeException {
		try {
			if (fLifecycle == null) {
				if (getSession().compareServicesVersion(RAMSession.RAM_7_2_0_0_SERVICES_VERSION) >= 0) {
					AbstractRESTClient restClient = getSession().getRESTClient();
					Response<Lifecycle> response = restClient.getLifecycle(getIdentification(), true);
					fLifecycle = response.getValue();
				}
				if (fLifecycle == null) {
					fLifecycle = LEGACY_LIFECYCLE;
				}
			}
			return fLifecycle;
		} catch (Exception e) {
			throw new RAMRuntimeException("Failed to load asset lifecyle", e);
		}
	}
	/**
	 * Checks if this is an asset that belongs to a workflow
	 * @return
	 * @throws RAMRuntimeException
	 */
	boolean isInLifecycle() throws RAMRuntimeException {
		// getLifecycle always yields a value, so the result depends only on whether that value
		// equals the legacy sentinel.
		if (getLifecycle() != null && !getLifecycle().equals(LEGACY_LIFECYCLE)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Returns a workflow for the current asset
	 * @return
	 * @throws RAMRuntimeException
	 */
	Workflow getWorkflow() throws RAMRuntimeException {
		Workflow ret = null;
		// The workflow is read from the lifecycle's workflow link, so outside a lifecycle the
		// result is null.
		if (isInLifecycle()) {
			ret = getLifecycle().getWorkflow().getValue(); 
		}
		return ret;
	}
	
	
	/**
	 * @return a human-readable name for the asset.
	 */
	public String getName() {
		return fAssetInformation.getName();
	}

	/**
	 * @param a human-readable name for the asset.
	 */
	public void setName(String name) {
		// Null-safe comparison: the asset is marked dirty only when the name actually changes,
		// e.g. null to "A" or "A" to "B", but not "A" to "A".
		if((name == null && fAssetInformation.getName() != null) || (name != null && !name.equals(fAssetInformation.getName())))
			setAssetDirty(true);
		fAssetInformation.setName(name);
		if(fManifestBuilder != null)
			fManifestBuilder.setName(name);
	}

	/**
	 * @return globally unique identifier for the asset.
	 */
	public String getGUID() throws RAMRuntimeException {
		// When the record has no GUID, the manifest id is used; because the session key depends on
		// the GUID, the asset is rehashed under its new key using the key computed before the
		// change.
		if (fAssetInformation.getIdentification().getGUID() == null) {
			String oldKey = getSessionKey();
			fAssetInformation.getIdentification().setGUID(getManifestBuilder().getId());
			fCreatedGUID = true;
			getSession().rehashIfNeeded(this, oldKey);			
		}
		return fAssetInformation.getIdentification().getGUID();
	}

	/**
	 * Marks dirty only on a real change. The old key must be taken before the record is changed so
	 * the session can move the asset. Any GUID change turns the asset into a CREATE.
	 */
	void internalSetGUID(String guid) {
		if((guid == null && fAssetInformation.getIdentification().getGUID() != null) || (guid != null && !guid.equals(fAssetInformation.getIdentification().getGUID())))
			setAssetDirty(true);
		if(fOriginalGUID == null)
			fCreatedGUID = true;
		String oldKey = getSessionKey();
		fAssetInformation.getIdentification().setGUID(guid);
		if(fManifestBuilder != null)
			fManifestBuilder.setId(guid);
		getSession().rehashIfNeeded(this, oldKey);
		fAction = RAMAction.CREATE;
	}

	/**
	 * @param globally unique identifier for the asset.
	 */
	public void setGUID(String guid) {
		// Always throws; GUIDs change only through internalSetGUID.
		throw new RAMRuntimeException(ClientMessages.getString("RAMAsset.USE_CREATE_ASSET_TO_CHANGE_GUID"), true); //$NON-NLS-1$
	}


	public AssetIdentification getIdentification() {
		// Builds a new AssetIdentification on each call from the record's GUID, version and
		// pending flag plus the session's repository identification.
		AssetIdentification ret = new AssetIdentification(fAssetInformation.getIdentification().getGUID(),
				fAssetInformation.getIdentification().getVersion(), 
				fAssetInformation.getIdentification().isPendingAsset(),
				getSession().getIdentification());
		return ret;
	}
	

	public AssetIdentification getMainAssetId() {
		return fAssetInformation.getMainAssetId();
	}

	public AssetIdentification getPendingAssetId() {
		return fAssetInformation.getPendingAssetId();
	}

	public void setIdentification(AssetIdentification identification) {
		throw new RAMRuntimeException("The Identifaction cannot be set by the client");
	}


	public void setMainAssetId(AssetIdentification mainAsset) {
		throw new RAMRuntimeException("The Main Asset Identification cannot be set by the client");
	}

	public void setPendingAssetId(AssetIdentification pendingAsset) {
		throw new RAMRuntimeException("The Pending Asset Identification cannot be set by the client");
	}
	/**
	 * Gets the version for the asset.
	 */
	public String getVersion() {
		return getIdentification().getVersion();
	}
	
	/**
	 * versions[0] is the highest existing version, because fetchVersions sorts in descending
	 * order. No GUID gives "1.0". No matches gives "1.0" for "*", and for "2.*" the wildcard
	 * becomes "0", giving "2.0". Otherwise the highest version is bumped as traced below.
	 */
	private String createVersionSuggestion(String versionPattern) {
		String GUID = fAssetInformation.getIdentification().getGUID();
		if (versionPattern == null) {
			versionPattern = "*";
		}
		String version = null;
		if (GUID == null) {
			version = "1.0";
		}
		else {
			String[] versions = fetchVersions(versionPattern);
			if ((versions.length == 0) || versions[0] == null || versions[0].length() == 0) {
				if (versionPattern.equals("*")) {
					version = "1.0"; // Create the 1st version o the asset
				} else {
					version = versionPattern.replaceAll("\\*", "0"); //$NON-NLS-1$ //$NON-NLS-2$
				}
			} else {
				version = versions[0];
				int length = version.length();
				int lastDotIndex = version.lastIndexOf("."); //$NON-NLS-1$
				char curChar = version.charAt(length - 1);
				// A non-digit last character gets a "1" appended, e.g. "1.0a" becomes "1.0a1".
				if (!Character.isDigit(curChar)) { // If the version looks like 1.0a, then we will create a new version 1.0a1
					version = version + "1"; //$NON-NLS-1$
				} else

				if (lastDotIndex != -1) {
					// Scans back from the end over the trailing digits, but not past the last dot,
					// to find where the final number starts. For "1.9" index is 2 and the number 9
					// becomes 10, giving "1.10". For "1.2b3" the scan stops at 'b', so "3" becomes
					// "4", giving "1.2b4".
					int pointer = length - 1;
					int index = length - 1;
					while (pointer > lastDotIndex) {
						pointer--;
						curChar = version.charAt(pointer);
						if (!Character.isDigit(curChar)) {
							break;
						}
						index = pointer;
					}
					String lastNumber = version.substring(index);
					// Leading zeros are lost in the parse, e.g. "1.09" becomes "1.10".
					long number = Long.parseLong(lastNumber);
					// Always increment one revision at a time
					number += 1;
					if (index == 0) {
						version = Long.toString(number);
						return version;
					}
					version = version.substring(0, index) + Long.toString(number);
				}
				else { // Handle version=2
					// A version without a dot, e.g. "2", becomes "2.1".
					version = version + ".1"; //$NON-NLS-1$
				}
			}
		}
		return version;
	}


	/**
	 * For the internal use only.
	 * @param version
	 */
	void internalSetVersion(String version) {
		// A null or wildcard version is replaced by a suggestion and the result is trimmed. A real
		// change marks the asset dirty and switches the action to CREATE. The old session key is
		// taken before the record changes so the session can rehash the asset.
		if (version == null || version.indexOf("*") != -1) {
			version = createVersionSuggestion(version);
		}
		if (version != null)
			version = version.trim();
		if ((version == null && fAssetInformation.getIdentification().getVersion() != null)
				|| (version != null && !version.equals(fAssetInformation.getIdentification().getVersion()))) {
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
	 * Always throws; version changes go through internalSetVersion.
	 */
	public void setVersion(String version) {
		// We do not anticipate calling this method.  Use the actions to perform this.
		throw new RAMRuntimeException(ClientMessages.getString("RAMAsset.USE_CREATE_ASSET_TO_CHANGE_VERSION"), true); //$NON-NLS-1$		
	}


	public String getDescription() {
		return getInternalAsset().getDescription();
	}
	
	/**
	 * Created once per asset in a folder under the session's local storage, named after the
	 * session key with unsafe characters replaced. The folder is scheduled for deletion on JVM
	 * exit, and the builder's mode follows isUpdate.
	 */
	DeltaAssetFileBuilder getDeltaAssetFileBuilder() throws IOException {
		if(fDeltaAssetFileBuilder == null) { 
			File unqiueLocation = new File(getSession().getLocalStorageFolder(), cleanFromUnsuitableFilechars(getSessionKey()));
			unqiueLocation.deleteOnExit();
			fDeltaAssetFileBuilder = new DeltaAssetFileBuilder(unqiueLocation, isUpdate());
		}
		return fDeltaAssetFileBuilder;
	}
	
	Set getArtifactsToRemove() {
		return fArtifactsToRemove;
	}

	public void setDescription(String description) {
		if((description == null && getInternalAsset().getDescription() != null) || (description != null && !description.equals(getInternalAsset().getDescription())))
			setAssetDirty(true);
		getInternalAsset().setDescription(description);
		if(fManifestBuilder != null)
			fManifestBuilder.setDescription(description);
	}


	/**
	 * Upgrades only when the refresh-needed marker is set; unlike getInternalAsset, a partial
	 * asset is returned as is.
	 */
	AssetInformation getInternalAssetInformation() throws RAMRuntimeException {
		if(fState != null && fState.getId() == REFREH_NEEDED_STATE.getId()) {
			upgradeAsset();
		}
		return fAssetInformation;
	}
	
	
	Link<com.ibm.ram.internal.jaxb.Asset> getRestAssetRef() {
		return JAXBLinksUtil.getAssetLink(getIdentification());
	}

	/**
	 * Upgrades when the asset is partial or carries the refresh-needed marker, so the cast below
	 * sees the full record installed by upgradeAsset.
	 */
	AssetSO getInternalAsset() throws RAMRuntimeException {
		if(!fFullAsset || (fState != null && fState.getId() == REFREH_NEEDED_STATE.getId())) {
			upgradeAsset();
		}
		return (AssetSO)fAssetInformation;
	}



	/**
	 * Runs after the asset itself has been committed. The current GUID and version become the
	 * original identity before clearAsset swaps in an empty record. The manifest resource is taken
	 * out of the shared ResourceSet. Summary fields are copied into a fresh partial record, and
	 * the marker state makes the next read refresh from the server.
	 */
	void assetCommited() throws RAMRuntimeException {
		if(fDeltaAssetFileBuilder != null) {
			fDeltaAssetFileBuilder.close();
			fDeltaAssetFileBuilder = null;
		}
		if(fArtifactsToRemove != null) {
			fArtifactsToRemove.clear();
		}
		if (fRASFile != null && fRASFile.exists()) {
			fRASFile = null;
		}
		fOriginalGUID = getGUID();
		fOriginalVersion = getVersion();
		if (fManifestBuilder != null) {
			getSession().getResourceSet().getResources().remove(fManifestBuilder.getManifestResource());
			fManifestBuilder = null;
		}
		AssetInformation newAssetInformation = new AssetInformation();
		newAssetInformation.setAverageRating(fAssetInformation.getAverageRating());
		newAssetInformation.setCommunityName(fAssetInformation.getCommunityName());
		newAssetInformation.setIdentification(fAssetInformation.getIdentification());
		newAssetInformation.setLastModified(fAssetInformation.getLastModified());
		newAssetInformation.setManagementStyle(fAssetInformation.getManagementStyle());
		newAssetInformation.setName(fAssetInformation.getName());
		newAssetInformation.setShortDescription(fAssetInformation.getShortDescription());
		newAssetInformation.setTypeName(fAssetInformation.getTypeName());
		// Reset before clearAsset clears the dirty flags, so session key calculations from now on
		// use the new original identity.
		setKeepOldVersion(false);
		clearAsset();
		// The marker's name and id are written into the summary record so getStateID and
		// getStateName see id -2 until upgradeAsset replaces it.
		fState = new RAMState(getSession(), REFREH_NEEDED_STATE);
		newAssetInformation.setStateName(fState.getName());
		newAssetInformation.setStateID(fState.getId());
		fAssetInformation = newAssetInformation;
		fForce = false;
		clearDirtyFlags();
	}
	
	
	/**
	 * Drops only the caches of the parts that were actually sent (activities, ratings, forums,
	 * subscriptions), so the next read reloads them. A sent lock change also clears the pending
	 * lock values and sets the refresh marker, so the lock state is reloaded.
	 */
	void metadataCommited() throws RAMRuntimeException {
		if (isActivityDirty())
			fActivitiesToRecord.clear();
		if (isRatingDirty())
			fAssetRatings = null;
		if (isForumDirty())
			fForums = null;
		if (isSubscriptionsDirty())
			fSubscriptions = null;
		if (isChangeLockStatusDirty()) {
			changeLockStatusComment = null;
			changeLockStatusTo = null;
			fState = new RAMState(getSession(), REFREH_NEEDED_STATE);
		}
		fForce = false;
		clearDirtyFlags();
	}

	/**
	 * Internal method meant to get the manifest.
	 * @return
	 * @throws RAMRuntimeException 
	 */
	ManifestBuilder getManifestBuilder() throws RAMRuntimeException {
		// Built at most once until a commit, refresh or setManifest replaces it. If an artifacts
		// root was already created, it is rebound to the new manifest's solution so artifact edits
		// reach the manifest that will be saved.
		if(fManifestBuilder == null) {

			try {
				fManifestBuilder = createManifestBuilder(loadManifestFromAssetManifest(), fFullAsset);
				if (super.getArtifactsRoot() instanceof RAMFolderArtifact) {
					RAMFolderArtifact root = (RAMFolderArtifact) super.getArtifactsRoot();
					root.setAsRoot(this, fManifestBuilder.getSolution());
				}
			}
			catch (Exception e) {
				// RAMRuntimeExceptions pass through; any other exception is wrapped with its
				// localized message.
				if (e instanceof RAMRuntimeException) {
					throw (RAMRuntimeException) e;
				}
				else {
					throw new RAMRuntimeException(e.getLocalizedMessage(), e);
				}
			}
		}
		return fManifestBuilder;
	}

	/**
	 * A null manifest is replaced by an empty one registered in the shared ResourceSet as
	 * "ram:asset/<id>.rmd". A resource already at that URI is emptied and reused, so repeated
	 * calls do not pile up resources. The builder then takes its id, name, version, short
	 * description, type URI and times from the current fields.
	 */
	private ManifestBuilder createManifestBuilder(com.ibm.ram.defaultprofile.Asset newManifest, boolean setDescriptionFromCurrentAssetInfo) {
		if (newManifest == null) {
			ResourceSet resSet = getSession().getResourceSet();
			newManifest = ManifestBuilder.createEmptyManifest();
			Resource r = resSet.getResource(org.eclipse.emf.common.util.URI.createURI("ram:asset/"+newManifest.getId() + ".rmd"), false);
			if (r != null) {
				r.getContents().clear();
			}
			else {
				r = resSet.createResource(org.eclipse.emf.common.util.URI.createURI("ram:asset/" + newManifest.getId()+ ".rmd"));
			}
			r.getContents().add(newManifest);
		}
		CommunityInformation community = getCommunity();
		ManifestBuilder newManifestBuilder = new ManifestBuilder(newManifest,null, 
				community != null?((RAMCommunity)community).getInternalCommunityInformation():null);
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
		// The long description is copied only when the caller passes true; both callers pass
		// fFullAsset, because a partial record has no description.
		if(setDescriptionFromCurrentAssetInfo)
			newManifestBuilder.setDescription(((Asset) fAssetInformation).getDescription());
		newManifestBuilder.manageDetails();
		// Attaching a ClientValidationManager lets validate() and getAvailableCategorySchema reach
		// it through the builder later.
		ClientValidationManager validationManager = new ClientValidationManager(this, getSession(), getSession().getRAMClient(), 
				getSession().getResourceSet());
		newManifestBuilder.setValidationManager(validationManager);
		return newManifestBuilder;
	}

	/**
	 * For an update the manifest text comes from the asset with the original GUID and version,
	 * fetched through the session; for a create it comes from this asset's own record. No manifest
	 * text returns null, so createManifestBuilder starts from an empty manifest.
	 */
	private com.ibm.ram.defaultprofile.Asset loadManifestFromAssetManifest() throws RAMRuntimeException {
		AssetSO assetFromServer = getInternalAsset();
		com.ibm.ram.defaultprofile.Asset assetManifest = null;
		String manifestString = null;
		if (isUpdate()) {
			AssetIdentification id = new AssetIdentification(getOriginalGUID(), getOriginalVersion(), getIdentification().isPendingAsset(), getIdentification().getRepositoryIdentification());
			RAMAsset remoteAsset = getSession().getAsset(id);
			manifestString = remoteAsset.getInternalAsset().getManifest();
		}
		else {
			manifestString = assetFromServer.getManifest();
		}
		if (manifestString == null) {
			return null;
		}
		try {
			// Remember the server path.
			String serverPath = getSession().getRAMClient().getWebServerPath();
			assetManifest = loadManifestFromStream(getSession(), "ram://create" + assetFromServer.getIdentification().getGUID() + assetFromServer.getIdentification().getVersion(), new ByteArrayInputStream(manifestString.getBytes("UTF-8"))); //$NON-NLS-1$
			ManifestBuilder.setServerPath(assetManifest.eResource().getResourceSet(), serverPath);
			// The manifest text is cleared from the record once parsed, so later calls rely on the
			// builder.
			assetFromServer.setManifest(null);
		} catch (Exception e) {
			throw new RAMRuntimeException(e.getLocalizedMessage(), e);
		}
		return assetManifest;
	}

	/**
	 * Load a manifest from a stream.
	 * 
	 * @param session the RAM Session.
	 * @param uriString the URI of the resource.
	 * @param manifestIs the stream from the manifest is loaded.
	 * @throws RAMRuntimeException
	 * @throws IOException 
	 */
	static com.ibm.ram.defaultprofile.Asset loadManifestFromStream(RAMSession session, String uriString, InputStream manifestIs) throws RAMRuntimeException, IOException {
		// An empty stream (available() returns 0) or a resource with no contents leaves result
		// null and ends in a RAMRuntimeException. IOExceptions are rethrown unchanged, and other
		// failures are wrapped.
		com.ibm.ram.defaultprofile.Asset result = null;
		try {
			if (manifestIs.available() != 0) {
				ResourceSet resSet = session.getResourceSet();
				Resource manifestRes = resSet.getResource(org.eclipse.emf.common.util.URI.createURI(uriString), false);
				// A resource already registered under the URI is emptied and reloaded, so the
				// ResourceSet keeps one resource per URI.
				if (manifestRes != null) {
					manifestRes.getContents().clear();
				}
				else {
					manifestRes = resSet.createResource(org.eclipse.emf.common.util.URI.createURI(uriString));
				}
				((XMIResource) manifestRes).setEncoding("UTF-8");
				manifestRes.load(manifestIs, null);
				if (manifestRes.getContents() != null) {
					result = (com.ibm.ram.defaultprofile.Asset) manifestRes.getContents().get(0);
				}
			}
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new RAMRuntimeException(e.getLocalizedMessage(), e);
		}
		if (result == null) {
			throw new RAMRuntimeException(ClientMessages.getString("AssetUtil.1"), true); //$NON-NLS-1$			
		}
		return result;
	}

	public RAMAssetValidation[] validate() {
		// The validation manager returns a map keyed by error kind. Messages are collected in a
		// fixed order: field, artifact constraint, custom attribute, relationship, categorization,
		// then artifact errors. No errors, or a null map, gives an empty array.
		Map validatorMap = getManifestBuilder().getValidationManager().validate();
		
		RAMAssetValidation[] problems;
		if((validatorMap != null) && (validatorMap.size() > 0)) {
			List messagesList = new ArrayList();
			
			FieldValidationError[] fieldValidationErrors = (FieldValidationError[]) validatorMap.get("field_errors"); 
			ArtifactConstraintValidationError[] artifactConstraintErrors = (ArtifactConstraintValidationError[]) validatorMap.get("artifact_constraints_errors");
			CustomAttributeValidationError[] customAttributeErrors = (CustomAttributeValidationError[]) validatorMap.get("custom_attributes_errors");
			RelationshipConstraintValidationError[] relationshipErrors = (RelationshipConstraintValidationError[]) validatorMap.get("relationship_constraints_errors");
			CategorizationConstraintValidationError[] categorizationConstraintErrors = (CategorizationConstraintValidationError[]) validatorMap.get("categorization_errors");
			ArtifactValidationError[] artifactErrors = (ArtifactValidationError[]) validatorMap.get(ClientValidationManager.ARTIFACT_ERRORS);
			
			if (fieldValidationErrors != null) {
				for (int aec=0; aec< fieldValidationErrors.length; aec++) {
					messagesList.add(new RAMAssetValidation(fieldValidationErrors[aec].getErrorMessage()));
				}
			}
			if (artifactConstraintErrors != null) {
				for (int aec=0; aec< artifactConstraintErrors.length; aec++) {
					messagesList.add(new RAMAssetValidation(artifactConstraintErrors[aec].getErrorMessage()));
				}
			}				
			if (customAttributeErrors != null) {
				for (int aec=0; aec< customAttributeErrors.length; aec++) {
					messagesList.add(new RAMAssetValidation(customAttributeErrors[aec].getErrorMessage()));
				}
			}
			if (relationshipErrors != null) {
				for (int aec=0; aec< relationshipErrors.length; aec++) {
					messagesList.add(new RAMAssetValidation(relationshipErrors[aec].getErrorMessage()));
				}
			}
			if (categorizationConstraintErrors != null) {
				for (int aec=0; aec< categorizationConstraintErrors.length; aec++) {
					messagesList.add(new RAMAssetValidation(categorizationConstraintErrors[aec].getErrorMessage()));
				}
			}
			if (artifactErrors != null) {
				for (int aec=0; aec< artifactErrors.length; aec++) {
					messagesList.add(new RAMAssetValidation(artifactErrors[aec].getErrorMessage()));
				}
			}


			problems = (RAMAssetValidation[]) messagesList.toArray(new RAMAssetValidation[messagesList.size()]);
		}
		else {
			problems  = new RAMAssetValidation[0];
		}
		return problems;
	}
										
											
	/**
	 * @return A short text description of the asset outlining it's purpose to users.
	 */
	public String getShortDescription() {
		return fAssetInformation.getShortDescription();
	}

	/**
	 * @param a short text description of the asset.
	 */
	public void setShortDescription(String shortDescription) {
		if((shortDescription == null && fAssetInformation.getShortDescription() != null) || (shortDescription != null && !shortDescription.equals(fAssetInformation.getShortDescription())))
			setAssetDirty(true);
		fAssetInformation.setShortDescription(shortDescription);
		if(fManifestBuilder != null)
			fManifestBuilder.setShortDescription(shortDescription);
	}

	/**
	 * Returns the last revision count. Create is 0, update is 1. The returned revision is not yet commited to the server.
	 * @return
	 */
	public int getRevisionCount() throws RAMRuntimeException {
		// Read from the manifest builder, which is built on first use.
		return getManifestBuilder().getRevisionCount();
	}

    public Relationship[] getRelationships() throws RAMRuntimeException {
    	// On first use each RelatedAsset in the manifest becomes a RAMRelationship with no
    	// other-end asset object; the array is then cached in the superclass until clearAsset or a
    	// relationship change replaces it.
    	if(super.getRelationships() == null) {
    		List relatedAssets = getManifestBuilder().getRelatedAssets();
    		RAMRelationship[] relationships = new RAMRelationship[relatedAssets.size()];
    		for(int i = 0 ; i < relatedAssets.size(); i++) {
				RelatedAsset relatedAsset = (RelatedAsset) relatedAssets.get(i);
    			relationships[i] = new RAMRelationship(this, null, relatedAsset);
    		}
    		super.setRelationships(relationships);
    	}
    	return super.getRelationships();
    }

	/**
	 * Adds a relationship to an Asset, and the reverse relationship to the related Asset.
	 * If the relationship already exists, the existing one is returned.
	 * @param relatedAsset
	 * @param relationType
	 * @return
	 */
	public RAMRelationship addRelatedAsset(Asset relatedAsset, RelationshipType relationType) throws RAMRuntimeException {
		// Matching by relationship type name, child GUID and child version makes a repeat call
		// return the existing relationship unchanged. The casts require a RAMAsset and a
		// RAMRelationshipType.
		if(relatedAsset == null)
			throw new RAMRuntimeException("Related asset cannot be null");
		if(relationType == null)
			throw new RAMRuntimeException("Relationship type cannot be null");
    	boolean alreadyAdded = false;
    	RAMRelationship ret = null;
    	RAMRelationship[] relationships = (RAMRelationship[]) getRelationships();
    	for(int i = 0 ; i < relationships.length ; i++) {
    		RAMRelationship relationship = relationships[i];
    		if(relationType.getName().equals(relationship.getRelationshipTypeName()) && 
        			relatedAsset.getIdentification().getGUID().equals(relationship.getChildAssetGUID()) && 
        			relatedAsset.getIdentification().getVersion().equals(relationship.getChildAssetVersion())) {
    			ret = relationship;
    			alreadyAdded = true;
    			break;
    		}
    	}
    	if(!alreadyAdded) {
    		// The new related asset goes into the manifest first; the RAMRelationship wraps that
    		// manifest entry.
    		RelatedAsset newRelatedAsset = getManifestBuilder().addRelatedAsset(relatedAsset.getName(), relatedAsset.getIdentification().getGUID(), relatedAsset.getIdentification().getVersion(), relationType.getName());
    		ret = new RAMRelationship(this, (RAMAsset)relatedAsset, newRelatedAsset);
    		ret.setRelationshipType(relationType);
    		RAMRelationship[] newRelationships = new RAMRelationship[relationships.length + 1];
    		System.arraycopy(relationships, 0, newRelationships, 0, relationships.length);
    		// The related asset gets the reverse type pointing back here; addReverseRelationship
    		// does not mark that asset dirty, only this one is marked below.
    		newRelationships[relationships.length] = ret;
			((RAMAsset)relatedAsset).addReverseRelationship(this, ((RAMRelationshipType) relationType).getReverseType(), false);
    		super.setRelationships(newRelationships);
    		setAssetDirty(true);
    	}
		return ret;
    }

	public void addSubscription(RAMSubscription subscription) {
		// The identifier is cleared and the action set to CREATE so updateSubscriptions posts it
		// as new; a missing user defaults to the session user.
		subscription.setAsset(this);
		subscription.setIdentifier(null);
		if(subscription.getUser() == null) {
			subscription.setUser(getSession().getUser());
		}
		subscription.setAction(RAMAction.CREATE);
		// Loading the server list first means the new subscription is appended to the existing
		// ones rather than replacing them.
		if(fSubscriptions == null) {
			getSubscriptions();
		}
		fSubscriptions.add(subscription);
		setSubscriptionsDirty(true);
	}
	
	AssetID getAssetID() {
		return new AssetID(getIdentification().getGUID(), getIdentification().getVersion());
	}

	/**
	 * Loaded once from the asset's subscriptions feed and cached until a commit or clearAsset;
	 * each call returns a new array over the cached list.
	 */
	public RAMSubscription[] getSubscriptions() {
		try {
			if(fSubscriptions == null) {
				List<RAMSubscription> subscriptions = new ArrayList<RAMSubscription>();
				AbstractRESTClient rClient = fSession.getRESTClient();
				Request request = new Request(JAXBLinksUtil.getAssetSubscriptionsHref(getAssetID()));
				request.setRequestingClass(FeedType.class);
				// Disable caching of the subscriptions feed.
				request.getHeadersMap().put("Cache-Control", "no-store");
				RestService service = rClient.getRestService(request);
				FeedIterator<Subscription> subFeed = new FeedIterator(((FeedType) service.doGet().getValue()));
				while (subFeed.hasNext()) {
					Subscription sub = subFeed.next();
					subscriptions.add(new RAMSubscription(this, sub));
				}
				fSubscriptions = subscriptions;
			}
			return (RAMSubscription[]) fSubscriptions.toArray(new RAMSubscription[fSubscriptions.size()]);
		}
		catch (RAMRuntimeException e) {
			throw e;
		}
		catch (Exception e) {
			throw new RAMRuntimeException(e.getLocalizedMessage(), e);
		}
	}

	/**
	 * Each subscription is sent according to its action: CREATE posts to the asset's subscriptions
	 * link, UPDATE puts and DELETE deletes at the subscription's own URI. The action is cleared
	 * once it is sent. The first failure ends the loop and is reported to the monitor as status 2
	 * and code 1011 rather than thrown.
	 */
	void updateSubscriptions(RAMStatusMonitor monitor) throws RAMRuntimeException {
		if(fSubscriptions != null && fSubscriptions.size() > 0) {
			monitor.beginTask("Update Subscriptions", fSubscriptions.size()*10);
			try {
				AbstractRESTClient rClient = fSession.getRESTClient();
				for(RAMSubscription sub : fSubscriptions) {
					if(sub.getAction() == RAMAction.CREATE) {
						String subHref = JAXBLinksUtil.getAssetSubscriptionsHref(getAssetID());
						Request request = new Request(subHref);
						request.setRequestingClass(Subscription.class);		
						request.getLink().setValue(new ObjectFactory().createSubscription(sub.getInternalSubscription()));
						RestService service = rClient.getRestService(request);
						service.doPost();
					}
					else if(sub.getAction() == RAMAction.UPDATE) {
						String subHref = sub.getResourceURI();
						Request request = new Request(subHref);
						request.setRequestingClass(Subscription.class);
						request.getLink().setValue(new ObjectFactory().createSubscription(sub.getInternalSubscription()));
						RestService service = rClient.getRestService(request);
						service.doPut();
					}
					else if(sub.getAction() == RAMAction.DELETE) {
						String subHref = sub.getResourceURI();
						Request request = new Request(subHref);
						request.setRequestingClass(Subscription.class);
						RestService service = rClient.getRestService(request);
						service.doDelete();
					}
					// Any other action, including null, sends nothing but still has its action
					// cleared.
					sub.setAction(null);
					monitor.worked(1);
				}
			}catch (Exception e) {
				monitor.appendStatus(this,2, 1011, e.getLocalizedMessage(), e);
			}
		}
		else {
			monitor.beginTask("Update Subscriptions",  1);
			monitor.worked(1);				
		}
		monitor.done();
	}

	private List<String> getMatchingVersions(RAMAsset asset, RelationshipRange range, boolean syncSearch) {
		return getMatchingVersions(asset.getIdentification().getGUID(), range, syncSearch);
	}

	/**
	 * Fetches every version of the GUID and keeps those inside the range, preserving the
	 * descending order from fetchVersions; no versions gives an empty list.
	 */
	private List<String> getMatchingVersions(String guid, RelationshipRange range, boolean syncSearch) {
		String[] versions = fetchVersions(guid,"*", syncSearch, getSession()); //$NON-NLS-1$
		if (versions.length > 0) {
			List<String> list = new ArrayList<String>(versions.length);
			for (String version : versions) {
				if (RelationshipRangeUtility.isVersionInRange(range, version)) {
					list.add(version);
				}
			}
			return list;
		}
		return Collections.emptyList();
	}
	
	/**
	 * Unlike the Asset overload, an empty match list is accepted and leads to the placeholder
	 * relationship in the private method.
	 */
	public RAMRelationship[] setRelationshipRange(String guid, RelationshipType relationshipType, RelationshipRange relationshipRange) {
		if (relationshipRange == null) { throw new IllegalArgumentException(); }
		
		List<String> matchingVersions = getMatchingVersions(guid, relationshipRange, true);
		return setRelationshipRange(guid, matchingVersions, relationshipType, relationshipRange);
	}

	public RAMRelationship[] setRelationshipRange(Asset relatedAsset, RelationshipType relationshipType, RelationshipRange relationshipRange) throws RAMRuntimeException {
		// Throws when no visible version falls inside the range, because a relationship to
		// nonexistent assets cannot be added.
		List<String> matchingVersions = getMatchingVersions((RAMAsset) relatedAsset, relationshipRange, true);
		if (matchingVersions.isEmpty()) {
			// can't add a relationship to assets that don't exist 
			throw new RCAssetNotFoundException(ClientMessages.getString("RAMAsset.16"), true);
		}
		return setRelationshipRange(relatedAsset.getIdentification().getGUID(), matchingVersions, relationshipType, relationshipRange);		
	}

	/**
	 * First removes every relationship of this type to the GUID, along with their reverse
	 * relationships, keeping all others. Then adds one manifest entry per matching version, or
	 * only the highest for a highest-version range. Entries whose asset cannot be fetched are
	 * dropped, and if none remain a placeholder entry records the range.
	 */
	private RAMRelationship[] setRelationshipRange(String guid, List<String> matchingVersions, RelationshipType relationshipType, RelationshipRange relationshipRange) throws RAMRuntimeException {
		List<RAMRelationship> relationshipList = new ArrayList<RAMRelationship>();
		// The loop below walks this snapshot, so removeRelationship replacing the superclass array
		// does not disturb it.
		RAMRelationship[] relationships = (RAMRelationship[]) getRelationships();
		// first remove any relationships of the given type with the given guid:
		for (RAMRelationship relationship : relationships) {
			if(relationshipType.getName().equals(relationship.getRelationshipType().getName()) && 
        			guid.equals(relationship.getChildAssetGUID())) {
				removeRelationship(relationship);
        	} else {
				relationshipList.add(relationship);
			}
		}

		List<RAMRelationship> returnRelationshipList = null;
		List<RelatedAsset> relatedAssets;
		
		ManifestBuilder mbldr = getManifestBuilder();
		String rangeStr = RelationshipRangeUtility.convertToString(relationshipRange);
		if (!matchingVersions.isEmpty()) {
			relatedAssets = new ArrayList<RelatedAsset>();
			if (!relationshipRange.isHighestVersionRangeRelationship()) {		
				for (String version : matchingVersions) {
					RelatedAsset newRelatedAsset = mbldr.addRelatedAsset("?", guid, version, relationshipType.getName(), rangeStr); //$NON-NLS-1$
					relatedAssets.add(newRelatedAsset);
				}
			} else {
				// The list is in descending order, so element 0 is the highest matching version.
				String version = matchingVersions.get(0);
				RelatedAsset newRelatedAsset = mbldr.addRelatedAsset("?", guid, version, relationshipType.getName(), rangeStr); //$NON-NLS-1$
				relatedAssets.add(newRelatedAsset);
			}
			returnRelationshipList = new ArrayList<RAMRelationship>(relatedAssets.size());
			for (RelatedAsset relAsset : relatedAssets) {
				// make sure this asset is visible
				try{
					// Fetching the asset confirms it is visible to the current user; an
					// RCAssetNotFoundException removes the manifest entry again instead of failing
					// the whole call.
					AssetIdentification id = new AssetIdentification(relAsset.getAssetId(),
					relAsset.getAssetVersion(), false, getIdentification().getRepositoryIdentification());			
					Asset otherEndAsset = getSession().getAsset(id);				
					RAMRelationship ramRelationship = new RAMRelationship(this, (RAMAsset) otherEndAsset, relAsset);
					ramRelationship.setRelationshipType(relationshipType);
					returnRelationshipList.add(ramRelationship);
					// update the opposite sides relationships:
					((RAMAsset) otherEndAsset).addReverseRelationship(this, ((RAMRelationshipType) relationshipType).getReverseType(), true);
					
				} catch (RCAssetNotFoundException e) {
					mbldr.removeRelatedAsset(relAsset);
				}
			}
		}
		// The placeholder stores the range info as its version string and has no other-end asset,
		// so the range is kept in the manifest even with no visible versions.
		if (returnRelationshipList == null || returnRelationshipList.isEmpty()) {
			returnRelationshipList = Collections.singletonList(new RAMRelationship(this, null, mbldr.addRelatedAsset("<There are no assets visible within the range>", guid, relationshipRange.getRangeInfo().toString(), relationshipType.getName(), rangeStr)));
		}

		relationshipList.addAll(returnRelationshipList);
		RAMRelationship[] newRelationships = (RAMRelationship[]) relationshipList.toArray(new RAMRelationship[relationshipList.size()]);
		super.setRelationships(newRelationships);
		setAssetDirty(true);
		return (RAMRelationship[]) returnRelationshipList.toArray(new RAMRelationship[returnRelationshipList.size()]);
	}

	/**
	 * Only relationships of the given type to the related GUID that carry a range are changed;
	 * their range is removed on both ends. The matching reverse relationship is found by reverse
	 * type, this GUID and the child version. The asset is marked dirty only when something
	 * changed.
	 */
	public void removeRelationshipRange(Asset relatedAsset, RelationshipType relationshipType) throws RAMRuntimeException {
		RAMRelationship[] relationships = (RAMRelationship[]) getRelationships();
		boolean modified = false;
		for (int i = 0 ; i < relationships.length ; i++) {
			RAMRelationship relationship = relationships[i];
			if(relationshipType.getName().equals(relationship.getRelationshipType().getName()) && 
        			relatedAsset.getIdentification().getGUID().equals(relationship.getChildAssetGUID())) {
				RelationshipRange range = relationship.getRelationshipRange();
				if (range != null) {
					relationship.removeRange();
					modified = true;
					
					String revGUID = relationship.getChildAssetGUID();
					String revVersion = relationship.getChildAssetVersion();
					AssetIdentification id = new AssetIdentification(revGUID, revVersion, false, getIdentification().getRepositoryIdentification());
					RAMAsset reverseAsset;
					try{
						// A related asset that cannot be found only skips the reverse update.
						reverseAsset = (RAMAsset) getSession().getAsset(id);
					} catch (RCAssetNotFoundException e) {
						reverseAsset = null;
					}
					if(reverseAsset != null) {
						RelationshipType revType = ((RAMRelationshipType) relationship.getRelationshipType()).getReverseType();
						RAMRelationship[] revAssetRelationships = (RAMRelationship[]) reverseAsset.getRelationships();
						for(int j = 0 ; j < revAssetRelationships.length ; j++) {
							RelationshipType type = revAssetRelationships[j].getRelationshipType();
							if(type.equals(revType) && 
									(getIdentification().getGUID().equals(revAssetRelationships[j].getChildAssetGUID())	&&
									revVersion.equals(revAssetRelationships[j].getChildAssetVersion()))) {
								revAssetRelationships[j].removeRange();
								reverseAsset.setAssetDirty(true);
								break;
							}
						}
					}
				}
			}
		}
		if (modified) {
			setAssetDirty(true);
		}
	}

	/**
	 * Does nothing when a relationship with the same child GUID, child version and type name
	 * already exists. Otherwise appends one whose description string encodes a RelationshipInfo
	 * with the given range flag. The asset's dirty flag is left alone.
	 */
	void addReverseRelationship(Asset relatedAsset, RelationshipType relationType, boolean isRange) {
    	RAMRelationship[] relationships = (RAMRelationship[]) getRelationships();
    	for (int x = 0 ; x < relationships.length ; x++) {
			if(relationships[x].getChildAssetGUID().equals(relatedAsset.getIdentification().getGUID()) &&
					relationships[x].getChildAssetVersion().equals(relatedAsset.getIdentification().getVersion()) &&
					relationships[x].getRelationshipTypeName().equals(relationType.getName())) {
				return;
			}
		}
		String descriptionStr = RelationshipRangeUtility.convertToString(new RelationshipInfo(0, 0, 0, null, true, isRange));
		RelatedAsset newRelatedAsset = getManifestBuilder().addRelatedAsset(relatedAsset.getName(), relatedAsset.getIdentification().getGUID(), relatedAsset.getIdentification().getVersion(), relationType.getName(), descriptionStr);
		RAMRelationship rel = new RAMRelationship(this, (RAMAsset)relatedAsset, newRelatedAsset);
		rel.setRelationshipType(relationType);
		RAMRelationship[] newRelationships = new RAMRelationship[relationships.length + 1];
		System.arraycopy(relationships, 0, newRelationships, 0, relationships.length);
		newRelationships[relationships.length] = rel;
		super.setRelationships(newRelationships);
	}
	

	/**
	 * Removes a relationship from the asset, together with the reverse relationship on the related asset
	 * if that asset can be found. For range relationships all relationships of the range are removed.
	 * @param rel
	 */
	public void removeRelationship(Relationship rel) {
		// Also removes the reverse relationship on the related asset.
		removeRelationship(rel, true);
	}


	/**
	 * Adds an activity to be recorded. Activities will be recorded after the asset has been committed to the server.
	 * @param activity
	 */
	public void recordActivity(AssetActivity activity) throws RAMRuntimeException {
		// Development and build activities need services 7.1.1 or later; every other activity is
		// queued without a version check.
		if (((activity instanceof AssetDevActivity) || 
			(activity instanceof AssetBuildActivity)) &&
			getSession().compareServicesVersion(RAMSession.RAM_7_1_1_0_SERVICES_VERSION) < 0) {
			throw new RAMRuntimeException("The passed in activity cannot be recorded prior to 7.1.1");
		} 
		
		fActivitiesToRecord.add(new RAMAssetActivity(this, activity, true));
		setActivityDirty(true);
	}


	/**
	 * Finds the relationship by equality or by type name, child GUID and child version. A range
	 * relationship pulls in every relationship of the same type to the same GUID, so the whole
	 * range goes at once. Each relationship is then removed through primRemoveRelationship.
	 */
	void removeRelationship(Relationship rel, boolean removeRev) {
		RAMRelationship[] relationships = (RAMRelationship[]) getRelationships();
		RAMRelationship relationship = null;
		for (int i = 0 ; i < relationships.length ; i++) {
			if(relationships[i].equals(rel) || 
					(rel.getRelationshipTypeName() != null &&
					rel.getChildAssetGUID() != null &&
					rel.getChildAssetVersion() != null &&
					rel.getRelationshipTypeName().equals(relationships[i].getRelationshipTypeName()) &&
					rel.getChildAssetGUID().equals(relationships[i].getChildAssetGUID()) &&
					rel.getChildAssetVersion().equals(relationships[i].getChildAssetVersion())
					)){
				relationship = relationships[i];
				break;
			}
		}
		
		List relationshipRemoveList = new ArrayList();
		if (relationship != null) {
			RelatedAsset relatedAsset = relationship.getInternalRelatedAsset();
			if (relatedAsset != null && RelationshipRangeUtility.isRangeRelationship(relatedAsset)) {
				for (int i = 0 ; i < relationships.length ; i++) {
					if(rel.getRelationshipTypeName() != null && rel.getChildAssetGUID() != null && rel.getRelationshipTypeName().equals(relationships[i].getRelationshipTypeName()) &&
							rel.getChildAssetGUID().equals(relationships[i].getChildAssetGUID())) {
						relationshipRemoveList.add(relationships[i]);
					}
				}
			} else {
				relationshipRemoveList.add(relationship);
			}
		}
		
		for (Object element : relationshipRemoveList) {
			Relationship r = (Relationship) element;
			primRemoveRelationship(r, removeRev);
		}
	}

	/**
	 * Do not call directly.  Use {@link RAMAsset#removeRelationship(Relationship)}
	 * @param rel
	 * @param removeRev
	 */
	void primRemoveRelationship(Relationship rel, boolean removeRev) {
		// Removes the matching entry from the manifest and the cached array. When removeRev is
		// true, it also removes the reverse relationship on the related asset with removeRev
		// false, so the two assets do not keep calling each other. Matches by the same rules as
		// removeRelationship.
		int indexToRemove = -1;
		RAMRelationship[] relationships = (RAMRelationship[]) getRelationships();
		for (int i = 0 ; i < relationships.length ; i++) {
			RAMRelationship relationship = relationships[i];
			if(relationship.equals(rel) || 
					(rel.getRelationshipTypeName() != null &&
					rel.getChildAssetGUID() != null &&
					rel.getChildAssetVersion() != null &&
					rel.getRelationshipTypeName().equals(relationship.getRelationshipTypeName()) &&
					rel.getChildAssetGUID().equals(relationship.getChildAssetGUID()) &&
					rel.getChildAssetVersion().equals(relationship.getChildAssetVersion())
					)){
				// rel is swapped for the cached instance so later steps use its type and child
				// identity.
				rel = relationship;
				indexToRemove = i;
				getManifestBuilder().removeRelatedAsset(relationship.getInternalRelatedAsset());
				break;
			}
		}
		if(indexToRemove > -1) {
			if(removeRev) {
				String revGUID = relationships[indexToRemove].getChildAssetGUID();
				String revVersion = relationships[indexToRemove].getChildAssetVersion();
				AssetIdentification id = new AssetIdentification(revGUID, revVersion, false, getIdentification().getRepositoryIdentification());
				RAMAsset reverseAsset = null;
				try {
					// Failure to fetch the related asset is only logged; the local removal still
					// goes ahead.
					reverseAsset = (RAMAsset) getSession().getAsset(id);
				}catch(Exception e) {
					logger.warn(e.getLocalizedMessage(), e );
				}
				if(reverseAsset != null) {
					RAMRelationshipType relType = (RAMRelationshipType) relationships[indexToRemove].getRelationshipType();
					if(relType != null) {
						RelationshipType revType = relType.getReverseType();
						int revIndex = -1;
						RAMRelationship[] revAssetRelationships = (RAMRelationship[]) reverseAsset.getRelationships();
						for(int i = 0 ; i < revAssetRelationships.length ; i++) {
							RelationshipType type = revAssetRelationships[i].getRelationshipType();
							if(type.equals(revType) && 
									getIdentification().getGUID().equals(revAssetRelationships[i].getChildAssetGUID())	&&
											getIdentification().getVersion().equals(revAssetRelationships[i].getChildAssetVersion())) {
								revIndex = i;
								break;
							}
						}
						if(revIndex != -1)
							reverseAsset.removeRelationship(revAssetRelationships[revIndex], false);
					}
				}
			}
			// Shrinks the array by one, dropping the removed slot, then marks the asset dirty.
			RAMRelationship[] newRelationships = new RAMRelationship[relationships.length - 1];
			AssetUtil.removeIth(relationships, newRelationships, indexToRemove);
			super.setRelationships(newRelationships);
			setAssetDirty(true);
		}
	}

	/**
	 * Returns the root of the artifacts.
	 */
	public FolderArtifact getArtifactsRoot() throws RAMRuntimeException {
		// Created on first use around the manifest solution, which is added if missing.
		// fArtifactsFetched is set on every call so upgradeAsset keeps local state rather than
		// doing a full refresh.
		if(super.getArtifactsRoot() == null) {
			super.setArtifactsRoot(new RAMFolderArtifact(this, getSolutionCreateIfNeeded()));
		}
		fArtifactsFetched = true;
		return super.getArtifactsRoot();
	}

	boolean isArtifactsRootNull() throws RAMRuntimeException {
		if(super.getArtifactsRoot() == null) {
			return true;
		}
		return false;
	}
	
	/**
	 * Sets the root of the artifacts.
	 */
	public void setArtifactsRoot(FolderArtifact root) throws RAMRuntimeException {
		// Only RAMFolderArtifact roots that are not LocalFolderArtifact are accepted; the root is
		// bound to the manifest solution so its changes reach the manifest.
		if(root instanceof RAMFolderArtifact && ! (root instanceof LocalFolderArtifact)) {
			super.setArtifactsRoot(root);
			RAMFolderArtifact ramArtifact = (RAMFolderArtifact)root;
			boolean isArchiveRoot = root instanceof LocalArchiveFolderArtifact;
			ramArtifact.setAsRoot(this, getSolutionCreateIfNeeded());
		}
		else {
			throw new RAMRuntimeException(ClientMessages.getString("RAMAsset.ROOT_MUST_BE_RAMFOLDERArtifact"), true);
		}
	}

	void setManifest(String manifest) throws RAMRuntimeException {
		ManifestBuilder oldBldr = fManifestBuilder;
		String oldServerPath = oldBldr != null ? ManifestBuilder.getServerPath(oldBldr.getManifestResourceSet()) : null;
		boolean updated = false;
		// Installing a manifest is all-or-nothing. If anything fails, the error is thrown as a
		// RAMRuntimeException, and the finally block restores the old builder. The old
		// builder's server path is also restored, because loading already wrote the new path into
		// the shared resource set.
		try {
			AssetSO iasset = getInternalAsset();
			String serverPath = getSession().getRAMClient().getWebServerPath();
			// The manifest is loaded into the same URI scheme used by
			// loadManifestFromAssetManifest, so an earlier resource for this GUID and version is
			// reused.
			com.ibm.ram.defaultprofile.Asset assetManifest = loadManifestFromStream(getSession(), "ram://create" + iasset.getIdentification().getGUID() + iasset.getIdentification().getVersion(), new ByteArrayInputStream(manifest.getBytes("UTF-8"))); //$NON-NLS-1$
			ManifestBuilder.setServerPath(assetManifest.eResource().getResourceSet(), serverPath);
			ManifestBuilder mbldr = createManifestBuilder(assetManifest, fFullAsset);
            Solution solution = mbldr.getSolution();
            if (solution != null && solution.getArtifact() != null) {
            	// Any leaf artifact without a name rejects the whole manifest.
            	if (!validateArtifacts(solution.getArtifact().iterator())) {
            		throw new RAMRuntimeException(ClientMessages.getString("RAMAsset.MANIFEST_IS_INVALID"), true);
            	}
            }
			Map<URI, ManifestAccessor.ClassificationInfo> categoryMap = mbldr.getClassificationInfos();
			List<NodeDescriptor> nodesToRemove = new ArrayList<NodeDescriptor>();
			// Categorization nodes whose schema URI the session does not know are collected first
			// and removed after the loop. A failure while collecting is only logged, and the nodes
			// collected so far are still removed.
			if(!categoryMap.isEmpty()) {
				try {
					for(ManifestAccessor.ClassificationInfo cInfo : categoryMap.values()) {
							String uri = cInfo.getURI().toString();
							if(getSession().getCategorySchemaByURI(uri) == null) {
								Set<NodeDescriptor> nodes = cInfo.getNodeDescriptors();
								for (NodeDescriptor node : nodes) {
									nodesToRemove.add(node);
								}
							}
					}
				} catch (Exception e) {
					logger.warn("Failed to iterate through asset schemas", e); 
				}
				for (NodeDescriptor node : nodesToRemove) {
					mbldr.removeNodeDescriptorFromManifest(node);
				}
			}
			Map<String, ManifestAccessor.CustomAttribute> attributesMap = mbldr.getCustomAttributes();
			
			
			// Custom attributes whose URI the session does not know are removed from the new
			// manifest.
			if(!attributesMap.isEmpty()) {
				List<String> attributeToRemove = new ArrayList<String>();
				for(ManifestAccessor.CustomAttribute cAttribute : attributesMap.values()) {
					if(getSession().getAssetAttributeByURI(cAttribute.getURIString()) == null)
						attributeToRemove.add(cAttribute.getURIString());
				}
				for(String attrRemove : attributeToRemove)
					mbldr.removeCustomAttribute(attrRemove);
			}
			// Only after the new manifest has passed the checks is the server text dropped and the
			// new builder installed; the artifacts root is then rebound to it.
			getInternalAsset().setManifest(null);
			fManifestBuilder = mbldr;
			if (super.getArtifactsRoot() instanceof RAMFolderArtifact) {
				RAMFolderArtifact root = (RAMFolderArtifact) super.getArtifactsRoot();
				root.setAsRoot(this, fManifestBuilder.getSolution());
			}
			// The attribute and schema caches were built from the old manifest, so they are
			// cleared.
			clearAttributesCache();
			clearSchemaCache();
			updated = true;
			// The old manifest resource leaves the shared ResourceSet only after success; on
			// failure the finally block puts the old builder and its server path back.
			if (oldBldr != null) {				
				getSession().getResourceSet().getResources().remove(oldBldr.getManifestResource());						
			}
			oldBldr = null;
		} catch (RAMRuntimeException e) {
			throw e;
		} catch (Throwable e) {
			logger.warn(e.getLocalizedMessage(), e);
			throw new RAMRuntimeException(e.getLocalizedMessage(), e);
		} finally {
			if (!updated) {
				fManifestBuilder = oldBldr;
				if (oldBldr != null) {
					ManifestBuilder.setServerPath(oldBldr.getManifestResourceSet(), oldServerPath);
				}
			}
		}
	}
    
	/**
	 * Walks the artifact tree depth first. A folder with children is judged only by its children;
	 * a leaf with a null name logs a warning and fails the whole check. An empty iterator passes.
	 */
	private boolean validateArtifacts(Iterator aIter) {
		while (aIter.hasNext()) {
			Artifact a = (Artifact)aIter.next(); 
			if (!a.getArtifact().isEmpty()) {
				if (!validateArtifacts(a.getArtifact().iterator())) {
					return false;
				}
			}
			else if (a.getName() == null) {
				logger.warn(MessageFormat.format(ClientMessages.getString("RAMAsset.ERROR_PARSING_MANIFEST"), this, a)); 
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Adds an empty Solution to the manifest when it has none, so callers always get a solution to
	 * attach artifacts to.
	 */
	private Solution getSolutionCreateIfNeeded() {
		Solution sol = getManifestBuilder().getSolution();
		if(sol == null) {
			getManifestBuilder().getManifest().setSolution(sol = DefaultprofileFactory.eINSTANCE.createSolution());
		}
		return sol;
	}
	

	
	/**
	 * Returns the community that this asset belongs to.
	 */
	public CommunityInformation getCommunity() {
		// A full record supplies the community directly; otherwise the community is looked up by
		// name in the session. The result is cached in the superclass until clearAsset.
		if( super.getCommunity() == null && fFullAsset && getInternalAsset().getCommunity() != null) {
			super.setCommunity(new RAMCommunity(fSession, getInternalAsset().getCommunity()));
		}
		else if( super.getCommunity() == null && fAssetInformation.getCommunityName() != null){
			super.setCommunity(fSession.getCommunity(fAssetInformation.getCommunityName()));
		}
		return super.getCommunity();
	}

	/**
	 * Returns an input stream to the manifest.
	 * @return
	 * @throws RAMRuntimeException
	 */
	InputStream getManifestAsStream() throws RAMRuntimeException {
		// Serializes the manifest as it stands now, including unsaved edits.
		return createManifest(getManifestBuilder());
	}
	
	public String getManifestAsString() {
		String ret = null;
		try{
			ret = 	RAMSession.readAssetManifest(getManifestAsStream());
		}catch(RAMRuntimeException e){
			throw e;
		}catch(Exception e) {
			throw new RAMRuntimeException("Failed to create the Asset Manifest", e);
		}
		return ret;
	}

	/**
	 * Sets the community that this asset belongs to. Setting null removes the community from the manifest.
	 */
	public void setCommunity(CommunityInformation community) throws RAMRuntimeException {
		// Update the manifest if the community has been modified
		setAssetDirty(true);
		// Always marks the asset dirty, even if the community is unchanged. A null community only
		// updates the manifest, and only when a builder exists.
		if (community == null) {
			if(fManifestBuilder != null) {
				fManifestBuilder.setCommunity(null);
				clearSchemaCache();
				clearAttributesCache();
			}
		}
		else {
			// A community object not created by the session is resolved by name to a RAMCommunity
			// so its internal information is available.
			if (!(community instanceof RAMCommunity)) {
				community = getSession().getCommunity(community.getName()); 
			}
			// Schemas and attributes are cleared because they depend on the community held in the
			// manifest; this happens only when the builder exists and the community actually
			// differs.
			if(fManifestBuilder != null && !community.equals(super.getCommunity())) {
				fManifestBuilder.setCommunity(((RAMCommunity)community).getInternalCommunityInformation());
				clearSchemaCache();
				clearAttributesCache();
			}
			super.setCommunity(community);
			RAMCommunity ramCom = (RAMCommunity)community;
			getInternalAsset().setCommunity(ramCom.getInternalCommunityInformation());
		}
	}

	private void clearSchemaCache() {
		fCategorySchemas = null;
		fCategorySchemasByName = null;
		fSetSchemas = null;
		fCategoryValues.clear();
	}

	private void clearAttributesCache() {
		fAssetAttributes = null;
		fAssetAttributesByName = null;
	}


	/**
	 * Built from the manifest's custom attributes on first use; cleared when the community, asset
	 * type or manifest changes.
	 */
	public AssetAttribute[] getAssetAttributes() throws RAMRuntimeException {
		if(fAssetAttributes == null) {
			initAssetAttributesCache();
		}
		return fAssetAttributes;
	}

	public AssetAttribute getAssetAttribute(String name) throws RAMRuntimeException {
		if(fAssetAttributesByName == null) {
			initAssetAttributesCache();
		}
		return (RAMAssetAttribute) fAssetAttributesByName.get(name);
	}

	/**
	 * Each custom attribute in the manifest is wrapped once. An attribute whose session definition
	 * has type TYPE_RESOURCE becomes a RAMResourceAttribute; all others, including ones the
	 * session does not know, become plain RAMAssetAttributes. Both the array and the by-name map
	 * are filled in the same pass.
	 */
	private void initAssetAttributesCache() throws RAMRuntimeException {
		Map attributesMap = getManifestBuilder().getCustomAttributes();
		fAssetAttributesByName = new HashMap();
		if(attributesMap != null) {
			Iterator attributes = attributesMap.values().iterator();
			fAssetAttributes = new RAMAssetAttribute[attributesMap.size()];
			int i = 0;
			while(attributes.hasNext()) {
				ManifestAccessor.CustomAttribute cAttribute = (ManifestAccessor.CustomAttribute) attributes.next();
				AssetAttribute attr = getSession().getAssetAttributeByURI(cAttribute.getURIString());
				if((attr != null) && AssetAttribute.TYPE_RESOURCE.equals(attr.getType()))
					fAssetAttributes[i] = new RAMResourceAttribute(this, cAttribute);
				else
					fAssetAttributes[i] = new RAMAssetAttribute(this, cAttribute);
				fAssetAttributesByName.put(cAttribute.getName(), fAssetAttributes[i]);
				i++;
			}
		}
		else {
			fAssetAttributes = new RAMAssetAttribute[0];
		}
	}


	/**
	 * Return the action for this asset. See {@link Action}.
	 */
	public RAMAction getAction() {
		// An unset action is derived from the state id and cached: the as-is state gives
		// UPDATE_AS_IS, the draft state UPDATE_DRAFT, anything else UPDATE.
		if(fAction == null) {
			fAction = getStateID() == State.ASSET_AS_IS_ID ? RAMAction.UPDATE_AS_IS : 
				getStateID() == State.ASSET_DRAFT_ID ? RAMAction.UPDATE_DRAFT : RAMAction.UPDATE;
		}
		return fAction;
	}

	/**
	 * Sets the action for this assets. See {@link Action}.
	 * @param action
	 */
	public void setAction(RAMAction action) {
		// Setting any action, even the same one, marks the asset dirty.
		fAction = action;
		setAssetDirty(true);
	}

	/**
	 * Gets all of the versions for the asset. Always returns a non-null, possibly empty array.
	 */
    public String[] getVersions() {
		// Uses the search index without a synchronous search.
		return getVersions(false);
	}
    
    String[] getVersions(boolean syncSearch) {
    	return fetchVersions("*", syncSearch);
    }

	public String[] getVersions(boolean viaDB, boolean syncSearch) {
		boolean validate = true ;
		// The server support check runs only when viaDB is true. So validate ends false only when
		// the database path was asked for but is not supported, which is the one case that logs
		// the warning before falling back to the index.
		if (viaDB && viaDB == Boolean.TRUE.booleanValue() && (validate = getSession().isServerSupportGetVersionDB())){
			long start =0 ;
			String [] vers = null; 
			
			if (logger.isDebugEnabled()){
				start = System.currentTimeMillis();
				logger.debug("Asset:"+this.toString()+" getVersions: via DB");
			}
			
			try {
				vers = fetchVersionsViaDB();
			} catch (RAMServiceException e) {
				throw new RAMRuntimeException(e);
			}
			if (logger.isDebugEnabled()){
				logger.debug("Asset:"+this.toString()+" takes:"+(System.currentTimeMillis()-start)+"ms to perform getVersions: via DB");
			}
			return vers;
		}else{
			if (!validate){
				logger.warn("Remote RAM Server does not support get asset versions via database. RAM repository server need to be 7.5.2.2 or above. Versions query will be performed against index.");	
			}
			return getVersions(syncSearch);
		}
	}
	
	/**
	 * Versions come from the REST client's version query and are sorted highest first with
	 * Utilities.compareVersions. A null or empty result is returned unsorted as is.
	 */
	protected String[] fetchVersionsViaDB() throws RAMServiceException {
		String[] versions = null;

		AbstractRESTClient RClient = null;
		try {
			RClient = getSession().getRESTClient();
			versions = RClient.getAssetVersionsQuery(getIdentification());
		} catch (RAMServiceException e2) {
			logger.error("Error happen calling RAMAsset.fetchVersionsViaDB.", e2);
			throw e2;
		}

		if( versions!=null && versions.length > 0 ){
			Arrays.sort(versions, new Comparator<String>(){
				public int compare(String o1, String o2) {
					return Utilities.compareVersions(o2,o1);
				}
			});
		}
		return versions;
	}
	
    private String[] fetchVersions(String versionPattern) throws RAMRuntimeException {
    	return fetchVersions(versionPattern, false);
    }
    
    /**
     * Searches for the escaped GUID with the given version pattern and reads each hit's original
     * version. Sort keys from the server are alphabetical, so the list is sorted again client
     * side, highest first; e.g. "1.10" ends up ahead of "1.9". With syncSearch the query uses
     * search mode 16.
     */
    protected static String[] fetchVersions(String guid, String versionPattern, boolean syncSearch, RAMSession session) {
		RAMAssetQueryBuilder queryBuilder = new RAMAssetQueryBuilder(session);
		queryBuilder.addQueryField(RAMAssetQueryBuilder.QUERY_FIELD_GUID, SearchUtil.escapeDoubleQuto(SearchQuery.escapeLuceneCharacters(guid)));
		String versionField =queryBuilder.createQueryFieldText(RAMAssetQueryBuilder.QUERY_FIELD_VERSION,versionPattern);
		queryBuilder.addQueryTextField(versionField);
		queryBuilder.setSortByField(RAMAssetQueryBuilder.SORT_BY_FIELD_VERSION);
		queryBuilder.setSortAscending(false); // Show highest version first
		if (syncSearch) {
			queryBuilder.setSearchModes(16);
		}
		SearchResult result = session.getAssets(queryBuilder);
		// Sort keys are still alphabetical and numbers before alphabetical characters in the
		// value
		AssetSearchResult[] assets = result.getAssetSearchResults();
		String[] ret = new String[assets.length];
		for (int i = 0; i < assets.length; i++) {
			ret[i] = ((RAMAsset) assets[i].getAsset()).getOriginalVersion();
		}
		if(assets.length >0 ){
			Arrays.sort(ret, new Comparator<String>(){
				public int compare(String o1, String o2) {
					return Utilities.compareVersions(o2,o1);
				}
			});
		}
		return ret;
    }
	/**
     * Gets all of the versions that match the pattern. See {@link RAMAssetQueryBuilder} for the pattern formatting.
     * Always returns a non-null, possibly empty array.
     * @param versionPattern
     * @param syncSearch
     * @return
     * @throws RAMRuntimeException
     */
    private String[] fetchVersions(String versionPattern, boolean syncSearch) throws RAMRuntimeException {
    	// Uses the asset's current GUID, so versions of a GUID not yet on the server give an empty
    	// array.
    	return fetchVersions(getIdentification().getGUID(), versionPattern, syncSearch, getSession());
    }

	public void categorize(SubCategory subCategory) throws RAMRuntimeException {
		categorize(subCategory, false);
	}

	/**
	 * Creates a new forum for the asset. The forum is created on the server when the asset is committed.
	 * @param title
	 * @param description
	 * @return
	 */
	public RAMForum createForum(String title, String description) {
		// The existing forums are loaded first so the new one is appended; it is created on the
		// server in updateForums after commit.
		RAMForum ret = new RAMForum(this, fSession.getUser(), title, description);
		RAMForum[] forums = (RAMForum[]) getForums();
		RAMForum[] newForums = new RAMForum[forums.length + 1];
		System.arraycopy(forums, 0, newForums, 0, forums.length);
		newForums[forums.length] = ret;
		fForums = newForums;
		setForumDirty(true);
		return ret;
	}

	public void categorize(Category category, String categorization) throws RAMRuntimeException {
		categorize(category, categorization, false);
	}

	/**
	 * A category not found for this asset throws. For a free-form category the text is added
	 * directly as a value; for a node category it must name an existing sub category, and
	 * categorization is delegated with the force flag.
	 */
	public void categorize(Category category, String categorization, boolean force) throws RAMRuntimeException {
		RAMCategory ramCategory = findAssetCategory(category);
		if(ramCategory == null) {
			String message = MessageFormat.format(ClientMessages.getString("RAMAsset.CATEGORIZATION_NOT_VALID"), category.getName() + "/" + categorization);
			throw new RAMRuntimeException(message, true);
		}
		if(ramCategory.isFreeFormDescriptor) {
			getManifestBuilder().addFreeFormValueToManifest(categorization, ramCategory.getInternalFreeFormDescriptor());
			// The cached categorizations for this category are dropped so getCategorizations
			// rebuilds them.
			fCategoryValues.remove(ramCategory.getSessionKey());
			setAssetDirty(true);
		}
		else {
			if(!ramCategory.isNodeDescriptor) {
				throw new RAMRuntimeException(ClientMessages.getString("RAMAsset.18"), true);
			}
			RAMSubCategory subCategory = findAssetSubCategory(category, categorization);
			if(subCategory == null) {
				String message = MessageFormat.format(ClientMessages.getString("RAMAsset.CATEGORIZATION_NOT_VALID"), category.getName() + "/" + categorization);
				throw new RAMRuntimeException(message, true);
			}
			categorize(subCategory, force);
		}
	}

	public void categorize(SubCategory subCategory, boolean force) throws RAMRuntimeException {
		// The sub category is resolved against this asset's schemas so the manifest receives this
		// asset's own descriptor object; an unknown sub category throws.
		Category myCategory = ((RAMSubCategory) subCategory).getCategory();
		RAMSubCategory ramSubCategory = findAssetSubCategory(myCategory, subCategory.getCategorization());
		if(ramSubCategory == null) {
			String message = MessageFormat.format(ClientMessages.getString("RAMAsset.SUB_CATEGORY_NOT_FOUND_FOR_ASSET"), subCategory.getFullPath(), toLocalizedString());
			throw new RAMRuntimeException(message, true);
		}
		if(ramSubCategory.getInternalNodeDescriptor() != null) {
			// Forced categorization needs server support and stores the node as a forced
			// descriptor; without force it is added as a normal node descriptor.
			if(force) {
				if(!getSession().isServierSupportCategorizeForce()) {
					throw new RAMRuntimeException("force categorise is not supported in current RAM server version, set the boolean parameter to false to disable force categorize feature.");
				}
				getManifestBuilder().addForcedNodeDescriptor(ramSubCategory.getInternalNodeDescriptor());
			}
			else {
				getManifestBuilder().addNodeDescriptorToManifest(ramSubCategory.getInternalNodeDescriptor());
			}
		}
		else if(ramSubCategory.getInternalFreeFormValue() != null) {
			getManifestBuilder().addFreeFormValueToManifest(ramSubCategory.getInternalFreeFormValue());
		}
		// Marks the sub category as set and drops the category's cached values and the set-schema
		// cache, since both reflect the manifest.
		ramSubCategory.internalMarkSet(true);
		fCategoryValues.remove(((RAMCategory) ramSubCategory.getCategory()).getSessionKey());
		fSetSchemas = null;
		setAssetDirty(true);
	}

	/**
	 * Finds the category of this asset that matches the given category, looking first in the
	 * schemas set on the asset and then in all available schemas.
	 */
	private RAMCategory findAssetCategory(Category category) {
		// Looks up the schema among the schemas the asset already has values in, then among all
		// schemas available to it. If the set schema lacks the category, the available schema is
		// searched instead; for a category in neither, null is returned.
		RAMCategory assetCategory = null;
		CategorySchema schema = ((RAMCategory) category).getSchema();
		CategorySchema assetSchema = getCategorySchema(schema.getName());
		boolean usedSetSchema = true;
		if(assetSchema == null) {
			assetSchema = getAvailableCategorySchema(schema.getName());
			usedSetSchema = false;
		}
		if(assetSchema != null) {
			assetCategory = (RAMCategory) ((RAMCategorySchema) assetSchema).getCategory(category.getName());
			if(usedSetSchema && assetCategory == null) {
				assetSchema = getAvailableCategorySchema(schema.getName());
				assetCategory = (RAMCategory) ((RAMCategorySchema) assetSchema).getCategory(category.getName());
			}
		}
		return assetCategory;
	}

	/**
	 * Finds the sub category of this asset that matches the given categorization, looking first in the
	 * schemas set on the asset and then in all available schemas.
	 */
	private RAMSubCategory findAssetSubCategory(Category category, String categorization) {
		// Same lookup order as findAssetCategory, with one more fallback: if the set category
		// exists but lacks the sub category, the lookup is repeated in the available schema, whose
		// category can hold sub categories not yet set on the asset.
		RAMSubCategory assetSubCategory = null;
		RAMCategory assetCategory = null;
		CategorySchema schema = ((RAMCategory) category).getSchema();
		CategorySchema assetSchema = getCategorySchema(schema.getName());
		boolean usedSetSchema = true;
		if(assetSchema == null) {
			assetSchema = getAvailableCategorySchema(schema.getName());
			usedSetSchema = false;
		}
		if(assetSchema != null) {
			assetCategory = (RAMCategory) ((RAMCategorySchema) assetSchema).getCategory(category.getName());
			boolean usedSetCategory = true;
			if(usedSetSchema && assetCategory == null) {
				assetSchema = getAvailableCategorySchema(schema.getName());
				assetCategory = (RAMCategory) ((RAMCategorySchema) assetSchema).getCategory(category.getName());
				usedSetCategory = false;
			}
			if(assetCategory != null) {
				assetSubCategory = (RAMSubCategory) assetCategory.getSubCategory(categorization);
				if(usedSetCategory && assetSubCategory == null) {
					assetSchema = getAvailableCategorySchema(schema.getName());
					assetCategory = (RAMCategory) ((RAMCategorySchema) assetSchema).getCategory(category.getName());
					assetSubCategory = (RAMSubCategory) assetCategory.getSubCategory(categorization);
				}
			}
		}
		return assetSubCategory;
	}

	public void uncategorize(SubCategory subCategory) {
		// Removes whichever descriptor the sub category wraps, node or free-form value, then
		// invalidates the same caches as categorize.
		RAMSubCategory ramSubCategory = findAssetSubCategory(((RAMSubCategory) subCategory).getCategory(), subCategory.getCategorization());
		if(ramSubCategory.getInternalNodeDescriptor() != null) {
			getManifestBuilder().removeNodeDescriptorFromManifest(ramSubCategory.getInternalNodeDescriptor());
		}
		else if(ramSubCategory.getInternalFreeFormValue() != null) {
			getManifestBuilder().removeFreeFormValueFromManifest(ramSubCategory.getInternalFreeFormValue());
		}
		fCategoryValues.remove(((RAMCategory) ramSubCategory.getCategory()).getSessionKey());
		fSetSchemas = null;
		setAssetDirty(true);
	}

	/**
	 * Only feedback marked dirty is sent: deletions through the REST client, other ratings through
	 * the web service with the feedback's user and timestamp. A failure for one user becomes a
	 * status with code 1000 and the loop goes on. Any other failure stops it with code 1011.
	 */
	void updateRatings(RAMStatusMonitor monitor) throws RAMRuntimeException {
		if(fAssetRatings != null && fAssetRatings.getFeedback() != null && fAssetRatings.getFeedback().length > 0) {
			monitor.beginTask(ClientMessages.getString("RAMAsset.UPDATE_RATINGS"), fAssetRatings.getFeedback().length * 10);
			try {
				AssetFeedback[] feedbacks = fAssetRatings.getFeedback();
				for(int i = 0 ; i < feedbacks.length ; i++) {
					RAMAssetFeedback feedback = (RAMAssetFeedback) feedbacks[i];
					if(feedback.isDirty()) {
						if(feedback.isDelete()) {
							getSession().getRESTClient().deleteAssetRating(getIdentification());
						}
						else {
							try {
								getSession().getRAMClient().getRAM1Webservice().rateAssetByID(getIdentification(), feedback.getComment(), feedback.getRating(),
										feedback.isAnonymous(), feedback.getUser().getUid(), feedback.getTimestamp());
							} catch (Exception e) {
								monitor.appendStatus(this, 2, 1000, "User " + feedback.getUser().getName() + " could not rate the asset - " + e.getLocalizedMessage(), null);
							}
						}
					}
				}
			} catch (Exception e) {
				monitor.appendStatus(this, 2, 1011, e.getLocalizedMessage(), e);
			}
		}
		else {
			monitor.beginTask(ClientMessages.getString("RAMAsset.UPDATE_RATINGS"), 1);
			monitor.worked(1);
		}
		monitor.done();
	}

	/**
	 * Only dirty forums are sent. A forum not yet on the server is created first, then updateForum
	 * runs with 8 of its 10 work units. A failure is logged and the next forum is tried, and
	 * cancelling the monitor stops the loop.
	 */
	void updateForums(IProgressMonitor monitor) throws RAMRuntimeException {
		if(fForums != null) {
			RAMForum[] forms = fForums;
			monitor.beginTask(ClientMessages.getString("RAMAsset.19"), forms.length * 10);
			for(int i = 0 ; !monitor.isCanceled() && i < forms.length ; i++) {
				if(forms[i].isDirty()) {
					try {
						Forum newForum = forms[i];
						if(!forms[i].isUpdate()) {
							String message = MessageFormat.format(ClientMessages.getString("RAMAsset.CREATE_NEW_FORUM"), toString(), forms[i].getTitle());
							monitor.subTask(message);
							newForum = getSession().getRAMClient().getRAM1Webservice().createDiscussionForum(getIdentification().getGUID(),
									getIdentification().getVersion(), forms[i].getTitle(), forms[i].getDescription(),
									forms[i].getSubmitter().getUid(), forms[i].getSubmissionDate());
						}
						monitor.worked(2);
						if(!monitor.isCanceled()) {
							forms[i].updateForum(newForum, new SubProgressMonitor(monitor, 8));
						}
					} catch (Exception e) {
						String message = MessageFormat.format(ClientMessages.getString("RAMAsset.FAILED_TO_CREATE_FORUM"), forms[i]);
						logger.warn(message, e);
					}
				}
				else {
					monitor.worked(10);
				}
			}
		}
		else {
			monitor.beginTask(ClientMessages.getString("RAMAsset.22"), 1);
			monitor.worked(1);
		}
		monitor.done();
	}

	/**
	 * Sends each queued activity through the web service and removes it from the queue whether or
	 * not the call succeeded, since failures are only logged. A missing user on the activity falls
	 * back to the session user.
	 */
	void uploadActivities(IProgressMonitor monitor) {
		monitor.beginTask(ClientMessages.getString("RAMAsset.23"), fActivitiesToRecord.size() * 10);
		RAMAssetActivity[] activities = (RAMAssetActivity[]) fActivitiesToRecord.toArray(new RAMAssetActivity[fActivitiesToRecord.size()]);
		for(int i = 0 ; i < activities.length ; i++) {
			AssetActivity activity = activities[i];
			String label = "Update " + getName() + ClientMessages.getString("RAMAsset.25") + getVersion()
					+ ClientMessages.getString("RAMAsset.26") + activity.getName();
			monitor.subTask(label);
			if(activity instanceof RAMAssetActivity) {
				RAMAssetActivity ramAssetActivity = (RAMAssetActivity) activity;
				// Custom activities carry their own number, label and description.
				if((Object) ramAssetActivity.getInternalAssetActivity() instanceof CustomAssetActivity) {
					CustomAssetActivity customAssetActivity = (CustomAssetActivity) (Object) ramAssetActivity.getInternalAssetActivity();
					try {
						getSession().getRAMClient().getRAM1Webservice().recordActivity(activity.getTypeId(), customAssetActivity.getNumberData(),
								customAssetActivity.getLabel(), customAssetActivity.getDescription(),
								ramAssetActivity.getAssetGUID(), ramAssetActivity.getAssetVersion(),
								ramAssetActivity.getUser() != null ? ramAssetActivity.getUser().getUid() : getSession().getUser().getUid(),
								ramAssetActivity.getTimestamp());
					} catch (Exception e) {
						logger.warn(ClientMessages.getString("RAMAsset.27"), e);
					}
				}
				// Type ids 620 and 621 are sent with -1 as the number and the artifact name plus
				// serialized long data as the text fields.
				Activity internalAct = ramAssetActivity.getInternalAssetActivity();
				// Development and build activities
				if(internalAct instanceof AssetActivity && (internalAct.getTypeId() == 620 || internalAct.getTypeId() == 621)) {
					AssetActivity assetAct = (AssetActivity) internalAct;
					String stringData = null;
					String longData = null;
					if((Object) assetAct instanceof AssetDevActivity) {
						AssetDevActivity devAct = (AssetDevActivity) (Object) assetAct;
						stringData = devAct.getArtifact();
						longData = devAct.serializeLongData();
					}
					else if((Object) assetAct instanceof AssetBuildActivity) {
						AssetBuildActivity buildAct = (AssetBuildActivity) (Object) assetAct;
						stringData = buildAct.getArtifact();
						longData = buildAct.serializeLongData();
					}
					try {
						getSession().getRAMClient().getRAM1Webservice().recordActivity(assetAct.getTypeId(), -1L, stringData, longData,
								assetAct.getAssetGUID(), assetAct.getAssetVersion(),
								assetAct.getUser() != null ? assetAct.getUser().getUid() : getSession().getUser().getUid(),
								ramAssetActivity.getTimestamp());
					} catch (Exception e) {
						logger.warn(ClientMessages.getString("RAMAsset.27"), e);
					}
				}
			}
			fActivitiesToRecord.remove(activity);
		}
	}

	/**
	 * For a free-form category, the first value equal to the categorization that belongs to this
	 * category's descriptor is removed. For a node category the sub category must exist or a
	 * RAMRuntimeException is thrown. A free-form value that is not found is ignored silently.
	 */
	public void uncategorize(Category category, String categorization) {
		RAMCategory ramCategory = findAssetCategory(category);
		if(ramCategory.isFreeFormDescriptor) {
			Set freeFormValues = ((RAMCategorySchema) ramCategory.getSchema()).getInternalClassificationInfo().getFreeformValues();
			Iterator iterator = freeFormValues.iterator();
			while(iterator.hasNext()) {
				FreeFormValue freeFormValue = (FreeFormValue) iterator.next();
				if(categorization.equals(freeFormValue.getValue())) {
					FreeFormDescriptor descriptor = freeFormValue.getFreeFormDescriptor();
					if(ramCategory.getInternalDescriptor().equals(descriptor)) {
						getManifestBuilder().removeFreeFormValueFromManifest(freeFormValue);
						fCategoryValues.remove(ramCategory.getSessionKey());
						setAssetDirty(true);
						break;
					}
				}
			}
		}
		if(ramCategory.isNodeDescriptor) {
			RAMSubCategory subCategory = (RAMSubCategory) ramCategory.getSubCategory(categorization);
			if(subCategory == null) {
				throw new RAMRuntimeException("Categorization " + category + "/" + categorization + " was not found");
			}
			uncategorize(subCategory);
		}
	}

	/**
	 * Returns the categorizations of the asset for the given category, or null if the asset has no such category.
	 */
	public String[] getCategorizations(Category category) {
		// Results are cached per category session key until the category changes. Free-form
		// categories return their values as is. Node categories return the path below the
		// category, traced below; null means the asset has no such category.
		RAMCategory ramCategory = findAssetCategory(category);
		if(ramCategory != null) {
			if(!fCategoryValues.containsKey(ramCategory.getSessionKey())) {
				if(ramCategory.isFreeFormDescriptor) {
					Set freeFormValues = ((RAMCategorySchema) ramCategory.getSchema()).getInternalClassificationInfo().getFreeformValues();
					Iterator iterator = freeFormValues.iterator();
					List values = new ArrayList();
					while(iterator.hasNext()) {
						FreeFormValue freeFormValue = (FreeFormValue) iterator.next();
						FreeFormDescriptor descriptor = freeFormValue.getFreeFormDescriptor();
						if(ramCategory.getInternalDescriptor().equals(descriptor)) {
							values.add(freeFormValue.getValue());
						}
					}
					fCategoryValues.put(ramCategory.getSessionKey(), values.toArray(new String[values.size()]));
				}
				if(ramCategory.isNodeDescriptor) {
					Set nodeValues = ((RAMCategorySchema) ramCategory.getSchema()).getInternalClassificationInfo().getNodeDescriptors();
					Iterator iterator = nodeValues.iterator();
					List values = new ArrayList();
					while(iterator.hasNext()) {
						NodeDescriptor curNode = (NodeDescriptor) iterator.next();
						// The walk stops at the root node, which is the category itself. For a
						// node chain category > A > B, starting at B gives "B", then "/B", then
						// "A/B", and the root is compared against the category's descriptor.
						StringBuffer currentPath = new StringBuffer();
						// Build the path up to, but not including, the root node which is the category
						for(; curNode.getGeneral() != null; curNode = curNode.getGeneral()) {
							currentPath.insert(0, curNode.getName());
							if(curNode.getGeneral().getGeneral() != null) {
								currentPath.insert(0, "/");
							}
						}
						if(ramCategory.getInternalDescriptor().equals(curNode)) {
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
	 * Built from the manifest's classification infos on first use.
	 */
	public CategorySchema[] getAllAvailableCategorySchemas() {
		if(fCategorySchemas == null) {
			initCategorySchemaCache();
		}
		return fCategorySchemas;
	}

	/**
	 * Remote, service and runtime failures are rethrown as RAMRuntimeException; entitlement,
	 * not-found and other RAMExceptions pass through unchanged. A null result gives an empty
	 * array.
	 */
	public RAMAssetActivity[] getActivites(int[] activityTypes, long fromTime, long toTime) throws EntitlementException, AssetNotFoundException, RAMException {
		List ramActivities = new ArrayList();
		try {
			ActivitySO[] activities = getSession().getRAMClient().getRAM1Webservice().getActivities(fromTime, toTime,
					getIdentification().getGUID(), getIdentification().getVersion(), activityTypes, getSession().getLocale().getLanguage());
			if(activities != null) {
				for(int i = 0 ; i < activities.length ; i++) {
					ramActivities.add(new RAMAssetActivity(this, activities[i], false));
				}
			}
		} catch (RemoteException e) {
			throw new RAMRuntimeException(e.getLocalizedMessage(), e);
		} catch (RAMServiceException e) {
			throw new RAMRuntimeException(e.getLocalizedMessage(), e);
		} catch (RAMRuntimeException e) {
			throw new RAMRuntimeException(e.getLocalizedMessage(), e);
		} catch (EntitlementException e) {
			throw e;
		} catch (AssetNotFoundException e) {
			throw e;
		} catch (RAMException e) {
			throw e;
		}
		RAMAssetActivity[] ret = (RAMAssetActivity[]) ramActivities.toArray(new RAMAssetActivity[ramActivities.size()]);
		return ret;
	}

	public CategorySchema getAvailableCategorySchema(String name) {
		if(fCategorySchemasByName == null) {
			initCategorySchemaCache();
		}
		// If the session knows the schema but the asset's cache lacks it, the validation manager
		// refreshes the asset type and the cache is rebuilt once before the final lookup.
		CategorySchema ret = (CategorySchema) fCategorySchemasByName.get(name);
		// The schema exists but is not part of the cache; refresh the asset type and retry
		if(ret == null && getSession().getCategorySchema(name) != null && getAssetType() != null
				&& getManifestBuilder() != null
				&& getManifestBuilder().getValidationManager() instanceof ClientValidationManager) {
			((ClientValidationManager) getManifestBuilder().getValidationManager()).refreshAssetType();
			initCategorySchemaCache();
		}
		return (CategorySchema) fCategorySchemasByName.get(name);
	}

	/**
	 * Returns the category schemas that hold categorizations of this asset.
	 */
	public CategorySchema[] getCategorySchemas() {
		// For each available schema, builds a copy holding only the categories the asset has
		// values in. Free-form values give a category for the first value and sub categories for
		// later ones. Each node descriptor gives a chain of sub categories under its root
		// category. A schema is kept only if at least one category was created for it.
		if(fSetSchemas == null) {
			RAMCategorySchema[] schemas = (RAMCategorySchema[]) getAllAvailableCategorySchemas();
			List setSchemas = new ArrayList();
			for(int i = 0 ; i < schemas.length ; i++) {
				Set freeFormValues = schemas[i].getInternalClassificationInfo().getFreeformValues();
				Iterator iterator = freeFormValues.iterator();
				RAMCategorySchema schemaToSet = new RAMCategorySchema(this, schemas[i].getInternalClassificationInfo(), true);
				boolean addSchema = false;
				while(iterator.hasNext()) {
					FreeFormValue freeFormValue = (FreeFormValue) iterator.next();
					String categoryName = freeFormValue.getFreeFormDescriptor().getName();
					RAMCategory category = (RAMCategory) schemaToSet.getCategory(categoryName);
					if(category == null) {
						RAMCategory newCat = new RAMCategory(schemaToSet, freeFormValue);
						schemaToSet.addCategory(newCat);
						addSchema = true;
					}
					else {
						RAMSubCategory newValue = new RAMSubCategory(category, freeFormValue);
						category.addSubCategory(newValue);
					}
				}
				Set nodeValues = schemas[i].getInternalClassificationInfo().getNodeDescriptors();
				iterator = nodeValues.iterator();
				while(iterator.hasNext()) {
					NodeDescriptor curNode = (NodeDescriptor) iterator.next();
					RAMSubCategory topSubCategory = null;
					boolean set = true;
					// Walk up to the root node (the category), building the chain of sub categories below it
					for(; curNode.getGeneral() != null; curNode = curNode.getGeneral()) {
						// Walking up from the leaf, only the first sub category built, the leaf,
						// gets set = true. Each higher level adopts the one below, so
						// topSubCategory ends as the level directly under the category.
						RAMSubCategory subCat = new RAMSubCategory(curNode, set);
						set = false;
						if(topSubCategory != null) {
							subCat.addSubCategory(topSubCategory);
						}
						topSubCategory = subCat;
					}
					RAMCategory category = null;
					String categoryName = curNode.getName();
					category = (RAMCategory) schemaToSet.getCategory(categoryName);
					if(category == null) {
						category = new RAMCategory(schemaToSet, curNode, true);
						schemaToSet.addCategory(category);
						addSchema = true;
					}
					if(topSubCategory != null) {
						// Merge the chain into the existing sub category tree of the category
						RAMSubCategory curSubCat = (RAMSubCategory) category.getSubCategory(topSubCategory.getEncodedName());
						if(curSubCat == null) {
							curSubCat = topSubCategory;
							curSubCat.setParent(category);
							category.addSubCategory(curSubCat);
						}
						SubCategory[] children = topSubCategory.getSubCategories();
						if(children != null && children.length > 0) {
							topSubCategory = (RAMSubCategory) children[0];
						}
						else {
							curSubCat.internalMarkSet(true);
							topSubCategory = null;
						}
						while(topSubCategory != null) {
							RAMSubCategory child = (RAMSubCategory) curSubCat.getSubCategory(topSubCategory.getEncodedName());
							if(child == null) {
								child = topSubCategory;
								curSubCat.addSubCategory(child);
							}
							child.setParent(curSubCat);
							curSubCat = child;
							children = topSubCategory.getSubCategories();
							if(children != null && children.length > 0) {
								topSubCategory = (RAMSubCategory) children[0];
							}
							else {
								curSubCat.internalMarkSet(true);
								topSubCategory = null;
							}
						}
					}
				}
				if(addSchema) {
					setSchemas.add(schemaToSet);
				}
			}
			RAMCategorySchema[] tmpSchemas = (RAMCategorySchema[]) setSchemas.toArray(new RAMCategorySchema[setSchemas.size()]);
			fSetSchemas = tmpSchemas;
		}
		return fSetSchemas;
	}

	/**
	 * If several set schemas share the name, the last one in the array is returned; no match gives
	 * null.
	 */
	public CategorySchema getCategorySchema(String name) {
		CategorySchema[] schemas = getCategorySchemas();
		CategorySchema schema = null;
		for(int i = 0 ; i < schemas.length ; i++) {
			if(name.equals(schemas[i].getName())) {
				schema = schemas[i];
			}
		}
		return schema;
	}

	/**
	 * Schemas are keyed by their schema name; a null classification map gives an empty array.
	 */
	private void initCategorySchemaCache() throws RAMRuntimeException {
		Map categoriesMap = getManifestBuilder().getClassificationInfos();
		fCategorySchemasByName = new HashMap();
		if(categoriesMap != null) {
			Iterator categorySchemas = categoriesMap.values().iterator();
			List schemas = new ArrayList();
			while(categorySchemas.hasNext()) {
				ManifestAccessor.ClassificationInfo categorySchema = (ManifestAccessor.ClassificationInfo) categorySchemas.next();
				RAMCategorySchema schema = new RAMCategorySchema(this, categorySchema);
				schemas.add(schema);
				fCategorySchemasByName.put(categorySchema.getSchema().getName(), schema);
			}
			fCategorySchemas = (RAMCategorySchema[]) schemas.toArray(new RAMCategorySchema[schemas.size()]);
		}
		else {
			fCategorySchemas = new RAMCategorySchema[0];
		}
	}

	/**
	 * Returns the asset type of the asset.
	 */
	public AssetType getAssetType() {
		// Null when the full record has no type; otherwise the type is resolved from the session
		// by URI and cached in the superclass until clearAsset or setAssetType.
		if(getInternalAsset().getAssetType() == null) {
			return null;
		}
		if(super.getAssetType() == null) {
			super.setAssetType(fSession.getAssetTypeByURI(getInternalAsset().getAssetType().getURI()));
		}
		return super.getAssetType();
	}

	/**
	 * Sets the asset type of the asset.
	 */
	public void setAssetType(AssetType assetType) throws RAMRuntimeException {
		// Always marks dirty. A type object not created by the session is resolved by name. The
		// manifest type URI is updated only if a builder exists, while clearing the type (null)
		// builds the builder to reset the URI. Schema and attribute caches are cleared either way
		// because both depend on the type.
		setAssetDirty(true);
		if(assetType != null) {
			RAMAssetType ramType;
			if(assetType instanceof RAMAssetType) {
				ramType = (RAMAssetType) assetType;
			}
			else {
				ramType = getSession().getAssetType(assetType.getName());
			}
			super.setAssetType(ramType);
			getInternalAsset().setAssetType(ramType.getInternalAssetType());
			if(fManifestBuilder != null) {
				getManifestBuilder().setAssetTypeURI(org.eclipse.emf.common.util.URI.createURI(assetType.getURI()));
			}
			clearSchemaCache();
			clearAttributesCache();
		}
		else {
			getInternalAsset().setAssetType(null);
			getManifestBuilder().setAssetTypeURI(null);
			clearSchemaCache();
			clearAttributesCache();
		}
	}

	boolean getOwnersHaveBeenModified() {
		return fOwnersModified;
	}

	/**
	 * Returns the owners of the asset. If the asset has no owners, the session user is returned.
	 */
	public UserInformation[] getOwners() {
		// Owners are fetched through the session on first use. A record with no owners shows the
		// session user as the only owner, without changing the record.
		if(super.getOwners() == null) {
			UserInformation[] users = getInternalAsset().getOwners();
			if(users != null && users.length > 0) {
				RAMUser[] owners = new RAMUser[users.length];
				super.setOwners(owners);
				for(int i = 0 ; i < users.length ; i++) {
					owners[i] = fSession.fetchUser(users[i]);
				}
			}
			else {
				RAMUser[] owners = new RAMUser[1];
				super.setOwners(owners);
				owners[0] = fSession.getUser();
			}
		}
		return super.getOwners();
	}

	/**
	 * Sets the owners of the asset and tracks whether they differ from the current owners.
	 */
	public void setOwners(UserInformation[] owners) throws RAMRuntimeException {
		// Marks dirty and works out whether the owner set differs from the record. It differs when
		// the counts differ, when the record had none and owners are given, or when any given uid
		// is missing from the existing owners. E.g. existing [a, b] and new [b, a] stay unchanged,
		// while new [a, c] is a change.
		setAssetDirty(true);
		UserInformation[] existingUsers = getInternalAsset().getOwners();
		UserInformation[] internalOwners = new UserInformation[owners.length];
		if(existingUsers != null && existingUsers.length != owners.length) {
			fOwnersModified = true;
		}
		if(existingUsers == null && owners.length > 0) {
			fOwnersModified = true;
		}
		List<String> ids = new ArrayList<String>();
		List<RAMUser> ramOwnersList = new ArrayList<RAMUser>();
		for(int i = 0 ; i < owners.length ; i++) {
			RAMUser ramUser;
			if(owners[i] instanceof RAMUser) {
				ramUser = (RAMUser) owners[i];
			}
			else {
				// A plain UserInformation is resolved to a RAMUser by uid through the session.
				ramUser = getSession().getUser(owners[i].getUid());
			}
			internalOwners[i] = ramUser.getInternalUser();
			String id = internalOwners[i].getUid();
			// The RAMUser list keeps each uid once, while internalOwners, written to the record,
			// keeps every entry in the order given.
			if(!ids.contains(id)) {
				ids.add(id);
				ramOwnersList.add(ramUser);
				if(!fOwnersModified) {
					if(existingUsers == null && !internalOwners[i].getUid().equals(getSession().getUser().getUid())) {
						fOwnersModified = true;
					}
					if(existingUsers != null) {
						boolean found = false;
						for(int j = 0 ; j < existingUsers.length ; j++) {
							if(existingUsers[j].getUid().equals(internalOwners[i].getUid())) {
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

	/**
	 * Returns an input stream to the asset contents on the server.
	 */
	public InputStream getContents() throws RAMRuntimeException, IOException {
		// Streams the server copy for the original GUID and version, so local unsaved edits are
		// not included.
		try {
			return fSession.getRAMClient().getInputStream(fOriginalGUID, fOriginalVersion, false);
		} catch (MalformedURLException e) {
			throw new RAMRuntimeException(e.getLocalizedMessage(), e);
		} catch (RAMServiceException e) {
			throw new RAMRuntimeException(e.getLocalizedMessage(), e);
		}
	}

	/**
	 * Decides once per commit how the artifacts are packaged. An existing local archive root with
	 * a file and a non-empty manifest solution is used as is. Services 7.1.1 and later get a delta
	 * file with the artifacts to delete, and older servers get a full archive. Later calls return
	 * the cached file.
	 */
	File getLocalArtifactArchiveFile(RAMStatusMonitor monitor) throws RAMRuntimeException, IOException {
		if(fRASFile == null) {
			String message = MessageFormat.format(ClientMessages.getString("AssetUtil.PACKAGE_ASSET"), toLocalizedString());
			monitor.beginTask(message, 10);
			if(getArtifactsRoot() instanceof LocalArchiveFolderArtifact
					&& ((LocalArchiveFolderArtifact) getArtifactsRoot()).getArchiveFile() != null
					&& !getManifestBuilder().getSolution().getArtifact().isEmpty()) {
				fRASFile = ((LocalArchiveFolderArtifact) getArtifactsRoot()).getArchiveFile();
				fDelta = false;
			}
			else if(getSession().compareServicesVersion(RAMSession.RAM_7_1_1_0_SERVICES_VERSION) >= 0) {
				((RAMFolderArtifact) getArtifactsRoot()).computeArtifactsAsFlatList(new SubProgressMonitor(monitor, 10));
				getDeltaAssetFileBuilder().updateDeleteFile(getArtifactsToRemove());
				fRASFile = getDeltaAssetFileBuilder().createDeltaFile();
				fDelta = true;
			}
			else {
				LocalArchiveFolderArtifact root = createLocalArchiveArtifactRootFile(this, monitor);
				fRASFile = root.getArchiveFile();
				fDelta = false;
			}
		}
		else {
			String message = MessageFormat.format(ClientMessages.getString("RAMAsset.PACKAGE_ASSET"), fRASFile.getName());
			monitor.beginTask(message, 0);
			monitor.done();
		}
		return fRASFile;
	}

	/**
	 * Packages the manifest and the artifacts of the asset into a local archive file.
	 */
	static LocalArchiveFolderArtifact createLocalArchiveArtifactRootFile(RAMAsset asset, RAMStatusMonitor monitor) throws RAMRuntimeException, IOException {
		// Writes "manifest.rmd" as the first zip entry, then each artifact. Local folders are
		// added recursively, local files from disk and server artifacts after downloading them,
		// and URL artifacts are skipped. A monitor cancelled before the start yields an archive
		// artifact with a null file.
		ZipOutputStream zos = null;
		FileOutputStream fos = null;
		InputStream manifestStream = null;
		File rasFile = null;
		if(!monitor.isCanceled()) {
			String message = MessageFormat.format(ClientMessages.getString("AssetUtil.PACKAGE_ASSET"), asset.toLocalizedString());
			monitor.beginTask(message, 10);
			RAMFolderArtifact root = (RAMFolderArtifact) asset.getArtifactsRoot();
			// An archive root that already has a file is reused without writing anything; only its
			// artifact list is computed.
			if(root instanceof LocalArchiveFolderArtifact && ((LocalArchiveFolderArtifact) root).getArchiveFile() != null) {
				LocalArchiveFolderArtifact archiveRoot = (LocalArchiveFolderArtifact) root;
				rasFile = archiveRoot.getArchiveFile();
				archiveRoot.computeArtifactsAsFlatList(new SubProgressMonitor(monitor, 10));
			}
			else {
				try {
					SubProgressMonitor subMonitor = new SubProgressMonitor(monitor, 4);
					com.ibm.ram.common.data.Artifact[] artifacts = ((RAMFolderArtifact) asset.getArtifactsRoot()).computeArtifactsAsFlatList(subMonitor);
					manifestStream = asset.getManifestAsStream();
					if(!monitor.isCanceled()) {
						// The temp file lives in the session's local storage folder, uses the
						// cleaned GUID as its prefix and is deleted when the JVM exits.
						rasFile = File.createTempFile(cleanFromUnsuitableFilechars(asset.getGUID()), ".ras", asset.getSession().getLocalStorageFolder());
						rasFile.deleteOnExit();
						fos = new FileOutputStream(rasFile);
						zos = new ZipOutputStream(fos);
						ZipEntry entry = new ZipEntry("manifest.rmd");
						zos.putNextEntry(entry);
						byte[] bytes = new byte[5120];
						try {
							// available() is a reliable end test here because getManifestAsStream
							// returns an in-memory stream.
							while(manifestStream.available() > 0) {
								int read = manifestStream.read(bytes);
								if(read > 0) {
									zos.write(bytes, 0, read);
								}
							}
						} finally {
							zos.closeEntry();
						}
						// Monitor units: 4 for listing artifacts, 1 for the manifest and 5 for the
						// artifacts, 10 in total.
						monitor.worked(1);
						if(!monitor.isCanceled()) {
							if(artifacts.length == 0) {
								monitor.worked(5);
							}
							else {
								subMonitor = new SubProgressMonitor(monitor, 5);
								String addMessage = MessageFormat.format(ClientMessages.getString("AssetUtil.PACKAGE_ASSET_ADD_ARTIFACTS"), asset.toLocalizedString());
								subMonitor.beginTask(addMessage, artifacts.length);
								for(int i = 0 ; !monitor.isCanceled() && i < artifacts.length ; i++) {
									monitor.subTask(artifacts[i].getName());
									if(artifacts[i] instanceof LocalFolderArtifact) {
										LocalArchiveFolderArtifact.addFolderArtifact(zos, (LocalFolderArtifact) artifacts[i], monitor);
									}
									else if(!((Object) artifacts[i] instanceof RAMURLArtifact)) {
										// URL artifacts have no contents to package
										if(artifacts[i] instanceof LocalFileArtifact) {
											LocalArchiveFolderArtifact.addArtifact(zos, artifacts[i], ((LocalFileArtifact) artifacts[i]).getContents());
										}
										else if(artifacts[i] instanceof RAMArtifact) {
											LocalArchiveFolderArtifact.addArtifact(zos, artifacts[i], ((RAMArtifact) artifacts[i]).downloadContents());
										}
									}
									subMonitor.worked(1);
								}
							}
						}
					}
				} catch (RAMRuntimeException e) {
					throw e;
				} catch (Throwable e) {
					throw new RAMRuntimeException(e.getLocalizedMessage(), e);
				} finally {
					// The zip is finished and closed, and the manifest stream closed, on every
					// path; close failures are ignored so the original error is kept.
					if(zos != null) {
						try {
							zos.finish();
							zos.close();
						} catch (IOException e) {
							// ignore
						}
						zos = null;
					}
					if(manifestStream != null) {
						try {
							manifestStream.close();
						} catch (IOException e) {
							// ignore
						}
						manifestStream = null;
					}
				}
			}
		}
		return new LocalArchiveFolderArtifact(rasFile);
	}

	private static boolean isBlank(String s) {
		if(s != null && s.trim().length() != 0) {
			return false;
		}
		return true;
	}

	/**
	 * Replaces every character that is neither '-' nor a Java identifier part with '_', so the result can be used as a file name.
	 */
	private static String cleanFromUnsuitableFilechars(String s) {
		// Blank input gives "". Otherwise the string is scanned as described, e.g. "a.b/1" becomes
		// "a_b_1"; an unchanged string is returned as the same instance.
		if(isBlank(s)) {
			return "";
		}
		char[] chars = s.toCharArray();
		boolean mod = false;
		for(int i = 0 ; i < chars.length ; i++) {
			if(chars[i] != '-' && !Character.isJavaIdentifierPart(chars[i])) {
				chars[i] = '_';
				mod = true;
			}
		}
		return mod ? new String(chars) : s;
	}

	/**
	 * Saves the manifest's whole resource to memory as UTF-8 and returns a stream over the bytes,
	 * so the result reflects every edit made so far.
	 */
	private static InputStream createManifest(ManifestBuilder builder) throws RAMRuntimeException {
		try {
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			com.ibm.ram.defaultprofile.Asset asset = builder.getManifest();
			Resource resource = asset.eResource();
			((XMIResource) resource).setEncoding("UTF-8");
			resource.save(output, Collections.EMPTY_MAP);
			byte[] bytes = output.toByteArray();
			ByteArrayInputStream input = new ByteArrayInputStream(bytes);
			return input;
		} catch (Throwable e) {
			if(e instanceof RAMRuntimeException) {
				throw (RAMRuntimeException) e;
			}
			throw new RAMRuntimeException(e.getLocalizedMessage(), e);
		}
	}

	/**
	 * Gets the state of the asset.
	 */
	public State getState() throws RAMRuntimeException {
		// The name comes from the full record's state, or from the summary's state name if the
		// record has none. In a lifecycle the state is looked up in the workflow by that name, and
		// a missing state throws. Otherwise the session's fixed state of that name is used. The
		// result is cached until a refresh or commit.
		checkIfRefreshNeeded();
		if(fState == null) {
			String name = null;
			if(getInternalAsset().getState() != null) {
				name = getInternalAsset().getState().getName();
			}
			else if(fState == null) {
				name = fAssetInformation.getStateName();
			}
			if (isInLifecycle()) { // The asset belongs to a lifecycle
				com.ibm.ram.internal.jaxb.State state = null;
				if (name != null && name.length() > 0) { // Get the state from the workflow
					state = LifecycleUtilities.getStateByName(getWorkflow(), name);				
				}
				if (state == null) {
					throw new RAMRuntimeException("Failed to load state " + name + " from workflow " + getWorkflow());
				}
				fState = new RAMState(getSession(), state);
			}
			else {
				// Asset still belongs to a policy, so get the
				// static state to go with this asset.
				fState = getSession().getState(name);
			}
		}
		return fState;
	}

	/**
	 * Returns an array of tags that have been defined for this asset.
	 */
    public AssetTag[] getTags() throws RAMRuntimeException {
    	// The full record's tags are wrapped once and cached; a record without tags gives an empty
    	// array.
    	if(fAssetTags == null) {
    		if(getInternalAsset().getTags() != null){
    			fAssetTags = new RAMAssetTag[getInternalAsset().getTags().length];
    			for(int i = 0 ; i < getInternalAsset().getTags().length ; i++)
    				fAssetTags[i] = new RAMAssetTag(this, getInternalAsset().getTags()[i]);
    		}
    		else
    			fAssetTags = new RAMAssetTag[0];
    	}
    	return fAssetTags;
    }
    
	/**
	 * Upgrades when the last commit set the refresh-needed marker.
	 */
	private void checkIfRefreshNeeded() {
		if(fState != null && fState.getId() == REFREH_NEEDED_STATE.getId()) {
			upgradeAsset();
		} 
	}

	/**
	 * The label is split into Tags and each one compared against the existing tags only; new ones
	 * are appended and returned. getTags is called first so fAssetTags is never null when the
	 * arrays are joined.
	 */
	public RAMAssetTag[] addTags(String tags) throws RAMRuntimeException {
		
		Tag[] newTags = Tag.createTagsFromLabel(tags);
		List newRAMTags = new ArrayList();
		
		AssetTag[] oldTags = getTags();
		
    	for (int i = 0; i < newTags.length; i++) {
    		boolean exists = false;
    		for(int j = 0; j < oldTags.length; j++){
    			if((oldTags[j].getTag() != null) && 
    					(oldTags[j].getTag().equals(newTags[i].getTag()))){
    				exists = true;
    			}
    		}
    		if(!exists){
    			newRAMTags.add(new RAMAssetTag(this, newTags[i].getTag()));
    			setTagDirty(true);
    		}
		}
    	RAMAssetTag[] newClientTags = new RAMAssetTag[newRAMTags.size()];
    	newClientTags = (RAMAssetTag[]) newRAMTags.toArray(newClientTags);
    	RAMAssetTag[] tmp = new RAMAssetTag[fAssetTags.length + newClientTags.length];
		System.arraycopy(fAssetTags, 0, tmp, 0, fAssetTags.length);
		System.arraycopy(newClientTags, 0, tmp, fAssetTags.length, newClientTags.length);   
		fAssetTags = tmp;
		return newClientTags;
	}

	
	public void removeTag(AssetTag tag) throws RAMRuntimeException {
		// Works on the cached array; the asset, not the tag flag, is marked dirty when a tag is
		// removed.
		RAMAssetTag[] source = this.fAssetTags;
		int index = -1;
		for(int i = 0 ; i < source.length ; i++){
			if(source[i].equals(tag)){
				index = i;
				break;
			}
		}
		if(index > -1){
			fAssetTags = new RAMAssetTag[source.length - 1];
			AssetUtil.removeIth(source, fAssetTags, index);
			setAssetDirty(true);
		}
	}

	/**
	 * Gets the current asset ratings.
	 */
    public AssetRatings getRatings() {
		// For an update the ratings are fetched from the server under the shared mutex, with an
		// empty AssetRatings when the server has none. A new asset starts with empty ratings.
		// Either way the record's ratings are wrapped once and cached.
		if(fAssetRatings == null) {
			AssetRatings tmpRatings = getInternalAsset().getRatings();
			if(isUpdate()) {
				AssetSO asset = null;
				try {
					synchronized (FETCH_ASSET_MUTEX) {
						asset = fSession.fetchAssetFromServer(getIdentification(), false, true);
						tmpRatings = asset.getRatings();
						if (tmpRatings != null) {
							getInternalAsset().setRatings(tmpRatings);
						}
						else {
							getInternalAsset().setRatings(new AssetRatings());
						}
					}
				} catch (Exception e) {
					throw new RAMRuntimeException(e.getLocalizedMessage(), e);
				} 
			}
			else {
				getInternalAsset().setRatings(new AssetRatings());
			}
			fAssetRatings = new RAMAssetRatings(this, getInternalAsset().getRatings());
		}
		return fAssetRatings;
    }

	/**
	 * Every call clears fArtifactsFetched. Marking clean also resets the owners flag and removes
	 * the asset from the session cache; marking dirty adds it to the session cache.
	 */
	void setAssetDirty(boolean dirtyFlag) {
		fArtifactsFetched = false;
		fAssetDirty = dirtyFlag;
		if (!dirtyFlag) {
			fOwnersModified = false;
			getSession().uncache(this);
		}
		else {
			getSession().cache(this);
		}
	}

	/**
	 * True then an action was performed on this asset.
	 * @param force
	 */
	void setForce(boolean force) {
		fForce = force;		
	}

	boolean isForce() {
		return fForce;
	}

	boolean isFullAsset() {
		return fFullAsset;
	}

	/**
	 * Returns the forums of the asset, fetching them from the server when needed.
	 * @return
	 */
	public Forum[] getForums()  throws RAMRuntimeException{
		// For an update whose record has no forums, they are fetched under the shared mutex and
		// checked again inside it, so only one thread stores them. Forums already in the record,
		// or a new asset, need no fetch; a missing list becomes empty.
		if (fForums == null) {
			Forum[] tmpForums = getInternalAsset().getForums();
			if (isUpdate() && tmpForums == null) {
				AssetSO asset = null;
				try {
					synchronized (FETCH_ASSET_MUTEX) {
						if(fForums == null) {
							asset = fSession.fetchAssetFromServer(getIdentification(), true, false);
							tmpForums = asset.getForums();
							if (tmpForums == null) {
								tmpForums = new Forum[0];
							}
							getInternalAsset().setForums(tmpForums);
							RAMForum [] forms = new RAMForum[tmpForums.length];
							for(int i = 0 ; i < tmpForums.length; i++)
								forms[i] = new RAMForum(this, tmpForums[i]);
							fForums = forms;
						}
					}
				} catch (Exception e) {
					throw new RAMRuntimeException(e.getLocalizedMessage(), e);
				} 
			} // If the action is create or tmpForums we just returned the tmpForums object.
			else if (tmpForums != null) {
				RAMForum [] forms = new RAMForum[tmpForums.length];
				for(int i = 0 ; i < tmpForums.length; i++)
					forms[i] = new RAMForum(this, tmpForums[i]);
				fForums = forms;
			}
			else {
				getInternalAsset().setForums(new Forum[0]);
				fForums = new RAMForum[0];
			}
		}
		return fForums;
	}
	
	/**
	 * The version is trimmed so " 1.0" and "1.0" give the same key; a null version ends up as
	 * "null" in the key.
	 */
	static String createSessionKey(AssetIdentification assetIdentification) {
		String GUID = assetIdentification.getGUID();
		String version = assetIdentification.getVersion();
		Boolean pending = new Boolean(assetIdentification.isPendingAsset());		
		if(version != null)
			version = version.trim();
		String ret = SESSION_ASSET_KEY + GUID + RAMAsset.SESSION_KEY_DELIM + version;
		if(pending.booleanValue()) {
			ret +=  RAMAsset.SESSION_PENDING_ASSET_KEY;
		}
		return ret;
	}


	/**
	 * Three cases. When not keeping an old version and the original identity is known, the key
	 * uses the original GUID and version, which stay fixed until commit. When the GUID was not
	 * created here, or the version or GUID is missing, it is a temporary "NEW_ASSET" plus the
	 * object hash. Otherwise it uses the current GUID and version.
	 */
	String getSessionKey() {
		String ret = null;
		if(isKeepOldVersion() == false && fOriginalGUID != null && fOriginalVersion != null) {
			AssetIdentification id = new AssetIdentification(fOriginalGUID, fOriginalVersion, getIdentification().isPendingAsset(), getIdentification().getRepositoryIdentification());
			ret = createSessionKey(id);
		}
		else if((isKeepOldVersion() == false && !fCreatedGUID) || (getIdentification().getVersion() == null) || (fAssetInformation.getIdentification().getGUID() == null)){
			ret = SESSION_NEW_ASSET_KEY + hashCode();
		}
		else {
			AssetIdentification id = new AssetIdentification(fAssetInformation.getIdentification().getGUID(), getIdentification().getVersion(), getIdentification().isPendingAsset(), getIdentification().getRepositoryIdentification());
			ret = createSessionKey(id);
		}
		return ret;
	}

	/**
	 * Refreshes the asset contents by fetching the server version of the asset.
	 */
	public void refresh() throws RAMRuntimeException {
		// Needs an original GUID or version. Forums and ratings are fetched only if they were
		// already loaded. clearAsset drops all local state and edits before the fresh record is
		// installed, the action goes back to the state-derived default, and the asset counts as
		// full.
		if(fOriginalGUID == null && fOriginalVersion == null) {
			throw new RAMRuntimeException(ClientMessages.getString("RAMAsset.31"), true);
		}
		AssetIdentification id = new AssetIdentification(fOriginalGUID, fOriginalVersion, getIdentification().isPendingAsset(), getIdentification().getRepositoryIdentification());
        if(logger.isDebugEnabled()){
        	logger.debug("Refresh asset "+id);//$NON-NLS-2$
        }
		try {
			AssetSO asset = fSession.fetchAssetFromServer(id, fForums != null, fAssetRatings != null);
			clearAsset();
			// Synchronizes on the empty record clearAsset just installed.
			synchronized (fAssetInformation) {
				setInternalAsset(asset);
				fAction = null;
				fFullAsset = true;
			}
	        if(logger.isDebugEnabled()){
	        	logger.debug("Asset refreshed from the server "+fAssetInformation);//$NON-NLS-2$
	        	logger.debug("New revision count is " + getRevisionCount()); //$NON-NLS-1$
	        }
		} catch (AssetNotFoundException e) {
			String message = MessageFormat.format(ClientMessages.getString("RAMSession.AssetNotFoundInServer"), toString()); //$NON-NLS-1$
			logger.warn(message, e);
			throw new RAMRuntimeException(message, e);
		} catch (Exception e) {
			String message = MessageFormat.format(ClientMessages
					.getString("RAMAsset.FAILED_TO_REFRESH_ASSET"),
					toLocalizedString()); //$NON-NLS-1$
			throw new RAMRuntimeException(message, e);
		}
	}

	void setLocalRASFile(File file) {
		fRASFile = file;
	}

	public RAMSession getSession() {
		return fSession;
	}

	void setSession(RAMSession session) {
		fSession = session;
	}

	String getOriginalGUID() {
		return fOriginalGUID;
	}

	String getOriginalVersion() {
		return fOriginalVersion;
	}

	boolean isDelta() {
		return fDelta;
	}

	/**
	 * Returns the period of time that this asset has been available to users. This information can be used to provide context to asset use numbers.
	 * If usage time has not been set then null is returned.
	 * @return the usage time for this asset.
	 */
	public PersonTime getUsageTime() {
		// Read from the manifest on first use; null when the manifest has none.
		if(fUsageTime == null) {
			String[] manifestTime = getManifestBuilder().getUsageTime();
			if(manifestTime != null)
				fUsageTime = new RAMPersonTime(manifestTime);
		}
		return fUsageTime;
	}

	/**
	 * Sets the period of time that this asset has been available to users. 
	 * This information can be used to provide context to asset use numbers.
	 * @param usageTime
	 */
	public void setUsageTime(PersonTime usageTime) {
		// A null value is ignored, so the existing time is kept. A non-RAM PersonTime is converted
		// from its amount and unit, and the manifest is updated only if a builder exists.
		if(usageTime != null) {
			if(usageTime instanceof RAMPersonTime)
				fUsageTime = (RAMPersonTime)usageTime;
			else
				fUsageTime = new RAMPersonTime(usageTime.getAmount(), usageTime.getUnit());
			if(fManifestBuilder != null) {
				if(fUsageTime != null)
					fManifestBuilder.setUsageTime(fUsageTime.getManifestTime());
				else
					fManifestBuilder.setUsageTime(null);
			}
		}
	}

	/**
	 * Returns the amount of effort that was required to produce this asset. This information can be helpful to asset consumers in determining the trade-offs
	 * of asset use versus asset development. If the creation time has not been set then null is returned.
	 * @return
	 */
	public PersonTime getCreationTime() {
		// Read from the manifest on first use; null when the manifest has none.
		if(fCreationTime == null) {
			String[] maniefestTime = getManifestBuilder().getCreationTime();
			if(maniefestTime != null)
				fCreationTime = new RAMPersonTime(maniefestTime);
		}
		return fCreationTime;
	}

	/**
	 * Sets the amount of effort that was required to produce this asset. This information can be helpful to asset consumers in determining the trade-offs
	 * of asset use versus asset development. 
	 * @param creationTime
	 */
	public void setCreationTime(PersonTime creationTime) {
		// Same rules as setUsageTime: null is ignored and the manifest is updated only when a
		// builder exists.
		if(creationTime != null) {
			if(creationTime instanceof RAMPersonTime)
				fCreationTime = (RAMPersonTime)creationTime;
			else
				fCreationTime = new RAMPersonTime(creationTime.getAmount(), creationTime.getUnit());
			if (fManifestBuilder != null) {
				if (fCreationTime != null) {
					fManifestBuilder.setCreationTime(fCreationTime.getManifestTime());
				} else {
					fManifestBuilder.setCreationTime(null);
				}
			}
		}
	}
	
	/**
	 * Will do a refresh to get the values from server for this asset.
	 * @throws RAMRuntimeException
	 */
	private void upgradeAsset() {
		// A clean asset whose artifacts were never fetched is refreshed completely. Otherwise a
		// fresh record is fetched and the local summary fields are copied onto it, so pending
		// edits survive. The local state is copied too unless it is the refresh marker; fState is
		// reset so getState derives it again.
		if(!isDirty() && !fArtifactsFetched) {
			refresh();
		}
		else {
			AssetInformation webServiceAsset = null;
			try {
				AssetIdentification id = new AssetIdentification(fOriginalGUID, fOriginalVersion, getIdentification().isPendingAsset(), getIdentification().getRepositoryIdentification());
				// A failed fetch is wrapped and thrown before the record is replaced, so local
				// data stays as it was.
				webServiceAsset = fSession.fetchAssetFromServer(id, false, false);
			} catch (Exception e) {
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
			if(fAssetInformation.getStateName() != null && fAssetInformation.getStateID() != REFREH_NEEDED_STATE.getId()) {
				webServiceAsset.setStateID(fAssetInformation.getStateID());
				webServiceAsset.setStateName(fAssetInformation.getStateName());
				fState = null;
			}
			synchronized (fAssetInformation) {
				setInternalAsset(webServiceAsset);
			}
		}
		fFullAsset = true;
	}

	boolean isKeepOldVersion() {
		return fKeepOldVersion;
	}

	void setKeepOldVersion(boolean keepOldVersion) {
		fKeepOldVersion = keepOldVersion;
	}
	
	/**
	 * Resets every cache, the pending activities and the lock and update comment values, and
	 * installs an empty summary record. The manifest resource leaves the shared ResourceSet and
	 * the dirty flags are cleared. Callers install the real record afterwards.
	 */
	private void clearAsset() {
		super.setCommunity(null);
		super.setAssetType(null);
		super.setOwners(null);
		super.setRelationships(null);
		super.setAssetAttributes(null);
		super.setArtifactsRoot(null);
		fAction = null;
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
		if (fManifestBuilder != null) {
			getSession().getResourceSet().getResources().remove(fManifestBuilder.getManifestResource());
			fManifestBuilder = null;
		}
		fFullAsset = false;
		clearDirtyFlags();
	}
	
	/**
	 * With no name, the original GUID and version are shown. When either the name or version needs
	 * bidirectional layout, a Unicode left-to-right or right-to-left mark, matching the session
	 * locale, goes before "[version]" so the brackets display in order.
	 */
	String toLocalizedString() {
		String name = null;
		String version = null;
		if (fAssetInformation != null && fAssetInformation.getName() != null) {
			name = fAssetInformation.getName();
			version = fAssetInformation.getIdentification().getVersion();
		} else {
			name = fOriginalGUID;
			version = fOriginalVersion;
		}
		String toString = null;
		if (name != null && version != null
				&& (Bidi.requiresBidi(name.toCharArray(), 0, name.length()) || Bidi
						.requiresBidi(version.toCharArray(), 0, version.length()))) {
			boolean isRightToLeftLocale = getSession().isRightToLeftLocale();
			if (isRightToLeftLocale) {
				toString = name + RIGHT_TO_LEFT_MARKER + "[" + version + "]";
			} else {
				toString = name + LEFT_TO_RIGHT_MARKER + "[" + version + "]";
			}
		} else {
			toString = name + "[" + version + "]";
		}
		return toString;
	}

	/**
	 * Same fallback as toLocalizedString, without direction marks.
	 */
	public String toString() {
		String name = null;
		String version = null;
		if (fAssetInformation != null && fAssetInformation.getName() != null) {
			name = fAssetInformation.getName();
			version = fAssetInformation.getIdentification().getVersion();
		} else {
			name = fOriginalGUID;
			version = fOriginalVersion;
		}
		return name + "[" + version + "]";
	}

	public boolean isDirty() {
		// True if any of the seven dirty flags is set.
		if(!isAssetDirty() && !isActivityDirty() && !isTagDirty() && !isForumDirty() && !isRatingDirty() && !isSubscriptionsDirty() && !isChangeLockStatusDirty()) {
			return false;
		}
		return true;
	}
		
	void clearDirtyFlags() {
		// setAssetDirty(false) also removes the asset from the session cache; the pending update
		// comment is cleared with the flags.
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
	
	boolean isAssetDirty() {
		return fAssetDirty;
	}
	
	boolean isActivityDirty() {
		return fActivityDirty;
	}
	
	/**
	 * Like the other flag setters, only setting true touches the session cache; clearing relies on
	 * setAssetDirty(false) in clearDirtyFlags.
	 */
	void setActivityDirty(boolean activityDirty) {
		fActivityDirty = activityDirty;
		if (activityDirty) {
			getSession().cache(this);
		}
	}

	boolean isTagDirty() {
		return fTagDirty;
	}

	void setTagDirty(boolean tagDirty) {
		fTagDirty = tagDirty;
		if(tagDirty) {
			getSession().cache(this);
		}
	}

	boolean isForumDirty() {
		return fForumDirty;
	}
	
	void setForumDirty(boolean forumDirty) {
		fForumDirty = forumDirty;
		if(forumDirty) {
			getSession().cache(this);
		}
	}

	boolean isRatingDirty() {
		return fRatingDirty;
	}

	void setRatingDirty(boolean ratingDirty) {
		fRatingDirty = ratingDirty;
		if(ratingDirty) {
			getSession().cache(this);
		}
	}

	boolean isSubscriptionsDirty() {
		return fSubscriptionDirty;
	}
	
	void setSubscriptionsDirty(boolean subscriptionsDirty) {
		fSubscriptionDirty = subscriptionsDirty;
		if(subscriptionsDirty) {
			getSession().cache(this);
		}
	}

	public boolean isUpdate() {
		// getAction never returns null, so the checks are safe. Any action whose id is -1 also
		// counts as an update.
		if(getAction() == RAMAction.UPDATE || getAction() == RAMAction.UPDATE_AS_IS || 
				getAction() == RAMAction.UPDATE_DRAFT || getAction().getId() == -1){
			return true;
		}
		return false;
	}

	boolean isCreate() {
		if(getAction() == RAMAction.CREATE || getAction() == RAMAction.CREATE_AS_IS || 
				getAction() == RAMAction.CREATE_DRAFT){
			return true;
		}
		return false;
	}



	/**
	 * Get the average rating of the asset.
	 */
    public double getAverageRating() {
		return fAssetInformation.getAverageRating();
	}

	/**
	 * Gets the name of the community that the asset belongs to. 
	 */
    public String getCommunityName() {
		String name = null;
		if(super.getCommunity() != null){
			name = super.getCommunity().getName();
		}
		else {
			name = fAssetInformation.getCommunityName();
		}
		return name;		
	}

	/**
	 * Gets the last modified value for the asset. The value is expressed in milliseconds like the value returned from System.currentTimeMillis().
	 */
    public long getLastModified() {
		return fAssetInformation.getLastModified();
	}

	/**
	 * Return the stateID.
	 */
    public int getStateID() {
		// A pending refresh is resolved first, so the refresh-marker id -2 is not returned after a
		// commit; the cached state wins over the summary record.
		checkIfRefreshNeeded();
		int id;
		if(fState != null){
			id = fState.getId();
		}
		else {
			id = fAssetInformation.getStateID();
		}
		return id;
	}
	
	/**
	 * Return the state name.
	 */
    public String getStateName() {
		String name = null;
		checkIfRefreshNeeded();
		if(fState != null){
			name = fState.getName();
		}
		else {
			name = fAssetInformation.getStateName();
		}
		return name;		
	}

	/**
	 * Returns the name of the asset type of the asset. 
	 */
    public String getTypeName() {
		String name = null;
		if(super.getAssetType() != null){
			name = super.getAssetType().getName();
		}
		else {
			name = fAssetInformation.getTypeName();
		}
		return name;
	}

	/**
	 * Each attribute is matched by name. Unknown names are added to the manifest as self-defined
	 * attributes, seeded with the first value, and then given all values. When any were added, the
	 * array is rebuilt from the by-name map, whose order is the HashMap's iteration order.
	 */
	public void setAssetAttributes(AssetAttribute[] customAttributes) {
		boolean modified = false;
		if(fAssetAttributesByName == null)
			initAssetAttributesCache();
		for(int i = 0 ; i < customAttributes.length; i++) {
			AssetAttribute attribute = customAttributes[i];
			RAMAssetAttribute ramAttribute = (RAMAssetAttribute) fAssetAttributesByName.get(attribute.getName());
			if(ramAttribute == null) {
				String value = null;
				if(attribute.getValues() != null && attribute.getValues().length > 0)
					value = attribute.getValues()[0];
				ManifestAccessor.CustomAttribute ca = getManifestBuilder().addSelfDefinedCustomAttribute(attribute.getName(), value);
				RAMAssetAttribute newAttribute = new RAMAssetAttribute(this, ca);
				fAssetAttributesByName.put(attribute.getName(), newAttribute);
				newAttribute.setValues(attribute.getValues());
				modified = true;
			}
			else
				ramAttribute.setValues(attribute.getValues());
		}
		if(modified) {
			RAMAssetAttribute[] tmp = (RAMAssetAttribute[]) fAssetAttributesByName.values().toArray(new RAMAssetAttribute[fAssetAttributesByName.size()]);
			fAssetAttributes = tmp;
		}
	}


	/**
	 * Not supported
	 * @param schemas
	 */
	public void setCategorySchemas(CategorySchema[] schemas) {
		throw new RAMRuntimeException(ClientMessages.getString("RAMAsset.NOT_IMPLEMENTED"), true);
	}

	/**
	 * Not supported
	 * @param forums
	 */
	public void setForums(Forum[] forums) {
		throw new RAMRuntimeException(ClientMessages.getString("RAMAsset.NOT_IMPLEMENTED"), true);
	}

	/**
	 * Not supported
	 * @param ratings
	 */
    public void setRatings(AssetRatings ratings) {
		throw new RAMRuntimeException(ClientMessages.getString("RAMAsset.NOT_IMPLEMENTED"), true);
	}

	/**
	 * Not supported
	 * @param relationships
	 */
	public void setRelationships(Relationship[] relationships) {
		throw new RAMRuntimeException(ClientMessages.getString("RAMAsset.NOT_IMPLEMENTED"), true);
	}

	void setInternalRelationships(Relationship[] relationships) {
		super.setRelationships(relationships);
	}

	/**
	 * Do not anticipate clients ever needing to call this method.  Use the methods on the session to
	 * do this.
	 * @param state
	 */
    public void setState(State state) {
		throw new RAMRuntimeException(ClientMessages.getString("RAMAsset.43"), true);
	}

	/**
	 * Not supported
	 * @param tags
	 */
    public void setTags(AssetTag[] tags) {
		throw new RAMRuntimeException(ClientMessages.getString("RAMAsset.NOT_IMPLEMENTED"), true);
	}

    public int getManagementStyle() {
		return getInternalAssetInformation().getManagementStyle();
	}

	/**
	 * Not supported
	 * @param averageRating
	 */
    public void setAverageRating(double averageRating) {
		throw new RAMRuntimeException(ClientMessages.getString("RAMAsset.NOT_IMPLEMENTED"), true);
	}

	/**
	 * Sets the community name and moves the asset to that community if it differs from the current one.
	 * @param communityName
	 */
    public void setCommunityName(String communityName) {
		// The record's community name is set first; the asset moves to the named community only
		// when it has none or a different one.
		fAssetInformation.setCommunityName(communityName);
		if(super.getCommunity() == null || !communityName.equals(super.getCommunity().getName())) {
			setCommunity(getSession().getCommunity(communityName));
		}
	}

    /**
	 * Not supported
	 */
    public void setLastModified(long lastModified) {
		throw new RAMRuntimeException(ClientMessages.getString("RAMAsset.47"), true);
	}

	/**
	 * Not supported
	 */
    public void setManagementStyle(int managementStyle) {
		throw new RAMRuntimeException(ClientMessages.getString("RAMAsset.NOT_IMPLEMENTED"), true);
	}

	/**
	 * Not supported; always throws a RAMRuntimeException.
	 * @param stateID
	 */
    public void setStateID(int stateID) {
		throw new RAMRuntimeException(ClientMessages.getString("RAMAsset.49"), true);
	}

	/**
	 * Not supported; always throws a RAMRuntimeException.
	 * @param stateName
	 */
    public void setStateName(String stateName) {
		throw new RAMRuntimeException(ClientMessages.getString("RAMAsset.50"), true);
	}

	/**
     * Sets the name of the asset type.
	 * @param typeName
	 */
    public void setTypeName(String typeName) {
		// The type name is stored in the record and the session type of that name is applied
		// through setAssetType.
		fAssetInformation.setTypeName(typeName);
		setAssetType(getSession().getAssetType(typeName));
	}


	/**
	 * Unlike getAction, always overwrites the action with the state-derived update action.
	 */
	void setUpdateAction() {
		fAction = getStateID() == State.ASSET_AS_IS_ID ? RAMAction.UPDATE_AS_IS : 
			getStateID() == State.ASSET_DRAFT_ID ? RAMAction.UPDATE_DRAFT : RAMAction.UPDATE; 		
	}


	/**
	 * Returns the current history state for this version of the asset
	 * @return
	 * @throws RAMRuntimeException
	 */
	public RAMStateHistory getCurrentStateHistory() throws RAMRuntimeException {
		// Fetched once from the REST client using the asset's link and cached; any failure is
		// wrapped in a RAMRuntimeException.
		if(fCurrentStateHistory == null) {
			try {
				AbstractRESTClient restClient = getSession().getRESTClient();
				Response<StateHistory> stateHistory = restClient.getCurrentStateHistory(getRestAssetRef());
				RAMStateHistory ramStateHistory = new RAMStateHistory(this, stateHistory.getValue());
				fCurrentStateHistory = ramStateHistory;
			} catch (Exception e) {
				throw new RAMRuntimeException("Faild to fetch the current state history for asset : " + this, e);
			}
		}
		return fCurrentStateHistory;
	}
	
    /**
     * Returns whether this asset is locked or not.  
     * @return true if this asset is locked for editing, false otherwise.
     *	Returns false if the management style is not the locking one, or if an unlock is pending. 
     */
    public boolean isLocked(){ 
    	// Management style 6 is the only value checked; for it, a pending unlock (FALSE) reports
    	// unlocked, while a pending lock or no pending change (null) reports locked.
    	if(getManagementStyle()!=6){
    		return false;
    	}else{
    		if(changeLockStatusTo!=Boolean.FALSE){ // Locked or unchanged
    			return true;
    		}else{
    			return false;
    		}
    	}
    }
    
    /**
     * Lock the asset. If this asset is already locked then nothing happens.
     * 
     * @param comment the information about locking this asset.
     */
    public void lockAsset(String comment){
    	// Does nothing if the asset already reports locked or the server does not support locking.
    	// The comment must not be empty and is cut to its first 200 characters, e.g. 250
    	// characters keep the first 200. The change is sent when the metadata is committed.
    	if(isLocked()){ return; }
    	if(!getSession().isServerSupportLocking()){ return; }
    	if(UtilitiesCommon.isEmptyString(comment)){ throw new IllegalArgumentException("Lock asset requires a comment.");}
		changeLockStatusTo=true;
		changeLockStatusComment=(comment.length()<=200?comment:comment.substring(0, 200));
		setChangeLockStatusDirty(true);
    }
    
	/**
     * Unlock the asset. If this asset is not locked then nothing happens.
     * 
     * @param comment Why do you want to unlock this asset
     */
    public void unlockAsset(String comment){
    	if(!isLocked()){ return; }
    	if(!getSession().isServerSupportLocking()){ return; }
    	if(UtilitiesCommon.isEmptyString(comment)){ throw new IllegalArgumentException("Unlock asset requires a comment.");}
		// Autoboxing false yields Boolean.FALSE, which the reference comparison in isLocked relies
		// on.
		changeLockStatusTo=false;
		changeLockStatusComment=(comment.length()<=200?comment:comment.substring(0, 200));
		setChangeLockStatusDirty(true);
    }
    
	/**
	 * A string literal is interned, so every RAMAsset instance synchronizes on the same object
	 * when fetching.
	 */
	private final String FETCH_ASSET_MUTEX = "FETCH_ASSET";
    /**
     * Unicode left-to-right mark U+200E and right-to-left mark U+200F, inserted by
     * toLocalizedString.
     */
    private static final char LEFT_TO_RIGHT_MARKER = (char) 0x200e;
	private static final char RIGHT_TO_LEFT_MARKER = (char) 0x200f;
	
	/**
	 * Null means no lock change is pending; TRUE and FALSE are set by lockAsset and unlockAsset
	 * and cleared after metadataCommited or clearAsset.
	 */
	private Boolean changeLockStatusTo;
	private String changeLockStatusComment;
	private boolean changeLockStatusDirty;
	/**
	 * Cleared by clearDirtyFlags and clearAsset, so it lasts only until the next commit.
	 */
	private String updateComments;

	boolean isChangeLockStatusDirty(){return changeLockStatusDirty;}
	
	/**
	 * Marking dirty adds the asset to the session cache; clearing relies on clearDirtyFlags.
	 */
	void setChangeLockStatusDirty(boolean dirty){
		changeLockStatusDirty=dirty;
		if(dirty){
			getSession().cache(this);
		}
	}

	
	@SuppressWarnings("boxing")
	Boolean getChangeLockStatus() {
		return changeLockStatusTo;
	}

	String getChangeLockStatusComment() {
		return changeLockStatusComment;
	}
	
	/**
	 * Returns the update comment that will be added to the asset history.
	 * @return
	 */
	public String getUpdateComments(){
		return updateComments;
	}

	/**
	 * Sets the update comment that will be added to the asset history after the
	 * asset has been commited.
	 * @param updateComments
	 */
	public void setUpdateComments(String updateComments){
		this.updateComments = updateComments;
	}
}
