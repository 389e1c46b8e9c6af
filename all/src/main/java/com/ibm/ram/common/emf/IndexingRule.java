package com.ibm.ram.common.emf;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>Indexing Rule</b></em>'.
 * <!-- end-user-doc -->
 *
 * <p>
 * The following features are supported:
 * <ul>
 *   <li>{@link com.ibm.ram.common.emf.IndexingRule#getId <em>Id</em>}</li>
 *   <li>{@link com.ibm.ram.common.emf.IndexingRule#getName <em>Name</em>}</li>
 *   <li>{@link com.ibm.ram.common.emf.IndexingRule#getDescription <em>Description</em>}</li>
 *   <li>{@link com.ibm.ram.common.emf.IndexingRule#getType <em>Type</em>}</li>
 *   <li>{@link com.ibm.ram.common.emf.IndexingRule#getFileSelections <em>File Selections</em>}</li>
 * </ul>
 * </p>
 *
 * @see com.ibm.ram.common.emf.EMFPackage#getIndexingRule()
 * @model abstract="true"
 * @generated
 */
public interface IndexingRule extends EObject {
	/**
	 * Returns the value of the '<em><b>Id</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Id</em>' attribute.
	 * @see #setId(String)
	 * @see com.ibm.ram.common.emf.EMFPackage#getIndexingRule_Id()
	 * @model required="true"
	 * @generated
	 */
	String getId();

	/**
	 * Sets the value of the '{@link com.ibm.ram.common.emf.IndexingRule#getId <em>Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Id</em>' attribute.
	 * @see #getId()
	 * @generated
	 */
	void setId(String value);

	/**
	 * Returns the value of the '<em><b>Name</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Name</em>' attribute.
	 * @see #setName(String)
	 * @see com.ibm.ram.common.emf.EMFPackage#getIndexingRule_Name()
	 * @model required="true"
	 * @generated
	 */
	String getName();

	/**
	 * Sets the value of the '{@link com.ibm.ram.common.emf.IndexingRule#getName <em>Name</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Name</em>' attribute.
	 * @see #getName()
	 * @generated
	 */
	void setName(String value);

	/**
	 * Returns the value of the '<em><b>Description</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Description</em>' attribute.
	 * @see #setDescription(String)
	 * @see com.ibm.ram.common.emf.EMFPackage#getIndexingRule_Description()
	 * @model required="true"
	 * @generated
	 */
	String getDescription();

	/**
	 * Sets the value of the '{@link com.ibm.ram.common.emf.IndexingRule#getDescription <em>Description</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Description</em>' attribute.
	 * @see #getDescription()
	 * @generated
	 */
	void setDescription(String value);

	/**
	 * Returns the value of the '<em><b>Type</b></em>' attribute.
	 * The literals are from the enumeration {@link com.ibm.ram.common.emf.IndexingRuleType}.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Type</em>' attribute.
	 * @see com.ibm.ram.common.emf.IndexingRuleType
	 * @see com.ibm.ram.common.emf.EMFPackage#getIndexingRule_Type()
	 * @model transient="true" changeable="false" volatile="true" derived="true" required="true"
	 * @generated
	 */
	IndexingRuleType getType();

	/**
	 * Returns the value of the '<em><b>File Selections</b></em>' containment reference list.
	 * The list contents are of type {@link com.ibm.ram.common.emf.FileSelection}.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>File Selections</em>' containment reference list.
	 * @see com.ibm.ram.common.emf.EMFPackage#getIndexingRule_FileSelections()
	 * @model type="com.ibm.ram.common.emf.FileSelection" containment="true" lower="1"
	 * @generated
	 */
	EList getFileSelections();

} // IndexingRule
