package com.ibm.ram.repository.sdo;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.sdo.EDataObject;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>User Group</b></em>'.
 * <!-- end-user-doc -->
 *
 * <p>
 * The following features are supported:
 * <ul>
 *   <li>{@link com.ibm.ram.repository.sdo.UserGroup#getId <em>Id</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.UserGroup#getName <em>Name</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.UserGroup#getDescription <em>Description</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.UserGroup#getBindingTypeId <em>Binding Type Id</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.UserGroup#getBindingId <em>Binding Id</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.UserGroup#getResourceGroupId <em>Resource Group Id</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.UserGroup#getUsergroupRoles <em>Usergroup Roles</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.UserGroup#getUsergroupUsers <em>Usergroup Users</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.UserGroup#getResourceGroup <em>Resource Group</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.UserGroup#getProblemTrackingConfigs <em>Problem Tracking Configs</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.UserGroup#getCollisionCount <em>Collision Count</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.UserGroup#getUserGroupRelationships <em>User Group Relationships</em>}</li>
 * </ul>
 * </p>
 *
 * @see com.ibm.ram.repository.sdo.SDOPackage#getUserGroup()
 * @model
 * @generated
 */
public interface UserGroup extends EDataObject {
	/**
	 * Returns the value of the '<em><b>Id</b></em>' attribute.
	 * The default value is <code>"-1"</code>.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Id</em>' attribute.
	 * @see #setId(int)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getUserGroup_Id()
	 * @model default="-1" required="true"
	 * @generated
	 */
	int getId();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.UserGroup#getId <em>Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Id</em>' attribute.
	 * @see #getId()
	 * @generated
	 */
	void setId(int value);

	/**
	 * Returns the value of the '<em><b>Name</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Name</em>' attribute.
	 * @see #setName(String)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getUserGroup_Name()
	 * @model required="true"
	 * @generated
	 */
	String getName();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.UserGroup#getName <em>Name</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Name</em>' attribute.
	 * @see #getName()
	 * @generated
	 */
	void setName(String value);

	/**
	 * Returns the value of the '<em><b>Description</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Description</em>' attribute.
	 * @see #setDescription(String)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getUserGroup_Description()
	 * @model required="true"
	 * @generated
	 */
	String getDescription();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.UserGroup#getDescription <em>Description</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Description</em>' attribute.
	 * @see #getDescription()
	 * @generated
	 */
	void setDescription(String value);

	/**
	 * Returns the value of the '<em><b>Binding Type Id</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Binding Type Id</em>' attribute.
	 * @see #setBindingTypeId(int)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getUserGroup_BindingTypeId()
	 * @model required="true"
	 * @generated
	 */
	int getBindingTypeId();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.UserGroup#getBindingTypeId <em>Binding Type Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Binding Type Id</em>' attribute.
	 * @see #getBindingTypeId()
	 * @generated
	 */
	void setBindingTypeId(int value);

	/**
	 * Returns the value of the '<em><b>Binding Id</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Binding Id</em>' attribute.
	 * @see #setBindingId(String)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getUserGroup_BindingId()
	 * @model required="true"
	 * @generated
	 */
	String getBindingId();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.UserGroup#getBindingId <em>Binding Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Binding Id</em>' attribute.
	 * @see #getBindingId()
	 * @generated
	 */
	void setBindingId(String value);

	/**
	 * Returns the value of the '<em><b>Resource Group Id</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Resource Group Id</em>' attribute.
	 * @see #setResourceGroupId(int)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getUserGroup_ResourceGroupId()
	 * @model required="true"
	 * @generated
	 */
	int getResourceGroupId();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.UserGroup#getResourceGroupId <em>Resource Group Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Resource Group Id</em>' attribute.
	 * @see #getResourceGroupId()
	 * @generated
	 */
	void setResourceGroupId(int value);

	/**
	 * Returns the value of the '<em><b>Usergroup Roles</b></em>' reference list.
	 * The list contents are of type {@link com.ibm.ram.repository.sdo.UserGroup_Role}.
	 * It is bidirectional and its opposite is '{@link com.ibm.ram.repository.sdo.UserGroup_Role#getUsergroup <em>Usergroup</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Usergroup Roles</em>' reference list.
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getUserGroup_UsergroupRoles()
	 * @see com.ibm.ram.repository.sdo.UserGroup_Role#getUsergroup
	 * @model type="com.ibm.ram.repository.sdo.UserGroup_Role" opposite="usergroup"
	 * @generated
	 */
	EList<UserGroup_Role> getUsergroupRoles();

	/**
	 * Returns the value of the '<em><b>Usergroup Users</b></em>' reference list.
	 * The list contents are of type {@link com.ibm.ram.repository.sdo.UserGroup_User}.
	 * It is bidirectional and its opposite is '{@link com.ibm.ram.repository.sdo.UserGroup_User#getUserGroup <em>User Group</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Usergroup Users</em>' reference list.
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getUserGroup_UsergroupUsers()
	 * @see com.ibm.ram.repository.sdo.UserGroup_User#getUserGroup
	 * @model type="com.ibm.ram.repository.sdo.UserGroup_User" opposite="userGroup"
	 * @generated
	 */
	EList getUsergroupUsers();

	/**
	 * Returns the value of the '<em><b>Resource Group</b></em>' reference.
	 * It is bidirectional and its opposite is '{@link com.ibm.ram.repository.sdo.ResourceGroup#getUsergroups <em>Usergroups</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Resource Group</em>' reference.
	 * @see #setResourceGroup(ResourceGroup)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getUserGroup_ResourceGroup()
	 * @see com.ibm.ram.repository.sdo.ResourceGroup#getUsergroups
	 * @model type="com.ibm.ram.repository.sdo.ResourceGroup" opposite="usergroups" required="true"
	 * @generated
	 */
	ResourceGroup getResourceGroup();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.UserGroup#getResourceGroup <em>Resource Group</em>}' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Resource Group</em>' reference.
	 * @see #getResourceGroup()
	 * @generated
	 */
	void setResourceGroup(ResourceGroup value);

	/**
	 * Returns the value of the '<em><b>Problem Tracking Configs</b></em>' reference list.
	 * The list contents are of type {@link com.ibm.ram.repository.sdo.ProblemTrackingConfigurationUserGroup}.
	 * It is bidirectional and its opposite is '{@link com.ibm.ram.repository.sdo.ProblemTrackingConfigurationUserGroup#getUsergroup <em>Usergroup</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Problem Tracking Configs</em>' reference list.
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getUserGroup_ProblemTrackingConfigs()
	 * @see com.ibm.ram.repository.sdo.ProblemTrackingConfigurationUserGroup#getUsergroup
	 * @model type="com.ibm.ram.repository.sdo.ProblemTrackingConfigurationUserGroup" opposite="usergroup"
	 * @generated
	 */
	EList getProblemTrackingConfigs();

	/**
	 * Returns the value of the '<em><b>Collision Count</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Collision Count</em>' attribute.
	 * @see #setCollisionCount(int)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getUserGroup_CollisionCount()
	 * @model required="true"
	 * @generated
	 */
	int getCollisionCount();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.UserGroup#getCollisionCount <em>Collision Count</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Collision Count</em>' attribute.
	 * @see #getCollisionCount()
	 * @generated
	 */
	void setCollisionCount(int value);

	/**
	 * Returns the value of the '<em><b>User Group Relationships</b></em>' reference list.
	 * The list contents are of type {@link com.ibm.ram.repository.sdo.UserGroupRelationship}.
	 * It is bidirectional and its opposite is '{@link com.ibm.ram.repository.sdo.UserGroupRelationship#getUsergroup <em>Usergroup</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>User Group Relationships</em>' reference list.
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getUserGroup_UserGroupRelationships()
	 * @see com.ibm.ram.repository.sdo.UserGroupRelationship#getUsergroup
	 * @model type="com.ibm.ram.repository.sdo.UserGroupRelationship" opposite="usergroup"
	 * @generated
	 */
	EList getUserGroupRelationships();

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @model
	 * @generated
	 */
	BindingType getBindingType();

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @model
	 * @generated
	 */
	void setBindingType(BindingType bindingType);

} // UserGroup
