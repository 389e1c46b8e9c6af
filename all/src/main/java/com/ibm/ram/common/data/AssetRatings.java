package com.ibm.ram.common.data;

import java.io.Serializable;

/**
 * The ratings of an asset: the rating it has and the feedback users gave.
 */
public class AssetRatings implements Serializable {

	private static final long serialVersionUID = 1L;

	private AssetRating rating;
	private AssetFeedback[] feedback;

	public AssetRating getRating() {
		return rating;
	}

	public void setRating(AssetRating rating) {
		this.rating = rating;
	}

	public AssetFeedback[] getFeedback() {
		return feedback;
	}

	public void setFeedback(AssetFeedback[] feedback) {
		this.feedback = feedback;
	}

}
