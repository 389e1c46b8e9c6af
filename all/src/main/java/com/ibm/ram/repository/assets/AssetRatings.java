package com.ibm.ram.repository.assets;

import com.ibm.ram.common.util.ClosableIterator;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.sdo.User;
import com.ibm.ram.repository.security.IUser;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * The ratings of an asset and the feedback given with them.
 */
public class AssetRatings {

	/** Metric type of a rating by a reviewer of the asset. */
	public static final int REVIEWER_RATING = 310;
	/** Metric type of a rating by a user. */
	public static final int USER_RATING = 350;
	/** Metric type of a rating given anonymously. */
	public static final int ANONYMOUS_RATING = 380;

	/**
	 * The rating of one user: the rating is the metric's number data, the comment its text data.
	 */
	public static class AssetFeedback extends AssetMetric {
		private final boolean anonymous;

		public AssetFeedback(long metricID, Timestamp ts, User user, long rating, String comment, boolean anonymous) {
			super(metricID, ts, user, rating, comment);
			this.anonymous = anonymous;
		}

		public int getRating() {
			return (int) getNumberData();
		}

		public String getComment() {
			return getTextData();
		}

		/**
		 * @return true if the user's name is not to be shown with the rating
		 */
		public boolean isAnonymous() {
			return anonymous;
		}
	}

	private final List<AssetFeedback> feedback = new ArrayList<AssetFeedback>();

	/**
	 * Reads the ratings of the asset.
	 * @param asset the rated asset
	 */
	public AssetRatings(RAMAsset asset) {
		ClosableIterator<IRepositoryAccess.MetricsQueryResult> itr = IRepositoryAccess.FACTORY.getInstance()
				.getMetricsQueryIterator(null, null, asset.getDbId(), true, new int[] { REVIEWER_RATING, ANONYMOUS_RATING });
		try {
			while (itr.hasNext()) {
				IRepositoryAccess.MetricsQueryResult qresult = itr.next();
				int type = qresult.getMetricType();
				if (type == REVIEWER_RATING || type == USER_RATING || type == ANONYMOUS_RATING) {
					feedback.add(new AssetFeedback(qresult.getMetricId(), qresult.getTimestamp(), qresult.getUser(),
							qresult.getNumberData(), qresult.getStringData(), type == ANONYMOUS_RATING));
				}
			}
		} finally {
			itr.close();
		}
	}

	/**
	 * @return the feedback of all ratings, a list of {@link AssetFeedback}
	 */
	public List<AssetFeedback> getFeedback() {
		return feedback;
	}

	/**
	 * @return the number of ratings
	 */
	public int getRatingCount() {
		return feedback.size();
	}

	/**
	 * @return the average rating, or 0 if the asset is not rated
	 */
	public float getAverageRating() {
		if (feedback.isEmpty())
			return 0;
		long sum = 0;
		for (AssetFeedback fb : feedback) {
			sum += fb.getRating();
		}
		return (float) sum / feedback.size();
	}

	/**
	 * @return the feedback of the rating with the metric id, or <code>null</code>
	 */
	public AssetFeedback getFeedback(long metricID) {
		for (AssetFeedback fb : feedback) {
			if (fb.getMetricID() == metricID)
				return fb;
		}
		return null;
	}

	/**
	 * @return the feedback of the user's own rating, or <code>null</code> if the user did not rate
	 * the asset
	 */
	public AssetFeedback getUserFeedback(IUser user) {
		for (AssetFeedback fb : feedback) {
			if (fb.getUser() != null && fb.getUser().getUid().equals(user.getUid()))
				return fb;
		}
		return null;
	}
}
