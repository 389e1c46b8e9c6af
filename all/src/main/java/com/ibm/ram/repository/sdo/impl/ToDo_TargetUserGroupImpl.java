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
		// The event is built only when an adapter is listening, so unobserved objects allocate
		// nothing. The old value is saved first so the event can report both values.
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.TO_DO_TARGET_USER_GROUP__TODO_REQUEST_USER, oldTodoRequestUser, todoRequestUser));
	}

	public int getTodoType() {
		return todoType;
	}

	public void setTodoType(int newTodoType) {
		int oldTodoType = todoType;
		todoType = newTodoType;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.TO_DO_TARGET_USER_GROUP__TODO_TYPE, oldTodoType, todoType));
	}

	public String getTodoLink() {
		return todoLink;
	}

	public void setTodoLink(String newTodoLink) {
		String oldTodoLink = todoLink;
		todoLink = newTodoLink;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.TO_DO_TARGET_USER_GROUP__TODO_LINK, oldTodoLink, todoLink));
	}

	public int getUsergroupId() {
		return usergroupId;
	}

	public void setUsergroupId(int newUsergroupId) {
		int oldUsergroupId = usergroupId;
		usergroupId = newUsergroupId;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.TO_DO_TARGET_USER_GROUP__USERGROUP_ID, oldUsergroupId, usergroupId));
	}

	public ToDo getToDo() {
		// A proxy stored here is resolved on first read and the result is written back to the
		// field, so later reads skip resolution. A proxy that cannot be resolved is left as it is.
		if (toDo != null && ((EObject)toDo).eIsProxy()) {
			InternalEObject oldToDo = (InternalEObject)toDo;
			toDo = (ToDo)eResolveProxy(oldToDo);
			// A RESOLVE event goes out only when resolution actually produced a different object.
			if (toDo != oldToDo) {
				if (eNotificationRequired())
					eNotify(new ENotificationImpl(this, Notification.RESOLVE, SDOPackage.TO_DO_TARGET_USER_GROUP__TO_DO, oldToDo, toDo));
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
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, SDOPackage.TO_DO_TARGET_USER_GROUP__TO_DO, oldToDo, newToDo);
			if (msgs == null) msgs = notification; else msgs.add(notification);
		}
		return msgs;
	}

	public void setToDo(ToDo newToDo) {
		if (newToDo != toDo) {
			NotificationChain msgs = null;
			if (toDo != null)
				msgs = ((InternalEObject)toDo).eInverseRemove(this, SDOPackage.TO_DO__TARGET_USER_GROUPS, ToDo.class, msgs);
			if (newToDo != null)
				msgs = ((InternalEObject)newToDo).eInverseAdd(this, SDOPackage.TO_DO__TARGET_USER_GROUPS, ToDo.class, msgs);
			msgs = basicSetToDo(newToDo, msgs);
			if (msgs != null) msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.TO_DO_TARGET_USER_GROUP__TO_DO, newToDo, newToDo));
	}

	public NotificationChain eInverseAdd(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case SDOPackage.TO_DO_TARGET_USER_GROUP__TO_DO:
				if (toDo != null)
					msgs = ((InternalEObject)toDo).eInverseRemove(this, SDOPackage.TO_DO__TARGET_USER_GROUPS, ToDo.class, msgs);
				return basicSetToDo((ToDo)otherEnd, msgs);
		}
		return super.eInverseAdd(otherEnd, featureID, msgs);
	}

	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case SDOPackage.TO_DO_TARGET_USER_GROUP__TO_DO:
				return basicSetToDo(null, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case SDOPackage.TO_DO_TARGET_USER_GROUP__TODO_REQUEST_USER:
				return new Integer(getTodoRequestUser());
			case SDOPackage.TO_DO_TARGET_USER_GROUP__TODO_TYPE:
				return new Integer(getTodoType());
			case SDOPackage.TO_DO_TARGET_USER_GROUP__TODO_LINK:
				return getTodoLink();
			case SDOPackage.TO_DO_TARGET_USER_GROUP__USERGROUP_ID:
				return new Integer(getUsergroupId());
			case SDOPackage.TO_DO_TARGET_USER_GROUP__TO_DO:
				if (resolve) return getToDo();
				return basicGetToDo();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case SDOPackage.TO_DO_TARGET_USER_GROUP__TODO_REQUEST_USER:
				setTodoRequestUser(((Integer)newValue).intValue());
				return;
			case SDOPackage.TO_DO_TARGET_USER_GROUP__TODO_TYPE:
				setTodoType(((Integer)newValue).intValue());
				return;
			case SDOPackage.TO_DO_TARGET_USER_GROUP__TODO_LINK:
				setTodoLink((String)newValue);
				return;
			case SDOPackage.TO_DO_TARGET_USER_GROUP__USERGROUP_ID:
				setUsergroupId(((Integer)newValue).intValue());
				return;
			case SDOPackage.TO_DO_TARGET_USER_GROUP__TO_DO:
				setToDo((ToDo)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	public void eUnset(int featureID) {
		switch (featureID) {
			case SDOPackage.TO_DO_TARGET_USER_GROUP__TODO_REQUEST_USER:
				setTodoRequestUser(TODO_REQUEST_USER_EDEFAULT);
				return;
			case SDOPackage.TO_DO_TARGET_USER_GROUP__TODO_TYPE:
				setTodoType(TODO_TYPE_EDEFAULT);
				return;
			case SDOPackage.TO_DO_TARGET_USER_GROUP__TODO_LINK:
				setTodoLink(TODO_LINK_EDEFAULT);
				return;
			case SDOPackage.TO_DO_TARGET_USER_GROUP__USERGROUP_ID:
				setUsergroupId(USERGROUP_ID_EDEFAULT);
				return;
			case SDOPackage.TO_DO_TARGET_USER_GROUP__TO_DO:
				setToDo((ToDo)null);
				return;
		}
		super.eUnset(featureID);
	}

	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case SDOPackage.TO_DO_TARGET_USER_GROUP__TODO_REQUEST_USER:
				return todoRequestUser != TODO_REQUEST_USER_EDEFAULT;
			case SDOPackage.TO_DO_TARGET_USER_GROUP__TODO_TYPE:
				return todoType != TODO_TYPE_EDEFAULT;
			case SDOPackage.TO_DO_TARGET_USER_GROUP__TODO_LINK:
				return TODO_LINK_EDEFAULT == null ? todoLink != null : !TODO_LINK_EDEFAULT.equals(todoLink);
			case SDOPackage.TO_DO_TARGET_USER_GROUP__USERGROUP_ID:
				return usergroupId != USERGROUP_ID_EDEFAULT;
			case SDOPackage.TO_DO_TARGET_USER_GROUP__TO_DO:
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
