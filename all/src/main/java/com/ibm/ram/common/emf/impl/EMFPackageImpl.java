package com.ibm.ram.common.emf.impl;

import com.ibm.ram.common.emf.ArtifactConstraint;
import com.ibm.ram.common.emf.ArtifactConstraintType;
import com.ibm.ram.common.emf.ArtifactDetail;
import com.ibm.ram.common.emf.ArtifactDetails;
import com.ibm.ram.common.emf.ArtifactGrouping;
import com.ibm.ram.common.emf.ArtifactMatch;
import com.ibm.ram.common.emf.AssetPendingStatus;
import com.ibm.ram.common.emf.AssetRelationshipKind;
import com.ibm.ram.common.emf.AssetTypeConfiguration;
import com.ibm.ram.common.emf.Attribute;
import com.ibm.ram.common.emf.Attribute751Grouping;
import com.ibm.ram.common.emf.AttributeConfig;
import com.ibm.ram.common.emf.AttributeConstraint;
import com.ibm.ram.common.emf.AttributeGrouping;
import com.ibm.ram.common.emf.AttributeRestricted;
import com.ibm.ram.common.emf.AttributeSection;
import com.ibm.ram.common.emf.AttributeSetting;
import com.ibm.ram.common.emf.AttributeUnrestricted;
import com.ibm.ram.common.emf.CategoryGrouping;
import com.ibm.ram.common.emf.ClassificationSchemaCommunityAccess;
import com.ibm.ram.common.emf.ClassificationSchemaShare;
import com.ibm.ram.common.emf.ConstraintGrouping;
import com.ibm.ram.common.emf.ConstraintMatch;
import com.ibm.ram.common.emf.EMFFactory;
import com.ibm.ram.common.emf.EMFPackage;
import com.ibm.ram.common.emf.ExpressionMatch;
import com.ibm.ram.common.emf.FavoriteType;
import com.ibm.ram.common.emf.FileSelection;
import com.ibm.ram.common.emf.FileSelectionType;
import com.ibm.ram.common.emf.IndexingRule;
import com.ibm.ram.common.emf.IndexingRuleType;
import com.ibm.ram.common.emf.ManagementStyle;
import com.ibm.ram.common.emf.NamespaceMapping;
import com.ibm.ram.common.emf.PackageType;
import com.ibm.ram.common.emf.RelationshipConstraint;
import com.ibm.ram.common.emf.RelationshipGrouping;
import com.ibm.ram.common.emf.SubscriptionFrequency;
import com.ibm.ram.common.emf.SubscriptionType;
import com.ibm.ram.common.emf.UserStatus;
import com.ibm.ram.common.emf.XMLArtifactCategoryConstraint;
import com.ibm.ram.common.emf.XMLArtifactConstraintGrouping;
import com.ibm.ram.common.emf.XMLArtifactIndexingRule;
import com.ibm.ram.common.emf.XMLElementIndexingEntry;
import com.ibm.ram.defaultprofile.Artifact;
import com.ibm.ram.defaultprofile.Asset;

import java.sql.Timestamp;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EOperation;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EParameter;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.impl.EPackageImpl;

/**
 * <!-- begin-user-doc --> An implementation of the model <b>Package</b>. <!--
 * end-user-doc -->
 * @generated
 */
public class EMFPackageImpl extends EPackageImpl implements EMFPackage {

	/**
	 * Creates an instance of the model <b>Package</b>, registered with
	 * {@link org.eclipse.emf.ecore.EPackage.Registry EPackage.Registry} by the
	 * package package URI value.
	 * <p>
	 * Note: the correct way to create the package is via the static factory
	 * method {@link #init init()}, which also performs initialization of the
	 * package, or returns the registered package, if one already exists. <!--
	 * begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see org.eclipse.emf.ecore.EPackage.Registry
	 * @see com.ibm.ram.common.emf.EMFPackage#eNS_URI
	 * @see #init()
	 * @generated
	 */
	private EMFPackageImpl() {
		super("http:///com/ibm/ram/common/emf.ecore", EMFFactory.eINSTANCE);
	}

	private EClass artifactDetailEClass = null;
	private EClass artifactConstraintEClass = null;
	private EClass artifactGroupingEClass = null;
	private EClass attributeGroupingEClass = null;
	private EClass categoryGroupingEClass = null;
	private EClass constraintGroupingEClass = null;
	private EClass relationshipConstraintEClass = null;
	private EClass relationshipGroupingEClass = null;
	private EClass attributeEClass = null;
	private EClass assetTypeConfigurationEClass = null;
	private EClass indexingRuleEClass = null;
	private EClass fileSelectionEClass = null;
	private EClass attributeUnrestrictedEClass = null;
	private EClass attributeRestrictedEClass = null;
	private EClass attributeSettingEClass = null;
	private EClass xmlArtifactConstraintGroupingEClass = null;
	private EClass xmlArtifactCategoryConstraintEClass = null;
	private EClass namespaceMappingEClass = null;
	private EClass artifactMatchEClass = null;
	private EClass xmlArtifactIndexingRuleEClass = null;
	private EClass xmlElementIndexingEntryEClass = null;
	private EClass attribute751GroupingEClass = null;
	private EClass attributeSectionEClass = null;
	private EClass attributeConstraintEClass = null;
	private EClass attributeConfigEClass = null;
	private EClass artifactDetailsEClass = null;

	private EEnum artifactConstraintTypeEEnum = null;
	private EEnum constraintMatchEEnum = null;
	private EEnum subscriptionTypeEEnum = null;
	private EEnum subscriptionFrequencyEEnum = null;
	private EEnum managementStyleEEnum = null;
	private EEnum assetRelationshipKindEEnum = null;
	private EEnum classificationSchemaShareEEnum = null;
	private EEnum classificationSchemaCommunityAccessEEnum = null;
	private EEnum indexingRuleTypeEEnum = null;
	private EEnum fileSelectionTypeEEnum = null;
	private EEnum packageTypeEEnum = null;

	private EEnum userStatusEEnum = null;

	private EEnum favoriteTypeEEnum = null;

	private EEnum assetPendingStatusEEnum = null;
	
	private EEnum expressionMatchEEnum = null;

	private EDataType artifactEDataType = null;
	private EDataType timestampEDataType = null;

	private EDataType assetEDataType = null;

	// Set once init() has run, so the package is only built once
	private static boolean isInited = false;

	/**
	 * Returns the singleton instance of the meta model package.
	 * <p>
	 * If called when the package isn't already defined, the package is defined
	 * and initialized. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the singleton instance.
	 * @generated
	 */
	public static EMFPackage init() {
		if (isInited) {
			return (EMFPackage) EPackage.Registry.INSTANCE.getEPackage("http:///com/ibm/ram/common/emf.ecore");
		}

		// Obtain or create and register package
		EMFPackageImpl theEMFPackage = (EMFPackageImpl) (EPackage.Registry.INSTANCE
				.getEPackage("http:///com/ibm/ram/common/emf.ecore") instanceof EMFPackageImpl
				? EPackage.Registry.INSTANCE.getEPackage("http:///com/ibm/ram/common/emf.ecore")
				: new EMFPackageImpl());

		isInited = true;

		// Create package meta-data objects
		theEMFPackage.createPackageContents();

		// Initialize created meta-data
		theEMFPackage.initializePackageContents();

		// Mark meta-data to indicate it can't be changed
		theEMFPackage.freeze();

		return theEMFPackage;
	}

	/**
	 * Returns the meta object for class
	 * '{@link com.ibm.ram.common.emf.ArtifactDetail <em>Artifact Detail</em>}'.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the meta object for class '<em>Artifact Detail</em>'.
	 * @see com.ibm.ram.common.emf.ArtifactDetail
	 * @generated
	 */
	public EClass getArtifactDetail() {
		return artifactDetailEClass;
	}

	/**
	 * Returns the meta object for the attribute
	 * '{@link com.ibm.ram.common.emf.ArtifactDetail#getSize <em>Size</em>}'.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the meta object for the attribute '<em>Size</em>'.
	 * @see com.ibm.ram.common.emf.ArtifactDetail#getSize()
	 * @see #getArtifactDetail()
	 * @generated
	 */
	public EAttribute getArtifactDetail_Size() {
		return (EAttribute) artifactDetailEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * Returns the meta object for the attribute
	 * '{@link com.ibm.ram.common.emf.ArtifactDetail#getCreationDate <em>Creation Date</em>}'.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the meta object for the attribute '<em>Creation Date</em>'.
	 * @see com.ibm.ram.common.emf.ArtifactDetail#getCreationDate()
	 * @see #getArtifactDetail()
	 * @generated
	 */
	public EAttribute getArtifactDetail_CreationDate() {
		return (EAttribute) artifactDetailEClass.getEStructuralFeatures().get(1);
	}

	/**
	 * Returns the meta object for the attribute
	 * '{@link com.ibm.ram.common.emf.ArtifactDetail#getName <em>Name</em>}'.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the meta object for the attribute '<em>Name</em>'.
	 * @see com.ibm.ram.common.emf.ArtifactDetail#getName()
	 * @see #getArtifactDetail()
	 * @generated
	 */
	public EAttribute getArtifactDetail_Name() {
		return (EAttribute) artifactDetailEClass.getEStructuralFeatures().get(2);
	}

	/**
	 * Returns the meta object for the attribute
	 * '{@link com.ibm.ram.common.emf.ArtifactDetail#getPath <em>Path</em>}'.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the meta object for the attribute '<em>Path</em>'.
	 * @see com.ibm.ram.common.emf.ArtifactDetail#getPath()
	 * @see #getArtifactDetail()
	 * @generated
	 */
	public EAttribute getArtifactDetail_Path() {
		return (EAttribute) artifactDetailEClass.getEStructuralFeatures().get(3);
	}

	/**
	 * Returns the meta object for the container reference '
	 * {@link com.ibm.ram.common.emf.ArtifactDetail#getDetailsContainer <em>Details Container</em>}
	 * '. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the meta object for the container reference '
	 *         <em>Details Container</em>'.
	 * @see com.ibm.ram.common.emf.ArtifactDetail#getDetailsContainer()
	 * @see #getArtifactDetail()
	 * @generated
	 */
	public EReference getArtifactDetail_DetailsContainer() {
		return (EReference) artifactDetailEClass.getEStructuralFeatures().get(4);
	}

	/**
	 * Returns the meta object for the attribute '{@link com.ibm.ram.common.emf.ArtifactDetail#getLastModifiedDate <em>Last Modified Date</em>}'.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Last Modified Date</em>'.
	 * @see com.ibm.ram.common.emf.ArtifactDetail#getLastModifiedDate()
	 * @see #getArtifactDetail()
	 * @generated
	 */
	public EAttribute getArtifactDetail_LastModifiedDate() {
		return (EAttribute) artifactDetailEClass.getEStructuralFeatures().get(5);
	}

	/**
	 * Returns the meta object for the attribute '{@link com.ibm.ram.common.emf.ArtifactDetail#getAdler32CRC <em>Adler32 CRC</em>}'.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Adler32 CRC</em>'.
	 * @see com.ibm.ram.common.emf.ArtifactDetail#getAdler32CRC()
	 * @see #getArtifactDetail()
	 * @generated
	 */
	public EAttribute getArtifactDetail_Adler32CRC() {
		return (EAttribute) artifactDetailEClass.getEStructuralFeatures().get(6);
	}

	/**
	 * Returns the meta object for class
	 * '{@link com.ibm.ram.common.emf.ArtifactConstraint <em>Artifact Constraint</em>}'.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the meta object for class '<em>Artifact Constraint</em>'.
	 * @see com.ibm.ram.common.emf.ArtifactConstraint
	 * @generated
	 */
	public EClass getArtifactConstraint() {
		return artifactConstraintEClass;
	}

	/**
	 * Returns the meta object for the attribute
	 * '{@link com.ibm.ram.common.emf.ArtifactConstraint#getCountType <em>Count Type</em>}'.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the meta object for the attribute '<em>Count Type</em>'.
	 * @see com.ibm.ram.common.emf.ArtifactConstraint#getCountType()
	 * @see #getArtifactConstraint()
	 * @generated
	 */
	public EAttribute getArtifactConstraint_CountType() {
		return (EAttribute) artifactConstraintEClass.getEStructuralFeatures().get(
				0);
	}

	/**
	 * Returns the meta object for the attribute
	 * '{@link com.ibm.ram.common.emf.ArtifactConstraint#getCount <em>Count</em>}'.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the meta object for the attribute '<em>Count</em>'.
	 * @see com.ibm.ram.common.emf.ArtifactConstraint#getCount()
	 * @see #getArtifactConstraint()
	 * @generated
	 */
	public EAttribute getArtifactConstraint_Count() {
		return (EAttribute) artifactConstraintEClass.getEStructuralFeatures().get(
				1);
	}

	/**
	 * Returns the meta object for the attribute
	 * '{@link com.ibm.ram.common.emf.ArtifactConstraint#getMatchType <em>Match Type</em>}'.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the meta object for the attribute '<em>Match Type</em>'.
	 * @see com.ibm.ram.common.emf.ArtifactConstraint#getMatchType()
	 * @see #getArtifactConstraint()
	 * @generated
	 */
	public EAttribute getArtifactConstraint_MatchType() {
		return (EAttribute) artifactConstraintEClass.getEStructuralFeatures().get(
				2);
	}

	/**
	 * Returns the meta object for the attribute
	 * '{@link com.ibm.ram.common.emf.ArtifactConstraint#getType <em>Type</em>}'.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the meta object for the attribute '<em>Type</em>'.
	 * @see com.ibm.ram.common.emf.ArtifactConstraint#getType()
	 * @see #getArtifactConstraint()
	 * @generated
	 */
	public EAttribute getArtifactConstraint_Type() {
		return (EAttribute) artifactConstraintEClass.getEStructuralFeatures().get(
				3);
	}

	/**
	 * Returns the meta object for class
	 * '{@link com.ibm.ram.common.emf.ArtifactGrouping <em>Artifact Grouping</em>}'.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the meta object for class '<em>Artifact Grouping</em>'.
	 * @see com.ibm.ram.common.emf.ArtifactGrouping
	 * @generated
	 */
	public EClass getArtifactGrouping() {
		return artifactGroupingEClass;
	}

	/**
	 * Returns the meta object for the containment reference list
	 * '{@link com.ibm.ram.common.emf.ArtifactGrouping#getConstraints <em>Constraints</em>}'.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the meta object for the containment reference list '<em>Constraints</em>'.
	 * @see com.ibm.ram.common.emf.ArtifactGrouping#getConstraints()
	 * @see #getArtifactGrouping()
	 * @generated
	 */
	public EReference getArtifactGrouping_Constraints() {
		return (EReference) artifactGroupingEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * Returns the meta object for class
	 * '{@link com.ibm.ram.common.emf.AttributeGrouping <em>Attribute Grouping</em>}'.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the meta object for class '<em>Attribute Grouping</em>'.
	 * @see com.ibm.ram.common.emf.AttributeGrouping
	 * @generated
	 */
	public EClass getAttributeGrouping() {
		return attributeGroupingEClass;
	}

	/**
	 * Returns the meta object for the containment reference list
	 * '{@link com.ibm.ram.common.emf.AttributeGrouping#getConstraints <em>Constraints</em>}'.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the meta object for the containment reference list '<em>Constraints</em>'.
	 * @see com.ibm.ram.common.emf.AttributeGrouping#getConstraints()
	 * @see #getAttributeGrouping()
	 * @generated
	 */
	public EReference getAttributeGrouping_Constraints() {
		return (EReference) attributeGroupingEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * Returns the meta object for class
	 * '{@link com.ibm.ram.common.emf.CategoryGrouping <em>Category Grouping</em>}'.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the meta object for class '<em>Category Grouping</em>'.
	 * @see com.ibm.ram.common.emf.CategoryGrouping
	 * @generated
	 */
	public EClass getCategoryGrouping() {
		return categoryGroupingEClass;
	}

	/**
	 * Returns the meta object for the attribute list '{@link com.ibm.ram.common.emf.CategoryGrouping#getClassificationSchemaURIs <em>Classification Schema UR Is</em>}'.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @return the meta object for the attribute list '<em>Classification Schema UR Is</em>'.
	 * @see com.ibm.ram.common.emf.CategoryGrouping#getClassificationSchemaURIs()
	 * @see #getCategoryGrouping()
	 * @generated
	 */
	public EAttribute getCategoryGrouping_ClassificationSchemaURIs() {
		return (EAttribute) categoryGroupingEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * Returns the meta object for class
	 * '{@link com.ibm.ram.common.emf.ConstraintGrouping <em>Constraint Grouping</em>}'.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the meta object for class '<em>Constraint Grouping</em>'.
	 * @see com.ibm.ram.common.emf.ConstraintGrouping
	 * @generated
	 */
	public EClass getConstraintGrouping() {
		return constraintGroupingEClass;
	}

	/**
	 * Returns the meta object for class
	 * '{@link com.ibm.ram.common.emf.RelationshipConstraint <em>Relationship Constraint</em>}'.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the meta object for class '<em>Relationship Constraint</em>'.
	 * @see com.ibm.ram.common.emf.RelationshipConstraint
	 * @generated
	 */
	public EClass getRelationshipConstraint() {
		return relationshipConstraintEClass;
	}

	/**
	 * Returns the meta object for the attribute
	 * '{@link com.ibm.ram.common.emf.RelationshipConstraint#getCountType <em>Count Type</em>}'.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the meta object for the attribute '<em>Count Type</em>'.
	 * @see com.ibm.ram.common.emf.RelationshipConstraint#getCountType()
	 * @see #getRelationshipConstraint()
	 * @generated
	 */
	public EAttribute getRelationshipConstraint_CountType() {
		return (EAttribute) relationshipConstraintEClass.getEStructuralFeatures().get(
				0);
	}

	/**
	 * Returns the meta object for the attribute
	 * '{@link com.ibm.ram.common.emf.RelationshipConstraint#getCount <em>Count</em>}'.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the meta object for the attribute '<em>Count</em>'.
	 * @see com.ibm.ram.common.emf.RelationshipConstraint#getCount()
	 * @see #getRelationshipConstraint()
	 * @generated
	 */
	public EAttribute getRelationshipConstraint_Count() {
		return (EAttribute) relationshipConstraintEClass.getEStructuralFeatures().get(
				1);
	}

	/**
	 * Returns the meta object for the attribute
	 * '{@link com.ibm.ram.common.emf.RelationshipConstraint#getRelationship <em>Relationship</em>}'.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the meta object for the attribute '<em>Relationship</em>'.
	 * @see com.ibm.ram.common.emf.RelationshipConstraint#getRelationship()
	 * @see #getRelationshipConstraint()
	 * @generated
	 */
	public EAttribute getRelationshipConstraint_Relationship() {
		return (EAttribute) relationshipConstraintEClass.getEStructuralFeatures().get(
				2);
	}

	/**
	 * Returns the meta object for the attribute
	 * '{@link com.ibm.ram.common.emf.RelationshipConstraint#getRequiredAssetType <em>Required Asset Type</em>}'.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the meta object for the attribute '<em>Required Asset Type</em>'.
	 * @see com.ibm.ram.common.emf.RelationshipConstraint#getRequiredAssetType()
	 * @see #getRelationshipConstraint()
	 * @generated
	 */
	public EAttribute getRelationshipConstraint_RequiredAssetType() {
		return (EAttribute) relationshipConstraintEClass.getEStructuralFeatures().get(
				3);
	}

	/**
	 * Returns the meta object for class
	 * '{@link com.ibm.ram.common.emf.RelationshipGrouping <em>Relationship Grouping</em>}'.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the meta object for class '<em>Relationship Grouping</em>'.
	 * @see com.ibm.ram.common.emf.RelationshipGrouping
	 * @generated
	 */
	public EClass getRelationshipGrouping() {
		return relationshipGroupingEClass;
	}

	/**
	 * Returns the meta object for the containment reference list '{@link com.ibm.ram.common.emf.RelationshipGrouping#getConstraints <em>Constraints</em>}'.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @return the meta object for the containment reference list '<em>Constraints</em>'.
	 * @see com.ibm.ram.common.emf.RelationshipGrouping#getConstraints()
	 * @see #getRelationshipGrouping()
	 * @generated
	 */
	public EReference getRelationshipGrouping_Constraints() {
		return (EReference) relationshipGroupingEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * Returns the meta object for the attribute
	 * '{@link com.ibm.ram.common.emf.RelationshipGrouping#isOnlyThese <em>Only These</em>}'.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the meta object for the attribute '<em>Only These</em>'.
	 * @see com.ibm.ram.common.emf.RelationshipGrouping#isOnlyThese()
	 * @see #getRelationshipGrouping()
	 * @generated
	 */
	public EAttribute getRelationshipGrouping_OnlyThese() {
		return (EAttribute) relationshipGroupingEClass.getEStructuralFeatures().get(1);
	}

	/**
	 * Returns the meta object for class
	 * '{@link com.ibm.ram.common.emf.Attribute <em>Attribute</em>}'.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the meta object for class '<em>Attribute</em>'.
	 * @see com.ibm.ram.common.emf.Attribute
	 * @generated
	 */
	public EClass getAttribute() {
		return attributeEClass;
	}

	/**
	 * Returns the meta object for the attribute
	 * '{@link com.ibm.ram.common.emf.Attribute#getName <em>Name</em>}'.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the meta object for the attribute '<em>Name</em>'.
	 * @see com.ibm.ram.common.emf.Attribute#getName()
	 * @see #getAttribute()
	 * @generated
	 */
	public EAttribute getAttribute_Name() {
		return (EAttribute) attributeEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * Returns the meta object for the attribute
	 * '{@link com.ibm.ram.common.emf.Attribute#getUriString <em>Uri String</em>}'.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the meta object for the attribute '<em>Uri String</em>'.
	 * @see com.ibm.ram.common.emf.Attribute#getUriString()
	 * @see #getAttribute()
	 * @generated
	 */
	public EAttribute getAttribute_UriString() {
		return (EAttribute) attributeEClass.getEStructuralFeatures().get(1);
	}

	/**
	 * Returns the meta object for the attribute
	 * '{@link com.ibm.ram.common.emf.Attribute#getDescription <em>Description</em>}'.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the meta object for the attribute '<em>Description</em>'.
	 * @see com.ibm.ram.common.emf.Attribute#getDescription()
	 * @see #getAttribute()
	 * @generated
	 */
	public EAttribute getAttribute_Description() {
		return (EAttribute) attributeEClass.getEStructuralFeatures().get(2);
	}

	/**
	 * Returns the meta object for the attribute
	 * '{@link com.ibm.ram.common.emf.Attribute#getConfiguration <em>Configuration</em>}'.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the meta object for the attribute '<em>Configuration</em>'.
	 * @see com.ibm.ram.common.emf.Attribute#getConfiguration()
	 * @see #getAttribute()
	 * @generated
	 */
	public EAttribute getAttribute_Configuration() {
		return (EAttribute) attributeEClass.getEStructuralFeatures().get(3);
	}

	/**
	 * Returns the meta object for the attribute
	 * '{@link com.ibm.ram.common.emf.Attribute#getAttributeTypeId <em>Attribute Type Id</em>}'.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the meta object for the attribute '<em>Attribute Type Id</em>'.
	 * @see com.ibm.ram.common.emf.Attribute#getAttributeTypeId()
	 * @see #getAttribute()
	 * @generated
	 */
	public EAttribute getAttribute_AttributeTypeId() {
		return (EAttribute) attributeEClass.getEStructuralFeatures().get(4);
	}

	/**
	 * Returns the meta object for class
	 * '{@link com.ibm.ram.common.emf.AssetTypeConfiguration <em>Asset Type Configuration</em>}'.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the meta object for class '<em>Asset Type Configuration</em>'.
	 * @see com.ibm.ram.common.emf.AssetTypeConfiguration
	 * @generated
	 */
	public EClass getAssetTypeConfiguration() {
		return assetTypeConfigurationEClass;
	}

	/**
	 * Returns the meta object for the containment reference list
	 * '{@link com.ibm.ram.common.emf.AssetTypeConfiguration#getAttributes <em>Attributes</em>}'.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the meta object for the containment reference list '<em>Attributes</em>'.
	 * @see com.ibm.ram.common.emf.AssetTypeConfiguration#getAttributes()
	 * @see #getAssetTypeConfiguration()
	 * @generated
	 */
	public EReference getAssetTypeConfiguration_Attributes() {
		return (EReference) assetTypeConfigurationEClass.getEStructuralFeatures().get(
				0);
	}

	/**
	 * Returns the meta object for the containment reference list
	 * '{@link com.ibm.ram.common.emf.AssetTypeConfiguration#getConstraints <em>Constraints</em>}'.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the meta object for the containment reference list '<em>Constraints</em>'.
	 * @see com.ibm.ram.common.emf.AssetTypeConfiguration#getConstraints()
	 * @see #getAssetTypeConfiguration()
	 * @generated
	 */
	public EReference getAssetTypeConfiguration_Constraints() {
		return (EReference) assetTypeConfigurationEClass.getEStructuralFeatures().get(
				1);
	}

	/**
	 * Returns the meta object for the containment reference list
	 * '{@link com.ibm.ram.common.emf.AssetTypeConfiguration#getIndexingRules <em>Indexing Rules</em>}'.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the meta object for the containment reference list '<em>Indexing Rules</em>'.
	 * @see com.ibm.ram.common.emf.AssetTypeConfiguration#getIndexingRules()
	 * @see #getAssetTypeConfiguration()
	 * @generated
	 */
	public EReference getAssetTypeConfiguration_IndexingRules() {
		return (EReference) assetTypeConfigurationEClass.getEStructuralFeatures().get(
				2);
	}

	/**
	 * Returns the meta object for the attribute
	 * '{@link com.ibm.ram.common.emf.AssetTypeConfiguration#getPackageType <em>Package Type</em>}'.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the meta object for the attribute '<em>Package Type</em>'.
	 * @see com.ibm.ram.common.emf.AssetTypeConfiguration#getPackageType()
	 * @see #getAssetTypeConfiguration()
	 * @generated
	 */
	public EAttribute getAssetTypeConfiguration_PackageType() {
		return (EAttribute) assetTypeConfigurationEClass.getEStructuralFeatures().get(
				3);
	}

	/**
	 * Returns the meta object for class '{@link com.ibm.ram.common.emf.IndexingRule <em>Indexing Rule</em>}'.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @return the meta object for class '<em>Indexing Rule</em>'.
	 * @see com.ibm.ram.common.emf.IndexingRule
	 * @generated
	 */
	public EClass getIndexingRule() {
		return indexingRuleEClass;
	}

	/**
	 * Returns the meta object for the attribute '{@link com.ibm.ram.common.emf.IndexingRule#getId <em>Id</em>}'.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Id</em>'.
	 * @see com.ibm.ram.common.emf.IndexingRule#getId()
	 * @see #getIndexingRule()
	 * @generated
	 */
	public EAttribute getIndexingRule_Id() {
		return (EAttribute) indexingRuleEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * Returns the meta object for the attribute '{@link com.ibm.ram.common.emf.IndexingRule#getName <em>Name</em>}'.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Name</em>'.
	 * @see com.ibm.ram.common.emf.IndexingRule#getName()
	 * @see #getIndexingRule()
	 * @generated
	 */
	public EAttribute getIndexingRule_Name() {
		return (EAttribute) indexingRuleEClass.getEStructuralFeatures().get(1);
	}

	/**
	 * Returns the meta object for the attribute '{@link com.ibm.ram.common.emf.IndexingRule#getDescription <em>Description</em>}'.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Description</em>'.
	 * @see com.ibm.ram.common.emf.IndexingRule#getDescription()
	 * @see #getIndexingRule()
	 * @generated
	 */
	public EAttribute getIndexingRule_Description() {
		return (EAttribute) indexingRuleEClass.getEStructuralFeatures().get(2);
	}

	/**
	 * Returns the meta object for the attribute '<em>Type</em>' of
	 * '{@link com.ibm.ram.common.emf.IndexingRule <em>Indexing Rule</em>}'.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Type</em>'.
	 * @see #getIndexingRule()
	 * @generated
	 */
	public EAttribute getIndexingRule_Type() {
		return (EAttribute) indexingRuleEClass.getEStructuralFeatures().get(3);
	}

	/**
	 * Returns the meta object for the containment reference list '{@link com.ibm.ram.common.emf.IndexingRule#getFileSelections <em>File Selections</em>}'.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @return the meta object for the containment reference list '<em>File Selections</em>'.
	 * @see com.ibm.ram.common.emf.IndexingRule#getFileSelections()
	 * @see #getIndexingRule()
	 * @generated
	 */
	public EReference getIndexingRule_FileSelections() {
		return (EReference) indexingRuleEClass.getEStructuralFeatures().get(4);
	}

	/**
	 * Returns the meta object for class '{@link com.ibm.ram.common.emf.FileSelection <em>File Selection</em>}'.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @return the meta object for class '<em>File Selection</em>'.
	 * @see com.ibm.ram.common.emf.FileSelection
	 * @generated
	 */
	public EClass getFileSelection() {
		return fileSelectionEClass;
	}

	/**
	 * Returns the meta object for the attribute '{@link com.ibm.ram.common.emf.FileSelection#getType <em>Type</em>}'.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Type</em>'.
	 * @see com.ibm.ram.common.emf.FileSelection#getType()
	 * @see #getFileSelection()
	 * @generated
	 */
	public EAttribute getFileSelection_Type() {
		return (EAttribute) fileSelectionEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * Returns the meta object for the attribute '{@link com.ibm.ram.common.emf.FileSelection#getPattern <em>Pattern</em>}'.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Pattern</em>'.
	 * @see com.ibm.ram.common.emf.FileSelection#getPattern()
	 * @see #getFileSelection()
	 * @generated
	 */
	public EAttribute getFileSelection_Pattern() {
		return (EAttribute) fileSelectionEClass.getEStructuralFeatures().get(1);
	}

	/**
	 * Returns the meta object for class
	 * '{@link com.ibm.ram.common.emf.AttributeUnrestricted <em>Attribute Unrestricted</em>}'.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the meta object for class '<em>Attribute Unrestricted</em>'.
	 * @see com.ibm.ram.common.emf.AttributeUnrestricted
	 * @generated
	 */
	public EClass getAttributeUnrestricted() {
		return attributeUnrestrictedEClass;
	}

	/**
	 * Returns the meta object for the attribute
	 * '{@link com.ibm.ram.common.emf.AttributeUnrestricted#isSingleSetting <em>Single Setting</em>}'.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the meta object for the attribute '<em>Single Setting</em>'.
	 * @see com.ibm.ram.common.emf.AttributeUnrestricted#isSingleSetting()
	 * @see #getAttributeUnrestricted()
	 * @generated
	 */
	public EAttribute getAttributeUnrestricted_SingleSetting() {
		return (EAttribute) attributeUnrestrictedEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * Returns the meta object for class
	 * '{@link com.ibm.ram.common.emf.AttributeRestricted <em>Attribute Restricted</em>}'.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the meta object for class '<em>Attribute Restricted</em>'.
	 * @see com.ibm.ram.common.emf.AttributeRestricted
	 * @generated
	 */
	public EClass getAttributeRestricted() {
		return attributeRestrictedEClass;
	}

	/**
	 * Returns the meta object for the attribute
	 * '{@link com.ibm.ram.common.emf.AttributeRestricted#isSingleSetting <em>Single Setting</em>}'.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the meta object for the attribute '<em>Single Setting</em>'.
	 * @see com.ibm.ram.common.emf.AttributeRestricted#isSingleSetting()
	 * @see #getAttributeRestricted()
	 * @generated
	 */
	public EAttribute getAttributeRestricted_SingleSetting() {
		return (EAttribute) attributeRestrictedEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * Returns the meta object for the containment reference list
	 * '{@link com.ibm.ram.common.emf.AttributeRestricted#getSettings <em>Settings</em>}'.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the meta object for the containment reference list '<em>Settings</em>'.
	 * @see com.ibm.ram.common.emf.AttributeRestricted#getSettings()
	 * @see #getAttributeRestricted()
	 * @generated
	 */
	public EReference getAttributeRestricted_Settings() {
		return (EReference) attributeRestrictedEClass.getEStructuralFeatures().get(1);
	}

	/**
	 * Returns the meta object for class
	 * '{@link com.ibm.ram.common.emf.AttributeSetting <em>Attribute Setting</em>}'.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the meta object for class '<em>Attribute Setting</em>'.
	 * @see com.ibm.ram.common.emf.AttributeSetting
	 * @generated
	 */
	public EClass getAttributeSetting() {
		return attributeSettingEClass;
	}

	/**
	 * Returns the meta object for class
	 * '{@link com.ibm.ram.common.emf.XMLArtifactConstraintGrouping <em>XML Artifact Constraint Grouping</em>}'.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the meta object for class '<em>XML Artifact Constraint Grouping</em>'.
	 * @see com.ibm.ram.common.emf.XMLArtifactConstraintGrouping
	 * @generated
	 */
	public EClass getXMLArtifactConstraintGrouping() {
		return xmlArtifactConstraintGroupingEClass;
	}

	/**
	 * Returns the meta object for the containment reference list '{@link com.ibm.ram.common.emf.XMLArtifactConstraintGrouping#getConstraints <em>Constraints</em>}'.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @return the meta object for the containment reference list '<em>Constraints</em>'.
	 * @see com.ibm.ram.common.emf.XMLArtifactConstraintGrouping#getConstraints()
	 * @see #getXMLArtifactConstraintGrouping()
	 * @generated
	 */
	public EReference getXMLArtifactConstraintGrouping_Constraints() {
		return (EReference) xmlArtifactConstraintGroupingEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * Returns the meta object for class
	 * '{@link com.ibm.ram.common.emf.XMLArtifactCategoryConstraint <em>XML Artifact Category Constraint</em>}'.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the meta object for class '<em>XML Artifact Category Constraint</em>'.
	 * @see com.ibm.ram.common.emf.XMLArtifactCategoryConstraint
	 * @generated
	 */
	public EClass getXMLArtifactCategoryConstraint() {
		return xmlArtifactCategoryConstraintEClass;
	}

	/**
	 * Returns the meta object for the attribute '{@link com.ibm.ram.common.emf.XMLArtifactCategoryConstraint#getXpath <em>Xpath</em>}'.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Xpath</em>'.
	 * @see com.ibm.ram.common.emf.XMLArtifactCategoryConstraint#getXpath()
	 * @see #getXMLArtifactCategoryConstraint()
	 * @generated
	 */
	public EAttribute getXMLArtifactCategoryConstraint_Xpath() {
		return (EAttribute) xmlArtifactCategoryConstraintEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * Returns the meta object for the attribute '{@link com.ibm.ram.common.emf.XMLArtifactCategoryConstraint#getXMatchPattern <em>XMatch Pattern</em>}'.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>XMatch Pattern</em>'.
	 * @see com.ibm.ram.common.emf.XMLArtifactCategoryConstraint#getXMatchPattern()
	 * @see #getXMLArtifactCategoryConstraint()
	 * @generated
	 */
	public EAttribute getXMLArtifactCategoryConstraint_XMatchPattern() {
		return (EAttribute) xmlArtifactCategoryConstraintEClass.getEStructuralFeatures().get(1);
	}

	/**
	 * Returns the meta object for the containment reference list '{@link com.ibm.ram.common.emf.XMLArtifactCategoryConstraint#getNamespaces <em>Namespaces</em>}'.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @return the meta object for the containment reference list '<em>Namespaces</em>'.
	 * @see com.ibm.ram.common.emf.XMLArtifactCategoryConstraint#getNamespaces()
	 * @see #getXMLArtifactCategoryConstraint()
	 * @generated
	 */
	public EReference getXMLArtifactCategoryConstraint_Namespaces() {
		return (EReference) xmlArtifactCategoryConstraintEClass.getEStructuralFeatures().get(2);
	}

	/**
	 * Returns the meta object for the attribute list '{@link com.ibm.ram.common.emf.XMLArtifactCategoryConstraint#getCategoryURIs <em>Category UR Is</em>}'.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @return the meta object for the attribute list '<em>Category UR Is</em>'.
	 * @see com.ibm.ram.common.emf.XMLArtifactCategoryConstraint#getCategoryURIs()
	 * @see #getXMLArtifactCategoryConstraint()
	 * @generated
	 */
	public EAttribute getXMLArtifactCategoryConstraint_CategoryURIs() {
		return (EAttribute) xmlArtifactCategoryConstraintEClass.getEStructuralFeatures().get(3);
	}

	/**
	 * Returns the meta object for the containment reference list '{@link com.ibm.ram.common.emf.XMLArtifactCategoryConstraint#getArtifactMatches <em>Artifact Matches</em>}'.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @return the meta object for the containment reference list '<em>Artifact Matches</em>'.
	 * @see com.ibm.ram.common.emf.XMLArtifactCategoryConstraint#getArtifactMatches()
	 * @see #getXMLArtifactCategoryConstraint()
	 * @generated
	 */
	public EReference getXMLArtifactCategoryConstraint_ArtifactMatches() {
		return (EReference) xmlArtifactCategoryConstraintEClass.getEStructuralFeatures().get(4);
	}

	/**
	 * Returns the meta object for class
	 * '{@link com.ibm.ram.common.emf.NamespaceMapping <em>Namespace Mapping</em>}'.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the meta object for class '<em>Namespace Mapping</em>'.
	 * @see com.ibm.ram.common.emf.NamespaceMapping
	 * @generated
	 */
	public EClass getNamespaceMapping() {
		return namespaceMappingEClass;
	}

	/**
	 * Returns the meta object for the attribute
	 * '{@link com.ibm.ram.common.emf.NamespaceMapping#getPrefix <em>Prefix</em>}'.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the meta object for the attribute '<em>Prefix</em>'.
	 * @see com.ibm.ram.common.emf.NamespaceMapping#getPrefix()
	 * @see #getNamespaceMapping()
	 * @generated
	 */
	public EAttribute getNamespaceMapping_Prefix() {
		return (EAttribute) namespaceMappingEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * Returns the meta object for the attribute
	 * '{@link com.ibm.ram.common.emf.NamespaceMapping#getURI <em>URI</em>}'.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the meta object for the attribute '<em>URI</em>'.
	 * @see com.ibm.ram.common.emf.NamespaceMapping#getURI()
	 * @see #getNamespaceMapping()
	 * @generated
	 */
	public EAttribute getNamespaceMapping_URI() {
		return (EAttribute) namespaceMappingEClass.getEStructuralFeatures().get(1);
	}

	/**
	 * Returns the meta object for class
	 * '{@link com.ibm.ram.common.emf.ArtifactMatch <em>Artifact Match</em>}'.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the meta object for class '<em>Artifact Match</em>'.
	 * @see com.ibm.ram.common.emf.ArtifactMatch
	 * @generated
	 */
	public EClass getArtifactMatch() {
		return artifactMatchEClass;
	}

	/**
	 * Returns the meta object for the attribute
	 * '{@link com.ibm.ram.common.emf.ArtifactMatch#getMatchType <em>Match Type</em>}'.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the meta object for the attribute '<em>Match Type</em>'.
	 * @see com.ibm.ram.common.emf.ArtifactMatch#getMatchType()
	 * @see #getArtifactMatch()
	 * @generated
	 */
	public EAttribute getArtifactMatch_MatchType() {
		return (EAttribute) artifactMatchEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * Returns the meta object for the attribute
	 * '{@link com.ibm.ram.common.emf.ArtifactMatch#getMatchPattern <em>Match Pattern</em>}'.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the meta object for the attribute '<em>Match Pattern</em>'.
	 * @see com.ibm.ram.common.emf.ArtifactMatch#getMatchPattern()
	 * @see #getArtifactMatch()
	 * @generated
	 */
	public EAttribute getArtifactMatch_MatchPattern() {
		return (EAttribute) artifactMatchEClass.getEStructuralFeatures().get(1);
	}

	/**
	 * Returns the meta object for class
	 * '{@link com.ibm.ram.common.emf.XMLArtifactIndexingRule <em>XML Artifact Indexing Rule</em>}'.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the meta object for class '<em>XML Artifact Indexing Rule</em>'.
	 * @see com.ibm.ram.common.emf.XMLArtifactIndexingRule
	 * @generated
	 */
	public EClass getXMLArtifactIndexingRule() {
		return xmlArtifactIndexingRuleEClass;
	}

	/**
	 * Returns the meta object for the containment reference list
	 * '{@link com.ibm.ram.common.emf.XMLArtifactIndexingRule#getElements <em>Elements</em>}'.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the meta object for the containment reference list
	 *         '<em>Elements</em>'.
	 * @see com.ibm.ram.common.emf.XMLArtifactIndexingRule#getElements()
	 * @see #getXMLArtifactIndexingRule()
	 * @generated
	 */
	public EReference getXMLArtifactIndexingRule_Elements() {
		return (EReference) xmlArtifactIndexingRuleEClass.getEStructuralFeatures().get(
				0);
	}

	/**
	 * Returns the meta object for class
	 * '{@link com.ibm.ram.common.emf.XMLElementIndexingEntry <em>XML Element Indexing Entry</em>}'.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the meta object for class '<em>XML Element Indexing Entry</em>'.
	 * @see com.ibm.ram.common.emf.XMLElementIndexingEntry
	 * @generated
	 */
	public EClass getXMLElementIndexingEntry() {
		return xmlElementIndexingEntryEClass;
	}

	/**
	 * Returns the meta object for the attribute
	 * '{@link com.ibm.ram.common.emf.XMLElementIndexingEntry#getElement <em>Element</em>}'.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the meta object for the attribute '<em>Element</em>'.
	 * @see com.ibm.ram.common.emf.XMLElementIndexingEntry#getElement()
	 * @see #getXMLElementIndexingEntry()
	 * @generated
	 */
	public EAttribute getXMLElementIndexingEntry_Element() {
		return (EAttribute) xmlElementIndexingEntryEClass.getEStructuralFeatures().get(
				0);
	}

	/**
	 * Returns the meta object for the attribute
	 * '{@link com.ibm.ram.common.emf.XMLElementIndexingEntry#isAllAttributes <em>All Attributes</em>}'.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the meta object for the attribute '<em>All Attributes</em>'.
	 * @see com.ibm.ram.common.emf.XMLElementIndexingEntry#isAllAttributes()
	 * @see #getXMLElementIndexingEntry()
	 * @generated
	 */
	public EAttribute getXMLElementIndexingEntry_AllAttributes() {
		return (EAttribute) xmlElementIndexingEntryEClass.getEStructuralFeatures().get(
				1);
	}

	/**
	 * Returns the meta object for the attribute list
	 * '{@link com.ibm.ram.common.emf.XMLElementIndexingEntry#getAttributes <em>Attributes</em>}'.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the meta object for the attribute list '<em>Attributes</em>'.
	 * @see com.ibm.ram.common.emf.XMLElementIndexingEntry#getAttributes()
	 * @see #getXMLElementIndexingEntry()
	 * @generated
	 */
	public EAttribute getXMLElementIndexingEntry_Attributes() {
		return (EAttribute) xmlElementIndexingEntryEClass.getEStructuralFeatures().get(
				2);
	}

	/**
	 * Returns the meta object for class
	 * '{@link com.ibm.ram.common.emf.Attribute751Grouping <em>Attribute751 Grouping</em>}'.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the meta object for class '<em>Attribute751 Grouping</em>'.
	 * @see com.ibm.ram.common.emf.Attribute751Grouping
	 * @generated
	 */
	public EClass getAttribute751Grouping() {
		return attribute751GroupingEClass;
	}

	/**
	 * Returns the meta object for the containment reference list
	 * '{@link com.ibm.ram.common.emf.Attribute751Grouping#getColumn1 <em>Column1</em>}'.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the meta object for the containment reference list '<em>Column1</em>'.
	 * @see com.ibm.ram.common.emf.Attribute751Grouping#getColumn1()
	 * @see #getAttribute751Grouping()
	 * @generated
	 */
	public EReference getAttribute751Grouping_Column1() {
		return (EReference) attribute751GroupingEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * Returns the meta object for the containment reference list
	 * '{@link com.ibm.ram.common.emf.Attribute751Grouping#getColumn2 <em>Column2</em>}'.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the meta object for the containment reference list '<em>Column2</em>'.
	 * @see com.ibm.ram.common.emf.Attribute751Grouping#getColumn2()
	 * @see #getAttribute751Grouping()
	 * @generated
	 */
	public EReference getAttribute751Grouping_Column2() {
		return (EReference) attribute751GroupingEClass.getEStructuralFeatures().get(1);
	}

	/**
	 * Returns the meta object for the containment reference list
	 * '{@link com.ibm.ram.common.emf.Attribute751Grouping#getHiddenColumn <em>Hidden Column</em>}'.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the meta object for the containment reference list '<em>Hidden Column</em>'.
	 * @see com.ibm.ram.common.emf.Attribute751Grouping#getHiddenColumn()
	 * @see #getAttribute751Grouping()
	 * @generated
	 */
	public EReference getAttribute751Grouping_HiddenColumn() {
		return (EReference) attribute751GroupingEClass.getEStructuralFeatures().get(2);
	}

	/**
	 * Returns the meta object for class
	 * '{@link com.ibm.ram.common.emf.AttributeSection <em>Attribute Section</em>}'.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the meta object for class '<em>Attribute Section</em>'.
	 * @see com.ibm.ram.common.emf.AttributeSection
	 * @generated
	 */
	public EClass getAttributeSection() {
		return attributeSectionEClass;
	}

	/**
	 * Returns the meta object for the attribute
	 * '{@link com.ibm.ram.common.emf.AttributeSection#getName <em>Name</em>}'.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the meta object for the attribute '<em>Name</em>'.
	 * @see com.ibm.ram.common.emf.AttributeSection#getName()
	 * @see #getAttributeSection()
	 * @generated
	 */
	public EAttribute getAttributeSection_Name() {
		return (EAttribute) attributeSectionEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * Returns the meta object for the containment reference list '{@link com.ibm.ram.common.emf.AttributeSection#getConstraints <em>Constraints</em>}'.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @return the meta object for the containment reference list '<em>Constraints</em>'.
	 * @see com.ibm.ram.common.emf.AttributeSection#getConstraints()
	 * @see #getAttributeSection()
	 * @generated
	 */
	public EReference getAttributeSection_Constraints() {
		return (EReference) attributeSectionEClass.getEStructuralFeatures().get(1);
	}

	/**
	 * Returns the meta object for class '{@link com.ibm.ram.common.emf.AttributeConstraint <em>Attribute Constraint</em>}'.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @return the meta object for class '<em>Attribute Constraint</em>'.
	 * @see com.ibm.ram.common.emf.AttributeConstraint
	 * @generated
	 */
	public EClass getAttributeConstraint() {
		return attributeConstraintEClass;
	}

	/**
	 * Returns the meta object for the attribute '{@link com.ibm.ram.common.emf.AttributeConstraint#getAttributeName <em>Attribute Name</em>}'.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Attribute Name</em>'.
	 * @see com.ibm.ram.common.emf.AttributeConstraint#getAttributeName()
	 * @see #getAttributeConstraint()
	 * @generated
	 */
	public EAttribute getAttributeConstraint_AttributeName() {
		return (EAttribute) attributeConstraintEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * Returns the meta object for the attribute '{@link com.ibm.ram.common.emf.AttributeConstraint#isRequired <em>Required</em>}'.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Required</em>'.
	 * @see com.ibm.ram.common.emf.AttributeConstraint#isRequired()
	 * @see #getAttributeConstraint()
	 * @generated
	 */
	public EAttribute getAttributeConstraint_Required() {
		return (EAttribute) attributeConstraintEClass.getEStructuralFeatures().get(1);
	}

	/**
	 * Returns the meta object for the attribute list '{@link com.ibm.ram.common.emf.AttributeConstraint#getAuthorizedUpdateUserIds <em>Authorized Update User Ids</em>}'.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @return the meta object for the attribute list '<em>Authorized Update User Ids</em>'.
	 * @see com.ibm.ram.common.emf.AttributeConstraint#getAuthorizedUpdateUserIds()
	 * @see #getAttributeConstraint()
	 * @generated
	 */
	public EAttribute getAttributeConstraint_AuthorizedUpdateUserIds() {
		return (EAttribute) attributeConstraintEClass.getEStructuralFeatures().get(2);
	}

	/**
	 * Returns the meta object for class
	 * '{@link com.ibm.ram.common.emf.AttributeConfig <em>Attribute Config</em>}'.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the meta object for class '<em>Attribute Config</em>'.
	 * @see com.ibm.ram.common.emf.AttributeConfig
	 * @generated
	 */
	public EClass getAttributeConfig() {
		return attributeConfigEClass;
	}

	/**
	 * Returns the meta object for class
	 * '{@link com.ibm.ram.common.emf.ArtifactDetails <em>Artifact Details</em>}'.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the meta object for class '<em>Artifact Details</em>'.
	 * @see com.ibm.ram.common.emf.ArtifactDetails
	 * @generated
	 */
	public EClass getArtifactDetails() {
		return artifactDetailsEClass;
	}

	/**
	 * Returns the meta object for the containment reference list
	 * '{@link com.ibm.ram.common.emf.ArtifactDetails#getArtifactDetails <em>Artifact Details</em>}'.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the meta object for the containment reference list
	 *         '<em>Artifact Details</em>'.
	 * @see com.ibm.ram.common.emf.ArtifactDetails#getArtifactDetails()
	 * @see #getArtifactDetails()
	 * @generated
	 */
	public EReference getArtifactDetails_ArtifactDetails() {
		return (EReference) artifactDetailsEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * Returns the meta object for enum '{@link com.ibm.ram.common.emf.ArtifactConstraintType <em>Artifact Constraint Type</em>}'.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @return the meta object for enum '<em>Artifact Constraint Type</em>'.
	 * @see com.ibm.ram.common.emf.ArtifactConstraintType
	 * @generated
	 */
	public EEnum getArtifactConstraintType() {
		return artifactConstraintTypeEEnum;
	}

	/**
	 * Returns the meta object for enum '{@link com.ibm.ram.common.emf.ConstraintMatch <em>Constraint Match</em>}'.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @return the meta object for enum '<em>Constraint Match</em>'.
	 * @see com.ibm.ram.common.emf.ConstraintMatch
	 * @generated
	 */
	public EEnum getConstraintMatch() {
		return constraintMatchEEnum;
	}

	/**
	 * Returns the meta object for enum '{@link com.ibm.ram.common.emf.SubscriptionType <em>Subscription Type</em>}'.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @return the meta object for enum '<em>Subscription Type</em>'.
	 * @see com.ibm.ram.common.emf.SubscriptionType
	 * @generated
	 */
	public EEnum getSubscriptionType() {
		return subscriptionTypeEEnum;
	}

	/**
	 * Returns the meta object for enum '{@link com.ibm.ram.common.emf.SubscriptionFrequency <em>Subscription Frequency</em>}'.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @return the meta object for enum '<em>Subscription Frequency</em>'.
	 * @see com.ibm.ram.common.emf.SubscriptionFrequency
	 * @generated
	 */
	public EEnum getSubscriptionFrequency() {
		return subscriptionFrequencyEEnum;
	}

	/**
	 * Returns the meta object for enum '{@link com.ibm.ram.common.emf.ManagementStyle <em>Management Style</em>}'.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @return the meta object for enum '<em>Management Style</em>'.
	 * @see com.ibm.ram.common.emf.ManagementStyle
	 * @generated
	 */
	public EEnum getManagementStyle() {
		return managementStyleEEnum;
	}

	/**
	 * Returns the meta object for enum '{@link com.ibm.ram.common.emf.AssetRelationshipKind <em>Asset Relationship Kind</em>}'.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @return the meta object for enum '<em>Asset Relationship Kind</em>'.
	 * @see com.ibm.ram.common.emf.AssetRelationshipKind
	 * @generated
	 */
	public EEnum getAssetRelationshipKind() {
		return assetRelationshipKindEEnum;
	}

	/**
	 * Returns the meta object for enum '{@link com.ibm.ram.common.emf.ClassificationSchemaShare <em>Classification Schema Share</em>}'.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @return the meta object for enum '<em>Classification Schema Share</em>'.
	 * @see com.ibm.ram.common.emf.ClassificationSchemaShare
	 * @generated
	 */
	public EEnum getClassificationSchemaShare() {
		return classificationSchemaShareEEnum;
	}

	/**
	 * Returns the meta object for enum '{@link com.ibm.ram.common.emf.ClassificationSchemaCommunityAccess <em>Classification Schema Community Access</em>}'.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @return the meta object for enum '<em>Classification Schema Community Access</em>'.
	 * @see com.ibm.ram.common.emf.ClassificationSchemaCommunityAccess
	 * @generated
	 */
	public EEnum getClassificationSchemaCommunityAccess() {
		return classificationSchemaCommunityAccessEEnum;
	}

	/**
	 * Returns the meta object for enum '{@link com.ibm.ram.common.emf.IndexingRuleType <em>Indexing Rule Type</em>}'.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @return the meta object for enum '<em>Indexing Rule Type</em>'.
	 * @see com.ibm.ram.common.emf.IndexingRuleType
	 * @generated
	 */
	public EEnum getIndexingRuleType() {
		return indexingRuleTypeEEnum;
	}

	/**
	 * Returns the meta object for enum '{@link com.ibm.ram.common.emf.FileSelectionType <em>File Selection Type</em>}'.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @return the meta object for enum '<em>File Selection Type</em>'.
	 * @see com.ibm.ram.common.emf.FileSelectionType
	 * @generated
	 */
	public EEnum getFileSelectionType() {
		return fileSelectionTypeEEnum;
	}

	/**
	 * Returns the meta object for enum '{@link com.ibm.ram.common.emf.PackageType <em>Package Type</em>}'.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @return the meta object for enum '<em>Package Type</em>'.
	 * @see com.ibm.ram.common.emf.PackageType
	 * @generated
	 */
	public EEnum getPackageType() {
		return packageTypeEEnum;
	}

	/**
	 * Returns the meta object for enum '{@link com.ibm.ram.common.emf.UserStatus <em>User Status</em>}'.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @return the meta object for enum '<em>User Status</em>'.
	 * @see com.ibm.ram.common.emf.UserStatus
	 * @generated
	 */
	public EEnum getUserStatus() {
		return userStatusEEnum;
	}

	/**
	 * Returns the meta object for enum '{@link com.ibm.ram.common.emf.FavoriteType <em>Favorite Type</em>}'.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @return the meta object for enum '<em>Favorite Type</em>'.
	 * @see com.ibm.ram.common.emf.FavoriteType
	 * @generated
	 */
	public EEnum getFavoriteType() {
		return favoriteTypeEEnum;
	}

	/**
	 * Returns the meta object for enum '{@link com.ibm.ram.common.emf.AssetPendingStatus <em>Asset Pending Status</em>}'.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @return the meta object for enum '<em>Asset Pending Status</em>'.
	 * @see com.ibm.ram.common.emf.AssetPendingStatus
	 * @generated
	 */
	public EEnum getAssetPendingStatus() {
		return assetPendingStatusEEnum;
	}
	
	/**
	 * Returns the meta object for enum '{@link com.ibm.ram.common.emf.ExpressionMatch <em>Expression Match</em>}'.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @return the meta object for enum '<em>Expression Match</em>'.
	 * @see com.ibm.ram.common.emf.ExpressionMatch
	 * @generated
	 */
	public EEnum getExpressionMatch() {
		return expressionMatchEEnum;
	}

	/**
	 * Returns the meta object for data type '{@link com.ibm.ram.defaultprofile.Artifact <em>Artifact</em>}'.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @return the meta object for data type '<em>Artifact</em>'.
	 * @see com.ibm.ram.defaultprofile.Artifact
	 * @model instanceClass="com.ibm.ram.defaultprofile.Artifact"
	 * @generated
	 */
	public EDataType getArtifact() {
		return artifactEDataType;
	}

	/**
	 * Returns the meta object for data type '{@link java.sql.Timestamp <em>Timestamp</em>}'.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @return the meta object for data type '<em>Timestamp</em>'.
	 * @see java.sql.Timestamp
	 * @generated
	 */
	public EDataType getTimestamp() {
		return timestampEDataType;
	}

	/**
	 * Returns the meta object for data type '{@link com.ibm.ram.defaultprofile.Asset <em>Asset</em>}'.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @return the meta object for data type '<em>Asset</em>'.
	 * @see com.ibm.ram.defaultprofile.Asset
	 * @model instanceClass="com.ibm.ram.defaultprofile.Asset"
	 * @generated
	 */
	public EDataType getAsset() {
		return assetEDataType;
	}

	/**
	 * Returns the factory that creates the instances of the model.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the factory that creates the instances of the model.
	 * @generated
	 */
	public EMFFactory getEMFFactory() {
		return (EMFFactory) getEFactoryInstance();
	}

	private boolean isCreated = false;

	/**
	 * <!-- begin-user-doc --> This method guarantees a fully populated meta
	 * model with only one method call. <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	public void createPackageContents() {
		if (isCreated)
			return;
		isCreated = true;

		// Create classes and their features
		artifactDetailEClass = createEClass(ARTIFACT_DETAIL);
		createEAttribute(artifactDetailEClass, ARTIFACT_DETAIL__SIZE);
		createEAttribute(artifactDetailEClass, ARTIFACT_DETAIL__CREATION_DATE);
		createEAttribute(artifactDetailEClass, ARTIFACT_DETAIL__NAME);
		createEAttribute(artifactDetailEClass, ARTIFACT_DETAIL__PATH);
		createEReference(artifactDetailEClass, ARTIFACT_DETAIL__DETAILS_CONTAINER);
		createEAttribute(artifactDetailEClass, ARTIFACT_DETAIL__LAST_MODIFIED_DATE);
		createEAttribute(artifactDetailEClass, ARTIFACT_DETAIL__ADLER32_CRC);

		artifactDetailsEClass = createEClass(ARTIFACT_DETAILS);
		createEReference(artifactDetailsEClass, ARTIFACT_DETAILS__ARTIFACT_DETAILS);
		

		artifactConstraintEClass = createEClass(ARTIFACT_CONSTRAINT);
		createEAttribute(artifactConstraintEClass, ARTIFACT_CONSTRAINT__COUNT_TYPE);
		createEAttribute(artifactConstraintEClass, ARTIFACT_CONSTRAINT__COUNT);
		createEAttribute(artifactConstraintEClass,
				2);
		createEAttribute(artifactConstraintEClass, ARTIFACT_CONSTRAINT__TYPE);

		artifactGroupingEClass = createEClass(ARTIFACT_GROUPING);
		createEReference(artifactGroupingEClass, ARTIFACT_GROUPING__CONSTRAINTS);

		constraintGroupingEClass = createEClass(CONSTRAINT_GROUPING);

		attributeGroupingEClass = createEClass(ATTRIBUTE_GROUPING);
		createEReference(attributeGroupingEClass, ATTRIBUTE_GROUPING__CONSTRAINTS);

		attributeConstraintEClass = createEClass(ATTRIBUTE_CONSTRAINT);
		createEAttribute(attributeConstraintEClass, ATTRIBUTE_CONSTRAINT__ATTRIBUTE_NAME);
		createEAttribute(attributeConstraintEClass, ATTRIBUTE_CONSTRAINT__REQUIRED);
		createEAttribute(attributeConstraintEClass,
				2);

		attributeConfigEClass = createEClass(ATTRIBUTE_CONFIG);

		categoryGroupingEClass = createEClass(CATEGORY_GROUPING);
		createEAttribute(categoryGroupingEClass, CATEGORY_GROUPING__CLASSIFICATION_SCHEMA_UR_IS);

		relationshipConstraintEClass = createEClass(RELATIONSHIP_CONSTRAINT);
		createEAttribute(relationshipConstraintEClass, RELATIONSHIP_CONSTRAINT__COUNT_TYPE);
		createEAttribute(relationshipConstraintEClass, RELATIONSHIP_CONSTRAINT__COUNT);
		createEAttribute(relationshipConstraintEClass, RELATIONSHIP_CONSTRAINT__RELATIONSHIP);
		createEAttribute(relationshipConstraintEClass, RELATIONSHIP_CONSTRAINT__REQUIRED_ASSET_TYPE);

		relationshipGroupingEClass = createEClass(RELATIONSHIP_GROUPING);
		createEReference(relationshipGroupingEClass, RELATIONSHIP_GROUPING__CONSTRAINTS);
		createEAttribute(relationshipGroupingEClass, RELATIONSHIP_GROUPING__ONLY_THESE);

		attributeEClass = createEClass(ATTRIBUTE);
		createEAttribute(attributeEClass, ATTRIBUTE__NAME);
		createEAttribute(attributeEClass, ATTRIBUTE__URI_STRING);
		createEAttribute(attributeEClass, ATTRIBUTE__DESCRIPTION);
		createEAttribute(attributeEClass, ATTRIBUTE__CONFIGURATION);
		createEAttribute(attributeEClass, ATTRIBUTE__ATTRIBUTE_TYPE_ID);

		assetTypeConfigurationEClass = createEClass(ASSET_TYPE_CONFIGURATION);
		createEReference(assetTypeConfigurationEClass,
				0);
		createEReference(assetTypeConfigurationEClass,
				1);
		createEReference(assetTypeConfigurationEClass,
				2);
		createEAttribute(assetTypeConfigurationEClass,
				3);

		indexingRuleEClass = createEClass(INDEXING_RULE);
		createEAttribute(indexingRuleEClass, INDEXING_RULE__ID);
		createEAttribute(indexingRuleEClass, INDEXING_RULE__NAME);
		createEAttribute(indexingRuleEClass, INDEXING_RULE__DESCRIPTION);
		createEAttribute(indexingRuleEClass, INDEXING_RULE__TYPE);
		createEReference(indexingRuleEClass, INDEXING_RULE__FILE_SELECTIONS);

		fileSelectionEClass = createEClass(FILE_SELECTION);
		createEAttribute(fileSelectionEClass, FILE_SELECTION__TYPE);
		createEAttribute(fileSelectionEClass, FILE_SELECTION__PATTERN);

		attributeUnrestrictedEClass = createEClass(ATTRIBUTE_UNRESTRICTED);
		createEAttribute(attributeUnrestrictedEClass,
				5);

		attributeRestrictedEClass = createEClass(ATTRIBUTE_RESTRICTED);
		createEAttribute(attributeRestrictedEClass,
				5);
		createEReference(attributeRestrictedEClass,
				6);

		attributeSettingEClass = createEClass(ATTRIBUTE_SETTING);

		xmlArtifactConstraintGroupingEClass = createEClass(XML_ARTIFACT_CONSTRAINT_GROUPING);
		createEReference(xmlArtifactConstraintGroupingEClass, XML_ARTIFACT_CONSTRAINT_GROUPING__CONSTRAINTS);

		xmlArtifactCategoryConstraintEClass = createEClass(XML_ARTIFACT_CATEGORY_CONSTRAINT);
		createEAttribute(xmlArtifactCategoryConstraintEClass, XML_ARTIFACT_CATEGORY_CONSTRAINT__XPATH);
		createEAttribute(xmlArtifactCategoryConstraintEClass, XML_ARTIFACT_CATEGORY_CONSTRAINT__X_MATCH_PATTERN);
		createEReference(xmlArtifactCategoryConstraintEClass, XML_ARTIFACT_CATEGORY_CONSTRAINT__NAMESPACES);
		createEAttribute(xmlArtifactCategoryConstraintEClass, XML_ARTIFACT_CATEGORY_CONSTRAINT__CATEGORY_UR_IS);
		createEReference(xmlArtifactCategoryConstraintEClass, XML_ARTIFACT_CATEGORY_CONSTRAINT__ARTIFACT_MATCHES);

		namespaceMappingEClass = createEClass(NAMESPACE_MAPPING);
		createEAttribute(namespaceMappingEClass, NAMESPACE_MAPPING__PREFIX);
		createEAttribute(namespaceMappingEClass, NAMESPACE_MAPPING__URI);

		artifactMatchEClass = createEClass(ARTIFACT_MATCH);
		createEAttribute(artifactMatchEClass, ARTIFACT_MATCH__MATCH_TYPE);
		createEAttribute(artifactMatchEClass, ARTIFACT_MATCH__MATCH_PATTERN);

		xmlArtifactIndexingRuleEClass = createEClass(XML_ARTIFACT_INDEXING_RULE);
		createEReference(xmlArtifactIndexingRuleEClass, XML_ARTIFACT_INDEXING_RULE__ELEMENTS);

		xmlElementIndexingEntryEClass = createEClass(XML_ELEMENT_INDEXING_ENTRY);
		createEAttribute(xmlElementIndexingEntryEClass, XML_ELEMENT_INDEXING_ENTRY__ELEMENT);
		createEAttribute(xmlElementIndexingEntryEClass, XML_ELEMENT_INDEXING_ENTRY__ALL_ATTRIBUTES);
		createEAttribute(xmlElementIndexingEntryEClass, XML_ELEMENT_INDEXING_ENTRY__ATTRIBUTES);

		attribute751GroupingEClass = createEClass(ATTRIBUTE751_GROUPING);
		createEReference(attribute751GroupingEClass, ATTRIBUTE751_GROUPING__COLUMN1);
		createEReference(attribute751GroupingEClass, ATTRIBUTE751_GROUPING__COLUMN2);
		createEReference(attribute751GroupingEClass, ATTRIBUTE751_GROUPING__HIDDEN_COLUMN);

		attributeSectionEClass = createEClass(ATTRIBUTE_SECTION);
		createEAttribute(attributeSectionEClass, ATTRIBUTE_SECTION__NAME);
		createEReference(attributeSectionEClass, ATTRIBUTE_SECTION__CONSTRAINTS);

		// Create enums
		constraintMatchEEnum = createEEnum(CONSTRAINT_MATCH);
		artifactConstraintTypeEEnum = createEEnum(ARTIFACT_CONSTRAINT_TYPE);
		subscriptionTypeEEnum = createEEnum(SUBSCRIPTION_TYPE);
		subscriptionFrequencyEEnum = createEEnum(SUBSCRIPTION_FREQUENCY);
		managementStyleEEnum = createEEnum(MANAGEMENT_STYLE);
		assetRelationshipKindEEnum = createEEnum(ASSET_RELATIONSHIP_KIND);
		classificationSchemaShareEEnum = createEEnum(CLASSIFICATION_SCHEMA_SHARE);
		classificationSchemaCommunityAccessEEnum = createEEnum(CLASSIFICATION_SCHEMA_COMMUNITY_ACCESS);
		indexingRuleTypeEEnum = createEEnum(INDEXING_RULE_TYPE);
		fileSelectionTypeEEnum = createEEnum(FILE_SELECTION_TYPE);
		packageTypeEEnum = createEEnum(PACKAGE_TYPE);
		userStatusEEnum = createEEnum(USER_STATUS);
		favoriteTypeEEnum = createEEnum(FAVORITE_TYPE);
		assetPendingStatusEEnum = createEEnum(ASSET_PENDING_STATUS);
		expressionMatchEEnum = createEEnum(EXPRESSION_MATCH);
		
		
		// Create data types
		timestampEDataType = createEDataType(TIMESTAMP);
		assetEDataType = createEDataType(ASSET);
		artifactEDataType = createEDataType(ARTIFACT);
	}

	private boolean isInitialized = false;

	/**
	 * <!-- begin-user-doc --> This method performs initialization.
	 * <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	public void initializePackageContents() {
		if (isInitialized)
			return;
		isInitialized = true;

		// Set package name, prefix and URI
		setName("emf");
		setNsPrefix("com.ibm.ram.common.emf");
		setNsURI("http:///com/ibm/ram/common/emf.ecore");

		// Add supertypes to classes
		artifactGroupingEClass.getESuperTypes().add(this.getConstraintGrouping());
		attributeGroupingEClass.getESuperTypes().add(this.getConstraintGrouping());
		attributeConstraintEClass.getESuperTypes().add(this.getAttributeConfig());
		categoryGroupingEClass.getESuperTypes().add(this.getConstraintGrouping());
		relationshipGroupingEClass.getESuperTypes().add(this.getConstraintGrouping());
		attributeUnrestrictedEClass.getESuperTypes().add(this.getAttribute());
		attributeRestrictedEClass.getESuperTypes().add(this.getAttribute());
		attributeSettingEClass.getESuperTypes().add(this.getAttribute());
		xmlArtifactConstraintGroupingEClass.getESuperTypes().add(this.getConstraintGrouping());
		xmlArtifactIndexingRuleEClass.getESuperTypes().add(this.getIndexingRule());
		attribute751GroupingEClass.getESuperTypes().add(this.getConstraintGrouping());
		attributeSectionEClass.getESuperTypes().add(this.getAttributeConfig());

		// Initializing classes and features; add operations and parameters

		initEClass(artifactDetailEClass, ArtifactDetail.class,
				"ArtifactDetail", !IS_ABSTRACT, !IS_INTERFACE,
				IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getArtifactDetail_Size(), ecorePackage.getELong(),
				"size", null, 1, 1, ArtifactDetail.class, !IS_TRANSIENT,
				!IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE,
				!IS_DERIVED, !IS_ORDERED);
		initEAttribute(getArtifactDetail_CreationDate(), this.getTimestamp(),
				"creationDate", null, 1, 1, ArtifactDetail.class,
				!IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE,
				!IS_ID, IS_UNIQUE, !IS_DERIVED, !IS_ORDERED);
		initEAttribute(getArtifactDetail_Name(), ecorePackage.getEString(),
				"name", null, 1, 1, ArtifactDetail.class, !IS_TRANSIENT,
				!IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE,
				!IS_DERIVED, !IS_ORDERED);
		initEAttribute(getArtifactDetail_Path(), ecorePackage.getEString(),
				"path", "/", 1, 1, ArtifactDetail.class, !IS_TRANSIENT,
				!IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE,
				!IS_DERIVED, !IS_ORDERED);
		initEReference(getArtifactDetail_DetailsContainer(),
				this.getArtifactDetails(),
				this.getArtifactDetails_ArtifactDetails(),
				"detailsContainer", null, 1, 1, ArtifactDetail.class,
				!IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE,
				!IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED,
				!IS_ORDERED);
		initEAttribute(getArtifactDetail_LastModifiedDate(), this.getTimestamp(),
				"lastModifiedDate", "2006-01-01 12:00:00.0", 1, 1, ArtifactDetail.class,
				!IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE,
				!IS_ID, IS_UNIQUE, !IS_DERIVED, !IS_ORDERED);
		initEAttribute(getArtifactDetail_Adler32CRC(), ecorePackage.getELong(),
				"adler32CRC", "-1", 1, 1, ArtifactDetail.class, !IS_TRANSIENT,
				!IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE,
				!IS_DERIVED, !IS_ORDERED);

		addEOperation(artifactDetailEClass, this.getArtifact(),
				"getArtifact", 1, 1, IS_UNIQUE, !IS_ORDERED);

		initEClass(artifactDetailsEClass, ArtifactDetails.class,
				"ArtifactDetails", !IS_ABSTRACT, !IS_INTERFACE,
				IS_GENERATED_INSTANCE_CLASS);
		initEReference(
				getArtifactDetails_ArtifactDetails(),
				this.getArtifactDetail(),
				this.getArtifactDetail_DetailsContainer(),
				"artifactDetails", null, 0, -1, ArtifactDetails.class,
				!IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE,
				!IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED,
				!IS_ORDERED);

		addEOperation(artifactDetailsEClass,
				this.getAsset(), "getManifest", 1, 1,
				IS_UNIQUE, !IS_ORDERED);

		EOperation op = addEOperation(artifactDetailsEClass, null,
				"setManifest");
		addEParameter(op, this.getAsset(), "manifest", 1, 1,
				IS_UNIQUE, !IS_ORDERED);

		initEClass(artifactConstraintEClass, ArtifactConstraint.class,
				"ArtifactConstraint", !IS_ABSTRACT, !IS_INTERFACE,
				IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getArtifactConstraint_CountType(),
				this.getConstraintMatch(), "countType", null, 1, 1,
				ArtifactConstraint.class, !IS_TRANSIENT, !IS_VOLATILE,
				IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE,
				!IS_DERIVED, !IS_ORDERED);
		initEAttribute(getArtifactConstraint_Count(), ecorePackage.getEInt(),
				"count", null, 1, 1, ArtifactConstraint.class, !IS_TRANSIENT,
				!IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE,
				!IS_DERIVED, !IS_ORDERED);
		initEAttribute(getArtifactConstraint_MatchType(),
				this.getArtifactConstraintType(), "matchType", null, 1, 1,
				ArtifactConstraint.class, !IS_TRANSIENT, !IS_VOLATILE,
				IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE,
				!IS_DERIVED, !IS_ORDERED);
		initEAttribute(getArtifactConstraint_Type(), ecorePackage.getEString(),
				"type", null, 1, 1, ArtifactConstraint.class, !IS_TRANSIENT,
				!IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE,
				!IS_DERIVED, !IS_ORDERED);

		initEClass(artifactGroupingEClass, ArtifactGrouping.class,
				"ArtifactGrouping", !IS_ABSTRACT, !IS_INTERFACE,
				IS_GENERATED_INSTANCE_CLASS);
		initEReference(getArtifactGrouping_Constraints(),
				this.getArtifactConstraint(), null, "constraints", null, 0,
				-1, ArtifactGrouping.class, !IS_TRANSIENT,
				!IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES,
				!IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, !IS_ORDERED);

		initEClass(constraintGroupingEClass, ConstraintGrouping.class,
				"ConstraintGrouping", IS_ABSTRACT, !IS_INTERFACE,
				IS_GENERATED_INSTANCE_CLASS);

		initEClass(attributeGroupingEClass, AttributeGrouping.class,
				"AttributeGrouping", !IS_ABSTRACT, !IS_INTERFACE,
				IS_GENERATED_INSTANCE_CLASS);
		initEReference(getAttributeGrouping_Constraints(),
				this.getAttributeConstraint(), null, "constraints",
				null, 0, -1, AttributeGrouping.class, !IS_TRANSIENT,
				!IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES,
				!IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, !IS_ORDERED);

		initEClass(attributeConstraintEClass, AttributeConstraint.class,
				"AttributeConstraint", !IS_ABSTRACT, !IS_INTERFACE,
				IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getAttributeConstraint_AttributeName(),
				ecorePackage.getEString(), "attributeName", null, 1, 1,
				AttributeConstraint.class, !IS_TRANSIENT, !IS_VOLATILE,
				IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE,
				!IS_DERIVED, !IS_ORDERED);
		initEAttribute(getAttributeConstraint_Required(),
				ecorePackage.getEBoolean(), "required", null, 1, 1,
				AttributeConstraint.class, !IS_TRANSIENT, !IS_VOLATILE,
				IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE,
				!IS_DERIVED, !IS_ORDERED);
		initEAttribute(getAttributeConstraint_AuthorizedUpdateUserIds(),
				ecorePackage.getEString(), "authorizedUpdateUserIds", null, 0,
				-1, AttributeConstraint.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE,
				!IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, !IS_ORDERED);

		initEClass(attributeConfigEClass, AttributeConfig.class,
				"AttributeConfig", IS_ABSTRACT, !IS_INTERFACE,
				IS_GENERATED_INSTANCE_CLASS);

		initEClass(categoryGroupingEClass, CategoryGrouping.class,
				"CategoryGrouping", !IS_ABSTRACT, !IS_INTERFACE,
				IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getCategoryGrouping_ClassificationSchemaURIs(), ecorePackage.getEString(),
				"classificationSchemaURIs", null, 0, -1, CategoryGrouping.class, !IS_TRANSIENT,
				!IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE,
				!IS_DERIVED, !IS_ORDERED);

		initEClass(relationshipConstraintEClass,
				RelationshipConstraint.class, "RelationshipConstraint",
				!IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getRelationshipConstraint_CountType(),
				this.getConstraintMatch(), "countType", null, 1, 1,
				RelationshipConstraint.class, !IS_TRANSIENT, !IS_VOLATILE,
				IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE,
				!IS_DERIVED, !IS_ORDERED);
		initEAttribute(getRelationshipConstraint_Count(),
				ecorePackage.getEInt(), "count", null, 1, 1,
				RelationshipConstraint.class, !IS_TRANSIENT, !IS_VOLATILE,
				IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE,
				!IS_DERIVED, !IS_ORDERED);
		initEAttribute(getRelationshipConstraint_Relationship(),
				ecorePackage.getEString(), "relationship", null, 1, 1,
				RelationshipConstraint.class, !IS_TRANSIENT, !IS_VOLATILE,
				IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE,
				!IS_DERIVED, !IS_ORDERED);
		initEAttribute(getRelationshipConstraint_RequiredAssetType(),
				ecorePackage.getEString(), "requiredAssetType", null, 1, 1,
				RelationshipConstraint.class, !IS_TRANSIENT,
				!IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID,
				IS_UNIQUE, !IS_DERIVED, !IS_ORDERED);

		initEClass(relationshipGroupingEClass, RelationshipGrouping.class,
				"RelationshipGrouping", !IS_ABSTRACT, !IS_INTERFACE,
				IS_GENERATED_INSTANCE_CLASS);
		initEReference(getRelationshipGrouping_Constraints(),
				this.getRelationshipConstraint(), null, "constraints",
				null, 0, -1, RelationshipGrouping.class, !IS_TRANSIENT,
				!IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES,
				!IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, !IS_ORDERED);
		initEAttribute(getRelationshipGrouping_OnlyThese(),
				ecorePackage.getEBoolean(), "onlyThese", null, 1, 1,
				RelationshipGrouping.class, !IS_TRANSIENT, !IS_VOLATILE,
				IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE,
				!IS_DERIVED, !IS_ORDERED);

		initEClass(attributeEClass, Attribute.class, "Attribute",
				IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getAttribute_Name(), ecorePackage.getEString(), "name",
				null, 1, 1, Attribute.class, !IS_TRANSIENT, !IS_VOLATILE,
				IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE,
				!IS_DERIVED, !IS_ORDERED);
		initEAttribute(getAttribute_UriString(), ecorePackage.getEString(),
				"uriString", null, 1, 1, Attribute.class, !IS_TRANSIENT,
				!IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE,
				!IS_DERIVED, !IS_ORDERED);
		initEAttribute(getAttribute_Description(), ecorePackage.getEString(),
				"description", null, 1, 1, Attribute.class, !IS_TRANSIENT,
				!IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE,
				!IS_DERIVED, !IS_ORDERED);
		initEAttribute(getAttribute_Configuration(),
				ecorePackage.getEString(), "configuration", null, 1, 1,
				Attribute.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE,
				IS_UNSETTABLE, !IS_ID, IS_UNIQUE,
				!IS_DERIVED, !IS_ORDERED);
		initEAttribute(getAttribute_AttributeTypeId(),
				ecorePackage.getEString(), "attributeTypeId", "text", 1, 1,
				Attribute.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE,
				!IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, !IS_ORDERED);

		initEClass(assetTypeConfigurationEClass,
				AssetTypeConfiguration.class, "AssetTypeConfiguration",
				!IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEReference(getAssetTypeConfiguration_Attributes(),
				this.getAttribute(), null, "attributes", null, 0, -1,
				AssetTypeConfiguration.class, !IS_TRANSIENT,
				!IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE,
				!IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED,
				!IS_ORDERED);
		initEReference(getAssetTypeConfiguration_Constraints(),
				this.getConstraintGrouping(), null, "constraints", null,
				0, -1, AssetTypeConfiguration.class, !IS_TRANSIENT,
				!IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE,
				!IS_RESOLVE_PROXIES, IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED,
				!IS_ORDERED);
		initEReference(getAssetTypeConfiguration_IndexingRules(),
				this.getIndexingRule(), null, "indexingRules", null, 0, -1,
				AssetTypeConfiguration.class, !IS_TRANSIENT,
				!IS_VOLATILE, IS_CHANGEABLE, 
				IS_COMPOSITE,
				!IS_RESOLVE_PROXIES, IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED,
				!IS_ORDERED);
		initEAttribute(getAssetTypeConfiguration_PackageType(),
				this.getPackageType(), "packageType", "None", 0, 1,
				AssetTypeConfiguration.class, !IS_TRANSIENT, !IS_VOLATILE,
				IS_CHANGEABLE,
				IS_UNSETTABLE, !IS_ID, IS_UNIQUE,
				!IS_DERIVED, !IS_ORDERED);

		initEClass(indexingRuleEClass, IndexingRule.class, "IndexingRule", IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getIndexingRule_Id(), ecorePackage.getEString(), "id", null, 1, 1, IndexingRule.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, !IS_ORDERED);
		initEAttribute(getIndexingRule_Name(), ecorePackage.getEString(), "name", null, 1, 1, IndexingRule.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, !IS_ORDERED);
		initEAttribute(getIndexingRule_Description(), ecorePackage.getEString(), "description", null, 1, 1, IndexingRule.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, !IS_ORDERED);
		initEAttribute(getIndexingRule_Type(), this.getIndexingRuleType(), "type", null, 1, 1, IndexingRule.class, IS_TRANSIENT, IS_VOLATILE, !IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, IS_DERIVED, !IS_ORDERED);
		initEReference(getIndexingRule_FileSelections(), this.getFileSelection(), null, "fileSelections", null, 1, -1, IndexingRule.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, !IS_ORDERED);

		initEClass(fileSelectionEClass, FileSelection.class, "FileSelection", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getFileSelection_Type(), this.getFileSelectionType(), "type", null, 1, 1, FileSelection.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, !IS_ORDERED);
		initEAttribute(getFileSelection_Pattern(), ecorePackage.getEString(), "pattern", null, 1, 1, FileSelection.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, !IS_ORDERED);

		initEClass(attributeUnrestrictedEClass,
				AttributeUnrestricted.class, "AttributeUnrestricted",
				!IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getAttributeUnrestricted_SingleSetting(),
				ecorePackage.getEBoolean(), "singleSetting", "true", 1, 1,
				AttributeUnrestricted.class, !IS_TRANSIENT, !IS_VOLATILE,
				IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE,
				!IS_DERIVED, !IS_ORDERED);

		initEClass(attributeRestrictedEClass, AttributeRestricted.class,
				"AttributeRestricted", !IS_ABSTRACT, !IS_INTERFACE,
				IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getAttributeRestricted_SingleSetting(),
				ecorePackage.getEBoolean(), "singleSetting", null, 1, 1,
				AttributeRestricted.class, !IS_TRANSIENT, !IS_VOLATILE,
				IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE,
				!IS_DERIVED, !IS_ORDERED);
		initEReference(getAttributeRestricted_Settings(),
				this.getAttributeSetting(), null, "settings", null, 0, -1,
				AttributeRestricted.class, !IS_TRANSIENT, !IS_VOLATILE,
				IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES,
				!IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, !IS_ORDERED);

		initEClass(attributeSettingEClass, AttributeSetting.class, "AttributeSetting",!IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);

		initEClass(xmlArtifactConstraintGroupingEClass, XMLArtifactConstraintGrouping.class, "XMLArtifactConstraintGrouping", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEReference(getXMLArtifactConstraintGrouping_Constraints(), this.getXMLArtifactCategoryConstraint(), null, "constraints", null, 0, -1, XMLArtifactConstraintGrouping.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, !IS_ORDERED);

		initEClass(xmlArtifactCategoryConstraintEClass, XMLArtifactCategoryConstraint.class, "XMLArtifactCategoryConstraint", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getXMLArtifactCategoryConstraint_Xpath(), ecorePackage.getEString(), "xpath", null, 1, 1, XMLArtifactCategoryConstraint.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, !IS_ORDERED);
		initEAttribute(getXMLArtifactCategoryConstraint_XMatchPattern(), ecorePackage.getEString(), "xMatchPattern", null, 1, 1, XMLArtifactCategoryConstraint.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, !IS_ORDERED);
		initEReference(getXMLArtifactCategoryConstraint_Namespaces(), this.getNamespaceMapping(), null, "namespaces", null, 0, -1, XMLArtifactCategoryConstraint.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, !IS_ORDERED);
		initEAttribute(getXMLArtifactCategoryConstraint_CategoryURIs(), ecorePackage.getEString(), "categoryURIs", null, 0, -1, XMLArtifactCategoryConstraint.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, !IS_ORDERED);
		initEReference(getXMLArtifactCategoryConstraint_ArtifactMatches(), this.getArtifactMatch(), null, "artifactMatches", null, 0, -1, XMLArtifactCategoryConstraint.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, !IS_ORDERED);

		initEClass(namespaceMappingEClass, NamespaceMapping.class, "NamespaceMapping", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getNamespaceMapping_Prefix(), ecorePackage.getEString(), "prefix", null, 1, 1, NamespaceMapping.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, !IS_ORDERED);
		initEAttribute(getNamespaceMapping_URI(), ecorePackage.getEString(), "URI", null, 1, 1, NamespaceMapping.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, !IS_ORDERED);

		initEClass(artifactMatchEClass, ArtifactMatch.class, "ArtifactMatch", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getArtifactMatch_MatchType(), this.getArtifactConstraintType(), "matchType", null, 1, 1, ArtifactMatch.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, !IS_ORDERED);
		initEAttribute(getArtifactMatch_MatchPattern(), ecorePackage.getEString(), "matchPattern", null, 1, 1, ArtifactMatch.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, !IS_ORDERED);

		initEClass(xmlArtifactIndexingRuleEClass, XMLArtifactIndexingRule.class, "XMLArtifactIndexingRule", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEReference(getXMLArtifactIndexingRule_Elements(), this.getXMLElementIndexingEntry(), null, "elements", null, 0, -1, XMLArtifactIndexingRule.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, !IS_ORDERED);

		initEClass(xmlElementIndexingEntryEClass, XMLElementIndexingEntry.class, "XMLElementIndexingEntry", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getXMLElementIndexingEntry_Element(), ecorePackage.getEString(), "element", null, 1, 1, XMLElementIndexingEntry.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, !IS_ORDERED);
		initEAttribute(getXMLElementIndexingEntry_AllAttributes(), ecorePackage.getEBoolean(), "allAttributes", null, 1, 1, XMLElementIndexingEntry.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, !IS_ORDERED);
		initEAttribute(getXMLElementIndexingEntry_Attributes(), ecorePackage.getEString(), "attributes", null, 0, -1, XMLElementIndexingEntry.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, !IS_ORDERED);

		initEClass(attribute751GroupingEClass, Attribute751Grouping.class, "Attribute751Grouping", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEReference(getAttribute751Grouping_Column1(), this.getAttributeConfig(), null, "column1", null, 0, -1, Attribute751Grouping.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, !IS_ORDERED);
		initEReference(getAttribute751Grouping_Column2(), this.getAttributeConfig(), null, "column2", null, 0, -1, Attribute751Grouping.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, !IS_ORDERED);
		initEReference(getAttribute751Grouping_HiddenColumn(), this.getAttributeConfig(), null, "hiddenColumn", null, 0, -1, Attribute751Grouping.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, !IS_ORDERED);

		initEClass(attributeSectionEClass, AttributeSection.class, "AttributeSection", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getAttributeSection_Name(), ecorePackage.getEString(), "name", null, 1, 1, AttributeSection.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, !IS_ORDERED);
		initEReference(getAttributeSection_Constraints(), this.getAttributeConstraint(), null, "constraints", null, 0, -1, AttributeSection.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, !IS_ORDERED);

		// Initializing enums
		initEEnum(constraintMatchEEnum, ConstraintMatch.class, "ConstraintMatch");
		addEEnumLiteral(constraintMatchEEnum, ConstraintMatch.EXACTLY_LITERAL);
		addEEnumLiteral(constraintMatchEEnum, ConstraintMatch.SAME_OR_MORE_LITERAL);
		addEEnumLiteral(constraintMatchEEnum, ConstraintMatch.SAME_OR_LESS_LITERAL);

		initEEnum(artifactConstraintTypeEEnum, ArtifactConstraintType.class, "ArtifactConstraintType");
		addEEnumLiteral(artifactConstraintTypeEEnum, ArtifactConstraintType.FORMAT_LITERAL);
		addEEnumLiteral(artifactConstraintTypeEEnum, ArtifactConstraintType.TYPE_LITERAL);
		addEEnumLiteral(artifactConstraintTypeEEnum, ArtifactConstraintType.FILE_EXTENSION_LITERAL);
		addEEnumLiteral(artifactConstraintTypeEEnum, ArtifactConstraintType.FILENAME_LITERAL);

		initEEnum(subscriptionTypeEEnum, SubscriptionType.class, "SubscriptionType");
		addEEnumLiteral(subscriptionTypeEEnum, SubscriptionType.SEARCH_LITERAL);
		addEEnumLiteral(subscriptionTypeEEnum, SubscriptionType.ASSET_LITERAL);
		addEEnumLiteral(subscriptionTypeEEnum, SubscriptionType.FORUM_LITERAL);
		addEEnumLiteral(subscriptionTypeEEnum, SubscriptionType.TOPIC_LITERAL);

		initEEnum(subscriptionFrequencyEEnum, SubscriptionFrequency.class, "SubscriptionFrequency");
		addEEnumLiteral(subscriptionFrequencyEEnum, SubscriptionFrequency.WEEKLY_LITERAL);
		addEEnumLiteral(subscriptionFrequencyEEnum, SubscriptionFrequency.DAILY_LITERAL);
		addEEnumLiteral(subscriptionFrequencyEEnum, SubscriptionFrequency.MONTHLY_LITERAL);
		addEEnumLiteral(subscriptionFrequencyEEnum, SubscriptionFrequency.IMMEDIATE_LITERAL);
		addEEnumLiteral(subscriptionFrequencyEEnum, SubscriptionFrequency.DEFAULT_LITERAL);

		initEEnum(managementStyleEEnum, ManagementStyle.class, "ManagementStyle");
		addEEnumLiteral(managementStyleEEnum, ManagementStyle.STANDARD_LITERAL);
		addEEnumLiteral(managementStyleEEnum, ManagementStyle.REMOTE_LITERAL);
		addEEnumLiteral(managementStyleEEnum, ManagementStyle.SHADOW_LITERAL);
		addEEnumLiteral(managementStyleEEnum, ManagementStyle.COMMUNITY_LITERAL);
		addEEnumLiteral(managementStyleEEnum, ManagementStyle.COMMUNITY_RESOURCE_LITERAL);
		addEEnumLiteral(managementStyleEEnum, ManagementStyle.READ_ONLY_LITERAL);
		addEEnumLiteral(managementStyleEEnum, ManagementStyle.LOCKED_LITERAL);

		initEEnum(assetRelationshipKindEEnum, AssetRelationshipKind.class,
				"AssetRelationshipKind");
		addEEnumLiteral(assetRelationshipKindEEnum,
				AssetRelationshipKind.OWNER_LITERAL);
		addEEnumLiteral(assetRelationshipKindEEnum,
				AssetRelationshipKind.REVIEWER_LITERAL);
		addEEnumLiteral(assetRelationshipKindEEnum,
				AssetRelationshipKind.REVIEW_BOARD_LITERAL);
		addEEnumLiteral(assetRelationshipKindEEnum,
				AssetRelationshipKind.STANDARD_LITERAL);
		addEEnumLiteral(assetRelationshipKindEEnum,
				AssetRelationshipKind.SEARCH_OBSOLETE_LITERAL);
		addEEnumLiteral(assetRelationshipKindEEnum,
				AssetRelationshipKind.READ_LITERAL);
		addEEnumLiteral(assetRelationshipKindEEnum,
				AssetRelationshipKind.DOWNLOAD_LITERAL);
		addEEnumLiteral(assetRelationshipKindEEnum,
				AssetRelationshipKind.SUBMITTER_LITERAL);
		addEEnumLiteral(assetRelationshipKindEEnum,
				AssetRelationshipKind.PENDING_READ_LITERAL);
		addEEnumLiteral(assetRelationshipKindEEnum,
				AssetRelationshipKind.PERMISSION_LITERAL);
		
		initEEnum(classificationSchemaShareEEnum, ClassificationSchemaShare.class,
				"ClassificationSchemaShare");
		addEEnumLiteral(classificationSchemaShareEEnum,
				ClassificationSchemaShare.GLOBAL_LITERAL);
		addEEnumLiteral(classificationSchemaShareEEnum,
				ClassificationSchemaShare.RESTRICTED_LITERAL);
		addEEnumLiteral(classificationSchemaShareEEnum,
				ClassificationSchemaShare.PRIVATE_LITERAL);
		addEEnumLiteral(classificationSchemaShareEEnum,
				ClassificationSchemaShare.SYSTEM_LITERAL);
				
		initEEnum(classificationSchemaCommunityAccessEEnum, ClassificationSchemaCommunityAccess.class,
				"ClassificationSchemaCommunityAccess");
		addEEnumLiteral(classificationSchemaCommunityAccessEEnum,
				ClassificationSchemaCommunityAccess.READ_LITERAL);
		addEEnumLiteral(classificationSchemaCommunityAccessEEnum,
				ClassificationSchemaCommunityAccess.UPDATE_LITERAL);
		
		initEEnum(indexingRuleTypeEEnum, IndexingRuleType.class, "IndexingRuleType");
		addEEnumLiteral(indexingRuleTypeEEnum, IndexingRuleType.XML_ARTIFACT_LITERAL);
				
		initEEnum(fileSelectionTypeEEnum, FileSelectionType.class, "FileSelectionType");
		addEEnumLiteral(fileSelectionTypeEEnum, FileSelectionType.ANY_LITERAL);
		addEEnumLiteral(fileSelectionTypeEEnum, FileSelectionType.EXTENSION_LITERAL);
		addEEnumLiteral(fileSelectionTypeEEnum, FileSelectionType.MIME_TYPE_LITERAL);

		initEEnum(packageTypeEEnum, PackageType.class, "PackageType");
		addEEnumLiteral(packageTypeEEnum, PackageType.NONE_LITERAL);
		addEEnumLiteral(packageTypeEEnum, PackageType.DOCUMENTATION_LITERAL);
		addEEnumLiteral(packageTypeEEnum, PackageType.BINARY_LITERAL);
		addEEnumLiteral(packageTypeEEnum, PackageType.INSTALLATION_LITERAL);

		initEEnum(userStatusEEnum, UserStatus.class, "UserStatus");
		addEEnumLiteral(userStatusEEnum, UserStatus.NOT_CUSTOMIZED_LITERAL);
		addEEnumLiteral(userStatusEEnum, UserStatus.CUSTOMIZED_LITERAL);

		initEEnum(favoriteTypeEEnum, FavoriteType.class, "FavoriteType");
		addEEnumLiteral(favoriteTypeEEnum, FavoriteType.SEARCH_RESULT_LITERAL);
		addEEnumLiteral(favoriteTypeEEnum, FavoriteType.DASHBOARD_SEARCH_SHORTCUT_LITERAL);


		initEEnum(assetPendingStatusEEnum, AssetPendingStatus.class, "AssetPendingStatus");
		addEEnumLiteral(assetPendingStatusEEnum, AssetPendingStatus.NOT_PENDING_LITERAL);
		addEEnumLiteral(assetPendingStatusEEnum, AssetPendingStatus.PENDING_LITERAL);
		addEEnumLiteral(assetPendingStatusEEnum, AssetPendingStatus.PENDING_COPY_LITERAL);

		initEEnum(expressionMatchEEnum, ExpressionMatch.class, "ExpressionMatch");
		addEEnumLiteral(expressionMatchEEnum, ExpressionMatch.EXACT_LITERAL);
		addEEnumLiteral(expressionMatchEEnum, ExpressionMatch.STARTS_WITH_LITERAL);
		addEEnumLiteral(expressionMatchEEnum, ExpressionMatch.CONTAINS_LITERAL);
		addEEnumLiteral(expressionMatchEEnum, ExpressionMatch.ENDS_WITH_LITERAL);
		addEEnumLiteral(expressionMatchEEnum, ExpressionMatch.REGULAR_EXPRESSION_LITERAL);

		
		// Initialize data types
		initEDataType(timestampEDataType, Timestamp.class, "Timestamp",
				IS_SERIALIZABLE, !IS_GENERATED_INSTANCE_CLASS);

		initEDataType(assetEDataType, Asset.class, "Asset", IS_SERIALIZABLE,
				!IS_GENERATED_INSTANCE_CLASS);

		initEDataType(artifactEDataType, Artifact.class, "Artifact",
				IS_SERIALIZABLE, !IS_GENERATED_INSTANCE_CLASS);

		// Create resource
		createResource("http:///com/ibm/ram/common/emf.ecore");

		// Create annotations
		// http:///org/eclipse/emf/ecore/util/ExtendedMetaData
		createExtendedMetaDataAnnotations();
	}

	/**
	 * Initializes the annotations for <b>http:///org/eclipse/emf/ecore/util/ExtendedMetaData</b>.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	protected void createExtendedMetaDataAnnotations() {
		String source = "http:///org/eclipse/emf/ecore/util/ExtendedMetaData";		
		addAnnotation
		  (this.getAttribute_Description(), 
		   source, 
		   new String[] {
			 "kind", "element"
		   });		
		addAnnotation
		  (this.getAttribute_Configuration(), 
		   source, 
		   new String[] {
			 "kind", "element"
		   });
	}

	protected EOperation addEOperation(EClass owner,
			EClassifier type, String name, int lowerBound, int upperBound,
			boolean isUnique, boolean isOrdered) {
		EOperation o = addEOperation(owner, type, name, lowerBound, upperBound);

		o.setUnique(isUnique);
		o.setOrdered(isOrdered);

		return o;
	}

	protected EParameter addEParameter(EOperation owner,
			EClassifier type, String name, int lowerBound, int upperBound,
			boolean isUnique, boolean isOrdered) {
		EParameter p = ecoreFactory.createEParameter();
		p.setEType(type);
		p.setName(name);
		p.setLowerBound(lowerBound);
		p.setUpperBound(upperBound);
		p.setUnique(isUnique);
		p.setOrdered(isOrdered);
		owner.getEParameters().add(p);
		return p;
	}
}
