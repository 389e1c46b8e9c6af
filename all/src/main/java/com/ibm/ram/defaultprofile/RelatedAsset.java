package com.ibm.ram.defaultprofile;

import org.eclipse.emf.ecore.EObject;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>Related Asset</b></em>'.
 * <!-- end-user-doc -->
 *
 * <p>
 * The following features are supported:
 * <ul>
 *   <li>{@link com.ibm.ram.defaultprofile.RelatedAsset#getName <em>Name</em>}</li>
 *   <li>{@link com.ibm.ram.defaultprofile.RelatedAsset#getRelationshipType <em>Relationship Type</em>}</li>
 *   <li>{@link com.ibm.ram.defaultprofile.RelatedAsset#getAssetId <em>Asset Id</em>}</li>
 *   <li>{@link com.ibm.ram.defaultprofile.RelatedAsset#getDescription <em>Description</em>}</li>
 *   <li>{@link com.ibm.ram.defaultprofile.RelatedAsset#getArtifact <em>Artifact</em>}</li>
 *   <li>{@link com.ibm.ram.defaultprofile.RelatedAsset#getAssetVersion <em>Asset Version</em>}</li>
 * </ul>
 * </p>
 *
 * @see com.ibm.ram.defaultprofile.DefaultprofilePackage#getRelatedAsset()
 * @model
 * @generated
 */
public interface RelatedAsset extends EObject {
	/**
	 * Returns the value of the '<em><b>Name</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Name</em>' attribute.
	 * @see #setName(String)
	 * @see com.ibm.ram.defaultprofile.DefaultprofilePackage#getRelatedAsset_Name()
	 * @model required="true"
	 * @generated
	 */
	String getName();

	/**
	 * Sets the value of the '{@link com.ibm.ram.defaultprofile.RelatedAsset#getName <em>Name</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Name</em>' attribute.
	 * @see #getName()
	 * @generated
	 */
	void setName(String value);

	/**
	 * Returns the value of the '<em><b>Relationship Type</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Relationship Type</em>' attribute.
	 * @see #setRelationshipType(String)
	 * @see com.ibm.ram.defaultprofile.DefaultprofilePackage#getRelatedAsset_RelationshipType()
	 * @model required="true"
	 * @generated
	 */
	String getRelationshipType();

	/**
	 * Sets the value of the '{@link com.ibm.ram.defaultprofile.RelatedAsset#getRelationshipType <em>Relationship Type</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Relationship Type</em>' attribute.
	 * @see #getRelationshipType()
	 * @generated
	 */
	void setRelationshipType(String value);

	/**
	 * Returns the value of the '<em><b>Asset Id</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Asset Id</em>' attribute.
	 * @see #setAssetId(String)
	 * @see com.ibm.ram.defaultprofile.DefaultprofilePackage#getRelatedAsset_AssetId()
	 * @model
	 * @generated
	 */
	String getAssetId();

	/**
	 * Sets the value of the '{@link com.ibm.ram.defaultprofile.RelatedAsset#getAssetId <em>Asset Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Asset Id</em>' attribute.
	 * @see #getAssetId()
	 * @generated
	 */
	void setAssetId(String value);

	/**
	 * Returns the value of the '<em><b>Description</b></em>' containment reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Description</em>' containment reference.
	 * @see #setDescription(Description)
	 * @see com.ibm.ram.defaultprofile.DefaultprofilePackage#getRelatedAsset_Description()
	 * @model type="com.ibm.ram.defaultprofile.Description" containment="true"
	 * @generated
	 */
	Description getDescription();

	/**
	 * Sets the value of the '{@link com.ibm.ram.defaultprofile.RelatedAsset#getDescription <em>Description</em>}' containment reference.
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
	 * @see com.ibm.ram.defaultprofile.DefaultprofilePackage#getRelatedAsset_Artifact()
	 * @model type="com.ibm.ram.defaultprofile.Artifact"
	 * @generated
	 */
	Artifact getArtifact();

	/**
	 * Sets the value of the '{@link com.ibm.ram.defaultprofile.RelatedAsset#getArtifact <em>Artifact</em>}' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Artifact</em>' reference.
	 * @see #getArtifact()
	 * @generated
	 */
	void setArtifact(Artifact value);

	/**
	 * Returns the value of the '<em><b>Asset Version</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Asset Version</em>' attribute.
	 * @see #setAssetVersion(String)
	 * @see com.ibm.ram.defaultprofile.DefaultprofilePackage#getRelatedAsset_AssetVersion()
	 * @model
	 * @generated
	 */
	String getAssetVersion();

	/**
	 * Sets the value of the '{@link com.ibm.ram.defaultprofile.RelatedAsset#getAssetVersion <em>Asset Version</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Asset Version</em>' attribute.
	 * @see #getAssetVersion()
	 * @generated
	 */
	void setAssetVersion(String value);

} // RelatedAsset
