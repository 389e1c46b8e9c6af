package com.ibm.ram.repository.sdo.impl;

import com.ibm.ram.repository.sdo.SDOPackage;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.impl.EPackageImpl;

/**
 * EMF package implementation for the SDO model. It holds one field for each class, enum and data
 * type that createPackageContents builds, and reports them through the SDOPackage interface.
 */
public class SDOPackageImpl extends EPackageImpl implements SDOPackage {

	/**
	 * Every classifier field stays null until createPackageContents has run. Code that reads one
	 * before then gets null, not an empty object.
	 */
	private EClass userEClass = null;
	private EClass groupUserRoleEClass = null;
	private EClass resourceGroupEClass = null;
	private EClass repositoryRoleEClass = null;
	private EClass ramDataRootEClass = null;
	private EClass classificationSchema_sdoEClass = null;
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

	/**
	 * This flag makes createPackageContents run only once. It is a plain field with no locking, so
	 * calls from two threads at the same time are not guarded against each other.
	 */
	private boolean isCreated = false;

	/**
	 * Creates the meta-model objects for the package.  This method is
	 * guarded to have no affect on any invocation but its first.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	public void createPackageContents() {
		if (isCreated)
			return;
		// The flag is set before anything is built. Any later call returns at once, including a
		// call after a first run that threw partway through, so a partly built package is never
		// rebuilt.
		isCreated = true;

		// Create classes and their features
		userEClass = createEClass(0);
		// The second argument is the feature id. EMF appends each feature to the class's feature
		// list in call order, so the ids for one class must ascend without gaps in the order the
		// calls are made. Reordering these lines shifts which feature sits at each list position,
		// even when every id stays the same.
		createEAttribute(userEClass, 0);
		createEAttribute(userEClass, 1);
		createEAttribute(userEClass, 2);
		createEAttribute(userEClass, 3);
		createEAttribute(userEClass, 4);
		createEReference(userEClass, 5);
		createEReference(userEClass, 6);
		createEReference(userEClass, 7);
		createEReference(userEClass, 8);
		createEReference(userEClass, 9);
		createEReference(userEClass, 10);
		createEReference(userEClass, 11);
		createEAttribute(userEClass, 12);
		createEAttribute(userEClass, 13);
		createEReference(userEClass, 14);
		createEAttribute(userEClass, 15);
		createEAttribute(userEClass, 16);
		createEAttribute(userEClass, 17);

		groupUserRoleEClass = createEClass(1);
		createEAttribute(groupUserRoleEClass, 0);
		createEAttribute(groupUserRoleEClass, 1);
		createEReference(groupUserRoleEClass, 2);
		createEReference(groupUserRoleEClass, 3);

		// Classifier ids follow creation order, not field declaration order. The field for this
		// class is declared after resourceGroupEClass, but it takes id 2 and resourceGroupEClass
		// takes id 3. A new classifier has to take the next free id in sequence so that its id
		// still matches its position in the package's classifier list.
		repositoryRoleEClass = createEClass(2);
		createEAttribute(repositoryRoleEClass, 0);
		createEAttribute(repositoryRoleEClass, 1);
		createEAttribute(repositoryRoleEClass, 2);
		createEReference(repositoryRoleEClass, 3);
		createEReference(repositoryRoleEClass, 4);
		createEAttribute(repositoryRoleEClass, 5);
		createEAttribute(repositoryRoleEClass, 6);
		createEAttribute(repositoryRoleEClass, 7);
		createEAttribute(repositoryRoleEClass, 8);
		createEAttribute(repositoryRoleEClass, 9);
		createEReference(repositoryRoleEClass, 10);

		resourceGroupEClass = createEClass(3);
		createEAttribute(resourceGroupEClass, 0);
		createEAttribute(resourceGroupEClass, 1);
		createEReference(resourceGroupEClass, 2);
		createEReference(resourceGroupEClass, 3);
		createEReference(resourceGroupEClass, 4);
		createEAttribute(resourceGroupEClass, 5);
		createEReference(resourceGroupEClass, 6);
		createEAttribute(resourceGroupEClass, 7);
		createEReference(resourceGroupEClass, 8);
		createEReference(resourceGroupEClass, 9);

		asset_sdoEClass = createEClass(4);
		createEAttribute(asset_sdoEClass, 0);
		createEAttribute(asset_sdoEClass, 1);
		createEAttribute(asset_sdoEClass, 2);
		createEAttribute(asset_sdoEClass, 3);
		createEAttribute(asset_sdoEClass, 4);
		createEAttribute(asset_sdoEClass, 5);
		createEAttribute(asset_sdoEClass, 6);
		createEReference(asset_sdoEClass, 7);
		createEReference(asset_sdoEClass, 8);
		createEAttribute(asset_sdoEClass, 9);
		createEAttribute(asset_sdoEClass, 10);
		createEReference(asset_sdoEClass, 11);
		createEReference(asset_sdoEClass, 12);
		createEAttribute(asset_sdoEClass, 13);
		createEReference(asset_sdoEClass, 14);
		createEReference(asset_sdoEClass, 15);
		createEAttribute(asset_sdoEClass, 16);
		createEAttribute(asset_sdoEClass, 17);
		createEAttribute(asset_sdoEClass, 18);
		createEAttribute(asset_sdoEClass, 19);
		createEAttribute(asset_sdoEClass, 20);
		createEAttribute(asset_sdoEClass, 21);
		createEAttribute(asset_sdoEClass, 22);
		createEAttribute(asset_sdoEClass, 23);
		createEAttribute(asset_sdoEClass, 24);
		createEAttribute(asset_sdoEClass, 25);
		createEAttribute(asset_sdoEClass, 26);
		createEAttribute(asset_sdoEClass, 27);
		createEReference(asset_sdoEClass, 28);

		assetTypeEClass = createEClass(5);
		createEAttribute(assetTypeEClass, 0);
		createEAttribute(assetTypeEClass, 1);
		createEAttribute(assetTypeEClass, 2);
		createEAttribute(assetTypeEClass, 3);
		createEAttribute(assetTypeEClass, 4);
		createEAttribute(assetTypeEClass, 5);
		createEAttribute(assetTypeEClass, 6);
		createEAttribute(assetTypeEClass, 7);
		createEReference(assetTypeEClass, 8);
		createEAttribute(assetTypeEClass, 9);
		createEAttribute(assetTypeEClass, 10);
		createEAttribute(assetTypeEClass, 11);
		createEReference(assetTypeEClass, 12);

		assetTypeCommunityRelationshipEClass = createEClass(6);
		createEAttribute(assetTypeCommunityRelationshipEClass, 0);
		createEAttribute(assetTypeCommunityRelationshipEClass, 1);
		createEAttribute(assetTypeCommunityRelationshipEClass, 2);
		createEAttribute(assetTypeCommunityRelationshipEClass, 3);
		createEAttribute(assetTypeCommunityRelationshipEClass, 4);
		createEAttribute(assetTypeCommunityRelationshipEClass, 5);
		createEAttribute(assetTypeCommunityRelationshipEClass, 6);
		createEReference(assetTypeCommunityRelationshipEClass, 7);
		createEAttribute(assetTypeCommunityRelationshipEClass, 8);
		createEReference(assetTypeCommunityRelationshipEClass, 9);

		stateEClass = createEClass(7);
		createEAttribute(stateEClass, 0);
		createEAttribute(stateEClass, 1);
		createEAttribute(stateEClass, 2);
		createEReference(stateEClass, 3);

		userRelationshipEClass = createEClass(8);
		createEAttribute(userRelationshipEClass, 0);
		createEAttribute(userRelationshipEClass, 1);
		createEReference(userRelationshipEClass, 2);
		createEAttribute(userRelationshipEClass, 3);
		createEAttribute(userRelationshipEClass, 4);
		createEReference(userRelationshipEClass, 5);

		tagEClass = createEClass(9);
		createEAttribute(tagEClass, 0);
		createEAttribute(tagEClass, 1);
		createEAttribute(tagEClass, 2);
		createEAttribute(tagEClass, 3);
		createEAttribute(tagEClass, 4);
		createEAttribute(tagEClass, 5);
		createEReference(tagEClass, 6);

		userGroupRelationshipEClass = createEClass(10);
		createEAttribute(userGroupRelationshipEClass, 0);
		createEAttribute(userGroupRelationshipEClass, 1);
		createEAttribute(userGroupRelationshipEClass, 2);
		createEReference(userGroupRelationshipEClass, 3);
		createEAttribute(userGroupRelationshipEClass, 4);
		createEReference(userGroupRelationshipEClass, 5);

		userGroupEClass = createEClass(11);
		createEAttribute(userGroupEClass, 0);
		createEAttribute(userGroupEClass, 1);
		createEAttribute(userGroupEClass, 2);
		createEAttribute(userGroupEClass, 3);
		createEAttribute(userGroupEClass, 4);
		createEAttribute(userGroupEClass, 5);
		createEReference(userGroupEClass, 6);
		createEReference(userGroupEClass, 7);
		createEReference(userGroupEClass, 8);
		createEReference(userGroupEClass, 9);
		createEAttribute(userGroupEClass, 10);
		createEReference(userGroupEClass, 11);

		userGroup_RoleEClass = createEClass(12);
		createEAttribute(userGroup_RoleEClass, 0);
		createEAttribute(userGroup_RoleEClass, 1);
		createEReference(userGroup_RoleEClass, 2);
		createEReference(userGroup_RoleEClass, 3);

		userGroup_UserEClass = createEClass(13);
		createEAttribute(userGroup_UserEClass, 0);
		createEAttribute(userGroup_UserEClass, 1);
		createEReference(userGroup_UserEClass, 2);
		createEAttribute(userGroup_UserEClass, 3);
		createEReference(userGroup_UserEClass, 4);

		problemTrackingConfigurationUserGroupEClass = createEClass(14);
		createEAttribute(problemTrackingConfigurationUserGroupEClass, 0);
		createEAttribute(problemTrackingConfigurationUserGroupEClass, 1);
		createEReference(problemTrackingConfigurationUserGroupEClass, 2);
		createEReference(problemTrackingConfigurationUserGroupEClass, 3);

		problemTrackingConfigurationEClass = createEClass(15);
		createEAttribute(problemTrackingConfigurationEClass, 0);
		createEAttribute(problemTrackingConfigurationEClass, 1);
		createEAttribute(problemTrackingConfigurationEClass, 2);
		createEAttribute(problemTrackingConfigurationEClass, 3);
		createEAttribute(problemTrackingConfigurationEClass, 4);
		createEReference(problemTrackingConfigurationEClass, 5);
		createEReference(problemTrackingConfigurationEClass, 6);
		createEReference(problemTrackingConfigurationEClass, 7);
		createEReference(problemTrackingConfigurationEClass, 8);
		createEReference(problemTrackingConfigurationEClass, 9);

		problemTrackingRepositoryEClass = createEClass(16);
		createEAttribute(problemTrackingRepositoryEClass, 0);
		createEAttribute(problemTrackingRepositoryEClass, 1);
		createEAttribute(problemTrackingRepositoryEClass, 2);
		createEAttribute(problemTrackingRepositoryEClass, 3);
		createEAttribute(problemTrackingRepositoryEClass, 4);
		createEAttribute(problemTrackingRepositoryEClass, 5);
		createEAttribute(problemTrackingRepositoryEClass, 6);
		createEReference(problemTrackingRepositoryEClass, 7);

		problemTrackingConfigurationUserEClass = createEClass(17);
		createEAttribute(problemTrackingConfigurationUserEClass, 0);
		createEAttribute(problemTrackingConfigurationUserEClass, 1);
		createEReference(problemTrackingConfigurationUserEClass, 2);

		problemTrackingQueryEClass = createEClass(18);
		createEAttribute(problemTrackingQueryEClass, 0);
		createEAttribute(problemTrackingQueryEClass, 1);
		createEAttribute(problemTrackingQueryEClass, 2);
		createEAttribute(problemTrackingQueryEClass, 3);
		createEAttribute(problemTrackingQueryEClass, 4);
		createEReference(problemTrackingQueryEClass, 5);
		createEReference(problemTrackingQueryEClass, 6);

		problemTrackingQueryForumEClass = createEClass(19);
		createEAttribute(problemTrackingQueryForumEClass, 0);
		createEAttribute(problemTrackingQueryForumEClass, 1);
		createEAttribute(problemTrackingQueryForumEClass, 2);
		createEReference(problemTrackingQueryForumEClass, 3);
		createEReference(problemTrackingQueryForumEClass, 4);

		forumEClass = createEClass(20);
		createEAttribute(forumEClass, 0);
		createEAttribute(forumEClass, 1);
		createEAttribute(forumEClass, 2);
		createEAttribute(forumEClass, 3);
		createEAttribute(forumEClass, 4);
		createEAttribute(forumEClass, 5);
		createEAttribute(forumEClass, 6);
		createEReference(forumEClass, 7);
		createEReference(forumEClass, 8);
		createEReference(forumEClass, 9);
		createEReference(forumEClass, 10);
		createEAttribute(forumEClass, 11);
		createEAttribute(forumEClass, 12);
		createEAttribute(forumEClass, 13);
		createEReference(forumEClass, 14);

		topicEClass = createEClass(21);
		createEAttribute(topicEClass, 0);
		createEAttribute(topicEClass, 1);
		createEAttribute(topicEClass, 2);
		createEAttribute(topicEClass, 3);
		createEAttribute(topicEClass, 4);
		createEAttribute(topicEClass, 5);
		createEAttribute(topicEClass, 6);
		createEAttribute(topicEClass, 7);
		createEAttribute(topicEClass, 8);
		createEReference(topicEClass, 9);
		createEReference(topicEClass, 10);
		createEReference(topicEClass, 11);
		createEReference(topicEClass, 12);

		attachmentEClass = createEClass(22);
		createEAttribute(attachmentEClass, 0);
		createEAttribute(attachmentEClass, 1);
		createEAttribute(attachmentEClass, 2);
		createEReference(attachmentEClass, 3);
		createEAttribute(attachmentEClass, 4);
		createEReference(attachmentEClass, 5);

		postEClass = createEClass(23);
		createEAttribute(postEClass, 0);
		createEAttribute(postEClass, 1);
		createEAttribute(postEClass, 2);
		createEAttribute(postEClass, 3);
		createEAttribute(postEClass, 4);
		createEAttribute(postEClass, 5);
		createEAttribute(postEClass, 6);
		createEAttribute(postEClass, 7);
		createEAttribute(postEClass, 8);
		createEAttribute(postEClass, 9);
		createEReference(postEClass, 10);
		createEReference(postEClass, 11);
		createEReference(postEClass, 12);
		createEReference(postEClass, 13);
		createEReference(postEClass, 14);

		forumAssetEClass = createEClass(24);
		createEAttribute(forumAssetEClass, 0);
		createEAttribute(forumAssetEClass, 1);
		createEReference(forumAssetEClass, 2);
		createEReference(forumAssetEClass, 3);

		reviewProcessEClass = createEClass(25);
		createEAttribute(reviewProcessEClass, 0);
		createEAttribute(reviewProcessEClass, 1);
		createEAttribute(reviewProcessEClass, 2);
		createEAttribute(reviewProcessEClass, 3);
		createEReference(reviewProcessEClass, 4);

		classificationSchemaCommunityEClass = createEClass(26);
		createEAttribute(classificationSchemaCommunityEClass, 0);
		createEAttribute(classificationSchemaCommunityEClass, 1);
		createEAttribute(classificationSchemaCommunityEClass, 2);
		createEAttribute(classificationSchemaCommunityEClass, 3);
		createEReference(classificationSchemaCommunityEClass, 4);
		createEAttribute(classificationSchemaCommunityEClass, 5);
		createEReference(classificationSchemaCommunityEClass, 6);

		classificationSchema_sdoEClass = createEClass(27);
		createEAttribute(classificationSchema_sdoEClass, 0);
		createEAttribute(classificationSchema_sdoEClass, 1);
		createEAttribute(classificationSchema_sdoEClass, 2);
		createEAttribute(classificationSchema_sdoEClass, 3);
		createEAttribute(classificationSchema_sdoEClass, 4);
		createEAttribute(classificationSchema_sdoEClass, 5);
		createEAttribute(classificationSchema_sdoEClass, 6);
		createEReference(classificationSchema_sdoEClass, 7);

		abstractRoleTestEClass = createEClass(28);
		// This class has exactly one feature, id 0. Several test classes below number their
		// features from 1, and the ids passed here are the only place that numbering is fixed.
		createEAttribute(abstractRoleTestEClass, 0);

		subscriptionEClass = createEClass(29);
		createEAttribute(subscriptionEClass, 0);
		createEAttribute(subscriptionEClass, 1);
		createEAttribute(subscriptionEClass, 2);
		createEAttribute(subscriptionEClass, 3);
		createEAttribute(subscriptionEClass, 4);
		createEAttribute(subscriptionEClass, 5);
		createEAttribute(subscriptionEClass, 6);
		createEAttribute(subscriptionEClass, 7);
		createEAttribute(subscriptionEClass, 8);
		createEAttribute(subscriptionEClass, 9);
		createEReference(subscriptionEClass, 10);

		toDoEClass = createEClass(30);
		createEAttribute(toDoEClass, 0);
		createEAttribute(toDoEClass, 1);
		createEAttribute(toDoEClass, 2);
		createEAttribute(toDoEClass, 3);
		createEAttribute(toDoEClass, 4);
		createEAttribute(toDoEClass, 5);
		createEAttribute(toDoEClass, 6);
		createEReference(toDoEClass, 7);
		createEReference(toDoEClass, 8);
		createEReference(toDoEClass, 9);

		toDo_TargetUserEClass = createEClass(31);
		createEAttribute(toDo_TargetUserEClass, 0);
		createEAttribute(toDo_TargetUserEClass, 1);
		createEAttribute(toDo_TargetUserEClass, 2);
		createEAttribute(toDo_TargetUserEClass, 3);
		createEReference(toDo_TargetUserEClass, 4);

		toDo_TargetUserGroupEClass = createEClass(32);
		createEAttribute(toDo_TargetUserGroupEClass, 0);
		createEAttribute(toDo_TargetUserGroupEClass, 1);
		createEAttribute(toDo_TargetUserGroupEClass, 2);
		createEAttribute(toDo_TargetUserGroupEClass, 3);
		createEReference(toDo_TargetUserGroupEClass, 4);

		ramDataRootEClass = createEClass(33);
		// This class has only references, ids 0 through 35, and no attributes. There are 36
		// references in all, so any new feature on this class takes id 36.
		createEReference(ramDataRootEClass, 0);
		createEReference(ramDataRootEClass, 1);
		createEReference(ramDataRootEClass, 2);
		createEReference(ramDataRootEClass, 3);
		createEReference(ramDataRootEClass, 4);
		createEReference(ramDataRootEClass, 5);
		createEReference(ramDataRootEClass, 6);
		createEReference(ramDataRootEClass, 7);
		createEReference(ramDataRootEClass, 8);
		createEReference(ramDataRootEClass, 9);
		createEReference(ramDataRootEClass, 10);
		createEReference(ramDataRootEClass, 11);
		createEReference(ramDataRootEClass, 12);
		createEReference(ramDataRootEClass, 13);
		createEReference(ramDataRootEClass, 14);
		createEReference(ramDataRootEClass, 15);
		createEReference(ramDataRootEClass, 16);
		createEReference(ramDataRootEClass, 17);
		createEReference(ramDataRootEClass, 18);
		createEReference(ramDataRootEClass, 19);
		createEReference(ramDataRootEClass, 20);
		createEReference(ramDataRootEClass, 21);
		createEReference(ramDataRootEClass, 22);
		createEReference(ramDataRootEClass, 23);
		createEReference(ramDataRootEClass, 24);
		createEReference(ramDataRootEClass, 25);
		createEReference(ramDataRootEClass, 26);
		createEReference(ramDataRootEClass, 27);
		createEReference(ramDataRootEClass, 28);
		createEReference(ramDataRootEClass, 29);
		createEReference(ramDataRootEClass, 30);
		createEReference(ramDataRootEClass, 31);
		createEReference(ramDataRootEClass, 32);
		createEReference(ramDataRootEClass, 33);
		createEReference(ramDataRootEClass, 34);
		createEReference(ramDataRootEClass, 35);

		configurationEClass = createEClass(34);
		createEAttribute(configurationEClass, 0);
		createEAttribute(configurationEClass, 1);

		assetRelationTypeEClass = createEClass(35);
		createEAttribute(assetRelationTypeEClass, 0);
		createEAttribute(assetRelationTypeEClass, 1);
		createEAttribute(assetRelationTypeEClass, 2);

		extensionPointEClass = createEClass(36);
		createEAttribute(extensionPointEClass, 0);
		createEAttribute(extensionPointEClass, 1);
		createEAttribute(extensionPointEClass, 2);
		createEAttribute(extensionPointEClass, 3);
		createEAttribute(extensionPointEClass, 4);
		createEAttribute(extensionPointEClass, 5);
		createEAttribute(extensionPointEClass, 6);

		favoriteEClass = createEClass(37);
		createEAttribute(favoriteEClass, 0);
		createEAttribute(favoriteEClass, 1);
		createEAttribute(favoriteEClass, 2);
		createEAttribute(favoriteEClass, 3);
		createEAttribute(favoriteEClass, 4);
		createEAttribute(favoriteEClass, 5);
		createEAttribute(favoriteEClass, 6);
		createEAttribute(favoriteEClass, 7);
		createEAttribute(favoriteEClass, 8);

		// These five classes get their ids, 38 to 42, but no features are created for them here.
		// Their feature lists stay empty unless something added later fills them.
		entitlementTestEClass = createEClass(38);
		assetAttributeTestEClass = createEClass(39);
		assetOwnerTestEClass = createEClass(40);
		assetRelationshipTestEClass = createEClass(41);
		artifactAttributeTestEClass = createEClass(42);
		artifactTypeTestEClass = createEClass(43);
		// Numbering starts at 1, not 0. A feature id counts the features that come before it,
		// inherited ones included, so this id stays correct only while exactly one feature comes
		// first. The same applies to the other test classes below that begin at 1.
		createEAttribute(artifactTypeTestEClass, 1);

		assetTypeTestEClass = createEClass(44);
		createEAttribute(assetTypeTestEClass, 1);

		classificationTestEClass = createEClass(45);
		createEAttribute(classificationTestEClass, 1);

		aggregationTestEClass = createEClass(46);
		createEAttribute(aggregationTestEClass, 1);
		createEReference(aggregationTestEClass, 2);

		reviewerTestEClass = createEClass(47);
		reviewBoardTestEClass = createEClass(48);
		fixedRelationshipTestEClass = createEClass(49);
		// Ids 1, 2 and 3 follow the same rule. Each one assumes exactly one feature comes before
		// the first of them.
		createEAttribute(fixedRelationshipTestEClass, 1);
		createEAttribute(fixedRelationshipTestEClass, 2);
		createEAttribute(fixedRelationshipTestEClass, 3);

		publishedStateFixedTestEClass = createEClass(50);
		stateFixedTestEClass = createEClass(51);
		// The single feature here takes id 4, so it assumes four features come before it. Changing
		// how many features come first means changing this id as well.
		createEAttribute(stateFixedTestEClass, 4);

		userClassTestEClass = createEClass(52);
		createEAttribute(userClassTestEClass, 1);
		createEAttribute(userClassTestEClass, 2);

		topLevelTestEClass = createEClass(53);
		// These are references, not attributes, and they still start at id 1. References and
		// attributes share one id sequence within a class.
		createEReference(topLevelTestEClass, 1);
		createEReference(topLevelTestEClass, 2);

		// Create enums
		bindingTypeEEnum = createEEnum(54);
		// Enums continue the same classifier id sequence right after the last class (53), taking
		// ids 54 to 59. Their ids also follow creation order, not field order: bindingTypeEEnum
		// takes 54 even though entitlementEEnum is declared first. Adding a class before this
		// point means shifting every enum and data type id after it.
		assetPendingControlEEnum = createEEnum(55);
		emailFormatEEnum = createEEnum(56);
		extensionPointKindEEnum = createEEnum(57);
		entitlementEEnum = createEEnum(58);
		subscriptionFrequencyRetrievalTypeEEnum = createEEnum(59);

		// Create data types
		timestampEDataType = createEDataType(60);
		// Data types close the sequence with ids 60 to 67. The next classifier of any kind would
		// take id 68.
		assetRelationshipKindEDataType = createEDataType(61);
		managementStyleEDataType = createEDataType(62);
		classificationSchemaCommunityAccessEDataType = createEDataType(63);
		classificationSchemaShareEDataType = createEDataType(64);
		subscriptionTypeEDataType = createEDataType(65);
		subscriptionFrequencyEDataType = createEDataType(66);
		userStatusEDataType = createEDataType(67);
	}

}
