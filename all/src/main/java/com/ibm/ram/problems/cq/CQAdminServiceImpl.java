/*
 * Singleton service that answers admin-side questions about a CQ backend: schemas, databases,
 * entity types, field definitions, states, choice lists, and saved queries, charts and reports.
 * Each method opens a session through CQServiceBase, queries it, and calls checkIn in a finally
 * block so the session is handed back even when the call throws. Methods that need per-record
 * behaviour build a temporary entity, apply configured field values to it, read what they need,
 * then Revert and detach it before checkIn. Most config-taking methods return an empty array, null
 * or a message, instead of throwing, when the config is null or is not a CQAdminTeamConfig.
 */
package com.ibm.ram.problems.cq;

import com.ibm.ram.defects.cq.CQQueryConfig;
import com.ibm.ram.problems.ProblemConstants;
import com.ibm.ram.problems.ProblemException;
import com.ibm.ram.problems.admin.ClearQuestConfig;
import com.ibm.ram.problems.admin.EntityTracker;
import com.ibm.ram.problems.admin.ProblemsAdminServiceImpl;
import com.ibm.ram.problems.admin.ProblemsConfigFieldDefImpl;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.bravoria.clearquest.cqjni.CQDatabaseDesc;
import com.bravoria.clearquest.cqjni.CQDatabaseDescs;
import com.bravoria.clearquest.cqjni.CQEntity;
import com.bravoria.clearquest.cqjni.CQEntityDef;
import com.bravoria.clearquest.cqjni.CQException;
import com.bravoria.clearquest.cqjni.CQSession;
import com.bravoria.clearquest.cqjni.CQWorkSpaceMgr;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class CQAdminServiceImpl extends CQServiceBase implements CQAdminService, ProblemConstants {

   private static Logger logger = Logger.getLogger(CQAdminServiceImpl.class);

	/**
	 * Guarding with isDebugEnabled skips the logger call when debug is off, but callers still
	 * build the concatenated message before calling.
	 */
	private static void debug(String msg)
	{
		if (logger.isDebugEnabled()) 
			logger.debug(msg);
	}
		
	/**
	 * The single shared instance; because the constructor is private, callers reach the instance
	 * methods through this field.
	 */
	public static final CQAdminServiceImpl SOLE_INSTANCE = new CQAdminServiceImpl();

	private CQAdminServiceImpl() {
		
	}	
	
	/**
	 * Master database name passed to GetAccessibleDatabases; nothing in this class reassigns it.
	 */
	private String fMasterDB = "MASTR";

	/**
	 * Get the database sets
	 * 
	 * @return String [] of database sets
	 */
	@Override
	public String[] getAllSchemas() throws CQException, InterruptedException {
		// No team config is passed in, so the unauthenticated session is used to list the
		// installed database sets.
		CQSession session = getUnauthenticatedCQSession();

		String[]schemas;
		try {
		schemas = session.GetInstalledDbSets();
		} finally {
			if (session != null)
				checkIn(session);
		}
		return schemas;
	}

	/**
	 * @param schema
	 * @return String [] of database names
	 */
	@Override
	public String[] getAllDatabases(String schema) throws CQException, InterruptedException {
		List ret = new ArrayList();
		// A null schema skips the session entirely and yields an empty array.
		if (schema != null) {
			CQSession session = getUnauthenticatedCQSession();
			try {
				CQDatabaseDescs descripts =
					session.GetAccessibleDatabases(fMasterDB, "", schema);
				for (int i = 0; i < descripts.Count(); i++) {
					CQDatabaseDesc descript = (CQDatabaseDesc) descripts.Item(i);
					ret.add(descript.GetDatabaseName());
				}
			} finally {
				if (session != null)
					checkIn(session);
			}
		}
		return (String[]) ret.toArray(new String[ret.size()]);

	}

	/**
	 * @param config
	 * @return sorted String [] of stateful entity definition names.
	 */
	@Override
	public String[] getAllEnityDefNames(CQAdminTeamConfig config)
		throws CQException, InterruptedException {
		CQSession session = null;
		// A null config returns before the try, so no session is opened and checkIn is not
		// reached.
		if (config == null)
			return new String[0];
		try {
			session = getCQSession(config);

			String[] ret = session.GetEntityDefNamesForSubmit();

			List statefulEntities = new ArrayList();
			for(int i=0;i < ret.length;i++) {
				CQEntityDef def = session.GetEntityDef(ret[i]);
				long type = def.GetType();
				// Only definitions whose GetType returns 1 are kept, which is what the method
				// contract calls stateful entities.
				if (type == 1) {
					statefulEntities.add(ret[i]);
				}
				// Each definition's handle is released inside the loop rather than held until
				// checkIn.
				def.detach();
				def = null;
			}
			ret = (String[]) statefulEntities.toArray(new String[statefulEntities.size()]);
			// Sorting happens after filtering, so the caller gets only the kept names in
			// alphabetical order.
			Arrays.sort(ret);
			return ret;
			
		} finally {
			checkIn(session);
		}
	}

	/**
	 * @param config
	 * @param entityName
	 * @return field definitions of the entity, ordered by field name
	 */
	@Override
	public ProblemsConfigFieldDefImpl[] getAllFieldDefs(CQAdminTeamConfig config, String entityName)
		throws CQException, InterruptedException {
		CQSession session = null;
		if (config == null || entityName == null)
			return new ProblemsConfigFieldDefImpl[0];

		CQEntity tempEntity = null;
		try {
			session = getCQSession(config);

			CQEntityDef entityDef = session.GetEntityDef(entityName);
			String[] names = entityDef.GetFieldDefNames();
			// Sorting names first makes ret[i] line up with names[i], so the result is ordered by
			// field name.
			Arrays.sort(names);

			ProblemsConfigFieldDefImpl[] ret = new ProblemsConfigFieldDefImpl[names.length];
			if (logger.isDebugEnabled()) logger.debug("About to create a CQ Entity of type " + entityName);
			// Requiredness and maximum length are read from an entity rather than from the
			// definition, so an unsaved entity is built only to query them; the finally block
			// reverts it.
			tempEntity = session.BuildEntity(entityName);
			if (logger.isDebugEnabled()) logger.debug("Create worked "+tempEntity.hashCode());
			for(int i=0;i<ret.length;i++) {
				ret[i] = new ProblemsConfigFieldDefImpl();
				ret[i].setHeaderName(names[i]);
				ret[i].setDescription(entityDef.GetFieldHelpText(names[i]));

				// CQUtil.cqToRAMTypeMap translates the backend field type code into the type this
				// layer uses.
				ret[i].setType(CQUtil.cqToRAMTypeMap(entityDef.GetFieldDefType(names[i])));
				long requiredness = tempEntity.GetFieldRequiredness(names[i]);
				// 1 = mandatory, 3 = read only
				ret[i].setRequired(1L == requiredness);
				ret[i].setReadonly(3L == requiredness);
				ret[i].setMaxLength(tempEntity.GetFieldMaxLength(names[i]));
				
			}
			return ret;
		} finally {
			// Revert discards the unsaved build before detach drops the handle, and checkIn runs
			// last so the session is returned after the entity is released.
			if (tempEntity != null) {
				tempEntity.Revert();
				tempEntity.detach();
				tempEntity = null;
			}
			checkIn(session);
		}
	}

	/**
	 * @param clearQuestConfig
	 * @return String [] array of states. NOTE: these are NOT sorted
	 */
	@Override
	public String[] getStateList(ClearQuestConfig clearQuestConfig)
		throws ProblemException, InterruptedException {

		// An entity name of "NONE" is treated the same as no entity and yields an empty array.
		if (clearQuestConfig == null || clearQuestConfig.getEntityName() == null
			|| clearQuestConfig.getEntityName().equals("NONE")
			|| !(clearQuestConfig.getDefectRepoConfig() instanceof CQAdminTeamConfig))
			return new String[0];

		CQAdminTeamConfig config = (CQAdminTeamConfig) clearQuestConfig.getDefectRepoConfig();

		CQSession session = null;
		try {
			session = getCQSession(config);
			String[] ret = new String[0];
			CQEntityDef entityDef = session.GetEntityDef(clearQuestConfig.getEntityName());
			ret = entityDef.GetStateDefNames();

			return ret;
		} catch (CQException e) {
			// Unlike its sibling methods, this one wraps CQException in ProblemException, so
			// callers see only the problems-layer exception.
			throw new ProblemException(e);
		} finally {
			checkIn(session);
		}
	}

	/**
	 * @param clearQuestConfig
	 * @param entityTracker
	 * @return The entity's status
	 */
	@Override
	public String getCurrentEntityState(ClearQuestConfig clearQuestConfig, EntityTracker entityTracker)
		throws CQException, InterruptedException {

		if (clearQuestConfig == null
			|| clearQuestConfig.getEntityName() == null
			|| clearQuestConfig.getEntityName().equals("NONE")
			|| !(clearQuestConfig.getDefectRepoConfig() instanceof CQAdminTeamConfig))
			return null;

		CQAdminTeamConfig config = (CQAdminTeamConfig) clearQuestConfig.getDefectRepoConfig();

		CQSession session = null;
		// A tracker with no backend id is reported as "Pending" without opening a session.
		String ret = "Pending";

		String idAsString = entityTracker.getBackendId();

		if (idAsString == null)
			return ret;

		try {
			session = getCQSession(config);

			// A non-numeric id throws NumberFormatException, which propagates after the finally
			// block checks the session back in.
			long id = Long.parseLong(idAsString);

			CQEntity entity = session.GetEntityByDbId(clearQuestConfig.getEntityName(), id);

			// Reload refreshes the entity so LookupStateName reads its current stored state rather
			// than a cached one.
			entity.Reload();

			ret = entity.LookupStateName();

		} finally {
			checkIn(session);
		}

		return ret;
	}

	/**
	 * 
	 * @param clearQuestConfig
	 * @param fieldName
	 * @return The list of values
	 */
	@Override
	public String[] getFieldChoiceValues(ClearQuestConfig clearQuestConfig, String fieldName)
		throws CQException, InterruptedException {

		CQSession session = null;
		// Unlike getStateList, an entity name of "NONE" is not filtered out here and is passed to
		// BuildEntity.
		if (fieldName == null
			|| clearQuestConfig == null
			|| clearQuestConfig.getEntityName() == null
			|| !(clearQuestConfig.getDefectRepoConfig() instanceof CQAdminTeamConfig))
			return new String[0];

		CQAdminTeamConfig config = (CQAdminTeamConfig) clearQuestConfig.getDefectRepoConfig();

		CQEntity tempEntity = null;
		try {
			if (logger.isDebugEnabled()) logger.debug("Get Session");
			session = getCQSession(config);
			if (logger.isDebugEnabled()) {
				logger.debug("Got Session");
				logger.debug("Session = " + session);
				logger.debug("Session isDetached = " + session.isDetached());
				logger.debug("Session isDetached = " + session.CheckHeartbeat());
			}
			String[] ret = new String[0];
			if (logger.isDebugEnabled()) logger.debug("Build Entity \"" + clearQuestConfig.getEntityName() + "\"");
			tempEntity = session.BuildEntity(clearQuestConfig.getEntityName());
			if (logger.isDebugEnabled()) {
				logger.debug("Built");
				logger.debug("getAdditionalFields = " + clearQuestConfig.getAdditionalFields());
			}

			// The choice list is read only after every configured additional field has been
			// applied, so choices that depend on those values reflect them.
			Set keys = clearQuestConfig.getAdditionalFields().keySet();

			if (logger.isDebugEnabled()) logger.debug("keys = " + keys);

			String[] names = (String[]) keys.toArray(new String[keys.size()]);
			if (logger.isDebugEnabled()) logger.debug("About to set values");
			for (int i = 0; i < names.length; i++) {
				if (clearQuestConfig.getAdditionalFields().containsKey(names[i])) {
					Object value = clearQuestConfig.getAdditionalFields().get(names[i]);
					setEntityValue(tempEntity, names[i], value);
				}
			}

			ret = tempEntity.GetFieldChoiceList(fieldName);

			return ret;
		} finally {
			if (tempEntity != null) {
				// GetDbId is read for the log message before Revert and detach release the entity.
				debug("detach - entity " + tempEntity.GetDbId());
				tempEntity.Revert();
				tempEntity.detach();
			}
			checkIn(session);
		}
	}

	/**
	 * Arrays are treated as multi-valued fields, with one AddFieldValue per element; other values
	 * go through SetFieldValue. Null, alone or as an element, becomes "". For example, {"a", null}
	 * leads to AddFieldValue(name, "a") and then AddFieldValue(name, "").
	 */
	private void setEntityValue(CQEntity tempEntity, String name, Object value) throws CQException {
		if (value instanceof Object[]) {
			Object[] values = (Object[]) value;
			for (int i = 0; i < values.length; i++) {
				if (values[i] != null) {
					if (logger.isDebugEnabled()) logger.debug("AddFieldValue(" + name + ", " + values[i].toString() + ")");
					tempEntity.AddFieldValue(name, values[i].toString());
				} else {
					if (logger.isDebugEnabled()) logger.debug("AddFieldValue(" + name + ", \"\")");
					tempEntity.AddFieldValue(name, "");
				}
			}
		} else if (value != null) {
			if (logger.isDebugEnabled()) logger.debug("SetFieldValue(" + name + ", " + value.toString() + ")");
			tempEntity.SetFieldValue(name, value.toString());
		} else {
			if (logger.isDebugEnabled()) logger.debug("SetFieldValue(" + name + ", \"\")");
			tempEntity.SetFieldValue(name, "");
		}
	}

	/**
	 * @param cqConfig
	 * @return validation result of a test entity, or a message if the config is unusable
	 */
	@Override
	public String validateConfig(ClearQuestConfig cqConfig)
		throws ProblemException, CQException, InterruptedException {

		CQAdminTeamConfig config = null;
		// An unusable config is reported as a returned message rather than an exception.
		if (cqConfig == null
			|| cqConfig.getEntityName() == null
			|| !(cqConfig.getDefectRepoConfig() instanceof CQAdminTeamConfig))
			return "Config is null";

		config = (CQAdminTeamConfig) cqConfig.getDefectRepoConfig();

		CQSession session = null;
		CQEntity tempEntity = null;
		try {
			session = getCQSession(config);
			String ret = "";

			tempEntity = session.BuildEntity(cqConfig.getEntityName());
			// Each non-null value in the fields map is used as a field name and given placeholder
			// text, so mapped fields are not empty when Validate runs.
			Map cqConfigMap = cqConfig.getFieldsMap();
			Iterator iter = cqConfigMap.values().iterator();
			while (iter.hasNext()) {
				Object field = iter.next();
				if (field != null)
					tempEntity.SetFieldValue(field.toString(), "Test User Entered Value");
			}

			// These names come from getAdditionalFieldNames, not from the map's key set, so the
			// containsKey check skips names that have no stored value.
			String[] names = cqConfig.getAdditionalFieldNames();
			for (int i = 0; i < names.length; i++) {
				if (cqConfig.getAdditionalFields().containsKey(names[i])) {
					Object value = cqConfig.getAdditionalFields().get(names[i]);
					setEntityValue(tempEntity, names[i], value);
				}
			}
			ret = tempEntity.Validate();
			return ret;
		} finally {
			if (tempEntity != null) {
				debug("detach - entity " + tempEntity.GetDbId());

				tempEntity.Revert();
				tempEntity.detach();
			}

			checkIn(session);

		}
	}

	/**
	 * 
	 * @param configId 
	 * @return the stored ClearQuest config
	 * @throws ProblemException
	 */
	public static CQAdminTeamConfig loadAdminTeamConfig(int configId) throws ProblemException, IRepositoryAccess.ProblemTrackingRepositoryNotFoundException {
		// The stored config is cast, so a stored config of another type fails with
		// ClassCastException.
		return (CQAdminTeamConfig) ProblemsAdminServiceImpl.loadDefectRepoConfig(configId);
	}

	@Override
	public String[] fetchChartList(CQAdminTeamConfig config) throws CQException, InterruptedException {
		if (config == null)
			return new String[0];

		CQSession session = null;
		String[] ret = null;
		try {
			session = getCQSession(config);
			CQWorkSpaceMgr workspaceManager = session.GetWorkSpace();
			// The native chart call may raise UnsatisfiedLinkError; the catch below turns that
			// into an empty list.
			ret = workspaceManager.GetChartList(1L);
			// A null list from the workspace becomes an empty array so callers never receive null.
			if (ret == null)
				ret = new String[0];
		} catch(UnsatisfiedLinkError e) {
			//fail silently
			ret = new String[0];
		}finally {
			checkIn(session);
		}

		return ret;

	}

	@Override
	public String[] fetchReportList(CQAdminTeamConfig config) throws CQException, InterruptedException {
		if (config == null)
			return new String[0];

		CQSession session = null;
		try {
			session = getCQSession(config);
			CQWorkSpaceMgr workspaceManager = session.GetWorkSpace();
			String[] ret = workspaceManager.GetReportList(1L);
			if (ret == null)
				ret = new String[0];

			return ret;
		} finally {
			checkIn(session);
		}
	}

	@Override
	public String[] fetchQueryList(CQAdminTeamConfig config) throws CQException, InterruptedException {
		if (config == null)
			return new String[0];

		CQSession session = null;
		try {
			session = getCQSession(config);
			CQWorkSpaceMgr workspaceManager = session.GetWorkSpace();
			String[] ret = workspaceManager.GetQueryList(1L);
			if (ret == null)
				ret = new String[0];

			return ret;
		} finally {
			checkIn(session);
		}

	}
	@Override
	public String fetchCQQueryId(CQQueryConfig config) throws ProblemException, CQException, InterruptedException {
		if (config == null || config.getCQQueryName() == null)
			return null;

		String ret = null;
		CQSession session = null;
		try {
			session = getCQSession((CQAdminTeamConfig) config.getProblemsConfig().getDefectRepoConfig());
			CQWorkSpaceMgr workspaceManager = session.GetWorkSpace();
			// The type string picks the lookup. "Query" yields the numeric database id as a
			// string, "Chart" and "Report" search parallel name and id lists, and any other type
			// returns null.
			if (config.getType().equals("Query")) {
				long queryId = workspaceManager.GetQueryDbId(config.getCQQueryName());
				ret = "" + queryId;
			} else if (config.getType().equals("Chart")) {
				try {
				String[] names = workspaceManager.GetChartList(3L);
				String[] ids = workspaceManager.GetChartDbIdList(3L);
				for (int i = 0; i < names.length; i++) {
					if (names[i].equals(config.getCQQueryName())) {
						ret = ids[i];
						// Setting i to names.length ends the loop at the first match; for names
						// {"A","B","B"} and "B", ids[1] is returned.
						i = names.length;
					}
				}
				} catch(UnsatisfiedLinkError e) {
					// If the native chart listing is unavailable, no id is returned.
					ret = null;
				}
			} else if (config.getType().equals("Report")) {
				String[] names = workspaceManager.GetReportList(3L);
				String[] ids = workspaceManager.GetReportDbIdList(3L);
				for (int i = 0; i < names.length; i++) {
					if (names[i].equals(config.getCQQueryName())) {
						ret = ids[i];
						i = names.length;
					}
				}
			}
		} finally {
			checkIn(session);
		}

		return ret;
	}

	/**
	 * Builds a new, unsaved config whose metadata carries only the given team id.
	 */
	public static CQAdminTeamConfig createAdminTeamConfig(int groupid) throws FileNotFoundException, IOException, ClassNotFoundException {
		CQAdminTeamConfigMetadata metadata = new CQAdminTeamConfigMetadata();
		metadata.setTeamId(groupid);
		return new CQAdminTeamConfig(metadata);
	}

	@Override
	public void validateDefectRepoConfig(CQAdminTeamConfig config) throws Exception {
		CQSession session = null;
		try {

			if (logger.isInfoEnabled())
				logger.info("validate config");

			// Validation consists only of opening a session with the config, so a login or
			// connection failure propagates as the exception, while success returns normally.
			session = getCQSession(config);

			if (logger.isInfoEnabled())
				logger.info("validation result - success");

		} finally {
			checkIn(session);
		}
	}

	@Override
	public void validateCQInstall() throws CQInstallException {
		try {
			//quick test to see if we can load CQSession
			Class clazz = Class.forName("com.bravoria.clearquest.cqjni.CQSession");
			clazz.newInstance();
		} catch (java.lang.ClassNotFoundException e) {
			throw new CQJNIJarNotFoundException(e);
		} catch (Throwable e) {
			throw new CQDLLsNotFoundException(e);
		}
	}

}
