/*
 * Builds facet search query strings for a continuous-delivery view of the repository. It also
 * answers whether asset types count as deliverables, environments or packages. Package
 * classification comes from asset type configurations, where a community-specific configuration
 * wins over the shared one. The instance caches a package-type-to-asset-type map, the combined
 * view query, the library-loaded flag, the repository access and the schema manager; each is
 * filled on first use and never reset. Stage names for the pass and fail queries come from the
 * "Deployment History" category of the "Continuous Delivery" classification schema.
 */
package com.ibm.ram.devops;

import com.ibm.ram.common.emf.PackageType;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.defaultprofile.ClassificationSchema;
import com.ibm.ram.defaultprofile.NodeDescriptor;
import com.ibm.ram.internal.common.util.FacetConverter;
import com.ibm.ram.repository.core.AssetTypeManager;
import com.ibm.ram.repository.core.ClassificationSchemaManager;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.LibraryManager;
import com.ibm.ram.repository.sdo.AssetType;
import com.ibm.ram.repository.sdo.AssetTypeCommunityRelationship;
import com.ibm.ram.repository.sdo.ClassificationSchema_sdo;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.eclipse.emf.common.util.EList;

/**
 * Utility class for any operations with the RAM DevOps capabilities
 */
public class DevOpsManager {

	/**
	 * Identifier of the library whose loaded version isDevOpsLibraryLoaded looks up.
	 */
	public static final String DEVOP_LIBRARY_GUID = "D66B4197-2306-913C-82DB-4DB2D2A25D09";

	private static Logger LOGGER = Logger.getLogger(DevOpsManager.class);

	/**
	 * Public, so it can be assigned before first use; otherwise getRAMRepositoryAccess fills it
	 * from the factory the first time it is needed.
	 */
	public IRepositoryAccess repositoryAccess;

	/**
	 * Created on the first call of getClassificationSchemaManager and bound to whatever repository
	 * access is current at that moment.
	 */
	private ClassificationSchemaManager classificationSchemaManager;

	/**
	 * Keys are package type literals after renaming (Implementation becomes Binary, Infrastructure
	 * becomes Installation), and values are asset type names. It stays null until
	 * initPackageTypeMap runs, then is built once per instance.
	 */
	private Map<String, List<String>> packageTypeMap;
	/**
	 * Cached result of getDevOpsViewQuery, built once and reused for the life of the instance.
	 */
	private String devOpsViewQuery;

	/**
	 * Compared case-insensitively against raw type names in isDeliverableType, and against
	 * facet-converted names in isDeliverableTypeItem.
	 */
	public final static String[] DELIVERABLE_TYPE_LIST = new String[] { "Deliverable", "Manifest", "Component" };

	public final static String[] ENVIRONMENT_TYPE_LIST = new String[] { "Environment" };

	/**
	 * Has three states: null means not yet checked, and after the first lookup the true or false
	 * answer is kept for the life of the instance.
	 */
	Boolean devOpsLibraryLoaded = null;

	/**
	 * Check if the assets has a Deliverable type
	 * 
	 * @param assetType
	 * @return true if is a Deliverable type
	 */
	public static boolean isDeliverableType(String assetType) {

		// Empty input returns false without scanning the list; matching ignores case, so
		// "manifest" counts as a deliverable.
		if (!UtilitiesCommon.isEmptyString(assetType)) {
			for (String deliverabletype : DELIVERABLE_TYPE_LIST) {
				if (deliverabletype.equalsIgnoreCase(assetType)) {
					return true;
				}
			}
			return false;
		}

		return false;

	}

	/**
	 * Get the referenced Package Type from the Asset Type Configuration.
	 * 
	 * @param assetTypeName
	 *            the asset type
	 * @return packageType the package type associated with the supplied asset
	 *         type, or null if not found.
	 */
	public static PackageType getPackageType(String assetTypeName, String community) {
		try {
			List<AssetType> assetTypes = AssetTypeManager.getInstance().getAssetTypesByName(assetTypeName);
			if (assetTypes == null)
				return null;
			// Only the first asset type whose name matches exactly decides the result; if it has
			// no package type, null is returned without looking at later matches.
			for (AssetType assetType : assetTypes) {
				if (assetType.getName().equals(assetTypeName)) {
					// Check the community specific types first, if there is one
					// that fits, return that.
					Iterator itr = assetType.getCommunityRelationships().iterator();
					while (itr.hasNext()) {
						AssetTypeCommunityRelationship comrel = (AssetTypeCommunityRelationship) itr.next();
						// A relationship for the requested community with a set package type wins;
						// a matching relationship without one falls through to the shared
						// configuration.
						if (comrel.getCommunity().getName().equals(community)) {
							if (comrel.getAssetTypeConfiguration() != null && comrel.getAssetTypeConfiguration().isSetPackageType()) {
								return comrel.getAssetTypeConfiguration().getPackageType();
							}
						}
					}

					// If community specific not found, fall back to shared
					if (assetType.getAssetTypeConfiguration() != null && assetType.getAssetTypeConfiguration().isSetPackageType()) {
						// Reached only when no relationship for the community supplied a package
						// type.
						return assetType.getAssetTypeConfiguration().getPackageType();
					}
					return null;
				}
			}
		} catch (IRepositoryAccess.AssetTypeNotFoundException e) {
			// A missing asset type is logged and treated like having no package type, so null is
			// returned.
			LOGGER.error(e.getMessage(), e);
		}
		return null;
	}

	/**
	 * Check if the assets type is of one of the RAM package type
	 * 
	 * @param assetType
	 * @return true if the asset has one of the RAM package types
	 */
	public boolean isPackageType(String assetType, String community) {
		// Both arguments must be non-empty, and the NONE package type counts as not a package,
		// compared by its numeric value.
		if (!UtilitiesCommon.isEmptyString(assetType) && !UtilitiesCommon.isEmptyString(community)) {
			PackageType packageType = getPackageType(assetType, community);
			if (packageType != null && packageType.getValue() != PackageType.NONE_LITERAL.getValue()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Check if the assets has an environment type
	 * 
	 * @param assetType
	 * @return true if is a Environment type
	 */
	public static boolean isEnvironmentType(String assetType) {
		if (!UtilitiesCommon.isEmptyString(assetType)) {
			for (String environmentType : ENVIRONMENT_TYPE_LIST) {
				if (environmentType.equalsIgnoreCase(assetType)) {
					return true;
				}
			}

			return false;
		}

		return false;

	}

	/**
	 * Builds one deployment_history clause per stage, joined with " || " and wrapped in
	 * parentheses. With converted stage values s1 and s2 this gives
	 * (deployment_history:(/s1/tested/failed) || deployment_history:(/s2/tested/failed)); with no
	 * stages the result is just ().
	 */
	public String getFailQuery() {
		String failQuery = "";
		List<String> stages = getStageNames();

		failQuery += "(";
		for (int i = 0; i < stages.size(); i++) {
			failQuery += "deployment_history:(/" + FacetConverter.convertCategoryFacetValue(stages.get(i)) + "/tested/failed)";
			if ((stages.size() - 1) != i) {
				failQuery += " || ";
			}
		}
		failQuery += ")";

		return failQuery;
	}

	/**
	 * Mirrors getFailQuery with the /tested/passed path, so an empty stage list also yields ().
	 */
	public String getPassQuery() {
		String failQuery = "";
		List<String> stages = getStageNames();

		failQuery += "(";
		for (int i = 0; i < stages.size(); i++) {
			failQuery += "deployment_history:(/" + FacetConverter.convertCategoryFacetValue(stages.get(i)) + "/tested/passed)";
			if ((stages.size() - 1) != i) {
				failQuery += " || ";
			}
		}
		failQuery += ")";

		return failQuery;
	}

	/**
	 * Matches assets only through their deployment history under the converted environment value;
	 * the returned string begins with a space.
	 */
	public String getComponentEnvironmentQuery(String environmentName) {
		String environmentQuery = "";
		environmentQuery += " deployment_history:(/" + FacetConverter.convertCategoryFacetValue(environmentName) + ")";
		return environmentQuery;
	}

	/**
	 * Matches either the environment facet or the deployment history for the same converted value,
	 * so an asset qualifies through either path.
	 */
	public String getEnvironmentQuery(String environmentName) {
		String environmentQuery = "";
		environmentQuery += "(environment:(/" + FacetConverter.convertCategoryFacetValue(environmentName) + ")"
				+ " || deployment_history:(/" + FacetConverter.convertCategoryFacetValue(environmentName) + "))";
		return environmentQuery;
	}

	/**
	 * Joins with " || " an fType clause for each deliverable type, so the result always has three
	 * clauses because the list is fixed.
	 */
	public static String getComponentQuery() {
		String compoentQuery = "(";
		for (int i = 0; i < DELIVERABLE_TYPE_LIST.length; i++) {
			compoentQuery += "fType:(" + FacetConverter.convertFacetValue(DELIVERABLE_TYPE_LIST[i]) + ")";
			if (i != (DELIVERABLE_TYPE_LIST.length - 1)) {
				compoentQuery += " || ";
			}
		}
		compoentQuery += ")";
		return compoentQuery;
	}

	/**
	 * Does nothing once the map exists. Each asset type is added under its shared package type and
	 * again under each community relationship's package type, so one name can appear several times
	 * in one list or under several keys.
	 */
	private void initPackageTypeMap() {
		if (packageTypeMap == null) {
			packageTypeMap = new HashMap<String, List<String>>();
			// get a list of assets that have the given package type
			AssetTypeManager assetTypeManager = AssetTypeManager.getInstance();
			List<AssetType> assetTypes = assetTypeManager.getAssetTypes();
			for (AssetType assetType : assetTypes) {
				if (assetType.getAssetTypeConfiguration() != null &&
						assetType.getAssetTypeConfiguration().getPackageType() != null) {
					PackageType packageType = assetType.getAssetTypeConfiguration().getPackageType();

					String packageName = packageType.getLiteral();

					// Map certain package types to a custom bundle.
					if ("Implementation".equals(packageName)) {
						// Renaming happens before the NONE check, which still compares the
						// original literal.
						packageName = "Binary";
					} else if ("Infrastructure".equals(packageName)) {
						packageName = "Installation";
					}

					if (!PackageType.NONE_LITERAL.getLiteral().equals(packageType.getLiteral())) {

						List<String> packageList = packageTypeMap.get(packageName);
						// Creates the list on first use of a key, then reads it back so the add
						// always goes to the stored list.
						if (packageList == null) {
							packageTypeMap.put(packageName, new ArrayList<String>());
						}
						packageList = packageTypeMap.get(packageName);
						packageList.add(assetType.getName());
					}

				}
				// Check the community specific asset types
				Iterator itr = assetType.getCommunityRelationships().iterator();
				// Community configurations are scanned even when the shared configuration has no
				// package type.
				while (itr.hasNext()) {
					AssetTypeCommunityRelationship comrel = (AssetTypeCommunityRelationship) itr.next();

					if (comrel.getAssetTypeConfiguration() != null && comrel.getAssetTypeConfiguration().getPackageType() != null) {

						PackageType packageType = comrel.getAssetTypeConfiguration().getPackageType();

						String packageName = packageType.getLiteral();

						// Map certain package types to a custom bundle.
						if ("Implementation".equals(packageName)) {
							packageName = "Binary";
						} else if ("Infrastructure".equals(packageName)) {
							packageName = "Installation";
						}

						if (!PackageType.NONE_LITERAL.getLiteral().equals(packageType.getLiteral())) {

							List<String> packageList = packageTypeMap.get(packageName);
							if (packageList == null) {
								packageTypeMap.put(packageName, new ArrayList<String>());
							}
							packageList = packageTypeMap.get(packageName);
							packageList.add(assetType.getName());
						}

					}
				}
			}
		}

	}

	/**
	 * Flattens all map values into one read-only list. Its order follows HashMap key iteration, so
	 * it is not stable, and duplicates from initPackageTypeMap are kept.
	 */
	public List<String> getPackageTypeList() {
		initPackageTypeMap();

		List<String> list = new ArrayList<String>();
		for (String key : packageTypeMap.keySet()) {
			List<String> packageList = packageTypeMap.get(key);
			if (packageList != null)
				list.addAll(packageList);
		}
		return Collections.unmodifiableList(list);
	}

	/**
	 * Produces one fType clause per entry of getPackageTypeList, duplicates included, joined with
	 * " || ".
	 */
	public String getPackageQuery() {
		String packageQuery = "";
		List<String> packageTypes = getPackageTypeList();

		packageQuery += "(";
		for (int i = 0; i < packageTypes.size(); i++) {
			// With no package types, this part is "()", which getDevOpsViewQuery leaves out.
			packageQuery += "fType:(" + FacetConverter.convertFacetValue(packageTypes.get(i)) + ")";
			if ((packageTypes.size() - 1) != i) {
				packageQuery += " || ";
			}
		}
		packageQuery += ")";
		return packageQuery;
	}

	/**
	 * Static no-argument overload; unlike getEnvironmentQuery(String), it matches by asset type,
	 * here the single Environment type.
	 */
	public static String getEnvironmentQuery() {
		String environmentQuery = "(";
		for (int i = 0; i < ENVIRONMENT_TYPE_LIST.length; i++) {
			environmentQuery += "fType:(" + FacetConverter.convertFacetValue(ENVIRONMENT_TYPE_LIST[i]) + ")";
			if (i != (ENVIRONMENT_TYPE_LIST.length - 1)) {
				environmentQuery += " || ";
			}
		}
		environmentQuery += ")";
		return environmentQuery;
	}

	/**
	 * Created lazily, so the repository access is resolved only when a schema is first needed.
	 */
	private ClassificationSchemaManager getClassificationSchemaManager() {
		if (classificationSchemaManager == null) {
			classificationSchemaManager = ClassificationSchemaManager.getInstance(this.getRAMRepositoryAccess());
		}
		return classificationSchemaManager;
	}

	/**
	 * Loads every schema and returns the parsed form of the first one whose name matches exactly,
	 * or null when none matches.
	 */
	public ClassificationSchema getSchema(String requestedSchemaName) {
		List<ClassificationSchema_sdo> schemas;
		try {
			// FileNotFoundException and CollisionDetectedException are logged below, and any
			// failure still returns the same as "schema not found" (null).
			schemas = this.getClassificationSchemaManager().getAllClassificationSchemas();
			for (ClassificationSchema_sdo schema : schemas) {
				if (schema.getName().equals(requestedSchemaName)) {
					return this.getClassificationSchemaManager().getSchema(schema);
				}
			}
		} catch (FileNotFoundException e) {
			LOGGER.error(e.getMessage(), e);
		} catch (IRepositoryAccess.CollisionDetectedException e) {
			LOGGER.error(e.getMessage(), e);
		}
		return null;
	}

	/**
	 * A missing schema is passed on as null, which the other overload turns into a null result.
	 */
	public NodeDescriptor getCategory(String requestedSchemaName, String requestedCategoryName) {
		ClassificationSchema schema = this.getSchema(requestedSchemaName);

		return getCategory(schema, requestedCategoryName);
	}

	/**
	 * Searches only the direct children of parent, which must not be null, and returns the first
	 * exact name match or null.
	 */
	public NodeDescriptor getChild(NodeDescriptor parent, String requestedChildName) {
		EList nodeDescriptors = parent.getSpecific();
		for (Object object : nodeDescriptors) {
			NodeDescriptor nodeDescriptor = (NodeDescriptor) object;
			if (nodeDescriptor.getName().equals(requestedChildName)) {
				return nodeDescriptor;
			}
		}
		return null;
	}

	/**
	 * Collects the names of the direct children of the "Package Type" category; the result is an
	 * empty list, not null, when the schema or category is missing.
	 */
	public List<String> getPackageTypeNames() {
		List<String> packageTypeNames = new ArrayList<String>();

		NodeDescriptor packageTypeDescriptor = this.getCategory("Continuous Delivery", "Package Type");

		if (packageTypeDescriptor != null) {
			EList packageTypeDescriptors = packageTypeDescriptor.getSpecific();
			for (Object object : packageTypeDescriptors) {
				NodeDescriptor packageTypeDesc = (NodeDescriptor) object;
				packageTypeNames.add(packageTypeDesc.getName());
			}

			return packageTypeNames;
		} else {
			return packageTypeNames;
		}

	}

	/**
	 * Each direct child of "Deployment History" is treated as a stage name and feeds getFailQuery
	 * and getPassQuery; the list is empty when the category is absent.
	 */
	public List<String> getStageNames() {
		List<String> stageNames = new ArrayList<String>();

		NodeDescriptor envHistoryfacet = this.getCategory("Continuous Delivery", "Deployment History");

		if (envHistoryfacet != null) {
			EList environmentDescriptors = envHistoryfacet.getSpecific();
			for (Object object : environmentDescriptors) {
				NodeDescriptor environment = (NodeDescriptor) object;
				stageNames.add(environment.getName());
			}

			return stageNames;
		} else {
			return stageNames;
		}

	}

	/**
	 * Uses a repositoryAccess that was assigned beforehand; otherwise it takes the factory
	 * instance once and keeps it.
	 */
	protected IRepositoryAccess getRAMRepositoryAccess() {
		if (repositoryAccess == null) {
			repositoryAccess = IRepositoryAccess.FACTORY.getInstance();
		}
		return repositoryAccess;
	}

	/**
	 * Looks up the loaded version of the library with DEVOP_LIBRARY_GUID as the repository process
	 * user. Any non-null version counts as loaded, and the answer is cached in
	 * devOpsLibraryLoaded.
	 */
	public boolean isDevOpsLibraryLoaded() {
		if (devOpsLibraryLoaded != null) 
			return devOpsLibraryLoaded;
		LibraryManager.LibraryInformation info = new LibraryManager(com.ibm.ram.repository.security.SecurityManager.getManager().getUser("ram.repositoryprocess")).getLoadedVersion(DEVOP_LIBRARY_GUID);
		devOpsLibraryLoaded = info != null;
		return devOpsLibraryLoaded;
	}

	/**
	 * With package query P, deliverable query C and environment query E, the result has the shape
	 * (P || C || E); with no package types it is (C || E). It is cached after the first call.
	 */
	public String getDevOpsViewQuery() {
		if (devOpsViewQuery == null)
			devOpsViewQuery = "(" + (getPackageTypeList().isEmpty() ? "" : getPackageQuery() + " || ") + getComponentQuery() + " || " + getEnvironmentQuery() + ")";
		return devOpsViewQuery;
	}

	/**
	 * Only the top-level descriptors of the schema are searched; a null schema or descriptor list
	 * yields null.
	 */
	public NodeDescriptor getCategory(ClassificationSchema schema, String requestedCategoryName) {
		if (schema != null) {
			EList descriptors = schema.getDescriptor();
			if (descriptors != null) {
				Iterator iterator = descriptors.iterator();
				while (iterator.hasNext()) {

					Object object = iterator.next();
					NodeDescriptor requestedCategory = (NodeDescriptor) object;
					if (requestedCategory.getName().equals(requestedCategoryName)) {
						return requestedCategory;
					}
				}
			}
		}

		return null;
	}

	/**
	 * Check if the assets has a Deliverable type
	 * 
	 * @param itemName
	 * @return true if the asset has a Deliverable type
	 */
	public static boolean isDeliverableTypeItem(String itemName) {

		// Item names are compared with the facet-converted form of each deliverable type, not the
		// raw name that isDeliverableType uses.
		if (!UtilitiesCommon.isEmptyString(itemName)) {
			for (String deliverabletype : DELIVERABLE_TYPE_LIST) {
				String itemValue = FacetConverter.convertFacetValue(deliverabletype);
				if (itemValue.equalsIgnoreCase(itemName)) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Check if the assets is of one of the RAM package type
	 * 
	 * @param itemName
	 * @return true if the asset type is of one of the RAM package types
	 */
	public boolean isPackageTypeItem(String itemName) {
		// Triggers the package type map build on first use, then compares case-insensitively
		// against the converted form of each listed asset type name.
		if (!UtilitiesCommon.isEmptyString(itemName)) {
			List<String> packageTypeList = getPackageTypeList();
			for (String packageType : packageTypeList) {
				String itemValue = FacetConverter.convertFacetValue(packageType);
				if (itemValue.equalsIgnoreCase(itemName)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Check if the assets has an environment type
	 * 
	 * @param itemName
	 * @return true if the asset has an environment type
	 */
	public static boolean isEnvironmentTypeItem(String itemName) {
		// Environment counterpart of isDeliverableTypeItem, which also compares converted facet
		// values.
		if (!UtilitiesCommon.isEmptyString(itemName)) {
			for (String environmentType : ENVIRONMENT_TYPE_LIST) {
				String itemValue = FacetConverter.convertFacetValue(environmentType);
				if (itemValue.equalsIgnoreCase(itemName)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Check if the asset type has the given package type in the given community.
	 * 
	 * @param packageTypeName
	 * @param assetTypeName
	 * @param community
	 * @return true if the package type names match
	 */
	public static boolean isPackageType(String packageTypeName, String assetTypeName, String community) {
		// Compares packageType.getName() exactly, not the renamed literals used by
		// initPackageTypeMap; a null package type gives false.
		PackageType packageType = getPackageType(assetTypeName, community);
		if (packageType != null && packageType.getName().equals(packageTypeName)) {
			return true;
		}

		return false;
	}
}
