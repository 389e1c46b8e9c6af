package com.ibm.ram.repository.wsrr;

import com.ibm.ram.common.data.AssetIdentification;
import com.ibm.ram.common.emf.ManagementStyle;
import com.ibm.ram.common.util.DeltaAssetFileBuilder;
import com.ibm.ram.common.util.ManifestAccessor;
import com.ibm.ram.common.util.ManifestBuilder;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.assets.RAMAsset;
import com.ibm.ram.repository.core.AssetTypeManager;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.RepositorySessionHandler;
import com.ibm.ram.repository.review.ReviewManager;
import com.ibm.ram.repository.sdo.Asset_sdo;
import com.ibm.ram.repository.sdo.Entitlement;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.IUserInformation;
import com.ibm.ram.repository.storage.StorageAccess;
import com.ibm.ram.repository.util.DataUtilities;
import com.ibm.ram.wsrr.WSRRAdminTeamConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.eclipse.emf.ecore.resource.ResourceSet;

/**
 * Manages ALE Configuration assets.
 * 
 */
public class ALEConfigurationAssetManager {
	private static final Logger LOGGER = Logger
			.getLogger(ALEConfigurationAssetManager.class);

	/**
	 * The ALE configuration asset type.
	 */
	public static final String ALE_CONFIGURATION_ASSET_TYPE = "classif/assetTypesSchema.xmi#ale_configuration";

	/**
	 * The community ID custom attribute id.
	 */
	public static final String CUSTOM_ALE_CONFIG_ATTRIBUTTE_COMMUNITY_ID = "Community ID";

	/**
	 * The WSRR ID custom attribute id.
	 */
	public static final String CUSTOM_ALE_CONFIG_ATTRIBUTTE_WSRR_ID = "WSRR ID";

	/**
	 * The default mapping asset version.
	 */
	public static final String DEFAULT_MAPPING_ASSET_VERSION = "1.0";
	
	/**
	 * The default mapping asset guid
	 */
	public static final String DEFAULT_MAPPING_ASSET_GUID = "{CFC514F5-3F88-5E24-FE34-335EFA94D5D6}";

	/**
	 * Class used to lazy load the singleton manager instance.
	 * 
	 */
	private static class ALEConfigurationAssetManagerInstance {
		/**
		 * The ALE Configuration asset manager instance.
		 */
		private static final ALEConfigurationAssetManager _instance = new ALEConfigurationAssetManager();
	}

	/**
	 * Static initializer that initializes the cache.
	 */
	static {
		// Runs once when the class is initialized, which happens before getInstance can return, so
		// the extension folder is cleaned before any manager is used.
		initCache();
	}

	/**
	 * Get the singleton instance.
	 * 
	 * @return The instance.
	 */
	public static ALEConfigurationAssetManager getInstance() {
		// The holder class is only initialized on the first call, and JVM class initialization
		// makes sure exactly one instance is built without explicit locking.
		return ALEConfigurationAssetManagerInstance._instance;
	}

	/**
	 * Disallow instantiation.
	 */
	private ALEConfigurationAssetManager() {
	}

	/**
	 * Initialize the cache.
	 */
	private static synchronized void initCache() {
		StorageAccess.cleanupRAMExtensionFolder();
	}
	
	/**
	 * Updates the asset found through the config's mapping GUID and version (or through the
	 * attribute scan), and otherwise creates a new one. resourceGroup must not be null because its
	 * id is read first.
	 */
	public IAsset manageConfigurationAsset(IUser user,
			String configurationName, String fileName, InputStream file, ResourceGroup resourceGroup, WSRRAdminTeamConfig wsrrConfig)
			throws IRepositoryAccess.RepositoryException, FileNotFoundException, IOException,
			IRepositoryAccess.AssetNotFoundException, IRepositoryAccess.AssetAlreadyExistsException,
			IRepositoryAccess.CollisionDetectedException, AssetManager.ValidationException,
			IRepositoryAccess.AssetLockedException, IRepositoryAccess.AssetTypeNotFoundException {
		IAsset asset = getConfigurationAsset(user, resourceGroup.getId(), wsrrConfig);

		if (asset != null) {
			// Has one, update
			return updateConfigurationAsset(user, configurationName, fileName,
					file, resourceGroup, asset);
		}
		// Create a new one
		return createConfigurationAsset(user, configurationName, fileName, file,
				resourceGroup);
	}
	
	/**
	 * Returns every ALE configuration asset in the repository resource group. The result is never
	 * null: it is an immutable empty list when the repository returns null.
	 */
	public List<Asset_sdo> getALEConfigurationAssets() throws IRepositoryAccess.AssetTypeNotFoundException {
		List<Asset_sdo> assetList = IRepositoryAccess.FACTORY
				.getInstance()
				.getAssets(
						com.ibm.ram.repository.security.SecurityManager.getManager()
								.getRepositoryResourceGroup(),
						AssetTypeManager.getInstance().getAssetType(
								ALE_CONFIGURATION_ASSET_TYPE));
		if(assetList!= null){
			return assetList;
		}
		return Collections.emptyList();
	}

	private IAsset getConfigurationAsset(IUser user, int resourceGroupId, WSRRAdminTeamConfig wsrrConfig) throws IRepositoryAccess.AssetTypeNotFoundException {
		String assetId = wsrrConfig.getMappingAssetGuid();
		String assetVersion = wsrrConfig.getMappingAssetVersion();
		// A missing GUID or version, or the default GUID, counts as having no asset, so
		// manageConfigurationAsset creates a new one rather than updating.
		if(assetId == null || assetVersion == null || DEFAULT_MAPPING_ASSET_GUID.equals(assetId)){
			return  null;
		}
		AssetIdentification assetIdentification = new AssetIdentification();
		assetIdentification.setGUID(assetId);
		assetIdentification.setVersion(assetVersion);
		
		try{
			// If the stored GUID and version no longer resolve, the asset is searched for by its
			// Community ID and WSRR ID attributes instead.
			return AssetManager.getInstance().getAsset(user, assetIdentification);
		}catch (IRepositoryAccess.AssetNotFoundException anf){
			//try looking through all the known mapping assets of this type, find the one that this wsrr team corresponds to.
			return getRepositoryGroupAsset(resourceGroupId, wsrrConfig.getId());
		}
	}

	private IAsset getRepositoryGroupAsset(int resourceGroupId, int wsrrConfigId) {
		try{
		List<Asset_sdo> configAssets = getALEConfigurationAssets();
		Iterator<Asset_sdo> iterSdo = configAssets.iterator();
		while(iterSdo.hasNext()){
			Asset_sdo assetSdo = iterSdo.next();
			RAMAsset ramAsset = new RAMAsset(assetSdo);
			// The counter is reset for each asset, so both attributes must match on the same
			// asset, in either order. Values are compared as decimal strings: "7" matches 7, but
			// "07" does not.
			int i = 0;
			final Map<String, ManifestAccessor.CustomAttribute> customAttributeMap = ramAsset.getManifestAccessor().initializeCustomAttributes(true, Collections.EMPTY_LIST);
			if(customAttributeMap.isEmpty()){
				continue;
			}
			for (Iterator<ManifestAccessor.CustomAttribute> iter = customAttributeMap.values().iterator(); iter
				.hasNext();) {
				final ManifestAccessor.CustomAttribute ca = iter.next();
				// Attributes with restricted values or with no value set are never counted.
				if (!ca.isRestrictedValues() && ca.isAttributeSet()) {
					if(ca.getName().equals(CUSTOM_ALE_CONFIG_ATTRIBUTTE_COMMUNITY_ID)){
						if(ca.getUnrestrictedAttributeValue().compareTo(String.valueOf(resourceGroupId)) == 0){
							i++;
						}
					}
					if(ca.getName().equals(CUSTOM_ALE_CONFIG_ATTRIBUTTE_WSRR_ID)){
						if(ca.getUnrestrictedAttributeValue().compareTo(String.valueOf(wsrrConfigId)) == 0){
							i++;
						}
					}
					if(i == 2){
						return ramAsset;
					}
				}
			}
		}
		}catch (IRepositoryAccess.AssetTypeNotFoundException e){
			//do nothing.
			
		}
		return null;
	}

	/**
	 * Create the ALE Configuration repository asset.
	 * 
	 * @param user
	 *            The user creating the asset.
	 * @param configurationName
	 *            The configuration name.
	 * @param fileName
	 *            The configuration file name.
	 * @param file
	 *            The configuration file.
	 * @param resourceGroup 
	 *            The resource group of the asset.
	 * @return The created asset.
	 * @throws RepositoryException
	 * @throws FileNotFoundException
	 * @throws IOException
	 * @throws AssetAlreadyExistsException
	 * @throws ValidationException
	 */
	private IAsset createConfigurationAsset(IUser user,
			String configurationName, String fileName, InputStream file, ResourceGroup resourceGroup)
			throws FileNotFoundException, IOException, IRepositoryAccess.RepositoryException,
			IRepositoryAccess.AssetAlreadyExistsException, AssetManager.ValidationException {
		IAsset configurationAsset = null;
		
		// Runs before any temp folder or file is created.
		user.assertEntitled(resourceGroup, Entitlement.ADMIN_LITERAL);

		IRepositoryAccess repos = IRepositoryAccess.FACTORY.getInstance();
		ResourceSet resourceSet = repos.getResourceSet();

		// Build the manifest
		ManifestBuilder manifestBuilder = new ManifestBuilder(resourceSet, true, DataUtilities.copy(resourceGroup));
		// New assets always start at version DEFAULT_MAPPING_ASSET_VERSION, "1.0".
		manifestBuilder.setVersion(DEFAULT_MAPPING_ASSET_VERSION);
		manifestBuilder.setAssetTypeLocalized(ALE_CONFIGURATION_ASSET_TYPE);

		final File tempFolder = new File(RepositorySessionHandler
				.getRepositorySessionHandler().getSessionTempFolder(),
				"tempConfiguration" + System.currentTimeMillis());
		tempFolder.mkdir();

		final DeltaAssetFileBuilder fileBuilder = new DeltaAssetFileBuilder(
				tempFolder, false);
		
		File artifactFile = null;
		try {
			artifactFile = copyConfigurationToArtifactFile(fileBuilder,
					fileName, file);
			fileBuilder.addFileToDelta(artifactFile);

			// Now set the artifact on the asset
			manifestBuilder.addArtifact(null, artifactFile, null);

			// Now the description
			manifestBuilder.setName(configurationName);
			// The configuration name is used both as the name and as the short description.
			manifestBuilder.setShortDescription(configurationName);
			// Now the custom attributes
			manifestBuilder.initializeCustomAttributes(false,
					Collections.EMPTY_LIST, false);
			// The inner finally closes the builder whether or not the submit succeeds. The outer
			// finally then removes the copied artifact, so the builder is closed before its file
			// is deleted.
			try {
				configurationAsset = AssetManager.getInstance().submitAsset(
						user, manifestBuilder,
						ManagementStyle.COMMUNITY_RESOURCE_LITERAL,
						fileBuilder, -2, new IUserInformation[] {user});
			} finally {
				if (fileBuilder != null) {
					fileBuilder.close();
				}
			}
		} finally {
			// A failure while deleting is only logged, so it cannot replace the submit's result or
			// its exception.
			if (artifactFile != null && artifactFile.exists()) {
				try {
					artifactFile.delete();
				} catch (Exception e) {
					LOGGER.warn("Exception deleting configuration temp file: ",
							e);
				}
			}
		}
		return configurationAsset;
	}

	/**
	 * Update the ALE Configuration repository asset.
	 * 
	 * @param user
	 *            The user updating the asset.
	 * @param configurationName
	 *            The configuration name.
	 * @param fileName
	 *            The configuration file name.
	 * @param extensionFile
	 *            The configuration file.
	 * @param resourceGroup 
	 *            The resource group of the asset.
	 * @param configAsset 
	 *            The asset to update.
	 * @return The updated asset.
	 * @throws RepositoryException
	 * @throws FileNotFoundException
	 * @throws IOException
	 * @throws AssetNotFoundException 
	 * @throws AssetAlreadyExistsException
	 * @throws ValidationException
	 * @throws AssetLockedException 
	 * @throws CollisionDetectedException 
	 */
	private IAsset updateConfigurationAsset(IUser user,
			String configurationName, String fileName, InputStream extensionFile, 
			ResourceGroup resourceGroup, IAsset configAsset)
			throws IRepositoryAccess.RepositoryException, FileNotFoundException, IOException,
			IRepositoryAccess.AssetNotFoundException, IRepositoryAccess.AssetAlreadyExistsException,
			IRepositoryAccess.CollisionDetectedException, AssetManager.ValidationException,
			IRepositoryAccess.AssetLockedException {
		
		user.assertEntitled(resourceGroup, Entitlement.ADMIN_LITERAL);

		// Without both a file name and a stream, nothing is changed: the passed asset is returned
		// as-is and configurationName is ignored.
		if (fileName != null && extensionFile != null) {
			// Reloads the asset by id and version so its manifest is edited from the repository
			// copy.
			configAsset = AssetManager.getInstance().getAsset(user,
					configAsset.getId(), configAsset.getVersion(), false);
	
			ManifestBuilder bldr = configAsset.getManifestBuilder(0);
			bldr.setName(configurationName);
	
			final File tempFolder = new File(RepositorySessionHandler
					.getRepositorySessionHandler().getSessionTempFolder(),
					"tempConfiguration" + System.currentTimeMillis());
			tempFolder.mkdir();
	
			final DeltaAssetFileBuilder deltaBuilder = new DeltaAssetFileBuilder(
					tempFolder, true);
			
			File artifactFile = null;
			try {
				// Runs before the new artifact is added, so the clear cannot remove it.
				bldr.clearSolution();
	
				artifactFile = copyConfigurationToArtifactFile(deltaBuilder,
						fileName, extensionFile);
				deltaBuilder.addFileToDelta(artifactFile);
				bldr.addArtifact(null, artifactFile, null);
	
				configAsset = AssetManager
						.getInstance()
						.updateAsset(
								user,
								configAsset,
								bldr,
								true,
								deltaBuilder,
								null,
								ReviewManager.SUBMIT_REVIEW_OPTION_REVIEW_PROCESS,
								null);
			} finally {
				if (deltaBuilder != null) {
					deltaBuilder.close();
				}
				if (artifactFile != null) {
					if (artifactFile != null && artifactFile.exists()) {
						try {
							artifactFile.delete();
						} catch (Exception e) {
							LOGGER.warn(
									"Exception deleting config temp file: ", e);
						}
					}
				}
			}
		}
		return configAsset;
	}


	private File copyConfigurationToArtifactFile(
			DeltaAssetFileBuilder fileBuilder, String fileName,
			InputStream extensionFile) throws IOException {
		File file = fileBuilder.createArtifactFile("", fileName);
		try {
			// An IOException is logged and rethrown without its cause.
			UtilitiesCommon.copyStreams(extensionFile,
					new FileOutputStream(file), null, true, true);
		} catch (IOException e) {
			LOGGER.error("Error copying temp file", e);
			throw new IOException("Error copying temp file"); //$NON-NLS-1$
		}
		return file;
	}

	/**
	 * Nothing is thrown for a missing type, a missing asset or a busy asset. A busy asset is only
	 * logged, so callers cannot tell whether the delete happened.
	 */
	public void deleteConfigurationAsset(IUser user, ResourceGroup selectedGroup, WSRRAdminTeamConfig wsrrConfig) {
		try {
			IAsset asset = getConfigurationAsset(user, selectedGroup.getId(), wsrrConfig);
			if(asset != null) {
				AssetManager.getInstance().deleteAsset(user, asset);
			}
		} catch (IRepositoryAccess.AssetTypeNotFoundException e) {
			// DO nothing, the asset type does not exist so no assets do
		} catch (IRepositoryAccess.AssetBusyException e) {
			LOGGER.error(e.getLocalizedMessage());
		} catch (IRepositoryAccess.AssetNotFoundException e) {
			// Do nothing, the asset no longer exists.
		}
	}

	


	
	
	
}
