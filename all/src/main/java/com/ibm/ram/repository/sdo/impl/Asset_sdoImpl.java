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
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.ASSET_SDO__ID, oldId, id));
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
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.ASSET_SDO__ASSET_TYPE_ID, oldAssetTypeId, assetTypeId));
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
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.ASSET_SDO__STATE_ID, oldStateId, stateId));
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
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.ASSET_SDO__NAME, oldName, name));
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
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.ASSET_SDO__VERSION, oldVersion, version));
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
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.ASSET_SDO__LAST_MODIFIED, oldLastModified, lastModified));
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
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.ASSET_SDO__EXTERNAL_ID, oldExternalId, externalId));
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
					eNotify(new ENotificationImpl(this, Notification.RESOLVE, SDOPackage.ASSET_SDO__ASSET_TYPE, oldAssetType, assetType));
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
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, SDOPackage.ASSET_SDO__ASSET_TYPE, oldAssetType, newAssetType);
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
				msgs = ((InternalEObject)assetType).eInverseRemove(this, SDOPackage.ASSET_TYPE__ASSET_ASSET_TYPE, AssetType.class, msgs);
			if (newAssetType != null)
				msgs = ((InternalEObject)newAssetType).eInverseAdd(this, SDOPackage.ASSET_TYPE__ASSET_ASSET_TYPE, AssetType.class, msgs);
			msgs = basicSetAssetType(newAssetType, msgs);
			if (msgs != null) msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.ASSET_SDO__ASSET_TYPE, newAssetType, newAssetType));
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
					eNotify(new ENotificationImpl(this, Notification.RESOLVE, SDOPackage.ASSET_SDO__STATE, oldState, state));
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
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, SDOPackage.ASSET_SDO__STATE, oldState, newState);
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
				msgs = ((InternalEObject)state).eInverseRemove(this, SDOPackage.STATE__ASSET_STATE, State.class, msgs);
			if (newState != null)
				msgs = ((InternalEObject)newState).eInverseAdd(this, SDOPackage.STATE__ASSET_STATE, State.class, msgs);
			msgs = basicSetState(newState, msgs);
			if (msgs != null) msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.ASSET_SDO__STATE, newState, newState));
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
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.ASSET_SDO__STORAGE_URI, oldStorageURI, storageURI));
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
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.ASSET_SDO__RESOURCE_GROUP_ID, oldResourceGroupId, resourceGroupId));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EList getUserRelationships() {
		if (userRelationships == null) {
			userRelationships = new EObjectWithInverseResolvingEList(UserRelationship.class, this, SDOPackage.ASSET_SDO__USER_RELATIONSHIPS, SDOPackage.USER_RELATIONSHIP__ASSET_USER_RELATIONSHIP);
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
			tags = new EObjectWithInverseResolvingEList(Tag.class, this, SDOPackage.ASSET_SDO__TAGS, SDOPackage.TAG__ASSET);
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
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.ASSET_SDO__LAST_DIRTY, oldLastDirty, lastDirty));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EList getUserGroupRelationships() {
		if (userGroupRelationships == null) {
			userGroupRelationships = new EObjectWithInverseResolvingEList(UserGroupRelationship.class, this, SDOPackage.ASSET_SDO__USER_GROUP_RELATIONSHIPS, SDOPackage.USER_GROUP_RELATIONSHIP__ASSET);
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
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.ASSET_SDO__LAST_ARTIFACTS_DIRTY, oldLastArtifactsDirty, lastArtifactsDirty));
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
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.ASSET_SDO__MGMT_STYLE, oldMgmtStyle, mgmtStyle));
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
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.ASSET_SDO__REVISION_COUNT, oldRevisionCount, revisionCount));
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
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.ASSET_SDO__ROW_VERSION, oldRowVersion, rowVersion));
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
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.ASSET_SDO__PERSIST_COUNT, oldPersistCount, persistCount));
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
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.ASSET_SDO__PENDING_CONTROL_FLAG_ID, oldPendingControlFlagId, pendingControlFlagId));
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
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.ASSET_SDO__PENDING_ID, oldPendingId, pendingId));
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
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.ASSET_SDO__LIFECYCLE_ID, oldLifecycleId, lifecycleId));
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
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.ASSET_SDO__INLINE_CC, oldInlineCC, inlineCC));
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
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.ASSET_SDO__INLINE_FLAGS, oldInlineFlags, inlineFlags));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EList getForums() {
		if (forums == null) {
			forums = new EObjectWithInverseResolvingEList(ForumAsset.class, this, SDOPackage.ASSET_SDO__FORUMS, SDOPackage.FORUM_ASSET__ASSET);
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
			case SDOPackage.ASSET_SDO__ASSET_TYPE:
				if (assetType != null)
					msgs = ((InternalEObject)assetType).eInverseRemove(this, SDOPackage.ASSET_TYPE__ASSET_ASSET_TYPE, AssetType.class, msgs);
				return basicSetAssetType((AssetType)otherEnd, msgs);
			case SDOPackage.ASSET_SDO__STATE:
				if (state != null)
					msgs = ((InternalEObject)state).eInverseRemove(this, SDOPackage.STATE__ASSET_STATE, State.class, msgs);
				return basicSetState((State)otherEnd, msgs);
			case SDOPackage.ASSET_SDO__RESOURCE_GROUP:
				if (resourceGroup != null)
					msgs = ((InternalEObject)resourceGroup).eInverseRemove(this, SDOPackage.RESOURCE_GROUP__ASSET_RESOURCE_GROUP, ResourceGroup.class, msgs);
				return basicSetResourceGroup((ResourceGroup)otherEnd, msgs);
			case SDOPackage.ASSET_SDO__USER_RELATIONSHIPS:
				return ((InternalEList)getUserRelationships()).basicAdd(otherEnd, msgs);
			case SDOPackage.ASSET_SDO__TAGS:
				return ((InternalEList)getTags()).basicAdd(otherEnd, msgs);
			case SDOPackage.ASSET_SDO__USER_GROUP_RELATIONSHIPS:
				return ((InternalEList)getUserGroupRelationships()).basicAdd(otherEnd, msgs);
			case SDOPackage.ASSET_SDO__FORUMS:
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
			case SDOPackage.ASSET_SDO__ASSET_TYPE:
				return basicSetAssetType(null, msgs);
			case SDOPackage.ASSET_SDO__STATE:
				return basicSetState(null, msgs);
			case SDOPackage.ASSET_SDO__RESOURCE_GROUP:
				return basicSetResourceGroup(null, msgs);
			case SDOPackage.ASSET_SDO__USER_RELATIONSHIPS:
				return ((InternalEList)getUserRelationships()).basicRemove(otherEnd, msgs);
			case SDOPackage.ASSET_SDO__TAGS:
				return ((InternalEList)getTags()).basicRemove(otherEnd, msgs);
			case SDOPackage.ASSET_SDO__USER_GROUP_RELATIONSHIPS:
				return ((InternalEList)getUserGroupRelationships()).basicRemove(otherEnd, msgs);
			case SDOPackage.ASSET_SDO__FORUMS:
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
			case SDOPackage.ASSET_SDO__ID:
				return new Integer(getId());
			case SDOPackage.ASSET_SDO__ASSET_TYPE_ID:
				return new Integer(getAssetTypeId());
			case SDOPackage.ASSET_SDO__STATE_ID:
				return new Integer(getStateId());
			case SDOPackage.ASSET_SDO__NAME:
				return getName();
			case SDOPackage.ASSET_SDO__VERSION:
				return getVersion();
			case SDOPackage.ASSET_SDO__LAST_MODIFIED:
				return getLastModified();
			case SDOPackage.ASSET_SDO__EXTERNAL_ID:
				return getExternalId();
			case SDOPackage.ASSET_SDO__ASSET_TYPE:
				if (resolve) return getAssetType();
				return basicGetAssetType();
			case SDOPackage.ASSET_SDO__STATE:
				if (resolve) return getState();
				return basicGetState();
			case SDOPackage.ASSET_SDO__STORAGE_URI:
				return getStorageURI();
			case SDOPackage.ASSET_SDO__RESOURCE_GROUP_ID:
				return new Integer(getResourceGroupId());
			case SDOPackage.ASSET_SDO__USER_RELATIONSHIPS:
				return getUserRelationships();
			case SDOPackage.ASSET_SDO__TAGS:
				return getTags();
			case SDOPackage.ASSET_SDO__LAST_DIRTY:
				return getLastDirty();
			case SDOPackage.ASSET_SDO__USER_GROUP_RELATIONSHIPS:
				return getUserGroupRelationships();
			case SDOPackage.ASSET_SDO__FORUMS:
				return getForums();
			case SDOPackage.ASSET_SDO__LAST_ARTIFACTS_DIRTY:
				return getLastArtifactsDirty();
			case SDOPackage.ASSET_SDO__MGMT_STYLE:
				return new Integer(getMgmtStyle());
			case SDOPackage.ASSET_SDO__REVISION_COUNT:
				return new Integer(getRevisionCount());
			case SDOPackage.ASSET_SDO__ROW_VERSION:
				return new Integer(getRowVersion());
			case SDOPackage.ASSET_SDO__PERSIST_COUNT:
				return new Integer(getPersistCount());
			case SDOPackage.ASSET_SDO__PENDING_CONTROL_FLAG_ID:
				return new Short(getPendingControlFlagId());
			case SDOPackage.ASSET_SDO__PENDING_CONTROL:
				return getPendingControl();
			case SDOPackage.ASSET_SDO__PENDING_ID:
				return new Short(getPendingId());
			case SDOPackage.ASSET_SDO__PENDING:
				return getPending();
			case SDOPackage.ASSET_SDO__LIFECYCLE_ID:
				return getLifecycleId();
			case SDOPackage.ASSET_SDO__INLINE_CC:
				return new Integer(getInlineCC());
			case SDOPackage.ASSET_SDO__INLINE_FLAGS:
				return new Long(getInlineFlags());
			case SDOPackage.ASSET_SDO__RESOURCE_GROUP:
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
			case SDOPackage.ASSET_SDO__ID:
				setId(((Integer)newValue).intValue());
				return;
			case SDOPackage.ASSET_SDO__ASSET_TYPE_ID:
				setAssetTypeId(((Integer)newValue).intValue());
				return;
			case SDOPackage.ASSET_SDO__STATE_ID:
				setStateId(((Integer)newValue).intValue());
				return;
			case SDOPackage.ASSET_SDO__NAME:
				setName((String)newValue);
				return;
			case SDOPackage.ASSET_SDO__VERSION:
				setVersion((String)newValue);
				return;
			case SDOPackage.ASSET_SDO__LAST_MODIFIED:
				setLastModified((Timestamp)newValue);
				return;
			case SDOPackage.ASSET_SDO__EXTERNAL_ID:
				setExternalId((String)newValue);
				return;
			case SDOPackage.ASSET_SDO__ASSET_TYPE:
				setAssetType((AssetType)newValue);
				return;
			case SDOPackage.ASSET_SDO__STATE:
				setState((State)newValue);
				return;
			case SDOPackage.ASSET_SDO__STORAGE_URI:
				setStorageURI((String)newValue);
				return;
			case SDOPackage.ASSET_SDO__RESOURCE_GROUP_ID:
				setResourceGroupId(((Integer)newValue).intValue());
				return;
			case SDOPackage.ASSET_SDO__USER_RELATIONSHIPS:
				getUserRelationships().clear();
				getUserRelationships().addAll((Collection)newValue);
				return;
			case SDOPackage.ASSET_SDO__TAGS:
				getTags().clear();
				getTags().addAll((Collection)newValue);
				return;
			case SDOPackage.ASSET_SDO__LAST_DIRTY:
				setLastDirty((Timestamp)newValue);
				return;
			case SDOPackage.ASSET_SDO__USER_GROUP_RELATIONSHIPS:
				getUserGroupRelationships().clear();
				getUserGroupRelationships().addAll((Collection)newValue);
				return;
			case SDOPackage.ASSET_SDO__FORUMS:
				getForums().clear();
				getForums().addAll((Collection)newValue);
				return;
			case SDOPackage.ASSET_SDO__LAST_ARTIFACTS_DIRTY:
				setLastArtifactsDirty((Timestamp)newValue);
				return;
			case SDOPackage.ASSET_SDO__MGMT_STYLE:
				setMgmtStyle(((Integer)newValue).intValue());
				return;
			case SDOPackage.ASSET_SDO__REVISION_COUNT:
				setRevisionCount(((Integer)newValue).intValue());
				return;
			case SDOPackage.ASSET_SDO__ROW_VERSION:
				setRowVersion(((Integer)newValue).intValue());
				return;
			case SDOPackage.ASSET_SDO__PERSIST_COUNT:
				setPersistCount(((Integer)newValue).intValue());
				return;
			case SDOPackage.ASSET_SDO__PENDING_CONTROL_FLAG_ID:
				setPendingControlFlagId(((Short)newValue).shortValue());
				return;
			case SDOPackage.ASSET_SDO__PENDING_CONTROL:
				setPendingControl((AssetPendingControl)newValue);
				return;
			case SDOPackage.ASSET_SDO__PENDING_ID:
				setPendingId(((Short)newValue).shortValue());
				return;
			case SDOPackage.ASSET_SDO__PENDING:
				setPending((AssetPendingStatus)newValue);
				return;
			case SDOPackage.ASSET_SDO__LIFECYCLE_ID:
				setLifecycleId((String)newValue);
				return;
			case SDOPackage.ASSET_SDO__INLINE_CC:
				setInlineCC(((Integer)newValue).intValue());
				return;
			case SDOPackage.ASSET_SDO__INLINE_FLAGS:
				setInlineFlags(((Long)newValue).longValue());
				return;
			case SDOPackage.ASSET_SDO__RESOURCE_GROUP:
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
			case SDOPackage.ASSET_SDO__ID:
				setId(ID_EDEFAULT);
				return;
			case SDOPackage.ASSET_SDO__ASSET_TYPE_ID:
				setAssetTypeId(ASSET_TYPE_ID_EDEFAULT);
				return;
			case SDOPackage.ASSET_SDO__STATE_ID:
				setStateId(STATE_ID_EDEFAULT);
				return;
			case SDOPackage.ASSET_SDO__NAME:
				setName(NAME_EDEFAULT);
				return;
			case SDOPackage.ASSET_SDO__VERSION:
				setVersion(VERSION_EDEFAULT);
				return;
			case SDOPackage.ASSET_SDO__LAST_MODIFIED:
				setLastModified(LAST_MODIFIED_EDEFAULT);
				return;
			case SDOPackage.ASSET_SDO__EXTERNAL_ID:
				setExternalId(EXTERNAL_ID_EDEFAULT);
				return;
			case SDOPackage.ASSET_SDO__ASSET_TYPE:
				setAssetType((AssetType)null);
				return;
			case SDOPackage.ASSET_SDO__STATE:
				setState((State)null);
				return;
			case SDOPackage.ASSET_SDO__STORAGE_URI:
				setStorageURI(STORAGE_URI_EDEFAULT);
				return;
			case SDOPackage.ASSET_SDO__RESOURCE_GROUP_ID:
				setResourceGroupId(RESOURCE_GROUP_ID_EDEFAULT);
				return;
			case SDOPackage.ASSET_SDO__USER_RELATIONSHIPS:
				getUserRelationships().clear();
				return;
			case SDOPackage.ASSET_SDO__TAGS:
				getTags().clear();
				return;
			case SDOPackage.ASSET_SDO__LAST_DIRTY:
				setLastDirty(LAST_DIRTY_EDEFAULT);
				return;
			case SDOPackage.ASSET_SDO__USER_GROUP_RELATIONSHIPS:
				getUserGroupRelationships().clear();
				return;
			case SDOPackage.ASSET_SDO__FORUMS:
				getForums().clear();
				return;
			case SDOPackage.ASSET_SDO__LAST_ARTIFACTS_DIRTY:
				setLastArtifactsDirty(LAST_ARTIFACTS_DIRTY_EDEFAULT);
				return;
			case SDOPackage.ASSET_SDO__MGMT_STYLE:
				setMgmtStyle(MGMT_STYLE_EDEFAULT);
				return;
			case SDOPackage.ASSET_SDO__REVISION_COUNT:
				setRevisionCount(REVISION_COUNT_EDEFAULT);
				return;
			case SDOPackage.ASSET_SDO__ROW_VERSION:
				setRowVersion(ROW_VERSION_EDEFAULT);
				return;
			case SDOPackage.ASSET_SDO__PERSIST_COUNT:
				setPersistCount(PERSIST_COUNT_EDEFAULT);
				return;
			case SDOPackage.ASSET_SDO__PENDING_CONTROL_FLAG_ID:
				setPendingControlFlagId(PENDING_CONTROL_FLAG_ID_EDEFAULT);
				return;
			case SDOPackage.ASSET_SDO__PENDING_CONTROL:
				setPendingControl(PENDING_CONTROL_EDEFAULT);
				return;
			case SDOPackage.ASSET_SDO__PENDING_ID:
				setPendingId(PENDING_ID_EDEFAULT);
				return;
			case SDOPackage.ASSET_SDO__PENDING:
				setPending(PENDING_EDEFAULT);
				return;
			case SDOPackage.ASSET_SDO__LIFECYCLE_ID:
				setLifecycleId(LIFECYCLE_ID_EDEFAULT);
				return;
			case SDOPackage.ASSET_SDO__INLINE_CC:
				setInlineCC(INLINE_CC_EDEFAULT);
				return;
			case SDOPackage.ASSET_SDO__INLINE_FLAGS:
				setInlineFlags(INLINE_FLAGS_EDEFAULT);
				return;
			case SDOPackage.ASSET_SDO__RESOURCE_GROUP:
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
			case SDOPackage.ASSET_SDO__ID:
				return id != ID_EDEFAULT;
			case SDOPackage.ASSET_SDO__ASSET_TYPE_ID:
				return assetTypeId != ASSET_TYPE_ID_EDEFAULT;
			case SDOPackage.ASSET_SDO__STATE_ID:
				return stateId != STATE_ID_EDEFAULT;
			case SDOPackage.ASSET_SDO__NAME:
				return NAME_EDEFAULT == null ? name != null : !NAME_EDEFAULT.equals(name);
			case SDOPackage.ASSET_SDO__VERSION:
				return VERSION_EDEFAULT == null ? version != null : !VERSION_EDEFAULT.equals(version);
			case SDOPackage.ASSET_SDO__LAST_MODIFIED:
				return LAST_MODIFIED_EDEFAULT == null ? lastModified != null : !LAST_MODIFIED_EDEFAULT.equals(lastModified);
			case SDOPackage.ASSET_SDO__EXTERNAL_ID:
				return EXTERNAL_ID_EDEFAULT == null ? externalId != null : !EXTERNAL_ID_EDEFAULT.equals(externalId);
			case SDOPackage.ASSET_SDO__ASSET_TYPE:
				return assetType != null;
			case SDOPackage.ASSET_SDO__STATE:
				return state != null;
			case SDOPackage.ASSET_SDO__STORAGE_URI:
				return STORAGE_URI_EDEFAULT == null ? storageURI != null : !STORAGE_URI_EDEFAULT.equals(storageURI);
			case SDOPackage.ASSET_SDO__RESOURCE_GROUP_ID:
				return resourceGroupId != RESOURCE_GROUP_ID_EDEFAULT;
			case SDOPackage.ASSET_SDO__USER_RELATIONSHIPS:
				return userRelationships != null && !userRelationships.isEmpty();
			case SDOPackage.ASSET_SDO__TAGS:
				return tags != null && !tags.isEmpty();
			case SDOPackage.ASSET_SDO__LAST_DIRTY:
				return LAST_DIRTY_EDEFAULT == null ? lastDirty != null : !LAST_DIRTY_EDEFAULT.equals(lastDirty);
			case SDOPackage.ASSET_SDO__USER_GROUP_RELATIONSHIPS:
				return userGroupRelationships != null && !userGroupRelationships.isEmpty();
			case SDOPackage.ASSET_SDO__FORUMS:
				return forums != null && !forums.isEmpty();
			case SDOPackage.ASSET_SDO__LAST_ARTIFACTS_DIRTY:
				return LAST_ARTIFACTS_DIRTY_EDEFAULT == null ? lastArtifactsDirty != null : !LAST_ARTIFACTS_DIRTY_EDEFAULT.equals(lastArtifactsDirty);
			case SDOPackage.ASSET_SDO__MGMT_STYLE:
				return mgmtStyle != MGMT_STYLE_EDEFAULT;
			case SDOPackage.ASSET_SDO__REVISION_COUNT:
				return revisionCount != REVISION_COUNT_EDEFAULT;
			case SDOPackage.ASSET_SDO__ROW_VERSION:
				return rowVersion != ROW_VERSION_EDEFAULT;
			case SDOPackage.ASSET_SDO__PERSIST_COUNT:
				return persistCount != PERSIST_COUNT_EDEFAULT;
			case SDOPackage.ASSET_SDO__PENDING_CONTROL_FLAG_ID:
				return pendingControlFlagId != PENDING_CONTROL_FLAG_ID_EDEFAULT;
			case SDOPackage.ASSET_SDO__PENDING_CONTROL:
				return getPendingControl() != PENDING_CONTROL_EDEFAULT;
			case SDOPackage.ASSET_SDO__PENDING_ID:
				return pendingId != PENDING_ID_EDEFAULT;
			case SDOPackage.ASSET_SDO__PENDING:
				return getPending() != PENDING_EDEFAULT;
			case SDOPackage.ASSET_SDO__LIFECYCLE_ID:
				return LIFECYCLE_ID_EDEFAULT == null ? lifecycleId != null : !LIFECYCLE_ID_EDEFAULT.equals(lifecycleId);
			case SDOPackage.ASSET_SDO__INLINE_CC:
				return inlineCC != INLINE_CC_EDEFAULT;
			case SDOPackage.ASSET_SDO__INLINE_FLAGS:
				return inlineFlags != INLINE_FLAGS_EDEFAULT;
			case SDOPackage.ASSET_SDO__RESOURCE_GROUP:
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
					eNotify(new ENotificationImpl(this, Notification.RESOLVE, SDOPackage.ASSET_SDO__RESOURCE_GROUP, oldResourceGroup, resourceGroup));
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
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, SDOPackage.ASSET_SDO__RESOURCE_GROUP, oldResourceGroup, newResourceGroup);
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
				msgs = ((InternalEObject)resourceGroup).eInverseRemove(this, SDOPackage.RESOURCE_GROUP__ASSET_RESOURCE_GROUP, ResourceGroup.class, msgs);
			if (newResourceGroup != null)
				msgs = ((InternalEObject)newResourceGroup).eInverseAdd(this, SDOPackage.RESOURCE_GROUP__ASSET_RESOURCE_GROUP, ResourceGroup.class, msgs);
			msgs = basicSetResourceGroup(newResourceGroup, msgs);
			if (msgs != null) msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.ASSET_SDO__RESOURCE_GROUP, newResourceGroup, newResourceGroup));
	}

	public ManagementStyle getManagementStyle() {
		return ManagementStyle.get(getMgmtStyle());
	}

	public void setManagementStyle(ManagementStyle newManagementStyle) {
		setMgmtStyle(newManagementStyle.getValue());
	}

} //Asset_sdoImpl
