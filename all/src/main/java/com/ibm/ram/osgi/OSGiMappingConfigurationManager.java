/*
 * Keeps one OSGi mapping configuration asset per resource group and caches the OSGIMapper built
 * from it. manageConfigurationAsset finds the group, looks for an existing asset of the
 * osgi_configuration type, and then updates that asset or creates a new one. In both paths the
 * uploaded stream is copied into a temporary artifact file held by a DeltaAssetFileBuilder, bound
 * to a ManifestBuilder, and sent to AssetManager; the temporary file is deleted afterwards. The
 * volatile mapper field is the shared state: creating, updating with a file, and deleting set it
 * to null, so the next getOSGIMapper call rebuilds it from the stored artifact, or from the
 * bundled OSGIMapping.xml when no asset exists.
 */
package com.ibm.ram.osgi;

import com.ibm.ram.common.emf.ManagementStyle;
import com.ibm.ram.common.util.DeltaAssetFileBuilder;
import com.ibm.ram.common.util.InputStreamInformation;
import com.ibm.ram.common.util.ManifestBuilder;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.internal.rest.RequestStatus;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.AssetManager.ValidationException;
import com.ibm.ram.repository.assets.IArtifact;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.core.AssetTypeManager;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.IRepositoryAccess.AssetAlreadyExistsException;
import com.ibm.ram.repository.core.IRepositoryAccess.AssetBusyException;
import com.ibm.ram.repository.core.IRepositoryAccess.AssetLockedException;
import com.ibm.ram.repository.core.IRepositoryAccess.AssetNotFoundException;
import com.ibm.ram.repository.core.IRepositoryAccess.AssetTypeNotFoundException;
import com.ibm.ram.repository.core.IRepositoryAccess.CollisionDetectedException;
import com.ibm.ram.repository.core.IRepositoryAccess.RepositoryException;
import com.ibm.ram.repository.core.IRepositoryAccess.ResourceGroupNotFoundException;
import com.ibm.ram.repository.core.RepositorySessionHandler;
import com.ibm.ram.repository.sdo.Asset_sdo;
import com.ibm.ram.repository.sdo.Entitlement;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.IUserInformation;
import com.ibm.ram.repository.security.SecurityManager;
import com.ibm.ram.repository.storage.StorageAccess;
import com.ibm.ram.repository.util.DataUtilities;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.emf.ecore.resource.ResourceSet;

/**
 * Manages the OSGi mapping configuration asset.
 * The configuration asset is a RAM asset of the osgi_configuration asset type, one per resource group,
 * whose artifact holds the mapping file used by the OSGIMapper.
 */
public class OSGiMappingConfigurationManager {
	private static final Logger LOGGER = Logger.getLogger(OSGiMappingConfigurationManager.class);
	/**
	 * Version given to every configuration asset that createConfigurationAsset submits; updates
	 * keep the version the asset already has.
	 */
	public static final String DEFAULT_MAPPING_ASSET_VERSION = "1.0";
	
	
	/**
	 * Holder class: the JVM creates the single instance only when getInstance first reads this
	 * field, and class initialization makes that creation thread-safe.
	 */
	private static class OSGiMappingConfigurationManagerInstance {
		private final static OSGiMappingConfigurationManager _instance = new OSGiMappingConfigurationManager();
	}
	
	public static OSGiMappingConfigurationManager getInstance() {
		return OSGiMappingConfigurationManagerInstance._instance;
	}

	static {
		// Runs once, when the outer class is initialized, so the extension folder cleanup happens
		// before getInstance can return.
		initCache();
	}
	
	private static synchronized void initCache() {
		StorageAccess.cleanupRAMExtensionFolder();
	}
	
	private OSGiMappingConfigurationManager() {
		
	}
	
	/**
	 * Cached mapper; null means getOSGIMapper must rebuild it. It is volatile so that a mapper
	 * published by one thread is visible to the others.
	 */
	private volatile OSGIMapper mapper = null;
	
	/**
	 * Create-or-update entry point. Both branches check ADMIN entitlement on the group, so a
	 * caller without it fails before anything is written.
	 */
	public IAsset manageConfigurationAsset(IUser user, String configName, String originalFileName, InputStream configurationFile, int resourceGroupId) throws RepositoryException, FileNotFoundException, IOException, AssetNotFoundException, AssetAlreadyExistsException, CollisionDetectedException, ValidationException, AssetLockedException, AssetTypeNotFoundException, ResourceGroupNotFoundException {
		//get the resource group 
		ResourceGroup resourceGroup = getResourceGroup(resourceGroupId);
		//check if a configAsset exists
		IAsset asset = getConfigurationAsset(resourceGroup);
		// Only one configuration asset is kept per group: an existing asset is revised in place
		// instead of a second one being added.
		if(asset != null) {
			return updateConfigurationAsset(user, configName, originalFileName, configurationFile, resourceGroup, asset);
		} else {
			return createConfigurationAsset(user, configName, originalFileName, configurationFile,
					resourceGroup);
		}
	}

	private IAsset getConfigurationAsset(ResourceGroup resourceGroup) throws AssetTypeNotFoundException, AssetNotFoundException {
		// The lookup runs as the repository process user, so which asset is found does not depend
		// on the calling user.
		IUser repositoryProcessUser = SecurityManager.getManager().getUser("ram.repositoryprocess");
		//check if a configAsset exists
		List<Asset_sdo> configAssets = null;
		// If the osgi_configuration asset type is missing, configAssets stays null and the method
		// returns null, meaning no configuration.
		try {
			configAssets = IRepositoryAccess.FACTORY.getInstance().getAssets(
				resourceGroup, AssetTypeManager.getInstance().getAssetType("classif/assetTypesSchema.xmi#osgi_configuration"));
		} catch (AssetTypeNotFoundException e) {
			// no configuration without the asset type
		}
		// When several assets match, only the first in the returned list is used.
		if (configAssets != null && configAssets.size() > 0) {
			return AssetManager.getInstance().getAsset(repositoryProcessUser, configAssets.get(0).getId());
		} else {
			//no configAsset
			return null;
		}
	}

	/**
	 * Public lookup by id. An unknown group id gives null instead of an exception, so callers
	 * cannot tell it apart from "no configuration".
	 */
	public IAsset getConfigurationAsset(int resourceGroupId) throws AssetTypeNotFoundException,
			AssetNotFoundException {
		try {
			return getConfigurationAsset(getResourceGroup(resourceGroupId));
		} catch (ResourceGroupNotFoundException e) {
			//TODO throw exception
			return null;
		}
	}

	private IAsset createConfigurationAsset(IUser user, String configName, String originalFileName, InputStream configurationFile,
			ResourceGroup resourceGroup) throws FileNotFoundException, IOException, RepositoryException, AssetAlreadyExistsException, ValidationException {
		IAsset configurationAsset = null;
		
		//test permissions
		user.assertEntitled(resourceGroup, Entitlement.ADMIN_LITERAL);
		
		IRepositoryAccess repos = IRepositoryAccess.FACTORY.getInstance();
		ResourceSet resourceSet = repos.getResourceSet();
		
		ManifestBuilder manifestBuilder = new ManifestBuilder(resourceSet, true, DataUtilities.copy(resourceGroup));
	
		//configure the meta data
		manifestBuilder.setName(configName);
		manifestBuilder.setVersion(DEFAULT_MAPPING_ASSET_VERSION);
		manifestBuilder.setShortDescription(configName);
		manifestBuilder.setAssetTypeLocalized("classif/assetTypesSchema.xmi#osgi_configuration");
	
		// Each call gets its own folder under the session temp folder, named with the current time
		// in milliseconds, for example tempConfiguration1700000000000.
		File tempFolder = new File(RepositorySessionHandler.getRepositorySessionHandler().getSessionTempFolder(), "tempConfiguration" + Long.toString(System.currentTimeMillis()));
		tempFolder.mkdir();
		
		final DeltaAssetFileBuilder fileBuilder = new DeltaAssetFileBuilder(tempFolder, false);
		File artifactFile = null;
		// The inner finally closes the builder before the outer finally deletes the artifact file.
		// The mapper is cleared even when the submit throws.
		try {
			try {
				artifactFile = copyConfigurationToArtifactFile(fileBuilder, originalFileName,
						configurationFile);
	
				// The file is added to the delta and bound to the manifest. The asset is then
				// submitted as the repository process user, and the caller is passed in the
				// IUserInformation array.
				fileBuilder.addFileToDelta(artifactFile);
				//bind the configuration file to the manifest
				manifestBuilder.addArtifact(null, artifactFile, null);
	
				// submit the ConfigAsset
				configurationAsset = AssetManager
						.getInstance()
						.submitAsset(
								SecurityManager.getManager().getUser(
										"ram.repositoryprocess"),
								manifestBuilder,
								ManagementStyle.COMMUNITY_RESOURCE_LITERAL,
								fileBuilder, -2, new IUserInformation[]{user});
			} finally {
				if(fileBuilder != null) {
					fileBuilder.close();
				}
			}
		} finally {
			// Failure to delete the temp file is only logged, so cleanup never hides the result or
			// the exception of the submit.
			if (artifactFile != null && artifactFile.exists())
				try {
					artifactFile.delete();
				} catch (Exception e) {
					LOGGER.warn("Exception deleting configuration temp file: ", e); //$NON-NLS-1$
				}
			//clear the mapper
			mapper = null;
		}
		// Holds the submitted asset; if the submit throws, the exception propagates and this line
		// is not reached.
		return configurationAsset;
	}

	/**
	 * If either the file name or the stream is null, nothing is changed and the asset passed in is
	 * returned as it is.
	 */
	private IAsset updateConfigurationAsset(IUser user, String configName, String originalFileName, InputStream configurationFile,
			ResourceGroup resourceGroup, IAsset configAsset) throws RepositoryException,
			FileNotFoundException, IOException, AssetNotFoundException,
			AssetAlreadyExistsException, CollisionDetectedException,
			ValidationException, AssetLockedException {

		// The entitlement check runs before the null test, so even a call that uploads nothing
		// needs ADMIN on the group.
		user.assertEntitled(resourceGroup, Entitlement.ADMIN_LITERAL);

		// Checkout the config asset
		if (originalFileName != null && configurationFile != null) {
			// The asset is fetched again as the caller, by id and current version, and its first
			// manifest builder is edited.
			configAsset = AssetManager.getInstance().getAsset(user,
					configAsset.getId(), configAsset.getVersion(), false);
			ManifestBuilder bldr = configAsset.getManifestBuilder(0);
			bldr.setName(configName);

			// temp folder for the delta files
			File tempFolder = new File(RepositorySessionHandler
					.getRepositorySessionHandler().getSessionTempFolder(),
					"tempConfiguration" //$NON-NLS-1$
							+ Long.toString(System.currentTimeMillis()));
			tempFolder.mkdir();

			final DeltaAssetFileBuilder deltaBuilder = new DeltaAssetFileBuilder(
					tempFolder, true);
			File artifactFile = null;
			try {
				bldr.clearSolution();
				artifactFile = copyConfigurationToArtifactFile(deltaBuilder,
						originalFileName, configurationFile);
				deltaBuilder.addFileToDelta(artifactFile);
				bldr.addArtifact(null, artifactFile, null);
				// The asset returned by updateAsset replaces configAsset, and that asset is what
				// the method returns.
				configAsset = AssetManager.getInstance().updateAsset(user,
						configAsset, bldr, true, deltaBuilder, null,
						274,
						null);
			} finally {
				// Same cleanup order as creation: close the delta builder, delete the temp file
				// (logging failures), then drop the cached mapper.
				if (deltaBuilder != null) {
					deltaBuilder.close();
				}
				if (artifactFile != null && artifactFile.exists()) {
					try {
						artifactFile.delete();
					} catch (Exception e) {
						LOGGER.warn("Exception deleting config temp file: ",
								e); //$NON-NLS-1$
					}
				}
				// clear the mapper
				mapper = null;
			}
		}
		return configAsset;
	}

	/**
	 * Throws, after logging, when copying into the created file fails.
	 */
	private File copyConfigurationToArtifactFile(DeltaAssetFileBuilder fileBuilder, String originalFileName,
			InputStream configurationFile) throws IOException {
		File artifactFile;
		// The file is created inside the builder's folder with an empty path and the uploaded
		// file's original name.
		artifactFile = fileBuilder.createArtifactFile("", originalFileName);
		try {
			UtilitiesCommon.copyStreams(configurationFile, new FileOutputStream(artifactFile),
					null, true, true);
		} catch (IOException e) {
			LOGGER.error("Error copying temp file", e);
			// The cause goes only to the log; callers receive an IOException with a fixed message.
			throw new IOException("Error copying temp file"); //$NON-NLS-1$
		}
		return artifactFile;
	}

	/**
	 * No exception leaves this method: each listed failure is either logged or ignored. The mapper
	 * is cleared only when both the lookup and the delete succeed.
	 */
	public void deleteConfigurationAsset(IUser user, int resourceGroupId) {
		//get the resource group 
		try {
			ResourceGroup selectedGroup = getResourceGroup(resourceGroupId);
			IAsset asset = getConfigurationAsset(selectedGroup);
			if(asset != null) {
				AssetManager.getInstance().deleteAsset(user, asset);
			}
			mapper = null;
		} catch (AssetTypeNotFoundException e) {
			//No configuration exists if the asset type is not found
		} catch (AssetBusyException e) {
			LOGGER.error(e.getLocalizedMessage());
		} catch (AssetNotFoundException e) {
			//no config was found
		} catch (ResourceGroupNotFoundException e) {
			LOGGER.error(e.getLocalizedMessage());
		}
	}
	
	private ResourceGroup getResourceGroup(int resourceGroupId) throws ResourceGroupNotFoundException {
		// Find resource group of category
		RAMDataRoot ramData = IRepositoryAccess.FACTORY.getInstance()
				.getResourceGroup(resourceGroupId, false);
		// Uses the first resource group in the data root returned for the id.
		return ramData.getResourceGroups().get(0);
	}

	/**
	 * Copies the OSGIMapping.xml resource found next to this class into out, 8192 bytes at a time.
	 * Errors are logged, not thrown; out is flushed but left open for the caller.
	 */
	public void getDefaultOSGIMappingFile(OutputStream out) {
		InputStream in = null;
		try {
			URL url = this.getClass().getResource("OSGIMapping.xml");	//$NON-NLS-1$
			in = url.openStream();
			byte[] buffer = new byte[8192];
			int read = in.read(buffer);
				
			// read returns -1 at end of stream; any other value, including 0, is written and the
			// loop continues.
			while(read > -1) {
				out.write(buffer, 0, read);
				read = in.read(buffer);
			}		
		} catch (Exception e1) {
			LOGGER.error("Error", e1); //$NON-NLS-1$
		} finally {
			try {
				out.flush();
				in.close();
			} catch (IOException e) {
				LOGGER.error("Error", e); //$NON-NLS-1$
			}
		}
	}

	
	
	/**
	 * Returns a stream the caller must close. The configuration asset is looked up by resource
	 * group id 1. The bundled OSGIMapping.xml is used only when no asset is found; if an asset
	 * exists but has no artifact or its download fails, null is returned.
	 */
	private InputStream getCurrentOSGiMappingFile(IUser user) {
		//test permissions
		user.assertEntitled(com.ibm.ram.repository.security.SecurityManager.getManager().getConsoleGroup(), Entitlement.ADMIN_LITERAL);
		InputStream is = null;
		IAsset asset = null;

		try {
			// Lookup errors are logged and leave asset null, which leads to the bundled file
			// below.
			asset = getConfigurationAsset(1);
		} catch (AssetNotFoundException e) {
			LOGGER.error("Error", e); //$NON-NLS-1$
		} catch (AssetTypeNotFoundException e) {
			LOGGER.error("Error", e); //$NON-NLS-1$
		} 
		
		if(asset != null) {
			try {
				IArtifact[] artifacts = asset.getArtifacts();
				if(artifacts != null && artifacts.length > 0) {
					// Only the first artifact is read as the mapping file.
					IArtifact artifact = artifacts[0];
					if(artifact != null) {
						InputStreamInformation ios =  AssetManager.getInstance().downloadArtifact(user, asset, artifact.getPath(), artifact.getName(), RequestStatus.ALWAYS_RETURN_STATUS, false);
						if(ios != null) {
							is = ios.getIs();
						}
						
					}
				}
			} catch (FileNotFoundException e) {
				LOGGER.error("Error", e); //$NON-NLS-1$
			} catch (IOException e) {
				LOGGER.error("Error", e); //$NON-NLS-1$
			} catch (AssetNotFoundException e) {
				LOGGER.error("Error", e); //$NON-NLS-1$
			}
		} else {
			try {
				URL url = this.getClass().getResource("OSGIMapping.xml");	//$NON-NLS-1$
				is = url.openStream();
			} catch (Exception e) {
				LOGGER.error("Error", e); //$NON-NLS-1$
			} 
		}
		return is;
	}
	
	/**
	 * Built once and cached until a create, update or delete resets it to null. The mapper is
	 * published after the XML is read, and a failed read still caches a partly filled mapper. With
	 * no mapping stream it stays empty. The entitlement check in getCurrentOSGiMappingFile runs
	 * only when the mapper is rebuilt.
	 */
	public OSGIMapper getOSGIMapper(IUser user) {
		// The volatile field is read once into a local. Two threads may both rebuild at the same
		// time; the last write to mapper wins.
		OSGIMapper result = mapper;
		if (result == null) {
			InputStream is = getCurrentOSGiMappingFile(user);
			try {
				result = new OSGIMapper();
				if(is != null) {
					result.readMappingXML(is);
				}
			} catch (Exception e) {
				LOGGER.error("Error", e); //$NON-NLS-1$
			} finally {
				try {
					if (is != null) {
						is.close();
					}
				} catch (IOException e) {
					LOGGER.error("Error", e); //$NON-NLS-1$
				}
			}
			mapper = result;
		}
		return result;
	}
}
