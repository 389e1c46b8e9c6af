package com.ibm.ram.repository.sdo;

import com.ibm.ram.common.emf.AssetTypeConfiguration;

import org.eclipse.emf.ecore.sdo.EDataObject;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>Asset Type Community Relationship</b></em>'.
 * <!-- end-user-doc -->
 *
 * <p>
 * The following features are supported:
 * <ul>
 *   <li>{@link com.ibm.ram.repository.sdo.AssetTypeCommunityRelationship#getAssetTypeId <em>Asset Type Id</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.AssetTypeCommunityRelationship#getCommunityId <em>Community Id</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.AssetTypeCommunityRelationship#getDescription <em>Description</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.AssetTypeCommunityRelationship#getConfiguration <em>Configuration</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.AssetTypeCommunityRelationship#getLocalCol <em>Local Col</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.AssetTypeCommunityRelationship#isLocal <em>Local</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.AssetTypeCommunityRelationship#getCollisionCount <em>Collision Count</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.AssetTypeCommunityRelationship#getCommunity <em>Community</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.AssetTypeCommunityRelationship#getContainerURI <em>Container URI</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.AssetTypeCommunityRelationship#getAssetTypeRelationship_assetType <em>Asset Type Relationship asset Type</em>}</li>
 * </ul>
 * </p>
 *
 * @see com.ibm.ram.repository.sdo.SDOPackage#getAssetTypeCommunityRelationship()
 * @model
 * @generated
 */
public interface AssetTypeCommunityRelationship extends EDataObject {
	/**
	 * Returns the value of the '<em><b>Asset Type Id</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Asset Type Id</em>' attribute.
	 * @see #setAssetTypeId(int)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getAssetTypeCommunityRelationship_AssetTypeId()
	 * @model required="true"
	 * @generated
	 */
	int getAssetTypeId();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.AssetTypeCommunityRelationship#getAssetTypeId <em>Asset Type Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Asset Type Id</em>' attribute.
	 * @see #getAssetTypeId()
	 * @generated
	 */
	void setAssetTypeId(int value);

	/**
	 * Returns the value of the '<em><b>Community Id</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Community Id</em>' attribute.
	 * @see #setCommunityId(int)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getAssetTypeCommunityRelationship_CommunityId()
	 * @model required="true"
	 * @generated
	 */
	int getCommunityId();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.AssetTypeCommunityRelationship#getCommunityId <em>Community Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Community Id</em>' attribute.
	 * @see #getCommunityId()
	 * @generated
	 */
	void setCommunityId(int value);

	/**
	 * Returns the value of the '<em><b>Description</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Description</em>' attribute.
	 * @see #isSetDescription()
	 * @see #unsetDescription()
	 * @see #setDescription(String)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getAssetTypeCommunityRelationship_Description()
	 * @model unsettable="true" required="true"
	 * @generated
	 */
	String getDescription();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.AssetTypeCommunityRelationship#getDescription <em>Description</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Description</em>' attribute.
	 * @see #isSetDescription()
	 * @see #unsetDescription()
	 * @see #getDescription()
	 * @generated
	 */
	void setDescription(String value);

	/**
	 * Unsets the value of the '{@link com.ibm.ram.repository.sdo.AssetTypeCommunityRelationship#getDescription <em>Description</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #isSetDescription()
	 * @see #getDescription()
	 * @see #setDescription(String)
	 * @generated
	 */
	void unsetDescription();

	/**
	 * Returns whether the value of the '{@link com.ibm.ram.repository.sdo.AssetTypeCommunityRelationship#getDescription <em>Description</em>}' attribute is set.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return whether the value of the '<em>Description</em>' attribute is set.
	 * @see #unsetDescription()
	 * @see #getDescription()
	 * @see #setDescription(String)
	 * @generated
	 */
	boolean isSetDescription();

	/**
	 * Returns the value of the '<em><b>Configuration</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Configuration</em>' attribute.
	 * @see #isSetConfiguration()
	 * @see #unsetConfiguration()
	 * @see #setConfiguration(String)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getAssetTypeCommunityRelationship_Configuration()
	 * @model unsettable="true" required="true"
	 * @generated
	 */
	String getConfiguration();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.AssetTypeCommunityRelationship#getConfiguration <em>Configuration</em>}' attribute.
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
	 * Unsets the value of the '{@link com.ibm.ram.repository.sdo.AssetTypeCommunityRelationship#getConfiguration <em>Configuration</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #isSetConfiguration()
	 * @see #getConfiguration()
	 * @see #setConfiguration(String)
	 * @generated
	 */
	void unsetConfiguration();

	/**
	 * Returns whether the value of the '{@link com.ibm.ram.repository.sdo.AssetTypeCommunityRelationship#getConfiguration <em>Configuration</em>}' attribute is set.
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
	 * Returns the value of the '<em><b>Local Col</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Local Col</em>' attribute.
	 * @see #setLocalCol(String)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getAssetTypeCommunityRelationship_LocalCol()
	 * @model required="true"
	 * @generated
	 */
	String getLocalCol();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.AssetTypeCommunityRelationship#getLocalCol <em>Local Col</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Local Col</em>' attribute.
	 * @see #getLocalCol()
	 * @generated
	 */
	void setLocalCol(String value);

	/**
	 * Returns the value of the '<em><b>Local</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Local</em>' attribute.
	 * @see #setLocal(boolean)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getAssetTypeCommunityRelationship_Local()
	 * @model transient="true" volatile="true" required="true"
	 * @generated
	 */
	boolean isLocal();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.AssetTypeCommunityRelationship#isLocal <em>Local</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Local</em>' attribute.
	 * @see #isLocal()
	 * @generated
	 */
	void setLocal(boolean value);

	/**
	 * Returns the value of the '<em><b>Collision Count</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Collision Count</em>' attribute.
	 * @see #setCollisionCount(int)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getAssetTypeCommunityRelationship_CollisionCount()
	 * @model required="true"
	 * @generated
	 */
	int getCollisionCount();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.AssetTypeCommunityRelationship#getCollisionCount <em>Collision Count</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Collision Count</em>' attribute.
	 * @see #getCollisionCount()
	 * @generated
	 */
	void setCollisionCount(int value);

	/**
	 * Returns the value of the '<em><b>Community</b></em>' reference.
	 * It is bidirectional and its opposite is '{@link com.ibm.ram.repository.sdo.ResourceGroup#getCommunity_assetTypeRelationships <em>Community asset Type Relationships</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Community</em>' reference.
	 * @see #setCommunity(ResourceGroup)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getAssetTypeCommunityRelationship_Community()
	 * @see com.ibm.ram.repository.sdo.ResourceGroup#getCommunity_assetTypeRelationships
	 * @model type="com.ibm.ram.repository.sdo.ResourceGroup" opposite="community_assetTypeRelationships" required="true"
	 * @generated
	 */
	ResourceGroup getCommunity();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.AssetTypeCommunityRelationship#getCommunity <em>Community</em>}' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Community</em>' reference.
	 * @see #getCommunity()
	 * @generated
	 */
	void setCommunity(ResourceGroup value);

	/**
	 * Returns the value of the '<em><b>Container URI</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Container URI</em>' attribute.
	 * @see #setContainerURI(String)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getAssetTypeCommunityRelationship_ContainerURI()
	 * @model
	 * @generated
	 */
	String getContainerURI();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.AssetTypeCommunityRelationship#getContainerURI <em>Container URI</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Container URI</em>' attribute.
	 * @see #getContainerURI()
	 * @generated
	 */
	void setContainerURI(String value);

	/**
	 * Returns the value of the '<em><b>Asset Type Relationship asset Type</b></em>' reference.
	 * It is bidirectional and its opposite is '{@link com.ibm.ram.repository.sdo.AssetType#getCommunityRelationships <em>Community Relationships</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Asset Type Relationship asset Type</em>' reference.
	 * @see #setAssetTypeRelationship_assetType(AssetType)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getAssetTypeCommunityRelationship_AssetTypeRelationship_assetType()
	 * @see com.ibm.ram.repository.sdo.AssetType#getCommunityRelationships
	 * @model type="com.ibm.ram.repository.sdo.AssetType" opposite="communityRelationships" required="true"
	 * @generated
	 */
	AssetType getAssetTypeRelationship_assetType();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.AssetTypeCommunityRelationship#getAssetTypeRelationship_assetType <em>Asset Type Relationship asset Type</em>}' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Asset Type Relationship asset Type</em>' reference.
	 * @see #getAssetTypeRelationship_assetType()
	 * @generated
	 */
	void setAssetTypeRelationship_assetType(AssetType value);

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated NOT
	 */
	AssetTypeConfiguration getAssetTypeConfiguration();

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated NOT
	 */
	boolean isOverrideConstraints();

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated NOT
	 */
	boolean isOverrideIndexingRules();

} // AssetTypeCommunityRelationship
