package com.ibm.ram.repository.core;
import com.ibm.ram.common.emf.Attribute;
import com.ibm.ram.common.emf.ClassificationSchemaShare;
import com.ibm.ram.common.emf.EMFFactory;
import com.ibm.ram.common.util.RAMURIConverter;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.defaultprofile.util.Utilities;
import com.ibm.ram.repository.assets.CommunityAssetManager;
import com.ibm.ram.repository.assets.IAssetInformation;
import com.ibm.ram.repository.sdo.AssetRelationType;
import com.ibm.ram.repository.sdo.AssetType;
import com.ibm.ram.repository.sdo.AssetTypeCommunityRelationship;
import com.ibm.ram.repository.sdo.ClassificationSchemaCommunity;
import com.ibm.ram.repository.sdo.ClassificationSchema_sdo;
import com.ibm.ram.repository.sdo.GroupUserRole;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.sdo.RepositoryRole;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.sdo.ReviewProcess;
import com.ibm.ram.repository.security.IUser;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.eclipse.emf.ecore.EObject;

/**
 * This class will import or export repository configuration xml files.
 */
public class ImportExportManager {
	
    protected static Logger LOGGER = Logger.getLogger(ImportExportManager.class);
    
    /**
     * These keys are never assigned in this class. While they are null, the reviewer removals are
     * skipped and the condition and name lookups use a null key.
     */
    private static String REVIEWERS_KEY = null;
    private static String REVIEWBOARD_KEY = null;
    private static String NAME_KEY = null;
    private static String CONDITION_CLASSIFICATION_KEY = null;
    private static String CONDITION_ASSET_TYPE_KEY = null;
   

    /**
     * The base export input holds all the strategy for assembling the 
     * export SDO structure.
     */
    public static abstract class BaseExportInput {

        /**
         * The SDO to be used in export
         */
        protected RAMDataRoot exportRoot;

		public static enum KeyType {
			assetKey, assetTypeKey, categoryKey, attributeKey, relationshipKey, relatedAssetKey
		}

		/**
		 * Define a base key for use in most lookup maps.  Not all key entries are
		 * hashed by unique instances where the key is a String, but this makes
		 * it simpler to switch between UUID's and uris.
		 * 
		 */
		protected static abstract class SchemaKey {
			public abstract KeyType getKeyTypeId();

			/**
			 * Declared abstract so that every key type supplies its own hash and equality for use
			 * in maps.
			 */
			public abstract int hashCode();

			public abstract boolean equals(Object o);
		}

		protected static class CategoryKey extends SchemaKey {
			private final String categoryURI;

			public CategoryKey(String categoryURI) {
				this.categoryURI = categoryURI;
			}

			public KeyType getKeyTypeId() {
				return KeyType.categoryKey;
			}

			public String getCategoryURI() {
				return categoryURI;
			}

			public int hashCode() {
				// The URI must not be null, because hashing and equality dereference it.
				return categoryURI.hashCode();
			}

			public boolean equals(Object obj) {
				if (this == obj) {
					return true;
				}
				if (!(obj instanceof CategoryKey)) {
					return false;
				}
				CategoryKey other = (CategoryKey) obj;
				return categoryURI.equals(other.categoryURI);
			}
		}
		
		protected static class AttributeKey extends SchemaKey {
			private final String attributeURI;

			public AttributeKey(String attributeURI) {
				this.attributeURI = attributeURI;
			}

			public KeyType getKeyTypeId() {
				return KeyType.attributeKey;
			}

			public String getAttributeURI() {
				return attributeURI;
			}

			public int hashCode() {
				// The URI must not be null, because hashing and equality dereference it.
				return attributeURI.hashCode();
			}

			public boolean equals(Object obj) {
				if (this == obj) {
					return true;
				}
				if (!(obj instanceof AttributeKey)) {
					return false;
				}
				AttributeKey other = (AttributeKey) obj;
				return attributeURI.equals(other.attributeURI);
			}
		}

		/**
		 * Indicates that an attribute should not be exported but dictates we do not
		 * attempt to process it again.  Example would be UNKNOWN attributes or
		 * communities don't exist anymore.
		 */
		private static Attribute BAD_ATTRIBUTE = EMFFactory.eINSTANCE.createAttributeRestricted();

		/**
		 * FYI - Attribute are a two-pass process.  First as each asset is added -- BAD_ATTRIBUTE is added as the value
		 * for unknown attributes but then when postProcessing is executed the keys are re-stablished and non-existent
		 * attributes are purged.
		 */
		protected Map<String, Attribute> attributes = new HashMap<String, Attribute>();

		/**
		 * The set of assets already added.  This is only valid if processing full-length assets.  Shortlist assets are not
		 * processed and as such they can exist in different communities and overlap.
		 */
		protected Set<IAssetInformation> addedAssets = new HashSet<IAssetInformation>();
		
		/**
		 * The name of the configuration
		 */
		private String name;
		
		/**
		 * The description for the configuration
		 */
		private String description;
		
		/**
		 * The short description for the configuration
		 */
		private String shortDescription;
		
		/**
		 * The external id for the configuration
		 */
		private String externalId;
		
		/**
		 * The version for the configuration
		 */
		private String version;
		
		/**
		 * Indicates if groups/privileges should be exported
		 * 
		 * The default is false.
		 */
		private boolean exportRoles;
		
		/**
		 * Indicates if review process definitions should be exported
		 * 
		 * The default is false
		 */
		private boolean exportReviews;
       
        /**
         * This is the primary data map for handling dependencies.
         * 
         * 
         */
        protected static class BuildMaps {
        	IUser user;
            Set<String> addedCategories = new HashSet<String>();
            Set<String> addedRelatedAssetNames = new HashSet<String>();
            /**
             * A key mapped to null means the community was seen but not exported.
             */
            Map<Integer, ResourceGroup> addedCommunities = new HashMap<Integer, ResourceGroup>();
            /**
             * Holds both Integer ids and String URIs. Callers check whichever one they have.
             */
            Set<Object> addedAssetTypes = new HashSet<Object>();   // set of URIs and IDs.
            List<String> addedReviewNames = new ArrayList<String>();
            AssetRelationshipManager.AssetRelationTypesLookup relTypeLookup = AssetRelationshipManager.getInstance().getLookupTables();
            AssetTypeManager assetTypeManager = AssetTypeManager.getInstance();
            IRepositoryAccess repo = IRepositoryAccess.FACTORY.getInstance();
            RAMURIConverter uriConverter = repo.getRAMURIConverter();
            /**
             * Switched on by postProcess. While it is true, category and asset type processing
             * prune links to communities that are not exported.
             */
            boolean postProcess = false;
        }
        
        /**
         * Internal and for sub-class use only.
         */
        BaseExportInput() {
        }
        
        /**
         * Return the name of the export configuration.
         * 
         * @return the export configuration name. Can be null.
         */
		public String getName() {
			return name;
		}

		/**
		 * Set the name of the export configuration.
		 * 
		 * @param name The configuration name.
		 * 
		 */
		public void setName(String name) {
			this.name = name;
		}

		/**
		 * Return the description of the export configuration.
		 * 
		 * @return the export configuration description. Can be null.
		 */
		public String getDescription() {
			return description;
		}

		/**
		 * Set the description of the export configuration.
		 * 
		 * @param description The configuration description.
		 * 
		 */
		public void setDescription(String description) {
			this.description = description;
		}
		
		/**
		 * Return the short description of the export configuration.
		 * 
		 * @return the short description for the export configuration. Can be null.
		 */
		public String getShortDescription() {
			return shortDescription;
		}

		/**
		 * Set the short description of the export configuration.
		 * 
		 * @param shortDescription The short description for configuration.
		 * 
		 */
		public void setShortDescription(String shortDescription) {
			this.shortDescription = shortDescription;
		}

		/**
		 * Return the external id of the export configuration.
		 * 
		 * @return the external id for the export configuration. Can be null.
		 */
		public String getExternalId() {
			return externalId;
		}

		/**
		 * Set the external id of the export configuration.
		 * 
		 * @param externalId The external id for the export configuration.
		 */
		public void setExternalId(String externalId) {
			this.externalId = externalId;
		}	
		
		/**
		 * Return the version for the export configuration.
		 * 
		 * @return the version for the export configuration. Can be null.
		 */
		public String getVersion() {
			return version;
		}

		/**
		 * Set the version for the export configuration.
		 * 
		 * @param version The version for the export configuration
		 */
		public void setVersion(String version) {
			this.version = version;
		}	
		
		/**
		 * Return true if privileges are included in the export configuration
		 * 
		 * @return boolean true if privileges are to be exported
		 */
		public boolean isRolesExported() {
			return exportRoles;
		}

		/**
		 * Set if privileges are to be included in the export configuration
		 * 
		 * @param exportRoles Boolean indicating if privileges are to be included
		 */
		public void setRolesExported(boolean exportRoles) {
			this.exportRoles = exportRoles;
		}	
		
		/**
		 * Return true if the review process definitions are to be included in the export configuration
		 * 
		 * @return boolean true if review process definitions are to be exported
		 */
		public boolean isReviewsExported() {
			return exportReviews;
		}

		/**
		 * Set if review process definitions are to be included in the export configuration.
		 * 
		 * @param exportReviews boolean true if review process definitions are to be included.
		 */
		public void setReviewsExported(boolean exportReviews) {
			this.exportReviews = exportReviews;
		}	
        
        /**
         * Take a snapshot of the configuration.  This is used for populating the export structure
         * with all of the content being exported.  You cannot change input after calling this method.
         * 
         * @param shortlistOnly boolean if the shortlist is being exported
         * @param user for property sheet filtering
         * 
         */
        public abstract void snapshot(boolean shortlistOnly, IUser user);
        
        /**
         * Return true if assets are being included in the export output.  What the client code
         * does with the export will vary using this option.
         * 
         * @return boolean true if assets are being included in the export output.
         */
        public abstract boolean isIncludeAssets();
        
        /**
         * Return a set of attributes associated with the export configuration.
         * 
         * @return Attribute[] set of attributes associated with the export configuration.
         */
        abstract Attribute[] getAttributes();
        
        /**
         * Lookup the locale specific string for the specified classification schema uri.
         * 
         * @param uri The classification schema uri
         * @param bldMaps The tool to use for transformation -- this will vary based on server
         * 
         * @return the locale specific string for the uri
         */
        protected String localize(String uri, ImportExportManager.BaseExportInput.BuildMaps bldMaps) {
        	// Converts the URI using the converter held in the given build maps.
        	return Utilities.getClassificationSchemaURIString(uri, bldMaps.uriConverter);
        }

        protected void addAttribute(String attributeURI, BuildMaps bldMaps) {
        	// Uses containsKey, not get, because a null value still means the URI was seen. Every
        	// branch except scope 1 with a defined URI and the unknown-scope default records the
        	// URI, so those two cases are looked up again on a later call.
        	if (!attributes.containsKey(attributeURI)) {
        		try {
	        		AssetTypeManager.AttributeScopeInfo scope = AssetTypeManager.getInstance().getAttributeScopeInfo(attributeURI);
	        		if (scope != null) {
		        		switch (scope.getScope()) {
		        		case 1:
		            		if (!Utilities.isDefinedAttributeURI(attributeURI)) {
		                		attributes.put(attributeURI, null);
		            		}
		        			break;
		        		case 2:
		        			// The marker means postProcess removes this entry. What stays in the
		        			// export is the asset type closure.
		        			attributes.put(attributeURI, BAD_ATTRIBUTE);  //  Force pass two to recognize it was an asset type.
		        			// need asset type and closure.
		        			addAssetType(scope.getAssetType(), bldMaps);
		        			break;
		        		case 3:
		        			// Same as scope 2, plus the community named by the scope is pulled
		        			// into the export.
		        			attributes.put(attributeURI, BAD_ATTRIBUTE);  //  Force pass two to recognize it as an asset type.
		        			// need asset type and community closure.
		        			addAssetType(scope.getAssetType(), bldMaps);
		        			addCommunity(scope.getCommunityRel(), bldMaps);
		        			break;
		        		default:
		        			// Don't know.
		        			break;
		        		}
	        		}
	        		else {
	            		// No scope info, so the entry is marked and later purged.
	            		attributes.put(attributeURI, BAD_ATTRIBUTE);  //  Force pass two to destroy it.
	        		}
        		}
        		catch (IRepositoryAccess.AssetTypeNotFoundException e) {
            		// The asset type lookup failed. The URI is marked so it is not retried and is
            		// purged later.
            		attributes.put(attributeURI, BAD_ATTRIBUTE);  //  Force pass two to destroy it.
        		}
        	}
        }
        
        protected void addCategory(String categoryURI, BuildMaps bldMaps) {
        	// Checks the URI passed in, but records the URI of the loaded schema, which is the key
        	// later calls will match.
        	if (!bldMaps.addedCategories.contains(categoryURI)) {
        		try {
        			ClassificationSchema_sdo classSDO = bldMaps.repo.getClassificationSchema(categoryURI);
        			bldMaps.addedCategories.add(classSDO.getURI());
        			// The asset-types schema is recorded as added but never exported.
        			if (!categoryURI.startsWith("classif/assetTypesSchema")) {  // This is the canned asset type category, not selected by scoped attributes.
        				exportRoot.getClassificationSchemas().add(classSDO);
        				Iterator<ClassificationSchemaCommunity> itr = classSDO.getCommunities().iterator();
        				while (itr.hasNext()) {
        					ClassificationSchemaCommunity comrel = itr.next();
            				Integer communityID = comrel.getCommunityId();
            				// The community reference is cleared and only the id is kept in the
            				// export.
            				comrel.setCommunity(null);
            				// Pruning runs only in the post-process pass. In the first pass every
            				// community link is kept.
            				if (bldMaps != null && bldMaps.postProcess && bldMaps.addedCommunities.get(communityID) == null) {
            					itr.remove();
            				}
        				}
        				exportRoot.getSchemaCommunities().addAll(classSDO.getCommunities());
        			}
        		}
        		catch (FileNotFoundException e) {
        			// A missing schema is recorded so it is not looked up again.
        			bldMaps.addedCategories.add(categoryURI);
        		}
        	}
        }

        protected void addRelatedAssetRelationship(String relationName, BuildMaps bldMaps) {
        	// Ignored relation types are never recorded or exported.
        	if (ImportExportManager.ignoreRelationType(relationName)) return;
        	if (!bldMaps.addedRelatedAssetNames.contains(relationName)) {
        		AssetRelationType fromRel = bldMaps.relTypeLookup.getFromName(relationName);
        		if (fromRel != null) {
        			AssetRelationType otherEnd = fromRel.getOtherEnd();
            		bldMaps.addedRelatedAssetNames.add(fromRel.getName());
            		// Both ends of the pair are recorded either way. If either end is a standard
            		// relationship, neither end is exported.
            		boolean process = true;
            		if (AssetRelationshipManager.STANDARD_RELATIONSHIPS.contains(fromRel.getName())) {
            			// Already known.
                		process = false;
            		}
            		if (otherEnd != null && AssetRelationshipManager.STANDARD_RELATIONSHIPS.contains(otherEnd.getName())) {
            			// Already known.
                		process = false;
            		}
            		if (!process) {
            			if (otherEnd != null && !bldMaps.addedRelatedAssetNames.contains(otherEnd.getName())) {
                    		bldMaps.addedRelatedAssetNames.add(otherEnd.getName());							
            			}
            		}
            		else {
            			// Each end is exported only once. An end that is already recorded is not
            			// added a second time.
            			exportRoot.getAssetRelationTypes().add(fromRel);
            			if (otherEnd != null && !bldMaps.addedRelatedAssetNames.contains(otherEnd.getName())) {
            				bldMaps.addedRelatedAssetNames.add(otherEnd.getName());
            				exportRoot.getAssetRelationTypes().add(otherEnd);
            			}
            		}
        		}
        	}
        }
        
        /**
         * Add the community referenced by the passed community id.  Return a community asset reference
         * if it is a full-length export.
         * 
         * The return is only used by full-length export and will be null on short-lists.
         * 
         * @param communityId the id of the community to add
         * @param bldMaps the dependency maps
         * @return the community asset, or null
         */
        protected IAssetInformation addCommunity(int communityId, BuildMaps bldMaps) {
        	Integer comid = (Integer) communityId;
        	// A null value in addedCommunities means the id was seen but not exported. Other code
        	// uses get() == null to decide that a community is not exported.
        	if (!bldMaps.addedCommunities.containsKey(comid)) {
	        	// Id 1 is never fetched. It falls through and is recorded with a null value.
	        	if (communityId != 1) {
					try {
						RAMDataRoot groups = bldMaps.repo.getResourceGroup(communityId, true);  // Include roles and privileges.
		            	// Takes the first resource group of the returned root.
		            	ResourceGroup community = (ResourceGroup) groups.getResourceGroups().get(0);
		            	return addCommunity(community, bldMaps);
					} catch (IRepositoryAccess.ResourceGroupNotFoundException e) {
						LOGGER.warn("This shouldn't occur.", e);
					}
	        	}
	        	// Also reached when the lookup fails, so a missing community is recorded once and
	        	// not retried.
	        	bldMaps.addedCommunities.put(comid, null);
        	}
    		return null;
        }
        
        /**
         * Add the community referenced by the passed community object.  Return a community asset reference
         * if it is a full-length export.
         * 
         * The return is only used by full-length export and will be null on short-lists.
         * 
         * @param community the community to add
         * @param bldMaps the dependency maps
         * @return the community asset, or null
         */
        protected IAssetInformation addCommunity(ResourceGroup community, BuildMaps bldMaps) {
        	// Id 1 returns null without being recorded in addedCommunities.
        	if (community.getId() == 1) return null;  // ignore DefaultResourceGroup
        	Integer id = community.getId();
            if (!bldMaps.addedCommunities.containsKey(id)) {
            	// Roles are trimmed on the community's containing root before the community is
            	// exported.
            	processCommunityRoles((RAMDataRoot) ((EObject)community).eContainer());
        		exportRoot.getResourceGroups().add(community);
        		// Recorded before the review processes are added, because those may call
        		// addCategory and addAssetType, which check addedCommunities.
        		bldMaps.addedCommunities.put(community.getId(), community);
        		addReviewProcesses(community, bldMaps, bldMaps.repo);
        		// Get community asset; retried once on failure.
        		try {
        			// A failed lookup is tried once more. A second failure returns null, and the
        			// community stays exported.
        			return CommunityAssetManager.getInstance().getCommunityAsset(bldMaps.user, community);
        		} catch (IRepositoryAccess.AssetNotFoundException e) {
         			try {
        				return CommunityAssetManager.getInstance().getCommunityAsset(bldMaps.user, community);
        			} catch (IRepositoryAccess.AssetNotFoundException ex) {
        				return null; 
    				}
        		}
        	}
            return null;
        }
        
        protected void processCommunityRoles(RAMDataRoot rolesRoot) {
        	// clean up roles associated with this community
        	Iterator<ResourceGroup> communityItr = rolesRoot.getResourceGroups().iterator();
			while (communityItr.hasNext()) {
		        ResourceGroup community = communityItr.next();
		        // clear user and group roles for this community
		        community.getUsergroups().clear();
		        if (!isRolesExported()) {
		    		community.getRepositoryRoles().clear();	        
		        }
	        }
			// Without role export, only the clearing above happens and nothing is added to the
			// export.
			if (!isRolesExported()) return;
			// clean up group user roles and roles for this community and remove them
			Iterator<GroupUserRole> groupuserItr = rolesRoot.getGroupUserRoles().iterator();
			while (groupuserItr.hasNext()) {
				GroupUserRole gur = groupuserItr.next();
				// Group-user roles with user id 0 or 1 are kept with their user reference cleared.
				// All others are unlinked from their role and removed.
				if (gur.getUserId() == 0 || gur.getUserId() == 1) {
					gur.setUser_GroupUserRole(null);
				}
				else {
					gur.setRepositoryRole(null);
					groupuserItr.remove();
				}
			}
			Iterator<RepositoryRole> roleItr = rolesRoot.getRepositoryRoles().iterator();
			while (roleItr.hasNext()) {
				RepositoryRole role = roleItr.next();
				role.getUserGroupRoles().clear();
				// Admin and fixed roles are deleted together with their group-user roles. Only the
				// remaining roles are exported.
				if (role.isAdmin() || role.isFixed()) {
					// remove this role from the tree
					Iterator<GroupUserRole> gurItr = role.getGroupUserRoles().iterator();
					while (gurItr.hasNext()) {
						GroupUserRole gur = gurItr.next();
						// Removes through the iterator before delete, so the list is not changed
						// outside the iterator.
						gurItr.remove();
						gur.delete();
					}
					roleItr.remove();
					role.delete();
				}
			}
			exportRoot.getRepositoryRoles().addAll(rolesRoot.getRepositoryRoles());
			exportRoot.getGroupUserRoles().addAll(rolesRoot.getGroupUserRoles());
        }
        
        protected void addReviewProcesses(ResourceGroup community, BuildMaps bldMaps, IRepositoryAccess repo) {
			if (!isReviewsExported()) return;
			RAMDataRoot rproot = repo.getReviewProcesses(community);
			Iterator revItr = rproot.getReviewProcesses().iterator();
			while (revItr.hasNext()) {
				ReviewProcess rp = (ReviewProcess) revItr.next();
				String infoxml = rp.getReviewInfoXML();
				Map infomap = com.ibm.ram.internal.common.util.Utilities.decodeXML(infoxml);
				// These keys start out null here, so the removals are skipped unless the keys are
				// set.
				if (REVIEWERS_KEY != null) infomap.remove(REVIEWERS_KEY);
				if (REVIEWBOARD_KEY != null) infomap.remove(REVIEWBOARD_KEY);
				if (bldMaps != null) {
					// Add the categories and asset type referenced by the review conditions.
					List<String> classifURIList = (List<String>) infomap.get(CONDITION_CLASSIFICATION_KEY);
					if (classifURIList != null) {
						for (int j=0; j < 	classifURIList.size(); j++) {
							String nodeURI = classifURIList.get(j);
			    			if (nodeURI.startsWith("classif/")) {
			    				// Condition node URIs must contain "#", because substring(0, -1)
			    				// throws. For example, "classif/a#n1" yields the schema
			    				// "classif/a".
			    				int index = nodeURI.indexOf("#");
			    				String schemaURI = nodeURI.substring(0, index);						    				
			    				addCategory(schemaURI, bldMaps);
			    			}
						}
					}
					String atypeURI = (String) infomap.get(CONDITION_ASSET_TYPE_KEY);
					if (atypeURI != null) {
						addAssetType(atypeURI, bldMaps);
					}
					// The review name is added even if it is null.
					bldMaps.addedReviewNames.add((String) infomap.get(NAME_KEY));
	    		}
				// The map is re-encoded without the removed keys, and the process is re-bound to
				// the exported community.
				infoxml = com.ibm.ram.internal.common.util.Utilities.encodeToXML(infomap);
				rp.setReviewInfoXML(infoxml);
				rp.setResourceGroup(community);
			}
			// Every review process of the community is exported, whatever its conditions are.
			exportRoot.getReviewProcesses().addAll(rproot.getReviewProcesses());
        }

        /**
         * Add the non-system assetType to the output asset type set.  This will involve
         * closing other asset types referenced by the user modifications.
         * 
         * @param assetType AssetType to add
         * @param bldMaps
         */
        protected void addAssetType(AssetType assetType, BuildMaps bldMaps) {
            Integer id = assetType.getId();
            // A type seen only by URI passes this check, but processAssetType records the id, so a
            // second call stops here.
            if (!bldMaps.addedAssetTypes.contains(id)) {  // just an optimization of yet another lookup.
                // System types are recorded by id and URI but never exported.
                if (AssetTypeManager.isSystemType(assetType)) {
            		bldMaps.addedAssetTypes.add(id);  // track in both places: ID and URI.
            		bldMaps.addedAssetTypes.add(assetType.getURI());
            	}
            	else {
            		// Must run before the add, so the type is recorded and its constraint closure
            		// is resolved.
            		processAssetType(assetType, bldMaps);
            		exportRoot.getAssetTypes().add(assetType);
            		exportRoot.getAssettypeCommunityRelationships().addAll(assetType.getCommunityRelationships());
            	}
            }
        }

        
        /**
         * Add a constraint asset type, which may be custom or a system type, to the output asset type set.  This will involve
         * closing other asset types referenced by the user modifications.
         * 
         * Also, this will handle the "missing" asset type case when an asset type has been deleted but a constraint exists.
         * 
         * @param assetTypeId Asset Type ID to add
         * @param uri the asset type URI, tracked as well in the "missing" asset type case when not empty.
         * @param bldMaps
         */
        protected void addAssetType(int assetTypeId, String uri, BuildMaps bldMaps) {
            Integer id = assetTypeId;
            if (!bldMaps.addedAssetTypes.contains(id)) {
            	try {
					AssetType assetType = bldMaps.assetTypeManager.getAssetType(assetTypeId);
	                addAssetType(assetType, bldMaps);
				} catch (IRepositoryAccess.AssetTypeNotFoundException e) {
					// Technically, this should not happen.
            		LOGGER.warn("This shouldn't occur.", e);
            		// A missing type is recorded so it is not retried. The URI is also recorded
            		// when it is given.
            		bldMaps.addedAssetTypes.add(id);  // track in both places: ID and URI.
            		if (!UtilitiesCommon.isEmptyString(uri)) {
                		bldMaps.addedAssetTypes.add(uri);
            		}
				}
            }
        }
        
        private void addAssetType(String assetTypeURI, BuildMaps bldMaps) {
            // Checks only the URI. On success, processAssetType records the id as well.
            if (!bldMaps.addedAssetTypes.contains(assetTypeURI)) {
            	try {
					AssetType assetType = bldMaps.assetTypeManager.getAssetType(assetTypeURI);
                	processAssetType(assetType, bldMaps);
            		exportRoot.getAssetTypes().add(assetType);
            		exportRoot.getAssettypeCommunityRelationships().addAll(assetType.getCommunityRelationships());
				} catch (IRepositoryAccess.AssetTypeNotFoundException e) {
					// Technically, this should not happen.
            		bldMaps.addedAssetTypes.add(assetTypeURI);
            		LOGGER.warn("This shouldn't occur.", e);
				}
            }
        }

        protected void processAssetType(AssetType assetType, BuildMaps bldMaps) {
            // Prevent endless loop recursion with self-references, which shouldn't happen but
        	// we always code defensively.
        	if (bldMaps != null) {
        		// Recorded before following constraints, so a type that refers back to itself
        		// stops recursing.
        		bldMaps.addedAssetTypes.add(assetType.getId());  // track in both places: ID and URI.
        		bldMaps.addedAssetTypes.add(assetType.getURI());
        	}
			Iterator<AssetTypeCommunityRelationship> itr = assetType.getCommunityRelationships().iterator();
			while (itr.hasNext()) {
				AssetTypeCommunityRelationship comrel = itr.next();
				Integer communityID = comrel.getCommunityId();
				comrel.setCommunity(null);
				// Community links are pruned, and override constraints followed, only in the
				// post-process pass.
				if (bldMaps != null && bldMaps.postProcess) {
					if (bldMaps.addedCommunities.get(communityID) != null) {
						if (comrel.isOverrideConstraints()) {
							processAssetTypeGroupings(comrel.getAssetTypeConfiguration().getConstraints(), bldMaps);
						}
					}
					else {
						itr.remove();
					}
				}
			}
        	if (bldMaps != null) {
        		processAssetTypeGroupings(assetType.getAssetTypeConfiguration().getConstraints(), bldMaps);
        	}
        }
        
        /**
         * Sets the post-process flag before any pruning. From here on, addCategory and
         * processAssetType drop links to communities that are absent from addedCommunities or
         * mapped to null there, so the export keeps only links to exported communities.
         */
        protected void postProcess( BuildMaps bldMaps) {
        	bldMaps.postProcess = true;
     	   	// Loops over a copy, so deleting or adding relationships during the loop does not
     	   	// disturb it.
     	   	List<AssetTypeCommunityRelationship> comrels = new ArrayList<AssetTypeCommunityRelationship>(exportRoot.getAssettypeCommunityRelationships());
     	   	for (AssetTypeCommunityRelationship comrel: comrels) {
				ResourceGroup community = bldMaps.addedCommunities.get(comrel.getCommunityId());
				if (community != null) {
					if (comrel.isOverrideConstraints()) {
						processAssetTypeGroupings(comrel.getAssetTypeConfiguration().getConstraints(), bldMaps);
					}
				}
				else {
					// This community was not added to the export, so remove it.
					comrel.delete();
				}
     	   	}
     	   	// Second attribute pass. Entries holding the shared BAD_ATTRIBUTE marker are removed,
     	   	// while null entries stay and get resolved. For example, {a=null, b=BAD_ATTRIBUTE}
     	   	// becomes {a=null}, and then only "a" is looked up.
     	   	Iterator<Attribute> itr = attributes.values().iterator();
     	   	while (itr.hasNext()) {
     	   		// Compared by identity with the single shared marker instance, not by equals.
     	   		if (itr.next() == BAD_ATTRIBUTE) {
     	   			itr.remove();
     	   		}
     	   	}
        	Map<String, Attribute> actualAttributes = AssetTypeManager.getInstance().getAttributes(attributes.keySet().toArray(new String[attributes.keySet().size()]));
        	attributes.clear();
        	// The map now holds only what getAttributes returned for the surviving keys, so any
        	// key it does not return is dropped.
        	attributes.putAll(actualAttributes);
           	List<ClassificationSchemaCommunity> classComrels = new ArrayList<ClassificationSchemaCommunity>(exportRoot.getSchemaCommunities());
           	for (ClassificationSchemaCommunity comrel: classComrels) {
				ResourceGroup community = bldMaps.addedCommunities.get(comrel.getCommunityId());
				if (community == null) {
					// This community was not added to the export, so remove it.
					comrel.delete();
				}
           	}
			List<ClassificationSchema_sdo> classificationSDOs = exportRoot.getClassificationSchemas();  
			for (ClassificationSchema_sdo sdo: classificationSDOs) {
				// Only schemas with shared id 1 or 2 are touched. Once pruning leaves them with no
				// community links, their sharing is set to GLOBAL_LITERAL.
				if (sdo.getSharedId() == 1 || sdo.getSharedId() == 2) {
					if (sdo.getCommunities() == null || sdo.getCommunities().size() == 0) {
						sdo.setSharing(ClassificationSchemaShare.GLOBAL_LITERAL);
					}
				}
			}
        }
        	
    }  // BaseExportInput

}
