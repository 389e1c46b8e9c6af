/*
 * Sends each RAM1 operation as an RPC call through Apache Axis and returns its answer as the
 * interface's Java type. Each public method packs its arguments into an Object array in parameter
 * order and hands it to invoke with the operation's name and the expected return class. invoke
 * builds a new Call for every request from the service given to the constructor, copies the stub's
 * cached session, credentials, timeout, endpoint and properties onto it, registers the bean
 * mappings found from BEANS through register, sends the request and converts the answer. A SOAP
 * fault comes back through toException, which turns it into the matching exception of this package
 * when its text names one.
 */
package com.ibm.ram.repository.web.ws.core.v72;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

import javax.xml.namespace.QName;

import org.apache.axis.AxisFault;
import org.apache.axis.client.Call;
import org.apache.axis.encoding.ser.BeanDeserializerFactory;
import org.apache.axis.encoding.ser.BeanSerializerFactory;
import org.apache.axis.utils.JavaUtils;

/**
 * The SOAP binding of the RAM1 web service: each call is an RPC/encoded request to the service's
 * endpoint. Beans travel under the name NAMESPACE:&lt;simple class name&gt;, the server's
 * exceptions come back as faults whose text starts with the exception's class name.
 */
public class RAM1SoapBindingStub extends org.apache.axis.client.Stub implements RAM1 {

	/**
	 * Namespace of the operation names set in invoke and of every bean type name made in register,
	 * so the server has to use the same namespace for both.
	 */
	public static final String NAMESPACE = "urn:RAM1"; //$NON-NLS-1$

	/**
	 * The beans of the service; the beans they hold are found from their properties.
	 */
	private static final Class[] BEANS = { ActivitySO.class, AssetAttributeSO.class, AssetEventSO.class, AssetFeedback.class,
			AssetIdentification.class, AssetPermissionSO.class, AssetSO.class, AssetTypeCommunityRelationshipSO.class, AssetTypeSO.class,
			CategorySchemaSO.class, CommunityAssetType.class, CommunityInformation.class, CommunitySO.class, Constants.class,
			FacetSelectionSO.class, Forum.class, GroupPermissionSO.class, LibraryInformationSO.class, LibrarySO.class,
			MyInformationSO.class, Post.class, RelationshipType.class, RoleSO.class, SearchResultSO.class, State.class,
			Subscription.class, TaskSO.class, Topic.class, UserGroupSO.class, UserInformation.class, UserSearchResultSO.class };

	/**
	 * Stores the endpoint and the service in the Stub's own fields; invoke reads both on every
	 * call, so the service must not be null or createCall fails on the first request.
	 */
	public RAM1SoapBindingStub(URL endpointURL, javax.xml.rpc.Service service) {
		super.cachedEndpoint = endpointURL;
		super.service = service;
	}

	/**
	 * Calls the operation and converts its answer to the expected type (null for none).
	 */
	private Object invoke(Class returnType, String operation, Object[] arguments) throws RemoteException {
		// A new Call for each request, so no state from one operation's Call is carried into the
		// next; only the Stub's cached fields are shared.
		Call call;
		try {
			// The Call comes from the service handed to the constructor, so that service's
			// configuration, such as its deployed transports, decides how the request is sent.
			call = (Call) service.createCall();
		} catch (javax.xml.rpc.ServiceException e) {
			// A ServiceException is wrapped in an AxisFault, which is a RemoteException, so the
			// method can keep its declared exceptions; this one is thrown directly and not passed
			// through toException.
			throw new AxisFault(e.getMessage(), e);
		}
		// The session flag is only copied when it was set on the stub; otherwise the Call keeps
		// its own default.
		if (super.maintainSessionSet) {
			call.setMaintainSession(super.maintainSession);
		}
		// Username, password and timeout are each copied only when the stub holds a value, so a
		// null never replaces what the Call would use by default.
		if (super.cachedUsername != null) {
			call.setUsername(super.cachedUsername);
		}
		if (super.cachedPassword != null) {
			call.setPassword(super.cachedPassword);
		}
		if (super.cachedTimeout != null) {
			call.setTimeout(super.cachedTimeout);
		}
		// The endpoint is the URL given to the constructor, set again on each Call.
		call.setTargetEndpointAddress(super.cachedEndpoint);
		// Every property cached on the stub goes to the Call; the keys are cast to String, so a
		// property stored under another key type would throw a ClassCastException here.
		for (Enumeration keys = super.cachedProperties.keys(); keys.hasMoreElements();) {
			String key = (String) keys.nextElement();
			call.setProperty(key, super.cachedProperties.get(key));
		}
		// A fresh set per call: a bean reached from several entries of BEANS, or from its own
		// properties, is registered only once within this Call, and the whole registration is done
		// again on the next request.
		Set<Class> registered = new HashSet<Class>();
		// Walks every listed bean; register follows their properties, so beans that only appear as
		// fields of these are mapped too.
		for (Class bean : BEANS) {
			register(call, bean, registered);
		}
		// The operation's qualified name, for example NAMESPACE with local part getUser for
		// getUser().
		call.setOperationName(new QName(NAMESPACE, operation));
		// An empty SOAPAction header is sent with every operation.
		call.setSOAPActionURI(""); //$NON-NLS-1$
		try {
			// The arguments go out in the array's order; primitive arguments were boxed by the
			// caller, so they are serialized as their wrapper types.
			Object result = call.invoke(arguments);
			// With returnType null (the void operations) or no value in the answer the result is
			// null; otherwise JavaUtils.convert turns what Axis decoded into the requested class,
			// for example an array of decoded beans into Forum[] for getForums.
			return (returnType == null || result == null) ? null : JavaUtils.convert(result, returnType);
		} catch (AxisFault fault) {
			// Any fault raised by the call goes through toException, so the caller gets either a
			// typed exception of this package or the AxisFault itself.
			throw toException(fault);
		}
	}

	/**
	 * Registers the bean and the beans of its properties, once each. A bean of this package wins
	 * the name over the type it stands for.
	 */
	private static void register(Call call, Class type, Set<Class> registered) {
		// Arrays are reduced to their element type, at any depth: Forum[] becomes Forum, int[][]
		// becomes int and is then skipped as primitive.
		while (type.isArray()) {
			type = type.getComponentType();
		}
		// Primitives, interfaces, enums, abstract classes and types whose name starts with java
		// are left to Axis's own mappings. registered.add runs last, only when every other test
		// passed, so it both marks the type and stops a second visit, which also ends recursion on
		// beans that refer to each other.
		if (type.isPrimitive() || type.isInterface() || type.isEnum() || Modifier.isAbstract(type.getModifiers())
				|| type.getName().startsWith("java") || !registered.add(type)) { //$NON-NLS-1$
			return;
		}
		// A bean of the stub's own package, compared by Package object, owns its name and also
		// takes over its superclass at the mapping step below.
		boolean own = type.getPackage() == RAM1SoapBindingStub.class.getPackage();
		try {
			// The bean deserializer needs a public no-argument constructor. A type without one
			// stays in registered (it was added above), so it is neither mapped nor has its
			// properties walked, and it is not tried again in this Call.
			type.getConstructor();
		} catch (NoSuchMethodException e) {
			return;
		}
		// A foreign type that is the direct superclass of one of BEANS gets no mapping of its own;
		// it is covered by the superclass mapping that its subclass registers. Every other type
		// with a public no-argument constructor is mapped under its own simple name.
		if (own || !hasOwnBean(type)) {
			// The XML type name is NAMESPACE plus the simple class name, so two classes with the
			// same simple name in different packages would get the same name.
			QName name = new QName(NAMESPACE, type.getSimpleName());
			if (own) {
				// the client's objects of the type it stands for (a community, an asset type) go under its name too
				call.registerTypeMapping(type.getSuperclass(), name, new BeanSerializerFactory(type.getSuperclass(), name), null, false);
			}
			// Maps the type to its name both ways, with bean serializer and deserializer factories
			// built for that class and name.
			call.registerTypeMapping(type, name, new BeanSerializerFactory(type, name), new BeanDeserializerFactory(type, name), false);
		}
		try {
			// Object is the stop class, so getClass is not a property; each property's type is
			// registered in turn, depth first, with the same set.
			for (PropertyDescriptor property : Introspector.getBeanInfo(type, Object.class).getPropertyDescriptors()) {
				// An indexed property without plain accessors has no property type and is skipped.
				if (property.getPropertyType() != null) {
					register(call, property.getPropertyType(), registered);
				}
			}
		} catch (IntrospectionException e) {
			// a bean without readable properties
		}
	}

	/**
	 * True when some listed bean has this type as its direct superclass; only one level is
	 * checked, so a grandparent of a listed bean does not count.
	 */
	private static boolean hasOwnBean(Class type) {
		for (Class bean : BEANS) {
			// Linear scan of BEANS; the list is short and fixed, and this runs once per registered
			// type per call.
			if (bean.getSuperclass() == type) {
				return true;
			}
		}
		// No listed bean extends the type, so register maps it under its own name.
		return false;
	}

	/**
	 * The server's exception, told by the class name that opens the fault text.
	 */
	private static RemoteException toException(AxisFault fault) {
		// A missing fault string is treated as empty text, which matches no name below, so the
		// AxisFault itself is returned.
		String text = fault.getFaultString() == null ? "" : fault.getFaultString(); //$NON-NLS-1$
		// Only the first colon splits the text; any later colons stay in the message.
		int colon = text.indexOf(':');
		// Without a colon the whole text serves as both the name and the message.
		String name = colon < 0 ? text : text.substring(0, colon);
		// Example: "a.b.AssetNotFoundException: no asset 7" gives the name
		// "a.b.AssetNotFoundException" and the message "no asset 7".
		String message = colon < 0 ? text : text.substring(colon + 1).trim();
		// The package prefix is dropped after the last dot; with no dot lastIndexOf gives -1, so
		// substring(0) keeps the whole name. The example above becomes "AssetNotFoundException".
		name = name.substring(name.lastIndexOf('.') + 1).trim();
		// Names are compared exactly and case-sensitively, so the order of these checks does not
		// change the outcome; the created exception carries only the message, not the fault's
		// detail.
		if ("AssetLockedException".equals(name)) return new AssetLockedException(message); //$NON-NLS-1$
		if ("AssetNotFoundException".equals(name)) return new AssetNotFoundException(message); //$NON-NLS-1$
		if ("AssetTypeNotFoundException".equals(name)) return new AssetTypeNotFoundException(message); //$NON-NLS-1$
		if ("EntitlementException".equals(name)) return new EntitlementException(message); //$NON-NLS-1$
		if ("InvalidQueryException".equals(name)) return new InvalidQueryException(message); //$NON-NLS-1$
		if ("InvalidRatingException".equals(name)) return new InvalidRatingException(message); //$NON-NLS-1$
		if ("InvalidTextLengthException".equals(name)) return new InvalidTextLengthException(message); //$NON-NLS-1$
		if ("ParseException".equals(name)) return new ParseException(message); //$NON-NLS-1$
		if ("ResourceGroupNotFoundException".equals(name)) return new ResourceGroupNotFoundException(message); //$NON-NLS-1$
		// RAMException is matched only when the simple name is exactly RAMException; subclass
		// names are matched by their own lines above.
		if ("RAMException".equals(name)) return new RAMException(message); //$NON-NLS-1$
		// Any other name leaves the AxisFault as it is, with its fault code and detail, which
		// callers see as a RemoteException.
		return fault;
	}

	/**
	 * The int array goes out whole as one argument; the decoded answer is converted by invoke to
	 * GroupPermissionSO[] before this cast.
	 */
	public GroupPermissionSO[] getGroupPermission(int[] groupIDs) throws java.rmi.RemoteException, RAMException, ResourceGroupNotFoundException {
		return (GroupPermissionSO[]) invoke(GroupPermissionSO[].class, "getGroupPermission", new Object[] {groupIDs});
	}

	/**
	 * The two booleans are boxed into the argument array after forumIDs, in the order of the
	 * parameters.
	 */
	public Forum[] getForums(int[] forumIDs, boolean includeTopics, boolean includePosts) throws java.rmi.RemoteException, RAMException {
		return (Forum[]) invoke(Forum[].class, "getForums", new Object[] {forumIDs, includeTopics, includePosts});
	}

	/**
	 * A void operation: invoke is given no return class, so whatever the server answers is
	 * discarded and only a fault reaches the caller.
	 */
	public void deleteDiscussionPost(long postID) throws java.rmi.RemoteException, RAMException {
		invoke(null, "deleteDiscussionPost", new Object[] {postID});
	}

	/**
	 * communityRoleIDs is a nested int array and goes out as such; register does nothing for it,
	 * since its element type is primitive.
	 */
	public UserInformation updateUser(String userID, String name, String phone, String email, int emailFormat, int subscriptionFrequency, int[] communityIDs, int[][] communityRoleIDs) throws java.rmi.RemoteException, RAMException, ResourceGroupNotFoundException {
		return (UserInformation) invoke(UserInformation.class, "updateUser", new Object[] {userID, name, phone, email, emailFormat, subscriptionFrequency, communityIDs, communityRoleIDs});
	}

	/**
	 * The boolean and the two ints are boxed; the answer is converted to a String.
	 */
	public String createCategorySchema(String id, String schemaXMI, int[] communityIDs, int[] communityAccessKinds, boolean isSystemCategorySchema, int systemSharingType) throws java.rmi.RemoteException, RAMException, EntitlementException, ResourceGroupNotFoundException {
		return (String) invoke(String.class, "createCategorySchema", new Object[] {id, schemaXMI, communityIDs, communityAccessKinds, isSystemCategorySchema, systemSharingType});
	}

	/**
	 * The AssetIdentification bean is serialized through the mapping made for it from BEANS; the
	 * long values go out as Long.
	 */
	public ActivitySO updateActivityByID(long activityID, int activityType, long numberData, String stringData, String longStringData, AssetIdentification asset, String asUserID, long timestamp) throws java.rmi.RemoteException, AssetNotFoundException, RAMException, EntitlementException {
		return (ActivitySO) invoke(ActivitySO.class, "updateActivityByID", new Object[] {activityID, activityType, numberData, stringData, longStringData, asset, asUserID, timestamp});
	}

	public RoleSO createRole(int inCommunityID, String name, String description, int[] entitlementIDs, String testData, int roleType) throws java.rmi.RemoteException, RAMException, ResourceGroupNotFoundException {
		return (RoleSO) invoke(RoleSO.class, "createRole", new Object[] {inCommunityID, name, description, entitlementIDs, testData, roleType});
	}

	/**
	 * The int[] answer is converted from whatever array type Axis decoded before the cast.
	 */
	public int[] deleteUserGroups(int[] userGroupIDs) throws java.rmi.RemoteException, RAMException {
		return (int[]) invoke(int[].class, "deleteUserGroups", new Object[] {userGroupIDs});
	}

	public void deleteDiscussionTopic(int topicID) throws java.rmi.RemoteException, RAMException {
		invoke(null, "deleteDiscussionTopic", new Object[] {topicID});
	}

	public void deleteDiscussionForumByID(int forumID, AssetIdentification asset) throws java.rmi.RemoteException, AssetNotFoundException, RAMException, EntitlementException {
		invoke(null, "deleteDiscussionForumByID", new Object[] {forumID, asset});
	}

	/**
	 * The ByID variant sends the asset as an AssetIdentification bean where createDiscussionTopic
	 * sends its ID and version as two strings; the remaining arguments follow in the same order.
	 */
	public Topic createDiscussionTopicByID(AssetIdentification asset, String title, String description, int forumID, String asUserID, long creationTimestamp) throws java.rmi.RemoteException, AssetNotFoundException, RAMException, EntitlementException {
		return (Topic) invoke(Topic.class, "createDiscussionTopicByID", new Object[] {asset, title, description, forumID, asUserID, creationTimestamp});
	}

	public LibrarySO[] getLibraries(String[] libraryIDs, String[] libraryVersions) throws java.rmi.RemoteException, RAMException {
		return (LibrarySO[]) invoke(LibrarySO[].class, "getLibraries", new Object[] {libraryIDs, libraryVersions});
	}

	public Topic[] getTopics(int[] topicIDs, boolean includePosts) throws java.rmi.RemoteException, RAMException {
		return (Topic[]) invoke(Topic[].class, "getTopics", new Object[] {topicIDs, includePosts});
	}

	public void deleteAssetRelationType(String assetRelationTypeName) throws java.rmi.RemoteException, RAMException, EntitlementException {
		invoke(null, "deleteAssetRelationType", new Object[] {assetRelationTypeName});
	}

	/**
	 * Five typed exceptions can reach the caller here, each made by toException from the fault
	 * text's class name.
	 */
	public AssetFeedback rateAsset(String assetId, String assetVersion, String feedback, int rating, boolean rateAnonymously, String asUserID, long ratingTime) throws java.rmi.RemoteException, AssetNotFoundException, RAMException, InvalidTextLengthException, InvalidRatingException {
		return (AssetFeedback) invoke(AssetFeedback.class, "rateAsset", new Object[] {assetId, assetVersion, feedback, rating, rateAnonymously, asUserID, ratingTime});
	}

	public void deleteAssetByID(AssetIdentification asset) throws java.rmi.RemoteException, AssetNotFoundException, RAMException, EntitlementException {
		invoke(null, "deleteAssetByID", new Object[] {asset});
	}

	public String[] getSearchSuggestions(String searchText) throws java.rmi.RemoteException, RAMException {
		return (String[]) invoke(String[].class, "getSearchSuggestions", new Object[] {searchText});
	}

	public void deleteTags(String tag) throws java.rmi.RemoteException, RAMException {
		invoke(null, "deleteTags", new Object[] {tag});
	}

	/**
	 * Twelve arguments: the asset bean, ten boolean flags in declaration order, then the language.
	 */
	public AssetSO getAssetByID(AssetIdentification asset, boolean includeManifest, boolean includeTags, boolean includeDiscussions, boolean includeRatings, boolean includePermissions, boolean includeMetrics, boolean includeEvents, boolean includeArtifactDetails, boolean includeVersions, boolean includePolicyResults, String language) throws java.rmi.RemoteException, AssetNotFoundException, RAMException, EntitlementException {
		return (AssetSO) invoke(AssetSO.class, "getAssetByID", new Object[] {asset, includeManifest, includeTags, includeDiscussions, includeRatings, includePermissions, includeMetrics, includeEvents, includeArtifactDetails, includeVersions, includePolicyResults, language});
	}

	public Topic createDiscussionTopic(String assetID, String assetVersion, String title, String description, int forumID, String asUserID, long creationTimestamp) throws java.rmi.RemoteException, AssetNotFoundException, RAMException, EntitlementException {
		return (Topic) invoke(Topic.class, "createDiscussionTopic", new Object[] {assetID, assetVersion, title, description, forumID, asUserID, creationTimestamp});
	}

	/**
	 * An operation without parameters still passes an empty, non-null array to invoke.
	 */
	public String getServerPath() throws java.rmi.RemoteException, RAMException {
		return (String) invoke(String.class, "getServerPath", new Object[] {});
	}

	public Post updateDiscussionPostByID(AssetIdentification asset, long postID, String title, String description, String asUserID, long timestamp) throws java.rmi.RemoteException, AssetNotFoundException, RAMException, EntitlementException {
		return (Post) invoke(Post.class, "updateDiscussionPostByID", new Object[] {asset, postID, title, description, asUserID, timestamp});
	}

	/**
	 * The answer is converted to String[]; a missing answer gives null rather than an empty array.
	 */
	public String[] deleteAssetTypes(String[] assetTypeURIs, boolean force) throws java.rmi.RemoteException, RAMException {
		return (String[]) invoke(String[].class, "deleteAssetTypes", new Object[] {assetTypeURIs, force});
	}

	/**
	 * The array of relationship beans is sent as an array of the mapped bean type; its element
	 * type is registered through register's array unwrapping.
	 */
	public AssetTypeSO updateAssetType(String assetTypeURI, String name, String description, String configuration, boolean restricted, boolean isPrivate, int collisionCount, AssetTypeCommunityRelationshipSO[] communityRelationships) throws java.rmi.RemoteException, RAMException, EntitlementException, AssetTypeNotFoundException {
		return (AssetTypeSO) invoke(AssetTypeSO.class, "updateAssetType", new Object[] {assetTypeURI, name, description, configuration, restricted, isPrivate, collisionCount, communityRelationships});
	}

	public Forum updateDiscussionForumByID(AssetIdentification asset, int forumID, String title, String description, String asUserID, long timestamp) throws java.rmi.RemoteException, AssetNotFoundException, RAMException, EntitlementException {
		return (Forum) invoke(Forum.class, "updateDiscussionForumByID", new Object[] {asset, forumID, title, description, asUserID, timestamp});
	}

	public RelationshipType createAssetRelationType(String preferredName, String preferredDisplayName, String reverseName, String reverseDisplayName) throws java.rmi.RemoteException, RAMException, EntitlementException {
		return (RelationshipType) invoke(RelationshipType.class, "createAssetRelationType", new Object[] {preferredName, preferredDisplayName, reverseName, reverseDisplayName});
	}

	/**
	 * Six ints and a long precede includeTags and language; all are boxed in that order.
	 */
	public MyInformationSO getMyInformation(int maxRecentAssetsToReview, int maxRecentDownloads, long downloadsSinceTime, int maxRecentUpdated, int maxRecentSubscriptions, int maxRecentTasks, boolean includeTags, String language) throws java.rmi.RemoteException, RAMException {
		return (MyInformationSO) invoke(MyInformationSO.class, "getMyInformation", new Object[] {maxRecentAssetsToReview, maxRecentDownloads, downloadsSinceTime, maxRecentUpdated, maxRecentSubscriptions, maxRecentTasks, includeTags, language});
	}

	public void deleteAssetTags(String assetId, String assetVersion, String tagLabels) throws java.rmi.RemoteException, AssetNotFoundException, RAMException, EntitlementException {
		invoke(null, "deleteAssetTags", new Object[] {assetId, assetVersion, tagLabels});
	}

	/**
	 * boolean.class is passed as the return class; the converted answer is cast to Boolean and
	 * unboxed to the primitive result.
	 */
	public boolean shouldSubmitAskReviewOptionsByID(String newManifest, String assetTypeURI, int communityID, AssetIdentification asset) throws java.rmi.RemoteException, AssetNotFoundException, RAMException, EntitlementException, AssetTypeNotFoundException, ParseException, ResourceGroupNotFoundException {
		return (Boolean) invoke(boolean.class, "shouldSubmitAskReviewOptionsByID", new Object[] {newManifest, assetTypeURI, communityID, asset});
	}

	public void renameTag(String oldLabel, String newLabel) throws java.rmi.RemoteException, RAMException {
		invoke(null, "renameTag", new Object[] {oldLabel, newLabel});
	}

	public AssetTypeSO createAssetType(String id, String name, String description, String configuration, boolean restricted, boolean isPrivate, AssetTypeCommunityRelationshipSO[] communityRelationships) throws java.rmi.RemoteException, RAMException, EntitlementException {
		return (AssetTypeSO) invoke(AssetTypeSO.class, "createAssetType", new Object[] {id, name, description, configuration, restricted, isPrivate, communityRelationships});
	}

	/**
	 * Same return handling as shouldSubmitAskReviewOptionsByID, with the original asset named by
	 * ID and version instead of a bean.
	 */
	public boolean shouldSubmitAskReviewOptions(String newManifest, String assetTypeURI, int communityID, String originalAssetID, String originalAssetVersion) throws java.rmi.RemoteException, AssetNotFoundException, RAMException, EntitlementException, AssetTypeNotFoundException, ParseException, ResourceGroupNotFoundException {
		return (Boolean) invoke(boolean.class, "shouldSubmitAskReviewOptions", new Object[] {newManifest, assetTypeURI, communityID, originalAssetID, originalAssetVersion});
	}

	/**
	 * Thirteen arguments: ID, version, the ten flags of getAssetByID in the same order, then the
	 * language.
	 */
	public AssetSO getAsset(String assetID, String assetVersion, boolean includeManifest, boolean includeTags, boolean includeDiscussions, boolean includeRatings, boolean includePermissions, boolean includeMetrics, boolean includeEvents, boolean includeArtifactDetails, boolean includeVersions, boolean includePolicyResults, String language) throws java.rmi.RemoteException, AssetNotFoundException, RAMException, EntitlementException {
		return (AssetSO) invoke(AssetSO.class, "getAsset", new Object[] {assetID, assetVersion, includeManifest, includeTags, includeDiscussions, includeRatings, includePermissions, includeMetrics, includeEvents, includeArtifactDetails, includeVersions, includePolicyResults, language});
	}

	public TaskSO requestAccessTeamSpace(int teamSpaceId, String additionalComments, String language) throws java.rmi.RemoteException, RAMException, ResourceGroupNotFoundException {
		return (TaskSO) invoke(TaskSO.class, "requestAccessTeamSpace", new Object[] {teamSpaceId, additionalComments, language});
	}

	/**
	 * The force flag is boxed last; the answer is converted to String[].
	 */
	public String[] changeAssetStateByID(AssetIdentification asset, String newState, boolean force) throws java.rmi.RemoteException, AssetNotFoundException, RAMException, EntitlementException, AssetLockedException {
		return (String[]) invoke(String[].class, "changeAssetStateByID", new Object[] {asset, newState, force});
	}

	public TaskSO[] getMyOriginatedToDos(String language) throws java.rmi.RemoteException, RAMException {
		return (TaskSO[]) invoke(TaskSO[].class, "getMyOriginatedToDos", new Object[] {language});
	}

	/**
	 * Both arrays go out as they are; FacetSelectionSO is mapped because it is listed in BEANS.
	 */
	public void createSearchSubscription(String[] textQueries, FacetSelectionSO[] facetSelections, String subscriptionName) throws java.rmi.RemoteException, RAMException {
		invoke(null, "createSearchSubscription", new Object[] {textQueries, facetSelections, subscriptionName});
	}

	public UserGroupSO createUserGroup(String name, String description, int inCommunityID, String[] userIDs, int[] roleIDs) throws java.rmi.RemoteException, RAMException, ResourceGroupNotFoundException {
		return (UserGroupSO) invoke(UserGroupSO.class, "createUserGroup", new Object[] {name, description, inCommunityID, userIDs, roleIDs});
	}

	/**
	 * Return handling as for the other boolean operations: cast to Boolean, then unboxed.
	 */
	public boolean isRepositoryAdministrator(String userID) throws java.rmi.RemoteException, RAMException {
		return (Boolean) invoke(boolean.class, "isRepositoryAdministrator", new Object[] {userID});
	}

	public Post updateDiscussionPost(String assetID, String assetVersion, long postID, String title, String description, String asUserID, long timestamp) throws java.rmi.RemoteException, AssetNotFoundException, RAMException, EntitlementException {
		return (Post) invoke(Post.class, "updateDiscussionPost", new Object[] {assetID, assetVersion, postID, title, description, asUserID, timestamp});
	}

	public void addTag(String assetId, String assetVersion, String tagLabels, String asUserID) throws java.rmi.RemoteException, AssetNotFoundException, RAMException, EntitlementException {
		invoke(null, "addTag", new Object[] {assetId, assetVersion, tagLabels, asUserID});
	}

	/**
	 * Constants is one of BEANS, so the answer is decoded into that class by its registered
	 * deserializer.
	 */
	public Constants getConstants() throws java.rmi.RemoteException, RAMException {
		return (Constants) invoke(Constants.class, "getConstants", new Object[] {});
	}

	public ActivitySO updateActivity(long activityID, int activityType, long numberData, String stringData, String longStringData, String assetID, String assetVersion, String asUserID, long timestamp) throws java.rmi.RemoteException, AssetNotFoundException, RAMException, EntitlementException {
		return (ActivitySO) invoke(ActivitySO.class, "updateActivity", new Object[] {activityID, activityType, numberData, stringData, longStringData, assetID, assetVersion, asUserID, timestamp});
	}

	public ActivitySO[] getActivities(long fromTimeStamp, long toTimeStamp, String assetID, String assetVersion, int[] activityTypes, String language) throws java.rmi.RemoteException, AssetNotFoundException, RAMException, EntitlementException {
		return (ActivitySO[]) invoke(ActivitySO[].class, "getActivities", new Object[] {fromTimeStamp, toTimeStamp, assetID, assetVersion, activityTypes, language});
	}

	/**
	 * The whole Subscription bean is sent, serialized under its name in NAMESPACE.
	 */
	public void deleteSubscription(Subscription subscription) throws java.rmi.RemoteException, RAMException {
		invoke(null, "deleteSubscription", new Object[] {subscription});
	}

	/**
	 * The relationship bean is the only argument; the result is discarded.
	 */
	public void deleteCommunityAssetType(AssetTypeCommunityRelationshipSO communityAssetType) throws java.rmi.RemoteException, RAMException, EntitlementException, AssetTypeNotFoundException, ResourceGroupNotFoundException {
		invoke(null, "deleteCommunityAssetType", new Object[] {communityAssetType});
	}

	public ActivitySO recordActivityByID(int activityType, long numberData, String stringData, String longStringData, AssetIdentification asset, String asUserID, long timestamp) throws java.rmi.RemoteException, AssetNotFoundException, RAMException, EntitlementException {
		return (ActivitySO) invoke(ActivitySO.class, "recordActivityByID", new Object[] {activityType, numberData, stringData, longStringData, asset, asUserID, timestamp});
	}

	public AssetPermissionSO[] getAssetPermissions(String[] assetIDs, String[] assetVersions) throws java.rmi.RemoteException, RAMException {
		return (AssetPermissionSO[]) invoke(AssetPermissionSO[].class, "getAssetPermissions", new Object[] {assetIDs, assetVersions});
	}

	public UserSearchResultSO searchForUsers(String userQuery, boolean searchUnregisteredUsers, String language) throws java.rmi.RemoteException, RAMException {
		return (UserSearchResultSO) invoke(UserSearchResultSO.class, "searchForUsers", new Object[] {userQuery, searchUnregisteredUsers, language});
	}

	/**
	 * CommunityAssetType is passed as a bean and serialized by the mapping registered for it.
	 */
	public AssetTypeCommunityRelationshipSO createCommunityAssetType(String id, String communityAssetTypeName, CommunityAssetType communityAssetType) throws java.rmi.RemoteException, RAMException, ResourceGroupNotFoundException {
		return (AssetTypeCommunityRelationshipSO) invoke(AssetTypeCommunityRelationshipSO.class, "createCommunityAssetType", new Object[] {id, communityAssetTypeName, communityAssetType});
	}

	public AssetAttributeSO createAttribute(String id, String attributeName, String description, String attributeType, String configuration, boolean isRestrictedAttribute, boolean isSingleSetting, String[] settingNames, String[] settingDescriptions) throws java.rmi.RemoteException, RAMException {
		return (AssetAttributeSO) invoke(AssetAttributeSO.class, "createAttribute", new Object[] {id, attributeName, description, attributeType, configuration, isRestrictedAttribute, isSingleSetting, settingNames, settingDescriptions});
	}

	/**
	 * Converted to Post[] from the decoded array.
	 */
	public Post[] getPosts(int[] postIDs) throws java.rmi.RemoteException, RAMException {
		return (Post[]) invoke(Post[].class, "getPosts", new Object[] {postIDs});
	}

	public TaskSO requestAssetAccessByID(AssetIdentification asset, String additionalComments, String language) throws java.rmi.RemoteException, AssetNotFoundException, RAMException {
		return (TaskSO) invoke(TaskSO.class, "requestAssetAccessByID", new Object[] {asset, additionalComments, language});
	}

	public LibraryInformationSO[] getLibraryInformations(String[] libraryIDs, String[] libraryVersions) throws java.rmi.RemoteException, RAMException {
		return (LibraryInformationSO[]) invoke(LibraryInformationSO[].class, "getLibraryInformations", new Object[] {libraryIDs, libraryVersions});
	}

	/**
	 * No arguments; the decoded State beans are converted to State[].
	 */
	public State[] getAllStates() throws java.rmi.RemoteException, RAMException {
		return (State[]) invoke(State[].class, "getAllStates", new Object[] {});
	}

	/**
	 * Four arrays follow the three scalar arguments, each sent whole in parameter order.
	 */
	public UserGroupSO updateUserGroup(int userGroupID, String name, String description, String[] addUserIDs, String[] removeUserIDs, int[] addRoleIDs, int[] removeRoleIDs) throws java.rmi.RemoteException, RAMException {
		return (UserGroupSO) invoke(UserGroupSO.class, "updateUserGroup", new Object[] {userGroupID, name, description, addUserIDs, removeUserIDs, addRoleIDs, removeRoleIDs});
	}

	public String getVersion() throws java.rmi.RemoteException, RAMException {
		return (String) invoke(String.class, "getVersion", new Object[] {});
	}

	/**
	 * Converted to UserInformation[] from the decoded array.
	 */
	public UserInformation[] getUsers(String[] userIDs) throws java.rmi.RemoteException, RAMException {
		return (UserInformation[]) invoke(UserInformation[].class, "getUsers", new Object[] {userIDs});
	}

	public Forum updateDiscussionForum(String assetID, String assetVersion, int forumID, String title, String description, String asUserID, long timestamp) throws java.rmi.RemoteException, AssetNotFoundException, RAMException, EntitlementException {
		return (Forum) invoke(Forum.class, "updateDiscussionForum", new Object[] {assetID, assetVersion, forumID, title, description, asUserID, timestamp});
	}

	public void deleteDiscussionForum(int forumID, String assetID, String assetVersion) throws java.rmi.RemoteException, AssetNotFoundException, RAMException, EntitlementException {
		invoke(null, "deleteDiscussionForum", new Object[] {forumID, assetID, assetVersion});
	}

	public Post createDiscussionPost(String title, String description, int topicID, int replyToPostID, String asUserID, long creationTimestamp) throws java.rmi.RemoteException, AssetNotFoundException, RAMException, EntitlementException {
		return (Post) invoke(Post.class, "createDiscussionPost", new Object[] {title, description, topicID, replyToPostID, asUserID, creationTimestamp});
	}

	public Topic updateDiscussionTopicByID(AssetIdentification asset, int topicID, String title, String description, String asUserID, long timestamp) throws java.rmi.RemoteException, AssetNotFoundException, RAMException, EntitlementException {
		return (Topic) invoke(Topic.class, "updateDiscussionTopicByID", new Object[] {asset, topicID, title, description, asUserID, timestamp});
	}

	/**
	 * No arguments and no result; only a fault makes this call visible to the caller.
	 */
	public void releaseLicenses() throws java.rmi.RemoteException, RAMException {
		invoke(null, "releaseLicenses", new Object[] {});
	}

	public RoleSO[] getRoles(int inCommunityID) throws java.rmi.RemoteException, RAMException, ResourceGroupNotFoundException {
		return (RoleSO[]) invoke(RoleSO[].class, "getRoles", new Object[] {inCommunityID});
	}

	public void createAssetSubscription(String assetID, String assetVersion, String subscriptionName) throws java.rmi.RemoteException, AssetNotFoundException, RAMException, EntitlementException {
		invoke(null, "createAssetSubscription", new Object[] {assetID, assetVersion, subscriptionName});
	}

	/**
	 * Same shape as getAdminGroups and getMemberGroups: no arguments and a CommunityInformation[]
	 * answer.
	 */
	public CommunityInformation[] getCreateGroups() throws java.rmi.RemoteException, RAMException {
		return (CommunityInformation[]) invoke(CommunityInformation[].class, "getCreateGroups", new Object[] {});
	}

	public Forum createDiscussionForum(String assetID, String assetVersion, String title, String description, String asUserID, long creationTimestamp) throws java.rmi.RemoteException, AssetNotFoundException, RAMException, EntitlementException {
		return (Forum) invoke(Forum.class, "createDiscussionForum", new Object[] {assetID, assetVersion, title, description, asUserID, creationTimestamp});
	}

	/**
	 * The asset bean replaces the ID and version strings that addTag sends.
	 */
	public void addTagByID(AssetIdentification asset, String tagLabels, String asUserID) throws java.rmi.RemoteException, AssetNotFoundException, RAMException, EntitlementException {
		invoke(null, "addTagByID", new Object[] {asset, tagLabels, asUserID});
	}

	public CommunitySO updateCommunity(int communityID, String name, String description, String[] adminUIDs) throws java.rmi.RemoteException, RAMException, EntitlementException {
		return (CommunitySO) invoke(CommunitySO.class, "updateCommunity", new Object[] {communityID, name, description, adminUIDs});
	}

	public String updateCategorySchema(String uri, String newSchemaXMI, boolean clearAllCommunityRelations, int[] newCommunityIDs, int[] communityAccessKind, boolean isSystemCategorySchema, int systemSharingType) throws java.rmi.RemoteException, RAMException, ResourceGroupNotFoundException {
		return (String) invoke(String.class, "updateCategorySchema", new Object[] {uri, newSchemaXMI, clearAllCommunityRelations, newCommunityIDs, communityAccessKind, isSystemCategorySchema, systemSharingType});
	}

	/**
	 * The int and long are boxed between the asset bean and the language.
	 */
	public AssetEventSO[] getAssetEventsByID(AssetIdentification asset, int maxResults, long lastRun, String language) throws java.rmi.RemoteException, AssetNotFoundException, RAMException, EntitlementException {
		return (AssetEventSO[]) invoke(AssetEventSO[].class, "getAssetEventsByID", new Object[] {asset, maxResults, lastRun, language});
	}

	public ActivitySO recordActivity(int activityType, long numberData, String stringData, String longStringData, String assetID, String assetVersion, String asUserID, long timestamp) throws java.rmi.RemoteException, AssetNotFoundException, RAMException, EntitlementException {
		return (ActivitySO) invoke(ActivitySO.class, "recordActivity", new Object[] {activityType, numberData, stringData, longStringData, assetID, assetVersion, asUserID, timestamp});
	}

	public CategorySchemaSO[] getCategorySchemas(String[] uris, boolean loadSchemaModel) throws java.rmi.RemoteException, RAMException {
		return (CategorySchemaSO[]) invoke(CategorySchemaSO[].class, "getCategorySchemas", new Object[] {uris, loadSchemaModel});
	}

	public AssetEventSO[] getAssetEvents(String assetID, String assetVersion, int maxResults, long lastRun, String language) throws java.rmi.RemoteException, AssetNotFoundException, RAMException, EntitlementException {
		return (AssetEventSO[]) invoke(AssetEventSO[].class, "getAssetEvents", new Object[] {assetID, assetVersion, maxResults, lastRun, language});
	}

	/**
	 * The new owners go out as an array of UserInformation beans; nothing is returned.
	 */
	public void changeAssetOwnersByID(AssetIdentification asset, UserInformation[] newOwners) throws java.rmi.RemoteException, AssetNotFoundException, RAMException, EntitlementException, AssetLockedException {
		invoke(null, "changeAssetOwnersByID", new Object[] {asset, newOwners});
	}

	public Topic updateDiscussionTopic(String assetID, String assetVersion, int topicID, String title, String description, String asUserID, long timestamp) throws java.rmi.RemoteException, AssetNotFoundException, RAMException, EntitlementException {
		return (Topic) invoke(Topic.class, "updateDiscussionTopic", new Object[] {assetID, assetVersion, topicID, title, description, asUserID, timestamp});
	}

	public void updateCommunityAssetTypes(AssetTypeCommunityRelationshipSO communityAssetType) throws java.rmi.RemoteException, RAMException, EntitlementException, AssetTypeNotFoundException, ResourceGroupNotFoundException {
		invoke(null, "updateCommunityAssetTypes", new Object[] {communityAssetType});
	}

	public String[] getAllClassificationSchemaURI() throws java.rmi.RemoteException, RAMException {
		return (String[]) invoke(String[].class, "getAllClassificationSchemaURI", new Object[] {});
	}

	public RelationshipType[] getAllAssetRelationTypes() throws java.rmi.RemoteException, RAMException {
		return (RelationshipType[]) invoke(RelationshipType[].class, "getAllAssetRelationTypes", new Object[] {});
	}

	public AssetFeedback rateAssetByID(AssetIdentification asset, String feedback, int rating, boolean rateAnonymously, String asUserID, long ratingTime) throws java.rmi.RemoteException, AssetNotFoundException, RAMException, InvalidTextLengthException, InvalidRatingException {
		return (AssetFeedback) invoke(AssetFeedback.class, "rateAssetByID", new Object[] {asset, feedback, rating, rateAnonymously, asUserID, ratingTime});
	}

	public AssetAttributeSO updateAttribute(String attributeURI, String name, String description, String attributeType, String configuration, boolean isSingleSetting, String[] removeNames, String[] addSettingNames, String[] addSettingDescriptions) throws java.rmi.RemoteException, RAMException, EntitlementException {
		return (AssetAttributeSO) invoke(AssetAttributeSO.class, "updateAttribute", new Object[] {attributeURI, name, description, attributeType, configuration, isSingleSetting, removeNames, addSettingNames, addSettingDescriptions});
	}

	public AssetAttributeSO[] getAllAttributes() throws java.rmi.RemoteException, RAMException {
		return (AssetAttributeSO[]) invoke(AssetAttributeSO[].class, "getAllAttributes", new Object[] {});
	}

	/**
	 * Two ints are boxed after the four strings; the answer is converted to a UserInformation
	 * bean.
	 */
	public UserInformation registerUser(String userID, String name, String phone, String email, int emailFormat, int subscriptionFrequency) throws java.rmi.RemoteException, RAMException {
		return (UserInformation) invoke(UserInformation.class, "registerUser", new Object[] {userID, name, phone, email, emailFormat, subscriptionFrequency});
	}

	public UserInformation getUser() throws java.rmi.RemoteException, RAMException {
		return (UserInformation) invoke(UserInformation.class, "getUser", new Object[] {});
	}

	/**
	 * The target community ID follows the array; the answer is converted to int[].
	 */
	public int[] deleteCommunities(int[] communityIDs, int moveAssetsToCommunityID) throws java.rmi.RemoteException, RAMException {
		return (int[]) invoke(int[].class, "deleteCommunities", new Object[] {communityIDs, moveAssetsToCommunityID});
	}

	public CommunityInformation[] getAdminGroups() throws java.rmi.RemoteException, RAMException {
		return (CommunityInformation[]) invoke(CommunityInformation[].class, "getAdminGroups", new Object[] {});
	}

	public CommunitySO createCommunity(String name, String description, String[] adminUIDs) throws java.rmi.RemoteException, RAMException, EntitlementException {
		return (CommunitySO) invoke(CommunitySO.class, "createCommunity", new Object[] {name, description, adminUIDs});
	}

	public void deleteAssetTagsByID(AssetIdentification asset, String tagLabels) throws java.rmi.RemoteException, AssetNotFoundException, RAMException, EntitlementException {
		invoke(null, "deleteAssetTagsByID", new Object[] {asset, tagLabels});
	}

	public TaskSO requestAssetAccess(String assetID, String assetVersion, String additionalComments, String language) throws java.rmi.RemoteException, AssetNotFoundException, RAMException {
		return (TaskSO) invoke(TaskSO.class, "requestAssetAccess", new Object[] {assetID, assetVersion, additionalComments, language});
	}

	public CommunityInformation[] getMemberGroups() throws java.rmi.RemoteException, RAMException {
		return (CommunityInformation[]) invoke(CommunityInformation[].class, "getMemberGroups", new Object[] {});
	}

	public String[] deleteAttributes(String[] attributeURI) throws java.rmi.RemoteException, RAMException, EntitlementException {
		return (String[]) invoke(String[].class, "deleteAttributes", new Object[] {attributeURI});
	}

	public String[] changeAssetState(String assetID, String assetVersion, String newState, boolean force) throws java.rmi.RemoteException, AssetNotFoundException, RAMException, EntitlementException, AssetLockedException {
		return (String[]) invoke(String[].class, "changeAssetState", new Object[] {assetID, assetVersion, newState, force});
	}

	public void deleteAsset(String assetID, String assetVersion) throws java.rmi.RemoteException, AssetNotFoundException, RAMException, EntitlementException {
		invoke(null, "deleteAsset", new Object[] {assetID, assetVersion});
	}

	/**
	 * Unlike searchForUsers, which returns a UserSearchResultSO bean, this operation's answer is
	 * converted to UserInformation[].
	 */
	public UserInformation[] searchUsers(String userQuery, boolean searchUnregisteredUsers, String language) throws java.rmi.RemoteException, RAMException {
		return (UserInformation[]) invoke(UserInformation[].class, "searchUsers", new Object[] {userQuery, searchUnregisteredUsers, language});
	}

	public void changeAssetOwners(String assetID, String assetVersion, UserInformation[] newOwners) throws java.rmi.RemoteException, AssetNotFoundException, RAMException, EntitlementException, AssetLockedException {
		invoke(null, "changeAssetOwners", new Object[] {assetID, assetVersion, newOwners});
	}

	public CommunitySO[] getCommunities(int[] communityIDs, boolean includeUserInformation, boolean includeRoleInformation) throws java.rmi.RemoteException, RAMException {
		return (CommunitySO[]) invoke(CommunitySO[].class, "getCommunities", new Object[] {communityIDs, includeUserInformation, includeRoleInformation});
	}

	/**
	 * Nine arguments in parameter order; InvalidQueryException is the typed exception made when
	 * the fault text names it.
	 */
	public SearchResultSO search(String[] queries, FacetSelectionSO[] facetSelections, boolean sortAscending, String sortVariable, int index, int maxResults, int searchFlags, boolean recordSearch, String language) throws java.rmi.RemoteException, RAMException, InvalidQueryException {
		return (SearchResultSO) invoke(SearchResultSO.class, "search", new Object[] {queries, facetSelections, sortAscending, sortVariable, index, maxResults, searchFlags, recordSearch, language});
	}

	public RoleSO updateRole(int roleID, String name, String description, int[] entitlementIDs, String testData, int roleType) throws java.rmi.RemoteException, RAMException, ResourceGroupNotFoundException {
		return (RoleSO) invoke(RoleSO.class, "updateRole", new Object[] {roleID, name, description, entitlementIDs, testData, roleType});
	}

	public String[] deleteCategorySchemas(String[] uris, int[] uriCommunityIDs, boolean force) throws java.rmi.RemoteException, RAMException {
		return (String[]) invoke(String[].class, "deleteCategorySchemas", new Object[] {uris, uriCommunityIDs, force});
	}

	/**
	 * Answer converted to a String; null when the server sends no value.
	 */
	public String getUniqueID() throws java.rmi.RemoteException, RAMException {
		return (String) invoke(String.class, "getUniqueID", new Object[] {});
	}

	public int[] deleteRoles(int[] roleIDs) throws java.rmi.RemoteException, RAMException {
		return (int[]) invoke(int[].class, "deleteRoles", new Object[] {roleIDs});
	}

	public AssetTypeSO[] getAllAssetTypes() throws java.rmi.RemoteException, RAMException {
		return (AssetTypeSO[]) invoke(AssetTypeSO[].class, "getAllAssetTypes", new Object[] {});
	}

	/**
	 * An array of asset beans is the only argument; the answer is converted to
	 * AssetPermissionSO[].
	 */
	public AssetPermissionSO[] getAssetPermissionsByID(AssetIdentification[] assets) throws java.rmi.RemoteException, RAMException {
		return (AssetPermissionSO[]) invoke(AssetPermissionSO[].class, "getAssetPermissionsByID", new Object[] {assets});
	}

	public void createAssetSubscriptionByID(AssetIdentification asset, String subscriptionName) throws java.rmi.RemoteException, AssetNotFoundException, RAMException, EntitlementException {
		invoke(null, "createAssetSubscriptionByID", new Object[] {asset, subscriptionName});
	}

	/**
	 * The two time bounds are boxed as Long before the asset bean, the int array and the language.
	 */
	public ActivitySO[] getActivitiesByID(long fromTimeStamp, long toTimeStamp, AssetIdentification asset, int[] activityTypes, String language) throws java.rmi.RemoteException, AssetNotFoundException, RAMException, EntitlementException {
		return (ActivitySO[]) invoke(ActivitySO[].class, "getActivitiesByID", new Object[] {fromTimeStamp, toTimeStamp, asset, activityTypes, language});
	}

	/**
	 * The asset bean stands for the ID and version that createDiscussionForum sends as strings;
	 * the answer is converted to a Forum.
	 */
	public Forum createDiscussionForumByID(AssetIdentification asset, String title, String description, String asUserID, long creationTimestamp) throws java.rmi.RemoteException, AssetNotFoundException, RAMException, EntitlementException {
		return (Forum) invoke(Forum.class, "createDiscussionForumByID", new Object[] {asset, title, description, asUserID, creationTimestamp});
	}
}
