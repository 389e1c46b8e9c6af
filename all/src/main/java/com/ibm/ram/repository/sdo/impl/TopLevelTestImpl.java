/*
 * Extends a role test with two contained child role tests, userClassTest and standardTests, so
 * AbstractRoleTest objects can form a tree. Each setter detaches the old child from this
 * container, attaches the new one, stores the field, and then dispatches the gathered
 * notifications once. eInverseRemove clears a slot when a child leaves this container from the
 * child's side. The reflective eGet, eSet, eUnset and eIsSet methods route the two feature IDs to
 * the typed methods and pass other IDs to AbstractRoleTestImpl.
 */
package com.ibm.ram.repository.sdo.impl;

import com.ibm.ram.repository.sdo.AbstractRoleTest;
import com.ibm.ram.repository.sdo.SDOPackage;
import com.ibm.ram.repository.sdo.TopLevelTest;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;

public class TopLevelTestImpl extends AbstractRoleTestImpl implements TopLevelTest {
	private static final long serialVersionUID = 1L;
	/**
	 * Both fields are containment slots: a child stored through the setters has this object
	 * recorded as its container, under that slot's feature ID.
	 */
	protected AbstractRoleTest userClassTest;
	protected AbstractRoleTest standardTests;
	
	protected TopLevelTestImpl() {
		super();
	}

	protected EClass eStaticClass() {
		return SDOPackage.Literals.TOP_LEVEL_TEST;
	}

	/**
	 * Returns the field as stored; no proxy resolution is done here.
	 */
	public AbstractRoleTest getUserClassTest() {
		return userClassTest;
	}
	
	/**
	 * Only swaps the field and queues a SET event on msgs, or starts a chain when msgs is null.
	 * The child's container link is not touched, so ordinary callers should use setUserClassTest.
	 */
	public NotificationChain basicSetUserClassTest(AbstractRoleTest newUserClassTest, NotificationChain msgs) {
		AbstractRoleTest oldUserClassTest = userClassTest;
		userClassTest = newUserClassTest;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, SDOPackage.TOP_LEVEL_TEST__USER_CLASS_TEST, oldUserClassTest, newUserClassTest);
			if (msgs == null) msgs = notification; else msgs.add(notification);
		}
		return msgs;
	}

	/**
	 * Example: replacing child C1 with C2 releases C1 from this container, attaches C2, stores C2,
	 * and dispatches one chain. Passing the current child changes nothing but still sends a SET
	 * whose old and new values are equal.
	 */
	public void setUserClassTest(AbstractRoleTest newUserClassTest) {
		if (newUserClassTest != userClassTest) {
			NotificationChain msgs = null;
			// EOPPOSITE_FEATURE_BASE minus the feature ID is EMF's container-side code. With a null
			// class it marks this object as the child's container, not as a named opposite feature.
			if (userClassTest != null)
				msgs = ((InternalEObject)userClassTest).eInverseRemove(this, EOPPOSITE_FEATURE_BASE - SDOPackage.TOP_LEVEL_TEST__USER_CLASS_TEST, null, msgs);
			if (newUserClassTest != null)
				msgs = ((InternalEObject)newUserClassTest).eInverseAdd(this, EOPPOSITE_FEATURE_BASE - SDOPackage.TOP_LEVEL_TEST__USER_CLASS_TEST, null, msgs);
			msgs = basicSetUserClassTest(newUserClassTest, msgs);
			if (msgs != null) msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.TOP_LEVEL_TEST__USER_CLASS_TEST, newUserClassTest, newUserClassTest));
	}

	public AbstractRoleTest getStandardTests() {
		return standardTests;
	}

	public NotificationChain basicSetStandardTests(AbstractRoleTest newStandardTests, NotificationChain msgs) {
		AbstractRoleTest oldStandardTests = standardTests;
		standardTests = newStandardTests;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, SDOPackage.TOP_LEVEL_TEST__STANDARD_TESTS, oldStandardTests, newStandardTests);
			if (msgs == null) msgs = notification; else msgs.add(notification);
		}
		return msgs;
	}

	/**
	 * Follows the same steps as setUserClassTest, with its own feature ID in the container code so
	 * each child records which slot holds it.
	 */
	public void setStandardTests(AbstractRoleTest newStandardTests) {
		if (newStandardTests != standardTests) {
			NotificationChain msgs = null;
			if (standardTests != null)
				msgs = ((InternalEObject)standardTests).eInverseRemove(this, EOPPOSITE_FEATURE_BASE - SDOPackage.TOP_LEVEL_TEST__STANDARD_TESTS, null, msgs);
			if (newStandardTests != null)
				msgs = ((InternalEObject)newStandardTests).eInverseAdd(this, EOPPOSITE_FEATURE_BASE - SDOPackage.TOP_LEVEL_TEST__STANDARD_TESTS, null, msgs);
			msgs = basicSetStandardTests(newStandardTests, msgs);
			if (msgs != null) msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.TOP_LEVEL_TEST__STANDARD_TESTS, newStandardTests, newStandardTests));
	}

	/**
	 * Reached when a child leaves this container from its own side. The slot matching the feature
	 * ID is nulled without contacting the child again.
	 */
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case SDOPackage.TOP_LEVEL_TEST__USER_CLASS_TEST:
				return basicSetUserClassTest(null, msgs);
			case SDOPackage.TOP_LEVEL_TEST__STANDARD_TESTS:
				return basicSetStandardTests(null, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	/**
	 * Both children are returned straight from their fields, whatever resolve says.
	 */
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case SDOPackage.TOP_LEVEL_TEST__USER_CLASS_TEST:
				return getUserClassTest();
			case SDOPackage.TOP_LEVEL_TEST__STANDARD_TESTS:
				return getStandardTests();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case SDOPackage.TOP_LEVEL_TEST__USER_CLASS_TEST:
				setUserClassTest((AbstractRoleTest)newValue);
				return;
			case SDOPackage.TOP_LEVEL_TEST__STANDARD_TESTS:
				setStandardTests((AbstractRoleTest)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	/**
	 * Unsetting goes through the setters with null, so the removed child is also released from
	 * this container.
	 */
	public void eUnset(int featureID) {
		switch (featureID) {
			case SDOPackage.TOP_LEVEL_TEST__USER_CLASS_TEST:
				setUserClassTest((AbstractRoleTest)null);
				return;
			case SDOPackage.TOP_LEVEL_TEST__STANDARD_TESTS:
				setStandardTests((AbstractRoleTest)null);
				return;
		}
		super.eUnset(featureID);
	}

	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case SDOPackage.TOP_LEVEL_TEST__USER_CLASS_TEST:
				return userClassTest != null;
			case SDOPackage.TOP_LEVEL_TEST__STANDARD_TESTS:
				return standardTests != null;
		}
		return super.eIsSet(featureID);
	}

} //TopLevelTestImpl
