package com.ibm.ram.extension;

import java.io.InputStream;
import java.util.Map;

/**
 * An extension that runs the review of an asset in another system. The repository starts the
 * review, asks its state and forwards the reviews submitted in the repository. The cookie returned
 * by {@link #start(String, String, Map)} identifies the review in later calls. The configuration
 * map holds the values of the {@link #getConfigurationDetails()}.
 */
public abstract class CustomReviewProcess {

	/**
	 * The id of the extension that holds this review process, -1 for none; kept by
	 * {@link CustomReviewProcessAccessor}.
	 */
	int extensionID = -1;

	public abstract String getName();

	public abstract String getDescription();

	public abstract ConfigurationDetails[] getConfigurationDetails();

	/**
	 * @return the names of the states of a review that is not finished.
	 */
	public abstract String[] getNonFinalStateNames();

	/**
	 * Starts the review of the asset.
	 * 
	 * @return the cookie of the review.
	 */
	public abstract String start(String assetId, String assetVersion, Map configuration);

	/**
	 * @return the URL where the review can be seen in the other system.
	 */
	public abstract String getURL(String assetId, String assetVersion, String cookie, Map configuration);

	/**
	 * @return the name of the current state of the review.
	 */
	public abstract String getState(String assetId, String assetVersion, String cookie, Map configuration);

	public abstract boolean isApproved(String assetId, String assetVersion, String cookie, Map configuration);

	public abstract boolean isRejected(String assetId, String assetVersion, String cookie, Map configuration);

	/**
	 * Ends the review.
	 */
	public abstract void end(String assetId, String assetVersion, String cookie, Map configuration, boolean approved);

	/**
	 * Forwards a review submitted in the repository.
	 * 
	 * @return the (new) cookie of the review.
	 */
	public abstract String handleReviewSubmitted(String assetId, String assetVersion, String cookie, String userId,
			boolean accepted, String comment, InputStream uploadedMaterial, String fileName, Map configuration);
}
