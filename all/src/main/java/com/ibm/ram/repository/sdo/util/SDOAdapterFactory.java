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

import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.common.notify.impl.AdapterFactoryImpl;
import org.eclipse.emf.ecore.EObject;

public class SDOAdapterFactory extends AdapterFactoryImpl {
	/**
	 * The cached model package
	 */
	protected static SDOPackage modelPackage;

	/**
	 * Creates an instance of the adapter factory.
	 */
	public SDOAdapterFactory() {
		if (modelPackage == null) {
			modelPackage = SDOPackage.eINSTANCE;
		}
	}

	/**
	 * Returns whether this factory is applicable for the type of the object.
	 */
	public boolean isFactoryForType(Object object) {
		if (object == modelPackage) {
			return true;
		}
		if (object instanceof EObject) {
			return ((EObject) object).eClass().getEPackage() == modelPackage;
		}
		return false;
	}

	/**
	 * The switch that delegates to the create<em>XXX</em> methods.
	 */
	protected SDOSwitch modelSwitch = new SDOSwitch() {
		public Object caseUser(User object) {
			return createUserAdapter();
		}

	
		public Object caseGroupUserRole(GroupUserRole object) {
			return createGroupUserRoleAdapter();
		}

	
		public Object caseRepositoryRole(RepositoryRole object) {
			return createRepositoryRoleAdapter();
		}

		
		public Object caseResourceGroup(ResourceGroup object) {
			return createResourceGroupAdapter();
		}

		
		public Object caseAsset_sdo(Asset_sdo object) {
			return createAsset_sdoAdapter();
		}

		
		public Object caseAssetType(AssetType object) {
			return createAssetTypeAdapter();
		}

		
		public Object caseAssetTypeCommunityRelationship(AssetTypeCommunityRelationship object) {
			return createAssetTypeCommunityRelationshipAdapter();
		}

		
		public Object caseState(State object) {
			return createStateAdapter();
		}

		
		public Object caseUserRelationship(UserRelationship object) {
			return createUserRelationshipAdapter();
		}

		
		public Object caseTag(Tag object) {
			return createTagAdapter();
		}

	
		public Object caseUserGroupRelationship(UserGroupRelationship object) {
			return createUserGroupRelationshipAdapter();
		}

		
		public Object caseUserGroup(UserGroup object) {
			return createUserGroupAdapter();
		}

		
		public Object caseUserGroup_Role(UserGroup_Role object) {
			return createUserGroup_RoleAdapter();
		}

	
		public Object caseUserGroup_User(UserGroup_User object) {
			return createUserGroup_UserAdapter();
		}

		
		public Object caseProblemTrackingConfigurationUserGroup(
				ProblemTrackingConfigurationUserGroup object) {
			return createProblemTrackingConfigurationUserGroupAdapter();
		}

	
		public Object caseProblemTrackingConfiguration(
				ProblemTrackingConfiguration object) {
			return createProblemTrackingConfigurationAdapter();
		}

	
		public Object caseProblemTrackingRepository(
				ProblemTrackingRepository object) {
			return createProblemTrackingRepositoryAdapter();
		}

	
		public Object caseProblemTrackingConfigurationUser(
				ProblemTrackingConfigurationUser object) {
			return createProblemTrackingConfigurationUserAdapter();
		}

	
		public Object caseProblemTrackingQuery(ProblemTrackingQuery object) {
			return createProblemTrackingQueryAdapter();
		}

		public Object caseProblemTrackingQueryForum(ProblemTrackingQueryForum object) {
			return createProblemTrackingQueryForumAdapter();
		}
		
		public Object caseForum(Forum object) {
			return createForumAdapter();
		}

		
		public Object caseTopic(Topic object) {
			return createTopicAdapter();
		}

		
		public Object caseAttachment(Attachment object) {
			return createAttachmentAdapter();
		}

		
		public Object casePost(Post object) {
			return createPostAdapter();
		}

		
		public Object caseForumAsset(ForumAsset object) {
			return createForumAssetAdapter();
		}

	
		public Object caseReviewProcess(ReviewProcess object) {
			return createReviewProcessAdapter();
		}

		
		public Object caseClassificationSchemaCommunity(ClassificationSchemaCommunity object) {
			return createClassificationSchemaCommunityAdapter();
		}

		
		public Object caseClassificationSchema_sdo(ClassificationSchema_sdo object) {
			return createClassificationSchema_sdoAdapter();
		}

		
		public Object caseAbstractRoleTest(AbstractRoleTest object) {
			return createAbstractRoleTestAdapter();
		}

	
		public Object caseSubscription(Subscription object) {
			return createSubscriptionAdapter();
		}

		
		public Object caseToDo(ToDo object) {
			return createToDoAdapter();
		}

	
		public Object caseToDo_TargetUser(ToDo_TargetUser object) {
			return createToDo_TargetUserAdapter();
		}

	
		public Object caseToDo_TargetUserGroup(ToDo_TargetUserGroup object) {
			return createToDo_TargetUserGroupAdapter();
		}

		
		public Object caseRAMDataRoot(RAMDataRoot object) {
			return createRAMDataRootAdapter();
		}

		
		public Object caseConfiguration(Configuration object) {
			return createConfigurationAdapter();
		}

		
		public Object caseAssetRelationType(AssetRelationType object) {
			return createAssetRelationTypeAdapter();
		}

		
		public Object caseExtensionPoint(ExtensionPoint object) {
			return createExtensionPointAdapter();
		}

		
		public Object caseFavorite(Favorite object) {
			return createFavoriteAdapter();
		}

		
		public Object caseEntitlementTest(EntitlementTest object) {
			return createEntitlementTestAdapter();
		}

		
		public Object caseAssetAttributeTest(AssetAttributeTest object) {
			return createAssetAttributeTestAdapter();
		}

		
		public Object caseAssetOwnerTest(AssetOwnerTest object) {
			return createAssetOwnerTestAdapter();
		}

	
		public Object caseAssetRelationshipTest(AssetRelationshipTest object) {
			return createAssetRelationshipTestAdapter();
		}

		
		public Object caseArtifactAttributeTest(ArtifactAttributeTest object) {
			return createArtifactAttributeTestAdapter();
		}

	
		public Object caseArtifactTypeTest(ArtifactTypeTest object) {
			return createArtifactTypeTestAdapter();
		}

	
		public Object caseAssetTypeTest(AssetTypeTest object) {
			return createAssetTypeTestAdapter();
		}

		
		public Object caseClassificationTest(ClassificationTest object) {
			return createClassificationTestAdapter();
		}

		
		public Object caseAggregationTest(AggregationTest object) {
			return createAggregationTestAdapter();
		}

		
		public Object caseReviewerTest(ReviewerTest object) {
			return createReviewerTestAdapter();
		}

		
		public Object caseReviewBoardTest(ReviewBoardTest object) {
			return createReviewBoardTestAdapter();
		}

		
		public Object caseFixedRelationshipTest(FixedRelationshipTest object) {
			return createFixedRelationshipTestAdapter();
		}

		
		public Object casePublishedStateFixedTest(PublishedStateFixedTest object) {
			return createPublishedStateFixedTestAdapter();
		}

		
		public Object caseStateFixedTest(StateFixedTest object) {
			return createStateFixedTestAdapter();
		}

		
		public Object caseUserClassTest(UserClassTest object) {
			return createUserClassTestAdapter();
		}

	

		
		public Object caseTopLevelTest(TopLevelTest object) {
			return createTopLevelTestAdapter();
		}

	
		/**
		 * Returns the result of interpreting the object as an instance of '<em>EObject</em>'.
		 * <!-- begin-user-doc -->
		 * This implementation returns null;
		 * returning a non-null result will terminate the switch, but this is the last case anyway.
		 * <!-- end-user-doc -->
		 * @param object the target of the switch.
		 * @return the result of interpreting the object as an instance of '<em>EObject</em>'.
		 */
		public Object defaultCase(EObject object) {
			return createEObjectAdapter();
		}

	};

	/**
	 * Creates an adapter for the <code>target</code>.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null.
	 * <!-- end-user-doc -->
	 * @param target the object to adapt.
	 * @return the adapter for the <code>target</code>.
	 * @generated
	 */
	public Adapter createAdapter(Notifier target) {
		return (Adapter) modelSwitch.doSwitch((EObject) target);
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.ram.repository.sdo.User <em>User</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.ibm.ram.repository.sdo.User
	 * @generated
	 */
	public Adapter createUserAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.ram.repository.sdo.GroupUserRole <em>Group User Role</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.ibm.ram.repository.sdo.GroupUserRole
	 * @generated
	 */
	public Adapter createGroupUserRoleAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.ram.repository.sdo.RepositoryRole <em>Repository Role</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.ibm.ram.repository.sdo.RepositoryRole
	 * @generated
	 */
	public Adapter createRepositoryRoleAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.ram.repository.sdo.ResourceGroup <em>Resource Group</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.ibm.ram.repository.sdo.ResourceGroup
	 * @generated
	 */
	public Adapter createResourceGroupAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.ram.repository.sdo.Asset_sdo <em>Asset</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.ibm.ram.repository.sdo.Asset_sdo
	 * @generated
	 */
	public Adapter createAsset_sdoAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.ram.repository.sdo.AssetType <em>Asset Type</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.ibm.ram.repository.sdo.AssetType
	 * @generated
	 */
	public Adapter createAssetTypeAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.ram.repository.sdo.AssetTypeCommunityRelationship <em>Asset Type Community Relationship</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.ibm.ram.repository.sdo.AssetTypeCommunityRelationship
	 * @generated
	 */
	public Adapter createAssetTypeCommunityRelationshipAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.ram.repository.sdo.State <em>State</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.ibm.ram.repository.sdo.State
	 * @generated
	 */
	public Adapter createStateAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.ram.repository.sdo.UserRelationship <em>User Relationship</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.ibm.ram.repository.sdo.UserRelationship
	 * @generated
	 */
	public Adapter createUserRelationshipAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.ram.repository.sdo.Tag <em>Tag</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.ibm.ram.repository.sdo.Tag
	 * @generated
	 */
	public Adapter createTagAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.ram.repository.sdo.ProblemTrackingConfiguration <em>Problem Tracking Configuration</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.ibm.ram.repository.sdo.ProblemTrackingConfiguration
	 * @generated
	 */
	public Adapter createProblemTrackingConfigurationAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.ram.repository.sdo.ProblemTrackingRepository <em>Problem Tracking Repository</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.ibm.ram.repository.sdo.ProblemTrackingRepository
	 * @generated
	 */
	public Adapter createProblemTrackingRepositoryAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.ram.repository.sdo.ProblemTrackingConfigurationUser <em>Problem Tracking Configuration User</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.ibm.ram.repository.sdo.ProblemTrackingConfigurationUser
	 * @generated
	 */
	public Adapter createProblemTrackingConfigurationUserAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.ram.repository.sdo.ProblemTrackingQuery <em>Problem Tracking Query</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.ibm.ram.repository.sdo.ProblemTrackingQuery
	 * @generated
	 */
	public Adapter createProblemTrackingQueryAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.ram.repository.sdo.ProblemTrackingConfigurationUserGroup <em>Problem Tracking Configuration User Group</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.ibm.ram.repository.sdo.ProblemTrackingConfigurationUserGroup
	 * @generated
	 */
	public Adapter createProblemTrackingConfigurationUserGroupAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.ram.repository.sdo.ReviewProcess <em>Review Process</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.ibm.ram.repository.sdo.ReviewProcess
	 * @generated
	 */
	public Adapter createReviewProcessAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.ram.repository.sdo.ClassificationSchemaCommunity <em>Classification Schema Community</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.ibm.ram.repository.sdo.ClassificationSchemaCommunity
	 * @generated
	 */
	public Adapter createClassificationSchemaCommunityAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.ram.repository.sdo.UserGroup <em>User Group</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.ibm.ram.repository.sdo.UserGroup
	 * @generated
	 */
	public Adapter createUserGroupAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.ram.repository.sdo.UserGroup_Role <em>User Group Role</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.ibm.ram.repository.sdo.UserGroup_Role
	 * @generated
	 */
	public Adapter createUserGroup_RoleAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.ram.repository.sdo.UserGroup_User <em>User Group User</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.ibm.ram.repository.sdo.UserGroup_User
	 * @generated
	 */
	public Adapter createUserGroup_UserAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.ram.repository.sdo.UserGroupRelationship <em>User Group Relationship</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.ibm.ram.repository.sdo.UserGroupRelationship
	 * @generated
	 */
	public Adapter createUserGroupRelationshipAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.ram.repository.sdo.Forum <em>Forum</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.ibm.ram.repository.sdo.Forum
	 * @generated
	 */
	public Adapter createForumAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.ram.repository.sdo.Topic <em>Topic</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.ibm.ram.repository.sdo.Topic
	 * @generated
	 */
	public Adapter createTopicAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.ram.repository.sdo.Attachment <em>Attachment</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.ibm.ram.repository.sdo.Attachment
	 * @generated
	 */
	public Adapter createAttachmentAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.ram.repository.sdo.Post <em>Post</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.ibm.ram.repository.sdo.Post
	 * @generated
	 */
	public Adapter createPostAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.ram.repository.sdo.ForumAsset <em>Forum Asset</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.ibm.ram.repository.sdo.ForumAsset
	 * @generated
	 */
	public Adapter createForumAssetAdapter() {
		return null;
	}
	
	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.ram.repository.sdo.ProblemTrackingQueryForum <em>Problem Tracking Query Forum</em>}'.
	 * This default implementation returns null.
	 * @return the new adapter.
	 */
	public Adapter createProblemTrackingQueryForumAdapter() {
		return null;
	}


	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.ram.repository.sdo.AbstractRoleTest <em>Abstract Role Test</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.ibm.ram.repository.sdo.AbstractRoleTest
	 * @generated
	 */
	public Adapter createAbstractRoleTestAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.ram.repository.sdo.Subscription <em>Subscription</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.ibm.ram.repository.sdo.Subscription
	 * @generated
	 */
	public Adapter createSubscriptionAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.ram.repository.sdo.ToDo <em>To Do</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.ibm.ram.repository.sdo.ToDo
	 * @generated
	 */
	public Adapter createToDoAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.ram.repository.sdo.ToDo_TargetUser <em>To Do Target User</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.ibm.ram.repository.sdo.ToDo_TargetUser
	 * @generated
	 */
	public Adapter createToDo_TargetUserAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.ram.repository.sdo.ToDo_TargetUserGroup <em>To Do Target User Group</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.ibm.ram.repository.sdo.ToDo_TargetUserGroup
	 * @generated
	 */
	public Adapter createToDo_TargetUserGroupAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.ram.repository.sdo.RAMDataRoot <em>RAM Data Root</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.ibm.ram.repository.sdo.RAMDataRoot
	 * @generated
	 */
	public Adapter createRAMDataRootAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.ram.repository.sdo.ClassificationSchema_sdo <em>Classification Schema sdo</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.ibm.ram.repository.sdo.ClassificationSchema_sdo
	 * @generated
	 */
	public Adapter createClassificationSchema_sdoAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.ram.repository.sdo.Configuration <em>Configuration</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.ibm.ram.repository.sdo.Configuration
	 * @generated
	 */
	public Adapter createConfigurationAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.ram.repository.sdo.AssetRelationType <em>Asset Relation Type</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.ibm.ram.repository.sdo.AssetRelationType
	 * @generated
	 */
	public Adapter createAssetRelationTypeAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.ram.repository.sdo.ExtensionPoint <em>Extension Point</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.ibm.ram.repository.sdo.ExtensionPoint
	 * @generated
	 */
	public Adapter createExtensionPointAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.ram.repository.sdo.Favorite <em>Favorite</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.ibm.ram.repository.sdo.Favorite
	 * @generated
	 */
	public Adapter createFavoriteAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.ram.repository.sdo.EntitlementTest <em>Entitlement Test</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.ibm.ram.repository.sdo.EntitlementTest
	 * @generated
	 */
	public Adapter createEntitlementTestAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.ram.repository.sdo.AssetAttributeTest <em>Asset Attribute Test</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.ibm.ram.repository.sdo.AssetAttributeTest
	 * @generated
	 */
	public Adapter createAssetAttributeTestAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.ram.repository.sdo.AssetOwnerTest <em>Asset Owner Test</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.ibm.ram.repository.sdo.AssetOwnerTest
	 * @generated
	 */
	public Adapter createAssetOwnerTestAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.ram.repository.sdo.AssetRelationshipTest <em>Asset Relationship Test</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.ibm.ram.repository.sdo.AssetRelationshipTest
	 * @generated
	 */
	public Adapter createAssetRelationshipTestAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.ram.repository.sdo.ArtifactAttributeTest <em>Artifact Attribute Test</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.ibm.ram.repository.sdo.ArtifactAttributeTest
	 * @generated
	 */
	public Adapter createArtifactAttributeTestAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.ram.repository.sdo.ArtifactTypeTest <em>Artifact Type Test</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.ibm.ram.repository.sdo.ArtifactTypeTest
	 * @generated
	 */
	public Adapter createArtifactTypeTestAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.ram.repository.sdo.AssetTypeTest <em>Asset Type Test</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.ibm.ram.repository.sdo.AssetTypeTest
	 * @generated
	 */
	public Adapter createAssetTypeTestAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.ram.repository.sdo.ClassificationTest <em>Classification Test</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.ibm.ram.repository.sdo.ClassificationTest
	 * @generated
	 */
	public Adapter createClassificationTestAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.ram.repository.sdo.AggregationTest <em>Aggregation Test</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.ibm.ram.repository.sdo.AggregationTest
	 * @generated
	 */
	public Adapter createAggregationTestAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.ram.repository.sdo.ReviewerTest <em>Reviewer Test</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.ibm.ram.repository.sdo.ReviewerTest
	 * @generated
	 */
	public Adapter createReviewerTestAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.ram.repository.sdo.ReviewBoardTest <em>Review Board Test</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.ibm.ram.repository.sdo.ReviewBoardTest
	 * @generated
	 */
	public Adapter createReviewBoardTestAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.ram.repository.sdo.FixedRelationshipTest <em>Fixed Relationship Test</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.ibm.ram.repository.sdo.FixedRelationshipTest
	 * @generated
	 */
	public Adapter createFixedRelationshipTestAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.ram.repository.sdo.PublishedStateFixedTest <em>Published State Fixed Test</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.ibm.ram.repository.sdo.PublishedStateFixedTest
	 * @generated
	 */
	public Adapter createPublishedStateFixedTestAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.ram.repository.sdo.StateFixedTest <em>State Fixed Test</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.ibm.ram.repository.sdo.StateFixedTest
	 * @generated
	 */
	public Adapter createStateFixedTestAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.ram.repository.sdo.UserClassTest <em>User Class Test</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.ibm.ram.repository.sdo.UserClassTest
	 * @generated
	 */
	public Adapter createUserClassTestAdapter() {
		return null;
	}

	

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.ram.repository.sdo.TopLevelTest <em>Top Level Test</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.ibm.ram.repository.sdo.TopLevelTest
	 * @generated
	 */
	public Adapter createTopLevelTestAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for the default case.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @generated
	 */
	public Adapter createEObjectAdapter() {
		return null;
	}

}
