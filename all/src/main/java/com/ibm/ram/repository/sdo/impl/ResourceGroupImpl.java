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
            eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.RESOURCE_GROUP__ID, oldId, id));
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
            eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.RESOURCE_GROUP__NAME, oldName, name));
    }

	/**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
	public EList getRepositoryRoles() {
        if (repositoryRoles == null) {
            repositoryRoles = new EObjectWithInverseResolvingEList(RepositoryRole.class, this, SDOPackage.RESOURCE_GROUP__REPOSITORY_ROLES, SDOPackage.REPOSITORY_ROLE__RESOURCE_GROUP);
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
            case SDOPackage.RESOURCE_GROUP__ASSET_RESOURCE_GROUP:
                return ((InternalEList)getAsset_resourceGroup()).basicAdd(otherEnd, msgs);
            case SDOPackage.RESOURCE_GROUP__COMMUNITY_ASSET_TYPE_RELATIONSHIPS:
                return ((InternalEList)getCommunity_assetTypeRelationships()).basicAdd(otherEnd, msgs);
            case SDOPackage.RESOURCE_GROUP__USERGROUPS:
                return ((InternalEList)getUsergroups()).basicAdd(otherEnd, msgs);
            case SDOPackage.RESOURCE_GROUP__REVIEW_PROCESSES:
                return ((InternalEList)getReviewProcesses()).basicAdd(otherEnd, msgs);
            case SDOPackage.RESOURCE_GROUP__SCHEMAS:
                return ((InternalEList)getSchemas()).basicAdd(otherEnd, msgs);
            case SDOPackage.RESOURCE_GROUP__REPOSITORY_ROLES:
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
            case SDOPackage.RESOURCE_GROUP__ASSET_RESOURCE_GROUP:
                return ((InternalEList)getAsset_resourceGroup()).basicRemove(otherEnd, msgs);
            case SDOPackage.RESOURCE_GROUP__COMMUNITY_ASSET_TYPE_RELATIONSHIPS:
                return ((InternalEList)getCommunity_assetTypeRelationships()).basicRemove(otherEnd, msgs);
            case SDOPackage.RESOURCE_GROUP__USERGROUPS:
                return ((InternalEList)getUsergroups()).basicRemove(otherEnd, msgs);
            case SDOPackage.RESOURCE_GROUP__REVIEW_PROCESSES:
                return ((InternalEList)getReviewProcesses()).basicRemove(otherEnd, msgs);
            case SDOPackage.RESOURCE_GROUP__SCHEMAS:
                return ((InternalEList)getSchemas()).basicRemove(otherEnd, msgs);
            case SDOPackage.RESOURCE_GROUP__REPOSITORY_ROLES:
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
            case SDOPackage.RESOURCE_GROUP__ID:
                return new Integer(getId());
            case SDOPackage.RESOURCE_GROUP__NAME:
                return getName();
            case SDOPackage.RESOURCE_GROUP__ASSET_RESOURCE_GROUP:
                return getAsset_resourceGroup();
            case SDOPackage.RESOURCE_GROUP__COMMUNITY_ASSET_TYPE_RELATIONSHIPS:
                return getCommunity_assetTypeRelationships();
            case SDOPackage.RESOURCE_GROUP__USERGROUPS:
                return getUsergroups();
            case SDOPackage.RESOURCE_GROUP__DESCRIPTION:
                return getDescription();
            case SDOPackage.RESOURCE_GROUP__REVIEW_PROCESSES:
                return getReviewProcesses();
            case SDOPackage.RESOURCE_GROUP__COMMUNITY_ASSET_ID:
                return getCommunityAssetId();
            case SDOPackage.RESOURCE_GROUP__SCHEMAS:
                return getSchemas();
            case SDOPackage.RESOURCE_GROUP__REPOSITORY_ROLES:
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
            case SDOPackage.RESOURCE_GROUP__ID:
                setId(((Integer)newValue).intValue());
                return;
            case SDOPackage.RESOURCE_GROUP__NAME:
                setName((String)newValue);
                return;
            case SDOPackage.RESOURCE_GROUP__ASSET_RESOURCE_GROUP:
                getAsset_resourceGroup().clear();
                getAsset_resourceGroup().addAll((Collection)newValue);
                return;
            case SDOPackage.RESOURCE_GROUP__COMMUNITY_ASSET_TYPE_RELATIONSHIPS:
                getCommunity_assetTypeRelationships().clear();
                getCommunity_assetTypeRelationships().addAll((Collection)newValue);
                return;
            case SDOPackage.RESOURCE_GROUP__USERGROUPS:
                getUsergroups().clear();
                getUsergroups().addAll((Collection)newValue);
                return;
            case SDOPackage.RESOURCE_GROUP__DESCRIPTION:
                setDescription((String)newValue);
                return;
            case SDOPackage.RESOURCE_GROUP__REVIEW_PROCESSES:
                getReviewProcesses().clear();
                getReviewProcesses().addAll((Collection)newValue);
                return;
            case SDOPackage.RESOURCE_GROUP__COMMUNITY_ASSET_ID:
                setCommunityAssetId((Integer)newValue);
                return;
            case SDOPackage.RESOURCE_GROUP__SCHEMAS:
                getSchemas().clear();
                getSchemas().addAll((Collection)newValue);
                return;
            case SDOPackage.RESOURCE_GROUP__REPOSITORY_ROLES:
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
            case SDOPackage.RESOURCE_GROUP__ID:
                setId(ID_EDEFAULT);
                return;
            case SDOPackage.RESOURCE_GROUP__NAME:
                setName(NAME_EDEFAULT);
                return;
            case SDOPackage.RESOURCE_GROUP__ASSET_RESOURCE_GROUP:
                getAsset_resourceGroup().clear();
                return;
            case SDOPackage.RESOURCE_GROUP__COMMUNITY_ASSET_TYPE_RELATIONSHIPS:
                getCommunity_assetTypeRelationships().clear();
                return;
            case SDOPackage.RESOURCE_GROUP__USERGROUPS:
                getUsergroups().clear();
                return;
            case SDOPackage.RESOURCE_GROUP__DESCRIPTION:
                setDescription(DESCRIPTION_EDEFAULT);
                return;
            case SDOPackage.RESOURCE_GROUP__REVIEW_PROCESSES:
                getReviewProcesses().clear();
                return;
            case SDOPackage.RESOURCE_GROUP__COMMUNITY_ASSET_ID:
                unsetCommunityAssetId();
                return;
            case SDOPackage.RESOURCE_GROUP__SCHEMAS:
                getSchemas().clear();
                return;
            case SDOPackage.RESOURCE_GROUP__REPOSITORY_ROLES:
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
            case SDOPackage.RESOURCE_GROUP__ID:
                return id != ID_EDEFAULT;
            case SDOPackage.RESOURCE_GROUP__NAME:
                return NAME_EDEFAULT == null ? name != null : !NAME_EDEFAULT.equals(name);
            case SDOPackage.RESOURCE_GROUP__ASSET_RESOURCE_GROUP:
                return asset_resourceGroup != null && !asset_resourceGroup.isEmpty();
            case SDOPackage.RESOURCE_GROUP__COMMUNITY_ASSET_TYPE_RELATIONSHIPS:
                return community_assetTypeRelationships != null && !community_assetTypeRelationships.isEmpty();
            case SDOPackage.RESOURCE_GROUP__USERGROUPS:
                return usergroups != null && !usergroups.isEmpty();
            case SDOPackage.RESOURCE_GROUP__DESCRIPTION:
                return DESCRIPTION_EDEFAULT == null ? description != null : !DESCRIPTION_EDEFAULT.equals(description);
            case SDOPackage.RESOURCE_GROUP__REVIEW_PROCESSES:
                return reviewProcesses != null && !reviewProcesses.isEmpty();
            case SDOPackage.RESOURCE_GROUP__COMMUNITY_ASSET_ID:
                return isSetCommunityAssetId();
            case SDOPackage.RESOURCE_GROUP__SCHEMAS:
                return schemas != null && !schemas.isEmpty();
            case SDOPackage.RESOURCE_GROUP__REPOSITORY_ROLES:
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
            asset_resourceGroup = new EObjectWithInverseResolvingEList(Asset_sdo.class, this, SDOPackage.RESOURCE_GROUP__ASSET_RESOURCE_GROUP, SDOPackage.ASSET_SDO__RESOURCE_GROUP);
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
            community_assetTypeRelationships = new EObjectWithInverseResolvingEList(AssetTypeCommunityRelationship.class, this, SDOPackage.RESOURCE_GROUP__COMMUNITY_ASSET_TYPE_RELATIONSHIPS, SDOPackage.ASSET_TYPE_COMMUNITY_RELATIONSHIP__COMMUNITY);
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
            eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.RESOURCE_GROUP__DESCRIPTION, oldDescription, description));
    }

	/**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
	public EList getReviewProcesses() {
        if (reviewProcesses == null) {
            reviewProcesses = new EObjectWithInverseResolvingEList(ReviewProcess.class, this, SDOPackage.RESOURCE_GROUP__REVIEW_PROCESSES, SDOPackage.REVIEW_PROCESS__RESOURCE_GROUP);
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
            eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.RESOURCE_GROUP__COMMUNITY_ASSET_ID, oldCommunityAssetId, communityAssetId, !oldCommunityAssetIdESet));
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
            eNotify(new ENotificationImpl(this, Notification.UNSET, SDOPackage.RESOURCE_GROUP__COMMUNITY_ASSET_ID, oldCommunityAssetId, COMMUNITY_ASSET_ID_EDEFAULT, oldCommunityAssetIdESet));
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
            schemas = new EObjectWithInverseResolvingEList(ClassificationSchemaCommunity.class, this, SDOPackage.RESOURCE_GROUP__SCHEMAS, SDOPackage.CLASSIFICATION_SCHEMA_COMMUNITY__COMMUNITY);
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
            usergroups = new EObjectWithInverseResolvingEList(UserGroup.class, this, SDOPackage.RESOURCE_GROUP__USERGROUPS, SDOPackage.USER_GROUP__RESOURCE_GROUP);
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
