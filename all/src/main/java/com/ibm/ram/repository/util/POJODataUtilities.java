/*
 * Converts the classification data of a manifest into CategorySchema, Category and SubCategory
 * objects. copy(ClassificationInfo) names the schema and hands the node descriptors to a helper.
 * That helper walks each descriptor up its chain of general nodes and rebuilds the path top-down:
 * the most general node becomes a top-level Category keyed by name, and the remaining levels are
 * merged into the SubCategory tree by the recursive path helper. Paths that share a prefix reuse
 * the same Category and SubCategory objects, so several descriptors merge into one tree, while
 * unresolved proxy descriptors become a placeholder category with a not-found name.
 */
package com.ibm.ram.repository.util;

import com.ibm.ram.common.data.Category;
import com.ibm.ram.common.data.CategorySchema;
import com.ibm.ram.common.data.SubCategory;
import com.ibm.ram.common.util.ManifestAccessor;
import com.ibm.ram.defaultprofile.NodeDescriptor;
import com.ibm.ram.defaultprofile.util.Utilities;
import com.ibm.ram.internal.common.data.CategorySO;
import com.ibm.ram.repository.core.CoreMessages;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * 
 * This class helps convert classification model data to Category POJOs
 * 
 * 
 */
public class POJODataUtilities {

	/**
	 * Create a CategorySchema from the ClassificationInfo
	 * 
	 * @param ci
	 * 
	 * @return A CategorySchema
	 */
	public static CategorySchema copy(ManifestAccessor.ClassificationInfo ci) {

		CategorySchema schema = new CategorySchema();

		// An invalid classification still yields a schema, named by the not-found message around
		// the localized URI. That name also becomes the first segment of every subcategory full
		// path.
		if (ci.isValid())
			schema.setName(ci.getSchema().getName());
		else
			schema.setName(MessageFormat.format(CoreMessages.getString("POJODataUtilities.notfound"), //$NON-NLS-1$
					ci.getURILocalized()));

		schema.setURI(ci.getURILocalized());

		schema.setCategories(copy(schema.getName(), ci.getNodeDescriptors()));

		return schema;

	}

	/*
	 * Copy helper that will create an array of POJO Categories
	 * 
	 * @param schemaName
	 * 
	 * @param nodeDescriptors
	 * 
	 * @return
	 */
	private static Category[] copy(String schemaName,
			Collection<NodeDescriptor> nodeDescriptors) {

		// Keyed by top-level category name, so descriptors that share a root merge into one
		// Category. The order of the returned array follows the HashMap and is not defined.
		Map<String, CategorySO> categoriesMap = new HashMap<String, CategorySO>();
		List<NodeDescriptor> nodelist = new ArrayList<NodeDescriptor>();

		for (NodeDescriptor nd : nodeDescriptors) {

			NodeDescriptor nextup_nd;
			String newCategoryName;
			CategorySO category;
			NodeDescriptor categoryDescriptor;

			if (!nd.eIsProxy()) {

				nextup_nd = nd.getGeneral();
				// nodelist is reused across descriptors, so it is cleared and then refilled with
				// the descriptor and each ancestor from getGeneral. For a chain Root > Mid > Leaf
				// that starts at Leaf, it holds Leaf, Mid, Root before the reverse.
				nodelist.clear();
				nodelist.add(nd);

				while (nextup_nd != null) {
					nodelist.add(nextup_nd);
					nextup_nd = nextup_nd.getGeneral();
				}

				// The order of nodes in the list need is going to be from the
				// most general to the most specific
				Collections.reverse(nodelist);

				// Removing the head leaves only the subcategory levels, Mid and Leaf in the
				// example, for the recursive helper.
				categoryDescriptor = nodelist.remove(0);
				newCategoryName = categoryDescriptor.getName();

				if ((category = categoriesMap.get(newCategoryName)) == null) {

					// Create new category

					category = new CategorySO();
					category.setId(categoryDescriptor
							.eResource().getURIFragment(categoryDescriptor));
					category.setName(newCategoryName);
					category.setSubCategories(new SubCategory[0]);
					categoriesMap.put(newCategoryName, category);

				}

				if (!nodelist.isEmpty()) {

					// If there are more levels, continue.

					String catPath = schemaName + "/" + newCategoryName; //$NON-NLS-1$

					// The helper consumes nodelist and returns a new array that also holds the
					// existing subcategories, so the result has to be set back on the category.
					category.setSubCategories(copy(catPath, category
							.getSubCategories(), nodelist));
				}

			} else {

				// Proxy. Missing Taxonomy

				category = new CategorySO();
				// The proxy is not resolved. Its URI supplies both the not-found name and the
				// fragment used as the id of the single subcategory, and a later proxy with the
				// same name replaces this map entry.
				URI ndURI = EcoreUtil.getURI(nd);
				category.setName(MessageFormat
						.format(
								CoreMessages
										.getString("POJODataUtilities.notfound"), Utilities.getClassificationSchemaURIString(ndURI, nd))); //$NON-NLS-1$
				SubCategory subCategory = new SubCategory();
				subCategory.setId(ndURI.fragment());
				subCategory.setName(category.getName());
				category.setSubCategories(new SubCategory[] { subCategory });
				categoriesMap.put(category.getName(), category);

			}

		}

		return categoriesMap.values().toArray(
				new Category[categoriesMap.size()]);
	}

	/*
	 * Helper that will add levels to the SubCategory hierarchy
	 * 
	 * @param parentPath
	 *          
	 * @param existingSubs
	 * 
	 * @param nodelist
	 * 
	 * @return
	 */
	private static SubCategory[] copy(String parentPath,
			SubCategory[] existingSubs, List<NodeDescriptor> nodelist) {

		// The existing children are copied into a new list, so the caller's array is not changed.
		// Children are matched by name only, with a linear search.
		List<SubCategory> subCategories = new ArrayList<SubCategory>();

		if (existingSubs != null) {
			for (int i = 0; i < existingSubs.length; i++) {
				subCategories.add(existingSubs[i]);
			}
		}

		// Each call consumes one level, and recursion stops once nodelist is empty, so the depth
		// equals the number of remaining levels.
		NodeDescriptor d = nodelist.remove(0);
		String subName = d.getName();

		SubCategory subCategory = null;

		for (SubCategory existingSub : subCategories) {
			if (existingSub.getName().equals(subName)) {
				subCategory = existingSub;
				break;
			}
		}

		if (subCategory == null) {

			subCategory = new SubCategory();
			String id = d.eResource().getURIFragment(d);
			subCategory.setId(id);
			subCategory.setName(subName);
			// The full path grows by one segment per level, e.g. Schema/Root/Mid and then
			// Schema/Root/Mid/Leaf. Only new subcategories get an id and a path, and existing ones
			// keep theirs.
			subCategory.setFullPath(parentPath + "/" + subName); //$NON-NLS-1$
			subCategories.add(subCategory);

		}

		if (!nodelist.isEmpty()) {
			subCategory.setSubCategories(copy(
					subCategory.getFullPath(), subCategory.getSubCategories(),
					nodelist));
		}

		return subCategories
				.toArray(new SubCategory[subCategories.size()]);
	}
	
}
