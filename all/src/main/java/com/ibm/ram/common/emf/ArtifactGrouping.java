package com.ibm.ram.common.emf;

import org.eclipse.emf.common.util.EList;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>Artifact Grouping</b></em>'.
 * <!-- end-user-doc -->
 *
 * <p>
 * The following features are supported:
 * <ul>
 *   <li>{@link com.ibm.ram.common.emf.ArtifactGrouping#getConstraints <em>Constraints</em>}</li>
 * </ul>
 * </p>
 *
 * @see com.ibm.ram.common.emf.EMFPackage#getArtifactGrouping()
 * @model
 * @generated
 */
public interface ArtifactGrouping extends ConstraintGrouping {
	/**
	 * Returns the value of the '<em><b>Constraints</b></em>' containment reference list.
	 * The list contents are of type {@link com.ibm.ram.common.emf.ArtifactConstraint}.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Constraints</em>' containment reference list.
	 * @see com.ibm.ram.common.emf.EMFPackage#getArtifactGrouping_Constraints()
	 * @model type="com.ibm.ram.common.emf.ArtifactConstraint" containment="true"
	 * @generated
	 */
	EList getConstraints();

} // ArtifactGrouping
