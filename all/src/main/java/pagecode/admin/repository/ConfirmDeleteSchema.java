/*
 * Finds the asset types and community relationships whose category-grouping constraints reference
 * the schema being deleted, warns about them when the page renders, and removes the schema from
 * those constraints before deleting the schema itself. getTypeDependencies scans each asset type
 * from AssetTypeManager and each of its community relationships, and processTypeDependencies
 * records matches into the TypeDependencies cached in typeDeps. processTypeDependencies relies on
 * typeDeps having just been given a fresh instance. doRemoveSchema edits the cached groupings in
 * place and saves global types before community relationships. On a failed save it clears the
 * cache and rescans, and it finally deletes the schema either globally or for the current group.
 */
package pagecode.admin.repository;

import com.ibm.ram.common.emf.CategoryGrouping;
import com.ibm.ram.common.util.RAMmessageException;
import com.ibm.ram.repository.core.AssetTypeManager;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.sdo.AssetType;
import com.ibm.ram.repository.sdo.AssetTypeCommunityRelationship;
import com.ibm.ram.repository.sdo.ClassificationSchema_sdo;
import com.ibm.ram.repository.util.EncodingUtilities;
import com.ibm.ram.repository.web.bundles.WebMessages;

import java.io.FileNotFoundException;
import java.text.Collator;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.faces.application.FacesMessage;

public class ConfirmDeleteSchema extends TempAjaxCategories {

	/**
	 * Shared result for the cases where no scan runs; it is never filled, because
	 * processTypeDependencies only runs after typeDeps has been given a new instance.
	 */
	private static final TypeDependencies EMPTY_TYPE_DEPENDENCIES = new TypeDependencies();

	/**
	 * Cached scan result; null means not yet computed, and doRemoveSchema resets it to null to
	 * force a fresh scan after a failed save.
	 */
	private TypeDependencies typeDeps;

	@Override
	public String checkRender() {
		// The dependency warning is added on a render when type dependencies exist. The schema name
		// is HTML-encoded before it is formatted into the message.
		String returnVal = super.checkRender();
		if (!getTypeDependencies().isEmpty()) {
			final String msg = MessageFormat.format(WebMessages.getString("errorMessage_type_dependencies_exist"), EncodingUtilities.htmlEncodeString(getCategorySchema().getName())); //$NON-NLS-1$
			getFacesContext().addMessage("categoriesFragment:deleteForm:deleteDialog", new FacesMessage(FacesMessage.SEVERITY_WARN, msg, null)); //$NON-NLS-1$
		}
		return returnVal;
	}

	/**
	 * Maps each owner to the groupings that reference the schema: a bare CategoryGrouping while
	 * only one matches, a List once a second is added, so every reader must check instanceof
	 * before casting.
	 */
	private static class TypeDependencies {
		public Map /*<AssetType, CategoryGrouping|List<CategoryGrouping>>*/ globalTypeDepends;
		public Map /*<AssetTypeCommunityRelationship, CategoryGrouping|List<CategoryGrouping>>*/ communityTypeDepends;

		public TypeDependencies() {
			// Both maps start as the shared empty map and are swapped for a HashMap on the first
			// put, detected by identity comparison.
			globalTypeDepends = Collections.EMPTY_MAP;
			communityTypeDepends = Collections.EMPTY_MAP;
		}

		public boolean isEmpty() {
			if (globalTypeDepends.isEmpty() && communityTypeDepends.isEmpty()) {
				return true;
			}
			return false;
		}

		public void putGlobal(AssetType type, CategoryGrouping grouping) {
			if (globalTypeDepends == Collections.EMPTY_MAP) {
				globalTypeDepends = new HashMap(2);
			}
			put(globalTypeDepends, type, grouping);
		}

		/**
		 * Example: the first put for type T stores grouping G1 directly; a second put for T wraps
		 * G1 in a list, stores the list under T and appends G2, giving [G1, G2]; a third put
		 * appends to that same list.
		 */
		private void put(Map map, Object key, Object value) {
			Object dep = map.get(key);
			if (dep == null) {
				map.put(key, value);
			} else {
				if (!(dep instanceof List)) {
					List list = new ArrayList(2);
					list.add(dep);
					dep = list;
					map.put(key, dep);
				}
				((List) dep).add(value);
			}
		}

		public void putCommunity(AssetTypeCommunityRelationship comrel,
				CategoryGrouping grouping) {
			if (communityTypeDepends == Collections.EMPTY_MAP) {
				communityTypeDepends = new HashMap(2);
			}
			put(communityTypeDepends, comrel, grouping);
		}
	}


	/**
	 * A null schema returns the shared empty result without caching it, so a later call checks
	 * again. The scan runs only with no group, or when the schema manager says the schema will be
	 * deleted for that group; otherwise the empty result is cached.
	 */
	public TypeDependencies getTypeDependencies() {
		if (typeDeps == null) {
			ClassificationSchema_sdo tschema = getCategorySchema();
			if (tschema == null) {
				return EMPTY_TYPE_DEPENDENCIES;
			}
			if (getRAMGroup() == null || getSchemaManager().willClassificationSchemaBeDeleted(tschema, getRAMGroup())) {
				Iterator types = AssetTypeManager.getInstance().getAssetTypes().iterator();
				typeDeps = new TypeDependencies();
				while (types.hasNext()) {
					AssetType type = (AssetType) types.next();
					// Global constraints and each community relationship's constraints are checked
					// separately, so one asset type can show up in both maps.
					if (type.getAssetTypeConfiguration().isSetConstraints()) {
						processTypeDependencies(type, type.getAssetTypeConfiguration().getConstraints().iterator());
					}
					if (!type.getCommunityRelationships().isEmpty()) {
						Iterator itr = type.getCommunityRelationships().iterator();
						while (itr.hasNext()) {
							AssetTypeCommunityRelationship rel = (AssetTypeCommunityRelationship) itr.next();
							if (rel.getAssetTypeConfiguration().isSetConstraints()) {
								processTypeDependencies(rel, rel.getAssetTypeConfiguration().getConstraints().iterator());
							}
						}
					}
				}
			} else {
				typeDeps = EMPTY_TYPE_DEPENDENCIES;
			}
		}
		return typeDeps;
	}

	private static final AssetType[] EMPTY_DEPENDENCIES_TYPES = new AssetType[0];

	/**
	 * Community keys contribute their relationship's asset type, and the HashSet merges types
	 * found in both maps. Names are ordered with a Collator for the page locale, and the shared
	 * zero-length array is returned when there are no dependencies.
	 */
	public AssetType[] getTypeDependenciesNames() {
		TypeDependencies dependencies = getTypeDependencies();
		Set/*<AssetType>*/ resultSet = null;
		if (!dependencies.globalTypeDepends.isEmpty()) {
			resultSet = new HashSet(dependencies.globalTypeDepends.keySet());
		}

		if (!dependencies.communityTypeDepends.isEmpty()) {
			if (resultSet == null) {
				resultSet = new HashSet(dependencies.communityTypeDepends.size());
			}
			Iterator itr = dependencies.communityTypeDepends.keySet().iterator();
			while (itr.hasNext()) {
				AssetTypeCommunityRelationship comrel = (AssetTypeCommunityRelationship) itr.next();
				resultSet.add(comrel.getAssetTypeRelationship_assetType());
			}
		}

		if (resultSet == null) {
			return EMPTY_DEPENDENCIES_TYPES;
		}

		AssetType[] result = (AssetType[]) resultSet.toArray(new AssetType[resultSet.size()]);

		Arrays.sort(result, new Comparator() {
			Collator collator = Collator.getInstance(ConfirmDeleteSchema.this.getLocale());
			public int compare(Object o1, Object o2) {
				return collator.compare(((AssetType)o1).getName(),((AssetType)o2).getName());
			}
		});

		return result;
	}

	private void processTypeDependencies(Object typeOrRel, Iterator groupings) {
		while (groupings.hasNext()) {
			Object obj = groupings.next();
			if (obj instanceof CategoryGrouping) {
				CategoryGrouping grouping = (CategoryGrouping) obj;
				// Only CategoryGrouping constraints whose schema URI list contains this schema's
				// URI are recorded; other constraint kinds are skipped.
				if (grouping.getClassificationSchemaURIs().contains(getCategorySchema().getURI())) {
					if (typeOrRel instanceof AssetType) {
						typeDeps.putGlobal((AssetType) typeOrRel, grouping);
					} else {
						typeDeps.putCommunity((AssetTypeCommunityRelationship) typeOrRel, grouping);
					}
				}
			}
		}
	}

	/**
	 * A null schema just navigates back to the categories page. tryCnt counts passes: a failed
	 * save on pass 1 or 2 clears typeDeps and loops for a fresh scan, and a failure on pass 3
	 * throws.
	 */
	public String doRemoveSchema() throws IRepositoryAccess.CollisionDetectedException {
		ClassificationSchema_sdo categorySchema = getCategorySchema();
		if (categorySchema == null) {
			return "categories";
		}
		int tryCnt = 0;

		while (true) {
			tryCnt++;
			TypeDependencies typeDependencies = getTypeDependencies();

			// The loop also ends after the community save succeeds, or after the global save when
			// there are no community dependencies.
			if (typeDependencies.isEmpty()) {
				break;
			}

			if (!typeDependencies.globalTypeDepends.isEmpty()) {
				Iterator constraints = typeDependencies.globalTypeDepends.values().iterator();
				while (constraints.hasNext()) {
					Object dep = constraints.next();
					if (dep instanceof CategoryGrouping) {
						((CategoryGrouping)dep).getClassificationSchemaURIs().remove(categorySchema.getURI());
					} else {
						Iterator itr = ((List) dep).iterator();
						while (itr.hasNext()) {
							((CategoryGrouping)itr.next()).getClassificationSchemaURIs().remove(categorySchema.getURI());
						}
					}
				}
				try {
					// A collision here clears the cache and restarts the loop, and the third failed
					// pass throws instead of retrying.
					AssetTypeManager.getInstance().updateAssetTypes((AssetType[]) typeDependencies.globalTypeDepends.keySet().toArray(new AssetType[typeDependencies.globalTypeDepends.size()]), getRAMUser());
				} catch (IRepositoryAccess.CollisionDetectedException e) {
					// try again
					if (tryCnt < 3) {
						typeDeps = null;
						continue;
					}
					throw new RAMmessageException(WebMessages.getString("Categories.failedtoooften"), e);
				}

			}
			if (typeDependencies.communityTypeDepends.isEmpty()) {
				break;
			}

			Iterator constraints = typeDependencies.communityTypeDepends.values().iterator();
			while (constraints.hasNext()) {
				Object dep = constraints.next();
				if (dep instanceof CategoryGrouping) {
					((CategoryGrouping)dep).getClassificationSchemaURIs().remove(categorySchema.getURI());
				} else {
					Iterator itr = ((List) dep).iterator();
					while (itr.hasNext()) {
						((CategoryGrouping)itr.next()).getClassificationSchemaURIs().remove(categorySchema.getURI());
					}
				}
			}
			try {
				// A missing asset type or relationship is retried like a collision, but its third
				// failure throws RuntimeException instead of RAMmessageException.
				AssetTypeManager.getInstance().updateAssetTypeCommunities((AssetTypeCommunityRelationship[]) typeDependencies.communityTypeDepends.keySet().toArray(new AssetTypeCommunityRelationship[typeDependencies.communityTypeDepends.size()]), getRAMUser());
				break;
			} catch (IRepositoryAccess.CollisionDetectedException e) {
				if (tryCnt < 3) {
					typeDeps = null;
					continue;
				}
				throw new RAMmessageException(WebMessages.getString("Categories.failedtoooften"), e);
			} catch (IRepositoryAccess.AssetTypeNotFoundException e) {
				if (tryCnt < 3) {
					typeDeps = null;
					continue;
				}
				throw new RuntimeException(WebMessages.getString("Categories.failedtoooften"), e);
			} catch (AssetTypeManager.CommunityRelationshipNotFoundException e) {
				if (tryCnt < 3) {
					typeDeps = null;
					continue;
				}
				throw new RuntimeException(WebMessages.getString("Categories.failedtoooften"), e);
			}

		}

		// With no group the schema is deleted repository-wide and FileNotFoundException is
		// swallowed; with a group the community delete is used for that group.
		if (getRAMGroup() == null) {
			try {
				getSchemaManager().deleteClassificationSchema(getRAMUser(), categorySchema);
			} catch (FileNotFoundException e) {
				// ignored; the schema is treated as deleted
			}
		} else {
			getSchemaManager().deleteCommunityClassificationSchema(getRAMUser(), categorySchema, getRAMGroup());
		}
		return "categories";
	}
}
