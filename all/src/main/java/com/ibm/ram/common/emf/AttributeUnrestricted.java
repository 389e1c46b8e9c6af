package com.ibm.ram.common.emf;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>Attribute Unrestricted</b></em>'.
 * <!-- end-user-doc -->
 *
 * <p>
 * The following features are supported:
 * <ul>
 *   <li>{@link com.ibm.ram.common.emf.AttributeUnrestricted#isSingleSetting <em>Single Setting</em>}</li>
 * </ul>
 * </p>
 *
 * @see com.ibm.ram.common.emf.EMFPackage#getAttributeUnrestricted()
 * @model
 * @generated
 */
public interface AttributeUnrestricted extends Attribute {
	/**
	 * Returns the value of the '<em><b>Single Setting</b></em>' attribute.
	 * The default value is <code>"true"</code>.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Single Setting</em>' attribute.
	 * @see #setSingleSetting(boolean)
	 * @see com.ibm.ram.common.emf.EMFPackage#getAttributeUnrestricted_SingleSetting()
	 * @model default="true" required="true"
	 * @generated
	 */
	boolean isSingleSetting();

	/**
	 * Sets the value of the '{@link com.ibm.ram.common.emf.AttributeUnrestricted#isSingleSetting <em>Single Setting</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Single Setting</em>' attribute.
	 * @see #isSingleSetting()
	 * @generated
	 */
	void setSingleSetting(boolean value);

} // AttributeUnrestricted
