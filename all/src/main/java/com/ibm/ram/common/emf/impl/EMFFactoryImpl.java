/*
 * Builds the objects and value conversions of a model of asset type configurations, attribute and
 * artifact constraints, groupings and indexing rules, on top of the EMF EFactoryImpl base. The
 * static init looks up a factory already registered for the package namespace URI and otherwise
 * makes a new one. create, createFromString and convertToString then dispatch on the classifier ID
 * of the requested EClass or EDataType to one typed method each. Enumerated data types are read by
 * literal lookup and written with toString, with a few legacy literals still accepted on input,
 * while timestamps use the JDBC escape format and asset and artifact values go to the base class.
 * Beside plain construction, it builds a default four-constraint attribute grouping and moves
 * constraints between the old single-list grouping and the column-based one.
 */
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
import com.ibm.ram.common.emf.ConstraintMatch;
import com.ibm.ram.common.emf.EMFFactory;
import com.ibm.ram.common.emf.EMFPackage;
import com.ibm.ram.common.emf.ExpressionMatch;
import com.ibm.ram.common.emf.FavoriteType;
import com.ibm.ram.common.emf.FileSelection;
import com.ibm.ram.common.emf.FileSelectionType;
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
import java.util.Iterator;
import java.util.List;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.eclipse.emf.ecore.plugin.EcorePlugin;

/**
 * Apart from the default grouping field, the factory keeps no state between calls. Each create
 * method for a model class builds and returns a new instance, so callers never receive an object
 * another caller already holds through this factory.
 */
public class EMFFactoryImpl extends EFactoryImpl implements EMFFactory {
	/**
	 * Returns the factory stored in the global EPackage registry under the package namespace URI
	 * when there is one, so callers going through init share it. Any exception during the lookup
	 * or the cast, including a registered factory of another type, is logged through EcorePlugin
	 * rather than thrown. Both that case and a missing registration produce a new EMFFactoryImpl
	 * that is not put into the registry, so init never returns null.
	 */
	public static EMFFactory init() {
		try {
			EMFFactory theEMFFactory = (EMFFactory)EPackage.Registry.INSTANCE.getEFactory("http:///com/ibm/ram/common/emf.ecore");
			if (theEMFFactory != null) {
				return theEMFFactory;
			}
		}
		catch (Exception exception) {
			EcorePlugin.INSTANCE.log(exception);
		}
		return new EMFFactoryImpl();
	}

	@Override
	public EObject create(EClass eClass) {
		// Maps the classifier ID of eClass, an EMFPackage constant, to its typed create method, so
		// a class added to the package needs a case here as well. An eClass whose ID has no case
		// falls to the default and throws IllegalArgumentException naming the class.
		switch (eClass.getClassifierID()) {
			case EMFPackage.ARTIFACT_DETAIL: return createArtifactDetail();
			case EMFPackage.ARTIFACT_DETAILS: return createArtifactDetails();
			case EMFPackage.ARTIFACT_CONSTRAINT: return createArtifactConstraint();
			case EMFPackage.ARTIFACT_GROUPING: return createArtifactGrouping();
			case EMFPackage.ATTRIBUTE_GROUPING: return createAttributeGrouping();
			case EMFPackage.ATTRIBUTE_CONSTRAINT: return createAttributeConstraint();
			case EMFPackage.CATEGORY_GROUPING: return createCategoryGrouping();
			case EMFPackage.RELATIONSHIP_CONSTRAINT: return createRelationshipConstraint();
			case EMFPackage.RELATIONSHIP_GROUPING: return createRelationshipGrouping();
			case EMFPackage.ASSET_TYPE_CONFIGURATION: return createAssetTypeConfiguration();
			case EMFPackage.FILE_SELECTION: return createFileSelection();
			case EMFPackage.ATTRIBUTE_UNRESTRICTED: return createAttributeUnrestricted();
			case EMFPackage.ATTRIBUTE_RESTRICTED: return createAttributeRestricted();
			case EMFPackage.ATTRIBUTE_SETTING: return createAttributeSetting();
			case EMFPackage.XML_ARTIFACT_CONSTRAINT_GROUPING: return createXMLArtifactConstraintGrouping();
			case EMFPackage.XML_ARTIFACT_CATEGORY_CONSTRAINT: return createXMLArtifactCategoryConstraint();
			case EMFPackage.NAMESPACE_MAPPING: return createNamespaceMapping();
			case EMFPackage.ARTIFACT_MATCH: return createArtifactMatch();
			case EMFPackage.XML_ARTIFACT_INDEXING_RULE: return createXMLArtifactIndexingRule();
			case EMFPackage.XML_ELEMENT_INDEXING_ENTRY: return createXMLElementIndexingEntry();
			case EMFPackage.ATTRIBUTE751_GROUPING: return createAttribute751Grouping();
			case EMFPackage.ATTRIBUTE_SECTION: return createAttributeSection();
			default:
				throw new IllegalArgumentException("The class '" + eClass.getName() + "' is not a valid classifier");
		}
	}

	@Override
	public Object createFromString(EDataType eDataType, String initialValue) {
		// Passes the literal text to its typed reader. The handled data types are the enumerations
		// read by literal lookup, plus Timestamp, Asset and Artifact. An unlisted data type throws
		// IllegalArgumentException naming it.
		switch (eDataType.getClassifierID()) {
			case EMFPackage.CONSTRAINT_MATCH:
				return createConstraintMatchFromString(eDataType, initialValue);
			case EMFPackage.ARTIFACT_CONSTRAINT_TYPE:
				return createArtifactConstraintTypeFromString(eDataType, initialValue);
			case EMFPackage.SUBSCRIPTION_TYPE:
				return createSubscriptionTypeFromString(eDataType, initialValue);
			case EMFPackage.SUBSCRIPTION_FREQUENCY:
				return createSubscriptionFrequencyFromString(eDataType, initialValue);
			case EMFPackage.MANAGEMENT_STYLE:
				return createManagementStyleFromString(eDataType, initialValue);
			case EMFPackage.ASSET_RELATIONSHIP_KIND:
				return createAssetRelationshipKindFromString(eDataType, initialValue);
			case EMFPackage.CLASSIFICATION_SCHEMA_SHARE:
				return createClassificationSchemaShareFromString(eDataType, initialValue);
			case EMFPackage.CLASSIFICATION_SCHEMA_COMMUNITY_ACCESS:
				return createClassificationSchemaCommunityAccessFromString(eDataType, initialValue);
			case EMFPackage.INDEXING_RULE_TYPE:
				return createIndexingRuleTypeFromString(eDataType, initialValue);
			case EMFPackage.FILE_SELECTION_TYPE:
				return createFileSelectionTypeFromString(eDataType, initialValue);
			case EMFPackage.PACKAGE_TYPE:
				return createPackageTypeFromString(eDataType, initialValue);
			case EMFPackage.USER_STATUS:
				return createUserStatusFromString(eDataType, initialValue);
			case EMFPackage.FAVORITE_TYPE:
				return createFavoriteTypeFromString(eDataType, initialValue);
			case EMFPackage.ASSET_PENDING_STATUS:
				return createAssetPendingStatusFromString(eDataType, initialValue);
			case EMFPackage.EXPRESSION_MATCH:
				return createExpressionMatchFromString(eDataType, initialValue);
			case EMFPackage.TIMESTAMP:
				return createTimestampFromString(eDataType, initialValue);
			case EMFPackage.ASSET:
				return createAssetFromString(eDataType, initialValue);
			case EMFPackage.ARTIFACT:
				return createArtifactFromString(eDataType, initialValue);
			default:
				throw new IllegalArgumentException("The datatype '" + eDataType.getName() + "' is not a valid classifier");
		}
	}

	@Override
	public String convertToString(EDataType eDataType, Object instanceValue) {
		// Dispatches on the same classifier IDs as createFromString, so every type readable there
		// can also be written. Keeping the two switches in step is what lets a value round-trip
		// through its string form.
		switch (eDataType.getClassifierID()) {
			case EMFPackage.CONSTRAINT_MATCH:
				return convertConstraintMatchToString(eDataType, instanceValue);
			case EMFPackage.ARTIFACT_CONSTRAINT_TYPE:
				return convertArtifactConstraintTypeToString(eDataType, instanceValue);
			case EMFPackage.SUBSCRIPTION_TYPE:
				return convertSubscriptionTypeToString(eDataType, instanceValue);
			case EMFPackage.SUBSCRIPTION_FREQUENCY:
				return convertSubscriptionFrequencyToString(eDataType, instanceValue);
			case EMFPackage.MANAGEMENT_STYLE:
				return convertManagementStyleToString(eDataType, instanceValue);
			case EMFPackage.ASSET_RELATIONSHIP_KIND:
				return convertAssetRelationshipKindToString(eDataType, instanceValue);
			case EMFPackage.CLASSIFICATION_SCHEMA_SHARE:
				return convertClassificationSchemaShareToString(eDataType, instanceValue);
			case EMFPackage.CLASSIFICATION_SCHEMA_COMMUNITY_ACCESS:
				return convertClassificationSchemaCommunityAccessToString(eDataType, instanceValue);
			case EMFPackage.INDEXING_RULE_TYPE:
				return convertIndexingRuleTypeToString(eDataType, instanceValue);
			case EMFPackage.FILE_SELECTION_TYPE:
				return convertFileSelectionTypeToString(eDataType, instanceValue);
			case EMFPackage.PACKAGE_TYPE:
				return convertPackageTypeToString(eDataType, instanceValue);
			case EMFPackage.USER_STATUS:
				return convertUserStatusToString(eDataType, instanceValue);
			case EMFPackage.FAVORITE_TYPE:
				return convertFavoriteTypeToString(eDataType, instanceValue);
			case EMFPackage.ASSET_PENDING_STATUS:
				return convertAssetPendingStatusToString(eDataType, instanceValue);
			case EMFPackage.EXPRESSION_MATCH:
				return convertExpressionMatchToString(eDataType, instanceValue);
			case EMFPackage.TIMESTAMP:
				return convertTimestampToString(eDataType, instanceValue);
			case EMFPackage.ASSET:
				return convertAssetToString(eDataType, instanceValue);
			case EMFPackage.ARTIFACT:
				return convertArtifactToString(eDataType, instanceValue);
			default:
				throw new IllegalArgumentException("The datatype '" + eDataType.getName() + "' is not a valid classifier");
		}
	}

	@Override
	public ArtifactDetail createArtifactDetail() {
		ArtifactDetailImpl artifactDetail = new ArtifactDetailImpl();
		return artifactDetail;
	}

	@Override
	public ArtifactConstraint createArtifactConstraint() {
		ArtifactConstraintImpl artifactConstraint = new ArtifactConstraintImpl();
		return artifactConstraint;
	}

	@Override
	public ArtifactGrouping createArtifactGrouping() {
		ArtifactGroupingImpl artifactGrouping = new ArtifactGroupingImpl();
		return artifactGrouping;
	}

	@Override
	public AttributeGrouping createAttributeGrouping() {
		AttributeGroupingImpl attributeGrouping = new AttributeGroupingImpl();
		return attributeGrouping;
	}
	
	/**
	 * Moves the constraints of an old-style grouping into the first column of a new default grouping.
	 */
	@Override
	public Attribute751Grouping migrateAttributeGrouping(AttributeGrouping oldGrouping) {
		// An old grouping with no constraints gives null rather than an empty default grouping, so
		// callers must treat null as nothing to migrate. A null oldGrouping throws
		// NullPointerException at this call.
		if (oldGrouping.getConstraints().isEmpty()) {
			return null;
		}
		// Starting from the default grouping means column 1 already holds the four required
		// constraints, and the old ones are appended after them. For example, an old grouping with
		// two constraints gives a column 1 that lists owners, community, type and guid first and
		// the two old constraints after them, in their old order. The grouping is built through
		// the shared EMFFactory.eINSTANCE, not through this instance.
		Attribute751Grouping grouping = EMFFactory.eINSTANCE.createDefaultAttribute751Grouping();
		grouping.getColumn1().addAll(oldGrouping.getConstraints());
		return grouping;
	}
	
	/**
	 * Works in the reverse direction to migrateAttributeGrouping. It drains the constraints that
	 * the grouping's iterator yields into the single constraints list of a new old-style grouping,
	 * keeping iteration order.
	 */
	@Override
	public AttributeGrouping regressAttributeGrouping(Attribute751Grouping grouping) {
		AttributeGrouping oldGroup = createAttributeGrouping();
		List<AttributeConstraint> oldCons = oldGroup.getConstraints();
		Iterator<AttributeConstraint> acItr = grouping.getConstraintsIterator(false);
		while (acItr.hasNext()) {
			AttributeConstraint ac = acItr.next();
			// Removing through the iterator before adding takes each constraint out of the source
			// grouping. After the loop the source no longer holds anything it yielded, and those
			// constraints sit only in the new list.
			acItr.remove();
			oldCons.add(ac);
		}
		// A grouping that yields nothing gives null, matching how migrateAttributeGrouping treats
		// an empty old grouping. The newly built oldGroup is then dropped.
		if (oldCons.isEmpty()) {
			return null;
		}
		return oldGroup;
	}

	@Override
	public CategoryGrouping createCategoryGrouping() {
		CategoryGroupingImpl categoryGrouping = new CategoryGroupingImpl();
		return categoryGrouping;
	}

	@Override
	public RelationshipConstraint createRelationshipConstraint() {
		RelationshipConstraintImpl relationshipConstraint = new RelationshipConstraintImpl();
		return relationshipConstraint;
	}

	@Override
	public RelationshipGrouping createRelationshipGrouping() {
		RelationshipGroupingImpl relationshipGrouping = new RelationshipGroupingImpl();
		return relationshipGrouping;
	}

	@Override
	public AssetTypeConfiguration createAssetTypeConfiguration() {
		AssetTypeConfigurationImpl assetTypeConfiguration = new AssetTypeConfigurationImpl();
		return assetTypeConfiguration;
	}

	@Override
	public FileSelection createFileSelection() {
		FileSelectionImpl fileSelection = new FileSelectionImpl();
		return fileSelection;
	}

	@Override
	public AttributeUnrestricted createAttributeUnrestricted() {
		AttributeUnrestrictedImpl attributeUnrestricted = new AttributeUnrestrictedImpl();
		return attributeUnrestricted;
	}
	
	@Override
	public AttributeUnrestricted createAttributeUnrestricted(String name, String description) {
		AttributeUnrestrictedImpl attributeUnrestricted = new AttributeUnrestrictedImpl();
		attributeUnrestricted.setName(name);
		attributeUnrestricted.setDescription(description);
		return attributeUnrestricted;
	}

	@Override
	public AttributeUnrestricted createAttributeUnrestricted(String initialAttributeID) {
		AttributeUnrestrictedImpl attributeUnrestricted = new AttributeUnrestrictedImpl();
		attributeUnrestricted.setUriString(initialAttributeID);
		return attributeUnrestricted;
	}
	
	@Override
	public AttributeUnrestricted createAttributeUnrestricted(String initialAttributeID, String name, String description) {
		AttributeUnrestrictedImpl attributeUnrestricted = new AttributeUnrestrictedImpl();
		attributeUnrestricted.setUriString(initialAttributeID);
		attributeUnrestricted.setName(name);
		attributeUnrestricted.setDescription(description);
		return attributeUnrestricted;
	}

	@Override
	public AttributeRestricted createAttributeRestricted() {
		AttributeRestrictedImpl attributeRestricted = new AttributeRestrictedImpl();
		return attributeRestricted;
	}

	@Override
	public AttributeRestricted createAttributeRestricted(String name, String description, boolean singleSetting) {
		AttributeRestrictedImpl attributeRestricted = new AttributeRestrictedImpl();
		attributeRestricted.setName(name);
		attributeRestricted.setDescription(description);
		attributeRestricted.setSingleSetting(singleSetting);
		return attributeRestricted;
	}

	@Override
	public AttributeRestricted createAttributeRestricted(String initialAttributeID) {
		AttributeRestrictedImpl attributeRestricted = new AttributeRestrictedImpl();
		attributeRestricted.setUriString(initialAttributeID);
		return attributeRestricted;
	}

	@Override
	public AttributeRestricted createAttributeRestricted(String initialAttributeID, String name, String description, boolean singleSetting) {
		AttributeRestrictedImpl attributeRestricted = new AttributeRestrictedImpl();
		attributeRestricted.setUriString(initialAttributeID);
		attributeRestricted.setName(name);
		attributeRestricted.setDescription(description);
		attributeRestricted.setSingleSetting(singleSetting);
		return attributeRestricted;
	}

	@Override
	public AttributeSetting createAttributeSetting() {
		AttributeSettingImpl attributeSetting = new AttributeSettingImpl();
		return attributeSetting;
	}

	@Override
	public XMLArtifactConstraintGrouping createXMLArtifactConstraintGrouping() {
		XMLArtifactConstraintGroupingImpl xmlArtifactConstraintGrouping = new XMLArtifactConstraintGroupingImpl();
		return xmlArtifactConstraintGrouping;
	}

	@Override
	public XMLArtifactCategoryConstraint createXMLArtifactCategoryConstraint() {
		XMLArtifactCategoryConstraintImpl xmlArtifactCategoryConstraint = new XMLArtifactCategoryConstraintImpl();
		return xmlArtifactCategoryConstraint;
	}

	@Override
	public NamespaceMapping createNamespaceMapping() {
		NamespaceMappingImpl namespaceMapping = new NamespaceMappingImpl();
		return namespaceMapping;
	}

	@Override
	public ArtifactMatch createArtifactMatch() {
		ArtifactMatchImpl artifactMatch = new ArtifactMatchImpl();
		return artifactMatch;
	}

	@Override
	public XMLArtifactIndexingRule createXMLArtifactIndexingRule() {
		XMLArtifactIndexingRuleImpl xmlArtifactIndexingRule = new XMLArtifactIndexingRuleImpl();
		return xmlArtifactIndexingRule;
	}

	@Override
	public XMLElementIndexingEntry createXMLElementIndexingEntry() {
		XMLElementIndexingEntryImpl xmlElementIndexingEntry = new XMLElementIndexingEntryImpl();
		return xmlElementIndexingEntry;
	}

	@Override
	public Attribute751Grouping createAttribute751Grouping() {
		Attribute751GroupingImpl attribute751Grouping = new Attribute751GroupingImpl();
		return attribute751Grouping;
	}
	
	/**
	 * Each factory instance builds one default grouping while it is constructed, through the same
	 * method below, and keeps it here. Every instance therefore carries its own four-constraint
	 * grouping, distinct from any grouping later returned by createDefaultAttribute751Grouping.
	 */
	Attribute751Grouping empty751Grouping = createDefaultAttribute751Grouping();

	/**
	 * Creates a grouping whose first column holds the required owners, community, type and guid constraints.
	 */
	@Override
	public Attribute751Grouping createDefaultAttribute751Grouping() {
		// Each call builds four new constraint objects. Two default groupings therefore never
		// share a constraint, and changes to one grouping's constraints do not show in another.
		Attribute751Grouping grouping = createAttribute751Grouping();
		List<AttributeConfig> col1 = grouping.getColumn1();
		
		// The add order fixes the column order: owners, community, type, then guid, each marked
		// required. Every attribute name is the same schema path followed by '#' and one
		// identifier.
		AttributeConstraint owners = createAttributeConstraint();
		owners.setAttributeName("classif/assetTypesSchema.xmi#com.ram.owners");
		owners.setRequired(true);
		col1.add(owners);
		
		AttributeConstraint community = createAttributeConstraint();
		community.setAttributeName("classif/assetTypesSchema.xmi#com.ram.community");
		community.setRequired(true);
		col1.add(community);

		AttributeConstraint type = createAttributeConstraint();
		type.setAttributeName("classif/assetTypesSchema.xmi#com.ram.type");
		type.setRequired(true);
		col1.add(type);

		AttributeConstraint guid = createAttributeConstraint();
		guid.setAttributeName("classif/assetTypesSchema.xmi#com.ram.guid");
		guid.setRequired(true);
		col1.add(guid);
		
		return grouping;
	}

	@Override
	public AttributeSection createAttributeSection() {
		AttributeSectionImpl attributeSection = new AttributeSectionImpl();
		return attributeSection;
	}

	/**
	 * Looks the text up with ConstraintMatch.get and turns a null result, meaning no enumerator
	 * matches, into IllegalArgumentException naming the text and the data type. Every enumeration
	 * reader in this class follows the same pattern. For AssetRelationshipKind and PackageType it
	 * sits in the Gen methods that the lenient readers wrap.
	 */
	public ConstraintMatch createConstraintMatchFromString(EDataType eDataType, String initialValue) {
		ConstraintMatch result = ConstraintMatch.get(initialValue);
		if (result == null) throw new IllegalArgumentException("The value '" + initialValue + "' is not a valid enumerator of '" + eDataType.getName() + "'");
		return result;
	}

	public String convertConstraintMatchToString(EDataType eDataType, Object instanceValue) {
		// Writes an enumerator as its toString text and null as null, the form the matching reader
		// parses back. The other enumeration writers below do the same.
		return instanceValue == null ? null : instanceValue.toString();
	}

	public ArtifactConstraintType createArtifactConstraintTypeFromString(EDataType eDataType, String initialValue) {
		ArtifactConstraintType result = ArtifactConstraintType.get(initialValue);
		if (result == null) throw new IllegalArgumentException("The value '" + initialValue + "' is not a valid enumerator of '" + eDataType.getName() + "'");
		return result;
	}

	public String convertArtifactConstraintTypeToString(EDataType eDataType, Object instanceValue) {
		return instanceValue == null ? null : instanceValue.toString();
	}

	public SubscriptionType createSubscriptionTypeFromString(EDataType eDataType, String initialValue) {
		SubscriptionType result = SubscriptionType.get(initialValue);
		if (result == null) throw new IllegalArgumentException("The value '" + initialValue + "' is not a valid enumerator of '" + eDataType.getName() + "'");
		return result;
	}

	public String convertSubscriptionTypeToString(EDataType eDataType, Object instanceValue) {
		return instanceValue == null ? null : instanceValue.toString();
	}

	public SubscriptionFrequency createSubscriptionFrequencyFromString(EDataType eDataType, String initialValue) {
		SubscriptionFrequency result = SubscriptionFrequency.get(initialValue);
		if (result == null) throw new IllegalArgumentException("The value '" + initialValue + "' is not a valid enumerator of '" + eDataType.getName() + "'");
		return result;
	}

	public String convertSubscriptionFrequencyToString(EDataType eDataType, Object instanceValue) {
		return instanceValue == null ? null : instanceValue.toString();
	}

	public ManagementStyle createManagementStyleFromString(EDataType eDataType, String initialValue) {
		ManagementStyle result = ManagementStyle.get(initialValue);
		if (result == null) throw new IllegalArgumentException("The value '" + initialValue + "' is not a valid enumerator of '" + eDataType.getName() + "'");
		return result;
	}

	public String convertManagementStyleToString(EDataType eDataType, Object instanceValue) {
		return instanceValue == null ? null : instanceValue.toString();
	}

	/**
	 * Also accepts the legacy value "Search", mapped to the obsolete search literal.
	 */
	public AssetRelationshipKind createAssetRelationshipKindFromString(EDataType eDataType, String initialValue) {
		// The strict lookup runs first, so every current literal resolves normally, and only its
		// failure leads to the legacy check. For example, "Search" with no current literal of that
		// text gives SEARCH_OBSOLETE_LITERAL, while "search" is rethrown because equals is
		// case-sensitive.
		try {
			return createAssetRelationshipKindFromStringGen(eDataType, initialValue);
		} catch (IllegalArgumentException e) {
			if ("Search".equals(initialValue)) {
				return AssetRelationshipKind.SEARCH_OBSOLETE_LITERAL;
			} else {
				// Any other unknown text rethrows the original exception, keeping its message with
				// the value and data type. Putting the constant first in equals means a null value
				// cannot throw NullPointerException in the check itself.
				throw e;
			}		
		}
	}

	/**
	 * Strict reader with no legacy mapping, in the same form as the other enumeration readers.
	 * Callers wanting failure on the old "Search" text can use it directly.
	 */
	public AssetRelationshipKind createAssetRelationshipKindFromStringGen(EDataType eDataType, String initialValue) {
		AssetRelationshipKind result = AssetRelationshipKind.get(initialValue);
		if (result == null) throw new IllegalArgumentException("The value '" + initialValue + "' is not a valid enumerator of '" + eDataType.getName() + "'");
		return result;
	}

	public String convertAssetRelationshipKindToString(EDataType eDataType, Object instanceValue) {
		return instanceValue == null ? null : instanceValue.toString();
	}

	public ClassificationSchemaShare createClassificationSchemaShareFromString(EDataType eDataType, String initialValue) {
		ClassificationSchemaShare result = ClassificationSchemaShare.get(initialValue);
		if (result == null) throw new IllegalArgumentException("The value '" + initialValue + "' is not a valid enumerator of '" + eDataType.getName() + "'");
		return result;
	}

	public String convertClassificationSchemaShareToString(EDataType eDataType, Object instanceValue) {
		return instanceValue == null ? null : instanceValue.toString();
	}

	public ClassificationSchemaCommunityAccess createClassificationSchemaCommunityAccessFromString(EDataType eDataType, String initialValue) {
		ClassificationSchemaCommunityAccess result = ClassificationSchemaCommunityAccess.get(initialValue);
		if (result == null) throw new IllegalArgumentException("The value '" + initialValue + "' is not a valid enumerator of '" + eDataType.getName() + "'");
		return result;
	}

	public String convertClassificationSchemaCommunityAccessToString(EDataType eDataType, Object instanceValue) {
		return instanceValue == null ? null : instanceValue.toString();
	}

	public IndexingRuleType createIndexingRuleTypeFromString(EDataType eDataType, String initialValue) {
		IndexingRuleType result = IndexingRuleType.get(initialValue);
		if (result == null) throw new IllegalArgumentException("The value '" + initialValue + "' is not a valid enumerator of '" + eDataType.getName() + "'");
		return result;
	}

	public String convertIndexingRuleTypeToString(EDataType eDataType, Object instanceValue) {
		return instanceValue == null ? null : instanceValue.toString();
	}

	public FileSelectionType createFileSelectionTypeFromString(EDataType eDataType, String initialValue) {
		FileSelectionType result = FileSelectionType.get(initialValue);
		if (result == null) throw new IllegalArgumentException("The value '" + initialValue + "' is not a valid enumerator of '" + eDataType.getName() + "'");
		return result;
	}

	public String convertFileSelectionTypeToString(EDataType eDataType, Object instanceValue) {
		return instanceValue == null ? null : instanceValue.toString();
	}

	/**
	 * Also accepts the legacy values "Implementation" (binary) and "Infrastructure" (installation).
	 */
	public PackageType createPackageTypeFromString(EDataType eDataType, String initialValue) {
		// Same wrapping as the relationship-kind reader: the strict lookup wins, and only on
		// failure are the two legacy texts tried, each matched exactly and case-sensitively. For
		// example, "Implementation" gives BINARY_LITERAL and "Infrastructure" gives
		// INSTALLATION_LITERAL.
		try {
			return createPackageTypeFromStringGen(eDataType, initialValue);
		} catch (IllegalArgumentException e) {
			if ("Implementation".equals(initialValue)) {
				return PackageType.BINARY_LITERAL;
			}
			if ("Infrastructure".equals(initialValue)) {
				return PackageType.INSTALLATION_LITERAL;
			}
			// Text matching neither the current literals nor the two legacy ones rethrows the
			// strict reader's exception unchanged.
			throw e;	
		}
	}

	/**
	 * Strict lookup only. The legacy texts are rejected here unless they are also current
	 * literals.
	 */
	public PackageType createPackageTypeFromStringGen(EDataType eDataType, String initialValue) {
		PackageType result = PackageType.get(initialValue);
		if (result == null) throw new IllegalArgumentException("The value '" + initialValue + "' is not a valid enumerator of '" + eDataType.getName() + "'");
		return result;
	}

	public String convertPackageTypeToString(EDataType eDataType, Object instanceValue) {
		return instanceValue == null ? null : instanceValue.toString();
	}

	/**
	 * Like the other plain enumeration readers, this has no legacy mapping, so any unknown or
	 * renamed text fails with IllegalArgumentException.
	 */
	public UserStatus createUserStatusFromString(EDataType eDataType, String initialValue) {
		UserStatus result = UserStatus.get(initialValue);
		if (result == null) throw new IllegalArgumentException("The value '" + initialValue + "' is not a valid enumerator of '" + eDataType.getName() + "'");
		return result;
	}

	public String convertUserStatusToString(EDataType eDataType, Object instanceValue) {
		return instanceValue == null ? null : instanceValue.toString();
	}

	public FavoriteType createFavoriteTypeFromString(EDataType eDataType, String initialValue) {
		FavoriteType result = FavoriteType.get(initialValue);
		if (result == null) throw new IllegalArgumentException("The value '" + initialValue + "' is not a valid enumerator of '" + eDataType.getName() + "'");
		return result;
	}

	public String convertFavoriteTypeToString(EDataType eDataType, Object instanceValue) {
		return instanceValue == null ? null : instanceValue.toString();
	}

	public AssetPendingStatus createAssetPendingStatusFromString(EDataType eDataType, String initialValue) {
		AssetPendingStatus result = AssetPendingStatus.get(initialValue);
		if (result == null) throw new IllegalArgumentException("The value '" + initialValue + "' is not a valid enumerator of '" + eDataType.getName() + "'");
		return result;
	}

	public String convertAssetPendingStatusToString(EDataType eDataType, Object instanceValue) {
		return instanceValue == null ? null : instanceValue.toString();
	}

	public ExpressionMatch createExpressionMatchFromString(EDataType eDataType, String initialValue) {
		ExpressionMatch result = ExpressionMatch.get(initialValue);
		if (result == null) throw new IllegalArgumentException("The value '" + initialValue + "' is not a valid enumerator of '" + eDataType.getName() + "'");
		return result;
	}

	public String convertExpressionMatchToString(EDataType eDataType, Object instanceValue) {
		return instanceValue == null ? null : instanceValue.toString();
	}

	@Override
	public AttributeSetting createAttributeSetting(String name, String description) {
		AttributeSettingImpl attributeSetting = new AttributeSettingImpl();
		attributeSetting.setName(name);
		attributeSetting.setDescription(description);
		return attributeSetting;
	}

	@Override
	public AttributeSetting createAttributeSetting(String initialAttributeID) {
		AttributeSettingImpl attributeSetting = new AttributeSettingImpl();
		attributeSetting.setUriString(initialAttributeID);
		return attributeSetting;
	}

	@Override
	public AttributeSetting createAttributeSetting(String initialAttributeID, String name, String description) {
		AttributeSettingImpl attributeSetting = new AttributeSettingImpl();
		attributeSetting.setUriString(initialAttributeID);
		attributeSetting.setName(name);
		attributeSetting.setDescription(description);
		return attributeSetting;
	}

	@Override
	public AttributeConstraint createAttributeConstraint() {
		AttributeConstraintImpl attributeConstraint = new AttributeConstraintImpl();
		return attributeConstraint;
	}

	/**
	 * Delegates to AttributeConstraintImpl.setAttributeInfo. The constraint must be that
	 * implementation, or the cast throws ClassCastException.
	 */
	@Override
	public void fillInConstraint(AttributeConstraint constraint, Attribute attr) {
		((AttributeConstraintImpl)constraint).setAttributeInfo(attr);
	}

	@Override
	public ArtifactDetails createArtifactDetails() {
		ArtifactDetailsImpl artifactDetails = new ArtifactDetailsImpl();
		return artifactDetails;
	}

	/**
	 * Asset and Artifact values have no reader of their own. This uses EFactoryImpl's generic
	 * conversion and casts the result to Artifact, so a result of another type fails with
	 * ClassCastException.
	 */
	public Artifact createArtifactFromString(EDataType eDataType, String initialValue) {
		return (Artifact) super.createFromString(eDataType, initialValue);
	}

	/**
	 * Writes through the base class's generic conversion, the counterpart of
	 * createArtifactFromString, with no Artifact-specific form.
	 */
	public String convertArtifactToString(EDataType eDataType, Object instanceValue) {
		return super.convertToString(eDataType, instanceValue);
	}

	/**
	 * Null or empty text gives null. Any other text must be in JDBC timestamp escape format, year-month-day then
	 * hours:minutes:seconds with optional fractional seconds, or Timestamp.valueOf throws
	 * IllegalArgumentException.
	 */
	public Timestamp createTimestampFromString(EDataType eDataType, String initialValue) {
		return initialValue != null && initialValue.length() > 0 ? Timestamp.valueOf(initialValue) : null;
	}

	public String convertTimestampToString(EDataType eDataType, Object instanceValue) {
		// A null timestamp is written as the empty string, which createTimestampFromString reads
		// back as null, so null survives a round trip. Other values use Timestamp.toString, whose
		// escape format Timestamp.valueOf reads back.
		return instanceValue != null ? instanceValue.toString() : "";
	}

	/**
	 * Same delegation as the artifact reader: EFactoryImpl's generic conversion, cast to Asset,
	 * with ClassCastException for a result of another type.
	 */
	public Asset createAssetFromString(EDataType eDataType, String initialValue) {
		return (Asset) super.createFromString(eDataType, initialValue);
	}

	/**
	 * Writes through the base class's generic conversion, the counterpart of
	 * createAssetFromString.
	 */
	public String convertAssetToString(EDataType eDataType, Object instanceValue) {
		return super.convertToString(eDataType, instanceValue);
	}

	@Override
	public EMFPackage getEMFPackage() {
		// Casts the package this factory is attached to. A factory attached to a package that is
		// not an EMFPackage fails here with ClassCastException.
		return (EMFPackage) getEPackage();
	}

	public static EMFPackage getPackage() {
		// Static access to the package singleton for code without a factory instance. It does not
		// consult the package this factory is attached to.
		return EMFPackage.eINSTANCE;
	}

}
