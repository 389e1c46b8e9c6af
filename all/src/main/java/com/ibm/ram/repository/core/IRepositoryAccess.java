/*
 * Defines the contract for repository data access: one interface whose methods read and update
 * assets, classification schemas, users and groups, metrics, licenses, lifecycles, queued jobs,
 * OAuth records and asset relations, plus the nested value, result, exception and enum types those
 * methods take and return. Every nested class and interface is implicitly public and static
 * because it is declared inside an interface, so none holds a reference to an enclosing instance.
 * Callers reach an implementation through FACTORY, which forwards to a replaceable delegate that
 * defaults to a DefaultRepositoryAccessFactory built with a helper that reads and writes the
 * repository held by the current RepositorySessionHandler. RepositoryException turns database
 * failures wrapped by MediatorException and QueryEngineException into readable messages and linked
 * causes, while Job, JobTime and JobTimeUnit model persisted job queue rows whose claim state is
 * carried by the server field.
 */
package com.ibm.ram.repository.core;

import com.ibm.ram.common.data.AssetIdentification;
import com.ibm.ram.common.data.CommunityInformation;
import com.ibm.ram.common.emf.ArtifactDetails;
import com.ibm.ram.common.emf.AssetPendingStatus;
import com.ibm.ram.common.emf.AssetRelationshipKind;
import com.ibm.ram.common.emf.FavoriteType;
import com.ibm.ram.common.emf.ManagementStyle;
import com.ibm.ram.common.emf.SubscriptionType;
import com.ibm.ram.common.util.ClosableIterator;
import com.ibm.ram.common.util.DeltaAssetFileBuilder;
import com.ibm.ram.common.util.EMFEnumSet;
import com.ibm.ram.common.util.InputStreamInformation;
import com.ibm.ram.common.util.ManifestAccessor;
import com.ibm.ram.common.util.ManifestBuilder;
import com.ibm.ram.common.util.RAMURIConverter;
import com.ibm.ram.common.util.RelationSource;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.defaultprofile.Asset;
import com.ibm.ram.defaultprofile.ClassificationSchema;
import com.ibm.ram.internal.common.bundles.StoredMessage;
import com.ibm.ram.internal.common.util.ParallelWriterReader;
import com.ibm.ram.internal.jaxb.Community;
import com.ibm.ram.internal.jaxb.Lifecycle;
import com.ibm.ram.internal.jaxb.LifecycleKind;
import com.ibm.ram.internal.jaxb.Link;
import com.ibm.ram.internal.rest.RequestStatus;
import com.ibm.ram.license.LicenseManager;
import com.ibm.ram.repository.assets.AssetUpdateWrapper;
import com.ibm.ram.repository.audit.ActivityManager;
import com.ibm.ram.repository.configuration.SimplePasswordConfiguration;
import com.ibm.ram.repository.core.sdo.DefaultRepositoryAccessFactory;
import com.ibm.ram.repository.core.sdo.RAMSchemaAccess;
import com.ibm.ram.repository.sdo.AssetType;
import com.ibm.ram.repository.sdo.Asset_sdo;
import com.ibm.ram.repository.sdo.Attachment;
import com.ibm.ram.repository.sdo.ClassificationSchema_sdo;
import com.ibm.ram.repository.sdo.ExtensionPointKind;
import com.ibm.ram.repository.sdo.Forum;
import com.ibm.ram.repository.sdo.Post;
import com.ibm.ram.repository.sdo.ProblemTrackingConfiguration;
import com.ibm.ram.repository.sdo.ProblemTrackingQuery;
import com.ibm.ram.repository.sdo.ProblemTrackingRepository;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.sdo.RepositoryRole;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.sdo.State;
import com.ibm.ram.repository.sdo.Subscription;
import com.ibm.ram.repository.sdo.SubscriptionFrequencyRetrievalType;
import com.ibm.ram.repository.sdo.Topic;
import com.ibm.ram.repository.sdo.User;
import com.ibm.ram.repository.sdo.UserGroup;
import com.ibm.ram.repository.security.IUserGroupInformation;
import com.ibm.ram.repository.security.IUserInformation;
import com.ibm.ram.repository.storage.IAccessContext;
import com.ibm.websphere.sdo.mediator.exception.MediatorException;
import com.ibm.ws.sdo.mediator.jdbc.queryengine.QueryEngineException;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.lang.reflect.Field;
import java.sql.BatchUpdateException;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.oauth.OAuthAccessor;
import net.oauth.OAuthConsumer;
import net.oauth.OAuthServiceProvider;

import org.apache.log4j.Logger;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.ResourceSet;

/**
 * Fields declared in this interface are implicitly public static final, and the nested types are
 * implicitly static, so everything below can be used without an implementation instance.
 */
public interface IRepositoryAccess {

	/**
	 * ENUM for state of database manual configuration required to support
	 * atomic features within the server
	 */
	public enum ManualConfigurationStatus {
		/**
		 * Callers only receive these constants inside an EnumSet, so the declaration order here is
		 * also the order in which a returned set iterates them.
		 */
		dbMissing_SYSTEM_TEMPSPACE16K,
		dbMissing_USER_TEMPSPACE16K,
		dbMissing_USER_SPACE16K,
		dbMissing_UTF8_DB2,
		dbMissing_AL32UTF8_Oracle,
		dbWrongJDBCDriver,
		wsWrongLevel,
		wsNeedIfixIFPM63243,
		wsJMSNotConfigured,
		dbSQLServerMissingBIN,
		dbWrongAuthorizations,
		testFixInstallationFailsVerification,
		dbWrongLevel,
		dbMissingTables;
	}


	/**
	 * Check for the existence of database manually configured items
	 * required to support atomic features within the server.
	 * @param fullCheck a boolean value indicating whether or not the
	 * server should do ALL checks, or just ones needed for operations
	 * @return the list of configurations that need to be done (empty
	 * list means OK)
	 */
	public EnumSet<IRepositoryAccess.ManualConfigurationStatus>
		getDBManualConfiguration(boolean fullCheck);

	
	/**
	 * Determines if a classification schema belongs to one of the special asset type schemas
	 * that are created by the repository.
	 * @param schema the schema in question
	 * @return <code>true</code> if it is one of those special asset type schemas; <code>false</code> if it
	 * is one of the normal user editable ones
	 */
	public boolean isAssetTypeClassificationSchema(ClassificationSchema_sdo schema);
	
	/**
	 * Lookups report absence through checked exceptions such as UserNotFoundException and
	 * AssetNotFoundException; DeadlockException, though listed in several throws clauses, extends
	 * RepositoryException and is therefore unchecked, so callers are not forced to catch it.
	 */
	public RAMDataRoot getEntitlementsForUserid(String userid) throws UserNotFoundException;
	/**
	 * The generic signature hands back the same static type T that was passed in, so a caller
	 * keeps a typed reference to the object it attached under the root.
	 */
	public <T extends EObject> T addToRoot(RAMDataRoot root, T object);
	public RAMDataRoot getAssetForId(int assetDbid) throws AssetNotFoundException, DeadlockException;
	public AssetIdentification getAssetIdentification(int assetDbid) throws AssetNotFoundException;
	public int getAssetId(AssetIdentification ai) throws IRepositoryAccess.AssetNotFoundException;
	/**
	 * Three ways to reach an asset appear here: by database id, by AssetIdentification, and by
	 * external id plus version; getAssetId converts an AssetIdentification to the database id used
	 * by the int-based methods.
	 */
	public RAMDataRoot getAsset(AssetIdentification ai) throws AssetNotFoundException, DeadlockException;
	public boolean isAssetExist(AssetIdentification ai);
	public RAMDataRoot getAssetForExternalId(String externalId, String version) throws AssetNotFoundException, DeadlockException;
	/**
	 * Unlike the single-asset lookups, this query takes only an external id and yields an iterator
	 * of AssetQueryResult rows, one per matching row, each carrying its own version and submission
	 * flag.
	 */
	public ClosableIterator<AssetQueryResult> getAssetsForExternalIdIterator(String externalId);
	public RAMDataRoot getAssetForExternalIdPending(String externalId, String version) throws AssetNotFoundException, DeadlockException;
	public InputStreamInformation downloadAsset(Asset_sdo asset, RequestStatus requestStatus) throws IRepositoryAccess.DeadlockException, AssetNotFoundException;
	/**
	 * The two boolean parameters select whether submission assets are considered and whether an
	 * exact version match may be returned; the result is the immutable CurrentAssetFromHistory
	 * holder declared below.
	 */
	public CurrentAssetFromHistory getAssetCurrentVersionFromHistory(String externalId, String version, boolean submission, boolean includeExactMatch) throws AssetNotFoundException;
	public Set<String> getAssetVersionHistory(int assetDbId) throws AssetNotFoundException;
	public Asset getManifestFromAsset(Asset_sdo asset) throws CollisionDetectedException, AssetNotFoundException;
	public ArtifactDetails getArtifactDetailsFromAsset(Asset_sdo asset);
	public ManifestAccessor getManifestAccessorFromAsset(Asset_sdo asset) throws CollisionDetectedException, AssetNotFoundException;
	public ManifestBuilder getManifestBuilderFromAsset(Asset_sdo asset, int updateType) throws CollisionDetectedException, AssetNotFoundException;
	/**
	 * Two overloads accept the base either as an EMF URI or as a plain String and both return the
	 * schema URI as a String.
	 */
	public String getLocalClassificationSchemaURIString(URI base);
	public String getLocalClassificationSchemaURIString(String base);
	public ClassificationSchema getClassificationSchemaFromSchemaXMI(ClassificationSchema_sdo sdoClassSchema, boolean cached) throws FileNotFoundException, CollisionDetectedException;
	public Reader getClassificationSchemaXMI(ClassificationSchema_sdo schemaSDO) throws FileNotFoundException, CollisionDetectedException;
	public ClassificationSchema_sdo getClassificationSchema(String classificationSchemaReference) throws FileNotFoundException;
	public RAMDataRoot getClassificationSchemas(String name) throws FileNotFoundException;
	public RAMDataRoot getClassificationSchemas(ResourceGroup community);
	public RAMDataRoot getClassificationSchemas(CommunityInformation community);
	/**
	 * Many read methods return a RAMDataRoot and a matching apply...Changes method takes a
	 * RAMDataRoot back; CollisionDetectedException on such signatures is the checked signal for a
	 * detected conflict, and AssetBusyException and JobCollisionDetectedException are subtypes of
	 * it.
	 */
	public void applyClassificationSchemaSDOChanges(RAMDataRoot dataRoot) throws IRepositoryAccess.CollisionDetectedException;
	/**
	 * The black, white and no-list queries all produce UserAccessQueryResult rows, the same
	 * public-field holder declared further down.
	 */
	public ClosableIterator<UserAccessQueryResult> getBlackListUserIterator();
	public ClosableIterator<UserAccessQueryResult> getNoListUserIterator();
	public UserAccessQueryResult getNoListUser(int userId);
	public ClosableIterator<UserAccessQueryResult> getWhiteListUserIterator();
	public ClosableIterator<DownloadDetailQueryResult> getDownloadDetailIterator();
	/**
	 * Takes a list of the same DownloadDetailQueryResult type produced by
	 * getDownloadDetailIterator, so rows read from that iterator can be handed back in one call.
	 */
	public void batchChangeDownloadDetail(List<DownloadDetailQueryResult> dl);
	public void changeDownloadDetail(int userId);
	public void addBlackListUser(int userId);
	public void addWhiteListUser(int userId);
	public void addNoListUser(int userId);
	public void removeBlackListUser(int userId);
	public void removeNoListUser(int userId, boolean isNoList);
	public void removeWhiteListUser(int userId);
    public void addEmptyRecord(int userId);
	public ClosableIterator<AssetQueryResult> getIndexingQueryIterator();
	/**
	 * The parameter names mark the window as inclusive at the lower Timestamp and exclusive at the
	 * upper one, so consecutive windows can share a boundary without overlapping.
	 */
	public ClosableIterator<AssetQueryResult> getIndexingQueryIterator(Timestamp gtOrEqual, Timestamp lessThan);
	public ClosableIterator<AssetQueryResult> getArtifactIndexingQueryIterator();
	public ClosableIterator<AssetQueryResult> getArtifactIndexingQueryIterator(Timestamp gtOrEqual, Timestamp lessThan);
	public RAMDataRoot getAllClassificationSchemas();
	public RAMDataRoot getAllRoles();
	public Timestamp mostRecentClassificationSchemaChangeTimestamp();
	public Timestamp mostRecentUniqueTagCreatedTimestamp();
	public ResourceSet getResourceSet();
	public RAMURIConverter getRAMURIConverter();
	public Asset_sdo uploadAsset(ManifestBuilder assetBuilder, ManagementStyle managementStyle, InputStream assetContents, IAccessContext context) throws IRepositoryAccess.AssetAlreadyExistsException, IRepositoryAccess.DeadlockException;
	/**
	 * This overload adds a map from Integer keys to AssetUpdateWrapper, the same map type accepted
	 * by the second updateAsset overload and by processAssetChangesMap4AssetSubmit.
	 */
	public Asset_sdo uploadAsset(ManifestBuilder assetBuilder, ManagementStyle managementStyle, InputStream assetContents, IAccessContext context, Map<Integer, AssetUpdateWrapper> changes) throws IRepositoryAccess.AssetAlreadyExistsException, IRepositoryAccess.DeadlockException;
	public Asset_sdo createSubmissionAsset(int mainAssetId, ManifestBuilder assetBuilder, boolean delta, DeltaAssetFileBuilder assetContents, IAccessContext context) throws IRepositoryAccess.AssetAlreadyExistsException, IRepositoryAccess.DeadlockException, IRepositoryAccess.AssetNotFoundException, IRepositoryAccess.CollisionDetectedException, IRepositoryAccess.AssetLockedException;
	public Asset_sdo updateAsset(int currentAssetID, ManifestBuilder assetBuilder, StoredMessage comment, ManifestAccessor originalAccessor, boolean delta, DeltaAssetFileBuilder assetContents, IAccessContext context) throws IRepositoryAccess.AssetNotFoundException, IRepositoryAccess.AssetAlreadyExistsException, IRepositoryAccess.DeadlockException, IRepositoryAccess.CollisionDetectedException, IRepositoryAccess.AssetLockedException;
	public Asset_sdo updateAsset(int currentAssetID, ManifestBuilder assetBuilder, StoredMessage comment, ManifestAccessor originalAccessor, boolean delta, DeltaAssetFileBuilder assetContents, IAccessContext context, Map<Integer, AssetUpdateWrapper> changes) throws IRepositoryAccess.AssetNotFoundException, IRepositoryAccess.AssetAlreadyExistsException, IRepositoryAccess.DeadlockException, IRepositoryAccess.CollisionDetectedException, IRepositoryAccess.AssetLockedException;
	/**
	 * newOwners is varargs, so any number of owners, including none, may be passed after the
	 * requesting user.
	 */
	public Asset_sdo changeAssetOwner(int assetId, IUserInformation requestingUser, IUserInformation... newOwners) throws AssetNotFoundException, AssetLockedException;
	/**
	 * Users and user groups each arrive with their own AssetRelationshipKind array, so the kinds
	 * for users and for groups are supplied separately.
	 */
	public Asset_sdo changeAssetPermissions(int assetId, IUserInformation requestingUser, IUserInformation[] usersToChange, AssetRelationshipKind[] userKindsToChange, IUserGroupInformation[] usergroupsToChange, AssetRelationshipKind[] usergroupKindsToChange) throws AssetNotFoundException;
	public Asset_sdo changeAssetState(Asset_sdo assetSDO, State state, IUserInformation userInformation) throws CollisionDetectedException, AssetLockedException, AssetNotFoundException;
	public void markAssetDirty(int assetDbId) throws AssetNotFoundException;
	public void markAssetsInTypeDirty(int assetTypeDbId);
	public void markAssetsInResourceGroupDirty(int resourceGroupDbId);
	public void markArtifactsDirty(int assetDbId) throws AssetNotFoundException;
	public void markEntitlementsDirty(String userid);
	public boolean applyAssetRelationshipChanges(RAMDataRoot dataRoot);
	/**
	 * createEmptyDataRoot and clearDataRoot work on the same RAMDataRoot type that the get and
	 * apply methods exchange.
	 */
	public RAMDataRoot createEmptyDataRoot();
	public void clearDataRoot(RAMDataRoot dataRoot);
	public RAMDataRoot getResourceGroup(int groupId, boolean getUsers) throws ResourceGroupNotFoundException;
	public RAMDataRoot getRole(int roleId, boolean includeUsers, boolean includeUsergroups) throws RoleNotFoundException;
	public void applyResourceGroupChanges(RAMDataRoot dataRoot);
	public void deleteResourceGroup(ResourceGroup group, ResourceGroup assignAssetsToGroup, User requestingUser);
	public void deleteUserGroup(UserGroup userGroup);
	public void deleteRepositoryRole(RepositoryRole role);
	public void deleteUser(User user);
	public User addUserToRoot(RAMDataRoot dataRoot, User user);
	public Asset_sdo addAssetToRoot(RAMDataRoot dataRoot, Asset_sdo asset);
	public RepositoryRole addRoleToRoot(RAMDataRoot dataRoot, RepositoryRole role);
	public ResourceGroup addGroupToRoot(RAMDataRoot dataRoot, ResourceGroup group);
	public UserGroup addUserGroupToRoot(RAMDataRoot dataRoot, UserGroup group);
	public List<ResourceGroup> getResourceGroups();
	public RAMDataRoot getResourceGroup(int id) throws ResourceGroupNotFoundException;
	public RAMDataRoot getResourceGroup(String name) throws ResourceGroupNotFoundException;
	public ClosableIterator<UserQueryResult> getUsers();
	/**
	 * The int overload takes a starting position; START_WITH_FIRST_USER, declared below with the
	 * value -1, is the shared constant for starting at the beginning.
	 */
	public ClosableIterator<UserQueryResult> getUsers(int startingAt);
	public RAMDataRoot getAssetTypes();
	public RAMDataRoot getAssetTypes(ResourceGroup resourceGroup);
	public RAMDataRoot getAssetType(int typeId, int community) throws AssetTypeNotFoundException;
	public RAMDataRoot getAssetType(String uri) throws AssetTypeNotFoundException;
	public RAMDataRoot getAssetType(String uri, int community) throws AssetTypeNotFoundException;
	public RAMDataRoot getAssetTypesByName(String name) throws AssetTypeNotFoundException;
	public RAMDataRoot getAssetType(int dbid) throws AssetTypeNotFoundException;
	public AssetType addAssetTypeToRoot(RAMDataRoot dataRoot, AssetType assetType);
	/**
	 * The third argument lists global attributes as ChangedStringLibraryEntry records, whose
	 * change kind is one of the LibraryEntryModify values.
	 */
	public void applyAssetTypeChanges(RAMDataRoot rootAssetType, RAMDataRoot rootSchema, List<? extends ChangedStringLibraryEntry> modifiedGlobalAttributes) throws IRepositoryAccess.CollisionDetectedException;
	public List<State> getAssetStates();
	public RAMDataRoot getAssetState(int id) throws StateNotFoundException;
	public RAMDataRoot getAssetState(String stateWorkflowId) throws StateNotFoundException;
	public void applyAssetStateChanges(RAMDataRoot dataRoot);
	public long getIncVersion(Timestamp sinceTime, Timestamp upToTime, int metricTypes);
	public MetricsQueryResult getMetric(long metricId) throws MetricNotFoundException;
	public ClosableIterator<MetricsQueryResult> getMetricsQueryIterator(Timestamp sinceTime, Timestamp uptoTime);
	/**
	 * metricTypes is varargs in this family of queries, so a caller may pass zero, one or several
	 * metric type codes.
	 */
	public ClosableIterator<MetricsQueryResult> getArtifactMetricsQueryIterator(Timestamp sinceTime, Timestamp upToTime, int assetId, String artifactPath, int... metricTypes);
	public ClosableIterator<MetricsQueryResult> getMetricsQueryIterator(Timestamp sinceTime, Timestamp upToTime, int assetId, boolean between, int... metricTypes);
	public ClosableIterator<MetricsQueryResult> getMetricsQueryIterator(Timestamp sinceTime, Timestamp upToTime, int[] assetIds, boolean between, int... metricTypes);
	public ClosableIterator<MetricsQueryResult> getMetricsQueryIterator(Timestamp sinceTime, Timestamp upToTime, boolean between, boolean mostRecentFirst, int... metricTypes);
	public ClosableIterator<MetricsQueryResult> getMetricsQueryIterator(int userId, Timestamp sinceTime, Timestamp upToTime, boolean between, int... metricTypes);
	public ClosableIterator<MetricsQueryResult> getMetricsQueryIterator(	int userid, Timestamp sinceTime, Timestamp upToTime, int assetDBID, int metricType, String stringData);
	/**
	 * Two overloads record a metric either from SDO objects or from raw database ids; long text is
	 * not passed as a String but as a WriterRunnable that writes it.
	 */
	public long addMetric(int metricType, Timestamp timestamp, Asset_sdo asset, User user, long numberData, String stringData, ParallelWriterReader.WriterRunnable longStringData);
	public long addMetric(int metricType, Timestamp timestamp, int assetId, int userId, long numberData, String stringData, ParallelWriterReader.WriterRunnable longStringData);
	public void updateMetric(ActivityManager.UpdateMetricFields fields);
	public void updateMetricWithCollision(ActivityManager.UpdateMetricFields fields) throws CollisionDetectedException;
	/**
	 * The collisionCount argument matches MetricsQueryResult.getCollisionCount, and the overload
	 * taking a MetricsQueryResult receives the whole row instead.
	 */
	public Reader getMetricLongStringData(long metricDbId, int collisionCount) throws CollisionDetectedException, MetricNotFoundException;
	public Reader getMetricLongStringData(MetricsQueryResult result) throws CollisionDetectedException, MetricNotFoundException;
	public String readLongStringData(Reader reader);
	public void deleteMetric(long metricDbId);
	public ClosableIterator<MetricCountByAssetResult> getMetricCountByAsset(int metricType, Timestamp sinceTime);
	public ClosableIterator<UserEnrolledFeedResult> getMetricsUserEnrolledFeedQueryIterator(int userDBID, Timestamp oldest, Timestamp newest, int metricMask);
	public User getUser(String userID) throws UserNotFoundException;
	public User getUserByLogin(String login)throws UserNotFoundException;
	public User getUser(int userDBID) throws UserNotFoundException;
	public List<Integer> getUserGroupIdsForUser(int userDBID);
	public long getAssignedLicenseCounts(LicenseManager.Feature partner);
	public ClosableIterator<LicenseAssignment> getLicenseAssignments(LicenseManager.Feature partner, boolean includeUnassign);
	public Map<LicenseManager.Feature, LicenseAssignment> getLicenseAssignments(int userDBID);
	public boolean isLicenseAssigned(int userDBID, LicenseManager.Feature userFeature);
	/**
	 * Features are varargs here and in removeLicenses, so several license features can be changed
	 * for one user in a single call.
	 */
	public void assignLicenses(int userDbid, LicenseManager.Feature... features);
	public void removeLicenses(int userDbid, LicenseManager.Feature... features);
	public void markLicenseAllocated(int userDbid, LicenseManager.Feature partnerFeature);
	public String getServer();
	public boolean setServer(String globalUid);
	public RAMDataRoot getConfiguration(String key);
	public void applyConfigurationChanges(RAMDataRoot dataRoot);
	public void deleteAsset(Asset_sdo asset, User userBeingUpdated) throws AssetBusyException;
	public RAMDataRoot getAssetRelationTypes();
	public void applyAssetRelationTypeChanges(RAMDataRoot dataRoot);
	public RAMDataRoot getReviewProcesses(ResourceGroup resourceGroup);
	public RAMDataRoot getReviewProcess(int processId) throws ReviewProcessNotFoundException;
	public void applyReviewProcessChanges(RAMDataRoot dataRoot);
	public RAMDataRoot getSubscriptions(User user);
    public Subscription getSubscription(User user, SubscriptionType subscriptionType, long id) throws SubscriptionNotFoundException;
	public RAMDataRoot getSubscriptions();
	public RAMDataRoot getSubscription(int subscriptionId) throws SubscriptionNotFoundException;
	public RAMDataRoot getSubscriptions(SubscriptionType subscriptionType, long subId, SubscriptionFrequencyRetrievalType frequencyType);
	public void applySubscriptionChanges(RAMDataRoot dataRoot);
	public boolean migrateRepository();
	public void postMigrateRepository();
	public RAMDataRoot getTagsForAsset(Asset_sdo assetSDO);
	public RAMDataRoot getTagsForUserAndTag(User user, String tagId);
	public void applyTagChanges(RAMDataRoot dataRoot);
	public List<UserTag> getUserTagsForUser(User user);
	public List<String> getAllTags();
	public List<String> getRecentTags(int max);
	public AssetMetricCounts getAssetMetrics(int assetDBID);
	public AssetRating getAssetRating(int assetDBID);
	public RAMDataRoot getToDoRequestedByUser(User user);
	/**
	 * userGroups is varargs, so the same call covers a user alone or a user together with any
	 * number of groups.
	 */
	public RAMDataRoot getToDoTargetedToUserAndUserGroups(User user, UserGroup... userGroups);
	public RAMDataRoot getToDo(User requestUser, int type, String link) throws ToDoNotFoundException;
	public void applyToDoChanges(RAMDataRoot dataRoot);
	public RAMDataRoot getProblemTrackingRepositoryById(int id) throws ProblemTrackingRepositoryNotFoundException;
	public RAMDataRoot getProblemTrackingRepositoriesByTeamspace(int id);
	public RAMDataRoot getProblemTrackingConfigurationById(int id) throws ProblemTrackingConfigurationNotFoundException;
	public RAMDataRoot getProblemQueryById(int id) throws ProblemTrackingQueryNotFoundException;
	public void applyProblemTrackingUpdates(RAMDataRoot dataRoot);
	public void deleteProblemTrackingRepository(ProblemTrackingRepository problemTrackingRepositorySDO);
	public void deleteProblemTrackingConfiguration(ProblemTrackingConfiguration problemTrackingConfigurationSDO);
	public void deleteProblemTrackingQuery(ProblemTrackingQuery problemQuerySDO);
	public Timestamp getCurrentRepositoryTime();
	public UserPreference getUserPreference(User user, int key);
	public void getUserPreference(UserPreference preference) throws IllegalStateException;
	public void applyUserPreference(UserPreference preference) throws CollisionDetectedException;
	/**
	 * Accepts any number of preferences; UserPreference tracks its own dirty flags, which the
	 * preference class below sets and clears.
	 */
	public void applyUserPreferences(UserPreference... preferences) throws CollisionDetectedException;
	
	public RAMDataRoot getUserGroup(int userGroupId) throws UserGroupNotFoundException;
	public int getUserCountForUserGroup(int userGroupId);
	public ClosableIterator<UserQueryResult> getUsersForUserGroup(int userGroupId, int startAfterId);
	public User getUserFromUserGroup(int userGroupId, String userId);
	public void clearAllUsersFromUserGroup(int userGroupId);
	public void clearAllUnsynchronizedUsersFromUserGroup(int userGroupId, int controlNumber);
	public RAMDataRoot getUserGroups();
	public RAMDataRoot getUserGroups(ResourceGroup resourceGroup);
	/**
	 * The varargs preferences let user changes and preference changes be passed in one call.
	 */
	public void applyUserChanges(RAMDataRoot dataRoot, UserPreference... preferences) throws CollisionDetectedException;
	public void startTransaction();
	public void stopTransaction(boolean success);
	
	public void applyDiscussionChanges(RAMDataRoot root) throws CollisionDetectedException;
	public void deleteForum(Forum forumSDO);
	public void deleteTopic(Topic topicSDO);
	public void deletePost(Post postSDO);
	public void deleteAttachment(Attachment attachmentSDO);
	public RAMDataRoot getAttachment(long dbid) throws AttachmentNotFoundException;
	public RAMDataRoot getForums(int assetdbid);
	public RAMDataRoot getForum(int dbid) throws ForumNotFoundException;
	public RAMDataRoot getTopic(int dbid) throws TopicNotFoundException;
	public RAMDataRoot getPost(long dbid) throws PostNotFoundException;

	public void markAssetsDirty(int viewDbid, Timestamp when);
	public int[] getAssetsForUserWithRelationship(User user, AssetRelationshipKind kind);
	public URI createManifestURI(String guid, String version);

	public RAMDataRoot getExtensionPoint(int extensionPointDbId) throws ExtensionPointNotFoundException;
	public RAMDataRoot getExtensionPoints(ExtensionPointKind kind);
	public void applyExtensionPointChanges(RAMDataRoot dataRoot)
		throws CollisionDetectedException;
	public Collection<LibraryAsset> getLibraryAsset(LibraryEntryType objType, int objId);
	public Collection<LibraryAsset> getLibraryAsset(LibraryEntryType objType, String stringId);
	public LibraryAsset getLibraryAsset(int libraryAssetId);
	public void addLibraryEntries(LibraryEntry... entries);
	public void clearLibraryEntries(int libraryID);
	public List<LibraryEntry> getLibraryEntries(int libraryId);
	public List<Asset_sdo> getAssets(ResourceGroup community, AssetType assetType);
	public Collection<LibraryIntegerEntry> getLibraryEntry(LibraryEntryType objType,
			int intId);
	public Collection<LibraryStringEntry> getLibraryEntry(LibraryEntryType objType,
			String stringId);
	public RAMDataRoot getFavorite(int favoriteId) throws FavoriteNotFoundException;
	public void applyFavoriteChanges(RAMDataRoot dataRoot)
		throws CollisionDetectedException, EntryAlreadyExistsException;
	public RAMDataRoot getFavorites(User user);
	public RAMDataRoot getFavorites(User user, FavoriteType type);
	/**
	 * Returns one of the three BusyUpdating values; forceNotBusy takes the same asset database id.
	 */
	public BusyUpdating getBusyUpdatingStatus(int assetDBID);
	public void forceNotBusy(int assetDBID);
	public RAMDataRoot getRAMDataRoot(EObject sdo);

	/**
	 * The boolean data flag also appears on the community and repository lifecycle lists, and
	 * lifecycle ids carry the cc_ or mc_ prefixes declared as constants below.
	 */
	public Lifecycle getLifecycle(String lifecycleId, boolean data, RequestStatus requestStatus) throws LifecycleNotFoundException;
	public List<Link<Lifecycle>> getCommunityLifecycles(Link<Community> community, LifecycleKind kind, boolean data);
	public List<Link<Lifecycle>> getRepositoryLifecycles(LifecycleKind kind, boolean data);
	public List<LifecycleOrder> getLifecycleIdsOrdered(int communityId);
	public void setLifecycleOrder(int communityId, List<String> lifecyleIds);
	public void createAssetLifecycle(Link<com.ibm.ram.internal.jaxb.Asset> asset, Lifecycle lifecycle) throws CollisionDetectedException;
	public void createCommunityLifecycle(Link<Community> community, Lifecycle lifecycle) throws CollisionDetectedException;
	public void createRepositoryLifecycle(Lifecycle lifecycle) throws CollisionDetectedException;
	public void updateLifecycle(Lifecycle lifecycle) throws CollisionDetectedException;
	public void deleteLifecycle(String id);
	public int remasterChildrenOfLifecycle(String oldParentId, String newParentId);
	public String getLifecycleName(String id);
	public int getLifecycleCommunityId(String id);
	public List<Link<Lifecycle>> getCommunityLifecyclesUsingMasterLifecycle(String id);
	public boolean isLifecycleInUse(String id);

	/**
	 * Jobs are addressed by category and optionally subcategory; the JobTime staleTime argument on
	 * the lookups lets claimed jobs be judged against a time limit, and the Job class below
	 * carries the claim state.
	 */
	public Job createJob(String category);
	public Job createJob(String category, String subcategory);
	public Job getNextWaitingJob(String category, JobTime staleTime);
	public Job getOldestWaitingPastDueJob(String category, JobTime staleTime, JobTime pastDueTime);
	public Job getJob(String category, String subcategory, long jobId) throws JobNotFoundException;
	public ClosableIterator<Job> getJobs(String category, JobTime staleTime);
	public ClosableIterator<Job> getJobs(String category, String subcategory, JobTime staleTime);
	/**
	 * The Like and prefix variants take a partial subcategory instead of an exact one, while
	 * deleteJobs(category) takes no subcategory at all.
	 */
	public ClosableIterator<Job> getJobsLike(String category, String subcategoryLike, JobTime staleTime);
	public Job getSingletonJob(String category, JobTime staleTime);
	public Job getSingletonJob(String category, String subcategory, JobTime staleTime);
	public Job getNextWaitingSingletonJob(String category, JobTime staleTime);
	public Job getNextWaitingSingletonJob(String category, String subcategory, JobTime staleTime);
	public void deleteJobs(String category);
	public void deleteJobs(String category, String subcategory);
	public void deleteJobsLike(String category, String subcategoryPrefix);
	/**
	 * The column to fit is named by a ColumnId constant; addElipses and leaveRoom are the caller's
	 * controls over how the string is shortened.
	 */
	public String handleTruncation(String string, ColumnId col, boolean addElipses, int leaveRoom);
	
	/**
	 * The generic CI type lets a caller pass an OAuthConsumerInfo or OAuthFriendServerInfo and
	 * receive the same subtype back without a cast.
	 */
	public <CI extends OAuthConsumerInfoBase> CI createOAuthConsumer(CI consumer) throws EntryAlreadyExistsException;
	public void approveOAuthConsumer(String consumerToken) throws OAuthNotFoundException;
	public <CI extends OAuthConsumerInfoBase> CI updateOAuthConsumer(CI consumer) throws CollisionDetectedException;
	public void deleteOAuthConsumer(String consumerKey);
	public OAuthConsumerInfo getOAuthConsumer(String consumerKey) throws OAuthNotFoundException;
	public ClosableIterator<OAuthConsumerInfo> getOAuthConsumers(boolean approved);

	public OAuthFriendServerInfo getOAuthFriend(String consumerToken) throws OAuthNotFoundException;
	public OAuthFriendServerInfo getOAuthFriendByURL(String friendURL) throws OAuthNotFoundException;
	public ClosableIterator<OAuthFriendServerInfo> getOAuthFriends(boolean approved);

	public void createOAuthRequester(OAuthAccessor accessor) throws EntryAlreadyExistsException;
	public void processOAuthRequester(OAuthAccessor accessor) throws OAuthNotFoundException, OAuthRequesterProcessedException;
	public void deleteOAuthRequester(String token);
	public OAuthAccessor getOAuthRequester(String requestToken) throws OAuthNotFoundException;
	/**
	 * Reuses JobTimeUnit so the age limit is expressed in the same units as job times.
	 */
	public void cleanupOAuthRequester(int time, JobTimeUnit unit);

	public OAuthAccessor createOAuthAccessor(OAuthAccessor accessor, int authorizedForUserDBID);
	public OAuthAccessorInfo getOAuthAccessorInfo(String token) throws OAuthNotFoundException;
	public void markOAuthAccessorUsed(String token) throws OAuthNotFoundException;
	public void deleteOAuthAccessor(String token);

	/**
	 * additions is a Collection of any RelationSource subtype, and IllegalArgumentException is
	 * listed alongside the checked asset exceptions.
	 */
	public void addAssetRelations(int assetDbid, Collection<? extends RelationSource> additions, User user)
		throws AssetLockedException, AssetNotFoundException, IllegalArgumentException;
	public ClosableIterator<RelationSource> getAssetRelationsBySource(int sourceAssetDBID, RelationPropOptions relProps);
	public ClosableIterator<RelationSource> getAssetRelationsByTarget(int targetAssetDBID, RelationPropOptions relProps);
	public RelationSource getAssetRelation(int relationId);
	public void deleteAssetRelationsById(Collection<Integer> relationIds, User user);
	public void deleteAssetRelations(Collection<? extends RelationSource> deletions, User user);

	public String getBuildVersion();
	public String getVersion();
	
	public ClosableIterator<Integer> getTRSBaseLine(int assetIdStart);
	public Timestamp getNextOlderMetricTS(Timestamp before, int... metricTypes);

	public boolean changeAssetLock(int assetDbId, boolean lock, IUserInformation user, StoredMessage message)
		throws DeadlockException, AssetNotFoundException, AssetLockedException;

	public ClosableIterator<UserAccessReportQueryResult> generateReports(String query);
	public void updateDownloadCount(int userDbid, boolean isReset);

	public RAMDataRoot getAssetVersions(String guid) throws DeadlockException;

	public void processAssetChangesMap4AssetSubmit(ManifestBuilder assetBuilder, int sourceAssetDBID, Map<Integer, AssetUpdateWrapper> changesMap, int forceAsset, int userDBID);
	public Map<String, String> getUserIdMap(String type);
	
	public ClosableIterator<UserAccessValidationQueryResult> validateUser();

	public void resolveConflictId(String newName, String newUserId, int oldDbid);

	/**
	 * Configuration key for the repository id.
	 */
	public static final String REPOSITORY_ID = "ram.repositoryId";

	/**
	 * Optional attribute to set the repository title
	 */
	public static final String REPOSITORY_TITLE = "com.ibm.ram.repository.title";

	/**
	 * Default value if no REPOSITORY_TITLE 
	 */
	public static final String REPOSITORY_TITLE_DEFAULT = "Rational Asset Manager";

	/**
	 * Property for the server path configuration key
	 */
	public static final String SERVER_PATH_CONFIGURATION_KEY = "ram.serverPath";

	/**
	 * Property for an alternate server path for versions before 7.0.1
	 */
	public static final String SERVER_PATH_PRE_701 = "ram.serverPathPre7.0.1";

	/**
	 * Property for accepting a SQL Server database that is missing the binary setting.
	 */
	public static final String SQLSERVER_ACCEPT_MISSING_BIN = "com.ibm.ram.sqlserver.accept.missingbin";

	/**
	 * Property for storing the version of the repository.
	 */
	public static final String REPOSITORY_VERSION_KEY = "ram.repositoryVersion";

	/**
	 * The software version that the repository is upgraded to.
	 */
	public static final String REPOSITORY_SOFTWARE_VERSION = "7.5.2.2.v20140721";

	/**
	 * Row version of short running tables
	 */
	public static final int CURRENT_SHORT_RUNNING_ROW_VERSION = 4;

	/**
	 * Row version of long running tables
	 */
	public static final int CURRENT_LONG_RUNNING_ROW_VERSION = 5;

	/**
	 * Combined row version: the long running version in the upper 16 bits,
	 * the short running version in the lower 16 bits.
	 */
	public static final int CURRENT_ROW_VERSION = 327684;

	/**
	 * Prefix of the user visible lifecycle IDs of community lifecycles.
	 */
	public static final String COMMUNITY_LIFECYCLE_ID_PREFIX = "cc_";

	/**
	 * Prefix of the user visible lifecycle IDs of master (repository) lifecycles.
	 */
	public static final String REPOSITORY_LIFECYCLE_ID_PREFIX = "mc_";

	/**
	 * Node id of the collector for restricted attributes of an AssetType.
	 */
	public static final String RESTRICTED_ATTRIBUTES_COLLECTOR_NODE_ID = "comibmramrestrictednode";

	/**
	 * Node id of the AssetType collector.
	 */
	public static final String ASSET_TYPE_COLLECTOR_NODE = "comibmramassettypenode";

	/**
	 * URI path segment under which the artifacts are placed.
	 */
	public static final String DOWNLOAD_ARTIFACT_URI_PATH = "artifact/";

	/**
	 * Ending of the URI of a downloaded schemas file.
	 */
	public static final String DOWNLOAD_SCHEMA_URI_FILE_NAME = "._schema";

	/**
	 * Names the columns that handleTruncation can be asked to fit a string into.
	 */
	public static enum ColumnId {
		libraryVCId,
		classificationSchemaURI,
		assetTypeURI,
		userPreferenceStringData,
		jobqCat,
		jobqSubcat,
		jobqSegment
	}
	
	/**
	 * Although written without final, this field is implicitly final because it is declared in an
	 * interface.
	 */
	public static int START_WITH_FIRST_USER = -1;

	/**
	 * Only the STANDARD and LOCKED management styles belong to this set.
	 */
	public static final EMFEnumSet<ManagementStyle> LOCKABLE_STYLES = EMFEnumSet.of(ManagementStyle.STANDARD_LITERAL,
			ManagementStyle.LOCKED_LITERAL);
	
	/**
	 * Implicitly static final, this field holds the very map referenced by
	 * ManifestAccessor.SAVE_OPTIONS, so both names share one object; the raw Map type is why
	 * unchecked warnings are suppressed.
	 */
	@SuppressWarnings("unchecked")
	Map XMI_SAVE_OPTIONS = ManifestAccessor.SAVE_OPTIONS;
	
	/**
	 * Forwards every factory call to the current delegate, which starts as DEFAULT and can be
	 * swapped at run time through setDelegate.
	 */
	public static class RepositoryAccessFactoryDelegate implements IRepositoryAccessFactory {

		/**
		 * Helper giving access to the repository access held by the current session.
		 */
		public static final class RepositoryAccessFactoryHelper {

			/**
			 * A dedicated logger name lets out-of-session access be switched on for debugging
			 * without enabling other output.
			 */
			private static final Logger HELPER_LOGGER = Logger.getLogger("ramschemafactory.out.of.session");
			
			/**
			 * Public no-argument constructor; DEFAULT is built with one instance of this helper.
			 */
			public RepositoryAccessFactoryHelper() {}
			
			/**
			 * Gets the schema access that belongs to the current session.
			 * @return the current schema access, or <code>null</code> if none is
			 * set for the current session
			 */
			public IRepositoryAccess getSessionRepo() {
				// Returns null in two cases: when no RepositorySessionHandler is active and when a
				// ClassCastException is raised while fetching it.
				try {
					RepositorySessionHandler session = RepositorySessionHandler.getRepositorySessionHandler();
					if(session != null)
						return session.getRepo();
					else {
						// The new RuntimeException is logged only for its stack trace, showing
						// which caller asked for the repository outside a session; it is never
						// thrown.
						if(HELPER_LOGGER.isDebugEnabled()) HELPER_LOGGER.debug("Accessing RAMSchemaAccess outside of valid session", new RuntimeException());
						return null;
					}				
				} catch (ClassCastException ocse) {
					// A ClassCastException is treated like having no session, so callers see null
					// rather than an exception.
					return null;
				}			
			}
			
			/**
			 * Sets the schema for the current session.
			 * @param instance the schema to set
			 */
			public void setSessionRepo( IRepositoryAccess instance ) {
				// Without an active session the call does nothing, so the instance is silently not
				// stored.
				try {
					RepositorySessionHandler session = RepositorySessionHandler.getRepositorySessionHandler();
					if(session != null) session.setRepo(instance);
				} catch (ClassCastException ocse) {}
			}
		}

		/**
		 * Shared by every delegate object; setDelegate falls back to it when given null.
		 */
		private static IRepositoryAccessFactory DEFAULT = new DefaultRepositoryAccessFactory(new RepositoryAccessFactoryHelper());
		/**
		 * Every delegate object starts pointing at DEFAULT.
		 */
		private IRepositoryAccessFactory delegate = DEFAULT;
		
		public IRepositoryAccess getInstance() {
			// Each of the three factory methods reads the delegate at call time, so a swap takes
			// effect on the next call.
			return getDelegate().getInstance();
		}

		public IRepositoryAccess getInstance(ResourceSet rset) {
			return getDelegate().getInstance(rset);
		}

		public IRepositoryAccess createInstance() {
			return getDelegate().createInstance();
		}

		/**
		 * Passing null restores DEFAULT instead of storing null, so getDelegate never returns
		 * null.
		 */
		public IRepositoryAccessFactory setDelegate(IRepositoryAccessFactory newDelegate) {
			IRepositoryAccessFactory odelegate = delegate;
			if(newDelegate == null)
				delegate = DEFAULT;
			else
				delegate = newDelegate;
			// The previous delegate is returned so a caller can put it back later, for example
			// after a temporary replacement.
			return odelegate;
		}

		public IRepositoryAccessFactory getDelegate() {
			return delegate;
		}
	}

	/**
	 * The single shared entry point; its delegate can be replaced but the FACTORY field itself is
	 * final.
	 */
	public static final RepositoryAccessFactoryDelegate FACTORY = new RepositoryAccessFactoryDelegate();

	/**
	 * Checked exception for a detected update conflict; AssetBusyException and
	 * JobCollisionDetectedException extend it, so a catch of this type also catches those.
	 */
	public class CollisionDetectedException extends Exception {
		private static final long serialVersionUID = 8110063575928601727L;
		public CollisionDetectedException(String message) {
			super(message);
		}
		public CollisionDetectedException(String message, Throwable cause) {
			super(message, cause);
		}
	}

	/**
	 * A CollisionDetectedException subtype, so deleteAsset's AssetBusyException is also caught by
	 * handlers of the parent.
	 */
	public class AssetBusyException extends CollisionDetectedException {
		private static final long serialVersionUID = 1L;
		public AssetBusyException(String message) {
			super(message);
		}
		public AssetBusyException(String message, Throwable cause) {
			super(message, cause);
		}
	}

	/**
	 * Runtime exception raised by the repository access layer.
	 */
	public class RepositoryException extends RuntimeException {

		private static final long serialVersionUID = 1L;

		public RepositoryException(String message) {
			super(message);
		}
	
		/**
		 * The caller's message is kept as is; only the cause is rewritten by processCause, using
		 * the database type reported by RAMSchemaAccess.getDBType.
		 */
		public RepositoryException(String message, Throwable cause) {
			super(message);
			initCause(processCause(cause, RAMSchemaAccess.getDBType()));
		}
		
		/**
		 * Here both the message and the cause are derived from the throwable, so the message may
		 * become the localized text chosen by processCauseForMessage.
		 */
		public RepositoryException(Throwable cause, RAMSchemaAccess.DbType databaseType) {
			super(processCauseForMessage(cause, databaseType));
			initCause(processCause(cause, databaseType));
		}
		
		/**
		 * Uses the current database type, so IteratorClosedException and DeadlockException paths
		 * depend on RAMSchemaAccess.getDBType at construction time.
		 */
		public RepositoryException(Throwable cause) {
			this (cause, RAMSchemaAccess.getDBType());
		}
		
		public static RepositoryException createRepositoryException(Throwable cause,
				RAMSchemaAccess.DbType databaseType) {
			return null;
		}
	
		/**
		 * Picks the message for a wrapped database error: it unwraps an SQLException from a
		 * MediatorException, directly or through a QueryEngineException, and then chooses text per
		 * database type.
		 */
		private static String processCauseForMessage(Throwable cause,
				RAMSchemaAccess.DbType dbType) {

			// Starts from the throwable's own localized message, which is what is returned when no
			// SQLException can be found inside it.
			String lm = cause.getLocalizedMessage();
			SQLException sqlException = null;
			// Only one level is searched: a MediatorException whose original exception is an
			// SQLException, or a QueryEngineException holding one; deeper nesting leaves
			// sqlException null.
			if (cause instanceof MediatorException) {
				MediatorException mediatorException = (MediatorException) cause;
				if (mediatorException.getOriginalException() instanceof SQLException) {
					sqlException = (SQLException) mediatorException.getOriginalException();
				}
				else if (mediatorException.getOriginalException() instanceof QueryEngineException) {
					QueryEngineException qe = (QueryEngineException)mediatorException.getOriginalException();
					if (qe.getException() instanceof SQLException) {
						sqlException = (SQLException)qe.getException();
					}
				}
			}
			else if (cause instanceof SQLException) {
				sqlException = (SQLException) cause;
			}

			// For db2 and sqlServer a non-matching SQL state keeps the outer throwable's message,
			// while oracle and other types switch to the SQLException's own message.
			if (sqlException != null) {
				switch (dbType) {
				case db2:
				case sqlServer:
					// When the SQL state equals "22001" the message becomes the localized text
					// under key IRepositoryAccess.1; any other state leaves lm untouched.
					if ("22001".equals(sqlException.getSQLState())) { //$NON-NLS-1$
						lm = CoreMessages.getString("IRepositoryAccess.1"); //$NON-NLS-1$
					}
					break;
				case oracle:
					// Oracle is checked by vendor error code rather than SQL state; error code
					// 1401 gets the same localized text as the db2 and sqlServer state check.
					if (sqlException.getErrorCode() == 1401) { //$NON-NLS-1$
						lm = CoreMessages.getString("IRepositoryAccess.1");
					}
					else {
						lm = sqlException.getLocalizedMessage();
					}
					break;
				// Every other database type always reports the SQLException's localized message.
				default:
					lm = sqlException.getLocalizedMessage();
				}
			}

			return lm;
		}
		
		/**
		 * Rebuilds the cause chain for logging: it unwraps the same wrappers as
		 * processCauseForMessage, expands SQLException next-exception chains and
		 * QueryEngineException nesting into RepositoryLinkedException links, summarises batch
		 * failures, and may return null.
		 */
		private Throwable processCause(Throwable cause, RAMSchemaAccess.DbType dbType) {
			// A MediatorException is replaced by its SQLException, or by the SQLException inside
			// its QueryEngineException; otherwise the MediatorException itself is processed below.
			if(cause instanceof MediatorException) {
				MediatorException me = (MediatorException)cause;
				if(me.getOriginalException() instanceof SQLException)
					cause = me.getOriginalException();
				else if(me.getOriginalException() instanceof QueryEngineException) {
					if(((QueryEngineException)me.getOriginalException()).getException() instanceof SQLException)
						cause = ((QueryEngineException)me.getOriginalException()).getException();
				}
			}
			
			// SQLException handling comes first, so an SQLException is never processed by the
			// QueryEngineException branch.
			if(cause instanceof SQLException ) {
				// Each next exception is processed recursively; for A whose next is B with no
				// further next, the result is a link for A whose cause is B after processing.
				if( ((SQLException)cause).getNextException() != null)
					return new RepositoryLinkedException( cause, processCause(((SQLException)cause).getNextException(), dbType));
				else {
					// A BatchUpdateException with an empty update count array falls through to
					// return the exception unchanged.
					if(cause instanceof BatchUpdateException) {
						int[] ucounts = ((BatchUpdateException)cause).getUpdateCounts();
						if(ucounts.length > 0) {
							StringBuffer failedStatements = new StringBuffer("SQL stmts in error: (");
							boolean first = true;
							// Collects the positions of statements reported as EXECUTE_FAILED;
							// counts of [1, EXECUTE_FAILED, 1, EXECUTE_FAILED] give the text "SQL
							// stmts in error: (1, 3)".
							for(int i=0; i< ucounts.length; i++) {
								if(ucounts[i] == java.sql.Statement.EXECUTE_FAILED) {
									if(!first)
										failedStatements.append(", ");
									else
										first = false;
								
									failedStatements.append(i);
								}
							}
							// When no position failed, the total count is written instead, so
							// counts [1, 1] give "SQL stmts in error: (2)".
							if(first) failedStatements.append(ucounts.length);
							failedStatements.append(')');
							// The summary link is created with a null cause, so the batch
							// exception's own stack trace is kept but nothing is chained beneath
							// it.
							return new RepositoryLinkedException( cause, failedStatements.toString(), null);
						}
					}
					else {
						// For other SQLExceptions some states drop the cause entirely, matching
						// the codes for which processCauseForMessage already substitutes the
						// localized message.
						SQLException sqlException = (SQLException) cause;
						switch (dbType) {
						// db2 drops the cause for SQL state "22001" or "22003"; sqlServer is not
						// listed here, so it keeps its cause.
						case db2:
							if ("22001".equals(sqlException.getSQLState())
									|| "22003".equals(sqlException.getSQLState()))
								cause = null;
							break;
						case oracle:
							if (sqlException.getErrorCode() == 1401)
								cause = null;
							break;
						default:
						}
					}
					// The value may be null after the switch above, and the constructors pass it
					// to initCause, leaving the exception without a cause.
					return cause;
				}
			}
			else if(cause instanceof QueryEngineException) {
				// A QueryEngineException with no nested exception is returned unchanged.
				if( ((QueryEngineException)cause).getException() == null) {
					return cause;
				}
				else {
					// Otherwise the nested exception is processed recursively and linked under the
					// query engine exception.
					return new RepositoryLinkedException( cause, processCause(((QueryEngineException)cause).getException(), dbType));
				}
			}
			else
				return cause;
		}
		
	    /**
	     * A plain Exception used only to rebuild chains: it carries the text and stack trace of
	     * one throwable while pointing at a different cause.
	     */
	    private static class RepositoryLinkedException extends Exception {
			private static final long serialVersionUID = 9167067188457539877L;
			
			public RepositoryLinkedException(Throwable e, Throwable cause) {
	    		// Takes e.toString() as its message, so the class name and message of the original
	    		// appear in logs even though its type is gone.
	    		super(e.toString(), cause);
	    		// Copying e's stack trace makes the link print the frames where the original error
	    		// arose instead of where this object was built.
	    		setStackTrace(e.getStackTrace());
			}
			
			public RepositoryLinkedException(Throwable e, String overrideMsg, Throwable cause) {
	    		// Same as the other constructor but with caller-supplied text, used for the batch
	    		// summary.
	    		super(overrideMsg, cause);
	    		setStackTrace(e.getStackTrace());
			}
	    }
	}
	
	/**
	 * Goes through RepositoryException(Throwable), so its message and cause are rewritten for the
	 * current database type.
	 */
	public class IteratorClosedException extends RepositoryException {
		private static final long serialVersionUID = -7823298112147499424L;
		
		public IteratorClosedException(Throwable cause) {
			super(cause);
		}
	}
	
	/**
	 * Unchecked and not a RepositoryException, so handlers that catch RepositoryException do not
	 * catch it.
	 */
	public class RepositoryDown extends RuntimeException {
		private static final long serialVersionUID = 1L;
		public RepositoryDown(String msg) {
			super(msg);
		}
		public RepositoryDown(String msg, Throwable e) {
			super(msg, e);
		}
	}

	/**
	 * Unchecked, since it extends RepositoryException, and records how many retries were made
	 * before giving up.
	 */
	public class DeadlockException extends RepositoryException {

		private int retriedCount;
		
		private static final long serialVersionUID = -6752368581849191223L;



		public DeadlockException(int retriedCount, String message,
				Throwable cause) {
			// Chooses one of two message patterns by whether any retry happened; the count fills
			// placeholder 0 and the caller's message fills placeholder 1, and the cause is then
			// rewritten through processCause.
			super(MessageFormat.format(
					retriedCount > 0 ? CoreMessages.getString("IRepositoryAccess.DeadlockRetried") : CoreMessages.getString("IRepositoryAccess.DeadlockNoRetry"),
					new Integer(retriedCount),
					message),
					cause);
			
			// Assigned after super returns, because the superclass constructor must run first.
			this.retriedCount = retriedCount;
		}
		
		/**
		 * True only for a positive count; zero and negative counts both mean no retry.
		 */
		public boolean isRetried() {
			if( retriedCount <= 0)
				return false;
			else
				return true;
		}

		public int getRetriedCount() {
			return retriedCount;
		}
	}

	public class UserNotFoundException extends Exception {

		private static final long serialVersionUID = 1L;
		public UserNotFoundException(String msg) {
			super(msg);
		}
	}
	
	public class RoleNotFoundException extends Exception {

		private static final long serialVersionUID = 1L;
		public RoleNotFoundException(String msg) {
			super(msg);
		}
	}

	public class ResourceGroupNotFoundException extends Exception {
	
		private static final long serialVersionUID = 1L;
		public ResourceGroupNotFoundException(String msg) {
			super(msg);
		}
	}

	public class AssetTypeNotFoundException extends Exception {

		private static final long serialVersionUID = 1L;
		public AssetTypeNotFoundException(String msg) {
			super(msg);
		}
	}

	/**
	 * Builds its message from whichever identification the caller has: free text, guid plus
	 * version, database id, or an Asset_sdo.
	 */
	public class AssetNotFoundException extends Exception {
		private static final long serialVersionUID = 1L;
		public AssetNotFoundException(String message) {
			super(message);
		}
		/**
		 * Formats the guid into placeholder 0 and the version into placeholder 1 of the
		 * asset-not-found message.
		 */
		public AssetNotFoundException(String assetGuid, String version) {
			this(msg(assetGuid, version));
		}
		/**
		 * Uses a separate message key, the manifest-not-found text, with the database id as its
		 * only argument.
		 */
		public AssetNotFoundException(int assertDBID) {
			this(msg(assertDBID));
		}
		/**
		 * The choice between guid-based and id-based text is made by msg(Asset_sdo) below.
		 */
		public AssetNotFoundException(Asset_sdo assetSDO) {
			this(msg(assetSDO));
		}
		private static String msg(String assetGuid, String version) {
			return MessageFormat.format(CoreMessages.getString("exp_ramschemaAccess.asset_not_found"), assetGuid, version); //$NON-NLS-1$
		}
		private static String msg(int assertDBID) {
			return MessageFormat.format(CoreMessages.getString("exp_ramschemaAccess.manifest_not_found"), new Integer(assertDBID)); //$NON-NLS-1$
		}
		private static String msg(Asset_sdo asset) {
			// An asset with a non-empty external id is described by external id and version;
			// otherwise its database id is used.
			if( ! UtilitiesCommon.isEmptyString(asset.getExternalId()))
				return msg(asset.getExternalId(), asset.getVersion());
			else
				return msg(asset.getId());
		}
	}

	public class AssetLockedException extends Exception 
	{
		private static final long serialVersionUID = 1L;
	
		public AssetLockedException(String msg) {
			super(msg);
		}
	}


	/**
	 * Immutable holder for the result of getAssetCurrentVersionFromHistory; every field is final
	 * and set once in the constructor.
	 */
	public class CurrentAssetFromHistory {
		private final int dbid;
		private final int communityId;
		private final String version;
		private final String name;
		private final boolean submission;
		public int getDbid() {
			return dbid;
		}
		public String getVersion() {
			return version;
		}
		public boolean isSubmissionAsset() {
			return submission;
		}
		public CurrentAssetFromHistory(int dbid, String version, boolean submission, String name, int communityId) {
			this.dbid = dbid;
			this.version = version;
			this.name = name;
			this.communityId = communityId;
			this.submission = submission;
		}
		public String getName() {
			return name;
		}
		public int getCommunityId() {
			return communityId;
		}
	}
		
	/**
	 * Mutable row holder with public fields, filled by the black, white and no-list user queries.
	 */
	public class UserAccessQueryResult 
	{
		public int userId;
		public long downloadCount;
		public Timestamp creationTime;
		public String name;
		public String email;
	}
	/**
	 * Row holder passed both ways: produced by getDownloadDetailIterator and accepted by
	 * batchChangeDownloadDetail.
	 */
	public class DownloadDetailQueryResult
	{
		public int uid;
		public String detail;
		public long downloadCount;
	}
	
	/**
	 * Report row produced by generateReports; the two list flags are kept as Strings rather than
	 * booleans.
	 */
	public class UserAccessReportQueryResult
	{
		public int userId;
		public int downloadCount;
		public Timestamp creationTime;
		public Timestamp lastDownload;
		public String white_list_flag;
		public String black_list_flag;
		public Timestamp blackDeletionTime;
		public Timestamp whiteDeletionTime;
		public String downloadDetail;
		public String loginid;
	}
	
	/**
	 * Row holder for the asset iterators; lastDirty tracks metadata changes and lastArtifactsDirty
	 * tracks artifact changes, which lets the two indexing query families be told apart.
	 */
	public class AssetQueryResult {
		public int assetId;
		public String externalId;
		public String version;
		public int stateId;
		public Timestamp lastModified;
		public Timestamp lastDirty; //metadata
		public Timestamp lastArtifactsDirty;
		public boolean isSubmissionAsset;
		public int rowVersion;
	}

	/**
	 * Carries the database id and identification of the asset that already exists, so a caller can
	 * locate the conflicting asset instead of parsing the message.
	 */
	public class AssetAlreadyExistsException extends Exception {
		
		private static final long serialVersionUID = 1L;
		private final int dbid;
		private final AssetIdentification ai;
		public AssetAlreadyExistsException(String message, int dbid, AssetIdentification ai) {
			super(message);
			this.dbid = dbid;
			this.ai = ai;
		}
		public int getDbid() {
			return dbid;
		}
		public AssetIdentification getAi() {
			return ai;
		}
	}

	/**
	 * Unchecked, although applyFavoriteChanges lists it; the optional dupIndex names the duplicate
	 * index and is printed ahead of the stack trace.
	 */
	public class EntryAlreadyExistsException extends RuntimeException {
		private static final long serialVersionUID = 1L;
		private String dupIndex;
		public EntryAlreadyExistsException(String msg) {
			super(msg);
		}
		public EntryAlreadyExistsException(String msg, Throwable cause) {
			super(msg, cause);
		}
		/**
		 * Chains to the two-argument constructor first, then records the index name.
		 */
		public EntryAlreadyExistsException(String msg, Throwable cause, String dupIndex) {
			this(msg, cause);
			this.dupIndex = dupIndex;
		}

		public String getDuplicateIndex() {
			return dupIndex;
		}
		
		/**
		 * Throwable.printStackTrace() with no arguments prints to System.err through this
		 * overload, so the index line also appears there.
		 */
		public void printStackTrace(PrintStream err) {
			if(dupIndex != null) {
				err.print( "Duplicate entry index name is " );
				err.println( dupIndex );
			}
			super.printStackTrace(err);
		}
		
		public void printStackTrace(PrintWriter err) {
			if(dupIndex != null) {
				err.print( "Duplicate entry index name is " );
				err.println( dupIndex );
			}
			super.printStackTrace(err);
		}
	}

	/**
	 * Unchecked companion to EntryAlreadyExistsException with no extra state.
	 */
	public class EntryLinkageException extends RuntimeException {
		private static final long serialVersionUID = 1L;
		public EntryLinkageException(String msg) {
			super(msg);
		}
		public EntryLinkageException(String msg, Throwable cause) {
			super(msg, cause);
		}
	}

	public class StateNotFoundException extends Exception {
		private static final long serialVersionUID = 1L;
	
		public StateNotFoundException(String msg) {
			super(msg);
		}
	}

	public class MetricNotFoundException extends Exception {
		private static final long serialVersionUID = 1L;
	
		public MetricNotFoundException(String msg) {
			super(msg);
		}
	}

	/**
	 * Public mutable fields; the no-argument constructor leaves them at their defaults, 0 and
	 * null, for the caller to fill in.
	 */
	public class LicenseAssignment {
		public int userDBID;
		public LicenseManager.Feature license;
		public Timestamp lastAllocation;
		public LicenseAssignment() {
		}
		public LicenseAssignment(int userDBID, LicenseManager.Feature license, Timestamp lastAllocation) {
			this.userDBID = userDBID;
			this.license = license;
			this.lastAllocation = lastAllocation;
		}
	}

	public class ReviewProcessNotFoundException extends Exception {
		private static final long serialVersionUID = 1L;
		public ReviewProcessNotFoundException(String msg) {
			super(msg);
		}
	}

	public class SubscriptionNotFoundException extends Exception {
		private static final long serialVersionUID = 1L;
		public SubscriptionNotFoundException(String msg) {
			super(msg);
		}
	}

	/**
	 * Immutable pair of a tag and its count, as returned by getUserTagsForUser.
	 */
	public class UserTag {
		private final String tag;
		private final int count;
		public UserTag(String tag, int count) {
			this.tag = tag;
			this.count = count;
		}
		public int getCount() {
			return count;
		}
		public String getTag() {
			return tag;
		}
	}

	/**
	 * Holds counts for one asset as returned by getAssetMetrics; the map of search view counts is
	 * stored and returned by reference, so changes made through the getter are seen by every
	 * holder of it.
	 */
	public class AssetMetricCounts {
		private final int downloadCnt;
		private final int uniqueDownloadCnt;
		private final int artifactBrowseCnt;
		private final java.util.Map<String,int[]> stringDataToSearchViewCnt;
		public AssetMetricCounts(int downloadCnt, int uniqueDownloadCnt, int artifactBrowseCnt, Map<String, int[]> stringDataToSearchViewCnt) {
			this.downloadCnt = downloadCnt;
			this.uniqueDownloadCnt = uniqueDownloadCnt;
			this.artifactBrowseCnt = artifactBrowseCnt;
			this.stringDataToSearchViewCnt = stringDataToSearchViewCnt;
		}
		public final int getArtifactBrowseCnt() {
			return artifactBrowseCnt;
		}
		public final int getDownloadCnt() {
			return downloadCnt;
		}
		public final Map<String, int[]> getStringDataToSearchViewCnt() {
			return stringDataToSearchViewCnt;
		}
		public final int getUniqueDownloadCnt() {
			return uniqueDownloadCnt;
		}
	}

	/**
	 * Immutable rating and count pair returned by getAssetRating.
	 */
	public class AssetRating {
		private final double rating;
		private final int count;
		public AssetRating(double rating, int count) {
			this.rating = rating;
			this.count = count;
		}
		public final int getCount() {
			return count;
		}
		public final double getRating() {
			return rating;
		}
	}

	public class ToDoNotFoundException extends Exception {
		private static final long serialVersionUID = 8190733583123946146L;
		public ToDoNotFoundException(String message) {
			super(message);
		}
	}

	public class ProblemTrackingRepositoryNotFoundException extends Exception {
		private static final long serialVersionUID = 8190733583123946146L;
		public ProblemTrackingRepositoryNotFoundException(String message) {
			super(message);
		}
	}

	public class ProblemTrackingConfigurationNotFoundException extends Exception {
		private static final long serialVersionUID = 8190733583123946146L;
		public ProblemTrackingConfigurationNotFoundException(String message) {
			super(message);
		}
	}

	public class ProblemTrackingQueryNotFoundException extends Exception {
		private static final long serialVersionUID = 8190733583123946146L;
		public ProblemTrackingQueryNotFoundException(String message) {
			super(message);
		}
	}

	/**
	 * Holds one user preference for a key, with string data and byte data tracked separately; each
	 * setter marks its half dirty only on a real change, and reinit clears both flags after the
	 * stored values are reloaded.
	 */
	public abstract class UserPreference {
		private User user;
		private final int key;
		private Timestamp lastModified;
		private String stringData;
		private byte[] byteData;
		/**
		 * Both flags start false, so a freshly built preference is not dirty until a setter
		 * changes a value.
		 */
		private boolean stringDirty;
		private boolean byteDirty;
		
		public User getUser() {
			return user;
		}
		public void setUser(User user) {
			this.user = user;
		}
		public boolean isByteDirty() {
			return byteDirty;
		}
		public boolean isStringDirty() {
			return stringDirty;
		}
		/**
		 * Protected, so instances come from subclasses; a null lastModified marks a preference not
		 * yet stored.
		 */
		protected UserPreference(User user, int key, Timestamp lastModified,
				String stringData, byte[] byteData) {
			this.user = user;
			this.key = key;
			this.lastModified = lastModified;
			this.stringData = stringData;
			this.byteData = byteData;
		}
		/**
		 * Replaces all three values and clears both dirty flags, so the object matches what is
		 * stored again.
		 */
		protected void reinit(Timestamp nlastModified, String nstringData, byte[] nbyteData) {
			this.lastModified = nlastModified;
			this.stringData = nstringData;
			this.byteData = nbyteData;
			this.byteDirty = this.stringDirty = false;
		}
		public boolean isDirty() { 
			return isStringDirty() || isByteDirty(); 
		}
		/**
		 * Existence is judged only by lastModified being null, not by whether any data is present.
		 */
		public boolean isNotExist() { 
			if(getLastModified() == null) return true;
			else return false; 
		}
		/**
		 * Clears both halves through the setters, so an existing preference becomes dirty while
		 * one that was never stored stays clean.
		 */
		public void setToDelete() { 
			setStringData(null); 
			setByteData(null);
		}
		public byte[] getByteData() {
			return byteData;
		}
		/**
		 * Arrays.equals treats two nulls as equal, so setting null on null, or the same content,
		 * changes nothing and leaves the flag as it was.
		 */
		public void setByteData(byte[] byteData) {
			if(Arrays.equals(this.byteData, byteData))
				return;
			this.byteData = byteData;
			byteDirty = true;
			// Clearing bytes of a preference that was never stored is not a change, so the dirty
			// flag is reset to false.
			if(byteData == null && isNotExist()) byteDirty = false;
		}
		public String getStringData() {
			return stringData;
		}
		/**
		 * Returns early when UtilitiesCommon.stringsEqualOrEmpty reports the old and new values as
		 * matching, so no dirty flag is set.
		 */
		public void setStringData(String stringData) {
			if(UtilitiesCommon.stringsEqualOrEmpty(this.stringData, stringData))
				return;
			// An empty string is stored as null, so getStringData never returns an empty string
			// set through this method.
			if(UtilitiesCommon.isEmptyString(stringData)) stringData = null;
			this.stringData = stringData;
			stringDirty = true;
			// As with bytes, nulling the string of a never-stored preference leaves it clean.
			if(stringData == null && isNotExist()) stringDirty = false;
		}
		public int getKey() {
			return key;
		}
		public Timestamp getLastModified() {
			return lastModified;
		}
		/**
		 * Dereferences user, so it requires a user to have been set.
		 */
		public int getUserDBId() {
			return user.getId();
		}
	}

	public class UserGroupNotFoundException extends Exception {
		private static final long serialVersionUID = 1L;
	
		public UserGroupNotFoundException(String msg) {
			super(msg);
		}
	}

	public class AttachmentNotFoundException extends Exception {
		private static final long serialVersionUID = 1L;
	
		public AttachmentNotFoundException(String msg) {
			super(msg);
		}
	}

	public class ForumNotFoundException extends Exception {
		private static final long serialVersionUID = 1L;
	
		public ForumNotFoundException(String message) {
			super(message);
		}

	}

	public class TopicNotFoundException extends Exception {
		private static final long serialVersionUID = 1L;

		public TopicNotFoundException(String message) {
			super(message);
		}
	}

	public class PostNotFoundException extends Exception {
		private static final long serialVersionUID = 1L;
		
		public PostNotFoundException(String message) {
			super(message);
		}
	}

	public class ExtensionPointNotFoundException extends Exception {
		private static final long serialVersionUID = 1490378481407421303L;
		public ExtensionPointNotFoundException(String msg) {
			super(msg); 
		}
	}

	/**
	 * Ordinals matter: LibraryAsset and the int-based library entry constructors turn a short back
	 * into a constant by index, so 0 is notModified, 1 modified and 2 deleted, and reordering the
	 * constants would change stored meanings.
	 */
	public enum LibraryEntryModify {
		notModified,
		modified,
		deleted;
	}
	
	/**
	 * Also read back by ordinal in the int-based constructors, so 0 means library and 5 means
	 * attribute; new constants belong at the end.
	 */
	public enum LibraryEntryType {
		library,
		asset,
		assetType,
		classification,
		relationship,
		attribute;
	}
	
	/**
	 * Base for change records whose id is an int or a String; the change kind is exposed as a
	 * short ordinal for storage.
	 */
	public static abstract class ChangedLibraryEntry {
		public final LibraryEntryModify changeType;
		protected ChangedLibraryEntry(LibraryEntryModify changeType) {
			this.changeType = changeType;
		}
		/**
		 * Returns the ordinal as a short, the reverse of the values()[index] lookups elsewhere;
		 * deleted gives 2.
		 */
		public short getChangeType() {
			return (short)changeType.ordinal();
		}
	}

	/**
	 * Change record keyed by an int id.
	 */
	public static class ChangedIntegerLibraryEntry extends ChangedLibraryEntry {
		public final int changeID;
		public ChangedIntegerLibraryEntry(LibraryEntryModify changeType, int changeID) {
			super(changeType);
			this.changeID = changeID;
		}
	}

	/**
	 * Change record keyed by a String id, the form applyAssetTypeChanges takes for global
	 * attributes.
	 */
	public static class ChangedStringLibraryEntry extends ChangedLibraryEntry {
		public final String changeID;
		public ChangedStringLibraryEntry(LibraryEntryModify changeType, String changeID) {
			super(changeType);
			this.changeID = changeID;
		}
	}

	/**
	 * Three-valued answer of getBusyUpdatingStatus; maybeBusy sits between the two definite
	 * states.
	 */
	public enum BusyUpdating {
		notBusy,
		busy,
		maybeBusy
	}

	/**
	 * Immutable view of one asset within a library; equality and hashing use every field,
	 * including the modification kind and time.
	 */
	public class LibraryAsset {
		private final int libAssetId;
		private final LibraryEntryModify modifiedType;
		private final String version;
		private final String name;
		private final String externalId;
		private final java.sql.Timestamp modifiedTime;
		private final boolean main;

		public LibraryAsset(short modifiedType, Timestamp modifiedTime, int libAssetId, String externalId, String version, String name, boolean main) {
			this.modifiedTime = modifiedTime;
			this.libAssetId = libAssetId;
			// The short is an index into LibraryEntryModify.values(); a value outside 0 to 2
			// throws ArrayIndexOutOfBoundsException.
			this.modifiedType = LibraryEntryModify.values()[modifiedType];
			this.externalId = externalId;
			this.version = version;
			this.name = name;
			this.main = main;
		}

		/**
		 * Folds each field with the multiplier 31 in field order; version, name, externalId and
		 * modifiedTime must be non-null or a NullPointerException is thrown.
		 */
		public int hashCode() {
			return (((((( libAssetId * 31 
					+ modifiedType.hashCode()) * 31 
					+ version.hashCode()) * 31 
					+ name.hashCode()) * 31 
					+ externalId.hashCode()) * 31 
					+ modifiedTime.hashCode()) * 31
					+ new Boolean(main).hashCode());
		}

		/**
		 * Matches only another LibraryAsset whose fields are all equal; like hashCode it requires
		 * the String and Timestamp fields to be non-null.
		 */
		public boolean equals(Object o) {
			// super.equals is Object identity, so the same instance returns true at once.
			if (super.equals(o)) {
				return true;
			}
			else if(o instanceof LibraryAsset) {
				LibraryAsset ol = (LibraryAsset)o;
				if(libAssetId == ol.libAssetId 
						&& modifiedType == ol.modifiedType 
						&& version.equals(ol.version) 
						&& name.equals(ol.name)
						&& externalId.equals(ol.externalId) 
						&& modifiedTime.equals(ol.modifiedTime)
						&& main == ol.main) {
					return true;
				}
				else {
					return false;
				}
			}
			else {
				return false;
			}
		}

		public boolean isMainLibraryAsset() {
			return main;
		}

		public int getLibAssetId() {
			return libAssetId;
		}

		public LibraryEntryModify getModifiedType() {
			return modifiedType;
		}
		public String getVersion() {
			return version;
		}
		public String getName() {
			return name;
		}
		public String getExternalId() {
			return externalId;
		}
		public java.sql.Timestamp getModifiedTime() {
			return modifiedTime;
		}
	}

	/**
	 * Base for one entry of a library, identified by library id, object type and model offset;
	 * only modifiedTime can change after construction.
	 */
	public static abstract class LibraryEntry {
		private final int libraryId;
		private final LibraryEntryType objType;
		private final int modelOffset;
		private final LibraryEntryModify modifiedType;
		private java.sql.Timestamp modifiedTime;

		protected LibraryEntry(int libraryId, LibraryEntryType objType, int modelOffset, LibraryEntryModify modifiedType, Timestamp modifiedTime) {
			this.libraryId = libraryId;
			this.objType = objType;
			this.modelOffset = modelOffset;
			this.modifiedType = modifiedType;
			this.modifiedTime = modifiedTime;
		}

		/**
		 * An entry counts as the main library entry exactly when its object type is library.
		 */
		public boolean isMainLibraryEntry() {
			if(getObjType() == LibraryEntryType.library) return true;
			else return false;
		}

		public int getLibraryId() {
			return libraryId;
		}

		public LibraryEntryType getObjType() {
			return objType;
		}

		public int getModelOffset() {
			return modelOffset;
		}

		public LibraryEntryModify getModifiedType() {
			return modifiedType;
		}

		public java.sql.Timestamp getModifiedTime() {
			return modifiedTime;
		}

		/**
		 * The one mutable field, so an entry can be stamped with a time after it is built.
		 */
		public void setModifiedTime(Timestamp modifiedTime) {
			this.modifiedTime = modifiedTime;
		}

	}

	/**
	 * Library entry whose object is identified by an int.
	 */
	public class LibraryIntegerEntry extends LibraryEntry {
		private final int objId;

		/**
		 * Builds the main entry for a library: type library, object id equal to the library id,
		 * offset 0, not modified and no time.
		 */
		public LibraryIntegerEntry(int libraryId) {
			this(libraryId, LibraryEntryType.library, libraryId, 0, LibraryEntryModify.notModified, null);
		}

		/**
		 * Also a main entry, but with its modification kind given as an ordinal into
		 * LibraryEntryModify.
		 */
		public LibraryIntegerEntry(int libraryId, short modifiedType, java.sql.Timestamp modifiedTime) {
			this(libraryId, LibraryEntryType.library, libraryId, 0, LibraryEntryModify.values()[modifiedType], modifiedTime);
		}

		public LibraryIntegerEntry(int libraryId, LibraryEntryType objType, int objId, int modelOffset, Timestamp modifiedTime) {
			this(libraryId, objType, objId, modelOffset, LibraryEntryModify.notModified, modifiedTime);
		}

		public LibraryIntegerEntry(int libraryId, LibraryEntryType objType, int objId, int modelOffset, LibraryEntryModify modifiedType, Timestamp modifiedTime) {
			super(libraryId, objType, modelOffset, modifiedType, modifiedTime);
			this.objId = objId;
		}
		/**
		 * Converts both ordinals by array index, so out-of-range values throw
		 * ArrayIndexOutOfBoundsException; objType 1 with modifiedType 0 yields an asset entry that
		 * is notModified.
		 */
		public LibraryIntegerEntry(int libraryId, int objType, int objId, int modelOffset, short modifiedType, java.sql.Timestamp modifiedTime) {
			this(libraryId, LibraryEntryType.values()[objType], objId, modelOffset, LibraryEntryModify.values()[modifiedType], modifiedTime);
		}

		public int getObjId() {
			return objId;
		}
	}

	/**
	 * Library entry whose object is identified by a String.
	 */
	public class LibraryStringEntry extends LibraryEntry {
		private final String objId;
	
		public LibraryStringEntry(int libraryId, LibraryEntryType objType, String objId, int modelOffset, Timestamp modifiedTime) {
			this(libraryId, objType, objId, modelOffset, LibraryEntryModify.notModified, modifiedTime);
		}

		/**
		 * Same ordinal conversion as the int-keyed variant: objType indexes LibraryEntryType and
		 * modifiedType indexes LibraryEntryModify.
		 */
		public LibraryStringEntry(int libraryId, int objType, String objId, int modelOffset, short modifiedType, java.sql.Timestamp modifiedTime) {
			this(libraryId, LibraryEntryType.values()[objType], objId, modelOffset, LibraryEntryModify.values()[modifiedType], modifiedTime);
		}
		public LibraryStringEntry(int libraryId, LibraryEntryType objType, String objId, int modelOffset, LibraryEntryModify modifiedType, Timestamp modifiedTime) {
			super(libraryId, objType, modelOffset, modifiedType, modifiedTime);
			this.objId = objId;
		}

		public String getObjId() {
			return objId;
		}
	}

	public class FavoriteNotFoundException extends Exception {
		private static final long serialVersionUID = 1L;
	
		public FavoriteNotFoundException(String msg) {
			super(msg);
		}
	}

	public class LifecycleNotFoundException extends Exception {
		private static final long serialVersionUID = 1L;
		public LifecycleNotFoundException(String msg) {
			super(msg);
		}
	}

	/**
	 * Immutable pair of a lifecycle id and its position, as listed by getLifecycleIdsOrdered.
	 */
	public class LifecycleOrder {
		public final String id;
		public final int orderId;
		public LifecycleOrder(String id, int orderId) {
			this.id = id;
			this.orderId = orderId;
		}

		/**
		 * An id of "cc_1" with order 3 prints as LifecycleOrder("cc_1", 3).
		 */
		public String toString() {
			StringBuilder sbld = new StringBuilder("LifecycleOrder(\"");
				sbld.append(id).append("\", ");
				sbld.append(orderId).append(')');
				return sbld.toString();
		}
	}

	/**
	 * Wrapper for a persisted job queue row.
	 */
	@SuppressWarnings("unused")
	public abstract class Job {

		/**
		 * Job number of a job that has not been stored yet.
		 */
		public static final long JOB_NOT_CREATED = -1;

		/**
		 * Server value of a job that is not distributed.
		 */
		public static final String SERVER_NOT_DISTRIBUTED = "<serverND>";

		/**
		 * Private, so it can only be reached from the protected constructors below, which chain to
		 * it.
		 */
		private Job(String category, String subcategory, long number) {
			this.category = category;
			this.subcategory = subcategory;
			this.number = number;
		}

		/**
		 * Method used by some implementation classes to replace
		 * the current job with another job. The new job must be
		 * for <emphasis>same</emphasis> Category and Subcategory.
		 * @param job
		 */
		protected void replaceJob(Job job) {
			// Category and subcategory are final and cannot change, so a replacement for a
			// different category or subcategory is refused with IllegalArgumentException.
			if (UtilitiesCommon.objectsEqual(category, job.category) == false
					|| UtilitiesCommon.objectsEqual(subcategory, job.subcategory) == false)
				throw new IllegalArgumentException("Replacing job is not for same category and subcategory");
			// Only the persisted values are copied; the short and long data flags and the long
			// data writer of this object are kept.
			this.number = job.number;
			this.server = job.server;
			this.shortData = job.shortData;
			this.runAfter = job.runAfter;
			// If this object had started the job but the replacement is no longer claimed by any
			// server, the started marker is cleared, so isActiveByMe becomes false.
			if (iStarted && job.isActive() == false)
				iStarted = false;
		}

		/**
		 * A job built this way has the JOB_NOT_CREATED number, so isNew is true until a number is
		 * set.
		 */
		protected Job(String category, String subcategory) {
			this(category, subcategory, JOB_NOT_CREATED);
		}

		protected Job(String category, String subcategory, long number,
				String server, String shortData, Timestamp runAfter) {
			this(category, subcategory, number);
			this.server = server;
			this.shortData = shortData;
			this.runAfter = runAfter;
		}

		/**
		 * Resets the job to the given values.
		 * @param server
		 * @param shortData
		 * @param runAfter
		 */
		protected void refreshTo(String server, String shortData, Timestamp runAfter) {
			// reset runs first, so any pending short data flag and long data writer are discarded
			// before the new values are applied.
			this.reset();
			this.server = server;
			this.shortData = shortData;
			this.runAfter = runAfter; 
		}

		/**
		 * Sets the time after which the job should run.
		 * @param nrunAfter
		 */
		protected void setRunAfter(Timestamp nrunAfter) {
			this.runAfter = nrunAfter;
		}

		/**
		 * @return if the Job has been claimed by a server
		 */
		final public boolean isActive() {
			// A job counts as claimed whenever server is non-null, including when it holds the
			// SERVER_NOT_DISTRIBUTED marker.
			if (server != null)
				return true;
			else
				return false;
		}

		/**
		 * @return if a this is a new Job not yet stored
		 */
		final public boolean isNew() {
			// New means the number still equals JOB_NOT_CREATED, that is -1.
			if (number == JOB_NOT_CREATED)
				return true;
			else
				return false;
		}

		/**
		 * @return if this job has been claimed by a server that
		 * is no longer running.  Note: data store dependent.
		 */
		abstract public boolean isStale();

		/**
		 * @return if the job is claimed by a server and is not stale.
		 */
		final public boolean isActiveAndRunning() {
			// Combines the claim check with the subclass's isStale; an unclaimed job is never
			// active and running.
			if (isActive() && isStale() == false)
				return true;
			else
				return false;
		}
		
		/**
		 * @return if this object started the job and the job is active
		 */
		final public boolean isActiveByMe() {
			// Requires both that this object started the job and that some server still holds it.
			if ( iStarted && isActive() )
				return true;
			else
				return false;
		}

		/**
		 * Retrieve the persisted long data of the Job. 
		 * @return Reader supplying data
		 */
		abstract public Reader getLongData()
				throws JobNotFoundException, JobCollisionDetectedException;

		/**
		 * Provide the runnable that will be called to write the Job's long data.
		 */
		final public void setLongData(ParallelWriterReader.WriterRunnable writer) {
			// Only stores the writer and sets a flag; nothing is written here, and the subclass
			// reads them through isLongDataSet and getLongDataWriter.
			this.writerRunnable = writer;
			longDataSet = true;
		}

		final protected boolean isLongDataSet() {
			return longDataSet;
		}

		final protected ParallelWriterReader.WriterRunnable getLongDataWriter() {
			return writerRunnable;
		}

		/**
		 * @return the {@link #shortData} 
		 */
		final public String getShortData() {
			return shortData;
		}

		/**
		 * Tracks whether setShortData was called since the last reset, so a value set to null can
		 * be told apart from one never set.
		 */
		private boolean shortDataSet = false;

		/**
		 * Marks the short data as set even when the new value is null or unchanged.
		 */
		public void setShortData(String nshortData) {
			this.shortData = nshortData;
			this.shortDataSet = true;
		}

		final protected boolean isShortDataSet() {
			return shortDataSet;
		}

		/**
		 * @return the job category (specified upon creation)
		 */
		final public String getCategory() {
			return category;
		}

		/**
		 * @return the job's subcategory (specified upon creation)
		 */
		final public String getSubcategory() {
			return subcategory;
		}

		/**
		 * @return the job's number (or id) assigned when queued.
		 */
		final public long getNumber() {
			return number;
		}

		/**
		 * @return the server which owns this job, or <code>null</code>
		 * if no server has claimed it
		 */
		final public String getServer() {
			return server;
		}

		/**
		 * @return the server name which owns this job, or
		 * null if there is none or it is {@link #SERVER_NOT_DISTRIBUTED}
		 */
		final public String getServerName() {
			

			// The marker value is hidden from callers; a job holding SERVER_NOT_DISTRIBUTED
			// reports null here while isActive still returns true.
			return SERVER_NOT_DISTRIBUTED.equals(server) ? null : server;
		}

		/**
		 * @return the time after which this job should be run.
		 */
		final public Timestamp getRunAfter() {
			return runAfter;
		}

		/**
		 * Write out this Job to the persisted Job Queue.
		 * @throws JobCollisionDetectedException
		 * @throws JobNotFoundException
		 */
		abstract public void queueJob() throws JobCollisionDetectedException, JobNotFoundException;

		/**
		 * Write out this Job to the persisted Job Queue to
		 * run at the indicated time.
		 * @param when
		 * @throws JobCollisionDetectedException
		 * @throws JobNotFoundException
		 */
		abstract public void queueJob(JobTime when) throws JobCollisionDetectedException, JobNotFoundException;

		/**
		 * Convenience method to queue and then start the Job as a singleton.
		 */
		abstract public Job queueSingletonJob();
		
		/**
		 * Convenience method to queue and then start the Job as a singleton
		 * at the indicated time.
		 * @param when
		 */
		abstract public Job queueSingletonJob(JobTime when);

		/**
		 * Indicates to the Job Manager that the indicated server is processing
		 * this job.
		 * @param server Name of the server processing the job
		 * @throws JobNotFoundException
		 */
		abstract public void startJob(String server) throws JobCollisionDetectedException, JobNotFoundException;

		/**
		 * Releases this job from its server so that it can be restarted.
		 */
		abstract public void stopJob() throws JobCollisionDetectedException, JobNotFoundException;

		/**
		 * Indicate that the job processor is reporting progress and
		 * therefore the job server/owner should not be reset
		 * @throws JobCollisionDetectedException
		 * @throws JobNotFoundException
		 */
		abstract public void markProgressing() throws JobCollisionDetectedException, JobNotFoundException;

		/**
		 * Reloads the job from the database.
		 * @throws JobNotFoundException
		 */
		abstract public void refresh() throws JobNotFoundException;
		
		/**
		 * Indicate that the job has completed successfully.
		 * @return if the job was found or not
		 */
		abstract public boolean completeJob(); 


		/**
		 * Clears the short data flag and the long data writer.
		 */
		protected void reset() {
			// Clears the set flags and drops the writer but leaves shortData itself in place.
			shortDataSet = false;
			writerRunnable = null;
			longDataSet = false;
		}

		/**
		 * @param number The number to set.
		 */
		protected void setNumber(long number) {
			this.number = number;
		}

		/**
		 * @param server The server to set.
		 */
		protected void setServer(String server) {
			this.server = server;
		}

		private final String category;
		private final String subcategory;
		/**
		 * Starts as JOB_NOT_CREATED for new jobs and is changed by setNumber or replaceJob.
		 */
		private long number; //jobNumber
		/**
		 * Null when unclaimed; isActive, getServerName and isActiveByMe all depend on it.
		 */
		private String server;
		private String shortData;
		private java.sql.Timestamp runAfter;
		/**
		 * Set by subclasses when this object starts the job; replaceJob may clear it.
		 */
		protected boolean iStarted;

		// Resources to set long data via Writer Runnable
		private ParallelWriterReader.WriterRunnable writerRunnable;
		private boolean longDataSet;

		
	}

	public class JobNotFoundException extends Exception {

		private static final long serialVersionUID = 1L;

		public JobNotFoundException(String msg) {
			super(msg);
		}
	}

	/**
	 * A CollisionDetectedException subtype, so general collision handlers also catch job
	 * collisions.
	 */
	public class JobCollisionDetectedException extends CollisionDetectedException {
		private static final long serialVersionUID = -2366752517030596485L;
		public JobCollisionDetectedException(String message) {
			super(message);
		}
		public JobCollisionDetectedException(String message, Throwable cause) {
			super(message, cause);
		}
		
	}

	/**
	 * A job time is either a relative amount in some JobTimeUnit or, with the unit at, an absolute
	 * instant in epoch milliseconds.
	 */
	public class JobTime {
		
		private final long time;
		private final JobTimeUnit timeUnit;
		
		/**
		 * The first character selects the unit by its abbreviation and the rest is parsed as a
		 * long, so "m30" means 30 minutes and "M30" 30 months.
		 */
		public JobTime(String strRep) {
			if (strRep != null
					&& strRep.length() >= 2) {
				char unit = strRep.charAt(0);
				// A non-numeric remainder throws NumberFormatException from Long.parseLong rather
				// than the IllegalArgumentException messages below.
				long time = Long.parseLong(strRep.substring(1));
				for (JobTimeUnit tunit : JobTimeUnit.values()) {
					if (tunit.getAbbreviation() == unit) {
						this.time = time;
						this.timeUnit = tunit;
						return;
					}
				}
				// Reached when no unit has the leading character as its abbreviation.
				throw new IllegalArgumentException("Invalid JobTime format: " + strRep);
			}
			// Null input and strings shorter than two characters are rejected here.
			throw new IllegalArgumentException("Invalid string for job time: " + strRep);
		}

		/**
		 * Fields are assigned through the private constructor before the null check, and a null
		 * unit then makes construction fail with IllegalArgumentException.
		 */
		public JobTime(int time, JobTimeUnit timeUnit) {
			this((long)time, timeUnit);
			if (timeUnit == null)
				throw new IllegalArgumentException("JobTimeUnit cannot be null");
		}

		/**
		 * Private and unchecked, so the long form with any unit is reached only through this
		 * class's own constructors.
		 */
		private JobTime(long time, JobTimeUnit timeUnit) {
			this.time = time;
			this.timeUnit = timeUnit;
		}

		/**
		 * Stores the timestamp's milliseconds with the unit at, so getTimestamp returns the same
		 * instant.
		 */
		public JobTime(java.sql.Timestamp now) {
			this(now.getTime(), JobTimeUnit.at);
		}

		/**
		 * @return value
		 */
		public int getTime() {
			// Narrows the stored long to int; absolute times should be read through getTimestamp,
			// as toString does for the at unit.
			return (int) time;
		}

		/**
		 * Only the at unit yields a real instant; a relative time returns the epoch Timestamp(0).
		 */
		public java.sql.Timestamp getTimestamp() {
			if (timeUnit == JobTimeUnit.at)
				return new java.sql.Timestamp(time);
			else
				return new java.sql.Timestamp(0);
		}

		/**
		 * @return timeUnit
		 */
		public JobTimeUnit getTimeUnit() {
			return timeUnit;
		}
		
		/**
		 * Relative times print as abbreviation then number, such as m30; the at unit prints t, a
		 * space, then the timestamp.
		 */
		public String toString() {
			if (timeUnit == JobTimeUnit.at) {
				return timeUnit.getAbbreviation() + " " + getTimestamp();
			}
			else {
				return getTimeUnit().getAbbreviation() + String.valueOf(getTime());
			}
		}
		
	}

	/**
	 * Each unit has a one-character abbreviation used by the JobTime string form; the lookup is
	 * case-sensitive.
	 */
	public enum JobTimeUnit {
		
		seconds('s'),
		minutes('m'),
		hours('h'),
		days('d'),
		/**
		 * Months use uppercase M so they do not clash with minutes' lowercase m.
		 */
		months('M'),
		years('y'),
		at('t');

		private final char abbreviation;

		private JobTimeUnit(char abbreviation) {
			this.abbreviation = abbreviation;
			
		}
		/**
		 * @return the abbreviation
		 */
		public char getAbbreviation() {
			return abbreviation;
		}
		
	}

	public class OAuthNotFoundException extends Exception {
		private static final long serialVersionUID = 1L;

		public OAuthNotFoundException(String msg) {
			super(msg);
		}
	}

	/**
	 * Base for the information on OAuth Consumers
	 */
	@SuppressWarnings("unused")
	public abstract class OAuthConsumerInfoBase {	
		/**
		 * Final reference, but the consumer's properties stay mutable through setProperty and the
		 * reflective map access.
		 */
		public final OAuthConsumer consumer;
		/**
		 * Starts at -1 in the two-argument constructor and is carried over by the copy
		 * constructors.
		 */
		public int cc;
		public final boolean pending;
		
		public static final String CONSUMER_NAME_PROPERTY = "name";
		public static final String CONSUMER_DESCRIPTION_PROPERTY = "description";
		public static final String FUNCTIONAL_USER_PROPERTY = "functionalUID";

		/**
		 * Holds the consumer's private properties field after reflection opens it; it stays null
		 * if the field cannot be found or opened, and the methods below then fall back.
		 */
		private static Field CONSUMER_PROPERTIES;
		
		static {
			// Reflection is done once per class load; failures are logged and swallowed so class
			// initialization still completes.
			Field cp = null;
			try {
				cp = OAuthConsumer.class.getDeclaredField("properties");
				cp.setAccessible(true);
			} catch (SecurityException e) {
				Logger.getLogger(OAuthConsumerInfoBase.class).error("Can't initialize field", e);
			} catch (NoSuchFieldException e) {
				Logger.getLogger(OAuthConsumerInfoBase.class).error("Can't initialize field", e);
			}
			CONSUMER_PROPERTIES = cp;
		}
		
		/**
		 * Delegates with cc set to -1.
		 */
		protected OAuthConsumerInfoBase(OAuthConsumer consumer, boolean pending) {
			this(-1, consumer, pending);
		}
		
		protected OAuthConsumerInfoBase(int cc, OAuthConsumer consumer, boolean pending) {
			this.consumer = consumer;
			this.cc = cc;
			this.pending = pending;
		}
		
		/**
		 * Copy constructor with a new secret. The 'properties' of the
		 * consumer are copied into the new consumer so that each
		 * consumer has its own property map.
		 * @param newSecret
		 * @param basedOnInfo
		 */
		protected OAuthConsumerInfoBase(String newSecret, OAuthConsumerInfoBase basedOnInfo) {
			// Builds a fresh OAuthConsumer with the same callback URL, key and service provider
			// but the new secret, then copies the old properties into it, keeping cc and pending.
			this(basedOnInfo.cc, 
					copyProperties(basedOnInfo.consumer, 
							new OAuthConsumer(basedOnInfo.consumer.callbackURL, basedOnInfo.getConsumerKey(), newSecret, basedOnInfo.consumer.serviceProvider)), basedOnInfo.pending );
		}
		
		/**
		 * Utility constructor to set the service provider.
		 * @param newProvider
		 * @param basedOnInfo
		 */
		protected OAuthConsumerInfoBase(OAuthServiceProvider newProvider, OAuthConsumerInfoBase basedOnInfo) {
			// Same copy pattern as the secret constructor, but keeps the secret and swaps the
			// service provider.
			this(basedOnInfo.cc, 
					copyProperties(basedOnInfo.consumer, 
							new OAuthConsumer(basedOnInfo.consumer.callbackURL, basedOnInfo.getConsumerKey(), basedOnInfo.getConsumerSecret(), newProvider)), basedOnInfo.pending);
		}

		/**
		 * Method for copying properties if we can find the properties
		 * field.
		 * @param oldConsumer
		 * @param newconsumer
		 * @return the consumer
		 */
		protected static OAuthConsumer copyProperties(OAuthConsumer oldConsumer, OAuthConsumer newconsumer) {
			// Without reflective access nothing is copied and the new consumer is returned with
			// only the properties its constructor gave it.
			if (CONSUMER_PROPERTIES != null) {
				try {
					@SuppressWarnings("unchecked")
					Map<String, Object> oldProperties = (Map<String, Object>) CONSUMER_PROPERTIES.get(oldConsumer);
					@SuppressWarnings("unchecked")
					Map<String, Object> newProperties = (Map<String, Object>) CONSUMER_PROPERTIES.get(newconsumer);
					// putAll copies entries, so the two consumers end up with separate maps
					// holding the same values; reflection errors leave the map as far as it got.
					newProperties.putAll(oldProperties);
				} catch( IllegalArgumentException e ) {
				} catch (IllegalAccessException e) {
				} catch( ClassCastException e ) {
				}
			}
			return newconsumer;
		}
		
		public String getConsumerKey() {
			return consumer.consumerKey;
		}

		public String getConsumerSecret() {
			return consumer.consumerSecret;
		}

		public String getName() {
			return (String)getProperty(CONSUMER_NAME_PROPERTY);
		}

		public void setName(String name) {
			setProperty(CONSUMER_NAME_PROPERTY, name);
		}

		/**
		 * A missing description is returned as an empty string, never null.
		 */
		public String getDescription() {
			String d = (String)getProperty(CONSUMER_DESCRIPTION_PROPERTY);
			return d != null ? d : "";
		}

		public void setDescription(String description) {
			// An empty description is stored as null, matching how getDescription treats an absent
			// value.
			setProperty(CONSUMER_DESCRIPTION_PROPERTY, UtilitiesCommon.isEmptyString(description) ? null : description );
		}

		@SuppressWarnings("unchecked")
		public <T> T getProperty(String propName) {
			return (T)consumer.getProperty(propName);
		}

		public void setProperty(String propName, Object value) {
			consumer.setProperty(propName, value);
		}

		/**
		 * If the 'properties' field was accessible, remove the named property
		 * @param propName
		 * @return if the propName is removed from the store
		 */
		public boolean resetProperty(String propName) {
			// Removes the entry directly from the properties map when reflection is available and
			// then reports true without checking whether the name was present.
			if (CONSUMER_PROPERTIES != null) {
				try {
					@SuppressWarnings("unchecked")
					Map<String, Object> properties = (Map<String, Object>) CONSUMER_PROPERTIES.get(consumer);
					properties.remove(propName);
					return true;
				} catch( IllegalArgumentException e ) {
				} catch (IllegalAccessException e) {
				} catch( ClassCastException e ) {
				}
			}

			// Without reflective access nothing is removed, and the result is true only if the
			// property already reads as null.
			if (consumer.getProperty(propName) == null)
				return true;
			else
				return false;
		}
	}

	/**
	 * Information on OAuth Consumers which work on behalf of a functional user.
	 */
	public class OAuthConsumerInfo extends OAuthConsumerInfoBase {

		/**
		 * Public constructors use cc -1 or copy cc from another info; only the protected one lets
		 * a subclass supply cc directly.
		 */
		public OAuthConsumerInfo(OAuthConsumer consumer, boolean pending) {
			super(consumer, pending);
		}

		public OAuthConsumerInfo(String newSecret, OAuthConsumerInfoBase basedOnInfo) {
			super(newSecret, basedOnInfo);
		}

		protected OAuthConsumerInfo(int cc, OAuthConsumer consumer, boolean pending) {
			super(cc, consumer, pending);
		}
		
		/**
		 * Reads the functional user id from the consumer properties; the cast throws
		 * ClassCastException if a non-Integer was stored under that name.
		 */
		public Integer getFunctionalUserID() {
			return (Integer)getProperty(FUNCTIONAL_USER_PROPERTY);
		}

		public void setFunctionalUserID(Integer functionalUserID) {
			setProperty(FUNCTIONAL_USER_PROPERTY, functionalUserID);
		}
	}

	/**
	 * Consumer information for a friend server, adding a normalized friend URL and server-type and
	 * trust properties kept in the consumer's property map.
	 */
	public class OAuthFriendServerInfo extends OAuthConsumerInfoBase {
	
		public static final String FRIEND_SERVER_TYPE_PROPERTY = "serverType";
		public static final String JAZZ_ROOTSERVICES_PROPERTY = "jazzRootServicesURL";
		public static final String JAZZ_TRUSTED_PROPERTY = "jazzTrusted";
		public static final String JAZZ_TRUSTED_USER_PROPERTY = "jazzTrustedUser";
		public static final String JAZZ_TRUSTED_PASSWORD_PROPERTY = "jazzTrustedPassword";
		public static final String JAZZ_TRUSTED_AUTH_URL_PROPERTY = "jazzTrustedAuthURL";
		public static final String JAZZ_SERVER_TYPE_PROPERTY = "jazzServerType";

		/**
		 * Both enums below are stored as property values through setProperty.
		 */
		public enum FriendServerType {jazzServer, defaultOAuthServer};
		/**
		 * toString returns localized display text from CoreMessages, so name() is the form to use
		 * when a stable value is needed.
		 */
		public enum JazzServerType {
			am { @Override public String toString() { return CoreMessages.getString("JazzServerType_am"); } },
			asset { @Override public String toString() { return CoreMessages.getString("JazzServerType_asset"); } },
			cm { @Override public String toString() { return CoreMessages.getString("JazzServerType_cm"); } },
			qm { @Override public String toString() { return CoreMessages.getString("JazzServerType_qm"); } },
			rm { @Override public String toString() { return CoreMessages.getString("JazzServerType_rm"); } } 
		};

		/** The URL used to access this friend server */
		private String friendURL;
		
		/**
		 * The URL passed to constructors is stored as given, without the trailing slash that
		 * setFriendURL adds.
		 */
		public OAuthFriendServerInfo(OAuthConsumer consumer,
				boolean pending, String friendURL) {
			super(-1, consumer, pending);
			this.friendURL = friendURL;
		}

		/**
		 * Keeps the friend URL of the source while the base class swaps in the new secret.
		 */
		public OAuthFriendServerInfo(String newSecret, OAuthFriendServerInfo basedOnInfo) {
			super(newSecret, basedOnInfo);
			this.friendURL = basedOnInfo.friendURL;
		}

		public OAuthFriendServerInfo(OAuthServiceProvider newProvider, OAuthFriendServerInfo basedOnInfo) {
			super(newProvider, basedOnInfo);
			this.friendURL = basedOnInfo.friendURL;
		}

		protected OAuthFriendServerInfo(int cc, OAuthConsumer consumer, boolean pending, String frienURL) {
			super(cc, consumer, pending);
			this.friendURL = frienURL;
		}

		public String getFriendURL() {
			return friendURL;
		}

		/**
		 * Rejects empty input with IllegalStateException and does nothing when the new value
		 * equals the current one; otherwise the value is normalized before storing.
		 */
		public void setFriendURL(String nfriendURL) {
			if (UtilitiesCommon.isEmptyString(nfriendURL))
				throw new IllegalStateException("Cannot set an empty friend URL.");
			else if (UtilitiesCommon.objectsEqual(friendURL, nfriendURL) == false)
				this.friendURL = createFriendURL(nfriendURL);
		}

		/**
		 * Adds a trailing slash only when one is absent, so "base" becomes "base/" and "base/" is
		 * kept unchanged.
		 */
		private String createFriendURL(String proposedFriendURL) {
			return proposedFriendURL.charAt(proposedFriendURL.length()-1) == '/' ? proposedFriendURL : new StringBuilder(proposedFriendURL).append('/').toString(); 
		}

		public FriendServerType getServerType() {
			return (FriendServerType)getProperty(FRIEND_SERVER_TYPE_PROPERTY);
		}

		public void setServerType(FriendServerType serverType) {
			setProperty(FRIEND_SERVER_TYPE_PROPERTY, serverType);
		}

		public String getJazzRootServicesURL() {
			return (String)getProperty(JAZZ_ROOTSERVICES_PROPERTY);
		}

		public void setJazzRootServicesURL(String rootserviceURL) {
			setProperty(JAZZ_ROOTSERVICES_PROPERTY, rootserviceURL);
		}

		public String getJazzTrustedAuthorizationURL() {
			return (String)getProperty(JAZZ_TRUSTED_AUTH_URL_PROPERTY);
		}

		public void setJazzTrustedAuthoriztionURL(String trustedAuthorizationURL) {
			setProperty(JAZZ_TRUSTED_AUTH_URL_PROPERTY, trustedAuthorizationURL);
		}

		/**
		 * Stored values are always passed through SimplePasswordConfiguration.encode by the setter
		 * and decode here, so the property map never holds the plain value set through this class.
		 */
		public String getJazzTrustedPassword() {
			return SimplePasswordConfiguration.decode((String)getProperty(JAZZ_TRUSTED_PASSWORD_PROPERTY));
		}

		public void setJazzTrustedPassword(String trustedPassword) {
			setProperty(JAZZ_TRUSTED_PASSWORD_PROPERTY, SimplePasswordConfiguration.encode(trustedPassword));
		}

		public boolean isJazzTrusted() {
			return Boolean.TRUE.equals(getProperty(JAZZ_TRUSTED_PROPERTY));
		}

		/**
		 * False is stored as null rather than Boolean.FALSE, and isJazzTrusted treats anything but
		 * Boolean.TRUE as false.
		 */
		public void setJazzTrusted(boolean isTrust) {
			if (isTrust)
				setProperty(JAZZ_TRUSTED_PROPERTY, isTrust);
			else
				setProperty(JAZZ_TRUSTED_PROPERTY, null);
		}

		public String getJazzTrustedUser() {
			return (String)getProperty(JAZZ_TRUSTED_USER_PROPERTY);
		}

		public void setJazzTrustedUser(String trustedUser) {
			setProperty(JAZZ_TRUSTED_USER_PROPERTY, trustedUser);
		}

		public JazzServerType getJazzServerType() {
			return (JazzServerType)getProperty(JAZZ_SERVER_TYPE_PROPERTY);
		}

		public void setJazzServerType(JazzServerType serverType) {
			setProperty(JAZZ_SERVER_TYPE_PROPERTY, serverType);
		}

	}

	public class OAuthRequesterProcessedException extends Exception {

		private static final long serialVersionUID = 1L;
		public OAuthRequesterProcessedException(String msg) {
				super(msg);
		}
	}

	/**
	 * Immutable record of an issued accessor, naming the local user it acts for and its creation
	 * and last-access times.
	 */
	public class OAuthAccessorInfo {
	
		public final int authorizedForUserDBID;
		public final String authorizedForUserUserid;
		public final Timestamp created;
		public final Timestamp lastAccessed;
		public final OAuthAccessor accessor;

		/**
		 *  Constructor for an OAuth accessor.
		 *  @param authorizedForUserDBID DBID of the local user
		 *  @param created when the accessor was created.
		 *  @param accessor the accessor used to access the client
		 */
		public OAuthAccessorInfo(int authorizedForUserDBID, String authorizedForUserUserid, Timestamp created, Timestamp lastAccessed, OAuthAccessor accessor) {
			this.authorizedForUserDBID = authorizedForUserDBID;
			this.authorizedForUserUserid = authorizedForUserUserid;
			this.created = created;
			this.lastAccessed = lastAccessed;
			this.accessor = accessor;
		}
	}

	/**
	 * Row holder produced by validateUser.
	 */
	public class UserAccessValidationQueryResult
	{
		public int id;
		public String userid;
		public String email;
		public String loginid;
	}

	/**
	 * Implemented by RepositoryAccessFactoryDelegate and by DEFAULT; getInstance has a ResourceSet
	 * overload, and createInstance is a separate third entry point.
	 */
	public interface IRepositoryAccessFactory {
		public IRepositoryAccess getInstance();
		public IRepositoryAccess getInstance(ResourceSet rset);
		public IRepositoryAccess createInstance();
	}
	
	/**
	 * Read-only view of one user row, giving the ids and names as well as the User object.
	 */
	public interface UserQueryResult {
		public int getUserDBId();
		public String getUserId();
		public String getName();
		public String getEMail();
		public String getLoginID();
		public User getUser();
	}

	/**
	 * Read-only view of one metric row; getCollisionCount supplies the value that
	 * getMetricLongStringData(long, int) takes.
	 */
	public interface MetricsQueryResult {
		public long getMetricId();
		public int getMetricType();
		public int getAssetID();
		public String getAssetName();
		public String getAssetGUID();
		public String getAssetVersion();
		public AssetPendingStatus getAssetPendingStatus();
		public ManagementStyle getAssetStyle();
		public String getAssetStorageURI();
		public int getUserId();
		public User getUser();
		public java.sql.Timestamp getTimestamp();
		public long getNumberData();
		public String getStringData();
		public int getCollisionCount();
		public boolean wasSet();
	}

	/**
	 * Adds to a metric row the set of ways the requesting user is enrolled, drawn from the
	 * EnrollType values.
	 */
	public interface UserEnrolledFeedResult extends MetricsQueryResult {
		public Set<EnrollType> getEnrolledTypes();
	}

	/**
	 * The enrolment kinds reported by UserEnrolledFeedResult.
	 */
	public enum EnrollType {
		subscriber,
		owner,
		collaborator,
		reviewer;
	}

	/**
	 * One row of getMetricCountByAsset: an asset id with its count as a long.
	 */
	public interface MetricCountByAssetResult {
		public int getAssetId();
		public long getCount();
	}
}
