/*
 * Holds a problems configuration as map entries, one key per setting, with getters that match by
 * name and type those of ClearQuestConfig and ProblemsConfig. Int settings read back as -1 when
 * their key is absent, and object settings read back as null.
 */
package com.ibm.ram.problems.admin;

import java.util.HashMap;
import java.util.Map;

/**
 * The metadata of a problems configuration: the entity type tracked, the repository configuration it uses, its fields and the ordered names of its additional fields, stored as entries of this map so that they encode to XML.
 */
public class ProblemsConfigMetadata extends HashMap {

	private static final long serialVersionUID = 2681459138751207665L;
	/**
	 * These strings are the stored map keys, so renaming one leaves existing maps with entries
	 * under the old key, which then read as -1 or null.
	 */
	private static String ID_KEY = "ID"; //$NON-NLS-1$
	private static String NAME_KEY = "NAME"; //$NON-NLS-1$
	private static String DESCRIPTION_KEY = "DESCRIPTION"; //$NON-NLS-1$
	private static String ENTITY_NAME_KEY = "ENTITY_NAME"; //$NON-NLS-1$
	private static String DEFECT_REPO_ID_KEY = "DEFECT_REPO_ID"; //$NON-NLS-1$
	private static String TEAM_ID_KEY = "TEAM_ID"; //$NON-NLS-1$
	private static String FIELDS_MAP_KEY = "FIELDS_MAP"; //$NON-NLS-1$
	private static String ADDITIONAL_FIELDS_KEY = "ADDITIONAL_FIELDS"; //$NON-NLS-1$
	private static String ADDITIONAL_FIELD_NAMES_KEY = "ADDITIONAL_FIELD_NAMES"; //$NON-NLS-1$

	/**
	 * The cast expects the Integer that setId puts, so a fresh map gives -1 and setId(7) then
	 * gives 7, while an ID entry holding a String would throw ClassCastException.
	 */
	public int getId() {
		int ret = -1;
		if(containsKey(ID_KEY))
			ret = ((Integer)get(ID_KEY)).intValue();
		return ret;
	}

	public void setId(int value) {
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

	public String getEntityName() {
		return (String)get(ENTITY_NAME_KEY);
	}

	public void setEntityName(String value) {
		put(ENTITY_NAME_KEY, value);
	}

	public int getDefectRepoId() {
		int ret = -1;
		if(containsKey(DEFECT_REPO_ID_KEY))
			ret = ((Integer)get(DEFECT_REPO_ID_KEY)).intValue();
		return ret;
	}

	public void setDefectRepoId(int value) {
		put(DEFECT_REPO_ID_KEY, new Integer(value));
	}

	public int getTeamId() {
		int ret = -1;
		if(containsKey(TEAM_ID_KEY))
			ret = ((Integer)get(TEAM_ID_KEY)).intValue();
		return ret;
	}

	public void setTeamId(int value) {
		put(TEAM_ID_KEY, new Integer(value));
	}

	/**
	 * Returns the stored map itself, not a copy, so changes to it change this metadata; null when
	 * never set.
	 */
	public Map getFieldsMap() {
		return (Map)get(FIELDS_MAP_KEY);
	}

	public void setFieldsMap(Map value) {
		put(FIELDS_MAP_KEY, value);
	}

	public Map getAdditionalFields() {
		return (Map)get(ADDITIONAL_FIELDS_KEY);
	}

	public void setAdditionalFields(Map value) {
		put(ADDITIONAL_FIELDS_KEY, value);
	}

	public String[] getAdditionalFieldNames() {
		return (String[])get(ADDITIONAL_FIELD_NAMES_KEY);
	}

	/**
	 * Stores the array reference, not a copy, so later changes to the caller's array show through
	 * getAdditionalFieldNames, whose order is the array's order.
	 */
	public void setAdditionalFieldNames(String[] value) {
		put(ADDITIONAL_FIELD_NAMES_KEY, value);
	}
}
