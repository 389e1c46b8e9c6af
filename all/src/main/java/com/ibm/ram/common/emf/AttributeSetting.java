package com.ibm.ram.common.emf;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>Attribute Setting</b></em>'.
 * <!-- end-user-doc -->
 *
 * @see com.ibm.ram.common.emf.EMFPackage#getAttributeSetting()
 * @model
 * @generated
 */
public interface AttributeSetting extends Attribute {


} // AttributeSetting
