package com.ibm.ram.repository.sdo;

import com.ibm.ram.common.emf.AssetRelationshipKind;
import com.ibm.ram.repository.sdo.impl.SDOFactoryImpl;

import java.util.Set;

import org.eclipse.emf.ecore.EFactory;

/**
 * <!-- begin-user-doc --> The <b>Factory</b> for the model. It provides a create method for each
 * non-abstract class of the model. <!-- end-user-doc -->
 * 
 * @see com.ibm.ram.repository.sdo.SDOPackage
 * @generated
 */
public interface SDOFactory extends EFactory {
  /**
   * The singleton instance of the factory. <!-- begin-user-doc --> <!-- end-user-doc -->
   * 
   * @generated
   */
  SDOFactory eINSTANCE = SDOFactoryImpl
      .init();

  /**
   * Returns a new object of class '<em>User</em>'. <!-- begin-user-doc --> <!--
   * end-user-doc -->
   * 
   * @return a new object of class '<em>User</em>'.
   * @generated
   */
  User createUser();

  /**
   * Returns a new object of class '<em>Group User Role</em>'. <!-- begin-user-doc --> <!--
   * end-user-doc -->
   * 
   * @return a new object of class '<em>Group User Role</em>'.
   * @generated
   */
  GroupUserRole createGroupUserRole();

  /**
   * Returns a new object of class '<em>Resource Group</em>'. <!-- begin-user-doc --> <!--
   * end-user-doc -->
   * 
   * @return a new object of class '<em>Resource Group</em>'.
   * @generated
   */
  ResourceGroup createResourceGroup();

  /**
   * Returns a new object of class '<em>Repository Role</em>'. <!-- begin-user-doc --> <!--
   * end-user-doc -->
   * 
   * @return a new object of class '<em>Repository Role</em>'.
   * @generated
   */
  RepositoryRole createRepositoryRole();

  /**
   * Returns a new object of class '<em>RAM Data Root</em>'. <!-- begin-user-doc --> <!--
   * end-user-doc -->
   * 
   * @return a new object of class '<em>RAM Data Root</em>'.
   * @generated
   */
  RAMDataRoot createRAMDataRoot();

  /**
   * Returns a new object of class '<em>Classification Schema sdo</em>'. <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * 
   * @return a new object of class '<em>Classification Schema sdo</em>'.
   * @generated
   */
  ClassificationSchema_sdo createClassificationSchema_sdo();

  /**
   * Returns a new object of class '<em>Asset sdo</em>'. <!-- begin-user-doc --> <!--
   * end-user-doc -->
   * 
   * @return a new object of class '<em>Asset sdo</em>'.
   * @generated
   */
  Asset_sdo createAsset_sdo();

  /**
   * Returns a new object of class '<em>Asset Type</em>'. <!-- begin-user-doc --> <!--
   * end-user-doc -->
   * 
   * @return a new object of class '<em>Asset Type</em>'.
   * @generated
   */
  AssetType createAssetType();

  AssetType createAssetType(String assetTypeUri);

  /**
   * Returns a new object of class '<em>Asset Type Community Relationship</em>'. <!--
   * begin-user-doc --> <!-- end-user-doc -->
   * 
   * @return a new object of class '<em>Asset Type Community Relationship</em>'.
   * @generated
   */
  AssetTypeCommunityRelationship createAssetTypeCommunityRelationship();

  /**
   * Returns a new object of class '<em>State</em>'. <!-- begin-user-doc --> <!--
   * end-user-doc -->
   * 
   * @return a new object of class '<em>State</em>'.
   * @generated
   */
  State createState();

  /**
   * Returns a new object of class '<em>User Relationship</em>'. <!-- begin-user-doc --> <!--
   * end-user-doc -->
   * 
   * @return a new object of class '<em>User Relationship</em>'.
   * @generated
   */
  UserRelationship createUserRelationship();

  /**
   * 
   * @param asset
   * @param user
   * @param relationship
   * @return User relationship
   * @generated NOT
   */
  UserRelationship createUserRelationship(Asset_sdo asset, User user,
      AssetRelationshipKind relationship);

  /**
   * 
   * @param asset
   * @param user
   * @param relationship
   * @param restrictedEntitlements
   * @return User relationship
   * @generated NOT
   */
  UserRelationship createUserRelationship(Asset_sdo asset, User user,
      AssetRelationshipKind relationship, Set<Entitlement> restrictedEntitlements);

  /**
   * Returns a new object of class '<em>Entitlement Test</em>'. <!-- begin-user-doc --> <!--
   * end-user-doc -->
   * 
   * @return a new object of class '<em>Entitlement Test</em>'.
   * @generated
   */
  EntitlementTest createEntitlementTest();

  /**
   * Returns a new object of class '<em>Asset Owner Test</em>'. <!-- begin-user-doc --> <!--
   * end-user-doc -->
   * 
   * @return a new object of class '<em>Asset Owner Test</em>'.
   * @generated
   */
  AssetOwnerTest createAssetOwnerTest();

  /**
   * Returns a new object of class '<em>Artifact Type Test</em>'. <!-- begin-user-doc --> <!--
   * end-user-doc -->
   * 
   * @return a new object of class '<em>Artifact Type Test</em>'.
   * @generated
   */
  ArtifactTypeTest createArtifactTypeTest();

  /**
   * Returns a new object of class '<em>Asset Type Test</em>'. <!-- begin-user-doc --> <!--
   * end-user-doc -->
   * 
   * @return a new object of class '<em>Asset Type Test</em>'.
   * @generated
   */
  AssetTypeTest createAssetTypeTest();

  /**
   * Returns a new object of class '<em>Classification Test</em>'. <!-- begin-user-doc --> <!--
   * end-user-doc -->
   * 
   * @return a new object of class '<em>Classification Test</em>'.
   * @generated
   */
  ClassificationTest createClassificationTest();

  /**
   * Returns a new object of class '<em>Aggregation Test</em>'. <!-- begin-user-doc --> <!--
   * end-user-doc -->
   * 
   * @return a new object of class '<em>Aggregation Test</em>'.
   * @generated
   */
  AggregationTest createAggregationTest();

  /**
   * Returns a new object of class '<em>Configuration</em>'. <!-- begin-user-doc --> <!--
   * end-user-doc -->
   * 
   * @return a new object of class '<em>Configuration</em>'.
   * @generated
   */
  Configuration createConfiguration();

  /**
   * Returns a new object of class '<em>Reviewer Test</em>'. <!-- begin-user-doc --> <!--
   * end-user-doc -->
   * 
   * @return a new object of class '<em>Reviewer Test</em>'.
   * @generated
   */
  ReviewerTest createReviewerTest();

  /**
   * Returns a new object of class '<em>Review Board Test</em>'. <!-- begin-user-doc --> <!--
   * end-user-doc -->
   * 
   * @return a new object of class '<em>Review Board Test</em>'.
   * @generated
   */
  ReviewBoardTest createReviewBoardTest();

  /**
   * Returns a new object of class '<em>Published State Fixed Test</em>'. <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * 
   * @return a new object of class '<em>Published State Fixed Test</em>'.
   * @generated
   */
  PublishedStateFixedTest createPublishedStateFixedTest();

  /**
   * Returns a new object of class '<em>State Fixed Test</em>'. <!-- begin-user-doc --> <!--
   * end-user-doc -->
   * 
   * @return a new object of class '<em>State Fixed Test</em>'.
   * @generated
   */
  StateFixedTest createStateFixedTest();

  /**
   * Returns a new object of class '<em>User Class Test</em>'. <!-- begin-user-doc --> <!--
   * end-user-doc -->
   * 
   * @return a new object of class '<em>User Class Test</em>'.
   * @generated
   */
  UserClassTest createUserClassTest();

  /**
   * Returns a new object of class '<em>Top Level Test</em>'. <!-- begin-user-doc --> <!--
   * end-user-doc -->
   * 
   * @return a new object of class '<em>Top Level Test</em>'.
   * @generated
   */
  TopLevelTest createTopLevelTest();

  /**
   * Returns a new object of class '<em>Type</em>'. <!-- begin-user-doc --> <!-- end-user-doc
   * -->
   * 
   * @return a new object of class '<em>Type</em>'.
   * @generated
   */
  AssetRelationType createAssetRelationType();

  /**
   * Returns a new object of class '<em>Extension Point</em>'. <!-- begin-user-doc --> <!--
   * end-user-doc -->
   * 
   * @return a new object of class '<em>Extension Point</em>'.
   * @generated
   */
  ExtensionPoint createExtensionPoint();

  /**
   * Returns a new object of class '<em>Favorite</em>'. <!-- begin-user-doc --> <!--
   * end-user-doc -->
   * 
   * @return a new object of class '<em>Favorite</em>'.
   * @generated
   */
  Favorite createFavorite();

  /**
   * Returns a new object of class '<em>Review Process</em>'. <!-- begin-user-doc --> <!--
   * end-user-doc -->
   * 
   * @return a new object of class '<em>Review Process</em>'.
   * @generated
   */
  ReviewProcess createReviewProcess();

  /**
   * Returns a new object of class '<em>Classification Schema Community</em>'. <!--
   * begin-user-doc --> <!-- end-user-doc -->
   * 
   * @return a new object of class '<em>Classification Schema Community</em>'.
   * @generated
   */
  ClassificationSchemaCommunity createClassificationSchemaCommunity();

  /**
   * Returns a new object of class '<em>User Group</em>'. <!-- begin-user-doc --> <!--
   * end-user-doc -->
   * 
   * @return a new object of class '<em>User Group</em>'.
   * @generated
   */
  UserGroup createUserGroup();

  /**
   * Returns a new object of class '<em>User Group Role</em>'. <!-- begin-user-doc --> <!--
   * end-user-doc -->
   * 
   * @return a new object of class '<em>User Group Role</em>'.
   * @generated
   */
  UserGroup_Role createUserGroup_Role();

  /**
   * Returns a new object of class '<em>User Group User</em>'. <!-- begin-user-doc --> <!--
   * end-user-doc -->
   * 
   * @return a new object of class '<em>User Group User</em>'.
   * @generated
   */
  UserGroup_User createUserGroup_User();

  /**
   * @generated
   */
  UserGroupRelationship createUserGroupRelationship();

  UserGroupRelationship createUserGroupRelationship(Asset_sdo asset,
      UserGroup userGroup, AssetRelationshipKind relationship);

  /**
   * @generated NOT
   */
  public UserGroupRelationship createUserGroupRelationship(Asset_sdo asset,
      UserGroup userGroup, AssetRelationshipKind relationship,
      Set<Entitlement> restrictedEntitlements);

  /**
   * Returns a new object of class '<em>Forum</em>'. <!-- begin-user-doc --> <!--
   * end-user-doc -->
   * 
   * @return a new object of class '<em>Forum</em>'.
   * @generated
   */
  Forum createForum();

  /**
   * Returns a new object of class '<em>Topic</em>'. <!-- begin-user-doc --> <!--
   * end-user-doc -->
   * 
   * @return a new object of class '<em>Topic</em>'.
   * @generated
   */
  Topic createTopic();

  /**
   * Returns a new object of class '<em>Attachment</em>'. <!-- begin-user-doc --> <!--
   * end-user-doc -->
   * 
   * @return a new object of class '<em>Attachment</em>'.
   * @generated
   */
  Attachment createAttachment();

  /**
   * Returns a new object of class '<em>Post</em>'. <!-- begin-user-doc --> <!--
   * end-user-doc -->
   * 
   * @return a new object of class '<em>Post</em>'.
   * @generated
   */
  Post createPost();

  /**
   * Returns a new object of class '<em>Forum Asset</em>'. <!-- begin-user-doc --> <!--
   * end-user-doc -->
   * 
   * @return a new object of class '<em>Forum Asset</em>'.
   * @generated
   */
  ForumAsset createForumAsset();

  /**
   * Returns a new object of class '<em>Problem Tracking Query Forum</em>'. <!--
   * begin-user-doc --> <!-- end-user-doc -->
   * 
   * @return a new object of class '<em>Problem Tracking Query Forum</em>'.
   * @generated
   */
  ProblemTrackingQueryForum createProblemTrackingQueryForum();

  /**
   * Returns a new object of class '<em>Subscription</em>'. <!-- begin-user-doc --> <!--
   * end-user-doc -->
   * 
   * @return a new object of class '<em>Subscription</em>'.
   * @generated
   */
  Subscription createSubscription();

  /**
   * Returns a new object of class '<em>Tag</em>'. <!-- begin-user-doc --> <!-- end-user-doc
   * -->
   * 
   * @return a new object of class '<em>Tag</em>'.
   * @generated
   */
  Tag createTag();

  /**
   * Returns a new object of class '<em>To Do</em>'. <!-- begin-user-doc --> <!--
   * end-user-doc -->
   * 
   * @return a new object of class '<em>To Do</em>'.
   * @generated
   */
  ToDo createToDo();

  /**
   * Returns a new object of class '<em>To Do Target User</em>'. <!-- begin-user-doc --> <!--
   * end-user-doc -->
   * 
   * @return a new object of class '<em>To Do Target User</em>'.
   * @generated
   */
  ToDo_TargetUser createToDo_TargetUser();

  /**
   * Returns a new object of class '<em>To Do Target User Group</em>'. <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * 
   * @return a new object of class '<em>To Do Target User Group</em>'.
   * @generated
   */
  ToDo_TargetUserGroup createToDo_TargetUserGroup();

  /**
   * Returns a new object of class '<em>Problem Tracking Repository</em>'. <!--
   * begin-user-doc --> <!-- end-user-doc -->
   * 
   * @return a new object of class '<em>Problem Tracking Repository</em>'.
   * @generated
   */
  ProblemTrackingRepository createProblemTrackingRepository();

  /**
   * Returns a new object of class '<em>Problem Tracking Configuration</em>'. <!--
   * begin-user-doc --> <!-- end-user-doc -->
   * 
   * @return a new object of class '<em>Problem Tracking Configuration</em>'.
   * @generated
   */
  ProblemTrackingConfiguration createProblemTrackingConfiguration();

  /**
   * Returns a new object of class '<em>Problem Tracking Configuration User</em>'. <!--
   * begin-user-doc --> <!-- end-user-doc -->
   * 
   * @return a new object of class '<em>Problem Tracking Configuration User</em>'.
   * @generated
   */
  ProblemTrackingConfigurationUser createProblemTrackingConfigurationUser();

  /**
   * Returns a new object of class '<em>Problem Tracking Configuration User Group</em>'. <!--
   * begin-user-doc --> <!-- end-user-doc -->
   * 
   * @return a new object of class '<em>Problem Tracking Configuration User Group</em>'.
   * @generated
   */
  ProblemTrackingConfigurationUserGroup createProblemTrackingConfigurationUserGroup();

  /**
   * Returns a new object of class '<em>Problem Tracking Query</em>'. <!-- begin-user-doc --> <!--
   * end-user-doc -->
   * 
   * @return a new object of class '<em>Problem Tracking Query</em>'.
   * @generated
   */
  ProblemTrackingQuery createProblemTrackingQuery();

  /**
   * Returns the package supported by this factory. <!-- begin-user-doc --> <!--
   * end-user-doc -->
   * 
   * @return the package supported by this factory.
   * @generated
   */
  SDOPackage getSDOPackage();

} // SDOFactory
