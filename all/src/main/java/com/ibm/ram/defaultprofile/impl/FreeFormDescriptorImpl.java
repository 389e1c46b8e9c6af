package com.ibm.ram.defaultprofile.impl;

import com.ibm.ram.defaultprofile.DefaultprofileFactory;
import com.ibm.ram.defaultprofile.DefaultprofilePackage;
import com.ibm.ram.defaultprofile.DescriptorGroup;
import com.ibm.ram.defaultprofile.FreeFormDescriptor;
import com.ibm.ram.defaultprofile.FreeFormValue;

import java.util.Iterator;

import org.eclipse.emf.ecore.EClass;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model object '<em><b>Free Form Descriptor</b></em>'.
 * <!-- end-user-doc -->
 *
 * @generated
 */
public class FreeFormDescriptorImpl extends DescriptorImpl implements FreeFormDescriptor {
	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected FreeFormDescriptorImpl() {
		super();
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected EClass eStaticClass() {
		return DefaultprofilePackage.Literals.FREE_FORM_DESCRIPTOR;
	}

	/**
	 * <!-- begin-user-doc -->
	 * The value is kept in the group's free-form value for this descriptor, which is made when there is none yet.
	 * <!-- end-user-doc -->
	 * @generated NOT
	 */
	public void setValue(String value) {
		DescriptorGroup group = (DescriptorGroup)eContainer();
		for (Iterator iter = group.getFreeFormValue().iterator(); iter.hasNext();) {
			FreeFormValue ffv = (FreeFormValue)iter.next();
			if (ffv.getFreeFormDescriptor() == this) {
				ffv.setValue(value);
				return;
			}
		}
		FreeFormValue ffv = DefaultprofileFactory.eINSTANCE.createFreeFormValue();
		ffv.setFreeFormDescriptor(this);
		ffv.setValue(value);
		group.getFreeFormValue().add(ffv);
	}

} //FreeFormDescriptorImpl
