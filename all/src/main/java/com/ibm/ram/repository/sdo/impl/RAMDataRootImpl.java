/*
 * Holds the top-level lists of one EMF-based SDO data graph: 36 lists, each owning one kind of
 * object such as users, assets, forums, to-dos or problem-tracking entries. Each list is created
 * on first use by its getter as a containment list owned by this object and tagged with a feature
 * ID from SDOPackage. The reflective methods eGet, eSet, eUnset, eIsSet and eInverseRemove switch
 * on those same IDs and route them to the getters or fields, so typed callers and generic SDO or
 * EMF code see the same lists. An ID with no case falls through to EDataObjectImpl. eIsSet reads
 * the fields directly, so asking about an untouched feature never creates its list.
 */
package com.ibm.ram.repository.sdo.impl;

import com.ibm.ram.repository.sdo.AssetRelationType;
import com.ibm.ram.repository.sdo.AssetType;
import com.ibm.ram.repository.sdo.AssetTypeCommunityRelationship;
import com.ibm.ram.repository.sdo.Asset_sdo;
import com.ibm.ram.repository.sdo.Attachment;
import com.ibm.ram.repository.sdo.ClassificationSchemaCommunity;
import com.ibm.ram.repository.sdo.ClassificationSchema_sdo;
import com.ibm.ram.repository.sdo.Configuration;
import com.ibm.ram.repository.sdo.ExtensionPoint;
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
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.sdo.RepositoryRole;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.sdo.ReviewProcess;
import com.ibm.ram.repository.sdo.SDOPackage;
import com.ibm.ram.repository.sdo.State;
import com.ibm.ram.repository.sdo.Subscription;
import com.ibm.ram.repository.sdo.Tag;
import com.ibm.ram.repository.sdo.ToDo;
import com.ibm.ram.repository.sdo.ToDo_TargetUser;
import com.ibm.ram.repository.sdo.ToDo_TargetUserGroup;
import com.ibm.ram.repository.sdo.Topic;
import com.ibm.ram.repository.sdo.User;
import com.ibm.ram.repository.sdo.UserGroup;
import com.ibm.ram.repository.sdo.UserGroupRelationship;
import com.ibm.ram.repository.sdo.UserGroup_Role;
import com.ibm.ram.repository.sdo.UserGroup_User;
import com.ibm.ram.repository.sdo.UserRelationship;

import java.util.Collection;

import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.sdo.impl.EDataObjectImpl;
import org.eclipse.emf.ecore.util.EObjectContainmentEList;
import org.eclipse.emf.ecore.util.InternalEList;

/**
 * Extends EDataObjectImpl, so an instance is both an EMF object and an SDO DataObject. This class
 * adds only the list-valued features and leaves everything else, including container and resource
 * handling, to the superclass.
 */
public class RAMDataRootImpl extends EDataObjectImpl implements RAMDataRoot {
	
	/**
	 * Fixed version for Java serialization. The DataObject interface is Serializable, and changing
	 * this value makes instances written with the old value unreadable.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Each list field starts null and is assigned only by its own getter; nothing else in this
	 * class writes it. Code that must not create a list, as in eIsSet, reads the field and treats
	 * null as empty, while all other access goes through the getter.
	 */
	protected EList users;
	protected EList groupUserRoles;
	protected EList resourceGroups;
	protected EList repositoryRoles;
	protected EList userRelationships;
	protected EList states;
	protected EList assetTypes;
	protected EList assets;
	protected EList classificationSchemas;
	protected EList configurations;
	protected EList assetRelationTypes;
	protected EList reviewProcesses;
	protected EList subscriptions;
	protected EList tags;
	protected EList toDos;
	protected EList toDoTargetUsers;
	protected EList toDoTargetUserGroups;
	protected EList problemTrackingRepositories;
	protected EList problemTrackingConfigurations;
	protected EList problemTrackingConfigurationUsers;
	protected EList problemTrackingQueries;
	protected EList usergroupRoles;
	protected EList usergroups;
	protected EList usergroupUsers;
	protected EList userGroupRelationships;
	protected EList problemTrackingConfigurationUserGroups;
	protected EList forums;
	protected EList topics;
	protected EList posts;
	protected EList attachments;
	protected EList problemTrackingQueryForums;
	protected EList assettypeCommunityRelationships;
	protected EList schemaCommunities;
	protected EList extensionPoints;
	protected EList forumAssets;
	protected EList favorites;
	
	/**
	 * Protected, so only subclasses and code in this package can construct the root directly. It
	 * sets no lists; each stays null until its getter is first called.
	 */
	protected RAMDataRootImpl() {
		super();
	}
	
	/**
	 * Returns the EClass that defines this object's features. EMF resolves the integer feature IDs
	 * used in every switch below against this class, so the SDOPackage constants must belong to
	 * the same EClass.
	 */
	protected EClass eStaticClass() {
		return SDOPackage.Literals.RAM_DATA_ROOT;
	}
	
	/**
	 * Builds the users list on the first call and returns that same instance afterwards, so the
	 * caller gets the live contents, not a snapshot. Adding a User to it makes this object that
	 * User's container.
	 */
	public EList getUsers() {
		if (users == null) {
			// The feature ID here is the one this list reports for its owner. It must equal the case
			// label used for users in eInverseRemove, eGet, eSet, eUnset and eIsSet, and the same
			// holds for every list below. In EMF these IDs are positions in the features
			// of the class returned by eStaticClass, so renumbering one getter without the
			// matching switch cases routes reads, writes and removals to the wrong list.
			users = new EObjectContainmentEList(User.class, this, SDOPackage.RAM_DATA_ROOT__USERS);
		}
		return users;
	}
	
	/**
	 * Holds GroupUserRole elements. These are a different element class from the UserGroup_Role
	 * objects in getUsergroupRoles, and the two lists are filled and cleared independently.
	 */
	public EList getGroupUserRoles() {
		if (groupUserRoles == null) {
			groupUserRoles = new EObjectContainmentEList(GroupUserRole.class, this, SDOPackage.RAM_DATA_ROOT__GROUP_USER_ROLES);
		}
		return groupUserRoles;
	}
	
	public EList getResourceGroups() {
		if (resourceGroups == null) {
			resourceGroups = new EObjectContainmentEList(ResourceGroup.class, this, SDOPackage.RAM_DATA_ROOT__RESOURCE_GROUPS);
		}
		return resourceGroups;
	}
	
	public EList getRepositoryRoles() {
		if (repositoryRoles == null) {
			repositoryRoles = new EObjectContainmentEList(RepositoryRole.class, this, SDOPackage.RAM_DATA_ROOT__REPOSITORY_ROLES);
		}
		return repositoryRoles;
	}
	
	public EList getUserRelationships() {
		if (userRelationships == null) {
			userRelationships = new EObjectContainmentEList(UserRelationship.class, this, SDOPackage.RAM_DATA_ROOT__USER_RELATIONSHIPS);
		}
		return userRelationships;
	}
	
	public EList getStates() {
		if (states == null) {
			states = new EObjectContainmentEList(State.class, this, SDOPackage.RAM_DATA_ROOT__STATES);
		}
		return states;
	}
	
	public EList getAssetTypes() {
		if (assetTypes == null) {
			assetTypes = new EObjectContainmentEList(AssetType.class, this, SDOPackage.RAM_DATA_ROOT__ASSET_TYPES);
		}
		return assetTypes;
	}
	
	/**
	 * The element class is Asset_sdo, not AssetType; asset types live in the separate list from
	 * getAssetTypes, and this class links no entry in one list to the other.
	 */
	public EList getAssets() {
		if (assets == null) {
			assets = new EObjectContainmentEList(Asset_sdo.class, this, SDOPackage.RAM_DATA_ROOT__ASSETS);
		}
		return assets;
	}
	
	/**
	 * Holds ClassificationSchema_sdo elements. The ClassificationSchemaCommunity entries that
	 * relate schemas to communities sit in the separate list from getSchemaCommunities.
	 */
	public EList getClassificationSchemas() {
		if (classificationSchemas == null) {
			classificationSchemas = new EObjectContainmentEList(ClassificationSchema_sdo.class, this, SDOPackage.RAM_DATA_ROOT__CLASSIFICATION_SCHEMAS);
		}
		return classificationSchemas;
	}
	
	public EList getConfigurations() {
		if (configurations == null) {
			configurations = new EObjectContainmentEList(Configuration.class, this, SDOPackage.RAM_DATA_ROOT__CONFIGURATIONS);
		}
		return configurations;
	}
	
	public EList getAssetRelationTypes() {
		if (assetRelationTypes == null) {
			assetRelationTypes = new EObjectContainmentEList(AssetRelationType.class, this, SDOPackage.RAM_DATA_ROOT__ASSET_RELATION_TYPES);
		}
		return assetRelationTypes;
	}
	
	public EList getReviewProcesses() {
		if (reviewProcesses == null) {
			reviewProcesses = new EObjectContainmentEList(ReviewProcess.class, this, SDOPackage.RAM_DATA_ROOT__REVIEW_PROCESSES);
		}
		return reviewProcesses;
	}
	
	public EList getSubscriptions() {
		if (subscriptions == null) {
			subscriptions = new EObjectContainmentEList(Subscription.class, this, SDOPackage.RAM_DATA_ROOT__SUBSCRIPTIONS);
		}
		return subscriptions;
	}
	
	public EList getTags() {
		if (tags == null) {
			tags = new EObjectContainmentEList(Tag.class, this, SDOPackage.RAM_DATA_ROOT__TAGS);
		}
		return tags;
	}
	
	public EList getToDos() {
		if (toDos == null) {
			toDos = new EObjectContainmentEList(ToDo.class, this, SDOPackage.RAM_DATA_ROOT__TO_DOS);
		}
		return toDos;
	}
	
	public EList getToDoTargetUsers() {
		if (toDoTargetUsers == null) {
			toDoTargetUsers = new EObjectContainmentEList(ToDo_TargetUser.class, this, SDOPackage.RAM_DATA_ROOT__TO_DO_TARGET_USERS);
		}
		return toDoTargetUsers;
	}
	
	public EList getToDoTargetUserGroups() {
		if (toDoTargetUserGroups == null) {
			toDoTargetUserGroups = new EObjectContainmentEList(ToDo_TargetUserGroup.class, this, SDOPackage.RAM_DATA_ROOT__TO_DO_TARGET_USER_GROUPS);
		}
		return toDoTargetUserGroups;
	}
	
	/**
	 * The problem-tracking data is spread over six root lists: repositories, configurations,
	 * configuration users, configuration user groups, queries and query forums. This class keeps
	 * no link between entries of those lists; callers that delete one kind must tidy the others
	 * themselves.
	 */
	public EList getProblemTrackingRepositories() {
		if (problemTrackingRepositories == null) {
			problemTrackingRepositories = new EObjectContainmentEList(ProblemTrackingRepository.class, this, SDOPackage.RAM_DATA_ROOT__PROBLEM_TRACKING_REPOSITORIES);
		}
		return problemTrackingRepositories;
	}
	
	public EList getProblemTrackingConfigurations() {
		if (problemTrackingConfigurations == null) {
			problemTrackingConfigurations = new EObjectContainmentEList(ProblemTrackingConfiguration.class, this, SDOPackage.RAM_DATA_ROOT__PROBLEM_TRACKING_CONFIGURATIONS);
		}
		return problemTrackingConfigurations;
	}
	
	public EList getProblemTrackingConfigurationUsers() {
		if (problemTrackingConfigurationUsers == null) {
			problemTrackingConfigurationUsers = new EObjectContainmentEList(ProblemTrackingConfigurationUser.class, this, SDOPackage.RAM_DATA_ROOT__PROBLEM_TRACKING_CONFIGURATION_USERS);
		}
		return problemTrackingConfigurationUsers;
	}
	
	public EList getProblemTrackingQueries() {
		if (problemTrackingQueries == null) {
			problemTrackingQueries = new EObjectContainmentEList(ProblemTrackingQuery.class, this, SDOPackage.RAM_DATA_ROOT__PROBLEM_TRACKING_QUERIES);
		}
		return problemTrackingQueries;
	}
	
	/**
	 * Holds UserGroup_Role elements. The getter spelling "Usergroup" matches the field and the
	 * SDOPackage constant RAM_DATA_ROOT__USERGROUP_ROLES, while getUserGroupRelationships uses a
	 * capital G; a rename has to keep field, getter and all five switches in step.
	 */
	public EList getUsergroupRoles() {
		if (usergroupRoles == null) {
			usergroupRoles = new EObjectContainmentEList(UserGroup_Role.class, this, SDOPackage.RAM_DATA_ROOT__USERGROUP_ROLES);
		}
		return usergroupRoles;
	}
	
	/**
	 * Holds UserGroup elements. Group membership and group roles are not nested in the groups
	 * within this class; they are the separate UserGroup_User and UserGroup_Role lists.
	 */
	public EList getUsergroups() {
		if (usergroups == null) {
			usergroups = new EObjectContainmentEList(UserGroup.class, this, SDOPackage.RAM_DATA_ROOT__USERGROUPS);
		}
		return usergroups;
	}
	
	public EList getUsergroupUsers() {
		if (usergroupUsers == null) {
			usergroupUsers = new EObjectContainmentEList(UserGroup_User.class, this, SDOPackage.RAM_DATA_ROOT__USERGROUP_USERS);
		}
		return usergroupUsers;
	}
	
	public EList getUserGroupRelationships() {
		if (userGroupRelationships == null) {
			userGroupRelationships = new EObjectContainmentEList(UserGroupRelationship.class, this, SDOPackage.RAM_DATA_ROOT__USER_GROUP_RELATIONSHIPS);
		}
		return userGroupRelationships;
	}
	
	public EList getProblemTrackingConfigurationUserGroups() {
		if (problemTrackingConfigurationUserGroups == null) {
			problemTrackingConfigurationUserGroups = new EObjectContainmentEList(ProblemTrackingConfigurationUserGroup.class, this, SDOPackage.RAM_DATA_ROOT__PROBLEM_TRACKING_CONFIGURATION_USER_GROUPS);
		}
		return problemTrackingConfigurationUserGroups;
	}
	
	/**
	 * Forums, topics, posts and attachments each sit in their own root list rather than inside one
	 * another within this class, so removing a Forum here leaves its topics in getTopics
	 * untouched.
	 */
	public EList getForums() {
		if (forums == null) {
			forums = new EObjectContainmentEList(Forum.class, this, SDOPackage.RAM_DATA_ROOT__FORUMS);
		}
		return forums;
	}
	
	public EList getTopics() {
		if (topics == null) {
			topics = new EObjectContainmentEList(Topic.class, this, SDOPackage.RAM_DATA_ROOT__TOPICS);
		}
		return topics;
	}
	
	public EList getPosts() {
		if (posts == null) {
			posts = new EObjectContainmentEList(Post.class, this, SDOPackage.RAM_DATA_ROOT__POSTS);
		}
		return posts;
	}
	
	public EList getAttachments() {
		if (attachments == null) {
			attachments = new EObjectContainmentEList(Attachment.class, this, SDOPackage.RAM_DATA_ROOT__ATTACHMENTS);
		}
		return attachments;
	}
	
	public EList getProblemTrackingQueryForums() {
		if (problemTrackingQueryForums == null) {
			problemTrackingQueryForums = new EObjectContainmentEList(ProblemTrackingQueryForum.class, this, SDOPackage.RAM_DATA_ROOT__PROBLEM_TRACKING_QUERY_FORUMS);
		}
		return problemTrackingQueryForums;
	}
	
	/**
	 * The lowercase t in "Assettype" matches the field and the constant
	 * RAM_DATA_ROOT__ASSETTYPE_COMMUNITY_RELATIONSHIPS; the element class is
	 * AssetTypeCommunityRelationship.
	 */
	public EList getAssettypeCommunityRelationships() {
		if (assettypeCommunityRelationships == null) {
			assettypeCommunityRelationships = new EObjectContainmentEList(AssetTypeCommunityRelationship.class, this, SDOPackage.RAM_DATA_ROOT__ASSETTYPE_COMMUNITY_RELATIONSHIPS);
		}
		return assettypeCommunityRelationships;
	}
	
	/**
	 * Holds ClassificationSchemaCommunity elements, although the getter and field name only
	 * "schema communities".
	 */
	public EList getSchemaCommunities() {
		if (schemaCommunities == null) {
			schemaCommunities = new EObjectContainmentEList(ClassificationSchemaCommunity.class, this, SDOPackage.RAM_DATA_ROOT__SCHEMA_COMMUNITIES);
		}
		return schemaCommunities;
	}
	
	public EList getExtensionPoints() {
		if (extensionPoints == null) {
			extensionPoints = new EObjectContainmentEList(ExtensionPoint.class, this, SDOPackage.RAM_DATA_ROOT__EXTENSION_POINTS);
		}
		return extensionPoints;
	}
	
	public EList getForumAssets() {
		if (forumAssets == null) {
			forumAssets = new EObjectContainmentEList(ForumAsset.class, this, SDOPackage.RAM_DATA_ROOT__FORUM_ASSETS);
		}
		return forumAssets;
	}
	
	/**
	 * Last of the list features. Adding another one takes a field, a getter that passes its own
	 * feature ID, and a matching case in eInverseRemove, eGet, eSet, eUnset and eIsSet; a missing
	 * case sends that ID to the superclass instead.
	 */
	public EList getFavorites() {
		if (favorites == null) {
			favorites = new EObjectContainmentEList(Favorite.class, this, SDOPackage.RAM_DATA_ROOT__FAVORITES);
		}
		return favorites;
	}
	
	/**
	 * EMF calls this on the container when one of its contained objects is being taken away from
	 * the object's side, for example when that object is added to a different container.
	 * basicRemove drops it from the matching list without calling back into the object, which
	 * prevents a second inverse call between the two ends. Any notifications are added to msgs,
	 * and the chain is returned for the caller to dispatch.
	 */
	public NotificationChain eInverseRemove(InternalEObject otherEnd,
			int featureID, NotificationChain msgs) {
		// The getter is used rather than the field, so a list that was never created becomes an
		// empty list instead of causing a NullPointerException.
		switch (featureID) {
			case SDOPackage.RAM_DATA_ROOT__USERS:
				// The cast exposes basicRemove, which EList does not declare.
				// EObjectContainmentEList implements InternalEList, so the cast holds for every
				// list the getters build.
				return ((InternalEList) getUsers()).basicRemove(otherEnd, msgs);
			case SDOPackage.RAM_DATA_ROOT__GROUP_USER_ROLES:
				return ((InternalEList) getGroupUserRoles()).basicRemove(otherEnd, msgs);
			case SDOPackage.RAM_DATA_ROOT__RESOURCE_GROUPS:
				return ((InternalEList) getResourceGroups()).basicRemove(otherEnd, msgs);
			case SDOPackage.RAM_DATA_ROOT__REPOSITORY_ROLES:
				return ((InternalEList) getRepositoryRoles()).basicRemove(otherEnd, msgs);
			case SDOPackage.RAM_DATA_ROOT__USER_RELATIONSHIPS:
				return ((InternalEList) getUserRelationships()).basicRemove(otherEnd, msgs);
			case SDOPackage.RAM_DATA_ROOT__STATES:
				return ((InternalEList) getStates()).basicRemove(otherEnd, msgs);
			case SDOPackage.RAM_DATA_ROOT__ASSET_TYPES:
				return ((InternalEList) getAssetTypes()).basicRemove(otherEnd, msgs);
			case SDOPackage.RAM_DATA_ROOT__ASSETS:
				return ((InternalEList) getAssets()).basicRemove(otherEnd, msgs);
			case SDOPackage.RAM_DATA_ROOT__CLASSIFICATION_SCHEMAS:
				return ((InternalEList) getClassificationSchemas()).basicRemove(otherEnd, msgs);
			case SDOPackage.RAM_DATA_ROOT__CONFIGURATIONS:
				return ((InternalEList) getConfigurations()).basicRemove(otherEnd, msgs);
			case SDOPackage.RAM_DATA_ROOT__ASSET_RELATION_TYPES:
				return ((InternalEList) getAssetRelationTypes()).basicRemove(otherEnd, msgs);
			case SDOPackage.RAM_DATA_ROOT__REVIEW_PROCESSES:
				return ((InternalEList) getReviewProcesses()).basicRemove(otherEnd, msgs);
			case SDOPackage.RAM_DATA_ROOT__SUBSCRIPTIONS:
				return ((InternalEList) getSubscriptions()).basicRemove(otherEnd, msgs);
			case SDOPackage.RAM_DATA_ROOT__TAGS:
				return ((InternalEList) getTags()).basicRemove(otherEnd, msgs);
			case SDOPackage.RAM_DATA_ROOT__TO_DOS:
				return ((InternalEList) getToDos()).basicRemove(otherEnd, msgs);
			case SDOPackage.RAM_DATA_ROOT__TO_DO_TARGET_USERS:
				return ((InternalEList) getToDoTargetUsers()).basicRemove(otherEnd, msgs);
			case SDOPackage.RAM_DATA_ROOT__TO_DO_TARGET_USER_GROUPS:
				return ((InternalEList) getToDoTargetUserGroups()).basicRemove(otherEnd, msgs);
			case SDOPackage.RAM_DATA_ROOT__PROBLEM_TRACKING_REPOSITORIES:
				return ((InternalEList) getProblemTrackingRepositories()).basicRemove(otherEnd, msgs);
			case SDOPackage.RAM_DATA_ROOT__PROBLEM_TRACKING_CONFIGURATIONS:
				return ((InternalEList) getProblemTrackingConfigurations()).basicRemove(otherEnd, msgs);
			case SDOPackage.RAM_DATA_ROOT__PROBLEM_TRACKING_CONFIGURATION_USERS:
				return ((InternalEList) getProblemTrackingConfigurationUsers()).basicRemove(otherEnd, msgs);
			case SDOPackage.RAM_DATA_ROOT__PROBLEM_TRACKING_QUERIES:
				return ((InternalEList) getProblemTrackingQueries()).basicRemove(otherEnd, msgs);
			case SDOPackage.RAM_DATA_ROOT__USERGROUP_ROLES:
				return ((InternalEList) getUsergroupRoles()).basicRemove(otherEnd, msgs);
			case SDOPackage.RAM_DATA_ROOT__USERGROUPS:
				return ((InternalEList) getUsergroups()).basicRemove(otherEnd, msgs);
			case SDOPackage.RAM_DATA_ROOT__USERGROUP_USERS:
				return ((InternalEList) getUsergroupUsers()).basicRemove(otherEnd, msgs);
			case SDOPackage.RAM_DATA_ROOT__USER_GROUP_RELATIONSHIPS:
				return ((InternalEList) getUserGroupRelationships()).basicRemove(otherEnd, msgs);
			case SDOPackage.RAM_DATA_ROOT__PROBLEM_TRACKING_CONFIGURATION_USER_GROUPS:
				return ((InternalEList) getProblemTrackingConfigurationUserGroups()).basicRemove(otherEnd, msgs);
			case SDOPackage.RAM_DATA_ROOT__FORUMS:
				return ((InternalEList) getForums()).basicRemove(otherEnd, msgs);
			case SDOPackage.RAM_DATA_ROOT__TOPICS:
				return ((InternalEList) getTopics()).basicRemove(otherEnd, msgs);
			case SDOPackage.RAM_DATA_ROOT__POSTS:
				return ((InternalEList) getPosts()).basicRemove(otherEnd, msgs);
			case SDOPackage.RAM_DATA_ROOT__ATTACHMENTS:
				return ((InternalEList) getAttachments()).basicRemove(otherEnd, msgs);
			case SDOPackage.RAM_DATA_ROOT__PROBLEM_TRACKING_QUERY_FORUMS:
				return ((InternalEList) getProblemTrackingQueryForums()).basicRemove(otherEnd, msgs);
			case SDOPackage.RAM_DATA_ROOT__ASSETTYPE_COMMUNITY_RELATIONSHIPS:
				return ((InternalEList) getAssettypeCommunityRelationships()).basicRemove(otherEnd, msgs);
			case SDOPackage.RAM_DATA_ROOT__SCHEMA_COMMUNITIES:
				return ((InternalEList) getSchemaCommunities()).basicRemove(otherEnd, msgs);
			case SDOPackage.RAM_DATA_ROOT__EXTENSION_POINTS:
				return ((InternalEList) getExtensionPoints()).basicRemove(otherEnd, msgs);
			case SDOPackage.RAM_DATA_ROOT__FORUM_ASSETS:
				return ((InternalEList) getForumAssets()).basicRemove(otherEnd, msgs);
			case SDOPackage.RAM_DATA_ROOT__FAVORITES:
				return ((InternalEList) getFavorites()).basicRemove(otherEnd, msgs);
		}
		// Any other ID, including one that names no list in this class, goes to EDataObjectImpl's
		// handling.
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}
	
	/**
	 * Reflective read used by generic EMF and SDO accessors. For each of the 36 list features it
	 * returns the live list from the getter, creating it if needed, so resolve and coreType change
	 * nothing here, and a caller who edits the returned list edits this object. Example: on a
	 * fresh root, eGet(SDOPackage.RAM_DATA_ROOT__TAGS, true, false) creates the tags list and
	 * returns it empty.
	 */
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case SDOPackage.RAM_DATA_ROOT__USERS:
				return getUsers();
			case SDOPackage.RAM_DATA_ROOT__GROUP_USER_ROLES:
				return getGroupUserRoles();
			case SDOPackage.RAM_DATA_ROOT__RESOURCE_GROUPS:
				return getResourceGroups();
			case SDOPackage.RAM_DATA_ROOT__REPOSITORY_ROLES:
				return getRepositoryRoles();
			case SDOPackage.RAM_DATA_ROOT__USER_RELATIONSHIPS:
				return getUserRelationships();
			case SDOPackage.RAM_DATA_ROOT__STATES:
				return getStates();
			case SDOPackage.RAM_DATA_ROOT__ASSET_TYPES:
				return getAssetTypes();
			case SDOPackage.RAM_DATA_ROOT__ASSETS:
				return getAssets();
			case SDOPackage.RAM_DATA_ROOT__CLASSIFICATION_SCHEMAS:
				return getClassificationSchemas();
			case SDOPackage.RAM_DATA_ROOT__CONFIGURATIONS:
				return getConfigurations();
			case SDOPackage.RAM_DATA_ROOT__ASSET_RELATION_TYPES:
				return getAssetRelationTypes();
			case SDOPackage.RAM_DATA_ROOT__REVIEW_PROCESSES:
				return getReviewProcesses();
			case SDOPackage.RAM_DATA_ROOT__SUBSCRIPTIONS:
				return getSubscriptions();
			case SDOPackage.RAM_DATA_ROOT__TAGS:
				return getTags();
			case SDOPackage.RAM_DATA_ROOT__TO_DOS:
				return getToDos();
			case SDOPackage.RAM_DATA_ROOT__TO_DO_TARGET_USERS:
				return getToDoTargetUsers();
			case SDOPackage.RAM_DATA_ROOT__TO_DO_TARGET_USER_GROUPS:
				return getToDoTargetUserGroups();
			case SDOPackage.RAM_DATA_ROOT__PROBLEM_TRACKING_REPOSITORIES:
				return getProblemTrackingRepositories();
			case SDOPackage.RAM_DATA_ROOT__PROBLEM_TRACKING_CONFIGURATIONS:
				return getProblemTrackingConfigurations();
			case SDOPackage.RAM_DATA_ROOT__PROBLEM_TRACKING_CONFIGURATION_USERS:
				return getProblemTrackingConfigurationUsers();
			case SDOPackage.RAM_DATA_ROOT__PROBLEM_TRACKING_QUERIES:
				return getProblemTrackingQueries();
			case SDOPackage.RAM_DATA_ROOT__USERGROUP_ROLES:
				return getUsergroupRoles();
			case SDOPackage.RAM_DATA_ROOT__USERGROUPS:
				return getUsergroups();
			case SDOPackage.RAM_DATA_ROOT__USERGROUP_USERS:
				return getUsergroupUsers();
			case SDOPackage.RAM_DATA_ROOT__USER_GROUP_RELATIONSHIPS:
				return getUserGroupRelationships();
			case SDOPackage.RAM_DATA_ROOT__PROBLEM_TRACKING_CONFIGURATION_USER_GROUPS:
				return getProblemTrackingConfigurationUserGroups();
			case SDOPackage.RAM_DATA_ROOT__FORUMS:
				return getForums();
			case SDOPackage.RAM_DATA_ROOT__TOPICS:
				return getTopics();
			case SDOPackage.RAM_DATA_ROOT__POSTS:
				return getPosts();
			case SDOPackage.RAM_DATA_ROOT__ATTACHMENTS:
				return getAttachments();
			case SDOPackage.RAM_DATA_ROOT__PROBLEM_TRACKING_QUERY_FORUMS:
				return getProblemTrackingQueryForums();
			case SDOPackage.RAM_DATA_ROOT__ASSETTYPE_COMMUNITY_RELATIONSHIPS:
				return getAssettypeCommunityRelationships();
			case SDOPackage.RAM_DATA_ROOT__SCHEMA_COMMUNITIES:
				return getSchemaCommunities();
			case SDOPackage.RAM_DATA_ROOT__EXTENSION_POINTS:
				return getExtensionPoints();
			case SDOPackage.RAM_DATA_ROOT__FORUM_ASSETS:
				return getForumAssets();
			case SDOPackage.RAM_DATA_ROOT__FAVORITES:
				return getFavorites();
		}
		// Unknown IDs go to the superclass, which handles them with its own rules.
		return super.eGet(featureID, resolve, coreType);
	}
	
	/**
	 * Replaces a list's contents by clearing it and then adding everything in newValue. Because
	 * these are containment lists, clear detaches the old elements and addAll makes this object
	 * the container of the new ones. Example: with users [a, b], eSet(RAM_DATA_ROOT__USERS, [c])
	 * leaves [c], and a and b no longer have this object as container. The suppression covers the
	 * raw Collection passed to addAll.
	 */
	@SuppressWarnings("unchecked")
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case SDOPackage.RAM_DATA_ROOT__USERS:
				getUsers().clear();
				// The order matters: doing addAll first would append the new items and clear would
				// then wipe them. newValue must be a Collection, or the cast throws
				// ClassCastException after clear has already emptied the list. Passing the very
				// list this getter returns also ends empty, since clear empties it before addAll
				// reads it.
				getUsers().addAll((Collection) newValue);
				return;
			case SDOPackage.RAM_DATA_ROOT__GROUP_USER_ROLES:
				getGroupUserRoles().clear();
				getGroupUserRoles().addAll((Collection) newValue);
				return;
			case SDOPackage.RAM_DATA_ROOT__RESOURCE_GROUPS:
				getResourceGroups().clear();
				getResourceGroups().addAll((Collection) newValue);
				return;
			case SDOPackage.RAM_DATA_ROOT__REPOSITORY_ROLES:
				getRepositoryRoles().clear();
				getRepositoryRoles().addAll((Collection) newValue);
				return;
			case SDOPackage.RAM_DATA_ROOT__USER_RELATIONSHIPS:
				getUserRelationships().clear();
				getUserRelationships().addAll((Collection) newValue);
				return;
			case SDOPackage.RAM_DATA_ROOT__STATES:
				getStates().clear();
				getStates().addAll((Collection) newValue);
				return;
			case SDOPackage.RAM_DATA_ROOT__ASSET_TYPES:
				getAssetTypes().clear();
				getAssetTypes().addAll((Collection) newValue);
				return;
			case SDOPackage.RAM_DATA_ROOT__ASSETS:
				getAssets().clear();
				getAssets().addAll((Collection) newValue);
				return;
			case SDOPackage.RAM_DATA_ROOT__CLASSIFICATION_SCHEMAS:
				getClassificationSchemas().clear();
				getClassificationSchemas().addAll((Collection) newValue);
				return;
			case SDOPackage.RAM_DATA_ROOT__CONFIGURATIONS:
				getConfigurations().clear();
				getConfigurations().addAll((Collection) newValue);
				return;
			case SDOPackage.RAM_DATA_ROOT__ASSET_RELATION_TYPES:
				getAssetRelationTypes().clear();
				getAssetRelationTypes().addAll((Collection) newValue);
				return;
			case SDOPackage.RAM_DATA_ROOT__REVIEW_PROCESSES:
				getReviewProcesses().clear();
				getReviewProcesses().addAll((Collection) newValue);
				return;
			case SDOPackage.RAM_DATA_ROOT__SUBSCRIPTIONS:
				getSubscriptions().clear();
				getSubscriptions().addAll((Collection) newValue);
				return;
			case SDOPackage.RAM_DATA_ROOT__TAGS:
				getTags().clear();
				getTags().addAll((Collection) newValue);
				return;
			case SDOPackage.RAM_DATA_ROOT__TO_DOS:
				getToDos().clear();
				getToDos().addAll((Collection) newValue);
				return;
			case SDOPackage.RAM_DATA_ROOT__TO_DO_TARGET_USERS:
				getToDoTargetUsers().clear();
				getToDoTargetUsers().addAll((Collection) newValue);
				return;
			case SDOPackage.RAM_DATA_ROOT__TO_DO_TARGET_USER_GROUPS:
				getToDoTargetUserGroups().clear();
				getToDoTargetUserGroups().addAll((Collection) newValue);
				return;
			case SDOPackage.RAM_DATA_ROOT__PROBLEM_TRACKING_REPOSITORIES:
				getProblemTrackingRepositories().clear();
				getProblemTrackingRepositories().addAll((Collection) newValue);
				return;
			case SDOPackage.RAM_DATA_ROOT__PROBLEM_TRACKING_CONFIGURATIONS:
				getProblemTrackingConfigurations().clear();
				getProblemTrackingConfigurations().addAll((Collection) newValue);
				return;
			case SDOPackage.RAM_DATA_ROOT__PROBLEM_TRACKING_CONFIGURATION_USERS:
				getProblemTrackingConfigurationUsers().clear();
				getProblemTrackingConfigurationUsers().addAll((Collection) newValue);
				return;
			case SDOPackage.RAM_DATA_ROOT__PROBLEM_TRACKING_QUERIES:
				getProblemTrackingQueries().clear();
				getProblemTrackingQueries().addAll((Collection) newValue);
				return;
			case SDOPackage.RAM_DATA_ROOT__USERGROUP_ROLES:
				getUsergroupRoles().clear();
				getUsergroupRoles().addAll((Collection) newValue);
				return;
			case SDOPackage.RAM_DATA_ROOT__USERGROUPS:
				getUsergroups().clear();
				getUsergroups().addAll((Collection) newValue);
				return;
			case SDOPackage.RAM_DATA_ROOT__USERGROUP_USERS:
				getUsergroupUsers().clear();
				getUsergroupUsers().addAll((Collection) newValue);
				return;
			case SDOPackage.RAM_DATA_ROOT__USER_GROUP_RELATIONSHIPS:
				getUserGroupRelationships().clear();
				getUserGroupRelationships().addAll((Collection) newValue);
				return;
			case SDOPackage.RAM_DATA_ROOT__PROBLEM_TRACKING_CONFIGURATION_USER_GROUPS:
				getProblemTrackingConfigurationUserGroups().clear();
				getProblemTrackingConfigurationUserGroups().addAll((Collection) newValue);
				return;
			case SDOPackage.RAM_DATA_ROOT__FORUMS:
				getForums().clear();
				getForums().addAll((Collection) newValue);
				return;
			case SDOPackage.RAM_DATA_ROOT__TOPICS:
				getTopics().clear();
				getTopics().addAll((Collection) newValue);
				return;
			case SDOPackage.RAM_DATA_ROOT__POSTS:
				getPosts().clear();
				getPosts().addAll((Collection) newValue);
				return;
			case SDOPackage.RAM_DATA_ROOT__ATTACHMENTS:
				getAttachments().clear();
				getAttachments().addAll((Collection) newValue);
				return;
			case SDOPackage.RAM_DATA_ROOT__PROBLEM_TRACKING_QUERY_FORUMS:
				getProblemTrackingQueryForums().clear();
				getProblemTrackingQueryForums().addAll((Collection) newValue);
				return;
			case SDOPackage.RAM_DATA_ROOT__ASSETTYPE_COMMUNITY_RELATIONSHIPS:
				getAssettypeCommunityRelationships().clear();
				getAssettypeCommunityRelationships().addAll((Collection) newValue);
				return;
			case SDOPackage.RAM_DATA_ROOT__SCHEMA_COMMUNITIES:
				getSchemaCommunities().clear();
				getSchemaCommunities().addAll((Collection) newValue);
				return;
			case SDOPackage.RAM_DATA_ROOT__EXTENSION_POINTS:
				getExtensionPoints().clear();
				getExtensionPoints().addAll((Collection) newValue);
				return;
			case SDOPackage.RAM_DATA_ROOT__FORUM_ASSETS:
				getForumAssets().clear();
				getForumAssets().addAll((Collection) newValue);
				return;
			case SDOPackage.RAM_DATA_ROOT__FAVORITES:
				getFavorites().clear();
				getFavorites().addAll((Collection) newValue);
				return;
		}
		// IDs not listed are set through the superclass.
		super.eSet(featureID, newValue);
	}
	
	/**
	 * Resets a list feature by clearing it. The list object stays, so the field does not go back
	 * to null, yet eIsSet still reports false afterwards because it tests emptiness. If the list
	 * was never created, the getter creates it just to clear it.
	 */
	public void eUnset(int featureID) {
		switch (featureID) {
			case SDOPackage.RAM_DATA_ROOT__USERS:
				// Clearing detaches every removed User from this container, the same as removing
				// them one by one.
				getUsers().clear();
				return;
			case SDOPackage.RAM_DATA_ROOT__GROUP_USER_ROLES:
				getGroupUserRoles().clear();
				return;
			case SDOPackage.RAM_DATA_ROOT__RESOURCE_GROUPS:
				getResourceGroups().clear();
				return;
			case SDOPackage.RAM_DATA_ROOT__REPOSITORY_ROLES:
				getRepositoryRoles().clear();
				return;
			case SDOPackage.RAM_DATA_ROOT__USER_RELATIONSHIPS:
				getUserRelationships().clear();
				return;
			case SDOPackage.RAM_DATA_ROOT__STATES:
				getStates().clear();
				return;
			case SDOPackage.RAM_DATA_ROOT__ASSET_TYPES:
				getAssetTypes().clear();
				return;
			case SDOPackage.RAM_DATA_ROOT__ASSETS:
				getAssets().clear();
				return;
			case SDOPackage.RAM_DATA_ROOT__CLASSIFICATION_SCHEMAS:
				getClassificationSchemas().clear();
				return;
			case SDOPackage.RAM_DATA_ROOT__CONFIGURATIONS:
				getConfigurations().clear();
				return;
			case SDOPackage.RAM_DATA_ROOT__ASSET_RELATION_TYPES:
				getAssetRelationTypes().clear();
				return;
			case SDOPackage.RAM_DATA_ROOT__REVIEW_PROCESSES:
				getReviewProcesses().clear();
				return;
			case SDOPackage.RAM_DATA_ROOT__SUBSCRIPTIONS:
				getSubscriptions().clear();
				return;
			case SDOPackage.RAM_DATA_ROOT__TAGS:
				getTags().clear();
				return;
			case SDOPackage.RAM_DATA_ROOT__TO_DOS:
				getToDos().clear();
				return;
			case SDOPackage.RAM_DATA_ROOT__TO_DO_TARGET_USERS:
				getToDoTargetUsers().clear();
				return;
			case SDOPackage.RAM_DATA_ROOT__TO_DO_TARGET_USER_GROUPS:
				getToDoTargetUserGroups().clear();
				return;
			case SDOPackage.RAM_DATA_ROOT__PROBLEM_TRACKING_REPOSITORIES:
				getProblemTrackingRepositories().clear();
				return;
			case SDOPackage.RAM_DATA_ROOT__PROBLEM_TRACKING_CONFIGURATIONS:
				getProblemTrackingConfigurations().clear();
				return;
			case SDOPackage.RAM_DATA_ROOT__PROBLEM_TRACKING_CONFIGURATION_USERS:
				getProblemTrackingConfigurationUsers().clear();
				return;
			case SDOPackage.RAM_DATA_ROOT__PROBLEM_TRACKING_QUERIES:
				getProblemTrackingQueries().clear();
				return;
			case SDOPackage.RAM_DATA_ROOT__USERGROUP_ROLES:
				getUsergroupRoles().clear();
				return;
			case SDOPackage.RAM_DATA_ROOT__USERGROUPS:
				getUsergroups().clear();
				return;
			case SDOPackage.RAM_DATA_ROOT__USERGROUP_USERS:
				getUsergroupUsers().clear();
				return;
			case SDOPackage.RAM_DATA_ROOT__USER_GROUP_RELATIONSHIPS:
				getUserGroupRelationships().clear();
				return;
			case SDOPackage.RAM_DATA_ROOT__PROBLEM_TRACKING_CONFIGURATION_USER_GROUPS:
				getProblemTrackingConfigurationUserGroups().clear();
				return;
			case SDOPackage.RAM_DATA_ROOT__FORUMS:
				getForums().clear();
				return;
			case SDOPackage.RAM_DATA_ROOT__TOPICS:
				getTopics().clear();
				return;
			case SDOPackage.RAM_DATA_ROOT__POSTS:
				getPosts().clear();
				return;
			case SDOPackage.RAM_DATA_ROOT__ATTACHMENTS:
				getAttachments().clear();
				return;
			case SDOPackage.RAM_DATA_ROOT__PROBLEM_TRACKING_QUERY_FORUMS:
				getProblemTrackingQueryForums().clear();
				return;
			case SDOPackage.RAM_DATA_ROOT__ASSETTYPE_COMMUNITY_RELATIONSHIPS:
				getAssettypeCommunityRelationships().clear();
				return;
			case SDOPackage.RAM_DATA_ROOT__SCHEMA_COMMUNITIES:
				getSchemaCommunities().clear();
				return;
			case SDOPackage.RAM_DATA_ROOT__EXTENSION_POINTS:
				getExtensionPoints().clear();
				return;
			case SDOPackage.RAM_DATA_ROOT__FORUM_ASSETS:
				getForumAssets().clear();
				return;
			case SDOPackage.RAM_DATA_ROOT__FAVORITES:
				getFavorites().clear();
				return;
		}
		// IDs not listed are unset through the superclass.
		super.eUnset(featureID);
	}
	
	/**
	 * Reports whether a list feature holds anything. Fields are read directly instead of through
	 * the getters, so the query creates no list; a list that was never created and an empty one
	 * both give false. Example: after calling getTopics() on a fresh root,
	 * eIsSet(RAM_DATA_ROOT__TOPICS) stays false until a Topic is added.
	 */
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case SDOPackage.RAM_DATA_ROOT__USERS:
				// The null test runs first, and the short-circuit keeps isEmpty from being called
				// on a list that does not exist yet.
				return users != null && !users.isEmpty();
			case SDOPackage.RAM_DATA_ROOT__GROUP_USER_ROLES:
				return groupUserRoles != null && !groupUserRoles.isEmpty();
			case SDOPackage.RAM_DATA_ROOT__RESOURCE_GROUPS:
				return resourceGroups != null && !resourceGroups.isEmpty();
			case SDOPackage.RAM_DATA_ROOT__REPOSITORY_ROLES:
				return repositoryRoles != null && !repositoryRoles.isEmpty();
			case SDOPackage.RAM_DATA_ROOT__USER_RELATIONSHIPS:
				return userRelationships != null && !userRelationships.isEmpty();
			case SDOPackage.RAM_DATA_ROOT__STATES:
				return states != null && !states.isEmpty();
			case SDOPackage.RAM_DATA_ROOT__ASSET_TYPES:
				return assetTypes != null && !assetTypes.isEmpty();
			case SDOPackage.RAM_DATA_ROOT__ASSETS:
				return assets != null && !assets.isEmpty();
			case SDOPackage.RAM_DATA_ROOT__CLASSIFICATION_SCHEMAS:
				return classificationSchemas != null && !classificationSchemas.isEmpty();
			case SDOPackage.RAM_DATA_ROOT__CONFIGURATIONS:
				return configurations != null && !configurations.isEmpty();
			case SDOPackage.RAM_DATA_ROOT__ASSET_RELATION_TYPES:
				return assetRelationTypes != null && !assetRelationTypes.isEmpty();
			case SDOPackage.RAM_DATA_ROOT__REVIEW_PROCESSES:
				return reviewProcesses != null && !reviewProcesses.isEmpty();
			case SDOPackage.RAM_DATA_ROOT__SUBSCRIPTIONS:
				return subscriptions != null && !subscriptions.isEmpty();
			case SDOPackage.RAM_DATA_ROOT__TAGS:
				return tags != null && !tags.isEmpty();
			case SDOPackage.RAM_DATA_ROOT__TO_DOS:
				return toDos != null && !toDos.isEmpty();
			case SDOPackage.RAM_DATA_ROOT__TO_DO_TARGET_USERS:
				return toDoTargetUsers != null && !toDoTargetUsers.isEmpty();
			case SDOPackage.RAM_DATA_ROOT__TO_DO_TARGET_USER_GROUPS:
				return toDoTargetUserGroups != null && !toDoTargetUserGroups.isEmpty();
			case SDOPackage.RAM_DATA_ROOT__PROBLEM_TRACKING_REPOSITORIES:
				return problemTrackingRepositories != null && !problemTrackingRepositories.isEmpty();
			case SDOPackage.RAM_DATA_ROOT__PROBLEM_TRACKING_CONFIGURATIONS:
				return problemTrackingConfigurations != null && !problemTrackingConfigurations.isEmpty();
			case SDOPackage.RAM_DATA_ROOT__PROBLEM_TRACKING_CONFIGURATION_USERS:
				return problemTrackingConfigurationUsers != null && !problemTrackingConfigurationUsers.isEmpty();
			case SDOPackage.RAM_DATA_ROOT__PROBLEM_TRACKING_QUERIES:
				return problemTrackingQueries != null && !problemTrackingQueries.isEmpty();
			case SDOPackage.RAM_DATA_ROOT__USERGROUP_ROLES:
				return usergroupRoles != null && !usergroupRoles.isEmpty();
			case SDOPackage.RAM_DATA_ROOT__USERGROUPS:
				return usergroups != null && !usergroups.isEmpty();
			case SDOPackage.RAM_DATA_ROOT__USERGROUP_USERS:
				return usergroupUsers != null && !usergroupUsers.isEmpty();
			case SDOPackage.RAM_DATA_ROOT__USER_GROUP_RELATIONSHIPS:
				return userGroupRelationships != null && !userGroupRelationships.isEmpty();
			case SDOPackage.RAM_DATA_ROOT__PROBLEM_TRACKING_CONFIGURATION_USER_GROUPS:
				return problemTrackingConfigurationUserGroups != null && !problemTrackingConfigurationUserGroups.isEmpty();
			case SDOPackage.RAM_DATA_ROOT__FORUMS:
				return forums != null && !forums.isEmpty();
			case SDOPackage.RAM_DATA_ROOT__TOPICS:
				return topics != null && !topics.isEmpty();
			case SDOPackage.RAM_DATA_ROOT__POSTS:
				return posts != null && !posts.isEmpty();
			case SDOPackage.RAM_DATA_ROOT__ATTACHMENTS:
				return attachments != null && !attachments.isEmpty();
			case SDOPackage.RAM_DATA_ROOT__PROBLEM_TRACKING_QUERY_FORUMS:
				return problemTrackingQueryForums != null && !problemTrackingQueryForums.isEmpty();
			case SDOPackage.RAM_DATA_ROOT__ASSETTYPE_COMMUNITY_RELATIONSHIPS:
				return assettypeCommunityRelationships != null && !assettypeCommunityRelationships.isEmpty();
			case SDOPackage.RAM_DATA_ROOT__SCHEMA_COMMUNITIES:
				return schemaCommunities != null && !schemaCommunities.isEmpty();
			case SDOPackage.RAM_DATA_ROOT__EXTENSION_POINTS:
				return extensionPoints != null && !extensionPoints.isEmpty();
			case SDOPackage.RAM_DATA_ROOT__FORUM_ASSETS:
				return forumAssets != null && !forumAssets.isEmpty();
			case SDOPackage.RAM_DATA_ROOT__FAVORITES:
				return favorites != null && !favorites.isEmpty();
		}
		// IDs not listed are answered by the superclass.
		return super.eIsSet(featureID);
	}
	
}
