package com.ibm.ram.repository.review;

import com.ibm.ram.repository.assets.AssetReviews;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.review.ramdefault.AbstractReviewGroup;
import com.ibm.ram.repository.review.ramdefault.ReviewConfiguration;
import com.ibm.ram.repository.sdo.State;
import com.ibm.ram.repository.security.IUser;

import java.io.IOException;
import java.io.InputStream;

/**
 * A review process an asset goes through: who may review it, and the state it goes to after the
 * reviews.
 */
public interface IReviewProcess {

	ReviewConfiguration getReviewConfiguration();

	void setReviewConfiguration(ReviewConfiguration reviewConfiguration);

	/**
	 * @return the configuration of the process, serialized as XML
	 */
	String getConfiguration();

	String getName();

	String getDescription();

	/**
	 * @return the id of the process the review instance was started from
	 */
	long getOriginalProcessID();

	/**
	 * Starts the review of the asset.
	 */
	void start(IAsset asset) throws IRepositoryAccess.AssetNotFoundException;

	/**
	 * Ends the review of the asset.
	 */
	void end(IAsset asset) throws IRepositoryAccess.AssetNotFoundException;

	/**
	 * @return the state the asset goes to from its current state after the reviews so far
	 */
	State getNextState(State currentState, IAsset asset, AssetReviews assetReviews) throws IRepositoryAccess.AssetNotFoundException;

	/**
	 * @return "accepted" or "rejected", the outcome of the reviews of the review instance
	 */
	String getOutcome(ReviewConfiguration reviewConfiguration, AssetReviews assetReviews, long reviewInstanceID);

	/**
	 * @return true if the state of the given name is the state of approved assets
	 */
	boolean isApprovedState(String identifer);

	boolean isPlanReviewAllowed(IAsset asset, IUser user) throws IRepositoryAccess.AssetNotFoundException;

	boolean isReviewAllowed(IAsset asset, IUser user) throws IRepositoryAccess.AssetNotFoundException;

	boolean isReviewStatusAllowed(IAsset asset, IUser user) throws IRepositoryAccess.AssetNotFoundException;

	void notifyReviewConfigWasUpdated(IAsset asset, IUser user) throws IRepositoryAccess.AssetNotFoundException;

	void notifyStateChange(IAsset asset, AssetReviews reviews, State oldState, State newState, IUser user)
			throws IRepositoryAccess.AssetNotFoundException;

	/**
	 * Records the review of the user in the review group.
	 */
	void submitReview(IAsset asset, IUser user, AbstractReviewGroup reviewGroup, boolean claimed, boolean finished,
			boolean accepted, String comment, InputStream uploadedMaterial, String fileName)
			throws IRepositoryAccess.AssetNotFoundException, IOException;

	/**
	 * @return true if reviewers claim the review before doing it
	 */
	boolean usesReviewClaims();
}
