/*
 * Models a usage that owns three contained lists (context references, artifact activities, asset
 * activities) and points to one artifact it does not own. The lists are created lazily by their
 * getters. The artifact field may hold a proxy, which getArtifact resolves and caches when it is
 * read. Reflective get, set, unset and is-set calls dispatch on feature ID to those same getters
 * and setter, and unknown IDs fall through to EObjectImpl.
 */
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
			// The feature IDs tie each list to its case in the reflective switches below. Swapping
			// them would route get, set and inverse removal to the wrong list.
			contextRef = new EObjectContainmentEList(ContextRef.class, this, DefaultprofilePackage.USAGE__CONTEXT_REF);
		}
		return contextRef;
	}

	public EList getArtifactActivity() {
		if (artifactActivity == null) {
			artifactActivity = new EObjectContainmentEList(ArtifactActivity.class, this, DefaultprofilePackage.USAGE__ARTIFACT_ACTIVITY);
		}
		return artifactActivity;
	}

	public EList getAssetActivity() {
		if (assetActivity == null) {
			assetActivity = new EObjectContainmentEList(AssetActivity.class, this, DefaultprofilePackage.USAGE__ASSET_ACTIVITY);
		}
		return assetActivity;
	}

	/**
	 * If the stored artifact is still a proxy, it is resolved and the result replaces the proxy in
	 * the field, so later calls skip resolution. A RESOLVE notification is sent only when
	 * resolution returned a different object and some listener needs it. If the proxy cannot be
	 * resolved, the same proxy comes back and nothing is sent.
	 */
	public Artifact getArtifact() {
		if (artifact != null && artifact.eIsProxy()) {
			InternalEObject oldArtifact = (InternalEObject)artifact;
			artifact = (Artifact)eResolveProxy(oldArtifact);
			if (artifact != oldArtifact) {
				if (eNotificationRequired())
					eNotify(new ENotificationImpl(this, Notification.RESOLVE, DefaultprofilePackage.USAGE__ARTIFACT, oldArtifact, artifact));
			}
		}
		return artifact;
	}

	/**
	 * Returns the field as stored without resolving it, so the result may be an unresolved proxy;
	 * eGet uses this when resolve is false.
	 */
	public Artifact basicGetArtifact() {
		return artifact;
	}

	/**
	 * Plain reference assignment with no containment bookkeeping, so the artifact stays in its own
	 * container. Null clears the reference. The SET notification carries the old and new values
	 * even when they are the same object.
	 */
	public void setArtifact(Artifact newArtifact) {
		Artifact oldArtifact = artifact;
		artifact = newArtifact;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, DefaultprofilePackage.USAGE__ARTIFACT, oldArtifact, artifact));
	}

	/**
	 * Only the three containment lists have cases here. The artifact reference is not contained,
	 * so its ID falls through to the superclass.
	 */
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case DefaultprofilePackage.USAGE__CONTEXT_REF:
				return ((InternalEList)getContextRef()).basicRemove(otherEnd, msgs);
			case DefaultprofilePackage.USAGE__ARTIFACT_ACTIVITY:
				return ((InternalEList)getArtifactActivity()).basicRemove(otherEnd, msgs);
			case DefaultprofilePackage.USAGE__ASSET_ACTIVITY:
				return ((InternalEList)getAssetActivity()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	/**
	 * For the artifact, the resolve flag chooses between the resolving getter and the raw field.
	 */
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case DefaultprofilePackage.USAGE__CONTEXT_REF:
				return getContextRef();
			case DefaultprofilePackage.USAGE__ARTIFACT_ACTIVITY:
				return getArtifactActivity();
			case DefaultprofilePackage.USAGE__ASSET_ACTIVITY:
				return getAssetActivity();
			case DefaultprofilePackage.USAGE__ARTIFACT:
				if (resolve) return getArtifact();
				return basicGetArtifact();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	/**
	 * Each list is replaced wholesale (clear, then addAll of a Collection). The artifact value is
	 * cast and passed to setArtifact, so a value of the wrong type throws ClassCastException.
	 */
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case DefaultprofilePackage.USAGE__CONTEXT_REF:
				getContextRef().clear();
				getContextRef().addAll((Collection)newValue);
				return;
			case DefaultprofilePackage.USAGE__ARTIFACT_ACTIVITY:
				getArtifactActivity().clear();
				getArtifactActivity().addAll((Collection)newValue);
				return;
			case DefaultprofilePackage.USAGE__ASSET_ACTIVITY:
				getAssetActivity().clear();
				getAssetActivity().addAll((Collection)newValue);
				return;
			case DefaultprofilePackage.USAGE__ARTIFACT:
				setArtifact((Artifact)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	/**
	 * Unsetting a list empties it but keeps the list object; unsetting the artifact stores null
	 * through the setter, so listeners see a SET.
	 */
	public void eUnset(int featureID) {
		switch (featureID) {
			case DefaultprofilePackage.USAGE__CONTEXT_REF:
				getContextRef().clear();
				return;
			case DefaultprofilePackage.USAGE__ARTIFACT_ACTIVITY:
				getArtifactActivity().clear();
				return;
			case DefaultprofilePackage.USAGE__ASSET_ACTIVITY:
				getAssetActivity().clear();
				return;
			case DefaultprofilePackage.USAGE__ARTIFACT:
				setArtifact((Artifact)null);
				return;
		}
		super.eUnset(featureID);
	}

	/**
	 * Reads the fields directly, so this check neither creates lists nor resolves the proxy. An
	 * unresolved artifact proxy still counts as set.
	 */
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case DefaultprofilePackage.USAGE__CONTEXT_REF:
				return contextRef != null && !contextRef.isEmpty();
			case DefaultprofilePackage.USAGE__ARTIFACT_ACTIVITY:
				return artifactActivity != null && !artifactActivity.isEmpty();
			case DefaultprofilePackage.USAGE__ASSET_ACTIVITY:
				return assetActivity != null && !assetActivity.isEmpty();
			case DefaultprofilePackage.USAGE__ARTIFACT:
				return artifact != null;
		}
		return super.eIsSet(featureID);
	}

} //UsageImpl
