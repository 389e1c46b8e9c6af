package com.ibm.ram.repository.sdo.impl;

import com.ibm.ram.repository.sdo.ProblemTrackingConfiguration;
import com.ibm.ram.repository.sdo.ProblemTrackingRepository;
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
 * An implementation of the model object '<em><b>Problem Tracking Repository</b></em>'.
 * <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * <ul>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.ProblemTrackingRepositoryImpl#getId <em>Id</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.ProblemTrackingRepositoryImpl#getName <em>Name</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.ProblemTrackingRepositoryImpl#getDescription <em>Description</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.ProblemTrackingRepositoryImpl#getConnection_type <em>Connection type</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.ProblemTrackingRepositoryImpl#getGroupId <em>Group Id</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.ProblemTrackingRepositoryImpl#getOwnerId <em>Owner Id</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.ProblemTrackingRepositoryImpl#getMetadata <em>Metadata</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.ProblemTrackingRepositoryImpl#getConfigurations <em>Configurations</em>}</li>
 * </ul>
 * </p>
 *
 * @generated
 */
public class ProblemTrackingRepositoryImpl extends EDataObjectImpl implements ProblemTrackingRepository {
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
	 * The default value of the '{@link #getConnection_type() <em>Connection type</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getConnection_type()
	 * @generated
	 * @ordered
	 */
	protected static final int CONNECTION_TYPE_EDEFAULT = 0;

	/**
	 * The cached value of the '{@link #getConnection_type() <em>Connection type</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getConnection_type()
	 * @generated
	 * @ordered
	 */
	protected int connection_type = CONNECTION_TYPE_EDEFAULT;

	/**
	 * The default value of the '{@link #getGroupId() <em>Group Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getGroupId()
	 * @generated
	 * @ordered
	 */
	protected static final int GROUP_ID_EDEFAULT = 0;

	/**
	 * The cached value of the '{@link #getGroupId() <em>Group Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getGroupId()
	 * @generated
	 * @ordered
	 */
	protected int groupId = GROUP_ID_EDEFAULT;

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
	 * The cached value of the '{@link #getConfigurations() <em>Configurations</em>}' reference list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getConfigurations()
	 * @generated
	 * @ordered
	 */
	protected EList configurations;

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected ProblemTrackingRepositoryImpl() {
		super();
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected EClass eStaticClass() {
		return SDOPackage.Literals.PROBLEM_TRACKING_REPOSITORY;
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
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.PROBLEM_TRACKING_REPOSITORY__ID, oldId, id));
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
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.PROBLEM_TRACKING_REPOSITORY__NAME, oldName, name));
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
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.PROBLEM_TRACKING_REPOSITORY__DESCRIPTION, oldDescription, description));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public int getConnection_type() {
		return connection_type;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setConnection_type(int newConnection_type) {
		int oldConnection_type = connection_type;
		connection_type = newConnection_type;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.PROBLEM_TRACKING_REPOSITORY__CONNECTION_TYPE, oldConnection_type, connection_type));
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
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.PROBLEM_TRACKING_REPOSITORY__GROUP_ID, oldGroupId, groupId));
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
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.PROBLEM_TRACKING_REPOSITORY__OWNER_ID, oldOwnerId, ownerId));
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
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.PROBLEM_TRACKING_REPOSITORY__METADATA, oldMetadata, metadata));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EList getConfigurations() {
		if (configurations == null) {
			configurations = new EObjectWithInverseResolvingEList(ProblemTrackingConfiguration.class, this, SDOPackage.PROBLEM_TRACKING_REPOSITORY__CONFIGURATIONS, SDOPackage.PROBLEM_TRACKING_CONFIGURATION__PROBLEM_REPOSITORY);
		}
		return configurations;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public NotificationChain eInverseAdd(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case SDOPackage.PROBLEM_TRACKING_REPOSITORY__CONFIGURATIONS:
				return ((InternalEList)getConfigurations()).basicAdd(otherEnd, msgs);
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
			case SDOPackage.PROBLEM_TRACKING_REPOSITORY__CONFIGURATIONS:
				return ((InternalEList)getConfigurations()).basicRemove(otherEnd, msgs);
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
			case SDOPackage.PROBLEM_TRACKING_REPOSITORY__ID:
				return Integer.valueOf(getId());
			case SDOPackage.PROBLEM_TRACKING_REPOSITORY__NAME:
				return getName();
			case SDOPackage.PROBLEM_TRACKING_REPOSITORY__DESCRIPTION:
				return getDescription();
			case SDOPackage.PROBLEM_TRACKING_REPOSITORY__CONNECTION_TYPE:
				return Integer.valueOf(getConnection_type());
			case SDOPackage.PROBLEM_TRACKING_REPOSITORY__GROUP_ID:
				return Integer.valueOf(getGroupId());
			case SDOPackage.PROBLEM_TRACKING_REPOSITORY__OWNER_ID:
				return Integer.valueOf(getOwnerId());
			case SDOPackage.PROBLEM_TRACKING_REPOSITORY__METADATA:
				return getMetadata();
			case SDOPackage.PROBLEM_TRACKING_REPOSITORY__CONFIGURATIONS:
				return getConfigurations();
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
			case SDOPackage.PROBLEM_TRACKING_REPOSITORY__ID:
				setId(((Integer)newValue).intValue());
				return;
			case SDOPackage.PROBLEM_TRACKING_REPOSITORY__NAME:
				setName((String)newValue);
				return;
			case SDOPackage.PROBLEM_TRACKING_REPOSITORY__DESCRIPTION:
				setDescription((String)newValue);
				return;
			case SDOPackage.PROBLEM_TRACKING_REPOSITORY__CONNECTION_TYPE:
				setConnection_type(((Integer)newValue).intValue());
				return;
			case SDOPackage.PROBLEM_TRACKING_REPOSITORY__GROUP_ID:
				setGroupId(((Integer)newValue).intValue());
				return;
			case SDOPackage.PROBLEM_TRACKING_REPOSITORY__OWNER_ID:
				setOwnerId(((Integer)newValue).intValue());
				return;
			case SDOPackage.PROBLEM_TRACKING_REPOSITORY__METADATA:
				setMetadata((String)newValue);
				return;
			case SDOPackage.PROBLEM_TRACKING_REPOSITORY__CONFIGURATIONS:
				getConfigurations().clear();
				getConfigurations().addAll((Collection)newValue);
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
			case SDOPackage.PROBLEM_TRACKING_REPOSITORY__ID:
				setId(ID_EDEFAULT);
				return;
			case SDOPackage.PROBLEM_TRACKING_REPOSITORY__NAME:
				setName(NAME_EDEFAULT);
				return;
			case SDOPackage.PROBLEM_TRACKING_REPOSITORY__DESCRIPTION:
				setDescription(DESCRIPTION_EDEFAULT);
				return;
			case SDOPackage.PROBLEM_TRACKING_REPOSITORY__CONNECTION_TYPE:
				setConnection_type(CONNECTION_TYPE_EDEFAULT);
				return;
			case SDOPackage.PROBLEM_TRACKING_REPOSITORY__GROUP_ID:
				setGroupId(GROUP_ID_EDEFAULT);
				return;
			case SDOPackage.PROBLEM_TRACKING_REPOSITORY__OWNER_ID:
				setOwnerId(OWNER_ID_EDEFAULT);
				return;
			case SDOPackage.PROBLEM_TRACKING_REPOSITORY__METADATA:
				setMetadata(METADATA_EDEFAULT);
				return;
			case SDOPackage.PROBLEM_TRACKING_REPOSITORY__CONFIGURATIONS:
				getConfigurations().clear();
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
			case SDOPackage.PROBLEM_TRACKING_REPOSITORY__ID:
				return id != ID_EDEFAULT;
			case SDOPackage.PROBLEM_TRACKING_REPOSITORY__NAME:
				return NAME_EDEFAULT == null ? name != null : !NAME_EDEFAULT.equals(name);
			case SDOPackage.PROBLEM_TRACKING_REPOSITORY__DESCRIPTION:
				return DESCRIPTION_EDEFAULT == null ? description != null : !DESCRIPTION_EDEFAULT.equals(description);
			case SDOPackage.PROBLEM_TRACKING_REPOSITORY__CONNECTION_TYPE:
				return connection_type != CONNECTION_TYPE_EDEFAULT;
			case SDOPackage.PROBLEM_TRACKING_REPOSITORY__GROUP_ID:
				return groupId != GROUP_ID_EDEFAULT;
			case SDOPackage.PROBLEM_TRACKING_REPOSITORY__OWNER_ID:
				return ownerId != OWNER_ID_EDEFAULT;
			case SDOPackage.PROBLEM_TRACKING_REPOSITORY__METADATA:
				return METADATA_EDEFAULT == null ? metadata != null : !METADATA_EDEFAULT.equals(metadata);
			case SDOPackage.PROBLEM_TRACKING_REPOSITORY__CONFIGURATIONS:
				return configurations != null && !configurations.isEmpty();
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
		result.append(", connection_type: "); //$NON-NLS-1$
		result.append(connection_type);
		result.append(", groupId: "); //$NON-NLS-1$
		result.append(groupId);
		result.append(", ownerId: "); //$NON-NLS-1$
		result.append(ownerId);
		result.append(", metadata: "); //$NON-NLS-1$
		result.append(metadata);
		result.append(')');
		return result.toString();
	}

} //ProblemTrackingRepositoryImpl
