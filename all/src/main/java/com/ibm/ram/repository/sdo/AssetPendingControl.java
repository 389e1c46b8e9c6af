package com.ibm.ram.repository.sdo;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.emf.common.util.AbstractEnumerator;

/**
 * <!-- begin-user-doc -->
 * A representation of the literals of the enumeration '<em><b>Asset Pending Control</b></em>',
 * and utility methods for working with them.
 * <!-- end-user-doc -->
 * @see com.ibm.ram.repository.sdo.SDOPackage#getAssetPendingControl()
 * @model
 * @generated
 */
public final class AssetPendingControl extends AbstractEnumerator {
	/**
	 * The '<em><b>Default</b></em>' literal value.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #DEFAULT_LITERAL
	 * @model name="Default"
	 * @generated
	 * @ordered
	 */
	public static final int DEFAULT = 0;

	/**
	 * The '<em><b>Pending Same</b></em>' literal value.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #PENDING_SAME_LITERAL
	 * @model name="PendingSame"
	 * @generated
	 * @ordered
	 */
	public static final int PENDING_SAME = 1;

	/**
	 * The '<em><b>Default</b></em>' literal object.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #DEFAULT
	 * @generated
	 * @ordered
	 */
	public static final AssetPendingControl DEFAULT_LITERAL = new AssetPendingControl(DEFAULT, "Default", "Default"); //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * The '<em><b>Pending Same</b></em>' literal object.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #PENDING_SAME
	 * @generated
	 * @ordered
	 */
	public static final AssetPendingControl PENDING_SAME_LITERAL = new AssetPendingControl(PENDING_SAME, "PendingSame", "PendingSame"); //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * An array of all the '<em><b>Asset Pending Control</b></em>' enumerators.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	private static final AssetPendingControl[] VALUES_ARRAY =
		new AssetPendingControl[] {
			DEFAULT_LITERAL,
			PENDING_SAME_LITERAL,
		};

	/**
	 * A public read-only list of all the '<em><b>Asset Pending Control</b></em>' enumerators.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public static final List<AssetPendingControl> VALUES = Collections.unmodifiableList(Arrays.asList(VALUES_ARRAY));

	/**
	 * Returns the '<em><b>Asset Pending Control</b></em>' literal with the specified literal value.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public static AssetPendingControl get(String literal) {
		for (int i = 0; i < VALUES_ARRAY.length; ++i) {
			AssetPendingControl result = VALUES_ARRAY[i];
			if (result.toString().equals(literal)) {
				return result;
			}
		}
		return null;
	}

	/**
	 * Returns the '<em><b>Asset Pending Control</b></em>' literal with the specified name.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public static AssetPendingControl getByName(String name) {
		for (int i = 0; i < VALUES_ARRAY.length; ++i) {
			AssetPendingControl result = VALUES_ARRAY[i];
			if (result.getName().equals(name)) {
				return result;
			}
		}
		return null;
	}

	/**
	 * Returns the '<em><b>Asset Pending Control</b></em>' literal with the specified integer value.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public static AssetPendingControl get(int value) {
		switch (value) {
			case DEFAULT: return DEFAULT_LITERAL;
			case PENDING_SAME: return PENDING_SAME_LITERAL;
		}
		return null;
	}

	/**
	 * Only this class can construct instances.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	private AssetPendingControl(int value, String name, String literal) {
		super(value, name, literal);
	}

} //AssetPendingControl
