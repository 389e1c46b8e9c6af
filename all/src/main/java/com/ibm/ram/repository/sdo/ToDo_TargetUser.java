package com.ibm.ram.repository.sdo;

import org.eclipse.emf.ecore.sdo.EDataObject;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>To Do Target User</b></em>'.
 * <!-- end-user-doc -->
 *
 * <p>
 * The following features are supported:
 * <ul>
 *   <li>{@link com.ibm.ram.repository.sdo.ToDo_TargetUser#getTodoRequestUser <em>Todo Request User</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.ToDo_TargetUser#getTodoType <em>Todo Type</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.ToDo_TargetUser#getTodoLink <em>Todo Link</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.ToDo_TargetUser#getUserId <em>User Id</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.ToDo_TargetUser#getTodo <em>Todo</em>}</li>
 * </ul>
 * </p>
 *
 * @see com.ibm.ram.repository.sdo.SDOPackage#getToDo_TargetUser()
 * @model
 * @generated
 */
public interface ToDo_TargetUser extends EDataObject {
	/**
	 * Returns the value of the '<em><b>Todo Request User</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Todo Request User</em>' attribute.
	 * @see #setTodoRequestUser(int)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getToDo_TargetUser_TodoRequestUser()
	 * @model required="true"
	 * @generated
	 */
	int getTodoRequestUser();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.ToDo_TargetUser#getTodoRequestUser <em>Todo Request User</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Todo Request User</em>' attribute.
	 * @see #getTodoRequestUser()
	 * @generated
	 */
	void setTodoRequestUser(int value);

	/**
	 * Returns the value of the '<em><b>Todo Type</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Todo Type</em>' attribute.
	 * @see #setTodoType(int)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getToDo_TargetUser_TodoType()
	 * @model required="true"
	 * @generated
	 */
	int getTodoType();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.ToDo_TargetUser#getTodoType <em>Todo Type</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Todo Type</em>' attribute.
	 * @see #getTodoType()
	 * @generated
	 */
	void setTodoType(int value);

	/**
	 * Returns the value of the '<em><b>Todo Link</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Todo Link</em>' attribute.
	 * @see #setTodoLink(String)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getToDo_TargetUser_TodoLink()
	 * @model required="true"
	 * @generated
	 */
	String getTodoLink();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.ToDo_TargetUser#getTodoLink <em>Todo Link</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Todo Link</em>' attribute.
	 * @see #getTodoLink()
	 * @generated
	 */
	void setTodoLink(String value);

	/**
	 * Returns the value of the '<em><b>User Id</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>User Id</em>' attribute.
	 * @see #setUserId(int)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getToDo_TargetUser_UserId()
	 * @model required="true"
	 * @generated
	 */
	int getUserId();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.ToDo_TargetUser#getUserId <em>User Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>User Id</em>' attribute.
	 * @see #getUserId()
	 * @generated
	 */
	void setUserId(int value);

	/**
	 * Returns the value of the '<em><b>Todo</b></em>' reference.
	 * It is bidirectional and its opposite is '{@link com.ibm.ram.repository.sdo.ToDo#getTargetUsers <em>Target Users</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Todo</em>' reference.
	 * @see #setTodo(ToDo)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getToDo_TargetUser_Todo()
	 * @see com.ibm.ram.repository.sdo.ToDo#getTargetUsers
	 * @model type="com.ibm.ram.repository.sdo.ToDo" opposite="targetUsers" required="true"
	 * @generated
	 */
	ToDo getTodo();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.ToDo_TargetUser#getTodo <em>Todo</em>}' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Todo</em>' reference.
	 * @see #getTodo()
	 * @generated
	 */
	void setTodo(ToDo value);

} // ToDo_TargetUser
