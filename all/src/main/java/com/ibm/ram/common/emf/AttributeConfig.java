package com.ibm.ram.common.emf;

import org.eclipse.emf.ecore.EObject;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>Attribute Config</b></em>'.
 * <!-- end-user-doc -->
 *
 * @see com.ibm.ram.common.emf.EMFPackage#getAttributeConfig()
 * @model abstract="true"
 * @generated
 */
public interface AttributeConfig extends EObject {
	/**
	 * The kinds of entries a column of attributes holds.
	 */
	enum Type {
		/** A constraint on a defined attribute */
		ram_attribute,
		/** A constraint that is no defined attribute */
		constraint,
		/** A named section of constraints */
		section
	}

	/**
	 * <!-- begin-user-doc -->
	 * The kind of this entry.
	 * <!-- end-user-doc -->
	 * @generated NOT
	 */
	Type getType();

} // AttributeConfig
