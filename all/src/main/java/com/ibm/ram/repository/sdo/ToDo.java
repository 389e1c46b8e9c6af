package com.ibm.ram.repository.sdo;

import java.sql.Timestamp;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.sdo.EDataObject;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>To Do</b></em>'.
 * <!-- end-user-doc -->
 *
 * <p>
 * The following features are supported:
 * <ul>
 *   <li>{@link com.ibm.ram.repository.sdo.ToDo#getRequestingUserId <em>Requesting User Id</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.ToDo#getType_ <em>Type</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.ToDo#getActionLink <em>Action Link</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.ToDo#getDescription <em>Description</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.ToDo#getCreated <em>Created</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.ToDo#getCompleted <em>Completed</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.ToDo#getCompletedComment <em>Completed Comment</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.ToDo#getTargetUsers <em>Target Users</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.ToDo#getTargetUserGroups <em>Target User Groups</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.ToDo#getRequestUser <em>Request User</em>}</li>
 * </ul>
 * </p>
 *
 * @see com.ibm.ram.repository.sdo.SDOPackage#getToDo()
 * @model
 * @generated
 */
public interface ToDo extends EDataObject {
	/**
	 * Returns the value of the '<em><b>Requesting User Id</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Requesting User Id</em>' attribute.
	 * @see #setRequestingUserId(int)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getToDo_RequestingUserId()
	 * @model required="true"
	 * @generated
	 */
	int getRequestingUserId();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.ToDo#getRequestingUserId <em>Requesting User Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Requesting User Id</em>' attribute.
	 * @see #getRequestingUserId()
	 * @generated
	 */
	void setRequestingUserId(int value);

	/**
	 * Returns the value of the '<em><b>Type</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Type</em>' attribute.
	 * @see #setType(int)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getToDo_Type()
	 * @model required="true"
	 * @generated
	 */
	int getType_();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.ToDo#getType_ <em>Type</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Type</em>' attribute.
	 * @see #getType_()
	 * @generated
	 */
	void setType(int value);

	/**
	 * Returns the value of the '<em><b>Action Link</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Action Link</em>' attribute.
	 * @see #setActionLink(String)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getToDo_ActionLink()
	 * @model required="true"
	 * @generated
	 */
	String getActionLink();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.ToDo#getActionLink <em>Action Link</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Action Link</em>' attribute.
	 * @see #getActionLink()
	 * @generated
	 */
	void setActionLink(String value);

	/**
	 * Returns the value of the '<em><b>Description</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Description</em>' attribute.
	 * @see #setDescription(String)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getToDo_Description()
	 * @model required="true"
	 * @generated
	 */
	String getDescription();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.ToDo#getDescription <em>Description</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Description</em>' attribute.
	 * @see #getDescription()
	 * @generated
	 */
	void setDescription(String value);

	/**
	 * Returns the value of the '<em><b>Created</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Created</em>' attribute.
	 * @see #setCreated(Timestamp)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getToDo_Created()
	 * @model required="true"
	 * @generated
	 */
	Timestamp getCreated();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.ToDo#getCreated <em>Created</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Created</em>' attribute.
	 * @see #getCreated()
	 * @generated
	 */
	void setCreated(Timestamp value);

	/**
	 * Returns the value of the '<em><b>Completed</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Completed</em>' attribute.
	 * @see #setCompleted(Timestamp)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getToDo_Completed()
	 * @model required="true"
	 * @generated
	 */
	Timestamp getCompleted();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.ToDo#getCompleted <em>Completed</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Completed</em>' attribute.
	 * @see #getCompleted()
	 * @generated
	 */
	void setCompleted(Timestamp value);

	/**
	 * Returns the value of the '<em><b>Completed Comment</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Completed Comment</em>' attribute.
	 * @see #setCompletedComment(String)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getToDo_CompletedComment()
	 * @model required="true"
	 * @generated
	 */
	String getCompletedComment();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.ToDo#getCompletedComment <em>Completed Comment</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Completed Comment</em>' attribute.
	 * @see #getCompletedComment()
	 * @generated
	 */
	void setCompletedComment(String value);

	/**
	 * Returns the value of the '<em><b>Target Users</b></em>' reference list.
	 * The list contents are of type {@link com.ibm.ram.repository.sdo.ToDo_TargetUser}.
	 * It is bidirectional and its opposite is '{@link com.ibm.ram.repository.sdo.ToDo_TargetUser#getTodo <em>Todo</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Target Users</em>' reference list.
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getToDo_TargetUsers()
	 * @see com.ibm.ram.repository.sdo.ToDo_TargetUser#getTodo
	 * @model type="com.ibm.ram.repository.sdo.ToDo_TargetUser" opposite="todo"
	 * @generated
	 */
	EList getTargetUsers();

	/**
	 * Returns the value of the '<em><b>Target User Groups</b></em>' reference list.
	 * The list contents are of type {@link com.ibm.ram.repository.sdo.ToDo_TargetUserGroup}.
	 * It is bidirectional and its opposite is '{@link com.ibm.ram.repository.sdo.ToDo_TargetUserGroup#getToDo <em>To Do</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Target User Groups</em>' reference list.
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getToDo_TargetUserGroups()
	 * @see com.ibm.ram.repository.sdo.ToDo_TargetUserGroup#getToDo
	 * @model type="com.ibm.ram.repository.sdo.ToDo_TargetUserGroup" opposite="toDo"
	 * @generated
	 */
	EList getTargetUserGroups();

	/**
	 * Returns the value of the '<em><b>Request User</b></em>' reference.
	 * It is bidirectional and its opposite is '{@link com.ibm.ram.repository.sdo.User#getTodo_User <em>Todo User</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Request User</em>' reference.
	 * @see #setRequestUser(User)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getToDo_RequestUser()
	 * @see com.ibm.ram.repository.sdo.User#getTodo_User
	 * @model type="com.ibm.ram.repository.sdo.User" opposite="todo_User" required="true"
	 * @generated
	 */
	User getRequestUser();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.ToDo#getRequestUser <em>Request User</em>}' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Request User</em>' reference.
	 * @see #getRequestUser()
	 * @generated
	 */
	void setRequestUser(User value);

} // ToDo
