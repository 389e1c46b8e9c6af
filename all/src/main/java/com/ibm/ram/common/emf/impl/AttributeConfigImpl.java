package com.ibm.ram.common.emf.impl;

import com.ibm.ram.common.emf.AttributeConfig;
import com.ibm.ram.common.emf.EMFPackage;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.EObjectImpl;

/**
 * <!-- begin-user-doc --> An implementation of the model object '<em><b>Attribute Config</b></em>'. <!--
 * end-user-doc -->
 */
public abstract class AttributeConfigImpl extends EObjectImpl implements AttributeConfig {
	/**
	 * This is the abstract base for column entries. Only subclasses are instantiated, and the
	 * iterator treats each one as either a constraint or a section.
	 */
	protected AttributeConfigImpl() {
		super();
	}

	protected EClass eStaticClass() {
		return EMFPackage.Literals.ATTRIBUTE_CONFIG;
	}

} //AttributeConfigImpl
