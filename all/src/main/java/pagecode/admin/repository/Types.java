/*
 * Backs an admin page that lists asset types: the repository-wide set when getRAMGroup returns no
 * community, otherwise the set for that community. getTypeList builds one row wrapper per type and
 * caches the list, sorted by name. getTypeCount, getTypeEntry and getAssetType all read from that
 * cached list. Row permissions combine page-level checks from AssetTypeManager with per-type
 * rules. The update and duplicate actions remove a session entry keyed by type id (plus community
 * id) before returning the "createType" outcome.
 */
package pagecode.admin.repository;

import com.ibm.faces.component.html.HtmlDataTableEx;
import com.ibm.fsearch.config.FacetMappings;
import com.ibm.fsearch.config.IFacetMappingsSet;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.core.AssetTypeManager;
import com.ibm.ram.repository.sdo.AssetType;
import com.ibm.ram.repository.sdo.AssetTypeCommunityRelationship;
import com.ibm.ram.repository.sdo.Entitlement;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.web.RAMImageRegistry;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import pagecode.PageCodeBase;

public class Types extends PageCodeBase {

	/**
	 * Cached, sorted TypeEntry rows, built on the first getTypeList call and kept for the life of
	 * this bean.
	 */
	private List typeList;
	/**
	 * Lazily computed result of isAdministrator; null means the entitlement check has not run yet.
	 */
	private Boolean isAdmin;
	/**
	 * Row matched by the "atid" context value. It stays null when the value is missing, not
	 * numeric or matches no row, so the lookup runs again on each call in those cases.
	 */
	private TypeEntry typeEntry;

	private AssetType type;
	private HtmlDataTableEx typesTable;

	/**
	 * Row contract read by the data table and by getTypeEntry's id search.
	 */
	interface TypeEntry {
		String getImage();
		String getImageHoverText();
		int getId();
		String getName();
		String getDescription();
		String getVersion();
		boolean isDeleteAllowed();
		boolean isDuplicateAllowed();
	}
	
	/**
	 * Row for the global view; also the base of CommunityType, which is why getAssetType can cast
	 * any entry to it.
	 */
	public class GlobalType implements TypeEntry {

		private boolean overriddenType;
		private final AssetType type;

		public GlobalType(AssetType type) {
			this.type = type;
			
			// The type counts as overridden if any one of its community relationships is, so the
			// scan stops at the first hit.
			Iterator itr = type.getCommunityRelationships().iterator();
			while (itr.hasNext()) {
				if (isCommunityOverridden((AssetTypeCommunityRelationship) itr.next())) {
					this.overriddenType = true;
					break;
				}
			}
		}

		/* (non-Javadoc)
		 * @see pagecode.admin.repository.Types.TypeEntry#getDescription()
		 */
		public String getDescription() {
			return type.getDescription();
		}

		/* (non-Javadoc)
		 * @see pagecode.admin.repository.Types.TypeEntry#getId()
		 */
		public int getId() {
			return type.getId();
		}

		/* (non-Javadoc)
		 * @see pagecode.admin.repository.Types.TypeEntry#getImage()
		 */
		public String getImage() {
			// Chooses between two registry images by the flag computed in the constructor;
			// getImageHoverText makes the same choice so icon and hover text always match.
			if (!overriddenType) {
				return RAMImageRegistry.getImagePath( 35 );
			}
			return RAMImageRegistry.getImagePath( 34 );
		}
		
		/* (non-Javadoc)
		 * @see pagecode.admin.repository.Types.TypeEntry#getImageHoverText()
		 */
		public String getImageHoverText() {
			if (!overriddenType) {
				return RAMImageRegistry.getImageHoverText( 35 );
			}
			return RAMImageRegistry.getImageHoverText( 34 );
		}
		
		/* (non-Javadoc)
		 * @see pagecode.admin.repository.Types.TypeEntry#getName()
		 */
		public String getName() {
			return type.getName();
		}

		/* (non-Javadoc)
		 * @see pagecode.admin.repository.Types.TypeEntry#getVersion()
		 */
		public String getVersion() {
			return type.getVersion();
		}

        /* (non-Javadoc)
         * @see pagecode.admin.repository.Types.TypeEntry#isDeleteAllowed()
         */
        public boolean isDeleteAllowed() {
			// Deleting needs both the page-level delete permission and a type that
			// AssetTypeManager does not report as a system type.
			if (Types.this.isDeleteAllowed() && AssetTypeManager.isSystemType(getType()) == false) {
				return true;
			}
        	return false;
        }

        /* (non-Javadoc)
         * @see pagecode.admin.repository.Types.TypeEntry#isDuplicateAllowed()
         */
        public boolean isDuplicateAllowed() {
        	return isCreateAllowed();
        }
        
        AssetType getType() {
        	return type;
        }

	}
	
	/**
	 * Row for the community view; communityRel is the type's first relationship, or null when it
	 * has none.
	 */
	public class CommunityType extends GlobalType {

		private final AssetTypeCommunityRelationship communityRel;

		public CommunityType(AssetType type, AssetTypeCommunityRelationship communityRel) {
			super(type);
			this.communityRel = communityRel;
		}
		
		/* (non-Javadoc)
		 * @see pagecode.admin.repository.Types.TypeEntry#getDescription()
		 */
		public String getDescription() {
			// Uses the relationship's own description when it sets one or is local; otherwise,
			// including a null relationship, it falls back to the type's description.
			if (communityRel != null && (communityRel.isSetDescription() || communityRel.isLocal())) {
				return communityRel.getDescription();
			}
			return super.getDescription();
		}

		/* (non-Javadoc)
		 * @see pagecode.admin.repository.Types.TypeEntry#getImage()
		 */
		public String getImage() {
			// If this community's relationship is overridden, the overridden image is shown;
			// otherwise GlobalType decides from all of the type's relationships.
			if (isOverridden()) {
				return RAMImageRegistry.getImagePath( 34 );
			}
			
			return super.getImage();
		}
		
		/* (non-Javadoc)
		 * @see pagecode.admin.repository.Types.TypeEntry#getImageHoverText()
		 */
		public String getImageHoverText() {
			if (isOverridden()) {
				return RAMImageRegistry.getImageHoverText( 34 );
			}
			
			return super.getImageHoverText();
		}
		
		private boolean isOverridden() {
			if (communityRel != null && isCommunityOverridden(communityRel)) {
				return true;
			}
			return false;
		}

        /* (non-Javadoc)
         * @see pagecode.admin.repository.Types.TypeEntry#isDeleteAllowed()
         */
        public boolean isDeleteAllowed() {
			// Only rows whose relationship is overridden can be deleted here, and only with
			// community-scoped delete permission on a relationship that is not a system type.
			if (isOverridden() == false) {
				return false;
			}
			if (AssetTypeManager.getInstance().canDelete(getRAMUser(), getRAMGroup()) && AssetTypeManager.isSystemType(communityRel) == false) {
				return true;
			}
        	return false;
        }

        /**
         * Expects a non-null communityRel; returns true for a local relationship or an
         * unrestricted type.
         */
        boolean isDeleteRelation() {
	    	 	if (communityRel.isLocal() == true || getType().isRestricted() == false) {
	    	 		return true;
	    	 	}
	    	 	return false;
        }
        
        boolean isUpdateRelation() {
	    	 	// Not a pure query: for a non-local relationship on a restricted type it unsets
	    	 	// both configuration and description on the relationship before returning true.
	    	 	if (communityRel.isLocal() == false && getType().isRestricted() == true) {
	    	 		communityRel.unsetConfiguration();
	    	 		communityRel.unsetDescription();
	    	 		return true;
	    	 	}
	    	 	return false;
        }

        /* (non-Javadoc)
         * @see pagecode.admin.repository.Types.TypeEntry#isDuplicateAllowed()
         */
        public boolean isDuplicateAllowed() {
        	return AssetTypeManager.getInstance().canCreate(getRAMUser(), getRAMGroup());
        }

		public AssetTypeCommunityRelationship getCommunityRelationship() {
			return communityRel;
		}
	}

	public Types() {
	}
	
	// Backing store
	public List getTypeList() {
		if ( typeList == null ) {
			ResourceGroup community = getRAMGroup();
			boolean global = community == null;
			// Same branch as the row class chosen below: no community means global types wrapped
			// as GlobalType.
			List assetTypes = global ? AssetTypeManager.getInstance().getAssetTypes() : AssetTypeManager.getInstance().getAssetTypes(community);
			typeList = new ArrayList(assetTypes.size());
			Iterator itr = assetTypes.iterator();
			while (itr.hasNext()) {
				AssetType next = (AssetType) itr.next();
				// Only the first community relationship is used; an empty list gives null, which
				// every CommunityType method checks except isDeleteRelation and isUpdateRelation.
				typeList.add(global ? (TypeEntry) new GlobalType(next) : new CommunityType(next, next.getCommunityRelationships().isEmpty() ? null : next.getCommunityRelationships().get(0)));
			}
			Collections.sort(typeList, new Comparator() {
				
				// One collator per sort, built from the page locale, so names order by locale
				// rules rather than by raw character codes.
				Collator collator = Collator.getInstance(getLocale());
				
				public int compare(Object o1, Object o2) {
					return collator.compare(((TypeEntry) o1).getName(), ((TypeEntry) o2).getName());
				}		
			});
		}
		return typeList;
	}
	
	public HtmlDataTableEx getTypesTable() {
    	return typesTable;
    }
	
    /**
     * The framework calls this when binding the table. If the current first row is past the end,
     * it moves to the start of the last page; with 0 rows per page the fix is skipped. Example
     * with 25 rows per page: size 60 and first 75 give remainder 10, so first becomes 50; size 50
     * gives remainder 0, so first becomes 25; size 10 gives 0.
     */
    public void setTypesTable( HtmlDataTableEx table ) {
    	this.typesTable = table;
		// Fix the current page.
		//   After a sort or a delete.
		int rowsPerPage = typesTable.getRows();
		int size = getTypeCount();
		if (typesTable.getFirst() > size-1 && rowsPerPage != 0) {
		    int remainder = size % rowsPerPage;
			int first = (size < rowsPerPage)
					? 0
					: (remainder == 0)
							? (size - rowsPerPage)
							: (size - remainder);
			typesTable.setFirst( first );
		}
    }

    	
    /**
     * Create permission is checked against the community when one is set, otherwise
     * repository-wide.
     */
    public boolean isCreateAllowed() {
		if (getRAMGroup() == null) {
			return AssetTypeManager.getInstance().canCreate(getRAMUser());
		} else {
			return AssetTypeManager.getInstance().canCreate(getRAMUser(), getRAMGroup());
		}
    }

    /**
     * Unlike create, delete permission is always checked without a community.
     */
    public boolean isDeleteAllowed() {
		return AssetTypeManager.getInstance().canDelete(getRAMUser());
    }
    
    // Overridden methods
	public String checkRender() {
		// Check view permission for admin pages before rendering.
		String servlet = ((HttpServletRequest) getFacesContext().getExternalContext().getRequest()).getServletPath();
		// Only paths under /admin/ get the view-permission assertion (community-scoped when a
		// community is set) and the base render check; any other path returns null without either.
		if (servlet.startsWith("/admin/")) {
		    ResourceGroup community = getRAMGroup();
		    if (community == null) {
		    	AssetTypeManager.getInstance().assertView(getRAMUser());
		    } else {
			    AssetTypeManager.getInstance().assertView(getRAMUser(), community);
		    }
			return super.checkRender();
		}
		return null;
	}

	// ********************************************************************************************
	// Public API 
	// ********************************************************************************************

	public int getRowsPerPage() {
		// The paging fix in setTypesTable uses the table's own rows value, not this number.
		return 25;
	}

	public int getTypeCount() {
		return getTypeList().size();
	}

	public AssetType getAssetType() {
		if (type == null) {
			TypeEntry entry = getTypeEntry();
			if (entry == null) {
				return null;
			}
			// The cast holds because both row classes extend GlobalType.
			return ((GlobalType) entry).getType();
		}
		return type;
	}

	public TypeEntry getTypeEntry() {
		if (typeEntry == null) {
			Iterator iter;
			// An "atid" that is not an integer is caught below and leaves the entry unset.
			String typeId = getRAMContext("atid");
			if (typeId == null) {
				return null;
			}
			try {
				int id = Integer.parseInt(typeId);
				iter = getTypeList().iterator();
				while (iter.hasNext()) {
					TypeEntry candidate = (TypeEntry) iter.next();
					if (candidate.getId() == id) {
						typeEntry = candidate;
						break;
					}
				}
			} catch (NumberFormatException e) {
				// ignore exception, leave entry unset
			}
		}
		return typeEntry;
	}
	
	public int getCommunityId() {
		ResourceGroup community = getRAMGroup();
		if (community == null) {
			// -1 marks the global view, where there is no community id.
			return -1;
		}
		return community.getId();
	}

	public boolean isAdministrator() {
		if (isAdmin == null) {
			// The console-group admin entitlement is enough on its own. Otherwise the answer is
			// admin entitlement on the current community, or false when there is no community. The
			// result is cached either way.
			if (getRAMUser().isEntitled(
					com.ibm.ram.repository.security.SecurityManager.getManager().getConsoleGroup(),
					Entitlement.ADMIN_LITERAL)) {
				isAdmin = Boolean.TRUE;
				return true;
			}
			ResourceGroup community = getRAMGroup();
			if (community != null) {
				isAdmin = Boolean.valueOf(getRAMUser().isEntitled(community,
						Entitlement.ADMIN_LITERAL));
			} else {
				isAdmin = Boolean.FALSE;
			}
		}
		return isAdmin.booleanValue();
	}
	
    protected boolean isCommunityOverridden(AssetTypeCommunityRelationship communityRel) {
		// A relationship is treated as not overridden only when it is non-local and has neither
		// description nor configuration set; any one of the three makes it overridden.
		if (communityRel.isLocal() == false && communityRel.isSetDescription() == false && communityRel.isSetConfiguration() == false) {
		    return false;
		}
		return true;
    }

    private void clearPersistedType() {
    	// Key example: type 12 with no community gives "modifyAssetType12"; in community 7 it
    	// gives "modifyAssetType12/7".
    	int id = getTypeId();
    	
    	if (getRAMGroup() == null) {
    		getSessionScope().remove("modifyAssetType" + id);
    	} else {
    		getSessionScope().remove("modifyAssetType" + id + '/' + getRAMGroup().getId());
    	}
    }

	/**
	 * Resolves the type id from "atid" when present. Otherwise it maps the "fType" facet item to a
	 * type name through the facet mappings and searches the current type set. The result is -1
	 * when neither gives a match or "atid" is not numeric.
	 */
	private int getTypeId() {
		int id = -1;
		String contextID = getRAMContext("atid");
		if (contextID != null) {
			try {
				id = Integer.parseInt(contextID);
			} 
			catch (NumberFormatException e) {
			}
		} else {
			String facetItemName = getRAMContext("fType");
			if (facetItemName != null) {
				IFacetMappingsSet mappingsSet = AssetManager.getInstance().getFacetMappingsSet();
		        FacetMappings mappings = null;
		        if (mappingsSet != null) {
		        	mappings = mappingsSet.getMappings();
		        }
		        if (mappings == null) {
		        	return id;
		        }
		        String assetTypeName = mappings.getMapping("fType", facetItemName);
			    ResourceGroup community = getRAMGroup();
			    boolean global = community == null;
			    List assetTypes = (global) ?
			    		AssetTypeManager.getInstance().getAssetTypes() :
			    			AssetTypeManager.getInstance().getAssetTypes(community);
				Iterator itr = assetTypes.iterator();
				while (itr.hasNext()) {
					AssetType type = (AssetType) itr.next();
					// The loop does not break, so if several types share the name, the id of the
					// last one is kept.
					if (type.getName().equals(assetTypeName)) {
						id = type.getId();
					}
				}
				return id;
			}
		}
		return id;
	}
	
	public String doUpdateType() {
    	// The two actions are identical: each clears the session entry for the current type and
    	// returns the same outcome.
    	clearPersistedType();
        return "createType";
	}
	
    public String doDuplicateType() {
    	clearPersistedType();		
		return "createType";
	}
}
