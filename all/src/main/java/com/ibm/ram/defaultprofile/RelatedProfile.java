package com.ibm.ram.defaultprofile;

import org.eclipse.emf.ecore.EObject;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>Related Profile</b></em>'.
 * <!-- end-user-doc -->
 *
 * <p>
 * The following features are supported:
 * <ul>
 *   <li>{@link com.ibm.ram.defaultprofile.RelatedProfile#getName <em>Name</em>}</li>
 *   <li>{@link com.ibm.ram.defaultprofile.RelatedProfile#getId <em>Id</em>}</li>
 *   <li>{@link com.ibm.ram.defaultprofile.RelatedProfile#getVersionMajor <em>Version Major</em>}</li>
 *   <li>{@link com.ibm.ram.defaultprofile.RelatedProfile#getVersionMinor <em>Version Minor</em>}</li>
 *   <li>{@link com.ibm.ram.defaultprofile.RelatedProfile#getParentId <em>Parent Id</em>}</li>
 *   <li>{@link com.ibm.ram.defaultprofile.RelatedProfile#getDescription <em>Description</em>}</li>
 *   <li>{@link com.ibm.ram.defaultprofile.RelatedProfile#getArtifact <em>Artifact</em>}</li>
 * </ul>
 * </p>
 *
 * @see com.ibm.ram.defaultprofile.DefaultprofilePackage#getRelatedProfile()
 * @model
 * @generated
 */
public interface RelatedProfile extends EObject {
	/**
	 * Returns the value of the '<em><b>Name</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Name</em>' attribute.
	 * @see #setName(String)
	 * @see com.ibm.ram.defaultprofile.DefaultprofilePackage#getRelatedProfile_Name()
	 * @model required="true"
	 * @generated
	 */
	String getName();

	/**
	 * Sets the value of the '{@link com.ibm.ram.defaultprofile.RelatedProfile#getName <em>Name</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Name</em>' attribute.
	 * @see #getName()
	 * @generated
	 */
	void setName(String value);

	/**
	 * Returns the value of the '<em><b>Id</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Id</em>' attribute.
	 * @see #setId(String)
	 * @see com.ibm.ram.defaultprofile.DefaultprofilePackage#getRelatedProfile_Id()
	 * @model required="true"
	 * @generated
	 */
	String getId();

	/**
	 * Sets the value of the '{@link com.ibm.ram.defaultprofile.RelatedProfile#getId <em>Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Id</em>' attribute.
	 * @see #getId()
	 * @generated
	 */
	void setId(String value);

	/**
	 * Returns the value of the '<em><b>Version Major</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Version Major</em>' attribute.
	 * @see #setVersionMajor(int)
	 * @see com.ibm.ram.defaultprofile.DefaultprofilePackage#getRelatedProfile_VersionMajor()
	 * @model required="true"
	 * @generated
	 */
	int getVersionMajor();

	/**
	 * Sets the value of the '{@link com.ibm.ram.defaultprofile.RelatedProfile#getVersionMajor <em>Version Major</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Version Major</em>' attribute.
	 * @see #getVersionMajor()
	 * @generated
	 */
	void setVersionMajor(int value);

	/**
	 * Returns the value of the '<em><b>Version Minor</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Version Minor</em>' attribute.
	 * @see #setVersionMinor(int)
	 * @see com.ibm.ram.defaultprofile.DefaultprofilePackage#getRelatedProfile_VersionMinor()
	 * @model required="true"
	 * @generated
	 */
	int getVersionMinor();

	/**
	 * Sets the value of the '{@link com.ibm.ram.defaultprofile.RelatedProfile#getVersionMinor <em>Version Minor</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Version Minor</em>' attribute.
	 * @see #getVersionMinor()
	 * @generated
	 */
	void setVersionMinor(int value);

	/**
	 * Returns the value of the '<em><b>Parent Id</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Parent Id</em>' attribute.
	 * @see #setParentId(String)
	 * @see com.ibm.ram.defaultprofile.DefaultprofilePackage#getRelatedProfile_ParentId()
	 * @model
	 * @generated
	 */
	String getParentId();

	/**
	 * Sets the value of the '{@link com.ibm.ram.defaultprofile.RelatedProfile#getParentId <em>Parent Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Parent Id</em>' attribute.
	 * @see #getParentId()
	 * @generated
	 */
	void setParentId(String value);

	/**
	 * Returns the value of the '<em><b>Description</b></em>' containment reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Description</em>' containment reference.
	 * @see #setDescription(Description)
	 * @see com.ibm.ram.defaultprofile.DefaultprofilePackage#getRelatedProfile_Description()
	 * @model type="com.ibm.ram.defaultprofile.Description" containment="true"
	 * @generated
	 */
	Description getDescription();

	/**
	 * Sets the value of the '{@link com.ibm.ram.defaultprofile.RelatedProfile#getDescription <em>Description</em>}' containment reference.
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
	 * @see com.ibm.ram.defaultprofile.DefaultprofilePackage#getRelatedProfile_Artifact()
	 * @model type="com.ibm.ram.defaultprofile.Artifact"
	 * @generated
	 */
	Artifact getArtifact();

	/**
	 * Sets the value of the '{@link com.ibm.ram.defaultprofile.RelatedProfile#getArtifact <em>Artifact</em>}' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Artifact</em>' reference.
	 * @see #getArtifact()
	 * @generated
	 */
	void setArtifact(Artifact value);

} // RelatedProfile
