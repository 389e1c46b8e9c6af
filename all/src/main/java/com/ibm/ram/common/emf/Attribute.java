package com.ibm.ram.common.emf;

import com.ibm.ram.common.util.AttributeConstants;

import org.eclipse.emf.ecore.EObject;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>Attribute</b></em>'.
 * <!-- end-user-doc -->
 *
 * <p>
 * The following features are supported:
 * <ul>
 *   <li>{@link com.ibm.ram.common.emf.Attribute#getName <em>Name</em>}</li>
 *   <li>{@link com.ibm.ram.common.emf.Attribute#getUriString <em>Uri String</em>}</li>
 *   <li>{@link com.ibm.ram.common.emf.Attribute#getDescription <em>Description</em>}</li>
 *   <li>{@link com.ibm.ram.common.emf.Attribute#getConfiguration <em>Configuration</em>}</li>
 *   <li>{@link com.ibm.ram.common.emf.Attribute#getAttributeTypeId <em>Attribute Type Id</em>}</li>
 * </ul>
 * </p>
 *
 * @see com.ibm.ram.common.emf.EMFPackage#getAttribute()
 * @model abstract="true"
 * @generated
 */
public interface Attribute extends EObject {
	/**
	 * Returns the value of the '<em><b>Name</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Name</em>' attribute.
	 * @see #setName(String)
	 * @see com.ibm.ram.common.emf.EMFPackage#getAttribute_Name()
	 * @model required="true"
	 * @generated
	 */
	String getName();

	/**
	 * Sets the value of the '{@link com.ibm.ram.common.emf.Attribute#getName <em>Name</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Name</em>' attribute.
	 * @see #getName()
	 * @generated
	 */
	void setName(String value);

	/**
	 * Returns the value of the '<em><b>Uri String</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Uri String</em>' attribute.
	 * @see #setUriString(String)
	 * @see com.ibm.ram.common.emf.EMFPackage#getAttribute_UriString()
	 * @model required="true"
	 * @generated
	 */
	String getUriString();

	/**
	 * Sets the value of the '{@link com.ibm.ram.common.emf.Attribute#getUriString <em>Uri String</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Uri String</em>' attribute.
	 * @see #getUriString()
	 * @generated
	 */
	void setUriString(String value);

	/**
	 * Returns the value of the '<em><b>Description</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Description</em>' attribute.
	 * @see #setDescription(String)
	 * @see com.ibm.ram.common.emf.EMFPackage#getAttribute_Description()
	 * @model required="true"
	 * @generated
	 */
	String getDescription();

	/**
	 * Sets the value of the '{@link com.ibm.ram.common.emf.Attribute#getDescription <em>Description</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Description</em>' attribute.
	 * @see #getDescription()
	 * @generated
	 */
	void setDescription(String value);

	/**
	 * Returns the value of the '<em><b>Configuration</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Configuration</em>' attribute.
	 * @see #isSetConfiguration()
	 * @see #unsetConfiguration()
	 * @see #setConfiguration(String)
	 * @see com.ibm.ram.common.emf.EMFPackage#getAttribute_Configuration()
	 * @model unsettable="true" required="true"
	 * @generated
	 */
	String getConfiguration();

	/**
	 * Sets the value of the '{@link com.ibm.ram.common.emf.Attribute#getConfiguration <em>Configuration</em>}' attribute.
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
	 * Unsets the value of the '{@link com.ibm.ram.common.emf.Attribute#getConfiguration <em>Configuration</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #isSetConfiguration()
	 * @see #getConfiguration()
	 * @see #setConfiguration(String)
	 * @generated
	 */
	void unsetConfiguration();

	/**
	 * Returns whether the value of the '{@link com.ibm.ram.common.emf.Attribute#getConfiguration <em>Configuration</em>}' attribute is set.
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
	 * Returns the value of the '<em><b>Attribute Type Id</b></em>' attribute.
	 * The default value is <code>"text"</code>.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Attribute Type Id</em>' attribute.
	 * @see #setAttributeTypeId(String)
	 * @see com.ibm.ram.common.emf.EMFPackage#getAttribute_AttributeTypeId()
	 * @model default="text" required="true"
	 * @generated
	 */
	String getAttributeTypeId();

	/**
	 * Sets the value of the '{@link com.ibm.ram.common.emf.Attribute#getAttributeTypeId <em>Attribute Type Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Attribute Type Id</em>' attribute.
	 * @see #getAttributeTypeId()
	 * @generated
	 */
	void setAttributeTypeId(String value);

	/**
	 * <!-- begin-user-doc -->
	 * The type of the attribute, from its attribute type id.
	 * <!-- end-user-doc -->
	 * @generated NOT
	 */
	AttributeConstants.Type getAttributeType();

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated NOT
	 */
	void setAttributeType(AttributeConstants.Type type);

	/**
	 * <!-- begin-user-doc -->
	 * Whether the attribute takes its values from a fixed set of settings.
	 * <!-- end-user-doc -->
	 * @generated NOT
	 */
	boolean isRestricted();

} // Attribute
