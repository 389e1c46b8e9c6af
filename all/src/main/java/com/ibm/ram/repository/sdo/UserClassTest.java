package com.ibm.ram.repository.sdo;

import com.ibm.ram.common.emf.ExpressionMatch;

import java.util.Collection;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>User Class Test</b></em>'.
 * <!-- end-user-doc -->
 *
 * <p>
 * The following features are supported:
 * <ul>
 *   <li>{@link com.ibm.ram.repository.sdo.UserClassTest#getExpression <em>Expression</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.UserClassTest#getMatchType <em>Match Type</em>}</li>
 * </ul>
 * </p>
 *
 * @see com.ibm.ram.repository.sdo.SDOPackage#getUserClassTest()
 * @model
 * @generated
 */
public interface UserClassTest extends AbstractRoleTest {
	/**
	 * Returns the value of the '<em><b>Expression</b></em>' attribute.
	 * The default value is <code>""</code>.
	 * <!-- begin-user-doc -->
	 * <p>
	 * If the meaning of the '<em>Expression</em>' attribute isn't clear,
	 * there really should be more of a description here...
	 * </p>
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Expression</em>' attribute.
	 * @see #setExpression(String)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getUserClassTest_Expression()
	 * @model default=""
	 * @generated
	 */
	String getExpression();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.UserClassTest#getExpression <em>Expression</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Expression</em>' attribute.
	 * @see #getExpression()
	 * @generated
	 */
	void setExpression(String value);

	/**
	 * Returns the value of the '<em><b>Match Type</b></em>' attribute.
	 * The default value is <code>"CASE_INSENSITIVE"</code>.
	 * The literals are from the enumeration {@link com.ibm.ram.common.emf.ExpressionMatch}.
	 * <!-- begin-user-doc -->
	 * <p>
	 * If the meaning of the '<em>Match Type</em>' attribute isn't clear,
	 * there really should be more of a description here...
	 * </p>
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Match Type</em>' attribute.
	 * @see com.ibm.ram.common.emf.ExpressionMatch
	 * @see #setMatchType(ExpressionMatch)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getUserClassTest_MatchType()
	 * @model default="CASE_INSENSITIVE"
	 * @generated
	 */
	ExpressionMatch getMatchType();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.UserClassTest#getMatchType <em>Match Type</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Match Type</em>' attribute.
	 * @see com.ibm.ram.common.emf.ExpressionMatch
	 * @see #getMatchType()
	 * @generated
	 */
	void setMatchType(ExpressionMatch value);

	/**
	 * 
	 * @param userClasses
	 * @return True if this test is applicable for the given userClasses.
	 * 
	 * @model
	 * @generated NOT
	 */
	boolean isApplicable(Collection<String> userClasses);

	/**
	 * Get the pattern for this expression.
	 * 
	 * @return A Pattern
	 * 
	 * @generated NOT
	 */
	public Pattern getPattern();

	/**
	 * Validate the pattern for this expression.
	 * 
	 * @return The compiled expression to be used by getPattern().
	 * @throws PatternSyntaxException
	 * 
	 * @model
	 * @generated NOT
	 */
	public Pattern validatePattern() throws PatternSyntaxException;

} // UserClassTest
