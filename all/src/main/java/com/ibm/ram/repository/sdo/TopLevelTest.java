package com.ibm.ram.repository.sdo;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>Top Level Test</b></em>'.
 * <!-- end-user-doc -->
 *
 * <p>
 * The following features are supported:
 * <ul>
 *   <li>{@link com.ibm.ram.repository.sdo.TopLevelTest#getUserClassTest <em>User Class Test</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.TopLevelTest#getStandardTests <em>Standard Tests</em>}</li>
 * </ul>
 * </p>
 *
 * @see com.ibm.ram.repository.sdo.SDOPackage#getTopLevelTest()
 * @model
 * @generated
 */
public interface TopLevelTest extends AbstractRoleTest {
	/**
	 * Returns the value of the '<em><b>User Class Test</b></em>' containment reference.
	 * <!-- begin-user-doc -->
	 * <p>
	 * If the meaning of the '<em>User Class Test</em>' containment reference isn't clear,
	 * there really should be more of a description here...
	 * </p>
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>User Class Test</em>' containment reference.
	 * @see #setUserClassTest(AbstractRoleTest)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getTopLevelTest_UserClassTest()
	 * @model containment="true"
	 * @generated
	 */
	AbstractRoleTest getUserClassTest();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.TopLevelTest#getUserClassTest <em>User Class Test</em>}' containment reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>User Class Test</em>' containment reference.
	 * @see #getUserClassTest()
	 * @generated
	 */
	void setUserClassTest(AbstractRoleTest value);

	/**
	 * Returns the value of the '<em><b>Standard Tests</b></em>' containment reference.
	 * <!-- begin-user-doc -->
	 * <p>
	 * If the meaning of the '<em>Standard Tests</em>' containment reference isn't clear,
	 * there really should be more of a description here...
	 * </p>
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Standard Tests</em>' containment reference.
	 * @see #setStandardTests(AbstractRoleTest)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getTopLevelTest_StandardTests()
	 * @model containment="true"
	 * @generated
	 */
	AbstractRoleTest getStandardTests();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.TopLevelTest#getStandardTests <em>Standard Tests</em>}' containment reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Standard Tests</em>' containment reference.
	 * @see #getStandardTests()
	 * @generated
	 */
	void setStandardTests(AbstractRoleTest value);

} // TopLevelTest
