package com.ibm.ram.repository.sdo;

import com.ibm.ram.common.emf.AssetRelationshipKind;

import org.eclipse.emf.common.util.EList;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>Fixed Relationship Test</b></em>'.
 * <!-- end-user-doc -->
 *
 * <p>
 * The following features are supported:
 * <ul>
 *   <li>{@link com.ibm.ram.repository.sdo.FixedRelationshipTest#getKind <em>Kind</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.FixedRelationshipTest#getKinds <em>Kinds</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.FixedRelationshipTest#isOnHasPending <em>On Has Pending</em>}</li>
 * </ul>
 * </p>
 *
 * @see com.ibm.ram.repository.sdo.SDOPackage#getFixedRelationshipTest()
 * @model abstract="true"
 * @generated
 */
public interface FixedRelationshipTest extends AssetRelationshipTest {
	/**
	 * Returns the value of the '<em><b>Kind</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Kind</em>' attribute.
	 * @see #setKind(AssetRelationshipKind)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getFixedRelationshipTest_Kind()
	 * @model transient="true" volatile="true" derived="true" required="true"
	 * @generated
	 */
	AssetRelationshipKind getKind();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.FixedRelationshipTest#getKind <em>Kind</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Kind</em>' attribute.
	 * @see #getKind()
	 * @generated
	 */
	void setKind(AssetRelationshipKind value);

	/**
	 * Returns the value of the '<em><b>Kinds</b></em>' attribute list.
	 * The list contents are of type {@link com.ibm.ram.common.emf.AssetRelationshipKind}.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Kinds</em>' attribute list.
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getFixedRelationshipTest_Kinds()
	 * @model type="com.ibm.ram.common.emf.AssetRelationshipKind"
	 * @generated
	 */
	EList getKinds();

	/**
	 * Returns the value of the '<em><b>On Has Pending</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>On Has Pending</em>' attribute.
	 * @see #setOnHasPending(boolean)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getFixedRelationshipTest_OnHasPending()
	 * @model required="true"
	 * @generated
	 */
	boolean isOnHasPending();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.FixedRelationshipTest#isOnHasPending <em>On Has Pending</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>On Has Pending</em>' attribute.
	 * @see #isOnHasPending()
	 * @generated
	 */
	void setOnHasPending(boolean value);

} // FixedRelationshipTest
