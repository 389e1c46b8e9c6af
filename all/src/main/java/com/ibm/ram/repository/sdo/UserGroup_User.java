package com.ibm.ram.repository.sdo;

import org.eclipse.emf.ecore.sdo.EDataObject;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>User Group User</b></em>'.
 * <!-- end-user-doc -->
 *
 * <p>
 * The following features are supported:
 * <ul>
 *   <li>{@link com.ibm.ram.repository.sdo.UserGroup_User#getUserid <em>Userid</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.UserGroup_User#getUsergroupId <em>Usergroup Id</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.UserGroup_User#getUser <em>User</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.UserGroup_User#getControlCounter <em>Control Counter</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.UserGroup_User#getUserGroup <em>User Group</em>}</li>
 * </ul>
 * </p>
 *
 * @see com.ibm.ram.repository.sdo.SDOPackage#getUserGroup_User()
 * @model
 * @generated
 */
public interface UserGroup_User extends EDataObject {
	/**
	 * Returns the value of the '<em><b>Userid</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Userid</em>' attribute.
	 * @see #setUserid(int)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getUserGroup_User_Userid()
	 * @model required="true"
	 * @generated
	 */
	int getUserid();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.UserGroup_User#getUserid <em>Userid</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Userid</em>' attribute.
	 * @see #getUserid()
	 * @generated
	 */
	void setUserid(int value);

	/**
	 * Returns the value of the '<em><b>Usergroup Id</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Usergroup Id</em>' attribute.
	 * @see #setUsergroupId(int)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getUserGroup_User_UsergroupId()
	 * @model required="true"
	 * @generated
	 */
	int getUsergroupId();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.UserGroup_User#getUsergroupId <em>Usergroup Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Usergroup Id</em>' attribute.
	 * @see #getUsergroupId()
	 * @generated
	 */
	void setUsergroupId(int value);

	/**
	 * Returns the value of the '<em><b>User</b></em>' reference.
	 * It is bidirectional and its opposite is '{@link com.ibm.ram.repository.sdo.User#getUsergroupUsers <em>Usergroup Users</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>User</em>' reference.
	 * @see #setUser(User)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getUserGroup_User_User()
	 * @see com.ibm.ram.repository.sdo.User#getUsergroupUsers
	 * @model type="com.ibm.ram.repository.sdo.User" opposite="usergroupUsers" required="true"
	 * @generated
	 */
	User getUser();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.UserGroup_User#getUser <em>User</em>}' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>User</em>' reference.
	 * @see #getUser()
	 * @generated
	 */
	void setUser(User value);

	/**
	 * Returns the value of the '<em><b>Control Counter</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Control Counter</em>' attribute.
	 * @see #setControlCounter(int)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getUserGroup_User_ControlCounter()
	 * @model required="true"
	 * @generated
	 */
	int getControlCounter();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.UserGroup_User#getControlCounter <em>Control Counter</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Control Counter</em>' attribute.
	 * @see #getControlCounter()
	 * @generated
	 */
	void setControlCounter(int value);

	/**
	 * Returns the value of the '<em><b>User Group</b></em>' reference.
	 * It is bidirectional and its opposite is '{@link com.ibm.ram.repository.sdo.UserGroup#getUsergroupUsers <em>Usergroup Users</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>User Group</em>' reference.
	 * @see #setUserGroup(UserGroup)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getUserGroup_User_UserGroup()
	 * @see com.ibm.ram.repository.sdo.UserGroup#getUsergroupUsers
	 * @model type="com.ibm.ram.repository.sdo.UserGroup" opposite="usergroupUsers" required="true"
	 * @generated
	 */
	UserGroup getUserGroup();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.UserGroup_User#getUserGroup <em>User Group</em>}' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>User Group</em>' reference.
	 * @see #getUserGroup()
	 * @generated
	 */
	void setUserGroup(UserGroup value);

} // UserGroup_User
