/*
 * Builds and holds the Ecore metamodel for the repository's persistent data objects. It has an
 * EClass for each entity and each role-test type, with its attributes, references and operations,
 * plus six enums and eight data types, all under one namespace URI. The static init() reuses a
 * package already in the global registry or constructs a new one. It then runs
 * createPackageContents to make the bare classes and features, and initializePackageContents to
 * give them names, types, bounds, opposites, supertypes and annotations, and finally freezes the
 * result. Each feature getter finds its feature by position in its class's list, so it depends on
 * the insertion order in createPackageContents.
 */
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
import com.ibm.ram.common.emf.AssetRelationshipKind;
import com.ibm.ram.common.emf.ClassificationSchemaCommunityAccess;
import com.ibm.ram.common.emf.ClassificationSchemaShare;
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
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EOperation;
import org.eclipse.emf.ecore.EParameter;


/**
 * The classifier and feature ID constants used without qualification in the build methods (USER,
 * USER__ID and the rest) come through the implemented SDOPackage interface. EPackageImpl supplies
 * createEClass, initEAttribute, addAnnotation and the other builder helpers. An instance holds one
 * field per classifier, and createPackageContents fills each field exactly once. Until then a
 * class getter returns null, and a feature getter throws NullPointerException because it calls
 * getEStructuralFeatures on a null class.
 */
public class SDOPackageImpl extends EPackageImpl implements SDOPackage {

	/**
	 * Private, so only init() can create an instance. The super call records the namespace URI and
	 * installs SDOFactory.eINSTANCE as this package's factory, which getSDOFactory later casts
	 * back. No classifiers exist after construction; they appear only when createPackageContents
	 * runs.
	 */
	private SDOPackageImpl() {
		super("http:///com/ibm/ram/repository/sdo.ecore", SDOFactory.eINSTANCE);
	}

	/**
	 * Static, so the flag is shared by every caller in the JVM rather than held per instance. Once
	 * it is true, init() skips the build and only consults the registry. It is separate from the
	 * per-instance isCreated and isInitialized flags, which guard the two build methods
	 * themselves.
	 */
	private static boolean isInited = false;

	/**
	 * Returns the package for the namespace URI and builds it on the first call. The steps must
	 * run in a fixed order. createPackageContents comes first because initializePackageContents
	 * reads features back through the position-based getters. Freezing comes last, after every
	 * change to the metadata is done. If the registry already holds an SDOPackageImpl under the
	 * URI, that object is reused. Any other registry value, such as null or an object of another
	 * type, fails the instanceof test, and a fresh instance is constructed.
	 */
	public static SDOPackage init() {
		// On every call after the first, the result comes straight from the global registry by
		// namespace URI. The caller gets whatever is registered under that key, cast to
		// SDOPackage, and not a reference kept from the first call.
		if (isInited) return (SDOPackage)EPackage.Registry.INSTANCE.getEPackage("http:///com/ibm/ram/repository/sdo.ecore");

		// Obtain the registered package or create a new one
		SDOPackageImpl theSDOPackage = (SDOPackageImpl)(EPackage.Registry.INSTANCE.getEPackage("http:///com/ibm/ram/repository/sdo.ecore") instanceof SDOPackageImpl ? EPackage.Registry.INSTANCE.getEPackage("http:///com/ibm/ram/repository/sdo.ecore") : new SDOPackageImpl());

		// Set before any building. A call to init() reached while the contents are still being
		// created or initialized therefore returns at the early exit instead of starting a second
		// build. The next statement touches EMFPackage.eINSTANCE, which loads that interface and
		// its instance. This must happen before initializePackageContents looks up the common emf
		// package in the registry by its namespace URI, because several attributes there are typed
		// by that package's classifiers.
		isInited = true;

		// Initialize simple dependencies
		EMFPackage.eINSTANCE.eClass();

		// Create package meta-data objects
		theSDOPackage.createPackageContents();

		// Initialize created meta-data
		theSDOPackage.initializePackageContents();

		// Mark meta-data to indicate it can't be changed
		theSDOPackage.freeze();

		return theSDOPackage;
	}

	/**
	 * Metaclass for users. After createPackageContents it holds eighteen features at positions 0
	 * to 17, and the User getters below read those positions.
	 */
	private EClass userEClass = null;

	@Override
	public EClass getUser() {
		return userEClass;
	}

	/**
	 * Every feature getter in this class follows one scheme: it casts the element at a fixed
	 * position of the class's own feature list. The position is the order in which
	 * createPackageContents added the feature; id is the first User feature created, so it sits at
	 * 0. Reordering those create calls without changing the numbers here would make a getter
	 * return a different feature, or fail its cast when an attribute and a reference trade places.
	 */
	@Override
	public EAttribute getUser_Id() {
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

	/**
	 * Attributes and references share one feature list, so the first reference takes position 5,
	 * after the five attributes created before it. Its opposite, set in initializePackageContents,
	 * is GroupUserRole.user_GroupUserRole, so the two ends form one two-way link.
	 */
	@Override
	public EReference getUser_GroupUserRoles() {
		return (EReference)userEClass.getEStructuralFeatures().get(5);
	}

	/**
	 * Position 6: the many-valued end whose single-valued opposite is UserRelationship.user.
	 */
	@Override
	public EReference getUser_UserRelationships_User() {
		return (EReference)userEClass.getEStructuralFeatures().get(6);
	}

	/**
	 * Position 11, not 7. createPackageContents adds usergroupUsers, forums, topics and posts
	 * (positions 7 to 10) before subscription. The getters for those four appear further down this
	 * class but still read the lower positions. The reference is many-valued, and its opposite is
	 * Subscription.user.
	 */
	@Override

	public EReference getUser_Subscription() {
		return (EReference)userEClass.getEStructuralFeatures().get(11);
	}

	/**
	 * Position 12: an int attribute whose default literal is "1". The metamodel also declares
	 * getEmailFormat and setEmailFormat operations on User, typed by the EmailFormat enum, while
	 * this attribute itself is a plain EInt.
	 */
	@Override
	public EAttribute getUser_EmailFormatId() {
		return (EAttribute)userEClass.getEStructuralFeatures().get(12);
	}

	/**
	 * Position 13: an int with no default literal. User also declares getSubscriptionFrequency and
	 * setSubscriptionFrequency operations, typed by the SubscriptionFrequency data type.
	 */
	@Override
	public EAttribute getUser_SubscriptionFrequencyId() {
		return (EAttribute)userEClass.getEStructuralFeatures().get(13);
	}

	@Override
	public EReference getUser_Todo_User() {
		return (EReference)userEClass.getEStructuralFeatures().get(14);
	}

	/**
	 * Position 15: stored as an EShort, unlike the other numeric ids on User, which are EInt.
	 */
	@Override
	public EAttribute getUser_UserStatusId() {
		return (EAttribute)userEClass.getEStructuralFeatures().get(15);
	}

	/**
	 * Position 16: typed by the UserStatus data type and declared transient, volatile and derived.
	 * EMF keeps no stored slot for it and leaves it out when saving, so the implementation class
	 * must produce its value. It is created right after the stored userStatusId.
	 */
	@Override
	public EAttribute getUser_UserStatus() {
		return (EAttribute)userEClass.getEStructuralFeatures().get(16);
	}

	/**
	 * Position 17, the last feature added to User.
	 */
	@Override
	public EAttribute getUser_Loginid() {
		return (EAttribute)userEClass.getEStructuralFeatures().get(17);
	}

	/**
	 * Positions 7 to 10 belong to the four references created straight after
	 * userRelationships_User. They are why subscription, created after them, sits at 11.
	 */
	@Override
	public EReference getUser_UsergroupUsers() {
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

	/**
	 * Metaclass linking one user to one repository role. Both of its references are required
	 * single values (bounds 1..1), and each is the opposite of a many-valued list on User or
	 * RepositoryRole.
	 */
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

	/**
	 * Position 3, the last feature of GroupUserRole; the single-valued opposite of
	 * User.groupUserRoles.
	 */
	@Override
	public EReference getGroupUserRole_User_GroupUserRole() {
		return (EReference)groupUserRoleEClass.getEStructuralFeatures().get(3);
	}

	/**
	 * Metaclass for resource groups, with ten features at positions 0 to 9.
	 * AssetTypeCommunityRelationship.community and ClassificationSchemaCommunity.community both
	 * target this class, and each of them has a many-valued opposite list here.
	 */
	private EClass resourceGroupEClass = null;

	@Override
	public EClass getResourceGroup() {
		return resourceGroupEClass;
	}

	@Override
	public EAttribute getResourceGroup_Id() {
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

	/**
	 * Position 5. The usergroups reference was created before description and holds 4, which is
	 * why getResourceGroup_Usergroups, further down, reads the lower number.
	 */
	@Override
	public EAttribute getResourceGroup_Description() {
		return (EAttribute)resourceGroupEClass.getEStructuralFeatures().get(5);
	}

	@Override
	public EReference getResourceGroup_ReviewProcesses() {
		return (EReference)resourceGroupEClass.getEStructuralFeatures().get(6);
	}

	/**
	 * Position 7: the only Integer-object attribute on ResourceGroup. It has lower bound 0 and is
	 * declared unsettable, so EMF can tell a value that was never set apart from one that was set,
	 * and the value may be null.
	 */
	@Override
	public EAttribute getResourceGroup_CommunityAssetId() {
		return (EAttribute)resourceGroupEClass.getEStructuralFeatures().get(7);
	}

	@Override
	public EReference getResourceGroup_Schemas() {
		return (EReference)resourceGroupEClass.getEStructuralFeatures().get(8);
	}

	/**
	 * Position 4: created between community_assetTypeRelationships and description. Its opposite
	 * is UserGroup.resourceGroup.
	 */
	@Override
	public EReference getResourceGroup_Usergroups() {
		return (EReference)resourceGroupEClass.getEStructuralFeatures().get(4);
	}

	/**
	 * Position 9, the last feature created for ResourceGroup; the many-valued opposite of
	 * RepositoryRole.resourceGroup.
	 */
	@Override
	public EReference getResourceGroup_RepositoryRoles() {
		return (EReference)resourceGroupEClass.getEStructuralFeatures().get(9);
	}

	/**
	 * Metaclass for repository roles, with eleven features at positions 0 to 10. The role-test
	 * hierarchy is attached to it in the metamodel only through the getRoleTest and setRoleTest
	 * operations declared in initializePackageContents, not through a stored feature.
	 */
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

	/**
	 * Position 5, because userGroupRoles was created at 4, directly after resourceGroup. testData
	 * is one of the features annotated with ExtendedMetaData kind "element", so a save or load
	 * that uses extended metadata treats it as an XML element rather than an XML attribute.
	 */
	@Override
	public EAttribute getRepositoryRole_TestData() {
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

	/**
	 * Position 8: a long attribute whose default literal is "8". roleEntitlements, at 9, is also
	 * long but has no default literal.
	 */
	@Override
	public EAttribute getRepositoryRole_RelationshipKinds() {
		return (EAttribute)repositoryRoleEClass.getEStructuralFeatures().get(8);
	}

	@Override
	public EAttribute getRepositoryRole_RoleEntitlements() {
		return (EAttribute)repositoryRoleEClass.getEStructuralFeatures().get(9);
	}

	/**
	 * Position 10, the last feature; the many-valued opposite of GroupUserRole.repositoryRole.
	 */
	@Override
	public EReference getRepositoryRole_GroupUserRoles() {
		return (EReference)repositoryRoleEClass.getEStructuralFeatures().get(10);
	}

	/**
	 * Position 4: created between resourceGroup and testData. It is the many-valued end of
	 * UserGroup_Role.repositoryrole.
	 */
	@Override
	public EReference getRepositoryRole_UserGroupRoles() {
		return (EReference)repositoryRoleEClass.getEStructuralFeatures().get(4);
	}

	/**
	 * Metaclass for the root container. Each of its 36 references is a containment list with no
	 * opposite, and each entity metaclass in this package (every class except RAMDataRoot and the
	 * role-test classes) is the type of exactly one of those lists.
	 */
	private EClass ramDataRootEClass = null;

	@Override
	public EClass getRAMDataRoot() {
		return ramDataRootEClass;
	}

	/**
	 * The root's positions 0 to 35 follow the order of the createEReference calls in the
	 * RAM_DATA_ROOT block. These getters run in the same order, so each index equals its
	 * reference's rank in that block.
	 */
	@Override
	public EReference getRAMDataRoot_Users() {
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

	/**
	 * Metaclass for classification schemas, with eight features. sharing is a derived value typed
	 * by ClassificationSchemaShare, while sharedId next to it is a stored int.
	 */
	private EClass classificationSchema_sdoEClass = null;

	@Override
	public EClass getClassificationSchema_sdo() {
		return classificationSchema_sdoEClass;
	}

	@Override
	public EAttribute getClassificationSchema_sdo_URI() {
		return (EAttribute)classificationSchema_sdoEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * Fields for the remaining EClasses, one per metaclass. Each stays null until
	 * createPackageContents assigns it the result of createEClass. initializePackageContents then
	 * fills in its name, instance class and features through the same field.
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
	 * EEnum fields. createPackageContents makes each enum empty, and initializePackageContents
	 * adds the literals in the order listed there, which is the order the enum reports them.
	 */
	private EEnum entitlementEEnum = null;
	private EEnum bindingTypeEEnum = null;
	private EEnum assetPendingControlEEnum = null;
	private EEnum emailFormatEEnum = null;
	private EEnum extensionPointKindEEnum = null;
	private EEnum subscriptionFrequencyRetrievalTypeEEnum = null;
	/**
	 * EDataType fields wrap Java types that Ecore does not provide: java.sql.Timestamp and the
	 * types imported from the common emf package, such as AssetRelationshipKind and UserStatus.
	 * Each is registered as serializable and not generated.
	 */
	private EDataType timestampEDataType = null;
	private EDataType assetRelationshipKindEDataType = null;
	private EDataType managementStyleEDataType = null;
	private EDataType classificationSchemaCommunityAccessEDataType = null;
	private EDataType classificationSchemaShareEDataType = null;
	private EDataType subscriptionTypeEDataType = null;
	private EDataType subscriptionFrequencyEDataType = null;
	private EDataType userStatusEDataType = null;

    @Override
    public EAttribute getClassificationSchema_sdo_Fragment() {
        return (EAttribute)classificationSchema_sdoEClass.getEStructuralFeatures().get(1);
    }

    @Override
    public EAttribute getClassificationSchema_sdo_Name() {
        return (EAttribute)classificationSchema_sdoEClass.getEStructuralFeatures().get(2);
    }

    @Override
    public EAttribute getClassificationSchema_sdo_LastModified() {
        return (EAttribute)classificationSchema_sdoEClass.getEStructuralFeatures().get(3);
    }

    @Override
    public EAttribute getClassificationSchema_sdo_CollisionCount() {
        return (EAttribute)classificationSchema_sdoEClass.getEStructuralFeatures().get(4);
    }

    /**
     * Position 5: a stored int. sharing, at 6, is the transient, volatile and derived counterpart
     * typed by ClassificationSchemaShare.
     */
    @Override
    public EAttribute getClassificationSchema_sdo_SharedId() {
        return (EAttribute)classificationSchema_sdoEClass.getEStructuralFeatures().get(5);
    }

    @Override
    public EAttribute getClassificationSchema_sdo_Sharing() {
        return (EAttribute)classificationSchema_sdoEClass.getEStructuralFeatures().get(6);
    }

    /**
     * Position 7: the many-valued end whose single-valued opposite is
     * ClassificationSchemaCommunity.schemaSDO.
     */
    @Override
    public EReference getClassificationSchema_sdo_Communities() {
        return (EReference)classificationSchema_sdoEClass.getEStructuralFeatures().get(7);
    }

    /**
     * Metaclass for assets, the largest class here, with 29 features at positions 0 to 28. Its
     * getters are not all in position order, so each index below must be checked against the
     * ASSET_SDO block of createPackageContents rather than against neighbouring getters.
     */
    @Override
    public EClass getAsset_sdo() {
        return asset_sdoEClass;
    }

    @Override
    public EAttribute getAsset_sdo_Id() {
        return (EAttribute)asset_sdoEClass.getEStructuralFeatures().get(0);
    }

    @Override
    public EAttribute getAsset_sdo_AssetTypeId() {
        return (EAttribute)asset_sdoEClass.getEStructuralFeatures().get(1);
    }

    @Override
    public EAttribute getAsset_sdo_StateId() {
        return (EAttribute)asset_sdoEClass.getEStructuralFeatures().get(2);
    }

    @Override
    public EAttribute getAsset_sdo_Name() {
        return (EAttribute)asset_sdoEClass.getEStructuralFeatures().get(3);
    }

    @Override
    public EAttribute getAsset_sdo_Version() {
        return (EAttribute)asset_sdoEClass.getEStructuralFeatures().get(4);
    }

    @Override
    public EAttribute getAsset_sdo_LastModified() {
        // Position 5: typed by the package's Timestamp data type, which wraps java.sql.Timestamp.
        return (EAttribute)asset_sdoEClass.getEStructuralFeatures().get(5);
    }

    @Override
    public EAttribute getAsset_sdo_ExternalId() {
        return (EAttribute)asset_sdoEClass.getEStructuralFeatures().get(6);
    }

    /**
     * Position 7: optional (bounds 0..1), unlike the required resourceGroup reference. Its
     * opposite is AssetType.asset_assetType.
     */
    @Override
    public EReference getAsset_sdo_AssetType() {
        return (EReference)asset_sdoEClass.getEStructuralFeatures().get(7);
    }

    @Override
    public EReference getAsset_sdo_State() {
        return (EReference)asset_sdoEClass.getEStructuralFeatures().get(8);
    }

    @Override
    public EAttribute getAsset_sdo_StorageURI() {
        return (EAttribute)asset_sdoEClass.getEStructuralFeatures().get(9);
    }

    @Override
    public EAttribute getAsset_sdo_ResourceGroupId() {
        return (EAttribute)asset_sdoEClass.getEStructuralFeatures().get(10);
    }

    /**
     * Position 28. resourceGroup is the last feature createPackageContents adds to Asset_sdo,
     * after inlineFlags, even though this getter sits among the early ones. Unlike assetType and
     * state it is required (1..1), and its opposite is ResourceGroup.asset_resourceGroup.
     */
    @Override
    public EReference getAsset_sdo_ResourceGroup() {
        return (EReference)asset_sdoEClass.getEStructuralFeatures().get(28);
    }

    /**
     * Position 11: userRelationships is created right after resourceGroupId, which holds 10.
     */
    @Override
    public EReference getAsset_sdo_UserRelationships() {
        return (EReference)asset_sdoEClass.getEStructuralFeatures().get(11);
    }

    @Override
    public EReference getAsset_sdo_Tags() {
        return (EReference)asset_sdoEClass.getEStructuralFeatures().get(12);
    }

    @Override
    public EAttribute getAsset_sdo_LastDirty() {
        return (EAttribute)asset_sdoEClass.getEStructuralFeatures().get(13);
    }

    @Override
    public EReference getAsset_sdo_UserGroupRelationships() {
        return (EReference)asset_sdoEClass.getEStructuralFeatures().get(14);
    }

    /**
     * Position 16. Position 15 belongs to forums, whose getter appears near the end of the
     * Asset_sdo getters.
     */
    @Override
    public EAttribute getAsset_sdo_LastArtifactsDirty() {
        return (EAttribute)asset_sdoEClass.getEStructuralFeatures().get(16);
    }

    @Override
    public EAttribute getAsset_sdo_MgmtStyle() {
        return (EAttribute)asset_sdoEClass.getEStructuralFeatures().get(17);
    }

    @Override
    public EAttribute getAsset_sdo_RevisionCount() {
        return (EAttribute)asset_sdoEClass.getEStructuralFeatures().get(18);
    }

    /**
     * The default literal for rowVersion is "327684", the same number getCurrentAssetRowVersion
     * returns at the end of this class. The two literals are written separately, so editing one
     * does not update the other.
     */
    @Override
    public EAttribute getAsset_sdo_RowVersion() {
        return (EAttribute)asset_sdoEClass.getEStructuralFeatures().get(19);
    }

    @Override
    public EAttribute getAsset_sdo_PersistCount() {
        return (EAttribute)asset_sdoEClass.getEStructuralFeatures().get(20);
    }

    @Override
    public EAttribute getAsset_sdo_PendingControlFlagId() {
        return (EAttribute)asset_sdoEClass.getEStructuralFeatures().get(21);
    }

    /**
     * Position 22: typed by the AssetPendingControl enum, and transient, volatile and derived. It
     * follows the stored short pendingControlFlagId, whose default literal is "0".
     */
    @Override
    public EAttribute getAsset_sdo_PendingControl() {
        return (EAttribute)asset_sdoEClass.getEStructuralFeatures().get(22);
    }

    @Override
    public EAttribute getAsset_sdo_PendingId() {
        return (EAttribute)asset_sdoEClass.getEStructuralFeatures().get(23);
    }

    /**
     * Position 24: typed by AssetPendingStatus from the common emf package, which
     * initializePackageContents reaches through the registry. It is transient, volatile and
     * derived, and follows the stored short pendingId, whose default literal is "0".
     */
    @Override
    public EAttribute getAsset_sdo_Pending() {
        return (EAttribute)asset_sdoEClass.getEStructuralFeatures().get(24);
    }

    @Override
    public EAttribute getAsset_sdo_LifecycleId() {
        return (EAttribute)asset_sdoEClass.getEStructuralFeatures().get(25);
    }

    @Override
    public EAttribute getAsset_sdo_InlineCC() {
        return (EAttribute)asset_sdoEClass.getEStructuralFeatures().get(26);
    }

    /**
     * Position 27: a long whose default literal is "0", the last attribute before the
     * resourceGroup reference.
     */
    @Override
    public EAttribute getAsset_sdo_InlineFlags() {
        return (EAttribute)asset_sdoEClass.getEStructuralFeatures().get(27);
    }

    /**
     * Position 15: the many-valued list of ForumAsset links; its opposite is ForumAsset.asset.
     */
    @Override
    public EReference getAsset_sdo_Forums() {
        return (EReference)asset_sdoEClass.getEStructuralFeatures().get(15);
    }

    /**
     * Metaclass for asset types, with thirteen features. restricted is a boolean declared
     * transient and volatile, created right after the stored string restrictedCol. private is also
     * transient and volatile. Neither of the two is derived.
     */
    @Override
    public EClass getAssetType() {
        return assetTypeEClass;
    }

    @Override
    public EAttribute getAssetType_Id() {
        return (EAttribute)assetTypeEClass.getEStructuralFeatures().get(0);
    }

    @Override
    public EAttribute getAssetType_Name() {
        return (EAttribute)assetTypeEClass.getEStructuralFeatures().get(1);
    }

    @Override
    public EAttribute getAssetType_Version() {
        return (EAttribute)assetTypeEClass.getEStructuralFeatures().get(2);
    }

    /**
     * Position 12, the last feature created for AssetType; the many-valued end of
     * Asset_sdo.assetType.
     */
    @Override
    public EReference getAssetType_Asset_assetType() {
        return (EReference)assetTypeEClass.getEStructuralFeatures().get(12);
    }

    /**
     * Metaclass linking an asset type to a resource group through the community reference. It also
     * carries a description, a configuration, a collision count and a local flag.
     */
    @Override
    public EClass getAssetTypeCommunityRelationship() {
        return assetTypeCommunityRelationshipEClass;
    }

    @Override
    public EAttribute getAssetTypeCommunityRelationship_AssetTypeId() {
        return (EAttribute)assetTypeCommunityRelationshipEClass.getEStructuralFeatures().get(0);
    }

    @Override
    public EAttribute getAssetTypeCommunityRelationship_CommunityId() {
        return (EAttribute)assetTypeCommunityRelationshipEClass.getEStructuralFeatures().get(1);
    }

    @Override
    public EAttribute getAssetTypeCommunityRelationship_Description() {
        return (EAttribute)assetTypeCommunityRelationshipEClass.getEStructuralFeatures().get(2);
    }

    @Override
    public EAttribute getAssetTypeCommunityRelationship_Configuration() {
        return (EAttribute)assetTypeCommunityRelationshipEClass.getEStructuralFeatures().get(3);
    }

    @Override
    public EAttribute getAssetTypeCommunityRelationship_LocalCol() {
        return (EAttribute)assetTypeCommunityRelationshipEClass.getEStructuralFeatures().get(4);
    }

    /**
     * Position 5: a boolean declared transient, volatile and derived, created right after the
     * stored string localCol.
     */
    @Override
    public EAttribute getAssetTypeCommunityRelationship_Local() {
        return (EAttribute)assetTypeCommunityRelationshipEClass.getEStructuralFeatures().get(5);
    }

    @Override
    public EAttribute getAssetTypeCommunityRelationship_CollisionCount() {
        return (EAttribute)assetTypeCommunityRelationshipEClass.getEStructuralFeatures().get(6);
    }

    /**
     * Position 7: required (1..1) and typed ResourceGroup, with opposite
     * ResourceGroup.community_assetTypeRelationships.
     */
    @Override
    public EReference getAssetTypeCommunityRelationship_Community() {
        return (EReference)assetTypeCommunityRelationshipEClass.getEStructuralFeatures().get(7);
    }

    @Override
    public EAttribute getAssetTypeCommunityRelationship_ContainerURI() {
        return (EAttribute)assetTypeCommunityRelationshipEClass.getEStructuralFeatures().get(8);
    }

    @Override
    public EReference getAssetTypeCommunityRelationship_AssetTypeRelationship_assetType() {
        return (EReference)assetTypeCommunityRelationshipEClass.getEStructuralFeatures().get(9);
    }

    /**
     * Position 3. These AssetType getters come after the relationship class's getters, but they
     * read the same list as getAssetType_Id, where URI was created fourth.
     */
    @Override
    public EAttribute getAssetType_URI() {
        return (EAttribute)assetTypeEClass.getEStructuralFeatures().get(3);
    }

    @Override
    public EAttribute getAssetType_Description() {
        return (EAttribute)assetTypeEClass.getEStructuralFeatures().get(4);
    }

    /**
     * Position 5: declared unsettable and annotated with ExtendedMetaData kind "element".
     */
    @Override
    public EAttribute getAssetType_Configuration() {
        return (EAttribute)assetTypeEClass.getEStructuralFeatures().get(5);
    }

    @Override
    public EAttribute getAssetType_RestrictedCol() {
        return (EAttribute)assetTypeEClass.getEStructuralFeatures().get(6);
    }

    @Override
    public EAttribute getAssetType_Restricted() {
        return (EAttribute)assetTypeEClass.getEStructuralFeatures().get(7);
    }

    @Override
    public EReference getAssetType_CommunityRelationships() {
        return (EReference)assetTypeEClass.getEStructuralFeatures().get(8);
    }

    @Override
    public EAttribute getAssetType_CollisionCount() {
        return (EAttribute)assetTypeEClass.getEStructuralFeatures().get(9);
    }

    @Override
    public EAttribute getAssetType_Private() {
        return (EAttribute)assetTypeEClass.getEStructuralFeatures().get(10);
    }

    @Override
    public EAttribute getAssetType_ContainerURI() {
        return (EAttribute)assetTypeEClass.getEStructuralFeatures().get(11);
    }

    /**
     * Metaclass for states, with four features; its asset_state list is the many-valued opposite
     * of Asset_sdo.state.
     */
    @Override
    public EClass getState() {
        return stateEClass;
    }

    @Override
    public EAttribute getState_Id() {
        return (EAttribute)stateEClass.getEStructuralFeatures().get(0);
    }

    @Override
    public EAttribute getState_Name() {
        return (EAttribute)stateEClass.getEStructuralFeatures().get(1);
    }

    @Override
    public EAttribute getState_WorkflowId() {
        return (EAttribute)stateEClass.getEStructuralFeatures().get(2);
    }

    @Override
    public EReference getState_Asset_state() {
        return (EReference)stateEClass.getEStructuralFeatures().get(3);
    }

    /**
     * Metaclass linking a user to an asset, with an int kind and a long restrict whose default
     * literal is "0". getRelationship and setRelationship operations typed by
     * AssetRelationshipKind are declared on it in initializePackageContents.
     */
    @Override
    public EClass getUserRelationship() {
        return userRelationshipEClass;
    }

    @Override
    public EAttribute getUserRelationship_UserId() {
        return (EAttribute)userRelationshipEClass.getEStructuralFeatures().get(0);
    }

    @Override
    public EAttribute getUserRelationship_AssetId() {
        return (EAttribute)userRelationshipEClass.getEStructuralFeatures().get(1);
    }

    /**
     * Position 5. asset_UserRelationship is the last feature created for UserRelationship, after
     * restrict at 4; user sits at 2.
     */
    @Override
    public EReference getUserRelationship_Asset_UserRelationship() {
        return (EReference)userRelationshipEClass.getEStructuralFeatures().get(5);
    }

    @Override
    public EReference getUserRelationship_User() {
        return (EReference)userRelationshipEClass.getEStructuralFeatures().get(2);
    }

    @Override
    public EAttribute getUserRelationship_Kind() {
        return (EAttribute)userRelationshipEClass.getEStructuralFeatures().get(3);
    }

    @Override
    public EAttribute getUserRelationship_Restrict() {
        return (EAttribute)userRelationshipEClass.getEStructuralFeatures().get(4);
    }

    /**
     * Root of the role-test hierarchy, declared abstract in initializePackageContents. Its single
     * feature, not, is inherited by every other test class, because each of them has this class
     * somewhere in its supertype chain.
     */
    @Override
    public EClass getAbstractRoleTest() {
        return abstractRoleTestEClass;
    }

    @Override
    public EAttribute getAbstractRoleTest_Not() {
        return (EAttribute)abstractRoleTestEClass.getEStructuralFeatures().get(0);
    }

    /**
     * EntitlementTest declares no features of its own and is concrete; AbstractRoleTest is its
     * direct supertype.
     */
    @Override
    public EClass getEntitlementTest() {
        return entitlementTestEClass;
    }

    @Override
    public EClass getAssetAttributeTest() {
        return assetAttributeTestEClass;
    }

    @Override
    public EClass getAssetOwnerTest() {
        return assetOwnerTestEClass;
    }

    @Override
    public EClass getArtifactAttributeTest() {
        return artifactAttributeTestEClass;
    }

    @Override
    public EClass getArtifactTypeTest() {
        return artifactTypeTestEClass;
    }

    /**
     * Position 0 even though ArtifactTypeTest inherits not. getEStructuralFeatures lists only the
     * features a class declares itself, so inherited features never shift these positions.
     */
    @Override
    public EAttribute getArtifactTypeTest_Type() {
        return (EAttribute)artifactTypeTestEClass.getEStructuralFeatures().get(0);
    }

    @Override
    public EClass getAssetTypeTest() {
        return assetTypeTestEClass;
    }

    /**
     * AssetTypeTest's own typeURI string, at 0; the class extends the abstract AssetAttributeTest.
     */
    @Override
    public EAttribute getAssetTypeTest_TypeURI() {
        return (EAttribute)assetTypeTestEClass.getEStructuralFeatures().get(0);
    }

    @Override
    public EClass getClassificationTest() {
        return classificationTestEClass;
    }

    @Override
    public EAttribute getClassificationTest_NodeDescriptorURI() {
        return (EAttribute)classificationTestEClass.getEStructuralFeatures().get(0);
    }

    @Override
    public EClass getAggregationTest() {
        return aggregationTestEClass;
    }

    /**
     * A boolean whose default literal is "true".
     */
    @Override
    public EAttribute getAggregationTest_And() {
        return (EAttribute)aggregationTestEClass.getEStructuralFeatures().get(0);
    }

    /**
     * Position 1: a containment list typed AbstractRoleTest with lower bound 1. An aggregation
     * therefore owns at least one nested test, and a nested test may itself be another
     * AggregationTest.
     */
    @Override
    public EReference getAggregationTest_Tests() {
        return (EReference)aggregationTestEClass.getEStructuralFeatures().get(1);
    }

    /**
     * Metaclass for key/value configuration entries, both plain strings with no defaults.
     */
    @Override
    public EClass getConfiguration() {
        return configurationEClass;
    }

    @Override
    public EAttribute getConfiguration_Key() {
        return (EAttribute)configurationEClass.getEStructuralFeatures().get(0);
    }

    @Override
    public EAttribute getConfiguration_Value() {
        return (EAttribute)configurationEClass.getEStructuralFeatures().get(1);
    }

    @Override
    public EClass getAssetRelationshipTest() {
        return assetRelationshipTestEClass;
    }

    @Override
    public EClass getReviewerTest() {
        return reviewerTestEClass;
    }

    @Override
    public EClass getReviewBoardTest() {
        return reviewBoardTestEClass;
    }

    @Override
    public EClass getFixedRelationshipTest() {
        return fixedRelationshipTestEClass;
    }

    /**
     * Position 0: typed by AssetRelationshipKind and declared transient, volatile and derived.
     * kinds, at 1, is a stored multi-valued list of the same data type.
     */
    @Override
    public EAttribute getFixedRelationshipTest_Kind() {
        return (EAttribute)fixedRelationshipTestEClass.getEStructuralFeatures().get(0);
    }

    @Override
    public EAttribute getFixedRelationshipTest_Kinds() {
        return (EAttribute)fixedRelationshipTestEClass.getEStructuralFeatures().get(1);
    }

    /**
     * Position 2: a boolean with no default literal, the last feature declared by the abstract
     * FixedRelationshipTest.
     */
    @Override
    public EAttribute getFixedRelationshipTest_OnHasPending() {
        return (EAttribute)fixedRelationshipTestEClass.getEStructuralFeatures().get(2);
    }

    @Override
    public EClass getPublishedStateFixedTest() {
        return publishedStateFixedTestEClass;
    }

    @Override
    public EClass getStateFixedTest() {
        return stateFixedTestEClass;
    }

    /**
     * Position 0: a multi-valued int list (bounds 0..-1), where -1 means the list has no upper
     * limit.
     */
    @Override
    public EAttribute getStateFixedTest_StateIds() {
        return (EAttribute)stateFixedTestEClass.getEStructuralFeatures().get(0);
    }

    @Override
    public EClass getUserClassTest() {
        return userClassTestEClass;
    }

    /**
     * Position 0: optional (bounds 0..1). matchType, at 1, is typed by ExpressionMatch from the
     * common emf package, and its default literal is "Exact".
     */
    @Override
    public EAttribute getUserClassTest_Expression() {
        return (EAttribute)userClassTestEClass.getEStructuralFeatures().get(0);
    }

    @Override
    public EAttribute getUserClassTest_MatchType() {
        return (EAttribute)userClassTestEClass.getEStructuralFeatures().get(1);
    }

    @Override
    public EClass getTopLevelTest() {
        return topLevelTestEClass;
    }

    /**
     * Both TopLevelTest references are 0..1 containments typed AbstractRoleTest, so each slot may
     * be empty or own one test of any concrete test class.
     */
    @Override
    public EReference getTopLevelTest_UserClassTest() {
        return (EReference)topLevelTestEClass.getEStructuralFeatures().get(0);
    }

    @Override
    public EReference getTopLevelTest_StandardTests() {
        return (EReference)topLevelTestEClass.getEStructuralFeatures().get(1);
    }

    /**
     * Metaclass for relation types, with three string attributes. The operations isPreferredEnd,
     * getPreferred, setPreferred, getReverse and setReverse are declared on it in
     * initializePackageContents; only their signatures are recorded in this package.
     */
    @Override
    public EClass getAssetRelationType() {
        return assetRelationTypeEClass;
    }

    @Override
    public EAttribute getAssetRelationType_Name() {
        return (EAttribute)assetRelationTypeEClass.getEStructuralFeatures().get(0);
    }

	public EAttribute getAssetRelationType_DisplayName() {
		return (EAttribute) assetRelationTypeEClass.getEStructuralFeatures().get(1);
	}

	public EAttribute getAssetRelationType_ReverseName() {
		return (EAttribute) assetRelationTypeEClass.getEStructuralFeatures().get(2);
	}

	/**
	 * Metaclass for extension points, with seven features. type is derived and typed by the
	 * ExtensionPointKind enum, while typeId beside it is a stored int.
	 */
	public EClass getExtensionPoint() {
		return extensionPointEClass;
	}

	public EAttribute getExtensionPoint_Id() {
		return (EAttribute) extensionPointEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getExtensionPoint_TypeId() {
		return (EAttribute) extensionPointEClass.getEStructuralFeatures().get(1);
	}

	public EAttribute getExtensionPoint_Type() {
		return (EAttribute) extensionPointEClass.getEStructuralFeatures().get(2);
	}

	public EAttribute getExtensionPoint_Configuration() {
		return (EAttribute) extensionPointEClass.getEStructuralFeatures().get(3);
	}

	public EAttribute getExtensionPoint_Collision() {
		return (EAttribute) extensionPointEClass.getEStructuralFeatures().get(4);
	}

	public EAttribute getExtensionPoint_Name() {
		return (EAttribute) extensionPointEClass.getEStructuralFeatures().get(5);
	}
	
	/**
	 * Position 6: typed EIntegerObject with bounds 1..1, so the Java value can be null, unlike the
	 * EInt features.
	 */
	public EAttribute getExtensionPoint_ExtAssetID() {
		return (EAttribute) extensionPointEClass.getEStructuralFeatures().get(6);
	}

	/**
	 * Metaclass for favorites, with nine features. id and userId have default literal "-1" and
	 * typeId has "0". order is an EFloat, and favoriteType is derived and typed by FavoriteType
	 * from the common emf package.
	 */
	public EClass getFavorite() {
		return favoriteEClass;
	}

	public EAttribute getFavorite_Id() {
		return (EAttribute) favoriteEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getFavorite_UserId() {
		return (EAttribute) favoriteEClass.getEStructuralFeatures().get(1);
	}

	public EAttribute getFavorite_Title() {
		return (EAttribute) favoriteEClass.getEStructuralFeatures().get(2);
	}

	public EAttribute getFavorite_Order() {
		return (EAttribute) favoriteEClass.getEStructuralFeatures().get(3);
	}

	public EAttribute getFavorite_TypeId() {
		return (EAttribute) favoriteEClass.getEStructuralFeatures().get(4);
	}

	public EAttribute getFavorite_FavoriteType() {
		return (EAttribute) favoriteEClass.getEStructuralFeatures().get(5);
	}

	public EAttribute getFavorite_ImageMimeType() {
		return (EAttribute) favoriteEClass.getEStructuralFeatures().get(6);
	}

	public EAttribute getFavorite_DataMimeType() {
		return (EAttribute) favoriteEClass.getEStructuralFeatures().get(7);
	}

	public EAttribute getFavorite_Collision() {
		return (EAttribute) favoriteEClass.getEStructuralFeatures().get(8);
	}

	/**
	 * Metaclass for review processes. order is an EDouble, reviewInfoXML carries the
	 * ExtendedMetaData element annotation, and resourceGroup is required, with opposite
	 * ResourceGroup.reviewProcesses.
	 */
	public EClass getReviewProcess() {
		return reviewProcessEClass;
	}

	public EAttribute getReviewProcess_Id() {
		return (EAttribute) reviewProcessEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getReviewProcess_GroupId() {
		return (EAttribute) reviewProcessEClass.getEStructuralFeatures().get(1);
	}

	public EAttribute getReviewProcess_Order() {
		return (EAttribute) reviewProcessEClass.getEStructuralFeatures().get(2);
	}

	public EAttribute getReviewProcess_ReviewInfoXML() {
		return (EAttribute) reviewProcessEClass.getEStructuralFeatures().get(3);
	}

	public EReference getReviewProcess_ResourceGroup() {
		return (EReference) reviewProcessEClass.getEStructuralFeatures().get(4);
	}

	/**
	 * Metaclass linking a classification schema to a resource group. access is derived and typed
	 * ClassificationSchemaCommunityAccess, next to the stored int accessKindId.
	 */
	public EClass getClassificationSchemaCommunity() {
		return classificationSchemaCommunityEClass;
	}

	public EAttribute getClassificationSchemaCommunity_URI() {
		return (EAttribute) classificationSchemaCommunityEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getClassificationSchemaCommunity_CommunityId() {
		return (EAttribute) classificationSchemaCommunityEClass.getEStructuralFeatures().get(1);
	}

	public EAttribute getClassificationSchemaCommunity_AccessKindId() {
		return (EAttribute) classificationSchemaCommunityEClass.getEStructuralFeatures().get(2);
	}

	public EAttribute getClassificationSchemaCommunity_Access() {
		return (EAttribute) classificationSchemaCommunityEClass.getEStructuralFeatures().get(3);
	}

	/**
	 * Position 4: required, with opposite ClassificationSchema_sdo.communities; community, at 6,
	 * points at the resource group.
	 */
	public EReference getClassificationSchemaCommunity_SchemaSDO() {
		return (EReference) classificationSchemaCommunityEClass.getEStructuralFeatures().get(4);
	}

	public EAttribute getClassificationSchemaCommunity_CollisionCount() {
		return (EAttribute) classificationSchemaCommunityEClass.getEStructuralFeatures().get(5);
	}

	public EReference getClassificationSchemaCommunity_Community() {
		return (EReference) classificationSchemaCommunityEClass.getEStructuralFeatures().get(6);
	}

	/**
	 * Metaclass for user groups, with twelve features. bindingTypeId is a stored int, and
	 * getBindingType/setBindingType operations typed by the BindingType enum, whose literals are
	 * LOCAL and REGISTRY, are declared alongside it.
	 */
	public EClass getUserGroup() {
		return userGroupEClass;
	}

	public EAttribute getUserGroup_Id() {
		return (EAttribute) userGroupEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getUserGroup_Name() {
		return (EAttribute) userGroupEClass.getEStructuralFeatures().get(1);
	}

	public EAttribute getUserGroup_Description() {
		return (EAttribute) userGroupEClass.getEStructuralFeatures().get(2);
	}

	public EAttribute getUserGroup_BindingTypeId() {
		return (EAttribute) userGroupEClass.getEStructuralFeatures().get(3);
	}

	public EAttribute getUserGroup_BindingId() {
		return (EAttribute) userGroupEClass.getEStructuralFeatures().get(4);
	}

	public EAttribute getUserGroup_ResourceGroupId() {
		return (EAttribute) userGroupEClass.getEStructuralFeatures().get(5);
	}

	public EReference getUserGroup_UsergroupRoles() {
		return (EReference) userGroupEClass.getEStructuralFeatures().get(6);
	}

	public EReference getUserGroup_UsergroupUsers() {
		return (EReference) userGroupEClass.getEStructuralFeatures().get(7);
	}

	public EReference getUserGroup_ResourceGroup() {
		return (EReference) userGroupEClass.getEStructuralFeatures().get(8);
	}

	/**
	 * Position 11: userGroupRelationships is the last feature created, after collisionCount at 10.
	 */
	public EReference getUserGroup_UserGroupRelationships() {
		return (EReference) userGroupEClass.getEStructuralFeatures().get(11);
	}
	
	/**
	 * Position 9: created right after resourceGroup, which sits at 8; the many-valued end of
	 * ProblemTrackingConfigurationUserGroup.usergroup.
	 */
	public EReference getUserGroup_ProblemTrackingConfigs() {
		return (EReference) userGroupEClass.getEStructuralFeatures().get(9);
	}

	public EAttribute getUserGroup_CollisionCount() {
		return (EAttribute) userGroupEClass.getEStructuralFeatures().get(10);
	}

	/**
	 * Metaclass joining a user group to a repository role, with both ids and both references
	 * required.
	 */
	public EClass getUserGroup_Role() {
		return userGroup_RoleEClass;
	}

	public EAttribute getUserGroup_Role_UsergroupId() {
		return (EAttribute) userGroup_RoleEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getUserGroup_Role_RoleId() {
		return (EAttribute) userGroup_RoleEClass.getEStructuralFeatures().get(1);
	}

	public EReference getUserGroup_Role_Repositoryrole() {
		return (EReference) userGroup_RoleEClass.getEStructuralFeatures().get(2);
	}

	public EReference getUserGroup_Role_Usergroup() {
		return (EReference) userGroup_RoleEClass.getEStructuralFeatures().get(3);
	}

	/**
	 * Metaclass joining a user to a user group; controlCounter, at 3, sits between the two
	 * references.
	 */
	public EClass getUserGroup_User() {
		return userGroup_UserEClass;
	}

	public EAttribute getUserGroup_User_Userid() {
		return (EAttribute) userGroup_UserEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getUserGroup_User_UsergroupId() {
		return (EAttribute) userGroup_UserEClass.getEStructuralFeatures().get(1);
	}

	public EReference getUserGroup_User_User() {
		return (EReference) userGroup_UserEClass.getEStructuralFeatures().get(2);
	}

	public EAttribute getUserGroup_User_ControlCounter() {
		return (EAttribute) userGroup_UserEClass.getEStructuralFeatures().get(3);
	}

	public EReference getUserGroup_User_UserGroup() {
		return (EReference) userGroup_UserEClass.getEStructuralFeatures().get(4);
	}

	/**
	 * Metaclass linking a user group to an asset. Like UserRelationship it has an int kind, a long
	 * restrict with default literal "0", and relationship operations typed by
	 * AssetRelationshipKind.
	 */
	public EClass getUserGroupRelationship() {
		return userGroupRelationshipEClass;
	}

	public EAttribute getUserGroupRelationship_AssetId() {
		return (EAttribute) userGroupRelationshipEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getUserGroupRelationship_Kind() {
		return (EAttribute) userGroupRelationshipEClass.getEStructuralFeatures().get(1);
	}

	public EAttribute getUserGroupRelationship_UserGroupId() {
		return (EAttribute) userGroupRelationshipEClass.getEStructuralFeatures().get(2);
	}

	/**
	 * Position 5: asset is created last; usergroup, read by the next getter, sits at 3.
	 */
	public EReference getUserGroupRelationship_Asset() {
		return (EReference) userGroupRelationshipEClass.getEStructuralFeatures().get(5);
	}

	public EReference getUserGroupRelationship_Usergroup() {
		return (EReference) userGroupRelationshipEClass.getEStructuralFeatures().get(3);
	}

	public EAttribute getUserGroupRelationship_Restrict() {
		return (EAttribute) userGroupRelationshipEClass.getEStructuralFeatures().get(4);
	}

	/**
	 * Metaclass for forums, with fifteen features at positions 0 to 14.
	 */
	public EClass getForum() {
		return forumEClass;
	}

	public EAttribute getForum_Id() {
		return (EAttribute) forumEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getForum_Name() {
		return (EAttribute) forumEClass.getEStructuralFeatures().get(1);
	}

	public EAttribute getForum_OwnerId() {
		return (EAttribute) forumEClass.getEStructuralFeatures().get(2);
	}

	public EAttribute getForum_LastUpdated() {
		return (EAttribute) forumEClass.getEStructuralFeatures().get(3);
	}

	public EAttribute getForum_ProblemConfigId() {
		return (EAttribute) forumEClass.getEStructuralFeatures().get(4);
	}

	public EAttribute getForum_Description() {
		return (EAttribute) forumEClass.getEStructuralFeatures().get(5);
	}

	public EAttribute getForum_Metadata() {
		return (EAttribute) forumEClass.getEStructuralFeatures().get(6);
	}

	/**
	 * Position 8. problemConfig is created at 7, before owner, and getForum_ProblemConfig at the
	 * end of this group reads 7.
	 */
	public EReference getForum_Owner() {
		return (EReference) forumEClass.getEStructuralFeatures().get(8);
	}

	public EReference getForum_Topics() {
		return (EReference) forumEClass.getEStructuralFeatures().get(9);
	}

	/**
	 * Position 10: the only non-containment many-valued reference in this package with lower bound
	 * 1. EMF validation therefore counts a forum with no ForumAsset links as breaking that bound.
	 */
	public EReference getForum_ForumAssets() {
		return (EReference) forumEClass.getEStructuralFeatures().get(10);
	}

	public EAttribute getForum_Collision() {
		return (EAttribute) forumEClass.getEStructuralFeatures().get(11);
	}

	public EAttribute getForum_PrivateFlag() {
		return (EAttribute) forumEClass.getEStructuralFeatures().get(12);
	}

	/**
	 * Position 13: a boolean declared transient, volatile and derived, created right after the
	 * stored string privateFlag.
	 */
	public EAttribute getForum_Private() {
		return (EAttribute) forumEClass.getEStructuralFeatures().get(13);
	}

	public EReference getForum_ProblemTrackingQueries() {
		return (EReference) forumEClass.getEStructuralFeatures().get(14);
	}
	
	/**
	 * Position 7: optional (0..1), with opposite ProblemTrackingConfiguration.forums;
	 * problemConfigId defaults to "-1".
	 */
	public EReference getForum_ProblemConfig() {
		return (EReference) forumEClass.getEStructuralFeatures().get(7);

	}

	/**
	 * Metaclass for topics, with thirteen features at positions 0 to 12.
	 */
	public EClass getTopic() {
		return topicEClass;
	}

	public EAttribute getTopic_Id() {
		return (EAttribute) topicEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getTopic_Subject() {
		return (EAttribute) topicEClass.getEStructuralFeatures().get(1);
	}

	public EAttribute getTopic_ForumId() {
		return (EAttribute) topicEClass.getEStructuralFeatures().get(2);
	}

	public EAttribute getTopic_AuthorId() {
		return (EAttribute) topicEClass.getEStructuralFeatures().get(3);
	}

	public EAttribute getTopic_LastUpdated() {
		return (EAttribute) topicEClass.getEStructuralFeatures().get(4);
	}

	public EAttribute getTopic_Body() {
		return (EAttribute) topicEClass.getEStructuralFeatures().get(5);
	}

	public EAttribute getTopic_Metadata() {
		return (EAttribute) topicEClass.getEStructuralFeatures().get(6);
	}

	/**
	 * Position 7: a long whose default literal is "-1"; the matching topic_attachment reference,
	 * at 10, is optional (0..1).
	 */
	public EAttribute getTopic_AttachmentId() {
		return (EAttribute) topicEClass.getEStructuralFeatures().get(7);
	}

	public EAttribute getTopic_Collision() {
		return (EAttribute) topicEClass.getEStructuralFeatures().get(8);
	}

	public EReference getTopic_Author() {
		return (EReference) topicEClass.getEStructuralFeatures().get(9);
	}

	public EReference getTopic_Topic_attachment() {
		return (EReference) topicEClass.getEStructuralFeatures().get(10);
	}

	public EReference getTopic_Posts() {
		return (EReference) topicEClass.getEStructuralFeatures().get(11);
	}

	public EReference getTopic_Forum() {
		return (EReference) topicEClass.getEStructuralFeatures().get(12);
	}

	/**
	 * Metaclass for attachments, whose id is a long rather than an int. The single-valued
	 * operations getTopic, setTopic, getPost and setPost are declared next to the many-valued
	 * topics and posts lists.
	 */
	public EClass getAttachment() {
		return attachmentEClass;
	}

	public EAttribute getAttachment_Id() {
		return (EAttribute) attachmentEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getAttachment_Name() {
		return (EAttribute) attachmentEClass.getEStructuralFeatures().get(1);
	}

	public EAttribute getAttachment_Description() {
		return (EAttribute) attachmentEClass.getEStructuralFeatures().get(2);
	}

	/**
	 * Position 3: posts is created before fileURI, which takes 4.
	 */
	public EReference getAttachment_Posts() {
		return (EReference) attachmentEClass.getEStructuralFeatures().get(3);
	}

	public EAttribute getAttachment_FileURI() {
		return (EAttribute) attachmentEClass.getEStructuralFeatures().get(4);
	}

	public EReference getAttachment_Topics() {
		return (EReference) attachmentEClass.getEStructuralFeatures().get(5);
	}

	/**
	 * Metaclass for posts, with fifteen features. id and replyToId are longs, and replyToId has
	 * default literal "-1".
	 */
	public EClass getPost() {
		return postEClass;
	}

	public EAttribute getPost_Id() {
		return (EAttribute) postEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getPost_Body() {
		return (EAttribute) postEClass.getEStructuralFeatures().get(1);
	}

	public EAttribute getPost_ReplyToId() {
		return (EAttribute) postEClass.getEStructuralFeatures().get(2);
	}

	public EAttribute getPost_AuthorId() {
		return (EAttribute) postEClass.getEStructuralFeatures().get(3);
	}

	public EAttribute getPost_Created() {
		return (EAttribute) postEClass.getEStructuralFeatures().get(4);
	}

	public EAttribute getPost_LastUpdated() {
		return (EAttribute) postEClass.getEStructuralFeatures().get(5);
	}

	public EAttribute getPost_TopicId() {
		return (EAttribute) postEClass.getEStructuralFeatures().get(6);
	}

	public EAttribute getPost_Metadata() {
		return (EAttribute) postEClass.getEStructuralFeatures().get(7);
	}

	public EAttribute getPost_AttachmentId() {
		return (EAttribute) postEClass.getEStructuralFeatures().get(8);
	}

	public EAttribute getPost_Collision() {
		return (EAttribute) postEClass.getEStructuralFeatures().get(9);
	}

	public EReference getPost_Topic() {
		return (EReference) postEClass.getEStructuralFeatures().get(10);
	}

	public EReference getPost_Author() {
		return (EReference) postEClass.getEStructuralFeatures().get(11);
	}

	/**
	 * Position 12. replyToPost and replies, at 13, are each other's opposites on Post itself, so a
	 * reply and its parent post are linked both ways.
	 */
	public EReference getPost_ReplyToPost() {
		return (EReference) postEClass.getEStructuralFeatures().get(12);
	}

	public EReference getPost_Replies() {
		return (EReference) postEClass.getEStructuralFeatures().get(13);
	}

	public EReference getPost_Post_attachment() {
		return (EReference) postEClass.getEStructuralFeatures().get(14);
	}

	/**
	 * Plain field read of the Entitlement enum. Its literals are added in a fixed order near the
	 * end of initializePackageContents.
	 */
	public EEnum getEntitlement() {
		return entitlementEEnum;
	}

	/**
	 * Metaclass joining a forum to an asset; both id attributes have default literal "-1".
	 */
	public EClass getForumAsset() {
		return forumAssetEClass;
	}

	public EAttribute getForumAsset_ForumId() {
		return (EAttribute)forumAssetEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getForumAsset_AssetId() {
		return (EAttribute)forumAssetEClass.getEStructuralFeatures().get(1);
	}

	public EReference getForumAsset_Asset() {
		return (EReference)forumAssetEClass.getEStructuralFeatures().get(2);
	}

	public EReference getForumAsset_Forum() {
		return (EReference)forumAssetEClass.getEStructuralFeatures().get(3);
	}

	public EClass getProblemTrackingQueryForum() {
		return problemTrackingQueryForumEClass;
	}

	public EAttribute getProblemTrackingQueryForum_QueryId() {
		return (EAttribute)problemTrackingQueryForumEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getProblemTrackingQueryForum_ForumId() {
		return (EAttribute)problemTrackingQueryForumEClass.getEStructuralFeatures().get(1);
	}

	public EAttribute getProblemTrackingQueryForum_Order() {
		return (EAttribute)problemTrackingQueryForumEClass.getEStructuralFeatures().get(2);
	}

	/**
	 * Position 4: query is created after forum, which takes 3.
	 */
	public EReference getProblemTrackingQueryForum_Query() {
		return (EReference)problemTrackingQueryForumEClass.getEStructuralFeatures().get(4);
	}

	public EReference getProblemTrackingQueryForum_Forum() {
		return (EReference)problemTrackingQueryForumEClass.getEStructuralFeatures().get(3);
	}

	/**
	 * Metaclass for subscriptions, with eleven features. dbid is an ELongObject, and id is an int
	 * with default literal "-1". Operations for the subscription type and frequency are declared
	 * on it in initializePackageContents.
	 */
	public EClass getSubscription() {
		return subscriptionEClass;
	}

	public EAttribute getSubscription_UserID() {
		return (EAttribute)subscriptionEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getSubscription_Created() {
		return (EAttribute)subscriptionEClass.getEStructuralFeatures().get(1);
	}

	public EAttribute getSubscription_SubscriptionTypeId() {
		return (EAttribute)subscriptionEClass.getEStructuralFeatures().get(2);
	}

	public EAttribute getSubscription_Name() {
		return (EAttribute)subscriptionEClass.getEStructuralFeatures().get(3);
	}

	public EAttribute getSubscription_LastRun() {
		return (EAttribute)subscriptionEClass.getEStructuralFeatures().get(4);
	}

	public EAttribute getSubscription_Parameters() {
		return (EAttribute)subscriptionEClass.getEStructuralFeatures().get(5);
	}

	public EAttribute getSubscription_FrequencyId() {
		return (EAttribute)subscriptionEClass.getEStructuralFeatures().get(6);
	}

	public EAttribute getSubscription_FreqDefaultsFlag() {
		return (EAttribute)subscriptionEClass.getEStructuralFeatures().get(7);
	}

	public EAttribute getSubscription_Dbid() {
		return (EAttribute)subscriptionEClass.getEStructuralFeatures().get(8);
	}

	public EAttribute getSubscription_Id() {
		return (EAttribute)subscriptionEClass.getEStructuralFeatures().get(9);
	}

	public EReference getSubscription_User() {
		return (EReference)subscriptionEClass.getEStructuralFeatures().get(10);
	}

	/**
	 * Metaclass for tags, with seven features; created is a Timestamp, and asset is required, with
	 * opposite Asset_sdo.tags.
	 */
	public EClass getTag() {
		return tagEClass;
	}

	public EAttribute getTag_Id() {
		return (EAttribute)tagEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getTag_AssetId() {
		return (EAttribute)tagEClass.getEStructuralFeatures().get(1);
	}

	public EAttribute getTag_UserId() {
		return (EAttribute)tagEClass.getEStructuralFeatures().get(2);
	}

	public EAttribute getTag_Label() {
		return (EAttribute)tagEClass.getEStructuralFeatures().get(3);
	}

	public EAttribute getTag_Tag() {
		return (EAttribute)tagEClass.getEStructuralFeatures().get(4);
	}

	public EAttribute getTag_Created() {
		return (EAttribute)tagEClass.getEStructuralFeatures().get(5);
	}

	public EReference getTag_Asset() {
		return (EReference)tagEClass.getEStructuralFeatures().get(6);
	}

	/**
	 * Metaclass for to-do items, with ten features; created and completed are both Timestamps.
	 */
	public EClass getToDo() {
		return toDoEClass;
	}

	public EAttribute getToDo_RequestingUserId() {
		return (EAttribute)toDoEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getToDo_Type() {
		return (EAttribute)toDoEClass.getEStructuralFeatures().get(1);
	}

	public EAttribute getToDo_ActionLink() {
		return (EAttribute)toDoEClass.getEStructuralFeatures().get(2);
	}

	public EAttribute getToDo_Description() {
		return (EAttribute)toDoEClass.getEStructuralFeatures().get(3);
	}

	public EAttribute getToDo_Created() {
		return (EAttribute)toDoEClass.getEStructuralFeatures().get(4);
	}

	public EAttribute getToDo_Completed() {
		return (EAttribute)toDoEClass.getEStructuralFeatures().get(5);
	}

	public EAttribute getToDo_CompletedComment() {
		return (EAttribute)toDoEClass.getEStructuralFeatures().get(6);
	}

	public EReference getToDo_TargetUsers() {
		return (EReference)toDoEClass.getEStructuralFeatures().get(7);
	}

	public EReference getToDo_TargetUserGroups() {
		return (EReference)toDoEClass.getEStructuralFeatures().get(8);
	}

	public EReference getToDo_RequestUser() {
		return (EReference)toDoEClass.getEStructuralFeatures().get(9);
	}

	public EClass getToDo_TargetUser() {
		return toDo_TargetUserEClass;
	}

	public EClass getToDo_TargetUserGroup() {
		return toDo_TargetUserGroupEClass;
	}

	/**
	 * The target-user-group feature getters come before the target-user ones here; each reads its
	 * own class's list from position 0.
	 */
	public EAttribute getToDo_TargetUserGroup_TodoRequestUser() {
		return (EAttribute)toDo_TargetUserGroupEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getToDo_TargetUserGroup_TodoType() {
		return (EAttribute)toDo_TargetUserGroupEClass.getEStructuralFeatures().get(1);
	}

	public EAttribute getToDo_TargetUserGroup_TodoLink() {
		return (EAttribute)toDo_TargetUserGroupEClass.getEStructuralFeatures().get(2);
	}

	public EAttribute getToDo_TargetUserGroup_UsergroupId() {
		return (EAttribute)toDo_TargetUserGroupEClass.getEStructuralFeatures().get(3);
	}

	public EReference getToDo_TargetUserGroup_ToDo() {
		return (EReference)toDo_TargetUserGroupEClass.getEStructuralFeatures().get(4);
	}

	public EAttribute getToDo_TargetUser_TodoRequestUser() {
		return (EAttribute)toDo_TargetUserEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getToDo_TargetUser_TodoType() {
		return (EAttribute)toDo_TargetUserEClass.getEStructuralFeatures().get(1);
	}

	public EAttribute getToDo_TargetUser_TodoLink() {
		return (EAttribute)toDo_TargetUserEClass.getEStructuralFeatures().get(2);
	}

	public EAttribute getToDo_TargetUser_UserId() {
		return (EAttribute)toDo_TargetUserEClass.getEStructuralFeatures().get(3);
	}

	public EReference getToDo_TargetUser_Todo() {
		return (EReference)toDo_TargetUserEClass.getEStructuralFeatures().get(4);
	}

	/**
	 * Metaclass for problem tracking repositories, with eight features. metadata carries the
	 * element annotation, and configurations is the opposite of
	 * ProblemTrackingConfiguration.problemRepository.
	 */
	public EClass getProblemTrackingRepository() {
		return problemTrackingRepositoryEClass;
	}

	public EAttribute getProblemTrackingRepository_Id() {
		return (EAttribute)problemTrackingRepositoryEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getProblemTrackingRepository_Name() {
		return (EAttribute)problemTrackingRepositoryEClass.getEStructuralFeatures().get(1);
	}

	public EAttribute getProblemTrackingRepository_Description() {
		return (EAttribute)problemTrackingRepositoryEClass.getEStructuralFeatures().get(2);
	}

	public EAttribute getProblemTrackingRepository_Connection_type() {
		return (EAttribute)problemTrackingRepositoryEClass.getEStructuralFeatures().get(3);
	}

	public EAttribute getProblemTrackingRepository_GroupId() {
		return (EAttribute)problemTrackingRepositoryEClass.getEStructuralFeatures().get(4);
	}

	public EAttribute getProblemTrackingRepository_OwnerId() {
		return (EAttribute)problemTrackingRepositoryEClass.getEStructuralFeatures().get(5);
	}

	public EAttribute getProblemTrackingRepository_Metadata() {
		return (EAttribute)problemTrackingRepositoryEClass.getEStructuralFeatures().get(6);
	}

	public EReference getProblemTrackingRepository_Configurations() {
		return (EReference)problemTrackingRepositoryEClass.getEStructuralFeatures().get(7);
	}

	/**
	 * Metaclass for problem tracking configurations, with ten features at positions 0 to 9.
	 */
	public EClass getProblemTrackingConfiguration() {
		return problemTrackingConfigurationEClass;
	}

	public EAttribute getProblemTrackingConfiguration_Id() {
		return (EAttribute)problemTrackingConfigurationEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getProblemTrackingConfiguration_Name() {
		return (EAttribute)problemTrackingConfigurationEClass.getEStructuralFeatures().get(1);
	}

	public EAttribute getProblemTrackingConfiguration_Description() {
		return (EAttribute)problemTrackingConfigurationEClass.getEStructuralFeatures().get(2);
	}

	public EAttribute getProblemTrackingConfiguration_RepoId() {
		return (EAttribute)problemTrackingConfigurationEClass.getEStructuralFeatures().get(3);
	}

	public EAttribute getProblemTrackingConfiguration_Metadata() {
		return (EAttribute)problemTrackingConfigurationEClass.getEStructuralFeatures().get(4);
	}

	public EReference getProblemTrackingConfiguration_ProblemRepository() {
		return (EReference)problemTrackingConfigurationEClass.getEStructuralFeatures().get(5);
	}

	public EReference getProblemTrackingConfiguration_ConfigUsers() {
		return (EReference)problemTrackingConfigurationEClass.getEStructuralFeatures().get(6);
	}

	public EReference getProblemTrackingConfiguration_Queries() {
		return (EReference)problemTrackingConfigurationEClass.getEStructuralFeatures().get(7);
	}

	/**
	 * Position 9: configUserGroups is created after forums, which holds 8 and is read by the next
	 * getter.
	 */
	public EReference getProblemTrackingConfiguration_ConfigUserGroups() {
		return (EReference)problemTrackingConfigurationEClass.getEStructuralFeatures().get(9);
	}

	public EReference getProblemTrackingConfiguration_Forums() {
		return (EReference)problemTrackingConfigurationEClass.getEStructuralFeatures().get(8);
	}

	/**
	 * Metaclass holding a user id and a configuration id. Its only reference is the required
	 * config link; there is no reference to User.
	 */
	public EClass getProblemTrackingConfigurationUser() {
		return problemTrackingConfigurationUserEClass;
	}

	public EAttribute getProblemTrackingConfigurationUser_UserId() {
		return (EAttribute)problemTrackingConfigurationUserEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getProblemTrackingConfigurationUser_PtrConfigId() {
		return (EAttribute)problemTrackingConfigurationUserEClass.getEStructuralFeatures().get(1);
	}

	public EReference getProblemTrackingConfigurationUser_Config() {
		return (EReference)problemTrackingConfigurationUserEClass.getEStructuralFeatures().get(2);
	}

	/**
	 * Metaclass joining a problem tracking configuration to a user group, with both references
	 * required.
	 */
	public EClass getProblemTrackingConfigurationUserGroup() {
		return problemTrackingConfigurationUserGroupEClass;
	}

	public EAttribute getProblemTrackingConfigurationUserGroup_PtrConfigId() {
		return (EAttribute)problemTrackingConfigurationUserGroupEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getProblemTrackingConfigurationUserGroup_UserGroupId() {
		return (EAttribute)problemTrackingConfigurationUserGroupEClass.getEStructuralFeatures().get(1);
	}

	/**
	 * Position 3: config is created at 2, before usergroup.
	 */
	public EReference getProblemTrackingConfigurationUserGroup_Usergroup() {
		return (EReference)problemTrackingConfigurationUserGroupEClass.getEStructuralFeatures().get(3);
	}

	public EReference getProblemTrackingConfigurationUserGroup_Config() {
		return (EReference)problemTrackingConfigurationUserGroupEClass.getEStructuralFeatures().get(2);
	}

	/**
	 * Metaclass for problem tracking queries, with seven features.
	 */
	public EClass getProblemTrackingQuery() {
		return problemTrackingQueryEClass;
	}

	public EAttribute getProblemTrackingQuery_Id() {
		return (EAttribute)problemTrackingQueryEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getProblemTrackingQuery_Name() {
		return (EAttribute)problemTrackingQueryEClass.getEStructuralFeatures().get(1);
	}

	public EAttribute getProblemTrackingQuery_Description() {
		return (EAttribute)problemTrackingQueryEClass.getEStructuralFeatures().get(2);
	}

	public EAttribute getProblemTrackingQuery_ConfigId() {
		return (EAttribute)problemTrackingQueryEClass.getEStructuralFeatures().get(3);
	}

	public EAttribute getProblemTrackingQuery_Metadata() {
		return (EAttribute)problemTrackingQueryEClass.getEStructuralFeatures().get(4);
	}

	/**
	 * Position 6: forumQueries, at 5, is created before config.
	 */
	public EReference getProblemTrackingQuery_Config() {
		return (EReference)problemTrackingQueryEClass.getEStructuralFeatures().get(6);
	}

	public EReference getProblemTrackingQuery_ForumQueries() {
		return (EReference)problemTrackingQueryEClass.getEStructuralFeatures().get(5);
	}

	/**
	 * The enum and data-type getters return their fields directly. Those fields are null until
	 * createPackageContents, and the data types get their instance classes only at the end of
	 * initializePackageContents.
	 */
	public EDataType getAssetRelationshipKind() {
		return assetRelationshipKindEDataType;
	}

	public EEnum getBindingType() {
		return bindingTypeEEnum;
	}

	public EEnum getAssetPendingControl() {
		return assetPendingControlEEnum;
	}

	public EDataType getSubscriptionType() {
		return subscriptionTypeEDataType;
	}

	public EEnum getEmailFormat() {
		return emailFormatEEnum;
	}

	public EEnum getExtensionPointKind() {
		return extensionPointKindEEnum;
	}

	public EEnum getSubscriptionFrequencyRetrievalType() {
		return subscriptionFrequencyRetrievalTypeEEnum;
	}

	public EDataType getSubscriptionFrequency() {
		return subscriptionFrequencyEDataType;
	}

	public EDataType getUserStatus() {
		return userStatusEDataType;
	}

	public EDataType getTimestamp() {
		return timestampEDataType;
	}

	public EDataType getManagementStyle() {
		return managementStyleEDataType;
	}

	public EDataType getClassificationSchemaCommunityAccess() {
		return classificationSchemaCommunityAccessEDataType;
	}

	public EDataType getClassificationSchemaShare() {
		return classificationSchemaShareEDataType;
	}

	/**
	 * Casts the factory installed by the private constructor, which always passes
	 * SDOFactory.eINSTANCE, so the cast holds for any instance init() builds.
	 */
	public SDOFactory getSDOFactory() {
		return (SDOFactory)getEFactoryInstance();
	}

	/**
	 * Per-instance guard for createPackageContents; init() calls it once, but the method is
	 * public, so the guard also covers direct calls.
	 */
	private boolean isCreated = false;

	/**
	 * Creates the meta-model objects for the package.  This method is
	 * guarded to have no affect on any invocation but its first.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	public void createPackageContents() {
		// A repeat call returns here. Running the body again would append a second set of
		// classifiers and features and reassign every field.
		if (isCreated)
			return;
		// Set before anything is created, so a nested call made during creation also takes the
		// early return.
		isCreated = true;

		// Create classes and their features
		userEClass = createEClass(USER);
		// The order of the create calls in each block fixes the positions the getters read. The
		// constant passed is stored as the feature ID, but no getter in this class looks a feature
		// up by that value.
		createEAttribute(userEClass, USER__ID);
		createEAttribute(userEClass, USER__USERID);
		createEAttribute(userEClass, USER__NAME);
		createEAttribute(userEClass, USER__EMAIL);
		createEAttribute(userEClass, USER__PHONE);
		createEReference(userEClass, USER__GROUP_USER_ROLES);
		createEReference(userEClass, USER__USER_RELATIONSHIPS_USER);
		// Created here, so usergroupUsers takes position 7, and forums, topics and posts take 8 to
		// 10, which pushes subscription to 11.
		createEReference(userEClass, USER__USERGROUP_USERS);
		createEReference(userEClass, USER__FORUMS);
		createEReference(userEClass, USER__TOPICS);
		createEReference(userEClass, USER__POSTS);
		createEReference(userEClass, USER__SUBSCRIPTION);
		createEAttribute(userEClass, USER__EMAIL_FORMAT_ID);
		createEAttribute(userEClass, USER__SUBSCRIPTION_FREQUENCY_ID);
		createEReference(userEClass, USER__TODO_USER);
		createEAttribute(userEClass, USER__USER_STATUS_ID);
		createEAttribute(userEClass, USER__USER_STATUS);
		createEAttribute(userEClass, USER__LOGINID);

		// createEClass adds each class to the package's classifier list in call order. That order
		// is separate from feature positions, which count only within one class.
		groupUserRoleEClass = createEClass(GROUP_USER_ROLE);
		createEAttribute(groupUserRoleEClass, GROUP_USER_ROLE__USER_ID);
		createEAttribute(groupUserRoleEClass, GROUP_USER_ROLE__REPOSITORY_ROLE_ID);
		createEReference(groupUserRoleEClass, GROUP_USER_ROLE__REPOSITORY_ROLE);
		createEReference(groupUserRoleEClass, GROUP_USER_ROLE__USER_GROUP_USER_ROLE);

		// Blocks can appear in any order relative to each other, because references get their
		// target types and opposites only in initializePackageContents, once every class exists.
		repositoryRoleEClass = createEClass(REPOSITORY_ROLE);
		createEAttribute(repositoryRoleEClass, REPOSITORY_ROLE__ID);
		createEAttribute(repositoryRoleEClass, REPOSITORY_ROLE__RESOURCE_GROUP_ID);
		createEAttribute(repositoryRoleEClass, REPOSITORY_ROLE__NAME);
		createEReference(repositoryRoleEClass, REPOSITORY_ROLE__RESOURCE_GROUP);
		// Created fifth, so userGroupRoles sits at 4 and testData, created next, at 5.
		createEReference(repositoryRoleEClass, REPOSITORY_ROLE__USER_GROUP_ROLES);
		createEAttribute(repositoryRoleEClass, REPOSITORY_ROLE__TEST_DATA);
		createEAttribute(repositoryRoleEClass, REPOSITORY_ROLE__DESCRIPTION);
		createEAttribute(repositoryRoleEClass, REPOSITORY_ROLE__ROLE_TYPE);
		createEAttribute(repositoryRoleEClass, REPOSITORY_ROLE__RELATIONSHIP_KINDS);
		createEAttribute(repositoryRoleEClass, REPOSITORY_ROLE__ROLE_ENTITLEMENTS);
		createEReference(repositoryRoleEClass, REPOSITORY_ROLE__GROUP_USER_ROLES);

		// ResourceGroup block: ten creates, with usergroups inserted third among the references so
		// that it lands at 4.
		resourceGroupEClass = createEClass(RESOURCE_GROUP);
		createEAttribute(resourceGroupEClass, RESOURCE_GROUP__ID);
		createEAttribute(resourceGroupEClass, RESOURCE_GROUP__NAME);
		createEReference(resourceGroupEClass, RESOURCE_GROUP__ASSET_RESOURCE_GROUP);
		createEReference(resourceGroupEClass, RESOURCE_GROUP__COMMUNITY_ASSET_TYPE_RELATIONSHIPS);
		createEReference(resourceGroupEClass, RESOURCE_GROUP__USERGROUPS);
		createEAttribute(resourceGroupEClass, RESOURCE_GROUP__DESCRIPTION);
		createEReference(resourceGroupEClass, RESOURCE_GROUP__REVIEW_PROCESSES);
		createEAttribute(resourceGroupEClass, RESOURCE_GROUP__COMMUNITY_ASSET_ID);
		createEReference(resourceGroupEClass, RESOURCE_GROUP__SCHEMAS);
		createEReference(resourceGroupEClass, RESOURCE_GROUP__REPOSITORY_ROLES);

		// Asset block: 29 creates. forums is created at 15, between userGroupRelationships and
		// lastArtifactsDirty, and resourceGroup is created last at 28.
		asset_sdoEClass = createEClass(ASSET_SDO);
		createEAttribute(asset_sdoEClass, ASSET_SDO__ID);
		createEAttribute(asset_sdoEClass, ASSET_SDO__ASSET_TYPE_ID);
		createEAttribute(asset_sdoEClass, ASSET_SDO__STATE_ID);
		createEAttribute(asset_sdoEClass, ASSET_SDO__NAME);
		createEAttribute(asset_sdoEClass, ASSET_SDO__VERSION);
		createEAttribute(asset_sdoEClass, ASSET_SDO__LAST_MODIFIED);
		createEAttribute(asset_sdoEClass, ASSET_SDO__EXTERNAL_ID);
		createEReference(asset_sdoEClass, ASSET_SDO__ASSET_TYPE);
		createEReference(asset_sdoEClass, ASSET_SDO__STATE);
		createEAttribute(asset_sdoEClass, ASSET_SDO__STORAGE_URI);
		createEAttribute(asset_sdoEClass, ASSET_SDO__RESOURCE_GROUP_ID);
		createEReference(asset_sdoEClass, ASSET_SDO__USER_RELATIONSHIPS);
		createEReference(asset_sdoEClass, ASSET_SDO__TAGS);
		createEAttribute(asset_sdoEClass, ASSET_SDO__LAST_DIRTY);
		createEReference(asset_sdoEClass, ASSET_SDO__USER_GROUP_RELATIONSHIPS);
		createEReference(asset_sdoEClass, ASSET_SDO__FORUMS);
		createEAttribute(asset_sdoEClass, ASSET_SDO__LAST_ARTIFACTS_DIRTY);
		createEAttribute(asset_sdoEClass, ASSET_SDO__MGMT_STYLE);
		createEAttribute(asset_sdoEClass, ASSET_SDO__REVISION_COUNT);
		createEAttribute(asset_sdoEClass, ASSET_SDO__ROW_VERSION);
		createEAttribute(asset_sdoEClass, ASSET_SDO__PERSIST_COUNT);
		createEAttribute(asset_sdoEClass, ASSET_SDO__PENDING_CONTROL_FLAG_ID);
		createEAttribute(asset_sdoEClass, ASSET_SDO__PENDING_CONTROL);
		createEAttribute(asset_sdoEClass, ASSET_SDO__PENDING_ID);
		createEAttribute(asset_sdoEClass, ASSET_SDO__PENDING);
		createEAttribute(asset_sdoEClass, ASSET_SDO__LIFECYCLE_ID);
		createEAttribute(asset_sdoEClass, ASSET_SDO__INLINE_CC);
		createEAttribute(asset_sdoEClass, ASSET_SDO__INLINE_FLAGS);
		createEReference(asset_sdoEClass, ASSET_SDO__RESOURCE_GROUP);

		// AssetType block: the asset_assetType reference is created last, which gives it position
		// 12.
		assetTypeEClass = createEClass(ASSET_TYPE);
		createEAttribute(assetTypeEClass, ASSET_TYPE__ID);
		createEAttribute(assetTypeEClass, ASSET_TYPE__NAME);
		createEAttribute(assetTypeEClass, ASSET_TYPE__VERSION);
		createEAttribute(assetTypeEClass, ASSET_TYPE__URI);
		createEAttribute(assetTypeEClass, ASSET_TYPE__DESCRIPTION);
		createEAttribute(assetTypeEClass, ASSET_TYPE__CONFIGURATION);
		createEAttribute(assetTypeEClass, ASSET_TYPE__RESTRICTED_COL);
		createEAttribute(assetTypeEClass, ASSET_TYPE__RESTRICTED);
		createEReference(assetTypeEClass, ASSET_TYPE__COMMUNITY_RELATIONSHIPS);
		createEAttribute(assetTypeEClass, ASSET_TYPE__COLLISION_COUNT);
		createEAttribute(assetTypeEClass, ASSET_TYPE__PRIVATE);
		createEAttribute(assetTypeEClass, ASSET_TYPE__CONTAINER_URI);
		createEReference(assetTypeEClass, ASSET_TYPE__ASSET_ASSET_TYPE);

		// Ten creates for the asset-type-to-community link: community at 7, and
		// assetTypeRelationship_assetType last at 9.
		assetTypeCommunityRelationshipEClass = createEClass(ASSET_TYPE_COMMUNITY_RELATIONSHIP);
		createEAttribute(assetTypeCommunityRelationshipEClass, ASSET_TYPE_COMMUNITY_RELATIONSHIP__ASSET_TYPE_ID);
		createEAttribute(assetTypeCommunityRelationshipEClass, ASSET_TYPE_COMMUNITY_RELATIONSHIP__COMMUNITY_ID);
		createEAttribute(assetTypeCommunityRelationshipEClass, ASSET_TYPE_COMMUNITY_RELATIONSHIP__DESCRIPTION);
		createEAttribute(assetTypeCommunityRelationshipEClass, ASSET_TYPE_COMMUNITY_RELATIONSHIP__CONFIGURATION);
		createEAttribute(assetTypeCommunityRelationshipEClass, ASSET_TYPE_COMMUNITY_RELATIONSHIP__LOCAL_COL);
		createEAttribute(assetTypeCommunityRelationshipEClass, ASSET_TYPE_COMMUNITY_RELATIONSHIP__LOCAL);
		createEAttribute(assetTypeCommunityRelationshipEClass, ASSET_TYPE_COMMUNITY_RELATIONSHIP__COLLISION_COUNT);
		createEReference(assetTypeCommunityRelationshipEClass, ASSET_TYPE_COMMUNITY_RELATIONSHIP__COMMUNITY);
		createEAttribute(assetTypeCommunityRelationshipEClass, ASSET_TYPE_COMMUNITY_RELATIONSHIP__CONTAINER_URI);
		createEReference(assetTypeCommunityRelationshipEClass, ASSET_TYPE_COMMUNITY_RELATIONSHIP__ASSET_TYPE_RELATIONSHIP_ASSET_TYPE);

		stateEClass = createEClass(STATE);
		createEAttribute(stateEClass, STATE__ID);
		createEAttribute(stateEClass, STATE__NAME);
		createEAttribute(stateEClass, STATE__WORKFLOW_ID);
		createEReference(stateEClass, STATE__ASSET_STATE);

		// UserRelationship block: the asset reference is created last, at 5, after restrict.
		userRelationshipEClass = createEClass(USER_RELATIONSHIP);
		createEAttribute(userRelationshipEClass, USER_RELATIONSHIP__USER_ID);
		createEAttribute(userRelationshipEClass, USER_RELATIONSHIP__ASSET_ID);
		createEReference(userRelationshipEClass, USER_RELATIONSHIP__USER);
		createEAttribute(userRelationshipEClass, USER_RELATIONSHIP__KIND);
		createEAttribute(userRelationshipEClass, USER_RELATIONSHIP__RESTRICT);
		createEReference(userRelationshipEClass, USER_RELATIONSHIP__ASSET_USER_RELATIONSHIP);

		// Tag block: six attributes, then the asset reference at 6.
		tagEClass = createEClass(TAG);
		createEAttribute(tagEClass, TAG__ID);
		createEAttribute(tagEClass, TAG__ASSET_ID);
		createEAttribute(tagEClass, TAG__USER_ID);
		createEAttribute(tagEClass, TAG__LABEL);
		createEAttribute(tagEClass, TAG__TAG);
		createEAttribute(tagEClass, TAG__CREATED);
		createEReference(tagEClass, TAG__ASSET);

		// UserGroupRelationship block: usergroup at 3 and asset last at 5.
		userGroupRelationshipEClass = createEClass(USER_GROUP_RELATIONSHIP);
		createEAttribute(userGroupRelationshipEClass, USER_GROUP_RELATIONSHIP__ASSET_ID);
		createEAttribute(userGroupRelationshipEClass, USER_GROUP_RELATIONSHIP__KIND);
		createEAttribute(userGroupRelationshipEClass, USER_GROUP_RELATIONSHIP__USER_GROUP_ID);
		createEReference(userGroupRelationshipEClass, USER_GROUP_RELATIONSHIP__USERGROUP);
		createEAttribute(userGroupRelationshipEClass, USER_GROUP_RELATIONSHIP__RESTRICT);
		createEReference(userGroupRelationshipEClass, USER_GROUP_RELATIONSHIP__ASSET);

		// UserGroup block: problemTrackingConfigs at 9 and userGroupRelationships at 11, with
		// collisionCount between them at 10.
		userGroupEClass = createEClass(USER_GROUP);
		createEAttribute(userGroupEClass, USER_GROUP__ID);
		createEAttribute(userGroupEClass, USER_GROUP__NAME);
		createEAttribute(userGroupEClass, USER_GROUP__DESCRIPTION);
		createEAttribute(userGroupEClass, USER_GROUP__BINDING_TYPE_ID);
		createEAttribute(userGroupEClass, USER_GROUP__BINDING_ID);
		createEAttribute(userGroupEClass, USER_GROUP__RESOURCE_GROUP_ID);
		createEReference(userGroupEClass, USER_GROUP__USERGROUP_ROLES);
		createEReference(userGroupEClass, USER_GROUP__USERGROUP_USERS);
		createEReference(userGroupEClass, USER_GROUP__RESOURCE_GROUP);
		createEReference(userGroupEClass, USER_GROUP__PROBLEM_TRACKING_CONFIGS);
		createEAttribute(userGroupEClass, USER_GROUP__COLLISION_COUNT);
		createEReference(userGroupEClass, USER_GROUP__USER_GROUP_RELATIONSHIPS);

		userGroup_RoleEClass = createEClass(USER_GROUP_ROLE);
		createEAttribute(userGroup_RoleEClass, USER_GROUP_ROLE__USERGROUP_ID);
		createEAttribute(userGroup_RoleEClass, USER_GROUP_ROLE__ROLE_ID);
		createEReference(userGroup_RoleEClass, USER_GROUP_ROLE__REPOSITORYROLE);
		createEReference(userGroup_RoleEClass, USER_GROUP_ROLE__USERGROUP);

		// The UserGroup_User join has controlCounter created between its two references, at 3.
		userGroup_UserEClass = createEClass(USER_GROUP_USER);
		createEAttribute(userGroup_UserEClass, USER_GROUP_USER__USERID);
		createEAttribute(userGroup_UserEClass, USER_GROUP_USER__USERGROUP_ID);
		createEReference(userGroup_UserEClass, USER_GROUP_USER__USER);
		createEAttribute(userGroup_UserEClass, USER_GROUP_USER__CONTROL_COUNTER);
		createEReference(userGroup_UserEClass, USER_GROUP_USER__USER_GROUP);

		// The configuration-to-group join creates config before usergroup, giving 2 and 3.
		problemTrackingConfigurationUserGroupEClass = createEClass(PROBLEM_TRACKING_CONFIGURATION_USER_GROUP);
		createEAttribute(problemTrackingConfigurationUserGroupEClass, PROBLEM_TRACKING_CONFIGURATION_USER_GROUP__PTR_CONFIG_ID);
		createEAttribute(problemTrackingConfigurationUserGroupEClass, PROBLEM_TRACKING_CONFIGURATION_USER_GROUP__USER_GROUP_ID);
		createEReference(problemTrackingConfigurationUserGroupEClass, PROBLEM_TRACKING_CONFIGURATION_USER_GROUP__CONFIG);
		createEReference(problemTrackingConfigurationUserGroupEClass, PROBLEM_TRACKING_CONFIGURATION_USER_GROUP__USERGROUP);

		// Configuration block: forums is created at 8, before configUserGroups at 9.
		problemTrackingConfigurationEClass = createEClass(PROBLEM_TRACKING_CONFIGURATION);
		createEAttribute(problemTrackingConfigurationEClass, PROBLEM_TRACKING_CONFIGURATION__ID);
		createEAttribute(problemTrackingConfigurationEClass, PROBLEM_TRACKING_CONFIGURATION__NAME);
		createEAttribute(problemTrackingConfigurationEClass, PROBLEM_TRACKING_CONFIGURATION__DESCRIPTION);
		createEAttribute(problemTrackingConfigurationEClass, PROBLEM_TRACKING_CONFIGURATION__REPO_ID);
		createEAttribute(problemTrackingConfigurationEClass, PROBLEM_TRACKING_CONFIGURATION__METADATA);
		createEReference(problemTrackingConfigurationEClass, PROBLEM_TRACKING_CONFIGURATION__PROBLEM_REPOSITORY);
		createEReference(problemTrackingConfigurationEClass, PROBLEM_TRACKING_CONFIGURATION__CONFIG_USERS);
		createEReference(problemTrackingConfigurationEClass, PROBLEM_TRACKING_CONFIGURATION__QUERIES);
		createEReference(problemTrackingConfigurationEClass, PROBLEM_TRACKING_CONFIGURATION__FORUMS);
		createEReference(problemTrackingConfigurationEClass, PROBLEM_TRACKING_CONFIGURATION__CONFIG_USER_GROUPS);

		problemTrackingRepositoryEClass = createEClass(PROBLEM_TRACKING_REPOSITORY);
		createEAttribute(problemTrackingRepositoryEClass, PROBLEM_TRACKING_REPOSITORY__ID);
		createEAttribute(problemTrackingRepositoryEClass, PROBLEM_TRACKING_REPOSITORY__NAME);
		createEAttribute(problemTrackingRepositoryEClass, PROBLEM_TRACKING_REPOSITORY__DESCRIPTION);
		createEAttribute(problemTrackingRepositoryEClass, PROBLEM_TRACKING_REPOSITORY__CONNECTION_TYPE);
		createEAttribute(problemTrackingRepositoryEClass, PROBLEM_TRACKING_REPOSITORY__GROUP_ID);
		createEAttribute(problemTrackingRepositoryEClass, PROBLEM_TRACKING_REPOSITORY__OWNER_ID);
		createEAttribute(problemTrackingRepositoryEClass, PROBLEM_TRACKING_REPOSITORY__METADATA);
		createEReference(problemTrackingRepositoryEClass, PROBLEM_TRACKING_REPOSITORY__CONFIGURATIONS);

		problemTrackingConfigurationUserEClass = createEClass(PROBLEM_TRACKING_CONFIGURATION_USER);
		createEAttribute(problemTrackingConfigurationUserEClass, PROBLEM_TRACKING_CONFIGURATION_USER__USER_ID);
		createEAttribute(problemTrackingConfigurationUserEClass, PROBLEM_TRACKING_CONFIGURATION_USER__PTR_CONFIG_ID);
		createEReference(problemTrackingConfigurationUserEClass, PROBLEM_TRACKING_CONFIGURATION_USER__CONFIG);

		// Query block: forumQueries is created before config, giving 5 and 6.
		problemTrackingQueryEClass = createEClass(PROBLEM_TRACKING_QUERY);
		createEAttribute(problemTrackingQueryEClass, PROBLEM_TRACKING_QUERY__ID);
		createEAttribute(problemTrackingQueryEClass, PROBLEM_TRACKING_QUERY__NAME);
		createEAttribute(problemTrackingQueryEClass, PROBLEM_TRACKING_QUERY__DESCRIPTION);
		createEAttribute(problemTrackingQueryEClass, PROBLEM_TRACKING_QUERY__CONFIG_ID);
		createEAttribute(problemTrackingQueryEClass, PROBLEM_TRACKING_QUERY__METADATA);
		createEReference(problemTrackingQueryEClass, PROBLEM_TRACKING_QUERY__FORUM_QUERIES);
		createEReference(problemTrackingQueryEClass, PROBLEM_TRACKING_QUERY__CONFIG);

		// Query-forum join: forum at 3, then query at 4.
		problemTrackingQueryForumEClass = createEClass(PROBLEM_TRACKING_QUERY_FORUM);
		createEAttribute(problemTrackingQueryForumEClass, PROBLEM_TRACKING_QUERY_FORUM__QUERY_ID);
		createEAttribute(problemTrackingQueryForumEClass, PROBLEM_TRACKING_QUERY_FORUM__FORUM_ID);
		createEAttribute(problemTrackingQueryForumEClass, PROBLEM_TRACKING_QUERY_FORUM__ORDER);
		createEReference(problemTrackingQueryForumEClass, PROBLEM_TRACKING_QUERY_FORUM__FORUM);
		createEReference(problemTrackingQueryForumEClass, PROBLEM_TRACKING_QUERY_FORUM__QUERY);

		// Forum block: problemConfig is created at 7, ahead of owner at 8.
		forumEClass = createEClass(FORUM);
		createEAttribute(forumEClass, FORUM__ID);
		createEAttribute(forumEClass, FORUM__NAME);
		createEAttribute(forumEClass, FORUM__OWNER_ID);
		createEAttribute(forumEClass, FORUM__LAST_UPDATED);
		createEAttribute(forumEClass, FORUM__PROBLEM_CONFIG_ID);
		createEAttribute(forumEClass, FORUM__DESCRIPTION);
		createEAttribute(forumEClass, FORUM__METADATA);
		createEReference(forumEClass, FORUM__PROBLEM_CONFIG);
		createEReference(forumEClass, FORUM__OWNER);
		createEReference(forumEClass, FORUM__TOPICS);
		createEReference(forumEClass, FORUM__FORUM_ASSETS);
		createEAttribute(forumEClass, FORUM__COLLISION);
		createEAttribute(forumEClass, FORUM__PRIVATE_FLAG);
		createEAttribute(forumEClass, FORUM__PRIVATE);
		createEReference(forumEClass, FORUM__PROBLEM_TRACKING_QUERIES);

		// Topic block: nine attributes at 0 to 8, then author, topic_attachment, posts and forum
		// at 9 to 12.
		topicEClass = createEClass(TOPIC);
		createEAttribute(topicEClass, TOPIC__ID);
		createEAttribute(topicEClass, TOPIC__SUBJECT);
		createEAttribute(topicEClass, TOPIC__FORUM_ID);
		createEAttribute(topicEClass, TOPIC__AUTHOR_ID);
		createEAttribute(topicEClass, TOPIC__LAST_UPDATED);
		createEAttribute(topicEClass, TOPIC__BODY);
		createEAttribute(topicEClass, TOPIC__METADATA);
		createEAttribute(topicEClass, TOPIC__ATTACHMENT_ID);
		createEAttribute(topicEClass, TOPIC__COLLISION);
		createEReference(topicEClass, TOPIC__AUTHOR);
		createEReference(topicEClass, TOPIC__TOPIC_ATTACHMENT);
		createEReference(topicEClass, TOPIC__POSTS);
		createEReference(topicEClass, TOPIC__FORUM);

		// Attachment block: posts is created at 3, between description and fileURI.
		attachmentEClass = createEClass(ATTACHMENT);
		createEAttribute(attachmentEClass, ATTACHMENT__ID);
		createEAttribute(attachmentEClass, ATTACHMENT__NAME);
		createEAttribute(attachmentEClass, ATTACHMENT__DESCRIPTION);
		createEReference(attachmentEClass, ATTACHMENT__POSTS);
		createEAttribute(attachmentEClass, ATTACHMENT__FILE_URI);
		createEReference(attachmentEClass, ATTACHMENT__TOPICS);

		// Post block: ten attributes, then five references, with replyToPost and replies at 12 and
		// 13.
		postEClass = createEClass(POST);
		createEAttribute(postEClass, POST__ID);
		createEAttribute(postEClass, POST__BODY);
		createEAttribute(postEClass, POST__REPLY_TO_ID);
		createEAttribute(postEClass, POST__AUTHOR_ID);
		createEAttribute(postEClass, POST__CREATED);
		createEAttribute(postEClass, POST__LAST_UPDATED);
		createEAttribute(postEClass, POST__TOPIC_ID);
		createEAttribute(postEClass, POST__METADATA);
		createEAttribute(postEClass, POST__ATTACHMENT_ID);
		createEAttribute(postEClass, POST__COLLISION);
		createEReference(postEClass, POST__TOPIC);
		createEReference(postEClass, POST__AUTHOR);
		createEReference(postEClass, POST__REPLY_TO_POST);
		createEReference(postEClass, POST__REPLIES);
		createEReference(postEClass, POST__POST_ATTACHMENT);

		forumAssetEClass = createEClass(FORUM_ASSET);
		createEAttribute(forumAssetEClass, FORUM_ASSET__FORUM_ID);
		createEAttribute(forumAssetEClass, FORUM_ASSET__ASSET_ID);
		createEReference(forumAssetEClass, FORUM_ASSET__ASSET);
		createEReference(forumAssetEClass, FORUM_ASSET__FORUM);

		reviewProcessEClass = createEClass(REVIEW_PROCESS);
		createEAttribute(reviewProcessEClass, REVIEW_PROCESS__ID);
		createEAttribute(reviewProcessEClass, REVIEW_PROCESS__GROUP_ID);
		createEAttribute(reviewProcessEClass, REVIEW_PROCESS__ORDER);
		createEAttribute(reviewProcessEClass, REVIEW_PROCESS__REVIEW_INFO_XML);
		createEReference(reviewProcessEClass, REVIEW_PROCESS__RESOURCE_GROUP);

		classificationSchemaCommunityEClass = createEClass(CLASSIFICATION_SCHEMA_COMMUNITY);
		createEAttribute(classificationSchemaCommunityEClass, CLASSIFICATION_SCHEMA_COMMUNITY__URI);
		createEAttribute(classificationSchemaCommunityEClass, CLASSIFICATION_SCHEMA_COMMUNITY__COMMUNITY_ID);
		createEAttribute(classificationSchemaCommunityEClass, CLASSIFICATION_SCHEMA_COMMUNITY__ACCESS_KIND_ID);
		createEAttribute(classificationSchemaCommunityEClass, CLASSIFICATION_SCHEMA_COMMUNITY__ACCESS);
		createEReference(classificationSchemaCommunityEClass, CLASSIFICATION_SCHEMA_COMMUNITY__SCHEMA_SDO);
		createEAttribute(classificationSchemaCommunityEClass, CLASSIFICATION_SCHEMA_COMMUNITY__COLLISION_COUNT);
		createEReference(classificationSchemaCommunityEClass, CLASSIFICATION_SCHEMA_COMMUNITY__COMMUNITY);

		// Classification schema block: the communities reference is created last, at 7.
		classificationSchema_sdoEClass = createEClass(CLASSIFICATION_SCHEMA_SDO);
		createEAttribute(classificationSchema_sdoEClass, CLASSIFICATION_SCHEMA_SDO__URI);
		createEAttribute(classificationSchema_sdoEClass, CLASSIFICATION_SCHEMA_SDO__FRAGMENT);
		createEAttribute(classificationSchema_sdoEClass, CLASSIFICATION_SCHEMA_SDO__NAME);
		createEAttribute(classificationSchema_sdoEClass, CLASSIFICATION_SCHEMA_SDO__LAST_MODIFIED);
		createEAttribute(classificationSchema_sdoEClass, CLASSIFICATION_SCHEMA_SDO__COLLISION_COUNT);
		createEAttribute(classificationSchema_sdoEClass, CLASSIFICATION_SCHEMA_SDO__SHARED_ID);
		createEAttribute(classificationSchema_sdoEClass, CLASSIFICATION_SCHEMA_SDO__SHARING);
		createEReference(classificationSchema_sdoEClass, CLASSIFICATION_SCHEMA_SDO__COMMUNITIES);

		// The abstract test root is created before the other test classes, but no class gets a
		// supertype until initializePackageContents.
		abstractRoleTestEClass = createEClass(ABSTRACT_ROLE_TEST);
		createEAttribute(abstractRoleTestEClass, ABSTRACT_ROLE_TEST__NOT);

		// Subscription block: ten attributes, then the user reference at 10.
		subscriptionEClass = createEClass(SUBSCRIPTION);
		createEAttribute(subscriptionEClass, SUBSCRIPTION__USER_ID);
		createEAttribute(subscriptionEClass, SUBSCRIPTION__CREATED);
		createEAttribute(subscriptionEClass, SUBSCRIPTION__SUBSCRIPTION_TYPE_ID);
		createEAttribute(subscriptionEClass, SUBSCRIPTION__NAME);
		createEAttribute(subscriptionEClass, SUBSCRIPTION__LAST_RUN);
		createEAttribute(subscriptionEClass, SUBSCRIPTION__PARAMETERS);
		createEAttribute(subscriptionEClass, SUBSCRIPTION__FREQUENCY_ID);
		createEAttribute(subscriptionEClass, SUBSCRIPTION__FREQ_DEFAULTS_FLAG);
		createEAttribute(subscriptionEClass, SUBSCRIPTION__DBID);
		createEAttribute(subscriptionEClass, SUBSCRIPTION__ID);
		createEReference(subscriptionEClass, SUBSCRIPTION__USER);

		toDoEClass = createEClass(TO_DO);
		createEAttribute(toDoEClass, TO_DO__REQUESTING_USER_ID);
		createEAttribute(toDoEClass, TO_DO__TYPE);
		createEAttribute(toDoEClass, TO_DO__ACTION_LINK);
		createEAttribute(toDoEClass, TO_DO__DESCRIPTION);
		createEAttribute(toDoEClass, TO_DO__CREATED);
		createEAttribute(toDoEClass, TO_DO__COMPLETED);
		createEAttribute(toDoEClass, TO_DO__COMPLETED_COMMENT);
		createEReference(toDoEClass, TO_DO__TARGET_USERS);
		createEReference(toDoEClass, TO_DO__TARGET_USER_GROUPS);
		createEReference(toDoEClass, TO_DO__REQUEST_USER);

		toDo_TargetUserEClass = createEClass(TO_DO_TARGET_USER);
		createEAttribute(toDo_TargetUserEClass, TO_DO_TARGET_USER__TODO_REQUEST_USER);
		createEAttribute(toDo_TargetUserEClass, TO_DO_TARGET_USER__TODO_TYPE);
		createEAttribute(toDo_TargetUserEClass, TO_DO_TARGET_USER__TODO_LINK);
		createEAttribute(toDo_TargetUserEClass, TO_DO_TARGET_USER__USER_ID);
		createEReference(toDo_TargetUserEClass, TO_DO_TARGET_USER__TODO);

		toDo_TargetUserGroupEClass = createEClass(TO_DO_TARGET_USER_GROUP);
		createEAttribute(toDo_TargetUserGroupEClass, TO_DO_TARGET_USER_GROUP__TODO_REQUEST_USER);
		createEAttribute(toDo_TargetUserGroupEClass, TO_DO_TARGET_USER_GROUP__TODO_TYPE);
		createEAttribute(toDo_TargetUserGroupEClass, TO_DO_TARGET_USER_GROUP__TODO_LINK);
		createEAttribute(toDo_TargetUserGroupEClass, TO_DO_TARGET_USER_GROUP__USERGROUP_ID);
		createEReference(toDo_TargetUserGroupEClass, TO_DO_TARGET_USER_GROUP__TO_DO);

		// Root block: 36 references, whose creation order equals the positions 0 to 35 that the
		// RAMDataRoot getters read.
		ramDataRootEClass = createEClass(RAM_DATA_ROOT);
		createEReference(ramDataRootEClass, RAM_DATA_ROOT__USERS);
		createEReference(ramDataRootEClass, RAM_DATA_ROOT__GROUP_USER_ROLES);
		createEReference(ramDataRootEClass, RAM_DATA_ROOT__RESOURCE_GROUPS);
		createEReference(ramDataRootEClass, RAM_DATA_ROOT__REPOSITORY_ROLES);
		createEReference(ramDataRootEClass, RAM_DATA_ROOT__USER_RELATIONSHIPS);
		createEReference(ramDataRootEClass, RAM_DATA_ROOT__STATES);
		createEReference(ramDataRootEClass, RAM_DATA_ROOT__ASSET_TYPES);
		createEReference(ramDataRootEClass, RAM_DATA_ROOT__ASSETS);
		createEReference(ramDataRootEClass, RAM_DATA_ROOT__CLASSIFICATION_SCHEMAS);
		createEReference(ramDataRootEClass, RAM_DATA_ROOT__CONFIGURATIONS);
		createEReference(ramDataRootEClass, RAM_DATA_ROOT__ASSET_RELATION_TYPES);
		createEReference(ramDataRootEClass, RAM_DATA_ROOT__REVIEW_PROCESSES);
		createEReference(ramDataRootEClass, RAM_DATA_ROOT__SUBSCRIPTIONS);
		createEReference(ramDataRootEClass, RAM_DATA_ROOT__TAGS);
		createEReference(ramDataRootEClass, RAM_DATA_ROOT__TO_DOS);
		createEReference(ramDataRootEClass, RAM_DATA_ROOT__TO_DO_TARGET_USERS);
		createEReference(ramDataRootEClass, RAM_DATA_ROOT__TO_DO_TARGET_USER_GROUPS);
		createEReference(ramDataRootEClass, RAM_DATA_ROOT__PROBLEM_TRACKING_REPOSITORIES);
		createEReference(ramDataRootEClass, RAM_DATA_ROOT__PROBLEM_TRACKING_CONFIGURATIONS);
		createEReference(ramDataRootEClass, RAM_DATA_ROOT__PROBLEM_TRACKING_CONFIGURATION_USERS);
		createEReference(ramDataRootEClass, RAM_DATA_ROOT__PROBLEM_TRACKING_QUERIES);
		createEReference(ramDataRootEClass, RAM_DATA_ROOT__USERGROUP_ROLES);
		createEReference(ramDataRootEClass, RAM_DATA_ROOT__USERGROUPS);
		createEReference(ramDataRootEClass, RAM_DATA_ROOT__USERGROUP_USERS);
		createEReference(ramDataRootEClass, RAM_DATA_ROOT__USER_GROUP_RELATIONSHIPS);
		createEReference(ramDataRootEClass, RAM_DATA_ROOT__PROBLEM_TRACKING_CONFIGURATION_USER_GROUPS);
		createEReference(ramDataRootEClass, RAM_DATA_ROOT__FORUMS);
		createEReference(ramDataRootEClass, RAM_DATA_ROOT__TOPICS);
		createEReference(ramDataRootEClass, RAM_DATA_ROOT__POSTS);
		createEReference(ramDataRootEClass, RAM_DATA_ROOT__ATTACHMENTS);
		createEReference(ramDataRootEClass, RAM_DATA_ROOT__PROBLEM_TRACKING_QUERY_FORUMS);
		createEReference(ramDataRootEClass, RAM_DATA_ROOT__ASSETTYPE_COMMUNITY_RELATIONSHIPS);
		createEReference(ramDataRootEClass, RAM_DATA_ROOT__SCHEMA_COMMUNITIES);
		createEReference(ramDataRootEClass, RAM_DATA_ROOT__EXTENSION_POINTS);
		createEReference(ramDataRootEClass, RAM_DATA_ROOT__FORUM_ASSETS);
		createEReference(ramDataRootEClass, RAM_DATA_ROOT__FAVORITES);

		configurationEClass = createEClass(CONFIGURATION);
		createEAttribute(configurationEClass, CONFIGURATION__KEY);
		createEAttribute(configurationEClass, CONFIGURATION__VALUE);

		// AssetRelationType block: three string attributes; its operations are added later.
		assetRelationTypeEClass = createEClass(ASSET_RELATION_TYPE);
		createEAttribute(assetRelationTypeEClass, ASSET_RELATION_TYPE__NAME);
		createEAttribute(assetRelationTypeEClass, ASSET_RELATION_TYPE__DISPLAY_NAME);
		createEAttribute(assetRelationTypeEClass, ASSET_RELATION_TYPE__REVERSE_NAME);

		// ExtensionPoint block: seven attributes, with type at 2 and extAssetID last at 6.
		extensionPointEClass = createEClass(EXTENSION_POINT);
		createEAttribute(extensionPointEClass, EXTENSION_POINT__ID);
		createEAttribute(extensionPointEClass, EXTENSION_POINT__TYPE_ID);
		createEAttribute(extensionPointEClass, EXTENSION_POINT__TYPE);
		createEAttribute(extensionPointEClass, EXTENSION_POINT__CONFIGURATION);
		createEAttribute(extensionPointEClass, EXTENSION_POINT__COLLISION);
		createEAttribute(extensionPointEClass, EXTENSION_POINT__NAME);
		createEAttribute(extensionPointEClass, EXTENSION_POINT__EXT_ASSET_ID);

		// Favorite block: nine attributes at 0 to 8.
		favoriteEClass = createEClass(FAVORITE);
		createEAttribute(favoriteEClass, FAVORITE__ID);
		createEAttribute(favoriteEClass, FAVORITE__USER_ID);
		createEAttribute(favoriteEClass, FAVORITE__TITLE);
		createEAttribute(favoriteEClass, FAVORITE__ORDER);
		createEAttribute(favoriteEClass, FAVORITE__TYPE_ID);
		createEAttribute(favoriteEClass, FAVORITE__FAVORITE_TYPE);
		createEAttribute(favoriteEClass, FAVORITE__IMAGE_MIME_TYPE);
		createEAttribute(favoriteEClass, FAVORITE__DATA_MIME_TYPE);
		createEAttribute(favoriteEClass, FAVORITE__COLLISION);

		// These test classes get no features of their own here. They exist as types in the
		// supertype chain and as targets of the containing test references.
		entitlementTestEClass = createEClass(ENTITLEMENT_TEST);
		assetAttributeTestEClass = createEClass(ASSET_ATTRIBUTE_TEST);
		assetOwnerTestEClass = createEClass(ASSET_OWNER_TEST);
		assetRelationshipTestEClass = createEClass(ASSET_RELATIONSHIP_TEST);
		artifactAttributeTestEClass = createEClass(ARTIFACT_ATTRIBUTE_TEST);
		artifactTypeTestEClass = createEClass(ARTIFACT_TYPE_TEST);
		// ArtifactTypeTest's single own feature, at 0.
		createEAttribute(artifactTypeTestEClass, ARTIFACT_TYPE_TEST__TYPE);

		assetTypeTestEClass = createEClass(ASSET_TYPE_TEST);
		createEAttribute(assetTypeTestEClass, ASSET_TYPE_TEST__TYPE_URI);

		classificationTestEClass = createEClass(CLASSIFICATION_TEST);
		createEAttribute(classificationTestEClass, CLASSIFICATION_TEST__NODE_DESCRIPTOR_URI);

		// AggregationTest gets an and flag at 0 and the tests containment at 1.
		aggregationTestEClass = createEClass(AGGREGATION_TEST);
		createEAttribute(aggregationTestEClass, AGGREGATION_TEST__AND);
		createEReference(aggregationTestEClass, AGGREGATION_TEST__TESTS);

		reviewerTestEClass = createEClass(REVIEWER_TEST);
		reviewBoardTestEClass = createEClass(REVIEW_BOARD_TEST);
		// FixedRelationshipTest gets kind, kinds and onHasPending at 0 to 2.
		fixedRelationshipTestEClass = createEClass(FIXED_RELATIONSHIP_TEST);
		createEAttribute(fixedRelationshipTestEClass, FIXED_RELATIONSHIP_TEST__KIND);
		createEAttribute(fixedRelationshipTestEClass, FIXED_RELATIONSHIP_TEST__KINDS);
		createEAttribute(fixedRelationshipTestEClass, FIXED_RELATIONSHIP_TEST__ON_HAS_PENDING);

		publishedStateFixedTestEClass = createEClass(PUBLISHED_STATE_FIXED_TEST);
		stateFixedTestEClass = createEClass(STATE_FIXED_TEST);
		createEAttribute(stateFixedTestEClass, STATE_FIXED_TEST__STATE_IDS);

		// UserClassTest: expression at 0 and matchType at 1.
		userClassTestEClass = createEClass(USER_CLASS_TEST);
		createEAttribute(userClassTestEClass, USER_CLASS_TEST__EXPRESSION);
		createEAttribute(userClassTestEClass, USER_CLASS_TEST__MATCH_TYPE);

		// TopLevelTest: userClassTest at 0 and standardTests at 1.
		topLevelTestEClass = createEClass(TOP_LEVEL_TEST);
		createEReference(topLevelTestEClass, TOP_LEVEL_TEST__USER_CLASS_TEST);
		createEReference(topLevelTestEClass, TOP_LEVEL_TEST__STANDARD_TESTS);

		// Create enums
		bindingTypeEEnum = createEEnum(BINDING_TYPE);
		// Each enum is created empty; its name, instance class and literals come later, from
		// initEEnum and addEEnumLiteral.
		assetPendingControlEEnum = createEEnum(ASSET_PENDING_CONTROL);
		emailFormatEEnum = createEEnum(EMAIL_FORMAT);
		extensionPointKindEEnum = createEEnum(EXTENSION_POINT_KIND);
		entitlementEEnum = createEEnum(ENTITLEMENT);
		subscriptionFrequencyRetrievalTypeEEnum = createEEnum(SUBSCRIPTION_FREQUENCY_RETRIEVAL_TYPE);

		// Create data types
		timestampEDataType = createEDataType(TIMESTAMP);
		// Data types are created bare; initEDataType later binds each to its Java instance class.
		assetRelationshipKindEDataType = createEDataType(ASSET_RELATIONSHIP_KIND);
		managementStyleEDataType = createEDataType(MANAGEMENT_STYLE);
		classificationSchemaCommunityAccessEDataType = createEDataType(CLASSIFICATION_SCHEMA_COMMUNITY_ACCESS);
		classificationSchemaShareEDataType = createEDataType(CLASSIFICATION_SCHEMA_SHARE);
		subscriptionTypeEDataType = createEDataType(SUBSCRIPTION_TYPE);
		subscriptionFrequencyEDataType = createEDataType(SUBSCRIPTION_FREQUENCY);
		userStatusEDataType = createEDataType(USER_STATUS);
	}

	/**
	 * Per-instance guard for initializePackageContents, separate from isCreated.
	 */
	private boolean isInitialized = false;

	/**
	 * Complete the initialization of the package and its meta-model.  This
	 * method is guarded to have no affect on any invocation but its first.
	 */
	public void initializePackageContents() {
		// A repeat call returns here; running the body twice would add supertypes, operations,
		// literals and annotations a second time.
		if (isInitialized) return;
		isInitialized = true;

		// Initialize package
		setName("sdo");
		// The namespace prefix is the full Java package name, not a short tag.
		setNsPrefix("com.ibm.ram.repository.sdo");
		// The URI must match the literal used in init() and the constructor, since init() finds
		// the package in the registry by that string.
		setNsURI("http:///com/ibm/ram/repository/sdo.ecore");

		// Obtain other dependent packages
		EMFPackage theEMFPackage = (EMFPackage)EPackage.Registry.INSTANCE.getEPackage("http:///com/ibm/ram/common/emf.ecore");

		// Add supertypes to classes
		entitlementTestEClass.getESuperTypes().add(this.getAbstractRoleTest());
		// Supertype links form one tree under AbstractRoleTest. AssetRelationshipTest has four
		// children: AssetOwnerTest, ReviewerTest, ReviewBoardTest and FixedRelationshipTest.
		// FixedRelationshipTest has two: PublishedStateFixedTest and StateFixedTest.
		// AssetAttributeTest has two: AssetTypeTest and ClassificationTest. ArtifactAttributeTest
		// has one: ArtifactTypeTest.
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
		// initEAttribute takes the type, name, default literal, lower and upper bound, and
		// container class, then isTransient, isVolatile, isChangeable, isUnsettable, isID,
		// isUnique, isDerived and isOrdered. For User id this means EInt, default "-1", exactly
		// one value, stored and changeable. No attribute in this method sets isID.
		initEAttribute(getUser_Id(), ecorePackage.getEInt(), "id", "-1", 1, 1, User.class, false, false, true, false, false, true, false, false);
		initEAttribute(getUser_Userid(), ecorePackage.getEString(), "userid", null, 1, 1, User.class, false, false, true, false, false, true, false, false);
		initEAttribute(getUser_Name(), ecorePackage.getEString(), "name", null, 1, 1, User.class, false, false, true, false, false, true, false, false);
		initEAttribute(getUser_Email(), ecorePackage.getEString(), "email", null, 1, 1, User.class, false, false, true, false, false, true, false, false);
		initEAttribute(getUser_Phone(), ecorePackage.getEString(), "phone", null, 1, 1, User.class, false, false, true, false, false, true, false, false);
		// initEReference takes the type, opposite, name, default, bounds and container class, then
		// isTransient, isVolatile, isChangeable, isContainment, isResolveProxies, isUnsettable,
		// isUnique, isDerived and isOrdered. Every non-containment reference in this method uses
		// these same flags and differs only in type, opposite and bounds; an upper bound of -1
		// means unbounded.
		initEReference(getUser_GroupUserRoles(), this.getGroupUserRole(), this.getGroupUserRole_User_GroupUserRole(), "groupUserRoles", null, 0, -1, User.class, false, false, true, false, true, false, true, false, false);
		initEReference(getUser_UserRelationships_User(), this.getUserRelationship(), this.getUserRelationship_User(), "userRelationships_User", null, 0, -1, User.class, false, false, true, false, true, false, true, false, false);
		initEReference(getUser_UsergroupUsers(), this.getUserGroup_User(), this.getUserGroup_User_User(), "usergroupUsers", null, 0, -1, User.class, false, false, true, false, true, false, true, false, false);
		initEReference(getUser_Forums(), this.getForum(), this.getForum_Owner(), "forums", null, 0, -1, User.class, false, false, true, false, true, false, true, false, false);
		initEReference(getUser_Topics(), this.getTopic(), this.getTopic_Author(), "topics", null, 0, -1, User.class, false, false, true, false, true, false, true, false, false);
		initEReference(getUser_Posts(), this.getPost(), this.getPost_Author(), "posts", null, 0, -1, User.class, false, false, true, false, true, false, true, false, false);
		initEReference(getUser_Subscription(), this.getSubscription(), this.getSubscription_User(), "subscription", null, 0, -1, User.class, false, false, true, false, true, false, true, false, false);
		initEAttribute(getUser_EmailFormatId(), ecorePackage.getEInt(), "emailFormatId", "1", 1, 1, User.class, false, false, true, false, false, true, false, false);
		initEAttribute(getUser_SubscriptionFrequencyId(), ecorePackage.getEInt(), "subscriptionFrequencyId", null, 1, 1, User.class, false, false, true, false, false, true, false, false);
		initEReference(getUser_Todo_User(), this.getToDo(), this.getToDo_RequestUser(), "todo_User", null, 0, -1, User.class, false, false, true, false, true, false, true, false, false);
		initEAttribute(getUser_UserStatusId(), ecorePackage.getEShort(), "userStatusId", null, 1, 1, User.class, false, false, true, false, false, true, false, false);
		// The flags here are transient, volatile, changeable and derived. This is the pattern
		// every derived attribute in this method follows, so none of them is saved.
		initEAttribute(getUser_UserStatus(), this.getUserStatus(), "userStatus", null, 1, 1, User.class, true, true, true, false, false, true, true, false);
		initEAttribute(getUser_Loginid(), ecorePackage.getEString(), "loginid", null, 1, 1, User.class, false, false, true, false, false, true, false, false);

		// Operations carry only a signature: return type, name, bounds 1..1, unique and unordered.
		// Every operation in this method uses those same bounds and flags.
		addEOperation(userEClass, this.getEmailFormat(), "getEmailFormat", 1, 1, true, false);

		// A null type yields an operation with no return value; the operation is kept in op so
		// that addEParameter can give it its single parameter.
		EOperation op = addEOperation(userEClass, null, "setEmailFormat");
		addEParameter(op, this.getEmailFormat(), "emailFormat", 1, 1, true, false);

		addEOperation(userEClass, this.getSubscriptionFrequency(), "getSubscriptionFrequency", 1, 1, true, false);

		op = addEOperation(userEClass, null, "setSubscriptionFrequency");
		addEParameter(op, this.getSubscriptionFrequency(), "subscriptionFrequency", 1, 1, true, false);

		initEClass(groupUserRoleEClass, GroupUserRole.class, "GroupUserRole", false, false, true);
		initEAttribute(getGroupUserRole_UserId(), ecorePackage.getEInt(), "userId", null, 1, 1, GroupUserRole.class, false, false, true, false, false, true, false, false);
		initEAttribute(getGroupUserRole_RepositoryRoleId(), ecorePackage.getEInt(), "repositoryRoleId", null, 1, 1, GroupUserRole.class, false, false, true, false, false, true, false, false);
		// Both GroupUserRole references are required and name the many-valued lists on
		// RepositoryRole and User as their opposites.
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
		// The default literal "8" is converted through the ELong type when EMF needs a default
		// value.
		initEAttribute(getRepositoryRole_RelationshipKinds(), ecorePackage.getELong(), "relationshipKinds", "8", 1, 1, RepositoryRole.class, false, false, true, false, false, true, false, false);
		initEAttribute(getRepositoryRole_RoleEntitlements(), ecorePackage.getELong(), "roleEntitlements", null, 1, 1, RepositoryRole.class, false, false, true, false, false, true, false, false);
		initEReference(getRepositoryRole_GroupUserRoles(), this.getGroupUserRole(), this.getGroupUserRole_RepositoryRole(), "groupUserRoles", null, 0, -1, RepositoryRole.class, false, false, true, false, true, false, true, false, false);

		// getRoleTest and setRoleTest are typed by the abstract AbstractRoleTest, so any concrete
		// test class can be passed or returned.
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
		// The fourth flag, isUnsettable, is true here. Together with lower bound 0 and the
		// Integer-object type, this lets the value be null or explicitly unset.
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
		// The default literal "327684" equals the value returned by getCurrentAssetRowVersion.
		initEAttribute(getAsset_sdo_RowVersion(), ecorePackage.getEInt(), "rowVersion", "327684", 1, 1, Asset_sdo.class, false, false, true, false, false, true, false, false);
		initEAttribute(getAsset_sdo_PersistCount(), ecorePackage.getEInt(), "persistCount", null, 1, 1, Asset_sdo.class, false, false, true, false, false, true, false, false);
		initEAttribute(getAsset_sdo_PendingControlFlagId(), ecorePackage.getEShort(), "pendingControlFlagId", "0", 1, 1, Asset_sdo.class, false, false, true, false, false, true, false, false);
		initEAttribute(getAsset_sdo_PendingControl(), this.getAssetPendingControl(), "pendingControl", null, 1, 1, Asset_sdo.class, true, true, true, false, false, true, true, false);
		initEAttribute(getAsset_sdo_PendingId(), ecorePackage.getEShort(), "pendingId", "0", 1, 1, Asset_sdo.class, false, false, true, false, false, true, false, false);
		// theEMFPackage comes from the registry lookup above. If nothing is registered under the
		// common emf URI it is null, and this call throws NullPointerException, which is why
		// init() touches EMFPackage.eINSTANCE first.
		initEAttribute(getAsset_sdo_Pending(), theEMFPackage.getAssetPendingStatus(), "pending", null, 1, 1, Asset_sdo.class, true, true, true, false, false, true, true, false);
		initEAttribute(getAsset_sdo_LifecycleId(), ecorePackage.getEString(), "lifecycleId", null, 1, 1, Asset_sdo.class, false, false, true, false, false, true, false, false);
		initEAttribute(getAsset_sdo_InlineCC(), ecorePackage.getEInt(), "inlineCC", null, 1, 1, Asset_sdo.class, false, false, true, false, false, true, false, false);
		initEAttribute(getAsset_sdo_InlineFlags(), ecorePackage.getELong(), "inlineFlags", "0", 1, 1, Asset_sdo.class, false, false, true, false, false, true, false, false);
		// The last Asset_sdo feature initialized, and it is required; its opposite,
		// ResourceGroup.asset_resourceGroup, is initialized in the ResourceGroup section above.
		initEReference(getAsset_sdo_ResourceGroup(), this.getResourceGroup(), this.getResourceGroup_Asset_resourceGroup(), "resourceGroup", null, 1, 1, Asset_sdo.class, false, false, true, false, true, false, true, false, false);

		// Management style is exposed as operations typed by the ManagementStyle data type, while
		// the stored mgmtStyle attribute is an int.
		addEOperation(asset_sdoEClass, this.getManagementStyle(), "getManagementStyle", 1, 1, true, false);

		op = addEOperation(asset_sdoEClass, null, "setManagementStyle");
		addEParameter(op, this.getManagementStyle(), "managementStyle", 1, 1, true, false);

		initEClass(assetTypeEClass, AssetType.class, "AssetType", false, false, true);
		initEAttribute(getAssetType_Id(), ecorePackage.getEInt(), "id", "-1", 1, 1, AssetType.class, false, false, true, false, false, true, false, false);
		initEAttribute(getAssetType_Name(), ecorePackage.getEString(), "name", null, 1, 1, AssetType.class, false, false, true, false, false, true, false, false);
		initEAttribute(getAssetType_Version(), ecorePackage.getEString(), "version", null, 1, 1, AssetType.class, false, false, true, false, false, true, false, false);
		initEAttribute(getAssetType_URI(), ecorePackage.getEString(), "URI", null, 1, 1, AssetType.class, false, false, true, false, false, true, false, false);
		initEAttribute(getAssetType_Description(), ecorePackage.getEString(), "description", null, 1, 1, AssetType.class, false, false, true, false, false, true, false, false);
		// Unsettable, so an asset type can distinguish a configuration that was never set from an
		// empty or null one.
		initEAttribute(getAssetType_Configuration(), ecorePackage.getEString(), "configuration", null, 1, 1, AssetType.class, false, false, true, true, false, true, false, false);
		initEAttribute(getAssetType_RestrictedCol(), ecorePackage.getEString(), "restrictedCol", null, 1, 1, AssetType.class, false, false, true, false, false, true, false, false);
		// Transient and volatile but not derived (the seventh flag is false), unlike the derived
		// attributes elsewhere.
		initEAttribute(getAssetType_Restricted(), ecorePackage.getEBoolean(), "restricted", null, 1, 1, AssetType.class, true, true, true, false, false, true, false, false);
		initEReference(getAssetType_CommunityRelationships(), this.getAssetTypeCommunityRelationship(), this.getAssetTypeCommunityRelationship_AssetTypeRelationship_assetType(), "communityRelationships", null, 0, -1, AssetType.class, false, false, true, false, true, false, true, false, false);
		initEAttribute(getAssetType_CollisionCount(), ecorePackage.getEInt(), "collisionCount", null, 1, 1, AssetType.class, false, false, true, false, false, true, false, false);
		initEAttribute(getAssetType_Private(), ecorePackage.getEBoolean(), "private", null, 1, 1, AssetType.class, true, true, true, false, false, true, false, false);
		// Lower bound 0, so containerURI is optional, while the other AssetType attributes are
		// required.
		initEAttribute(getAssetType_ContainerURI(), ecorePackage.getEString(), "containerURI", null, 0, 1, AssetType.class, false, false, true, false, false, true, false, false);
		initEReference(getAssetType_Asset_assetType(), this.getAsset_sdo(), this.getAsset_sdo_AssetType(), "asset_assetType", null, 0, -1, AssetType.class, false, false, true, false, true, false, true, false, false);

		initEClass(assetTypeCommunityRelationshipEClass, AssetTypeCommunityRelationship.class, "AssetTypeCommunityRelationship", false, false, true);
		initEAttribute(getAssetTypeCommunityRelationship_AssetTypeId(), ecorePackage.getEInt(), "assetTypeId", null, 1, 1, AssetTypeCommunityRelationship.class, false, false, true, false, false, true, false, false);
		initEAttribute(getAssetTypeCommunityRelationship_CommunityId(), ecorePackage.getEInt(), "communityId", null, 1, 1, AssetTypeCommunityRelationship.class, false, false, true, false, false, true, false, false);
		initEAttribute(getAssetTypeCommunityRelationship_Description(), ecorePackage.getEString(), "description", null, 1, 1, AssetTypeCommunityRelationship.class, false, false, true, true, false, true, false, false);
		initEAttribute(getAssetTypeCommunityRelationship_Configuration(), ecorePackage.getEString(), "configuration", null, 1, 1, AssetTypeCommunityRelationship.class, false, false, true, true, false, true, false, false);
		initEAttribute(getAssetTypeCommunityRelationship_LocalCol(), ecorePackage.getEString(), "localCol", null, 1, 1, AssetTypeCommunityRelationship.class, false, false, true, false, false, true, false, false);
		// Transient, volatile and derived, next to the stored string localCol.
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
		initEAttribute(getUserRelationship_Kind(), ecorePackage.getEInt(), "kind", null, 1, 1, UserRelationship.class, false, false, true, false, false, true, false, false);
		// A long with default literal "0"; kind above it is a plain int.
		initEAttribute(getUserRelationship_Restrict(), ecorePackage.getELong(), "restrict", "0", 1, 1, UserRelationship.class, false, false, true, false, false, true, false, false);
		initEReference(getUserRelationship_Asset_UserRelationship(), this.getAsset_sdo(), this.getAsset_sdo_UserRelationships(), "asset_UserRelationship", null, 1, 1, UserRelationship.class, false, false, true, false, true, false, true, false, false);

		// UserGroupRelationship declares the same getRelationship/setRelationship pair, typed by
		// AssetRelationshipKind.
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
		initEAttribute(getUserGroupRelationship_Restrict(), ecorePackage.getELong(), "restrict", "0", 1, 1, UserGroupRelationship.class, false, false, true, false, false, true, false, false);
		initEReference(getUserGroupRelationship_Asset(), this.getAsset_sdo(), this.getAsset_sdo_UserGroupRelationships(), "asset", null, 1, 1, UserGroupRelationship.class, false, false, true, false, true, false, true, false, false);

		addEOperation(userGroupRelationshipEClass, this.getAssetRelationshipKind(), "getRelationship", 1, 1, true, false);

		op = addEOperation(userGroupRelationshipEClass, null, "setRelationship");
		addEParameter(op, this.getAssetRelationshipKind(), "kind", 1, 1, true, false);

		// Most UserGroup attributes are required single values; only the references to roles,
		// users, configurations and relationships are many-valued.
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

		// getBindingType and setBindingType are typed by the BindingType enum, whose two literals
		// are added near the end of this method.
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

		// Every ProblemTrackingConfiguration reference except problemRepository is a many-valued
		// list whose opposite is a required single value on the other class.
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
		// The default literal is "-1", while the problemConfig reference below is optional (0..1).
		initEAttribute(getForum_ProblemConfigId(), ecorePackage.getEInt(), "problemConfigId", "-1", 1, 1, Forum.class, false, false, true, false, false, true, false, false);
		initEAttribute(getForum_Description(), ecorePackage.getEString(), "description", null, 1, 1, Forum.class, false, false, true, false, false, true, false, false);
		initEAttribute(getForum_Metadata(), ecorePackage.getEString(), "metadata", null, 1, 1, Forum.class, false, false, true, false, false, true, false, false);
		initEReference(getForum_ProblemConfig(), this.getProblemTrackingConfiguration(), this.getProblemTrackingConfiguration_Forums(), "problemConfig", null, 0, 1, Forum.class, false, false, true, false, true, false, true, false, false);
		initEReference(getForum_Owner(), this.getUser(), this.getUser_Forums(), "owner", null, 1, 1, Forum.class, false, false, true, false, true, false, true, false, false);
		initEReference(getForum_Topics(), this.getTopic(), this.getTopic_Forum(), "topics", null, 0, -1, Forum.class, false, false, true, false, true, false, true, false, false);
		// Lower bound 1 on a many-valued list: the only non-containment reference in this method
		// with a lower bound above zero.
		initEReference(getForum_ForumAssets(), this.getForumAsset(), this.getForumAsset_Forum(), "forumAssets", null, 1, -1, Forum.class, false, false, true, false, true, false, true, false, false);
		initEAttribute(getForum_Collision(), ecorePackage.getEInt(), "collision", null, 1, 1, Forum.class, false, false, true, false, false, true, false, false);
		initEAttribute(getForum_PrivateFlag(), ecorePackage.getEString(), "privateFlag", null, 1, 1, Forum.class, false, false, true, false, false, true, false, false);
		// private is derived from nothing stored in the metamodel itself; it is transient,
		// volatile and derived, beside the stored string privateFlag.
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
		// attachmentId is a long with default literal "-1", matching the long id of Attachment.
		initEAttribute(getTopic_AttachmentId(), ecorePackage.getELong(), "attachmentId", "-1", 1, 1, Topic.class, false, false, true, false, false, true, false, false);
		initEAttribute(getTopic_Collision(), ecorePackage.getEInt(), "collision", null, 1, 1, Topic.class, false, false, true, false, false, true, false, false);
		initEReference(getTopic_Author(), this.getUser(), this.getUser_Topics(), "author", null, 1, 1, Topic.class, false, false, true, false, true, false, true, false, false);
		initEReference(getTopic_Topic_attachment(), this.getAttachment(), this.getAttachment_Topics(), "topic_attachment", null, 0, 1, Topic.class, false, false, true, false, true, false, true, false, false);
		initEReference(getTopic_Posts(), this.getPost(), this.getPost_Topic(), "posts", null, 0, -1, Topic.class, false, false, true, false, true, false, true, false, false);
		initEReference(getTopic_Forum(), this.getForum(), this.getForum_Topics(), "forum", null, 1, 1, Topic.class, false, false, true, false, true, false, true, false, false);

		initEClass(attachmentEClass, Attachment.class, "Attachment", false, false, true);
		initEAttribute(getAttachment_Id(), ecorePackage.getELong(), "id", null, 1, 1, Attachment.class, false, false, true, false, false, true, false, false);
		initEAttribute(getAttachment_Name(), ecorePackage.getEString(), "name", null, 1, 1, Attachment.class, false, false, true, false, false, true, false, false);
		initEAttribute(getAttachment_Description(), ecorePackage.getEString(), "description", null, 1, 1, Attachment.class, false, false, true, false, false, true, false, false);
		initEReference(getAttachment_Posts(), this.getPost(), this.getPost_Post_attachment(), "posts", null, 0, -1, Attachment.class, false, false, true, false, true, false, true, false, false);
		initEAttribute(getAttachment_FileURI(), ecorePackage.getEString(), "fileURI", null, 1, 1, Attachment.class, false, false, true, false, false, true, false, false);
		initEReference(getAttachment_Topics(), this.getTopic(), this.getTopic_Topic_attachment(), "topics", null, 0, -1, Attachment.class, false, false, true, false, true, false, true, false, false);

		// Single-valued accessors declared next to the many-valued topics and posts lists; only
		// their signatures are recorded here.
		addEOperation(attachmentEClass, this.getTopic(), "getTopic", 1, 1, true, false);

		op = addEOperation(attachmentEClass, null, "setTopic");
		addEParameter(op, this.getTopic(), "topic", 1, 1, true, false);

		addEOperation(attachmentEClass, this.getPost(), "getPost", 1, 1, true, false);

		op = addEOperation(attachmentEClass, null, "setPost");
		addEParameter(op, this.getPost(), "post", 1, 1, true, false);

		initEClass(postEClass, Post.class, "Post", false, false, true);
		initEAttribute(getPost_Id(), ecorePackage.getELong(), "id", null, 1, 1, Post.class, false, false, true, false, false, true, false, false);
		initEAttribute(getPost_Body(), ecorePackage.getEString(), "body", null, 1, 1, Post.class, false, false, true, false, false, true, false, false);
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
		// A reference whose type and opposite are both on Post: replyToPost is 0..1, and replies
		// is 0..-1.
		initEReference(getPost_ReplyToPost(), this.getPost(), this.getPost_Replies(), "replyToPost", null, 0, 1, Post.class, false, false, true, false, true, false, true, false, false);
		initEReference(getPost_Replies(), this.getPost(), this.getPost_ReplyToPost(), "replies", null, 0, -1, Post.class, false, false, true, false, true, false, true, false, false);
		initEReference(getPost_Post_attachment(), this.getAttachment(), this.getAttachment_Posts(), "post_attachment", null, 0, 1, Post.class, false, false, true, false, true, false, true, false, false);

		initEClass(forumAssetEClass, ForumAsset.class, "ForumAsset", false, false, true);
		initEAttribute(getForumAsset_ForumId(), ecorePackage.getEInt(), "forumId", "-1", 1, 1, ForumAsset.class, false, false, true, false, false, true, false, false);
		initEAttribute(getForumAsset_AssetId(), ecorePackage.getEInt(), "assetId", "-1", 1, 1, ForumAsset.class, false, false, true, false, false, true, false, false);
		initEReference(getForumAsset_Asset(), this.getAsset_sdo(), this.getAsset_sdo_Forums(), "asset", null, 1, 1, ForumAsset.class, false, false, true, false, true, false, true, false, false);
		initEReference(getForumAsset_Forum(), this.getForum(), this.getForum_ForumAssets(), "forum", null, 1, 1, ForumAsset.class, false, false, true, false, true, false, true, false, false);

		initEClass(reviewProcessEClass, ReviewProcess.class, "ReviewProcess", false, false, true);
		initEAttribute(getReviewProcess_Id(), ecorePackage.getEInt(), "id", null, 1, 1, ReviewProcess.class, false, false, true, false, false, true, false, false);
		initEAttribute(getReviewProcess_GroupId(), ecorePackage.getEInt(), "groupId", null, 1, 1, ReviewProcess.class, false, false, true, false, false, true, false, false);
		// order is an EDouble here; Favorite's order is an EFloat, and ProblemTrackingQueryForum's
		// order is an EInt.
		initEAttribute(getReviewProcess_Order(), ecorePackage.getEDouble(), "order", null, 1, 1, ReviewProcess.class, false, false, true, false, false, true, false, false);
		initEAttribute(getReviewProcess_ReviewInfoXML(), ecorePackage.getEString(), "reviewInfoXML", null, 1, 1, ReviewProcess.class, false, false, true, false, false, true, false, false);
		initEReference(getReviewProcess_ResourceGroup(), this.getResourceGroup(), this.getResourceGroup_ReviewProcesses(), "resourceGroup", null, 1, 1, ReviewProcess.class, false, false, true, false, true, false, true, false, false);

		initEClass(classificationSchemaCommunityEClass, ClassificationSchemaCommunity.class, "ClassificationSchemaCommunity", false, false, true);
		initEAttribute(getClassificationSchemaCommunity_URI(), ecorePackage.getEString(), "URI", null, 1, 1, ClassificationSchemaCommunity.class, false, false, true, false, false, true, false, false);
		initEAttribute(getClassificationSchemaCommunity_CommunityId(), ecorePackage.getEInt(), "communityId", null, 1, 1, ClassificationSchemaCommunity.class, false, false, true, false, false, true, false, false);
		initEAttribute(getClassificationSchemaCommunity_AccessKindId(), ecorePackage.getEInt(), "accessKindId", null, 1, 1, ClassificationSchemaCommunity.class, false, false, true, false, false, true, false, false);
		// Transient, volatile and derived, typed by ClassificationSchemaCommunityAccess.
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
		// Transient, volatile and derived, typed by ClassificationSchemaShare.
		initEAttribute(getClassificationSchema_sdo_Sharing(), this.getClassificationSchemaShare(), "sharing", null, 1, 1, ClassificationSchema_sdo.class, true, true, true, false, false, true, true, false);
		initEReference(getClassificationSchema_sdo_Communities(), this.getClassificationSchemaCommunity(), this.getClassificationSchemaCommunity_SchemaSDO(), "communities", null, 0, -1, ClassificationSchema_sdo.class, false, false, true, false, true, false, true, false, false);

		// The fourth argument, isAbstract, is true, so AbstractRoleTest cannot be instantiated
		// through the factory.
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
		// ELongObject with bounds 1..1, so the Java value may be null even though the bound asks
		// for one value.
		initEAttribute(getSubscription_Dbid(), ecorePackage.getELongObject(), "dbid", null, 1, 1, Subscription.class, false, false, true, false, false, true, false, false);
		initEAttribute(getSubscription_Id(), ecorePackage.getEInt(), "id", "-1", 1, 1, Subscription.class, false, false, true, false, false, true, false, false);
		initEReference(getSubscription_User(), this.getUser(), this.getUser_Subscription(), "user", null, 1, 1, Subscription.class, false, false, true, false, true, false, true, false, false);

		// Subscription type and frequency are exposed as operations typed by the SubscriptionType
		// and SubscriptionFrequency data types. getFrequency and getActualFrequency both return
		// SubscriptionFrequency.
		addEOperation(subscriptionEClass, this.getSubscriptionType(), "getSubscriptionType", 1, 1, true, false);

		op = addEOperation(subscriptionEClass, null, "setSubscriptionType");
		addEParameter(op, this.getSubscriptionType(), "subscriptionType", 1, 1, true, false);

		addEOperation(subscriptionEClass, this.getSubscriptionFrequency(), "getFrequency", 1, 1, true, false);

		addEOperation(subscriptionEClass, this.getSubscriptionFrequency(), "getActualFrequency", 1, 1, true, false);

		op = addEOperation(subscriptionEClass, null, "setFrequency");
		addEParameter(op, this.getSubscriptionFrequency(), "frequency", 1, 1, true, false);

		// isDefaultsFrequency and setDefaultsFrequency take and return a boolean, while the stored
		// freqDefaultsFlag attribute is a string.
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

		// Root references use containment true, resolveProxies false and no opposite. Each
		// contained object's container is therefore the root, and deleting an object from a root
		// list removes it from that containment.
		initEClass(ramDataRootEClass, RAMDataRoot.class, "RAMDataRoot", false, false, true);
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

		// Configuration has only two string attributes and no references.
		initEClass(configurationEClass, Configuration.class, "Configuration", false, false, true);
		initEAttribute(getConfiguration_Key(), ecorePackage.getEString(), "key", null, 1, 1, Configuration.class, false, false, true, false, false, true, false, false);
		initEAttribute(getConfiguration_Value(), ecorePackage.getEString(), "value", null, 1, 1, Configuration.class, false, false, true, false, false, true, false, false);

		// AssetRelationType has three string attributes and no stored references; the preferred
		// and reverse links exist only as operations.
		initEClass(assetRelationTypeEClass, AssetRelationType.class, "AssetRelationType", false, false, true);
		initEAttribute(getAssetRelationType_Name(), ecorePackage.getEString(), "name", null, 1, 1, AssetRelationType.class, false, false, true, false, false, true, false, false);
		initEAttribute(getAssetRelationType_DisplayName(), ecorePackage.getEString(), "displayName", null, 1, 1, AssetRelationType.class, false, false, true, false, false, true, false, false);
		initEAttribute(getAssetRelationType_ReverseName(), ecorePackage.getEString(), "reverseName", null, 1, 1, AssetRelationType.class, false, false, true, false, false, true, false, false);

		// isPreferredEnd returns EBoolean, while getPreferred and getReverse return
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
		// Transient, volatile and derived, typed by the ExtensionPointKind enum.
		initEAttribute(getExtensionPoint_Type(), this.getExtensionPointKind(), "type", null, 1, 1, ExtensionPoint.class, true, true, true, false, false, true, true, false);
		initEAttribute(getExtensionPoint_Configuration(), ecorePackage.getEString(), "configuration", null, 1, 1, ExtensionPoint.class, false, false, true, false, false, true, false, false);
		initEAttribute(getExtensionPoint_Collision(), ecorePackage.getEInt(), "collision", null, 1, 1, ExtensionPoint.class, false, false, true, false, false, true, false, false);
		initEAttribute(getExtensionPoint_Name(), ecorePackage.getEString(), "name", null, 1, 1, ExtensionPoint.class, false, false, true, false, false, true, false, false);
		// EIntegerObject, so a null value is possible.
		initEAttribute(getExtensionPoint_ExtAssetID(), ecorePackage.getEIntegerObject(), "extAssetID", null, 1, 1, ExtensionPoint.class, false, false, true, false, false, true, false, false);

		initEClass(favoriteEClass, Favorite.class, "Favorite", false, false, true);
		initEAttribute(getFavorite_Id(), ecorePackage.getEInt(), "id", "-1", 1, 1, Favorite.class, false, false, true, false, false, true, false, false);
		initEAttribute(getFavorite_UserId(), ecorePackage.getEInt(), "userId", "-1", 1, 1, Favorite.class, false, false, true, false, false, true, false, false);
		initEAttribute(getFavorite_Title(), ecorePackage.getEString(), "title", null, 1, 1, Favorite.class, false, false, true, false, false, true, false, false);
		// order is an EFloat.
		initEAttribute(getFavorite_Order(), ecorePackage.getEFloat(), "order", null, 1, 1, Favorite.class, false, false, true, false, false, true, false, false);
		initEAttribute(getFavorite_TypeId(), ecorePackage.getEInt(), "typeId", "0", 1, 1, Favorite.class, false, false, true, false, false, true, false, false);
		// Transient, volatile and derived, typed by FavoriteType from the common emf package.
		initEAttribute(getFavorite_FavoriteType(), theEMFPackage.getFavoriteType(), "favoriteType", null, 1, 1, Favorite.class, true, true, true, false, false, true, true, false);
		initEAttribute(getFavorite_ImageMimeType(), ecorePackage.getEString(), "imageMimeType", null, 1, 1, Favorite.class, false, false, true, false, false, true, false, false);
		initEAttribute(getFavorite_DataMimeType(), ecorePackage.getEString(), "dataMimeType", null, 1, 1, Favorite.class, false, false, true, false, false, true, false, false);
		initEAttribute(getFavorite_Collision(), ecorePackage.getEInt(), "collision", null, 1, 1, Favorite.class, false, false, true, false, false, true, false, false);

		// For test classes the fourth argument marks AbstractRoleTest, AssetAttributeTest,
		// AssetRelationshipTest, ArtifactAttributeTest and FixedRelationshipTest as abstract; all
		// other test classes are concrete.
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
		// The default literal "true" makes a fresh aggregation combine its tests as the and flag
		// describes unless it is changed.
		initEAttribute(getAggregationTest_And(), ecorePackage.getEBoolean(), "and", "true", 1, 1, AggregationTest.class, false, false, true, false, false, true, false, false);
		// Containment (isContainment true), bounds 1..-1, no opposite; nested tests are owned by
		// the aggregation.
		initEReference(getAggregationTest_Tests(), this.getAbstractRoleTest(), null, "tests", null, 1, -1, AggregationTest.class, false, false, true, true, false, false, true, false, false);

		initEClass(reviewerTestEClass, ReviewerTest.class, "ReviewerTest", false, false, true);

		initEClass(reviewBoardTestEClass, ReviewBoardTest.class, "ReviewBoardTest", false, false, true);

		initEClass(fixedRelationshipTestEClass, FixedRelationshipTest.class, "FixedRelationshipTest", true, false, true);
		// Transient, volatile and derived; kinds below is stored and multi-valued.
		initEAttribute(getFixedRelationshipTest_Kind(), this.getAssetRelationshipKind(), "kind", null, 1, 1, FixedRelationshipTest.class, true, true, true, false, false, true, true, false);
		initEAttribute(getFixedRelationshipTest_Kinds(), this.getAssetRelationshipKind(), "kinds", null, 0, -1, FixedRelationshipTest.class, false, false, true, false, false, true, false, false);
		initEAttribute(getFixedRelationshipTest_OnHasPending(), ecorePackage.getEBoolean(), "onHasPending", null, 1, 1, FixedRelationshipTest.class, false, false, true, false, false, true, false, false);

		initEClass(publishedStateFixedTestEClass, PublishedStateFixedTest.class, "PublishedStateFixedTest", false, false, true);

		initEClass(stateFixedTestEClass, StateFixedTest.class, "StateFixedTest", false, false, true);
		// A multi-valued EInt list with bounds 0..-1.
		initEAttribute(getStateFixedTest_StateIds(), ecorePackage.getEInt(), "stateIds", null, 0, -1, StateFixedTest.class, false, false, true, false, false, true, false, false);

		initEClass(userClassTestEClass, UserClassTest.class, "UserClassTest", false, false, true);
		initEAttribute(getUserClassTest_Expression(), ecorePackage.getEString(), "expression", null, 0, 1, UserClassTest.class, false, false, true, false, false, true, false, false);
		// The default literal "Exact" is converted through ExpressionMatch, a type from the common
		// emf package.
		initEAttribute(getUserClassTest_MatchType(), theEMFPackage.getExpressionMatch(), "matchType", "Exact", 1, 1, UserClassTest.class, false, false, true, false, false, true, false, false);

		initEClass(topLevelTestEClass, TopLevelTest.class, "TopLevelTest", false, false, true);
		// Both are 0..1 containments typed AbstractRoleTest.
		initEReference(getTopLevelTest_UserClassTest(), this.getAbstractRoleTest(), null, "userClassTest", null, 0, 1, TopLevelTest.class, false, false, true, true, false, false, true, false, false);
		initEReference(getTopLevelTest_StandardTests(), this.getAbstractRoleTest(), null, "standardTests", null, 0, 1, TopLevelTest.class, false, false, true, true, false, false, true, false, false);

		// Initialize enums and add enum literals
		initEEnum(bindingTypeEEnum, BindingType.class, "BindingType");
		// Literals are added in the order shown, which is the order the enum lists them.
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

		// Entitlement's literals are added in the order shown, and that order is how the enum
		// lists them.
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

		// The three literals of SubscriptionFrequencyRetrievalType are added in the order shown.
		initEEnum(subscriptionFrequencyRetrievalTypeEEnum, SubscriptionFrequencyRetrievalType.class, "SubscriptionFrequencyRetrievalType");
		addEEnumLiteral(subscriptionFrequencyRetrievalTypeEEnum, SubscriptionFrequencyRetrievalType.ALL_FREQUENCIES_LITERAL);
		addEEnumLiteral(subscriptionFrequencyRetrievalTypeEEnum, SubscriptionFrequencyRetrievalType.IMMEDIATE_ONLY_LITERAL);
		addEEnumLiteral(subscriptionFrequencyRetrievalTypeEEnum, SubscriptionFrequencyRetrievalType.NON_IMMEDIATE_ONLY_LITERAL);

		// Initialize data types
		initEDataType(timestampEDataType, Timestamp.class, "Timestamp", true, false);
		// initEDataType takes the instance class, name, isSerializable and isGenerated. Every data
		// type here is serializable and not generated, so conversion goes through the factory's
		// string conversion methods.
		initEDataType(assetRelationshipKindEDataType, AssetRelationshipKind.class, "AssetRelationshipKind", true, false);
		initEDataType(managementStyleEDataType, ManagementStyle.class, "ManagementStyle", true, false);
		initEDataType(classificationSchemaCommunityAccessEDataType, ClassificationSchemaCommunityAccess.class, "ClassificationSchemaCommunityAccess", true, false);
		initEDataType(classificationSchemaShareEDataType, ClassificationSchemaShare.class, "ClassificationSchemaShare", true, false);
		initEDataType(subscriptionTypeEDataType, SubscriptionType.class, "SubscriptionType", true, false);
		initEDataType(subscriptionFrequencyEDataType, SubscriptionFrequency.class, "SubscriptionFrequency", true, false);
		// After the last data type, the method creates a resource under the package's namespace
		// URI so that references to its classifiers can be saved by that URI, then adds the
		// ExtendedMetaData annotations.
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
		// The annotation source key under which EMF looks up extended metadata.
		String source = "http:///org/eclipse/emf/ecore/util/ExtendedMetaData";
		// The array alternates keys and values. Here thirteen features get kind "element", which
		// makes XML saves and loads that use extended metadata treat each of them as an element
		// rather than an attribute.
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
		// Topic body and Post body are annotated as well as the metadata, configuration, parameter
		// and review XML strings.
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
		// The last annotated feature; later features get no ExtendedMetaData annotation.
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
		// Delegates to the inherited five-argument overload for type, name and bounds, then
		// applies the two flags. Every call in this class passes unique true and ordered false.
		EOperation o = addEOperation(owner, type, name, lowerBound, upperBound);
		o.setUnique(isUnique);
		o.setOrdered(isOrdered);
		return o;
	}

	/**
	 * Adds a new parameter to owner with the specified name, type, bounds and flags.
	 */
	protected EParameter addEParameter(EOperation owner, EClassifier type, String name, int lowerBound, int upperBound, boolean isUnique, boolean isOrdered) {
		// ecoreFactory is the inherited Ecore factory field.
		EParameter p = ecoreFactory.createEParameter();
		p.setEType(type);
		p.setName(name);
		p.setLowerBound(lowerBound);
		p.setUpperBound(upperBound);
		p.setUnique(isUnique);
		p.setOrdered(isOrdered);
		// Adding the parameter to the operation's list makes the operation its container.
		// Parameters keep the order in which they are added.
		owner.getEParameters().add(p);
		return p;
	}

	/**
	 * This method is used to get the current value of the assets table row version to assign new assets
	 */
	@Override
	public int getCurrentAssetRowVersion() {
		// Returns the same literal used as the rowVersion default in initializePackageContents;
		// the method does not read the metamodel.
		return 327684;
	}

}
