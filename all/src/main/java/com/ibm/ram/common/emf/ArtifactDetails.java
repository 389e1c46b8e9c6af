package com.ibm.ram.common.emf;

import com.ibm.ram.defaultprofile.Asset;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>Artifact Details</b></em>'.
 * <!-- end-user-doc -->
 *
 * <p>
 * The following features are supported:
 * <ul>
 *   <li>{@link com.ibm.ram.common.emf.ArtifactDetails#getArtifactDetails <em>Artifact Details</em>}</li>
 * </ul>
 * </p>
 *
 * @see com.ibm.ram.common.emf.EMFPackage#getArtifactDetails()
 * @model
 * @generated
 */
public interface ArtifactDetails extends EObject {
	/**
	 * Returns the value of the '<em><b>Artifact Details</b></em>' containment reference list.
	 * The list contents are of type {@link com.ibm.ram.common.emf.ArtifactDetail}.
	 * It is bidirectional and its opposite is '{@link com.ibm.ram.common.emf.ArtifactDetail#getDetailsContainer <em>Details Container</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Artifact Details</em>' containment reference list.
	 * @see com.ibm.ram.common.emf.EMFPackage#getArtifactDetails_ArtifactDetails()
	 * @see com.ibm.ram.common.emf.ArtifactDetail#getDetailsContainer
	 * @model type="com.ibm.ram.common.emf.ArtifactDetail" opposite="detailsContainer" containment="true"
	 * @generated
	 */
	EList getArtifactDetails();

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @model
	 * @generated
	 */
	Asset getManifest();

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @model
	 * @generated
	 */
	void setManifest(Asset manifest);

} // ArtifactDetails
