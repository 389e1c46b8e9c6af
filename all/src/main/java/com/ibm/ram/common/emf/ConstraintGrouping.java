package com.ibm.ram.common.emf;

import org.eclipse.emf.ecore.EObject;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>Constraint Grouping</b></em>'.
 * <!-- end-user-doc -->
 *
 * @see com.ibm.ram.common.emf.EMFPackage#getConstraintGrouping()
 * @model abstract="true"
 * @generated
 */
public interface ConstraintGrouping extends EObject {


} // ConstraintGrouping
