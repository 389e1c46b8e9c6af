package com.ibm.ram.repository.sdo.impl;

import com.ibm.ram.common.emf.AssetRelationshipKind;
import com.ibm.ram.common.emf.ClassificationSchemaCommunityAccess;
import com.ibm.ram.common.emf.ClassificationSchemaShare;
import com.ibm.ram.common.emf.EMFFactory;
import com.ibm.ram.common.emf.EMFPackage;
import com.ibm.ram.common.emf.ManagementStyle;
import com.ibm.ram.common.emf.SubscriptionFrequency;
import com.ibm.ram.common.emf.SubscriptionType;
import com.ibm.ram.common.emf.UserStatus;
import com.ibm.ram.repository.sdo.AggregationTest;
import com.ibm.ram.repository.sdo.ArtifactTypeTest;
import com.ibm.ram.repository.sdo.AssetOwnerTest;
import com.ibm.ram.repository.sdo.AssetPendingControl;
import com.ibm.ram.repository.sdo.AssetRelationType;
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
import com.ibm.ram.repository.sdo.SDOFactory;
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
import java.util.Set;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.eclipse.emf.ecore.plugin.EcorePlugin;

/**
 * <!-- begin-user-doc --> An implementation of the model <b>
 * Factory</b>. <!-- end-user-doc -->
 * @generated
 */
public class SDOFactoryImpl extends EFactoryImpl implements SDOFactory
{
    /**
	 * Creates the default factory implementation.
	 * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
	 * @generated
	 */
    public static SDOFactory init()
    {
        try
        {
            SDOFactory theSDOFactory = (SDOFactory) EPackage.Registry.INSTANCE.getEFactory("http:///com/ibm/ram/repository/sdo.ecore"); //$NON-NLS-1$ 
            if (theSDOFactory != null)
            {
                return theSDOFactory;
            }
        }
        catch (Exception exception)
        {
            EcorePlugin.INSTANCE.log(exception);
        }
        return new SDOFactoryImpl();
    }

    /**
	 * Creates an instance of the factory.
	 * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
	 * @generated
	 */
    public SDOFactoryImpl()
    {
        super();
    }

    /**
	 * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
	 * @generated NOT
	 */
    public EObject create(EClass eClass)
    {
        switch (eClass.getClassifierID())
        {
        case SDOPackage.RAM_DATA_ROOT:
            return createRAMDataRoot();
        case SDOPackage.ASSET_TYPE_COMMUNITY_RELATIONSHIP:
            return createAssetTypeCommunityRelationship();
        case SDOPackage.ASSET_SDO:
            return createAsset_sdo();
        case SDOPackage.USER_GROUP:
            return createUserGroup();
        case SDOPackage.USER_GROUP_USER:
            return createUserGroup_User();
        case SDOPackage.FORUM:
            return createForum();
        case SDOPackage.TOPIC:
            return createTopic();
        case SDOPackage.ATTACHMENT:
            return createAttachment();
        case SDOPackage.POST:
            return createPost();
        case SDOPackage.USER:
            return createUser();
        case SDOPackage.GROUP_USER_ROLE:
            return createGroupUserRole();
        case SDOPackage.REPOSITORY_ROLE:
            return createRepositoryRole();
        case SDOPackage.RESOURCE_GROUP:
            return createResourceGroup();
        case SDOPackage.ASSET_TYPE:
            return createAssetType();
        case SDOPackage.STATE:
            return createState();
        case SDOPackage.USER_RELATIONSHIP:
            return createUserRelationship();
        case SDOPackage.TAG:
            return createTag();
        case SDOPackage.USER_GROUP_RELATIONSHIP:
            return createUserGroupRelationship();
        case SDOPackage.USER_GROUP_ROLE:
            return createUserGroup_Role();
        case SDOPackage.PROBLEM_TRACKING_CONFIGURATION_USER_GROUP:
            return createProblemTrackingConfigurationUserGroup();
        case SDOPackage.PROBLEM_TRACKING_CONFIGURATION:
            return createProblemTrackingConfiguration();
        case SDOPackage.PROBLEM_TRACKING_REPOSITORY:
            return createProblemTrackingRepository();
        case SDOPackage.PROBLEM_TRACKING_CONFIGURATION_USER:
            return createProblemTrackingConfigurationUser();
        case SDOPackage.PROBLEM_TRACKING_QUERY:
            return createProblemTrackingQuery();
        case SDOPackage.PROBLEM_TRACKING_QUERY_FORUM:
            return createProblemTrackingQueryForum();
        case SDOPackage.FORUM_ASSET:
            return createForumAsset();
        case SDOPackage.CLASSIFICATION_SCHEMA_COMMUNITY:
            return createClassificationSchemaCommunity();
        case SDOPackage.CLASSIFICATION_SCHEMA_SDO:
            return createClassificationSchema_sdo();
        case SDOPackage.REVIEW_PROCESS:
            return createReviewProcess();
        case SDOPackage.SUBSCRIPTION:
            return createSubscription();
        case SDOPackage.TO_DO:
            return createToDo();
        case SDOPackage.TO_DO_TARGET_USER:
            return createToDo_TargetUser();
        case SDOPackage.TO_DO_TARGET_USER_GROUP:
            return createToDo_TargetUserGroup();
        case SDOPackage.CONFIGURATION:
            return createConfiguration();
        case SDOPackage.ASSET_RELATION_TYPE:
            return createAssetRelationType();
        case SDOPackage.EXTENSION_POINT:
            return createExtensionPoint();
        case SDOPackage.FAVORITE:
            return createFavorite();
        case SDOPackage.ENTITLEMENT_TEST:
            return createEntitlementTest();
        case SDOPackage.ASSET_OWNER_TEST:
            return createAssetOwnerTest();
        case SDOPackage.ARTIFACT_TYPE_TEST:
            return createArtifactTypeTest();
        case SDOPackage.ASSET_TYPE_TEST:
            return createAssetTypeTest();
        case SDOPackage.CLASSIFICATION_TEST:
            return createClassificationTest();
        case SDOPackage.AGGREGATION_TEST:
            return createAggregationTest();
        case SDOPackage.REVIEWER_TEST:
            return createReviewerTest();
        case SDOPackage.REVIEW_BOARD_TEST:
            return createReviewBoardTest();
        case SDOPackage.PUBLISHED_STATE_FIXED_TEST:
            return createPublishedStateFixedTest();
        case SDOPackage.STATE_FIXED_TEST:
            return createStateFixedTest();
        case SDOPackage.USER_CLASS_TEST:
            return createUserClassTest();
        case SDOPackage.TOP_LEVEL_TEST:
            return createTopLevelTest();
        default:
            throw new IllegalArgumentException("The class '" + eClass.getName() + "' is not a valid classifier"); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    /**
	 * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
	 * @generated NOT
	 */
    public Object createFromString(EDataType eDataType, String initialValue)
    {
        switch (eDataType.getClassifierID())
        {
        case SDOPackage.ENTITLEMENT:
            return createEntitlementFromString(eDataType, initialValue);
        case SDOPackage.BINDING_TYPE:
            return createBindingTypeFromString(eDataType, initialValue);
        case SDOPackage.ASSET_PENDING_CONTROL:
            return createAssetPendingControlFromString(eDataType, initialValue);
        case SDOPackage.EMAIL_FORMAT:
            return createEmailFormatFromString(eDataType, initialValue);
        case SDOPackage.EXTENSION_POINT_KIND:
            return createExtensionPointKindFromString(eDataType, initialValue);
        case SDOPackage.SUBSCRIPTION_FREQUENCY_RETRIEVAL_TYPE:
            return createSubscriptionFrequencyRetrievalTypeFromString(eDataType, initialValue);
        case SDOPackage.TIMESTAMP:
            return createTimestampFromString(eDataType, initialValue);
        case SDOPackage.ASSET_RELATIONSHIP_KIND:
            return createAssetRelationshipKindFromString(eDataType, initialValue);
        case SDOPackage.MANAGEMENT_STYLE:
            return createManagementStyleFromString(eDataType, initialValue);
        case SDOPackage.CLASSIFICATION_SCHEMA_COMMUNITY_ACCESS:
            return createClassificationSchemaCommunityAccessFromString(eDataType, initialValue);
        case SDOPackage.CLASSIFICATION_SCHEMA_SHARE:
            return createClassificationSchemaShareFromString(eDataType, initialValue);
        case SDOPackage.SUBSCRIPTION_TYPE:
            return createSubscriptionTypeFromString(eDataType, initialValue);
        case SDOPackage.SUBSCRIPTION_FREQUENCY:
            return createSubscriptionFrequencyFromString(eDataType, initialValue);
        case SDOPackage.USER_STATUS:
            return createUserStatusFromString(eDataType, initialValue);
        default:
            throw new IllegalArgumentException("The datatype '" + eDataType.getName() + "' is not a valid classifier"); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    /**
	 * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
	 * @generated NOT
	 */
    public String convertToString(EDataType eDataType, Object instanceValue)
    {
        switch (eDataType.getClassifierID())
        {
        case SDOPackage.ENTITLEMENT:
            return convertEntitlementToString(eDataType, instanceValue);
        case SDOPackage.BINDING_TYPE:
            return convertBindingTypeToString(eDataType, instanceValue);
        case SDOPackage.ASSET_PENDING_CONTROL:
            return convertAssetPendingControlToString(eDataType, instanceValue);
        case SDOPackage.EMAIL_FORMAT:
            return convertEmailFormatToString(eDataType, instanceValue);
        case SDOPackage.EXTENSION_POINT_KIND:
            return convertExtensionPointKindToString(eDataType, instanceValue);
        case SDOPackage.SUBSCRIPTION_FREQUENCY_RETRIEVAL_TYPE:
            return convertSubscriptionFrequencyRetrievalTypeToString(eDataType, instanceValue);
        case SDOPackage.TIMESTAMP:
            return convertTimestampToString(eDataType, instanceValue);
        case SDOPackage.ASSET_RELATIONSHIP_KIND:
            return convertAssetRelationshipKindToString(eDataType, instanceValue);
        case SDOPackage.MANAGEMENT_STYLE:
            return convertManagementStyleToString(eDataType, instanceValue);
        case SDOPackage.CLASSIFICATION_SCHEMA_COMMUNITY_ACCESS:
            return convertClassificationSchemaCommunityAccessToString(eDataType, instanceValue);
        case SDOPackage.CLASSIFICATION_SCHEMA_SHARE:
            return convertClassificationSchemaShareToString(eDataType, instanceValue);
        case SDOPackage.SUBSCRIPTION_TYPE:
            return convertSubscriptionTypeToString(eDataType, instanceValue);
        case SDOPackage.SUBSCRIPTION_FREQUENCY:
            return convertSubscriptionFrequencyToString(eDataType, instanceValue);
        case SDOPackage.USER_STATUS:
            return convertUserStatusToString(eDataType, instanceValue);
        default:
            throw new IllegalArgumentException("The datatype '" + eDataType.getName() + "' is not a valid classifier"); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    /**
	 * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
	 * @generated
	 */
    public User createUser()
    {
        UserImpl user = new UserImpl();
        return user;
    }

    /**
	 * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
	 * @generated
	 */
    public GroupUserRole createGroupUserRole()
    {
        GroupUserRoleImpl groupUserRole = new GroupUserRoleImpl();
        return groupUserRole;
    }

    /**
	 * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
	 * @generated
	 */
    public ResourceGroup createResourceGroup()
    {
        ResourceGroupImpl resourceGroup = new ResourceGroupImpl();
        return resourceGroup;
    }

    /**
	 * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
	 * @generated
	 */
    public RepositoryRole createRepositoryRole()
    {
        RepositoryRoleImpl repositoryRole = new RepositoryRoleImpl();
        return repositoryRole;
    }

    /**
	 * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
	 * @generated
	 */
    public RAMDataRoot createRAMDataRoot()
    {
        RAMDataRootImpl ramDataRoot = new RAMDataRootImpl();
        return ramDataRoot;
    }

    /**
	 * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
	 * @generated
	 */

    public ClassificationSchema_sdo createClassificationSchema_sdo()
    {
        ClassificationSchema_sdoImpl classificationSchema_sdo = new ClassificationSchema_sdoImpl();
        return classificationSchema_sdo;
    }

    /**
	 * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
	 * @generated
	 */
    public Asset_sdo createAsset_sdo()
    {
        Asset_sdoImpl asset_sdo = new Asset_sdoImpl();
        return asset_sdo;
    }

    /**
	 * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
	 * @generated
	 */
    public AssetType createAssetType()
    {
        AssetTypeImpl assetType = new AssetTypeImpl();
        return assetType;
    }

    /**
       * Creates an asset type with the given id (uri)
	 * @generated NOT
	 */
    public AssetType createAssetType(String initialAssetTypeId)
    {
        AssetTypeImpl assetType = new AssetTypeImpl();
        assetType.setURI(initialAssetTypeId);
        return assetType;
    }
    
	/**
	 * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
	 * @generated
	 */
    public AssetTypeCommunityRelationship createAssetTypeCommunityRelationship()
    {
        AssetTypeCommunityRelationshipImpl assetTypeCommunityRelationship = new AssetTypeCommunityRelationshipImpl();
        return assetTypeCommunityRelationship;
    }

    /**
	 * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
	 * @generated
	 */
    public State createState()
    {
        StateImpl state = new StateImpl();
        return state;
    }

    /**
	 * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generate NOT
	 */
    public UserRelationship createUserRelationship()
    {
        UserRelationshipImpl userRelationship = new UserRelationshipImpl();
        return userRelationship;
    }
    /**
     * <!-- user-doc -->
     * @generate NOT
     */
    public UserRelationship createUserRelationship(Asset_sdo asset, User user, AssetRelationshipKind kind){
        UserRelationship ur =createUserRelationship();
        ur.setAsset_UserRelationship(asset);
        ur.setUser(user);
        ur.setUserId(user.getId());
        ur.setRelationship(kind);
        return ur;
    }

    /**
     * <!-- user-doc -->
     * @generate NOT
     */
    public UserRelationship createUserRelationship(Asset_sdo asset, User user, AssetRelationshipKind kind, Set<Entitlement> restrictions){
        UserRelationship ur = createUserRelationship();
        ur.setAsset_UserRelationship(asset);
        ur.setUser(user);
        ur.setUserId(user.getId());
        ur.setRelationship(kind);
        ur.setRestrictedEntitlements(restrictions);
        return ur;
    }

    /**
	 * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generate NOT
	 */
    public EntitlementTest createEntitlementTest()
    {
        EntitlementTestImpl entitlementTest = new EntitlementTestImpl();
        return entitlementTest;
    }

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generate NOT
     */
    public AssetOwnerTest createAssetOwnerTest()
    {
        AssetOwnerTestImpl assetOwnerTest = new AssetOwnerTestImpl();
        return assetOwnerTest;
    }


    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generate NOT
     */
    public ArtifactTypeTest createArtifactTypeTest()
    {
        ArtifactTypeTestImpl artifactTypeTest = new ArtifactTypeTestImpl();
        return artifactTypeTest;
    }

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generate NOT
     */
    public AssetTypeTest createAssetTypeTest()
    {
        AssetTypeTestImpl assetTypeTest = new AssetTypeTestImpl();
        return assetTypeTest;
    }

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generate NOT
     */
    public ClassificationTest createClassificationTest()
    {
        ClassificationTestImpl classificationTest = new ClassificationTestImpl();
        return classificationTest;
    }
    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generate NOT
     */
    public AggregationTest createAggregationTest()
    {
        AggregationTestImpl aggregationTest = new AggregationTestImpl();
        return aggregationTest;
    }

    /**
	 * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generate NOT
	 */
    public Configuration createConfiguration()
    {
        ConfigurationImpl configuration = new ConfigurationImpl();
        return configuration;
    }

    public ReviewerTest createReviewerTest(){
        ReviewerTestImpl reviewerTest = new ReviewerTestImpl();
        return reviewerTest;
    }
    
    public ReviewBoardTest createReviewBoardTest(){
        ReviewBoardTestImpl reviewBoardTest = new ReviewBoardTestImpl();
        return reviewBoardTest;
    }

    public PublishedStateFixedTest createPublishedStateFixedTest(){
        PublishedStateFixedTestImpl publishedStateFixedTest = new PublishedStateFixedTestImpl();
        return publishedStateFixedTest;
    }
    
    public StateFixedTest createStateFixedTest(){
        StateFixedTestImpl stateFixedTest = new StateFixedTestImpl();
        return stateFixedTest;
    }

    public UserClassTest createUserClassTest(){
        UserClassTestImpl userClassTest = new UserClassTestImpl();
        return userClassTest;
    }

    public TopLevelTest createTopLevelTest(){
        TopLevelTestImpl topLevelTest = new TopLevelTestImpl();
        return topLevelTest;
    }

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated NOT
     */
    public Entitlement createEntitlementFromString(EDataType eDataType, String initialValue)
    {
        Entitlement result = Entitlement.get(initialValue);
        if (result == null) throw new IllegalArgumentException("The value '" + initialValue + "' is not a valid enumerator of '" + eDataType.getName() + "'");
        return result;
    }

	/**
	 * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated NOT
	 */
    public String convertEntitlementToString(EDataType eDataType, Object instanceValue)
    {
        return instanceValue == null ? null : instanceValue.toString();
    }

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated NOT
     */
    public BindingType createBindingTypeFromString(EDataType eDataType, String initialValue)
    {
        BindingType result = BindingType.get(initialValue);
        if (result == null) throw new IllegalArgumentException("The value '" + initialValue + "' is not a valid enumerator of '" + eDataType.getName() + "'");
        return result;
    }

	/**
	 * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated NOT
	 */
    public String convertBindingTypeToString(EDataType eDataType, Object instanceValue)
    {
        return instanceValue == null ? null : instanceValue.toString();
    }

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated NOT
     */
    public AssetPendingControl createAssetPendingControlFromString(EDataType eDataType, String initialValue)
    {
        AssetPendingControl result = AssetPendingControl.get(initialValue);
        if (result == null) throw new IllegalArgumentException("The value '" + initialValue + "' is not a valid enumerator of '" + eDataType.getName() + "'");
        return result;
    }

	/**
	 * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated NOT
	 */
    public String convertAssetPendingControlToString(EDataType eDataType, Object instanceValue)
    {
        return instanceValue == null ? null : instanceValue.toString();
    }

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated NOT
     */
    public EmailFormat createEmailFormatFromString(EDataType eDataType, String initialValue)
    {
        EmailFormat result = EmailFormat.get(initialValue);
        if (result == null) throw new IllegalArgumentException("The value '" + initialValue + "' is not a valid enumerator of '" + eDataType.getName() + "'");
        return result;
    }

	/**
	 * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated NOT
	 */
    public String convertEmailFormatToString(EDataType eDataType, Object instanceValue)
    {
        return instanceValue == null ? null : instanceValue.toString();
    }

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated NOT
     */
    public ExtensionPointKind createExtensionPointKindFromString(EDataType eDataType, String initialValue)
    {
        ExtensionPointKind result = ExtensionPointKind.get(initialValue);
        if (result == null) throw new IllegalArgumentException("The value '" + initialValue + "' is not a valid enumerator of '" + eDataType.getName() + "'");
        return result;
    }

	/**
	 * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated NOT
	 */
    public String convertExtensionPointKindToString(EDataType eDataType, Object instanceValue)
    {
        return instanceValue == null ? null : instanceValue.toString();
    }

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated NOT
     */
    public SubscriptionFrequencyRetrievalType createSubscriptionFrequencyRetrievalTypeFromString(EDataType eDataType, String initialValue)
    {
        SubscriptionFrequencyRetrievalType result = SubscriptionFrequencyRetrievalType.get(initialValue);
        if (result == null) throw new IllegalArgumentException("The value '" + initialValue + "' is not a valid enumerator of '" + eDataType.getName() + "'");
        return result;
    }

	/**
	 * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated NOT
	 */
    public String convertSubscriptionFrequencyRetrievalTypeToString(EDataType eDataType, Object instanceValue)
    {
        return instanceValue == null ? null : instanceValue.toString();
    }

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    public AssetRelationType createAssetRelationType()
    {
        AssetRelationTypeImpl assetRelationType = new AssetRelationTypeImpl();
        return assetRelationType;
    }

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generate NOT
     */
    public ExtensionPoint createExtensionPoint()
    {
        ExtensionPointImpl extensionPoint = new ExtensionPointImpl();
        return extensionPoint;
    }

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    public Favorite createFavorite()
    {
        FavoriteImpl favorite = new FavoriteImpl();
        return favorite;
    }

    /**
	 * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
	 * @generated
	 */
    public ReviewProcess createReviewProcess()
    {
        ReviewProcessImpl reviewProcess = new ReviewProcessImpl();
        return reviewProcess;
    }

    /**
	 * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
	 * @generated
	 */
    public ClassificationSchemaCommunity createClassificationSchemaCommunity()
    {
        ClassificationSchemaCommunityImpl classificationSchemaCommunity = new ClassificationSchemaCommunityImpl();
        return classificationSchemaCommunity;
    }

    /**
	 * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
	 * @generated
	 */
    public UserGroup createUserGroup()
    {
        UserGroupImpl userGroup = new UserGroupImpl();
        return userGroup;
    }

    /**
	 * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generate NOT
	 */
    public UserGroup_Role createUserGroup_Role()
    {
        UserGroup_RoleImpl userGroup_Role = new UserGroup_RoleImpl();
        return userGroup_Role;
    }

    /**
	 * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generate NOT
	 */
    public UserGroup_User createUserGroup_User()
    {
        UserGroup_UserImpl userGroup_User = new UserGroup_UserImpl();
        return userGroup_User;
    }

    /**
	 * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generate NOT
	 */
    public UserGroupRelationship createUserGroupRelationship()
    {
        UserGroupRelationshipImpl userGroupRelationship = new UserGroupRelationshipImpl();
        return userGroupRelationship;
    }

    /**
     * <!-- user-doc -->
     * @generate NOT
     */
    public UserGroupRelationship createUserGroupRelationship(Asset_sdo asset, UserGroup usergroup, AssetRelationshipKind kind){
        UserGroupRelationship ur =createUserGroupRelationship();
        ur.setAsset(asset);
        ur.setUsergroup(usergroup);
        ur.setUserGroupId(usergroup.getId());
        ur.setRelationship(kind);
        return ur;
    }

    /**
     * <!-- user-doc -->
     * @generate NOT
     */
    public UserGroupRelationship createUserGroupRelationship(Asset_sdo asset, UserGroup usergroup, AssetRelationshipKind kind, Set<Entitlement> restrictions){
        UserGroupRelationship ur = createUserGroupRelationship();
        ur.setAsset(asset);
        ur.setUsergroup(usergroup);
        ur.setUserGroupId(usergroup.getId());
        ur.setRelationship(kind);
        ur.setRestrictedEntitlements(restrictions);
        return ur;
    }

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    public Forum createForum()
    {
        ForumImpl forum = new ForumImpl();
        return forum;
    }

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    public Topic createTopic()
    {
        TopicImpl topic = new TopicImpl();
        return topic;
    }

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    public Attachment createAttachment()
    {
        AttachmentImpl attachment = new AttachmentImpl();
        return attachment;
    }

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    public Post createPost()
    {
        PostImpl post = new PostImpl();
        return post;
    }

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    public ForumAsset createForumAsset()
    {
        ForumAssetImpl forumAsset = new ForumAssetImpl();
        return forumAsset;
    }

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    public ProblemTrackingQueryForum createProblemTrackingQueryForum()
    {
        ProblemTrackingQueryForumImpl problemTrackingQueryForum = new ProblemTrackingQueryForumImpl();
        return problemTrackingQueryForum;
    }

    /**
	 * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
	 * @generated
	 */
    public Subscription createSubscription()
    {
        SubscriptionImpl subscription = new SubscriptionImpl();
        return subscription;
    }

    /**
	 * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generate NOT
	 */
    public Tag createTag()
    {
        TagImpl tag = new TagImpl();
        return tag;
    }

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generate NOT
     */
    public ToDo createToDo()
    {
        ToDoImpl toDo = new ToDoImpl();
        return toDo;
    }

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generate NOT
     */
    public ToDo_TargetUser createToDo_TargetUser()
    {
        ToDo_TargetUserImpl toDo_TargetUser = new ToDo_TargetUserImpl();
        return toDo_TargetUser;
    }

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generate NOT
     */
    public ToDo_TargetUserGroup createToDo_TargetUserGroup()
    {
        ToDo_TargetUserGroupImpl toDo_TargetUserGroup = new ToDo_TargetUserGroupImpl();
        return toDo_TargetUserGroup;
    }

    /**
	 * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
	 * @generated
	 */
    public ProblemTrackingRepository createProblemTrackingRepository()
    {
        ProblemTrackingRepositoryImpl problemTrackingRepository = new ProblemTrackingRepositoryImpl();
        return problemTrackingRepository;
    }

    /**
	 * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generate NOT
	 */
    public ProblemTrackingConfiguration createProblemTrackingConfiguration()
    {
        ProblemTrackingConfigurationImpl problemTrackingConfiguration = new ProblemTrackingConfigurationImpl();
        return problemTrackingConfiguration;
    }

    /**
	 * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
	 * @generated
	 */
    public ProblemTrackingConfigurationUser createProblemTrackingConfigurationUser()
    {
        ProblemTrackingConfigurationUserImpl problemTrackingConfigurationUser = new ProblemTrackingConfigurationUserImpl();
        return problemTrackingConfigurationUser;
    }

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    public ProblemTrackingConfigurationUserGroup createProblemTrackingConfigurationUserGroup()
    {
        ProblemTrackingConfigurationUserGroupImpl problemTrackingConfigurationUserGroup = new ProblemTrackingConfigurationUserGroupImpl();
        return problemTrackingConfigurationUserGroup;
    }

    /**
	 * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
	 * @generated
	 */
    public ProblemTrackingQuery createProblemTrackingQuery()
    {
        ProblemTrackingQueryImpl problemTrackingQuery = new ProblemTrackingQueryImpl();
        return problemTrackingQuery;
    }

    /**
	 * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated NOT
	 */
    public Timestamp createTimestampFromString(EDataType eDataType, String initialValue)
    {
        return initialValue != null ? Timestamp.valueOf(initialValue) : null;
    }

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated NOT
     */
    public String convertTimestampToString(EDataType eDataType, Object instanceValue)
    {
        return instanceValue != null ? instanceValue.toString() : null;
    }

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated NOT
     */
    public AssetRelationshipKind createAssetRelationshipKindFromString(
        EDataType eDataType, String initialValue)
    {
        return (AssetRelationshipKind)EMFFactory.eINSTANCE.createFromString(EMFPackage.eINSTANCE.getAssetRelationshipKind(), initialValue);
    }

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated NOT
     */
    public String convertAssetRelationshipKindToString(EDataType eDataType,
        Object instanceValue)
    {
        return EMFFactory.eINSTANCE.convertToString(EMFPackage.eINSTANCE.getAssetRelationshipKind(), instanceValue);
    }

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated NOT
     */
    public ManagementStyle createManagementStyleFromString(
        EDataType eDataType, String initialValue)
    {
        return (ManagementStyle)super.createFromString(eDataType, initialValue);
    }

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated NOT
     */
    public String convertManagementStyleToString(EDataType eDataType,
        Object instanceValue)
    {
        return super.convertToString(eDataType, instanceValue);
    }

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated NOT
     */
    public ClassificationSchemaCommunityAccess createClassificationSchemaCommunityAccessFromString(
        EDataType eDataType, String initialValue)
    {
        return (ClassificationSchemaCommunityAccess)super.createFromString(eDataType, initialValue);
    }

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated NOT
     */
    public String convertClassificationSchemaCommunityAccessToString(
        EDataType eDataType, Object instanceValue)
    {
        return super.convertToString(eDataType, instanceValue);
    }

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated NOT
     */
    public ClassificationSchemaShare createClassificationSchemaShareFromString(
        EDataType eDataType, String initialValue)
    {
        return (ClassificationSchemaShare)super.createFromString(eDataType, initialValue);
    }

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated NOT
     */
    public String convertClassificationSchemaShareToString(
        EDataType eDataType, Object instanceValue)
    {
        return super.convertToString(eDataType, instanceValue);
    }

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated NOT
     */
    public SubscriptionType createSubscriptionTypeFromString(EDataType eDataType,
        String initialValue)
    {
        return (SubscriptionType)EMFFactory.eINSTANCE.createFromString(EMFPackage.eINSTANCE.getSubscriptionType(), initialValue);
    }

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated NOT
     */
    public String convertSubscriptionTypeToString(EDataType eDataType,
        Object instanceValue)
    {
        return EMFFactory.eINSTANCE.convertToString(EMFPackage.eINSTANCE.getSubscriptionType(), instanceValue);
    }

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated NOT
     */
    public SubscriptionFrequency createSubscriptionFrequencyFromString(
        EDataType eDataType, String initialValue)
    {
        return (SubscriptionFrequency)super.createFromString(eDataType, initialValue);
    }

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated NOT
     */
    public String convertSubscriptionFrequencyToString(EDataType eDataType,
        Object instanceValue)
    {
        return super.convertToString(eDataType, instanceValue);
    }

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated NOT
     */
    public UserStatus createUserStatusFromString(EDataType eDataType,
        String initialValue)
    {
        return (UserStatus)super.createFromString(eDataType, initialValue);
    }

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated NOT
     */
    public String convertUserStatusToString(EDataType eDataType,
        Object instanceValue)
    {
        return super.convertToString(eDataType, instanceValue);
    }

    /**
	 * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
	 * @generated
	 */
    public SDOPackage getSDOPackage()
    {
        return (SDOPackage) getEPackage();
    }

    /**
	 * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
	 * @generated
	 */
	public static SDOPackage getPackage()
    {
        return SDOPackage.eINSTANCE;
    }

}
