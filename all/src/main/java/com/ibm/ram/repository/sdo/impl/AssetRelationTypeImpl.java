package com.ibm.ram.repository.sdo.impl;

import com.ibm.ram.repository.sdo.AssetRelationType;
import com.ibm.ram.repository.sdo.SDOPackage;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.sdo.impl.EDataObjectImpl;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model object '<em><b>Asset Relation Type</b></em>'.
 * <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * <ul>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.AssetRelationTypeImpl#getName <em>Name</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.AssetRelationTypeImpl#getDisplayName <em>Display Name</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.AssetRelationTypeImpl#getReverseName <em>Reverse Name</em>}</li>
 * </ul>
 * </p>
 *
 * @generated
 */
public class AssetRelationTypeImpl extends EDataObjectImpl implements AssetRelationType {
	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The default value of the '{@link #getName() <em>Name</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getName()
	 * @generated
	 * @ordered
	 */
	protected static final String NAME_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getName() <em>Name</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getName()
	 * @generated
	 * @ordered
	 */
	protected String name = NAME_EDEFAULT;

	/**
	 * The default value of the '{@link #getDisplayName() <em>Display Name</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getDisplayName()
	 * @generated
	 * @ordered
	 */
	protected static final String DISPLAY_NAME_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getDisplayName() <em>Display Name</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getDisplayName()
	 * @generated
	 * @ordered
	 */
	protected String displayName = DISPLAY_NAME_EDEFAULT;

	/**
	 * The default value of the '{@link #getReverseName() <em>Reverse Name</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getReverseName()
	 * @generated
	 * @ordered
	 */
	protected static final String REVERSE_NAME_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getReverseName() <em>Reverse Name</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getReverseName()
	 * @generated
	 * @ordered
	 */
	protected String reverseName = REVERSE_NAME_EDEFAULT;

	/**
	 * <!-- begin-user-doc -->
	 * Set on the preferred end of a pair: the type that runs the other way.
	 * <!-- end-user-doc -->
	 * @generated NOT
	 */
	protected transient AssetRelationType reverse;

	/**
	 * <!-- begin-user-doc -->
	 * Set on the reverse end of a pair: the end that names the pair.
	 * <!-- end-user-doc -->
	 * @generated NOT
	 */
	protected transient AssetRelationType preferred;

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected AssetRelationTypeImpl() {
		super();
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected EClass eStaticClass() {
		return SDOPackage.Literals.ASSET_RELATION_TYPE;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public String getName() {
		return name;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setName(String newName) {
		String oldName = name;
		name = newName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.ASSET_RELATION_TYPE__NAME, oldName, name));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public String getDisplayName() {
		return displayName;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setDisplayName(String newDisplayName) {
		String oldDisplayName = displayName;
		displayName = newDisplayName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.ASSET_RELATION_TYPE__DISPLAY_NAME, oldDisplayName, displayName));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public String getReverseName() {
		return reverseName;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setReverseName(String newReverseName) {
		String oldReverseName = reverseName;
		reverseName = newReverseName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.ASSET_RELATION_TYPE__REVERSE_NAME, oldReverseName, reverseName));
	}

	/**
	 * <!-- begin-user-doc -->
	 * A type is the preferred end unless it is the reverse of another type.
	 * <!-- end-user-doc -->
	 * @generated NOT
	 */
	public boolean isPreferredEnd() {
		return preferred == null;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated NOT
	 */
	public AssetRelationType getPreferred() {
		return preferred;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated NOT
	 */
	public void setPreferred(AssetRelationType preferred) {
		this.preferred = preferred;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated NOT
	 */
	public AssetRelationType getReverse() {
		return reverse;
	}

	/**
	 * <!-- begin-user-doc -->
	 * Links this type, the one naming the reverse, with its reverse type, which becomes the other end.
	 * <!-- end-user-doc -->
	 * @generated NOT
	 */
	public void setReverse(AssetRelationType reverse) {
		AssetRelationType oldReverse = this.reverse;
		if (oldReverse != null && oldReverse != reverse && oldReverse.getPreferred() == this) {
			oldReverse.setPreferred(null);
		}
		this.reverse = reverse;
		setReverseName(reverse != null ? reverse.getName() : null);
		if (reverse != null) {
			reverse.setPreferred(this);
		}
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case SDOPackage.ASSET_RELATION_TYPE__NAME:
				return getName();
			case SDOPackage.ASSET_RELATION_TYPE__DISPLAY_NAME:
				return getDisplayName();
			case SDOPackage.ASSET_RELATION_TYPE__REVERSE_NAME:
				return getReverseName();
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
			case SDOPackage.ASSET_RELATION_TYPE__NAME:
				setName((String)newValue);
				return;
			case SDOPackage.ASSET_RELATION_TYPE__DISPLAY_NAME:
				setDisplayName((String)newValue);
				return;
			case SDOPackage.ASSET_RELATION_TYPE__REVERSE_NAME:
				setReverseName((String)newValue);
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
			case SDOPackage.ASSET_RELATION_TYPE__NAME:
				setName(NAME_EDEFAULT);
				return;
			case SDOPackage.ASSET_RELATION_TYPE__DISPLAY_NAME:
				setDisplayName(DISPLAY_NAME_EDEFAULT);
				return;
			case SDOPackage.ASSET_RELATION_TYPE__REVERSE_NAME:
				setReverseName(REVERSE_NAME_EDEFAULT);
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
			case SDOPackage.ASSET_RELATION_TYPE__NAME:
				return NAME_EDEFAULT == null ? name != null : !NAME_EDEFAULT.equals(name);
			case SDOPackage.ASSET_RELATION_TYPE__DISPLAY_NAME:
				return DISPLAY_NAME_EDEFAULT == null ? displayName != null : !DISPLAY_NAME_EDEFAULT.equals(displayName);
			case SDOPackage.ASSET_RELATION_TYPE__REVERSE_NAME:
				return REVERSE_NAME_EDEFAULT == null ? reverseName != null : !REVERSE_NAME_EDEFAULT.equals(reverseName);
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
		result.append(" (name: "); //$NON-NLS-1$
		result.append(name);
		result.append(", displayName: "); //$NON-NLS-1$
		result.append(displayName);
		result.append(", reverseName: "); //$NON-NLS-1$
		result.append(reverseName);
		result.append(')');
		return result.toString();
	}

	/**
	 * <!-- begin-user-doc -->
	 * The type at the other end of the pair, if any.
	 * <!-- end-user-doc -->
	 * @generated NOT
	 */
	public AssetRelationType getOtherEnd() {
		return reverse != null ? reverse : preferred;
	}

} //AssetRelationTypeImpl
