package com.ibm.ram.repository.sdo;

import com.ibm.ram.common.emf.FavoriteType;

import java.io.InputStream;
import java.io.Reader;

import org.eclipse.emf.ecore.sdo.EDataObject;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>Favorite</b></em>'.
 * <!-- end-user-doc -->
 *
 * <p>
 * The following features are supported:
 * <ul>
 *   <li>{@link com.ibm.ram.repository.sdo.Favorite#getId <em>Id</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.Favorite#getUserId <em>User Id</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.Favorite#getTitle <em>Title</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.Favorite#getOrder <em>Order</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.Favorite#getTypeId <em>Type Id</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.Favorite#getFavoriteType <em>Favorite Type</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.Favorite#getImageMimeType <em>Image Mime Type</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.Favorite#getDataMimeType <em>Data Mime Type</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.Favorite#getCollision <em>Collision</em>}</li>
 * </ul>
 * </p>
 *
 * @see com.ibm.ram.repository.sdo.SDOPackage#getFavorite()
 * @model
 * @generated
 */
public interface Favorite extends EDataObject {
	/**
	 * Returns the value of the '<em><b>Id</b></em>' attribute.
	 * The default value is <code>"-1"</code>.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Id</em>' attribute.
	 * @see #setId(int)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getFavorite_Id()
	 * @model default="-1" required="true"
	 * @generated
	 */
	int getId();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.Favorite#getId <em>Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Id</em>' attribute.
	 * @see #getId()
	 * @generated
	 */
	void setId(int value);

	/**
	 * Returns the value of the '<em><b>User Id</b></em>' attribute.
	 * The default value is <code>"-1"</code>.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>User Id</em>' attribute.
	 * @see #setUserId(int)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getFavorite_UserId()
	 * @model default="-1" required="true"
	 * @generated
	 */
	int getUserId();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.Favorite#getUserId <em>User Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>User Id</em>' attribute.
	 * @see #getUserId()
	 * @generated
	 */
	void setUserId(int value);

	/**
	 * Returns the value of the '<em><b>Title</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Title</em>' attribute.
	 * @see #setTitle(String)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getFavorite_Title()
	 * @model required="true"
	 * @generated
	 */
	String getTitle();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.Favorite#getTitle <em>Title</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Title</em>' attribute.
	 * @see #getTitle()
	 * @generated
	 */
	void setTitle(String value);

	/**
	 * Returns the value of the '<em><b>Order</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Order</em>' attribute.
	 * @see #setOrder(float)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getFavorite_Order()
	 * @model required="true"
	 * @generated
	 */
	float getOrder();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.Favorite#getOrder <em>Order</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Order</em>' attribute.
	 * @see #getOrder()
	 * @generated
	 */
	void setOrder(float value);

	/**
	 * Returns the value of the '<em><b>Type Id</b></em>' attribute.
	 * The default value is <code>"0"</code>.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Type Id</em>' attribute.
	 * @see #setTypeId(int)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getFavorite_TypeId()
	 * @model default="0" required="true"
	 * @generated
	 */
	int getTypeId();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.Favorite#getTypeId <em>Type Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Type Id</em>' attribute.
	 * @see #getTypeId()
	 * @generated
	 */
	void setTypeId(int value);

	/**
	 * Returns the value of the '<em><b>Favorite Type</b></em>' attribute.
	 * The literals are from the enumeration {@link com.ibm.ram.common.emf.FavoriteType}.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Favorite Type</em>' attribute.
	 * @see com.ibm.ram.common.emf.FavoriteType
	 * @see #setFavoriteType(FavoriteType)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getFavorite_FavoriteType()
	 * @model transient="true" volatile="true" derived="true" required="true"
	 * @generated
	 */
	FavoriteType getFavoriteType();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.Favorite#getFavoriteType <em>Favorite Type</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Favorite Type</em>' attribute.
	 * @see com.ibm.ram.common.emf.FavoriteType
	 * @see #getFavoriteType()
	 * @generated
	 */
	void setFavoriteType(FavoriteType value);

	/**
	 * Returns the value of the '<em><b>Image Mime Type</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Image Mime Type</em>' attribute.
	 * @see #setImageMimeType(String)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getFavorite_ImageMimeType()
	 * @model required="true"
	 * @generated
	 */
	String getImageMimeType();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.Favorite#getImageMimeType <em>Image Mime Type</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Image Mime Type</em>' attribute.
	 * @see #getImageMimeType()
	 * @generated
	 */
	void setImageMimeType(String value);

	/**
	 * Returns the value of the '<em><b>Data Mime Type</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Data Mime Type</em>' attribute.
	 * @see #setDataMimeType(String)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getFavorite_DataMimeType()
	 * @model required="true"
	 * @generated
	 */
	String getDataMimeType();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.Favorite#getDataMimeType <em>Data Mime Type</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Data Mime Type</em>' attribute.
	 * @see #getDataMimeType()
	 * @generated
	 */
	void setDataMimeType(String value);

	/**
	 * Returns the value of the '<em><b>Collision</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Collision</em>' attribute.
	 * @see #setCollision(int)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getFavorite_Collision()
	 * @model required="true"
	 * @generated
	 */
	int getCollision();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.Favorite#getCollision <em>Collision</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Collision</em>' attribute.
	 * @see #getCollision()
	 * @generated
	 */
	void setCollision(int value);

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated NOT
	 */
	Reader getData();

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated NOT
	 */
	InputStream getImageData();

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated NOT
	 */
	Reader getDataReader();

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated NOT
	 */
	boolean isDataReaderSet();

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated NOT
	 */
	void resetDataReader();

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated NOT
	 */
	void setData(Reader dataRdr);

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated NOT
	 */
	InputStream getImageStream();

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated NOT
	 */
	boolean isImageStreamSet();

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated NOT
	 */
	void resetImageStream();

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated NOT
	 */
	void setImageData(InputStream imageStream);

} // Favorite
