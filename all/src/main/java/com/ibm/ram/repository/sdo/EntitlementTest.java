package com.ibm.ram.repository.sdo;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>Entitlement Test</b></em>'.
 * <!-- end-user-doc -->
 *
 * @see com.ibm.ram.repository.sdo.SDOPackage#getEntitlementTest()
 * @model
 * @generated
 */
public interface EntitlementTest extends AbstractRoleTest {


} // EntitlementTest
