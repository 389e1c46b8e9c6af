package com.ibm.ram.repository.sdo;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.emf.common.util.AbstractEnumerator;

/**
 * <!-- begin-user-doc -->
 * A representation of the literals of the enumeration '<em><b>Extension Point Kind</b></em>',
 * and utility methods for working with them.
 * <!-- end-user-doc -->
 * @see com.ibm.ram.repository.sdo.SDOPackage#getExtensionPointKind()
 * @model
 * @generated
 */
public final class ExtensionPointKind extends AbstractEnumerator {
	/**
	 * The '<em><b>Custom Review</b></em>' literal value.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #CUSTOM_REVIEW_LITERAL
	 * @model name="CustomReview"
	 * @generated
	 * @ordered
	 */
	public static final int CUSTOM_REVIEW = 0;

	/**
	 * The '<em><b>Policy Governor</b></em>' literal value.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #POLICY_GOVERNOR_LITERAL
	 * @model name="PolicyGovernor"
	 * @generated
	 * @ordered
	 */
	public static final int POLICY_GOVERNOR = 1;

	/**
	 * The '<em><b>Theme</b></em>' literal value.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #THEME_LITERAL
	 * @model name="Theme"
	 * @generated
	 * @ordered
	 */
	public static final int THEME = 2;

	/**
	 * The '<em><b>Custom Review</b></em>' literal object.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #CUSTOM_REVIEW
	 * @generated
	 * @ordered
	 */
	public static final ExtensionPointKind CUSTOM_REVIEW_LITERAL = new ExtensionPointKind(CUSTOM_REVIEW, "CustomReview", "CustomReview"); //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * The '<em><b>Policy Governor</b></em>' literal object.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #POLICY_GOVERNOR
	 * @generated
	 * @ordered
	 */
	public static final ExtensionPointKind POLICY_GOVERNOR_LITERAL = new ExtensionPointKind(POLICY_GOVERNOR, "PolicyGovernor", "PolicyGovernor"); //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * The '<em><b>Theme</b></em>' literal object.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #THEME
	 * @generated
	 * @ordered
	 */
	public static final ExtensionPointKind THEME_LITERAL = new ExtensionPointKind(THEME, "Theme", "Theme"); //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * An array of all the '<em><b>Extension Point Kind</b></em>' enumerators.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	private static final ExtensionPointKind[] VALUES_ARRAY =
		new ExtensionPointKind[] {
			CUSTOM_REVIEW_LITERAL,
			POLICY_GOVERNOR_LITERAL,
			THEME_LITERAL,
		};

	/**
	 * A public read-only list of all the '<em><b>Extension Point Kind</b></em>' enumerators.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public static final List<ExtensionPointKind> VALUES = Collections.unmodifiableList(Arrays.asList(VALUES_ARRAY));

	/**
	 * Returns the '<em><b>Extension Point Kind</b></em>' literal with the specified literal value.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public static ExtensionPointKind get(String literal) {
		for (int i = 0; i < VALUES_ARRAY.length; ++i) {
			ExtensionPointKind result = VALUES_ARRAY[i];
			if (result.toString().equals(literal)) {
				return result;
			}
		}
		return null;
	}

	/**
	 * Returns the '<em><b>Extension Point Kind</b></em>' literal with the specified name.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public static ExtensionPointKind getByName(String name) {
		for (int i = 0; i < VALUES_ARRAY.length; ++i) {
			ExtensionPointKind result = VALUES_ARRAY[i];
			if (result.getName().equals(name)) {
				return result;
			}
		}
		return null;
	}

	/**
	 * Returns the '<em><b>Extension Point Kind</b></em>' literal with the specified integer value.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public static ExtensionPointKind get(int value) {
		switch (value) {
			case CUSTOM_REVIEW: return CUSTOM_REVIEW_LITERAL;
			case POLICY_GOVERNOR: return POLICY_GOVERNOR_LITERAL;
			case THEME: return THEME_LITERAL;
		}
		return null;
	}

	/**
	 * Only this class can construct instances.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	private ExtensionPointKind(int value, String name, String literal) {
		super(value, name, literal);
	}

} //ExtensionPointKind
