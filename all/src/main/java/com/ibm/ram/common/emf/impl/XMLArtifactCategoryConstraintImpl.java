package com.ibm.ram.common.emf.impl;

import com.ibm.ram.common.emf.ArtifactMatch;
import com.ibm.ram.common.emf.EMFPackage;
import com.ibm.ram.common.emf.NamespaceMapping;
import com.ibm.ram.common.emf.XMLArtifactCategoryConstraint;

import java.util.Collection;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;
import org.eclipse.emf.ecore.util.EDataTypeUniqueEList;
import org.eclipse.emf.ecore.util.EObjectContainmentEList;
import org.eclipse.emf.ecore.util.InternalEList;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model object '<em><b>XML Artifact Category Constraint</b></em>'.
 * <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * <ul>
 *   <li>{@link com.ibm.ram.common.emf.impl.XMLArtifactCategoryConstraintImpl#getXpath <em>Xpath</em>}</li>
 *   <li>{@link com.ibm.ram.common.emf.impl.XMLArtifactCategoryConstraintImpl#getXMatchPattern <em>X Match Pattern</em>}</li>
 *   <li>{@link com.ibm.ram.common.emf.impl.XMLArtifactCategoryConstraintImpl#getNamespaces <em>Namespaces</em>}</li>
 *   <li>{@link com.ibm.ram.common.emf.impl.XMLArtifactCategoryConstraintImpl#getCategoryURIs <em>Category UR Is</em>}</li>
 *   <li>{@link com.ibm.ram.common.emf.impl.XMLArtifactCategoryConstraintImpl#getArtifactMatches <em>Artifact Matches</em>}</li>
 * </ul>
 * </p>
 *
 * @generated
 */
public class XMLArtifactCategoryConstraintImpl extends EObjectImpl implements XMLArtifactCategoryConstraint {
	/**
	 * The default value of the '{@link #getXpath() <em>Xpath</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getXpath()
	 * @generated
	 * @ordered
	 */
	protected static final String XPATH_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getXpath() <em>Xpath</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getXpath()
	 * @generated
	 * @ordered
	 */
	protected String xpath = XPATH_EDEFAULT;

	/**
	 * The default value of the '{@link #getXMatchPattern() <em>X Match Pattern</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getXMatchPattern()
	 * @generated
	 * @ordered
	 */
	protected static final String X_MATCH_PATTERN_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getXMatchPattern() <em>X Match Pattern</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getXMatchPattern()
	 * @generated
	 * @ordered
	 */
	protected String xMatchPattern = X_MATCH_PATTERN_EDEFAULT;

	/**
	 * The cached value of the '{@link #getNamespaces() <em>Namespaces</em>}' containment reference list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getNamespaces()
	 * @generated
	 * @ordered
	 */
	protected EList namespaces;

	/**
	 * The cached value of the '{@link #getCategoryURIs() <em>Category UR Is</em>}' attribute list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getCategoryURIs()
	 * @generated
	 * @ordered
	 */
	protected EList categoryURIs;

	/**
	 * The cached value of the '{@link #getArtifactMatches() <em>Artifact Matches</em>}' containment reference list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getArtifactMatches()
	 * @generated
	 * @ordered
	 */
	protected EList artifactMatches;

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected XMLArtifactCategoryConstraintImpl() {
		super();
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected EClass eStaticClass() {
		return EMFPackage.Literals.XML_ARTIFACT_CATEGORY_CONSTRAINT;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public String getXpath() {
		return xpath;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setXpath(String newXpath) {
		String oldXpath = xpath;
		xpath = newXpath;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, EMFPackage.XML_ARTIFACT_CATEGORY_CONSTRAINT__XPATH, oldXpath, xpath));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public String getXMatchPattern() {
		return xMatchPattern;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setXMatchPattern(String newXMatchPattern) {
		String oldXMatchPattern = xMatchPattern;
		xMatchPattern = newXMatchPattern;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, EMFPackage.XML_ARTIFACT_CATEGORY_CONSTRAINT__X_MATCH_PATTERN, oldXMatchPattern, xMatchPattern));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EList getNamespaces() {
		if (namespaces == null) {
			namespaces = new EObjectContainmentEList(NamespaceMapping.class, this, EMFPackage.XML_ARTIFACT_CATEGORY_CONSTRAINT__NAMESPACES);
		}
		return namespaces;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EList getCategoryURIs() {
		if (categoryURIs == null) {
			categoryURIs = new EDataTypeUniqueEList(String.class, this, EMFPackage.XML_ARTIFACT_CATEGORY_CONSTRAINT__CATEGORY_UR_IS);
		}
		return categoryURIs;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EList getArtifactMatches() {
		if (artifactMatches == null) {
			artifactMatches = new EObjectContainmentEList(ArtifactMatch.class, this, EMFPackage.XML_ARTIFACT_CATEGORY_CONSTRAINT__ARTIFACT_MATCHES);
		}
		return artifactMatches;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case EMFPackage.XML_ARTIFACT_CATEGORY_CONSTRAINT__NAMESPACES:
				return ((InternalEList)getNamespaces()).basicRemove(otherEnd, msgs);
			case EMFPackage.XML_ARTIFACT_CATEGORY_CONSTRAINT__ARTIFACT_MATCHES:
				return ((InternalEList)getArtifactMatches()).basicRemove(otherEnd, msgs);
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
			case EMFPackage.XML_ARTIFACT_CATEGORY_CONSTRAINT__XPATH:
				return getXpath();
			case EMFPackage.XML_ARTIFACT_CATEGORY_CONSTRAINT__X_MATCH_PATTERN:
				return getXMatchPattern();
			case EMFPackage.XML_ARTIFACT_CATEGORY_CONSTRAINT__NAMESPACES:
				return getNamespaces();
			case EMFPackage.XML_ARTIFACT_CATEGORY_CONSTRAINT__CATEGORY_UR_IS:
				return getCategoryURIs();
			case EMFPackage.XML_ARTIFACT_CATEGORY_CONSTRAINT__ARTIFACT_MATCHES:
				return getArtifactMatches();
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
			case EMFPackage.XML_ARTIFACT_CATEGORY_CONSTRAINT__XPATH:
				setXpath((String)newValue);
				return;
			case EMFPackage.XML_ARTIFACT_CATEGORY_CONSTRAINT__X_MATCH_PATTERN:
				setXMatchPattern((String)newValue);
				return;
			case EMFPackage.XML_ARTIFACT_CATEGORY_CONSTRAINT__NAMESPACES:
				getNamespaces().clear();
				getNamespaces().addAll((Collection)newValue);
				return;
			case EMFPackage.XML_ARTIFACT_CATEGORY_CONSTRAINT__CATEGORY_UR_IS:
				getCategoryURIs().clear();
				getCategoryURIs().addAll((Collection)newValue);
				return;
			case EMFPackage.XML_ARTIFACT_CATEGORY_CONSTRAINT__ARTIFACT_MATCHES:
				getArtifactMatches().clear();
				getArtifactMatches().addAll((Collection)newValue);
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
			case EMFPackage.XML_ARTIFACT_CATEGORY_CONSTRAINT__XPATH:
				setXpath(XPATH_EDEFAULT);
				return;
			case EMFPackage.XML_ARTIFACT_CATEGORY_CONSTRAINT__X_MATCH_PATTERN:
				setXMatchPattern(X_MATCH_PATTERN_EDEFAULT);
				return;
			case EMFPackage.XML_ARTIFACT_CATEGORY_CONSTRAINT__NAMESPACES:
				getNamespaces().clear();
				return;
			case EMFPackage.XML_ARTIFACT_CATEGORY_CONSTRAINT__CATEGORY_UR_IS:
				getCategoryURIs().clear();
				return;
			case EMFPackage.XML_ARTIFACT_CATEGORY_CONSTRAINT__ARTIFACT_MATCHES:
				getArtifactMatches().clear();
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
			case EMFPackage.XML_ARTIFACT_CATEGORY_CONSTRAINT__XPATH:
				return XPATH_EDEFAULT == null ? xpath != null : !XPATH_EDEFAULT.equals(xpath);
			case EMFPackage.XML_ARTIFACT_CATEGORY_CONSTRAINT__X_MATCH_PATTERN:
				return X_MATCH_PATTERN_EDEFAULT == null ? xMatchPattern != null : !X_MATCH_PATTERN_EDEFAULT.equals(xMatchPattern);
			case EMFPackage.XML_ARTIFACT_CATEGORY_CONSTRAINT__NAMESPACES:
				return namespaces != null && !namespaces.isEmpty();
			case EMFPackage.XML_ARTIFACT_CATEGORY_CONSTRAINT__CATEGORY_UR_IS:
				return categoryURIs != null && !categoryURIs.isEmpty();
			case EMFPackage.XML_ARTIFACT_CATEGORY_CONSTRAINT__ARTIFACT_MATCHES:
				return artifactMatches != null && !artifactMatches.isEmpty();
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
		result.append(" (xpath: "); //$NON-NLS-1$
		result.append(xpath);
		result.append(", xMatchPattern: "); //$NON-NLS-1$
		result.append(xMatchPattern);
		result.append(", categoryURIs: "); //$NON-NLS-1$
		result.append(categoryURIs);
		result.append(')');
		return result.toString();
	}

} //XMLArtifactCategoryConstraintImpl
