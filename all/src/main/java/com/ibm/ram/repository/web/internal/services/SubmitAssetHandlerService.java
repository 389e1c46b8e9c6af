/*
 * Serves the related-assets step of asset submission, using a SubmitAssetHandler kept in the HTTP
 * session under "submitAssetHandler". getRelatedAssets first builds a tree of Relationship, then
 * Constraint, then nested Constraint from the first RelationshipGrouping of the submission's
 * groupings. It then hangs each RelatedAsset from the manifest builder on the best-matching node
 * as a RelationshipEntry. getAvailableRelationships lists every relationship type, sorted by
 * display name for the session locale, unless that grouping allows only its own constraints.
 * Service calls store the session handler in an instance field that getAssetTypeFromUri reads, and
 * lazily built caches for asset types, the relationship lookup and the locale persist on the
 * instance across calls.
 */
package com.ibm.ram.repository.web.internal.services;

import com.ibm.ram.common.emf.ConstraintGrouping;
import com.ibm.ram.common.emf.ConstraintMatch;
import com.ibm.ram.common.emf.RelationshipConstraint;
import com.ibm.ram.common.emf.RelationshipGrouping;
import com.ibm.ram.common.util.RAMURLDecoder;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.defaultprofile.RelatedAsset;
import com.ibm.ram.defaultprofile.util.Utilities;
import com.ibm.ram.internal.common.util.RelationshipRangeUtility;
import com.ibm.ram.internal.common.util.SessionHandler;
import com.ibm.ram.internal.common.util.XmlParser;
import com.ibm.ram.internal.json.JsonUtil;
import com.ibm.ram.internal.json.pojo.Constraint;
import com.ibm.ram.internal.json.pojo.RangeRelationshipEntry;
import com.ibm.ram.internal.json.pojo.Relationship;
import com.ibm.ram.internal.json.pojo.RelationshipEntry;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.core.AssetRelationshipManager;
import com.ibm.ram.repository.core.AssetTypeManager;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.sdo.AssetRelationType;
import com.ibm.ram.repository.sdo.AssetType;
import com.ibm.ram.repository.sdo.SDOFactory;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.web.upload.SubmitAssetHandler;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

/**
 * Web service for getting or setting data associated with the {@link SubmitAssetHandler submit asset} step in the submit asset process
 * 
 * 
 */
@InternalService
public class SubmitAssetHandlerService {

	/**
	 * Prefix joined with a constraint's required-type string to form the asset type URI compared
	 * against nested constraint URIs in addConstraint.
	 */
	public static final String TYPES_PREFIX = "internal/types/";

	/**
	 * set to the id of the submit asset call to verify that the {@link SubmitAssetHandler submit handler}
	 * has not been cleared.
	 */
	public static final String SUBMIT_ID = "submitId";
	/**
	 * Returned by isValidSubmitId when the id is empty or matches the handler's id.
	 */
	protected static final String VALID = "valid";
	/**
	 * Returned by isValidSubmitId when there is no handler in the session or the ids differ.
	 */
	protected static final String INVALID = "invalid";
	private static Logger logger = Logger.getLogger(SubmitAssetHandlerService.class);
	/**
	 * Cache from required-type string to AssetType; a failed lookup is stored as NO_FOUND_TYPE so
	 * that string is not looked up again on this instance.
	 */
	private HashMap repTypes;
	private Locale locale;
	/**
	 * Set from the session by the service calls; getAssetTypeFromUri reads its manifest resource
	 * set, so it must be assigned before constraints are built.
	 */
	private SubmitAssetHandler handler;
	/**
	 * Cache keyed by asset id concatenated directly with version, used while placing related
	 * assets into the tree.
	 */
	private Map<String, AssetType> typeMap;

	/**
	 * Sentinel for type lookups that threw AssetTypeNotFoundException; compared by identity and
	 * turned into null before it leaves getAssetTypeFromUri.
	 */
	private static final AssetType NO_FOUND_TYPE = SDOFactory.eINSTANCE.createAssetType();

	/**
	 * Retrieves the current set of related assets.
	 * 
	 * @param user
	 *            The user making the request
	 * @param parameters
	 *            The set of request parameters
	 * @return The list of related assets
	 */
	@InternalServiceGet
	public List<Relationship> getRelatedAssets(IUser user, Map parameters) {
		// The session comes in the parameters map; with no handler stored there, the result is an
		// empty list.
		HttpSession session = (HttpSession) parameters.get("session");
		handler = (SubmitAssetHandler) session.getAttribute("submitAssetHandler");
		if (handler == null)
			return Collections.emptyList();
		// Constraint nodes must exist before assets are loaded, because addAssetToTree places each
		// asset under a matching constraint and only otherwise creates an unconstrained bucket.
		List<Relationship> rels = getConstrainedRelationships(handler);
		loadRelationshipsIntoTree(handler, rels);
		return rels;
	}

	/**
	 * Retrieves the set of relationships that the user can select to create relationships
	 * 
	 * @param user
	 *            The user making the request
	 * @param parameters
	 *            The set of request parameters
	 * @return The list of relationships that the user can select to create relationships
	 */
	@InternalServiceGet
	public List<Relationship> getAvailableRelationships(IUser user, Map parameters) {
		HttpSession session = (HttpSession) parameters.get("session");
		handler = (SubmitAssetHandler) session.getAttribute("submitAssetHandler");
		if (handler == null)
			return Collections.emptyList();
		// When the relationship grouping is marked only-these, null is returned instead of a list,
		// so no free choice of relationship type is offered.
		if (allowOnlyConstraintRelationships(handler))
			return null;
		// Assigning the field here lets later getRelationshipLookup calls reuse the same lookup
		// tables.
		relLookup = AssetRelationshipManager.getInstance().getLookupTables();
		List<AssetRelationType> relationshipTypes = new ArrayList<AssetRelationType>(relLookup.getAssetRelationsCollection());
		Collections.sort(relationshipTypes, new Comparator() {
			// The collator is built once per sort in the initializer, from the session locale, and
			// compares display names.
			Collator nlsCollator;
			{
				nlsCollator = Collator.getInstance(getLocale());
			}

			@Override
			public int compare(Object o1, Object o2) {
				AssetRelationType at1 = (AssetRelationType) o1;
				AssetRelationType at2 = (AssetRelationType) o2;
				return nlsCollator.compare(at1.getDisplayName(), at2.getDisplayName());
			}
		});
		List<Relationship> rels = new ArrayList<Relationship>();
		for (ListIterator<AssetRelationType> iter = relationshipTypes.listIterator(); iter.hasNext();) {
			AssetRelationType relType = iter.next();
			// Each entry carries the display name as its name and the internal relationship name
			// as its type.
			Relationship rel = new Relationship();
			rel.setName(relType.getDisplayName());
			rel.setType(relType.getName());
			rels.add(rel);
		}
		return rels;
	}

	/**
	 * Only the first RelationshipGrouping decides; with no such grouping the answer is false.
	 */
	private boolean allowOnlyConstraintRelationships(SubmitAssetHandler handler) {
		List groupings = handler.getSubmitAssetInfo().getAssetTypeGroupings();
		for (Iterator iter = groupings.iterator(); iter.hasNext();) {
			ConstraintGrouping cg = (ConstraintGrouping) iter.next();
			if (cg instanceof RelationshipGrouping) {
				RelationshipGrouping rel = (RelationshipGrouping) cg;
				return rel.isOnlyThese();
			}
		}
		return false;
	}

	/**
	 * Returns an empty list while the submission still has the handler's dummy asset type;
	 * otherwise only the constraints of the first RelationshipGrouping are merged in.
	 */
	private List<Relationship> getConstrainedRelationships(SubmitAssetHandler handler) {
		AssetType assetType = handler.getSubmitAssetInfo().getAssetType();
		if (assetType == handler.getDummyAssetType())
			return new ArrayList<Relationship>();
		List<Relationship> rels = new ArrayList<Relationship>();
		List groupings = handler.getSubmitAssetInfo().getAssetTypeGroupings();
		for (Iterator iter = groupings.iterator(); iter.hasNext();) {
			ConstraintGrouping cg = (ConstraintGrouping) iter.next();
			if (cg instanceof RelationshipGrouping) {
				RelationshipGrouping rel = (RelationshipGrouping) cg;
				List relationshipConstraints = rel.getConstraints();
				for (Iterator iterator = relationshipConstraints.iterator(); iterator.hasNext();) {
					RelationshipConstraint constraint = (RelationshipConstraint) iterator.next();
					addConstraint(rels, constraint);
				}
				return rels;
			}
		}
		return rels;
	}

	/**
	 * Merges one RelationshipConstraint into the tree. Within the first relationship of the same
	 * type, the first existing constraint whose asset type URI is empty acts as a catch-all. An
	 * any-type constraint tightens the catch-all's range, and a typed one is merged among its
	 * children. Example: with a catch-all under "uses", a typed constraint for X adds or tightens
	 * the child whose URI matches "internal/types/X".
	 */
	private void addConstraint(List<Relationship> rels, RelationshipConstraint constraint) {
		boolean added = false;
		// An empty required type means the constraint applies to any asset type, and the name and
		// URI stay empty strings.
		boolean any = UtilitiesCommon.isEmptyString(constraint.getRequiredAssetType());
		final AssetType requiredType = any ? null : getAssetTypeFromUri(constraint.getRequiredAssetType());
		// Falls back to the raw required-type string as the name when the type cannot be resolved.
		final String assetTypeName = any ? "" : requiredType != null ? requiredType.getName() : constraint.getRequiredAssetType();
		final String assetTypeUri = any ? "" : TYPES_PREFIX + constraint.getRequiredAssetType();
		for (Relationship entry : rels) {
			if (UtilitiesCommon.stringsEqualOrEmpty(entry.getType(), constraint.getRelationship())) {
				for (Constraint constraintsEntry : entry.getConstraints()) {
					boolean anyConstraint = UtilitiesCommon.isEmptyString(constraintsEntry.getAssetTypeUri());
					// Constraints that already name an asset type are skipped; only a catch-all
					// receives the merge.
					if (!anyConstraint) {
						continue;
					}
					if (any) {
						modifyConstraintRange(constraint, constraintsEntry);
						added = true;
					} else {
						addConstraint(constraintsEntry, constraint, assetTypeName, assetTypeUri);
						added = true;
					}
					// Only the first catch-all of the relationship is used.
					break;
				}
				// No catch-all exists, so the new constraint joins the relationship; an any-type
				// one first takes the existing constraints as its children, becoming their parent.
				if (!added) {
					Constraint c = new Constraint(constraint, assetTypeName);
					if (any && !entry.getConstraints().isEmpty()) {
						c.getConstraints().addAll(entry.getConstraints());
						entry.getConstraints().clear();
					}
					entry.addConstraint(c);
					added = true;
					// Stops at the first relationship of the matching type.
					break;
				}
			}
		}
		// No relationship of this type is listed yet, so one is created with its display name from
		// the lookup tables.
		if (!added) {
			Relationship rel = new Relationship();
			rel.setType(constraint.getRelationship());
			rel.setName(getRelationshipLookup().getDisplayNameFromName(constraint.getRelationship()));
			Constraint c = new Constraint(constraint, assetTypeName);
			rel.addConstraint(c);
			rels.add(rel);
		}
	}

	/**
	 * Tightens the range of the first child with the same type URI; with no such child, a new
	 * constraint is appended under the catch-all.
	 */
	private void addConstraint(Constraint constraintsEntry, RelationshipConstraint constraint, String assetTypeName, String assetTypeUri) {
		for (Constraint c : constraintsEntry.getConstraints()) {
			if (UtilitiesCommon.stringsEqualOrEmpty(c.getAssetTypeUri(), assetTypeUri)) {
				modifyConstraintRange(constraint, c);
				return;
			}
		}
		Constraint c = new Constraint(constraint, assetTypeName);
		constraintsEntry.addConstraint(c);
	}

	/**
	 * EXACTLY and SAME_OR_MORE only raise the minimum; every other count type only lowers the
	 * maximum. Example: min 1 and max 10, then EXACTLY 3 gives min 3 and max 10, and a later
	 * other-type count of 5 gives max 5.
	 */
	private void modifyConstraintRange(RelationshipConstraint constraint, Constraint constraintsEntry) {
		if (constraint.getCountType() == ConstraintMatch.EXACTLY_LITERAL
				|| constraint.getCountType() == ConstraintMatch.SAME_OR_MORE_LITERAL) {
			if (constraint.getCount() > constraintsEntry.getMinCount()) {
				constraintsEntry.setMinCount(constraint.getCount());
			}
		} else {
			if (constraint.getCount() < constraintsEntry.getMaxCount()) {
				constraintsEntry.setMaxCount(constraint.getCount());
			}
		}
	}

	/**
	 * Each related asset gets its type URI, which stays empty when the asset is not found. Range
	 * relationships share one RangeRelationshipEntry per asset id, created on first sight and
	 * added to the tree. Every occurrence, including the first, is added to that entry as an
	 * "assetInRange" child with its relationship info cleared.
	 */
	private void loadRelationshipsIntoTree(SubmitAssetHandler handler, List<Relationship> rels) {
		if (handler.getManifestBuilder().getRelatedAssets().isEmpty())
			return;
		for (Iterator iterator = handler.getManifestBuilder().getRelatedAssets().iterator(); iterator.hasNext();) {
			RelatedAsset relatedAsset = (RelatedAsset) iterator.next();

			String type = "";
			// Looked up through typeMap, so each asset id and version pair is fetched from the
			// AssetManager once.
			AssetType aType = getAssetTypeFromCache(relatedAsset.getAssetId(), relatedAsset.getAssetVersion());
			if (aType != null) {
				type = aType.getURI();
			}
			if (RelationshipRangeUtility.isRangeRelationship(relatedAsset)) {
				RangeRelationshipEntry entry = getRangeRelatedAssetEntry(rels, relatedAsset);
				if (entry == null) {
					entry = new RangeRelationshipEntry(relatedAsset, type);
					addAssetToTree(rels, relatedAsset.getRelationshipType(), entry);
				}
				RelationshipEntry r = new RelationshipEntry(relatedAsset, type);
				r.setJsObjType("assetInRange");
				r.setRelationshipInfo(null);
				entry.addRangeRelatedAssets(r);
			} else {
				RelationshipEntry r = new RelationshipEntry(relatedAsset, type);
				addAssetToTree(rels, relatedAsset.getRelationshipType(), r);
			}
		}
	}

	/**
	 * Within the first relationship of a matching type, only the first top-level constraint is
	 * searched: its children's entries, then its own, with that result returned directly.
	 */
	private RangeRelationshipEntry getRangeRelatedAssetEntry(List<Relationship> rels, RelatedAsset relatedAsset) {
		for (Iterator iterator = rels.iterator(); iterator.hasNext();) {
			Relationship rel = (Relationship) iterator.next();
			String relationship = rel.getType();
			if (relatedAsset.getRelationshipType().equals(relationship)) {
				List<Constraint> constraints = rel.getConstraints();
				for (Iterator iterator2 = constraints.iterator(); iterator2.hasNext();) {
					Constraint c = (Constraint) iterator2.next();
					for (Iterator iterator3 = c.getConstraints().iterator(); iterator3.hasNext();) {
						Constraint c2 = (Constraint) iterator3.next();
						RangeRelationshipEntry e = searchForRangeRelatedAssetEntry(relatedAsset, c2.getRelatedAssets());
						if (e != null) {
							return e;
						}
					}
					return searchForRangeRelatedAssetEntry(relatedAsset, c.getRelatedAssets());
				}

			}
		}
		return null;
	}

	/**
	 * Only RangeRelationshipEntry items are considered, matched by asset id.
	 */
	private RangeRelationshipEntry searchForRangeRelatedAssetEntry(RelatedAsset relatedAsset, List<RelationshipEntry> assets) {
		for (Iterator iterator3 = assets.iterator(); iterator3.hasNext();) {
			RelationshipEntry relationshipEntry = (RelationshipEntry) iterator3.next();
			if (relationshipEntry instanceof RangeRelationshipEntry) {
				if (UtilitiesCommon.stringsEqualOrEmpty(relationshipEntry.getAssetId(), relatedAsset.getAssetId()))
					return (RangeRelationshipEntry) relationshipEntry;
			}
		}
		return null;
	}

	/**
	 * Placement order within the matching relationship: a child constraint with exactly the
	 * asset's type URI, then a constraint whose URI is empty or equal, and finally the last
	 * non-constraint bucket, created if none exists. With no matching relationship, a new one is
	 * created holding one unconstrained Constraint.
	 */
	private void addAssetToTree(List<Relationship> rels, String relationshipType, RelationshipEntry r) {
		for (Iterator iterator = rels.iterator(); iterator.hasNext();) {
			Relationship rel = (Relationship) iterator.next();
			String relationship = rel.getType();
			if (relationshipType.equals(relationship)) {
				List<Constraint> constraints = rel.getConstraints();
				Constraint unconstrained = null;
				for (Iterator iterator2 = constraints.iterator(); iterator2.hasNext();) {
					Constraint c = (Constraint) iterator2.next();
					for (Iterator iterator3 = c.getConstraints().iterator(); iterator3.hasNext();) {
						Constraint c2 = (Constraint) iterator3.next();
						String assetType = c2.getAssetTypeUri();
						// Child constraints need an exact URI match, so an empty child URI does
						// not catch all types here.
						if (c2.isConstraint() && r.getAssetTypeUri().equals(assetType)) {
							c2.addRelationshipEntry(r);
							return;
						}
					}

					String assetType = c.getAssetTypeUri();
					if (c.isConstraint() && (UtilitiesCommon.isEmptyString(assetType) || r.getAssetTypeUri().equals(assetType))) {
						c.addRelationshipEntry(r);
						return;
					}
					if (!c.isConstraint()) {
						unconstrained = c;
					}
				}
				if (unconstrained == null) {
					unconstrained = new Constraint();
					rel.addConstraint(unconstrained);
				}
				unconstrained.addRelationshipEntry(r);
				return;
			}
		}
		Relationship rel = new Relationship();
		rel.setType(relationshipType);
		rel.setName(getRelationshipLookup().getDisplayNameFromName(relationshipType));
		Constraint c = new Constraint();
		c.addRelationshipEntry(r);
		rel.addConstraint(c);
		rels.add(rel);
	}

    /**
     * Get the suggested relationships for the asset being submitted
     * 
     * @param user
     *            The user object associated with the current web request
     * @param parameters
     *            Parameters from the current web request, only the session is used
     * 
     * @return A list of suggested relationships
     */
	@SuppressWarnings("unchecked")
	@InternalServiceGet
	public List<XmlParser.SuggestedRelationship> getSuggestedRelationships(IUser user, Map parameters) {
		final HttpSession session = (HttpSession) parameters.get("session");
		handler = (SubmitAssetHandler) session.getAttribute("submitAssetHandler");
		if (handler == null)
			return Collections.emptyList();
		// Suggested relationships come straight from the handler's SubmitAssetRelationship.
		return handler.getSubmitAssetRelationship().getSuggestedRelationships();
	}

    /**
     * Add a new related asset
     * 
     * @param user
     *            The user object associated with the current web request
     * @param parameters
     *            Parameters from the current web request, the session and the posted OSLC results
     * 
     * @return Always null
     */
	@InternalServiceGet
	public String addRelatedAssets(IUser user, Map parameters) {
		final HttpSession session = (HttpSession) parameters.get("session");
		// Reads the handler into a local variable, leaving the instance field unchanged.
		SubmitAssetHandler handler = (SubmitAssetHandler) session.getAttribute("submitAssetHandler");
		if (handler != null) {
			String postData = (String) parameters.get("postData");
			if (postData != null) {
				// Keys are normalized before Gson parsing so that they match the field names of
				// OSLCResults and Result.
				postData = normalizeJson(postData);
				OSLCResults oslcResults = JsonUtil.getGson().fromJson(postData, OSLCResults.class);
				Result[] results = oslcResults.getResults();
				if (results != null) {
					for (Result result : results) {
						// Each result URL is split into guid and version by getGuidVersion.
						getGuidVersion(result.getUrl());
					}
				}
			}
		}

		return null;
	}

	/**
	 * 
	 * JSON parsing error avoidance for maps and arrays : messes with legit quoted ':' colons
	 */
	private String normalizeJson(String json) {
		if (json != null) {
			return json.replaceAll("(\"[^\"]+):([^\"]+\" *:)", "$1_$2");
		}
		return null;
	}

	/**
	 * Reads the URL-decoded path segments after "oslc/assets/". Example:
	 * ".../oslc/assets/ABC/1.0/x" gives {"ABC","1.0"}, while ".../oslc/assets/ABC" and
	 * ".../oslc/assets/ABC/" both give {"ABC",null}. The result is null when the marker is absent.
	 */
	private String[] getGuidVersion(String url) {
		int i = url.indexOf("oslc/assets/");
		if (i > -1) {
			i += "oslc/assets/".length();
			int j = url.indexOf("/", i);
			String guid = null;
			String version = null;
			if (j > -1) {
				guid = RAMURLDecoder.decode(url.substring(i, j));
				if (j < url.length() - 1) {
					i = j + 1;
					j = url.indexOf("/", i);
					if (j > -1) {
						version = RAMURLDecoder.decode(url.substring(i, j));
					} else
						version = RAMURLDecoder.decode(url.substring(i));
				}
			} else {
				guid = RAMURLDecoder.decode(url.substring(i));
			}
			return new String[] { guid, version };
		}
		return null;
	}

	private AssetRelationshipManager.AssetRelationTypesLookup relLookup;

	/**
	 * Built on first use and then reused by this instance.
	 */
	private AssetRelationshipManager.AssetRelationTypesLookup getRelationshipLookup() {
		if (relLookup == null) {
			relLookup = AssetRelationshipManager.getInstance().getLookupTables();
		}
		return relLookup;
	}

	/**
	 * The type string is resolved through the classification schema URI in the handler's manifest
	 * resource set, so the handler field must already be set; unknown types give null.
	 */
	private AssetType getAssetTypeFromUri(String typeURI) {
		if (repTypes == null)
			repTypes = new HashMap();
		AssetType t = (AssetType) repTypes.get(typeURI);
		if (t == null) {
			try {
				repTypes.put(typeURI,
						t = AssetTypeManager.getInstance().getAssetType(
								Utilities.getClassificationSchemaURIString(typeURI, handler.getManifestBuilder().getManifestResourceSet())));
			} catch (IRepositoryAccess.AssetTypeNotFoundException e) {
				repTypes.put(typeURI, t = NO_FOUND_TYPE);
			}
		}
		return t != NO_FOUND_TYPE ? t : null;
	}

	/**
	 * Taken from SessionHandler on the first call and kept for the life of this instance.
	 */
	protected Locale getLocale() {
		if (locale == null) {
			locale = SessionHandler.getSessionHandler().getLocale();
		}
		return locale;
	}

	/**
	 * An asset that is not found is logged at info level, and null is returned.
	 */
	private AssetType getAssetTypeFromCache(String assetId, String version) {
		if (typeMap == null) {
			typeMap = new HashMap<String, AssetType>();
		}
		AssetType aType = typeMap.get(assetId + version);
		if (aType == null) {
			try {
                aType = AssetManager.getInstance().getAssetType(assetId, version, false);
			} catch (IRepositoryAccess.AssetNotFoundException e) {
				logger.info("Unable to find asset with guid=" + assetId + ", version=" + version, e);
			}
			typeMap.put(assetId + version, aType);
		}
		return aType;
	}

	/**
	 * Gson target for the posted OSLC results; the field names match the keys after normalizeJson.
	 */
	public static class OSLCResults {
		private Result[] oslc_results;
		private String relationshipType;

		public Result[] getResults() {
			return oslc_results;

		}

		public void setRelationshipType(String relationshipType) {
			this.relationshipType = relationshipType;
		}

		public String getRelationshipType() {
			return relationshipType;
		}
	}

	/**
	 * One OSLC result, with its label and the resource URL that getGuidVersion parses.
	 */
	public static class Result {
		private String oslc_label;
		private String rdf_resource;

		public String getLabel() {
			return oslc_label;
		}

		public String getUrl() {
			return rdf_resource;
		}
	}

	/**
	 * Determines if the submit id passed matches the handler object value
	 * 
	 * @param user
	 *            The user
	 * @param parameters
	 *            The set of parameters submitted with the request
	 * @return Either VALID or INVALID
	 */
	@InternalServiceGet
	public String isValidSubmitId(IUser user, Map parameters) {
		// A missing or empty submit id counts as valid; otherwise the handler must exist and its
		// id must equal the posted one.
		String submitId = (String) parameters.get(SUBMIT_ID);
		if (UtilitiesCommon.isEmptyString(submitId))
			return VALID;
		final HttpSession session = (HttpSession) parameters.get("session");
		handler = (SubmitAssetHandler) session.getAttribute("submitAssetHandler");
		if (handler == null)
			return INVALID;
		return UtilitiesCommon.objectsEqual(handler.getSubmitId(), submitId) ? VALID : INVALID;
	}
}
