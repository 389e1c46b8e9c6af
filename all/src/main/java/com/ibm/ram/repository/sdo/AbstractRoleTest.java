package com.ibm.ram.repository.sdo;

import org.eclipse.emf.ecore.sdo.EDataObject;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>Abstract Role Test</b></em>'.
 * <!-- end-user-doc -->
 *
 * <p>
 * The following features are supported:
 * <ul>
 *   <li>{@link com.ibm.ram.repository.sdo.AbstractRoleTest#isNot <em>Not</em>}</li>
 * </ul>
 * </p>
 *
 * @see com.ibm.ram.repository.sdo.SDOPackage#getAbstractRoleTest()
 * @model abstract="true"
 * @generated
 */
public interface AbstractRoleTest extends EDataObject {
	/**
	 * Returns the value of the '<em><b>Not</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Not</em>' attribute.
	 * @see #setNot(boolean)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getAbstractRoleTest_Not()
	 * @model required="true"
	 * @generated
	 */
	boolean isNot();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.AbstractRoleTest#isNot <em>Not</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Not</em>' attribute.
	 * @see #isNot()
	 * @generated
	 */
	void setNot(boolean value);

} // AbstractRoleTest
