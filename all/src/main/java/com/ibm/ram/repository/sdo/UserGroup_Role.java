package com.ibm.ram.repository.sdo;

import org.eclipse.emf.ecore.sdo.EDataObject;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>User Group Role</b></em>'.
 * <!-- end-user-doc -->
 *
 * <p>
 * The following features are supported:
 * <ul>
 *   <li>{@link com.ibm.ram.repository.sdo.UserGroup_Role#getUsergroupId <em>Usergroup Id</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.UserGroup_Role#getRoleId <em>Role Id</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.UserGroup_Role#getRepositoryrole <em>Repositoryrole</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.UserGroup_Role#getUsergroup <em>Usergroup</em>}</li>
 * </ul>
 * </p>
 *
 * @see com.ibm.ram.repository.sdo.SDOPackage#getUserGroup_Role()
 * @model
 * @generated
 */
public interface UserGroup_Role extends EDataObject {
	/**
	 * Returns the value of the '<em><b>Usergroup Id</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Usergroup Id</em>' attribute.
	 * @see #setUsergroupId(int)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getUserGroup_Role_UsergroupId()
	 * @model required="true"
	 * @generated
	 */
	int getUsergroupId();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.UserGroup_Role#getUsergroupId <em>Usergroup Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Usergroup Id</em>' attribute.
	 * @see #getUsergroupId()
	 * @generated
	 */
	void setUsergroupId(int value);

	/**
	 * Returns the value of the '<em><b>Role Id</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Role Id</em>' attribute.
	 * @see #setRoleId(int)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getUserGroup_Role_RoleId()
	 * @model required="true"
	 * @generated
	 */
	int getRoleId();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.UserGroup_Role#getRoleId <em>Role Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Role Id</em>' attribute.
	 * @see #getRoleId()
	 * @generated
	 */
	void setRoleId(int value);

	/**
	 * Returns the value of the '<em><b>Repositoryrole</b></em>' reference.
	 * It is bidirectional and its opposite is '{@link com.ibm.ram.repository.sdo.RepositoryRole#getUserGroupRoles <em>User Group Roles</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Repositoryrole</em>' reference.
	 * @see #setRepositoryrole(RepositoryRole)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getUserGroup_Role_Repositoryrole()
	 * @see com.ibm.ram.repository.sdo.RepositoryRole#getUserGroupRoles
	 * @model type="com.ibm.ram.repository.sdo.RepositoryRole" opposite="userGroupRoles" required="true"
	 * @generated
	 */
	RepositoryRole getRepositoryrole();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.UserGroup_Role#getRepositoryrole <em>Repositoryrole</em>}' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Repositoryrole</em>' reference.
	 * @see #getRepositoryrole()
	 * @generated
	 */
	void setRepositoryrole(RepositoryRole value);

	/**
	 * Returns the value of the '<em><b>Usergroup</b></em>' reference.
	 * It is bidirectional and its opposite is '{@link com.ibm.ram.repository.sdo.UserGroup#getUsergroupRoles <em>Usergroup Roles</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Usergroup</em>' reference.
	 * @see #setUsergroup(UserGroup)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getUserGroup_Role_Usergroup()
	 * @see com.ibm.ram.repository.sdo.UserGroup#getUsergroupRoles
	 * @model type="com.ibm.ram.repository.sdo.UserGroup" opposite="usergroupRoles" required="true"
	 * @generated
	 */
	UserGroup getUsergroup();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.UserGroup_Role#getUsergroup <em>Usergroup</em>}' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Usergroup</em>' reference.
	 * @see #getUsergroup()
	 * @generated
	 */
	void setUsergroup(UserGroup value);

} // UserGroup_Role
