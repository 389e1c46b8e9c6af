package com.ibm.ram.defaultprofile.impl;

import com.ibm.ram.defaultprofile.DefaultprofilePackage;
import com.ibm.ram.defaultprofile.NodeDescriptor;

import java.util.Collection;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.util.EObjectContainmentWithInverseEList;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.util.InternalEList;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model object '<em><b>Node Descriptor</b></em>'.
 * <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * <ul>
 *   <li>{@link com.ibm.ram.defaultprofile.impl.NodeDescriptorImpl#isExclusive <em>Exclusive</em>}</li>
 *   <li>{@link com.ibm.ram.defaultprofile.impl.NodeDescriptorImpl#getGeneral <em>General</em>}</li>
 *   <li>{@link com.ibm.ram.defaultprofile.impl.NodeDescriptorImpl#getSpecific <em>Specific</em>}</li>
 * </ul>
 * </p>
 *
 * @generated
 */
public class NodeDescriptorImpl extends DescriptorImpl implements NodeDescriptor {
	/**
	 * The default value of the '{@link #isExclusive() <em>Exclusive</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #isExclusive()
	 * @generated
	 * @ordered
	 */
	protected static final boolean EXCLUSIVE_EDEFAULT = false;

	/**
	 * The cached value of the '{@link #isExclusive() <em>Exclusive</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #isExclusive()
	 * @generated
	 * @ordered
	 */
	protected boolean exclusive = EXCLUSIVE_EDEFAULT;

	/**
	 * The cached value of the '{@link #getSpecific() <em>Specific</em>}' containment reference list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getSpecific()
	 * @generated
	 * @ordered
	 */
	protected EList specific;

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected NodeDescriptorImpl() {
		super();
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected EClass eStaticClass() {
		return DefaultprofilePackage.Literals.NODE_DESCRIPTOR;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public boolean isExclusive() {
		return exclusive;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setExclusive(boolean newExclusive) {
		boolean oldExclusive = exclusive;
		exclusive = newExclusive;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, DefaultprofilePackage.NODE_DESCRIPTOR__EXCLUSIVE, oldExclusive, exclusive));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public NodeDescriptor getGeneral() {
		if (eContainerFeatureID != DefaultprofilePackage.NODE_DESCRIPTOR__GENERAL) return null;
		return (NodeDescriptor)eContainer();
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public NotificationChain basicSetGeneral(NodeDescriptor newGeneral, NotificationChain msgs) {
		msgs = eBasicSetContainer((InternalEObject)newGeneral, DefaultprofilePackage.NODE_DESCRIPTOR__GENERAL, msgs);
		return msgs;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setGeneral(NodeDescriptor newGeneral) {
		if (newGeneral != eInternalContainer() || (eContainerFeatureID != DefaultprofilePackage.NODE_DESCRIPTOR__GENERAL && newGeneral != null)) {
			if (EcoreUtil.isAncestor(this, newGeneral))
				throw new IllegalArgumentException("Recursive containment not allowed for " + toString()); //$NON-NLS-1$
			NotificationChain msgs = null;
			if (eInternalContainer() != null)
				msgs = eBasicRemoveFromContainer(msgs);
			if (newGeneral != null)
				msgs = ((InternalEObject)newGeneral).eInverseAdd(this, DefaultprofilePackage.NODE_DESCRIPTOR__SPECIFIC, NodeDescriptor.class, msgs);
			msgs = basicSetGeneral(newGeneral, msgs);
			if (msgs != null) msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, DefaultprofilePackage.NODE_DESCRIPTOR__GENERAL, newGeneral, newGeneral));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EList getSpecific() {
		if (specific == null) {
			specific = new EObjectContainmentWithInverseEList(NodeDescriptor.class, this, DefaultprofilePackage.NODE_DESCRIPTOR__SPECIFIC, DefaultprofilePackage.NODE_DESCRIPTOR__GENERAL);
		}
		return specific;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public NotificationChain eInverseAdd(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case DefaultprofilePackage.NODE_DESCRIPTOR__GENERAL:
				if (eInternalContainer() != null)
					msgs = eBasicRemoveFromContainer(msgs);
				return basicSetGeneral((NodeDescriptor)otherEnd, msgs);
			case DefaultprofilePackage.NODE_DESCRIPTOR__SPECIFIC:
				return ((InternalEList)getSpecific()).basicAdd(otherEnd, msgs);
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
			case DefaultprofilePackage.NODE_DESCRIPTOR__GENERAL:
				return basicSetGeneral(null, msgs);
			case DefaultprofilePackage.NODE_DESCRIPTOR__SPECIFIC:
				return ((InternalEList)getSpecific()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public NotificationChain eBasicRemoveFromContainerFeature(NotificationChain msgs) {
		switch (eContainerFeatureID) {
			case DefaultprofilePackage.NODE_DESCRIPTOR__GENERAL:
				return eInternalContainer().eInverseRemove(this, DefaultprofilePackage.NODE_DESCRIPTOR__SPECIFIC, NodeDescriptor.class, msgs);
		}
		return super.eBasicRemoveFromContainerFeature(msgs);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case DefaultprofilePackage.NODE_DESCRIPTOR__EXCLUSIVE:
				return isExclusive() ? Boolean.TRUE : Boolean.FALSE;
			case DefaultprofilePackage.NODE_DESCRIPTOR__GENERAL:
				return getGeneral();
			case DefaultprofilePackage.NODE_DESCRIPTOR__SPECIFIC:
				return getSpecific();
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
			case DefaultprofilePackage.NODE_DESCRIPTOR__EXCLUSIVE:
				setExclusive(((Boolean)newValue).booleanValue());
				return;
			case DefaultprofilePackage.NODE_DESCRIPTOR__GENERAL:
				setGeneral((NodeDescriptor)newValue);
				return;
			case DefaultprofilePackage.NODE_DESCRIPTOR__SPECIFIC:
				getSpecific().clear();
				getSpecific().addAll((Collection)newValue);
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
			case DefaultprofilePackage.NODE_DESCRIPTOR__EXCLUSIVE:
				setExclusive(EXCLUSIVE_EDEFAULT);
				return;
			case DefaultprofilePackage.NODE_DESCRIPTOR__GENERAL:
				setGeneral((NodeDescriptor)null);
				return;
			case DefaultprofilePackage.NODE_DESCRIPTOR__SPECIFIC:
				getSpecific().clear();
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
			case DefaultprofilePackage.NODE_DESCRIPTOR__EXCLUSIVE:
				return exclusive != EXCLUSIVE_EDEFAULT;
			case DefaultprofilePackage.NODE_DESCRIPTOR__GENERAL:
				return getGeneral() != null;
			case DefaultprofilePackage.NODE_DESCRIPTOR__SPECIFIC:
				return specific != null && !specific.isEmpty();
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
		result.append(" (exclusive: "); //$NON-NLS-1$
		result.append(exclusive);
		result.append(')');
		return result.toString();
	}

} //NodeDescriptorImpl
