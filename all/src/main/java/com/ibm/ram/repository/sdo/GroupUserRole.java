package com.ibm.ram.repository.sdo;

import org.eclipse.emf.ecore.sdo.EDataObject;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>Group User Role</b></em>'.
 * <!-- end-user-doc -->
 *
 * <p>
 * The following features are supported:
 * <ul>
 *   <li>{@link com.ibm.ram.repository.sdo.GroupUserRole#getUserId <em>User Id</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.GroupUserRole#getRepositoryRoleId <em>Repository Role Id</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.GroupUserRole#getRepositoryRole <em>Repository Role</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.GroupUserRole#getUser_GroupUserRole <em>User Group User Role</em>}</li>
 * </ul>
 * </p>
 *
 * @see com.ibm.ram.repository.sdo.SDOPackage#getGroupUserRole()
 * @model
 * @generated
 */
public interface GroupUserRole extends EDataObject {
	/**
	 * Returns the value of the '<em><b>User Id</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>User Id</em>' attribute.
	 * @see #setUserId(int)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getGroupUserRole_UserId()
	 * @model required="true"
	 * @generated
	 */
	int getUserId();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.GroupUserRole#getUserId <em>User Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>User Id</em>' attribute.
	 * @see #getUserId()
	 * @generated
	 */
	void setUserId(int value);

	/**
	 * Returns the value of the '<em><b>Repository Role Id</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Repository Role Id</em>' attribute.
	 * @see #setRepositoryRoleId(int)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getGroupUserRole_RepositoryRoleId()
	 * @model required="true"
	 * @generated
	 */
	int getRepositoryRoleId();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.GroupUserRole#getRepositoryRoleId <em>Repository Role Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Repository Role Id</em>' attribute.
	 * @see #getRepositoryRoleId()
	 * @generated
	 */
	void setRepositoryRoleId(int value);

	/**
	 * Returns the value of the '<em><b>Repository Role</b></em>' reference.
	 * It is bidirectional and its opposite is '{@link com.ibm.ram.repository.sdo.RepositoryRole#getGroupUserRoles <em>Group User Roles</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Repository Role</em>' reference.
	 * @see #setRepositoryRole(RepositoryRole)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getGroupUserRole_RepositoryRole()
	 * @see com.ibm.ram.repository.sdo.RepositoryRole#getGroupUserRoles
	 * @model type="com.ibm.ram.repository.sdo.RepositoryRole" opposite="groupUserRoles" required="true"
	 * @generated
	 */
	RepositoryRole getRepositoryRole();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.GroupUserRole#getRepositoryRole <em>Repository Role</em>}' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Repository Role</em>' reference.
	 * @see #getRepositoryRole()
	 * @generated
	 */
	void setRepositoryRole(RepositoryRole value);

	/**
	 * Returns the value of the '<em><b>User Group User Role</b></em>' reference.
	 * It is bidirectional and its opposite is '{@link com.ibm.ram.repository.sdo.User#getGroupUserRoles <em>Group User Roles</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>User Group User Role</em>' reference.
	 * @see #setUser_GroupUserRole(User)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getGroupUserRole_User_GroupUserRole()
	 * @see com.ibm.ram.repository.sdo.User#getGroupUserRoles
	 * @model type="com.ibm.ram.repository.sdo.User" opposite="groupUserRoles" required="true"
	 * @generated
	 */
	User getUser_GroupUserRole();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.GroupUserRole#getUser_GroupUserRole <em>User Group User Role</em>}' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>User Group User Role</em>' reference.
	 * @see #getUser_GroupUserRole()
	 * @generated
	 */
	void setUser_GroupUserRole(User value);

} // GroupUserRole
