package com.ibm.ram.common.emf;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>XML Artifact Category Constraint</b></em>'.
 * <!-- end-user-doc -->
 *
 * <p>
 * The following features are supported:
 * <ul>
 *   <li>{@link com.ibm.ram.common.emf.XMLArtifactCategoryConstraint#getXpath <em>Xpath</em>}</li>
 *   <li>{@link com.ibm.ram.common.emf.XMLArtifactCategoryConstraint#getXMatchPattern <em>X Match Pattern</em>}</li>
 *   <li>{@link com.ibm.ram.common.emf.XMLArtifactCategoryConstraint#getNamespaces <em>Namespaces</em>}</li>
 *   <li>{@link com.ibm.ram.common.emf.XMLArtifactCategoryConstraint#getCategoryURIs <em>Category UR Is</em>}</li>
 *   <li>{@link com.ibm.ram.common.emf.XMLArtifactCategoryConstraint#getArtifactMatches <em>Artifact Matches</em>}</li>
 * </ul>
 * </p>
 *
 * @see com.ibm.ram.common.emf.EMFPackage#getXMLArtifactCategoryConstraint()
 * @model
 * @generated
 */
public interface XMLArtifactCategoryConstraint extends EObject {
	/**
	 * Returns the value of the '<em><b>Xpath</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Xpath</em>' attribute.
	 * @see #setXpath(String)
	 * @see com.ibm.ram.common.emf.EMFPackage#getXMLArtifactCategoryConstraint_Xpath()
	 * @model required="true"
	 * @generated
	 */
	String getXpath();

	/**
	 * Sets the value of the '{@link com.ibm.ram.common.emf.XMLArtifactCategoryConstraint#getXpath <em>Xpath</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Xpath</em>' attribute.
	 * @see #getXpath()
	 * @generated
	 */
	void setXpath(String value);

	/**
	 * Returns the value of the '<em><b>X Match Pattern</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>X Match Pattern</em>' attribute.
	 * @see #setXMatchPattern(String)
	 * @see com.ibm.ram.common.emf.EMFPackage#getXMLArtifactCategoryConstraint_XMatchPattern()
	 * @model required="true"
	 * @generated
	 */
	String getXMatchPattern();

	/**
	 * Sets the value of the '{@link com.ibm.ram.common.emf.XMLArtifactCategoryConstraint#getXMatchPattern <em>X Match Pattern</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>X Match Pattern</em>' attribute.
	 * @see #getXMatchPattern()
	 * @generated
	 */
	void setXMatchPattern(String value);

	/**
	 * Returns the value of the '<em><b>Namespaces</b></em>' containment reference list.
	 * The list contents are of type {@link com.ibm.ram.common.emf.NamespaceMapping}.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Namespaces</em>' containment reference list.
	 * @see com.ibm.ram.common.emf.EMFPackage#getXMLArtifactCategoryConstraint_Namespaces()
	 * @model type="com.ibm.ram.common.emf.NamespaceMapping" containment="true"
	 * @generated
	 */
	EList<NamespaceMapping> getNamespaces();

	/**
	 * Returns the value of the '<em><b>Category UR Is</b></em>' attribute list.
	 * The list contents are of type {@link java.lang.String}.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Category UR Is</em>' attribute list.
	 * @see com.ibm.ram.common.emf.EMFPackage#getXMLArtifactCategoryConstraint_CategoryURIs()
	 * @model type="java.lang.String"
	 * @generated
	 */
	EList getCategoryURIs();

	/**
	 * Returns the value of the '<em><b>Artifact Matches</b></em>' containment reference list.
	 * The list contents are of type {@link com.ibm.ram.common.emf.ArtifactMatch}.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Artifact Matches</em>' containment reference list.
	 * @see com.ibm.ram.common.emf.EMFPackage#getXMLArtifactCategoryConstraint_ArtifactMatches()
	 * @model type="com.ibm.ram.common.emf.ArtifactMatch" containment="true"
	 * @generated
	 */
	EList getArtifactMatches();

} // XMLArtifactCategoryConstraint
