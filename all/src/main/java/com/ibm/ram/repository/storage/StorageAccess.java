/*
 * Routes storage requests (persist, download, delete, file lookup and stamp sync) to a persistence
 * adapter chosen by the configured "com.ibm.ram.persist.type" value, which is looked up in a
 * static registry of adapter classes filled by a static initializer. Each instance caches the
 * adapter it built and rebuilds it when the configured type changes; a URI the adapter refuses
 * raises StorageInconsistentURIException. Static helpers resolve and create the local, index, temp
 * and extension folders from configuration, caching the results in static fields guarded by the
 * class lock. Temp files go under the session or WAR temp folder, and the cleanup methods empty
 * folders and then call the registered cleanup listeners.
 */
package com.ibm.ram.repository.storage;

import com.ibm.ram.common.util.InputStreamInformation;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.internal.common.bundles.AbstractMessages;
import com.ibm.ram.internal.common.bundles.StoredMessage;
import com.ibm.ram.internal.rest.RequestStatus;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.IStorageAccess;
import com.ibm.ram.repository.core.RepositorySessionHandler;
import com.ibm.ram.repository.storage.scm.cc.ClearCasePersistenceAdapter;
import com.ibm.ram.was.ServerAccess;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Only the adapter cache is per instance; the folder caches, adapter registry and cleanup
 * listeners are static and shared by every instance.
 */
public class StorageAccess  implements IStorageAccess {

	private static Logger logger = Logger.getLogger(StorageAccess.class);

	/**
	 * Callback run by cleanup() and cleanupPersistantStorage() after their deletion step, in the
	 * order the listeners were added.
	 */
	public interface ICleanupListener {
		public void cleanup();
	}
	
	// predefined access implementations 
	public static final String RAM_PERSIST_FILESYSTEM_TYPE = "FILESYSTEM"; //$NON-NLS-1$
	public static final String RAM_PERSIST_CLEARCASE_TYPE = "CLEARCASE";   //$NON-NLS-1$
	public static final String RAM_PERSIST_CVS_TYPE = "CVS";               //$NON-NLS-1$
	

	/**
	 * Each folder name starts with a slash but is used as a child of a configured absolute folder
	 * through new File(parent, child); for example a local folder of /data gives
	 * /data/com.ibm.ram.storage.
	 */
	public static final String RAM_LOCAL_SUB_FOLDER="/com.ibm.ram.storage";		//$NON-NLS-1$
	public static final String RAM_INDEX_FOLDER="/com.ibm.ram.index";            //$NON-NLS-1$
	/**
	 * The temp and extension folders are resolved under the local storage folder, not under the
	 * configured folder itself, and get a server name level in a network environment.
	 */
	public static final String RAM_TEMP_FOLDER="/RAMTempFolder";		//$NON-NLS-1$
	public static final String RAM_EXTENSION_FOLDER="/RAMExtensionFolder";		//$NON-NLS-1$

	
	/**
	 * the extension of the RAM generated asset file.
	 */
	public static final  String ASSET_FILE_EXTENSION = "ras"; //$NON-NLS-1$
	
	// will be called for a cleanup
	private static List<ICleanupListener> cleanupListeners = null;
	
	// the registry for persistence adapters (identifier => class)
	private static Map<String,Class<? extends PersistenceAdapter>> persistenceAdapterClasses = new HashMap<String,Class<? extends PersistenceAdapter>>();
		
	// register the predefined persistence adapters
	static {
		// These run at class initialization, so they claim the three built-in keys first; a later
		// registerPersistenceAdapter call for any of these keys is ignored unless the key is
		// unregistered first.
		StorageAccess.registerPersistenceAdapter(FileSystemPersistenceAdapter.class, RAM_PERSIST_FILESYSTEM_TYPE);
		StorageAccess.registerPersistenceAdapter(CVSPersistenceAdapter.class, RAM_PERSIST_CVS_TYPE);
		StorageAccess.registerPersistenceAdapter(ClearCasePersistenceAdapter.class, RAM_PERSIST_CLEARCASE_TYPE);		
	}
	
	/**
	 * Only the file system and ClearCase keys get a localized label; any other key, including CVS
	 * or null, is returned unchanged.
	 */
	public static String getTranslatedPersistType(String key) {
		String result;
		if (RAM_PERSIST_FILESYSTEM_TYPE.equals(key)) {
			result = CoreMessages.getString("admin.repository.config.disk.fileSystem"); //$NON-NLS-1$
		} else if (RAM_PERSIST_CLEARCASE_TYPE.equals(key)) {
			result = CoreMessages.getString("admin.repository.config.disk.clearcase"); //$NON-NLS-1$
		} else {
			result = key;
		}
		return result;
	}
	
	/**
	 * Registers an adapter class for the given persist type, unless one is already registered.
	 * @param persistenceAdpaterClass
	 * @param persistTypeKey
	 */
	public static void registerPersistenceAdapter(Class<? extends PersistenceAdapter> persistenceAdpaterClass, String persistTypeKey) {
		// The first registration for a key wins, so replacing an adapter class needs
		// unregisterPersistenceAdapter before registering the new one.
		if (!persistenceAdapterClasses.containsKey(persistTypeKey)) {
			persistenceAdapterClasses.put(persistTypeKey, persistenceAdpaterClass);
		}
	}

	/**
	 * @param persistTypeKey
	 */
	public static void unregisterPersistenceAdapter(String persistTypeKey) {
		// An instance that already built an adapter of this type keeps using it until the
		// configured type changes, because getPersistenceAdapter only rebuilds on a type mismatch.
		persistenceAdapterClasses.remove(persistTypeKey);
	}

	
	
	/**
	 * Adapter built for persistType; both fields are replaced together when the configured type
	 * differs from persistType.
	 */
	private PersistenceAdapter persistenceAdapter;
	private String persistType;




	/**
	 * persists the file and returns the URI returned by the persistence adapter.
	 */
    public URI persistUserFile(URI assetURI, InputStream inputStream, String fileName, IAccessContext accessContext) throws IOException {
    	// The adapter is chosen and checked against the asset URI, so a URI from another storage
    	// type fails before anything is written.
    	return getPersistenceAdapter(assetURI).persistUserFile(assetURI, inputStream, fileName, accessContext);
    	
    }

    
    /**
     * check, if the URI applies to the configured persistence adapter
     * @throws IOException 
     */
    public boolean canHandleURI(URI uri) throws IOException {
		// Only an inconsistent URI maps to false; a missing or invalid persist type still escapes
		// as an IOException, and a null URI returns true whenever an adapter can be built.
		try {
			// will throw exception if canHandle returned false
			getPersistenceAdapter(uri);
		} catch (StorageInconsistentURIException e) {
			return false;
		}
		return true;
	}


	/**
	 * deletes the file at the given URI location
	 * @throws IOException 
	 */
	public void deleteUserFile(URI uri, IAccessContext context) throws IOException {
		// The adapter must accept the URI before the delete is passed on.
		PersistenceAdapter persist = getPersistenceAdapter(uri);
		persist.deleteUserFile(uri);
	}
	
	/**
	 * deletes an attachment of the asset
	 */
	public void deleteAssetAttachment(URI assetURI, URI attachmentURI) throws IOException {
		// The adapter is chosen and checked using the asset URI only; the attachment URI goes to
		// the adapter unchecked.
		PersistenceAdapter persist = getPersistenceAdapter(assetURI);
		persist.deleteAssetAttachment(assetURI, attachmentURI);
	}
	
	
	// returns a valid access persister
	protected PersistenceAdapter getPersistenceAdapter(URI uri) throws StorageAccessException {
				
		// The property is read on every call, so a changed persist type takes effect on the next
		// request without a restart.
		String configuredPersistType = ConfigurationManager.getInstance().getProperty("com.ibm.ram.persist.type"); //$NON-NLS-1$
		
		// Rebuild when nothing is cached yet or when the cached adapter belongs to a different
		// type than the one configured now.
		if (persistenceAdapter == null || !UtilitiesCommon.objectsEqual(this.persistType, configuredPersistType)) {
			// create adapter for current configuration
			this.persistType = configuredPersistType;
			// An unset property or an unregistered type finds no class, and the caller gets a
			// not-configured exception with the "storage_type_invalid" message.
			Class<? extends PersistenceAdapter> persistClass = persistenceAdapterClasses.get(this.persistType);

			if (persistClass == null) {
				logger.error("No class registered for persist type: "+this.persistType); //$NON-NLS-1$
				throw new StorageAccessNotConfiguredException(new StoredMessage(CoreMessages.class).addMessage("storage_type_invalid").getStoredMessage()); //$NON-NLS-1$
			}
			try {
				// The registered class must have an accessible no-argument constructor; failures
				// are reported with the same not-configured message as an unknown type.
				persistenceAdapter = persistClass.newInstance();
			} catch (InstantiationException e) {
				logger.error("Invalid persistence adapter configured.", e); //$NON-NLS-1$
				throw new StorageAccessNotConfiguredException(new StoredMessage(CoreMessages.class).addMessage("storage_type_invalid").getStoredMessage()); //$NON-NLS-1$
			} catch (IllegalAccessException e) {
				logger.error("Invalid persistence adapter configured.", e); //$NON-NLS-1$
				throw new StorageAccessNotConfiguredException(new StoredMessage(CoreMessages.class).addMessage("storage_type_invalid").getStoredMessage()); //$NON-NLS-1$
			}
		}

		// A null URI skips the check, which lets the static helpers and the stamp methods get the
		// adapter without having a URI.
		if (uri != null && !persistenceAdapter.canInstanceHandle(uri)) {
			throw new StorageInconsistentURIException("Invalid URI for current configured persistence adapter. URI=\""+uri+"\""); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return this.persistenceAdapter;
	}
	
	
	// =========================
	//    READ 
	// =========================
    public InputStreamInformation download(URI uri, RequestStatus rqStatus) throws IOException {
    	// A null URI is reported as a missing file instead of reaching the adapter.
    	if (uri != null) {
    		return getPersistenceAdapter(uri).download(uri, rqStatus);
    	}
    	throw new FileNotFoundException("No file name given."); //$NON-NLS-1$
    }

    public InputStreamInformation downloadArtifact(URI assetURI, String artifactPath, String artifactName, boolean infoOnly) throws IOException {
    	if (assetURI != null) {
    		return getPersistenceAdapter(assetURI).downloadArtifact(assetURI, artifactPath, artifactName, infoOnly);
    	}
    	throw new FileNotFoundException("No asset uri given."); //$NON-NLS-1$
    }

    /**
     * Both URIs must be present; the adapter is then chosen by the asset URI.
     */
    public InputStreamInformation downloadAssetAttachment(URI assetURI, URI attachmentURI, RequestStatus rqStatus) throws IOException, FileNotFoundException {
    	if (assetURI == null) {
        	throw new FileNotFoundException("No asset uri given."); //$NON-NLS-1$
    	}
    	if (attachmentURI == null) {
        	throw new FileNotFoundException("No attachment uri given."); //$NON-NLS-1$
    	}
    	
		return getPersistenceAdapter(assetURI).downloadAssetAttachment(assetURI, attachmentURI, rqStatus);
    }
    
	/**
	 * The list is created on the first add; the same listener added twice is called twice.
	 */
	public static void addCleanupListener(ICleanupListener cl) {
		if (cleanupListeners == null) {
			cleanupListeners = new ArrayList<ICleanupListener>();
		}

		cleanupListeners.add(cl);
	}
	
	/**
	 * The temp folder is emptied but kept (removeDir is false); runtime errors, including an
	 * unconfigured local folder, are logged so the listeners are still called, but an exception
	 * from a listener stops the remaining ones.
	 */
	public static void cleanup() {
		try {

			// delete all session specific temporary files
			StorageAccess.deldir( getRAMTempFolder(), false);
		} 
		
		catch (RuntimeException x) {
			logger.debug("Error during delete cleanup. Cleanup will continue.", x); //$NON-NLS-1$
		}

		// notify all registered cleanup listeners 
		if (cleanupListeners != null) {
			for (ICleanupListener cl : cleanupListeners) {
				cl.cleanup();
			}
		}
	}

	public static void cleanupPersistantStorage() throws IOException {
		
		 // A fresh instance reads the current persist type; a null URI skips the URI check, and a
		 // failure to build the adapter is thrown to the caller before any listener is called.
		 StorageAccess sa = new StorageAccess();
		 PersistenceAdapter pa =  sa.getPersistenceAdapter(null);
			// Only a file system adapter has its folder emptied; with other adapters nothing is
			// deleted but the listeners are still called.
			if (pa instanceof FileSystemPersistenceAdapter) {
				try {
					StorageAccess.deldir( ((FileSystemPersistenceAdapter)pa).getRAMPersistenceFolder(), false);
				} catch (StorageAccessException e) {
					logger.debug("Could not clean up persist storage. "+e.getMessage()); //$NON-NLS-1$
				}
			}

		
		// notify all registered cleanup listeners 
		if (cleanupListeners != null) {
			for (ICleanupListener cl : cleanupListeners) {
				cl.cleanup();
			}
		}
	}

	
	/**
	 * Returns null when the configured adapter is not file-system based; configuration errors
	 * become a RuntimeException that carries only the message.
	 */
	public static File getRAMPersistenceFolder() {
		try {
			return primGetRAMPersistenceFolder();
		} catch (StorageAccessException e) {
			throw new RuntimeException(e.getMessage());
		}
	}
	
	private static File primGetRAMPersistenceFolder() throws StorageAccessException {
		 StorageAccess sa = new StorageAccess();
		 PersistenceAdapter pa =  sa.getPersistenceAdapter(null);
			if (pa instanceof FileSystemPersistenceAdapter) {
				return ((FileSystemPersistenceAdapter)pa).getRAMPersistenceFolder();
			}
		return null;
	}
	
	/**
	 * Recursively deletes the contents of the directory, and the directory itself if removeDir is true.
	 */
	public static void deldir(File dir, boolean removeDir) {
		// listFiles returns null for a path that is not a directory or cannot be read, so such a
		// path is left alone.
		File[] list = dir.listFiles();

		if (list == null) {
			return; // no children
		}
		
		// Results of delete are ignored, so a file that cannot be deleted stays and its parent
		// directory then also stays.
		for (File f : list) {
			if (f.isDirectory()) {
				deldir(f, true);
			}
			else {
				f.delete();
			}
		}

		if (removeDir) {
			dir.delete();
		}
	}
	
	
    // ===================================================
    // standard exceptions
    // ===================================================

	public static class StorageAccessException extends IOException {
		
		private static final long serialVersionUID = 1L;
		
		/**
		 * Kept so callers can get the structured message; the String constructor wraps the text in
		 * a new StoredMessage so this is set either way.
		 */
		private final StoredMessage sm;
		
		public StorageAccessException(StoredMessage sm) {
			super((AbstractMessages.formSingleString(AbstractMessages.formatStoredMessage(sm))));
			this.sm = sm;
		}
		
		public StorageAccessException(String msg) {
			super(msg);
			this.sm = new StoredMessage().addMessageString(msg).getStoredMessage();
		}
		
		public final StoredMessage getStoredMessage() {
			return sm;
		}
	}
	
	public static class StorageAccessNotConfiguredException extends StorageAccessException {
		
		private static final long serialVersionUID = 1L;
		
		public StorageAccessNotConfiguredException(StoredMessage sm) {
			super(sm);
		}
		public StorageAccessNotConfiguredException(String msg) {
			super(msg);
		}
	}
	
	public static class FolderNotAccessibleException extends StorageAccessException {
		
		private static final long serialVersionUID = 1L;
		
		public FolderNotAccessibleException(StoredMessage sm) {
			super(sm);
		}

		public FolderNotAccessibleException(String msg) {
			super(msg);
		}
	}
	
	/**
	 * Holds the error from each of the three folder checks, any of them possibly null; each throw
	 * method rethrows only its own error, so the caller decides which failure to report.
	 */
	public static class StorageSettingErrors {
		
		private final StorageAccessException index;
		private final StorageAccessException local;
		private final StorageAccessException persist;
		
		private StorageSettingErrors(StorageAccessException index, StorageAccessException local, StorageAccessException persist) {
			this.index = index;
			this.local = local;
			this.persist = persist;
		}
		
		public void throwIndex() throws StorageAccessException {
			if (index != null) {
				throw index;
			}
		}
		
		public void throwLocal() throws StorageAccessException {
			if (local != null) {
				throw local;
			}
		}
		public void throwPersist() throws StorageAccessException {
			if (persist != null) {
				throw persist;
			}
		}
	}
	
	/**
	 * Each check runs in its own try so one failure does not hide the others; the checks also
	 * create folders and update the static caches, and null means all three passed.
	 */
	public static StorageSettingErrors verifyStorageSettings() {
		StorageAccessException localE = null;
		StorageAccessException indexE = null;
		StorageAccessException persistE = null;
		
		try {
			primGetIndexFolder();
		} catch (StorageAccessException e) {
			indexE = e;
		}
		
		try {
			primGetRAMFolder();
		} catch (StorageAccessException e) {
			localE = e;
		}

		try {
			primGetRAMPersistenceFolder();
		} catch (StorageAccessException e) {
			persistE = e;
		}

		if (localE == null && indexE == null && persistE == null) {
			return null; // no error
		}
		else {
			return new StorageSettingErrors(indexE, localE, persistE);
		}
	}
	
	
	// private data for ram persistence folder
	private static String ramFolder = "---not set---"; //$NON-NLS-1$
	/**
	 * Configured strings the cached Files were built from; the local value starts as a marker
	 * string and the index value as null, so the first call builds the folder.
	 */
	private static String indexFolder = null;
	
	/**
	 * Cached resolved folders; the temp and extension ones are built on first use and cleared
	 * whenever the local folder changes.
	 */
	private static File ramFolderFile;
	private static File indexFolderFile;
	private static File ramTempFolderFile;
	private static File ramExtensionFolderFile;
	
	public static File getRAMFolder() {
		try {
			return primGetRAMFolder();
		} catch (StorageAccessException e) {
			throw new RuntimeException(e.getMessage());
		}
	}
	
	private static File primGetRAMFolder() throws StorageAccessException {
		// Empty values are rejected before taking the lock, with a message that also notes a
		// read-only configuration entry when that applies.
		String newRamFolder = ConfigurationManager.getInstance().getProperty("com.ibm.ram.local.folder"); //$NON-NLS-1$

		if (UtilitiesCommon.isEmptyString(newRamFolder)) {
			
			// data not set up correctly
				throw new StorageAccessNotConfiguredException(createCompoundStorageMessage("com.ibm.ram.local.folder","storage_local_appconfig","storage_local_notconfigured")) ; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		
		// Comparing and replacing the cached pair under the class lock keeps the string and File
		// consistent with the other static folder methods, which use the same lock.
		synchronized(StorageAccess.class) {
		
			if (UtilitiesCommon.objectsEqual(ramFolder, newRamFolder)) {
				return ramFolderFile;
			}

			File tramFolder = new File(newRamFolder);
			
			// A relative value is rejected; for example "data" fails while "/data" gives
			// /data/com.ibm.ram.storage.
			if (!tramFolder.isAbsolute()) {
				throw new StorageAccessNotConfiguredException(createCompoundStorageMessage("com.ibm.ram.local.folder", //$NON-NLS-1$
						"storage_local_appconfig", "storage_local_notabsolute", newRamFolder)); //$NON-NLS-1$ //$NON-NLS-2$
			}
			
			// building it only ONCE
			File tramFolderFile = new File(tramFolder, RAM_LOCAL_SUB_FOLDER);
			
			// The mkdirs result is not used; the exists check afterwards covers both a folder that
			// was already there and one just created.
			tramFolderFile.mkdirs();
			if (!tramFolderFile.exists()) {
				throw new FolderNotAccessibleException(createCompoundStorageMessage("com.ibm.ram.local.folder", //$NON-NLS-1$
						"storage_local_appconfig", "storage_local_notaccessible", tramFolderFile)); //$NON-NLS-1$ //$NON-NLS-2$
			}
			
			// The cache is updated only after every check passes, so a bad value is checked again
			// on the next call.
			ramFolder = newRamFolder;
			ramFolderFile = tramFolderFile;
			// ensure a newly initialized temp and extensions folder if all folder change
			ramTempFolderFile = null;
			ramExtensionFolderFile = null;
			
			return ramFolderFile;
		}
	}
	
	public static File getIndexFolder() {
		try {
			return primGetIndexFolder();
		} catch (StorageAccessException e) {
			throw new RuntimeException(e.getMessage());
		}
	}
	
	private static File primGetIndexFolder() throws StorageAccessException {
		// Same flow as primGetRAMFolder for the index folder, except that no dependent caches are
		// cleared.
		String newRamFolder = ConfigurationManager.getInstance().getProperty("com.ibm.ram.index.folder"); //$NON-NLS-1$
		if (UtilitiesCommon.isEmptyString(newRamFolder)) // data not set up correctly
			throw new StorageAccessNotConfiguredException(createCompoundStorageMessage("com.ibm.ram.index.folder","storage_index_appconfig","storage_index_notconfigured")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		
		synchronized(StorageAccess.class) {
		
			if (UtilitiesCommon.objectsEqual(indexFolder, newRamFolder))
				return indexFolderFile;
			
			File tindexFolder = new File(newRamFolder);
			
			if (!tindexFolder.isAbsolute()) {
				throw new StorageAccessNotConfiguredException(createCompoundStorageMessage("com.ibm.ram.index.folder", //$NON-NLS-1$
						"storage_index_appconfig", "storage_index_notabsolute", newRamFolder))  ; //$NON-NLS-1$ //$NON-NLS-2$
			}
			
			// building it only ONCE
			File tindexFolderFile = new File(tindexFolder, RAM_INDEX_FOLDER);
			
			tindexFolderFile.mkdirs();
			if (!tindexFolderFile.exists()) {
				throw new FolderNotAccessibleException(createCompoundStorageMessage("com.ibm.ram.index.folder", //$NON-NLS-1$
						"storage_index_appconfig", "storage_index_notaccessible", tindexFolderFile)); //$NON-NLS-1$ //$NON-NLS-2$
			}
			
			indexFolder = newRamFolder;
			indexFolderFile = tindexFolderFile;
			
			return indexFolderFile;
		}
	}
	
	/**
	 * When the configuration entry is read-only, the message holds the error followed by the
	 * readOnlyMsgKey message; otherwise it holds only the error, formatted with data.
	 */
	protected static StoredMessage createCompoundStorageMessage(String cmKey, String readOnlyMsgKey, String errorKey, Object ...data) {
		
		if (ConfigurationManager.getInstance().getConfiguration(cmKey).isReadOnly()) {
			StoredMessage sm = new StoredMessage(CoreMessages.class);
			sm.addMessage(errorKey, data);
			sm.addMessage(readOnlyMsgKey);
			return sm;
		}
		else {
			return new StoredMessage(CoreMessages.class).addMessage(errorKey, data).getStoredMessage();	
		}
}	
	/**
	 * will return a the general storage temp folder, i.e. [RAM_FOLDER]/RAM_TEMP_FOLDER
	 * If WAS clustering is enabled, ServerName will be added
	 * 
	 */
	public static File getRAMTempFolder() {
		synchronized(StorageAccess.class) {
			// The local folder is resolved before the cache check so that a changed local folder
			// clears the cached temp folder first; the nested lock is re-entrant.
			File ramFolder = StorageAccess.getRAMFolder();
		
			if (ramTempFolderFile != null) {
				return ramTempFolderFile;
			}
		
		
		
			// In a network environment the server name is inserted, for example server s1 gives
			// <local>/s1/RAMTempFolder; otherwise <local>/RAMTempFolder.
			File tramTempFolderFile = new File(ramFolder, ServerAccess.INSTANCE.isNetworkEnvironment() ? ServerAccess.INSTANCE.getServerName()+'/'+RAM_TEMP_FOLDER : RAM_TEMP_FOLDER);
		
			tramTempFolderFile.mkdirs();
			// On failure nothing is cached, so the next call tries again.
			if (!tramTempFolderFile.exists())
				throw new RuntimeException("Unable to create RAM Temporary folder folder: "+tramTempFolderFile.getPath()); //$NON-NLS-1$

			ramTempFolderFile = tramTempFolderFile;
		
			return ramTempFolderFile;
		}
	}
	
	
	/**
	 * will return a the general store extensions folder, i.e. [RAM_FOLDER]/RAM_EXTENSION_FOLDER
	 * If WAS clustering is enabled, ServerName will be added
	 * 
	 */
	public static File getRAMExtensionFolder() {
		synchronized(StorageAccess.class) {
			// As in getRAMTempFolder, resolving the local folder first drops a cached extension
			// folder that belongs to an old local folder.
			File ramFolder = StorageAccess.getRAMFolder();
		
			if (ramExtensionFolderFile != null)
				return ramExtensionFolderFile;
		
			File tramExtensionFolderFile = new File(ramFolder, ServerAccess.INSTANCE.isNetworkEnvironment() ? ServerAccess.INSTANCE.getServerName()+'/'+RAM_EXTENSION_FOLDER : RAM_EXTENSION_FOLDER);
		
			tramExtensionFolderFile.mkdirs();
			if (!tramExtensionFolderFile.exists())
				throw new RuntimeException("Unable to create RAM Extension folder: "+tramExtensionFolderFile.getPath()); //$NON-NLS-1$

			ramExtensionFolderFile = tramExtensionFolderFile;
		
			return ramExtensionFolderFile;
		}
	}	
	
	/**
	 * Removes unused extensions from the extensions folder
	 */
	public static void cleanupRAMExtensionFolder() {
		// Maps each extension id to the versions found in folder names of the form id_version,
		// then keeps only the highest per id; for example ext_1, ext_3 and ext give [1, 3, -1],
		// sorted to [3, 1, -1], so ext_3 stays and ext_1 and ext are deleted.
		Map<String, ArrayList<Integer>> extensionsMap = new HashMap<String, ArrayList<Integer>>();
		try {
			File ramExtensionsFolder = getRAMExtensionFolder();
			String[] extensionFolders = ramExtensionsFolder.list();
			// A missing folder (list returns null) or a version that is not an integer throws a
			// RuntimeException, which ends the whole cleanup through the catch below.
			for (String extensionFolder : extensionFolders) {
				String[] extensionIdAndVersion = extensionFolder.split("_");  // splitting the id from the version //$NON-NLS-1$
				
				ArrayList<Integer> extensionVersions = extensionsMap.get(extensionIdAndVersion[0]);
				if (extensionVersions == null) {
					extensionVersions = new ArrayList<Integer>(1);
					extensionsMap.put(extensionIdAndVersion[0], extensionVersions);
				}
				if (extensionIdAndVersion.length == 1 || extensionIdAndVersion[1] == null) { // if there is no version then add -1
					extensionVersions.add(-1);
				} else {
					extensionVersions.add(Integer.parseInt(extensionIdAndVersion[1]));
				}
			}
			
			for (Map.Entry<String, ArrayList<Integer>> entry : extensionsMap.entrySet()) {
				ArrayList<Integer> extensionVersions = entry.getValue();
				// Sorts in descending order so the first element is the version to keep; the
				// comparator never returns 0, which leaves the order of equal values unspecified.
				Collections.sort(extensionVersions, new Comparator<Integer>() {
					public int compare(Integer o1, Integer o2) {
						if (o1 > o2) {
							return -1;
						} else {
							return 1;
						}
					}
				});
				
				// keep the highest version, delete all others
				boolean skip = true;
				for (Integer version : extensionVersions) {
					if (skip) { 
						skip = false;
					} else {
						File extensionFolder;
						// Version -1 stands for a folder named only by the id, so it maps back to
						// the bare id name.
						if (version == -1) { // if there is no version then we want to delete to one without a version specified
							extensionFolder = new File(ramExtensionsFolder, entry.getKey());
						} else {
							extensionFolder = new File(ramExtensionsFolder, entry.getKey() + "_" + version); //$NON-NLS-1$
						}
						if (extensionFolder.exists()) {
							deldir(extensionFolder, true);
						}
					}
				}
			}
		} catch (RuntimeException x) {
			logger.debug( "IOException in cleanup.", x); //$NON-NLS-1$
		}
	}
	   

	/**
	 * With no sub-path the file is created directly in the session temp folder.
	 */
	public static File createTempFile(String prefix, String suffix, boolean deleteOnExit) throws IOException {
		return createTempFile(prefix, suffix, null, deleteOnExit);
	}

	
	/**
	 * Returns a WAR specific temporary folder.
	 */
	public static File getWarTempFolder() {
		// An empty WAR id falls back to the shared RAM temp folder; otherwise a subfolder named by
		// the WAR id is returned, which is not created here.
		String warid = RepositorySessionHandler.getRepositorySessionHandler().getWarId();
		if (UtilitiesCommon.isEmptyString(warid)) {
			return getRAMTempFolder();
		}
		else {
			return new File(getRAMTempFolder(), warid);
		}
	}
	
	
	/**
	 * creates a new temp file in the session temp folder. if 'deleteOnExit' is true, the file will be deleted when the JVM exits
	 * @throws IOException
	 */
	public static File createTempFile(String prefix, String suffix, String inDirectoryPath, boolean deleteOnExit) throws IOException {
		File inDirectory;
		// A non-empty path is treated as relative to the session temp folder; createTempFile
		// creates it if needed.
		if (!UtilitiesCommon.isEmptyString(inDirectoryPath)) {
			inDirectory = new File(RepositorySessionHandler.getRepositorySessionHandler().getSessionTempFolder(), inDirectoryPath);
		} else {
			inDirectory = RepositorySessionHandler.getRepositorySessionHandler().getSessionTempFolder();
		}
		return createTempFile(prefix, suffix, deleteOnExit,
				inDirectory);
	}
	
	/**
	 * creates a new temp folder in the session temp folder; returns null if it could not be created.
	 */
	public static File createTempFolder(String folderPath) {
		// Returns null for an empty path, for a name taken by a regular file, or when the folder
		// cannot be created; an existing directory is returned as it is.
		if (!UtilitiesCommon.isEmptyString(folderPath)) {
			File tempFolder = new File(RepositorySessionHandler.getRepositorySessionHandler().getSessionTempFolder(), folderPath);
			if (tempFolder.isFile()) {
				return null;
			}
			if (!tempFolder.exists()) {
				if (!tempFolder.mkdirs()) {
					logger.warn("Could not create temp directory: \"" + tempFolder.getAbsolutePath() + "\""); //$NON-NLS-1$ //$NON-NLS-2$
					return null;
				}
			}
			return tempFolder;
		} 
		return null;
	}
	
	
	/**
	 * Creates a WAR specific temporary file.
	 */
	public static File createWARTempFile(String prefix, String suffix, String inDirectoryPath, boolean deleteOnExit) throws IOException {
		File inDirectory;
		// Same layout as the session version, but rooted in the WAR temp folder.
		if (!UtilitiesCommon.isEmptyString(inDirectoryPath)) {
			inDirectory = new File(getWarTempFolder(), inDirectoryPath);
		} else {
			inDirectory = getWarTempFolder();
		}
		return createTempFile(prefix, suffix, deleteOnExit, inDirectory);
	}	


	private static File createTempFile(String prefix, String suffix,
			boolean deleteOnExit, File inDirectory)
			throws IOException {
		// If the requested folder cannot be created, the file goes into the WAR temp folder
		// instead; File.createTempFile still throws if that folder is missing or the prefix is
		// shorter than three characters.
		if (!inDirectory.exists()) {
			if (!inDirectory.mkdirs()) {
				logger.warn("Could not create temp directory: \"" + inDirectory.getAbsolutePath() + "\""); //$NON-NLS-1$ //$NON-NLS-2$
				inDirectory = getWarTempFolder();
			}
		}
		File tf = File.createTempFile(prefix, suffix, inDirectory);
		if (deleteOnExit) {
			// The file is removed only at normal JVM exit.
			tf.deleteOnExit();
		}
		return tf;
	}
	
	
	/**
	 * Delete the specified sub-directory inside the WAR's temporary directory. 
	 * @param path  the relative path - if empty, delete the whole WAR's temp directory
	 * @param alsoDeleteMainDirectory if true the specified directory is also deleted
	 */
	public static void deleteTempDirectory(String path, boolean alsoDeleteMainDirectory) {
		try {
			// An empty path targets the whole WAR temp folder; with alsoDeleteMainDirectory false
			// only its contents go, and errors are logged and ignored.
			deldir(UtilitiesCommon.isEmptyString(path) ? getWarTempFolder() : new File(getWarTempFolder(), path), alsoDeleteMainDirectory);
		} catch (RuntimeException x) {
			logger.debug("Error deleting temp directory: "+x.getMessage()); //$NON-NLS-1$
		}
	}
	
	
	/**
	 * Meant to test to see if a file is contained in the temp directory
	 */
	public static boolean isTempFile(File file) {
		if(file == null) {
			return false;
		}
		
		File tempFolder = getRAMTempFolder();
		
		// Climbs parents until one equals the RAM temp folder; for example <temp>/a/b.txt reaches
		// a, whose parent is <temp>, giving true, while <temp> itself climbs past the root to null
		// and gives false.
		while (file != null && !tempFolder.equals(file.getParentFile())) {
			file = file.getParentFile();
		}
		
		if (file != null) {
			return true;
		} else {
			return false;
		}
	}
	
	
	/**
	 * Checks whether the given path exists inside the WAR's temp directory
	 * @param path
	 * @return boolean
	 */
	public static boolean doesTempDirectoryExist(String path){
		try {
			// A null path makes the File constructor throw a NullPointerException, which is caught
			// here and reported as false.
			return (new File(getWarTempFolder(), path )).exists();
		} catch (RuntimeException x) {
			logger.debug("Storage access error", x); //$NON-NLS-1$
			return false;
		}
	}


	public static void removeCleanupListener(ICleanupListener instance) {
		if (cleanupListeners != null) {
			// Only the first occurrence is removed, so a listener added twice is still called once
			// afterwards.
			cleanupListeners.remove(instance);
		}
		
	}

	/**
	 * These lookups choose and check the adapter by the given URI, or by the asset URI for
	 * attachments, and then delegate.
	 */
	public File getFile(URI fileURI) throws IOException, FileNotFoundException {
    	return getPersistenceAdapter(fileURI).getFile(fileURI);
	}

	public File getAssetAttachmentFile(URI assetURI, URI uri) throws IOException, FileNotFoundException {
    	return getPersistenceAdapter(assetURI).getAssetAttachmentFile(assetURI, uri);		
	}

	public String getFileName(URI uri) throws IOException {
    	return getPersistenceAdapter(uri).getFileName(uri);		
	}

	public String getAssetAttachmentFileName(URI assetURI, URI uri) throws IOException {
    	return getPersistenceAdapter(assetURI).getAssetAttachmentFileName(assetURI, uri);		
	}

	public File getAssetContents(URI assetURI)	throws IOException, FileNotFoundException {
    	return getPersistenceAdapter(assetURI).getAssetContents(assetURI);
	}

	public StampControlData getStamp() throws IOException {
    	// Stamp operations apply to the whole store, so the adapter is fetched without a URI
    	// check.
    	return getPersistenceAdapter(null).getStamp();
	}

	public StampControlData syncStamp(StampControlData current, boolean force)
			throws IOException {
    	return getPersistenceAdapter(null).syncStamp(current, force);
	}
	
}
