/*
 * Mirrors a category schema into a repository classification schema of the same name, and keeps an
 * asset manifest's classifications in step with it. synchronizeClassification finds or creates
 * that root schema, giving restricted schemas read access for the community. It then ensures a
 * "Server" node with a child named after the host, and creates node descriptors for each category
 * and its nested sub-categories, matching existing nodes by name prefix and stored id. While doing
 * so it records each category's slash path in categoryToNodeDescriptorMap. updateCategory resolves
 * an asset's categories through that map and the repository, then removes stale and adds missing
 * manifest classifications. Most repository errors are logged and turned into null or false
 * results.
 */
package com.ibm.ram.syncrhonizer;

import com.ibm.ram.common.data.Asset;
import com.ibm.ram.common.data.CategorySchema;
import com.ibm.ram.common.data.SubCategory;
import com.ibm.ram.common.emf.ClassificationSchemaCommunityAccess;
import com.ibm.ram.common.emf.ClassificationSchemaShare;
import com.ibm.ram.common.util.ManifestAccessor;
import com.ibm.ram.common.util.ManifestBuilder;
import com.ibm.ram.defaultprofile.ClassificationSchema;
import com.ibm.ram.defaultprofile.DefaultprofileFactory;
import com.ibm.ram.defaultprofile.Description;
import com.ibm.ram.defaultprofile.DescriptorGroup;
import com.ibm.ram.defaultprofile.NodeDescriptor;
import com.ibm.ram.repository.core.ClassificationSchemaManager;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.sdo.ClassificationSchemaCommunity;
import com.ibm.ram.repository.sdo.ClassificationSchema_sdo;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.sdo.SDOFactory;
import com.ibm.ram.repository.security.IUser;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.util.EcoreUtil;

public class CategoryManager {
	/**
	 * Fallback node name used whenever a category or sub-category name is null or blank after
	 * trimming.
	 */
	private static final String NO_NAME = "noname";
	private static final Logger logger = Logger.getLogger(CategoryManager.class);
	/**
	 * Exact name of the top-level node whose children are named after server hosts.
	 */
	public static final String SERVER_NODE = "Server";
	private CategorySchema categorySchema;
	private ResourceGroup community;
	private IUser user;
	private String serverName;
	/**
	 * Keyed by the category or SubCategory object itself and valued with the path built by
	 * getNodeDescriptorPath, such as "Cats/Dev/Tools". Only synchronizeClassification fills it, so
	 * on an instance that never ran it, getRAMClassificationSchemasFor falls back to each
	 * sub-category's own full path.
	 */
	private Map<Object,String> categoryToNodeDescriptorMap = new HashMap<Object,String>();
	private IRepositoryAccess repositoryAccess ; 
	/**
	 * Created on first use by getClassificationManager and reused for the life of this instance.
	 */
	private ClassificationSchemaManager classificationManager;

	private IRepositoryAccess getRepositoryAccess() {
		return repositoryAccess;
	}

	/**
	 * hostName becomes the name of the child node under "Server". The arguments are stored as
	 * given, with no checks.
	 */
	public CategoryManager(CategorySchema categorySchema, ResourceGroup community, IUser user, String hostName, IRepositoryAccess repositoryAccess) {
		this.categorySchema = categorySchema;
		this.community = community;
		this.user = user;
		this.serverName = hostName;
		this.repositoryAccess = repositoryAccess;
	}

	private IUser getUser() {
		return user;
	}

	private CategorySchema getCategorySchema() {
		return categorySchema;
	}

	private ResourceGroup getCommunity() {
		return community;
	}

	private String getServerName() {
		return serverName;
	}
	
	/**
	 * Check the ontology system exists. Creates an Ontology system if one is not found. 
	 * <p/>
	 * Create <node name="Server">
	 * 	<node name="{Server_Name}"/>
	 * </node>
	 * No mapping checks are made.
	 * <p/>
	 * Create Node descriptors from classifications, if not already present
	 * 
	 * 
	 * @throws IRepositoryAccess.ResourceGroupNotFoundException 
	 */
	public void synchronizeClassification() throws IRepositoryAccess.ResourceGroupNotFoundException {
		// The root schema is ensured first. The server step and the category step each look it up
		// again by name, so all their nodes go into that one schema.
		getOrCreateRootClassificationSchema();
		createServerClassification();
		processClassification();
	}

	/**
	 * get the classification schema named after the category schema.
	 * <p/>
	 * If no such classification schema exists, a new one is created
	 * 
	 * @return the classification schema, or null if it could not be created
	 */
	private ClassificationSchema_sdo getOrCreateRootClassificationSchema() {
		// Schemas are matched by exact, untrimmed name against the category schema's name, and the
		// first match is returned.
		ClassificationSchemaManager manager = getClassificationManager();
		
		List<ClassificationSchema_sdo> schemas = manager.getAllClassificationSchemas();
		for(ClassificationSchema_sdo classificationSchema_sdo : schemas) {
			if (classificationSchema_sdo.getName().equals(getCategorySchema().getName())){
				boolean update = false;
				try {
					// For an existing schema, a community link is added only if missing, and the
					// schema is saved only in that case. Save failures are logged, and the schema
					// found is still returned.
					update = updateCommunityRelationship(classificationSchema_sdo, getCommunity());
					if (update){
						ClassificationSchema schemaForUpdate = manager.getSchemaForUpdate(classificationSchema_sdo);
						manager.updateSchema(getUser(), classificationSchema_sdo, schemaForUpdate);
					}
				} catch (FileNotFoundException e) {
					logger.error(e.getMessage(), e);
				} catch (IOException e) {
					logger.error(e.getMessage(), e);
				} catch (IRepositoryAccess.CollisionDetectedException e) {
					logger.error(e.getMessage(), e);
				}
				return classificationSchema_sdo;
			}
		}
		

		// When no schema matched, a new one is built. Restricted sharing makes isRestricted true,
		// so the community relation below is always added to it.
		ClassificationSchema_sdo classificationSchema_sdo = manager.createSchemaSDO();
		classificationSchema_sdo.setName(getCategorySchema().getName());
		classificationSchema_sdo.setSharing(ClassificationSchemaShare.RESTRICTED_LITERAL);
		
		try {
			ClassificationSchema schemaForUpdate = manager.getSchemaForUpdate(classificationSchema_sdo);
			schemaForUpdate.setName(getCategorySchema().getName());
			// A description is created if absent so that setValue has a target. The schema's name
			// also serves as its description text.
			if (schemaForUpdate.getDescription() == null){
				schemaForUpdate.setDescription(DefaultprofileFactory.eINSTANCE.createDescription());
			}
			schemaForUpdate.getDescription().setValue(getCategorySchema().getName());
			
			if (logger.isDebugEnabled()){
				logger.debug(new StringBuilder("Creating Schema with name - ").append(getCategorySchema().getName()).toString());
			}
			
			updateCommunityRelationship(classificationSchema_sdo, getCommunity());
			
			// On any of the caught exceptions, control falls through to the final null.
			return manager.createSchema(getUser(), classificationSchema_sdo, schemaForUpdate , null, true);
			
		} catch (FileNotFoundException e) {
			logger.error(e.getMessage(), e);
		} catch (IRepositoryAccess.CollisionDetectedException e) {
			logger.error(e.getMessage(), e);
		} catch (IllegalArgumentException e) {
			logger.error(e.getMessage(), e);
		} catch (ClassificationSchemaManager.ClassificationSchemaAlreadyExists e){
			logger.error(e.getMessage(), e);
		}
		return null;
	}
	
	/**
	 * Any sharing value other than GLOBAL counts as restricted, including a null sharing value.
	 */
	public boolean isRestricted(ClassificationSchema_sdo schemaSDO)
	{
		if (schemaSDO.getSharing() != ClassificationSchemaShare.GLOBAL_LITERAL){
			return true;
		}else
			return false;
	}
	
	/**
	 * Returns true only when a READ relation was added, which tells the caller the schema must be
	 * saved. Existing relations are compared against the given group's id, but a new relation
	 * always points at this manager's own community. Every caller passes that same community.
	 */
	private boolean updateCommunityRelationship(ClassificationSchema_sdo schemaSDO, ResourceGroup resourceGroup){
		if (isRestricted(schemaSDO)){
			ClassificationSchemaCommunity comRel = null;
			List list = schemaSDO.getCommunities();
			if ( list != null && list.size() > 0){
				for (int x = 0; x < list.size(); x ++){
					comRel = ((ClassificationSchemaCommunity)list.get(x));
					// On a mismatch comRel is reset to null, so after the loop it is non-null only
					// when some relation matched the group id.
					if (comRel.getCommunityId() == resourceGroup.getId()){
						break;
					}else{
						comRel = null;
					}
				}
			}
			
			// Also reached when the schema has no relations at all, so a restricted schema always
			// ends with at least one community relation.
			if (comRel == null){
				ClassificationSchemaCommunity rel = SDOFactory.eINSTANCE.createClassificationSchemaCommunity();
				rel.setSchemaSDO(schemaSDO);
				rel.setCommunity(getCommunity());
				rel.setAccess(ClassificationSchemaCommunityAccess.READ_LITERAL);
				schemaSDO.getCommunities().add(rel);
				return true;
			}
		}
		return false;
	}

	
	/**
	 * getOrCreateServerNameNodeDescriptor calls getOrCreateServerNodeDescriptor again. That second
	 * call finds the "Server" node the first call saved instead of creating another.
	 */
	private void createServerClassification() throws IRepositoryAccess.ResourceGroupNotFoundException {
		getOrCreateServerNodeDescriptor();
		getOrCreateServerNameNodeDescriptor();
	}

	/**
	 * Does nothing when the schema or its category array is null. Each element must be a
	 * RemoteCategory; otherwise the cast throws ClassCastException.
	 */
	private void processClassification() {
		if (getCategorySchema() != null &&
		getCategorySchema().getCategories() != null) {
			for ( int i  = 0; i < getCategorySchema().getCategories().length; i ++){
				ClassificationSchemaManager manager = getClassificationManager();		
				// The root schema is fetched by name once per category rather than once for the
				// whole loop.
				ClassificationSchema_sdo classificationSchema_sdo = getOrCreateRootClassificationSchema();
				createNodeDescriptorForClassificationsIfNecessary((RemoteCategory)getCategorySchema().getCategories()[i], classificationSchema_sdo, manager);
			}
		}
	}
	/**
	 * If the given classification category does not exist in the ontology system then
	 * the category is created. The id is stored as the description, the name is the category name.
	 * <p/>
	 * sub-classifications are processed for each category, if they exist. 
	 * 
	 * @param category
	 * @param classificationSchema_sdo
	 * @param manager
	 */
	private void createNodeDescriptorForClassificationsIfNecessary(RemoteCategory category, ClassificationSchema_sdo classificationSchema_sdo, ClassificationSchemaManager manager) {
		// Starts true and is cleared only when an existing top-level node matches this category.
		boolean create = true;
		logger.debug(new StringBuilder("Processing classification for category: ").append(category.getName()).toString());
		try {
			ClassificationSchema schemaForUpdate = manager.getSchemaForUpdate(classificationSchema_sdo);
			List descriptors = schemaForUpdate.getDescriptor();
			String name = category.getName() == null ? NO_NAME : category.getName().trim();
			if (name.length() == 0) {
				name = NO_NAME;
			}
			NodeDescriptor node = null;
			for( int i = 0; i < descriptors.size(); i ++){
				NodeDescriptor nodeDescriptor = (NodeDescriptor)descriptors.get(i);
				// A node matches when its trimmed name starts with the category name. For example,
				// category "Dev" also matches an existing node "Devices". A category with a null
				// id takes the first such node. Otherwise the node's description value must equal
				// the id.
				if ( nodeDescriptor.getName().trim().indexOf(name) == 0 ) {
					String nodeDescriptionValue = null;
					if (nodeDescriptor.getDescription() != null){
						nodeDescriptionValue = nodeDescriptor.getDescription().getValue();
					}
				
					if (category.getId() == null  || category.getId().equals(nodeDescriptionValue)){
						node = nodeDescriptor;
						create = false;
						break;						
					}
				}
			}
			
			if (create){
				logger.debug(new StringBuilder ("Creating classification for ontology system:").append(category.getName()).toString());
				node = DefaultprofileFactory.eINSTANCE.createNodeDescriptor();
				// A name already taken at this level gets a numeric suffix from getUniqueName. The
				// category id is stored as the description, which is how the match above finds the
				// node again.
				name = getUniqueName(name, descriptors);
				node.setName(name);
				Description desc = DefaultprofileFactory.eINSTANCE.createDescription();
				desc.setValue(category.getId());
				node.setDescription(desc);
				schemaForUpdate.getDescriptor().add(node);			
			}
			
			// The path is recorded for both found and newly created nodes, so updateCategory can
			// resolve every synchronized category.
			categoryToNodeDescriptorMap.put(category,getNodeDescriptorPath(node));
			
			// populateNodeDesciptorForCategory is the left operand, so it always runs, even for an
			// existing node. The schema is then saved if this node or any descendant was created.
			create = populateNodeDesciptorForCategory(category,node) || create;
			
			if (create){
				 // The saved schema is kept only in the local variable. Any exception from the
				 // steps above is logged, and that category is skipped.
				 classificationSchema_sdo = manager.updateSchema(user, classificationSchema_sdo, schemaForUpdate);				 
			}
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
	}

	/**
	 * Walks up through getGeneral, prefixing each trimmed ancestor name, then prefixes the
	 * untrimmed name of the topmost node's schema. Example: node "Tools" under "Dev" in schema
	 * "Cats" gives "Cats/Dev/Tools".
	 */
	private String getNodeDescriptorPath(NodeDescriptor node) {
		NodeDescriptor descriptor = node;
		String path = node.getName().trim();
		while (descriptor.getGeneral() != null ){
			
			descriptor = descriptor.getGeneral();
			path = new StringBuilder(descriptor.getName().trim()).append("/").append(path).toString();
		}
		path = new StringBuilder(descriptor.getClassificationSchema().getName()).append("/").append(path).toString();
		return path;
	}

	/**
	 * Process sub-classifications 
	 * 
	 * @param category
	 * @param parentNode
	 * @return true if an update is needed
	 */
	private boolean populateNodeDesciptorForCategory(RemoteCategory category, NodeDescriptor parentNode) {
		// Applies the same prefix-and-id matching as the top level, but among parentNode's
		// specific children. Here a node without a description compares the id against an empty
		// value instead of null. Returns true if a node was created at this level or below.
		boolean create = false;
		logger.debug(new StringBuilder("Synchronizing sub-categories for category:").append(category.getName()).toString());
		SubCategory []subCategories = category.getSubCategories();
		if (subCategories == null) return false;
		for ( int i = 0; i < subCategories.length; i++){
			boolean found =  false;
			NodeDescriptor node = null;
			SubCategory subCategory  = subCategories[i];
			// This is parentNode's live child list, so nodes added for earlier siblings are seen
			// by later matching and by getUniqueName.
			List descriptors = parentNode.getSpecific();
			String name = subCategory.getName() == null ? NO_NAME : subCategory.getName().trim();
			if (name.length() == 0) {
				name = NO_NAME;
			}
			logger.debug(new StringBuilder("Synchronizing sub-category class:").append(subCategory.getName()).toString());
			for ( int x = 0; x < descriptors.size(); x ++){
				NodeDescriptor nodeDescriptor = (NodeDescriptor)descriptors.get(x);
				if ( nodeDescriptor.getName().trim().indexOf(name) == 0 ) {
					String nodeDescriptionValue = null;
					if (nodeDescriptor.getDescription() != null){
						nodeDescriptionValue = nodeDescriptor.getDescription().getValue();
					}else
						nodeDescriptionValue = "";
					
					if (subCategory.getId() == null  || subCategory.getId().equals(nodeDescriptionValue)){
						node = nodeDescriptor;
						found = true;
						break;						
					}
				}
			}
			if (!found){
				logger.debug(new StringBuilder("creating ontology class:").append(name).toString());
				node = DefaultprofileFactory.eINSTANCE.createNodeDescriptor();
				name = getUniqueName(name, descriptors);
				node.setName(name);
				Description desc = DefaultprofileFactory.eINSTANCE.createDescription();
				desc.setValue(subCategory.getId());
				node.setDescription(desc);
				parentNode.getSpecific().add(node);
				create = true;
			}
			categoryToNodeDescriptorMap.put(subCategory,getNodeDescriptorPath(node));
			// Recursion happens only when the sub-category has children. The conditional keeps
			// create true once any level has set it.
			if (subCategory.getSubCategories()  != null && subCategory.getSubCategories().length > 0){
				create = (populateNodeDescriptorForSubCategory(subCategory, node) ? true : create);
			}
			
		}
		return create;
	}

	/**
	 * Same matching, creation and path recording as populateNodeDesciptorForCategory, applied one
	 * level further down. It recurses as deep as the sub-category tree goes.
	 */
	private boolean populateNodeDescriptorForSubCategory(SubCategory category, NodeDescriptor parentNode) {
		logger.debug(new StringBuilder("Synchronizing sub-categories for sub-category:").append(category.getName()).toString());
		boolean create = false;
		SubCategory []subCategories = category.getSubCategories();
		if (subCategories == null) return false;
		for ( int i = 0; i < subCategories.length; i++){
			SubCategory subCategory  = subCategories[i];
			boolean found =  false;
			NodeDescriptor node = null;
			List descriptors = parentNode.getSpecific();
			String name = subCategory.getName() == null ? NO_NAME: subCategory.getName().trim();
			if (name.length() == 0) {
				name = NO_NAME;
			}
			logger.debug(new StringBuilder("Synchronizing sub category: ").append(name).toString());
			for ( int x = 0; x < descriptors.size(); x ++){
				NodeDescriptor nodeDescriptor = (NodeDescriptor)descriptors.get(x);
				if ( nodeDescriptor.getName().trim().indexOf(name) == 0 ) {
					String nodeDescriptionValue = null;
					if (nodeDescriptor.getDescription() != null){
						nodeDescriptionValue = nodeDescriptor.getDescription().getValue();
					}else
						nodeDescriptionValue = "";
					
					if (subCategory.getId() == null  || subCategory.getId().equals(nodeDescriptionValue)){
						node = nodeDescriptor;
						found = true;
						break;						
					}
				}
			}
			if (!found){
				logger.debug(new StringBuilder("creating sub category: ").append(name).toString());
				node = DefaultprofileFactory.eINSTANCE.createNodeDescriptor();
				name = getUniqueName(name, descriptors);
				node.setName(name);
				Description desc = DefaultprofileFactory.eINSTANCE.createDescription();
				desc.setValue(subCategory.getId());
				node.setDescription(desc);
				parentNode.getSpecific().add(node);
				create = true;
			}
			categoryToNodeDescriptorMap.put(subCategory,getNodeDescriptorPath(node));
			if (subCategory.getSubCategories()  != null && subCategory.getSubCategories().length > 0){
				create = (populateNodeDescriptorForSubCategory(subCategory, node) ? true : create);
			}
			
		}
		return create;
	}

	/**
	 * The manager comes from the repository access passed to the constructor.
	 */
	private ClassificationSchemaManager getClassificationManager() {
		if (classificationManager == null){
			classificationManager = ClassificationSchemaManager.getInstance(getRepositoryAccess());
		}
		return classificationManager;
	}

	/**
	 * Searches a read copy for a top-level node named exactly "Server", with no trimming. Only if
	 * none is found does it add one to an updatable copy and save.
	 */
	private NodeDescriptor getOrCreateServerNodeDescriptor() {
		ClassificationSchemaManager manager = getClassificationManager();		
		ClassificationSchema_sdo classificationSchema_sdo = getOrCreateRootClassificationSchema();

		try {
			ClassificationSchema classificationSchema = manager.getSchema(classificationSchema_sdo);
			List descriptor = classificationSchema.getDescriptor();
			for (int i = 0; i < descriptor.size(); i ++){
				NodeDescriptor nodeDescriptor = (NodeDescriptor)descriptor.get(i);
				if (nodeDescriptor.getName().equals(SERVER_NODE)) return nodeDescriptor;
			}
		} catch (FileNotFoundException e) {
			logger.error(e.getMessage(), e);
		} catch (IRepositoryAccess.CollisionDetectedException e) {
			logger.error(e.getMessage(), e);
		}
		
		NodeDescriptor docNode = DefaultprofileFactory.eINSTANCE.createNodeDescriptor();
		docNode.setName(SERVER_NODE);
		
		try {
			
			ClassificationSchema classificationSchema = manager.getSchemaForUpdate(classificationSchema_sdo);
			classificationSchema.getDescriptor().add(docNode);			
			classificationSchema_sdo = manager.updateSchema(user, classificationSchema_sdo, classificationSchema);

			// The fragment is taken from the edited copy. The schema is read again after the save,
			// and the fragment is resolved there, so the returned node belongs to the freshly read
			// schema. Any failure returns null.
			String docFragment = classificationSchema.eResource().getURIFragment(docNode);
			classificationSchema = manager.getSchema(classificationSchema_sdo);
			return (NodeDescriptor)classificationSchema.eResource().getEObject(docFragment);
			
			
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
		
		return null;
	}

	/**
	 * Returns null when the "Server" node could not be found or created, and skips the child in
	 * that case.
	 */
	private NodeDescriptor getOrCreateServerNameNodeDescriptor() {
		NodeDescriptor serverNode = getOrCreateServerNodeDescriptor();
		if (serverNode == null) return null;
		return getOrCreateNodeDescriptorChild(serverNode,
				getServerName());
	}

	/**
	 * Children are matched by exact name. The parent comes from a read copy, so its URI fragment
	 * is used to find the same node in the updatable copy before the child is added there.
	 */
	private NodeDescriptor getOrCreateNodeDescriptorChild(NodeDescriptor parentNode, String childNodeName) {
		ClassificationSchema_sdo classificationSchema_sdo = getOrCreateRootClassificationSchema();
		List specific = parentNode.getSpecific();
		for (int i = 0; i < specific.size(); i ++){
			NodeDescriptor nodeDescriptor = (NodeDescriptor)specific.get(i);
			if (nodeDescriptor.getName().equals(childNodeName)) return nodeDescriptor;
		}
		NodeDescriptor childNode = DefaultprofileFactory.eINSTANCE.createNodeDescriptor();
		childNode.setName(childNodeName);
		ClassificationSchemaManager manager = getClassificationManager();
		try{
		ClassificationSchema updatableSchema = manager.getSchemaForUpdate(classificationSchema_sdo);
		String parentNodeId = parentNode.eResource().getURIFragment(parentNode);
		NodeDescriptor parentNodeUpdatable =  (NodeDescriptor)updatableSchema.eResource().getEObject(parentNodeId);
		parentNodeUpdatable.getSpecific().add(childNode);
		logger.debug(new StringBuilder("Updating Schema to add new node with name - ").append(childNodeName).toString());
		classificationSchema_sdo = manager.updateSchema(user, classificationSchema_sdo, updatableSchema);
		
		// The child is then resolved again, by fragment, in the schema read after the save, so the
		// caller gets a node from the read copy.
		String childNodeId = childNode.eResource().getURIFragment(childNode);
		ClassificationSchema schema = manager.getSchema(classificationSchema_sdo);
		return (NodeDescriptor) schema.eResource().getEObject(childNodeId);		
	}catch(Exception e){
		logger.error(e.getMessage(), e);
	}
	return null;	
	}

	/**
	 * Repeats full passes until one pass finds no clash. Each suffix is built from the original
	 * name, so "_1_1" never appears. Example: with [Dev, Dev_1], "Dev" becomes "Dev_1" and then
	 * "Dev_2" in the same pass. The next pass is clean, so "Dev_2" is returned.
	 */
	private String getUniqueName(String name, List descriptors) {
		boolean found = false;
		int index = 1;
		String uniqueName = name;
		do{
			found = false;
			for (Iterator iterator = descriptors.iterator(); iterator.hasNext();) {
				NodeDescriptor descriptor = (NodeDescriptor) iterator.next();
				if (descriptor.getName().trim().equals(uniqueName)){
					found = true;
					uniqueName = new StringBuilder(name).append("_").append(index).toString();
					index ++;
				}
			}
		}while(found);
		return uniqueName;
	}

	/**
	 * To update the classifications of an asset we first get all classifications on the manifest, if the manifest does not have any classifications we 
	 * still should get all valid classifications for that asset from the repository. Out of all classifications only the non-standard descriptor groups are examined.
	 * Classifications on the manifest that are no longer valid are removed and new valid classifications are added.
	 * @param asset
	 * @param bldr
	 * @return true if the asset manifest needs updating.
	 */
	
	public boolean updateCategory(Asset asset, ManifestBuilder bldr){
		// The asset must be a RemoteAsset. Any other type, or any failure below, is caught by the
		// Throwable handler, and the method returns the flag as set so far.
		boolean updateNeeded = false;
		try{
		RemoteAsset ramAsset = (RemoteAsset)asset;
		//get all classifications for this asset from the repository
		Map<URI, List<NodeDescriptor>> schemaUris = getRAMClassificationSchemasFor(ramAsset.getCategories());
		//initialize the classifications from the manifest
		Map<URI, ManifestAccessor.ClassificationInfo> classificationMap = bldr.initializeClassifications(false, schemaUris.keySet(), true);
		
		com.ibm.ram.defaultprofile.Asset manifest = bldr.getManifest() ;
		//get all descriptor groups
		List descriptorGroups = Collections.EMPTY_LIST;
		if(manifest.getClassification() != null && manifest.getClassification().getDescriptorGroup() != null)
			descriptorGroups = manifest.getClassification().getDescriptorGroup();
		
		
		// Keys are the resource URI followed directly by the node's fragment, so manifest nodes
		// and repository nodes are compared by location, not object identity.
		Map<String, NodeDescriptor> newNDUris = new HashMap<String, NodeDescriptor>();
		for(Iterator it = schemaUris.keySet().iterator(); it.hasNext();){
			//get the schema to which node descriptor belongs
			URI csURI = (URI)it.next();
			List nds = schemaUris.get(csURI);
			for (int i=0;i<nds.size();i++){
				NodeDescriptor nd = (NodeDescriptor)nds.get(i);
				String childNodeId = nd.eResource().getURI().toString()+nd.eResource().getURIFragment(nd);
				newNDUris.put(childNodeId, nd);
			}
		}
		
			
		for(Iterator iter = descriptorGroups.iterator();iter.hasNext();){
			DescriptorGroup dg = (DescriptorGroup)iter.next();
			// Only named, non-standard descriptor groups are examined; standard groups are never
			// changed here.
			if(dg.getName() != null && !ManifestAccessor.isStandardDescriptorGroup(dg.getName())){
				
				List nodeDList = dg.getNodeDescriptor();
				for(int i=0;i<nodeDList.size();i++){
					NodeDescriptor nd = (NodeDescriptor)nodeDList.get(i);
					// node descriptors without a resource are skipped
					if(nd.eResource() == null)
						continue;
					
					String childNodeId = nd.eResource().getURI().toString()+nd.eResource().getURIFragment(nd);
					// if the repository model does not contain this node descriptor, remove it from the manifest
					if(!newNDUris.keySet().contains(childNodeId)){
						// The node's owning schema URI selects its ClassificationUpdate. A schema
						// not set up by initializeClassifications yields null, and the node is
						// left in place.
						URI uri = EcoreUtil.getURI(getClassificationSchema(nd));
						ManifestBuilder.ClassificationUpdate classificationUpdate = (ManifestBuilder.ClassificationUpdate) classificationMap.get(uri);
						if(classificationUpdate != null){
							classificationUpdate.removeNodeDescriptor(nd);
							updateNeeded = true;
						}
					}else{
						// Removing matched entries means the map ends the scan holding only
						// repository nodes absent from the manifest, which are the ones to add.
						newNDUris.remove(childNodeId);
					}
					
					
				}
			}
		}
	if(newNDUris.size() > 0){
		// A node whose schema has no ClassificationUpdate is silently not added and does not set
		// updateNeeded.
		for(Iterator newIterator= newNDUris.values().iterator();newIterator.hasNext();){
			//get the schema to which node descriptor belongs
			NodeDescriptor nd = (NodeDescriptor)newIterator.next();
			URI uri = EcoreUtil.getURI(getClassificationSchema(nd));
			ManifestBuilder.ClassificationUpdate classificationUpdate = (ManifestBuilder.ClassificationUpdate) classificationMap.get(uri);
			//add new node descriptor to the manifest
			if(classificationUpdate != null){
				classificationUpdate.addNodeDescriptor(nd);
				updateNeeded = true;
			}
			
		}
	
		return updateNeeded;
	}
	
		}catch(Throwable t){
			// Any error, including a failed cast of the asset, is logged here, and the flag as set
			// so far is returned.
			logger.error(t.getMessage(),t);
		}
		return updateNeeded;
	}
	
	/**
	 * Follows getGeneral to the topmost ancestor, because the schema link is read from that
	 * top-level node.
	 */
	private ClassificationSchema getClassificationSchema(NodeDescriptor nd){
		NodeDescriptor parent = nd;
		while(parent.getGeneral() != null){
			parent = parent.getGeneral();
		}
		return parent.getClassificationSchema();
	}
	
	/**
	 * Builds a map from schema URI to the node descriptors an asset should carry. When the server
	 * host node exists, it is added first under the root schema's URI. Each category path then
	 * adds at most one node.
	 */
	private Map<URI,List<NodeDescriptor>> getRAMClassificationSchemasFor(List<SubCategory> categories){
		Map<URI,List<NodeDescriptor>> schemaUris = new HashMap<URI,List<NodeDescriptor>>();
		ClassificationSchemaManager manager = getClassificationManager();
		// Only schemas returned for this manager's community are searched when resolving category
		// paths.
		List<ClassificationSchema_sdo> sdos = manager.getSchemaSDOs(getCommunity());	
		NodeDescriptor serverNodeDescriptor = getOrCreateServerNameNodeDescriptor();
		ClassificationSchema_sdo classificationSchema_sdo = getOrCreateRootClassificationSchema();
		
		if (serverNodeDescriptor != null) {
			try {
				URI schemaUri = EcoreUtil.getURI(manager.getSchema(classificationSchema_sdo));
				List<NodeDescriptor> nodeDescriptors = new ArrayList<NodeDescriptor>();
				schemaUris.put(schemaUri, nodeDescriptors);
				nodeDescriptors.add(serverNodeDescriptor);
			} catch (FileNotFoundException e) {
				logger.error(e.getMessage(),e);
			} catch (IRepositoryAccess.CollisionDetectedException e) {
				logger.error(e.getMessage(),e);
			}	
		}
		
		for(SubCategory subCategory: categories){
			// The path recorded during synchronization is preferred. getFullPath is used only for
			// sub-categories this instance never synchronized, and null paths are skipped.
			String categoryPath = categoryToNodeDescriptorMap.get(subCategory);
			if (categoryPath == null)
				categoryPath = subCategory.getFullPath();
			
			if (categoryPath == null){
				continue;
			}
			// A path needs at least two segments, the schema and a node, to be resolved.
			// "Cats/Dev/Tools" and "Cats/Dev" are resolved, while "Cats" is skipped.
			String [] categoryPathArray = categoryPath.split("/");
			
			if (categoryPathArray == null || categoryPathArray.length < 2 ) {
				continue;
			}
			String schemaName = categoryPathArray[0];

				for(ClassificationSchema_sdo sdo : sdos){
					try{
					if (sdo.getName().trim().equals(schemaName.trim())){

						ClassificationSchema assetTypeMappingSchema = manager.getSchema(sdo);
						URI schemaUri = EcoreUtil.getURI(assetTypeMappingSchema);
						List<NodeDescriptor> nodeDescriptors = null;
						// A schema's list is created on first use and then shared, so the server
						// node and category nodes of the root schema end up in one list.
						if (!schemaUris.containsKey(schemaUri)){
							nodeDescriptors = new ArrayList<NodeDescriptor>();
							schemaUris.put(schemaUri, nodeDescriptors);
						}else{
							nodeDescriptors = schemaUris.get(schemaUri);
						}
						
						List descriptors = assetTypeMappingSchema.getDescriptor();
						
						NodeDescriptor descriptor = null;
						// Segments after the schema name are matched in order by trimmed equality,
						// descending into each match's children. Example: "Cats/Dev/Tools" finds
						// "Dev" at the top level, then "Tools" among Dev's children. A miss at any
						// segment drops the whole path.
						for(int x = 1; x < categoryPathArray.length; x ++){
							descriptor = null;
							if (descriptors == null) break;
									
							for (int i = 0; i < descriptors.size(); i ++){
								NodeDescriptor nodeDescriptor = (NodeDescriptor)descriptors.get(i);
								if(nodeDescriptor.getName().trim().equals(categoryPathArray[x].trim())){
									descriptor = nodeDescriptor;
									descriptors = descriptor.getSpecific();
									break;
								}
							}
							if (descriptor == null) break;
						}

						// The schema's entry may stay with an empty list when the path does not
						// resolve.
						if (descriptor != null)
							nodeDescriptors.add(descriptor);
					}
					}catch(Exception e){
						// Only the message is logged. A failure on one schema does not stop the
						// others or the remaining categories.
						logger.error(e.getMessage());
					}
				}
		}
		return schemaUris;
	}
}
