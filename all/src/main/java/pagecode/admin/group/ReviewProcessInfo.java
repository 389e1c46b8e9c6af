/*
 * Wraps a review configuration, held by the superclass as its reviewer configuration, and adds to
 * it the kind of review, told by the configuration's class, and the removal of review conditions,
 * each edit marking the reviewers as changed.
 */
package pagecode.admin.group;

import com.ibm.ram.repository.review.ramdefault.ClearQuestReviewConfiguration;
import com.ibm.ram.repository.review.ramdefault.CustomReviewConfiguration;
import com.ibm.ram.repository.review.ramdefault.PolicyReviewConfiguration;
import com.ibm.ram.repository.review.ramdefault.ReviewConfiguration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A review process being defined or run: its configuration and its reviewers.
 */
public class ReviewProcessInfo extends UserAndUserGroupReviewProcessInfo {

	public ReviewProcessInfo(ReviewConfiguration configuration) {
		super(configuration);
	}

	/**
	 * A new configuration of the type: 1 defect tracker, 3 custom, 4 policy, any other the built-in
	 * review.
	 */
	public ReviewProcessInfo(int reviewType) {
		this(newConfiguration(reviewType));
	}

	/**
	 * A type of 2, for example, reaches the default branch.
	 */
	private static ReviewConfiguration newConfiguration(int reviewType) {
		switch (reviewType) {
		case 1:
			return new ClearQuestReviewConfiguration();
		case 3:
			return new CustomReviewConfiguration();
		case 4:
			return new PolicyReviewConfiguration();
		default:
			return new ReviewConfiguration();
		}
	}

	public ReviewConfiguration getReviewConfiguration() {
		// The cast holds because both constructors and setReviewConfiguration hand the superclass
		// a ReviewConfiguration.
		return (ReviewConfiguration) getConfiguration();
	}

	public void setReviewConfiguration(ReviewConfiguration configuration) {
		setConfiguration(configuration);
	}

	/**
	 * The kind is read from the configuration's class, matching the classes newConfiguration
	 * creates for 4, 3 and 1.
	 */
	public boolean isPolicyReview() {
		return getConfiguration() instanceof PolicyReviewConfiguration;
	}

	public boolean isCustomReview() {
		return getConfiguration() instanceof CustomReviewConfiguration;
	}

	public boolean isClearQuestReview() {
		return getConfiguration() instanceof ClearQuestReviewConfiguration;
	}

	public boolean isPrivate() {
		return getReviewConfiguration().isReviewsPrivate();
	}

	/**
	 * Removes the condition from the set; a set left without conditions is removed from the
	 * configuration.
	 */
	public void removeCondition(ReviewConfiguration.ReviewConditionSet conditionSet, String conditionId) {
		conditionSet.removeReviewCondition(conditionId);
		if (conditionSet.getConditionsCount() == 0) {
			// Arrays.asList gives a fixed-size list, so it is copied into an ArrayList before
			// remove; the configuration then gets a new array one set shorter.
			List<ReviewConfiguration.ReviewConditionSet> sets = new ArrayList<ReviewConfiguration.ReviewConditionSet>(Arrays.asList(getReviewConfiguration().getConditionSets()));
			sets.remove(conditionSet);
			getReviewConfiguration().setConditionSets(sets.toArray(new ReviewConfiguration.ReviewConditionSet[sets.size()]));
		}
		// Set even when no set was dropped, since the condition itself was removed.
		setChanged(true);
	}
}
