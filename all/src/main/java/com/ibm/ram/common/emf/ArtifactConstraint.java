package com.ibm.ram.common.emf;

import org.eclipse.emf.ecore.EObject;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>Artifact Constraint</b></em>'.
 * <!-- end-user-doc -->
 *
 * <p>
 * The following features are supported:
 * <ul>
 *   <li>{@link com.ibm.ram.common.emf.ArtifactConstraint#getCountType <em>Count Type</em>}</li>
 *   <li>{@link com.ibm.ram.common.emf.ArtifactConstraint#getCount <em>Count</em>}</li>
 *   <li>{@link com.ibm.ram.common.emf.ArtifactConstraint#getMatchType <em>Match Type</em>}</li>
 *   <li>{@link com.ibm.ram.common.emf.ArtifactConstraint#getType <em>Type</em>}</li>
 * </ul>
 * </p>
 *
 * @see com.ibm.ram.common.emf.EMFPackage#getArtifactConstraint()
 * @model
 * @generated
 */
public interface ArtifactConstraint extends EObject {
	/**
	 * Returns the value of the '<em><b>Count Type</b></em>' attribute.
	 * The literals are from the enumeration {@link com.ibm.ram.common.emf.ConstraintMatch}.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Count Type</em>' attribute.
	 * @see com.ibm.ram.common.emf.ConstraintMatch
	 * @see #setCountType(ConstraintMatch)
	 * @see com.ibm.ram.common.emf.EMFPackage#getArtifactConstraint_CountType()
	 * @model required="true"
	 * @generated
	 */
	ConstraintMatch getCountType();

	/**
	 * Sets the value of the '{@link com.ibm.ram.common.emf.ArtifactConstraint#getCountType <em>Count Type</em>}' attribute.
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
	 * @see com.ibm.ram.common.emf.EMFPackage#getArtifactConstraint_Count()
	 * @model required="true"
	 * @generated
	 */
	int getCount();

	/**
	 * Sets the value of the '{@link com.ibm.ram.common.emf.ArtifactConstraint#getCount <em>Count</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Count</em>' attribute.
	 * @see #getCount()
	 * @generated
	 */
	void setCount(int value);

	/**
	 * Returns the value of the '<em><b>Match Type</b></em>' attribute.
	 * The literals are from the enumeration {@link com.ibm.ram.common.emf.ArtifactConstraintType}.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Match Type</em>' attribute.
	 * @see com.ibm.ram.common.emf.ArtifactConstraintType
	 * @see #setMatchType(ArtifactConstraintType)
	 * @see com.ibm.ram.common.emf.EMFPackage#getArtifactConstraint_MatchType()
	 * @model required="true"
	 * @generated
	 */
	ArtifactConstraintType getMatchType();

	/**
	 * Sets the value of the '{@link com.ibm.ram.common.emf.ArtifactConstraint#getMatchType <em>Match Type</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Match Type</em>' attribute.
	 * @see com.ibm.ram.common.emf.ArtifactConstraintType
	 * @see #getMatchType()
	 * @generated
	 */
	void setMatchType(ArtifactConstraintType value);

	/**
	 * Returns the value of the '<em><b>Type</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Type</em>' attribute.
	 * @see #setType(String)
	 * @see com.ibm.ram.common.emf.EMFPackage#getArtifactConstraint_Type()
	 * @model required="true"
	 * @generated
	 */
	String getType();

	/**
	 * Sets the value of the '{@link com.ibm.ram.common.emf.ArtifactConstraint#getType <em>Type</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Type</em>' attribute.
	 * @see #getType()
	 * @generated
	 */
	void setType(String value);

} // ArtifactConstraint
