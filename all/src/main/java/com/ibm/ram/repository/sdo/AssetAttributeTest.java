package com.ibm.ram.repository.sdo;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>Asset Attribute Test</b></em>'.
 * <!-- end-user-doc -->
 *
 * @see com.ibm.ram.repository.sdo.SDOPackage#getAssetAttributeTest()
 * @model abstract="true"
 * @generated
 */
public interface AssetAttributeTest extends AbstractRoleTest {
	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated NOT
	 */
	boolean isApplicable(RoleTestUtility.ManifestRetriever manifestRetriever, Asset_sdo asset);

} // AssetAttributeTest
