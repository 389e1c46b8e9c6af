package com.ibm.ram.common.emf.impl;

import com.ibm.ram.common.emf.ArtifactConstraintType;
import com.ibm.ram.common.emf.ArtifactMatch;
import com.ibm.ram.common.emf.EMFPackage;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;

/**
 * <!-- begin-user-doc --> An implementation of the model object '<em><b>Artifact Match</b></em>'. <!--
 * end-user-doc -->
 * <p>
 * The following features are implemented:
 * <ul>
 *   <li>{@link com.ibm.ram.common.emf.impl.ArtifactMatchImpl#getMatchType <em>Match Type</em>}</li>
 *   <li>{@link com.ibm.ram.common.emf.impl.ArtifactMatchImpl#getMatchPattern <em>Match Pattern</em>}</li>
 * </ul>
 * </p>
 */
public class ArtifactMatchImpl extends EObjectImpl implements ArtifactMatch {
	/**
	 * The default value of the '{@link #getMatchType() <em>Match Type</em>}' attribute.
	 * 
	 * @see #getMatchType()
	 */
	protected static final ArtifactConstraintType MATCH_TYPE_EDEFAULT = ArtifactConstraintType.FORMAT_LITERAL;

	/**
	 * The cached value of the '{@link #getMatchType() <em>Match Type</em>}' attribute.
	 * 
	 * @see #getMatchType()
	 */
	protected ArtifactConstraintType matchType = MATCH_TYPE_EDEFAULT;

	/**
	 * The default value of the '{@link #getMatchPattern() <em>Match Pattern</em>}' attribute.
	 * 
	 * @see #getMatchPattern()
	 */
	protected static final String MATCH_PATTERN_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getMatchPattern() <em>Match Pattern</em>}' attribute.
	 * 
	 * @see #getMatchPattern()
	 */
	protected String matchPattern = MATCH_PATTERN_EDEFAULT;

	protected ArtifactMatchImpl() {
		super();
	}

	protected EClass eStaticClass() {
		return EMFPackage.Literals.ARTIFACT_MATCH;
	}

	public ArtifactConstraintType getMatchType() {
		return matchType;
	}

	public void setMatchType(ArtifactConstraintType newMatchType) {
		ArtifactConstraintType oldMatchType = matchType;
		// A null argument is stored as FORMAT_LITERAL, so matchType is never null, and listeners
		// receive the substituted value rather than null.
		matchType = newMatchType == null ? MATCH_TYPE_EDEFAULT : newMatchType;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					EMFPackage.ARTIFACT_MATCH__MATCH_TYPE, oldMatchType, matchType));
	}

	public String getMatchPattern() {
		return matchPattern;
	}

	public void setMatchPattern(String newMatchPattern) {
		String oldMatchPattern = matchPattern;
		matchPattern = newMatchPattern;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					EMFPackage.ARTIFACT_MATCH__MATCH_PATTERN, oldMatchPattern, matchPattern));
	}

	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case EMFPackage.ARTIFACT_MATCH__MATCH_TYPE:
				return getMatchType();
			case EMFPackage.ARTIFACT_MATCH__MATCH_PATTERN:
				return getMatchPattern();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case EMFPackage.ARTIFACT_MATCH__MATCH_TYPE:
				setMatchType((ArtifactConstraintType) newValue);
				return;
			case EMFPackage.ARTIFACT_MATCH__MATCH_PATTERN:
				setMatchPattern((String) newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	public void eUnset(int featureID) {
		switch (featureID) {
			case EMFPackage.ARTIFACT_MATCH__MATCH_TYPE:
				setMatchType(MATCH_TYPE_EDEFAULT);
				return;
			case EMFPackage.ARTIFACT_MATCH__MATCH_PATTERN:
				setMatchPattern(MATCH_PATTERN_EDEFAULT);
				return;
		}
		super.eUnset(featureID);
	}

	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case EMFPackage.ARTIFACT_MATCH__MATCH_TYPE:
				// Enum literals are singletons, so an identity comparison is enough. Explicitly
				// setting FORMAT_LITERAL therefore reads as not set.
				return matchType != MATCH_TYPE_EDEFAULT;
			case EMFPackage.ARTIFACT_MATCH__MATCH_PATTERN:
				// The default is null, so this reduces to "the pattern is non-null"; an empty
				// string still counts as set.
				return MATCH_PATTERN_EDEFAULT == null ? matchPattern != null
						: !MATCH_PATTERN_EDEFAULT.equals(matchPattern);
		}
		return super.eIsSet(featureID);
	}

	public String toString() {
		// A proxy prints only the base form, because its attribute fields hold no loaded values.
		if (eIsProxy())
			return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (matchType: "); //$NON-NLS-1$
		result.append(matchType);
		result.append(", matchPattern: "); //$NON-NLS-1$
		result.append(matchPattern);
		result.append(')');
		return result.toString();
	}

} // ArtifactMatchImpl
