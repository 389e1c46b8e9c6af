package com.ibm.ram.repository.sdo;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.emf.common.util.AbstractEnumerator;

/**
 * <!-- begin-user-doc -->
 * A representation of the literals of the enumeration '<em><b>Subscription Frequency Retrieval Type</b></em>',
 * and utility methods for working with them.
 * <!-- end-user-doc -->
 * @see com.ibm.ram.repository.sdo.SDOPackage#getSubscriptionFrequencyRetrievalType()
 * @model
 * @generated
 */
public final class SubscriptionFrequencyRetrievalType extends AbstractEnumerator {
	/**
	 * The '<em><b>All Frequencies</b></em>' literal value.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #ALL_FREQUENCIES_LITERAL
	 * @model name="AllFrequencies"
	 * @generated
	 * @ordered
	 */
	public static final int ALL_FREQUENCIES = 0;

	/**
	 * The '<em><b>Immediate Only</b></em>' literal value.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #IMMEDIATE_ONLY_LITERAL
	 * @model name="ImmediateOnly"
	 * @generated
	 * @ordered
	 */
	public static final int IMMEDIATE_ONLY = 1;

	/**
	 * The '<em><b>Non Immediate Only</b></em>' literal value.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #NON_IMMEDIATE_ONLY_LITERAL
	 * @model name="NonImmediateOnly"
	 * @generated
	 * @ordered
	 */
	public static final int NON_IMMEDIATE_ONLY = 2;

	/**
	 * The '<em><b>All Frequencies</b></em>' literal object.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #ALL_FREQUENCIES
	 * @generated
	 * @ordered
	 */
	public static final SubscriptionFrequencyRetrievalType ALL_FREQUENCIES_LITERAL = new SubscriptionFrequencyRetrievalType(ALL_FREQUENCIES, "AllFrequencies", "AllFrequencies"); //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * The '<em><b>Immediate Only</b></em>' literal object.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #IMMEDIATE_ONLY
	 * @generated
	 * @ordered
	 */
	public static final SubscriptionFrequencyRetrievalType IMMEDIATE_ONLY_LITERAL = new SubscriptionFrequencyRetrievalType(IMMEDIATE_ONLY, "ImmediateOnly", "ImmediateOnly"); //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * The '<em><b>Non Immediate Only</b></em>' literal object.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #NON_IMMEDIATE_ONLY
	 * @generated
	 * @ordered
	 */
	public static final SubscriptionFrequencyRetrievalType NON_IMMEDIATE_ONLY_LITERAL = new SubscriptionFrequencyRetrievalType(NON_IMMEDIATE_ONLY, "NonImmediateOnly", "NonImmediateOnly"); //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * An array of all the '<em><b>Subscription Frequency Retrieval Type</b></em>' enumerators.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	private static final SubscriptionFrequencyRetrievalType[] VALUES_ARRAY =
		new SubscriptionFrequencyRetrievalType[] {
			ALL_FREQUENCIES_LITERAL,
			IMMEDIATE_ONLY_LITERAL,
			NON_IMMEDIATE_ONLY_LITERAL,
		};

	/**
	 * A public read-only list of all the '<em><b>Subscription Frequency Retrieval Type</b></em>' enumerators.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public static final List<SubscriptionFrequencyRetrievalType> VALUES = Collections.unmodifiableList(Arrays.asList(VALUES_ARRAY));

	/**
	 * Returns the '<em><b>Subscription Frequency Retrieval Type</b></em>' literal with the specified literal value.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public static SubscriptionFrequencyRetrievalType get(String literal) {
		for (int i = 0; i < VALUES_ARRAY.length; ++i) {
			SubscriptionFrequencyRetrievalType result = VALUES_ARRAY[i];
			if (result.toString().equals(literal)) {
				return result;
			}
		}
		return null;
	}

	/**
	 * Returns the '<em><b>Subscription Frequency Retrieval Type</b></em>' literal with the specified name.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public static SubscriptionFrequencyRetrievalType getByName(String name) {
		for (int i = 0; i < VALUES_ARRAY.length; ++i) {
			SubscriptionFrequencyRetrievalType result = VALUES_ARRAY[i];
			if (result.getName().equals(name)) {
				return result;
			}
		}
		return null;
	}

	/**
	 * Returns the '<em><b>Subscription Frequency Retrieval Type</b></em>' literal with the specified integer value.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public static SubscriptionFrequencyRetrievalType get(int value) {
		switch (value) {
			case ALL_FREQUENCIES: return ALL_FREQUENCIES_LITERAL;
			case IMMEDIATE_ONLY: return IMMEDIATE_ONLY_LITERAL;
			case NON_IMMEDIATE_ONLY: return NON_IMMEDIATE_ONLY_LITERAL;
		}
		return null;
	}

	/**
	 * Only this class can construct instances.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	private SubscriptionFrequencyRetrievalType(int value, String name, String literal) {
		super(value, name, literal);
	}

} //SubscriptionFrequencyRetrievalType
