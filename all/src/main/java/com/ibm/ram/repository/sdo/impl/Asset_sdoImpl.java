package com.ibm.ram.repository.sdo.impl;

import com.ibm.ram.common.emf.AssetPendingStatus;
import com.ibm.ram.common.emf.ManagementStyle;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.internal.rest.RequestStatus;
import com.ibm.ram.repository.sdo.AssetPendingControl;
import com.ibm.ram.repository.sdo.AssetType;
import com.ibm.ram.repository.sdo.Asset_sdo;
import com.ibm.ram.repository.sdo.ForumAsset;
import com.ibm.ram.repository.sdo.InlineChange;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.sdo.SDOPackage;
import com.ibm.ram.repository.sdo.State;
import com.ibm.ram.repository.sdo.Tag;
import com.ibm.ram.repository.sdo.UserGroupRelationship;
import com.ibm.ram.repository.sdo.UserRelationship;

import java.sql.Timestamp;
import java.util.Collection;
import java.util.Set;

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
 * <!-- begin-user-doc --> An implementation of the model object '<em><b>Asset sdo</b></em>'.
 * 
 * <p>
 * The following features are implemented:
 * <ul>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.Asset_sdoImpl#getId <em>Id</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.Asset_sdoImpl#getAssetTypeId <em>Asset Type Id</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.Asset_sdoImpl#getStateId <em>State Id</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.Asset_sdoImpl#getName <em>Name</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.Asset_sdoImpl#getVersion <em>Version</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.Asset_sdoImpl#getLastModified <em>Last Modified</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.Asset_sdoImpl#getExternalId <em>External Id</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.Asset_sdoImpl#getAssetType <em>Asset Type</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.Asset_sdoImpl#getState <em>State</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.Asset_sdoImpl#getStorageURI <em>Storage URI</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.Asset_sdoImpl#getResourceGroupId <em>Resource Group Id</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.Asset_sdoImpl#getUserRelationships <em>User Relationships</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.Asset_sdoImpl#getTags <em>Tags</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.Asset_sdoImpl#getLastDirty <em>Last Dirty</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.Asset_sdoImpl#getUserGroupRelationships <em>User Group Relationships</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.Asset_sdoImpl#getLastArtifactsDirty <em>Last Artifacts Dirty</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.Asset_sdoImpl#getMgmtStyle <em>Mgmt Style</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.Asset_sdoImpl#getRevisionCount <em>Revision Count</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.Asset_sdoImpl#getRowVersion <em>Row Version</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.Asset_sdoImpl#getPersistCount <em>Persist Count</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.Asset_sdoImpl#getPendingControlFlagId <em>Pending Control Flag Id</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.Asset_sdoImpl#getPendingControl <em>Pending Control</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.Asset_sdoImpl#getPendingId <em>Pending Id</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.Asset_sdoImpl#getPending <em>Pending</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.Asset_sdoImpl#getLifecycleId <em>Lifecycle Id</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.Asset_sdoImpl#getInlineCC <em>Inline CC</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.Asset_sdoImpl#getInlineFlags <em>Inline Flags</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.Asset_sdoImpl#getForums <em>Forums</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.Asset_sdoImpl#getResourceGroup <em>Resource Group</em>}</li>
 * </ul>
 * </p>
 * 
 * @generated
 */
public class Asset_sdoImpl extends EDataObjectImpl implements Asset_sdo {

	private static final long serialVersionUID = 1L;

	/**
	 * The default value of the '{@link #getId() <em>Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getId()
	 * @generated
	 * @ordered
	 */
	protected static final int ID_EDEFAULT = -1;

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
	 * The default value of the '{@link #getAssetTypeId() <em>Asset Type Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getAssetTypeId()
	 * @generated
	 * @ordered
	 */
	protected static final int ASSET_TYPE_ID_EDEFAULT = 0;

	/**
	 * The cached value of the '{@link #getAssetTypeId() <em>Asset Type Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getAssetTypeId()
	 * @generated
	 * @ordered
	 */
	protected int assetTypeId = ASSET_TYPE_ID_EDEFAULT;

	/**
	 * The default value of the '{@link #getStateId() <em>State Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getStateId()
	 * @generated
	 * @ordered
	 */
	protected static final int STATE_ID_EDEFAULT = 0;

	/**
	 * The cached value of the '{@link #getStateId() <em>State Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getStateId()
	 * @generated
	 * @ordered
	 */
	protected int stateId = STATE_ID_EDEFAULT;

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
	 * The default value of the '{@link #getVersion() <em>Version</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getVersion()
	 * @generated
	 * @ordered
	 */
	protected static final String VERSION_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getVersion() <em>Version</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getVersion()
	 * @generated
	 * @ordered
	 */
	protected String version = VERSION_EDEFAULT;

	/**
	 * The default value of the '{@link #getLastModified() <em>Last Modified</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getLastModified()
	 * @generated
	 * @ordered
	 */
	protected static final Timestamp LAST_MODIFIED_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getLastModified() <em>Last Modified</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getLastModified()
	 * @generated
	 * @ordered
	 */
	protected Timestamp lastModified = LAST_MODIFIED_EDEFAULT;

	/**
	 * The default value of the '{@link #getExternalId() <em>External Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getExternalId()
	 * @generated
	 * @ordered
	 */
	protected static final String EXTERNAL_ID_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getExternalId() <em>External Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getExternalId()
	 * @generated
	 * @ordered
	 */
	protected String externalId = EXTERNAL_ID_EDEFAULT;

	/**
	 * The cached value of the '{@link #getAssetType() <em>Asset Type</em>}' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getAssetType()
	 * @generated
	 * @ordered
	 */
	protected AssetType assetType;

	/**
	 * The cached value of the '{@link #getState() <em>State</em>}' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getState()
	 * @generated
	 * @ordered
	 */
	protected State state;

	/**
	 * The default value of the '{@link #getStorageURI() <em>Storage URI</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getStorageURI()
	 * @generated
	 * @ordered
	 */
	protected static final String STORAGE_URI_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getStorageURI() <em>Storage URI</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getStorageURI()
	 * @generated
	 * @ordered
	 */
	protected String storageURI = STORAGE_URI_EDEFAULT;

	/**
	 * The default value of the '{@link #getResourceGroupId() <em>Resource Group Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getResourceGroupId()
	 * @generated
	 * @ordered
	 */
	protected static final int RESOURCE_GROUP_ID_EDEFAULT = 0;

	/**
	 * The cached value of the '{@link #getResourceGroupId() <em>Resource Group Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getResourceGroupId()
	 * @generated
	 * @ordered
	 */
	protected int resourceGroupId = RESOURCE_GROUP_ID_EDEFAULT;

	/**
	 * The cached value of the '{@link #getUserRelationships() <em>User Relationships</em>}' reference list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getUserRelationships()
	 * @generated
	 * @ordered
	 */
	protected EList userRelationships;

	/**
	 * The cached value of the '{@link #getTags() <em>Tags</em>}' reference list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getTags()
	 * @generated
	 * @ordered
	 */
	protected EList tags;

	/**
	 * The default value of the '{@link #getLastDirty() <em>Last Dirty</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getLastDirty()
	 * @generated
	 * @ordered
	 */
	protected static final Timestamp LAST_DIRTY_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getLastDirty() <em>Last Dirty</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getLastDirty()
	 * @generated
	 * @ordered
	 */
	protected Timestamp lastDirty = LAST_DIRTY_EDEFAULT;

	/**
	 * The cached value of the '{@link #getUserGroupRelationships() <em>User Group Relationships</em>}' reference list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getUserGroupRelationships()
	 * @generated
	 * @ordered
	 */
	protected EList userGroupRelationships;

	/**
	 * The cached value of the '{@link #getForums() <em>Forums</em>}' reference list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getForums()
	 * @generated
	 * @ordered
	 */
	protected EList forums;

	/**
	 * The default value of the '{@link #getLastArtifactsDirty() <em>Last Artifacts Dirty</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getLastArtifactsDirty()
	 * @generated
	 * @ordered
	 */
	protected static final Timestamp LAST_ARTIFACTS_DIRTY_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getLastArtifactsDirty() <em>Last Artifacts Dirty</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getLastArtifactsDirty()
	 * @generated
	 * @ordered
	 */
	protected Timestamp lastArtifactsDirty = LAST_ARTIFACTS_DIRTY_EDEFAULT;

	/**
	 * The default value of the '{@link #getMgmtStyle() <em>Mgmt Style</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getMgmtStyle()
	 * @generated
	 * @ordered
	 */
	protected static final int MGMT_STYLE_EDEFAULT = 0;

	/**
	 * The cached value of the '{@link #getMgmtStyle() <em>Mgmt Style</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getMgmtStyle()
	 * @generated
	 * @ordered
	 */
	protected int mgmtStyle = MGMT_STYLE_EDEFAULT;

	/**
	 * The default value of the '{@link #getRevisionCount() <em>Revision Count</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getRevisionCount()
	 * @generated
	 * @ordered
	 */
	protected static final int REVISION_COUNT_EDEFAULT = 0;

	/**
	 * The cached value of the '{@link #getRevisionCount() <em>Revision Count</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getRevisionCount()
	 * @generated
	 * @ordered
	 */
	protected int revisionCount = REVISION_COUNT_EDEFAULT;

	/**
	 * The default value of the '{@link #getRowVersion() <em>Row Version</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getRowVersion()
	 * @generated
	 * @ordered
	 */
	protected static final int ROW_VERSION_EDEFAULT = 327684;

	/**
	 * The cached value of the '{@link #getRowVersion() <em>Row Version</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getRowVersion()
	 * @generated
	 * @ordered
	 */
	protected int rowVersion = ROW_VERSION_EDEFAULT;

	/**
	 * The default value of the '{@link #getPersistCount() <em>Persist Count</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getPersistCount()
	 * @generated
	 * @ordered
	 */
	protected static final int PERSIST_COUNT_EDEFAULT = 0;

	/**
	 * The cached value of the '{@link #getPersistCount() <em>Persist Count</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getPersistCount()
	 * @generated
	 * @ordered
	 */
	protected int persistCount = PERSIST_COUNT_EDEFAULT;

	/**
	 * The default value of the '{@link #getPendingControlFlagId() <em>Pending Control Flag Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getPendingControlFlagId()
	 * @generated
	 * @ordered
	 */
	protected static final short PENDING_CONTROL_FLAG_ID_EDEFAULT = 0;

	/**
	 * The cached value of the '{@link #getPendingControlFlagId() <em>Pending Control Flag Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getPendingControlFlagId()
	 * @generated
	 * @ordered
	 */
	protected short pendingControlFlagId = PENDING_CONTROL_FLAG_ID_EDEFAULT;

	/**
	 * The default value of the '{@link #getPendingControl() <em>Pending Control</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getPendingControl()
	 * @generated
	 * @ordered
	 */
	protected static final AssetPendingControl PENDING_CONTROL_EDEFAULT = AssetPendingControl.DEFAULT_LITERAL;

	/**
	 * The default value of the '{@link #getPendingId() <em>Pending Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getPendingId()
	 * @generated
	 * @ordered
	 */
	protected static final short PENDING_ID_EDEFAULT = 0;

	/**
	 * The cached value of the '{@link #getPendingId() <em>Pending Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getPendingId()
	 * @generated
	 * @ordered
	 */
	protected short pendingId = PENDING_ID_EDEFAULT;

	/**
	 * The default value of the '{@link #getPending() <em>Pending</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getPending()
	 * @generated
	 * @ordered
	 */
	protected static final AssetPendingStatus PENDING_EDEFAULT = AssetPendingStatus.NOT_PENDING_LITERAL;

	/**
	 * The default value of the '{@link #getLifecycleId() <em>Lifecycle Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getLifecycleId()
	 * @generated
	 * @ordered
	 */
	protected static final String LIFECYCLE_ID_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getLifecycleId() <em>Lifecycle Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getLifecycleId()
	 * @generated
	 * @ordered
	 */
	protected String lifecycleId = LIFECYCLE_ID_EDEFAULT;

	/**
	 * The default value of the '{@link #getInlineCC() <em>Inline CC</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getInlineCC()
	 * @generated
	 * @ordered
	 */
	protected static final int INLINE_CC_EDEFAULT = 0;

	/**
	 * The cached value of the '{@link #getInlineCC() <em>Inline CC</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getInlineCC()
	 * @generated
	 * @ordered
	 */
	protected int inlineCC = INLINE_CC_EDEFAULT;

	/**
	 * The default value of the '{@link #getInlineFlags() <em>Inline Flags</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getInlineFlags()
	 * @generated
	 * @ordered
	 */
	protected static final long INLINE_FLAGS_EDEFAULT = 0L;

	/**
	 * The cached value of the '{@link #getInlineFlags() <em>Inline Flags</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getInlineFlags()
	 * @generated
	 * @ordered
	 */
	protected long inlineFlags = INLINE_FLAGS_EDEFAULT;

	/**
	 * The cached value of the '{@link #getResourceGroup() <em>Resource Group</em>}' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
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
	protected Asset_sdoImpl() {
		super();
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected EClass eStaticClass() {
		return SDOPackage.Literals.ASSET_SDO;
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
	public int getAssetTypeId() {
		return assetTypeId;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setAssetTypeId(int newAssetTypeId) {
		int oldAssetTypeId = assetTypeId;
		assetTypeId = newAssetTypeId;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 1, oldAssetTypeId, assetTypeId));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public int getStateId() {
		return stateId;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setStateId(int newStateId) {
		int oldStateId = stateId;
		stateId = newStateId;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 2, oldStateId, stateId));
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
			eNotify(new ENotificationImpl(this, Notification.SET, 3, oldName, name));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setVersion(String newVersion) {
		String oldVersion = version;
		version = newVersion;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 4, oldVersion, version));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public Timestamp getLastModified() {
		return lastModified;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setLastModified(Timestamp newLastModified) {
		Timestamp oldLastModified = lastModified;
		lastModified = newLastModified;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 5, oldLastModified, lastModified));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public String getExternalId() {
		return externalId;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setExternalId(String newExternalId) {
		String oldExternalId = externalId;
		externalId = newExternalId;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 6, oldExternalId, externalId));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public AssetType getAssetType() {
		if (assetType != null && ((EObject)assetType).eIsProxy()) {
			InternalEObject oldAssetType = (InternalEObject)assetType;
			assetType = (AssetType)eResolveProxy(oldAssetType);
			if (assetType != oldAssetType) {
				if (eNotificationRequired())
					eNotify(new ENotificationImpl(this, Notification.RESOLVE, 7, oldAssetType, assetType));
			}
		}
		return assetType;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public AssetType basicGetAssetType() {
		return assetType;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public NotificationChain basicSetAssetType(AssetType newAssetType, NotificationChain msgs) {
		AssetType oldAssetType = assetType;
		assetType = newAssetType;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, 7, oldAssetType, newAssetType);
			if (msgs == null) msgs = notification; else msgs.add(notification);
		}
		return msgs;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setAssetType(AssetType newAssetType) {
		if (newAssetType != assetType) {
			NotificationChain msgs = null;
			if (assetType != null)
				msgs = ((InternalEObject)assetType).eInverseRemove(this, 12, AssetType.class, msgs);
			if (newAssetType != null)
				msgs = ((InternalEObject)newAssetType).eInverseAdd(this, 12, AssetType.class, msgs);
			msgs = basicSetAssetType(newAssetType, msgs);
			if (msgs != null) msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 7, newAssetType, newAssetType));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public State getState() {
		if (state != null && ((EObject)state).eIsProxy()) {
			InternalEObject oldState = (InternalEObject)state;
			state = (State)eResolveProxy(oldState);
			if (state != oldState) {
				if (eNotificationRequired())
					eNotify(new ENotificationImpl(this, Notification.RESOLVE, 8, oldState, state));
			}
		}
		return state;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public State basicGetState() {
		return state;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public NotificationChain basicSetState(State newState, NotificationChain msgs) {
		State oldState = state;
		state = newState;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, 8, oldState, newState);
			if (msgs == null) msgs = notification; else msgs.add(notification);
		}
		return msgs;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setState(State newState) {
		if (newState != state) {
			NotificationChain msgs = null;
			if (state != null)
				msgs = ((InternalEObject)state).eInverseRemove(this, 3, State.class, msgs);
			if (newState != null)
				msgs = ((InternalEObject)newState).eInverseAdd(this, 3, State.class, msgs);
			msgs = basicSetState(newState, msgs);
			if (msgs != null) msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 8, newState, newState));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public String getStorageURI() {
		return storageURI;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setStorageURI(String newStorageURI) {
		String oldStorageURI = storageURI;
		storageURI = newStorageURI;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 9, oldStorageURI, storageURI));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public int getResourceGroupId() {
		return resourceGroupId;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setResourceGroupId(int newResourceGroupId) {
		int oldResourceGroupId = resourceGroupId;
		resourceGroupId = newResourceGroupId;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 10, oldResourceGroupId, resourceGroupId));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EList getUserRelationships() {
		if (userRelationships == null) {
			userRelationships = new EObjectWithInverseResolvingEList(UserRelationship.class, this, 11, 5);
		}
		return userRelationships;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EList getTags() {
		if (tags == null) {
			tags = new EObjectWithInverseResolvingEList(Tag.class, this, 12, 6);
		}
		return tags;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public Timestamp getLastDirty() {
		return lastDirty;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setLastDirty(Timestamp newLastDirty) {
		Timestamp oldLastDirty = lastDirty;
		lastDirty = newLastDirty;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 13, oldLastDirty, lastDirty));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EList getUserGroupRelationships() {
		if (userGroupRelationships == null) {
			userGroupRelationships = new EObjectWithInverseResolvingEList(UserGroupRelationship.class, this, 14, 5);
		}
		return userGroupRelationships;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public Timestamp getLastArtifactsDirty() {
		return lastArtifactsDirty;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setLastArtifactsDirty(Timestamp newLastArtifactsDirty) {
		Timestamp oldLastArtifactsDirty = lastArtifactsDirty;
		lastArtifactsDirty = newLastArtifactsDirty;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 16, oldLastArtifactsDirty, lastArtifactsDirty));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public int getMgmtStyle() {
		return mgmtStyle;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setMgmtStyle(int newMgmtStyle) {
		int oldMgmtStyle = mgmtStyle;
		mgmtStyle = newMgmtStyle;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 17, oldMgmtStyle, mgmtStyle));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public int getRevisionCount() {
		return revisionCount;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setRevisionCount(int newRevisionCount) {
		int oldRevisionCount = revisionCount;
		revisionCount = newRevisionCount;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 18, oldRevisionCount, revisionCount));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public int getRowVersion() {
		return rowVersion;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setRowVersion(int newRowVersion) {
		int oldRowVersion = rowVersion;
		rowVersion = newRowVersion;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 19, oldRowVersion, rowVersion));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public int getPersistCount() {
		return persistCount;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setPersistCount(int newPersistCount) {
		int oldPersistCount = persistCount;
		persistCount = newPersistCount;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 20, oldPersistCount, persistCount));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public short getPendingControlFlagId() {
		return pendingControlFlagId;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setPendingControlFlagId(short newPendingControlFlagId) {
		short oldPendingControlFlagId = pendingControlFlagId;
		pendingControlFlagId = newPendingControlFlagId;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 21, oldPendingControlFlagId, pendingControlFlagId));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public AssetPendingControl getPendingControl() {
		return AssetPendingControl.get(getPendingControlFlagId());
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setPendingControl(AssetPendingControl newPendingControl) {
		setPendingControlFlagId((short) newPendingControl.getValue());
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public short getPendingId() {
		return pendingId;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setPendingId(short newPendingId) {
		short oldPendingId = pendingId;
		pendingId = newPendingId;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 23, oldPendingId, pendingId));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public AssetPendingStatus getPending() {
		return AssetPendingStatus.get(getPendingId());
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setPending(AssetPendingStatus newPending) {
		setPendingId((short) newPending.getValue());
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public String getLifecycleId() {
		return lifecycleId;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setLifecycleId(String newLifecycleId) {
		String oldLifecycleId = lifecycleId;
		lifecycleId = newLifecycleId;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 25, oldLifecycleId, lifecycleId));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public int getInlineCC() {
		return inlineCC;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setInlineCC(int newInlineCC) {
		int oldInlineCC = inlineCC;
		inlineCC = newInlineCC;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 26, oldInlineCC, inlineCC));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public long getInlineFlags() {
		return inlineFlags;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setInlineFlags(long newInlineFlags) {
		long oldInlineFlags = inlineFlags;
		inlineFlags = newInlineFlags;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 27, oldInlineFlags, inlineFlags));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EList getForums() {
		if (forums == null) {
			forums = new EObjectWithInverseResolvingEList(ForumAsset.class, this, 15, 2);
		}
		return forums;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public NotificationChain eInverseAdd(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case 7:
				if (assetType != null)
					msgs = ((InternalEObject)assetType).eInverseRemove(this, 12, AssetType.class, msgs);
				return basicSetAssetType((AssetType)otherEnd, msgs);
			case 8:
				if (state != null)
					msgs = ((InternalEObject)state).eInverseRemove(this, 3, State.class, msgs);
				return basicSetState((State)otherEnd, msgs);
			case 28:
				if (resourceGroup != null)
					msgs = ((InternalEObject)resourceGroup).eInverseRemove(this, 2, ResourceGroup.class, msgs);
				return basicSetResourceGroup((ResourceGroup)otherEnd, msgs);
			case 11:
				return ((InternalEList)getUserRelationships()).basicAdd(otherEnd, msgs);
			case 12:
				return ((InternalEList)getTags()).basicAdd(otherEnd, msgs);
			case 14:
				return ((InternalEList)getUserGroupRelationships()).basicAdd(otherEnd, msgs);
			case 15:
				return ((InternalEList)getForums()).basicAdd(otherEnd, msgs);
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
			case 7:
				return basicSetAssetType(null, msgs);
			case 8:
				return basicSetState(null, msgs);
			case 28:
				return basicSetResourceGroup(null, msgs);
			case 11:
				return ((InternalEList)getUserRelationships()).basicRemove(otherEnd, msgs);
			case 12:
				return ((InternalEList)getTags()).basicRemove(otherEnd, msgs);
			case 14:
				return ((InternalEList)getUserGroupRelationships()).basicRemove(otherEnd, msgs);
			case 15:
				return ((InternalEList)getForums()).basicRemove(otherEnd, msgs);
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
				return new Integer(getAssetTypeId());
			case 2:
				return new Integer(getStateId());
			case 3:
				return getName();
			case 4:
				return getVersion();
			case 5:
				return getLastModified();
			case 6:
				return getExternalId();
			case 7:
				if (resolve) return getAssetType();
				return basicGetAssetType();
			case 8:
				if (resolve) return getState();
				return basicGetState();
			case 9:
				return getStorageURI();
			case 10:
				return new Integer(getResourceGroupId());
			case 11:
				return getUserRelationships();
			case 12:
				return getTags();
			case 13:
				return getLastDirty();
			case 14:
				return getUserGroupRelationships();
			case 15:
				return getForums();
			case 16:
				return getLastArtifactsDirty();
			case 17:
				return new Integer(getMgmtStyle());
			case 18:
				return new Integer(getRevisionCount());
			case 19:
				return new Integer(getRowVersion());
			case 20:
				return new Integer(getPersistCount());
			case 21:
				return new Short(getPendingControlFlagId());
			case 22:
				return getPendingControl();
			case 23:
				return new Short(getPendingId());
			case 24:
				return getPending();
			case 25:
				return getLifecycleId();
			case 26:
				return new Integer(getInlineCC());
			case 27:
				return new Long(getInlineFlags());
			case 28:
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
			case 0:
				setId(((Integer)newValue).intValue());
				return;
			case 1:
				setAssetTypeId(((Integer)newValue).intValue());
				return;
			case 2:
				setStateId(((Integer)newValue).intValue());
				return;
			case 3:
				setName((String)newValue);
				return;
			case 4:
				setVersion((String)newValue);
				return;
			case 5:
				setLastModified((Timestamp)newValue);
				return;
			case 6:
				setExternalId((String)newValue);
				return;
			case 7:
				setAssetType((AssetType)newValue);
				return;
			case 8:
				setState((State)newValue);
				return;
			case 9:
				setStorageURI((String)newValue);
				return;
			case 10:
				setResourceGroupId(((Integer)newValue).intValue());
				return;
			case 11:
				getUserRelationships().clear();
				getUserRelationships().addAll((Collection)newValue);
				return;
			case 12:
				getTags().clear();
				getTags().addAll((Collection)newValue);
				return;
			case 13:
				setLastDirty((Timestamp)newValue);
				return;
			case 14:
				getUserGroupRelationships().clear();
				getUserGroupRelationships().addAll((Collection)newValue);
				return;
			case 15:
				getForums().clear();
				getForums().addAll((Collection)newValue);
				return;
			case 16:
				setLastArtifactsDirty((Timestamp)newValue);
				return;
			case 17:
				setMgmtStyle(((Integer)newValue).intValue());
				return;
			case 18:
				setRevisionCount(((Integer)newValue).intValue());
				return;
			case 19:
				setRowVersion(((Integer)newValue).intValue());
				return;
			case 20:
				setPersistCount(((Integer)newValue).intValue());
				return;
			case 21:
				setPendingControlFlagId(((Short)newValue).shortValue());
				return;
			case 22:
				setPendingControl((AssetPendingControl)newValue);
				return;
			case 23:
				setPendingId(((Short)newValue).shortValue());
				return;
			case 24:
				setPending((AssetPendingStatus)newValue);
				return;
			case 25:
				setLifecycleId((String)newValue);
				return;
			case 26:
				setInlineCC(((Integer)newValue).intValue());
				return;
			case 27:
				setInlineFlags(((Long)newValue).longValue());
				return;
			case 28:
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
			case 0:
				setId(ID_EDEFAULT);
				return;
			case 1:
				setAssetTypeId(ASSET_TYPE_ID_EDEFAULT);
				return;
			case 2:
				setStateId(STATE_ID_EDEFAULT);
				return;
			case 3:
				setName(NAME_EDEFAULT);
				return;
			case 4:
				setVersion(VERSION_EDEFAULT);
				return;
			case 5:
				setLastModified(LAST_MODIFIED_EDEFAULT);
				return;
			case 6:
				setExternalId(EXTERNAL_ID_EDEFAULT);
				return;
			case 7:
				setAssetType((AssetType)null);
				return;
			case 8:
				setState((State)null);
				return;
			case 9:
				setStorageURI(STORAGE_URI_EDEFAULT);
				return;
			case 10:
				setResourceGroupId(RESOURCE_GROUP_ID_EDEFAULT);
				return;
			case 11:
				getUserRelationships().clear();
				return;
			case 12:
				getTags().clear();
				return;
			case 13:
				setLastDirty(LAST_DIRTY_EDEFAULT);
				return;
			case 14:
				getUserGroupRelationships().clear();
				return;
			case 15:
				getForums().clear();
				return;
			case 16:
				setLastArtifactsDirty(LAST_ARTIFACTS_DIRTY_EDEFAULT);
				return;
			case 17:
				setMgmtStyle(MGMT_STYLE_EDEFAULT);
				return;
			case 18:
				setRevisionCount(REVISION_COUNT_EDEFAULT);
				return;
			case 19:
				setRowVersion(ROW_VERSION_EDEFAULT);
				return;
			case 20:
				setPersistCount(PERSIST_COUNT_EDEFAULT);
				return;
			case 21:
				setPendingControlFlagId(PENDING_CONTROL_FLAG_ID_EDEFAULT);
				return;
			case 22:
				setPendingControl(PENDING_CONTROL_EDEFAULT);
				return;
			case 23:
				setPendingId(PENDING_ID_EDEFAULT);
				return;
			case 24:
				setPending(PENDING_EDEFAULT);
				return;
			case 25:
				setLifecycleId(LIFECYCLE_ID_EDEFAULT);
				return;
			case 26:
				setInlineCC(INLINE_CC_EDEFAULT);
				return;
			case 27:
				setInlineFlags(INLINE_FLAGS_EDEFAULT);
				return;
			case 28:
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
			case 0:
				return id != ID_EDEFAULT;
			case 1:
				return assetTypeId != ASSET_TYPE_ID_EDEFAULT;
			case 2:
				return stateId != STATE_ID_EDEFAULT;
			case 3:
				return NAME_EDEFAULT == null ? name != null : !NAME_EDEFAULT.equals(name);
			case 4:
				return VERSION_EDEFAULT == null ? version != null : !VERSION_EDEFAULT.equals(version);
			case 5:
				return LAST_MODIFIED_EDEFAULT == null ? lastModified != null : !LAST_MODIFIED_EDEFAULT.equals(lastModified);
			case 6:
				return EXTERNAL_ID_EDEFAULT == null ? externalId != null : !EXTERNAL_ID_EDEFAULT.equals(externalId);
			case 7:
				return assetType != null;
			case 8:
				return state != null;
			case 9:
				return STORAGE_URI_EDEFAULT == null ? storageURI != null : !STORAGE_URI_EDEFAULT.equals(storageURI);
			case 10:
				return resourceGroupId != RESOURCE_GROUP_ID_EDEFAULT;
			case 11:
				return userRelationships != null && !userRelationships.isEmpty();
			case 12:
				return tags != null && !tags.isEmpty();
			case 13:
				return LAST_DIRTY_EDEFAULT == null ? lastDirty != null : !LAST_DIRTY_EDEFAULT.equals(lastDirty);
			case 14:
				return userGroupRelationships != null && !userGroupRelationships.isEmpty();
			case 15:
				return forums != null && !forums.isEmpty();
			case 16:
				return LAST_ARTIFACTS_DIRTY_EDEFAULT == null ? lastArtifactsDirty != null : !LAST_ARTIFACTS_DIRTY_EDEFAULT.equals(lastArtifactsDirty);
			case 17:
				return mgmtStyle != MGMT_STYLE_EDEFAULT;
			case 18:
				return revisionCount != REVISION_COUNT_EDEFAULT;
			case 19:
				return rowVersion != ROW_VERSION_EDEFAULT;
			case 20:
				return persistCount != PERSIST_COUNT_EDEFAULT;
			case 21:
				return pendingControlFlagId != PENDING_CONTROL_FLAG_ID_EDEFAULT;
			case 22:
				return getPendingControl() != PENDING_CONTROL_EDEFAULT;
			case 23:
				return pendingId != PENDING_ID_EDEFAULT;
			case 24:
				return getPending() != PENDING_EDEFAULT;
			case 25:
				return LIFECYCLE_ID_EDEFAULT == null ? lifecycleId != null : !LIFECYCLE_ID_EDEFAULT.equals(lifecycleId);
			case 26:
				return inlineCC != INLINE_CC_EDEFAULT;
			case 27:
				return inlineFlags != INLINE_FLAGS_EDEFAULT;
			case 28:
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
		result.append(", assetTypeId: ");
		result.append(assetTypeId);
		result.append(", stateId: ");
		result.append(stateId);
		result.append(", name: ");
		result.append(name);
		result.append(", version: ");
		result.append(version);
		result.append(", lastModified: ");
		result.append(lastModified);
		result.append(", externalId: ");
		result.append(externalId);
		result.append(", storageURI: ");
		result.append(storageURI);
		result.append(", resourceGroupId: ");
		result.append(resourceGroupId);
		result.append(", lastDirty: ");
		result.append(lastDirty);
		result.append(", lastArtifactsDirty: ");
		result.append(lastArtifactsDirty);
		result.append(", mgmtStyle: ");
		result.append(mgmtStyle);
		result.append(", revisionCount: ");
		result.append(revisionCount);
		result.append(", rowVersion: ");
		result.append(rowVersion);
		result.append(", persistCount: ");
		result.append(persistCount);
		result.append(", pendingControlFlagId: ");
		result.append(pendingControlFlagId);
		result.append(", pendingId: ");
		result.append(pendingId);
		result.append(", lifecycleId: ");
		result.append(lifecycleId);
		result.append(", inlineCC: ");
		result.append(inlineCC);
		result.append(", inlineFlags: ");
		result.append(inlineFlags);
		result.append(')');
		return result.toString();
	}


	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated NOT
	 */
	public boolean shouldReturnContent(RequestStatus rqStatus) {
		return rqStatus.shouldReturnContent(getRequestLastModified(), getRequestETag());
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated NOT
	 */
	public Timestamp getRequestLastModified() {
		return getLastDirty();
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated NOT
	 */
	public String getRequestETag() {
		return String.valueOf(getRevisionCount());
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated NOT
	 */
	public Set<InlineChange> getInlineChanges() {
		return UtilitiesCommon.create(InlineChange.class, getInlineFlags());
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated NOT
	 */
	public void setInlineChanges(Set<InlineChange> changes) {
		setInlineFlags(UtilitiesCommon.getBitmap(changes));
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 *
	 * @generated
	 */
	public ResourceGroup getResourceGroup() {
		if (resourceGroup != null && ((EObject)resourceGroup).eIsProxy()) {
			InternalEObject oldResourceGroup = (InternalEObject)resourceGroup;
			resourceGroup = (ResourceGroup)eResolveProxy(oldResourceGroup);
			if (resourceGroup != oldResourceGroup) {
				if (eNotificationRequired())
					eNotify(new ENotificationImpl(this, Notification.RESOLVE, 28, oldResourceGroup, resourceGroup));
			}
		}
		return resourceGroup;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 *
	 * @generated
	 */
	public ResourceGroup basicGetResourceGroup() {
		return resourceGroup;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 *
	 * @generated
	 */
	public NotificationChain basicSetResourceGroup(
			ResourceGroup newResourceGroup, NotificationChain msgs) {
		ResourceGroup oldResourceGroup = resourceGroup;
		resourceGroup = newResourceGroup;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, 28, oldResourceGroup, newResourceGroup);
			if (msgs == null) msgs = notification; else msgs.add(notification);
		}
		return msgs;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 *
	 * @generated
	 */
	public void setResourceGroup(ResourceGroup newResourceGroup) {
		if (newResourceGroup != resourceGroup) {
			NotificationChain msgs = null;
			if (resourceGroup != null)
				msgs = ((InternalEObject)resourceGroup).eInverseRemove(this, 2, ResourceGroup.class, msgs);
			if (newResourceGroup != null)
				msgs = ((InternalEObject)newResourceGroup).eInverseAdd(this, 2, ResourceGroup.class, msgs);
			msgs = basicSetResourceGroup(newResourceGroup, msgs);
			if (msgs != null) msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 28, newResourceGroup, newResourceGroup));
	}

	public ManagementStyle getManagementStyle() {
		return ManagementStyle.get(getMgmtStyle());
	}

	public void setManagementStyle(ManagementStyle newManagementStyle) {
		setMgmtStyle(newManagementStyle.getValue());
	}

} //Asset_sdoImpl
