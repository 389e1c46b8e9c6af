package com.ibm.ram.repository.sdo;

import com.ibm.ram.common.emf.ClassificationSchemaCommunityAccess;

import org.eclipse.emf.ecore.sdo.EDataObject;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>Classification Schema Community</b></em>'.
 * <!-- end-user-doc -->
 *
 * <p>
 * The following features are supported:
 * <ul>
 *   <li>{@link com.ibm.ram.repository.sdo.ClassificationSchemaCommunity#getURI <em>URI</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.ClassificationSchemaCommunity#getCommunityId <em>Community Id</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.ClassificationSchemaCommunity#getAccessKindId <em>Access Kind Id</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.ClassificationSchemaCommunity#getAccess <em>Access</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.ClassificationSchemaCommunity#getSchemaSDO <em>Schema SDO</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.ClassificationSchemaCommunity#getCollisionCount <em>Collision Count</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.ClassificationSchemaCommunity#getCommunity <em>Community</em>}</li>
 * </ul>
 * </p>
 *
 * @see com.ibm.ram.repository.sdo.SDOPackage#getClassificationSchemaCommunity()
 * @model
 * @generated
 */
public interface ClassificationSchemaCommunity extends EDataObject {
	/**
	 * Returns the value of the '<em><b>URI</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>URI</em>' attribute.
	 * @see #setURI(String)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getClassificationSchemaCommunity_URI()
	 * @model required="true"
	 * @generated
	 */
	String getURI();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.ClassificationSchemaCommunity#getURI <em>URI</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>URI</em>' attribute.
	 * @see #getURI()
	 * @generated
	 */
	void setURI(String value);

	/**
	 * Returns the value of the '<em><b>Community Id</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Community Id</em>' attribute.
	 * @see #setCommunityId(int)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getClassificationSchemaCommunity_CommunityId()
	 * @model required="true"
	 * @generated
	 */
	int getCommunityId();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.ClassificationSchemaCommunity#getCommunityId <em>Community Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Community Id</em>' attribute.
	 * @see #getCommunityId()
	 * @generated
	 */
	void setCommunityId(int value);

	/**
	 * Returns the value of the '<em><b>Access Kind Id</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Access Kind Id</em>' attribute.
	 * @see #setAccessKindId(int)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getClassificationSchemaCommunity_AccessKindId()
	 * @model required="true"
	 * @generated
	 */
	int getAccessKindId();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.ClassificationSchemaCommunity#getAccessKindId <em>Access Kind Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Access Kind Id</em>' attribute.
	 * @see #getAccessKindId()
	 * @generated
	 */
	void setAccessKindId(int value);

	/**
	 * Returns the value of the '<em><b>Access</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Access</em>' attribute.
	 * @see #setAccess(ClassificationSchemaCommunityAccess)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getClassificationSchemaCommunity_Access()
	 * @model transient="true" volatile="true" derived="true" required="true"
	 * @generated
	 */
	ClassificationSchemaCommunityAccess getAccess();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.ClassificationSchemaCommunity#getAccess <em>Access</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Access</em>' attribute.
	 * @see #getAccess()
	 * @generated
	 */
	void setAccess(ClassificationSchemaCommunityAccess value);

	/**
	 * Returns the value of the '<em><b>Schema SDO</b></em>' reference.
	 * It is bidirectional and its opposite is '{@link com.ibm.ram.repository.sdo.ClassificationSchema_sdo#getCommunities <em>Communities</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Schema SDO</em>' reference.
	 * @see #setSchemaSDO(ClassificationSchema_sdo)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getClassificationSchemaCommunity_SchemaSDO()
	 * @see com.ibm.ram.repository.sdo.ClassificationSchema_sdo#getCommunities
	 * @model type="com.ibm.ram.repository.sdo.ClassificationSchema_sdo" opposite="communities" required="true"
	 * @generated
	 */
	ClassificationSchema_sdo getSchemaSDO();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.ClassificationSchemaCommunity#getSchemaSDO <em>Schema SDO</em>}' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Schema SDO</em>' reference.
	 * @see #getSchemaSDO()
	 * @generated
	 */
	void setSchemaSDO(ClassificationSchema_sdo value);

	/**
	 * Returns the value of the '<em><b>Collision Count</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Collision Count</em>' attribute.
	 * @see #setCollisionCount(int)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getClassificationSchemaCommunity_CollisionCount()
	 * @model required="true"
	 * @generated
	 */
	int getCollisionCount();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.ClassificationSchemaCommunity#getCollisionCount <em>Collision Count</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Collision Count</em>' attribute.
	 * @see #getCollisionCount()
	 * @generated
	 */
	void setCollisionCount(int value);

	/**
	 * Returns the value of the '<em><b>Community</b></em>' reference.
	 * It is bidirectional and its opposite is '{@link com.ibm.ram.repository.sdo.ResourceGroup#getSchemas <em>Schemas</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Community</em>' reference.
	 * @see #setCommunity(ResourceGroup)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getClassificationSchemaCommunity_Community()
	 * @see com.ibm.ram.repository.sdo.ResourceGroup#getSchemas
	 * @model type="com.ibm.ram.repository.sdo.ResourceGroup" opposite="schemas" required="true"
	 * @generated
	 */
	ResourceGroup getCommunity();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.ClassificationSchemaCommunity#getCommunity <em>Community</em>}' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Community</em>' reference.
	 * @see #getCommunity()
	 * @generated
	 */
	void setCommunity(ResourceGroup value);

} // ClassificationSchemaCommunity
