package com.ibm.ram.defaultprofile.impl;

import com.ibm.ram.defaultprofile.Artifact;
import com.ibm.ram.defaultprofile.ArtifactDependency;
import com.ibm.ram.defaultprofile.DefaultprofilePackage;
import com.ibm.ram.defaultprofile.DependencyKind;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model object '<em><b>Artifact Dependency</b></em>'.
 * <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * <ul>
 *   <li>{@link com.ibm.ram.defaultprofile.impl.ArtifactDependencyImpl#getDependencyType <em>Dependency Type</em>}</li>
 *   <li>{@link com.ibm.ram.defaultprofile.impl.ArtifactDependencyImpl#getArtifact <em>Artifact</em>}</li>
 *   <li>{@link com.ibm.ram.defaultprofile.impl.ArtifactDependencyImpl#getDependencyKind <em>Dependency Kind</em>}</li>
 * </ul>
 * </p>
 *
 * @generated
 */
public class ArtifactDependencyImpl extends EObjectImpl implements ArtifactDependency {
	/**
	 * The default value of the '{@link #getDependencyType() <em>Dependency Type</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getDependencyType()
	 * @generated
	 * @ordered
	 */
	protected static final String DEPENDENCY_TYPE_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getDependencyType() <em>Dependency Type</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getDependencyType()
	 * @generated
	 * @ordered
	 */
	protected String dependencyType = DEPENDENCY_TYPE_EDEFAULT;

	/**
	 * The cached value of the '{@link #getArtifact() <em>Artifact</em>}' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getArtifact()
	 * @generated
	 * @ordered
	 */
	protected Artifact artifact;

	/**
	 * The cached value of the '{@link #getDependencyKind() <em>Dependency Kind</em>}' containment reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getDependencyKind()
	 * @generated
	 * @ordered
	 */
	protected DependencyKind dependencyKind;

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected ArtifactDependencyImpl() {
		super();
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected EClass eStaticClass() {
		return DefaultprofilePackage.Literals.ARTIFACT_DEPENDENCY;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public String getDependencyType() {
		return dependencyType;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setDependencyType(String newDependencyType) {
		String oldDependencyType = dependencyType;
		dependencyType = newDependencyType;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, DefaultprofilePackage.ARTIFACT_DEPENDENCY__DEPENDENCY_TYPE, oldDependencyType, dependencyType));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public Artifact getArtifact() {
		if (artifact != null && artifact.eIsProxy()) {
			InternalEObject oldArtifact = (InternalEObject)artifact;
			artifact = (Artifact)eResolveProxy(oldArtifact);
			if (artifact != oldArtifact) {
				if (eNotificationRequired())
					eNotify(new ENotificationImpl(this, Notification.RESOLVE, DefaultprofilePackage.ARTIFACT_DEPENDENCY__ARTIFACT, oldArtifact, artifact));
			}
		}
		return artifact;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public Artifact basicGetArtifact() {
		return artifact;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setArtifact(Artifact newArtifact) {
		Artifact oldArtifact = artifact;
		artifact = newArtifact;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, DefaultprofilePackage.ARTIFACT_DEPENDENCY__ARTIFACT, oldArtifact, artifact));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public DependencyKind getDependencyKind() {
		return dependencyKind;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public NotificationChain basicSetDependencyKind(DependencyKind newDependencyKind, NotificationChain msgs) {
		DependencyKind oldDependencyKind = dependencyKind;
		dependencyKind = newDependencyKind;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, DefaultprofilePackage.ARTIFACT_DEPENDENCY__DEPENDENCY_KIND, oldDependencyKind, newDependencyKind);
			if (msgs == null) msgs = notification; else msgs.add(notification);
		}
		return msgs;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setDependencyKind(DependencyKind newDependencyKind) {
		if (newDependencyKind != dependencyKind) {
			NotificationChain msgs = null;
			if (dependencyKind != null)
				msgs = ((InternalEObject)dependencyKind).eInverseRemove(this, EOPPOSITE_FEATURE_BASE - DefaultprofilePackage.ARTIFACT_DEPENDENCY__DEPENDENCY_KIND, null, msgs);
			if (newDependencyKind != null)
				msgs = ((InternalEObject)newDependencyKind).eInverseAdd(this, EOPPOSITE_FEATURE_BASE - DefaultprofilePackage.ARTIFACT_DEPENDENCY__DEPENDENCY_KIND, null, msgs);
			msgs = basicSetDependencyKind(newDependencyKind, msgs);
			if (msgs != null) msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, DefaultprofilePackage.ARTIFACT_DEPENDENCY__DEPENDENCY_KIND, newDependencyKind, newDependencyKind));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case DefaultprofilePackage.ARTIFACT_DEPENDENCY__DEPENDENCY_KIND:
				return basicSetDependencyKind(null, msgs);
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
			case DefaultprofilePackage.ARTIFACT_DEPENDENCY__DEPENDENCY_TYPE:
				return getDependencyType();
			case DefaultprofilePackage.ARTIFACT_DEPENDENCY__ARTIFACT:
				if (resolve) return getArtifact();
				return basicGetArtifact();
			case DefaultprofilePackage.ARTIFACT_DEPENDENCY__DEPENDENCY_KIND:
				return getDependencyKind();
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
			case DefaultprofilePackage.ARTIFACT_DEPENDENCY__DEPENDENCY_TYPE:
				setDependencyType((String)newValue);
				return;
			case DefaultprofilePackage.ARTIFACT_DEPENDENCY__ARTIFACT:
				setArtifact((Artifact)newValue);
				return;
			case DefaultprofilePackage.ARTIFACT_DEPENDENCY__DEPENDENCY_KIND:
				setDependencyKind((DependencyKind)newValue);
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
			case DefaultprofilePackage.ARTIFACT_DEPENDENCY__DEPENDENCY_TYPE:
				setDependencyType(DEPENDENCY_TYPE_EDEFAULT);
				return;
			case DefaultprofilePackage.ARTIFACT_DEPENDENCY__ARTIFACT:
				setArtifact((Artifact)null);
				return;
			case DefaultprofilePackage.ARTIFACT_DEPENDENCY__DEPENDENCY_KIND:
				setDependencyKind((DependencyKind)null);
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
			case DefaultprofilePackage.ARTIFACT_DEPENDENCY__DEPENDENCY_TYPE:
				return DEPENDENCY_TYPE_EDEFAULT == null ? dependencyType != null : !DEPENDENCY_TYPE_EDEFAULT.equals(dependencyType);
			case DefaultprofilePackage.ARTIFACT_DEPENDENCY__ARTIFACT:
				return artifact != null;
			case DefaultprofilePackage.ARTIFACT_DEPENDENCY__DEPENDENCY_KIND:
				return dependencyKind != null;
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
		result.append(" (dependencyType: "); //$NON-NLS-1$
		result.append(dependencyType);
		result.append(')');
		return result.toString();
	}

} //ArtifactDependencyImpl
