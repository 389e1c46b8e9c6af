package com.ibm.ram.repository.sdo.impl;

import com.ibm.ram.repository.sdo.ProblemTrackingConfiguration;
import com.ibm.ram.repository.sdo.ProblemTrackingConfigurationUser;
import com.ibm.ram.repository.sdo.SDOPackage;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.sdo.impl.EDataObjectImpl;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model object '<em><b>Problem Tracking Configuration User</b></em>'.
 * <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * <ul>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.ProblemTrackingConfigurationUserImpl#getUserId <em>User Id</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.ProblemTrackingConfigurationUserImpl#getPtrConfigId <em>Ptr Config Id</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.ProblemTrackingConfigurationUserImpl#getConfig <em>Config</em>}</li>
 * </ul>
 * </p>
 *
 * @generated
 */
public class ProblemTrackingConfigurationUserImpl extends EDataObjectImpl implements ProblemTrackingConfigurationUser {
	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The default value of the '{@link #getUserId() <em>User Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getUserId()
	 * @generated
	 * @ordered
	 */
	protected static final int USER_ID_EDEFAULT = 0;

	/**
	 * The cached value of the '{@link #getUserId() <em>User Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getUserId()
	 * @generated
	 * @ordered
	 */
	protected int userId = USER_ID_EDEFAULT;

	/**
	 * The default value of the '{@link #getPtrConfigId() <em>Ptr Config Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getPtrConfigId()
	 * @generated
	 * @ordered
	 */
	protected static final int PTR_CONFIG_ID_EDEFAULT = 0;

	/**
	 * The cached value of the '{@link #getPtrConfigId() <em>Ptr Config Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getPtrConfigId()
	 * @generated
	 * @ordered
	 */
	protected int ptrConfigId = PTR_CONFIG_ID_EDEFAULT;

	/**
	 * The cached value of the '{@link #getConfig() <em>Config</em>}' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getConfig()
	 * @generated
	 * @ordered
	 */
	protected ProblemTrackingConfiguration config;

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected ProblemTrackingConfigurationUserImpl() {
		super();
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected EClass eStaticClass() {
		return SDOPackage.Literals.PROBLEM_TRACKING_CONFIGURATION_USER;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public int getUserId() {
		return userId;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setUserId(int newUserId) {
		int oldUserId = userId;
		userId = newUserId;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.PROBLEM_TRACKING_CONFIGURATION_USER__USER_ID, oldUserId, userId));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public int getPtrConfigId() {
		return ptrConfigId;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setPtrConfigId(int newPtrConfigId) {
		int oldPtrConfigId = ptrConfigId;
		ptrConfigId = newPtrConfigId;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.PROBLEM_TRACKING_CONFIGURATION_USER__PTR_CONFIG_ID, oldPtrConfigId, ptrConfigId));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public ProblemTrackingConfiguration getConfig() {
		if (config != null && config.eIsProxy()) {
			InternalEObject oldConfig = (InternalEObject)config;
			config = (ProblemTrackingConfiguration)eResolveProxy(oldConfig);
			if (config != oldConfig) {
				if (eNotificationRequired())
					eNotify(new ENotificationImpl(this, Notification.RESOLVE, SDOPackage.PROBLEM_TRACKING_CONFIGURATION_USER__CONFIG, oldConfig, config));
			}
		}
		return config;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public ProblemTrackingConfiguration basicGetConfig() {
		return config;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public NotificationChain basicSetConfig(ProblemTrackingConfiguration newConfig, NotificationChain msgs) {
		ProblemTrackingConfiguration oldConfig = config;
		config = newConfig;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, SDOPackage.PROBLEM_TRACKING_CONFIGURATION_USER__CONFIG, oldConfig, newConfig);
			if (msgs == null) msgs = notification; else msgs.add(notification);
		}
		return msgs;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setConfig(ProblemTrackingConfiguration newConfig) {
		if (newConfig != config) {
			NotificationChain msgs = null;
			if (config != null)
				msgs = ((InternalEObject)config).eInverseRemove(this, SDOPackage.PROBLEM_TRACKING_CONFIGURATION__CONFIG_USERS, ProblemTrackingConfiguration.class, msgs);
			if (newConfig != null)
				msgs = ((InternalEObject)newConfig).eInverseAdd(this, SDOPackage.PROBLEM_TRACKING_CONFIGURATION__CONFIG_USERS, ProblemTrackingConfiguration.class, msgs);
			msgs = basicSetConfig(newConfig, msgs);
			if (msgs != null) msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.PROBLEM_TRACKING_CONFIGURATION_USER__CONFIG, newConfig, newConfig));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public NotificationChain eInverseAdd(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case SDOPackage.PROBLEM_TRACKING_CONFIGURATION_USER__CONFIG:
				if (config != null)
					msgs = ((InternalEObject)config).eInverseRemove(this, SDOPackage.PROBLEM_TRACKING_CONFIGURATION__CONFIG_USERS, ProblemTrackingConfiguration.class, msgs);
				return basicSetConfig((ProblemTrackingConfiguration)otherEnd, msgs);
		}
		return super.eInverseAdd(otherEnd, featureID, msgs);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case SDOPackage.PROBLEM_TRACKING_CONFIGURATION_USER__CONFIG:
				return basicSetConfig(null, msgs);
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
			case SDOPackage.PROBLEM_TRACKING_CONFIGURATION_USER__USER_ID:
				return Integer.valueOf(getUserId());
			case SDOPackage.PROBLEM_TRACKING_CONFIGURATION_USER__PTR_CONFIG_ID:
				return Integer.valueOf(getPtrConfigId());
			case SDOPackage.PROBLEM_TRACKING_CONFIGURATION_USER__CONFIG:
				if (resolve) return getConfig();
				return basicGetConfig();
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
			case SDOPackage.PROBLEM_TRACKING_CONFIGURATION_USER__USER_ID:
				setUserId(((Integer)newValue).intValue());
				return;
			case SDOPackage.PROBLEM_TRACKING_CONFIGURATION_USER__PTR_CONFIG_ID:
				setPtrConfigId(((Integer)newValue).intValue());
				return;
			case SDOPackage.PROBLEM_TRACKING_CONFIGURATION_USER__CONFIG:
				setConfig((ProblemTrackingConfiguration)newValue);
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
			case SDOPackage.PROBLEM_TRACKING_CONFIGURATION_USER__USER_ID:
				setUserId(USER_ID_EDEFAULT);
				return;
			case SDOPackage.PROBLEM_TRACKING_CONFIGURATION_USER__PTR_CONFIG_ID:
				setPtrConfigId(PTR_CONFIG_ID_EDEFAULT);
				return;
			case SDOPackage.PROBLEM_TRACKING_CONFIGURATION_USER__CONFIG:
				setConfig((ProblemTrackingConfiguration)null);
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
			case SDOPackage.PROBLEM_TRACKING_CONFIGURATION_USER__USER_ID:
				return userId != USER_ID_EDEFAULT;
			case SDOPackage.PROBLEM_TRACKING_CONFIGURATION_USER__PTR_CONFIG_ID:
				return ptrConfigId != PTR_CONFIG_ID_EDEFAULT;
			case SDOPackage.PROBLEM_TRACKING_CONFIGURATION_USER__CONFIG:
				return config != null;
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
		result.append(" (userId: "); //$NON-NLS-1$
		result.append(userId);
		result.append(", ptrConfigId: "); //$NON-NLS-1$
		result.append(ptrConfigId);
		result.append(')');
		return result.toString();
	}

} //ProblemTrackingConfigurationUserImpl
