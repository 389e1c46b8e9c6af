package com.ibm.ram.repository.sdo;

import com.ibm.ram.common.emf.AssetTypeConfiguration;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.sdo.EDataObject;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>Asset Type</b></em>'.
 * <!-- end-user-doc -->
 *
 * <p>
 * The following features are supported:
 * <ul>
 *   <li>{@link com.ibm.ram.repository.sdo.AssetType#getId <em>Id</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.AssetType#getName <em>Name</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.AssetType#getVersion <em>Version</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.AssetType#getURI <em>URI</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.AssetType#getDescription <em>Description</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.AssetType#getConfiguration <em>Configuration</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.AssetType#getRestrictedCol <em>Restricted Col</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.AssetType#isRestricted <em>Restricted</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.AssetType#getCommunityRelationships <em>Community Relationships</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.AssetType#getCollisionCount <em>Collision Count</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.AssetType#isPrivate <em>Private</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.AssetType#getContainerURI <em>Container URI</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.AssetType#getAsset_assetType <em>Asset asset Type</em>}</li>
 * </ul>
 * </p>
 *
 * @see com.ibm.ram.repository.sdo.SDOPackage#getAssetType()
 * @model
 * @generated
 */
public interface AssetType extends EDataObject {
	/**
	 * Returns the value of the '<em><b>Id</b></em>' attribute.
	 * The default value is <code>"-1"</code>.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Id</em>' attribute.
	 * @see #setId(int)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getAssetType_Id()
	 * @model default="-1" required="true"
	 * @generated
	 */
	int getId();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.AssetType#getId <em>Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Id</em>' attribute.
	 * @see #getId()
	 * @generated
	 */
	void setId(int value);

	/**
	 * Returns the value of the '<em><b>Name</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Name</em>' attribute.
	 * @see #setName(String)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getAssetType_Name()
	 * @model required="true"
	 * @generated
	 */
	String getName();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.AssetType#getName <em>Name</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Name</em>' attribute.
	 * @see #getName()
	 * @generated
	 */
	void setName(String value);

	/**
	 * Returns the value of the '<em><b>Version</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Version</em>' attribute.
	 * @see #setVersion(String)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getAssetType_Version()
	 * @model required="true"
	 * @generated
	 */
	String getVersion();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.AssetType#getVersion <em>Version</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Version</em>' attribute.
	 * @see #getVersion()
	 * @generated
	 */
	void setVersion(String value);

	/**
	 * Returns the value of the '<em><b>URI</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>URI</em>' attribute.
	 * @see #setURI(String)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getAssetType_URI()
	 * @model required="true"
	 * @generated
	 */
	String getURI();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.AssetType#getURI <em>URI</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>URI</em>' attribute.
	 * @see #getURI()
	 * @generated
	 */
	void setURI(String value);

	/**
	 * Returns the value of the '<em><b>Description</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Description</em>' attribute.
	 * @see #setDescription(String)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getAssetType_Description()
	 * @model required="true"
	 * @generated
	 */
	String getDescription();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.AssetType#getDescription <em>Description</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Description</em>' attribute.
	 * @see #getDescription()
	 * @generated
	 */
	void setDescription(String value);

	/**
	 * Returns the value of the '<em><b>Configuration</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Configuration</em>' attribute.
	 * @see #isSetConfiguration()
	 * @see #unsetConfiguration()
	 * @see #setConfiguration(String)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getAssetType_Configuration()
	 * @model unsettable="true" required="true"
	 * @generated
	 */
	String getConfiguration();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.AssetType#getConfiguration <em>Configuration</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Configuration</em>' attribute.
	 * @see #isSetConfiguration()
	 * @see #unsetConfiguration()
	 * @see #getConfiguration()
	 * @generated
	 */
	void setConfiguration(String value);

	/**
	 * Unsets the value of the '{@link com.ibm.ram.repository.sdo.AssetType#getConfiguration <em>Configuration</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #isSetConfiguration()
	 * @see #getConfiguration()
	 * @see #setConfiguration(String)
	 * @generated
	 */
	void unsetConfiguration();

	/**
	 * Returns whether the value of the '{@link com.ibm.ram.repository.sdo.AssetType#getConfiguration <em>Configuration</em>}' attribute is set.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return whether the value of the '<em>Configuration</em>' attribute is set.
	 * @see #unsetConfiguration()
	 * @see #getConfiguration()
	 * @see #setConfiguration(String)
	 * @generated
	 */
	boolean isSetConfiguration();

	/**
	 * Returns the value of the '<em><b>Restricted Col</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Restricted Col</em>' attribute.
	 * @see #setRestrictedCol(String)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getAssetType_RestrictedCol()
	 * @model required="true"
	 * @generated
	 */
	String getRestrictedCol();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.AssetType#getRestrictedCol <em>Restricted Col</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Restricted Col</em>' attribute.
	 * @see #getRestrictedCol()
	 * @generated
	 */
	void setRestrictedCol(String value);

	/**
	 * Returns the value of the '<em><b>Restricted</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Restricted</em>' attribute.
	 * @see #setRestricted(boolean)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getAssetType_Restricted()
	 * @model transient="true" volatile="true" required="true"
	 * @generated
	 */
	boolean isRestricted();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.AssetType#isRestricted <em>Restricted</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Restricted</em>' attribute.
	 * @see #isRestricted()
	 * @generated
	 */
	void setRestricted(boolean value);

	/**
	 * Returns the value of the '<em><b>Community Relationships</b></em>' reference list.
	 * The list contents are of type {@link com.ibm.ram.repository.sdo.AssetTypeCommunityRelationship}.
	 * It is bidirectional and its opposite is '{@link com.ibm.ram.repository.sdo.AssetTypeCommunityRelationship#getAssetTypeRelationship_assetType <em>Asset Type Relationship asset Type</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Community Relationships</em>' reference list.
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getAssetType_CommunityRelationships()
	 * @see com.ibm.ram.repository.sdo.AssetTypeCommunityRelationship#getAssetTypeRelationship_assetType
	 * @model type="com.ibm.ram.repository.sdo.AssetTypeCommunityRelationship" opposite="assetTypeRelationship_assetType"
	 * @generated
	 */
	EList<AssetTypeCommunityRelationship> getCommunityRelationships();

	/**
	 * Returns the value of the '<em><b>Collision Count</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Collision Count</em>' attribute.
	 * @see #setCollisionCount(int)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getAssetType_CollisionCount()
	 * @model required="true"
	 * @generated
	 */
	int getCollisionCount();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.AssetType#getCollisionCount <em>Collision Count</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Collision Count</em>' attribute.
	 * @see #getCollisionCount()
	 * @generated
	 */
	void setCollisionCount(int value);

	/**
	 * Returns the value of the '<em><b>Private</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Private</em>' attribute.
	 * @see #setPrivate(boolean)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getAssetType_Private()
	 * @model transient="true" volatile="true" required="true"
	 * @generated
	 */
	boolean isPrivate();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.AssetType#isPrivate <em>Private</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Private</em>' attribute.
	 * @see #isPrivate()
	 * @generated
	 */
	void setPrivate(boolean value);

	/**
	 * Returns the value of the '<em><b>Container URI</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Container URI</em>' attribute.
	 * @see #setContainerURI(String)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getAssetType_ContainerURI()
	 * @model
	 * @generated
	 */
	String getContainerURI();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.AssetType#getContainerURI <em>Container URI</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Container URI</em>' attribute.
	 * @see #getContainerURI()
	 * @generated
	 */
	void setContainerURI(String value);

	/**
	 * Returns the value of the '<em><b>Asset asset Type</b></em>' reference list.
	 * The list contents are of type {@link com.ibm.ram.repository.sdo.Asset_sdo}.
	 * It is bidirectional and its opposite is '{@link com.ibm.ram.repository.sdo.Asset_sdo#getAssetType <em>Asset Type</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Asset asset Type</em>' reference list.
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getAssetType_Asset_assetType()
	 * @see com.ibm.ram.repository.sdo.Asset_sdo#getAssetType
	 * @model type="com.ibm.ram.repository.sdo.Asset_sdo" opposite="assetType"
	 * @generated
	 */
	EList getAsset_assetType();

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated NOT
	 */
	AssetTypeConfiguration getAssetTypeConfiguration();

} // AssetType
