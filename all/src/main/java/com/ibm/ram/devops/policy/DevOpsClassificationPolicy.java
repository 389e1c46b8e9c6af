/*
 * Copies category assignments from the asset being processed onto the assets it points to through
 * a named relationship. test validates the relationship type, the optional target asset type and
 * the semicolon-separated category paths, then fetches each matching child and hands it to
 * copyCategory. copyCategory finds the parent's categories under each configured path, and
 * copyCategories descends to the leaf subcategories. It categorizes the child with each leaf
 * unless siblingExist finds a configured sibling already on the child, and then the child is
 * saved. Progress is collected in the result message through appendMessage.
 */
package com.ibm.ram.devops.policy;

import com.ibm.ram.client.RAMAsset;
import com.ibm.ram.client.RAMSession;
import com.ibm.ram.common.data.AssetIdentification;
import com.ibm.ram.common.data.Category;
import com.ibm.ram.common.data.CategorySchema;
import com.ibm.ram.common.data.Relationship;
import com.ibm.ram.common.data.SubCategory;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.extension.ConfigurationDetails;
import com.ibm.ram.extension.PolicyGovernor;
import com.ibm.ram.policy.AssetPolicy;
import com.ibm.ram.policy.Result;

import java.util.Locale;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.NullProgressMonitor;

public class DevOpsClassificationPolicy extends AssetPolicy {
	private static final String ID = "DEVOPS_POLICY"; //$NON-NLS-1$

	/**
	 * The Policy Governor that own this policy.
	 */
	private PolicyGovernor governor = null;

	/**
	 * Trace Logger
	 */
	private static final Logger logger = Logger.getLogger(DevOpsClassificationPolicy.class);
	// Configuration key
	public final static String RELATIONSHIP_ASSET_TYPE = "devops_classification_policy_relationship_asset_type"; //$NON-NLS-1$
	public final static String RELATIONSHIP_FIELD = "devops_classification_policy_relationship_name"; //$NON-NLS-1$
	public final static String CATEGORY_PATH = "devops_classification_policy_category_path"; //$NON-NLS-1$
	public final static String ANY_ASSET_TYPE = "ANY_URI"; //$NON-NLS-1$
	public final static String ANY_RELATIONSHIP_TYPE = "ANY_REL_TYPE"; //$NON-NLS-1$
	/**
	 * Holds semicolon-separated sibling names, optionally with parent segments; siblingExist reads
	 * it for every leaf about to be applied.
	 */
	public final static String IGNORE_IF_SIBLING_CATEGORIZED = "devops_classification_policy_ignore_siblings"; //$NON-NLS-1$

	/**
	 * The ID of the policy. Use to register the policy into RAM lifecycle, used
	 * also when creating policy object reference.
	 * 
	 * @return the ID
	 */
	public String getID() {
		return ID;
	}

	public DevOpsClassificationPolicy(PolicyGovernor governor) {
		this.governor = governor;
	}

	public PolicyGovernor getPolicyGovernor() {
		return this.governor;
	}

	public String getName(Locale locale) {
		return "DevOps Classification Policy";
	}

	public String getDescription(Locale locale) {
		return "Copies the classification from the parent asset to the related asset";
	}

	public Result test() {
		Result result = new Result(this);

		try {
			//get the relationship type
			String relationshipType = (String) super.getParameters().get(RELATIONSHIP_FIELD);
			// Relationship type is required; blank or whitespace-only returns code 2 before any
			// asset is read. The match is case-insensitive.
			if(UtilitiesCommon.isEmptyStringTrimmed(relationshipType)){
				result.setReturnCode(2);
				result.setMessage("Relationship type is not specified");
				return result;
			}
			relationshipType = relationshipType.trim();
			String message = "Relationship type="+relationshipType; //$NON-NLS-1$
			// Each appendMessage call adds a "<BR>" prefix, so the message becomes a chain of
			// line-break-separated entries that starts with one.
			appendMessage(result, message);
			
			String relatedAssetType = (String) super.getParameters().get(RELATIONSHIP_ASSET_TYPE);
			// A missing or empty value means any asset type.
			relatedAssetType = relatedAssetType == null ? "" : relatedAssetType.trim(); //$NON-NLS-1$
			if(UtilitiesCommon.isEmptyString(relatedAssetType)){
				appendMessage(result, "Related Asset type= Any");
			}else
				appendMessage(result, "Related Asset type"+relatedAssetType);
			
			String categoryPath = (String) super.getParameters().get(CATEGORY_PATH);
			// Only null is rejected. An empty path passes but matches no schema, so nothing
			// is categorized.
			if(categoryPath == null){
				result.setReturnCode(2);
				result.setMessage("Parent category is not specified.");
				return result;
			}
			appendMessage(result, "Parent category="+categoryPath); //$NON-NLS-1$
		
			RAMAsset asset = super.getPolicyContext().getRAMAsset();
			if(logger.isDebugEnabled())
				logger.debug("Asset="+asset); //$NON-NLS-1$
			
			Relationship[] relationships = asset.getRelationships();
			// Several paths may be given separated by ';', such as "Test/Results;Env/Stage", and
			// each one is matched independently against every schema of the parent.
			String[] catPaths = categoryPath.split(";");
			if(relationships != null)
				for(Relationship relationship: relationships){
					// Only the parent's relationships are followed. Each child is loaded by the
					// GUID and version stored in the relationship, and the asset type comparison
					// is exact and case-sensitive.
					if(relationship.getRelationshipTypeName().equalsIgnoreCase(relationshipType)){
						RAMAsset childAsset = super.getPolicyContext().getRAMSession().getAsset(new AssetIdentification(relationship.getChildAssetGUID(), relationship.getChildAssetVersion()));
						if(UtilitiesCommon.isEmptyString(relatedAssetType) || childAsset.getTypeName().equals(relatedAssetType)){
							// copyCategory saves the child once for each matching relationship,
							// even when no category was added.
							copyCategory(asset, childAsset, catPaths, result);
						}
					}
				}
		}catch(Throwable t){
			// Any failure, such as a child that cannot be loaded or a rejected save, ends the
			// whole run with code 2 and replaces the accumulated message; children that were
			// already saved stay saved.
			logger.warn("Error copy categories ", t); //$NON-NLS-1$
			result.setReturnCode(2);
			result.setMessage(t.getLocalizedMessage());
			return result;
		}
		return result;
	}
	
	/**
	 * Only paths that begin with one of the parent's schema names followed by '/' are considered.
	 * For the path "Test/Results" with schema "Test" and category "Results", the match is exact,
	 * so all leaves under Results are applied. For "Test/Results/Passed", getMatchingSubCategory
	 * picks the subcategory with that full path, and only its leaves are applied.
	 */
	private void copyCategory(RAMAsset asset, RAMAsset childAsset, String[] categoryPaths, Result result){
		RAMSession ramSession = super.getPolicyContext().getRAMSession();
		CategorySchema[] assetSchemas = asset.getCategorySchemas();
		if(assetSchemas == null)
			return;
		
		for(CategorySchema assetSchema: assetSchemas)
			for(String categoryPath: categoryPaths){
				if(categoryPath.startsWith(assetSchema.getName()+"/")){ //$NON-NLS-1$
					Category[] categories = assetSchema.getCategories();
					if(categories != null)
						for(Category category: categories){
							String path = assetSchema.getName()+"/"+category.getName(); //$NON-NLS-1$
							if(categoryPath.startsWith(path)){
								if(!categoryPath.equals(path)){
									SubCategory[] subCategories = category.getSubCategories();
									SubCategory matchingSubCategory = getMatchingSubCategory(categoryPath, subCategories);
									if(matchingSubCategory != null)
										copyCategories(childAsset, new SubCategory[]{matchingSubCategory}, result);
								}else
									copyCategories(childAsset, category.getSubCategories(), result);
							}
						}
				}
		}
		// The child is saved once, after all schemas and paths are processed, whether or not any
		// categorize call happened.
		ramSession.put(childAsset, new NullProgressMonitor());
	}
	
	/**
	 * Null or empty messages are skipped, and a null current message counts as empty, so the first
	 * entry still starts with "<BR>".
	 */
	private void appendMessage(Result result, String message){
		if(!UtilitiesCommon.isEmptyString(message)){
			StringBuilder builder = new StringBuilder();
			if(result.getMessage() != null)
				builder.append(result.getMessage());
			builder.append("<BR>").append(message);
			result.setMessage(builder.toString());
		}
	}
	
	/**
	 * Recurses to the leaves, so a subcategory that has children is never applied itself. For
	 * example, Results with {Passed, Failed} categorizes the child with both Passed and Failed,
	 * each subject to the sibling check.
	 */
	private void copyCategories(RAMAsset childAsset, SubCategory[] subCategories, Result result){
		if(subCategories != null)
			for(SubCategory subCategory: subCategories){
				if(subCategory.getSubCategories() != null && subCategory.getSubCategories().length > 0)
					copyCategories(childAsset, subCategory.getSubCategories(), result);
				else{
					if(!siblingExist(childAsset, subCategory)){
						appendMessage(result, "Categorizing asset:"+childAsset.toString()+", category:"+subCategory.getFullPath());
						childAsset.categorize(subCategory);
					}
				}
			}
	}
	
	/**
	 * Returns true when the child already has a category that the configuration names as a sibling
	 * of subCategory. For the leaf "Test/Results/Fail" with sibling "Passed", the checked path is
	 * "Test/Results/Passed". The sibling "Results/Passed" gives the same path because the parent
	 * path ends with "/Results", while "Other/Passed" is skipped.
	 */
	private boolean siblingExist(RAMAsset asset, SubCategory subCategory){
		final String siblings = (String) super.getParameters().get(IGNORE_IF_SIBLING_CATEGORIZED);
		String[] siblingArray = null;
		if(!UtilitiesCommon.isEmptyString(siblings))
			siblingArray = siblings.split(";");
		
		if(siblingArray != null)
			for(String sibling: siblingArray){
				String subCategoryPath = subCategory.getFullPath();
				int index = subCategoryPath.lastIndexOf("/");
				// A full path without '/' has no parent, so no sibling path can be derived and the
				// entry has no effect.
				if(index != -1){//has a parent
					String subCatParentPath = subCategoryPath.substring(0, index);
					String ignoreifCategorizedPath = null;
					int siblingParentIndex = sibling.lastIndexOf("/");
					if(siblingParentIndex != -1){
						String siblingRelParentPath = sibling.substring(0, siblingParentIndex);
						if(!UtilitiesCommon.isEmptyString(siblingRelParentPath) && !subCatParentPath.endsWith("/"+siblingRelParentPath))
							continue;
									
						ignoreifCategorizedPath = subCatParentPath+ "/" + sibling.substring(siblingParentIndex+1);
					}else{
						ignoreifCategorizedPath = subCategoryPath.substring(0, index) + "/" + sibling;
					}
					// Only the child asset's own schemas and categories are searched, so only
					// categories already on the child count as siblings.
					CategorySchema[] schemas = asset.getCategorySchemas();
					if(schemas != null)
						for(CategorySchema schema: schemas){
							Category[]categories = schema.getCategories();
							if(categories != null){
								for(Category category:categories){
									if(getMatchingSubCategory(ignoreifCategorizedPath, category.getSubCategories()) != null)
										return true;
								}
							}
						}
				}
			}
		
		return false;
	}
	
	/**
	 * Returns the exact full-path match, or else descends into the first subcategory whose full
	 * path is a parent of the path. Returns null when nothing matches.
	 */
	private SubCategory getMatchingSubCategory(String categoryPath, SubCategory[] subCategories){
		if(subCategories != null)
			for(SubCategory subCategory:subCategories){
				if(categoryPath.equals(subCategory.getFullPath()))
					return subCategory;
				
				if(categoryPath.startsWith(subCategory.getFullPath()+"/")){ //$NON-NLS-1$
					return getMatchingSubCategory(categoryPath, subCategory.getSubCategories());
				}
			}
		
		return null;
	}
	public ConfigurationDetails[] getConfigurationDetails(Locale locale) {
		// A new descriptor array is built on each call, with empty defaults, and the locale is
		// ignored.
		return new ConfigurationDetails[] {
				new ConfigurationDetails(RELATIONSHIP_ASSET_TYPE, "Related asset type", //$NON-NLS-1$
						"Related asset type", "", false, false),
				new ConfigurationDetails(RELATIONSHIP_FIELD, "Relationship", //$NON-NLS-1$
						"Relationship", "", false, false),
				new ConfigurationDetails(CATEGORY_PATH,
						"Category", "Category", "", //$NON-NLS-1$
						false, false),
				new ConfigurationDetails(IGNORE_IF_SIBLING_CATEGORIZED,
							"Exclude if sibling categorized", "Do not categorize if the sibling is already categorized. For e.g. If the asset is already categorized as Passed, do not categorize the asset as Fail. Enter the siblings separated as ';'", "", //$NON-NLS-1$
							false, false),	};
	}
}
