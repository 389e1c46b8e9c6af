package com.ibm.ram.common.emf.impl;

import com.ibm.ram.common.emf.ConstraintGrouping;
import com.ibm.ram.common.emf.EMFPackage;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.EObjectImpl;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model object '<em><b>Constraint Grouping</b></em>'.
 * <!-- end-user-doc -->
 *
 * @generated
 */
public abstract class ConstraintGroupingImpl extends EObjectImpl implements ConstraintGrouping {
	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected ConstraintGroupingImpl() {
		super();
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected EClass eStaticClass() {
		return EMFPackage.Literals.CONSTRAINT_GROUPING;
	}

} //ConstraintGroupingImpl
