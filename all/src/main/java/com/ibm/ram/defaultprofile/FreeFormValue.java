package com.ibm.ram.defaultprofile;

import org.eclipse.emf.ecore.EObject;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>Free Form Value</b></em>'.
 * <!-- end-user-doc -->
 *
 * <p>
 * The following features are supported:
 * <ul>
 *   <li>{@link com.ibm.ram.defaultprofile.FreeFormValue#getValue <em>Value</em>}</li>
 *   <li>{@link com.ibm.ram.defaultprofile.FreeFormValue#getFreeFormDescriptor <em>Free Form Descriptor</em>}</li>
 * </ul>
 * </p>
 *
 * @see com.ibm.ram.defaultprofile.DefaultprofilePackage#getFreeFormValue()
 * @model
 * @generated
 */
public interface FreeFormValue extends EObject {
	/**
	 * Returns the value of the '<em><b>Value</b></em>' attribute.
	 * The default value is <code>""</code>.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Value</em>' attribute.
	 * @see #setValue(String)
	 * @see com.ibm.ram.defaultprofile.DefaultprofilePackage#getFreeFormValue_Value()
	 * @model default=""
	 * @generated
	 */
	String getValue();

	/**
	 * Sets the value of the '{@link com.ibm.ram.defaultprofile.FreeFormValue#getValue <em>Value</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Value</em>' attribute.
	 * @see #getValue()
	 * @generated
	 */
	void setValue(String value);

	/**
	 * Returns the value of the '<em><b>Free Form Descriptor</b></em>' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Free Form Descriptor</em>' reference.
	 * @see #setFreeFormDescriptor(FreeFormDescriptor)
	 * @see com.ibm.ram.defaultprofile.DefaultprofilePackage#getFreeFormValue_FreeFormDescriptor()
	 * @model type="com.ibm.ram.defaultprofile.FreeFormDescriptor" required="true"
	 * @generated
	 */
	FreeFormDescriptor getFreeFormDescriptor();

	/**
	 * Sets the value of the '{@link com.ibm.ram.defaultprofile.FreeFormValue#getFreeFormDescriptor <em>Free Form Descriptor</em>}' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Free Form Descriptor</em>' reference.
	 * @see #getFreeFormDescriptor()
	 * @generated
	 */
	void setFreeFormDescriptor(FreeFormDescriptor value);

} // FreeFormValue
