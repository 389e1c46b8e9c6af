/*
 * Decides whether the policy's asset is classified under the category path given in the
 * CATEGORY_PATH parameter, returning code 0 on a match, 1 when the parameter is blank and 2 when
 * no match is found. test walks the asset's category schemas, then each schema's top-level
 * categories, then descends through subcategories via compareSubCategory, returning as soon as any
 * level matches. The other methods supply the ID, the governor, localized text and the single
 * configuration entry that feeds the parameter.
 */
package com.ibm.ram.repository.policy;

import com.ibm.ram.client.RAMAsset;
import com.ibm.ram.common.data.Category;
import com.ibm.ram.common.data.CategorySchema;
import com.ibm.ram.common.data.SubCategory;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.extension.ConfigurationDetails;
import com.ibm.ram.extension.PolicyGovernor;
import com.ibm.ram.policy.AssetPolicy;
import com.ibm.ram.policy.Result;
import com.ibm.ram.repository.core.CoreMessages;

import java.util.Locale;

/**
 * Policy ensures the asset is categorized with Category path (CATEGORY_PATH).
 * 
 * Parameters: <br>
 * CATEGORY_PATH: => absolute path to category in category schemas
 */
public class CategoryValidationPolicy extends AssetPolicy {

	/** The ID for the Category Validation Policy */
	public static final String POLICY_ID = "RAM_CATEGORY_VALIDATION";

	/**
	 * Parameter key read by test and declared as the only configuration detail, so both places
	 * must use this same constant.
	 */
	public static final String CATEGORY_PATH = "CATEGORY_PATH";

	/**
	 * Supplied at construction and handed back unchanged by getPolicyGovernor.
	 */
	private PolicyGovernor governor;

	public CategoryValidationPolicy(PolicyGovernor governor) {
		this.governor = governor;
	}

	@Override
	public String getID() {
		return POLICY_ID;
	}

	@Override
	public PolicyGovernor getPolicyGovernor() {
		return governor;
	}

	@Override
	public Result test() {
		Result result = new Result(this);

		String categoryPathParam = (String) getParameters().get(CATEGORY_PATH);
		// A null, empty or whitespace-only path is treated as missing configuration, so the asset
		// is never inspected and the result carries return code 1.
		if (UtilitiesCommon.isEmptyStringTrimmed(categoryPathParam)) {
			String message = "Category Validation Policy missing configuration.";
			result.setMessage(message);
			result.setReturnCode(1);
		} else {
			boolean found = false;
			RAMAsset asset = getPolicyContext().getRAMAsset();
			CategorySchema[] categorySchemas = asset.getCategorySchemas();

			// An asset with no schemas skips the search entirely and ends with return code 2.
			if (categorySchemas != null) {
				for (CategorySchema categorySchema : categorySchemas) {
					// Matching a bare schema name counts as categorized, so a parameter such as
					// "Products" passes for any asset in that schema.
					if (categorySchema.getName().equals(categoryPathParam)) {
						String message = new StringBuilder() //
								.append("Asset correctly categorized as '") //$NON-NLS-1$ 
								.append(categoryPathParam) //
								.append("'.").toString(); //$NON-NLS-1$ 
						result.setMessage(message);
						result.setReturnCode(0);
						return result;
					}
					if (categorySchema.getCategories() != null) {
						for (Category category : categorySchema.getCategories()) {
							// Builds the schema-relative path of a top-level category, e.g. schema
							// "Products" and category "Tools" give "Products/Tools".
							String path = new StringBuilder(categorySchema.getName()).append(
									"/"). //$NON-NLS-1$
									append(category.getName()).toString();
							if (path.equals(categoryPathParam)) {
								String message = new StringBuilder() //
										.append("Asset correctly categorized as '") //$NON-NLS-1$ 
										.append(categoryPathParam) //
										.append("'.").toString(); //$NON-NLS-1$ 
								result.setMessage(message);
								result.setReturnCode(0);
								return result;
							}
							// The subcategories are searched only when the parameter begins with
							// this category's path, e.g. "Products/Tools/Hammers" starts with
							// "Products/Tools". The test is a plain string prefix check.
							if (categoryPathParam.startsWith(path)) {
								for (SubCategory subCategory : category.getSubCategories()) {
									found = compareSubCategory(subCategory, categoryPathParam);
									if (found) {
										String message = new StringBuilder() //
												.append("Asset correctly categorized as '") //$NON-NLS-1$ 
												.append(categoryPathParam) //
												.append("'.").toString(); //$NON-NLS-1$ 
										result.setMessage(message);
										result.setReturnCode(0);
										return result;
									}
								}
							}
						}
					}
				}
			}
			// Reached only after every schema, category and subcategory has been compared without
			// a match, so the asset lacks the required path and gets code 2.
			if (!found) {
				String message = new StringBuilder() //
						.append("Asset missing categorization '") //$NON-NLS-1$ 
						.append(categoryPathParam) //
						.append("'.").toString(); //$NON-NLS-1$ 
				result.setMessage(message);
				result.setReturnCode(2);
			}

		}

		return result;
	}

	/**
	 * Depth-first search that compares each subcategory's full path with the parameter and returns
	 * true at the first exact match, recursing into children. It returns false only after the
	 * whole subtree has been searched.
	 */
	private boolean compareSubCategory(SubCategory subCategory, String valueParam) {
		String subCategoryPath = subCategory.getFullPath();
		if (subCategoryPath.equals(valueParam))
			return true;

		for (SubCategory childSubCategory : subCategory.getSubCategories()) {
			if (compareSubCategory(childSubCategory, valueParam))
				return true;
		}
		return false;
	}

	/**
	 * Returns the policy name.
	 * 
	 * @param locale The locale
	 * 
	 * @return The localized name
	 */
	@Override
	public String getName(Locale locale) {
		return CoreMessages.getString("name_CategoryValidationPolicy", locale); //$NON-NLS-1$ 
	}

	/**
	 * Returns the policy description.
	 * 
	 * @param locale The locale
	 * 
	 * @return The localized description
	 */
	@Override
	public String getDescription(Locale locale) {
		return CoreMessages.getString("desc_CategoryValidationPolicy", locale); //$NON-NLS-1$ 
	}

	/**
	 * Returns the required configuration details.
	 * 
	 * @param locale The locale
	 * 
	 * @return The list of configuration details
	 */
	@Override
	public ConfigurationDetails[] getConfigurationDetails(Locale locale) {

		// Exposes CATEGORY_PATH as the single setting, labelled and described from the localized
		// message bundle.
		return new ConfigurationDetails[] { new ConfigurationDetails(CATEGORY_PATH, //
				CoreMessages.getString("label_CategoryValidationPolicy_requiredPath", locale), //$NON-NLS-1$ 
				CoreMessages.getString("desc_CategoryValidationPolicy_requiredPath", locale), //$NON-NLS-1$ 
				false, false) };
	}

}
