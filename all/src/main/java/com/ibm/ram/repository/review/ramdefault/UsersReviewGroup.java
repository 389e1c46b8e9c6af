/*
 * Holds a review group whose reviewers are an explicit array of user ids. It round-trips through a
 * HashMap: contributeToMap writes the ids and a "Users" group-type marker, and the map constructor
 * reads them back. isUsersReviewGroup checks that marker. getUsers resolves the ids into sorted
 * user information.
 */
package com.ibm.ram.repository.review.ramdefault;

import com.ibm.ram.repository.security.IUserInformation;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;

public class UsersReviewGroup extends AbstractReviewGroup {

	private static final String USERS_KEY = "Users";
	private static final String KEY_USER_IDS = "KEY_USER_IDS";
	private String[] uids = null;

	public UsersReviewGroup() {
		super(-1);
		setUids(null);
	}
	
	public UsersReviewGroup(String[] uids, int mandatoryCount) {
		super(mandatoryCount);
		setUids(uids);
	}
	
	public UsersReviewGroup(HashMap groupMap) {
		super(groupMap);
		// If the key is absent, uids stays null, so getReviewerCount returns 0 and getUsers
		// returns null.
		if (groupMap.containsKey(KEY_USER_IDS)) {
			setUids((String[]) groupMap.get(KEY_USER_IDS));
		}
	}

	public String[] getUids() {
		return uids;
	}

	public void setUids(String[] uids) {
		this.uids = uids;
	}

	public static boolean isUsersReviewGroup(HashMap map) {
		return USERS_KEY.equals(map.get("KEY_GROUP_TYPE"));
	}

	public IUserInformation[] getUsers() {
		IUserInformation[] users = null;
		if (uids != null){
			users = new IUserInformation[uids.length];
			com.ibm.ram.repository.security.SecurityManager sm = com.ibm.ram.repository.security.SecurityManager.getManager();
			for(int uc=0; uc < uids.length;uc++){
				users[uc] = sm.getUserInfo(uids[uc]);
			}
			// Null users and null names sort first, so names [null, "b", "a"] become [null, "a",
			// "b"].
			Arrays.sort(users, new Comparator<IUserInformation>(){
				public int compare(IUserInformation arg0, IUserInformation arg1) {
					if (arg0 == null || arg0.getName() == null) {
						return (arg1 == null || arg1.getName() == null) ? 0 : -1;
					}
					if (arg1 == null || arg1.getName() == null) {
						return 1;
					}
					return arg0.getName().compareTo(arg1.getName());
				}
			});
		}
		return users;
	}

	@Override
	protected int getReviewerCount() {
		// Counts raw ids, including any that resolve to no user.
		return uids != null ? uids.length : 0;
	}

	protected void contributeToMap(HashMap map) {
		super.contributeToMap(map);
		map.put("KEY_GROUP_TYPE", USERS_KEY);
		map.put(KEY_USER_IDS, getUids());
	}
}
