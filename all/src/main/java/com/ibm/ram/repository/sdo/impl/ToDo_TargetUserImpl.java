package com.ibm.ram.repository.sdo.impl;

import com.ibm.ram.repository.sdo.SDOPackage;
import com.ibm.ram.repository.sdo.ToDo;
import com.ibm.ram.repository.sdo.ToDo_TargetUser;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.sdo.impl.EDataObjectImpl;

public class ToDo_TargetUserImpl extends EDataObjectImpl implements ToDo_TargetUser {

	private static final long serialVersionUID = -7256813253769080738L;

	/**
	 * The default value of the '{@link #getTodoRequestUser() <em>Todo Request User</em>}' attribute.
	 * @see #getTodoRequestUser()
	 */
	protected static final int TODO_REQUEST_USER_EDEFAULT = 0;

	/**
	 * The cached value of the '{@link #getTodoRequestUser() <em>Todo Request User</em>}' attribute.
	 * @see #getTodoRequestUser()
	 */
	protected int todoRequestUser = TODO_REQUEST_USER_EDEFAULT;

	/**
	 * The default value of the '{@link #getTodoType() <em>Todo Type</em>}' attribute.
	 * @see #getTodoType()
	 */
	protected static final int TODO_TYPE_EDEFAULT = 0;

	/**
	 * The cached value of the '{@link #getTodoType() <em>Todo Type</em>}' attribute.
	 * @see #getTodoType()
	 */
	protected int todoType = TODO_TYPE_EDEFAULT;

	/**
	 * The default value of the '{@link #getTodoLink() <em>Todo Link</em>}' attribute.
	 * @see #getTodoLink()
	 */
	protected static final String TODO_LINK_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getTodoLink() <em>Todo Link</em>}' attribute.
	 * @see #getTodoLink()
	 */
	protected String todoLink = TODO_LINK_EDEFAULT;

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

	/**
	 * The cached value of the '{@link #getTodo() <em>Todo</em>}' reference.
	 * @see #getTodo()
	 */
	protected ToDo todo;

	protected ToDo_TargetUserImpl() {
		super();
	}

	/**
	 * The metaclass returned here fixes which SDOPackage feature IDs the reflective methods below
	 * accept.
	 */
	protected EClass eStaticClass() {
		return SDOPackage.Literals.TO_DO_TARGET_USER;
	}

	public int getTodoRequestUser() {
		return todoRequestUser;
	}

	/**
	 * Listeners receive the old and new values even when they are equal; no check skips the event
	 * if the value did not change.
	 */
	public void setTodoRequestUser(int newTodoRequestUser) {
		int oldTodoRequestUser = todoRequestUser;
		todoRequestUser = newTodoRequestUser;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.TO_DO_TARGET_USER__TODO_REQUEST_USER, oldTodoRequestUser, todoRequestUser));
	}

	public int getTodoType() {
		return todoType;
	}

	public void setTodoType(int newTodoType) {
		int oldTodoType = todoType;
		todoType = newTodoType;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.TO_DO_TARGET_USER__TODO_TYPE, oldTodoType, todoType));
	}

	public String getTodoLink() {
		return todoLink;
	}

	public void setTodoLink(String newTodoLink) {
		String oldTodoLink = todoLink;
		todoLink = newTodoLink;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.TO_DO_TARGET_USER__TODO_LINK, oldTodoLink, todoLink));
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int newUserId) {
		int oldUserId = userId;
		userId = newUserId;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.TO_DO_TARGET_USER__USER_ID, oldUserId, userId));
	}

	public ToDo getTodo() {
		if (todo != null && ((EObject)todo).eIsProxy()) {
			InternalEObject oldTodo = (InternalEObject)todo;
			todo = (ToDo)eResolveProxy(oldTodo);
			if (todo != oldTodo) {
				if (eNotificationRequired())
					eNotify(new ENotificationImpl(this, Notification.RESOLVE, SDOPackage.TO_DO_TARGET_USER__TODO, oldTodo, todo));
			}
		}
		return todo;
	}

	/**
	 * Raw access without proxy resolution; eGet uses it when resolve is false.
	 */
	public ToDo basicGetTodo() {
		return todo;
	}

	/**
	 * This is the low-level half of the link update. The field is replaced and a SET event is
	 * appended to msgs, or returned as the new chain if msgs is null. Nothing is sent until the
	 * caller dispatches.
	 */
	public NotificationChain basicSetTodo(ToDo newTodo, NotificationChain msgs) {
		ToDo oldTodo = todo;
		todo = newTodo;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, SDOPackage.TO_DO_TARGET_USER__TODO, oldTodo, newTodo);
			if (msgs == null) msgs = notification; else msgs.add(notification);
		}
		return msgs;
	}

	public void setTodo(ToDo newTodo) {
		if (newTodo != todo) {
			NotificationChain msgs = null;
			if (todo != null)
				msgs = ((InternalEObject)todo).eInverseRemove(this, SDOPackage.TO_DO__TARGET_USERS, ToDo.class, msgs);
			if (newTodo != null)
				msgs = ((InternalEObject)newTodo).eInverseAdd(this, SDOPackage.TO_DO__TARGET_USERS, ToDo.class, msgs);
			msgs = basicSetTodo(newTodo, msgs);
			if (msgs != null) msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.TO_DO_TARGET_USER__TODO, newTodo, newTodo));
	}

	public NotificationChain eInverseAdd(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case SDOPackage.TO_DO_TARGET_USER__TODO:
				if (todo != null)
					msgs = ((InternalEObject)todo).eInverseRemove(this, SDOPackage.TO_DO__TARGET_USERS, ToDo.class, msgs);
				return basicSetTodo((ToDo)otherEnd, msgs);
		}
		return super.eInverseAdd(otherEnd, featureID, msgs);
	}

	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case SDOPackage.TO_DO_TARGET_USER__TODO:
				return basicSetTodo(null, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case SDOPackage.TO_DO_TARGET_USER__TODO_REQUEST_USER:
				return new Integer(getTodoRequestUser());
			case SDOPackage.TO_DO_TARGET_USER__TODO_TYPE:
				return new Integer(getTodoType());
			case SDOPackage.TO_DO_TARGET_USER__TODO_LINK:
				return getTodoLink();
			case SDOPackage.TO_DO_TARGET_USER__USER_ID:
				return new Integer(getUserId());
			case SDOPackage.TO_DO_TARGET_USER__TODO:
				if (resolve) return getTodo();
				return basicGetTodo();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case SDOPackage.TO_DO_TARGET_USER__TODO_REQUEST_USER:
				setTodoRequestUser(((Integer)newValue).intValue());
				return;
			case SDOPackage.TO_DO_TARGET_USER__TODO_TYPE:
				setTodoType(((Integer)newValue).intValue());
				return;
			case SDOPackage.TO_DO_TARGET_USER__TODO_LINK:
				setTodoLink((String)newValue);
				return;
			case SDOPackage.TO_DO_TARGET_USER__USER_ID:
				setUserId(((Integer)newValue).intValue());
				return;
			case SDOPackage.TO_DO_TARGET_USER__TODO:
				setTodo((ToDo)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	public void eUnset(int featureID) {
		switch (featureID) {
			case SDOPackage.TO_DO_TARGET_USER__TODO_REQUEST_USER:
				setTodoRequestUser(TODO_REQUEST_USER_EDEFAULT);
				return;
			case SDOPackage.TO_DO_TARGET_USER__TODO_TYPE:
				setTodoType(TODO_TYPE_EDEFAULT);
				return;
			case SDOPackage.TO_DO_TARGET_USER__TODO_LINK:
				setTodoLink(TODO_LINK_EDEFAULT);
				return;
			case SDOPackage.TO_DO_TARGET_USER__USER_ID:
				setUserId(USER_ID_EDEFAULT);
				return;
			case SDOPackage.TO_DO_TARGET_USER__TODO:
				setTodo((ToDo)null);
				return;
		}
		super.eUnset(featureID);
	}

	/**
	 * Compares with the *_EDEFAULT values, which are 0 or null, so an explicit setUserId(0)
	 * reports unset just like never setting it.
	 */
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case SDOPackage.TO_DO_TARGET_USER__TODO_REQUEST_USER:
				return todoRequestUser != TODO_REQUEST_USER_EDEFAULT;
			case SDOPackage.TO_DO_TARGET_USER__TODO_TYPE:
				return todoType != TODO_TYPE_EDEFAULT;
			case SDOPackage.TO_DO_TARGET_USER__TODO_LINK:
				return TODO_LINK_EDEFAULT == null ? todoLink != null : !TODO_LINK_EDEFAULT.equals(todoLink);
			case SDOPackage.TO_DO_TARGET_USER__USER_ID:
				return userId != USER_ID_EDEFAULT;
			case SDOPackage.TO_DO_TARGET_USER__TODO:
				return todo != null;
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
		result.append(", userId: ");
		result.append(userId);
		result.append(')');
		return result.toString();
	}

} //ToDo_TargetUserImpl
