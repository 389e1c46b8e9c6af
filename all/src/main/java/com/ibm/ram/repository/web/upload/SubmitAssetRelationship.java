package com.ibm.ram.repository.web.upload;

import com.ibm.ram.common.data.AssetIdentification;
import com.ibm.ram.common.util.RelationshipConstraintValidationError;
import com.ibm.ram.defaultprofile.RelatedAsset;
import com.ibm.ram.internal.common.util.RelationshipRangeUtility;
import com.ibm.ram.internal.common.util.XmlParser;
import com.ibm.ram.internal.json.JsonUtil;
import com.ibm.ram.internal.json.pojo.Constraint;
import com.ibm.ram.internal.json.pojo.Relationship;
import com.ibm.ram.internal.json.pojo.RelationshipEntry;
import com.ibm.ram.internal.json.pojo.RelationshipList;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.web.bundles.WebMessages;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.faces.application.FacesMessage;

import org.apache.log4j.Logger;

/**
 * Support class for the references to other assets page.
 */
public class SubmitAssetRelationship extends SubmitAssetPageBase {
	private Logger logger = Logger.getLogger(SubmitAssetRelationship.class); //$NON-NLS-1$

	private SubmitAssetHandler handler;

	/**
	 * Create the page
	 */
	public SubmitAssetRelationship(SubmitAssetHandler handler) {
		this.handler = handler;
	}

	/**
	 * Set the saved JSON string which represents the asset relationships
	 * 
	 * @param json
	 *            A string representing the list of relationships
	 */
	public void setRelatedAssetsJson(String json) {
		// An empty string leaves the existing relationships untouched. Any non-empty string
		// replaces all of them.
		if (json.length() == 0)
			return; // there isn't anything to parse

		// The list is cleared before parsing so the builder holds exactly what the JSON describes.
		handler.getManifestBuilder().getRelatedAssets().clear(); // clear out
																	// old
																	// relationships

		RelationshipList l = JsonUtil.getGson().fromJson(json, RelationshipList.class);
		for (Relationship relationship : l.getRelationships()) {
			// Duplicate tracking is per relationship. One asset id and version is added once
			// within a relationship, even across nested constraints, but may appear again under
			// another relationship. Deduplication depends on how AssetIdentification defines
			// equality.
			Set addedRels = new HashSet();

			List<Constraint> constraints =
					relationship.getConstraints();
			processConstraints(addedRels, relationship, constraints);
		}
	}

	private void processConstraints(Set addedRels,
			Relationship relationship, List<Constraint> constraints) {
		for (Constraint constraint : constraints) {
			// process the nested constraints
			List<Constraint> nestedConstraints = constraint.getConstraints();
			// Nested constraints are processed before the constraint's own entries, so nested
			// entries are added first and win the duplicate check.
			processConstraints(addedRels,
					relationship, nestedConstraints);
			
			List<RelationshipEntry> relatedAssets = constraint.getRelatedAssets();
			for (RelationshipEntry relationshipEntry : relatedAssets) {
				AssetIdentification asset =
						new AssetIdentification(relationshipEntry
								.getAssetId(), relationshipEntry
								.getVersion());
				if (!addedRels.contains(asset)) {
					handler.getManifestBuilder().addRelatedAsset(relationshipEntry
							.getName(), relationshipEntry.getAssetId(),
							relationshipEntry.getVersion(),
							relationship.getType(),
							RelationshipRangeUtility
									.convertToString(relationshipEntry
											.getRelationshipInfo()));
					addedRels.add(asset);
				}
			}
		}
	}

	/**
	 * Get the the saved JSON string representation of the related assets
	 * 
	 * @return always an empty string
	 */
	public String getRelatedAssetsJson() {
		return "";
	}

	/**
	 * Relationship errors are reported as INFO until a next or finish action has run, and as ERROR
	 * afterwards. This class never resets the flag to false.
	 */
	private boolean displayErrors = false;

	/**
	 * Go to the next action in the wizard. Keep the existing URL
	 * 
	 * @return The next action in the wizard. Null indicates that the action is
	 *         not allowed
	 */
	public String doNextAction() {
		processPageChanges();

		// determine what next page to go to
		String wizardPage = handler.getHiddenURL();
		// A hidden URL naming another page navigates there. One naming this page stays here and
		// returns "". A missing or empty URL advances with "next". The URL is cleared in every
		// case.
		if (wizardPage != null && wizardPage.length() > 0 && wizardPage.indexOf("AssetRelationship") == -1) {
			handler.setHiddenURL(null);
			return handler.goToPage(wizardPage);
		}
		handler.setHiddenURL(null);
		if (wizardPage != null && wizardPage.length() > 0 && wizardPage.indexOf("AssetRelationship") != -1) {
			return "";
		}
		return "next";
	}

	private void processPageChanges() {
		// Changed relationships drop the cached review options and lifecycle so they are
		// recomputed, then the change flag is reset.
		if (handler.isPageChanges()) {
			// relationships have changed, removed cached review options
			handler.setReviewOptions(null);
			handler.setLifecycle(null);
			handler.setPageChanges(false);
		}

		displayErrors = true;
		List errors = getRelationshipConstraintsErrors();
		// A summary message is added first, then each individual error, all as global messages
		// with a null client id.
		if (!errors.isEmpty()) {
			// relationships need to be fixed before completing the process
			handler.getFacesContext().addMessage(
					null,
					new FacesMessage(FacesMessage.SEVERITY_ERROR,
							WebMessages
									.getString("submit_wiz_associate_bean_12"),
							null));
			Iterator iter = errors.iterator();
			while (iter.hasNext())
				handler.getFacesContext().addMessage(null, (FacesMessage) iter.next());
		}
	}

	/**
	 * Invoked when the wizard is finished.
	 */
	public void doFinishAction() {
		processPageChanges();
	}

	/**
	 * Can the submit asset process be completed?
	 * 
	 * @return Can the submit asset process be completed
	 */
	public boolean isCompleted() {
		return getRelationshipConstraintsErrors().isEmpty();
	}

	/**
	 * Get relationship errors
	 * 
	 */
	public List getRelationshipConstraintsErrors() {
		// ensure that the relationship constraints are validated
		List errors = new ArrayList();
		// Validation runs afresh on every call and nothing is cached, so each isCompleted or
		// getter call revalidates.
		RelationshipConstraintValidationError[] relationshipErrors = handler
				.getValidationManager().validateRelationshipConstraints();
		for (int i = 0; i < relationshipErrors.length; i++)
			errors.add(new FacesMessage(
					displayErrors ? FacesMessage.SEVERITY_ERROR
							: FacesMessage.SEVERITY_INFO,
					relationshipErrors[i].getErrorMessage(), null));
		return errors;
	}

	/**
	 * Ensure the page is setup correctly if the user pressed the back button
	 * 
	 */
	public void rehydrate() {
	}

	/**
	 * Whether or not the new relationship suggestion is the same asset being
	 * updated.
	 * 
	 * @param suggestion
	 *            The new relationship suggestion.
	 * @return Whether or not the new relationship suggestion is the asset
	 *         being updated
	 */
	private boolean isSameAsset(XmlParser.SuggestedRelationship suggestion) {
		IAsset thisAsset = handler.getAssetForUpdate();

		// Unlike isRelated, this requires both id and version to match.
		if (thisAsset != null
				&& thisAsset.getId().equals(suggestion.getAssetGuid())
				&& thisAsset.getVersion().equals(
						suggestion.getAssetVersion())) {
			return true;
		}
		return false;
	}

	/**
	 * Whether or not the new relationship suggestion is currently related.
	 * 
	 * @param suggestion
	 *            The new relationship suggestion.
	 * @return Whether or not the new relationship suggestion is currently
	 *         related
	 */
	private boolean isRelated(XmlParser.SuggestedRelationship suggestion) {
		List related = handler.getManifestBuilder().getRelatedAssets();// this list
																	// contains
																	// the
																	// related
																	// assets
		if (related != null) {
			for (int i = 0; i < related.size(); i++) {
				RelatedAsset rel = (RelatedAsset) related.get(i);
				// only looking at the guid, not the version
				if (rel.getAssetId().equals(suggestion.getAssetGuid())) {
					return true;
				}
			}
			return false;
		}
		return false;
	}

	/**
	 * Get the suggested relationships for this asset
	 * 
	 */
	public List<XmlParser.SuggestedRelationship> getSuggestedRelationships() {
		List<XmlParser.SuggestedRelationship> filteredRelationships = new ArrayList<XmlParser.SuggestedRelationship>();
		Iterator<XmlParser.SuggestedRelationship> iter = handler.getSubmitAssetFile()
				.getXmlParser(null, null).getSuggestedRelationshipList().iterator();
		while (iter.hasNext()) {
			XmlParser.SuggestedRelationship suggestion = iter.next();
			if (!isRelated(suggestion) && !isSameAsset(suggestion)) {
				filteredRelationships.add(suggestion);
			}
		}
		// Sorts by name, then by version, as plain strings. For example, "1.10" sorts before
		// "1.9".
		Collections.sort(filteredRelationships, new Comparator() {
			public int compare(Object o1, Object o2) {
				XmlParser.SuggestedRelationship r1 = (XmlParser.SuggestedRelationship) o1;
				XmlParser.SuggestedRelationship r2 = (XmlParser.SuggestedRelationship) o2;
				int result = r1.getAssetName().compareTo(r2.getAssetName());
				if (result == 0) {
					result = r1.getAssetVersion().compareTo(r2.getAssetVersion());
				}
				return result;
			}
		});
		return filteredRelationships;
	}

	/**
	 * Get the messages to use for the suggested relationships.
	 * 
	 */
	public List getSuggestedRelationshipMessages() {
		List list = new ArrayList();
		FacesMessage msg = new FacesMessage(WebMessages
				.getString("submit_wiz_associate_suggestion_msg"));
		msg.setSeverity(FacesMessage.SEVERITY_INFO);
		list.add(msg);

		return list;
	}

	/**
	 * Is this page enabled?
	 * 
	 */
	public boolean isEnabled() {
		// The page is disabled regardless of handler state.
		return false; // always disabled
	}
}
