/*
 * Mirrors assets from a remote system into one teamspace of the repository. It creates and updates
 * them, rewires their related-asset links and deletes those that have gone away. synchronize runs
 * the steps in a fixed order. initialize sets the acting user, and a CategoryManager is built that
 * may first sync classification. processAssets then pages through remote assets and matches or
 * creates each one. processRelationships reconciles links, and processStaleAssets deletes shadow
 * or remote assets whose id attribute was not seen. The stages share state in instance fields:
 * assetIds, assetToRAMAssetIdVersionMap and assetToRelationMap. Remote data and naming come from
 * methods such as getAssets, hasMoreAssets, getIdAttributeName and getCategorySchemaName, which
 * this abstract class calls but does not define.
 */
package com.ibm.ram.syncrhonizer;

import static com.ibm.ram.common.util.UtilitiesCommon.isEmptyString;
import static com.ibm.ram.common.util.UtilitiesCommon.objectsEqual;
import static com.ibm.ram.common.util.UtilitiesCommon.stringsEqualOrEmpty;

import com.ibm.fsearch.InvalidQueryException;
import com.ibm.fsearch.search.FacetSelection;
import com.ibm.ram.common.data.Artifact;
import com.ibm.ram.common.data.Asset;
import com.ibm.ram.common.data.AssetAttribute;
import com.ibm.ram.common.data.CategorySchema;
import com.ibm.ram.common.data.FolderArtifact;
import com.ibm.ram.common.data.UserInformation;
import com.ibm.ram.common.emf.Attribute751Grouping;
import com.ibm.ram.common.emf.AttributeConstraint;
import com.ibm.ram.common.emf.ConstraintGrouping;
import com.ibm.ram.common.emf.ManagementStyle;
import com.ibm.ram.common.util.ClosableIterator;
import com.ibm.ram.common.util.DeltaAssetFileBuilder;
import com.ibm.ram.common.util.ManifestAccessor.CustomAttribute;
import com.ibm.ram.common.util.ManifestBuilder;
import com.ibm.ram.common.util.ManifestBuilder.CustomAttributeUpdate;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.defaultprofile.DefaultprofileFactory;
import com.ibm.ram.defaultprofile.Description;
import com.ibm.ram.defaultprofile.Reference;
import com.ibm.ram.defaultprofile.ReferenceKind;
import com.ibm.ram.defaultprofile.RelatedAsset;
import com.ibm.ram.internal.common.bundles.StoredMessage;
import com.ibm.ram.internal.common.util.FacetConverter;
import com.ibm.ram.internal.common.util.JdkNeutralBase64Encoder;
import com.ibm.ram.internal.common.util.ParallelWriterReader.StringWriterRunnable;
import com.ibm.ram.internal.common.util.SearchUtil;
import com.ibm.ram.internal.scm.Utilities;
import com.ibm.ram.problems.admin.AdminTeamConfig;
import com.ibm.ram.repository.assets.AbstractSearchAsset;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.assets.IAssetInformation;
import com.ibm.ram.repository.assets.RAMAsset;
import com.ibm.ram.repository.assets.SearchResults;
import com.ibm.ram.repository.core.AssetRelationshipManager;
import com.ibm.ram.repository.core.AssetTypeManager;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.IRepositoryAccess.AssetNotFoundException;
import com.ibm.ram.repository.core.IRepositoryAccess.AssetQueryResult;
import com.ibm.ram.repository.core.IRepositoryAccess.CollisionDetectedException;
import com.ibm.ram.repository.core.IRepositoryAccess.EntryAlreadyExistsException;
import com.ibm.ram.repository.core.IRepositoryAccess.Job;
import com.ibm.ram.repository.core.IRepositoryAccess.JobTime;
import com.ibm.ram.repository.core.IRepositoryAccess.JobTimeUnit;
import com.ibm.ram.repository.core.IRepositoryAccess.RepositoryException;
import com.ibm.ram.repository.core.IRepositoryAccess.ResourceGroupNotFoundException;
import com.ibm.ram.repository.core.JobQueueManager;
import com.ibm.ram.repository.core.RepositorySessionHandler;
import com.ibm.ram.repository.sdo.AssetRelationType;
import com.ibm.ram.repository.sdo.AssetType;
import com.ibm.ram.repository.sdo.AssetTypeCommunityRelationship;
import com.ibm.ram.repository.sdo.Asset_sdo;
import com.ibm.ram.repository.sdo.Entitlement;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.sdo.SDOFactory;
import com.ibm.ram.repository.search.query.BasicQuery;
import com.ibm.ram.repository.search.query.QueryBuilder;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.IUserInformation;
import com.ibm.ram.repository.security.UserSynchronizeWarningException;
import com.ibm.ram.repository.util.DataUtilities;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.zip.Adler32;
import java.util.zip.Checksum;

import org.apache.log4j.Logger;
import org.eclipse.emf.ecore.resource.ResourceSet;

/**
 * The base class for a RAM writer
 */
public abstract class AbstractRamWriter implements ISynchronizer {

	/**
	 * Message key handed to StoredMessage with the product name when createRelatedAssets saves
	 * relationship changes; the next constant plays the same role for the attribute and content
	 * updates saved by updateAsset.
	 */
	public static final String EVENT_UPDATE_REMOTE_RELATIONSHIP_COMMENT = "event.update.remote.relationship.comment";
	public static final String EVENT_UPDATE_REMOTE_COMMENT = "event.update.remote.comment";

	/**
	 * Repository id and version recorded per remote id, so the relationship stage can fetch a
	 * related asset directly instead of searching for it again.
	 */
	private static class AssetInfo {
		String id;
		String version;
	}

	/**
	 * Key identifying a relationship by its type, asset GUID and asset version
	 */
	private static class RelatedKey {
		/**
		 * All three parts feed hashCode and equals, so none may be null when a key is hashed or
		 * compared.
		 */
		private final String relation;
		private final String guid;
		private final String version;

		/**
		 * Copies type name, asset id and asset version from an existing manifest relationship, so
		 * its key equals one built by the three-string constructor for the same target.
		 */
		public RelatedKey(RelatedAsset rel) {
			relation = rel.getRelationshipType();
			guid = rel.getAssetId();
			version = rel.getAssetVersion();
		}

		public RelatedKey(String relation, String guid, String version) {
			this.relation = relation;
			this.guid = guid;
			this.version = version;
		}

		/**
		 * Folds the three field hashes with the multiplier 31, so equal keys give equal hashes as
		 * the HashMap in createRelatedAssets requires.
		 */
		@Override
		public int hashCode() {
			return (relation.hashCode() * 31 + guid.hashCode()) * 31 + version.hashCode();
		}

		/**
		 * An identical object returns at once; otherwise the argument is cast and relation, GUID
		 * and version are compared by value.
		 */
		@Override
		public boolean equals(Object obj) {
			if (super.equals(obj)) {
				return true;
			}
			RelatedKey rk = (RelatedKey) obj;
			if (relation.equals(rk.relation) && guid.equals(rk.guid) && version.equals(rk.version)) {
				return true;
			}
			return false;
		}
	}

	private static final Logger logger = Logger.getLogger(AbstractRamWriter.class);

	/**
	 * Facet name used by processStaleAssets to limit the search to assets classified under this
	 * server's name.
	 */
	private static final String SERVER_CLASSIFICATION = "server";

	public static final String SERVER_NODE = "Server"; //$NON-NLS-1$

	/**
	 * Default page size for getAssets; processAssets reads it through getMaxCount so subclasses
	 * can page differently.
	 */
	private static final int MAX_COUNT = 10;

	/**
	 * Creates the default ram writer with no configuration
	 */
	public AbstractRamWriter() {
		// Leaves adminConfig null, so setConfiguration must run before synchronize, because
		// getServerName, pingStaleCache and getCommunity all read the configuration.
		super();
	}

	/**
	 * Creates a default ram writer with the configuration
	 * @param adminConfig the configuration to use
	 */
	public AbstractRamWriter(AdminTeamConfig adminConfig) {
		super();
		this.adminConfig = adminConfig;
	}

	/**
	 * Acting user, set by initialize; createAsset logs an error and returns null while it is null.
	 */
	private IUser user = null;

	/**
	 * Created lazily by getRepositoryAccess from the factory and reused for the life of this
	 * writer.
	 */
	private IRepositoryAccess reposAccess = null;

	/**
	 * Every remote id seen by processAssets, added before matching so that an asset whose create
	 * or update failed is still not treated as stale and deleted.
	 */
	private Set<String> assetIds = new HashSet<String>();

	/**
	 * Built anew by each synchronize call; createAsset and updateAsset use it, so they only work
	 * once synchronize has set it.
	 */
	private CategoryManager categoryManager;

	private IRepositoryAccess getRepositoryAccess() {
		if (reposAccess == null) {
			reposAccess = IRepositoryAccess.FACTORY.getInstance();
		}

		return reposAccess;
	}

	private ResourceGroup resourceGroup;

	/**
	 * Filled for each asset created or updated in this run, keyed by remote id, and read by
	 * createRelatedAssets to resolve relationship targets.
	 */
	private Map<String, AssetInfo> assetToRAMAssetIdVersionMap = new HashMap<String, AssetInfo>();

	/**
	 * Key: asset database id, value: Relationship with remote assets
	 */
	private Map<Integer, RemoteRelationship[]> assetToRelationMap = new HashMap<Integer, RemoteRelationship[]>();

	private AdminTeamConfig adminConfig;

	/* (non-Javadoc)
	 * @see com.ibm.ram.syncrhonizer.ISynchronizer#setConfiguration(com.ibm.ram.problems.admin.AdminTeamConfig)
	 */
	@Override
	public void setConfiguration(AdminTeamConfig config) {
		this.adminConfig = config;
	}

	/* (non-Javadoc)
	 * @see com.ibm.ram.syncrhonizer.ISynchronizer#synchronize()
	 */
	public void synchronize() throws EntryAlreadyExistsException, ResourceGroupNotFoundException {
		// The stages depend on each other in order: categories exist before assets are placed in
		// them, every asset is in assetToRAMAssetIdVersionMap before relationships are resolved,
		// and assetIds is complete before stale assets are judged.
		if (logger.isDebugEnabled()) {
			logger.debug("Starting synchronization ..."); //$NON-NLS-1$
		}

		// Sets the acting user and clears its security cache before any repository call.
		initialize();

		CategorySchema categorySchema = createCategorySchema();
		// A fresh CategoryManager per run, built from the schema named by getCategorySchemaName
		// with getCategories, plus the teamspace, user and server name.
		categoryManager = new CategoryManager(categorySchema, getCommunity(), user, getServerName(), getRepositoryAccess());
		//begin first stage
		if (synchronizeClassification()) {
			categoryManager.synchronizeClassification();
		}
		if (synchronizeAssets()) {
			//begin next stage
			processAssets();
			// Pushes the progress expiry 900000 ms, fifteen minutes, ahead before the relationship
			// stage; the same is done again before the stale stage.
			pingStaleCache(900000L);

			//begin final stage
			processRelationships();

			pingStaleCache(900000L);

			// Runs last so that assetIds holds every remote id from this run.
			processStaleAssets();
		}
		if (logger.isDebugEnabled()) {
			logger.debug("Finished syncronizing..."); //$NON-NLS-1$
		}
	}

	public IUser getUser() {
		return user;
	}

	/**
	 * Gets the configuration for the synchronizer
	 * @return the configuration for the synchronizer
	 */
	@Override
	public AdminTeamConfig getConfiguration() {
		return adminConfig;
	}

	/**
	 * Bundles the schema name and categories supplied by the subclass for the CategoryManager.
	 */
	private CategorySchema createCategorySchema() {
		CategorySchema schema = new CategorySchema();
		schema.setName(getCategorySchemaName());
		schema.setCategories(getCategories());
		return schema;
	}

	/**
	 * Pages by offset: with the default count of 10, getAssets is asked for offsets 0, 10, 20 and
	 * so on while hasMoreAssets stays true. Only hasMoreAssets ends the loop; an empty page does
	 * not.
	 */
	private void processAssets() {
		long startIndex = 0;
		int noOfObjects = getMaxCount();
		while (hasMoreAssets()) {
			// Each page first extends the progress expiry by 600000 ms, ten minutes.
			pingStaleCache(600000L);
			RemoteAsset[] assets = getAssets(startIndex, noOfObjects);
			startIndex += noOfObjects;
			synchOrCreateAssets(assets);
		}
	}

	/**
	 * Get the maximum number of assets to load per call 
	 * @return the maximum number of assets to load per call
	 */
	protected int getMaxCount() {
		return MAX_COUNT;
	}

	/**
	 * Matches each remote asset to a repository asset, creating one if none exists, and records
	 * its ids and relationships for the later stages. A Throwable from one asset is logged and the
	 * rest of the batch continues.
	 */
	private void synchOrCreateAssets(RemoteAsset[] assets) {
		if (assets == null || assets.length <= 0) {
			logger.debug("\t\tFound no objects"); //$NON-NLS-1$
			return;
		}
		for (int x = 0; x < assets.length; x++) {
			try {
				RemoteAsset asset = assets[x];
				String assetId = getRemoteId(asset);
				assetIds.add(assetId);
				IAsset ramAsset = searchAsset(asset);
				if (ramAsset == null) {
					ramAsset = createAsset(asset);
					if (ramAsset != null) {
						// Mapping and relationship capture happen only when creation succeeded; a
						// null from createAsset leaves that asset out of the relationship stage.
						assetToRAMAssetIdVersionMap.put(assetId, getAssetInfo(ramAsset));
						addToRelatedAssetMap(ramAsset, asset.getRemoteRelationships());
						// postProcess runs only for newly created assets, not for updated ones.
						postProcess(asset, ramAsset);
					}
				} else {
					logger.debug("\t\t\tRAM asset for object - " + assetId); //$NON-NLS-1$
					updateAsset(ramAsset, asset);
					assetToRAMAssetIdVersionMap.put(assetId, getAssetInfo(ramAsset));
					addToRelatedAssetMap(ramAsset, asset.getRemoteRelationships());
				}
			} catch (Throwable ex) {
				logger.error(ex.getMessage(), ex);
			}
		}
	}

	//Searches first based on guid and then based on the attributes
	private IAsset searchAsset(RemoteAsset asset) {
		// The GUID lookup also uses the identification version. A missing asset is not an error
		// here and falls through to the search by remote id, which tries the checksum GUID, then
		// the encoded GUID, then the id attribute query.
		IAsset ramAsset = null;
		if (!isEmptyString(asset.getIdentification().getGUID())) {
			try {
				ramAsset = AssetManager.getInstance().getAsset(user, asset.getIdentification().getGUID(),
						asset.getIdentification().getVersion(), false);
			} catch (AssetNotFoundException anfe) {
				//asset not found
			}
		}
		if (ramAsset == null) {
			String assetId = getRemoteId(asset);
			ramAsset = searchAsset(assetId);
		}

		return ramAsset;
	}

	//Base64 encodes the UTF-8 bytes of the string
	private String encodeString(String id) {
		// If the encoder cannot be created or the bytes cannot be encoded, the exception is logged
		// and the input string is returned unchanged. With the standard Base64 alphabet, "a-1"
		// becomes "YS0x".
		try {
			JdkNeutralBase64Encoder encoder = JdkNeutralBase64Encoder.newEncoder();
			id = encoder.encode(id.getBytes("UTF-8")); //$NON-NLS-1$
		} catch (SecurityException e) {
			logger.error(e.getMessage(), e);
		} catch (ClassNotFoundException e) {
			logger.error(e.getMessage(), e);
		} catch (InstantiationException e) {
			logger.error(e.getMessage(), e);
		} catch (IllegalAccessException e) {
			logger.error(e.getMessage(), e);
		} catch (NoSuchMethodException e) {
			logger.error(e.getMessage(), e);
		} catch (IllegalArgumentException e) {
			logger.error(e.getMessage(), e);
		} catch (UnsupportedEncodingException e) {
			logger.error(e.getMessage(), e);
		} catch (InvocationTargetException e) {
			logger.error(e.getMessage(), e);
		}
		return id;
	}

	/**
	 * Gets the GUID for a remote asset
	 * @param id the identifier for the remote asset
	 * @return the GUID for the remote asset
	 */
	protected String getGUID(String id) {
		// Appends the teamspace id before hashing, so the same remote id in two teamspaces gives
		// different GUIDs. Example: remote id "a" in teamspace 1 hashes "a-1" and returns
		// "28377280". If UTF-8 were unavailable, the appended but unhashed string would be
		// returned.
		id = id + "-" + getCommunity().getId(); //$NON-NLS-1$
		try {
			long checksum = getChecksum(id);
			id = Long.toString(checksum);
		} catch (UnsupportedEncodingException e) {
			logger.error(e.getMessage(), e);
		}
		return id;
	}

	//Returns the Adler32 checksum of a string
	private long getChecksum(String data) throws UnsupportedEncodingException {
		// Adler32 over the UTF-8 bytes: A starts at 1 and adds each byte, B adds each new A, and
		// the value is B shifted left 16 bits plus A. For "a-1" (97, 45, 49), A ends at 192 and B
		// at 433, giving 433*65536+192 = 28377280.
		byte[] byteData = data.getBytes("UTF-8"); //$NON-NLS-1$
		Checksum checksum = new Adler32();
		checksum.update(byteData, 0, byteData.length);

		return checksum.getValue();
	}

	/**
	 * Falls back to the name when the short description is null or only whitespace.
	 */
	private String getShortDescription(Asset asset) {
		String shortDescription = asset.getShortDescription();
		if (shortDescription == null || shortDescription.trim().length() == 0) {
			shortDescription = asset.getName();
		}

		return shortDescription;
	}

	/**
	 * Builds a new manifest for the remote asset: name, checksum GUID, descriptions, version,
	 * asset type (created if needed), attribute slots for the type, categories, attributes and
	 * artifacts in a delta builder. It then submits them with the management style and owners.
	 * Returns null after logging when user is null or any step throws.
	 */
	private IAsset createAsset(RemoteAsset remoteAsset) throws EntryAlreadyExistsException {
		if (logger.isDebugEnabled()) {
			logger.debug("       Creating RAM asset with name - " + remoteAsset); //$NON-NLS-1$
		}
		DeltaAssetFileBuilder deltaBuilder = null;
		if (user != null) {
			try {
				ResourceSet rset = getRepositoryAccess().getResourceSet();
				// The manifest builder receives a copy of the teamspace.
				ManifestBuilder manifestBuilder = new ManifestBuilder(rset, true, DataUtilities.copy(getCommunity()));

				manifestBuilder.setName(remoteAsset.getName());
				// The new asset's GUID is the checksum GUID of the remote id, which is the form
				// searchByGUID tries first on later runs.
				manifestBuilder.setId(getGUID(getRemoteId(remoteAsset)));
				manifestBuilder.setDescription(remoteAsset.getDescription());
				manifestBuilder.setShortDescription(getShortDescription(remoteAsset));
				manifestBuilder.setVersion(remoteAsset.getIdentification().getVersion());

				AssetType assetType = getOrCreateAssetType(remoteAsset.getAssetType().getName());
				manifestBuilder.setAssetTypeLocalized(assetType.getURI());

				// URIs come from the first attribute constraint grouping of the type for this
				// teamspace and are cached per type URI.
				List<String> attributeUris = getAttributeUris(assetType);
				//initialize the custom attributes such that all the classes under the asset type will have an attribute there
				manifestBuilder.initializeCustomAttributes(true, attributeUris, false);

				categoryManager.updateCategory(remoteAsset, manifestBuilder);

				setAttributes(remoteAsset, manifestBuilder);

				// Temporary artifact files go in the session temp folder; the builder is closed in
				// finally whether or not submission succeeded.
				deltaBuilder = new DeltaAssetFileBuilder(RepositorySessionHandler.getRepositorySessionHandler()
						.getSessionTempFolder(), false);

				updateArtifactProperties(remoteAsset, manifestBuilder, deltaBuilder);

				ManagementStyle managementStyle = getManagementStyle(remoteAsset);

				// Owners come from getOwners, which may return an empty array.
				IAsset asset = AssetManager.getInstance().submitAsset(user, manifestBuilder,
						managementStyle, deltaBuilder, -1, getOwners(remoteAsset));
				return asset;
			} catch (Exception ex) {
				logger.error(ex.getMessage(), ex);
			} finally {
				if (deltaBuilder != null) {
					deltaBuilder.close();
				}
			}

		} else {
			logger.error("          The Asset owner cannot be null"); //$NON-NLS-1$
		}
		return null;
	}

	/**
	 * Get the management style for the remote asset.  Returns SHADOW_LITERAL when the
	 * RAM id value of the remote asset ("id,version") names an existing asset,
	 * otherwise REMOTE_LITERAL.
	 * @param asset the remote asset to return the management style
	 * @return the management style
	 */
	protected ManagementStyle getManagementStyle(RemoteAsset asset) {
		// The id value is split on the comma into id and version. For example, "123,1.0" looks up
		// id "123" at version "1.0" and gives SHADOW_LITERAL if found. A value with no comma fails
		// at the index, is logged like any other failure and yields REMOTE_LITERAL.
		String idValue = getRAMIdValue(asset);
		if (idValue != null && idValue.length() > 0) {
			try {
				String[] idVersion = idValue.split(","); //$NON-NLS-1$
				IAssetInformation assetInformation = getAsset(idVersion[0], idVersion[1]);
				if (assetInformation != null) {
					return ManagementStyle.SHADOW_LITERAL;
				}
			} catch (AssetNotFoundException anfe) {
				logger.debug("Could not locate asset with id while setting management style: " + idValue, anfe); //$NON-NLS-1$
			} catch (Exception ex) {
				logger.error("Could not locate asset with id while setting management style: " + idValue, ex); //$NON-NLS-1$
			}
		}
		return ManagementStyle.REMOTE_LITERAL;
	}

	/**
	 * Get the id of the asset
	 * @param asset the asset to get the id attribute value for
	 * @return the remote id of the asset
	 */
	protected String getRemoteId(Asset asset) {
		// Reads only the first value of the attribute named by getIdAttributeName; that attribute
		// must be present with at least one value.
		return asset.getAssetAttribute(getIdAttributeName()).getValues()[0];
	}

	/**
	 * Set attributes on the manifest builder for the remote asset
	 * @param asset the remote asset
	 * @param manifestBuilder the manifest builder to set the attributes on
	 * @return true if the manifest was updated
	 */
	protected boolean setAttributes(RemoteAsset asset, ManifestBuilder manifestBuilder) {
		// Only the first value of each remote attribute is applied. The non-short-circuit | keeps
		// every attribute applied even after an earlier one reported a change.
		boolean updateNeeded = false;

		Map<String, CustomAttribute> customAttributeMap = manifestBuilder.getCustomAttributes();
		AssetAttribute[] attributes = asset.getAssetAttributes();
		if (attributes != null) {
			for (AssetAttribute attribute : attributes) {
				updateNeeded = setAttribute(customAttributeMap, attribute.getName(), attribute.getValues()[0], manifestBuilder)
						| updateNeeded;
			}
		}
		return updateNeeded;
	}

	/**
	 * Set an attribute on the manifest builder.  
	 * @param customAttributeMap the custom attributes available on the manifest builder
	 * @param name the name of the custom attribute to set
	 * @param value the value of the custom attribute to set
	 * @param manifestBuilder the manifest builder to set the attribute on
	 * @return true if the manifest builder was updated
	 */
	protected boolean setAttribute(Map<String, CustomAttribute> customAttributeMap, String name, String value,
			ManifestBuilder manifestBuilder) {
		// Three cases. With no matching slot, a non-empty value is added as a self-defined
		// attribute. A null or empty value removes a set attribute. Otherwise the value is written
		// when it is unset or different. An unchanged value touches nothing and reports false.
		boolean updateNeeded = false;
		// The cast requires the slot found to be a CustomAttributeUpdate.
		CustomAttributeUpdate customAttribute = (CustomAttributeUpdate) getCustomAttribute(customAttributeMap, name);
		if (customAttribute == null) {
			if (value != null && value.length() > 0) {
				manifestBuilder.addSelfDefinedCustomAttribute(name, value);
				updateNeeded = true;
			}
		} else if (value == null || value.length() == 0) {
			if (customAttribute.isAttributeSet()) {
				customAttribute.removeAttribute();
				updateNeeded = true;
			}
		} else {
			if (!customAttribute.isAttributeSet() || !value.equals(customAttribute.getUnrestrictedAttributeValue())) {
				customAttribute.setUnrestrictedAttributeValue(value);
				updateNeeded = true;
			}
		}
		return updateNeeded;
	}

	/**
	 * Linear scan matching either the attribute name or its URI string; the first match wins, and
	 * a null or empty map gives null.
	 */
	private CustomAttribute getCustomAttribute(Map<String, CustomAttribute> customAttributesMap, String name) {
		if (customAttributesMap != null && !customAttributesMap.isEmpty()) {
			for (Iterator<CustomAttribute> iter = customAttributesMap.values().iterator(); iter.hasNext();) {
				CustomAttribute ca = iter.next();
				if (ca.getName().equals(name) || ca.getURIString().equals(name)) {
					return ca;
				}
			}
		}
		return null;
	}

	/**
	 * Only restricted types get a teamspace link. Returns true when a new link was added to the
	 * type in memory, leaving the caller to store it.
	 */
	private boolean updateCommunityRelationship(AssetType type, ResourceGroup resourceGroup) {
		boolean update = false;

		if (type.isRestricted()) {

			AssetTypeCommunityRelationship comRel = null;
			List listCommunityRelationships = type.getCommunityRelationships();
			if (listCommunityRelationships.size() > 0) {
				for (int x = 0; x < listCommunityRelationships.size(); x++) {
					comRel = (AssetTypeCommunityRelationship) listCommunityRelationships.get(x);
					// comRel survives only when the loop breaks on a matching community id; every
					// other pass resets it, so null after the loop means no link exists.
					if (comRel.getCommunityId() == resourceGroup.getId()) {
						break;
					}
					comRel = null;
				}
			}
			if (comRel == null) {
				AssetTypeCommunityRelationship rel = SDOFactory.eINSTANCE.createAssetTypeCommunityRelationship();
				rel.setAssetTypeRelationship_assetType(type);
				rel.setCommunity(resourceGroup);
				type.getCommunityRelationships().add(rel);
				update = true;
			}
		}

		return update;
	}

	//Searches the asset types for one with the name and adds it
	private AssetType getOrCreateAssetType(String assetTypeName) {
		// Matches by name or URI. A new type is restricted, linked to the teamspace and added. An
		// existing type is saved only when its link had to be added. Failures are logged and give
		// null.
		AssetTypeManager manager = AssetTypeManager.getInstance();
		List<AssetType> assetTypes = manager.getAssetTypes();
		boolean create = true;
		AssetType type = null;
		for (AssetType assetType : assetTypes) {
			if (assetType.getName().equals(assetTypeName) || assetType.getURI().equals(assetTypeName)) {
				type = assetType;
				create = false;
				break;
			}
		}

		if (create) {
			type = SDOFactory.eINSTANCE.createAssetType();
			type.setName(assetTypeName);
			type.setDescription(assetTypeName);
			type.setRestricted(true);

			logger.debug("   Adding Asset Type - " + assetTypeName); //$NON-NLS-1$
			try {
				updateCommunityRelationship(type, getCommunity());
				return manager.addAssetType(type, user);
			} catch (EntryAlreadyExistsException e) {
				logger.error(e.getMessage(), e);
			} catch (IllegalArgumentException e) {
				logger.error(e.getMessage(), e);
			} catch (CollisionDetectedException e) {
				logger.error(e.getMessage(), e);
			}
			return null;
		} else {
			boolean update = false;
			try {
				if (updateCommunityRelationship(type, getCommunity())) {
					update = true;
				}
				if (update) {
					manager.updateAssetTypes(new AssetType[] { type }, user);
				}
				return type;
			} catch (CollisionDetectedException e) {
				logger.error(e.getMessage(), e);
			}
		}
		return null;
	}

	//Compares and updates the values for short description, description, version and name.
	private boolean updateAssetInfo(IAsset asset, Asset remoteAsset, ManifestBuilder bldr) {
		// Writes to the builder only the fields that differ by stringsEqualOrEmpty and returns
		// true when any was written.
		boolean update = false;

		//see if things like name, version number, description are up to date
		if (!stringsEqualOrEmpty(asset.getName(), remoteAsset.getName())) {
			if (logger.isDebugEnabled()) {
				logger.debug("updating name for the asset " + asset.getName()); //$NON-NLS-1$
			}
			update = true;
			bldr.setName(remoteAsset.getName());
		}
		// An empty remote version is compared as "0.1" through getVersion.
		String version = getVersion(remoteAsset);
		if (!stringsEqualOrEmpty(asset.getVersion(), version)) {
			if (logger.isDebugEnabled()) {
				logger.debug("updating version for the asset " + asset.getName()); //$NON-NLS-1$
			}
			update = true;
			bldr.setVersion(version);
		}

		String description = getShortDescription(remoteAsset);
		if (!stringsEqualOrEmpty(asset.getShortDescription(), description)) {
			if (logger.isDebugEnabled()) {
				logger.debug("updating short description for the asset " + asset.getName()); //$NON-NLS-1$
			}
			update = true;
			bldr.setShortDescription(description);
		}

		// The full description is synchronized only for assets not under STANDARD management.
		if (!ManagementStyle.STANDARD_LITERAL.equals(asset.getManagementStyle())
				&& !stringsEqualOrEmpty(asset.getDescription(), remoteAsset.getDescription())) {
			if (logger.isDebugEnabled()) {
				logger.debug("updating full description for the asset " + asset.getName()); //$NON-NLS-1$
			}
			update = true;
			bldr.setDescription(remoteAsset.getDescription());
		}
		return update;
	}

	/**
	 * A null or blank version becomes "0.1"; any other value passes through untrimmed.
	 */
	private String getVersion(Asset remoteAsset) {
		String version = remoteAsset.getIdentification().getVersion();
		if (version == null || version.trim().length() == 0) {
			version = "0.1"; //$NON-NLS-1$
		}

		return version;
	}

	/**
	 * Get the server name from the configuration.
	 * @return the server name
	 */
	@Override
	public String getServerName() {
		// Reads adminConfig directly, so a configuration must have been set.
		return adminConfig.getName();
	}

	//Compares the attributes, attachments etc and makes changes appropriately.
	private void updateAsset(IAsset asset, RemoteAsset remoteAsset) {
		// Edits the current manifest of an existing asset and saves once, only if info,
		// categories, attributes or, for shadow and remote assets, artifacts changed. Errors are
		// logged, not thrown.
		if (logger.isDebugEnabled()) {
			logger.debug("\t\t\t\tChecking if Update is necessary for existing RAM asset - " + asset.getName()); //$NON-NLS-1$
		}
		DeltaAssetFileBuilder deltaBuilder = null;
		try {
			boolean updateNeeded = false;
			ManifestBuilder bldr = asset.getManifestBuilder(0);
			List<String> attributeUris = getAttributeUris(asset.getType());

			//initialize the custom attributes such that all the classes under the asset type will have an attribute there
			bldr.initializeCustomAttributes(true, attributeUris, false);

			// The ternary has the same effect as or-ing the result into updateNeeded.
			updateNeeded = updateAssetInfo(asset, remoteAsset, bldr) ? true : updateNeeded;

			//set category changes
			updateNeeded = categoryManager.updateCategory(remoteAsset, bldr) | updateNeeded;

			//set attribute changes
			updateNeeded = setAttributes(remoteAsset, bldr) | updateNeeded;

			// Artifacts and owners are synchronized only for SHADOW or REMOTE assets; for others,
			// deltaBuilder and owners stay null when passed to updateAsset.
			if (asset.getManagementStyle() == ManagementStyle.SHADOW_LITERAL
					|| asset.getManagementStyle() == ManagementStyle.REMOTE_LITERAL) {
				deltaBuilder = new DeltaAssetFileBuilder(RepositorySessionHandler.getRepositorySessionHandler()
						.getSessionTempFolder(), true);
				updateNeeded = updateArtifactProperties(remoteAsset, bldr, deltaBuilder) ? true : updateNeeded;
			}

			IUserInformation[] owners = null;
			if (asset.getManagementStyle() == ManagementStyle.SHADOW_LITERAL
					|| asset.getManagementStyle() == ManagementStyle.REMOTE_LITERAL) {
				owners = getOwners(remoteAsset);
			}

			if (updateNeeded) {
				logger.debug("\t\t\t\tOwner of this asset for update: " + user.getName()); //$NON-NLS-1$
				logger.debug("\t\t\t\tUpdating..."); //$NON-NLS-1$
				StoredMessage sm = new StoredMessage(CoreMessages.class);
				sm.addMessage(EVENT_UPDATE_REMOTE_COMMENT, new Object[] { getProductName() });
				AssetManager.getInstance().updateAsset(user, asset, bldr, false, deltaBuilder, sm, -1, owners);
			} else {
				logger.debug("\t\t\t\tUpdate not needed."); //$NON-NLS-1$
			}
		} catch (Exception ex) {
			logger.error(ex.getMessage(), ex);
		} finally {
			if (deltaBuilder != null) {
				deltaBuilder.close();
			}
		}
	}

	/**
	 * Updates the artifact references of the manifest and adds missing artifacts.
	 * @param remoteAsset the remote asset holding the artifacts
	 * @param bldr the manifest builder to update
	 * @param deltaBuilder the builder receiving new artifact files
	 * @return true if updates needed
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	protected boolean updateArtifactProperties(RemoteAsset remoteAsset, ManifestBuilder bldr, DeltaAssetFileBuilder deltaBuilder)
			throws FileNotFoundException, IOException {
		// Walks only the direct children of the artifacts root. Existing artifacts, found by
		// normalized path and name, have their reference reconciled. Missing ones are written into
		// the delta and added under their folder, which always counts as an update.
		boolean updateNeeded;
		updateNeeded = false;
		FolderArtifact artifactsRoot = remoteAsset.getArtifactsRoot();
		if (artifactsRoot != null) {
			Artifact[] artifacts = artifactsRoot.getChildren();
			// instanceof tests the runtime array type, so children held in a plain Artifact[] are
			// skipped even if each element is a RemoteArtifact.
			if (artifacts instanceof RemoteArtifact[]) {
				RemoteArtifact[] remoteArtifacts = (RemoteArtifact[]) artifacts;
				for (RemoteArtifact remoteArtifact : remoteArtifacts) {
					com.ibm.ram.defaultprofile.Artifact artifact = getArtifact(bldr, remoteArtifact);
					if (artifact != null) {
						updateNeeded = updateReference(artifact, remoteArtifact) | updateNeeded;
					} else {
						//let's create the artifact
						updateNeeded = true;
						// A null path is treated as empty, placing the file at the root of both
						// the delta and the manifest folders.
						String path = remoteArtifact.getPath() == null ? "" : remoteArtifact.getPath(); //$NON-NLS-1$
						File file = deltaBuilder.createArtifactFile(path, remoteArtifact.getName());
						UtilitiesCommon.copyStreams(new ByteArrayInputStream(remoteArtifact.getContents()), new FileOutputStream(
								file), null, true, true);
						deltaBuilder.addFileToDelta(file);
						//add the builder to the folder
						com.ibm.ram.defaultprofile.Artifact folder = createArtifactFolder(bldr, null, path);
						// For an empty path createArtifactFolder returns null, and the artifact is
						// added with a null folder.
						com.ibm.ram.defaultprofile.Artifact newArtifact = bldr.addArtifact(folder, file, null);
						// The result is ignored because adding the artifact already marked the
						// asset as changed.
						updateReference(newArtifact, remoteArtifact);
					}
				}
			}
		}
		return updateNeeded;
	}

	/**
	 * Recurses one path segment at a time, reusing or adding each folder, and returns the deepest
	 * one. For "/docs/api" it strips to "docs/api" and takes "docs", leaving "/api". It finds or
	 * adds docs under the root, then recurses to find or add api under docs. The last call, with
	 * "", returns the api folder.
	 */
	private com.ibm.ram.defaultprofile.Artifact createArtifactFolder(ManifestBuilder builder,
			com.ibm.ram.defaultprofile.Artifact rootFolder, String path) {
		com.ibm.ram.defaultprofile.Artifact nextFolder = null;
		if (path.startsWith("/")) { //$NON-NLS-1$
			if (path.length() > 1) {
				path = path.substring(1, path.length());
			} else {
				path = ""; //$NON-NLS-1$
			}
		}

		if (path.length() > 0) {
			int endName = path.indexOf("/"); //$NON-NLS-1$
			if (endName == -1) {
				endName = path.length();
			}
			String name = path.substring(0, endName);
			path = path.substring(endName, path.length());
			if (rootFolder != null) {
				nextFolder = builder.getArtifact(rootFolder.computePathInSolution("/"), name); //$NON-NLS-1$
			} else {
				nextFolder = builder.getArtifact("/", name); //$NON-NLS-1$
			}
			if (nextFolder == null) {
				nextFolder = builder.addArtifactFolder(rootFolder, name);
			}
			nextFolder = createArtifactFolder(builder, nextFolder, path);
		}

		// When no segment was processed, the folder passed in is the result.
		if (nextFolder == null) {
			nextFolder = rootFolder;
		}

		return nextFolder;
	}

	/**
	 * Normalizes to the leading-slash form the builder lookup takes: empty becomes "/", and "docs"
	 * becomes "/docs".
	 */
	private com.ibm.ram.defaultprofile.Artifact getArtifact(ManifestBuilder bldr, RemoteArtifact remoteArtifact) {
		String path = remoteArtifact.getPath();
		if (isEmptyString(path)) {
			path = "/"; //$NON-NLS-1$
		} else if (!path.startsWith("/")) { //$NON-NLS-1$
			path = "/" + path; //$NON-NLS-1$
		}

		return bldr.getArtifact(path, remoteArtifact.getName());
	}

	/**
	 * Reloads each asset by database id, so the manifest reflects updates made in the asset stage.
	 * A missing asset is logged at info and skipped; other repository errors are logged at error.
	 */
	private void processRelationships() throws ResourceGroupNotFoundException {
		if (assetToRelationMap.size() > 0) {
			for (Iterator<Integer> assets = assetToRelationMap.keySet().iterator(); assets.hasNext();) {
				Integer dbId = assets.next();
				try {
					IAsset asset = new RAMAsset(getAssetById(dbId.intValue()));
					createRelatedAssets(asset, assetToRelationMap.get(dbId));
				} catch (RepositoryException re) {
					logger.error(re.getMessage(), re);
				} catch (AssetNotFoundException anfe) {
					logger.info(anfe.getMessage(), anfe);
				}
			}
		}
	}

	/**
	 * Reconciles the asset's related assets with the remote relationships and saves once if
	 * anything changed. Existing links go into a map keyed by type, GUID and version. Each
	 * resolved remote relationship removes its key and adds a link when none was there; the
	 * remaining keys are candidates for removal.
	 */
	private void createRelatedAssets(IAsset asset, RemoteRelationship[] relations) throws ResourceGroupNotFoundException {
		boolean updateNeeded = false;
		logger.debug("Creating relationships for asset - " + asset.getName()); //$NON-NLS-1$
		ManifestBuilder manifestBuilder = asset.getManifestBuilder(0);
		//check existing relationships and remove what isn't there any more
		List<RelatedAsset> oldRelated = manifestBuilder.getRelatedAssets();
		Map<RelatedKey, RelatedAsset> oldRelatedMap = new HashMap<RelatedKey, RelatedAsset>(oldRelated.size());
		if (!oldRelated.isEmpty()) {
			for (RelatedAsset oldrel : oldRelated) {
				RelatedKey relatedKey = new RelatedKey(oldrel);
				oldRelatedMap.put(relatedKey, oldrel);
			}
		}

		if (relations != null) {
			for (RemoteRelationship relationship : relations) {
				//create type
				getOrCreateRelationshipType(relationship.getRelationshipTypeName(), relationship.getReverseRelationshipTypeName());
				IAssetInformation assetInformation = null;
				// Targets given by remote id are resolved from this run's map first, then by the
				// GUID and attribute searches. Otherwise the relationship must carry both a
				// repository GUID and version.
				if (relationship.getRemoteId() != null) {
					AssetInfo assetInfo = assetToRAMAssetIdVersionMap.get(relationship.getRemoteId());
					if (assetInfo != null) {
						String id = assetInfo.id;
						String version = assetInfo.version;
						try {
							assetInformation = AssetManager.getInstance().getAssetInformation(user, id, version, false);
						} catch (AssetNotFoundException anfe) {
							logger.debug("Could not locate asset with id: " + id, anfe); //$NON-NLS-1$
						}
					} else {
						assetInformation = searchAsset(relationship.getRemoteId());
						if (assetInformation == null) {
							logger.debug("Creating relationship for " + asset.getName() + ". Could not get asset for id: " //$NON-NLS-1$ //$NON-NLS-2$
									+ relationship.getRemoteId());
						}
					}
				}
				//otherwise look the related asset up by its RAM GUID and version
				else {
					if (relationship.getRamGuid() != null && relationship.getRamVersion() != null) {
						try {
							assetInformation = getAsset(relationship.getRamGuid(), relationship.getRamVersion());
						} catch (AssetNotFoundException anfe) {
							logger.debug(anfe.getMessage(), anfe);
						}
					}
				}
				// An unresolved target neither adds a link nor removes its key, so an old link to
				// it is handled like any other leftover below.
				if (assetInformation != null) {
					RelatedAsset oldRel = oldRelatedMap.remove(new RelatedKey(relationship.getRelationshipTypeName(), assetInformation
							.getId(), assetInformation.getVersion()));
					if (oldRel == null) {
						//relationship not there, add relationship
						manifestBuilder.addRelatedAsset(assetInformation.getName(), assetInformation.getId(), assetInformation
								.getVersion(), relationship.getRelationshipTypeName());
						updateNeeded = true;
					}
				}
			}
		}
		if (!oldRelatedMap.isEmpty()) {
			//remove relationship not appearing in map any more
			for (RelatedAsset oldrel : oldRelatedMap.values()) {
				//reverse relationship should be kept (user can add reverse manually)
				if (isShadowAssetRelationship(oldrel) && !isReverseRelationship(oldrel.getRelationshipType())) {
					updateNeeded = true;
					manifestBuilder.removeRelatedAsset(oldrel);
				}
			}
		}
		try {
			if (updateNeeded) {
				StoredMessage sm = new StoredMessage(CoreMessages.class);
				sm.addMessage(EVENT_UPDATE_REMOTE_RELATIONSHIP_COMMENT, new Object[] { getProductName() });
				AssetManager.getInstance().updateAsset(user, asset, manifestBuilder, false, null, sm, -1, null);
			}
		} catch (Exception ex) {
			logger.error(ex.getMessage(), ex);
		}
		logger.debug("End of creating relationships for asset - " + asset.getName()); //$NON-NLS-1$
	}

	/**
	 * Looks up the target by GUID and version; a target that cannot be found counts as not shadow.
	 */
	private boolean isShadowAssetRelationship(RelatedAsset relatedAsset) {
		if (relatedAsset != null) {
			try {
				IAssetInformation assetInformation = getAsset(relatedAsset.getAssetId(), relatedAsset.getAssetVersion());
				return (assetInformation.getManagementStyle() == ManagementStyle.SHADOW_LITERAL || assetInformation
						.getManagementStyle() == ManagementStyle.REMOTE_LITERAL);
			} catch (AssetNotFoundException anfe) {
				/*
				 * asset doesn't exist anymore or isn't accessible anyway.
				 * Either way we can't use this relationship so let it go.
				 */
			}
		}
		return false;
	}

	/**
	 * check if the relationship type corresponds to the preferred or to the reverse end of its relationship.
	 * @param relationshipType name of relationship, such as "parts list"
	 * @return true when relationship is oriented reverse, such as "parts list for", else false 
	 */
	private boolean isReverseRelationship(String relationshipType) {
		// Goes through getOrCreateRelationshipType, so an unknown name creates a new type pair
		// with the default " for" reverse and is then reported as the preferred end.
		AssetRelationType assetRelationType = getOrCreateRelationshipType(relationshipType, null);
		return !assetRelationType.isPreferredEnd();
	}

	/**
	 * Takes the first asset in the data root returned for the external id and version.
	 */
	private IAsset getAsset(String id, String version) throws AssetNotFoundException {
		RAMDataRoot root = getRepositoryAccess().getAssetForExternalId(id, version);
		Asset_sdo assetSDO = (Asset_sdo) root.getAssets().get(0);
		return new RAMAsset(assetSDO);
	}

	//Handles updating the time for the synchronization progress object
	private void pingStaleCache(long time) {
		// Stores the current time plus the offset, in milliseconds, as the long data of a
		// singleton job keyed by getCachedSynchronizationProgressKey, with the configuration id as
		// short data. With 900000 the stored value is fifteen minutes past now.
		JobQueueManager manager = JobQueueManager.getManager();
		// Reuses the queued job when one exists; otherwise starts an empty one under the same key.
		Job job = manager.getSingletonJob(getCachedSynchronizationProgressKey(), new JobTime(0, JobTimeUnit.seconds));
		if (job == null) {
			job = manager.createEmptyJob(getCachedSynchronizationProgressKey());
		}

		//add the invalid time to the time
		Date date = new Date();
		long millis = date.getTime();
		millis += time;

		//generate cached object	
		job.setShortData(String.valueOf(adminConfig.getId()));
		job.setLongData(new StringWriterRunnable("write ccmdb stuff", String.valueOf(millis))); //$NON-NLS-1$

		//Update the time
		try {
			// An IllegalStateException from queuing is logged at info, and this ping is skipped.
			job.queueSingletonJob();
		} catch (IllegalStateException e) {
			logger.info("There is already " + job.getCategory() + "in the database."); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	//Relationship type is asset relationships... NOT PARENT
	private AssetRelationType getOrCreateRelationshipType(String relationshipName, String reverseRelationshipName) {
		// Returns an existing type matched by name or display name. Otherwise adds a primary and
		// reverse pair and returns the primary. For example, "parts list" with no reverse name
		// creates "parts list" and "parts list for". The reverse name is ignored when the type
		// already exists.
		List<AssetRelationType> assetRelationshipTypes = AssetRelationshipManager.getInstance().getAssetRelationshipTypes();
		for (AssetRelationType relationshipType : assetRelationshipTypes) {
			if (relationshipType.getName().equals(relationshipName) || relationshipType.getDisplayName().equals(relationshipName)) {
				return relationshipType;
			}
		}
		if (logger.isDebugEnabled()) {
			logger.debug("Creating relationship type with name: " + relationshipName); //$NON-NLS-1$
		}
		AssetRelationType primary = SDOFactory.eINSTANCE.createAssetRelationType();
		AssetRelationType secondary = SDOFactory.eINSTANCE.createAssetRelationType();
		primary.setDisplayName(relationshipName);
		primary.setName(relationshipName);
		if (reverseRelationshipName == null) {
			reverseRelationshipName = relationshipName + " for"; //$NON-NLS-1$
		}
		secondary.setDisplayName(reverseRelationshipName);
		secondary.setName(reverseRelationshipName);
		AssetRelationshipManager.getInstance().addRelationType(primary, secondary, user);
		return primary;
	}

	//get asset by db id
	private Asset_sdo getAssetById(int id) throws RepositoryException, AssetNotFoundException {
		// Returns the first asset found for the database id.
		RAMDataRoot assetRoot = getRepositoryAccess().getAssetForId(id);
		return (Asset_sdo) assetRoot.getAssets().get(0);
	}

	//go through assets under community, remove stale assets
	private void processStaleAssets() throws ResourceGroupNotFoundException {
		// Searches, including shadow assets, for assets in this teamspace classified under the
		// category schema and this server. It deletes each one whose id attribute is set, is
		// absent from assetIds and whose management style is not STANDARD. Any failure ends the
		// pass and is logged.
		logger.info("   Processing RAM assets that are not in Remote System anymore - Stale assets");
		List<FacetSelection> facetSelections = new ArrayList<FacetSelection>();
		FacetSelection facetSelection = new FacetSelection("Classification", FacetConverter //$NON-NLS-1$
				.convertFacetValue(getCategorySchemaName()));
		FacetSelection communityFacetSelection = new FacetSelection("fGroup", FacetConverter //$NON-NLS-1$
				.convertFacetValue(getCommunity().getName()));
		facetSelections.add(communityFacetSelection);
		facetSelections.add(facetSelection);

		FacetSelection serverFacetSelection = new FacetSelection(SERVER_CLASSIFICATION, FacetConverter
				.convertFacetValue(getServerName()));
		facetSelections.add(serverFacetSelection);
		try {
			QueryBuilder qb = new QueryBuilder(user);
			qb.setFacetSelections(facetSelections);
			qb.setSearchShadowAssets(true);

			SearchResults searchResults = AssetManager.getInstance().searchAssets(qb);

			boolean deleted = false;
			// Each hit is reloaded in full so its custom attributes can be read.
			for (int i = 0; i < searchResults.getAssets().length; i++) {
				IAssetInformation assetInformation = searchResults.getAssets()[i];
				IAsset asset = AssetManager.getInstance().getAsset(user, assetInformation.getId(), assetInformation.getVersion(),
						false);
				ManifestBuilder manifestAcc = asset.getManifestBuilder(0);

				// Initialized with an empty URI list; the returned map is then searched for the id
				// attribute.
				Map<String, CustomAttribute> customAttributesMap = manifestAcc.initializeCustomAttributes(true, Collections.EMPTY_LIST,
						false);

				CustomAttribute customAttribute = getCustomAttribute(customAttributesMap, getIdAttributeName());
				// An asset with no set id attribute is never deleted, and neither is one under
				// STANDARD management.
				if (customAttribute != null && customAttribute.isAttributeSet()
						&& !assetIds.contains(customAttribute.getUnrestrictedAttributeValue())
						&& !ManagementStyle.STANDARD_LITERAL.equals(asset.getManagementStyle())) {
					if (logger.isDebugEnabled()) {
						logger.debug("   Deleting Asset with name - " + asset.getName()); //$NON-NLS-1$
					}
					AssetManager.getInstance().deleteAsset(user, asset);
					deleted = true;
				}
			}

			if (!deleted) {
				logger.debug("       Found no stale assets."); //$NON-NLS-1$
			}
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
	}

	/**
	 * Keyed by database id: a later call for the same asset replaces its entry, and a null array
	 * leaves any earlier entry untouched. The cast requires a RAMAsset.
	 */
	private void addToRelatedAssetMap(IAsset asset, RemoteRelationship[] relations) {
		if (relations != null) {
			//use unique database id for the map
			int dbId = ((RAMAsset) asset).getDbId();
			assetToRelationMap.put(new Integer(dbId), relations);
		}
	}

	/**
	 * Makes a new kind object on each call, holding only the name.
	 */
	private ReferenceKind getReferenceKind(String name) {
		ReferenceKind refKind = DefaultprofileFactory.eINSTANCE.createReferenceKind();
		refKind.setName(name);
		return refKind;
	}

	/**
	 * Brings the artifact's reference in line with the remote one and returns true on any change.
	 * A remote reference or kind that is missing clears the local reference. A missing local
	 * reference is built whole. Otherwise description, value and a missing kind are reconciled,
	 * and an existing kind is kept even if the remote kind name differs.
	 */
	private boolean updateReference(com.ibm.ram.defaultprofile.Artifact artifact, RemoteArtifact remoteArtifact) {
		boolean updateNeeded = false;
		if (remoteArtifact.getReference() == null || remoteArtifact.getReference().getKind() == null) {
			if (artifact.getReference() != null) {
				updateNeeded = true;
				artifact.setReference(null);
			}
		} else {
			Reference ref = artifact.getReference();
			if (ref == null) {
				updateNeeded = true;
				ref = DefaultprofileFactory.eINSTANCE.createReference();
				artifact.setReference(ref);
				ref.setReferenceKind(getReferenceKind(remoteArtifact.getReference().getKind()));
				Description description = DefaultprofileFactory.eINSTANCE.createDescription();
				ref.setDescription(description);
				ref.getDescription().setValue(remoteArtifact.getReference().getDescription());
				ref.setValue(remoteArtifact.getReference().getValue());
			} else {
				if (remoteArtifact.getReference().getDescription() != null) {
					if (ref.getDescription() == null) {
						Description description = DefaultprofileFactory.eINSTANCE.createDescription();
						ref.setDescription(description);
						ref.getDescription().setValue(remoteArtifact.getReference().getDescription());
						updateNeeded = true;
					} else {
						if (!UtilitiesCommon.stringsEqualOrEmpty(ref.getDescription().getValue(), remoteArtifact.getReference()
								.getDescription())) {
							// Descriptions that differ as text but deserialize to equal properties
							// are left alone.
							if (!propetyEquals(ref.getDescription().getValue(), remoteArtifact.getReference().getDescription())) {
								updateNeeded = true;
								ref.getDescription().setValue(remoteArtifact.getReference().getDescription());
							}
						}
					}
				} else {
					// The local description is always dropped, but only a non-empty one counts as
					// a change.
					if (ref.getDescription() != null && !UtilitiesCommon.isEmptyString(ref.getDescription().getValue())) {
						updateNeeded = true;
					}
					ref.setDescription(null);
				}
				if (!UtilitiesCommon.stringsEqualOrEmpty(ref.getValue(), remoteArtifact.getReference().getValue())) {
					updateNeeded = true;
					ref.setValue(remoteArtifact.getReference().getValue());
				}
				if (artifact.getReference() == null || artifact.getReference().getReferenceKind() == null) {
					updateNeeded = true;
					ref.setReferenceKind(getReferenceKind(remoteArtifact.getReference().getKind()));
				}
			}
		}
		return updateNeeded;
	}

	/**
	 * Compares the two strings as deserialized property sets with objectsEqual; an IOException
	 * during deserialization is logged and treated as unequal.
	 */
	private boolean propetyEquals(String assetDescription, String remoteDescription) {
		try {
			Properties assetRefProp = Utilities.deSerializeProperties(assetDescription);
			Properties remoteProp = Utilities.deSerializeProperties(remoteDescription);
			if (!objectsEqual(assetRefProp, remoteProp)) {
				return false;
			} else {
				return true;
			}
		} catch (IOException ex) {
			logger.error(ex.getMessage(), ex);
		}
		return false;
	}

	//Searches by GUID first and then as an attribute
	private IAsset searchAsset(String id) {
		// Any exception from either lookup is logged at debug, and the method then returns null.
		IAsset asset = null;
		try {
			asset = searchByGUID(id);
			if (asset != null) {
				return asset;
			}

			asset = searchAsAttribute(id);
		} catch (Exception e) {
			logger.debug(e.getMessage(), e);
		}
		return asset;
	}

	/**
	 * Runs the id attribute query within this teamspace, including shadow assets, and loads the
	 * first hit by id and version. No hits, an invalid query or a missing asset give null.
	 */
	private IAsset searchAsAttribute(String id) {
		try {
			ResourceGroup resourceGroup = getCommunity();
			String query = getSearchQuery(id);

			List facetSelections = new ArrayList();
			FacetSelection communityFacetSelection = new FacetSelection("fGroup", FacetConverter //$NON-NLS-1$
					.convertFacetValue(resourceGroup.getName()));
			facetSelections.add(communityFacetSelection);

			QueryBuilder qb = new QueryBuilder(user);
			qb.addQuery(new BasicQuery(query));
			qb.setFacetSelections(facetSelections);
			qb.setSearchShadowAssets(true);

			SearchResults result = AssetManager.getInstance().searchAssets(qb);
			if ((result == null) || (result.getAssetCount() <= 0)) {
				return null;
			}
			AbstractSearchAsset searchAssetInfo = result.getAssets()[0];
			return getAsset(searchAssetInfo.getId(), searchAssetInfo.getVersion());
		} catch (InvalidQueryException e) {
			logger.error(e.getMessage(), e);
		} catch (AssetNotFoundException e) {
			logger.info(e.getMessage(), e);
		}
		return null;
	}

	/**
	 * Gets the search query to use for the asset
	 * @param id the id of the asset
	 * @return the search query
	 */
	protected String getSearchQuery(String id) {
		// The id is escaped through SearchUtil before use; the query matches the pair "<id
		// attribute name>=<id>" in _customAttributesPairs_.
		id = SearchUtil.escapeLuceneCharacters(id);
		String query = "_customAttributesPairs_:(" + getIdAttributeName() + "=" + id + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		return query;
	}

	/*
	 * Gets the asset
	 * 1. Searches for the checksum GUID of the id
	 * 2. If not found, searches for the Base64 encoded id with the community id appended
	 */
	private IAsset searchByGUID(String id) {
		// Tries two GUID forms: the checksum form from getGUID, which createAsset assigns, and
		// then the Base64 form of the id plus "-" plus the teamspace id. For "a" in teamspace 1,
		// these are "28377280" and "YS0x".
		String guid = getGUID(id);
		IAsset asset = primSearchByGUID(guid);
		if (asset == null) {

			id = id + "-" + getCommunity().getId(); //$NON-NLS-1$
			guid = encodeString(id);
			asset = primSearchByGUID(guid);

		}
		return asset;
	}

	/**
	 * Uses only the first result of the iterator. Errors give null, and the iterator, once
	 * obtained, is closed in every case.
	 */
	private IAsset primSearchByGUID(String guid) {
		IAsset asset = null;
		ClosableIterator assetitr = null;
		try {
			assetitr = getRepositoryAccess().getAssetsForExternalIdIterator(guid);
			if (assetitr.hasNext()) {
				try {
					AssetQueryResult aqr = (AssetQueryResult) assetitr.next();
					asset = getAsset(aqr.externalId, aqr.version);
				} catch (AssetNotFoundException e) {
					//do nothing				
				}
			}
		} catch (Exception ex) {
			logger.debug(ex.getMessage(), ex);
		} finally {
			if (assetitr != null) {
				assetitr.close();
			}
		}
		return asset;
	}

	/**
	 * Snapshot of id and version taken right after a create or update.
	 */
	private AssetInfo getAssetInfo(IAsset asset) {
		AssetInfo info = new AssetInfo();
		info.id = asset.getId();
		info.version = asset.getVersion();
		return info;
	}

	/* (non-Javadoc)
	 * @see com.ibm.ram.syncrhonizer.ISynchronizer#initialize()
	 */
	@Override
	public void initialize() {
		// Runs as the user "ram.repositoryprocess"; clearing its security cache makes the run see
		// current entitlements.
		user = com.ibm.ram.repository.security.SecurityManager.getManager().getUser("ram.repositoryprocess"); //$NON-NLS-1$

		//make sure to clear the cache
		logger.debug("Cleaning the security cache."); //$NON-NLS-1$
		com.ibm.ram.repository.security.SecurityManager.getManager().clearSecurityCache(user);
	}

	/**
	 * Cached after the first successful lookup. On failure the error is logged, null is returned
	 * and the lookup is retried on the next call.
	 */
	private ResourceGroup getCommunity() {
		if (resourceGroup == null) {
			try {
				resourceGroup = adminConfig.getTeamspace();
			} catch (ResourceGroupNotFoundException e) {
				logger.error(e.getMessage(), e);
			}
		}
		return resourceGroup;
	}

	/**
	 * Resolves each remote owner by uid, else email, registering it through the security manager
	 * unless it is "UNAUTHENTICATED". A user lacking CREATE_ASSET in the teamspace, or one that
	 * cannot be resolved, is replaced by the default owner. Users still null are skipped, so the
	 * array may be empty but is never null. The default owner can appear more than once.
	 */
	private IUserInformation[] getOwners(RemoteAsset asset) {
		List<IUserInformation> list = new ArrayList<IUserInformation>();
		UserInformation[] users = asset.getOwners();
		if (users != null) {
			for (UserInformation userInfo : users) {
				IUser assetOwner = null;
				/*
				 * Grab the user id by priority order
				 *   1. UID
				 *   2. EMAIL
				 *   3. The default owner id
				 * 
				 * Also check to make sure that they are entitled to create assets
				 * for the teamspace.
				 */
				String uid = userInfo.getUid();
				if (uid == null) {
					uid = userInfo.getEmail();
				}
				if ((uid != null) && (!uid.equals("UNAUTHENTICATED"))) { //$NON-NLS-1$
					try {
						assetOwner = com.ibm.ram.repository.security.SecurityManager.getManager().getUserAndRegister(user, uid);
						if ((assetOwner != null) && (!assetOwner.isEntitled(getCommunity(), Entitlement.CREATE_ASSET_LITERAL))) {
							assetOwner = null;
						}
					} catch (UserSynchronizeWarningException e) {
						//Do nothing
					}
				}
				//If we couldn't set it then get the default ram user.
				if (assetOwner == null) {
					assetOwner = com.ibm.ram.repository.security.SecurityManager.getManager().getUser(getDefaultOwnerId());
				}
				if (assetOwner != null) {
					list.add(assetOwner);
				}
			}
		}
		return list.toArray(new IUserInformation[list.size()]);
	}

	/**
	 * A link to this teamspace decides: with override on, the link's own constraints apply, else
	 * the type's. Without such a link, the type's constraints apply if set; otherwise the list is
	 * empty.
	 */
	private List<ConstraintGrouping> getAssetTypeGroupings(AssetType type) {
		List<ConstraintGrouping> currentTypeGroupings = Collections.emptyList();
		int communityId = getCommunity().getId();
		for (Iterator<AssetTypeCommunityRelationship> itr = type.getCommunityRelationships().iterator(); itr.hasNext();) {
			AssetTypeCommunityRelationship rel = itr.next();
			if (rel.getCommunityId() == communityId) {
				if (rel.isOverrideConstraints()) {
					currentTypeGroupings = rel.getAssetTypeConfiguration().getConstraints();
				} else {
					currentTypeGroupings = type.getAssetTypeConfiguration().getConstraints();
				}
				return currentTypeGroupings;
			}
		}
		if (type.getAssetTypeConfiguration().isSetConstraints()) {
			currentTypeGroupings = type.getAssetTypeConfiguration().getConstraints();
		}

		return currentTypeGroupings;
	}

	/**
	 * Attribute URI lists cached by asset type URI for the life of this writer, across runs; later
	 * changes to a type's constraints are not seen after its first lookup.
	 */
	Map<String, List<String>> uriMap = new HashMap();

	/**
	 * Builds, once per type URI, the classification schema URI of each constraint in the first
	 * Attribute751Grouping. Other grouping kinds are skipped, and with no such grouping the list
	 * is empty.
	 */
	private List<String> getAttributeUris(AssetType type) {

		String typeUri = type.getURI();
		if (!uriMap.containsKey(typeUri)) {
			List<ConstraintGrouping> groupings = getAssetTypeGroupings(type);
			List<String> uris = new ArrayList<String>();
			for (ConstraintGrouping cg : groupings) {
				if (cg instanceof Attribute751Grouping) // currently only processing Attribute constraint groupings
				{
					for (AttributeConstraint constraint : ((Attribute751Grouping) cg).getConstraintsIterator(false)) {
						String uri = com.ibm.ram.defaultprofile.util.Utilities.createClassificationSchemaURIString(
								constraint.getAttributeName(), getRepositoryAccess().getResourceSet());
						uris.add(uri);
					}
					break; //take the first Attribute group
				}
			}
			uriMap.put(typeUri, uris);
		}
		return uriMap.get(typeUri);
	}

}
