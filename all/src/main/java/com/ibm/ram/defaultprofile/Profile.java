package com.ibm.ram.defaultprofile;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>Profile</b></em>'.
 * <!-- end-user-doc -->
 *
 * <p>
 * The following features are supported:
 * <ul>
 *   <li>{@link com.ibm.ram.defaultprofile.Profile#getName <em>Name</em>}</li>
 *   <li>{@link com.ibm.ram.defaultprofile.Profile#getIdHistory <em>Id History</em>}</li>
 *   <li>{@link com.ibm.ram.defaultprofile.Profile#getVersionMajor <em>Version Major</em>}</li>
 *   <li>{@link com.ibm.ram.defaultprofile.Profile#getVersionMinor <em>Version Minor</em>}</li>
 *   <li>{@link com.ibm.ram.defaultprofile.Profile#getDescription <em>Description</em>}</li>
 *   <li>{@link com.ibm.ram.defaultprofile.Profile#getRelatedProfile <em>Related Profile</em>}</li>
 *   <li>{@link com.ibm.ram.defaultprofile.Profile#getArtifact <em>Artifact</em>}</li>
 *   <li>{@link com.ibm.ram.defaultprofile.Profile#getClassificationSchema <em>Classification Schema</em>}</li>
 *   <li>{@link com.ibm.ram.defaultprofile.Profile#getElement <em>Element</em>}</li>
 *   <li>{@link com.ibm.ram.defaultprofile.Profile#getRequiredElement <em>Required Element</em>}</li>
 *   <li>{@link com.ibm.ram.defaultprofile.Profile#getRequiredAttribute <em>Required Attribute</em>}</li>
 *   <li>{@link com.ibm.ram.defaultprofile.Profile#getSemanticConstraint <em>Semantic Constraint</em>}</li>
 *   <li>{@link com.ibm.ram.defaultprofile.Profile#getDependencyKind <em>Dependency Kind</em>}</li>
 * </ul>
 * </p>
 *
 * @see com.ibm.ram.defaultprofile.DefaultprofilePackage#getProfile()
 * @model
 * @generated
 */
public interface Profile extends EObject {
	/**
	 * Returns the value of the '<em><b>Name</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Name</em>' attribute.
	 * @see #setName(String)
	 * @see com.ibm.ram.defaultprofile.DefaultprofilePackage#getProfile_Name()
	 * @model required="true"
	 * @generated
	 */
	String getName();

	/**
	 * Sets the value of the '{@link com.ibm.ram.defaultprofile.Profile#getName <em>Name</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Name</em>' attribute.
	 * @see #getName()
	 * @generated
	 */
	void setName(String value);

	/**
	 * Returns the value of the '<em><b>Id History</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Id History</em>' attribute.
	 * @see #setIdHistory(String)
	 * @see com.ibm.ram.defaultprofile.DefaultprofilePackage#getProfile_IdHistory()
	 * @model required="true"
	 * @generated
	 */
	String getIdHistory();

	/**
	 * Sets the value of the '{@link com.ibm.ram.defaultprofile.Profile#getIdHistory <em>Id History</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Id History</em>' attribute.
	 * @see #getIdHistory()
	 * @generated
	 */
	void setIdHistory(String value);

	/**
	 * Returns the value of the '<em><b>Version Major</b></em>' attribute.
	 * The default value is <code>"-1"</code>.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Version Major</em>' attribute.
	 * @see #setVersionMajor(int)
	 * @see com.ibm.ram.defaultprofile.DefaultprofilePackage#getProfile_VersionMajor()
	 * @model default="-1" required="true"
	 * @generated
	 */
	int getVersionMajor();

	/**
	 * Sets the value of the '{@link com.ibm.ram.defaultprofile.Profile#getVersionMajor <em>Version Major</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Version Major</em>' attribute.
	 * @see #getVersionMajor()
	 * @generated
	 */
	void setVersionMajor(int value);

	/**
	 * Returns the value of the '<em><b>Version Minor</b></em>' attribute.
	 * The default value is <code>"-1"</code>.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Version Minor</em>' attribute.
	 * @see #setVersionMinor(int)
	 * @see com.ibm.ram.defaultprofile.DefaultprofilePackage#getProfile_VersionMinor()
	 * @model default="-1" required="true"
	 * @generated
	 */
	int getVersionMinor();

	/**
	 * Sets the value of the '{@link com.ibm.ram.defaultprofile.Profile#getVersionMinor <em>Version Minor</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Version Minor</em>' attribute.
	 * @see #getVersionMinor()
	 * @generated
	 */
	void setVersionMinor(int value);

	/**
	 * Returns the value of the '<em><b>Description</b></em>' containment reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Description</em>' containment reference.
	 * @see #setDescription(Description)
	 * @see com.ibm.ram.defaultprofile.DefaultprofilePackage#getProfile_Description()
	 * @model type="com.ibm.ram.defaultprofile.Description" containment="true"
	 * @generated
	 */
	Description getDescription();

	/**
	 * Sets the value of the '{@link com.ibm.ram.defaultprofile.Profile#getDescription <em>Description</em>}' containment reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Description</em>' containment reference.
	 * @see #getDescription()
	 * @generated
	 */
	void setDescription(Description value);

	/**
	 * Returns the value of the '<em><b>Related Profile</b></em>' containment reference list.
	 * The list contents are of type {@link com.ibm.ram.defaultprofile.RelatedProfile}.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Related Profile</em>' containment reference list.
	 * @see com.ibm.ram.defaultprofile.DefaultprofilePackage#getProfile_RelatedProfile()
	 * @model type="com.ibm.ram.defaultprofile.RelatedProfile" containment="true"
	 * @generated
	 */
	EList getRelatedProfile();

	/**
	 * Returns the value of the '<em><b>Artifact</b></em>' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Artifact</em>' reference.
	 * @see #setArtifact(Artifact)
	 * @see com.ibm.ram.defaultprofile.DefaultprofilePackage#getProfile_Artifact()
	 * @model type="com.ibm.ram.defaultprofile.Artifact"
	 * @generated
	 */
	Artifact getArtifact();

	/**
	 * Sets the value of the '{@link com.ibm.ram.defaultprofile.Profile#getArtifact <em>Artifact</em>}' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Artifact</em>' reference.
	 * @see #getArtifact()
	 * @generated
	 */
	void setArtifact(Artifact value);

	/**
	 * Returns the value of the '<em><b>Classification Schema</b></em>' reference list.
	 * The list contents are of type {@link com.ibm.ram.defaultprofile.ClassificationSchema}.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Classification Schema</em>' reference list.
	 * @see com.ibm.ram.defaultprofile.DefaultprofilePackage#getProfile_ClassificationSchema()
	 * @model type="com.ibm.ram.defaultprofile.ClassificationSchema"
	 * @generated
	 */
	EList getClassificationSchema();

	/**
	 * Returns the value of the '<em><b>Element</b></em>' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Element</em>' reference.
	 * @see #setElement(EObject)
	 * @see com.ibm.ram.defaultprofile.DefaultprofilePackage#getProfile_Element()
	 * @model type="org.eclipse.emf.ecore.EObject"
	 * @generated
	 */
	EObject getElement();

	/**
	 * Sets the value of the '{@link com.ibm.ram.defaultprofile.Profile#getElement <em>Element</em>}' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Element</em>' reference.
	 * @see #getElement()
	 * @generated
	 */
	void setElement(EObject value);

	/**
	 * Returns the value of the '<em><b>Required Element</b></em>' reference list.
	 * The list contents are of type {@link org.eclipse.emf.ecore.EObject}.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Required Element</em>' reference list.
	 * @see com.ibm.ram.defaultprofile.DefaultprofilePackage#getProfile_RequiredElement()
	 * @model type="org.eclipse.emf.ecore.EObject"
	 * @generated
	 */
	EList getRequiredElement();

	/**
	 * Returns the value of the '<em><b>Required Attribute</b></em>' reference list.
	 * The list contents are of type {@link org.eclipse.emf.ecore.EObject}.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Required Attribute</em>' reference list.
	 * @see com.ibm.ram.defaultprofile.DefaultprofilePackage#getProfile_RequiredAttribute()
	 * @model type="org.eclipse.emf.ecore.EObject"
	 * @generated
	 */
	EList getRequiredAttribute();

	/**
	 * Returns the value of the '<em><b>Semantic Constraint</b></em>' reference list.
	 * The list contents are of type {@link org.eclipse.emf.ecore.EObject}.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Semantic Constraint</em>' reference list.
	 * @see com.ibm.ram.defaultprofile.DefaultprofilePackage#getProfile_SemanticConstraint()
	 * @model type="org.eclipse.emf.ecore.EObject"
	 * @generated
	 */
	EList getSemanticConstraint();

	/**
	 * Returns the value of the '<em><b>Dependency Kind</b></em>' reference list.
	 * The list contents are of type {@link com.ibm.ram.defaultprofile.DependencyKind}.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Dependency Kind</em>' reference list.
	 * @see com.ibm.ram.defaultprofile.DefaultprofilePackage#getProfile_DependencyKind()
	 * @model type="com.ibm.ram.defaultprofile.DependencyKind"
	 * @generated
	 */
	EList getDependencyKind();

} // Profile
