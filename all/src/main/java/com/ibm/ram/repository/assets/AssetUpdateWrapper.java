package com.ibm.ram.repository.assets;

import com.ibm.ram.common.emf.Attribute;
import com.ibm.ram.common.util.AttributeConstants;
import com.ibm.ram.common.util.RAMURLEncoder;
import com.ibm.ram.common.util.RelationSource;
import com.ibm.ram.common.util.RelationTarget;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.internal.common.bundles.StoredMessage;
import com.ibm.ram.internal.common.util.ActivityTypes;
import com.ibm.ram.internal.common.util.RAMDateFormat;
import com.ibm.ram.internal.common.util.Utilities;
import com.ibm.ram.repository.audit.AssetUpdateActivity;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.core.AssetTypeManager;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.CoreUtilities;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.security.IUserGroupInformation;
import com.ibm.ram.repository.security.IUserInformation;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Holds the changes made by an asset update and serializes them to and from a map.
 */
public class AssetUpdateWrapper {
	
	/**
	 * These strings are the keys of the stored map, and the deserializing constructor looks
	 * sections up by them. Renaming one makes stored updates lose that section.
	 */
	private static final String KEY_CHANGE_MAP = "KEY_CHANGE_MAP"; //$NON-NLS-1$
	private static final String KEY_UPDATE_COMMENT = "KEY_UPDATE_COMMENT"; //$NON-NLS-1$
	private static final String KEY_COMMUNITY_CHANGE = "KEY_COMMUNITY_CHANGE"; //$NON-NLS-1$
	private static final String KEY_ASSET_TYPE_CHANGE = "KEY_ASSET_TYPE_CHANGE"; //$NON-NLS-1$
	private static final String KEY_CATEGORY_CHANGE = "KEY_CATEGORY_CHANGE"; //$NON-NLS-1$
	private static final String KEY_ATTRIBUTES_CHANGE = "KEY_ATTRIBUTES_CHANGE"; //$NON-NLS-1$
	private static final String KEY_RELATED_ASSETS_CHANGE = "KEY_RELATED_ASSETS_CHANGE"; //$NON-NLS-1$
	private static final String KEY_SOLUTION_CHANGE = "KEY_SOLUTION_CHANGE"; //$NON-NLS-1$
	private static final String KEY_GENERAL_INFO_CHANGE = "KEY_GENERAL_INFO_CHANGE"; //$NON-NLS-1$
	private static final String KEY_VERSION_CHANGE = "KEY_VERSION_CHANGE"; //$NON-NLS-1$
	private static final String KEY_OWNERSHIP_CHANGE = "KEY_OWNERSHIP_CHANGE"; //$NON-NLS-1$
	private static final String KEY_PERMISSION_CHANGE = "KEY_PERMISSION_CHANGE"; //$NON-NLS-1$
	private static final String KEY_NAME = "KEY_NAME"; //$NON-NLS-1$
	private static final String KEY_SHORT_DESCRIPTION = "KEY_SHORT_DESCRIPTION"; //$NON-NLS-1$
	private static final String KEY_DESCRIPTION = "KEY_DESCRIPTION"; //$NON-NLS-1$
	private static final String KEY_OLD = "KEY_OLD"; //$NON-NLS-1$
	private static final String KEY_NEW = "KEY_NEW"; //$NON-NLS-1$
	private static final String KEY_ADDED = "KEY_ADDED"; //$NON-NLS-1$
	private static final String KEY_REMOVED = "KEY_REMOVED"; //$NON-NLS-1$
	private static final String KEY_CHANGED = "KEY_CHANGED"; //$NON-NLS-1$
	private static final String KEY_LOCKED_CHANGE = "KEY_LOCKED_CHANGE"; //$NON-NLS-1$
	
	
    /**
     * update comment
     */
    private StoredMessage updateComment;
    private CommunityChanged communityChanged;
    private AssetTypeChanged assetTypeChanged;
    private CategoryChange categoryChanged;
    private AttributeChanged attributeChanged;
    private RelatedAssetsChanged relatedAssetsChanged;
    private SolutionChanged solutionChanged;
    private GeneralInfoChanged generalInfoChanged;
    
    private VersionChanged versionChanged;
    
    private OwnershipChanged ownershipChanged;
    
    private AccessPermissionsChanged accessPermissionsChanged;
    
    private LockChanged lockChanged;
    
    private Long oldChangeMap; //if the old format of change map is used.

    /**
     * Holds information about the related Assets of the Asset
     */
    public static class RelatedAssetsChanged {
    	/**
    	 * Relationship of an Asset
    	 */
    	public static class Relationship {
    		/**
    		 * Reason why a relationship entry has been added or removed 
    		 *
    		 */
    		public enum Reason {
    			/** 
    			 * normal operation:
    			 *   update contains addition of a new relationship
    			 *   or removal of an existing relationship
    			 */
    			normal, 
    			/**
    			 * Reason for removal:
    			 *  updated asset of relationship got deleted
    			 */
    			deleted, 
    			/**
    			 * Reason for removal:
    			 *  updated asset of relationship got retired
    			 */
    			retired, 
    			/**
    			 * Reason for removal:
    			 *  updated asset of relationship got a newer version
    			 *   this results in an update for relationships with version ranges
    			 *   the old version needs to be removed from the relationship whereas
    			 *   the new version needs to be added
    			 */
    			versionChange
    			};
    			
    		/**
    		 * the relation id or target asset id of the relationship
    		 */
			private final int relationID;
			/**
			 * the name of the relationship (or asset type id of target asset) 
			 */
			private final String relationName;
			
			/**
			 * the asset db id for the relationship
			 */
			private final int assetDBID;
			/**
			 * external id of the asset in the relationship
			 */
			private final String assetExternalID;
			/**
			 * version of the asset in the relationship
			 * for relationships indicating version changes this is the new version
			 */
			private final String assetVersion;
			/**
			 * old version of the asset in the relationship
			 * this field is only set if {@link #reason} is {@link Reason#versionChange}
			 * CAUTION: MIGHT BE NULL!
			 */
			private final String oldVersion;
			/**
			 * version range indicator for the asset in the relationship
			 * see {@link RelationSource#getRangeHighest()} for details
			 */
			private final Boolean highest;
			/**
			 * reason for the relationship entry
			 */
			private final Reason reason;
			/**
			 * flag that indicates if the relationship entry is for a source relation or target relation
			 */
			private final boolean sourceRelation;
			
			/**
			 * Creates a relationship entry for the addition of a new relationship
			 * indicated by a source relation entry
			 * @param relSource relationship source entry
			 * @return a new relationship entry
			 */
			public static Relationship addRelationSource(RelationSource relSource) {
				// Source-side entry for a new relationship: with no old version the reason stays
				// normal, and the asset DB id is UNKNOWN_ASSETDBID (0).
				return new Relationship(relSource.getDbid(), relSource.getTargetTypeId(),
										RelatedAssetsChanged.UNKNOWN_ASSETDBID, // FIXME: no asset id availble here?!
										relSource.getTargetExternalId(), relSource.getTargetVersion(), null,
										relSource.getRangeHighest(),
										Reason.normal, true);
			}
			
			/**
			 * Creates a new relationship entry for the removal
			 * of a relationship which is indicated by a source relationship
			 *
			 * @param relSource src entry of relation
			 * @param targetDeleted flag to signal that target asset of relationship is deleted
			 * @return new relationship entry for a source relation
			 */
			public static Relationship removeRelationSource(RelationSource relSource, 
					final boolean targetDeleted) {
				// targetDeleted only chooses between deleted and normal; retired and versionChange
				// are never produced here.
				return new Relationship(relSource.getDbid(),
										relSource.getTargetTypeId(),
										RelatedAssetsChanged.UNKNOWN_ASSETDBID, // FIXME: no asset id availble here?!
										relSource.getTargetExternalId(),
										relSource.getTargetVersion(), 
										null,
										relSource.getRangeHighest(), 
										(targetDeleted ? Reason.deleted : Reason.normal),
										true);
			}
			
			
			/**
			 * Creates a new relationship entry for an added target relation
			 * to an existing relationship. The existing relationship
			 * is defined by relSource, the added target relation is defined by relTgt
			 * @param relSource src entry of relation
			 * @param relTgt tgt entry of relation
			 * @param oldTargetVersion old target version in case the relation points to a range of versions. CAN BE NULL
			 * @param reason reason for the entry
			 * @return new relationship entry for a target relation
			 */
			public static Relationship addToTarget(RelationSource relSource, RelationTarget relTgt, String oldTargetVersion, 
					final Reason reason) {
				// Target-side entry: the asset DB id and version come from relTgt, while the id,
				// type and external id come from relSource. The range flag is null for target
				// entries, and a non-null oldTargetVersion forces versionChange.
				return new Relationship(relSource.getDbid(),
										relSource.getTargetTypeId(),
										relTgt.getTargetAssetDBid(),
										relSource.getTargetExternalId(), 
										relTgt.targetVersion, 
										oldTargetVersion,
										null, 
										reason, false);
			}

			/**
			 * Creates a new relationship entry for a removed target relation
			 * for an existing relationship. The existing relationship
			 * is defined by relSource, the removed target relation is defined by relTgt
			 * see {@link #addToTarget(RelationSource, RelationTarget, String, Reason)} for parameter explanation
			 */
			public static Relationship removeToTarget(RelationSource relSource, RelationTarget relTgt, String oldTargetVersion, 
					final Reason reason) {
					// Builds exactly the same entry as addToTarget. Whether it counts as added or
					// removed depends only on the flag passed to addRelationshipChange.
					return addToTarget(relSource, relTgt, oldTargetVersion, reason);
			}
			
			/**
			 * Creates a target-relation entry whose asset is the source asset of relSource, listed
			 * under sourceType.
			 */
			public static Relationship removeToSource(String sourceType, RelationSource relSource, 
					final Reason reason) {
					// Source-side entries carry no old version, so a versionChange reason is
					// stored as normal here instead of being forced by the constructor.
					return new Relationship(relSource.getDbid(), 
											sourceType,
											relSource.getSourceAssetDbid(),
											relSource.sourceExternalId, 
											relSource.sourceVersion, 
											null, // no version changes possible
											null,
											(reason != Reason.versionChange ? reason : Reason.normal), 
											false);
			}
			/**
			 * Creates a new relationship entry for an asset relation
			 * @param sourceType the relationship name to use
			 * @param relSource the relation source entry
			 * @param oldSourceVersion old version of the source asset, or null
			 * @param reason the reason for the relationship entry
			 * @return the new relationship entry for an asset relation
			 */
			public static Relationship addToSource(String sourceType, RelationSource relSource, String oldSourceVersion,
					final Reason reason) {
					return new Relationship(relSource.getDbid(), 
											sourceType,
											relSource.getSourceAssetDbid(),
											relSource.sourceExternalId, 
											relSource.sourceVersion,
											oldSourceVersion,
											null,
											reason, false);
				}

			/**
			 * deserializes a relationship entry
			 */
			Relationship(final Object[] relationshipData) {
				// Reads indices 1 to 9 of the layout written by serialize(); index 0 is not
				// examined. Indices 1, 3 and 9 are unboxed, so a null at any of them throws
				// NullPointerException. Index 8 goes through recoverStatus.
				this(((Integer)relationshipData[1]).intValue(), (String)relationshipData[2],
						((Integer)relationshipData[3]).intValue(), (String)relationshipData[4],
						(String)relationshipData[5], (String)relationshipData[6], (Boolean)relationshipData[7], 
						recoverStatus((String)relationshipData[8]),
						((Boolean)relationshipData[9]).booleanValue());
				
			}

			
			/**
			 * A null name, or any name that no longer matches a constant, reads back as normal.
			 * Renaming or removing a Reason constant therefore turns stored entries into normal
			 * ones instead of failing.
			 */
			private static Reason recoverStatus(String status) {
				if (status == null)
					return Reason.normal;
				try {
					return Reason.valueOf(status);
				} catch (final IllegalArgumentException ignore) {
				}
				return Reason.normal;
			}

			/**
			 * create a relationship entry
			 * @param relationID id describing the relationship
			 * @param relationName name of the relationship (or asset type id of target asset) 
			 * @param assetDBID asset database id of the asset or zero if unknown 
			 * @param assetExternalID external id of the asset
			 * @param version version of the asset
			 * @param oldVersion old version of the asset, or null
			 * @param highest version range indicator
			 * @param reason reason for the entry
			 * @param sourceRel a flag to indicate whether the relationship entry is of type
			 * 					source or target relation
			 */
			Relationship(final int relationID, final String relationName,
					final int assetDBID, final String assetExternalID, 
					final String version, final String oldVersion, 
					final Boolean highest, final Reason reason,
					final boolean sourceRel) {
				this.relationID = relationID;
				// A missing name becomes "?", so stored entries and comparisons never carry a null
				// name.
				this.relationName = relationName != null ? relationName : "?"; //$NON-NLS-1$
				this.assetDBID = assetDBID;
				this.assetExternalID = assetExternalID;
				this.assetVersion = version;
				this.oldVersion = oldVersion;
				this.highest = highest;
				// A non-null old version always turns the entry into a versionChange, whatever
				// reason was passed in; the reason argument only matters when oldVersion is null.
				this.reason = oldVersion == null ? reason : Reason.versionChange;
				this.sourceRelation = sourceRel;
			}
			
			/**
			 * Serializes the relationship entry
			 */
			Object[] serialize() {
				// Index 0 holds 1 and the fields follow in constructor order. The reason is stored
				// by name, so the enum constant names are part of the stored format.
				return new Object[] {
									1, relationID, relationName, assetDBID, assetExternalID, assetVersion,
									oldVersion, highest, reason.toString(), sourceRelation};
			}

			/**
			 * relation id or target asset id
			 * @return the id
			 */
			public int getRelationID() {
				return relationID;
			}

			/**
			 * relationship name or target asset type (for non referential links the external id)
			 * @return the name
			 */
			public String getRelationName() {
				return relationName;
			}

			/**
			 * asset id. DEFAULT is "0"
			 * @return the assetDBID
			 */
			public int getAssetDBID() {
				return assetDBID;
			}

			/**
			 * the external asset id
			 * @return the assetExternalID
			 */
			public String getAssetExternalID() {
				return assetExternalID;
			}
			
			/**
			 * the asset version or the oslc guid of the attachment
			 * @return the assetVersion
			 */
			public String getAssetVersion() {
				return assetVersion;
			}
			
			/**
			 * the old asset version or the guid of the attachment
			 * see {@link #getAssetVersion()} for details
			 * @return the oldVersion
			 */
			public String getOldAssetVersion() {
				return oldVersion;
			}

			/**
			 * Range indicator copied from RelationSource. It is null for target-side entries and
			 * for entries built from the source asset.
			 */
			public Boolean isHighest() {
				return highest;
			}
			/**
			 * get reason why the entry have been added or removed
			 * @return the reason or Reason.normal
			 */
			public Reason getReason() {
				return reason;
			}
			
			/**
			 * whether the relationship entry is of type source or target relation
			 * @return {@code true} for source relation and {@code false} for target relations
			 */
			public boolean isSourceRelation() {
				return sourceRelation;
			}
			
			/**
			 * hashCode of a relationship entry is computed by its relation id, asset id, asset version and relationship name
			 */
			@Override
			public int hashCode() {
				// Uses the same four fields as equals, seeded with the relation id rather than 1.
				final int prime = 31;
				int result = relationID;
				result = prime * result + (assetExternalID == null ? 0 : assetExternalID.hashCode());
				result = prime * result + (assetVersion == null ? 0 : assetVersion.hashCode());
				result = prime * result + (relationName == null ? 0 : relationName.hashCode());
				return result;
			}

			/**
			 * Entries are determined to be equal if their relation id, asset id, asset version and
			 * relationship name are equal
			 */
			@Override
			public boolean equals(final Object obj) {
				// Reason, direction, asset DB id, old version and the range flag are left out of
				// equality, so two entries that differ only in those count as one, and a set keeps
				// whichever entry was added first.
				if (this == obj) {
					return true;
				}
				if (obj == null) {
					return false;
				}
				if (getClass() != obj.getClass()) {
					return false;
				}
				final Relationship other = (Relationship) obj;
				if (relationID != other.relationID) {
					return false;
				}
				if (assetExternalID == null) {
					if (other.assetExternalID != null) {
						return false;
					}
				}
				else if (!assetExternalID.equals(other.assetExternalID)) {
					return false;
				}
				if (assetVersion == null) {
					if (other.assetVersion != null) {
						return false;
					}
				}
				else if (!assetVersion.equals(other.assetVersion)) {
					return false;
				}
				
				if (relationName == null) {
					if (other.relationName != null) {
						return false;
					}
				}
				else if (!relationName.equals(other.relationName)) {
					return false;
				}
				return true;
			}

			@Override
			public String toString() {
				return new StringBuilder()
					.append("Relationship [relationID=") //$NON-NLS-1$
					.append(relationID)
					.append(", assetDBID="). //$NON-NLS-1$
					append(assetDBID)
					.append(", assetExternalID=") //$NON-NLS-1$
					.append(assetExternalID)
					.append(", assetVersion=") //$NON-NLS-1$
					.append(assetVersion)
					.append(", oldVersion=") //$NON-NLS-1$
					.append(oldVersion)
					.append(", highest=") //$NON-NLS-1$
					.append(highest)
					.append(", relationName=") //$NON-NLS-1$
					.append(relationName)
					.append(", reason=") //$NON-NLS-1$
					.append(reason)
					.append(", sourceRel=") //$NON-NLS-1$
					.append(sourceRelation)
					.append("]") //$NON-NLS-1$
					.toString();
			}
    		
    	}
        
        /**
         * flag for unknown asset id
         */
    	public static int UNKNOWN_ASSETDBID = 0;
    	
    	/**
    	 * list of added relationships in the update
    	 */
        private Object[][] addedRelationshipsData;
        /**
    	 * list of removed relationships in the update
    	 */
        private Object[][] removedRelationshipsData;
        
        /**
         * False only for instances built from stored data, until the first accessor converts the
         * raw arrays. toString uses it to choose which fields to print.
         */
        private boolean deserialized;
        
    	/**
    	 * list of added relationships in the update
    	 * NEVER NULL
    	 */
        private Set<Relationship> addedRelationships;
        /**
         * set of removed relationships in the update
         * NEVER NULL
         */
        private Set<Relationship> removedRelationships;
        
        private static final String ADDED_KEY = "added"; //$NON-NLS-1$
        private static final String REMOVED_KEY = "removed"; //$NON-NLS-1$
        
        /**
         * Create a new instance of {@link RelatedAssetsChanged} with empty addedRelationships
         * and removedRelationships
         */
        public RelatedAssetsChanged() {
        	// A new instance has nothing to convert, so it starts out converted with the shared
        	// immutable empty sets; addRelationshipChange replaces them before the first add.
        	this.deserialized = true;
        	this.addedRelationships = Collections.emptySet();
        	this.removedRelationships = Collections.emptySet();
        }

        /**
         * De-serializes the {@link RelatedAssetsChanged} information from the state map
         * @param initialMap 
         * @param key 
         * @return relatedAssetChanged data serialized as a changeSet
         */
        @SuppressWarnings("unchecked")
		static RelatedAssetsChanged deserialize(Map<String, Object> initialMap, String key) {
        	// A missing key gives null, so the wrapper then has no related-assets section; the
        	// value must be the map written by contributeToMap.
        	final Map<String, Object[][]> relations = (Map<String, Object[][]>)initialMap.get(key);
			if (relations != null) {
				return new RelatedAssetsChanged(relations);
			}
        	return null;
        }
        
        /**
         * Recovers the serialized relationship information
         * @param relations the relationship information
         */
        private RelatedAssetsChanged(final Map<String, Object[][]> relations) {
       		// Keeps the raw arrays as stored and leaves deserialized false. Relationship objects
       		// are built only on first access, so an update whose relations are never read is never
       		// converted.
       		this.addedRelationshipsData = relations.get(ADDED_KEY);
       		this.removedRelationshipsData = relations.get(REMOVED_KEY);
        }

		/**
		 * Every public accessor calls this first, so the sets are never null afterwards. Absent or
		 * empty stored arrays become the immutable empty set.
		 */
		private void deserialize() {
			if (!this.deserialized) {
				if (this.addedRelationshipsData != null)
					this.addedRelationships = deserialize(this.addedRelationshipsData);
				else
					this.addedRelationships = Collections.emptySet();
				if (this.removedRelationshipsData != null)
					this.removedRelationships = deserialize(this.removedRelationshipsData);
				else
					this.removedRelationships = Collections.emptySet();
				// After conversion the sets are the only copy. The raw arrays are released, and
				// the flag stops any second conversion from overwriting changes made since.
				this.removedRelationshipsData = null;
				this.addedRelationshipsData = null;
				this.deserialized = true;
			}
		}
        
		private Set<Relationship> deserialize(final Object[][] data) {
			if (data != null && data.length > 0) {
				// Duplicate rows collapse here under Relationship.equals.
				final Set<Relationship> rdata = new HashSet<Relationship>(data.length);
				for (final Object[] r : data) {
					rdata.add(new Relationship(r));
				}
				return rdata;
			}
			return Collections.emptySet();
		}
        private Object [] serialize(final Collection<Relationship> data) {
			// Returns null for an empty collection so the caller can leave the key out. The result
			// is an Object[][] typed as Object[], which is the type the deserializer casts back
			// to.
			if (data.size() > 0) {
				final Object[][] sdata = new Object[data.size()][];
				int i = -1;
				for (final Relationship d : data) {
					sdata[++i] = d.serialize();
				}
				return sdata;
			}
			return null;
        }
        
        /**
         * puts the serialized relationship information into the map
         * @param map the map where the data should be contributed to
         * @param key the map key for the data
         */
        void contributeToMap(final Map<String, Object> map, String key) {
        	// Converts stored rows first so that an instance read from a map and written back
        	// unchanged writes its rows again. With no entries at all, nothing is written and the
        	// key stays absent.
        	deserialize();
        	if (!isAnyChanges()) //no operations required if no added entries and no removed entries.
        		return;
        	final Map<String, Object[]> relations = new HashMap<String, Object[]>(4);
        	Object [] sdata = serialize(this.addedRelationships);
        	if (sdata != null)
        		relations.put(ADDED_KEY, sdata);
        	sdata = serialize(this.removedRelationships);
        	if (sdata != null)
        		relations.put(REMOVED_KEY, sdata);
        	if (!relations.isEmpty())
        		map.put(key, relations);
        }

        /**
         * Is any changes to the related assets?
         */
		public boolean isAnyChanges() {
			deserialize();
			if (this.addedRelationships.isEmpty() && this.removedRelationships.isEmpty())
				return false;
			return true;
		}

		/**
		 * get added relationships
		 * @return list of added relationships
		 * NEVER NULL
		 */
		public Set<Relationship> getAddedRelationships() {
			deserialize();
			// Returns the live set, which may be the immutable empty set; entries are added
			// through addRelationshipChange.
			return addedRelationships;
		}

		/**
		 * get removed relationships
		 * @return list of removed relationship id's
		 * NEVER NULL
		 */
		public Set<Relationship> getRemovedRelationships() {
			deserialize();
			return removedRelationships;
		}
		
		/**
		 * adds a relationship change
		 * @param rel new relationship entry
		 * @param added {@code true} if this is an added relationship entry 
		 */
		public void addRelationshipChange(final Relationship rel, final boolean added) {
			deserialize();
			if (added) {
				// The set may still be the shared immutable empty set, which throws on add, so it
				// is swapped for a fresh HashSet first.
				if (this.addedRelationships.isEmpty())
					this.addedRelationships = new HashSet<Relationship>(1);
				this.addedRelationships.add(rel);
			} else {
				if (this.removedRelationships.isEmpty())
					this.removedRelationships = new HashSet<Relationship>(1);
				this.removedRelationships.add(rel);
			}
		}

		/**
		 * merge the relationship changes from another instance
		 * into the current relationship changes
		 * @param mergeFrom the relationship changes to merge
		 */
		public void mergeRelationshipChange(final RelatedAssetsChanged mergeFrom) {
			// The isAnyChanges call also converts mergeFrom's stored rows, and the field reads
			// below depend on it. Without that call, mergeFrom's sets could still be null.
			if (!mergeFrom.isAnyChanges())
				return;
			deserialize();
			if (!mergeFrom.addedRelationships.isEmpty()) {
				// The other instance's set is copied rather than shared, so later additions here
				// do not show up in mergeFrom.
				if (this.addedRelationships.isEmpty()) 
					this.addedRelationships = new HashSet<Relationship>(mergeFrom.addedRelationships);
				else
					this.addedRelationships.addAll(mergeFrom.addedRelationships);
			}
			if (!mergeFrom.removedRelationships.isEmpty()) {
				if (this.removedRelationships.isEmpty()) 
					this.removedRelationships = new HashSet<Relationship>(mergeFrom.removedRelationships);
				else 
					this.removedRelationships.addAll(mergeFrom.removedRelationships);
			}
		}
		/**
		 * Merges the relationship changes from the other update
		 * @param mergeFrom the update to merge relationship changes from
		 */
		public void mergeRelationshipChange(final AssetUpdateWrapper mergeFrom) {
			// Only merges when the other update carries a related-assets section; otherwise this
			// instance is unchanged.
			final RelatedAssetsChanged from = mergeFrom.getRelatedAssetsChanged();
			if (from != null)
				mergeRelationshipChange(from);
		}

		@Override
		public String toString() {
			// Before conversion, the raw rows are printed without building Relationship objects,
			// so logging does not change the instance's state.
			if (this.deserialized)
				return new StringBuilder()
						.append("RelatedAssetsChanged [addedRelationships=") //$NON-NLS-1$
						.append(this.addedRelationships)
						.append(", removedRelationships=") //$NON-NLS-1$
						.append(this.removedRelationships)
						.append("]") //$NON-NLS-1$
						.toString();
			else {
				final StringBuilder sb = new StringBuilder("RelatedAssetsChanged - [addedRelationships="); //$NON-NLS-1$
				toString(sb, this.addedRelationshipsData);
				sb.append(", removedRelationships="); //$NON-NLS-1$
				toString(sb, this.removedRelationshipsData);
				sb.append(']');
				return sb.toString();
			}
		}
		
		/**
		 * Recurses into nested arrays so each stored row prints its fields instead of an array
		 * identity string.
		 */
		private void toString(final StringBuilder sb, final Object [] serializedData) {
			if (serializedData == null) {
				sb.append("null");
				return;
			} else if (serializedData.length == 0) {
				sb.append("[]");
				return;
			}
			sb.append('['); //$NON-NLS-1$
			for (int i = 0; i < serializedData.length; ++i) {
				if (i > 0)
					sb.append(", "); //$NON-NLS-1$
				final Object e = serializedData[i];
				if (e instanceof Object[])
					toString(sb, (Object [])e);
				else
					sb.append(serializedData[i]);
			}
			sb.append("]");
		}
    }
    
    /**
     * no-arg constructor
     */
    public AssetUpdateWrapper(){    	
    }

    /**
     * The comment may be held as the object itself or in its serialized string form. Any other
     * value, including a missing key, yields null.
     */
    private StoredMessage getAsStoredMessage(final Map<String, Object> map, final String key) {
    	final Object sm = map.get(key);
    	if (sm instanceof StoredMessage)
    		return (StoredMessage)sm;
    	else if (sm instanceof String)
    		return StoredMessage.createFromSerializedStoredMessage((String)sm);
    	return null;
    }

   @SuppressWarnings("unchecked")
	private static <K, V> Map<K, V> getAsMap(final Object m) {
    	// A live map is used as is and an XML string is decoded. Anything else, null included,
    	// becomes an immutable empty map, so callers simply find no keys.
    	if (m instanceof Map)
    		return (Map)m;
    	if (m instanceof String)
    		return Utilities.decodeXML((String)m);
    	return Collections.emptyMap();
    }
    
    /**
     * called from de-serialization of the update
     * @param deSerializedMap data from database
     * 
     */
	public AssetUpdateWrapper(Map<String, Object> deSerializedMap) {

        // Every section is optional and read only when its key is present. Absent sections stay
        // null, which getChangeMap and contributeToMap treat as no change.
        if(deSerializedMap.containsKey(KEY_UPDATE_COMMENT))
            setUpdateComment(getAsStoredMessage(deSerializedMap, KEY_UPDATE_COMMENT));

        if(deSerializedMap.containsKey(KEY_VERSION_CHANGE)){
            versionChanged = new VersionChanged(deSerializedMap.get(KEY_VERSION_CHANGE));
        }
        
        if(deSerializedMap.containsKey(KEY_LOCKED_CHANGE)){
            lockChanged = new LockChanged(deSerializedMap.get(KEY_LOCKED_CHANGE));
        }
        
        if(deSerializedMap.containsKey(KEY_COMMUNITY_CHANGE)) {
            communityChanged = new CommunityChanged(deSerializedMap.get(KEY_COMMUNITY_CHANGE));
        }

        if(deSerializedMap.containsKey(KEY_ASSET_TYPE_CHANGE)) {
            assetTypeChanged = new AssetTypeChanged(deSerializedMap.get(KEY_ASSET_TYPE_CHANGE));
        }
        if(deSerializedMap.containsKey(KEY_CATEGORY_CHANGE)){
            categoryChanged = new CategoryChange(deSerializedMap.get(KEY_CATEGORY_CHANGE));
        }
       
        if(deSerializedMap.containsKey(KEY_SOLUTION_CHANGE)) {
        	final Object solData = deSerializedMap.get(KEY_SOLUTION_CHANGE);
			// A String here is the XML form, which holds only path arrays under KEY_ADDED,
			// KEY_REMOVED and KEY_CHANGED. Anything else must be the Object[] layout written by
			// SolutionChanged.contributeToMap.
			if (solData instanceof String) {
        		final Map<String, String[]> solutionChangeMap = Utilities.decodeXML((String) deSerializedMap.get(KEY_SOLUTION_CHANGE));
				this.solutionChanged = new SolutionChanged(solutionChangeMap.get(KEY_ADDED), solutionChangeMap.get(KEY_REMOVED),
						solutionChangeMap.get(KEY_CHANGED));
        	} else { //current format
				this.solutionChanged = new SolutionChanged((Object[]) solData);
        	}
        }

		if (deSerializedMap.containsKey(KEY_GENERAL_INFO_CHANGE)) {
			final GeneralInfoChanged gi = new GeneralInfoChanged(
					getAsMap(deSerializedMap.get(KEY_GENERAL_INFO_CHANGE)));
			// A general info section with no old or new value set is dropped, so the field stays
			// null instead of holding an empty change.
			if (gi.isAnyChanges())
				setGeneralInfoChanged(gi);

        }
        
        if(deSerializedMap.containsKey(KEY_OWNERSHIP_CHANGE)){
            ownershipChanged = new OwnershipChanged(deSerializedMap.get(KEY_OWNERSHIP_CHANGE));
        }
        
        if(deSerializedMap.containsKey(KEY_PERMISSION_CHANGE)){
            // Permission changes are stored as a bare string, matching what contributeToMap
            // writes.
            this.setAccessPermissionsChanged(new AccessPermissionsChanged((String) deSerializedMap.get(KEY_PERMISSION_CHANGE)));
        }

        // These return null when their key is absent; their rows are converted only when first
        // accessed.
        this.relatedAssetsChanged = RelatedAssetsChanged.deserialize(deSerializedMap, KEY_RELATED_ASSETS_CHANGE);
        this.attributeChanged = AttributeChanged.deserialize(deSerializedMap, KEY_ATTRIBUTES_CHANGE);
        if(deSerializedMap.containsKey(KEY_CHANGE_MAP))
        	oldChangeMap = (Long)deSerializedMap.get(KEY_CHANGE_MAP);
    }
    
    /**
     * Does the update contain any changes?
     */
    public boolean isAnyChanges() {
    	
    	// A comment-only update also counts as a change. Ownership and permissions are checked
    	// again below because getChangeMap returns a stored map as is, and that map need not
    	// include their bits.
    	if (getChangeMap() > 0)
    		return true;
    	if (this.updateComment != null)
    		return true;
    	if (this.ownershipChanged != null && this.ownershipChanged.isAnyChanges())
    		return true;
    	if (this.accessPermissionsChanged != null && this.accessPermissionsChanged.isAnyChanges())
    		return true;
    	
    	return false;
    }

    /**
     * set Community changed details
     * @param communityChanged the community change to set
     */
    public void setCommunityChanged(CommunityChanged communityChanged) {
        this.communityChanged = communityChanged;
    }

    /**
     * get Community changed details
     * @return the CommunityChanged details, or <code>null</code> if none
     */
    public CommunityChanged getCommunityChanged() {
        return communityChanged;
    }

    /**
     * set AssetType changed details
     * @param assetTypeChanged the assetTypeChanged to set
     */
    public void setAssetTypeChanged(AssetTypeChanged assetTypeChanged) {
        this.assetTypeChanged = assetTypeChanged;
    }

    /**
      * get AssetType changed details
     * @return the AssetTypeChanged details, or <code>null</code> if none
     */
    public AssetTypeChanged getAssetTypeChanged() {
        return assetTypeChanged;
    }

    /**
     * set Attribute Changed details
     * @param attributeChanged the attributeChanged to set
     */
    public void setAttributeChanged(AttributeChanged attributeChanged) {
        this.attributeChanged = attributeChanged;
    }

    /**
     * get Attribute Changed details
     * @return the attributeChanged
     */
    public AttributeChanged getAttributeChanged() {
        return attributeChanged;
    }
    
    /**
     * set category changed details
     * @param categoryChanged the categoryChanged to set
     */
    public void setCategoryChanged(CategoryChange categoryChanged) {
        this.categoryChanged = categoryChanged;
    }

    /**
     * get category changed details
     * @return the categoryChanged
     */
    public CategoryChange getCategoryChanged() {
        return categoryChanged;
    }

    /**
     * set Solution changed details
     * @param solutionChanged the solutionChanged to set
     */
    public void setSolutionChanged(SolutionChanged solutionChanged) {
        this.solutionChanged = solutionChanged;
    }

    /**
     * get Solution changed details
     * @return the solutionChanged
     */
    public SolutionChanged getSolutionChanged() {
        return solutionChanged;
    }

    /**
     * Sets the Related Assets Changed information
     * @param relatedAssetsChanged the relatedAssetsChanged to set
     */
    public void setRelatedAssetsChanged(RelatedAssetsChanged relatedAssetsChanged) {
        this.relatedAssetsChanged = relatedAssetsChanged;
    }

    /**
     * The Related Assets Changed information
     * @return the relatedAssetsChanged
     */
    public RelatedAssetsChanged getRelatedAssetsChanged() {
        return relatedAssetsChanged;
    }

    /**
     * Set general info changed information
     * @param generalInfoChanged the generalInfoChanged to set
     */
    public void setGeneralInfoChanged(GeneralInfoChanged generalInfoChanged) {
        this.generalInfoChanged = generalInfoChanged;
    }

    /**
     * Get general info changed information
     * @return the generalInfoChanged
     */
    public GeneralInfoChanged getGeneralInfoChanged() {
        return generalInfoChanged;
    }

    /**
     * set version changed information
     * @param versionChanged the versionChanged to set
     */
    public void setVersionChanged(VersionChanged versionChanged) {
        this.versionChanged = versionChanged;
    }

    /**
     * Get version changed information
     * @return the versionChanged
     */
    public VersionChanged getVersionChanged() {
        return versionChanged;
    }
    
    /**
     * set lock changed information
     * @param lockChanged the lockChanged to set
     */
    public void setLockChanged(LockChanged lockChanged) {
        this.lockChanged = lockChanged;
    }

    /**
     * Get lock changed information
     * @return the lockChanged
     */
    public LockChanged getLockChanged() {
        return lockChanged;
    }

    /**
     * set ownership changed information
     * @param ownershipChanged the ownershipChanged to set
     */
    public void setOwnershipChanged(OwnershipChanged ownershipChanged) {
        this.ownershipChanged = ownershipChanged;
    }

    /**
     * Get ownership changed information
     * @return the ownershipChanged
     */
    public OwnershipChanged getOwnershipChanged() {
        return ownershipChanged;
    }
    
    /**
     * Set access permissions changed information
     * @param accessPermissionsChanged the accessPermissionsChanged to set
     */
    public void setAccessPermissionsChanged(AccessPermissionsChanged accessPermissionsChanged) {
        this.accessPermissionsChanged = accessPermissionsChanged;
    }

    /**
     * Get access permissions changed information
     * @return the accessPermissionsChanged
     */
    public AccessPermissionsChanged getAccessPermissionsChanged() {
        return accessPermissionsChanged;
    }
    
    /**
     * Turns the bits from getChangeMap into a set of change types.
     */
    public Set<ActivityTypes.AssetChangeType> getChanges() {
    	return UtilitiesCommon.create(ActivityTypes.AssetChangeType.class, getChangeMap());
    }

    /**
     * get change map from data in update
     * @return change map
     */
    public long getChangeMap() {
    	// A value read from KEY_CHANGE_MAP wins over the sections. contributeToMap here never
    	// writes that key, so after the next serialize and read the map is recomputed from the
    	// sections.
    	if (oldChangeMap != null) {
    		return oldChangeMap;
    	}
    	// Each section with changes sets its bit. Asset type, category and attribute changes all
    	// share bit 1, so the map cannot tell them apart. Example: a community change plus a
    	// version change gives 0x100 | 0x20 = 0x120.
    	long changeMap = 0;
		if (this.communityChanged != null && this.communityChanged.isAnyChanges())
        	changeMap |= 0x100L;

        if (this.assetTypeChanged != null && this.assetTypeChanged.isAnyChanges())
        	changeMap |= 1L;
       
        if (this.categoryChanged != null && this.categoryChanged.isAnyChanges())
        	changeMap |= 1L;
        
        if (this.attributeChanged != null && this.attributeChanged.isAnyChanges())
        	changeMap |= 1L;
        
        if (this.relatedAssetsChanged != null && this.relatedAssetsChanged.isAnyChanges())
        	changeMap |= 2L;
        
        if (this.generalInfoChanged != null && this.generalInfoChanged.isAnyChanges())
        	changeMap |= 0x10L;

        if (this.versionChanged != null && this.versionChanged.isAnyChanges())
            changeMap |= 0x20L;

        if (this.accessPermissionsChanged != null && this.accessPermissionsChanged.isAnyChanges())
            changeMap |= 0x80L;

        if (this.ownershipChanged != null && this.ownershipChanged.isAnyChanges())
            changeMap |= 0x40L;

        if (this.solutionChanged != null && this.solutionChanged.isAnyChanges())
            changeMap |= 4L;

        // LockChanged.isAnyChanges is always true, so any lock section sets 0x200 whether the
        // asset is locked or unlocked.
        if (this.lockChanged != null && this.lockChanged.isAnyChanges())
            changeMap |= 0x200L;

		return changeMap;
    }

    /**
     * set update comment
     * @param updateComment the updateComment to set
     */
    public void setUpdateComment(StoredMessage updateComment) {
        this.updateComment = updateComment;
    }

    /**
     * get update comment
     * @return the updateComment
     */
    public StoredMessage getUpdateComment() {
        return updateComment;
    }
    
    /**
     * serialize the update data
     * @return the serialized update data
     */
	public Map<String, Object> serialize() {
		final Map<String, Object> map = new HashMap<String, Object>();
		contributeToMap(map);
		return map;
	}
	
	/**
	 * Each section decides for itself whether to write anything, so sections without changes leave
	 * no key behind. Being protected, it can be extended to add further keys.
	 */
	protected void contributeToMap(Map<String, Object> map) {
		if (this.updateComment != null) {
            map.put(KEY_UPDATE_COMMENT, this.updateComment);
        }
        
        if (this.communityChanged != null) {
        	this.communityChanged.contributeToMap(map, KEY_COMMUNITY_CHANGE);
        }
        
        if (this.assetTypeChanged != null) {
        	this.assetTypeChanged.contributeToMap(map, KEY_ASSET_TYPE_CHANGE);
        }
        
        if (this.categoryChanged != null) {
        	this.categoryChanged.contributeToMap(map, KEY_CATEGORY_CHANGE);
        }
        
        if (this.solutionChanged != null) {
        	this.solutionChanged.contributeToMap(map, KEY_SOLUTION_CHANGE);
        }
        if (this.versionChanged != null){
        	this.versionChanged.contributeToMap(map, KEY_VERSION_CHANGE);
        }
        
        if (this.lockChanged != null){
        	this.lockChanged.contributeToMap(map, KEY_LOCKED_CHANGE);
        }
        
        if (this.generalInfoChanged != null) {
           this.generalInfoChanged.contributeToMap(map, KEY_GENERAL_INFO_CHANGE);
        }

        if (this.ownershipChanged != null) {
        	this.ownershipChanged.contributeToMap(map, KEY_OWNERSHIP_CHANGE);
        }
        
        // AccessPermissionsChanged has no contributeToMap of its own, so its string is written
        // here directly, and only when it is non-null.
        if (this.accessPermissionsChanged != null && this.accessPermissionsChanged.isAnyChanges()) {
        	map.put(KEY_PERMISSION_CHANGE, this.accessPermissionsChanged.getAccessPermissionChange());
        }
        
        if (this.attributeChanged != null) {
        	this.attributeChanged.contributeToMap(map, KEY_ATTRIBUTES_CHANGE);
        }
        
        if (this.relatedAssetsChanged != null) {
        	this.relatedAssetsChanged.contributeToMap(map, KEY_RELATED_ASSETS_CHANGE);
        }
	}
	
	/**
     * Information about a category change
     */
    public static class CategoryChange {
        /**
         * the removed category
         */
        private String[] removedCategory= null;   
        /**
         * the added category
         */
        private String[] addedCategory = null;

        /**
         * Primary constructor
         */
        public CategoryChange() {}

        /**
         * Does the update represent any category changes to the asset?
         * @return <code>true</code> when it does
         */
        public boolean isAnyChanges() {
            // Null and empty arrays both count as no change.
            if( (removedCategory != null && removedCategory.length > 0) ||
                (addedCategory != null && addedCategory.length > 0) ) {
                return true;
            }
            return false;
        }
        
        /**
         * De-serializing constructor
         * @param removedCategory the category removed from the asset
         * @param addedCategory the category added to the asset
         */
        public CategoryChange(String[] removedCategory, String[] addedCategory) {
            this.removedCategory = removedCategory;
            this.addedCategory = addedCategory;
        }
        
        /**
         * Deserialize this change from transient state-map
         * @param data category data
         */
		@SuppressWarnings("unchecked")
		CategoryChange(Object data) {
			// Two layouts are read. The current one is a String[3] pair array: index 0 unused, 1
			// removed, 2 added. The older one is a map or XML form keyed by KEY_REMOVED and
			// KEY_ADDED.
			if (data instanceof String[][]) {
				final String[][] cats = (String[][]) data;
				this.removedCategory = cats[1];
				this.addedCategory = cats[2];
			} else {
				final Map<String, String[]> categoryChangeMap = getAsMap(data);
				this.removedCategory = categoryChangeMap.get(KEY_REMOVED);
				this.addedCategory = categoryChangeMap.get(KEY_ADDED);
			}
		}

        /**
         * Serializes the category change information
         * @param map (i/o) the map to contribute the data to 
         * @param key the map key for the data
         */
        void contributeToMap(Map<String, Object> map, String key) {
        	if (isAnyChanges()) {

				// puts an array instead of map into the database
        		final String [][]cats = new String[3][];
				// Index 0 stays null, like the other pair arrays in this file; the reader takes
				// only indices 1 and 2.
				cats[1] = removedCategory;
				cats[2] = addedCategory;
        		map.put(key, cats);
        	}
        }

        /**
         * set the removed category
         * @param removedCategory the removedCategory to set
         */
        public void setRemovedCategory(String[] removedCategory) {
            this.removedCategory = removedCategory;
        }

        /**
         * get the removed category
         * @return the removedCategory
         */
        public String[] getRemovedCategory() {
            return removedCategory;
        }

        /**
         * set the added category
         * @param addedCategory the addedCategory to set
         */
        public void setAddedCategory(String[] addedCategory) {
            this.addedCategory = addedCategory;
        }

        /**
         * get the added category
         * @return the addedCategory
         */
        public String[] getAddedCategory() {
            return addedCategory;
        }
    }

    /**
     * Information about a attribute change
     */
    public static class AttributeChanged {
        
    	/**
    	 * attribute state tuple
    	 *
    	 */
        public static class Attr {
        	/**
        	 * the attribute uri
        	 */
        	private String uri;
        	/**
        	 * the attribute name
        	 */
        	private String name;
        	/**
        	 * the attribute value before the update
        	 */
        	private Object oldValue;
        	/**
        	 * the attribute value after the update
        	 */
        	private Object newValue;

        	/**
        	 * Primary constructor
        	 * @param uri (optional) uri of the attribute
        	 * @param name name of the attribute
        	 * @param oldValue old attribute value, or <code>null</code> if none
        	 * @param newValue new attribute value, or <code>null</code> if none 
        	 */
        	public Attr(String uri, String name, Object oldValue, Object newValue) {
        		this.uri = uri;
        		this.name = name;
        		this.oldValue = oldValue;
        		this.newValue = newValue;
        	}


        	/**
        	 * Deserialization constructor
        	 * @param data the serialized data
        	 */
        	Attr(Object[] data) {
        		// Reads indices 1 to 4 of the layout written by serialize(); index 0 is not
        		// examined.
        		this((String)data[1], (String)data[2], data[3], data[4]);
			}

        	/**
        	 * Get the attribute uri
        	 * @return the uri, or <code>null</code>
        	 */
        	public String getUri() {
        		return this.uri;
        	}
        	
        	/**
        	 * Get the attribute name
        	 * @return the name
        	 */
        	public String getName() {
        		return this.name;
        	}
        	
        	/**
        	 * get the old attribute value of the attribute
        	 * @return the oldValue
        	 */
        	public Object getOldValue() {
        		return this.oldValue;
        	}
        	
        	/**
        	 * Get the new attribute value of the attribute
        	 * @return the newValue
        	 */
        	public Object getNewValue() {
        		return this.newValue;
        	}
        	
        	/**
        	 * Get the old attribute value in HTML format
        	 * @return the oldValue as html
        	 */
        	public String getOldHTML() {
        		return getHTML(this.oldValue);
        	}
        	/**
        	 * Get the new attribute value in HTML format
        	 * @return the newValue as html
        	 */
        	public String getNewHTML() {
        		return getHTML(this.newValue);
        	}
        	
        	/**
        	 * Is it user define attribute?
        	 * @return <code>true</code> if self define attribute id "ca." else returns <code>false</code>
        	 */
        	public boolean isSelfDefined(){
        		if(uri != null && uri.startsWith("ca.")){ //$NON-NLS-1$
        			return true;
        		}
        		return false;
        	}
        	
            @SuppressWarnings("unchecked")
            private String getHTML(Object value){
				StringBuilder html = new StringBuilder();
				try {
            		// The output depends on the attribute definition looked up by uri. If no
            		// definition is found, the exception is swallowed and an empty string is
            		// returned.
            		Attribute attr = AssetTypeManager.getInstance().getAttribute(uri);
					switch (attr.getAttributeType()) {
					case text:
						if (value == null) {
							html.append("<span>"); //$NON-NLS-1$
							html.append(CoreMessages.getString("feed_activity_asset_update_unset_attribute")); //$NON-NLS-1$
							html.append("</span>"); //$NON-NLS-1$
						} else {
							List<String> textValues = null;
							// A value arrives either as a list or as a single string. Any other
							// type renders nothing, and null or empty entries are skipped.
							if (value instanceof List<?>)
								textValues = (List<String>) value;
							else if (value instanceof String)
								textValues = Collections.singletonList((String)value);
	            			if (textValues != null) {
	            				html.append("<table class=\"attributesTable\" cellpadding=\"0\" cellspacing=\"0\" border=\"0\" style=\"display: inline\"><tbody>"); //$NON-NLS-1$
	            				for (String text : textValues) {
	            					if (text != null && text.length() > 0) {
	            						html.append("<tr><td style=\"border: none\"><span>"); //$NON-NLS-1$
	            						html.append(escapeHTML(text));
	            						html.append("</span></td></tr>"); //$NON-NLS-1$
	            					}
	            				}
	            				html.append("</tbody></table>"); //$NON-NLS-1$
	            			}
						}
						break;
	
						case number:
						html.append("<span>"); //$NON-NLS-1$
						// Only the first element of a non-empty list is shown.
						if (value instanceof List<?> && !((List<?>)value).isEmpty())
							value = ((List<?>) value).get(0); 
                        html.append(value != null ? escapeHTML(String.valueOf(value)) : CoreMessages.getString("feed_activity_asset_update_unset_attribute")); //$NON-NLS-1$
                        html.append("</span>"); //$NON-NLS-1$
                        break;
	
					case date:
                        html.append("<span>"); //$NON-NLS-1$
                        if (value == null) {
                            html.append(CoreMessages.getString("feed_activity_asset_update_unset_attribute")); //$NON-NLS-1$
						} else if(value instanceof List<?>) {
                            List<?> values = (List<?>) value;
                            if (values.isEmpty()) {
                            	// do nothing
                            } else {
                            	Date date = AttributeConstants.getDate(values.get(0));
                            	if(date != null){
	                                html.append(RAMDateFormat.getDateInstance().format(date));
                            	}
                            }
                        }
                        html.append("</span>"); //$NON-NLS-1$
                        break;
                    case user:
                        if (value == null) {
                            html.append("<span>"); //$NON-NLS-1$
                            html.append(CoreMessages.getString("feed_activity_asset_update_unset_attribute")); //$NON-NLS-1$
                            html.append("</span>"); //$NON-NLS-1$
						} else {
							List<String> userValues = null;
							if (value instanceof List<?>)
								userValues = (List<String>) value;
							else if (value instanceof String)
							    userValues = Collections.singletonList((String)value);
            			if (userValues != null) {
            				html.append("<table class=\"attributesTable\" cellpadding=\"0\" cellspacing=\"0\" border=\"0\" style=\"display: inline\"><tbody>"); //$NON-NLS-1$
		            				for (String uid : userValues) {
		            					if (uid != null && uid.length() > 0) {
		            						html.append("<tr><td style=\"border: none\">"); //$NON-NLS-1$
		            						// A trailing "~ug" marks a user group id: for "42~ug"
		            						// the suffix is stripped and group 42 is looked up. If
		            						// the rest is not a number or no such group exists,
		            						// the stripped text is shown instead of a link.
		            						if (uid.endsWith("~ug")) { //$NON-NLS-1$
		            							uid = uid.substring(0, uid.length() - 3);
		            							IUserGroupInformation userGroup= null;
		            							try {
		            								userGroup = com.ibm.ram.repository.security.SecurityManager.getManager ().getUserGroupInfo(Integer.parseInt(uid));
		            							} catch (NumberFormatException ignore) {
		            							} catch (IRepositoryAccess.UserGroupNotFoundException ignore) {
		                                        }
	
		            							if (userGroup != null) {
		            								html.append("<a class=\"outputLink\" href=\""); //$NON-NLS-1$
		            								html.append(ConfigurationManager.getInstance ().getProperty("ram.serverPath")); //$NON-NLS-1$
		            								html.append("community/userGroup.faces?gid="); //$NON-NLS-1$
		            								html.append(userGroup.getCommunityId());
		            								html.append("&ugid="); //$NON-NLS-1$
		            								html.append(userGroup.getUserGroupId());
		            								html.append("\">"); //$NON-NLS-1$
		            								html.append(escapeHTML(userGroup.getName()));
		            								html.append("</a>"); //$NON-NLS-1$
		            							} else
		            								html.append(escapeHTML(uid));
		            						} else { //user
		            							// A plain entry is treated as a user id; unknown
		            							// users are shown as escaped text. The uid is
		            							// escaped in both URLs because it is arbitrary text
		            							// inside an attribute value.
		            							IUserInformation user = com.ibm.ram.repository.security.SecurityManager.getManager ().getUserInfo(uid);
		            							if (user != null) {
		            								final String contextPath = ConfigurationManager.getInstance ().getProperty("ram.serverPath"); //$NON-NLS-1$
		            								html.append("<a class=\"outputLink\" lazyfetch=\"\" dojotype=\"jazz.ui.ResourceLink\" presentationUri=\""); //$NON-NLS-1$
		            								html.append(contextPath);
		            								html.append("secure/userDetail.faces?uid="); //$NON-NLS-1$
		            								html.append(escapeHTML(user.getUid()));
		            								html.append("\" href=\""); //$NON-NLS-1$
		            								html.append(contextPath);
		            								html.append("oslc/users/"); //$NON-NLS-1$
		            								html.append(escapeHTML(user.getUid()));
		            								html.append("\">"); //$NON-NLS-1$
		            								html.append(escapeHTML(user.getName()));
		            								html.append("</a>"); //$NON-NLS-1$
		            							} else
		            								html.append(escapeHTML(uid));
		            						}
		            						html.append("</td></tr>"); //$NON-NLS-1$
		            					}
		            				}
	            				html.append("</tbody></table>"); //$NON-NLS-1$
            			}
                    }
                    break;
                    case bool:
                        html.append("<span>"); //$NON-NLS-1$
                        if (value == null) {
                            html.append(CoreMessages.getString("feed_activity_asset_update_unset_attribute")); //$NON-NLS-1$
						} else if(value instanceof List<?>) {
                            List<?> values = (List<?>) value;
                            if (values.isEmpty()) {
                            	// do nothing
                            } else {
                            	Object first = values.get(0);
                            	// Only a String first element is rendered. Boolean.parseBoolean
                            	// reads anything other than "true", in any case, as false.
                            	if(first instanceof String){
	                            	if(Boolean.parseBoolean((String)first)){
	                            		html.append(CoreMessages.getString("common_true")); //$NON-NLS-1$
	                            	}else{			
	                            		html.append(CoreMessages.getString("common_false")); //$NON-NLS-1$
	                            	}
                            	}
                            }
                        }
                        html.append("</span>"); //$NON-NLS-1$
                    	break;
                	case link:
						if (value == null) {
							html.append("<span>"); //$NON-NLS-1$
							html.append(CoreMessages.getString("feed_activity_asset_update_unset_attribute")); //$NON-NLS-1$
							html.append("</span>"); //$NON-NLS-1$
						} else {
							List<String> linkValues = null;
							if (value instanceof List<?>)
								linkValues = (List<String>) value;
							else if (value instanceof String)
								linkValues = Collections.singletonList((String)value);
	            			if (linkValues != null) {
	            				html.append("<table class=\"attributesTable\" cellpadding=\"0\" cellspacing=\"0\" border=\"0\" style=\"display: inline\"><tbody>"); //$NON-NLS-1$
	            				for (String link : linkValues) {
	            					if (link != null && link.length() > 0) {
	            						html.append("<tr><td style=\"border: none\">"); //$NON-NLS-1$
	            						// Links are shown as escaped text only, not turned into
	            						// anchors.
	            						html.append(escapeHTML(link));
	            						html.append("</td></tr>"); //$NON-NLS-1$
	            					}
	            				}
	            				html.append("</tbody></table>"); //$NON-NLS-1$
	            			}
						}
						break;
					case resource:
						if (value == null) {
							html.append("<span>"); //$NON-NLS-1$
							html.append(CoreMessages.getString("feed_activity_asset_update_unset_attribute")); //$NON-NLS-1$
							html.append("</span>"); //$NON-NLS-1$
						} else if (value instanceof List) {
							final List<?> list = (List<?>) value;
							if (!list.isEmpty()) {
								// The first list element is used as a string and URL-encoded into
								// a hidden input, which the element that follows reads. Non-list
								// values render nothing.
								final String json = (String) list.get(0);

								html.append("<input type=\"hidden\" value=\""); //$NON-NLS-1$
								html.append(RAMURLEncoder.encode(json));
								html.append("\"></input>"); //$NON-NLS-1$
								html.append("<div dojoType=\"ram.resource.List\" readOnly=\"true\"></div>"); //$NON-NLS-1$
							}
						}
						break;
					default:
						break;
					}
				} catch (AssetTypeManager.AttributeNotFoundException e) {
				}
                return html.toString();
            }
            
            /**
             * Escapes the five characters that are special in HTML text and in single- or
             * double-quoted attribute values; null stays null.
             */
            private static String escapeHTML(final String s) {
            	if (s == null)
            		return null;
            	final StringBuilder sb = new StringBuilder(s.length());
            	for (int i = 0; i < s.length(); ++i) {
            		final char c = s.charAt(i);
            		switch (c) {
            		case '<': sb.append("&lt;"); break; //$NON-NLS-1$
            		case '>': sb.append("&gt;"); break; //$NON-NLS-1$
            		case '&': sb.append("&amp;"); break; //$NON-NLS-1$
            		case '"': sb.append("&quot;"); break; //$NON-NLS-1$
            		case '\'': sb.append("&#39;"); break; //$NON-NLS-1$
            		default: sb.append(c);
            		}
            	}
            	return sb.toString();
            }
            
            Object[] serialize() {
				// Index 0 holds 1. The old and new values are stored as the objects given, without
				// conversion.
				return new Object[] { 1, uri, name, oldValue, newValue };
			}
        }
        
        private static final String CHANGED_KEY = "changed"; //$NON-NLS-1$
        private Object [][] attributesData;
        /**
         * Same lazy scheme as RelatedAssetsChanged. For instances built in code attributesData is
         * null, so the first conversion leaves attributes as they were set.
         */
        private boolean deserialized;
        
        /**
         * De-serializes the {@link AttributeChanged} information from the state map
         * @param initialMap 
         * @param key 
         * @return attribute changed data serialized as a changeSet
         */
        @SuppressWarnings("unchecked")
		static AttributeChanged deserialize(Map<String, Object> initialMap, String key) {
        	final Map<String, Object[][]> attributes = (Map<String, Object[][]>)initialMap.get(key);
			if (attributes != null) {
				return new AttributeChanged(attributes);
			}
        	return null;
        }
        /**
         * Stays null when there are no attribute changes; isAnyChanges and serialize both accept
         * null.
         */
        private Attr[] attributes = null;
        
        /**
         * Primary constructor
         */
        public AttributeChanged() {}

        
        /**
         * De-serializing constructor
         * @param relations
         */
        private AttributeChanged(final Map<String, Object[][]> relations) {
       		// Keeps the raw rows stored under "changed" until the first accessor converts them.
       		this.attributesData = relations.get(CHANGED_KEY);
         }
        
        /**
         * 
         * @param attributes
         */
        public AttributeChanged(Attr[] attributes) {
            this.attributes = attributes;
        }

        /**
         * Does the update contain any attribute changes?
         * @return <code>true</code> if it does
         */
        public boolean isAnyChanges(){
            deserialize();
        	if(attributes != null && attributes.length > 0) {
                return true;
            }
            return false;
        }
        
        /**
         * get all changed attributes
         * @return the attributes
         */
        public Attr[] getAttributes() {
            deserialize();
        	return attributes;
        }
        
        /**
         * set all changed attributes
         * @param attributes the attributes to set
         */
        public void setAttributes(Attr[] attributes) {
            this.attributes = attributes;
        }
        
        private Object [] serialize(final Attr[] data) {
			if (data != null && data.length > 0) {
				final Object[][] sdata = new Object[data.length][];
				int i = -1;
				for (final Attr a : data) {
					sdata[++i] = a.serialize();
				}
				return sdata;
			}
			return null;
        }
        
		private void deserialize() {
			if (!this.deserialized) {
				if (this.attributesData != null)
					this.attributes = deserialize(this.attributesData);
				this.attributesData = null;
				this.deserialized = true;
			}
		}
        
		private Attr[] deserialize(final Object[][] data) {
			if (data != null && data.length > 0) {
				Attr [] adata = new Attr[data.length];
				for (int i = 0; i < data.length; ++i)
					adata[i] = new Attr(data[i]);
				return adata;
			} 
			// An empty stored array converts to null rather than an empty array.
			return null;
		}

        /**
         * Serializes the update information
         * @param map (i/o) the serialization map, changed data is contributed to
         * @param key the map key for the data
         */
        void contributeToMap(Map<String, Object> map, String key) {
        	// Converts first so stored rows are written back; with no attributes the key stays
        	// absent.
        	deserialize();
        	if (!isAnyChanges()) //no operations required if no entries.
        		return;
        	final Map<String, Object[]> attrs = new HashMap<String, Object[]>(4);
        	Object [] sdata = serialize(this.attributes);
        	if (sdata != null)
        		attrs.put(CHANGED_KEY, sdata);
        	if (!attrs.isEmpty())
        		map.put(key, attrs);
       	}
    }

    /** 
     * Information about a Solution change
     */
    public static class SolutionChanged {
    	/**
    	 * One removed or changed solution file: its path, the archive holding it, and its label
    	 * before and after the update. The path is not part of the stored form; it is the key of
    	 * the enclosing map.
    	 */
    	public static class Artifact {
    		private final String path, oldLabel, newLabel;
    		/**
    		 * Unlike the other fields, this one can be changed later through setArchive.
    		 */
    		String archive;
    		public Artifact(final String path, final String archive, final String oldLabel, final String newLabel) {
    			this.path = path;
    			// Empty labels are kept as null, so "" and null compare equal and serialize the
    			// same way.
    			this.oldLabel = UtilitiesCommon.isEmptyString(oldLabel) ? null : oldLabel;
    			this.archive = archive;
    			this.newLabel = UtilitiesCommon.isEmptyString(newLabel) ? null : newLabel;
    		}

    		private static Artifact deserialize(final String path, final Object [] serialized) {
    			// Only the layout tagged 2 is accepted; anything else returns null, and the caller
    			// then drops the entry.
    			if (serialized[0] instanceof Number && ((Number)serialized[0]).intValue() == 2) {
    				// A 3-element array means both labels were equal, so index 2 serves as old and
    				// new label. For example, {2, "a.zip", "L"} gives archive "a.zip" and both
    				// labels "L".
    				return new Artifact(path, (String)serialized[1], (String)serialized[2], serialized.length == 3 ? (String)serialized[2] : (String)serialized[3]);
    			}
    			return null;
    		}

    		@Override
    		public boolean equals(final Object obj) {
    			if (this == obj)
    				return true;
    			if (obj == null)
    				return false;
    			if (getClass() != obj.getClass())
    				return false;
    			final Artifact other = (Artifact) obj;
    			if (this.path == null) {
    				if (other.path != null)
    					return false;
    			} else if (!this.path.equals(other.path))
    				return false;
    			if (this.oldLabel == null) {
    				if (other.oldLabel != null)
    					return false;
    			} else if (!this.oldLabel.equals(other.oldLabel))
    				return false;
    			if (this.newLabel == null) {
    				if (other.newLabel != null)
    					return false;
    			} else if (!this.newLabel.equals(other.newLabel))
    				return false;
    			if (this.archive == null) {
    				if (other.archive != null)
    					return false;
    			} else if (!this.archive.equals(other.archive))
    				return false;
    			return true;
    		}

    		public String getPath() {
    			return this.path;
    		}

    		public String getOldLabel() {
    			return this.oldLabel;
    		}

    		/**
    		 * @return the archive path
    		 * @see CoreUtilities#createArtifactURL
    		 */
    		public String getArchive() {
    			return this.archive;
    		}

    		/**
    		 * @param sb output string buffer for the link
    		 * @param updateActivity the update activity the artifact belongs to
    		 * @return {@code true} if the sb contains a url string (is an archive artifact)
    		 */
			public boolean getDownloadLink(final StringBuilder sb, final AssetUpdateActivity updateActivity) {
    			// Returns false and leaves sb untouched when there is no archive.
    			if (UtilitiesCommon.isEmptyString(getArchive()))
    				return false;
				// The suggested name is the last path segment: "src/a/B.java" gives "B.java", and
				// a path without '/' is used whole.
				int pndx = getPath().lastIndexOf('/');
				String suggestedName;
				if (pndx == -1) { /// no folder, only the file name itself
					suggestedName = getPath();
				} else
					suggestedName = getPath().substring(pndx+1);
    			String archivePath = getArchive();
    			String archiveName;
				// The archive is split at its last '/': "docs/x.zip" gives folder "docs" and name
				// "x.zip", while "x.zip" gives folder "" and name "x.zip".
				pndx = archivePath.lastIndexOf('/');
				if (pndx == -1) { /// no folder, only the file name itself
					archiveName = archivePath;
					archivePath = "";
				} else {
					archiveName = archivePath.substring(pndx + 1);
					archivePath = archivePath.substring(0, pndx);
				}
    			CoreUtilities.createArtifactURL(updateActivity.getAssetGuid(),
    					updateActivity.getAssetVersion(), updateActivity.getAssetDBID(), archivePath, archiveName, suggestedName,
    					true, false, updateActivity.isSubmissionAsset(), true, sb);
    			return true;
    		}

    		@Override
    		public int hashCode() {
    			final int prime = 31;
    			int result = 1;
    			result = prime * result + ((this.path == null) ? 0 : this.path.hashCode());
    			result = prime * result + ((this.oldLabel == null) ? 0 : this.oldLabel.hashCode());
    			result = prime * result + ((this.newLabel == null) ? 0 : this.newLabel.hashCode());
    			// Includes archive, which setArchive can change. Artifacts here are held as map
    			// values keyed by path, so a changed hash does not affect lookups.
    			result = prime * result + ((this.archive == null) ? 0 : this.archive.hashCode());
    			return result;
    		}

    		Object[] serialize() {
                // Equal labels are written once, giving a 3-element array; Artifact.deserialize
                // reads that back as both the old and the new label.
                if (UtilitiesCommon.objectsEqual(this.oldLabel, this.newLabel)) {
					return new Object[] { 2, this.archive, this.oldLabel };
                }
				return new Object[] { 2, this.archive, this.oldLabel, this.newLabel };
    		}

    		/**
    		 * Set the archive for the artifact
    		 * 
    		 * @param archive the archive or <code>null</code>
    		 */
    		public void setArchive(final String archive) {
    			this.archive = archive;
    		}

    		public String getNewLabel() {
    			return this.newLabel;
    		}
    	}
    	/**
    	 * list of added artifacts ("path/to/added/artifact")
    	 */
    	private List<String> addedArtifacts;
    	/**
    	 * removed artifacts by path ("path/to/removed/artifact")
    	 */
    	private Map<String, Artifact> removedArtifacts;
    	/**
    	 * changed artifacts by path ("path/to/changed/artifact")
    	 */
    	private Map<String, Artifact> changedArtifacts;

    	/** no arg constructor */
    	public SolutionChanged() {
    		this((List<String>)null, (Collection<Artifact>)null, (Collection<Artifact>)null);
    	}

    	/** Deserialization constructor */
    	@SuppressWarnings("unchecked")
		SolutionChanged(Object [] serialized) {
    		// Needs a leading number and at least one more element. Layout 1 stores removed and
    		// changed artifacts as path-to-archive maps without labels. Layout 2 stores the arrays
    		// read by Artifact.deserialize. Both keep the added paths as a String[] at index 1.
    		if (serialized.length > 1 && serialized[0] instanceof Number) {
    			switch (((Number)serialized[0]).intValue()) {
    			case 1:
    				fillAddedArtifacts((String[])serialized[1]);
    		    	this.removedArtifacts = fillArtifactsV1((Map<String, String>)serialized[2]);
    		    	this.changedArtifacts = fillArtifactsV1((Map<String, String>)serialized[3]);
    				break;
    			case 2:
    				fillAddedArtifacts((String[])serialized[1]);
    		    	this.removedArtifacts = fillArtifacts((Map<String, Object[]>)serialized[2]);
    		    	this.changedArtifacts = fillArtifacts((Map<String, Object[]>)serialized[3]);
    				break;
    			}
    		}
    	}

    	/**
    	 * Primary constructor
    	 * @param addedArtifacts list of added artifacts "path/to/added/artifact"
    	 * @param removedArtifacts removed artifacts
    	 * @param changedArtifacts changed artifacts
    	 */
    	public SolutionChanged(final List<String> addedArtifacts, final Collection<Artifact> removedArtifacts, final Collection<Artifact> changedArtifacts) {
    		// The setters turn null and empty input into immutable empty collections, so the
    		// getters never return null.
    		setAddedArtifacts(addedArtifacts);
    		setRemovedArtifacts(removedArtifacts);
    		setChangedArtifacts(changedArtifacts);
    	}

    	/**
    	 * Deserialization constructor
    	 * 
    	 * @param addedArtifacts list of added artifacts "path/to/added/artifact"
    	 * @param removedArtifacts list of removed artifacts "path/to/removed/artifact"
    	 * @param changedArtifacts list of changed artifacts "path/to/changed/artifact"
    	 */
    	public SolutionChanged(final String[] addedArtifacts,
    			final String [] removedArtifacts, final String[] changedArtifacts) {
    		fillAddedArtifacts(addedArtifacts);
    		// The XML form carries only paths, so these artifacts have no archive and no labels.
    		this.removedArtifacts = fillChangeMap(removedArtifacts);
    		this.changedArtifacts = fillChangeMap(changedArtifacts);
    	}

    	private Map<String, Artifact> fillArtifacts(final Map<String, Object[]> artifacts) {
    		if (artifacts != null && !artifacts.isEmpty()) {
    			return deserialize(artifacts);
    		}
    		return Collections.emptyMap();
    	}

    	/**
    	 * For deserialization of old format.
    	 * Is only a map of path->archive_path.  Artifact name is not saved.
    	 * @param v1Artifacts
    	 * @return the artifacts by path
    	 */
    	private Map<String, Artifact> fillArtifactsV1(final Map<String, String> v1Artifacts) {
    		if (v1Artifacts != null && !v1Artifacts.isEmpty()) {
    			final Map<String, Artifact> artifacts = new HashMap<String, Artifact>(v1Artifacts.size());
    			try {
    				// A value that is not a String throws ClassCastException inside this loop. The
    				// whole map is then replaced by an empty one, not just the bad entry.
    				for (Map.Entry<String, String> change : v1Artifacts.entrySet()) {
    					artifacts.put(change.getKey(), new Artifact(change.getKey(), change.getValue(), null, null));
    				}
    			} catch (ClassCastException e) {
    				// may happen when deserializing from broken/old data structure
        			if (Logger.getLogger (AssetUpdateWrapper.class).isDebugEnabled ()) {
        				Logger.getLogger (AssetUpdateWrapper.class).debug("Error deserializing v1 artifact style", e); //$NON-NLS-1$
        			}
    				return Collections.emptyMap();
    			}
    			return artifacts;
    		}
    		return Collections.emptyMap();
    	}

		private void fillAddedArtifacts (final String[] addedArtifacts) {
    		if (addedArtifacts != null && addedArtifacts.length > 0) {
    			// Arrays.asList is fixed-size and backed by the array, so the list rejects add and
    			// remove.
    			this.addedArtifacts = Arrays.asList(addedArtifacts);
    		} else {
    			this.addedArtifacts = Collections.emptyList();
    		}
    	}
    	
    	private Map<String, Artifact> fillChangeMap(final Collection<Artifact> changes) {
    		if (changes != null && !changes.isEmpty()) {
    			final Map<String, Artifact> m = new HashMap<String, Artifact>(changes.size());
    			// Keyed by path; for duplicate paths the last artifact wins.
    			for (Artifact change : changes)
    				m.put(change.getPath(), change);
    			return m;
    		}
    		return Collections.emptyMap();
    	}

    	private Map<String, Artifact> fillChangeMap(final String [] changes) {
    		if (changes != null && changes.length > 0) {
    			final Map<String, Artifact> m = new HashMap<String, Artifact>(changes.length);
    			for (final String change : changes) {
    				final String path = change;
					m.put(path, new Artifact(path, null, null, null));
    			}
    			return m;
    		}
    		return Collections.emptyMap();
    	}

    	/**
    	 * @return whether there are any changes in the solution
    	 */
    	public boolean isAnyChanges() {
    		// Relies on all three collections being non-null, which the setters and fill methods
    		// ensure.
    		if (this.addedArtifacts.isEmpty() && this.removedArtifacts.isEmpty() && this.changedArtifacts.isEmpty())
    			return false;
    		return true;
    	}

    	/**
    	 * Serialization method
    	 * @param map map to serialize into
         * @param key the map key for the data
    	 */
    	void contributeToMap(final Map<String, Object> map, String key) {
    		if (isAnyChanges()) {
    			// Layout 2: index 0 is the tag, index 1 the added paths, and indices 2 and 3 are
    			// maps from path to Artifact.serialize output. Empty parts are written as null,
    			// and the reader turns them back into empty collections.
    			final Object[] serialized = new Object[4];
				serialized[0] = 2;
				serialized[1] = this.addedArtifacts.isEmpty() ? null : this.addedArtifacts.toArray(new String[this.addedArtifacts.size()]); 
				serialized[2] = this.removedArtifacts.isEmpty() ? null : serialize(this.removedArtifacts);
				serialized[3] = this.changedArtifacts.isEmpty() ? null : serialize(this.changedArtifacts);
				map.put(key, serialized);
			}
		}

    	private Map<String, Artifact> deserialize(final Map<String, Object[]> data) {
    		final Map<String, Artifact> map = new HashMap<String, Artifact>(data.size());
			for (Map.Entry<String, Object[]> entry : data.entrySet()) {
				Object[] value = entry.getValue();
				Artifact artifact = Artifact.deserialize(entry.getKey(), value);
				// Entries in an unknown layout come back null and are skipped.
				if (artifact != null)
					map.put(entry.getKey(), artifact);
			}
    		return map;
    	}

    	/**
    	 * @return the addedArtifacts
    	 * NEVER NULL
    	 */
    	public List<String> getAddedArtifacts() {
    		// May be a fixed-size or immutable list, depending on how it was filled.
    		return this.addedArtifacts;
    	}

    	private Map<String, Object[]> serialize(final Map<String, Artifact> data) {
    		final Map<String, Object[]> map = new HashMap<String, Object[]>(data.size());
    		for (Map.Entry<String, Artifact> entry : data.entrySet()) {
    			map.put(entry.getKey(), entry.getValue().serialize());
    		}
    		return map;
    	}

    	/**
    	 * @param addedArtifacts the new addedArtifacts to set
    	 *        (will never be {@code null} -- would set to empty list if nothing else)
    	 */
    	public void setAddedArtifacts(final List<String> addedArtifacts) {
    		// A non-empty list is kept as given, not copied, so later changes to it show through.
    		this.addedArtifacts = addedArtifacts != null && !addedArtifacts.isEmpty() ? addedArtifacts : Collections.<String> emptyList();
    	}

    	/**
    	 * @return the removedArtifacts
    	 * NEVER NULL
    	 */
    	public Map<String, Artifact> getRemovedArtifacts() {
    		return this.removedArtifacts;
    	}

		/**
		 * Sets the archive of a removed or changed artifact
		 * @param file name of the artifact or change artifact
		 * @param URIarchive
		 * @param label
		 */
		public void setArchiveURI(final String file, final String URIarchive, final String label) {
			// A removed artifact takes precedence: only its archive is updated and the label is
			// ignored.
			if (this.removedArtifacts.containsKey(file)) {
				Artifact a = this.removedArtifacts.get(file);
				a.setArchive(URIarchive);
			} else {
				if (this.changedArtifacts.isEmpty()) {
					// the shared empty map cannot be modified, replace it
					this.changedArtifacts = new HashMap<String, Artifact>(1);
				}
				if (this.changedArtifacts.containsKey(file)) {
					// An existing changed entry keeps its labels; only its archive is replaced.
					this.changedArtifacts.get(file).setArchive(URIarchive);
				} else {
					// A new changed entry uses the label as both old and new label, so it
					// serializes in the short 3-element form.
					this.changedArtifacts.put(file, new Artifact(file, URIarchive, label, label));
				}
			}
		}

    	/**
    	 * @param removedArtifacts the removedArtifacts to set
    	 *        (will never be {@code null} -- would be set to empty list if nothing else)
    	 */
    	public void setRemovedArtifacts(final Collection<Artifact> removedArtifacts) {
    		this.removedArtifacts = fillChangeMap(removedArtifacts);
    	}

    	/**
    	 * @return the changedArtifacts
    	 * NEVER NULL
    	 */
    	public Map<String, Artifact> getChangedArtifacts() {
    		return this.changedArtifacts;
    	}

    	/**
    	 * @param changedArtifacts the changedArtifacts to set
    	 *        (will never be {@code null} -- would be set to empty list if nothing else)
    	 */
    	public void setChangedArtifacts(final Collection<Artifact> changedArtifacts) {
    		this.changedArtifacts = fillChangeMap(changedArtifacts);
    	}
    }

    /**
     * general info- name, short description and description- properties change
     */
    public static class GeneralInfoChanged{
        /**
         * previous name
         */
        private String oldName = null;
        /**
         * new name
         */
        private String newName = null;
        /**
         * previous short description
         */
        private String oldShortDescription = null;
        /**
         * new short description
         */
        private String newShortDescription = null;
        /**
         * previous description
         */
        private String oldDescription = null;
        /**
         * new description
         */
        private String newDescription = null;
        
        /**
         * Primary constructor
         */
        public GeneralInfoChanged() {}

        /**
         * Deserialization constructor
         * @param oldName previous name
         * @param newName new name
         * @param oldShortDescription previous short description
         * @param newShortDescription new short description
         * @param oldDescription previous description
         * @param newDescription new description
         */
        public GeneralInfoChanged(String oldName, String newName, String oldShortDescription,
                String newShortDescription, String oldDescription, String newDescription) {
            this.oldName = oldName;
            this.newName = newName;
            this.oldShortDescription = oldShortDescription;
            this.newShortDescription = newShortDescription;
            this.oldDescription = oldDescription;
            this.newDescription = newDescription;
        }
        
        /**
         * De-serialization method
         * @param generalInfoMap the serialized version of the update
         */
        @SuppressWarnings("unchecked")
		GeneralInfoChanged(Map<String, Object> generalInfoMap) {
        	// Each of the three pairs may be stored as the current String[3] array (index 1 old, 2
        	// new) or as a map or XML string keyed by KEY_OLD and KEY_NEW. Missing keys leave the
        	// fields null.
        	if (generalInfoMap.containsKey(KEY_NAME)) {
				final Object namesData = generalInfoMap.get(KEY_NAME);
				if (namesData instanceof String[]) {
					final String[] names = (String[]) namesData;
					setOldName(names[1]);
					setNewName(names[2]);
				} else {
					final Map<String, String> nameMap = getAsMap(namesData);
					if (nameMap.containsKey(KEY_OLD)) {
						setOldName(nameMap.get(KEY_OLD));
					}
					if (nameMap.containsKey(KEY_NEW)) {
						setNewName(nameMap.get(KEY_NEW));
					}
				}
			} else if (generalInfoMap.containsKey(KEY_OLD)) { // name change stored under KEY_OLD
				final Object data = generalInfoMap.get(KEY_OLD);
				if (data instanceof Map<?, ?>) {
					final Map<String, String> nameMap = getAsMap(data);
					if (nameMap.containsKey(KEY_OLD)) {
						setOldName(nameMap.get(KEY_OLD));
					}
					if (nameMap.containsKey(KEY_NEW)) {
						setNewName(nameMap.get(KEY_NEW));
					}
				}
			}
            if(generalInfoMap.containsKey(KEY_SHORT_DESCRIPTION)){
				final Object shortDescData = generalInfoMap.get(KEY_SHORT_DESCRIPTION);
				if (shortDescData instanceof String[]) {
					final String[] shortDesc = (String[]) shortDescData;
					setOldShortDescription(shortDesc[1]);
					setNewShortDescription(shortDesc[2]);
				} else {
					final Map<String, String> shortDescMap = getAsMap(shortDescData);
					if (shortDescMap.containsKey(KEY_OLD)) {
						setOldShortDescription(shortDescMap.get(KEY_OLD));
					}
					if (shortDescMap.containsKey(KEY_NEW)) {
						setNewShortDescription(shortDescMap.get(KEY_NEW));
					}
				}
            }
            if(generalInfoMap.containsKey(KEY_DESCRIPTION)){
				final Object descData = generalInfoMap.get(KEY_DESCRIPTION);
				if (descData instanceof String[]) {
					final String[] desc = (String[]) descData;
					setOldDescription(desc[1]);
					setNewDescription(desc[2]);
				} else {
					final Map<String, String> descMap = getAsMap(descData);
					if (descMap.containsKey(KEY_OLD)) {
						setOldDescription(descMap.get(KEY_OLD));
					}
					if (descMap.containsKey(KEY_NEW)) {
						setNewDescription(descMap.get(KEY_NEW));
					}
				}
            }
        }

        /**
         * Contributes information to the serialization map
         * @param map the map to contribute to
         * @param key the map key for the data
         */
        void contributeToMap(Map<String, Object> map, String key) {
			if (isAnyChanges()) {
				final Map<String, Object> giMap = new HashMap<String, Object>();
				// A pair is written only when at least one side is set; index 0 stays null, as in
				// the other pair arrays.
				if (this.oldName != null || this.newName != null) {
					final String[] pair = new String[3];
					pair[1] = this.oldName;
					pair[2] = this.newName;
					giMap.put(KEY_NAME, pair);
				}
				if (this.oldShortDescription != null || this.newShortDescription != null) {
					final String[] pair = new String[3];
					pair[1] = this.oldShortDescription;
					pair[2] = this.newShortDescription;
					giMap.put(KEY_SHORT_DESCRIPTION, pair);
				}
				if (this.oldDescription != null || this.newDescription != null) {
					final String[] pair = new String[3];
					pair[1] = this.oldDescription;
					pair[2] = this.newDescription;
					giMap.put(KEY_DESCRIPTION, pair);
				}
				// Written as a nested map, which the wrapper reads back through getAsMap.
				map.put(key, giMap);
            }
        }
        
        /**
         * Does the update include any changes to the general information of the asset?
         * @return <code>true</code> when it does
         */
        public boolean isAnyChanges(){
        	if(isAnyNameChanges() ||
        	   isAnyShortDescriptionChanges() ||
        	   isAnyDescriptionChanges()){
        		return true;
        	}
        	return false;
        }

        /**
         * Does the update include any changes to the name of the asset?
         * @return <code>true</code> when it does
         */
        public boolean isAnyNameChanges(){
        	// Only presence counts: old "A" and new "A" still report a name change, and a change
        	// from null to null cannot be recorded.
        	if(oldName == null && newName == null){
        		return false;
        	}
        	return true;
        }

        /**
         * Does the update include any changes to the short description of the asset?
         * @return <code>true</code> when it does
         */
        public boolean isAnyShortDescriptionChanges(){
        	if(oldShortDescription == null && newShortDescription == null){
        		return false;
        	}
        	return true;
        }
        
        /**
         * Does the update include any changes to the description of the asset?
         * @return <code>true</code> when it does
         */
        public boolean isAnyDescriptionChanges(){
        	if(oldDescription == null && newDescription == null){
        		return false;
        	}
        	return true;
        }
        
        /**
         * get old name
         * @return the oldName
         */
        public String getOldName() {
            return oldName;
        }
        
        /**
         * set old name
         * @param oldName the oldName to set
         */
        public void setOldName(String oldName) {
            this.oldName = oldName;
        }
        
        /**
         * get old short description
         * @return the oldShortDescription
         */
        public String getOldShortDescription() {
            return oldShortDescription;
        }
        
        /**
         * set old short description
         * @param oldShortDescription the oldShortDescription to set
         */
        public void setOldShortDescription(String oldShortDescription) {
            this.oldShortDescription = oldShortDescription;
        }
        
        /**
         * get the old description
         * @return the oldDescription
         */
        public String getOldDescription() {
            return oldDescription;
        }
        
        /**
         * set the old description
         * @param oldDescription the oldDescription to set
         */
        public void setOldDescription(String oldDescription) {
            this.oldDescription = oldDescription;
        }
        
        /**
         * get new name
         * @return the newName
         */
        public String getNewName() {
            return newName;
        }
        
        /**
         * set new name
         * @param newName the newName to set
         */
        public void setNewName(String newName) {
            this.newName = newName;
        }
        
        /**
         * get new short description
         * @return the newShortDescription
         */
        public String getNewShortDescription() {
            return newShortDescription;
        }
        
        /**
         * set new short description
         * @param newShortDescription the newShortDescription to set
         */
        public void setNewShortDescription(String newShortDescription) {
            this.newShortDescription = newShortDescription;
        }
        
        /**
         * get new description
         * @return the newDescription
         */
        public String getNewDescription() {
            return newDescription;
        }
        
        /**
         * set new description
         * @param newDescription the newDescription to set
         */
        public void setNewDescription(String newDescription) {
            this.newDescription = newDescription;
        }
    }
    
    /**
     * Asset change lock data container.
     */
    public static class LockChanged{
        /**
         * true = asset is locked
         */
        private boolean locked;
        
        /**
         * no-arg constructor
         */
        public LockChanged(){}
        
        /**
         * preferred constructor
         * @param locked
         */
        public LockChanged(boolean locked){
            this.locked = locked;
        }
        
        /**
         * deserialization constructor
         * @param data
         */
        LockChanged(Object data){
            // Anything other than a Boolean leaves the flag false.
            if(data instanceof Boolean){
                setLocked((Boolean)data);
            }
        }
        
        /**
         * set locked flag
         * @param locked
         */
        public void setLocked(boolean locked){
            this.locked = locked;
        }
        
        /**
         * return locked flag
         * @return the locked flag
         */
        public boolean isLocked(){
            return locked;
        }
        
        /**
         * 
         * @return true
         */
        public boolean isAnyChanges(){
            // Always true, so a LockChanged on the wrapper is always written and always sets its
            // bit in the change map, locked or not.
            return true;
        }
        
        /**
         * Contributes information to the serialization map
         * @param map the map to contribute to
         * @param key the map key for the data
         */
        void contributeToMap(Map<String, Object> map, String key) {
            if(isAnyChanges()) {
                map.put(key, locked);
            }
        }
     }
    
    /**
     * Version change container
     */
    public static class VersionChanged {
        /**
         * old version of asset
         */
        private String oldVersion = null;
        /**
         * new version of asset
         */
        private String newVersion = null;

        /**
         * Primary constructor
         */
        public VersionChanged() {}
        
        /**
         * Constructor for unserialize version change data
         * @param data the serialized version change data
         */
        @SuppressWarnings("unchecked")
		VersionChanged(Object data) {
			// The current layout is a String[3] with index 1 old and index 2 new; otherwise the
			// data is a map or XML string keyed by KEY_OLD and KEY_NEW.
			if (data instanceof String[]) {
				final String[] vc = (String[]) data;
				setOldVersion(vc[1]);
				setNewVersion(vc[2]);
			} else {
				final Map<String, String> versionChangeMap = getAsMap(data);
				if (versionChangeMap.containsKey(KEY_OLD)) {
					setOldVersion(versionChangeMap.get(KEY_OLD));
				}
				if (versionChangeMap.containsKey(KEY_NEW)) {
					setNewVersion(versionChangeMap.get(KEY_NEW));
				}
			}
		}

		/**
         * Does the update represent any version changes to the asset?
         * @return <code>true</code> when it does
         */
        public boolean isAnyChanges() {
            if(oldVersion == null && newVersion == null) {
                return false;
            }
            return true;
        }

        /**
         * Serialization constructor
         * @param oldVersion old version of the asset
         * @param newVersion new version of the asset.
         */
        public VersionChanged(String oldVersion, String newVersion) {
            this.oldVersion = oldVersion;
            this.newVersion = newVersion;
        }

        /**
         * get old version
         * @return the oldVersion
         */
        public String getOldVersion() {
            return oldVersion;
        }

        /**
         * set old version
         * @param oldVersion the oldVersion to set
         */
        public void setOldVersion(String oldVersion) {
            this.oldVersion = oldVersion;
        }

        /**
         * get new version
         * @return the newVersion
         */
        public String getNewVersion() {
            return newVersion;
        }

        /**
         * set new version
         * @param newVersion the newVersion to set
         */
        public void setNewVersion(String newVersion) {
            this.newVersion = newVersion;
        }

        /**
         * Writes the pair only when either version is set; index 0 stays null, and the reader
         * takes indices 1 and 2.
         */
        void contributeToMap(Map<String, Object> map, String key) {
            if (isAnyChanges()) {
                final String[] version = new String[3];
                version[1] = this.oldVersion;
                version[2] = this.newVersion;
                map.put(key, version);
            }
        }
    }
    
    /**
     * Ownership change container
     */
    public static class OwnershipChanged {
        /**
         * Old Owners
         */
        private String oldOwnersUids = null;
        /**
         * New Owners
         */
        private String newOwnersUids = null;
        
        /**
         * Primary constructor
         */
        public OwnershipChanged() {}
        
        /**
         * Is any asset ownership changes?. 
         * @return true - when old owners or new owners at least one is not <code>null</code> 
         */
        public boolean isAnyChanges() {
            if(oldOwnersUids == null && newOwnersUids == null) {
                return false;
            }
            return true;
        }

        /**
         * Serialization constructor
         * @param oldOwnersUids the owners of the asset prior to the update
         * @param newOwnersUids the new owners of the asset as part of the update
         */
        public OwnershipChanged(String oldOwnersUids, String newOwnersUids) {
            this.oldOwnersUids = oldOwnersUids;
            this.newOwnersUids = newOwnersUids;
        }
        
		/**
		 * Constructor for unserialize ownership change data
		 * @param data the serialized ownership change data
		 */
		@SuppressWarnings("unchecked")
		OwnershipChanged(Object data) {
			// Unlike the other sections, a string here is not decoded as XML; it and any other
			// type leave both owner fields null.
			if (data instanceof String[]) {
				final String[] owners = (String[]) data;
				this.oldOwnersUids = owners[1];
				this.newOwnersUids = owners[2];
			} else if (data instanceof Map) {
				final Map<String, String> ownershipChangedMap = (Map<String, String>) data;
        if (ownershipChangedMap.containsKey(KEY_OLD)) {
					setOldOwnersUids(ownershipChangedMap.get(KEY_OLD));
        }
        if (ownershipChangedMap.containsKey(KEY_NEW)) {
					setNewOwnersUids(ownershipChangedMap.get(KEY_NEW));
				}
			}
		}

        /**
         * Serializes the ownership change information
         * 
         * @param map the map to serialize into
         * @param key the map key for the data
         */
        void contributeToMap(Map<String, Object> map, String key) {
            if(isAnyChanges()) {
        		final String[] owners = new String[3];
				owners[1] = this.oldOwnersUids;
				owners[2] = this.newOwnersUids;
				map.put(key, owners);
            }
        }

        /**
         * get old owner uids
         * @return the oldOwnersUids
         */
        public String getOldOwnersUids() {
            return oldOwnersUids;
        }

        /**
         * set old owner uids
         * @param oldOwnersUids the oldOwnersUids to set
         */
        public void setOldOwnersUids(String oldOwnersUids) {
            this.oldOwnersUids = oldOwnersUids;
        }

        /**
         * get new owner uids
         * @return the newOwnersUids
         */
        public String getNewOwnersUids() {
            return newOwnersUids;
        }

        /**
         * set new owner uids
         * @param newOwnersUids the newOwnersUids to set
         */
        public void setNewOwnersUids(String newOwnersUids) {
            this.newOwnersUids = newOwnersUids;
        }
    }
    
    /**
     * Access Permissions change container
     */
    public static class AccessPermissionsChanged {
    
        /**
         * accessPermissionChange
         */
        private String accessPermissionChange = null;
        
        /**
         * Primary constructor
         */
        public AccessPermissionsChanged() {}
        
        /**
         * Is any changes to the access permissions
         * @return <code>true</code> when accessPermissionChange is not <code>null</code>
         */
        public boolean isAnyChanges() {
            // An empty string still counts as a change; only null means none.
            if(accessPermissionChange != null) {
                return true;
            }
            return false;
        }

        /**
         * De-serialize constructor
         * @param accessPermissionChange the update access permission changes
         */
        public AccessPermissionsChanged(String accessPermissionChange) {
            this.accessPermissionChange = accessPermissionChange;
        }
        
       	/**
         * Set the access permission changes
       	 * @param accessPermissionChange the accessPermissionChange to set
       	 */
        public void setAccessPermissionChange(String accessPermissionChange) {
            this.accessPermissionChange = accessPermissionChange;
        }
        
       	/**
         * Get the access permission changes
       	 * @return the accessPermissionChange
       	 */
        public String getAccessPermissionChange() {
            return accessPermissionChange;
        }
    }
    
    /**
     * Community change container
     */
    public static class CommunityChanged{
        /**
         * Constant for community not set
         */
        public static final int COMMUNITY_NOT_SET = -1;

        /**
         * old Community UID
         */
        private int oldCommunity = COMMUNITY_NOT_SET;
        /**
         * new Community UID
         */
        private int newCommunity = COMMUNITY_NOT_SET;
        /**
         * Primary constructor
         */
        public CommunityChanged() {}
        
        /**
         * isAnyChange
         * @return true - when oldCommunity or newCommunity is not {@link #COMMUNITY_NOT_SET}
         */
        public boolean isAnyChanges() {
            // COMMUNITY_NOT_SET (-1) on both sides means no change; a move to or from an unset
            // community still counts.
            if(oldCommunity == COMMUNITY_NOT_SET && newCommunity == COMMUNITY_NOT_SET) {
                return false;
            }
            return true;
        }

        /**
         * De-serialize constructor
         * @param oldCommunity
         * @param newCommunity
         */
        public CommunityChanged(int oldCommunity, int newCommunity) {
            this.oldCommunity = oldCommunity;
            this.newCommunity = newCommunity;
        }

        /**
         * Constructor for unserialize Community change data
         * @param data the serialized community change data
         */
		@SuppressWarnings("unchecked")
		CommunityChanged(Object data) {
			// int[3] is the current layout; otherwise a map or XML form with Integer values under
			// KEY_OLD and KEY_NEW.
			if (data instanceof int[]) {
				int [] community = (int []) data;
				setOldCommunity(community[1]);
				setNewCommunity(community[2]);
			} else {
				final Map<String, Integer> communityChangeMap = getAsMap(data);
				if (communityChangeMap.containsKey(KEY_OLD)) {
					setOldCommunity(communityChangeMap.get(KEY_OLD).intValue());
				}
				if (communityChangeMap.containsKey(KEY_NEW)) {
					setNewCommunity(communityChangeMap.get(KEY_NEW).intValue());
				}
			}
		}

        /**
         * Serializes the Community change information
         * @param map the serialize into
         * @param key the map key for the data
         */
        void contributeToMap(Map<String, Object> map, String key) {
            if(isAnyChanges()) {
				// An int[] rather than a String array, which is how the reader recognizes the
				// current layout.
				final int[] community = new int[3];
				community[1] = this.oldCommunity;
				community[2] = this.newCommunity;
				map.put(key, community);
            }
        }

        /**
         * get old Community UID
         * @return the oldCommunity
         */
        public int getOldCommunity() {
            return oldCommunity;
        }

        /**
         * set old Community UID
         * @param oldCommunity the oldCommunity to set
         */
        public void setOldCommunity(int oldCommunity) {
            this.oldCommunity = oldCommunity;
        }

        /**
         * get new Community UID
         * @return the newCommunity
         */
        public int getNewCommunity() {
            return newCommunity;
        }

        /**
         * set new Community UID
         * @param newCommunity the newCommunity to set
         */
        public void setNewCommunity(int newCommunity) {
            this.newCommunity = newCommunity;
        }

    }

    /**
     * Asset Type change container
     */
    public static class AssetTypeChanged {
        /**
         * old asset type
         */
        private String oldAssetType = null;
        /**
         * new asset type
         */
        private String newAssetType = null;
        /**
         * Primary constructor
         */
        public AssetTypeChanged() {}
        /**
         * isAnyChange
         * @return true - when oldAssetType or newAssetType is not <code>null</code>
         */
        public boolean isAnyChanges() {
            if(oldAssetType == null && newAssetType == null) {
                return false;
            }
            return true;
        }

        /**
         * De-serialize constructor
         * @param oldAssetType the update old AssetType changes
         * @param newAssetType the update new AssetType changes
         */
        public AssetTypeChanged(String oldAssetType, String newAssetType) {
            this.oldAssetType = oldAssetType;
            this.newAssetType = newAssetType;
        }

        /**
         * Deserialization constructor
         * @param data serialized asset type data
         */
		@SuppressWarnings("unchecked")
		AssetTypeChanged(Object data) {
			// Same pair layouts as VersionChanged: String[3] with index 1 old and 2 new, or a map
			// or XML form keyed by KEY_OLD and KEY_NEW.
			if (data instanceof String[]) {
				final String[] at = (String[]) data;
				setOldAssetType(at[1]);
				setNewAssetType(at[2]);
			} else {
				final Map<String, String> assetTypeChangeMap = getAsMap(data);
				if (assetTypeChangeMap.containsKey(KEY_OLD)) {
					setOldAssetType(assetTypeChangeMap.get(KEY_OLD));
				}
				if (assetTypeChangeMap.containsKey(KEY_NEW)) {
					setNewAssetType(assetTypeChangeMap.get(KEY_NEW));
				}
			}
		}

        /**
         * Serializes the Asset type change information
         * @param map the serialize into
         * @param key the map key for the data
         */
        void contributeToMap(Map<String, Object> map, String key) {
            if(isAnyChanges()) {
            	// Index 0 stays null; the reader takes indices 1 and 2.
            	final String[] at = new String[3];
				at[1] = this.oldAssetType;
				at[2] = this.newAssetType;
            	map.put(key, at);
            }
        }

        /**
         * get old asset type
         * @return the oldAssetType
         */
        public String getOldAssetType() {
            return oldAssetType;
        }

        /**
         * set old asset type
         * @param oldAssetType the oldAssetType to set
         */
        public void setOldAssetType(String oldAssetType) {
            this.oldAssetType = oldAssetType;
        }

        /**
         * get new asset type
         * @return the newAssetType
         */
        public String getNewAssetType() {
            return newAssetType;
        }

        /**
         * set new asset type
         * @param newAssetType the newAssetType to set
         */
        public void setNewAssetType(String newAssetType) {
            this.newAssetType = newAssetType;
        }
    }
}
