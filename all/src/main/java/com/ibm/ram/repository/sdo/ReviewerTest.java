package com.ibm.ram.repository.sdo;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>Reviewer Test</b></em>'.
 * <!-- end-user-doc -->
 *
 * @see com.ibm.ram.repository.sdo.SDOPackage#getReviewerTest()
 * @model
 * @generated
 */
public interface ReviewerTest extends AssetRelationshipTest {


} // ReviewerTest
