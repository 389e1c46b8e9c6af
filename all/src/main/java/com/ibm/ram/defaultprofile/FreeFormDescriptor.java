package com.ibm.ram.defaultprofile;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>Free Form Descriptor</b></em>'.
 * <!-- end-user-doc -->
 *
 * @see com.ibm.ram.defaultprofile.DefaultprofilePackage#getFreeFormDescriptor()
 * @model
 * @generated
 */
public interface FreeFormDescriptor extends Descriptor {
	/**
	 * <!-- begin-user-doc -->
	 * Sets the value that the descriptor group holding this descriptor gives it.
	 * <!-- end-user-doc -->
	 * @generated NOT
	 */
	void setValue(String value);

} // FreeFormDescriptor
