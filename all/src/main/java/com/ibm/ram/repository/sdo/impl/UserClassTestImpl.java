package com.ibm.ram.repository.sdo.impl;

import com.ibm.ram.common.emf.ExpressionMatch;
import com.ibm.ram.internal.common.util.Utilities;
import com.ibm.ram.repository.sdo.SDOPackage;
import com.ibm.ram.repository.sdo.UserClassTest;

import java.util.Collection;
import java.util.Iterator;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.apache.log4j.Logger;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;

/**
 * <!-- begin-user-doc --> An implementation of the model object '<em><b>User
 * Class Test</b></em>'. The following features are implemented:
 * <ul>
 * <li>{@link com.ibm.ram.repository.sdo.impl.UserClassTestImpl#getExpression
 * <em>Expression</em>}</li>
 * <li>
 * {@link com.ibm.ram.repository.sdo.impl.UserClassTestImpl#getMatchType
 * <em>Match Type</em>}</li>
 * </ul>
 * </p>
 * 
 * @generated
 */
public class UserClassTestImpl extends AbstractRoleTestImpl implements UserClassTest {

    /**
     * @generated NOT
     */
    private static final long serialVersionUID = 1L;

    /**
     * The default value of the '{@link #getExpression() <em>Expression</em>}'
     * attribute <!-- begin-user-doc --> <!-- end-user-doc -->
     * 
     * @see #getExpression()
     * @generated
     * @ordered
     */
    protected static final String EXPRESSION_EDEFAULT = null;

    /**
     * The cached value of the '{@link #getExpression() <em>Expression</em>}'
     * attribute <!-- begin-user-doc --> <!-- end-user-doc -->
     * 
     * @see #getExpression()
     * @generated
     * @ordered
     */
    protected String expression = EXPRESSION_EDEFAULT;

    /**
     * The default value of the '{@link #getMatchType()
     * <em>Match Type</em>}' attribute <!-- begin-user-doc --> <!--
     * end-user-doc -->
     * 
     * @see #getMatchType()
     * @generated
     * @ordered
     */
    protected static final ExpressionMatch MATCH_TYPE_EDEFAULT = ExpressionMatch.EXACT_LITERAL;

    /**
     * The cached value of the '{@link #getMatchType() <em>Match Type</em>}'
     * attribute <!-- begin-user-doc --> <!-- end-user-doc -->
     * 
     * @see #getMatchType()
     * @generated
     * @ordered
     */
    protected ExpressionMatch matchType = MATCH_TYPE_EDEFAULT;

    private Pattern regularPattern; // cached compiled pattern

    private boolean regularPatternSet = false;

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * 
     * @generated
     */
    protected UserClassTestImpl() {
        super();
    }

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * 
     * @generated
     */
    @Override
    protected EClass eStaticClass() {
        return SDOPackage.Literals.USER_CLASS_TEST;
    }

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * 
     * @generated
     */
    @Override
    public String getExpression() {
        return expression;
    }

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * 
     * @generated NOT
     */
    @Override
    public void setExpression(String newExpression) {
        setExpressionGen(newExpression);
        regularPattern = null;
        regularPatternSet = false;
    }

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * 
     * @generated
     */
    protected void setExpressionGen(String newExpression) {
        String oldExpression = expression;
        expression = newExpression;
        if (eNotificationRequired()) {
            eNotify(new ENotificationImpl(this, Notification.SET,
                    1, oldExpression,
                    expression));
        }
    }

    @Override
    public ExpressionMatch getMatchType() {
        return matchType;
    }

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * 
     * @generated NOT
     */
    @Override
    public void setMatchType(ExpressionMatch value) {
        setMatchTypeGen(value);
        regularPattern = null;
        regularPatternSet = false;
    }

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * 
     * @generated
     */
    protected void setMatchTypeGen(ExpressionMatch newMatchType) {
        ExpressionMatch oldMatchType = matchType;
        matchType = newMatchType == null ? MATCH_TYPE_EDEFAULT : newMatchType;
        if (eNotificationRequired()) {
            eNotify(new ENotificationImpl(this, Notification.SET,
                    2, oldMatchType,
                    matchType));
        }
    }

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * 
     * @generated
     */
    @Override
    public Object eGet(int featureID, boolean resolve, boolean coreType) {
        switch (featureID) {
        case SDOPackage.USER_CLASS_TEST__EXPRESSION:
            return getExpression();
        case SDOPackage.USER_CLASS_TEST__MATCH_TYPE:
            return getMatchType();
        }
        return super.eGet(featureID, resolve, coreType);
    }

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * 
     * @generated
     */
    @Override
    public void eSet(int featureID, Object newValue) {
        switch (featureID) {
        case SDOPackage.USER_CLASS_TEST__EXPRESSION:
            setExpression((String) newValue);
            return;
        case SDOPackage.USER_CLASS_TEST__MATCH_TYPE:
            setMatchType((ExpressionMatch) newValue);
            return;
        }
        super.eSet(featureID, newValue);
    }

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * 
     * @generated
     */
    @Override
    public void eUnset(int featureID) {
        switch (featureID) {
        case SDOPackage.USER_CLASS_TEST__EXPRESSION:
            setExpression(EXPRESSION_EDEFAULT);
            return;
        case SDOPackage.USER_CLASS_TEST__MATCH_TYPE:
            setMatchType(MATCH_TYPE_EDEFAULT);
            return;
        }
        super.eUnset(featureID);
    }

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * 
     * @generated
     */
    @Override
    public boolean eIsSet(int featureID) {
        switch (featureID) {
        case SDOPackage.USER_CLASS_TEST__EXPRESSION:
            return EXPRESSION_EDEFAULT == null ? expression != null
                    : !EXPRESSION_EDEFAULT.equals(expression);
        case SDOPackage.USER_CLASS_TEST__MATCH_TYPE:
            return matchType != MATCH_TYPE_EDEFAULT;
        }
        return super.eIsSet(featureID);
    }

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * 
     * @generated
     */
    @Override
    public String toString() {
        if (eIsProxy())
            return super.toString();

        StringBuffer result = new StringBuffer(super.toString());
        result.append(" (expression: "); //$NON-NLS-1$
        result.append(expression);
        result.append(", matchType: "); //$NON-NLS-1$
        result.append(matchType);
        result.append(')');
        return result.toString();
    }

    @Override
    public Pattern getPattern() {
        if (regularPatternSet == false) {
            try {
                regularPattern = validatePattern();
            } catch (PatternSyntaxException e) {
                // an invalid expression is logged and treated as no pattern
                if (Logger.getLogger(UserClassTestImpl.class).isInfoEnabled())
                    Logger.getLogger(UserClassTestImpl.class).info(
                            e.getMessage());
                regularPattern = null;
            }

            regularPatternSet = true;
        }

        return regularPattern;
    }

    @Override
    public Pattern validatePattern() throws PatternSyntaxException {
        String pattern = null;
        if (eIsSet(1)) {
            switch (getMatchType().getValue()) {
            case ExpressionMatch.EXACT: // exact literal
                pattern = Utilities.escapeRegexChars(getExpression());
                break;
            case ExpressionMatch.STARTS_WITH: // starts with
                pattern = Utilities.escapeRegexChars(getExpression()) + ".*?";
                break;
            case ExpressionMatch.CONTAINS: // contains
                pattern = ".*?" + Utilities.escapeRegexChars(getExpression())
                        + ".*?";
                break;
            case ExpressionMatch.ENDS_WITH: // ends with
                pattern = ".*?" + Utilities.escapeRegexChars(getExpression());
                break;
            case ExpressionMatch.REGULAR_EXPRESSION: // regular expression
                pattern = getExpression();
                break;
            }
        }
        return pattern != null ? Pattern.compile(pattern) : null;
    }

    @Override
    public boolean isApplicable(Collection<String> userClasses) {
        if (!userClasses.isEmpty()) {
            Pattern p = getPattern();
            if (p != null) {
                for (Iterator<String> i = userClasses.iterator(); i.hasNext();) {
                    String ucAttr = i.next();
                    if (p.matcher(ucAttr).matches()) {
                        return !isNot();
                    }
                }
            }
        }
        return isNot();
    }
}
