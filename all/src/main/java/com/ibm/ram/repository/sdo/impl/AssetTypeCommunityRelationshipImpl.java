package com.ibm.ram.repository.sdo.impl;

import com.ibm.ram.common.emf.AssetTypeConfiguration;
import com.ibm.ram.common.emf.EMFFactory;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.repository.core.sdo.ReaderInputStream;
import com.ibm.ram.repository.sdo.AssetType;
import com.ibm.ram.repository.sdo.AssetTypeCommunityRelationship;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.sdo.SDOPackage;
import com.ibm.ram.repository.sdo.util.LazyLoadFeatureResourceSetAdapter;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Collections;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.notify.impl.AdapterImpl;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.URIConverter;
import org.eclipse.emf.ecore.sdo.impl.EDataObjectImpl;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model object '<em><b>Asset Type Community Relationship</b></em>'.
 * <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * </p>
 * <ul>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.AssetTypeCommunityRelationshipImpl#getAssetTypeId
 * <em>Asset Type Id</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.AssetTypeCommunityRelationshipImpl#getCommunityId
 * <em>Community Id</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.AssetTypeCommunityRelationshipImpl#getDescription
 * <em>Description</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.AssetTypeCommunityRelationshipImpl#getConfiguration
 * <em>Configuration</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.AssetTypeCommunityRelationshipImpl#getLocalCol
 * <em>Local Col</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.AssetTypeCommunityRelationshipImpl#isLocal
 * <em>Local</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.AssetTypeCommunityRelationshipImpl#getCollisionCount
 * <em>Collision Count</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.AssetTypeCommunityRelationshipImpl#getCommunity
 * <em>Community</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.AssetTypeCommunityRelationshipImpl#getContainerURI
 * <em>Container URI</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.AssetTypeCommunityRelationshipImpl#getAssetTypeRelationship_assetType
 * <em>Asset Type Relationship asset Type</em>}</li>
 * </ul>
 *
 * @generated
 */
public class AssetTypeCommunityRelationshipImpl extends EDataObjectImpl
		implements AssetTypeCommunityRelationship {
	private static final long serialVersionUID = 1L;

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
	 * This is true if the Description attribute has been set.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	protected boolean descriptionESet;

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
	 * The default value of the '{@link #getLocalCol() <em>Local Col</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getLocalCol()
	 * @generated
	 * @ordered
	 */
	protected static final String LOCAL_COL_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getLocalCol() <em>Local Col</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getLocalCol()
	 * @generated
	 * @ordered
	 */
	protected String localCol = LOCAL_COL_EDEFAULT;

	/**
	 * The default value of the '{@link #isLocal() <em>Local</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #isLocal()
	 * @generated
	 * @ordered
	 */
	protected static final boolean LOCAL_EDEFAULT = false;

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
	 * The cached value of the '{@link #getAssetTypeRelationship_assetType() <em>Asset Type Relationship asset Type</em>}' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getAssetTypeRelationship_assetType()
	 * @generated
	 * @ordered
	 */
	protected AssetType assetTypeRelationship_assetType;

	/**
	 * Indicates whether the configuration attribute has been lazily loaded.
	 */
	private boolean lazyLoaded;

	/**
	 * The resource holding the parsed representation of the configuration attribute.
	 */
	private Resource configResource;

	/**
	 * The asset type configuration held in {@link #configResource}, created when that
	 * resource is loaded
	 */
	private AssetTypeConfiguration atConfig;

	/**
	 * True if the configuration object has had changes made to it since the most recently
	 * {@link #getConfiguration()}, {@link #setConfiguration(String)} or {@link #unsetConfiguration()}
	 * was called
	 */
	private boolean configDirty;

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected AssetTypeCommunityRelationshipImpl() {
		super();
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected EClass eStaticClass() {
		return SDOPackage.Literals.ASSET_TYPE_COMMUNITY_RELATIONSHIP;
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
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.ASSET_TYPE_COMMUNITY_RELATIONSHIP__ASSET_TYPE_ID, oldAssetTypeId, assetTypeId));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public int getCommunityId() {
		return communityId;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setCommunityId(int newCommunityId) {
		int oldCommunityId = communityId;
		communityId = newCommunityId;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.ASSET_TYPE_COMMUNITY_RELATIONSHIP__COMMUNITY_ID, oldCommunityId, communityId));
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
		boolean oldDescriptionESet = descriptionESet;
		descriptionESet = true;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.ASSET_TYPE_COMMUNITY_RELATIONSHIP__DESCRIPTION, oldDescription, description, !oldDescriptionESet));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void unsetDescription() {
		String oldDescription = description;
		boolean oldDescriptionESet = descriptionESet;
		description = DESCRIPTION_EDEFAULT;
		descriptionESet = false;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.UNSET, SDOPackage.ASSET_TYPE_COMMUNITY_RELATIONSHIP__DESCRIPTION, oldDescription, DESCRIPTION_EDEFAULT, oldDescriptionESet));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public boolean isSetDescription() {
		return descriptionESet;
	}

	/**
	 * This is overridden to ensure any changes made to the {@link AssetTypeConfiguration} object 
	 * maintained for this relationship are reflected in the {@link #getConfiguration()} value.
	 * <p>
	 * This is done on the first call after the configuration object was modified.
	 * </p>
	 * 
	 * @generated NOT
	 */
	public String getConfiguration() {
		if (configDirty) {
			if (!atConfig.isClean()) {
				StringWriter sw = new StringWriter();
				try {
					configResource.save(
							new URIConverter.WriteableOutputStream(sw, "UTF-8"), null);
					this.setConfigurationGen(sw.toString());
				} catch (IOException e) {
					// ignore
				}
			} else {
				this.setConfigurationGen(null);
			}
			configDirty = false;
			lazyLoaded = true;
		}
		lazyLoadConfiguration();

		return getConfigurationGen();
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated NOT
	 */
	public String getConfigurationGen() {
		return configuration;
	}

	private void lazyLoadConfiguration() {
		if (!lazyLoaded) {
			LazyLoadFeatureResourceSetAdapter lazyAdapter =
					LazyLoadFeatureResourceSetAdapter.getLazyAdapter(this);
			String config;
			if (lazyAdapter != null) {
				boolean wasDeliver = this.eDeliver();
				eSetDeliver(false);
				if ((config =
						lazyAdapter.getAssetTypeCommunityRelationship_Configuration(this)) != null) {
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
	 * @generated NOT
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
	 * This is overridden to also reset {@link #configDirty} and reload the cached configuration
	 * object, if any.
	 * <!-- end-user-doc -->
	 * @generated NOT
	 */
	public void setConfiguration(String newConfiguration) {
		/* 
		 * Clear the dirty flag so that the next call to getConfiguration() does not replace
		 * the value passed here with the serialized configuration object.
		 */
		configDirty = false;
		lazyLoaded = true;
		setConfigurationGen(newConfiguration);
		if (configResource != null) {
			loadConfiguration();
		}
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
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.ASSET_TYPE_COMMUNITY_RELATIONSHIP__CONFIGURATION, oldConfiguration, configuration, !oldConfigurationESet));
	}

	/**
	 * <!-- begin-user-doc -->
	 * This is overridden to also reset {@link #configDirty} and reload the cached configuration
	 * object, if any.
	 * <!-- end-user-doc -->
	 * @generated NOT
	 */
	public void unsetConfiguration() {
		/* 
		 * Clear the dirty flag so that the next call to getConfiguration() does not replace
		 * the unset value with the serialized configuration object.
		 */
		configDirty = false;
		lazyLoaded = true;
		unsetConfigurationGen();
		if (configResource != null) {
			loadConfiguration();
		}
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
			eNotify(new ENotificationImpl(this, Notification.UNSET, SDOPackage.ASSET_TYPE_COMMUNITY_RELATIONSHIP__CONFIGURATION, oldConfiguration, CONFIGURATION_EDEFAULT, oldConfigurationESet));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public String getLocalCol() {
		return localCol;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setLocalCol(String newLocalCol) {
		String oldLocalCol = localCol;
		localCol = newLocalCol;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.ASSET_TYPE_COMMUNITY_RELATIONSHIP__LOCAL_COL, oldLocalCol, localCol));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated NOT
	 */
	public boolean isLocal() {
		if (getLocalCol() != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated NOT
	 */
	public void setLocal(boolean newLocal) {
		setLocalCol((newLocal) ? "l" : null); //$NON-NLS-1$

	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public int getCollisionCount() {
		return collisionCount;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setCollisionCount(int newCollisionCount) {
		int oldCollisionCount = collisionCount;
		collisionCount = newCollisionCount;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.ASSET_TYPE_COMMUNITY_RELATIONSHIP__COLLISION_COUNT, oldCollisionCount, collisionCount));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public ResourceGroup getCommunity() {
		if (community != null && ((EObject) community).eIsProxy()) {
			InternalEObject oldCommunity = (InternalEObject) community;
			community = (ResourceGroup) eResolveProxy(oldCommunity);
			if (community != oldCommunity) {
				if (eNotificationRequired())
					eNotify(new ENotificationImpl(this, Notification.RESOLVE, SDOPackage.ASSET_TYPE_COMMUNITY_RELATIONSHIP__COMMUNITY, oldCommunity, community));
			}
		}
		return community;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public ResourceGroup basicGetCommunity() {
		return community;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public NotificationChain basicSetCommunity(ResourceGroup newCommunity, NotificationChain msgs) {
		ResourceGroup oldCommunity = community;
		community = newCommunity;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, SDOPackage.ASSET_TYPE_COMMUNITY_RELATIONSHIP__COMMUNITY, oldCommunity, newCommunity);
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
	public void setCommunity(ResourceGroup newCommunity) {
		if (newCommunity != community) {
			NotificationChain msgs = null;
			if (community != null)
				msgs = ((InternalEObject) community).eInverseRemove(this, SDOPackage.RESOURCE_GROUP__COMMUNITY_ASSET_TYPE_RELATIONSHIPS, ResourceGroup.class, msgs);
			if (newCommunity != null)
				msgs = ((InternalEObject) newCommunity).eInverseAdd(this, SDOPackage.RESOURCE_GROUP__COMMUNITY_ASSET_TYPE_RELATIONSHIPS, ResourceGroup.class, msgs);
			msgs = basicSetCommunity(newCommunity, msgs);
			if (msgs != null)
				msgs.dispatch();
		} else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.ASSET_TYPE_COMMUNITY_RELATIONSHIP__COMMUNITY, newCommunity, newCommunity));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public String getContainerURI() {
		return containerURI;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setContainerURI(String newContainerURI) {
		String oldContainerURI = containerURI;
		containerURI = newContainerURI;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.ASSET_TYPE_COMMUNITY_RELATIONSHIP__CONTAINER_URI, oldContainerURI, containerURI));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public AssetType getAssetTypeRelationship_assetType() {
		if (assetTypeRelationship_assetType != null && ((EObject) assetTypeRelationship_assetType).eIsProxy()) {
			InternalEObject oldAssetTypeRelationship_assetType = (InternalEObject) assetTypeRelationship_assetType;
			assetTypeRelationship_assetType = (AssetType) eResolveProxy(oldAssetTypeRelationship_assetType);
			if (assetTypeRelationship_assetType != oldAssetTypeRelationship_assetType) {
				if (eNotificationRequired())
					eNotify(new ENotificationImpl(this, Notification.RESOLVE, SDOPackage.ASSET_TYPE_COMMUNITY_RELATIONSHIP__ASSET_TYPE_RELATIONSHIP_ASSET_TYPE, oldAssetTypeRelationship_assetType, assetTypeRelationship_assetType));
			}
		}
		return assetTypeRelationship_assetType;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public AssetType basicGetAssetTypeRelationship_assetType() {
		return assetTypeRelationship_assetType;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public NotificationChain basicSetAssetTypeRelationship_assetType(AssetType newAssetTypeRelationship_assetType, NotificationChain msgs) {
		AssetType oldAssetTypeRelationship_assetType = assetTypeRelationship_assetType;
		assetTypeRelationship_assetType = newAssetTypeRelationship_assetType;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, SDOPackage.ASSET_TYPE_COMMUNITY_RELATIONSHIP__ASSET_TYPE_RELATIONSHIP_ASSET_TYPE, oldAssetTypeRelationship_assetType, newAssetTypeRelationship_assetType);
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
	public void setAssetTypeRelationship_assetType(AssetType newAssetTypeRelationship_assetType) {
		if (newAssetTypeRelationship_assetType != assetTypeRelationship_assetType) {
			NotificationChain msgs = null;
			if (assetTypeRelationship_assetType != null)
				msgs = ((InternalEObject) assetTypeRelationship_assetType).eInverseRemove(this, SDOPackage.ASSET_TYPE__COMMUNITY_RELATIONSHIPS, AssetType.class, msgs);
			if (newAssetTypeRelationship_assetType != null)
				msgs = ((InternalEObject) newAssetTypeRelationship_assetType).eInverseAdd(this, SDOPackage.ASSET_TYPE__COMMUNITY_RELATIONSHIPS, AssetType.class, msgs);
			msgs = basicSetAssetTypeRelationship_assetType(newAssetTypeRelationship_assetType, msgs);
			if (msgs != null)
				msgs.dispatch();
		} else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.ASSET_TYPE_COMMUNITY_RELATIONSHIP__ASSET_TYPE_RELATIONSHIP_ASSET_TYPE, newAssetTypeRelationship_assetType, newAssetTypeRelationship_assetType));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public NotificationChain eInverseAdd(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case SDOPackage.ASSET_TYPE_COMMUNITY_RELATIONSHIP__COMMUNITY:
				if (community != null)
					msgs = ((InternalEObject) community).eInverseRemove(this, SDOPackage.RESOURCE_GROUP__COMMUNITY_ASSET_TYPE_RELATIONSHIPS, ResourceGroup.class, msgs);
				return basicSetCommunity((ResourceGroup) otherEnd, msgs);
			case SDOPackage.ASSET_TYPE_COMMUNITY_RELATIONSHIP__ASSET_TYPE_RELATIONSHIP_ASSET_TYPE:
				if (assetTypeRelationship_assetType != null)
					msgs = ((InternalEObject) assetTypeRelationship_assetType).eInverseRemove(this, SDOPackage.ASSET_TYPE__COMMUNITY_RELATIONSHIPS, AssetType.class, msgs);
				return basicSetAssetTypeRelationship_assetType((AssetType) otherEnd, msgs);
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
			case SDOPackage.ASSET_TYPE_COMMUNITY_RELATIONSHIP__COMMUNITY:
				return basicSetCommunity(null, msgs);
			case SDOPackage.ASSET_TYPE_COMMUNITY_RELATIONSHIP__ASSET_TYPE_RELATIONSHIP_ASSET_TYPE:
				return basicSetAssetTypeRelationship_assetType(null, msgs);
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
			case SDOPackage.ASSET_TYPE_COMMUNITY_RELATIONSHIP__ASSET_TYPE_ID:
				return new Integer(getAssetTypeId());
			case SDOPackage.ASSET_TYPE_COMMUNITY_RELATIONSHIP__COMMUNITY_ID:
				return new Integer(getCommunityId());
			case SDOPackage.ASSET_TYPE_COMMUNITY_RELATIONSHIP__DESCRIPTION:
				return getDescription();
			case SDOPackage.ASSET_TYPE_COMMUNITY_RELATIONSHIP__CONFIGURATION:
				return getConfiguration();
			case SDOPackage.ASSET_TYPE_COMMUNITY_RELATIONSHIP__LOCAL_COL:
				return getLocalCol();
			case SDOPackage.ASSET_TYPE_COMMUNITY_RELATIONSHIP__LOCAL:
				return isLocal() ? Boolean.TRUE : Boolean.FALSE;
			case SDOPackage.ASSET_TYPE_COMMUNITY_RELATIONSHIP__COLLISION_COUNT:
				return new Integer(getCollisionCount());
			case SDOPackage.ASSET_TYPE_COMMUNITY_RELATIONSHIP__COMMUNITY:
				if (resolve)
					return getCommunity();
				return basicGetCommunity();
			case SDOPackage.ASSET_TYPE_COMMUNITY_RELATIONSHIP__CONTAINER_URI:
				return getContainerURI();
			case SDOPackage.ASSET_TYPE_COMMUNITY_RELATIONSHIP__ASSET_TYPE_RELATIONSHIP_ASSET_TYPE:
				if (resolve)
					return getAssetTypeRelationship_assetType();
				return basicGetAssetTypeRelationship_assetType();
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
			case SDOPackage.ASSET_TYPE_COMMUNITY_RELATIONSHIP__ASSET_TYPE_ID:
				setAssetTypeId(((Integer) newValue).intValue());
				return;
			case SDOPackage.ASSET_TYPE_COMMUNITY_RELATIONSHIP__COMMUNITY_ID:
				setCommunityId(((Integer) newValue).intValue());
				return;
			case SDOPackage.ASSET_TYPE_COMMUNITY_RELATIONSHIP__DESCRIPTION:
				setDescription((String) newValue);
				return;
			case SDOPackage.ASSET_TYPE_COMMUNITY_RELATIONSHIP__CONFIGURATION:
				setConfiguration((String) newValue);
				return;
			case SDOPackage.ASSET_TYPE_COMMUNITY_RELATIONSHIP__LOCAL_COL:
				setLocalCol((String) newValue);
				return;
			case SDOPackage.ASSET_TYPE_COMMUNITY_RELATIONSHIP__LOCAL:
				setLocal(((Boolean) newValue).booleanValue());
				return;
			case SDOPackage.ASSET_TYPE_COMMUNITY_RELATIONSHIP__COLLISION_COUNT:
				setCollisionCount(((Integer) newValue).intValue());
				return;
			case SDOPackage.ASSET_TYPE_COMMUNITY_RELATIONSHIP__COMMUNITY:
				setCommunity((ResourceGroup) newValue);
				return;
			case SDOPackage.ASSET_TYPE_COMMUNITY_RELATIONSHIP__CONTAINER_URI:
				setContainerURI((String) newValue);
				return;
			case SDOPackage.ASSET_TYPE_COMMUNITY_RELATIONSHIP__ASSET_TYPE_RELATIONSHIP_ASSET_TYPE:
				setAssetTypeRelationship_assetType((AssetType) newValue);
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
			case SDOPackage.ASSET_TYPE_COMMUNITY_RELATIONSHIP__ASSET_TYPE_ID:
				setAssetTypeId(ASSET_TYPE_ID_EDEFAULT);
				return;
			case SDOPackage.ASSET_TYPE_COMMUNITY_RELATIONSHIP__COMMUNITY_ID:
				setCommunityId(COMMUNITY_ID_EDEFAULT);
				return;
			case SDOPackage.ASSET_TYPE_COMMUNITY_RELATIONSHIP__DESCRIPTION:
				unsetDescription();
				return;
			case SDOPackage.ASSET_TYPE_COMMUNITY_RELATIONSHIP__CONFIGURATION:
				unsetConfiguration();
				return;
			case SDOPackage.ASSET_TYPE_COMMUNITY_RELATIONSHIP__LOCAL_COL:
				setLocalCol(LOCAL_COL_EDEFAULT);
				return;
			case SDOPackage.ASSET_TYPE_COMMUNITY_RELATIONSHIP__LOCAL:
				setLocal(LOCAL_EDEFAULT);
				return;
			case SDOPackage.ASSET_TYPE_COMMUNITY_RELATIONSHIP__COLLISION_COUNT:
				setCollisionCount(COLLISION_COUNT_EDEFAULT);
				return;
			case SDOPackage.ASSET_TYPE_COMMUNITY_RELATIONSHIP__COMMUNITY:
				setCommunity((ResourceGroup) null);
				return;
			case SDOPackage.ASSET_TYPE_COMMUNITY_RELATIONSHIP__CONTAINER_URI:
				setContainerURI(CONTAINER_URI_EDEFAULT);
				return;
			case SDOPackage.ASSET_TYPE_COMMUNITY_RELATIONSHIP__ASSET_TYPE_RELATIONSHIP_ASSET_TYPE:
				setAssetTypeRelationship_assetType((AssetType) null);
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
			case SDOPackage.ASSET_TYPE_COMMUNITY_RELATIONSHIP__ASSET_TYPE_ID:
				return assetTypeId != ASSET_TYPE_ID_EDEFAULT;
			case SDOPackage.ASSET_TYPE_COMMUNITY_RELATIONSHIP__COMMUNITY_ID:
				return communityId != COMMUNITY_ID_EDEFAULT;
			case SDOPackage.ASSET_TYPE_COMMUNITY_RELATIONSHIP__DESCRIPTION:
				return isSetDescription();
			case SDOPackage.ASSET_TYPE_COMMUNITY_RELATIONSHIP__CONFIGURATION:
				return isSetConfiguration();
			case SDOPackage.ASSET_TYPE_COMMUNITY_RELATIONSHIP__LOCAL_COL:
				return LOCAL_COL_EDEFAULT == null ? localCol != null : !LOCAL_COL_EDEFAULT.equals(localCol);
			case SDOPackage.ASSET_TYPE_COMMUNITY_RELATIONSHIP__LOCAL:
				return isLocal() != LOCAL_EDEFAULT;
			case SDOPackage.ASSET_TYPE_COMMUNITY_RELATIONSHIP__COLLISION_COUNT:
				return collisionCount != COLLISION_COUNT_EDEFAULT;
			case SDOPackage.ASSET_TYPE_COMMUNITY_RELATIONSHIP__COMMUNITY:
				return community != null;
			case SDOPackage.ASSET_TYPE_COMMUNITY_RELATIONSHIP__CONTAINER_URI:
				return CONTAINER_URI_EDEFAULT == null ? containerURI != null : !CONTAINER_URI_EDEFAULT.equals(containerURI);
			case SDOPackage.ASSET_TYPE_COMMUNITY_RELATIONSHIP__ASSET_TYPE_RELATIONSHIP_ASSET_TYPE:
				return assetTypeRelationship_assetType != null;
		}
		return super.eIsSet(featureID);
	}

	/**
	 * Returns the configuration as an {@link AssetTypeConfiguration} object, parsing it into
	 * the configuration resource on first access.
	 * 
	 * @return the configuration expressed as the {@link AssetTypeConfiguration} object
	 * @generated NOT
	 */
	public AssetTypeConfiguration getAssetTypeConfiguration() {
		if (configResource == null) {
			loadConfiguration();
		}
		return atConfig;
	}

	/**
	 * Performs the resource load, done on first access and on calls to
	 * {@link #setConfiguration(String)} or {@link #unsetConfiguration()}
	 * once the resource exists.
	 */
	private void loadConfiguration() {
		if (configResource == null) {
			ResourceSet rset = RepositoryRoleImpl.createResourceSet();

			configResource = rset.createResource(RepositoryRoleImpl.TESTDATA_URI);

			configResource.eAdapters().add(new AdapterImpl() {
				public void notifyChanged(Notification notification) {
					if (notification.getFeatureID(Resource.class) == Resource.RESOURCE__IS_MODIFIED) {
						if (!configDirty && notification.getNewBooleanValue()) {
							/*
							 * Marks the configuration attribute as set, so it is
							 * regenerated from the configuration object.
							 */
							setConfigurationGen(getConfigurationGen());
							configDirty = true;
						} else if (configDirty && !notification.getNewBooleanValue()) {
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

		/* Ensure lazy-loading has loaded the configuration before using it */
		lazyLoadConfiguration();

		String config = getConfigurationGen();
		if (!UtilitiesCommon.isEmptyString(config)) {
			try {

				configResource.load(new ReaderInputStream(new StringReader(getConfigurationGen()),
						"UTF-8"), Collections.EMPTY_MAP); //$NON-NLS-1$
			} catch (IOException e) {
				// ignore; a default configuration is created below if nothing was loaded
			}
		}
		if (configResource.getContents().isEmpty()) {
			configResource.getContents().add(
					atConfig = EMFFactory.eINSTANCE.createAssetTypeConfiguration());
		} else {
			atConfig = (AssetTypeConfiguration) configResource.getContents().get(0);
		}
		configDirty = false;
		configResource.setTrackingModification(true);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public String toString() {
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (assetTypeId: "); //$NON-NLS-1$
		result.append(assetTypeId);
		result.append(", communityId: "); //$NON-NLS-1$
		result.append(communityId);
		result.append(", description: "); //$NON-NLS-1$
		if (descriptionESet) result.append(description);
		else result.append("<unset>"); //$NON-NLS-1$
		result.append(", configuration: "); //$NON-NLS-1$
		if (configurationESet) result.append(configuration);
		else result.append("<unset>"); //$NON-NLS-1$
		result.append(", localCol: "); //$NON-NLS-1$
		result.append(localCol);
		result.append(", collisionCount: "); //$NON-NLS-1$
		result.append(collisionCount);
		result.append(", containerURI: "); //$NON-NLS-1$
		result.append(containerURI);
		result.append(')');
		return result.toString();
	}

	/* (non-Javadoc)
	 * @see com.ibm.ram.repository.sdo.AssetTypeCommunityRelationship#isOverrideConstraints()
	 */
	public boolean isOverrideConstraints() {
		if (isLocal() || getAssetTypeConfiguration().isSetConstraints()) return true;
		return false;
	}

	/* (non-Javadoc)
	 * @see com.ibm.ram.repository.sdo.AssetTypeCommunityRelationship#isOverrideIndexingRules()
	 */
	public boolean isOverrideIndexingRules() {
		if (isLocal() || getAssetTypeConfiguration().isSetIndexingRules()) return true;
		return false;
	}

} // AssetTypeCommunityRelationshipImpl
