package com.ibm.ram.common.emf;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>Asset Type Configuration</b></em>'.
 * <!-- end-user-doc -->
 *
 * <p>
 * The following features are supported:
 * <ul>
 *   <li>{@link com.ibm.ram.common.emf.AssetTypeConfiguration#getAttributes <em>Attributes</em>}</li>
 *   <li>{@link com.ibm.ram.common.emf.AssetTypeConfiguration#getConstraints <em>Constraints</em>}</li>
 *   <li>{@link com.ibm.ram.common.emf.AssetTypeConfiguration#getIndexingRules <em>Indexing Rules</em>}</li>
 *   <li>{@link com.ibm.ram.common.emf.AssetTypeConfiguration#getPackageType <em>Package Type</em>}</li>
 * </ul>
 * </p>
 *
 * @see com.ibm.ram.common.emf.EMFPackage#getAssetTypeConfiguration()
 * @model
 * @generated
 */
public interface AssetTypeConfiguration extends EObject {
	/**
	 * Returns the value of the '<em><b>Attributes</b></em>' containment reference list.
	 * The list contents are of type {@link com.ibm.ram.common.emf.Attribute}.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Attributes</em>' containment reference list.
	 * @see com.ibm.ram.common.emf.EMFPackage#getAssetTypeConfiguration_Attributes()
	 * @model type="com.ibm.ram.common.emf.Attribute" containment="true"
	 * @generated
	 */
	EList getAttributes();

	/**
	 * Returns the value of the '<em><b>Constraints</b></em>' containment reference list.
	 * The list contents are of type {@link com.ibm.ram.common.emf.ConstraintGrouping}.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Constraints</em>' containment reference list.
	 * @see #isSetConstraints()
	 * @see #unsetConstraints()
	 * @see com.ibm.ram.common.emf.EMFPackage#getAssetTypeConfiguration_Constraints()
	 * @model type="com.ibm.ram.common.emf.ConstraintGrouping" containment="true" unsettable="true"
	 * @generated
	 */
	EList getConstraints();

	/**
	 * Unsets the value of the '{@link com.ibm.ram.common.emf.AssetTypeConfiguration#getConstraints <em>Constraints</em>}' containment reference list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #isSetConstraints()
	 * @see #getConstraints()
	 * @generated
	 */
	void unsetConstraints();

	/**
	 * Returns whether the value of the '{@link com.ibm.ram.common.emf.AssetTypeConfiguration#getConstraints <em>Constraints</em>}' containment reference list is set.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return whether the value of the '<em>Constraints</em>' containment reference list is set.
	 * @see #unsetConstraints()
	 * @see #getConstraints()
	 * @generated
	 */
	boolean isSetConstraints();

	/**
	 * Returns the value of the '<em><b>Indexing Rules</b></em>' containment reference list.
	 * The list contents are of type {@link com.ibm.ram.common.emf.IndexingRule}.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Indexing Rules</em>' containment reference list.
	 * @see #isSetIndexingRules()
	 * @see #unsetIndexingRules()
	 * @see com.ibm.ram.common.emf.EMFPackage#getAssetTypeConfiguration_IndexingRules()
	 * @model type="com.ibm.ram.common.emf.IndexingRule" containment="true" unsettable="true"
	 * @generated
	 */
	EList getIndexingRules();

	/**
	 * Unsets the value of the '{@link com.ibm.ram.common.emf.AssetTypeConfiguration#getIndexingRules <em>Indexing Rules</em>}' containment reference list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #isSetIndexingRules()
	 * @see #getIndexingRules()
	 * @generated
	 */
	void unsetIndexingRules();

	/**
	 * Returns whether the value of the '{@link com.ibm.ram.common.emf.AssetTypeConfiguration#getIndexingRules <em>Indexing Rules</em>}' containment reference list is set.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return whether the value of the '<em>Indexing Rules</em>' containment reference list is set.
	 * @see #unsetIndexingRules()
	 * @see #getIndexingRules()
	 * @generated
	 */
	boolean isSetIndexingRules();

	/**
	 * Returns the value of the '<em><b>Package Type</b></em>' attribute.
	 * The default value is <code>"None"</code>.
	 * The literals are from the enumeration {@link com.ibm.ram.common.emf.PackageType}.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Package Type</em>' attribute.
	 * @see com.ibm.ram.common.emf.PackageType
	 * @see #isSetPackageType()
	 * @see #unsetPackageType()
	 * @see #setPackageType(PackageType)
	 * @see com.ibm.ram.common.emf.EMFPackage#getAssetTypeConfiguration_PackageType()
	 * @model default="None" unsettable="true"
	 * @generated
	 */
	PackageType getPackageType();

	/**
	 * Sets the value of the '{@link com.ibm.ram.common.emf.AssetTypeConfiguration#getPackageType <em>Package Type</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Package Type</em>' attribute.
	 * @see com.ibm.ram.common.emf.PackageType
	 * @see #isSetPackageType()
	 * @see #unsetPackageType()
	 * @see #getPackageType()
	 * @generated
	 */
	void setPackageType(PackageType value);

	/**
	 * Unsets the value of the '{@link com.ibm.ram.common.emf.AssetTypeConfiguration#getPackageType <em>Package Type</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #isSetPackageType()
	 * @see #getPackageType()
	 * @see #setPackageType(PackageType)
	 * @generated
	 */
	void unsetPackageType();

	/**
	 * Returns whether the value of the '{@link com.ibm.ram.common.emf.AssetTypeConfiguration#getPackageType <em>Package Type</em>}' attribute is set.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return whether the value of the '<em>Package Type</em>' attribute is set.
	 * @see #unsetPackageType()
	 * @see #getPackageType()
	 * @see #setPackageType(PackageType)
	 * @generated
	 */
	boolean isSetPackageType();

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated NOT
	 */
	boolean isClean();

} // AssetTypeConfiguration
