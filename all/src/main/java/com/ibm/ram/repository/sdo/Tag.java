package com.ibm.ram.repository.sdo;

import java.sql.Timestamp;

import org.eclipse.emf.ecore.sdo.EDataObject;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>Tag</b></em>'.
 * <!-- end-user-doc -->
 *
 * <p>
 * The following features are supported:
 * <ul>
 *   <li>{@link com.ibm.ram.repository.sdo.Tag#getId <em>Id</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.Tag#getAssetId <em>Asset Id</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.Tag#getUserId <em>User Id</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.Tag#getLabel <em>Label</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.Tag#getTag <em>Tag</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.Tag#getCreated <em>Created</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.Tag#getAsset <em>Asset</em>}</li>
 * </ul>
 * </p>
 *
 * @see com.ibm.ram.repository.sdo.SDOPackage#getTag()
 * @model
 * @generated
 */
public interface Tag extends EDataObject {
	/**
	 * Returns the value of the '<em><b>Id</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Id</em>' attribute.
	 * @see #setId(int)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getTag_Id()
	 * @model required="true"
	 * @generated
	 */
	int getId();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.Tag#getId <em>Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Id</em>' attribute.
	 * @see #getId()
	 * @generated
	 */
	void setId(int value);

	/**
	 * Returns the value of the '<em><b>Asset Id</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Asset Id</em>' attribute.
	 * @see #setAssetId(int)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getTag_AssetId()
	 * @model required="true"
	 * @generated
	 */
	int getAssetId();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.Tag#getAssetId <em>Asset Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Asset Id</em>' attribute.
	 * @see #getAssetId()
	 * @generated
	 */
	void setAssetId(int value);

	/**
	 * Returns the value of the '<em><b>User Id</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>User Id</em>' attribute.
	 * @see #setUserId(int)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getTag_UserId()
	 * @model required="true"
	 * @generated
	 */
	int getUserId();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.Tag#getUserId <em>User Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>User Id</em>' attribute.
	 * @see #getUserId()
	 * @generated
	 */
	void setUserId(int value);

	/**
	 * Returns the value of the '<em><b>Label</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Label</em>' attribute.
	 * @see #setLabel(String)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getTag_Label()
	 * @model required="true"
	 * @generated
	 */
	String getLabel();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.Tag#getLabel <em>Label</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Label</em>' attribute.
	 * @see #getLabel()
	 * @generated
	 */
	void setLabel(String value);

	/**
	 * Returns the value of the '<em><b>Tag</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Tag</em>' attribute.
	 * @see #setTag(String)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getTag_Tag()
	 * @model required="true"
	 * @generated
	 */
	String getTag();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.Tag#getTag <em>Tag</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Tag</em>' attribute.
	 * @see #getTag()
	 * @generated
	 */
	void setTag(String value);

	/**
	 * Returns the value of the '<em><b>Created</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Created</em>' attribute.
	 * @see #setCreated(Timestamp)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getTag_Created()
	 * @model required="true"
	 * @generated
	 */
	Timestamp getCreated();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.Tag#getCreated <em>Created</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Created</em>' attribute.
	 * @see #getCreated()
	 * @generated
	 */
	void setCreated(Timestamp value);

	/**
	 * Returns the value of the '<em><b>Asset</b></em>' reference.
	 * It is bidirectional and its opposite is '{@link com.ibm.ram.repository.sdo.Asset_sdo#getTags <em>Tags</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Asset</em>' reference.
	 * @see #setAsset(Asset_sdo)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getTag_Asset()
	 * @see com.ibm.ram.repository.sdo.Asset_sdo#getTags
	 * @model type="com.ibm.ram.repository.sdo.Asset_sdo" opposite="tags" required="true"
	 * @generated
	 */
	Asset_sdo getAsset();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.Tag#getAsset <em>Asset</em>}' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Asset</em>' reference.
	 * @see #getAsset()
	 * @generated
	 */
	void setAsset(Asset_sdo value);

} // Tag
