package com.ibm.ram.repository.sdo.impl;

import com.ibm.ram.common.emf.ClassificationSchemaCommunityAccess;
import com.ibm.ram.repository.sdo.ClassificationSchemaCommunity;
import com.ibm.ram.repository.sdo.ClassificationSchema_sdo;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.sdo.SDOPackage;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.sdo.impl.EDataObjectImpl;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model object '<em><b>Classification Schema Community</b></em>'.
 * <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * <ul>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.ClassificationSchemaCommunityImpl#getURI <em>URI</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.ClassificationSchemaCommunityImpl#getCommunityId <em>Community Id</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.ClassificationSchemaCommunityImpl#getAccessKindId <em>Access Kind Id</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.ClassificationSchemaCommunityImpl#getAccess <em>Access</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.ClassificationSchemaCommunityImpl#getSchemaSDO <em>Schema SDO</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.ClassificationSchemaCommunityImpl#getCollisionCount <em>Collision Count</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.ClassificationSchemaCommunityImpl#getCommunity <em>Community</em>}</li>
 * </ul>
 * </p>
 *
 * @generated
 */
public class ClassificationSchemaCommunityImpl extends EDataObjectImpl implements ClassificationSchemaCommunity {

    private static final long serialVersionUID = 1L;

    /**
	 * The default value of the '{@link #getURI() <em>URI</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getURI()
	 * @generated
	 * @ordered
	 */
    protected static final String URI_EDEFAULT = null;

    /**
	 * The cached value of the '{@link #getURI() <em>URI</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getURI()
	 * @generated
	 * @ordered
	 */
    protected String uri = URI_EDEFAULT;

    /**
	 * The default value of the '{@link #getCommunityId() <em>Community Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getCommunityId()
	 * @generated
	 * @ordered
	 */
    protected static final int COMMUNITY_ID_EDEFAULT = 0;

    /**
	 * The cached value of the '{@link #getCommunityId() <em>Community Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getCommunityId()
	 * @generated
	 * @ordered
	 */
    protected int communityId = COMMUNITY_ID_EDEFAULT;

    /**
	 * The default value of the '{@link #getAccessKindId() <em>Access Kind Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getAccessKindId()
	 * @generated
	 * @ordered
	 */
    protected static final int ACCESS_KIND_ID_EDEFAULT = 0;

    /**
	 * The cached value of the '{@link #getAccessKindId() <em>Access Kind Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getAccessKindId()
	 * @generated
	 * @ordered
	 */
    protected int accessKindId = ACCESS_KIND_ID_EDEFAULT;

    /**
	 * The default value of the '{@link #getAccess() <em>Access</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getAccess()
	 * @generated
	 * @ordered
	 */
    protected static final ClassificationSchemaCommunityAccess ACCESS_EDEFAULT = null;

    /**
	 * The cached value of the '{@link #getSchemaSDO() <em>Schema SDO</em>}' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getSchemaSDO()
	 * @generated
	 * @ordered
	 */
    protected ClassificationSchema_sdo schemaSDO;

    /**
	 * The default value of the '{@link #getCollisionCount() <em>Collision Count</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getCollisionCount()
	 * @generated
	 * @ordered
	 */
    protected static final int COLLISION_COUNT_EDEFAULT = 0;

    /**
	 * The cached value of the '{@link #getCollisionCount() <em>Collision Count</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getCollisionCount()
	 * @generated
	 * @ordered
	 */
    protected int collisionCount = COLLISION_COUNT_EDEFAULT;

    /**
	 * The cached value of the '{@link #getCommunity() <em>Community</em>}' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getCommunity()
	 * @generated
	 * @ordered
	 */
    protected ResourceGroup community;

    protected ClassificationSchemaCommunityImpl() {
		super();
	}

    protected EClass eStaticClass() {
		return SDOPackage.Literals.CLASSIFICATION_SCHEMA_COMMUNITY;
	}

    public String getURI() {
		return uri;
	}

    public void setURI(String newURI) {
		String oldURI = uri;
		uri = newURI;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.CLASSIFICATION_SCHEMA_COMMUNITY__URI, oldURI, uri));
	}

    public int getCommunityId() {
		return communityId;
	}

    public void setCommunityId(int newCommunityId) {
		int oldCommunityId = communityId;
		communityId = newCommunityId;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.CLASSIFICATION_SCHEMA_COMMUNITY__COMMUNITY_ID, oldCommunityId, communityId));
	}

    public int getAccessKindId() {
		return accessKindId;
	}

    public void setAccessKindId(int newAccessKindId) {
		int oldAccessKindId = accessKindId;
		accessKindId = newAccessKindId;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.CLASSIFICATION_SCHEMA_COMMUNITY__ACCESS_KIND_ID, oldAccessKindId, accessKindId));
	}

    public ClassificationSchemaCommunityAccess getAccess() {
        return ClassificationSchemaCommunityAccess.get(getAccessKindId());
    }

    public void setAccess(ClassificationSchemaCommunityAccess newAccess) {
        setAccessKindId(newAccess == null ? ACCESS_KIND_ID_EDEFAULT : newAccess.getValue());
    }

    public ClassificationSchema_sdo getSchemaSDO() {
		if (schemaSDO != null && ((EObject)schemaSDO).eIsProxy()) {
			InternalEObject oldSchemaSDO = (InternalEObject)schemaSDO;
			schemaSDO = (ClassificationSchema_sdo)eResolveProxy(oldSchemaSDO);
			if (schemaSDO != oldSchemaSDO) {
				if (eNotificationRequired())
					eNotify(new ENotificationImpl(this, Notification.RESOLVE, SDOPackage.CLASSIFICATION_SCHEMA_COMMUNITY__SCHEMA_SDO, oldSchemaSDO, schemaSDO));
			}
		}
		return schemaSDO;
	}

    public ClassificationSchema_sdo basicGetSchemaSDO() {
		return schemaSDO;
	}

    public NotificationChain basicSetSchemaSDO(ClassificationSchema_sdo newSchemaSDO, NotificationChain msgs) {
		ClassificationSchema_sdo oldSchemaSDO = schemaSDO;
		schemaSDO = newSchemaSDO;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, SDOPackage.CLASSIFICATION_SCHEMA_COMMUNITY__SCHEMA_SDO, oldSchemaSDO, newSchemaSDO);
			if (msgs == null) msgs = notification; else msgs.add(notification);
		}
		return msgs;
	}

    public void setSchemaSDO(ClassificationSchema_sdo newSchemaSDO) {
		if (newSchemaSDO != schemaSDO) {
			NotificationChain msgs = null;
			if (schemaSDO != null)
				msgs = ((InternalEObject)schemaSDO).eInverseRemove(this, SDOPackage.CLASSIFICATION_SCHEMA_SDO__COMMUNITIES, ClassificationSchema_sdo.class, msgs);
			if (newSchemaSDO != null)
				msgs = ((InternalEObject)newSchemaSDO).eInverseAdd(this, SDOPackage.CLASSIFICATION_SCHEMA_SDO__COMMUNITIES, ClassificationSchema_sdo.class, msgs);
			msgs = basicSetSchemaSDO(newSchemaSDO, msgs);
			if (msgs != null) msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.CLASSIFICATION_SCHEMA_COMMUNITY__SCHEMA_SDO, newSchemaSDO, newSchemaSDO));
	}

    public int getCollisionCount() {
		return collisionCount;
	}

    public void setCollisionCount(int newCollisionCount) {
		int oldCollisionCount = collisionCount;
		collisionCount = newCollisionCount;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.CLASSIFICATION_SCHEMA_COMMUNITY__COLLISION_COUNT, oldCollisionCount, collisionCount));
	}

    public ResourceGroup getCommunity() {
		if (community != null && ((EObject)community).eIsProxy()) {
			InternalEObject oldCommunity = (InternalEObject)community;
			community = (ResourceGroup)eResolveProxy(oldCommunity);
			if (community != oldCommunity) {
				if (eNotificationRequired())
					eNotify(new ENotificationImpl(this, Notification.RESOLVE, SDOPackage.CLASSIFICATION_SCHEMA_COMMUNITY__COMMUNITY, oldCommunity, community));
			}
		}
		return community;
	}

    public ResourceGroup basicGetCommunity() {
		return community;
	}

    public NotificationChain basicSetCommunity(ResourceGroup newCommunity, NotificationChain msgs) {
		ResourceGroup oldCommunity = community;
		community = newCommunity;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, SDOPackage.CLASSIFICATION_SCHEMA_COMMUNITY__COMMUNITY, oldCommunity, newCommunity);
			if (msgs == null) msgs = notification; else msgs.add(notification);
		}
		return msgs;
	}

    public void setCommunity(ResourceGroup newCommunity) {
		if (newCommunity != community) {
			NotificationChain msgs = null;
			if (community != null)
				msgs = ((InternalEObject)community).eInverseRemove(this, SDOPackage.RESOURCE_GROUP__SCHEMAS, ResourceGroup.class, msgs);
			if (newCommunity != null)
				msgs = ((InternalEObject)newCommunity).eInverseAdd(this, SDOPackage.RESOURCE_GROUP__SCHEMAS, ResourceGroup.class, msgs);
			msgs = basicSetCommunity(newCommunity, msgs);
			if (msgs != null) msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.CLASSIFICATION_SCHEMA_COMMUNITY__COMMUNITY, newCommunity, newCommunity));
	}

    public NotificationChain eInverseAdd(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case SDOPackage.CLASSIFICATION_SCHEMA_COMMUNITY__SCHEMA_SDO:
				if (schemaSDO != null)
					msgs = ((InternalEObject)schemaSDO).eInverseRemove(this, SDOPackage.CLASSIFICATION_SCHEMA_SDO__COMMUNITIES, ClassificationSchema_sdo.class, msgs);
				return basicSetSchemaSDO((ClassificationSchema_sdo)otherEnd, msgs);
			case SDOPackage.CLASSIFICATION_SCHEMA_COMMUNITY__COMMUNITY:
				if (community != null)
					msgs = ((InternalEObject)community).eInverseRemove(this, SDOPackage.RESOURCE_GROUP__SCHEMAS, ResourceGroup.class, msgs);
				return basicSetCommunity((ResourceGroup)otherEnd, msgs);
		}
		return super.eInverseAdd(otherEnd, featureID, msgs);
	}

    public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case SDOPackage.CLASSIFICATION_SCHEMA_COMMUNITY__SCHEMA_SDO:
				return basicSetSchemaSDO(null, msgs);
			case SDOPackage.CLASSIFICATION_SCHEMA_COMMUNITY__COMMUNITY:
				return basicSetCommunity(null, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

    public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case SDOPackage.CLASSIFICATION_SCHEMA_COMMUNITY__URI:
				return getURI();
			case SDOPackage.CLASSIFICATION_SCHEMA_COMMUNITY__COMMUNITY_ID:
				return new Integer(getCommunityId());
			case SDOPackage.CLASSIFICATION_SCHEMA_COMMUNITY__ACCESS_KIND_ID:
				return new Integer(getAccessKindId());
			case SDOPackage.CLASSIFICATION_SCHEMA_COMMUNITY__ACCESS:
				return getAccess();
			case SDOPackage.CLASSIFICATION_SCHEMA_COMMUNITY__SCHEMA_SDO:
				if (resolve) return getSchemaSDO();
				return basicGetSchemaSDO();
			case SDOPackage.CLASSIFICATION_SCHEMA_COMMUNITY__COLLISION_COUNT:
				return new Integer(getCollisionCount());
			case SDOPackage.CLASSIFICATION_SCHEMA_COMMUNITY__COMMUNITY:
				if (resolve) return getCommunity();
				return basicGetCommunity();
		}
		return super.eGet(featureID, resolve, coreType);
	}

    public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case SDOPackage.CLASSIFICATION_SCHEMA_COMMUNITY__URI:
				setURI((String)newValue);
				return;
			case SDOPackage.CLASSIFICATION_SCHEMA_COMMUNITY__COMMUNITY_ID:
				setCommunityId(((Integer)newValue).intValue());
				return;
			case SDOPackage.CLASSIFICATION_SCHEMA_COMMUNITY__ACCESS_KIND_ID:
				setAccessKindId(((Integer)newValue).intValue());
				return;
			case SDOPackage.CLASSIFICATION_SCHEMA_COMMUNITY__ACCESS:
				setAccess((ClassificationSchemaCommunityAccess)newValue);
				return;
			case SDOPackage.CLASSIFICATION_SCHEMA_COMMUNITY__SCHEMA_SDO:
				setSchemaSDO((ClassificationSchema_sdo)newValue);
				return;
			case SDOPackage.CLASSIFICATION_SCHEMA_COMMUNITY__COLLISION_COUNT:
				setCollisionCount(((Integer)newValue).intValue());
				return;
			case SDOPackage.CLASSIFICATION_SCHEMA_COMMUNITY__COMMUNITY:
				setCommunity((ResourceGroup)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

    public void eUnset(int featureID) {
		switch (featureID) {
			case SDOPackage.CLASSIFICATION_SCHEMA_COMMUNITY__URI:
				setURI(URI_EDEFAULT);
				return;
			case SDOPackage.CLASSIFICATION_SCHEMA_COMMUNITY__COMMUNITY_ID:
				setCommunityId(COMMUNITY_ID_EDEFAULT);
				return;
			case SDOPackage.CLASSIFICATION_SCHEMA_COMMUNITY__ACCESS_KIND_ID:
				setAccessKindId(ACCESS_KIND_ID_EDEFAULT);
				return;
			case SDOPackage.CLASSIFICATION_SCHEMA_COMMUNITY__ACCESS:
				setAccess(ACCESS_EDEFAULT);
				return;
			case SDOPackage.CLASSIFICATION_SCHEMA_COMMUNITY__SCHEMA_SDO:
				setSchemaSDO((ClassificationSchema_sdo)null);
				return;
			case SDOPackage.CLASSIFICATION_SCHEMA_COMMUNITY__COLLISION_COUNT:
				setCollisionCount(COLLISION_COUNT_EDEFAULT);
				return;
			case SDOPackage.CLASSIFICATION_SCHEMA_COMMUNITY__COMMUNITY:
				setCommunity((ResourceGroup)null);
				return;
		}
		super.eUnset(featureID);
	}

    public boolean eIsSet(int featureID) {
		switch (featureID) {
			case SDOPackage.CLASSIFICATION_SCHEMA_COMMUNITY__URI:
				return URI_EDEFAULT == null ? uri != null : !URI_EDEFAULT.equals(uri);
			case SDOPackage.CLASSIFICATION_SCHEMA_COMMUNITY__COMMUNITY_ID:
				return communityId != COMMUNITY_ID_EDEFAULT;
			case SDOPackage.CLASSIFICATION_SCHEMA_COMMUNITY__ACCESS_KIND_ID:
				return accessKindId != ACCESS_KIND_ID_EDEFAULT;
			case SDOPackage.CLASSIFICATION_SCHEMA_COMMUNITY__ACCESS:
				return ACCESS_EDEFAULT == null ? getAccess() != null : !ACCESS_EDEFAULT.equals(getAccess());
			case SDOPackage.CLASSIFICATION_SCHEMA_COMMUNITY__SCHEMA_SDO:
				return schemaSDO != null;
			case SDOPackage.CLASSIFICATION_SCHEMA_COMMUNITY__COLLISION_COUNT:
				return collisionCount != COLLISION_COUNT_EDEFAULT;
			case SDOPackage.CLASSIFICATION_SCHEMA_COMMUNITY__COMMUNITY:
				return community != null;
		}
		return super.eIsSet(featureID);
	}

    public String toString() {
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (URI: ");
		result.append(uri);
		result.append(", communityId: ");
		result.append(communityId);
		result.append(", accessKindId: ");
		result.append(accessKindId);
		result.append(", collisionCount: ");
		result.append(collisionCount);
		result.append(')');
		return result.toString();
	}

} //ClassificationSchemaCommunityImpl
