package com.ibm.ram.defaultprofile.util;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceImpl;

/**
 * <!-- begin-user-doc -->
 * The <b>Resource </b> associated with the package.
 * <!-- end-user-doc -->
 * @see com.ibm.ram.defaultprofile.util.DefaultprofileResourceFactoryImpl
 * @generated
 */
public class DefaultprofileResourceImpl extends XMIResourceImpl {
	/**
	 * Creates an instance of the resource.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param uri the URI of the new resource.
	 * @generated
	 */
	public DefaultprofileResourceImpl(URI uri) {
		super(uri);
	}

} //DefaultprofileResourceImpl
