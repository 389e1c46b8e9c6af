/*
 * Wraps a stub obtained from RAM1ServiceLocator behind the RAM1 interface, so callers get a RAM1
 * whose stub is created on demand. The constructor makes a first creation attempt. Apart from
 * getEndpoint, setEndpoint and getRAM1, each public method retries creation while the stub field
 * is still null, then calls the same-named stub method with the same arguments in the same order.
 * It returns the stub's result and lets the stub's exceptions pass through untouched. The two
 * fields are the shared state: _endpoint caches the address, and _initRAM1Proxy and setEndpoint
 * keep it mirrored in the stub's javax.xml.rpc endpoint property. That mirroring lets an address
 * be chosen before or after the stub exists. Once a stub is stored it is kept for the proxy's
 * lifetime, since only _initRAM1Proxy assigns it and only while it is null.
 */
package com.ibm.ram.repository.web.ws.core.v711;

/**
 * Implements RAM1 itself, so the proxy can be handed to any code that expects a RAM1 while the
 * endpoint can still be changed through setEndpoint.
 */
public class RAM1Proxy implements RAM1 {
  /**
   * Cached endpoint address. It is filled either from setEndpoint or by reading the stub's address
   * back at creation. When it is non-null at creation time, it overrides whatever address the
   * locator configured.
   */
  private String _endpoint = null;
  /**
   * Lazily created stub, null until a creation attempt returns one. Every forwarding method tests
   * it before use, and once it is non-null nothing replaces it.
   */
  private RAM1 rAM1 = null;
  
  /**
   * Makes one creation attempt right away. A failure is only logged, so construction itself never
   * throws a ServiceException, and the forwarding methods retry later.
   */
  public RAM1Proxy() {
    // _endpoint is still null at this point, so a successful creation here always takes the
    // read-back branch. _endpoint then holds whatever address the locator gave the stub.
    _initRAM1Proxy();
  }
  
  /**
   * Creates the stub and makes _endpoint and the stub's endpoint property agree. A
   * ServiceException is logged, leaving rAM1 null so that a later call retries. The stub is
   * cast to javax.xml.rpc.Stub, so a locator result that does not implement Stub fails with
   * ClassCastException instead.
   */
  private void _initRAM1Proxy() {
    try {
      // Each attempt builds a fresh locator, and no locator instance is kept between retries.
      rAM1 = (new RAM1ServiceLocator()).getRAM1();
      // A null result from the locator is tolerated. No property is read or written, and the field
      // stays null, so the next forwarding call tries again.
      if (rAM1 != null) {
        // The direction of the sync depends on which came first. Example: setEndpoint(a) while the
        // stub is null stores a only in _endpoint; the next retry reaches this line and pushes a
        // into the new stub. After a plain construction, _endpoint is null, so the else branch
        // copies the stub's own address out instead.
        if (_endpoint != null)
          ((javax.xml.rpc.Stub)rAM1)._setProperty("javax.xml.rpc.service.endpoint.address", _endpoint);
        else
          _endpoint = (String)((javax.xml.rpc.Stub)rAM1)._getProperty("javax.xml.rpc.service.endpoint.address");
      }
      
    }
    catch (javax.xml.rpc.ServiceException serviceException) {
      // Logged at WARNING under this class's logger name and swallowed, so this method never
      // throws a ServiceException. getRAM1 returns null while every attempt so far has failed.
      java.util.logging.Logger.getLogger(RAM1Proxy.class.getName()).log(java.util.logging.Level.WARNING, "RAM1 stub creation failed", serviceException);
    }
  }
  
  /**
   * Returns the cached address without consulting the stub. It can drift from the stub's property
   * only if someone changes that property directly on the object returned by getRAM1.
   */
  public String getEndpoint() {
    return _endpoint;
  }
  
  /**
   * The address is recorded even when no stub exists yet. It therefore survives a failed creation
   * and is applied by whichever later retry succeeds.
   */
  public void setEndpoint(String endpoint) {
    // Passing null clears the cache. If the stub has not been created yet, a later creation then
    // reads the stub's own address back into _endpoint.
    _endpoint = endpoint;
    // With a live stub the address is written straight into its endpoint property, so the existing
    // stub is redirected rather than recreated.
    if (rAM1 != null)
      ((javax.xml.rpc.Stub)rAM1)._setProperty("javax.xml.rpc.service.endpoint.address", _endpoint);
    
  }
  
  /**
   * Hands out the underlying stub after a retry if needed. It can return null while creation keeps
   * failing, and property changes made on the returned stub bypass _endpoint.
   */
  public RAM1 getRAM1() {
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1;
  }
  
  /**
   * Forwards groupIDs as the same array reference. The proxy neither copies it nor checks it for
   * null or emptiness.
   */
  public GroupPermissionSO[] getGroupPermission(int[] groupIDs) throws java.rmi.RemoteException, ResourceGroupNotFoundException, RAMException{
    // This null test precedes every delegation. A stub that failed to build in the constructor
    // therefore gets another creation attempt on each call until one succeeds.
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.getGroupPermission(groupIDs);
  }
  
  /**
   * The two include flags travel in declaration order. Both are booleans, so swapping them would
   * still compile but would change the request that is sent.
   */
  public Forum[] getForums(int[] forumIDs, boolean includeTopics, boolean includePosts) throws java.rmi.RemoteException, RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.getForums(forumIDs, includeTopics, includePosts);
  }
  
  /**
   * A void forward: a normal return means the stub raised no exception, and the proxy adds no
   * result of its own.
   */
  public void deleteDiscussionPost(long postID) throws java.rmi.RemoteException, RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    rAM1.deleteDiscussionPost(postID);
  }
  
  /**
   * Passes communityIDs and the two-dimensional communityRoleIDs untouched. Any relation between
   * their lengths is not checked here.
   */
  public UserInformation updateUser(java.lang.String userID, java.lang.String name, java.lang.String phone, java.lang.String email, int emailFormat, int subscriptionFrequency, int[] communityIDs, int[][] communityRoleIDs) throws java.rmi.RemoteException, ResourceGroupNotFoundException, RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.updateUser(userID, name, phone, email, emailFormat, subscriptionFrequency, communityIDs, communityRoleIDs);
  }
  
  /**
   * Returns the stub's String as is. The package-qualified ResourceGroupNotFoundException it
   * declares is the same type the other methods name unqualified, because both resolve in this
   * package.
   */
  public java.lang.String createCategorySchema(java.lang.String id, java.lang.String schemaXMI, int[] communityIDs, int[] communityAccessKinds, boolean isSystemCategorySchema, int systemSharingType) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v711.ResourceGroupNotFoundException, EntitlementException, RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.createCategorySchema(id, schemaXMI, communityIDs, communityAccessKinds, isSystemCategorySchema, systemSharingType);
  }
  
  /**
   * Eight arguments are forwarded positionally. The long timestamp passes through without any
   * conversion or clock lookup in the proxy.
   */
  public com.ibm.ram.repository.web.ws.core.v711.ActivitySO updateActivityByID(long activityID, int activityType, long numberData, java.lang.String stringData, java.lang.String longStringData, AssetIdentification asset, java.lang.String asUserID, long timestamp) throws java.rmi.RemoteException, AssetNotFoundException, EntitlementException, RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.updateActivityByID(activityID, activityType, numberData, stringData, longStringData, asset, asUserID, timestamp);
  }
  
  /**
   * inCommunityID leads the argument list to match the RAM1 signature, and the returned RoleSO
   * comes straight from the stub.
   */
  public RoleSO createRole(int inCommunityID, java.lang.String name, java.lang.String description, int[] entitlementIDs, java.lang.String testData, int roleType) throws java.rmi.RemoteException, ResourceGroupNotFoundException, RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.createRole(inCommunityID, name, description, entitlementIDs, testData, roleType);
  }
  
  /**
   * Returns the stub's int array unaltered. The proxy does no matching between the IDs requested
   * and the IDs returned.
   */
  public int[] deleteUserGroups(int[] userGroupIDs) throws java.rmi.RemoteException, RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.deleteUserGroups(userGroupIDs);
  }
  
  /**
   * Takes an int topic ID, while deleteDiscussionPost takes a long post ID. Each is forwarded at
   * its own width without widening or narrowing.
   */
  public void deleteDiscussionTopic(int topicID) throws java.rmi.RemoteException, RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    rAM1.deleteDiscussionTopic(topicID);
  }
  
  /**
   * The AssetIdentification variant. deleteDiscussionForum further down takes an asset ID and
   * version pair instead, and both forward in the same way.
   */
  public void deleteDiscussionForumByID(int forumID, AssetIdentification asset) throws java.rmi.RemoteException, AssetNotFoundException, EntitlementException, RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    rAM1.deleteDiscussionForumByID(forumID, asset);
  }
  
  /**
   * Identifies the asset by AssetIdentification. createDiscussionTopic is the twin that takes an
   * ID and version, and its other arguments are the same.
   */
  public Topic createDiscussionTopicByID(AssetIdentification asset, java.lang.String title, java.lang.String description, int forumID, java.lang.String asUserID, long creationTimestamp) throws java.rmi.RemoteException, AssetNotFoundException, EntitlementException, RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.createDiscussionTopicByID(asset, title, description, forumID, asUserID, creationTimestamp);
  }
  
  /**
   * Two parallel string arrays pass through. The proxy does not check that their lengths agree.
   */
  public LibrarySO[] getLibraries(java.lang.String[] libraryIDs, java.lang.String[] libraryVersions) throws java.rmi.RemoteException, RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.getLibraries(libraryIDs, libraryVersions);
  }
  
  /**
   * includePosts is forwarded as given, and the topic array comes back exactly as the stub returns
   * it.
   */
  public Topic[] getTopics(int[] topicIDs, boolean includePosts) throws java.rmi.RemoteException, RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.getTopics(topicIDs, includePosts);
  }
  
  /**
   * A single relation type name is forwarded. Any EntitlementException raised by the stub reaches
   * the caller unchanged.
   */
  public void deleteAssetRelationType(java.lang.String assetRelationTypeName) throws java.rmi.RemoteException, EntitlementException, RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    rAM1.deleteAssetRelationType(assetRelationTypeName);
  }
  
  /**
   * rating goes through without a range check here, so any InvalidRatingException originates in
   * the stub and is rethrown as is.
   */
  public AssetFeedback rateAsset(java.lang.String assetId, java.lang.String assetVersion, java.lang.String feedback, int rating, boolean rateAnonymously, java.lang.String asUserID, long ratingTime) throws java.rmi.RemoteException, AssetNotFoundException, InvalidTextLengthException, InvalidRatingException, RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.rateAsset(assetId, assetVersion, feedback, rating, rateAnonymously, asUserID, ratingTime);
  }
  
  /**
   * Deletes by AssetIdentification. deleteAsset is the variant that takes an ID and version pair.
   */
  public void deleteAssetByID(AssetIdentification asset) throws java.rmi.RemoteException, AssetNotFoundException, EntitlementException, RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    rAM1.deleteAssetByID(asset);
  }
  
  /**
   * searchText is forwarded verbatim, with no trimming or empty-string handling in the proxy.
   */
  public java.lang.String[] getSearchSuggestions(java.lang.String searchText) throws java.rmi.RemoteException, RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.getSearchSuggestions(searchText);
  }
  
  /**
   * A single tag string is forwarded. renameTag and deleteAssetTags also pass their tag text
   * without splitting it.
   */
  public void deleteTags(java.lang.String tag) throws java.rmi.RemoteException, RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    rAM1.deleteTags(tag);
  }
  
  /**
   * Ten boolean flags plus language go through in declared order. Reordering or adding a flag
   * means changing RAM1, this method and its twin getAsset together.
   */
  public com.ibm.ram.repository.web.ws.core.v711.AssetSO getAssetByID(AssetIdentification asset, boolean includeManifest, boolean includeTags, boolean includeDiscussions, boolean includeRatings, boolean includePermissions, boolean includeMetrics, boolean includeEvents, boolean includeArtifactDetails, boolean includeVersions, boolean includePolicyResults, java.lang.String language) throws java.rmi.RemoteException, AssetNotFoundException, EntitlementException, RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.getAssetByID(asset, includeManifest, includeTags, includeDiscussions, includeRatings, includePermissions, includeMetrics, includeEvents, includeArtifactDetails, includeVersions, includePolicyResults, language);
  }
  
  /**
   * Takes the ID-and-version twin of createDiscussionTopicByID. The remaining five arguments are
   * forwarded in the same order.
   */
  public Topic createDiscussionTopic(java.lang.String assetID, java.lang.String assetVersion, java.lang.String title, java.lang.String description, int forumID, java.lang.String asUserID, long creationTimestamp) throws java.rmi.RemoteException, AssetNotFoundException, EntitlementException, RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.createDiscussionTopic(assetID, assetVersion, title, description, forumID, asUserID, creationTimestamp);
  }
  
  /**
   * Each call makes a fresh remote request, because the proxy caches no server path.
   */
  public java.lang.String getServerPath() throws java.rmi.RemoteException, RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.getServerPath();
  }
  
  /**
   * descripton is forwarded positionally like every other argument, so its spelling has no effect
   * on the call.
   */
  public Post updateDiscussionPostByID(AssetIdentification asset, long postID, java.lang.String title, java.lang.String descripton, java.lang.String asUserID, long timestamp) throws java.rmi.RemoteException, AssetNotFoundException, EntitlementException, RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.updateDiscussionPostByID(asset, postID, title, descripton, asUserID, timestamp);
  }
  
  /**
   * The force flag passes unchanged, and the returned string array is the stub's own.
   */
  public java.lang.String[] deleteAssetTypes(java.lang.String[] assetTypeURIs, boolean force) throws java.rmi.RemoteException, RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.deleteAssetTypes(assetTypeURIs, force);
  }
  
  /**
   * collisionCount and the relationship array go through untouched. AssetTypeNotFoundException is
   * declared with its full package name but is the same package type.
   */
  public com.ibm.ram.repository.web.ws.core.v711.AssetTypeSO updateAssetType(java.lang.String assetTypeURI, java.lang.String name, java.lang.String description, java.lang.String configuration, boolean restricted, boolean isPrivate, int collisionCount, AssetTypeCommunityRelationshipSO[] communityRelationships) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v711.AssetTypeNotFoundException, EntitlementException, RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.updateAssetType(assetTypeURI, name, description, configuration, restricted, isPrivate, collisionCount, communityRelationships);
  }
  
  /**
   * Mirrors updateDiscussionForum but identifies the asset by AssetIdentification. forumID follows
   * the asset here.
   */
  public Forum updateDiscussionForumByID(AssetIdentification asset, int forumID, java.lang.String title, java.lang.String descripton, java.lang.String asUserID, long timestamp) throws java.rmi.RemoteException, AssetNotFoundException, EntitlementException, RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.updateDiscussionForumByID(asset, forumID, title, descripton, asUserID, timestamp);
  }
  
  /**
   * The four name strings go through in their declared order. Because all four are Strings, a swap
   * would compile silently.
   */
  public RelationshipType createAssetRelationType(java.lang.String preferredName, java.lang.String preferredDisplayName, java.lang.String reverseName, java.lang.String reverseDisplayName) throws java.rmi.RemoteException, EntitlementException, RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.createAssetRelationType(preferredName, preferredDisplayName, reverseName, reverseDisplayName);
  }
  
  /**
   * Six limits and a timestamp are forwarded without clamping. Zero or negative values reach the
   * stub exactly as given.
   */
  public MyInformationSO getMyInformation(int maxRecentAssetsToReview, int maxRecentDownloads, long downloadsSinceTime, int maxRecentUpdated, int maxRecentSubscriptions, int maxRecentTasks, boolean includeTags, java.lang.String language) throws java.rmi.RemoteException, RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.getMyInformation(maxRecentAssetsToReview, maxRecentDownloads, downloadsSinceTime, maxRecentUpdated, maxRecentSubscriptions, maxRecentTasks, includeTags, language);
  }
  
  /**
   * tagLabels is a single String forwarded whole. The ByID counterpart is deleteAssetTagsByID.
   */
  public void deleteAssetTags(java.lang.String assetId, java.lang.String assetVersion, java.lang.String tagLabels) throws java.rmi.RemoteException, AssetNotFoundException, EntitlementException, RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    rAM1.deleteAssetTags(assetId, assetVersion, tagLabels);
  }
  
  /**
   * Together with shouldSubmitAskReviewOptions, this declares the longest exception list in the
   * class. All six checked types, plus RemoteException, propagate unchanged.
   */
  public boolean shouldSubmitAskReviewOptionsByID(java.lang.String newManifest, java.lang.String assetTypeURI, int communityID, AssetIdentification asset) throws java.rmi.RemoteException, AssetTypeNotFoundException, AssetNotFoundException, ParseException, ResourceGroupNotFoundException, EntitlementException, RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.shouldSubmitAskReviewOptionsByID(newManifest, assetTypeURI, communityID, asset);
  }
  
  /**
   * Both labels are forwarded in old-then-new order, and the proxy does not compare them.
   */
  public void renameTag(java.lang.String oldLabel, java.lang.String newLabel) throws java.rmi.RemoteException, RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    rAM1.renameTag(oldLabel, newLabel);
  }
  
  /**
   * Unlike updateAssetType, this takes no collisionCount. Everything else is passed in the same
   * relative order.
   */
  public com.ibm.ram.repository.web.ws.core.v711.AssetTypeSO createAssetType(java.lang.String id, java.lang.String name, java.lang.String description, java.lang.String configuration, boolean restricted, boolean isPrivate, AssetTypeCommunityRelationshipSO[] communityRelationships) throws java.rmi.RemoteException, EntitlementException, RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.createAssetType(id, name, description, configuration, restricted, isPrivate, communityRelationships);
  }
  
  /**
   * The ID-and-version twin of shouldSubmitAskReviewOptionsByID. The original asset is named by
   * two strings instead of an AssetIdentification.
   */
  public boolean shouldSubmitAskReviewOptions(java.lang.String newManifest, java.lang.String assetTypeURI, int communityID, java.lang.String originalAssetID, java.lang.String originalAssetVersion) throws java.rmi.RemoteException, AssetTypeNotFoundException, AssetNotFoundException, ParseException, ResourceGroupNotFoundException, EntitlementException, RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.shouldSubmitAskReviewOptions(newManifest, assetTypeURI, communityID, originalAssetID, originalAssetVersion);
  }
  
  /**
   * Has the same flag sequence as getAssetByID, but identifies the asset by assetID and
   * assetVersion strings ahead of the flags.
   */
  public com.ibm.ram.repository.web.ws.core.v711.AssetSO getAsset(java.lang.String assetID, java.lang.String assetVersion, boolean includeManifest, boolean includeTags, boolean includeDiscussions, boolean includeRatings, boolean includePermissions, boolean includeMetrics, boolean includeEvents, boolean includeArtifactDetails, boolean includeVersions, boolean includePolicyResults, java.lang.String language) throws java.rmi.RemoteException, AssetNotFoundException, EntitlementException, RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.getAsset(assetID, assetVersion, includeManifest, includeTags, includeDiscussions, includeRatings, includePermissions, includeMetrics, includeEvents, includeArtifactDetails, includeVersions, includePolicyResults, language);
  }
  
  /**
   * teamSpaceId, comments and language are forwarded as given, and the returned TaskSO comes from
   * the stub.
   */
  public TaskSO requestAccessTeamSpace(int teamSpaceId, java.lang.String additionalComments, java.lang.String language) throws java.rmi.RemoteException, ResourceGroupNotFoundException, RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.requestAccessTeamSpace(teamSpaceId, additionalComments, language);
  }
  
  /**
   * Returns the stub's string array. AssetLockedException is among the exceptions passed through.
   */
  public java.lang.String[] changeAssetStateByID(AssetIdentification asset, java.lang.String newState, boolean force) throws java.rmi.RemoteException, AssetNotFoundException, AssetLockedException, EntitlementException, RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.changeAssetStateByID(asset, newState, force);
  }
  
  /**
   * Only a language string is sent, and the task array is returned without filtering.
   */
  public TaskSO[] getMyOriginatedToDos(java.lang.String language) throws java.rmi.RemoteException, RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.getMyOriginatedToDos(language);
  }
  
  /**
   * Both arrays and the name go straight to the stub. Null or empty arrays are not checked here.
   */
  public void createSearchSubscription(java.lang.String[] textQueries, FacetSelectionSO[] facetSelections, java.lang.String subscriptionName) throws java.rmi.RemoteException, RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    rAM1.createSearchSubscription(textQueries, facetSelections, subscriptionName);
  }
  
  /**
   * userIDs and roleIDs are forwarded as separate arrays, and the proxy checks no pairing between
   * them.
   */
  public UserGroupSO createUserGroup(java.lang.String name, java.lang.String description, int inCommunityID, java.lang.String[] userIDs, int[] roleIDs) throws java.rmi.RemoteException, ResourceGroupNotFoundException, RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.createUserGroup(name, description, inCommunityID, userIDs, roleIDs);
  }
  
  /**
   * Even this boolean query costs a remote round trip, because the proxy caches no answers.
   */
  public boolean isRepositoryAdministrator(java.lang.String userID) throws java.rmi.RemoteException, RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.isRepositoryAdministrator(userID);
  }
  
  /**
   * Takes the ID-and-version counterpart of updateDiscussionPostByID. postID stays a long here as
   * well.
   */
  public Post updateDiscussionPost(java.lang.String assetID, java.lang.String assetVersion, long postID, java.lang.String title, java.lang.String descripton, java.lang.String asUserID, long timestamp) throws java.rmi.RemoteException, AssetNotFoundException, EntitlementException, RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.updateDiscussionPost(assetID, assetVersion, postID, title, descripton, asUserID, timestamp);
  }
  
  /**
   * asUserID is forwarded last, as RAM1 declares it. The proxy does not check it against the
   * caller's own identity.
   */
  public void addTag(java.lang.String assetId, java.lang.String assetVersion, java.lang.String tagLabels, java.lang.String asUserID) throws java.rmi.RemoteException, AssetNotFoundException, EntitlementException, RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    rAM1.addTag(assetId, assetVersion, tagLabels, asUserID);
  }
  
  /**
   * The stub is asked on every call, so two calls may return distinct objects.
   */
  public Constants getConstants() throws java.rmi.RemoteException, RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.getConstants();
  }
  
  /**
   * Takes one more argument than updateActivityByID because the asset is split into assetID and
   * assetVersion.
   */
  public com.ibm.ram.repository.web.ws.core.v711.ActivitySO updateActivity(long activityID, int activityType, long numberData, java.lang.String stringData, java.lang.String longStringData, java.lang.String assetID, java.lang.String assetVersion, java.lang.String asUserID, long timestamp) throws java.rmi.RemoteException, AssetNotFoundException, EntitlementException, RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.updateActivity(activityID, activityType, numberData, stringData, longStringData, assetID, assetVersion, asUserID, timestamp);
  }
  
  /**
   * The time bounds are passed as given. The proxy does not check that fromTimeStamp precedes
   * toTimeStamp.
   */
  public ActivitySO[] getActivities(long fromTimeStamp, long toTimeStamp, java.lang.String assetID, java.lang.String assetVersion, int[] activityTypes, java.lang.String language) throws java.rmi.RemoteException, AssetNotFoundException, EntitlementException, RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.getActivities(fromTimeStamp, toTimeStamp, assetID, assetVersion, activityTypes, language);
  }
  
  /**
   * The Subscription object itself is forwarded, with no lookup or conversion done by the proxy.
   */
  public void deleteSubscription(Subscription subscription) throws java.rmi.RemoteException, RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    rAM1.deleteSubscription(subscription);
  }
  
  /**
   * The same relationship object type is accepted by updateCommunityAssetTypes. Both forward it
   * unchanged.
   */
  public void deleteCommunityAssetType(AssetTypeCommunityRelationshipSO communityAssetType) throws java.rmi.RemoteException, AssetTypeNotFoundException, EntitlementException, ResourceGroupNotFoundException, RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    rAM1.deleteCommunityAssetType(communityAssetType);
  }
  
  /**
   * Like updateActivityByID but without an activityID. The remaining arguments keep the same
   * relative order.
   */
  public com.ibm.ram.repository.web.ws.core.v711.ActivitySO recordActivityByID(int activityType, long numberData, java.lang.String stringData, java.lang.String longStringData, AssetIdentification asset, java.lang.String asUserID, long timestamp) throws java.rmi.RemoteException, AssetNotFoundException, EntitlementException, RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.recordActivityByID(activityType, numberData, stringData, longStringData, asset, asUserID, timestamp);
  }
  
  /**
   * Two parallel arrays again. getAssetPermissionsByID takes a single AssetIdentification array
   * instead.
   */
  public AssetPermissionSO[] getAssetPermissions(java.lang.String[] assetIDs, java.lang.String[] assetVersions) throws java.rmi.RemoteException, RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.getAssetPermissions(assetIDs, assetVersions);
  }
  
  /**
   * Returns a UserSearchResultSO, whereas searchUsers with the same parameters returns a
   * UserInformation array. Each is forwarded to its own stub method.
   */
  public UserSearchResultSO searchForUsers(java.lang.String userQuery, boolean searchUnregisteredUsers, java.lang.String language) throws java.rmi.RemoteException, RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.searchForUsers(userQuery, searchUnregisteredUsers, language);
  }
  
  /**
   * The communityAssetType argument is passed through as the same object reference, without a copy
   * made by the proxy.
   */
  public CommunityAssetType createCommunityAssetType(java.lang.String id, java.lang.String communityAssetTypeName, CommunityAssetType communityAssetType) throws java.rmi.RemoteException, ResourceGroupNotFoundException, RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.createCommunityAssetType(id, communityAssetTypeName, communityAssetType);
  }
  
  /**
   * settingNames and settingDescriptions are forwarded as separate arrays. The proxy does not
   * check that they have matching lengths.
   */
  public com.ibm.ram.repository.web.ws.core.v711.AssetAttributeSO createAttribute(java.lang.String id, java.lang.String attributeName, java.lang.String description, java.lang.String attributeType, java.lang.String configuration, boolean isRestrictedAttribute, boolean isSingleSetting, java.lang.String[] settingNames, java.lang.String[] settingDescriptions) throws java.rmi.RemoteException, RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.createAttribute(id, attributeName, description, attributeType, configuration, isRestrictedAttribute, isSingleSetting, settingNames, settingDescriptions);
  }
  
  /**
   * postIDs is an int array here, while single-post methods take a long. Each is forwarded without
   * conversion.
   */
  public Post[] getPosts(int[] postIDs) throws java.rmi.RemoteException, RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.getPosts(postIDs);
  }
  
  /**
   * Returns the stub's TaskSO. Apart from RemoteException, only AssetNotFoundException and
   * RAMException are declared.
   */
  public TaskSO requestAssetAccessByID(AssetIdentification asset, java.lang.String additionalComments, java.lang.String language) throws java.rmi.RemoteException, AssetNotFoundException, RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.requestAssetAccessByID(asset, additionalComments, language);
  }
  
  /**
   * Shares getLibraries' parallel-array shape but calls a different stub method.
   */
  public LibraryInformationSO[] getLibraryInformations(java.lang.String[] libraryIDs, java.lang.String[] libraryVersions) throws java.rmi.RemoteException, RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.getLibraryInformations(libraryIDs, libraryVersions);
  }
  
  /**
   * No arguments are sent, and the state array comes straight back from the stub.
   */
  public State[] getAllStates() throws java.rmi.RemoteException, RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.getAllStates();
  }
  
  /**
   * The add and remove arrays for users and roles are forwarded separately. The proxy does not
   * detect overlap between an add list and a remove list.
   */
  public UserGroupSO updateUserGroup(int userGroupID, java.lang.String name, java.lang.String description, java.lang.String[] addUserIDs, java.lang.String[] removeUserIDs, int[] addRoleIDs, int[] removeRoleIDs) throws java.rmi.RemoteException, RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.updateUserGroup(userGroupID, name, description, addUserIDs, removeUserIDs, addRoleIDs, removeRoleIDs);
  }
  
  /**
   * Returns the value reported by the stub's remote call, not anything computed in this class.
   */
  public java.lang.String getVersion() throws java.rmi.RemoteException, RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.getVersion();
  }
  
  /**
   * The userIDs array is forwarded by reference, and the result order is whatever the stub
   * returns.
   */
  public UserInformation[] getUsers(java.lang.String[] userIDs) throws java.rmi.RemoteException, RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.getUsers(userIDs);
  }
  
  /**
   * The ID-and-version counterpart of updateDiscussionForumByID. forumID comes after the asset
   * pair.
   */
  public Forum updateDiscussionForum(java.lang.String assetID, java.lang.String assetVersion, int forumID, java.lang.String title, java.lang.String descripton, java.lang.String asUserID, long timestamp) throws java.rmi.RemoteException, AssetNotFoundException, EntitlementException, RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.updateDiscussionForum(assetID, assetVersion, forumID, title, descripton, asUserID, timestamp);
  }
  
  /**
   * forumID leads, just as in deleteDiscussionForumByID, followed here by the asset ID and
   * version.
   */
  public void deleteDiscussionForum(int forumID, java.lang.String assetID, java.lang.String assetVersion) throws java.rmi.RemoteException, AssetNotFoundException, EntitlementException, RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    rAM1.deleteDiscussionForum(forumID, assetID, assetVersion);
  }
  
  /**
   * topicID and replyToPostID are both ints, so swapping them would compile. Keep their order
   * aligned with RAM1.
   */
  public Post createDiscussionPost(java.lang.String title, java.lang.String description, int topicID, int replyToPostID, java.lang.String asUserID, long creationTimestamp) throws java.rmi.RemoteException, AssetNotFoundException, EntitlementException, RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.createDiscussionPost(title, description, topicID, replyToPostID, asUserID, creationTimestamp);
  }
  
  /**
   * The topic counterpart of updateDiscussionForumByID, with an int topicID following the asset.
   */
  public Topic updateDiscussionTopicByID(AssetIdentification asset, int topicID, java.lang.String title, java.lang.String descripton, java.lang.String asUserID, long timestamp) throws java.rmi.RemoteException, AssetNotFoundException, EntitlementException, RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.updateDiscussionTopicByID(asset, topicID, title, descripton, asUserID, timestamp);
  }
  
  /**
   * A parameterless void call. A normal return only means the stub raised no exception.
   */
  public void releaseLicenses() throws java.rmi.RemoteException, RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    rAM1.releaseLicenses();
  }
  
  /**
   * A single community ID is forwarded, and ResourceGroupNotFoundException from the stub passes
   * through.
   */
  public RoleSO[] getRoles(int inCommunityID) throws java.rmi.RemoteException, ResourceGroupNotFoundException, RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.getRoles(inCommunityID);
  }
  
  /**
   * Takes the ID-and-version form. createAssetSubscriptionByID near the end is its
   * AssetIdentification twin.
   */
  public void createAssetSubscription(java.lang.String assetID, java.lang.String assetVersion, java.lang.String subscriptionName) throws java.rmi.RemoteException, AssetNotFoundException, EntitlementException, RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    rAM1.createAssetSubscription(assetID, assetVersion, subscriptionName);
  }
  
  /**
   * No arguments. Like getAdminGroups and getMemberGroups, this simply returns the stub's array.
   */
  public CommunityInformation[] getCreateGroups() throws java.rmi.RemoteException, RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.getCreateGroups();
  }
  
  /**
   * The ID-and-version form. createDiscussionForumByID at the end forwards the same title,
   * description, user and timestamp.
   */
  public Forum createDiscussionForum(java.lang.String assetID, java.lang.String assetVersion, java.lang.String title, java.lang.String description, java.lang.String asUserID, long creationTimestamp) throws java.rmi.RemoteException, AssetNotFoundException, EntitlementException, RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.createDiscussionForum(assetID, assetVersion, title, description, asUserID, creationTimestamp);
  }
  
  /**
   * The AssetIdentification twin of addTag. tagLabels and asUserID keep the same order.
   */
  public void addTagByID(AssetIdentification asset, java.lang.String tagLabels, java.lang.String asUserID) throws java.rmi.RemoteException, AssetNotFoundException, EntitlementException, RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    rAM1.addTagByID(asset, tagLabels, asUserID);
  }
  
  /**
   * adminUIDs is forwarded as one array. createCommunity passes the same kind of array.
   */
  public com.ibm.ram.repository.web.ws.core.v711.CommunitySO updateCommunity(int communityID, java.lang.String name, java.lang.String description, java.lang.String[] adminUIDs) throws java.rmi.RemoteException, EntitlementException, RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.updateCommunity(communityID, name, description, adminUIDs);
  }
  
  /**
   * clearAllCommunityRelations comes before the new community arrays and is forwarded as is. The
   * proxy interprets none of these arguments.
   */
  public java.lang.String updateCategorySchema(java.lang.String uri, java.lang.String newSchemaXMI, boolean clearAllCommunityRelations, int[] newCommunityIDs, int[] communityAccessKind, boolean isSystemCategorySchema, int systemSharingType) throws java.rmi.RemoteException, ResourceGroupNotFoundException, RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.updateCategorySchema(uri, newSchemaXMI, clearAllCommunityRelations, newCommunityIDs, communityAccessKind, isSystemCategorySchema, systemSharingType);
  }
  
  /**
   * maxResults and lastRun pass unchanged, so zero or negative values reach the stub as given.
   */
  public AssetEventSO[] getAssetEventsByID(AssetIdentification asset, int maxResults, long lastRun, java.lang.String language) throws java.rmi.RemoteException, AssetNotFoundException, EntitlementException, RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.getAssetEventsByID(asset, maxResults, lastRun, language);
  }
  
  /**
   * Has the same shape as recordActivityByID, with the asset split into assetID and assetVersion.
   */
  public com.ibm.ram.repository.web.ws.core.v711.ActivitySO recordActivity(int activityType, long numberData, java.lang.String stringData, java.lang.String longStringData, java.lang.String assetID, java.lang.String assetVersion, java.lang.String asUserID, long timestamp) throws java.rmi.RemoteException, AssetNotFoundException, EntitlementException, RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.recordActivity(activityType, numberData, stringData, longStringData, assetID, assetVersion, asUserID, timestamp);
  }
  
  /**
   * loadSchemaModel is forwarded unchanged. A null uris array is not handled by the proxy.
   */
  public CategorySchemaSO[] getCategorySchemas(java.lang.String[] uris, boolean loadSchemaModel) throws java.rmi.RemoteException, RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.getCategorySchemas(uris, loadSchemaModel);
  }
  
  /**
   * The ID-and-version twin of getAssetEventsByID, with the same limit and timestamp forwarding.
   */
  public AssetEventSO[] getAssetEvents(java.lang.String assetID, java.lang.String assetVersion, int maxResults, long lastRun, java.lang.String language) throws java.rmi.RemoteException, AssetNotFoundException, EntitlementException, RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.getAssetEvents(assetID, assetVersion, maxResults, lastRun, language);
  }
  
  /**
   * newOwners is passed as the same array reference. AssetLockedException from the stub reaches
   * the caller.
   */
  public void changeAssetOwnersByID(AssetIdentification asset, UserInformation[] newOwners) throws java.rmi.RemoteException, AssetNotFoundException, AssetLockedException, EntitlementException, RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    rAM1.changeAssetOwnersByID(asset, newOwners);
  }
  
  /**
   * The topic counterpart of updateDiscussionForum, with identical argument order around topicID.
   */
  public Topic updateDiscussionTopic(java.lang.String assetID, java.lang.String assetVersion, int topicID, java.lang.String title, java.lang.String descripton, java.lang.String asUserID, long timestamp) throws java.rmi.RemoteException, AssetNotFoundException, EntitlementException, RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.updateDiscussionTopic(assetID, assetVersion, topicID, title, descripton, asUserID, timestamp);
  }
  
  /**
   * Despite the plural name, it forwards one relationship object, exactly as the stub method is
   * declared.
   */
  public void updateCommunityAssetTypes(AssetTypeCommunityRelationshipSO communityAssetType) throws java.rmi.RemoteException, AssetTypeNotFoundException, EntitlementException, ResourceGroupNotFoundException, RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    rAM1.updateCommunityAssetTypes(communityAssetType);
  }
  
  /**
   * No arguments are sent, and the string array is returned as the stub produced it.
   */
  public java.lang.String[] getAllClassificationSchemaURI() throws java.rmi.RemoteException, RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.getAllClassificationSchemaURI();
  }
  
  /**
   * Forwards nothing and returns the stub's RelationshipType array unchanged.
   */
  public RelationshipType[] getAllAssetRelationTypes() throws java.rmi.RemoteException, RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.getAllAssetRelationTypes();
  }
  
  /**
   * The AssetIdentification twin of rateAsset. rating still passes without a range check.
   */
  public AssetFeedback rateAssetByID(AssetIdentification asset, java.lang.String feedback, int rating, boolean rateAnonymously, java.lang.String asUserID, long ratingTime) throws java.rmi.RemoteException, AssetNotFoundException, InvalidTextLengthException, InvalidRatingException, RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.rateAssetByID(asset, feedback, rating, rateAnonymously, asUserID, ratingTime);
  }
  
  /**
   * removeNames and the add arrays are forwarded in that order. Reordering them would silently
   * change the request.
   */
  public AssetAttributeSO updateAttribute(java.lang.String attributeURI, java.lang.String name, java.lang.String description, java.lang.String attributeType, java.lang.String configuration, boolean isSingleSetting, java.lang.String[] removeNames, java.lang.String[] addSettingNames, java.lang.String[] addSettingDescriptions) throws java.rmi.RemoteException, EntitlementException, RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.updateAttribute(attributeURI, name, description, attributeType, configuration, isSingleSetting, removeNames, addSettingNames, addSettingDescriptions);
  }
  
  /**
   * A parameterless fetch, and the proxy keeps no copy between calls.
   */
  public AssetAttributeSO[] getAllAttributes() throws java.rmi.RemoteException, RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.getAllAttributes();
  }
  
  /**
   * Forwards the same leading six arguments as updateUser, but without community data.
   */
  public UserInformation registerUser(java.lang.String userID, java.lang.String name, java.lang.String phone, java.lang.String email, int emailFormat, int subscriptionFrequency) throws java.rmi.RemoteException, RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.registerUser(userID, name, phone, email, emailFormat, subscriptionFrequency);
  }
  
  /**
   * Takes no user ID. Whatever identity the stub call carries decides the result.
   */
  public UserInformation getUser() throws java.rmi.RemoteException, RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.getUser();
  }
  
  /**
   * moveAssetsToCommunityID is forwarded as a plain int, with no check against the IDs being
   * deleted.
   */
  public int[] deleteCommunities(int[] communityIDs, int moveAssetsToCommunityID) throws java.rmi.RemoteException, RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.deleteCommunities(communityIDs, moveAssetsToCommunityID);
  }
  
  /**
   * The same zero-argument pattern as getCreateGroups, calling a different stub method.
   */
  public CommunityInformation[] getAdminGroups() throws java.rmi.RemoteException, RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.getAdminGroups();
  }
  
  /**
   * Returns the stub's CommunitySO, and adminUIDs is forwarded untouched.
   */
  public com.ibm.ram.repository.web.ws.core.v711.CommunitySO createCommunity(java.lang.String name, java.lang.String description, java.lang.String[] adminUIDs) throws java.rmi.RemoteException, EntitlementException, RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.createCommunity(name, description, adminUIDs);
  }
  
  /**
   * The AssetIdentification twin of deleteAssetTags, with tagLabels forwarded as one string.
   */
  public void deleteAssetTagsByID(AssetIdentification asset, java.lang.String tagLabels) throws java.rmi.RemoteException, AssetNotFoundException, EntitlementException, RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    rAM1.deleteAssetTagsByID(asset, tagLabels);
  }
  
  /**
   * The ID-and-version counterpart of requestAssetAccessByID, with comments and language in the
   * same order.
   */
  public TaskSO requestAssetAccess(java.lang.String assetID, java.lang.String assetVersion, java.lang.String additionalComments, java.lang.String language) throws java.rmi.RemoteException, AssetNotFoundException, RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.requestAssetAccess(assetID, assetVersion, additionalComments, language);
  }
  
  /**
   * A zero-argument forward whose array is returned exactly as the stub gives it.
   */
  public CommunityInformation[] getMemberGroups() throws java.rmi.RemoteException, RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.getMemberGroups();
  }
  
  /**
   * The attributeURI array is forwarded, and the returned strings are the stub's own.
   */
  public java.lang.String[] deleteAttributes(java.lang.String[] attributeURI) throws java.rmi.RemoteException, EntitlementException, RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.deleteAttributes(attributeURI);
  }
  
  /**
   * The ID-and-version form of changeAssetStateByID. force is still the last argument.
   */
  public java.lang.String[] changeAssetState(java.lang.String assetID, java.lang.String assetVersion, java.lang.String newState, boolean force) throws java.rmi.RemoteException, AssetNotFoundException, AssetLockedException, EntitlementException, RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.changeAssetState(assetID, assetVersion, newState, force);
  }
  
  /**
   * A void forward. Success means neither AssetNotFoundException nor EntitlementException came
   * back.
   */
  public void deleteAsset(java.lang.String assetID, java.lang.String assetVersion) throws java.rmi.RemoteException, AssetNotFoundException, EntitlementException, RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    rAM1.deleteAsset(assetID, assetVersion);
  }
  
  /**
   * See searchForUsers: same parameters, but it returns UserInformation records directly.
   */
  public UserInformation[] searchUsers(java.lang.String userQuery, boolean searchUnregisteredUsers, java.lang.String language) throws java.rmi.RemoteException, RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.searchUsers(userQuery, searchUnregisteredUsers, language);
  }
  
  /**
   * The ID-and-version twin of changeAssetOwnersByID, with newOwners forwarded by reference.
   */
  public void changeAssetOwners(java.lang.String assetID, java.lang.String assetVersion, UserInformation[] newOwners) throws java.rmi.RemoteException, AssetNotFoundException, AssetLockedException, EntitlementException, RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    rAM1.changeAssetOwners(assetID, assetVersion, newOwners);
  }
  
  /**
   * Both include flags pass in declared order, after the community ID array.
   */
  public com.ibm.ram.repository.web.ws.core.v711.CommunitySO[] getCommunities(int[] communityIDs, boolean includeUserInformation, boolean includeRoleInformation) throws java.rmi.RemoteException, RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.getCommunities(communityIDs, includeUserInformation, includeRoleInformation);
  }
  
  /**
   * Nine arguments are forwarded positionally. index and maxResults are not range-checked here,
   * and InvalidQueryException comes from the stub.
   */
  public SearchResultSO search(java.lang.String[] queries, FacetSelectionSO[] facetSelections, boolean sortAscending, java.lang.String sortVariable, int index, int maxResults, int searchFlags, boolean recordSearch, java.lang.String language) throws java.rmi.RemoteException, InvalidQueryException, RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.search(queries, facetSelections, sortAscending, sortVariable, index, maxResults, searchFlags, recordSearch, language);
  }
  
  /**
   * Forwards the same fields as createRole, except that roleID replaces inCommunityID.
   */
  public RoleSO updateRole(int roleID, java.lang.String name, java.lang.String description, int[] entitlementIDs, java.lang.String testData, int roleType) throws java.rmi.RemoteException, ResourceGroupNotFoundException, RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.updateRole(roleID, name, description, entitlementIDs, testData, roleType);
  }
  
  /**
   * uris and uriCommunityIDs are parallel arrays. The proxy does not check that their lengths
   * agree before forwarding.
   */
  public java.lang.String[] deleteCategorySchemas(java.lang.String[] uris, int[] uriCommunityIDs, boolean force) throws java.rmi.RemoteException, RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.deleteCategorySchemas(uris, uriCommunityIDs, force);
  }
  
  /**
   * Each call is a separate remote request, so the proxy never reuses a previous ID.
   */
  public java.lang.String getUniqueID() throws java.rmi.RemoteException, RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.getUniqueID();
  }
  
  /**
   * Returns the stub's int array, just as deleteUserGroups and deleteCommunities do.
   */
  public int[] deleteRoles(int[] roleIDs) throws java.rmi.RemoteException, RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.deleteRoles(roleIDs);
  }
  
  /**
   * A parameterless forward, with the AssetTypeSO array returned unchanged.
   */
  public AssetTypeSO[] getAllAssetTypes() throws java.rmi.RemoteException, RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.getAllAssetTypes();
  }
  
  /**
   * The single AssetIdentification array replaces the parallel ID and version arrays used by
   * getAssetPermissions.
   */
  public AssetPermissionSO[] getAssetPermissionsByID(AssetIdentification[] assets) throws java.rmi.RemoteException, RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.getAssetPermissionsByID(assets);
  }
  
  /**
   * The AssetIdentification twin of createAssetSubscription. The subscription name is forwarded as
   * given.
   */
  public void createAssetSubscriptionByID(AssetIdentification asset, java.lang.String subscriptionName) throws java.rmi.RemoteException, AssetNotFoundException, EntitlementException, RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    rAM1.createAssetSubscriptionByID(asset, subscriptionName);
  }
  
  /**
   * The same time-window forwarding as getActivities, but the asset is given as an
   * AssetIdentification.
   */
  public ActivitySO[] getActivitiesByID(long fromTimeStamp, long toTimeStamp, AssetIdentification asset, int[] activityTypes, java.lang.String language) throws java.rmi.RemoteException, AssetNotFoundException, EntitlementException, RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.getActivitiesByID(fromTimeStamp, toTimeStamp, asset, activityTypes, language);
  }
  
  /**
   * The last ByID twin. It forwards to createDiscussionForumByID with the same argument order as
   * createDiscussionForum minus the ID pair.
   */
  public Forum createDiscussionForumByID(AssetIdentification asset, java.lang.String title, java.lang.String description, java.lang.String asUserID, long creationTimestamp) throws java.rmi.RemoteException, AssetNotFoundException, EntitlementException, RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.createDiscussionForumByID(asset, title, description, asUserID, creationTimestamp);
  }
  
  
}
