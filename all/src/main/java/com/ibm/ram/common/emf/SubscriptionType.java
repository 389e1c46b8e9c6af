package com.ibm.ram.common.emf;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.emf.common.util.AbstractEnumerator;

/**
 * <!-- begin-user-doc -->
 * A representation of the literals of the enumeration '<em><b>Subscription Type</b></em>',
 * and utility methods for working with them.
 * <!-- end-user-doc -->
 * @see com.ibm.ram.common.emf.EMFPackage#getSubscriptionType()
 * @model
 * @generated
 */
public final class SubscriptionType extends AbstractEnumerator {
	/**
	 * The '<em><b>Search</b></em>' literal value.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #SEARCH_LITERAL
	 * @model name="Search"
	 * @generated
	 * @ordered
	 */
	public static final int SEARCH = 0;

	/**
	 * The '<em><b>Asset</b></em>' literal value.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #ASSET_LITERAL
	 * @model name="Asset"
	 * @generated
	 * @ordered
	 */
	public static final int ASSET = 1;

	/**
	 * The '<em><b>Forum</b></em>' literal value.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #FORUM_LITERAL
	 * @model name="Forum"
	 * @generated
	 * @ordered
	 */
	public static final int FORUM = 2;

	/**
	 * The '<em><b>Topic</b></em>' literal value.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #TOPIC_LITERAL
	 * @model name="Topic"
	 * @generated
	 * @ordered
	 */
	public static final int TOPIC = 3;

	/**
	 * The '<em><b>Search</b></em>' literal object.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #SEARCH
	 * @generated
	 * @ordered
	 */
	public static final SubscriptionType SEARCH_LITERAL = new SubscriptionType(SEARCH, "Search", "Search"); //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * The '<em><b>Asset</b></em>' literal object.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #ASSET
	 * @generated
	 * @ordered
	 */
	public static final SubscriptionType ASSET_LITERAL = new SubscriptionType(ASSET, "Asset", "Asset"); //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * The '<em><b>Forum</b></em>' literal object.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #FORUM
	 * @generated
	 * @ordered
	 */
	public static final SubscriptionType FORUM_LITERAL = new SubscriptionType(FORUM, "Forum", "Forum"); //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * The '<em><b>Topic</b></em>' literal object.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #TOPIC
	 * @generated
	 * @ordered
	 */
	public static final SubscriptionType TOPIC_LITERAL = new SubscriptionType(TOPIC, "Topic", "Topic"); //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * An array of all the '<em><b>Subscription Type</b></em>' enumerators.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	private static final SubscriptionType[] VALUES_ARRAY =
		new SubscriptionType[] {
			SEARCH_LITERAL,
			ASSET_LITERAL,
			FORUM_LITERAL,
			TOPIC_LITERAL,
		};

	/**
	 * A public read-only list of all the '<em><b>Subscription Type</b></em>' enumerators.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public static final List<SubscriptionType> VALUES = Collections.unmodifiableList(Arrays.asList(VALUES_ARRAY));

	/**
	 * Returns the '<em><b>Subscription Type</b></em>' literal with the specified literal value.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public static SubscriptionType get(String literal) {
		for (int i = 0; i < VALUES_ARRAY.length; ++i) {
			SubscriptionType result = VALUES_ARRAY[i];
			if (result.toString().equals(literal)) {
				return result;
			}
		}
		return null;
	}

	/**
	 * Returns the '<em><b>Subscription Type</b></em>' literal with the specified name.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public static SubscriptionType getByName(String name) {
		for (int i = 0; i < VALUES_ARRAY.length; ++i) {
			SubscriptionType result = VALUES_ARRAY[i];
			if (result.getName().equals(name)) {
				return result;
			}
		}
		return null;
	}

	/**
	 * Returns the '<em><b>Subscription Type</b></em>' literal with the specified integer value.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public static SubscriptionType get(int value) {
		switch (value) {
			case SEARCH: return SEARCH_LITERAL;
			case ASSET: return ASSET_LITERAL;
			case FORUM: return FORUM_LITERAL;
			case TOPIC: return TOPIC_LITERAL;
		}
		return null;
	}

	/**
	 * Only this class can construct instances.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	private SubscriptionType(int value, String name, String literal) {
		super(value, name, literal);
	}

} //SubscriptionType
