package com.ibm.ram.repository.sdo.impl;

import com.ibm.ram.common.emf.AssetTypeConfiguration;
import com.ibm.ram.common.emf.EMFFactory;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.repository.core.sdo.ReaderInputStream;
import com.ibm.ram.repository.sdo.AssetType;
import com.ibm.ram.repository.sdo.AssetTypeCommunityRelationship;
import com.ibm.ram.repository.sdo.Asset_sdo;
import com.ibm.ram.repository.sdo.SDOPackage;
import com.ibm.ram.repository.sdo.util.LazyLoadFeatureResourceSetAdapter;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Collection;
import java.util.Collections;

import org.apache.log4j.Logger;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.notify.impl.AdapterImpl;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.URIConverter;
import org.eclipse.emf.ecore.sdo.impl.EDataObjectImpl;
import org.eclipse.emf.ecore.util.EObjectWithInverseResolvingEList;
import org.eclipse.emf.ecore.util.InternalEList;

/**
 * <!-- begin-user-doc --> An implementation of the model object '<em><b>Asset Type</b></em>'.
 * <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * <ul>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.AssetTypeImpl#getId <em>Id</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.AssetTypeImpl#getName <em>Name</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.AssetTypeImpl#getVersion <em>Version</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.AssetTypeImpl#getAsset_assetType <em>Asset assetType</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.AssetTypeImpl#getContainerURI <em>Container URI</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.AssetTypeImpl#getURI <em>URI</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.AssetTypeImpl#getDescription <em>Description</em>}</li>
 * </ul>
 * </p>
 *
 */
public class AssetTypeImpl extends EDataObjectImpl implements AssetType {
	
   private static final Logger LOGGER = Logger.getLogger(AssetTypeImpl.class);
	
    /**
     * 
     * The serial version UID.
     */
    private static final long serialVersionUID = 1L;

    
	/**
	 * The default value of the '{@link #getId() <em>Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getId()
	 * @generated NOT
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
	 * The cached value of the '{@link #getAsset_assetType() <em>Asset assetType</em>}' reference list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getAsset_assetType()
	 * @generated
	 * @ordered
	 */
	protected EList asset_assetType;

	/**
	 * The default value of the '{@link #getURI() <em>URI</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getURI()
	 * @generated NOT
	 * @ordered
	 */
	protected static final String URI_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getURI() <em>URI</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getURI()
	 * @generated NOT
	 * @ordered
	 */
	protected String uri = URI_EDEFAULT;

	/**
	 * The default value of the '{@link #getDescription() <em>Description</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getDescription()
	 * @generated NOT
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
	 * The default value of the '{@link #getConfiguration() <em>Configuration</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getConfiguration()
	 * @generated
	 * @ordered
	 */
	protected static final String CONFIGURATION_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getConfiguration() <em>Configuration</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getConfiguration()
	 * @generated
	 * @ordered
	 */
	protected String configuration = CONFIGURATION_EDEFAULT;

	/**
	 * This is true if the Configuration attribute has been set.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	protected boolean configurationESet;

	/**
	 * The default value of the '{@link #getRestrictedCol() <em>Restricted Col</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getRestrictedCol()
	 * @generated
	 * @ordered
	 */
	protected static final String RESTRICTED_COL_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getRestrictedCol() <em>Restricted Col</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getRestrictedCol()
	 * @generated
	 * @ordered
	 */
	protected String restrictedCol = RESTRICTED_COL_EDEFAULT;

	/**
	 * The default value of the '{@link #isRestricted() <em>Restricted</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #isRestricted()
	 * @generated
	 * @ordered
	 */
	protected static final boolean RESTRICTED_EDEFAULT = false;

	/**
	 * The cached value of the '{@link #getCommunityRelationships() <em>Community Relationships</em>}' reference list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getCommunityRelationships()
	 * @generated
	 * @ordered
	 */
	protected EList communityRelationships;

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
	 * The default value of the '{@link #isPrivate() <em>Private</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #isPrivate()
	 * @generated
	 * @ordered
	 */
	protected static final boolean PRIVATE_EDEFAULT = false;

	/**
	 * The default value of the '{@link #getContainerURI() <em>Container URI</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getContainerURI()
	 * @generated
	 * @ordered
	 */
	protected static final String CONTAINER_URI_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getContainerURI() <em>Container URI</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getContainerURI()
	 * @generated
	 * @ordered
	 */
	protected String containerURI = CONTAINER_URI_EDEFAULT;

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected AssetTypeImpl() {
		super();
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected EClass eStaticClass() {
		return SDOPackage.Literals.ASSET_TYPE;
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
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.ASSET_TYPE__ID, oldId, id));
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
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.ASSET_TYPE__NAME, oldName, name));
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
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.ASSET_TYPE__VERSION, oldVersion, version));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EList getAsset_assetType() {
		if (asset_assetType == null) {
			asset_assetType = new EObjectWithInverseResolvingEList(Asset_sdo.class, this, SDOPackage.ASSET_TYPE__ASSET_ASSET_TYPE, SDOPackage.ASSET_SDO__ASSET_TYPE);
		}
		return asset_assetType;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public NotificationChain eInverseAdd(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case SDOPackage.ASSET_TYPE__COMMUNITY_RELATIONSHIPS:
				return ((InternalEList)getCommunityRelationships()).basicAdd(otherEnd, msgs);
			case SDOPackage.ASSET_TYPE__ASSET_ASSET_TYPE:
				return ((InternalEList)getAsset_assetType()).basicAdd(otherEnd, msgs);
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
			case SDOPackage.ASSET_TYPE__COMMUNITY_RELATIONSHIPS:
				return ((InternalEList)getCommunityRelationships()).basicRemove(otherEnd, msgs);
			case SDOPackage.ASSET_TYPE__ASSET_ASSET_TYPE:
				return ((InternalEList)getAsset_assetType()).basicRemove(otherEnd, msgs);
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
			case SDOPackage.ASSET_TYPE__ID:
				return new Integer(getId());
			case SDOPackage.ASSET_TYPE__NAME:
				return getName();
			case SDOPackage.ASSET_TYPE__VERSION:
				return getVersion();
			case SDOPackage.ASSET_TYPE__URI:
				return getURI();
			case SDOPackage.ASSET_TYPE__DESCRIPTION:
				return getDescription();
			case SDOPackage.ASSET_TYPE__CONFIGURATION:
				return getConfiguration();
			case SDOPackage.ASSET_TYPE__RESTRICTED_COL:
				return getRestrictedCol();
			case SDOPackage.ASSET_TYPE__RESTRICTED:
				return isRestricted() ? Boolean.TRUE : Boolean.FALSE;
			case SDOPackage.ASSET_TYPE__COMMUNITY_RELATIONSHIPS:
				return getCommunityRelationships();
			case SDOPackage.ASSET_TYPE__COLLISION_COUNT:
				return new Integer(getCollisionCount());
			case SDOPackage.ASSET_TYPE__PRIVATE:
				return isPrivate() ? Boolean.TRUE : Boolean.FALSE;
			case SDOPackage.ASSET_TYPE__CONTAINER_URI:
				return getContainerURI();
			case SDOPackage.ASSET_TYPE__ASSET_ASSET_TYPE:
				return getAsset_assetType();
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
			case SDOPackage.ASSET_TYPE__ID:
				setId(((Integer)newValue).intValue());
				return;
			case SDOPackage.ASSET_TYPE__NAME:
				setName((String)newValue);
				return;
			case SDOPackage.ASSET_TYPE__VERSION:
				setVersion((String)newValue);
				return;
			case SDOPackage.ASSET_TYPE__URI:
				setURI((String)newValue);
				return;
			case SDOPackage.ASSET_TYPE__DESCRIPTION:
				setDescription((String)newValue);
				return;
			case SDOPackage.ASSET_TYPE__CONFIGURATION:
				setConfiguration((String)newValue);
				return;
			case SDOPackage.ASSET_TYPE__RESTRICTED_COL:
				setRestrictedCol((String)newValue);
				return;
			case SDOPackage.ASSET_TYPE__RESTRICTED:
				setRestricted(((Boolean)newValue).booleanValue());
				return;
			case SDOPackage.ASSET_TYPE__COMMUNITY_RELATIONSHIPS:
				getCommunityRelationships().clear();
				getCommunityRelationships().addAll((Collection)newValue);
				return;
			case SDOPackage.ASSET_TYPE__COLLISION_COUNT:
				setCollisionCount(((Integer)newValue).intValue());
				return;
			case SDOPackage.ASSET_TYPE__PRIVATE:
				setPrivate(((Boolean)newValue).booleanValue());
				return;
			case SDOPackage.ASSET_TYPE__CONTAINER_URI:
				setContainerURI((String)newValue);
				return;
			case SDOPackage.ASSET_TYPE__ASSET_ASSET_TYPE:
				getAsset_assetType().clear();
				getAsset_assetType().addAll((Collection)newValue);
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
			case SDOPackage.ASSET_TYPE__ID:
				setId(ID_EDEFAULT);
				return;
			case SDOPackage.ASSET_TYPE__NAME:
				setName(NAME_EDEFAULT);
				return;
			case SDOPackage.ASSET_TYPE__VERSION:
				setVersion(VERSION_EDEFAULT);
				return;
			case SDOPackage.ASSET_TYPE__URI:
				setURI(URI_EDEFAULT);
				return;
			case SDOPackage.ASSET_TYPE__DESCRIPTION:
				setDescription(DESCRIPTION_EDEFAULT);
				return;
			case SDOPackage.ASSET_TYPE__CONFIGURATION:
				unsetConfiguration();
				return;
			case SDOPackage.ASSET_TYPE__RESTRICTED_COL:
				setRestrictedCol(RESTRICTED_COL_EDEFAULT);
				return;
			case SDOPackage.ASSET_TYPE__RESTRICTED:
				setRestricted(RESTRICTED_EDEFAULT);
				return;
			case SDOPackage.ASSET_TYPE__COMMUNITY_RELATIONSHIPS:
				getCommunityRelationships().clear();
				return;
			case SDOPackage.ASSET_TYPE__COLLISION_COUNT:
				setCollisionCount(COLLISION_COUNT_EDEFAULT);
				return;
			case SDOPackage.ASSET_TYPE__PRIVATE:
				setPrivate(PRIVATE_EDEFAULT);
				return;
			case SDOPackage.ASSET_TYPE__CONTAINER_URI:
				setContainerURI(CONTAINER_URI_EDEFAULT);
				return;
			case SDOPackage.ASSET_TYPE__ASSET_ASSET_TYPE:
				getAsset_assetType().clear();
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
			case SDOPackage.ASSET_TYPE__ID:
				return id != ID_EDEFAULT;
			case SDOPackage.ASSET_TYPE__NAME:
				return NAME_EDEFAULT == null ? name != null : !NAME_EDEFAULT.equals(name);
			case SDOPackage.ASSET_TYPE__VERSION:
				return VERSION_EDEFAULT == null ? version != null : !VERSION_EDEFAULT.equals(version);
			case SDOPackage.ASSET_TYPE__URI:
				return URI_EDEFAULT == null ? uri != null : !URI_EDEFAULT.equals(uri);
			case SDOPackage.ASSET_TYPE__DESCRIPTION:
				return DESCRIPTION_EDEFAULT == null ? description != null : !DESCRIPTION_EDEFAULT.equals(description);
			case SDOPackage.ASSET_TYPE__CONFIGURATION:
				return isSetConfiguration();
			case SDOPackage.ASSET_TYPE__RESTRICTED_COL:
				return RESTRICTED_COL_EDEFAULT == null ? restrictedCol != null : !RESTRICTED_COL_EDEFAULT.equals(restrictedCol);
			case SDOPackage.ASSET_TYPE__RESTRICTED:
				return isRestricted() != RESTRICTED_EDEFAULT;
			case SDOPackage.ASSET_TYPE__COMMUNITY_RELATIONSHIPS:
				return communityRelationships != null && !communityRelationships.isEmpty();
			case SDOPackage.ASSET_TYPE__COLLISION_COUNT:
				return collisionCount != COLLISION_COUNT_EDEFAULT;
			case SDOPackage.ASSET_TYPE__PRIVATE:
				return isPrivate() != PRIVATE_EDEFAULT;
			case SDOPackage.ASSET_TYPE__CONTAINER_URI:
				return CONTAINER_URI_EDEFAULT == null ? containerURI != null : !CONTAINER_URI_EDEFAULT.equals(containerURI);
			case SDOPackage.ASSET_TYPE__ASSET_ASSET_TYPE:
				return asset_assetType != null && !asset_assetType.isEmpty();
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
		result.append(", name: ");
		result.append(name);
		result.append(", version: ");
		result.append(version);
		result.append(", URI: ");
		result.append(uri);
		result.append(", description: ");
		result.append(description);
		result.append(", configuration: ");
		if (configurationESet) result.append(configuration); else result.append("<unset>");
		result.append(", restrictedCol: ");
		result.append(restrictedCol);
		result.append(", collisionCount: ");
		result.append(collisionCount);
		result.append(", containerURI: ");
		result.append(containerURI);
		result.append(')');
		return result.toString();
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated NOT
	 */
	public String getURI() {
		return uri;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated NOT
	 */
	public void setURI(String newURI) {
		String oldURI = uri;
		uri = newURI;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.ASSET_TYPE__URI, oldURI, uri));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated NOT
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated NOT
	 */
	public void setDescription(String newDescription) {
		String oldDescription = description;
		description = newDescription;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.ASSET_TYPE__DESCRIPTION, oldDescription, description));
	}

	private boolean lazyLoaded;
	
	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	public String getConfiguration() {
		if (configDirty) {
			if (!atConfig.isClean()) {
				StringWriter sw = new StringWriter();
				try {
					configResource.save(new URIConverter.WriteableOutputStream(sw, "UTF-8"), null); //$NON-NLS-1$
					setConfigurationGen(sw.toString());
				} catch (IOException e) {
					//won't happen
				}
			} else {
				setConfigurationGen(null);
			}
			lazyLoaded = true;
			configDirty = false;
		}
		lazyLoadConfiguration();
		return getConfigurationGen();
	}

	
	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	private void lazyLoadConfiguration() {
		if (!lazyLoaded) {
			LazyLoadFeatureResourceSetAdapter lazyAdapter = LazyLoadFeatureResourceSetAdapter.getLazyAdapter(this);
			if (lazyAdapter != null) {
				boolean wasDeliver = eDeliver();
				eSetDeliver(false);
				String config = lazyAdapter.getAssetType_Configuration(this);
				if (config != null) {
					setConfigurationGen(config);
				}
				eSetDeliver(wasDeliver);
			}
			lazyLoaded = true;
		}
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public String getConfigurationGen() {
		return configuration;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	public void setConfiguration(String newConfiguration) {
		configDirty = false;
		lazyLoaded = true;
		setConfigurationGen(newConfiguration);
		if (configResource != null) loadConfig();
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setConfigurationGen(String newConfiguration) {
		String oldConfiguration = configuration;
		configuration = newConfiguration;
		boolean oldConfigurationESet = configurationESet;
		configurationESet = true;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.ASSET_TYPE__CONFIGURATION, oldConfiguration, configuration, !oldConfigurationESet));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	public void unsetConfiguration() {
		configDirty = false;
		lazyLoaded = true;
		unsetConfigurationGen();
		if (configResource != null) loadConfig();
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void unsetConfigurationGen() {
		String oldConfiguration = configuration;
		boolean oldConfigurationESet = configurationESet;
		configuration = CONFIGURATION_EDEFAULT;
		configurationESet = false;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.UNSET, SDOPackage.ASSET_TYPE__CONFIGURATION, oldConfiguration, CONFIGURATION_EDEFAULT, oldConfigurationESet));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	public boolean isSetConfiguration() {
		lazyLoadConfiguration();
		return isSetConfigurationGen();
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public boolean isSetConfigurationGen() {
		return configurationESet;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public String getRestrictedCol() {
		return restrictedCol;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setRestrictedCol(String newRestrictedCol) {
		String oldRestrictedCol = restrictedCol;
		restrictedCol = newRestrictedCol;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.ASSET_TYPE__RESTRICTED_COL, oldRestrictedCol, restrictedCol));
	}

	
	
	
    /** <!--begin-user-doc-->
     * {@inheritDoc}
     * <!--end-user-doc -->
     */
    public boolean isRestricted() {
	    if (getRestrictedCol() != null) return true;
		return false;
	}

    /** <!--begin-user-doc-->
     * {@inheritDoc}
     * <!--end-user-doc -->
     */
    public void setRestricted(boolean newRestricted) {
        if (newRestricted != isRestricted()) {
            setRestrictedCol(newRestricted ? RESTRICTED_COL : null);
        }
    }

    /** <!--begin-user-doc-->
     * {@inheritDoc}
     * <!--end-user-doc -->
     */
    public boolean isPrivate() {
        return PRIVATE_COL.equals(getRestrictedCol());
    }

    /** <!--begin-user-doc-->
     * {@inheritDoc}
     * <!--end-user-doc -->
     */
    public void setPrivate(boolean newPrivate) {
        if (newPrivate != isPrivate()) {
            if (newPrivate) {
                setRestrictedCol(PRIVATE_COL);
            } else {
                setRestrictedCol(RESTRICTED_COL); /* when a type that is private is set to non-private, make it restricted */
            }
        }
    }

    /** 
     * Column value to restrict this Asset from all users except those from a list
     */
    private static final String RESTRICTED_COL = "r";

    /** 
     * Column value to restrict this Asset to the owner (creator) only
     */
    private static final String PRIVATE_COL = "p";

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    public String getContainerURI()
    {
        return containerURI;
    }

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    public void setContainerURI(String newContainerURI)
    {
        String oldContainerURI = containerURI;
        containerURI = newContainerURI;
        if (eNotificationRequired()) eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.ASSET_TYPE__CONTAINER_URI, oldContainerURI, containerURI));
    }

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	public EList getCommunityRelationships() {
		if (communityRelationships == null) {
			communityRelationships = new EObjectWithInverseResolvingEList(AssetTypeCommunityRelationship.class, this, SDOPackage.ASSET_TYPE__COMMUNITY_RELATIONSHIPS, SDOPackage.ASSET_TYPE_COMMUNITY_RELATIONSHIP__ASSET_TYPE_RELATIONSHIP_ASSET_TYPE);
		}
		return communityRelationships;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	public int getCollisionCount() {
		return collisionCount;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	public void setCollisionCount(int newCollisionCount) {
		int oldCollisionCount = collisionCount;
		collisionCount = newCollisionCount;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.ASSET_TYPE__COLLISION_COUNT, oldCollisionCount, collisionCount));
	}

	private Resource configResource;
	private AssetTypeConfiguration atConfig;
	private boolean configDirty;
	
	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	public AssetTypeConfiguration getAssetTypeConfiguration() {
		if (configResource == null) {
			loadConfig();
		} 
		return atConfig;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	private void loadConfig() {
		if (configResource == null) {
			ResourceSet rset = RepositoryRoleImpl.createResourceSet();
			configResource = rset.createResource(RepositoryRoleImpl.TESTDATA_URI);
			configResource.eAdapters().add(new AdapterImpl() {
				public void notifyChanged(Notification notification) {
					if (notification.getFeatureID(Resource.class) == Resource.RESOURCE__IS_MODIFIED) {
						if (!configDirty && notification.getNewBooleanValue()) {
							setConfigurationGen(getConfigurationGen());
							configDirty = true;
						} else
						if (configDirty && !notification.getNewBooleanValue()) {
							configDirty = false;
						}
					}
				}
			});
		}
		configResource.getContents().clear();
		configResource.setTrackingModification(false);
		configResource.unload();
		configResource.setModified(false);
		atConfig = null;
		lazyLoadConfiguration();
		String config = getConfigurationGen();
		if (!UtilitiesCommon.isEmptyString(config)) try {
			configResource.load(new ReaderInputStream(new StringReader(getConfigurationGen()), "UTF-8"), Collections.EMPTY_MAP); //$NON-NLS-1$
		} catch (IOException e) {
			LOGGER.error("Unable to load asset type configuration", e); //$NON-NLS-1$
			configResource = null;
			throw new RuntimeException(e);
        }
		if (configResource.getContents().isEmpty()) {
			configResource.getContents().add(atConfig = EMFFactory.eINSTANCE.createAssetTypeConfiguration());
		} else {
			atConfig = (AssetTypeConfiguration)configResource.getContents().get(0);
		}
		configDirty = false;
		configResource.setTrackingModification(true);
	}

} // AssetTypeImpl
