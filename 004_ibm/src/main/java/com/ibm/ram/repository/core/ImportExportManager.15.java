package com.ibm.ram.repository.core;

import com.ibm.ram.defaultprofile.RelatedAsset;
import com.ibm.ram.defaultprofile.util.Utilities;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.assets.IInternalAsset;
import com.ibm.ram.repository.core.IRepositoryAccess.AssetNotFoundException;
import com.ibm.ram.repository.core.IRepositoryAccess.LibraryAsset;
import com.ibm.ram.repository.core.IRepositoryAccess.LibraryEntry;
import com.ibm.ram.repository.core.IRepositoryAccess.LibraryEntryModify;
import com.ibm.ram.repository.core.IRepositoryAccess.LibraryIntegerEntry;
import com.ibm.ram.repository.core.IRepositoryAccess.LibraryStringEntry;
import com.ibm.ram.repository.sdo.AssetType;
import com.ibm.ram.repository.sdo.Asset_sdo;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.storage.StorageAccess;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ImportExportManager {
	
	
	public static class ImportInput {

		public static final int REPLACE = 0;
		public static final int DUPLICATE = 1;
		

		public abstract class BaseImport {

			/**
			 * Defaults to REPLACE. It changes only through setReplaceFlag, and only for items that
			 * already exist.
			 */
			private int replaceFlag = REPLACE;
			private boolean exists;
			private int modelOffset;
			private LibraryEntry libraryEntry;
			private Collection<LibraryAsset> conflictingLibraries = Collections.emptyList();

			
			protected BaseImport(boolean exists, int modelOffset) {
				this.exists = exists;
				this.modelOffset = modelOffset;
			}

			public ImportInput getImportInput() {
				return ImportInput.this;
			}

			int getRAMModelXMIOffset() {
				return modelOffset;
			}

			public boolean isConflicting() {
				if (!conflictingLibraries.isEmpty())
					return true;
				return false;
			}


			/**
			 * Only an item that already exists in the repository can be duplicated or replaced.
			 * For a new item both answers are false.
			 */
			public boolean isCanDuplicate() {
				return isExists();
			}

			public boolean isCanReplace() {
				return isExists();
			}


			public int getReplaceFlag() {
				return replaceFlag;
			}

			/**
			 * Returns false without checking the value when the item does not exist or the
			 * subclass refuses the flag. So an invalid value throws only on an existing item whose
			 * rules allow it.
			 */
			public boolean setReplaceFlag(int replaceFlag) {
				if (isExists() && allowFlagToBeSet(replaceFlag)) {
					switch (replaceFlag) {
					case REPLACE:
					case DUPLICATE:
						this.replaceFlag = replaceFlag;
						return true;
					default:
						throw new IllegalArgumentException("Value of " + replaceFlag + " is invalid.");
					}
				} else {
					return false;
				}
			}

			protected boolean allowFlagToBeSet(int replaceFlag) {
				return true;
			}


			public boolean isExists() {
				return exists;
			}



			/**
			 * The cast is unchecked. A caller that asks for the wrong entry type gets
			 * ClassCastException at its own assignment, not here.
			 */
			@SuppressWarnings("unchecked")
			public <LE extends LibraryEntry> LE getLibraryEntry() {
				return (LE) libraryEntry;
			}

			void setLibraryEntry(LibraryEntry libraryEntry) {
				this.libraryEntry = libraryEntry;
			}
			
			public Collection<LibraryAsset> getConflictingLibrary() {
				return conflictingLibraries;
			}

			/**
			 * Filters the given collection in place, so a non-empty collection must support
			 * Iterator.remove. Entries whose modified type is anything but notModified, or that
			 * addTheConflect rejects, are dropped before the stored set is compared.
			 */
			void setConflictingLibrary(Collection<LibraryAsset> conflicts) {
				if (!conflicts.isEmpty()) {
					Iterator<LibraryAsset> conflictItr = conflicts.iterator();
					while (conflictItr.hasNext()) {
						LibraryAsset conflict = conflictItr.next();
						if (conflict.getModifiedType() != LibraryEntryModify.notModified
								|| !ImportInput.this.addTheConflect(conflict))
							conflictItr.remove();
					}
				}
				// The stored set and the count change only when the filtered set differs from the
				// stored one by size or content. A change to a non-empty set raises the count by
				// one, and a change to an empty set lowers it.
				if (conflictingLibraries.size() != conflicts.size() || !conflictingLibraries.containsAll(conflicts)) {
					boolean anyconflicts = !conflicts.isEmpty();
					getImportInput().updateConflictCount(anyconflicts);
					conflictingLibraries = anyconflicts ? conflicts : Collections.<LibraryAsset> emptyList();
				}
			}

		}

		public class AssetImport extends BaseImport {
			private String name;
			private String version;
			private String guid;
			private int managementStyle;
			private boolean mustReplace;

			protected AssetImport(Asset_sdo asset, boolean exists, boolean mustReplace, int modelOffset) {
				super(exists, modelOffset);
				this.name = asset.getName();
				this.guid = asset.getExternalId();
				this.version = asset.getVersion();
				this.managementStyle = asset.getMgmtStyle();
				this.mustReplace = mustReplace;

			}

			
			/**
			 * An asset that must be replaced can never be offered for duplication.
			 */
			@Override
			public boolean isCanDuplicate() {
				return mustReplace ? false : super.isCanDuplicate();
			}

			/**
			 * With mustReplace set, only REPLACE is accepted, and setReplaceFlag(DUPLICATE)
			 * returns false.
			 */
			@Override
			protected boolean allowFlagToBeSet(int replaceFlag) {
				if (mustReplace && replaceFlag != REPLACE)
					return false;
				return super.allowFlagToBeSet(replaceFlag);
				
			}


			public String getName() {
				return name;
			}

			public String getExternalID() {
				return guid;
			}

			public String getVersion() {
				return version;
			}

			public int getManagementStyle() {
				return managementStyle;
			}
		}

		public class AssetRelationshipImport extends BaseImport {

			private final String name;
			private final String displayName;
			private final String reverseName;
			private final String reverseDisplayName;
			
			protected AssetRelationshipImport(String name, String displayName, String reverseName, String reverseDisplayName, boolean exists, int modelOffset) {
				super(exists, modelOffset);
				this.name = name;
				this.displayName = displayName;
				this.reverseName = reverseName;
				this.reverseDisplayName = reverseDisplayName;
			}

			public String getName() {
				return name;
			}

			public String getDisplayName() {
				return displayName;
			}

			public String getReverseName() {
				return reverseName;
			}

			public String getReverseDisplayName() {
				return reverseDisplayName;
			}
		}

		public class AssetTypeImport extends BaseImport {

			private final int typeId;
			private final String name;
			private final String uri;

			public int getExistingId() {
				return typeId;
			}

			public String getName() {
				return name;
			}

			String getURI() {
				return uri;
			}
			
			protected AssetTypeImport(int typeId, String name, String uri, boolean exists, int modelOffset) {
				super(exists, modelOffset);
				this.typeId = typeId;
				this.name = name;
				this.uri = uri;
			}
		}

		public class ClassificationSchemaImport extends BaseImport {

			private final String uri;
			private final String existingURI;
			private final String name;

			protected ClassificationSchemaImport(String URI, String name, boolean exists, String existingURI,
					int modelOffset) {
				super(exists, modelOffset);
				this.uri = URI;
				this.existingURI = existingURI;
				this.name = name;
			}

			public String getExistingURI() {
				return existingURI;
			}

			String getURI() {
				return uri;
			}

			public String getName() {
				return name;
			}
			
		}

		public class CommunityImport extends BaseImport {
			private final int id;
			private final int importId;
			private final String name;

			protected CommunityImport(int id, int importId, String name, boolean exists, int modelOffset) {
				super(exists, modelOffset);
				this.id = id;
				this.importId = importId;
				this.name = name;
			}

			int getImportId() {
				return importId;
			}

			public int getExistingId() {
				return id;
			}

			public String getName() {
				return name;
			}

			/**
			 * When this community becomes DUPLICATE, every review pointing at it is asked to
			 * switch to REPLACE. Each review still applies its own rules, so a review that does
			 * not exist keeps its flag.
			 */
			@Override
			public boolean setReplaceFlag(int replaceFlag) {
				if (super.setReplaceFlag(replaceFlag)) {
					// a duplicated community gets its reviews replaced
					if (getReplaceFlag() == DUPLICATE && reviews != null) {
						for (int i = 0; i < reviews.length; i++) {
							ReviewImport r = reviews[i];
							if (r.communityImport == this)
								r.setReplaceFlag(REPLACE);
						}
					}
					return true;
				} else {
					return false;
				}
			}
			
		}

		public class AttributeImport extends BaseImport {
			private final String name;
			private final String existingURI;
			private final String existingName;
			private final boolean mustDuplicate;


			public String getName() {
				return name;
			}

			public String getExistingName() {
				return existingName;
			}

			String getIncomingURI() {
				return incomingURI;
			}

			public String getExistingURI() {
				return existingURI;
			}


			private final String incomingURI;

			/**
			 * mustDuplicate is assigned before setReplaceFlag is called, because allowFlagToBeSet
			 * reads it during construction. If the item does not exist, the call returns false and
			 * the flag stays REPLACE.
			 */
			protected AttributeImport(String name, String incomingURI, boolean exists, int modelOffset, boolean mustDuplicate, String existingURI, String existingName) {
				super(exists, modelOffset);
				this.name = name;
				this.incomingURI = incomingURI;
				this.mustDuplicate = mustDuplicate;
				if (mustDuplicate)
					setReplaceFlag(DUPLICATE);
				this.existingURI = existingURI;
				this.existingName = existingName;
			}


			/**
			 * With mustDuplicate set, only DUPLICATE is accepted, so replacement is never
			 * possible.
			 */
			@Override
			protected boolean allowFlagToBeSet(int replaceFlag) {
				return mustDuplicate ? (replaceFlag == DUPLICATE) : super.allowFlagToBeSet(replaceFlag);
			}

			@Override
			public boolean isCanReplace() {
				return mustDuplicate ? false : super.isCanReplace();
			}
			

		}

		public class ReviewImport extends BaseImport {

			private final int id;
			private final CommunityImport communityImport;
			private final String reviewName;

			protected ReviewImport(int id, String reviewName, CommunityImport communityImport, boolean exists, int modelOffset) {
				super(exists, modelOffset);
				this.id = id;
				this.reviewName = reviewName;
				this.communityImport = communityImport;

			}

			public int getExistingId() {
				return id;
			}

			public CommunityImport getCommunityImport() {

				return communityImport;
			}

			public String getReviewName() {
				return reviewName;
			}

			public String getCommunityName() {
				return communityImport.getName();
			}
			

		}

		/**
		 * library must be an IInternalAsset. Only its DB id is kept for reloading after release().
		 */
		protected ImportInput(IAsset library) {
			this.library = library;
			libraryDBID = ((IInternalAsset) library).getDbId();
		}


		private int libraryDBID;
		private String importVersion;
		private String name;
		private String externalId;
		private String version;
		private String shortDescription;
		private String description;
		private String oldServerPath;
		private LibraryIntegerEntry mainLibraryEntry;
		private boolean importDisconnected;
		private File importFile;
		private IAsset library;
		private int conflictCount;

		public boolean isImportDisconnected() {
			return importDisconnected;
		}

		public void setImportDisconnected(boolean importDisconnected) {
			this.importDisconnected = importDisconnected;
		}


		/**
		 * Every candidate conflict is accepted by default. Subclasses return false to keep a
		 * library entry out of the conflict set.
		 */
		protected boolean addTheConflect(LibraryAsset libAsset) {
			return true;
		}


		/**
		 * A decrement at zero is ignored, so the count never goes negative.
		 */
		void updateConflictCount(boolean conflict) {
			if (!conflict) {
				if (conflictCount > 0)
					conflictCount--;
			} else {
				conflictCount++;
			}
		}
		
		/**
		 * The file is loaded on first use and then cached. If the storage URI cannot be parsed,
		 * this returns null and the next call tries again.
		 */
		public File getImportFile(IUser user)
				throws FileNotFoundException, IOException, AssetNotFoundException {
			if (importFile == null) {
				try {
					URI assetURI = new URI(((IInternalAsset) getLibrary(user)).getAssetSDO().getStorageURI());
					this.importFile = new StorageAccess().getAssetContents(assetURI);
				} catch (URISyntaxException e) {
				}
			}
			return importFile;
		}

		/**
		 * Drops the cached file and asset. getLibrary and getImportFile reload them later from the
		 * stored DB id.
		 */
		void release() {
			importFile = null;
			library = null;
		}

		public int getLibraryId() {
			return libraryDBID;
		}

		/**
		 * After release(), the asset is fetched again for the given user. This can throw
		 * AssetNotFoundException.
		 */
		IAsset getLibrary(IUser user) throws AssetNotFoundException {
			if (library == null)
				this.library = AssetManager.getInstance().getAsset(user, libraryDBID);
			return library;
		}

		public boolean isConflicting() {
			if (conflictCount > 0)
				return true;
			return false;
		}

		
		public void replaceAll() {
			setAll(REPLACE);
		}
		public void duplicateAll() {
			setAll(DUPLICATE);
		}

		/**
		 * Every array must be non-null, or this throws NullPointerException. Items that do not
		 * exist, or whose rules refuse the flag, keep their current flag.
		 */
		private void setAll(int flag) {
			for (int i = 0; i < assets.length; i++) {
				assets[i].setReplaceFlag(flag);
			}
			for (int i = 0; i < relations.length; i++) {
				relations[i].setReplaceFlag(flag);
			}
			for (int i = 0; i < types.length; i++) {
				types[i].setReplaceFlag(flag);
			}
			for (int i = 0; i < attributes.length; i++) {
				attributes[i].setReplaceFlag(flag);
			}
			for (int i = 0; i < classifications.length; i++) {
				classifications[i].setReplaceFlag(flag);
			}
			for (int i = 0; i < communities.length; i++) {
				communities[i].setReplaceFlag(flag);
			}
			for (int i = 0; i < reviews.length; i++) {
				reviews[i].setReplaceFlag(flag);
			}
		}

		AssetImport[] assets;
		AssetRelationshipImport[] relations;
		AssetTypeImport[] types;
		AttributeImport[] attributes;
		ClassificationSchemaImport[] classifications;
		CommunityImport[] communities;
		ReviewImport[] reviews;

		public AssetImport[] getAssets() {
			return assets;
		}

		public AssetRelationshipImport[] getRelations() {
			return relations;
		}

		public AssetTypeImport[] getTypes() {
			return types;
		}

		public AttributeImport[] getAttributes() {
			return attributes;
		}

		public ClassificationSchemaImport[] getClassifications() {
			return classifications;
		}

		public CommunityImport[] getCommunities() {
			return communities;
		}

		public ReviewImport[] getReviews() {
			return reviews;
		}


		void setImportVersion(String importVersion) {
			this.importVersion = importVersion;
		}

		public String getImportVersion() {
			return importVersion;
		}


		public String getName() {
			return name;
		}

		public String getExternalId() {
			return externalId;
		}

		public String getVersion() {
			return version;
		}

		public String getShortDescription() {
			return shortDescription;
		}

		public String getDescription() {
			return description;
		}


		private List<RelatedAsset> requiredLibraries;

		/**
		 * Never returns null. An unset list reads as empty.
		 */
		public List<RelatedAsset> getRequiredLibraries() {
			if (requiredLibraries == null)
				return Collections.emptyList();
			return requiredLibraries;
		}

		void setRequiredLibraries(List<RelatedAsset> requiredLibraries) {
			this.requiredLibraries = requiredLibraries;
		}
		
		void setName(String name) {
			this.name = name;
		}

		void setExternalId(String externalId) {
			this.externalId = externalId;
		}

		void setVersion(String version) {
			this.version = version;
		}

		void setShortDescription(String shortDescription) {
			this.shortDescription = shortDescription;
		}

		void setDescription(String description) {
			this.description = description;
		}

		String getOldServerPath() {
			return oldServerPath;
		}

		void setOldServerPath(String oldServerPath) {
			this.oldServerPath = oldServerPath;
		}

		public LibraryIntegerEntry getMainLibraryEntry() {
			return mainLibraryEntry;
		}

		void setMainLibraryEntry(LibraryIntegerEntry mainLibraryEntry) {
			this.mainLibraryEntry = mainLibraryEntry;
		}

	}

	/**
	 * Each map starts as the shared immutable empty map and is swapped for a HashMap before the
	 * first put. Entries are keyed by model offset, so a later entry with the same offset replaces
	 * an earlier one.
	 */
	private static class LibEntries {
		public Map<Integer, LibraryIntegerEntry> assetLIs = Collections.emptyMap();
		public Map<Integer, LibraryStringEntry> assettypeLIs = Collections.emptyMap();
		public Map<Integer, LibraryStringEntry> attributeLIs = Collections.emptyMap();
		public Map<Integer, LibraryStringEntry> classificationLIs = Collections.emptyMap();
		public Map<Integer, LibraryStringEntry> relationsLIs = Collections.emptyMap();

		public LibEntries(Collection<LibraryEntry> lis) {
			for (LibraryEntry li : lis) {
				switch (li.getObjType()) {
				case asset:
					if (assetLIs.isEmpty()) 
						assetLIs = new HashMap<Integer, LibraryIntegerEntry>();
					assetLIs.put(li.getModelOffset(), (LibraryIntegerEntry) li);
					break;
				case assetType:
					if (assettypeLIs.isEmpty()) 
						assettypeLIs = new HashMap<Integer, LibraryStringEntry>();
					assettypeLIs.put(li.getModelOffset(), (LibraryStringEntry) li);
					break;
				case classification:
					if (classificationLIs.isEmpty()) 
						classificationLIs = new HashMap<Integer, LibraryStringEntry>();
					classificationLIs.put(li.getModelOffset(), (LibraryStringEntry) li);
					break;
				case relationship:
					if (relationsLIs.isEmpty())
						relationsLIs = new HashMap<Integer, LibraryStringEntry>();
					relationsLIs.put(li.getModelOffset(), (LibraryStringEntry) li);
					break;
				// Attributes whose id is a defined attribute URI are never indexed. The continue
				// moves on to the next entry in the loop, not just out of the switch.
				case attribute:
					if (Utilities.isDefinedAttributeURI(((LibraryStringEntry) li).getObjId()))
						continue; // skip these
					if (attributeLIs.isEmpty()) 
						attributeLIs = new HashMap<Integer, LibraryStringEntry>();
					attributeLIs.put(li.getModelOffset(), (LibraryStringEntry) li);
					break;
				default:
					break;
				}
			}

		}
	}

	public static class NewVersionExportInput extends ExportInput {
		private final IAsset fromLibrary;

		public NewVersionExportInput(IAsset fromLibrary) {
			this.fromLibrary = fromLibrary;
		}
		
		public IAsset getFromLibrary() {
			return fromLibrary;
		}
	}



	public static class NewVersionImportInput extends ImportInput {

		private IAsset existingLoadedVersion;
		private int existingDBID;

		/**
		 * Both assets must be IInternalAsset instances, because their DB ids are read through that
		 * cast.
		 */
		protected NewVersionImportInput(IAsset library, IAsset existingLoadedVersion) throws FileNotFoundException, IOException {
			super(library);
			this.existingLoadedVersion = existingLoadedVersion;
			existingDBID = ((IInternalAsset) existingLoadedVersion).getDbId();
	}


		protected IAsset getExistingVersion() {
			return existingLoadedVersion;
		}
		
		/**
		 * The library entry of the version being replaced has the same DB id as the existing
		 * version. It is never counted as a conflict.
		 */
		@Override
		protected boolean addTheConflect(LibraryAsset libraryAsset) {
			if (libraryAsset.getLibAssetId() != existingDBID)
				return super.addTheConflect(libraryAsset);
			return false;
		}


	}

	public enum StoreOption {
		optionStoreDefault, optionStoreUseExisting
	}

	private List<AssetType> types = new ArrayList<AssetType>();
	private List<ResourceGroup> communities = new ArrayList<ResourceGroup>();

}
