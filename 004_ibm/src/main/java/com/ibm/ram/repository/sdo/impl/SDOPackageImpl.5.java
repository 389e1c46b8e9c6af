package com.ibm.ram.repository.sdo.impl;

import com.ibm.ram.common.emf.AssetRelationshipKind;
import com.ibm.ram.common.emf.ClassificationSchemaCommunityAccess;
import com.ibm.ram.common.emf.ClassificationSchemaShare;
import com.ibm.ram.common.emf.EMFPackage;
import com.ibm.ram.common.emf.ManagementStyle;
import com.ibm.ram.common.emf.SubscriptionFrequency;
import com.ibm.ram.common.emf.SubscriptionType;
import com.ibm.ram.common.emf.UserStatus;
import com.ibm.ram.repository.sdo.AbstractRoleTest;
import com.ibm.ram.repository.sdo.AggregationTest;
import com.ibm.ram.repository.sdo.ArtifactAttributeTest;
import com.ibm.ram.repository.sdo.ArtifactTypeTest;
import com.ibm.ram.repository.sdo.AssetAttributeTest;
import com.ibm.ram.repository.sdo.AssetOwnerTest;
import com.ibm.ram.repository.sdo.AssetPendingControl;
import com.ibm.ram.repository.sdo.AssetRelationType;
import com.ibm.ram.repository.sdo.AssetRelationshipTest;
import com.ibm.ram.repository.sdo.AssetType;
import com.ibm.ram.repository.sdo.AssetTypeCommunityRelationship;
import com.ibm.ram.repository.sdo.AssetTypeTest;
import com.ibm.ram.repository.sdo.Asset_sdo;
import com.ibm.ram.repository.sdo.Attachment;
import com.ibm.ram.repository.sdo.BindingType;
import com.ibm.ram.repository.sdo.ClassificationSchemaCommunity;
import com.ibm.ram.repository.sdo.ClassificationSchema_sdo;
import com.ibm.ram.repository.sdo.ClassificationTest;
import com.ibm.ram.repository.sdo.Configuration;
import com.ibm.ram.repository.sdo.EmailFormat;
import com.ibm.ram.repository.sdo.Entitlement;
import com.ibm.ram.repository.sdo.EntitlementTest;
import com.ibm.ram.repository.sdo.ExtensionPoint;
import com.ibm.ram.repository.sdo.ExtensionPointKind;
import com.ibm.ram.repository.sdo.Favorite;
import com.ibm.ram.repository.sdo.FixedRelationshipTest;
import com.ibm.ram.repository.sdo.Forum;
import com.ibm.ram.repository.sdo.ForumAsset;
import com.ibm.ram.repository.sdo.GroupUserRole;
import com.ibm.ram.repository.sdo.Post;
import com.ibm.ram.repository.sdo.ProblemTrackingConfiguration;
import com.ibm.ram.repository.sdo.ProblemTrackingConfigurationUser;
import com.ibm.ram.repository.sdo.ProblemTrackingConfigurationUserGroup;
import com.ibm.ram.repository.sdo.ProblemTrackingQuery;
import com.ibm.ram.repository.sdo.ProblemTrackingQueryForum;
import com.ibm.ram.repository.sdo.ProblemTrackingRepository;
import com.ibm.ram.repository.sdo.PublishedStateFixedTest;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.sdo.RepositoryRole;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.sdo.ReviewBoardTest;
import com.ibm.ram.repository.sdo.ReviewProcess;
import com.ibm.ram.repository.sdo.ReviewerTest;
import com.ibm.ram.repository.sdo.SDOPackage;
import com.ibm.ram.repository.sdo.State;
import com.ibm.ram.repository.sdo.StateFixedTest;
import com.ibm.ram.repository.sdo.Subscription;
import com.ibm.ram.repository.sdo.SubscriptionFrequencyRetrievalType;
import com.ibm.ram.repository.sdo.Tag;
import com.ibm.ram.repository.sdo.ToDo;
import com.ibm.ram.repository.sdo.ToDo_TargetUser;
import com.ibm.ram.repository.sdo.ToDo_TargetUserGroup;
import com.ibm.ram.repository.sdo.TopLevelTest;
import com.ibm.ram.repository.sdo.Topic;
import com.ibm.ram.repository.sdo.User;
import com.ibm.ram.repository.sdo.UserClassTest;
import com.ibm.ram.repository.sdo.UserGroup;
import com.ibm.ram.repository.sdo.UserGroupRelationship;
import com.ibm.ram.repository.sdo.UserGroup_Role;
import com.ibm.ram.repository.sdo.UserGroup_User;
import com.ibm.ram.repository.sdo.UserRelationship;

import java.sql.Timestamp;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EOperation;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EParameter;
import org.eclipse.emf.ecore.impl.EPackageImpl;

/**
 * EMF package implementation for the "sdo" model. It builds the metamodel (classes, attributes,
 * references, operations, enums and data types) on itself and holds no instance data. Generated
 * model code reads features through the getters this class implements.
 */
public class SDOPackageImpl extends EPackageImpl implements SDOPackage {

	/**
	 * These fields hold the classifiers that initializePackageContents fills in. Each must be
	 * non-null before that method runs, because it calls methods on them directly.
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
	 * This flag records whether initializePackageContents has run. It is never reset, so package
	 * contents are built once per instance.
	 */
	private boolean isInitialized = false;

	/**
	 * Complete the initialization of the package and its meta-model.  This
	 * method is guarded to have no affect on any invocation but its first.
	 */
	public void initializePackageContents() {
		// The flag is set before any work is done, so a second call returns at once, including a
		// re-entrant one made while the metamodel is still half built. Features, supertypes and
		// literals therefore get added only once.
		if (isInitialized) return;
		isInitialized = true;

		// Initialize package
		setName("sdo");
		// The namespace URI on the next line identifies this package in the registry and in saved
		// documents. Changing it stops existing documents from resolving against this model.
		setNsPrefix("com.ibm.ram.repository.sdo");
		setNsURI("http:///com/ibm/ram/repository/sdo.ecore");

		// Obtain other dependent packages
		EMFPackage theEMFPackage = (EMFPackage)EPackage.Registry.INSTANCE.getEPackage("http:///com/ibm/ram/common/emf.ecore");

		// Add supertypes to classes
		entitlementTestEClass.getESuperTypes().add(this.getAbstractRoleTest());
		assetAttributeTestEClass.getESuperTypes().add(this.getAbstractRoleTest());
		assetOwnerTestEClass.getESuperTypes().add(this.getAssetRelationshipTest());
		assetRelationshipTestEClass.getESuperTypes().add(this.getAbstractRoleTest());
		artifactAttributeTestEClass.getESuperTypes().add(this.getAbstractRoleTest());
		artifactTypeTestEClass.getESuperTypes().add(this.getArtifactAttributeTest());
		assetTypeTestEClass.getESuperTypes().add(this.getAssetAttributeTest());
		classificationTestEClass.getESuperTypes().add(this.getAssetAttributeTest());
		aggregationTestEClass.getESuperTypes().add(this.getAbstractRoleTest());
		reviewerTestEClass.getESuperTypes().add(this.getAssetRelationshipTest());
		reviewBoardTestEClass.getESuperTypes().add(this.getAssetRelationshipTest());
		fixedRelationshipTestEClass.getESuperTypes().add(this.getAssetRelationshipTest());
		publishedStateFixedTestEClass.getESuperTypes().add(this.getFixedRelationshipTest());
		stateFixedTestEClass.getESuperTypes().add(this.getFixedRelationshipTest());
		userClassTestEClass.getESuperTypes().add(this.getAbstractRoleTest());
		topLevelTestEClass.getESuperTypes().add(this.getAbstractRoleTest());

		// Initialize classes and features; add operations and parameters
		initEClass(userEClass, User.class, "User", false, false, true);
		// The id default is the literal "-1", so a fresh User reads -1 rather than 0. Not every
		// class does this: Tag, Forum, Topic, Post, Attachment, ReviewProcess and the
		// problem-tracking classes declare no default, so their ids start at 0.
		initEAttribute(getUser_Id(), ecorePackage.getEInt(), "id", "-1", 1, 1, User.class, false, false, true, false, false, true, false, false);
		initEAttribute(getUser_Userid(), ecorePackage.getEString(), "userid", null, 1, 1, User.class, false, false, true, false, false, true, false, false);
		initEAttribute(getUser_Name(), ecorePackage.getEString(), "name", null, 1, 1, User.class, false, false, true, false, false, true, false, false);
		initEAttribute(getUser_Email(), ecorePackage.getEString(), "email", null, 1, 1, User.class, false, false, true, false, false, true, false, false);
		initEAttribute(getUser_Phone(), ecorePackage.getEString(), "phone", null, 1, 1, User.class, false, false, true, false, false, true, false, false);
		// Each cross reference names its opposite, so EMF keeps both ends in step: adding a
		// GroupUserRole here sets its user_GroupUserRole, and the reverse also holds. A rename or
		// retype here has to be made on the opposite declaration as well, or the pair no longer
		// matches.
		initEReference(getUser_GroupUserRoles(), this.getGroupUserRole(), this.getGroupUserRole_User_GroupUserRole(), "groupUserRoles", null, 0, -1, User.class, false, false, true, false, true, false, true, false, false);
		initEReference(getUser_UserRelationships_User(), this.getUserRelationship(), this.getUserRelationship_User(), "userRelationships_User", null, 0, -1, User.class, false, false, true, false, true, false, true, false, false);
		initEReference(getUser_UsergroupUsers(), this.getUserGroup_User(), this.getUserGroup_User_User(), "usergroupUsers", null, 0, -1, User.class, false, false, true, false, true, false, true, false, false);
		initEReference(getUser_Forums(), this.getForum(), this.getForum_Owner(), "forums", null, 0, -1, User.class, false, false, true, false, true, false, true, false, false);
		initEReference(getUser_Topics(), this.getTopic(), this.getTopic_Author(), "topics", null, 0, -1, User.class, false, false, true, false, true, false, true, false, false);
		initEReference(getUser_Posts(), this.getPost(), this.getPost_Author(), "posts", null, 0, -1, User.class, false, false, true, false, true, false, true, false, false);
		initEReference(getUser_Subscription(), this.getSubscription(), this.getSubscription_User(), "subscription", null, 0, -1, User.class, false, false, true, false, true, false, true, false, false);
		initEAttribute(getUser_EmailFormatId(), ecorePackage.getEInt(), "emailFormatId", "1", 1, 1, User.class, false, false, true, false, false, true, false, false);
		// Unlike emailFormatId there is no default literal here, so a new User's
		// subscriptionFrequencyId starts at 0.
		initEAttribute(getUser_SubscriptionFrequencyId(), ecorePackage.getEInt(), "subscriptionFrequencyId", null, 1, 1, User.class, false, false, true, false, false, true, false, false);
		initEReference(getUser_Todo_User(), this.getToDo(), this.getToDo_RequestUser(), "todo_User", null, 0, -1, User.class, false, false, true, false, true, false, true, false, false);
		initEAttribute(getUser_UserStatusId(), ecorePackage.getEShort(), "userStatusId", null, 1, 1, User.class, false, false, true, false, false, true, false, false);
		// userStatus is flagged transient, volatile and derived. It has no stored field and is not
		// serialized, and its value comes from the implementation class. Of the two, only
		// userStatusId is kept as data.
		initEAttribute(getUser_UserStatus(), this.getUserStatus(), "userStatus", null, 1, 1, User.class, true, true, true, false, false, true, true, false);
		initEAttribute(getUser_Loginid(), ecorePackage.getEString(), "loginid", null, 1, 1, User.class, false, false, true, false, false, true, false, false);

		// The e-mail format is modeled as a get/set operation pair, not a feature. Only
		// emailFormatId is stored and serialized, and it defaults to 1, not 0.
		addEOperation(userEClass, this.getEmailFormat(), "getEmailFormat", 1, 1, true, false);

		// A null return type makes the operation void. This three-argument overload leaves the
		// unique and ordered flags at their EMF defaults, unlike the seven-argument form used for
		// the getters.
		EOperation op = addEOperation(userEClass, null, "setEmailFormat");
		addEParameter(op, this.getEmailFormat(), "emailFormat", 1, 1, true, false);

		addEOperation(userEClass, this.getSubscriptionFrequency(), "getSubscriptionFrequency", 1, 1, true, false);

		op = addEOperation(userEClass, null, "setSubscriptionFrequency");
		addEParameter(op, this.getSubscriptionFrequency(), "subscriptionFrequency", 1, 1, true, false);

		initEClass(groupUserRoleEClass, GroupUserRole.class, "GroupUserRole", false, false, true);
		// The raw id columns are stored next to the object references declared a few lines down.
		// The metamodel does not tie an id to its reference, so each must be set on its own.
		initEAttribute(getGroupUserRole_UserId(), ecorePackage.getEInt(), "userId", null, 1, 1, GroupUserRole.class, false, false, true, false, false, true, false, false);
		initEAttribute(getGroupUserRole_RepositoryRoleId(), ecorePackage.getEInt(), "repositoryRoleId", null, 1, 1, GroupUserRole.class, false, false, true, false, false, true, false, false);
		initEReference(getGroupUserRole_RepositoryRole(), this.getRepositoryRole(), this.getRepositoryRole_GroupUserRoles(), "repositoryRole", null, 1, 1, GroupUserRole.class, false, false, true, false, true, false, true, false, false);
		initEReference(getGroupUserRole_User_GroupUserRole(), this.getUser(), this.getUser_GroupUserRoles(), "user_GroupUserRole", null, 1, 1, GroupUserRole.class, false, false, true, false, true, false, true, false, false);

		initEClass(repositoryRoleEClass, RepositoryRole.class, "RepositoryRole", false, false, true);
		initEAttribute(getRepositoryRole_Id(), ecorePackage.getEInt(), "id", "-1", 1, 1, RepositoryRole.class, false, false, true, false, false, true, false, false);
		initEAttribute(getRepositoryRole_ResourceGroupId(), ecorePackage.getEInt(), "resourceGroupId", null, 1, 1, RepositoryRole.class, false, false, true, false, false, true, false, false);
		initEAttribute(getRepositoryRole_Name(), ecorePackage.getEString(), "name", null, 1, 1, RepositoryRole.class, false, false, true, false, false, true, false, false);
		initEReference(getRepositoryRole_ResourceGroup(), this.getResourceGroup(), this.getResourceGroup_RepositoryRoles(), "resourceGroup", null, 1, 1, RepositoryRole.class, false, false, true, false, true, false, true, false, false);
		initEReference(getRepositoryRole_UserGroupRoles(), this.getUserGroup_Role(), this.getUserGroup_Role_Repositoryrole(), "userGroupRoles", null, 0, -1, RepositoryRole.class, false, false, true, false, true, false, true, false, false);
		initEAttribute(getRepositoryRole_TestData(), ecorePackage.getEString(), "testData", null, 1, 1, RepositoryRole.class, false, false, true, false, false, true, false, false);
		initEAttribute(getRepositoryRole_Description(), ecorePackage.getEString(), "description", null, 1, 1, RepositoryRole.class, false, false, true, false, false, true, false, false);
		initEAttribute(getRepositoryRole_RoleType(), ecorePackage.getEInt(), "roleType", null, 1, 1, RepositoryRole.class, false, false, true, false, false, true, false, false);
		// relationshipKinds is a long with the default literal 8. roleEntitlements has no default
		// and starts at 0.
		initEAttribute(getRepositoryRole_RelationshipKinds(), ecorePackage.getELong(), "relationshipKinds", "8", 1, 1, RepositoryRole.class, false, false, true, false, false, true, false, false);
		initEAttribute(getRepositoryRole_RoleEntitlements(), ecorePackage.getELong(), "roleEntitlements", null, 1, 1, RepositoryRole.class, false, false, true, false, false, true, false, false);
		initEReference(getRepositoryRole_GroupUserRoles(), this.getGroupUserRole(), this.getGroupUserRole_RepositoryRole(), "groupUserRoles", null, 0, -1, RepositoryRole.class, false, false, true, false, true, false, true, false, false);

		// The role test is reached only through operations. No RepositoryRole feature holds an
		// AbstractRoleTest, so the test object is not part of what this class serializes.
		addEOperation(repositoryRoleEClass, this.getAbstractRoleTest(), "getRoleTest", 1, 1, true, false);

		op = addEOperation(repositoryRoleEClass, null, "setRoleTest");
		addEParameter(op, this.getAbstractRoleTest(), "test", 1, 1, true, false);

		initEClass(resourceGroupEClass, ResourceGroup.class, "ResourceGroup", false, false, true);
		initEAttribute(getResourceGroup_Id(), ecorePackage.getEInt(), "id", "-1", 1, 1, ResourceGroup.class, false, false, true, false, false, true, false, false);
		initEAttribute(getResourceGroup_Name(), ecorePackage.getEString(), "name", null, 1, 1, ResourceGroup.class, false, false, true, false, false, true, false, false);
		initEReference(getResourceGroup_Asset_resourceGroup(), this.getAsset_sdo(), this.getAsset_sdo_ResourceGroup(), "asset_resourceGroup", null, 0, -1, ResourceGroup.class, false, false, true, false, true, false, true, false, false);
		initEReference(getResourceGroup_Community_assetTypeRelationships(), this.getAssetTypeCommunityRelationship(), this.getAssetTypeCommunityRelationship_Community(), "community_assetTypeRelationships", null, 0, -1, ResourceGroup.class, false, false, true, false, true, false, true, false, false);
		initEReference(getResourceGroup_Usergroups(), this.getUserGroup(), this.getUserGroup_ResourceGroup(), "usergroups", null, 0, -1, ResourceGroup.class, false, false, true, false, true, false, true, false, false);
		initEAttribute(getResourceGroup_Description(), ecorePackage.getEString(), "description", null, 1, 1, ResourceGroup.class, false, false, true, false, false, true, false, false);
		initEReference(getResourceGroup_ReviewProcesses(), this.getReviewProcess(), this.getReviewProcess_ResourceGroup(), "reviewProcesses", null, 0, -1, ResourceGroup.class, false, false, true, false, true, false, true, false, false);
		// communityAssetId is an Integer object with lower bound 0 and is unsettable. An unset
		// value, a null and a 0 can therefore be told apart, unlike the plain int ids elsewhere.
		initEAttribute(getResourceGroup_CommunityAssetId(), ecorePackage.getEIntegerObject(), "communityAssetId", null, 0, 1, ResourceGroup.class, false, false, true, true, false, true, false, false);
		initEReference(getResourceGroup_Schemas(), this.getClassificationSchemaCommunity(), this.getClassificationSchemaCommunity_Community(), "schemas", null, 0, -1, ResourceGroup.class, false, false, true, false, true, false, true, false, false);
		initEReference(getResourceGroup_RepositoryRoles(), this.getRepositoryRole(), this.getRepositoryRole_ResourceGroup(), "repositoryRoles", null, 0, -1, ResourceGroup.class, false, false, true, false, true, false, true, false, false);

		initEClass(asset_sdoEClass, Asset_sdo.class, "Asset_sdo", false, false, true);
		initEAttribute(getAsset_sdo_Id(), ecorePackage.getEInt(), "id", "-1", 1, 1, Asset_sdo.class, false, false, true, false, false, true, false, false);
		initEAttribute(getAsset_sdo_AssetTypeId(), ecorePackage.getEInt(), "assetTypeId", null, 1, 1, Asset_sdo.class, false, false, true, false, false, true, false, false);
		initEAttribute(getAsset_sdo_StateId(), ecorePackage.getEInt(), "stateId", null, 1, 1, Asset_sdo.class, false, false, true, false, false, true, false, false);
		initEAttribute(getAsset_sdo_Name(), ecorePackage.getEString(), "name", null, 1, 1, Asset_sdo.class, false, false, true, false, false, true, false, false);
		initEAttribute(getAsset_sdo_Version(), ecorePackage.getEString(), "version", null, 1, 1, Asset_sdo.class, false, false, true, false, false, true, false, false);
		initEAttribute(getAsset_sdo_LastModified(), this.getTimestamp(), "lastModified", null, 1, 1, Asset_sdo.class, false, false, true, false, false, true, false, false);
		initEAttribute(getAsset_sdo_ExternalId(), ecorePackage.getEString(), "externalId", null, 1, 1, Asset_sdo.class, false, false, true, false, false, true, false, false);
		// assetType and state are optional (0..1) even though assetTypeId and stateId are required
		// ints. The model allows an id with no resolved object.
		initEReference(getAsset_sdo_AssetType(), this.getAssetType(), this.getAssetType_Asset_assetType(), "assetType", null, 0, 1, Asset_sdo.class, false, false, true, false, true, false, true, false, false);
		initEReference(getAsset_sdo_State(), this.getState(), this.getState_Asset_state(), "state", null, 0, 1, Asset_sdo.class, false, false, true, false, true, false, true, false, false);
		initEAttribute(getAsset_sdo_StorageURI(), ecorePackage.getEString(), "storageURI", null, 1, 1, Asset_sdo.class, false, false, true, false, false, true, false, false);
		initEAttribute(getAsset_sdo_ResourceGroupId(), ecorePackage.getEInt(), "resourceGroupId", null, 1, 1, Asset_sdo.class, false, false, true, false, false, true, false, false);
		initEReference(getAsset_sdo_UserRelationships(), this.getUserRelationship(), this.getUserRelationship_Asset_UserRelationship(), "userRelationships", null, 0, -1, Asset_sdo.class, false, false, true, false, true, false, true, false, false);
		initEReference(getAsset_sdo_Tags(), this.getTag(), this.getTag_Asset(), "tags", null, 0, -1, Asset_sdo.class, false, false, true, false, true, false, true, false, false);
		initEAttribute(getAsset_sdo_LastDirty(), this.getTimestamp(), "lastDirty", null, 1, 1, Asset_sdo.class, false, false, true, false, false, true, false, false);
		initEReference(getAsset_sdo_UserGroupRelationships(), this.getUserGroupRelationship(), this.getUserGroupRelationship_Asset(), "userGroupRelationships", null, 0, -1, Asset_sdo.class, false, false, true, false, true, false, true, false, false);
		initEReference(getAsset_sdo_Forums(), this.getForumAsset(), this.getForumAsset_Asset(), "forums", null, 0, -1, Asset_sdo.class, false, false, true, false, true, false, true, false, false);
		initEAttribute(getAsset_sdo_LastArtifactsDirty(), this.getTimestamp(), "lastArtifactsDirty", null, 1, 1, Asset_sdo.class, false, false, true, false, false, true, false, false);
		initEAttribute(getAsset_sdo_MgmtStyle(), ecorePackage.getEInt(), "mgmtStyle", null, 1, 1, Asset_sdo.class, false, false, true, false, false, true, false, false);
		initEAttribute(getAsset_sdo_RevisionCount(), ecorePackage.getEInt(), "revisionCount", null, 1, 1, Asset_sdo.class, false, false, true, false, false, true, false, false);
		// The default row version is the literal 327684, the same value getCurrentAssetRowVersion
		// returns. A new Asset_sdo starts at that version, so if either number changes without the
		// other, new assets disagree with the version the method reports.
		initEAttribute(getAsset_sdo_RowVersion(), ecorePackage.getEInt(), "rowVersion", "327684", 1, 1, Asset_sdo.class, false, false, true, false, false, true, false, false);
		initEAttribute(getAsset_sdo_PersistCount(), ecorePackage.getEInt(), "persistCount", null, 1, 1, Asset_sdo.class, false, false, true, false, false, true, false, false);
		// pendingControlFlagId and pendingId are stored shorts defaulting to 0. The pendingControl
		// and pending attributes beside them are transient, volatile and derived, so only the
		// shorts persist.
		initEAttribute(getAsset_sdo_PendingControlFlagId(), ecorePackage.getEShort(), "pendingControlFlagId", "0", 1, 1, Asset_sdo.class, false, false, true, false, false, true, false, false);
		initEAttribute(getAsset_sdo_PendingControl(), this.getAssetPendingControl(), "pendingControl", null, 1, 1, Asset_sdo.class, true, true, true, false, false, true, true, false);
		initEAttribute(getAsset_sdo_PendingId(), ecorePackage.getEShort(), "pendingId", "0", 1, 1, Asset_sdo.class, false, false, true, false, false, true, false, false);
		// pending is typed by a classifier from the other EMF package, so that package must be
		// loaded for Asset_sdo to be usable.
		initEAttribute(getAsset_sdo_Pending(), theEMFPackage.getAssetPendingStatus(), "pending", null, 1, 1, Asset_sdo.class, true, true, true, false, false, true, true, false);
		initEAttribute(getAsset_sdo_LifecycleId(), ecorePackage.getEString(), "lifecycleId", null, 1, 1, Asset_sdo.class, false, false, true, false, false, true, false, false);
		initEAttribute(getAsset_sdo_InlineCC(), ecorePackage.getEInt(), "inlineCC", null, 1, 1, Asset_sdo.class, false, false, true, false, false, true, false, false);
		// inlineFlags is a long defaulting to 0, while inlineCC is an int with no default.
		initEAttribute(getAsset_sdo_InlineFlags(), ecorePackage.getELong(), "inlineFlags", "0", 1, 1, Asset_sdo.class, false, false, true, false, false, true, false, false);
		// Unlike assetType and state, resourceGroup is required (1..1). It is the opposite of
		// ResourceGroup.asset_resourceGroup.
		initEReference(getAsset_sdo_ResourceGroup(), this.getResourceGroup(), this.getResourceGroup_Asset_resourceGroup(), "resourceGroup", null, 1, 1, Asset_sdo.class, false, false, true, false, true, false, true, false, false);

		addEOperation(asset_sdoEClass, this.getManagementStyle(), "getManagementStyle", 1, 1, true, false);

		op = addEOperation(asset_sdoEClass, null, "setManagementStyle");
		addEParameter(op, this.getManagementStyle(), "managementStyle", 1, 1, true, false);

		initEClass(assetTypeEClass, AssetType.class, "AssetType", false, false, true);
		initEAttribute(getAssetType_Id(), ecorePackage.getEInt(), "id", "-1", 1, 1, AssetType.class, false, false, true, false, false, true, false, false);
		initEAttribute(getAssetType_Name(), ecorePackage.getEString(), "name", null, 1, 1, AssetType.class, false, false, true, false, false, true, false, false);
		initEAttribute(getAssetType_Version(), ecorePackage.getEString(), "version", null, 1, 1, AssetType.class, false, false, true, false, false, true, false, false);
		initEAttribute(getAssetType_URI(), ecorePackage.getEString(), "URI", null, 1, 1, AssetType.class, false, false, true, false, false, true, false, false);
		initEAttribute(getAssetType_Description(), ecorePackage.getEString(), "description", null, 1, 1, AssetType.class, false, false, true, false, false, true, false, false);
		// configuration is unsettable, so "never set" differs from an empty or null string. It is
		// also written as an XML element by the annotations below.
		initEAttribute(getAssetType_Configuration(), ecorePackage.getEString(), "configuration", null, 1, 1, AssetType.class, false, false, true, true, false, true, false, false);
		initEAttribute(getAssetType_RestrictedCol(), ecorePackage.getEString(), "restrictedCol", null, 1, 1, AssetType.class, false, false, true, false, false, true, false, false);
		// restricted is transient and volatile but not derived. It is changeable without being
		// stored, while restrictedCol is the persisted string beside it.
		initEAttribute(getAssetType_Restricted(), ecorePackage.getEBoolean(), "restricted", null, 1, 1, AssetType.class, true, true, true, false, false, true, false, false);
		initEReference(getAssetType_CommunityRelationships(), this.getAssetTypeCommunityRelationship(), this.getAssetTypeCommunityRelationship_AssetTypeRelationship_assetType(), "communityRelationships", null, 0, -1, AssetType.class, false, false, true, false, true, false, true, false, false);
		initEAttribute(getAssetType_CollisionCount(), ecorePackage.getEInt(), "collisionCount", null, 1, 1, AssetType.class, false, false, true, false, false, true, false, false);
		// private follows the same pattern as restricted: a transient, volatile boolean with no
		// stored field of its own.
		initEAttribute(getAssetType_Private(), ecorePackage.getEBoolean(), "private", null, 1, 1, AssetType.class, true, true, true, false, false, true, false, false);
		// containerURI has lower bound 0, so it may be absent, unlike the other AssetType strings,
		// which are 1..1.
		initEAttribute(getAssetType_ContainerURI(), ecorePackage.getEString(), "containerURI", null, 0, 1, AssetType.class, false, false, true, false, false, true, false, false);
		initEReference(getAssetType_Asset_assetType(), this.getAsset_sdo(), this.getAsset_sdo_AssetType(), "asset_assetType", null, 0, -1, AssetType.class, false, false, true, false, true, false, true, false, false);

		initEClass(assetTypeCommunityRelationshipEClass, AssetTypeCommunityRelationship.class, "AssetTypeCommunityRelationship", false, false, true);
		initEAttribute(getAssetTypeCommunityRelationship_AssetTypeId(), ecorePackage.getEInt(), "assetTypeId", null, 1, 1, AssetTypeCommunityRelationship.class, false, false, true, false, false, true, false, false);
		initEAttribute(getAssetTypeCommunityRelationship_CommunityId(), ecorePackage.getEInt(), "communityId", null, 1, 1, AssetTypeCommunityRelationship.class, false, false, true, false, false, true, false, false);
		// description and configuration here are both unsettable, so unset differs from empty.
		initEAttribute(getAssetTypeCommunityRelationship_Description(), ecorePackage.getEString(), "description", null, 1, 1, AssetTypeCommunityRelationship.class, false, false, true, true, false, true, false, false);
		initEAttribute(getAssetTypeCommunityRelationship_Configuration(), ecorePackage.getEString(), "configuration", null, 1, 1, AssetTypeCommunityRelationship.class, false, false, true, true, false, true, false, false);
		initEAttribute(getAssetTypeCommunityRelationship_LocalCol(), ecorePackage.getEString(), "localCol", null, 1, 1, AssetTypeCommunityRelationship.class, false, false, true, false, false, true, false, false);
		// local is transient and volatile, and localCol is the stored string.
		initEAttribute(getAssetTypeCommunityRelationship_Local(), ecorePackage.getEBoolean(), "local", null, 1, 1, AssetTypeCommunityRelationship.class, true, true, true, false, false, true, false, false);
		initEAttribute(getAssetTypeCommunityRelationship_CollisionCount(), ecorePackage.getEInt(), "collisionCount", null, 1, 1, AssetTypeCommunityRelationship.class, false, false, true, false, false, true, false, false);
		initEReference(getAssetTypeCommunityRelationship_Community(), this.getResourceGroup(), this.getResourceGroup_Community_assetTypeRelationships(), "community", null, 1, 1, AssetTypeCommunityRelationship.class, false, false, true, false, true, false, true, false, false);
		initEAttribute(getAssetTypeCommunityRelationship_ContainerURI(), ecorePackage.getEString(), "containerURI", null, 0, 1, AssetTypeCommunityRelationship.class, false, false, true, false, false, true, false, false);
		initEReference(getAssetTypeCommunityRelationship_AssetTypeRelationship_assetType(), this.getAssetType(), this.getAssetType_CommunityRelationships(), "assetTypeRelationship_assetType", null, 1, 1, AssetTypeCommunityRelationship.class, false, false, true, false, true, false, true, false, false);

		initEClass(stateEClass, State.class, "State", false, false, true);
		initEAttribute(getState_Id(), ecorePackage.getEInt(), "id", "-1", 1, 1, State.class, false, false, true, false, false, true, false, false);
		initEAttribute(getState_Name(), ecorePackage.getEString(), "name", null, 1, 1, State.class, false, false, true, false, false, true, false, false);
		initEAttribute(getState_WorkflowId(), ecorePackage.getEString(), "workflowId", null, 1, 1, State.class, false, false, true, false, false, true, false, false);
		initEReference(getState_Asset_state(), this.getAsset_sdo(), this.getAsset_sdo_State(), "asset_state", null, 0, -1, State.class, false, false, true, false, true, false, true, false, false);

		initEClass(userRelationshipEClass, UserRelationship.class, "UserRelationship", false, false, true);
		initEAttribute(getUserRelationship_UserId(), ecorePackage.getEInt(), "userId", null, 1, 1, UserRelationship.class, false, false, true, false, false, true, false, false);
		initEAttribute(getUserRelationship_AssetId(), ecorePackage.getEInt(), "assetId", null, 1, 1, UserRelationship.class, false, false, true, false, false, true, false, false);
		initEReference(getUserRelationship_User(), this.getUser(), this.getUser_UserRelationships_User(), "user", null, 1, 1, UserRelationship.class, false, false, true, false, true, false, true, false, false);
		// kind is a plain int column. The typed AssetRelationshipKind view is exposed only through
		// the getRelationship and setRelationship operations below.
		initEAttribute(getUserRelationship_Kind(), ecorePackage.getEInt(), "kind", null, 1, 1, UserRelationship.class, false, false, true, false, false, true, false, false);
		// restrict defaults to 0 as a long.
		initEAttribute(getUserRelationship_Restrict(), ecorePackage.getELong(), "restrict", "0", 1, 1, UserRelationship.class, false, false, true, false, false, true, false, false);
		initEReference(getUserRelationship_Asset_UserRelationship(), this.getAsset_sdo(), this.getAsset_sdo_UserRelationships(), "asset_UserRelationship", null, 1, 1, UserRelationship.class, false, false, true, false, true, false, true, false, false);

		// The relationship is an operation, not a feature, so it is never serialized. Only kind
		// is.
		addEOperation(userRelationshipEClass, this.getAssetRelationshipKind(), "getRelationship", 1, 1, true, false);

		op = addEOperation(userRelationshipEClass, null, "setRelationship");
		addEParameter(op, this.getAssetRelationshipKind(), "kind", 1, 1, true, false);

		initEClass(tagEClass, Tag.class, "Tag", false, false, true);
		initEAttribute(getTag_Id(), ecorePackage.getEInt(), "id", null, 1, 1, Tag.class, false, false, true, false, false, true, false, false);
		initEAttribute(getTag_AssetId(), ecorePackage.getEInt(), "assetId", null, 1, 1, Tag.class, false, false, true, false, false, true, false, false);
		initEAttribute(getTag_UserId(), ecorePackage.getEInt(), "userId", null, 1, 1, Tag.class, false, false, true, false, false, true, false, false);
		initEAttribute(getTag_Label(), ecorePackage.getEString(), "label", null, 1, 1, Tag.class, false, false, true, false, false, true, false, false);
		initEAttribute(getTag_Tag(), ecorePackage.getEString(), "tag", null, 1, 1, Tag.class, false, false, true, false, false, true, false, false);
		initEAttribute(getTag_Created(), this.getTimestamp(), "created", null, 1, 1, Tag.class, false, false, true, false, false, true, false, false);
		initEReference(getTag_Asset(), this.getAsset_sdo(), this.getAsset_sdo_Tags(), "asset", null, 1, 1, Tag.class, false, false, true, false, true, false, true, false, false);

		initEClass(userGroupRelationshipEClass, UserGroupRelationship.class, "UserGroupRelationship", false, false, true);
		initEAttribute(getUserGroupRelationship_AssetId(), ecorePackage.getEInt(), "assetId", null, 1, 1, UserGroupRelationship.class, false, false, true, false, false, true, false, false);
		initEAttribute(getUserGroupRelationship_Kind(), ecorePackage.getEInt(), "kind", null, 1, 1, UserGroupRelationship.class, false, false, true, false, false, true, false, false);
		initEAttribute(getUserGroupRelationship_UserGroupId(), ecorePackage.getEInt(), "userGroupId", null, 1, 1, UserGroupRelationship.class, false, false, true, false, false, true, false, false);
		initEReference(getUserGroupRelationship_Usergroup(), this.getUserGroup(), this.getUserGroup_UserGroupRelationships(), "usergroup", null, 1, 1, UserGroupRelationship.class, false, false, true, false, true, false, true, false, false);
		// Same layout as UserRelationship: restrict is a long defaulting to 0, and kind is typed
		// only through operations.
		initEAttribute(getUserGroupRelationship_Restrict(), ecorePackage.getELong(), "restrict", "0", 1, 1, UserGroupRelationship.class, false, false, true, false, false, true, false, false);
		initEReference(getUserGroupRelationship_Asset(), this.getAsset_sdo(), this.getAsset_sdo_UserGroupRelationships(), "asset", null, 1, 1, UserGroupRelationship.class, false, false, true, false, true, false, true, false, false);

		addEOperation(userGroupRelationshipEClass, this.getAssetRelationshipKind(), "getRelationship", 1, 1, true, false);

		op = addEOperation(userGroupRelationshipEClass, null, "setRelationship");
		addEParameter(op, this.getAssetRelationshipKind(), "kind", 1, 1, true, false);

		initEClass(userGroupEClass, UserGroup.class, "UserGroup", false, false, true);
		initEAttribute(getUserGroup_Id(), ecorePackage.getEInt(), "id", "-1", 1, 1, UserGroup.class, false, false, true, false, false, true, false, false);
		initEAttribute(getUserGroup_Name(), ecorePackage.getEString(), "name", null, 1, 1, UserGroup.class, false, false, true, false, false, true, false, false);
		initEAttribute(getUserGroup_Description(), ecorePackage.getEString(), "description", null, 1, 1, UserGroup.class, false, false, true, false, false, true, false, false);
		initEAttribute(getUserGroup_BindingTypeId(), ecorePackage.getEInt(), "bindingTypeId", null, 1, 1, UserGroup.class, false, false, true, false, false, true, false, false);
		initEAttribute(getUserGroup_BindingId(), ecorePackage.getEString(), "bindingId", null, 1, 1, UserGroup.class, false, false, true, false, false, true, false, false);
		initEAttribute(getUserGroup_ResourceGroupId(), ecorePackage.getEInt(), "resourceGroupId", null, 1, 1, UserGroup.class, false, false, true, false, false, true, false, false);
		initEReference(getUserGroup_UsergroupRoles(), this.getUserGroup_Role(), this.getUserGroup_Role_Usergroup(), "usergroupRoles", null, 0, -1, UserGroup.class, false, false, true, false, true, false, true, false, false);
		initEReference(getUserGroup_UsergroupUsers(), this.getUserGroup_User(), this.getUserGroup_User_UserGroup(), "usergroupUsers", null, 0, -1, UserGroup.class, false, false, true, false, true, false, true, false, false);
		initEReference(getUserGroup_ResourceGroup(), this.getResourceGroup(), this.getResourceGroup_Usergroups(), "resourceGroup", null, 1, 1, UserGroup.class, false, false, true, false, true, false, true, false, false);
		initEReference(getUserGroup_ProblemTrackingConfigs(), this.getProblemTrackingConfigurationUserGroup(), this.getProblemTrackingConfigurationUserGroup_Usergroup(), "problemTrackingConfigs", null, 0, -1, UserGroup.class, false, false, true, false, true, false, true, false, false);
		initEAttribute(getUserGroup_CollisionCount(), ecorePackage.getEInt(), "collisionCount", null, 1, 1, UserGroup.class, false, false, true, false, false, true, false, false);
		initEReference(getUserGroup_UserGroupRelationships(), this.getUserGroupRelationship(), this.getUserGroupRelationship_Usergroup(), "userGroupRelationships", null, 0, -1, UserGroup.class, false, false, true, false, true, false, true, false, false);

		// The binding type enum is exposed only through operations. The stored value is the int
		// bindingTypeId.
		addEOperation(userGroupEClass, this.getBindingType(), "getBindingType", 1, 1, true, false);

		op = addEOperation(userGroupEClass, null, "setBindingType");
		addEParameter(op, this.getBindingType(), "bindingType", 1, 1, true, false);

		initEClass(userGroup_RoleEClass, UserGroup_Role.class, "UserGroup_Role", false, false, true);
		initEAttribute(getUserGroup_Role_UsergroupId(), ecorePackage.getEInt(), "usergroupId", null, 1, 1, UserGroup_Role.class, false, false, true, false, false, true, false, false);
		initEAttribute(getUserGroup_Role_RoleId(), ecorePackage.getEInt(), "roleId", null, 1, 1, UserGroup_Role.class, false, false, true, false, false, true, false, false);
		initEReference(getUserGroup_Role_Repositoryrole(), this.getRepositoryRole(), this.getRepositoryRole_UserGroupRoles(), "repositoryrole", null, 1, 1, UserGroup_Role.class, false, false, true, false, true, false, true, false, false);
		initEReference(getUserGroup_Role_Usergroup(), this.getUserGroup(), this.getUserGroup_UsergroupRoles(), "usergroup", null, 1, 1, UserGroup_Role.class, false, false, true, false, true, false, true, false, false);

		initEClass(userGroup_UserEClass, UserGroup_User.class, "UserGroup_User", false, false, true);
		initEAttribute(getUserGroup_User_Userid(), ecorePackage.getEInt(), "userid", null, 1, 1, UserGroup_User.class, false, false, true, false, false, true, false, false);
		initEAttribute(getUserGroup_User_UsergroupId(), ecorePackage.getEInt(), "usergroupId", null, 1, 1, UserGroup_User.class, false, false, true, false, false, true, false, false);
		initEReference(getUserGroup_User_User(), this.getUser(), this.getUser_UsergroupUsers(), "user", null, 1, 1, UserGroup_User.class, false, false, true, false, true, false, true, false, false);
		initEAttribute(getUserGroup_User_ControlCounter(), ecorePackage.getEInt(), "controlCounter", null, 1, 1, UserGroup_User.class, false, false, true, false, false, true, false, false);
		initEReference(getUserGroup_User_UserGroup(), this.getUserGroup(), this.getUserGroup_UsergroupUsers(), "userGroup", null, 1, 1, UserGroup_User.class, false, false, true, false, true, false, true, false, false);

		initEClass(problemTrackingConfigurationUserGroupEClass, ProblemTrackingConfigurationUserGroup.class, "ProblemTrackingConfigurationUserGroup", false, false, true);
		initEAttribute(getProblemTrackingConfigurationUserGroup_PtrConfigId(), ecorePackage.getEInt(), "ptrConfigId", null, 1, 1, ProblemTrackingConfigurationUserGroup.class, false, false, true, false, false, true, false, false);
		initEAttribute(getProblemTrackingConfigurationUserGroup_UserGroupId(), ecorePackage.getEInt(), "userGroupId", null, 1, 1, ProblemTrackingConfigurationUserGroup.class, false, false, true, false, false, true, false, false);
		initEReference(getProblemTrackingConfigurationUserGroup_Config(), this.getProblemTrackingConfiguration(), this.getProblemTrackingConfiguration_ConfigUserGroups(), "config", null, 1, 1, ProblemTrackingConfigurationUserGroup.class, false, false, true, false, true, false, true, false, false);
		initEReference(getProblemTrackingConfigurationUserGroup_Usergroup(), this.getUserGroup(), this.getUserGroup_ProblemTrackingConfigs(), "usergroup", null, 1, 1, ProblemTrackingConfigurationUserGroup.class, false, false, true, false, true, false, true, false, false);

		initEClass(problemTrackingConfigurationEClass, ProblemTrackingConfiguration.class, "ProblemTrackingConfiguration", false, false, true);
		initEAttribute(getProblemTrackingConfiguration_Id(), ecorePackage.getEInt(), "id", null, 1, 1, ProblemTrackingConfiguration.class, false, false, true, false, false, true, false, false);
		initEAttribute(getProblemTrackingConfiguration_Name(), ecorePackage.getEString(), "name", null, 1, 1, ProblemTrackingConfiguration.class, false, false, true, false, false, true, false, false);
		initEAttribute(getProblemTrackingConfiguration_Description(), ecorePackage.getEString(), "description", null, 1, 1, ProblemTrackingConfiguration.class, false, false, true, false, false, true, false, false);
		initEAttribute(getProblemTrackingConfiguration_RepoId(), ecorePackage.getEInt(), "repoId", null, 1, 1, ProblemTrackingConfiguration.class, false, false, true, false, false, true, false, false);
		initEAttribute(getProblemTrackingConfiguration_Metadata(), ecorePackage.getEString(), "metadata", null, 1, 1, ProblemTrackingConfiguration.class, false, false, true, false, false, true, false, false);
		initEReference(getProblemTrackingConfiguration_ProblemRepository(), this.getProblemTrackingRepository(), this.getProblemTrackingRepository_Configurations(), "problemRepository", null, 1, 1, ProblemTrackingConfiguration.class, false, false, true, false, true, false, true, false, false);
		initEReference(getProblemTrackingConfiguration_ConfigUsers(), this.getProblemTrackingConfigurationUser(), this.getProblemTrackingConfigurationUser_Config(), "configUsers", null, 0, -1, ProblemTrackingConfiguration.class, false, false, true, false, true, false, true, false, false);
		initEReference(getProblemTrackingConfiguration_Queries(), this.getProblemTrackingQuery(), this.getProblemTrackingQuery_Config(), "queries", null, 0, -1, ProblemTrackingConfiguration.class, false, false, true, false, true, false, true, false, false);
		initEReference(getProblemTrackingConfiguration_Forums(), this.getForum(), this.getForum_ProblemConfig(), "forums", null, 0, -1, ProblemTrackingConfiguration.class, false, false, true, false, true, false, true, false, false);
		initEReference(getProblemTrackingConfiguration_ConfigUserGroups(), this.getProblemTrackingConfigurationUserGroup(), this.getProblemTrackingConfigurationUserGroup_Config(), "configUserGroups", null, 0, -1, ProblemTrackingConfiguration.class, false, false, true, false, true, false, true, false, false);

		initEClass(problemTrackingRepositoryEClass, ProblemTrackingRepository.class, "ProblemTrackingRepository", false, false, true);
		initEAttribute(getProblemTrackingRepository_Id(), ecorePackage.getEInt(), "id", null, 1, 1, ProblemTrackingRepository.class, false, false, true, false, false, true, false, false);
		initEAttribute(getProblemTrackingRepository_Name(), ecorePackage.getEString(), "name", null, 1, 1, ProblemTrackingRepository.class, false, false, true, false, false, true, false, false);
		initEAttribute(getProblemTrackingRepository_Description(), ecorePackage.getEString(), "description", null, 1, 1, ProblemTrackingRepository.class, false, false, true, false, false, true, false, false);
		initEAttribute(getProblemTrackingRepository_Connection_type(), ecorePackage.getEInt(), "connection_type", null, 1, 1, ProblemTrackingRepository.class, false, false, true, false, false, true, false, false);
		initEAttribute(getProblemTrackingRepository_GroupId(), ecorePackage.getEInt(), "groupId", null, 1, 1, ProblemTrackingRepository.class, false, false, true, false, false, true, false, false);
		initEAttribute(getProblemTrackingRepository_OwnerId(), ecorePackage.getEInt(), "ownerId", null, 1, 1, ProblemTrackingRepository.class, false, false, true, false, false, true, false, false);
		initEAttribute(getProblemTrackingRepository_Metadata(), ecorePackage.getEString(), "metadata", null, 1, 1, ProblemTrackingRepository.class, false, false, true, false, false, true, false, false);
		initEReference(getProblemTrackingRepository_Configurations(), this.getProblemTrackingConfiguration(), this.getProblemTrackingConfiguration_ProblemRepository(), "configurations", null, 0, -1, ProblemTrackingRepository.class, false, false, true, false, true, false, true, false, false);

		initEClass(problemTrackingConfigurationUserEClass, ProblemTrackingConfigurationUser.class, "ProblemTrackingConfigurationUser", false, false, true);
		initEAttribute(getProblemTrackingConfigurationUser_UserId(), ecorePackage.getEInt(), "userId", null, 1, 1, ProblemTrackingConfigurationUser.class, false, false, true, false, false, true, false, false);
		initEAttribute(getProblemTrackingConfigurationUser_PtrConfigId(), ecorePackage.getEInt(), "ptrConfigId", null, 1, 1, ProblemTrackingConfigurationUser.class, false, false, true, false, false, true, false, false);
		initEReference(getProblemTrackingConfigurationUser_Config(), this.getProblemTrackingConfiguration(), this.getProblemTrackingConfiguration_ConfigUsers(), "config", null, 1, 1, ProblemTrackingConfigurationUser.class, false, false, true, false, true, false, true, false, false);

		initEClass(problemTrackingQueryEClass, ProblemTrackingQuery.class, "ProblemTrackingQuery", false, false, true);
		initEAttribute(getProblemTrackingQuery_Id(), ecorePackage.getEInt(), "id", null, 1, 1, ProblemTrackingQuery.class, false, false, true, false, false, true, false, false);
		initEAttribute(getProblemTrackingQuery_Name(), ecorePackage.getEString(), "name", null, 1, 1, ProblemTrackingQuery.class, false, false, true, false, false, true, false, false);
		initEAttribute(getProblemTrackingQuery_Description(), ecorePackage.getEString(), "description", null, 1, 1, ProblemTrackingQuery.class, false, false, true, false, false, true, false, false);
		initEAttribute(getProblemTrackingQuery_ConfigId(), ecorePackage.getEInt(), "configId", null, 1, 1, ProblemTrackingQuery.class, false, false, true, false, false, true, false, false);
		initEAttribute(getProblemTrackingQuery_Metadata(), ecorePackage.getEString(), "metadata", null, 1, 1, ProblemTrackingQuery.class, false, false, true, false, false, true, false, false);
		initEReference(getProblemTrackingQuery_ForumQueries(), this.getProblemTrackingQueryForum(), this.getProblemTrackingQueryForum_Query(), "forumQueries", null, 0, -1, ProblemTrackingQuery.class, false, false, true, false, true, false, true, false, false);
		initEReference(getProblemTrackingQuery_Config(), this.getProblemTrackingConfiguration(), this.getProblemTrackingConfiguration_Queries(), "config", null, 1, 1, ProblemTrackingQuery.class, false, false, true, false, true, false, true, false, false);

		initEClass(problemTrackingQueryForumEClass, ProblemTrackingQueryForum.class, "ProblemTrackingQueryForum", false, false, true);
		initEAttribute(getProblemTrackingQueryForum_QueryId(), ecorePackage.getEInt(), "queryId", null, 1, 1, ProblemTrackingQueryForum.class, false, false, true, false, false, true, false, false);
		initEAttribute(getProblemTrackingQueryForum_ForumId(), ecorePackage.getEInt(), "forumId", null, 1, 1, ProblemTrackingQueryForum.class, false, false, true, false, false, true, false, false);
		initEAttribute(getProblemTrackingQueryForum_Order(), ecorePackage.getEInt(), "order", null, 1, 1, ProblemTrackingQueryForum.class, false, false, true, false, false, true, false, false);
		initEReference(getProblemTrackingQueryForum_Forum(), this.getForum(), this.getForum_ProblemTrackingQueries(), "forum", null, 1, 1, ProblemTrackingQueryForum.class, false, false, true, false, true, false, true, false, false);
		initEReference(getProblemTrackingQueryForum_Query(), this.getProblemTrackingQuery(), this.getProblemTrackingQuery_ForumQueries(), "query", null, 1, 1, ProblemTrackingQueryForum.class, false, false, true, false, true, false, true, false, false);

		initEClass(forumEClass, Forum.class, "Forum", false, false, true);
		initEAttribute(getForum_Id(), ecorePackage.getEInt(), "id", null, 1, 1, Forum.class, false, false, true, false, false, true, false, false);
		initEAttribute(getForum_Name(), ecorePackage.getEString(), "name", null, 1, 1, Forum.class, false, false, true, false, false, true, false, false);
		initEAttribute(getForum_OwnerId(), ecorePackage.getEInt(), "ownerId", null, 1, 1, Forum.class, false, false, true, false, false, true, false, false);
		initEAttribute(getForum_LastUpdated(), this.getTimestamp(), "lastUpdated", null, 1, 1, Forum.class, false, false, true, false, false, true, false, false);
		// problemConfigId defaults to -1, and problemConfig is optional (0..1).
		initEAttribute(getForum_ProblemConfigId(), ecorePackage.getEInt(), "problemConfigId", "-1", 1, 1, Forum.class, false, false, true, false, false, true, false, false);
		initEAttribute(getForum_Description(), ecorePackage.getEString(), "description", null, 1, 1, Forum.class, false, false, true, false, false, true, false, false);
		initEAttribute(getForum_Metadata(), ecorePackage.getEString(), "metadata", null, 1, 1, Forum.class, false, false, true, false, false, true, false, false);
		initEReference(getForum_ProblemConfig(), this.getProblemTrackingConfiguration(), this.getProblemTrackingConfiguration_Forums(), "problemConfig", null, 0, 1, Forum.class, false, false, true, false, true, false, true, false, false);
		initEReference(getForum_Owner(), this.getUser(), this.getUser_Forums(), "owner", null, 1, 1, Forum.class, false, false, true, false, true, false, true, false, false);
		initEReference(getForum_Topics(), this.getTopic(), this.getTopic_Forum(), "topics", null, 0, -1, Forum.class, false, false, true, false, true, false, true, false, false);
		// forumAssets has lower bound 1, so a Forum is valid only when linked to at least one
		// ForumAsset.
		initEReference(getForum_ForumAssets(), this.getForumAsset(), this.getForumAsset_Forum(), "forumAssets", null, 1, -1, Forum.class, false, false, true, false, true, false, true, false, false);
		initEAttribute(getForum_Collision(), ecorePackage.getEInt(), "collision", null, 1, 1, Forum.class, false, false, true, false, false, true, false, false);
		// privateFlag is the stored string. The boolean private after it is transient, volatile
		// and derived.
		initEAttribute(getForum_PrivateFlag(), ecorePackage.getEString(), "privateFlag", null, 1, 1, Forum.class, false, false, true, false, false, true, false, false);
		initEAttribute(getForum_Private(), ecorePackage.getEBoolean(), "private", null, 1, 1, Forum.class, true, true, true, false, false, true, true, false);
		initEReference(getForum_ProblemTrackingQueries(), this.getProblemTrackingQueryForum(), this.getProblemTrackingQueryForum_Forum(), "problemTrackingQueries", null, 0, -1, Forum.class, false, false, true, false, true, false, true, false, false);

		initEClass(topicEClass, Topic.class, "Topic", false, false, true);
		initEAttribute(getTopic_Id(), ecorePackage.getEInt(), "id", null, 1, 1, Topic.class, false, false, true, false, false, true, false, false);
		initEAttribute(getTopic_Subject(), ecorePackage.getEString(), "subject", null, 1, 1, Topic.class, false, false, true, false, false, true, false, false);
		initEAttribute(getTopic_ForumId(), ecorePackage.getEInt(), "forumId", null, 1, 1, Topic.class, false, false, true, false, false, true, false, false);
		initEAttribute(getTopic_AuthorId(), ecorePackage.getEInt(), "authorId", null, 1, 1, Topic.class, false, false, true, false, false, true, false, false);
		initEAttribute(getTopic_LastUpdated(), this.getTimestamp(), "lastUpdated", null, 1, 1, Topic.class, false, false, true, false, false, true, false, false);
		initEAttribute(getTopic_Body(), ecorePackage.getEString(), "body", null, 1, 1, Topic.class, false, false, true, false, false, true, false, false);
		initEAttribute(getTopic_Metadata(), ecorePackage.getEString(), "metadata", null, 1, 1, Topic.class, false, false, true, false, false, true, false, false);
		// attachmentId is a long defaulting to -1, matching the long Attachment.id. The
		// topic_attachment reference is optional.
		initEAttribute(getTopic_AttachmentId(), ecorePackage.getELong(), "attachmentId", "-1", 1, 1, Topic.class, false, false, true, false, false, true, false, false);
		initEAttribute(getTopic_Collision(), ecorePackage.getEInt(), "collision", null, 1, 1, Topic.class, false, false, true, false, false, true, false, false);
		initEReference(getTopic_Author(), this.getUser(), this.getUser_Topics(), "author", null, 1, 1, Topic.class, false, false, true, false, true, false, true, false, false);
		initEReference(getTopic_Topic_attachment(), this.getAttachment(), this.getAttachment_Topics(), "topic_attachment", null, 0, 1, Topic.class, false, false, true, false, true, false, true, false, false);
		initEReference(getTopic_Posts(), this.getPost(), this.getPost_Topic(), "posts", null, 0, -1, Topic.class, false, false, true, false, true, false, true, false, false);
		initEReference(getTopic_Forum(), this.getForum(), this.getForum_Topics(), "forum", null, 1, 1, Topic.class, false, false, true, false, true, false, true, false, false);

		initEClass(attachmentEClass, Attachment.class, "Attachment", false, false, true);
		// Attachment and Post ids are longs, while User, Topic and Forum ids are ints. Code that
		// copies ids between these classes must not narrow them.
		initEAttribute(getAttachment_Id(), ecorePackage.getELong(), "id", null, 1, 1, Attachment.class, false, false, true, false, false, true, false, false);
		initEAttribute(getAttachment_Name(), ecorePackage.getEString(), "name", null, 1, 1, Attachment.class, false, false, true, false, false, true, false, false);
		initEAttribute(getAttachment_Description(), ecorePackage.getEString(), "description", null, 1, 1, Attachment.class, false, false, true, false, false, true, false, false);
		initEReference(getAttachment_Posts(), this.getPost(), this.getPost_Post_attachment(), "posts", null, 0, -1, Attachment.class, false, false, true, false, true, false, true, false, false);
		initEAttribute(getAttachment_FileURI(), ecorePackage.getEString(), "fileURI", null, 1, 1, Attachment.class, false, false, true, false, false, true, false, false);
		initEReference(getAttachment_Topics(), this.getTopic(), this.getTopic_Topic_attachment(), "topics", null, 0, -1, Attachment.class, false, false, true, false, true, false, true, false, false);

		// getTopic and getPost are single-valued operations, separate from the many-valued topics
		// and posts references above.
		addEOperation(attachmentEClass, this.getTopic(), "getTopic", 1, 1, true, false);

		op = addEOperation(attachmentEClass, null, "setTopic");
		addEParameter(op, this.getTopic(), "topic", 1, 1, true, false);

		addEOperation(attachmentEClass, this.getPost(), "getPost", 1, 1, true, false);

		op = addEOperation(attachmentEClass, null, "setPost");
		addEParameter(op, this.getPost(), "post", 1, 1, true, false);

		initEClass(postEClass, Post.class, "Post", false, false, true);
		initEAttribute(getPost_Id(), ecorePackage.getELong(), "id", null, 1, 1, Post.class, false, false, true, false, false, true, false, false);
		initEAttribute(getPost_Body(), ecorePackage.getEString(), "body", null, 1, 1, Post.class, false, false, true, false, false, true, false, false);
		// replyToId defaults to -1, the same default as attachmentId. replyToPost and replies are
		// opposite ends on Post itself, so setting one updates the other on the other Post.
		initEAttribute(getPost_ReplyToId(), ecorePackage.getELong(), "replyToId", "-1", 1, 1, Post.class, false, false, true, false, false, true, false, false);
		initEAttribute(getPost_AuthorId(), ecorePackage.getEInt(), "authorId", null, 1, 1, Post.class, false, false, true, false, false, true, false, false);
		initEAttribute(getPost_Created(), this.getTimestamp(), "created", null, 1, 1, Post.class, false, false, true, false, false, true, false, false);
		initEAttribute(getPost_LastUpdated(), this.getTimestamp(), "lastUpdated", null, 1, 1, Post.class, false, false, true, false, false, true, false, false);
		initEAttribute(getPost_TopicId(), ecorePackage.getEInt(), "topicId", null, 1, 1, Post.class, false, false, true, false, false, true, false, false);
		initEAttribute(getPost_Metadata(), ecorePackage.getEString(), "metadata", null, 1, 1, Post.class, false, false, true, false, false, true, false, false);
		initEAttribute(getPost_AttachmentId(), ecorePackage.getELong(), "attachmentId", "-1", 1, 1, Post.class, false, false, true, false, false, true, false, false);
		initEAttribute(getPost_Collision(), ecorePackage.getEInt(), "collision", null, 1, 1, Post.class, false, false, true, false, false, true, false, false);
		initEReference(getPost_Topic(), this.getTopic(), this.getTopic_Posts(), "topic", null, 1, 1, Post.class, false, false, true, false, true, false, true, false, false);
		initEReference(getPost_Author(), this.getUser(), this.getUser_Posts(), "author", null, 1, 1, Post.class, false, false, true, false, true, false, true, false, false);
		initEReference(getPost_ReplyToPost(), this.getPost(), this.getPost_Replies(), "replyToPost", null, 0, 1, Post.class, false, false, true, false, true, false, true, false, false);
		initEReference(getPost_Replies(), this.getPost(), this.getPost_ReplyToPost(), "replies", null, 0, -1, Post.class, false, false, true, false, true, false, true, false, false);
		initEReference(getPost_Post_attachment(), this.getAttachment(), this.getAttachment_Posts(), "post_attachment", null, 0, 1, Post.class, false, false, true, false, true, false, true, false, false);

		initEClass(forumAssetEClass, ForumAsset.class, "ForumAsset", false, false, true);
		// Both keys default to -1, so a fresh ForumAsset points at no forum or asset by id.
		initEAttribute(getForumAsset_ForumId(), ecorePackage.getEInt(), "forumId", "-1", 1, 1, ForumAsset.class, false, false, true, false, false, true, false, false);
		initEAttribute(getForumAsset_AssetId(), ecorePackage.getEInt(), "assetId", "-1", 1, 1, ForumAsset.class, false, false, true, false, false, true, false, false);
		initEReference(getForumAsset_Asset(), this.getAsset_sdo(), this.getAsset_sdo_Forums(), "asset", null, 1, 1, ForumAsset.class, false, false, true, false, true, false, true, false, false);
		initEReference(getForumAsset_Forum(), this.getForum(), this.getForum_ForumAssets(), "forum", null, 1, 1, ForumAsset.class, false, false, true, false, true, false, true, false, false);

		initEClass(reviewProcessEClass, ReviewProcess.class, "ReviewProcess", false, false, true);
		initEAttribute(getReviewProcess_Id(), ecorePackage.getEInt(), "id", null, 1, 1, ReviewProcess.class, false, false, true, false, false, true, false, false);
		initEAttribute(getReviewProcess_GroupId(), ecorePackage.getEInt(), "groupId", null, 1, 1, ReviewProcess.class, false, false, true, false, false, true, false, false);
		// ReviewProcess.order is a double, Favorite.order a float and
		// ProblemTrackingQueryForum.order an int. Ordering code cannot treat the three alike.
		initEAttribute(getReviewProcess_Order(), ecorePackage.getEDouble(), "order", null, 1, 1, ReviewProcess.class, false, false, true, false, false, true, false, false);
		initEAttribute(getReviewProcess_ReviewInfoXML(), ecorePackage.getEString(), "reviewInfoXML", null, 1, 1, ReviewProcess.class, false, false, true, false, false, true, false, false);
		initEReference(getReviewProcess_ResourceGroup(), this.getResourceGroup(), this.getResourceGroup_ReviewProcesses(), "resourceGroup", null, 1, 1, ReviewProcess.class, false, false, true, false, true, false, true, false, false);

		initEClass(classificationSchemaCommunityEClass, ClassificationSchemaCommunity.class, "ClassificationSchemaCommunity", false, false, true);
		initEAttribute(getClassificationSchemaCommunity_URI(), ecorePackage.getEString(), "URI", null, 1, 1, ClassificationSchemaCommunity.class, false, false, true, false, false, true, false, false);
		initEAttribute(getClassificationSchemaCommunity_CommunityId(), ecorePackage.getEInt(), "communityId", null, 1, 1, ClassificationSchemaCommunity.class, false, false, true, false, false, true, false, false);
		initEAttribute(getClassificationSchemaCommunity_AccessKindId(), ecorePackage.getEInt(), "accessKindId", null, 1, 1, ClassificationSchemaCommunity.class, false, false, true, false, false, true, false, false);
		initEAttribute(getClassificationSchemaCommunity_Access(), this.getClassificationSchemaCommunityAccess(), "access", null, 1, 1, ClassificationSchemaCommunity.class, true, true, true, false, false, true, true, false);
		initEReference(getClassificationSchemaCommunity_SchemaSDO(), this.getClassificationSchema_sdo(), this.getClassificationSchema_sdo_Communities(), "schemaSDO", null, 1, 1, ClassificationSchemaCommunity.class, false, false, true, false, true, false, true, false, false);
		initEAttribute(getClassificationSchemaCommunity_CollisionCount(), ecorePackage.getEInt(), "collisionCount", null, 1, 1, ClassificationSchemaCommunity.class, false, false, true, false, false, true, false, false);
		initEReference(getClassificationSchemaCommunity_Community(), this.getResourceGroup(), this.getResourceGroup_Schemas(), "community", null, 1, 1, ClassificationSchemaCommunity.class, false, false, true, false, true, false, true, false, false);

		initEClass(classificationSchema_sdoEClass, ClassificationSchema_sdo.class, "ClassificationSchema_sdo", false, false, true);
		initEAttribute(getClassificationSchema_sdo_URI(), ecorePackage.getEString(), "URI", null, 1, 1, ClassificationSchema_sdo.class, false, false, true, false, false, true, false, false);
		initEAttribute(getClassificationSchema_sdo_Fragment(), ecorePackage.getEString(), "fragment", null, 1, 1, ClassificationSchema_sdo.class, false, false, true, false, false, true, false, false);
		initEAttribute(getClassificationSchema_sdo_Name(), ecorePackage.getEString(), "name", null, 1, 1, ClassificationSchema_sdo.class, false, false, true, false, false, true, false, false);
		initEAttribute(getClassificationSchema_sdo_LastModified(), this.getTimestamp(), "lastModified", null, 1, 1, ClassificationSchema_sdo.class, false, false, true, false, false, true, false, false);
		initEAttribute(getClassificationSchema_sdo_CollisionCount(), ecorePackage.getEInt(), "collisionCount", null, 1, 1, ClassificationSchema_sdo.class, false, false, true, false, false, true, false, false);
		initEAttribute(getClassificationSchema_sdo_SharedId(), ecorePackage.getEInt(), "sharedId", null, 1, 1, ClassificationSchema_sdo.class, false, false, true, false, false, true, false, false);
		initEAttribute(getClassificationSchema_sdo_Sharing(), this.getClassificationSchemaShare(), "sharing", null, 1, 1, ClassificationSchema_sdo.class, true, true, true, false, false, true, true, false);
		initEReference(getClassificationSchema_sdo_Communities(), this.getClassificationSchemaCommunity(), this.getClassificationSchemaCommunity_SchemaSDO(), "communities", null, 0, -1, ClassificationSchema_sdo.class, false, false, true, false, true, false, true, false, false);

		// The fourth argument marks the class abstract. AbstractRoleTest, AssetAttributeTest,
		// AssetRelationshipTest, ArtifactAttributeTest and FixedRelationshipTest cannot be
		// instantiated through the factory.
		initEClass(abstractRoleTestEClass, AbstractRoleTest.class, "AbstractRoleTest", true, false, true);
		initEAttribute(getAbstractRoleTest_Not(), ecorePackage.getEBoolean(), "not", null, 1, 1, AbstractRoleTest.class, false, false, true, false, false, true, false, false);

		initEClass(subscriptionEClass, Subscription.class, "Subscription", false, false, true);
		initEAttribute(getSubscription_UserID(), ecorePackage.getEInt(), "userID", null, 1, 1, Subscription.class, false, false, true, false, false, true, false, false);
		initEAttribute(getSubscription_Created(), this.getTimestamp(), "created", null, 1, 1, Subscription.class, false, false, true, false, false, true, false, false);
		initEAttribute(getSubscription_SubscriptionTypeId(), ecorePackage.getEInt(), "subscriptionTypeId", null, 1, 1, Subscription.class, false, false, true, false, false, true, false, false);
		initEAttribute(getSubscription_Name(), ecorePackage.getEString(), "name", null, 1, 1, Subscription.class, false, false, true, false, false, true, false, false);
		initEAttribute(getSubscription_LastRun(), this.getTimestamp(), "lastRun", null, 1, 1, Subscription.class, false, false, true, false, false, true, false, false);
		initEAttribute(getSubscription_Parameters(), ecorePackage.getEString(), "parameters", null, 1, 1, Subscription.class, false, false, true, false, false, true, false, false);
		initEAttribute(getSubscription_FrequencyId(), ecorePackage.getEInt(), "frequencyId", null, 1, 1, Subscription.class, false, false, true, false, false, true, false, false);
		initEAttribute(getSubscription_FreqDefaultsFlag(), ecorePackage.getEString(), "freqDefaultsFlag", null, 1, 1, Subscription.class, false, false, true, false, false, true, false, false);
		// dbid is a Long object with lower bound 1 but is not unsettable, so a null can be held
		// without an unset state.
		initEAttribute(getSubscription_Dbid(), ecorePackage.getELongObject(), "dbid", null, 1, 1, Subscription.class, false, false, true, false, false, true, false, false);
		initEAttribute(getSubscription_Id(), ecorePackage.getEInt(), "id", "-1", 1, 1, Subscription.class, false, false, true, false, false, true, false, false);
		initEReference(getSubscription_User(), this.getUser(), this.getUser_Subscription(), "user", null, 1, 1, Subscription.class, false, false, true, false, true, false, true, false, false);

		addEOperation(subscriptionEClass, this.getSubscriptionType(), "getSubscriptionType", 1, 1, true, false);

		op = addEOperation(subscriptionEClass, null, "setSubscriptionType");
		addEParameter(op, this.getSubscriptionType(), "subscriptionType", 1, 1, true, false);

		// Subscription declares getFrequency, getActualFrequency and setFrequency as operations
		// over the stored int frequencyId.
		addEOperation(subscriptionEClass, this.getSubscriptionFrequency(), "getFrequency", 1, 1, true, false);

		addEOperation(subscriptionEClass, this.getSubscriptionFrequency(), "getActualFrequency", 1, 1, true, false);

		op = addEOperation(subscriptionEClass, null, "setFrequency");
		addEParameter(op, this.getSubscriptionFrequency(), "frequency", 1, 1, true, false);

		// The defaults-frequency flag is exposed as a boolean operation pair, while
		// freqDefaultsFlag is stored as a string.
		addEOperation(subscriptionEClass, ecorePackage.getEBoolean(), "isDefaultsFrequency", 1, 1, true, false);

		op = addEOperation(subscriptionEClass, null, "setDefaultsFrequency");
		addEParameter(op, ecorePackage.getEBoolean(), "defaultsFrequency", 1, 1, true, false);

		initEClass(toDoEClass, ToDo.class, "ToDo", false, false, true);
		initEAttribute(getToDo_RequestingUserId(), ecorePackage.getEInt(), "requestingUserId", null, 1, 1, ToDo.class, false, false, true, false, false, true, false, false);
		initEAttribute(getToDo_Type(), ecorePackage.getEInt(), "type", null, 1, 1, ToDo.class, false, false, true, false, false, true, false, false);
		initEAttribute(getToDo_ActionLink(), ecorePackage.getEString(), "actionLink", null, 1, 1, ToDo.class, false, false, true, false, false, true, false, false);
		initEAttribute(getToDo_Description(), ecorePackage.getEString(), "description", null, 1, 1, ToDo.class, false, false, true, false, false, true, false, false);
		initEAttribute(getToDo_Created(), this.getTimestamp(), "created", null, 1, 1, ToDo.class, false, false, true, false, false, true, false, false);
		initEAttribute(getToDo_Completed(), this.getTimestamp(), "completed", null, 1, 1, ToDo.class, false, false, true, false, false, true, false, false);
		initEAttribute(getToDo_CompletedComment(), ecorePackage.getEString(), "completedComment", null, 1, 1, ToDo.class, false, false, true, false, false, true, false, false);
		initEReference(getToDo_TargetUsers(), this.getToDo_TargetUser(), this.getToDo_TargetUser_Todo(), "targetUsers", null, 0, -1, ToDo.class, false, false, true, false, true, false, true, false, false);
		initEReference(getToDo_TargetUserGroups(), this.getToDo_TargetUserGroup(), this.getToDo_TargetUserGroup_ToDo(), "targetUserGroups", null, 0, -1, ToDo.class, false, false, true, false, true, false, true, false, false);
		initEReference(getToDo_RequestUser(), this.getUser(), this.getUser_Todo_User(), "requestUser", null, 1, 1, ToDo.class, false, false, true, false, true, false, true, false, false);

		initEClass(toDo_TargetUserEClass, ToDo_TargetUser.class, "ToDo_TargetUser", false, false, true);
		initEAttribute(getToDo_TargetUser_TodoRequestUser(), ecorePackage.getEInt(), "todoRequestUser", null, 1, 1, ToDo_TargetUser.class, false, false, true, false, false, true, false, false);
		initEAttribute(getToDo_TargetUser_TodoType(), ecorePackage.getEInt(), "todoType", null, 1, 1, ToDo_TargetUser.class, false, false, true, false, false, true, false, false);
		initEAttribute(getToDo_TargetUser_TodoLink(), ecorePackage.getEString(), "todoLink", null, 1, 1, ToDo_TargetUser.class, false, false, true, false, false, true, false, false);
		initEAttribute(getToDo_TargetUser_UserId(), ecorePackage.getEInt(), "userId", null, 1, 1, ToDo_TargetUser.class, false, false, true, false, false, true, false, false);
		initEReference(getToDo_TargetUser_Todo(), this.getToDo(), this.getToDo_TargetUsers(), "todo", null, 1, 1, ToDo_TargetUser.class, false, false, true, false, true, false, true, false, false);

		initEClass(toDo_TargetUserGroupEClass, ToDo_TargetUserGroup.class, "ToDo_TargetUserGroup", false, false, true);
		initEAttribute(getToDo_TargetUserGroup_TodoRequestUser(), ecorePackage.getEInt(), "todoRequestUser", null, 1, 1, ToDo_TargetUserGroup.class, false, false, true, false, false, true, false, false);
		initEAttribute(getToDo_TargetUserGroup_TodoType(), ecorePackage.getEInt(), "todoType", null, 1, 1, ToDo_TargetUserGroup.class, false, false, true, false, false, true, false, false);
		initEAttribute(getToDo_TargetUserGroup_TodoLink(), ecorePackage.getEString(), "todoLink", null, 1, 1, ToDo_TargetUserGroup.class, false, false, true, false, false, true, false, false);
		initEAttribute(getToDo_TargetUserGroup_UsergroupId(), ecorePackage.getEInt(), "usergroupId", null, 1, 1, ToDo_TargetUserGroup.class, false, false, true, false, false, true, false, false);
		initEReference(getToDo_TargetUserGroup_ToDo(), this.getToDo(), this.getToDo_TargetUserGroups(), "toDo", null, 1, 1, ToDo_TargetUserGroup.class, false, false, true, false, true, false, true, false, false);

		initEClass(ramDataRootEClass, RAMDataRoot.class, "RAMDataRoot", false, false, true);
		// RAMDataRoot holds everything through containment references with no opposite and no
		// proxy resolution. Every persisted object belongs to exactly one of these lists.
		// Configuration, AssetRelationType, ExtensionPoint and Favorite have no other reference
		// anywhere in this model, so the root is the only way to reach them.
		initEReference(getRAMDataRoot_Users(), this.getUser(), null, "users", null, 0, -1, RAMDataRoot.class, false, false, true, true, false, false, true, false, false);
		initEReference(getRAMDataRoot_GroupUserRoles(), this.getGroupUserRole(), null, "groupUserRoles", null, 0, -1, RAMDataRoot.class, false, false, true, true, false, false, true, false, false);
		initEReference(getRAMDataRoot_ResourceGroups(), this.getResourceGroup(), null, "resourceGroups", null, 0, -1, RAMDataRoot.class, false, false, true, true, false, false, true, false, false);
		initEReference(getRAMDataRoot_RepositoryRoles(), this.getRepositoryRole(), null, "repositoryRoles", null, 0, -1, RAMDataRoot.class, false, false, true, true, false, false, true, false, false);
		initEReference(getRAMDataRoot_UserRelationships(), this.getUserRelationship(), null, "userRelationships", null, 0, -1, RAMDataRoot.class, false, false, true, true, false, false, true, false, false);
		initEReference(getRAMDataRoot_States(), this.getState(), null, "states", null, 0, -1, RAMDataRoot.class, false, false, true, true, false, false, true, false, false);
		initEReference(getRAMDataRoot_AssetTypes(), this.getAssetType(), null, "assetTypes", null, 0, -1, RAMDataRoot.class, false, false, true, true, false, false, true, false, false);
		initEReference(getRAMDataRoot_Assets(), this.getAsset_sdo(), null, "assets", null, 0, -1, RAMDataRoot.class, false, false, true, true, false, false, true, false, false);
		initEReference(getRAMDataRoot_ClassificationSchemas(), this.getClassificationSchema_sdo(), null, "classificationSchemas", null, 0, -1, RAMDataRoot.class, false, false, true, true, false, false, true, false, false);
		initEReference(getRAMDataRoot_Configurations(), this.getConfiguration(), null, "configurations", null, 0, -1, RAMDataRoot.class, false, false, true, true, false, false, true, false, false);
		initEReference(getRAMDataRoot_AssetRelationTypes(), this.getAssetRelationType(), null, "assetRelationTypes", null, 0, -1, RAMDataRoot.class, false, false, true, true, false, false, true, false, false);
		initEReference(getRAMDataRoot_ReviewProcesses(), this.getReviewProcess(), null, "reviewProcesses", null, 0, -1, RAMDataRoot.class, false, false, true, true, false, false, true, false, false);
		initEReference(getRAMDataRoot_Subscriptions(), this.getSubscription(), null, "subscriptions", null, 0, -1, RAMDataRoot.class, false, false, true, true, false, false, true, false, false);
		initEReference(getRAMDataRoot_Tags(), this.getTag(), null, "tags", null, 0, -1, RAMDataRoot.class, false, false, true, true, false, false, true, false, false);
		initEReference(getRAMDataRoot_ToDos(), this.getToDo(), null, "toDos", null, 0, -1, RAMDataRoot.class, false, false, true, true, false, false, true, false, false);
		initEReference(getRAMDataRoot_ToDoTargetUsers(), this.getToDo_TargetUser(), null, "toDoTargetUsers", null, 0, -1, RAMDataRoot.class, false, false, true, true, false, false, true, false, false);
		initEReference(getRAMDataRoot_ToDoTargetUserGroups(), this.getToDo_TargetUserGroup(), null, "toDoTargetUserGroups", null, 0, -1, RAMDataRoot.class, false, false, true, true, false, false, true, false, false);
		initEReference(getRAMDataRoot_ProblemTrackingRepositories(), this.getProblemTrackingRepository(), null, "problemTrackingRepositories", null, 0, -1, RAMDataRoot.class, false, false, true, true, false, false, true, false, false);
		initEReference(getRAMDataRoot_ProblemTrackingConfigurations(), this.getProblemTrackingConfiguration(), null, "problemTrackingConfigurations", null, 0, -1, RAMDataRoot.class, false, false, true, true, false, false, true, false, false);
		initEReference(getRAMDataRoot_ProblemTrackingConfigurationUsers(), this.getProblemTrackingConfigurationUser(), null, "problemTrackingConfigurationUsers", null, 0, -1, RAMDataRoot.class, false, false, true, true, false, false, true, false, false);
		initEReference(getRAMDataRoot_ProblemTrackingQueries(), this.getProblemTrackingQuery(), null, "problemTrackingQueries", null, 0, -1, RAMDataRoot.class, false, false, true, true, false, false, true, false, false);
		initEReference(getRAMDataRoot_UsergroupRoles(), this.getUserGroup_Role(), null, "usergroupRoles", null, 0, -1, RAMDataRoot.class, false, false, true, true, false, false, true, false, false);
		initEReference(getRAMDataRoot_Usergroups(), this.getUserGroup(), null, "usergroups", null, 0, -1, RAMDataRoot.class, false, false, true, true, false, false, true, false, false);
		initEReference(getRAMDataRoot_UsergroupUsers(), this.getUserGroup_User(), null, "usergroupUsers", null, 0, -1, RAMDataRoot.class, false, false, true, true, false, false, true, false, false);
		initEReference(getRAMDataRoot_UserGroupRelationships(), this.getUserGroupRelationship(), null, "userGroupRelationships", null, 0, -1, RAMDataRoot.class, false, false, true, true, false, false, true, false, false);
		initEReference(getRAMDataRoot_ProblemTrackingConfigurationUserGroups(), this.getProblemTrackingConfigurationUserGroup(), null, "problemTrackingConfigurationUserGroups", null, 0, -1, RAMDataRoot.class, false, false, true, true, false, false, true, false, false);
		initEReference(getRAMDataRoot_Forums(), this.getForum(), null, "forums", null, 0, -1, RAMDataRoot.class, false, false, true, true, false, false, true, false, false);
		initEReference(getRAMDataRoot_Topics(), this.getTopic(), null, "topics", null, 0, -1, RAMDataRoot.class, false, false, true, true, false, false, true, false, false);
		initEReference(getRAMDataRoot_Posts(), this.getPost(), null, "posts", null, 0, -1, RAMDataRoot.class, false, false, true, true, false, false, true, false, false);
		initEReference(getRAMDataRoot_Attachments(), this.getAttachment(), null, "attachments", null, 0, -1, RAMDataRoot.class, false, false, true, true, false, false, true, false, false);
		initEReference(getRAMDataRoot_ProblemTrackingQueryForums(), this.getProblemTrackingQueryForum(), null, "problemTrackingQueryForums", null, 0, -1, RAMDataRoot.class, false, false, true, true, false, false, true, false, false);
		initEReference(getRAMDataRoot_AssettypeCommunityRelationships(), this.getAssetTypeCommunityRelationship(), null, "assettypeCommunityRelationships", null, 0, -1, RAMDataRoot.class, false, false, true, true, false, false, true, false, false);
		initEReference(getRAMDataRoot_SchemaCommunities(), this.getClassificationSchemaCommunity(), null, "schemaCommunities", null, 0, -1, RAMDataRoot.class, false, false, true, true, false, false, true, false, false);
		initEReference(getRAMDataRoot_ExtensionPoints(), this.getExtensionPoint(), null, "extensionPoints", null, 0, -1, RAMDataRoot.class, false, false, true, true, false, false, true, false, false);
		initEReference(getRAMDataRoot_ForumAssets(), this.getForumAsset(), null, "forumAssets", null, 0, -1, RAMDataRoot.class, false, false, true, true, false, false, true, false, false);
		initEReference(getRAMDataRoot_Favorites(), this.getFavorite(), null, "favorites", null, 0, -1, RAMDataRoot.class, false, false, true, true, false, false, true, false, false);

		initEClass(configurationEClass, Configuration.class, "Configuration", false, false, true);
		initEAttribute(getConfiguration_Key(), ecorePackage.getEString(), "key", null, 1, 1, Configuration.class, false, false, true, false, false, true, false, false);
		initEAttribute(getConfiguration_Value(), ecorePackage.getEString(), "value", null, 1, 1, Configuration.class, false, false, true, false, false, true, false, false);

		initEClass(assetRelationTypeEClass, AssetRelationType.class, "AssetRelationType", false, false, true);
		initEAttribute(getAssetRelationType_Name(), ecorePackage.getEString(), "name", null, 1, 1, AssetRelationType.class, false, false, true, false, false, true, false, false);
		initEAttribute(getAssetRelationType_DisplayName(), ecorePackage.getEString(), "displayName", null, 1, 1, AssetRelationType.class, false, false, true, false, false, true, false, false);
		initEAttribute(getAssetRelationType_ReverseName(), ecorePackage.getEString(), "reverseName", null, 1, 1, AssetRelationType.class, false, false, true, false, false, true, false, false);

		// The preferred and reverse ends are operations only, so they are not serialized with the
		// AssetRelationType.
		addEOperation(assetRelationTypeEClass, ecorePackage.getEBoolean(), "isPreferredEnd", 1, 1, true, false);

		addEOperation(assetRelationTypeEClass, this.getAssetRelationType(), "getPreferred", 1, 1, true, false);

		op = addEOperation(assetRelationTypeEClass, null, "setPreferred");
		addEParameter(op, this.getAssetRelationType(), "preferred", 1, 1, true, false);

		op = addEOperation(assetRelationTypeEClass, null, "setReverse");
		addEParameter(op, this.getAssetRelationType(), "reverse", 1, 1, true, false);

		addEOperation(assetRelationTypeEClass, this.getAssetRelationType(), "getReverse", 1, 1, true, false);

		initEClass(extensionPointEClass, ExtensionPoint.class, "ExtensionPoint", false, false, true);
		initEAttribute(getExtensionPoint_Id(), ecorePackage.getEInt(), "id", "-1", 1, 1, ExtensionPoint.class, false, false, true, false, false, true, false, false);
		initEAttribute(getExtensionPoint_TypeId(), ecorePackage.getEInt(), "typeId", null, 1, 1, ExtensionPoint.class, false, false, true, false, false, true, false, false);
		initEAttribute(getExtensionPoint_Type(), this.getExtensionPointKind(), "type", null, 1, 1, ExtensionPoint.class, true, true, true, false, false, true, true, false);
		initEAttribute(getExtensionPoint_Configuration(), ecorePackage.getEString(), "configuration", null, 1, 1, ExtensionPoint.class, false, false, true, false, false, true, false, false);
		initEAttribute(getExtensionPoint_Collision(), ecorePackage.getEInt(), "collision", null, 1, 1, ExtensionPoint.class, false, false, true, false, false, true, false, false);
		initEAttribute(getExtensionPoint_Name(), ecorePackage.getEString(), "name", null, 1, 1, ExtensionPoint.class, false, false, true, false, false, true, false, false);
		// extAssetID is an Integer object with lower bound 1 and is not unsettable.
		initEAttribute(getExtensionPoint_ExtAssetID(), ecorePackage.getEIntegerObject(), "extAssetID", null, 1, 1, ExtensionPoint.class, false, false, true, false, false, true, false, false);

		initEClass(favoriteEClass, Favorite.class, "Favorite", false, false, true);
		initEAttribute(getFavorite_Id(), ecorePackage.getEInt(), "id", "-1", 1, 1, Favorite.class, false, false, true, false, false, true, false, false);
		initEAttribute(getFavorite_UserId(), ecorePackage.getEInt(), "userId", "-1", 1, 1, Favorite.class, false, false, true, false, false, true, false, false);
		initEAttribute(getFavorite_Title(), ecorePackage.getEString(), "title", null, 1, 1, Favorite.class, false, false, true, false, false, true, false, false);
		initEAttribute(getFavorite_Order(), ecorePackage.getEFloat(), "order", null, 1, 1, Favorite.class, false, false, true, false, false, true, false, false);
		initEAttribute(getFavorite_TypeId(), ecorePackage.getEInt(), "typeId", "0", 1, 1, Favorite.class, false, false, true, false, false, true, false, false);
		// favoriteType is typed from the other EMF package and is transient, volatile and derived.
		// typeId, defaulting to 0, is the stored value.
		initEAttribute(getFavorite_FavoriteType(), theEMFPackage.getFavoriteType(), "favoriteType", null, 1, 1, Favorite.class, true, true, true, false, false, true, true, false);
		initEAttribute(getFavorite_ImageMimeType(), ecorePackage.getEString(), "imageMimeType", null, 1, 1, Favorite.class, false, false, true, false, false, true, false, false);
		initEAttribute(getFavorite_DataMimeType(), ecorePackage.getEString(), "dataMimeType", null, 1, 1, Favorite.class, false, false, true, false, false, true, false, false);
		initEAttribute(getFavorite_Collision(), ecorePackage.getEInt(), "collision", null, 1, 1, Favorite.class, false, false, true, false, false, true, false, false);

		initEClass(entitlementTestEClass, EntitlementTest.class, "EntitlementTest", false, false, true);

		initEClass(assetAttributeTestEClass, AssetAttributeTest.class, "AssetAttributeTest", true, false, true);

		initEClass(assetOwnerTestEClass, AssetOwnerTest.class, "AssetOwnerTest", false, false, true);

		initEClass(assetRelationshipTestEClass, AssetRelationshipTest.class, "AssetRelationshipTest", true, false, true);

		initEClass(artifactAttributeTestEClass, ArtifactAttributeTest.class, "ArtifactAttributeTest", true, false, true);

		initEClass(artifactTypeTestEClass, ArtifactTypeTest.class, "ArtifactTypeTest", false, false, true);
		initEAttribute(getArtifactTypeTest_Type(), ecorePackage.getEString(), "type", null, 1, 1, ArtifactTypeTest.class, false, false, true, false, false, true, false, false);

		initEClass(assetTypeTestEClass, AssetTypeTest.class, "AssetTypeTest", false, false, true);
		initEAttribute(getAssetTypeTest_TypeURI(), ecorePackage.getEString(), "typeURI", null, 1, 1, AssetTypeTest.class, false, false, true, false, false, true, false, false);

		initEClass(classificationTestEClass, ClassificationTest.class, "ClassificationTest", false, false, true);
		initEAttribute(getClassificationTest_NodeDescriptorURI(), ecorePackage.getEString(), "nodeDescriptorURI", null, 1, 1, ClassificationTest.class, false, false, true, false, false, true, false, false);

		initEClass(aggregationTestEClass, AggregationTest.class, "AggregationTest", false, false, true);
		// and defaults to "true", so a new AggregationTest combines its tests with AND unless
		// changed.
		initEAttribute(getAggregationTest_And(), ecorePackage.getEBoolean(), "and", "true", 1, 1, AggregationTest.class, false, false, true, false, false, true, false, false);
		// tests is a containment reference with lower bound 1, so an AggregationTest must own at
		// least one sub-test. Sub-tests are contained, not shared.
		initEReference(getAggregationTest_Tests(), this.getAbstractRoleTest(), null, "tests", null, 1, -1, AggregationTest.class, false, false, true, true, false, false, true, false, false);

		initEClass(reviewerTestEClass, ReviewerTest.class, "ReviewerTest", false, false, true);

		initEClass(reviewBoardTestEClass, ReviewBoardTest.class, "ReviewBoardTest", false, false, true);

		initEClass(fixedRelationshipTestEClass, FixedRelationshipTest.class, "FixedRelationshipTest", true, false, true);
		// kind is derived and transient. kinds is the stored, many-valued list of the same data
		// type.
		initEAttribute(getFixedRelationshipTest_Kind(), this.getAssetRelationshipKind(), "kind", null, 1, 1, FixedRelationshipTest.class, true, true, true, false, false, true, true, false);
		initEAttribute(getFixedRelationshipTest_Kinds(), this.getAssetRelationshipKind(), "kinds", null, 0, -1, FixedRelationshipTest.class, false, false, true, false, false, true, false, false);
		initEAttribute(getFixedRelationshipTest_OnHasPending(), ecorePackage.getEBoolean(), "onHasPending", null, 1, 1, FixedRelationshipTest.class, false, false, true, false, false, true, false, false);

		initEClass(publishedStateFixedTestEClass, PublishedStateFixedTest.class, "PublishedStateFixedTest", false, false, true);

		initEClass(stateFixedTestEClass, StateFixedTest.class, "StateFixedTest", false, false, true);
		// stateIds is a many-valued list of ints with lower bound 0, so it may be empty.
		initEAttribute(getStateFixedTest_StateIds(), ecorePackage.getEInt(), "stateIds", null, 0, -1, StateFixedTest.class, false, false, true, false, false, true, false, false);

		initEClass(userClassTestEClass, UserClassTest.class, "UserClassTest", false, false, true);
		initEAttribute(getUserClassTest_Expression(), ecorePackage.getEString(), "expression", null, 0, 1, UserClassTest.class, false, false, true, false, false, true, false, false);
		// The default "Exact" is parsed by the other package's ExpressionMatch type when defaults
		// are computed. It must remain a literal that type accepts.
		initEAttribute(getUserClassTest_MatchType(), theEMFPackage.getExpressionMatch(), "matchType", "Exact", 1, 1, UserClassTest.class, false, false, true, false, false, true, false, false);

		initEClass(topLevelTestEClass, TopLevelTest.class, "TopLevelTest", false, false, true);
		// Both test slots are optional single containments, so a TopLevelTest owns at most one of
		// each.
		initEReference(getTopLevelTest_UserClassTest(), this.getAbstractRoleTest(), null, "userClassTest", null, 0, 1, TopLevelTest.class, false, false, true, true, false, false, true, false, false);
		initEReference(getTopLevelTest_StandardTests(), this.getAbstractRoleTest(), null, "standardTests", null, 0, 1, TopLevelTest.class, false, false, true, true, false, false, true, false, false);

		// Initialize enums and add enum literals
		initEEnum(bindingTypeEEnum, BindingType.class, "BindingType");
		// Each literal takes its name and value from the given constant. The call order sets only
		// the order of getELiterals, not the numeric values.
		addEEnumLiteral(bindingTypeEEnum, BindingType.LOCAL_LITERAL);
		addEEnumLiteral(bindingTypeEEnum, BindingType.REGISTRY_LITERAL);

		initEEnum(assetPendingControlEEnum, AssetPendingControl.class, "AssetPendingControl");
		addEEnumLiteral(assetPendingControlEEnum, AssetPendingControl.DEFAULT_LITERAL);
		addEEnumLiteral(assetPendingControlEEnum, AssetPendingControl.PENDING_SAME_LITERAL);

		initEEnum(emailFormatEEnum, EmailFormat.class, "EmailFormat");
		addEEnumLiteral(emailFormatEEnum, EmailFormat.PLAIN_TEXT_LITERAL);
		addEEnumLiteral(emailFormatEEnum, EmailFormat.HTML_LITERAL);

		initEEnum(extensionPointKindEEnum, ExtensionPointKind.class, "ExtensionPointKind");
		addEEnumLiteral(extensionPointKindEEnum, ExtensionPointKind.CUSTOM_REVIEW_LITERAL);
		addEEnumLiteral(extensionPointKindEEnum, ExtensionPointKind.POLICY_GOVERNOR_LITERAL);
		addEEnumLiteral(extensionPointKindEEnum, ExtensionPointKind.THEME_LITERAL);

		// The NO_USE literals are still registered, so lookups by name or value continue to
		// resolve for them.
		initEEnum(entitlementEEnum, Entitlement.class, "Entitlement");
		addEEnumLiteral(entitlementEEnum, Entitlement.ADMIN_LITERAL);
		addEEnumLiteral(entitlementEEnum, Entitlement.USE_SCHEMA_NO_USE_LITERAL);
		addEEnumLiteral(entitlementEEnum, Entitlement.CREATE_ASSET_LITERAL);
		addEEnumLiteral(entitlementEEnum, Entitlement.SEARCH_ASSET_LITERAL);
		addEEnumLiteral(entitlementEEnum, Entitlement.UPDATE_ASSET_LITERAL);
		addEEnumLiteral(entitlementEEnum, Entitlement.DELETE_ASSET_LITERAL);
		addEEnumLiteral(entitlementEEnum, Entitlement.DOWNLOAD_ASSET_LITERAL);
		addEEnumLiteral(entitlementEEnum, Entitlement.REVIEW_ASSET_LITERAL);
		addEEnumLiteral(entitlementEEnum, Entitlement.SUBSCRIBE_TO_ASSET_LITERAL);
		addEEnumLiteral(entitlementEEnum, Entitlement.REVIEW_BOARD_LITERAL);
		addEEnumLiteral(entitlementEEnum, Entitlement.BROWSE_ARTIFACT_NO_USE_LITERAL);
		addEEnumLiteral(entitlementEEnum, Entitlement.CREATE_SCHEMA_NO_USE_LITERAL);
		addEEnumLiteral(entitlementEEnum, Entitlement.ADD_ARTIFACT_TO_ASSET_NO_USE_LITERAL);
		addEEnumLiteral(entitlementEEnum, Entitlement.READ_ASSET_DETAIL_LITERAL);
		addEEnumLiteral(entitlementEEnum, Entitlement.BROWSE_ASSET_NO_USE_LITERAL);
		addEEnumLiteral(entitlementEEnum, Entitlement.FORUM_ADMIN_LITERAL);
		addEEnumLiteral(entitlementEEnum, Entitlement.PUBLISH_ADMIN_LITERAL);
		addEEnumLiteral(entitlementEEnum, Entitlement.ASSET_TYPE_ADMIN_LITERAL);
		addEEnumLiteral(entitlementEEnum, Entitlement.PERMISSION_ADMIN_LITERAL);

		initEEnum(subscriptionFrequencyRetrievalTypeEEnum, SubscriptionFrequencyRetrievalType.class, "SubscriptionFrequencyRetrievalType");
		addEEnumLiteral(subscriptionFrequencyRetrievalTypeEEnum, SubscriptionFrequencyRetrievalType.ALL_FREQUENCIES_LITERAL);
		addEEnumLiteral(subscriptionFrequencyRetrievalTypeEEnum, SubscriptionFrequencyRetrievalType.IMMEDIATE_ONLY_LITERAL);
		addEEnumLiteral(subscriptionFrequencyRetrievalTypeEEnum, SubscriptionFrequencyRetrievalType.NON_IMMEDIATE_ONLY_LITERAL);

		// Initialize data types
		initEDataType(timestampEDataType, Timestamp.class, "Timestamp", true, false);
		initEDataType(assetRelationshipKindEDataType, AssetRelationshipKind.class, "AssetRelationshipKind", true, false);
		initEDataType(managementStyleEDataType, ManagementStyle.class, "ManagementStyle", true, false);
		initEDataType(classificationSchemaCommunityAccessEDataType, ClassificationSchemaCommunityAccess.class, "ClassificationSchemaCommunityAccess", true, false);
		initEDataType(classificationSchemaShareEDataType, ClassificationSchemaShare.class, "ClassificationSchemaShare", true, false);
		initEDataType(subscriptionTypeEDataType, SubscriptionType.class, "SubscriptionType", true, false);
		initEDataType(subscriptionFrequencyEDataType, SubscriptionFrequency.class, "SubscriptionFrequency", true, false);
		initEDataType(userStatusEDataType, UserStatus.class, "UserStatus", true, false);

		// Create resource
		createResource("http:///com/ibm/ram/repository/sdo.ecore");

		// Create annotations
		createExtendedMetaDataAnnotations();
	}

	/**
	 * Initializes the annotations for <b>http:///org/eclipse/emf/ecore/util/ExtendedMetaData</b>.
	 */
	protected void createExtendedMetaDataAnnotations() {
		// This source string is the annotation key EMF's ExtendedMetaData reads. It must match
		// exactly, or the "kind" entries below are ignored and these attributes fall back to plain
		// XML attributes.
		String source = "http:///org/eclipse/emf/ecore/util/ExtendedMetaData";
		// Annotating a feature with kind "element" makes it serialize as a child element instead
		// of an XML attribute. This is applied only to the free-text fields (bodies, metadata,
		// configuration, test data, review XML, parameters). Every other attribute stays an XML
		// attribute.
		addAnnotation
		  (getRepositoryRole_TestData(),
		   source,
		   new String[] {
			 "kind", "element"
		   });
		addAnnotation
		  (getAssetType_Configuration(),
		   source,
		   new String[] {
			 "kind", "element"
		   });
		addAnnotation
		  (getAssetTypeCommunityRelationship_Configuration(),
		   source,
		   new String[] {
			 "kind", "element"
		   });
		addAnnotation
		  (getProblemTrackingConfiguration_Metadata(),
		   source,
		   new String[] {
			 "kind", "element"
		   });
		addAnnotation
		  (getProblemTrackingRepository_Metadata(),
		   source,
		   new String[] {
			 "kind", "element"
		   });
		addAnnotation
		  (getProblemTrackingQuery_Metadata(),
		   source,
		   new String[] {
			 "kind", "element"
		   });
		addAnnotation
		  (getForum_Metadata(),
		   source,
		   new String[] {
			 "kind", "element"
		   });
		addAnnotation
		  (getTopic_Body(),
		   source,
		   new String[] {
			 "kind", "element"
		   });
		addAnnotation
		  (getTopic_Metadata(),
		   source,
		   new String[] {
			 "kind", "element"
		   });
		addAnnotation
		  (getPost_Body(),
		   source,
		   new String[] {
			 "kind", "element"
		   });
		addAnnotation
		  (getPost_Metadata(),
		   source,
		   new String[] {
			 "kind", "element"
		   });
		addAnnotation
		  (getReviewProcess_ReviewInfoXML(),
		   source,
		   new String[] {
			 "kind", "element"
		   });
		addAnnotation
		  (getSubscription_Parameters(),
		   source,
		   new String[] {
			 "kind", "element"
		   });
	}

	/**
	 * Adds a new operation to owner with the specified name, type, and bounds, and sets its
	 * uniqueness and ordering flags.
	 */
	protected EOperation addEOperation(EClass owner, EClassifier type, String name, int lowerBound, int upperBound, boolean isUnique, boolean isOrdered) {
		// This calls the five-argument addEOperation inherited from EPackageImpl and then sets
		// uniqueness and ordering. Every call in this class passes unique true and ordered false.
		EOperation o = addEOperation(owner, type, name, lowerBound, upperBound);
		o.setUnique(isUnique);
		o.setOrdered(isOrdered);
		return o;
	}

	/**
	 * Adds a new parameter to owner with the specified name, type, bounds and flags.
	 */
	protected EParameter addEParameter(EOperation owner, EClassifier type, String name, int lowerBound, int upperBound, boolean isUnique, boolean isOrdered) {
		// The parameter is appended to the owner's list, so the order of addEParameter calls sets
		// the order of parameters in the operation's signature.
		EParameter p = ecoreFactory.createEParameter();
		p.setEType(type);
		p.setName(name);
		p.setLowerBound(lowerBound);
		p.setUpperBound(upperBound);
		p.setUnique(isUnique);
		p.setOrdered(isOrdered);
		owner.getEParameters().add(p);
		return p;
	}

	/**
	 * This method is used to get the current value of the assets table row version to assign new assets
	 */
	@Override
	public int getCurrentAssetRowVersion() {
		// Must equal the "327684" default of Asset_sdo.rowVersion set in
		// initializePackageContents. The two values are kept in step by hand, and nothing here
		// checks that they match.
		return 327684;
	}

}
