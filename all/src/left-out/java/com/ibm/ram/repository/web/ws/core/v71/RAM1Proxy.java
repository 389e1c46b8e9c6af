/*
 * Forwards each operation of the RAM1 web-service interface to a JAX-RPC stub obtained from
 * RAM1ServiceLocator, building that stub at construction and again on demand while it is still
 * null. The stub and the endpoint address are the shared state. The initializer either pushes a
 * previously stored address into a new stub or copies the stub's own address into the field, and
 * setEndpoint keeps the two in step once a stub exists. Each interface method checks for a missing
 * stub and runs the initializer if needed. It then passes its arguments through unchanged and
 * returns the stub's result, or lets the stub's exception through as is. No call order is
 * required, because setEndpoint may be used before or after the stub exists.
 */
package com.ibm.ram.repository.web.ws.core.v71;

/**
 * The only mutable state is the stub and the address below, and neither is guarded by
 * synchronization. Two threads that both find the stub null can each run the initializer, and the
 * later assignment is the one kept.
 */
public class RAM1Proxy implements com.ibm.ram.repository.web.ws.core.v71.RAM1 {
  /**
   * Holds the address last stored by setEndpoint or read from the stub. It is null until one of
   * those happens, so getEndpoint returns null after a construction that built no stub when no
   * address has been set.
   */
  private String _endpoint = null;
  /**
   * The delegate for every operation. It stays null until the locator yields a stub, and this
   * class never resets it to null once assigned, so the lazy checks stop calling the initializer
   * after the first success.
   */
  private com.ibm.ram.repository.web.ws.core.v71.RAM1 rAM1 = null;
  
  /**
   * Runs the initializer while _endpoint is still null, so a stub created here keeps its own
   * configured address, and that address is then copied into _endpoint.
   */
  public RAM1Proxy() {
    _initRAM1Proxy();
  }
  
  /**
   * Shared by the constructor, getRAM1 and every lazy check in the operations below. It creates a
   * new locator on each call rather than keeping one.
   */
  private void _initRAM1Proxy() {
    // A ServiceException from the locator is logged. rAM1 keeps its previous value (null on
    // every path that reaches here), _endpoint is untouched, and nothing is thrown to the caller. So
    // construction never fails for that reason, and the next delegating call simply tries again.
    try {
      // The casts to javax.xml.rpc.Stub below assume the object returned here implements that
      // interface. _getProperty and _setProperty on the standard endpoint-address property are the
      // only Stub calls this class makes.
      rAM1 = (new com.ibm.ram.repository.web.ws.core.v71.RAM1ServiceLocator()).getRAM1();
      // A null stub from the locator leaves both fields untouched and returns normally, so the
      // next lazy check calls the initializer again.
      if (rAM1 != null) {
        // The first branch is reached only when an earlier attempt left rAM1 null and setEndpoint
        // was called in between. For example, construction fails, setEndpoint stores an address,
        // and the next getRoles call builds the stub and applies that stored address. Otherwise
        // the stub's configured address is copied into _endpoint so that getEndpoint can report
        // it.
        if (_endpoint != null)
          ((javax.xml.rpc.Stub)rAM1)._setProperty("javax.xml.rpc.service.endpoint.address", _endpoint);
        else
          _endpoint = (String)((javax.xml.rpc.Stub)rAM1)._getProperty("javax.xml.rpc.service.endpoint.address");
      }
      
    }
    catch (javax.xml.rpc.ServiceException serviceException) {
      // The exception object is handed to the logger, so its cause and stack trace reach the
      // configured handlers, not only the message text.
      java.util.logging.Logger.getLogger(RAM1Proxy.class.getName()).log(java.util.logging.Level.WARNING, "RAM1 stub creation failed", serviceException);
    }
  }
  
  /**
   * Returns the cached field rather than reading the stub property again. The two agree as long as
   * the address is changed only through setEndpoint.
   */
  public String getEndpoint() {
    return _endpoint;
  }
  
  /**
   * Stores the address first so it survives even when no stub exists yet; the initializer later
   * applies it to the stub it builds.
   */
  public void setEndpoint(String endpoint) {
    _endpoint = endpoint;
    // When a stub already exists, the change takes effect on it immediately. A null argument is
    // passed to _setProperty unchanged.
    if (rAM1 != null)
      ((javax.xml.rpc.Stub)rAM1)._setProperty("javax.xml.rpc.service.endpoint.address", _endpoint);
    
  }
  
  /**
   * Exposes the underlying delegate, created lazily the same way the operations do, so callers can
   * set other Stub properties on it directly. It returns null if creation still does not yield a
   * stub.
   */
  public com.ibm.ram.repository.web.ws.core.v71.RAM1 getRAM1() {
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1;
  }
  
  /**
   * Every operation from here to the end of the class follows one pattern. It retries
   * initialization if no stub exists, then forwards the arguments in their declared order and
   * returns the stub's result by reference. Nothing is caught, so RemoteException and the service
   * exceptions declared on each method reach the caller exactly as the stub throws them.
   */
  public com.ibm.ram.repository.web.ws.core.v71.GroupPermissionSO[] getGroupPermission(int[] groupIDs) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v71.ResourceGroupNotFoundException, com.ibm.ram.repository.web.ws.core.v71.RAMException{
    // Only a null stub triggers a retry. A stub that exists but fails at call time is not rebuilt,
    // so pointing it elsewhere goes through setEndpoint.
    if (rAM1 == null)
      _initRAM1Proxy();
    // The groupIDs array is handed over as the same reference, with no copy or null check here,
    // and the returned array is whatever the stub returned.
    return rAM1.getGroupPermission(groupIDs);
  }
  
  /**
   * The community ID is sent as a bare int; zero or negative values are not checked here and reach
   * the stub unchanged.
   */
  public com.ibm.ram.repository.web.ws.core.v71.RoleSO[] getRoles(int inCommunityID) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v71.ResourceGroupNotFoundException, com.ibm.ram.repository.web.ws.core.v71.RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.getRoles(inCommunityID);
  }
  
  /**
   * The three trailing String arrays are forwarded independently. Nothing here checks that
   * addSettingNames and addSettingDescriptions have matching lengths.
   */
  public com.ibm.ram.repository.web.ws.core.v71.AssetAttribute updateAttribute(java.lang.String attributeURI, java.lang.String name, java.lang.String description, boolean isSingleSetting, java.lang.String[] removeNames, java.lang.String[] addSettingNames, java.lang.String[] addSettingDescriptions) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v71.EntitlementException, com.ibm.ram.repository.web.ws.core.v71.RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.updateAttribute(attributeURI, name, description, isSingleSetting, removeNames, addSettingNames, addSettingDescriptions);
  }
  
  /**
   * Post IDs travel as long, whereas topic and forum IDs in this class are int. The proxy converts
   * neither.
   */
  public void deleteDiscussionPost(long postID) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v71.RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    rAM1.deleteDiscussionPost(postID);
  }
  
  /**
   * communityIDs and communityRoleIDs are forwarded unchanged. Nothing here checks that the outer
   * array of communityRoleIDs lines up with communityIDs.
   */
  public com.ibm.ram.repository.web.ws.core.v71.UserInformation updateUser(java.lang.String userID, java.lang.String name, java.lang.String phone, java.lang.String email, int emailFormat, int subscriptionFrequency, int[] communityIDs, int[][] communityRoleIDs) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v71.ResourceGroupNotFoundException, com.ibm.ram.repository.web.ws.core.v71.RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.updateUser(userID, name, phone, email, emailFormat, subscriptionFrequency, communityIDs, communityRoleIDs);
  }
  
  /**
   * Returns nothing, so success is signalled only by the absence of an exception from the stub.
   */
  public void createAssetSubscription(java.lang.String assetID, java.lang.String assetVersion, java.lang.String subscriptionName) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v71.AssetNotFoundException, com.ibm.ram.repository.web.ws.core.v71.EntitlementException, com.ibm.ram.repository.web.ws.core.v71.RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    rAM1.createAssetSubscription(assetID, assetVersion, subscriptionName);
  }
  
  /**
   * Takes no arguments and, like getAdminGroups and getMemberGroups, returns the stub's
   * CommunityInformation array unchanged.
   */
  public com.ibm.ram.repository.web.ws.core.v71.CommunityInformation[] getCreateGroups() throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v71.RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.getCreateGroups();
  }
  
  /**
   * creationTimestamp is a caller-supplied long passed straight through. The proxy never reads the
   * clock, so the value the caller computes is the one sent.
   */
  public com.ibm.ram.repository.web.ws.core.v71.Forum createDiscussionForum(java.lang.String assetID, java.lang.String assetVersion, java.lang.String title, java.lang.String description, java.lang.String asUserID, long creationTimestamp) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v71.AssetNotFoundException, com.ibm.ram.repository.web.ws.core.v71.EntitlementException, com.ibm.ram.repository.web.ws.core.v71.RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.createDiscussionForum(assetID, assetVersion, title, description, asUserID, creationTimestamp);
  }
  
  /**
   * Has the same parameter list as updateRole, except that the first int here is a community ID
   * while updateRole's first int is a role ID.
   */
  public com.ibm.ram.repository.web.ws.core.v71.RoleSO createRole(int inCommunityID, java.lang.String name, java.lang.String description, int[] entitlementIDs, java.lang.String testData, int roleType) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v71.ResourceGroupNotFoundException, com.ibm.ram.repository.web.ws.core.v71.RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.createRole(inCommunityID, name, description, entitlementIDs, testData, roleType);
  }
  
  /**
   * adminUIDs is sent as the same array reference. The method returns the CommunitySO produced by
   * the stub, not a copy built here.
   */
  public com.ibm.ram.repository.web.ws.core.v71.CommunitySO updateCommunity(int communityID, java.lang.String name, java.lang.String description, java.lang.String[] adminUIDs) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v71.EntitlementException, com.ibm.ram.repository.web.ws.core.v71.RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.updateCommunity(communityID, name, description, adminUIDs);
  }
  
  /**
   * Returns the int array produced by the stub without inspecting it. deleteRoles and
   * deleteCommunities have the same shape.
   */
  public int[] deleteUserGroups(int[] userGroupIDs) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v71.RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.deleteUserGroups(userGroupIDs);
  }
  
  /**
   * Two int arrays sit next to each other, and the two booleans are separated only by them. A
   * reordering mistake on the forwarding line would therefore still compile and reach the service.
   */
  public java.lang.String updateCategorySchema(java.lang.String uri, java.lang.String newSchemaXMI, boolean clearAllCommunityRelations, int[] newCommunityIDs, int[] communityAccessKind, boolean isSystemCategorySchema, int systemSharingType) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v71.ResourceGroupNotFoundException, com.ibm.ram.repository.web.ws.core.v71.RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.updateCategorySchema(uri, newSchemaXMI, clearAllCommunityRelations, newCommunityIDs, communityAccessKind, isSystemCategorySchema, systemSharingType);
  }
  
  /**
   * Needs only the topic ID. The asset ID and version that updateDiscussionTopic sends are not
   * part of this call.
   */
  public void deleteDiscussionTopic(int topicID) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v71.RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    rAM1.deleteDiscussionTopic(topicID);
  }
  
  /**
   * numberData and timestamp are both long, and the five String arguments are adjacent. A
   * transposed argument on the forwarding line would compile and go to the service silently.
   */
  public com.ibm.ram.repository.web.ws.core.v71.Activity recordActivity(int activityType, long numberData, java.lang.String stringData, java.lang.String longStringData, java.lang.String assetID, java.lang.String assetVersion, java.lang.String asUserID, long timestamp) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v71.AssetNotFoundException, com.ibm.ram.repository.web.ws.core.v71.EntitlementException, com.ibm.ram.repository.web.ws.core.v71.RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.recordActivity(activityType, numberData, stringData, longStringData, assetID, assetVersion, asUserID, timestamp);
  }
  
  /**
   * communityRelationships is typed AssetTypeCommunityRelationshipSO[] here but
   * CommunityAssetType[] in createAssetType. Each is forwarded as the interface declares it,
   * without conversion.
   */
  public com.ibm.ram.repository.web.ws.core.v71.AssetTypeSO updateAssetType(java.lang.String assetTypeURI, java.lang.String name, java.lang.String description, java.lang.String configuration, boolean restricted, boolean isPrivate, com.ibm.ram.repository.web.ws.core.v71.AssetTypeCommunityRelationshipSO[] communityRelationships) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v71.AssetTypeNotFoundException, com.ibm.ram.repository.web.ws.core.v71.EntitlementException, com.ibm.ram.repository.web.ws.core.v71.RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.updateAssetType(assetTypeURI, name, description, configuration, restricted, isPrivate, communityRelationships);
  }
  
  /**
   * loadSchemaModel is forwarded as given. The proxy adds no default and makes a single call
   * whichever value is passed.
   */
  public com.ibm.ram.repository.web.ws.core.v71.CategorySchemaSO[] getCategorySchemas(java.lang.String[] uris, boolean loadSchemaModel) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v71.RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.getCategorySchemas(uris, loadSchemaModel);
  }
  
  /**
   * The CommunityAssetType object is sent as the same reference. This is a void call, so failure
   * shows only as one of the declared exceptions.
   */
  public void updateCommunityAssetTypes(com.ibm.ram.repository.web.ws.core.v71.CommunityAssetType communityAssetType) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v71.AssetTypeNotFoundException, com.ibm.ram.repository.web.ws.core.v71.EntitlementException, com.ibm.ram.repository.web.ws.core.v71.ResourceGroupNotFoundException, com.ibm.ram.repository.web.ws.core.v71.RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    rAM1.updateCommunityAssetTypes(communityAssetType);
  }
  
  /**
   * The relation type is identified by name alone and sent as given, including null or empty
   * strings.
   */
  public void deleteAssetRelationType(java.lang.String assetRelationTypeName) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v71.EntitlementException, com.ibm.ram.repository.web.ws.core.v71.RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    rAM1.deleteAssetRelationType(assetRelationTypeName);
  }
  
  /**
   * maxResults and lastRun are sent as given; zero or negative values are not adjusted here.
   */
  public com.ibm.ram.repository.web.ws.core.v71.AssetEventSO[] getAssetEvents(java.lang.String assetID, java.lang.String assetVersion, int maxResults, long lastRun, java.lang.String language) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v71.AssetNotFoundException, com.ibm.ram.repository.web.ws.core.v71.EntitlementException, com.ibm.ram.repository.web.ws.core.v71.RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.getAssetEvents(assetID, assetVersion, maxResults, lastRun, language);
  }
  
  /**
   * Sends the asset ID and version before the topic ID. The parameter name descripton is passed
   * through as declared.
   */
  public com.ibm.ram.repository.web.ws.core.v71.Topic updateDiscussionTopic(java.lang.String assetID, java.lang.String assetVersion, int topicID, java.lang.String title, java.lang.String descripton, java.lang.String asUserID, long timestamp) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v71.AssetNotFoundException, com.ibm.ram.repository.web.ws.core.v71.EntitlementException, com.ibm.ram.repository.web.ws.core.v71.RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.updateDiscussionTopic(assetID, assetVersion, topicID, title, descripton, asUserID, timestamp);
  }
  
  /**
   * rating and feedback are forwarded without range or length checks. The declared
   * InvalidRatingException and InvalidTextLengthException can only come from the stub, since this
   * method validates nothing.
   */
  public com.ibm.ram.repository.web.ws.core.v71.AssetFeedback rateAsset(java.lang.String assetId, java.lang.String assetVersion, java.lang.String feedback, int rating, boolean rateAnonymously, java.lang.String asUserID, long ratingTime) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v71.AssetNotFoundException, com.ibm.ram.repository.web.ws.core.v71.InvalidTextLengthException, com.ibm.ram.repository.web.ws.core.v71.InvalidRatingException, com.ibm.ram.repository.web.ws.core.v71.RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.rateAsset(assetId, assetVersion, feedback, rating, rateAnonymously, asUserID, ratingTime);
  }
  
  /**
   * A null or empty searchText is forwarded as is, and the suggestion array is returned directly.
   */
  public java.lang.String[] getSearchSuggestions(java.lang.String searchText) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v71.RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.getSearchSuggestions(searchText);
  }
  
  /**
   * Takes one tag String. Like renameTag, it is not scoped to any asset by this call.
   */
  public void deleteTags(java.lang.String tag) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v71.RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    rAM1.deleteTags(tag);
  }
  
  /**
   * forumID is the only int argument and sits between description and asUserID. Its position on
   * the forwarding line must match the declaration.
   */
  public com.ibm.ram.repository.web.ws.core.v71.Topic createDiscussionTopic(java.lang.String assetID, java.lang.String assetVersion, java.lang.String title, java.lang.String description, int forumID, java.lang.String asUserID, long creationTimestamp) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v71.AssetNotFoundException, com.ibm.ram.repository.web.ws.core.v71.EntitlementException, com.ibm.ram.repository.web.ws.core.v71.RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.createDiscussionTopic(assetID, assetVersion, title, description, forumID, asUserID, creationTimestamp);
  }
  
  /**
   * force is forwarded verbatim. The returned String array comes straight from the stub, as with
   * deleteAttributes and deleteCategorySchemas.
   */
  public java.lang.String[] deleteAssetTypes(java.lang.String[] assetTypeURIs, boolean force) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v71.RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.deleteAssetTypes(assetTypeURIs, force);
  }
  
  /**
   * Takes no arguments; the String it returns is produced entirely by the stub.
   */
  public java.lang.String getServerPath() throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v71.RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.getServerPath();
  }
  
  /**
   * Four String arguments appear in a row: preferred name, preferred display name, reverse name
   * and reverse display name. Swapping any two on the forwarding line still compiles.
   */
  public com.ibm.ram.repository.web.ws.core.v71.RelationshipType createAssetRelationType(java.lang.String preferredName, java.lang.String preferredDisplayName, java.lang.String reverseName, java.lang.String reverseDisplayName) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v71.EntitlementException, com.ibm.ram.repository.web.ws.core.v71.RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.createAssetRelationType(preferredName, preferredDisplayName, reverseName, reverseDisplayName);
  }
  
  /**
   * Returns the stub's String array unchanged; this class does not cache it between calls.
   */
  public java.lang.String[] getAllClassificationSchemaURI() throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v71.RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.getAllClassificationSchemaURI();
  }
  
  /**
   * tagLabels is a single String, not an array, both here and in addTag. The proxy does no
   * splitting.
   */
  public void deleteAssetTags(java.lang.String assetId, java.lang.String assetVersion, java.lang.String tagLabels) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v71.AssetNotFoundException, com.ibm.ram.repository.web.ws.core.v71.EntitlementException, com.ibm.ram.repository.web.ws.core.v71.RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    rAM1.deleteAssetTags(assetId, assetVersion, tagLabels);
  }
  
  /**
   * Six count and time parameters (five ints and one long) precede the includeTags flag. Each is
   * sent as given, including zero.
   */
  public com.ibm.ram.repository.web.ws.core.v71.MyInformationSO getMyInformation(int maxRecentAssetsToReview, int maxRecentDownloads, long downloadsSinceTime, int maxRecentUpdated, int maxRecentSubscriptions, int maxRecentTasks, boolean includeTags, java.lang.String language) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v71.RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.getMyInformation(maxRecentAssetsToReview, maxRecentDownloads, downloadsSinceTime, maxRecentUpdated, maxRecentSubscriptions, maxRecentTasks, includeTags, language);
  }
  
  /**
   * Each call makes a fresh request through the stub, because no result is kept here.
   */
  public com.ibm.ram.repository.web.ws.core.v71.RelationshipType[] getAllAssetRelationTypes() throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v71.RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.getAllAssetRelationTypes();
  }
  
  /**
   * The old label comes first and the new label second. Both are Strings, so their order on the
   * forwarding line is all that distinguishes them.
   */
  public void renameTag(java.lang.String oldLabel, java.lang.String newLabel) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v71.RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    rAM1.renameTag(oldLabel, newLabel);
  }
  
  /**
   * Returns the String produced by the stub. The community ID and access-kind arrays are passed
   * without checking that their lengths match.
   */
  public java.lang.String createCategorySchema(java.lang.String schemaXMI, int[] communityIDs, int[] communityAccessKinds, boolean isSystemCategorySchema, int systemSharingType) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v71.ResourceGroupNotFoundException, com.ibm.ram.repository.web.ws.core.v71.EntitlementException, com.ibm.ram.repository.web.ws.core.v71.RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.createCategorySchema(schemaXMI, communityIDs, communityAccessKinds, isSystemCategorySchema, systemSharingType);
  }
  
  /**
   * Declares more checked service exceptions than any other method in this class, ParseException
   * among them. All of them propagate untouched.
   */
  public boolean shouldSubmitAskReviewOptions(java.lang.String newManifest, java.lang.String assetTypeURI, int communityID, java.lang.String originalAssetID, java.lang.String originalAssetVersion) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v71.AssetTypeNotFoundException, com.ibm.ram.repository.web.ws.core.v71.AssetNotFoundException, com.ibm.ram.repository.web.ws.core.v71.ParseException, com.ibm.ram.repository.web.ws.core.v71.ResourceGroupNotFoundException, com.ibm.ram.repository.web.ws.core.v71.EntitlementException, com.ibm.ram.repository.web.ws.core.v71.RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.shouldSubmitAskReviewOptions(newManifest, assetTypeURI, communityID, originalAssetID, originalAssetVersion);
  }
  
  /**
   * Returns the stub's AssetAttribute array; createAttribute and updateAttribute return single
   * elements of the same type.
   */
  public com.ibm.ram.repository.web.ws.core.v71.AssetAttribute[] getAllAttributes() throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v71.RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.getAllAttributes();
  }
  
  /**
   * Shares its first six parameters with updateUser, which additionally takes community and role
   * arrays.
   */
  public com.ibm.ram.repository.web.ws.core.v71.UserInformation registerUser(java.lang.String userID, java.lang.String name, java.lang.String phone, java.lang.String email, int emailFormat, int subscriptionFrequency) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v71.RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.registerUser(userID, name, phone, email, emailFormat, subscriptionFrequency);
  }
  
  /**
   * additionalComments and language are both Strings and are forwarded in that order after the
   * team space ID.
   */
  public com.ibm.ram.repository.web.ws.core.v71.TaskSO requestAccessTeamSpace(int teamSpaceId, java.lang.String additionalComments, java.lang.String language) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v71.ResourceGroupNotFoundException, com.ibm.ram.repository.web.ws.core.v71.RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.requestAccessTeamSpace(teamSpaceId, additionalComments, language);
  }
  
  /**
   * language is the only argument and is sent as given, null included.
   */
  public com.ibm.ram.repository.web.ws.core.v71.TaskSO[] getMyOriginatedToDos(java.lang.String language) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v71.RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.getMyOriginatedToDos(language);
  }
  
  /**
   * Takes no user ID, unlike getUsers, which takes an array of them.
   */
  public com.ibm.ram.repository.web.ws.core.v71.UserInformation getUser() throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v71.RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.getUser();
  }
  
  /**
   * Receives the same argument type as updateCommunityAssetTypes and declares the same exceptions.
   * Only the stub method called differs.
   */
  public void deleteCommunityAssetType(com.ibm.ram.repository.web.ws.core.v71.CommunityAssetType communityAssetType) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v71.AssetTypeNotFoundException, com.ibm.ram.repository.web.ws.core.v71.EntitlementException, com.ibm.ram.repository.web.ws.core.v71.ResourceGroupNotFoundException, com.ibm.ram.repository.web.ws.core.v71.RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    rAM1.deleteCommunityAssetType(communityAssetType);
  }
  
  /**
   * userIDs and roleIDs are forwarded as separate arrays, with no pairing or length check here.
   */
  public com.ibm.ram.repository.web.ws.core.v71.UserGroupSO createUserGroup(java.lang.String name, java.lang.String description, int inCommunityID, java.lang.String[] userIDs, int[] roleIDs) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v71.ResourceGroupNotFoundException, com.ibm.ram.repository.web.ws.core.v71.RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.createUserGroup(name, description, inCommunityID, userIDs, roleIDs);
  }
  
  /**
   * Takes the same textQueries and FacetSelectionSO array types as search, but no paging or sort
   * arguments.
   */
  public void createSearchSubscription(java.lang.String[] textQueries, com.ibm.ram.repository.web.ws.core.v71.FacetSelectionSO[] facetSelections, java.lang.String subscriptionName) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v71.RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    rAM1.createSearchSubscription(textQueries, facetSelections, subscriptionName);
  }
  
  /**
   * The boolean comes from the stub. On any failure an exception is thrown instead of a false
   * result, since the proxy supplies no fallback value.
   */
  public boolean isRepositoryAdministrator(java.lang.String userID) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v71.RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.isRepositoryAdministrator(userID);
  }
  
  /**
   * Sends the asset ID and version first, then the long postID, matching the order used by
   * updateDiscussionTopic and updateDiscussionForum.
   */
  public com.ibm.ram.repository.web.ws.core.v71.Post updateDiscussionPost(java.lang.String assetID, java.lang.String assetVersion, long postID, java.lang.String title, java.lang.String descripton, java.lang.String asUserID, long timestamp) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v71.AssetNotFoundException, com.ibm.ram.repository.web.ws.core.v71.EntitlementException, com.ibm.ram.repository.web.ws.core.v71.RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.updateDiscussionPost(assetID, assetVersion, postID, title, descripton, asUserID, timestamp);
  }
  
  /**
   * moveAssetsToCommunityID is one int sent alongside the whole array. The proxy makes a single
   * call however many IDs the array holds.
   */
  public int[] deleteCommunities(int[] communityIDs, int moveAssetsToCommunityID) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v71.RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.deleteCommunities(communityIDs, moveAssetsToCommunityID);
  }
  
  /**
   * Nine adjacent boolean flags are matched by position only, so the forwarding line lists them in
   * exactly the declared order. Swapping two would compile and silently change what is requested.
   */
  public com.ibm.ram.repository.web.ws.core.v71.AssetSO getAsset(java.lang.String assetID, java.lang.String assetVersion, boolean includeManifest, boolean includeTags, boolean includeDiscussions, boolean includeRatings, boolean includePermissions, boolean includeMetrics, boolean includeEvents, boolean includeArtifactDetails, boolean includeVersions, java.lang.String language) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v71.AssetNotFoundException, com.ibm.ram.repository.web.ws.core.v71.EntitlementException, com.ibm.ram.repository.web.ws.core.v71.RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.getAsset(assetID, assetVersion, includeManifest, includeTags, includeDiscussions, includeRatings, includePermissions, includeMetrics, includeEvents, includeArtifactDetails, includeVersions, language);
  }
  
  /**
   * Takes no arguments and returns the stub's CommunityInformation array unchanged.
   */
  public com.ibm.ram.repository.web.ws.core.v71.CommunityInformation[] getAdminGroups() throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v71.RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.getAdminGroups();
  }
  
  /**
   * asUserID is the last argument and is forwarded as given.
   */
  public void addTag(java.lang.String assetId, java.lang.String assetVersion, java.lang.String tagLabels, java.lang.String asUserID) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v71.AssetNotFoundException, com.ibm.ram.repository.web.ws.core.v71.EntitlementException, com.ibm.ram.repository.web.ws.core.v71.RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    rAM1.addTag(assetId, assetVersion, tagLabels, asUserID);
  }
  
  /**
   * The Constants object is fetched through the stub on every call; nothing here stores it.
   */
  public com.ibm.ram.repository.web.ws.core.v71.Constants getConstants() throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v71.RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.getConstants();
  }
  
  /**
   * Shares name, description and adminUIDs with updateCommunity, which adds the community ID in
   * front.
   */
  public com.ibm.ram.repository.web.ws.core.v71.CommunitySO createCommunity(java.lang.String name, java.lang.String description, java.lang.String[] adminUIDs) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v71.EntitlementException, com.ibm.ram.repository.web.ws.core.v71.RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.createCommunity(name, description, adminUIDs);
  }
  
  /**
   * Has the same argument list as recordActivity, with the long activityID placed in front.
   */
  public com.ibm.ram.repository.web.ws.core.v71.Activity updateActivity(long activityID, int activityType, long numberData, java.lang.String stringData, java.lang.String longStringData, java.lang.String assetID, java.lang.String assetVersion, java.lang.String asUserID, long timestamp) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v71.AssetNotFoundException, com.ibm.ram.repository.web.ws.core.v71.EntitlementException, com.ibm.ram.repository.web.ws.core.v71.RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.updateActivity(activityID, activityType, numberData, stringData, longStringData, assetID, assetVersion, asUserID, timestamp);
  }
  
  /**
   * communityRelationships is forwarded as a CommunityAssetType array without conversion to any
   * other relationship type.
   */
  public com.ibm.ram.repository.web.ws.core.v71.AssetTypeSO createAssetType(java.lang.String name, java.lang.String description, java.lang.String configuration, boolean restricted, boolean isPrivate, com.ibm.ram.repository.web.ws.core.v71.CommunityAssetType[] communityRelationships) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v71.EntitlementException, com.ibm.ram.repository.web.ws.core.v71.RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.createAssetType(name, description, configuration, restricted, isPrivate, communityRelationships);
  }
  
  /**
   * fromTimeStamp and toTimeStamp are adjacent longs, so their order on the forwarding line is all
   * that keeps the range the right way round. The proxy does not check that from precedes to.
   */
  public com.ibm.ram.repository.web.ws.core.v71.Activity[] getActivities(long fromTimeStamp, long toTimeStamp, java.lang.String assetID, java.lang.String assetVersion, int[] activityTypes, java.lang.String language) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v71.AssetNotFoundException, com.ibm.ram.repository.web.ws.core.v71.EntitlementException, com.ibm.ram.repository.web.ws.core.v71.RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.getActivities(fromTimeStamp, toTimeStamp, assetID, assetVersion, activityTypes, language);
  }
  
  /**
   * Takes the Subscription object rather than an ID, and sends it as given.
   */
  public void deleteSubscription(com.ibm.ram.repository.web.ws.core.v71.Subscription subscription) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v71.RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    rAM1.deleteSubscription(subscription);
  }
  
  /**
   * Returns the TaskSO built by the stub. language and additionalComments are both Strings, sent
   * in declared order.
   */
  public com.ibm.ram.repository.web.ws.core.v71.TaskSO requestAssetAccess(java.lang.String assetID, java.lang.String assetVersion, java.lang.String additionalComments, java.lang.String language) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v71.AssetNotFoundException, com.ibm.ram.repository.web.ws.core.v71.RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.requestAssetAccess(assetID, assetVersion, additionalComments, language);
  }
  
  /**
   * settingNames and settingDescriptions are forwarded as separate arrays, as in updateAttribute,
   * with no length check here.
   */
  public com.ibm.ram.repository.web.ws.core.v71.AssetAttribute createAttribute(java.lang.String attributeName, java.lang.String description, boolean isRestrictedAttribute, boolean isSingleSetting, java.lang.String[] settingNames, java.lang.String[] settingDescriptions) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v71.RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.createAttribute(attributeName, description, isRestrictedAttribute, isSingleSetting, settingNames, settingDescriptions);
  }
  
  public com.ibm.ram.repository.web.ws.core.v71.CommunityInformation[] getMemberGroups() throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v71.RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.getMemberGroups();
  }
  
  /**
   * Sends the whole URI array in one call and returns whatever String array the stub gives back.
   */
  public java.lang.String[] deleteAttributes(java.lang.String[] attributeURI) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v71.EntitlementException, com.ibm.ram.repository.web.ws.core.v71.RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.deleteAttributes(attributeURI);
  }
  
  /**
   * assetIDs and assetVersions travel as two separate arrays. The proxy neither pairs them nor
   * compares their lengths.
   */
  public com.ibm.ram.repository.web.ws.core.v71.AssetPermissionSO[] getAssetPermissions(java.lang.String[] assetIDs, java.lang.String[] assetVersions) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v71.RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.getAssetPermissions(assetIDs, assetVersions);
  }
  
  /**
   * newState and force are passed through, and the String array result is returned directly.
   */
  public java.lang.String[] changeAssetState(java.lang.String assetID, java.lang.String assetVersion, java.lang.String newState, boolean force) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v71.AssetNotFoundException, com.ibm.ram.repository.web.ws.core.v71.EntitlementException, com.ibm.ram.repository.web.ws.core.v71.RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.changeAssetState(assetID, assetVersion, newState, force);
  }
  
  /**
   * A void call; failures such as a missing asset arrive only as the declared exceptions.
   */
  public void deleteAsset(java.lang.String assetID, java.lang.String assetVersion) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v71.AssetNotFoundException, com.ibm.ram.repository.web.ws.core.v71.EntitlementException, com.ibm.ram.repository.web.ws.core.v71.RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    rAM1.deleteAsset(assetID, assetVersion);
  }
  
  /**
   * searchUnregisteredUsers and language are sent as given; no query trimming happens here.
   */
  public com.ibm.ram.repository.web.ws.core.v71.UserInformation[] searchUsers(java.lang.String userQuery, boolean searchUnregisteredUsers, java.lang.String language) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v71.RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.searchUsers(userQuery, searchUnregisteredUsers, language);
  }
  
  /**
   * Takes both a name and a CommunityAssetType object. The returned CommunityAssetType is the
   * stub's result, not the argument.
   */
  public com.ibm.ram.repository.web.ws.core.v71.CommunityAssetType createCommunityAssetType(java.lang.String communityAssetTypeName, com.ibm.ram.repository.web.ws.core.v71.CommunityAssetType communityAssetType) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v71.ResourceGroupNotFoundException, com.ibm.ram.repository.web.ws.core.v71.RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.createCommunityAssetType(communityAssetTypeName, communityAssetType);
  }
  
  /**
   * newOwners is sent as the same array reference, and an empty or null array is not rejected
   * here.
   */
  public void changeAssetOwners(java.lang.String assetID, java.lang.String assetVersion, com.ibm.ram.repository.web.ws.core.v71.UserInformation[] newOwners) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v71.AssetNotFoundException, com.ibm.ram.repository.web.ws.core.v71.EntitlementException, com.ibm.ram.repository.web.ws.core.v71.RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    rAM1.changeAssetOwners(assetID, assetVersion, newOwners);
  }
  
  /**
   * The two include flags are both boolean and forwarded by position, so swapping them still
   * compiles.
   */
  public com.ibm.ram.repository.web.ws.core.v71.CommunitySO[] getCommunities(int[] communityIDs, boolean includeUserInformation, boolean includeRoleInformation) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v71.RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.getCommunities(communityIDs, includeUserInformation, includeRoleInformation);
  }
  
  /**
   * Takes no arguments; each call reaches the stub again.
   */
  public com.ibm.ram.repository.web.ws.core.v71.State[] getAllStates() throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v71.RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.getAllStates();
  }
  
  /**
   * Add and remove lists are separate arrays. The proxy does not reconcile an ID that appears in
   * both.
   */
  public com.ibm.ram.repository.web.ws.core.v71.UserGroupSO updateUserGroup(int userGroupID, java.lang.String name, java.lang.String description, java.lang.String[] addUserIDs, java.lang.String[] removeUserIDs, int[] addRoleIDs, int[] removeRoleIDs) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v71.RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.updateUserGroup(userGroupID, name, description, addUserIDs, removeUserIDs, addRoleIDs, removeRoleIDs);
  }
  
  /**
   * index, maxResults and searchFlags are three adjacent ints, and sortAscending and recordSearch
   * are booleans. Positional order on the forwarding line is all that keeps them apart, and no
   * paging bounds are checked here.
   */
  public com.ibm.ram.repository.web.ws.core.v71.SearchResultSO search(java.lang.String[] queries, com.ibm.ram.repository.web.ws.core.v71.FacetSelectionSO[] facetSelections, boolean sortAscending, java.lang.String sortVariable, int index, int maxResults, int searchFlags, boolean recordSearch, java.lang.String language) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v71.InvalidQueryException, com.ibm.ram.repository.web.ws.core.v71.RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.search(queries, facetSelections, sortAscending, sortVariable, index, maxResults, searchFlags, recordSearch, language);
  }
  
  public com.ibm.ram.repository.web.ws.core.v71.RoleSO updateRole(int roleID, java.lang.String name, java.lang.String description, int[] entitlementIDs, java.lang.String testData, int roleType) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v71.ResourceGroupNotFoundException, com.ibm.ram.repository.web.ws.core.v71.RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.updateRole(roleID, name, description, entitlementIDs, testData, roleType);
  }
  
  /**
   * uris and uriCommunityIDs are separate arrays, sent together with force in a single call.
   */
  public java.lang.String[] deleteCategorySchemas(java.lang.String[] uris, int[] uriCommunityIDs, boolean force) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v71.RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.deleteCategorySchemas(uris, uriCommunityIDs, force);
  }
  
  /**
   * Returns whatever String the stub returns; this class holds no version value of its own.
   */
  public java.lang.String getVersion() throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v71.RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.getVersion();
  }
  
  /**
   * Like deleteUserGroups, it returns the stub's int array unchanged.
   */
  public int[] deleteRoles(int[] roleIDs) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v71.RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.deleteRoles(roleIDs);
  }
  
  /**
   * Returns the stub's AssetTypeSO array without filtering.
   */
  public com.ibm.ram.repository.web.ws.core.v71.AssetTypeSO[] getAllAssetTypes() throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v71.RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.getAllAssetTypes();
  }
  
  /**
   * The userIDs array is forwarded as the same reference.
   */
  public com.ibm.ram.repository.web.ws.core.v71.UserInformation[] getUsers(java.lang.String[] userIDs) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v71.RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.getUsers(userIDs);
  }
  
  /**
   * Matches updateDiscussionTopic and updateDiscussionPost by sending the asset ID and version
   * first, whereas deleteDiscussionForum puts forumID first.
   */
  public com.ibm.ram.repository.web.ws.core.v71.Forum updateDiscussionForum(java.lang.String assetID, java.lang.String assetVersion, int forumID, java.lang.String title, java.lang.String descripton, java.lang.String asUserID, long timestamp) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v71.AssetNotFoundException, com.ibm.ram.repository.web.ws.core.v71.EntitlementException, com.ibm.ram.repository.web.ws.core.v71.RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.updateDiscussionForum(assetID, assetVersion, forumID, title, descripton, asUserID, timestamp);
  }
  
  /**
   * forumID comes before the asset ID and version here, unlike updateDiscussionForum.
   */
  public void deleteDiscussionForum(int forumID, java.lang.String assetID, java.lang.String assetVersion) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v71.AssetNotFoundException, com.ibm.ram.repository.web.ws.core.v71.EntitlementException, com.ibm.ram.repository.web.ws.core.v71.RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    rAM1.deleteDiscussionForum(forumID, assetID, assetVersion);
  }
  
  /**
   * Unlike the forum and topic creators, this takes no asset ID or version; the only identifiers
   * it sends are topicID and replyToPostID.
   */
  public com.ibm.ram.repository.web.ws.core.v71.Post createDiscussionPost(java.lang.String title, java.lang.String description, int topicID, int replyToPostID, java.lang.String asUserID, long creationTimestamp) throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v71.AssetNotFoundException, com.ibm.ram.repository.web.ws.core.v71.EntitlementException, com.ibm.ram.repository.web.ws.core.v71.RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    return rAM1.createDiscussionPost(title, description, topicID, replyToPostID, asUserID, creationTimestamp);
  }
  
  /**
   * Takes no arguments and returns nothing. Like the other void operations, it reports failure
   * only by throwing.
   */
  public void releaseLicenses() throws java.rmi.RemoteException, com.ibm.ram.repository.web.ws.core.v71.RAMException{
    if (rAM1 == null)
      _initRAM1Proxy();
    rAM1.releaseLicenses();
  }
  
  
}
