package com.ibm.ram.repository.sdo;

import com.ibm.ram.common.emf.AssetRelationshipKind;

import java.util.Set;

import org.eclipse.emf.ecore.sdo.EDataObject;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>User Relationship</b></em>'.
 * <!-- end-user-doc -->
 *
 * <p>
 * The following features are supported:
 * <ul>
 *   <li>{@link com.ibm.ram.repository.sdo.UserRelationship#getUserId <em>User Id</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.UserRelationship#getAssetId <em>Asset Id</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.UserRelationship#getUser <em>User</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.UserRelationship#getKind <em>Kind</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.UserRelationship#getRestrict <em>Restrict</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.UserRelationship#getAsset_UserRelationship <em>Asset User Relationship</em>}</li>
 * </ul>
 * </p>
 *
 * @see com.ibm.ram.repository.sdo.SDOPackage#getUserRelationship()
 * @model
 * @generated
 */
public interface UserRelationship extends EDataObject {
	/**
	 * Returns the value of the '<em><b>User Id</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>User Id</em>' attribute.
	 * @see #setUserId(int)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getUserRelationship_UserId()
	 * @model required="true"
	 * @generated
	 */
	int getUserId();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.UserRelationship#getUserId <em>User Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>User Id</em>' attribute.
	 * @see #getUserId()
	 * @generated
	 */
	void setUserId(int value);

	/**
	 * Returns the value of the '<em><b>Asset Id</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Asset Id</em>' attribute.
	 * @see #setAssetId(int)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getUserRelationship_AssetId()
	 * @model required="true"
	 * @generated
	 */
	int getAssetId();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.UserRelationship#getAssetId <em>Asset Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Asset Id</em>' attribute.
	 * @see #getAssetId()
	 * @generated
	 */
	void setAssetId(int value);

	/**
	 * Returns the value of the '<em><b>User</b></em>' reference.
	 * It is bidirectional and its opposite is '{@link com.ibm.ram.repository.sdo.User#getUserRelationships_User <em>User Relationships User</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>User</em>' reference.
	 * @see #setUser(User)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getUserRelationship_User()
	 * @see com.ibm.ram.repository.sdo.User#getUserRelationships_User
	 * @model type="com.ibm.ram.repository.sdo.User" opposite="userRelationships_User" required="true"
	 * @generated
	 */
	User getUser();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.UserRelationship#getUser <em>User</em>}' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>User</em>' reference.
	 * @see #getUser()
	 * @generated
	 */
	void setUser(User value);

	/**
	 * Returns the value of the '<em><b>Kind</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Kind</em>' attribute.
	 * @see #setKind(int)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getUserRelationship_Kind()
	 * @model required="true"
	 * @generated
	 */
	int getKind();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.UserRelationship#getKind <em>Kind</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Kind</em>' attribute.
	 * @see #getKind()
	 * @generated
	 */
	void setKind(int value);

	/**
	 * Returns the value of the '<em><b>Restrict</b></em>' attribute.
	 * The default value is <code>"0"</code>.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Restrict</em>' attribute.
	 * @see #setRestrict(long)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getUserRelationship_Restrict()
	 * @model default="0" required="true"
	 * @generated
	 */
	long getRestrict();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.UserRelationship#getRestrict <em>Restrict</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Restrict</em>' attribute.
	 * @see #getRestrict()
	 * @generated
	 */
	void setRestrict(long value);

	/**
	 * Returns the value of the '<em><b>Asset User Relationship</b></em>' reference.
	 * It is bidirectional and its opposite is '{@link com.ibm.ram.repository.sdo.Asset_sdo#getUserRelationships <em>User Relationships</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Asset User Relationship</em>' reference.
	 * @see #setAsset_UserRelationship(Asset_sdo)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getUserRelationship_Asset_UserRelationship()
	 * @see com.ibm.ram.repository.sdo.Asset_sdo#getUserRelationships
	 * @model type="com.ibm.ram.repository.sdo.Asset_sdo" opposite="userRelationships" required="true"
	 * @generated
	 */
	Asset_sdo getAsset_UserRelationship();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.UserRelationship#getAsset_UserRelationship <em>Asset User Relationship</em>}' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Asset User Relationship</em>' reference.
	 * @see #getAsset_UserRelationship()
	 * @generated
	 */
	void setAsset_UserRelationship(Asset_sdo value);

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
	 * @generated NOT
	 */
	Set<Entitlement> getRestrictedEntitlements();

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated NOT
	 */
	void setRestrictedEntitlements(Set<Entitlement> restricted);

} // UserRelationship
