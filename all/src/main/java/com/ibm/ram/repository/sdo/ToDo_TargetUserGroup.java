package com.ibm.ram.repository.sdo;

import org.eclipse.emf.ecore.sdo.EDataObject;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>To Do Target User Group</b></em>'.
 * <!-- end-user-doc -->
 *
 * <p>
 * The following features are supported:
 * <ul>
 *   <li>{@link com.ibm.ram.repository.sdo.ToDo_TargetUserGroup#getTodoRequestUser <em>Todo Request User</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.ToDo_TargetUserGroup#getTodoType <em>Todo Type</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.ToDo_TargetUserGroup#getTodoLink <em>Todo Link</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.ToDo_TargetUserGroup#getUsergroupId <em>Usergroup Id</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.ToDo_TargetUserGroup#getToDo <em>To Do</em>}</li>
 * </ul>
 * </p>
 *
 * @see com.ibm.ram.repository.sdo.SDOPackage#getToDo_TargetUserGroup()
 * @model
 * @generated
 */
public interface ToDo_TargetUserGroup extends EDataObject {
	/**
	 * Returns the value of the '<em><b>Todo Request User</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Todo Request User</em>' attribute.
	 * @see #setTodoRequestUser(int)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getToDo_TargetUserGroup_TodoRequestUser()
	 * @model required="true"
	 * @generated
	 */
	int getTodoRequestUser();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.ToDo_TargetUserGroup#getTodoRequestUser <em>Todo Request User</em>}' attribute.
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
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getToDo_TargetUserGroup_TodoType()
	 * @model required="true"
	 * @generated
	 */
	int getTodoType();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.ToDo_TargetUserGroup#getTodoType <em>Todo Type</em>}' attribute.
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
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getToDo_TargetUserGroup_TodoLink()
	 * @model required="true"
	 * @generated
	 */
	String getTodoLink();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.ToDo_TargetUserGroup#getTodoLink <em>Todo Link</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Todo Link</em>' attribute.
	 * @see #getTodoLink()
	 * @generated
	 */
	void setTodoLink(String value);

	/**
	 * Returns the value of the '<em><b>Usergroup Id</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Usergroup Id</em>' attribute.
	 * @see #setUsergroupId(int)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getToDo_TargetUserGroup_UsergroupId()
	 * @model required="true"
	 * @generated
	 */
	int getUsergroupId();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.ToDo_TargetUserGroup#getUsergroupId <em>Usergroup Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Usergroup Id</em>' attribute.
	 * @see #getUsergroupId()
	 * @generated
	 */
	void setUsergroupId(int value);

	/**
	 * Returns the value of the '<em><b>To Do</b></em>' reference.
	 * It is bidirectional and its opposite is '{@link com.ibm.ram.repository.sdo.ToDo#getTargetUserGroups <em>Target User Groups</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>To Do</em>' reference.
	 * @see #setToDo(ToDo)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getToDo_TargetUserGroup_ToDo()
	 * @see com.ibm.ram.repository.sdo.ToDo#getTargetUserGroups
	 * @model type="com.ibm.ram.repository.sdo.ToDo" opposite="targetUserGroups" required="true"
	 * @generated
	 */
	ToDo getToDo();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.ToDo_TargetUserGroup#getToDo <em>To Do</em>}' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>To Do</em>' reference.
	 * @see #getToDo()
	 * @generated
	 */
	void setToDo(ToDo value);

} // ToDo_TargetUserGroup
