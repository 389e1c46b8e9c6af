package com.ibm.ram.repository.sdo;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.sdo.EDataObject;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>Resource Group</b></em>'.
 * <!-- end-user-doc -->
 *
 * <p>
 * The following features are supported:
 * <ul>
 *   <li>{@link com.ibm.ram.repository.sdo.ResourceGroup#getId <em>Id</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.ResourceGroup#getName <em>Name</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.ResourceGroup#getAsset_resourceGroup <em>Asset resource Group</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.ResourceGroup#getCommunity_assetTypeRelationships <em>Community asset Type Relationships</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.ResourceGroup#getUsergroups <em>Usergroups</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.ResourceGroup#getDescription <em>Description</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.ResourceGroup#getReviewProcesses <em>Review Processes</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.ResourceGroup#getCommunityAssetId <em>Community Asset Id</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.ResourceGroup#getSchemas <em>Schemas</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.ResourceGroup#getRepositoryRoles <em>Repository Roles</em>}</li>
 * </ul>
 * </p>
 *
 * @see com.ibm.ram.repository.sdo.SDOPackage#getResourceGroup()
 * @model
 * @generated
 */
public interface ResourceGroup extends EDataObject {
	/**
	 * Returns the value of the '<em><b>Id</b></em>' attribute.
	 * The default value is <code>"-1"</code>.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Id</em>' attribute.
	 * @see #setId(int)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getResourceGroup_Id()
	 * @model default="-1" required="true"
	 * @generated
	 */
	int getId();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.ResourceGroup#getId <em>Id</em>}' attribute.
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
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getResourceGroup_Name()
	 * @model required="true"
	 * @generated
	 */
	String getName();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.ResourceGroup#getName <em>Name</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Name</em>' attribute.
	 * @see #getName()
	 * @generated
	 */
	void setName(String value);

	/**
	 * Returns the value of the '<em><b>Asset resource Group</b></em>' reference list.
	 * The list contents are of type {@link com.ibm.ram.repository.sdo.Asset_sdo}.
	 * It is bidirectional and its opposite is '{@link com.ibm.ram.repository.sdo.Asset_sdo#getResourceGroup <em>Resource Group</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Asset resource Group</em>' reference list.
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getResourceGroup_Asset_resourceGroup()
	 * @see com.ibm.ram.repository.sdo.Asset_sdo#getResourceGroup
	 * @model type="com.ibm.ram.repository.sdo.Asset_sdo" opposite="resourceGroup"
	 * @generated
	 */
	EList getAsset_resourceGroup();

	/**
	 * Returns the value of the '<em><b>Community asset Type Relationships</b></em>' reference list.
	 * The list contents are of type {@link com.ibm.ram.repository.sdo.AssetTypeCommunityRelationship}.
	 * It is bidirectional and its opposite is '{@link com.ibm.ram.repository.sdo.AssetTypeCommunityRelationship#getCommunity <em>Community</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Community asset Type Relationships</em>' reference list.
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getResourceGroup_Community_assetTypeRelationships()
	 * @see com.ibm.ram.repository.sdo.AssetTypeCommunityRelationship#getCommunity
	 * @model type="com.ibm.ram.repository.sdo.AssetTypeCommunityRelationship" opposite="community"
	 * @generated
	 */
	EList getCommunity_assetTypeRelationships();

	/**
	 * Returns the value of the '<em><b>Usergroups</b></em>' reference list.
	 * The list contents are of type {@link com.ibm.ram.repository.sdo.UserGroup}.
	 * It is bidirectional and its opposite is '{@link com.ibm.ram.repository.sdo.UserGroup#getResourceGroup <em>Resource Group</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Usergroups</em>' reference list.
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getResourceGroup_Usergroups()
	 * @see com.ibm.ram.repository.sdo.UserGroup#getResourceGroup
	 * @model type="com.ibm.ram.repository.sdo.UserGroup" opposite="resourceGroup"
	 * @generated
	 */
	EList<UserGroup> getUsergroups();

	/**
	 * Returns the value of the '<em><b>Description</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Description</em>' attribute.
	 * @see #setDescription(String)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getResourceGroup_Description()
	 * @model required="true"
	 * @generated
	 */
	String getDescription();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.ResourceGroup#getDescription <em>Description</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Description</em>' attribute.
	 * @see #getDescription()
	 * @generated
	 */
	void setDescription(String value);

	/**
	 * Returns the value of the '<em><b>Review Processes</b></em>' reference list.
	 * The list contents are of type {@link com.ibm.ram.repository.sdo.ReviewProcess}.
	 * It is bidirectional and its opposite is '{@link com.ibm.ram.repository.sdo.ReviewProcess#getResourceGroup <em>Resource Group</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Review Processes</em>' reference list.
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getResourceGroup_ReviewProcesses()
	 * @see com.ibm.ram.repository.sdo.ReviewProcess#getResourceGroup
	 * @model type="com.ibm.ram.repository.sdo.ReviewProcess" opposite="resourceGroup"
	 * @generated
	 */
	EList getReviewProcesses();

	/**
	 * Returns the value of the '<em><b>Community Asset Id</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Community Asset Id</em>' attribute.
	 * @see #isSetCommunityAssetId()
	 * @see #unsetCommunityAssetId()
	 * @see #setCommunityAssetId(Integer)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getResourceGroup_CommunityAssetId()
	 * @model unsettable="true"
	 * @generated
	 */
	Integer getCommunityAssetId();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.ResourceGroup#getCommunityAssetId <em>Community Asset Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Community Asset Id</em>' attribute.
	 * @see #isSetCommunityAssetId()
	 * @see #unsetCommunityAssetId()
	 * @see #getCommunityAssetId()
	 * @generated
	 */
	void setCommunityAssetId(Integer value);

	/**
	 * Unsets the value of the '{@link com.ibm.ram.repository.sdo.ResourceGroup#getCommunityAssetId <em>Community Asset Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #isSetCommunityAssetId()
	 * @see #getCommunityAssetId()
	 * @see #setCommunityAssetId(Integer)
	 * @generated
	 */
	void unsetCommunityAssetId();

	/**
	 * Returns whether the value of the '{@link com.ibm.ram.repository.sdo.ResourceGroup#getCommunityAssetId <em>Community Asset Id</em>}' attribute is set.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return whether the value of the '<em>Community Asset Id</em>' attribute is set.
	 * @see #unsetCommunityAssetId()
	 * @see #getCommunityAssetId()
	 * @see #setCommunityAssetId(Integer)
	 * @generated
	 */
	boolean isSetCommunityAssetId();

	/**
	 * Returns the value of the '<em><b>Schemas</b></em>' reference list.
	 * The list contents are of type {@link com.ibm.ram.repository.sdo.ClassificationSchemaCommunity}.
	 * It is bidirectional and its opposite is '{@link com.ibm.ram.repository.sdo.ClassificationSchemaCommunity#getCommunity <em>Community</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Schemas</em>' reference list.
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getResourceGroup_Schemas()
	 * @see com.ibm.ram.repository.sdo.ClassificationSchemaCommunity#getCommunity
	 * @model type="com.ibm.ram.repository.sdo.ClassificationSchemaCommunity" opposite="community"
	 * @generated
	 */
	EList getSchemas();

	/**
	 * Returns the value of the '<em><b>Repository Roles</b></em>' reference list.
	 * The list contents are of type {@link com.ibm.ram.repository.sdo.RepositoryRole}.
	 * It is bidirectional and its opposite is '{@link com.ibm.ram.repository.sdo.RepositoryRole#getResourceGroup <em>Resource Group</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Repository Roles</em>' reference list.
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getResourceGroup_RepositoryRoles()
	 * @see com.ibm.ram.repository.sdo.RepositoryRole#getResourceGroup
	 * @model type="com.ibm.ram.repository.sdo.RepositoryRole" opposite="resourceGroup"
	 * @generated
	 */
	EList<RepositoryRole> getRepositoryRoles();

} // ResourceGroup
