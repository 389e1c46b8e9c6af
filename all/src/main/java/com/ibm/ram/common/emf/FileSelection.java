package com.ibm.ram.common.emf;

import org.eclipse.emf.ecore.EObject;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>File Selection</b></em>'.
 * <!-- end-user-doc -->
 *
 * <p>
 * The following features are supported:
 * <ul>
 *   <li>{@link com.ibm.ram.common.emf.FileSelection#getType <em>Type</em>}</li>
 *   <li>{@link com.ibm.ram.common.emf.FileSelection#getPattern <em>Pattern</em>}</li>
 * </ul>
 * </p>
 *
 * @see com.ibm.ram.common.emf.EMFPackage#getFileSelection()
 * @model
 * @generated
 */
public interface FileSelection extends EObject {
	/**
	 * Returns the value of the '<em><b>Type</b></em>' attribute.
	 * The literals are from the enumeration {@link com.ibm.ram.common.emf.FileSelectionType}.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Type</em>' attribute.
	 * @see com.ibm.ram.common.emf.FileSelectionType
	 * @see #setType(FileSelectionType)
	 * @see com.ibm.ram.common.emf.EMFPackage#getFileSelection_Type()
	 * @model required="true"
	 * @generated
	 */
	FileSelectionType getType();

	/**
	 * Sets the value of the '{@link com.ibm.ram.common.emf.FileSelection#getType <em>Type</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Type</em>' attribute.
	 * @see com.ibm.ram.common.emf.FileSelectionType
	 * @see #getType()
	 * @generated
	 */
	void setType(FileSelectionType value);

	/**
	 * Returns the value of the '<em><b>Pattern</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Pattern</em>' attribute.
	 * @see #setPattern(String)
	 * @see com.ibm.ram.common.emf.EMFPackage#getFileSelection_Pattern()
	 * @model required="true"
	 * @generated
	 */
	String getPattern();

	/**
	 * Sets the value of the '{@link com.ibm.ram.common.emf.FileSelection#getPattern <em>Pattern</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Pattern</em>' attribute.
	 * @see #getPattern()
	 * @generated
	 */
	void setPattern(String value);

} // FileSelection
