package com.ibm.ram.defaultprofile;

import org.eclipse.emf.ecore.EObject;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>Artifact Dependency</b></em>'.
 * <!-- end-user-doc -->
 *
 * <p>
 * The following features are supported:
 * <ul>
 *   <li>{@link com.ibm.ram.defaultprofile.ArtifactDependency#getDependencyType <em>Dependency Type</em>}</li>
 *   <li>{@link com.ibm.ram.defaultprofile.ArtifactDependency#getArtifact <em>Artifact</em>}</li>
 *   <li>{@link com.ibm.ram.defaultprofile.ArtifactDependency#getDependencyKind <em>Dependency Kind</em>}</li>
 * </ul>
 * </p>
 *
 * @see com.ibm.ram.defaultprofile.DefaultprofilePackage#getArtifactDependency()
 * @model
 * @generated
 */
public interface ArtifactDependency extends EObject {
	/**
	 * Returns the value of the '<em><b>Dependency Type</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Dependency Type</em>' attribute.
	 * @see #setDependencyType(String)
	 * @see com.ibm.ram.defaultprofile.DefaultprofilePackage#getArtifactDependency_DependencyType()
	 * @model
	 * @generated
	 */
	String getDependencyType();

	/**
	 * Sets the value of the '{@link com.ibm.ram.defaultprofile.ArtifactDependency#getDependencyType <em>Dependency Type</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Dependency Type</em>' attribute.
	 * @see #getDependencyType()
	 * @generated
	 */
	void setDependencyType(String value);

	/**
	 * Returns the value of the '<em><b>Artifact</b></em>' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Artifact</em>' reference.
	 * @see #setArtifact(Artifact)
	 * @see com.ibm.ram.defaultprofile.DefaultprofilePackage#getArtifactDependency_Artifact()
	 * @model type="com.ibm.ram.defaultprofile.Artifact" required="true"
	 * @generated
	 */
	Artifact getArtifact();

	/**
	 * Sets the value of the '{@link com.ibm.ram.defaultprofile.ArtifactDependency#getArtifact <em>Artifact</em>}' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Artifact</em>' reference.
	 * @see #getArtifact()
	 * @generated
	 */
	void setArtifact(Artifact value);

	/**
	 * Returns the value of the '<em><b>Dependency Kind</b></em>' containment reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Dependency Kind</em>' containment reference.
	 * @see #setDependencyKind(DependencyKind)
	 * @see com.ibm.ram.defaultprofile.DefaultprofilePackage#getArtifactDependency_DependencyKind()
	 * @model type="com.ibm.ram.defaultprofile.DependencyKind" containment="true" required="true"
	 * @generated
	 */
	DependencyKind getDependencyKind();

	/**
	 * Sets the value of the '{@link com.ibm.ram.defaultprofile.ArtifactDependency#getDependencyKind <em>Dependency Kind</em>}' containment reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Dependency Kind</em>' containment reference.
	 * @see #getDependencyKind()
	 * @generated
	 */
	void setDependencyKind(DependencyKind value);

} // ArtifactDependency
