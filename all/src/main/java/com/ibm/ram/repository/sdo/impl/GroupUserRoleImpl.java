/*
 * Holds one link between a user and a repository role as an EMF SDO data object, with two integer
 * ids and two object references. Each reference is two-way: its setter detaches this object from
 * the old target's opposite feature, attaches it to the new target, then stores the field, and
 * sends all queued notifications in one dispatch. The opposite end calls eInverseAdd and
 * eInverseRemove to change only this side, so the two ends never recurse into each other.
 * Reflective eGet, eSet, eUnset and eIsSet map feature ids to the typed accessors and pass unknown
 * ids to EDataObjectImpl. Getters swap a cached proxy for its resolved object on first access.
 */
package com.ibm.ram.repository.sdo.impl;

import com.ibm.ram.repository.sdo.GroupUserRole;
import com.ibm.ram.repository.sdo.RepositoryRole;
import com.ibm.ram.repository.sdo.SDOPackage;
import com.ibm.ram.repository.sdo.User;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.sdo.impl.EDataObjectImpl;

public class GroupUserRoleImpl extends EDataObjectImpl implements GroupUserRole {
	/**
	 * Create an instance of the model object.
	 */
	protected GroupUserRoleImpl() {
		super();
	}

	/**
	 * Supplies the metaclass that EMF uses to look up this object's features for the reflective
	 * calls below.
	 */
	protected EClass eStaticClass() {
		return SDOPackage.Literals.GROUP_USER_ROLE;
	}

	/**
	 * The cached value of the '{@link #getRepositoryRole() <em>Repository Role</em>}' reference.
	 * @see #getRepositoryRole()
	 */
	protected RepositoryRole repositoryRole;

	public RepositoryRole getRepositoryRole() {
		// Resolution runs only when the cached reference is a proxy. eResolveProxy returns the
		// proxy itself when it cannot be resolved, and then the field is unchanged and no RESOLVE
		// event is sent.
		if (repositoryRole != null && ((EObject)repositoryRole).eIsProxy()) {
			InternalEObject oldRepositoryRole = (InternalEObject)repositoryRole;
			repositoryRole = (RepositoryRole)eResolveProxy(oldRepositoryRole);
			if (repositoryRole != oldRepositoryRole) {
				if (eNotificationRequired())
					eNotify(new ENotificationImpl(this, Notification.RESOLVE, SDOPackage.GROUP_USER_ROLE__REPOSITORY_ROLE, oldRepositoryRole, repositoryRole));
			}
		}
		return repositoryRole;
	}

	/**
	 * Returns the raw field, which may be an unresolved proxy. eGet uses it when the caller passes
	 * resolve as false.
	 */
	public RepositoryRole basicGetRepositoryRole() {
		return repositoryRole;
	}

	/**
	 * Changes only this side of the link and does not touch the opposite end. The SET event
	 * becomes the chain when msgs is null and is added to the chain otherwise. The caller must
	 * dispatch the returned chain.
	 */
	public NotificationChain basicSetRepositoryRole(RepositoryRole newRepositoryRole, NotificationChain msgs) {
		RepositoryRole oldRepositoryRole = repositoryRole;
		repositoryRole = newRepositoryRole;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, SDOPackage.GROUP_USER_ROLE__REPOSITORY_ROLE, oldRepositoryRole, newRepositoryRole);
			if (msgs == null) msgs = notification; else msgs.add(notification);
		}
		return msgs;
	}

	public void setRepositoryRole(RepositoryRole newRepositoryRole) {
		// Order matters: the old role removes this object, the new role adds it, and then the
		// field changes. For example, switching from role A to role B queues A's removal, B's
		// addition and this SET, and dispatches them together. Passing the current value skips the
		// inverse calls and only fires a SET with equal old and new values.
		if (newRepositoryRole != repositoryRole) {
			NotificationChain msgs = null;
			if (repositoryRole != null)
				msgs = ((InternalEObject)repositoryRole).eInverseRemove(this, SDOPackage.REPOSITORY_ROLE__GROUP_USER_ROLES, RepositoryRole.class, msgs);
			if (newRepositoryRole != null)
				msgs = ((InternalEObject)newRepositoryRole).eInverseAdd(this, SDOPackage.REPOSITORY_ROLE__GROUP_USER_ROLES, RepositoryRole.class, msgs);
			msgs = basicSetRepositoryRole(newRepositoryRole, msgs);
			if (msgs != null) msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.GROUP_USER_ROLE__REPOSITORY_ROLE, newRepositoryRole, newRepositoryRole));
	}

	/**
	 * The cached value of the '{@link #getUser_GroupUserRole() <em>User Group User Role</em>}' reference.
	 * @see #getUser_GroupUserRole()
	 */
	protected User user_GroupUserRole;

	/**
	 * Uses the same lazy proxy resolution as getRepositoryRole, applied to the user reference.
	 */
	public User getUser_GroupUserRole() {
		if (user_GroupUserRole != null && ((EObject)user_GroupUserRole).eIsProxy()) {
			InternalEObject oldUser_GroupUserRole = (InternalEObject)user_GroupUserRole;
			user_GroupUserRole = (User)eResolveProxy(oldUser_GroupUserRole);
			if (user_GroupUserRole != oldUser_GroupUserRole) {
				if (eNotificationRequired())
					eNotify(new ENotificationImpl(this, Notification.RESOLVE, SDOPackage.GROUP_USER_ROLE__USER_GROUP_USER_ROLE, oldUser_GroupUserRole, user_GroupUserRole));
			}
		}
		return user_GroupUserRole;
	}

	/**
	 * Reads the user field without resolving a proxy.
	 */
	public User basicGetUser_GroupUserRole() {
		return user_GroupUserRole;
	}

	/**
	 * Updates only this end of the user link and returns the possibly extended chain for the
	 * caller to dispatch.
	 */
	public NotificationChain basicSetUser_GroupUserRole(User newUser_GroupUserRole, NotificationChain msgs) {
		User oldUser_GroupUserRole = user_GroupUserRole;
		user_GroupUserRole = newUser_GroupUserRole;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, SDOPackage.GROUP_USER_ROLE__USER_GROUP_USER_ROLE, oldUser_GroupUserRole, newUser_GroupUserRole);
			if (msgs == null) msgs = notification; else msgs.add(notification);
		}
		return msgs;
	}

	public void setUser_GroupUserRole(User newUser_GroupUserRole) {
		// Mirrors setRepositoryRole. Setting null only removes this object from the old user, and
		// setting the same user only fires a SET event.
		if (newUser_GroupUserRole != user_GroupUserRole) {
			NotificationChain msgs = null;
			if (user_GroupUserRole != null)
				msgs = ((InternalEObject)user_GroupUserRole).eInverseRemove(this, SDOPackage.USER__GROUP_USER_ROLES, User.class, msgs);
			if (newUser_GroupUserRole != null)
				msgs = ((InternalEObject)newUser_GroupUserRole).eInverseAdd(this, SDOPackage.USER__GROUP_USER_ROLES, User.class, msgs);
			msgs = basicSetUser_GroupUserRole(newUser_GroupUserRole, msgs);
			if (msgs != null) msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.GROUP_USER_ROLE__USER_GROUP_USER_ROLE, newUser_GroupUserRole, newUser_GroupUserRole));
	}

	// Feature IDs: 0 userId, 1 repositoryRoleId, 2 repositoryRole, 3 user_GroupUserRole.
	public NotificationChain eInverseAdd(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		// Runs when the opposite end has already added this object. Any current target is first
		// told to drop this object, so this object stays linked to one target per reference. The
		// new target is then stored without calling back into it, which prevents the two ends from
		// recursing.
		switch (featureID) {
			case SDOPackage.GROUP_USER_ROLE__REPOSITORY_ROLE:
				if (repositoryRole != null)
					msgs = ((InternalEObject)repositoryRole).eInverseRemove(this, SDOPackage.REPOSITORY_ROLE__GROUP_USER_ROLES, RepositoryRole.class, msgs);
				return basicSetRepositoryRole((RepositoryRole)otherEnd, msgs);
			case SDOPackage.GROUP_USER_ROLE__USER_GROUP_USER_ROLE:
				if (user_GroupUserRole != null)
					msgs = ((InternalEObject)user_GroupUserRole).eInverseRemove(this, SDOPackage.USER__GROUP_USER_ROLES, User.class, msgs);
				return basicSetUser_GroupUserRole((User)otherEnd, msgs);
		}
		return super.eInverseAdd(otherEnd, featureID, msgs);
	}

	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		// Runs when the opposite end drops this object. It clears the field and leaves the other
		// side alone, because that side is already doing the removal.
		switch (featureID) {
			case SDOPackage.GROUP_USER_ROLE__REPOSITORY_ROLE:
				return basicSetRepositoryRole(null, msgs);
			case SDOPackage.GROUP_USER_ROLE__USER_GROUP_USER_ROLE:
				return basicSetUser_GroupUserRole(null, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		// Integer ids are boxed as Integer objects. For references, the resolve flag chooses
		// between the proxy-resolving getter and the raw field.
		switch (featureID) {
			case SDOPackage.GROUP_USER_ROLE__USER_ID:
				return new Integer(getUserId());
			case SDOPackage.GROUP_USER_ROLE__REPOSITORY_ROLE_ID:
				return new Integer(getRepositoryRoleId());
			case SDOPackage.GROUP_USER_ROLE__REPOSITORY_ROLE:
				if (resolve) return getRepositoryRole();
				return basicGetRepositoryRole();
			case SDOPackage.GROUP_USER_ROLE__USER_GROUP_USER_ROLE:
				if (resolve) return getUser_GroupUserRole();
				return basicGetUser_GroupUserRole();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	public void eSet(int featureID, Object newValue) {
		// An id feature expects a non-null Integer. Passing null fails in intValue, and any other
		// type fails the cast. Reference features go through the setters, so the opposite ends
		// stay in step.
		switch (featureID) {
			case SDOPackage.GROUP_USER_ROLE__USER_ID:
				setUserId(((Integer)newValue).intValue());
				return;
			case SDOPackage.GROUP_USER_ROLE__REPOSITORY_ROLE_ID:
				setRepositoryRoleId(((Integer)newValue).intValue());
				return;
			case SDOPackage.GROUP_USER_ROLE__REPOSITORY_ROLE:
				setRepositoryRole((RepositoryRole)newValue);
				return;
			case SDOPackage.GROUP_USER_ROLE__USER_GROUP_USER_ROLE:
				setUser_GroupUserRole((User)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	public void eUnset(int featureID) {
		// Restores the defaults, which are 0 for ids and null for references. The reference
		// setters run here, so unsetting also detaches this object from its current user or role.
		switch (featureID) {
			case SDOPackage.GROUP_USER_ROLE__USER_ID:
				setUserId(USER_ID_EDEFAULT);
				return;
			case SDOPackage.GROUP_USER_ROLE__REPOSITORY_ROLE_ID:
				setRepositoryRoleId(REPOSITORY_ROLE_ID_EDEFAULT);
				return;
			case SDOPackage.GROUP_USER_ROLE__REPOSITORY_ROLE:
				setRepositoryRole((RepositoryRole)null);
				return;
			case SDOPackage.GROUP_USER_ROLE__USER_GROUP_USER_ROLE:
				setUser_GroupUserRole((User)null);
				return;
		}
		super.eUnset(featureID);
	}

	public boolean eIsSet(int featureID) {
		// An id counts as set only when it differs from 0, so an id set explicitly to 0 reads as
		// unset. A reference counts as set whenever it is non-null, even if it is an unresolved
		// proxy.
		switch (featureID) {
			case SDOPackage.GROUP_USER_ROLE__USER_ID:
				return userId != USER_ID_EDEFAULT;
			case SDOPackage.GROUP_USER_ROLE__REPOSITORY_ROLE_ID:
				return repositoryRoleId != REPOSITORY_ROLE_ID_EDEFAULT;
			case SDOPackage.GROUP_USER_ROLE__REPOSITORY_ROLE:
				return repositoryRole != null;
			case SDOPackage.GROUP_USER_ROLE__USER_GROUP_USER_ROLE:
				return user_GroupUserRole != null;
		}
		return super.eIsSet(featureID);
	}

	private static final long serialVersionUID = 1L;

	/**
	 * The default value of the '{@link #getUserId() <em>User Id</em>}' attribute.
	 * @see #getUserId()
	 */
	protected static final int USER_ID_EDEFAULT = 0;

	/**
	 * The cached value of the '{@link #getUserId() <em>User Id</em>}' attribute.
	 * @see #getUserId()
	 */
	protected int userId = USER_ID_EDEFAULT;

	public int getUserId() {
		return userId;
	}

	/**
	 * Plain attribute with no opposite end. It notifies even when the new value equals the old
	 * one.
	 */
	public void setUserId(int newUserId) {
		int oldUserId = userId;
		userId = newUserId;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.GROUP_USER_ROLE__USER_ID, oldUserId, userId));
	}

	/**
	 * The default value of the '{@link #getRepositoryRoleId() <em>Repository Role Id</em>}' attribute.
	 * @see #getRepositoryRoleId()
	 */
	protected static final int REPOSITORY_ROLE_ID_EDEFAULT = 0;

	/**
	 * The cached value of the '{@link #getRepositoryRoleId() <em>Repository Role Id</em>}' attribute.
	 * @see #getRepositoryRoleId()
	 */
	protected int repositoryRoleId = REPOSITORY_ROLE_ID_EDEFAULT;

	public int getRepositoryRoleId() {
		return repositoryRoleId;
	}

	/**
	 * Behaves like setUserId: it stores the value, then sends a SET event with the old and new
	 * ids.
	 */
	public void setRepositoryRoleId(int newRepositoryRoleId) {
		int oldRepositoryRoleId = repositoryRoleId;
		repositoryRoleId = newRepositoryRoleId;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.GROUP_USER_ROLE__REPOSITORY_ROLE_ID, oldRepositoryRoleId, repositoryRoleId));
	}

	public String toString() {
		// A proxy prints only the base form, because its ids are not loaded. Otherwise the ids are
		// appended, for example "… (userId: 5, repositoryRoleId: 2)". The references are never
		// printed.
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (userId: ");
		result.append(userId);
		result.append(", repositoryRoleId: ");
		result.append(repositoryRoleId);
		result.append(')');
		return result.toString();
	}

}
