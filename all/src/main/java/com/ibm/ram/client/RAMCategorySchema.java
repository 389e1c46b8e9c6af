package com.ibm.ram.client;

import com.ibm.ram.common.data.Category;
import com.ibm.ram.common.data.CategorySchema;
import com.ibm.ram.common.data.CommonConstants;
import com.ibm.ram.common.data.CommunityInformation;
import com.ibm.ram.common.data.SubCategory;
import com.ibm.ram.common.data.exception.RAMRuntimeException;
import com.ibm.ram.common.util.ManifestAccessor;
import com.ibm.ram.defaultprofile.ClassificationSchema;
import com.ibm.ram.defaultprofile.DefaultprofileFactory;
import com.ibm.ram.defaultprofile.Description;
import com.ibm.ram.defaultprofile.Descriptor;
import com.ibm.ram.internal.client.bundles.ClientMessages;
import com.ibm.ram.internal.common.data.CategorySchemaSO;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;

/**
 * A category schema defines a unique naming convention for the metadata which is used to identify
 * assets. A schema can be associated with one or more assets. 
 * 
 */
public class RAMCategorySchema extends CategorySchema implements IRAMSessionObject{
	
	
	/**
	 * Prefix that keeps schema keys apart from other objects in the session cache.
	 */
	private static String CATEGORY_SCHEMA_HASH_KEY = "CATEGORY_SCHEMA:"; //$NON-NLS-1$
	
	//information if schema is indirectly retreived from prototype (e.g. from asset)
	private ManifestAccessor.ClassificationInfo fClassificationInfo;
	//the category schema data structure (read from server), as long as not committed changed categories are stored here
	private ClassificationSchema fClassificationSchema;
	//caches the category schema so object among the same session
	//note that changes must be commited, in order to propagate the change to the other 
	//schema objects
	private CategorySchemaSO fCategorySchemaSO;
	
	//categories are cached so that only one instance for category object is returned by this schema
	private volatile RAMCategory[] fCategories;
	//internal utility map
	private Map fCategoriesByName;

	//sub categories are cached
	private volatile Map fSubCategoriesById;
	
	private RAMAsset fAsset;
	private RAMSession fSession;
	
	//flag to indicate that no changes should be persisted
	private boolean fReadOnly = false;
	
	private RAMAction fAction;
	
	private boolean fDirty = false;
	
	private static final Logger logger = Logger.getLogger(RAMCategorySchema.class.getName());

	
	RAMCategorySchema(RAMSession session, ClassificationSchema internalClassificationSchema){
		this.fSession = session;
		this.fClassificationSchema = internalClassificationSchema;
		this.fAction = RAMAction.UPDATE;
		
	}
	
	
	RAMCategorySchema(RAMAsset asset, ManifestAccessor.ClassificationInfo internalClassificationInfo){
		this(asset, internalClassificationInfo, false);
	}
	
	
	/**
	 * A new schema starts in CREATE state and dirty, so the session holds it until it is
	 * committed.
	 */
	RAMCategorySchema(RAMSession session, String name){
		this.fSession= session;
		this.fClassificationSchema = DefaultprofileFactory.eINSTANCE.createClassificationSchema();
		this.fClassificationSchema.setName(name);
		this.fAction = RAMAction.CREATE;
		fDirty = true;
	}
	
	/**
	 * When setSchema is true the schema is read-only: it shows no categories and refuses to create
	 * or delete them.
	 */
	RAMCategorySchema(RAMAsset asset, ManifestAccessor.ClassificationInfo internalClassificationInfo, boolean setSchema){
		fAsset = asset;
		fSession = asset.getSession();
		fClassificationInfo = internalClassificationInfo;
		fClassificationSchema = fClassificationInfo.getSchema();
		fReadOnly = setSchema;
		this.fAction = RAMAction.UPDATE;
	}
	
	
	
	ManifestAccessor.ClassificationInfo getInternalClassificationInfo() {
		return fClassificationInfo;
	}


	ClassificationSchema getInternalClassificationSchema() {
		return fClassificationSchema;
	}
	
	/**
	 * Every cache wraps descriptors of the old schema, so all of them are dropped.
	 */
	void setInternalClassificationSchema(ClassificationSchema schema) {
		fClassificationSchema = schema;
		clear();
	}
	
	RAMSession getSession(){
		return fSession;
	}

	/**
	 * Convenience method, returns the asset, if schema is associated with an asset, may be <code>null</code> if not.
	 * @return The asset associated with this schema or <code>null</code> if none.
	 */
	RAMAsset getAsset() {
		return fAsset;
	}


	/**
	 * Gets all categories of this schema
	 * @return All categories for this schema
	 */
	public Category[] getCategories() {
		if (fCategories == null){
			initCategoryCache();
		}
		return fCategories;
	}


	/**
	 * After a commit the schema goes back to UPDATE, is clean and leaves the session cache.
	 */
	void categorySchemaCommited() throws RAMRuntimeException{
		this.fAction = RAMAction.UPDATE;
		setDirty(false);
	}
	
	
	
	/**
	 * Clears all category caches
	 */
	public void clear(){
		//TODO synchronize
		fCategories= null;
		fSubCategoriesById = null;
		fCategoriesByName = null;
		fCategorySchemaSO = null; //have shared schema, as well refresh that data
	}
	
	

	/**
	 * Gets a category by name
	 * @param name The name of the category to return.
	 * @return The category corresponding to the input name 
	 */
	public Category getCategory(String name) {
		if (fCategoriesByName == null)
			initCategoryCache();
		// Returns null for an unknown name.
		return (RAMCategory)fCategoriesByName.get(name);
	}

	
	private static String SUB_CAT_BY_ID_MUTEX = "SUB_CAT_BY_ID";
	/**
	 * Gets a sub category (not top level one) by id.
	 * @param id the id of subcategory
	 * @return the sub category or null of one could not be found for input id
	 */
	public RAMSubCategory getSubCategoryById(String id){
		
		Map subCategoriesById = fSubCategoriesById;
		if (subCategoriesById == null){
			//subcategory cache is lazy initialized when calling this method first time
			//therefore lock till all tree is checked for subcategory id alt map
			synchronized(SUB_CAT_BY_ID_MUTEX){
				// Checked again inside the lock because another thread may have built the map
				// while this one waited.
				subCategoriesById = fSubCategoriesById;
				if (subCategoriesById == null){
					HashMap tmpMap = new HashMap();
					RAMCategory[] categories = (RAMCategory[])getCategories();
					for (int i = 0; i < categories.length; i++){
						
						RAMSubCategory[] children = (RAMSubCategory[])categories[i].getSubCategories(); 
						initSubCategoryByIdMap(children, tmpMap);
						
					}
					// The map is published only after the whole tree is walked, so the unlocked
					// check above never sees a half-filled map.
					subCategoriesById = tmpMap;
					fSubCategoriesById = tmpMap; //set only atomically after all subcategories and subcategories of subcategories ....
				}
			}
		}
		return (RAMSubCategory)subCategoriesById.get(id);
	}
	
	/**
	 * Walks the sub-category tree depth first into one flat map. If two sub-categories share an
	 * id, the one visited later wins.
	 */
	private void initSubCategoryByIdMap(RAMSubCategory[] subCategories, HashMap map){
		if (subCategories != null){
			for (int i = 0; i < subCategories.length; i++){
				map.put(subCategories[i].getId(), subCategories[i]);
				RAMSubCategory[] children = (RAMSubCategory[])subCategories[i].getSubCategories();
				initSubCategoryByIdMap(children,map );
			}
		}
		
	}
	

	/**
	 * Appends at the end, keeping the existing order. getCategories builds fCategoriesByName along
	 * with fCategories when both were cleared. The dirty flag is left unchanged.
	 */
	void addCategory(RAMCategory catgeory){
		
		RAMCategory[] curCats = (RAMCategory[])getCategories();
		RAMCategory[] newCats = new RAMCategory[curCats.length + 1];
		System.arraycopy(curCats, 0, newCats, 0, curCats.length);
		newCats[curCats.length] = catgeory;
		fCategoriesByName.put(catgeory.getName(),catgeory);
		
		fCategories = newCats;
	}
	
	
	
	/**
	 * Keys a renamed category by its new name.
	 */
	void renameCategory(String oldName, RAMCategory category) {
		if (fCategoriesByName != null && fCategoriesByName.get(oldName) == category) {
			fCategoriesByName.remove(oldName);
			fCategoriesByName.put(category.getName(), category);
		}
	}

	/**
	 * Matches by name. Entries before the match keep their index and entries after it shift down
	 * by one. For example, [A,B,C] minus B gives [A,C].
	 */
	void removeCategory(RAMCategory catgeory) {
		if (fCategoriesByName == null)
			initCategoryCache();
		if (fCategoriesByName.containsKey(catgeory.getName())){
			RAMCategory[] curCats = (RAMCategory[])getCategories();
			RAMCategory[] newCats  = new RAMCategory[curCats.length -1];
			boolean found = false;
			
			for (int i = 0; i < curCats.length; i++){
				if (!found && catgeory.getName().equals(curCats[i].getName())){
					found = true;
				}else if (!found && !catgeory.getName().equals(curCats[i].getName()) && i < newCats.length ){
					newCats[i] = curCats[i];
				}else if (found) {
					//categories after the removed one shift down by one
					newCats[i - 1] = curCats[i];
				}
			}
			// Reached only when the name is in the map but no array entry has it.
			if (!found)
				throw new RAMRuntimeException("Sub Category " + catgeory.getName() + " was never found to delete");
			
			fCategoriesByName.remove(catgeory.getName());
			if (this.fClassificationSchema != null && catgeory.getInternalNodeDescriptor() != null){
				this.fClassificationSchema.getDescriptor().remove(catgeory.getInternalNodeDescriptor());
			}
			fCategories = newCats;
			setDirty(true);
			
		}		
		
	}
	
	/**
	 * A read-only schema exposes no categories, even if its schema has descriptors. Otherwise the
	 * array follows descriptor order, and a repeated name leaves the last one in the name map.
	 */
	private void initCategoryCache() throws RAMRuntimeException {
	
			//allways simplyfy initialization
			//TODO synchronized
			fCategoriesByName = new HashMap();
			if (fReadOnly){
				fCategories = new RAMCategory[0];
			}else{
				List internalDescriptors = getInternalClassificationSchema().getDescriptor();
				if (internalDescriptors != null){
					fCategories = new RAMCategory[internalDescriptors.size()];
					for (int i = 0; i < internalDescriptors.size(); i++){
						fCategories[i] = new RAMCategory(this, (Descriptor)internalDescriptors.get(i), fReadOnly);
						fCategoriesByName.put(fCategories[i].getName(), fCategories[i]);
					}
					return;
				}
				fCategories = new RAMCategory[0];
			}
	}

	

	
	
	public String getName() {
		return fClassificationSchema.getName();
	}

	
	public void setName(String name) {
		fClassificationSchema.setName(name);
		setDirty(true);
	}

	
	public String getDescription() {
		Description description = fClassificationSchema.getDescription();
		// Reading has a side effect: an empty Description is attached when none exists, without
		// marking the schema dirty.
		if (description == null){
			description = DefaultprofileFactory.eINSTANCE.createDescription();
			fClassificationSchema.setDescription(description);
		}
		return description.getValue();
	}


	public void setDescription(String desciption) {
		// Because getDescription attaches an empty Description, curDescription is null when no
		// value is set. A null argument removes the description, and an equal value leaves the
		// dirty flag alone.
		String curDescription = getDescription();
		if (desciption == null && curDescription != null){
			fClassificationSchema.setDescription(null);
			setDirty(true);
		}else if (desciption != null && !desciption.equals(curDescription)){
			Description description = fClassificationSchema.getDescription();
			if (description == null){
				description = DefaultprofileFactory.eINSTANCE.createDescription();
				fClassificationSchema.setDescription(description);
			}
			description.setValue(desciption);
			setDirty(true);
		}
	}


	public String getURI() {
		// The URI is taken once from the EMF resource and kept in the superclass from then on.
		// Callers cannot set it, see setURI.
		if (super.getURI() == null){
			if (fClassificationSchema != null && fClassificationSchema.eResource() != null && fClassificationSchema.eResource().getURI() != null){
				super.setURI(fClassificationSchema.eResource().getURI().toString());
			}
		}
		return super.getURI();
	}


	public void setURI(String uri) {
		throw new RAMRuntimeException(ClientMessages.getString("RAMCategorySchema.CANNOT_SET_URI"),true);  //$NON-NLS-1$
	}

	
	/**
	 * Marking dirty registers this schema with the session and drops the sub-category map so the
	 * next lookup rebuilds it. Clearing the flag unregisters it.
	 */
	void setDirty(boolean dirtyFlag){
		fDirty = dirtyFlag;
		if (dirtyFlag){
			getSession().cache(this);
			if (fSubCategoriesById != null)
				fSubCategoriesById = null;
		}else{
			getSession().uncache(this);
		}	
	}
	
	
	public boolean isDirty() {
		return fDirty;
	}
	
	String getConfiguration(){
		String ret = null;
		if (fClassificationSchema != null){
			Resource res = getResource();

			try {
				ByteArrayOutputStream bos = new ByteArrayOutputStream(1000);

				// The 1000-byte buffer size is only an initial capacity. The stream grows as
				// needed.
				res.save(bos, Collections.EMPTY_MAP);
				// Serialized as UTF-8, the same encoding setConfiguration reads with.
				ret = bos.toString("UTF-8"); //$NON-NLS-1$
				
			} catch (IOException e) {
				throw new RAMRuntimeException(ClientMessages.getString("RAMCategorySchema.1"),e); //$NON-NLS-1$
			}
		}
		return ret;
	}

	/**
	 * Gets the resource for the schema, if schema does not have a resource a temporary one is created
	 * @return The resource of the schema, or <code>null</code> if there is no schema
	 */
	Resource getResource(){
		// A schema without a resource is added to a new resource in the session's resource set.
		// Later calls find it through eResource() and reuse that resource.
		ClassificationSchema cs = fClassificationSchema;
		Resource ret = null;
		
		if (cs != null && cs.eResource() != null){
			ret = cs.eResource();
		}else if ( cs != null){
			ResourceSet rset = getSession().getResourceSet();
			ret = rset.createResource(URI.createURI("ram:/serialize.xmi"));//$NON-NLS-1$
			ret.getContents().add(cs);
		}	
		return ret;
	}
	
	void setConfiguration(String config){
			try{
				ResourceSet rset = getSession().getResourceSet();
				Resource resource = rset.createResource(URI.createURI("ram:/deserialize.xmi"));//$NON-NLS-1$
				resource.load(new ByteArrayInputStream(config.getBytes("UTF-8")), Collections.EMPTY_MAP); //$NON-NLS-1$
				setInternalClassificationSchema((ClassificationSchema)resource.getContents().get(0));
			}catch (UnsupportedEncodingException e) {
				throw new RAMRuntimeException(ClientMessages.getString("RAMCategorySchema.3"),e); //$NON-NLS-1$
			}catch (IOException io) {
				throw new RAMRuntimeException(ClientMessages.getString("RAMCategorySchema.4"),io); //$NON-NLS-1$
			}
	}
	
	
	String getSessionKey(){
		//use uri by default
		String ret;
		// Prefers the URI and falls back to the name for a schema that has no URI yet. For
		// example, "CATEGORY_SCHEMA:" followed by the URI.
		if (getURI() != null){
			ret = CATEGORY_SCHEMA_HASH_KEY + getURI();
		}else{
			ret = CATEGORY_SCHEMA_HASH_KEY + getName();
		}
		return ret;
	}


	public String toString(){
	
		if (getURI() != null)
			return getName() + "[" + getURI() + "]"; //$NON-NLS-2$ //$NON-NLS-1$
		else
			return getName();
	}


	public void setCategories(Category[] categories) {
		throw new RAMRuntimeException(ClientMessages.getString("RAMCategorySchema.7"), true); //$NON-NLS-1$
	}

	
	public boolean deleteCategory(String categoryName) {

		if (fReadOnly)
			throw new RAMRuntimeException(ClientMessages.getString("RAMCategorySchema.9"), true); //$NON-NLS-1$
		//make sure that cat map is initilaized
		if (fCategoriesByName == null){
			initCategoryCache();
		}		
		
		// fCategories is rebuilt from the map's values, so afterwards its order follows HashMap
		// iteration, not the order of the schema descriptors.
		RAMCategory ret = (RAMCategory)fCategoriesByName.remove(categoryName);
		if (ret != null){
			// Sub-categories are emptied before the category's descriptor is taken out of the
			// schema.
			ret.setSubCategories(new SubCategory[0]);
			RAMCategory[] catgeories = (RAMCategory[])fCategoriesByName.values().toArray(new RAMCategory[fCategoriesByName.size()]);
			fCategories = catgeories;
			
			getSession().cache(this);
			setDirty(true);
			fClassificationSchema.getDescriptor().remove(ret.getInternalDescriptor());
			return true;
		}else{
			logger.info("Cateroty:" + categoryName +" does not exist.");
			return false;
		}
		
		
	}

	
	public RAMCategory createCategory(String name) {
		//checks
		if (fReadOnly)
			throw new RAMRuntimeException(ClientMessages.getString("RAMCategorySchema.8"), true); //$NON-NLS-1$

		//make sure that cat map is initilaized
		if (fCategoriesByName == null){
			initCategoryCache();
		}
		RAMCategory ret = new RAMCategory(this, name);
		// A duplicate name replaces the earlier entry in the map, so the earlier category object
		// also drops out of fCategories.
		fCategoriesByName.put(name, ret);
		fCategories = (RAMCategory[])fCategoriesByName.values().toArray(new RAMCategory[fCategoriesByName.size()]);
		
		getSession().cache(this);
		setDirty(true);
		return ret;
	}

	
	public RAMAction getAction() {
		return fAction;
	}
	
	
	public void setAction(RAMAction action) {
		// Only CREATE, UPDATE and DELETE are accepted. DELETE also marks the schema dirty so the
		// session keeps track of it. The other two leave the dirty flag alone.
		if (action == RAMAction.CREATE || action == RAMAction.UPDATE || action == RAMAction.DELETE){
			fAction = action;
			if (action == RAMAction.DELETE){
				setDirty(true);
			}
		}else{
			String message = MessageFormat.format(ClientMessages.getString("ACTION_NOT_ACCEPTABLE"),new Object[]{action.getName(), getClass().getName() }); //$NON-NLS-1$
			throw new RAMRuntimeException(message, true);
		}
	}

	/**
	 * Gets whether sharing of this schema is restricted.
	 * @return <code>true</code> if sharing is restricted
	 */
	public boolean isRestricted() {
		// The sharing type is compared against the constants from a new CommonConstants instance,
		// and reading it may trigger the server fetch in getCategorySchemaSO.
		if (new CommonConstants().getSHARING_TYPE_RESTRICTED() == this.getCategorySchemaSO().getSharingType()){
			return true;
		}else{
			return false;
		}
	}

	
	/**
	 * Sets the security status of this category schema.
	 * @param restricted If true, sharing will be restricted 
	 */
	public void setRestricted(boolean restricted) {
		// Going from global to restricted seeds the community list with the groups the user
		// administers. If that lookup fails, an empty list is used and the change still goes
		// through.
		if (restricted && this.getCategorySchemaSO().getSharingType() == new CommonConstants().getSHARING_TYPE_GLOBAL()){
			//need to set default restriction if not set before !!!
			try{
				CommunityInformation[] adminCommunities = this.getSession().getRAMClient().getRAM1Webservice().getAdminGroups();
				int[] communityIds = new int[adminCommunities.length];
				for (int i = 0; i < adminCommunities.length; i++){
					communityIds[i] = adminCommunities[i].getId();
				}
				this.getCategorySchemaSO().setCommunityIDs(communityIds);
			}catch (Exception e ){
				logger.warn("Failed to load communities user administrates",e);
				//no matter what happens wo not reject set
				this.getCategorySchemaSO().setCommunityIDs(new int[0]);
			}	
		}
			
		
		// The sharing type is written even when community loading failed above.
		int type = restricted ? new CommonConstants().getSHARING_TYPE_RESTRICTED() : new CommonConstants().getSHARING_TYPE_GLOBAL();
		this.getCategorySchemaSO().setSharingType(type);
		
		setDirty(true);
	}

	/**
	 * Gets a collection of communities with which this schema is shared.
	 * @return The collection of communities with which this schema is shared. If sharing is not
	 * restricted, all communities of the session are returned.
	 * @throws RAMRuntimeException If an unexpected error occurred.
	 * @see RAMCommunity
	 * @see RAMSession#getAllCommunities()
	 * @see #setRestrictedCommunities(CommunityInformation[])
	 */
	public RAMCommunity[] getRestrictedCommunities() throws RAMRuntimeException {
		RAMCommunity[] ret = null;
		try {
			// An unrestricted schema reports every community of the session, not a stored list.
			if(!isRestricted()) {
				//Go get the list of all communities the user is a member of
				return this.getSession().getAllCommunities();
			}else {
				CategorySchemaSO schemaSO = this.getCategorySchemaSO(); 
				List communities = new ArrayList();
				for (int i = 0; i < schemaSO.getCommunityIDs().length; i++){
					RAMCommunity com = this.getSession().getCommunity(schemaSO.getCommunityIDs()[i]);
					
					//this is to make sure that a deleted community on server does not 
					//fail the get, just continue
					if (com == null){
						if (logger.isDebugEnabled()){
							logger.debug("Failed to find community for id " + schemaSO.getCommunityIDs()[i]);
						}
					}else{
						communities.add(com);
					}		
				}
				ret = (RAMCommunity[])communities.toArray(new RAMCommunity[communities.size()]);
			}
		}catch (RAMRuntimeException rre){
			throw rre;
		}catch (Exception e){
			throw new RAMRuntimeException(e.getLocalizedMessage(),e);
		}
		return ret;	
	}
	
	
	/**
	 * Sets a collection of communities with which this schema is shared. 
	 * @param communities The collection of communities with which the schema will be shared.
	 * @see RAMCommunity
	 * @see #getRestrictedCommunities()
	 */
	public void setRestrictedCommunities(CommunityInformation[] communities) {
		
		// Null elements are rejected before any state changes. A null or empty array makes the
		// schema global with no community ids.
		if (communities != null && communities.length != 0){
			int[] ids = new int[communities.length];
			for (int i = 0; i < communities.length; i++){
				if (communities[i] == null){
					throw new RAMRuntimeException("Invlaid input communities[" + i +  "] was null");
				}
				ids[i] = communities[i].getId();
			}
			this.getCategorySchemaSO().setSharingType(new CommonConstants().getSHARING_TYPE_RESTRICTED());
			this.getCategorySchemaSO().setCommunityIDs(ids);
		}else{
			//this is a marker for the backend to set this schema to global
			setRestricted(false);
			// Runs after setRestricted(false), which does not query the server because restricted
			// is false.
			this.getCategorySchemaSO().setCommunityIDs(new int[0]);
		}
		setDirty(true);
	}
	
	/**
	 * Fetched lazily and dropped by clear(). A schema in CREATE state never queries the server. A
	 * failed or empty lookup yields a new CategorySchemaSO with its defaults.
	 */
	private CategorySchemaSO getCategorySchemaSO(){
		if (fCategorySchemaSO == null){
			CategorySchemaSO[] so = null;
			if(getAction() != RAMAction.CREATE) {
				try {
					so = getSession().getRAMClient().getRAM1Webservice().getCategorySchemas(new String[]{getURI()}, true);
				}catch (Exception e) {
					logger.warn(new StringBuilder("Category Schema was not found on server ").append(this.getURI()).toString(),e);
				}	
			}
			if (so == null || so.length < 1){
				fCategorySchemaSO =  new CategorySchemaSO();
			}else{
				fCategorySchemaSO = so[0];
			}
		}
		return fCategorySchemaSO;
	}
		

}
