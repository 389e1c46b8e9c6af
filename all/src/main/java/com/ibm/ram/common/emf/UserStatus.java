package com.ibm.ram.common.emf;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.emf.common.util.AbstractEnumerator;

/**
 * <!-- begin-user-doc -->
 * A representation of the literals of the enumeration '<em><b>User Status</b></em>',
 * and utility methods for working with them.
 * <!-- end-user-doc -->
 * @see com.ibm.ram.common.emf.EMFPackage#getUserStatus()
 * @model
 * @generated
 */
public final class UserStatus extends AbstractEnumerator {
	/**
	 * The '<em><b>Not Customized</b></em>' literal value.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #NOT_CUSTOMIZED_LITERAL
	 * @model name="NotCustomized"
	 * @generated
	 * @ordered
	 */
	public static final int NOT_CUSTOMIZED = 0;

	/**
	 * The '<em><b>Customized</b></em>' literal value.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #CUSTOMIZED_LITERAL
	 * @model name="Customized"
	 * @generated
	 * @ordered
	 */
	public static final int CUSTOMIZED = 1;

	/**
	 * The '<em><b>Not Customized</b></em>' literal object.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #NOT_CUSTOMIZED
	 * @generated
	 * @ordered
	 */
	public static final UserStatus NOT_CUSTOMIZED_LITERAL = new UserStatus(NOT_CUSTOMIZED, "NotCustomized", "NotCustomized"); //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * The '<em><b>Customized</b></em>' literal object.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #CUSTOMIZED
	 * @generated
	 * @ordered
	 */
	public static final UserStatus CUSTOMIZED_LITERAL = new UserStatus(CUSTOMIZED, "Customized", "Customized"); //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * An array of all the '<em><b>User Status</b></em>' enumerators.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	private static final UserStatus[] VALUES_ARRAY =
		new UserStatus[] {
			NOT_CUSTOMIZED_LITERAL,
			CUSTOMIZED_LITERAL,
		};

	/**
	 * A public read-only list of all the '<em><b>User Status</b></em>' enumerators.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public static final List<UserStatus> VALUES = Collections.unmodifiableList(Arrays.asList(VALUES_ARRAY));

	/**
	 * Returns the '<em><b>User Status</b></em>' literal with the specified literal value.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public static UserStatus get(String literal) {
		for (int i = 0; i < VALUES_ARRAY.length; ++i) {
			UserStatus result = VALUES_ARRAY[i];
			if (result.toString().equals(literal)) {
				return result;
			}
		}
		return null;
	}

	/**
	 * Returns the '<em><b>User Status</b></em>' literal with the specified name.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public static UserStatus getByName(String name) {
		for (int i = 0; i < VALUES_ARRAY.length; ++i) {
			UserStatus result = VALUES_ARRAY[i];
			if (result.getName().equals(name)) {
				return result;
			}
		}
		return null;
	}

	/**
	 * Returns the '<em><b>User Status</b></em>' literal with the specified integer value.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public static UserStatus get(int value) {
		switch (value) {
			case NOT_CUSTOMIZED: return NOT_CUSTOMIZED_LITERAL;
			case CUSTOMIZED: return CUSTOMIZED_LITERAL;
		}
		return null;
	}

	/**
	 * Only this class can construct instances.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	private UserStatus(int value, String name, String literal) {
		super(value, name, literal);
	}

} //UserStatus
