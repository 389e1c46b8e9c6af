package com.ibm.ram.common.emf;

import org.eclipse.emf.common.util.EList;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>Category Grouping</b></em>'.
 * <!-- end-user-doc -->
 *
 * <p>
 * The following features are supported:
 * <ul>
 *   <li>{@link com.ibm.ram.common.emf.CategoryGrouping#getClassificationSchemaURIs <em>Classification Schema UR Is</em>}</li>
 * </ul>
 * </p>
 *
 * @see com.ibm.ram.common.emf.EMFPackage#getCategoryGrouping()
 * @model
 * @generated
 */
public interface CategoryGrouping extends ConstraintGrouping {
	/**
	 * Returns the value of the '<em><b>Classification Schema UR Is</b></em>' attribute list.
	 * The list contents are of type {@link java.lang.String}.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Classification Schema UR Is</em>' attribute list.
	 * @see com.ibm.ram.common.emf.EMFPackage#getCategoryGrouping_ClassificationSchemaURIs()
	 * @model type="java.lang.String"
	 * @generated
	 */
	EList getClassificationSchemaURIs();

} // CategoryGrouping
