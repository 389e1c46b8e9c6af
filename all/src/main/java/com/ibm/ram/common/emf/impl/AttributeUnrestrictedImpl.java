package com.ibm.ram.common.emf.impl;

import com.ibm.ram.common.emf.AttributeUnrestricted;
import com.ibm.ram.common.emf.EMFPackage;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model object '<em><b>Attribute Unrestricted</b></em>'.
 * <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * <ul>
 *   <li>{@link com.ibm.ram.common.emf.impl.AttributeUnrestrictedImpl#isSingleSetting <em>Single Setting</em>}</li>
 * </ul>
 * </p>
 *
 * @generated
 */
public class AttributeUnrestrictedImpl extends AttributeImpl implements AttributeUnrestricted {
	/**
	 * The default value of the '{@link #isSingleSetting() <em>Single Setting</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #isSingleSetting()
	 * @generated
	 * @ordered
	 */
	protected static final boolean SINGLE_SETTING_EDEFAULT = true;

	/**
	 * The cached value of the '{@link #isSingleSetting() <em>Single Setting</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #isSingleSetting()
	 * @generated
	 * @ordered
	 */
	protected boolean singleSetting = SINGLE_SETTING_EDEFAULT;

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected AttributeUnrestrictedImpl() {
		super();
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected EClass eStaticClass() {
		return EMFPackage.Literals.ATTRIBUTE_UNRESTRICTED;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public boolean isSingleSetting() {
		return singleSetting;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setSingleSetting(boolean newSingleSetting) {
		boolean oldSingleSetting = singleSetting;
		singleSetting = newSingleSetting;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, EMFPackage.ATTRIBUTE_UNRESTRICTED__SINGLE_SETTING, oldSingleSetting, singleSetting));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case EMFPackage.ATTRIBUTE_UNRESTRICTED__SINGLE_SETTING:
				return isSingleSetting() ? Boolean.TRUE : Boolean.FALSE;
		}
		return super.eGet(featureID, resolve, coreType);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case EMFPackage.ATTRIBUTE_UNRESTRICTED__SINGLE_SETTING:
				setSingleSetting(((Boolean)newValue).booleanValue());
				return;
		}
		super.eSet(featureID, newValue);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void eUnset(int featureID) {
		switch (featureID) {
			case EMFPackage.ATTRIBUTE_UNRESTRICTED__SINGLE_SETTING:
				setSingleSetting(SINGLE_SETTING_EDEFAULT);
				return;
		}
		super.eUnset(featureID);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case EMFPackage.ATTRIBUTE_UNRESTRICTED__SINGLE_SETTING:
				return singleSetting != SINGLE_SETTING_EDEFAULT;
		}
		return super.eIsSet(featureID);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public String toString() {
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (singleSetting: "); //$NON-NLS-1$
		result.append(singleSetting);
		result.append(')');
		return result.toString();
	}

} //AttributeUnrestrictedImpl
