package com.ibm.ram.client;

import com.ibm.ram.client.status.RAMStatusMonitor;
import com.ibm.ram.common.data.AssetIdentification;
import com.ibm.ram.common.data.AssetType;
import com.ibm.ram.common.data.CommunityAssetType;
import com.ibm.ram.common.data.UserInformation;
import com.ibm.ram.common.data.exception.RAMRuntimeException;
import com.ibm.ram.common.emf.EMFPackage;
import com.ibm.ram.defaultprofile.DefaultprofilePackage;
import com.ibm.ram.defaultprofile.util.Utilities;
import com.ibm.ram.internal.client.bundles.ClientMessages;
import com.ibm.ram.internal.client.util.RAMSessionModificationEvent;
import com.ibm.ram.internal.client.util.SessionManager;
import com.ibm.ram.internal.common.data.AssetTypeCommunityRelationshipSO;
import com.ibm.ram.internal.common.data.AssetTypeSO;
import com.ibm.ram.internal.common.data.LibraryInformationSO;
import java.io.File;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.util.URI;

public class RAMSession {

	private static final Logger logger = Logger.getLogger(RAMSession.class.getName());
	private RAMUser fUser;
	private String fLocalStorageLocation;
	private Locale fLocale = Locale.getDefault();
	private Map fAssets = new HashMap<>();
	private Map fAssetTypesByName;
	private Map fAssetTypesByURI;
	private Map fCommunitiesByName;
	private Map fRelationshipTypeByName;
	private Map fRelationshipTypeByDisplayName;
	private Map<String, RAMLibrary> fLibraries;
	private static int MAX_UPLOAD_THREADS = 8;

	private File fLocalStorageFolder;
	static {
		//use a few side effects to trigger class initializations
		DefaultprofilePackage.eINSTANCE.getActivity();
		EMFPackage.eINSTANCE.getArtifactConstraint();
	}

	private void putAssetType(RAMAssetType assetType, RAMStatusMonitor monitor) throws RAMRuntimeException {
		// A cancelled monitor makes this return quietly, with no status and no exception.
		if (monitor.isCanceled()) return;
		monitor.beginTask(ClientMessages.getString("RAMSession.50"),10);
		try{
			if (assetType.getAction() == RAMAction.DELETE){
				if (fAssetTypesByName == null) {
					initAssetTypeCache();
				}
				String message = MessageFormat.format(ClientMessages.getString("RAMSession.DELETE_ASSET_TYPE"), assetType.getName()); //$NON-NLS-1$
				monitor.subTask(message);
				String name = assetType.getName();
				String uri = assetType.getURI();
                getRAMClient().getRAM1Webservice().deleteAssetTypes(
						 new String[]{uri}, false);
				if (name != null) {
					fAssetTypesByName.remove(name); 
				}
				if (uri != null) {
					fAssetTypesByName.remove(uri);
				}
				String message1 = MessageFormat.format(ClientMessages.getString("RAMSession.ASSET_TYPE_DELETED_SUCCESSFULLY"), assetType); //$NON-NLS-1$
				monitor.appendStatus(assetType, 1, 13, message1, null);
			} else if (assetType.getAction() == RAMAction.UPDATE){
				String message = MessageFormat.format(ClientMessages.getString("RAMSession.UPDATE_ASSET_TYPE"), assetType.getName()); //$NON-NLS-1$
				monitor.subTask(message);
                getRAMClient().getRAM1Webservice().updateAssetType(assetType.getURI(), 
																assetType.getName(),
																assetType.getDescription(),
																assetType.getConfiguration(),
																assetType.isRestricted(),
																assetType.isPrivate(),
																assetType.getInternalAssetType().getCollisionCount(), 
																assetType.getCommunityAssetTypeSOs());
				String message1 = MessageFormat.format(ClientMessages.getString("RAMSession.ASSET_TYPE_WAS_UPDATED"), assetType); //$NON-NLS-1$
				monitor.appendStatus(assetType, 1, 12, message1, null);
			} else {
				String message = MessageFormat.format(ClientMessages.getString("RAMSession.CREATE_NEW_ASSET_TYPE"), assetType.getName()); //$NON-NLS-1$
				monitor.subTask(message);
				AssetTypeSO internalAssetType = assetType.getInternalAssetType();
				AssetTypeSO impl = getRAMClient().getRAM1Webservice().createAssetType(assetType.getURI(), 
																				   assetType.getName(), 
																				   assetType.getDescription(), 
																				   assetType.getConfiguration(), 
																				   assetType.isRestricted(),
																				   assetType.isPrivate(),
																				   assetType.getCommunityAssetTypeSOs());
				 // The server assigns the id and URI and may rewrite the configuration, so the
				 // local object takes the returned values and is cached under the server's URI.
				 internalAssetType.setConfiguration(impl.getConfiguration());
				 assetType.setId(impl.getId());
				 assetType.setURI(impl.getURI());
				 fAssetTypesByURI.put(assetType.getURI(),assetType);
				String message1 = MessageFormat.format(ClientMessages.getString("RAMSession.ASSET_TYPE_CREATE"), assetType); //$NON-NLS-1$
				monitor.appendStatus(assetType, 1, 11, message1, null);
			}
			// Every create, update or delete re-copies the asset type classification schema, so
			// the local copy follows the server's.
			String assetTypeSchemaURI="classif/assetTypesSchema.xmi#/";
			URI absoluteURI = Utilities.createClassificationSchemaURI(assetTypeSchemaURI,getResourceSet());
			copySchemasToLocalOS(new String[] { absoluteURI.toString() });
			// The type is marked committed only after the server call and schema copy succeed; any
			// exception leaves it uncommitted.
			assetType.assetTypeCommited();
			//create event for refreshing of session manager
			RAMSessionModificationEvent me = new RAMSessionModificationEvent(this);
			me.setAssetTypesModified(true);
			SessionManager.getSessionManager().handleSessionModificationEvent(me);
			// Work is reported only on success, unlike the community and relationship variants,
			// which report it in a finally block.
			monitor.worked(10);
		}catch(Exception e){
			// A failed update reports code 1012 and any other failure reports 1011; the cause is
			// always rethrown after the status is appended.
			if (assetType.getAction() == RAMAction.UPDATE) {
				monitor.appendStatus(assetType, 4, 1012, e.getLocalizedMessage(), e);	
			} else {
				monitor.appendStatus(assetType, 4, 1011, e.getLocalizedMessage(), e);
			}
			throw new RAMRuntimeException(e.getLocalizedMessage(),e);
		}
	}

	private void putCommunityAssetType(RAMCommunityAssetType communityAssetType, RAMStatusMonitor monitor) throws RAMRuntimeException {
		if (monitor.isCanceled()) return;
		monitor.beginTask(ClientMessages.getString("RAMSession.50"),10);
		try{
			if (communityAssetType.getAction() == RAMAction.DELETE) {
				if (fAssetTypesByName == null) {
					initAssetTypeCache();
				}
				String message = MessageFormat.format(ClientMessages.getString("RAMSession.DELETE_ASSET_TYPE"), communityAssetType); //$NON-NLS-1$
				monitor.subTask(message);
				RAMAssetType assetType = (RAMAssetType) communityAssetType.getMasterAssetType();
				AssetTypeCommunityRelationshipSO internalAssetType = communityAssetType.getInternalCommunityAssetType();
                getRAMClient().getRAM1Webservice().deleteCommunityAssetType(internalAssetType);
				// The master type is dropped from the name cache only when it is private.
				if (assetType.isPrivate()) {
					if (assetType.getName() != null) {
						fAssetTypesByName.remove(assetType.getName()); 
					}
					if (assetType.getURI() != null) {
						fAssetTypesByName.remove(assetType.getURI());
					}
				}
				String message1 = MessageFormat.format(ClientMessages.getString("RAMSession.ASSET_TYPE_DELETED_SUCCESSFULLY"), assetType); //$NON-NLS-1$
				monitor.appendStatus(communityAssetType, 1, 13, message1, null);
			} else if (communityAssetType.getAction() == RAMAction.UPDATE) {
				String message = MessageFormat.format(ClientMessages.getString("RAMSession.UPDATE_ASSET_TYPE"), communityAssetType.getName()); //$NON-NLS-1$
				monitor.subTask(message);
				AssetTypeCommunityRelationshipSO internalAssetType = communityAssetType.getInternalCommunityAssetType();
                getRAMClient().getRAM1Webservice().updateCommunityAssetTypes(internalAssetType);
				String message1 = MessageFormat.format(ClientMessages.getString("RAMSession.ASSET_TYPE_WAS_UPDATED"), communityAssetType); //$NON-NLS-1$
				monitor.appendStatus(communityAssetType, 1, 12, message1, null);
			}else {
				String message = MessageFormat.format(ClientMessages.getString("RAMSession.CREATE_NEW_ASSET_TYPE"), communityAssetType); //$NON-NLS-1$
				monitor.subTask(message);
				RAMAssetType assetType = (RAMAssetType) communityAssetType.getMasterAssetType();
				CommunityAssetType communityType = getRAMClient().getRAM1Webservice().createCommunityAssetType(assetType.getURI(), 
																			   assetType.getName(),
																			   communityAssetType); 
				AssetType impl = communityType.getMasterAssetType();
				assetType.setId(impl.getId());
				assetType.setURI(impl.getURI());
				fAssetTypesByURI.put(assetType.getURI(), assetType);
				String message1 = MessageFormat.format(ClientMessages.getString("RAMSession.ASSET_TYPE_CREATE"), assetType); //$NON-NLS-1$
				monitor.appendStatus(communityAssetType, 1, 11, message1, null);
			}
			String assetTypeSchemaURI="classif/assetTypesSchema.xmi#/";
			URI absoluteURI = Utilities.createClassificationSchemaURI(assetTypeSchemaURI, getResourceSet());
			copySchemasToLocalOS(new String[] { absoluteURI.toString() });
			// The master asset type is committed in every branch, including delete.
			RAMAssetType assetType = (RAMAssetType) communityAssetType.getMasterAssetType();
			assetType.assetTypeCommited();
			//create event for refreshing of session manager
			RAMSessionModificationEvent me = new RAMSessionModificationEvent(this);
			me.setAssetTypesModified(true);
			SessionManager.getSessionManager().handleSessionModificationEvent(me);
		}catch(Exception e){
			if (communityAssetType.getAction() == RAMAction.UPDATE) {
				monitor.appendStatus(communityAssetType, 4, 1012, e.getLocalizedMessage(), e);
			} else if (communityAssetType.getAction() == RAMAction.DELETE) {
				monitor.appendStatus(communityAssetType, 4, 1013, e.getLocalizedMessage(), e);
			} else {
				monitor.appendStatus(communityAssetType, 4, 1011, e.getLocalizedMessage(), e);
			}
			throw new RAMRuntimeException(e.getLocalizedMessage(),e);
		} finally {
			monitor.worked(10);
		}
	}

	private void putRelationshipType(RAMRelationshipType relationshipType, RAMStatusMonitor monitor) throws RAMRuntimeException {
		if (monitor.isCanceled()) return;
		monitor.beginTask(ClientMessages.getString("RAMSession.54"),10);
		// Only the preferred end of a pair is sent to the server, so the reverse end is swapped in
		// here and the pair is handled once, whichever end the caller passed.
		if (!relationshipType.isPreferredEnd()) {
			relationshipType = (RAMRelationshipType) relationshipType.getReverseType();
		}
		try{
			if (relationshipType.getAction() == RAMAction.DELETE){
				String message = MessageFormat.format(ClientMessages.getString("RAMSession.DELETE_REL_TYPE"), relationshipType.getName()); //$NON-NLS-1$
				monitor.subTask(message);
				String name = relationshipType.getName();
				String displayName = relationshipType.getDisplayName();
				// Both ends' names are read before the server delete so the two caches can drop
				// both ends afterwards.
				String revName = relationshipType.getReverseType().getName(); 
				String revDisplayName = relationshipType.getReverseType().getDisplayName();;
                getRAMClient().getRAM1Webservice().deleteAssetRelationType(name);
				if (name != null) {
					fRelationshipTypeByName.remove(name);
				}
				if (displayName != null) {
					fRelationshipTypeByDisplayName.remove(displayName);
				}
				if (revName != null) {
					fRelationshipTypeByName.remove(revName);
				}
				if (revDisplayName != null) {
					fRelationshipTypeByDisplayName.remove(revDisplayName);
				}
				String message1 = MessageFormat.format(ClientMessages.getString("RAMSession.REL_TYPE_DELETED"), relationshipType); //$NON-NLS-1$
				monitor.appendStatus(relationshipType, 1, 13, message1, null);
			} else if (relationshipType.getAction() == RAMAction.UPDATE){
				String update_error_message = ClientMessages.getString("RAMRelationshipType.not_updateable");
				monitor.appendStatus(relationshipType, 4, 1012, update_error_message, null);
			} else {
				String message = MessageFormat.format(ClientMessages.getString("RAMSession.CREATE_REL_TYPE"), relationshipType.getName()); //$NON-NLS-1$
				monitor.subTask(message);
				if (relationshipType.getReverseType() != null) {
					getRAMClient().getRAM1Webservice().createAssetRelationType( 
								relationshipType.getName(),
								relationshipType.getDisplayName(),
								relationshipType.getReverseType().getName(), 
								relationshipType.getReverseType().getDisplayName());
				}
				else {
					getRAMClient().getRAM1Webservice().createAssetRelationType( 
						relationshipType.getName(),
						relationshipType.getDisplayName(),
						relationshipType.getReverseName(), 
						relationshipType.getReverseName());
				}
				String message1 = MessageFormat.format(ClientMessages.getString("RAMSession.REL_TYPE_CREATED"), relationshipType); //$NON-NLS-1$
				monitor.appendStatus(relationshipType, 1, 11, message1, null);
			}
			relationshipType.relationshipTypeCommited();
			//create event for refreshing of session manager
			RAMSessionModificationEvent me = new RAMSessionModificationEvent(this);
			me.setRelationshipTypesModified(true);
			SessionManager.getSessionManager().handleSessionModificationEvent(me);
		}catch(Exception e){
			if (relationshipType.getAction() == RAMAction.UPDATE) {
				monitor.appendStatus(relationshipType, 4, 1012, e.getLocalizedMessage(), e);
			} else {
				monitor.appendStatus(relationshipType, 4, 1011, e.getLocalizedMessage(), e);
			}
			throw new RAMRuntimeException(e.getLocalizedMessage(),e);
		} finally {
			monitor.worked(10);
		}
	}

	private String prepareTags(RAMAsset asset, IProgressMonitor monitor) throws RAMRuntimeException {
		StringBuffer tagsString = new StringBuffer();
		// Labels are joined with commas and no trailing separator; tags "a", "b" and "c" give
		// "a,b,c".
		if (asset.getTags().length != 0){
			// The cast needs the array returned by getTags to be a RAMAssetTag array at runtime.
			RAMAssetTag[] tags = (RAMAssetTag[]) asset.getTags();
			monitor.beginTask(ClientMessages.getString("RAMSession.58"), tags.length);	 //$NON-NLS-1$
			String message = MessageFormat.format(ClientMessages.getString("RAMSession.PREPARE_ASSET_TAGS"), asset.toLocalizedString()); //$NON-NLS-1$
			monitor.subTask(message);
			for(int i = 0; i < tags.length ;i ++){
				tagsString.append( tags[i].getLabel() );
				if (i < tags.length - 1)
					tagsString.append(","); //$NON-NLS-1$
				monitor.worked(1);
			}
			monitor.done();
		}
		else {
			// With no tags, one unit of work is still reported so the monitor runs to completion,
			// and the result is "".
			monitor.beginTask(ClientMessages.getString("RAMSession.57"), 1);  //$NON-NLS-1$
			monitor.worked(1);
			monitor.done();
		}
		return tagsString.toString();
	}

	public Locale getLocale() {
		return fLocale;
	}

	 private final String LIBRARIES_MUTEX = "LIBRARIES_MUTEX";
	 
	public RAMLibrary[] getLibraries() {
		initLibraries();
		Collection libraries = fLibraries.values();
		// Returns a new array on each call; changing it does not change the cached libraries.
		return  (RAMLibrary[]) libraries.toArray(new RAMLibrary[fLibraries.size()]);
	}
	private void initLibraries() throws RAMRuntimeException{
		if (fLibraries == null){
			try{
				synchronized(LIBRARIES_MUTEX) {
					// Double-checked so only one caller fetches the libraries; the map is filled
					// in a local variable and assigned last, so fLibraries is never seen
					// half-built.
					if (fLibraries == null) {
						LibraryInformationSO[] libararies = getRAMClient()
							.getRAM1Webservice().getLibraryInformations(null, null);
						HashMap<String,RAMLibrary> libs = new HashMap<String,RAMLibrary>();
						for (int i=0; i<libararies.length; i++) {
							RAMLibrary lib = new RAMLibrary(this,libararies[i]);
							libs.put(lib.getSessionKey(),lib);
						}
						fLibraries = libs;
					}
				}
			} catch (RAMRuntimeException e) {
				throw e;
			} catch (Exception e) {
				throw new RAMRuntimeException("Failed to fetch the Libraries",e);
			}
		}
	}
	
	/**
	 * Return the library with the provided identification. The libraries
	 * are fetched from the server on first access.
	 * 
	 * @param id An identification of the library to be fetched.
	 * @return The library, or null if no such library is known.
	 */
	public RAMLibrary getLibrary(AssetIdentification id){
		initLibraries();
		// The lookup key must be built the same way as RAMLibrary.getSessionKey, because the map
		// is keyed by that value.
		return fLibraries.get(RAMAsset.createSessionKey(id));

	}
	
	boolean isRightToLeftLocale(){
		boolean isBidi = false;
		// A null locale counts as left-to-right. Both "iw" and "he" are checked because Java has
		// reported Hebrew under the older code "iw".
		if (fLocale != null){
			String lang = fLocale.getLanguage();
			if ("iw".equals(lang) || "he".equals(lang) ||
				"ar".equals(lang) || "fa".equals(lang) ||
				"ur".equals(lang))
				isBidi = true;
		}
		return isBidi;
	}

	/**
	 * Set the Locale of this session.
	 * 
	 * @param locale the new Locale to be used.
	 */
	public void setLocale(final Locale locale){
		fLocale = locale; 
	}

	/**
	 * Accessor for the local storage location. When none is set, a
	 * "local_ram_store" folder under the session temp directory is used.
	 */
	public String getLocalStorageLocation() {
			// Computed once and then kept. For a temp dir of "/tmp/s" or "/tmp/s/" the result is
			// "/tmp/s/local_ram_store" on a system whose separator is "/".
			if(fLocalStorageLocation==null){
			fLocalStorageLocation = getSessionTempDir();
			if (!fLocalStorageLocation.endsWith(System.getProperty("file.separator"))) {
				fLocalStorageLocation += System.getProperty("file.separator");
			}
			fLocalStorageLocation +="local_ram_store";
			}
		return fLocalStorageLocation;
	}
	
	/**
	 * Passing null makes the next getLocalStorageLocation call derive the default again.
	 */
	public void setLocalStorageLocation(String localStorageLocation){
		fLocalStorageLocation = localStorageLocation;
	}
	
	/**
	 * This method creates folder for the ram store local
	 * @return the folder for the local ram store
	 */
	File getLocalStorageFolder() {
		// The folder is created once per session and cached, so changing the storage location
		// afterwards does not move it.
		if(fLocalStorageFolder==null){
			File file = new File(getLocalStorageLocation());
			// mkdir creates only the last path level, and its result is not checked.
			if(!file.exists()){file.mkdir();}
			// The folder name is this session's toString, an underscore and the current time in
			// milliseconds, with unsuitable characters replaced.
			fLocalStorageFolder = new File(file,cleanFromUnsuitableFilechars(toString()+"_"+Long.toString(System.currentTimeMillis())));
			if(!fLocalStorageFolder.exists())fLocalStorageFolder.mkdir();
		}
		return fLocalStorageFolder;
	}
	
	private static boolean isBlank(String s){
		return (s==null || s.trim().length() == 0);
	}
	/**
	 * Keeps '-' and Java identifier characters and turns every other character into '_'; for
	 * example "a@b c" becomes "a_b_c". Blank input gives "", and unchanged input is returned as
	 * the same instance.
	 */
	private static String cleanFromUnsuitableFilechars(String s){
		if(isBlank(s))return "";
		char[] chars=s.toCharArray();
		boolean mod = false;
		for(int i=0;i<chars.length;i++){
			if(chars[i] == '-' || Character.isJavaIdentifierPart(chars[i]))continue;
			chars[i]='_';
			mod = true;
		}
		return mod?new String(chars):s;
	}
	
	/**
	 * Get The URL of the WebServer.
	 * 
	 * @return the url.
	 */
	public String getWebServerURL() {
		return getRAMClient().getWebServerPath();
	}
	
	/**
	 * Get The URL of the WebServices.
	 * 
	 * @return the url.
	 */
	public String getWebServicesURL() {
		return getRAMClient().getWebServicesPath();
	}
	
	/**
	 * Get he URL of the RAM Server by the stored server identification.
	 * 
	 * @return the URL to which the client is or should be (for dis-connected 
	 *         sessions) connected.
	 */
	public String getRAMServerURL() {
		return getIdentification().getServerURL();
	}
	
	/**
	 * Get the login where the client was connected on RAM Server.
	 * 
	 * @return the login id of the stored server identification.
	 */
	public String getRAMServerLoginid() {
		return getIdentification().getLoginId();
	}
	
	/**
	 * Get the user logged in to this session.
	 * 
	 * @return the session user.
	 * @throws RAMRuntimeException
	 */
	public RAMUser getUser() throws RAMRuntimeException {
		// The user is fetched once and cached; on failure fUser stays null, so the next call asks
		// the server again.
		if (fUser == null) {
			try {
				UserInformation remoteUser = getRAMClient().getRAM1Webservice().getUser();
				fUser = fetchUser(remoteUser);
			}catch (Exception e){
				throw new RAMRuntimeException(e.getLocalizedMessage(),e);
			}
		}
		return fUser;
	}
	
	String rehashIfNeeded(RAMAsset asset, String oldKey){
		String ret = oldKey;
		// Only assets with neither an original GUID nor an original version are re-keyed. Returns
		// the key the asset is stored under after the call.
		if (asset.getOriginalGUID() == null && 
				asset.getOriginalVersion() == null) {
			String newKey = asset.getSessionKey();
			if (!newKey.equals(oldKey)) {
				fAssets.put(newKey, asset);
				fAssets.remove(oldKey); 
				ret = newKey;
			}
		}
		return ret;
	}
	
	boolean rehashIfNeeded(RAMRelationshipType relationshipType, String oldName, String oldDisplayName){
		boolean modified = false;
		String newKey = relationshipType.getName();
		String newDisplayName = relationshipType.getDisplayName();
		// The name map and the display name map are re-keyed independently; the result is true
		// when either one changed.
		if (!newKey.equals(oldName)) {
			fRelationshipTypeByName.put(newKey, relationshipType);
			fRelationshipTypeByName.remove(oldName);
			modified = true;
		}
		if (!newDisplayName.equals(oldDisplayName)) {
			fRelationshipTypeByDisplayName.put(newDisplayName, relationshipType);
			fRelationshipTypeByDisplayName.remove(oldDisplayName);
			modified = true;
		}
		return modified;
	}
	
	String rehashIfNeeded(RAMCommunity community, String oldName){
		String ret = oldName;
		String newKey = community.getName();
		// Returns the name the community is stored under after the call.
		if (!newKey.equals(oldName)) {
			fCommunitiesByName.put(newKey, community);
			fCommunitiesByName.remove(oldName);
			ret = newKey;
		}
		return ret;
	}
	
	/**
	 * Returns null for any object that is not one of the listed session types.
	 */
	String getSessionKey(IRAMSessionObject cachedObject){
		String ret = null;
		if (cachedObject instanceof RAMAsset){
			RAMAsset asset = (RAMAsset)cachedObject;
			ret = asset.getSessionKey();
		} else if (cachedObject instanceof RAMAssetType){
			RAMAssetType assetType = (RAMAssetType)cachedObject;
			ret = assetType.getSessionKey();
		} else if (cachedObject instanceof RAMAssetAttribute){
			RAMAssetAttribute assetAttribute = (RAMAssetAttribute)cachedObject; 
			ret = assetAttribute.getSessionKey();
		} else if (cachedObject instanceof RAMCategorySchema){
			RAMCategorySchema categorySchema = (RAMCategorySchema)cachedObject ;
			ret = categorySchema.getSessionKey();
		} else if (cachedObject instanceof RAMCommunity){
			RAMCommunity ramCommunity = (RAMCommunity)cachedObject;
			ret = ramCommunity.getSessionKey();
		} else if (cachedObject instanceof RAMRelationshipType){
			RAMRelationshipType ramRelationshipTYpe = (RAMRelationshipType)cachedObject;
			ret = ramRelationshipTYpe.getSessionKey();
		} else if (cachedObject instanceof RAMUser){
			RAMUser ramUser = (RAMUser)cachedObject;
			ret = ramUser.getSessionKey();
		} else if (cachedObject instanceof RAMCommunityAssetType){
			RAMCommunityAssetType ramCommunityAssetType = (RAMCommunityAssetType)cachedObject;
			ret = ramCommunityAssetType.getSessionKey();
		} 
		return ret;
	}
  

}
