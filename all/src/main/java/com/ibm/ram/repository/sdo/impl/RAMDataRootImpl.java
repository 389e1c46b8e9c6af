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
 * Root data object that owns 36 containment lists, one per feature ID from 0 to 35. Each list is
 * created lazily, and all five reflective methods dispatch on the same ID numbering.
 */
public class RAMDataRootImpl extends EDataObjectImpl implements RAMDataRoot {
	
	/**
	 * Fixed serialization version for this Serializable data object.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * These fields are null until their getter runs. Code that reads them directly must treat null
	 * the same as an empty list, as eIsSet does.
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
	 * Creates no lists; each getter creates its own on first use.
	 */
	protected RAMDataRootImpl() {
		super();
	}
	
	/**
	 * Gives EMF the class metadata for this object. The feature IDs used throughout this class are
	 * read against it.
	 */
	protected EClass eStaticClass() {
		return SDOPackage.Literals.RAM_DATA_ROOT;
	}
	
	/**
	 * Every getter follows this pattern. The field stays null until the first call, which creates
	 * a containment list owned by this root and then always returns that same instance. Callers
	 * therefore get the live list, and changes made through it change this object.
	 */
	public EList getUsers() {
		if (users == null) {
			// The 0 here is the feature ID this list reports for its owner. It must equal the case
			// label used for users in eInverseRemove, eGet, eSet, eUnset and eIsSet, and the same
			// holds for every list below (1 to 35). In EMF these IDs are positions in the features
			// of the class returned by eStaticClass, so renumbering one getter without the
			// matching switch cases routes reads, writes and removals to the wrong list.
			users = new EObjectContainmentEList(User.class, this, 0);
		}
		return users;
	}
	
	public EList getGroupUserRoles() {
		if (groupUserRoles == null) {
			groupUserRoles = new EObjectContainmentEList(GroupUserRole.class, this, 1);
		}
		return groupUserRoles;
	}
	
	public EList getResourceGroups() {
		if (resourceGroups == null) {
			resourceGroups = new EObjectContainmentEList(ResourceGroup.class, this, 2);
		}
		return resourceGroups;
	}
	
	public EList getRepositoryRoles() {
		if (repositoryRoles == null) {
			repositoryRoles = new EObjectContainmentEList(RepositoryRole.class, this, 3);
		}
		return repositoryRoles;
	}
	
	public EList getUserRelationships() {
		if (userRelationships == null) {
			userRelationships = new EObjectContainmentEList(UserRelationship.class, this, 4);
		}
		return userRelationships;
	}
	
	public EList getStates() {
		if (states == null) {
			states = new EObjectContainmentEList(State.class, this, 5);
		}
		return states;
	}
	
	public EList getAssetTypes() {
		if (assetTypes == null) {
			assetTypes = new EObjectContainmentEList(AssetType.class, this, 6);
		}
		return assetTypes;
	}
	
	public EList getAssets() {
		if (assets == null) {
			assets = new EObjectContainmentEList(Asset_sdo.class, this, 7);
		}
		return assets;
	}
	
	public EList getClassificationSchemas() {
		if (classificationSchemas == null) {
			classificationSchemas = new EObjectContainmentEList(ClassificationSchema_sdo.class, this, 8);
		}
		return classificationSchemas;
	}
	
	public EList getConfigurations() {
		if (configurations == null) {
			configurations = new EObjectContainmentEList(Configuration.class, this, 9);
		}
		return configurations;
	}
	
	public EList getAssetRelationTypes() {
		if (assetRelationTypes == null) {
			assetRelationTypes = new EObjectContainmentEList(AssetRelationType.class, this, 10);
		}
		return assetRelationTypes;
	}
	
	public EList getReviewProcesses() {
		if (reviewProcesses == null) {
			reviewProcesses = new EObjectContainmentEList(ReviewProcess.class, this, 11);
		}
		return reviewProcesses;
	}
	
	public EList getSubscriptions() {
		if (subscriptions == null) {
			subscriptions = new EObjectContainmentEList(Subscription.class, this, 12);
		}
		return subscriptions;
	}
	
	public EList getTags() {
		if (tags == null) {
			tags = new EObjectContainmentEList(Tag.class, this, 13);
		}
		return tags;
	}
	
	public EList getToDos() {
		if (toDos == null) {
			toDos = new EObjectContainmentEList(ToDo.class, this, 14);
		}
		return toDos;
	}
	
	public EList getToDoTargetUsers() {
		if (toDoTargetUsers == null) {
			toDoTargetUsers = new EObjectContainmentEList(ToDo_TargetUser.class, this, 15);
		}
		return toDoTargetUsers;
	}
	
	public EList getToDoTargetUserGroups() {
		if (toDoTargetUserGroups == null) {
			toDoTargetUserGroups = new EObjectContainmentEList(ToDo_TargetUserGroup.class, this, 16);
		}
		return toDoTargetUserGroups;
	}
	
	public EList getProblemTrackingRepositories() {
		if (problemTrackingRepositories == null) {
			problemTrackingRepositories = new EObjectContainmentEList(ProblemTrackingRepository.class, this, 17);
		}
		return problemTrackingRepositories;
	}
	
	public EList getProblemTrackingConfigurations() {
		if (problemTrackingConfigurations == null) {
			problemTrackingConfigurations = new EObjectContainmentEList(ProblemTrackingConfiguration.class, this, 18);
		}
		return problemTrackingConfigurations;
	}
	
	public EList getProblemTrackingConfigurationUsers() {
		if (problemTrackingConfigurationUsers == null) {
			problemTrackingConfigurationUsers = new EObjectContainmentEList(ProblemTrackingConfigurationUser.class, this, 19);
		}
		return problemTrackingConfigurationUsers;
	}
	
	public EList getProblemTrackingQueries() {
		if (problemTrackingQueries == null) {
			problemTrackingQueries = new EObjectContainmentEList(ProblemTrackingQuery.class, this, 20);
		}
		return problemTrackingQueries;
	}
	
	public EList getUsergroupRoles() {
		if (usergroupRoles == null) {
			usergroupRoles = new EObjectContainmentEList(UserGroup_Role.class, this, 21);
		}
		return usergroupRoles;
	}
	
	public EList getUsergroups() {
		if (usergroups == null) {
			usergroups = new EObjectContainmentEList(UserGroup.class, this, 22);
		}
		return usergroups;
	}
	
	public EList getUsergroupUsers() {
		if (usergroupUsers == null) {
			usergroupUsers = new EObjectContainmentEList(UserGroup_User.class, this, 23);
		}
		return usergroupUsers;
	}
	
	public EList getUserGroupRelationships() {
		if (userGroupRelationships == null) {
			userGroupRelationships = new EObjectContainmentEList(UserGroupRelationship.class, this, 24);
		}
		return userGroupRelationships;
	}
	
	public EList getProblemTrackingConfigurationUserGroups() {
		if (problemTrackingConfigurationUserGroups == null) {
			problemTrackingConfigurationUserGroups = new EObjectContainmentEList(ProblemTrackingConfigurationUserGroup.class, this, 25);
		}
		return problemTrackingConfigurationUserGroups;
	}
	
	public EList getForums() {
		if (forums == null) {
			forums = new EObjectContainmentEList(Forum.class, this, 26);
		}
		return forums;
	}
	
	public EList getTopics() {
		if (topics == null) {
			topics = new EObjectContainmentEList(Topic.class, this, 27);
		}
		return topics;
	}
	
	public EList getPosts() {
		if (posts == null) {
			posts = new EObjectContainmentEList(Post.class, this, 28);
		}
		return posts;
	}
	
	public EList getAttachments() {
		if (attachments == null) {
			attachments = new EObjectContainmentEList(Attachment.class, this, 29);
		}
		return attachments;
	}
	
	public EList getProblemTrackingQueryForums() {
		if (problemTrackingQueryForums == null) {
			problemTrackingQueryForums = new EObjectContainmentEList(ProblemTrackingQueryForum.class, this, 30);
		}
		return problemTrackingQueryForums;
	}
	
	public EList getAssettypeCommunityRelationships() {
		if (assettypeCommunityRelationships == null) {
			assettypeCommunityRelationships = new EObjectContainmentEList(AssetTypeCommunityRelationship.class, this, 31);
		}
		return assettypeCommunityRelationships;
	}
	
	public EList getSchemaCommunities() {
		if (schemaCommunities == null) {
			schemaCommunities = new EObjectContainmentEList(ClassificationSchemaCommunity.class, this, 32);
		}
		return schemaCommunities;
	}
	
	public EList getExtensionPoints() {
		if (extensionPoints == null) {
			extensionPoints = new EObjectContainmentEList(ExtensionPoint.class, this, 33);
		}
		return extensionPoints;
	}
	
	public EList getForumAssets() {
		if (forumAssets == null) {
			forumAssets = new EObjectContainmentEList(ForumAsset.class, this, 34);
		}
		return forumAssets;
	}
	
	public EList getFavorites() {
		if (favorites == null) {
			favorites = new EObjectContainmentEList(Favorite.class, this, 35);
		}
		return favorites;
	}
	
	/**
	 * EMF calls this when a contained object is detached from this root, for example when it is
	 * added to another container. basicRemove takes it out of the matching list without starting a
	 * second inverse update, and any notifications go into msgs. IDs outside 0 to 35 are left to
	 * the superclass.
	 */
	public NotificationChain eInverseRemove(InternalEObject otherEnd,
			int featureID, NotificationChain msgs) {
		switch (featureID) {
			case 0:
				// Going through the getter means a list that was never created is created here,
				// empty, before the remove.
				return ((InternalEList) getUsers()).basicRemove(otherEnd, msgs);
			case 1:
				return ((InternalEList) getGroupUserRoles()).basicRemove(otherEnd, msgs);
			case 2:
				return ((InternalEList) getResourceGroups()).basicRemove(otherEnd, msgs);
			case 3:
				return ((InternalEList) getRepositoryRoles()).basicRemove(otherEnd, msgs);
			case 4:
				return ((InternalEList) getUserRelationships()).basicRemove(otherEnd, msgs);
			case 5:
				return ((InternalEList) getStates()).basicRemove(otherEnd, msgs);
			case 6:
				return ((InternalEList) getAssetTypes()).basicRemove(otherEnd, msgs);
			case 7:
				return ((InternalEList) getAssets()).basicRemove(otherEnd, msgs);
			case 8:
				return ((InternalEList) getClassificationSchemas()).basicRemove(otherEnd, msgs);
			case 9:
				return ((InternalEList) getConfigurations()).basicRemove(otherEnd, msgs);
			case 10:
				return ((InternalEList) getAssetRelationTypes()).basicRemove(otherEnd, msgs);
			case 11:
				return ((InternalEList) getReviewProcesses()).basicRemove(otherEnd, msgs);
			case 12:
				return ((InternalEList) getSubscriptions()).basicRemove(otherEnd, msgs);
			case 13:
				return ((InternalEList) getTags()).basicRemove(otherEnd, msgs);
			case 14:
				return ((InternalEList) getToDos()).basicRemove(otherEnd, msgs);
			case 15:
				return ((InternalEList) getToDoTargetUsers()).basicRemove(otherEnd, msgs);
			case 16:
				return ((InternalEList) getToDoTargetUserGroups()).basicRemove(otherEnd, msgs);
			case 17:
				return ((InternalEList) getProblemTrackingRepositories()).basicRemove(otherEnd, msgs);
			case 18:
				return ((InternalEList) getProblemTrackingConfigurations()).basicRemove(otherEnd, msgs);
			case 19:
				return ((InternalEList) getProblemTrackingConfigurationUsers()).basicRemove(otherEnd, msgs);
			case 20:
				return ((InternalEList) getProblemTrackingQueries()).basicRemove(otherEnd, msgs);
			case 21:
				return ((InternalEList) getUsergroupRoles()).basicRemove(otherEnd, msgs);
			case 22:
				return ((InternalEList) getUsergroups()).basicRemove(otherEnd, msgs);
			case 23:
				return ((InternalEList) getUsergroupUsers()).basicRemove(otherEnd, msgs);
			case 24:
				return ((InternalEList) getUserGroupRelationships()).basicRemove(otherEnd, msgs);
			case 25:
				return ((InternalEList) getProblemTrackingConfigurationUserGroups()).basicRemove(otherEnd, msgs);
			case 26:
				return ((InternalEList) getForums()).basicRemove(otherEnd, msgs);
			case 27:
				return ((InternalEList) getTopics()).basicRemove(otherEnd, msgs);
			case 28:
				return ((InternalEList) getPosts()).basicRemove(otherEnd, msgs);
			case 29:
				return ((InternalEList) getAttachments()).basicRemove(otherEnd, msgs);
			case 30:
				return ((InternalEList) getProblemTrackingQueryForums()).basicRemove(otherEnd, msgs);
			case 31:
				return ((InternalEList) getAssettypeCommunityRelationships()).basicRemove(otherEnd, msgs);
			case 32:
				return ((InternalEList) getSchemaCommunities()).basicRemove(otherEnd, msgs);
			case 33:
				return ((InternalEList) getExtensionPoints()).basicRemove(otherEnd, msgs);
			case 34:
				return ((InternalEList) getForumAssets()).basicRemove(otherEnd, msgs);
			case 35:
				return ((InternalEList) getFavorites()).basicRemove(otherEnd, msgs);
		}
		// Reached only for IDs not matched above.
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}
	
	/**
	 * For IDs 0 to 35, resolve and coreType are ignored and the live list is returned. The lookup
	 * creates the list if it does not exist yet, so a reflective read of a never-used feature
	 * yields an empty list, never null.
	 */
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 0:
				return getUsers();
			case 1:
				return getGroupUserRoles();
			case 2:
				return getResourceGroups();
			case 3:
				return getRepositoryRoles();
			case 4:
				return getUserRelationships();
			case 5:
				return getStates();
			case 6:
				return getAssetTypes();
			case 7:
				return getAssets();
			case 8:
				return getClassificationSchemas();
			case 9:
				return getConfigurations();
			case 10:
				return getAssetRelationTypes();
			case 11:
				return getReviewProcesses();
			case 12:
				return getSubscriptions();
			case 13:
				return getTags();
			case 14:
				return getToDos();
			case 15:
				return getToDoTargetUsers();
			case 16:
				return getToDoTargetUserGroups();
			case 17:
				return getProblemTrackingRepositories();
			case 18:
				return getProblemTrackingConfigurations();
			case 19:
				return getProblemTrackingConfigurationUsers();
			case 20:
				return getProblemTrackingQueries();
			case 21:
				return getUsergroupRoles();
			case 22:
				return getUsergroups();
			case 23:
				return getUsergroupUsers();
			case 24:
				return getUserGroupRelationships();
			case 25:
				return getProblemTrackingConfigurationUserGroups();
			case 26:
				return getForums();
			case 27:
				return getTopics();
			case 28:
				return getPosts();
			case 29:
				return getAttachments();
			case 30:
				return getProblemTrackingQueryForums();
			case 31:
				return getAssettypeCommunityRelationships();
			case 32:
				return getSchemaCommunities();
			case 33:
				return getExtensionPoints();
			case 34:
				return getForumAssets();
			case 35:
				return getFavorites();
		}
		// Feature IDs this class does not handle fall through to the superclass.
		return super.eGet(featureID, resolve, coreType);
	}
	
	/**
	 * Replaces a list's contents by clearing it and then adding every element of newValue. The
	 * cast runs only after the clear, so a value that is not a Collection leaves the list empty
	 * and then throws ClassCastException. Passing the feature's own list, as in eSet(0,
	 * getUsers()), also ends with an empty list: the clear empties the very collection that addAll
	 * then copies from.
	 */
	@SuppressWarnings("unchecked")
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 0:
				// Clearing a containment list detaches its former elements from this root.
				getUsers().clear();
				// Adding an element to a containment list makes this root its container. An
				// element taken from another containment list is moved here, not shared.
				getUsers().addAll((Collection) newValue);
				return;
			case 1:
				getGroupUserRoles().clear();
				getGroupUserRoles().addAll((Collection) newValue);
				return;
			case 2:
				getResourceGroups().clear();
				getResourceGroups().addAll((Collection) newValue);
				return;
			case 3:
				getRepositoryRoles().clear();
				getRepositoryRoles().addAll((Collection) newValue);
				return;
			case 4:
				getUserRelationships().clear();
				getUserRelationships().addAll((Collection) newValue);
				return;
			case 5:
				getStates().clear();
				getStates().addAll((Collection) newValue);
				return;
			case 6:
				getAssetTypes().clear();
				getAssetTypes().addAll((Collection) newValue);
				return;
			case 7:
				getAssets().clear();
				getAssets().addAll((Collection) newValue);
				return;
			case 8:
				getClassificationSchemas().clear();
				getClassificationSchemas().addAll((Collection) newValue);
				return;
			case 9:
				getConfigurations().clear();
				getConfigurations().addAll((Collection) newValue);
				return;
			case 10:
				getAssetRelationTypes().clear();
				getAssetRelationTypes().addAll((Collection) newValue);
				return;
			case 11:
				getReviewProcesses().clear();
				getReviewProcesses().addAll((Collection) newValue);
				return;
			case 12:
				getSubscriptions().clear();
				getSubscriptions().addAll((Collection) newValue);
				return;
			case 13:
				getTags().clear();
				getTags().addAll((Collection) newValue);
				return;
			case 14:
				getToDos().clear();
				getToDos().addAll((Collection) newValue);
				return;
			case 15:
				getToDoTargetUsers().clear();
				getToDoTargetUsers().addAll((Collection) newValue);
				return;
			case 16:
				getToDoTargetUserGroups().clear();
				getToDoTargetUserGroups().addAll((Collection) newValue);
				return;
			case 17:
				getProblemTrackingRepositories().clear();
				getProblemTrackingRepositories().addAll((Collection) newValue);
				return;
			case 18:
				getProblemTrackingConfigurations().clear();
				getProblemTrackingConfigurations().addAll((Collection) newValue);
				return;
			case 19:
				getProblemTrackingConfigurationUsers().clear();
				getProblemTrackingConfigurationUsers().addAll((Collection) newValue);
				return;
			case 20:
				getProblemTrackingQueries().clear();
				getProblemTrackingQueries().addAll((Collection) newValue);
				return;
			case 21:
				getUsergroupRoles().clear();
				getUsergroupRoles().addAll((Collection) newValue);
				return;
			case 22:
				getUsergroups().clear();
				getUsergroups().addAll((Collection) newValue);
				return;
			case 23:
				getUsergroupUsers().clear();
				getUsergroupUsers().addAll((Collection) newValue);
				return;
			case 24:
				getUserGroupRelationships().clear();
				getUserGroupRelationships().addAll((Collection) newValue);
				return;
			case 25:
				getProblemTrackingConfigurationUserGroups().clear();
				getProblemTrackingConfigurationUserGroups().addAll((Collection) newValue);
				return;
			case 26:
				getForums().clear();
				getForums().addAll((Collection) newValue);
				return;
			case 27:
				getTopics().clear();
				getTopics().addAll((Collection) newValue);
				return;
			case 28:
				getPosts().clear();
				getPosts().addAll((Collection) newValue);
				return;
			case 29:
				getAttachments().clear();
				getAttachments().addAll((Collection) newValue);
				return;
			case 30:
				getProblemTrackingQueryForums().clear();
				getProblemTrackingQueryForums().addAll((Collection) newValue);
				return;
			case 31:
				getAssettypeCommunityRelationships().clear();
				getAssettypeCommunityRelationships().addAll((Collection) newValue);
				return;
			case 32:
				getSchemaCommunities().clear();
				getSchemaCommunities().addAll((Collection) newValue);
				return;
			case 33:
				getExtensionPoints().clear();
				getExtensionPoints().addAll((Collection) newValue);
				return;
			case 34:
				getForumAssets().clear();
				getForumAssets().addAll((Collection) newValue);
				return;
			case 35:
				getFavorites().clear();
				getFavorites().addAll((Collection) newValue);
				return;
		}
		// Feature IDs this class does not handle fall through to the superclass.
		super.eSet(featureID, newValue);
	}
	
	/**
	 * Unset empties the list but keeps the instance, so a later getter returns the same (now
	 * empty) object. Because eIsSet treats empty as unset, eIsSet returns false right after this
	 * for every ID from 0 to 35.
	 */
	public void eUnset(int featureID) {
		switch (featureID) {
			case 0:
				getUsers().clear();
				return;
			case 1:
				getGroupUserRoles().clear();
				return;
			case 2:
				getResourceGroups().clear();
				return;
			case 3:
				getRepositoryRoles().clear();
				return;
			case 4:
				getUserRelationships().clear();
				return;
			case 5:
				getStates().clear();
				return;
			case 6:
				getAssetTypes().clear();
				return;
			case 7:
				getAssets().clear();
				return;
			case 8:
				getClassificationSchemas().clear();
				return;
			case 9:
				getConfigurations().clear();
				return;
			case 10:
				getAssetRelationTypes().clear();
				return;
			case 11:
				getReviewProcesses().clear();
				return;
			case 12:
				getSubscriptions().clear();
				return;
			case 13:
				getTags().clear();
				return;
			case 14:
				getToDos().clear();
				return;
			case 15:
				getToDoTargetUsers().clear();
				return;
			case 16:
				getToDoTargetUserGroups().clear();
				return;
			case 17:
				getProblemTrackingRepositories().clear();
				return;
			case 18:
				getProblemTrackingConfigurations().clear();
				return;
			case 19:
				getProblemTrackingConfigurationUsers().clear();
				return;
			case 20:
				getProblemTrackingQueries().clear();
				return;
			case 21:
				getUsergroupRoles().clear();
				return;
			case 22:
				getUsergroups().clear();
				return;
			case 23:
				getUsergroupUsers().clear();
				return;
			case 24:
				getUserGroupRelationships().clear();
				return;
			case 25:
				getProblemTrackingConfigurationUserGroups().clear();
				return;
			case 26:
				getForums().clear();
				return;
			case 27:
				getTopics().clear();
				return;
			case 28:
				getPosts().clear();
				return;
			case 29:
				getAttachments().clear();
				return;
			case 30:
				getProblemTrackingQueryForums().clear();
				return;
			case 31:
				getAssettypeCommunityRelationships().clear();
				return;
			case 32:
				getSchemaCommunities().clear();
				return;
			case 33:
				getExtensionPoints().clear();
				return;
			case 34:
				getForumAssets().clear();
				return;
			case 35:
				getFavorites().clear();
				return;
		}
		// Feature IDs this class does not handle fall through to the superclass.
		super.eUnset(featureID);
	}
	
	/**
	 * Reads the fields directly instead of calling the getters, so asking whether a feature is set
	 * never creates a list. A feature counts as set only when its list exists and holds at least
	 * one element. A list that exists but is empty, such as one cleared by eUnset, reports false.
	 */
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 0:
				return users != null && !users.isEmpty();
			case 1:
				return groupUserRoles != null && !groupUserRoles.isEmpty();
			case 2:
				return resourceGroups != null && !resourceGroups.isEmpty();
			case 3:
				return repositoryRoles != null && !repositoryRoles.isEmpty();
			case 4:
				return userRelationships != null && !userRelationships.isEmpty();
			case 5:
				return states != null && !states.isEmpty();
			case 6:
				return assetTypes != null && !assetTypes.isEmpty();
			case 7:
				return assets != null && !assets.isEmpty();
			case 8:
				return classificationSchemas != null && !classificationSchemas.isEmpty();
			case 9:
				return configurations != null && !configurations.isEmpty();
			case 10:
				return assetRelationTypes != null && !assetRelationTypes.isEmpty();
			case 11:
				return reviewProcesses != null && !reviewProcesses.isEmpty();
			case 12:
				return subscriptions != null && !subscriptions.isEmpty();
			case 13:
				return tags != null && !tags.isEmpty();
			case 14:
				return toDos != null && !toDos.isEmpty();
			case 15:
				return toDoTargetUsers != null && !toDoTargetUsers.isEmpty();
			case 16:
				return toDoTargetUserGroups != null && !toDoTargetUserGroups.isEmpty();
			case 17:
				return problemTrackingRepositories != null && !problemTrackingRepositories.isEmpty();
			case 18:
				return problemTrackingConfigurations != null && !problemTrackingConfigurations.isEmpty();
			case 19:
				return problemTrackingConfigurationUsers != null && !problemTrackingConfigurationUsers.isEmpty();
			case 20:
				return problemTrackingQueries != null && !problemTrackingQueries.isEmpty();
			case 21:
				return usergroupRoles != null && !usergroupRoles.isEmpty();
			case 22:
				return usergroups != null && !usergroups.isEmpty();
			case 23:
				return usergroupUsers != null && !usergroupUsers.isEmpty();
			case 24:
				return userGroupRelationships != null && !userGroupRelationships.isEmpty();
			case 25:
				return problemTrackingConfigurationUserGroups != null && !problemTrackingConfigurationUserGroups.isEmpty();
			case 26:
				return forums != null && !forums.isEmpty();
			case 27:
				return topics != null && !topics.isEmpty();
			case 28:
				return posts != null && !posts.isEmpty();
			case 29:
				return attachments != null && !attachments.isEmpty();
			case 30:
				return problemTrackingQueryForums != null && !problemTrackingQueryForums.isEmpty();
			case 31:
				return assettypeCommunityRelationships != null && !assettypeCommunityRelationships.isEmpty();
			case 32:
				return schemaCommunities != null && !schemaCommunities.isEmpty();
			case 33:
				return extensionPoints != null && !extensionPoints.isEmpty();
			case 34:
				return forumAssets != null && !forumAssets.isEmpty();
			case 35:
				return favorites != null && !favorites.isEmpty();
		}
		// Feature IDs this class does not handle fall through to the superclass.
		return super.eIsSet(featureID);
	}
	
}
