package com.ibm.ram.problems.admin;

import com.ibm.ram.problems.ProblemException;

import java.util.Map;

/**
 * The settings needed to create and follow records of one entity type in a defect-tracker repository:
 * the repository configuration, the entity type and the field values set on new records.
 */
public interface ClearQuestConfig {

	public String getEntityName();

	public int getDefectRepoId();

	public ProblemTrackingRepoConfig getDefectRepoConfig() throws ProblemException;

	public Map getFieldsMap();

	public Map getAdditionalFields();

	public String[] getAdditionalFieldNames();

	public void addAdditionalFieldNames(String[] newNames);

	public void clearAdditionalFields();
}
