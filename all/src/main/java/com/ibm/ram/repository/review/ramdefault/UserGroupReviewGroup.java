package com.ibm.ram.repository.review.ramdefault;

import com.ibm.ram.repository.core.IRepositoryAccess;

import java.util.HashMap;

/**
 * A group of reviewers given by a user group: its members review.
 */
public class UserGroupReviewGroup extends AbstractReviewGroup {

	private static final String USER_GROUP_KEY = "UserGroup"; //$NON-NLS-1$
	private static final String KEY_USER_GROUP_ID = "KEY_USER_GROUP_ID"; //$NON-NLS-1$

	private int userGroupID;

	public UserGroupReviewGroup(int userGroupID, int mandatoryCount) {
		super(mandatoryCount);
		this.userGroupID = userGroupID;
	}

	public UserGroupReviewGroup(HashMap groupMap) {
		super(groupMap);
		Integer id = (Integer) groupMap.get(KEY_USER_GROUP_ID);
		this.userGroupID = id != null ? id.intValue() : -1;
	}

	public static boolean isUserGroupReviewGroup(HashMap map) {
		return USER_GROUP_KEY.equals(map.get("KEY_GROUP_TYPE")); //$NON-NLS-1$
	}

	/**
	 * @return the database id of the user group
	 */
	public int getUserGroupID() {
		return userGroupID;
	}

	public void setUserGroupID(int userGroupID) {
		this.userGroupID = userGroupID;
	}

	@Override
	protected int getReviewerCount() {
		return IRepositoryAccess.FACTORY.getInstance().getUserCountForUserGroup(userGroupID);
	}

	protected void contributeToMap(HashMap map) {
		super.contributeToMap(map);
		// isUserGroupReviewGroup tests for this type marker, and the map constructor reads the
		// group id back.
		map.put("KEY_GROUP_TYPE", USER_GROUP_KEY); //$NON-NLS-1$
		map.put(KEY_USER_GROUP_ID, Integer.valueOf(userGroupID));
	}
}
