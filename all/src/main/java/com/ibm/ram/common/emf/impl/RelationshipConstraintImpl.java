package com.ibm.ram.common.emf.impl;

import com.ibm.ram.common.emf.ConstraintMatch;
import com.ibm.ram.common.emf.EMFPackage;
import com.ibm.ram.common.emf.RelationshipConstraint;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model object '<em><b>Relationship Constraint</b></em>'.
 * <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * <ul>
 *   <li>{@link com.ibm.ram.common.emf.impl.RelationshipConstraintImpl#getCountType <em>Count Type</em>}</li>
 *   <li>{@link com.ibm.ram.common.emf.impl.RelationshipConstraintImpl#getCount <em>Count</em>}</li>
 *   <li>{@link com.ibm.ram.common.emf.impl.RelationshipConstraintImpl#getRelationship <em>Relationship</em>}</li>
 *   <li>{@link com.ibm.ram.common.emf.impl.RelationshipConstraintImpl#getRequiredAssetType <em>Required Asset Type</em>}</li>
 * </ul>
 * </p>
 *
 * @generated
 */
public class RelationshipConstraintImpl extends EObjectImpl implements RelationshipConstraint {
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
	 * The default value of the '{@link #getRelationship() <em>Relationship</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getRelationship()
	 * @generated
	 * @ordered
	 */
	protected static final String RELATIONSHIP_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getRelationship() <em>Relationship</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getRelationship()
	 * @generated
	 * @ordered
	 */
	protected String relationship = RELATIONSHIP_EDEFAULT;

	/**
	 * The default value of the '{@link #getRequiredAssetType() <em>Required Asset Type</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getRequiredAssetType()
	 * @generated
	 * @ordered
	 */
	protected static final String REQUIRED_ASSET_TYPE_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getRequiredAssetType() <em>Required Asset Type</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getRequiredAssetType()
	 * @generated
	 * @ordered
	 */
	protected String requiredAssetType = REQUIRED_ASSET_TYPE_EDEFAULT;

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected RelationshipConstraintImpl() {
		super();
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected EClass eStaticClass() {
		return EMFPackage.Literals.RELATIONSHIP_CONSTRAINT;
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
			eNotify(new ENotificationImpl(this, Notification.SET, EMFPackage.RELATIONSHIP_CONSTRAINT__COUNT_TYPE, oldCountType, countType));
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
			eNotify(new ENotificationImpl(this, Notification.SET, EMFPackage.RELATIONSHIP_CONSTRAINT__COUNT, oldCount, count));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public String getRelationship() {
		return relationship;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setRelationship(String newRelationship) {
		String oldRelationship = relationship;
		relationship = newRelationship;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, EMFPackage.RELATIONSHIP_CONSTRAINT__RELATIONSHIP, oldRelationship, relationship));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public String getRequiredAssetType() {
		return requiredAssetType;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setRequiredAssetType(String newRequiredAssetType) {
		String oldRequiredAssetType = requiredAssetType;
		requiredAssetType = newRequiredAssetType;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, EMFPackage.RELATIONSHIP_CONSTRAINT__REQUIRED_ASSET_TYPE, oldRequiredAssetType, requiredAssetType));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case EMFPackage.RELATIONSHIP_CONSTRAINT__COUNT_TYPE:
				return getCountType();
			case EMFPackage.RELATIONSHIP_CONSTRAINT__COUNT:
				return Integer.valueOf(getCount());
			case EMFPackage.RELATIONSHIP_CONSTRAINT__RELATIONSHIP:
				return getRelationship();
			case EMFPackage.RELATIONSHIP_CONSTRAINT__REQUIRED_ASSET_TYPE:
				return getRequiredAssetType();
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
			case EMFPackage.RELATIONSHIP_CONSTRAINT__COUNT_TYPE:
				setCountType((ConstraintMatch)newValue);
				return;
			case EMFPackage.RELATIONSHIP_CONSTRAINT__COUNT:
				setCount(((Integer)newValue).intValue());
				return;
			case EMFPackage.RELATIONSHIP_CONSTRAINT__RELATIONSHIP:
				setRelationship((String)newValue);
				return;
			case EMFPackage.RELATIONSHIP_CONSTRAINT__REQUIRED_ASSET_TYPE:
				setRequiredAssetType((String)newValue);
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
			case EMFPackage.RELATIONSHIP_CONSTRAINT__COUNT_TYPE:
				setCountType(COUNT_TYPE_EDEFAULT);
				return;
			case EMFPackage.RELATIONSHIP_CONSTRAINT__COUNT:
				setCount(COUNT_EDEFAULT);
				return;
			case EMFPackage.RELATIONSHIP_CONSTRAINT__RELATIONSHIP:
				setRelationship(RELATIONSHIP_EDEFAULT);
				return;
			case EMFPackage.RELATIONSHIP_CONSTRAINT__REQUIRED_ASSET_TYPE:
				setRequiredAssetType(REQUIRED_ASSET_TYPE_EDEFAULT);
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
			case EMFPackage.RELATIONSHIP_CONSTRAINT__COUNT_TYPE:
				return countType != COUNT_TYPE_EDEFAULT;
			case EMFPackage.RELATIONSHIP_CONSTRAINT__COUNT:
				return count != COUNT_EDEFAULT;
			case EMFPackage.RELATIONSHIP_CONSTRAINT__RELATIONSHIP:
				return RELATIONSHIP_EDEFAULT == null ? relationship != null : !RELATIONSHIP_EDEFAULT.equals(relationship);
			case EMFPackage.RELATIONSHIP_CONSTRAINT__REQUIRED_ASSET_TYPE:
				return REQUIRED_ASSET_TYPE_EDEFAULT == null ? requiredAssetType != null : !REQUIRED_ASSET_TYPE_EDEFAULT.equals(requiredAssetType);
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
		result.append(", relationship: "); //$NON-NLS-1$
		result.append(relationship);
		result.append(", requiredAssetType: "); //$NON-NLS-1$
		result.append(requiredAssetType);
		result.append(')');
		return result.toString();
	}

} //RelationshipConstraintImpl
