package com.ibm.ram.common.emf;

import org.eclipse.emf.ecore.EObject;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>Relationship Constraint</b></em>'.
 * <!-- end-user-doc -->
 *
 * <p>
 * The following features are supported:
 * <ul>
 *   <li>{@link com.ibm.ram.common.emf.RelationshipConstraint#getCountType <em>Count Type</em>}</li>
 *   <li>{@link com.ibm.ram.common.emf.RelationshipConstraint#getCount <em>Count</em>}</li>
 *   <li>{@link com.ibm.ram.common.emf.RelationshipConstraint#getRelationship <em>Relationship</em>}</li>
 *   <li>{@link com.ibm.ram.common.emf.RelationshipConstraint#getRequiredAssetType <em>Required Asset Type</em>}</li>
 * </ul>
 * </p>
 *
 * @see com.ibm.ram.common.emf.EMFPackage#getRelationshipConstraint()
 * @model
 * @generated
 */
public interface RelationshipConstraint extends EObject {
	/**
	 * Returns the value of the '<em><b>Count Type</b></em>' attribute.
	 * The literals are from the enumeration {@link com.ibm.ram.common.emf.ConstraintMatch}.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Count Type</em>' attribute.
	 * @see com.ibm.ram.common.emf.ConstraintMatch
	 * @see #setCountType(ConstraintMatch)
	 * @see com.ibm.ram.common.emf.EMFPackage#getRelationshipConstraint_CountType()
	 * @model required="true"
	 * @generated
	 */
	ConstraintMatch getCountType();

	/**
	 * Sets the value of the '{@link com.ibm.ram.common.emf.RelationshipConstraint#getCountType <em>Count Type</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Count Type</em>' attribute.
	 * @see com.ibm.ram.common.emf.ConstraintMatch
	 * @see #getCountType()
	 * @generated
	 */
	void setCountType(ConstraintMatch value);

	/**
	 * Returns the value of the '<em><b>Count</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Count</em>' attribute.
	 * @see #setCount(int)
	 * @see com.ibm.ram.common.emf.EMFPackage#getRelationshipConstraint_Count()
	 * @model required="true"
	 * @generated
	 */
	int getCount();

	/**
	 * Sets the value of the '{@link com.ibm.ram.common.emf.RelationshipConstraint#getCount <em>Count</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Count</em>' attribute.
	 * @see #getCount()
	 * @generated
	 */
	void setCount(int value);

	/**
	 * Returns the value of the '<em><b>Relationship</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Relationship</em>' attribute.
	 * @see #setRelationship(String)
	 * @see com.ibm.ram.common.emf.EMFPackage#getRelationshipConstraint_Relationship()
	 * @model required="true"
	 * @generated
	 */
	String getRelationship();

	/**
	 * Sets the value of the '{@link com.ibm.ram.common.emf.RelationshipConstraint#getRelationship <em>Relationship</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Relationship</em>' attribute.
	 * @see #getRelationship()
	 * @generated
	 */
	void setRelationship(String value);

	/**
	 * Returns the value of the '<em><b>Required Asset Type</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Required Asset Type</em>' attribute.
	 * @see #setRequiredAssetType(String)
	 * @see com.ibm.ram.common.emf.EMFPackage#getRelationshipConstraint_RequiredAssetType()
	 * @model required="true"
	 * @generated
	 */
	String getRequiredAssetType();

	/**
	 * Sets the value of the '{@link com.ibm.ram.common.emf.RelationshipConstraint#getRequiredAssetType <em>Required Asset Type</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Required Asset Type</em>' attribute.
	 * @see #getRequiredAssetType()
	 * @generated
	 */
	void setRequiredAssetType(String value);

} // RelationshipConstraint
