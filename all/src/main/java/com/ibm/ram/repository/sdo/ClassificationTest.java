package com.ibm.ram.repository.sdo;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>Classification Test</b></em>'.
 * <!-- end-user-doc -->
 *
 * <p>
 * The following features are supported:
 * <ul>
 *   <li>{@link com.ibm.ram.repository.sdo.ClassificationTest#getNodeDescriptorURI <em>Node Descriptor URI</em>}</li>
 * </ul>
 * </p>
 *
 * @see com.ibm.ram.repository.sdo.SDOPackage#getClassificationTest()
 * @model
 * @generated
 */
public interface ClassificationTest extends AssetAttributeTest {
	/**
	 * Returns the value of the '<em><b>Node Descriptor URI</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Node Descriptor URI</em>' attribute.
	 * @see #setNodeDescriptorURI(String)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getClassificationTest_NodeDescriptorURI()
	 * @model required="true"
	 * @generated
	 */
	String getNodeDescriptorURI();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.ClassificationTest#getNodeDescriptorURI <em>Node Descriptor URI</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Node Descriptor URI</em>' attribute.
	 * @see #getNodeDescriptorURI()
	 * @generated
	 */
	void setNodeDescriptorURI(String value);

} // ClassificationTest
