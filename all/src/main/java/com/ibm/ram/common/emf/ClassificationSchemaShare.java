package com.ibm.ram.common.emf;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.emf.common.util.AbstractEnumerator;

/**
 * <!-- begin-user-doc -->
 * A representation of the literals of the enumeration '<em><b>Classification Schema Share</b></em>',
 * and utility methods for working with them.
 * <!-- end-user-doc -->
 * @see com.ibm.ram.common.emf.EMFPackage#getClassificationSchemaShare()
 * @model
 * @generated
 */
public final class ClassificationSchemaShare extends AbstractEnumerator {
	/**
	 * The '<em><b>Global</b></em>' literal value.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #GLOBAL_LITERAL
	 * @model name="Global"
	 * @generated
	 * @ordered
	 */
	public static final int GLOBAL = 0;

	/**
	 * The '<em><b>Restricted</b></em>' literal value.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #RESTRICTED_LITERAL
	 * @model name="Restricted"
	 * @generated
	 * @ordered
	 */
	public static final int RESTRICTED = 1;

	/**
	 * The '<em><b>Private</b></em>' literal value.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #PRIVATE_LITERAL
	 * @model name="Private"
	 * @generated
	 * @ordered
	 */
	public static final int PRIVATE = 2;

	/**
	 * The '<em><b>System</b></em>' literal value.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #SYSTEM_LITERAL
	 * @model name="System"
	 * @generated
	 * @ordered
	 */
	public static final int SYSTEM = 3;

	/**
	 * The '<em><b>Global</b></em>' literal object.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #GLOBAL
	 * @generated
	 * @ordered
	 */
	public static final ClassificationSchemaShare GLOBAL_LITERAL = new ClassificationSchemaShare(GLOBAL, "Global", "Global"); //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * The '<em><b>Restricted</b></em>' literal object.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #RESTRICTED
	 * @generated
	 * @ordered
	 */
	public static final ClassificationSchemaShare RESTRICTED_LITERAL = new ClassificationSchemaShare(RESTRICTED, "Restricted", "Restricted"); //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * The '<em><b>Private</b></em>' literal object.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #PRIVATE
	 * @generated
	 * @ordered
	 */
	public static final ClassificationSchemaShare PRIVATE_LITERAL = new ClassificationSchemaShare(PRIVATE, "Private", "Private"); //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * The '<em><b>System</b></em>' literal object.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #SYSTEM
	 * @generated
	 * @ordered
	 */
	public static final ClassificationSchemaShare SYSTEM_LITERAL = new ClassificationSchemaShare(SYSTEM, "System", "System"); //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * An array of all the '<em><b>Classification Schema Share</b></em>' enumerators.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	private static final ClassificationSchemaShare[] VALUES_ARRAY =
		new ClassificationSchemaShare[] {
			GLOBAL_LITERAL,
			RESTRICTED_LITERAL,
			PRIVATE_LITERAL,
			SYSTEM_LITERAL,
		};

	/**
	 * A public read-only list of all the '<em><b>Classification Schema Share</b></em>' enumerators.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public static final List<ClassificationSchemaShare> VALUES = Collections.unmodifiableList(Arrays.asList(VALUES_ARRAY));

	/**
	 * Returns the '<em><b>Classification Schema Share</b></em>' literal with the specified literal value.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public static ClassificationSchemaShare get(String literal) {
		for (int i = 0; i < VALUES_ARRAY.length; ++i) {
			ClassificationSchemaShare result = VALUES_ARRAY[i];
			if (result.toString().equals(literal)) {
				return result;
			}
		}
		return null;
	}

	/**
	 * Returns the '<em><b>Classification Schema Share</b></em>' literal with the specified name.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public static ClassificationSchemaShare getByName(String name) {
		for (int i = 0; i < VALUES_ARRAY.length; ++i) {
			ClassificationSchemaShare result = VALUES_ARRAY[i];
			if (result.getName().equals(name)) {
				return result;
			}
		}
		return null;
	}

	/**
	 * Returns the '<em><b>Classification Schema Share</b></em>' literal with the specified integer value.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public static ClassificationSchemaShare get(int value) {
		switch (value) {
			case GLOBAL: return GLOBAL_LITERAL;
			case RESTRICTED: return RESTRICTED_LITERAL;
			case PRIVATE: return PRIVATE_LITERAL;
			case SYSTEM: return SYSTEM_LITERAL;
		}
		return null;
	}

	/**
	 * Only this class can construct instances.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	private ClassificationSchemaShare(int value, String name, String literal) {
		super(value, name, literal);
	}

} //ClassificationSchemaShare
