package com.ibm.ram.repository.sdo.impl;

import com.ibm.ram.common.emf.EMFPackage;
import com.ibm.ram.repository.sdo.SDOFactory;
import com.ibm.ram.repository.sdo.SDOPackage;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.impl.EPackageImpl;

/**
 * Ecore metadata for the SDO model. One instance is built through init(), and each feature getter
 * finds its feature by position in its class's feature list.
 */
public class SDOPackageImpl extends EPackageImpl implements SDOPackage {

	private SDOPackageImpl() {
		// This namespace URI has to match the literal used in init() character for character.
		// Otherwise the registry lookups there miss this package.
		super("http:///com/ibm/ram/repository/sdo.ecore", SDOFactory.eINSTANCE);
	}

	/**
	 * Once set, init() never builds the package again, and every later call is answered from the
	 * registry by namespace URI.
	 */
	private static boolean isInited = false;

	/**
	 * Order matters: the flag is set before the contents are built, then the contents are created,
	 * then initialized, then frozen. After freeze() the metadata is treated as unchangeable, so
	 * all mutation has to happen in the two steps before it.
	 */
	public static SDOPackage init() {
		// The cast lets null through, so this returns null when nothing is registered under the
		// URI.
		if (isInited) return (SDOPackage)EPackage.Registry.INSTANCE.getEPackage("http:///com/ibm/ram/repository/sdo.ecore");

		// Obtain the registered package or create a new one
		SDOPackageImpl theSDOPackage = (SDOPackageImpl)(EPackage.Registry.INSTANCE.getEPackage("http:///com/ibm/ram/repository/sdo.ecore") instanceof SDOPackageImpl ? EPackage.Registry.INSTANCE.getEPackage("http:///com/ibm/ram/repository/sdo.ecore") : new SDOPackageImpl());

		// Setting the flag before the contents exist means a re-entrant call to init() during the
		// steps below returns the registry entry. It does not start a second build.
		isInited = true;

		// Initialize simple dependencies
		EMFPackage.eINSTANCE.eClass();

		// Create package meta-data objects
		theSDOPackage.createPackageContents();

		// Initialize created meta-data
		theSDOPackage.initializePackageContents();

		// Mark meta-data to indicate it can't be changed
		theSDOPackage.freeze();

		// This is the local instance. When an SDOPackageImpl was already registered under the URI,
		// it is that same object.
		return theSDOPackage;
	}

	/**
	 * Stays null until the package contents are created. getUser() returns null before then, and
	 * every getUser_* feature getter throws NullPointerException.
	 */
	private EClass userEClass = null;

	@Override
	public EClass getUser() {
		return userEClass;
	}

	@Override
	public EAttribute getUser_Id() {
		// Each index is the feature's position in the order its features were added to the class.
		// Reordering those features silently changes what each getter returns, and the cast fails
		// if an attribute and a reference swap places.
		return (EAttribute)userEClass.getEStructuralFeatures().get(0);
	}

	@Override
	public EAttribute getUser_Userid() {
		return (EAttribute)userEClass.getEStructuralFeatures().get(1);
	}

	@Override
	public EAttribute getUser_Name() {
		return (EAttribute)userEClass.getEStructuralFeatures().get(2);
	}

	@Override
	public EAttribute getUser_Email() {
		return (EAttribute)userEClass.getEStructuralFeatures().get(3);
	}

	@Override
	public EAttribute getUser_Phone() {
		return (EAttribute)userEClass.getEStructuralFeatures().get(4);
	}

	@Override
	public EReference getUser_GroupUserRoles() {
		return (EReference)userEClass.getEStructuralFeatures().get(5);
	}

	@Override
	public EReference getUser_UserRelationships_User() {
		return (EReference)userEClass.getEStructuralFeatures().get(6);
	}

	@Override

	public EReference getUser_Subscription() {
		// The indices here are not in file order. Positions 7 to 10 belong to
		// getUser_UsergroupUsers, getUser_Forums, getUser_Topics and getUser_Posts further down,
		// so Subscription sits at 11.
		return (EReference)userEClass.getEStructuralFeatures().get(11);
	}

	@Override
	public EAttribute getUser_EmailFormatId() {
		return (EAttribute)userEClass.getEStructuralFeatures().get(12);
	}

	@Override
	public EAttribute getUser_SubscriptionFrequencyId() {
		return (EAttribute)userEClass.getEStructuralFeatures().get(13);
	}

	@Override
	public EReference getUser_Todo_User() {
		return (EReference)userEClass.getEStructuralFeatures().get(14);
	}

	@Override
	public EAttribute getUser_UserStatusId() {
		return (EAttribute)userEClass.getEStructuralFeatures().get(15);
	}

	@Override
	public EAttribute getUser_UserStatus() {
		return (EAttribute)userEClass.getEStructuralFeatures().get(16);
	}

	@Override
	public EAttribute getUser_Loginid() {
		return (EAttribute)userEClass.getEStructuralFeatures().get(17);
	}

	@Override
	public EReference getUser_UsergroupUsers() {
		// Positions 7 to 10 sit between GroupUserRoles and UserRelationships_User (5, 6) and
		// Subscription (11). A new User feature must not reuse any of them.
		return (EReference)userEClass.getEStructuralFeatures().get(7);
	}

	@Override
	public EReference getUser_Forums() {
		return (EReference)userEClass.getEStructuralFeatures().get(8);
	}

	@Override
	public EReference getUser_Topics() {
		return (EReference)userEClass.getEStructuralFeatures().get(9);
	}

	@Override
	public EReference getUser_Posts() {
		return (EReference)userEClass.getEStructuralFeatures().get(10);
	}

	private EClass groupUserRoleEClass = null;

	@Override
	public EClass getGroupUserRole() {
		return groupUserRoleEClass;
	}

	@Override
	public EAttribute getGroupUserRole_UserId() {
		return (EAttribute)groupUserRoleEClass.getEStructuralFeatures().get(0);
	}

	@Override
	public EAttribute getGroupUserRole_RepositoryRoleId() {
		return (EAttribute)groupUserRoleEClass.getEStructuralFeatures().get(1);
	}

	@Override
	public EReference getGroupUserRole_RepositoryRole() {
		return (EReference)groupUserRoleEClass.getEStructuralFeatures().get(2);
	}

	@Override
	public EReference getGroupUserRole_User_GroupUserRole() {
		return (EReference)groupUserRoleEClass.getEStructuralFeatures().get(3);
	}

	private EClass resourceGroupEClass = null;

	@Override
	public EClass getResourceGroup() {
		return resourceGroupEClass;
	}

	@Override
	public EAttribute getResourceGroup_Id() {
		// ResourceGroup uses positions 0 to 9. Position 4 belongs to getResourceGroup_Usergroups,
		// declared below, which is why Description starts at 5.
		return (EAttribute)resourceGroupEClass.getEStructuralFeatures().get(0);
	}

	@Override
	public EAttribute getResourceGroup_Name() {
		return (EAttribute)resourceGroupEClass.getEStructuralFeatures().get(1);
	}

	@Override
	public EReference getResourceGroup_Asset_resourceGroup() {
		return (EReference)resourceGroupEClass.getEStructuralFeatures().get(2);
	}

	@Override
	public EReference getResourceGroup_Community_assetTypeRelationships() {
		return (EReference)resourceGroupEClass.getEStructuralFeatures().get(3);
	}

	@Override
	public EAttribute getResourceGroup_Description() {
		return (EAttribute)resourceGroupEClass.getEStructuralFeatures().get(5);
	}

	@Override
	public EReference getResourceGroup_ReviewProcesses() {
		return (EReference)resourceGroupEClass.getEStructuralFeatures().get(6);
	}

	@Override
	public EAttribute getResourceGroup_CommunityAssetId() {
		return (EAttribute)resourceGroupEClass.getEStructuralFeatures().get(7);
	}

	@Override
	public EReference getResourceGroup_Schemas() {
		return (EReference)resourceGroupEClass.getEStructuralFeatures().get(8);
	}

	@Override
	public EReference getResourceGroup_Usergroups() {
		// Declared last but stored at position 4, between Community_assetTypeRelationships (3) and
		// Description (5).
		return (EReference)resourceGroupEClass.getEStructuralFeatures().get(4);
	}

	@Override
	public EReference getResourceGroup_RepositoryRoles() {
		return (EReference)resourceGroupEClass.getEStructuralFeatures().get(9);
	}

	private EClass repositoryRoleEClass = null;

	@Override
	public EClass getRepositoryRole() {
		return repositoryRoleEClass;
	}

	@Override
	public EAttribute getRepositoryRole_Id() {
		return (EAttribute)repositoryRoleEClass.getEStructuralFeatures().get(0);
	}

	@Override
	public EAttribute getRepositoryRole_ResourceGroupId() {
		return (EAttribute)repositoryRoleEClass.getEStructuralFeatures().get(1);
	}

	@Override
	public EAttribute getRepositoryRole_Name() {
		return (EAttribute)repositoryRoleEClass.getEStructuralFeatures().get(2);
	}

	@Override
	public EReference getRepositoryRole_ResourceGroup() {
		return (EReference)repositoryRoleEClass.getEStructuralFeatures().get(3);
	}

	@Override
	public EAttribute getRepositoryRole_TestData() {
		// Position 4 is taken by getRepositoryRole_UserGroupRoles at the end of this group, so
		// TestData comes after it at 5.
		return (EAttribute)repositoryRoleEClass.getEStructuralFeatures().get(5);
	}

	@Override
	public EAttribute getRepositoryRole_Description() {
		return (EAttribute)repositoryRoleEClass.getEStructuralFeatures().get(6);
	}

	@Override
	public EAttribute getRepositoryRole_RoleType() {
		return (EAttribute)repositoryRoleEClass.getEStructuralFeatures().get(7);
	}

	@Override
	public EAttribute getRepositoryRole_RelationshipKinds() {
		return (EAttribute)repositoryRoleEClass.getEStructuralFeatures().get(8);
	}

	@Override
	public EAttribute getRepositoryRole_RoleEntitlements() {
		return (EAttribute)repositoryRoleEClass.getEStructuralFeatures().get(9);
	}

	@Override
	public EReference getRepositoryRole_GroupUserRoles() {
		return (EReference)repositoryRoleEClass.getEStructuralFeatures().get(10);
	}

	@Override
	public EReference getRepositoryRole_UserGroupRoles() {
		// Stored at position 4 although its getter is declared last. The RepositoryRole features
		// run from 0 to 10 with no gap.
		return (EReference)repositoryRoleEClass.getEStructuralFeatures().get(4);
	}

	private EClass ramDataRootEClass = null;

	@Override
	public EClass getRAMDataRoot() {
		return ramDataRootEClass;
	}

	@Override
	public EReference getRAMDataRoot_Users() {
		// Unlike the classes above, RAMDataRoot's getters follow position order, 0 to 35, so the
		// class has at least 36 features.
		return (EReference)ramDataRootEClass.getEStructuralFeatures().get(0);
	}

	@Override
	public EReference getRAMDataRoot_GroupUserRoles() {
		return (EReference)ramDataRootEClass.getEStructuralFeatures().get(1);
	}

	@Override
	public EReference getRAMDataRoot_ResourceGroups() {
		return (EReference)ramDataRootEClass.getEStructuralFeatures().get(2);
	}

	@Override
	public EReference getRAMDataRoot_RepositoryRoles() {
		return (EReference)ramDataRootEClass.getEStructuralFeatures().get(3);
	}

	@Override
	public EReference getRAMDataRoot_UserRelationships() {
		return (EReference)ramDataRootEClass.getEStructuralFeatures().get(4);
	}

	@Override
	public EReference getRAMDataRoot_States() {
		return (EReference)ramDataRootEClass.getEStructuralFeatures().get(5);
	}

	@Override
	public EReference getRAMDataRoot_AssetTypes() {
		return (EReference)ramDataRootEClass.getEStructuralFeatures().get(6);
	}

	@Override
	public EReference getRAMDataRoot_Assets() {
		return (EReference)ramDataRootEClass.getEStructuralFeatures().get(7);
	}

	@Override
	public EReference getRAMDataRoot_ClassificationSchemas() {
		return (EReference)ramDataRootEClass.getEStructuralFeatures().get(8);
	}

	@Override
	public EReference getRAMDataRoot_Configurations() {
		return (EReference)ramDataRootEClass.getEStructuralFeatures().get(9);
	}

	@Override
	public EReference getRAMDataRoot_AssetRelationTypes() {
		return (EReference)ramDataRootEClass.getEStructuralFeatures().get(10);
	}

	@Override
	public EReference getRAMDataRoot_ReviewProcesses() {
		return (EReference)ramDataRootEClass.getEStructuralFeatures().get(11);
	}

	@Override

	public EReference getRAMDataRoot_Subscriptions() {
		return (EReference)ramDataRootEClass.getEStructuralFeatures().get(12);
	}

	@Override

	public EReference getRAMDataRoot_Tags() {
		return (EReference)ramDataRootEClass.getEStructuralFeatures().get(13);
	}

	@Override

	public EReference getRAMDataRoot_ToDos() {
		return (EReference)ramDataRootEClass.getEStructuralFeatures().get(14);
	}

	@Override

	public EReference getRAMDataRoot_ToDoTargetUsers() {
		return (EReference)ramDataRootEClass.getEStructuralFeatures().get(15);
	}

	@Override

	public EReference getRAMDataRoot_ToDoTargetUserGroups() {
		return (EReference)ramDataRootEClass.getEStructuralFeatures().get(16);
	}

	@Override
	public EReference getRAMDataRoot_ProblemTrackingRepositories() {
		return (EReference)ramDataRootEClass.getEStructuralFeatures().get(17);
	}

	@Override

	public EReference getRAMDataRoot_ProblemTrackingConfigurations() {
		return (EReference)ramDataRootEClass.getEStructuralFeatures().get(18);
	}

	@Override
	public EReference getRAMDataRoot_ProblemTrackingConfigurationUsers() {
		return (EReference)ramDataRootEClass.getEStructuralFeatures().get(19);
	}

	@Override
	public EReference getRAMDataRoot_ProblemTrackingQueries() {
		return (EReference)ramDataRootEClass.getEStructuralFeatures().get(20);
	}

	@Override
	public EReference getRAMDataRoot_UsergroupRoles() {
		return (EReference)ramDataRootEClass.getEStructuralFeatures().get(21);
	}

	@Override
	public EReference getRAMDataRoot_Usergroups() {
		return (EReference)ramDataRootEClass.getEStructuralFeatures().get(22);
	}

	@Override
	public EReference getRAMDataRoot_UsergroupUsers() {
		return (EReference)ramDataRootEClass.getEStructuralFeatures().get(23);
	}

	@Override
	public EReference getRAMDataRoot_UserGroupRelationships() {
		return (EReference)ramDataRootEClass.getEStructuralFeatures().get(24);
	}

	@Override
	public EReference getRAMDataRoot_ProblemTrackingConfigurationUserGroups() {
		return (EReference)ramDataRootEClass.getEStructuralFeatures().get(25);
	}

	@Override
	public EReference getRAMDataRoot_Forums() {
		return (EReference)ramDataRootEClass.getEStructuralFeatures().get(26);
	}

	@Override
	public EReference getRAMDataRoot_Topics() {
		return (EReference)ramDataRootEClass.getEStructuralFeatures().get(27);
	}

	@Override
	public EReference getRAMDataRoot_Posts() {
		return (EReference)ramDataRootEClass.getEStructuralFeatures().get(28);
	}

	@Override
	public EReference getRAMDataRoot_Attachments() {
		return (EReference)ramDataRootEClass.getEStructuralFeatures().get(29);
	}

	@Override
	public EReference getRAMDataRoot_ProblemTrackingQueryForums() {
		return (EReference)ramDataRootEClass.getEStructuralFeatures().get(30);
	}

	@Override
	public EReference getRAMDataRoot_AssettypeCommunityRelationships() {
		return (EReference)ramDataRootEClass.getEStructuralFeatures().get(31);
	}

	@Override
	public EReference getRAMDataRoot_SchemaCommunities() {
		return (EReference)ramDataRootEClass.getEStructuralFeatures().get(32);
	}

	@Override
	public EReference getRAMDataRoot_ExtensionPoints() {
		return (EReference)ramDataRootEClass.getEStructuralFeatures().get(33);
	}

	@Override
	public EReference getRAMDataRoot_ForumAssets() {
		return (EReference)ramDataRootEClass.getEStructuralFeatures().get(34);
	}

	@Override
	public EReference getRAMDataRoot_Favorites() {
		return (EReference)ramDataRootEClass.getEStructuralFeatures().get(35);
	}

	private EClass classificationSchema_sdoEClass = null;

	@Override
	public EClass getClassificationSchema_sdo() {
		return classificationSchema_sdoEClass;
	}

	@Override
	public EAttribute getClassificationSchema_sdo_URI() {
		// This class has a single feature shown, held at position 0.
		return (EAttribute)classificationSchema_sdoEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * Like the fields above, these start null and hold nothing until assigned, so anything that
	 * reads them before the package is initialized sees null.
	 */
	private EClass asset_sdoEClass = null;
	private EClass assetTypeEClass = null;
	private EClass assetTypeCommunityRelationshipEClass = null;
	private EClass stateEClass = null;
	private EClass userRelationshipEClass = null;
	private EClass abstractRoleTestEClass = null;
	private EClass entitlementTestEClass = null;
	private EClass assetAttributeTestEClass = null;
	private EClass assetOwnerTestEClass = null;
	private EClass artifactAttributeTestEClass = null;
	private EClass artifactTypeTestEClass = null;
	private EClass assetTypeTestEClass = null;
	private EClass classificationTestEClass = null;
	private EClass aggregationTestEClass = null;
	private EClass configurationEClass = null;
	private EClass assetRelationshipTestEClass = null;
	private EClass reviewerTestEClass = null;
	private EClass reviewBoardTestEClass = null;
	private EClass fixedRelationshipTestEClass = null;
	private EClass publishedStateFixedTestEClass = null;
	private EClass stateFixedTestEClass = null;
	private EClass userClassTestEClass = null;
	private EClass topLevelTestEClass = null;
	private EClass assetRelationTypeEClass = null;
	private EClass extensionPointEClass = null;
	private EClass favoriteEClass = null;
	private EClass reviewProcessEClass = null;
	private EClass classificationSchemaCommunityEClass = null;
	private EClass userGroupEClass = null;
	private EClass userGroup_RoleEClass = null;
	private EClass userGroup_UserEClass = null;
	private EClass userGroupRelationshipEClass = null;
	private EClass forumEClass = null;
	private EClass topicEClass = null;
	private EClass attachmentEClass = null;
	private EClass postEClass = null;
	private EClass forumAssetEClass = null;
	private EClass problemTrackingQueryForumEClass = null;
	private EClass subscriptionEClass = null;
	private EClass tagEClass = null;
	private EClass toDoEClass = null;
	private EClass toDo_TargetUserEClass = null;
	private EClass toDo_TargetUserGroupEClass = null;
	private EClass problemTrackingRepositoryEClass = null;
	private EClass problemTrackingConfigurationEClass = null;
	private EClass problemTrackingConfigurationUserEClass = null;
	private EClass problemTrackingConfigurationUserGroupEClass = null;
	private EClass problemTrackingQueryEClass = null;
	/**
	 * The enum and data-type fields follow the same rule as the class fields: null until assigned.
	 */
	private EEnum entitlementEEnum = null;
	private EEnum bindingTypeEEnum = null;
	private EEnum assetPendingControlEEnum = null;
	private EEnum emailFormatEEnum = null;
	private EEnum extensionPointKindEEnum = null;
	private EEnum subscriptionFrequencyRetrievalTypeEEnum = null;
	private EDataType timestampEDataType = null;
	private EDataType assetRelationshipKindEDataType = null;
	private EDataType managementStyleEDataType = null;
	private EDataType classificationSchemaCommunityAccessEDataType = null;
	private EDataType classificationSchemaShareEDataType = null;
	private EDataType subscriptionTypeEDataType = null;
	private EDataType subscriptionFrequencyEDataType = null;
	private EDataType userStatusEDataType = null;

}
