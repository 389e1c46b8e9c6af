package com.ibm.ram.repository.sdo.impl;

import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.sdo.ReviewProcess;
import com.ibm.ram.repository.sdo.SDOPackage;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.sdo.impl.EDataObjectImpl;

/**
 * An implementation of the model object 'Review Process'.
 * <p>
 * The following features are implemented:
 * <ul>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.ReviewProcessImpl#getId <em>Id</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.ReviewProcessImpl#getGroupId <em>Group Id</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.ReviewProcessImpl#getOrder <em>Order</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.ReviewProcessImpl#getReviewInfoXML <em>Review Info Xml</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.ReviewProcessImpl#getResourceGroup <em>Resource Group</em>}</li>
 * </ul>
 * </p>
 *
 * @generated
 */
public class ReviewProcessImpl extends EDataObjectImpl implements ReviewProcess {
    
	/**
	 * The default value of the '{@link #getId() <em>Id</em>}' attribute.
	 * @see #getId()
	 * @generated
	 * @ordered
	 */
	protected static final int ID_EDEFAULT = 0;

	/**
	 * The cached value of the '{@link #getId() <em>Id</em>}' attribute.
	 * @see #getId()
	 * @generated
	 * @ordered
	 */
	protected int id = ID_EDEFAULT;

	private static final long serialVersionUID = 1L;

    /**
	 * The default value of the '{@link #getGroupId() <em>Group Id</em>}' attribute.
	 * @see #getGroupId()
	 * @generated
	 * @ordered
	 */
	protected static final int GROUP_ID_EDEFAULT = 0;

    /**
	 * The cached value of the '{@link #getGroupId() <em>Group Id</em>}' attribute.
	 * @see #getGroupId()
	 * @generated
	 * @ordered
	 */
	protected int groupId = GROUP_ID_EDEFAULT;

    /**
	 * The default value of the '{@link #getOrder() <em>Order</em>}' attribute.
	 * @see #getOrder()
	 * @generated
	 * @ordered
	 */
	protected static final double ORDER_EDEFAULT = 0.0;

    /**
	 * The cached value of the '{@link #getOrder() <em>Order</em>}' attribute.
	 * @see #getOrder()
	 * @generated
	 * @ordered
	 */
	protected double order = ORDER_EDEFAULT;

    /**
	 * The default value of the '{@link #getReviewInfoXML() <em>Review Info Xml</em>}' attribute.
	 * @see #getReviewInfoXML()
	 * @generated
	 * @ordered
	 */
	protected static final String REVIEW_INFO_XML_EDEFAULT = null;

    /**
	 * The cached value of the '{@link #getReviewInfoXML() <em>Review Info Xml</em>}' attribute.
	 * @see #getReviewInfoXML()
	 * @generated
	 * @ordered
	 */
	protected String reviewInfoXML = REVIEW_INFO_XML_EDEFAULT;

    /**
	 * The cached value of the '{@link #getResourceGroup() <em>Resource Group</em>}' reference.
	 * @see #getResourceGroup()
	 * @generated
	 * @ordered
	 */
	protected ResourceGroup resourceGroup;

    /**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected ReviewProcessImpl() {
        super();
    }

    /**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected EClass eStaticClass() {
        return SDOPackage.Literals.REVIEW_PROCESS;
    }

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public int getId() {
		return id;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setId(int newId) {
		int oldId = id;
		id = newId;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.REVIEW_PROCESS__ID, oldId, id));
	}

	/**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
	public int getGroupId() {
        return groupId;
    }

	/**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
	public void setGroupId(int newGroupId) {
        int oldGroupId = groupId;
        groupId = newGroupId;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.REVIEW_PROCESS__GROUP_ID, oldGroupId, groupId));
    }

	/**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
	public double getOrder() {
        return order;
    }

	/**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
	public void setOrder(double newOrder) {
        double oldOrder = order;
        order = newOrder;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.REVIEW_PROCESS__ORDER, oldOrder, order));
    }

	/**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
	public String getReviewInfoXML() {
        return reviewInfoXML;
    }

	/**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
	public void setReviewInfoXML(String newReviewInfoXML) {
        String oldReviewInfoXML = reviewInfoXML;
        reviewInfoXML = newReviewInfoXML;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.REVIEW_PROCESS__REVIEW_INFO_XML, oldReviewInfoXML, reviewInfoXML));
    }

	/**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
	public ResourceGroup getResourceGroup() {
        if (resourceGroup != null && ((EObject)resourceGroup).eIsProxy()) {
            InternalEObject oldResourceGroup = (InternalEObject)resourceGroup;
            resourceGroup = (ResourceGroup)eResolveProxy(oldResourceGroup);
            if (resourceGroup != oldResourceGroup) {
                if (eNotificationRequired())
                    eNotify(new ENotificationImpl(this, Notification.RESOLVE, SDOPackage.REVIEW_PROCESS__RESOURCE_GROUP, oldResourceGroup, resourceGroup));
            }
        }
        return resourceGroup;
    }

	/**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
	public ResourceGroup basicGetResourceGroup() {
        return resourceGroup;
    }

	/**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
	public NotificationChain basicSetResourceGroup(ResourceGroup newResourceGroup, NotificationChain msgs) {
        ResourceGroup oldResourceGroup = resourceGroup;
        resourceGroup = newResourceGroup;
        if (eNotificationRequired()) {
            ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, SDOPackage.REVIEW_PROCESS__RESOURCE_GROUP, oldResourceGroup, newResourceGroup);
            if (msgs == null) msgs = notification; else msgs.add(notification);
        }
        return msgs;
    }

	/**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
	public void setResourceGroup(ResourceGroup newResourceGroup) {
        if (newResourceGroup != resourceGroup) {
            NotificationChain msgs = null;
            if (resourceGroup != null)
                msgs = ((InternalEObject)resourceGroup).eInverseRemove(this, SDOPackage.RESOURCE_GROUP__REVIEW_PROCESSES, ResourceGroup.class, msgs);
            if (newResourceGroup != null)
                msgs = ((InternalEObject)newResourceGroup).eInverseAdd(this, SDOPackage.RESOURCE_GROUP__REVIEW_PROCESSES, ResourceGroup.class, msgs);
            msgs = basicSetResourceGroup(newResourceGroup, msgs);
            if (msgs != null) msgs.dispatch();
        }
        else if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.REVIEW_PROCESS__RESOURCE_GROUP, newResourceGroup, newResourceGroup));
    }

	/**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
	public NotificationChain eInverseAdd(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
        switch (featureID) {
            case SDOPackage.REVIEW_PROCESS__RESOURCE_GROUP:
                if (resourceGroup != null)
                    msgs = ((InternalEObject)resourceGroup).eInverseRemove(this, SDOPackage.RESOURCE_GROUP__REVIEW_PROCESSES, ResourceGroup.class, msgs);
                return basicSetResourceGroup((ResourceGroup)otherEnd, msgs);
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
            case SDOPackage.REVIEW_PROCESS__RESOURCE_GROUP:
                return basicSetResourceGroup(null, msgs);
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
            case SDOPackage.REVIEW_PROCESS__ID:
                return new Integer(getId());
            case SDOPackage.REVIEW_PROCESS__GROUP_ID:
                return new Integer(getGroupId());
            case SDOPackage.REVIEW_PROCESS__ORDER:
                return new Double(getOrder());
            case SDOPackage.REVIEW_PROCESS__REVIEW_INFO_XML:
                return getReviewInfoXML();
            case SDOPackage.REVIEW_PROCESS__RESOURCE_GROUP:
                if (resolve) return getResourceGroup();
                return basicGetResourceGroup();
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
            case SDOPackage.REVIEW_PROCESS__ID:
                setId(((Integer)newValue).intValue());
                return;
            case SDOPackage.REVIEW_PROCESS__GROUP_ID:
                setGroupId(((Integer)newValue).intValue());
                return;
            case SDOPackage.REVIEW_PROCESS__ORDER:
                setOrder(((Double)newValue).doubleValue());
                return;
            case SDOPackage.REVIEW_PROCESS__REVIEW_INFO_XML:
                setReviewInfoXML((String)newValue);
                return;
            case SDOPackage.REVIEW_PROCESS__RESOURCE_GROUP:
                setResourceGroup((ResourceGroup)newValue);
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
            case SDOPackage.REVIEW_PROCESS__ID:
                setId(ID_EDEFAULT);
                return;
            case SDOPackage.REVIEW_PROCESS__GROUP_ID:
                setGroupId(GROUP_ID_EDEFAULT);
                return;
            case SDOPackage.REVIEW_PROCESS__ORDER:
                setOrder(ORDER_EDEFAULT);
                return;
            case SDOPackage.REVIEW_PROCESS__REVIEW_INFO_XML:
                setReviewInfoXML(REVIEW_INFO_XML_EDEFAULT);
                return;
            case SDOPackage.REVIEW_PROCESS__RESOURCE_GROUP:
                setResourceGroup((ResourceGroup)null);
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
            case SDOPackage.REVIEW_PROCESS__ID:
                return id != ID_EDEFAULT;
            case SDOPackage.REVIEW_PROCESS__GROUP_ID:
                return groupId != GROUP_ID_EDEFAULT;
            case SDOPackage.REVIEW_PROCESS__ORDER:
                return order != ORDER_EDEFAULT;
            case SDOPackage.REVIEW_PROCESS__REVIEW_INFO_XML:
                return REVIEW_INFO_XML_EDEFAULT == null ? reviewInfoXML != null : !REVIEW_INFO_XML_EDEFAULT.equals(reviewInfoXML);
            case SDOPackage.REVIEW_PROCESS__RESOURCE_GROUP:
                return resourceGroup != null;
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
        result.append(" (id: ");
        result.append(id);
        result.append(", groupId: ");
        result.append(groupId);
        result.append(", order: ");
        result.append(order);
        result.append(", reviewInfoXML: ");
        result.append(reviewInfoXML);
        result.append(')');
        return result.toString();
    }

} //ReviewProcessImpl
