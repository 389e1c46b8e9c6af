/*
 * Declares the lookups made against a defect-tracker repository. Listing calls take a
 * CQAdminTeamConfig for repository-wide data, while the state, choice and validation calls take a
 * ClearQuestConfig naming one entity type. All but validateCQInstall throw plain Exception;
 * validateCQInstall throws CQInstallException, whose subclasses tell missing Java classes apart
 * from missing native libraries.
 */
package com.ibm.ram.problems.cq;

import com.ibm.ram.defects.cq.CQQueryConfig;
import com.ibm.ram.problems.admin.ClearQuestConfig;
import com.ibm.ram.problems.admin.EntityTracker;
import com.ibm.ram.problems.admin.ProblemsConfigFieldDefImpl;

/**
 * Reads the schemas, databases, entity types, fields, states, queries, charts and reports of a
 * defect-tracker repository and checks configurations against it.
 */
public interface CQAdminService {

	public void validateDefectRepoConfig(CQAdminTeamConfig config) throws Exception;

	public String[] getAllSchemas() throws Exception;

	/**
	 * Takes one schema name, such as those getAllSchemas returns, so schemas are listed before
	 * their databases.
	 */
	public String[] getAllDatabases(String schema) throws Exception;

	public String[] getAllEnityDefNames(CQAdminTeamConfig config) throws Exception;

	/**
	 * Needs the entity type name as well as the repository configuration, for example one of the
	 * names getAllEnityDefNames returns.
	 */
	public ProblemsConfigFieldDefImpl[] getAllFieldDefs(CQAdminTeamConfig config, String entityName) throws Exception;

	public String[] getStateList(ClearQuestConfig clearQuestConfig) throws Exception;

	public String getCurrentEntityState(ClearQuestConfig clearQuestConfig, EntityTracker entityTracker) throws Exception;

	public String[] getFieldChoiceValues(ClearQuestConfig clearQuestConfig, String fieldName) throws Exception;

	public String validateConfig(ClearQuestConfig cqConfig) throws Exception;

	public String[] fetchChartList(CQAdminTeamConfig config) throws Exception;

	public String[] fetchReportList(CQAdminTeamConfig config) throws Exception;

	public String[] fetchQueryList(CQAdminTeamConfig config) throws Exception;

	public String fetchCQQueryId(CQQueryConfig config) throws Exception;

	public void validateCQInstall() throws CQInstallException;
}
