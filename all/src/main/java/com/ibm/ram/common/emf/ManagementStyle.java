package com.ibm.ram.common.emf;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.emf.common.util.AbstractEnumerator;

/**
 * <!-- begin-user-doc -->
 * A representation of the literals of the enumeration '<em><b>Management Style</b></em>',
 * and utility methods for working with them.
 * <!-- end-user-doc -->
 * @see com.ibm.ram.common.emf.EMFPackage#getManagementStyle()
 * @model
 * @generated
 */
public final class ManagementStyle extends AbstractEnumerator {
	/**
	 * The '<em><b>Standard</b></em>' literal value.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #STANDARD_LITERAL
	 * @model name="Standard"
	 * @generated
	 * @ordered
	 */
	public static final int STANDARD = 0;

	/**
	 * The '<em><b>Remote</b></em>' literal value.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #REMOTE_LITERAL
	 * @model name="Remote"
	 * @generated
	 * @ordered
	 */
	public static final int REMOTE = 1;

	/**
	 * The '<em><b>Shadow</b></em>' literal value.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #SHADOW_LITERAL
	 * @model name="Shadow"
	 * @generated
	 * @ordered
	 */
	public static final int SHADOW = 2;

	/**
	 * The '<em><b>Community</b></em>' literal value.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #COMMUNITY_LITERAL
	 * @model name="Community"
	 * @generated
	 * @ordered
	 */
	public static final int COMMUNITY = 3;

	/**
	 * The '<em><b>Community Resource</b></em>' literal value.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #COMMUNITY_RESOURCE_LITERAL
	 * @model name="CommunityResource"
	 * @generated
	 * @ordered
	 */
	public static final int COMMUNITY_RESOURCE = 4;

	/**
	 * The '<em><b>Read Only</b></em>' literal value.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #READ_ONLY_LITERAL
	 * @model name="ReadOnly"
	 * @generated
	 * @ordered
	 */
	public static final int READ_ONLY = 5;

	/**
	 * The '<em><b>Locked</b></em>' literal value.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #LOCKED_LITERAL
	 * @model name="Locked"
	 * @generated
	 * @ordered
	 */
	public static final int LOCKED = 6;

	/**
	 * The '<em><b>Standard</b></em>' literal object.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #STANDARD
	 * @generated
	 * @ordered
	 */
	public static final ManagementStyle STANDARD_LITERAL = new ManagementStyle(STANDARD, "Standard", "Standard"); //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * The '<em><b>Remote</b></em>' literal object.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #REMOTE
	 * @generated
	 * @ordered
	 */
	public static final ManagementStyle REMOTE_LITERAL = new ManagementStyle(REMOTE, "Remote", "Remote"); //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * The '<em><b>Shadow</b></em>' literal object.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #SHADOW
	 * @generated
	 * @ordered
	 */
	public static final ManagementStyle SHADOW_LITERAL = new ManagementStyle(SHADOW, "Shadow", "Shadow"); //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * The '<em><b>Community</b></em>' literal object.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #COMMUNITY
	 * @generated
	 * @ordered
	 */
	public static final ManagementStyle COMMUNITY_LITERAL = new ManagementStyle(COMMUNITY, "Community", "Community"); //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * The '<em><b>Community Resource</b></em>' literal object.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #COMMUNITY_RESOURCE
	 * @generated
	 * @ordered
	 */
	public static final ManagementStyle COMMUNITY_RESOURCE_LITERAL = new ManagementStyle(COMMUNITY_RESOURCE, "CommunityResource", "CommunityResource"); //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * The '<em><b>Read Only</b></em>' literal object.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #READ_ONLY
	 * @generated
	 * @ordered
	 */
	public static final ManagementStyle READ_ONLY_LITERAL = new ManagementStyle(READ_ONLY, "ReadOnly", "ReadOnly"); //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * The '<em><b>Locked</b></em>' literal object.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #LOCKED
	 * @generated
	 * @ordered
	 */
	public static final ManagementStyle LOCKED_LITERAL = new ManagementStyle(LOCKED, "Locked", "Locked"); //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * An array of all the '<em><b>Management Style</b></em>' enumerators.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	private static final ManagementStyle[] VALUES_ARRAY =
		new ManagementStyle[] {
			STANDARD_LITERAL,
			REMOTE_LITERAL,
			SHADOW_LITERAL,
			COMMUNITY_LITERAL,
			COMMUNITY_RESOURCE_LITERAL,
			READ_ONLY_LITERAL,
			LOCKED_LITERAL,
		};

	/**
	 * A public read-only list of all the '<em><b>Management Style</b></em>' enumerators.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public static final List<ManagementStyle> VALUES = Collections.unmodifiableList(Arrays.asList(VALUES_ARRAY));

	/**
	 * Returns the '<em><b>Management Style</b></em>' literal with the specified literal value.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public static ManagementStyle get(String literal) {
		for (int i = 0; i < VALUES_ARRAY.length; ++i) {
			ManagementStyle result = VALUES_ARRAY[i];
			if (result.toString().equals(literal)) {
				return result;
			}
		}
		return null;
	}

	/**
	 * Returns the '<em><b>Management Style</b></em>' literal with the specified name.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public static ManagementStyle getByName(String name) {
		for (int i = 0; i < VALUES_ARRAY.length; ++i) {
			ManagementStyle result = VALUES_ARRAY[i];
			if (result.getName().equals(name)) {
				return result;
			}
		}
		return null;
	}

	/**
	 * Returns the '<em><b>Management Style</b></em>' literal with the specified integer value.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public static ManagementStyle get(int value) {
		switch (value) {
			case STANDARD: return STANDARD_LITERAL;
			case REMOTE: return REMOTE_LITERAL;
			case SHADOW: return SHADOW_LITERAL;
			case COMMUNITY: return COMMUNITY_LITERAL;
			case COMMUNITY_RESOURCE: return COMMUNITY_RESOURCE_LITERAL;
			case READ_ONLY: return READ_ONLY_LITERAL;
			case LOCKED: return LOCKED_LITERAL;
		}
		return null;
	}

	/**
	 * Only this class can construct instances.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	private ManagementStyle(int value, String name, String literal) {
		super(value, name, literal);
	}

} //ManagementStyle
