package com.ibm.ram.repository.sdo.impl;

import com.ibm.ram.common.emf.AssetRelationshipKind;
import com.ibm.ram.common.util.EMFEnumSet;
import com.ibm.ram.repository.sdo.Asset_sdo;
import com.ibm.ram.repository.sdo.Entitlement;
import com.ibm.ram.repository.sdo.SDOPackage;
import com.ibm.ram.repository.sdo.User;
import com.ibm.ram.repository.sdo.UserRelationship;

import java.util.Set;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.sdo.impl.EDataObjectImpl;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model object '<em><b>User Relationship</b></em>'.
 * <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * </p>
 * <ul>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.UserRelationshipImpl#getUserId <em>User Id</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.UserRelationshipImpl#getAssetId <em>Asset Id</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.UserRelationshipImpl#getUser <em>User</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.UserRelationshipImpl#getKind <em>Kind</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.UserRelationshipImpl#getRestrict <em>Restrict</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.UserRelationshipImpl#getAsset_UserRelationship <em>Asset User Relationship</em>}</li>
 * </ul>
 *
 * @generated
 */
public class UserRelationshipImpl extends EDataObjectImpl implements UserRelationship {
	/** 
	 * Serial Version ID
	 */
	private static final long serialVersionUID = 0x1;

	/**
	 * The default value of the '{@link #getUserId() <em>User Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getUserId()
	 * @generated
	 * @ordered
	 */
	protected static final int USER_ID_EDEFAULT = 0x0;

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
	 * The default value of the '{@link #getAssetId() <em>Asset Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getAssetId()
	 * @generated
	 * @ordered
	 */
	protected static final int ASSET_ID_EDEFAULT = 0x0;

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
	 * The cached value of the '{@link #getUser() <em>User</em>}' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getUser()
	 * @generated
	 * @ordered
	 */
	protected User user;

	/**
	 * The default value of the '{@link #getKind() <em>Kind</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getKind()
	 * @generated
	 * @ordered
	 */
	protected static final int KIND_EDEFAULT = 0x0;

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
	 * The default value of the '{@link #getRestrict() <em>Restrict</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getRestrict()
	 * @generated NOT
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
	 * The cached value of the '{@link #getAsset_UserRelationship() <em>Asset User Relationship</em>}' container reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getAsset_UserRelationship()
	 * @generated
	 * @ordered
	 */
	protected Asset_sdo asset_UserRelationship;

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected UserRelationshipImpl() {
		super();
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected EClass eStaticClass() {
		return SDOPackage.Literals.USER_RELATIONSHIP;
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
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.USER_RELATIONSHIP__USER_ID, oldUserId, userId));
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
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.USER_RELATIONSHIP__ASSET_ID, oldAssetId, assetId));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public Asset_sdo getAsset_UserRelationship() {
		if (asset_UserRelationship != null && ((EObject)asset_UserRelationship).eIsProxy()) {
			InternalEObject oldAsset_UserRelationship = (InternalEObject)asset_UserRelationship;
			asset_UserRelationship = (Asset_sdo)eResolveProxy(oldAsset_UserRelationship);
			if (asset_UserRelationship != oldAsset_UserRelationship) {
				if (eNotificationRequired())
					eNotify(new ENotificationImpl(this, Notification.RESOLVE, SDOPackage.USER_RELATIONSHIP__ASSET_USER_RELATIONSHIP, oldAsset_UserRelationship, asset_UserRelationship));
			}
		}
		return asset_UserRelationship;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public Asset_sdo basicGetAsset_UserRelationship() {
		return asset_UserRelationship;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public NotificationChain basicSetAsset_UserRelationship(Asset_sdo newAsset_UserRelationship, NotificationChain msgs) {
		Asset_sdo oldAsset_UserRelationship = asset_UserRelationship;
		asset_UserRelationship = newAsset_UserRelationship;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, SDOPackage.USER_RELATIONSHIP__ASSET_USER_RELATIONSHIP, oldAsset_UserRelationship, newAsset_UserRelationship);
			if (msgs == null) msgs = notification; else msgs.add(notification);
		}
		return msgs;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setAsset_UserRelationship(Asset_sdo newAsset_UserRelationship) {
		if (newAsset_UserRelationship != asset_UserRelationship) {
			NotificationChain msgs = null;
			if (asset_UserRelationship != null)
				msgs = ((InternalEObject)asset_UserRelationship).eInverseRemove(this, SDOPackage.ASSET_SDO__USER_RELATIONSHIPS, Asset_sdo.class, msgs);
			if (newAsset_UserRelationship != null)
				msgs = ((InternalEObject)newAsset_UserRelationship).eInverseAdd(this, SDOPackage.ASSET_SDO__USER_RELATIONSHIPS, Asset_sdo.class, msgs);
			msgs = basicSetAsset_UserRelationship(newAsset_UserRelationship, msgs);
			if (msgs != null) msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.USER_RELATIONSHIP__ASSET_USER_RELATIONSHIP, newAsset_UserRelationship, newAsset_UserRelationship));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public User getUser() {
		if (user != null && ((EObject)user).eIsProxy()) {
			InternalEObject oldUser = (InternalEObject)user;
			user = (User)eResolveProxy(oldUser);
			if (user != oldUser) {
				if (eNotificationRequired())
					eNotify(new ENotificationImpl(this, Notification.RESOLVE, SDOPackage.USER_RELATIONSHIP__USER, oldUser, user));
			}
		}
		return user;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public User basicGetUser() {
		return user;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public NotificationChain basicSetUser(User newUser, NotificationChain msgs) {
		User oldUser = user;
		user = newUser;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, SDOPackage.USER_RELATIONSHIP__USER, oldUser, newUser);
			if (msgs == null) msgs = notification; else msgs.add(notification);
		}
		return msgs;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setUser(User newUser) {
		if (newUser != user) {
			NotificationChain msgs = null;
			if (user != null)
				msgs = ((InternalEObject)user).eInverseRemove(this, SDOPackage.USER__USER_RELATIONSHIPS_USER, User.class, msgs);
			if (newUser != null)
				msgs = ((InternalEObject)newUser).eInverseAdd(this, SDOPackage.USER__USER_RELATIONSHIPS_USER, User.class, msgs);
			msgs = basicSetUser(newUser, msgs);
			if (msgs != null) msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.USER_RELATIONSHIP__USER, newUser, newUser));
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
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.USER_RELATIONSHIP__KIND, oldKind, kind));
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
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.USER_RELATIONSHIP__RESTRICT, oldRestrict, restrict));
	}

	/** 
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return an {@link com.ibm.ram.common.emf.AssetRelationshipKind Asset Relationship Kind} equivalent of this type based on the kind value.
	 * @generated NOT
	 */
	public AssetRelationshipKind getRelationship() {
		return AssetRelationshipKind.get(getKind());
	}

	/** 
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param relationship {@link com.ibm.ram.common.emf.AssetRelationshipKind Asset Relationship Kind} to set this type to
	 * @generated NOT
	 */
	public void setRelationship (AssetRelationshipKind relationship) {
		setKind(relationship.getValue());
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public NotificationChain eInverseAdd(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case SDOPackage.USER_RELATIONSHIP__USER:
				if (user != null)
					msgs = ((InternalEObject)user).eInverseRemove(this, SDOPackage.USER__USER_RELATIONSHIPS_USER, User.class, msgs);
				return basicSetUser((User)otherEnd, msgs);
			case SDOPackage.USER_RELATIONSHIP__ASSET_USER_RELATIONSHIP:
				if (asset_UserRelationship != null)
					msgs = ((InternalEObject)asset_UserRelationship).eInverseRemove(this, SDOPackage.ASSET_SDO__USER_RELATIONSHIPS, Asset_sdo.class, msgs);
				return basicSetAsset_UserRelationship((Asset_sdo)otherEnd, msgs);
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
			case SDOPackage.USER_RELATIONSHIP__USER:
				return basicSetUser(null, msgs);
			case SDOPackage.USER_RELATIONSHIP__ASSET_USER_RELATIONSHIP:
				return basicSetAsset_UserRelationship(null, msgs);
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
			case SDOPackage.USER_RELATIONSHIP__USER_ID:
				return new Integer(getUserId());
			case SDOPackage.USER_RELATIONSHIP__ASSET_ID:
				return new Integer(getAssetId());
			case SDOPackage.USER_RELATIONSHIP__USER:
				if (resolve) return getUser();
				return basicGetUser();
			case SDOPackage.USER_RELATIONSHIP__KIND:
				return new Integer(getKind());
			case SDOPackage.USER_RELATIONSHIP__RESTRICT:
				return new Long(getRestrict());
			case SDOPackage.USER_RELATIONSHIP__ASSET_USER_RELATIONSHIP:
				if (resolve) return getAsset_UserRelationship();
				return basicGetAsset_UserRelationship();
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
			case SDOPackage.USER_RELATIONSHIP__USER_ID:
				setUserId(((Integer)newValue).intValue());
				return;
			case SDOPackage.USER_RELATIONSHIP__ASSET_ID:
				setAssetId(((Integer)newValue).intValue());
				return;
			case SDOPackage.USER_RELATIONSHIP__USER:
				setUser((User)newValue);
				return;
			case SDOPackage.USER_RELATIONSHIP__KIND:
				setKind(((Integer)newValue).intValue());
				return;
			case SDOPackage.USER_RELATIONSHIP__RESTRICT:
				setRestrict(((Long)newValue).longValue());
				return;
			case SDOPackage.USER_RELATIONSHIP__ASSET_USER_RELATIONSHIP:
				setAsset_UserRelationship((Asset_sdo)newValue);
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
			case SDOPackage.USER_RELATIONSHIP__USER_ID:
				setUserId(USER_ID_EDEFAULT);
				return;
			case SDOPackage.USER_RELATIONSHIP__ASSET_ID:
				setAssetId(ASSET_ID_EDEFAULT);
				return;
			case SDOPackage.USER_RELATIONSHIP__USER:
				setUser((User)null);
				return;
			case SDOPackage.USER_RELATIONSHIP__KIND:
				setKind(KIND_EDEFAULT);
				return;
			case SDOPackage.USER_RELATIONSHIP__RESTRICT:
				setRestrict(RESTRICT_EDEFAULT);
				return;
			case SDOPackage.USER_RELATIONSHIP__ASSET_USER_RELATIONSHIP:
				setAsset_UserRelationship((Asset_sdo)null);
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
			case SDOPackage.USER_RELATIONSHIP__USER_ID:
				return userId != USER_ID_EDEFAULT;
			case SDOPackage.USER_RELATIONSHIP__ASSET_ID:
				return assetId != ASSET_ID_EDEFAULT;
			case SDOPackage.USER_RELATIONSHIP__USER:
				return user != null;
			case SDOPackage.USER_RELATIONSHIP__KIND:
				return kind != KIND_EDEFAULT;
			case SDOPackage.USER_RELATIONSHIP__RESTRICT:
				return restrict != RESTRICT_EDEFAULT;
			case SDOPackage.USER_RELATIONSHIP__ASSET_USER_RELATIONSHIP:
				return asset_UserRelationship != null;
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
		result.append(" (userId: ");
		result.append(userId);
		result.append(", assetId: ");
		result.append(assetId);
		result.append(", kind: ");
		result.append(kind);
		result.append(", restrict: ");
		result.append(restrict);
		result.append(')');
		return result.toString();
	}
    
    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @return the restricted entitlements
     * @generated NOT
     */
    public Set<Entitlement> getRestrictedEntitlements() {
    	return EMFEnumSet.create(this.getRestrict(), Entitlement.class);
    }
    
    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @param restricted set of restricted entitlements to set
     * @generated NOT
     */
    public void setRestrictedEntitlements(Set<Entitlement> restricted) {
       	if(restricted instanceof EMFEnumSet)
    		this.setRestrict(((EMFEnumSet)restricted).getBitmap());
    	else
    		this.setRestrict(EMFEnumSet.copyOf(restricted).getBitmap());
    }

}
