/*
 * Declares the operations of the repository's remote service, covering assets, tags, ratings,
 * discussions, subscriptions, activities, users, communities, roles, user groups, asset types,
 * attributes, category schemas and libraries. Every method declares RemoteException and
 * RAMException, and adds narrower exceptions such as AssetNotFoundException or
 * EntitlementException where an asset or a right is involved. Many asset operations come in two
 * forms: one takes the asset id and version as two strings, and a ByID form further down takes one
 * AssetIdentification, with the remaining parameters in the same order. Results come back as the
 * shared data types or as the transfer types whose names end in SO.
 */
package com.ibm.ram.internal.access.ws;

import com.ibm.ram.common.data.AssetFeedback;
import com.ibm.ram.common.data.AssetIdentification;
import com.ibm.ram.common.data.CommunityAssetType;
import com.ibm.ram.common.data.CommunityInformation;
import com.ibm.ram.common.data.Forum;
import com.ibm.ram.common.data.Post;
import com.ibm.ram.common.data.RelationshipType;
import com.ibm.ram.common.data.State;
import com.ibm.ram.common.data.Subscription;
import com.ibm.ram.common.data.Topic;
import com.ibm.ram.common.data.UserInformation;
import com.ibm.ram.common.data.exception.AssetLockedException;
import com.ibm.ram.common.data.exception.AssetNotFoundException;
import com.ibm.ram.common.data.exception.AssetTypeNotFoundException;
import com.ibm.ram.common.data.exception.EntitlementException;
import com.ibm.ram.common.data.exception.InvalidQueryException;
import com.ibm.ram.common.data.exception.InvalidRatingException;
import com.ibm.ram.common.data.exception.InvalidTextLengthException;
import com.ibm.ram.common.data.exception.ParseException;
import com.ibm.ram.common.data.exception.RAMException;
import com.ibm.ram.common.data.exception.ResourceGroupNotFoundException;
import com.ibm.ram.internal.common.data.ActivitySO;
import com.ibm.ram.internal.common.data.AssetAttributeSO;
import com.ibm.ram.internal.common.data.AssetEventSO;
import com.ibm.ram.internal.common.data.AssetPermissionSO;
import com.ibm.ram.internal.common.data.AssetSO;
import com.ibm.ram.internal.common.data.AssetTypeCommunityRelationshipSO;
import com.ibm.ram.internal.common.data.AssetTypeSO;
import com.ibm.ram.internal.common.data.CategorySchemaSO;
import com.ibm.ram.internal.common.data.CommunitySO;
import com.ibm.ram.internal.common.data.FacetSelectionSO;
import com.ibm.ram.internal.common.data.GroupPermissionSO;
import com.ibm.ram.internal.common.data.LibraryInformationSO;
import com.ibm.ram.internal.common.data.LibrarySO;
import com.ibm.ram.internal.common.data.MyInformationSO;
import com.ibm.ram.internal.common.data.RoleSO;
import com.ibm.ram.internal.common.data.SearchResultSO;
import com.ibm.ram.internal.common.data.TaskSO;
import com.ibm.ram.internal.common.data.UserGroupSO;
import com.ibm.ram.internal.common.data.UserSearchResultSO;

import java.rmi.RemoteException;

/**
 * The repository's web service (services/RAM1), in the types of the client API. The server
 * implements it (RAM1Impl); the client reaches it through the wrapper of the service stub
 * (RAMv72).
 */
public interface RAM1 {

	public String getServerPath() throws RemoteException, RAMException;

	/**
	 * Like most create, update and record calls here, it ends with an asUserID and a timestamp;
	 * rateAssetByID takes the same values with an AssetIdentification in place of the id and
	 * version strings.
	 */
	public AssetFeedback rateAsset(String assetID, String assetVersion, String feedback, int rating, boolean rateAnonymously, String asUserID, long timestamp) throws RemoteException, InvalidRatingException, InvalidTextLengthException, AssetNotFoundException, RAMException;

	public void createAssetSubscription(String assetID, String assetVersion, String subscriptionName) throws RemoteException, AssetNotFoundException, RAMException, EntitlementException;

	/**
	 * Takes an array of group ids and returns an array, so one call covers several groups; an
	 * unknown id can surface as ResourceGroupNotFoundException.
	 */
	public GroupPermissionSO[] getGroupPermission(int[] groupIDs) throws RemoteException, ResourceGroupNotFoundException, RAMException;

	public CommunityInformation[] getCreateGroups() throws RemoteException, RAMException;

	public String[] getAllClassificationSchemaURI() throws RemoteException, RAMException;

	/**
	 * Ids and versions arrive as two separate string arrays here, while getAssetPermissionsByID
	 * takes a single array of AssetIdentification instead.
	 */
	public AssetPermissionSO[] getAssetPermissions(String[] assetIDs, String[] assetVersions) throws RemoteException, RAMException;

	/**
	 * Takes the same kinds of text queries and facet selections that search accepts, plus a name
	 * for the subscription; deleteSubscription removes one given as a Subscription object.
	 */
	public void createSearchSubscription(String[] textQueries, FacetSelectionSO[] facetSelections, String subscriptionName) throws RemoteException, RAMException;

	public AssetTypeSO[] getAllAssetTypes() throws RemoteException, RAMException;

	public TaskSO[] getMyOriginatedToDos(String language) throws RemoteException, RAMException;

	public void deleteSubscription(Subscription subscription) throws RemoteException, RAMException;

	public AssetAttributeSO[] getAllAttributes() throws RemoteException, RAMException;

	/**
	 * Takes no asset, unlike deleteAssetTags, which is scoped to one asset and also declares
	 * AssetNotFoundException and EntitlementException; both take the labels as a single string.
	 */
	public void deleteTags(String tagLabels) throws RemoteException, RAMException;

	public void deleteAssetTags(String assetId, String assetVersion, String tagLabels) throws RemoteException, AssetNotFoundException, RAMException, EntitlementException;

	public RelationshipType[] getAllAssetRelationTypes() throws RemoteException, RAMException;

	public void addTag(String assetID, String assetVersion, String tag, String asUserID) throws RemoteException, AssetNotFoundException, RAMException, EntitlementException;

	/**
	 * The returned Constants supplies the search flag bits, the query field names and the sort
	 * field names that search and the query strings use.
	 */
	public Constants getConstants() throws RemoteException, RAMException;

	public State[] getAllStates() throws RemoteException, RAMException;

	public CommunityInformation[] getAdminGroups() throws RemoteException, RAMException;

	/**
	 * The ten boolean flags are positional and all of the same type, so swapping two compiles but
	 * asks for different parts of the asset; getAssetByID takes the same ten flags in the same
	 * order.
	 */
	public AssetSO getAsset(String assetID, String assetVersion, boolean includeManifest, boolean includeTags, boolean includeDiscussions, boolean includeRatings, boolean includePermissions, boolean includeMetrics, boolean includeEvents, boolean includeArtifactDetails, boolean includeVersions, boolean incluePolicyResults, String language) throws RemoteException, AssetNotFoundException, RAMException, EntitlementException;

	public void renameTag(String oldTag, String newTag) throws RemoteException, RAMException;

	public CommunityInformation[] getMemberGroups() throws RemoteException, RAMException;

	public UserInformation getUser() throws RemoteException, RAMException;

	public TaskSO requestAccessTeamSpace(int teamSpaceId, String additionalComments, String language) throws RemoteException, ResourceGroupNotFoundException, RAMException;

	/**
	 * searchFlags is a sum of the Constants flag bits: artifacts 1 plus forums 2 gives 3, and
	 * adding the synchronized flag 16 gives 19. sortVariable takes one of the Constants sort
	 * names, such as "score" for relevance.
	 */
	public SearchResultSO search(String[] queries, FacetSelectionSO[] facetSelections, boolean sortAscending, String sortVariable, int index, int maxResults, int searchFlags, boolean recordSearch, String language) throws RemoteException, InvalidQueryException, RAMException;

	public AssetEventSO[] getAssetEvents(String assetID, String assetVersion, int maxResults, long lastRun, String language) throws RemoteException, AssetNotFoundException, RAMException, EntitlementException;

	/**
	 * The window is given by two long timestamps and the activity kinds by an int array;
	 * getActivitiesByID takes the same values around an AssetIdentification.
	 */
	public ActivitySO[] getActivities(long fromTimeStamp, long toTimeStamp, String assetID, String assetVersion, int[] activityTypes, String language) throws RemoteException, AssetNotFoundException, RAMException, EntitlementException;

	/**
	 * Six of the leading parameters are int counts, with one long time between them, so their
	 * order must be kept exactly when calling.
	 */
	public MyInformationSO getMyInformation(int maxRecentAssetsToReview, int maxRecentDownloads, long downloadsSinceTime, int maxRecentUpdated, int maxRecentSubscriptions, int maxRecentTasks, boolean includeTags, String language) throws RemoteException, RAMException;

	public String[] getSearchSuggestions(String searchText) throws RemoteException, RAMException;

	public void deleteAsset(String assetID, String assetVersion) throws RemoteException, EntitlementException, AssetNotFoundException, RAMException;

	/**
	 * Takes the new manifest as a string and, with its ByID form, is the only operation declaring
	 * ParseException; it also declares the type, group and asset lookup exceptions.
	 */
	public boolean shouldSubmitAskReviewOptions(String newManifest, String assetTypeURI, int communityID, String originalAssetID, String originalAssetVersion) throws RemoteException, ResourceGroupNotFoundException, ParseException, AssetTypeNotFoundException, AssetNotFoundException, RAMException, EntitlementException;

	public String getVersion() throws RemoteException, RAMException;

	public TaskSO requestAssetAccess(String assetID, String assetVersion, String additionalComments, String language) throws RemoteException, AssetNotFoundException, RAMException;

	/**
	 * This call, changeAssetState and their ByID forms are the only operations here that declare
	 * AssetLockedException.
	 */
	public void changeAssetOwners(String assetID, String assetVersion, UserInformation[] newOwners) throws RemoteException, EntitlementException, RAMException, AssetNotFoundException, AssetLockedException;

	public Forum createDiscussionForum(String assetID, String assetVersion, String title, String description, String asUserID, long timestamp) throws RemoteException, EntitlementException, RAMException, AssetNotFoundException;

	/**
	 * Has no asset parameter and no ByID form: the post is placed by topicID and replyToPostID,
	 * yet the call still declares AssetNotFoundException.
	 */
	public Post createDiscussionPost(String title, String description, int topicID, int replyToPostID, String asUserID , long timestamp) throws RemoteException, EntitlementException, RAMException, AssetNotFoundException;

	public Topic createDiscussionTopic(String assetID, String assetVersion, String title, String description, int forumID, String asUserID, long timestamp) throws RemoteException, EntitlementException, RAMException, AssetNotFoundException;

	public void deleteDiscussionForum(int forumID, String assetID, String assetVersion) throws RemoteException, RAMException, AssetNotFoundException, EntitlementException;

	/**
	 * Post ids are long here and in updateDiscussionPost, while forum and topic ids are int.
	 */
	public void deleteDiscussionPost(long postID) throws RemoteException, RAMException;

	public void deleteDiscussionTopic(int topicID) throws RemoteException, RAMException;

	/**
	 * Takes the same parameters as searchForUsers but returns a plain UserInformation array rather
	 * than a UserSearchResultSO.
	 */
	public UserInformation[] searchUsers(String userQuery, boolean searchUnregisteredUsers, String language) throws RemoteException, RAMException;

	public Forum updateDiscussionForum(String assetID, String assetVersion, int forumID, String title, String descripton, String asUserID, long timestamp) throws RemoteException, EntitlementException, RAMException, AssetNotFoundException;

	public Post updateDiscussionPost(String assetID, String assetVersion, long postID, String title, String descripton, String asUserID, long timestamp) throws RemoteException, EntitlementException, RAMException, AssetNotFoundException;

	public Topic updateDiscussionTopic(String assetID, String assetVersion, int topicID, String title, String descripton, String asUserID, long timestamp) throws RemoteException, EntitlementException, RAMException, AssetNotFoundException;

	public CommunitySO[] getCommunities(int[] communityIDs, boolean includeUserInformation, boolean includeRoleInformation) throws RemoteException, RAMException;

	public UserInformation[] getUsers(String[] userIDs) throws RemoteException, RAMException;

	public RelationshipType createAssetRelationType(String preferredName, String preferredDisplayName, String reverseName, String reverseDisplayName) throws RemoteException, EntitlementException, RAMException;

	/**
	 * The community relationships are passed as an array of AssetTypeCommunityRelationshipSO;
	 * updateAssetType takes the same values plus the type URI and a collisionCount.
	 */
	public AssetTypeSO createAssetType(String id, String name, String description, String configuration, boolean restricted, boolean isPrivate, AssetTypeCommunityRelationshipSO[] communityRelationships) throws RemoteException, EntitlementException, RAMException;

	/**
	 * Setting names and their descriptions are two separate arrays; updateAttribute instead takes
	 * names to remove and two arrays of settings to add.
	 */
	public AssetAttributeSO createAttribute(String id, String attributeName, String description, String attributeType, String configuration, boolean isRestrictedAttribute, boolean isSingleSetting, String[] settingNames, String[] settingDescriptions) throws RemoteException, RAMException;

	/**
	 * Community ids and their access kinds come as two separate int arrays; updateCategorySchema
	 * adds a flag that clears all existing community relations first.
	 */
	public String createCategorySchema(String id, String schemaXMI, int[] communityIDs, int[] communityAccessKinds, boolean isSystemCategorySchema, int systemSharingType) throws RemoteException, ResourceGroupNotFoundException, EntitlementException, RAMException;

	public CommunitySO createCommunity(String name, String description, String[] adminUIDs) throws RemoteException, EntitlementException, RAMException;

	public void deleteAssetRelationType(String assetRelationTypeName) throws RemoteException, EntitlementException, RAMException;

	/**
	 * Takes a force flag and returns a string array, the same pattern as deleteCategorySchemas and
	 * deleteAttributes.
	 */
	public String[] deleteAssetTypes(String[] assetTypeURIs, boolean force) throws RemoteException, RAMException;

	public String[] deleteAttributes(String[] attributeURI) throws RemoteException, EntitlementException, RAMException;

	/**
	 * moveAssetsToCommunityID names a single community for the assets of all the deleted
	 * communities; an int array is returned.
	 */
	public int[] deleteCommunities(int[] communityIDs, int moveAssetsToCommunityID) throws RemoteException, RAMException;

	/**
	 * Each schema URI is given with a community id from the second array, and the force flag works
	 * as in deleteAssetTypes.
	 */
	public String[] deleteCategorySchemas(String[] uris, int[] uriCommunityIDs, boolean force) throws RemoteException, RAMException;

	public CategorySchemaSO[] getCategorySchemas(String[] uris, boolean loadSchemaModel) throws RemoteException, RAMException;

	public AssetTypeSO updateAssetType(String assetTypeURI, String name, String description, String configuration, boolean restricted, boolean isPrivate, int collisionCount, AssetTypeCommunityRelationshipSO[] communityRelationships) throws RemoteException, EntitlementException, RAMException, AssetTypeNotFoundException;

	public AssetAttributeSO updateAttribute(String attributeURI, String name, String description, String attributeType, String configuration, boolean isSingleSetting, String[] removeNames, String[] addSettingNames, String[] addSettingDescriptions) throws RemoteException, EntitlementException, RAMException;

	public String updateCategorySchema(String uri, String newSchemaXMI, boolean clearAllCommunityRelations, int[] newCommunityIDs, int[] communityAccessKind, boolean isSystemCategorySchema, int systemSharingType) throws RemoteException, ResourceGroupNotFoundException, RAMException;

	public CommunitySO updateCommunity(int communityID, String name, String description, String[] adminUIDs) throws RemoteException, EntitlementException, RAMException;

	/**
	 * updateRole takes the same values in the same order, except that a roleID stands where the
	 * community id is.
	 */
	public RoleSO createRole(int inCommunityID, String name, String description, int[] entitlementIDs, String testData, int roleType) throws RemoteException, ResourceGroupNotFoundException, RAMException;

	public UserGroupSO createUserGroup(String name, String description, int inCommunityID, String[] userIDs, int[] roleIDs) throws RemoteException, ResourceGroupNotFoundException, RAMException;

	public int[] deleteRoles(int[] roleIDs) throws RemoteException, RAMException;

	public int[] deleteUserGroups(int[] userGroupIDs) throws RemoteException, RAMException;

	public RoleSO[] getRoles(int inCommunityID) throws RemoteException, ResourceGroupNotFoundException, RAMException;

	public ActivitySO recordActivity(int activityType, long numberData, String stringData, String longStringData, String assetID, String assetVersion, String asUserID, long timestamp) throws RemoteException, EntitlementException, RAMException, AssetNotFoundException;

	/**
	 * Email format and subscription frequency are plain ints, with no named constants declared in
	 * this interface.
	 */
	public UserInformation registerUser(String userID, String name, String phone, String email, int emailFormat, int subscriptionFrequency) throws RemoteException, RAMException;

	public RoleSO updateRole(int roleID, String name, String description, int[] entitlementIDs, String testData, int roleType) throws RemoteException, ResourceGroupNotFoundException, RAMException;

	/**
	 * communityRoleIDs is a two-level array beside communityIDs, so each community id can carry
	 * several role ids.
	 */
	public UserInformation updateUser(String userID, String name, String phone, String email, int emailFormat, int subscriptionFrequency, int[] communityIDs, int[][] communityRoleIDs) throws RemoteException, ResourceGroupNotFoundException, RAMException;

	/**
	 * Members and roles are changed by separate add and remove arrays rather than by passing the
	 * full new lists.
	 */
	public UserGroupSO updateUserGroup(int userGroupID, String name, String description, String[] addUserIDs, String[] removeUserIDs, int[] addRoleIDs, int[] removeRoleIDs) throws RemoteException, RAMException;

	public String[] changeAssetState(String assetID, String assetVersion, String newState, boolean force) throws RemoteException, EntitlementException, RAMException, AssetNotFoundException, AssetLockedException;

	/**
	 * Takes the same values as recordActivity, preceded by the id of the activity to change.
	 */
	public ActivitySO updateActivity(long activityID, int activityType, long numberData, String stringData, String longStringData, String assetID, String assetVersion, String asUserID, long timestamp) throws RemoteException, EntitlementException, RAMException, AssetNotFoundException;

	public void deleteCommunityAssetType(AssetTypeCommunityRelationshipSO communityAssetType) throws RemoteException, ResourceGroupNotFoundException, AssetTypeNotFoundException, EntitlementException, RAMException;

	public void updateCommunityAssetTypes(AssetTypeCommunityRelationshipSO communityAssetType) throws RemoteException, ResourceGroupNotFoundException, AssetTypeNotFoundException, EntitlementException, RAMException;

	public boolean isRepositoryAdministrator(String userID) throws RemoteException, RAMException;

	public CommunityAssetType createCommunityAssetType(String id, String communityAssetTypeName, CommunityAssetType communityAssetType) throws RemoteException, ResourceGroupNotFoundException, RAMException;

	public void releaseLicenses() throws RemoteException, RAMException;

	public Forum[] getForums(int[] forumIDs, boolean includeTopics, boolean includePosts) throws RemoteException, RAMException;

	public Post[] getPosts(int[] postIDs) throws RemoteException, RAMException;

	public Topic[] getTopics(int[] topicIDs, boolean includePosts) throws RemoteException, RAMException;

	public String getUniqueID() throws RemoteException, RAMException;

	public UserSearchResultSO searchForUsers(String userQuery, boolean searchUnregisteredUsers, String language) throws RemoteException, RAMException;

	/**
	 * getLibraryInformations takes the same two arrays but returns LibraryInformationSO entries
	 * instead of LibrarySO.
	 */
	public LibrarySO[] getLibraries(String[] libraryIDs, String[] libraryVersions) throws RemoteException, RAMException;

	public LibraryInformationSO[] getLibraryInformations(String[] libraryIDs, String[] libraryVersions) throws RemoteException, RAMException;

	/**
	 * One of the ByID forms; like addTag it ends with asUserID, but it takes the labels as
	 * tagLabels rather than a single tag.
	 */
	public void addTagByID(AssetIdentification asset, String tagLabels, String asUserID) throws RemoteException, AssetNotFoundException, RAMException, EntitlementException;

	public void changeAssetOwnersByID(AssetIdentification asset, UserInformation[] newOwners) throws RemoteException, AssetNotFoundException, RAMException, EntitlementException, AssetLockedException;

	public String[] changeAssetStateByID(AssetIdentification asset, String newState, boolean force) throws RemoteException, AssetNotFoundException, RAMException, EntitlementException, AssetLockedException;

	public void createAssetSubscriptionByID(AssetIdentification asset, String subscriptionName) throws RemoteException, AssetNotFoundException, RAMException, EntitlementException;

	public Forum createDiscussionForumByID(AssetIdentification asset, String title, String description, String asUserID, long creationTimestamp) throws RemoteException, AssetNotFoundException, RAMException, EntitlementException;

	public Topic createDiscussionTopicByID(AssetIdentification asset, String title, String description, int forumID, String asUserID, long creationTimestamp) throws RemoteException, AssetNotFoundException, RAMException, EntitlementException;

	public void deleteAssetByID(AssetIdentification asset) throws RemoteException, AssetNotFoundException, RAMException, EntitlementException;

	public void deleteAssetTagsByID(AssetIdentification asset, String tagLabels) throws RemoteException, AssetNotFoundException, RAMException, EntitlementException;

	public void deleteDiscussionForumByID(int forumID, AssetIdentification asset) throws RemoteException, AssetNotFoundException, RAMException, EntitlementException;

	public ActivitySO[] getActivitiesByID(long fromTimeStamp, long toTimeStamp, AssetIdentification asset, int[] activityTypes, String language) throws RemoteException, AssetNotFoundException, RAMException, EntitlementException;

	/**
	 * Same positional flags as getAsset, in the same order, after a single AssetIdentification in
	 * place of the id and version strings.
	 */
	public AssetSO getAssetByID(AssetIdentification asset, boolean includeManifest, boolean includeTags, boolean includeDiscussions, boolean includeRatings, boolean includePermissions, boolean includeMetrics, boolean includeEvents, boolean includeArtifactDetails, boolean includeVersions, boolean includePolicyResults, String language) throws RemoteException, AssetNotFoundException, RAMException, EntitlementException;

	public AssetEventSO[] getAssetEventsByID(AssetIdentification asset, int maxResults, long lastRun, String language) throws RemoteException, AssetNotFoundException, RAMException, EntitlementException;

	public AssetPermissionSO[] getAssetPermissionsByID(AssetIdentification[] assets) throws RemoteException, RAMException;

	public AssetFeedback rateAssetByID(AssetIdentification asset, String feedback, int rating, boolean rateAnonymously, String asUserID, long ratingTime) throws RemoteException, AssetNotFoundException, RAMException, InvalidTextLengthException, InvalidRatingException;

	public ActivitySO recordActivityByID(int activityType, long numberData, String stringData, String longStringData, AssetIdentification asset, String asUserID, long timestamp) throws RemoteException, AssetNotFoundException, RAMException, EntitlementException;

	public TaskSO requestAssetAccessByID(AssetIdentification asset, String additionalComments, String language) throws RemoteException, AssetNotFoundException, RAMException;

	/**
	 * Declares the same seven exceptions as shouldSubmitAskReviewOptions, listed in a different
	 * order, and takes an AssetIdentification in place of the original asset id and version.
	 */
	public boolean shouldSubmitAskReviewOptionsByID(String newManifest, String assetTypeURI, int communityID, AssetIdentification asset) throws RemoteException, AssetNotFoundException, RAMException, EntitlementException, AssetTypeNotFoundException, ParseException, ResourceGroupNotFoundException;

	public ActivitySO updateActivityByID(long activityID, int activityType, long numberData, String stringData, String longStringData, AssetIdentification asset, String asUserID, long timestamp) throws RemoteException, AssetNotFoundException, RAMException, EntitlementException;

	public Forum updateDiscussionForumByID(AssetIdentification asset, int forumID, String title, String descripton, String asUserID, long timestamp) throws RemoteException, AssetNotFoundException, RAMException, EntitlementException;

	public Post updateDiscussionPostByID(AssetIdentification asset, long postID, String title, String descripton, String asUserID, long timestamp) throws RemoteException, AssetNotFoundException, RAMException, EntitlementException;

	public Topic updateDiscussionTopicByID(AssetIdentification asset, int topicID, String title, String descripton, String asUserID, long timestamp) throws RemoteException, AssetNotFoundException, RAMException, EntitlementException;
}
