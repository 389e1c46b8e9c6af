package com.ibm.ram.common.emf.impl;

import com.ibm.ram.common.emf.ArtifactConstraint;
import com.ibm.ram.common.emf.ArtifactConstraintType;
import com.ibm.ram.common.emf.ConstraintMatch;
import com.ibm.ram.common.emf.EMFPackage;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model object '<em><b>Artifact Constraint</b></em>'.
 * <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * <ul>
 *   <li>{@link com.ibm.ram.common.emf.impl.ArtifactConstraintImpl#getCountType <em>Count Type</em>}</li>
 *   <li>{@link com.ibm.ram.common.emf.impl.ArtifactConstraintImpl#getCount <em>Count</em>}</li>
 *   <li>{@link com.ibm.ram.common.emf.impl.ArtifactConstraintImpl#getMatchType <em>Match Type</em>}</li>
 *   <li>{@link com.ibm.ram.common.emf.impl.ArtifactConstraintImpl#getType <em>Type</em>}</li>
 * </ul>
 * </p>
 *
 * @generated
 */
public class ArtifactConstraintImpl extends EObjectImpl implements ArtifactConstraint {
	/**
	 * The default value of the '{@link #getCountType() <em>Count Type</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getCountType()
	 * @generated
	 * @ordered
	 */
	protected static final ConstraintMatch COUNT_TYPE_EDEFAULT = ConstraintMatch.EXACTLY_LITERAL;

	/**
	 * The cached value of the '{@link #getCountType() <em>Count Type</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getCountType()
	 * @generated
	 * @ordered
	 */
	protected ConstraintMatch countType = COUNT_TYPE_EDEFAULT;

	/**
	 * The default value of the '{@link #getCount() <em>Count</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getCount()
	 * @generated
	 * @ordered
	 */
	protected static final int COUNT_EDEFAULT = 0;

	/**
	 * The cached value of the '{@link #getCount() <em>Count</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getCount()
	 * @generated
	 * @ordered
	 */
	protected int count = COUNT_EDEFAULT;

	/**
	 * The default value of the '{@link #getMatchType() <em>Match Type</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getMatchType()
	 * @generated
	 * @ordered
	 */
	protected static final ArtifactConstraintType MATCH_TYPE_EDEFAULT = ArtifactConstraintType.FORMAT_LITERAL;

	/**
	 * The cached value of the '{@link #getMatchType() <em>Match Type</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getMatchType()
	 * @generated
	 * @ordered
	 */
	protected ArtifactConstraintType matchType = MATCH_TYPE_EDEFAULT;

	/**
	 * The default value of the '{@link #getType() <em>Type</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getType()
	 * @generated
	 * @ordered
	 */
	protected static final String TYPE_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getType() <em>Type</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getType()
	 * @generated
	 * @ordered
	 */
	protected String type = TYPE_EDEFAULT;

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected ArtifactConstraintImpl() {
		super();
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected EClass eStaticClass() {
		return EMFPackage.Literals.ARTIFACT_CONSTRAINT;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public ConstraintMatch getCountType() {
		return countType;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setCountType(ConstraintMatch newCountType) {
		ConstraintMatch oldCountType = countType;
		countType = newCountType == null ? COUNT_TYPE_EDEFAULT : newCountType;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, EMFPackage.ARTIFACT_CONSTRAINT__COUNT_TYPE, oldCountType, countType));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public int getCount() {
		return count;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setCount(int newCount) {
		int oldCount = count;
		count = newCount;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, EMFPackage.ARTIFACT_CONSTRAINT__COUNT, oldCount, count));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public ArtifactConstraintType getMatchType() {
		return matchType;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setMatchType(ArtifactConstraintType newMatchType) {
		ArtifactConstraintType oldMatchType = matchType;
		matchType = newMatchType == null ? MATCH_TYPE_EDEFAULT : newMatchType;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, EMFPackage.ARTIFACT_CONSTRAINT__MATCH_TYPE, oldMatchType, matchType));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public String getType() {
		return type;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setType(String newType) {
		String oldType = type;
		type = newType;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, EMFPackage.ARTIFACT_CONSTRAINT__TYPE, oldType, type));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case EMFPackage.ARTIFACT_CONSTRAINT__COUNT_TYPE:
				return getCountType();
			case EMFPackage.ARTIFACT_CONSTRAINT__COUNT:
				return Integer.valueOf(getCount());
			case EMFPackage.ARTIFACT_CONSTRAINT__MATCH_TYPE:
				return getMatchType();
			case EMFPackage.ARTIFACT_CONSTRAINT__TYPE:
				return getType();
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
			case EMFPackage.ARTIFACT_CONSTRAINT__COUNT_TYPE:
				setCountType((ConstraintMatch)newValue);
				return;
			case EMFPackage.ARTIFACT_CONSTRAINT__COUNT:
				setCount(((Integer)newValue).intValue());
				return;
			case EMFPackage.ARTIFACT_CONSTRAINT__MATCH_TYPE:
				setMatchType((ArtifactConstraintType)newValue);
				return;
			case EMFPackage.ARTIFACT_CONSTRAINT__TYPE:
				setType((String)newValue);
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
			case EMFPackage.ARTIFACT_CONSTRAINT__COUNT_TYPE:
				setCountType(COUNT_TYPE_EDEFAULT);
				return;
			case EMFPackage.ARTIFACT_CONSTRAINT__COUNT:
				setCount(COUNT_EDEFAULT);
				return;
			case EMFPackage.ARTIFACT_CONSTRAINT__MATCH_TYPE:
				setMatchType(MATCH_TYPE_EDEFAULT);
				return;
			case EMFPackage.ARTIFACT_CONSTRAINT__TYPE:
				setType(TYPE_EDEFAULT);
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
			case EMFPackage.ARTIFACT_CONSTRAINT__COUNT_TYPE:
				return countType != COUNT_TYPE_EDEFAULT;
			case EMFPackage.ARTIFACT_CONSTRAINT__COUNT:
				return count != COUNT_EDEFAULT;
			case EMFPackage.ARTIFACT_CONSTRAINT__MATCH_TYPE:
				return matchType != MATCH_TYPE_EDEFAULT;
			case EMFPackage.ARTIFACT_CONSTRAINT__TYPE:
				return TYPE_EDEFAULT == null ? type != null : !TYPE_EDEFAULT.equals(type);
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
		result.append(" (countType: "); //$NON-NLS-1$
		result.append(countType);
		result.append(", count: "); //$NON-NLS-1$
		result.append(count);
		result.append(", matchType: "); //$NON-NLS-1$
		result.append(matchType);
		result.append(", type: "); //$NON-NLS-1$
		result.append(type);
		result.append(')');
		return result.toString();
	}

} //ArtifactConstraintImpl
