package com.ibm.ram.repository.sdo;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>Published State Fixed Test</b></em>'.
 * <!-- end-user-doc -->
 *
 * @see com.ibm.ram.repository.sdo.SDOPackage#getPublishedStateFixedTest()
 * @model
 * @generated
 */
public interface PublishedStateFixedTest extends FixedRelationshipTest {


} // PublishedStateFixedTest
