package com.ibm.ram.repository.sdo.impl;

import com.ibm.ram.repository.sdo.AssetTypeCommunityRelationship;
import com.ibm.ram.repository.sdo.Asset_sdo;
import com.ibm.ram.repository.sdo.ClassificationSchemaCommunity;
import com.ibm.ram.repository.sdo.RepositoryRole;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.sdo.ReviewProcess;
import com.ibm.ram.repository.sdo.SDOPackage;
import com.ibm.ram.repository.sdo.UserGroup;

import java.util.Collection;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.sdo.impl.EDataObjectImpl;
import org.eclipse.emf.ecore.util.EObjectWithInverseResolvingEList;
import org.eclipse.emf.ecore.util.InternalEList;

/**
 * An implementation of the model object 'Resource Group'.
 * <p>
 * The following features are implemented:
 * <ul>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.ResourceGroupImpl#getId <em>Id</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.ResourceGroupImpl#getName <em>Name</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.ResourceGroupImpl#getAsset_resourceGroup <em>Asset resource Group</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.ResourceGroupImpl#getCommunity_assetTypeRelationships <em>Community asset Type Relationships</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.ResourceGroupImpl#getUsergroups <em>Usergroups</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.ResourceGroupImpl#getDescription <em>Description</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.ResourceGroupImpl#getReviewProcesses <em>Review Processes</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.ResourceGroupImpl#getCommunityAssetId <em>Community Asset Id</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.ResourceGroupImpl#getSchemas <em>Schemas</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.ResourceGroupImpl#getRepositoryRoles <em>Repository Roles</em>}</li>
 * </ul>
 * </p>
 *
 * @generated
 */
public class ResourceGroupImpl extends EDataObjectImpl implements ResourceGroup {
	
	private static final long serialVersionUID = 1L;

    /**
     * The default value of the '{@link #getId() <em>Id</em>}' attribute.
     * @see #getId()
     * @generated
     * @ordered
     */
	protected static final int ID_EDEFAULT = -1;

	/**
     * The cached value of the '{@link #getId() <em>Id</em>}' attribute.
     * @see #getId()
     * @generated
     * @ordered
     */
	protected int id = ID_EDEFAULT;

	/**
     * The default value of the '{@link #getName() <em>Name</em>}' attribute.
     * @see #getName()
     * @generated
     * @ordered
     */
	protected static final String NAME_EDEFAULT = null;

	/**
     * The cached value of the '{@link #getName() <em>Name</em>}' attribute.
     * @see #getName()
     * @generated
     * @ordered
     */
	protected String name = NAME_EDEFAULT;

	/**
     * The cached value of the '{@link #getAsset_resourceGroup() <em>Asset resource Group</em>}' reference list.
     * @see #getAsset_resourceGroup()
     * @generated
     * @ordered
     */
	protected EList asset_resourceGroup;

	/**
     * The cached value of the '{@link #getCommunity_assetTypeRelationships() <em>Community asset Type Relationships</em>}' reference list.
     * @see #getCommunity_assetTypeRelationships()
     * @generated
     * @ordered
     */
	protected EList community_assetTypeRelationships;

	/**
     * The cached value of the '{@link #getUsergroups() <em>Usergroups</em>}' reference list.
     * @see #getUsergroups()
     * @generated
     * @ordered
     */
	protected EList usergroups;

	/**
     * The default value of the '{@link #getDescription() <em>Description</em>}' attribute.
     * @see #getDescription()
     * @generated
     * @ordered
     */
	protected static final String DESCRIPTION_EDEFAULT = null;

	/**
     * The cached value of the '{@link #getDescription() <em>Description</em>}' attribute.
     * @see #getDescription()
     * @generated
     * @ordered
     */
	protected String description = DESCRIPTION_EDEFAULT;

	/**
     * The cached value of the '{@link #getReviewProcesses() <em>Review Processes</em>}' reference list.
     * @see #getReviewProcesses()
     * @generated
     * @ordered
     */
	protected EList reviewProcesses;

	/**
     * The default value of the '{@link #getCommunityAssetId() <em>Community Asset Id</em>}' attribute.
     * @see #getCommunityAssetId()
     * @generated
     * @ordered
     */
	protected static final Integer COMMUNITY_ASSET_ID_EDEFAULT = null;

	/**
     * The cached value of the '{@link #getCommunityAssetId() <em>Community Asset Id</em>}' attribute.
     * @see #getCommunityAssetId()
     * @generated
     * @ordered
     */
	protected Integer communityAssetId = COMMUNITY_ASSET_ID_EDEFAULT;

	/**
     * This is true if the Community Asset Id attribute has been set.
     * @generated
     * @ordered
     */
	protected boolean communityAssetIdESet;

	/**
     * The cached value of the '{@link #getSchemas() <em>Schemas</em>}' reference list.
     * @see #getSchemas()
     * @generated
     * @ordered
     */
	protected EList schemas;

	/**
     * The cached value of the '{@link #getRepositoryRoles() <em>Repository Roles</em>}' reference list.
     * @see #getRepositoryRoles()
     * @generated
     * @ordered
     */
	protected EList repositoryRoles;

	/**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
	protected ResourceGroupImpl() {
        super();
    }

	/**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
	protected EClass eStaticClass() {
        return SDOPackage.Literals.RESOURCE_GROUP;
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
            eNotify(new ENotificationImpl(this, Notification.SET, 0, oldId, id));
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
            eNotify(new ENotificationImpl(this, Notification.SET, 1, oldName, name));
    }

	/**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
	public EList getRepositoryRoles() {
        if (repositoryRoles == null) {
            repositoryRoles = new EObjectWithInverseResolvingEList(RepositoryRole.class, this, 9, 3);
        }
        return repositoryRoles;
    }

	/**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
	public NotificationChain eInverseAdd(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
        switch (featureID) {
            case 2:
                return ((InternalEList)getAsset_resourceGroup()).basicAdd(otherEnd, msgs);
            case 3:
                return ((InternalEList)getCommunity_assetTypeRelationships()).basicAdd(otherEnd, msgs);
            case 4:
                return ((InternalEList)getUsergroups()).basicAdd(otherEnd, msgs);
            case 6:
                return ((InternalEList)getReviewProcesses()).basicAdd(otherEnd, msgs);
            case 8:
                return ((InternalEList)getSchemas()).basicAdd(otherEnd, msgs);
            case 9:
                return ((InternalEList)getRepositoryRoles()).basicAdd(otherEnd, msgs);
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
            case 2:
                return ((InternalEList)getAsset_resourceGroup()).basicRemove(otherEnd, msgs);
            case 3:
                return ((InternalEList)getCommunity_assetTypeRelationships()).basicRemove(otherEnd, msgs);
            case 4:
                return ((InternalEList)getUsergroups()).basicRemove(otherEnd, msgs);
            case 6:
                return ((InternalEList)getReviewProcesses()).basicRemove(otherEnd, msgs);
            case 8:
                return ((InternalEList)getSchemas()).basicRemove(otherEnd, msgs);
            case 9:
                return ((InternalEList)getRepositoryRoles()).basicRemove(otherEnd, msgs);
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
            case 0:
                return new Integer(getId());
            case 1:
                return getName();
            case 2:
                return getAsset_resourceGroup();
            case 3:
                return getCommunity_assetTypeRelationships();
            case 4:
                return getUsergroups();
            case 5:
                return getDescription();
            case 6:
                return getReviewProcesses();
            case 7:
                return getCommunityAssetId();
            case 8:
                return getSchemas();
            case 9:
                return getRepositoryRoles();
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
            case 0:
                setId(((Integer)newValue).intValue());
                return;
            case 1:
                setName((String)newValue);
                return;
            case 2:
                getAsset_resourceGroup().clear();
                getAsset_resourceGroup().addAll((Collection)newValue);
                return;
            case 3:
                getCommunity_assetTypeRelationships().clear();
                getCommunity_assetTypeRelationships().addAll((Collection)newValue);
                return;
            case 4:
                getUsergroups().clear();
                getUsergroups().addAll((Collection)newValue);
                return;
            case 5:
                setDescription((String)newValue);
                return;
            case 6:
                getReviewProcesses().clear();
                getReviewProcesses().addAll((Collection)newValue);
                return;
            case 7:
                setCommunityAssetId((Integer)newValue);
                return;
            case 8:
                getSchemas().clear();
                getSchemas().addAll((Collection)newValue);
                return;
            case 9:
                getRepositoryRoles().clear();
                getRepositoryRoles().addAll((Collection)newValue);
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
            case 0:
                setId(ID_EDEFAULT);
                return;
            case 1:
                setName(NAME_EDEFAULT);
                return;
            case 2:
                getAsset_resourceGroup().clear();
                return;
            case 3:
                getCommunity_assetTypeRelationships().clear();
                return;
            case 4:
                getUsergroups().clear();
                return;
            case 5:
                setDescription(DESCRIPTION_EDEFAULT);
                return;
            case 6:
                getReviewProcesses().clear();
                return;
            case 7:
                unsetCommunityAssetId();
                return;
            case 8:
                getSchemas().clear();
                return;
            case 9:
                getRepositoryRoles().clear();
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
            case 0:
                return id != ID_EDEFAULT;
            case 1:
                return NAME_EDEFAULT == null ? name != null : !NAME_EDEFAULT.equals(name);
            case 2:
                return asset_resourceGroup != null && !asset_resourceGroup.isEmpty();
            case 3:
                return community_assetTypeRelationships != null && !community_assetTypeRelationships.isEmpty();
            case 4:
                return usergroups != null && !usergroups.isEmpty();
            case 5:
                return DESCRIPTION_EDEFAULT == null ? description != null : !DESCRIPTION_EDEFAULT.equals(description);
            case 6:
                return reviewProcesses != null && !reviewProcesses.isEmpty();
            case 7:
                return isSetCommunityAssetId();
            case 8:
                return schemas != null && !schemas.isEmpty();
            case 9:
                return repositoryRoles != null && !repositoryRoles.isEmpty();
        }
        return super.eIsSet(featureID);
    }

	/**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
	public EList getAsset_resourceGroup() {
        if (asset_resourceGroup == null) {
            asset_resourceGroup = new EObjectWithInverseResolvingEList(Asset_sdo.class, this, 2, 28);
        }
        return asset_resourceGroup;
    }

	/**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
	public EList getCommunity_assetTypeRelationships() {
        if (community_assetTypeRelationships == null) {
            community_assetTypeRelationships = new EObjectWithInverseResolvingEList(AssetTypeCommunityRelationship.class, this, 3, 7);
        }
        return community_assetTypeRelationships;
    }

	/**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
	public String getDescription() {
        return description;
    }

	/**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
	public void setDescription(String newDescription) {
        String oldDescription = description;
        description = newDescription;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, 5, oldDescription, description));
    }

	/**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
	public EList getReviewProcesses() {
        if (reviewProcesses == null) {
            reviewProcesses = new EObjectWithInverseResolvingEList(ReviewProcess.class, this, 6, 4);
        }
        return reviewProcesses;
    }

	/**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
	public Integer getCommunityAssetId() {
        return communityAssetId;
    }

	/**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
	public void setCommunityAssetId(Integer newCommunityAssetId) {
        Integer oldCommunityAssetId = communityAssetId;
        communityAssetId = newCommunityAssetId;
        boolean oldCommunityAssetIdESet = communityAssetIdESet;
        communityAssetIdESet = true;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, 7, oldCommunityAssetId, communityAssetId, !oldCommunityAssetIdESet));
    }

	/**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
	public void setCommunityAssetId(int newCommunityAssetId) {
        setCommunityAssetId(new Integer(newCommunityAssetId));
    }

	/**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
	public void unsetCommunityAssetId() {
        Integer oldCommunityAssetId = communityAssetId;
        boolean oldCommunityAssetIdESet = communityAssetIdESet;
        communityAssetId = COMMUNITY_ASSET_ID_EDEFAULT;
        communityAssetIdESet = false;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.UNSET, 7, oldCommunityAssetId, COMMUNITY_ASSET_ID_EDEFAULT, oldCommunityAssetIdESet));
    }

	/**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
	public boolean isSetCommunityAssetId() {
        return communityAssetIdESet;
    }

	/**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
	public EList getSchemas() {
        if (schemas == null) {
            schemas = new EObjectWithInverseResolvingEList(ClassificationSchemaCommunity.class, this, 8, 6);
        }
        return schemas;
    }

	/**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
	public EList getUsergroups() {
        if (usergroups == null) {
            usergroups = new EObjectWithInverseResolvingEList(UserGroup.class, this, 4, 8);
        }
        return usergroups;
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
        result.append(", name: ");
        result.append(name);
        result.append(", description: ");
        result.append(description);
        result.append(", communityAssetId: ");
        if (communityAssetIdESet) result.append(communityAssetId); else result.append("<unset>");
        result.append(')');
        return result.toString();
    }

} //ResourceGroupImpl
