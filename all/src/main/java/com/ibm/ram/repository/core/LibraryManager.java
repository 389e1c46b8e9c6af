package com.ibm.ram.repository.core;

import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.internal.common.util.Utilities;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.assets.IInternalAsset;
import com.ibm.ram.repository.assets.RAMAsset;
import com.ibm.ram.repository.core.IRepositoryAccess.AssetNotFoundException;
import com.ibm.ram.repository.core.IRepositoryAccess.LibraryAsset;
import com.ibm.ram.repository.core.IRepositoryAccess.LibraryEntryModify;
import com.ibm.ram.repository.core.ImportExportManager.ExportInput;
import com.ibm.ram.repository.core.ImportExportManager.ImportInput;
import com.ibm.ram.repository.sdo.Asset_sdo;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.SecurityManager;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Pass this object to resolve libraries.
 * 
 */
public class LibraryManager {

	/**
	 * Indicates what the state of a library on the system. This does not indicate if the library is currently locked by
	 * another user.
	 * 
	 */
	public static class LibraryInformation {

		/**
		 * Name of the library
		 */
		String name;

		/**
		 * Identification of the library.
		 */
		String id;

		/**
		 * Version of the library
		 */
		String version;

		/**
		 * Description of the library.
		 */
		String description;

		boolean loaded;
		boolean modified;
		Timestamp modifiedTime;

		/**
		 * @return the name
		 */
		public String getName() {
			return this.name;
		}

		/**
		 * @return the id
		 */
		public String getId() {
			return this.id;
		}

		/**
		 * @return the version
		 */
		public String getVersion() {
			return this.version;
		}

		/**
		 * @return the description
		 */
		public String getDescription() {
			return this.description;
		}

		/**
		 * @return true if the library is loaded on the system.
		 */
		public boolean isLoaded() {
			return this.loaded;
		}

		/**
		 * @return true if the modified type indicates modified.
		 */
		public boolean isModified() {
			return this.modified;
		}

		/**
		 * @return the modifiedTime
		 */
		public Timestamp getModifiedTime() {
			return this.modifiedTime;
		}

		/**
		 * @param name
		 *            the name to set
		 */
		public void setName(String name) {
			this.name = name;
		}

		/**
		 * @param id
		 *            the id to set
		 */
		public void setId(String id) {
			this.id = id;
		}

		/**
		 * @param version
		 *            the version to set
		 */
		public void setVersion(String version) {
			this.version = version;
		}

		/**
		 * @param description
		 *            the description to set
		 */
		public void setDescription(String description) {
			this.description = description;
		}

		/**
		 * Set the loaded library
		 * 
		 * @param libAssetInfo
		 */
		public void setLoaded(LibraryAsset libAssetInfo) {
			// A null asset clears all three fields; otherwise modified is true for any modify type
			// other than notModified.
			if (libAssetInfo == null) {
				this.loaded = false;
				this.modified = false;
				this.modifiedTime = null;
			} else {
				this.loaded = true;
				this.modified = (libAssetInfo.getModifiedType() != LibraryEntryModify.notModified);
				this.modifiedTime = libAssetInfo.getModifiedTime();
			}
		}

	}

	/**
	 * Sentinel cached under an id#version key after a failed lookup, so repeat calls return null
	 * without asking the repository again. It is compared by identity and never returned to
	 * callers.
	 */
	private static final LibraryInformation NOT_FOUND_LIBRARY = new LibraryInformation();

	private static Logger logger = Logger.getLogger(LibraryManager.class);

	private AssetManager assetManager;

	private IUser user;

	/**
	 * Starts true so the first query loads every library from the DB.
	 */
	private boolean refreshNeeded = true;

	/**
	 * All the libraries stored in the DB keyed by Library ID + '#' + Version. Stored as {@link LibraryInformation}s
	 */
	private Map idVersionToLibraryMap = new HashMap();

	/**
	 * Stores library id to library versions Maps library id -> {List Of versions} (Strings)
	 */
	private Map idToVersionStringsMap = new HashMap();

	/**
	 * Stores library id to library versions Maps library id -> version Loaded {@link LibraryInformation}s
	 * 
	 */
	private Map idToLoadedVersionMap = new HashMap();

	/**
	 * @param user
	 */
	public LibraryManager(IUser user) {
		this.user = user;
		// The AssetManager singleton is captured once at construction.
		this.assetManager = AssetManager.getInstance();
	}

	/**
	 * Force the {@link LibraryInformation}s to be reloaded from the DB. If this methos is not called the objects will
	 * be retrieved from the DB only on the first request by the user. If the library manager instance is used over an
	 * extended time period and is the roles of library versions change, this method must be invoked.
	 */
	public void refreshLibrariesInSystem() {
		this.idVersionToLibraryMap.clear();
		this.idToVersionStringsMap.clear();
		this.idToLoadedVersionMap.clear();
		this.refreshNeeded = true;
	}

	/**
	 * Creates the {@link LibraryInformation}s stored in the repository from the DB, if a refresh is needed.
	 */
	private void doRefreshLibrariesInSystem() {
		if (this.refreshNeeded == false) {
			return;
		}

		// The flag is cleared before the fetch. If an exception below is caught, the maps are
		// cleared and the flag is set again, so the next query retries the load.
		this.refreshNeeded = false;
		this.idVersionToLibraryMap.clear();
		this.idToVersionStringsMap.clear();
		this.idToLoadedVersionMap.clear();

		try {
			// Get libraries from SDO
			List<Asset_sdo> assetList = IRepositoryAccess.FACTORY.getInstance().getAssets(
					SecurityManager.getManager().getRepositoryResourceGroup(),
					AssetTypeManager.getInstance().getAssetType(22));
			// Quick escape
			if (assetList.isEmpty()) {
				// With no assets the maps stay empty, so getUniqueLibraryIDs returns null and
				// getVersions returns null.
				return;
			}

			for (Asset_sdo sa : assetList) {
				LibraryInformation libraryInformation = new LibraryInformation();
				libraryInformation.id = sa.getExternalId();
				libraryInformation.version = sa.getVersion();
				libraryInformation.name = sa.getName();
				libraryInformation.description = new RAMAsset(sa, false).getShortDescription();
				// Only assets in state 9 are asked for load status; every other asset stays
				// unloaded with a null modifiedTime.
				if (sa.getStateId() == 9) {
					LibraryAsset libAsset = IRepositoryAccess.FACTORY.getInstance().getLibraryAsset(sa.getId());
					libraryInformation.setLoaded(libAsset);
				}
				this.storeIntoMaps(libraryInformation);
			}
		} catch (Exception e) {
			// Ignore errors
			logger.warn("Unable to determine libraries of system", e);
			this.idVersionToLibraryMap.clear();
			this.idToVersionStringsMap.clear();
			this.idToLoadedVersionMap.clear();
			this.refreshNeeded = true;
		}
	}

	private void storeIntoMaps(LibraryInformation library) {
		String id = library.id;
		String version = library.version;

		// Libraries by id / version
		String key = getMapKey(id, version);
		this.idVersionToLibraryMap.put(key, library);

		// versions by id
		List versionList = (List) this.idToVersionStringsMap.get(id);
		if (versionList == null) {
			this.idToVersionStringsMap.put(id, versionList = new ArrayList());
		}
		// Versions are appended without checking, so storing the same id and version twice lists
		// that version twice.
		versionList.add(version);

		if (library.isLoaded()) {
			// At most one loaded version per id. A second one throws, and during a full refresh
			// that exception is caught and logged, and the maps are cleared for a retry.
			if (this.idToLoadedVersionMap.containsKey(id)) {
				throw new RuntimeException("Multiple versions seem to be loaded");
			}
			// Values in this map are version strings; getLoadedVersion turns them back into
			// LibraryInformation through getLibrary.
			this.idToLoadedVersionMap.put(id, version);

		}
	}

	/**
	 * @return returns the unique library ID's. A library id may refer to different artifacts. Each library id refers to
	 *         many libraries with different major verions numbers.
	 */
	public String[] getUniqueLibraryIDs() {
		this.doRefreshLibrariesInSystem();
		// Returns null rather than an empty array when no library is known.
		if (this.idToVersionStringsMap.isEmpty() == false) {
			return (String[]) this.idToVersionStringsMap.keySet().toArray(
					new String[this.idToVersionStringsMap.keySet().size()]);
		}
		return null;
	}

	/**
	 * @param id
	 * @return returns the available versions for the library id, or <code>null</code> if the ID is empty or not
	 *         recognised. The versions are returned sorted from the newest to the oldest version
	 */
	public LibraryInformation[] getVersions(String id) {
		// A null, empty or whitespace-only id returns null without touching the DB.
		if (UtilitiesCommon.isEmptyStringTrimmed(id)) {
			return null;
		}
		this.doRefreshLibrariesInSystem();

		if (this.idToVersionStringsMap.isEmpty() == false) {
			List versionStringList = (List) this.idToVersionStringsMap.get(id);
			if (versionStringList != null) {
				// We have libraries.
				List versionsList = new ArrayList();
				Iterator vsItr = versionStringList.iterator();
				while (vsItr.hasNext()) {
					String versionString = (String) vsItr.next();
					LibraryInformation lib = this.getLibrary(id, versionString);
					if (lib != null) {
						versionsList.add(lib);
					} else {
						logger.warn("Unable to find physical library for: " + getMapKey(id, versionString));
					}
				}

				// Sorted newest first by calling compareVersions with its arguments swapped.
				Collections.sort(versionsList, new Comparator() {

					public int compare(Object o1, Object o2) {
						String v1 = ((LibraryInformation) o1).getVersion();
						String v2 = ((LibraryInformation) o2).getVersion();

						// Reverse of the natural version comparison
						return Utilities.compareVersions(v2, v1);
					}
				});
				return (LibraryInformation[]) versionsList.toArray(new LibraryInformation[versionsList.size()]);
			}
		}
		return null;

	}

	/**
	 * Get an {@link ImportInput} for the given library
	 * 
	 * @param id
	 * @param version
	 * @return import input for given library
	 * 
	 * @throws AssetNotFoundException
	 *             this generally indicates that the ID or version is invalid.
	 */
	public ImportInput getImportInput(String id, String version) throws AssetNotFoundException, IOException,
			ImportModelException {
		return this.getImportExportManager().getImportInput(this.assetManager.getAsset(this.user, id, version, false));
	}

	/**
	 * Create a hold ExportInput for a library, so that upon save a new major version will be created.
	 * 
	 * @param id
	 * @param version
	 * @return the ExportInput for the new major version.
	 * @throws AssetNotFoundException
	 *             this generally indicates that the ID or version is invalid.
	 */
	public ExportInput createNewVersion(String id, String version) throws AssetNotFoundException, IOException,
			ImportModelException {
		return this.getImportExportManager().createNewVersion(this.assetManager.getAsset(this.user, id, version, false));
	}

	/**
	 * Get the library loaded for the ID.
	 * 
	 * @param id
	 * @return library information or <code>null</code> if non is loaded;
	 */
	public LibraryInformation getLoadedVersion(String id) {
		if (UtilitiesCommon.isEmptyStringTrimmed(id)) {
			return null;
		}
		LibraryInformation input = null;
		this.doRefreshLibrariesInSystem();
		if (this.idToLoadedVersionMap.isEmpty() == false) {
			String version = (String) this.idToLoadedVersionMap.get(id);
			if (version != null) {
				input = this.getLibrary(id, version);
			}
		}
		return input;
	}

	/**
	 * 
	 * @param id
	 * @param version
	 * @return the library for the id / version
	 */
	public LibraryInformation getLibrary(String id, String version) {
		// Lookup order is the cache, then the sentinel, then the repository. The repository is
		// asked only while refreshNeeded is true, so after a full load any id/version not already
		// cached returns null without a repository call.
		String mapKey = getMapKey(id, version);
		LibraryInformation li = (LibraryInformation) this.idVersionToLibraryMap.get(mapKey);
		if (li == NOT_FOUND_LIBRARY) {
			return null;
		} else if (li != null) {
			return li;
		}

		if (this.refreshNeeded == true) {
			try {
				IAsset asset = this.assetManager.getAsset(this.user, id, version, false);
				// Assets of any type other than 22 are treated as not found.
				if (asset.getType().getId() == 22) {
					LibraryInformation libraryInformation = new LibraryInformation();
					libraryInformation.id = asset.getId();
					libraryInformation.version = asset.getVersion();
					libraryInformation.name = asset.getName();
					libraryInformation.description = asset.getShortDescription();
					if (asset.getStateId() == 9) {
						// The cast reaches the DB id, which is what getLibraryAsset expects,
						// matching sa.getId() in the full load.
						LibraryAsset libAsset = IRepositoryAccess.FACTORY.getInstance().getLibraryAsset(
								((IInternalAsset) asset).getDbId());
						libraryInformation.setLoaded(libAsset);
					}
					// May throw if another version of this id is already recorded as loaded.
					this.storeIntoMaps(libraryInformation);
					return libraryInformation;
				}

			} catch (AssetNotFoundException e) {
				// ignore
			}
			// Reached both for an asset that is not found and for one of another type. The miss
			// stays cached until the maps are cleared.
			this.idVersionToLibraryMap.put(mapKey, NOT_FOUND_LIBRARY);
		}
		return null;

	}

	/**
	 * @param id
	 * @param version
	 * @return the key to refer to {@link LibraryInformation}s in indexs
	 */
	private static String getMapKey(String id, String version) {
		// Null parts become empty strings, so ("lib", null) gives "lib#", the same key as ("lib",
		// "").
		return (id == null ? "" : id) + '#' + (version == null ? "" : version);
	}

	/**
	 * Load a libray into memory. Only one library version may be loaded per Library ID!
	 * 
	 * @param id
	 * @param version
	 * @return boolean indicating success
	 * @throws AssetNotFoundException
	 *             this generally indicates that the ID or version is invalid.
	 */
	public boolean loadLibrary(String id, String version) throws AssetNotFoundException, IOException,
			ImportModelException {

		// Returns false when the library is unknown. It throws if any version of the id is already
		// recorded as loaded, including the same version. The loaded state is recorded only after
		// the import returns, and modified/modifiedTime are left unchanged.
		boolean loaded = false;
		LibraryInformation information = this.getLibrary(id, version);
		if (information != null) {
			if (this.idToLoadedVersionMap.containsKey(id)) {
				throw new RuntimeException(this.idToLoadedVersionMap.get(id) + " version already loaded");
			}
			this.getImportExportManager().loadLibrary(this.getImportInput(id, version));
			information.loaded = true;
			loaded = true;
			this.idToLoadedVersionMap.put(id, information.version);
		}
		return loaded;
	}

	/**
	 * Disconnect an artifact from an imported library
	 * 
	 * @param id
	 * @param version
	 * @return always <code>false</code>
	 * @throws AssetNotFoundException
	 *             this generally indicates that the ID or version is invalid.
	 */
	public boolean disassociateLibrary(String id, String version) throws AssetNotFoundException, IOException,
			ImportModelException {

		boolean loaded = false;
		LibraryInformation information = this.getLibrary(id, version);
		if (information != null) {
			// A loaded library is disconnected in place; otherwise it is imported with the
			// disconnected flag set. Neither path changes the cached loaded flag.
			if (information.isLoaded()) {
				this.getImportExportManager().disconnect(this.assetManager.getAsset(this.user, id, version, false));
			} else {
				ImportInput importInput = this.getImportInput(id, version);
				importInput.setImportDisconnected(true);
				this.getImportExportManager().loadLibrary(importInput);
			}

		}
		return loaded;
	}

	/**
	 * Unload a library from memory
	 * 
	 * @param id
	 * @param version
	 * @return always <code>false</code>
	 */
	public boolean unloadLibrary(String id, String version) {
		boolean unLoaded = false;
		this.getLibrary(id, version);
		return unLoaded;
	}

	/**
	 * @return the importExport manager
	 */
	public ImportExportManager getImportExportManager() {
		// A fresh ImportExportManager is built on every call, always for this manager's user.
		return new ImportExportManager(this.user);
	}

}
