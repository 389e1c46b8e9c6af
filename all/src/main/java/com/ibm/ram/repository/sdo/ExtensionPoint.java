package com.ibm.ram.repository.sdo;

import org.eclipse.emf.ecore.sdo.EDataObject;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>Extension Point</b></em>'.
 * <!-- end-user-doc -->
 *
 * <p>
 * The following features are supported:
 * <ul>
 *   <li>{@link com.ibm.ram.repository.sdo.ExtensionPoint#getId <em>Id</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.ExtensionPoint#getTypeId <em>Type Id</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.ExtensionPoint#getType_ <em>Type</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.ExtensionPoint#getConfiguration <em>Configuration</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.ExtensionPoint#getCollision <em>Collision</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.ExtensionPoint#getName <em>Name</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.ExtensionPoint#getExtAssetID <em>Ext Asset ID</em>}</li>
 * </ul>
 * </p>
 *
 * @see com.ibm.ram.repository.sdo.SDOPackage#getExtensionPoint()
 * @model
 * @generated
 */
public interface ExtensionPoint extends EDataObject {
	/**
	 * Returns the value of the '<em><b>Id</b></em>' attribute.
	 * The default value is <code>"-1"</code>.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Id</em>' attribute.
	 * @see #setId(int)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getExtensionPoint_Id()
	 * @model default="-1" required="true"
	 * @generated
	 */
	int getId();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.ExtensionPoint#getId <em>Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Id</em>' attribute.
	 * @see #getId()
	 * @generated
	 */
	void setId(int value);

	/**
	 * Returns the value of the '<em><b>Type Id</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Type Id</em>' attribute.
	 * @see #setTypeId(int)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getExtensionPoint_TypeId()
	 * @model required="true"
	 * @generated
	 */
	int getTypeId();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.ExtensionPoint#getTypeId <em>Type Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Type Id</em>' attribute.
	 * @see #getTypeId()
	 * @generated
	 */
	void setTypeId(int value);

	/**
	 * Returns the value of the '<em><b>Type</b></em>' attribute.
	 * The literals are from the enumeration {@link com.ibm.ram.repository.sdo.ExtensionPointKind}.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Type</em>' attribute.
	 * @see com.ibm.ram.repository.sdo.ExtensionPointKind
	 * @see #setType(ExtensionPointKind)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getExtensionPoint_Type()
	 * @model transient="true" volatile="true" derived="true" required="true"
	 * @generated
	 */
	ExtensionPointKind getType_();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.ExtensionPoint#getType_ <em>Type</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Type</em>' attribute.
	 * @see com.ibm.ram.repository.sdo.ExtensionPointKind
	 * @see #getType_()
	 * @generated
	 */
	void setType(ExtensionPointKind value);

	/**
	 * Returns the value of the '<em><b>Configuration</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Configuration</em>' attribute.
	 * @see #setConfiguration(String)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getExtensionPoint_Configuration()
	 * @model required="true"
	 * @generated
	 */
	String getConfiguration();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.ExtensionPoint#getConfiguration <em>Configuration</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Configuration</em>' attribute.
	 * @see #getConfiguration()
	 * @generated
	 */
	void setConfiguration(String value);

	/**
	 * Returns the value of the '<em><b>Collision</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Collision</em>' attribute.
	 * @see #setCollision(int)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getExtensionPoint_Collision()
	 * @model required="true"
	 * @generated
	 */
	int getCollision();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.ExtensionPoint#getCollision <em>Collision</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Collision</em>' attribute.
	 * @see #getCollision()
	 * @generated
	 */
	void setCollision(int value);

	/**
	 * Returns the value of the '<em><b>Name</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Name</em>' attribute.
	 * @see #setName(String)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getExtensionPoint_Name()
	 * @model required="true"
	 * @generated
	 */
	String getName();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.ExtensionPoint#getName <em>Name</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Name</em>' attribute.
	 * @see #getName()
	 * @generated
	 */
	void setName(String value);

	/**
	 * Returns the value of the '<em><b>Ext Asset ID</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Ext Asset ID</em>' attribute.
	 * @see #setExtAssetID(Integer)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getExtensionPoint_ExtAssetID()
	 * @model required="true"
	 * @generated
	 */
	Integer getExtAssetID();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.ExtensionPoint#getExtAssetID <em>Ext Asset ID</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Ext Asset ID</em>' attribute.
	 * @see #getExtAssetID()
	 * @generated
	 */
	void setExtAssetID(Integer value);

} // ExtensionPoint
