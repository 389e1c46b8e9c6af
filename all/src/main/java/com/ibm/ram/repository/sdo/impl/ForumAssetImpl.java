/*
 * Link object joining one forum and one asset. It stores their numeric ids as plain int attributes
 * and also holds references to both objects. Each reference has an inverse: the asset side is the
 * asset's FORUMS list and the forum side is the forum's FORUM_ASSETS list. setAsset and setForum
 * take this object off the old opposite end, add it to the new one, then store the reference with
 * basicSet, collecting every notification into one chain that is dispatched once at the end.
 * eInverseAdd and eInverseRemove are the callbacks that keep this side in step when the opposite
 * end changes the link. The ids and references are separate fields, and nothing here keeps assetId
 * or forumId in line with the referenced objects.
 */
package com.ibm.ram.repository.sdo.impl;

import com.ibm.ram.repository.sdo.Asset_sdo;
import com.ibm.ram.repository.sdo.Forum;
import com.ibm.ram.repository.sdo.ForumAsset;
import com.ibm.ram.repository.sdo.SDOPackage;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.sdo.impl.EDataObjectImpl;

/**
 * An implementation of the model object '<em><b>Forum Asset</b></em>'.
 * <p>
 * The following features are implemented:
 * </p>
 * <ul>
 * <li>{@link com.ibm.ram.repository.sdo.impl.ForumAssetImpl#getForumId
 * <em>Forum Id</em>}</li>
 * <li>{@link com.ibm.ram.repository.sdo.impl.ForumAssetImpl#getAssetId
 * <em>Asset Id</em>}</li>
 * <li>{@link com.ibm.ram.repository.sdo.impl.ForumAssetImpl#getAsset
 * <em>Asset</em>}</li>
 * <li>{@link com.ibm.ram.repository.sdo.impl.ForumAssetImpl#getForum
 * <em>Forum</em>}</li>
 * </ul>
 */
public class ForumAssetImpl
        extends EDataObjectImpl
        implements ForumAsset {
    private static final long serialVersionUID = 1L;

    /**
     * The default value of the '{@link #getForumId() <em>Forum Id</em>}
     * ' attribute.
     * 
     * @see #getForumId()
     */
    protected static final int FORUM_ID_EDEFAULT = -1;

    /**
     * The cached value of the '{@link #getForumId() <em>Forum Id</em>}
     * ' attribute.
     * 
     * @see #getForumId()
     */
    protected int forumId = FORUM_ID_EDEFAULT;

    /**
     * The default value of the '{@link #getAssetId() <em>Asset Id</em>}
     * ' attribute.
     * 
     * @see #getAssetId()
     */
    protected static final int ASSET_ID_EDEFAULT = -1;

    /**
     * The cached value of the '{@link #getAssetId() <em>Asset Id</em>}
     * ' attribute.
     * 
     * @see #getAssetId()
     */
    protected int assetId = ASSET_ID_EDEFAULT;

    /**
     * The cached value of the '{@link #getAsset() <em>Asset</em>}'
     * reference.
     * 
     * @see #getAsset()
     */
    protected Asset_sdo asset;

    /**
     * The cached value of the '{@link #getForum() <em>Forum</em>}'
     * reference.
     * 
     * @see #getForum()
     */
    protected Forum forum;

	protected ForumAssetImpl() {
		super();
	}

    protected EClass eStaticClass() {
        return SDOPackage.Literals.FORUM_ASSET;
    }

    public int getForumId() {
        return forumId;
    }

    public void setForumId(int newForumId) {
        int oldForumId = forumId;
        forumId = newForumId;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.FORUM_ASSET__FORUM_ID, oldForumId, forumId));
    }

    public int getAssetId() {
        return assetId;
    }

    public void setAssetId(int newAssetId) {
        int oldAssetId = assetId;
        assetId = newAssetId;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.FORUM_ASSET__ASSET_ID, oldAssetId, assetId));
    }

    public Asset_sdo getAsset() {
        // When the stored reference is a proxy, it is resolved and replaces the field. A RESOLVE
        // notification is sent only when resolving returned a different object. A proxy that
        // cannot be resolved comes back as it is.
        if (asset != null && ((EObject)asset).eIsProxy()) {
            InternalEObject oldAsset = (InternalEObject)asset;
            asset = (Asset_sdo)eResolveProxy(oldAsset);
            if (asset != oldAsset) {
                if (eNotificationRequired())
                    eNotify(new ENotificationImpl(this, Notification.RESOLVE, SDOPackage.FORUM_ASSET__ASSET, oldAsset, asset));
            }
        }
        return asset;
    }

    /**
     * Returns the stored reference without resolving proxies. eGet uses it when resolve is false.
     */
    public Asset_sdo basicGetAsset() {
        return asset;
    }

    /**
     * Only stores the reference and records a notification; the asset's FORUMS list is not
     * touched, so callers must handle the opposite end. With a null msgs the notification itself
     * becomes the chain.
     */
    public NotificationChain basicSetAsset(Asset_sdo newAsset, NotificationChain msgs) {
        Asset_sdo oldAsset = asset;
        asset = newAsset;
        if (eNotificationRequired()) {
            ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, SDOPackage.FORUM_ASSET__ASSET, oldAsset, newAsset);
            if (msgs == null)
                msgs = notification;
            else
                msgs.add(notification);
        }
        return msgs;
    }

    public void setAsset(Asset_sdo newAsset) {
        // Old and new notifications are gathered into one chain: removal from the old asset's
        // FORUMS, addition to the new one, then the local store. The chain is dispatched once,
        // after all of them.
        if (newAsset != asset) {
            NotificationChain msgs = null;
            if (asset != null)
                msgs = ((InternalEObject)asset).eInverseRemove(this, SDOPackage.ASSET_SDO__FORUMS, Asset_sdo.class, msgs);
            if (newAsset != null)
                msgs = ((InternalEObject)newAsset).eInverseAdd(this, SDOPackage.ASSET_SDO__FORUMS, Asset_sdo.class, msgs);
            msgs = basicSetAsset(newAsset, msgs);
            if (msgs != null)
                msgs.dispatch();
        }
        else if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.FORUM_ASSET__ASSET, newAsset, newAsset));
    }

    public Forum getForum() {
        // Resolves a forum proxy the same way getAsset resolves an asset.
        if (forum != null && ((EObject)forum).eIsProxy()) {
            InternalEObject oldForum = (InternalEObject)forum;
            forum = (Forum)eResolveProxy(oldForum);
            if (forum != oldForum) {
                if (eNotificationRequired())
                    eNotify(new ENotificationImpl(this, Notification.RESOLVE, SDOPackage.FORUM_ASSET__FORUM, oldForum, forum));
            }
        }
        return forum;
    }

    public Forum basicGetForum() {
        return forum;
    }

    public NotificationChain basicSetForum(Forum newForum, NotificationChain msgs) {
        Forum oldForum = forum;
        forum = newForum;
        if (eNotificationRequired()) {
            ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, SDOPackage.FORUM_ASSET__FORUM, oldForum, newForum);
            if (msgs == null)
                msgs = notification;
            else
                msgs.add(notification);
        }
        return msgs;
    }

    public void setForum(Forum newForum) {
        // Follows the same order as setAsset, using the forum's FORUM_ASSETS list as the opposite
        // end.
        if (newForum != forum) {
            NotificationChain msgs = null;
            if (forum != null)
                msgs = ((InternalEObject)forum).eInverseRemove(this, SDOPackage.FORUM__FORUM_ASSETS, Forum.class, msgs);
            if (newForum != null)
                msgs = ((InternalEObject)newForum).eInverseAdd(this, SDOPackage.FORUM__FORUM_ASSETS, Forum.class, msgs);
            msgs = basicSetForum(newForum, msgs);
            if (msgs != null)
                msgs.dispatch();
        }
        else if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.FORUM_ASSET__FORUM, newForum, newForum));
    }

// [eInverseAdd] is overridden for inverse handling
    @Override
    public NotificationChain eInverseAdd(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
	    // Called by the opposite end when it adds this object to its list. The link already held
	    // is taken off its previous owner first, so that owner's list no longer holds this object.
	    // otherEnd is then stored without calling back, which would loop.
	    switch (featureID) {
	        case SDOPackage.FORUM_ASSET__ASSET:
	            if (asset != null)
	                msgs = ((InternalEObject)asset).eInverseRemove(this, SDOPackage.ASSET_SDO__FORUMS, Asset_sdo.class, msgs);
	            return basicSetAsset((Asset_sdo)otherEnd, msgs);
	        case SDOPackage.FORUM_ASSET__FORUM:
	            if (forum != null)
	                msgs = ((InternalEObject)forum).eInverseRemove(this, SDOPackage.FORUM__FORUM_ASSETS, Forum.class, msgs);
	            return basicSetForum((Forum)otherEnd, msgs);
	    }
        return super.eInverseAdd(otherEnd, featureID, msgs);
    }

// [eInverseRemove] is overridden for inverse handling
    @Override
    public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
	    switch (featureID) {
	        // Called when the opposite end drops this object. Only the local field is cleared,
	        // since the other side is already removing its entry.
	        case SDOPackage.FORUM_ASSET__ASSET:
	            return basicSetAsset(null, msgs);
	        case SDOPackage.FORUM_ASSET__FORUM:
	            return basicSetForum(null, msgs);
	    }
        return super.eInverseRemove(otherEnd, featureID, msgs);
    }

    public Object eGet(int featureID, boolean resolve, boolean coreType) {
        switch (featureID) {
            case SDOPackage.FORUM_ASSET__FORUM_ID:
                return new Integer(getForumId());
            case SDOPackage.FORUM_ASSET__ASSET_ID:
                return new Integer(getAssetId());
            case SDOPackage.FORUM_ASSET__ASSET:
                // resolve chooses between the proxy-resolving getter and the raw stored reference.
                if (resolve)
                    return getAsset();
                return basicGetAsset();
            case SDOPackage.FORUM_ASSET__FORUM:
                if (resolve)
                    return getForum();
                return basicGetForum();
        }
        return super.eGet(featureID, resolve, coreType);
    }

    public void eSet(int featureID, Object newValue) {
        switch (featureID) {
            case SDOPackage.FORUM_ASSET__FORUM_ID:
                setForumId(((Integer)newValue).intValue());
                return;
            case SDOPackage.FORUM_ASSET__ASSET_ID:
                setAssetId(((Integer)newValue).intValue());
                return;
            case SDOPackage.FORUM_ASSET__ASSET:
                // These go through the full setters, so a reflective set also updates the opposite
                // end's list.
                setAsset((Asset_sdo)newValue);
                return;
            case SDOPackage.FORUM_ASSET__FORUM:
                setForum((Forum)newValue);
                return;
        }
        super.eSet(featureID, newValue);
    }

    public void eUnset(int featureID) {
        switch (featureID) {
            case SDOPackage.FORUM_ASSET__FORUM_ID:
                setForumId(FORUM_ID_EDEFAULT);
                return;
            case SDOPackage.FORUM_ASSET__ASSET_ID:
                setAssetId(ASSET_ID_EDEFAULT);
                return;
            case SDOPackage.FORUM_ASSET__ASSET:
                // Unsetting a reference passes null to the setter, which takes this object off the
                // current asset's or forum's list as well.
                setAsset((Asset_sdo)null);
                return;
            case SDOPackage.FORUM_ASSET__FORUM:
                setForum((Forum)null);
                return;
        }
        super.eUnset(featureID);
    }

    public boolean eIsSet(int featureID) {
        switch (featureID) {
            case SDOPackage.FORUM_ASSET__FORUM_ID:
                return forumId != FORUM_ID_EDEFAULT;
            case SDOPackage.FORUM_ASSET__ASSET_ID:
                return assetId != ASSET_ID_EDEFAULT;
            case SDOPackage.FORUM_ASSET__ASSET:
                // References count as set when non-null, read from the field without resolving
                // proxies.
                return asset != null;
            case SDOPackage.FORUM_ASSET__FORUM:
                return forum != null;
        }
        return super.eIsSet(featureID);
    }

    public String toString() {
        if (eIsProxy())
            return super.toString();
        // Only the two ids are printed; the referenced objects are left out.
        StringBuffer result = new StringBuffer(super.toString());
        result.append(" (forumId: ");
        result.append(forumId);
        result.append(", assetId: ");
        result.append(assetId);
        result.append(')');
        return result.toString();
    }

} // ForumAssetImpl
