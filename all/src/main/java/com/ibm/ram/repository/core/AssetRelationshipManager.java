/*
 * Keeps the repository's asset relation types: it reads them, builds lookup snapshots from them,
 * and adds, renames or deletes them for users holding the ADMIN entitlement on the console group.
 * Delete and update first refuse any of the four standard names, then check the entitlement. They
 * then edit the data root returned by getAssetRelationTypes and write it back with
 * applyAssetRelationTypeChanges only when something changed. Add skips the standard-name check and
 * always applies a new root. AssetRelationTypesLookup copies the type list when it is built, so it
 * does not see later changes.
 */
package com.ibm.ram.repository.core;

import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.repository.sdo.AssetRelationType;
import com.ibm.ram.repository.sdo.Entitlement;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.security.IUser;

import commonj.sdo.DataObject;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class is used to manage custom relationship types between assets. It provides methods to add a relationship type or an inverse relationship type.
 */
public class AssetRelationshipManager {

	/**
	 * Created eagerly and shared by all callers; the manager holds no instance state of its own.
	 */
	private final static AssetRelationshipManager INSTANCE = new AssetRelationshipManager();
	
	public static final String DEPENDS_ON_NAME = "dependency";
	public static final String DEPENDED_BY_NAME = "dependent";
	public static final String CONTAINS_NAME = "aggregation";
	public static final String CONTAINER_NAME = "parent";
	/**
	 * These names can be neither deleted nor updated through this manager; the static block below
	 * fills the set.
	 */
	public static final Set<String> STANDARD_RELATIONSHIPS = new HashSet<String>(4);
	
	static {
		STANDARD_RELATIONSHIPS.add(DEPENDS_ON_NAME);
		STANDARD_RELATIONSHIPS.add(DEPENDED_BY_NAME);
		STANDARD_RELATIONSHIPS.add(CONTAINS_NAME);
		STANDARD_RELATIONSHIPS.add(CONTAINER_NAME);
	}
	
	public static AssetRelationshipManager getInstance() {
		return INSTANCE;
	}
	
	/**
	 * Returns a boolean for the same check that assertUpdate makes through IUser.assertEntitled,
	 * which the mutating methods rely on.
	 */
	public boolean canUpdate(IUser user) {
		return user.isEntitled(com.ibm.ram.repository.security.SecurityManager.getManager().getConsoleGroup(),  Entitlement.ADMIN_LITERAL);
	}
	
	public void assertUpdate(IUser user) {
		user.assertEntitled(com.ibm.ram.repository.security.SecurityManager.getManager().getConsoleGroup(),  Entitlement.ADMIN_LITERAL);
	}

	/**
	 * Goes to the repository on every call, unlike AssetRelationTypesLookup, which holds a copy.
	 */
	public List<AssetRelationType> getAssetRelationshipTypes() {
		return IRepositoryAccess.FACTORY.getInstance().getAssetRelationTypes().getAssetRelationTypes();
	}
	
	/**
	 * @return Lookup tables cannot be changed once created.
	 */
	public AssetRelationTypesLookup getLookupTables() {
		// Each call builds a new snapshot, so call it again after a change to see current data.
		return new AssetRelationTypesLookup();
	}
	
	public static class AssetRelationTypesLookup {
		
		private final Map<String, AssetRelationType> nameToType;
		private final Map<String, AssetRelationType> displayNameToType;
		/**
		 * For a type "uses" with reverse name "usedBy", both uses→usedBy and usedBy→uses are
		 * stored, so getReverseName works in either direction.
		 */
		private final Map<String, String> nameToReverseName;	//May contain 2 entries for each reverse relationship

		public AssetRelationTypesLookup() {
			this(IRepositoryAccess.FACTORY.getInstance());
		}
		
		AssetRelationTypesLookup(IRepositoryAccess repos) {
			List<AssetRelationType> relations = repos.getAssetRelationTypes().getAssetRelationTypes();
			nameToType = new HashMap<String, AssetRelationType>(relations.size());
			displayNameToType = new HashMap<String, AssetRelationType>(relations.size());
			nameToReverseName = new HashMap<String, String>(relations.size());
			// If two types share a name or a display name, the later one in the list replaces the
			// earlier one in that map.
			for (AssetRelationType relType : relations) {
				nameToType.put(relType.getName(), relType);
				displayNameToType.put(relType.getDisplayName(), relType);
				if (relType.getReverseName() != null) {
					nameToReverseName.put(relType.getName(), relType.getReverseName());
					nameToReverseName.put(relType.getReverseName(), relType.getName());
				}
			}
		}
		
		public AssetRelationType getFromDisplayName(String displayName){
			return displayNameToType.get(displayName);
		}

		public String getNameFromDisplayName(String displayName) {
			AssetRelationType relType = getFromDisplayName(displayName);
			// An unknown display name comes back unchanged; for example, "Foo" with no match
			// returns "Foo". getDisplayNameFromName falls back the same way.
			return relType != null ? relType.getName() : displayName;
		}

		public Set<String> getDisplayNamesSet() {
			// These are read-only views over maps that are never changed after the constructor
			// finishes.
			return Collections.unmodifiableSet(displayNameToType.keySet());
		}
		
		public Set<String> getNamesSet() {
			return Collections.unmodifiableSet(nameToType.keySet());
		}
		
		public Collection<AssetRelationType> getAssetRelationsCollection(){
			return Collections.unmodifiableCollection(nameToType.values());
		}
		
		public AssetRelationType getFromName(String name){
			return nameToType.get(name);
		}
		
		public String getDisplayNameFromName(String name) {
			AssetRelationType relType = getFromName(name);
			return relType != null ? relType.getDisplayName() : name;
		}

		/**
		 * @param name
		 * @return Reverse will return null if none exists
		 */
		public String getReverseName(String name) {
			return nameToReverseName.get(name);
		}

		/**
		 * @param name
		 * @return Reverse will get a default name if none is known in the system
		 */
		public String getReverseNameEvenNoReverse(String name) {
			// A name with no reverse entry, such as "x", gives "Reverse of x" rather than null.
			if (nameToReverseName.containsKey(name)) return getReverseName(name);
			return new StringBuilder("Reverse of ").append(name).toString(); //$NON-NLS-1$
		}
	}
	
	public void deleteRelationship(IUser user, AssetRelationType preferred) {
		//Verify that we're not deleting the standard relationships
		if (STANDARD_RELATIONSHIPS.contains(preferred.getName()))
			throw new IllegalArgumentException(MessageFormat.format(CoreMessages.getString("AssetRelationshipManager.noDeleteStandard"), preferred.getName())); //$NON-NLS-1$
		// The reverse comes from the object passed in, not from the repository copy; both names
		// are checked before the entitlement, so a standard name fails with
		// IllegalArgumentException whatever the user's rights.
		AssetRelationType reverse = preferred.getReverse();
		if (reverse != null && STANDARD_RELATIONSHIPS.contains(reverse.getName()))
			throw new IllegalArgumentException(MessageFormat.format(CoreMessages.getString("AssetRelationshipManager.noDeleteStandard"), reverse.getName())); //$NON-NLS-1$
		
		assertUpdate(user);
		IRepositoryAccess repo = IRepositoryAccess.FACTORY.getInstance();
		RAMDataRoot root = repo.getAssetRelationTypes();
		Iterator<AssetRelationType> relationships = root.getAssetRelationTypes().iterator();
		boolean modified = false;
		while (relationships.hasNext()) {
			AssetRelationType relationship = relationships.next();
			// Matches by name only, so one pass removes both the type and its reverse.
			if (relationship.getName().equals(preferred.getName()) || (reverse != null && relationship.getName().equals(reverse.getName()))) {
				// Removing through the iterator keeps the loop valid; the SDO delete then detaches
				// the removed object as well.
				relationships.remove();
				((DataObject)relationship).delete();
				modified = true;
			}			
		}
		
		// When no name matched, nothing is written back.
		if (modified)
			repo.applyAssetRelationTypeChanges(root);
	}
	
	/**
	 * The new types go into an empty root from createEmptyDataRoot rather than the existing root,
	 * and that root is applied without a changed-check.
	 */
	public void addRelationType(AssetRelationType preferred, AssetRelationType reverse, IUser user){
		assertUpdate(user);

		IRepositoryAccess repo = IRepositoryAccess.FACTORY.getInstance();
		RAMDataRoot root = repo.createEmptyDataRoot();
		
		// A blank display name defaults to the name, for example "uses" → "uses", so display-name
		// lookups still have a key.
		if (UtilitiesCommon.isEmptyString(preferred.getDisplayName()))
			preferred.setDisplayName(preferred.getName());
		if (reverse != null) {
			// Only the preferred type keeps a link to its reverse; the reverse's own link is
			// cleared below, so the pair is stored with a one-way link.
			preferred.setReverse(reverse);
		} else {
			preferred.setReverse(null);
		}
		root.getAssetRelationTypes().add(preferred);
		if (reverse != null) {
			if (UtilitiesCommon.isEmptyString(reverse.getDisplayName()))
				reverse.setDisplayName(reverse.getName());
			reverse.setReverse(null);
			root.getAssetRelationTypes().add(reverse);
		}
		
		repo.applyAssetRelationTypeChanges(root);
	}
	
	/**
	 * Changes only display names, never names or reverse links, and returns whether anything was
	 * written.
	 */
	public boolean updateRelationshipType(AssetRelationType relationshipType, IUser user) {
		//Verify that we're not modifying the standard relationships
		if (STANDARD_RELATIONSHIPS.contains(relationshipType.getName()))
			throw new IllegalArgumentException(MessageFormat.format(CoreMessages.getString("AssetRelationshipManager.noUpdateStandard"), relationshipType.getName())); //$NON-NLS-1$
		AssetRelationType reverse = relationshipType.getReverse();
		if (reverse != null && STANDARD_RELATIONSHIPS.contains(reverse.getName()))
			throw new IllegalArgumentException(MessageFormat.format(CoreMessages.getString("AssetRelationshipManager.noUpdateStandard"), reverse.getName())); //$NON-NLS-1$

		assertUpdate(user);
		IRepositoryAccess repo = IRepositoryAccess.FACTORY.getInstance();
		RAMDataRoot root = repo.getAssetRelationTypes();
		Iterator<AssetRelationType> relationships = root.getAssetRelationTypes().iterator();
		boolean modified = false;
		while (relationships.hasNext()) {
			AssetRelationType relationship = relationships.next();
			if (relationship.getName().equals(relationshipType.getName())) {
				// objectsEqual stops an unchanged display name from marking the root modified;
				// sending "Uses" when the stored value is already "Uses" returns false and writes
				// nothing.
				if (!UtilitiesCommon.objectsEqual(relationship.getDisplayName(), relationshipType.getDisplayName())) {
					modified = true;
					relationship.setDisplayName(relationshipType.getDisplayName());
				}
			}
			// This is a separate check rather than an else, because the reverse must be checked
			// against every entry independently of the preferred type.
			if (reverse != null && relationship.getName().equals(reverse.getName())) {
				if (!UtilitiesCommon.objectsEqual(relationship.getDisplayName(), reverse.getDisplayName())) {
					modified = true;
					relationship.setDisplayName(reverse.getDisplayName());
				}
			}			
		}
		
		if (modified)
			repo.applyAssetRelationTypeChanges(root);
		return modified;
	}
	
    public Collection<IRepositoryAccess.LibraryAsset> getLibraryAsset(AssetRelationType assetRelation) {
        // Looks up library entries of the relationship kind by the type's name, not its display
        // name.
        return IRepositoryAccess.FACTORY.getInstance().getLibraryAsset(IRepositoryAccess.LibraryEntryType.relationship, assetRelation.getName());
    }
}
