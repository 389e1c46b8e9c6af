/*
 * Adds or removes categories on the context asset according to two parameters: a
 * semicolon-separated list of category paths, and an action that is ADD or REMOVE. test() resolves
 * each path through the repository's resource set into a schema URI and a subcategory id, and
 * looks both up through the session. It then checks whether the asset already carries that
 * categorization, categorizes or uncategorizes it, and records a detail per path. When adding,
 * addCategory first drops categories under the same exclusive parent. The asset is put back
 * through the session once, after the loop, and only if something changed.
 */
package com.ibm.ram.repository.policy;

import com.ibm.ram.client.RAMAsset;
import com.ibm.ram.client.RAMCategory;
import com.ibm.ram.client.RAMCategorySchema;
import com.ibm.ram.client.RAMSession;
import com.ibm.ram.client.RAMSubCategory;
import com.ibm.ram.client.status.RAMStatusMonitor;
import com.ibm.ram.common.data.SubCategory;
import com.ibm.ram.common.util.ManifestAccessor;
import com.ibm.ram.common.util.ManifestAccessor.ClassificationInfo;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.defaultprofile.NodeDescriptor;
import com.ibm.ram.defaultprofile.util.Utilities;
import com.ibm.ram.extension.CategoryConfigurationDetails;
import com.ibm.ram.extension.ConfigurationDetails;
import com.ibm.ram.extension.PolicyGovernor;
import com.ibm.ram.extension.SelectBoxConfigurationDetails;
import com.ibm.ram.policy.AssetPolicy;
import com.ibm.ram.policy.Result;
import com.ibm.ram.policy.ResultDetail;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.IRepositoryAccess;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.apache.log4j.Logger;
import org.eclipse.emf.ecore.resource.ResourceSet;

public class CategorizeAssetPolicy extends AssetPolicy {
	private static final Logger logger = Logger
	.getLogger(CategorizeAssetPolicy.class);

	/**
	 * Policy Id of the Categorize Asset Policy
	 */
	public static final String POLICY_ID = "RAM_CATEGORY_POLICY";//$NON-NLS-1$

	/**
	 * Category Path key for Configuration details.
	 */
	public static final String CATEGORY_PATH = "CATEGORY_PATH"; //$NON-NLS-1$

	/**
	 * Add Remove key for Configuration details
	 */
	public static final String CATEGORY_ADD_REMOVE = "CATEGORY_ADD_REMOVE";//$NON-NLS-1$
	public static final String CATEGORY_ADD = "ADD"; //$NON-NLS-1$
	public static final String CATEGORY_REMOVE = "REMOVE"; //$NON-NLS-1$
	/**
	 * Category action values. Add/Remove
	 */
	public static final String[] CATEGORY_ACTION_VALUES = {CATEGORY_ADD, CATEGORY_REMOVE };

	/**
	 * repositoryAccess and resourceSet are filled on first use by their getters and kept for the
	 * life of this instance.
	 */
	private PolicyGovernor governor;
	private IRepositoryAccess repositoryAccess;
	private ResourceSet resourceSet;

	/**
	 * Constructor
	 * @param governor The policy governor
	 */
	public CategorizeAssetPolicy(PolicyGovernor governor) {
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

	/**
	 * Policy behavior,
	 * Checks if the asset is categorized under the configured category paths,
	 * then adds/removes those categories to/from the asset.
	 */
	@Override
	public Result test() {
		Result result = new Result(this);
		try {
			String categoryPathParam = (String) getParameters().get(
					CATEGORY_PATH);
			// Only the exact value ADD selects adding; a missing value or any other value means
			// remove.
			boolean add = CATEGORY_ADD.equals(getParameters().get(CATEGORY_ADD_REMOVE));
			if (UtilitiesCommon.isEmptyStringTrimmed(categoryPathParam)) {
				String message = "Categorize Asset Policy is missing configuration.";
				result.setMessage(message);
				result.setReturnCode(1);
				return result;
			}

			boolean assetModified = false;
			RAMSession ramSession = getPolicyContext().getRAMSession();
			RAMAsset ramAsset = getPolicyContext().getRAMAsset();
			// Entries are handled in order, so "P/Q;R/S" gives two paths. An early return on a
			// later entry leaves changes from earlier entries unsaved, because the put happens
			// only after the loop.
			for (String categoryURI : categoryPathParam
					.split(";")) //$NON-NLS-1$
			{

				String uri = Utilities.createClassificationSchemaURIString(
						categoryURI, getResourceSet());
				// The resolved URI must contain '#'. For "u#n", the part before becomes the schema
				// URI "u" and the part after becomes the subcategory id "n"; without '#' the path
				// counts as not found, with code 1.
				int index = uri.indexOf("#");
				if (index == -1) {
					String message = "A category with the URI '"
						+ categoryURI + "' was not found.";
					result.setMessage(message);
					result.setReturnCode(1);
					return result;
				}

				String schemaUri = uri.substring(0, index);
				String id = uri.substring(index + 1);
				RAMCategorySchema ramCategorySchema;
				try {
					ramCategorySchema = ramSession
					.getCategorySchemaByURI(schemaUri);
					if (ramCategorySchema == null) {
						String message = "A category with the URI '"
							+ categoryURI + "' was not found.";
						result.setMessage(message);
						result.setReturnCode(1);
						return result;
					}
				} catch (Exception e) {
					// Any exception from the schema lookup is reported with return code 3, while a
					// null schema gets code 1.
					String message = "The category with the URI '"
						+ categoryURI + "' is being modified.";
					result.setMessage(message);
					result.setReturnCode(3);
					return result;
				}

				RAMSubCategory subCategory = ramCategorySchema
				.getSubCategoryById(id);
				if (subCategory == null) {
					String message = "A category with the URI '"
						+ categoryURI + "' was not found.";
					result.setMessage(message);
					result.setReturnCode(1);
					return result;
				}
				RAMSubCategory matchingCategory = null;
				// The asset counts as already categorized when one of its categorization strings
				// for the subcategory's category equals the subcategory's own categorization
				// string.
				String[] categories = ramAsset.getCategorizations(subCategory
			.getCategory());
				if (categories != null) {
					for (String strCat : categories) {
						if (strCat.equals(subCategory.getCategorization())) {
							matchingCategory = ramCategorySchema
							.getSubCategoryById(id);
							break;
						}
					}
				}

				// The four cases: absent with ADD categorizes and marks the asset modified; absent
				// with REMOVE only adds a note; present with ADD only adds a note; present with
				// REMOVE uncategorizes and marks it modified.
				if (matchingCategory == null) {
					if (add) {
						addCategory(subCategory, result);
						String message = "Category '"
							+ subCategory.getFullPath()
							+ "' added to asset.";
						result
						.addDetail(new ResultDetail(
								0, message));
						assetModified = true;
					} else {
						String message = "Asset was not categorized as '"
							+ subCategory.getFullPath() + "'."; //$NON-NLS-1$ //$NON-NLS-2$
						result.addDetail(new ResultDetail(
								0, message));
					}
				} else {
					if (add) {
						String message = "Asset was categorized as '"
							+ subCategory.getFullPath()
							+ "'.";
						result.addDetail(new ResultDetail(
								0, message));
					} else {
						ramAsset.uncategorize(matchingCategory);
						String message = "Category '"
							+ subCategory.getFullPath()
							+ "' removed from asset.";
						result
						.addDetail(new ResultDetail(
								0, message));
						assetModified = true;
					}
				}
			}

			if (assetModified) {
				ramSession.put(ramAsset, new RAMStatusMonitor());
			}

		} catch (Throwable t) {
			// Any throwable, including one from the save, replaces the result with a fresh one
			// carrying code 2 and the throwable's message, so all details gathered so far are
			// dropped.
			result = new Result();
			result.setMessage(t.getMessage());
			result.setReturnCode(2);
			logger.error(t.getMessage(), t);
			return result;
		}

		return result;
	}

	/**
	 * Adds a category to an asset
	 * @param subCategory The category to be added.
	 * @param result The result to update
	 */
	private void addCategory(RAMSubCategory subCategory, Result result) {
		RAMAsset ramAsset = getPolicyContext().getRAMAsset();
		RAMCategory category = (RAMCategory) subCategory.getCategory();
		RAMCategorySchema schema = (RAMCategorySchema) category.getSchema();

		String parentPath = null;
		// For a full path "S/A/B" and name "B", lastIndexOf gives 4 and the parent path is "S/A",
		// dropping the separator before the name.
		int index = subCategory.getFullPath().lastIndexOf(
				subCategory.getName());
		if (index != -1) {
			parentPath = subCategory.getFullPath().substring(0, index - 1);
		}

		if (parentPath != null) {
			try {
				// Children to drop are collected first and uncategorized in a second loop. Only
				// descriptors whose direct parent is exclusive, and whose parent path equals the
				// target's parent path, are collected.
				List<NodeDescriptor> descriptorsToRemove = new ArrayList<NodeDescriptor>();
				ManifestAccessor accessor = getManifestAccessor();
				accessor.initializeClassifications(true,
						Collections.emptyList());
				Collection<ClassificationInfo> cinfos = accessor
				.getClassificationInfos().values();
				for (ClassificationInfo cinfo : cinfos) {
					if (cinfo.isSchemaSet()) {
						for (NodeDescriptor child : cinfo.getNodeDescriptors()) {
							NodeDescriptor parent = child.getGeneral();
							if (parent != null && parent.isExclusive()) {
								String path = getParentPath(cinfo, parent);
								if (parentPath.equals(path)) {
									descriptorsToRemove.add(child);
								}
							}
						}
					}
				}

				for (NodeDescriptor descriptor : descriptorsToRemove) {
					// Each descriptor's id is its URI fragment within its EMF resource, looked up
					// in the schema of the target category; ids not found there are skipped.
					String id = descriptor.eResource().getURIFragment(
							descriptor);
					SubCategory s = schema.getSubCategoryById(id);
					if(s != null) {
						ramAsset.uncategorize(s);
						String message = "Category '"
							+ s.getFullPath()
							+ "' removed from asset because the parent category is marked as exclusive.";
						result.addDetail(new ResultDetail(
								0,
								message));
					}
				}
			} catch (Throwable t) {
				// A failure while clearing categories under the exclusive parent is logged and
				// added as a level-2 detail, and the target category is still added below.
				logger.error(t.getMessage(), t);
				result.addDetail(new ResultDetail(
						2, t.getMessage()));
			}
		}

		// Categorizing after the removals means the target stays on the asset even if its own
		// descriptor was among those removed.
		ramAsset.categorize(subCategory);
	}

	/**
	 * Get the parent path for the category
	 * @param cinfo The classification info
	 * @param parent the parent of the category
	 * @return The parent path
	 */
	private String getParentPath(ClassificationInfo cinfo,
			NodeDescriptor parent) {
		// Walks up the getGeneral chain, prefixing each ancestor's name, then adds the schema
		// name; parent B under A in schema S gives "S/A/B".
		String path = parent.getName();
		while ((parent = parent.getGeneral()) != null) {
			path = parent.getName() + "/" + path;
		}
		path = cinfo.getSchema().getName() + "/" + path;

		return path;
	}

	@Override
	public String getName(Locale locale) {
		return CoreMessages.getString("name_CategorizeAssetPolicy", locale); //$NON-NLS-1$
	}

	@Override
	public String getDescription(Locale locale) {
		return CoreMessages.getString("desc_CategorizeAssetPolicy", locale); //$NON-NLS-1$
	}

	@Override
	public ConfigurationDetails[] getConfigurationDetails(Locale locale) {
		String[] actionSelectBoxLables = {
		CoreMessages.getString("option_policy_config_add", locale), //$NON-NLS-1$ 
		CoreMessages.getString("option_policy_config_remove", locale) //$NON-NLS-1$
		};
		// The select box stores ADD or REMOVE, the values test() compares against, with ADD as the
		// default.
		return new ConfigurationDetails[] {
				new SelectBoxConfigurationDetails(CATEGORY_ADD_REMOVE, CoreMessages
						.getString(
								"label_CategorizeAssetPolicy_addRemove", locale), //$NON-NLS-1$
								CATEGORY_ACTION_VALUES, actionSelectBoxLables, CoreMessages
						.getString("desc_CategorizeAssetPolicy_addRemove", //$NON-NLS-1$
						locale), CATEGORY_ADD), //$NON-NLS-1$ 
				new CategoryConfigurationDetails(CATEGORY_PATH,
						CoreMessages
						.getString(
								"label_CategorizeAssetPolicy_requiredPath", //$NON-NLS-1$
								locale),
								CoreMessages
								.getString("desc_CategorizeAssetPolicy_requiredPath", locale)) //$NON-NLS-1$
		};
	}

	public ResourceSet getResourceSet() {
		// The resource set is fetched from the repository access once and reused by every later
		// test() call on this instance.
		if (resourceSet == null) {
			resourceSet = getRepositoryAccess().getResourceSet();
		}
		return resourceSet;
	}

	private IRepositoryAccess getRepositoryAccess() {
		if (repositoryAccess == null) {
			repositoryAccess = IRepositoryAccess.FACTORY.getInstance();
		}
		return repositoryAccess;
	}
}
