package com.ibm.ram.common.emf;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.emf.common.util.AbstractEnumerator;

/**
 * <!-- begin-user-doc -->
 * A representation of the literals of the enumeration '<em><b>Classification Schema Community Access</b></em>',
 * and utility methods for working with them.
 * <!-- end-user-doc -->
 * @see com.ibm.ram.common.emf.EMFPackage#getClassificationSchemaCommunityAccess()
 * @model
 * @generated
 */
public final class ClassificationSchemaCommunityAccess extends AbstractEnumerator {
	/**
	 * The '<em><b>Read</b></em>' literal value.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #READ_LITERAL
	 * @model name="Read"
	 * @generated
	 * @ordered
	 */
	public static final int READ = 0;

	/**
	 * The '<em><b>Update</b></em>' literal value.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #UPDATE_LITERAL
	 * @model name="Update"
	 * @generated
	 * @ordered
	 */
	public static final int UPDATE = 1;

	/**
	 * The '<em><b>Read</b></em>' literal object.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #READ
	 * @generated
	 * @ordered
	 */
	public static final ClassificationSchemaCommunityAccess READ_LITERAL = new ClassificationSchemaCommunityAccess(READ, "Read", "Read"); //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * The '<em><b>Update</b></em>' literal object.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #UPDATE
	 * @generated
	 * @ordered
	 */
	public static final ClassificationSchemaCommunityAccess UPDATE_LITERAL = new ClassificationSchemaCommunityAccess(UPDATE, "Update", "Update"); //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * An array of all the '<em><b>Classification Schema Community Access</b></em>' enumerators.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	private static final ClassificationSchemaCommunityAccess[] VALUES_ARRAY =
		new ClassificationSchemaCommunityAccess[] {
			READ_LITERAL,
			UPDATE_LITERAL,
		};

	/**
	 * A public read-only list of all the '<em><b>Classification Schema Community Access</b></em>' enumerators.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public static final List<ClassificationSchemaCommunityAccess> VALUES = Collections.unmodifiableList(Arrays.asList(VALUES_ARRAY));

	/**
	 * Returns the '<em><b>Classification Schema Community Access</b></em>' literal with the specified literal value.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public static ClassificationSchemaCommunityAccess get(String literal) {
		for (int i = 0; i < VALUES_ARRAY.length; ++i) {
			ClassificationSchemaCommunityAccess result = VALUES_ARRAY[i];
			if (result.toString().equals(literal)) {
				return result;
			}
		}
		return null;
	}

	/**
	 * Returns the '<em><b>Classification Schema Community Access</b></em>' literal with the specified name.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public static ClassificationSchemaCommunityAccess getByName(String name) {
		for (int i = 0; i < VALUES_ARRAY.length; ++i) {
			ClassificationSchemaCommunityAccess result = VALUES_ARRAY[i];
			if (result.getName().equals(name)) {
				return result;
			}
		}
		return null;
	}

	/**
	 * Returns the '<em><b>Classification Schema Community Access</b></em>' literal with the specified integer value.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public static ClassificationSchemaCommunityAccess get(int value) {
		switch (value) {
			case READ: return READ_LITERAL;
			case UPDATE: return UPDATE_LITERAL;
		}
		return null;
	}

	/**
	 * Only this class can construct instances.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	private ClassificationSchemaCommunityAccess(int value, String name, String literal) {
		super(value, name, literal);
	}

} //ClassificationSchemaCommunityAccess
