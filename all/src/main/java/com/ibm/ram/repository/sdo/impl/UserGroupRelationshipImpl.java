package com.ibm.ram.repository.sdo.impl;

import com.ibm.ram.common.emf.AssetRelationshipKind;
import com.ibm.ram.common.util.EMFEnumSet;
import com.ibm.ram.repository.sdo.Asset_sdo;
import com.ibm.ram.repository.sdo.Entitlement;
import com.ibm.ram.repository.sdo.SDOPackage;
import com.ibm.ram.repository.sdo.UserGroup;
import com.ibm.ram.repository.sdo.UserGroupRelationship;

import java.util.Set;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.sdo.impl.EDataObjectImpl;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model object '<em><b>User Group Relationship</b></em>'.
 * <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * <ul>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.UserGroupRelationshipImpl#getAssetId <em>Asset Id</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.UserGroupRelationshipImpl#getKind <em>Kind</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.UserGroupRelationshipImpl#getUserGroupId <em>User Group Id</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.UserGroupRelationshipImpl#getUsergroup <em>Usergroup</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.UserGroupRelationshipImpl#getRestrict <em>Restrict</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.UserGroupRelationshipImpl#getAsset <em>Asset</em>}</li>
 * </ul>
 * </p>
 *
 * @generated
 */
public class UserGroupRelationshipImpl extends EDataObjectImpl implements UserGroupRelationship {
	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The default value of the '{@link #getAssetId() <em>Asset Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getAssetId()
	 * @generated
	 * @ordered
	 */
	protected static final int ASSET_ID_EDEFAULT = 0;

	/**
	 * The cached value of the '{@link #getAssetId() <em>Asset Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getAssetId()
	 * @generated
	 * @ordered
	 */
	protected int assetId = ASSET_ID_EDEFAULT;

	/**
	 * The default value of the '{@link #getKind() <em>Kind</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getKind()
	 * @generated
	 * @ordered
	 */
	protected static final int KIND_EDEFAULT = 0;

	/**
	 * The cached value of the '{@link #getKind() <em>Kind</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getKind()
	 * @generated
	 * @ordered
	 */
	protected int kind = KIND_EDEFAULT;

	/**
	 * The default value of the '{@link #getUserGroupId() <em>User Group Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getUserGroupId()
	 * @generated
	 * @ordered
	 */
	protected static final int USER_GROUP_ID_EDEFAULT = 0;

	/**
	 * The cached value of the '{@link #getUserGroupId() <em>User Group Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getUserGroupId()
	 * @generated
	 * @ordered
	 */
	protected int userGroupId = USER_GROUP_ID_EDEFAULT;

	/**
	 * The cached value of the '{@link #getUsergroup() <em>Usergroup</em>}' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getUsergroup()
	 * @generated
	 * @ordered
	 */
	protected UserGroup usergroup;

	/**
	 * The default value of the '{@link #getRestrict() <em>Restrict</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getRestrict()
	 * @generated
	 * @ordered
	 */
	protected static final long RESTRICT_EDEFAULT = 0L;

	/**
	 * The cached value of the '{@link #getRestrict() <em>Restrict</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getRestrict()
	 * @generated
	 * @ordered
	 */
	protected long restrict = RESTRICT_EDEFAULT;

	/**
	 * The cached value of the '{@link #getAsset() <em>Asset</em>}' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getAsset()
	 * @generated
	 * @ordered
	 */
	protected Asset_sdo asset;

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected UserGroupRelationshipImpl() {
		super();
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected EClass eStaticClass() {
		return SDOPackage.Literals.USER_GROUP_RELATIONSHIP;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public int getAssetId() {
		return assetId;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setAssetId(int newAssetId) {
		int oldAssetId = assetId;
		assetId = newAssetId;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.USER_GROUP_RELATIONSHIP__ASSET_ID, oldAssetId, assetId));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public int getKind() {
		return kind;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setKind(int newKind) {
		int oldKind = kind;
		kind = newKind;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.USER_GROUP_RELATIONSHIP__KIND, oldKind, kind));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public int getUserGroupId() {
		return userGroupId;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setUserGroupId(int newUserGroupId) {
		int oldUserGroupId = userGroupId;
		userGroupId = newUserGroupId;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.USER_GROUP_RELATIONSHIP__USER_GROUP_ID, oldUserGroupId, userGroupId));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public UserGroup getUsergroup() {
		if (usergroup != null && usergroup.eIsProxy()) {
			InternalEObject oldUsergroup = (InternalEObject)usergroup;
			usergroup = (UserGroup)eResolveProxy(oldUsergroup);
			if (usergroup != oldUsergroup) {
				if (eNotificationRequired())
					eNotify(new ENotificationImpl(this, Notification.RESOLVE, SDOPackage.USER_GROUP_RELATIONSHIP__USERGROUP, oldUsergroup, usergroup));
			}
		}
		return usergroup;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public UserGroup basicGetUsergroup() {
		return usergroup;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public NotificationChain basicSetUsergroup(UserGroup newUsergroup, NotificationChain msgs) {
		UserGroup oldUsergroup = usergroup;
		usergroup = newUsergroup;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, SDOPackage.USER_GROUP_RELATIONSHIP__USERGROUP, oldUsergroup, newUsergroup);
			if (msgs == null) msgs = notification; else msgs.add(notification);
		}
		return msgs;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setUsergroup(UserGroup newUsergroup) {
		if (newUsergroup != usergroup) {
			NotificationChain msgs = null;
			if (usergroup != null)
				msgs = ((InternalEObject)usergroup).eInverseRemove(this, SDOPackage.USER_GROUP__USER_GROUP_RELATIONSHIPS, UserGroup.class, msgs);
			if (newUsergroup != null)
				msgs = ((InternalEObject)newUsergroup).eInverseAdd(this, SDOPackage.USER_GROUP__USER_GROUP_RELATIONSHIPS, UserGroup.class, msgs);
			msgs = basicSetUsergroup(newUsergroup, msgs);
			if (msgs != null) msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.USER_GROUP_RELATIONSHIP__USERGROUP, newUsergroup, newUsergroup));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public long getRestrict() {
		return restrict;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setRestrict(long newRestrict) {
		long oldRestrict = restrict;
		restrict = newRestrict;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.USER_GROUP_RELATIONSHIP__RESTRICT, oldRestrict, restrict));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public Asset_sdo getAsset() {
		if (asset != null && asset.eIsProxy()) {
			InternalEObject oldAsset = (InternalEObject)asset;
			asset = (Asset_sdo)eResolveProxy(oldAsset);
			if (asset != oldAsset) {
				if (eNotificationRequired())
					eNotify(new ENotificationImpl(this, Notification.RESOLVE, SDOPackage.USER_GROUP_RELATIONSHIP__ASSET, oldAsset, asset));
			}
		}
		return asset;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public Asset_sdo basicGetAsset() {
		return asset;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public NotificationChain basicSetAsset(Asset_sdo newAsset, NotificationChain msgs) {
		Asset_sdo oldAsset = asset;
		asset = newAsset;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, SDOPackage.USER_GROUP_RELATIONSHIP__ASSET, oldAsset, newAsset);
			if (msgs == null) msgs = notification; else msgs.add(notification);
		}
		return msgs;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setAsset(Asset_sdo newAsset) {
		if (newAsset != asset) {
			NotificationChain msgs = null;
			if (asset != null)
				msgs = ((InternalEObject)asset).eInverseRemove(this, SDOPackage.ASSET_SDO__USER_GROUP_RELATIONSHIPS, Asset_sdo.class, msgs);
			if (newAsset != null)
				msgs = ((InternalEObject)newAsset).eInverseAdd(this, SDOPackage.ASSET_SDO__USER_GROUP_RELATIONSHIPS, Asset_sdo.class, msgs);
			msgs = basicSetAsset(newAsset, msgs);
			if (msgs != null) msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.USER_GROUP_RELATIONSHIP__ASSET, newAsset, newAsset));
	}

	/**
	 * <!-- begin-user-doc -->
	 * @return an {@link com.ibm.ram.common.emf.AssetRelationshipKind Asset Relationship Kind} equivalent of this type based on the kind value.
	 * <!-- end-user-doc -->
	 * @generated NOT
	 */
	public AssetRelationshipKind getRelationship() {
		return AssetRelationshipKind.get(getKind());
	}

	/**
	 * <!-- begin-user-doc -->
	 * @param kind {@link com.ibm.ram.common.emf.AssetRelationshipKind Asset Relationship Kind} to set this type to
	 * <!-- end-user-doc -->
	 * @generated NOT
	 */
	public void setRelationship(AssetRelationshipKind kind) {
		setKind(kind.getValue());
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public NotificationChain eInverseAdd(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case SDOPackage.USER_GROUP_RELATIONSHIP__USERGROUP:
				if (usergroup != null)
					msgs = ((InternalEObject)usergroup).eInverseRemove(this, SDOPackage.USER_GROUP__USER_GROUP_RELATIONSHIPS, UserGroup.class, msgs);
				return basicSetUsergroup((UserGroup)otherEnd, msgs);
			case SDOPackage.USER_GROUP_RELATIONSHIP__ASSET:
				if (asset != null)
					msgs = ((InternalEObject)asset).eInverseRemove(this, SDOPackage.ASSET_SDO__USER_GROUP_RELATIONSHIPS, Asset_sdo.class, msgs);
				return basicSetAsset((Asset_sdo)otherEnd, msgs);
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
			case SDOPackage.USER_GROUP_RELATIONSHIP__USERGROUP:
				return basicSetUsergroup(null, msgs);
			case SDOPackage.USER_GROUP_RELATIONSHIP__ASSET:
				return basicSetAsset(null, msgs);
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
			case SDOPackage.USER_GROUP_RELATIONSHIP__ASSET_ID:
				return Integer.valueOf(getAssetId());
			case SDOPackage.USER_GROUP_RELATIONSHIP__KIND:
				return Integer.valueOf(getKind());
			case SDOPackage.USER_GROUP_RELATIONSHIP__USER_GROUP_ID:
				return Integer.valueOf(getUserGroupId());
			case SDOPackage.USER_GROUP_RELATIONSHIP__USERGROUP:
				if (resolve) return getUsergroup();
				return basicGetUsergroup();
			case SDOPackage.USER_GROUP_RELATIONSHIP__RESTRICT:
				return Long.valueOf(getRestrict());
			case SDOPackage.USER_GROUP_RELATIONSHIP__ASSET:
				if (resolve) return getAsset();
				return basicGetAsset();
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
			case SDOPackage.USER_GROUP_RELATIONSHIP__ASSET_ID:
				setAssetId(((Integer)newValue).intValue());
				return;
			case SDOPackage.USER_GROUP_RELATIONSHIP__KIND:
				setKind(((Integer)newValue).intValue());
				return;
			case SDOPackage.USER_GROUP_RELATIONSHIP__USER_GROUP_ID:
				setUserGroupId(((Integer)newValue).intValue());
				return;
			case SDOPackage.USER_GROUP_RELATIONSHIP__USERGROUP:
				setUsergroup((UserGroup)newValue);
				return;
			case SDOPackage.USER_GROUP_RELATIONSHIP__RESTRICT:
				setRestrict(((Long)newValue).longValue());
				return;
			case SDOPackage.USER_GROUP_RELATIONSHIP__ASSET:
				setAsset((Asset_sdo)newValue);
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
			case SDOPackage.USER_GROUP_RELATIONSHIP__ASSET_ID:
				setAssetId(ASSET_ID_EDEFAULT);
				return;
			case SDOPackage.USER_GROUP_RELATIONSHIP__KIND:
				setKind(KIND_EDEFAULT);
				return;
			case SDOPackage.USER_GROUP_RELATIONSHIP__USER_GROUP_ID:
				setUserGroupId(USER_GROUP_ID_EDEFAULT);
				return;
			case SDOPackage.USER_GROUP_RELATIONSHIP__USERGROUP:
				setUsergroup((UserGroup)null);
				return;
			case SDOPackage.USER_GROUP_RELATIONSHIP__RESTRICT:
				setRestrict(RESTRICT_EDEFAULT);
				return;
			case SDOPackage.USER_GROUP_RELATIONSHIP__ASSET:
				setAsset((Asset_sdo)null);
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
			case SDOPackage.USER_GROUP_RELATIONSHIP__ASSET_ID:
				return assetId != ASSET_ID_EDEFAULT;
			case SDOPackage.USER_GROUP_RELATIONSHIP__KIND:
				return kind != KIND_EDEFAULT;
			case SDOPackage.USER_GROUP_RELATIONSHIP__USER_GROUP_ID:
				return userGroupId != USER_GROUP_ID_EDEFAULT;
			case SDOPackage.USER_GROUP_RELATIONSHIP__USERGROUP:
				return usergroup != null;
			case SDOPackage.USER_GROUP_RELATIONSHIP__RESTRICT:
				return restrict != RESTRICT_EDEFAULT;
			case SDOPackage.USER_GROUP_RELATIONSHIP__ASSET:
				return asset != null;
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
		result.append(" (assetId: "); //$NON-NLS-1$
		result.append(assetId);
		result.append(", kind: "); //$NON-NLS-1$
		result.append(kind);
		result.append(", userGroupId: "); //$NON-NLS-1$
		result.append(userGroupId);
		result.append(", restrict: "); //$NON-NLS-1$
		result.append(restrict);
		result.append(')');
		return result.toString();
	}

	/**
	 * <!-- begin-user-doc -->
	 * @return the restricted entitlements
	 * <!-- end-user-doc -->
	 * @generated NOT
	 */
	public Set<Entitlement> getRestrictedEntitlements() {
		return EMFEnumSet.create(this.getRestrict(), Entitlement.class);
	}

	/**
	 * <!-- begin-user-doc -->
	 * @param restricted set of restricted entitlements to set
	 * <!-- end-user-doc -->
	 * @generated NOT
	 */
	public void setRestrictedEntitlements(Set<Entitlement> restricted) {
		if (restricted instanceof EMFEnumSet)
			this.setRestrict(((EMFEnumSet)restricted).getBitmap());
		else
			this.setRestrict(EMFEnumSet.copyOf(restricted).getBitmap());
	}

} //UserGroupRelationshipImpl
