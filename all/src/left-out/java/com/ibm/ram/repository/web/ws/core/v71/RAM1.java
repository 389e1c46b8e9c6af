package com.ibm.ram.repository.web.ws.core.v71;

/**
 * The Repository contains the asset instances.
 *
 */
public interface RAM1 extends java.rmi.Remote {

    /**
     * Returns the permission associated with each of the input groups for the current user. A
     * ResourceGroupNotFoundException will be thrown for non-existent groups. A RAMException will be thrown if an
     * exception occurred during the task execution.
     */
    public GroupPermissionSO[] getGroupPermission(int[] groupIds) throws java.rmi.RemoteException, ResourceGroupNotFoundException, RAMException;

    /**
     * Returns the roles of the specified group. A ResourceGroupNotFoundException will be thrown for
     * non-existent groups. A RAMException will be thrown if an exception occurred during the task execution.
     */
    public RoleSO[] getRoles(int groupId) throws java.rmi.RemoteException, ResourceGroupNotFoundException, RAMException;

    /**
     * Updates an existing Attribute. A RAMException will be thrown if an exception occurred during the task execution.
     */
    public AssetAttribute updateAttribute(String attributeId, String name, String description, boolean multiple, String[] values, String[] labels, String[] hints) throws java.rmi.RemoteException, EntitlementException, RAMException;

    /**
     * Deletes the discussion post. A RAMException will be thrown if an exception occurred during the task execution.
     */
    public void deleteDiscussionPost(long postId) throws java.rmi.RemoteException, RAMException;

    /**
     * Updates the properties of the user. A ResourceGroupNotFoundException will be thrown for non-existent groups. A
     * RAMException will be thrown if an exception occurred during the task execution.
     */
    public UserInformation updateUser(String userId, String name, String emailAddress, String pwd, int defaultGroupId, int defaultRoleId, int[] additionalGroups, int[][] additionalRoles) throws java.rmi.RemoteException, ResourceGroupNotFoundException, RAMException;

    /**
     * Creates a new subscription to an asset for a specified user. An AssetNotFoundException will be thrown for an
     * asset that does not exist. An EntitlementException will be thrown if the current user does not have permission to
     * create subscriptions. A RAMException will be thrown if an exception occurred during the task execution.
     */
    public void createAssetSubscription(String assetId, String version, String userId) throws java.rmi.RemoteException, AssetNotFoundException, EntitlementException, RAMException;

    /**
     * Returns a list of available communities where the user has permissions to create a new asset. A RAMException will
     * be thrown if an exception occurred during the task execution.
     */
    public CommunityInformation[] getCreateGroups() throws java.rmi.RemoteException, RAMException;

    /**
     * Creates a new discussion forum. An AssetNotFoundException will be thrown for an asset that does not exist. An
     * EntitlementException will be thrown if the current user does not have permission to create discussion forums. A
     * RAMException will be thrown if an exception occurred during the task execution.
     */
    public Forum createDiscussionForum(String assetId, String version, String name, String description, String author, long created) throws java.rmi.RemoteException, AssetNotFoundException, EntitlementException, RAMException;

    /**
     * Creates a new role. A ResourceGroupNotFoundException will be thrown for non-existent groups. A RAMException will
     * be thrown if an exception occurred during the task execution.
     */
    public RoleSO createRole(int groupId, String name, String description, int[] permissions, String permissionType, int permissionDefId) throws java.rmi.RemoteException, ResourceGroupNotFoundException, RAMException;

    /**
     * Updates a community in the Repository. An EntitlementException will be thrown if the current user does not have
     * permission to update a community. A RAMException will be thrown if an exception occurred during the task
     * execution.
     */
    public CommunitySO updateCommunity(int communityId, String name, String description, String[] userIds) throws java.rmi.RemoteException, EntitlementException, RAMException;

    /**
     * Deletes a list of user groups from the Repository. A RAMException will be thrown if an exception occurred during
     * the task execution.
     */
    public int[] deleteUserGroups(int[] ids) throws java.rmi.RemoteException, RAMException;

    /**
     * Updates the contents of a category schema. A ResourceGroupNotFoundException will be thrown for non-existent
     * groups. A RAMException will be thrown if an exception occurred during the task execution.
     */
    public String updateCategorySchema(String uri, String contents, boolean shared, int[] groups, int[] roles, boolean classification, int format) throws java.rmi.RemoteException, ResourceGroupNotFoundException, RAMException;

    /**
     * Deletes the specified discussion topic. A RAMException will be thrown if an exception occurred during the task
     * execution.
     */
    public void deleteDiscussionTopic(int topicId) throws java.rmi.RemoteException, RAMException;

    /**
     * Create a new asset activity. An AssetNotFoundException will be thrown for an asset that does not exist. An
     * EntitlementException will be thrown if the current user does not have permission. A
     * RAMException will be thrown if an exception occurred during the task execution.
     */
    public Activity recordActivity(int activityType, long assetId, String assetVersion, String title, String description, String owner, String status, long time) throws java.rmi.RemoteException, AssetNotFoundException, EntitlementException, RAMException;

    /**
     * Updates an existing asset type. An AssetTypeNotFoundException will be thrown for a non-existent asset type. An
     * EntitlementException will be thrown if the current user does not have permission to update an asset type. A
     * RAMException will be thrown if an exception occurred during the task execution.
     */
    public AssetTypeSO updateAssetType(String id, String name, String description, String icon, boolean requireReview, boolean recommendable, AssetTypeCommunityRelationshipSO[] assetTypeCommunityRelationships) throws java.rmi.RemoteException, AssetTypeNotFoundException, EntitlementException, RAMException;

    /**
     * Returns a list of the category schemas. A RAMException will be thrown if an exception occurred during the task
     * execution.
     */
    public CategorySchemaSO[] getCategorySchemas(String types[], boolean includeContents) throws java.rmi.RemoteException, RAMException;

    /**
     * Updates the permissions associated with a relationship between a repository and an asset type. An
     * AssetTypeNotFoundException will be thrown for a non-existent asset type. An EntitlementException will be thrown
     * if the current user does not have permission to update an asset type. A ResourceGroupNotFoundException will be
     * thrown for a non-existent community. A RAMException will be thrown if an exception occurred during the task
     * execution.
     */
    public void updateCommunityAssetTypes(CommunityAssetType communityAssetType) throws java.rmi.RemoteException, AssetTypeNotFoundException, EntitlementException, ResourceGroupNotFoundException, RAMException;

    /**
     * Deletes an existing asset relationship type. An EntitlementException will be thrown if the current user does not
     * have permission. A RAMException will be thrown if an exception occurred during the task
     * execution.
     */
    public void deleteAssetRelationType(String id) throws java.rmi.RemoteException, EntitlementException, RAMException;

    /**
     * Returns all of the asset events of the type specified that have occurred since the time specified by the value of
     * since. An AssetNotFoundException will be thrown for an asset that does not exist. An EntitlementException will be
     * thrown if the current user does not have permission to read the asset. A RAMException will be thrown if an
     * exception occurred during the task execution.
     */
    public AssetEventSO[] getAssetEvents(String assetId, String version, int type, long since, String locale) throws java.rmi.RemoteException, AssetNotFoundException, EntitlementException, RAMException;

    /**
     * Updates an existing discussion topic. An AssetNotFoundException will be thrown for an asset that does not exist.
     * An EntitlementException will be thrown if the current user does not have permission to update discussion topics.
     * A RAMException will be thrown if an exception occurred during the task execution.
     */
    public Topic updateDiscussionTopic(String assetId, String version, int topicId, String name, String description, String owner, long lastModified) throws java.rmi.RemoteException, AssetNotFoundException, EntitlementException, RAMException;

    /**
     * Creates a feedback on a specified asset. An AssetNotFoundException will be thrown for an asset that does not
     * exist. An InvalidTextLengthException will be thrown if the input text exceeds the maximum length allowed. An
     * InvalidRatingException will be thrown if the rating value is not within the allowed rating range. A
     * RAMException will be thrown if an exception occurred during the task execution.
     */
    public AssetFeedback rateAsset(String assetId, String version, String comment, int rating, boolean anonymous, String author, long created) throws java.rmi.RemoteException, AssetNotFoundException, InvalidTextLengthException, InvalidRatingException, RAMException;

    /**
     * Returns an array of suggestions based on the search text that has been entered. A RAMException will be thrown if
     * an exception occurred during the task execution.
     */
    public String[] getSearchSuggestions(String text) throws java.rmi.RemoteException, RAMException;

    /**
     * Deletes a tag. A RAMException will be thrown if an exception occurred during the task execution.
     */
    public void deleteTags(String tagName) throws java.rmi.RemoteException, RAMException;

    /**
     * Creates a new discussion topic. An AssetNotFoundException will be thrown for an asset that does not exist. An
     * EntitlementException will be thrown if the current user does not have permission to create discussion topics. A
     * RAMException will be thrown if an exception occurred during the task execution.
     */
    public Topic createDiscussionTopic(String assetId, String version, String name, String description, int forumId, String author, long created) throws java.rmi.RemoteException, AssetNotFoundException, EntitlementException, RAMException;

    /**
     * Deletes asset types from the Repository. A RAMException will be thrown if an exception occurred during the task
     * execution.
     */
    public String[] deleteAssetTypes(String[] ids, boolean deleteReferences) throws java.rmi.RemoteException, RAMException;

    /**
     * Returns the full path to the current instance of the Repository. A RAMException will be thrown if an exception
     * occurred during the task execution.
     */
    public String getServerPath() throws java.rmi.RemoteException, RAMException;

    /**
     * Adds a relationship type to the list of relationship types in a Repository. An EntitlementException will be
     * thrown if the current user does not have permission. A RAMException will be thrown if an
     * exception occurred during the task execution.
     */
    public RelationshipType createAssetRelationType(String name, String description, String sourceType, String targetType) throws java.rmi.RemoteException, EntitlementException, RAMException;

    /**
     * Returns a list of all URIs of the classification schemas. A RAMException will be thrown if an exception occurred
     * during the task execution.
     */
    public String[] getAllClassificationSchemaURI() throws java.rmi.RemoteException, RAMException;

    /**
     * Deletes asset tag. An AssetNotFoundException will be thrown for an asset that does not exist. An
     * EntitlementException will be thrown if the current user does not have permissions to modify the asset. A
     * RAMException will be thrown if an exception occurred during the task execution.
     */
    public void deleteAssetTags(String id, String version, String tag) throws java.rmi.RemoteException, AssetNotFoundException, EntitlementException, RAMException;

    /**
     * Returns an overview of user's tasks and assets. A RAMException will be thrown if an exception occurred during the
     * task execution.
     */
    public MyInformationSO getMyInformation(int numTasks, int numAssets, long time, int numRecentDownloads, int numSubscriptions, int numReviewTasks, boolean includePersonalTags, String locale) throws java.rmi.RemoteException, RAMException;

    /**
     * Returns a list of asset relationship types defined in a Repository. A RAMException will be thrown if an exception
     * occurred during the task execution.
     */
    public RelationshipType[] getAllAssetRelationTypes() throws java.rmi.RemoteException, RAMException;

    /**
     * Renames a tag. A RAMException will be thrown if an exception occurred during the task execution.
     */
    public void renameTag(String oldTag, String newTag) throws java.rmi.RemoteException, RAMException;

    /**
     * Creates a new category schema. A ResourceGroupNotFoundException will be thrown for non-existent groups. An
     * EntitlementException will be thrown if the current user does not have permission to create a schema. A
     * RAMException will be thrown if an exception occurred during the task execution.
     */
    public String createCategorySchema(String name, int[] groups, int[] roles, boolean classification, int format) throws java.rmi.RemoteException, ResourceGroupNotFoundException, EntitlementException, RAMException;

    /**
     * Determines whether the asset review options should be presented to the user. An AssetTypeNotFoundException
     * will be thrown for a non-existent asset type. An AssetNotFoundException will be thrown for an asset that does not
     * exist. A ParseException will be thrown if an input string is not in the correct format. A
     * ResourceGroupNotFoundException will be thrown for a non-existent community. An EntitlementException will be
     * thrown if the current user does not have permission. A RAMException will be thrown if an exception occurred
     * during the task execution.
     */
    public boolean shouldSubmitAskReviewOptions(String type, String location, int method, String locale, String returnTo) throws java.rmi.RemoteException, AssetTypeNotFoundException, AssetNotFoundException, ParseException, ResourceGroupNotFoundException, EntitlementException, RAMException;

    /**
     * Returns all authorized Attributes. A RAMException will be thrown if an exception occurred during the task
     * execution.
     */
    public AssetAttribute[] getAllAttributes() throws java.rmi.RemoteException, RAMException;

    /**
     * Invites a user to the Repository. A RAMException will be thrown if an exception occurred during the task
     * execution.
     */
    public UserInformation registerUser(String id, String name, String emailAddress, String pwd, int defaultGroupId, int defaultRoleId) throws java.rmi.RemoteException, RAMException;

    /**
     * Processes a request to join the target community. A ResourceGroupNotFoundException will be thrown for a
     * non-existent community. A RAMException will be thrown if an exception occurred during the task execution.
     */
    public TaskSO requestAccessTeamSpace(int communityId, String owner, String requester) throws java.rmi.RemoteException, ResourceGroupNotFoundException, RAMException;

    /**
     * Returns all tasks which have been created by a specified owner. A RAMException will be thrown if an exception
     * occurred during the task execution.
     */
    public TaskSO[] getMyOriginatedToDos(String owner) throws java.rmi.RemoteException, RAMException;

    /**
     * Returns the current user. A RAMException will be thrown if an exception occurred during the task execution.
     */
    public UserInformation getUser() throws java.rmi.RemoteException, RAMException;

    /**
     * Deletes a relationship between a repository and an asset type. An AssetTypeNotFoundException will be thrown for a
     * non-existent asset type. An EntitlementException will be thrown if the current user does not have permission to
     * update an asset type. A ResourceGroupNotFoundException will be thrown for a non-existent community. A
     * RAMException will be thrown if an exception occurred during the task execution.
     */
    public void deleteCommunityAssetType(CommunityAssetType communityAssetType) throws java.rmi.RemoteException, AssetTypeNotFoundException, EntitlementException, ResourceGroupNotFoundException, RAMException;

    /**
     * Creates new user groups. A ResourceGroupNotFoundException will be thrown for non-existent groups. A RAMException
     * will be thrown if an exception occurred during the task execution.
     */
    public UserGroupSO createUserGroup(String name, String description, int colType, String[] userIds, int[] groupIds) throws java.rmi.RemoteException, ResourceGroupNotFoundException, RAMException;

    /**
     * Creates a new subscription for the specified user. A RAMException will be thrown if an exception occurred during
     * the task execution.
     */
    public void createSearchSubscription(String[] keywords, FacetSelectionSO[] facets, String userId) throws java.rmi.RemoteException, RAMException;

    /**
     * Returns true if the given user is an administrator of the Repository. A RAMException will be thrown if an
     * exception occurred during the task execution.
     */
    public boolean isRepositoryAdministrator(String nickName) throws java.rmi.RemoteException, RAMException;

    /**
     * Updates a discussion post. An AssetNotFoundException will be thrown for an asset that does not exist. An
     * EntitlementException will be thrown if the current user does not have permission to update discussion posts. A
     * RAMException will be thrown if an exception occurred during the task execution.
     */
    public Post updateDiscussionPost(String assetId, String version, long postId, String name, String content, String owner, long lastModified) throws java.rmi.RemoteException, AssetNotFoundException, EntitlementException, RAMException;

    /**
     * Deletes communities from the Repository. A RAMException will be thrown if an exception occurred during the task
     * execution.
     */
    public int[] deleteCommunities(int[] ids, int contentDisposition) throws java.rmi.RemoteException, RAMException;

    /**
     * Returns the asset with the properties requested. You can use either the ID or the combination of ID and version
     * to specify which asset to return. An AssetNotFoundException will be thrown for an asset that does not exist. An
     * EntitlementException will be thrown if the current user does not have permission to read the asset. A
     * RAMException will be thrown if an exception occurred during the task execution.
     */
    public AssetSO getAsset(String id, String version, boolean includeAttributes, boolean includeTag, boolean includeCategory, boolean includeCategoryHierarchy, boolean includePermission, boolean includeRelationships, boolean includeFromRelationships, boolean includeToRelationships, boolean includeCommunitiesInfo, String locale) throws java.rmi.RemoteException, AssetNotFoundException, EntitlementException, RAMException;

    /**
     * Returns a list of all communities for which the current user has administration rights. A RAMException will be
     * thrown if an exception occurred during the task execution.
     */
    public CommunityInformation[] getAdminGroups() throws java.rmi.RemoteException, RAMException;

    /**
     * Adds a tag to an asset. An AssetNotFoundException will be thrown for an asset that does not exist. An
     * EntitlementException will be thrown if the current user does not have permissions to modify the asset. A
     * RAMException will be thrown if an exception occurred during the task execution.
     */
    public void addTag(String assetId, String version, String tag, String owner) throws java.rmi.RemoteException, AssetNotFoundException, EntitlementException, RAMException;

    /**
     * Returns a list of key-value pairs representing constants in the product. A RAMException will be thrown if an
     * exception occurred during the task execution.
     */
    public Constants getConstants() throws java.rmi.RemoteException, RAMException;

    /**
     * Creates a new community in the Repository. An EntitlementException will be thrown if the current user does not
     * have permission to create communities. A RAMException will be thrown if an exception occurred during the task
     * execution.
     */
    public CommunitySO createCommunity(String name, String description, String[] userIds) throws java.rmi.RemoteException, EntitlementException, RAMException;

    /**
     * Updates an existing asset activity. An AssetNotFoundException will be thrown for an asset that does not exist. An
     * EntitlementException will be thrown if the current user does not have permission. A
     * RAMException will be thrown if an exception occurred during the task execution.
     */
    public Activity updateActivity(long id, int activityType, long assetId, String assetVersion, String title, String description, String owner, String status, long time) throws java.rmi.RemoteException, AssetNotFoundException, EntitlementException, RAMException;

    /**
     * Adds an asset type to the Repository. An EntitlementException will be thrown if the current user does not have
     * permission to add an asset type. A RAMException will be thrown if an exception occurred during the task
     * execution.
     */
    public AssetTypeSO createAssetType(String id, String name, String description, boolean requireReview, boolean recommendable, CommunityAssetType[] communityAssetTypes) throws java.rmi.RemoteException, EntitlementException, RAMException;

    /**
     * Returns an array of activities that are of a specified type and have occurred since 'since'. An
     * AssetNotFoundException will be thrown for an asset that does not exist. An EntitlementException will be thrown
     * if the current user does not have permission. A RAMException will be thrown if an
     * exception occurred during the task execution.
     */
    public Activity[] getActivities(long since, long until, String assetId, String assetVersion, int[] activityTypes, String locale) throws java.rmi.RemoteException, AssetNotFoundException, EntitlementException, RAMException;

    /**
     * Deletes a subscription. A RAMException will be thrown if an exception occurred during the task execution.
     */
    public void deleteSubscription(Subscription subscription) throws java.rmi.RemoteException, RAMException;

    /**
     * Processes a request for access to an asset. An AssetNotFoundException will be thrown for an asset that does not
     * exist. A RAMException will be thrown if an exception occurred during the task execution.
     */
    public TaskSO requestAssetAccess(String assetId, String version, String owner, String requester) throws java.rmi.RemoteException, AssetNotFoundException, RAMException;

    /**
     * Creates a new Attribute. A RAMException will be thrown if an exception occurred during the task execution.
     */
    public AssetAttribute createAttribute(String name, String description, boolean multiple, boolean required, String[] values, String[] hints) throws java.rmi.RemoteException, RAMException;

    /**
     * Returns a list of all communities where the current user is a member. A RAMException will be thrown if an
     * exception occurred during the task execution.
     */
    public CommunityInformation[] getMemberGroups() throws java.rmi.RemoteException, RAMException;

    /**
     * Deletes the selected Attributes. An EntitlementException will be thrown if the current user does not have
     * permission to delete an attribute. A RAMException will be thrown if an exception occurred during the task
     * execution.
     */
    public String[] deleteAttributes(String[] ids) throws java.rmi.RemoteException, EntitlementException, RAMException;

    /**
     * Returns a list of permissions for each asset requested. A RAMException will be thrown if an exception occurred
     * during the task execution.
     */
    public AssetPermissionSO[] getAssetPermissions(String[] assetIds, String[] assetVersions) throws java.rmi.RemoteException, RAMException;

    /**
     * Changes the state of an asset to a user-specified state. You can use either the ID or the combination
     * of ID and version to specify which asset to update. An AssetNotFoundException will be thrown for an asset that
     * does not exist. An EntitlementException will be thrown if the current user does not have permission to modify the
     * asset. A RAMException will be thrown if an exception occurred during the task execution.
     */
    public String[] changeAssetState(String assetId, String assetVersion, String stateName, boolean changeAllVersions) throws java.rmi.RemoteException, AssetNotFoundException, EntitlementException, RAMException;

    /**
     * Deletes the specified asset. You can use either the ID or the combination of ID and version to specify which
     * asset to delete. An AssetNotFoundException will be thrown for an asset that does not exist. An
     * EntitlementException will be thrown if the current user does not have permission to delete the asset. A
     * RAMException will be thrown if an exception occurred during the task execution.
     */
    public void deleteAsset(String assetId, String assetVersion) throws java.rmi.RemoteException, AssetNotFoundException, EntitlementException, RAMException;

    /**
     * Returns a list of users matching the specified string. A RAMException will be thrown if an exception occurred
     * during the task execution.
     */
    public UserInformation[] searchUsers(String query, boolean exclude, String locale) throws java.rmi.RemoteException, RAMException;

    /**
     * Adds a relationship between a repository and an asset type. A ResourceGroupNotFoundException will be thrown for a
     * non-existent community. A RAMException will be thrown if an exception occurred during the task execution.
     */
    public CommunityAssetType createCommunityAssetType(String assetTypeId, CommunityAssetType communityAssetType) throws java.rmi.RemoteException, ResourceGroupNotFoundException, RAMException;

    /**
     * Updates the specified asset with the new owners. You can use either the ID or the combination of ID and version to
     * specify which asset to update. An AssetNotFoundException will be thrown for an asset that does not exist. An
     * EntitlementException will be thrown if the current user does not have permission to modify the asset. A
     * RAMException will be thrown if an exception occurred during the task execution.
     */
    public void changeAssetOwners(String assetId, String assetVersion, UserInformation[] newOwners) throws java.rmi.RemoteException, AssetNotFoundException, EntitlementException, RAMException;

    /**
     * Returns communities matching the specified IDs. A RAMException will be thrown if an exception occurred during the
     * task execution.
     */
    public CommunitySO[] getCommunities(int[] ids, boolean isAllRequested, boolean readWriteOnly) throws java.rmi.RemoteException, RAMException;

    /**
     * Returns a list of all states defined in the Repository. A RAMException will be thrown if an exception occurred
     * during the task execution.
     */
    public State[] getAllStates() throws java.rmi.RemoteException, RAMException;

    /**
     * Updates a user group in the Repository. This method can also add and delete users in a group. A RAMException will
     * be thrown if an exception occurred during the task execution.
     */
    public UserGroupSO updateUserGroup(int groupId, String name, String description, String[] adds, String[] deletes, int[] permissions, int[] roles) throws java.rmi.RemoteException, RAMException;

    /**
     * Searches for assets based on specified criteria. An InvalidQueryException will be thrown for an invalid query
     * string. A RAMException will be thrown if an exception occurred during the task execution.
     */
    public SearchResultSO search(String[] includes, FacetSelectionSO[] excludes, boolean expression, String query, int length, int start, int limit, boolean locale, String user) throws java.rmi.RemoteException, InvalidQueryException, RAMException;

    /**
     * Updates a selected role in the Repository. A ResourceGroupNotFoundException will be thrown for non-existent
     * groups. A RAMException will be thrown if an exception occurred during the task execution.
     */
    public RoleSO updateRole(int roleId, String name, String description, int[] permissions, String permissionType, int permissionDefId) throws java.rmi.RemoteException, ResourceGroupNotFoundException, RAMException;

    /**
     * Deletes a list of category schemas and their corresponding content from the Repository. A RAMException will be
     * thrown if an exception occurred during the task execution.
     */
    public String[] deleteCategorySchemas(String[] uri, int[] groups, boolean classification) throws java.rmi.RemoteException, RAMException;

    /**
     * Returns a string representation of the Repository version information. A RAMException will be thrown if an
     * exception occurred during the task execution.
     */
    public String getVersion() throws java.rmi.RemoteException, RAMException;

    /**
     * Deletes roles selected by the user. A RAMException will be thrown if an exception occurred during the task
     * execution.
     */
    public int[] deleteRoles(int[] ids) throws java.rmi.RemoteException, RAMException;

    /**
     * Returns a list of all of the asset types in a Repository. A RAMException will be thrown if an exception occurred
     * during the task execution.
     */
    public AssetTypeSO[] getAllAssetTypes() throws java.rmi.RemoteException, RAMException;

    /**
     * Returns an array of all requested users. A RAMException will be thrown if an exception occurred during the task
     * execution.
     */
    public UserInformation[] getUsers(String[] userIds) throws java.rmi.RemoteException, RAMException;

    /**
     * Updates an existing discussion forum. An AssetNotFoundException will be thrown for an asset that does not exist.
     * An EntitlementException will be thrown if the current user does not have permission to update discussion forums.
     * A RAMException will be thrown if an exception occurred during the task execution.
     */
    public Forum updateDiscussionForum(String assetId, String version, int forumId, String name, String description, String author, long lastModified) throws java.rmi.RemoteException, AssetNotFoundException, EntitlementException, RAMException;

    /**
     * Deletes the specified discussion forum. An AssetNotFoundException will be thrown for an asset that does not
     * exist. An EntitlementException will be thrown if the current user does not have permission. A RAMException will
     * be thrown if an exception occurred during the task execution.
     */
    public void deleteDiscussionForum(int forumId, String assetId, String assetVersion) throws java.rmi.RemoteException, AssetNotFoundException, EntitlementException, RAMException;

    /**
     * Returns post created. An AssetNotFoundException will be thrown for an asset that does not exist. An
     * EntitlementException will be thrown if the current user does not have permission to create discussion posts. A
     * RAMException will be thrown if an exception occurred during the task execution.
     */
    public Post createDiscussionPost(String assetId, String version, int topicId, int previousId, String content, long created) throws java.rmi.RemoteException, AssetNotFoundException, EntitlementException, RAMException;

    /**
     * Releases the reserved licenses. A RAMException will be thrown if an exception occurred during the task
     * execution.
     */
    public void releaseLicenses() throws java.rmi.RemoteException, RAMException;
}
