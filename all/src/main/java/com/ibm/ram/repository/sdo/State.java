package com.ibm.ram.repository.sdo;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.sdo.EDataObject;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>State</b></em>'.
 * <!-- end-user-doc -->
 *
 * <p>
 * The following features are supported:
 * <ul>
 *   <li>{@link com.ibm.ram.repository.sdo.State#getId <em>Id</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.State#getName <em>Name</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.State#getJazzStateId <em>Jazz State Id</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.State#getJazzWorkflowId <em>Jazz Workflow Id</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.State#getWorkflowId <em>Workflow Id</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.State#getAsset_state <em>Asset state</em>}</li>
 * </ul>
 * </p>
 *
 * @see com.ibm.ram.repository.sdo.SDOPackage#getState()
 * @model
 * @generated
 */
public interface State extends EDataObject {
	/**
	 * Returns the value of the '<em><b>Id</b></em>' attribute.
	 * The default value is <code>"0"</code>.
	 * <!-- begin-user-doc -->
	 * <p>
	 * If the meaning of the '<em>Id</em>' attribute isn't clear,
	 * there really should be more of a description here...
	 * </p>
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Id</em>' attribute.
	 * @see #setId(int)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getState_Id()
	 * @model default="0" id="true" required="true"
	 * @generated
	 */
	int getId();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.State#getId <em>Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Id</em>' attribute.
	 * @see #getId()
	 * @generated
	 */
	void setId(int value);

	/**
	 * Returns the value of the '<em><b>Name</b></em>' attribute.
	 * The default value is <code>""</code>.
	 * <!-- begin-user-doc -->
	 * <p>
	 * If the meaning of the '<em>Name</em>' attribute isn't clear,
	 * there really should be more of a description here...
	 * </p>
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Name</em>' attribute.
	 * @see #setName(String)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getState_Name()
	 * @model default=""
	 * @generated
	 */
	String getName();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.State#getName <em>Name</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Name</em>' attribute.
	 * @see #getName()
	 * @generated
	 */
	void setName(String value);

	/**
	 * Returns the value of the '<em><b>Jazz State Id</b></em>' attribute.
	 * The default value is <code>""</code>.
	 * <!-- begin-user-doc -->
	 * <p>
	 * If the meaning of the '<em>Jazz State Id</em>' attribute isn't clear,
	 * there really should be more of a description here...
	 * </p>
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Jazz State Id</em>' attribute.
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getState_JazzStateId()
	 * @model default=""
	 * @generated
	 */
	String getJazzStateId();

	/**
	 * Returns the value of the '<em><b>Jazz Workflow Id</b></em>' attribute.
	 * The default value is <code>""</code>.
	 * <!-- begin-user-doc -->
	 * <p>
	 * If the meaning of the '<em>Jazz Workflow Id</em>' attribute isn't clear,
	 * there really should be more of a description here...
	 * </p>
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Jazz Workflow Id</em>' attribute.
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getState_JazzWorkflowId()
	 * @model default=""
	 * @generated
	 */
	String getJazzWorkflowId();

	/**
	 * Returns the value of the '<em><b>Workflow Id</b></em>' attribute.
	 * The default value is <code>""</code>.
	 * <!-- begin-user-doc -->
	 * <p>
	 * If the meaning of the '<em>Workflow Id</em>' attribute isn't clear,
	 * there really should be more of a description here...
	 * </p>
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Workflow Id</em>' attribute.
	 * @see #setWorkflowId(String)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getState_WorkflowId()
	 * @model default=""
	 * @generated
	 */
	String getWorkflowId();

	/**
	 * Set the workflowId for the target state
	 * @param workflowId
	 * @param jazzWorkflowId
	 * 
	 * @generated NOT
	 */
	public void setWorkflowId(String workflowId, String jazzWorkflowId);

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.State#getWorkflowId <em>Workflow Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Workflow Id</em>' attribute.
	 * @see #getWorkflowId()
	 * @generated
	 */
	void setWorkflowId(String value);

	/**
	 * Returns the value of the '<em><b>Asset state</b></em>' reference list.
	 * The list contents are of type {@link com.ibm.ram.repository.sdo.Asset_sdo}.
	 * It is bidirectional and its opposite is '{@link com.ibm.ram.repository.sdo.Asset_sdo#getState <em>State</em>}'.
	 * <!-- begin-user-doc -->
	 * <p>
	 * If the meaning of the '<em>Asset state</em>' reference list isn't clear,
	 * there really should be more of a description here...
	 * </p>
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Asset state</em>' reference list.
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getState_Asset_state()
	 * @see com.ibm.ram.repository.sdo.Asset_sdo#getState
	 * @model opposite="State"
	 * @generated
	 */
	EList getAsset_state();

} // State
