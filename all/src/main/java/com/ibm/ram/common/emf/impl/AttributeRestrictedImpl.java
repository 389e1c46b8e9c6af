package com.ibm.ram.common.emf.impl;

import com.ibm.ram.common.emf.AttributeRestricted;
import com.ibm.ram.common.emf.AttributeSetting;
import com.ibm.ram.common.emf.EMFPackage;

import java.util.Collection;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.util.EObjectContainmentEList;
import org.eclipse.emf.ecore.util.InternalEList;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model object '<em><b>Attribute Restricted</b></em>'.
 * <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * <ul>
 *   <li>{@link com.ibm.ram.common.emf.impl.AttributeRestrictedImpl#isSingleSetting <em>Single Setting</em>}</li>
 *   <li>{@link com.ibm.ram.common.emf.impl.AttributeRestrictedImpl#getSettings <em>Settings</em>}</li>
 * </ul>
 * </p>
 *
 * @generated
 */
public class AttributeRestrictedImpl extends AttributeImpl implements AttributeRestricted {
	/**
	 * The default value of the '{@link #isSingleSetting() <em>Single Setting</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #isSingleSetting()
	 * @generated
	 * @ordered
	 */
	protected static final boolean SINGLE_SETTING_EDEFAULT = false;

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
	 * The cached value of the '{@link #getSettings() <em>Settings</em>}' containment reference list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getSettings()
	 * @generated
	 * @ordered
	 */
	protected EList settings;

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected AttributeRestrictedImpl() {
		super();
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected EClass eStaticClass() {
		return EMFPackage.Literals.ATTRIBUTE_RESTRICTED;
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
			eNotify(new ENotificationImpl(this, Notification.SET, EMFPackage.ATTRIBUTE_RESTRICTED__SINGLE_SETTING, oldSingleSetting, singleSetting));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EList getSettings() {
		if (settings == null) {
			settings = new EObjectContainmentEList(AttributeSetting.class, this, EMFPackage.ATTRIBUTE_RESTRICTED__SETTINGS);
		}
		return settings;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case EMFPackage.ATTRIBUTE_RESTRICTED__SETTINGS:
				return ((InternalEList)getSettings()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case EMFPackage.ATTRIBUTE_RESTRICTED__SINGLE_SETTING:
				return isSingleSetting() ? Boolean.TRUE : Boolean.FALSE;
			case EMFPackage.ATTRIBUTE_RESTRICTED__SETTINGS:
				return getSettings();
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
			case EMFPackage.ATTRIBUTE_RESTRICTED__SINGLE_SETTING:
				setSingleSetting(((Boolean)newValue).booleanValue());
				return;
			case EMFPackage.ATTRIBUTE_RESTRICTED__SETTINGS:
				getSettings().clear();
				getSettings().addAll((Collection)newValue);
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
			case EMFPackage.ATTRIBUTE_RESTRICTED__SINGLE_SETTING:
				setSingleSetting(SINGLE_SETTING_EDEFAULT);
				return;
			case EMFPackage.ATTRIBUTE_RESTRICTED__SETTINGS:
				getSettings().clear();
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
			case EMFPackage.ATTRIBUTE_RESTRICTED__SINGLE_SETTING:
				return singleSetting != SINGLE_SETTING_EDEFAULT;
			case EMFPackage.ATTRIBUTE_RESTRICTED__SETTINGS:
				return settings != null && !settings.isEmpty();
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

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated NOT
	 */
	public boolean isRestricted() {
		return true;
	}

} //AttributeRestrictedImpl
