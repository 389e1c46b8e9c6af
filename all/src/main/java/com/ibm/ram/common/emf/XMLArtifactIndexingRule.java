package com.ibm.ram.common.emf;

import org.eclipse.emf.common.util.EList;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>XML Artifact Indexing Rule</b></em>'.
 * <!-- end-user-doc -->
 *
 * <p>
 * The following features are supported:
 * <ul>
 *   <li>{@link com.ibm.ram.common.emf.XMLArtifactIndexingRule#getElements <em>Elements</em>}</li>
 * </ul>
 * </p>
 *
 * @see com.ibm.ram.common.emf.EMFPackage#getXMLArtifactIndexingRule()
 * @model
 * @generated
 */
public interface XMLArtifactIndexingRule extends IndexingRule {
	/**
	 * Returns the value of the '<em><b>Elements</b></em>' containment reference list.
	 * The list contents are of type {@link com.ibm.ram.common.emf.XMLElementIndexingEntry}.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Elements</em>' containment reference list.
	 * @see com.ibm.ram.common.emf.EMFPackage#getXMLArtifactIndexingRule_Elements()
	 * @model type="com.ibm.ram.common.emf.XMLElementIndexingEntry" containment="true"
	 * @generated
	 */
	EList getElements();

} // XMLArtifactIndexingRule
