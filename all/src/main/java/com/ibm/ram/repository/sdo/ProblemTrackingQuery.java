package com.ibm.ram.repository.sdo;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.sdo.EDataObject;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>Problem Tracking Query</b></em>'.
 * <!-- end-user-doc -->
 *
 * <p>
 * The following features are supported:
 * <ul>
 *   <li>{@link com.ibm.ram.repository.sdo.ProblemTrackingQuery#getId <em>Id</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.ProblemTrackingQuery#getName <em>Name</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.ProblemTrackingQuery#getDescription <em>Description</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.ProblemTrackingQuery#getConfigId <em>Config Id</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.ProblemTrackingQuery#getMetadata <em>Metadata</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.ProblemTrackingQuery#getForumQueries <em>Forum Queries</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.ProblemTrackingQuery#getConfig <em>Config</em>}</li>
 * </ul>
 * </p>
 *
 * @see com.ibm.ram.repository.sdo.SDOPackage#getProblemTrackingQuery()
 * @model
 * @generated
 */
public interface ProblemTrackingQuery extends EDataObject {
	/**
	 * Returns the value of the '<em><b>Id</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Id</em>' attribute.
	 * @see #setId(int)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getProblemTrackingQuery_Id()
	 * @model required="true"
	 * @generated
	 */
	int getId();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.ProblemTrackingQuery#getId <em>Id</em>}' attribute.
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
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getProblemTrackingQuery_Name()
	 * @model required="true"
	 * @generated
	 */
	String getName();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.ProblemTrackingQuery#getName <em>Name</em>}' attribute.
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
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getProblemTrackingQuery_Description()
	 * @model required="true"
	 * @generated
	 */
	String getDescription();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.ProblemTrackingQuery#getDescription <em>Description</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Description</em>' attribute.
	 * @see #getDescription()
	 * @generated
	 */
	void setDescription(String value);

	/**
	 * Returns the value of the '<em><b>Config Id</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Config Id</em>' attribute.
	 * @see #setConfigId(int)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getProblemTrackingQuery_ConfigId()
	 * @model required="true"
	 * @generated
	 */
	int getConfigId();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.ProblemTrackingQuery#getConfigId <em>Config Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Config Id</em>' attribute.
	 * @see #getConfigId()
	 * @generated
	 */
	void setConfigId(int value);

	/**
	 * Returns the value of the '<em><b>Metadata</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Metadata</em>' attribute.
	 * @see #setMetadata(String)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getProblemTrackingQuery_Metadata()
	 * @model required="true"
	 * @generated
	 */
	String getMetadata();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.ProblemTrackingQuery#getMetadata <em>Metadata</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Metadata</em>' attribute.
	 * @see #getMetadata()
	 * @generated
	 */
	void setMetadata(String value);

	/**
	 * Returns the value of the '<em><b>Forum Queries</b></em>' reference list.
	 * The list contents are of type {@link com.ibm.ram.repository.sdo.ProblemTrackingQueryForum}.
	 * It is bidirectional and its opposite is '{@link com.ibm.ram.repository.sdo.ProblemTrackingQueryForum#getQuery <em>Query</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Forum Queries</em>' reference list.
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getProblemTrackingQuery_ForumQueries()
	 * @see com.ibm.ram.repository.sdo.ProblemTrackingQueryForum#getQuery
	 * @model type="com.ibm.ram.repository.sdo.ProblemTrackingQueryForum" opposite="query"
	 * @generated
	 */
	EList getForumQueries();

	/**
	 * Returns the value of the '<em><b>Config</b></em>' reference.
	 * It is bidirectional and its opposite is '{@link com.ibm.ram.repository.sdo.ProblemTrackingConfiguration#getQueries <em>Queries</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Config</em>' reference.
	 * @see #setConfig(ProblemTrackingConfiguration)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getProblemTrackingQuery_Config()
	 * @see com.ibm.ram.repository.sdo.ProblemTrackingConfiguration#getQueries
	 * @model type="com.ibm.ram.repository.sdo.ProblemTrackingConfiguration" opposite="queries" required="true"
	 * @generated
	 */
	ProblemTrackingConfiguration getConfig();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.ProblemTrackingQuery#getConfig <em>Config</em>}' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Config</em>' reference.
	 * @see #getConfig()
	 * @generated
	 */
	void setConfig(ProblemTrackingConfiguration value);

} // ProblemTrackingQuery
