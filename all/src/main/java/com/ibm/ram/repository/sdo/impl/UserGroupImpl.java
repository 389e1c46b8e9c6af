package com.ibm.ram.repository.sdo.impl;

import com.ibm.ram.repository.sdo.BindingType;
import com.ibm.ram.repository.sdo.ProblemTrackingConfigurationUserGroup;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.sdo.SDOPackage;
import com.ibm.ram.repository.sdo.UserGroup;
import com.ibm.ram.repository.sdo.UserGroupRelationship;
import com.ibm.ram.repository.sdo.UserGroup_Role;
import com.ibm.ram.repository.sdo.UserGroup_User;

import java.util.Collection;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.sdo.impl.EDataObjectImpl;
import org.eclipse.emf.ecore.util.EObjectWithInverseResolvingEList;
import org.eclipse.emf.ecore.util.InternalEList;

/**
 * <!-- begin-user-doc --> An implementation of the model object '
 * <em><b>User Group</b></em>'. <!-- end-user-doc --> <p> The following features
 * are implemented: <ul> <li>{@link
 * com.ibm.ram.repository.sdo.impl.UserGroupImpl#getId <em>Id</em>}</li>
 * <li>{@link com.ibm.ram.repository.sdo.impl.UserGroupImpl#getName
 * <em>Name</em>}</li> <li>{@link
 * com.ibm.ram.repository.sdo.impl.UserGroupImpl#getDescription
 * <em>Description</em>}</li> <li>{@link
 * com.ibm.ram.repository.sdo.impl.UserGroupImpl#getBindingTypeId <em>Binding
 * Type Id</em>}</li> <li>{@link
 * com.ibm.ram.repository.sdo.impl.UserGroupImpl#getBindingId <em>Binding
 * Id</em>}</li> <li>{@link
 * com.ibm.ram.repository.sdo.impl.UserGroupImpl#getResourceGroupId <em>Resource
 * Group Id</em>}</li> <li>{@link
 * com.ibm.ram.repository.sdo.impl.UserGroupImpl#getUsergroupRoles
 * <em>Usergroup Roles</em>}</li> <li>{@link
 * com.ibm.ram.repository.sdo.impl.UserGroupImpl#getUsergroupUsers
 * <em>Usergroup Users</em>}</li> <li>{@link
 * com.ibm.ram.repository.sdo.impl.UserGroupImpl#getResourceGroup <em>Resource
 * Group</em>}</li> <li>{@link
 * com.ibm.ram.repository.sdo.impl.UserGroupImpl#getProblemTrackingConfigs
 * <em>Problem Tracking Configs</em>}</li> <li>{@link
 * com.ibm.ram.repository.sdo.impl.UserGroupImpl#getCollisionCount <em>Collision
 * Count</em>}</li> <li>{@link
 * com.ibm.ram.repository.sdo.impl.UserGroupImpl#getUserGroupRelationships
 * <em>User Group Relationships</em>}</li> </ul> </p>
 * 
 */
public class UserGroupImpl extends EDataObjectImpl implements UserGroup {

	private static final long serialVersionUID = -1386392030216940093L;

	/**
	 * The default value of the '{@link #getId() <em>Id</em>}' attribute.
	 * 
	 * @see #getId()
	 */
	protected static final int ID_EDEFAULT = -1;

	/**
	 * The cached value of the '{@link #getId() <em>Id</em>}' attribute.
	 * 
	 * @see #getId()
	 */
	protected int id = ID_EDEFAULT;

	/**
	 * The default value of the '{@link #getName() <em>Name</em>}' attribute.
	 * 
	 * @see #getName()
	 */
	protected static final String NAME_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getName() <em>Name</em>}' attribute.
	 * 
	 * @see #getName()
	 */
	protected String name = NAME_EDEFAULT;

	/**
	 * The default value of the '{@link #getDescription() <em>Description</em>}'
	 * attribute.
	 * 
	 * @see #getDescription()
	 */
	protected static final String DESCRIPTION_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getDescription() <em>Description</em>}'
	 * attribute.
	 * 
	 * @see #getDescription()
	 */
	protected String description = DESCRIPTION_EDEFAULT;

	/**
	 * The default value of the '{@link #getBindingTypeId() <em>Binding Type
	 * Id</em>}' attribute.
	 * 
	 * @see #getBindingTypeId()
	 */
	protected static final int BINDING_TYPE_ID_EDEFAULT = 0;

	/**
	 * The cached value of the '{@link #getBindingTypeId() <em>Binding Type
	 * Id</em>}' attribute.
	 * 
	 * @see #getBindingTypeId()
	 */
	protected int bindingTypeId = BINDING_TYPE_ID_EDEFAULT;

	/**
	 * The default value of the '{@link #getBindingId() <em>Binding Id</em>}'
	 * attribute.
	 * 
	 * @see #getBindingId()
	 */
	protected static final String BINDING_ID_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getBindingId() <em>Binding Id</em>}'
	 * attribute.
	 * 
	 * @see #getBindingId()
	 */
	protected String bindingId = BINDING_ID_EDEFAULT;

	/**
	 * The default value of the '{@link #getResourceGroupId() <em>Resource Group
	 * Id</em>}' attribute.
	 * 
	 * @see #getResourceGroupId()
	 */
	protected static final int RESOURCE_GROUP_ID_EDEFAULT = 0;

	/**
	 * The cached value of the '{@link #getResourceGroupId() <em>Resource Group
	 * Id</em>}' attribute.
	 * 
	 * @see #getResourceGroupId()
	 */
	protected int resourceGroupId = RESOURCE_GROUP_ID_EDEFAULT;

	/**
	 * The cached value of the '{@link #getUsergroupRoles() <em>Usergroup
	 * Roles</em>}' reference list.
	 * 
	 * @see #getUsergroupRoles()
	 */
	protected EList usergroupRoles;

	/**
	 * The cached value of the '{@link #getUsergroupUsers() <em>Usergroup
	 * Users</em>}' reference list.
	 * 
	 * @see #getUsergroupUsers()
	 */
	protected EList usergroupUsers;

	/**
	 * The cached value of the '{@link #getResourceGroup() <em>Resource
	 * Group</em>}' reference.
	 * 
	 * @see #getResourceGroup()
	 */
	protected ResourceGroup resourceGroup;

	/**
	 * The cached value of the '{@link #getProblemTrackingConfigs() <em>Problem
	 * Tracking Configs</em>}' reference list.
	 * 
	 * @see #getProblemTrackingConfigs()
	 */
	protected EList problemTrackingConfigs;

	/**
	 * The default value of the '{@link #getCollisionCount() <em>Collision
	 * Count</em>}' attribute.
	 * 
	 * @see #getCollisionCount()
	 */
	protected static final int COLLISION_COUNT_EDEFAULT = 0;

	/**
	 * The cached value of the '{@link #getCollisionCount() <em>Collision
	 * Count</em>}' attribute.
	 * 
	 * @see #getCollisionCount()
	 */
	protected int collisionCount = COLLISION_COUNT_EDEFAULT;

	/**
	 * The cached value of the '{@link #getUserGroupRelationships()
	 * <em>User Group Relationships</em>}' reference list.
	 * 
	 * @see #getUserGroupRelationships()
	 */
	protected EList userGroupRelationships;

	protected UserGroupImpl() {
		super();
	}

	protected EClass eStaticClass() {
		return SDOPackage.Literals.USER_GROUP;
	}

	/**
	 * Feature numbers 0 to 11 must stay the same in the notifications, the inverse lists and the
	 * eGet, eSet, eUnset, eIsSet and eInverse switches. A mismatch would route values and inverse
	 * updates to the wrong feature.
	 */
	public int getId() {
		return id;
	}

	/**
	 * Every setter assigns first and then notifies with the old and new value. There is no
	 * equality check, so setting an unchanged value still produces a SET notification.
	 */
	public void setId(int newId) {
		int oldId = id;
		id = newId;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					0, oldId, id));
	}

	public String getName() {
		return name;
	}

	public void setName(String newName) {
		String oldName = name;
		name = newName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					1, oldName, name));
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String newDescription) {
		String oldDescription = description;
		description = newDescription;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					2, oldDescription,
					description));
	}

	public int getBindingTypeId() {
		return bindingTypeId;
	}

	public void setBindingTypeId(int newBindingTypeId) {
		int oldBindingTypeId = bindingTypeId;
		bindingTypeId = newBindingTypeId;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					3, oldBindingTypeId,
					bindingTypeId));
	}

	public String getBindingId() {
		return bindingId;
	}

	public void setBindingId(String newBindingId) {
		String oldBindingId = bindingId;
		bindingId = newBindingId;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					4, oldBindingId, bindingId));
	}

	public int getResourceGroupId() {
		return resourceGroupId;
	}

	public void setResourceGroupId(int newResourceGroupId) {
		int oldResourceGroupId = resourceGroupId;
		resourceGroupId = newResourceGroupId;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					5,
					oldResourceGroupId, resourceGroupId));
	}

	/**
	 * The list is created on first access. It keeps feature 3 of each UserGroup_Role pointing back
	 * at this group, and elements that are proxies are resolved on access.
	 */
	public EList getUsergroupRoles() {
		if (usergroupRoles == null) {
			// feature 6 here, inverse feature 3 on the role
			usergroupRoles = new EObjectWithInverseResolvingEList(
					UserGroup_Role.class, this,
					6,
					3);
		}
		return usergroupRoles;
	}

	/**
	 * The list is created on first access and keeps feature 4 of each UserGroup_User pointing back
	 * at this group.
	 */
	public EList getUsergroupUsers() {
		if (usergroupUsers == null) {
			// feature 7 here, inverse feature 4 on the user link
			usergroupUsers = new EObjectWithInverseResolvingEList(
					UserGroup_User.class, this,
					7,
					4);
		}
		return usergroupUsers;
	}

	/**
	 * A proxy is resolved lazily and the resolved object replaces it in the field. RESOLVE is sent
	 * only when resolution yielded a different object. If resolution fails and returns the proxy
	 * itself, nothing is sent.
	 */
	public ResourceGroup getResourceGroup() {
		if (resourceGroup != null && ((EObject) resourceGroup).eIsProxy()) {
			InternalEObject oldResourceGroup = (InternalEObject) resourceGroup;
			resourceGroup = (ResourceGroup) eResolveProxy(oldResourceGroup);
			if (resourceGroup != oldResourceGroup) {
				if (eNotificationRequired())
					eNotify(new ENotificationImpl(this, Notification.RESOLVE,
							8,
							oldResourceGroup, resourceGroup));
			}
		}
		return resourceGroup;
	}

	/**
	 * This returns the raw field, which may still be an unresolved proxy. eGet uses it when
	 * resolve is false.
	 */
	public ResourceGroup basicGetResourceGroup() {
		return resourceGroup;
	}

	/**
	 * This sets the field and queues a SET on feature 8 without touching the opposite end. Callers
	 * must keep both ends in step themselves. With a null msgs the notification becomes the chain,
	 * and otherwise it is appended.
	 */
	public NotificationChain basicSetResourceGroup(ResourceGroup newResourceGroup, NotificationChain msgs) {
		Object oldResourceGroup = resourceGroup;
		resourceGroup = newResourceGroup;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, SDOPackage.USER_GROUP__RESOURCE_GROUP, oldResourceGroup, newResourceGroup);
			if (msgs == null)
				msgs = notification;
			else
				msgs.add(notification);
		}
		return msgs;
	}

	/**
	 * The order matters here. First the old group's feature 4 gets this group removed, then the
	 * new group's feature 4 gets it added, and only then is the field assigned. All of these
	 * notifications share one chain and are dispatched once, so listeners see a consistent state
	 * on both ends.
	 */
	public void setResourceGroup(ResourceGroup newResourceGroup) {
		if (newResourceGroup != resourceGroup) {
			NotificationChain msgs = null;
			// feature 4 on the resource group holds its user groups
			if (resourceGroup != null)
				msgs = ((InternalEObject) resourceGroup).eInverseRemove(this, SDOPackage.RESOURCE_GROUP__USERGROUPS, ResourceGroup.class, msgs);
			if (newResourceGroup != null)
				msgs = ((InternalEObject) newResourceGroup).eInverseAdd(this, SDOPackage.RESOURCE_GROUP__USERGROUPS, ResourceGroup.class, msgs);
			msgs = basicSetResourceGroup(newResourceGroup, msgs);
			if (msgs != null) msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.USER_GROUP__RESOURCE_GROUP, newResourceGroup, newResourceGroup));
	}

	/**
	 * The list is created on first access and keeps feature 3 of each UserGroupRelationship
	 * pointing back at this group.
	 */
	public EList getUserGroupRelationships() {
		if (userGroupRelationships == null) {
			// feature 11 here, inverse feature 3 on the relationship
			userGroupRelationships = new EObjectWithInverseResolvingEList(
					UserGroupRelationship.class, this,
					11,
					3);
		}
		return userGroupRelationships;
	}

	/**
	 * The list is created on first access and keeps feature 3 of each
	 * ProblemTrackingConfigurationUserGroup pointing back at this group.
	 */
	public EList getProblemTrackingConfigs() {
		if (problemTrackingConfigs == null) {
			// feature 9 here, inverse feature 3 on the configuration link
			problemTrackingConfigs = new EObjectWithInverseResolvingEList(
					ProblemTrackingConfigurationUserGroup.class, this,
					9,
					3);
		}
		return problemTrackingConfigs;
	}

	public int getCollisionCount() {
		return collisionCount;
	}

	public void setCollisionCount(int newCollisionCount) {
		int oldCollisionCount = collisionCount;
		collisionCount = newCollisionCount;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					10, oldCollisionCount,
					collisionCount));
	}

	/**
	 * This is derived from bindingTypeId and has no field or feature number of its own, so it
	 * sends no notification beyond the one from bindingTypeId.
	 */
	public BindingType getBindingType() {
		return BindingType.get(getBindingTypeId());
	}

	/**
	 * This stores only the enum's int value through setBindingTypeId, so listeners see a change on
	 * feature 3. A null bindingType fails on getValue.
	 */
	public void setBindingType(BindingType bindingType) {
		setBindingTypeId(bindingType.getValue());
	}

	public NotificationChain eInverseAdd(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case SDOPackage.USER_GROUP__USERGROUP_ROLES: // usergroupRoles
				return ((InternalEList) getUsergroupRoles()).basicAdd(otherEnd, msgs);
			case SDOPackage.USER_GROUP__USERGROUP_USERS: // usergroupUsers
				return ((InternalEList) getUsergroupUsers()).basicAdd(otherEnd, msgs);
			// The opposite end has already added this group to its list. Detaching from the
			// current group first keeps this group out of two groups' feature 4 lists. No dispatch
			// happens here; the caller owns the chain.
			case SDOPackage.USER_GROUP__RESOURCE_GROUP: // resourceGroup
				if (resourceGroup != null)
					msgs = ((InternalEObject) resourceGroup).eInverseRemove(this, SDOPackage.RESOURCE_GROUP__USERGROUPS, ResourceGroup.class, msgs);
				return basicSetResourceGroup((ResourceGroup) otherEnd, msgs);
			case SDOPackage.USER_GROUP__PROBLEM_TRACKING_CONFIGS: // problemTrackingConfigs
				return ((InternalEList) getProblemTrackingConfigs()).basicAdd(otherEnd, msgs);
			case SDOPackage.USER_GROUP__USER_GROUP_RELATIONSHIPS: // userGroupRelationships
				return ((InternalEList) getUserGroupRelationships()).basicAdd(otherEnd, msgs);
		}
		return super.eInverseAdd(otherEnd, featureID, msgs);
	}

	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case SDOPackage.USER_GROUP__USERGROUP_ROLES: // usergroupRoles
				return ((InternalEList) getUsergroupRoles()).basicRemove(otherEnd, msgs);
			case SDOPackage.USER_GROUP__USERGROUP_USERS: // usergroupUsers
				return ((InternalEList) getUsergroupUsers()).basicRemove(otherEnd, msgs);
			// The opposite end is already removing this group from its own list, so only this
			// side's field is cleared. Calling setResourceGroup instead would start a second,
			// reentrant inverse removal.
			case SDOPackage.USER_GROUP__RESOURCE_GROUP: // resourceGroup
				return basicSetResourceGroup(null, msgs);
			case SDOPackage.USER_GROUP__PROBLEM_TRACKING_CONFIGS: // problemTrackingConfigs
				return ((InternalEList) getProblemTrackingConfigs()).basicRemove(otherEnd, msgs);
			case SDOPackage.USER_GROUP__USER_GROUP_RELATIONSHIPS: // userGroupRelationships
				return ((InternalEList) getUserGroupRelationships()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	/**
	 * Int features are boxed on every call, so each call returns a new Integer object.
	 */
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case SDOPackage.USER_GROUP__ID: // id
				return new Integer(getId());
			case SDOPackage.USER_GROUP__NAME: // name
				return getName();
			case SDOPackage.USER_GROUP__DESCRIPTION: // description
				return getDescription();
			case SDOPackage.USER_GROUP__BINDING_TYPE_ID: // bindingTypeId
				return new Integer(getBindingTypeId());
			case SDOPackage.USER_GROUP__BINDING_ID: // bindingId
				return getBindingId();
			case SDOPackage.USER_GROUP__RESOURCE_GROUP_ID: // resourceGroupId
				return new Integer(getResourceGroupId());
			case SDOPackage.USER_GROUP__USERGROUP_ROLES: // usergroupRoles
				return getUsergroupRoles();
			case SDOPackage.USER_GROUP__USERGROUP_USERS: // usergroupUsers
				return getUsergroupUsers();
			case SDOPackage.USER_GROUP__RESOURCE_GROUP: // resourceGroup
				if (resolve) return getResourceGroup();
				return basicGetResourceGroup();
			case SDOPackage.USER_GROUP__PROBLEM_TRACKING_CONFIGS: // problemTrackingConfigs
				return getProblemTrackingConfigs();
			case SDOPackage.USER_GROUP__COLLISION_COUNT: // collisionCount
				return new Integer(getCollisionCount());
			case SDOPackage.USER_GROUP__USER_GROUP_RELATIONSHIPS: // userGroupRelationships
				return getUserGroupRelationships();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case SDOPackage.USER_GROUP__ID: // id
				// A null newValue for the int features fails on intValue, and a value of the wrong
				// type fails on the cast.
				setId(((Integer) newValue).intValue());
				return;
			case SDOPackage.USER_GROUP__NAME: // name
				setName((String) newValue);
				return;
			case SDOPackage.USER_GROUP__DESCRIPTION: // description
				setDescription((String) newValue);
				return;
			case SDOPackage.USER_GROUP__BINDING_TYPE_ID: // bindingTypeId
				setBindingTypeId(((Integer) newValue).intValue());
				return;
			case SDOPackage.USER_GROUP__BINDING_ID: // bindingId
				setBindingId((String) newValue);
				return;
			case SDOPackage.USER_GROUP__RESOURCE_GROUP_ID: // resourceGroupId
				setResourceGroupId(((Integer) newValue).intValue());
				return;
			// Each list is replaced by clearing it and then adding every element of newValue.
			// Clearing also removes this group from each removed element's inverse feature, and
			// adding sets it on the new ones.
			case SDOPackage.USER_GROUP__USERGROUP_ROLES: // usergroupRoles
				getUsergroupRoles().clear();
				getUsergroupRoles().addAll((Collection) newValue);
				return;
			case SDOPackage.USER_GROUP__USERGROUP_USERS: // usergroupUsers
				getUsergroupUsers().clear();
				getUsergroupUsers().addAll((Collection) newValue);
				return;
			case SDOPackage.USER_GROUP__RESOURCE_GROUP: // resourceGroup
				setResourceGroup((ResourceGroup) newValue);
				return;
			case SDOPackage.USER_GROUP__PROBLEM_TRACKING_CONFIGS: // problemTrackingConfigs
				getProblemTrackingConfigs().clear();
				getProblemTrackingConfigs().addAll((Collection) newValue);
				return;
			case SDOPackage.USER_GROUP__COLLISION_COUNT: // collisionCount
				setCollisionCount(((Integer) newValue).intValue());
				return;
			case SDOPackage.USER_GROUP__USER_GROUP_RELATIONSHIPS: // userGroupRelationships
				getUserGroupRelationships().clear();
				getUserGroupRelationships().addAll((Collection) newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	public void eUnset(int featureID) {
		switch (featureID) {
			case SDOPackage.USER_GROUP__ID: // id
				setId(ID_EDEFAULT);
				return;
			case SDOPackage.USER_GROUP__NAME: // name
				setName(NAME_EDEFAULT);
				return;
			case SDOPackage.USER_GROUP__DESCRIPTION: // description
				setDescription(DESCRIPTION_EDEFAULT);
				return;
			case SDOPackage.USER_GROUP__BINDING_TYPE_ID: // bindingTypeId
				setBindingTypeId(BINDING_TYPE_ID_EDEFAULT);
				return;
			case SDOPackage.USER_GROUP__BINDING_ID: // bindingId
				setBindingId(BINDING_ID_EDEFAULT);
				return;
			case SDOPackage.USER_GROUP__RESOURCE_GROUP_ID: // resourceGroupId
				setResourceGroupId(RESOURCE_GROUP_ID_EDEFAULT);
				return;
			case SDOPackage.USER_GROUP__USERGROUP_ROLES: // usergroupRoles
				getUsergroupRoles().clear();
				return;
			case SDOPackage.USER_GROUP__USERGROUP_USERS: // usergroupUsers
				getUsergroupUsers().clear();
				return;
			case SDOPackage.USER_GROUP__RESOURCE_GROUP: // resourceGroup
				// Going through setResourceGroup rather than basicSetResourceGroup also removes
				// this group from the old group's feature 4.
				setResourceGroup((ResourceGroup) null);
				return;
			case SDOPackage.USER_GROUP__PROBLEM_TRACKING_CONFIGS: // problemTrackingConfigs
				getProblemTrackingConfigs().clear();
				return;
			case SDOPackage.USER_GROUP__COLLISION_COUNT: // collisionCount
				setCollisionCount(COLLISION_COUNT_EDEFAULT);
				return;
			case SDOPackage.USER_GROUP__USER_GROUP_RELATIONSHIPS: // userGroupRelationships
				getUserGroupRelationships().clear();
				return;
		}
		super.eUnset(featureID);
	}

	/**
	 * The list cases test for null before isEmpty so that querying an untouched list does not
	 * create it. Since the name, description and binding id defaults are null, those cases reduce
	 * to a non-null check, and an empty string counts as set.
	 */
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case SDOPackage.USER_GROUP__ID: // id
				// The id default is -1, so an id of 0 counts as set while -1 does not.
				return id != ID_EDEFAULT;
			case SDOPackage.USER_GROUP__NAME: // name
				return NAME_EDEFAULT == null ? name != null : !NAME_EDEFAULT.equals(name);
			case SDOPackage.USER_GROUP__DESCRIPTION: // description
				return DESCRIPTION_EDEFAULT == null ? description != null : !DESCRIPTION_EDEFAULT.equals(description);
			case SDOPackage.USER_GROUP__BINDING_TYPE_ID: // bindingTypeId
				return bindingTypeId != BINDING_TYPE_ID_EDEFAULT;
			case SDOPackage.USER_GROUP__BINDING_ID: // bindingId
				return BINDING_ID_EDEFAULT == null ? bindingId != null : !BINDING_ID_EDEFAULT.equals(bindingId);
			case SDOPackage.USER_GROUP__RESOURCE_GROUP_ID: // resourceGroupId
				return resourceGroupId != RESOURCE_GROUP_ID_EDEFAULT;
			case SDOPackage.USER_GROUP__USERGROUP_ROLES: // usergroupRoles
				return usergroupRoles != null && !usergroupRoles.isEmpty();
			case SDOPackage.USER_GROUP__USERGROUP_USERS: // usergroupUsers
				return usergroupUsers != null && !usergroupUsers.isEmpty();
			case SDOPackage.USER_GROUP__RESOURCE_GROUP: // resourceGroup
				return resourceGroup != null;
			case SDOPackage.USER_GROUP__PROBLEM_TRACKING_CONFIGS: // problemTrackingConfigs
				return problemTrackingConfigs != null && !problemTrackingConfigs.isEmpty();
			case SDOPackage.USER_GROUP__COLLISION_COUNT: // collisionCount
				return collisionCount != COLLISION_COUNT_EDEFAULT;
			case SDOPackage.USER_GROUP__USER_GROUP_RELATIONSHIPS: // userGroupRelationships
				return userGroupRelationships != null && !userGroupRelationships.isEmpty();
		}
		return super.eIsSet(featureID);
	}

	/**
	 * A proxy prints only the inherited form because its attributes are not loaded. Reference and
	 * list features are left out of the output.
	 */
	public String toString() {
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (id: ");
		result.append(id);
		result.append(", name: ");
		result.append(name);
		result.append(", description: ");
		result.append(description);
		result.append(", bindingTypeId: ");
		result.append(bindingTypeId);
		result.append(", bindingId: ");
		result.append(bindingId);
		result.append(", resourceGroupId: ");
		result.append(resourceGroupId);
		result.append(", collisionCount: ");
		result.append(collisionCount);
		result.append(')');
		return result.toString();
	}

}
