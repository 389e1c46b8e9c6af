package com.ibm.ram.common.emf.impl;

import com.ibm.ram.common.emf.EMFPackage;
import com.ibm.ram.common.emf.RelationshipConstraint;
import com.ibm.ram.common.emf.RelationshipGrouping;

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
 * An implementation of the model object '<em><b>Relationship Grouping</b></em>'.
 * <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * <ul>
 *   <li>{@link com.ibm.ram.common.emf.impl.RelationshipGroupingImpl#getConstraints <em>Constraints</em>}</li>
 *   <li>{@link com.ibm.ram.common.emf.impl.RelationshipGroupingImpl#isOnlyThese <em>Only These</em>}</li>
 * </ul>
 * </p>
 *
 * @generated
 */
public class RelationshipGroupingImpl extends ConstraintGroupingImpl implements RelationshipGrouping {
	/**
	 * The cached value of the '{@link #getConstraints() <em>Constraints</em>}' containment reference list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getConstraints()
	 * @generated
	 * @ordered
	 */
	protected EList constraints;

	/**
	 * The default value of the '{@link #isOnlyThese() <em>Only These</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #isOnlyThese()
	 * @generated
	 * @ordered
	 */
	protected static final boolean ONLY_THESE_EDEFAULT = false;

	/**
	 * The cached value of the '{@link #isOnlyThese() <em>Only These</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #isOnlyThese()
	 * @generated
	 * @ordered
	 */
	protected boolean onlyThese = ONLY_THESE_EDEFAULT;

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected RelationshipGroupingImpl() {
		super();
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected EClass eStaticClass() {
		return EMFPackage.Literals.RELATIONSHIP_GROUPING;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EList getConstraints() {
		if (constraints == null) {
			constraints = new EObjectContainmentEList(RelationshipConstraint.class, this, EMFPackage.RELATIONSHIP_GROUPING__CONSTRAINTS);
		}
		return constraints;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public boolean isOnlyThese() {
		return onlyThese;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setOnlyThese(boolean newOnlyThese) {
		boolean oldOnlyThese = onlyThese;
		onlyThese = newOnlyThese;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, EMFPackage.RELATIONSHIP_GROUPING__ONLY_THESE, oldOnlyThese, onlyThese));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case EMFPackage.RELATIONSHIP_GROUPING__CONSTRAINTS:
				return ((InternalEList)getConstraints()).basicRemove(otherEnd, msgs);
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
			case EMFPackage.RELATIONSHIP_GROUPING__CONSTRAINTS:
				return getConstraints();
			case EMFPackage.RELATIONSHIP_GROUPING__ONLY_THESE:
				return isOnlyThese() ? Boolean.TRUE : Boolean.FALSE;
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
			case EMFPackage.RELATIONSHIP_GROUPING__CONSTRAINTS:
				getConstraints().clear();
				getConstraints().addAll((Collection)newValue);
				return;
			case EMFPackage.RELATIONSHIP_GROUPING__ONLY_THESE:
				setOnlyThese(((Boolean)newValue).booleanValue());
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
			case EMFPackage.RELATIONSHIP_GROUPING__CONSTRAINTS:
				getConstraints().clear();
				return;
			case EMFPackage.RELATIONSHIP_GROUPING__ONLY_THESE:
				setOnlyThese(ONLY_THESE_EDEFAULT);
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
			case EMFPackage.RELATIONSHIP_GROUPING__CONSTRAINTS:
				return constraints != null && !constraints.isEmpty();
			case EMFPackage.RELATIONSHIP_GROUPING__ONLY_THESE:
				return onlyThese != ONLY_THESE_EDEFAULT;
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
		result.append(" (onlyThese: "); //$NON-NLS-1$
		result.append(onlyThese);
		result.append(')');
		return result.toString();
	}

} //RelationshipGroupingImpl
