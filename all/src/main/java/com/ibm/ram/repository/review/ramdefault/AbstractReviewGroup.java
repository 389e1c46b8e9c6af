package com.ibm.ram.repository.review.ramdefault;

import java.util.HashMap;

/**
 * A group of reviewers of a review configuration and the number of its members who must review;
 * -1 means all of them. A group is stored as a map, see {@link #contributeToMap(HashMap)}.
 */
public abstract class AbstractReviewGroup {

	private static final String KEY_MANDATORY_COUNT = "KEY_MANDATORY_COUNT"; //$NON-NLS-1$

	private int mandatoryCount;

	protected AbstractReviewGroup(int mandatoryCount) {
		this.mandatoryCount = mandatoryCount;
	}

	protected AbstractReviewGroup(HashMap groupMap) {
		Integer count = (Integer) groupMap.get(KEY_MANDATORY_COUNT);
		this.mandatoryCount = count != null ? count.intValue() : -1;
	}

	/**
	 * @return the number of members who must review, -1 for all
	 */
	public int getMandatoryCount() {
		return mandatoryCount;
	}

	public void setMandatoryCount(int mandatoryCount) {
		this.mandatoryCount = mandatoryCount;
	}

	/**
	 * @return the number of members who must review: the mandatory count, or all the members of
	 *         the group when it is -1
	 */
	public int getThreshold() {
		return mandatoryCount == -1 ? getReviewerCount() : mandatoryCount;
	}

	/**
	 * @return the number of members of the group
	 */
	protected abstract int getReviewerCount();

	/**
	 * Puts the settings of the group into the map it is stored as.
	 */
	protected void contributeToMap(HashMap map) {
		map.put(KEY_MANDATORY_COUNT, Integer.valueOf(mandatoryCount));
	}

	/**
	 * @return the map the group is stored as
	 */
	public HashMap serialize() {
		HashMap map = new HashMap();
		contributeToMap(map);
		return map;
	}
}
