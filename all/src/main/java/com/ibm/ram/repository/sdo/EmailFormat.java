package com.ibm.ram.repository.sdo;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.emf.common.util.AbstractEnumerator;

/**
 * <!-- begin-user-doc -->
 * A representation of the literals of the enumeration '<em><b>Email Format</b></em>',
 * and utility methods for working with them.
 * <!-- end-user-doc -->
 * @see com.ibm.ram.repository.sdo.SDOPackage#getEmailFormat()
 * @model
 * @generated
 */
public final class EmailFormat extends AbstractEnumerator {
	/**
	 * The '<em><b>Plain Text</b></em>' literal value.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #PLAIN_TEXT_LITERAL
	 * @model name="PlainText"
	 * @generated
	 * @ordered
	 */
	public static final int PLAIN_TEXT = 0;

	/**
	 * The '<em><b>HTML</b></em>' literal value.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #HTML_LITERAL
	 * @model name="HTML"
	 * @generated
	 * @ordered
	 */
	public static final int HTML = 1;

	/**
	 * The '<em><b>Plain Text</b></em>' literal object.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #PLAIN_TEXT
	 * @generated
	 * @ordered
	 */
	public static final EmailFormat PLAIN_TEXT_LITERAL = new EmailFormat(PLAIN_TEXT, "PlainText", "PlainText"); //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * The '<em><b>HTML</b></em>' literal object.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #HTML
	 * @generated
	 * @ordered
	 */
	public static final EmailFormat HTML_LITERAL = new EmailFormat(HTML, "HTML", "HTML"); //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * An array of all the '<em><b>Email Format</b></em>' enumerators.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	private static final EmailFormat[] VALUES_ARRAY =
		new EmailFormat[] {
			PLAIN_TEXT_LITERAL,
			HTML_LITERAL,
		};

	/**
	 * A public read-only list of all the '<em><b>Email Format</b></em>' enumerators.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public static final List<EmailFormat> VALUES = Collections.unmodifiableList(Arrays.asList(VALUES_ARRAY));

	/**
	 * Returns the '<em><b>Email Format</b></em>' literal with the specified literal value.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public static EmailFormat get(String literal) {
		for (int i = 0; i < VALUES_ARRAY.length; ++i) {
			EmailFormat result = VALUES_ARRAY[i];
			if (result.toString().equals(literal)) {
				return result;
			}
		}
		return null;
	}

	/**
	 * Returns the '<em><b>Email Format</b></em>' literal with the specified name.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public static EmailFormat getByName(String name) {
		for (int i = 0; i < VALUES_ARRAY.length; ++i) {
			EmailFormat result = VALUES_ARRAY[i];
			if (result.getName().equals(name)) {
				return result;
			}
		}
		return null;
	}

	/**
	 * Returns the '<em><b>Email Format</b></em>' literal with the specified integer value.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public static EmailFormat get(int value) {
		switch (value) {
			case PLAIN_TEXT: return PLAIN_TEXT_LITERAL;
			case HTML: return HTML_LITERAL;
		}
		return null;
	}

	/**
	 * Only this class can construct instances.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	private EmailFormat(int value, String name, String literal) {
		super(value, name, literal);
	}

} //EmailFormat
