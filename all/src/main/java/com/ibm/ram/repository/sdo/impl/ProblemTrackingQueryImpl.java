package com.ibm.ram.repository.sdo.impl;

import com.ibm.ram.repository.sdo.ProblemTrackingConfiguration;
import com.ibm.ram.repository.sdo.ProblemTrackingQuery;
import com.ibm.ram.repository.sdo.ProblemTrackingQueryForum;
import com.ibm.ram.repository.sdo.SDOPackage;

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
 * <!-- begin-user-doc -->
 * An implementation of the model object '<em><b>Problem Tracking Query</b></em>'.
 * <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * <ul>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.ProblemTrackingQueryImpl#getId <em>Id</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.ProblemTrackingQueryImpl#getName <em>Name</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.ProblemTrackingQueryImpl#getDescription <em>Description</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.ProblemTrackingQueryImpl#getConfigId <em>Config Id</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.ProblemTrackingQueryImpl#getMetadata <em>Metadata</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.ProblemTrackingQueryImpl#getForumQueries <em>Forum Queries</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.ProblemTrackingQueryImpl#getConfig <em>Config</em>}</li>
 * </ul>
 * </p>
 *
 * @generated
 */
public class ProblemTrackingQueryImpl extends EDataObjectImpl implements ProblemTrackingQuery {
	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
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
	 * The default value of the '{@link #getConfigId() <em>Config Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getConfigId()
	 * @generated
	 * @ordered
	 */
	protected static final int CONFIG_ID_EDEFAULT = 0;

	/**
	 * The cached value of the '{@link #getConfigId() <em>Config Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getConfigId()
	 * @generated
	 * @ordered
	 */
	protected int configId = CONFIG_ID_EDEFAULT;

	/**
	 * The default value of the '{@link #getMetadata() <em>Metadata</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getMetadata()
	 * @generated
	 * @ordered
	 */
	protected static final String METADATA_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getMetadata() <em>Metadata</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getMetadata()
	 * @generated
	 * @ordered
	 */
	protected String metadata = METADATA_EDEFAULT;

	/**
	 * The cached value of the '{@link #getForumQueries() <em>Forum Queries</em>}' reference list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getForumQueries()
	 * @generated
	 * @ordered
	 */
	protected EList forumQueries;

	/**
	 * The cached value of the '{@link #getConfig() <em>Config</em>}' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getConfig()
	 * @generated
	 * @ordered
	 */
	protected ProblemTrackingConfiguration config;

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected ProblemTrackingQueryImpl() {
		super();
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected EClass eStaticClass() {
		return SDOPackage.Literals.PROBLEM_TRACKING_QUERY;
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
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.PROBLEM_TRACKING_QUERY__ID, oldId, id));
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
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.PROBLEM_TRACKING_QUERY__NAME, oldName, name));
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
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.PROBLEM_TRACKING_QUERY__DESCRIPTION, oldDescription, description));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public int getConfigId() {
		return configId;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setConfigId(int newConfigId) {
		int oldConfigId = configId;
		configId = newConfigId;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.PROBLEM_TRACKING_QUERY__CONFIG_ID, oldConfigId, configId));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public String getMetadata() {
		return metadata;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setMetadata(String newMetadata) {
		String oldMetadata = metadata;
		metadata = newMetadata;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.PROBLEM_TRACKING_QUERY__METADATA, oldMetadata, metadata));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EList getForumQueries() {
		if (forumQueries == null) {
			forumQueries = new EObjectWithInverseResolvingEList(ProblemTrackingQueryForum.class, this, SDOPackage.PROBLEM_TRACKING_QUERY__FORUM_QUERIES, SDOPackage.PROBLEM_TRACKING_QUERY_FORUM__QUERY);
		}
		return forumQueries;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public ProblemTrackingConfiguration getConfig() {
		if (config != null && config.eIsProxy()) {
			InternalEObject oldConfig = (InternalEObject)config;
			config = (ProblemTrackingConfiguration)eResolveProxy(oldConfig);
			if (config != oldConfig) {
				if (eNotificationRequired())
					eNotify(new ENotificationImpl(this, Notification.RESOLVE, SDOPackage.PROBLEM_TRACKING_QUERY__CONFIG, oldConfig, config));
			}
		}
		return config;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public ProblemTrackingConfiguration basicGetConfig() {
		return config;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public NotificationChain basicSetConfig(ProblemTrackingConfiguration newConfig, NotificationChain msgs) {
		ProblemTrackingConfiguration oldConfig = config;
		config = newConfig;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, SDOPackage.PROBLEM_TRACKING_QUERY__CONFIG, oldConfig, newConfig);
			if (msgs == null) msgs = notification; else msgs.add(notification);
		}
		return msgs;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setConfig(ProblemTrackingConfiguration newConfig) {
		if (newConfig != config) {
			NotificationChain msgs = null;
			if (config != null)
				msgs = ((InternalEObject)config).eInverseRemove(this, SDOPackage.PROBLEM_TRACKING_CONFIGURATION__QUERIES, ProblemTrackingConfiguration.class, msgs);
			if (newConfig != null)
				msgs = ((InternalEObject)newConfig).eInverseAdd(this, SDOPackage.PROBLEM_TRACKING_CONFIGURATION__QUERIES, ProblemTrackingConfiguration.class, msgs);
			msgs = basicSetConfig(newConfig, msgs);
			if (msgs != null) msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.PROBLEM_TRACKING_QUERY__CONFIG, newConfig, newConfig));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public NotificationChain eInverseAdd(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case SDOPackage.PROBLEM_TRACKING_QUERY__FORUM_QUERIES:
				return ((InternalEList)getForumQueries()).basicAdd(otherEnd, msgs);
			case SDOPackage.PROBLEM_TRACKING_QUERY__CONFIG:
				if (config != null)
					msgs = ((InternalEObject)config).eInverseRemove(this, SDOPackage.PROBLEM_TRACKING_CONFIGURATION__QUERIES, ProblemTrackingConfiguration.class, msgs);
				return basicSetConfig((ProblemTrackingConfiguration)otherEnd, msgs);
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
			case SDOPackage.PROBLEM_TRACKING_QUERY__FORUM_QUERIES:
				return ((InternalEList)getForumQueries()).basicRemove(otherEnd, msgs);
			case SDOPackage.PROBLEM_TRACKING_QUERY__CONFIG:
				return basicSetConfig(null, msgs);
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
			case SDOPackage.PROBLEM_TRACKING_QUERY__ID:
				return Integer.valueOf(getId());
			case SDOPackage.PROBLEM_TRACKING_QUERY__NAME:
				return getName();
			case SDOPackage.PROBLEM_TRACKING_QUERY__DESCRIPTION:
				return getDescription();
			case SDOPackage.PROBLEM_TRACKING_QUERY__CONFIG_ID:
				return Integer.valueOf(getConfigId());
			case SDOPackage.PROBLEM_TRACKING_QUERY__METADATA:
				return getMetadata();
			case SDOPackage.PROBLEM_TRACKING_QUERY__FORUM_QUERIES:
				return getForumQueries();
			case SDOPackage.PROBLEM_TRACKING_QUERY__CONFIG:
				if (resolve) return getConfig();
				return basicGetConfig();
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
			case SDOPackage.PROBLEM_TRACKING_QUERY__ID:
				setId(((Integer)newValue).intValue());
				return;
			case SDOPackage.PROBLEM_TRACKING_QUERY__NAME:
				setName((String)newValue);
				return;
			case SDOPackage.PROBLEM_TRACKING_QUERY__DESCRIPTION:
				setDescription((String)newValue);
				return;
			case SDOPackage.PROBLEM_TRACKING_QUERY__CONFIG_ID:
				setConfigId(((Integer)newValue).intValue());
				return;
			case SDOPackage.PROBLEM_TRACKING_QUERY__METADATA:
				setMetadata((String)newValue);
				return;
			case SDOPackage.PROBLEM_TRACKING_QUERY__FORUM_QUERIES:
				getForumQueries().clear();
				getForumQueries().addAll((Collection)newValue);
				return;
			case SDOPackage.PROBLEM_TRACKING_QUERY__CONFIG:
				setConfig((ProblemTrackingConfiguration)newValue);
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
			case SDOPackage.PROBLEM_TRACKING_QUERY__ID:
				setId(ID_EDEFAULT);
				return;
			case SDOPackage.PROBLEM_TRACKING_QUERY__NAME:
				setName(NAME_EDEFAULT);
				return;
			case SDOPackage.PROBLEM_TRACKING_QUERY__DESCRIPTION:
				setDescription(DESCRIPTION_EDEFAULT);
				return;
			case SDOPackage.PROBLEM_TRACKING_QUERY__CONFIG_ID:
				setConfigId(CONFIG_ID_EDEFAULT);
				return;
			case SDOPackage.PROBLEM_TRACKING_QUERY__METADATA:
				setMetadata(METADATA_EDEFAULT);
				return;
			case SDOPackage.PROBLEM_TRACKING_QUERY__FORUM_QUERIES:
				getForumQueries().clear();
				return;
			case SDOPackage.PROBLEM_TRACKING_QUERY__CONFIG:
				setConfig((ProblemTrackingConfiguration)null);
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
			case SDOPackage.PROBLEM_TRACKING_QUERY__ID:
				return id != ID_EDEFAULT;
			case SDOPackage.PROBLEM_TRACKING_QUERY__NAME:
				return NAME_EDEFAULT == null ? name != null : !NAME_EDEFAULT.equals(name);
			case SDOPackage.PROBLEM_TRACKING_QUERY__DESCRIPTION:
				return DESCRIPTION_EDEFAULT == null ? description != null : !DESCRIPTION_EDEFAULT.equals(description);
			case SDOPackage.PROBLEM_TRACKING_QUERY__CONFIG_ID:
				return configId != CONFIG_ID_EDEFAULT;
			case SDOPackage.PROBLEM_TRACKING_QUERY__METADATA:
				return METADATA_EDEFAULT == null ? metadata != null : !METADATA_EDEFAULT.equals(metadata);
			case SDOPackage.PROBLEM_TRACKING_QUERY__FORUM_QUERIES:
				return forumQueries != null && !forumQueries.isEmpty();
			case SDOPackage.PROBLEM_TRACKING_QUERY__CONFIG:
				return config != null;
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
		result.append(" (id: "); //$NON-NLS-1$
		result.append(id);
		result.append(", name: "); //$NON-NLS-1$
		result.append(name);
		result.append(", description: "); //$NON-NLS-1$
		result.append(description);
		result.append(", configId: "); //$NON-NLS-1$
		result.append(configId);
		result.append(", metadata: "); //$NON-NLS-1$
		result.append(metadata);
		result.append(')');
		return result.toString();
	}

} //ProblemTrackingQueryImpl
