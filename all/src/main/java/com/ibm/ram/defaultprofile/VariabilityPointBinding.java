package com.ibm.ram.defaultprofile;

import org.eclipse.emf.ecore.EObject;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>Variability Point Binding</b></em>'.
 * <!-- end-user-doc -->
 *
 * <p>
 * The following features are supported:
 * <ul>
 *   <li>{@link com.ibm.ram.defaultprofile.VariabilityPointBinding#getBindingRule <em>Binding Rule</em>}</li>
 *   <li>{@link com.ibm.ram.defaultprofile.VariabilityPointBinding#getVariabilityPoint <em>Variability Point</em>}</li>
 * </ul>
 * </p>
 *
 * @see com.ibm.ram.defaultprofile.DefaultprofilePackage#getVariabilityPointBinding()
 * @model
 * @generated
 */
public interface VariabilityPointBinding extends EObject {
	/**
	 * Returns the value of the '<em><b>Binding Rule</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Binding Rule</em>' attribute.
	 * @see #setBindingRule(String)
	 * @see com.ibm.ram.defaultprofile.DefaultprofilePackage#getVariabilityPointBinding_BindingRule()
	 * @model required="true"
	 * @generated
	 */
	String getBindingRule();

	/**
	 * Sets the value of the '{@link com.ibm.ram.defaultprofile.VariabilityPointBinding#getBindingRule <em>Binding Rule</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Binding Rule</em>' attribute.
	 * @see #getBindingRule()
	 * @generated
	 */
	void setBindingRule(String value);

	/**
	 * Returns the value of the '<em><b>Variability Point</b></em>' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Variability Point</em>' reference.
	 * @see #setVariabilityPoint(VariabilityPoint)
	 * @see com.ibm.ram.defaultprofile.DefaultprofilePackage#getVariabilityPointBinding_VariabilityPoint()
	 * @model type="com.ibm.ram.defaultprofile.VariabilityPoint" required="true"
	 * @generated
	 */
	VariabilityPoint getVariabilityPoint();

	/**
	 * Sets the value of the '{@link com.ibm.ram.defaultprofile.VariabilityPointBinding#getVariabilityPoint <em>Variability Point</em>}' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Variability Point</em>' reference.
	 * @see #getVariabilityPoint()
	 * @generated
	 */
	void setVariabilityPoint(VariabilityPoint value);

} // VariabilityPointBinding
