package com.ibm.ram.repository.sdo;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>Asset Owner Test</b></em>'.
 * <!-- end-user-doc -->
 *
 * @see com.ibm.ram.repository.sdo.SDOPackage#getAssetOwnerTest()
 * @model
 * @generated
 */
public interface AssetOwnerTest extends AssetRelationshipTest {


} // AssetOwnerTest
