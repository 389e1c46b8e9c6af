/*
 * Forwards each call of the RAM1 web-service interface to a JAX-RPC stub obtained from
 * RAM1ServiceLocator, and creates that stub lazily. Two fields carry the shared state: the stub
 * itself, and the endpoint address that the constructors, setEndpoint and the private initializer
 * keep in step through the standard javax.xml.rpc.service.endpoint.address stub property. Every
 * forwarding method first rebuilds the stub when the field is null. It then passes its arguments
 * through in the same order and returns the stub's result, or lets the stub's exceptions propagate
 * unchanged. An endpoint given before the stub exists is applied when the stub is next built; one
 * given afterwards is pushed onto the live stub at once.
 */
package com.ibm.ram.repository.web.ws.core.v72;

/**
 * Implements RAM1 purely by delegation, so any caller written against RAM1 can use this class in
 * place of a raw stub and gain the lazy creation and the endpoint bookkeeping.
 */
public class RAM1Proxy implements RAM1 {
  /**
   * Address of the service. It stays null until the caller supplies one or a successful
   * initialization copies the stub's configured default into it. A non-null value here decides
   * which way _initRAM1Proxy synchronizes the address.
   */
  private String _endpoint = null;
  /**
   * The delegate stub. It stays null until the locator returns one, and every forwarding method
   * tests it before use. It is replaced only by _initRAM1Proxy, which assigns it again on each
   * run.
   */
  private RAM1 rAM1 = null;
  
  /**
   * Leaves _endpoint null before initializing, so the first successful stub creation reads the
   * locator's default address into _endpoint and getEndpoint then reports it.
   */
  public RAM1Proxy() {
    _initRAM1Proxy();
  }
  
  /**
   * The assignment must come before _initRAM1Proxy. Because _endpoint is non-null at that point,
   * the initializer pushes this address onto the new stub instead of overwriting the field with
   * the stub's default. With the two lines swapped, the stub would keep its default address while
   * getEndpoint reported the caller's value.
   */
  public RAM1Proxy(String endpoint) {
    _endpoint = endpoint;
    // Whatever happens here, the given endpoint survives in the field. If this attempt yields no
    // stub, the next lazy initialization still pushes the same address.
    _initRAM1Proxy();
  }
  
  /**
   * Builds a new stub and aligns its address with _endpoint. A caller-given endpoint wins over the
   * stub's default, and with no endpoint the default is adopted. It is called from the
   * constructors, from getRAM1 and from every forwarding method whenever rAM1 is null, so it may
   * run many times over the life of one proxy.
   */
  private void _initRAM1Proxy() {
    // Only javax.xml.rpc.ServiceException from the locator is caught, and it is logged. rAM1 then
    // stays null and the next forwarding call retries from scratch. The Stub casts below are not
    // covered by this catch. If the locator ever returns an object that does not implement
    // javax.xml.rpc.Stub, the ClassCastException reaches the constructor or the calling method.
    try {
      // A fresh locator is created on each attempt and is not kept. Whatever getRAM1 on the
      // locator returns replaces the field outright, including null.
      rAM1 = (new RAM1ServiceLocator()).getRAM1();
      // If the locator hands back null, neither stub property is touched and _endpoint keeps its
      // previous value. The next forwarding call will try again.
      if (rAM1 != null) {
        // Chooses the direction of synchronization. For example, new RAM1Proxy(addr) leaves
        // _endpoint equal to addr, so addr is written into the stub. new RAM1Proxy() leaves
        // _endpoint null, so the stub's address property is read and cast to String into
        // _endpoint.
        if (_endpoint != null)
          ((javax.xml.rpc.Stub)rAM1)._setProperty("javax.xml.rpc.service.endpoint.address", _endpoint);
        else
          _endpoint = (String)((javax.xml.rpc.Stub)rAM1)._getProperty("javax.xml.rpc.service.endpoint.address");
      }
      
    }
    catch (javax.xml.rpc.ServiceException serviceException) {
      // The failure is recorded at WARNING level on a logger named after this class, with the
      // exception attached. It is not rethrown, so constructors and getRAM1 return normally after
      // a failed attempt.
      java.util.logging.Logger.getLogger(RAM1Proxy.class.getName()).log(java.util.logging.Level.WARNING, "RAM1 stub creation failed", serviceException);
    }
  }
  
  /**
   * Returns the cached field only and does not consult the stub. After a no-argument construction
   * whose stub creation failed, this is null until setEndpoint is called or a later initialization
   * succeeds.
   */
  public String getEndpoint() {
    return _endpoint;
  }
  
  /**
   * Updates the field first so that, when no stub exists yet, the next _initRAM1Proxy sees a
   * non-null _endpoint and pushes this address. When a stub does exist, the address is written
   * into it immediately.
   */
  public void setEndpoint(String endpoint) {
    _endpoint = endpoint;
    // With rAM1 null there is nothing to update; the address takes effect through the initializer
    // on the next forwarding call or getRAM1 call.
    if (rAM1 != null)
      ((javax.xml.rpc.Stub)rAM1)._setProperty("javax.xml.rpc.service.endpoint.address", _endpoint);
    
  }
  
  /**
   * Exposes the underlying stub after one lazy initialization attempt. The result is null if that
   * attempt fails. Calls made directly on the returned object bypass this proxy's null check, but
   * they share the stub whose address setEndpoint keeps updated.
   */
  public RAM1 getRAM1() {
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1;
  }
  
  /**
   * Returns the stub's GroupPermissionSO array for the given group IDs. The stub's
   * ResourceGroupNotFoundException, RAMException and RemoteException pass straight through, since
   * no catch exists here.
   */
  public com.ibm.ram.repository.web.ws.core.v72.GroupPermissionSO[] getGroupPermission(int[] groupIDs) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v72.RAMException, com.ibm.ram.repository.web.ws.core.v72.ResourceGroupNotFoundException{
    // Rebuilds only when no earlier attempt produced a stub. Once rAM1 is set, later calls skip
    // the locator entirely and reuse the same stub and endpoint.
    if (rAM1 == null)
      _initRAM1Proxy();
    // The array reference goes to the stub as given. The proxy neither checks it for null or
    // emptiness nor copies it first.
    return rAM1.getGroupPermission(groupIDs);
  }
  
  /**
   * Passes the forum IDs and both inclusion flags in declaration order. The two booleans sit side
   * by side, so swapping them at a call site compiles but changes which flag the stub receives.
   */
  public com.ibm.ram.repository.web.ws.core.v72.Forum[] getForums(int[] forumIDs, boolean includeTopics, boolean includePosts) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v72.RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.getForums(forumIDs, includeTopics, includePosts);
  }
  
  /**
   * The long post ID is handed over unchanged. With a void result, completion without an exception
   * is the only sign the stub accepted the call.
   */
  public void deleteDiscussionPost(long postID) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v72.RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    rAM1.deleteDiscussionPost(postID);
  }
  
  /**
   * Forwards all eight arguments positionally. The proxy does not compare the lengths of
   * communityIDs and the rows of communityRoleIDs; whatever pairing the caller builds reaches the
   * stub as is.
   */
  public com.ibm.ram.repository.web.ws.core.v72.UserInformation updateUser(java.lang.String userID, java.lang.String name, java.lang.String phone, java.lang.String email, int emailFormat, int subscriptionFrequency, int[] communityIDs, int[][] communityRoleIDs) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v72.RAMException, com.ibm.ram.repository.web.ws.core.v72.ResourceGroupNotFoundException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.updateUser(userID, name, phone, email, emailFormat, subscriptionFrequency, communityIDs, communityRoleIDs);
  }
  
  /**
   * The schema XMI string and both community arrays go to the stub untouched. The returned String
   * comes straight from the stub, and EntitlementException and ResourceGroupNotFoundException
   * propagate unchanged.
   */
  public java.lang.String createCategorySchema(java.lang.String id, java.lang.String schemaXMI, int[] communityIDs, int[] communityAccessKinds, boolean isSystemCategorySchema, int systemSharingType) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v72.RAMException, com.ibm.ram.repository.web.ws.core.v72.EntitlementException, com.ibm.ram.repository.web.ws.core.v72.ResourceGroupNotFoundException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.createCategorySchema(id, schemaXMI, communityIDs, communityAccessKinds, isSystemCategorySchema, systemSharingType);
  }
  
  /**
   * The by-identification form of updateActivity. It takes an AssetIdentification where the other
   * form takes an assetID and assetVersion pair, and it otherwise forwards the same values in the
   * same order.
   */
  public com.ibm.ram.repository.web.ws.core.v72.ActivitySO updateActivityByID(long activityID, int activityType, long numberData, java.lang.String stringData, java.lang.String longStringData, com.ibm.ram.repository.web.ws.core.v72.AssetIdentification asset, java.lang.String asUserID, long timestamp) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v72.AssetNotFoundException, com.ibm.ram.repository.web.ws.core.v72.RAMException, com.ibm.ram.repository.web.ws.core.v72.EntitlementException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.updateActivityByID(activityID, activityType, numberData, stringData, longStringData, asset, asUserID, timestamp);
  }
  
  /**
   * Creates a role through the stub. The entitlement ID array and the roleType int are passed
   * without range or null checks.
   */
  public com.ibm.ram.repository.web.ws.core.v72.RoleSO createRole(int inCommunityID, java.lang.String name, java.lang.String description, int[] entitlementIDs, java.lang.String testData, int roleType) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v72.RAMException, com.ibm.ram.repository.web.ws.core.v72.ResourceGroupNotFoundException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.createRole(inCommunityID, name, description, entitlementIDs, testData, roleType);
  }
  
  /**
   * Returns whatever int array the stub reports for the deletion request. The proxy adds no
   * interpretation of that array.
   */
  public int[] deleteUserGroups(int[] userGroupIDs) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v72.RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.deleteUserGroups(userGroupIDs);
  }
  
  /**
   * Unlike deleteDiscussionPost, the topic ID here is an int. The value is forwarded as is and
   * nothing is returned.
   */
  public void deleteDiscussionTopic(int topicID) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v72.RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    rAM1.deleteDiscussionTopic(topicID);
  }
  
  /**
   * The by-identification counterpart of deleteDiscussionForum. Note that here forumID comes
   * before the asset, while the string form takes forumID first and then the asset ID and version.
   */
  public void deleteDiscussionForumByID(int forumID, com.ibm.ram.repository.web.ws.core.v72.AssetIdentification asset) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v72.AssetNotFoundException, com.ibm.ram.repository.web.ws.core.v72.RAMException, com.ibm.ram.repository.web.ws.core.v72.EntitlementException{
    if (rAM1 == null)
      _initRAM1Proxy();
    rAM1.deleteDiscussionForumByID(forumID, asset);
  }
  
  /**
   * The by-identification form of createDiscussionTopic. The asset comes first and the creation
   * timestamp last, exactly as the stub expects them.
   */
  public com.ibm.ram.repository.web.ws.core.v72.Topic createDiscussionTopicByID(com.ibm.ram.repository.web.ws.core.v72.AssetIdentification asset, java.lang.String title, java.lang.String description, int forumID, java.lang.String asUserID, long creationTimestamp) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v72.AssetNotFoundException, com.ibm.ram.repository.web.ws.core.v72.RAMException, com.ibm.ram.repository.web.ws.core.v72.EntitlementException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.createDiscussionTopicByID(asset, title, description, forumID, asUserID, creationTimestamp);
  }
  
  /**
   * The two String arrays are forwarded as parallel inputs. The proxy does not check that they
   * have equal length.
   */
  public com.ibm.ram.repository.web.ws.core.v72.LibrarySO[] getLibraries(java.lang.String[] libraryIDs, java.lang.String[] libraryVersions) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v72.RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.getLibraries(libraryIDs, libraryVersions);
  }
  
  /**
   * Forwards the topic IDs and the single includePosts flag, and returns the stub's Topic array
   * unchanged.
   */
  public com.ibm.ram.repository.web.ws.core.v72.Topic[] getTopics(int[] topicIDs, boolean includePosts) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v72.RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.getTopics(topicIDs, includePosts);
  }
  
  /**
   * Only a relation type name is sent. EntitlementException from the stub reaches the caller
   * directly.
   */
  public void deleteAssetRelationType(java.lang.String assetRelationTypeName) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v72.RAMException, com.ibm.ram.repository.web.ws.core.v72.EntitlementException{
    if (rAM1 == null)
      _initRAM1Proxy();
    rAM1.deleteAssetRelationType(assetRelationTypeName);
  }
  
  /**
   * Forwards the rating call with the asset as an ID and version pair. InvalidTextLengthException
   * and InvalidRatingException come from the stub; the proxy checks neither the feedback length
   * nor the rating value.
   */
  public com.ibm.ram.repository.web.ws.core.v72.AssetFeedback rateAsset(java.lang.String assetId, java.lang.String assetVersion, java.lang.String feedback, int rating, boolean rateAnonymously, java.lang.String asUserID, long ratingTime) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v72.AssetNotFoundException, com.ibm.ram.repository.web.ws.core.v72.RAMException, com.ibm.ram.repository.web.ws.core.v72.InvalidTextLengthException, com.ibm.ram.repository.web.ws.core.v72.InvalidRatingException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.rateAsset(assetId, assetVersion, feedback, rating, rateAnonymously, asUserID, ratingTime);
  }
  
  /**
   * The by-identification form of deleteAsset. The single AssetIdentification argument replaces
   * the ID and version pair.
   */
  public void deleteAssetByID(com.ibm.ram.repository.web.ws.core.v72.AssetIdentification asset) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v72.AssetNotFoundException, com.ibm.ram.repository.web.ws.core.v72.RAMException, com.ibm.ram.repository.web.ws.core.v72.EntitlementException{
    if (rAM1 == null)
      _initRAM1Proxy();
    rAM1.deleteAssetByID(asset);
  }
  
  /**
   * Returns the stub's suggestion array for the given text. An empty or null searchText is passed
   * along without inspection.
   */
  public java.lang.String[] getSearchSuggestions(java.lang.String searchText) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v72.RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.getSearchSuggestions(searchText);
  }
  
  /**
   * Sends a single tag string to the stub and returns nothing.
   */
  public void deleteTags(java.lang.String tag) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v72.RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    rAM1.deleteTags(tag);
  }
  
  /**
   * Ten boolean flags follow the asset in a fixed order before the language string. They are
   * forwarded positionally, so a reordering mistake at a call site is not caught by the compiler.
   */
  public com.ibm.ram.repository.web.ws.core.v72.AssetSO getAssetByID(com.ibm.ram.repository.web.ws.core.v72.AssetIdentification asset, boolean includeManifest, boolean includeTags, boolean includeDiscussions, boolean includeRatings, boolean includePermissions, boolean includeMetrics, boolean includeEvents, boolean includeArtifactDetails, boolean includeVersions, boolean includePolicyResults, java.lang.String language) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v72.AssetNotFoundException, com.ibm.ram.repository.web.ws.core.v72.RAMException, com.ibm.ram.repository.web.ws.core.v72.EntitlementException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.getAssetByID(asset, includeManifest, includeTags, includeDiscussions, includeRatings, includePermissions, includeMetrics, includeEvents, includeArtifactDetails, includeVersions, includePolicyResults, language);
  }
  
  /**
   * The string-identified form of createDiscussionTopicByID. The assetID and assetVersion occupy
   * the first two positions in place of the AssetIdentification.
   */
  public com.ibm.ram.repository.web.ws.core.v72.Topic createDiscussionTopic(java.lang.String assetID, java.lang.String assetVersion, java.lang.String title, java.lang.String description, int forumID, java.lang.String asUserID, long creationTimestamp) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v72.AssetNotFoundException, com.ibm.ram.repository.web.ws.core.v72.RAMException, com.ibm.ram.repository.web.ws.core.v72.EntitlementException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.createDiscussionTopic(assetID, assetVersion, title, description, forumID, asUserID, creationTimestamp);
  }
  
  /**
   * Takes no arguments and returns the stub's String as is. Calling it is one way to force the
   * lazy stub creation.
   */
  public java.lang.String getServerPath() throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v72.RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.getServerPath();
  }
  
  /**
   * The by-identification form of updateDiscussionPost. The asset comes before the post ID here.
   */
  public com.ibm.ram.repository.web.ws.core.v72.Post updateDiscussionPostByID(com.ibm.ram.repository.web.ws.core.v72.AssetIdentification asset, long postID, java.lang.String title, java.lang.String description, java.lang.String asUserID, long timestamp) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v72.AssetNotFoundException, com.ibm.ram.repository.web.ws.core.v72.RAMException, com.ibm.ram.repository.web.ws.core.v72.EntitlementException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.updateDiscussionPostByID(asset, postID, title, description, asUserID, timestamp);
  }
  
  /**
   * The URI array and the force flag are forwarded unchanged. The returned String array is
   * whatever the stub produces.
   */
  public java.lang.String[] deleteAssetTypes(java.lang.String[] assetTypeURIs, boolean force) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v72.RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.deleteAssetTypes(assetTypeURIs, force);
  }
  
  /**
   * Forwards eight values, including the collisionCount int and the community relationship array.
   * AssetTypeNotFoundException from the stub propagates unchanged.
   */
  public com.ibm.ram.repository.web.ws.core.v72.AssetTypeSO updateAssetType(java.lang.String assetTypeURI, java.lang.String name, java.lang.String description, java.lang.String configuration, boolean restricted, boolean isPrivate, int collisionCount, com.ibm.ram.repository.web.ws.core.v72.AssetTypeCommunityRelationshipSO[] communityRelationships) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v72.RAMException, com.ibm.ram.repository.web.ws.core.v72.EntitlementException, com.ibm.ram.repository.web.ws.core.v72.AssetTypeNotFoundException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.updateAssetType(assetTypeURI, name, description, configuration, restricted, isPrivate, collisionCount, communityRelationships);
  }
  
  /**
   * The by-identification form of updateDiscussionForum. The forum ID follows the asset, and
   * title, description, user and timestamp follow in the same order as in the string form.
   */
  public com.ibm.ram.repository.web.ws.core.v72.Forum updateDiscussionForumByID(com.ibm.ram.repository.web.ws.core.v72.AssetIdentification asset, int forumID, java.lang.String title, java.lang.String description, java.lang.String asUserID, long timestamp) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v72.AssetNotFoundException, com.ibm.ram.repository.web.ws.core.v72.RAMException, com.ibm.ram.repository.web.ws.core.v72.EntitlementException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.updateDiscussionForumByID(asset, forumID, title, description, asUserID, timestamp);
  }
  
  /**
   * The four name strings are positional: preferred name, preferred display name, reverse name,
   * reverse display name. A swap would go unnoticed here.
   */
  public com.ibm.ram.repository.web.ws.core.v72.RelationshipType createAssetRelationType(java.lang.String preferredName, java.lang.String preferredDisplayName, java.lang.String reverseName, java.lang.String reverseDisplayName) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v72.RAMException, com.ibm.ram.repository.web.ws.core.v72.EntitlementException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.createAssetRelationType(preferredName, preferredDisplayName, reverseName, reverseDisplayName);
  }
  
  /**
   * Six int or long limits and a boolean precede the language. The proxy forwards them without
   * bounds checks, so zero or negative values reach the stub unchanged.
   */
  public com.ibm.ram.repository.web.ws.core.v72.MyInformationSO getMyInformation(int maxRecentAssetsToReview, int maxRecentDownloads, long downloadsSinceTime, int maxRecentUpdated, int maxRecentSubscriptions, int maxRecentTasks, boolean includeTags, java.lang.String language) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v72.RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.getMyInformation(maxRecentAssetsToReview, maxRecentDownloads, downloadsSinceTime, maxRecentUpdated, maxRecentSubscriptions, maxRecentTasks, includeTags, language);
  }
  
  /**
   * The tag labels arrive as one String, not an array, and are forwarded without splitting or
   * trimming.
   */
  public void deleteAssetTags(java.lang.String assetId, java.lang.String assetVersion, java.lang.String tagLabels) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v72.AssetNotFoundException, com.ibm.ram.repository.web.ws.core.v72.RAMException, com.ibm.ram.repository.web.ws.core.v72.EntitlementException{
    if (rAM1 == null)
      _initRAM1Proxy();
    rAM1.deleteAssetTags(assetId, assetVersion, tagLabels);
  }
  
  /**
   * Returns the stub's boolean directly. Seven checked exception types are declared and any of
   * them can surface from the stub untouched.
   */
  public boolean shouldSubmitAskReviewOptionsByID(java.lang.String newManifest, java.lang.String assetTypeURI, int communityID, com.ibm.ram.repository.web.ws.core.v72.AssetIdentification asset) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v72.AssetNotFoundException, com.ibm.ram.repository.web.ws.core.v72.RAMException, com.ibm.ram.repository.web.ws.core.v72.EntitlementException, com.ibm.ram.repository.web.ws.core.v72.AssetTypeNotFoundException, com.ibm.ram.repository.web.ws.core.v72.ParseException, com.ibm.ram.repository.web.ws.core.v72.ResourceGroupNotFoundException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.shouldSubmitAskReviewOptionsByID(newManifest, assetTypeURI, communityID, asset);
  }
  
  /**
   * Forwards the old label and then the new one. Reversing the arguments at a call site would
   * compile and invert the rename.
   */
  public void renameTag(java.lang.String oldLabel, java.lang.String newLabel) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v72.RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    rAM1.renameTag(oldLabel, newLabel);
  }
  
  /**
   * Same shape as updateAssetType minus the collisionCount. The id string is supplied by the
   * caller and sent unchanged.
   */
  public com.ibm.ram.repository.web.ws.core.v72.AssetTypeSO createAssetType(java.lang.String id, java.lang.String name, java.lang.String description, java.lang.String configuration, boolean restricted, boolean isPrivate, com.ibm.ram.repository.web.ws.core.v72.AssetTypeCommunityRelationshipSO[] communityRelationships) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v72.RAMException, com.ibm.ram.repository.web.ws.core.v72.EntitlementException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.createAssetType(id, name, description, configuration, restricted, isPrivate, communityRelationships);
  }
  
  /**
   * The string-identified form of shouldSubmitAskReviewOptionsByID. The original asset is given as
   * an ID and a version at the end of the argument list.
   */
  public boolean shouldSubmitAskReviewOptions(java.lang.String newManifest, java.lang.String assetTypeURI, int communityID, java.lang.String originalAssetID, java.lang.String originalAssetVersion) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v72.AssetNotFoundException, com.ibm.ram.repository.web.ws.core.v72.RAMException, com.ibm.ram.repository.web.ws.core.v72.EntitlementException, com.ibm.ram.repository.web.ws.core.v72.AssetTypeNotFoundException, com.ibm.ram.repository.web.ws.core.v72.ParseException, com.ibm.ram.repository.web.ws.core.v72.ResourceGroupNotFoundException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.shouldSubmitAskReviewOptions(newManifest, assetTypeURI, communityID, originalAssetID, originalAssetVersion);
  }
  
  /**
   * The string-identified form of getAssetByID. The ID and version precede the same ten flags and
   * the language, all forwarded positionally.
   */
  public com.ibm.ram.repository.web.ws.core.v72.AssetSO getAsset(java.lang.String assetID, java.lang.String assetVersion, boolean includeManifest, boolean includeTags, boolean includeDiscussions, boolean includeRatings, boolean includePermissions, boolean includeMetrics, boolean includeEvents, boolean includeArtifactDetails, boolean includeVersions, boolean includePolicyResults, java.lang.String language) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v72.AssetNotFoundException, com.ibm.ram.repository.web.ws.core.v72.RAMException, com.ibm.ram.repository.web.ws.core.v72.EntitlementException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.getAsset(assetID, assetVersion, includeManifest, includeTags, includeDiscussions, includeRatings, includePermissions, includeMetrics, includeEvents, includeArtifactDetails, includeVersions, includePolicyResults, language);
  }
  
  /**
   * The team space is addressed by an int ID. The returned TaskSO comes straight from the stub.
   */
  public com.ibm.ram.repository.web.ws.core.v72.TaskSO requestAccessTeamSpace(int teamSpaceId, java.lang.String additionalComments, java.lang.String language) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v72.RAMException, com.ibm.ram.repository.web.ws.core.v72.ResourceGroupNotFoundException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.requestAccessTeamSpace(teamSpaceId, additionalComments, language);
  }
  
  /**
   * The by-identification form of changeAssetState. AssetLockedException from the stub propagates
   * to the caller unchanged.
   */
  public java.lang.String[] changeAssetStateByID(com.ibm.ram.repository.web.ws.core.v72.AssetIdentification asset, java.lang.String newState, boolean force) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v72.AssetNotFoundException, com.ibm.ram.repository.web.ws.core.v72.RAMException, com.ibm.ram.repository.web.ws.core.v72.EntitlementException, com.ibm.ram.repository.web.ws.core.v72.AssetLockedException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.changeAssetStateByID(asset, newState, force);
  }
  
  /**
   * Only a language string is sent. The TaskSO array is returned without filtering.
   */
  public com.ibm.ram.repository.web.ws.core.v72.TaskSO[] getMyOriginatedToDos(java.lang.String language) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v72.RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.getMyOriginatedToDos(language);
  }
  
  /**
   * Forwards the text query array, the facet selection array and a name. None of the arrays is
   * checked or copied by the proxy.
   */
  public void createSearchSubscription(java.lang.String[] textQueries, com.ibm.ram.repository.web.ws.core.v72.FacetSelectionSO[] facetSelections, java.lang.String subscriptionName) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v72.RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    rAM1.createSearchSubscription(textQueries, facetSelections, subscriptionName);
  }
  
  /**
   * The user ID and role ID arrays are separate parallel inputs. The proxy does not relate their
   * lengths.
   */
  public com.ibm.ram.repository.web.ws.core.v72.UserGroupSO createUserGroup(java.lang.String name, java.lang.String description, int inCommunityID, java.lang.String[] userIDs, int[] roleIDs) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v72.RAMException, com.ibm.ram.repository.web.ws.core.v72.ResourceGroupNotFoundException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.createUserGroup(name, description, inCommunityID, userIDs, roleIDs);
  }
  
  /**
   * Returns the stub's boolean for the given user ID as is.
   */
  public boolean isRepositoryAdministrator(java.lang.String userID) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v72.RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.isRepositoryAdministrator(userID);
  }
  
  /**
   * The string-identified form of updateDiscussionPostByID. The post ID follows the asset ID and
   * version.
   */
  public com.ibm.ram.repository.web.ws.core.v72.Post updateDiscussionPost(java.lang.String assetID, java.lang.String assetVersion, long postID, java.lang.String title, java.lang.String description, java.lang.String asUserID, long timestamp) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v72.AssetNotFoundException, com.ibm.ram.repository.web.ws.core.v72.RAMException, com.ibm.ram.repository.web.ws.core.v72.EntitlementException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.updateDiscussionPost(assetID, assetVersion, postID, title, description, asUserID, timestamp);
  }
  
  /**
   * The asset is identified by ID and version, and the labels by a single String. The acting user
   * ID comes last.
   */
  public void addTag(java.lang.String assetId, java.lang.String assetVersion, java.lang.String tagLabels, java.lang.String asUserID) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v72.AssetNotFoundException, com.ibm.ram.repository.web.ws.core.v72.RAMException, com.ibm.ram.repository.web.ws.core.v72.EntitlementException{
    if (rAM1 == null)
      _initRAM1Proxy();
    rAM1.addTag(assetId, assetVersion, tagLabels, asUserID);
  }
  
  /**
   * A no-argument call whose Constants result is passed back untouched.
   */
  public com.ibm.ram.repository.web.ws.core.v72.Constants getConstants() throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v72.RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.getConstants();
  }
  
  /**
   * The string-identified form of updateActivityByID. It has nine parameters because assetID and
   * assetVersion replace the single AssetIdentification.
   */
  public com.ibm.ram.repository.web.ws.core.v72.ActivitySO updateActivity(long activityID, int activityType, long numberData, java.lang.String stringData, java.lang.String longStringData, java.lang.String assetID, java.lang.String assetVersion, java.lang.String asUserID, long timestamp) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v72.AssetNotFoundException, com.ibm.ram.repository.web.ws.core.v72.RAMException, com.ibm.ram.repository.web.ws.core.v72.EntitlementException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.updateActivity(activityID, activityType, numberData, stringData, longStringData, assetID, assetVersion, asUserID, timestamp);
  }
  
  /**
   * The two timestamps bound the request and are forwarded in from-then-to order. The proxy does
   * not check that fromTimeStamp is at most toTimeStamp.
   */
  public com.ibm.ram.repository.web.ws.core.v72.ActivitySO[] getActivities(long fromTimeStamp, long toTimeStamp, java.lang.String assetID, java.lang.String assetVersion, int[] activityTypes, java.lang.String language) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v72.AssetNotFoundException, com.ibm.ram.repository.web.ws.core.v72.RAMException, com.ibm.ram.repository.web.ws.core.v72.EntitlementException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.getActivities(fromTimeStamp, toTimeStamp, assetID, assetVersion, activityTypes, language);
  }
  
  /**
   * The whole Subscription object is forwarded. Nothing is returned.
   */
  public void deleteSubscription(com.ibm.ram.repository.web.ws.core.v72.Subscription subscription) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v72.RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    rAM1.deleteSubscription(subscription);
  }
  
  /**
   * Takes the same AssetTypeCommunityRelationshipSO type that createCommunityAssetType returns,
   * and hands it to the stub unchanged.
   */
  public void deleteCommunityAssetType(com.ibm.ram.repository.web.ws.core.v72.AssetTypeCommunityRelationshipSO communityAssetType) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v72.RAMException, com.ibm.ram.repository.web.ws.core.v72.EntitlementException, com.ibm.ram.repository.web.ws.core.v72.AssetTypeNotFoundException, com.ibm.ram.repository.web.ws.core.v72.ResourceGroupNotFoundException{
    if (rAM1 == null)
      _initRAM1Proxy();
    rAM1.deleteCommunityAssetType(communityAssetType);
  }
  
  /**
   * The by-identification form of recordActivity. Unlike updateActivityByID it has no activityID,
   * so activityType comes first.
   */
  public com.ibm.ram.repository.web.ws.core.v72.ActivitySO recordActivityByID(int activityType, long numberData, java.lang.String stringData, java.lang.String longStringData, com.ibm.ram.repository.web.ws.core.v72.AssetIdentification asset, java.lang.String asUserID, long timestamp) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v72.AssetNotFoundException, com.ibm.ram.repository.web.ws.core.v72.RAMException, com.ibm.ram.repository.web.ws.core.v72.EntitlementException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.recordActivityByID(activityType, numberData, stringData, longStringData, asset, asUserID, timestamp);
  }
  
  /**
   * The ID and version arrays are passed as parallel inputs without a length check. The
   * by-identification alternative is getAssetPermissionsByID.
   */
  public com.ibm.ram.repository.web.ws.core.v72.AssetPermissionSO[] getAssetPermissions(java.lang.String[] assetIDs, java.lang.String[] assetVersions) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v72.RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.getAssetPermissions(assetIDs, assetVersions);
  }
  
  /**
   * Returns a UserSearchResultSO, whereas searchUsers, with the same three parameters, returns a
   * plain UserInformation array. Both forward identically.
   */
  public com.ibm.ram.repository.web.ws.core.v72.UserSearchResultSO searchForUsers(java.lang.String userQuery, boolean searchUnregisteredUsers, java.lang.String language) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v72.RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.searchForUsers(userQuery, searchUnregisteredUsers, language);
  }
  
  /**
   * Forwards an id, a name and a CommunityAssetType. ResourceGroupNotFoundException from the stub
   * propagates.
   */
  public com.ibm.ram.repository.web.ws.core.v72.AssetTypeCommunityRelationshipSO createCommunityAssetType(java.lang.String id, java.lang.String communityAssetTypeName, com.ibm.ram.repository.web.ws.core.v72.CommunityAssetType communityAssetType) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v72.RAMException, com.ibm.ram.repository.web.ws.core.v72.ResourceGroupNotFoundException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.createCommunityAssetType(id, communityAssetTypeName, communityAssetType);
  }
  
  /**
   * The settingNames and settingDescriptions arrays are forwarded side by side. The proxy does not
   * check that they have equal length.
   */
  public com.ibm.ram.repository.web.ws.core.v72.AssetAttributeSO createAttribute(java.lang.String id, java.lang.String attributeName, java.lang.String description, java.lang.String attributeType, java.lang.String configuration, boolean isRestrictedAttribute, boolean isSingleSetting, java.lang.String[] settingNames, java.lang.String[] settingDescriptions) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v72.RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.createAttribute(id, attributeName, description, attributeType, configuration, isRestrictedAttribute, isSingleSetting, settingNames, settingDescriptions);
  }
  
  /**
   * Takes int post IDs, while deleteDiscussionPost takes a long one. Each is forwarded in its own
   * declared type.
   */
  public com.ibm.ram.repository.web.ws.core.v72.Post[] getPosts(int[] postIDs) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v72.RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.getPosts(postIDs);
  }
  
  /**
   * The by-identification form of requestAssetAccess. Unlike most asset calls, it declares no
   * EntitlementException.
   */
  public com.ibm.ram.repository.web.ws.core.v72.TaskSO requestAssetAccessByID(com.ibm.ram.repository.web.ws.core.v72.AssetIdentification asset, java.lang.String additionalComments, java.lang.String language) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v72.AssetNotFoundException, com.ibm.ram.repository.web.ws.core.v72.RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.requestAssetAccessByID(asset, additionalComments, language);
  }
  
  /**
   * Same parallel ID and version arrays as getLibraries, but the result type is
   * LibraryInformationSO.
   */
  public com.ibm.ram.repository.web.ws.core.v72.LibraryInformationSO[] getLibraryInformations(java.lang.String[] libraryIDs, java.lang.String[] libraryVersions) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v72.RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.getLibraryInformations(libraryIDs, libraryVersions);
  }
  
  /**
   * A no-argument call that returns the stub's State array unchanged.
   */
  public com.ibm.ram.repository.web.ws.core.v72.State[] getAllStates() throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v72.RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.getAllStates();
  }
  
  /**
   * Four arrays describe additions and removals and are forwarded in order: users to add, users to
   * remove, roles to add, roles to remove.
   */
  public com.ibm.ram.repository.web.ws.core.v72.UserGroupSO updateUserGroup(int userGroupID, java.lang.String name, java.lang.String description, java.lang.String[] addUserIDs, java.lang.String[] removeUserIDs, int[] addRoleIDs, int[] removeRoleIDs) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v72.RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.updateUserGroup(userGroupID, name, description, addUserIDs, removeUserIDs, addRoleIDs, removeRoleIDs);
  }
  
  /**
   * Returns the stub's version String as is, with no caching in the proxy.
   */
  public java.lang.String getVersion() throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v72.RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.getVersion();
  }
  
  /**
   * Forwards the user ID array and returns one UserInformation array from the stub.
   */
  public com.ibm.ram.repository.web.ws.core.v72.UserInformation[] getUsers(java.lang.String[] userIDs) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v72.RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.getUsers(userIDs);
  }
  
  /**
   * The string-identified form of updateDiscussionForumByID. The forum ID follows assetID and
   * assetVersion.
   */
  public com.ibm.ram.repository.web.ws.core.v72.Forum updateDiscussionForum(java.lang.String assetID, java.lang.String assetVersion, int forumID, java.lang.String title, java.lang.String description, java.lang.String asUserID, long timestamp) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v72.AssetNotFoundException, com.ibm.ram.repository.web.ws.core.v72.RAMException, com.ibm.ram.repository.web.ws.core.v72.EntitlementException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.updateDiscussionForum(assetID, assetVersion, forumID, title, description, asUserID, timestamp);
  }
  
  /**
   * Here the forum ID comes first, before the asset ID and version. That order differs from
   * updateDiscussionForum and matches the interface declaration.
   */
  public void deleteDiscussionForum(int forumID, java.lang.String assetID, java.lang.String assetVersion) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v72.AssetNotFoundException, com.ibm.ram.repository.web.ws.core.v72.RAMException, com.ibm.ram.repository.web.ws.core.v72.EntitlementException{
    if (rAM1 == null)
      _initRAM1Proxy();
    rAM1.deleteDiscussionForum(forumID, assetID, assetVersion);
  }
  
  /**
   * This call carries no asset. The topic ID and replyToPostID ints identify the placement and are
   * forwarded unchanged.
   */
  public com.ibm.ram.repository.web.ws.core.v72.Post createDiscussionPost(java.lang.String title, java.lang.String description, int topicID, int replyToPostID, java.lang.String asUserID, long creationTimestamp) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v72.AssetNotFoundException, com.ibm.ram.repository.web.ws.core.v72.RAMException, com.ibm.ram.repository.web.ws.core.v72.EntitlementException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.createDiscussionPost(title, description, topicID, replyToPostID, asUserID, creationTimestamp);
  }
  
  /**
   * The by-identification form of updateDiscussionTopic, with the topic ID following the asset.
   */
  public com.ibm.ram.repository.web.ws.core.v72.Topic updateDiscussionTopicByID(com.ibm.ram.repository.web.ws.core.v72.AssetIdentification asset, int topicID, java.lang.String title, java.lang.String description, java.lang.String asUserID, long timestamp) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v72.AssetNotFoundException, com.ibm.ram.repository.web.ws.core.v72.RAMException, com.ibm.ram.repository.web.ws.core.v72.EntitlementException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.updateDiscussionTopicByID(asset, topicID, title, description, asUserID, timestamp);
  }
  
  /**
   * Takes nothing and returns nothing. Only an exception from the stub shows that the call failed.
   */
  public void releaseLicenses() throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v72.RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    rAM1.releaseLicenses();
  }
  
  /**
   * A single community ID is forwarded. ResourceGroupNotFoundException from the stub reaches the
   * caller.
   */
  public com.ibm.ram.repository.web.ws.core.v72.RoleSO[] getRoles(int inCommunityID) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v72.RAMException, com.ibm.ram.repository.web.ws.core.v72.ResourceGroupNotFoundException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.getRoles(inCommunityID);
  }
  
  /**
   * The string-identified form of createAssetSubscriptionByID. The subscription name is the last
   * argument.
   */
  public void createAssetSubscription(java.lang.String assetID, java.lang.String assetVersion, java.lang.String subscriptionName) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v72.AssetNotFoundException, com.ibm.ram.repository.web.ws.core.v72.RAMException, com.ibm.ram.repository.web.ws.core.v72.EntitlementException{
    if (rAM1 == null)
      _initRAM1Proxy();
    rAM1.createAssetSubscription(assetID, assetVersion, subscriptionName);
  }
  
  /**
   * A no-argument call, like getAdminGroups and getMemberGroups. Each returns the stub's
   * CommunityInformation array as is.
   */
  public com.ibm.ram.repository.web.ws.core.v72.CommunityInformation[] getCreateGroups() throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v72.RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.getCreateGroups();
  }
  
  /**
   * The string-identified form of createDiscussionForumByID, with assetID and assetVersion
   * leading.
   */
  public com.ibm.ram.repository.web.ws.core.v72.Forum createDiscussionForum(java.lang.String assetID, java.lang.String assetVersion, java.lang.String title, java.lang.String description, java.lang.String asUserID, long creationTimestamp) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v72.AssetNotFoundException, com.ibm.ram.repository.web.ws.core.v72.RAMException, com.ibm.ram.repository.web.ws.core.v72.EntitlementException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.createDiscussionForum(assetID, assetVersion, title, description, asUserID, creationTimestamp);
  }
  
  /**
   * The by-identification form of addTag. The labels are one String and the acting user ID comes
   * last.
   */
  public void addTagByID(com.ibm.ram.repository.web.ws.core.v72.AssetIdentification asset, java.lang.String tagLabels, java.lang.String asUserID) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v72.AssetNotFoundException, com.ibm.ram.repository.web.ws.core.v72.RAMException, com.ibm.ram.repository.web.ws.core.v72.EntitlementException{
    if (rAM1 == null)
      _initRAM1Proxy();
    rAM1.addTagByID(asset, tagLabels, asUserID);
  }
  
  /**
   * The admin UID array is forwarded with the community ID, name and description. The stub's
   * CommunitySO is returned unchanged.
   */
  public com.ibm.ram.repository.web.ws.core.v72.CommunitySO updateCommunity(int communityID, java.lang.String name, java.lang.String description, java.lang.String[] adminUIDs) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v72.RAMException, com.ibm.ram.repository.web.ws.core.v72.EntitlementException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.updateCommunity(communityID, name, description, adminUIDs);
  }
  
  /**
   * Carries seven values, including the clearAllCommunityRelations flag and two parallel int
   * arrays. The returned String comes straight from the stub.
   */
  public java.lang.String updateCategorySchema(java.lang.String uri, java.lang.String newSchemaXMI, boolean clearAllCommunityRelations, int[] newCommunityIDs, int[] communityAccessKind, boolean isSystemCategorySchema, int systemSharingType) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v72.RAMException, com.ibm.ram.repository.web.ws.core.v72.ResourceGroupNotFoundException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.updateCategorySchema(uri, newSchemaXMI, clearAllCommunityRelations, newCommunityIDs, communityAccessKind, isSystemCategorySchema, systemSharingType);
  }
  
  /**
   * The by-identification form of getAssetEvents. maxResults and lastRun are forwarded without
   * range checks.
   */
  public com.ibm.ram.repository.web.ws.core.v72.AssetEventSO[] getAssetEventsByID(com.ibm.ram.repository.web.ws.core.v72.AssetIdentification asset, int maxResults, long lastRun, java.lang.String language) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v72.AssetNotFoundException, com.ibm.ram.repository.web.ws.core.v72.RAMException, com.ibm.ram.repository.web.ws.core.v72.EntitlementException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.getAssetEventsByID(asset, maxResults, lastRun, language);
  }
  
  /**
   * The string-identified form of recordActivityByID, with eight parameters.
   */
  public com.ibm.ram.repository.web.ws.core.v72.ActivitySO recordActivity(int activityType, long numberData, java.lang.String stringData, java.lang.String longStringData, java.lang.String assetID, java.lang.String assetVersion, java.lang.String asUserID, long timestamp) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v72.AssetNotFoundException, com.ibm.ram.repository.web.ws.core.v72.RAMException, com.ibm.ram.repository.web.ws.core.v72.EntitlementException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.recordActivity(activityType, numberData, stringData, longStringData, assetID, assetVersion, asUserID, timestamp);
  }
  
  /**
   * Forwards the URI array and the loadSchemaModel flag. It returns the stub's CategorySchemaSO
   * array.
   */
  public com.ibm.ram.repository.web.ws.core.v72.CategorySchemaSO[] getCategorySchemas(java.lang.String[] uris, boolean loadSchemaModel) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v72.RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.getCategorySchemas(uris, loadSchemaModel);
  }
  
  /**
   * The string-identified form of getAssetEventsByID, with the asset ID and version in front of
   * maxResults.
   */
  public com.ibm.ram.repository.web.ws.core.v72.AssetEventSO[] getAssetEvents(java.lang.String assetID, java.lang.String assetVersion, int maxResults, long lastRun, java.lang.String language) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v72.AssetNotFoundException, com.ibm.ram.repository.web.ws.core.v72.RAMException, com.ibm.ram.repository.web.ws.core.v72.EntitlementException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.getAssetEvents(assetID, assetVersion, maxResults, lastRun, language);
  }
  
  /**
   * The by-identification form of changeAssetOwners. The new owner array is passed as the same
   * reference.
   */
  public void changeAssetOwnersByID(com.ibm.ram.repository.web.ws.core.v72.AssetIdentification asset, com.ibm.ram.repository.web.ws.core.v72.UserInformation[] newOwners) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v72.AssetNotFoundException, com.ibm.ram.repository.web.ws.core.v72.RAMException, com.ibm.ram.repository.web.ws.core.v72.EntitlementException, com.ibm.ram.repository.web.ws.core.v72.AssetLockedException{
    if (rAM1 == null)
      _initRAM1Proxy();
    rAM1.changeAssetOwnersByID(asset, newOwners);
  }
  
  /**
   * The string-identified form of updateDiscussionTopicByID. The topic ID follows the asset ID and
   * version.
   */
  public com.ibm.ram.repository.web.ws.core.v72.Topic updateDiscussionTopic(java.lang.String assetID, java.lang.String assetVersion, int topicID, java.lang.String title, java.lang.String description, java.lang.String asUserID, long timestamp) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v72.AssetNotFoundException, com.ibm.ram.repository.web.ws.core.v72.RAMException, com.ibm.ram.repository.web.ws.core.v72.EntitlementException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.updateDiscussionTopic(assetID, assetVersion, topicID, title, description, asUserID, timestamp);
  }
  
  /**
   * Takes one relationship object, like deleteCommunityAssetType, and declares the same
   * exceptions. It returns nothing.
   */
  public void updateCommunityAssetTypes(com.ibm.ram.repository.web.ws.core.v72.AssetTypeCommunityRelationshipSO communityAssetType) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v72.RAMException, com.ibm.ram.repository.web.ws.core.v72.EntitlementException, com.ibm.ram.repository.web.ws.core.v72.AssetTypeNotFoundException, com.ibm.ram.repository.web.ws.core.v72.ResourceGroupNotFoundException{
    if (rAM1 == null)
      _initRAM1Proxy();
    rAM1.updateCommunityAssetTypes(communityAssetType);
  }
  
  /**
   * A no-argument call that returns the stub's String array of URIs unchanged.
   */
  public java.lang.String[] getAllClassificationSchemaURI() throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v72.RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.getAllClassificationSchemaURI();
  }
  
  /**
   * A no-argument call returning RelationshipType objects, the same type that
   * createAssetRelationType yields.
   */
  public com.ibm.ram.repository.web.ws.core.v72.RelationshipType[] getAllAssetRelationTypes() throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v72.RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.getAllAssetRelationTypes();
  }
  
  /**
   * The by-identification form of rateAsset, with the same rating and text exceptions propagating
   * from the stub.
   */
  public com.ibm.ram.repository.web.ws.core.v72.AssetFeedback rateAssetByID(com.ibm.ram.repository.web.ws.core.v72.AssetIdentification asset, java.lang.String feedback, int rating, boolean rateAnonymously, java.lang.String asUserID, long ratingTime) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v72.AssetNotFoundException, com.ibm.ram.repository.web.ws.core.v72.RAMException, com.ibm.ram.repository.web.ws.core.v72.InvalidTextLengthException, com.ibm.ram.repository.web.ws.core.v72.InvalidRatingException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.rateAssetByID(asset, feedback, rating, rateAnonymously, asUserID, ratingTime);
  }
  
  /**
   * Nine values are forwarded, including removeNames and the parallel addSettingNames and
   * addSettingDescriptions arrays. No length check is made here.
   */
  public com.ibm.ram.repository.web.ws.core.v72.AssetAttributeSO updateAttribute(java.lang.String attributeURI, java.lang.String name, java.lang.String description, java.lang.String attributeType, java.lang.String configuration, boolean isSingleSetting, java.lang.String[] removeNames, java.lang.String[] addSettingNames, java.lang.String[] addSettingDescriptions) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v72.RAMException, com.ibm.ram.repository.web.ws.core.v72.EntitlementException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.updateAttribute(attributeURI, name, description, attributeType, configuration, isSingleSetting, removeNames, addSettingNames, addSettingDescriptions);
  }
  
  /**
   * A no-argument call that returns the stub's AssetAttributeSO array as is.
   */
  public com.ibm.ram.repository.web.ws.core.v72.AssetAttributeSO[] getAllAttributes() throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v72.RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.getAllAttributes();
  }
  
  /**
   * Forwards six values, a subset of updateUser's first six. Community information is not part of
   * this call.
   */
  public com.ibm.ram.repository.web.ws.core.v72.UserInformation registerUser(java.lang.String userID, java.lang.String name, java.lang.String phone, java.lang.String email, int emailFormat, int subscriptionFrequency) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v72.RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.registerUser(userID, name, phone, email, emailFormat, subscriptionFrequency);
  }
  
  /**
   * Takes no arguments and returns the stub's UserInformation unchanged.
   */
  public com.ibm.ram.repository.web.ws.core.v72.UserInformation getUser() throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v72.RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.getUser();
  }
  
  /**
   * The moveAssetsToCommunityID int follows the ID array. The returned int array is whatever the
   * stub reports.
   */
  public int[] deleteCommunities(int[] communityIDs, int moveAssetsToCommunityID) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v72.RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.deleteCommunities(communityIDs, moveAssetsToCommunityID);
  }
  
  /**
   * A no-argument call returning the stub's CommunityInformation array.
   */
  public com.ibm.ram.repository.web.ws.core.v72.CommunityInformation[] getAdminGroups() throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v72.RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.getAdminGroups();
  }
  
  /**
   * Forwards the name, the description and the admin UID array. EntitlementException from the stub
   * propagates.
   */
  public com.ibm.ram.repository.web.ws.core.v72.CommunitySO createCommunity(java.lang.String name, java.lang.String description, java.lang.String[] adminUIDs) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v72.RAMException, com.ibm.ram.repository.web.ws.core.v72.EntitlementException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.createCommunity(name, description, adminUIDs);
  }
  
  /**
   * The by-identification form of deleteAssetTags, with the labels as a single String.
   */
  public void deleteAssetTagsByID(com.ibm.ram.repository.web.ws.core.v72.AssetIdentification asset, java.lang.String tagLabels) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v72.AssetNotFoundException, com.ibm.ram.repository.web.ws.core.v72.RAMException, com.ibm.ram.repository.web.ws.core.v72.EntitlementException{
    if (rAM1 == null)
      _initRAM1Proxy();
    rAM1.deleteAssetTagsByID(asset, tagLabels);
  }
  
  /**
   * The string-identified form of requestAssetAccessByID. The asset ID and version precede the
   * comments and language.
   */
  public com.ibm.ram.repository.web.ws.core.v72.TaskSO requestAssetAccess(java.lang.String assetID, java.lang.String assetVersion, java.lang.String additionalComments, java.lang.String language) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v72.AssetNotFoundException, com.ibm.ram.repository.web.ws.core.v72.RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.requestAssetAccess(assetID, assetVersion, additionalComments, language);
  }
  
  /**
   * A no-argument call that returns the stub's CommunityInformation array unchanged.
   */
  public com.ibm.ram.repository.web.ws.core.v72.CommunityInformation[] getMemberGroups() throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v72.RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.getMemberGroups();
  }
  
  /**
   * Despite the singular parameter name, an array of URIs is forwarded. The stub's String array
   * result is returned.
   */
  public java.lang.String[] deleteAttributes(java.lang.String[] attributeURI) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v72.RAMException, com.ibm.ram.repository.web.ws.core.v72.EntitlementException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.deleteAttributes(attributeURI);
  }
  
  /**
   * The string-identified form of changeAssetStateByID. The force flag is the last argument.
   */
  public java.lang.String[] changeAssetState(java.lang.String assetID, java.lang.String assetVersion, java.lang.String newState, boolean force) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v72.AssetNotFoundException, com.ibm.ram.repository.web.ws.core.v72.RAMException, com.ibm.ram.repository.web.ws.core.v72.EntitlementException, com.ibm.ram.repository.web.ws.core.v72.AssetLockedException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.changeAssetState(assetID, assetVersion, newState, force);
  }
  
  /**
   * The string-identified form of deleteAssetByID, taking the ID and then the version.
   */
  public void deleteAsset(java.lang.String assetID, java.lang.String assetVersion) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v72.AssetNotFoundException, com.ibm.ram.repository.web.ws.core.v72.RAMException, com.ibm.ram.repository.web.ws.core.v72.EntitlementException{
    if (rAM1 == null)
      _initRAM1Proxy();
    rAM1.deleteAsset(assetID, assetVersion);
  }
  
  /**
   * Same parameters as searchForUsers but returns a UserInformation array. The choice between them
   * depends only on the result type the caller wants.
   */
  public com.ibm.ram.repository.web.ws.core.v72.UserInformation[] searchUsers(java.lang.String userQuery, boolean searchUnregisteredUsers, java.lang.String language) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v72.RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.searchUsers(userQuery, searchUnregisteredUsers, language);
  }
  
  /**
   * The string-identified form of changeAssetOwnersByID, with the owner array last.
   */
  public void changeAssetOwners(java.lang.String assetID, java.lang.String assetVersion, com.ibm.ram.repository.web.ws.core.v72.UserInformation[] newOwners) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v72.AssetNotFoundException, com.ibm.ram.repository.web.ws.core.v72.RAMException, com.ibm.ram.repository.web.ws.core.v72.EntitlementException, com.ibm.ram.repository.web.ws.core.v72.AssetLockedException{
    if (rAM1 == null)
      _initRAM1Proxy();
    rAM1.changeAssetOwners(assetID, assetVersion, newOwners);
  }
  
  /**
   * Forwards the community ID array and two inclusion flags in declaration order.
   */
  public com.ibm.ram.repository.web.ws.core.v72.CommunitySO[] getCommunities(int[] communityIDs, boolean includeUserInformation, boolean includeRoleInformation) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v72.RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.getCommunities(communityIDs, includeUserInformation, includeRoleInformation);
  }
  
  /**
   * Nine positional values reach the stub unchanged, including the index and maxResults paging
   * ints and the searchFlags int. InvalidQueryException from the stub propagates.
   */
  public com.ibm.ram.repository.web.ws.core.v72.SearchResultSO search(java.lang.String[] queries, com.ibm.ram.repository.web.ws.core.v72.FacetSelectionSO[] facetSelections, boolean sortAscending, java.lang.String sortVariable, int index, int maxResults, int searchFlags, boolean recordSearch, java.lang.String language) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v72.RAMException, com.ibm.ram.repository.web.ws.core.v72.InvalidQueryException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.search(queries, facetSelections, sortAscending, sortVariable, index, maxResults, searchFlags, recordSearch, language);
  }
  
  /**
   * Same parameter shape as createRole, except that a roleID replaces the community ID.
   */
  public com.ibm.ram.repository.web.ws.core.v72.RoleSO updateRole(int roleID, java.lang.String name, java.lang.String description, int[] entitlementIDs, java.lang.String testData, int roleType) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v72.RAMException, com.ibm.ram.repository.web.ws.core.v72.ResourceGroupNotFoundException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.updateRole(roleID, name, description, entitlementIDs, testData, roleType);
  }
  
  /**
   * The URI array and the uriCommunityIDs array are forwarded as parallel inputs, together with
   * the force flag.
   */
  public java.lang.String[] deleteCategorySchemas(java.lang.String[] uris, int[] uriCommunityIDs, boolean force) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v72.RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.deleteCategorySchemas(uris, uriCommunityIDs, force);
  }
  
  /**
   * A no-argument call. Each invocation reaches the stub, so the proxy keeps no value between
   * calls.
   */
  public java.lang.String getUniqueID() throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v72.RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.getUniqueID();
  }
  
  /**
   * Returns whatever int array the stub reports for the role IDs.
   */
  public int[] deleteRoles(int[] roleIDs) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v72.RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.deleteRoles(roleIDs);
  }
  
  /**
   * A no-argument call returning the stub's AssetTypeSO array.
   */
  public com.ibm.ram.repository.web.ws.core.v72.AssetTypeSO[] getAllAssetTypes() throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v72.RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.getAllAssetTypes();
  }
  
  /**
   * The by-identification form of getAssetPermissions. One AssetIdentification array replaces the
   * two parallel arrays.
   */
  public com.ibm.ram.repository.web.ws.core.v72.AssetPermissionSO[] getAssetPermissionsByID(com.ibm.ram.repository.web.ws.core.v72.AssetIdentification[] assets) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v72.RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.getAssetPermissionsByID(assets);
  }
  
  /**
   * The by-identification form of createAssetSubscription, with the name last.
   */
  public void createAssetSubscriptionByID(com.ibm.ram.repository.web.ws.core.v72.AssetIdentification asset, java.lang.String subscriptionName) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v72.AssetNotFoundException, com.ibm.ram.repository.web.ws.core.v72.RAMException, com.ibm.ram.repository.web.ws.core.v72.EntitlementException{
    if (rAM1 == null)
      _initRAM1Proxy();
    rAM1.createAssetSubscriptionByID(asset, subscriptionName);
  }
  
  /**
   * The by-identification form of getActivities. The time bounds come first and are forwarded
   * unchanged.
   */
  public com.ibm.ram.repository.web.ws.core.v72.ActivitySO[] getActivitiesByID(long fromTimeStamp, long toTimeStamp, com.ibm.ram.repository.web.ws.core.v72.AssetIdentification asset, int[] activityTypes, java.lang.String language) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v72.AssetNotFoundException, com.ibm.ram.repository.web.ws.core.v72.RAMException, com.ibm.ram.repository.web.ws.core.v72.EntitlementException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.getActivitiesByID(fromTimeStamp, toTimeStamp, asset, activityTypes, language);
  }
  
  /**
   * The by-identification form of createDiscussionForum. The asset leads and the creation
   * timestamp closes the argument list.
   */
  public com.ibm.ram.repository.web.ws.core.v72.Forum createDiscussionForumByID(com.ibm.ram.repository.web.ws.core.v72.AssetIdentification asset, java.lang.String title, java.lang.String description, java.lang.String asUserID, long creationTimestamp) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v72.AssetNotFoundException, com.ibm.ram.repository.web.ws.core.v72.RAMException, com.ibm.ram.repository.web.ws.core.v72.EntitlementException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.createDiscussionForumByID(asset, title, description, asUserID, creationTimestamp);
  }
  
  
}
