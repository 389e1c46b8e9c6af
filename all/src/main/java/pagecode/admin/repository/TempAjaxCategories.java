/*
 * Lists classification schemas for a page: every schema when no community group is set, otherwise
 * the schemas of the current group, each wrapped in an entry holding its URI, name, description,
 * last-modified time, icon, tooltip and delete permission. The entry list is built on first use,
 * sorted by name with the locale collator and cached on the bean, as are the schema manager and
 * the schema picked by the "suri" request parameter. checkRender asserts view permission only for
 * servlet paths under /admin/, using the group check when a group is set and the global check
 * otherwise.
 */
package pagecode.admin.repository;

import com.ibm.ram.common.emf.ClassificationSchemaCommunityAccess;
import com.ibm.ram.common.emf.ClassificationSchemaShare;
import com.ibm.ram.defaultprofile.ClassificationSchema;
import com.ibm.ram.defaultprofile.DefaultprofileFactory;
import com.ibm.ram.defaultprofile.Description;
import com.ibm.ram.repository.core.ClassificationSchemaManager;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.sdo.ClassificationSchemaCommunity;
import com.ibm.ram.repository.sdo.ClassificationSchema_sdo;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.web.RAMImageRegistry;

import java.io.FileNotFoundException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

import pagecode.PageCodeBase;

/**
 * TempAjaxCategories
 *
 * PageCodeBase for the entry page to the classification schemas.
 */
public class TempAjaxCategories extends PageCodeBase {
    /**
     * Warnings raised while building entries are logged under the Categories class logger
     * category.
     */
    private static Logger LOGGER = Logger.getLogger(Categories.class);
    public static abstract class SchemaEntry {
    	private String uri;
    	private String name;
    	private String description;
    	private long lastModified;
    	
		/**
		 * The schema model is loaded from its XMI only to read its description; if loading throws
		 * either caught exception, a warning is logged and the fields keep their defaults (null
		 * strings, lastModified 0), yet the entry is still created and listed.
		 */
		public SchemaEntry(ClassificationSchema_sdo schema) {
    		try {
        		ClassificationSchema schemaInstance = IRepositoryAccess.FACTORY.getInstance().getClassificationSchemaFromSchemaXMI(schema, true);
        		// A schema with no description gets an empty Description set on the loaded
        		// instance, so the lookup below finds one on this path.
        		if (schemaInstance.getDescription() == null) {
        			schemaInstance.setDescription(DefaultprofileFactory.eINSTANCE.createDescription());
        		}
				uri = schema.getURI();
	    		name = schema.getName();
	    		Description desc = schemaInstance.getDescription();
	    		if (desc != null) {
		    		description = desc.getValue();
	    		} else {
	    			description = "";
	    		}
	    		// Stored as epoch milliseconds taken from the schema's last-modified Date.
	    		lastModified = schema.getLastModified().getTime();
			} catch (FileNotFoundException e) {
				LOGGER.warn("Shouldn't occur", e);
			} catch (IRepositoryAccess.CollisionDetectedException e) {
				// Shouldn't occur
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
		/**
		 * Retrieve the image path to be displayed in the tree for the schema
		 * @return The image path for the schema.
		 */
		public abstract String getImage();
		/**
		 * Retrieve the image tooltip to be displayed in the tree for the schema
		 * @return The image tooltip for the schema.
		 */
		public abstract String getImageHoverText();
		/**
		 * Retrieve whether or not the delete action is allowed for the schema.
		 * @return true if the delete action is allowed, false otherwise.
		 */
		public abstract boolean isDeleteAllowed();
    }

    public static class GlobalSchemaEntry extends SchemaEntry {
    	/** Image path for the schema */
    	private String image;
    	/** Image tooltip for the schema */
        private String imageHoverText;
    	/** Can the schema be deleted? */
        private boolean canDelete;
		public GlobalSchemaEntry(ClassificationSchema_sdo schema, IUser user) {
			super(schema);
            // Globally shared schemas get image 37 and all others image 36; the tooltip below
            // makes the same choice so icon and hover text stay in step.
            image = schema.getSharing() == ClassificationSchemaShare.GLOBAL_LITERAL 
            			? RAMImageRegistry.getImagePath(37)
            			: RAMImageRegistry.getImagePath(36);
            imageHoverText = schema.getSharing() == ClassificationSchemaShare.GLOBAL_LITERAL 
				? RAMImageRegistry.getImageHoverText(37)
        		: RAMImageRegistry.getImageHoverText(36);
        	// In global mode delete permission depends only on the user, so every global entry for
        	// a given user gets the same value.
        	canDelete = ClassificationSchemaManager.canDelete(user);
		}
		@Override
		public String getImage() {
			return image;
		}
		@Override
		public String getImageHoverText() {
			return imageHoverText;
		}
        @Override
		public boolean isDeleteAllowed() {
			return canDelete;
    	}
    }
    public static class CommunitySchemaEntry extends SchemaEntry {
    	/** Can the schema be deleted? */
	    private boolean canDelete;
		/** Image path for the schema */
    	private String image;
    	/** Image tooltip for the schema */
        private String imageHoverText;
        /**
         * comrel may be null when the schema has no community relation, and each check below
         * guards for that.
         */
        public CommunitySchemaEntry(ClassificationSchema_sdo schema, ClassificationSchemaCommunity comrel, IUser user, ResourceGroup group) {
			super(schema);
			// Deleting needs a relation, UPDATE access on it, and the manager's permission for the
			// user in this group; a null relation gives false before the manager is asked.
			canDelete = comrel != null && comrel.getAccess() == ClassificationSchemaCommunityAccess.UPDATE_LITERAL && ClassificationSchemaManager.canDelete(user, group);
    		// UPDATE access gives image 36; any other access, or no relation, gives 37, with the
    		// tooltip chosen the same way.
    		image = comrel != null && comrel.getAccess() == ClassificationSchemaCommunityAccess.UPDATE_LITERAL 
    				? RAMImageRegistry.getImagePath(36) 
    				: RAMImageRegistry.getImagePath(37);
    		imageHoverText = comrel != null && comrel.getAccess() == ClassificationSchemaCommunityAccess.UPDATE_LITERAL 
			? RAMImageRegistry.getImageHoverText(36) 
			: RAMImageRegistry.getImageHoverText(37);
		}
		@Override
		public String getImage() {
			return image;
		}
		@Override
		public String getImageHoverText() {
			return imageHoverText;
		}
		@Override
		public boolean isDeleteAllowed() {
			return canDelete;
		}
    }
    /** List of SchemaEntries */
	private List categoryEntries;
	/** Schema Selected */
	private ClassificationSchema_sdo schema;
	
    /**
     * Calling this builds and caches the entry list if it does not exist yet.
     */
    public int getCategoryCount() {
    	return getCategoryEntries().size();
    }
    public List getCategoryEntries() {
    	if (categoryEntries == null) {
    	    // A null group means global mode, which picks both the schema source and the entry
    	    // subtype.
    	    boolean global = getRAMGroup() == null;
    		List schemas = global ? getSchemaManager().getAllClassificationSchemas() : getSchemaManager().getSchemaSDOs(getRAMGroup());
    		categoryEntries = new ArrayList(schemas.size());
    		for (Iterator iter = schemas.iterator(); iter.hasNext();) {
				ClassificationSchema_sdo schemaSDO = (ClassificationSchema_sdo)iter.next();
				// Only the first community relation is passed; a schema with none passes null,
				// which makes its entry non-deletable and gives it image 37.
				categoryEntries.add(global
					? (SchemaEntry)new GlobalSchemaEntry(schemaSDO, getRAMUser()) 
					: (SchemaEntry)new CommunitySchemaEntry(schemaSDO, 
						schemaSDO.getCommunities().isEmpty() ? null : (ClassificationSchemaCommunity)schemaSDO.getCommunities().get(0),
						getRAMUser(), getRAMGroup()));
			}
    		// Sorts by display name with a collator for the page locale, created once per sort in
    		// the instance initializer.
    		Collections.sort(categoryEntries, new Comparator() {
				Collator c;
    			{
    				c = Collator.getInstance(getLocale());
    			}
				public int compare(Object o1, Object o2) {
					return c.compare(((SchemaEntry)o1).getName(), ((SchemaEntry)o2).getName());
				}
    		});
    	}
    	return categoryEntries;
    }
    
    public ClassificationSchema_sdo getCategorySchema() {
    	if (schema == null) {
    		String uri = getFacesContext().getExternalContext().getRequestParameterMap().get("suri");
    		// A missing parameter returns null without caching, so a later call reads the request
    		// again.
    		if (uri == null) return null;
    		try {
    			// If the lookup throws, schema stays null and the next call repeats it.
    			schema = getSchemaManager().getSchemaSDO(uri);
    		} catch (FileNotFoundException e) {
    			// schema not found, leave it unset
    		}
    	}
    	return schema;
    }
    
    public boolean isCreateAllowed() {
    	// Without a group only the user is checked; with one, the user's rights in that group
    	// decide.
    	return getRAMGroup() == null ? ClassificationSchemaManager.canCreate(getRAMUser()) : ClassificationSchemaManager.canCreate(getRAMUser(), getRAMGroup());
    }

	private ClassificationSchemaManager manager;
	protected ClassificationSchemaManager getSchemaManager() {
		if (manager == null) {
			// Created once per bean from the current repository access and reused by every schema
			// lookup here.
			manager = ClassificationSchemaManager.getInstance(getRAMRepositoryAccess());
		}
		return manager;
	}

	@Override
    public String checkRender() {
		String servlet = ((HttpServletRequest)getFacesContext().getExternalContext().getRequest()).getServletPath();
    	// Paths outside /admin/ return null straight away, with no view assertion and no call to
    	// the superclass check.
    	if (servlet.startsWith("/admin/")) {
    		ResourceGroup community = getRAMGroup();
    		if (community == null) {
    			ClassificationSchemaManager.assertView(getRAMUser());
    		} else {
    			ClassificationSchemaManager.assertView(getRAMUser(), community);
    		}
    		return super.checkRender();
    	}
    	return null;
	}
	
	/**
	 * @return the id of the current community
	 */
	public int getCommunityId() {
		ResourceGroup community = getRAMGroup();
		if (community == null) {
			// -1 signals global mode, where no community is set.
			return -1;
		}
		return community.getId();
	}

}
