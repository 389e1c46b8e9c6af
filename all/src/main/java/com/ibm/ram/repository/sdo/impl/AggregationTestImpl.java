/*
 * Holds a boolean "and" flag, which defaults to true, and a list of child role tests that this
 * object contains. Both are exposed through typed accessors and through EMF's reflective eGet,
 * eSet, eUnset and eIsSet, which select a feature by its SDOPackage feature ID. Feature IDs not
 * handled here go to the superclass. Changing the flag fires a SET notification to any listeners.
 * The list is created on first access.
 */
package com.ibm.ram.repository.sdo.impl;

import com.ibm.ram.repository.sdo.AbstractRoleTest;
import com.ibm.ram.repository.sdo.AggregationTest;
import com.ibm.ram.repository.sdo.SDOPackage;

import java.util.Collection;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.util.EObjectContainmentEList;
import org.eclipse.emf.ecore.util.InternalEList;

public class AggregationTestImpl extends AbstractRoleTestImpl implements
        AggregationTest {
    private static final long serialVersionUID = 1L;

    /**
     * eIsSet compares against this value, so explicitly setting the flag to true still reads as
     * unset.
     */
    protected static final boolean AND_EDEFAULT = true;
    
    protected boolean and = AND_EDEFAULT;

    /**
     * Stays null until getTests is first called, and eIsSet treats null the same as an empty list.
     */
    protected EList tests;

    protected AggregationTestImpl() {
        super();
    }

    protected EClass eStaticClass() {
        return SDOPackage.Literals.AGGREGATION_TEST;
    }

    public boolean isAnd() {
        return and;
    }

    /**
     * The old value is kept so the notification can carry both old and new values. It fires
     * whenever listeners require notification, even if the value did not change.
     */
    public void setAnd(boolean newAnd) {
        boolean oldAnd = and;
        and = newAnd;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET,
                    SDOPackage.AGGREGATION_TEST__AND, oldAnd, and));
    }

    public EList getTests() {
        if (tests == null) {
            // A containment list: the children it holds take this object as their container, and
            // the list is typed to AbstractRoleTest.
            tests = new EObjectContainmentEList(AbstractRoleTest.class, this,
                    SDOPackage.AGGREGATION_TEST__TESTS);
        }
        return tests;
    }

    /**
     * When a contained child's containment is broken from the other side, basicRemove drops it
     * from the list without triggering the inverse update again.
     */
    public NotificationChain eInverseRemove(InternalEObject otherEnd,
            int featureID, NotificationChain msgs) {
        switch (featureID) {
            case SDOPackage.AGGREGATION_TEST__TESTS:
                return ((InternalEList) getTests()).basicRemove(otherEnd, msgs);
        }
        return super.eInverseRemove(otherEnd, featureID, msgs);
    }

    public Object eGet(int featureID, boolean resolve, boolean coreType) {
        switch (featureID) {
            case SDOPackage.AGGREGATION_TEST__AND:
                return isAnd() ? Boolean.TRUE : Boolean.FALSE;
            case SDOPackage.AGGREGATION_TEST__TESTS:
                return getTests();
        }
        return super.eGet(featureID, resolve, coreType);
    }

    public void eSet(int featureID, Object newValue) {
        switch (featureID) {
            case SDOPackage.AGGREGATION_TEST__AND:
                setAnd(((Boolean) newValue).booleanValue());
                return;
            case SDOPackage.AGGREGATION_TEST__TESTS:
                // Setting the list reflectively replaces its contents: it is cleared first and
                // then filled from the given Collection.
                getTests().clear();
                getTests().addAll((Collection) newValue);
                return;
        }
        super.eSet(featureID, newValue);
    }

    public void eUnset(int featureID) {
        switch (featureID) {
            case SDOPackage.AGGREGATION_TEST__AND:
                // Going through setAnd means unsetting still fires a notification.
                setAnd(AND_EDEFAULT);
                return;
            case SDOPackage.AGGREGATION_TEST__TESTS:
                // The list object is kept but emptied, so eIsSet then returns false.
                getTests().clear();
                return;
        }
        super.eUnset(featureID);
    }

    public boolean eIsSet(int featureID) {
        switch (featureID) {
            case SDOPackage.AGGREGATION_TEST__AND:
                return and != AND_EDEFAULT;
            case SDOPackage.AGGREGATION_TEST__TESTS:
                return tests != null && !tests.isEmpty();
        }
        return super.eIsSet(featureID);
    }

    public String toString() {
        if (eIsProxy())
            return super.toString();

        // For example, the base text followed by " (and: true)".
        StringBuffer result = new StringBuffer(super.toString());
        result.append(" (and: ");
        result.append(and);
        result.append(')');
        return result.toString();
    }

}
