/*
 * Models a binding that pairs a string rule with a reference to a variability point it does not
 * own. Each setter stores the new value and then notifies listeners with the old and new values.
 * The reference getter resolves a proxy when it is read and caches the result. Reflective calls
 * dispatch on feature ID to these accessors, and toString appends the rule to the superclass
 * description.
 */
package com.ibm.ram.defaultprofile.impl;

import com.ibm.ram.defaultprofile.DefaultprofilePackage;
import com.ibm.ram.defaultprofile.VariabilityPoint;
import com.ibm.ram.defaultprofile.VariabilityPointBinding;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;

public class VariabilityPointBindingImpl extends EObjectImpl implements VariabilityPointBinding {
	/**
	 * The default value of the '{@link #getBindingRule() <em>Binding Rule</em>}' attribute.
	 * @see #getBindingRule()
	 */
	protected static final String BINDING_RULE_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getBindingRule() <em>Binding Rule</em>}' attribute.
	 * @see #getBindingRule()
	 */
	protected String bindingRule = BINDING_RULE_EDEFAULT;

	/**
	 * The cached value of the '{@link #getVariabilityPoint() <em>Variability Point</em>}' reference.
	 */
	protected VariabilityPoint variabilityPoint = null;

	protected VariabilityPointBindingImpl() {
		super();
	}

	protected EClass eStaticClass() {
		return DefaultprofilePackage.Literals.VARIABILITY_POINT_BINDING;
	}

	public String getBindingRule() {
		return bindingRule;
	}

	/**
	 * Accepts null, which is also the default. The notification is sent even if the rule did not
	 * change.
	 */
	public void setBindingRule(String newBindingRule) {
		String oldBindingRule = bindingRule;
		bindingRule = newBindingRule;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, DefaultprofilePackage.VARIABILITY_POINT_BINDING__BINDING_RULE, oldBindingRule, bindingRule));
	}

	/**
	 * Resolves a stored proxy and keeps the result in the field, so later reads skip resolution. A
	 * RESOLVE notification is sent only when a different object came back and a listener needs it.
	 */
	public VariabilityPoint getVariabilityPoint() {
		if (variabilityPoint != null && variabilityPoint.eIsProxy()) {
			InternalEObject oldVariabilityPoint = (InternalEObject)variabilityPoint;
			variabilityPoint = (VariabilityPoint)eResolveProxy(oldVariabilityPoint);
			if (variabilityPoint != oldVariabilityPoint) {
				if (eNotificationRequired())
					eNotify(new ENotificationImpl(this, Notification.RESOLVE, DefaultprofilePackage.VARIABILITY_POINT_BINDING__VARIABILITY_POINT, oldVariabilityPoint, variabilityPoint));
			}
		}
		return variabilityPoint;
	}

	/**
	 * Raw field access without proxy resolution; eGet uses it when resolve is false.
	 */
	public VariabilityPoint basicGetVariabilityPoint() {
		return variabilityPoint;
	}

	public void setVariabilityPoint(VariabilityPoint newVariabilityPoint) {
		VariabilityPoint oldVariabilityPoint = variabilityPoint;
		variabilityPoint = newVariabilityPoint;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, DefaultprofilePackage.VARIABILITY_POINT_BINDING__VARIABILITY_POINT, oldVariabilityPoint, variabilityPoint));
	}

	/**
	 * For the reference, the resolve flag decides whether a stored proxy is resolved before it is
	 * returned.
	 */
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case DefaultprofilePackage.VARIABILITY_POINT_BINDING__BINDING_RULE:
				return getBindingRule();
			case DefaultprofilePackage.VARIABILITY_POINT_BINDING__VARIABILITY_POINT:
				if (resolve) return getVariabilityPoint();
				return basicGetVariabilityPoint();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case DefaultprofilePackage.VARIABILITY_POINT_BINDING__BINDING_RULE:
				setBindingRule((String)newValue);
				return;
			case DefaultprofilePackage.VARIABILITY_POINT_BINDING__VARIABILITY_POINT:
				setVariabilityPoint((VariabilityPoint)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	/**
	 * Unsetting the rule writes the default, null, back through the setter, so listeners receive a
	 * SET notification.
	 */
	public void eUnset(int featureID) {
		switch (featureID) {
			case DefaultprofilePackage.VARIABILITY_POINT_BINDING__BINDING_RULE:
				setBindingRule(BINDING_RULE_EDEFAULT);
				return;
			case DefaultprofilePackage.VARIABILITY_POINT_BINDING__VARIABILITY_POINT:
				setVariabilityPoint((VariabilityPoint)null);
				return;
		}
		super.eUnset(featureID);
	}

	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case DefaultprofilePackage.VARIABILITY_POINT_BINDING__BINDING_RULE:
				// The default is null, so the first branch applies: a rule of "x" reports set and
				// a null rule reports unset.
				return BINDING_RULE_EDEFAULT == null ? bindingRule != null : !BINDING_RULE_EDEFAULT.equals(bindingRule);
			case DefaultprofilePackage.VARIABILITY_POINT_BINDING__VARIABILITY_POINT:
				return variabilityPoint != null;
		}
		return super.eIsSet(featureID);
	}

	public String toString() {
		// A proxy returns only the superclass text and leaves out the rule.
		if (eIsProxy()) return super.toString();

		// The result is the superclass text followed by " (bindingRule: x)". A null rule is
		// printed as the word null, because StringBuffer.append writes null that way.
		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (bindingRule: ");
		result.append(bindingRule);
		result.append(')');
		return result.toString();
	}

} //VariabilityPointBindingImpl
