package com.ibm.ram.repository.sdo.util;

import com.ibm.ram.repository.sdo.AbstractRoleTest;
import com.ibm.ram.repository.sdo.AggregationTest;
import com.ibm.ram.repository.sdo.ArtifactAttributeTest;
import com.ibm.ram.repository.sdo.ArtifactTypeTest;
import com.ibm.ram.repository.sdo.AssetAttributeTest;
import com.ibm.ram.repository.sdo.AssetOwnerTest;
import com.ibm.ram.repository.sdo.AssetRelationType;
import com.ibm.ram.repository.sdo.AssetRelationshipTest;
import com.ibm.ram.repository.sdo.AssetType;
import com.ibm.ram.repository.sdo.AssetTypeCommunityRelationship;
import com.ibm.ram.repository.sdo.AssetTypeTest;
import com.ibm.ram.repository.sdo.Asset_sdo;
import com.ibm.ram.repository.sdo.Attachment;
import com.ibm.ram.repository.sdo.ClassificationSchemaCommunity;
import com.ibm.ram.repository.sdo.ClassificationSchema_sdo;
import com.ibm.ram.repository.sdo.ClassificationTest;
import com.ibm.ram.repository.sdo.Configuration;
import com.ibm.ram.repository.sdo.EntitlementTest;
import com.ibm.ram.repository.sdo.ExtensionPoint;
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

import java.util.List;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

/**
 * <!-- begin-user-doc -->
 * The <b>Switch</b> for the model's inheritance hierarchy.
 * It supports the call {@link #doSwitch(EObject) doSwitch(object)}
 * to invoke the <code>caseXXX</code> method for each class of the model,
 * starting with the actual class of the object
 * and proceeding up the inheritance hierarchy
 * until a non-null result is returned,
 * which is the result of the switch.
 * <!-- end-user-doc -->
 * @see com.ibm.ram.repository.sdo.SDOPackage
 * @generated
 */
public class SDOSwitch {
    /**
	 * The cached model package
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
    protected static SDOPackage modelPackage;

    /**
	 * Creates an instance of the switch.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
    public SDOSwitch() {
        if (modelPackage == null)
            modelPackage = SDOPackage.eINSTANCE;
    }

    /**
	 * Calls <code>caseXXX</code> for each class of the model until one returns a non null result; it yields that result.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the first non-null result returned by a <code>caseXXX</code> call.
	 * @generated
	 */
    public Object doSwitch(EObject theEObject) {
        return doSwitch(theEObject.eClass(), theEObject);
    }

    /**
	 * Calls <code>caseXXX</code> for each class of the model until one returns a non null result; it yields that result.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the first non-null result returned by a <code>caseXXX</code> call.
	 * @generated
	 */
    protected Object doSwitch(EClass theEClass, EObject theEObject) {
        if (theEClass.eContainer() == modelPackage) {
            return doSwitch(theEClass.getClassifierID(), theEObject);
        } else {
            List eSuperTypes = theEClass.getESuperTypes();
            return eSuperTypes.isEmpty() ? defaultCase(theEObject) : doSwitch((EClass) eSuperTypes.get(0), theEObject);
        }
    }

    /**
	 * Calls <code>caseXXX</code> for each class of the model until one returns a non null result; it yields that result.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the first non-null result returned by a <code>caseXXX</code> call.
	 * @generated
	 */
    protected Object doSwitch(int classifierID, EObject theEObject) {
        switch(classifierID) {
            case SDOPackage.USER:
                {
                    User user = (User) theEObject;
                    Object result = caseUser(user);
                    if (result == null)
                        result = defaultCase(theEObject);
                    return result;
                }
            case SDOPackage.GROUP_USER_ROLE:
                {
                    GroupUserRole groupUserRole = (GroupUserRole) theEObject;
                    Object result = caseGroupUserRole(groupUserRole);
                    if (result == null)
                        result = defaultCase(theEObject);
                    return result;
                }
            case SDOPackage.REPOSITORY_ROLE:
                {
                    RepositoryRole repositoryRole = (RepositoryRole) theEObject;
                    Object result = caseRepositoryRole(repositoryRole);
                    if (result == null)
                        result = defaultCase(theEObject);
                    return result;
                }
            case SDOPackage.RESOURCE_GROUP:
                {
                    ResourceGroup resourceGroup = (ResourceGroup) theEObject;
                    Object result = caseResourceGroup(resourceGroup);
                    if (result == null)
                        result = defaultCase(theEObject);
                    return result;
                }
            case SDOPackage.ASSET_SDO:
                {
                    Asset_sdo asset_sdo = (Asset_sdo) theEObject;
                    Object result = caseAsset_sdo(asset_sdo);
                    if (result == null)
                        result = defaultCase(theEObject);
                    return result;
                }
            case SDOPackage.ASSET_TYPE:
                {
                    AssetType assetType = (AssetType) theEObject;
                    Object result = caseAssetType(assetType);
                    if (result == null)
                        result = defaultCase(theEObject);
                    return result;
                }
            case SDOPackage.ASSET_TYPE_COMMUNITY_RELATIONSHIP:
                {
                    AssetTypeCommunityRelationship assetTypeCommunityRelationship = (AssetTypeCommunityRelationship) theEObject;
                    Object result = caseAssetTypeCommunityRelationship(assetTypeCommunityRelationship);
                    if (result == null)
                        result = defaultCase(theEObject);
                    return result;
                }
            case SDOPackage.STATE:
                {
                    State state = (State) theEObject;
                    Object result = caseState(state);
                    if (result == null)
                        result = defaultCase(theEObject);
                    return result;
                }
            case SDOPackage.USER_RELATIONSHIP:
                {
                    UserRelationship userRelationship = (UserRelationship) theEObject;
                    Object result = caseUserRelationship(userRelationship);
                    if (result == null)
                        result = defaultCase(theEObject);
                    return result;
                }
            case SDOPackage.TAG:
                {
                    Tag tag = (Tag) theEObject;
                    Object result = caseTag(tag);
                    if (result == null)
                        result = defaultCase(theEObject);
                    return result;
                }
            case SDOPackage.USER_GROUP_RELATIONSHIP:
                {
                    UserGroupRelationship userGroupRelationship = (UserGroupRelationship) theEObject;
                    Object result = caseUserGroupRelationship(userGroupRelationship);
                    if (result == null)
                        result = defaultCase(theEObject);
                    return result;
                }
            case SDOPackage.USER_GROUP:
                {
                    UserGroup userGroup = (UserGroup) theEObject;
                    Object result = caseUserGroup(userGroup);
                    if (result == null)
                        result = defaultCase(theEObject);
                    return result;
                }
            case SDOPackage.USER_GROUP_ROLE:
                {
                    UserGroup_Role userGroup_Role = (UserGroup_Role) theEObject;
                    Object result = caseUserGroup_Role(userGroup_Role);
                    if (result == null)
                        result = defaultCase(theEObject);
                    return result;
                }
            case SDOPackage.USER_GROUP_USER:
                {
                    UserGroup_User userGroup_User = (UserGroup_User) theEObject;
                    Object result = caseUserGroup_User(userGroup_User);
                    if (result == null)
                        result = defaultCase(theEObject);
                    return result;
                }
            case SDOPackage.PROBLEM_TRACKING_CONFIGURATION_USER_GROUP:
                {
                    ProblemTrackingConfigurationUserGroup problemTrackingConfigurationUserGroup = (ProblemTrackingConfigurationUserGroup) theEObject;
                    Object result = caseProblemTrackingConfigurationUserGroup(problemTrackingConfigurationUserGroup);
                    if (result == null)
                        result = defaultCase(theEObject);
                    return result;
                }
            case SDOPackage.PROBLEM_TRACKING_CONFIGURATION:
                {
                    ProblemTrackingConfiguration problemTrackingConfiguration = (ProblemTrackingConfiguration) theEObject;
                    Object result = caseProblemTrackingConfiguration(problemTrackingConfiguration);
                    if (result == null)
                        result = defaultCase(theEObject);
                    return result;
                }
            case SDOPackage.PROBLEM_TRACKING_REPOSITORY:
                {
                    ProblemTrackingRepository problemTrackingRepository = (ProblemTrackingRepository) theEObject;
                    Object result = caseProblemTrackingRepository(problemTrackingRepository);
                    if (result == null)
                        result = defaultCase(theEObject);
                    return result;
                }
            case SDOPackage.PROBLEM_TRACKING_CONFIGURATION_USER:
                {
                    ProblemTrackingConfigurationUser problemTrackingConfigurationUser = (ProblemTrackingConfigurationUser) theEObject;
                    Object result = caseProblemTrackingConfigurationUser(problemTrackingConfigurationUser);
                    if (result == null)
                        result = defaultCase(theEObject);
                    return result;
                }
            case SDOPackage.PROBLEM_TRACKING_QUERY:
                {
                    ProblemTrackingQuery problemTrackingQuery = (ProblemTrackingQuery) theEObject;
                    Object result = caseProblemTrackingQuery(problemTrackingQuery);
                    if (result == null)
                        result = defaultCase(theEObject);
                    return result;
                }
            case SDOPackage.PROBLEM_TRACKING_QUERY_FORUM:
                {
                    ProblemTrackingQueryForum problemTrackingQueryForum = (ProblemTrackingQueryForum) theEObject;
                    Object result = caseProblemTrackingQueryForum(problemTrackingQueryForum);
                    if (result == null)
                        result = defaultCase(theEObject);
                    return result;
                }
            case SDOPackage.FORUM:
                {
                    Forum forum = (Forum) theEObject;
                    Object result = caseForum(forum);
                    if (result == null)
                        result = defaultCase(theEObject);
                    return result;
                }
            case SDOPackage.TOPIC:
                {
                    Topic topic = (Topic) theEObject;
                    Object result = caseTopic(topic);
                    if (result == null)
                        result = defaultCase(theEObject);
                    return result;
                }
            case SDOPackage.ATTACHMENT:
                {
                    Attachment attachment = (Attachment) theEObject;
                    Object result = caseAttachment(attachment);
                    if (result == null)
                        result = defaultCase(theEObject);
                    return result;
                }
            case SDOPackage.POST:
                {
                    Post post = (Post) theEObject;
                    Object result = casePost(post);
                    if (result == null)
                        result = defaultCase(theEObject);
                    return result;
                }
            case SDOPackage.FORUM_ASSET:
                {
                    ForumAsset forumAsset = (ForumAsset) theEObject;
                    Object result = caseForumAsset(forumAsset);
                    if (result == null)
                        result = defaultCase(theEObject);
                    return result;
                }
            case SDOPackage.REVIEW_PROCESS:
                {
                    ReviewProcess reviewProcess = (ReviewProcess) theEObject;
                    Object result = caseReviewProcess(reviewProcess);
                    if (result == null)
                        result = defaultCase(theEObject);
                    return result;
                }
            case SDOPackage.CLASSIFICATION_SCHEMA_COMMUNITY:
                {
                    ClassificationSchemaCommunity classificationSchemaCommunity = (ClassificationSchemaCommunity) theEObject;
                    Object result = caseClassificationSchemaCommunity(classificationSchemaCommunity);
                    if (result == null)
                        result = defaultCase(theEObject);
                    return result;
                }
            case SDOPackage.CLASSIFICATION_SCHEMA_SDO:
                {
                    ClassificationSchema_sdo classificationSchema_sdo = (ClassificationSchema_sdo) theEObject;
                    Object result = caseClassificationSchema_sdo(classificationSchema_sdo);
                    if (result == null)
                        result = defaultCase(theEObject);
                    return result;
                }
            case SDOPackage.ABSTRACT_ROLE_TEST:
                {
                    AbstractRoleTest abstractRoleTest = (AbstractRoleTest) theEObject;
                    Object result = caseAbstractRoleTest(abstractRoleTest);
                    if (result == null)
                        result = defaultCase(theEObject);
                    return result;
                }
            case SDOPackage.SUBSCRIPTION:
                {
                    Subscription subscription = (Subscription) theEObject;
                    Object result = caseSubscription(subscription);
                    if (result == null)
                        result = defaultCase(theEObject);
                    return result;
                }
            case SDOPackage.TO_DO:
                {
                    ToDo toDo = (ToDo) theEObject;
                    Object result = caseToDo(toDo);
                    if (result == null)
                        result = defaultCase(theEObject);
                    return result;
                }
            case SDOPackage.TO_DO_TARGET_USER:
                {
                    ToDo_TargetUser toDo_TargetUser = (ToDo_TargetUser) theEObject;
                    Object result = caseToDo_TargetUser(toDo_TargetUser);
                    if (result == null)
                        result = defaultCase(theEObject);
                    return result;
                }
            case SDOPackage.TO_DO_TARGET_USER_GROUP:
                {
                    ToDo_TargetUserGroup toDo_TargetUserGroup = (ToDo_TargetUserGroup) theEObject;
                    Object result = caseToDo_TargetUserGroup(toDo_TargetUserGroup);
                    if (result == null)
                        result = defaultCase(theEObject);
                    return result;
                }
            case SDOPackage.RAM_DATA_ROOT:
                {
                    RAMDataRoot ramDataRoot = (RAMDataRoot) theEObject;
                    Object result = caseRAMDataRoot(ramDataRoot);
                    if (result == null)
                        result = defaultCase(theEObject);
                    return result;
                }
            case SDOPackage.CONFIGURATION:
                {
                    Configuration configuration = (Configuration) theEObject;
                    Object result = caseConfiguration(configuration);
                    if (result == null)
                        result = defaultCase(theEObject);
                    return result;
                }
            case SDOPackage.ASSET_RELATION_TYPE:
                {
                    AssetRelationType assetRelationType = (AssetRelationType) theEObject;
                    Object result = caseAssetRelationType(assetRelationType);
                    if (result == null)
                        result = defaultCase(theEObject);
                    return result;
                }
            case SDOPackage.EXTENSION_POINT:
                {
                    ExtensionPoint extensionPoint = (ExtensionPoint) theEObject;
                    Object result = caseExtensionPoint(extensionPoint);
                    if (result == null)
                        result = defaultCase(theEObject);
                    return result;
                }
            case SDOPackage.FAVORITE:
                {
                    Favorite favorite = (Favorite) theEObject;
                    Object result = caseFavorite(favorite);
                    if (result == null)
                        result = defaultCase(theEObject);
                    return result;
                }
            case SDOPackage.ENTITLEMENT_TEST:
                {
                    EntitlementTest entitlementTest = (EntitlementTest) theEObject;
                    Object result = caseEntitlementTest(entitlementTest);
                    if (result == null)
                        result = caseAbstractRoleTest(entitlementTest);
                    if (result == null)
                        result = defaultCase(theEObject);
                    return result;
                }
            case SDOPackage.ASSET_ATTRIBUTE_TEST:
                {
                    AssetAttributeTest assetAttributeTest = (AssetAttributeTest) theEObject;
                    Object result = caseAssetAttributeTest(assetAttributeTest);
                    if (result == null)
                        result = caseAbstractRoleTest(assetAttributeTest);
                    if (result == null)
                        result = defaultCase(theEObject);
                    return result;
                }
            case SDOPackage.ASSET_OWNER_TEST:
                {
                    AssetOwnerTest assetOwnerTest = (AssetOwnerTest) theEObject;
                    Object result = caseAssetOwnerTest(assetOwnerTest);
                    if (result == null)
                        result = caseAssetRelationshipTest(assetOwnerTest);
                    if (result == null)
                        result = caseAbstractRoleTest(assetOwnerTest);
                    if (result == null)
                        result = defaultCase(theEObject);
                    return result;
                }
            case SDOPackage.ASSET_RELATIONSHIP_TEST:
                {
                    AssetRelationshipTest assetRelationshipTest = (AssetRelationshipTest) theEObject;
                    Object result = caseAssetRelationshipTest(assetRelationshipTest);
                    if (result == null)
                        result = caseAbstractRoleTest(assetRelationshipTest);
                    if (result == null)
                        result = defaultCase(theEObject);
                    return result;
                }
            case SDOPackage.ARTIFACT_ATTRIBUTE_TEST:
                {
                    ArtifactAttributeTest artifactAttributeTest = (ArtifactAttributeTest) theEObject;
                    Object result = caseArtifactAttributeTest(artifactAttributeTest);
                    if (result == null)
                        result = caseAbstractRoleTest(artifactAttributeTest);
                    if (result == null)
                        result = defaultCase(theEObject);
                    return result;
                }
            case SDOPackage.ARTIFACT_TYPE_TEST:
                {
                    ArtifactTypeTest artifactTypeTest = (ArtifactTypeTest) theEObject;
                    Object result = caseArtifactTypeTest(artifactTypeTest);
                    if (result == null)
                        result = caseArtifactAttributeTest(artifactTypeTest);
                    if (result == null)
                        result = caseAbstractRoleTest(artifactTypeTest);
                    if (result == null)
                        result = defaultCase(theEObject);
                    return result;
                }
            case SDOPackage.ASSET_TYPE_TEST:
                {
                    AssetTypeTest assetTypeTest = (AssetTypeTest) theEObject;
                    Object result = caseAssetTypeTest(assetTypeTest);
                    if (result == null)
                        result = caseAssetAttributeTest(assetTypeTest);
                    if (result == null)
                        result = caseAbstractRoleTest(assetTypeTest);
                    if (result == null)
                        result = defaultCase(theEObject);
                    return result;
                }
            case SDOPackage.CLASSIFICATION_TEST:
                {
                    ClassificationTest classificationTest = (ClassificationTest) theEObject;
                    Object result = caseClassificationTest(classificationTest);
                    if (result == null)
                        result = caseAssetAttributeTest(classificationTest);
                    if (result == null)
                        result = caseAbstractRoleTest(classificationTest);
                    if (result == null)
                        result = defaultCase(theEObject);
                    return result;
                }
            case SDOPackage.AGGREGATION_TEST:
                {
                    AggregationTest aggregationTest = (AggregationTest) theEObject;
                    Object result = caseAggregationTest(aggregationTest);
                    if (result == null)
                        result = caseAbstractRoleTest(aggregationTest);
                    if (result == null)
                        result = defaultCase(theEObject);
                    return result;
                }
            case SDOPackage.REVIEWER_TEST:
                {
                    ReviewerTest reviewerTest = (ReviewerTest) theEObject;
                    Object result = caseReviewerTest(reviewerTest);
                    if (result == null)
                        result = caseAssetRelationshipTest(reviewerTest);
                    if (result == null)
                        result = caseAbstractRoleTest(reviewerTest);
                    if (result == null)
                        result = defaultCase(theEObject);
                    return result;
                }
            case SDOPackage.REVIEW_BOARD_TEST:
                {
                    ReviewBoardTest reviewBoardTest = (ReviewBoardTest) theEObject;
                    Object result = caseReviewBoardTest(reviewBoardTest);
                    if (result == null)
                        result = caseAssetRelationshipTest(reviewBoardTest);
                    if (result == null)
                        result = caseAbstractRoleTest(reviewBoardTest);
                    if (result == null)
                        result = defaultCase(theEObject);
                    return result;
                }
            case SDOPackage.FIXED_RELATIONSHIP_TEST:
                {
                    FixedRelationshipTest fixedRelationshipTest = (FixedRelationshipTest) theEObject;
                    Object result = caseFixedRelationshipTest(fixedRelationshipTest);
                    if (result == null)
                        result = caseAssetRelationshipTest(fixedRelationshipTest);
                    if (result == null)
                        result = caseAbstractRoleTest(fixedRelationshipTest);
                    if (result == null)
                        result = defaultCase(theEObject);
                    return result;
                }
            case SDOPackage.PUBLISHED_STATE_FIXED_TEST:
                {
                    PublishedStateFixedTest publishedStateFixedTest = (PublishedStateFixedTest) theEObject;
                    Object result = casePublishedStateFixedTest(publishedStateFixedTest);
                    if (result == null)
                        result = caseFixedRelationshipTest(publishedStateFixedTest);
                    if (result == null)
                        result = caseAssetRelationshipTest(publishedStateFixedTest);
                    if (result == null)
                        result = caseAbstractRoleTest(publishedStateFixedTest);
                    if (result == null)
                        result = defaultCase(theEObject);
                    return result;
                }
            case SDOPackage.STATE_FIXED_TEST:
                {
                    StateFixedTest stateFixedTest = (StateFixedTest) theEObject;
                    Object result = caseStateFixedTest(stateFixedTest);
                    if (result == null)
                        result = caseFixedRelationshipTest(stateFixedTest);
                    if (result == null)
                        result = caseAssetRelationshipTest(stateFixedTest);
                    if (result == null)
                        result = caseAbstractRoleTest(stateFixedTest);
                    if (result == null)
                        result = defaultCase(theEObject);
                    return result;
                }
            case SDOPackage.USER_CLASS_TEST:
                {
                    UserClassTest userClassTest = (UserClassTest) theEObject;
                    Object result = caseUserClassTest(userClassTest);
                    if (result == null)
                        result = caseAbstractRoleTest(userClassTest);
                    if (result == null)
                        result = defaultCase(theEObject);
                    return result;
                }
            case SDOPackage.TOP_LEVEL_TEST:
                {
                    TopLevelTest topLevelTest = (TopLevelTest) theEObject;
                    Object result = caseTopLevelTest(topLevelTest);
                    if (result == null)
                        result = caseAbstractRoleTest(topLevelTest);
                    if (result == null)
                        result = defaultCase(theEObject);
                    return result;
                }
            default:
                return defaultCase(theEObject);
        }
    }

    /**
	 * Returns the result of interpreting the object as an instance of '<em>User</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>User</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
    public Object caseUser(User object) {
        return null;
    }

    /**
	 * Returns the result of interpreting the object as an instance of '<em>Group User Role</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Group User Role</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
    public Object caseGroupUserRole(GroupUserRole object) {
        return null;
    }

    /**
	 * Returns the result of interpreting the object as an instance of '<em>Repository Role</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Repository Role</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
    public Object caseRepositoryRole(RepositoryRole object) {
        return null;
    }

    /**
	 * Returns the result of interpreting the object as an instance of '<em>Resource Group</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Resource Group</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
    public Object caseResourceGroup(ResourceGroup object) {
        return null;
    }

    /**
	 * Returns the result of interpreting the object as an instance of '<em>Asset</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Asset</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
    public Object caseAsset_sdo(Asset_sdo object) {
        return null;
    }

    /**
	 * Returns the result of interpreting the object as an instance of '<em>Asset Type</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Asset Type</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
    public Object caseAssetType(AssetType object) {
        return null;
    }

    /**
	 * Returns the result of interpreting the object as an instance of '<em>Asset Type Community Relationship</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Asset Type Community Relationship</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
    public Object caseAssetTypeCommunityRelationship(AssetTypeCommunityRelationship object) {
        return null;
    }

    /**
	 * Returns the result of interpreting the object as an instance of '<em>State</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>State</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
    public Object caseState(State object) {
        return null;
    }

    /**
	 * Returns the result of interpreting the object as an instance of '<em>User Relationship</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>User Relationship</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
    public Object caseUserRelationship(UserRelationship object) {
        return null;
    }

    /**
	 * Returns the result of interpreting the object as an instance of '<em>Tag</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Tag</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
    public Object caseTag(Tag object) {
        return null;
    }

    /**
	 * Returns the result of interpreting the object as an instance of '<em>Problem Tracking Configuration</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Problem Tracking Configuration</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
    public Object caseProblemTrackingConfiguration(ProblemTrackingConfiguration object) {
        return null;
    }

    /**
	 * Returns the result of interpreting the object as an instance of '<em>Problem Tracking Repository</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Problem Tracking Repository</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
    public Object caseProblemTrackingRepository(ProblemTrackingRepository object) {
        return null;
    }

    /**
	 * Returns the result of interpreting the object as an instance of '<em>Problem Tracking Configuration User</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Problem Tracking Configuration User</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
    public Object caseProblemTrackingConfigurationUser(ProblemTrackingConfigurationUser object) {
        return null;
    }

    /**
	 * Returns the result of interpreting the object as an instance of '<em>Problem Tracking Query</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Problem Tracking Query</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
    public Object caseProblemTrackingQuery(ProblemTrackingQuery object) {
        return null;
    }

    /**
	 * Returns the result of interpreting the object as an instance of '<em>Problem Tracking Configuration User Group</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Problem Tracking Configuration User Group</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
    public Object caseProblemTrackingConfigurationUserGroup(ProblemTrackingConfigurationUserGroup object) {
        return null;
    }

    /**
	 * Returns the result of interpreting the object as an instance of '<em>Review Process</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Review Process</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
    public Object caseReviewProcess(ReviewProcess object) {
        return null;
    }

    /**
	 * Returns the result of interpreting the object as an instance of '<em>Classification Schema Community</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Classification Schema Community</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
    public Object caseClassificationSchemaCommunity(ClassificationSchemaCommunity object) {
        return null;
    }

    /**
	 * Returns the result of interpreting the object as an instance of '<em>User Group</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>User Group</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
    public Object caseUserGroup(UserGroup object) {
        return null;
    }

    /**
	 * Returns the result of interpreting the object as an instance of '<em>User Group Role</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>User Group Role</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
    public Object caseUserGroup_Role(UserGroup_Role object) {
        return null;
    }

    /**
	 * Returns the result of interpreting the object as an instance of '<em>User Group User</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>User Group User</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
    public Object caseUserGroup_User(UserGroup_User object) {
        return null;
    }

    /**
	 * Returns the result of interpreting the object as an instance of '<em>User Group Relationship</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>User Group Relationship</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
    public Object caseUserGroupRelationship(UserGroupRelationship object) {
        return null;
    }

    /**
	 * Returns the result of interpreting the object as an instance of '<em>Forum</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Forum</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
    public Object caseForum(Forum object) {
        return null;
    }

    /**
	 * Returns the result of interpreting the object as an instance of '<em>Topic</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Topic</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
    public Object caseTopic(Topic object) {
        return null;
    }

    /**
	 * Returns the result of interpreting the object as an instance of '<em>Attachment</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Attachment</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
    public Object caseAttachment(Attachment object) {
        return null;
    }

    /**
	 * Returns the result of interpreting the object as an instance of '<em>Post</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Post</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
    public Object casePost(Post object) {
        return null;
    }

    /**
	 * Returns the result of interpreting the object as an instance of '<em>Forum Asset</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Forum Asset</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
    public Object caseForumAsset(ForumAsset object) {
        return null;
    }

    /**
	 * Returns the result of interpreting the object as an instance of '<em>Problem Tracking Query Forum</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Problem Tracking Query Forum</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
    public Object caseProblemTrackingQueryForum(ProblemTrackingQueryForum object) {
        return null;
    }

    /**
	 * Returns the result of interpreting the object as an instance of '<em>Abstract Role Test</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Abstract Role Test</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
    public Object caseAbstractRoleTest(AbstractRoleTest object) {
        return null;
    }

    /**
	 * Returns the result of interpreting the object as an instance of '<em>Subscription</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Subscription</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
    public Object caseSubscription(Subscription object) {
        return null;
    }

    /**
	 * Returns the result of interpreting the object as an instance of '<em>To Do</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>To Do</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
    public Object caseToDo(ToDo object) {
        return null;
    }

    /**
	 * Returns the result of interpreting the object as an instance of '<em>To Do Target User</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>To Do Target User</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
    public Object caseToDo_TargetUser(ToDo_TargetUser object) {
        return null;
    }

    /**
	 * Returns the result of interpreting the object as an instance of '<em>To Do Target User Group</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>To Do Target User Group</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
    public Object caseToDo_TargetUserGroup(ToDo_TargetUserGroup object) {
        return null;
    }

    /**
	 * Returns the result of interpreting the object as an instance of '<em>RAM Data Root</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>RAM Data Root</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
    public Object caseRAMDataRoot(RAMDataRoot object) {
        return null;
    }

    /**
	 * Returns the result of interpreting the object as an instance of '<em>Classification Schema Sdo</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Classification Schema Sdo</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
    public Object caseClassificationSchema_sdo(ClassificationSchema_sdo object) {
        return null;
    }

    /**
	 * Returns the result of interpreting the object as an instance of '<em>Configuration</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Configuration</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
    public Object caseConfiguration(Configuration object) {
        return null;
    }

    /**
	 * Returns the result of interpreting the object as an instance of '<em>Asset Relation Type</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Asset Relation Type</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
    public Object caseAssetRelationType(AssetRelationType object) {
        return null;
    }

    /**
	 * Returns the result of interpreting the object as an instance of '<em>Extension Point</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Extension Point</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
    public Object caseExtensionPoint(ExtensionPoint object) {
        return null;
    }

    /**
	 * Returns the result of interpreting the object as an instance of '<em>Favorite</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Favorite</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
    public Object caseFavorite(Favorite object) {
        return null;
    }

    /**
	 * Returns the result of interpreting the object as an instance of '<em>Entitlement Test</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Entitlement Test</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
    public Object caseEntitlementTest(EntitlementTest object) {
        return null;
    }

    /**
	 * Returns the result of interpreting the object as an instance of '<em>Asset Attribute Test</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Asset Attribute Test</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
    public Object caseAssetAttributeTest(AssetAttributeTest object) {
        return null;
    }

    /**
	 * Returns the result of interpreting the object as an instance of '<em>Asset Owner Test</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Asset Owner Test</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
    public Object caseAssetOwnerTest(AssetOwnerTest object) {
        return null;
    }

    /**
	 * Returns the result of interpreting the object as an instance of '<em>Asset Relationship Test</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Asset Relationship Test</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
    public Object caseAssetRelationshipTest(AssetRelationshipTest object) {
        return null;
    }

    /**
	 * Returns the result of interpreting the object as an instance of '<em>Artifact Attribute Test</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Artifact Attribute Test</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
    public Object caseArtifactAttributeTest(ArtifactAttributeTest object) {
        return null;
    }

    /**
	 * Returns the result of interpreting the object as an instance of '<em>Artifact Type Test</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Artifact Type Test</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
    public Object caseArtifactTypeTest(ArtifactTypeTest object) {
        return null;
    }

    /**
	 * Returns the result of interpreting the object as an instance of '<em>Asset Type Test</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Asset Type Test</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
    public Object caseAssetTypeTest(AssetTypeTest object) {
        return null;
    }

    /**
	 * Returns the result of interpreting the object as an instance of '<em>Classification Test</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Classification Test</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
    public Object caseClassificationTest(ClassificationTest object) {
        return null;
    }

    /**
	 * Returns the result of interpreting the object as an instance of '<em>Aggregation Test</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Aggregation Test</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
    public Object caseAggregationTest(AggregationTest object) {
        return null;
    }

    /**
	 * Returns the result of interpreting the object as an instance of '<em>Reviewer Test</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Reviewer Test</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
    public Object caseReviewerTest(ReviewerTest object) {
        return null;
    }

    /**
	 * Returns the result of interpreting the object as an instance of '<em>Review Board Test</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Review Board Test</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
    public Object caseReviewBoardTest(ReviewBoardTest object) {
        return null;
    }

    /**
	 * Returns the result of interpreting the object as an instance of '<em>Fixed Relationship Test</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Fixed Relationship Test</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
    public Object caseFixedRelationshipTest(FixedRelationshipTest object) {
        return null;
    }

    /**
	 * Returns the result of interpreting the object as an instance of '<em>Published State Fixed Test</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Published State Fixed Test</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
    public Object casePublishedStateFixedTest(PublishedStateFixedTest object) {
        return null;
    }

    /**
	 * Returns the result of interpreting the object as an instance of '<em>State Fixed Test</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>State Fixed Test</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
    public Object caseStateFixedTest(StateFixedTest object) {
        return null;
    }

    /**
	 * Returns the result of interpreting the object as an instance of '<em>User Class Test</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>User Class Test</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
    public Object caseUserClassTest(UserClassTest object) {
        return null;
    }

    /**
	 * Returns the result of interpreting the object as an instance of '<em>Top Level Test</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Top Level Test</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
    public Object caseTopLevelTest(TopLevelTest object) {
        return null;
    }

    /**
	 * Returns the result of interpreting the object as an instance of '<em>EObject</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch, but this is the last case anyway.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>EObject</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject)
	 * @generated
	 */
    public Object defaultCase(EObject object) {
        return null;
    }
}
