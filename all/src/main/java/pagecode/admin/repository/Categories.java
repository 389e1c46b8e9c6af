/*
 * Backs a page that lists classification schemas (categories) and deletes one of them. The list is
 * built on first read from the schema manager: every schema when no community group is set,
 * otherwise that community's schemas, sorted by name with the page locale's collator. Deletion
 * reads the schema URI from the "suri" request parameter and collects the category-grouping
 * constraints of asset types and community relationships that name that URI. It strips the URI
 * from those groupings and saves them, retrying collisions up to three times, then deletes the
 * schema and drops the cached list. Schema, dependencies, entries and manager are cached in
 * instance fields, each filled on first use.
 */
package pagecode.admin.repository;

import com.ibm.ram.common.emf.CategoryGrouping;
import com.ibm.ram.common.emf.ClassificationSchemaCommunityAccess;
import com.ibm.ram.common.emf.ClassificationSchemaShare;
import com.ibm.ram.common.util.RAMmessageException;
import com.ibm.ram.defaultprofile.ClassificationSchema;
import com.ibm.ram.defaultprofile.DefaultprofileFactory;
import com.ibm.ram.defaultprofile.Description;
import com.ibm.ram.repository.core.AssetTypeManager;
import com.ibm.ram.repository.core.ClassificationSchemaManager;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.sdo.AssetType;
import com.ibm.ram.repository.sdo.AssetTypeCommunityRelationship;
import com.ibm.ram.repository.sdo.ClassificationSchemaCommunity;
import com.ibm.ram.repository.sdo.ClassificationSchema_sdo;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.util.EncodingUtilities;
import com.ibm.ram.repository.web.RAMImageRegistry;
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
import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

import pagecode.PageCodeBase;

public class Categories extends PageCodeBase {

	private static Logger LOGGER = Logger.getLogger(Categories.class);

	/**
	 * Shared by every page instance and only read: processTypeDependencies writes into the fresh
	 * instance that getTypeDependencies creates, never into this one.
	 */
	private static final TypeDependencies EMPTY_TYPE_DEPENDENCIES = new TypeDependencies();

	/**
	 * Null until getCategoryEntries builds it; doRemoveSchema sets it back to null so the next
	 * read reloads from the manager.
	 */
	private List/*SchemaEntry*/ categoryEntries;

	/**
	 * One row of the category list. If loading the schema fails, a warning is logged and the
	 * description and date stay null or 0.
	 */
	public static abstract class SchemaEntry {

		private String uri;
		private String name;
		private String description;
		private long lastModified;

		/**
		 * URI and name are copied before the XMI load, so they are still set when the load throws.
		 * A schema with no description gets an empty Description attached to the loaded instance,
		 * and the entry then reads its value.
		 */
		public SchemaEntry(ClassificationSchema_sdo schema) {
			try {
				this.uri = schema.getURI();
				this.name = schema.getName();
				ClassificationSchema schemaInstance = IRepositoryAccess.FACTORY.getInstance().getClassificationSchemaFromSchemaXMI(schema, true);
				if (schemaInstance.getDescription() == null) {
					schemaInstance.setDescription(DefaultprofileFactory.eINSTANCE.createDescription());
				}
				Description desc = schemaInstance.getDescription();
				if (desc != null) {
					this.description = desc.getValue();
				} else {
					this.description = "";
				}
				// Stored as the long from getTime(), so the entry keeps no reference to the SDO's
				// date object.
				this.lastModified = schema.getLastModified().getTime();

			} catch (FileNotFoundException e) {
				LOGGER.warn("Shouldn't occur", e);
			} catch (IRepositoryAccess.CollisionDetectedException e) {
				LOGGER.warn("Shouldn't occur", e);
			}

		}

		public String getURI() {
			return uri;
		}

		public String getName() {
			return name;
		}

		public String getDescription() {
			return description;
		}

		public long getLastModified() {
			return lastModified;
		}
		
		public abstract String getImage();
		public abstract String getImageHoverText();
		public abstract boolean isDeleteAllowed();
		
	}
	
	/**
	 * Used when no community is selected. The icon depends only on whether the schema is shared as
	 * GLOBAL_LITERAL, and delete permission depends only on the user.
	 */
	public static class GlobalSchemaEntry extends SchemaEntry {
		private String image;
		private String imageHoverText;
		private boolean canDelete;
		
		public GlobalSchemaEntry(ClassificationSchema_sdo schema, IUser user) {
			super(schema);
			
			this.image = (schema.getSharing() == ClassificationSchemaShare.GLOBAL_LITERAL) ? 
					RAMImageRegistry.getImagePath(37) : RAMImageRegistry.getImagePath(36);
			this.imageHoverText = (schema.getSharing() == ClassificationSchemaShare.GLOBAL_LITERAL) ? 
					RAMImageRegistry.getImageHoverText(37) : RAMImageRegistry.getImageHoverText(36);
			
			this.canDelete = ClassificationSchemaManager.canDelete(user);
		}

		public String getImage() {
			return this.image;
		}

		public String getImageHoverText() {
			return this.imageHoverText;
		}

		public boolean isDeleteAllowed() {
			return this.canDelete;
		}
		
	}
	
	/**
	 * Used inside a community; permission and icon come from the schema's community relationship
	 * passed in by getCategoryEntries.
	 */
	public static class CommunitySchemaEntry extends SchemaEntry {
		private boolean canDelete;
		private String image;
		private String imageHoverText;
		
		public CommunitySchemaEntry(ClassificationSchema_sdo schema, ClassificationSchemaCommunity comrel, IUser user, ResourceGroup community) {
			super(schema);
			// Delete needs all three conditions: a relationship, UPDATE access on it, and the
			// manager's check for this user in this community. A null relationship short-circuits
			// to false.
			this.canDelete = ((comrel != null) && (comrel.getAccess() == ClassificationSchemaCommunityAccess.UPDATE_LITERAL) 
					&& ClassificationSchemaManager.canDelete(user, community));
			// Uses the same two image indexes as GlobalSchemaEntry, swapped: UPDATE access gets
			// the image a non-global schema gets there.
			this.image = ((comrel != null) && (comrel.getAccess() == ClassificationSchemaCommunityAccess.UPDATE_LITERAL)) ? 
					RAMImageRegistry.getImagePath(36) : RAMImageRegistry.getImagePath(37);
			this.imageHoverText = ((comrel != null) && (comrel.getAccess() == ClassificationSchemaCommunityAccess.UPDATE_LITERAL)) ? 
					RAMImageRegistry.getImageHoverText(36) : RAMImageRegistry.getImageHoverText(37);
		}

		public String getImage() {
			return this.image;
		}

		public String getImageHoverText() {
			return this.imageHoverText;
		}

		public boolean isDeleteAllowed() {
			return this.canDelete;
		}
		
	}
	
	/**
	 * Triggers the lazy build of the entry list, so the first call does the full load.
	 */
	public int getCategoryCount() {
		return getCategoryEntries().size();
	}
	
	public List/*SchemaEntry*/ getCategoryEntries() {
		if (this.categoryEntries == null ) {
			// A null group means repository-wide mode, which picks both the schema source and the
			// entry subclass.
			boolean global = (getRAMGroup() == null);
			
			List/*ClassificationSchema_sdo*/ schemas;
			if (global) {
				schemas = getSchemaManager().getAllClassificationSchemas();
			} else {
				schemas = getSchemaManager().getSchemaSDOs(getRAMGroup());
			}
			this.categoryEntries = new ArrayList/*SchemaEntry*/(schemas.size());
			Iterator/*ClassificationSchema_sdo*/ iter= schemas.iterator();
			while(iter.hasNext()) {
				ClassificationSchema_sdo schemaSDO = (ClassificationSchema_sdo) iter.next();
				// Only the first community relationship is passed on. An empty list gives null,
				// which yields a non-deletable entry with the non-update image.
				this.categoryEntries.add(global ? 
						(Categories.SchemaEntry) new GlobalSchemaEntry(schemaSDO, getRAMUser()) : 
						new CommunitySchemaEntry(schemaSDO,
								(ClassificationSchemaCommunity) (schemaSDO.getCommunities().isEmpty() ? null : schemaSDO.getCommunities().get(0)), 
								getRAMUser(),
								getRAMGroup()));
			}
			// The Collator comes from the page locale, so the order follows that language's rules
			// rather than String.compareTo.
			Collections.sort(categoryEntries, new Comparator() {
					Collator c;
					{
						c = Collator.getInstance(Categories.this.getLocale());
					}
					public int compare(Object o1, Object o2) {
						return c.compare(((SchemaEntry) o1).getName(),((SchemaEntry) o2).getName());
					}
				});
		}
		
		return this.categoryEntries;
	}
	
	private boolean dialogVisisble = false;

	/**
	 * Also true while any message is queued under the delete dialog's client id, which is where
	 * checkDeleteSchema adds its warnings.
	 */
	public boolean isDeleteDialogVisible() {
		if (this.dialogVisisble ||
				getFacesContext().getMessages("categoriesFragment:deleteForm:deleteDialog").hasNext()) {
			return true;
		} else return false;
		
	}
	
	public void setDeleteDialogVisible(boolean showing) {
		this.dialogVisisble = showing;
	}

	private TypeDependencies typeDeps;
	
	/**
	 * Each map value is either a single CategoryGrouping or, once a key has two or more, a List of
	 * them. Readers must handle both shapes.
	 */
	private static class TypeDependencies {
		
		/**
		 * Global map keys are AssetType; community map keys are AssetTypeCommunityRelationship.
		 * Both start as the immutable shared empty map.
		 */
		public Map/*AssetType&&AssetTypeCommunityRelationship->CategoryGrouping*/ globalTypeDepends = Collections.EMPTY_MAP;
		public Map/*AssetType&&AssetTypeCommunityRelationship->CategoryGrouping*/ communityTypeDepends = Collections.EMPTY_MAP;
		
		public boolean isEmpty() {
			if (this.globalTypeDepends.isEmpty() && this.communityTypeDepends.isEmpty()) return true;
			else return false;
		}

		public void putGlobal(AssetType type, CategoryGrouping grouping) {
			// The identity check against Collections.EMPTY_MAP swaps in a mutable HashMap on the
			// first put, so the immutable empty map is never written to.
			if (this.globalTypeDepends == Collections.EMPTY_MAP) {
				this.globalTypeDepends = new HashMap(2);
			}
			put(this.globalTypeDepends, type, grouping);
		}

		/**
		 * Example for one key: put g1 stores g1; put g2 replaces it with the list [g1, g2]; put g3
		 * appends, giving [g1, g2, g3].
		 */
		private void put(Map map, Object key, Object value) {
			Object dep = map.get(key);
			if (dep == null) {
				map.put(key, value);
			} else {
				if (!(dep instanceof List)) {
					List l = new ArrayList(2);
					l.add(dep);
					dep = l;
					map.put(key, dep);
				}
				((List) dep).add(value);
			}
		}

		public void putCommunity(AssetTypeCommunityRelationship comrel, CategoryGrouping grouping) {
			if (this.communityTypeDepends == Collections.EMPTY_MAP) {
				this.communityTypeDepends = new HashMap(2);
			}
			put(this.communityTypeDepends, comrel, grouping);
		}
	}
	
	/**
	 * Cached after the first scan. The caller clears typeDeps to force a rescan.
	 */
	public TypeDependencies getTypeDependencies() {
		if (this.typeDeps == null) {
			ClassificationSchema_sdo tschema = getCategorySchema();
			// Returns without caching, so a later call retries once a schema can be resolved.
			if (tschema == null) return EMPTY_TYPE_DEPENDENCIES;

			// Scans in repository-wide mode, or when the manager reports that the schema will be
			// deleted for this community. Otherwise no constraints are counted.
			if ((getRAMGroup() == null) || getSchemaManager().willClassificationSchemaBeDeleted(tschema, getRAMGroup())) {
				// Both the asset type's own configuration and each of its community relationship
				// configurations are checked, filling the global and community maps respectively.
				Iterator/*AssetType*/ types = AssetTypeManager.getInstance().getAssetTypes().iterator();
				typeDeps = new TypeDependencies();
				while(types.hasNext()) {
					AssetType type = (AssetType) types.next();
					if (type.getAssetTypeConfiguration().isSetConstraints()) {
						processTypeDependencies(type, type.getAssetTypeConfiguration().getConstraints().iterator());
					}
					if (!type.getCommunityRelationships().isEmpty()) {
						Iterator itr = type.getCommunityRelationships().iterator();
						while(itr.hasNext()) {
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
		return this.typeDeps;
	}
	
	private static final AssetType[] EMPTY_DEPENDENCIES_TYPES = new AssetType[0];
	/**
	 * Unions the global keys with the asset type of each community key. The HashSet lists a type
	 * once even if it depends both ways. The result is sorted by name with the locale collator.
	 */
	public AssetType[] getTypeDependenciesNames() {
		TypeDependencies dependencies = getTypeDependencies();
		Set resultSet = null;
		if (!dependencies.globalTypeDepends.isEmpty()) {
			resultSet = new HashSet(dependencies.globalTypeDepends.keySet());
		}
		if (!dependencies.communityTypeDepends.isEmpty()) {
			// With no global dependencies, the set is sized from the community map instead.
			if (resultSet == null) resultSet = new HashSet(dependencies.communityTypeDepends.size());
			Iterator itr = dependencies.communityTypeDepends.keySet().iterator();
			while(itr.hasNext()) {
				AssetTypeCommunityRelationship comrel = (AssetTypeCommunityRelationship) itr.next();
				resultSet.add(comrel.getAssetTypeRelationship_assetType());
			}
		}
		if (resultSet == null) {
			// The zero-length array is shared, so callers must not expect a new array.
			return EMPTY_DEPENDENCIES_TYPES;
		} else {
			AssetType[] result = (AssetType[]) resultSet.toArray(new AssetType[resultSet.size()]);
			Arrays.sort(result, new Comparator() {
				Collator collator;

				{
					collator = Collator.getInstance(Categories.this.getLocale());
				}

				public int compare(Object o1, Object o2) {
					return collator.compare(((AssetType) o1).getName(), ((AssetType) o2).getName());
				}
				
			});
			return result;
		}
	}


	/**
	 * Only CategoryGrouping constraints are considered. A grouping counts when its URI list
	 * contains the current schema's URI, and it is filed under the global or community map by the
	 * runtime type of typeOrRel.
	 */
	private void processTypeDependencies(Object typeOrRel, Iterator groupings) {
		while(groupings.hasNext()) {
			Object obj = groupings.next();
			if (obj instanceof CategoryGrouping) {
				CategoryGrouping grouping = (CategoryGrouping) obj;
				// getCategorySchema is non-null here, because getTypeDependencies returns early
				// when it is null, and it is cached after the first lookup.
				if (grouping.getClassificationSchemaURIs().contains(getCategorySchema().getURI())) {
					if (typeOrRel instanceof AssetType) {
						this.typeDeps.putGlobal((AssetType)typeOrRel, grouping);
					} else {
						this.typeDeps.putCommunity((AssetTypeCommunityRelationship) typeOrRel, grouping);
					}
				}
			}
		}
	}
	
	private ClassificationSchema_sdo schema;
	/**
	 * A missing "suri" parameter returns null without caching. A FileNotFoundException leaves the
	 * field null, so the result is also null.
	 */
	public ClassificationSchema_sdo getCategorySchema() {
		if (this.schema == null) {
			String uri = this.getFacesContext().getExternalContext().
					getRequestParameterMap().get("suri");
			if (uri == null) {
				return null;
			}
			try {
				this.schema = getSchemaManager().getSchemaSDO(uri);
			} catch (FileNotFoundException e) {
			}
		}
		return schema;
	}
	
	/**
	 * Expects "suri" to name an existing schema, since its name is HTML-encoded into the message.
	 * Either branch queues a warning on the delete dialog and shows it. The message key depends on
	 * whether dependencies exist, and returning null keeps JSF on the same view.
	 */
	public String checkDeleteSchema() {
		
		if (!getTypeDependencies().isEmpty()) {
			String msg = MessageFormat.format(WebMessages.getString("errorMessage_type_dependencies_exist"), 
					EncodingUtilities.htmlEncodeString(getCategorySchema().getName()));
			getFacesContext().addMessage("categoriesFragment:deleteForm:deleteDialog",  //$NON-NLS-1$
			new FacesMessage(FacesMessage.SEVERITY_WARN, msg, null));
			this.setDeleteDialogVisible(true);
		} else {
			String msg = MessageFormat.format(WebMessages.getString("errorMessage_category_no_asset_type_dependencies"), 
					EncodingUtilities.htmlEncodeString(getCategorySchema().getName()));
			getFacesContext().addMessage("categoriesFragment:deleteForm:deleteDialog",  //$NON-NLS-1$
			new FacesMessage(FacesMessage.SEVERITY_WARN, msg, null));
			this.setDeleteDialogVisible(true);
		}
		return null;
	}
	
	public boolean isCreateAllowed() {
		return (getRAMGroup() == null) ? ClassificationSchemaManager.canCreate(getRAMUser()) : 
			ClassificationSchemaManager.canCreate(getRAMUser(), getRAMGroup());
	}
	
	private ClassificationSchemaManager manager;
	
	/**
	 * Created once from the page's repository access and reused for the page's lifetime.
	 */
	protected ClassificationSchemaManager getSchemaManager() {
		if (this.manager == null) {
			this.manager = ClassificationSchemaManager.getInstance(getRAMRepositoryAccess());
		}
		return this.manager;
	}

	public String doRemoveSchema() throws IRepositoryAccess.CollisionDetectedException {
		ClassificationSchema_sdo categorySchema = getCategorySchema();
		if (categorySchema == null) return null;
		
		// Counts attempts. Each collision or not-found failure below clears typeDeps and loops, so
		// attempts 1 and 2 retry with a fresh scan and the third failure throws.
		int tryCnt = 0;
		for(;;) {
			tryCnt++;
			// Rescans after a retry, because typeDeps was set to null, so stale groupings from the
			// failed pass are not reused.
			TypeDependencies typeDependencies = getTypeDependencies();
			// Nothing references the schema any more, so the loop ends and deletion proceeds.
			if (typeDependencies.isEmpty()) break;
			if (!typeDependencies.globalTypeDepends.isEmpty()) {
				
				// clean
				Iterator/* : CategoryGrouping */constraints = typeDependencies.globalTypeDepends.values().iterator();
				// Removes the URI from every grouping, covering both the single-grouping and the
				// list value shapes that TypeDependencies.put produces.
				while (constraints.hasNext()) {
					Object dep = constraints.next();
					if (dep instanceof CategoryGrouping) {
						((CategoryGrouping) dep).getClassificationSchemaURIs().remove(categorySchema.getURI());
					} else {
						Iterator itr = ((List) dep).iterator();
						while (itr.hasNext()) {
							((CategoryGrouping) itr.next()).getClassificationSchemaURIs().remove(categorySchema.getURI());
						}
					}
				}

				// store the cleaned asset types
				try {
					// All affected asset types are saved in one call, built from the map's key
					// set.
					AssetTypeManager.getInstance().updateAssetTypes(
							(AssetType[]) typeDependencies.globalTypeDepends.keySet().toArray(
									new AssetType[typeDependencies.globalTypeDepends.size()]), getRAMUser());
				} catch (IRepositoryAccess.CollisionDetectedException e) {
					// Retry rule: on tryCnt 1 or 2 the cache is dropped and the loop continues; on
					// 3 the collision is wrapped in a RAMmessageException.
					if (tryCnt < 3) {
					this.typeDeps = null;
					continue;
					}
					throw new RAMmessageException(WebMessages.getString("Categories.failedtoooften"), e);
				}
			}
			// Same cleaning for per-community configurations. It runs after the global save in the
			// same pass.
			if (!typeDependencies.communityTypeDepends.isEmpty()) {
				// clean
				Iterator/* : CategoryGrouping */constraints = typeDependencies.communityTypeDepends.values().iterator();
				while (constraints.hasNext()) {
					Object dep = constraints.next();
					if (dep instanceof CategoryGrouping) {
						((CategoryGrouping) dep).getClassificationSchemaURIs().remove(categorySchema.getURI());
					} else {
						Iterator itr = ((List) dep).iterator();
						while (itr.hasNext()) {
							((CategoryGrouping) itr.next()).getClassificationSchemaURIs().remove(categorySchema.getURI());
						}
					}
				}

				
				try {
					AssetTypeManager.getInstance().updateAssetTypeCommunities(
							(AssetTypeCommunityRelationship[]) typeDependencies.communityTypeDepends.keySet().toArray(
									new AssetTypeCommunityRelationship[typeDependencies.communityTypeDepends.size()]), getRAMUser());
				} catch (IRepositoryAccess.CollisionDetectedException e) {
					if (tryCnt < 3) {
					this.typeDeps = null;
					continue;
					}
					throw new RAMmessageException(WebMessages.getString("Categories.failedtoooften"), e);
				} catch (IRepositoryAccess.AssetTypeNotFoundException e) {
					// Not-found failures follow the same three-attempt rule, but are wrapped in a
					// RuntimeException.
					if (tryCnt < 3) {
					this.typeDeps = null;
					continue;
					}
					throw new RuntimeException(WebMessages.getString("Categories.failedtoooften"), e);
					
				} catch (AssetTypeManager.CommunityRelationshipNotFoundException e) {
					if (tryCnt < 3) {
					this.typeDeps = null;
					continue;
					}
					throw new RuntimeException(WebMessages.getString("Categories.failedtoooften"), e);
				}
			}
			// Reached after a pass with no failure, so the schema is deleted after at most one
			// cleaning pass per attempt.
			break;
		}
		
		// Repository-wide deletion ignores FileNotFoundException; community deletion goes through
		// a separate manager call scoped to the group.
		if (getRAMGroup() == null) {
			try {
				getSchemaManager().deleteClassificationSchema(getRAMUser(), categorySchema);
			} catch (FileNotFoundException e) {
			}
		} else {
			getSchemaManager().deleteCommunityClassificationSchema(getRAMUser(), categorySchema, getRAMGroup());
		}
		// Clears the entry list and schema caches so the page re-reads both after the deletion.
		this.categoryEntries = null;
		this.schema = null;
		return null;
	}

	/**
	 * Checks if user is allowed to perform page rendering logic. 
	 * Pages under /admin/ require view access to the categories of the
	 * repository or of the current community.
	 */
	public String checkRender() {
		// The view-access assertion runs only for servlet paths under /admin/. Other paths return
		// null without calling the superclass check.
		String servlet = ((HttpServletRequest) getFacesContext()
				.getExternalContext().getRequest()).getServletPath();
		if (servlet.startsWith("/admin/")) {
			ResourceGroup community = getRAMGroup();
			if (community == null) {
				ClassificationSchemaManager.assertView(getRAMUser());
			} else {
				ClassificationSchemaManager.assertView(getRAMUser(), community);
			}
			return super.checkRender();
		} else {
			return null;
		}
	}
	
	/**
	 * Returns -1 when no community is selected, otherwise the community's id.
	 */
	public int getCommunityId() {
		ResourceGroup community = getRAMGroup();
		if (community == null) return -1;
		return community.getId();
	}

}
