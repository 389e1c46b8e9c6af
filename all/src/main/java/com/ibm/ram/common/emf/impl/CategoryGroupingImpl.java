package com.ibm.ram.common.emf.impl;

import com.ibm.ram.common.emf.CategoryGrouping;
import com.ibm.ram.common.emf.EMFPackage;

import java.util.Collection;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.util.EDataTypeUniqueEList;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model object '<em><b>Category Grouping</b></em>'.
 * <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * <ul>
 *   <li>{@link com.ibm.ram.common.emf.impl.CategoryGroupingImpl#getClassificationSchemaURIs <em>Classification Schema UR Is</em>}</li>
 * </ul>
 * </p>
 *
 * @generated
 */
public class CategoryGroupingImpl extends ConstraintGroupingImpl implements CategoryGrouping {
	/**
	 * The cached value of the '{@link #getClassificationSchemaURIs() <em>Classification Schema UR Is</em>}' attribute list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getClassificationSchemaURIs()
	 * @generated
	 * @ordered
	 */
	protected EList classificationSchemaURIs;

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected CategoryGroupingImpl() {
		super();
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected EClass eStaticClass() {
		return EMFPackage.Literals.CATEGORY_GROUPING;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EList getClassificationSchemaURIs() {
		if (classificationSchemaURIs == null) {
			classificationSchemaURIs = new EDataTypeUniqueEList(String.class, this, EMFPackage.CATEGORY_GROUPING__CLASSIFICATION_SCHEMA_UR_IS);
		}
		return classificationSchemaURIs;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case EMFPackage.CATEGORY_GROUPING__CLASSIFICATION_SCHEMA_UR_IS:
				return getClassificationSchemaURIs();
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
			case EMFPackage.CATEGORY_GROUPING__CLASSIFICATION_SCHEMA_UR_IS:
				getClassificationSchemaURIs().clear();
				getClassificationSchemaURIs().addAll((Collection)newValue);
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
			case EMFPackage.CATEGORY_GROUPING__CLASSIFICATION_SCHEMA_UR_IS:
				getClassificationSchemaURIs().clear();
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
			case EMFPackage.CATEGORY_GROUPING__CLASSIFICATION_SCHEMA_UR_IS:
				return classificationSchemaURIs != null && !classificationSchemaURIs.isEmpty();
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
		result.append(" (classificationSchemaURIs: "); //$NON-NLS-1$
		result.append(classificationSchemaURIs);
		result.append(')');
		return result.toString();
	}

} //CategoryGroupingImpl
