package com.ibm.ram.common.util;

import com.ibm.ram.common.data.CommunityInformation;
import com.ibm.ram.common.emf.ArtifactConstraint;
import com.ibm.ram.common.emf.ArtifactConstraintType;
import com.ibm.ram.common.emf.ArtifactGrouping;
import com.ibm.ram.common.emf.ArtifactMatch;
import com.ibm.ram.common.emf.Attribute;
import com.ibm.ram.common.emf.Attribute751Grouping;
import com.ibm.ram.common.emf.AttributeConstraint;
import com.ibm.ram.common.emf.AttributeGrouping;
import com.ibm.ram.common.emf.CategoryGrouping;
import com.ibm.ram.common.emf.ConstraintGrouping;
import com.ibm.ram.common.emf.ConstraintMatch;
import com.ibm.ram.common.emf.NamespaceMapping;
import com.ibm.ram.common.emf.RelationshipConstraint;
import com.ibm.ram.common.emf.RelationshipGrouping;
import com.ibm.ram.common.emf.XMLArtifactCategoryConstraint;
import com.ibm.ram.common.emf.XMLArtifactConstraintGrouping;
import com.ibm.ram.defaultprofile.Artifact;
import com.ibm.ram.defaultprofile.NodeDescriptor;
import com.ibm.ram.defaultprofile.RelatedAsset;
import com.ibm.ram.defaultprofile.util.Utilities;
import com.ibm.ram.internal.common.bundles.CommonMessages;
import com.ibm.ram.internal.common.util.XMLUtility;

import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.apache.log4j.Logger;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * Validates the manifest of a {@link ManifestBuilder} against its community and the constraints of
 * its asset type. It also tells the builder which classification schemas and custom attributes the
 * asset type has, each time the builder's community or asset type changes ({@link #initialize()}).
 * <p>
 * {@link #validate()} gives a map of the errors found: under each error key an array of errors,
 * and under {@link #BLOCKERS} Boolean.TRUE when an error is a blocker. An empty map means the
 * manifest is valid. The errors of the fields (name, version, id, community and asset type) are
 * blockers; the other ones an administrator may override.
 * <p>
 * Subclasses tell what the repository holds: the constraints of asset types, attributes, category
 * schemas and related assets, and the content of artifacts.
 */
public abstract class ValidationManager {

	private static final Logger logger = Logger.getLogger(ValidationManager.class);

	public static final String FIELD_ERRORS = "field_errors"; //$NON-NLS-1$
	public static final String ARTIFACT_CONSTRAINTS_ERRORS = "artifact_constraints_errors"; //$NON-NLS-1$
	public static final String CUSTOM_ATTRIBUTES_ERRORS = "custom_attributes_errors"; //$NON-NLS-1$
	public static final String RELATIONSHIP_CONSTRAINTS_ERRORS = "relationship_constraints_errors"; //$NON-NLS-1$
	public static final String CATEGORIZATION_ERRORS = "categorization_errors"; //$NON-NLS-1$
	public static final String BLOCKERS = "blockers"; //$NON-NLS-1$

	private ManifestBuilder builder;
	private CommunityInformation community;
	private boolean communitySet;
	private FieldValidationError communityError;
	private String assetTypeURI;
	private boolean assetTypeSet;
	private FieldValidationError assetTypeError;

	/**
	 * Called when the community of the manifest changes.
	 * 
	 * @return an error if the manifest may not be in the community, else null
	 */
	protected abstract FieldValidationError setCommunity(CommunityInformation community);

	/**
	 * Called when the asset type of the manifest changes (after its community).
	 * 
	 * @param assetTypeURI the URI of the asset type, or null if it has none
	 * @return an error if the manifest may not be of the asset type, else null
	 */
	protected abstract FieldValidationError setAssetType(String assetTypeURI);

	/**
	 * @return the constraints of the asset type in the community, as set last
	 */
	protected abstract List<ConstraintGrouping> getAssetTypeGroupings();

	/**
	 * @return the URIs of the asset types the manifest may be created as, or null if they are not
	 *         restricted
	 */
	public abstract List<String> getValidAssetTypesForCreate();

	/**
	 * @return the attributes of the URIs the repository knows
	 */
	protected abstract List<Attribute> getAttributes(String[] uris);

	/**
	 * @return the URI of the asset type of the asset of the id and version, or null if it is not found
	 */
	protected abstract String getAssetTypeURIString(String assetId, String assetVersion);

	/**
	 * @return the name of the relationship type to show
	 */
	protected abstract String getRelationshipDisplayName(String name);

	/**
	 * @return the name of the asset type of the URI
	 */
	protected abstract String getAssetTypeName(String assetTypeURI);

	/**
	 * @return the URIs of all category schemas of the community, for asset types that do not
	 *         restrict them
	 */
	protected abstract Collection<URI> getAllCategoryURIs();

	/**
	 * @return the accessor of the content of the manifest's artifacts
	 */
	protected abstract ArtifactAccessor getArtifactAccessor();

	public void setBuilder(ManifestBuilder builder) {
		this.builder = builder;
		communitySet = false;
		assetTypeSet = false;
	}

	public ManifestBuilder getBuilder() {
		return builder;
	}

	/**
	 * @return the community of the manifest, as set last
	 */
	public CommunityInformation getCommunity() {
		return community;
	}

	/**
	 * Makes the next {@link #initialize()} set the asset type again, even if it did not change.
	 */
	protected void unsetAssetType() {
		assetTypeSet = false;
	}

	/**
	 * Takes up the builder's community and asset type, and tells the builder the classification
	 * schemas and the custom attributes (with the required ones and the users who may update them)
	 * of the asset type. Called by the builder whenever these may have changed.
	 */
	public void initialize() {
		if (builder == null)
			return;
		CommunityInformation newCommunity = builder.getCommunity();
		if (!communitySet || !sameCommunity(community, newCommunity)) {
			community = newCommunity;
			communitySet = true;
			communityError = setCommunity(newCommunity);
		}
		URI typeURI = builder.getAssetTypeURI();
		String newAssetTypeURI = typeURI == null ? null : typeURI.toString();
		if (!assetTypeSet || !UtilitiesCommon.objectsEqual(assetTypeURI, newAssetTypeURI)) {
			assetTypeURI = newAssetTypeURI;
			assetTypeSet = true;
			assetTypeError = setAssetType(newAssetTypeURI);
		}

		Set<URI> classifications = new LinkedHashSet<URI>();
		boolean allClassifications = true;
		Set<String> attributes = new LinkedHashSet<String>();
		Set<String> requiredAttributes = new LinkedHashSet<String>();
		Map<String, List<String>> authorizedUsers = new HashMap<String, List<String>>();
		for (ConstraintGrouping grouping : groupings()) {
			if (grouping instanceof CategoryGrouping) {
				allClassifications = false;
				for (Object uri : ((CategoryGrouping) grouping).getClassificationSchemaURIs()) {
					classifications.add(Utilities.createClassificationSchemaURI((String) uri, builder.getManifestResourceSet()));
				}
			} else if (grouping instanceof AttributeGrouping) {
				for (Object constraint : ((AttributeGrouping) grouping).getConstraints()) {
					addAttribute((AttributeConstraint) constraint, attributes, requiredAttributes, authorizedUsers);
				}
			} else if (grouping instanceof Attribute751Grouping) {
				for (AttributeConstraint constraint : ((Attribute751Grouping) grouping).getConstraintsIterator(false)) {
					addAttribute(constraint, attributes, requiredAttributes, authorizedUsers);
				}
			}
		}
		if (allClassifications) {
			Collection<URI> all = getAllCategoryURIs();
			if (all != null)
				classifications.addAll(all);
		}
		builder.validationManagerReinit(classifications, allClassifications, attributes, requiredAttributes, authorizedUsers);
	}

	/**
	 * The builder keys an attribute by its full URI (the server path before a "classif/" one), as
	 * it keys the values of the manifest.
	 */
	private void addAttribute(AttributeConstraint constraint, Set<String> attributes, Set<String> requiredAttributes,
			Map<String, List<String>> authorizedUsers) {
		if (constraint.getAttributeName() == null)
			return;
		String uri = Utilities.createClassificationSchemaURIString(constraint.getAttributeName(), builder.getManifestResourceSet());
		attributes.add(uri);
		if (constraint.isRequired())
			requiredAttributes.add(uri);
		if (constraint.getAuthorizedUpdateUserIds() != null && !constraint.getAuthorizedUpdateUserIds().isEmpty()) {
			List<String> users = new ArrayList<String>();
			for (Object user : constraint.getAuthorizedUpdateUserIds())
				users.add((String) user);
			authorizedUsers.put(uri, users);
		}
	}

	private static boolean sameCommunity(CommunityInformation c1, CommunityInformation c2) {
		return c1 == null ? c2 == null : c2 != null && c1.getId() == c2.getId();
	}

	private List<ConstraintGrouping> groupings() {
		List<ConstraintGrouping> groupings = getAssetTypeGroupings();
		return groupings != null ? groupings : new ArrayList<ConstraintGrouping>(0);
	}

	private static String message(String key, String english, Object... args) {
		return MessageFormat.format(CommonMessages.getStringWithDefault(key, english, null), args);
	}

	/**
	 * Validates everything.
	 * 
	 * @return the errors by kind; empty if the manifest is valid
	 */
	public Map<String, Object> validate() {
		Map<String, Object> map = validateBlockerOnly();
		put(map, ARTIFACT_CONSTRAINTS_ERRORS, validateArtifactConstraints());
		put(map, CUSTOM_ATTRIBUTES_ERRORS, validateCustomAttributes());
		put(map, RELATIONSHIP_CONSTRAINTS_ERRORS, validateRelationshipConstraints());
		put(map, CATEGORIZATION_ERRORS, validateCategorizationConstraints());
		return map;
	}

	/**
	 * Validates only what no one may override: the fields.
	 * 
	 * @return the errors by kind, with {@link #BLOCKERS} set if there are any; empty if there are none
	 */
	public Map<String, Object> validateBlockerOnly() {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		if (put(map, FIELD_ERRORS, validateFields()))
			map.put(BLOCKERS, Boolean.TRUE);
		return map;
	}

	private static boolean put(Map<String, Object> map, String key, ValidationError[] errors) {
		if (errors == null || errors.length == 0)
			return false;
		map.put(key, errors);
		return true;
	}

	/**
	 * @return whether the map of {@link #validate()} holds blockers
	 */
	public static boolean isAnyBlockers(Map<String, Object> validationMap) {
		return validationMap != null && Boolean.TRUE.equals(validationMap.get(BLOCKERS));
	}

	/**
	 * @return whether the map of {@link #validate()} holds any error
	 */
	public static boolean isAnyErrors(Map<String, Object> validationMap) {
		if (validationMap == null)
			return false;
		for (Object value : validationMap.values()) {
			if (Boolean.TRUE.equals(value) || value instanceof Object[] && ((Object[]) value).length > 0)
				return true;
		}
		return false;
	}

	/**
	 * @return the errors of the fields: a field not set, and the errors the community and the asset
	 *         type gave
	 */
	public FieldValidationError[] validateFields() {
		List<FieldValidationError> errors = new ArrayList<FieldValidationError>();
		if (builder == null)
			return new FieldValidationError[0];
		if (assetTypeURI == null) {
			errors.add(required(FieldValidationError.ASSET_TYPE, "asset type")); //$NON-NLS-1$
		} else if (assetTypeError != null) {
			errors.add(assetTypeError);
		} else {
			List<String> validTypes = getValidAssetTypesForCreate();
			if (validTypes != null && !isValidAssetType(validTypes))
				errors.add(new FieldValidationError(FieldValidationError.ASSET_TYPE, message("manifestvalidationerror.assettype.notvalid", //$NON-NLS-1$
						"The asset type {0} cannot be used in this community.", getAssetTypeName(assetTypeURI)), false)); //$NON-NLS-1$
		}
		if (UtilitiesCommon.isEmptyStringTrimmed(builder.getVersion()))
			errors.add(required(FieldValidationError.VERSION, "version")); //$NON-NLS-1$
		if (community == null)
			errors.add(required(FieldValidationError.COMMUNITY, "community")); //$NON-NLS-1$
		else if (communityError != null)
			errors.add(communityError);
		if (UtilitiesCommon.isEmptyStringTrimmed(builder.getName()))
			errors.add(required(FieldValidationError.NAME, "name")); //$NON-NLS-1$
		if (UtilitiesCommon.isEmptyStringTrimmed(builder.getShortDescription()))
			errors.add(required(FieldValidationError.SHORT_DESCRIPTION, "short description")); //$NON-NLS-1$
		if (UtilitiesCommon.isEmptyStringTrimmed(builder.getId()))
			errors.add(required(FieldValidationError.ID, "id")); //$NON-NLS-1$
		return errors.toArray(new FieldValidationError[errors.size()]);
	}

	/**
	 * Compares the asset type with the valid ones in the form relative to the server path, so
	 * that the server path of either does not matter.
	 */
	private boolean isValidAssetType(List<String> validTypes) {
		String type = Utilities.getClassificationSchemaURIString(assetTypeURI, builder.getManifestResourceSet());
		for (String validType : validTypes) {
			if (type.equals(Utilities.getClassificationSchemaURIString(validType, builder.getManifestResourceSet())))
				return true;
		}
		return false;
	}

	private static FieldValidationError required(int fieldId, String field) {
		return new FieldValidationError(fieldId, message("manifestvalidationerror.field.required", "The {0} is required.", field), true); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * @return the errors of the fields, with the given error of the id instead of any other
	 */
	public FieldValidationError[] getGuidError(String message) {
		List<FieldValidationError> errors = new ArrayList<FieldValidationError>();
		for (FieldValidationError error : validateFields()) {
			if (error.getFieldId() != FieldValidationError.ID)
				errors.add(error);
		}
		errors.add(new FieldValidationError(FieldValidationError.ID, message, false));
		return errors.toArray(new FieldValidationError[errors.size()]);
	}

	/**
	 * @return the required custom attributes that are not set
	 */
	public CustomAttributeValidationError[] validateCustomAttributes() {
		List<CustomAttributeValidationError> errors = new ArrayList<CustomAttributeValidationError>();
		if (builder != null) {
			for (ManifestAccessor.CustomAttribute attribute : builder.getCustomAttributes().values()) {
				if (attribute.isRequired() && !attribute.isAttributeSet()) {
					errors.add(new CustomAttributeValidationError(attribute.getURIString(), message(
							"manifestvalidationerror.attribute.required", "The attribute {0} is required.", attribute.getName()))); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
		}
		return errors.toArray(new CustomAttributeValidationError[errors.size()]);
	}

	private static boolean countMatches(ConstraintMatch countType, int count, int actual) {
		if (countType == ConstraintMatch.SAME_OR_MORE_LITERAL)
			return actual >= count;
		if (countType == ConstraintMatch.SAME_OR_LESS_LITERAL)
			return actual <= count;
		return actual == count;
	}

	private static String countText(ConstraintMatch countType, int count) {
		if (countType == ConstraintMatch.SAME_OR_MORE_LITERAL)
			return message("manifestvalidationerror.count.atleast", "at least {0}", count); //$NON-NLS-1$ //$NON-NLS-2$
		if (countType == ConstraintMatch.SAME_OR_LESS_LITERAL)
			return message("manifestvalidationerror.count.atmost", "at most {0}", count); //$NON-NLS-1$ //$NON-NLS-2$
		return message("manifestvalidationerror.count.exactly", "exactly {0}", count); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * @return the file artifacts of the manifest, but its own metadata
	 */
	private List<Artifact> getFileArtifacts() {
		List<Artifact> artifacts = new ArrayList<Artifact>();
		if (builder != null && builder.getSolution() != null)
			addFileArtifacts(builder.getSolution().getArtifact(), artifacts);
		return artifacts;
	}

	private static void addFileArtifacts(List<Artifact> from, List<Artifact> to) {
		for (Artifact artifact : from) {
			if (ManifestAccessor.isFolder(artifact)) {
				if (!ManifestAccessor.isRAMMetadataArtifactFolder(artifact))
					addFileArtifacts(artifact.getArtifact(), to);
			} else if (!ManifestAccessor.isRAMMetadataArtifact(artifact)) {
				to.add(artifact);
			}
		}
	}

	/**
	 * Whether the artifact matches: its format (MIME type), its type, the extension of its name
	 * (without the dot) or its path within the asset (without leading '/'). Case is ignored but for
	 * the path.
	 */
	private boolean matches(Artifact artifact, ArtifactConstraintType matchType, String pattern) {
		if (pattern == null || artifact.getName() == null)
			return false;
		switch (matchType.getValue()) {
		case ArtifactConstraintType.FORMAT:
			return pattern.equalsIgnoreCase(builder.getFormat(artifact));
		case ArtifactConstraintType.TYPE:
			return pattern.equalsIgnoreCase(artifact.getType());
		case ArtifactConstraintType.FILE_EXTENSION:
			String extension = pattern.startsWith(".") ? pattern : '.' + pattern; //$NON-NLS-1$
			return artifact.getName().toLowerCase().endsWith(extension.toLowerCase());
		case ArtifactConstraintType.FILENAME:
			String path = DeltaAssetFileBuilder.normalizePath(artifact.computePathInSolution("/")); //$NON-NLS-1$
			return path.equals(DeltaAssetFileBuilder.normalizePath(pattern)) || artifact.getName().equals(pattern);
		default:
			return false;
		}
	}

	/**
	 * @return the constraints of the asset type on the artifacts the manifest does not meet
	 */
	public ArtifactConstraintValidationError[] validateArtifactConstraints() {
		List<ArtifactConstraintValidationError> errors = new ArrayList<ArtifactConstraintValidationError>();
		List<Artifact> artifacts = null;
		for (ConstraintGrouping grouping : groupings()) {
			if (!(grouping instanceof ArtifactGrouping))
				continue;
			if (artifacts == null)
				artifacts = getFileArtifacts();
			for (Object o : ((ArtifactGrouping) grouping).getConstraints()) {
				ArtifactConstraint constraint = (ArtifactConstraint) o;
				int actual = 0;
				for (Artifact artifact : artifacts) {
					if (matches(artifact, constraint.getMatchType(), constraint.getType()))
						actual++;
				}
				if (!countMatches(constraint.getCountType(), constraint.getCount(), actual)) {
					errors.add(new ArtifactConstraintValidationError(message("manifestvalidationerror.artifact.count", //$NON-NLS-1$
							"The asset must have {0} artifacts of {1} {2}; it has {3}.", //$NON-NLS-1$
							countText(constraint.getCountType(), constraint.getCount()), constraint.getMatchType().getName(), constraint.getType(),
							actual)));
				}
			}
		}
		return errors.toArray(new ArtifactConstraintValidationError[errors.size()]);
	}

	/**
	 * @return the constraints of the asset type on the relationships the manifest does not meet
	 */
	public RelationshipConstraintValidationError[] validateRelationshipConstraints() {
		List<RelationshipConstraintValidationError> errors = new ArrayList<RelationshipConstraintValidationError>();
		if (builder == null)
			return new RelationshipConstraintValidationError[0];
		List<RelatedAsset> related = builder.getRelatedAssets();
		if (related == null)
			related = new ArrayList<RelatedAsset>(0);
		Map<RelatedAsset, String> typeURIs = new HashMap<RelatedAsset, String>();
		for (ConstraintGrouping grouping : groupings()) {
			if (!(grouping instanceof RelationshipGrouping))
				continue;
			RelationshipGrouping relationshipGrouping = (RelationshipGrouping) grouping;
			Set<String> allowed = new HashSet<String>();
			for (RelationshipConstraint constraint : relationshipGrouping.getConstraints()) {
				allowed.add(constraint.getRelationship());
				String requiredType = UtilitiesCommon.isEmptyString(constraint.getRequiredAssetType()) ? null
						: Utilities.createClassificationSchemaURIString(constraint.getRequiredAssetType(), builder.getManifestResourceSet());
				int actual = 0;
				for (RelatedAsset relatedAsset : related) {
					if (!UtilitiesCommon.objectsEqual(constraint.getRelationship(), relatedAsset.getRelationshipType()))
						continue;
					if (requiredType != null) {
						if (!typeURIs.containsKey(relatedAsset))
							typeURIs.put(relatedAsset, getAssetTypeURIString(relatedAsset.getAssetId(), relatedAsset.getAssetVersion()));
						if (!requiredType.equals(typeURIs.get(relatedAsset)))
							continue;
					}
					actual++;
				}
				if (!countMatches(constraint.getCountType(), constraint.getCount(), actual)) {
					String relationship = getRelationshipDisplayName(constraint.getRelationship());
					String text = requiredType == null ? message("manifestvalidationerror.relationship.count", //$NON-NLS-1$
							"The asset must have {0} {1} relationships; it has {2}.", countText(constraint.getCountType(), constraint.getCount()), //$NON-NLS-1$
							relationship, actual) : message("manifestvalidationerror.relationship.typecount", //$NON-NLS-1$
							"The asset must have {0} {1} relationships to assets of type {2}; it has {3}.", //$NON-NLS-1$
							countText(constraint.getCountType(), constraint.getCount()), relationship, getAssetTypeName(requiredType), actual);
					errors.add(new RelationshipConstraintValidationError(text));
				}
			}
			if (relationshipGrouping.isOnlyThese()) {
				Set<String> reported = new HashSet<String>();
				for (RelatedAsset relatedAsset : related) {
					String type = relatedAsset.getRelationshipType();
					if (!allowed.contains(type) && reported.add(type)) {
						errors.add(new RelationshipConstraintValidationError(message("manifestvalidationerror.relationship.notallowed", //$NON-NLS-1$
								"The asset type does not allow {0} relationships.", getRelationshipDisplayName(type)))); //$NON-NLS-1$
					}
				}
			}
		}
		return errors.toArray(new RelationshipConstraintValidationError[errors.size()]);
	}

	/**
	 * Checks the categorizations the XML artifacts of the manifest call for: where an artifact
	 * matching the file types of a constraint holds, at the constraint's XPath, a value the
	 * constraint's pattern finds, the asset must be categorized by each of its categories.
	 * 
	 * @return the categorizations missing
	 */
	public CategorizationConstraintValidationError[] validateCategorizationConstraints() {
		List<CategorizationConstraintValidationError> errors = new ArrayList<CategorizationConstraintValidationError>();
		List<Artifact> artifacts = null;
		Set<URI> categorized = null;
		for (ConstraintGrouping grouping : groupings()) {
			if (!(grouping instanceof XMLArtifactConstraintGrouping))
				continue;
			if (artifacts == null) {
				artifacts = getFileArtifacts();
				categorized = getCategorizations();
			}
			for (Object o : ((XMLArtifactConstraintGrouping) grouping).getConstraints()) {
				XMLArtifactCategoryConstraint constraint = (XMLArtifactCategoryConstraint) o;
				if (UtilitiesCommon.isEmptyString(constraint.getXpath()) || UtilitiesCommon.isEmptyString(constraint.getXMatchPattern()))
					continue;
				for (Artifact artifact : artifacts) {
					if (isCategorizing(constraint, artifact)) {
						for (Object categoryURI : constraint.getCategoryURIs()) {
							URI uri = Utilities.createClassificationSchemaURI((String) categoryURI, builder.getManifestResourceSet());
							if (!categorized.contains(uri)) {
								errors.add(new CategorizationConstraintValidationError(message("manifestvalidationerror.categorization.required", //$NON-NLS-1$
										"The artifact {0} requires the asset to be categorized by {1}.", artifact.getName(), //$NON-NLS-1$
										uri.fragment() != null ? uri.fragment() : uri.toString())));
							}
						}
					}
				}
			}
		}
		return errors.toArray(new CategorizationConstraintValidationError[errors.size()]);
	}

	private boolean isCategorizing(XMLArtifactCategoryConstraint constraint, Artifact artifact) {
		boolean match = false;
		for (Iterator<?> it = constraint.getArtifactMatches().iterator(); it.hasNext() && !match;) {
			ArtifactMatch artifactMatch = (ArtifactMatch) it.next();
			match = matches(artifact, artifactMatch.getMatchType(), artifactMatch.getMatchPattern());
		}
		if (!match)
			return false;
		ArtifactAccessor accessor = getArtifactAccessor();
		InputStream content = accessor == null ? null : accessor.getArtifactContent(artifact);
		if (content == null)
			return false;
		try {
			NamespaceMapping[] mappings = constraint.getNamespaces().toArray(new NamespaceMapping[constraint.getNamespaces().size()]);
			Object result = XMLUtility.evaluateXPathExpression(content, constraint.getXpath(), mappings);
			if (result == null || result instanceof List && ((List<?>) result).isEmpty())
				return false;
			return Pattern.compile(constraint.getXMatchPattern()).matcher(XMLUtility.getStringValue(result)).find();
		} catch (PatternSyntaxException e) {
			logger.warn("Invalid pattern of XML artifact constraint: " + constraint.getXMatchPattern(), e); //$NON-NLS-1$
			return false;
		} catch (Exception e) {
			// not an XML document
			if (logger.isDebugEnabled())
				logger.debug("Unable to evaluate " + constraint.getXpath() + " on " + artifact.getName(), e); //$NON-NLS-1$ //$NON-NLS-2$
			return false;
		} finally {
			try {
				content.close();
			} catch (IOException e) {
				// ignore
			}
		}
	}

	/**
	 * @return the URIs of the categories the manifest is categorized by
	 */
	private Set<URI> getCategorizations() {
		Set<URI> uris = new HashSet<URI>();
		for (ManifestAccessor.ClassificationInfo info : builder.getClassificationInfos().values()) {
			for (NodeDescriptor descriptor : info.getNodeDescriptors()) {
				uris.add(EcoreUtil.getURI(descriptor));
			}
		}
		return uris;
	}
}
