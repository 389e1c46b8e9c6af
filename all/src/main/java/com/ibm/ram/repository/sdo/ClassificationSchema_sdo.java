package com.ibm.ram.repository.sdo;

import com.ibm.ram.common.emf.ClassificationSchemaShare;
import com.ibm.ram.defaultprofile.ClassificationSchema;

import java.sql.Timestamp;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.sdo.EDataObject;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>Classification Schema sdo</b></em>'.
 * <!-- end-user-doc -->
 *
 * <p>
 * The following features are supported:
 * <ul>
 *   <li>{@link com.ibm.ram.repository.sdo.ClassificationSchema_sdo#getURI <em>URI</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.ClassificationSchema_sdo#getFragment <em>Fragment</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.ClassificationSchema_sdo#getName <em>Name</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.ClassificationSchema_sdo#getLastModified <em>Last Modified</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.ClassificationSchema_sdo#getCollisionCount <em>Collision Count</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.ClassificationSchema_sdo#getSharedId <em>Shared Id</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.ClassificationSchema_sdo#getSharing <em>Sharing</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.ClassificationSchema_sdo#getCommunities <em>Communities</em>}</li>
 * </ul>
 * </p>
 *
 * @see com.ibm.ram.repository.sdo.SDOPackage#getClassificationSchema_sdo()
 * @model
 * @generated
 */
public interface ClassificationSchema_sdo extends EDataObject {
	/**
	 * Returns the value of the '<em><b>URI</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>URI</em>' attribute.
	 * @see #setURI(String)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getClassificationSchema_sdo_URI()
	 * @model required="true"
	 * @generated
	 */
	String getURI();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.ClassificationSchema_sdo#getURI <em>URI</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>URI</em>' attribute.
	 * @see #getURI()
	 * @generated
	 */
	void setURI(String value);

	/**
	 * Returns the value of the '<em><b>Fragment</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Fragment</em>' attribute.
	 * @see #setFragment(String)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getClassificationSchema_sdo_Fragment()
	 * @model required="true"
	 * @generated
	 */
	String getFragment();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.ClassificationSchema_sdo#getFragment <em>Fragment</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Fragment</em>' attribute.
	 * @see #getFragment()
	 * @generated
	 */
	void setFragment(String value);

	/**
	 * Returns the value of the '<em><b>Name</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Name</em>' attribute.
	 * @see #setName(String)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getClassificationSchema_sdo_Name()
	 * @model required="true"
	 * @generated
	 */
	String getName();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.ClassificationSchema_sdo#getName <em>Name</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Name</em>' attribute.
	 * @see #getName()
	 * @generated
	 */
	void setName(String value);

	/**
	 * Returns the value of the '<em><b>Last Modified</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Last Modified</em>' attribute.
	 * @see #setLastModified(Timestamp)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getClassificationSchema_sdo_LastModified()
	 * @model required="true"
	 * @generated
	 */
	Timestamp getLastModified();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.ClassificationSchema_sdo#getLastModified <em>Last Modified</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Last Modified</em>' attribute.
	 * @see #getLastModified()
	 * @generated
	 */
	void setLastModified(Timestamp value);

	/**
	 * Returns the value of the '<em><b>Collision Count</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Collision Count</em>' attribute.
	 * @see #setCollisionCount(int)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getClassificationSchema_sdo_CollisionCount()
	 * @model required="true"
	 * @generated
	 */
	int getCollisionCount();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.ClassificationSchema_sdo#getCollisionCount <em>Collision Count</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Collision Count</em>' attribute.
	 * @see #getCollisionCount()
	 * @generated
	 */
	void setCollisionCount(int value);

	/**
	 * Returns the value of the '<em><b>Shared Id</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Shared Id</em>' attribute.
	 * @see #setSharedId(int)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getClassificationSchema_sdo_SharedId()
	 * @model required="true"
	 * @generated
	 */
	int getSharedId();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.ClassificationSchema_sdo#getSharedId <em>Shared Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Shared Id</em>' attribute.
	 * @see #getSharedId()
	 * @generated
	 */
	void setSharedId(int value);

	/**
	 * Returns the value of the '<em><b>Sharing</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Sharing</em>' attribute.
	 * @see #setSharing(ClassificationSchemaShare)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getClassificationSchema_sdo_Sharing()
	 * @model transient="true" volatile="true" derived="true" required="true"
	 * @generated
	 */
	ClassificationSchemaShare getSharing();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.ClassificationSchema_sdo#getSharing <em>Sharing</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Sharing</em>' attribute.
	 * @see #getSharing()
	 * @generated
	 */
	void setSharing(ClassificationSchemaShare value);

	/**
	 * Returns the value of the '<em><b>Communities</b></em>' reference list.
	 * The list contents are of type {@link com.ibm.ram.repository.sdo.ClassificationSchemaCommunity}.
	 * It is bidirectional and its opposite is '{@link com.ibm.ram.repository.sdo.ClassificationSchemaCommunity#getSchemaSDO <em>Schema SDO</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Communities</em>' reference list.
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getClassificationSchema_sdo_Communities()
	 * @see com.ibm.ram.repository.sdo.ClassificationSchemaCommunity#getSchemaSDO
	 * @model type="com.ibm.ram.repository.sdo.ClassificationSchemaCommunity" opposite="schemaSDO"
	 * @generated
	 */
	EList getCommunities();

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated NOT
	 */
	String getSchemaURI();

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated NOT
	 */
	ClassificationSchema getSchema();

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated NOT
	 */
	void setSchema(ClassificationSchema schema);

} // ClassificationSchema_sdo
