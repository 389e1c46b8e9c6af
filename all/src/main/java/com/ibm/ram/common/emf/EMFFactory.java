package com.ibm.ram.common.emf;

import com.ibm.ram.common.emf.impl.EMFFactoryImpl;

import org.eclipse.emf.ecore.EFactory;

/**
 * <!-- begin-user-doc -->
 * The <b>Factory</b> for the model.
 * It provides a create method for each non-abstract class of the model.
 * <!-- end-user-doc -->
 * @see com.ibm.ram.common.emf.EMFPackage
 * @generated
 */
public interface EMFFactory extends EFactory {
	/**
	 * The singleton instance of the factory.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	EMFFactory eINSTANCE = EMFFactoryImpl.init();

	/**
	 * Returns a new object of class '<em>Artifact Detail</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return a new object of class '<em>Artifact Detail</em>'.
	 * @generated
	 */
	ArtifactDetail createArtifactDetail();

	/**
	 * Returns a new object of class '<em>Artifact Details</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return a new object of class '<em>Artifact Details</em>'.
	 * @generated
	 */
	ArtifactDetails createArtifactDetails();

	/**
	 * Returns a new object of class '<em>Artifact Constraint</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return a new object of class '<em>Artifact Constraint</em>'.
	 * @generated
	 */
	ArtifactConstraint createArtifactConstraint();

	/**
	 * Returns a new object of class '<em>Artifact Grouping</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return a new object of class '<em>Artifact Grouping</em>'.
	 * @generated
	 */
	ArtifactGrouping createArtifactGrouping();

	/**
	 * Returns a new object of class '<em>Attribute Grouping</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return a new object of class '<em>Attribute Grouping</em>'.
	 * @generated
	 */
	AttributeGrouping createAttributeGrouping();

	/**
	 * Returns a new object of class '<em>Attribute Constraint</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return a new object of class '<em>Attribute Constraint</em>'.
	 * @generated
	 */
	AttributeConstraint createAttributeConstraint();

	/**
	 * Returns a new object of class '<em>Category Grouping</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return a new object of class '<em>Category Grouping</em>'.
	 * @generated
	 */
	CategoryGrouping createCategoryGrouping();

	/**
	 * Returns a new object of class '<em>Relationship Constraint</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return a new object of class '<em>Relationship Constraint</em>'.
	 * @generated
	 */
	RelationshipConstraint createRelationshipConstraint();

	/**
	 * Returns a new object of class '<em>Relationship Grouping</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return a new object of class '<em>Relationship Grouping</em>'.
	 * @generated
	 */
	RelationshipGrouping createRelationshipGrouping();

	/**
	 * Returns a new object of class '<em>Asset Type Configuration</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return a new object of class '<em>Asset Type Configuration</em>'.
	 * @generated
	 */
	AssetTypeConfiguration createAssetTypeConfiguration();

	/**
	 * Returns a new object of class '<em>File Selection</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return a new object of class '<em>File Selection</em>'.
	 * @generated
	 */
	FileSelection createFileSelection();

	/**
	 * Returns a new object of class '<em>Attribute Unrestricted</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return a new object of class '<em>Attribute Unrestricted</em>'.
	 * @generated
	 */
	AttributeUnrestricted createAttributeUnrestricted();

	/**
	 * Returns a new object of class '<em>Attribute Restricted</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return a new object of class '<em>Attribute Restricted</em>'.
	 * @generated
	 */
	AttributeRestricted createAttributeRestricted();

	/**
	 * Returns a new object of class '<em>Attribute Setting</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return a new object of class '<em>Attribute Setting</em>'.
	 * @generated
	 */
	AttributeSetting createAttributeSetting();

	/**
	 * Returns a new object of class '<em>XML Artifact Constraint Grouping</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return a new object of class '<em>XML Artifact Constraint Grouping</em>'.
	 * @generated
	 */
	XMLArtifactConstraintGrouping createXMLArtifactConstraintGrouping();

	/**
	 * Returns a new object of class '<em>XML Artifact Category Constraint</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return a new object of class '<em>XML Artifact Category Constraint</em>'.
	 * @generated
	 */
	XMLArtifactCategoryConstraint createXMLArtifactCategoryConstraint();

	/**
	 * Returns a new object of class '<em>Namespace Mapping</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return a new object of class '<em>Namespace Mapping</em>'.
	 * @generated
	 */
	NamespaceMapping createNamespaceMapping();

	/**
	 * Returns a new object of class '<em>Artifact Match</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return a new object of class '<em>Artifact Match</em>'.
	 * @generated
	 */
	ArtifactMatch createArtifactMatch();

	/**
	 * Returns a new object of class '<em>XML Artifact Indexing Rule</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return a new object of class '<em>XML Artifact Indexing Rule</em>'.
	 * @generated
	 */
	XMLArtifactIndexingRule createXMLArtifactIndexingRule();

	/**
	 * Returns a new object of class '<em>XML Element Indexing Entry</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return a new object of class '<em>XML Element Indexing Entry</em>'.
	 * @generated
	 */
	XMLElementIndexingEntry createXMLElementIndexingEntry();

	/**
	 * Returns a new object of class '<em>Attribute751 Grouping</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return a new object of class '<em>Attribute751 Grouping</em>'.
	 * @generated
	 */
	Attribute751Grouping createAttribute751Grouping();

	/**
	 * Returns a new object of class '<em>Attribute Section</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return a new object of class '<em>Attribute Section</em>'.
	 * @generated
	 */
	AttributeSection createAttributeSection();

	/**
	 * Moves the constraints of an old-style grouping into the first column of a new default grouping.
	 */
	Attribute751Grouping migrateAttributeGrouping(AttributeGrouping oldGrouping);

	AttributeGrouping regressAttributeGrouping(Attribute751Grouping grouping);

	AttributeUnrestricted createAttributeUnrestricted(String name, String description);

	AttributeUnrestricted createAttributeUnrestricted(String initialAttributeID);

	AttributeUnrestricted createAttributeUnrestricted(String initialAttributeID, String name, String description);

	AttributeRestricted createAttributeRestricted(String name, String description, boolean singleSetting);

	AttributeRestricted createAttributeRestricted(String initialAttributeID);

	AttributeRestricted createAttributeRestricted(String initialAttributeID, String name, String description, boolean singleSetting);

	/**
	 * Creates a grouping whose first column holds the required owners, community, type and guid constraints.
	 */
	Attribute751Grouping createDefaultAttribute751Grouping();

	AttributeSetting createAttributeSetting(String name, String description);

	AttributeSetting createAttributeSetting(String initialAttributeID);

	AttributeSetting createAttributeSetting(String initialAttributeID, String name, String description);

	void fillInConstraint(AttributeConstraint constraint, Attribute attr);

	/**
	 * Returns the package supported by this factory.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the package supported by this factory.
	 * @generated
	 */
	EMFPackage getEMFPackage();

} //EMFFactory
