package com.ibm.ram.repository.review.ramdefault;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A configuration naming the groups of reviewers, groups of users or user groups. It is stored as
 * a map, see {@link #serialize()}.
 */
public class UserAndUserGroupConfiguration {

	/** The list of the maps of the reviewer groups. */
	private static final String KEY_REVIEWUSERS = "KEY_REVIEWUSERS"; //$NON-NLS-1$

	private AbstractReviewGroup[] reviewerGroups;

	/**
	 * @param map the stored configuration; a group map of an unknown type is left out
	 */
	protected UserAndUserGroupConfiguration(Map map) {
		List<AbstractReviewGroup> groups = new ArrayList<AbstractReviewGroup>();
		List groupMaps = (List) map.get(KEY_REVIEWUSERS);
		if (groupMaps != null) {
			for (Object o : groupMaps) {
				HashMap groupMap = (HashMap) o;
				if (UserGroupReviewGroup.isUserGroupReviewGroup(groupMap)) {
					groups.add(new UserGroupReviewGroup(groupMap));
				} else if (UsersReviewGroup.isUsersReviewGroup(groupMap)) {
					groups.add(new UsersReviewGroup(groupMap));
				}
			}
		}
		reviewerGroups = groups.toArray(new AbstractReviewGroup[groups.size()]);
	}

	public AbstractReviewGroup[] getReviewerGroups() {
		return reviewerGroups;
	}

	public void setReviewerGroups(AbstractReviewGroup[] reviewerGroups) {
		this.reviewerGroups = reviewerGroups != null ? reviewerGroups : new AbstractReviewGroup[0];
	}

	/**
	 * @return the reviewer groups given by user groups
	 */
	public UserGroupReviewGroup[] getUserGroupReviewerGroups() {
		List<UserGroupReviewGroup> groups = new ArrayList<UserGroupReviewGroup>();
		for (AbstractReviewGroup group : reviewerGroups) {
			if (group instanceof UserGroupReviewGroup)
				groups.add((UserGroupReviewGroup) group);
		}
		return groups.toArray(new UserGroupReviewGroup[groups.size()]);
	}

	/**
	 * Puts the settings of the configuration into the map it is stored as.
	 */
	protected void contributeToSerializeMap(HashMap map) {
		List groupMaps = new ArrayList(reviewerGroups.length);
		for (AbstractReviewGroup group : reviewerGroups) {
			groupMaps.add(group.serialize());
		}
		map.put(KEY_REVIEWUSERS, groupMaps);
	}

	/**
	 * @return the map the configuration is stored as
	 */
	public HashMap serialize() {
		HashMap map = new HashMap();
		contributeToSerializeMap(map);
		return map;
	}
}
