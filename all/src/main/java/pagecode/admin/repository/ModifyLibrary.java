/*
 * Backs the administration page that creates, views, versions, enables, disables, reverts, deletes
 * and exports asset libraries. The bean reads its action, library id and version from the request
 * context. It builds one SchemaSetWrapper, from an ImportInput for a stored library or an
 * ExportInput for a library being composed, and keeps it in the HTTP session across requests. The
 * wrapper turns each type, schema, attribute, relationship and asset into an ElementWrapper row;
 * in load or unload mode, putConflictingEntry groups colliding rows into ConflictLibrary buckets.
 * Actions change the export, snapshot it and refresh the wrapper.
 */
package pagecode.admin.repository;

import com.ibm.fsearch.InvalidQueryException;
import com.ibm.fsearch.search.FacetSelection;
import com.ibm.ram.common.data.AssetIdentification;
import com.ibm.ram.common.emf.Attribute;
import com.ibm.ram.common.emf.ManagementStyle;
import com.ibm.ram.common.util.ManifestBuilder;
import com.ibm.ram.common.util.RAMURLEncoder;
import com.ibm.ram.common.util.UniqueIDGenerator;
import com.ibm.ram.defaultprofile.util.Utilities;
import com.ibm.ram.internal.common.data.SearchOwnerInformationSO;
import com.ibm.ram.internal.common.util.FacetConverter;
import com.ibm.ram.repository.assets.AbstractSearchAsset;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.assets.IAssetInformation;
import com.ibm.ram.repository.assets.RAMAsset;
import com.ibm.ram.repository.assets.SearchResults;
import com.ibm.ram.repository.core.AssetRelationshipManager;
import com.ibm.ram.repository.core.AssetTypeManager;
import com.ibm.ram.repository.core.AssetTypeManager.AttributeNotFoundException;
import com.ibm.ram.repository.core.ClassificationSchemaManager;
import com.ibm.ram.repository.core.CoreUtilities;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.IRepositoryAccess.AssetAlreadyExistsException;
import com.ibm.ram.repository.core.IRepositoryAccess.AssetBusyException;
import com.ibm.ram.repository.core.IRepositoryAccess.AssetLockedException;
import com.ibm.ram.repository.core.IRepositoryAccess.AssetNotFoundException;
import com.ibm.ram.repository.core.IRepositoryAccess.AssetTypeNotFoundException;
import com.ibm.ram.repository.core.IRepositoryAccess.CollisionDetectedException;
import com.ibm.ram.repository.core.IRepositoryAccess.DeadlockException;
import com.ibm.ram.repository.core.IRepositoryAccess.LibraryAsset;
import com.ibm.ram.repository.core.IRepositoryAccess.LibraryEntry;
import com.ibm.ram.repository.core.IRepositoryAccess.LibraryEntryModify;
import com.ibm.ram.repository.core.IRepositoryAccess.LibraryEntryType;
import com.ibm.ram.repository.core.IRepositoryAccess.LibraryIntegerEntry;
import com.ibm.ram.repository.core.IRepositoryAccess.LibraryStringEntry;
import com.ibm.ram.repository.core.ImportExportManager;
import com.ibm.ram.repository.core.ImportExportManager.ExportInput;
import com.ibm.ram.repository.core.ImportExportManager.ImportInput;
import com.ibm.ram.repository.core.ImportExportManager.ImportInput.AssetImport;
import com.ibm.ram.repository.core.ImportExportManager.ImportInput.AssetRelationshipImport;
import com.ibm.ram.repository.core.ImportExportManager.ImportInput.AssetTypeImport;
import com.ibm.ram.repository.core.ImportExportManager.ImportInput.AttributeImport;
import com.ibm.ram.repository.core.ImportExportManager.ImportInput.ClassificationSchemaImport;
import com.ibm.ram.repository.core.ImportExportManager.NewVersionExportInput;
import com.ibm.ram.repository.core.ImportModelException;
import com.ibm.ram.repository.core.LibraryManager;
import com.ibm.ram.repository.core.LibraryManager.LibraryInformation;
import com.ibm.ram.repository.core.sdo.RAMSchemaAccess;
import com.ibm.ram.repository.rest.RestUtils;
import com.ibm.ram.repository.sdo.AssetRelationType;
import com.ibm.ram.repository.sdo.AssetType;
import com.ibm.ram.repository.sdo.Asset_sdo;
import com.ibm.ram.repository.sdo.ClassificationSchema_sdo;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.search.query.BasicQuery;
import com.ibm.ram.repository.search.query.QueryBuilder;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.storage.AccessContext;
import com.ibm.ram.repository.web.RAMImageRegistry;
import com.ibm.ram.repository.web.bundles.WebMessages;
import com.ibm.ram.repository.web.security.RAMServletFilter;
import com.ibm.ram.repository.web.task.ITask;
import com.ibm.ram.repository.web.task.NewLibraryTask;
import com.ibm.ram.repository.web.task.TaskUtilities;

import java.io.IOException;
import java.text.Collator;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.servlet.ServletContext;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

/**
 * Page bean for the library page. Its wrapper classes are non-static inner classes, so they call
 * back into this instance for getSchemaSetID, getRAMAccess, putConflictingEntry and manager. A
 * wrapper kept in the session therefore stays tied to the bean that built it.
 */
public class ModifyLibrary extends RepositoryAdministrationPageCodeBase 
{

	private static Logger logger = Logger.getLogger(ModifyLibrary.class);

	/**
	 * Session attribute that carries the current SchemaSetWrapper between requests. persistLibrary
	 * writes it, getPersistedLibrary reads it, and clearPersistLibrary or cleanSessionPersists
	 * removes it.
	 */
	public static final String SCHEMASET_SESSION_KEY = "modifyLibrary";
	/**
	 * Session attribute holding the Boolean set by doGotoEnableDisassociateLibrary;
	 * isDisassociateLibrary reads a missing value as false.
	 */
	public static final String DISASSOCIATE_SESSION_KEY = "disassociateLibray";
	
	/**
	 * Values of the request's action parameter. getSchemaSetWrapper, refreshActionMessage,
	 * getPageTitle and getPageDescription branch on them, and the goto methods write them back
	 * into redirect URLs.
	 */
	public static final String ACTION_CREATE = "create";
	public static final String ACTION_CREATENEWVERSION = "createnewversion";
	public static final String ACTION_VIEW = "view";
	public static final String ACTION_IMPORT = "import";
	public static final String ACTION_UNLOAD = "unload";
	public static final String ACTION_LOAD = "load";
	public static final String ACTION_REVERT = "revert";
	public static final String ACTION_DELETE = "delete";
	/**
	 * Used both to pick the wrapper-building branch and to pick the confirmation message for
	 * removing a loaded library's link.
	 */
	public static final String ACTION_DISASSOCIATE_ENABLED = "disassociateEnabled";
	
	/**
	 * Session keys that carry one pending removal from a stored library across the redirect to the
	 * createnewversion action. There getSchemaSetWrapper applies the removal to the new
	 * ExportInput and deletes the key.
	 */
	private static final String KEY_REMOVE_ASSET_TYPE = "REMOVE_ASSET_TYPE";
	private static final String KEY_REMOVE_ASSET_RELATIONSHIP = "REMOVE_ASSET_RELATIONSHIP";
	private static final String KEY_REMOVE_ASSET_ATTRIBUTE = "REMOVE_ASSET_ATTRIBUTE";
	private static final String KEY_REMOVE_ASSET = "REMOVE_ASSET";
	private static final String KEY_REMOVE_CATSCHEMA = "REMOVE_CATSCHEMA";
	
	/**
	 * Load modes passed to the wrappers as loadDataFormat. 8 is chosen for the load action and 16
	 * for unload; every other action passes -1, which skips both the conflict analysis and the
	 * unload image rule in the element wrappers.
	 */
	private static final int LOAD_DATA_ENABLE = 8;
	private static final int LOAD_DATA_DISABLE = 16;
	
	/**
	 * MessageFormat templates for links from a row to that element's own page. Numeric ids are
	 * passed through Integer.toString first, because MessageFormat would format an int with the
	 * locale's grouping, e.g. 1234 as "1,234", and break the atid parameter.
	 */
	private static final String URL_ASSET_TYPE = RestUtils.getServerBaseURL() + "admin/repository/modifyAssetType.faces?atid={0}";
	private static final String URL_CATEGORY = RestUtils.getServerBaseURL() + "admin/repository/modifyCategory.faces?suri={0}";
	private static final String URL_ASSET_ATTRIBUTE = RestUtils.getServerBaseURL() + "admin/repository/modifyAttribute.faces?auri={0}";
	private static final String URL_ASSET_RELATIONSHIP = RestUtils.getServerBaseURL() + "admin/repository/relationships.faces";
	/**
	 * Asset links need two arguments: the URL-encoded external id and the URL-encoded version.
	 */
	private static final String URL_ASSET = RestUtils.getServerBaseURL() + "assetDetail/index.faces?guid={0}&v={1}";
	/**
	 * Name of the pseudo library that collects colliding rows whose conflict list names no
	 * library. Its ConflictLibrary has a null id and a null version, which is how
	 * putConflictingEntry and the conflict getters recognise it.
	 */
	private static final String REPOSITORY_CONFLICTS_LIB_NAME = "Repository conflicts";
	
	/**
	 * Plain holder for one library's id, version and display name, as listed in a row's colliding
	 * libraries.
	 */
	public static class LibraryIdentification {
		private String id;
		private String version;
		private String name;
		
		/**
		 * @return the id
		 */
		public String getId() {
			return id;
		}
		/**
		 * @param id the id to set
		 */
		public void setId(String id) {
			this.id = id;
		}
		/**
		 * @return the version
		 */
		public String getVersion() {
			return version;
		}
		/**
		 * @param version the version to set
		 */
		public void setVersion(String version) {
			this.version = version;
		}
		/**
		 * @return the name
		 */
		public String getName() {
			return name;
		}
		/**
		 * @param name the name to set
		 */
		public void setName(String name) {
			this.name = name;
		}
		
	}
	
	/**
	 * One bucket of the conflict report: a colliding library, or the repository pseudo library
	 * with null id and version, plus the rows of the current library that collide with it, split
	 * by kind. It defines no equals or hashCode, so as a HashMap key it is matched by identity.
	 * putConflictingEntry therefore finds buckets by scanning id and version. The lists start
	 * empty; getRepositoryConflict or getLibraryConflicts fill them.
	 */
	public static class ConflictLibrary{
		private String id;
		private String version;
		private String name;
		private List<AssetTypeWrapper> types = new ArrayList<ModifyLibrary.AssetTypeWrapper>();
		private List<AssetAttributeWrapper> attributes = new ArrayList<ModifyLibrary.AssetAttributeWrapper>();
		private List<CategorySchemaWrapper> categories = new ArrayList<ModifyLibrary.CategorySchemaWrapper>();
		private List<RelationshipWrapper> relationships = new ArrayList<ModifyLibrary.RelationshipWrapper>();
		private List<AssetWrapper> assets = new ArrayList<ModifyLibrary.AssetWrapper>();

		
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getVersion() {
			return version;
		}
		public void setVersion(String version) {
			this.version = version;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public List<AssetTypeWrapper> getTypes() {
			return types;
		}
		public void setTypes(List<AssetTypeWrapper> types) {
			this.types = types;
		}
		public List<AssetAttributeWrapper> getAttributes() {
			return attributes;
		}
		public void setAttributes(List<AssetAttributeWrapper> attributes) {
			this.attributes = attributes;
		}
		public List<CategorySchemaWrapper> getCategories() {
			return categories;
		}
		public void setCategories(List<CategorySchemaWrapper> categories) {
			this.categories = categories;
		}
		public List<RelationshipWrapper> getRelationships() {
			return relationships;
		}
		public void setRelationships(List<RelationshipWrapper> relationships) {
			this.relationships = relationships;
		}
		public List<AssetWrapper> getAssets() {
			return assets;
		}
		public void setAssets(List<AssetWrapper> assets) {
			this.assets = assets;
		}
		/**
		 * The counts read the lists, so they stay zero until one of the SchemaSetWrapper conflict
		 * getters has filled this bucket.
		 */
		public int getTypesCount() {
			return this.types.size();
		}
		public int getCategoriesCount() {
			return this.categories.size();
		}
		public int getAttributesCount() {
			return this.attributes.size();
		}
		public int getRelationshipsCount() {
			return this.relationships.size();
		}
		public int getAssetsCount() {
			return this.assets.size();
		}
	}

	/**
	 * Shared display state for one row of the library page: name, image, link, and flags for
	 * removable, modified, colliding, selected and exists. Each subclass takes either an import
	 * element from a stored library or a repository object for a library being composed, and fills
	 * this state in its own refresh method.
	 */
	public abstract class ElementWrapper {
		
		private String image;
		private String name;
		private boolean removable;
		private boolean modified;	
		private boolean colliding;	
		/**
		 * Bound to the row's checkbox; doRemoveSelected removes every row whose flag is set.
		 */
		private boolean selected;
		private boolean exists;
		/**
		 * Filled by the subclass refresh with one entry per other colliding library, or with a
		 * single repository pseudo entry. refresh clears the list first, so a second run does not
		 * duplicate entries.
		 */
		private List<LibraryIdentification> collidingLibraries = new ArrayList<LibraryIdentification>();
		private String link;
		
		/**
		 * @return the image
		 */
		public String getImage() {
			return image;
		}
		/**
		 * @param image the image to set
		 */
		public void setImage(String image) {
			this.image = image;
		}
		/**
		 * @return the name
		 */
		public String getName() {
			return name;
		}
		/**
		 * @param name the name to set
		 */
		public void setName(String name) {
			this.name = name;
		}
		/**
		 * @return the removable
		 */
		public boolean isRemovable() {
			return removable;
		}
		/**
		 * @param removable the removable to set
		 */
		public void setRemovable(boolean removable) {
			this.removable = removable;
		}
		/**
		 * @return the selected
		 */
		public boolean isSelected() {
			return selected;
		}
		/**
		 * @param selected the selected to set
		 */
		public void setSelected(boolean selected) {
			this.selected = selected;
		}
		/**
		 * @return the modified
		 */
		public boolean isModified() {
			return modified;
		}
		/**
		 * @param modified the modified to set
		 */
		public void setModified(boolean modified) {
			this.modified = modified;
		}
		/**
		 * @return the colliding
		 */
		public boolean isColliding() {
			return colliding;
		}
		/**
		 * @param colliding the colliding to set
		 */
		public void setColliding(boolean colliding) {
			this.colliding = colliding;
		}
		/**
		 * @return the exists
		 */
		public boolean isExists() {
			return exists;
		}
		/**
		 * @param exists the exists to set
		 */
		public void setExists(boolean exists) {
			this.exists = exists;
		}
		/**
		 * @return the collidingLibraries
		 */
		public List<LibraryIdentification> getCollidingLibraries() {
			return collidingLibraries;
		}
		/**
		 * @param collidingLibraries the collidingLibraries to set
		 */
		public void setCollidingLibraries(List<LibraryIdentification> collidingLibraries) {
			this.collidingLibraries = collidingLibraries;
		}
		/**
		 * @return the link
		 */
		public String getLink() {
			return link;
		}
		/**
		 * @param link the link to set
		 */
		public void setLink(String link) {
			this.link = link;
		}
		
	}
	
	/**
	 * Row for an asset type. typeID is the repository id; it is used for the link, for matching
	 * against the available types, and for removal from the export.
	 */
	public class AssetTypeWrapper extends ElementWrapper {
		
		private int typeID;
		
		/**
		 * The constructors set exactly one of these two fields. refresh takes the import branch
		 * when inTypeImport is non-null.
		 */
		private ImportInput.AssetTypeImport inTypeImport;
		private AssetType inType;
		
		/**
		 * Import rows are built with removable false. For a library being composed, the flag comes
		 * from the export's isAdded check.
		 */
		public AssetTypeWrapper(ImportInput.AssetTypeImport inType, boolean removable, int loadDataFormat, Map<ConflictLibrary, List<ElementWrapper>> assetToElementConflictMap){
			this.inTypeImport = inType;
			this.setRemovable(removable);
			
			refresh(loadDataFormat, assetToElementConflictMap);
		}
		
		/**
		 * Repository types get load mode -1, so refresh never computes conflicts or unload images
		 * for them.
		 */
		public AssetTypeWrapper(AssetType inType, boolean removable, Map<ConflictLibrary, List<ElementWrapper>> assetToElementConflictMap){
			this.inType = inType;
			this.setRemovable(removable);
			
			refresh(-1, assetToElementConflictMap);
		}
		
		/**
		 * Rebuilds all display state from the wrapped object. It resets modified, colliding and
		 * the colliding list first, so the result depends only on the current input. Each
		 * collision it finds is also filed in assetToElementConflictMap, which SchemaSetWrapper
		 * later turns into its conflict report.
		 */
		private void refresh(int loadDataFormat, Map<ConflictLibrary, List<ElementWrapper>> assetToElementConflictMap){
			this.setModified(false);
			this.setColliding(false);
			List<LibraryIdentification> collidingLibraries = this.getCollidingLibraries();
			collidingLibraries.clear();
			if (this.inTypeImport != null){
				this.setName(this.inTypeImport.getName());
				this.setTypeID(this.inTypeImport.getExistingId());
				this.setExists(this.inTypeImport.isExists());
				// A negative existing id gives no link. Otherwise, e.g. id 42 yields the
				// modifyAssetType page URL with atid=42.
				this.setLink(this.inTypeImport.getExistingId() < 0 ? null : MessageFormat.format(URL_ASSET_TYPE, Integer.toString(this.inTypeImport.getExistingId())));
				
				// Conflicts are examined only in load or unload mode, and only for elements that
				// already exist.
				if (loadDataFormat > -1 && inTypeImport.isExists() ) {
					Collection<LibraryAsset> libraries = inTypeImport.getConflictingLibrary();
					// A non-empty list records one entry per other library. An entry whose
					// external id equals this page's lid is the library itself and is skipped, so
					// an element shared only with itself is not colliding.
					if (libraries != null && libraries.size() >= 1) {
						for (LibraryAsset conflictingLibrary : libraries) {
							if (conflictingLibrary != null
									&& !conflictingLibrary.getExternalId().equals(getSchemaSetID())) {
								setColliding(true);
								putConflictingEntry(conflictingLibrary, this, assetToElementConflictMap);
								LibraryIdentification lib = new LibraryIdentification();
								lib.setId(conflictingLibrary.getExternalId());
								lib.setVersion(conflictingLibrary.getVersion());
								lib.setName(MessageFormat.format(WebMessages.getString("common_asset_version"), conflictingLibrary.getName(), conflictingLibrary.getVersion()));
								collidingLibraries.add(lib);
							}
						}
					} else {
						// A null or empty list, for an element that exists, is filed under the
						// repository pseudo library: the element collides even though no library
						// is named for it.
						putConflictingEntry(null, this, assetToElementConflictMap);
						LibraryIdentification repoLib = new LibraryIdentification();
						repoLib.setName(REPOSITORY_CONFLICTS_LIB_NAME);
						repoLib.setId(null);
						repoLib.setVersion(null);
						this.setColliding(true);
						collidingLibraries.add(repoLib);
					}
				}
				
				LibraryEntry libraryEntry = inTypeImport.getLibraryEntry();
				// A missing library entry counts as not modified.
				LibraryEntryModify modifiedType = libraryEntry == null ?  LibraryEntryModify.notModified : libraryEntry.getModifiedType();
				// Modified rows get a leading "*" and their own image. Deleted rows keep the plain
				// name but get a different image. Both cases set the modified flag, which drives
				// the "*" in the tab labels; every other state uses the default image.
				switch ( modifiedType )
				{
					case modified:
						this.setName("*" + inTypeImport.getName());
						this.setImage(RAMImageRegistry.getImagePath(54));
                        this.setModified(true);
						break;
					case deleted:
						this.setImage(RAMImageRegistry.getImagePath(53));
						this.setModified(true);
						break;
					default:
						this.setImage(RAMImageRegistry.getImagePath(52));
						break;
				}
				
				// In unload mode the image is recomputed. An existing element whose library entry
				// object has more than one entry keeps the default image; a single entry or a
				// missing element takes the deleted-case image. The cast requires a
				// LibraryStringEntry whenever the element exists.
				if (LOAD_DATA_DISABLE == loadDataFormat){
					if (inTypeImport.isExists()){
						Collection<LibraryStringEntry> collection = getRAMAccess().getLibraryEntry(LibraryEntryType.assetType, ((LibraryStringEntry)inTypeImport.getLibraryEntry()).getObjId());
						if (collection != null && collection.size() > 1){
							setImage(RAMImageRegistry.getImagePath(52));
						} else {
							setImage(RAMImageRegistry.getImagePath(53));
						}
					} else {
						setImage(RAMImageRegistry.getImagePath(53));
					}
				}
				
			} else {
				// Repository types have no import entry, so they are never marked modified or
				// colliding and always show the default image.
				this.setName(this.inType.getName());
				this.setTypeID(this.inType.getId());
				setImage(RAMImageRegistry.getImagePath(52));
				this.setLink(this.inType.getId() < 0 ? null : MessageFormat.format(URL_ASSET_TYPE, Integer.toString(this.inType.getId())));
			}
		}
		/**
		 * @return the typeID
		 */
		public int getTypeID() {
			return typeID;
		}
		/**
		 * @param typeID the typeID to set
		 */
		public void setTypeID(int typeID) {
			this.typeID = typeID;
		}
		
	}
	
	/**
	 * Row for a category schema, keyed by URI. It follows the same two-source pattern and refresh
	 * steps as AssetTypeWrapper, with its own image indices.
	 */
	public class CategorySchemaWrapper extends ElementWrapper {
		
		private String uri;
		
		private ImportInput.ClassificationSchemaImport inSchema;
		private ClassificationSchema_sdo inSchemaSDO;
		
		public CategorySchemaWrapper(ImportInput.ClassificationSchemaImport inSchema, boolean removable, int loadDataFormat, Map<ConflictLibrary, List<ElementWrapper>> assetToElementConflictMap){
			this.inSchema = inSchema;
			this.setRemovable(removable);
			
			refresh(loadDataFormat, assetToElementConflictMap);
		}
		
		public CategorySchemaWrapper(ClassificationSchema_sdo inSchemaSDO, boolean removable, Map<ConflictLibrary, List<ElementWrapper>> assetToElementConflictMap){
			this.inSchemaSDO = inSchemaSDO;
			this.setRemovable(removable);
			
			refresh(-1, assetToElementConflictMap);
		}
		
		/**
		 * Same steps as the type row: reset, copy name and URI, collect conflicts in load or
		 * unload mode, apply the modified state, and then the unload image rule.
		 */
		private void refresh(int loadAction, Map<ConflictLibrary, List<ElementWrapper>> assetToElementConflictMap){
			this.setModified(false);
			this.setColliding(false);
			List<LibraryIdentification> collidingLibraries = this.getCollidingLibraries();
			collidingLibraries.clear();
			if (this.inSchema != null){
				this.setName(this.inSchema.getName());
				this.setUri(this.inSchema.getExistingURI());
				this.setExists(this.inSchema.isExists());
				// The URI is URL-encoded before it is placed in the suri parameter, so characters
				// such as '#' or '&' in it do not break the query. A null existing URI gives no
				// link.
				this.setLink(this.inSchema.getExistingURI() == null ? null : MessageFormat.format(URL_CATEGORY, RAMURLEncoder.encode(this.inSchema.getExistingURI())));
				
				if (loadAction > -1 && inSchema.isExists()) {
					Collection<LibraryAsset> libraries = this.inSchema.getConflictingLibrary();
					// A list naming only this page's own library leaves the row not colliding. An
					// empty list goes to the repository pseudo bucket.
					if (libraries != null && libraries.size() >= 1) {
						for (LibraryAsset conflictingLibrary : libraries) {
							if (conflictingLibrary != null
									&& !conflictingLibrary.getExternalId().equals(getSchemaSetID())) {
								setColliding(true);
								putConflictingEntry(conflictingLibrary, this, assetToElementConflictMap);
								LibraryIdentification lib = new LibraryIdentification();
								lib.setId(conflictingLibrary.getExternalId());
								lib.setVersion(conflictingLibrary.getVersion());
								lib.setName(MessageFormat.format(WebMessages.getString("common_asset_version"), conflictingLibrary.getName(), conflictingLibrary.getVersion()));
								collidingLibraries.add(lib);
							}
						}
					}  else {
						putConflictingEntry(null, this, assetToElementConflictMap);
						LibraryIdentification repoLib = new LibraryIdentification();
						repoLib.setName(REPOSITORY_CONFLICTS_LIB_NAME);
						repoLib.setId(null);
						repoLib.setVersion(null);
						this.setColliding(true);
						collidingLibraries.add(repoLib);
					}
				}
				
				// A null library entry is treated as not modified, as in the other wrappers.
				LibraryEntryModify modifiedType = LibraryEntryModify.notModified;
				if ( null != inSchema.getLibraryEntry() )
					modifiedType = inSchema.getLibraryEntry().getModifiedType();

				switch ( modifiedType )
				{
					case modified:
						this.setName("*" + inSchema.getName());
						this.setImage(RAMImageRegistry.getImagePath(57));
                        this.setModified(true);
						break;
					case deleted:
						this.setImage(RAMImageRegistry.getImagePath(56));
						this.setModified(true);
						break;
					default:
						this.setImage(RAMImageRegistry.getImagePath(55));
						break;
				}
				
				// Same unload image rule as the type row, looked up with the classification entry
				// type.
				if (LOAD_DATA_DISABLE == loadAction){
					if (inSchema.isExists()){
						Collection<LibraryStringEntry> collection = getRAMAccess().getLibraryEntry(LibraryEntryType.classification, ((LibraryStringEntry)inSchema.getLibraryEntry()).getObjId());
						if (collection != null && collection.size() > 1){
							setImage(RAMImageRegistry.getImagePath(55));
						} else {
							setImage(RAMImageRegistry.getImagePath(56));
						}
					} else {
						setImage(RAMImageRegistry.getImagePath(56));
					}
				}
			} else {
				// Repository schemas use the SDO URI for both the uri field and the link.
				this.setName(this.inSchemaSDO.getName());
				this.setUri(this.inSchemaSDO.getURI());
				setImage(RAMImageRegistry.getImagePath(55));
				this.setLink(this.inSchemaSDO.getURI() == null ? null : MessageFormat.format(URL_CATEGORY, RAMURLEncoder.encode(this.inSchemaSDO.getURI())));
			}
		}
		/**
		 * @return the uri
		 */
		public String getUri() {
			return uri;
		}
		/**
		 * @param uri the uri to set
		 */
		public void setUri(String uri) {
			this.uri = uri;
		}
	}
	
	/**
	 * Row for a relationship type. It has no per-item page, so every row links to the shared
	 * relationships page. Rows are sorted by displayName, and availability checks match on name.
	 */
	public class RelationshipWrapper extends ElementWrapper {
		
		private String reverseType;
		private String displayName; 
		
		private ImportInput.AssetRelationshipImport inRelation;
		private AssetRelationType inRelationSDO;
		
		public RelationshipWrapper(ImportInput.AssetRelationshipImport inRelation, boolean removable, int loadDataFormat, Map<ConflictLibrary, List<ElementWrapper>> assetToElementConflictMap){
			this.inRelation = inRelation;
			this.setRemovable(removable);
			
			refresh(loadDataFormat, assetToElementConflictMap);
		}
		
		public RelationshipWrapper(AssetRelationType rel, boolean removable, Map<ConflictLibrary, List<ElementWrapper>> assetToElementConflictMap){
			this.inRelationSDO = rel;
			this.setRemovable(removable);
			
			refresh(-1, assetToElementConflictMap);
		}
		
		private void refresh(int loadDataFormat, Map<ConflictLibrary, List<ElementWrapper>> assetToElementConflictMap){
			this.setModified(false);
			this.setColliding(false);
			// The link is set before the branch, so both sources get the same target.
			this.setLink(ModifyLibrary.URL_ASSET_RELATIONSHIP);
			List<LibraryIdentification> collidingLibraries = this.getCollidingLibraries();
			collidingLibraries.clear();
			if (this.inRelation != null){
				this.setName(this.inRelation.getName());
				this.displayName = this.inRelation.getDisplayName();
				// Imported relationships carry their reverse display name directly.
				this.reverseType = this.inRelation.getReverseDisplayName();
				this.setExists(this.inRelation.isExists());
				
				// Same conflict collection as the other rows: other libraries by id, or the
				// repository pseudo bucket when none is named.
				if (loadDataFormat > -1 && inRelation.isExists() ) {
					Collection<LibraryAsset> libraries = this.inRelation.getConflictingLibrary();
					if (libraries != null && libraries.size() >= 1) {
						for (LibraryAsset conflictingLibrary : libraries) {
							if (conflictingLibrary != null
									&& !conflictingLibrary.getExternalId().equals(getSchemaSetID())) {
								setColliding(true);
								putConflictingEntry(conflictingLibrary, this, assetToElementConflictMap);
								LibraryIdentification lib = new LibraryIdentification();
								lib.setId(conflictingLibrary.getExternalId());
								lib.setVersion(conflictingLibrary.getVersion());
								lib.setName(MessageFormat.format(WebMessages.getString("common_asset_version"), conflictingLibrary.getName(), conflictingLibrary.getVersion()));
								collidingLibraries.add(lib);
							}
						}
					}  else {
						putConflictingEntry(null, this, assetToElementConflictMap);
						LibraryIdentification repoLib = new LibraryIdentification();
						repoLib.setName(REPOSITORY_CONFLICTS_LIB_NAME);
						repoLib.setId(null);
						repoLib.setVersion(null);
						this.setColliding(true);
						collidingLibraries.add(repoLib);
					}
				}
				
				LibraryEntry libraryEntry = inRelation.getLibraryEntry();
				LibraryEntryModify modifiedType = libraryEntry == null ?  LibraryEntryModify.notModified : libraryEntry.getModifiedType();
				switch ( modifiedType )
				{
					case modified:
						this.setName("*" + inRelation.getName());
						// Both name and displayName get the "*" prefix; setRelationships sorts on
						// displayName.
						this.displayName = "*" + this.inRelation.getDisplayName();
						this.setImage(RAMImageRegistry.getImagePath(61));
                        this.setModified(true);
						break;
					case deleted:
						this.setImage(RAMImageRegistry.getImagePath(60));
						this.setModified(true);
						break;
					default:
						this.setImage(RAMImageRegistry.getImagePath(46));
						break;
				}
				
				// Same unload image rule, looked up with the relationship entry type.
				if (LOAD_DATA_DISABLE == loadDataFormat){
					if (inRelation.isExists()){
						Collection<LibraryStringEntry> collection = getRAMAccess().getLibraryEntry(LibraryEntryType.relationship,
								((LibraryStringEntry)inRelation.getLibraryEntry()).getObjId());
						if (collection != null && collection.size() > 1){
							setImage(RAMImageRegistry.getImagePath(46));
						} else {
							setImage(RAMImageRegistry.getImagePath(60));
						}
					} else {
						setImage(RAMImageRegistry.getImagePath(60));
					}
				}
			} else {
				this.setName(this.inRelationSDO.getName());
				this.displayName = this.inRelationSDO.getDisplayName();
				// Repository relationships hold only the reverse name, so its display name is
				// looked up in the relationship manager's tables.
				this.reverseType = AssetRelationshipManager.getInstance().getLookupTables().getDisplayNameFromName(this.inRelationSDO.getReverseName());
				setImage(RAMImageRegistry.getImagePath(46));
			}
		}
		
		/**
		 * @return the reverseType
		 */
		public String getReverseType() {
			return reverseType;
		}
		/**
		 * @param reverseType the reverseType to set
		 */
		public void setReverseType(String reverseType) {
			this.reverseType = reverseType;
		}
		/**
		 * @return the displayName
		 */
		public String getDisplayName() {
			return displayName;
		}
	}
	
	/**
	 * Row for a global attribute, keyed by URI. It uses the same two-source pattern as the other
	 * rows.
	 */
	public class AssetAttributeWrapper extends ElementWrapper {
		
		private ImportInput.AttributeImport inAttribute;
		private Attribute inAttributeSDO;

		private String uri;
		
		public AssetAttributeWrapper(ImportInput.AttributeImport inAttribute, boolean removable, int loadDataFormat, Map<ConflictLibrary, List<ElementWrapper>> assetToElementConflictMap){
			this.inAttribute = inAttribute;
			this.setRemovable(removable);

			refresh(loadDataFormat, assetToElementConflictMap);
		}
		
		public AssetAttributeWrapper(Attribute attr, boolean removable, Map<ConflictLibrary, List<ElementWrapper>> assetToElementConflictMap){
			this.inAttributeSDO = attr;
			this.setRemovable(removable);

			refresh(-1, assetToElementConflictMap);
		}
		
		private void refresh(int loadAction, Map<ConflictLibrary, List<ElementWrapper>> assetToElementConflictMap){
			this.setModified(false);
			this.setColliding(false);
			List<LibraryIdentification> collidingLibraries = this.getCollidingLibraries();
			collidingLibraries.clear();
			if (this.inAttribute != null){
				this.setName(this.inAttribute.getName());
				this.setUri(this.inAttribute.getExistingURI());
				this.setExists(this.inAttribute.isExists());
				this.setLink(this.inAttribute.getExistingURI() == null ? null : MessageFormat.format(URL_ASSET_ATTRIBUTE, RAMURLEncoder.encode(this.inAttribute.getExistingURI())));
				
				// The library entry of an attribute import is cast to a string entry up front. It
				// may be null, which then means not modified.
				LibraryStringEntry libraryEntry = (LibraryStringEntry) inAttribute.getLibraryEntry();
				if (loadAction > -1 && inAttribute.isExists() ) {
					// In load or unload mode, when an entry exists, the uri is replaced by the
					// entry's object id. The row then carries the id used by the library entries
					// rather than the existing URI.
					if (libraryEntry != null) {
						setUri(((LibraryStringEntry)inAttribute.getLibraryEntry()).getObjId());
					}
					
					Collection<LibraryAsset> libraries = this.inAttribute.getConflictingLibrary();
					if (libraries != null && libraries.size() >= 1) {
						for (LibraryAsset conflictingLibrary : libraries) {
							if (conflictingLibrary != null
									&& !conflictingLibrary.getExternalId().equals(getSchemaSetID())) {
								setColliding(true);
								putConflictingEntry(conflictingLibrary, this, assetToElementConflictMap);
								LibraryIdentification lib = new LibraryIdentification();
								lib.setId(conflictingLibrary.getExternalId());
								lib.setVersion(conflictingLibrary.getVersion());
								lib.setName(MessageFormat.format(WebMessages.getString("common_asset_version"), conflictingLibrary.getName(), conflictingLibrary.getVersion()));
								collidingLibraries.add(lib);
							}
						}
					} else {
						putConflictingEntry(null, this, assetToElementConflictMap);
						LibraryIdentification repoLib = new LibraryIdentification();
						repoLib.setName(REPOSITORY_CONFLICTS_LIB_NAME);
						repoLib.setId(null);
						repoLib.setVersion(null);
						this.setColliding(true);
						collidingLibraries.add(repoLib);
					}
				}
				
				LibraryEntryModify modifiedType = libraryEntry == null ?  LibraryEntryModify.notModified : libraryEntry.getModifiedType();
				switch ( modifiedType )
				{
					case modified:
						this.setName("*" + inAttribute.getName());
						this.setImage(RAMImageRegistry.getImagePath(59));
                        this.setModified(true);
						break;
					case deleted:
						this.setImage(RAMImageRegistry.getImagePath(58));
						this.setModified(true);
						break;
					default:
						this.setImage(RAMImageRegistry.getImagePath(47));
						break;
				}
				// Same unload image rule, looked up with the attribute entry type.
				if (LOAD_DATA_DISABLE == loadAction){
					if (inAttribute.isExists()){
						Collection<LibraryStringEntry> collection = getRAMAccess().getLibraryEntry(LibraryEntryType.attribute, 
								((LibraryStringEntry)inAttribute.getLibraryEntry()).getObjId());
						if (collection != null && collection.size() > 1){
							setImage(RAMImageRegistry.getImagePath(47));
						} else {
							setImage(RAMImageRegistry.getImagePath(58));
						}
					} else {
						setImage(RAMImageRegistry.getImagePath(58));
					}
				}
			} else {
				// Repository attributes use getUriString for the uri and, URL-encoded, for the
				// link.
				this.setUri(this.inAttributeSDO.getUriString());
				this.setName(this.inAttributeSDO.getName());
				this.setImage(RAMImageRegistry.getImagePath(47));
				this.setLink(this.inAttributeSDO.getUriString() == null ?  null : MessageFormat.format(URL_ASSET_ATTRIBUTE, RAMURLEncoder.encode(this.inAttributeSDO.getUriString())));
			}
		}
		/**
		 * @return the uri
		 */
		public String getUri() {
			return uri;
		}
		/**
		 * @param uri the uri to set
		 */
		public void setUri(String uri) {
			this.uri = uri;
		}
	}
	
	/**
	 * Row for an asset, identified by external id and version. SchemaSetWrapper never creates rows
	 * for community assets.
	 */
	public class AssetWrapper extends ElementWrapper {
		
		private ImportInput.AssetImport inAssetImport;
		private IAssetInformation inAssetExport;
		private String id;
		private String version;
		private int managementStyle;
		
		public AssetWrapper(ImportInput.AssetImport inAsset, boolean removable, int loadDataFormat, Map<ConflictLibrary, List<ElementWrapper>> assetToElementConflictMap){
			this.inAssetImport = inAsset;
			this.setRemovable(removable);
			
			refresh(loadDataFormat, assetToElementConflictMap);
		}
		
		public AssetWrapper(IAssetInformation inAsset, boolean removable, Map<ConflictLibrary, List<ElementWrapper>> assetToElementConflictMap){
			this.inAssetExport = inAsset;
			this.setRemovable(removable);
			
			refresh(-1, assetToElementConflictMap);
		}
		
		/**
		 * The display name is the common_asset_version pattern applied to name and version, the
		 * same form used for colliding library names.
		 */
		private String getName(String name, String version){
			return MessageFormat.format(WebMessages.getString("common_asset_version"), name, version);
		}
		
		private void refresh(int loadAction, Map<ConflictLibrary, List<ElementWrapper>> assetToElementConflictMap){
			this.setModified(false);
			this.setColliding(false);
			List<LibraryIdentification> collidingLibraries = this.getCollidingLibraries();
			collidingLibraries.clear();
			// The import branch sets the id and name, but not the version field.
			if (this.inAssetImport != null){
				this.setName(getName(this.inAssetImport.getName(), this.inAssetImport.getVersion()));
				this.setId(this.inAssetImport.getExternalID());
				this.setExists(this.inAssetImport.isExists());
				// The link needs both the external id and the version; if either is missing there
				// is no link. Both parts are URL-encoded.
				this.setLink( this.inAssetImport.getExternalID() == null || this.inAssetImport.getVersion() == null ? null : 
					MessageFormat.format(URL_ASSET, RAMURLEncoder.encode(this.inAssetImport.getExternalID()), RAMURLEncoder.encode(this.inAssetImport.getVersion())));
				
				// Same conflict collection as the other rows.
				if (loadAction > -1 && inAssetImport.isExists() ) {
					Collection<LibraryAsset> libraries = this.inAssetImport.getConflictingLibrary();
					if (libraries != null && libraries.size() >= 1) {
						for (LibraryAsset conflictingLibrary : libraries) {
							if (conflictingLibrary != null
									&& !conflictingLibrary.getExternalId().equals(getSchemaSetID())) {
								setColliding(true);
								putConflictingEntry(conflictingLibrary, this, assetToElementConflictMap);
								LibraryIdentification lib = new LibraryIdentification();
								lib.setId(conflictingLibrary.getExternalId());
								lib.setVersion(conflictingLibrary.getVersion());
								lib.setName(MessageFormat.format(WebMessages.getString("common_asset_version"), conflictingLibrary.getName(), conflictingLibrary.getVersion()));
								collidingLibraries.add(lib);
							}
						}
					}  else {
						putConflictingEntry(null, this, assetToElementConflictMap);
						LibraryIdentification repoLib = new LibraryIdentification();
						repoLib.setName(REPOSITORY_CONFLICTS_LIB_NAME);
						repoLib.setId(null);
						repoLib.setVersion(null);
						this.setColliding(true);
						collidingLibraries.add(repoLib);
					}
				}
				
				LibraryEntry libraryEntry = inAssetImport.getLibraryEntry();
				LibraryEntryModify modifiedType = libraryEntry == null ?  LibraryEntryModify.notModified : libraryEntry.getModifiedType();
				switch ( modifiedType )
				{
					case modified:
						// The "*" goes in front of the whole formatted name-and-version string.
						this.setName("*" + getName(this.inAssetImport.getName(), this.inAssetImport.getVersion()));
						this.setImage(RAMImageRegistry.getImagePath(65));
                        this.setModified(true);
						break;
					case deleted:
						this.setImage(RAMImageRegistry.getImagePath(64));
						this.setModified(true);
						break;
					default:
						this.setImage(RAMImageRegistry.getImagePath(63));
						break;
				}

				// In unload mode the asset's repository row is looked up by external id and
				// version. A deadlock or a not-found is logged and leaves root null, which leads
				// to the deleted-case image. With a row, more than one library entry for its
				// database id keeps the default image.
				if (LOAD_DATA_DISABLE == loadAction){
					if (inAssetImport.isExists()){
						RAMDataRoot root = null;
						try {
							root = getRAMAccess().getAssetForExternalId(inAssetImport.getExternalID(), inAssetImport.getVersion());
						} catch (DeadlockException e) {
							logger.warn("Unable to determine asset existence", e);
						} catch (AssetNotFoundException e) {
							logger.warn("Unable to determine asset existence", e);
						}
						// Only the first asset of the returned data root is used.
						Asset_sdo assetSDO = root != null ? (Asset_sdo) root.getAssets().get(0) : null;
						Collection<LibraryIntegerEntry> collection = assetSDO != null ? getRAMAccess().getLibraryEntry(LibraryEntryType.asset, assetSDO.getId()) : null;
						
						if (collection != null && collection.size() > 1){
							setImage(RAMImageRegistry.getImagePath(63));
						} else {
							setImage(RAMImageRegistry.getImagePath(64));
						}
					} else {
						setImage(RAMImageRegistry.getImagePath(64));
					}
				}
				
			} else {
				// Export rows set both id and version. doRemoveSelected needs them to remove the
				// asset through InnerAssetInformation.
				this.setId(this.inAssetExport.getId());
				this.setVersion(this.inAssetExport.getVersion());
				this.setName(getName(this.inAssetExport.getName(), this.inAssetExport.getVersion()));
				this.setImage(RAMImageRegistry.getImagePath(63));
				this.setLink(this.inAssetExport.getId() == null || this.inAssetExport.getVersion() == null ? null : 
					MessageFormat.format(URL_ASSET, RAMURLEncoder.encode(this.inAssetExport.getId()), RAMURLEncoder.encode(this.inAssetExport.getVersion())));
			}
		}

		/**
		 * @return the version
		 */
		public String getVersion() {
			return version;
		}
		
		/**
		 * @param version the version to set
		 */
		public void setVersion(String version) {
			this.version = version;
		}
		/**
		 * @return the managementStyle
		 */
		public int getManagementStyle() {
			return managementStyle;
		}
		/**
		 * @param managementStyle the managementStyle to set
		 */
		public void setManagementStyle(int managementStyle) {
			this.managementStyle = managementStyle;
		}

		/**
		 * @return the id
		 */
		public String getId() {
			return id;
		}

		/**
		 * @param id the id to set
		 */
		public void setId(String id) {
			this.id = id;
		}
		
	}
	
	/**
	 * Page model for one library: its metadata, five sorted row arrays and, in load or unload
	 * mode, the conflict buckets. It is built from an ImportInput (stored library, read-only rows,
	 * 10 rows per page), from an ExportInput (library being composed, removable rows, unpaged), or
	 * from ids alone when the import input could not be read. refresh must run after each change
	 * to the export.
	 */
	public class SchemaSetWrapper
	{
		
		private String name;
		private String id;
		private String version;
		private String description;
		private boolean colliding;
		
		/**
		 * At most one of these is non-null. refresh and many page methods branch on which one is
		 * set.
		 */
		private ImportInput importLibrary = null;
		private ExportInput exportLibrary = null;
		
		/**
		 * The arrays start empty rather than null, so counts and tab labels work before refresh
		 * fills them. They stay empty for the id-only wrapper.
		 */
		private AssetTypeWrapper[] types = new AssetTypeWrapper[0];
		private CategorySchemaWrapper[] categorySchemas = new CategorySchemaWrapper[0];
		private AssetAttributeWrapper[] attributes = new AssetAttributeWrapper[0];
		private RelationshipWrapper[] relationships = new RelationshipWrapper[0];
		private AssetWrapper[] assets = new AssetWrapper[0];
		private boolean loaded = false;
		private boolean modified = false;
		
		/**
		 * -1 unless the wrapper was built for the load (8) or unload (16) action. The value is
		 * passed to every row wrapper.
		 */
		private int loadDataFormat = -1;
		
		/**
		 * Shared with every row created by refresh. putConflictingEntry adds to it, and refresh
		 * replaces it with a new map so conflicts from an earlier pass do not pile up.
		 */
		private Map<ConflictLibrary, List<ElementWrapper>> assetToElementConflictMap = new HashMap<ConflictLibrary, List<ElementWrapper>>();
		
		/**
		 * Lazy results of the conflict getters, built from the map; refresh resets them to null.
		 */
		private List<ConflictLibrary> libraryConflictsList;
        private ConflictLibrary repositoryConflict; 
		private List<ConflictLibrary> allConflictsList;
		
		/**
		 * Id-only constructor. With neither source set, refresh only resets the conflict state and
		 * leaves the row arrays empty.
		 */
		public SchemaSetWrapper(String id, String version, String description, boolean loaded, boolean modified, int loadDataFormat){
			super();
			this.id = id;
			this.version = version;
			this.loadDataFormat = loadDataFormat;
			this.description = description;
			this.setModified(modified);
			this.setLoaded(loaded);
			
			refresh();
		}
		
		public SchemaSetWrapper(ImportInput set, boolean loaded, boolean modified, int loadDataFormat){
			super();
			this.importLibrary = set;
			this.loadDataFormat = loadDataFormat;
			this.setModified(modified);
			this.setLoaded(loaded);
			
			refresh();
		}

		/**
		 * Export wrappers keep loadDataFormat at -1, so their rows never compute conflicts.
		 */
		public SchemaSetWrapper(ExportInput set, boolean loaded, boolean modified){
			super();
			this.exportLibrary = set;
			this.setModified(modified);
			this.setLoaded(loaded);
			
			refresh();
		}
		
        /**
         * Formats the library's name and version through the common_asset_version message, the
         * same pattern used for asset rows and conflict bucket names.
         */
        public String getLibraryTitle()
        {
            return MessageFormat.format(WebMessages.getString("common_asset_version"), this.getName(), this.getVersion());
        }

		/**
		 * Discards the previous conflict map and caches, then rebuilds from whichever source is
		 * set.
		 */
		private void refresh(){
			assetToElementConflictMap = new HashMap<ConflictLibrary, List<ElementWrapper>>();
			
			libraryConflictsList = null;
            repositoryConflict = null;
            allConflictsList = null;
            
            if (this.importLibrary != null){
				// setRowsPerPage belongs to the enclosing page bean: imported libraries are paged
				// at 10 rows.
				setRowsPerPage(10);
				
				// Metadata always comes from the stored import input, so edits to these fields on
				// an import wrapper are overwritten on the next refresh.
				this.setId(this.importLibrary.getExternalId());
				this.setName(this.importLibrary.getName());
				this.setDescription(this.importLibrary.getShortDescription());
				this.setVersion(this.importLibrary.getVersion());
				
				boolean libraryColliding = false;
				// The stored conflicting flag stands only if the read below fails. On success it
				// is replaced by libraryColliding.
				this.setColliding(importLibrary.isConflicting());
				try {
					// Re-reads the import input by external id and version through the enclosing
					// page's LibraryManager, instead of reusing the held object's rows.
					ImportInput input = manager.getImportInput(this.importLibrary.getExternalId(), this.importLibrary.getVersion());
					AssetTypeImport[] inTypes = input.getTypes();
					if (inTypes != null && inTypes.length > 0){
						List assetTypeWrappers = new ArrayList();
						for (int i = 0; i < inTypes.length; i++){
							AssetTypeImport inType = inTypes[i];
							AssetTypeWrapper assetTypeWrapper = new AssetTypeWrapper(inType, false, loadDataFormat, assetToElementConflictMap);
							// In load mode any row marks the library as colliding; in other modes
							// only a colliding row does. For example, a library with one
							// non-conflicting type is colliding in load mode but not in view mode.
							// A library with no rows ends up with false.
							libraryColliding = libraryColliding || (LOAD_DATA_ENABLE == loadDataFormat || assetTypeWrapper.isColliding());
							assetTypeWrappers.add(assetTypeWrapper);
						}
						
						// Each array is replaced only when the input has elements of that kind. An
						// empty kind leaves the previous array in place.
						this.setTypes((AssetTypeWrapper[]) assetTypeWrappers.toArray(new AssetTypeWrapper[assetTypeWrappers.size()]));
					}
					
					AssetRelationshipImport[] inRelationTypes = input.getRelations();
					if (inRelationTypes != null && inRelationTypes.length > 0){
						List assetRelationWrappers = new ArrayList();
						for (int i = 0; i < inRelationTypes.length; i++){
							AssetRelationshipImport inRelation = inRelationTypes[i];
							RelationshipWrapper relationshipWrapper = new RelationshipWrapper(inRelation, false, loadDataFormat, assetToElementConflictMap);
							libraryColliding = libraryColliding || (LOAD_DATA_ENABLE == loadDataFormat || relationshipWrapper.isColliding());
							assetRelationWrappers.add(relationshipWrapper);
						}
						
						this.setRelationships((RelationshipWrapper[]) assetRelationWrappers.toArray(new RelationshipWrapper[assetRelationWrappers.size()]));
					}
					
					ClassificationSchemaImport[] inClassifSchemas = input.getClassifications();
					if (inClassifSchemas != null && inClassifSchemas.length > 0){
						List categorySchemaWrappers = new ArrayList();
						for (int i = 0; i < inClassifSchemas.length; i++){
							ClassificationSchemaImport inSchema = inClassifSchemas[i];
							CategorySchemaWrapper categorySchemaWrapper = new CategorySchemaWrapper(inSchema, false, loadDataFormat, assetToElementConflictMap);
							libraryColliding = libraryColliding || (LOAD_DATA_ENABLE == loadDataFormat || categorySchemaWrapper.isColliding());
							categorySchemaWrappers.add(categorySchemaWrapper);
						}
						
						this.setCategorySchemas((CategorySchemaWrapper[]) categorySchemaWrappers.toArray(new CategorySchemaWrapper[categorySchemaWrappers.size()]));
					}
					
					AttributeImport[] inAttributes = input.getAttributes();
					if (inAttributes != null && inAttributes.length > 0){
						List attributeWrappers = new ArrayList();
						for (int i = 0; i < inAttributes.length; i++){
							AttributeImport inAttribute = inAttributes[i];
							AssetAttributeWrapper assetAttributeWrapper = new AssetAttributeWrapper(inAttribute, false, loadDataFormat, assetToElementConflictMap);
							libraryColliding = libraryColliding || (LOAD_DATA_ENABLE == loadDataFormat || assetAttributeWrapper.isColliding());
							attributeWrappers.add(assetAttributeWrapper);
						}
						
						this.setAttributes((AssetAttributeWrapper[]) attributeWrappers.toArray(new AssetAttributeWrapper[attributeWrappers.size()]));
					}
					
					AssetImport[] inAssetss = input.getAssets();
					if (inAssetss != null && inAssetss.length > 0){
						List assetWrappers = new ArrayList();
						for (int i = 0; i < inAssetss.length; i++){
							AssetImport inAsset = inAssetss[i];
							// community assets are not listed
							if (inAsset.getManagementStyle() != ManagementStyle.COMMUNITY){
								// Community rows are skipped, so the asset count and the asset tab
								// exclude them.
								AssetWrapper assetWrapper = new AssetWrapper(inAsset, false, loadDataFormat, assetToElementConflictMap);
								libraryColliding = libraryColliding || (LOAD_DATA_ENABLE == loadDataFormat || assetWrapper.isColliding());
								assetWrappers.add(assetWrapper);
							}
						}
						
						this.setAssets((AssetWrapper[]) assetWrappers.toArray(new AssetWrapper[assetWrappers.size()]));
					}
					
					this.setColliding(libraryColliding);
					
				} catch (ImportModelException e) {
					getFacesContext().addMessage("modifyLibraryFragment:topForm", new FacesMessage(FacesMessage.SEVERITY_ERROR, convertLineDelimitersToHTML(e
							.getLocalizedMessage()), null));
				} catch (AssetNotFoundException e) {
					getFacesContext().addMessage("modifyLibraryFragment:topForm", new FacesMessage(FacesMessage.SEVERITY_ERROR, e
							.getMessage(), null));
				} catch (IOException e) {
					getFacesContext().addMessage("modifyLibraryFragment:topForm", new FacesMessage(FacesMessage.SEVERITY_ERROR, e
							.getMessage(), null));
				}
			} else if (this.exportLibrary != null){
				// A library being composed is shown unpaged.
				setRowsPerPage(-1);
				
				// Metadata is copied only while it is unset, so the name, description, id and
				// version typed on the page survive the refreshes run by add and remove actions.
				if (this.getId() == null){
					this.setId(this.exportLibrary.getExternalId());
				}
				
				if (this.getName() == null){
					this.setName(this.exportLibrary.getName());
				}
				
				if (this.getDescription() == null){
					this.setDescription(this.exportLibrary.getShortDescription());
				}
				
				if (this.getVersion() == null){
					this.setVersion(this.exportLibrary.getVersion());
				}
				
				// Rows of a library being composed are never analysed for conflicts, so the
				// library itself is never colliding.
				this.setColliding(false);
				
				AssetTypeWrapper[] newTypes = new AssetTypeWrapper[0];
				Collection assetTypesList = this.exportLibrary.getAssetTypes();

				if (assetTypesList != null){
					newTypes = new AssetTypeWrapper[assetTypesList.size()];
					int c = 0;
					for (Iterator itr = assetTypesList.iterator();itr.hasNext();){
						AssetType type = (AssetType) itr.next();
						// A type is removable only when the export reports it as added; other rows
						// are shown without a remove option.
						newTypes[c++] = new AssetTypeWrapper(type, this.exportLibrary.isAddedAssetType(type.getId()), assetToElementConflictMap);
					}
				}
				this.setTypes(newTypes);
				
				CategorySchemaWrapper[] newCategories = new CategorySchemaWrapper[0];
				Collection categoriesList = this.exportLibrary.getCategories();

				if (categoriesList != null){
					newCategories = new CategorySchemaWrapper[categoriesList.size()];
					int c = 0;
					for (Iterator itr = categoriesList.iterator();itr.hasNext();){
						ClassificationSchema_sdo type = (ClassificationSchema_sdo) itr.next();
						newCategories[c++] = new CategorySchemaWrapper(type, this.exportLibrary.isAddedCategory(type.getURI()), assetToElementConflictMap);
					}
				}
				this.setCategorySchemas(newCategories);

				AssetAttributeWrapper[] newAttributes = new AssetAttributeWrapper[0];
				Collection attributesCollection = this.exportLibrary.getGlobalAttributes();

				if (attributesCollection != null){
					newAttributes = new AssetAttributeWrapper[attributesCollection.size()];
					int c = 0;
					for (Iterator itr = attributesCollection.iterator();itr.hasNext();){
						Attribute attr = (Attribute) itr.next();
						newAttributes[c++] = new AssetAttributeWrapper(attr, this.exportLibrary.isAddedGlobalAttribute(attr.getUriString()), assetToElementConflictMap);
					}
				}
				this.setAttributes(newAttributes);

				RelationshipWrapper[] newRelationships = new RelationshipWrapper[0];
				Collection relationships = this.exportLibrary.getAssetRelationships();

				if (relationships != null){
					List newRelationshipList = new ArrayList();
					for (Iterator itr = relationships.iterator();itr.hasNext();){
						AssetRelationType rel = (AssetRelationType) itr.next();
						// Relationships lacking a name or a reverse name are left out of the list.
						if (rel.getName() != null && rel.getReverseName() != null){
							newRelationshipList.add(new RelationshipWrapper(rel, this.exportLibrary.isAddedAssetRelationship(rel.getName()), assetToElementConflictMap));
						}
					}
					newRelationships = (RelationshipWrapper[]) newRelationshipList.toArray(new RelationshipWrapper[newRelationshipList.size()]);
				}
				this.setRelationships(newRelationships);
				
				AssetWrapper[] assets = new AssetWrapper[0];
				Collection assetInfos = this.exportLibrary.getIAssetInformations();
				List assetWrappers = new ArrayList();
				if (assetInfos != null && assetInfos.size() > 0){
					IAssetInformation[] inAssets = new IAssetInformation[0];
					inAssets = (IAssetInformation[]) assetInfos.toArray(new IAssetInformation[assetInfos.size()]);
					
					for (int i = 0; i < inAssets.length; i++){
						IAssetInformation assetInfo = inAssets[i];
						// Both community management styles are excluded, matching the community
						// filter in the import branch.
						if (!ManagementStyle.COMMUNITY_LITERAL.equals(assetInfo.getManagementStyle()) && !ManagementStyle.COMMUNITY_RESOURCE_LITERAL.equals(assetInfo.getManagementStyle()))
							assetWrappers.add(new AssetWrapper(assetInfo, exportLibrary.isAddedAsset(assetInfo), assetToElementConflictMap));
					}
					
					assets = (AssetWrapper[]) assetWrappers.toArray(new AssetWrapper[assetWrappers.size()]);
				}
				
				this.setAssets(assets);
			}
		}
		
		/**
		 * Returns the repository pseudo bucket, filling its lists from the map on the first call.
		 * Later calls return the cached bucket until refresh clears it. When nothing went to the
		 * pseudo bucket the result stays null, and the map is rescanned on each call.
		 */
		public ConflictLibrary getRepositoryConflict() {
			if (repositoryConflict == null && assetToElementConflictMap != null && assetToElementConflictMap.size() > 0){
				for (ConflictLibrary entry : assetToElementConflictMap.keySet()) {
				    if (entry.getId() == null && entry.getVersion() == null){
				    	this.repositoryConflict = entry;
				    	// The rows are split into the bucket's lists by their runtime class. The
				    	// cache above keeps this from running twice on the same bucket.
				    	for (ElementWrapper element : assetToElementConflictMap.get(entry)){
							if (element instanceof AssetTypeWrapper){
								AssetTypeWrapper type = (AssetTypeWrapper) element;
								entry.getTypes().add(type);
							} else if (element instanceof AssetAttributeWrapper){
								AssetAttributeWrapper attribute = (AssetAttributeWrapper) element;
								entry.getAttributes().add(attribute);
							} else if (element instanceof CategorySchemaWrapper){
								CategorySchemaWrapper schema = (CategorySchemaWrapper) element;
								entry.getCategories().add(schema);
							} else if (element instanceof RelationshipWrapper){
								RelationshipWrapper relationship = (RelationshipWrapper) element;
								entry.getRelationships().add(relationship);
							} else if (element instanceof AssetWrapper){
								AssetWrapper asset = (AssetWrapper) element;
								entry.getAssets().add(asset);
							}
						}
				    }
				}
			}
			return this.repositoryConflict;
		}
		
		/**
		 * Builds the list of real library buckets once, skipping the pseudo bucket, and fills each
		 * bucket's lists on the way. It returns null when there are no conflicts at all. HashMap
		 * iteration gives no fixed order for the buckets.
		 */
		public List<ConflictLibrary> getLibraryConflicts() {
			if (libraryConflictsList == null && assetToElementConflictMap != null && assetToElementConflictMap.size() > 0){
				libraryConflictsList = new ArrayList<ModifyLibrary.ConflictLibrary>();
				for (ConflictLibrary entry : assetToElementConflictMap.keySet()) {
				    if (entry.getId() == null && entry.getVersion() == null){
				    	continue;
				    }
				    
				    for (ElementWrapper element : assetToElementConflictMap.get(entry)){
						if (element instanceof AssetTypeWrapper){
							AssetTypeWrapper type = (AssetTypeWrapper) element;
							entry.getTypes().add(type);
						} else if (element instanceof AssetAttributeWrapper){
							AssetAttributeWrapper attribute = (AssetAttributeWrapper) element;
							entry.getAttributes().add(attribute);
						} else if (element instanceof CategorySchemaWrapper){
							CategorySchemaWrapper schema = (CategorySchemaWrapper) element;
							entry.getCategories().add(schema);
						} else if (element instanceof RelationshipWrapper){
							RelationshipWrapper relationship = (RelationshipWrapper) element;
							entry.getRelationships().add(relationship);
						} else if (element instanceof AssetWrapper){
							AssetWrapper asset = (AssetWrapper) element;
							entry.getAssets().add(asset);
						}
					}
				    libraryConflictsList.add(entry);
				}
			}
			return libraryConflictsList;
		}
		
		/**
		 * Puts the repository bucket first, then the library buckets. The result is cached after
		 * the first call, so it can stay an empty list when nothing collided.
		 */
		public List<ConflictLibrary> getAllConflicts() {
			if (allConflictsList == null ){
				ConflictLibrary repoConflict = this.getRepositoryConflict(); 
				List<ConflictLibrary> libraryConflicts = this.getLibraryConflicts();
				allConflictsList = new ArrayList<ModifyLibrary.ConflictLibrary>();
				if (repoConflict != null){
					allConflictsList.add(repoConflict);
				}
				if (libraryConflicts != null && libraryConflicts.size() > 0){
					allConflictsList.addAll(libraryConflicts);
				}
			}
			return allConflictsList;
		}
		
		/**
		 * @return the types
		 */
		public AssetTypeWrapper[] getTypes() {
			return types;
		}
		/**
		 * @param types the types to set
		 */
		public void setTypes(AssetTypeWrapper[] types) {
			// The setters sort with String.compareTo, which is case-sensitive and ignores the
			// locale. '*' sorts before letters, so modified rows come first, e.g. "*Zeta" before
			// "Alpha".
			this.types = types;
			if (this.types != null)
				Arrays.sort(this.types, new Comparator<AssetTypeWrapper>() {
					@Override
					public int compare(AssetTypeWrapper o1, AssetTypeWrapper o2) {
						return o1.getName().compareTo(o2.getName());
					}
				});
		}
		/**
		 * @return the categorySchemas
		 */
		public CategorySchemaWrapper[] getCategorySchemas() {
			return categorySchemas;
		}
		/**
		 * @param categorySchemas the categorySchemas to set
		 */
		public void setCategorySchemas(CategorySchemaWrapper[] categorySchemas) {
			this.categorySchemas = categorySchemas;
			if (this.categorySchemas != null)
				Arrays.sort(this.categorySchemas, new Comparator<CategorySchemaWrapper>() {
					
					@Override
					public int compare(CategorySchemaWrapper o1, CategorySchemaWrapper o2) {
						return o1.getName().compareTo(o2.getName());
					}
				});
		}
		/**
		 * @return the attributes
		 */
		public AssetAttributeWrapper[] getAttributes() {
			return attributes;
		}
		/**
		 * @param attributes the attributes to set
		 */
		public void setAttributes(AssetAttributeWrapper[] attributes) {
			this.attributes = attributes;
			if (this.attributes != null)
				Arrays.sort(this.attributes, new Comparator<AssetAttributeWrapper>() {
					@Override
					public int compare(AssetAttributeWrapper o1, AssetAttributeWrapper o2) {
						return o1.getName().compareTo(o2.getName());
					}
				});
		}
		/**
		 * @return the relationships
		 */
		public RelationshipWrapper[] getRelationships() {
			return relationships;
		}
		/**
		 * @param relationships the relationships to set
		 */
		public void setRelationships(RelationshipWrapper[] relationships) {
			this.relationships = relationships;
			if (this.relationships != null)
				Arrays.sort(this.relationships, new Comparator<RelationshipWrapper>() {
					@Override
					public int compare(RelationshipWrapper o1, RelationshipWrapper o2) {
						// Relationships sort on display name instead, the text the page shows.
						return o1.getDisplayName().compareTo(o2.getDisplayName());
					}
				});
		}
		/**
		 * @return the name
		 */
		public String getName() {
			return name;
		}
		/**
		 * @param name the name to set
		 */
		public void setName(String name) {
			this.name = name;
		}
		/**
		 * @return the version
		 */
		public String getVersion() {
			return version;
		}
		/**
		 * @param version the version to set
		 */
		public void setVersion(String version) {
			this.version = version;
		}
		/**
		 * @return the description
		 */
		public String getDescription() {
			return description;
		}
		/**
		 * @param description the description to set
		 */
		public void setDescription(String description) {
			this.description = description;
		}
		/**
		 * @return the id
		 */
		public String getId() {
			return id;
		}
		/**
		 * @param id the id to set
		 */
		public void setId(String id) {
			this.id = id;
		}
		/**
		 * @return the loaded
		 */
		public boolean isLoaded() {
			return loaded;
		}
		/**
		 * @param loaded the loaded to set
		 */
		public void setLoaded(boolean loaded) {
			this.loaded = loaded;
		}
		/**
		 * @return the modified
		 */
		public boolean isModified() {
			return modified;
		}
		/**
		 * @param modified the modified to set
		 */
		public void setModified(boolean modified) {
			this.modified = modified;
		}
		/**
		 * @return the assets
		 */
		public AssetWrapper[] getAssets() {
			return assets;
		}
		/**
		 * @param assets the assets to set
		 */
		public void setAssets(AssetWrapper[] assets) {
			// Asset rows sort on the formatted name-and-version string.
			this.assets = assets;
			if (this.assets != null)
				Arrays.sort(this.assets, new Comparator<AssetWrapper>() {
					@Override
					public int compare(AssetWrapper o1, AssetWrapper o2) {
						return o1.getName().compareTo(o2.getName());
					}
				});
		}

		/**
		 * @return the colliding
		 */
		public boolean isColliding() {
			return colliding;
		}

		/**
		 * @param colliding the colliding to set
		 */
		public void setColliding(boolean colliding) {
			this.colliding = colliding;
		}
		
		/**
		 * The counts guard against null, since the setters accept a null array.
		 */
		public int getTypesCount(){
			return this.types == null ? 0 : this.types.length;
		}
		
		public int getCategorySchemasCount(){
			return this.categorySchemas == null ? 0 : this.categorySchemas.length;
		}
		
		public int getAttributesCount(){
			return this.attributes == null ? 0 : this.attributes.length;
		}
		
		public int getRelationshipsCount(){
			return this.relationships == null ? 0 : this.relationships.length;
		}
		
		public int getAssetsCount(){
			return this.assets == null ? 0 : this.assets.length;
		}
		
		/**
		 * ChoiceFormat picks the word: 0 and anything from 2 up give the plural, 1 gives the
		 * singular. For example, 3 types give "3 asset types" and 1 gives "1 asset type".
		 */
		public String[] getLoadSummaryMessages(){
			return new String[]{
					MessageFormat.format("{0} asset {0, choice, 0#types|1#type|2#types}", getTypesCount()), 
					MessageFormat.format("{0} category {0, choice, 0#schemas|1#schema|2#schemas}", getCategorySchemasCount()), 
					MessageFormat.format("{0} asset {0, choice, 0#attributes|1#attribute|2#attributes}", getAttributesCount()), 
					MessageFormat.format("{0} relationship {0, choice, 0#types|1#type|2#types}", getRelationshipsCount()), 
					MessageFormat.format("{0} {0, choice, 0#assets|1#asset|2#assets}", getAssetsCount())
			};
		}
	}
	
	/**
	 * Row in the add-element lists: a repository item not yet in the library, with its checkbox
	 * state.
	 */
	public class AvailableElementWrapper {
		
		private boolean selected;
		private String name;
		private String image;
		
		/**
		 * @return the selected
		 */
		public boolean isSelected() {
			return selected;
		}
		/**
		 * @param selected the selected to set
		 */
		public void setSelected(boolean selected) {
			this.selected = selected;
		}
		/**
		 * @return the name
		 */
		public String getName() {
			return name;
		}
		/**
		 * @param name the name to set
		 */
		public void setName(String name) {
			this.name = name;
		}
		/**
		 * @return the image
		 */
		public String getImage() {
			return image;
		}
		/**
		 * @param image the image to set
		 */
		public void setImage(String image) {
			this.image = image;
		}
		
	}
	
	/**
	 * Keeps the repository id, which doAddSelectedAssetTypes passes to the export.
	 */
	public class AvailableAssetTypeWrapper extends AvailableElementWrapper {
		
		private String uri;
		private int id;
		
		public AvailableAssetTypeWrapper(AssetType type){
			super();
			this.setName(type.getName());
			this.setImage(RAMImageRegistry.getImagePath(35));
			this.setSelected(false);
			this.setUri(type.getURI());
			this.setId(type.getId());
		}
		
		/**
		 * @return the uri
		 */
		public String getUri() {
			return uri;
		}
		
		/**
		 * @param uri the uri to set
		 */
		public void setUri(String uri) {
			this.uri = uri;
		}
		/**
		 * @return the id
		 */
		public int getId() {
			return id;
		}
		/**
		 * @param id the id to set
		 */
		public void setId(int id) {
			this.id = id;
		}
		
	}
	
	/**
	 * Keeps the schema URI, which doAddSelectedCategorySchemas passes to the export.
	 */
	public class AvailableCategorySchemaWrapper extends AvailableElementWrapper {
		
		private String uri;
		
		public AvailableCategorySchemaWrapper(ClassificationSchema_sdo cs){
			super();
			this.setName(cs.getName());
			this.setImage(RAMImageRegistry.getImagePath(37));
			this.setSelected(false);
			this.setUri(cs.getURI());
		}
		
		/**
		 * @return the uri
		 */
		public String getUri() {
			return uri;
		}
		
		/**
		 * @param uri the uri to set
		 */
		public void setUri(String uri) {
			this.uri = uri;
		}
		
	}
	
	/**
	 * Keeps the attribute URI string, which doAddSelectedAttributes passes to the export.
	 */
	public class AvailableAttributeWrapper extends AvailableElementWrapper {
		
		private String uri;
		
		public AvailableAttributeWrapper(Attribute attr){
			super();
			this.setName(attr.getName());
			this.setImage(RAMImageRegistry.getImagePath(47));
			this.setSelected(false);
			this.setUri(attr.getUriString());
		}
		
		/**
		 * @return the uri
		 */
		public String getUri() {
			return uri;
		}
		
		/**
		 * @param uri the uri to set
		 */
		public void setUri(String uri) {
			this.uri = uri;
		}
		
	}

	/**
	 * Overrides getName and setName to use its own field, which holds the relationship name that
	 * doAddSelectedRelationships passes to the export.
	 */
	public class AvailableRelationshipWrapper extends AvailableElementWrapper {
		
		private String name;
		private String displayName;
		
		public AvailableRelationshipWrapper(AssetRelationType rel){
			super();
			this.setName(rel.getName());
			this.setImage(RAMImageRegistry.getImagePath(46));
			this.setSelected(false);
			this.setName(rel.getName());
			this.displayName = rel.getDisplayName();
		}
		
		/**
		 * @return the name
		 */
		@Override
		public String getName() {
			return name;
		}
		
		/**
		 * @param name the name to set
		 */
		@Override
		public void setName(String name) {
			this.name = name;
		}
		
		/**
		 * @return the displayName
		 */
		public String getDisplayName() {
			return displayName;
		}
	}
	
	/**
	 * Created with the bean. cleanSessionPersists sets it to null and getSchemaSetWrapper
	 * recreates it, so action methods use it after calling getSchemaSetWrapper.
	 */
	private LibraryManager manager = new LibraryManager(getRAMUser());
	private String action;
	private String schemaSetID;
	private String schemaSetVersion;
	private String tabID;
	/**
	 * The current library model. On first access it is taken from the session or built; see
	 * getSchemaSetWrapper.
	 */
	private SchemaSetWrapper wrapper = null;

	private AssetType selectedCreateAssetType;
	private ClassificationSchema_sdo selectedCreateCategorySchema;
	private AssetRelationType selectedRelationship;
	private Attribute selectedCreateAttribute;
	
	
	/**
	 * Set by refreshCreateErrorMessage. Each add action reads it right after an addition to decide
	 * whether to undo that addition.
	 */
	private boolean hasCreateError = false;
	
	/**
	 * Confirmation or information message for the current action. refreshActionMessage creates it
	 * once and re-queues it on each call; success paths change its summary, and doCancel removes
	 * it from the message queue.
	 */
	private FacesMessage actionMessage = null;
	
	/**
	 * Set when reading the library fails, so getSchemaSetWrapper does not repeat the read and
	 * queue the same error again on later calls to this bean.
	 */
	private boolean libraryReadAttempted = false;
	
	/**
	 * Repository-wide lists fetched once on first use by the available-item queries.
	 */
	private List<AssetType> allAssetTypes = null;
	private List<ClassificationSchema_sdo> allCategorySchemas = null;
	private List<Attribute> allAttributes = null;
	private List<AssetRelationType> allRelationships = null;

	/**
	 * Available-item rows cached on first use. Their selection state is what the add actions read.
	 */
	private List<AvailableAssetTypeWrapper> availableTypes = null;
    private List<AvailableCategorySchemaWrapper> availableCategorySchemas = null;
    
    private List<AvailableAttributeWrapper> availableAttributes = null;
    
    private List<AvailableRelationshipWrapper> availableRelationships = null;
    
    private IRepositoryAccess repositoryAccess;
	
	public ModifyLibrary() {
		super();
		// Runs after the field initializers, so manager is already set when the load action builds
		// the wrapper from here.
		refreshActionMessage();
	}
	
	/**
	 * Files one colliding row under the bucket of its conflicting library, creating the bucket on
	 * first use; a null library means the repository pseudo bucket. Buckets are found by a linear
	 * scan on id and version, because ConflictLibrary is an identity key. For example, two types
	 * colliding with library L 1.0 end up in one bucket holding both rows.
	 */
	public void putConflictingEntry(LibraryAsset conflictingLibrary,
			ElementWrapper wrapper,
			Map<ConflictLibrary, List<ElementWrapper>> assetToElementConflictMap) {
		ConflictLibrary existingAsset = null;
		
		String conflictExternalId =  conflictingLibrary == null ? null : conflictingLibrary.getExternalId();
		String conflictVersion =  conflictingLibrary == null ? null : conflictingLibrary.getVersion();
		String conflictName =  conflictingLibrary == null ? REPOSITORY_CONFLICTS_LIB_NAME : conflictingLibrary.getName();
		// The pseudo bucket matches only a null library. A real bucket matches only on equal id
		// and version.
		for (ConflictLibrary entry : assetToElementConflictMap.keySet()) {
			if (entry.getId() == null && entry.getVersion() == null){
				if (conflictExternalId == null && conflictVersion == null) {
					existingAsset = entry;
					break;
				}
			} else {
				if (entry.getId().equals(conflictExternalId) && entry.getVersion().equals(conflictVersion)) {
					existingAsset = entry;
					break;
				}
			}
		}
		
		if (existingAsset != null) {
			assetToElementConflictMap.get(existingAsset).add(wrapper);
		} else {
			List<ElementWrapper> list = new ArrayList<ElementWrapper>();
			list.add(wrapper);
			ConflictLibrary conflict = new ConflictLibrary();
			conflict.setId(conflictExternalId);
			// An empty or missing version shows the bare name; otherwise name and version go
			// through common_asset_version. The pseudo bucket thus shows
			// REPOSITORY_CONFLICTS_LIB_NAME.
			conflict.setName(conflictVersion == null || conflictVersion.length() < 1? conflictName : MessageFormat.format(WebMessages
    				.getString("common_asset_version"), conflictName, conflictVersion));
			conflict.setVersion(conflictVersion);
			assetToElementConflictMap.put(conflict, list);
		}
	}

	public String getAction()
	{
		// Request parameters are read once from the RAM context and kept for the life of the bean.
		if (action == null)
			action = super.getRAMContext("action");
		return action;
	}

	public String getSchemaSetID()
	{
		// Library id from the lid parameter. The value "-1" means no library; the create action
		// replaces it with a fresh unique id.
		if (schemaSetID == null)
			schemaSetID = super.getRAMContext("lid");
		return schemaSetID;
	}
	
	public String getSchemaSetVersion()
	{
		// Library version from the v parameter. "-1" means none; the create action turns it into
		// an empty version.
		if (schemaSetVersion == null)
			schemaSetVersion = super.getRAMContext("v");
		return schemaSetVersion;
	}
	
	public String getTabID()
	{
		// Tab id from the tab parameter, cached the same way.
		if (tabID == null)
			tabID = super.getRAMContext("tab");
		return tabID;
	}
	
	/**
	 * Minimal IAssetInformation holding only id and version, used to tell the export which asset
	 * to remove. The other getters return empty values, and getDbId throws.
	 */
	private static class InnerAssetInformation implements IAssetInformation {

		private final String id;
		
		private final String version;
		
		private AssetIdentification assetIdentification;

		public InnerAssetInformation(String id, String version) {
			super();
			this.id = id;
			this.version = version;
		}

		public double getAvgRating() {
			return 0;
		}

		public int getDbId() {
			throw new UnsupportedOperationException();
		}

		@Override
		public String getGroupStr() {
			return null;
		}

		@Override
		public String getId() {
			return id;
		}

		@Override
		public Date getLastModified() {
			return null;
		}

		@Override
		public ManagementStyle getManagementStyle() {
			return null;
		}

		@Override
		public String getName() {
			return null;
		}

		public String getDescription() {
			return null;
		}
		
		public String getShortDescription() {
			return null;
		}

		public int getStateId() {
			return 0;
		}

		@Override
		public int getCommunityId() {
			return 0;
		}

		@Override
		public String getJazzStateId() {
			return null;
		}

		@Override
		public String getWorkflowId() {
			return null;
		}

		@Override
		public String getStateStr() {
			return null;
		}

		@Override
		public String getTypeStr() {
			return null;
		}

		@Override
		public String getVersion() {
			return version;
		}

		public void loadAssetInformationFields() {
		}

		@Override
		public boolean isSubmissionAsset() {
			return false;
		}

		public boolean isSubmissionPending() {
			return false;
		}

		@Override
		public AssetIdentification getAssetIdentification() {
			// Built lazily as a non-submission identification from id and version.
			if (this.assetIdentification == null) {
				this.assetIdentification = new AssetIdentification(getId(), getVersion(), isSubmissionAsset(), null);
			}
			return this.assetIdentification;
		}

		public AssetIdentification getMainAssetIdentification() {
			return getAssetIdentification();
		}

		public AssetIdentification getSubmissionAssetIndentification() {
			return null;
		}

		public int getRevisionCount()
		{
			return -1;
		}

		/**
		 * Builds "/oslc/assets/" followed by the URL-encoded id, a slash and the URL-encoded
		 * version.
		 */
		@Override
		public String getResourceURI()
		{
			StringBuilder builder = new StringBuilder("/oslc/assets/");
			builder.append(RAMURLEncoder.encode(this.getId()));
			builder.append("/");
			builder.append(RAMURLEncoder.encode(this.getVersion()));
			return builder.toString();
		}

		public SearchOwnerInformationSO[] getSearchOwnerInformation() {
			return new SearchOwnerInformationSO[0];
		}
	}
	
	/**
	 * Returns the page's library model, building it once per bean. A session-persisted wrapper is
	 * reused when it belongs to the requested library; otherwise one is built for the action.
	 * Create gets a blank export, view-like actions get an import-based wrapper, and
	 * createnewversion gets a new-version export with any pending session removal applied. Export
	 * wrappers also register one NewLibraryTask in the session, and reused wrappers are refreshed.
	 * Except for view and import, the result is written back to the session.
	 */
	public SchemaSetWrapper getSchemaSetWrapper()
	{
		if (wrapper == null){
			// cleanSessionPersists may have set manager to null.
			if (manager == null)
				manager = new LibraryManager(getRAMUser());
			
			wrapper = getPersistedLibrary();
			if (wrapper != null) {
				// For a new version, the persisted export must come from the same library id and
				// version as the request. Otherwise it is dropped and the session slot is
				// overwritten with null.
				if (ACTION_CREATENEWVERSION.equals(getAction())) {
					ExportInput export = wrapper.exportLibrary;
					IAssetInformation fromVersion = ((NewVersionExportInput) export).getFromLibrary();
					if (!fromVersion.getId().equals(getSchemaSetID()) || !fromVersion.getVersion().equals(getSchemaSetVersion())){
						wrapper = null;
						persistLibrary();
					}
				} else {
					String wrapperID = wrapper.getId();
					String wrapperVersion = wrapper.getVersion();
					// Other actions drop the persisted wrapper only when the request names a
					// concrete library (both values present and not "-1") that differs from it.
					// Requests without lid and v keep editing the persisted one.
					if (getSchemaSetID() != null && getSchemaSetVersion() != null && !"-1".equals(getSchemaSetID()) && !"-1".equals(getSchemaSetVersion()) && (!wrapperID.equals(getSchemaSetID()) || !wrapperVersion.equals(getSchemaSetVersion()))){
						wrapper = null;
						clearPersistLibrary();
					}
				}
			}
			if (wrapper == null) {
				if (!libraryReadAttempted) {
					if (ACTION_CREATE.equals(getAction())) {
						String id = getSchemaSetID();
						String version = getSchemaSetVersion();
						// "-1" marks a library not created yet. It gets a new unique id and an
						// empty version, which must be filled in before doCreateSchemaSet accepts
						// it.
						if ("-1".equals(id)){
							id = UniqueIDGenerator.getUniqueID();
						}
						if ("-1".equals(version)){
							version = "";
						}
						
						String name = "";
						String description = "";
						ExportInput export = new ExportInput();
						export.setExternalId(id);
						export.setName(name);
						export.setShortDescription(description);
						export.setVersion(version);
						// The blank export is snapshotted before wrapping, so the wrapper's
						// refresh reads its lists.
						export.snapshot(true, getRAMUser());
						wrapper = new SchemaSetWrapper(export, false, false);
					} else if (ACTION_VIEW.equals(getAction()) || ACTION_IMPORT.equals(getAction()) || ACTION_LOAD.equals(getAction())
							|| ACTION_UNLOAD.equals(getAction()) || ACTION_DELETE.equals(getAction()) || ACTION_DISASSOCIATE_ENABLED.equals(getAction()) || ACTION_REVERT.equals(getAction())) {
						LibraryInformation library = manager.getLibrary(getSchemaSetID(), getSchemaSetVersion());
						if (library != null) {
							ImportInput importInput = null;
							try {
								importInput = manager.getImportInput(library
										.getId(), library.getVersion());
							} catch (AssetNotFoundException e) {
								// Each failure sets the flag and queues an error. importInput then
								// stays null, and the id-only wrapper is built below.
								libraryReadAttempted = true;
								getFacesContext().addMessage(
										"modifyLibraryFragment:topForm",
										new FacesMessage(
												FacesMessage.SEVERITY_ERROR, e
														.getMessage(), null));
							} catch (IOException e) {
								libraryReadAttempted = true;
								getFacesContext().addMessage(
										"modifyLibraryFragment:topForm",
										new FacesMessage(
												FacesMessage.SEVERITY_ERROR, e
														.getMessage(), null));
							} catch (ImportModelException e) {
								libraryReadAttempted = true;
								getFacesContext()
										.addMessage(
												"modifyLibraryFragment:topForm",
												new FacesMessage(
														FacesMessage.SEVERITY_ERROR,
														convertLineDelimitersToHTML(e
																.getLocalizedMessage()),
														null));
							}
							// For example, action=load gives 8, action=unload gives 16, and view,
							// delete and the rest give -1.
							int loadDataFormat = -1;
							if (ACTION_LOAD.equals(getAction())) {
								loadDataFormat = LOAD_DATA_ENABLE;
							} else if (ACTION_UNLOAD.equals(getAction())) {
								loadDataFormat = LOAD_DATA_DISABLE;
							}
							// Without a readable import input, the wrapper shows only the id,
							// version and description from the library record.
							if (importInput != null) {
								wrapper = new SchemaSetWrapper(importInput,
										library.isLoaded(), library.isModified(), loadDataFormat);
							} else {
								wrapper = new SchemaSetWrapper(library.getId(),
										library.getVersion(), library
												.getDescription(), library
												.isLoaded(), library.isModified(), loadDataFormat);
							}
						} else {
							// An unknown library queues an error that names the requested id and
							// version; the wrapper stays null.
							libraryReadAttempted = true;
							getFacesContext()
									.addMessage(
											"modifyLibraryFragment:topForm",
											new FacesMessage(
													FacesMessage.SEVERITY_ERROR,
													MessageFormat
															.format(
																	WebMessages
																			.getString("ModifyLibrary_UnableToFindLibrary"),
																	getSchemaSetID(),
																	getSchemaSetVersion()),
													null));
						}
					} else if (ACTION_CREATENEWVERSION.equals(getAction())){
						// The library record supplies only the loaded and modified flags for the
						// new wrapper.
						LibraryInformation library = manager.getLibrary(getSchemaSetID(), getSchemaSetVersion());
						
						try {
							ExportInput export = manager.createNewVersion(getSchemaSetID(), getSchemaSetVersion());
							// At most one pending removal is applied, checked in this order:
							// asset, type, relationship, attribute, category. The key is removed
							// once it is applied, and an info message says the change required a
							// new version.
							if (getSessionScope().containsKey(KEY_REMOVE_ASSET)) {
								String val = (String) getSessionScope().get(KEY_REMOVE_ASSET);
								// For example, "abc####1.0" splits at the first "####" into id
								// "abc" and version "1.0".
								int seperatorIndex = val.indexOf("####");
								String id = val.substring(0, seperatorIndex);
								String version = val.substring(seperatorIndex + 4);
								export.removeAsset(new InnerAssetInformation(id, version)); 
								getSessionScope().remove(KEY_REMOVE_ASSET);
								getFacesContext().addMessage("modifyLibraryFragment:topForm", new FacesMessage(FacesMessage.SEVERITY_INFO, WebMessages.getString("ModifyLibrary_ModificationRequiresNewVersion"), null));
							} else if (getSessionScope().containsKey(KEY_REMOVE_ASSET_TYPE)) {
								Integer typeID = (Integer) getSessionScope().get(KEY_REMOVE_ASSET_TYPE);
								export.removeAssetType(typeID);
								getSessionScope().remove(KEY_REMOVE_ASSET_TYPE);
								getFacesContext().addMessage("modifyLibraryFragment:topForm", new FacesMessage(FacesMessage.SEVERITY_INFO, WebMessages.getString("ModifyLibrary_ModificationRequiresNewVersion"), null));
							} else if (getSessionScope().containsKey(KEY_REMOVE_ASSET_RELATIONSHIP)) {
								String relName = (String) getSessionScope().get(KEY_REMOVE_ASSET_RELATIONSHIP);
								export.removeAssetRelationship(relName);
								getSessionScope().remove(KEY_REMOVE_ASSET_RELATIONSHIP);
								getFacesContext().addMessage("modifyLibraryFragment:topForm", new FacesMessage(FacesMessage.SEVERITY_INFO, WebMessages.getString("ModifyLibrary_ModificationRequiresNewVersion"), null));
							} else if (getSessionScope().containsKey(KEY_REMOVE_ASSET_ATTRIBUTE)) {
								String attURI = (String) getSessionScope().get(KEY_REMOVE_ASSET_ATTRIBUTE);
								export.removeGlobalAttribute(attURI);
								getSessionScope().remove(KEY_REMOVE_ASSET_ATTRIBUTE);
								getFacesContext().addMessage("modifyLibraryFragment:topForm", new FacesMessage(FacesMessage.SEVERITY_INFO, WebMessages.getString("ModifyLibrary_ModificationRequiresNewVersion"), null));
							} else if (getSessionScope().containsKey(KEY_REMOVE_CATSCHEMA)) {
								String csURI = (String) getSessionScope().get(KEY_REMOVE_CATSCHEMA);
								export.removeCategory(csURI);
								getSessionScope().remove(KEY_REMOVE_CATSCHEMA);
								getFacesContext().addMessage("modifyLibraryFragment:topForm", new FacesMessage(FacesMessage.SEVERITY_INFO, WebMessages.getString("ModifyLibrary_ModificationRequiresNewVersion"), null));
							}
							
							// Snapshot after the removal, so the wrapper reflects it.
							export.snapshot(true, getRAMUser());
							wrapper = new SchemaSetWrapper(export, library.isLoaded(), library.isModified());
						} catch (AssetNotFoundException e) {
							libraryReadAttempted = true;
							getFacesContext().addMessage("modifyLibraryFragment:topForm", new FacesMessage(FacesMessage.SEVERITY_ERROR, e.getMessage(), null));
						} catch (IOException e) {
							libraryReadAttempted = true;
							getFacesContext().addMessage("modifyLibraryFragment:topForm", new FacesMessage(FacesMessage.SEVERITY_ERROR, e.getMessage(), null));
						} catch (ImportModelException e) {
							libraryReadAttempted = true;
							getFacesContext().addMessage("modifyLibraryFragment:topForm", new FacesMessage(FacesMessage.SEVERITY_ERROR, convertLineDelimitersToHTML(e.getLocalizedMessage()), null));
						} catch (IllegalArgumentException e) {
							libraryReadAttempted = true;
							getFacesContext().addMessage("modifyLibraryFragment:topForm", new FacesMessage(FacesMessage.SEVERITY_ERROR, e.getMessage(), null));
						}
					}
				}

				// Only one NewLibraryTask is added to the session task array, which is extended by
				// one slot. The task holds the export and the request's action, id and version;
				// cleanSessionPersists removes it again.
				if (wrapper != null && wrapper.exportLibrary != null) {
					ITask[] tasks = (ITask[]) getSessionScope().get("TASK_KEY");
					if (tasks == null) {
						tasks = new ITask[0];
					}
					boolean exists = false;
					for (int i = 0; i < tasks.length; i++) {
						if (tasks[i] instanceof NewLibraryTask) {
							exists = true;
							break;
						}
					}
					if (!exists) {
						ITask[] newTasks = new ITask[tasks.length + 1];
						System.arraycopy(tasks, 0, newTasks, 0, tasks.length);
						newTasks[tasks.length] = new NewLibraryTask(
								wrapper.exportLibrary,
								getRAMRepositoryAccess(), getAction(),
								getSchemaSetID(), getSchemaSetVersion());
						getSessionScope().put("TASK_KEY", newTasks);
					}
				}
			} else {
				// A persisted wrapper is rebuilt from its source so it shows the changes made
				// since the last request.
				wrapper.refresh();
				refreshCreateErrorMessage();
			}
			
			// View and import wrappers are not persisted, so those pages rebuild from the stored
			// library on each request.
			if (!ACTION_VIEW.equals(getAction()) && !ACTION_IMPORT.equals(getAction())) {
				persistLibrary();
			}
			
			if (wrapper != null) {
				// Paging follows the source: unpaged for a library being composed, 10 rows for a
				// stored one.
				setRowsPerPage(wrapper.exportLibrary != null ? -1 : 10);
				refreshCreateErrorMessage();
			}
		}
		return wrapper;
	}
	
	/**
	 * Creates the action's message once per bean, then queues it on the top form on every call.
	 * The load action gets no message here; instead it builds the wrapper early, which computes
	 * the conflicts.
	 */
	private void refreshActionMessage() {
		if (actionMessage == null) {
			if (ACTION_UNLOAD.equals(getAction())) {
				actionMessage = new FacesMessage(FacesMessage.SEVERITY_WARN, WebMessages.getString("ModifyLibrary_ConfirmMessage_Disable"), null);
			} else if (ACTION_LOAD.equals(getAction())) {
				getSchemaSetWrapper();
			} else if (ACTION_REVERT.equals(getAction())) {
				actionMessage = new FacesMessage(FacesMessage.SEVERITY_WARN, WebMessages.getString("ModifyLibrary_ConfirmMessage_Revert"), null);
			} else if (ACTION_DELETE.equals(getAction())) {
				actionMessage = new FacesMessage(FacesMessage.SEVERITY_WARN, WebMessages.getString("ModifyLibrary_ConfirmMessage_Delete"), null);
			} else if (ACTION_DISASSOCIATE_ENABLED.equals(getAction())) {
				actionMessage = new FacesMessage(FacesMessage.SEVERITY_WARN, WebMessages.getString("ModifyLibrary_ConfirmMessage_DisassociateEnabled"), null);
			} else if (ACTION_IMPORT.equals(getAction())) {
				actionMessage = new FacesMessage(FacesMessage.SEVERITY_INFO, WebMessages.getString("ModifyLibrary_ActionMessage_Import"), null);
			}
		}
		
		if (actionMessage != null)
			getFacesContext().addMessage("modifyLibraryFragment:topForm", actionMessage);
	}
	
	/**
	 * Resets hasCreateError. For a library being composed, it asks getCreateErrorMessage about the
	 * current export, and a returned message is queued and sets the flag.
	 */
	private void refreshCreateErrorMessage(){
		this.hasCreateError = false;
		if (wrapper != null && wrapper.exportLibrary != null){
			FacesMessage createError = getCreateErrorMessage(getRAMUser(), this.wrapper.exportLibrary, getRAMRepositoryAccess());
			if (createError != null){
				getFacesContext().addMessage("modifyLibraryFragment:topForm", createError);
				this.hasCreateError = true;
			}
		}
	}

	public static FacesMessage getCreateErrorMessage(IUser user, ExportInput export, IRepositoryAccess repositoryAccess) {
		FacesMessage createError = null;
		return createError;
	}

	/**
	 * Stores the current wrapper, or null, under SCHEMASET_SESSION_KEY.
	 */
	private void persistLibrary(){
		getSessionScope().put(SCHEMASET_SESSION_KEY, this.wrapper);
	}
	
	private void clearPersistLibrary(){
		getSessionScope().remove(SCHEMASET_SESSION_KEY);
	}
	
	private SchemaSetWrapper getPersistedLibrary(){
		return (SchemaSetWrapper) getSessionScope().get(SCHEMASET_SESSION_KEY);
	}
	
	private void setDisassociateLibrary(Boolean disassociate) {
		getSessionScope().put(DISASSOCIATE_SESSION_KEY, disassociate);
	}
	
	private void clearDisassociateLibrary() {
		getSessionScope().remove(DISASSOCIATE_SESSION_KEY);
	}
	
	/**
	 * A missing session value counts as false.
	 */
	public boolean isDisassociateLibrary() {
		Boolean sessDis = (Boolean) getSessionScope().get(DISASSOCIATE_SESSION_KEY);
		return sessDis == null ? false : sessDis;
	}
	
	public boolean isCreate()
	{
		// True for create and createnewversion: the double negation is an OR of the two checks.
		return!(!ACTION_CREATE.equals(getAction()) && !ACTION_CREATENEWVERSION.equals(getAction()));
	}

	public boolean isViewOrImport()
	{
		// True for view and import, by the same double negation.
		return!(!ACTION_VIEW.equals(getAction()) && !ACTION_IMPORT.equals(getAction()));
	}

	public String goToLibraries()
	{
		return "libraries";
	}

	/**
	 * Ignores the value; isCreate derives the answer from the action.
	 */
	public void setCreate(boolean create)
	{
		// No Op
	}

	/**
	 * Each of these scans one row array and stops at the first modified row. They feed the "*"
	 * marker in the tab labels.
	 */
	private boolean isAssetTypesModified()
	{
		boolean modified = false;
		AssetTypeWrapper[] types = getSchemaSetWrapper().getTypes();
		if (types != null) {
			for (int i = 0; i < types.length; i++) {
				if (types[i].isModified()) {
					modified = true;
					break;
				}
			}
		}
		return modified;
	}

	private boolean isAssetsModified()
	{
		boolean modified = false;
		AssetWrapper[] types = getSchemaSetWrapper().getAssets();
		if (types != null) {
			for (int i = 0; i < types.length; i++) {
				if (types[i].isModified()) {
					modified = true;
					break;
				}
			}
		}
		return modified;
	}

	private boolean isCategoriesModified()
	{
		boolean modified = false;
		CategorySchemaWrapper[] schemas = getSchemaSetWrapper()
				.getCategorySchemas();
		if (schemas != null) {
			for (int i = 0; i < schemas.length; i++) {
				if (schemas[i].isModified()) {
					modified = true;
					break;
				}
			}
		}
		return modified;
	}

	private boolean isAssetAttributesModified()
	{
		boolean modified = false;
		AssetAttributeWrapper[] attribs = getSchemaSetWrapper()
				.getAttributes();
		if (attribs != null) {
			for (int i = 0; i < attribs.length; i++) {
				if (attribs[i].isModified()) {
					modified = true;
					break;
				}
			}
		}
		return modified;
	}

	private boolean isRelationshipsModified()
	{
		boolean modified = false;
		RelationshipWrapper[] relationships = getSchemaSetWrapper()
				.getRelationships();
		if (relationships != null) {
			for (int i = 0; i < relationships.length; i++) {
				if (relationships[i].isModified()) {
					modified = true;
					break;
				}
			}
		}
		return modified;
	}
	
	/**
	 * Each tab label fills its section title message with "*" when any row of that kind is
	 * modified, and with the row count. For example, three types with one modified give "*" and 3.
	 */
	public String getAssetTypesTabLabel()
	{
		String modifiedStr = "";
		if (isAssetTypesModified())
			modifiedStr = "*";
		return MessageFormat.format(WebMessages
				.getString("ModifyLibrary_SectionTitle_AssetTypes"),
				modifiedStr, getSchemaSetWrapper().getTypes().length);
	}

	public String getAssetsTabLabel()
	{
		String modifiedStr = "";
		if (isAssetsModified())
			modifiedStr = "*";
		return MessageFormat.format(WebMessages
				.getString("ModifyLibrary_SectionTitle_Assets"),
				modifiedStr, getSchemaSetWrapper().getAssets().length);
	}

	public String getCategorySchemasTabLabel()
	{
		String modifiedStr = "";
		if (isCategoriesModified())
			modifiedStr = "*";
		return MessageFormat.format(WebMessages
				.getString("ModifyLibrary_SectionTitle_CategorySchemas"),
				modifiedStr, getSchemaSetWrapper().getCategorySchemas().length);
	}

	public String getAssetAttributesTabLabel()
	{
		String modifiedStr = "";
		if (isAssetAttributesModified())
			modifiedStr = "*";
		return MessageFormat.format(WebMessages
				.getString("ModifyLibrary_SectionTitle_AssetAttributes"),
				modifiedStr, getSchemaSetWrapper().getAttributes().length);
	}

	public String getRelationshipsTabLabel()
	{
		String modifiedStr = "";
		if (isRelationshipsModified())
			modifiedStr = "*";
		return MessageFormat.format(WebMessages
				.getString("ModifyLibrary_SectionTitle_Relationships"),
				modifiedStr, getSchemaSetWrapper().getRelationships().length);
	}

	/**
	 * A library being composed, by create or new version, counts as pending; stored libraries do
	 * not.
	 */
	public boolean isPendingLibrary()
	{
		if (getSchemaSetWrapper().exportLibrary != null)
			return true;
		return false;
	}
	
	/**
	 * Builds the download URL of the stored library's artifact, named "name [version].zip". It
	 * reads importLibrary, so it applies only to stored libraries.
	 */
	public String getExportLink(){
        SchemaSetWrapper schema = this.getSchemaSetWrapper();
        return CoreUtilities.createArtifactURL(null, null, schema.importLibrary.getLibraryId(), 
                null, null, schema.getName()+" ["+schema.getVersion()+"].zip",
                true, false, false, false, new StringBuilder(FacesContext.getCurrentInstance().getExternalContext().getRequestContextPath())).toString();
    }
	
	/**
	 * Streams the library being composed as a zip download. For example, name "Core" and version
	 * "1.0" download as "Core [1.0].zip". Stored libraries get an error message instead; any
	 * exception is logged and queued.
	 */
	public void doExportSchemaSet() {
		SchemaSetWrapper schemaSetWrapper = this.getSchemaSetWrapper();
		String fileName = schemaSetWrapper.getName()+" ["+schemaSetWrapper.getVersion()+"]";

		// try to export the model as a file download.
		try {
			if (schemaSetWrapper.exportLibrary != null) {

				HttpSession session = ((HttpServletRequest) getFacesContext().getExternalContext().getRequest()).getSession();

				// Marks the session as busy with a long operation for the servlet filter; the
				// finally block ends it.
				RAMServletFilter.startLongRunningOperation(session);

				try {
					// this header indicates the string is a .zip.
					HttpServletResponse response = (HttpServletResponse) facesContext
							.getExternalContext().getResponse();
					ServletContext sc = session.getServletContext();
					// The container's MIME mapping for the .zip name is preferred, with
					// application/zip as the fallback.
					if (sc != null
							&& sc.getMimeType(fileName + ".zip") != null)
						response.setContentType(sc.getMimeType(fileName + ".zip"));
					else
						response.setContentType("application/zip");

					response.setHeader("Content-Disposition",
							"attachment; filename=\"" + fileName + ".zip\"");

					ServletOutputStream sos = response.getOutputStream();
					// call export
					ImportExportManager importExportManager = manager.getImportExportManager();
					ExportInput exportLibrary = schemaSetWrapper.exportLibrary;
					// Snapshot, copy the page's metadata into the export, snapshot again, then
					// stream it, so the zip carries the metadata typed on the page.
					exportLibrary.snapshot(true, getRAMUser());
					exportLibrary.setName(schemaSetWrapper.getName());
					exportLibrary.setShortDescription(schemaSetWrapper.getDescription());
					exportLibrary.setExternalId(schemaSetWrapper.getId());
					exportLibrary.setVersion(schemaSetWrapper.getVersion());
					exportLibrary.snapshot(true, getRAMUser());
					importExportManager.exportLibrary(exportLibrary, sos);

				} finally {
					// responseComplete keeps the faces lifecycle from rendering a page over the
					// streamed file. It runs even when the export fails.
					getFacesContext().responseComplete();
					RAMServletFilter.endLongRunningOperation(session);
				}
			} else {
				// TODO: Internationalize
				getFacesContext()
						.addMessage(
								"modifyLibraryFragment:topForm",
								new FacesMessage(
										FacesMessage.SEVERITY_ERROR,
										"Library should of existed.",
										null));
			}
		} catch (Exception e) {
			logger.error("Error attempting to export the repository model.", e);
			getFacesContext().addMessage(
					"modifyLibraryFragment:topForm",
					new FacesMessage(FacesMessage.SEVERITY_ERROR, e
							.getLocalizedMessage(), null));
		}
	}
	
	/**
	 * Wraps the available relationships once per bean. The list is not rebuilt after adds, and the
	 * checkbox state lives on these rows.
	 */
	public List<AvailableRelationshipWrapper> getAvailableRelationships() {
		if (availableRelationships == null) {
			availableRelationships = new ArrayList<ModifyLibrary.AvailableRelationshipWrapper>();
			List<AssetRelationType> typeSSOs = getAvailableRelationshipSDOs();
			for (AssetRelationType typeSDO : typeSSOs) {
				availableRelationships.add(new AvailableRelationshipWrapper(typeSDO));
			}
		}
		return this.availableRelationships;
	}

	/**
	 * Wraps the available attributes once per bean, like the relationship list.
	 */
	public List<AvailableAttributeWrapper> getAvailableAttributes()
    {
        if (availableAttributes == null)
        {
            availableAttributes = new ArrayList<ModifyLibrary.AvailableAttributeWrapper>();
            List<Attribute> typeSSOs = getAvailableAttributeSDOs();
            for (Attribute typeSDO : typeSSOs) {
				availableAttributes.add(new AvailableAttributeWrapper(typeSDO));
			}
        }
        return this.availableAttributes;
    }
	
	/**
	 * Wraps the available category schemas once per bean.
	 */
	public List<AvailableCategorySchemaWrapper> getAvailableCategorySchemas() {
		if (availableCategorySchemas == null){
			availableCategorySchemas = new ArrayList<ModifyLibrary.AvailableCategorySchemaWrapper>();
			List<ClassificationSchema_sdo> typeSSOs = getAvailableCategorySchemaSDOs();
			for (ClassificationSchema_sdo typeSDO : typeSSOs) {
				availableCategorySchemas.add(new AvailableCategorySchemaWrapper(typeSDO));
			}
		}
		return this.availableCategorySchemas;
	}
	
	/**
	 * Wraps the available asset types once per bean.
	 */
	public List<AvailableAssetTypeWrapper> getAvailableAssetTypes() {
		if (availableTypes == null){
			availableTypes = new ArrayList<ModifyLibrary.AvailableAssetTypeWrapper>();
			List<AssetType> typeSSOs = getAvailableAssetTypeSDOs();
			for (AssetType typeSDO : typeSSOs) {
				availableTypes.add(new AvailableAssetTypeWrapper(typeSDO));
			}
		}
		return this.availableTypes;
	}
	
	/**
	 * Lists repository asset types that are neither system types nor already in the library,
	 * matched by type id. The result is sorted by name with a collator for the page locale. The
	 * full type list is fetched once and cached.
	 */
	private List<AssetType> getAvailableAssetTypeSDOs() {
		final Locale locale = getLocale();
		List<AssetType> items = new ArrayList<AssetType>();
		if ( allAssetTypes == null )
		{
			allAssetTypes = AssetTypeManager.getInstance().getAssetTypes();
		}
		
		if (allAssetTypes != null) {
			for (int i = 0; i < allAssetTypes.size(); i++) {
				AssetType type = allAssetTypes.get(i);
				boolean inError = AssetTypeManager.isSystemType(type);
				
				if (!inError) {
					// skip types already in the library
					SchemaSetWrapper wrapper = getSchemaSetWrapper();
					if (wrapper != null && wrapper.getTypes() != null) {
						AssetTypeWrapper[] addedTypes = wrapper.getTypes();
						for (int tc = 0; tc < addedTypes.length; tc++) {
							if (type.getId() == addedTypes[tc].getTypeID()) {
								inError = true;
								break;
							}
						}
					}
				}

				if (!inError) {
					items.add(type);
				}
			}
			
			// Collator comparison orders names the way the user's locale expects, unlike the
			// String.compareTo used for the library's own rows.
			Collections.sort(items, new Comparator() {
				Collator c;
				{
					c = Collator.getInstance(locale);
				}
				public int compare(Object o1, Object o2) {
					AssetType e1 = (AssetType) o1;
					AssetType e2 = (AssetType) o2;
					return c.compare(e1.getName(), e2.getName());
				}
			});
			return items;
		}
		
		return items;
	}
	
	/**
	 * Lists all classification schemas not already in the library, matched by URI and sorted by
	 * name with the page locale's collator. The full schema list is fetched once.
	 */
	private List<ClassificationSchema_sdo> getAvailableCategorySchemaSDOs() {
        final Locale locale = this.getLocale();
		List<ClassificationSchema_sdo> schemas = new ArrayList<ClassificationSchema_sdo>();
		if ( allCategorySchemas == null )
		{
		    IRepositoryAccess repository = IRepositoryAccess.FACTORY.getInstance();
			allCategorySchemas = ClassificationSchemaManager.getInstance(repository).getAllClassificationSchemas();
		}
		
		if ( allCategorySchemas != null ) {
			for (int i = 0; i < allCategorySchemas.size(); i++) {
				ClassificationSchema_sdo categorySchema = allCategorySchemas.get(i);
				boolean present = false;
				
				// skip schemas already in the library
				SchemaSetWrapper wrapper = getSchemaSetWrapper();
				if (wrapper != null && wrapper.getCategorySchemas() != null) {
					CategorySchemaWrapper[] addedCategories = wrapper.getCategorySchemas();
					for (int tc = 0; tc < addedCategories.length; tc++) {
						if (categorySchema.getURI().equals(addedCategories[tc].getUri())) {
							present = true;
							break;
						}
					}
				}

				if (!present) {
					schemas.add(categorySchema);
				}
			}

            java.util.Collections.sort(schemas, new java.util.Comparator() 
            {
                java.text.Collator c;
                {
                    c = java.text.Collator.getInstance(locale);
                }
                public int compare(Object o1, Object o2) 
                {
                    ClassificationSchema_sdo e1 = (ClassificationSchema_sdo) o1;
                    ClassificationSchema_sdo e2 = (ClassificationSchema_sdo) o2;
                    return c.compare(e1.getName(), e2.getName());
               }
            });
		
			return schemas;
		}
		
		return schemas;
	}
	
	/**
	 * Adds each selected available type to the export one at a time, snapshotting after each so
	 * the create check sees the change. If the check reports an error, the type is removed and the
	 * export snapshotted again. The wrapper is refreshed once at the end. This works only on an
	 * export wrapper.
	 */
	public void doAddSelectedAssetTypes(){
	    List<AvailableAssetTypeWrapper> types = this.getAvailableAssetTypes();
	    if ( types != null && !types.isEmpty() ) {
            ExportInput export = getSchemaSetWrapper().exportLibrary;
	    	for ( AvailableAssetTypeWrapper type : types ) {
	            if ( type.isSelected() ) {
	                export.addAssetType(type.getId());
	                export.snapshot(true, getRAMUser());
	                refreshCreateErrorMessage();
	                if ( this.hasCreateError ) {
	                	export.removeAssetType(type.getId());
	    	    		export.snapshot(true, getRAMUser());
	                }
	            }
	        }
		    getSchemaSetWrapper().refresh();
		}
	}
	
	public AssetType getSelectedCreateAssetType() {
		return selectedCreateAssetType;
	}

	public void setSelectedCreateAssetType(AssetType selectedCreateAssetType) {
		this.selectedCreateAssetType = selectedCreateAssetType;
	}
	
	/**
	 * Creates the library being composed after checking its version. A blank version, or one that
	 * already exists for this id, queues an error. For a new version, reusing the source version
	 * queues a warning. Any rejection returns null and keeps the page; success clears session
	 * state and navigates to the libraries page.
	 */
	public String doCreateSchemaSet(){
		
		try
		{
			SchemaSetWrapper schemaSetWrapper = this.getSchemaSetWrapper();
			ImportExportManager importExportManager = manager.getImportExportManager();
			
			boolean versionAcceptable = true;
			String guid = schemaSetWrapper.getId();
			String newVersion = schemaSetWrapper.getVersion();
			// A version of only spaces counts as blank, e.g. "  " is rejected.
			if (newVersion == null || newVersion.trim().length() <= 0) {
				getFacesContext().addMessage("modifyLibraryFragment:topForm", new FacesMessage(FacesMessage.SEVERITY_ERROR, WebMessages.getString("ModifyLibrary_Create_VersionIsEmpty"), null));
				versionAcceptable = false;
			} else {
				LibraryInformation existingLibrary = manager.getLibrary(guid, newVersion);
				if (existingLibrary == null) {
					if (ACTION_CREATENEWVERSION.equals(getAction())) {
						String oldVersion = getSchemaSetVersion();
						if (newVersion.equals(oldVersion)) {
							getFacesContext().addMessage("modifyLibraryFragment:topForm", new FacesMessage(FacesMessage.SEVERITY_WARN, WebMessages.getString("ModifyLibrary_Create_CannotWithSameVersion"), null));
							versionAcceptable = false;
						}
					}
				}else{
					getFacesContext().addMessage("modifyLibraryFragment:topForm", new FacesMessage(FacesMessage.SEVERITY_ERROR, WebMessages.getString("ModifyLibrary_Create_VersionAlreadyExists"), null));
					versionAcceptable = false;
				}
			}
			
			if ( !versionAcceptable )
				return null;
			
			ExportInput exportLibrary = schemaSetWrapper.exportLibrary;
			// The page's metadata is copied into the export after a snapshot and before
			// createLibrary.
			exportLibrary.snapshot(true, getRAMUser());
			exportLibrary.setName(schemaSetWrapper.getName());
			exportLibrary.setShortDescription(schemaSetWrapper.getDescription());
			exportLibrary.setExternalId(guid);
			exportLibrary.setVersion(schemaSetWrapper.getVersion());
			importExportManager.createLibrary(exportLibrary);
			cleanSessionPersists();
			return "libraries";
		}
		catch (Exception e)
		{
			// Any failure is logged and its localized message queued; the method then returns
			// null.
			logger.error("Error attempting to export the repository model.", e);
			getFacesContext().addMessage(
					"modifyLibraryFragment:topForm",
					new FacesMessage(FacesMessage.SEVERITY_ERROR, e
							.getLocalizedMessage(), null));
		}
		return null;
	}
	
	/**
	 * Removes only this bean's action message from the top form's queue, compared by identity,
	 * then clears all session state for the library.
	 */
	public String doCancel(){
		// nothing was done: the page's question does not go on to the libraries
		for (Iterator<FacesMessage> i = getFacesContext().getMessages("modifyLibraryFragment:topForm"); i.hasNext();)
			if (i.next() == actionMessage)
				i.remove();
		cleanSessionPersists();
		return "libraries";
	}
	
	/**
	 * Drops everything tied to the current library: the manager (recreated lazily), the cached
	 * type list, the wrapper and its session copy, the disassociate flag, and the NewLibraryTask.
	 * The KEY_REMOVE_* entries are left alone.
	 */
	private void cleanSessionPersists() {
		manager = null;
		
		if (this.allAssetTypes != null)
			this.allAssetTypes.clear();
		
		wrapper = null;
		clearPersistLibrary();
		clearDisassociateLibrary();
		
		ITask[] tasks = (ITask[]) getSessionScope().get("TASK_KEY");
		// The task array is written back even when no task was removed.
		tasks = TaskUtilities.removeTask(tasks, NewLibraryTask.class);
		getSessionScope().put("TASK_KEY", tasks);
	}
	
	public ClassificationSchema_sdo getSelectedCreateCategorySchema() {
		return selectedCreateCategorySchema;
	}

	public void setSelectedCreateCategorySchema(
			ClassificationSchema_sdo selectedCategorySchema) {
		this.selectedCreateCategorySchema = selectedCategorySchema;
	}
	
	/**
	 * Adds selected schemas by URI one at a time, undoing any addition that makes the create check
	 * fail, then refreshes the wrapper once.
	 */
	public void doAddSelectedCategorySchemas(){
	    List<AvailableCategorySchemaWrapper> schemas = this.getAvailableCategorySchemas();
	    if ( schemas != null && !schemas.isEmpty() ) {
	    	ExportInput export = getSchemaSetWrapper().exportLibrary;
	        for ( AvailableCategorySchemaWrapper schema : schemas ) {
	            if ( schema.isSelected() ) {
	                export.addCategory(schema.getUri());
	                export.snapshot(true, getRAMUser());
	                refreshCreateErrorMessage();
	                if ( this.hasCreateError ) {
	                	export.removeCategory(schema.getUri());
		    	        export.snapshot(true, getRAMUser());
	                }
	            }
	        }
		    getSchemaSetWrapper().refresh();
		}
	}
	
	public Attribute getSelectedCreateAttribute() {
		return selectedCreateAttribute;
	}

	public void setSelectedCreateAttribute(Attribute selectedCreateAttribute) {
		this.selectedCreateAttribute = selectedCreateAttribute;
	}
	
	/**
	 * Lists repository attributes that are not defined attributes and whose name is not already in
	 * the library, sorted by name with the page locale's collator. The attribute array is fetched
	 * once and cached as a list.
	 */
	private List<Attribute> getAvailableAttributeSDOs() {
		final Locale locale = getLocale();
		List<Attribute> items = new ArrayList<Attribute>();
		if ( allAttributes == null )
		{
			allAttributes = Arrays.asList(AssetTypeManager.getInstance().getAttributes());
		}
		
		if (allAttributes != null) {
			for (int i = 0; i < allAttributes.size(); i++) {
				Attribute attribute = allAttributes.get(i);
				if ( Utilities.isDefinedAttribute(attribute) )
					continue;
				
				boolean present = false;
				
				// check dup name
				SchemaSetWrapper wrapper = getSchemaSetWrapper();
				if (wrapper != null && wrapper.getAttributes() != null) {
					AssetAttributeWrapper[] addedAttributes = wrapper.getAttributes();
					for (int tc = 0; tc < addedAttributes.length; tc++) {
						// Attributes are matched by name here, not by URI.
						if (attribute.getName().equals(addedAttributes[tc].getName())) {
							present = true;
							break;
						}
					}
				}

				if (!present) {
					items.add(attribute);
				}
			}

            java.util.Collections.sort(items, new java.util.Comparator() 
            {
                java.text.Collator c;
                {
                    c = java.text.Collator.getInstance(locale);
                }
                public int compare(Object o1, Object o2) 
                {
                    Attribute e1 = (Attribute) o1;
                    Attribute e2 = (Attribute) o2;
                    return c.compare(e1.getName(), e2.getName());
               }
            });
		
			return items;
		}
		
		return items;
	}
	
	/**
	 * Adds selected attributes by URI one at a time, undoing any addition that makes the create
	 * check fail, then refreshes the wrapper once.
	 */
	public void doAddSelectedAttributes(){
	    List<AvailableAttributeWrapper> attributes = this.getAvailableAttributes();
	    if ( attributes != null && !attributes.isEmpty() ) {
	    	ExportInput export = getSchemaSetWrapper().exportLibrary;
	        for ( AvailableAttributeWrapper attribute : attributes ) {
	            if ( attribute.isSelected() ) {
	                export.addGlobalAttribute(attribute.getUri());
	                export.snapshot(true, getRAMUser());
	                refreshCreateErrorMessage();
	                if ( this.hasCreateError ) {
	                	export.removeGlobalAttribute(attribute.getUri());
		    	        export.snapshot(true, getRAMUser());
	                }
	            }
	        }
		    getSchemaSetWrapper().refresh();
		}
	}

	public AssetRelationType getSelectedRelationship() {
		return selectedRelationship;
	}

	public void setSelectedRelationship(AssetRelationType selectedRelationship) {
		this.selectedRelationship = selectedRelationship;
	}

	/**
	 * Lists relationship types not yet in the library, matched by name and sorted by display name.
	 * On the first call, the manager's list is cut down to one end per relationship and cached.
	 */
	private List<AssetRelationType> getAvailableRelationshipSDOs() {
		final Locale locale = getLocale();
		List<AssetRelationType> items = new ArrayList<AssetRelationType>();
		if ( allRelationships == null )
		{
			allRelationships = AssetRelationshipManager.getInstance().getAssetRelationshipTypes();
			{
				// Works on a copy, so iter.remove does not change the manager's own list.
				List preferredRelationships = new ArrayList(allRelationships.size());
				preferredRelationships.addAll(allRelationships);
				for (java.util.Iterator iter = preferredRelationships.iterator(); iter.hasNext();)
				{
					AssetRelationType r = (AssetRelationType)iter.next();
					// make sure it is the preferred end for unioning the relationships
					if (!r.isPreferredEnd())
					{
						iter.remove();
						continue;
					}

					// if both forward and reverse are standard, remove it
					if (AssetRelationshipManager.STANDARD_RELATIONSHIPS.contains(r.getName()))
					{
						if (r.getReverse() == null ||
							AssetRelationshipManager.STANDARD_RELATIONSHIPS.contains(r.getReverse().getName()))
						{
							iter.remove();
							continue;
						}
					}
				}
				allRelationships = preferredRelationships;
			}
		}
		
		if (allRelationships != null) {
			for (int i = 0; i < allRelationships.size(); i++) {
				AssetRelationType relationship = allRelationships.get(i);
				boolean present = false;
				
				// check dup name
				SchemaSetWrapper wrapper = getSchemaSetWrapper();
				if (wrapper != null && wrapper.getRelationships() != null) {
					RelationshipWrapper[] addedRelationships = wrapper.getRelationships();
					for (int tc = 0; tc < addedRelationships.length; tc++) {
						if (relationship.getName().equals(addedRelationships[tc].getName())) {
							present = true;
							break;
						}
					}
				}

				if (!present) {
					items.add(relationship);
				}
			}

            java.util.Collections.sort(items, new java.util.Comparator() 
            {
                java.text.Collator c;
                {
                    c = java.text.Collator.getInstance(locale);
                }
                public int compare(Object o1, Object o2) 
                {
                    AssetRelationType e1 = (AssetRelationType) o1;
                    AssetRelationType e2 = (AssetRelationType) o2;
                    // Sorted on display name, the text shown in the add list.
                    return c.compare(e1.getDisplayName(), e2.getDisplayName());
               }
            });
		
			return items;
		}
		
		return items;
	}
	
	/**
	 * Adds selected relationships by name one at a time, undoing any addition that makes the
	 * create check fail, then refreshes the wrapper once.
	 */
	public void doAddSelectedRelationships(){
	    List<AvailableRelationshipWrapper> rels = this.getAvailableRelationships();
	    if ( rels != null && !rels.isEmpty() ) {
	    	ExportInput export = getSchemaSetWrapper().exportLibrary;
	        for ( AvailableRelationshipWrapper rel : rels ) {
	            if ( rel.isSelected() ) {
	                export.addAssetRelationship(rel.getName());
	                export.snapshot(true, getRAMUser());
	                refreshCreateErrorMessage();
	                if ( this.hasCreateError ) {
	                	export.removeAssetRelationship(rel.getName());
		    	        export.snapshot(true, getRAMUser());
	                }
	            }
	        }
		    getSchemaSetWrapper().refresh();
		}
	}
	
	public boolean isCreateLoadEnabled() {
		return true;
	}
	
	/**
	 * Acts only on a loaded library. It unloads the library's asset, clears session state, swaps
	 * the queued action message's summary for the done text, and goes to the libraries page.
	 * Failures queue an error with the exception text as detail and stay on the page; a missing or
	 * unloaded library also returns null.
	 */
	public String doUnloadLibrary() {
		String id = getSchemaSetWrapper().getId();
		String version = getSchemaSetWrapper().getVersion();
		if (id != null && version != null) {
			LibraryInformation library = manager.getLibrary(id, version);
			if (library != null && library.isLoaded()) {
				try {
					manager.getImportExportManager().unload(AssetManager.getInstance().getAsset(getRAMUser(), id, version, false));
					cleanSessionPersists();
					// The page that follows shows the action's message, now that the library is disabled.
					actionMessage.setSummary(WebMessages.getString("ModifyLibrary_ActionMessage_Disable"));
					return "libraries";
				} catch (ImportModelException e) {
					logger.warn("", e);
					getFacesContext().addMessage("modifyLibraryFragment:topForm", new FacesMessage(FacesMessage.SEVERITY_ERROR, WebMessages.getString("ModifyLibrary_Disable_CannotDisable"), convertLineDelimitersToHTML(e.getLocalizedMessage())));
					return null;
				} catch (AssetNotFoundException e) {
					logger.warn("", e);
					getFacesContext().addMessage("modifyLibraryFragment:topForm", new FacesMessage(FacesMessage.SEVERITY_ERROR, WebMessages.getString("ModifyLibrary_Disable_CannotDisable"), e.getMessage()));
					return null;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Clears session state and redirects to this page with action=load for the same id and
	 * version, so the next request builds a wrapper in load mode with conflicts computed.
	 */
	public void doGotoLoadLibrary() {
		String id = getSchemaSetWrapper().getId();
		String version = getSchemaSetWrapper().getVersion();
		if (id != null && version != null) {
			LibraryInformation library = manager.getLibrary(id, version);
			if (library != null) {
				StringBuilder newURL = new StringBuilder("/admin/repository/modifyLibrary.faces");
				Utilities.appendQueryParm("lid", id, true, newURL);
				Utilities.appendQueryParm("v", version, false, newURL);
				Utilities.appendQueryParm("action", ACTION_LOAD, false, newURL);
				cleanSessionPersists();
				redirectToPage(newURL);
			}
		}
	}
	
	public void doGotoEnableDisassociateLibrary() {
		doGotoLoadLibrary();
		// Set after doGotoLoadLibrary because its cleanSessionPersists clears this flag; in the
		// other order the flag would be lost.
		setDisassociateLibrary(true);
	}
	/**
	 * Drops only the wrapper and its session copy, keeping other session state such as the
	 * disassociate flag, and redirects with the disassociateEnabled action.
	 */
	public void doGotoDisassociateEnabledLibrary() {
		this.wrapper = null;
		clearPersistLibrary();
		StringBuilder newURL = new StringBuilder("/admin/repository/modifyLibrary.faces");
		Utilities.appendQueryParm("lid", getSchemaSetID(), true, newURL);
		Utilities.appendQueryParm("v", getSchemaSetVersion(), false, newURL);
		Utilities.appendQueryParm("action", ACTION_DISASSOCIATE_ENABLED, false, newURL);
		redirectToPage(newURL);
	}
	
	/**
	 * Redirects to the unload action only for a loaded library; otherwise nothing happens.
	 */
	public void doGotoUnloadLibrary() {
		String id = getSchemaSetWrapper().getId();
		String version = getSchemaSetWrapper().getVersion();
		if (id != null && version != null) {
			LibraryInformation library = manager.getLibrary(id, version);
			if (library != null && library.isLoaded()) {
				StringBuilder newURL = new StringBuilder("/admin/repository/modifyLibrary.faces");
				Utilities.appendQueryParm("lid", id, true, newURL);
				Utilities.appendQueryParm("v", version, false, newURL);
				Utilities.appendQueryParm("action", ACTION_UNLOAD, false, newURL);
				cleanSessionPersists();
				redirectToPage(newURL);
			}
		}
	}
	
	/**
	 * Redirects to the revert action only for a library that is both loaded and modified.
	 */
	public void doGotoRevertLibrary() {
		String id = getSchemaSetWrapper().getId();
		String version = getSchemaSetWrapper().getVersion();
		if (id != null && version != null) {
			LibraryInformation library = manager.getLibrary(id, version);
			if (library != null && library.isLoaded() && library.isModified()) {
				StringBuilder newURL = new StringBuilder("/admin/repository/modifyLibrary.faces");
				Utilities.appendQueryParm("lid", id, true, newURL);
				Utilities.appendQueryParm("v", version, false, newURL);
				Utilities.appendQueryParm("action", ACTION_REVERT, false, newURL);
				cleanSessionPersists();
				redirectToPage(newURL);
			}
		}
	}
	
	/**
	 * Leaves a message for the libraries page in the session: the severity's text, a space, then
	 * the import message.
	 */
	public String doImportUploadedLibrary() {
		getSessionScope().put("com.ibm.ram.web.libraries.message", FacesMessage.SEVERITY_INFO + " " + WebMessages.getString("ModifyLibrary_ActionMessage_Import"));
		return "libraries";
	}
	
	/**
	 * Breaks the link of a loaded library, runs the migration in disassociate mode, and refreshes
	 * the manager's library list before clearing session state. Failures queue an error and stay
	 * on the page.
	 */
	public String doDisassociateLibrary() {
		String id = getSchemaSetWrapper().getId();
		String version = getSchemaSetWrapper().getVersion();
		if (id != null && version != null) {
			LibraryInformation library = manager.getLibrary(id, version);
			if (library != null) {
				try {
					manager.disassociateLibrary(id, version);
					this.migrateSOALibrary(true);
					manager.refreshLibrariesInSystem();
					cleanSessionPersists();
					// Removing the link asked first; the page that follows says it is done.
					if (actionMessage != null)
						actionMessage.setSummary(WebMessages.getString("ModifyLibrary_ActionMessage_DisassociateEnabled"));
					// The summary is swapped only when an action message exists.
					return "libraries";
				} catch (IOException e) {
					logger.warn("", e);
					getFacesContext().addMessage("modifyLibraryFragment:topForm", new FacesMessage(FacesMessage.SEVERITY_ERROR, WebMessages.getString("ModifyLibrary_Enable_CannotEnable"), e.getMessage()));
					return null;
				} catch (AssetNotFoundException e) {
					logger.warn("", e);
					getFacesContext().addMessage("modifyLibraryFragment:topForm", new FacesMessage(FacesMessage.SEVERITY_ERROR, WebMessages.getString("ModifyLibrary_Enable_CannotEnable"), e.getMessage()));
					return null;
				} catch (ImportModelException e) {
					logger.warn("", e);
					getFacesContext().addMessage("modifyLibraryFragment:topForm", new FacesMessage(FacesMessage.SEVERITY_ERROR, WebMessages.getString("ModifyLibrary_Enable_CannotEnable"), convertLineDelimitersToHTML(e.getLocalizedMessage())));
					return null;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Moves assets of each old type named in the map to its replacement type, then deletes the old
	 * type. Types that cannot be found are logged and skipped. HashMap iteration gives no fixed
	 * order between types.
	 */
	private void migrateSOALibraryAssetTypes() {
		Map<String, String> typeUriMap = new HashMap<String, String>();
		typeUriMap.put("classif/assetTypesSchema.xmi#businesscapability", "classif/assetTypesSchema.xmi#businesssolution");
		typeUriMap.put("classif/assetTypesSchema.xmi#component10", "classif/assetTypesSchema.xmi#commoncomponent");
		typeUriMap.put("classif/assetTypesSchema.xmi#servicedesign10", "classif/assetTypesSchema.xmi#design");
		typeUriMap.put("classif/assetTypesSchema.xmi#tutorial", "classif/assetTypesSchema.xmi#documentation");
		typeUriMap.put("classif/assetTypesSchema.xmi#opensourcecomponent", "classif/assetTypesSchema.xmi#opensourcesoftware");
		typeUriMap.put("classif/assetTypesSchema.xmi#capabilityversion", "classif/assetTypesSchema.xmi#release");
		typeUriMap.put("classif/assetTypesSchema.xmi#serviceinterfacespecification", "classif/assetTypesSchema.xmi#specification");
		
		for (String oldTypeUri : typeUriMap.keySet()) {
			AssetType oldType = null;
			try {
				oldType = AssetTypeManager.getInstance().getAssetType(oldTypeUri);
			} catch (AssetTypeNotFoundException e) {
				logger.error(e.getMessage(), e);
				continue;
			}
			// Searches by the type facet, using the facet form of the old type's name.
			FacetSelection typeFacet = new FacetSelection("fType", FacetConverter.convertFacetName(oldType.getName()));
			QueryBuilder qb = new QueryBuilder(getRAMUser());
			List facets = new ArrayList();
		    facets.add(typeFacet);
	        qb.setFacetSelections(facets);
	        SearchResults results = null;
			try {
				results = AssetManager.getInstance().searchAssets(qb);
			} catch (InvalidQueryException e) {
				logger.error(e.getMessage(), e);
			}
			if (results != null) {
				for (AbstractSearchAsset searchAsset : results.getAssets()) {
					IAsset asset = this.getAsset(searchAsset);
					if (asset != null) {
						ManifestBuilder builder = asset.getManifestBuilder(0);
						builder.initializeCustomAttributes(true, Collections.emptyList(), false);
						// Only assets whose manifest type still ends with the old URI are
						// rewritten, so assets already moved are left alone.
						if (builder.getAssetTypeLocalized().endsWith(oldTypeUri)) {
							builder.setAssetTypeLocalized(typeUriMap.get(oldTypeUri));
							AccessContext context = new AccessContext(getRAMUser());
							// Each update failure is logged and the loop goes on with the next
							// asset.
							try {
								((RAMSchemaAccess) IRepositoryAccess.FACTORY.getInstance()).updateAsset(searchAsset.getDbId(), builder, null, asset.getManifestAccessor(), false, null, context, false);
							} catch (AssetLockedException e) {
								logger.error(e.getMessage(), e);
							} catch (CollisionDetectedException e) {
								logger.error(e.getMessage(), e);
							} catch (AssetAlreadyExistsException e) {
								logger.error(e.getMessage(), e);
							} catch (AssetNotFoundException e) {
								logger.error(e.getMessage(), e);
							}
						}
					}
				}
			}
			// The old type is deleted after its assets are moved, even when the search failed and
			// no asset was moved.
			try {
				AssetTypeManager.getInstance().deleteAssetTypes(new AssetType[]{oldType}, getRAMUser());
			} catch (CollisionDetectedException e) {
				logger.error(e.getMessage(), e);
			}
		}
	}
	
	/**
	 * Moves unrestricted values of each old attribute to its replacement for every asset that uses
	 * it, then deletes the old attribute. The URIs are prefixed with the server context path.
	 */
	private void migrateSOALibraryAttributes() {
		String uriPrefix = getServerContextPath();
		
		Map<String, String> attrUriMap = new HashMap<String, String>();
		attrUriMap.put(uriPrefix + "classif/assetTypesSchema.xmi#licenseweblink", uriPrefix + "classif/assetTypesSchema.xmi#licenseurl");
		attrUriMap.put(uriPrefix + "classif/assetTypesSchema.xmi#website", uriPrefix + "classif/assetTypesSchema.xmi#projecturl");
		attrUriMap.put(uriPrefix + "classif/assetTypesSchema.xmi#dev._iteration_plan", uriPrefix + "classif/assetTypesSchema.xmi#releaseplan");
		attrUriMap.put(uriPrefix + "classif/assetTypesSchema.xmi#targetdate", uriPrefix + "classif/assetTypesSchema.xmi#availabilitydate");
		attrUriMap.put(uriPrefix + "classif/assetTypesSchema.xmi#serviceoperations", uriPrefix + "classif/assetTypesSchema.xmi#operations");
		
		for (String oldAttrUri : attrUriMap.keySet()) {
			Attribute oldAttr;
			try {
				oldAttr = AssetTypeManager.getInstance().getAttribute(oldAttrUri);
			} catch (AttributeNotFoundException e) {
				logger.error(e.getMessage(), e);
				continue;
			}
			QueryBuilder qb = new QueryBuilder(getRAMUser());
	        // Finds assets with a query on the old attribute's name.
	        qb.addQuery(new BasicQuery("attributeName:(" + oldAttr.getName() + ")"));
	        SearchResults results = null;
			try {
				results = AssetManager.getInstance().searchAssets(qb);
			} catch (InvalidQueryException e) {
				logger.error(e.getMessage(), e);
				// A failed query skips this attribute entirely, including its deletion.
				continue;
			}
			for (AbstractSearchAsset searchAsset : results.getAssets()) {
				IAsset asset = this.getAsset(searchAsset);
				if (asset != null) {
					ManifestBuilder builder = asset.getManifestBuilder(0);
					builder.initializeCustomAttributes(true, attrUriMap.values(), true);
					ManifestBuilder.CustomAttributeUpdate oldCustomAttr = builder.getCustomAttributeUpdates().get(oldAttrUri);
					// Only a set, unrestricted old value is moved. The new attribute receives it
					// when present in the manifest, and the old value is cleared either way before
					// the update.
					if (oldCustomAttr != null && !oldCustomAttr.isRestrictedValues() && oldCustomAttr.isAttributeSet()) {
						ManifestBuilder.CustomAttributeUpdate newCustomAttr = builder.getCustomAttributeUpdates().get(attrUriMap.get(oldAttrUri));
						if (newCustomAttr != null)
							newCustomAttr.setUnrestrictedAttributeValue(oldCustomAttr.getUnrestrictedAttributeValue());
						oldCustomAttr.setUnrestrictedAttributeValue(null);
						
						AccessContext context = new AccessContext(getRAMUser());
						try {
							((RAMSchemaAccess) IRepositoryAccess.FACTORY.getInstance()).updateAsset(searchAsset.getDbId(), builder, null, asset.getManifestAccessor(), false, null, context, false);
						} catch (AssetLockedException e) {
							logger.error(e.getMessage(), e);
						} catch (CollisionDetectedException e) {
							logger.error(e.getMessage(), e);
						} catch (AssetAlreadyExistsException e) {
							logger.error(e.getMessage(), e);
						} catch (AssetNotFoundException e) {
							logger.error(e.getMessage(), e);
						}
					}
				}
			}
			// The old attribute is deleted after all matching assets are processed, whatever their
			// update outcome.
			AssetTypeManager.getInstance().deleteAttributes(new Attribute[]{oldAttr}, getRAMUser());
		}
	}
	
	/**
	 * Runs the type and attribute migrations only for one fixed library id and version, and only
	 * when a specific older version of that same id exists. It then reloads the library from its
	 * import input. Without disassociate it disconnects before the reload; with it, after. Errors
	 * are logged, not shown.
	 */
	private void migrateSOALibrary(boolean disassociate) {
		String guid = getSchemaSetWrapper().getId();
		String version = getSchemaSetWrapper().getVersion();
		if ("{B48ED541-1966-C8B4-F3BF-FC528FE17893}".equals(guid) && "7.5.1.2".equals(version)) {
			LibraryInformation soaLib72 = manager.getLibrary("{B48ED541-1966-C8B4-F3BF-FC528FE17893}", "7.2");
			if (soaLib72 != null) {
				this.migrateSOALibraryAssetTypes();
				this.migrateSOALibraryAttributes();
				try {
					if (!disassociate)
						manager.getImportExportManager().disconnect(AssetManager.getInstance().getAsset(getRAMUser(), guid, version, false));
					manager.getImportExportManager().loadLibrary(manager.getImportInput(guid, version));
					if (disassociate)
						manager.getImportExportManager().disconnect(AssetManager.getInstance().getAsset(getRAMUser(), guid, version, false));
				} catch (AssetNotFoundException e) {
					logger.error(e.getMessage(), e);
				} catch (IOException e) {
					logger.error(e.getMessage(), e);
				} catch (ImportModelException e) {
					logger.error(e.getMessage(), e);
				}
			}
		}
	}
	
	/**
	 * Loads the asset's repository row, pending or not by its submission flag, and wraps the first
	 * asset. A missing asset is logged and gives null, which the callers skip.
	 */
	private IAsset getAsset(IAssetInformation assetInfo) {
		IRepositoryAccess repositoryAccess = IRepositoryAccess.FACTORY.getInstance();
		RAMDataRoot root = null;
		try {
			if (assetInfo.isSubmissionAsset()) {
				root = repositoryAccess.getAssetForExternalIdPending(assetInfo.getId(), assetInfo.getVersion());
			} else {
				root = repositoryAccess.getAssetForExternalId(assetInfo.getId(), assetInfo.getVersion());
			}
			return new RAMAsset((Asset_sdo) root.getAssets().get(0));
		} catch (AssetNotFoundException e) {
			logger.error(e.getMessage(), e);
		}
		return null;
	}
	
	/**
	 * Loads an unloaded library, runs the migration without disassociating, clears session state
	 * and goes to the libraries page. Failures queue an error with the exception text as detail
	 * and stay; a loaded or missing library returns null.
	 */
	public String doLoadLibrary() {
		String id = getSchemaSetWrapper().getId();
		String version = getSchemaSetWrapper().getVersion();
		if (id != null && version != null) {
			LibraryInformation library = manager.getLibrary(id, version);
			if (library != null && !library.isLoaded()) {
				try {
					manager.loadLibrary(id, version);
					this.migrateSOALibrary(false);
					cleanSessionPersists();
					return "libraries";
				} catch (IOException e) {
					logger.warn("", e);
					getFacesContext().addMessage("modifyLibraryFragment:topForm", new FacesMessage(FacesMessage.SEVERITY_ERROR, WebMessages.getString("ModifyLibrary_Enable_CannotEnable"), e.getMessage()));
					return null;
				} catch (AssetNotFoundException e) {
					logger.warn("", e);
					getFacesContext().addMessage("modifyLibraryFragment:topForm", new FacesMessage(FacesMessage.SEVERITY_ERROR, WebMessages.getString("ModifyLibrary_Enable_CannotEnable"), e.getMessage()));
					return null;
				} catch (ImportModelException e) {
					logger.warn("", e);
					getFacesContext().addMessage("modifyLibraryFragment:topForm", new FacesMessage(FacesMessage.SEVERITY_ERROR, WebMessages.getString("ModifyLibrary_Enable_CannotEnable"), convertLineDelimitersToHTML(e.getLocalizedMessage())));
					return null;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * For a colliding library, loadLibrary returning false means it could not load, and the page
	 * asks for a manual fix. Success runs the migration and leaves for the libraries page, while
	 * exceptions queue a conflict-load error. A library that is not colliding returns null.
	 */
	public String doLoadConflictLibrary() {
		SchemaSetWrapper libraryWrapper = getSchemaSetWrapper();
		if (libraryWrapper != null && libraryWrapper.isColliding()) {
			try {
				if (!manager.loadLibrary(libraryWrapper.getId(), libraryWrapper.getVersion())) {
					logger.warn("Unable to load library with conflicts");
					getFacesContext().addMessage(
							"modifyLibraryFragment:topForm",
							new FacesMessage(FacesMessage.SEVERITY_ERROR,
									WebMessages.getString("ModifyLibrary_Enable_Conflict_CannotEnableAsCannotAutomaticallyRemove_FixManually"),
									null));
					return null;
				} else {
					this.migrateSOALibrary(false);
					cleanSessionPersists();
					return "libraries";
				}
			} catch (AssetNotFoundException e) {
				logger.warn("Unable to load conflicting library", e);
				getFacesContext().addMessage("modifyLibraryFragment:topForm", new FacesMessage(FacesMessage.SEVERITY_ERROR, WebMessages.getString("ModifyLibrary_Enable_Conflict_CannotEnable"), e.getMessage()));
				return null;
			} catch (IOException e) {
				logger.warn("Unable to load conflicting library", e);
				getFacesContext().addMessage("modifyLibraryFragment:topForm", new FacesMessage(FacesMessage.SEVERITY_ERROR, WebMessages.getString("ModifyLibrary_Enable_Conflict_CannotEnable"), e.getMessage()));
				return null;
			} catch (ImportModelException e) {
				logger.warn("Unable to load conflicting library", e);
				getFacesContext().addMessage("modifyLibraryFragment:topForm", new FacesMessage(FacesMessage.SEVERITY_ERROR, WebMessages.getString("ModifyLibrary_Enable_Conflict_CannotEnable"), convertLineDelimitersToHTML(e.getLocalizedMessage())));
				return null;
			}
		}
		return null;
	}
	
	/**
	 * Reverting loads the stored import input again over the loaded library, then goes to the
	 * libraries with the action's message.
	 */
	public String doRevertLibrary() {
		String id = getSchemaSetWrapper().getId();
		String version = getSchemaSetWrapper().getVersion();
		if (id != null && version != null) {
			LibraryInformation library = manager.getLibrary(id, version);
			// Only a loaded library is reverted. Errors queue a message with an empty summary and
			// the exception text as detail, then fall through to return null.
			if (library != null && library.isLoaded()) {
				try {
					manager.getImportExportManager().loadLibrary(manager.getImportInput(id, version));
					cleanSessionPersists();
					actionMessage.setSummary(WebMessages.getString("ModifyLibrary_ActionMessage_Revert"));
					return "libraries";
				} catch (ImportModelException e) {
					logger.warn("", e);
					getFacesContext().addMessage("modifyLibraryFragment:topForm", new FacesMessage(FacesMessage.SEVERITY_ERROR, "", convertLineDelimitersToHTML(e.getLocalizedMessage())));
				} catch (AssetNotFoundException e) {
					logger.warn("", e);
					getFacesContext().addMessage("modifyLibraryFragment:topForm", new FacesMessage(FacesMessage.SEVERITY_ERROR, "", e.getMessage()));
				} catch (IOException e) {
					logger.warn("", e);
					getFacesContext().addMessage("modifyLibraryFragment:topForm", new FacesMessage(FacesMessage.SEVERITY_ERROR, "", e.getMessage()));
				}
			}
		}
		return null;
	}
	
	/**
	 * Redirects to the createnewversion action only for a loaded library, after clearing session
	 * state.
	 */
	public void doGotoCreateNewVersion() {
		String id = getSchemaSetWrapper().getId();
		String version = getSchemaSetWrapper().getVersion();
		if (id != null && version != null) {
			LibraryInformation library = manager.getLibrary(id, version);
			if (library != null && library.isLoaded()) {
				StringBuilder newURL = new StringBuilder("/admin/repository/modifyLibrary.faces");
				Utilities.appendQueryParm("lid", id, true, newURL);
				Utilities.appendQueryParm("v", version, false, newURL);
				Utilities.appendQueryParm("action", ACTION_CREATENEWVERSION, false, newURL);
				cleanSessionPersists();
				redirectToPage(newURL);
			}
		}
	}
	
	/**
	 * Deletes the library's asset only when it is not loaded; a loaded library gets an info
	 * message. Either way the manager's library list is refreshed and the method navigates to the
	 * libraries page, even after an error.
	 */
	public String doDeleteLibrary() {
		SchemaSetWrapper ssWrapper = getSchemaSetWrapper();
		String id = ssWrapper.getId();
		String version = ssWrapper.getVersion();
		if (id != null && version != null) {
			LibraryInformation library = manager.getLibrary(id, version);
			if (!library.isLoaded()) {
				try {
					IAsset asset = AssetManager.getInstance().getAsset(getRAMUser(), id, version, false);			
					AssetManager.getInstance().deleteAsset(getRAMUser(), asset);
					// The page that follows shows the action's message, now that the delete is done.
					actionMessage.setSummary(WebMessages.getString("ModifyLibrary_ActionMessage_Delete"));
				} catch (AssetNotFoundException e) {
					logger.warn("", e);
					getFacesContext().addMessage("modifyLibraryFragment:topForm", new FacesMessage(FacesMessage.SEVERITY_ERROR, "", e.getMessage()));
				} catch (AssetBusyException e) {
					logger.warn("", e);
					getFacesContext().addMessage("modifyLibraryFragment:topForm", new FacesMessage(FacesMessage.SEVERITY_ERROR, "", e.getMessage()));
				}
			} else {
				getFacesContext().addMessage("modifyLibraryFragment:topForm", new FacesMessage(FacesMessage.SEVERITY_INFO, WebMessages.getString("ModifyLibrary_CanootDeleteLoadedLibrary"), null));
			}
		}
		
		manager.refreshLibrariesInSystem();
		
		return "libraries";
	}
	
	public String doEditAssets() {
		return "search";
	}
	
	/**
	 * Removes one asset type named by the tid parameter. For a library being composed it removes
	 * the type directly. For a stored library it stores the id and redirects to the new-version
	 * action, where the removal is applied.
	 */
	public void doRemoveAssetType(){
		String typeIDString = getRAMContext("tid");
		// Any stale pending removal is discarded first.
		getSessionScope().remove(KEY_REMOVE_ASSET_TYPE);
		try {
			if (typeIDString != null){
				int typeID = Integer.parseInt(typeIDString);
				ExportInput exportLibrary = getSchemaSetWrapper().exportLibrary;
				if (exportLibrary != null) {
					exportLibrary.removeAssetType(typeID);
					exportLibrary.snapshot(true, getRAMUser());

					// After the snapshot the type is looked for again. If it is still present, the
					// removal did not take, and the dependency message names it.
					Collection assetTypes = exportLibrary.getAssetTypes();
					AssetType existing = null;
					if (assetTypes != null) {
						for (Iterator typeItr = assetTypes.iterator();typeItr.hasNext();) {
							AssetType type = (AssetType) typeItr.next();
							if (type.getId() == typeID) {
								existing = type;
								break;
							}
						}
					}
					if (existing != null) {
						getFacesContext().addMessage("modifyLibraryFragment:topForm", new FacesMessage(FacesMessage.SEVERITY_ERROR, 
								MessageFormat.format(WebMessages.getString("ModifyLibrary_CannotRemoveDependency_AssetType"), existing.getName()), null));
					}
					
					refreshCreateErrorMessage();
				} else if (getSchemaSetWrapper().importLibrary != null) {
					String id = getSchemaSetID();
					String version = getSchemaSetVersion();
					cleanSessionPersists();
					StringBuilder newURL = new StringBuilder("/admin/repository/modifyLibrary.faces");
					Utilities.appendQueryParm("lid", id, true, newURL);
					Utilities.appendQueryParm("v", version, false, newURL);
					Utilities.appendQueryParm("action", ACTION_CREATENEWVERSION, false, newURL);
					// Stored after cleanSessionPersists, which leaves this key alone, so it
					// reaches the redirected request.
					getSessionScope().put(KEY_REMOVE_ASSET_TYPE, new Integer(typeID));
					redirectToPage(newURL);
				} 
			}
		} catch (NumberFormatException e){
			// A tid that is not an integer, e.g. "abc", queues the unknown-type error.
			getFacesContext().addMessage("modifyLibraryFragment:topForm", new FacesMessage(FacesMessage.SEVERITY_ERROR, 
					WebMessages.getString("ModifyLibrary_CannotDeleteUnknownType"), e.getMessage()));
		}
	}
	
	/**
	 * Removes one category schema named by the uri parameter: directly from a library being
	 * composed, or through a pending key and the new-version redirect for a stored library.
	 */
	public void doRemoveCategorySchema(){
		String csURI = getRAMContext("uri");
		getSessionScope().remove(KEY_REMOVE_CATSCHEMA);
		if (csURI != null){
			ExportInput exportLibrary = getSchemaSetWrapper().exportLibrary;
			if (exportLibrary != null) {
				exportLibrary.removeCategory(csURI);
				exportLibrary.snapshot(true, getRAMUser());
				Collection categorySchemas = exportLibrary.getCategories();
				ClassificationSchema_sdo existing = null;
				// A schema still present after the snapshot is reported with the dependency
				// message.
				if (categorySchemas != null) {
					for (Iterator csItr = categorySchemas.iterator();csItr.hasNext();) {
						ClassificationSchema_sdo cs = (ClassificationSchema_sdo) csItr.next();
						if (csURI.equals(cs.getURI())) {
							existing = cs;
							break;
						}
					}
				}
				if (existing != null) {
					getFacesContext().addMessage("modifyLibraryFragment:topForm", new FacesMessage(FacesMessage.SEVERITY_ERROR, 
							MessageFormat.format(WebMessages.getString("ModifyLibrary_CannotRemoveDependency_CategorySchema"), existing.getName()), null));
				}
				
				refreshCreateErrorMessage();
			} else if (getSchemaSetWrapper().importLibrary != null) {
				String id = getSchemaSetID();
				String version = getSchemaSetVersion();
				cleanSessionPersists();
				StringBuilder newURL = new StringBuilder("/admin/repository/modifyLibrary.faces");
				Utilities.appendQueryParm("lid", id, true, newURL);
				Utilities.appendQueryParm("v", version, false, newURL);
				Utilities.appendQueryParm("action", ACTION_CREATENEWVERSION, false, newURL);
				
				getSessionScope().put(KEY_REMOVE_CATSCHEMA, csURI);
				redirectToPage(newURL);
			}
		}
	}
	
	/**
	 * Removes one global attribute named by the uri parameter, in the same two ways as the schema
	 * removal.
	 */
	public void doRemoveAssetAttribute(){
		String attrURI = getRAMContext("uri");
		getSessionScope().remove(KEY_REMOVE_ASSET_ATTRIBUTE);
		if (attrURI != null){
			ExportInput exportLibrary = getSchemaSetWrapper().exportLibrary;
			if (exportLibrary != null) {
				exportLibrary.removeGlobalAttribute(attrURI);
				exportLibrary.snapshot(true, getRAMUser());
				Collection attributes = exportLibrary.getGlobalAttributes();
				Attribute existing = null;
				if (attributes != null) {
					for (Iterator attItr = attributes.iterator();attItr.hasNext();) {
						Attribute attr = (Attribute) attItr.next();
						if (attrURI.equals(attr.getUriString())) {
							existing = attr;
							break;
						}
					}
				}
				if (existing != null) {
					getFacesContext().addMessage("modifyLibraryFragment:topForm", new FacesMessage(FacesMessage.SEVERITY_ERROR, 
							MessageFormat.format(WebMessages.getString("ModifyLibrary_CannotRemoveDependency_Attribute"), existing.getName()), null));
				}
				
				refreshCreateErrorMessage();
			} else if (getSchemaSetWrapper().importLibrary != null) {
				String id = getSchemaSetID();
				String version = getSchemaSetVersion();
				cleanSessionPersists();
				StringBuilder newURL = new StringBuilder("/admin/repository/modifyLibrary.faces");
				Utilities.appendQueryParm("lid", id, true, newURL);
				Utilities.appendQueryParm("v", version, false, newURL);
				Utilities.appendQueryParm("action", ACTION_CREATENEWVERSION, false, newURL);
				
				getSessionScope().put(KEY_REMOVE_ASSET_ATTRIBUTE, attrURI);
				redirectToPage(newURL);
			}
		}
	}
	
	/**
	 * Removes one relationship named by the name parameter, in the same two ways.
	 */
	public void doRemoveAssetRelationship(){
		String relName = getRAMContext("name");
		getSessionScope().remove(KEY_REMOVE_ASSET_RELATIONSHIP);
		if (relName != null){
			ExportInput exportLibrary = getSchemaSetWrapper().exportLibrary;
			if (exportLibrary != null) {
				exportLibrary.removeAssetRelationship(relName);
				exportLibrary.snapshot(true, getRAMUser());
				Collection relationships = exportLibrary.getAssetRelationships();
				AssetRelationType existing = null;
				if (relationships != null) {
					for (Iterator attItr = relationships.iterator();attItr.hasNext();) {
						AssetRelationType rel = (AssetRelationType) attItr.next();
						if (relName.equals(rel.getName())) {
							existing = rel;
							break;
						}
					}
				}
				if (existing != null) {
					getFacesContext().addMessage("modifyLibraryFragment:topForm", new FacesMessage(FacesMessage.SEVERITY_ERROR, 
						MessageFormat.format(WebMessages.getString("ModifyLibrary_CannotRemoveDependency_Relationship"), existing.getName()), null));
				}
				
				refreshCreateErrorMessage();
			} else if (getSchemaSetWrapper().importLibrary != null) {
				String id = getSchemaSetID();
				String version = getSchemaSetVersion();
				cleanSessionPersists();
				StringBuilder newURL = new StringBuilder("/admin/repository/modifyLibrary.faces");
				Utilities.appendQueryParm("lid", id, true, newURL);
				Utilities.appendQueryParm("v", version, false, newURL);
				Utilities.appendQueryParm("action", ACTION_CREATENEWVERSION, false, newURL);
				
				getSessionScope().put(KEY_REMOVE_ASSET_RELATIONSHIP, relName);
				redirectToPage(newURL);
			}
		}
	}
	
	/**
	 * Removes one asset named by removeId and removeVersion; both must be present.
	 */
	public void doRemoveAsset(){
		String id = getRAMContext("removeId");
		String version = getRAMContext("removeVersion");
		getSessionScope().remove(KEY_REMOVE_ASSET);
		if (id != null && version != null){
			ExportInput exportLibrary = getSchemaSetWrapper().exportLibrary;
			if (exportLibrary != null) {
				// The export is given an InnerAssetInformation carrying only id and version.
				exportLibrary.removeAsset(new InnerAssetInformation(id, version));
				exportLibrary.snapshot(true, getRAMUser());
				Collection assets = exportLibrary.getIAssetInformations();
				IAssetInformation existing = null;
				if (assets != null) {
					for (Iterator attItr = assets.iterator();attItr.hasNext();) {
						IAssetInformation info = (IAssetInformation) attItr.next();
						if (id.equals(info.getId()) && version.equals(info.getVersion())) {
							existing = info;
							break;
						}
					}
				}
				if (existing != null) {
					getFacesContext().addMessage("modifyLibraryFragment:topForm", new FacesMessage(FacesMessage.SEVERITY_ERROR, 
							MessageFormat.format(WebMessages.getString("ModifyLibrary_CannotRemoveDependency_Asset"), existing.getName(), existing.getVersion()), null));
				}
				
				refreshCreateErrorMessage();
			} else if (getSchemaSetWrapper().importLibrary != null) {
				String lid = getSchemaSetID();
				String lversion = getSchemaSetVersion();
				cleanSessionPersists();
				StringBuilder newURL = new StringBuilder("/admin/repository/modifyLibrary.faces");
				Utilities.appendQueryParm("lid", lid, true, newURL);
				Utilities.appendQueryParm("v", lversion, false, newURL);
				Utilities.appendQueryParm("action", ACTION_CREATENEWVERSION, false, newURL);
				
				// Encoded as id####version; getSchemaSetWrapper splits it at the first ####.
				getSessionScope().put(KEY_REMOVE_ASSET, id + "####" + version);
				redirectToPage(newURL);
			}
		}
	}
	
	/**
	 * Removes every checked row of the library being composed in one pass, then reports rows still
	 * present after the snapshot. Stored libraries are ignored here.
	 */
	public void doRemoveSelected(){
		SchemaSetWrapper schemaSetWrapper = getSchemaSetWrapper();
		ExportInput exportLibrary = schemaSetWrapper.exportLibrary;
		
		if (exportLibrary != null) {
			List<ElementWrapper> removedList = new ArrayList<ElementWrapper>();
			
			AssetTypeWrapper[] types = schemaSetWrapper.getTypes();
			if (types != null) {
				for (int i = 0; i < types.length; i++) {
					if (types[i].isSelected()){
						exportLibrary.removeAssetType(types[i].getTypeID());
						removedList.add(types[i]);
					}
				}
			}
			
			CategorySchemaWrapper[] cats = schemaSetWrapper.getCategorySchemas();
			if (cats != null) {
				for (int i = 0; i < cats.length; i++) {
					if (cats[i].isSelected()){
						exportLibrary.removeCategory(cats[i].getUri());
						removedList.add(cats[i]);
					}
				}
			}
			
			AssetAttributeWrapper[] attrs = schemaSetWrapper.getAttributes();
			if (attrs != null) {
				for (int i = 0; i < attrs.length; i++) {
					if (attrs[i].isSelected()){
						exportLibrary.removeGlobalAttribute(attrs[i].getUri());
						removedList.add(attrs[i]);
					}
				}
			}
			
			RelationshipWrapper[] rels = schemaSetWrapper.getRelationships();
			if (rels != null) {
				for (int i = 0; i < rels.length; i++) {
					if (rels[i].isSelected()){
						exportLibrary.removeAssetRelationship(rels[i].getName());
						removedList.add(rels[i]);
					}
				}
			}
			
			AssetWrapper[] assets = schemaSetWrapper.getAssets();
			if (assets != null) {
				for (int i = 0; i < assets.length; i++) {
					if (assets[i].isSelected()){
						String id = assets[i].getId();
						String version = assets[i].getVersion();
						exportLibrary.removeAsset(new InnerAssetInformation(id, version));
						removedList.add(assets[i]);
					}
				}
			}
			
			// One snapshot after all removals; each removed row is then checked against the
			// export.
			exportLibrary.snapshot(true, getRAMUser());
			
			StringBuilder cannotRemoveDetails = new StringBuilder();
			
			for (ElementWrapper elementWrapper : removedList) {
				if (elementWrapper instanceof AssetTypeWrapper) {
					AssetTypeWrapper removedType = (AssetTypeWrapper) elementWrapper;
					Collection<AssetType> existingTypes = exportLibrary.getAssetTypes();
					if (existingTypes != null) {
						for (Iterator existItr = existingTypes.iterator();existItr.hasNext();) {
							AssetType assetType = (AssetType) existItr.next();
							if (assetType.getId() == removedType.getTypeID()) {
								// Each row that is still present adds one line, ending in <br>;
								// the lines together form the error's detail.
								cannotRemoveDetails.append(MessageFormat.format(WebMessages.getString("ModifyLibrary_CannotRemoveDependency_AssetType") + "<br>", assetType.getName()));
							}
						}
					}
				} else if (elementWrapper instanceof CategorySchemaWrapper) {
					CategorySchemaWrapper removed = (CategorySchemaWrapper) elementWrapper;
					Collection<ClassificationSchema_sdo> existing = exportLibrary.getCategories();
					if (existing != null) {
						for (Iterator existItr = existing.iterator();existItr.hasNext();) {
							ClassificationSchema_sdo exist = (ClassificationSchema_sdo) existItr.next();
							if (exist.getURI().equals(removed.getUri())) {
								cannotRemoveDetails.append(MessageFormat.format(WebMessages.getString("ModifyLibrary_CannotRemoveDependency_CategorySchema") + "<br>", exist.getName()));
							}
						}
					}
				} else if (elementWrapper instanceof AssetAttributeWrapper) {
					AssetAttributeWrapper removed = (AssetAttributeWrapper) elementWrapper;
					Collection<Attribute> existing = exportLibrary.getGlobalAttributes();					
					if (existing != null) {
						for (Iterator existItr = existing.iterator();existItr.hasNext();) {
							Attribute exist = (Attribute) existItr.next();
							if (exist.getUriString().equals(removed.getUri())) {
								cannotRemoveDetails.append(MessageFormat.format(WebMessages.getString("ModifyLibrary_CannotRemoveDependency_Attribute") + "<br>", exist.getName()));
							}
						}
					}
				} else if (elementWrapper instanceof AssetWrapper) {
					AssetWrapper removed = (AssetWrapper) elementWrapper;
					Collection<IAssetInformation> existing = exportLibrary.getIAssetInformations();					
					if (existing != null) {
						for (Iterator existItr = existing.iterator();existItr.hasNext();) {
							IAssetInformation exist = (IAssetInformation) existItr.next();
							if (exist.getId().equals(removed.getId()) && exist.getVersion().equals(removed.getVersion())) {
								cannotRemoveDetails.append(MessageFormat.format(WebMessages.getString("ModifyLibrary_CannotRemoveDependency_Asset") + "<br>", exist.getName(), exist.getVersion()));
							}
						}
					}
				} else if (elementWrapper instanceof RelationshipWrapper) {
					RelationshipWrapper removed = (RelationshipWrapper) elementWrapper;
					Collection<AssetRelationType> existing = exportLibrary.getAssetRelationships();
					if (existing != null) {
						for (Iterator existItr = existing.iterator();existItr.hasNext();) {
							AssetRelationType exist = (AssetRelationType) existItr.next();
							if (exist.getName().equals(removed.getName())) {
								cannotRemoveDetails.append(MessageFormat.format(WebMessages.getString("ModifyLibrary_CannotRemoveDependency_Relationship") + "<br>", exist.getName()));
							}
						}
					}
				} 
			}
			
			// Refreshes the wrapper before reporting, so the page shows what remains.
			getSchemaSetWrapper().refresh();
			
			if (cannotRemoveDetails.toString().length() > 0) {
				getFacesContext().addMessage("modifyLibraryFragment:topForm", new FacesMessage(FacesMessage.SEVERITY_ERROR, 
						WebMessages.getString("ModifyLibrary_CannotRemoveSomeEntries"), cannotRemoveDetails.toString()));
			}
			
			refreshCreateErrorMessage();
		}
	}
	
	/**
	 * View, import, delete and disassociate get an empty title.
	 */
	public String getPageTitle() {
		String title = "";
      if (ACTION_CREATE.equals(getAction())) {
          title = WebMessages.getString("ModifyLibrary_PageTitle_NewLibrary");
      } else if (ACTION_CREATENEWVERSION.equals(getAction())) {
          title = WebMessages.getString("ModifyLibrary_PageTitle_NewLibraryVersion");
      } else if (ACTION_LOAD.equals(getAction())) {
          title = WebMessages.getString("ModifyLibrary_PageTitle_EnableLibrary");
      } else if (ACTION_REVERT.equals(getAction())) {
          title = WebMessages.getString("ModifyLibrary_PageTitle_RevertLibrary");
      } else if (ACTION_UNLOAD.equals(getAction())) {
          title = WebMessages.getString("ModifyLibrary_PageTitle_DisableLibrary");
      }
      return title;
  }

	/**
	 * Actions without their own text get the default description.
	 */
	public String getPageDescription() {
		String description = WebMessages.getString("ModifyLibrary_PageDescription_Default_Description");
		if (ACTION_CREATE.equals(getAction())) {
			description = WebMessages.getString("ModifyLibrary_PageDescription_Action_Create");
		} else if (ACTION_CREATENEWVERSION.equals(getAction())) {
			description = WebMessages.getString("ModifyLibrary_PageDescription_Action_CreateNewVersion");
		} else if (ACTION_LOAD.equals(getAction())) {
			description = WebMessages.getString("ModifyLibrary_PageDescription_Action_Enable");
		} else if (ACTION_REVERT.equals(getAction())) {
			description = WebMessages.getString("ModifyLibrary_PageDescription_Action_Revert");
		} else if (ACTION_UNLOAD.equals(getAction())) {
			description = WebMessages.getString("ModifyLibrary_PageDescription_Action_Disable");
		}
		return description;
	}
	
	/**
	 * Turns each line break into <br> so multi-line exception text displays on the page. The \r\n
	 * alternative comes first, so "a\r\nb" gives "a<br>b" rather than two breaks. null passes
	 * through unchanged.
	 */
	private static String convertLineDelimitersToHTML(String msg){
		if (msg != null) msg = msg.replaceAll("\r\n|\r|\n", "<br>");
		return msg;
	}
	
	/**
	 * Looks up the repository access once and reuses it for the unload image checks in the row
	 * wrappers.
	 */
	private IRepositoryAccess getRAMAccess() {
		if (this.repositoryAccess == null) {
			repositoryAccess = IRepositoryAccess.FACTORY.getInstance();
		}
		return this.repositoryAccess;
	}
	
}
