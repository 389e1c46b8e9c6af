package com.ibm.ram.common.emf;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.emf.common.util.AbstractEnumerator;

/**
 * <!-- begin-user-doc -->
 * A representation of the literals of the enumeration '<em><b>File Selection Type</b></em>',
 * and utility methods for working with them.
 * <!-- end-user-doc -->
 * @see com.ibm.ram.common.emf.EMFPackage#getFileSelectionType()
 * @model
 * @generated
 */
public final class FileSelectionType extends AbstractEnumerator {
	/**
	 * The '<em><b>Any</b></em>' literal value.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #ANY_LITERAL
	 * @model name="Any"
	 * @generated
	 * @ordered
	 */
	public static final int ANY = 0;

	/**
	 * The '<em><b>Extension</b></em>' literal value.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #EXTENSION_LITERAL
	 * @model name="Extension"
	 * @generated
	 * @ordered
	 */
	public static final int EXTENSION = 1;

	/**
	 * The '<em><b>Mime Type</b></em>' literal value.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #MIME_TYPE_LITERAL
	 * @model name="MimeType"
	 * @generated
	 * @ordered
	 */
	public static final int MIME_TYPE = 2;

	/**
	 * The '<em><b>Any</b></em>' literal object.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #ANY
	 * @generated
	 * @ordered
	 */
	public static final FileSelectionType ANY_LITERAL = new FileSelectionType(ANY, "Any", "Any"); //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * The '<em><b>Extension</b></em>' literal object.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #EXTENSION
	 * @generated
	 * @ordered
	 */
	public static final FileSelectionType EXTENSION_LITERAL = new FileSelectionType(EXTENSION, "Extension", "Extension"); //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * The '<em><b>Mime Type</b></em>' literal object.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #MIME_TYPE
	 * @generated
	 * @ordered
	 */
	public static final FileSelectionType MIME_TYPE_LITERAL = new FileSelectionType(MIME_TYPE, "MimeType", "MimeType"); //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * An array of all the '<em><b>File Selection Type</b></em>' enumerators.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	private static final FileSelectionType[] VALUES_ARRAY =
		new FileSelectionType[] {
			ANY_LITERAL,
			EXTENSION_LITERAL,
			MIME_TYPE_LITERAL,
		};

	/**
	 * A public read-only list of all the '<em><b>File Selection Type</b></em>' enumerators.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public static final List<FileSelectionType> VALUES = Collections.unmodifiableList(Arrays.asList(VALUES_ARRAY));

	/**
	 * Returns the '<em><b>File Selection Type</b></em>' literal with the specified literal value.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public static FileSelectionType get(String literal) {
		for (int i = 0; i < VALUES_ARRAY.length; ++i) {
			FileSelectionType result = VALUES_ARRAY[i];
			if (result.toString().equals(literal)) {
				return result;
			}
		}
		return null;
	}

	/**
	 * Returns the '<em><b>File Selection Type</b></em>' literal with the specified name.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public static FileSelectionType getByName(String name) {
		for (int i = 0; i < VALUES_ARRAY.length; ++i) {
			FileSelectionType result = VALUES_ARRAY[i];
			if (result.getName().equals(name)) {
				return result;
			}
		}
		return null;
	}

	/**
	 * Returns the '<em><b>File Selection Type</b></em>' literal with the specified integer value.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public static FileSelectionType get(int value) {
		switch (value) {
			case ANY: return ANY_LITERAL;
			case EXTENSION: return EXTENSION_LITERAL;
			case MIME_TYPE: return MIME_TYPE_LITERAL;
		}
		return null;
	}

	/**
	 * Only this class can construct instances.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	private FileSelectionType(int value, String name, String literal) {
		super(value, name, literal);
	}

} //FileSelectionType
