package com.ibm.ram.common.emf;

import com.ibm.ram.common.util.IterableIterator;

import org.eclipse.emf.common.util.EList;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>Attribute751 Grouping</b></em>'.
 * <!-- end-user-doc -->
 *
 * <p>
 * The following features are supported:
 * <ul>
 *   <li>{@link com.ibm.ram.common.emf.Attribute751Grouping#getColumn1 <em>Column1</em>}</li>
 *   <li>{@link com.ibm.ram.common.emf.Attribute751Grouping#getColumn2 <em>Column2</em>}</li>
 *   <li>{@link com.ibm.ram.common.emf.Attribute751Grouping#getHiddenColumn <em>Hidden Column</em>}</li>
 * </ul>
 * </p>
 *
 * @see com.ibm.ram.common.emf.EMFPackage#getAttribute751Grouping()
 * @model
 * @generated
 */
public interface Attribute751Grouping extends ConstraintGrouping {
	/**
	 * Returns the value of the '<em><b>Column1</b></em>' containment reference list.
	 * The list contents are of type {@link com.ibm.ram.common.emf.AttributeConfig}.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Column1</em>' containment reference list.
	 * @see com.ibm.ram.common.emf.EMFPackage#getAttribute751Grouping_Column1()
	 * @model type="com.ibm.ram.common.emf.AttributeConfig" containment="true"
	 * @generated
	 */
	EList getColumn1();

	/**
	 * Returns the value of the '<em><b>Column2</b></em>' containment reference list.
	 * The list contents are of type {@link com.ibm.ram.common.emf.AttributeConfig}.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Column2</em>' containment reference list.
	 * @see com.ibm.ram.common.emf.EMFPackage#getAttribute751Grouping_Column2()
	 * @model type="com.ibm.ram.common.emf.AttributeConfig" containment="true"
	 * @generated
	 */
	EList getColumn2();

	/**
	 * Returns the value of the '<em><b>Hidden Column</b></em>' containment reference list.
	 * The list contents are of type {@link com.ibm.ram.common.emf.AttributeConfig}.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Hidden Column</em>' containment reference list.
	 * @see com.ibm.ram.common.emf.EMFPackage#getAttribute751Grouping_HiddenColumn()
	 * @model type="com.ibm.ram.common.emf.AttributeConfig" containment="true"
	 * @generated
	 */
	EList getHiddenColumn();

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated NOT
	 */
	IterableIterator<AttributeConstraint> getConstraintsIterator(boolean includeDefinedConstraints);

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated NOT
	 */
	boolean isEmpty();

} // Attribute751Grouping
