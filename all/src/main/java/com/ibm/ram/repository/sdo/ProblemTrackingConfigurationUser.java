package com.ibm.ram.repository.sdo;

import org.eclipse.emf.ecore.sdo.EDataObject;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>Problem Tracking Configuration User</b></em>'.
 * <!-- end-user-doc -->
 *
 * <p>
 * The following features are supported:
 * <ul>
 *   <li>{@link com.ibm.ram.repository.sdo.ProblemTrackingConfigurationUser#getUserId <em>User Id</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.ProblemTrackingConfigurationUser#getPtrConfigId <em>Ptr Config Id</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.ProblemTrackingConfigurationUser#getConfig <em>Config</em>}</li>
 * </ul>
 * </p>
 *
 * @see com.ibm.ram.repository.sdo.SDOPackage#getProblemTrackingConfigurationUser()
 * @model
 * @generated
 */
public interface ProblemTrackingConfigurationUser extends EDataObject {
	/**
	 * Returns the value of the '<em><b>User Id</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>User Id</em>' attribute.
	 * @see #setUserId(int)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getProblemTrackingConfigurationUser_UserId()
	 * @model required="true"
	 * @generated
	 */
	int getUserId();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.ProblemTrackingConfigurationUser#getUserId <em>User Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>User Id</em>' attribute.
	 * @see #getUserId()
	 * @generated
	 */
	void setUserId(int value);

	/**
	 * Returns the value of the '<em><b>Ptr Config Id</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Ptr Config Id</em>' attribute.
	 * @see #setPtrConfigId(int)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getProblemTrackingConfigurationUser_PtrConfigId()
	 * @model required="true"
	 * @generated
	 */
	int getPtrConfigId();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.ProblemTrackingConfigurationUser#getPtrConfigId <em>Ptr Config Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Ptr Config Id</em>' attribute.
	 * @see #getPtrConfigId()
	 * @generated
	 */
	void setPtrConfigId(int value);

	/**
	 * Returns the value of the '<em><b>Config</b></em>' reference.
	 * It is bidirectional and its opposite is '{@link com.ibm.ram.repository.sdo.ProblemTrackingConfiguration#getConfigUsers <em>Config Users</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Config</em>' reference.
	 * @see #setConfig(ProblemTrackingConfiguration)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getProblemTrackingConfigurationUser_Config()
	 * @see com.ibm.ram.repository.sdo.ProblemTrackingConfiguration#getConfigUsers
	 * @model type="com.ibm.ram.repository.sdo.ProblemTrackingConfiguration" opposite="configUsers" required="true"
	 * @generated
	 */
	ProblemTrackingConfiguration getConfig();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.ProblemTrackingConfigurationUser#getConfig <em>Config</em>}' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Config</em>' reference.
	 * @see #getConfig()
	 * @generated
	 */
	void setConfig(ProblemTrackingConfiguration value);

} // ProblemTrackingConfigurationUser
