package com.ibm.ram.repository.sdo;

import org.eclipse.emf.common.util.EList;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>Aggregation Test</b></em>'.
 * <!-- end-user-doc -->
 *
 * <p>
 * The following features are supported:
 * <ul>
 *   <li>{@link com.ibm.ram.repository.sdo.AggregationTest#isAnd <em>And</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.AggregationTest#getTests <em>Tests</em>}</li>
 * </ul>
 * </p>
 *
 * @see com.ibm.ram.repository.sdo.SDOPackage#getAggregationTest()
 * @model
 * @generated
 */
public interface AggregationTest extends AbstractRoleTest {
	/**
	 * Returns the value of the '<em><b>And</b></em>' attribute.
	 * The default value is <code>"true"</code>.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>And</em>' attribute.
	 * @see #setAnd(boolean)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getAggregationTest_And()
	 * @model default="true" required="true"
	 * @generated
	 */
	boolean isAnd();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.AggregationTest#isAnd <em>And</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>And</em>' attribute.
	 * @see #isAnd()
	 * @generated
	 */
	void setAnd(boolean value);

	/**
	 * Returns the value of the '<em><b>Tests</b></em>' containment reference list.
	 * The list contents are of type {@link com.ibm.ram.repository.sdo.AbstractRoleTest}.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Tests</em>' containment reference list.
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getAggregationTest_Tests()
	 * @model type="com.ibm.ram.repository.sdo.AbstractRoleTest" containment="true" lower="1"
	 * @generated
	 */
	EList<AbstractRoleTest> getTests();

} // AggregationTest
