package com.ibm.ram.problems.admin;

import java.util.HashMap;

/**
 * The settings shared by every problem-tracking repository configuration, stored as entries of this map so that they encode to XML. Absent ids read back as -1.
 */
public class AdminTeamConfigMetadata extends HashMap {

	private static final long serialVersionUID = 5706880366997769528L;
	private static String TEAM_ID_KEY = "TEAM_ID"; //$NON-NLS-1$
	private static String ID_KEY = "ID"; //$NON-NLS-1$
	private static String NAME_KEY = "NAME"; //$NON-NLS-1$
	private static String DESCRIPTION_KEY = "DESCRIPTION"; //$NON-NLS-1$
	private static String OWNER_ID_KEY = "OWNER_ID"; //$NON-NLS-1$

	public int getTeamId() {
		int ret = -1;
		if(containsKey(TEAM_ID_KEY))
			ret = ((Integer)get(TEAM_ID_KEY)).intValue();
		return ret;
	}

	public void setTeamId(int value) {
		put(TEAM_ID_KEY, new Integer(value));
	}

	public int getID() {
		int ret = -1;
		if(containsKey(ID_KEY))
			ret = ((Integer)get(ID_KEY)).intValue();
		return ret;
	}

	public void setID(int value) {
		put(ID_KEY, new Integer(value));
	}

	public String getName() {
		return (String)get(NAME_KEY);
	}

	public void setName(String value) {
		put(NAME_KEY, value);
	}

	public String getDescription() {
		return (String)get(DESCRIPTION_KEY);
	}

	public void setDescription(String value) {
		put(DESCRIPTION_KEY, value);
	}

	public int getOwnerId() {
		int ret = -1;
		if(containsKey(OWNER_ID_KEY))
			ret = ((Integer)get(OWNER_ID_KEY)).intValue();
		return ret;
	}

	public void setOwnerId(int value) {
		put(OWNER_ID_KEY, new Integer(value));
	}
}
