package com.ibm.ram.common.emf.impl;

import com.ibm.ram.common.emf.AssetTypeConfiguration;
import com.ibm.ram.common.emf.Attribute;
import com.ibm.ram.common.emf.ConstraintGrouping;
import com.ibm.ram.common.emf.EMFPackage;
import com.ibm.ram.common.emf.IndexingRule;
import com.ibm.ram.common.emf.PackageType;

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
 * <!-- begin-user-doc --> An implementation of the model object '<em><b>Asset Type Configuration</b></em>'. <!--
 * end-user-doc -->
 * <p>
 * The following features are implemented:
 * <ul>
 *   <li>{@link com.ibm.ram.common.emf.impl.AssetTypeConfigurationImpl#getAttributes <em>Attributes</em>}</li>
 *   <li>{@link com.ibm.ram.common.emf.impl.AssetTypeConfigurationImpl#getConstraints <em>Constraints</em>}</li>
 *   <li>{@link com.ibm.ram.common.emf.impl.AssetTypeConfigurationImpl#getIndexingRules <em>Indexing Rules</em>}</li>
 *   <li>{@link com.ibm.ram.common.emf.impl.AssetTypeConfigurationImpl#getPackageType <em>Package Type</em>}</li>
 * </ul>
 * </p>
 */
public class AssetTypeConfigurationImpl extends EObjectImpl implements AssetTypeConfiguration {
	/**
	 * The cached value of the '{@link #getAttributes() <em>Attributes</em>}' containment reference list.
	 * 
	 * @see #getAttributes()
	 */
	protected EList attributes;

	/**
	 * The cached value of the '{@link #getConstraints() <em>Constraints</em>}' containment reference list.
	 * 
	 * @see #getConstraints()
	 */
	protected EList constraints;

	/**
	 * The cached value of the '{@link #getIndexingRules() <em>Indexing Rules</em>}' containment
	 * reference list.
	 * 
	 * @see #getIndexingRules()
	 */
	protected EList indexingRules;

	/**
	 * The default value of the '{@link #getPackageType() <em>Package Type</em>}' attribute.
	 * 
	 * @see #getPackageType()
	 */
	protected static final PackageType PACKAGE_TYPE_EDEFAULT = PackageType.NONE_LITERAL;

	/**
	 * The cached value of the '{@link #getPackageType() <em>Package Type</em>}' attribute.
	 * 
	 * @see #getPackageType()
	 */
	protected PackageType packageType = PACKAGE_TYPE_EDEFAULT;

	/**
	 * This is true if the Package Type attribute has been set.
	 */
	protected boolean packageTypeESet;

	protected AssetTypeConfigurationImpl() {
		super();
	}

	protected EClass eStaticClass() {
		return EMFPackage.Literals.ASSET_TYPE_CONFIGURATION;
	}

	public EList getAttributes() {
		if(attributes == null) {
			// The list is created lazily and owned by this object as feature 0. It is a plain list
			// with no unset state, so "unset" here simply means empty.
			attributes = new EObjectContainmentEList(Attribute.class, this, EMFPackage.ASSET_TYPE_CONFIGURATION__ATTRIBUTES);
		}
		return attributes;
	}

	public EList getConstraints() {
		if(constraints == null) {
			// The Unsettable variant remembers that it was changed. A list that was filled and
			// then emptied still reports isSet() true until unset() is called.
			constraints = new EObjectContainmentEList.Unsettable(ConstraintGrouping.class, this, EMFPackage.ASSET_TYPE_CONFIGURATION__CONSTRAINTS);
		}
		return constraints;
	}

	public void unsetConstraints() {
		// A list that was never created stays uncreated; it already counts as unset.
		if(constraints != null)
			((InternalEList.Unsettable)constraints).unset();
	}

	public boolean isSetConstraints() {
		// This answers false without forcing creation of the list.
		if(constraints != null)
			return ((InternalEList.Unsettable)constraints).isSet();
		return false;
	}

	public EList getIndexingRules() {
		if(indexingRules == null) {
			indexingRules = new EObjectContainmentEList.Unsettable(IndexingRule.class, this, EMFPackage.ASSET_TYPE_CONFIGURATION__INDEXING_RULES);
		}
		return indexingRules;
	}

	public void unsetIndexingRules() {
		if(indexingRules != null)
			((InternalEList.Unsettable)indexingRules).unset();
	}

	public boolean isSetIndexingRules() {
		if(indexingRules != null)
			return ((InternalEList.Unsettable)indexingRules).isSet();
		return false;
	}

	public PackageType getPackageType() {
		return packageType;
	}

	public void setPackageType(PackageType newPackageType) {
		PackageType oldPackageType = packageType;
		// Null falls back to NONE_LITERAL but still marks the attribute as set. Setting the
		// default value explicitly is therefore distinguishable from never setting it.
		packageType = newPackageType == null ? PACKAGE_TYPE_EDEFAULT : newPackageType;
		boolean oldPackageTypeESet = packageTypeESet;
		packageTypeESet = true;
		if(eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, EMFPackage.ASSET_TYPE_CONFIGURATION__PACKAGE_TYPE, oldPackageType, packageType, !oldPackageTypeESet));
	}

	public void unsetPackageType() {
		PackageType oldPackageType = packageType;
		boolean oldPackageTypeESet = packageTypeESet;
		// The value and the flag are reset together, so isSetPackageType() and getPackageType()
		// stay consistent.
		packageType = PACKAGE_TYPE_EDEFAULT;
		packageTypeESet = false;
		if(eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.UNSET, EMFPackage.ASSET_TYPE_CONFIGURATION__PACKAGE_TYPE, oldPackageType, PACKAGE_TYPE_EDEFAULT, oldPackageTypeESet));
	}

	public boolean isSetPackageType() {
		return packageTypeESet;
	}

	/**
	 * Called when a contained child is detached from elsewhere. IDs 0 to 2 are the three
	 * containment lists; any other ID goes to the superclass.
	 */
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch(featureID) {
			case EMFPackage.ASSET_TYPE_CONFIGURATION__ATTRIBUTES:
				return ((InternalEList)getAttributes()).basicRemove(otherEnd, msgs);
			case EMFPackage.ASSET_TYPE_CONFIGURATION__CONSTRAINTS:
				return ((InternalEList)getConstraints()).basicRemove(otherEnd, msgs);
			case EMFPackage.ASSET_TYPE_CONFIGURATION__INDEXING_RULES:
				return ((InternalEList)getIndexingRules()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch(featureID) {
			case EMFPackage.ASSET_TYPE_CONFIGURATION__ATTRIBUTES:
				return getAttributes();
			case EMFPackage.ASSET_TYPE_CONFIGURATION__CONSTRAINTS:
				return getConstraints();
			case EMFPackage.ASSET_TYPE_CONFIGURATION__INDEXING_RULES:
				return getIndexingRules();
			case EMFPackage.ASSET_TYPE_CONFIGURATION__PACKAGE_TYPE:
				return getPackageType();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	public void eSet(int featureID, Object newValue) {
		switch(featureID) {
			case EMFPackage.ASSET_TYPE_CONFIGURATION__ATTRIBUTES:
				// The contents are replaced by clear-then-add, and newValue must be a Collection.
				// For the unsettable lists (constraints and indexing rules) this leaves them set even when newValue
				// is empty.
				getAttributes().clear();
				getAttributes().addAll((Collection)newValue);
				return;
			case EMFPackage.ASSET_TYPE_CONFIGURATION__CONSTRAINTS:
				getConstraints().clear();
				getConstraints().addAll((Collection)newValue);
				return;
			case EMFPackage.ASSET_TYPE_CONFIGURATION__INDEXING_RULES:
				getIndexingRules().clear();
				getIndexingRules().addAll((Collection)newValue);
				return;
			case EMFPackage.ASSET_TYPE_CONFIGURATION__PACKAGE_TYPE:
				setPackageType((PackageType)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	public void eUnset(int featureID) {
		switch(featureID) {
			case EMFPackage.ASSET_TYPE_CONFIGURATION__ATTRIBUTES:
				// Attributes have no separate unset state, so clearing the list is the unset.
				getAttributes().clear();
				return;
			case EMFPackage.ASSET_TYPE_CONFIGURATION__CONSTRAINTS:
				unsetConstraints();
				return;
			case EMFPackage.ASSET_TYPE_CONFIGURATION__INDEXING_RULES:
				unsetIndexingRules();
				return;
			case EMFPackage.ASSET_TYPE_CONFIGURATION__PACKAGE_TYPE:
				unsetPackageType();
				return;
		}
		super.eUnset(featureID);
	}

	public boolean eIsSet(int featureID) {
		switch(featureID) {
			case EMFPackage.ASSET_TYPE_CONFIGURATION__ATTRIBUTES:
				// This checks the field directly, so the query never creates the list.
				return attributes != null && !attributes.isEmpty();
			case EMFPackage.ASSET_TYPE_CONFIGURATION__CONSTRAINTS:
				return isSetConstraints();
			case EMFPackage.ASSET_TYPE_CONFIGURATION__INDEXING_RULES:
				return isSetIndexingRules();
			case EMFPackage.ASSET_TYPE_CONFIGURATION__PACKAGE_TYPE:
				return isSetPackageType();
		}
		return super.eIsSet(featureID);
	}

	public String toString() {
		if(eIsProxy())
			return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (packageType: "); //$NON-NLS-1$
		// When the flag is false, the text shows "<unset>" rather than the default NONE_LITERAL.
		if(packageTypeESet)
			result.append(packageType);
		else
			result.append("<unset>"); //$NON-NLS-1$
		result.append(')');
		return result.toString();
	}

	/**
	 * A configuration is clean if it holds no attributes, constraints, indexing rules or package type.
	 */
	public boolean isClean() {
		// getAttributes() creates the attributes list as a side effect. A constraints or
		// indexing-rules list that was once filled and then emptied, or a package type set
		// explicitly to NONE, still makes the configuration not clean.
		if( !getAttributes().isEmpty() ||
			isSetIndexingRules() ||
			isSetConstraints() ||
			isSetPackageType())
			return false;
		return true;
	}
} //AssetTypeConfigurationImpl
