package com.ibm.ram.repository.sdo.impl;

import com.ibm.ram.repository.sdo.Forum;
import com.ibm.ram.repository.sdo.ForumAsset;
import com.ibm.ram.repository.sdo.ProblemTrackingConfiguration;
import com.ibm.ram.repository.sdo.ProblemTrackingQueryForum;
import com.ibm.ram.repository.sdo.SDOPackage;
import com.ibm.ram.repository.sdo.Topic;
import com.ibm.ram.repository.sdo.User;
import com.ibm.ram.repository.sdo.util.LazyLoadFeatureResourceSetAdapter;

import java.sql.Timestamp;
import java.util.Collection;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.sdo.impl.EDataObjectImpl;
import org.eclipse.emf.ecore.util.EObjectWithInverseResolvingEList;
import org.eclipse.emf.ecore.util.InternalEList;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model object '<em><b>Forum</b></em>'.
 * <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * <ul>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.ForumImpl#getId <em>Id</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.ForumImpl#getName <em>Name</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.ForumImpl#getOwnerId <em>Owner Id</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.ForumImpl#getLastUpdated <em>Last Updated</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.ForumImpl#getProblemConfigId <em>Problem Config Id</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.ForumImpl#getDescription <em>Description</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.ForumImpl#getMetadata <em>Metadata</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.ForumImpl#getProblemConfig <em>Problem Config</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.ForumImpl#getOwner <em>Owner</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.ForumImpl#getTopics <em>Topics</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.ForumImpl#getForumAssets <em>Forum Assets</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.ForumImpl#getCollision <em>Collision</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.ForumImpl#getPrivateFlag <em>Private Flag</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.ForumImpl#isPrivate <em>Private</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.ForumImpl#getProblemTrackingQueries <em>Problem Tracking Queries</em>}</li>
 * </ul>
 * </p>
 *
 * @generated
 */
public class ForumImpl extends EDataObjectImpl implements Forum {
    private static final long serialVersionUID = 1L;

    /**
     * The default value of the '{@link #getId() <em>Id</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #getId()
     * @generated
     * @ordered
     */
    protected static final int ID_EDEFAULT = 0;

    /**
     * The cached value of the '{@link #getId() <em>Id</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #getId()
     * @generated
     * @ordered
     */
    protected int id = ID_EDEFAULT;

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
     * The default value of the '{@link #getOwnerId() <em>Owner Id</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #getOwnerId()
     * @generated
     * @ordered
     */
    protected static final int OWNER_ID_EDEFAULT = 0;

    /**
     * The cached value of the '{@link #getOwnerId() <em>Owner Id</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #getOwnerId()
     * @generated
     * @ordered
     */
    protected int ownerId = OWNER_ID_EDEFAULT;

    /**
     * The default value of the '{@link #getLastUpdated() <em>Last Updated</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #getLastUpdated()
     * @generated
     * @ordered
     */
    protected static final Timestamp LAST_UPDATED_EDEFAULT = null;

    /**
     * The cached value of the '{@link #getLastUpdated() <em>Last Updated</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #getLastUpdated()
     * @generated
     * @ordered
     */
    protected Timestamp lastUpdated = LAST_UPDATED_EDEFAULT;

    /**
     * The default value of the '{@link #getProblemConfigId() <em>Problem Config Id</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #getProblemConfigId()
     * @generated
     * @ordered
     */
    protected static final int PROBLEM_CONFIG_ID_EDEFAULT = -1;

    /**
     * The cached value of the '{@link #getProblemConfigId() <em>Problem Config Id</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #getProblemConfigId()
     * @generated
     * @ordered
     */
    protected int problemConfigId = PROBLEM_CONFIG_ID_EDEFAULT;

    /**
     * The default value of the '{@link #getDescription() <em>Description</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #getDescription()
     * @generated
     * @ordered
     */
    protected static final String DESCRIPTION_EDEFAULT = null;

    /**
     * The cached value of the '{@link #getDescription() <em>Description</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #getDescription()
     * @generated
     * @ordered
     */
    protected String description = DESCRIPTION_EDEFAULT;

    /**
     * The default value of the '{@link #getMetadata() <em>Metadata</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #getMetadata()
     * @generated NOT
     * @ordered
     */
    protected static final String METADATA_EDEFAULT = null;

    /**
     * The cached value of the '{@link #getMetadata() <em>Metadata</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #getMetadata()
     * @generated NOT
     * @ordered
     */
    protected String metadata = METADATA_EDEFAULT;

    /**
     * The cached value of the '{@link #getProblemConfig() <em>Problem Config</em>}' reference.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #getProblemConfig()
     * @generated
     * @ordered
     */
    protected ProblemTrackingConfiguration problemConfig;

    /**
     * The cached value of the '{@link #getOwner() <em>Owner</em>}' reference.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #getOwner()
     * @generated
     * @ordered
     */
    protected User owner;

    /**
     * The cached value of the '{@link #getTopics() <em>Topics</em>}' reference list.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #getTopics()
     * @generated
     * @ordered
     */
    protected EList topics;

    /**
     * The cached value of the '{@link #getForumAssets() <em>Forum Assets</em>}' reference list.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #getForumAssets()
     * @generated
     * @ordered
     */
    protected EList forumAssets;

    /**
     * The default value of the '{@link #getCollision() <em>Collision</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #getCollision()
     * @generated
     * @ordered
     */
    protected static final int COLLISION_EDEFAULT = 0;

    /**
     * The cached value of the '{@link #getCollision() <em>Collision</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #getCollision()
     * @generated
     * @ordered
     */
    protected int collision = COLLISION_EDEFAULT;

    /**
     * The default value of the '{@link #getPrivateFlag() <em>Private Flag</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #getPrivateFlag()
     * @generated
     * @ordered
     */
    protected static final String PRIVATE_FLAG_EDEFAULT = null;

    /**
     * The cached value of the '{@link #getPrivateFlag() <em>Private Flag</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #getPrivateFlag()
     * @generated
     * @ordered
     */
    protected String privateFlag = PRIVATE_FLAG_EDEFAULT;

    /**
     * The default value of the '{@link #isPrivate() <em>Private</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #isPrivate()
     * @generated
     * @ordered
     */
    protected static final boolean PRIVATE_EDEFAULT = false;

    /**
     * The cached value of the '{@link #getProblemTrackingQueries() <em>Problem Tracking Queries</em>}' reference list.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #getProblemTrackingQueries()
     * @generated
     * @ordered
     */
    protected EList problemTrackingQueries;
    private boolean lazyLoaded;

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    protected ForumImpl() {
        super();
    }

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    protected EClass eStaticClass() {
        return SDOPackage.Literals.FORUM;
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
            eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.FORUM__ID, oldId, id));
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
            eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.FORUM__NAME, oldName, name));
    }

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    public int getOwnerId() {
        return ownerId;
    }

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    public void setOwnerId(int newOwnerId) {
        int oldOwnerId = ownerId;
        ownerId = newOwnerId;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.FORUM__OWNER_ID, oldOwnerId, ownerId));
    }

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    public Timestamp getLastUpdated() {
        return lastUpdated;
    }

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    public void setLastUpdated(Timestamp newLastUpdated) {
        Timestamp oldLastUpdated = lastUpdated;
        lastUpdated = newLastUpdated;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.FORUM__LAST_UPDATED, oldLastUpdated, lastUpdated));
    }

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    public int getProblemConfigId() {
        return problemConfigId;
    }

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    public void setProblemConfigId(int newProblemConfigId) {
        int oldProblemConfigId = problemConfigId;
        problemConfigId = newProblemConfigId;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.FORUM__PROBLEM_CONFIG_ID, oldProblemConfigId,
                    problemConfigId));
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
            eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.FORUM__DESCRIPTION, oldDescription, description));
    }

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated NOT
     */
    public String getMetadata() {
        // Default behavior is Lazy loading of metadata when it is not set
        lazyLoadMetadata();

        return getMetadataGen();
    }

    /**
     * Lazy loading of metadata for this Forum
     */
    private void lazyLoadMetadata() {
        if (!lazyLoaded) {
            LazyLoadFeatureResourceSetAdapter lazyAdapter = LazyLoadFeatureResourceSetAdapter.getLazyAdapter(this);
            if (lazyAdapter != null) {
                boolean wasDeliver = eDeliver();
                eSetDeliver(false);

                String metadata = lazyAdapter.getForumMetaData(this);
                if (metadata != null) {
                    setMetadataGen(metadata);
                }

                eSetDeliver(wasDeliver);
            }
            lazyLoaded = true;
        }
    }

    public String getMetadataGen() {
        return metadata;
    }

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated NOT
     */
    public void setMetadata(String newMetadata) {
        // set lazyLoaded to true so that the LazyLoadFeature does not overwrite
        // the new data by attempting to load it the first time after setMetadata is executed
        lazyLoaded = true;

        setMetadataGen(newMetadata);
    }

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    public void setMetadataGen(String newMetadata) {
        String oldMetadata = metadata;
        metadata = newMetadata;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.FORUM__METADATA, oldMetadata, metadata));
    }

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    public User getOwner() {
        if (owner != null && ((EObject) owner).eIsProxy()) {
            InternalEObject oldOwner = (InternalEObject) owner;
            owner = (User) eResolveProxy(oldOwner);
            if (owner != oldOwner) {
                if (eNotificationRequired())
                    eNotify(new ENotificationImpl(this, Notification.RESOLVE, SDOPackage.FORUM__OWNER, oldOwner, owner));
            }
        }
        return owner;
    }

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    public User basicGetOwner() {
        return owner;
    }

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    public NotificationChain basicSetOwner(User newOwner, NotificationChain msgs) {
        User oldOwner = owner;
        owner = newOwner;
        if (eNotificationRequired()) {
            ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, SDOPackage.FORUM__OWNER, oldOwner, newOwner);
            if (msgs == null)
                msgs = notification;
            else
                msgs.add(notification);
        }
        return msgs;
    }

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    public void setOwner(User newOwner) {
        if (newOwner != owner) {
            NotificationChain msgs = null;
            if (owner != null)
                msgs = ((InternalEObject) owner).eInverseRemove(this, SDOPackage.USER__FORUMS, User.class, msgs);
            if (newOwner != null)
                msgs = ((InternalEObject) newOwner).eInverseAdd(this, SDOPackage.USER__FORUMS, User.class, msgs);
            msgs = basicSetOwner(newOwner, msgs);
            if (msgs != null)
                msgs.dispatch();
        }
        else if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.FORUM__OWNER, newOwner, newOwner));
    }

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    public EList getTopics() {
        if (topics == null) {
            topics = new EObjectWithInverseResolvingEList(Topic.class, this, SDOPackage.FORUM__TOPICS, SDOPackage.TOPIC__FORUM);
        }
        return topics;
    }

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    public EList getForumAssets() {
        if (forumAssets == null) {
            forumAssets = new EObjectWithInverseResolvingEList(ForumAsset.class, this, SDOPackage.FORUM__FORUM_ASSETS,
                    SDOPackage.FORUM_ASSET__FORUM);
        }
        return forumAssets;
    }

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    public int getCollision() {
        return collision;
    }

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    public void setCollision(int newCollision) {
        int oldCollision = collision;
        collision = newCollision;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.FORUM__COLLISION, oldCollision, collision));
    }

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    public String getPrivateFlag() {
        return privateFlag;
    }

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    public void setPrivateFlag(String newPrivateFlag) {
        String oldPrivateFlag = privateFlag;
        privateFlag = newPrivateFlag;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.FORUM__PRIVATE_FLAG, oldPrivateFlag, privateFlag));
    }

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    public boolean isPrivate() {

        if (this.getPrivateFlag() == null) {
            return true;
        }

        return false;
    }

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    public void setPrivate(boolean newPrivate) {

        this.setPrivateFlag(newPrivate ? null : "G");
    }

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    public EList getProblemTrackingQueries() {
        if (problemTrackingQueries == null) {
            problemTrackingQueries = new EObjectWithInverseResolvingEList(ProblemTrackingQueryForum.class, this,
                    SDOPackage.FORUM__PROBLEM_TRACKING_QUERIES, SDOPackage.PROBLEM_TRACKING_QUERY_FORUM__FORUM);
        }
        return problemTrackingQueries;
    }

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    public NotificationChain eInverseAdd(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
        switch (featureID) {
            case SDOPackage.FORUM__PROBLEM_CONFIG:
                if (problemConfig != null)
                    msgs = ((InternalEObject) problemConfig).eInverseRemove(this, SDOPackage.PROBLEM_TRACKING_CONFIGURATION__FORUMS,
                            ProblemTrackingConfiguration.class, msgs);
                return basicSetProblemConfig((ProblemTrackingConfiguration) otherEnd, msgs);
            case SDOPackage.FORUM__OWNER:
                if (owner != null)
                    msgs = ((InternalEObject) owner).eInverseRemove(this, SDOPackage.USER__FORUMS, User.class, msgs);
                return basicSetOwner((User) otherEnd, msgs);
            case SDOPackage.FORUM__TOPICS:
                return ((InternalEList) getTopics()).basicAdd(otherEnd, msgs);
            case SDOPackage.FORUM__FORUM_ASSETS:
                return ((InternalEList) getForumAssets()).basicAdd(otherEnd, msgs);
            case SDOPackage.FORUM__PROBLEM_TRACKING_QUERIES:
                return ((InternalEList) getProblemTrackingQueries()).basicAdd(otherEnd, msgs);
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
            case SDOPackage.FORUM__PROBLEM_CONFIG:
                return basicSetProblemConfig(null, msgs);
            case SDOPackage.FORUM__OWNER:
                return basicSetOwner(null, msgs);
            case SDOPackage.FORUM__TOPICS:
                return ((InternalEList) getTopics()).basicRemove(otherEnd, msgs);
            case SDOPackage.FORUM__FORUM_ASSETS:
                return ((InternalEList) getForumAssets()).basicRemove(otherEnd, msgs);
            case SDOPackage.FORUM__PROBLEM_TRACKING_QUERIES:
                return ((InternalEList) getProblemTrackingQueries()).basicRemove(otherEnd, msgs);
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
            case SDOPackage.FORUM__ID:
                return new Integer(getId());
            case SDOPackage.FORUM__NAME:
                return getName();
            case SDOPackage.FORUM__OWNER_ID:
                return new Integer(getOwnerId());
            case SDOPackage.FORUM__LAST_UPDATED:
                return getLastUpdated();
            case SDOPackage.FORUM__PROBLEM_CONFIG_ID:
                return new Integer(getProblemConfigId());
            case SDOPackage.FORUM__DESCRIPTION:
                return getDescription();
            case SDOPackage.FORUM__METADATA:
                return getMetadata();
            case SDOPackage.FORUM__PROBLEM_CONFIG:
                if (resolve)
                    return getProblemConfig();
                return basicGetProblemConfig();
            case SDOPackage.FORUM__OWNER:
                if (resolve)
                    return getOwner();
                return basicGetOwner();
            case SDOPackage.FORUM__TOPICS:
                return getTopics();
            case SDOPackage.FORUM__FORUM_ASSETS:
                return getForumAssets();
            case SDOPackage.FORUM__COLLISION:
                return new Integer(getCollision());
            case SDOPackage.FORUM__PRIVATE_FLAG:
                return getPrivateFlag();
            case SDOPackage.FORUM__PRIVATE:
                return isPrivate() ? Boolean.TRUE : Boolean.FALSE;
            case SDOPackage.FORUM__PROBLEM_TRACKING_QUERIES:
                return getProblemTrackingQueries();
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
            case SDOPackage.FORUM__ID:
                setId(((Integer) newValue).intValue());
                return;
            case SDOPackage.FORUM__NAME:
                setName((String) newValue);
                return;
            case SDOPackage.FORUM__OWNER_ID:
                setOwnerId(((Integer) newValue).intValue());
                return;
            case SDOPackage.FORUM__LAST_UPDATED:
                setLastUpdated((Timestamp) newValue);
                return;
            case SDOPackage.FORUM__PROBLEM_CONFIG_ID:
                setProblemConfigId(((Integer) newValue).intValue());
                return;
            case SDOPackage.FORUM__DESCRIPTION:
                setDescription((String) newValue);
                return;
            case SDOPackage.FORUM__METADATA:
                setMetadata((String) newValue);
                return;
            case SDOPackage.FORUM__PROBLEM_CONFIG:
                setProblemConfig((ProblemTrackingConfiguration) newValue);
                return;
            case SDOPackage.FORUM__OWNER:
                setOwner((User) newValue);
                return;
            case SDOPackage.FORUM__TOPICS:
                getTopics().clear();
                getTopics().addAll((Collection) newValue);
                return;
            case SDOPackage.FORUM__FORUM_ASSETS:
                getForumAssets().clear();
                getForumAssets().addAll((Collection) newValue);
                return;
            case SDOPackage.FORUM__COLLISION:
                setCollision(((Integer) newValue).intValue());
                return;
            case SDOPackage.FORUM__PRIVATE_FLAG:
                setPrivateFlag((String) newValue);
                return;
            case SDOPackage.FORUM__PRIVATE:
                setPrivate((Boolean) newValue);
                return;
            case SDOPackage.FORUM__PROBLEM_TRACKING_QUERIES:
                getProblemTrackingQueries().clear();
                getProblemTrackingQueries().addAll((Collection) newValue);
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
            case SDOPackage.FORUM__ID:
                setId(ID_EDEFAULT);
                return;
            case SDOPackage.FORUM__NAME:
                setName(NAME_EDEFAULT);
                return;
            case SDOPackage.FORUM__OWNER_ID:
                setOwnerId(OWNER_ID_EDEFAULT);
                return;
            case SDOPackage.FORUM__LAST_UPDATED:
                setLastUpdated(LAST_UPDATED_EDEFAULT);
                return;
            case SDOPackage.FORUM__PROBLEM_CONFIG_ID:
                setProblemConfigId(PROBLEM_CONFIG_ID_EDEFAULT);
                return;
            case SDOPackage.FORUM__DESCRIPTION:
                setDescription(DESCRIPTION_EDEFAULT);
                return;
            case SDOPackage.FORUM__METADATA:
                setMetadata(METADATA_EDEFAULT);
                return;
            case SDOPackage.FORUM__PROBLEM_CONFIG:
                setProblemConfig((ProblemTrackingConfiguration) null);
                return;
            case SDOPackage.FORUM__OWNER:
                setOwner((User) null);
                return;
            case SDOPackage.FORUM__TOPICS:
                getTopics().clear();
                return;
            case SDOPackage.FORUM__FORUM_ASSETS:
                getForumAssets().clear();
                return;
            case SDOPackage.FORUM__COLLISION:
                setCollision(COLLISION_EDEFAULT);
                return;
            case SDOPackage.FORUM__PRIVATE_FLAG:
                setPrivateFlag(PRIVATE_FLAG_EDEFAULT);
                return;
            case SDOPackage.FORUM__PRIVATE:
                setPrivate(PRIVATE_EDEFAULT);
                return;
            case SDOPackage.FORUM__PROBLEM_TRACKING_QUERIES:
                getProblemTrackingQueries().clear();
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
            case SDOPackage.FORUM__ID:
                return id != ID_EDEFAULT;
            case SDOPackage.FORUM__NAME:
                return NAME_EDEFAULT == null ? name != null : !NAME_EDEFAULT.equals(name);
            case SDOPackage.FORUM__OWNER_ID:
                return ownerId != OWNER_ID_EDEFAULT;
            case SDOPackage.FORUM__LAST_UPDATED:
                return LAST_UPDATED_EDEFAULT == null ? lastUpdated != null : !LAST_UPDATED_EDEFAULT.equals(lastUpdated);
            case SDOPackage.FORUM__PROBLEM_CONFIG_ID:
                return problemConfigId != PROBLEM_CONFIG_ID_EDEFAULT;
            case SDOPackage.FORUM__DESCRIPTION:
                return DESCRIPTION_EDEFAULT == null ? description != null : !DESCRIPTION_EDEFAULT.equals(description);
            case SDOPackage.FORUM__METADATA:
                return METADATA_EDEFAULT == null ? metadata != null : !METADATA_EDEFAULT.equals(metadata);
            case SDOPackage.FORUM__PROBLEM_CONFIG:
                return problemConfig != null;
            case SDOPackage.FORUM__OWNER:
                return owner != null;
            case SDOPackage.FORUM__TOPICS:
                return topics != null && !topics.isEmpty();
            case SDOPackage.FORUM__FORUM_ASSETS:
                return forumAssets != null && !forumAssets.isEmpty();
            case SDOPackage.FORUM__COLLISION:
                return collision != COLLISION_EDEFAULT;
            case SDOPackage.FORUM__PRIVATE_FLAG:
                return PRIVATE_FLAG_EDEFAULT == null ? privateFlag != null : !PRIVATE_FLAG_EDEFAULT.equals(privateFlag);
            case SDOPackage.FORUM__PRIVATE:
                return isPrivate() != PRIVATE_EDEFAULT;
            case SDOPackage.FORUM__PROBLEM_TRACKING_QUERIES:
                return problemTrackingQueries != null && !problemTrackingQueries.isEmpty();
        }
        return super.eIsSet(featureID);
    }

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    public ProblemTrackingConfiguration getProblemConfig() {
        if (problemConfig != null && ((EObject) problemConfig).eIsProxy()) {
            InternalEObject oldProblemConfig = (InternalEObject) problemConfig;
            problemConfig = (ProblemTrackingConfiguration) eResolveProxy(oldProblemConfig);
            if (problemConfig != oldProblemConfig) {
                if (eNotificationRequired())
                    eNotify(new ENotificationImpl(this, Notification.RESOLVE, SDOPackage.FORUM__PROBLEM_CONFIG, oldProblemConfig,
                            problemConfig));
            }
        }
        return problemConfig;
    }

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    public ProblemTrackingConfiguration basicGetProblemConfig() {
        return problemConfig;
    }

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    public NotificationChain basicSetProblemConfig(ProblemTrackingConfiguration newProblemConfig, NotificationChain msgs) {
        ProblemTrackingConfiguration oldProblemConfig = problemConfig;
        problemConfig = newProblemConfig;
        if (eNotificationRequired()) {
            ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, SDOPackage.FORUM__PROBLEM_CONFIG,
                    oldProblemConfig, newProblemConfig);
            if (msgs == null)
                msgs = notification;
            else
                msgs.add(notification);
        }
        return msgs;
    }

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    public void setProblemConfig(ProblemTrackingConfiguration newProblemConfig) {
        if (newProblemConfig != problemConfig) {
            NotificationChain msgs = null;
            if (problemConfig != null)
                msgs = ((InternalEObject) problemConfig).eInverseRemove(this, SDOPackage.PROBLEM_TRACKING_CONFIGURATION__FORUMS,
                        ProblemTrackingConfiguration.class, msgs);
            if (newProblemConfig != null)
                msgs = ((InternalEObject) newProblemConfig).eInverseAdd(this, SDOPackage.PROBLEM_TRACKING_CONFIGURATION__FORUMS,
                        ProblemTrackingConfiguration.class, msgs);
            msgs = basicSetProblemConfig(newProblemConfig, msgs);
            if (msgs != null)
                msgs.dispatch();
        }
        else if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.FORUM__PROBLEM_CONFIG, newProblemConfig, newProblemConfig));
    }

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    public String toString() {
        if (eIsProxy())
            return super.toString();

        StringBuffer result = new StringBuffer(super.toString());
        result.append(" (id: ");
        result.append(id);
        result.append(", name: ");
        result.append(name);
        result.append(", ownerId: ");
        result.append(ownerId);
        result.append(", lastUpdated: ");
        result.append(lastUpdated);
        result.append(", problemConfigId: ");
        result.append(problemConfigId);
        result.append(", description: ");
        result.append(description);
        result.append(", metadata: ");
        result.append(metadata);
        result.append(", collision: ");
        result.append(collision);
        result.append(", privateFlag: ");
        result.append(privateFlag);
        result.append(')');
        return result.toString();
    }

} //ForumImpl
