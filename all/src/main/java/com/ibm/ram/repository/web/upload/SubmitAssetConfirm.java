package com.ibm.ram.repository.web.upload;

import com.ibm.ram.common.emf.ArtifactDetail;
import com.ibm.ram.common.util.CategorizationConstraintValidationError;
import com.ibm.ram.common.util.ManifestAccessor;
import com.ibm.ram.common.util.ManifestBuilder;
import com.ibm.ram.internal.common.util.Utilities;
import com.ibm.ram.repository.assets.AbstractSearchAsset;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.review.ReviewManager;
import com.ibm.ram.repository.web.bundles.WebMessages;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.faces.application.FacesMessage;

/**
 * Support class for the final submit confirmation page.
 */
public class SubmitAssetConfirm extends SubmitAssetPageBase {

	private SubmitAssetHandler handler;

	private String hiddenReviewOption;

	private String updateComment; // comment entered for an update

	// use to cache versions to minimize trips to the server
	private ArrayList<String> assetVersions;

	/**
	 * Create the submit asset confirm page
	 * 
	 */
	public SubmitAssetConfirm(SubmitAssetHandler handler) {
		this.handler = handler;
	}

	/**
	 * Can the submit asset process be completed?
	 * 
	 */
	public boolean isCompleted() {
		return isValidInfoPageInput();
	}

	/**
	 * Is this page enabled?
	 * 
	 */
	public boolean isEnabled() {
		// Update mode and submit-like-another mode enable the page regardless of the info page
		// state.
		return (handler.isUpdateMode() || handler.isSubmitLikeAnotherMode() || // is
																				// update
																				// mode
																				// or
																				// like
																				// mode
				handler.getSubmitAssetInfo().isEnabled()); // or the info page
															// is enabled
	}

	/**
	 * Get the dummy hidden field. Adds the validation messages to the faces
	 * context, or leaves the page if the process is complete.
	 * 
	 */
	public String getDummyHiddenField() {
		// Rendering this getter also acts as the exit point. Once the process is complete it
		// navigates away; otherwise it posts every page's validation messages into the faces
		// context.
		if (handler.isProcessComplete()) {
			if (!handler.getAssetForUpdateLink().isEmpty()) { // there is a
																// return link
				handler.doCancelAction();
			} else {
				// reload the index page, show an upload page
				handler.redirectToPage("/submit/index.jsp", Collections.EMPTY_MAP);
			}
			return null;
		}
		// add the error messages of all the pages
		isValidInfoPageInput();
		validateErrorsForCustomAttrs();
		getValidateErrorsForFilePage();
		getValidateErrorsForRelationshipPage();
		validateErrorsForCategories();
		return "";
	}

	/**
	 * Set the dummy hidden field. The value is ignored.
	 * 
	 */
	public void setDummyHiddenField(String dummyHiddenField) {
	}

	/**
	 * Whether the info page was completed. This is to be used by the
	 * finishAction to guarantee that the info page was completed properly
	 * before trying to complete the whole submission process.
	 * 
	 * @return Whether the info page was completed properly
	 */
	public boolean isValidInfoPageInput() {
		// Every field is checked even after one fails, so all of its messages are posted in one
		// pass.
		boolean isValid = true;
		SubmitAssetInfo infoPage = handler.getSubmitAssetInfo();
		SubmitAssetInfo.FieldErrors fieldErrors = infoPage.getFieldErrors();

		// An empty error string means the field passed. Each failure is filed under that field's
		// client id so the message shows beside the input.
		if (fieldErrors.getNameError().length() != 0) {
			isValid = false;
			handler.getFacesContext().addMessage("uploadAsset:assetUploadForm:assetName",
					new FacesMessage(FacesMessage.SEVERITY_ERROR, fieldErrors.getNameError(), null));
		}
		// Version checks run in priority order. A field error comes first. Next is the duplicate
		// check, made only when the version changed or a new version is being created. Last is the
		// format check.
		if (fieldErrors.getVersionError().length() != 0) {
			isValid = false;
			handler.getFacesContext().addMessage("uploadAsset:assetUploadForm:assetVersion",
					new FacesMessage(FacesMessage.SEVERITY_ERROR, fieldErrors.getVersionError(), null));
		} else if (handler.getManifestBuilder().getVersion() != null
				&& (handler.isVersionChange() || handler.isCreateNewVersionMode())
				&& versionExists(handler.getManifestBuilder().getVersion())) {
			// the version is a duplicate
			isValid = false;
			handler.getFacesContext()
					.addMessage(
							"uploadAsset:assetUploadForm:assetVersion",
							new FacesMessage(FacesMessage.SEVERITY_ERROR, WebMessages
									.getString("error_version_asset_exists"), null));
		} else if (handler.getManifestBuilder().getVersion() != null
				&& !Utilities.isVersionFormat(handler.getManifestBuilder().getVersion())) {
			// A bad version format is only a warning, so isValid stays true.
			handler.getFacesContext().addMessage(
					"uploadAsset:assetUploadForm:assetVersion",
					new FacesMessage(FacesMessage.SEVERITY_WARN, WebMessages
							.getString("error_version_format"), null));
		}
		if (fieldErrors.getShortDescriptionError().length() != 0) {
			isValid = false;
			handler.getFacesContext().addMessage(
					"uploadAsset:assetUploadForm:shortDesc",
					new FacesMessage(FacesMessage.SEVERITY_ERROR, fieldErrors
							.getShortDescriptionError(), null));
		}
		if (fieldErrors.getCommunityError().length() != 0) {
			isValid = false;
			handler.getFacesContext().addMessage(
					"uploadAsset:assetUploadForm:teamspace",
					new FacesMessage(FacesMessage.SEVERITY_ERROR, fieldErrors
							.getCommunityError(), null));
		}
		if (fieldErrors.getTypeError().length() != 0) {
			isValid = false;
			handler.getFacesContext().addMessage(
					"uploadAsset:assetUploadForm:assetType",
					new FacesMessage(FacesMessage.SEVERITY_ERROR, fieldErrors
							.getTypeError(), null));
		}

		return isValid;
	}

	/**
	 * Determines if all the required review options have been filled out - if
	 * there are any. If there are no review options to select from, that is
	 * considered to be valid. If there is no selected review option, then that
	 * is considered to be invalid.
	 * 
	 * @return true if all the review options have been appropriately set; false
	 *         otherwise.
	 */
	public boolean isReviewOptionsSet() {
		// With no review options the page counts as valid. When options exist, a null selection or
		// a selected option whose value is 9999 both count as unselected.
		if (!handler
				.getReviewOptions().isEmpty()
				&& (handler.getSelectedReviewOption() == null || handler
						.getSelectedReviewOption().getOption() == ReviewManager.SUBMIT_REVIEW_OPTION_SELECT_OPTION)) {
			return false;
		}
		return true;
	}

	/**
	 * Get relationship errors
	 * 
	 * @return the validation errors for the relationship page.
	 */
	public List getValidateErrorsForRelationshipPage() {
		List errors = handler.getSubmitAssetRelationship()
				.getRelationshipConstraintsErrors();
		Iterator it = errors.iterator();
		while (it.hasNext()) {
			// Each error is re-added as SEVERITY_ERROR under the relationship field id, whatever
			// severity it arrived with.
			FacesMessage error = (FacesMessage) it.next();
			handler
					.getFacesContext()
					.addMessage(
							"uploadAsset:assetUploadForm:assetRelationships",
							new FacesMessage(FacesMessage.SEVERITY_ERROR,
									error.getSummary(), null));
		}
		return errors;
	}

	/**
	 * Get artifact validation errors
	 * 
	 * @return the validation errors for the file page.
	 */
	public List getValidateErrorsForFilePage() {
		// No artifacts is only a warning. It is not part of the returned error list.
		if (handler.getSubmitAssetFile().getArtifacts().length == 0) {
			handler
					.getFacesContext()
					.addMessage(
							"uploadAsset:assetUploadForm:assetFile",
							new FacesMessage(
									FacesMessage.SEVERITY_WARN,
									WebMessages
											.getString("submit_wiz_confirm_no_artifacts"),
									null));

		}
		List errors = handler.getSubmitAssetFile()
				.getArtifactConstraintsErrors();
		Iterator it = errors.iterator();
		while (it.hasNext()) {
			FacesMessage error = (FacesMessage) it.next();
			handler.getFacesContext().addMessage(
					"uploadAsset:assetUploadForm:assetFile",
					new FacesMessage(FacesMessage.SEVERITY_ERROR, error.getSummary(), null));
		}
		return errors;
	}

	/**
	 * Get custom attribute validation errors
	 */
	public void validateErrorsForCustomAttrs() {
		if (!handler.getSubmitAssetInfo().isValidCustomAttributes()) {
			List cAttrs = handler.getSubmitAssetInfo().getCustomAttributes();
			// The index matches the table row, so the client id targets that row's input. For
			// example, row 2 maps to
			// "uploadAsset:assetUploadForm:customAttributesTable:2:customAttribute". Entries
			// without a message are skipped.
			for (int i = 0; i < cAttrs.size(); i++) {
				String msg = ((SubmitAssetInfo.CustomAttributeEntry) cAttrs.get(i))
						.getErrorMessage();
				if (msg != null) {
					handler.getFacesContext().addMessage(
							"uploadAsset:assetUploadForm:customAttributesTable:"
									+ i + ":customAttribute",
							new FacesMessage(FacesMessage.SEVERITY_ERROR, msg,
									null));
				}
			}
		}
	}

	/**
	 * Get category validation errors
	 */
	public void validateErrorsForCategories() {
		CategorizationConstraintValidationError[] catErrors = handler
				.getSubmitAssetClassify().getCategoriationErrors();
		if (catErrors.length > 0) {
			for (int i = 0; i < catErrors.length; i++) {
				CategorizationConstraintValidationError catError = catErrors[i];
				handler
						.getFacesContext()
						.addMessage(
								"uploadAsset:assetUploadForm:category",
								new FacesMessage(FacesMessage.SEVERITY_ERROR,
										catError.getErrorMessage(), null));
			}
		}
	}

	/**
	 * Go to the next action in the wizard. Keep the existing URL
	 * 
	 * @return The next action in the wizard. Null indicates that the action is
	 *         not allowed
	 */
	public String doNextAction() {
		String wizardPage = handler.getHiddenURL();
		// Only a non-empty hidden URL that does not name this confirm page causes navigation. The
		// URL is cleared on both paths so it is used once. Returning "" keeps the current page.
		if (wizardPage != null && wizardPage.length() > 0 && wizardPage.indexOf("AssetConfirm") == -1) {
			handler.setHiddenURL(null);
			return handler.goToPage(wizardPage);
		}
		handler.setHiddenURL(null);
		return "";
	}

	/**
	 * Get the automatically selected hidden selection of review options.
	 * 
	 * @return the currently selected review option.
	 */
	public String getHiddenReviewOption() {
		return hiddenReviewOption;
	}

	/**
	 * Set the hidden (automatically selected) review option.
	 * 
	 * @param reviewOption
	 *            the review option
	 */
	public void setHiddenReviewOption(String reviewOption) {
		hiddenReviewOption = reviewOption;
	}

	/**
	 * Get update comment
	 * 
	 * @return updateComment
	 */
	public String getUpdateComment() {
		return updateComment;
	}

	/**
	 * Set update comment
	 * 
	 * @param updateComment
	 */
	public void setUpdateComment(String updateComment) {
		this.updateComment = updateComment;
	}

	/**
	 * Get the number of artifacts that are not file cache artifacts
	 * 
	 * @return the number of artifacts, or an empty string if there are none
	 */
	public String getNumberOfArtifacts() {
		int numOfArtifacts = 0;
		ManifestBuilder bldr = handler.getManifestBuilder();
		if (bldr.getArtifactDetails() != null) {
			List details = bldr.getArtifactDetails().getArtifactDetails();
			for (int i = 0; i < details.size(); i++) {
				if (!ManifestAccessor.isFileCacheArtifact(((ArtifactDetail) details.get(i))
						.getArtifact())) {
					numOfArtifacts++;
				}
			}
		}
		// Zero yields "" rather than "0". For example, three details with one file-cache artifact
		// give "2". Null artifact details also give "".
		return numOfArtifacts == 0 ? "" : String.valueOf(numOfArtifacts);
	}

	/**
	 * Does the version exist
	 * 
	 * @param version
	 * @return whether the asset already has the version
	 */
	private boolean versionExists(String version) {
		if (getVersions().contains(version)) {
			return true;
		}
		return false;
	}

	/**
	 * get asset versions
	 * 
	 * @return cached versions
	 */
	private List<String> getVersions() {
		// Versions are fetched once per instance, as the "ram.repositoryprocess" user, and then
		// reused. Versions added on the server later are not seen.
		if (assetVersions == null) {
			// retrieve all the versions
			AbstractSearchAsset[] versions = AssetManager.getInstance().getAssetVersions(
					handler.assetForUpdate, com.ibm.ram.repository.security.SecurityManager.getManager().getUser(
							"ram.repositoryprocess"));
			assetVersions = new ArrayList<String>(versions.length);
			for (int i = 0; i < versions.length; i++) {
				assetVersions.add(versions[i].getVersion());
			}
		}
		return assetVersions;
	}
}
