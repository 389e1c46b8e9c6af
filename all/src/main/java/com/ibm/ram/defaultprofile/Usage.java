package com.ibm.ram.defaultprofile;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>Usage</b></em>'.
 * <!-- end-user-doc -->
 *
 * <p>
 * The following features are supported:
 * <ul>
 *   <li>{@link com.ibm.ram.defaultprofile.Usage#getContextRef <em>Context Ref</em>}</li>
 *   <li>{@link com.ibm.ram.defaultprofile.Usage#getArtifactActivity <em>Artifact Activity</em>}</li>
 *   <li>{@link com.ibm.ram.defaultprofile.Usage#getAssetActivity <em>Asset Activity</em>}</li>
 *   <li>{@link com.ibm.ram.defaultprofile.Usage#getArtifact <em>Artifact</em>}</li>
 * </ul>
 * </p>
 *
 * @see com.ibm.ram.defaultprofile.DefaultprofilePackage#getUsage()
 * @model
 * @generated
 */
public interface Usage extends EObject {
	/**
	 * Returns the value of the '<em><b>Context Ref</b></em>' containment reference list.
	 * The list contents are of type {@link com.ibm.ram.defaultprofile.ContextRef}.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Context Ref</em>' containment reference list.
	 * @see com.ibm.ram.defaultprofile.DefaultprofilePackage#getUsage_ContextRef()
	 * @model type="com.ibm.ram.defaultprofile.ContextRef" containment="true"
	 * @generated
	 */
	EList getContextRef();

	/**
	 * Returns the value of the '<em><b>Artifact Activity</b></em>' containment reference list.
	 * The list contents are of type {@link com.ibm.ram.defaultprofile.ArtifactActivity}.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Artifact Activity</em>' containment reference list.
	 * @see com.ibm.ram.defaultprofile.DefaultprofilePackage#getUsage_ArtifactActivity()
	 * @model type="com.ibm.ram.defaultprofile.ArtifactActivity" containment="true"
	 * @generated
	 */
	EList getArtifactActivity();

	/**
	 * Returns the value of the '<em><b>Asset Activity</b></em>' containment reference list.
	 * The list contents are of type {@link com.ibm.ram.defaultprofile.AssetActivity}.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Asset Activity</em>' containment reference list.
	 * @see com.ibm.ram.defaultprofile.DefaultprofilePackage#getUsage_AssetActivity()
	 * @model type="com.ibm.ram.defaultprofile.AssetActivity" containment="true"
	 * @generated
	 */
	EList getAssetActivity();

	/**
	 * Returns the value of the '<em><b>Artifact</b></em>' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Artifact</em>' reference.
	 * @see #setArtifact(Artifact)
	 * @see com.ibm.ram.defaultprofile.DefaultprofilePackage#getUsage_Artifact()
	 * @model type="com.ibm.ram.defaultprofile.Artifact"
	 * @generated
	 */
	Artifact getArtifact();

	/**
	 * Sets the value of the '{@link com.ibm.ram.defaultprofile.Usage#getArtifact <em>Artifact</em>}' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Artifact</em>' reference.
	 * @see #getArtifact()
	 * @generated
	 */
	void setArtifact(Artifact value);

} // Usage
