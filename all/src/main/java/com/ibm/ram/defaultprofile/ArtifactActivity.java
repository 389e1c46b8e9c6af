package com.ibm.ram.defaultprofile;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>Artifact Activity</b></em>'.
 * <!-- end-user-doc -->
 *
 * <p>
 * The following features are supported:
 * <ul>
 *   <li>{@link com.ibm.ram.defaultprofile.ArtifactActivity#getActivity <em>Activity</em>}</li>
 *   <li>{@link com.ibm.ram.defaultprofile.ArtifactActivity#getContext <em>Context</em>}</li>
 *   <li>{@link com.ibm.ram.defaultprofile.ArtifactActivity#getArtifact <em>Artifact</em>}</li>
 * </ul>
 * </p>
 *
 * @see com.ibm.ram.defaultprofile.DefaultprofilePackage#getArtifactActivity()
 * @model
 * @generated
 */
public interface ArtifactActivity extends EObject {
	/**
	 * Returns the value of the '<em><b>Activity</b></em>' containment reference list.
	 * The list contents are of type {@link com.ibm.ram.defaultprofile.Activity}.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Activity</em>' containment reference list.
	 * @see com.ibm.ram.defaultprofile.DefaultprofilePackage#getArtifactActivity_Activity()
	 * @model type="com.ibm.ram.defaultprofile.Activity" containment="true"
	 * @generated
	 */
	EList getActivity();

	/**
	 * Returns the value of the '<em><b>Context</b></em>' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Context</em>' reference.
	 * @see #setContext(Context)
	 * @see com.ibm.ram.defaultprofile.DefaultprofilePackage#getArtifactActivity_Context()
	 * @model type="com.ibm.ram.defaultprofile.Context"
	 * @generated
	 */
	Context getContext();

	/**
	 * Sets the value of the '{@link com.ibm.ram.defaultprofile.ArtifactActivity#getContext <em>Context</em>}' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Context</em>' reference.
	 * @see #getContext()
	 * @generated
	 */
	void setContext(Context value);

	/**
	 * Returns the value of the '<em><b>Artifact</b></em>' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Artifact</em>' reference.
	 * @see #setArtifact(Artifact)
	 * @see com.ibm.ram.defaultprofile.DefaultprofilePackage#getArtifactActivity_Artifact()
	 * @model type="com.ibm.ram.defaultprofile.Artifact" required="true"
	 * @generated
	 */
	Artifact getArtifact();

	/**
	 * Sets the value of the '{@link com.ibm.ram.defaultprofile.ArtifactActivity#getArtifact <em>Artifact</em>}' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Artifact</em>' reference.
	 * @see #getArtifact()
	 * @generated
	 */
	void setArtifact(Artifact value);

} // ArtifactActivity
