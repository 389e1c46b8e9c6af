package com.ibm.ram.client;

import com.ibm.ram.common.data.Category;
import com.ibm.ram.common.data.CategorySchema;
import com.ibm.ram.common.data.SubCategory;
import com.ibm.ram.common.data.exception.RAMRuntimeException;
import com.ibm.ram.defaultprofile.DefaultprofileFactory;
import com.ibm.ram.defaultprofile.Descriptor;
import com.ibm.ram.defaultprofile.FreeFormDescriptor;
import com.ibm.ram.defaultprofile.FreeFormValue;
import com.ibm.ram.defaultprofile.NodeDescriptor;
import com.ibm.ram.internal.client.bundles.ClientMessages;
import com.ibm.ram.internal.client.util.AssetUtil;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

/**
 * The implementation of a <code>Category</code> for the RAM client API.
 * 
 */
public class RAMCategory extends Category {
	private final static Logger logger = Logger.getLogger(RAMSubCategory.class
			.getName());

	private boolean fUpdate = true;

	private boolean fDirty = false;

	private boolean fDelete = false;

	// Categories are read-only unless created here or explicitly flagged as editable
	private boolean fReadOnly = true;

	private Descriptor fDescriptor;

	private RAMCategorySchema fCategorySchema;

	private Map fSubCategoriesByName;
	boolean isNodeDescriptor;
	boolean isFreeFormDescriptor; 
	
	/**
	 * A free-form category has exactly one sub category, keyed by its value, so the cache is ready
	 * at once.
	 */
	RAMCategory(RAMCategorySchema schema, FreeFormValue freeFormValue) {
		fCategorySchema = schema;
		fDescriptor = freeFormValue.getFreeFormDescriptor(); 
		isFreeFormDescriptor = true; 
		fReadOnly = true;
		RAMSubCategory[] children = new RAMSubCategory[1];
		children[0] = new RAMSubCategory(this, freeFormValue);
		fSubCategoriesByName = new HashMap();
		fSubCategoriesByName.put(freeFormValue.getValue(), children[0]);

		super.setSubCategories(children);

	}
	
	RAMCategory(RAMCategorySchema schema, Descriptor internalDescriptor,
			boolean readOnly) {
		this.fCategorySchema = schema;
		this.fDescriptor = internalDescriptor;
		// A descriptor that is neither kind leaves both flags false.
		if (internalDescriptor instanceof NodeDescriptor)
			isNodeDescriptor=true;
		else if (internalDescriptor instanceof FreeFormDescriptor)
			isFreeFormDescriptor=true;
		this.fReadOnly = readOnly;
	}

	RAMCategory(RAMCategorySchema schema, String name) {
		fCategorySchema = schema;

		NodeDescriptor nodeDescriptor = DefaultprofileFactory.eINSTANCE
				.createNodeDescriptor();
		nodeDescriptor.setClassificationSchema(schema
				.getInternalClassificationSchema());
		nodeDescriptor.setName(name);
		// The new descriptor is added to the schema right away. fUpdate is false because the
		// category does not exist yet, and it starts dirty so it gets saved.
		schema.getInternalClassificationSchema().addDescriptor(nodeDescriptor);
		fDescriptor = nodeDescriptor;
		isNodeDescriptor = true; 
		fReadOnly = false;
		fUpdate = false;

		fDirty = true;
	}

	/**
	 * Whether the category is exclusive.
	 * @return <code> true </code> is the category is exclusive, 
	 * <code> false </code> otherwise.
	 */
	public boolean isExclusive() {
		boolean ret = false;
		if( fDescriptor instanceof NodeDescriptor) { 
			ret=((NodeDescriptor)fDescriptor).isExclusive();
		}
		else 
		{
			//default to true
			ret=true;
		}
		return ret;
	}

	/**
	 * Sets whether the category is exclusive.<p>
	 * Note that this also makes the category dirty. 
	 * @param exclusive <code> true </code> if the category is exclusive, 
	 * <code> false </code> if it is not.
	 */
	public void setExclusive(boolean exclusive) {

		if( fDescriptor instanceof NodeDescriptor)
		{
			((NodeDescriptor)fDescriptor).setExclusive(exclusive); 
			setDirty(true);
		} else {
			// The change is ignored, and the category is not marked dirty.
			logger.warning(fDescriptor + " has no exclusivity setting");
		}
	}

	/**
	 * Marks the category for deletion.
	 */
	public void delete() {
		fDelete = true;
		setDirty(true);
	}

	Descriptor getInternalDescriptor() {
		return fDescriptor;
	}
	NodeDescriptor getInternalNodeDescriptor() {
		return ((NodeDescriptor) fDescriptor);
	}
	FreeFormDescriptor getInternalFreeFormDescriptor() {
		return ((FreeFormDescriptor) fDescriptor);
	}
	
	/**
	 * Creates a new <code>SubCategory</code> with the given name.
	 * @param name the name of the <code>SubCategory</code> to create.
	 * @return a new <code>RAMSubCategory</code> with the given name.
	 * @see SubCategory
	 * @throws RAMRuntimeException if the category is in read-only state.
	 */
	public RAMSubCategory createSubCategory(String name) {
		if (fReadOnly) {
			throw new RAMRuntimeException(ClientMessages
					.getString("RAMCategory.0"), true); //$NON-NLS-1$
		}

		if (fSubCategoriesByName == null) {
			initCategoryCache();
		}

		RAMSubCategory ret = new RAMSubCategory(this, name);
		fSubCategoriesByName.put(name, ret);
		// The array is rebuilt from the map, so its order follows the HashMap, not creation order.
		// A duplicate name replaces the earlier entry.
		RAMSubCategory[] subCategories = (RAMSubCategory[]) fSubCategoriesByName
				.values().toArray(new RAMSubCategory[fSubCategoriesByName.size()]);
		super.setSubCategories(subCategories);
		RAMCategorySchema schema = (RAMCategorySchema) getSchema();
		// Caches the schema in the session so the new sub category is kept with it.
		schema.getSession().cache(schema);
		setDirty(true);
		return ret;
	}

	/**
	 * Returns all the sub categories defined for this category. 
	 */
	public SubCategory[] getSubCategories() {

		// Checks the array instead of the map, so the free-form constructor's child is not
		// replaced with an empty array.
		if (super.getSubCategories() == null) {
			initCategoryCache();
		}
		return super.getSubCategories();
	}

	
	/**
	 * Returns the sub category with the given categorization value. The 
	 * categorization is specified  as following : <b>subCatSegmentLevel1/subCatSegmentLevel2/subCatSegmentLevel3</b>
	 * @param name
	 * @return The sub category or <code>null</code> if it doesn't exist.
	 * @see SubCategory
	 */
	public SubCategory getSubCategory(String name) {
		if (fSubCategoriesByName == null) {
			initCategoryCache();
		}
		
		// A result of -1 means the name has no unescaped separator and is a single segment.
		int index = RAMSubCategory.hasSubCategory(name);
		if (index != -1){
			String subCatName = RAMSubCategory.decodeSubCategoryName(name.substring(0, index));
			String remainingPath = name.substring(index+1);
			RAMSubCategory subCat =  (RAMSubCategory) fSubCategoriesByName.get(subCatName);
			if (subCat == null){
				return null;
			}
			return subCat.getSubCategory(remainingPath);
		} else {
			return (RAMSubCategory) fSubCategoriesByName.get(RAMSubCategory.decodeSubCategoryName(name));
		}
		
	}

	void addSubCategory(RAMSubCategory subCategory) {
		if (fSubCategoriesByName == null) {
			initCategoryCache();
		}
		RAMSubCategory[] curCats = (RAMSubCategory[]) getSubCategories();
		RAMSubCategory[] newCats = new RAMSubCategory[curCats.length + 1];
		System.arraycopy(curCats, 0, newCats, 0, curCats.length);
		newCats[curCats.length] = subCategory;
		fSubCategoriesByName.put(subCategory.getName(), subCategory);
		super.setSubCategories(newCats);

	}

	/**
	 * Keys a renamed sub category by its new name.
	 */
	void renameSubCategory(String oldName, RAMSubCategory subCategory) {
		if (fSubCategoriesByName != null && fSubCategoriesByName.get(oldName) == subCategory) {
			fSubCategoriesByName.remove(oldName);
			fSubCategoriesByName.put(subCategory.getName(), subCategory);
		}
	}

	void removeSubCategory(RAMSubCategory subCategory) {
		if (fSubCategoriesByName == null) {
			initCategoryCache();
		}

		if (fSubCategoriesByName.containsKey(subCategory.getName())) {
			RAMSubCategory[] curCats = (RAMSubCategory[]) getSubCategories();
			RAMSubCategory[] newCats = new RAMSubCategory[curCats.length - 1];
			boolean found = false;
			// Entries before the match keep their index and entries after it move down one place.
			// Only the first entry with that name is skipped.
			for (int i = 0; i < curCats.length; i++) {
				if (!found && subCategory.getName().equals(curCats[i].getName())) {
					// Skip it
					found = true;
					continue;
				}

				if (!found
						&& !subCategory.getName().equals(
								curCats[i].getName())) {
					if (i - 1 < newCats.length) {
						newCats[i] = curCats[i];
					}
					continue;
				}

				if ((i - 1) < newCats.length) {
					newCats[i - 1] = curCats[i];
				}
			}
			
			// Fires when the name is in the map but not in the current array.
			if (!found) {
				throw new RAMRuntimeException("Sub Category " //$NON-NLS-1$
						+ subCategory.getName() + " was never found to delete"); //$NON-NLS-1$
			}
			fSubCategoriesByName.remove(subCategory.getName());
			
			// Free-form categories and sub categories without a node descriptor have no child list
			// to update.
			if(fDescriptor instanceof NodeDescriptor && subCategory.getInternalNodeDescriptor()!=null)
				((NodeDescriptor) fDescriptor).getSpecific().remove(subCategory.getInternalNodeDescriptor());
			
			super.setSubCategories(newCats);
		}
	}

	// Builds the sub category cache from the node descriptor's children
	private void initCategoryCache() throws RAMRuntimeException {
		// Read-only and free-form categories start with no sub categories. Only editable node
		// categories load the descriptor's children.
		fSubCategoriesByName = new HashMap();
		if (fReadOnly) {
			super.setSubCategories(new RAMSubCategory[0]);
		}
		else if(isFreeFormDescriptor)
		{
			super.setSubCategories(new RAMSubCategory[0]);
		}
		else {
			List internalDescriptors = this.getInternalNodeDescriptor()
					.getSpecific();
			if (internalDescriptors != null) {
				RAMSubCategory[] subCategories = new RAMSubCategory[internalDescriptors
						.size()];
				for (int i = 0; i < internalDescriptors.size(); i++) {
					NodeDescriptor descriptor = (NodeDescriptor) internalDescriptors
							.get(i);
					subCategories[i] = new RAMSubCategory(this,
							getChildPath(descriptor), descriptor);
					fSubCategoriesByName.put(subCategories[i].getName(),
							subCategories[i]);
				}
				super.setSubCategories(subCategories);
			} else {
				super.setSubCategories(new RAMSubCategory[0]);
			}

		}
	}

	protected String getChildPath(Descriptor descriptor) {
		return RAMSubCategory.encodeSubCategoryName(descriptor.getName());
	}

	public CategorySchema getSchema() {
		return fCategorySchema;
	}

	public String getName() {
		return fDescriptor.getName();
	}

	String getSessionKey() {
		// For example, a schema URI "u" and name "n" give "u#n".
		return getSchema().getURI() + "#" + getName(); //$NON-NLS-1$ 
	}

	public String toString() {
		return getName();
	}

	void setDirty(boolean dirtyFlag) {
		fDirty = dirtyFlag;
		// Only marking dirty reaches the schema. Clearing the flag leaves the schema's state
		// unchanged.
		if (dirtyFlag)
			((RAMCategorySchema) getSchema()).setDirty(true);
	}

	public boolean isDirty() {
		return fDirty;
	}

	boolean isUpdate() {
		return fUpdate;
	}

	boolean isDelete() {
		return fDelete;
	}

	/**
	 * Set the name of the category. <p>
	 * Note that this method also sets the category to dirty. 
	 * @param name the new name of the category.
	 */
	public void setName(String name) {
		String oldName = getName();
		fDescriptor.setName(name);
		fCategorySchema.renameCategory(oldName, this);
		setDirty(true);
	}

	/**
	 * Sets the sub categories of the category. <p>
	 * Note that mutliple levels of hierarchy are supported.
	 * @param categories the new sub categories to set.
	 */
	public void setSubCategories(SubCategory[] categories) {
		if (fReadOnly) {
			throw new RAMRuntimeException(ClientMessages
					.getString("RAMCategory.0"), true); //$NON-NLS-1$
		}
		RAMSubCategory[] newSubCategories = new RAMSubCategory[categories.length];
		// Sub categories whose names match are reused and taken off this working list. Whatever is
		// still on it at the end is removed.
		List curSubCategories = AssetUtil.createList(getSubCategories());
		for (int i = 0; i < categories.length; i++) {
			String name = categories[i].getName();
			RAMSubCategory existingSubCat = null;
			for (int j = 0; j < curSubCategories.size(); j++) {
				RAMSubCategory curSubCat = (RAMSubCategory) curSubCategories.get(j);
				if (name.equals(curSubCat.getName())) {
					existingSubCat = curSubCat;
					curSubCategories.remove(curSubCat);
					break;
				}
			}
			if (existingSubCat == null) {
				// createSubCategory also changes the parent's array, which is overwritten below in
				// argument order.
				existingSubCat = createSubCategory(name);
			}

			SubCategory[] children = categories[i].getSubCategories();
			// Recurses so that every level below follows the given tree.
			existingSubCat.setSubCategories(children);
			newSubCategories[i] = existingSubCat;
		}
		for (int i = 0; i < curSubCategories.size(); i++) {
			RAMSubCategory subCat = (RAMSubCategory) curSubCategories.get(i);
			removeSubCategory(subCat);
		}
		super.setSubCategories(newSubCategories);
		setDirty(true);
	}

	public static String[] splitCategorization(String categorization){
		String remaining = categorization;
		List<String> categorizations = new LinkedList<String>();
		int idx;
		int startFrom = 0;

		// Splits on '/' unless the slash is escaped by an odd number of backslashes (a doubled
		// backslash is an escaped backslash); the backslashes stay in the segment. For example,
		// "a/b\/c/d" gives ["a", "b\/c", "d"], "a\\/b" gives ["a\\", "b"], "a/" gives ["a"], "/a"
		// gives ["", "a"] and "" gives an empty array.
		while ((idx = remaining.indexOf('/', startFrom))!=-1)
		{
			int backSlashes = 0;
			while (idx - backSlashes > 0 && remaining.charAt(idx - backSlashes - 1) == '\\')
				backSlashes++;
			if(backSlashes % 2 == 0)
			{
				categorizations.add( remaining.substring(0,idx)); 
				remaining=remaining.substring(idx+1);
				startFrom = 0;
				continue;
			}
			
			// escaped separator, continue searching after it
			startFrom = idx+1;
		}
		if(!remaining.isEmpty())
		{
			categorizations.add(remaining); 
		}

		return categorizations.toArray(new String[0]);
	}
	
	/**
	 * Deletes the sub category that matches the given categorization value. The 
	 * categorization is specified  as following : <b>subCatSegmentLevel1/subCatSegmentLevel2/subCatSegmentLevel3</b>
	 * @param categorization The value of the categorization to delete.
	 * @return <code>true</code> if a sub category was deleted, <code>false</code> otherwise.
	 * @see Category#getSubCategory(String)
	 */
	public boolean deleteSubCategory(String categorization){
		String [] subcategories = splitCategorization(categorization);
		RAMSubCategory sub = null;
		boolean delete = false;
		if (fReadOnly) {
			throw new RAMRuntimeException(ClientMessages
					.getString("RAMCategory.1"), true); //$NON-NLS-1$
		}
		if (subcategories.length > 0){
			sub = (RAMSubCategory)getSubCategory(subcategories[0]);
		}

		if (sub != null){
			if (subcategories.length > 1){
				// Passes on the path after the first segment and its separator, so "x/y/z" hands
				// "y/z" to the sub category.
				delete = sub.deleteSubCategory(categorization.substring(subcategories[0].length()+1));
			} else {
				// We found the sub category we want to delete
				fSubCategoriesByName.remove(sub.getName());
				RAMSubCategory[] subCategories = (RAMSubCategory[]) fSubCategoriesByName
						.values().toArray(new RAMSubCategory[fSubCategoriesByName.size()]);
				super.setSubCategories(subCategories);
				RAMCategorySchema schema = (RAMCategorySchema) getSchema();
				schema.getSession().cache(schema);
				setDirty(true);
				// The sub category must also leave the descriptor's children, or it would come
				// back when the cache is rebuilt. This cast fails on a free-form descriptor.
				getInternalNodeDescriptor().getSpecific().remove(sub.getInternalNodeDescriptor());
				delete = true;
			}
		}
		return delete;
	}
	

}
