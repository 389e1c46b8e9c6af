package com.ibm.ram.common.emf;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>XML Element Indexing Entry</b></em>'.
 * <!-- end-user-doc -->
 *
 * <p>
 * The following features are supported:
 * <ul>
 *   <li>{@link com.ibm.ram.common.emf.XMLElementIndexingEntry#getElement <em>Element</em>}</li>
 *   <li>{@link com.ibm.ram.common.emf.XMLElementIndexingEntry#isAllAttributes <em>All Attributes</em>}</li>
 *   <li>{@link com.ibm.ram.common.emf.XMLElementIndexingEntry#getAttributes <em>Attributes</em>}</li>
 * </ul>
 * </p>
 *
 * @see com.ibm.ram.common.emf.EMFPackage#getXMLElementIndexingEntry()
 * @model
 * @generated
 */
public interface XMLElementIndexingEntry extends EObject {
	/**
	 * Returns the value of the '<em><b>Element</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Element</em>' attribute.
	 * @see #setElement(String)
	 * @see com.ibm.ram.common.emf.EMFPackage#getXMLElementIndexingEntry_Element()
	 * @model required="true"
	 * @generated
	 */
	String getElement();

	/**
	 * Sets the value of the '{@link com.ibm.ram.common.emf.XMLElementIndexingEntry#getElement <em>Element</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Element</em>' attribute.
	 * @see #getElement()
	 * @generated
	 */
	void setElement(String value);

	/**
	 * Returns the value of the '<em><b>All Attributes</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>All Attributes</em>' attribute.
	 * @see #setAllAttributes(boolean)
	 * @see com.ibm.ram.common.emf.EMFPackage#getXMLElementIndexingEntry_AllAttributes()
	 * @model required="true"
	 * @generated
	 */
	boolean isAllAttributes();

	/**
	 * Sets the value of the '{@link com.ibm.ram.common.emf.XMLElementIndexingEntry#isAllAttributes <em>All Attributes</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>All Attributes</em>' attribute.
	 * @see #isAllAttributes()
	 * @generated
	 */
	void setAllAttributes(boolean value);

	/**
	 * Returns the value of the '<em><b>Attributes</b></em>' attribute list.
	 * The list contents are of type {@link java.lang.String}.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Attributes</em>' attribute list.
	 * @see com.ibm.ram.common.emf.EMFPackage#getXMLElementIndexingEntry_Attributes()
	 * @model type="java.lang.String"
	 * @generated
	 */
	EList getAttributes();

} // XMLElementIndexingEntry
