package com.ibm.ram.client;
import com.ibm.ram.client.status.RAMStatusMonitor;
import com.ibm.ram.common.data.Artifact;
import com.ibm.ram.common.data.ArtifactReference;
import com.ibm.ram.common.data.Asset;
import com.ibm.ram.common.data.AssetType;
import com.ibm.ram.common.data.Category;
import com.ibm.ram.common.data.CategorySchema;
import com.ibm.ram.common.data.CommunityInformation;
import com.ibm.ram.common.data.FolderArtifact;
import com.ibm.ram.common.data.State;
import com.ibm.ram.common.data.SubCategory;
import com.ibm.ram.common.data.URLArtifact;
import com.ibm.ram.common.data.exception.RAMRuntimeException;
import com.ibm.ram.internal.client.AbstractRAMClient;
import com.ibm.ram.internal.client.IRAMArtifact;
import com.ibm.ram.internal.client.bundles.ClientMessages;
import com.ibm.ram.internal.client.util.AssetUtil;
import com.ibm.ram.internal.client.util.SessionManager;
import com.ibm.ram.internal.common.data.AssetTypeSO;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.concurrent.ConcurrentHashMap;
import org.apache.log4j.Logger;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.util.EcoreUtil;

@SuppressWarnings("unchecked")
/**
 * RAMSession acts as a connection to the RAM Service (Server)
 */
public class RAMSession {
	private static final Logger logger = Logger.getLogger(RAMSession.class);
	private Map fAssets = new HashMap();
	private List fAssetQueue = new ArrayList();
	private List fModified = new ArrayList();
	/**
	 * Metadata caches stay null until first use. Null means not loaded, and clear(true) resets
	 * them to null so the next accessor reloads from the server.
	 */
	private Map fAssetTypesByName;
	private Map fAssetTypesByURI;
	private Map fCommunitiesByName;
	private Map fCommunitiesById;
	private Map fRelationshipTypeByName;
	private Map fRelationshipTypeByDisplayName;
	private Map fCategorySchemasByURI;
	private Map fCategorySchemasByName;
	private Map fAttributesByName;
	private Map fAttributesByURI;
	private Map<String, RAMState> fStatesByName;
	private Map<Integer, RAMState> fStatesById;
	private Map fUsersByUid;
	private Map<String, RAMLibrary> fLibraries;
	private Map<URI,URI> fServerToLocalEMFURIResourceMap = new HashMap<URI,URI>();
	private Map<String, RAMAsset> fWhoIsInTheAssetPipeline = new ConcurrentHashMap<String, RAMAsset>();
	private ResourceSet fResourceSet;

	/**
	 * Walks the whole subtree depth first and collects set subcategories at any depth, including
	 * those below unset parents. Parents come before their children.
	 */
	private static void findSetSubCategories(SubCategory[] children, List setList) {
		for ( int i = 0; i < children.length; i++ ) {
			if ( children[i].isSet() ) {
				setList.add(children[i]);
			}
			SubCategory[] grandChildren = children[i].getSubCategories();
			if ( grandChildren != null && grandChildren.length > 0 ) {
				findSetSubCategories(grandChildren, setList);
			}
		}
	}

	/**
	 * Categorizations are matched to the target session by full path. A subcategory missing in the
	 * target is logged and skipped, and an exception on one subcategory is logged without stopping
	 * the rest.
	 */
	private static void portAssetCategories(Asset sourceAsset, RAMAsset targetAsset) {
		RAMSession targetSession = targetAsset.getSession();
		CategorySchema[] schemas = sourceAsset.getCategorySchemas();
		if ( schemas != null ) {
			for ( int i = 0; i < schemas.length; i++ ) {
				Category[] categories = schemas[i].getCategories();
				// Assumes every schema returns a non-null category array.
				for ( int j = 0; j < categories.length; j++ ) {
					List categorizationsList = new ArrayList();
					SubCategory[] children = categories[j].getSubCategories();
					findSetSubCategories(children, categorizationsList);
					SubCategory[] categorizations = (SubCategory[]) categorizationsList
							.toArray(new SubCategory[categorizationsList.size()]);
					for ( int k = 0; k < categorizations.length; k++ ) {
						try {
							SubCategory subCategory = categorizations[k];
							String fullPath = subCategory.getFullPath();
							SubCategory targetSubCategory = AssetUtil.fetchSubCategory(
									targetSession, fullPath);
							if ( targetSubCategory == null ) {
								String message = MessageFormat.format(ClientMessages.getString("AssetUtil.CATEGORY_NOT_FOUND"),
																	  categorizations[k]);
								logger.error(message);
							} else {
								targetAsset.categorize(targetSubCategory);
							}
						} catch (Exception e) {
							logger.error(e.getLocalizedMessage(), e);
						}
					}
				}
			}
		}
	}

	private void portArtifacts(FolderArtifact sourceRoot, RAMFolderArtifact targetRoot) {
		if ( sourceRoot == null ) return;
		
		Artifact[] sourceChildren = sourceRoot.getChildren();
		for ( int i = 0; i < sourceChildren.length; i++ ) {
			IRAMArtifact replaceArtifact = null;
			boolean isFolder = false;

			// The first matching instanceof wins, so a subtype must be tested before its
			// supertype. A local archive folder leaves isFolder false, so its children are not
			// walked one by one.
			if ( sourceChildren[i] instanceof LocalFileArtifact ) {
				LocalFileArtifact sourceArtifact = (LocalFileArtifact) sourceChildren[i];
				replaceArtifact = new LocalFileArtifact(sourceArtifact.getFile());
			} else if ( sourceChildren[i] instanceof LocalArchiveFolderArtifact ) {
				LocalArchiveFolderArtifact sourceArtifact = (LocalArchiveFolderArtifact) sourceChildren[i];
				replaceArtifact = new LocalArchiveFolderArtifact(sourceArtifact.getArchiveFile());
			} else if ( sourceChildren[i] instanceof LocalFolderArtifact ) {
				LocalFolderArtifact sourceArtifact = (LocalFolderArtifact) sourceChildren[i];
				replaceArtifact = new LocalFolderArtifact(sourceArtifact.getFolder());
				isFolder = true;
			} else if ( sourceChildren[i] instanceof FolderArtifact ) {
				FolderArtifact sourceArtifact = (FolderArtifact) sourceChildren[i];
				replaceArtifact = new RAMFolderArtifact(sourceArtifact.getPath(),
														sourceArtifact.getName());
				isFolder = true;
			} else if ( sourceChildren[i] instanceof URLArtifact ) {
				URLArtifact sourceArtifact = (URLArtifact) sourceChildren[i];
				replaceArtifact = new RAMURLArtifact(sourceArtifact.getURL());
			} else {
				// Artifacts of any other kind become a plain RAMArtifact bound to the target
				// root's asset. They still receive the copied label, MIME type, reference, name
				// and path.
				replaceArtifact = new RAMArtifact(targetRoot.getAsset());
			}
			if ( replaceArtifact != null ) {
				((Artifact) replaceArtifact).setLabel(sourceChildren[i].getLabel());
				((Artifact) replaceArtifact).setMimeType(sourceChildren[i].getMimeType());
				if ( sourceChildren[i].getReference() != null ) {
					ArtifactReference sourceRef = sourceChildren[i].getReference();
					// Reference values are copied field by field into the reference the new
					// artifact already holds, instead of reusing the source object.
					ArtifactReference targetRef = ((Artifact) replaceArtifact).getReference();
					targetRef.setDescription(sourceRef.getDescription());
					targetRef.setKind(sourceRef.getKind());
					targetRef.setValue(sourceRef.getValue());
				}
				((Artifact) replaceArtifact).setName(sourceChildren[i].getName());
				((Artifact) replaceArtifact).setPath(sourceChildren[i].getPath());
				// The copy is attached before recursing, so each child folder is already in the
				// target tree when it is filled.
				targetRoot.addArtifact((Artifact) replaceArtifact);
			}
			if ( isFolder ) {
				// Recursively port children
				portArtifacts((FolderArtifact) sourceChildren[i],
							  (RAMFolderArtifact) replaceArtifact);
			}
		}
	}

	private RAMAsset portAssetManifest(RAMAsset sourceAsset, String GUID, String version) throws IOException {
		RAMAsset ret = null;
		if ( sourceAsset != null ) {
			ResourceSet sourceRS = sourceAsset.getManifestBuilder().getManifestResourceSet();
			// The manifest is serialized through a temporary resource in the source resource set.
			// A copy is added because adding the original EObject to this resource's contents
			// would move it out of its own resource.
			Resource sourceNewResource = sourceRS.createResource(URI.createURI("tmp://manifest"));
			sourceNewResource.getContents()
					.add(EcoreUtil.copy(sourceAsset.getManifestBuilder().getManifest()));
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			sourceNewResource.save(bos, null);
			String sourceManifest = bos.toString("UTF-8");
			// The temporary resource is removed again so the source resource set is left as it
			// was.
			sourceRS.getResources().remove(sourceNewResource);
			String manifestString = sourceManifest;
			// The target asset is created only after serialization succeeds. An IOException from
			// save leaves no new asset, and a null source returns null.
			ret = createAsset(GUID, version);
			ret.setName(sourceAsset.getName());
			ret.setManifest(manifestString);
		}
		return ret;
	}

	/**
	 * Creates an Asset Type that will be created on the server when
	 * <code>save()</code> is called. An Asset Type is a 'blueprint' for asset
	 * to describe how they operate.
	 * Asset Types can also be edited so that their attributes can be managed.
	 * 
	 * @param name
	 *            - the name of the asset type used to identify
	 * @return an AssetType cached locally on the client
	 */
	public RAMAssetType createAssetType(String name) {
		// The server types are loaded first, so the new type is added to them rather than to an
		// empty map. An existing type with the same name is replaced in the name map only, and the
		// URI map is left unchanged.
		if ( fAssetTypesByName == null ) {
			initAssetTypeCache();
		}
		RAMAssetType ret = new RAMAssetType(this, name);
		fAssetTypesByName.put(name, ret);
		cache(ret);
		return ret;
	}

	/**
	 * Creates a Category Schema that can be used to create Categories within
	 * the asset repository on the server
	 * 
	 * @param name
	 *            -the name of the new CategorySchema
	 * 
	 * @return a CategorySchema cached locally on the client
	 */
	public RAMCategorySchema createCategorySchema(String name) {
		if ( fCategorySchemasByName == null ) {
			initCategorySchemaCache();
		}
		RAMCategorySchema ret = new RAMCategorySchema(this, name);
		fCategorySchemasByName.put(name, ret);
		cache(ret);
		return ret;
	}

	/**
	 * Creates a Community that can have specific community Asset Types that have
	 * different permissions and have a limited set of users as defined by the
	 * community
	 * 
	 * @param name
	 *            - the name of the new community
	 * @return a RAMCommunity cached locally on the client
	 */
	public RAMCommunity createCommunity(String name) {
		RAMCommunity ret = new RAMCommunity(this, name);
		// Only the name map receives the new community, so getCommunity(int) does not find it.
		if ( fCommunitiesByName == null ) {
			initCommunitiesCache();
		}
		fCommunitiesByName.put(name, ret);
		cache(ret);
		return ret;
	}

	/**
	 * Creates a community Asset Type within the given community. If no master
	 * Asset Type with the given name exists, a restricted one is created.
	 * 
	 * @param name
	 *            - the name of the master asset type
	 * @param community
	 * @return the new community asset type
	 */
	public RAMCommunityAssetType createCommunityAssetType(String name,
			CommunityInformation community) {
		RAMAssetType master = getAssetType(name);
		// A master type unknown to this session is created on the fly and marked restricted.
		if ( master == null ) {
			master = createAssetType(name);
			master.setRestricted(true);
		}
		return (RAMCommunityAssetType) master.createCommunityAssetType(community);
	}

	/**
	 * Gets the community Asset Type of the given master Asset Type within the
	 * given community.
	 * 
	 * @param master
	 * @param community
	 * @return the community asset type
	 */
	public RAMCommunityAssetType getCommunityAssetType(AssetType master,
			CommunityInformation community) {
		RAMAssetType ramMaster = null;
		// With a null master the message is formatted with null before the exception is thrown.
		if ( master == null ) {
			// The client needs to know about the asset type (so that these
			// calls can be used consistently against the real ones)
			String message = MessageFormat.format(ClientMessages.getString("RAMSession.MASTER_ASSET_TYPE_NOT_FOUND"),
												  master);
			throw new RAMRuntimeException(message, true);
		}
		// A type from another session, or one that is not a RAMAssetType, is resolved by name in
		// this session so the community type comes from this session's cache.
		if ( master instanceof RAMAssetType && ((RAMAssetType) master).getSession() == this ) {
			ramMaster = (RAMAssetType) master;
		} else {
			ramMaster = getAssetType(master.getName());
		}
		if ( ramMaster == null ) {
			// The client needs to know about the asset type (so that these
			// calls can be used consistently against the real ones)
			String message = MessageFormat.format(ClientMessages.getString("RAMSession.MASTER_ASSET_TYPE_NOT_FOUND"),
												  master);
			throw new RAMRuntimeException(message, true);
		}
		return (RAMCommunityAssetType) ramMaster.getCommunityAssetType(community);
	}

	/**
	 * Gets the web services timeout (in seconds). A non positive value
	 * indicates infinite timeout.
	 * 
	 * @return the timeout in seconds, or -1 for infinite
	 */
	public int getWebServiceTimeout() {
		AbstractRAMClient client = getRAMClient();
		int wsTimeOut = client.getWebServicesTimeout();
		// Converts milliseconds to whole seconds. Zero or negative reads as -1 (infinite).
		// Anything from 1 to 1000 ms reads as 1, so a short positive timeout never shows as 0 and
		// gets mistaken for infinite. Example: 1500 ms gives 1 (integer division) and 30000 ms
		// gives 30.
		int inSeconds = (wsTimeOut <= 0) ? -1 : (wsTimeOut <= 1000) ? 1 : wsTimeOut / 1000;
		return inSeconds;
	}

	/**
	 * Sets the web services timeout (in seconds). A non positive value
	 * indicates infinite timeout.
	 * 
	 * @param seconds
	 */
	public void setWebServiceTimeout(int seconds) {
		// A non-positive value stays non-positive after scaling, so "infinite" carries through to
		// the client. Values above 2,147,483 seconds exceed int range and wrap.
		int milliseconds = seconds * 1000;
		AbstractRAMClient client = getRAMClient();
		client.setWebServicesTimeout(milliseconds);
	}

	/**
	 * Gets the data upload/download timeout (in seconds). This value is used as
	 * the timeout value for uploading/downloading data (e.g. manifests,
	 * artifact data, etc) to/from the server.
	 * 
	 * @return the timeout in seconds, or -1 for infinite
	 */
	public int getUploadTimeout() {
		AbstractRAMClient client = getRAMClient();
		int wsTimeOut = client.getUploadDownloadTimeout();
		// Same conversion as getWebServiceTimeout: at most 0 ms gives -1, 1 to 1000 ms gives 1,
		// otherwise milliseconds / 1000 rounded down.
		int inSeconds = (wsTimeOut <= 0) ? -1 : (wsTimeOut <= 1000) ? 1 : wsTimeOut / 1000;
		return inSeconds;
	}

	/**
	 * Sets the data upload/download timeout (in seconds). This value is used as
	 * the timeout value for uploading/downloading data (e.g. manifests,
	 * artifact data, etc) to/from the server.
	 * 
	 * @param seconds
	 */
	public void setUploadTimeout(int seconds) {
		int milliseconds = seconds * 1000;
		AbstractRAMClient client = getRAMClient();
		client.setUploadDownloadTimeout(milliseconds);
	}

	/**
	 * Creates an Asset attribute so that it can be added to an asset type to
	 * help describe asset's of that type via metadata.
	 * 
	 * @param name
	 *            - the name of the new attribute
	 * @return an RAMAssetAttribute cached locally in the session
	 */
	public RAMAssetAttribute createAssetAttribute(String name) {
		if ( fAttributesByName == null ) {
			initAttributeCache();
		}
		RAMAssetAttribute ret = new RAMAssetAttribute(this, name);
		fAttributesByName.put(name, ret);
		cache(ret);
		return ret;
	}

	/**
	 * Creates a new RelationshipType that can be used to create Relationships
	 * between assets
	 * 
	 * @param name
	 *            -the name of the Relationship
	 * @param reverseName
	 *            -the name of the reverse Relationship
	 * 
	 * @return a Relationship cached locally on the client
	 */
	public RAMRelationshipType createRelationshipType(String name, String reverseName) {
		// Only the name map is checked before initializing.
		if ( fRelationshipTypeByName == null ) {
			initRelationshipType();
		}
		// Both directions are registered. The display-name map uses the same keys as the name map,
		// and only the forward type is cached. If name equals reverseName, the reverse entry
		// overwrites the forward one in both maps.
		RAMRelationshipType ret = new RAMRelationshipType(this, name, reverseName, true);
		RAMRelationshipType reverse = new RAMRelationshipType(this, reverseName, name, false);

		fRelationshipTypeByName.put(name, ret);
		fRelationshipTypeByDisplayName.put(name, ret);

		fRelationshipTypeByName.put(reverseName, reverse);
		fRelationshipTypeByDisplayName.put(reverseName, reverse);

		cache(ret);
		return ret;
	}

	public void clear() {
		clear(false);
	}

	protected void clear(boolean includeMetaModel) {
		if ( !includeMetaModel ) {
			// Iterates over a snapshot array, so removal that changes fAssets does not disturb the
			// loop. The metadata caches are kept, and the resource set is rebuilt lazily by
			// getResourceSet.
			RAMAsset[] assets = (RAMAsset[])fAssets.values().toArray(new RAMAsset[fAssets.size()]);
			for (int i = 0; i < assets.length; i++ ) {
				RAMAsset asset = assets[i];
				remove(asset);
			}
			fResourceSet = null;
		} else {
			clearStorageFolder();
			
			// fAssets, fAssetQueue and fModified are emptied rather than nulled, so code that
			// reads them without a null check keeps working.
			if(fAssets != null) { 
				fAssets.clear(); 
			}
			if(fAssetQueue != null) {
				fAssetQueue.clear();
			}
			if(fModified != null) {
				fModified.clear();
			}
			fAssetTypesByName = null;
			fAssetTypesByURI = null;
			fCommunitiesByName = null;
			fCommunitiesById = null;
			fRelationshipTypeByName = null;
			fRelationshipTypeByDisplayName = null;
			fCategorySchemasByURI = null;
			fCategorySchemasByName = null;
			fAttributesByName = null;
			fAttributesByURI = null;
			fStatesByName = null;
			fStatesById = null;
			fUsersByUid = null;
			fLibraries = null;
			// Recreated on demand by getServerToLocalEMFURIResourceMap.
			fServerToLocalEMFURIResourceMap = null;
			fWhoIsInTheAssetPipeline = null;
			fResourceSet = null;
		}
	}

	synchronized ResourceSet getResourceSet() {
		// Synchronized lazy creation, so concurrent callers share one resource set built with this
		// session's client, URI map and storage folder.
		if(fResourceSet == null) {
			SessionManager initializer = SessionManager.getSessionManager();
			fResourceSet = initializer.createCachedResourceSet(this.getRAMClient(),
					this.getServerToLocalEMFURIResourceMap(), this.getLocalStorageFolder());
		}
		return fResourceSet;
	}

	Map<URI, URI> getServerToLocalEMFURIResourceMap() {
		if(fServerToLocalEMFURIResourceMap == null) {
			fServerToLocalEMFURIResourceMap = new HashMap<URI, URI>();
		}

		return fServerToLocalEMFURIResourceMap;
	}

	/**
	 * Deletes an Asset on the server, unless the monitor has been canceled.
	 * 
	 * @param asset
	 * @param monitor
	 *            - RAMStatusMonitor implementation to track this operation.
	 */
	void deleteAsset(RAMAsset asset, RAMStatusMonitor monitor) throws RAMRuntimeException {
		// A canceled monitor makes this a silent no-op: nothing is deleted and no exception is
		// thrown.
		if ( !monitor.isCanceled() ) {
			String message = MessageFormat.format(ClientMessages.getString("RAMSession.DELETE_ASSET"),
					asset.toLocalizedString());
			monitor.beginTask(message, 1);
			monitor.subTask(message);

			try {
				this.getRAMClient().getRAM1Webservice()
						.deleteAssetByID(asset.getIdentification());
				monitor.worked(1);
			} catch (Exception e) {
				throw new RAMRuntimeException(e.getLocalizedMessage(), e);
			}
		}
	}

	/**
	 * Gets a community by name.
	 * 
	 * @return - returns RAMCommunity
	 */
	public RAMCommunity getCommunity(String name) throws RAMRuntimeException {
		if ( fCommunitiesByName == null ) {
			initCommunitiesCache();
		}
		return (RAMCommunity) fCommunitiesByName.get(name);
	}

	/**
	 * Gets a category schema by name
	 * 
	 * @return -RAMCategorySchema
	 */
	public RAMCategorySchema getCategorySchema(String name) {
		if ( fCategorySchemasByName == null ) {
			initCategorySchemaCache();
		}
		return (RAMCategorySchema) fCategorySchemasByName.get(name);
	}

	/**
	 * Gets all AssetAttributes that have been defined in RAM. These
	 * RAMAssetAttributes are also accessible from the following methods from
	 * within this Session: <br>
	 * <li><b>getAssetAttributeByURI</b></li>
	 * <li><b>getAssetAttribute</b></li> <br>
	 * 
	 * @return all RAMAssetAttributes from RAM
	 */
	public RAMAssetAttribute[] getAllAssetAttributes() throws RAMRuntimeException {
		if ( fAttributesByName == null ) {
			initAttributeCache();
		}
		Collection attributes = fAttributesByName.values();
		return (RAMAssetAttribute[]) attributes.toArray(new RAMAssetAttribute[attributes.size()]);
	}

	/**
	 * Gets an asset attribute by its name.
	 * 
	 * @see getAssetAttributeByURI
	 * @param name
	 * @return the attribute, or null if not found
	 */
	public RAMAssetAttribute getAssetAttribute(String name) {
		if ( fAttributesByName == null ) {
			initAttributeCache();
		}
		return (RAMAssetAttribute) fAttributesByName.get(name);
	}

	/**
	 * Gets a asset attribute by its defining URI.
	 * 
	 * @return the attribute, or null if not found
	 */
	public RAMAssetAttribute getAssetAttributeByURI(String uri) {
		if ( fAttributesByURI == null ) {
			initAttributeCache();
		}
		return (RAMAssetAttribute) fAttributesByURI.get(uri);
	}

	/**
	 * Get a Category Schema using the defining URI
	 * 
	 * @return the category schema, or null if not found
	 */
	public RAMCategorySchema getCategorySchemaByURI(String uri) {
		if ( fCategorySchemasByURI == null ) {
			initCategorySchemaCache();
		}
		return (RAMCategorySchema) fCategorySchemasByURI.get(uri);
	}

	/**
	 * Gets a community by Id.
	 * 
	 * @return - returns RAMCommunity
	 */
	public RAMCommunity getCommunity(int id) throws RAMRuntimeException {
		if ( fCommunitiesById == null ) {
			initCommunitiesCache();
		}
		return (RAMCommunity) fCommunitiesById.get(new Integer(id));
	}

	/**
	 * Gets a collection of all Community
	 * 
	 * @return all communities
	 */
	public RAMCommunity[] getAllCommunities() throws RAMRuntimeException {
		if ( fCommunitiesByName == null ) {
			initCommunitiesCache();
		}
		Collection assetTypes = fCommunitiesByName.values();
		return (RAMCommunity[]) assetTypes.toArray(new RAMCommunity[assetTypes.size()]);
	}

	/**
	 * Accessor method to get the Communities that the user is administrator of
	 * 
	 * @return instances of RAMCommunity objects representing
	 */
	public RAMCommunity[] getCommunitiesUserAdministers() {
		RAMCommunity[] ret = null;
		try {
			CommunityInformation[] communities = this.getRAMClient().getRAM1Webservice()
					.getAdminGroups();
			// A null answer from the server gives an empty array, not null.
			if ( communities == null ) return new RAMCommunity[0];
			ret = new RAMCommunity[communities.length];
			for ( int i = 0; i < communities.length; i++ ) {
				// Ids that are missing from the community cache, such as excluded internal
				// communities, leave null entries in the result.
				ret[i] = this.getCommunity(((CommunityInformation) communities[i]).getId());
			}
		} catch (Throwable e) {
			// wrap the exception as a runtime exception
			throw new RAMRuntimeException(e.getLocalizedMessage(), e);
		}

		return ret;
	}

	/**
	 * Accessor method to get all of the CategorySchemas from the Service
	 * 
	 * @return a collection of RAMCategorySchema objects
	 */
	public RAMCategorySchema[] getAllCategorySchemas() throws RAMRuntimeException {
		if ( fCategorySchemasByURI == null ) {
			initCategorySchemaCache();
		}
		Collection assetTypes = fCategorySchemasByURI.values();
		return (RAMCategorySchema[]) assetTypes.toArray(new RAMCategorySchema[assetTypes.size()]);
	}

	/**
	 * Gets a collection of all AssetTypes
	 * 
	 * @return all asset types
	 */
	public RAMAssetType[] getAllAssetTypes() throws RAMRuntimeException {
		if ( fAssetTypesByName == null ) {
			initAssetTypeCache();
		}
		Collection assetTypes = fAssetTypesByName.values();
		return (RAMAssetType[]) assetTypes.toArray(new RAMAssetType[assetTypes.size()]);
	}

	/**
	 * Gets an AssetsType from the deployment server
	 * 
	 * @param name
	 *            the name of the AssetType
	 * @return an instance of RAMAssetType
	 */
	public RAMAssetType getAssetType(String name) throws RAMRuntimeException {
		if ( fAssetTypesByName == null ) {
			initAssetTypeCache();
		}
		return (RAMAssetType) fAssetTypesByName.get(name);
	}

	/**
	 * Gets an AssetType identified by the URI (Uniform Resource Identifier)
	 * from the deployment server
	 * 
	 * @param uri
	 *            the URI of the AssetType
	 * @return an instance of RAMAssetType
	 */
	public RAMAssetType getAssetTypeByURI(String uri) throws RAMRuntimeException {
		if ( fAssetTypesByURI == null ) {
			initAssetTypeCache();
		}
		return (RAMAssetType) fAssetTypesByURI.get(uri);
	}

	/**
	 * Gets the running version of the RAM Deployment server. This can be used
	 * to check to make sure that the client and the server are compatible.
	 * 
	 * @return the String value to represent the version number
	 * @throws RAMRuntimeException
	 *             any exception thrown by the service when conducting this
	 *             operation
	 */
	public String getServicesVersion() throws RAMRuntimeException {
		try {
			return this.getRAMClient().getRAM1Webservice().getVersion();
		} catch (RAMRuntimeException c) {
			throw c;
		} catch (Exception e) {
			throw new RAMRuntimeException(e.getLocalizedMessage(), e);
		}
	}

	/**
	 * Gets the version of the Java Client API used to connect to the RAM
	 * Deployment Server.
	 * 
	 * @return the client API version
	 */
	public String getClientVersion() {
		return AbstractRAMClient.RICH_CLIENT_VERSION_CURRENT;
	}

	/**
	 * Gets a RAMState object from the repository by its name.
	 * 
	 * @param name
	 * @return RAMState with the given name (may be null)
	 */
	public RAMState getState(String name) {
		if ( fStatesByName == null ) {
			initStates();
		}
		return fStatesByName.get(name);
	}

	/**
	 * Gets a RAMState object from the repository by its id.
	 * 
	 * @param id - the id of the state object to retrieve
	 * @return State with the given id (may be null if not found, such as a deleted state)
	 */
	public RAMState getStateById(int id) {
		if ( fStatesById == null ) {
			initStates();
		}
		return fStatesById.get(new Integer(id));
	}

	private synchronized void initStates() throws RAMRuntimeException {
		// Rechecked inside the synchronized method so concurrent callers that both saw null fetch
		// only once.
		if ( fStatesById != null && fStatesByName != null ) return;
		try {
			// The maps are assigned before the fetch. If the fetch fails they stay set, possibly
			// partly filled, and later lookups use them without fetching again.
			fStatesById = new HashMap<Integer, RAMState>();
			fStatesByName = new HashMap<String, RAMState>();
			State[] assetStates = this.getRAMClient().getRAM1Webservice().getAllStates();
			for ( int i = 0; i < assetStates.length; i++ ) {
				RAMState state = new RAMState(this, assetStates[i]);
				Integer id = new Integer(state.getId());
				fStatesById.put(id, state);
				// States with the same name keep the last one read, while the id map keeps all of
				// them.
				fStatesByName.put(state.getName(), state);
			}

		} catch (Throwable e) {
			// Wrap the exception as a runtime exception
			throw new RAMRuntimeException(e.getLocalizedMessage(), e);
		}
	}

	/**
	 * Compares the given version with the version of the deployed RAM Service,
	 * part by part. A return of zero (0) indicates that the compared parts are
	 * equal, a positive (1) return indicates that the deployed service is a
	 * newer version than the given one, while a negative (-1) return indicates
	 * that the service is an older version than the given one.
	 * 
	 * @param version
	 * @return the comparison result
	 */
	public int compareServicesVersion(String version) throws RAMRuntimeException {
		int ret = 0;
		String thisVersion = this.getServicesVersion();
		// The service version is fetched before the null check, so a null argument still costs one
		// server call.
		if ( thisVersion == null || version == null ) throw new RAMRuntimeException("Null is incomparable");
		StringTokenizer passedInToker = new StringTokenizer(version, ".");
		StringTokenizer thisToker = new StringTokenizer(thisVersion, ".");
		// Only the parts both versions have are compared, so extra trailing parts are ignored.
		// Example: service "7.5.1" against "7.5" gives 0, and against "7.2" gives 1. A part that
		// is not an integer makes parseInt throw NumberFormatException, which is not wrapped.
		while (thisToker.hasMoreTokens() && passedInToker.hasMoreTokens()) {
			String thisToken = thisToker.nextToken();
			String passedInToken = passedInToker.nextToken();
			int thisPart = Integer.parseInt(thisToken);
			int passedInPart = Integer.parseInt(passedInToken);
			if ( passedInPart < thisPart ) {
				ret = 1;
				break;
			} else if ( thisPart < passedInPart ) {
				ret = -1;
				break;
			}
		}

		return ret;
	}

	private void initAssetTypeCache() throws RAMRuntimeException {
		try {
			SessionManager initializer = SessionManager.getSessionManager();
			AssetTypeSO[] allAssetTypes = initializer.getAssetTypeCache(this.getRAMClient());
			// The maps are created only after the cache fetch returns. A failing fetch leaves them
			// null, so the next lookup tries again. A null array yields empty maps.
			fAssetTypesByName = new HashMap();
			fAssetTypesByURI = new HashMap();
			for ( int i = 0; allAssetTypes != null && i < allAssetTypes.length; i++ ) {
				AssetTypeSO assetType = (AssetTypeSO) allAssetTypes[i];
				RAMAssetType ramAssetType = new RAMAssetType(this, assetType);
				fAssetTypesByURI.put(assetType.getURI(), ramAssetType);
				// For a duplicate name or URI, the last asset type read wins.
				fAssetTypesByName.put(assetType.getName(), ramAssetType);
			}
		} catch (Exception e) {
			// Wrap the exception as a runtime exception
			throw new RAMRuntimeException(e.getLocalizedMessage(), e);
		}
	}

	private void initCommunitiesCache() throws RAMRuntimeException {
		try {
			SessionManager initializer = SessionManager.getSessionManager();
			CommunityInformation[] allCommunities = initializer.getCommunitiesCache(this
					.getRAMClient());

			fCommunitiesByName = new HashMap();
			fCommunitiesById = new HashMap();
			if ( allCommunities != null ) {
				for ( int i = 0; i < allCommunities.length; i++ ) {
					// Communities for which isInternalCommunity is true are left out of both maps,
					// so lookups by name or id return null for them.
					if(!isInternalCommunity(allCommunities[i])) {
						CommunityInformation community = (CommunityInformation) allCommunities[i];
						RAMCommunity ramCommunity = new RAMCommunity(this, allCommunities[i]);
						fCommunitiesById.put(new Integer(community.getId()), ramCommunity);
						fCommunitiesByName.put(community.getName(), ramCommunity);
					}
				}
			} else {
				// log a message since no communities were found
				RAMSession.logger.warn("No Communities were found on the server");
			}
		} catch (Exception e) {
			// Wrap the exception as a runtime exception
			throw new RAMRuntimeException(e.getLocalizedMessage(), e);
		}
	}

}
