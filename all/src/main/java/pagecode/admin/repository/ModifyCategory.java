package pagecode.admin.repository;

import com.ibm.fsearch.config.FacetMappings;
import com.ibm.fsearch.config.IFacetMappingsSet;
import com.ibm.ram.common.emf.ClassificationSchemaCommunityAccess;
import com.ibm.ram.common.emf.ClassificationSchemaShare;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.defaultprofile.ClassificationSchema;
import com.ibm.ram.defaultprofile.Description;
import com.ibm.ram.internal.common.util.SessionHandler;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.core.ClassificationSchemaManager;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.sdo.ClassificationSchemaCommunity;
import com.ibm.ram.repository.sdo.ClassificationSchema_sdo;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.sdo.SDOFactory;
import com.ibm.ram.repository.web.bundles.WebMessages;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.faces.application.FacesMessage;
import javax.servlet.http.HttpServletRequest;

import pagecode.PageCodeBase;

/**
 * Encapsulates the logic for retrieving and updating a category definition.
 */
public class ModifyCategory extends PageCodeBase {
    
    /**
     * Special identifier to use in the URL for this page # {@value} to indicate that the
     * operation involves creating a category, not updating an existing one.
     */
    public static final String CONTEXT_CREATE_ID = "create";
    
    public static final int LEVEL_PAD = 30;

    /** Session key for persistent data # {@value} . */
    private static final String SCHEMA_SESSION_KEY="schema";

    /** Data kept for this page. */
    private PersistData persist;

    /** Cached schema manager, see {@link #getManager()}. */
    private ClassificationSchemaManager manager;

    /**
     * Gets the schema UUID.
     *
     * @return The schema UUID, or {@link #CONTEXT_CREATE_ID} if the category is new.
     */
    private String getSchemaURI() {
        // A null schema parameter means create mode, so every new category uses the same session
        // key suffix, CONTEXT_CREATE_ID.
        return isCreate() ? CONTEXT_CREATE_ID : getSchemaParam();
    }

    /**
     * Data that persists across the lifecycle.
     */
    private static class PersistData {
        
        /** {@link ModifyCategory#getSchema()} */
        public ClassificationSchema schema;

        /** The SDO version of the schema, {@link ModifyCategory#getSchemaSDO()}. */
        public ClassificationSchema_sdo schema_sdo;

        /** {@link ModifyCategory#getCommunityTableEntries()}. */
        public CommunityTableEntry[] communityTableEntries;

        /** {@link ModifyCategory#getLibraries()}. */
        public List<Libraries.UILibrary> libraries;
        
    }

    /**
     * Restores persistent data.
     *
     * @return {@link PersistData} structure.
     */
    private PersistData restorePersist() {
        // Unlike getSchema(), this never loads from the repository. When the session holds
        // nothing, it yields an empty PersistData whose schema fields stay null.
        if (persist == null) {
            return getPersist(getSchemaURI());
        }
        return persist;
    }
    
    /**
     * Gets the persistent data.
     *
     * @param uri The internal category UUID. Ignored if already set.
     * @return Never null.
     */
    private PersistData getPersist(final  String uri) {
        // Load from session
        if (persist==null) {
            // The key is SCHEMA_SESSION_KEY followed by the URI, e.g. "schema" + "create" for a
            // new category. A missing entry is replaced by an empty PersistData, so the result is
            // never null.
            persist = (PersistData)getSessionScope().
                get(SCHEMA_SESSION_KEY+uri);
            
            // If no data is found, create a new entry
            if (persist==null) {
                persist = new PersistData();
            }
    
        }
        return persist;
    }

    /**
     * Gets the category.
     */
    public ClassificationSchema getSchema() {

        // This loads only while persist is null. Once persist exists, whether from a failed load
        // below or from restorePersist(), its fields are returned as they stand and no reload is
        // tried.
        if (persist==null) {
            persist = new PersistData();
            // Load DDO Category by schemaParam from the repository
            try {
                final ClassificationSchemaManager manager = getManager();
                final String uri = getSchemaURI();
                if (uri.equals(CONTEXT_CREATE_ID)) {
                    // If in creation mode, create a new default category
                    persist.schema_sdo=isGlobal() ?
                        manager.createSchemaSDO() :
                        manager.createCommunitySchemaSDO(getRAMGroup());
                    persist.schema = persist.schema_sdo.getSchema();
                } else {
                    // Load the category from the repository
                    persist.schema_sdo=manager.getSchemaSDO(uri);
                    // getSchemaForUpdate can throw CollisionDetectedException when the schema is
                    // in use. That and a missing schema both leave persist set with null fields,
                    // so later calls also return null.
                    persist.schema=
                        manager.getSchemaForUpdate(persist.schema_sdo);
                }
            } catch (final FileNotFoundException e) {
                // The category could not be found
                return null;

            } catch (final IRepositoryAccess.CollisionDetectedException e) {
                //If the schema is being used, then this exception will be
                //thrown. This should not happen during a create
                return null;
            }
        }
        return persist.schema;
    }
    
    /**
     * Gets the schema SDO object.
     * 
     * @return The schema, or null if the category could not be loaded.
     */
    public ClassificationSchema_sdo getSchemaSDO() {
        // When persist is null, getSchema() creates it, so persist is non-null past this test. The
        // SDO itself can still be null after a failed load.
        if (persist==null && getSchema()==null) {
            return null;
        }
        return persist.schema_sdo;
    }
    /**
     * Gets the libraries containing this category.
     * 
     * @return The libraries, or null if an error occurred.
     */
    public List<Libraries.UILibrary> getLibraries() {
        if (persist==null && getSchema()==null) {
            return null;
        }
        // The list is built once and kept in persist, so later calls on the same data return the
        // same list.
        if (persist.libraries==null) {
            final Collection<IRepositoryAccess.LibraryAsset> collection = getRAMRepositoryAccess().
                getLibraryAsset(IRepositoryAccess.LibraryEntryType.classification, getSchemaURI());
            final List<Libraries.UILibrary> uilibs = new ArrayList<Libraries.UILibrary>();
            int c = 0;
            for (final IRepositoryAccess.LibraryAsset libraryAsset : collection) {
                final Libraries.UILibrary uilib = new Libraries.UILibrary(libraryAsset);
                c++;
                // Every name but the last gets a trailing separator, so libraries A, B and C
                // display as "A, ", "B, " and "C".
                if (c<collection.size()) {
                    uilib.setDisplayName(uilib.getDisplayName()+", ");
                }
                uilibs.add(uilib);
            }
            persist.libraries = uilibs;
        }
        return persist.libraries;
    }
 
    /**
     * Called when user selects the "cancel" button.
     * @return Name of next transition.
     */
    public String doCancel() {
        return "categories";
    }
    
    /**
     * Called to do the actual creation or update of the schema in the repository.
     */
    public String doUpdate() {
        
        // Community changes are applied to the SDO first so that createSchema or updateSchema
        // stores them in the same call. Each caught failure adds a page-level error message (null
        // client id) and falls through to return null, which keeps JSF on this view.
        try {
            
            // Finalize the community table selections.
            doUpdateCommunities();
            
            // Update properties through the schema manager.
            // This also inserts or updates the schema depending on whether this
            // is a create or update operation.
            if (isCreate()) {
                getManager().createSchema(getRAMUser(), getSchemaSDO(),
                        getSchema(), null, true);
                return "categories";
            }
            getManager().updateSchema(getRAMUser(), getSchemaSDO(), getSchema());
            return "categories";

        } catch (final IOException e) {
            final FacesMessage msg = new FacesMessage(
                    FacesMessage.SEVERITY_ERROR, e.getMessage(),
                    null);
            getFacesContext().addMessage(null, msg);
            
        } catch (final ClassificationSchemaManager.ClassificationSchemaAlreadyExists e) {
            final FacesMessage msg = new FacesMessage(
                    FacesMessage.SEVERITY_ERROR, e.getMessage(),
                    null);
            getFacesContext().addMessage(null, msg);
        	
        } catch (final IRepositoryAccess.CollisionDetectedException e) {
            final FacesMessage msg = new FacesMessage(
                    FacesMessage.SEVERITY_ERROR, e.getMessage(),
                    null);
            getFacesContext().addMessage(null, msg);
        	
        } catch (final IllegalArgumentException e) {
            final FacesMessage msg = new FacesMessage(
                    FacesMessage.SEVERITY_ERROR, e.getMessage(),
                    null);
            getFacesContext().addMessage(null, msg);
        }
        return null;
    }

    /**
     * Gets the manager.
     */
    protected ClassificationSchemaManager getManager() {
        // Created on first use and reused by every later call on this page instance.
        if(manager==null) {
            manager=ClassificationSchemaManager.
                getInstance(getRAMRepositoryAccess());
        }
        return manager;
    }
    
    @Override
    public String checkRender() {
        // Make sure the proper user/permissions apply for this request to be
        // rendered
        final String servlet=((HttpServletRequest)getFacesContext().getExternalContext().
        	    getRequest()).getServletPath();
        // Permission checks apply only to requests under /admin/. Any other path returns null
        // without calling super.checkRender().
        if(servlet.startsWith("/admin/")) {
            // Use the group, if available
            final ResourceGroup community=getRAMGroup();
            // With no group in context the view check is global; otherwise it is scoped to that
            // community.
            if(community==null) {
                ClassificationSchemaManager.assertView(getRAMUser());
            } else {
                ClassificationSchemaManager.assertView(getRAMUser(), community);
            }

            return super.checkRender();
        }
        return null;
    }
    
    /**
     * Gets category name.
     */
    public String getSchemaName() {
        return getSchema().getName();
    }
    
    /**
     * Sets category name. Has no effect.
     */
    public void setSchemaName(final String schemaName) {
    }
    
    /**
     * Gets category description.
     */
    public String getSchemaDescription() {
        final Description desc = getSchema().getDescription();
        return desc!=null ? desc.getValue() : "";
    }
    
    /**
     * Sets category description. Has no effect.
     */
    public void setSchemaDescription(final String description) {
    }
    
    /**
     * Gets the schema UUID.
     * 
     * @return The UUID given directly, or the UUID of the schema found through a
     *         classification facet item; null if none is found.
     */
    public String getSchemaParam() {
        //First try to get the schema caller expects us to manage
        String sname = getRAMContext("suri");
        // An explicit "suri" value wins. Otherwise the Classification facet item is mapped to a
        // schema name and looked up among the global schemas, or among the current community's
        // schemas. Nothing is cached, so every isCreate() and getSchemaURI() call repeats this
        // lookup.
        if(UtilitiesCommon.isEmptyString(sname)) {
            //Have a classification facet item perhaps?
            final String ci =
                getRAMContext("Classification");
            if(ci != null) {
                //Get the schema name
                final IFacetMappingsSet mappingsSet = AssetManager.getInstance().
                    getFacetMappingsSet();
                FacetMappings mappings = null;
                if (mappingsSet != null) {
                    mappings = mappingsSet.getMappings();
                }
                final String schemaName = mappings != null ? mappings.getMapping(
                        "Classification", ci) : null;
                
                //Get global schemas
                final ResourceGroup community=getRAMGroup();
                final boolean global=community==null;
                final List<ClassificationSchema_sdo> l=global ? 
                    getManager().getAllClassificationSchemas() :
                    getManager().getSchemaSDOs(community);
                //Find schema with matching name
                final Iterator<ClassificationSchema_sdo> iterator = l.iterator();
                while(iterator.hasNext()) {
                    final ClassificationSchema_sdo schema = iterator.next();
                    // The first schema whose name matches wins. A null mapped name matches
                    // nothing, since equals(null) is false.
                    if(schema.getName().equals(schemaName)) {
                        //Set the schema name
                        sname = schema.getURI();
                        return sname;
                    }
                }
            }
            // Null here puts the page in create mode, see isCreate().
            return null;
        }
        return sname;
    }
    
    /**
     * Tells if the category is in creation mode.
     */
    public boolean isCreate() {
        // Create mode also applies when a Classification item names no existing schema.
        if (getSchemaParam()==null) return true;
        return false;
    }
    
    /**
     * Gets the value of the "isGlobal" property.
     */
    public boolean isGlobal() {
        if(getRAMGroup()==null) return true;
        return false;
    }
    
    /**
     * Indicates whether the dialog should be shown. True if there are messages
     * for the name edit field.
     */
    public boolean isShowDialog() {
    	// True only when messages exist for this exact component client id.
    	return getFacesContext().getMessages(
    		"categoryFragment:topForm:editName").hasNext();
    }
    
    /** 
     * Indicates whether the user can create/update a category.
     */
    public boolean isCanUpdate() {
        final ResourceGroup community=getRAMGroup();
        if(community==null) {
            return ClassificationSchemaManager.canUpdate(getRAMUser());
        }
        // In a community context the check also takes the schema SDO, which can be null if the
        // category failed to load.
        return ClassificationSchemaManager.canUpdate(getRAMUser(), getRAMGroup(),
                getSchemaSDO());
    }
    
    /**
     * Gets the OK button text (used to keep I18N).
     */
    public String getOKButtonText() {
        return WebMessages.getString("button_ok");
    }
    
    /**
     * Gets the id of the community.
     * 
     * @return The id of the community. -1 if no community or is global.
     */
    public int getCommunityId() {
        // -1 marks the global context.
        final ResourceGroup community=getRAMGroup();
        if (community==null) {
            return -1;
        }
        return community.getId();
    }
    
    /**
     * Starts empty rather than null.
     */
    private String editFieldType = "";
    
    public String getEditFieldType() {
        return editFieldType;
    }
    public void setEditFieldType(String editFieldType) {
        this.editFieldType = editFieldType;
    }
    
    /**
     * Tells whether the schema's sharing is anything other than global.
     */
    public boolean isRestricted() {
        // Any sharing other than GLOBAL, including PRIVATE, counts as restricted.
        if (getSchemaSDO().getSharing() != ClassificationSchemaShare.GLOBAL_LITERAL) {
            return true;
        }
        return false;
    }
    
    /**
     * Sets the restricted option of the schema.
     * 
     * @param restricted true if the option is set.
     */
    public void setRestricted(final boolean restricted) {
        // Sharing changes only when the flag flips. restricted=true leaves a PRIVATE schema
        // PRIVATE, while restricted=false moves PRIVATE or RESTRICTED to GLOBAL.
        if (!isRestricted()) {
            if (restricted)
                getSchemaSDO().setSharing(ClassificationSchemaShare.RESTRICTED_LITERAL);
        } else {
            if (!restricted)
                getSchemaSDO().setSharing(ClassificationSchemaShare.GLOBAL_LITERAL);
        }
    }
    
    /**
     * Holds a community and whether the user elected to assign it to a category.
     */
    public static class CommunityEntry {
        private boolean communityChecked;
        private final ClassificationSchemaCommunity communityRelationship;
        private final ResourceGroup community;
        
        /**
         * Constructor.
         */
        public CommunityEntry(final ClassificationSchemaCommunity communityRelationship,
                final ResourceGroup community) {
            super();
            this.communityRelationship = communityRelationship;
            this.community = community;
            // A community starts checked exactly when the schema already has a relationship with
            // it.
            this.communityChecked = communityRelationship != null;
        }
        
        /** Gets the communityrelationship */
        public ClassificationSchemaCommunity getCommunityRelationship() {
            return communityRelationship;
        }
        
        /** Gets the communityChecked */
        public boolean isCommunityChecked() {
            return communityChecked;
        }
        
        /** Sets the communityChecked */
        public void setCommunityChecked(final boolean checked) {
            communityChecked = checked;
        }
        
        /** Gets the resource group */
        public ResourceGroup getCommunity() {
            return community;
        }
    }
    
    /**
     * Encapsulates one or more CommunityEntry objects that will be displayed
     * in a single row.
     */
    public static class CommunityTableEntry {
        
        /**
         * Fixed at three slots. The getters, getEntryCount() and the fill loop in
         * getCommunityTableEntries() all assume indexes 0 to 2.
         */
        private CommunityEntry[] communityEntries = new CommunityEntry[3]; // MUST be 3 columns
        
        /** Gets the first entry in the row */
        public CommunityEntry getCommunityEntry1() {
            return communityEntries[0];
        }
        
        /** Sets the first entry in the row */
        public void setCommunityEntry1(final CommunityEntry ce) {
            communityEntries[0]=ce;
        }
        
        /** Gets the second entry in the row */
        public CommunityEntry getCommunityEntry2() {
            return communityEntries[1];
        }
        
        /** Sets the second entry in the row */
        public void setCommunityEntry2(final CommunityEntry ce) {
            communityEntries[1]=ce;
        }
        
        /** Gets the third entry in the row */
        public CommunityEntry getCommunityEntry3() {
            return communityEntries[2];
        }
        
        /** Sets the third entry in the row */
        public void setCommunityEntry3(final CommunityEntry ce) {
            communityEntries[2]=ce;
        }
        
        /**
         * Gets the number of populated entries starting with the first.
         * 
         * @return The index of the last populated entry plus one, 0 if none.
         */
        int getEntryCount() {
            // Rows are filled left to right without gaps, so the highest non-null slot gives the
            // count.
            if (communityEntries[2]!=null) return 3;
            if (communityEntries[1]!=null) return 2;
            if (communityEntries[0]!=null) return 1;
            return 0;
        }
        
        /**
         * ndx must be 0 to 2; callers stay below getEntryCount().
         */
        CommunityEntry getEntry(final int ndx) {
            return communityEntries[ndx];            
        }
    }
    
    /**
     * Gets the rows that represent the communities available in the repository.
     */
    // Since this gets bound multiple times per request, we memoize it on the
    // first call.
    public CommunityTableEntry[] getCommunityTableEntries() {
        // Memoized in the persist data, so the checkbox values bound into these entries are the
        // ones doUpdateCommunities() reads back.
        // The schema is loaded first, so that persist holds it when the table is built.
        final ClassificationSchema_sdo category = getSchemaSDO();
        if (restorePersist().communityTableEntries==null) {
            
            // First, create the mappings for existing schema/community
            // relationships so they'll be rendered as defaults.
            // Keyed by community id. If two relationships share an id, the later one wins.
            final Map<Integer,ClassificationSchemaCommunity> catCommuns = new HashMap<Integer,ClassificationSchemaCommunity>(category.getCommunities().size());
            final List<ClassificationSchemaCommunity> commRels = category.getCommunities();
            for(final ClassificationSchemaCommunity rel : commRels) {
                catCommuns.put(rel.getCommunityId(),rel);
            }
            
            // Next, obtain all the available communities (excluding special
            // repository communities).
            final List<ResourceGroup> communityRoots=
                getManager().getRepositoryAccess().getResourceGroups();
            final List<CommunityEntry> communities=
                new ArrayList<CommunityEntry>(communityRoots.size());
            int checkedComCnt=0;
            for(final ResourceGroup community : communityRoots) {
                // Repository communities are never offered in the table.
                if(!com.ibm.ram.repository.security.SecurityManager.isRepositoryCommunity(
                        community.getId())) {
                    final ClassificationSchemaCommunity rel =
                        catCommuns.get(community.getId());
                    final CommunityEntry ce =
                        rel==null ?
                            new CommunityEntry(null, community) :
                                new CommunityEntry(rel, community);
                    if(ce.isCommunityChecked()) checkedComCnt++;
                    communities.add(ce);
                }
            }
            
            // Sort the community array so that all the checked communities
            // will be at the beginning.
            final CommunityEntry[] communitiesArray=communities.
                toArray(new CommunityEntry[communities.size()]);
            Arrays.sort(communitiesArray, new Comparator<CommunityEntry>() {
                // Names are compared with a collator for the session locale, so ordering follows
                // that locale rather than raw character values.
                private Collator c = Collator.getInstance(SessionHandler.
                        getSessionHandler().getLocale());
                
                /**
				 * Compares two community entries for sorting.
                 * 
                 * @return 1 if the first community is not checked but the
                 * 		second is, otherwise -1 if first is checked but
                 * 		the second is not, otherwise the results of the
                 * 		string comparison of the names of the two communities.
				 */
				public int compare(final CommunityEntry comm1, 
                        final CommunityEntry comm2) {
					// Checked entries come before unchecked ones; within each group, entries are
					// ordered by name.
					if(comm1.isCommunityChecked()) {
					    if(comm2.isCommunityChecked()) {
					        return c.compare(comm1.getCommunity().getName(),
					                comm2.getCommunity().getName());
					        
					    }
					    return -1;
					}
					if(comm2.isCommunityChecked()) return 1;
					return c.compare(comm1.getCommunity().getName(),
					        comm2.getCommunity().getName());
				}
            });
            
            // Build the final array of CommunityEntry(s) by placing checked
            // items in the first rows, populating each row from left to right.
            // The unchecked items start on a new row.
            
            // Compute the the number of rows required.
            final int cteSize=
                ((checkedComCnt+2)/3)+((communitiesArray.length-checkedComCnt+2)/3);
            
            // Create the CommunityTableEntry(s). Stop if and when we
            // reach the end of the communitiesArray elements.
            persist.communityTableEntries = new CommunityTableEntry[cteSize];
            // cteSize rounds each group up to whole rows of three. For example, 4 checked and 5
            // unchecked give (4+2)/3 + (5+2)/3 = 2 + 2 = 4 rows, with unchecked entries starting
            // on row 2. ceNdx starts at -1 because it is pre-incremented before each use.
            int ceNdx = -1;
            for(int i=0; i<cteSize; i++) {
                final CommunityTableEntry cte =
                    (persist.communityTableEntries[i]=
                        new CommunityTableEntry());
                for(int ceNtryCnt=0; ceNtryCnt<3; ceNtryCnt++) {
                    // ceNdx reaching checkedComCnt means this is the first unchecked entry. If the
                    // row already has entries, step back and close the row so that entry begins
                    // the next row. With no checked entries this happens at column 0, and the row
                    // fills normally.
                    if(++ceNdx==checkedComCnt) {
                        // The first unchecked entry starts a new row
                        if(ceNtryCnt!=0) {
                            ceNdx--;
                            break;
                        }
                    } else if(ceNdx>=communities.size()) {
                        // No more entries
                        break;
                    }
                    switch(ceNtryCnt) {
                        case 0: cte.setCommunityEntry1(communitiesArray[ceNdx]); break;
                        case 1: cte.setCommunityEntry2(communitiesArray[ceNdx]); break;
                        case 2: cte.setCommunityEntry3(communitiesArray[ceNdx]);
                    }
                }
            }
        }
        return persist.communityTableEntries;
    }
    
    /**
     * Adds and removes ClassificationSchemaCommunity records from the Community UI
     * (table) that was used to assign the schema to communities.
     */
    protected void doUpdateCommunities() {
        // Only runs when there is no group in context; inside a community nothing is changed here.
        if (isGlobal()&&isRestricted()) {
            // Needed if the radio button flips from checked 'Everywhere' to
            // unchecked 'Restricted'
            boolean changeToRestricted = false;
            // The schema is not shared globally, so we need to add and remove
            // any community objects that were checked or unchecked in the UI.
            final ClassificationSchema_sdo schemaSDO = getSchemaSDO();
            final CommunityTableEntry[] communityTableEntries =
                getCommunityTableEntries();
            for(int i=0; i<communityTableEntries.length; i++) {
                final CommunityTableEntry cte = communityTableEntries[i];
                final int numEntriesInRow = cte.getEntryCount();
                for(int j=0; j<numEntriesInRow; j++) {
                    final CommunityEntry ce = cte.getEntry(j);
                    if(!ce.isCommunityChecked()) {
                        // If the user unchecked a community, but one existed in the
                        // repository, remove it.
                        if(ce.getCommunityRelationship()!=null) {
                            schemaSDO.getCommunities().remove(ce.getCommunityRelationship());
                        }
                    } else {
                        // If the user checked a community that didn't exist in the
                        // repository, add it.
                        if(ce.getCommunityRelationship()==null) {
                            changeToRestricted = true;
                            // The new relationship is tied to the schema only through
                            // setSchemaSDO; nothing here adds it to getCommunities() directly. New
                            // links get UPDATE access.
                            final ClassificationSchemaCommunity rel=
                                SDOFactory.eINSTANCE.createClassificationSchemaCommunity();
                            rel.setSchemaSDO(schemaSDO);
                            rel.setCommunity(ce.getCommunity());
                            rel.setAccess(ClassificationSchemaCommunityAccess.UPDATE_LITERAL);
                        }
                    }
                }
            }
            // A private schema that got new communities becomes restricted
            if(changeToRestricted && schemaSDO.getSharing()
            		==ClassificationSchemaShare.PRIVATE_LITERAL) {
            	// Only additions trigger this; removing communities leaves the sharing as it is.
            	schemaSDO.setSharing(ClassificationSchemaShare.RESTRICTED_LITERAL);
            }
        } else if(isGlobal()&&!isRestricted()) {
            // The schema is shared globally, so we only need to delete any
            // community objects that were unchecked in the UI.
            final ClassificationSchema_sdo schemaSDO = getSchemaSDO();
            // With GLOBAL sharing, newly checked communities create nothing; only unchecked
            // existing relationships are removed.
            final CommunityTableEntry[] communityTableEntries =
                getCommunityTableEntries();
            for(int i=0; i<communityTableEntries.length; i++) {
                final CommunityTableEntry cte = communityTableEntries[i];
                final int numEntriesInRow = cte.getEntryCount();
                for(int j=0; j<numEntriesInRow; j++) {
                    final CommunityEntry ce = cte.getEntry(j);
                    if(!ce.isCommunityChecked()) {
                        // If the user unchecked a community, but one existed in the
                        // repository, remove it.
                        if(ce.getCommunityRelationship()!=null) {
                            schemaSDO.getCommunities().remove(ce.getCommunityRelationship());
                        }
                    }
                }
            }
        }
    }
}
