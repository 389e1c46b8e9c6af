package com.ibm.ram.common.emf;

import org.eclipse.emf.common.util.EList;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>Attribute Constraint</b></em>'.
 * <!-- end-user-doc -->
 *
 * <p>
 * The following features are supported:
 * <ul>
 *   <li>{@link com.ibm.ram.common.emf.AttributeConstraint#getAttributeName <em>Attribute Name</em>}</li>
 *   <li>{@link com.ibm.ram.common.emf.AttributeConstraint#isRequired <em>Required</em>}</li>
 *   <li>{@link com.ibm.ram.common.emf.AttributeConstraint#getAuthorizedUpdateUserIds <em>Authorized Update User Ids</em>}</li>
 * </ul>
 * </p>
 *
 * @see com.ibm.ram.common.emf.EMFPackage#getAttributeConstraint()
 * @model
 * @generated
 */
public interface AttributeConstraint extends AttributeConfig {
	/**
	 * Returns the value of the '<em><b>Attribute Name</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Attribute Name</em>' attribute.
	 * @see #setAttributeName(String)
	 * @see com.ibm.ram.common.emf.EMFPackage#getAttributeConstraint_AttributeName()
	 * @model required="true"
	 * @generated
	 */
	String getAttributeName();

	/**
	 * Sets the value of the '{@link com.ibm.ram.common.emf.AttributeConstraint#getAttributeName <em>Attribute Name</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Attribute Name</em>' attribute.
	 * @see #getAttributeName()
	 * @generated
	 */
	void setAttributeName(String value);

	/**
	 * Returns the value of the '<em><b>Required</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Required</em>' attribute.
	 * @see #setRequired(boolean)
	 * @see com.ibm.ram.common.emf.EMFPackage#getAttributeConstraint_Required()
	 * @model required="true"
	 * @generated
	 */
	boolean isRequired();

	/**
	 * Sets the value of the '{@link com.ibm.ram.common.emf.AttributeConstraint#isRequired <em>Required</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Required</em>' attribute.
	 * @see #isRequired()
	 * @generated
	 */
	void setRequired(boolean value);

	/**
	 * Returns the value of the '<em><b>Authorized Update User Ids</b></em>' attribute list.
	 * The list contents are of type {@link java.lang.String}.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Authorized Update User Ids</em>' attribute list.
	 * @see com.ibm.ram.common.emf.EMFPackage#getAttributeConstraint_AuthorizedUpdateUserIds()
	 * @model type="java.lang.String"
	 * @generated
	 */
	EList getAuthorizedUpdateUserIds();

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated NOT
	 */
	String getDescription();

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated NOT
	 */
	String getName();

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated NOT
	 */
	AttributeConfig.Type getType();

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated NOT
	 */
	void setName(String name);

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated NOT
	 */
	void setDescription(String description);

} // AttributeConstraint
