/*
 * Holds a solution's artifacts in a contained list and exposes that list through a typed getter
 * and through EMF's reflective feature-ID methods. The list is created on first access by
 * getArtifact, and each reflective case goes through that getter, so all paths share one list
 * instance. Feature IDs this class does not handle are passed up to EObjectImpl.
 */
package com.ibm.ram.defaultprofile.impl;

import com.ibm.ram.defaultprofile.Artifact;
import com.ibm.ram.defaultprofile.DefaultprofilePackage;
import com.ibm.ram.defaultprofile.Solution;

import java.util.Collection;

import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.EObjectImpl;
import org.eclipse.emf.ecore.util.EObjectContainmentEList;
import org.eclipse.emf.ecore.util.InternalEList;

public class SolutionImpl extends EObjectImpl implements Solution {
	/**
	 * The cached value of the '{@link #getArtifact() <em>Artifact</em>}' containment reference list.
	 */
	protected EList artifact = null;

	protected SolutionImpl() {
		super();
	}

	/**
	 * Tells the EMF runtime which model class this object belongs to; reflective calls resolve
	 * feature IDs against it.
	 */
	protected EClass eStaticClass() {
		return DefaultprofilePackage.Literals.SOLUTION;
	}

	public EList getArtifact() {
		if (artifact == null) {
			// The feature ID here must match its case in the reflective methods below. Adding an
			// artifact makes this solution its container and takes it out of any previous
			// container.
			artifact = new EObjectContainmentEList(Artifact.class, this, DefaultprofilePackage.SOLUTION__ARTIFACT);
		}
		return artifact;
	}

	/**
	 * EMF calls this when an artifact leaves this solution by some other route, such as being
	 * added to another container. basicRemove drops it from the list without calling back into the
	 * artifact, and adds its notification to msgs.
	 */
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case DefaultprofilePackage.SOLUTION__ARTIFACT:
				return ((InternalEList)getArtifact()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case DefaultprofilePackage.SOLUTION__ARTIFACT:
				return getArtifact();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	/**
	 * Replaces the whole list by clearing it and then adding the given elements, so newValue must
	 * be a Collection or the cast throws ClassCastException.
	 */
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case DefaultprofilePackage.SOLUTION__ARTIFACT:
				getArtifact().clear();
				getArtifact().addAll((Collection)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	public void eUnset(int featureID) {
		switch (featureID) {
			case DefaultprofilePackage.SOLUTION__ARTIFACT:
				getArtifact().clear();
				return;
		}
		super.eUnset(featureID);
	}

	/**
	 * Reads the field rather than calling getArtifact, so checking never creates the list; a list
	 * that was never created and an empty one both count as unset.
	 */
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case DefaultprofilePackage.SOLUTION__ARTIFACT:
				return artifact != null && !artifact.isEmpty();
		}
		return super.eIsSet(featureID);
	}

} //SolutionImpl
