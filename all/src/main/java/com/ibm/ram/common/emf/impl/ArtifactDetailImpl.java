package com.ibm.ram.common.emf.impl;

import com.ibm.ram.common.emf.ArtifactDetail;
import com.ibm.ram.common.emf.ArtifactDetails;
import com.ibm.ram.common.emf.EMFPackage;
import com.ibm.ram.defaultprofile.Artifact;

import java.sql.Timestamp;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model object '<em><b>Artifact Detail</b></em>'.
 * <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * <ul>
 *   <li>{@link com.ibm.ram.common.emf.impl.ArtifactDetailImpl#getSize <em>Size</em>}</li>
 *   <li>{@link com.ibm.ram.common.emf.impl.ArtifactDetailImpl#getCreationDate <em>Creation Date</em>}</li>
 *   <li>{@link com.ibm.ram.common.emf.impl.ArtifactDetailImpl#getName <em>Name</em>}</li>
 *   <li>{@link com.ibm.ram.common.emf.impl.ArtifactDetailImpl#getPath <em>Path</em>}</li>
 *   <li>{@link com.ibm.ram.common.emf.impl.ArtifactDetailImpl#getDetailsContainer <em>Details Container</em>}</li>
 *   <li>{@link com.ibm.ram.common.emf.impl.ArtifactDetailImpl#getLastModifiedDate <em>Last Modified Date</em>}</li>
 *   <li>{@link com.ibm.ram.common.emf.impl.ArtifactDetailImpl#getAdler32CRC <em>Adler32 CRC</em>}</li>
 * </ul>
 * </p>
 *
 * @generated
 */
public class ArtifactDetailImpl extends EObjectImpl implements ArtifactDetail {
	/**
	 * The default value of the '{@link #getSize() <em>Size</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getSize()
	 * @generated
	 * @ordered
	 */
	protected static final long SIZE_EDEFAULT = 0;

	/**
	 * The cached value of the '{@link #getSize() <em>Size</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getSize()
	 * @generated
	 * @ordered
	 */
	protected long size = SIZE_EDEFAULT;

	/**
	 * The default value of the '{@link #getCreationDate() <em>Creation Date</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getCreationDate()
	 * @generated
	 * @ordered
	 */
	protected static final Timestamp CREATION_DATE_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getCreationDate() <em>Creation Date</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getCreationDate()
	 * @generated
	 * @ordered
	 */
	protected Timestamp creationDate = CREATION_DATE_EDEFAULT;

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
	 * The default value of the '{@link #getPath() <em>Path</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getPath()
	 * @generated
	 * @ordered
	 */
	protected static final String PATH_EDEFAULT = "/"; //$NON-NLS-1$

	/**
	 * The cached value of the '{@link #getPath() <em>Path</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getPath()
	 * @generated
	 * @ordered
	 */
	protected String path = PATH_EDEFAULT;

	/**
	 * The default value of the '{@link #getLastModifiedDate() <em>Last Modified Date</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getLastModifiedDate()
	 * @generated
	 * @ordered
	 */
	protected static final Timestamp LAST_MODIFIED_DATE_EDEFAULT = (Timestamp)EMFPackage.eINSTANCE.getEFactoryInstance().createFromString(EMFPackage.eINSTANCE.getTimestamp(), "2006-01-01 12:00:00.0");

	/**
	 * The cached value of the '{@link #getLastModifiedDate() <em>Last Modified Date</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getLastModifiedDate()
	 * @generated
	 * @ordered
	 */
	protected Timestamp lastModifiedDate = LAST_MODIFIED_DATE_EDEFAULT;

	/**
	 * The default value of the '{@link #getAdler32CRC() <em>Adler32 CRC</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getAdler32CRC()
	 * @generated
	 * @ordered
	 */
	protected static final long ADLER32_CRC_EDEFAULT = -1L;

	/**
	 * The cached value of the '{@link #getAdler32CRC() <em>Adler32 CRC</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getAdler32CRC()
	 * @generated
	 * @ordered
	 */
	protected long adler32CRC = ADLER32_CRC_EDEFAULT;

	/**
	 * <!-- begin-user-doc -->
	 * The manifest artifact this detail describes; set when the details are hooked up to a manifest.
	 * <!-- end-user-doc -->
	 * @generated NOT
	 */
	protected transient Artifact artifact;

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected ArtifactDetailImpl() {
		super();
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected EClass eStaticClass() {
		return EMFPackage.Literals.ARTIFACT_DETAIL;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public long getSize() {
		return size;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setSize(long newSize) {
		long oldSize = size;
		size = newSize;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, EMFPackage.ARTIFACT_DETAIL__SIZE, oldSize, size));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public Timestamp getCreationDate() {
		return creationDate;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setCreationDate(Timestamp newCreationDate) {
		Timestamp oldCreationDate = creationDate;
		creationDate = newCreationDate;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, EMFPackage.ARTIFACT_DETAIL__CREATION_DATE, oldCreationDate, creationDate));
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
			eNotify(new ENotificationImpl(this, Notification.SET, EMFPackage.ARTIFACT_DETAIL__NAME, oldName, name));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public String getPath() {
		return path;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setPath(String newPath) {
		String oldPath = path;
		path = newPath;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, EMFPackage.ARTIFACT_DETAIL__PATH, oldPath, path));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public ArtifactDetails getDetailsContainer() {
		if (eContainerFeatureID != EMFPackage.ARTIFACT_DETAIL__DETAILS_CONTAINER) return null;
		return (ArtifactDetails)eContainer();
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public NotificationChain basicSetDetailsContainer(ArtifactDetails newDetailsContainer, NotificationChain msgs) {
		msgs = eBasicSetContainer((InternalEObject)newDetailsContainer, EMFPackage.ARTIFACT_DETAIL__DETAILS_CONTAINER, msgs);
		return msgs;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setDetailsContainer(ArtifactDetails newDetailsContainer) {
		if (newDetailsContainer != eInternalContainer() || (eContainerFeatureID != EMFPackage.ARTIFACT_DETAIL__DETAILS_CONTAINER && newDetailsContainer != null)) {
			if (EcoreUtil.isAncestor(this, newDetailsContainer))
				throw new IllegalArgumentException("Recursive containment not allowed for " + toString()); //$NON-NLS-1$
			NotificationChain msgs = null;
			if (eInternalContainer() != null)
				msgs = eBasicRemoveFromContainer(msgs);
			if (newDetailsContainer != null)
				msgs = ((InternalEObject)newDetailsContainer).eInverseAdd(this, EMFPackage.ARTIFACT_DETAILS__ARTIFACT_DETAILS, ArtifactDetails.class, msgs);
			msgs = basicSetDetailsContainer(newDetailsContainer, msgs);
			if (msgs != null) msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, EMFPackage.ARTIFACT_DETAIL__DETAILS_CONTAINER, newDetailsContainer, newDetailsContainer));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public Timestamp getLastModifiedDate() {
		return lastModifiedDate;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setLastModifiedDate(Timestamp newLastModifiedDate) {
		Timestamp oldLastModifiedDate = lastModifiedDate;
		lastModifiedDate = newLastModifiedDate;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, EMFPackage.ARTIFACT_DETAIL__LAST_MODIFIED_DATE, oldLastModifiedDate, lastModifiedDate));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public long getAdler32CRC() {
		return adler32CRC;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setAdler32CRC(long newAdler32CRC) {
		long oldAdler32CRC = adler32CRC;
		adler32CRC = newAdler32CRC;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, EMFPackage.ARTIFACT_DETAIL__ADLER32_CRC, oldAdler32CRC, adler32CRC));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated NOT
	 */
	public Artifact getArtifact() {
		return artifact;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated NOT
	 */
	public void setArtifact(Artifact artifact) {
		this.artifact = artifact;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public NotificationChain eInverseAdd(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case EMFPackage.ARTIFACT_DETAIL__DETAILS_CONTAINER:
				if (eInternalContainer() != null)
					msgs = eBasicRemoveFromContainer(msgs);
				return basicSetDetailsContainer((ArtifactDetails)otherEnd, msgs);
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
			case EMFPackage.ARTIFACT_DETAIL__DETAILS_CONTAINER:
				return basicSetDetailsContainer(null, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public NotificationChain eBasicRemoveFromContainerFeature(NotificationChain msgs) {
		switch (eContainerFeatureID) {
			case EMFPackage.ARTIFACT_DETAIL__DETAILS_CONTAINER:
				return eInternalContainer().eInverseRemove(this, EMFPackage.ARTIFACT_DETAILS__ARTIFACT_DETAILS, ArtifactDetails.class, msgs);
		}
		return super.eBasicRemoveFromContainerFeature(msgs);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case EMFPackage.ARTIFACT_DETAIL__SIZE:
				return Long.valueOf(getSize());
			case EMFPackage.ARTIFACT_DETAIL__CREATION_DATE:
				return getCreationDate();
			case EMFPackage.ARTIFACT_DETAIL__NAME:
				return getName();
			case EMFPackage.ARTIFACT_DETAIL__PATH:
				return getPath();
			case EMFPackage.ARTIFACT_DETAIL__DETAILS_CONTAINER:
				return getDetailsContainer();
			case EMFPackage.ARTIFACT_DETAIL__LAST_MODIFIED_DATE:
				return getLastModifiedDate();
			case EMFPackage.ARTIFACT_DETAIL__ADLER32_CRC:
				return Long.valueOf(getAdler32CRC());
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
			case EMFPackage.ARTIFACT_DETAIL__SIZE:
				setSize(((Long)newValue).longValue());
				return;
			case EMFPackage.ARTIFACT_DETAIL__CREATION_DATE:
				setCreationDate((Timestamp)newValue);
				return;
			case EMFPackage.ARTIFACT_DETAIL__NAME:
				setName((String)newValue);
				return;
			case EMFPackage.ARTIFACT_DETAIL__PATH:
				setPath((String)newValue);
				return;
			case EMFPackage.ARTIFACT_DETAIL__DETAILS_CONTAINER:
				setDetailsContainer((ArtifactDetails)newValue);
				return;
			case EMFPackage.ARTIFACT_DETAIL__LAST_MODIFIED_DATE:
				setLastModifiedDate((Timestamp)newValue);
				return;
			case EMFPackage.ARTIFACT_DETAIL__ADLER32_CRC:
				setAdler32CRC(((Long)newValue).longValue());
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
			case EMFPackage.ARTIFACT_DETAIL__SIZE:
				setSize(SIZE_EDEFAULT);
				return;
			case EMFPackage.ARTIFACT_DETAIL__CREATION_DATE:
				setCreationDate(CREATION_DATE_EDEFAULT);
				return;
			case EMFPackage.ARTIFACT_DETAIL__NAME:
				setName(NAME_EDEFAULT);
				return;
			case EMFPackage.ARTIFACT_DETAIL__PATH:
				setPath(PATH_EDEFAULT);
				return;
			case EMFPackage.ARTIFACT_DETAIL__DETAILS_CONTAINER:
				setDetailsContainer((ArtifactDetails)null);
				return;
			case EMFPackage.ARTIFACT_DETAIL__LAST_MODIFIED_DATE:
				setLastModifiedDate(LAST_MODIFIED_DATE_EDEFAULT);
				return;
			case EMFPackage.ARTIFACT_DETAIL__ADLER32_CRC:
				setAdler32CRC(ADLER32_CRC_EDEFAULT);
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
			case EMFPackage.ARTIFACT_DETAIL__SIZE:
				return size != SIZE_EDEFAULT;
			case EMFPackage.ARTIFACT_DETAIL__CREATION_DATE:
				return CREATION_DATE_EDEFAULT == null ? creationDate != null : !CREATION_DATE_EDEFAULT.equals(creationDate);
			case EMFPackage.ARTIFACT_DETAIL__NAME:
				return NAME_EDEFAULT == null ? name != null : !NAME_EDEFAULT.equals(name);
			case EMFPackage.ARTIFACT_DETAIL__PATH:
				return PATH_EDEFAULT == null ? path != null : !PATH_EDEFAULT.equals(path);
			case EMFPackage.ARTIFACT_DETAIL__DETAILS_CONTAINER:
				return getDetailsContainer() != null;
			case EMFPackage.ARTIFACT_DETAIL__LAST_MODIFIED_DATE:
				return LAST_MODIFIED_DATE_EDEFAULT == null ? lastModifiedDate != null : !LAST_MODIFIED_DATE_EDEFAULT.equals(lastModifiedDate);
			case EMFPackage.ARTIFACT_DETAIL__ADLER32_CRC:
				return adler32CRC != ADLER32_CRC_EDEFAULT;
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
		result.append(" (size: "); //$NON-NLS-1$
		result.append(size);
		result.append(", creationDate: "); //$NON-NLS-1$
		result.append(creationDate);
		result.append(", name: "); //$NON-NLS-1$
		result.append(name);
		result.append(", path: "); //$NON-NLS-1$
		result.append(path);
		result.append(", lastModifiedDate: "); //$NON-NLS-1$
		result.append(lastModifiedDate);
		result.append(", adler32CRC: "); //$NON-NLS-1$
		result.append(adler32CRC);
		result.append(')');
		return result.toString();
	}

} //ArtifactDetailImpl
