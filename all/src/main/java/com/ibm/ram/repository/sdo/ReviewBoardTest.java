package com.ibm.ram.repository.sdo;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>Review Board Test</b></em>'.
 * <!-- end-user-doc -->
 *
 * @see com.ibm.ram.repository.sdo.SDOPackage#getReviewBoardTest()
 * @model
 * @generated
 */
public interface ReviewBoardTest extends AssetRelationshipTest {


} // ReviewBoardTest
