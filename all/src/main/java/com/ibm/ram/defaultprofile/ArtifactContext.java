package com.ibm.ram.defaultprofile;

import org.eclipse.emf.ecore.EObject;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>Artifact Context</b></em>'.
 * <!-- end-user-doc -->
 *
 * <p>
 * The following features are supported:
 * <ul>
 *   <li>{@link com.ibm.ram.defaultprofile.ArtifactContext#getContext <em>Context</em>}</li>
 * </ul>
 * </p>
 *
 * @see com.ibm.ram.defaultprofile.DefaultprofilePackage#getArtifactContext()
 * @model
 * @generated
 */
public interface ArtifactContext extends EObject {
	/**
	 * Returns the value of the '<em><b>Context</b></em>' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Context</em>' reference.
	 * @see #setContext(Context)
	 * @see com.ibm.ram.defaultprofile.DefaultprofilePackage#getArtifactContext_Context()
	 * @model type="com.ibm.ram.defaultprofile.Context" required="true"
	 * @generated
	 */
	Context getContext();

	/**
	 * Sets the value of the '{@link com.ibm.ram.defaultprofile.ArtifactContext#getContext <em>Context</em>}' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Context</em>' reference.
	 * @see #getContext()
	 * @generated
	 */
	void setContext(Context value);

} // ArtifactContext
