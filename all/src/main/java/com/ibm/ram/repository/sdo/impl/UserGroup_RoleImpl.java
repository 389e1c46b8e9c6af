package com.ibm.ram.repository.sdo.impl;

import com.ibm.ram.repository.sdo.RepositoryRole;
import com.ibm.ram.repository.sdo.SDOPackage;
import com.ibm.ram.repository.sdo.UserGroup;
import com.ibm.ram.repository.sdo.UserGroup_Role;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.sdo.impl.EDataObjectImpl;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model object '<em><b>User Group Role</b></em>'.
 * <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * <ul>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.UserGroup_RoleImpl#getUsergroupId <em>Usergroup Id</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.UserGroup_RoleImpl#getRoleId <em>Role Id</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.UserGroup_RoleImpl#getRepositoryrole <em>Repositoryrole</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.UserGroup_RoleImpl#getUsergroup <em>Usergroup</em>}</li>
 * </ul>
 * </p>
 *
 * @generated
 */
public class UserGroup_RoleImpl extends EDataObjectImpl implements UserGroup_Role {
	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The default value of the '{@link #getUsergroupId() <em>Usergroup Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getUsergroupId()
	 * @generated
	 * @ordered
	 */
	protected static final int USERGROUP_ID_EDEFAULT = 0;

	/**
	 * The cached value of the '{@link #getUsergroupId() <em>Usergroup Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getUsergroupId()
	 * @generated
	 * @ordered
	 */
	protected int usergroupId = USERGROUP_ID_EDEFAULT;

	/**
	 * The default value of the '{@link #getRoleId() <em>Role Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getRoleId()
	 * @generated
	 * @ordered
	 */
	protected static final int ROLE_ID_EDEFAULT = 0;

	/**
	 * The cached value of the '{@link #getRoleId() <em>Role Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getRoleId()
	 * @generated
	 * @ordered
	 */
	protected int roleId = ROLE_ID_EDEFAULT;

	/**
	 * The cached value of the '{@link #getRepositoryrole() <em>Repositoryrole</em>}' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getRepositoryrole()
	 * @generated
	 * @ordered
	 */
	protected RepositoryRole repositoryrole;

	/**
	 * The cached value of the '{@link #getUsergroup() <em>Usergroup</em>}' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getUsergroup()
	 * @generated
	 * @ordered
	 */
	protected UserGroup usergroup;

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected UserGroup_RoleImpl() {
		super();
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected EClass eStaticClass() {
		return SDOPackage.Literals.USER_GROUP_ROLE;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public int getUsergroupId() {
		return usergroupId;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setUsergroupId(int newUsergroupId) {
		int oldUsergroupId = usergroupId;
		usergroupId = newUsergroupId;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.USER_GROUP_ROLE__USERGROUP_ID, oldUsergroupId, usergroupId));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public int getRoleId() {
		return roleId;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setRoleId(int newRoleId) {
		int oldRoleId = roleId;
		roleId = newRoleId;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.USER_GROUP_ROLE__ROLE_ID, oldRoleId, roleId));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public RepositoryRole getRepositoryrole() {
		if (repositoryrole != null && repositoryrole.eIsProxy()) {
			InternalEObject oldRepositoryrole = (InternalEObject)repositoryrole;
			repositoryrole = (RepositoryRole)eResolveProxy(oldRepositoryrole);
			if (repositoryrole != oldRepositoryrole) {
				if (eNotificationRequired())
					eNotify(new ENotificationImpl(this, Notification.RESOLVE, SDOPackage.USER_GROUP_ROLE__REPOSITORYROLE, oldRepositoryrole, repositoryrole));
			}
		}
		return repositoryrole;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public RepositoryRole basicGetRepositoryrole() {
		return repositoryrole;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public NotificationChain basicSetRepositoryrole(RepositoryRole newRepositoryrole, NotificationChain msgs) {
		RepositoryRole oldRepositoryrole = repositoryrole;
		repositoryrole = newRepositoryrole;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, SDOPackage.USER_GROUP_ROLE__REPOSITORYROLE, oldRepositoryrole, newRepositoryrole);
			if (msgs == null) msgs = notification; else msgs.add(notification);
		}
		return msgs;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setRepositoryrole(RepositoryRole newRepositoryrole) {
		if (newRepositoryrole != repositoryrole) {
			NotificationChain msgs = null;
			if (repositoryrole != null)
				msgs = ((InternalEObject)repositoryrole).eInverseRemove(this, SDOPackage.REPOSITORY_ROLE__USER_GROUP_ROLES, RepositoryRole.class, msgs);
			if (newRepositoryrole != null)
				msgs = ((InternalEObject)newRepositoryrole).eInverseAdd(this, SDOPackage.REPOSITORY_ROLE__USER_GROUP_ROLES, RepositoryRole.class, msgs);
			msgs = basicSetRepositoryrole(newRepositoryrole, msgs);
			if (msgs != null) msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.USER_GROUP_ROLE__REPOSITORYROLE, newRepositoryrole, newRepositoryrole));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public UserGroup getUsergroup() {
		if (usergroup != null && usergroup.eIsProxy()) {
			InternalEObject oldUsergroup = (InternalEObject)usergroup;
			usergroup = (UserGroup)eResolveProxy(oldUsergroup);
			if (usergroup != oldUsergroup) {
				if (eNotificationRequired())
					eNotify(new ENotificationImpl(this, Notification.RESOLVE, SDOPackage.USER_GROUP_ROLE__USERGROUP, oldUsergroup, usergroup));
			}
		}
		return usergroup;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public UserGroup basicGetUsergroup() {
		return usergroup;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public NotificationChain basicSetUsergroup(UserGroup newUsergroup, NotificationChain msgs) {
		UserGroup oldUsergroup = usergroup;
		usergroup = newUsergroup;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, SDOPackage.USER_GROUP_ROLE__USERGROUP, oldUsergroup, newUsergroup);
			if (msgs == null) msgs = notification; else msgs.add(notification);
		}
		return msgs;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setUsergroup(UserGroup newUsergroup) {
		if (newUsergroup != usergroup) {
			NotificationChain msgs = null;
			if (usergroup != null)
				msgs = ((InternalEObject)usergroup).eInverseRemove(this, SDOPackage.USER_GROUP__USERGROUP_ROLES, UserGroup.class, msgs);
			if (newUsergroup != null)
				msgs = ((InternalEObject)newUsergroup).eInverseAdd(this, SDOPackage.USER_GROUP__USERGROUP_ROLES, UserGroup.class, msgs);
			msgs = basicSetUsergroup(newUsergroup, msgs);
			if (msgs != null) msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.USER_GROUP_ROLE__USERGROUP, newUsergroup, newUsergroup));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public NotificationChain eInverseAdd(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case SDOPackage.USER_GROUP_ROLE__REPOSITORYROLE:
				if (repositoryrole != null)
					msgs = ((InternalEObject)repositoryrole).eInverseRemove(this, SDOPackage.REPOSITORY_ROLE__USER_GROUP_ROLES, RepositoryRole.class, msgs);
				return basicSetRepositoryrole((RepositoryRole)otherEnd, msgs);
			case SDOPackage.USER_GROUP_ROLE__USERGROUP:
				if (usergroup != null)
					msgs = ((InternalEObject)usergroup).eInverseRemove(this, SDOPackage.USER_GROUP__USERGROUP_ROLES, UserGroup.class, msgs);
				return basicSetUsergroup((UserGroup)otherEnd, msgs);
		}
		return super.eInverseAdd(otherEnd, featureID, msgs);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case SDOPackage.USER_GROUP_ROLE__REPOSITORYROLE:
				return basicSetRepositoryrole(null, msgs);
			case SDOPackage.USER_GROUP_ROLE__USERGROUP:
				return basicSetUsergroup(null, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case SDOPackage.USER_GROUP_ROLE__USERGROUP_ID:
				return Integer.valueOf(getUsergroupId());
			case SDOPackage.USER_GROUP_ROLE__ROLE_ID:
				return Integer.valueOf(getRoleId());
			case SDOPackage.USER_GROUP_ROLE__REPOSITORYROLE:
				if (resolve) return getRepositoryrole();
				return basicGetRepositoryrole();
			case SDOPackage.USER_GROUP_ROLE__USERGROUP:
				if (resolve) return getUsergroup();
				return basicGetUsergroup();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case SDOPackage.USER_GROUP_ROLE__USERGROUP_ID:
				setUsergroupId(((Integer)newValue).intValue());
				return;
			case SDOPackage.USER_GROUP_ROLE__ROLE_ID:
				setRoleId(((Integer)newValue).intValue());
				return;
			case SDOPackage.USER_GROUP_ROLE__REPOSITORYROLE:
				setRepositoryrole((RepositoryRole)newValue);
				return;
			case SDOPackage.USER_GROUP_ROLE__USERGROUP:
				setUsergroup((UserGroup)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void eUnset(int featureID) {
		switch (featureID) {
			case SDOPackage.USER_GROUP_ROLE__USERGROUP_ID:
				setUsergroupId(USERGROUP_ID_EDEFAULT);
				return;
			case SDOPackage.USER_GROUP_ROLE__ROLE_ID:
				setRoleId(ROLE_ID_EDEFAULT);
				return;
			case SDOPackage.USER_GROUP_ROLE__REPOSITORYROLE:
				setRepositoryrole((RepositoryRole)null);
				return;
			case SDOPackage.USER_GROUP_ROLE__USERGROUP:
				setUsergroup((UserGroup)null);
				return;
		}
		super.eUnset(featureID);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case SDOPackage.USER_GROUP_ROLE__USERGROUP_ID:
				return usergroupId != USERGROUP_ID_EDEFAULT;
			case SDOPackage.USER_GROUP_ROLE__ROLE_ID:
				return roleId != ROLE_ID_EDEFAULT;
			case SDOPackage.USER_GROUP_ROLE__REPOSITORYROLE:
				return repositoryrole != null;
			case SDOPackage.USER_GROUP_ROLE__USERGROUP:
				return usergroup != null;
		}
		return super.eIsSet(featureID);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public String toString() {
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (usergroupId: "); //$NON-NLS-1$
		result.append(usergroupId);
		result.append(", roleId: "); //$NON-NLS-1$
		result.append(roleId);
		result.append(')');
		return result.toString();
	}

} //UserGroup_RoleImpl
