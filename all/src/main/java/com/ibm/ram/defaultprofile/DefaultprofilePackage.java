package com.ibm.ram.defaultprofile;

import com.ibm.ram.defaultprofile.impl.DefaultprofilePackageImpl;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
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
 * @see com.ibm.ram.defaultprofile.DefaultprofileFactory
 * @model kind="package"
 * @generated
 */
public interface DefaultprofilePackage extends EPackage {
	/**
	 * The package name.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	String eNAME = "defaultprofile"; //$NON-NLS-1$

	/**
	 * The package namespace URI.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	String eNS_URI = "http:///defaultprofile22.ecore"; //$NON-NLS-1$

	/**
	 * The package namespace name.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	String eNS_PREFIX = "defaultprofile"; //$NON-NLS-1$

	/**
	 * The singleton instance of the package.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	DefaultprofilePackage eINSTANCE = DefaultprofilePackageImpl.init();

	/**
	 * The meta object id for the '{@link com.ibm.ram.defaultprofile.impl.AssetImpl <em>Asset</em>}' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see com.ibm.ram.defaultprofile.impl.AssetImpl
	 * @see com.ibm.ram.defaultprofile.impl.DefaultprofilePackageImpl#getAsset()
	 * @generated
	 */
	int ASSET = 0;

	/**
	 * The feature id for the '<em><b>Name</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ASSET__NAME = 0;

	/**
	 * The feature id for the '<em><b>Id</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ASSET__ID = 1;

	/**
	 * The feature id for the '<em><b>Date</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ASSET__DATE = 2;

	/**
	 * The feature id for the '<em><b>State</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ASSET__STATE = 3;

	/**
	 * The feature id for the '<em><b>Version</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ASSET__VERSION = 4;

	/**
	 * The feature id for the '<em><b>Access Rights</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ASSET__ACCESS_RIGHTS = 5;

	/**
	 * The feature id for the '<em><b>Short Description</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ASSET__SHORT_DESCRIPTION = 6;

	/**
	 * The feature id for the '<em><b>Classification</b></em>' containment reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ASSET__CLASSIFICATION = 7;

	/**
	 * The feature id for the '<em><b>Solution</b></em>' containment reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ASSET__SOLUTION = 8;

	/**
	 * The feature id for the '<em><b>Usage</b></em>' containment reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ASSET__USAGE = 9;

	/**
	 * The feature id for the '<em><b>Related Asset</b></em>' containment reference list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ASSET__RELATED_ASSET = 10;

	/**
	 * The feature id for the '<em><b>Profile</b></em>' containment reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ASSET__PROFILE = 11;

	/**
	 * The feature id for the '<em><b>Description</b></em>' containment reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ASSET__DESCRIPTION = 12;

	/**
	 * The number of structural features of the '<em>Asset</em>' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ASSET_FEATURE_COUNT = 13;

	/**
	 * The meta object id for the '{@link com.ibm.ram.defaultprofile.impl.ProfileImpl <em>Profile</em>}' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see com.ibm.ram.defaultprofile.impl.ProfileImpl
	 * @see com.ibm.ram.defaultprofile.impl.DefaultprofilePackageImpl#getProfile()
	 * @generated
	 */
	int PROFILE = 1;

	/**
	 * The feature id for the '<em><b>Name</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int PROFILE__NAME = 0;

	/**
	 * The feature id for the '<em><b>Id History</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int PROFILE__ID_HISTORY = 1;

	/**
	 * The feature id for the '<em><b>Version Major</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int PROFILE__VERSION_MAJOR = 2;

	/**
	 * The feature id for the '<em><b>Version Minor</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int PROFILE__VERSION_MINOR = 3;

	/**
	 * The feature id for the '<em><b>Description</b></em>' containment reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int PROFILE__DESCRIPTION = 4;

	/**
	 * The feature id for the '<em><b>Related Profile</b></em>' containment reference list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int PROFILE__RELATED_PROFILE = 5;

	/**
	 * The feature id for the '<em><b>Artifact</b></em>' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int PROFILE__ARTIFACT = 6;

	/**
	 * The feature id for the '<em><b>Classification Schema</b></em>' reference list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int PROFILE__CLASSIFICATION_SCHEMA = 7;

	/**
	 * The feature id for the '<em><b>Element</b></em>' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int PROFILE__ELEMENT = 8;

	/**
	 * The feature id for the '<em><b>Required Element</b></em>' reference list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int PROFILE__REQUIRED_ELEMENT = 9;

	/**
	 * The feature id for the '<em><b>Required Attribute</b></em>' reference list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int PROFILE__REQUIRED_ATTRIBUTE = 10;

	/**
	 * The feature id for the '<em><b>Semantic Constraint</b></em>' reference list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int PROFILE__SEMANTIC_CONSTRAINT = 11;

	/**
	 * The feature id for the '<em><b>Dependency Kind</b></em>' reference list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int PROFILE__DEPENDENCY_KIND = 12;

	/**
	 * The number of structural features of the '<em>Profile</em>' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int PROFILE_FEATURE_COUNT = 13;

	/**
	 * The meta object id for the '{@link com.ibm.ram.defaultprofile.impl.RelatedProfileImpl <em>Related Profile</em>}' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see com.ibm.ram.defaultprofile.impl.RelatedProfileImpl
	 * @see com.ibm.ram.defaultprofile.impl.DefaultprofilePackageImpl#getRelatedProfile()
	 * @generated
	 */
	int RELATED_PROFILE = 2;

	/**
	 * The feature id for the '<em><b>Name</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int RELATED_PROFILE__NAME = 0;

	/**
	 * The feature id for the '<em><b>Id</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int RELATED_PROFILE__ID = 1;

	/**
	 * The feature id for the '<em><b>Version Major</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int RELATED_PROFILE__VERSION_MAJOR = 2;

	/**
	 * The feature id for the '<em><b>Version Minor</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int RELATED_PROFILE__VERSION_MINOR = 3;

	/**
	 * The feature id for the '<em><b>Parent Id</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int RELATED_PROFILE__PARENT_ID = 4;

	/**
	 * The feature id for the '<em><b>Description</b></em>' containment reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int RELATED_PROFILE__DESCRIPTION = 5;

	/**
	 * The feature id for the '<em><b>Artifact</b></em>' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int RELATED_PROFILE__ARTIFACT = 6;

	/**
	 * The number of structural features of the '<em>Related Profile</em>' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int RELATED_PROFILE_FEATURE_COUNT = 7;

	/**
	 * The meta object id for the '{@link com.ibm.ram.defaultprofile.impl.DescriptionImpl <em>Description</em>}' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see com.ibm.ram.defaultprofile.impl.DescriptionImpl
	 * @see com.ibm.ram.defaultprofile.impl.DefaultprofilePackageImpl#getDescription()
	 * @generated
	 */
	int DESCRIPTION = 3;

	/**
	 * The feature id for the '<em><b>Value</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int DESCRIPTION__VALUE = 0;

	/**
	 * The number of structural features of the '<em>Description</em>' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int DESCRIPTION_FEATURE_COUNT = 1;

	/**
	 * The meta object id for the '{@link com.ibm.ram.defaultprofile.impl.ClassificationImpl <em>Classification</em>}' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see com.ibm.ram.defaultprofile.impl.ClassificationImpl
	 * @see com.ibm.ram.defaultprofile.impl.DefaultprofilePackageImpl#getClassification()
	 * @generated
	 */
	int CLASSIFICATION = 4;

	/**
	 * The feature id for the '<em><b>Descriptor Group</b></em>' containment reference list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int CLASSIFICATION__DESCRIPTOR_GROUP = 0;

	/**
	 * The feature id for the '<em><b>Context</b></em>' containment reference list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int CLASSIFICATION__CONTEXT = 1;

	/**
	 * The number of structural features of the '<em>Classification</em>' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int CLASSIFICATION_FEATURE_COUNT = 2;

	/**
	 * The meta object id for the '{@link com.ibm.ram.defaultprofile.impl.ClassificationSchemaImpl <em>Classification Schema</em>}' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see com.ibm.ram.defaultprofile.impl.ClassificationSchemaImpl
	 * @see com.ibm.ram.defaultprofile.impl.DefaultprofilePackageImpl#getClassificationSchema()
	 * @generated
	 */
	int CLASSIFICATION_SCHEMA = 5;

	/**
	 * The feature id for the '<em><b>Name</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int CLASSIFICATION_SCHEMA__NAME = 0;

	/**
	 * The feature id for the '<em><b>Descriptor</b></em>' containment reference list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int CLASSIFICATION_SCHEMA__DESCRIPTOR = 1;

	/**
	 * The feature id for the '<em><b>Description</b></em>' containment reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int CLASSIFICATION_SCHEMA__DESCRIPTION = 2;

	/**
	 * The feature id for the '<em><b>Profile</b></em>' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int CLASSIFICATION_SCHEMA__PROFILE = 3;

	/**
	 * The number of structural features of the '<em>Classification Schema</em>' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int CLASSIFICATION_SCHEMA_FEATURE_COUNT = 4;

	/**
	 * The meta object id for the '{@link com.ibm.ram.defaultprofile.impl.ContextImpl <em>Context</em>}' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see com.ibm.ram.defaultprofile.impl.ContextImpl
	 * @see com.ibm.ram.defaultprofile.impl.DefaultprofilePackageImpl#getContext()
	 * @generated
	 */
	int CONTEXT = 6;

	/**
	 * The feature id for the '<em><b>Name</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int CONTEXT__NAME = 0;

	/**
	 * The feature id for the '<em><b>Descriptor Group</b></em>' containment reference list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int CONTEXT__DESCRIPTOR_GROUP = 1;

	/**
	 * The feature id for the '<em><b>Description</b></em>' containment reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int CONTEXT__DESCRIPTION = 2;

	/**
	 * The number of structural features of the '<em>Context</em>' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int CONTEXT_FEATURE_COUNT = 3;

	/**
	 * The meta object id for the '{@link com.ibm.ram.defaultprofile.impl.DescriptorGroupImpl <em>Descriptor Group</em>}' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see com.ibm.ram.defaultprofile.impl.DescriptorGroupImpl
	 * @see com.ibm.ram.defaultprofile.impl.DefaultprofilePackageImpl#getDescriptorGroup()
	 * @generated
	 */
	int DESCRIPTOR_GROUP = 7;

	/**
	 * The feature id for the '<em><b>Name</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int DESCRIPTOR_GROUP__NAME = 0;

	/**
	 * The feature id for the '<em><b>Description</b></em>' containment reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int DESCRIPTOR_GROUP__DESCRIPTION = 1;

	/**
	 * The feature id for the '<em><b>Container</b></em>' container reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int DESCRIPTOR_GROUP__CONTAINER = 2;

	/**
	 * The feature id for the '<em><b>Contains</b></em>' containment reference list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int DESCRIPTOR_GROUP__CONTAINS = 3;

	/**
	 * The feature id for the '<em><b>Node Descriptor</b></em>' reference list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int DESCRIPTOR_GROUP__NODE_DESCRIPTOR = 4;

	/**
	 * The feature id for the '<em><b>Free Form Value</b></em>' containment reference list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int DESCRIPTOR_GROUP__FREE_FORM_VALUE = 5;

	/**
	 * The feature id for the '<em><b>Free Form Descriptor</b></em>' containment reference list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int DESCRIPTOR_GROUP__FREE_FORM_DESCRIPTOR = 6;

	/**
	 * The feature id for the '<em><b>Artifact</b></em>' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int DESCRIPTOR_GROUP__ARTIFACT = 7;

	/**
	 * The feature id for the '<em><b>Classification Schema</b></em>' reference list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int DESCRIPTOR_GROUP__CLASSIFICATION_SCHEMA = 8;

	/**
	 * The number of structural features of the '<em>Descriptor Group</em>' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int DESCRIPTOR_GROUP_FEATURE_COUNT = 9;

	/**
	 * The meta object id for the '{@link com.ibm.ram.defaultprofile.impl.DescriptorImpl <em>Descriptor</em>}' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see com.ibm.ram.defaultprofile.impl.DescriptorImpl
	 * @see com.ibm.ram.defaultprofile.impl.DefaultprofilePackageImpl#getDescriptor()
	 * @generated
	 */
	int DESCRIPTOR = 8;

	/**
	 * The feature id for the '<em><b>Name</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int DESCRIPTOR__NAME = 0;

	/**
	 * The feature id for the '<em><b>Classification Schema</b></em>' container reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int DESCRIPTOR__CLASSIFICATION_SCHEMA = 1;

	/**
	 * The feature id for the '<em><b>Description</b></em>' containment reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int DESCRIPTOR__DESCRIPTION = 2;

	/**
	 * The number of structural features of the '<em>Descriptor</em>' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int DESCRIPTOR_FEATURE_COUNT = 3;

	/**
	 * The meta object id for the '{@link com.ibm.ram.defaultprofile.impl.SolutionImpl <em>Solution</em>}' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see com.ibm.ram.defaultprofile.impl.SolutionImpl
	 * @see com.ibm.ram.defaultprofile.impl.DefaultprofilePackageImpl#getSolution()
	 * @generated
	 */
	int SOLUTION = 9;

	/**
	 * The feature id for the '<em><b>Artifact</b></em>' containment reference list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int SOLUTION__ARTIFACT = 0;

	/**
	 * The number of structural features of the '<em>Solution</em>' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int SOLUTION_FEATURE_COUNT = 1;

	/**
	 * The meta object id for the '{@link com.ibm.ram.defaultprofile.impl.ArtifactImpl <em>Artifact</em>}' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see com.ibm.ram.defaultprofile.impl.ArtifactImpl
	 * @see com.ibm.ram.defaultprofile.impl.DefaultprofilePackageImpl#getArtifact()
	 * @generated
	 */
	int ARTIFACT = 10;

	/**
	 * The feature id for the '<em><b>Name</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ARTIFACT__NAME = 0;

	/**
	 * The feature id for the '<em><b>Type</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ARTIFACT__TYPE = 1;

	/**
	 * The feature id for the '<em><b>Reference</b></em>' containment reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ARTIFACT__REFERENCE = 2;

	/**
	 * The feature id for the '<em><b>Version</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ARTIFACT__VERSION = 3;

	/**
	 * The feature id for the '<em><b>Digest Name</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ARTIFACT__DIGEST_NAME = 4;

	/**
	 * The feature id for the '<em><b>Digest Value</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ARTIFACT__DIGEST_VALUE = 5;

	/**
	 * The feature id for the '<em><b>Access Rights</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ARTIFACT__ACCESS_RIGHTS = 6;

	/**
	 * The feature id for the '<em><b>Artifact Context</b></em>' containment reference list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ARTIFACT__ARTIFACT_CONTEXT = 7;

	/**
	 * The feature id for the '<em><b>Artifact Dependency</b></em>' containment reference list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ARTIFACT__ARTIFACT_DEPENDENCY = 8;

	/**
	 * The feature id for the '<em><b>Artifact</b></em>' containment reference list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ARTIFACT__ARTIFACT = 9;

	/**
	 * The feature id for the '<em><b>Variability Point</b></em>' containment reference list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ARTIFACT__VARIABILITY_POINT = 10;

	/**
	 * The feature id for the '<em><b>Description</b></em>' containment reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ARTIFACT__DESCRIPTION = 11;

	/**
	 * The feature id for the '<em><b>Artifact Type</b></em>' containment reference list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ARTIFACT__ARTIFACT_TYPE = 12;

	/**
	 * The number of structural features of the '<em>Artifact</em>' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ARTIFACT_FEATURE_COUNT = 13;

	/**
	 * The meta object id for the '{@link com.ibm.ram.defaultprofile.impl.ArtifactContextImpl <em>Artifact Context</em>}' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see com.ibm.ram.defaultprofile.impl.ArtifactContextImpl
	 * @see com.ibm.ram.defaultprofile.impl.DefaultprofilePackageImpl#getArtifactContext()
	 * @generated
	 */
	int ARTIFACT_CONTEXT = 11;

	/**
	 * The feature id for the '<em><b>Context</b></em>' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ARTIFACT_CONTEXT__CONTEXT = 0;

	/**
	 * The number of structural features of the '<em>Artifact Context</em>' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ARTIFACT_CONTEXT_FEATURE_COUNT = 1;

	/**
	 * The meta object id for the '{@link com.ibm.ram.defaultprofile.impl.ArtifactDependencyImpl <em>Artifact Dependency</em>}' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see com.ibm.ram.defaultprofile.impl.ArtifactDependencyImpl
	 * @see com.ibm.ram.defaultprofile.impl.DefaultprofilePackageImpl#getArtifactDependency()
	 * @generated
	 */
	int ARTIFACT_DEPENDENCY = 12;

	/**
	 * The feature id for the '<em><b>Dependency Type</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ARTIFACT_DEPENDENCY__DEPENDENCY_TYPE = 0;

	/**
	 * The feature id for the '<em><b>Artifact</b></em>' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ARTIFACT_DEPENDENCY__ARTIFACT = 1;

	/**
	 * The feature id for the '<em><b>Dependency Kind</b></em>' containment reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ARTIFACT_DEPENDENCY__DEPENDENCY_KIND = 2;

	/**
	 * The number of structural features of the '<em>Artifact Dependency</em>' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ARTIFACT_DEPENDENCY_FEATURE_COUNT = 3;

	/**
	 * The meta object id for the '{@link com.ibm.ram.defaultprofile.impl.VariabilityPointImpl <em>Variability Point</em>}' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see com.ibm.ram.defaultprofile.impl.VariabilityPointImpl
	 * @see com.ibm.ram.defaultprofile.impl.DefaultprofilePackageImpl#getVariabilityPoint()
	 * @generated
	 */
	int VARIABILITY_POINT = 13;

	/**
	 * The feature id for the '<em><b>Name</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int VARIABILITY_POINT__NAME = 0;

	/**
	 * The feature id for the '<em><b>Context</b></em>' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int VARIABILITY_POINT__CONTEXT = 1;

	/**
	 * The feature id for the '<em><b>Description</b></em>' containment reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int VARIABILITY_POINT__DESCRIPTION = 2;

	/**
	 * The feature id for the '<em><b>Artifact</b></em>' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int VARIABILITY_POINT__ARTIFACT = 3;

	/**
	 * The number of structural features of the '<em>Variability Point</em>' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int VARIABILITY_POINT_FEATURE_COUNT = 4;

	/**
	 * The meta object id for the '{@link com.ibm.ram.defaultprofile.impl.ArtifactTypeImpl <em>Artifact Type</em>}' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see com.ibm.ram.defaultprofile.impl.ArtifactTypeImpl
	 * @see com.ibm.ram.defaultprofile.impl.DefaultprofilePackageImpl#getArtifactType()
	 * @generated
	 */
	int ARTIFACT_TYPE = 14;

	/**
	 * The feature id for the '<em><b>Type</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ARTIFACT_TYPE__TYPE = 0;

	/**
	 * The number of structural features of the '<em>Artifact Type</em>' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ARTIFACT_TYPE_FEATURE_COUNT = 1;

	/**
	 * The meta object id for the '{@link com.ibm.ram.defaultprofile.impl.UsageImpl <em>Usage</em>}' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see com.ibm.ram.defaultprofile.impl.UsageImpl
	 * @see com.ibm.ram.defaultprofile.impl.DefaultprofilePackageImpl#getUsage()
	 * @generated
	 */
	int USAGE = 15;

	/**
	 * The feature id for the '<em><b>Context Ref</b></em>' containment reference list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int USAGE__CONTEXT_REF = 0;

	/**
	 * The feature id for the '<em><b>Artifact Activity</b></em>' containment reference list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int USAGE__ARTIFACT_ACTIVITY = 1;

	/**
	 * The feature id for the '<em><b>Asset Activity</b></em>' containment reference list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int USAGE__ASSET_ACTIVITY = 2;

	/**
	 * The feature id for the '<em><b>Artifact</b></em>' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int USAGE__ARTIFACT = 3;

	/**
	 * The number of structural features of the '<em>Usage</em>' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int USAGE_FEATURE_COUNT = 4;

	/**
	 * The meta object id for the '{@link com.ibm.ram.defaultprofile.impl.ArtifactActivityImpl <em>Artifact Activity</em>}' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see com.ibm.ram.defaultprofile.impl.ArtifactActivityImpl
	 * @see com.ibm.ram.defaultprofile.impl.DefaultprofilePackageImpl#getArtifactActivity()
	 * @generated
	 */
	int ARTIFACT_ACTIVITY = 16;

	/**
	 * The feature id for the '<em><b>Activity</b></em>' containment reference list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ARTIFACT_ACTIVITY__ACTIVITY = 0;

	/**
	 * The feature id for the '<em><b>Context</b></em>' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ARTIFACT_ACTIVITY__CONTEXT = 1;

	/**
	 * The feature id for the '<em><b>Artifact</b></em>' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ARTIFACT_ACTIVITY__ARTIFACT = 2;

	/**
	 * The number of structural features of the '<em>Artifact Activity</em>' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ARTIFACT_ACTIVITY_FEATURE_COUNT = 3;

	/**
	 * The meta object id for the '{@link com.ibm.ram.defaultprofile.impl.ContextRefImpl <em>Context Ref</em>}' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see com.ibm.ram.defaultprofile.impl.ContextRefImpl
	 * @see com.ibm.ram.defaultprofile.impl.DefaultprofilePackageImpl#getContextRef()
	 * @generated
	 */
	int CONTEXT_REF = 17;

	/**
	 * The feature id for the '<em><b>Activity</b></em>' containment reference list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int CONTEXT_REF__ACTIVITY = 0;

	/**
	 * The feature id for the '<em><b>Context</b></em>' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int CONTEXT_REF__CONTEXT = 1;

	/**
	 * The number of structural features of the '<em>Context Ref</em>' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int CONTEXT_REF_FEATURE_COUNT = 2;

	/**
	 * The meta object id for the '{@link com.ibm.ram.defaultprofile.impl.AssetActivityImpl <em>Asset Activity</em>}' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see com.ibm.ram.defaultprofile.impl.AssetActivityImpl
	 * @see com.ibm.ram.defaultprofile.impl.DefaultprofilePackageImpl#getAssetActivity()
	 * @generated
	 */
	int ASSET_ACTIVITY = 18;

	/**
	 * The feature id for the '<em><b>Activity</b></em>' containment reference list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ASSET_ACTIVITY__ACTIVITY = 0;

	/**
	 * The number of structural features of the '<em>Asset Activity</em>' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ASSET_ACTIVITY_FEATURE_COUNT = 1;

	/**
	 * The meta object id for the '{@link com.ibm.ram.defaultprofile.impl.ActivityImpl <em>Activity</em>}' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see com.ibm.ram.defaultprofile.impl.ActivityImpl
	 * @see com.ibm.ram.defaultprofile.impl.DefaultprofilePackageImpl#getActivity()
	 * @generated
	 */
	int ACTIVITY = 19;

	/**
	 * The feature id for the '<em><b>Task</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ACTIVITY__TASK = 0;

	/**
	 * The feature id for the '<em><b>Role</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ACTIVITY__ROLE = 1;

	/**
	 * The feature id for the '<em><b>Task Type</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ACTIVITY__TASK_TYPE = 2;

	/**
	 * The feature id for the '<em><b>Activity</b></em>' containment reference list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ACTIVITY__ACTIVITY = 3;

	/**
	 * The feature id for the '<em><b>Variability Point Binding</b></em>' containment reference list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ACTIVITY__VARIABILITY_POINT_BINDING = 4;

	/**
	 * The feature id for the '<em><b>Description</b></em>' containment reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ACTIVITY__DESCRIPTION = 5;

	/**
	 * The feature id for the '<em><b>Artifact</b></em>' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ACTIVITY__ARTIFACT = 6;

	/**
	 * The feature id for the '<em><b>Activity Parameter</b></em>' containment reference list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ACTIVITY__ACTIVITY_PARAMETER = 7;

	/**
	 * The number of structural features of the '<em>Activity</em>' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ACTIVITY_FEATURE_COUNT = 8;

	/**
	 * The meta object id for the '{@link com.ibm.ram.defaultprofile.impl.VariabilityPointBindingImpl <em>Variability Point Binding</em>}' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see com.ibm.ram.defaultprofile.impl.VariabilityPointBindingImpl
	 * @see com.ibm.ram.defaultprofile.impl.DefaultprofilePackageImpl#getVariabilityPointBinding()
	 * @generated
	 */
	int VARIABILITY_POINT_BINDING = 20;

	/**
	 * The feature id for the '<em><b>Binding Rule</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int VARIABILITY_POINT_BINDING__BINDING_RULE = 0;

	/**
	 * The feature id for the '<em><b>Variability Point</b></em>' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int VARIABILITY_POINT_BINDING__VARIABILITY_POINT = 1;

	/**
	 * The number of structural features of the '<em>Variability Point Binding</em>' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int VARIABILITY_POINT_BINDING_FEATURE_COUNT = 2;

	/**
	 * The meta object id for the '{@link com.ibm.ram.defaultprofile.impl.RelatedAssetImpl <em>Related Asset</em>}' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see com.ibm.ram.defaultprofile.impl.RelatedAssetImpl
	 * @see com.ibm.ram.defaultprofile.impl.DefaultprofilePackageImpl#getRelatedAsset()
	 * @generated
	 */
	int RELATED_ASSET = 21;

	/**
	 * The feature id for the '<em><b>Name</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int RELATED_ASSET__NAME = 0;

	/**
	 * The feature id for the '<em><b>Relationship Type</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int RELATED_ASSET__RELATIONSHIP_TYPE = 1;

	/**
	 * The feature id for the '<em><b>Asset Id</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int RELATED_ASSET__ASSET_ID = 2;

	/**
	 * The feature id for the '<em><b>Description</b></em>' containment reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int RELATED_ASSET__DESCRIPTION = 3;

	/**
	 * The feature id for the '<em><b>Artifact</b></em>' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int RELATED_ASSET__ARTIFACT = 4;

	/**
	 * The feature id for the '<em><b>Asset Version</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int RELATED_ASSET__ASSET_VERSION = 5;

	/**
	 * The number of structural features of the '<em>Related Asset</em>' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int RELATED_ASSET_FEATURE_COUNT = 6;

	/**
	 * The meta object id for the '{@link com.ibm.ram.defaultprofile.impl.ActivityParameterImpl <em>Activity Parameter</em>}' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see com.ibm.ram.defaultprofile.impl.ActivityParameterImpl
	 * @see com.ibm.ram.defaultprofile.impl.DefaultprofilePackageImpl#getActivityParameter()
	 * @generated
	 */
	int ACTIVITY_PARAMETER = 22;

	/**
	 * The feature id for the '<em><b>Name</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ACTIVITY_PARAMETER__NAME = 0;

	/**
	 * The feature id for the '<em><b>Value</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ACTIVITY_PARAMETER__VALUE = 1;

	/**
	 * The feature id for the '<em><b>Default Value</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ACTIVITY_PARAMETER__DEFAULT_VALUE = 2;

	/**
	 * The number of structural features of the '<em>Activity Parameter</em>' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int ACTIVITY_PARAMETER_FEATURE_COUNT = 3;

	/**
	 * The meta object id for the '{@link com.ibm.ram.defaultprofile.impl.ReferenceImpl <em>Reference</em>}' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see com.ibm.ram.defaultprofile.impl.ReferenceImpl
	 * @see com.ibm.ram.defaultprofile.impl.DefaultprofilePackageImpl#getReference()
	 * @generated
	 */
	int REFERENCE = 23;

	/**
	 * The feature id for the '<em><b>Value</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int REFERENCE__VALUE = 0;

	/**
	 * The feature id for the '<em><b>Description</b></em>' containment reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int REFERENCE__DESCRIPTION = 1;

	/**
	 * The feature id for the '<em><b>Element</b></em>' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int REFERENCE__ELEMENT = 2;

	/**
	 * The feature id for the '<em><b>Reference Kind</b></em>' containment reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int REFERENCE__REFERENCE_KIND = 3;

	/**
	 * The number of structural features of the '<em>Reference</em>' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int REFERENCE_FEATURE_COUNT = 4;

	/**
	 * The meta object id for the '{@link com.ibm.ram.defaultprofile.impl.ReferenceKindImpl <em>Reference Kind</em>}' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see com.ibm.ram.defaultprofile.impl.ReferenceKindImpl
	 * @see com.ibm.ram.defaultprofile.impl.DefaultprofilePackageImpl#getReferenceKind()
	 * @generated
	 */
	int REFERENCE_KIND = 24;

	/**
	 * The feature id for the '<em><b>Name</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int REFERENCE_KIND__NAME = 0;

	/**
	 * The number of structural features of the '<em>Reference Kind</em>' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int REFERENCE_KIND_FEATURE_COUNT = 1;

	/**
	 * The meta object id for the '{@link com.ibm.ram.defaultprofile.impl.FreeFormDescriptorImpl <em>Free Form Descriptor</em>}' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see com.ibm.ram.defaultprofile.impl.FreeFormDescriptorImpl
	 * @see com.ibm.ram.defaultprofile.impl.DefaultprofilePackageImpl#getFreeFormDescriptor()
	 * @generated
	 */
	int FREE_FORM_DESCRIPTOR = 25;

	/**
	 * The feature id for the '<em><b>Name</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int FREE_FORM_DESCRIPTOR__NAME = 0;

	/**
	 * The feature id for the '<em><b>Classification Schema</b></em>' container reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int FREE_FORM_DESCRIPTOR__CLASSIFICATION_SCHEMA = 1;

	/**
	 * The feature id for the '<em><b>Description</b></em>' containment reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int FREE_FORM_DESCRIPTOR__DESCRIPTION = 2;

	/**
	 * The number of structural features of the '<em>Free Form Descriptor</em>' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int FREE_FORM_DESCRIPTOR_FEATURE_COUNT = 3;

	/**
	 * The meta object id for the '{@link com.ibm.ram.defaultprofile.impl.FreeFormValueImpl <em>Free Form Value</em>}' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see com.ibm.ram.defaultprofile.impl.FreeFormValueImpl
	 * @see com.ibm.ram.defaultprofile.impl.DefaultprofilePackageImpl#getFreeFormValue()
	 * @generated
	 */
	int FREE_FORM_VALUE = 26;

	/**
	 * The feature id for the '<em><b>Value</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int FREE_FORM_VALUE__VALUE = 0;

	/**
	 * The feature id for the '<em><b>Free Form Descriptor</b></em>' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int FREE_FORM_VALUE__FREE_FORM_DESCRIPTOR = 1;

	/**
	 * The number of structural features of the '<em>Free Form Value</em>' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int FREE_FORM_VALUE_FEATURE_COUNT = 2;

	/**
	 * The meta object id for the '{@link com.ibm.ram.defaultprofile.impl.NodeDescriptorImpl <em>Node Descriptor</em>}' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see com.ibm.ram.defaultprofile.impl.NodeDescriptorImpl
	 * @see com.ibm.ram.defaultprofile.impl.DefaultprofilePackageImpl#getNodeDescriptor()
	 * @generated
	 */
	int NODE_DESCRIPTOR = 27;

	/**
	 * The feature id for the '<em><b>Name</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int NODE_DESCRIPTOR__NAME = 0;

	/**
	 * The feature id for the '<em><b>Classification Schema</b></em>' container reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int NODE_DESCRIPTOR__CLASSIFICATION_SCHEMA = 1;

	/**
	 * The feature id for the '<em><b>Description</b></em>' containment reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int NODE_DESCRIPTOR__DESCRIPTION = 2;

	/**
	 * The feature id for the '<em><b>Exclusive</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int NODE_DESCRIPTOR__EXCLUSIVE = 3;

	/**
	 * The feature id for the '<em><b>General</b></em>' container reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int NODE_DESCRIPTOR__GENERAL = 4;

	/**
	 * The feature id for the '<em><b>Specific</b></em>' containment reference list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int NODE_DESCRIPTOR__SPECIFIC = 5;

	/**
	 * The number of structural features of the '<em>Node Descriptor</em>' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int NODE_DESCRIPTOR_FEATURE_COUNT = 6;

	/**
	 * The meta object id for the '{@link com.ibm.ram.defaultprofile.impl.DependencyKindImpl <em>Dependency Kind</em>}' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see com.ibm.ram.defaultprofile.impl.DependencyKindImpl
	 * @see com.ibm.ram.defaultprofile.impl.DefaultprofilePackageImpl#getDependencyKind()
	 * @generated
	 */
	int DEPENDENCY_KIND = 28;

	/**
	 * The feature id for the '<em><b>Name</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int DEPENDENCY_KIND__NAME = 0;

	/**
	 * The feature id for the '<em><b>Profile</b></em>' reference list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int DEPENDENCY_KIND__PROFILE = 1;

	/**
	 * The number of structural features of the '<em>Dependency Kind</em>' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int DEPENDENCY_KIND_FEATURE_COUNT = 2;

	/**
	 * Returns the meta object for class '{@link com.ibm.ram.defaultprofile.Asset <em>Asset</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for class '<em>Asset</em>'.
	 * @see com.ibm.ram.defaultprofile.Asset
	 * @generated
	 */
	EClass getAsset();

	/**
	 * Returns the meta object for the attribute '{@link com.ibm.ram.defaultprofile.Asset#getName <em>Name</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Name</em>'.
	 * @see com.ibm.ram.defaultprofile.Asset#getName()
	 * @see #getAsset()
	 * @generated
	 */
	EAttribute getAsset_Name();

	/**
	 * Returns the meta object for the attribute '{@link com.ibm.ram.defaultprofile.Asset#getId <em>Id</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Id</em>'.
	 * @see com.ibm.ram.defaultprofile.Asset#getId()
	 * @see #getAsset()
	 * @generated
	 */
	EAttribute getAsset_Id();

	/**
	 * Returns the meta object for the attribute '{@link com.ibm.ram.defaultprofile.Asset#getDate <em>Date</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Date</em>'.
	 * @see com.ibm.ram.defaultprofile.Asset#getDate()
	 * @see #getAsset()
	 * @generated
	 */
	EAttribute getAsset_Date();

	/**
	 * Returns the meta object for the attribute '{@link com.ibm.ram.defaultprofile.Asset#getState <em>State</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>State</em>'.
	 * @see com.ibm.ram.defaultprofile.Asset#getState()
	 * @see #getAsset()
	 * @generated
	 */
	EAttribute getAsset_State();

	/**
	 * Returns the meta object for the attribute '{@link com.ibm.ram.defaultprofile.Asset#getVersion <em>Version</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Version</em>'.
	 * @see com.ibm.ram.defaultprofile.Asset#getVersion()
	 * @see #getAsset()
	 * @generated
	 */
	EAttribute getAsset_Version();

	/**
	 * Returns the meta object for the attribute '{@link com.ibm.ram.defaultprofile.Asset#getAccessRights <em>Access Rights</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Access Rights</em>'.
	 * @see com.ibm.ram.defaultprofile.Asset#getAccessRights()
	 * @see #getAsset()
	 * @generated
	 */
	EAttribute getAsset_AccessRights();

	/**
	 * Returns the meta object for the attribute '{@link com.ibm.ram.defaultprofile.Asset#getShortDescription <em>Short Description</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Short Description</em>'.
	 * @see com.ibm.ram.defaultprofile.Asset#getShortDescription()
	 * @see #getAsset()
	 * @generated
	 */
	EAttribute getAsset_ShortDescription();

	/**
	 * Returns the meta object for the containment reference '{@link com.ibm.ram.defaultprofile.Asset#getClassification <em>Classification</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the containment reference '<em>Classification</em>'.
	 * @see com.ibm.ram.defaultprofile.Asset#getClassification()
	 * @see #getAsset()
	 * @generated
	 */
	EReference getAsset_Classification();

	/**
	 * Returns the meta object for the containment reference '{@link com.ibm.ram.defaultprofile.Asset#getSolution <em>Solution</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the containment reference '<em>Solution</em>'.
	 * @see com.ibm.ram.defaultprofile.Asset#getSolution()
	 * @see #getAsset()
	 * @generated
	 */
	EReference getAsset_Solution();

	/**
	 * Returns the meta object for the containment reference '{@link com.ibm.ram.defaultprofile.Asset#getUsage <em>Usage</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the containment reference '<em>Usage</em>'.
	 * @see com.ibm.ram.defaultprofile.Asset#getUsage()
	 * @see #getAsset()
	 * @generated
	 */
	EReference getAsset_Usage();

	/**
	 * Returns the meta object for the containment reference list '{@link com.ibm.ram.defaultprofile.Asset#getRelatedAsset <em>Related Asset</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the containment reference list '<em>Related Asset</em>'.
	 * @see com.ibm.ram.defaultprofile.Asset#getRelatedAsset()
	 * @see #getAsset()
	 * @generated
	 */
	EReference getAsset_RelatedAsset();

	/**
	 * Returns the meta object for the containment reference '{@link com.ibm.ram.defaultprofile.Asset#getProfile <em>Profile</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the containment reference '<em>Profile</em>'.
	 * @see com.ibm.ram.defaultprofile.Asset#getProfile()
	 * @see #getAsset()
	 * @generated
	 */
	EReference getAsset_Profile();

	/**
	 * Returns the meta object for the containment reference '{@link com.ibm.ram.defaultprofile.Asset#getDescription <em>Description</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the containment reference '<em>Description</em>'.
	 * @see com.ibm.ram.defaultprofile.Asset#getDescription()
	 * @see #getAsset()
	 * @generated
	 */
	EReference getAsset_Description();

	/**
	 * Returns the meta object for class '{@link com.ibm.ram.defaultprofile.Profile <em>Profile</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for class '<em>Profile</em>'.
	 * @see com.ibm.ram.defaultprofile.Profile
	 * @generated
	 */
	EClass getProfile();

	/**
	 * Returns the meta object for the attribute '{@link com.ibm.ram.defaultprofile.Profile#getName <em>Name</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Name</em>'.
	 * @see com.ibm.ram.defaultprofile.Profile#getName()
	 * @see #getProfile()
	 * @generated
	 */
	EAttribute getProfile_Name();

	/**
	 * Returns the meta object for the attribute '{@link com.ibm.ram.defaultprofile.Profile#getIdHistory <em>Id History</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Id History</em>'.
	 * @see com.ibm.ram.defaultprofile.Profile#getIdHistory()
	 * @see #getProfile()
	 * @generated
	 */
	EAttribute getProfile_IdHistory();

	/**
	 * Returns the meta object for the attribute '{@link com.ibm.ram.defaultprofile.Profile#getVersionMajor <em>Version Major</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Version Major</em>'.
	 * @see com.ibm.ram.defaultprofile.Profile#getVersionMajor()
	 * @see #getProfile()
	 * @generated
	 */
	EAttribute getProfile_VersionMajor();

	/**
	 * Returns the meta object for the attribute '{@link com.ibm.ram.defaultprofile.Profile#getVersionMinor <em>Version Minor</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Version Minor</em>'.
	 * @see com.ibm.ram.defaultprofile.Profile#getVersionMinor()
	 * @see #getProfile()
	 * @generated
	 */
	EAttribute getProfile_VersionMinor();

	/**
	 * Returns the meta object for the containment reference '{@link com.ibm.ram.defaultprofile.Profile#getDescription <em>Description</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the containment reference '<em>Description</em>'.
	 * @see com.ibm.ram.defaultprofile.Profile#getDescription()
	 * @see #getProfile()
	 * @generated
	 */
	EReference getProfile_Description();

	/**
	 * Returns the meta object for the containment reference list '{@link com.ibm.ram.defaultprofile.Profile#getRelatedProfile <em>Related Profile</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the containment reference list '<em>Related Profile</em>'.
	 * @see com.ibm.ram.defaultprofile.Profile#getRelatedProfile()
	 * @see #getProfile()
	 * @generated
	 */
	EReference getProfile_RelatedProfile();

	/**
	 * Returns the meta object for the reference '{@link com.ibm.ram.defaultprofile.Profile#getArtifact <em>Artifact</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the reference '<em>Artifact</em>'.
	 * @see com.ibm.ram.defaultprofile.Profile#getArtifact()
	 * @see #getProfile()
	 * @generated
	 */
	EReference getProfile_Artifact();

	/**
	 * Returns the meta object for the reference list '{@link com.ibm.ram.defaultprofile.Profile#getClassificationSchema <em>Classification Schema</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the reference list '<em>Classification Schema</em>'.
	 * @see com.ibm.ram.defaultprofile.Profile#getClassificationSchema()
	 * @see #getProfile()
	 * @generated
	 */
	EReference getProfile_ClassificationSchema();

	/**
	 * Returns the meta object for the reference '{@link com.ibm.ram.defaultprofile.Profile#getElement <em>Element</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the reference '<em>Element</em>'.
	 * @see com.ibm.ram.defaultprofile.Profile#getElement()
	 * @see #getProfile()
	 * @generated
	 */
	EReference getProfile_Element();

	/**
	 * Returns the meta object for the reference list '{@link com.ibm.ram.defaultprofile.Profile#getRequiredElement <em>Required Element</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the reference list '<em>Required Element</em>'.
	 * @see com.ibm.ram.defaultprofile.Profile#getRequiredElement()
	 * @see #getProfile()
	 * @generated
	 */
	EReference getProfile_RequiredElement();

	/**
	 * Returns the meta object for the reference list '{@link com.ibm.ram.defaultprofile.Profile#getRequiredAttribute <em>Required Attribute</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the reference list '<em>Required Attribute</em>'.
	 * @see com.ibm.ram.defaultprofile.Profile#getRequiredAttribute()
	 * @see #getProfile()
	 * @generated
	 */
	EReference getProfile_RequiredAttribute();

	/**
	 * Returns the meta object for the reference list '{@link com.ibm.ram.defaultprofile.Profile#getSemanticConstraint <em>Semantic Constraint</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the reference list '<em>Semantic Constraint</em>'.
	 * @see com.ibm.ram.defaultprofile.Profile#getSemanticConstraint()
	 * @see #getProfile()
	 * @generated
	 */
	EReference getProfile_SemanticConstraint();

	/**
	 * Returns the meta object for the reference list '{@link com.ibm.ram.defaultprofile.Profile#getDependencyKind <em>Dependency Kind</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the reference list '<em>Dependency Kind</em>'.
	 * @see com.ibm.ram.defaultprofile.Profile#getDependencyKind()
	 * @see #getProfile()
	 * @generated
	 */
	EReference getProfile_DependencyKind();

	/**
	 * Returns the meta object for class '{@link com.ibm.ram.defaultprofile.RelatedProfile <em>Related Profile</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for class '<em>Related Profile</em>'.
	 * @see com.ibm.ram.defaultprofile.RelatedProfile
	 * @generated
	 */
	EClass getRelatedProfile();

	/**
	 * Returns the meta object for the attribute '{@link com.ibm.ram.defaultprofile.RelatedProfile#getName <em>Name</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Name</em>'.
	 * @see com.ibm.ram.defaultprofile.RelatedProfile#getName()
	 * @see #getRelatedProfile()
	 * @generated
	 */
	EAttribute getRelatedProfile_Name();

	/**
	 * Returns the meta object for the attribute '{@link com.ibm.ram.defaultprofile.RelatedProfile#getId <em>Id</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Id</em>'.
	 * @see com.ibm.ram.defaultprofile.RelatedProfile#getId()
	 * @see #getRelatedProfile()
	 * @generated
	 */
	EAttribute getRelatedProfile_Id();

	/**
	 * Returns the meta object for the attribute '{@link com.ibm.ram.defaultprofile.RelatedProfile#getVersionMajor <em>Version Major</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Version Major</em>'.
	 * @see com.ibm.ram.defaultprofile.RelatedProfile#getVersionMajor()
	 * @see #getRelatedProfile()
	 * @generated
	 */
	EAttribute getRelatedProfile_VersionMajor();

	/**
	 * Returns the meta object for the attribute '{@link com.ibm.ram.defaultprofile.RelatedProfile#getVersionMinor <em>Version Minor</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Version Minor</em>'.
	 * @see com.ibm.ram.defaultprofile.RelatedProfile#getVersionMinor()
	 * @see #getRelatedProfile()
	 * @generated
	 */
	EAttribute getRelatedProfile_VersionMinor();

	/**
	 * Returns the meta object for the attribute '{@link com.ibm.ram.defaultprofile.RelatedProfile#getParentId <em>Parent Id</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Parent Id</em>'.
	 * @see com.ibm.ram.defaultprofile.RelatedProfile#getParentId()
	 * @see #getRelatedProfile()
	 * @generated
	 */
	EAttribute getRelatedProfile_ParentId();

	/**
	 * Returns the meta object for the containment reference '{@link com.ibm.ram.defaultprofile.RelatedProfile#getDescription <em>Description</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the containment reference '<em>Description</em>'.
	 * @see com.ibm.ram.defaultprofile.RelatedProfile#getDescription()
	 * @see #getRelatedProfile()
	 * @generated
	 */
	EReference getRelatedProfile_Description();

	/**
	 * Returns the meta object for the reference '{@link com.ibm.ram.defaultprofile.RelatedProfile#getArtifact <em>Artifact</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the reference '<em>Artifact</em>'.
	 * @see com.ibm.ram.defaultprofile.RelatedProfile#getArtifact()
	 * @see #getRelatedProfile()
	 * @generated
	 */
	EReference getRelatedProfile_Artifact();

	/**
	 * Returns the meta object for class '{@link com.ibm.ram.defaultprofile.Description <em>Description</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for class '<em>Description</em>'.
	 * @see com.ibm.ram.defaultprofile.Description
	 * @generated
	 */
	EClass getDescription();

	/**
	 * Returns the meta object for the attribute '{@link com.ibm.ram.defaultprofile.Description#getValue <em>Value</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Value</em>'.
	 * @see com.ibm.ram.defaultprofile.Description#getValue()
	 * @see #getDescription()
	 * @generated
	 */
	EAttribute getDescription_Value();

	/**
	 * Returns the meta object for class '{@link com.ibm.ram.defaultprofile.Classification <em>Classification</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for class '<em>Classification</em>'.
	 * @see com.ibm.ram.defaultprofile.Classification
	 * @generated
	 */
	EClass getClassification();

	/**
	 * Returns the meta object for the containment reference list '{@link com.ibm.ram.defaultprofile.Classification#getDescriptorGroup <em>Descriptor Group</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the containment reference list '<em>Descriptor Group</em>'.
	 * @see com.ibm.ram.defaultprofile.Classification#getDescriptorGroup()
	 * @see #getClassification()
	 * @generated
	 */
	EReference getClassification_DescriptorGroup();

	/**
	 * Returns the meta object for the containment reference list '{@link com.ibm.ram.defaultprofile.Classification#getContext <em>Context</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the containment reference list '<em>Context</em>'.
	 * @see com.ibm.ram.defaultprofile.Classification#getContext()
	 * @see #getClassification()
	 * @generated
	 */
	EReference getClassification_Context();

	/**
	 * Returns the meta object for class '{@link com.ibm.ram.defaultprofile.ClassificationSchema <em>Classification Schema</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for class '<em>Classification Schema</em>'.
	 * @see com.ibm.ram.defaultprofile.ClassificationSchema
	 * @generated
	 */
	EClass getClassificationSchema();

	/**
	 * Returns the meta object for the attribute '{@link com.ibm.ram.defaultprofile.ClassificationSchema#getName <em>Name</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Name</em>'.
	 * @see com.ibm.ram.defaultprofile.ClassificationSchema#getName()
	 * @see #getClassificationSchema()
	 * @generated
	 */
	EAttribute getClassificationSchema_Name();

	/**
	 * Returns the meta object for the containment reference list '{@link com.ibm.ram.defaultprofile.ClassificationSchema#getDescriptor <em>Descriptor</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the containment reference list '<em>Descriptor</em>'.
	 * @see com.ibm.ram.defaultprofile.ClassificationSchema#getDescriptor()
	 * @see #getClassificationSchema()
	 * @generated
	 */
	EReference getClassificationSchema_Descriptor();

	/**
	 * Returns the meta object for the containment reference '{@link com.ibm.ram.defaultprofile.ClassificationSchema#getDescription <em>Description</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the containment reference '<em>Description</em>'.
	 * @see com.ibm.ram.defaultprofile.ClassificationSchema#getDescription()
	 * @see #getClassificationSchema()
	 * @generated
	 */
	EReference getClassificationSchema_Description();

	/**
	 * Returns the meta object for the reference '{@link com.ibm.ram.defaultprofile.ClassificationSchema#getProfile <em>Profile</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the reference '<em>Profile</em>'.
	 * @see com.ibm.ram.defaultprofile.ClassificationSchema#getProfile()
	 * @see #getClassificationSchema()
	 * @generated
	 */
	EReference getClassificationSchema_Profile();

	/**
	 * Returns the meta object for class '{@link com.ibm.ram.defaultprofile.Context <em>Context</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for class '<em>Context</em>'.
	 * @see com.ibm.ram.defaultprofile.Context
	 * @generated
	 */
	EClass getContext();

	/**
	 * Returns the meta object for the attribute '{@link com.ibm.ram.defaultprofile.Context#getName <em>Name</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Name</em>'.
	 * @see com.ibm.ram.defaultprofile.Context#getName()
	 * @see #getContext()
	 * @generated
	 */
	EAttribute getContext_Name();

	/**
	 * Returns the meta object for the containment reference list '{@link com.ibm.ram.defaultprofile.Context#getDescriptorGroup <em>Descriptor Group</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the containment reference list '<em>Descriptor Group</em>'.
	 * @see com.ibm.ram.defaultprofile.Context#getDescriptorGroup()
	 * @see #getContext()
	 * @generated
	 */
	EReference getContext_DescriptorGroup();

	/**
	 * Returns the meta object for the containment reference '{@link com.ibm.ram.defaultprofile.Context#getDescription <em>Description</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the containment reference '<em>Description</em>'.
	 * @see com.ibm.ram.defaultprofile.Context#getDescription()
	 * @see #getContext()
	 * @generated
	 */
	EReference getContext_Description();

	/**
	 * Returns the meta object for class '{@link com.ibm.ram.defaultprofile.DescriptorGroup <em>Descriptor Group</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for class '<em>Descriptor Group</em>'.
	 * @see com.ibm.ram.defaultprofile.DescriptorGroup
	 * @generated
	 */
	EClass getDescriptorGroup();

	/**
	 * Returns the meta object for the attribute '{@link com.ibm.ram.defaultprofile.DescriptorGroup#getName <em>Name</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Name</em>'.
	 * @see com.ibm.ram.defaultprofile.DescriptorGroup#getName()
	 * @see #getDescriptorGroup()
	 * @generated
	 */
	EAttribute getDescriptorGroup_Name();

	/**
	 * Returns the meta object for the containment reference '{@link com.ibm.ram.defaultprofile.DescriptorGroup#getDescription <em>Description</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the containment reference '<em>Description</em>'.
	 * @see com.ibm.ram.defaultprofile.DescriptorGroup#getDescription()
	 * @see #getDescriptorGroup()
	 * @generated
	 */
	EReference getDescriptorGroup_Description();

	/**
	 * Returns the meta object for the container reference '{@link com.ibm.ram.defaultprofile.DescriptorGroup#getContainer <em>Container</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the container reference '<em>Container</em>'.
	 * @see com.ibm.ram.defaultprofile.DescriptorGroup#getContainer()
	 * @see #getDescriptorGroup()
	 * @generated
	 */
	EReference getDescriptorGroup_Container();

	/**
	 * Returns the meta object for the containment reference list '{@link com.ibm.ram.defaultprofile.DescriptorGroup#getContains <em>Contains</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the containment reference list '<em>Contains</em>'.
	 * @see com.ibm.ram.defaultprofile.DescriptorGroup#getContains()
	 * @see #getDescriptorGroup()
	 * @generated
	 */
	EReference getDescriptorGroup_Contains();

	/**
	 * Returns the meta object for the reference list '{@link com.ibm.ram.defaultprofile.DescriptorGroup#getNodeDescriptor <em>Node Descriptor</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the reference list '<em>Node Descriptor</em>'.
	 * @see com.ibm.ram.defaultprofile.DescriptorGroup#getNodeDescriptor()
	 * @see #getDescriptorGroup()
	 * @generated
	 */
	EReference getDescriptorGroup_NodeDescriptor();

	/**
	 * Returns the meta object for the containment reference list '{@link com.ibm.ram.defaultprofile.DescriptorGroup#getFreeFormValue <em>Free Form Value</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the containment reference list '<em>Free Form Value</em>'.
	 * @see com.ibm.ram.defaultprofile.DescriptorGroup#getFreeFormValue()
	 * @see #getDescriptorGroup()
	 * @generated
	 */
	EReference getDescriptorGroup_FreeFormValue();

	/**
	 * Returns the meta object for the containment reference list '{@link com.ibm.ram.defaultprofile.DescriptorGroup#getFreeFormDescriptor <em>Free Form Descriptor</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the containment reference list '<em>Free Form Descriptor</em>'.
	 * @see com.ibm.ram.defaultprofile.DescriptorGroup#getFreeFormDescriptor()
	 * @see #getDescriptorGroup()
	 * @generated
	 */
	EReference getDescriptorGroup_FreeFormDescriptor();

	/**
	 * Returns the meta object for the reference '{@link com.ibm.ram.defaultprofile.DescriptorGroup#getArtifact <em>Artifact</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the reference '<em>Artifact</em>'.
	 * @see com.ibm.ram.defaultprofile.DescriptorGroup#getArtifact()
	 * @see #getDescriptorGroup()
	 * @generated
	 */
	EReference getDescriptorGroup_Artifact();

	/**
	 * Returns the meta object for the reference list '{@link com.ibm.ram.defaultprofile.DescriptorGroup#getClassificationSchema <em>Classification Schema</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the reference list '<em>Classification Schema</em>'.
	 * @see com.ibm.ram.defaultprofile.DescriptorGroup#getClassificationSchema()
	 * @see #getDescriptorGroup()
	 * @generated
	 */
	EReference getDescriptorGroup_ClassificationSchema();

	/**
	 * Returns the meta object for class '{@link com.ibm.ram.defaultprofile.Descriptor <em>Descriptor</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for class '<em>Descriptor</em>'.
	 * @see com.ibm.ram.defaultprofile.Descriptor
	 * @generated
	 */
	EClass getDescriptor();

	/**
	 * Returns the meta object for the attribute '{@link com.ibm.ram.defaultprofile.Descriptor#getName <em>Name</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Name</em>'.
	 * @see com.ibm.ram.defaultprofile.Descriptor#getName()
	 * @see #getDescriptor()
	 * @generated
	 */
	EAttribute getDescriptor_Name();

	/**
	 * Returns the meta object for the container reference '{@link com.ibm.ram.defaultprofile.Descriptor#getClassificationSchema <em>Classification Schema</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the container reference '<em>Classification Schema</em>'.
	 * @see com.ibm.ram.defaultprofile.Descriptor#getClassificationSchema()
	 * @see #getDescriptor()
	 * @generated
	 */
	EReference getDescriptor_ClassificationSchema();

	/**
	 * Returns the meta object for the containment reference '{@link com.ibm.ram.defaultprofile.Descriptor#getDescription <em>Description</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the containment reference '<em>Description</em>'.
	 * @see com.ibm.ram.defaultprofile.Descriptor#getDescription()
	 * @see #getDescriptor()
	 * @generated
	 */
	EReference getDescriptor_Description();

	/**
	 * Returns the meta object for class '{@link com.ibm.ram.defaultprofile.Solution <em>Solution</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for class '<em>Solution</em>'.
	 * @see com.ibm.ram.defaultprofile.Solution
	 * @generated
	 */
	EClass getSolution();

	/**
	 * Returns the meta object for the containment reference list '{@link com.ibm.ram.defaultprofile.Solution#getArtifact <em>Artifact</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the containment reference list '<em>Artifact</em>'.
	 * @see com.ibm.ram.defaultprofile.Solution#getArtifact()
	 * @see #getSolution()
	 * @generated
	 */
	EReference getSolution_Artifact();

	/**
	 * Returns the meta object for class '{@link com.ibm.ram.defaultprofile.Artifact <em>Artifact</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for class '<em>Artifact</em>'.
	 * @see com.ibm.ram.defaultprofile.Artifact
	 * @generated
	 */
	EClass getArtifact();

	/**
	 * Returns the meta object for the attribute '{@link com.ibm.ram.defaultprofile.Artifact#getName <em>Name</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Name</em>'.
	 * @see com.ibm.ram.defaultprofile.Artifact#getName()
	 * @see #getArtifact()
	 * @generated
	 */
	EAttribute getArtifact_Name();

	/**
	 * Returns the meta object for the attribute '{@link com.ibm.ram.defaultprofile.Artifact#getType <em>Type</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Type</em>'.
	 * @see com.ibm.ram.defaultprofile.Artifact#getType()
	 * @see #getArtifact()
	 * @generated
	 */
	EAttribute getArtifact_Type();

	/**
	 * Returns the meta object for the containment reference '{@link com.ibm.ram.defaultprofile.Artifact#getReference <em>Reference</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the containment reference '<em>Reference</em>'.
	 * @see com.ibm.ram.defaultprofile.Artifact#getReference()
	 * @see #getArtifact()
	 * @generated
	 */
	EReference getArtifact_Reference();

	/**
	 * Returns the meta object for the attribute '{@link com.ibm.ram.defaultprofile.Artifact#getVersion <em>Version</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Version</em>'.
	 * @see com.ibm.ram.defaultprofile.Artifact#getVersion()
	 * @see #getArtifact()
	 * @generated
	 */
	EAttribute getArtifact_Version();

	/**
	 * Returns the meta object for the attribute '{@link com.ibm.ram.defaultprofile.Artifact#getDigestName <em>Digest Name</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Digest Name</em>'.
	 * @see com.ibm.ram.defaultprofile.Artifact#getDigestName()
	 * @see #getArtifact()
	 * @generated
	 */
	EAttribute getArtifact_DigestName();

	/**
	 * Returns the meta object for the attribute '{@link com.ibm.ram.defaultprofile.Artifact#getDigestValue <em>Digest Value</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Digest Value</em>'.
	 * @see com.ibm.ram.defaultprofile.Artifact#getDigestValue()
	 * @see #getArtifact()
	 * @generated
	 */
	EAttribute getArtifact_DigestValue();

	/**
	 * Returns the meta object for the attribute '{@link com.ibm.ram.defaultprofile.Artifact#getAccessRights <em>Access Rights</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Access Rights</em>'.
	 * @see com.ibm.ram.defaultprofile.Artifact#getAccessRights()
	 * @see #getArtifact()
	 * @generated
	 */
	EAttribute getArtifact_AccessRights();

	/**
	 * Returns the meta object for the containment reference list '{@link com.ibm.ram.defaultprofile.Artifact#getArtifactContext <em>Artifact Context</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the containment reference list '<em>Artifact Context</em>'.
	 * @see com.ibm.ram.defaultprofile.Artifact#getArtifactContext()
	 * @see #getArtifact()
	 * @generated
	 */
	EReference getArtifact_ArtifactContext();

	/**
	 * Returns the meta object for the containment reference list '{@link com.ibm.ram.defaultprofile.Artifact#getArtifactDependency <em>Artifact Dependency</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the containment reference list '<em>Artifact Dependency</em>'.
	 * @see com.ibm.ram.defaultprofile.Artifact#getArtifactDependency()
	 * @see #getArtifact()
	 * @generated
	 */
	EReference getArtifact_ArtifactDependency();

	/**
	 * Returns the meta object for the containment reference list '{@link com.ibm.ram.defaultprofile.Artifact#getArtifact <em>Artifact</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the containment reference list '<em>Artifact</em>'.
	 * @see com.ibm.ram.defaultprofile.Artifact#getArtifact()
	 * @see #getArtifact()
	 * @generated
	 */
	EReference getArtifact_Artifact();

	/**
	 * Returns the meta object for the containment reference list '{@link com.ibm.ram.defaultprofile.Artifact#getVariabilityPoint <em>Variability Point</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the containment reference list '<em>Variability Point</em>'.
	 * @see com.ibm.ram.defaultprofile.Artifact#getVariabilityPoint()
	 * @see #getArtifact()
	 * @generated
	 */
	EReference getArtifact_VariabilityPoint();

	/**
	 * Returns the meta object for the containment reference '{@link com.ibm.ram.defaultprofile.Artifact#getDescription <em>Description</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the containment reference '<em>Description</em>'.
	 * @see com.ibm.ram.defaultprofile.Artifact#getDescription()
	 * @see #getArtifact()
	 * @generated
	 */
	EReference getArtifact_Description();

	/**
	 * Returns the meta object for the containment reference list '{@link com.ibm.ram.defaultprofile.Artifact#getArtifactType <em>Artifact Type</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the containment reference list '<em>Artifact Type</em>'.
	 * @see com.ibm.ram.defaultprofile.Artifact#getArtifactType()
	 * @see #getArtifact()
	 * @generated
	 */
	EReference getArtifact_ArtifactType();

	/**
	 * Returns the meta object for class '{@link com.ibm.ram.defaultprofile.ArtifactContext <em>Artifact Context</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for class '<em>Artifact Context</em>'.
	 * @see com.ibm.ram.defaultprofile.ArtifactContext
	 * @generated
	 */
	EClass getArtifactContext();

	/**
	 * Returns the meta object for the reference '{@link com.ibm.ram.defaultprofile.ArtifactContext#getContext <em>Context</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the reference '<em>Context</em>'.
	 * @see com.ibm.ram.defaultprofile.ArtifactContext#getContext()
	 * @see #getArtifactContext()
	 * @generated
	 */
	EReference getArtifactContext_Context();

	/**
	 * Returns the meta object for class '{@link com.ibm.ram.defaultprofile.ArtifactDependency <em>Artifact Dependency</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for class '<em>Artifact Dependency</em>'.
	 * @see com.ibm.ram.defaultprofile.ArtifactDependency
	 * @generated
	 */
	EClass getArtifactDependency();

	/**
	 * Returns the meta object for the attribute '{@link com.ibm.ram.defaultprofile.ArtifactDependency#getDependencyType <em>Dependency Type</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Dependency Type</em>'.
	 * @see com.ibm.ram.defaultprofile.ArtifactDependency#getDependencyType()
	 * @see #getArtifactDependency()
	 * @generated
	 */
	EAttribute getArtifactDependency_DependencyType();

	/**
	 * Returns the meta object for the reference '{@link com.ibm.ram.defaultprofile.ArtifactDependency#getArtifact <em>Artifact</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the reference '<em>Artifact</em>'.
	 * @see com.ibm.ram.defaultprofile.ArtifactDependency#getArtifact()
	 * @see #getArtifactDependency()
	 * @generated
	 */
	EReference getArtifactDependency_Artifact();

	/**
	 * Returns the meta object for the containment reference '{@link com.ibm.ram.defaultprofile.ArtifactDependency#getDependencyKind <em>Dependency Kind</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the containment reference '<em>Dependency Kind</em>'.
	 * @see com.ibm.ram.defaultprofile.ArtifactDependency#getDependencyKind()
	 * @see #getArtifactDependency()
	 * @generated
	 */
	EReference getArtifactDependency_DependencyKind();

	/**
	 * Returns the meta object for class '{@link com.ibm.ram.defaultprofile.VariabilityPoint <em>Variability Point</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for class '<em>Variability Point</em>'.
	 * @see com.ibm.ram.defaultprofile.VariabilityPoint
	 * @generated
	 */
	EClass getVariabilityPoint();

	/**
	 * Returns the meta object for the attribute '{@link com.ibm.ram.defaultprofile.VariabilityPoint#getName <em>Name</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Name</em>'.
	 * @see com.ibm.ram.defaultprofile.VariabilityPoint#getName()
	 * @see #getVariabilityPoint()
	 * @generated
	 */
	EAttribute getVariabilityPoint_Name();

	/**
	 * Returns the meta object for the reference '{@link com.ibm.ram.defaultprofile.VariabilityPoint#getContext <em>Context</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the reference '<em>Context</em>'.
	 * @see com.ibm.ram.defaultprofile.VariabilityPoint#getContext()
	 * @see #getVariabilityPoint()
	 * @generated
	 */
	EReference getVariabilityPoint_Context();

	/**
	 * Returns the meta object for the containment reference '{@link com.ibm.ram.defaultprofile.VariabilityPoint#getDescription <em>Description</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the containment reference '<em>Description</em>'.
	 * @see com.ibm.ram.defaultprofile.VariabilityPoint#getDescription()
	 * @see #getVariabilityPoint()
	 * @generated
	 */
	EReference getVariabilityPoint_Description();

	/**
	 * Returns the meta object for the reference '{@link com.ibm.ram.defaultprofile.VariabilityPoint#getArtifact <em>Artifact</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the reference '<em>Artifact</em>'.
	 * @see com.ibm.ram.defaultprofile.VariabilityPoint#getArtifact()
	 * @see #getVariabilityPoint()
	 * @generated
	 */
	EReference getVariabilityPoint_Artifact();

	/**
	 * Returns the meta object for class '{@link com.ibm.ram.defaultprofile.ArtifactType <em>Artifact Type</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for class '<em>Artifact Type</em>'.
	 * @see com.ibm.ram.defaultprofile.ArtifactType
	 * @generated
	 */
	EClass getArtifactType();

	/**
	 * Returns the meta object for the attribute '{@link com.ibm.ram.defaultprofile.ArtifactType#getType <em>Type</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Type</em>'.
	 * @see com.ibm.ram.defaultprofile.ArtifactType#getType()
	 * @see #getArtifactType()
	 * @generated
	 */
	EAttribute getArtifactType_Type();

	/**
	 * Returns the meta object for class '{@link com.ibm.ram.defaultprofile.Usage <em>Usage</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for class '<em>Usage</em>'.
	 * @see com.ibm.ram.defaultprofile.Usage
	 * @generated
	 */
	EClass getUsage();

	/**
	 * Returns the meta object for the containment reference list '{@link com.ibm.ram.defaultprofile.Usage#getContextRef <em>Context Ref</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the containment reference list '<em>Context Ref</em>'.
	 * @see com.ibm.ram.defaultprofile.Usage#getContextRef()
	 * @see #getUsage()
	 * @generated
	 */
	EReference getUsage_ContextRef();

	/**
	 * Returns the meta object for the containment reference list '{@link com.ibm.ram.defaultprofile.Usage#getArtifactActivity <em>Artifact Activity</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the containment reference list '<em>Artifact Activity</em>'.
	 * @see com.ibm.ram.defaultprofile.Usage#getArtifactActivity()
	 * @see #getUsage()
	 * @generated
	 */
	EReference getUsage_ArtifactActivity();

	/**
	 * Returns the meta object for the containment reference list '{@link com.ibm.ram.defaultprofile.Usage#getAssetActivity <em>Asset Activity</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the containment reference list '<em>Asset Activity</em>'.
	 * @see com.ibm.ram.defaultprofile.Usage#getAssetActivity()
	 * @see #getUsage()
	 * @generated
	 */
	EReference getUsage_AssetActivity();

	/**
	 * Returns the meta object for the reference '{@link com.ibm.ram.defaultprofile.Usage#getArtifact <em>Artifact</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the reference '<em>Artifact</em>'.
	 * @see com.ibm.ram.defaultprofile.Usage#getArtifact()
	 * @see #getUsage()
	 * @generated
	 */
	EReference getUsage_Artifact();

	/**
	 * Returns the meta object for class '{@link com.ibm.ram.defaultprofile.ArtifactActivity <em>Artifact Activity</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for class '<em>Artifact Activity</em>'.
	 * @see com.ibm.ram.defaultprofile.ArtifactActivity
	 * @generated
	 */
	EClass getArtifactActivity();

	/**
	 * Returns the meta object for the containment reference list '{@link com.ibm.ram.defaultprofile.ArtifactActivity#getActivity <em>Activity</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the containment reference list '<em>Activity</em>'.
	 * @see com.ibm.ram.defaultprofile.ArtifactActivity#getActivity()
	 * @see #getArtifactActivity()
	 * @generated
	 */
	EReference getArtifactActivity_Activity();

	/**
	 * Returns the meta object for the reference '{@link com.ibm.ram.defaultprofile.ArtifactActivity#getContext <em>Context</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the reference '<em>Context</em>'.
	 * @see com.ibm.ram.defaultprofile.ArtifactActivity#getContext()
	 * @see #getArtifactActivity()
	 * @generated
	 */
	EReference getArtifactActivity_Context();

	/**
	 * Returns the meta object for the reference '{@link com.ibm.ram.defaultprofile.ArtifactActivity#getArtifact <em>Artifact</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the reference '<em>Artifact</em>'.
	 * @see com.ibm.ram.defaultprofile.ArtifactActivity#getArtifact()
	 * @see #getArtifactActivity()
	 * @generated
	 */
	EReference getArtifactActivity_Artifact();

	/**
	 * Returns the meta object for class '{@link com.ibm.ram.defaultprofile.ContextRef <em>Context Ref</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for class '<em>Context Ref</em>'.
	 * @see com.ibm.ram.defaultprofile.ContextRef
	 * @generated
	 */
	EClass getContextRef();

	/**
	 * Returns the meta object for the containment reference list '{@link com.ibm.ram.defaultprofile.ContextRef#getActivity <em>Activity</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the containment reference list '<em>Activity</em>'.
	 * @see com.ibm.ram.defaultprofile.ContextRef#getActivity()
	 * @see #getContextRef()
	 * @generated
	 */
	EReference getContextRef_Activity();

	/**
	 * Returns the meta object for the reference '{@link com.ibm.ram.defaultprofile.ContextRef#getContext <em>Context</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the reference '<em>Context</em>'.
	 * @see com.ibm.ram.defaultprofile.ContextRef#getContext()
	 * @see #getContextRef()
	 * @generated
	 */
	EReference getContextRef_Context();

	/**
	 * Returns the meta object for class '{@link com.ibm.ram.defaultprofile.AssetActivity <em>Asset Activity</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for class '<em>Asset Activity</em>'.
	 * @see com.ibm.ram.defaultprofile.AssetActivity
	 * @generated
	 */
	EClass getAssetActivity();

	/**
	 * Returns the meta object for the containment reference list '{@link com.ibm.ram.defaultprofile.AssetActivity#getActivity <em>Activity</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the containment reference list '<em>Activity</em>'.
	 * @see com.ibm.ram.defaultprofile.AssetActivity#getActivity()
	 * @see #getAssetActivity()
	 * @generated
	 */
	EReference getAssetActivity_Activity();

	/**
	 * Returns the meta object for class '{@link com.ibm.ram.defaultprofile.Activity <em>Activity</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for class '<em>Activity</em>'.
	 * @see com.ibm.ram.defaultprofile.Activity
	 * @generated
	 */
	EClass getActivity();

	/**
	 * Returns the meta object for the attribute '{@link com.ibm.ram.defaultprofile.Activity#getTask <em>Task</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Task</em>'.
	 * @see com.ibm.ram.defaultprofile.Activity#getTask()
	 * @see #getActivity()
	 * @generated
	 */
	EAttribute getActivity_Task();

	/**
	 * Returns the meta object for the attribute '{@link com.ibm.ram.defaultprofile.Activity#getRole <em>Role</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Role</em>'.
	 * @see com.ibm.ram.defaultprofile.Activity#getRole()
	 * @see #getActivity()
	 * @generated
	 */
	EAttribute getActivity_Role();

	/**
	 * Returns the meta object for the attribute '{@link com.ibm.ram.defaultprofile.Activity#getTaskType <em>Task Type</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Task Type</em>'.
	 * @see com.ibm.ram.defaultprofile.Activity#getTaskType()
	 * @see #getActivity()
	 * @generated
	 */
	EAttribute getActivity_TaskType();

	/**
	 * Returns the meta object for the containment reference list '{@link com.ibm.ram.defaultprofile.Activity#getActivity <em>Activity</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the containment reference list '<em>Activity</em>'.
	 * @see com.ibm.ram.defaultprofile.Activity#getActivity()
	 * @see #getActivity()
	 * @generated
	 */
	EReference getActivity_Activity();

	/**
	 * Returns the meta object for the containment reference list '{@link com.ibm.ram.defaultprofile.Activity#getVariabilityPointBinding <em>Variability Point Binding</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the containment reference list '<em>Variability Point Binding</em>'.
	 * @see com.ibm.ram.defaultprofile.Activity#getVariabilityPointBinding()
	 * @see #getActivity()
	 * @generated
	 */
	EReference getActivity_VariabilityPointBinding();

	/**
	 * Returns the meta object for the containment reference '{@link com.ibm.ram.defaultprofile.Activity#getDescription <em>Description</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the containment reference '<em>Description</em>'.
	 * @see com.ibm.ram.defaultprofile.Activity#getDescription()
	 * @see #getActivity()
	 * @generated
	 */
	EReference getActivity_Description();

	/**
	 * Returns the meta object for the reference '{@link com.ibm.ram.defaultprofile.Activity#getArtifact <em>Artifact</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the reference '<em>Artifact</em>'.
	 * @see com.ibm.ram.defaultprofile.Activity#getArtifact()
	 * @see #getActivity()
	 * @generated
	 */
	EReference getActivity_Artifact();

	/**
	 * Returns the meta object for the containment reference list '{@link com.ibm.ram.defaultprofile.Activity#getActivityParameter <em>Activity Parameter</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the containment reference list '<em>Activity Parameter</em>'.
	 * @see com.ibm.ram.defaultprofile.Activity#getActivityParameter()
	 * @see #getActivity()
	 * @generated
	 */
	EReference getActivity_ActivityParameter();

	/**
	 * Returns the meta object for class '{@link com.ibm.ram.defaultprofile.VariabilityPointBinding <em>Variability Point Binding</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for class '<em>Variability Point Binding</em>'.
	 * @see com.ibm.ram.defaultprofile.VariabilityPointBinding
	 * @generated
	 */
	EClass getVariabilityPointBinding();

	/**
	 * Returns the meta object for the attribute '{@link com.ibm.ram.defaultprofile.VariabilityPointBinding#getBindingRule <em>Binding Rule</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Binding Rule</em>'.
	 * @see com.ibm.ram.defaultprofile.VariabilityPointBinding#getBindingRule()
	 * @see #getVariabilityPointBinding()
	 * @generated
	 */
	EAttribute getVariabilityPointBinding_BindingRule();

	/**
	 * Returns the meta object for the reference '{@link com.ibm.ram.defaultprofile.VariabilityPointBinding#getVariabilityPoint <em>Variability Point</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the reference '<em>Variability Point</em>'.
	 * @see com.ibm.ram.defaultprofile.VariabilityPointBinding#getVariabilityPoint()
	 * @see #getVariabilityPointBinding()
	 * @generated
	 */
	EReference getVariabilityPointBinding_VariabilityPoint();

	/**
	 * Returns the meta object for class '{@link com.ibm.ram.defaultprofile.RelatedAsset <em>Related Asset</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for class '<em>Related Asset</em>'.
	 * @see com.ibm.ram.defaultprofile.RelatedAsset
	 * @generated
	 */
	EClass getRelatedAsset();

	/**
	 * Returns the meta object for the attribute '{@link com.ibm.ram.defaultprofile.RelatedAsset#getName <em>Name</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Name</em>'.
	 * @see com.ibm.ram.defaultprofile.RelatedAsset#getName()
	 * @see #getRelatedAsset()
	 * @generated
	 */
	EAttribute getRelatedAsset_Name();

	/**
	 * Returns the meta object for the attribute '{@link com.ibm.ram.defaultprofile.RelatedAsset#getRelationshipType <em>Relationship Type</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Relationship Type</em>'.
	 * @see com.ibm.ram.defaultprofile.RelatedAsset#getRelationshipType()
	 * @see #getRelatedAsset()
	 * @generated
	 */
	EAttribute getRelatedAsset_RelationshipType();

	/**
	 * Returns the meta object for the attribute '{@link com.ibm.ram.defaultprofile.RelatedAsset#getAssetId <em>Asset Id</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Asset Id</em>'.
	 * @see com.ibm.ram.defaultprofile.RelatedAsset#getAssetId()
	 * @see #getRelatedAsset()
	 * @generated
	 */
	EAttribute getRelatedAsset_AssetId();

	/**
	 * Returns the meta object for the containment reference '{@link com.ibm.ram.defaultprofile.RelatedAsset#getDescription <em>Description</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the containment reference '<em>Description</em>'.
	 * @see com.ibm.ram.defaultprofile.RelatedAsset#getDescription()
	 * @see #getRelatedAsset()
	 * @generated
	 */
	EReference getRelatedAsset_Description();

	/**
	 * Returns the meta object for the reference '{@link com.ibm.ram.defaultprofile.RelatedAsset#getArtifact <em>Artifact</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the reference '<em>Artifact</em>'.
	 * @see com.ibm.ram.defaultprofile.RelatedAsset#getArtifact()
	 * @see #getRelatedAsset()
	 * @generated
	 */
	EReference getRelatedAsset_Artifact();

	/**
	 * Returns the meta object for the attribute '{@link com.ibm.ram.defaultprofile.RelatedAsset#getAssetVersion <em>Asset Version</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Asset Version</em>'.
	 * @see com.ibm.ram.defaultprofile.RelatedAsset#getAssetVersion()
	 * @see #getRelatedAsset()
	 * @generated
	 */
	EAttribute getRelatedAsset_AssetVersion();

	/**
	 * Returns the meta object for class '{@link com.ibm.ram.defaultprofile.ActivityParameter <em>Activity Parameter</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for class '<em>Activity Parameter</em>'.
	 * @see com.ibm.ram.defaultprofile.ActivityParameter
	 * @generated
	 */
	EClass getActivityParameter();

	/**
	 * Returns the meta object for the attribute '{@link com.ibm.ram.defaultprofile.ActivityParameter#getName <em>Name</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Name</em>'.
	 * @see com.ibm.ram.defaultprofile.ActivityParameter#getName()
	 * @see #getActivityParameter()
	 * @generated
	 */
	EAttribute getActivityParameter_Name();

	/**
	 * Returns the meta object for the attribute '{@link com.ibm.ram.defaultprofile.ActivityParameter#getValue <em>Value</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Value</em>'.
	 * @see com.ibm.ram.defaultprofile.ActivityParameter#getValue()
	 * @see #getActivityParameter()
	 * @generated
	 */
	EAttribute getActivityParameter_Value();

	/**
	 * Returns the meta object for the attribute '{@link com.ibm.ram.defaultprofile.ActivityParameter#getDefaultValue <em>Default Value</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Default Value</em>'.
	 * @see com.ibm.ram.defaultprofile.ActivityParameter#getDefaultValue()
	 * @see #getActivityParameter()
	 * @generated
	 */
	EAttribute getActivityParameter_DefaultValue();

	/**
	 * Returns the meta object for class '{@link com.ibm.ram.defaultprofile.Reference <em>Reference</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for class '<em>Reference</em>'.
	 * @see com.ibm.ram.defaultprofile.Reference
	 * @generated
	 */
	EClass getReference();

	/**
	 * Returns the meta object for the attribute '{@link com.ibm.ram.defaultprofile.Reference#getValue <em>Value</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Value</em>'.
	 * @see com.ibm.ram.defaultprofile.Reference#getValue()
	 * @see #getReference()
	 * @generated
	 */
	EAttribute getReference_Value();

	/**
	 * Returns the meta object for the containment reference '{@link com.ibm.ram.defaultprofile.Reference#getDescription <em>Description</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the containment reference '<em>Description</em>'.
	 * @see com.ibm.ram.defaultprofile.Reference#getDescription()
	 * @see #getReference()
	 * @generated
	 */
	EReference getReference_Description();

	/**
	 * Returns the meta object for the reference '{@link com.ibm.ram.defaultprofile.Reference#getElement <em>Element</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the reference '<em>Element</em>'.
	 * @see com.ibm.ram.defaultprofile.Reference#getElement()
	 * @see #getReference()
	 * @generated
	 */
	EReference getReference_Element();

	/**
	 * Returns the meta object for the containment reference '{@link com.ibm.ram.defaultprofile.Reference#getReferenceKind <em>Reference Kind</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the containment reference '<em>Reference Kind</em>'.
	 * @see com.ibm.ram.defaultprofile.Reference#getReferenceKind()
	 * @see #getReference()
	 * @generated
	 */
	EReference getReference_ReferenceKind();

	/**
	 * Returns the meta object for class '{@link com.ibm.ram.defaultprofile.ReferenceKind <em>Reference Kind</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for class '<em>Reference Kind</em>'.
	 * @see com.ibm.ram.defaultprofile.ReferenceKind
	 * @generated
	 */
	EClass getReferenceKind();

	/**
	 * Returns the meta object for the attribute '{@link com.ibm.ram.defaultprofile.ReferenceKind#getName <em>Name</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Name</em>'.
	 * @see com.ibm.ram.defaultprofile.ReferenceKind#getName()
	 * @see #getReferenceKind()
	 * @generated
	 */
	EAttribute getReferenceKind_Name();

	/**
	 * Returns the meta object for class '{@link com.ibm.ram.defaultprofile.FreeFormDescriptor <em>Free Form Descriptor</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for class '<em>Free Form Descriptor</em>'.
	 * @see com.ibm.ram.defaultprofile.FreeFormDescriptor
	 * @generated
	 */
	EClass getFreeFormDescriptor();

	/**
	 * Returns the meta object for class '{@link com.ibm.ram.defaultprofile.FreeFormValue <em>Free Form Value</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for class '<em>Free Form Value</em>'.
	 * @see com.ibm.ram.defaultprofile.FreeFormValue
	 * @generated
	 */
	EClass getFreeFormValue();

	/**
	 * Returns the meta object for the attribute '{@link com.ibm.ram.defaultprofile.FreeFormValue#getValue <em>Value</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Value</em>'.
	 * @see com.ibm.ram.defaultprofile.FreeFormValue#getValue()
	 * @see #getFreeFormValue()
	 * @generated
	 */
	EAttribute getFreeFormValue_Value();

	/**
	 * Returns the meta object for the reference '{@link com.ibm.ram.defaultprofile.FreeFormValue#getFreeFormDescriptor <em>Free Form Descriptor</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the reference '<em>Free Form Descriptor</em>'.
	 * @see com.ibm.ram.defaultprofile.FreeFormValue#getFreeFormDescriptor()
	 * @see #getFreeFormValue()
	 * @generated
	 */
	EReference getFreeFormValue_FreeFormDescriptor();

	/**
	 * Returns the meta object for class '{@link com.ibm.ram.defaultprofile.NodeDescriptor <em>Node Descriptor</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for class '<em>Node Descriptor</em>'.
	 * @see com.ibm.ram.defaultprofile.NodeDescriptor
	 * @generated
	 */
	EClass getNodeDescriptor();

	/**
	 * Returns the meta object for the attribute '{@link com.ibm.ram.defaultprofile.NodeDescriptor#isExclusive <em>Exclusive</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Exclusive</em>'.
	 * @see com.ibm.ram.defaultprofile.NodeDescriptor#isExclusive()
	 * @see #getNodeDescriptor()
	 * @generated
	 */
	EAttribute getNodeDescriptor_Exclusive();

	/**
	 * Returns the meta object for the container reference '{@link com.ibm.ram.defaultprofile.NodeDescriptor#getGeneral <em>General</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the container reference '<em>General</em>'.
	 * @see com.ibm.ram.defaultprofile.NodeDescriptor#getGeneral()
	 * @see #getNodeDescriptor()
	 * @generated
	 */
	EReference getNodeDescriptor_General();

	/**
	 * Returns the meta object for the containment reference list '{@link com.ibm.ram.defaultprofile.NodeDescriptor#getSpecific <em>Specific</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the containment reference list '<em>Specific</em>'.
	 * @see com.ibm.ram.defaultprofile.NodeDescriptor#getSpecific()
	 * @see #getNodeDescriptor()
	 * @generated
	 */
	EReference getNodeDescriptor_Specific();

	/**
	 * Returns the meta object for class '{@link com.ibm.ram.defaultprofile.DependencyKind <em>Dependency Kind</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for class '<em>Dependency Kind</em>'.
	 * @see com.ibm.ram.defaultprofile.DependencyKind
	 * @generated
	 */
	EClass getDependencyKind();

	/**
	 * Returns the meta object for the attribute '{@link com.ibm.ram.defaultprofile.DependencyKind#getName <em>Name</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Name</em>'.
	 * @see com.ibm.ram.defaultprofile.DependencyKind#getName()
	 * @see #getDependencyKind()
	 * @generated
	 */
	EAttribute getDependencyKind_Name();

	/**
	 * Returns the meta object for the reference list '{@link com.ibm.ram.defaultprofile.DependencyKind#getProfile <em>Profile</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the reference list '<em>Profile</em>'.
	 * @see com.ibm.ram.defaultprofile.DependencyKind#getProfile()
	 * @see #getDependencyKind()
	 * @generated
	 */
	EReference getDependencyKind_Profile();

	/**
	 * Returns the factory that creates the instances of the model.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the factory that creates the instances of the model.
	 * @generated
	 */
	DefaultprofileFactory getDefaultprofileFactory();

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
		 * The meta object literal for the '{@link com.ibm.ram.defaultprofile.impl.AssetImpl <em>Asset</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.ibm.ram.defaultprofile.impl.AssetImpl
		 * @see com.ibm.ram.defaultprofile.impl.DefaultprofilePackageImpl#getAsset()
		 * @generated
		 */
		EClass ASSET = eINSTANCE.getAsset();

		/**
		 * The meta object literal for the '<em><b>Name</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute ASSET__NAME = eINSTANCE.getAsset_Name();

		/**
		 * The meta object literal for the '<em><b>Id</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute ASSET__ID = eINSTANCE.getAsset_Id();

		/**
		 * The meta object literal for the '<em><b>Date</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute ASSET__DATE = eINSTANCE.getAsset_Date();

		/**
		 * The meta object literal for the '<em><b>State</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute ASSET__STATE = eINSTANCE.getAsset_State();

		/**
		 * The meta object literal for the '<em><b>Version</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute ASSET__VERSION = eINSTANCE.getAsset_Version();

		/**
		 * The meta object literal for the '<em><b>Access Rights</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute ASSET__ACCESS_RIGHTS = eINSTANCE.getAsset_AccessRights();

		/**
		 * The meta object literal for the '<em><b>Short Description</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute ASSET__SHORT_DESCRIPTION = eINSTANCE.getAsset_ShortDescription();

		/**
		 * The meta object literal for the '<em><b>Classification</b></em>' reference feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EReference ASSET__CLASSIFICATION = eINSTANCE.getAsset_Classification();

		/**
		 * The meta object literal for the '<em><b>Solution</b></em>' reference feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EReference ASSET__SOLUTION = eINSTANCE.getAsset_Solution();

		/**
		 * The meta object literal for the '<em><b>Usage</b></em>' reference feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EReference ASSET__USAGE = eINSTANCE.getAsset_Usage();

		/**
		 * The meta object literal for the '<em><b>Related Asset</b></em>' reference feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EReference ASSET__RELATED_ASSET = eINSTANCE.getAsset_RelatedAsset();

		/**
		 * The meta object literal for the '<em><b>Profile</b></em>' reference feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EReference ASSET__PROFILE = eINSTANCE.getAsset_Profile();

		/**
		 * The meta object literal for the '<em><b>Description</b></em>' reference feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EReference ASSET__DESCRIPTION = eINSTANCE.getAsset_Description();

		/**
		 * The meta object literal for the '{@link com.ibm.ram.defaultprofile.impl.ProfileImpl <em>Profile</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.ibm.ram.defaultprofile.impl.ProfileImpl
		 * @see com.ibm.ram.defaultprofile.impl.DefaultprofilePackageImpl#getProfile()
		 * @generated
		 */
		EClass PROFILE = eINSTANCE.getProfile();

		/**
		 * The meta object literal for the '<em><b>Name</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PROFILE__NAME = eINSTANCE.getProfile_Name();

		/**
		 * The meta object literal for the '<em><b>Id History</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PROFILE__ID_HISTORY = eINSTANCE.getProfile_IdHistory();

		/**
		 * The meta object literal for the '<em><b>Version Major</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PROFILE__VERSION_MAJOR = eINSTANCE.getProfile_VersionMajor();

		/**
		 * The meta object literal for the '<em><b>Version Minor</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PROFILE__VERSION_MINOR = eINSTANCE.getProfile_VersionMinor();

		/**
		 * The meta object literal for the '<em><b>Description</b></em>' reference feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EReference PROFILE__DESCRIPTION = eINSTANCE.getProfile_Description();

		/**
		 * The meta object literal for the '<em><b>Related Profile</b></em>' reference feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EReference PROFILE__RELATED_PROFILE = eINSTANCE.getProfile_RelatedProfile();

		/**
		 * The meta object literal for the '<em><b>Artifact</b></em>' reference feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EReference PROFILE__ARTIFACT = eINSTANCE.getProfile_Artifact();

		/**
		 * The meta object literal for the '<em><b>Classification Schema</b></em>' reference feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EReference PROFILE__CLASSIFICATION_SCHEMA = eINSTANCE.getProfile_ClassificationSchema();

		/**
		 * The meta object literal for the '<em><b>Element</b></em>' reference feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EReference PROFILE__ELEMENT = eINSTANCE.getProfile_Element();

		/**
		 * The meta object literal for the '<em><b>Required Element</b></em>' reference feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EReference PROFILE__REQUIRED_ELEMENT = eINSTANCE.getProfile_RequiredElement();

		/**
		 * The meta object literal for the '<em><b>Required Attribute</b></em>' reference feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EReference PROFILE__REQUIRED_ATTRIBUTE = eINSTANCE.getProfile_RequiredAttribute();

		/**
		 * The meta object literal for the '<em><b>Semantic Constraint</b></em>' reference feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EReference PROFILE__SEMANTIC_CONSTRAINT = eINSTANCE.getProfile_SemanticConstraint();

		/**
		 * The meta object literal for the '<em><b>Dependency Kind</b></em>' reference feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EReference PROFILE__DEPENDENCY_KIND = eINSTANCE.getProfile_DependencyKind();

		/**
		 * The meta object literal for the '{@link com.ibm.ram.defaultprofile.impl.RelatedProfileImpl <em>Related Profile</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.ibm.ram.defaultprofile.impl.RelatedProfileImpl
		 * @see com.ibm.ram.defaultprofile.impl.DefaultprofilePackageImpl#getRelatedProfile()
		 * @generated
		 */
		EClass RELATED_PROFILE = eINSTANCE.getRelatedProfile();

		/**
		 * The meta object literal for the '<em><b>Name</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute RELATED_PROFILE__NAME = eINSTANCE.getRelatedProfile_Name();

		/**
		 * The meta object literal for the '<em><b>Id</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute RELATED_PROFILE__ID = eINSTANCE.getRelatedProfile_Id();

		/**
		 * The meta object literal for the '<em><b>Version Major</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute RELATED_PROFILE__VERSION_MAJOR = eINSTANCE.getRelatedProfile_VersionMajor();

		/**
		 * The meta object literal for the '<em><b>Version Minor</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute RELATED_PROFILE__VERSION_MINOR = eINSTANCE.getRelatedProfile_VersionMinor();

		/**
		 * The meta object literal for the '<em><b>Parent Id</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute RELATED_PROFILE__PARENT_ID = eINSTANCE.getRelatedProfile_ParentId();

		/**
		 * The meta object literal for the '<em><b>Description</b></em>' reference feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EReference RELATED_PROFILE__DESCRIPTION = eINSTANCE.getRelatedProfile_Description();

		/**
		 * The meta object literal for the '<em><b>Artifact</b></em>' reference feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EReference RELATED_PROFILE__ARTIFACT = eINSTANCE.getRelatedProfile_Artifact();

		/**
		 * The meta object literal for the '{@link com.ibm.ram.defaultprofile.impl.DescriptionImpl <em>Description</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.ibm.ram.defaultprofile.impl.DescriptionImpl
		 * @see com.ibm.ram.defaultprofile.impl.DefaultprofilePackageImpl#getDescription()
		 * @generated
		 */
		EClass DESCRIPTION = eINSTANCE.getDescription();

		/**
		 * The meta object literal for the '<em><b>Value</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute DESCRIPTION__VALUE = eINSTANCE.getDescription_Value();

		/**
		 * The meta object literal for the '{@link com.ibm.ram.defaultprofile.impl.ClassificationImpl <em>Classification</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.ibm.ram.defaultprofile.impl.ClassificationImpl
		 * @see com.ibm.ram.defaultprofile.impl.DefaultprofilePackageImpl#getClassification()
		 * @generated
		 */
		EClass CLASSIFICATION = eINSTANCE.getClassification();

		/**
		 * The meta object literal for the '<em><b>Descriptor Group</b></em>' reference feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EReference CLASSIFICATION__DESCRIPTOR_GROUP = eINSTANCE.getClassification_DescriptorGroup();

		/**
		 * The meta object literal for the '<em><b>Context</b></em>' reference feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EReference CLASSIFICATION__CONTEXT = eINSTANCE.getClassification_Context();

		/**
		 * The meta object literal for the '{@link com.ibm.ram.defaultprofile.impl.ClassificationSchemaImpl <em>Classification Schema</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.ibm.ram.defaultprofile.impl.ClassificationSchemaImpl
		 * @see com.ibm.ram.defaultprofile.impl.DefaultprofilePackageImpl#getClassificationSchema()
		 * @generated
		 */
		EClass CLASSIFICATION_SCHEMA = eINSTANCE.getClassificationSchema();

		/**
		 * The meta object literal for the '<em><b>Name</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute CLASSIFICATION_SCHEMA__NAME = eINSTANCE.getClassificationSchema_Name();

		/**
		 * The meta object literal for the '<em><b>Descriptor</b></em>' reference feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EReference CLASSIFICATION_SCHEMA__DESCRIPTOR = eINSTANCE.getClassificationSchema_Descriptor();

		/**
		 * The meta object literal for the '<em><b>Description</b></em>' reference feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EReference CLASSIFICATION_SCHEMA__DESCRIPTION = eINSTANCE.getClassificationSchema_Description();

		/**
		 * The meta object literal for the '<em><b>Profile</b></em>' reference feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EReference CLASSIFICATION_SCHEMA__PROFILE = eINSTANCE.getClassificationSchema_Profile();

		/**
		 * The meta object literal for the '{@link com.ibm.ram.defaultprofile.impl.ContextImpl <em>Context</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.ibm.ram.defaultprofile.impl.ContextImpl
		 * @see com.ibm.ram.defaultprofile.impl.DefaultprofilePackageImpl#getContext()
		 * @generated
		 */
		EClass CONTEXT = eINSTANCE.getContext();

		/**
		 * The meta object literal for the '<em><b>Name</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute CONTEXT__NAME = eINSTANCE.getContext_Name();

		/**
		 * The meta object literal for the '<em><b>Descriptor Group</b></em>' reference feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EReference CONTEXT__DESCRIPTOR_GROUP = eINSTANCE.getContext_DescriptorGroup();

		/**
		 * The meta object literal for the '<em><b>Description</b></em>' reference feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EReference CONTEXT__DESCRIPTION = eINSTANCE.getContext_Description();

		/**
		 * The meta object literal for the '{@link com.ibm.ram.defaultprofile.impl.DescriptorGroupImpl <em>Descriptor Group</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.ibm.ram.defaultprofile.impl.DescriptorGroupImpl
		 * @see com.ibm.ram.defaultprofile.impl.DefaultprofilePackageImpl#getDescriptorGroup()
		 * @generated
		 */
		EClass DESCRIPTOR_GROUP = eINSTANCE.getDescriptorGroup();

		/**
		 * The meta object literal for the '<em><b>Name</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute DESCRIPTOR_GROUP__NAME = eINSTANCE.getDescriptorGroup_Name();

		/**
		 * The meta object literal for the '<em><b>Description</b></em>' reference feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EReference DESCRIPTOR_GROUP__DESCRIPTION = eINSTANCE.getDescriptorGroup_Description();

		/**
		 * The meta object literal for the '<em><b>Container</b></em>' reference feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EReference DESCRIPTOR_GROUP__CONTAINER = eINSTANCE.getDescriptorGroup_Container();

		/**
		 * The meta object literal for the '<em><b>Contains</b></em>' reference feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EReference DESCRIPTOR_GROUP__CONTAINS = eINSTANCE.getDescriptorGroup_Contains();

		/**
		 * The meta object literal for the '<em><b>Node Descriptor</b></em>' reference feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EReference DESCRIPTOR_GROUP__NODE_DESCRIPTOR = eINSTANCE.getDescriptorGroup_NodeDescriptor();

		/**
		 * The meta object literal for the '<em><b>Free Form Value</b></em>' reference feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EReference DESCRIPTOR_GROUP__FREE_FORM_VALUE = eINSTANCE.getDescriptorGroup_FreeFormValue();

		/**
		 * The meta object literal for the '<em><b>Free Form Descriptor</b></em>' reference feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EReference DESCRIPTOR_GROUP__FREE_FORM_DESCRIPTOR = eINSTANCE.getDescriptorGroup_FreeFormDescriptor();

		/**
		 * The meta object literal for the '<em><b>Artifact</b></em>' reference feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EReference DESCRIPTOR_GROUP__ARTIFACT = eINSTANCE.getDescriptorGroup_Artifact();

		/**
		 * The meta object literal for the '<em><b>Classification Schema</b></em>' reference feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EReference DESCRIPTOR_GROUP__CLASSIFICATION_SCHEMA = eINSTANCE.getDescriptorGroup_ClassificationSchema();

		/**
		 * The meta object literal for the '{@link com.ibm.ram.defaultprofile.impl.DescriptorImpl <em>Descriptor</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.ibm.ram.defaultprofile.impl.DescriptorImpl
		 * @see com.ibm.ram.defaultprofile.impl.DefaultprofilePackageImpl#getDescriptor()
		 * @generated
		 */
		EClass DESCRIPTOR = eINSTANCE.getDescriptor();

		/**
		 * The meta object literal for the '<em><b>Name</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute DESCRIPTOR__NAME = eINSTANCE.getDescriptor_Name();

		/**
		 * The meta object literal for the '<em><b>Classification Schema</b></em>' reference feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EReference DESCRIPTOR__CLASSIFICATION_SCHEMA = eINSTANCE.getDescriptor_ClassificationSchema();

		/**
		 * The meta object literal for the '<em><b>Description</b></em>' reference feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EReference DESCRIPTOR__DESCRIPTION = eINSTANCE.getDescriptor_Description();

		/**
		 * The meta object literal for the '{@link com.ibm.ram.defaultprofile.impl.SolutionImpl <em>Solution</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.ibm.ram.defaultprofile.impl.SolutionImpl
		 * @see com.ibm.ram.defaultprofile.impl.DefaultprofilePackageImpl#getSolution()
		 * @generated
		 */
		EClass SOLUTION = eINSTANCE.getSolution();

		/**
		 * The meta object literal for the '<em><b>Artifact</b></em>' reference feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EReference SOLUTION__ARTIFACT = eINSTANCE.getSolution_Artifact();

		/**
		 * The meta object literal for the '{@link com.ibm.ram.defaultprofile.impl.ArtifactImpl <em>Artifact</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.ibm.ram.defaultprofile.impl.ArtifactImpl
		 * @see com.ibm.ram.defaultprofile.impl.DefaultprofilePackageImpl#getArtifact()
		 * @generated
		 */
		EClass ARTIFACT = eINSTANCE.getArtifact();

		/**
		 * The meta object literal for the '<em><b>Name</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute ARTIFACT__NAME = eINSTANCE.getArtifact_Name();

		/**
		 * The meta object literal for the '<em><b>Type</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute ARTIFACT__TYPE = eINSTANCE.getArtifact_Type();

		/**
		 * The meta object literal for the '<em><b>Reference</b></em>' reference feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EReference ARTIFACT__REFERENCE = eINSTANCE.getArtifact_Reference();

		/**
		 * The meta object literal for the '<em><b>Version</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute ARTIFACT__VERSION = eINSTANCE.getArtifact_Version();

		/**
		 * The meta object literal for the '<em><b>Digest Name</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute ARTIFACT__DIGEST_NAME = eINSTANCE.getArtifact_DigestName();

		/**
		 * The meta object literal for the '<em><b>Digest Value</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute ARTIFACT__DIGEST_VALUE = eINSTANCE.getArtifact_DigestValue();

		/**
		 * The meta object literal for the '<em><b>Access Rights</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute ARTIFACT__ACCESS_RIGHTS = eINSTANCE.getArtifact_AccessRights();

		/**
		 * The meta object literal for the '<em><b>Artifact Context</b></em>' reference feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EReference ARTIFACT__ARTIFACT_CONTEXT = eINSTANCE.getArtifact_ArtifactContext();

		/**
		 * The meta object literal for the '<em><b>Artifact Dependency</b></em>' reference feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EReference ARTIFACT__ARTIFACT_DEPENDENCY = eINSTANCE.getArtifact_ArtifactDependency();

		/**
		 * The meta object literal for the '<em><b>Artifact</b></em>' reference feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EReference ARTIFACT__ARTIFACT = eINSTANCE.getArtifact_Artifact();

		/**
		 * The meta object literal for the '<em><b>Variability Point</b></em>' reference feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EReference ARTIFACT__VARIABILITY_POINT = eINSTANCE.getArtifact_VariabilityPoint();

		/**
		 * The meta object literal for the '<em><b>Description</b></em>' reference feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EReference ARTIFACT__DESCRIPTION = eINSTANCE.getArtifact_Description();

		/**
		 * The meta object literal for the '<em><b>Artifact Type</b></em>' reference feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EReference ARTIFACT__ARTIFACT_TYPE = eINSTANCE.getArtifact_ArtifactType();

		/**
		 * The meta object literal for the '{@link com.ibm.ram.defaultprofile.impl.ArtifactContextImpl <em>Artifact Context</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.ibm.ram.defaultprofile.impl.ArtifactContextImpl
		 * @see com.ibm.ram.defaultprofile.impl.DefaultprofilePackageImpl#getArtifactContext()
		 * @generated
		 */
		EClass ARTIFACT_CONTEXT = eINSTANCE.getArtifactContext();

		/**
		 * The meta object literal for the '<em><b>Context</b></em>' reference feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EReference ARTIFACT_CONTEXT__CONTEXT = eINSTANCE.getArtifactContext_Context();

		/**
		 * The meta object literal for the '{@link com.ibm.ram.defaultprofile.impl.ArtifactDependencyImpl <em>Artifact Dependency</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.ibm.ram.defaultprofile.impl.ArtifactDependencyImpl
		 * @see com.ibm.ram.defaultprofile.impl.DefaultprofilePackageImpl#getArtifactDependency()
		 * @generated
		 */
		EClass ARTIFACT_DEPENDENCY = eINSTANCE.getArtifactDependency();

		/**
		 * The meta object literal for the '<em><b>Dependency Type</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute ARTIFACT_DEPENDENCY__DEPENDENCY_TYPE = eINSTANCE.getArtifactDependency_DependencyType();

		/**
		 * The meta object literal for the '<em><b>Artifact</b></em>' reference feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EReference ARTIFACT_DEPENDENCY__ARTIFACT = eINSTANCE.getArtifactDependency_Artifact();

		/**
		 * The meta object literal for the '<em><b>Dependency Kind</b></em>' reference feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EReference ARTIFACT_DEPENDENCY__DEPENDENCY_KIND = eINSTANCE.getArtifactDependency_DependencyKind();

		/**
		 * The meta object literal for the '{@link com.ibm.ram.defaultprofile.impl.VariabilityPointImpl <em>Variability Point</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.ibm.ram.defaultprofile.impl.VariabilityPointImpl
		 * @see com.ibm.ram.defaultprofile.impl.DefaultprofilePackageImpl#getVariabilityPoint()
		 * @generated
		 */
		EClass VARIABILITY_POINT = eINSTANCE.getVariabilityPoint();

		/**
		 * The meta object literal for the '<em><b>Name</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute VARIABILITY_POINT__NAME = eINSTANCE.getVariabilityPoint_Name();

		/**
		 * The meta object literal for the '<em><b>Context</b></em>' reference feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EReference VARIABILITY_POINT__CONTEXT = eINSTANCE.getVariabilityPoint_Context();

		/**
		 * The meta object literal for the '<em><b>Description</b></em>' reference feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EReference VARIABILITY_POINT__DESCRIPTION = eINSTANCE.getVariabilityPoint_Description();

		/**
		 * The meta object literal for the '<em><b>Artifact</b></em>' reference feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EReference VARIABILITY_POINT__ARTIFACT = eINSTANCE.getVariabilityPoint_Artifact();

		/**
		 * The meta object literal for the '{@link com.ibm.ram.defaultprofile.impl.ArtifactTypeImpl <em>Artifact Type</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.ibm.ram.defaultprofile.impl.ArtifactTypeImpl
		 * @see com.ibm.ram.defaultprofile.impl.DefaultprofilePackageImpl#getArtifactType()
		 * @generated
		 */
		EClass ARTIFACT_TYPE = eINSTANCE.getArtifactType();

		/**
		 * The meta object literal for the '<em><b>Type</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute ARTIFACT_TYPE__TYPE = eINSTANCE.getArtifactType_Type();

		/**
		 * The meta object literal for the '{@link com.ibm.ram.defaultprofile.impl.UsageImpl <em>Usage</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.ibm.ram.defaultprofile.impl.UsageImpl
		 * @see com.ibm.ram.defaultprofile.impl.DefaultprofilePackageImpl#getUsage()
		 * @generated
		 */
		EClass USAGE = eINSTANCE.getUsage();

		/**
		 * The meta object literal for the '<em><b>Context Ref</b></em>' reference feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EReference USAGE__CONTEXT_REF = eINSTANCE.getUsage_ContextRef();

		/**
		 * The meta object literal for the '<em><b>Artifact Activity</b></em>' reference feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EReference USAGE__ARTIFACT_ACTIVITY = eINSTANCE.getUsage_ArtifactActivity();

		/**
		 * The meta object literal for the '<em><b>Asset Activity</b></em>' reference feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EReference USAGE__ASSET_ACTIVITY = eINSTANCE.getUsage_AssetActivity();

		/**
		 * The meta object literal for the '<em><b>Artifact</b></em>' reference feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EReference USAGE__ARTIFACT = eINSTANCE.getUsage_Artifact();

		/**
		 * The meta object literal for the '{@link com.ibm.ram.defaultprofile.impl.ArtifactActivityImpl <em>Artifact Activity</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.ibm.ram.defaultprofile.impl.ArtifactActivityImpl
		 * @see com.ibm.ram.defaultprofile.impl.DefaultprofilePackageImpl#getArtifactActivity()
		 * @generated
		 */
		EClass ARTIFACT_ACTIVITY = eINSTANCE.getArtifactActivity();

		/**
		 * The meta object literal for the '<em><b>Activity</b></em>' reference feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EReference ARTIFACT_ACTIVITY__ACTIVITY = eINSTANCE.getArtifactActivity_Activity();

		/**
		 * The meta object literal for the '<em><b>Context</b></em>' reference feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EReference ARTIFACT_ACTIVITY__CONTEXT = eINSTANCE.getArtifactActivity_Context();

		/**
		 * The meta object literal for the '<em><b>Artifact</b></em>' reference feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EReference ARTIFACT_ACTIVITY__ARTIFACT = eINSTANCE.getArtifactActivity_Artifact();

		/**
		 * The meta object literal for the '{@link com.ibm.ram.defaultprofile.impl.ContextRefImpl <em>Context Ref</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.ibm.ram.defaultprofile.impl.ContextRefImpl
		 * @see com.ibm.ram.defaultprofile.impl.DefaultprofilePackageImpl#getContextRef()
		 * @generated
		 */
		EClass CONTEXT_REF = eINSTANCE.getContextRef();

		/**
		 * The meta object literal for the '<em><b>Activity</b></em>' reference feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EReference CONTEXT_REF__ACTIVITY = eINSTANCE.getContextRef_Activity();

		/**
		 * The meta object literal for the '<em><b>Context</b></em>' reference feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EReference CONTEXT_REF__CONTEXT = eINSTANCE.getContextRef_Context();

		/**
		 * The meta object literal for the '{@link com.ibm.ram.defaultprofile.impl.AssetActivityImpl <em>Asset Activity</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.ibm.ram.defaultprofile.impl.AssetActivityImpl
		 * @see com.ibm.ram.defaultprofile.impl.DefaultprofilePackageImpl#getAssetActivity()
		 * @generated
		 */
		EClass ASSET_ACTIVITY = eINSTANCE.getAssetActivity();

		/**
		 * The meta object literal for the '<em><b>Activity</b></em>' reference feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EReference ASSET_ACTIVITY__ACTIVITY = eINSTANCE.getAssetActivity_Activity();

		/**
		 * The meta object literal for the '{@link com.ibm.ram.defaultprofile.impl.ActivityImpl <em>Activity</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.ibm.ram.defaultprofile.impl.ActivityImpl
		 * @see com.ibm.ram.defaultprofile.impl.DefaultprofilePackageImpl#getActivity()
		 * @generated
		 */
		EClass ACTIVITY = eINSTANCE.getActivity();

		/**
		 * The meta object literal for the '<em><b>Task</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute ACTIVITY__TASK = eINSTANCE.getActivity_Task();

		/**
		 * The meta object literal for the '<em><b>Role</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute ACTIVITY__ROLE = eINSTANCE.getActivity_Role();

		/**
		 * The meta object literal for the '<em><b>Task Type</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute ACTIVITY__TASK_TYPE = eINSTANCE.getActivity_TaskType();

		/**
		 * The meta object literal for the '<em><b>Activity</b></em>' reference feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EReference ACTIVITY__ACTIVITY = eINSTANCE.getActivity_Activity();

		/**
		 * The meta object literal for the '<em><b>Variability Point Binding</b></em>' reference feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EReference ACTIVITY__VARIABILITY_POINT_BINDING = eINSTANCE.getActivity_VariabilityPointBinding();

		/**
		 * The meta object literal for the '<em><b>Description</b></em>' reference feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EReference ACTIVITY__DESCRIPTION = eINSTANCE.getActivity_Description();

		/**
		 * The meta object literal for the '<em><b>Artifact</b></em>' reference feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EReference ACTIVITY__ARTIFACT = eINSTANCE.getActivity_Artifact();

		/**
		 * The meta object literal for the '<em><b>Activity Parameter</b></em>' reference feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EReference ACTIVITY__ACTIVITY_PARAMETER = eINSTANCE.getActivity_ActivityParameter();

		/**
		 * The meta object literal for the '{@link com.ibm.ram.defaultprofile.impl.VariabilityPointBindingImpl <em>Variability Point Binding</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.ibm.ram.defaultprofile.impl.VariabilityPointBindingImpl
		 * @see com.ibm.ram.defaultprofile.impl.DefaultprofilePackageImpl#getVariabilityPointBinding()
		 * @generated
		 */
		EClass VARIABILITY_POINT_BINDING = eINSTANCE.getVariabilityPointBinding();

		/**
		 * The meta object literal for the '<em><b>Binding Rule</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute VARIABILITY_POINT_BINDING__BINDING_RULE = eINSTANCE.getVariabilityPointBinding_BindingRule();

		/**
		 * The meta object literal for the '<em><b>Variability Point</b></em>' reference feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EReference VARIABILITY_POINT_BINDING__VARIABILITY_POINT = eINSTANCE.getVariabilityPointBinding_VariabilityPoint();

		/**
		 * The meta object literal for the '{@link com.ibm.ram.defaultprofile.impl.RelatedAssetImpl <em>Related Asset</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.ibm.ram.defaultprofile.impl.RelatedAssetImpl
		 * @see com.ibm.ram.defaultprofile.impl.DefaultprofilePackageImpl#getRelatedAsset()
		 * @generated
		 */
		EClass RELATED_ASSET = eINSTANCE.getRelatedAsset();

		/**
		 * The meta object literal for the '<em><b>Name</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute RELATED_ASSET__NAME = eINSTANCE.getRelatedAsset_Name();

		/**
		 * The meta object literal for the '<em><b>Relationship Type</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute RELATED_ASSET__RELATIONSHIP_TYPE = eINSTANCE.getRelatedAsset_RelationshipType();

		/**
		 * The meta object literal for the '<em><b>Asset Id</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute RELATED_ASSET__ASSET_ID = eINSTANCE.getRelatedAsset_AssetId();

		/**
		 * The meta object literal for the '<em><b>Description</b></em>' reference feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EReference RELATED_ASSET__DESCRIPTION = eINSTANCE.getRelatedAsset_Description();

		/**
		 * The meta object literal for the '<em><b>Artifact</b></em>' reference feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EReference RELATED_ASSET__ARTIFACT = eINSTANCE.getRelatedAsset_Artifact();

		/**
		 * The meta object literal for the '<em><b>Asset Version</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute RELATED_ASSET__ASSET_VERSION = eINSTANCE.getRelatedAsset_AssetVersion();

		/**
		 * The meta object literal for the '{@link com.ibm.ram.defaultprofile.impl.ActivityParameterImpl <em>Activity Parameter</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.ibm.ram.defaultprofile.impl.ActivityParameterImpl
		 * @see com.ibm.ram.defaultprofile.impl.DefaultprofilePackageImpl#getActivityParameter()
		 * @generated
		 */
		EClass ACTIVITY_PARAMETER = eINSTANCE.getActivityParameter();

		/**
		 * The meta object literal for the '<em><b>Name</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute ACTIVITY_PARAMETER__NAME = eINSTANCE.getActivityParameter_Name();

		/**
		 * The meta object literal for the '<em><b>Value</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute ACTIVITY_PARAMETER__VALUE = eINSTANCE.getActivityParameter_Value();

		/**
		 * The meta object literal for the '<em><b>Default Value</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute ACTIVITY_PARAMETER__DEFAULT_VALUE = eINSTANCE.getActivityParameter_DefaultValue();

		/**
		 * The meta object literal for the '{@link com.ibm.ram.defaultprofile.impl.ReferenceImpl <em>Reference</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.ibm.ram.defaultprofile.impl.ReferenceImpl
		 * @see com.ibm.ram.defaultprofile.impl.DefaultprofilePackageImpl#getReference()
		 * @generated
		 */
		EClass REFERENCE = eINSTANCE.getReference();

		/**
		 * The meta object literal for the '<em><b>Value</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute REFERENCE__VALUE = eINSTANCE.getReference_Value();

		/**
		 * The meta object literal for the '<em><b>Description</b></em>' reference feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EReference REFERENCE__DESCRIPTION = eINSTANCE.getReference_Description();

		/**
		 * The meta object literal for the '<em><b>Element</b></em>' reference feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EReference REFERENCE__ELEMENT = eINSTANCE.getReference_Element();

		/**
		 * The meta object literal for the '<em><b>Reference Kind</b></em>' reference feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EReference REFERENCE__REFERENCE_KIND = eINSTANCE.getReference_ReferenceKind();

		/**
		 * The meta object literal for the '{@link com.ibm.ram.defaultprofile.impl.ReferenceKindImpl <em>Reference Kind</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.ibm.ram.defaultprofile.impl.ReferenceKindImpl
		 * @see com.ibm.ram.defaultprofile.impl.DefaultprofilePackageImpl#getReferenceKind()
		 * @generated
		 */
		EClass REFERENCE_KIND = eINSTANCE.getReferenceKind();

		/**
		 * The meta object literal for the '<em><b>Name</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute REFERENCE_KIND__NAME = eINSTANCE.getReferenceKind_Name();

		/**
		 * The meta object literal for the '{@link com.ibm.ram.defaultprofile.impl.FreeFormDescriptorImpl <em>Free Form Descriptor</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.ibm.ram.defaultprofile.impl.FreeFormDescriptorImpl
		 * @see com.ibm.ram.defaultprofile.impl.DefaultprofilePackageImpl#getFreeFormDescriptor()
		 * @generated
		 */
		EClass FREE_FORM_DESCRIPTOR = eINSTANCE.getFreeFormDescriptor();

		/**
		 * The meta object literal for the '{@link com.ibm.ram.defaultprofile.impl.FreeFormValueImpl <em>Free Form Value</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.ibm.ram.defaultprofile.impl.FreeFormValueImpl
		 * @see com.ibm.ram.defaultprofile.impl.DefaultprofilePackageImpl#getFreeFormValue()
		 * @generated
		 */
		EClass FREE_FORM_VALUE = eINSTANCE.getFreeFormValue();

		/**
		 * The meta object literal for the '<em><b>Value</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute FREE_FORM_VALUE__VALUE = eINSTANCE.getFreeFormValue_Value();

		/**
		 * The meta object literal for the '<em><b>Free Form Descriptor</b></em>' reference feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EReference FREE_FORM_VALUE__FREE_FORM_DESCRIPTOR = eINSTANCE.getFreeFormValue_FreeFormDescriptor();

		/**
		 * The meta object literal for the '{@link com.ibm.ram.defaultprofile.impl.NodeDescriptorImpl <em>Node Descriptor</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.ibm.ram.defaultprofile.impl.NodeDescriptorImpl
		 * @see com.ibm.ram.defaultprofile.impl.DefaultprofilePackageImpl#getNodeDescriptor()
		 * @generated
		 */
		EClass NODE_DESCRIPTOR = eINSTANCE.getNodeDescriptor();

		/**
		 * The meta object literal for the '<em><b>Exclusive</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute NODE_DESCRIPTOR__EXCLUSIVE = eINSTANCE.getNodeDescriptor_Exclusive();

		/**
		 * The meta object literal for the '<em><b>General</b></em>' reference feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EReference NODE_DESCRIPTOR__GENERAL = eINSTANCE.getNodeDescriptor_General();

		/**
		 * The meta object literal for the '<em><b>Specific</b></em>' reference feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EReference NODE_DESCRIPTOR__SPECIFIC = eINSTANCE.getNodeDescriptor_Specific();

		/**
		 * The meta object literal for the '{@link com.ibm.ram.defaultprofile.impl.DependencyKindImpl <em>Dependency Kind</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.ibm.ram.defaultprofile.impl.DependencyKindImpl
		 * @see com.ibm.ram.defaultprofile.impl.DefaultprofilePackageImpl#getDependencyKind()
		 * @generated
		 */
		EClass DEPENDENCY_KIND = eINSTANCE.getDependencyKind();

		/**
		 * The meta object literal for the '<em><b>Name</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute DEPENDENCY_KIND__NAME = eINSTANCE.getDependencyKind_Name();

		/**
		 * The meta object literal for the '<em><b>Profile</b></em>' reference feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EReference DEPENDENCY_KIND__PROFILE = eINSTANCE.getDependencyKind_Profile();
	}

} //DefaultprofilePackage
