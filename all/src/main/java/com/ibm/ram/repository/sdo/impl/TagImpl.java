/*
 * Holds one tag record as an EMF data object: three int attributes, two strings, a creation
 * Timestamp and a single reference to the Asset_sdo it belongs to. Each typed setter stores the
 * new value first and then, only when listeners are attached, fires a SET notification carrying
 * the old and new values. The asset link is two-sided: setAsset, eInverseAdd and eInverseRemove
 * keep this field and the asset's ASSET_SDO__TAGS feature in step, and basicSetAsset is the one
 * place the field changes. The reflective eGet, eSet, eUnset and eIsSet switch on SDOPackage
 * feature IDs, route to the typed accessors and pass unknown IDs to the superclass.
 */
package com.ibm.ram.repository.sdo.impl;

import com.ibm.ram.repository.sdo.Asset_sdo;
import com.ibm.ram.repository.sdo.SDOPackage;
import com.ibm.ram.repository.sdo.Tag;

import java.sql.Timestamp;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.sdo.impl.EDataObjectImpl;

public class TagImpl extends EDataObjectImpl implements Tag {

	private static final long serialVersionUID = 3930089654264821142L;

	/**
	 * The default value of the '{@link #getId() <em>Id</em>}' attribute.
	 * @see #getId()
	 */
	protected static final int ID_EDEFAULT = 0;

	/**
	 * The cached value of the '{@link #getId() <em>Id</em>}' attribute.
	 * @see #getId()
	 */
	protected int id = ID_EDEFAULT;

	/**
	 * The default value of the '{@link #getAssetId() <em>Asset Id</em>}' attribute.
	 * @see #getAssetId()
	 */
	protected static final int ASSET_ID_EDEFAULT = 0;

	/**
	 * The cached value of the '{@link #getAssetId() <em>Asset Id</em>}' attribute.
	 * @see #getAssetId()
	 */
	protected int assetId = ASSET_ID_EDEFAULT;

	/**
	 * The default value of the '{@link #getUserId() <em>User Id</em>}' attribute.
	 * @see #getUserId()
	 */
	protected static final int USER_ID_EDEFAULT = 0;

	/**
	 * The cached value of the '{@link #getUserId() <em>User Id</em>}' attribute.
	 * @see #getUserId()
	 */
	protected int userId = USER_ID_EDEFAULT;

	/**
	 * The default value of the '{@link #getLabel() <em>Label</em>}' attribute.
	 * @see #getLabel()
	 */
	protected static final String LABEL_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getLabel() <em>Label</em>}' attribute.
	 * @see #getLabel()
	 */
	protected String label = LABEL_EDEFAULT;

	/**
	 * The default value of the '{@link #getTag() <em>Tag</em>}' attribute.
	 * @see #getTag()
	 */
	protected static final String TAG_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getTag() <em>Tag</em>}' attribute.
	 * @see #getTag()
	 */
	protected String tag = TAG_EDEFAULT;

	/**
	 * The default value of the '{@link #getCreated() <em>Created</em>}' attribute.
	 * @see #getCreated()
	 */
	protected static final Timestamp CREATED_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getCreated() <em>Created</em>}' attribute.
	 * @see #getCreated()
	 */
	protected Timestamp created = CREATED_EDEFAULT;

	/**
	 * The cached value of the '{@link #getAsset() <em>Asset</em>}' reference.
	 * @see #getAsset()
	 */
	protected Asset_sdo asset;

	protected TagImpl() {
		super();
	}

	/**
	 * Binds this class to the TAG metaclass, whose feature IDs the reflective switches below rely
	 * on.
	 */
	protected EClass eStaticClass() {
		return SDOPackage.Literals.TAG;
	}

	public int getId() {
		return id;
	}

	/**
	 * The field is assigned before the listener check, so the value changes even when nobody
	 * listens; the notification reports the previous and the current value. The other attribute
	 * setters follow the same pattern.
	 */
	public void setId(int newId) {
		int oldId = id;
		id = newId;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.TAG__ID, oldId, id));
	}

	public int getAssetId() {
		return assetId;
	}

	public void setAssetId(int newAssetId) {
		int oldAssetId = assetId;
		assetId = newAssetId;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.TAG__ASSET_ID, oldAssetId, assetId));
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int newUserId) {
		int oldUserId = userId;
		userId = newUserId;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.TAG__USER_ID, oldUserId, userId));
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String newLabel) {
		String oldLabel = label;
		label = newLabel;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.TAG__LABEL, oldLabel, label));
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String newTag) {
		String oldTag = tag;
		tag = newTag;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.TAG__TAG, oldTag, tag));
	}

	public Timestamp getCreated() {
		return created;
	}

	public void setCreated(Timestamp newCreated) {
		Timestamp oldCreated = created;
		created = newCreated;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.TAG__CREATED, oldCreated, created));
	}

	public Asset_sdo getAsset() {
		// Resolves a proxy lazily on first read and caches the result in the field. eResolveProxy
		// returns the same proxy when it cannot resolve it, so the identity check sends a RESOLVE
		// notification only when a real object replaced the proxy.
		if (asset != null && ((EObject)asset).eIsProxy()) {
			InternalEObject oldAsset = (InternalEObject)asset;
			asset = (Asset_sdo)eResolveProxy(oldAsset);
			if (asset != oldAsset) {
				if (eNotificationRequired())
					eNotify(new ENotificationImpl(this, Notification.RESOLVE, SDOPackage.TAG__ASSET, oldAsset, asset));
			}
		}
		return asset;
	}

	/**
	 * Returns the raw field without resolution, so the result may still be a proxy; eGet uses this
	 * when resolve is false.
	 */
	public Asset_sdo basicGetAsset() {
		return asset;
	}

	/**
	 * Changes only this side of the link and queues the notification instead of sending it. The
	 * caller must update the asset side itself and dispatch the returned chain. When msgs is null,
	 * the new notification becomes the chain.
	 */
	public NotificationChain basicSetAsset(Asset_sdo newAsset, NotificationChain msgs) {
		Asset_sdo oldAsset = asset;
		asset = newAsset;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, SDOPackage.TAG__ASSET, oldAsset, newAsset);
			if (msgs == null) msgs = notification; else msgs.add(notification);
		}
		return msgs;
	}

	/**
	 * Order matters: the old asset drops this tag, the new asset adds it, the field changes, and
	 * all gathered notifications are dispatched together at the end. Example: moving from asset A
	 * to asset B calls A.eInverseRemove, then B.eInverseAdd, then basicSetAsset(B). Passing the
	 * current asset again changes nothing but still emits a SET with equal old and new values.
	 */
	public void setAsset(Asset_sdo newAsset) {
		if (newAsset != asset) {
			NotificationChain msgs = null;
			if (asset != null)
				msgs = ((InternalEObject)asset).eInverseRemove(this, SDOPackage.ASSET_SDO__TAGS, Asset_sdo.class, msgs);
			if (newAsset != null)
				msgs = ((InternalEObject)newAsset).eInverseAdd(this, SDOPackage.ASSET_SDO__TAGS, Asset_sdo.class, msgs);
			msgs = basicSetAsset(newAsset, msgs);
			if (msgs != null) msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.TAG__ASSET, newAsset, newAsset));
	}

	/**
	 * Called from the asset side when it adds this tag. The tag first leaves its current asset, so
	 * that asset's tags feature no longer holds it, and then records the new asset without calling
	 * back.
	 */
	public NotificationChain eInverseAdd(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case SDOPackage.TAG__ASSET:
				if (asset != null)
					msgs = ((InternalEObject)asset).eInverseRemove(this, SDOPackage.ASSET_SDO__TAGS, Asset_sdo.class, msgs);
				return basicSetAsset((Asset_sdo)otherEnd, msgs);
		}
		return super.eInverseAdd(otherEnd, featureID, msgs);
	}

	/**
	 * Called from the asset side when it drops this tag; only this field is cleared, and the other
	 * end handles its own collection.
	 */
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case SDOPackage.TAG__ASSET:
				return basicSetAsset(null, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	/**
	 * Int attributes are boxed for the reflective API. For the asset, resolve selects proxy
	 * resolution through getAsset or the raw field. coreType is not consulted here.
	 */
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case SDOPackage.TAG__ID:
				return new Integer(getId());
			case SDOPackage.TAG__ASSET_ID:
				return new Integer(getAssetId());
			case SDOPackage.TAG__USER_ID:
				return new Integer(getUserId());
			case SDOPackage.TAG__LABEL:
				return getLabel();
			case SDOPackage.TAG__TAG:
				return getTag();
			case SDOPackage.TAG__CREATED:
				return getCreated();
			case SDOPackage.TAG__ASSET:
				if (resolve) return getAsset();
				return basicGetAsset();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	/**
	 * For the three int features, newValue must be a non-null Integer, otherwise the cast or
	 * intValue() throws. The asset goes through setAsset so both ends stay linked.
	 */
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case SDOPackage.TAG__ID:
				setId(((Integer)newValue).intValue());
				return;
			case SDOPackage.TAG__ASSET_ID:
				setAssetId(((Integer)newValue).intValue());
				return;
			case SDOPackage.TAG__USER_ID:
				setUserId(((Integer)newValue).intValue());
				return;
			case SDOPackage.TAG__LABEL:
				setLabel((String)newValue);
				return;
			case SDOPackage.TAG__TAG:
				setTag((String)newValue);
				return;
			case SDOPackage.TAG__CREATED:
				setCreated((Timestamp)newValue);
				return;
			case SDOPackage.TAG__ASSET:
				setAsset((Asset_sdo)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	/**
	 * Each feature returns to its default through its setter, so listeners are notified, and
	 * unsetting the asset also removes this tag from the asset's side.
	 */
	public void eUnset(int featureID) {
		switch (featureID) {
			case SDOPackage.TAG__ID:
				setId(ID_EDEFAULT);
				return;
			case SDOPackage.TAG__ASSET_ID:
				setAssetId(ASSET_ID_EDEFAULT);
				return;
			case SDOPackage.TAG__USER_ID:
				setUserId(USER_ID_EDEFAULT);
				return;
			case SDOPackage.TAG__LABEL:
				setLabel(LABEL_EDEFAULT);
				return;
			case SDOPackage.TAG__TAG:
				setTag(TAG_EDEFAULT);
				return;
			case SDOPackage.TAG__CREATED:
				setCreated(CREATED_EDEFAULT);
				return;
			case SDOPackage.TAG__ASSET:
				setAsset((Asset_sdo)null);
				return;
		}
		super.eUnset(featureID);
	}

	/**
	 * A feature counts as set only when it differs from its default. An id, assetId or userId
	 * explicitly set to 0 therefore reports false, just like one never set. The asset test reads
	 * the field directly and does not resolve a proxy.
	 */
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case SDOPackage.TAG__ID:
				return id != ID_EDEFAULT;
			case SDOPackage.TAG__ASSET_ID:
				return assetId != ASSET_ID_EDEFAULT;
			case SDOPackage.TAG__USER_ID:
				return userId != USER_ID_EDEFAULT;
			case SDOPackage.TAG__LABEL:
				return LABEL_EDEFAULT == null ? label != null : !LABEL_EDEFAULT.equals(label);
			case SDOPackage.TAG__TAG:
				return TAG_EDEFAULT == null ? tag != null : !TAG_EDEFAULT.equals(tag);
			case SDOPackage.TAG__CREATED:
				return CREATED_EDEFAULT == null ? created != null : !CREATED_EDEFAULT.equals(created);
			case SDOPackage.TAG__ASSET:
				return asset != null;
		}
		return super.eIsSet(featureID);
	}

	/**
	 * A proxy prints only the superclass text. Otherwise the six attributes are appended, e.g. "
	 * (id: 5, assetId: 12, userId: 3, label: null, tag: x, created: null)"; the asset reference is
	 * left out.
	 */
	public String toString() {
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (id: ");
		result.append(id);
		result.append(", assetId: ");
		result.append(assetId);
		result.append(", userId: ");
		result.append(userId);
		result.append(", label: ");
		result.append(label);
		result.append(", tag: ");
		result.append(tag);
		result.append(", created: ");
		result.append(created);
		result.append(')');
		return result.toString();
	}

} //TagImpl
