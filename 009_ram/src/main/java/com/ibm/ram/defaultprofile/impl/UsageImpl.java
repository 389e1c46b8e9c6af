package com.ibm.ram.defaultprofile.impl;

import com.ibm.ram.defaultprofile.Artifact;
import com.ibm.ram.defaultprofile.ArtifactActivity;
import com.ibm.ram.defaultprofile.AssetActivity;
import com.ibm.ram.defaultprofile.ContextRef;
import com.ibm.ram.defaultprofile.DefaultprofilePackage;
import com.ibm.ram.defaultprofile.Usage;

import java.util.Collection;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;
import org.eclipse.emf.ecore.util.EObjectContainmentEList;
import org.eclipse.emf.ecore.util.InternalEList;

/**
 * Owns three contained lists (IDs 0 to 2) and holds one non-containment reference to an artifact
 * (ID 3). The artifact may be a proxy until it is read.
 */
public class UsageImpl extends EObjectImpl implements Usage {
	/**
	 * The cached value of the '{@link #getContextRef() <em>Context Ref</em>}' containment reference list.
	 */
	protected EList contextRef = null;

	/**
	 * The cached value of the '{@link #getArtifactActivity() <em>Artifact Activity</em>}' containment reference list.
	 */
	protected EList artifactActivity = null;

	/**
	 * The cached value of the '{@link #getAssetActivity() <em>Asset Activity</em>}' containment reference list.
	 */
	protected EList assetActivity = null;

	/**
	 * The cached value of the '{@link #getArtifact() <em>Artifact</em>}' reference.
	 */
	protected Artifact artifact = null;

	protected UsageImpl() {
		super();
	}

	protected EClass eStaticClass() {
		return DefaultprofilePackage.Literals.USAGE;
	}

	public EList getContextRef() {
		if (contextRef == null) {
			// IDs 0, 1 and 2 tie each list to its case in the reflective switches below. Swapping
			// them would route get, set and inverse removal to the wrong list.
			contextRef = new EObjectContainmentEList(ContextRef.class, this, 0);
		}
		return contextRef;
	}

	public EList getArtifactActivity() {
		if (artifactActivity == null) {
			artifactActivity = new EObjectContainmentEList(ArtifactActivity.class, this, 1);
		}
		return artifactActivity;
	}

	public EList getAssetActivity() {
		if (assetActivity == null) {
			assetActivity = new EObjectContainmentEList(AssetActivity.class, this, 2);
		}
		return assetActivity;
	}

	public Artifact getArtifact() {
		// A proxy stands for an artifact kept in another resource. Reading resolves it and stores
		// the result in the field, so later reads skip resolution.
		if (artifact != null && artifact.eIsProxy()) {
			InternalEObject oldArtifact = (InternalEObject)artifact;
			artifact = (Artifact)eResolveProxy(oldArtifact);
			// Listeners hear RESOLVE only when resolution gave a different object. If resolution
			// fails, the same proxy is returned and nothing is sent.
			if (artifact != oldArtifact) {
				if (eNotificationRequired())
					eNotify(new ENotificationImpl(this, Notification.RESOLVE, 3, oldArtifact, artifact));
			}
		}
		return artifact;
	}

	/**
	 * Returns the stored value without resolving it, so it may be a proxy.
	 */
	public Artifact basicGetArtifact() {
		return artifact;
	}

	public void setArtifact(Artifact newArtifact) {
		Artifact oldArtifact = artifact;
		// A plain assignment: the artifact is not contained, so it is neither detached from its
		// container nor owned by this usage. SET is sent even when the value is unchanged.
		artifact = newArtifact;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 3, oldArtifact, artifact));
	}

	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case 0:
				return ((InternalEList)getContextRef()).basicRemove(otherEnd, msgs);
			case 1:
				return ((InternalEList)getArtifactActivity()).basicRemove(otherEnd, msgs);
			case 2:
				return ((InternalEList)getAssetActivity()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 0:
				return getContextRef();
			case 1:
				return getArtifactActivity();
			case 2:
				return getAssetActivity();
			case 3:
				// With resolve false, a proxy is returned as stored and its target resource is not
				// loaded.
				if (resolve) return getArtifact();
				return basicGetArtifact();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 0:
				getContextRef().clear();
				getContextRef().addAll((Collection)newValue);
				return;
			case 1:
				getArtifactActivity().clear();
				getArtifactActivity().addAll((Collection)newValue);
				return;
			case 2:
				getAssetActivity().clear();
				getAssetActivity().addAll((Collection)newValue);
				return;
			case 3:
				setArtifact((Artifact)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	public void eUnset(int featureID) {
		switch (featureID) {
			case 0:
				getContextRef().clear();
				return;
			case 1:
				getArtifactActivity().clear();
				return;
			case 2:
				getAssetActivity().clear();
				return;
			case 3:
				// Storing null is what makes eIsSet report this reference as unset.
				setArtifact((Artifact)null);
				return;
		}
		super.eUnset(featureID);
	}

	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 0:
				return contextRef != null && !contextRef.isEmpty();
			case 1:
				return artifactActivity != null && !artifactActivity.isEmpty();
			case 2:
				return assetActivity != null && !assetActivity.isEmpty();
			case 3:
				// A proxy counts as set; nothing is resolved here.
				return artifact != null;
		}
		return super.eIsSet(featureID);
	}

} //UsageImpl
