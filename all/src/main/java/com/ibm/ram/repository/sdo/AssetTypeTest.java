package com.ibm.ram.repository.sdo;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>Asset Type Test</b></em>'.
 * <!-- end-user-doc -->
 *
 * <p>
 * The following features are supported:
 * <ul>
 *   <li>{@link com.ibm.ram.repository.sdo.AssetTypeTest#getTypeURI <em>Type URI</em>}</li>
 * </ul>
 * </p>
 *
 * @see com.ibm.ram.repository.sdo.SDOPackage#getAssetTypeTest()
 * @model
 * @generated
 */
public interface AssetTypeTest extends AssetAttributeTest {
	/**
	 * Returns the value of the '<em><b>Type URI</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Type URI</em>' attribute.
	 * @see #setTypeURI(String)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getAssetTypeTest_TypeURI()
	 * @model required="true"
	 * @generated
	 */
	String getTypeURI();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.AssetTypeTest#getTypeURI <em>Type URI</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Type URI</em>' attribute.
	 * @see #getTypeURI()
	 * @generated
	 */
	void setTypeURI(String value);

} // AssetTypeTest
