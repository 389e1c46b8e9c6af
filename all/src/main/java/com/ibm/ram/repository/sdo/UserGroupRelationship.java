package com.ibm.ram.repository.sdo;

import com.ibm.ram.common.emf.AssetRelationshipKind;

import java.util.Set;

import org.eclipse.emf.ecore.sdo.EDataObject;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>User Group Relationship</b></em>'.
 * <!-- end-user-doc -->
 *
 * <p>
 * The following features are supported:
 * <ul>
 *   <li>{@link com.ibm.ram.repository.sdo.UserGroupRelationship#getAssetId <em>Asset Id</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.UserGroupRelationship#getKind <em>Kind</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.UserGroupRelationship#getUserGroupId <em>User Group Id</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.UserGroupRelationship#getUsergroup <em>Usergroup</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.UserGroupRelationship#getRestrict <em>Restrict</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.UserGroupRelationship#getAsset <em>Asset</em>}</li>
 * </ul>
 * </p>
 *
 * @see com.ibm.ram.repository.sdo.SDOPackage#getUserGroupRelationship()
 * @model
 * @generated
 */
public interface UserGroupRelationship extends EDataObject {
	/**
	 * Returns the value of the '<em><b>Asset Id</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Asset Id</em>' attribute.
	 * @see #setAssetId(int)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getUserGroupRelationship_AssetId()
	 * @model required="true"
	 * @generated
	 */
	int getAssetId();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.UserGroupRelationship#getAssetId <em>Asset Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Asset Id</em>' attribute.
	 * @see #getAssetId()
	 * @generated
	 */
	void setAssetId(int value);

	/**
	 * Returns the value of the '<em><b>Kind</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Kind</em>' attribute.
	 * @see #setKind(int)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getUserGroupRelationship_Kind()
	 * @model required="true"
	 * @generated
	 */
	int getKind();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.UserGroupRelationship#getKind <em>Kind</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Kind</em>' attribute.
	 * @see #getKind()
	 * @generated
	 */
	void setKind(int value);

	/**
	 * Returns the value of the '<em><b>User Group Id</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>User Group Id</em>' attribute.
	 * @see #setUserGroupId(int)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getUserGroupRelationship_UserGroupId()
	 * @model required="true"
	 * @generated
	 */
	int getUserGroupId();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.UserGroupRelationship#getUserGroupId <em>User Group Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>User Group Id</em>' attribute.
	 * @see #getUserGroupId()
	 * @generated
	 */
	void setUserGroupId(int value);

	/**
	 * Returns the value of the '<em><b>Usergroup</b></em>' reference.
	 * It is bidirectional and its opposite is '{@link com.ibm.ram.repository.sdo.UserGroup#getUserGroupRelationships <em>User Group Relationships</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Usergroup</em>' reference.
	 * @see #setUsergroup(UserGroup)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getUserGroupRelationship_Usergroup()
	 * @see com.ibm.ram.repository.sdo.UserGroup#getUserGroupRelationships
	 * @model type="com.ibm.ram.repository.sdo.UserGroup" opposite="userGroupRelationships" required="true"
	 * @generated
	 */
	UserGroup getUsergroup();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.UserGroupRelationship#getUsergroup <em>Usergroup</em>}' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Usergroup</em>' reference.
	 * @see #getUsergroup()
	 * @generated
	 */
	void setUsergroup(UserGroup value);

	/**
	 * Returns the value of the '<em><b>Restrict</b></em>' attribute.
	 * The default value is <code>"0"</code>.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Restrict</em>' attribute.
	 * @see #setRestrict(long)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getUserGroupRelationship_Restrict()
	 * @model default="0" required="true"
	 * @generated
	 */
	long getRestrict();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.UserGroupRelationship#getRestrict <em>Restrict</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Restrict</em>' attribute.
	 * @see #getRestrict()
	 * @generated
	 */
	void setRestrict(long value);

	/**
	 * Returns the value of the '<em><b>Asset</b></em>' reference.
	 * It is bidirectional and its opposite is '{@link com.ibm.ram.repository.sdo.Asset_sdo#getUserGroupRelationships <em>User Group Relationships</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Asset</em>' reference.
	 * @see #setAsset(Asset_sdo)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getUserGroupRelationship_Asset()
	 * @see com.ibm.ram.repository.sdo.Asset_sdo#getUserGroupRelationships
	 * @model type="com.ibm.ram.repository.sdo.Asset_sdo" opposite="userGroupRelationships" required="true"
	 * @generated
	 */
	Asset_sdo getAsset();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.UserGroupRelationship#getAsset <em>Asset</em>}' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Asset</em>' reference.
	 * @see #getAsset()
	 * @generated
	 */
	void setAsset(Asset_sdo value);

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @model
	 * @generated
	 */
	AssetRelationshipKind getRelationship();

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @model
	 * @generated
	 */
	void setRelationship(AssetRelationshipKind kind);

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the restricted entitlements
	 * @generated NOT
	 */
	Set<Entitlement> getRestrictedEntitlements();

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param restricted set of restricted entitlements to set
	 * @generated NOT
	 */
	void setRestrictedEntitlements(Set<Entitlement> restricted);

} // UserGroupRelationship
