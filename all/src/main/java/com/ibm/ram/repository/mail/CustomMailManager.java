package com.ibm.ram.repository.mail;

import com.ibm.ram.cache.Cache;
import com.ibm.ram.common.emf.ManagementStyle;
import com.ibm.ram.common.util.DeltaAssetFileBuilder;
import com.ibm.ram.common.util.InputStreamInformation;
import com.ibm.ram.common.util.ManifestBuilder;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.internal.rest.RequestStatus;
import com.ibm.ram.io.zip.ZipEntry;
import com.ibm.ram.io.zip.ZipOutputStream;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.IArtifact;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.assets.IInternalAsset;
import com.ibm.ram.repository.core.AssetTypeManager;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.RepositorySessionHandler;
import com.ibm.ram.repository.review.ReviewManager;
import com.ibm.ram.repository.sdo.Asset_sdo;
import com.ibm.ram.repository.sdo.Entitlement;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.IUserInformation;
import com.ibm.ram.repository.storage.StorageAccess;
import com.ibm.ram.repository.util.DataUtilities;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.emf.ecore.resource.ResourceSet;

public class CustomMailManager
{
	private static final Logger LOGGER = Logger.getLogger(CustomMailManager.class);

	public static final String DEFAULT_MAPPING_ASSET_VERSION = "1.0";

	public static final String DEFAULT_EMAIL_JAR_FILENAME = "defaultEmails"; //$NON-NLS-1$

	/**
	 * Every name here must exist as a resource beside this class, because getDefaultEmailJar reads
	 * each one.
	 */
	public static final String[] EMAIL_FILES = new String[]
	{ "mailMessages.properties", "mailMessages_de.properties", "mailMessages_en.properties",
			"mailMessages_es.properties", "mailMessages_fr.properties", "mailMessages_it.properties",
			"mailMessages_ja.properties", "mailMessages_ko.properties", "mailMessages_pt_BR.properties",
			"mailMessages_ru.properties", "mailMessages_tr.properties", "mailMessages_zh_CN.properties",
			"mailMessages_zh_TW.properties" };

	// Cache map name for the Custom Mail Mgr. 
	// Each entry in the cache map is a cached classloader object.
	// The custom mail Classloader is cached for each resource group. However, the 'global'
	// resource group cache entry may be used as the default cache for all resource groups
	// that don't yet have a Custom Mail asset.
	private static final String CUSTOM_MAIL_MANAGER_CACHE_MAP_NAME = "ram.mail.cache.map";

	// Prefix entry used for each classloader corresponding to resource group cache entries
	private final static String CLASSLOADER_CACHE_KEY = "ram.mail.classloader.gid-";

	// Handle to the custom classloader cache map
	private static volatile Cache.CacheMap<ClassLoader> mailClassloaderMap;

	/** Encapsulated singleton-instance class */
	private static class CustomMailManagerInstance
	{
		/**
		 * The holder class creates the instance on first use, and class loading makes this
		 * thread-safe without locking.
		 */
		private static final CustomMailManager _instance = new CustomMailManager();
	}

	/**
	 * Returns a singleton instance of this class
	 * @return CustomMailManager
	 */
	public static CustomMailManager getInstance()
	{
		return CustomMailManagerInstance._instance;
	}

	private CustomMailManager()
	{
	}

	// At startup time
	// 1. Clean up the RAM Extensions folder.
	// 2. Set up the custom classloader cache to be empty.
	static
	{
		// Runs once when the class loads, so extension folders left from an earlier run are
		// removed and downloaded again on demand.
		initCache();
	}

	// Initialize (clear) the cache
	// 1. Clean up the RAM Extensions folder.
	// 2. Set (or reset) up the custom classloader cache to be empty.
	private static synchronized void initCache()
	{
		// 1.
		StorageAccess.cleanupRAMExtensionFolder();

		// 2.
		Cache ourCacheMap = RepositorySessionHandler.getRepositorySessionHandler().getCache();
		// Reuse the map if the shared cache already holds one under this name. Otherwise create it
		// and register it under the same name.
		mailClassloaderMap = ourCacheMap.getCachedMap(CUSTOM_MAIL_MANAGER_CACHE_MAP_NAME);
		if (mailClassloaderMap == null)
		{
			mailClassloaderMap = ourCacheMap.createMap();

			try
			{
				ourCacheMap.setCachedMap("ram.mail.cache.map", mailClassloaderMap, true);
			}
			catch (Cache.CachedMapAlreadyExistsException e)
			{
				// shouldn't occur
				LOGGER.warn("Shouldn't occur.", e);
			}
		}
	}

	/**
	 * Return the mail classloader object containing all the specific mail text properties files for this
	 * resource group. If this resource group specific mail classloader does not exist, the Global
	 * (default) mail classloader will be returned.
	 * 
	 * @param resourceGroupId - The resource group ID
	 * @return the mail classloader object
	 */
	public ClassLoader getClassloader(int resourceGroupId)
	{
		Cache.ICacheEntry<ClassLoader> mailClassloaderCache = null;
		try
		{
			mailClassloaderCache = 
				mailClassloaderMap.getCacheEntry(CLASSLOADER_CACHE_KEY + resourceGroupId);
			if (mailClassloaderCache == null)
			{
				// Check again under the lock so that only one thread adds the key; a thread that
				// loses the race uses the entry the winner added.
				synchronized (mailClassloaderMap)
				{
					mailClassloaderCache = 
						mailClassloaderMap.getCacheEntry(CLASSLOADER_CACHE_KEY + resourceGroupId);
					if (mailClassloaderCache == null)
					{
						try {
							mailClassloaderCache =
								mailClassloaderMap.add(CLASSLOADER_CACHE_KEY + resourceGroupId, null);
						}
						catch (Cache.KeyAlreadyExistsException e)
						{
							// shouldn't occur
							LOGGER.warn("Shouldn't occur.", e);
							mailClassloaderCache = 
								mailClassloaderMap.getCacheEntry(CLASSLOADER_CACHE_KEY + resourceGroupId);
						}	
					}
				}					
			}
			// A new entry is added with no value, so getValue throws CacheEntryInvalidated for it
			// just as for an invalidated entry; control then passes to the catch block, which
			// builds the classloader.
			return mailClassloaderCache.getValue();
		}
		// Otherwise, we must recreate the contents of this cache entry
		catch (Cache.CacheEntryInvalidated e)
		{
			// If the cache is dead, reinitialize it.
			if (e.isDead())
				initCache();

			ClassLoader mailClassloader = null;
			try {
				IAsset mailAsset = getCustomMailAsset(resourceGroupId);

				// Any group other than 1 that has no custom mail asset shares group 1's
				// classloader. Group 1 with no asset gets null.
				if (mailAsset != null) {
					// The folder name holds the asset DB id and revision count, so each revision
					// gets its own folder, e.g. id 42 at revision 3 gives "mailAssetDBID-42_3". An
					// existing folder is reused without downloading again.
					File extensionDirectory = 
						new File(StorageAccess.getRAMExtensionFolder().getAbsolutePath(), 
								 "mailAssetDBID-"   //$NON-NLS-1$
								  + ((IInternalAsset)mailAsset).getDbId() + "_" //$NON-NLS-1$
								  + mailAsset.getRevisionCount());
					if (!extensionDirectory.exists())
					{
						// create the directory
						extensionDirectory.mkdir();

						// download the first artifact of the asset into the directory
						File extensionFile = null;
						boolean downloaded = false;
						try {

						// Only the first artifact is downloaded; any others are ignored.
						IArtifact[] artifacts =
							mailAsset.getArtifacts();
						if (artifacts!=null && artifacts.length > 0) {
							IArtifact artifact = artifacts[0];
							if (artifact!=null) {
								// The download runs as the repository process user, not as the
								// caller.
								IUser processAdmin =
									com.ibm.ram.repository.security.SecurityManager.getManager().getUser("ram.repositoryprocess");
								InputStreamInformation ios = 
										AssetManager.getInstance().downloadArtifact(processAdmin,
					                               mailAsset,
					                               artifact.getPath(),
					                               artifact.getName(),
					                               RequestStatus.ALWAYS_RETURN_STATUS,
					                               false);
								if (ios != null)
								{
									extensionFile = new File (extensionDirectory, artifact.getName()) ;
									extensionFile.createNewFile();
									FileOutputStream fos = new FileOutputStream(extensionFile);
									UtilitiesCommon.copyStreams(ios.getIs(), fos, null, true, true);
									downloaded = true;
								}
							}
						}
						} finally {
							// Remove the folder if nothing was downloaded, so a later lookup tries again.
							if (!downloaded)
								StorageAccess.deldir(extensionDirectory, true);
						}
					}				
					// Only ".jar" files in the folder go on the classpath, so the artifact must be
					// a jar to have any effect.
					URL[] mailPropertiesURLs = getFileURLs(extensionDirectory);

					// The one-argument constructor uses the system class loader as parent.
					mailClassloader = new URLClassLoader(mailPropertiesURLs); 
				} else if (resourceGroupId != 1)
					mailClassloader = getClassloader(1);
			}
			catch (IRepositoryAccess.AssetNotFoundException ex)
			{
				// No Custom Mail asset defined (expected condition)
				LOGGER.warn("Custom mail asset not found: ", ex);
			}
			catch (Exception ex)
			{
				LOGGER.warn("Error while creating custom classloader: ", ex);
			}


			// setValueAndTest stores only while the entry is still unset. If it returns false,
			// another thread has stored a value, so that value is returned instead; if that value
			// is invalidated again, wait a second and retry.
			while (!mailClassloaderCache.
					setValueAndTest(mailClassloader, null, true))
			{
				try {
					return mailClassloaderCache.getValue();
				}
				catch (Cache.CacheEntryInvalidated e1)
				{
					try {
						// Interruption during the wait is ignored and the loop goes on.
						Thread.sleep(1000);
					}
					catch (InterruptedException e2) {}
				}
			}
			// On any failure above, mailClassloader is still null, and null is what gets stored
			// and returned, so callers must accept a null classloader.
			return mailClassloader;		
		}	    
	}

	/**
	 * Return a URL[] containing all the URLs of the jar files in a directory to be used
	 * by the specific or default classloader
	 * 
	 * @param targetFolder - The folder
	 * @return the array of URLs
	 */
	private URL[] getFileURLs(File targetFolder) {
		List fileURLs = new ArrayList();

		// A path that is not a directory gives an empty array, and so a classloader with no URLs.
		if (targetFolder.isDirectory()) {
			File[] children = targetFolder.listFiles();
			for(int i=0; i<children.length; i++)
				if (children[i].getAbsolutePath().endsWith(".jar"))
				{
					try {
					    fileURLs.add(children[i].toURL());
					}
					catch (MalformedURLException e) {
						LOGGER.warn("Error creating extension file URL: ", e);
					}
				}
		}
		return (URL[]) fileURLs.toArray(new URL[fileURLs.size()]);
	}

	/**
	 * Manage the Custom Mail Asset: updates the existing one of the resource group,
	 * or creates a new one.
	 * 
	 * @param user
	 * @param name
	 * @param fileName
	 * @param file
	 * @param resourceGroupId
	 * 
	 * @return IAsset
	 * @throws RepositoryException 
	 * @throws FileNotFoundException 
	 * @throws IOException 
	 * @throws AssetNotFoundException 
	 * @throws AssetAlreadyExistsException 
	 * @throws CollisionDetectedException 
	 * @throws ValidationException 
	 * @throws AssetLockedException 
	 * @throws AssetTypeNotFoundException 
	 * @throws ResourceGroupNotFoundException 
	 */
	public IAsset manageCustomMailAsset(IUser user, String name, String fileName, InputStream file, int resourceGroupId) throws IRepositoryAccess.RepositoryException, FileNotFoundException, IOException, IRepositoryAccess.AssetNotFoundException, IRepositoryAccess.AssetAlreadyExistsException, IRepositoryAccess.CollisionDetectedException, AssetManager.ValidationException, IRepositoryAccess.AssetLockedException, IRepositoryAccess.AssetTypeNotFoundException, IRepositoryAccess.ResourceGroupNotFoundException {

		// Each resource group has at most one custom mail asset in use, so update it if one
		// exists, otherwise create it.
		IAsset asset = getCustomMailAsset(resourceGroupId);
		if (asset != null)
			return updateCustomMailAsset(user, name, fileName, file, resourceGroupId, asset);
		else
			return createCustomMailAsset(user, name, fileName, file, resourceGroupId);
	}  

	public IAsset getCustomMailAsset(int resourceGroupId) throws IRepositoryAccess.AssetTypeNotFoundException, IRepositoryAccess.AssetNotFoundException, IRepositoryAccess.ResourceGroupNotFoundException
	{
		IUser repositoryProcessUser =
			com.ibm.ram.repository.security.SecurityManager.getManager().getUser("ram.repositoryprocess");

		IAsset asset = null;

		List<Asset_sdo> configAssets = null;

		configAssets = 
			IRepositoryAccess.FACTORY.getInstance()
			.getAssets(getResourceGroup(resourceGroupId), AssetTypeManager.getInstance().getAssetType("classif/assetTypesSchema.xmi#comibmramcustomemail"));	

		// If a group holds more than one custom mail asset, only the first returned is used.
		if (!configAssets.isEmpty()) {
			Asset_sdo asset_sdo = configAssets.get(0);
			asset = 
				com.ibm.ram.repository.assets.AssetManager.getInstance()
				.getAsset(repositoryProcessUser, asset_sdo.getId());	
			return asset;
		}
		return null;
	}

	private ResourceGroup getResourceGroup(int resourceGroup) throws IRepositoryAccess.ResourceGroupNotFoundException
	{
		RAMDataRoot rootRG =
			IRepositoryAccess.FACTORY.getInstance()
			.getResourceGroup(resourceGroup, false);

		// The returned root is expected to hold the requested group as its first entry.
		ResourceGroup rg = rootRG.getResourceGroups().get(0);

		return rg;
	}

	private IAsset createCustomMailAsset(IUser user, String assetName, String fileName, InputStream fileIS, int resourceGroup) throws FileNotFoundException, IOException, IRepositoryAccess.RepositoryException, IRepositoryAccess.AssetAlreadyExistsException, AssetManager.ValidationException, IRepositoryAccess.ResourceGroupNotFoundException {
		ResourceGroup rg = getResourceGroup(resourceGroup);
		// The caller must have ADMIN on the group before anything is built.
		user.assertEntitled(rg, Entitlement.ADMIN_LITERAL);

		IAsset createdAsset = null;

		IRepositoryAccess repos =
			IRepositoryAccess.FACTORY.getInstance();
		ResourceSet rs = repos.getResourceSet();


		ManifestBuilder bldr = new ManifestBuilder(rs, true, DataUtilities.copy(rg));
		bldr.setName(assetName);
		bldr.setVersion(DEFAULT_MAPPING_ASSET_VERSION);
		bldr.setShortDescription(assetName);
		bldr.setAssetTypeLocalized("classif/assetTypesSchema.xmi#comibmramcustomemail");

		// Temporary folder used to build the asset
		File tempFolder = 
			new File(RepositorySessionHandler.getRepositorySessionHandler().getSessionTempFolder(), 
					"tempConfiguration" + System.currentTimeMillis());   //$NON-NLS-1$

		tempFolder.mkdir();

		DeltaAssetFileBuilder dbuilder =
			new DeltaAssetFileBuilder (tempFolder, false);		

		File artifactFile = null; 
		try {
			// The temporary configuration file artifact from which we build the asset
			artifactFile = copyConfigurationToArtifactFile(dbuilder, fileName, fileIS);
			if (artifactFile == null)
				throw new IOException("Error copying temp file");
			// The artifact file is also added to the delta so its content goes with the submit.
			dbuilder.addFileToDelta(artifactFile);

			// Add it as the only artifact
			bldr.addArtifact(null, artifactFile, null);

			try
			{
				// Submitted as the repository process user, with the calling user passed in the
				// user array.
				createdAsset =
						AssetManager.getInstance().submitAsset
								(com.ibm.ram.repository.security.SecurityManager.getManager().getUser("ram.repositoryprocess"),
										bldr, 
										ManagementStyle.COMMUNITY_RESOURCE_LITERAL,
										dbuilder,	
										-2,
										new IUserInformation[] { user });
			}
			finally {
				if (dbuilder != null)
					dbuilder.close();
				dbuilder = null;
			}
		}
		finally {
			if (dbuilder != null)
				dbuilder.close();
			// delete the client temp config file immediately
			if (artifactFile != null && artifactFile.exists())
				try {
					// Delete the local copy whether or not the submit succeeded.
					artifactFile.delete();
				}
			catch (Exception ex)
			{
				LOGGER.warn("Exception deleting custom mail temp file: ", ex);
			}

		}	
		// Other groups fall back to group 1's classloader, so a change to group 1 invalidates the
		// whole map. Any other group only drops its own entry.
		if (resourceGroup == 1)
			mailClassloaderMap.invalidateMap();
		else
		{
			// The entry may not exist yet if no classloader was ever asked for this group; then
			// there is nothing to invalidate.
			Cache.ICacheEntry<ClassLoader> mailClassloaderCache = 
				mailClassloaderMap.
					getCacheEntry(CLASSLOADER_CACHE_KEY + resourceGroup);
			if (mailClassloaderCache != null)
			{
				mailClassloaderCache.invalidateValue();
			}
		}

		return createdAsset;
	}

	private IAsset updateCustomMailAsset(IUser user, String assetName, String extensionFileName, InputStream extensionFile, int resourceGroup, IAsset createdAsset) throws IRepositoryAccess.RepositoryException, FileNotFoundException, IOException, IRepositoryAccess.AssetNotFoundException, IRepositoryAccess.AssetAlreadyExistsException, IRepositoryAccess.CollisionDetectedException, AssetManager.ValidationException, IRepositoryAccess.AssetLockedException, IRepositoryAccess.ResourceGroupNotFoundException {
		ResourceGroup rg = getResourceGroup(resourceGroup);
		user.assertEntitled(rg, Entitlement.ADMIN_LITERAL);

		// If either the file name or the stream is null, the asset is returned unchanged. The
		// entitlement check above still applies.
		if (extensionFileName != null && extensionFile != null)
		{
			createdAsset = 
				com.ibm.ram.repository.assets.AssetManager.getInstance()
				.getAsset(user, createdAsset.getId(), createdAsset.getVersion(), false);	    		

			// get the asset collision count, prior to updating crt asset with the extension file
			int assetCollisionCount = 
				createdAsset.getRevisionCount();

			// this function assumes only 0 or 1 Asset Extension artifacts!
			ManifestBuilder bldr = 
				createdAsset.getManifestBuilder(0);
			bldr.setName(assetName);

			// Temporary folder used to build the asset
			File tempFolder =
				new File(RepositorySessionHandler.getRepositorySessionHandler().getSessionTempFolder(), 
						"tempConfiguration" + System.currentTimeMillis());   //$NON-NLS-1$
			tempFolder.mkdir();

			DeltaAssetFileBuilder dbuilder =
				new DeltaAssetFileBuilder (tempFolder, true);

			// The temporary configuration file artifact from which we build the asset
			File artifactFile = null;
			try {
				// Clear the existing artifacts before adding the new one.
				bldr.clearSolution();

				// Copy the configuration file to an artifact file to go into the Asset bldr
				artifactFile = copyConfigurationToArtifactFile(dbuilder, extensionFileName, extensionFile);
				if (artifactFile == null)
					throw new IOException("Error copying temp file");
				dbuilder.addFileToDelta(artifactFile);

				// Add it to the asset
				bldr.addArtifact(null, artifactFile, null);

				createdAsset =
					AssetManager.getInstance().updateAsset(user,
							createdAsset,
							bldr,
							true,
							dbuilder,
							null,
							ReviewManager.SUBMIT_REVIEW_OPTION_REVIEW_PROCESS,
							null);

				if (resourceGroup == 1)
					mailClassloaderMap.invalidateMap();
				else
				{
					Cache.ICacheEntry<ClassLoader> mailClassloaderCache = 
						mailClassloaderMap.
							getCacheEntry(CLASSLOADER_CACHE_KEY + resourceGroup);
					if (mailClassloaderCache != null)
					{
						mailClassloaderCache.invalidateValue();
					}
				}

				// delete the old extension folder
				File extensionDirectory = 
					new File(StorageAccess.getRAMExtensionFolder().getAbsolutePath(), 
							"mailAssetDBID-"   //$NON-NLS-1$
							+ ((IInternalAsset)createdAsset).getDbId() + "_" //$NON-NLS-1$
							+ assetCollisionCount);
				if (extensionDirectory.exists())
					StorageAccess.deldir(extensionDirectory, true);

			}
			finally {
				if (dbuilder != null)
					dbuilder.close();
				// delete the client temp config file immediately
				if (artifactFile != null && artifactFile.exists())
					try {
						artifactFile.delete();
					}
				catch (Exception ex)
				{
					LOGGER.warn("Exception deleting config temp file: ", ex);
				}
			}
		} 
		return createdAsset;
	}

	private File copyConfigurationToArtifactFile(DeltaAssetFileBuilder dbuilder, String clientFileName, InputStream clientFile) {
		// Returns null if the copy fails. Both streams are closed by copyStreams either way.
		File artifactFile = dbuilder.createArtifactFile("", clientFileName);   //$NON-NLS-1$
		try {
			FileOutputStream fos = 
				new FileOutputStream(artifactFile);

			UtilitiesCommon.copyStreams(clientFile, 
					fos, 
					null, 
					true, // closeInputStream
					true); // closeOutputStream
			return artifactFile;
		} catch (IOException e) {
			LOGGER.error("Error copying temp file", e);
			return null;
		}
	}

	public void deleteCustomMailAsset(IUser user, int resourceGroupId) throws IRepositoryAccess.AssetTypeNotFoundException, IRepositoryAccess.AssetNotFoundException, IRepositoryAccess.ResourceGroupNotFoundException, IRepositoryAccess.AssetBusyException
	{
		IAsset createdAsset = getCustomMailAsset(resourceGroupId);
		if (createdAsset != null) {
			int assetCollisionCount = -1;

			// get the asset collision count, prior to deleting crt asset with the extension file
			assetCollisionCount = 
				createdAsset.getRevisionCount();
		    if (createdAsset != null)
			   AssetManager.getInstance().deleteAsset(user, createdAsset);			

			// delete the old extension folder
			File extensionDirectory = 
				new File(StorageAccess.getRAMExtensionFolder().getAbsolutePath(), 
						"mailAssetDBID-"   //$NON-NLS-1$
						+ ((IInternalAsset)createdAsset).getDbId() + "_" //$NON-NLS-1$
						+ assetCollisionCount);
			if (extensionDirectory.exists())
				StorageAccess.deldir(extensionDirectory, true);
		}

		// Drop the cached classloader after deleting the asset, so the next lookup rebuilds it.
		if (resourceGroupId == 1)
			mailClassloaderMap.invalidateMap();
		else
		{
			Cache.ICacheEntry<ClassLoader> mailClassloaderCache = 
				mailClassloaderMap.
					getCacheEntry(CLASSLOADER_CACHE_KEY + resourceGroupId);

			if (mailClassloaderCache != null)
				mailClassloaderCache.removeValue();
		}
	}

	
	/**
	 * Builds a jar of the bundled message files under this package's path, the same layout the
	 * custom classloader reads. The temp file is returned even if writing it fails, with only the
	 * error logged.
	 */
	public File getDefaultEmailJar() throws IOException {
		File tempJar = StorageAccess.createTempFile(CustomMailManager.DEFAULT_EMAIL_JAR_FILENAME, ".jar", true);
		byte[] buf = new byte[1024];
		ZipOutputStream out = null;
		InputStream in = null;
		try {
			out = new ZipOutputStream(new FileOutputStream(tempJar));
			for(int i=0; i<EMAIL_FILES.length; i++) {
				String filename = EMAIL_FILES[i];
				// A relative name resolves against this class's package, matching the entry path
				// below.
				in = this.getClass().getResourceAsStream(filename);
			    out.putNextEntry(new ZipEntry("com/ibm/ram/repository/mail/" + filename));
			    // Transfer bytes from the file to the ZIP file
			    int len;
			    // read returns -1 at end of stream, and that ends the copy.
			    while ((len = in.read(buf)) > 0) {
			        out.write(buf, 0, len);
			    }
			    // Complete the entry
			    out.closeEntry();
			    in.close();
			}
			out.close();
		} catch (IOException e) {
			LOGGER.error("Error creating default email jar.");
			LOGGER.debug("Exception creating default email jar: ", e);
			if (in != null)
				try { in.close(); } catch (IOException e1) {}
			if (out != null)
				try { out.close(); } catch (IOException e1) {}
		}
		return tempJar;
	}
}
