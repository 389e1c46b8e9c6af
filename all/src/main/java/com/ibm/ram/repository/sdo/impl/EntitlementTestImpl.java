package com.ibm.ram.repository.sdo.impl;

import com.ibm.ram.repository.sdo.EntitlementTest;
import com.ibm.ram.repository.sdo.SDOPackage;

import org.eclipse.emf.ecore.EClass;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model object '<em><b>Entitlement Test</b></em>'.
 * <!-- end-user-doc -->
 *
 * @generated
 */
public class EntitlementTestImpl extends AbstractRoleTestImpl implements EntitlementTest 
{
	private static final long serialVersionUID = 1L;

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected EntitlementTestImpl()
	{
		super();
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected EClass eStaticClass()
	{
		return SDOPackage.Literals.ENTITLEMENT_TEST;
	}

}
