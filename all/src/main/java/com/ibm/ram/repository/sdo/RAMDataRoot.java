package com.ibm.ram.repository.sdo;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.sdo.EDataObject;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>RAM Data Root</b></em>'.
 * <!-- end-user-doc -->
 *
 * <p>
 * The following features are supported:
 * <ul>
 *   <li>{@link com.ibm.ram.repository.sdo.RAMDataRoot#getUsers <em>Users</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.RAMDataRoot#getGroupUserRoles <em>Group User Roles</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.RAMDataRoot#getResourceGroups <em>Resource Groups</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.RAMDataRoot#getRepositoryRoles <em>Repository Roles</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.RAMDataRoot#getUserRelationships <em>User Relationships</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.RAMDataRoot#getStates <em>States</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.RAMDataRoot#getAssetTypes <em>Asset Types</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.RAMDataRoot#getAssets <em>Assets</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.RAMDataRoot#getClassificationSchemas <em>Classification Schemas</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.RAMDataRoot#getConfigurations <em>Configurations</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.RAMDataRoot#getAssetRelationTypes <em>Asset Relation Types</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.RAMDataRoot#getReviewProcesses <em>Review Processes</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.RAMDataRoot#getSubscriptions <em>Subscriptions</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.RAMDataRoot#getTags <em>Tags</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.RAMDataRoot#getToDos <em>To Dos</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.RAMDataRoot#getToDoTargetUsers <em>To Do Target Users</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.RAMDataRoot#getToDoTargetUserGroups <em>To Do Target User Groups</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.RAMDataRoot#getProblemTrackingRepositories <em>Problem Tracking Repositories</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.RAMDataRoot#getProblemTrackingConfigurations <em>Problem Tracking Configurations</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.RAMDataRoot#getProblemTrackingConfigurationUsers <em>Problem Tracking Configuration Users</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.RAMDataRoot#getProblemTrackingQueries <em>Problem Tracking Queries</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.RAMDataRoot#getUsergroupRoles <em>Usergroup Roles</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.RAMDataRoot#getUsergroups <em>Usergroups</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.RAMDataRoot#getUsergroupUsers <em>Usergroup Users</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.RAMDataRoot#getUserGroupRelationships <em>User Group Relationships</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.RAMDataRoot#getProblemTrackingConfigurationUserGroups <em>Problem Tracking Configuration User Groups</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.RAMDataRoot#getForums <em>Forums</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.RAMDataRoot#getTopics <em>Topics</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.RAMDataRoot#getPosts <em>Posts</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.RAMDataRoot#getAttachments <em>Attachments</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.RAMDataRoot#getProblemTrackingQueryForums <em>Problem Tracking Query Forums</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.RAMDataRoot#getAssettypeCommunityRelationships <em>Assettype Community Relationships</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.RAMDataRoot#getSchemaCommunities <em>Schema Communities</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.RAMDataRoot#getExtensionPoints <em>Extension Points</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.RAMDataRoot#getForumAssets <em>Forum Assets</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.RAMDataRoot#getFavorites <em>Favorites</em>}</li>
 * </ul>
 * </p>
 *
 * @see com.ibm.ram.repository.sdo.SDOPackage#getRAMDataRoot()
 * @model
 * @generated
 */
public interface RAMDataRoot extends EDataObject {
	/**
	 * Returns the value of the '<em><b>Users</b></em>' containment reference list.
	 * The list contents are of type {@link com.ibm.ram.repository.sdo.User}.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Users</em>' containment reference list.
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getRAMDataRoot_Users()
	 * @model type="com.ibm.ram.repository.sdo.User" containment="true"
	 * @generated
	 */
	EList getUsers();

	/**
	 * Returns the value of the '<em><b>Group User Roles</b></em>' containment reference list.
	 * The list contents are of type {@link com.ibm.ram.repository.sdo.GroupUserRole}.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Group User Roles</em>' containment reference list.
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getRAMDataRoot_GroupUserRoles()
	 * @model type="com.ibm.ram.repository.sdo.GroupUserRole" containment="true"
	 * @generated
	 */
	EList<GroupUserRole> getGroupUserRoles();

	/**
	 * Returns the value of the '<em><b>Resource Groups</b></em>' containment reference list.
	 * The list contents are of type {@link com.ibm.ram.repository.sdo.ResourceGroup}.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Resource Groups</em>' containment reference list.
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getRAMDataRoot_ResourceGroups()
	 * @model type="com.ibm.ram.repository.sdo.ResourceGroup" containment="true"
	 * @generated
	 */
	EList<ResourceGroup> getResourceGroups();

	/**
	 * Returns the value of the '<em><b>Repository Roles</b></em>' containment reference list.
	 * The list contents are of type {@link com.ibm.ram.repository.sdo.RepositoryRole}.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Repository Roles</em>' containment reference list.
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getRAMDataRoot_RepositoryRoles()
	 * @model type="com.ibm.ram.repository.sdo.RepositoryRole" containment="true"
	 * @generated
	 */
	EList<RepositoryRole> getRepositoryRoles();

	/**
	 * Returns the value of the '<em><b>User Relationships</b></em>' containment reference list.
	 * The list contents are of type {@link com.ibm.ram.repository.sdo.UserRelationship}.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>User Relationships</em>' containment reference list.
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getRAMDataRoot_UserRelationships()
	 * @model type="com.ibm.ram.repository.sdo.UserRelationship" containment="true"
	 * @generated
	 */
	EList getUserRelationships();

	/**
	 * Returns the value of the '<em><b>States</b></em>' containment reference list.
	 * The list contents are of type {@link com.ibm.ram.repository.sdo.State}.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>States</em>' containment reference list.
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getRAMDataRoot_States()
	 * @model type="com.ibm.ram.repository.sdo.State" containment="true"
	 * @generated
	 */
	EList getStates();

	/**
	 * Returns the value of the '<em><b>Asset Types</b></em>' containment reference list.
	 * The list contents are of type {@link com.ibm.ram.repository.sdo.AssetType}.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Asset Types</em>' containment reference list.
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getRAMDataRoot_AssetTypes()
	 * @model type="com.ibm.ram.repository.sdo.AssetType" containment="true"
	 * @generated
	 */
	EList getAssetTypes();

	/**
	 * Returns the value of the '<em><b>Assets</b></em>' containment reference list.
	 * The list contents are of type {@link com.ibm.ram.repository.sdo.Asset_sdo}.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Assets</em>' containment reference list.
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getRAMDataRoot_Assets()
	 * @model type="com.ibm.ram.repository.sdo.Asset_sdo" containment="true"
	 * @generated
	 */
	EList getAssets();

	/**
	 * Returns the value of the '<em><b>Classification Schemas</b></em>' containment reference list.
	 * The list contents are of type {@link com.ibm.ram.repository.sdo.ClassificationSchema_sdo}.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Classification Schemas</em>' containment reference list.
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getRAMDataRoot_ClassificationSchemas()
	 * @model type="com.ibm.ram.repository.sdo.ClassificationSchema_sdo" containment="true"
	 * @generated
	 */
	EList getClassificationSchemas();

	/**
	 * Returns the value of the '<em><b>Configurations</b></em>' containment reference list.
	 * The list contents are of type {@link com.ibm.ram.repository.sdo.Configuration}.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Configurations</em>' containment reference list.
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getRAMDataRoot_Configurations()
	 * @model type="com.ibm.ram.repository.sdo.Configuration" containment="true"
	 * @generated
	 */
	EList<Configuration> getConfigurations();

	/**
	 * Returns the value of the '<em><b>Asset Relation Types</b></em>' containment reference list.
	 * The list contents are of type {@link com.ibm.ram.repository.sdo.AssetRelationType}.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Asset Relation Types</em>' containment reference list.
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getRAMDataRoot_AssetRelationTypes()
	 * @model type="com.ibm.ram.repository.sdo.AssetRelationType" containment="true"
	 * @generated
	 */
	EList getAssetRelationTypes();

	/**
	 * Returns the value of the '<em><b>Review Processes</b></em>' containment reference list.
	 * The list contents are of type {@link com.ibm.ram.repository.sdo.ReviewProcess}.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Review Processes</em>' containment reference list.
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getRAMDataRoot_ReviewProcesses()
	 * @model type="com.ibm.ram.repository.sdo.ReviewProcess" containment="true"
	 * @generated
	 */
	EList<ReviewProcess> getReviewProcesses();

	/**
	 * Returns the value of the '<em><b>Subscriptions</b></em>' containment reference list.
	 * The list contents are of type {@link com.ibm.ram.repository.sdo.Subscription}.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Subscriptions</em>' containment reference list.
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getRAMDataRoot_Subscriptions()
	 * @model type="com.ibm.ram.repository.sdo.Subscription" containment="true"
	 * @generated
	 */
	EList getSubscriptions();

	/**
	 * Returns the value of the '<em><b>Tags</b></em>' containment reference list.
	 * The list contents are of type {@link com.ibm.ram.repository.sdo.Tag}.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Tags</em>' containment reference list.
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getRAMDataRoot_Tags()
	 * @model type="com.ibm.ram.repository.sdo.Tag" containment="true"
	 * @generated
	 */
	EList getTags();

	/**
	 * Returns the value of the '<em><b>To Dos</b></em>' containment reference list.
	 * The list contents are of type {@link com.ibm.ram.repository.sdo.ToDo}.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>To Dos</em>' containment reference list.
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getRAMDataRoot_ToDos()
	 * @model type="com.ibm.ram.repository.sdo.ToDo" containment="true"
	 * @generated
	 */
	EList getToDos();

	/**
	 * Returns the value of the '<em><b>To Do Target Users</b></em>' containment reference list.
	 * The list contents are of type {@link com.ibm.ram.repository.sdo.ToDo_TargetUser}.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>To Do Target Users</em>' containment reference list.
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getRAMDataRoot_ToDoTargetUsers()
	 * @model type="com.ibm.ram.repository.sdo.ToDo_TargetUser" containment="true"
	 * @generated
	 */
	EList getToDoTargetUsers();

	/**
	 * Returns the value of the '<em><b>To Do Target User Groups</b></em>' containment reference list.
	 * The list contents are of type {@link com.ibm.ram.repository.sdo.ToDo_TargetUserGroup}.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>To Do Target User Groups</em>' containment reference list.
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getRAMDataRoot_ToDoTargetUserGroups()
	 * @model type="com.ibm.ram.repository.sdo.ToDo_TargetUserGroup" containment="true"
	 * @generated
	 */
	EList getToDoTargetUserGroups();

	/**
	 * Returns the value of the '<em><b>Problem Tracking Repositories</b></em>' containment reference list.
	 * The list contents are of type {@link com.ibm.ram.repository.sdo.ProblemTrackingRepository}.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Problem Tracking Repositories</em>' containment reference list.
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getRAMDataRoot_ProblemTrackingRepositories()
	 * @model type="com.ibm.ram.repository.sdo.ProblemTrackingRepository" containment="true"
	 * @generated
	 */
	EList<ProblemTrackingRepository> getProblemTrackingRepositories();

	/**
	 * Returns the value of the '<em><b>Problem Tracking Configurations</b></em>' containment reference list.
	 * The list contents are of type {@link com.ibm.ram.repository.sdo.ProblemTrackingConfiguration}.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Problem Tracking Configurations</em>' containment reference list.
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getRAMDataRoot_ProblemTrackingConfigurations()
	 * @model type="com.ibm.ram.repository.sdo.ProblemTrackingConfiguration" containment="true"
	 * @generated
	 */
	EList getProblemTrackingConfigurations();

	/**
	 * Returns the value of the '<em><b>Problem Tracking Configuration Users</b></em>' containment reference list.
	 * The list contents are of type {@link com.ibm.ram.repository.sdo.ProblemTrackingConfigurationUser}.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Problem Tracking Configuration Users</em>' containment reference list.
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getRAMDataRoot_ProblemTrackingConfigurationUsers()
	 * @model type="com.ibm.ram.repository.sdo.ProblemTrackingConfigurationUser" containment="true"
	 * @generated
	 */
	EList getProblemTrackingConfigurationUsers();

	/**
	 * Returns the value of the '<em><b>Problem Tracking Queries</b></em>' containment reference list.
	 * The list contents are of type {@link com.ibm.ram.repository.sdo.ProblemTrackingQuery}.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Problem Tracking Queries</em>' containment reference list.
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getRAMDataRoot_ProblemTrackingQueries()
	 * @model type="com.ibm.ram.repository.sdo.ProblemTrackingQuery" containment="true"
	 * @generated
	 */
	EList getProblemTrackingQueries();

	/**
	 * Returns the value of the '<em><b>Usergroup Roles</b></em>' containment reference list.
	 * The list contents are of type {@link com.ibm.ram.repository.sdo.UserGroup_Role}.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Usergroup Roles</em>' containment reference list.
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getRAMDataRoot_UsergroupRoles()
	 * @model type="com.ibm.ram.repository.sdo.UserGroup_Role" containment="true"
	 * @generated
	 */
	EList getUsergroupRoles();

	/**
	 * Returns the value of the '<em><b>Usergroups</b></em>' containment reference list.
	 * The list contents are of type {@link com.ibm.ram.repository.sdo.UserGroup}.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Usergroups</em>' containment reference list.
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getRAMDataRoot_Usergroups()
	 * @model type="com.ibm.ram.repository.sdo.UserGroup" containment="true"
	 * @generated
	 */
	EList<UserGroup> getUsergroups();

	/**
	 * Returns the value of the '<em><b>Usergroup Users</b></em>' containment reference list.
	 * The list contents are of type {@link com.ibm.ram.repository.sdo.UserGroup_User}.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Usergroup Users</em>' containment reference list.
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getRAMDataRoot_UsergroupUsers()
	 * @model type="com.ibm.ram.repository.sdo.UserGroup_User" containment="true"
	 * @generated
	 */
	EList getUsergroupUsers();

	/**
	 * Returns the value of the '<em><b>User Group Relationships</b></em>' containment reference list.
	 * The list contents are of type {@link com.ibm.ram.repository.sdo.UserGroupRelationship}.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>User Group Relationships</em>' containment reference list.
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getRAMDataRoot_UserGroupRelationships()
	 * @model type="com.ibm.ram.repository.sdo.UserGroupRelationship" containment="true"
	 * @generated
	 */
	EList getUserGroupRelationships();

	/**
	 * Returns the value of the '<em><b>Problem Tracking Configuration User Groups</b></em>' containment reference list.
	 * The list contents are of type {@link com.ibm.ram.repository.sdo.ProblemTrackingConfigurationUserGroup}.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Problem Tracking Configuration User Groups</em>' containment reference list.
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getRAMDataRoot_ProblemTrackingConfigurationUserGroups()
	 * @model type="com.ibm.ram.repository.sdo.ProblemTrackingConfigurationUserGroup" containment="true"
	 * @generated
	 */
	EList getProblemTrackingConfigurationUserGroups();

	/**
	 * Returns the value of the '<em><b>Forums</b></em>' containment reference list.
	 * The list contents are of type {@link com.ibm.ram.repository.sdo.Forum}.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Forums</em>' containment reference list.
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getRAMDataRoot_Forums()
	 * @model type="com.ibm.ram.repository.sdo.Forum" containment="true"
	 * @generated
	 */
	EList getForums();

	/**
	 * Returns the value of the '<em><b>Topics</b></em>' containment reference list.
	 * The list contents are of type {@link com.ibm.ram.repository.sdo.Topic}.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Topics</em>' containment reference list.
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getRAMDataRoot_Topics()
	 * @model type="com.ibm.ram.repository.sdo.Topic" containment="true"
	 * @generated
	 */
	EList getTopics();

	/**
	 * Returns the value of the '<em><b>Posts</b></em>' containment reference list.
	 * The list contents are of type {@link com.ibm.ram.repository.sdo.Post}.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Posts</em>' containment reference list.
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getRAMDataRoot_Posts()
	 * @model type="com.ibm.ram.repository.sdo.Post" containment="true"
	 * @generated
	 */
	EList getPosts();

	/**
	 * Returns the value of the '<em><b>Attachments</b></em>' containment reference list.
	 * The list contents are of type {@link com.ibm.ram.repository.sdo.Attachment}.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Attachments</em>' containment reference list.
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getRAMDataRoot_Attachments()
	 * @model type="com.ibm.ram.repository.sdo.Attachment" containment="true"
	 * @generated
	 */
	EList getAttachments();

	/**
	 * Returns the value of the '<em><b>Problem Tracking Query Forums</b></em>' containment reference list.
	 * The list contents are of type {@link com.ibm.ram.repository.sdo.ProblemTrackingQueryForum}.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Problem Tracking Query Forums</em>' containment reference list.
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getRAMDataRoot_ProblemTrackingQueryForums()
	 * @model type="com.ibm.ram.repository.sdo.ProblemTrackingQueryForum" containment="true"
	 * @generated
	 */
	EList getProblemTrackingQueryForums();

	/**
	 * Returns the value of the '<em><b>Assettype Community Relationships</b></em>' containment reference list.
	 * The list contents are of type {@link com.ibm.ram.repository.sdo.AssetTypeCommunityRelationship}.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Assettype Community Relationships</em>' containment reference list.
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getRAMDataRoot_AssettypeCommunityRelationships()
	 * @model type="com.ibm.ram.repository.sdo.AssetTypeCommunityRelationship" containment="true"
	 * @generated
	 */
	EList getAssettypeCommunityRelationships();

	/**
	 * Returns the value of the '<em><b>Schema Communities</b></em>' containment reference list.
	 * The list contents are of type {@link com.ibm.ram.repository.sdo.ClassificationSchemaCommunity}.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Schema Communities</em>' containment reference list.
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getRAMDataRoot_SchemaCommunities()
	 * @model type="com.ibm.ram.repository.sdo.ClassificationSchemaCommunity" containment="true"
	 * @generated
	 */
	EList getSchemaCommunities();

	/**
	 * Returns the value of the '<em><b>Extension Points</b></em>' containment reference list.
	 * The list contents are of type {@link com.ibm.ram.repository.sdo.ExtensionPoint}.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Extension Points</em>' containment reference list.
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getRAMDataRoot_ExtensionPoints()
	 * @model type="com.ibm.ram.repository.sdo.ExtensionPoint" containment="true"
	 * @generated
	 */
	EList<ExtensionPoint> getExtensionPoints();

	/**
	 * Returns the value of the '<em><b>Forum Assets</b></em>' containment reference list.
	 * The list contents are of type {@link com.ibm.ram.repository.sdo.ForumAsset}.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Forum Assets</em>' containment reference list.
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getRAMDataRoot_ForumAssets()
	 * @model type="com.ibm.ram.repository.sdo.ForumAsset" containment="true"
	 * @generated
	 */
	EList getForumAssets();

	/**
	 * Returns the value of the '<em><b>Favorites</b></em>' containment reference list.
	 * The list contents are of type {@link com.ibm.ram.repository.sdo.Favorite}.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Favorites</em>' containment reference list.
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getRAMDataRoot_Favorites()
	 * @model type="com.ibm.ram.repository.sdo.Favorite" containment="true"
	 * @generated
	 */
	EList getFavorites();

} // RAMDataRoot
