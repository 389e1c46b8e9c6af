package com.ibm.ram.internal.client.ant.types;

import com.ibm.ram.client.RAMCategorySchema;
import com.ibm.ram.common.data.SubCategory;

import java.util.List;

/**
 * A category of an asset, given as element text: &lt;schema&gt;/&lt;category&gt;/&lt;sub
 * category path&gt;.
 */
public class Category extends RAMTextType {

	public String getFullPath() {
		return getValue();
	}

	/**
	 * @return the sub category of the path, null when the schema, category or sub category does
	 *         not exist
	 */
	public SubCategory getSubCategory() {
		String[] parts = getFullPath().split("/", 3); //$NON-NLS-1$
		if (parts.length < 3) {
			return null;
		}
		RAMCategorySchema schema = getSession().getCategorySchema(parts[0]);
		com.ibm.ram.common.data.Category category = schema == null ? null : schema.getCategory(parts[1]);
		return category == null ? null : category.getSubCategory(parts[2]);
	}

	public Object getModel() {
		return getSubCategory();
	}

	public List getChildren() {
		return null;
	}
}
