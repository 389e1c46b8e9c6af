package com.ibm.ram.repository.sdo;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.sdo.EDataObject;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>Problem Tracking Repository</b></em>'.
 * <!-- end-user-doc -->
 *
 * <p>
 * The following features are supported:
 * <ul>
 *   <li>{@link com.ibm.ram.repository.sdo.ProblemTrackingRepository#getId <em>Id</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.ProblemTrackingRepository#getName <em>Name</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.ProblemTrackingRepository#getDescription <em>Description</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.ProblemTrackingRepository#getConnection_type <em>Connection type</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.ProblemTrackingRepository#getGroupId <em>Group Id</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.ProblemTrackingRepository#getOwnerId <em>Owner Id</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.ProblemTrackingRepository#getMetadata <em>Metadata</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.ProblemTrackingRepository#getConfigurations <em>Configurations</em>}</li>
 * </ul>
 * </p>
 *
 * @see com.ibm.ram.repository.sdo.SDOPackage#getProblemTrackingRepository()
 * @model
 * @generated
 */
public interface ProblemTrackingRepository extends EDataObject {
	/**
	 * Returns the value of the '<em><b>Id</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Id</em>' attribute.
	 * @see #setId(int)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getProblemTrackingRepository_Id()
	 * @model required="true"
	 * @generated
	 */
	int getId();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.ProblemTrackingRepository#getId <em>Id</em>}' attribute.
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
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getProblemTrackingRepository_Name()
	 * @model required="true"
	 * @generated
	 */
	String getName();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.ProblemTrackingRepository#getName <em>Name</em>}' attribute.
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
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getProblemTrackingRepository_Description()
	 * @model required="true"
	 * @generated
	 */
	String getDescription();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.ProblemTrackingRepository#getDescription <em>Description</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Description</em>' attribute.
	 * @see #getDescription()
	 * @generated
	 */
	void setDescription(String value);

	/**
	 * Returns the value of the '<em><b>Connection type</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Connection type</em>' attribute.
	 * @see #setConnection_type(int)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getProblemTrackingRepository_Connection_type()
	 * @model required="true"
	 * @generated
	 */
	int getConnection_type();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.ProblemTrackingRepository#getConnection_type <em>Connection type</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Connection type</em>' attribute.
	 * @see #getConnection_type()
	 * @generated
	 */
	void setConnection_type(int value);

	/**
	 * Returns the value of the '<em><b>Group Id</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Group Id</em>' attribute.
	 * @see #setGroupId(int)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getProblemTrackingRepository_GroupId()
	 * @model required="true"
	 * @generated
	 */
	int getGroupId();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.ProblemTrackingRepository#getGroupId <em>Group Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Group Id</em>' attribute.
	 * @see #getGroupId()
	 * @generated
	 */
	void setGroupId(int value);

	/**
	 * Returns the value of the '<em><b>Owner Id</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Owner Id</em>' attribute.
	 * @see #setOwnerId(int)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getProblemTrackingRepository_OwnerId()
	 * @model required="true"
	 * @generated
	 */
	int getOwnerId();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.ProblemTrackingRepository#getOwnerId <em>Owner Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Owner Id</em>' attribute.
	 * @see #getOwnerId()
	 * @generated
	 */
	void setOwnerId(int value);

	/**
	 * Returns the value of the '<em><b>Metadata</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Metadata</em>' attribute.
	 * @see #setMetadata(String)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getProblemTrackingRepository_Metadata()
	 * @model required="true"
	 * @generated
	 */
	String getMetadata();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.ProblemTrackingRepository#getMetadata <em>Metadata</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Metadata</em>' attribute.
	 * @see #getMetadata()
	 * @generated
	 */
	void setMetadata(String value);

	/**
	 * Returns the value of the '<em><b>Configurations</b></em>' reference list.
	 * The list contents are of type {@link com.ibm.ram.repository.sdo.ProblemTrackingConfiguration}.
	 * It is bidirectional and its opposite is '{@link com.ibm.ram.repository.sdo.ProblemTrackingConfiguration#getProblemRepository <em>Problem Repository</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Configurations</em>' reference list.
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getProblemTrackingRepository_Configurations()
	 * @see com.ibm.ram.repository.sdo.ProblemTrackingConfiguration#getProblemRepository
	 * @model type="com.ibm.ram.repository.sdo.ProblemTrackingConfiguration" opposite="problemRepository"
	 * @generated
	 */
	EList getConfigurations();

} // ProblemTrackingRepository
