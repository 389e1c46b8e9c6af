package com.ibm.ram.defaultprofile;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>Activity</b></em>'.
 * <!-- end-user-doc -->
 *
 * <p>
 * The following features are supported:
 * <ul>
 *   <li>{@link com.ibm.ram.defaultprofile.Activity#getTask <em>Task</em>}</li>
 *   <li>{@link com.ibm.ram.defaultprofile.Activity#getRole <em>Role</em>}</li>
 *   <li>{@link com.ibm.ram.defaultprofile.Activity#getTaskType <em>Task Type</em>}</li>
 *   <li>{@link com.ibm.ram.defaultprofile.Activity#getActivity <em>Activity</em>}</li>
 *   <li>{@link com.ibm.ram.defaultprofile.Activity#getVariabilityPointBinding <em>Variability Point Binding</em>}</li>
 *   <li>{@link com.ibm.ram.defaultprofile.Activity#getDescription <em>Description</em>}</li>
 *   <li>{@link com.ibm.ram.defaultprofile.Activity#getArtifact <em>Artifact</em>}</li>
 *   <li>{@link com.ibm.ram.defaultprofile.Activity#getActivityParameter <em>Activity Parameter</em>}</li>
 * </ul>
 * </p>
 *
 * @see com.ibm.ram.defaultprofile.DefaultprofilePackage#getActivity()
 * @model
 * @generated
 */
public interface Activity extends EObject {
	/**
	 * Returns the value of the '<em><b>Task</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Task</em>' attribute.
	 * @see #setTask(String)
	 * @see com.ibm.ram.defaultprofile.DefaultprofilePackage#getActivity_Task()
	 * @model required="true"
	 * @generated
	 */
	String getTask();

	/**
	 * Sets the value of the '{@link com.ibm.ram.defaultprofile.Activity#getTask <em>Task</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Task</em>' attribute.
	 * @see #getTask()
	 * @generated
	 */
	void setTask(String value);

	/**
	 * Returns the value of the '<em><b>Role</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Role</em>' attribute.
	 * @see #setRole(String)
	 * @see com.ibm.ram.defaultprofile.DefaultprofilePackage#getActivity_Role()
	 * @model
	 * @generated
	 */
	String getRole();

	/**
	 * Sets the value of the '{@link com.ibm.ram.defaultprofile.Activity#getRole <em>Role</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Role</em>' attribute.
	 * @see #getRole()
	 * @generated
	 */
	void setRole(String value);

	/**
	 * Returns the value of the '<em><b>Task Type</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Task Type</em>' attribute.
	 * @see #setTaskType(String)
	 * @see com.ibm.ram.defaultprofile.DefaultprofilePackage#getActivity_TaskType()
	 * @model
	 * @generated
	 */
	String getTaskType();

	/**
	 * Sets the value of the '{@link com.ibm.ram.defaultprofile.Activity#getTaskType <em>Task Type</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Task Type</em>' attribute.
	 * @see #getTaskType()
	 * @generated
	 */
	void setTaskType(String value);

	/**
	 * Returns the value of the '<em><b>Activity</b></em>' containment reference list.
	 * The list contents are of type {@link com.ibm.ram.defaultprofile.Activity}.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Activity</em>' containment reference list.
	 * @see com.ibm.ram.defaultprofile.DefaultprofilePackage#getActivity_Activity()
	 * @model type="com.ibm.ram.defaultprofile.Activity" containment="true"
	 * @generated
	 */
	EList getActivity();

	/**
	 * Returns the value of the '<em><b>Variability Point Binding</b></em>' containment reference list.
	 * The list contents are of type {@link com.ibm.ram.defaultprofile.VariabilityPointBinding}.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Variability Point Binding</em>' containment reference list.
	 * @see com.ibm.ram.defaultprofile.DefaultprofilePackage#getActivity_VariabilityPointBinding()
	 * @model type="com.ibm.ram.defaultprofile.VariabilityPointBinding" containment="true"
	 * @generated
	 */
	EList getVariabilityPointBinding();

	/**
	 * Returns the value of the '<em><b>Description</b></em>' containment reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Description</em>' containment reference.
	 * @see #setDescription(Description)
	 * @see com.ibm.ram.defaultprofile.DefaultprofilePackage#getActivity_Description()
	 * @model type="com.ibm.ram.defaultprofile.Description" containment="true"
	 * @generated
	 */
	Description getDescription();

	/**
	 * Sets the value of the '{@link com.ibm.ram.defaultprofile.Activity#getDescription <em>Description</em>}' containment reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Description</em>' containment reference.
	 * @see #getDescription()
	 * @generated
	 */
	void setDescription(Description value);

	/**
	 * Returns the value of the '<em><b>Artifact</b></em>' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Artifact</em>' reference.
	 * @see #setArtifact(Artifact)
	 * @see com.ibm.ram.defaultprofile.DefaultprofilePackage#getActivity_Artifact()
	 * @model type="com.ibm.ram.defaultprofile.Artifact"
	 * @generated
	 */
	Artifact getArtifact();

	/**
	 * Sets the value of the '{@link com.ibm.ram.defaultprofile.Activity#getArtifact <em>Artifact</em>}' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Artifact</em>' reference.
	 * @see #getArtifact()
	 * @generated
	 */
	void setArtifact(Artifact value);

	/**
	 * Returns the value of the '<em><b>Activity Parameter</b></em>' containment reference list.
	 * The list contents are of type {@link com.ibm.ram.defaultprofile.ActivityParameter}.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Activity Parameter</em>' containment reference list.
	 * @see com.ibm.ram.defaultprofile.DefaultprofilePackage#getActivity_ActivityParameter()
	 * @model type="com.ibm.ram.defaultprofile.ActivityParameter" containment="true"
	 * @generated
	 */
	EList getActivityParameter();

} // Activity
