/*
 * Holds one favorite as an EMF/SDO data object: an id, a user id, a title, an order, a type id,
 * two MIME types and a collision count, each kept in a plain field. Every setter sends an EMF SET
 * notification carrying the old and new value, but only when notification is required. The
 * reflective eGet, eSet, eUnset and eIsSet methods pick an accessor by feature ID and pass unknown
 * IDs to the superclass. The favorite type has no field of its own and is read from typeId.
 * Payload content is handled apart from these fields: getData and getImageData ask a lazy-load
 * adapter, while setData and setImageData stage a reader or stream behind a flag that the reset
 * methods clear, closing what they held.
 */
package com.ibm.ram.repository.sdo.impl;

import com.ibm.ram.common.emf.FavoriteType;
import com.ibm.ram.repository.sdo.Favorite;
import com.ibm.ram.repository.sdo.SDOPackage;
import com.ibm.ram.repository.sdo.util.LazyLoadFeatureResourceSetAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.sdo.impl.EDataObjectImpl;

public class FavoriteImpl extends EDataObjectImpl implements Favorite{

    private static final long serialVersionUID = 1L;

    /**
     * eIsSet treats an id of -1 as unset, so an id explicitly set to -1 looks the same as one
     * never assigned.
     */
    protected static final int ID_EDEFAULT = -1;

	protected int id = ID_EDEFAULT;

	protected static final int USER_ID_EDEFAULT = -1;

	protected int userId = USER_ID_EDEFAULT;

	protected static final String TITLE_EDEFAULT = null;

	protected String title = TITLE_EDEFAULT;

	/**
	 * eIsSet compares order with !=, so 0.0F counts as unset, and so does -0.0F, because -0.0F ==
	 * 0.0F in Java.
	 */
	protected static final float ORDER_EDEFAULT = 0.0F;

	protected float order = ORDER_EDEFAULT;

	protected static final int TYPE_ID_EDEFAULT = 0;

	protected int typeId = TYPE_ID_EDEFAULT;

	/**
	 * Used only by eUnset and eIsSet for the derived FAVORITE_TYPE feature. Unsetting that feature
	 * writes this literal's value into typeId through setFavoriteType.
	 */
	protected static final FavoriteType FAVORITE_TYPE_EDEFAULT = FavoriteType.SEARCH_RESULT_LITERAL;

	protected static final String IMAGE_MIME_TYPE_EDEFAULT = null;

	protected String imageMimeType = IMAGE_MIME_TYPE_EDEFAULT;
	
	protected static final String DATA_MIME_TYPE_EDEFAULT = null;

	protected String dataMimeType = DATA_MIME_TYPE_EDEFAULT;

	protected static final int COLLISION_EDEFAULT = 0;

	protected int collision = COLLISION_EDEFAULT;

	
    /**
     * Reader staged by setData. It stays here until resetDataReader closes it, and getData never
     * reads it. dataReaderSet tells a reader explicitly set to null apart from one never set.
     */
    private Reader dataReader;

    private boolean dataReaderSet;
    
    /**
     * Stream staged by setImageData, handled the same way as dataReader together with
     * imageStreamSet.
     */
    private InputStream imageStream;

    private boolean imageStreamSet;
    
	protected FavoriteImpl() {
		super();
	}

    protected EClass eStaticClass() {
        return SDOPackage.Literals.FAVORITE;
    }

    public int getId() {
        return id;
    }

    /**
     * Every setter follows this pattern: keep the old value, assign, then notify attached
     * listeners. The notification is sent even when the new value equals the old one.
     */
    public void setId(int newId) {
        int oldId = id;
        id = newId;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.FAVORITE__ID, oldId, id));
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int newUserId) {
        int oldUserId = userId;
        userId = newUserId;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.FAVORITE__USER_ID, oldUserId, userId));
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String newTitle) {
        String oldTitle = title;
        title = newTitle;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.FAVORITE__TITLE, oldTitle, title));
    }

    public float getOrder() {
        return order;
    }

    public void setOrder(float newOrder) {
        float oldOrder = order;
        order = newOrder;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.FAVORITE__ORDER, oldOrder, order));
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int newTypeId) {
        int oldTypeId = typeId;
        typeId = newTypeId;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.FAVORITE__TYPE_ID, oldTypeId, typeId));
    }

    /**
     * Derived on each call from typeId through FavoriteType.get, so a change made by setTypeId or
     * eSet on TYPE_ID shows up here at once.
     */
    public FavoriteType getFavoriteType() {
        return FavoriteType.get(getTypeId());
    }

    /**
     * newFavoriteType must be non-null because getValue is called on it. The notification it
     * raises is for TYPE_ID, not FAVORITE_TYPE.
     */
    public void setFavoriteType(FavoriteType newFavoriteType) {
        setTypeId(newFavoriteType.getValue());
    }

    public String getImageMimeType() {
        return imageMimeType;
    }

    public void setImageMimeType(String newImageMimeType) {
        String oldImageMimeType = imageMimeType;
        imageMimeType = newImageMimeType;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.FAVORITE__IMAGE_MIME_TYPE, oldImageMimeType, imageMimeType));
    }

    public String getDataMimeType() {
        return dataMimeType;
    }

    public void setDataMimeType(String newDataMimeType) {
        String oldDataMimeType = dataMimeType;
        dataMimeType = newDataMimeType;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.FAVORITE__DATA_MIME_TYPE, oldDataMimeType, dataMimeType));
    }

    public int getCollision() {
        return collision;
    }

    public void setCollision(int newCollision) {
        int oldCollision = collision;
        collision = newCollision;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.FAVORITE__COLLISION, oldCollision, collision));
    }

    /**
     * Primitive fields are boxed for the reflective API. The resolve and coreType flags play no
     * part for these features.
     */
    @Override
    public Object eGet(int featureID, boolean resolve, boolean coreType) {
        switch (featureID) {
            case SDOPackage.FAVORITE__ID:
                return new Integer(getId());
            case SDOPackage.FAVORITE__USER_ID:
                return new Integer(getUserId());
            case SDOPackage.FAVORITE__TITLE:
                return getTitle();
            case SDOPackage.FAVORITE__ORDER:
                return new Float(getOrder());
            case SDOPackage.FAVORITE__TYPE_ID:
                return new Integer(getTypeId());
            case SDOPackage.FAVORITE__FAVORITE_TYPE:
                return getFavoriteType();
            case SDOPackage.FAVORITE__IMAGE_MIME_TYPE:
                return getImageMimeType();
            case SDOPackage.FAVORITE__DATA_MIME_TYPE:
                return getDataMimeType();
            case SDOPackage.FAVORITE__COLLISION:
                return new Integer(getCollision());
        }
        return super.eGet(featureID, resolve, coreType);
    }

    @Override
    public void eSet(int featureID, Object newValue) {
        switch (featureID) {
            case SDOPackage.FAVORITE__ID:
                setId(((Integer)newValue).intValue());
                return;
            case SDOPackage.FAVORITE__USER_ID:
                setUserId(((Integer)newValue).intValue());
                return;
            case SDOPackage.FAVORITE__TITLE:
                setTitle((String)newValue);
                return;
            case SDOPackage.FAVORITE__ORDER:
                setOrder(((Float)newValue).floatValue());
                return;
            case SDOPackage.FAVORITE__TYPE_ID:
                setTypeId(((Integer)newValue).intValue());
                return;
            case SDOPackage.FAVORITE__FAVORITE_TYPE:
                setFavoriteType((FavoriteType)newValue);
                return;
            case SDOPackage.FAVORITE__IMAGE_MIME_TYPE:
                setImageMimeType((String)newValue);
                return;
            case SDOPackage.FAVORITE__DATA_MIME_TYPE:
                setDataMimeType((String)newValue);
                return;
            case SDOPackage.FAVORITE__COLLISION:
                setCollision(((Integer)newValue).intValue());
                return;
        }
        super.eSet(featureID, newValue);
    }

    @Override
    public void eUnset(int featureID) {
        switch (featureID) {
            case SDOPackage.FAVORITE__ID:
                setId(ID_EDEFAULT);
                return;
            case SDOPackage.FAVORITE__USER_ID:
                setUserId(USER_ID_EDEFAULT);
                return;
            case SDOPackage.FAVORITE__TITLE:
                setTitle(TITLE_EDEFAULT);
                return;
            case SDOPackage.FAVORITE__ORDER:
                setOrder(ORDER_EDEFAULT);
                return;
            case SDOPackage.FAVORITE__TYPE_ID:
                setTypeId(TYPE_ID_EDEFAULT);
                return;
            case SDOPackage.FAVORITE__FAVORITE_TYPE:
                setFavoriteType(FAVORITE_TYPE_EDEFAULT);
                return;
            case SDOPackage.FAVORITE__IMAGE_MIME_TYPE:
                setImageMimeType(IMAGE_MIME_TYPE_EDEFAULT);
                return;
            case SDOPackage.FAVORITE__DATA_MIME_TYPE:
                setDataMimeType(DATA_MIME_TYPE_EDEFAULT);
                return;
            case SDOPackage.FAVORITE__COLLISION:
                setCollision(COLLISION_EDEFAULT);
                return;
        }
        super.eUnset(featureID);
    }

    @Override
    public boolean eIsSet(int featureID) {
        switch ( featureID) {
            case SDOPackage.FAVORITE__ID:
                return id != ID_EDEFAULT;
            case SDOPackage.FAVORITE__USER_ID:
                return userId != USER_ID_EDEFAULT;
            case SDOPackage.FAVORITE__TITLE:
                return TITLE_EDEFAULT == null ? title != null : !TITLE_EDEFAULT.equals(title);
            case SDOPackage.FAVORITE__ORDER:
                return order != ORDER_EDEFAULT;
            case SDOPackage.FAVORITE__TYPE_ID:
                return typeId != TYPE_ID_EDEFAULT;
            case SDOPackage.FAVORITE__FAVORITE_TYPE:
                return getFavoriteType() != FAVORITE_TYPE_EDEFAULT;
            case SDOPackage.FAVORITE__IMAGE_MIME_TYPE:
                return IMAGE_MIME_TYPE_EDEFAULT == null ? imageMimeType != null : !IMAGE_MIME_TYPE_EDEFAULT.equals(imageMimeType);
            case SDOPackage.FAVORITE__DATA_MIME_TYPE:
                return DATA_MIME_TYPE_EDEFAULT == null ? dataMimeType != null : !DATA_MIME_TYPE_EDEFAULT.equals(dataMimeType);
            case SDOPackage.FAVORITE__COLLISION:
                return collision != COLLISION_EDEFAULT;
        }
        return super.eIsSet(featureID);
    }

    @Override
    public String toString() {
        // A proxy prints only the superclass form. Otherwise only the stored fields appear; the
        // derived type and the staged reader and stream are left out.
        if (eIsProxy()) return super.toString();

        StringBuffer result = new StringBuffer(super.toString());
        result.append(" (id: ");
        result.append(id);
        result.append(", userId: ");
        result.append(userId);
        result.append(", title: ");
        result.append(title);
        result.append(", order: ");
        result.append(order);
        result.append(", typeId: ");
        result.append(typeId);
        result.append(", imageMimeType: ");
        result.append(imageMimeType);
        result.append(", dataMimeType: ");
        result.append(dataMimeType);
        result.append(", collision: ");
        result.append(collision);
        result.append(')');
        return result.toString();
    }

    /**
     * Returns null when no lazy-load adapter is found for this object. Otherwise each call asks
     * the adapter afresh, and any reader staged by setData is ignored.
     */
    public Reader getData() {
        LazyLoadFeatureResourceSetAdapter adp = LazyLoadFeatureResourceSetAdapter.getLazyAdapter(this);
        if (adp != null) {
            return adp.getFavorite_Data(this);
        }
        
        return null;
    }

    public InputStream getImageData() {
        LazyLoadFeatureResourceSetAdapter adp = LazyLoadFeatureResourceSetAdapter.getLazyAdapter(this);
        if (adp != null) {
            return adp.getFavorite_ImageData(this);
        }
        
        return null;
    }

    public Reader getDataReader() {
        return dataReader;
    }

    public boolean isDataReaderSet() {
        return dataReaderSet;
    }

    /**
     * The flag is cleared first. The field is set to null before close is called, so it ends up
     * null even when close throws; an IOException is swallowed.
     */
    public void resetDataReader() {
        dataReaderSet = false;
        if (dataReader != null) {
            try {
                final Reader tdRdr = dataReader;
                dataReader = null;
                tdRdr.close();
            } catch (IOException ioExc) {
                // ignore
            }
        }
    }

    /**
     * Any earlier reader is closed before the new one is stored and flagged. A null reader with a
     * non-null data MIME type clears that MIME type. Every other case, including null with the
     * MIME type already null, ends in setUserId(getUserId()), which sends a USER_ID SET
     * notification with the same old and new value, so listeners still see a change.
     */
    public void setData(Reader dataRdr) {
        resetDataReader();
        dataReaderSet = true;
        dataReader = dataRdr;
        if (dataRdr == null && getDataMimeType() != null) {
            setDataMimeType(null);
        }
        else {
            setUserId(getUserId());
        }
    }

    public InputStream getImageStream() {
        return imageStream;
    }

    public boolean isImageStreamSet() {
        return imageStreamSet;
    }

    public void resetImageStream() {
        imageStreamSet = false;
        if (imageStream != null) {
            try {
                final InputStream tdStream = imageStream;
                imageStream = null;
                tdStream.close();
            } catch (IOException ioExc) {
                // ignore
            }
        }
    }

    /**
     * Same steps as setData for the image stream. The parameter shadows the field, so
     * this.imageStream is needed to store it.
     */
    public void setImageData(InputStream imageStream) {
        resetImageStream();
        imageStreamSet = true;
        this.imageStream = imageStream;
        if (imageStream == null && getImageMimeType() != null) {
            setImageMimeType(null);
        }
        else {
            setUserId(getUserId());
        }
    }

} //FavoriteImpl
