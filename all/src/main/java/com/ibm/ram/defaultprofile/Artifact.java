package com.ibm.ram.defaultprofile;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>Artifact</b></em>'.
 * <!-- end-user-doc -->
 *
 * <p>
 * The following features are supported:
 * <ul>
 *   <li>{@link com.ibm.ram.defaultprofile.Artifact#getName <em>Name</em>}</li>
 *   <li>{@link com.ibm.ram.defaultprofile.Artifact#getType <em>Type</em>}</li>
 *   <li>{@link com.ibm.ram.defaultprofile.Artifact#getReference <em>Reference</em>}</li>
 *   <li>{@link com.ibm.ram.defaultprofile.Artifact#getVersion <em>Version</em>}</li>
 *   <li>{@link com.ibm.ram.defaultprofile.Artifact#getDigestName <em>Digest Name</em>}</li>
 *   <li>{@link com.ibm.ram.defaultprofile.Artifact#getDigestValue <em>Digest Value</em>}</li>
 *   <li>{@link com.ibm.ram.defaultprofile.Artifact#getAccessRights <em>Access Rights</em>}</li>
 *   <li>{@link com.ibm.ram.defaultprofile.Artifact#getArtifactContext <em>Artifact Context</em>}</li>
 *   <li>{@link com.ibm.ram.defaultprofile.Artifact#getArtifactDependency <em>Artifact Dependency</em>}</li>
 *   <li>{@link com.ibm.ram.defaultprofile.Artifact#getArtifact <em>Artifact</em>}</li>
 *   <li>{@link com.ibm.ram.defaultprofile.Artifact#getVariabilityPoint <em>Variability Point</em>}</li>
 *   <li>{@link com.ibm.ram.defaultprofile.Artifact#getDescription <em>Description</em>}</li>
 *   <li>{@link com.ibm.ram.defaultprofile.Artifact#getArtifactType <em>Artifact Type</em>}</li>
 * </ul>
 * </p>
 *
 * @see com.ibm.ram.defaultprofile.DefaultprofilePackage#getArtifact()
 * @model
 * @generated
 */
public interface Artifact extends EObject {
	/**
	 * Returns the value of the '<em><b>Name</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Name</em>' attribute.
	 * @see #setName(String)
	 * @see com.ibm.ram.defaultprofile.DefaultprofilePackage#getArtifact_Name()
	 * @model
	 * @generated
	 */
	String getName();

	/**
	 * Sets the value of the '{@link com.ibm.ram.defaultprofile.Artifact#getName <em>Name</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Name</em>' attribute.
	 * @see #getName()
	 * @generated
	 */
	void setName(String value);

	/**
	 * Returns the value of the '<em><b>Type</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Type</em>' attribute.
	 * @see #setType(String)
	 * @see com.ibm.ram.defaultprofile.DefaultprofilePackage#getArtifact_Type()
	 * @model
	 * @generated
	 */
	String getType();

	/**
	 * Sets the value of the '{@link com.ibm.ram.defaultprofile.Artifact#getType <em>Type</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Type</em>' attribute.
	 * @see #getType()
	 * @generated
	 */
	void setType(String value);

	/**
	 * Returns the value of the '<em><b>Reference</b></em>' containment reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Reference</em>' containment reference.
	 * @see #setReference(Reference)
	 * @see com.ibm.ram.defaultprofile.DefaultprofilePackage#getArtifact_Reference()
	 * @model type="com.ibm.ram.defaultprofile.Reference" containment="true"
	 * @generated
	 */
	Reference getReference();

	/**
	 * Sets the value of the '{@link com.ibm.ram.defaultprofile.Artifact#getReference <em>Reference</em>}' containment reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Reference</em>' containment reference.
	 * @see #getReference()
	 * @generated
	 */
	void setReference(Reference value);

	/**
	 * Returns the value of the '<em><b>Version</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Version</em>' attribute.
	 * @see #setVersion(String)
	 * @see com.ibm.ram.defaultprofile.DefaultprofilePackage#getArtifact_Version()
	 * @model
	 * @generated
	 */
	String getVersion();

	/**
	 * Sets the value of the '{@link com.ibm.ram.defaultprofile.Artifact#getVersion <em>Version</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Version</em>' attribute.
	 * @see #getVersion()
	 * @generated
	 */
	void setVersion(String value);

	/**
	 * Returns the value of the '<em><b>Digest Name</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Digest Name</em>' attribute.
	 * @see #setDigestName(String)
	 * @see com.ibm.ram.defaultprofile.DefaultprofilePackage#getArtifact_DigestName()
	 * @model
	 * @generated
	 */
	String getDigestName();

	/**
	 * Sets the value of the '{@link com.ibm.ram.defaultprofile.Artifact#getDigestName <em>Digest Name</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Digest Name</em>' attribute.
	 * @see #getDigestName()
	 * @generated
	 */
	void setDigestName(String value);

	/**
	 * Returns the value of the '<em><b>Digest Value</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Digest Value</em>' attribute.
	 * @see #setDigestValue(String)
	 * @see com.ibm.ram.defaultprofile.DefaultprofilePackage#getArtifact_DigestValue()
	 * @model
	 * @generated
	 */
	String getDigestValue();

	/**
	 * Sets the value of the '{@link com.ibm.ram.defaultprofile.Artifact#getDigestValue <em>Digest Value</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Digest Value</em>' attribute.
	 * @see #getDigestValue()
	 * @generated
	 */
	void setDigestValue(String value);

	/**
	 * Returns the value of the '<em><b>Access Rights</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Access Rights</em>' attribute.
	 * @see #setAccessRights(String)
	 * @see com.ibm.ram.defaultprofile.DefaultprofilePackage#getArtifact_AccessRights()
	 * @model
	 * @generated
	 */
	String getAccessRights();

	/**
	 * Sets the value of the '{@link com.ibm.ram.defaultprofile.Artifact#getAccessRights <em>Access Rights</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Access Rights</em>' attribute.
	 * @see #getAccessRights()
	 * @generated
	 */
	void setAccessRights(String value);

	/**
	 * Returns the value of the '<em><b>Artifact Context</b></em>' containment reference list.
	 * The list contents are of type {@link com.ibm.ram.defaultprofile.ArtifactContext}.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Artifact Context</em>' containment reference list.
	 * @see com.ibm.ram.defaultprofile.DefaultprofilePackage#getArtifact_ArtifactContext()
	 * @model type="com.ibm.ram.defaultprofile.ArtifactContext" containment="true"
	 * @generated
	 */
	EList getArtifactContext();

	/**
	 * Returns the value of the '<em><b>Artifact Dependency</b></em>' containment reference list.
	 * The list contents are of type {@link com.ibm.ram.defaultprofile.ArtifactDependency}.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Artifact Dependency</em>' containment reference list.
	 * @see com.ibm.ram.defaultprofile.DefaultprofilePackage#getArtifact_ArtifactDependency()
	 * @model type="com.ibm.ram.defaultprofile.ArtifactDependency" containment="true"
	 * @generated
	 */
	EList getArtifactDependency();

	/**
	 * Returns the value of the '<em><b>Artifact</b></em>' containment reference list.
	 * The list contents are of type {@link com.ibm.ram.defaultprofile.Artifact}.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Artifact</em>' containment reference list.
	 * @see com.ibm.ram.defaultprofile.DefaultprofilePackage#getArtifact_Artifact()
	 * @model type="com.ibm.ram.defaultprofile.Artifact" containment="true"
	 * @generated
	 */
	EList<Artifact> getArtifact();

	/**
	 * Returns the value of the '<em><b>Variability Point</b></em>' containment reference list.
	 * The list contents are of type {@link com.ibm.ram.defaultprofile.VariabilityPoint}.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Variability Point</em>' containment reference list.
	 * @see com.ibm.ram.defaultprofile.DefaultprofilePackage#getArtifact_VariabilityPoint()
	 * @model type="com.ibm.ram.defaultprofile.VariabilityPoint" containment="true"
	 * @generated
	 */
	EList getVariabilityPoint();

	/**
	 * Returns the value of the '<em><b>Description</b></em>' containment reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Description</em>' containment reference.
	 * @see #setDescription(Description)
	 * @see com.ibm.ram.defaultprofile.DefaultprofilePackage#getArtifact_Description()
	 * @model type="com.ibm.ram.defaultprofile.Description" containment="true"
	 * @generated
	 */
	Description getDescription();

	/**
	 * Sets the value of the '{@link com.ibm.ram.defaultprofile.Artifact#getDescription <em>Description</em>}' containment reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Description</em>' containment reference.
	 * @see #getDescription()
	 * @generated
	 */
	void setDescription(Description value);

	/**
	 * Returns the value of the '<em><b>Artifact Type</b></em>' containment reference list.
	 * The list contents are of type {@link com.ibm.ram.defaultprofile.ArtifactType}.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Artifact Type</em>' containment reference list.
	 * @see com.ibm.ram.defaultprofile.DefaultprofilePackage#getArtifact_ArtifactType()
	 * @model type="com.ibm.ram.defaultprofile.ArtifactType" containment="true"
	 * @generated
	 */
	EList getArtifactType();

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated NOT
	 */
	String computePathInSolution(String pathSeparator);

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated NOT
	 */
	boolean addArtifact(Artifact anArtifact);

} // Artifact
