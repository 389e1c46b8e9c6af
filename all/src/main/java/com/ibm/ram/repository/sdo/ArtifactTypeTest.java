package com.ibm.ram.repository.sdo;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>Artifact Type Test</b></em>'.
 * <!-- end-user-doc -->
 *
 * <p>
 * The following features are supported:
 * <ul>
 *   <li>{@link com.ibm.ram.repository.sdo.ArtifactTypeTest#getType_ <em>Type</em>}</li>
 * </ul>
 * </p>
 *
 * @see com.ibm.ram.repository.sdo.SDOPackage#getArtifactTypeTest()
 * @model
 * @generated
 */
public interface ArtifactTypeTest extends ArtifactAttributeTest {
	/**
	 * Returns the value of the '<em><b>Type</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Type</em>' attribute.
	 * @see #setType(String)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getArtifactTypeTest_Type()
	 * @model required="true"
	 * @generated
	 */
	String getType_();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.ArtifactTypeTest#getType_ <em>Type</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Type</em>' attribute.
	 * @see #getType_()
	 * @generated
	 */
	void setType(String value);

} // ArtifactTypeTest
