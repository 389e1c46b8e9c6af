package com.ibm.ram.common.emf;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.emf.common.util.AbstractEnumerator;

/**
 * <!-- begin-user-doc -->
 * A representation of the literals of the enumeration '<em><b>Indexing Rule Type</b></em>',
 * and utility methods for working with them.
 * <!-- end-user-doc -->
 * @see com.ibm.ram.common.emf.EMFPackage#getIndexingRuleType()
 * @model
 * @generated
 */
public final class IndexingRuleType extends AbstractEnumerator {
	/**
	 * The '<em><b>XML Artifact</b></em>' literal value.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #XML_ARTIFACT_LITERAL
	 * @model name="XMLArtifact"
	 * @generated
	 * @ordered
	 */
	public static final int XML_ARTIFACT = 0;

	/**
	 * The '<em><b>XML Artifact</b></em>' literal object.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #XML_ARTIFACT
	 * @generated
	 * @ordered
	 */
	public static final IndexingRuleType XML_ARTIFACT_LITERAL = new IndexingRuleType(XML_ARTIFACT, "XMLArtifact", "XMLArtifact"); //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * An array of all the '<em><b>Indexing Rule Type</b></em>' enumerators.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	private static final IndexingRuleType[] VALUES_ARRAY =
		new IndexingRuleType[] {
			XML_ARTIFACT_LITERAL,
		};

	/**
	 * A public read-only list of all the '<em><b>Indexing Rule Type</b></em>' enumerators.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public static final List<IndexingRuleType> VALUES = Collections.unmodifiableList(Arrays.asList(VALUES_ARRAY));

	/**
	 * Returns the '<em><b>Indexing Rule Type</b></em>' literal with the specified literal value.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public static IndexingRuleType get(String literal) {
		for (int i = 0; i < VALUES_ARRAY.length; ++i) {
			IndexingRuleType result = VALUES_ARRAY[i];
			if (result.toString().equals(literal)) {
				return result;
			}
		}
		return null;
	}

	/**
	 * Returns the '<em><b>Indexing Rule Type</b></em>' literal with the specified name.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public static IndexingRuleType getByName(String name) {
		for (int i = 0; i < VALUES_ARRAY.length; ++i) {
			IndexingRuleType result = VALUES_ARRAY[i];
			if (result.getName().equals(name)) {
				return result;
			}
		}
		return null;
	}

	/**
	 * Returns the '<em><b>Indexing Rule Type</b></em>' literal with the specified integer value.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public static IndexingRuleType get(int value) {
		switch (value) {
			case XML_ARTIFACT: return XML_ARTIFACT_LITERAL;
		}
		return null;
	}

	/**
	 * Only this class can construct instances.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	private IndexingRuleType(int value, String name, String literal) {
		super(value, name, literal);
	}

} //IndexingRuleType
