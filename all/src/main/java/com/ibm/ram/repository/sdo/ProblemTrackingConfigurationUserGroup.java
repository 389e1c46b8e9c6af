package com.ibm.ram.repository.sdo;

import org.eclipse.emf.ecore.sdo.EDataObject;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>Problem Tracking Configuration User Group</b></em>'.
 * <!-- end-user-doc -->
 *
 * <p>
 * The following features are supported:
 * <ul>
 *   <li>{@link com.ibm.ram.repository.sdo.ProblemTrackingConfigurationUserGroup#getPtrConfigId <em>Ptr Config Id</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.ProblemTrackingConfigurationUserGroup#getUserGroupId <em>User Group Id</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.ProblemTrackingConfigurationUserGroup#getConfig <em>Config</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.ProblemTrackingConfigurationUserGroup#getUsergroup <em>Usergroup</em>}</li>
 * </ul>
 * </p>
 *
 * @see com.ibm.ram.repository.sdo.SDOPackage#getProblemTrackingConfigurationUserGroup()
 * @model
 * @generated
 */
public interface ProblemTrackingConfigurationUserGroup extends EDataObject {
	/**
	 * Returns the value of the '<em><b>Ptr Config Id</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Ptr Config Id</em>' attribute.
	 * @see #setPtrConfigId(int)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getProblemTrackingConfigurationUserGroup_PtrConfigId()
	 * @model required="true"
	 * @generated
	 */
	int getPtrConfigId();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.ProblemTrackingConfigurationUserGroup#getPtrConfigId <em>Ptr Config Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Ptr Config Id</em>' attribute.
	 * @see #getPtrConfigId()
	 * @generated
	 */
	void setPtrConfigId(int value);

	/**
	 * Returns the value of the '<em><b>User Group Id</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>User Group Id</em>' attribute.
	 * @see #setUserGroupId(int)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getProblemTrackingConfigurationUserGroup_UserGroupId()
	 * @model required="true"
	 * @generated
	 */
	int getUserGroupId();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.ProblemTrackingConfigurationUserGroup#getUserGroupId <em>User Group Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>User Group Id</em>' attribute.
	 * @see #getUserGroupId()
	 * @generated
	 */
	void setUserGroupId(int value);

	/**
	 * Returns the value of the '<em><b>Config</b></em>' reference.
	 * It is bidirectional and its opposite is '{@link com.ibm.ram.repository.sdo.ProblemTrackingConfiguration#getConfigUserGroups <em>Config User Groups</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Config</em>' reference.
	 * @see #setConfig(ProblemTrackingConfiguration)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getProblemTrackingConfigurationUserGroup_Config()
	 * @see com.ibm.ram.repository.sdo.ProblemTrackingConfiguration#getConfigUserGroups
	 * @model type="com.ibm.ram.repository.sdo.ProblemTrackingConfiguration" opposite="configUserGroups" required="true"
	 * @generated
	 */
	ProblemTrackingConfiguration getConfig();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.ProblemTrackingConfigurationUserGroup#getConfig <em>Config</em>}' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Config</em>' reference.
	 * @see #getConfig()
	 * @generated
	 */
	void setConfig(ProblemTrackingConfiguration value);

	/**
	 * Returns the value of the '<em><b>Usergroup</b></em>' reference.
	 * It is bidirectional and its opposite is '{@link com.ibm.ram.repository.sdo.UserGroup#getProblemTrackingConfigs <em>Problem Tracking Configs</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Usergroup</em>' reference.
	 * @see #setUsergroup(UserGroup)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getProblemTrackingConfigurationUserGroup_Usergroup()
	 * @see com.ibm.ram.repository.sdo.UserGroup#getProblemTrackingConfigs
	 * @model type="com.ibm.ram.repository.sdo.UserGroup" opposite="problemTrackingConfigs" required="true"
	 * @generated
	 */
	UserGroup getUsergroup();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.ProblemTrackingConfigurationUserGroup#getUsergroup <em>Usergroup</em>}' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Usergroup</em>' reference.
	 * @see #getUsergroup()
	 * @generated
	 */
	void setUsergroup(UserGroup value);

} // ProblemTrackingConfigurationUserGroup
