package com.ibm.ram.repository.sdo;

import org.eclipse.emf.ecore.sdo.EDataObject;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>Forum Asset</b></em>'.
 * <!-- end-user-doc -->
 *
 * <p>
 * The following features are supported:
 * <ul>
 *   <li>{@link com.ibm.ram.repository.sdo.ForumAsset#getForumId <em>Forum Id</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.ForumAsset#getAssetId <em>Asset Id</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.ForumAsset#getAsset <em>Asset</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.ForumAsset#getForum <em>Forum</em>}</li>
 * </ul>
 * </p>
 *
 * @see com.ibm.ram.repository.sdo.SDOPackage#getForumAsset()
 * @model
 * @generated
 */
public interface ForumAsset extends EDataObject {
	/**
	 * Returns the value of the '<em><b>Forum Id</b></em>' attribute.
	 * The default value is <code>"-1"</code>.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Forum Id</em>' attribute.
	 * @see #setForumId(int)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getForumAsset_ForumId()
	 * @model default="-1" required="true"
	 * @generated
	 */
	int getForumId();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.ForumAsset#getForumId <em>Forum Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Forum Id</em>' attribute.
	 * @see #getForumId()
	 * @generated
	 */
	void setForumId(int value);

	/**
	 * Returns the value of the '<em><b>Asset Id</b></em>' attribute.
	 * The default value is <code>"-1"</code>.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Asset Id</em>' attribute.
	 * @see #setAssetId(int)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getForumAsset_AssetId()
	 * @model default="-1" required="true"
	 * @generated
	 */
	int getAssetId();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.ForumAsset#getAssetId <em>Asset Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Asset Id</em>' attribute.
	 * @see #getAssetId()
	 * @generated
	 */
	void setAssetId(int value);

	/**
	 * Returns the value of the '<em><b>Asset</b></em>' reference.
	 * It is bidirectional and its opposite is '{@link com.ibm.ram.repository.sdo.Asset_sdo#getForums <em>Forums</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Asset</em>' reference.
	 * @see #setAsset(Asset_sdo)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getForumAsset_Asset()
	 * @see com.ibm.ram.repository.sdo.Asset_sdo#getForums
	 * @model type="com.ibm.ram.repository.sdo.Asset_sdo" opposite="forums" required="true"
	 * @generated
	 */
	Asset_sdo getAsset();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.ForumAsset#getAsset <em>Asset</em>}' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Asset</em>' reference.
	 * @see #getAsset()
	 * @generated
	 */
	void setAsset(Asset_sdo value);

	/**
	 * Returns the value of the '<em><b>Forum</b></em>' reference.
	 * It is bidirectional and its opposite is '{@link com.ibm.ram.repository.sdo.Forum#getForumAssets <em>Forum Assets</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Forum</em>' reference.
	 * @see #setForum(Forum)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getForumAsset_Forum()
	 * @see com.ibm.ram.repository.sdo.Forum#getForumAssets
	 * @model type="com.ibm.ram.repository.sdo.Forum" opposite="forumAssets" required="true"
	 * @generated
	 */
	Forum getForum();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.ForumAsset#getForum <em>Forum</em>}' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Forum</em>' reference.
	 * @see #getForum()
	 * @generated
	 */
	void setForum(Forum value);

} // ForumAsset
