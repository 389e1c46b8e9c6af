package com.ibm.ram.repository.sdo;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.sdo.EDataObject;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>Problem Tracking Configuration</b></em>'.
 * <!-- end-user-doc -->
 *
 * <p>
 * The following features are supported:
 * <ul>
 *   <li>{@link com.ibm.ram.repository.sdo.ProblemTrackingConfiguration#getId <em>Id</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.ProblemTrackingConfiguration#getName <em>Name</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.ProblemTrackingConfiguration#getDescription <em>Description</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.ProblemTrackingConfiguration#getRepoId <em>Repo Id</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.ProblemTrackingConfiguration#getMetadata <em>Metadata</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.ProblemTrackingConfiguration#getProblemRepository <em>Problem Repository</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.ProblemTrackingConfiguration#getConfigUsers <em>Config Users</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.ProblemTrackingConfiguration#getQueries <em>Queries</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.ProblemTrackingConfiguration#getForums <em>Forums</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.ProblemTrackingConfiguration#getConfigUserGroups <em>Config User Groups</em>}</li>
 * </ul>
 * </p>
 *
 * @see com.ibm.ram.repository.sdo.SDOPackage#getProblemTrackingConfiguration()
 * @model
 * @generated
 */
public interface ProblemTrackingConfiguration extends EDataObject {
	/**
	 * Returns the value of the '<em><b>Id</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Id</em>' attribute.
	 * @see #setId(int)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getProblemTrackingConfiguration_Id()
	 * @model required="true"
	 * @generated
	 */
	int getId();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.ProblemTrackingConfiguration#getId <em>Id</em>}' attribute.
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
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getProblemTrackingConfiguration_Name()
	 * @model required="true"
	 * @generated
	 */
	String getName();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.ProblemTrackingConfiguration#getName <em>Name</em>}' attribute.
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
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getProblemTrackingConfiguration_Description()
	 * @model required="true"
	 * @generated
	 */
	String getDescription();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.ProblemTrackingConfiguration#getDescription <em>Description</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Description</em>' attribute.
	 * @see #getDescription()
	 * @generated
	 */
	void setDescription(String value);

	/**
	 * Returns the value of the '<em><b>Repo Id</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Repo Id</em>' attribute.
	 * @see #setRepoId(int)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getProblemTrackingConfiguration_RepoId()
	 * @model required="true"
	 * @generated
	 */
	int getRepoId();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.ProblemTrackingConfiguration#getRepoId <em>Repo Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Repo Id</em>' attribute.
	 * @see #getRepoId()
	 * @generated
	 */
	void setRepoId(int value);

	/**
	 * Returns the value of the '<em><b>Metadata</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Metadata</em>' attribute.
	 * @see #setMetadata(String)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getProblemTrackingConfiguration_Metadata()
	 * @model required="true"
	 * @generated
	 */
	String getMetadata();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.ProblemTrackingConfiguration#getMetadata <em>Metadata</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Metadata</em>' attribute.
	 * @see #getMetadata()
	 * @generated
	 */
	void setMetadata(String value);

	/**
	 * Returns the value of the '<em><b>Problem Repository</b></em>' reference.
	 * It is bidirectional and its opposite is '{@link com.ibm.ram.repository.sdo.ProblemTrackingRepository#getConfigurations <em>Configurations</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Problem Repository</em>' reference.
	 * @see #setProblemRepository(ProblemTrackingRepository)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getProblemTrackingConfiguration_ProblemRepository()
	 * @see com.ibm.ram.repository.sdo.ProblemTrackingRepository#getConfigurations
	 * @model type="com.ibm.ram.repository.sdo.ProblemTrackingRepository" opposite="configurations" required="true"
	 * @generated
	 */
	ProblemTrackingRepository getProblemRepository();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.ProblemTrackingConfiguration#getProblemRepository <em>Problem Repository</em>}' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Problem Repository</em>' reference.
	 * @see #getProblemRepository()
	 * @generated
	 */
	void setProblemRepository(ProblemTrackingRepository value);

	/**
	 * Returns the value of the '<em><b>Config Users</b></em>' reference list.
	 * The list contents are of type {@link com.ibm.ram.repository.sdo.ProblemTrackingConfigurationUser}.
	 * It is bidirectional and its opposite is '{@link com.ibm.ram.repository.sdo.ProblemTrackingConfigurationUser#getConfig <em>Config</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Config Users</em>' reference list.
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getProblemTrackingConfiguration_ConfigUsers()
	 * @see com.ibm.ram.repository.sdo.ProblemTrackingConfigurationUser#getConfig
	 * @model type="com.ibm.ram.repository.sdo.ProblemTrackingConfigurationUser" opposite="config"
	 * @generated
	 */
	EList getConfigUsers();

	/**
	 * Returns the value of the '<em><b>Queries</b></em>' reference list.
	 * The list contents are of type {@link com.ibm.ram.repository.sdo.ProblemTrackingQuery}.
	 * It is bidirectional and its opposite is '{@link com.ibm.ram.repository.sdo.ProblemTrackingQuery#getConfig <em>Config</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Queries</em>' reference list.
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getProblemTrackingConfiguration_Queries()
	 * @see com.ibm.ram.repository.sdo.ProblemTrackingQuery#getConfig
	 * @model type="com.ibm.ram.repository.sdo.ProblemTrackingQuery" opposite="config"
	 * @generated
	 */
	EList getQueries();

	/**
	 * Returns the value of the '<em><b>Forums</b></em>' reference list.
	 * The list contents are of type {@link com.ibm.ram.repository.sdo.Forum}.
	 * It is bidirectional and its opposite is '{@link com.ibm.ram.repository.sdo.Forum#getProblemConfig <em>Problem Config</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Forums</em>' reference list.
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getProblemTrackingConfiguration_Forums()
	 * @see com.ibm.ram.repository.sdo.Forum#getProblemConfig
	 * @model type="com.ibm.ram.repository.sdo.Forum" opposite="problemConfig"
	 * @generated
	 */
	EList getForums();

	/**
	 * Returns the value of the '<em><b>Config User Groups</b></em>' reference list.
	 * The list contents are of type {@link com.ibm.ram.repository.sdo.ProblemTrackingConfigurationUserGroup}.
	 * It is bidirectional and its opposite is '{@link com.ibm.ram.repository.sdo.ProblemTrackingConfigurationUserGroup#getConfig <em>Config</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Config User Groups</em>' reference list.
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getProblemTrackingConfiguration_ConfigUserGroups()
	 * @see com.ibm.ram.repository.sdo.ProblemTrackingConfigurationUserGroup#getConfig
	 * @model type="com.ibm.ram.repository.sdo.ProblemTrackingConfigurationUserGroup" opposite="config"
	 * @generated
	 */
	EList getConfigUserGroups();

} // ProblemTrackingConfiguration
