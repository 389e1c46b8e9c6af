package com.ibm.ram.common.emf;

import com.ibm.ram.common.emf.impl.EMFPackageImpl;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;

/**
 * <!-- begin-user-doc -->
 * The <b>Package</b> for the model.
 * It contains accessors for the meta objects to represent
 * <ul>
 *   <li>each class,</li>
 *   <li>each feature of each class,</li>
 *   <li>each enum,</li>
 *   <li>and each data type</li>
 * </ul>
 * <!-- end-user-doc -->
 * @see com.ibm.ram.common.emf.EMFFactory
 * @model kind="package"
 * @generated
 */
public interface EMFPackage extends EPackage {
	/**
	 * The package name.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	String eNAME = "emf"; //$NON-NLS-1$

	/**
	 * The package namespace URI.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	String eNS_URI = "http:///com/ibm/ram/common/emf.ecore"; //$NON-NLS-1$

	/**
	 * The package namespace name.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	String eNS_PREFIX = "com.ibm.ram.common.emf"; //$NON-NLS-1$

	/**
	 * The singleton instance of the package.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	EMFPackage eINSTANCE = EMFPackageImpl.init();

	/**
	 * The meta object id for the '{@link com.ibm.ram.common.emf.impl.ArtifactDetailImpl <em>Artifact Detail</em>}' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see com.ibm.ram.common.emf.impl.ArtifactDetailImpl
	 * @see com.ibm.ram.common.emf.impl.EMFPackageImpl#getArtifactDetail()
	 * @generated
	 */
	int ARTIFACT_DETAIL = 0;

	/**
	 * The feature id for the '<em><b>Size</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ARTIFACT_DETAIL__SIZE = 0;

	/**
	 * The feature id for the '<em><b>Creation Date</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ARTIFACT_DETAIL__CREATION_DATE = 1;

	/**
	 * The feature id for the '<em><b>Name</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ARTIFACT_DETAIL__NAME = 2;

	/**
	 * The feature id for the '<em><b>Path</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ARTIFACT_DETAIL__PATH = 3;

	/**
	 * The feature id for the '<em><b>Details Container</b></em>' container reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ARTIFACT_DETAIL__DETAILS_CONTAINER = 4;

	/**
	 * The feature id for the '<em><b>Last Modified Date</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ARTIFACT_DETAIL__LAST_MODIFIED_DATE = 5;

	/**
	 * The feature id for the '<em><b>Adler32 CRC</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ARTIFACT_DETAIL__ADLER32_CRC = 6;

	/**
	 * The number of structural features of the '<em>Artifact Detail</em>' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ARTIFACT_DETAIL_FEATURE_COUNT = 7;

	/**
	 * The meta object id for the '{@link com.ibm.ram.common.emf.impl.ArtifactDetailsImpl <em>Artifact Details</em>}' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see com.ibm.ram.common.emf.impl.ArtifactDetailsImpl
	 * @see com.ibm.ram.common.emf.impl.EMFPackageImpl#getArtifactDetails()
	 * @generated
	 */
	int ARTIFACT_DETAILS = 1;

	/**
	 * The feature id for the '<em><b>Artifact Details</b></em>' containment reference list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ARTIFACT_DETAILS__ARTIFACT_DETAILS = 0;

	/**
	 * The number of structural features of the '<em>Artifact Details</em>' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ARTIFACT_DETAILS_FEATURE_COUNT = 1;

	/**
	 * The meta object id for the '{@link com.ibm.ram.common.emf.impl.ArtifactConstraintImpl <em>Artifact Constraint</em>}' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see com.ibm.ram.common.emf.impl.ArtifactConstraintImpl
	 * @see com.ibm.ram.common.emf.impl.EMFPackageImpl#getArtifactConstraint()
	 * @generated
	 */
	int ARTIFACT_CONSTRAINT = 2;

	/**
	 * The feature id for the '<em><b>Count Type</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ARTIFACT_CONSTRAINT__COUNT_TYPE = 0;

	/**
	 * The feature id for the '<em><b>Count</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ARTIFACT_CONSTRAINT__COUNT = 1;

	/**
	 * The feature id for the '<em><b>Match Type</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ARTIFACT_CONSTRAINT__MATCH_TYPE = 2;

	/**
	 * The feature id for the '<em><b>Type</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ARTIFACT_CONSTRAINT__TYPE = 3;

	/**
	 * The number of structural features of the '<em>Artifact Constraint</em>' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ARTIFACT_CONSTRAINT_FEATURE_COUNT = 4;

	/**
	 * The meta object id for the '{@link com.ibm.ram.common.emf.impl.ArtifactGroupingImpl <em>Artifact Grouping</em>}' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see com.ibm.ram.common.emf.impl.ArtifactGroupingImpl
	 * @see com.ibm.ram.common.emf.impl.EMFPackageImpl#getArtifactGrouping()
	 * @generated
	 */
	int ARTIFACT_GROUPING = 3;

	/**
	 * The feature id for the '<em><b>Constraints</b></em>' containment reference list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ARTIFACT_GROUPING__CONSTRAINTS = 0;

	/**
	 * The number of structural features of the '<em>Artifact Grouping</em>' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ARTIFACT_GROUPING_FEATURE_COUNT = 1;

	/**
	 * The meta object id for the '{@link com.ibm.ram.common.emf.impl.ConstraintGroupingImpl <em>Constraint Grouping</em>}' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see com.ibm.ram.common.emf.impl.ConstraintGroupingImpl
	 * @see com.ibm.ram.common.emf.impl.EMFPackageImpl#getConstraintGrouping()
	 * @generated
	 */
	int CONSTRAINT_GROUPING = 4;

	/**
	 * The number of structural features of the '<em>Constraint Grouping</em>' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int CONSTRAINT_GROUPING_FEATURE_COUNT = 0;

	/**
	 * The meta object id for the '{@link com.ibm.ram.common.emf.impl.AttributeGroupingImpl <em>Attribute Grouping</em>}' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see com.ibm.ram.common.emf.impl.AttributeGroupingImpl
	 * @see com.ibm.ram.common.emf.impl.EMFPackageImpl#getAttributeGrouping()
	 * @generated
	 */
	int ATTRIBUTE_GROUPING = 5;

	/**
	 * The feature id for the '<em><b>Constraints</b></em>' containment reference list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ATTRIBUTE_GROUPING__CONSTRAINTS = 0;

	/**
	 * The number of structural features of the '<em>Attribute Grouping</em>' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ATTRIBUTE_GROUPING_FEATURE_COUNT = 1;

	/**
	 * The meta object id for the '{@link com.ibm.ram.common.emf.impl.AttributeConstraintImpl <em>Attribute Constraint</em>}' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see com.ibm.ram.common.emf.impl.AttributeConstraintImpl
	 * @see com.ibm.ram.common.emf.impl.EMFPackageImpl#getAttributeConstraint()
	 * @generated
	 */
	int ATTRIBUTE_CONSTRAINT = 6;

	/**
	 * The feature id for the '<em><b>Attribute Name</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ATTRIBUTE_CONSTRAINT__ATTRIBUTE_NAME = 0;

	/**
	 * The feature id for the '<em><b>Required</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ATTRIBUTE_CONSTRAINT__REQUIRED = 1;

	/**
	 * The feature id for the '<em><b>Authorized Update User Ids</b></em>' attribute list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ATTRIBUTE_CONSTRAINT__AUTHORIZED_UPDATE_USER_IDS = 2;

	/**
	 * The number of structural features of the '<em>Attribute Constraint</em>' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ATTRIBUTE_CONSTRAINT_FEATURE_COUNT = 3;

	/**
	 * The meta object id for the '{@link com.ibm.ram.common.emf.impl.AttributeConfigImpl <em>Attribute Config</em>}' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see com.ibm.ram.common.emf.impl.AttributeConfigImpl
	 * @see com.ibm.ram.common.emf.impl.EMFPackageImpl#getAttributeConfig()
	 * @generated
	 */
	int ATTRIBUTE_CONFIG = 7;

	/**
	 * The number of structural features of the '<em>Attribute Config</em>' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ATTRIBUTE_CONFIG_FEATURE_COUNT = 0;

	/**
	 * The meta object id for the '{@link com.ibm.ram.common.emf.impl.CategoryGroupingImpl <em>Category Grouping</em>}' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see com.ibm.ram.common.emf.impl.CategoryGroupingImpl
	 * @see com.ibm.ram.common.emf.impl.EMFPackageImpl#getCategoryGrouping()
	 * @generated
	 */
	int CATEGORY_GROUPING = 8;

	/**
	 * The feature id for the '<em><b>Classification Schema UR Is</b></em>' attribute list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int CATEGORY_GROUPING__CLASSIFICATION_SCHEMA_UR_IS = 0;

	/**
	 * The number of structural features of the '<em>Category Grouping</em>' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int CATEGORY_GROUPING_FEATURE_COUNT = 1;

	/**
	 * The meta object id for the '{@link com.ibm.ram.common.emf.impl.RelationshipConstraintImpl <em>Relationship Constraint</em>}' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see com.ibm.ram.common.emf.impl.RelationshipConstraintImpl
	 * @see com.ibm.ram.common.emf.impl.EMFPackageImpl#getRelationshipConstraint()
	 * @generated
	 */
	int RELATIONSHIP_CONSTRAINT = 9;

	/**
	 * The feature id for the '<em><b>Count Type</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int RELATIONSHIP_CONSTRAINT__COUNT_TYPE = 0;

	/**
	 * The feature id for the '<em><b>Count</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int RELATIONSHIP_CONSTRAINT__COUNT = 1;

	/**
	 * The feature id for the '<em><b>Relationship</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int RELATIONSHIP_CONSTRAINT__RELATIONSHIP = 2;

	/**
	 * The feature id for the '<em><b>Required Asset Type</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int RELATIONSHIP_CONSTRAINT__REQUIRED_ASSET_TYPE = 3;

	/**
	 * The number of structural features of the '<em>Relationship Constraint</em>' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int RELATIONSHIP_CONSTRAINT_FEATURE_COUNT = 4;

	/**
	 * The meta object id for the '{@link com.ibm.ram.common.emf.impl.RelationshipGroupingImpl <em>Relationship Grouping</em>}' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see com.ibm.ram.common.emf.impl.RelationshipGroupingImpl
	 * @see com.ibm.ram.common.emf.impl.EMFPackageImpl#getRelationshipGrouping()
	 * @generated
	 */
	int RELATIONSHIP_GROUPING = 10;

	/**
	 * The feature id for the '<em><b>Constraints</b></em>' containment reference list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int RELATIONSHIP_GROUPING__CONSTRAINTS = 0;

	/**
	 * The feature id for the '<em><b>Only These</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int RELATIONSHIP_GROUPING__ONLY_THESE = 1;

	/**
	 * The number of structural features of the '<em>Relationship Grouping</em>' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int RELATIONSHIP_GROUPING_FEATURE_COUNT = 2;

	/**
	 * The meta object id for the '{@link com.ibm.ram.common.emf.impl.AttributeImpl <em>Attribute</em>}' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see com.ibm.ram.common.emf.impl.AttributeImpl
	 * @see com.ibm.ram.common.emf.impl.EMFPackageImpl#getAttribute()
	 * @generated
	 */
	int ATTRIBUTE = 11;

	/**
	 * The feature id for the '<em><b>Name</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ATTRIBUTE__NAME = 0;

	/**
	 * The feature id for the '<em><b>Uri String</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ATTRIBUTE__URI_STRING = 1;

	/**
	 * The feature id for the '<em><b>Description</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ATTRIBUTE__DESCRIPTION = 2;

	/**
	 * The feature id for the '<em><b>Configuration</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ATTRIBUTE__CONFIGURATION = 3;

	/**
	 * The feature id for the '<em><b>Attribute Type Id</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ATTRIBUTE__ATTRIBUTE_TYPE_ID = 4;

	/**
	 * The number of structural features of the '<em>Attribute</em>' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ATTRIBUTE_FEATURE_COUNT = 5;

	/**
	 * The meta object id for the '{@link com.ibm.ram.common.emf.impl.AssetTypeConfigurationImpl <em>Asset Type Configuration</em>}' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see com.ibm.ram.common.emf.impl.AssetTypeConfigurationImpl
	 * @see com.ibm.ram.common.emf.impl.EMFPackageImpl#getAssetTypeConfiguration()
	 * @generated
	 */
	int ASSET_TYPE_CONFIGURATION = 12;

	/**
	 * The feature id for the '<em><b>Attributes</b></em>' containment reference list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ASSET_TYPE_CONFIGURATION__ATTRIBUTES = 0;

	/**
	 * The feature id for the '<em><b>Constraints</b></em>' containment reference list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ASSET_TYPE_CONFIGURATION__CONSTRAINTS = 1;

	/**
	 * The feature id for the '<em><b>Indexing Rules</b></em>' containment reference list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ASSET_TYPE_CONFIGURATION__INDEXING_RULES = 2;

	/**
	 * The feature id for the '<em><b>Package Type</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ASSET_TYPE_CONFIGURATION__PACKAGE_TYPE = 3;

	/**
	 * The number of structural features of the '<em>Asset Type Configuration</em>' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ASSET_TYPE_CONFIGURATION_FEATURE_COUNT = 4;

	/**
	 * The meta object id for the '{@link com.ibm.ram.common.emf.impl.IndexingRuleImpl <em>Indexing Rule</em>}' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see com.ibm.ram.common.emf.impl.IndexingRuleImpl
	 * @see com.ibm.ram.common.emf.impl.EMFPackageImpl#getIndexingRule()
	 * @generated
	 */
	int INDEXING_RULE = 13;

	/**
	 * The feature id for the '<em><b>Id</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int INDEXING_RULE__ID = 0;

	/**
	 * The feature id for the '<em><b>Name</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int INDEXING_RULE__NAME = 1;

	/**
	 * The feature id for the '<em><b>Description</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int INDEXING_RULE__DESCRIPTION = 2;

	/**
	 * The feature id for the '<em><b>Type</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int INDEXING_RULE__TYPE = 3;

	/**
	 * The feature id for the '<em><b>File Selections</b></em>' containment reference list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int INDEXING_RULE__FILE_SELECTIONS = 4;

	/**
	 * The number of structural features of the '<em>Indexing Rule</em>' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int INDEXING_RULE_FEATURE_COUNT = 5;

	/**
	 * The meta object id for the '{@link com.ibm.ram.common.emf.impl.FileSelectionImpl <em>File Selection</em>}' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see com.ibm.ram.common.emf.impl.FileSelectionImpl
	 * @see com.ibm.ram.common.emf.impl.EMFPackageImpl#getFileSelection()
	 * @generated
	 */
	int FILE_SELECTION = 14;

	/**
	 * The feature id for the '<em><b>Type</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int FILE_SELECTION__TYPE = 0;

	/**
	 * The feature id for the '<em><b>Pattern</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int FILE_SELECTION__PATTERN = 1;

	/**
	 * The number of structural features of the '<em>File Selection</em>' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int FILE_SELECTION_FEATURE_COUNT = 2;

	/**
	 * The meta object id for the '{@link com.ibm.ram.common.emf.impl.AttributeUnrestrictedImpl <em>Attribute Unrestricted</em>}' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see com.ibm.ram.common.emf.impl.AttributeUnrestrictedImpl
	 * @see com.ibm.ram.common.emf.impl.EMFPackageImpl#getAttributeUnrestricted()
	 * @generated
	 */
	int ATTRIBUTE_UNRESTRICTED = 15;

	/**
	 * The feature id for the '<em><b>Name</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ATTRIBUTE_UNRESTRICTED__NAME = 0;

	/**
	 * The feature id for the '<em><b>Uri String</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ATTRIBUTE_UNRESTRICTED__URI_STRING = 1;

	/**
	 * The feature id for the '<em><b>Description</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ATTRIBUTE_UNRESTRICTED__DESCRIPTION = 2;

	/**
	 * The feature id for the '<em><b>Configuration</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ATTRIBUTE_UNRESTRICTED__CONFIGURATION = 3;

	/**
	 * The feature id for the '<em><b>Attribute Type Id</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ATTRIBUTE_UNRESTRICTED__ATTRIBUTE_TYPE_ID = 4;

	/**
	 * The feature id for the '<em><b>Single Setting</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ATTRIBUTE_UNRESTRICTED__SINGLE_SETTING = 5;

	/**
	 * The number of structural features of the '<em>Attribute Unrestricted</em>' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ATTRIBUTE_UNRESTRICTED_FEATURE_COUNT = 6;

	/**
	 * The meta object id for the '{@link com.ibm.ram.common.emf.impl.AttributeRestrictedImpl <em>Attribute Restricted</em>}' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see com.ibm.ram.common.emf.impl.AttributeRestrictedImpl
	 * @see com.ibm.ram.common.emf.impl.EMFPackageImpl#getAttributeRestricted()
	 * @generated
	 */
	int ATTRIBUTE_RESTRICTED = 16;

	/**
	 * The feature id for the '<em><b>Name</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ATTRIBUTE_RESTRICTED__NAME = 0;

	/**
	 * The feature id for the '<em><b>Uri String</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ATTRIBUTE_RESTRICTED__URI_STRING = 1;

	/**
	 * The feature id for the '<em><b>Description</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ATTRIBUTE_RESTRICTED__DESCRIPTION = 2;

	/**
	 * The feature id for the '<em><b>Configuration</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ATTRIBUTE_RESTRICTED__CONFIGURATION = 3;

	/**
	 * The feature id for the '<em><b>Attribute Type Id</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ATTRIBUTE_RESTRICTED__ATTRIBUTE_TYPE_ID = 4;

	/**
	 * The feature id for the '<em><b>Single Setting</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ATTRIBUTE_RESTRICTED__SINGLE_SETTING = 5;

	/**
	 * The feature id for the '<em><b>Settings</b></em>' containment reference list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ATTRIBUTE_RESTRICTED__SETTINGS = 6;

	/**
	 * The number of structural features of the '<em>Attribute Restricted</em>' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ATTRIBUTE_RESTRICTED_FEATURE_COUNT = 7;

	/**
	 * The meta object id for the '{@link com.ibm.ram.common.emf.impl.AttributeSettingImpl <em>Attribute Setting</em>}' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see com.ibm.ram.common.emf.impl.AttributeSettingImpl
	 * @see com.ibm.ram.common.emf.impl.EMFPackageImpl#getAttributeSetting()
	 * @generated
	 */
	int ATTRIBUTE_SETTING = 17;

	/**
	 * The feature id for the '<em><b>Name</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ATTRIBUTE_SETTING__NAME = 0;

	/**
	 * The feature id for the '<em><b>Uri String</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ATTRIBUTE_SETTING__URI_STRING = 1;

	/**
	 * The feature id for the '<em><b>Description</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ATTRIBUTE_SETTING__DESCRIPTION = 2;

	/**
	 * The feature id for the '<em><b>Configuration</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ATTRIBUTE_SETTING__CONFIGURATION = 3;

	/**
	 * The feature id for the '<em><b>Attribute Type Id</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ATTRIBUTE_SETTING__ATTRIBUTE_TYPE_ID = 4;

	/**
	 * The number of structural features of the '<em>Attribute Setting</em>' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ATTRIBUTE_SETTING_FEATURE_COUNT = 5;

	/**
	 * The meta object id for the '{@link com.ibm.ram.common.emf.impl.XMLArtifactConstraintGroupingImpl <em>XML Artifact Constraint Grouping</em>}' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see com.ibm.ram.common.emf.impl.XMLArtifactConstraintGroupingImpl
	 * @see com.ibm.ram.common.emf.impl.EMFPackageImpl#getXMLArtifactConstraintGrouping()
	 * @generated
	 */
	int XML_ARTIFACT_CONSTRAINT_GROUPING = 18;

	/**
	 * The feature id for the '<em><b>Constraints</b></em>' containment reference list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int XML_ARTIFACT_CONSTRAINT_GROUPING__CONSTRAINTS = 0;

	/**
	 * The number of structural features of the '<em>XML Artifact Constraint Grouping</em>' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int XML_ARTIFACT_CONSTRAINT_GROUPING_FEATURE_COUNT = 1;

	/**
	 * The meta object id for the '{@link com.ibm.ram.common.emf.impl.XMLArtifactCategoryConstraintImpl <em>XML Artifact Category Constraint</em>}' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see com.ibm.ram.common.emf.impl.XMLArtifactCategoryConstraintImpl
	 * @see com.ibm.ram.common.emf.impl.EMFPackageImpl#getXMLArtifactCategoryConstraint()
	 * @generated
	 */
	int XML_ARTIFACT_CATEGORY_CONSTRAINT = 19;

	/**
	 * The feature id for the '<em><b>Xpath</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int XML_ARTIFACT_CATEGORY_CONSTRAINT__XPATH = 0;

	/**
	 * The feature id for the '<em><b>X Match Pattern</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int XML_ARTIFACT_CATEGORY_CONSTRAINT__X_MATCH_PATTERN = 1;

	/**
	 * The feature id for the '<em><b>Namespaces</b></em>' containment reference list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int XML_ARTIFACT_CATEGORY_CONSTRAINT__NAMESPACES = 2;

	/**
	 * The feature id for the '<em><b>Category UR Is</b></em>' attribute list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int XML_ARTIFACT_CATEGORY_CONSTRAINT__CATEGORY_UR_IS = 3;

	/**
	 * The feature id for the '<em><b>Artifact Matches</b></em>' containment reference list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int XML_ARTIFACT_CATEGORY_CONSTRAINT__ARTIFACT_MATCHES = 4;

	/**
	 * The number of structural features of the '<em>XML Artifact Category Constraint</em>' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int XML_ARTIFACT_CATEGORY_CONSTRAINT_FEATURE_COUNT = 5;

	/**
	 * The meta object id for the '{@link com.ibm.ram.common.emf.impl.NamespaceMappingImpl <em>Namespace Mapping</em>}' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see com.ibm.ram.common.emf.impl.NamespaceMappingImpl
	 * @see com.ibm.ram.common.emf.impl.EMFPackageImpl#getNamespaceMapping()
	 * @generated
	 */
	int NAMESPACE_MAPPING = 20;

	/**
	 * The feature id for the '<em><b>Prefix</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int NAMESPACE_MAPPING__PREFIX = 0;

	/**
	 * The feature id for the '<em><b>URI</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int NAMESPACE_MAPPING__URI = 1;

	/**
	 * The number of structural features of the '<em>Namespace Mapping</em>' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int NAMESPACE_MAPPING_FEATURE_COUNT = 2;

	/**
	 * The meta object id for the '{@link com.ibm.ram.common.emf.impl.ArtifactMatchImpl <em>Artifact Match</em>}' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see com.ibm.ram.common.emf.impl.ArtifactMatchImpl
	 * @see com.ibm.ram.common.emf.impl.EMFPackageImpl#getArtifactMatch()
	 * @generated
	 */
	int ARTIFACT_MATCH = 21;

	/**
	 * The feature id for the '<em><b>Match Type</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ARTIFACT_MATCH__MATCH_TYPE = 0;

	/**
	 * The feature id for the '<em><b>Match Pattern</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ARTIFACT_MATCH__MATCH_PATTERN = 1;

	/**
	 * The number of structural features of the '<em>Artifact Match</em>' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ARTIFACT_MATCH_FEATURE_COUNT = 2;

	/**
	 * The meta object id for the '{@link com.ibm.ram.common.emf.impl.XMLArtifactIndexingRuleImpl <em>XML Artifact Indexing Rule</em>}' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see com.ibm.ram.common.emf.impl.XMLArtifactIndexingRuleImpl
	 * @see com.ibm.ram.common.emf.impl.EMFPackageImpl#getXMLArtifactIndexingRule()
	 * @generated
	 */
	int XML_ARTIFACT_INDEXING_RULE = 22;

	/**
	 * The feature id for the '<em><b>Id</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int XML_ARTIFACT_INDEXING_RULE__ID = 0;

	/**
	 * The feature id for the '<em><b>Name</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int XML_ARTIFACT_INDEXING_RULE__NAME = 1;

	/**
	 * The feature id for the '<em><b>Description</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int XML_ARTIFACT_INDEXING_RULE__DESCRIPTION = 2;

	/**
	 * The feature id for the '<em><b>Type</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int XML_ARTIFACT_INDEXING_RULE__TYPE = 3;

	/**
	 * The feature id for the '<em><b>File Selections</b></em>' containment reference list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int XML_ARTIFACT_INDEXING_RULE__FILE_SELECTIONS = 4;

	/**
	 * The feature id for the '<em><b>Elements</b></em>' containment reference list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int XML_ARTIFACT_INDEXING_RULE__ELEMENTS = 5;

	/**
	 * The number of structural features of the '<em>XML Artifact Indexing Rule</em>' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int XML_ARTIFACT_INDEXING_RULE_FEATURE_COUNT = 6;

	/**
	 * The meta object id for the '{@link com.ibm.ram.common.emf.impl.XMLElementIndexingEntryImpl <em>XML Element Indexing Entry</em>}' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see com.ibm.ram.common.emf.impl.XMLElementIndexingEntryImpl
	 * @see com.ibm.ram.common.emf.impl.EMFPackageImpl#getXMLElementIndexingEntry()
	 * @generated
	 */
	int XML_ELEMENT_INDEXING_ENTRY = 23;

	/**
	 * The feature id for the '<em><b>Element</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int XML_ELEMENT_INDEXING_ENTRY__ELEMENT = 0;

	/**
	 * The feature id for the '<em><b>All Attributes</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int XML_ELEMENT_INDEXING_ENTRY__ALL_ATTRIBUTES = 1;

	/**
	 * The feature id for the '<em><b>Attributes</b></em>' attribute list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int XML_ELEMENT_INDEXING_ENTRY__ATTRIBUTES = 2;

	/**
	 * The number of structural features of the '<em>XML Element Indexing Entry</em>' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int XML_ELEMENT_INDEXING_ENTRY_FEATURE_COUNT = 3;

	/**
	 * The meta object id for the '{@link com.ibm.ram.common.emf.impl.Attribute751GroupingImpl <em>Attribute751 Grouping</em>}' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see com.ibm.ram.common.emf.impl.Attribute751GroupingImpl
	 * @see com.ibm.ram.common.emf.impl.EMFPackageImpl#getAttribute751Grouping()
	 * @generated
	 */
	int ATTRIBUTE751_GROUPING = 24;

	/**
	 * The feature id for the '<em><b>Column1</b></em>' containment reference list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ATTRIBUTE751_GROUPING__COLUMN1 = 0;

	/**
	 * The feature id for the '<em><b>Column2</b></em>' containment reference list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ATTRIBUTE751_GROUPING__COLUMN2 = 1;

	/**
	 * The feature id for the '<em><b>Hidden Column</b></em>' containment reference list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ATTRIBUTE751_GROUPING__HIDDEN_COLUMN = 2;

	/**
	 * The number of structural features of the '<em>Attribute751 Grouping</em>' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ATTRIBUTE751_GROUPING_FEATURE_COUNT = 3;

	/**
	 * The meta object id for the '{@link com.ibm.ram.common.emf.impl.AttributeSectionImpl <em>Attribute Section</em>}' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see com.ibm.ram.common.emf.impl.AttributeSectionImpl
	 * @see com.ibm.ram.common.emf.impl.EMFPackageImpl#getAttributeSection()
	 * @generated
	 */
	int ATTRIBUTE_SECTION = 25;

	/**
	 * The feature id for the '<em><b>Name</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ATTRIBUTE_SECTION__NAME = 0;

	/**
	 * The feature id for the '<em><b>Constraints</b></em>' containment reference list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ATTRIBUTE_SECTION__CONSTRAINTS = 1;

	/**
	 * The number of structural features of the '<em>Attribute Section</em>' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ATTRIBUTE_SECTION_FEATURE_COUNT = 2;

	/**
	 * The meta object id for the '{@link com.ibm.ram.common.emf.ConstraintMatch <em>Constraint Match</em>}' enum.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see com.ibm.ram.common.emf.ConstraintMatch
	 * @see com.ibm.ram.common.emf.impl.EMFPackageImpl#getConstraintMatch()
	 * @generated
	 */
	int CONSTRAINT_MATCH = 26;

	/**
	 * The meta object id for the '{@link com.ibm.ram.common.emf.ArtifactConstraintType <em>Artifact Constraint Type</em>}' enum.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see com.ibm.ram.common.emf.ArtifactConstraintType
	 * @see com.ibm.ram.common.emf.impl.EMFPackageImpl#getArtifactConstraintType()
	 * @generated
	 */
	int ARTIFACT_CONSTRAINT_TYPE = 27;

	/**
	 * The meta object id for the '{@link com.ibm.ram.common.emf.SubscriptionType <em>Subscription Type</em>}' enum.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see com.ibm.ram.common.emf.SubscriptionType
	 * @see com.ibm.ram.common.emf.impl.EMFPackageImpl#getSubscriptionType()
	 * @generated
	 */
	int SUBSCRIPTION_TYPE = 28;

	/**
	 * The meta object id for the '{@link com.ibm.ram.common.emf.SubscriptionFrequency <em>Subscription Frequency</em>}' enum.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see com.ibm.ram.common.emf.SubscriptionFrequency
	 * @see com.ibm.ram.common.emf.impl.EMFPackageImpl#getSubscriptionFrequency()
	 * @generated
	 */
	int SUBSCRIPTION_FREQUENCY = 29;

	/**
	 * The meta object id for the '{@link com.ibm.ram.common.emf.ManagementStyle <em>Management Style</em>}' enum.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see com.ibm.ram.common.emf.ManagementStyle
	 * @see com.ibm.ram.common.emf.impl.EMFPackageImpl#getManagementStyle()
	 * @generated
	 */
	int MANAGEMENT_STYLE = 30;

	/**
	 * The meta object id for the '{@link com.ibm.ram.common.emf.AssetRelationshipKind <em>Asset Relationship Kind</em>}' enum.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see com.ibm.ram.common.emf.AssetRelationshipKind
	 * @see com.ibm.ram.common.emf.impl.EMFPackageImpl#getAssetRelationshipKind()
	 * @generated
	 */
	int ASSET_RELATIONSHIP_KIND = 31;

	/**
	 * The meta object id for the '{@link com.ibm.ram.common.emf.ClassificationSchemaShare <em>Classification Schema Share</em>}' enum.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see com.ibm.ram.common.emf.ClassificationSchemaShare
	 * @see com.ibm.ram.common.emf.impl.EMFPackageImpl#getClassificationSchemaShare()
	 * @generated
	 */
	int CLASSIFICATION_SCHEMA_SHARE = 32;

	/**
	 * The meta object id for the '{@link com.ibm.ram.common.emf.ClassificationSchemaCommunityAccess <em>Classification Schema Community Access</em>}' enum.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see com.ibm.ram.common.emf.ClassificationSchemaCommunityAccess
	 * @see com.ibm.ram.common.emf.impl.EMFPackageImpl#getClassificationSchemaCommunityAccess()
	 * @generated
	 */
	int CLASSIFICATION_SCHEMA_COMMUNITY_ACCESS = 33;

	/**
	 * The meta object id for the '{@link com.ibm.ram.common.emf.IndexingRuleType <em>Indexing Rule Type</em>}' enum.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see com.ibm.ram.common.emf.IndexingRuleType
	 * @see com.ibm.ram.common.emf.impl.EMFPackageImpl#getIndexingRuleType()
	 * @generated
	 */
	int INDEXING_RULE_TYPE = 34;

	/**
	 * The meta object id for the '{@link com.ibm.ram.common.emf.FileSelectionType <em>File Selection Type</em>}' enum.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see com.ibm.ram.common.emf.FileSelectionType
	 * @see com.ibm.ram.common.emf.impl.EMFPackageImpl#getFileSelectionType()
	 * @generated
	 */
	int FILE_SELECTION_TYPE = 35;

	/**
	 * The meta object id for the '{@link com.ibm.ram.common.emf.PackageType <em>Package Type</em>}' enum.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see com.ibm.ram.common.emf.PackageType
	 * @see com.ibm.ram.common.emf.impl.EMFPackageImpl#getPackageType()
	 * @generated
	 */
	int PACKAGE_TYPE = 36;

	/**
	 * The meta object id for the '{@link com.ibm.ram.common.emf.UserStatus <em>User Status</em>}' enum.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see com.ibm.ram.common.emf.UserStatus
	 * @see com.ibm.ram.common.emf.impl.EMFPackageImpl#getUserStatus()
	 * @generated
	 */
	int USER_STATUS = 37;

	/**
	 * The meta object id for the '{@link com.ibm.ram.common.emf.FavoriteType <em>Favorite Type</em>}' enum.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see com.ibm.ram.common.emf.FavoriteType
	 * @see com.ibm.ram.common.emf.impl.EMFPackageImpl#getFavoriteType()
	 * @generated
	 */
	int FAVORITE_TYPE = 38;

	/**
	 * The meta object id for the '{@link com.ibm.ram.common.emf.AssetPendingStatus <em>Asset Pending Status</em>}' enum.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see com.ibm.ram.common.emf.AssetPendingStatus
	 * @see com.ibm.ram.common.emf.impl.EMFPackageImpl#getAssetPendingStatus()
	 * @generated
	 */
	int ASSET_PENDING_STATUS = 39;

	/**
	 * The meta object id for the '{@link com.ibm.ram.common.emf.ExpressionMatch <em>Expression Match</em>}' enum.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see com.ibm.ram.common.emf.ExpressionMatch
	 * @see com.ibm.ram.common.emf.impl.EMFPackageImpl#getExpressionMatch()
	 * @generated
	 */
	int EXPRESSION_MATCH = 40;

	/**
	 * The meta object id for the '{@link java.sql.Timestamp <em>Timestamp</em>}' data type.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see java.sql.Timestamp
	 * @see com.ibm.ram.common.emf.impl.EMFPackageImpl#getTimestamp()
	 * @generated
	 */
	int TIMESTAMP = 41;

	/**
	 * The meta object id for the '{@link com.ibm.ram.defaultprofile.Asset <em>Asset</em>}' data type.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see com.ibm.ram.defaultprofile.Asset
	 * @see com.ibm.ram.common.emf.impl.EMFPackageImpl#getAsset()
	 * @generated
	 */
	int ASSET = 42;

	/**
	 * The meta object id for the '{@link com.ibm.ram.defaultprofile.Artifact <em>Artifact</em>}' data type.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see com.ibm.ram.defaultprofile.Artifact
	 * @see com.ibm.ram.common.emf.impl.EMFPackageImpl#getArtifact()
	 * @generated
	 */
	int ARTIFACT = 43;

	/**
	 * Returns the meta object for class '{@link com.ibm.ram.common.emf.ArtifactDetail <em>Artifact Detail</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for class '<em>Artifact Detail</em>'.
	 * @see com.ibm.ram.common.emf.ArtifactDetail
	 * @generated
	 */
	EClass getArtifactDetail();

	/**
	 * Returns the meta object for the attribute '{@link com.ibm.ram.common.emf.ArtifactDetail#getSize <em>Size</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Size</em>'.
	 * @see com.ibm.ram.common.emf.ArtifactDetail#getSize()
	 * @see #getArtifactDetail()
	 * @generated
	 */
	EAttribute getArtifactDetail_Size();

	/**
	 * Returns the meta object for the attribute '{@link com.ibm.ram.common.emf.ArtifactDetail#getCreationDate <em>Creation Date</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Creation Date</em>'.
	 * @see com.ibm.ram.common.emf.ArtifactDetail#getCreationDate()
	 * @see #getArtifactDetail()
	 * @generated
	 */
	EAttribute getArtifactDetail_CreationDate();

	/**
	 * Returns the meta object for the attribute '{@link com.ibm.ram.common.emf.ArtifactDetail#getName <em>Name</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Name</em>'.
	 * @see com.ibm.ram.common.emf.ArtifactDetail#getName()
	 * @see #getArtifactDetail()
	 * @generated
	 */
	EAttribute getArtifactDetail_Name();

	/**
	 * Returns the meta object for the attribute '{@link com.ibm.ram.common.emf.ArtifactDetail#getPath <em>Path</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Path</em>'.
	 * @see com.ibm.ram.common.emf.ArtifactDetail#getPath()
	 * @see #getArtifactDetail()
	 * @generated
	 */
	EAttribute getArtifactDetail_Path();

	/**
	 * Returns the meta object for the container reference '{@link com.ibm.ram.common.emf.ArtifactDetail#getDetailsContainer <em>Details Container</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the container reference '<em>Details Container</em>'.
	 * @see com.ibm.ram.common.emf.ArtifactDetail#getDetailsContainer()
	 * @see #getArtifactDetail()
	 * @generated
	 */
	EReference getArtifactDetail_DetailsContainer();

	/**
	 * Returns the meta object for the attribute '{@link com.ibm.ram.common.emf.ArtifactDetail#getLastModifiedDate <em>Last Modified Date</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Last Modified Date</em>'.
	 * @see com.ibm.ram.common.emf.ArtifactDetail#getLastModifiedDate()
	 * @see #getArtifactDetail()
	 * @generated
	 */
	EAttribute getArtifactDetail_LastModifiedDate();

	/**
	 * Returns the meta object for the attribute '{@link com.ibm.ram.common.emf.ArtifactDetail#getAdler32CRC <em>Adler32 CRC</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Adler32 CRC</em>'.
	 * @see com.ibm.ram.common.emf.ArtifactDetail#getAdler32CRC()
	 * @see #getArtifactDetail()
	 * @generated
	 */
	EAttribute getArtifactDetail_Adler32CRC();

	/**
	 * Returns the meta object for class '{@link com.ibm.ram.common.emf.ArtifactDetails <em>Artifact Details</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for class '<em>Artifact Details</em>'.
	 * @see com.ibm.ram.common.emf.ArtifactDetails
	 * @generated
	 */
	EClass getArtifactDetails();

	/**
	 * Returns the meta object for the containment reference list '{@link com.ibm.ram.common.emf.ArtifactDetails#getArtifactDetails <em>Artifact Details</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the containment reference list '<em>Artifact Details</em>'.
	 * @see com.ibm.ram.common.emf.ArtifactDetails#getArtifactDetails()
	 * @see #getArtifactDetails()
	 * @generated
	 */
	EReference getArtifactDetails_ArtifactDetails();

	/**
	 * Returns the meta object for class '{@link com.ibm.ram.common.emf.ArtifactConstraint <em>Artifact Constraint</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for class '<em>Artifact Constraint</em>'.
	 * @see com.ibm.ram.common.emf.ArtifactConstraint
	 * @generated
	 */
	EClass getArtifactConstraint();

	/**
	 * Returns the meta object for the attribute '{@link com.ibm.ram.common.emf.ArtifactConstraint#getCountType <em>Count Type</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Count Type</em>'.
	 * @see com.ibm.ram.common.emf.ArtifactConstraint#getCountType()
	 * @see #getArtifactConstraint()
	 * @generated
	 */
	EAttribute getArtifactConstraint_CountType();

	/**
	 * Returns the meta object for the attribute '{@link com.ibm.ram.common.emf.ArtifactConstraint#getCount <em>Count</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Count</em>'.
	 * @see com.ibm.ram.common.emf.ArtifactConstraint#getCount()
	 * @see #getArtifactConstraint()
	 * @generated
	 */
	EAttribute getArtifactConstraint_Count();

	/**
	 * Returns the meta object for the attribute '{@link com.ibm.ram.common.emf.ArtifactConstraint#getMatchType <em>Match Type</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Match Type</em>'.
	 * @see com.ibm.ram.common.emf.ArtifactConstraint#getMatchType()
	 * @see #getArtifactConstraint()
	 * @generated
	 */
	EAttribute getArtifactConstraint_MatchType();

	/**
	 * Returns the meta object for the attribute '{@link com.ibm.ram.common.emf.ArtifactConstraint#getType <em>Type</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Type</em>'.
	 * @see com.ibm.ram.common.emf.ArtifactConstraint#getType()
	 * @see #getArtifactConstraint()
	 * @generated
	 */
	EAttribute getArtifactConstraint_Type();

	/**
	 * Returns the meta object for class '{@link com.ibm.ram.common.emf.ArtifactGrouping <em>Artifact Grouping</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for class '<em>Artifact Grouping</em>'.
	 * @see com.ibm.ram.common.emf.ArtifactGrouping
	 * @generated
	 */
	EClass getArtifactGrouping();

	/**
	 * Returns the meta object for the containment reference list '{@link com.ibm.ram.common.emf.ArtifactGrouping#getConstraints <em>Constraints</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the containment reference list '<em>Constraints</em>'.
	 * @see com.ibm.ram.common.emf.ArtifactGrouping#getConstraints()
	 * @see #getArtifactGrouping()
	 * @generated
	 */
	EReference getArtifactGrouping_Constraints();

	/**
	 * Returns the meta object for class '{@link com.ibm.ram.common.emf.ConstraintGrouping <em>Constraint Grouping</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for class '<em>Constraint Grouping</em>'.
	 * @see com.ibm.ram.common.emf.ConstraintGrouping
	 * @generated
	 */
	EClass getConstraintGrouping();

	/**
	 * Returns the meta object for class '{@link com.ibm.ram.common.emf.AttributeGrouping <em>Attribute Grouping</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for class '<em>Attribute Grouping</em>'.
	 * @see com.ibm.ram.common.emf.AttributeGrouping
	 * @generated
	 */
	EClass getAttributeGrouping();

	/**
	 * Returns the meta object for the containment reference list '{@link com.ibm.ram.common.emf.AttributeGrouping#getConstraints <em>Constraints</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the containment reference list '<em>Constraints</em>'.
	 * @see com.ibm.ram.common.emf.AttributeGrouping#getConstraints()
	 * @see #getAttributeGrouping()
	 * @generated
	 */
	EReference getAttributeGrouping_Constraints();

	/**
	 * Returns the meta object for class '{@link com.ibm.ram.common.emf.AttributeConstraint <em>Attribute Constraint</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for class '<em>Attribute Constraint</em>'.
	 * @see com.ibm.ram.common.emf.AttributeConstraint
	 * @generated
	 */
	EClass getAttributeConstraint();

	/**
	 * Returns the meta object for the attribute '{@link com.ibm.ram.common.emf.AttributeConstraint#getAttributeName <em>Attribute Name</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Attribute Name</em>'.
	 * @see com.ibm.ram.common.emf.AttributeConstraint#getAttributeName()
	 * @see #getAttributeConstraint()
	 * @generated
	 */
	EAttribute getAttributeConstraint_AttributeName();

	/**
	 * Returns the meta object for the attribute '{@link com.ibm.ram.common.emf.AttributeConstraint#isRequired <em>Required</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Required</em>'.
	 * @see com.ibm.ram.common.emf.AttributeConstraint#isRequired()
	 * @see #getAttributeConstraint()
	 * @generated
	 */
	EAttribute getAttributeConstraint_Required();

	/**
	 * Returns the meta object for the attribute list '{@link com.ibm.ram.common.emf.AttributeConstraint#getAuthorizedUpdateUserIds <em>Authorized Update User Ids</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute list '<em>Authorized Update User Ids</em>'.
	 * @see com.ibm.ram.common.emf.AttributeConstraint#getAuthorizedUpdateUserIds()
	 * @see #getAttributeConstraint()
	 * @generated
	 */
	EAttribute getAttributeConstraint_AuthorizedUpdateUserIds();

	/**
	 * Returns the meta object for class '{@link com.ibm.ram.common.emf.AttributeConfig <em>Attribute Config</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for class '<em>Attribute Config</em>'.
	 * @see com.ibm.ram.common.emf.AttributeConfig
	 * @generated
	 */
	EClass getAttributeConfig();

	/**
	 * Returns the meta object for class '{@link com.ibm.ram.common.emf.CategoryGrouping <em>Category Grouping</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for class '<em>Category Grouping</em>'.
	 * @see com.ibm.ram.common.emf.CategoryGrouping
	 * @generated
	 */
	EClass getCategoryGrouping();

	/**
	 * Returns the meta object for the attribute list '{@link com.ibm.ram.common.emf.CategoryGrouping#getClassificationSchemaURIs <em>Classification Schema UR Is</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute list '<em>Classification Schema UR Is</em>'.
	 * @see com.ibm.ram.common.emf.CategoryGrouping#getClassificationSchemaURIs()
	 * @see #getCategoryGrouping()
	 * @generated
	 */
	EAttribute getCategoryGrouping_ClassificationSchemaURIs();

	/**
	 * Returns the meta object for class '{@link com.ibm.ram.common.emf.RelationshipConstraint <em>Relationship Constraint</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for class '<em>Relationship Constraint</em>'.
	 * @see com.ibm.ram.common.emf.RelationshipConstraint
	 * @generated
	 */
	EClass getRelationshipConstraint();

	/**
	 * Returns the meta object for the attribute '{@link com.ibm.ram.common.emf.RelationshipConstraint#getCountType <em>Count Type</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Count Type</em>'.
	 * @see com.ibm.ram.common.emf.RelationshipConstraint#getCountType()
	 * @see #getRelationshipConstraint()
	 * @generated
	 */
	EAttribute getRelationshipConstraint_CountType();

	/**
	 * Returns the meta object for the attribute '{@link com.ibm.ram.common.emf.RelationshipConstraint#getCount <em>Count</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Count</em>'.
	 * @see com.ibm.ram.common.emf.RelationshipConstraint#getCount()
	 * @see #getRelationshipConstraint()
	 * @generated
	 */
	EAttribute getRelationshipConstraint_Count();

	/**
	 * Returns the meta object for the attribute '{@link com.ibm.ram.common.emf.RelationshipConstraint#getRelationship <em>Relationship</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Relationship</em>'.
	 * @see com.ibm.ram.common.emf.RelationshipConstraint#getRelationship()
	 * @see #getRelationshipConstraint()
	 * @generated
	 */
	EAttribute getRelationshipConstraint_Relationship();

	/**
	 * Returns the meta object for the attribute '{@link com.ibm.ram.common.emf.RelationshipConstraint#getRequiredAssetType <em>Required Asset Type</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Required Asset Type</em>'.
	 * @see com.ibm.ram.common.emf.RelationshipConstraint#getRequiredAssetType()
	 * @see #getRelationshipConstraint()
	 * @generated
	 */
	EAttribute getRelationshipConstraint_RequiredAssetType();

	/**
	 * Returns the meta object for class '{@link com.ibm.ram.common.emf.RelationshipGrouping <em>Relationship Grouping</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for class '<em>Relationship Grouping</em>'.
	 * @see com.ibm.ram.common.emf.RelationshipGrouping
	 * @generated
	 */
	EClass getRelationshipGrouping();

	/**
	 * Returns the meta object for the containment reference list '{@link com.ibm.ram.common.emf.RelationshipGrouping#getConstraints <em>Constraints</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the containment reference list '<em>Constraints</em>'.
	 * @see com.ibm.ram.common.emf.RelationshipGrouping#getConstraints()
	 * @see #getRelationshipGrouping()
	 * @generated
	 */
	EReference getRelationshipGrouping_Constraints();

	/**
	 * Returns the meta object for the attribute '{@link com.ibm.ram.common.emf.RelationshipGrouping#isOnlyThese <em>Only These</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Only These</em>'.
	 * @see com.ibm.ram.common.emf.RelationshipGrouping#isOnlyThese()
	 * @see #getRelationshipGrouping()
	 * @generated
	 */
	EAttribute getRelationshipGrouping_OnlyThese();

	/**
	 * Returns the meta object for class '{@link com.ibm.ram.common.emf.Attribute <em>Attribute</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for class '<em>Attribute</em>'.
	 * @see com.ibm.ram.common.emf.Attribute
	 * @generated
	 */
	EClass getAttribute();

	/**
	 * Returns the meta object for the attribute '{@link com.ibm.ram.common.emf.Attribute#getName <em>Name</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Name</em>'.
	 * @see com.ibm.ram.common.emf.Attribute#getName()
	 * @see #getAttribute()
	 * @generated
	 */
	EAttribute getAttribute_Name();

	/**
	 * Returns the meta object for the attribute '{@link com.ibm.ram.common.emf.Attribute#getUriString <em>Uri String</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Uri String</em>'.
	 * @see com.ibm.ram.common.emf.Attribute#getUriString()
	 * @see #getAttribute()
	 * @generated
	 */
	EAttribute getAttribute_UriString();

	/**
	 * Returns the meta object for the attribute '{@link com.ibm.ram.common.emf.Attribute#getDescription <em>Description</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Description</em>'.
	 * @see com.ibm.ram.common.emf.Attribute#getDescription()
	 * @see #getAttribute()
	 * @generated
	 */
	EAttribute getAttribute_Description();

	/**
	 * Returns the meta object for the attribute '{@link com.ibm.ram.common.emf.Attribute#getConfiguration <em>Configuration</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Configuration</em>'.
	 * @see com.ibm.ram.common.emf.Attribute#getConfiguration()
	 * @see #getAttribute()
	 * @generated
	 */
	EAttribute getAttribute_Configuration();

	/**
	 * Returns the meta object for the attribute '{@link com.ibm.ram.common.emf.Attribute#getAttributeTypeId <em>Attribute Type Id</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Attribute Type Id</em>'.
	 * @see com.ibm.ram.common.emf.Attribute#getAttributeTypeId()
	 * @see #getAttribute()
	 * @generated
	 */
	EAttribute getAttribute_AttributeTypeId();

	/**
	 * Returns the meta object for class '{@link com.ibm.ram.common.emf.AssetTypeConfiguration <em>Asset Type Configuration</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for class '<em>Asset Type Configuration</em>'.
	 * @see com.ibm.ram.common.emf.AssetTypeConfiguration
	 * @generated
	 */
	EClass getAssetTypeConfiguration();

	/**
	 * Returns the meta object for the containment reference list '{@link com.ibm.ram.common.emf.AssetTypeConfiguration#getAttributes <em>Attributes</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the containment reference list '<em>Attributes</em>'.
	 * @see com.ibm.ram.common.emf.AssetTypeConfiguration#getAttributes()
	 * @see #getAssetTypeConfiguration()
	 * @generated
	 */
	EReference getAssetTypeConfiguration_Attributes();

	/**
	 * Returns the meta object for the containment reference list '{@link com.ibm.ram.common.emf.AssetTypeConfiguration#getConstraints <em>Constraints</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the containment reference list '<em>Constraints</em>'.
	 * @see com.ibm.ram.common.emf.AssetTypeConfiguration#getConstraints()
	 * @see #getAssetTypeConfiguration()
	 * @generated
	 */
	EReference getAssetTypeConfiguration_Constraints();

	/**
	 * Returns the meta object for the containment reference list '{@link com.ibm.ram.common.emf.AssetTypeConfiguration#getIndexingRules <em>Indexing Rules</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the containment reference list '<em>Indexing Rules</em>'.
	 * @see com.ibm.ram.common.emf.AssetTypeConfiguration#getIndexingRules()
	 * @see #getAssetTypeConfiguration()
	 * @generated
	 */
	EReference getAssetTypeConfiguration_IndexingRules();

	/**
	 * Returns the meta object for the attribute '{@link com.ibm.ram.common.emf.AssetTypeConfiguration#getPackageType <em>Package Type</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Package Type</em>'.
	 * @see com.ibm.ram.common.emf.AssetTypeConfiguration#getPackageType()
	 * @see #getAssetTypeConfiguration()
	 * @generated
	 */
	EAttribute getAssetTypeConfiguration_PackageType();

	/**
	 * Returns the meta object for class '{@link com.ibm.ram.common.emf.IndexingRule <em>Indexing Rule</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for class '<em>Indexing Rule</em>'.
	 * @see com.ibm.ram.common.emf.IndexingRule
	 * @generated
	 */
	EClass getIndexingRule();

	/**
	 * Returns the meta object for the attribute '{@link com.ibm.ram.common.emf.IndexingRule#getId <em>Id</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Id</em>'.
	 * @see com.ibm.ram.common.emf.IndexingRule#getId()
	 * @see #getIndexingRule()
	 * @generated
	 */
	EAttribute getIndexingRule_Id();

	/**
	 * Returns the meta object for the attribute '{@link com.ibm.ram.common.emf.IndexingRule#getName <em>Name</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Name</em>'.
	 * @see com.ibm.ram.common.emf.IndexingRule#getName()
	 * @see #getIndexingRule()
	 * @generated
	 */
	EAttribute getIndexingRule_Name();

	/**
	 * Returns the meta object for the attribute '{@link com.ibm.ram.common.emf.IndexingRule#getDescription <em>Description</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Description</em>'.
	 * @see com.ibm.ram.common.emf.IndexingRule#getDescription()
	 * @see #getIndexingRule()
	 * @generated
	 */
	EAttribute getIndexingRule_Description();

	/**
	 * Returns the meta object for the attribute '{@link com.ibm.ram.common.emf.IndexingRule#getType <em>Type</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Type</em>'.
	 * @see com.ibm.ram.common.emf.IndexingRule#getType()
	 * @see #getIndexingRule()
	 * @generated
	 */
	EAttribute getIndexingRule_Type();

	/**
	 * Returns the meta object for the containment reference list '{@link com.ibm.ram.common.emf.IndexingRule#getFileSelections <em>File Selections</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the containment reference list '<em>File Selections</em>'.
	 * @see com.ibm.ram.common.emf.IndexingRule#getFileSelections()
	 * @see #getIndexingRule()
	 * @generated
	 */
	EReference getIndexingRule_FileSelections();

	/**
	 * Returns the meta object for class '{@link com.ibm.ram.common.emf.FileSelection <em>File Selection</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for class '<em>File Selection</em>'.
	 * @see com.ibm.ram.common.emf.FileSelection
	 * @generated
	 */
	EClass getFileSelection();

	/**
	 * Returns the meta object for the attribute '{@link com.ibm.ram.common.emf.FileSelection#getType <em>Type</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Type</em>'.
	 * @see com.ibm.ram.common.emf.FileSelection#getType()
	 * @see #getFileSelection()
	 * @generated
	 */
	EAttribute getFileSelection_Type();

	/**
	 * Returns the meta object for the attribute '{@link com.ibm.ram.common.emf.FileSelection#getPattern <em>Pattern</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Pattern</em>'.
	 * @see com.ibm.ram.common.emf.FileSelection#getPattern()
	 * @see #getFileSelection()
	 * @generated
	 */
	EAttribute getFileSelection_Pattern();

	/**
	 * Returns the meta object for class '{@link com.ibm.ram.common.emf.AttributeUnrestricted <em>Attribute Unrestricted</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for class '<em>Attribute Unrestricted</em>'.
	 * @see com.ibm.ram.common.emf.AttributeUnrestricted
	 * @generated
	 */
	EClass getAttributeUnrestricted();

	/**
	 * Returns the meta object for the attribute '{@link com.ibm.ram.common.emf.AttributeUnrestricted#isSingleSetting <em>Single Setting</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Single Setting</em>'.
	 * @see com.ibm.ram.common.emf.AttributeUnrestricted#isSingleSetting()
	 * @see #getAttributeUnrestricted()
	 * @generated
	 */
	EAttribute getAttributeUnrestricted_SingleSetting();

	/**
	 * Returns the meta object for class '{@link com.ibm.ram.common.emf.AttributeRestricted <em>Attribute Restricted</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for class '<em>Attribute Restricted</em>'.
	 * @see com.ibm.ram.common.emf.AttributeRestricted
	 * @generated
	 */
	EClass getAttributeRestricted();

	/**
	 * Returns the meta object for the attribute '{@link com.ibm.ram.common.emf.AttributeRestricted#isSingleSetting <em>Single Setting</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Single Setting</em>'.
	 * @see com.ibm.ram.common.emf.AttributeRestricted#isSingleSetting()
	 * @see #getAttributeRestricted()
	 * @generated
	 */
	EAttribute getAttributeRestricted_SingleSetting();

	/**
	 * Returns the meta object for the containment reference list '{@link com.ibm.ram.common.emf.AttributeRestricted#getSettings <em>Settings</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the containment reference list '<em>Settings</em>'.
	 * @see com.ibm.ram.common.emf.AttributeRestricted#getSettings()
	 * @see #getAttributeRestricted()
	 * @generated
	 */
	EReference getAttributeRestricted_Settings();

	/**
	 * Returns the meta object for class '{@link com.ibm.ram.common.emf.AttributeSetting <em>Attribute Setting</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for class '<em>Attribute Setting</em>'.
	 * @see com.ibm.ram.common.emf.AttributeSetting
	 * @generated
	 */
	EClass getAttributeSetting();

	/**
	 * Returns the meta object for class '{@link com.ibm.ram.common.emf.XMLArtifactConstraintGrouping <em>XML Artifact Constraint Grouping</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for class '<em>XML Artifact Constraint Grouping</em>'.
	 * @see com.ibm.ram.common.emf.XMLArtifactConstraintGrouping
	 * @generated
	 */
	EClass getXMLArtifactConstraintGrouping();

	/**
	 * Returns the meta object for the containment reference list '{@link com.ibm.ram.common.emf.XMLArtifactConstraintGrouping#getConstraints <em>Constraints</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the containment reference list '<em>Constraints</em>'.
	 * @see com.ibm.ram.common.emf.XMLArtifactConstraintGrouping#getConstraints()
	 * @see #getXMLArtifactConstraintGrouping()
	 * @generated
	 */
	EReference getXMLArtifactConstraintGrouping_Constraints();

	/**
	 * Returns the meta object for class '{@link com.ibm.ram.common.emf.XMLArtifactCategoryConstraint <em>XML Artifact Category Constraint</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for class '<em>XML Artifact Category Constraint</em>'.
	 * @see com.ibm.ram.common.emf.XMLArtifactCategoryConstraint
	 * @generated
	 */
	EClass getXMLArtifactCategoryConstraint();

	/**
	 * Returns the meta object for the attribute '{@link com.ibm.ram.common.emf.XMLArtifactCategoryConstraint#getXpath <em>Xpath</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Xpath</em>'.
	 * @see com.ibm.ram.common.emf.XMLArtifactCategoryConstraint#getXpath()
	 * @see #getXMLArtifactCategoryConstraint()
	 * @generated
	 */
	EAttribute getXMLArtifactCategoryConstraint_Xpath();

	/**
	 * Returns the meta object for the attribute '{@link com.ibm.ram.common.emf.XMLArtifactCategoryConstraint#getXMatchPattern <em>X Match Pattern</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>X Match Pattern</em>'.
	 * @see com.ibm.ram.common.emf.XMLArtifactCategoryConstraint#getXMatchPattern()
	 * @see #getXMLArtifactCategoryConstraint()
	 * @generated
	 */
	EAttribute getXMLArtifactCategoryConstraint_XMatchPattern();

	/**
	 * Returns the meta object for the containment reference list '{@link com.ibm.ram.common.emf.XMLArtifactCategoryConstraint#getNamespaces <em>Namespaces</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the containment reference list '<em>Namespaces</em>'.
	 * @see com.ibm.ram.common.emf.XMLArtifactCategoryConstraint#getNamespaces()
	 * @see #getXMLArtifactCategoryConstraint()
	 * @generated
	 */
	EReference getXMLArtifactCategoryConstraint_Namespaces();

	/**
	 * Returns the meta object for the attribute list '{@link com.ibm.ram.common.emf.XMLArtifactCategoryConstraint#getCategoryURIs <em>Category UR Is</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute list '<em>Category UR Is</em>'.
	 * @see com.ibm.ram.common.emf.XMLArtifactCategoryConstraint#getCategoryURIs()
	 * @see #getXMLArtifactCategoryConstraint()
	 * @generated
	 */
	EAttribute getXMLArtifactCategoryConstraint_CategoryURIs();

	/**
	 * Returns the meta object for the containment reference list '{@link com.ibm.ram.common.emf.XMLArtifactCategoryConstraint#getArtifactMatches <em>Artifact Matches</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the containment reference list '<em>Artifact Matches</em>'.
	 * @see com.ibm.ram.common.emf.XMLArtifactCategoryConstraint#getArtifactMatches()
	 * @see #getXMLArtifactCategoryConstraint()
	 * @generated
	 */
	EReference getXMLArtifactCategoryConstraint_ArtifactMatches();

	/**
	 * Returns the meta object for class '{@link com.ibm.ram.common.emf.NamespaceMapping <em>Namespace Mapping</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for class '<em>Namespace Mapping</em>'.
	 * @see com.ibm.ram.common.emf.NamespaceMapping
	 * @generated
	 */
	EClass getNamespaceMapping();

	/**
	 * Returns the meta object for the attribute '{@link com.ibm.ram.common.emf.NamespaceMapping#getPrefix <em>Prefix</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Prefix</em>'.
	 * @see com.ibm.ram.common.emf.NamespaceMapping#getPrefix()
	 * @see #getNamespaceMapping()
	 * @generated
	 */
	EAttribute getNamespaceMapping_Prefix();

	/**
	 * Returns the meta object for the attribute '{@link com.ibm.ram.common.emf.NamespaceMapping#getURI <em>URI</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>URI</em>'.
	 * @see com.ibm.ram.common.emf.NamespaceMapping#getURI()
	 * @see #getNamespaceMapping()
	 * @generated
	 */
	EAttribute getNamespaceMapping_URI();

	/**
	 * Returns the meta object for class '{@link com.ibm.ram.common.emf.ArtifactMatch <em>Artifact Match</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for class '<em>Artifact Match</em>'.
	 * @see com.ibm.ram.common.emf.ArtifactMatch
	 * @generated
	 */
	EClass getArtifactMatch();

	/**
	 * Returns the meta object for the attribute '{@link com.ibm.ram.common.emf.ArtifactMatch#getMatchType <em>Match Type</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Match Type</em>'.
	 * @see com.ibm.ram.common.emf.ArtifactMatch#getMatchType()
	 * @see #getArtifactMatch()
	 * @generated
	 */
	EAttribute getArtifactMatch_MatchType();

	/**
	 * Returns the meta object for the attribute '{@link com.ibm.ram.common.emf.ArtifactMatch#getMatchPattern <em>Match Pattern</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Match Pattern</em>'.
	 * @see com.ibm.ram.common.emf.ArtifactMatch#getMatchPattern()
	 * @see #getArtifactMatch()
	 * @generated
	 */
	EAttribute getArtifactMatch_MatchPattern();

	/**
	 * Returns the meta object for class '{@link com.ibm.ram.common.emf.XMLArtifactIndexingRule <em>XML Artifact Indexing Rule</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for class '<em>XML Artifact Indexing Rule</em>'.
	 * @see com.ibm.ram.common.emf.XMLArtifactIndexingRule
	 * @generated
	 */
	EClass getXMLArtifactIndexingRule();

	/**
	 * Returns the meta object for the containment reference list '{@link com.ibm.ram.common.emf.XMLArtifactIndexingRule#getElements <em>Elements</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the containment reference list '<em>Elements</em>'.
	 * @see com.ibm.ram.common.emf.XMLArtifactIndexingRule#getElements()
	 * @see #getXMLArtifactIndexingRule()
	 * @generated
	 */
	EReference getXMLArtifactIndexingRule_Elements();

	/**
	 * Returns the meta object for class '{@link com.ibm.ram.common.emf.XMLElementIndexingEntry <em>XML Element Indexing Entry</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for class '<em>XML Element Indexing Entry</em>'.
	 * @see com.ibm.ram.common.emf.XMLElementIndexingEntry
	 * @generated
	 */
	EClass getXMLElementIndexingEntry();

	/**
	 * Returns the meta object for the attribute '{@link com.ibm.ram.common.emf.XMLElementIndexingEntry#getElement <em>Element</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Element</em>'.
	 * @see com.ibm.ram.common.emf.XMLElementIndexingEntry#getElement()
	 * @see #getXMLElementIndexingEntry()
	 * @generated
	 */
	EAttribute getXMLElementIndexingEntry_Element();

	/**
	 * Returns the meta object for the attribute '{@link com.ibm.ram.common.emf.XMLElementIndexingEntry#isAllAttributes <em>All Attributes</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>All Attributes</em>'.
	 * @see com.ibm.ram.common.emf.XMLElementIndexingEntry#isAllAttributes()
	 * @see #getXMLElementIndexingEntry()
	 * @generated
	 */
	EAttribute getXMLElementIndexingEntry_AllAttributes();

	/**
	 * Returns the meta object for the attribute list '{@link com.ibm.ram.common.emf.XMLElementIndexingEntry#getAttributes <em>Attributes</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute list '<em>Attributes</em>'.
	 * @see com.ibm.ram.common.emf.XMLElementIndexingEntry#getAttributes()
	 * @see #getXMLElementIndexingEntry()
	 * @generated
	 */
	EAttribute getXMLElementIndexingEntry_Attributes();

	/**
	 * Returns the meta object for class '{@link com.ibm.ram.common.emf.Attribute751Grouping <em>Attribute751 Grouping</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for class '<em>Attribute751 Grouping</em>'.
	 * @see com.ibm.ram.common.emf.Attribute751Grouping
	 * @generated
	 */
	EClass getAttribute751Grouping();

	/**
	 * Returns the meta object for the containment reference list '{@link com.ibm.ram.common.emf.Attribute751Grouping#getColumn1 <em>Column1</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the containment reference list '<em>Column1</em>'.
	 * @see com.ibm.ram.common.emf.Attribute751Grouping#getColumn1()
	 * @see #getAttribute751Grouping()
	 * @generated
	 */
	EReference getAttribute751Grouping_Column1();

	/**
	 * Returns the meta object for the containment reference list '{@link com.ibm.ram.common.emf.Attribute751Grouping#getColumn2 <em>Column2</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the containment reference list '<em>Column2</em>'.
	 * @see com.ibm.ram.common.emf.Attribute751Grouping#getColumn2()
	 * @see #getAttribute751Grouping()
	 * @generated
	 */
	EReference getAttribute751Grouping_Column2();

	/**
	 * Returns the meta object for the containment reference list '{@link com.ibm.ram.common.emf.Attribute751Grouping#getHiddenColumn <em>Hidden Column</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the containment reference list '<em>Hidden Column</em>'.
	 * @see com.ibm.ram.common.emf.Attribute751Grouping#getHiddenColumn()
	 * @see #getAttribute751Grouping()
	 * @generated
	 */
	EReference getAttribute751Grouping_HiddenColumn();

	/**
	 * Returns the meta object for class '{@link com.ibm.ram.common.emf.AttributeSection <em>Attribute Section</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for class '<em>Attribute Section</em>'.
	 * @see com.ibm.ram.common.emf.AttributeSection
	 * @generated
	 */
	EClass getAttributeSection();

	/**
	 * Returns the meta object for the attribute '{@link com.ibm.ram.common.emf.AttributeSection#getName <em>Name</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Name</em>'.
	 * @see com.ibm.ram.common.emf.AttributeSection#getName()
	 * @see #getAttributeSection()
	 * @generated
	 */
	EAttribute getAttributeSection_Name();

	/**
	 * Returns the meta object for the containment reference list '{@link com.ibm.ram.common.emf.AttributeSection#getConstraints <em>Constraints</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the containment reference list '<em>Constraints</em>'.
	 * @see com.ibm.ram.common.emf.AttributeSection#getConstraints()
	 * @see #getAttributeSection()
	 * @generated
	 */
	EReference getAttributeSection_Constraints();

	/**
	 * Returns the meta object for enum '{@link com.ibm.ram.common.emf.ConstraintMatch <em>Constraint Match</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for enum '<em>Constraint Match</em>'.
	 * @see com.ibm.ram.common.emf.ConstraintMatch
	 * @generated
	 */
	EEnum getConstraintMatch();

	/**
	 * Returns the meta object for enum '{@link com.ibm.ram.common.emf.ArtifactConstraintType <em>Artifact Constraint Type</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for enum '<em>Artifact Constraint Type</em>'.
	 * @see com.ibm.ram.common.emf.ArtifactConstraintType
	 * @generated
	 */
	EEnum getArtifactConstraintType();

	/**
	 * Returns the meta object for enum '{@link com.ibm.ram.common.emf.SubscriptionType <em>Subscription Type</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for enum '<em>Subscription Type</em>'.
	 * @see com.ibm.ram.common.emf.SubscriptionType
	 * @generated
	 */
	EEnum getSubscriptionType();

	/**
	 * Returns the meta object for enum '{@link com.ibm.ram.common.emf.SubscriptionFrequency <em>Subscription Frequency</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for enum '<em>Subscription Frequency</em>'.
	 * @see com.ibm.ram.common.emf.SubscriptionFrequency
	 * @generated
	 */
	EEnum getSubscriptionFrequency();

	/**
	 * Returns the meta object for enum '{@link com.ibm.ram.common.emf.ManagementStyle <em>Management Style</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for enum '<em>Management Style</em>'.
	 * @see com.ibm.ram.common.emf.ManagementStyle
	 * @generated
	 */
	EEnum getManagementStyle();

	/**
	 * Returns the meta object for enum '{@link com.ibm.ram.common.emf.AssetRelationshipKind <em>Asset Relationship Kind</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for enum '<em>Asset Relationship Kind</em>'.
	 * @see com.ibm.ram.common.emf.AssetRelationshipKind
	 * @generated
	 */
	EEnum getAssetRelationshipKind();

	/**
	 * Returns the meta object for enum '{@link com.ibm.ram.common.emf.ClassificationSchemaShare <em>Classification Schema Share</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for enum '<em>Classification Schema Share</em>'.
	 * @see com.ibm.ram.common.emf.ClassificationSchemaShare
	 * @generated
	 */
	EEnum getClassificationSchemaShare();

	/**
	 * Returns the meta object for enum '{@link com.ibm.ram.common.emf.ClassificationSchemaCommunityAccess <em>Classification Schema Community Access</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for enum '<em>Classification Schema Community Access</em>'.
	 * @see com.ibm.ram.common.emf.ClassificationSchemaCommunityAccess
	 * @generated
	 */
	EEnum getClassificationSchemaCommunityAccess();

	/**
	 * Returns the meta object for enum '{@link com.ibm.ram.common.emf.IndexingRuleType <em>Indexing Rule Type</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for enum '<em>Indexing Rule Type</em>'.
	 * @see com.ibm.ram.common.emf.IndexingRuleType
	 * @generated
	 */
	EEnum getIndexingRuleType();

	/**
	 * Returns the meta object for enum '{@link com.ibm.ram.common.emf.FileSelectionType <em>File Selection Type</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for enum '<em>File Selection Type</em>'.
	 * @see com.ibm.ram.common.emf.FileSelectionType
	 * @generated
	 */
	EEnum getFileSelectionType();

	/**
	 * Returns the meta object for enum '{@link com.ibm.ram.common.emf.PackageType <em>Package Type</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for enum '<em>Package Type</em>'.
	 * @see com.ibm.ram.common.emf.PackageType
	 * @generated
	 */
	EEnum getPackageType();

	/**
	 * Returns the meta object for enum '{@link com.ibm.ram.common.emf.UserStatus <em>User Status</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for enum '<em>User Status</em>'.
	 * @see com.ibm.ram.common.emf.UserStatus
	 * @generated
	 */
	EEnum getUserStatus();

	/**
	 * Returns the meta object for enum '{@link com.ibm.ram.common.emf.FavoriteType <em>Favorite Type</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for enum '<em>Favorite Type</em>'.
	 * @see com.ibm.ram.common.emf.FavoriteType
	 * @generated
	 */
	EEnum getFavoriteType();

	/**
	 * Returns the meta object for enum '{@link com.ibm.ram.common.emf.AssetPendingStatus <em>Asset Pending Status</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for enum '<em>Asset Pending Status</em>'.
	 * @see com.ibm.ram.common.emf.AssetPendingStatus
	 * @generated
	 */
	EEnum getAssetPendingStatus();

	/**
	 * Returns the meta object for enum '{@link com.ibm.ram.common.emf.ExpressionMatch <em>Expression Match</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for enum '<em>Expression Match</em>'.
	 * @see com.ibm.ram.common.emf.ExpressionMatch
	 * @generated
	 */
	EEnum getExpressionMatch();

	/**
	 * Returns the meta object for data type '{@link java.sql.Timestamp <em>Timestamp</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for data type '<em>Timestamp</em>'.
	 * @see java.sql.Timestamp
	 * @generated
	 */
	EDataType getTimestamp();

	/**
	 * Returns the meta object for data type '{@link com.ibm.ram.defaultprofile.Asset <em>Asset</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for data type '<em>Asset</em>'.
	 * @see com.ibm.ram.defaultprofile.Asset
	 * @generated
	 */
	EDataType getAsset();

	/**
	 * Returns the meta object for data type '{@link com.ibm.ram.defaultprofile.Artifact <em>Artifact</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for data type '<em>Artifact</em>'.
	 * @see com.ibm.ram.defaultprofile.Artifact
	 * @generated
	 */
	EDataType getArtifact();

	/**
	 * Returns the factory that creates the instances of the model.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the factory that creates the instances of the model.
	 * @generated
	 */
	EMFFactory getEMFFactory();

	/**
	 * <!-- begin-user-doc -->
	 * Defines literals for the meta objects that represent
	 * <ul>
	 *   <li>each class,</li>
	 *   <li>each feature of each class,</li>
	 *   <li>each enum,</li>
	 *   <li>and each data type</li>
	 * </ul>
	 * <!-- end-user-doc -->
	 * @generated
	 */
	interface Literals {
		/**
		 * The meta object literal for the '{@link com.ibm.ram.common.emf.impl.ArtifactDetailImpl <em>Artifact Detail</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.ibm.ram.common.emf.impl.ArtifactDetailImpl
		 * @see com.ibm.ram.common.emf.impl.EMFPackageImpl#getArtifactDetail()
		 * @generated
		 */
		EClass ARTIFACT_DETAIL = eINSTANCE.getArtifactDetail();

		/**
		 * The meta object literal for the '<em><b>Size</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute ARTIFACT_DETAIL__SIZE = eINSTANCE.getArtifactDetail_Size();

		/**
		 * The meta object literal for the '<em><b>Creation Date</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute ARTIFACT_DETAIL__CREATION_DATE = eINSTANCE.getArtifactDetail_CreationDate();

		/**
		 * The meta object literal for the '<em><b>Name</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute ARTIFACT_DETAIL__NAME = eINSTANCE.getArtifactDetail_Name();

		/**
		 * The meta object literal for the '<em><b>Path</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute ARTIFACT_DETAIL__PATH = eINSTANCE.getArtifactDetail_Path();

		/**
		 * The meta object literal for the '<em><b>Details Container</b></em>' reference feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EReference ARTIFACT_DETAIL__DETAILS_CONTAINER = eINSTANCE.getArtifactDetail_DetailsContainer();

		/**
		 * The meta object literal for the '<em><b>Last Modified Date</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute ARTIFACT_DETAIL__LAST_MODIFIED_DATE = eINSTANCE.getArtifactDetail_LastModifiedDate();

		/**
		 * The meta object literal for the '<em><b>Adler32 CRC</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute ARTIFACT_DETAIL__ADLER32_CRC = eINSTANCE.getArtifactDetail_Adler32CRC();

		/**
		 * The meta object literal for the '{@link com.ibm.ram.common.emf.impl.ArtifactDetailsImpl <em>Artifact Details</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.ibm.ram.common.emf.impl.ArtifactDetailsImpl
		 * @see com.ibm.ram.common.emf.impl.EMFPackageImpl#getArtifactDetails()
		 * @generated
		 */
		EClass ARTIFACT_DETAILS = eINSTANCE.getArtifactDetails();

		/**
		 * The meta object literal for the '<em><b>Artifact Details</b></em>' reference feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EReference ARTIFACT_DETAILS__ARTIFACT_DETAILS = eINSTANCE.getArtifactDetails_ArtifactDetails();

		/**
		 * The meta object literal for the '{@link com.ibm.ram.common.emf.impl.ArtifactConstraintImpl <em>Artifact Constraint</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.ibm.ram.common.emf.impl.ArtifactConstraintImpl
		 * @see com.ibm.ram.common.emf.impl.EMFPackageImpl#getArtifactConstraint()
		 * @generated
		 */
		EClass ARTIFACT_CONSTRAINT = eINSTANCE.getArtifactConstraint();

		/**
		 * The meta object literal for the '<em><b>Count Type</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute ARTIFACT_CONSTRAINT__COUNT_TYPE = eINSTANCE.getArtifactConstraint_CountType();

		/**
		 * The meta object literal for the '<em><b>Count</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute ARTIFACT_CONSTRAINT__COUNT = eINSTANCE.getArtifactConstraint_Count();

		/**
		 * The meta object literal for the '<em><b>Match Type</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute ARTIFACT_CONSTRAINT__MATCH_TYPE = eINSTANCE.getArtifactConstraint_MatchType();

		/**
		 * The meta object literal for the '<em><b>Type</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute ARTIFACT_CONSTRAINT__TYPE = eINSTANCE.getArtifactConstraint_Type();

		/**
		 * The meta object literal for the '{@link com.ibm.ram.common.emf.impl.ArtifactGroupingImpl <em>Artifact Grouping</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.ibm.ram.common.emf.impl.ArtifactGroupingImpl
		 * @see com.ibm.ram.common.emf.impl.EMFPackageImpl#getArtifactGrouping()
		 * @generated
		 */
		EClass ARTIFACT_GROUPING = eINSTANCE.getArtifactGrouping();

		/**
		 * The meta object literal for the '<em><b>Constraints</b></em>' reference feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EReference ARTIFACT_GROUPING__CONSTRAINTS = eINSTANCE.getArtifactGrouping_Constraints();

		/**
		 * The meta object literal for the '{@link com.ibm.ram.common.emf.impl.ConstraintGroupingImpl <em>Constraint Grouping</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.ibm.ram.common.emf.impl.ConstraintGroupingImpl
		 * @see com.ibm.ram.common.emf.impl.EMFPackageImpl#getConstraintGrouping()
		 * @generated
		 */
		EClass CONSTRAINT_GROUPING = eINSTANCE.getConstraintGrouping();

		/**
		 * The meta object literal for the '{@link com.ibm.ram.common.emf.impl.AttributeGroupingImpl <em>Attribute Grouping</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.ibm.ram.common.emf.impl.AttributeGroupingImpl
		 * @see com.ibm.ram.common.emf.impl.EMFPackageImpl#getAttributeGrouping()
		 * @generated
		 */
		EClass ATTRIBUTE_GROUPING = eINSTANCE.getAttributeGrouping();

		/**
		 * The meta object literal for the '<em><b>Constraints</b></em>' reference feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EReference ATTRIBUTE_GROUPING__CONSTRAINTS = eINSTANCE.getAttributeGrouping_Constraints();

		/**
		 * The meta object literal for the '{@link com.ibm.ram.common.emf.impl.AttributeConstraintImpl <em>Attribute Constraint</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.ibm.ram.common.emf.impl.AttributeConstraintImpl
		 * @see com.ibm.ram.common.emf.impl.EMFPackageImpl#getAttributeConstraint()
		 * @generated
		 */
		EClass ATTRIBUTE_CONSTRAINT = eINSTANCE.getAttributeConstraint();

		/**
		 * The meta object literal for the '<em><b>Attribute Name</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute ATTRIBUTE_CONSTRAINT__ATTRIBUTE_NAME = eINSTANCE.getAttributeConstraint_AttributeName();

		/**
		 * The meta object literal for the '<em><b>Required</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute ATTRIBUTE_CONSTRAINT__REQUIRED = eINSTANCE.getAttributeConstraint_Required();

		/**
		 * The meta object literal for the '<em><b>Authorized Update User Ids</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute ATTRIBUTE_CONSTRAINT__AUTHORIZED_UPDATE_USER_IDS = eINSTANCE.getAttributeConstraint_AuthorizedUpdateUserIds();

		/**
		 * The meta object literal for the '{@link com.ibm.ram.common.emf.impl.AttributeConfigImpl <em>Attribute Config</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.ibm.ram.common.emf.impl.AttributeConfigImpl
		 * @see com.ibm.ram.common.emf.impl.EMFPackageImpl#getAttributeConfig()
		 * @generated
		 */
		EClass ATTRIBUTE_CONFIG = eINSTANCE.getAttributeConfig();

		/**
		 * The meta object literal for the '{@link com.ibm.ram.common.emf.impl.CategoryGroupingImpl <em>Category Grouping</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.ibm.ram.common.emf.impl.CategoryGroupingImpl
		 * @see com.ibm.ram.common.emf.impl.EMFPackageImpl#getCategoryGrouping()
		 * @generated
		 */
		EClass CATEGORY_GROUPING = eINSTANCE.getCategoryGrouping();

		/**
		 * The meta object literal for the '<em><b>Classification Schema UR Is</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute CATEGORY_GROUPING__CLASSIFICATION_SCHEMA_UR_IS = eINSTANCE.getCategoryGrouping_ClassificationSchemaURIs();

		/**
		 * The meta object literal for the '{@link com.ibm.ram.common.emf.impl.RelationshipConstraintImpl <em>Relationship Constraint</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.ibm.ram.common.emf.impl.RelationshipConstraintImpl
		 * @see com.ibm.ram.common.emf.impl.EMFPackageImpl#getRelationshipConstraint()
		 * @generated
		 */
		EClass RELATIONSHIP_CONSTRAINT = eINSTANCE.getRelationshipConstraint();

		/**
		 * The meta object literal for the '<em><b>Count Type</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute RELATIONSHIP_CONSTRAINT__COUNT_TYPE = eINSTANCE.getRelationshipConstraint_CountType();

		/**
		 * The meta object literal for the '<em><b>Count</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute RELATIONSHIP_CONSTRAINT__COUNT = eINSTANCE.getRelationshipConstraint_Count();

		/**
		 * The meta object literal for the '<em><b>Relationship</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute RELATIONSHIP_CONSTRAINT__RELATIONSHIP = eINSTANCE.getRelationshipConstraint_Relationship();

		/**
		 * The meta object literal for the '<em><b>Required Asset Type</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute RELATIONSHIP_CONSTRAINT__REQUIRED_ASSET_TYPE = eINSTANCE.getRelationshipConstraint_RequiredAssetType();

		/**
		 * The meta object literal for the '{@link com.ibm.ram.common.emf.impl.RelationshipGroupingImpl <em>Relationship Grouping</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.ibm.ram.common.emf.impl.RelationshipGroupingImpl
		 * @see com.ibm.ram.common.emf.impl.EMFPackageImpl#getRelationshipGrouping()
		 * @generated
		 */
		EClass RELATIONSHIP_GROUPING = eINSTANCE.getRelationshipGrouping();

		/**
		 * The meta object literal for the '<em><b>Constraints</b></em>' reference feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EReference RELATIONSHIP_GROUPING__CONSTRAINTS = eINSTANCE.getRelationshipGrouping_Constraints();

		/**
		 * The meta object literal for the '<em><b>Only These</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute RELATIONSHIP_GROUPING__ONLY_THESE = eINSTANCE.getRelationshipGrouping_OnlyThese();

		/**
		 * The meta object literal for the '{@link com.ibm.ram.common.emf.impl.AttributeImpl <em>Attribute</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.ibm.ram.common.emf.impl.AttributeImpl
		 * @see com.ibm.ram.common.emf.impl.EMFPackageImpl#getAttribute()
		 * @generated
		 */
		EClass ATTRIBUTE = eINSTANCE.getAttribute();

		/**
		 * The meta object literal for the '<em><b>Name</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute ATTRIBUTE__NAME = eINSTANCE.getAttribute_Name();

		/**
		 * The meta object literal for the '<em><b>Uri String</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute ATTRIBUTE__URI_STRING = eINSTANCE.getAttribute_UriString();

		/**
		 * The meta object literal for the '<em><b>Description</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute ATTRIBUTE__DESCRIPTION = eINSTANCE.getAttribute_Description();

		/**
		 * The meta object literal for the '<em><b>Configuration</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute ATTRIBUTE__CONFIGURATION = eINSTANCE.getAttribute_Configuration();

		/**
		 * The meta object literal for the '<em><b>Attribute Type Id</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute ATTRIBUTE__ATTRIBUTE_TYPE_ID = eINSTANCE.getAttribute_AttributeTypeId();

		/**
		 * The meta object literal for the '{@link com.ibm.ram.common.emf.impl.AssetTypeConfigurationImpl <em>Asset Type Configuration</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.ibm.ram.common.emf.impl.AssetTypeConfigurationImpl
		 * @see com.ibm.ram.common.emf.impl.EMFPackageImpl#getAssetTypeConfiguration()
		 * @generated
		 */
		EClass ASSET_TYPE_CONFIGURATION = eINSTANCE.getAssetTypeConfiguration();

		/**
		 * The meta object literal for the '<em><b>Attributes</b></em>' reference feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EReference ASSET_TYPE_CONFIGURATION__ATTRIBUTES = eINSTANCE.getAssetTypeConfiguration_Attributes();

		/**
		 * The meta object literal for the '<em><b>Constraints</b></em>' reference feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EReference ASSET_TYPE_CONFIGURATION__CONSTRAINTS = eINSTANCE.getAssetTypeConfiguration_Constraints();

		/**
		 * The meta object literal for the '<em><b>Indexing Rules</b></em>' reference feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EReference ASSET_TYPE_CONFIGURATION__INDEXING_RULES = eINSTANCE.getAssetTypeConfiguration_IndexingRules();

		/**
		 * The meta object literal for the '<em><b>Package Type</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute ASSET_TYPE_CONFIGURATION__PACKAGE_TYPE = eINSTANCE.getAssetTypeConfiguration_PackageType();

		/**
		 * The meta object literal for the '{@link com.ibm.ram.common.emf.impl.IndexingRuleImpl <em>Indexing Rule</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.ibm.ram.common.emf.impl.IndexingRuleImpl
		 * @see com.ibm.ram.common.emf.impl.EMFPackageImpl#getIndexingRule()
		 * @generated
		 */
		EClass INDEXING_RULE = eINSTANCE.getIndexingRule();

		/**
		 * The meta object literal for the '<em><b>Id</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute INDEXING_RULE__ID = eINSTANCE.getIndexingRule_Id();

		/**
		 * The meta object literal for the '<em><b>Name</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute INDEXING_RULE__NAME = eINSTANCE.getIndexingRule_Name();

		/**
		 * The meta object literal for the '<em><b>Description</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute INDEXING_RULE__DESCRIPTION = eINSTANCE.getIndexingRule_Description();

		/**
		 * The meta object literal for the '<em><b>Type</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute INDEXING_RULE__TYPE = eINSTANCE.getIndexingRule_Type();

		/**
		 * The meta object literal for the '<em><b>File Selections</b></em>' reference feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EReference INDEXING_RULE__FILE_SELECTIONS = eINSTANCE.getIndexingRule_FileSelections();

		/**
		 * The meta object literal for the '{@link com.ibm.ram.common.emf.impl.FileSelectionImpl <em>File Selection</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.ibm.ram.common.emf.impl.FileSelectionImpl
		 * @see com.ibm.ram.common.emf.impl.EMFPackageImpl#getFileSelection()
		 * @generated
		 */
		EClass FILE_SELECTION = eINSTANCE.getFileSelection();

		/**
		 * The meta object literal for the '<em><b>Type</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute FILE_SELECTION__TYPE = eINSTANCE.getFileSelection_Type();

		/**
		 * The meta object literal for the '<em><b>Pattern</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute FILE_SELECTION__PATTERN = eINSTANCE.getFileSelection_Pattern();

		/**
		 * The meta object literal for the '{@link com.ibm.ram.common.emf.impl.AttributeUnrestrictedImpl <em>Attribute Unrestricted</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.ibm.ram.common.emf.impl.AttributeUnrestrictedImpl
		 * @see com.ibm.ram.common.emf.impl.EMFPackageImpl#getAttributeUnrestricted()
		 * @generated
		 */
		EClass ATTRIBUTE_UNRESTRICTED = eINSTANCE.getAttributeUnrestricted();

		/**
		 * The meta object literal for the '<em><b>Single Setting</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute ATTRIBUTE_UNRESTRICTED__SINGLE_SETTING = eINSTANCE.getAttributeUnrestricted_SingleSetting();

		/**
		 * The meta object literal for the '{@link com.ibm.ram.common.emf.impl.AttributeRestrictedImpl <em>Attribute Restricted</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.ibm.ram.common.emf.impl.AttributeRestrictedImpl
		 * @see com.ibm.ram.common.emf.impl.EMFPackageImpl#getAttributeRestricted()
		 * @generated
		 */
		EClass ATTRIBUTE_RESTRICTED = eINSTANCE.getAttributeRestricted();

		/**
		 * The meta object literal for the '<em><b>Single Setting</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute ATTRIBUTE_RESTRICTED__SINGLE_SETTING = eINSTANCE.getAttributeRestricted_SingleSetting();

		/**
		 * The meta object literal for the '<em><b>Settings</b></em>' reference feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EReference ATTRIBUTE_RESTRICTED__SETTINGS = eINSTANCE.getAttributeRestricted_Settings();

		/**
		 * The meta object literal for the '{@link com.ibm.ram.common.emf.impl.AttributeSettingImpl <em>Attribute Setting</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.ibm.ram.common.emf.impl.AttributeSettingImpl
		 * @see com.ibm.ram.common.emf.impl.EMFPackageImpl#getAttributeSetting()
		 * @generated
		 */
		EClass ATTRIBUTE_SETTING = eINSTANCE.getAttributeSetting();

		/**
		 * The meta object literal for the '{@link com.ibm.ram.common.emf.impl.XMLArtifactConstraintGroupingImpl <em>XML Artifact Constraint Grouping</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.ibm.ram.common.emf.impl.XMLArtifactConstraintGroupingImpl
		 * @see com.ibm.ram.common.emf.impl.EMFPackageImpl#getXMLArtifactConstraintGrouping()
		 * @generated
		 */
		EClass XML_ARTIFACT_CONSTRAINT_GROUPING = eINSTANCE.getXMLArtifactConstraintGrouping();

		/**
		 * The meta object literal for the '<em><b>Constraints</b></em>' reference feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EReference XML_ARTIFACT_CONSTRAINT_GROUPING__CONSTRAINTS = eINSTANCE.getXMLArtifactConstraintGrouping_Constraints();

		/**
		 * The meta object literal for the '{@link com.ibm.ram.common.emf.impl.XMLArtifactCategoryConstraintImpl <em>XML Artifact Category Constraint</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.ibm.ram.common.emf.impl.XMLArtifactCategoryConstraintImpl
		 * @see com.ibm.ram.common.emf.impl.EMFPackageImpl#getXMLArtifactCategoryConstraint()
		 * @generated
		 */
		EClass XML_ARTIFACT_CATEGORY_CONSTRAINT = eINSTANCE.getXMLArtifactCategoryConstraint();

		/**
		 * The meta object literal for the '<em><b>Xpath</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute XML_ARTIFACT_CATEGORY_CONSTRAINT__XPATH = eINSTANCE.getXMLArtifactCategoryConstraint_Xpath();

		/**
		 * The meta object literal for the '<em><b>X Match Pattern</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute XML_ARTIFACT_CATEGORY_CONSTRAINT__X_MATCH_PATTERN = eINSTANCE.getXMLArtifactCategoryConstraint_XMatchPattern();

		/**
		 * The meta object literal for the '<em><b>Namespaces</b></em>' reference feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EReference XML_ARTIFACT_CATEGORY_CONSTRAINT__NAMESPACES = eINSTANCE.getXMLArtifactCategoryConstraint_Namespaces();

		/**
		 * The meta object literal for the '<em><b>Category UR Is</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute XML_ARTIFACT_CATEGORY_CONSTRAINT__CATEGORY_UR_IS = eINSTANCE.getXMLArtifactCategoryConstraint_CategoryURIs();

		/**
		 * The meta object literal for the '<em><b>Artifact Matches</b></em>' reference feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EReference XML_ARTIFACT_CATEGORY_CONSTRAINT__ARTIFACT_MATCHES = eINSTANCE.getXMLArtifactCategoryConstraint_ArtifactMatches();

		/**
		 * The meta object literal for the '{@link com.ibm.ram.common.emf.impl.NamespaceMappingImpl <em>Namespace Mapping</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.ibm.ram.common.emf.impl.NamespaceMappingImpl
		 * @see com.ibm.ram.common.emf.impl.EMFPackageImpl#getNamespaceMapping()
		 * @generated
		 */
		EClass NAMESPACE_MAPPING = eINSTANCE.getNamespaceMapping();

		/**
		 * The meta object literal for the '<em><b>Prefix</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute NAMESPACE_MAPPING__PREFIX = eINSTANCE.getNamespaceMapping_Prefix();

		/**
		 * The meta object literal for the '<em><b>URI</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute NAMESPACE_MAPPING__URI = eINSTANCE.getNamespaceMapping_URI();

		/**
		 * The meta object literal for the '{@link com.ibm.ram.common.emf.impl.ArtifactMatchImpl <em>Artifact Match</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.ibm.ram.common.emf.impl.ArtifactMatchImpl
		 * @see com.ibm.ram.common.emf.impl.EMFPackageImpl#getArtifactMatch()
		 * @generated
		 */
		EClass ARTIFACT_MATCH = eINSTANCE.getArtifactMatch();

		/**
		 * The meta object literal for the '<em><b>Match Type</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute ARTIFACT_MATCH__MATCH_TYPE = eINSTANCE.getArtifactMatch_MatchType();

		/**
		 * The meta object literal for the '<em><b>Match Pattern</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute ARTIFACT_MATCH__MATCH_PATTERN = eINSTANCE.getArtifactMatch_MatchPattern();

		/**
		 * The meta object literal for the '{@link com.ibm.ram.common.emf.impl.XMLArtifactIndexingRuleImpl <em>XML Artifact Indexing Rule</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.ibm.ram.common.emf.impl.XMLArtifactIndexingRuleImpl
		 * @see com.ibm.ram.common.emf.impl.EMFPackageImpl#getXMLArtifactIndexingRule()
		 * @generated
		 */
		EClass XML_ARTIFACT_INDEXING_RULE = eINSTANCE.getXMLArtifactIndexingRule();

		/**
		 * The meta object literal for the '<em><b>Elements</b></em>' reference feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EReference XML_ARTIFACT_INDEXING_RULE__ELEMENTS = eINSTANCE.getXMLArtifactIndexingRule_Elements();

		/**
		 * The meta object literal for the '{@link com.ibm.ram.common.emf.impl.XMLElementIndexingEntryImpl <em>XML Element Indexing Entry</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.ibm.ram.common.emf.impl.XMLElementIndexingEntryImpl
		 * @see com.ibm.ram.common.emf.impl.EMFPackageImpl#getXMLElementIndexingEntry()
		 * @generated
		 */
		EClass XML_ELEMENT_INDEXING_ENTRY = eINSTANCE.getXMLElementIndexingEntry();

		/**
		 * The meta object literal for the '<em><b>Element</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute XML_ELEMENT_INDEXING_ENTRY__ELEMENT = eINSTANCE.getXMLElementIndexingEntry_Element();

		/**
		 * The meta object literal for the '<em><b>All Attributes</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute XML_ELEMENT_INDEXING_ENTRY__ALL_ATTRIBUTES = eINSTANCE.getXMLElementIndexingEntry_AllAttributes();

		/**
		 * The meta object literal for the '<em><b>Attributes</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute XML_ELEMENT_INDEXING_ENTRY__ATTRIBUTES = eINSTANCE.getXMLElementIndexingEntry_Attributes();

		/**
		 * The meta object literal for the '{@link com.ibm.ram.common.emf.impl.Attribute751GroupingImpl <em>Attribute751 Grouping</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.ibm.ram.common.emf.impl.Attribute751GroupingImpl
		 * @see com.ibm.ram.common.emf.impl.EMFPackageImpl#getAttribute751Grouping()
		 * @generated
		 */
		EClass ATTRIBUTE751_GROUPING = eINSTANCE.getAttribute751Grouping();

		/**
		 * The meta object literal for the '<em><b>Column1</b></em>' reference feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EReference ATTRIBUTE751_GROUPING__COLUMN1 = eINSTANCE.getAttribute751Grouping_Column1();

		/**
		 * The meta object literal for the '<em><b>Column2</b></em>' reference feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EReference ATTRIBUTE751_GROUPING__COLUMN2 = eINSTANCE.getAttribute751Grouping_Column2();

		/**
		 * The meta object literal for the '<em><b>Hidden Column</b></em>' reference feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EReference ATTRIBUTE751_GROUPING__HIDDEN_COLUMN = eINSTANCE.getAttribute751Grouping_HiddenColumn();

		/**
		 * The meta object literal for the '{@link com.ibm.ram.common.emf.impl.AttributeSectionImpl <em>Attribute Section</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.ibm.ram.common.emf.impl.AttributeSectionImpl
		 * @see com.ibm.ram.common.emf.impl.EMFPackageImpl#getAttributeSection()
		 * @generated
		 */
		EClass ATTRIBUTE_SECTION = eINSTANCE.getAttributeSection();

		/**
		 * The meta object literal for the '<em><b>Name</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute ATTRIBUTE_SECTION__NAME = eINSTANCE.getAttributeSection_Name();

		/**
		 * The meta object literal for the '<em><b>Constraints</b></em>' reference feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EReference ATTRIBUTE_SECTION__CONSTRAINTS = eINSTANCE.getAttributeSection_Constraints();

		/**
		 * The meta object literal for the '{@link com.ibm.ram.common.emf.ConstraintMatch <em>Constraint Match</em>}' enum.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.ibm.ram.common.emf.ConstraintMatch
		 * @see com.ibm.ram.common.emf.impl.EMFPackageImpl#getConstraintMatch()
		 * @generated
		 */
		EEnum CONSTRAINT_MATCH = eINSTANCE.getConstraintMatch();

		/**
		 * The meta object literal for the '{@link com.ibm.ram.common.emf.ArtifactConstraintType <em>Artifact Constraint Type</em>}' enum.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.ibm.ram.common.emf.ArtifactConstraintType
		 * @see com.ibm.ram.common.emf.impl.EMFPackageImpl#getArtifactConstraintType()
		 * @generated
		 */
		EEnum ARTIFACT_CONSTRAINT_TYPE = eINSTANCE.getArtifactConstraintType();

		/**
		 * The meta object literal for the '{@link com.ibm.ram.common.emf.SubscriptionType <em>Subscription Type</em>}' enum.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.ibm.ram.common.emf.SubscriptionType
		 * @see com.ibm.ram.common.emf.impl.EMFPackageImpl#getSubscriptionType()
		 * @generated
		 */
		EEnum SUBSCRIPTION_TYPE = eINSTANCE.getSubscriptionType();

		/**
		 * The meta object literal for the '{@link com.ibm.ram.common.emf.SubscriptionFrequency <em>Subscription Frequency</em>}' enum.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.ibm.ram.common.emf.SubscriptionFrequency
		 * @see com.ibm.ram.common.emf.impl.EMFPackageImpl#getSubscriptionFrequency()
		 * @generated
		 */
		EEnum SUBSCRIPTION_FREQUENCY = eINSTANCE.getSubscriptionFrequency();

		/**
		 * The meta object literal for the '{@link com.ibm.ram.common.emf.ManagementStyle <em>Management Style</em>}' enum.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.ibm.ram.common.emf.ManagementStyle
		 * @see com.ibm.ram.common.emf.impl.EMFPackageImpl#getManagementStyle()
		 * @generated
		 */
		EEnum MANAGEMENT_STYLE = eINSTANCE.getManagementStyle();

		/**
		 * The meta object literal for the '{@link com.ibm.ram.common.emf.AssetRelationshipKind <em>Asset Relationship Kind</em>}' enum.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.ibm.ram.common.emf.AssetRelationshipKind
		 * @see com.ibm.ram.common.emf.impl.EMFPackageImpl#getAssetRelationshipKind()
		 * @generated
		 */
		EEnum ASSET_RELATIONSHIP_KIND = eINSTANCE.getAssetRelationshipKind();

		/**
		 * The meta object literal for the '{@link com.ibm.ram.common.emf.ClassificationSchemaShare <em>Classification Schema Share</em>}' enum.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.ibm.ram.common.emf.ClassificationSchemaShare
		 * @see com.ibm.ram.common.emf.impl.EMFPackageImpl#getClassificationSchemaShare()
		 * @generated
		 */
		EEnum CLASSIFICATION_SCHEMA_SHARE = eINSTANCE.getClassificationSchemaShare();

		/**
		 * The meta object literal for the '{@link com.ibm.ram.common.emf.ClassificationSchemaCommunityAccess <em>Classification Schema Community Access</em>}' enum.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.ibm.ram.common.emf.ClassificationSchemaCommunityAccess
		 * @see com.ibm.ram.common.emf.impl.EMFPackageImpl#getClassificationSchemaCommunityAccess()
		 * @generated
		 */
		EEnum CLASSIFICATION_SCHEMA_COMMUNITY_ACCESS = eINSTANCE.getClassificationSchemaCommunityAccess();

		/**
		 * The meta object literal for the '{@link com.ibm.ram.common.emf.IndexingRuleType <em>Indexing Rule Type</em>}' enum.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.ibm.ram.common.emf.IndexingRuleType
		 * @see com.ibm.ram.common.emf.impl.EMFPackageImpl#getIndexingRuleType()
		 * @generated
		 */
		EEnum INDEXING_RULE_TYPE = eINSTANCE.getIndexingRuleType();

		/**
		 * The meta object literal for the '{@link com.ibm.ram.common.emf.FileSelectionType <em>File Selection Type</em>}' enum.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.ibm.ram.common.emf.FileSelectionType
		 * @see com.ibm.ram.common.emf.impl.EMFPackageImpl#getFileSelectionType()
		 * @generated
		 */
		EEnum FILE_SELECTION_TYPE = eINSTANCE.getFileSelectionType();

		/**
		 * The meta object literal for the '{@link com.ibm.ram.common.emf.PackageType <em>Package Type</em>}' enum.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.ibm.ram.common.emf.PackageType
		 * @see com.ibm.ram.common.emf.impl.EMFPackageImpl#getPackageType()
		 * @generated
		 */
		EEnum PACKAGE_TYPE = eINSTANCE.getPackageType();

		/**
		 * The meta object literal for the '{@link com.ibm.ram.common.emf.UserStatus <em>User Status</em>}' enum.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.ibm.ram.common.emf.UserStatus
		 * @see com.ibm.ram.common.emf.impl.EMFPackageImpl#getUserStatus()
		 * @generated
		 */
		EEnum USER_STATUS = eINSTANCE.getUserStatus();

		/**
		 * The meta object literal for the '{@link com.ibm.ram.common.emf.FavoriteType <em>Favorite Type</em>}' enum.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.ibm.ram.common.emf.FavoriteType
		 * @see com.ibm.ram.common.emf.impl.EMFPackageImpl#getFavoriteType()
		 * @generated
		 */
		EEnum FAVORITE_TYPE = eINSTANCE.getFavoriteType();

		/**
		 * The meta object literal for the '{@link com.ibm.ram.common.emf.AssetPendingStatus <em>Asset Pending Status</em>}' enum.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.ibm.ram.common.emf.AssetPendingStatus
		 * @see com.ibm.ram.common.emf.impl.EMFPackageImpl#getAssetPendingStatus()
		 * @generated
		 */
		EEnum ASSET_PENDING_STATUS = eINSTANCE.getAssetPendingStatus();

		/**
		 * The meta object literal for the '{@link com.ibm.ram.common.emf.ExpressionMatch <em>Expression Match</em>}' enum.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.ibm.ram.common.emf.ExpressionMatch
		 * @see com.ibm.ram.common.emf.impl.EMFPackageImpl#getExpressionMatch()
		 * @generated
		 */
		EEnum EXPRESSION_MATCH = eINSTANCE.getExpressionMatch();

		/**
		 * The meta object literal for the '{@link java.sql.Timestamp <em>Timestamp</em>}' data type.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see java.sql.Timestamp
		 * @see com.ibm.ram.common.emf.impl.EMFPackageImpl#getTimestamp()
		 * @generated
		 */
		EDataType TIMESTAMP = eINSTANCE.getTimestamp();

		/**
		 * The meta object literal for the '{@link com.ibm.ram.defaultprofile.Asset <em>Asset</em>}' data type.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.ibm.ram.defaultprofile.Asset
		 * @see com.ibm.ram.common.emf.impl.EMFPackageImpl#getAsset()
		 * @generated
		 */
		EDataType ASSET = eINSTANCE.getAsset();

		/**
		 * The meta object literal for the '{@link com.ibm.ram.defaultprofile.Artifact <em>Artifact</em>}' data type.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.ibm.ram.defaultprofile.Artifact
		 * @see com.ibm.ram.common.emf.impl.EMFPackageImpl#getArtifact()
		 * @generated
		 */
		EDataType ARTIFACT = eINSTANCE.getArtifact();
	}

} //EMFPackage
