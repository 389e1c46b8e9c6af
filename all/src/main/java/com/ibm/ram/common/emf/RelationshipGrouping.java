package com.ibm.ram.common.emf;

import org.eclipse.emf.common.util.EList;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>Relationship Grouping</b></em>'.
 * <!-- end-user-doc -->
 *
 * <p>
 * The following features are supported:
 * <ul>
 *   <li>{@link com.ibm.ram.common.emf.RelationshipGrouping#getConstraints <em>Constraints</em>}</li>
 *   <li>{@link com.ibm.ram.common.emf.RelationshipGrouping#isOnlyThese <em>Only These</em>}</li>
 * </ul>
 * </p>
 *
 * @see com.ibm.ram.common.emf.EMFPackage#getRelationshipGrouping()
 * @model
 * @generated
 */
public interface RelationshipGrouping extends ConstraintGrouping {
	/**
	 * Returns the value of the '<em><b>Constraints</b></em>' containment reference list.
	 * The list contents are of type {@link com.ibm.ram.common.emf.RelationshipConstraint}.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Constraints</em>' containment reference list.
	 * @see com.ibm.ram.common.emf.EMFPackage#getRelationshipGrouping_Constraints()
	 * @model type="com.ibm.ram.common.emf.RelationshipConstraint" containment="true"
	 * @generated
	 */
	EList<RelationshipConstraint> getConstraints();

	/**
	 * Returns the value of the '<em><b>Only These</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Only These</em>' attribute.
	 * @see #setOnlyThese(boolean)
	 * @see com.ibm.ram.common.emf.EMFPackage#getRelationshipGrouping_OnlyThese()
	 * @model required="true"
	 * @generated
	 */
	boolean isOnlyThese();

	/**
	 * Sets the value of the '{@link com.ibm.ram.common.emf.RelationshipGrouping#isOnlyThese <em>Only These</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Only These</em>' attribute.
	 * @see #isOnlyThese()
	 * @generated
	 */
	void setOnlyThese(boolean value);

} // RelationshipGrouping
