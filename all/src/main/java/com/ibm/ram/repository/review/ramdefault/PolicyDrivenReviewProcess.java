/*
 * Decides an asset's next lifecycle state from its policy compliance results rather than from
 * reviewer input. getNextState asks getOutcome for the largest return code across the asset's
 * compliance results, and maps "accepted" to the "Approved" state and anything else to "Draft".
 * The start, end, submitReview and notification hooks do nothing, and planning, reviewing and
 * claims are refused. Review status is allowed only when the shared check passes and a current
 * review instance exists. Name, description and configuration text all come from the held
 * ReviewConfiguration, which must be set before those calls.
 */
package com.ibm.ram.repository.review.ramdefault;

import com.ibm.ram.internal.common.util.Utilities;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.AssetReviews;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.review.IReviewProcess;
import com.ibm.ram.repository.review.ReviewManager;
import com.ibm.ram.repository.sdo.State;
import com.ibm.ram.repository.security.IUser;

import java.io.IOException;
import java.io.InputStream;

/**
 * This process requires no user interaction.
 */
public class PolicyDrivenReviewProcess implements IReviewProcess {
	
	private ReviewConfiguration reviewConfiguration = null;
	private long originalProcessID;

	public PolicyDrivenReviewProcess(
			ReviewConfiguration reviewConfiguration, long originalProcessID) {
		super();
		setReviewConfiguration(reviewConfiguration);
		this.originalProcessID = originalProcessID;
	}
	
	public ReviewConfiguration getReviewConfiguration() {
		return reviewConfiguration;
	}
	
	public void setReviewConfiguration(ReviewConfiguration reviewConfiguration) {
		this.reviewConfiguration = reviewConfiguration;
	}

	public void end(IAsset asset) throws IRepositoryAccess.AssetNotFoundException {
		// Do nothing
	}

	public String getConfiguration() {
		// Serializes the held configuration and encodes it as XML, the same form
		// PolicyReviewConfiguration.toString produces.
		return Utilities.encodeToXML(getReviewConfiguration().serialize());
	}

	public String getDescription() {
		return getReviewConfiguration().getDescription();
	}

	public String getName() {
		return getReviewConfiguration().getName();
	}

	public State getNextState(State currentState, IAsset asset,
			AssetReviews assetReviews) throws IRepositoryAccess.AssetNotFoundException {
		// A null current state defaults to Draft.
		if (currentState == null)
			currentState = ReviewManager.getStateNamed("Draft");
		State nextState;
		
		// The outcome depends on the compliance metrics in assetReviews, so assetReviews must be
		// non-null.
		String outcome =  getOutcome(getReviewConfiguration(), assetReviews, assetReviews.getCurrentReviewInstanceID());
		// Only "accepted" leads to Approved; any other outcome sends the asset back to Draft.
		if ("accepted".equals(outcome)) {
			nextState = ReviewManager.getStateNamed("Approved");
		}
		else {
			nextState = ReviewManager.getStateNamed("Draft");
		}
		return nextState;
	}

	public long getOriginalProcessID() {
		return originalProcessID;
	}

	public String getOutcome(ReviewConfiguration reviewConfiguration,
			AssetReviews assetReviews, long reviewInstanceID) {

		// pick the largest return code among the policy compliance results
		int status = 0;
		String outcome;
		
		AssetReviews.AssetPolicyComplianceResult[] policyComplianceResults = assetReviews.getAssetPolicyComplianceResultMetrics();
		// status starts at 0, so negative codes never raise it, and an empty array leaves it at 0,
		// which counts as accepted. Example: codes {-1, 1, 3} give status 3.
		for (int i=0; i<policyComplianceResults.length; i++) {
			// Each element and its getResult() must be non-null.
			if (policyComplianceResults[i].getResult().getReturnCode() > status) {
				status = policyComplianceResults[i].getResult().getReturnCode();
			}
		}
		
		// return codes 0, -1 and 1 are accepted, anything higher is rejected
		if (status == 0 || status == -1) {
			outcome = "accepted";
		}
		else if (status == 1) {
			outcome = "accepted";
		}
		else {
			// Reached for a largest code of 2 or more; the example's 3 ends here.
			outcome = "rejected";
		}
		return outcome;
	}

	/**
	 * Case-sensitive match on the same state name that getNextState looks up for acceptance.
	 */
	public boolean isApprovedState(String identifer) {
		return "Approved".equals(identifer);
	}

	public boolean isPlanReviewAllowed(IAsset asset, IUser user)
			throws IRepositoryAccess.AssetNotFoundException {
		// Users never plan reviews in this process.
		return false;
	}

	public boolean isReviewAllowed(IAsset asset, IUser user)
			throws IRepositoryAccess.AssetNotFoundException {
		return false;
	}

	public boolean isReviewStatusAllowed(IAsset asset, IUser user) throws IRepositoryAccess.AssetNotFoundException {

		// preliminary checks
		boolean result = com.ibm.ram.repository.review.Utilities.isReviewStatusAllowed(asset, user);
		
		// this lifecycle requires an active review
		if (result) {
			AssetManager am = AssetManager.getInstance();
			// Metrics are fetched for this user and asset, and only reached when the preliminary
			// check passed.
			AssetReviews reviewMetrics = am.getAssetReviews(user, asset);
			
			// check current review instance
			result = (reviewMetrics.getCurrentReviewInstance() != null);
		}
		return result;
	}

	public void notifyReviewConfigWasUpdated(IAsset asset, IUser user)
			throws IRepositoryAccess.AssetNotFoundException {
	}

	public void notifyStateChange(IAsset asset, AssetReviews reviews,
			State oldState, State newState, IUser user)
			throws IRepositoryAccess.AssetNotFoundException {
	}

	public void start(IAsset asset) throws IRepositoryAccess.AssetNotFoundException {
	}

	public void submitReview(IAsset asset, IUser user, AbstractReviewGroup reviewGroup, boolean claimed, boolean finished, boolean accepted, String comment, InputStream uploadedMaterial, String fileName) throws IRepositoryAccess.AssetNotFoundException, IOException {
	}
	
	/**
	 * No claims are tracked, which fits the empty submitReview.
	 */
	public boolean usesReviewClaims() {
		return false;
	}
}
