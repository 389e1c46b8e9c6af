package com.ibm.ram.internal.activities;

import java.util.HashMap;
import java.util.Map;

/**
 * The team a development or build activity happened in: its server, area and type (such as the
 * kind of team server), with any further properties.
 */
public class RAMActivityTeamInfo {

	public static final String TEAM_SERVER = "TEAM_SERVER"; //$NON-NLS-1$
	public static final String TEAM_AREA = "TEAM_AREA"; //$NON-NLS-1$
	public static final String TEAM_TYPE = "TEAM_TYPE"; //$NON-NLS-1$

	private final Map<String, String> properties = new HashMap<String, String>();

	/**
	 * Takes the team information from the values stored with an activity.
	 */
	public void initialize(Map<String, String> values) {
		properties.clear();
		if (values != null) {
			for (Map.Entry<String, String> e : values.entrySet()) {
				if (e.getKey() != null && e.getKey().startsWith("TEAM_")) { //$NON-NLS-1$
					properties.put(e.getKey(), e.getValue());
				}
			}
		}
	}

	public String getTeamServer() {
		return properties.get(TEAM_SERVER);
	}

	public String getTeamArea() {
		return properties.get(TEAM_AREA);
	}

	public String getTeamType() {
		return properties.get(TEAM_TYPE);
	}

	/**
	 * @return the team information as stored with an activity
	 */
	public Map<String, String> getProperties() {
		return properties;
	}
}
