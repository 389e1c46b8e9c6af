package com.ibm.ram.common.emf;

import org.eclipse.emf.ecore.EObject;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>Artifact Match</b></em>'.
 * <!-- end-user-doc -->
 *
 * <p>
 * The following features are supported:
 * <ul>
 *   <li>{@link com.ibm.ram.common.emf.ArtifactMatch#getMatchType <em>Match Type</em>}</li>
 *   <li>{@link com.ibm.ram.common.emf.ArtifactMatch#getMatchPattern <em>Match Pattern</em>}</li>
 * </ul>
 * </p>
 *
 * @see com.ibm.ram.common.emf.EMFPackage#getArtifactMatch()
 * @model
 * @generated
 */
public interface ArtifactMatch extends EObject {
	/**
	 * Returns the value of the '<em><b>Match Type</b></em>' attribute.
	 * The literals are from the enumeration {@link com.ibm.ram.common.emf.ArtifactConstraintType}.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Match Type</em>' attribute.
	 * @see com.ibm.ram.common.emf.ArtifactConstraintType
	 * @see #setMatchType(ArtifactConstraintType)
	 * @see com.ibm.ram.common.emf.EMFPackage#getArtifactMatch_MatchType()
	 * @model required="true"
	 * @generated
	 */
	ArtifactConstraintType getMatchType();

	/**
	 * Sets the value of the '{@link com.ibm.ram.common.emf.ArtifactMatch#getMatchType <em>Match Type</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Match Type</em>' attribute.
	 * @see com.ibm.ram.common.emf.ArtifactConstraintType
	 * @see #getMatchType()
	 * @generated
	 */
	void setMatchType(ArtifactConstraintType value);

	/**
	 * Returns the value of the '<em><b>Match Pattern</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Match Pattern</em>' attribute.
	 * @see #setMatchPattern(String)
	 * @see com.ibm.ram.common.emf.EMFPackage#getArtifactMatch_MatchPattern()
	 * @model required="true"
	 * @generated
	 */
	String getMatchPattern();

	/**
	 * Sets the value of the '{@link com.ibm.ram.common.emf.ArtifactMatch#getMatchPattern <em>Match Pattern</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Match Pattern</em>' attribute.
	 * @see #getMatchPattern()
	 * @generated
	 */
	void setMatchPattern(String value);

} // ArtifactMatch
