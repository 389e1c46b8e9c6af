package com.ibm.ram.repository.sdo.impl;

import com.ibm.ram.repository.sdo.SDOPackage;
import com.ibm.ram.repository.sdo.ToDo;
import com.ibm.ram.repository.sdo.ToDo_TargetUserGroup;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.sdo.impl.EDataObjectImpl;

public class ToDo_TargetUserGroupImpl extends EDataObjectImpl implements ToDo_TargetUserGroup {

	private static final long serialVersionUID = 1L;

	protected static final int TODO_REQUEST_USER_EDEFAULT = 0;
	protected int todoRequestUser = TODO_REQUEST_USER_EDEFAULT;
	protected static final int TODO_TYPE_EDEFAULT = 0;
	protected int todoType = TODO_TYPE_EDEFAULT;
	protected static final String TODO_LINK_EDEFAULT = null;
	protected String todoLink = TODO_LINK_EDEFAULT;
	protected static final int USERGROUP_ID_EDEFAULT = 0;
	protected int usergroupId = USERGROUP_ID_EDEFAULT;
	protected ToDo toDo;
	
	protected ToDo_TargetUserGroupImpl() {
		super();
	}

	protected EClass eStaticClass() {
		return SDOPackage.Literals.TO_DO_TARGET_USER_GROUP;
	}

	public int getTodoRequestUser() {
		return todoRequestUser;
	}

	public void setTodoRequestUser(int newTodoRequestUser) {
		int oldTodoRequestUser = todoRequestUser;
		todoRequestUser = newTodoRequestUser;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 0, oldTodoRequestUser, todoRequestUser));
	}

	public int getTodoType() {
		return todoType;
	}

	public void setTodoType(int newTodoType) {
		int oldTodoType = todoType;
		todoType = newTodoType;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 1, oldTodoType, todoType));
	}

	public String getTodoLink() {
		return todoLink;
	}

	public void setTodoLink(String newTodoLink) {
		String oldTodoLink = todoLink;
		todoLink = newTodoLink;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 2, oldTodoLink, todoLink));
	}

	public int getUsergroupId() {
		return usergroupId;
	}

	public void setUsergroupId(int newUsergroupId) {
		int oldUsergroupId = usergroupId;
		usergroupId = newUsergroupId;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 3, oldUsergroupId, usergroupId));
	}

	public ToDo getToDo() {
		// A proxy is resolved on first read and the cached field is replaced. RESOLVE is sent only
		// when resolution gave back a different object.
		if (toDo != null && ((EObject)toDo).eIsProxy()) {
			InternalEObject oldToDo = (InternalEObject)toDo;
			toDo = (ToDo)eResolveProxy(oldToDo);
			if (toDo != oldToDo) {
				if (eNotificationRequired())
					eNotify(new ENotificationImpl(this, Notification.RESOLVE, 4, oldToDo, toDo));
			}
		}
		return toDo;
	}

	public ToDo basicGetToDo() {
		return toDo;
	}

	public NotificationChain basicSetToDo(ToDo newToDo, NotificationChain msgs) {
		ToDo oldToDo = toDo;
		toDo = newToDo;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, 4, oldToDo, newToDo);
			if (msgs == null) msgs = notification; else msgs.add(notification);
		}
		return msgs;
	}

	/**
	 * Setting the same object again changes nothing but still sends a SET notification whose old
	 * and new values are equal.
	 */
	public void setToDo(ToDo newToDo) {
		if (newToDo != toDo) {
			NotificationChain msgs = null;
			if (toDo != null)
				msgs = ((InternalEObject)toDo).eInverseRemove(this, 8, ToDo.class, msgs);
			if (newToDo != null)
				msgs = ((InternalEObject)newToDo).eInverseAdd(this, 8, ToDo.class, msgs);
			msgs = basicSetToDo(newToDo, msgs);
			if (msgs != null) msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 4, newToDo, newToDo));
	}

	public NotificationChain eInverseAdd(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case 4:
				if (toDo != null)
					msgs = ((InternalEObject)toDo).eInverseRemove(this, 8, ToDo.class, msgs);
				return basicSetToDo((ToDo)otherEnd, msgs);
		}
		return super.eInverseAdd(otherEnd, featureID, msgs);
	}

	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case 4:
				// The other end started the removal, so only this field is cleared.
				return basicSetToDo(null, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 0:
				return new Integer(getTodoRequestUser());
			case 1:
				return new Integer(getTodoType());
			case 2:
				return getTodoLink();
			case 3:
				return new Integer(getUsergroupId());
			case 4:
				// With resolve false, the result may still be an unresolved proxy.
				if (resolve) return getToDo();
				return basicGetToDo();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	/**
	 * A value of the wrong type throws ClassCastException. A null for an int feature throws
	 * NullPointerException.
	 */
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 0:
				setTodoRequestUser(((Integer)newValue).intValue());
				return;
			case 1:
				setTodoType(((Integer)newValue).intValue());
				return;
			case 2:
				setTodoLink((String)newValue);
				return;
			case 3:
				setUsergroupId(((Integer)newValue).intValue());
				return;
			case 4:
				setToDo((ToDo)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	public void eUnset(int featureID) {
		switch (featureID) {
			case 0:
				setTodoRequestUser(TODO_REQUEST_USER_EDEFAULT);
				return;
			case 1:
				setTodoType(TODO_TYPE_EDEFAULT);
				return;
			case 2:
				setTodoLink(TODO_LINK_EDEFAULT);
				return;
			case 3:
				setUsergroupId(USERGROUP_ID_EDEFAULT);
				return;
			case 4:
				setToDo((ToDo)null);
				return;
		}
		super.eUnset(featureID);
	}

	/**
	 * An attribute counts as set only when it differs from its default, so an explicitly stored 0
	 * reads as unset.
	 */
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 0:
				return todoRequestUser != TODO_REQUEST_USER_EDEFAULT;
			case 1:
				return todoType != TODO_TYPE_EDEFAULT;
			case 2:
				// The default is null, so any non-null link counts as set.
				return TODO_LINK_EDEFAULT == null ? todoLink != null : !TODO_LINK_EDEFAULT.equals(todoLink);
			case 3:
				return usergroupId != USERGROUP_ID_EDEFAULT;
			case 4:
				return toDo != null;
		}
		return super.eIsSet(featureID);
	}

	public String toString() {
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (todoRequestUser: ");
		result.append(todoRequestUser);
		result.append(", todoType: ");
		result.append(todoType);
		result.append(", todoLink: ");
		result.append(todoLink);
		result.append(", usergroupId: ");
		result.append(usergroupId);
		result.append(')');
		return result.toString();
	}

} //ToDo_TargetUserGroupImpl
