package com.ibm.ram.repository.sdo;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>Asset Relationship Test</b></em>'.
 * <!-- end-user-doc -->
 *
 * @see com.ibm.ram.repository.sdo.SDOPackage#getAssetRelationshipTest()
 * @model abstract="true"
 * @generated
 */
public interface AssetRelationshipTest extends AbstractRoleTest {
	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated NOT
	 */
	boolean isApplicable(Asset_sdo asset, User user);

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated NOT
	 */
	boolean isApplicable(Asset_sdo asset, UserGroup usergroup);

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated NOT
	 */
	boolean isApplicable(Asset_sdo asset, int[] usergroups);

} // AssetRelationshipTest
