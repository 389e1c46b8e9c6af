/*
 * Represents one node in a category tree, backed either by an EMF NodeDescriptor of a
 * classification schema or by a read-only free-form value. Each node keeps a categorization path
 * of escaped names joined by '/', and that path is rebuilt for all descendants whenever a node is
 * re-parented or renamed. Children are loaded lazily from the descriptor's specific list into both
 * an array and a name-keyed map. Creating, renaming, replacing or deleting children edits those
 * two views and the descriptor list together. Edits flag this node and its category, or the
 * schema, dirty.
 */
package com.ibm.ram.client;

import com.ibm.ram.common.data.Category;
import com.ibm.ram.common.data.SubCategory;
import com.ibm.ram.common.data.exception.RAMRuntimeException;
import com.ibm.ram.defaultprofile.DefaultprofileFactory;
import com.ibm.ram.defaultprofile.Descriptor;
import com.ibm.ram.defaultprofile.FreeFormDescriptor;
import com.ibm.ram.defaultprofile.FreeFormValue;
import com.ibm.ram.defaultprofile.NodeDescriptor;
import com.ibm.ram.internal.client.bundles.ClientMessages;
import com.ibm.ram.internal.client.util.AssetUtil;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.xmi.XMLResource;

/**
 * This class represents a SubCategory within a category
 */
public class RAMSubCategory extends SubCategory {

	private static final Logger logger = Logger.getLogger(RAMSubCategory.class.getName());

	/**
	 * A node is backed by the node descriptor or by the free-form value; name, id, exclusivity and
	 * resource are read from whichever one is set.
	 */
	private NodeDescriptor fNodeDescriptor;
	private FreeFormValue fFreeFormValue;

	/**
	 * Maps decoded child names to children; null until initCategoryCache runs.
	 */
	private Map fSubCategoriesByName;
	private RAMCategory fCategory;
	/**
	 * Path from the category down to this node, each segment escaped with encodeSubCategoryName,
	 * e.g. a\/b/c for a child c under a node named a/b.
	 */
	private String fCategorization;

	private boolean fDirty;
	/**
	 * True for nodes wrapping existing schema content, false for ones created through this client;
	 * only the latter accept setId. Read-only nodes refuse structural changes.
	 */
	private boolean fUpdate;
	private boolean fReadOnly;


	/**
	 * Wraps an existing descriptor whose path the parent has already computed.
	 */
	RAMSubCategory(RAMCategory category, String categorization, NodeDescriptor internalDescriptor) {
		fCategory = category;
		fNodeDescriptor = internalDescriptor;
		internalSetCategorization(categorization);
		fUpdate = true;
	}

	/**
	 * Free-form nodes are read-only and already set, and they use their encoded value as the path.
	 */
	RAMSubCategory(RAMCategory category, FreeFormValue freeFormValue) {
		fCategory = category;
		fFreeFormValue = freeFormValue;
		internalSetCategorization(encodeSubCategoryName(freeFormValue.getValue()));
		fReadOnly = true;
		super.setSet(true);
		fUpdate = true;
	}
	

	/**
	 * Built without a category, so the categorization stays null and toString falls back to the
	 * not-categorized message.
	 */
	RAMSubCategory(NodeDescriptor internalDescriptor, boolean set) {
		fNodeDescriptor = internalDescriptor;
		super.setSet(set);
		fReadOnly = true;
		fUpdate = true;
	}

	/**
	 * Creates a new descriptor in the category's schema and appends it to the category's
	 * descriptor, so it is saved with the schema; the path becomes just the encoded name.
	 */
	RAMSubCategory(RAMCategory category, String name) {
		// /then it is a descriptor
		NodeDescriptor nodeDescriptor = DefaultprofileFactory.eINSTANCE.createNodeDescriptor();
		nodeDescriptor.setClassificationSchema(((RAMCategorySchema) category.getSchema()).getInternalClassificationSchema());
		nodeDescriptor.setName(name);
		category.getInternalNodeDescriptor().getSpecific().add(nodeDescriptor);
		fNodeDescriptor = nodeDescriptor;
		fUpdate = false;
		setParent(category);
	}

	/**
	 * Same as the constructor above but nested under another sub category, so the path is the
	 * parent's path plus '/' plus the encoded name.
	 */
	RAMSubCategory(RAMSubCategory subCategory, String name) {
		// /then it is a descriptor
		fCategory = (RAMCategory) subCategory.getCategory();
		NodeDescriptor nodeDescriptor = DefaultprofileFactory.eINSTANCE.createNodeDescriptor();
		nodeDescriptor.setClassificationSchema(((RAMCategorySchema) fCategory.getSchema()).getInternalClassificationSchema());
		nodeDescriptor.setName(name);
		subCategory.getInternalNodeDescriptor().getSpecific().add(nodeDescriptor);
		fNodeDescriptor = nodeDescriptor;
		fUpdate = false;
		setParent(subCategory);
	}

	/**
	 * @see com.ibm.ram.common.data.SubCategory#getSubCategories()
	 */
	public SubCategory[] getSubCategories() {
		// A null array means the children were never loaded.
		if (super.getSubCategories() == null) {
			initCategoryCache();
		}
		return super.getSubCategories();
	}
	
	/**
	 * Resolves a path relative to this node. The part before the first unescaped '/' is decoded
	 * and looked up by name, and the rest, still escaped, is resolved by that child. For a\/b/c it
	 * looks up child a/b and asks it for c. Returns null as soon as a segment is missing.
	 */
	public SubCategory getSubCategory(String name) {
		if (fSubCategoriesByName == null)
			initCategoryCache();
		// /first we check if the name contains an unescaped "/"
		int index = hasSubCategory(name);
		if (index != -1){
			String subCatName = decodeSubCategoryName(name.substring(0, index));
			String remainingPath = name.substring(index + 1);
			RAMSubCategory subCat = (RAMSubCategory) fSubCategoriesByName.get(subCatName);
			if (subCat == null){
				return null;
			}
			return subCat.getSubCategory(remainingPath);
		}
		else{
			RAMSubCategory subCat = (RAMSubCategory) fSubCategoriesByName.get(decodeSubCategoryName(name));
			if (subCat == null){
				return null;
			}
			return subCat;
		}
	}
	


	/*
	 * Check if passed in subCategoryPath is a top level sub category, else, 
	 * find first '/' and return the position of it.
	 */
	static int hasSubCategory(String name){
		// Returns the index in name of the first '/' not preceded by an odd run of backslashes, or
		// -1. For a\/b/c the slash at index 2 has one backslash before it and is skipped, rest
		// becomes b/c, and the next slash gives 3 + 1 = 4.
		int curIndex = name.indexOf("/");
		int index = 0;
		boolean matchIsValid = false;
		String rest = name;
		while(!matchIsValid && curIndex != -1){
			int backSlashes = 0;
			// Counts the backslashes directly before the slash; an even count means they escape
			// each other, not the slash.
			while (curIndex - backSlashes > 0 && rest.charAt(curIndex - backSlashes - 1) == '\\')
				backSlashes++;
			matchIsValid = (backSlashes % 2 == 0);
			if (!matchIsValid){
				index += curIndex + 1;
				rest = rest.substring(curIndex + 1);
				curIndex = rest.indexOf("/");
			}
			else{
				index += curIndex;
			}
		}
		if (!matchIsValid) 
			index = -1;
		return index;
	}
	
	/**
	 * Drops each backslash and keeps the character after it, so a\/b becomes a/b and a doubled
	 * backslash becomes one.
	 */
	private static Pattern REMOVE_BACK_SLASH_REGEX = Pattern.compile("\\\\(.)");
	static String decodeSubCategoryName(String encodedName){
		if (encodedName == null) return null;
		return REMOVE_BACK_SLASH_REGEX.matcher(encodedName).replaceAll("$1");
	}

	/**
	 * Backslashes are doubled before slashes are escaped, so the backslashes added for slashes are
	 * not doubled again; a/b becomes a\/b.
	 */
	static String encodeSubCategoryName(String encodedName){
		if (encodedName==null) return null;
		encodedName = encodedName.replaceAll("\\\\", "\\\\\\\\");
		return encodedName.replaceAll("/", "\\\\/");
	}

	public boolean isExclusive() {
		boolean ret = false;
		// Free-form values count as exclusive; a node with neither backing object does not.
		if (fNodeDescriptor != null) {
			ret = fNodeDescriptor.isExclusive();
		}else if (fFreeFormValue != null){
			ret = true;
		}
		return ret;
	}

	/**
	 * @see com.ibm.ram.common.data.SubCategory#setExclusive(boolean)
	 */
	public void setExclusive(boolean exclusive) {
		if (fNodeDescriptor != null) {
			fNodeDescriptor.setExclusive(exclusive);
			setDirty(true); 
		}
		else if (fFreeFormValue != null){
			// Free-form nodes keep their exclusivity; only a warning is logged and nothing is
			// marked dirty.
			logger.warning("Free form values have no exclusivity setting");
		}
	}

	public boolean isDirty() {
		return fDirty;
	}

	public Category getCategory() {
		return fCategory;
	}

	/**
	 * Top-level placement: the path is just this node's encoded name, and
	 * internalSetCategorization then refreshes the children's paths.
	 */
	void setParent(Category category) {
		fCategory = (RAMCategory) category;
		internalSetCategorization(getEncodedName());
	}

	/**
	 * Nested placement: the path extends the parent's path, and the category is taken from the
	 * parent.
	 */
	void setParent(RAMSubCategory subCatgeory) {
		fCategory = (RAMCategory) subCatgeory.getCategory();
		String cat = subCatgeory.getCategorization()+"/"+getEncodedName();
		internalSetCategorization(cat);
	}

	/**
	 * Returns the categorization path of this sub category
	 */
	public String getCategorization() {
		return fCategorization;
	}

	/**
	 * @see com.ibm.ram.common.data.SubCategory#getFullPath()
	 */
	public String getFullPath() {
		// Prefixes the schema and category names to the categorization, e.g. Schema/Cat/a/b.
		StringBuffer buffer = new StringBuffer();
		buffer.append(((RAMCategory)getCategory()).getSchema().getName());
		buffer.append("/");
		buffer.append(getCategory().getName());
		buffer.append("/");
		buffer.append(getCategorization());
		return buffer.toString();
	}

	

	NodeDescriptor getInternalNodeDescriptor() {
		return fNodeDescriptor;
	}
	
	FreeFormValue getInternalFreeFormValue(){
		return fFreeFormValue;
	}

	protected String getChildPath(Descriptor descriptor) {
		return getCategorization() + "/" + encodeSubCategoryName(descriptor.getName());
	}
	
	/**
	 * Appends the child at the end of the array and records it in the name map under its decoded
	 * name.
	 */
	void addSubCategory(RAMSubCategory subCategory){
		RAMSubCategory curCats[] = (RAMSubCategory[]) getSubCategories();
		RAMSubCategory[] newCats = new RAMSubCategory[curCats.length + 1];
		System.arraycopy(curCats, 0, newCats, 0, curCats.length);
		newCats[curCats.length] = subCategory;
		fSubCategoriesByName.put(subCategory.getName(), subCategory);
		super.setSubCategories(newCats);
	}


	/**
	 * Read-only nodes refuse. Otherwise a new descriptor is added under this node, the child is
	 * keyed by its plain name, and the array is rebuilt from the map, so its order follows the map
	 * and not creation order. The schema is then handed to the session cache.
	 */
	public RAMSubCategory createSubCategory(String name) {
		if (fReadOnly){
			throw new RAMRuntimeException(ClientMessages.getString("RAMSubCategory.0"), true);
		}
		if (fSubCategoriesByName == null)
			initCategoryCache();
		RAMSubCategory ret = new RAMSubCategory(this, name);
		fSubCategoriesByName.put(name, ret);
		
		RAMSubCategory subCategories[] = (RAMSubCategory[]) fSubCategoriesByName.values().toArray(new RAMSubCategory[fSubCategoriesByName.size()]);
		super.setSubCategories(subCategories);
		RAMCategorySchema schema = (RAMCategorySchema) ((RAMCategory) getCategory()).getSchema();
		schema.getSession().cache(schema);
		setDirty(true);
		return ret;
	}

	/**
	 * Only true propagates: clearing this flag leaves the category dirty.
	 */
	void setDirty(boolean dirtyFlag) {
		fDirty = dirtyFlag;
		if (dirtyFlag) // /make the category dirty if this flags dirty
			((RAMCategory) getCategory()).setDirty(true);
	}

	/**
	 * Keys a renamed child by its new name.
	 */
	void renameSubCategory(String oldName, RAMSubCategory subCategory) {
		// The identity check leaves the entry alone when a different child holds the old name.
		if (fSubCategoriesByName != null && fSubCategoriesByName.get(oldName) == subCategory) {
			fSubCategoriesByName.remove(oldName);
			fSubCategoriesByName.put(subCategory.getName(), subCategory);
		}
	}

	/**
	 * Builds an array one shorter, skipping the first entry with the child's name. Removing B from
	 * [A, B, C] copies A to slot 0, skips B and moves C to slot 1. The child's descriptor is also
	 * removed from this node's descriptor, and a name absent from the map is ignored.
	 */
	void removeSubCategory(RAMSubCategory subCategory) {
		if (fSubCategoriesByName.containsKey(subCategory.getName())) {
			// /remove the sub category from the cache and its descriptor from the node descriptor
			RAMSubCategory curCats[] = (RAMSubCategory[]) getSubCategories();
			RAMSubCategory[] newCats = new RAMSubCategory[curCats.length - 1];
			boolean found = false;
			for (int i = 0; i < curCats.length; i++) {
				if (!found && subCategory.getName().equals(curCats[i].getName())) {
					found = true;
				} else {
					if (!found && !subCategory.getName().equals(curCats[i].getName())
							&& (i - 1) < newCats.length) {
						newCats[i] = curCats[i];
					} else {
						if ((i - 1) < newCats.length)
							newCats[i - 1] = curCats[i];
					}
				}
			}
			if (!found){
				throw new RAMRuntimeException("Sub Category " + subCategory.getName() + " was never found to delete");
			}
			else{
				fSubCategoriesByName.remove(subCategory.getName());
				if (subCategory.getInternalNodeDescriptor() != null){
					fNodeDescriptor.getSpecific().remove(subCategory.getInternalNodeDescriptor());
				}
				super.setSubCategories(newCats);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void initCategoryCache() throws RAMRuntimeException {
		// The map is reset on every call, so children loaded earlier are replaced by new wrappers.
		fSubCategoriesByName = new HashMap();
		
		if (fReadOnly){
			super.setSubCategories(new RAMSubCategory[0]);
		}else{
			List<NodeDescriptor> internalDescriptors = getInternalNodeDescriptor().getSpecific();
			if (internalDescriptors != null) {
				// /declare the sub categories array
				RAMSubCategory tmpArray[] = new RAMSubCategory[internalDescriptors.size()];
				// /for each class
				for (int i = 0; i < internalDescriptors.size(); i++) {
					// Each child's path is this node's path plus its encoded descriptor name,
					// through getChildPath.
					NodeDescriptor descriptor = internalDescriptors.get(i);
					// /cache the category
					tmpArray[i] = new RAMSubCategory((RAMCategory) getCategory(), getChildPath(descriptor),descriptor);
					fSubCategoriesByName.put(tmpArray[i].getName(), tmpArray[i]);
				}
				super.setSubCategories(tmpArray);
			}else{
				super.setSubCategories(new RAMSubCategory[0]);
			}
		}
	}

	public String getName() {
		String ret = null;
		if (fNodeDescriptor != null){
			ret = fNodeDescriptor.getName();	
		}
		else if (fFreeFormValue != null){
			ret = fFreeFormValue.getValue();
		}
		return ret;
	}
	
	/**
	 * Gets the name of this sub category with '\' and '/' escaped
	 */
	public String getEncodedName(){
		return encodeSubCategoryName(getName());
	}
	
	public String toString(){
		if (fCategorization == null){
			return MessageFormat.format(ClientMessages.getString("RAMSubCategory.NOT_CATEGORIZED"), getName());
		}
		return getCategorization();
	}

	/**
	 * @see com.ibm.ram.common.data.SubCategory#setFullPath(java.lang.String)
	 */
	public void setFullPath(String fullPath) {
		throw new RAMRuntimeException(ClientMessages.getString("RAMSubCategory.NOT_IMPLEMENTED"), true);
	}

	/**
	 * @see com.ibm.ram.common.data.SubCategory#setName(java.lang.String)
	 */
	public void setName(String name) {
		// Only descriptor-backed nodes can be renamed.
		if (fNodeDescriptor == null){
			throw new RAMRuntimeException(ClientMessages.getString("RAMSubCategory.0"), true);
		}
		String oldName = getName();
		// The path ends with the encoded name, so cutting that off leaves the parent path with its
		// trailing '/', e.g. p/old gives p/. It must be computed before the descriptor name
		// changes.
		String parentPath = fCategorization == null ? null : fCategorization.substring(0, fCategorization.length() - getEncodedName().length());
		fNodeDescriptor.setName(name);
		// The categorization ends in the encoded name, and the parent's map is keyed by the name.
		if (parentPath != null){
			internalSetCategorization(parentPath + getEncodedName());
			// An empty parent path means this node is top-level and the category holds the map.
			// Otherwise the parent is found by the path without its trailing '/' and re-keys this
			// node.
			if (parentPath.length() == 0)
				fCategory.renameSubCategory(oldName, this);
			else
				((RAMSubCategory) fCategory.getSubCategory(parentPath.substring(0, parentPath.length() - 1))).renameSubCategory(oldName, this);
		}
		setDirty(true);
	}

	/**
	 * The id is read lazily from the URI fragment of the backing EMF object in its resource, and
	 * then kept.
	 */
	public String getId() {
		if (super.getId() == null){
			if( fNodeDescriptor != null){
				String id = fNodeDescriptor.eResource().getURIFragment(fNodeDescriptor);
				super.setId(id);
			}
			else if (fFreeFormValue != null){
				FreeFormDescriptor ffd = fFreeFormValue.getFreeFormDescriptor();
				String id = ffd.eResource().getURIFragment(ffd);
				super.setId(id);
			}
		}
		return super.getId();
	}

	boolean isUpdate(){
		return fUpdate;
	}
	
	public void setCategorization(String categorization){
		throw new RAMRuntimeException("The client cannot set the catgeorization path");
	}
	
	private void internalSetCategorization(String categorization){
		fCategorization = categorization;
		// The children's categorizations start with this one.
		SubCategory[] children = super.getSubCategories();
		for (int i = 0; children != null && i < children.length; i++)
			((RAMSubCategory) children[i]).setParent(this);
	}
	
	/**
	 * Ids can be assigned only to nodes that are neither read-only nor wrapping existing content;
	 * the id is written into the XML resource as the EMF object's id.
	 */
	public void setId(String id) {
		if (fReadOnly){
			throw new RAMRuntimeException(ClientMessages.getString("RAMSubCategory.0"), true);
		}
		if (isUpdate()){
			throw new RAMRuntimeException(ClientMessages.getString("RAMSubCategory.CANNOT_UPDATE_ID"), true);
		}
		if( fNodeDescriptor != null){
			((XMLResource) getResource()).setID(fNodeDescriptor, id);
			super.setId(id);
		}
		else if (fFreeFormValue != null){
			FreeFormDescriptor ffd = fFreeFormValue.getFreeFormDescriptor();
			((XMLResource) getResource()).setID(ffd, id);
			super.setId(id);
		}
	}

	Resource getResource() {
		// If the EMF object has no resource yet, the schema's resource is requested first and the
		// object's resource is read again; the result is null when there is no backing object.
		EObject eObject = fFreeFormValue != null ? fFreeFormValue.getFreeFormDescriptor() : fNodeDescriptor;
		
		Resource ret = null;
		if (eObject != null) {
			if (eObject.eResource() == null) { // /the resource has not yet been
				// initialized
				RAMCategorySchema schema = (RAMCategorySchema) ((RAMCategory) getCategory()).getSchema();
				schema.getResource();
			}
			ret = eObject.eResource();
		}
		return ret;
	}

	/**
	 * Merges the given tree into this one by name. A matching child is reused, otherwise created,
	 * and its children are merged recursively, and current children not named are removed. A null
	 * array, here or as a given child's children, removes all current children at that level.
	 */
	public void setSubCategories(SubCategory[] categories) {
		if (fReadOnly){
			throw new RAMRuntimeException(ClientMessages.getString("RAMSubCategory.0"), true);
		}
		if (categories == null){
			categories = new RAMSubCategory[0];
		}
		RAMSubCategory[] newSubCategories = new RAMSubCategory[categories.length];
		List curSubCategories = AssetUtil.createList(getSubCategories());
		
		for(int i =0; i < categories.length; i++){
			String name = categories[i].getName();
			RAMSubCategory existingSubCat = null;
			for(int j = 0; j < curSubCategories.size(); j++){
				RAMSubCategory curSubCat = (RAMSubCategory) curSubCategories.get(j);
				if (name.equals(curSubCat.getName())){
					existingSubCat = curSubCat;
					curSubCategories.remove(curSubCat);
					break;
				}
			}
			if (existingSubCat == null){
				existingSubCat = createSubCategory(name);	
			}
			SubCategory children[] = categories[i].getSubCategories();
			existingSubCat.setSubCategories(children);
			newSubCategories[i] = existingSubCat;
		}
		
		for(int i=0; i < curSubCategories.size();i++){
			RAMSubCategory subCat = (RAMSubCategory) curSubCategories.get(i);
			removeSubCategory(subCat);
		}
		
		// Replaces the map-ordered array left by createSubCategory with one in the given order.
		super.setSubCategories(newSubCategories);
		setDirty(true);
	}

	/**
	 * Callers cannot change the set flag; code in this package uses internalMarkSet instead.
	 */
	public void setSet(boolean set) {
		throw new RAMRuntimeException(ClientMessages.getString("RAMSubCategory.NOT_IMPLEMENTED"), true);
	}
	
	void internalMarkSet(boolean set){
		super.setSet(set);
	}

	/**
	 * Delete a sub category by specifying the string categorization of the 
	 * sub category. To delete a top level sub category, pass 
	 * the name of the sub category as the String parameter.
	 */
	public boolean deleteSubCategory(String categorization) {

	  // Read-only nodes refuse, and an empty path or a missing segment returns false.
	  boolean delete = Boolean.FALSE;
	  RAMSubCategory sub = this;
	  
	  if (fReadOnly){
	   throw new RAMRuntimeException(ClientMessages.getString("RAMSubCategorySchema.1"), true);
	  }
	  
	  //Split the categorization path into its segments
	  String[] subcategories = RAMCategory.splitCategorization(categorization);

	  // Walks down every segment but the last, so sub ends at the target's parent, or null if a
	  // segment is missing; a/b/c stops at b.
	  if (subcategories.length > 0) {
	   int idx = 0; 
	   while (sub != null&& idx < subcategories.length - 1) {
	    sub = (RAMSubCategory) sub.getSubCategory(subcategories[idx++]);
	   }

	   if( sub != null) {

	    // With a single segment the target is a direct child of this node. It is removed from the
	    // map, the array is rebuilt from the map, its descriptor is removed and the schema is
	    // marked dirty.
	    if (subcategories.length == 1) {
	     //Delete the first level sub category
	     sub = (RAMSubCategory) sub.getSubCategory(subcategories[subcategories.length - 1]);

	     if (sub != null) {
	      //Delete node discriptor from sub 
	      fSubCategoriesByName.remove(sub.getName());
	      RAMSubCategory subCategories[] = (RAMSubCategory[]) fSubCategoriesByName.values().toArray(new RAMSubCategory[fSubCategoriesByName.size()]);
	      super.setSubCategories(subCategories);
	     
	      //Delete node discriptor from schema
	      getInternalNodeDescriptor().getSpecific().remove(sub.getInternalNodeDescriptor());
	     
	      //Mark the schema as dirty so the correct modification are made within the schema file
	      ((RAMCategorySchema)fCategory.getSchema()).setDirty(Boolean.TRUE);

	      delete = Boolean.TRUE;
	     }
	    } else {
	     // For deeper paths the parent deletes its direct child by the last segment, which takes
	     // the single-segment branch there.
	     delete = sub.deleteSubCategory(subcategories[subcategories.length - 1]);
	    } 	
	   }
	  }

	  return delete;
	 }
}
