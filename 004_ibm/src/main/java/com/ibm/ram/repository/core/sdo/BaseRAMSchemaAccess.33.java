package com.ibm.ram.repository.core.sdo;

import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.sdo.ProblemTrackingConfiguration;
import com.ibm.ram.repository.sdo.ProblemTrackingConfigurationUser;
import com.ibm.ram.repository.sdo.ProblemTrackingConfigurationUserGroup;
import com.ibm.ram.repository.sdo.ProblemTrackingQuery;
import com.ibm.ram.repository.sdo.ProblemTrackingRepository;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.sdo.SDOPackage;
import com.ibm.ram.repository.sdo.User;
import com.ibm.ram.repository.sdo.UserGroup;
import com.ibm.websphere.sdo.mediator.JDBCMediator;
import com.ibm.websphere.sdo.mediator.exception.MediatorException;
import com.ibm.websphere.sdo.mediator.jdbc.ConnectionWrapper;
import com.ibm.websphere.sdo.mediator.jdbc.JDBCMediatorFactory;
import com.ibm.websphere.sdo.mediator.jdbc.exception.InvalidMetadataException;
import com.ibm.ws.sdo.mediator.jdbc.queryengine.QueryEngineException;

import commonj.sdo.ChangeSummary;
import commonj.sdo.DataObject;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import org.apache.log4j.Logger;
import org.eclipse.emf.ecore.sdo.EChangeSummary;
import org.eclipse.emf.ecore.sdo.util.SDOUtil;

abstract class BaseRAMSchemaAccess implements IRepositoryAccess {
	
	/**
	 * The Logger object used by this class to log records
	 */
	final protected static Logger LOGGER = Logger.getLogger(BaseRAMSchemaAccess.class);
	
	private JDBCMediator getToDoMediator;
	
	/**
	 * Shared by all instances and must be set before any to-do query runs.
	 */
	protected static volatile RAMSchemaAccess.DbType DB_TYPE;
	protected static RAMSchemaAccess.DbSubType DB_SUB_TYPE;
	
	@Override
	public RAMDataRoot getToDoTargetedToUserAndUserGroups(User user, UserGroup... usergroups) {
		// Null and an empty array both count as no groups. At least one of user or groups is
		// required.
		boolean hasUserGroups = (usergroups != null) && (usergroups.length > 0);
		if (user == null && ! hasUserGroups)
			throw new IllegalArgumentException("Must supply at least a user or a user group.");
		
		// Stays null until creation succeeds. The finally block passes it to closeMediator either
		// way.
		JDBCMediator getMyTargetedToDosMediator = null;
		try {
			ConnectionWrapper cw = getConnectionWrapper();
			
			// Generate the query for the common table expression. Start with the user targeted to dos.
			StringBuffer sbCTE = new StringBuffer(1000);
			// The parentheses make the subquery usable both as a derived table and as the body of
			// WITH CTE1 AS.
			sbCTE.append('(');
			if (user != null) {
				sbCTE.append("SELECT REQUESTING_USER, TYPE, ACTION_LINK, DESCRIPTION, CREATED, COMPLETED, COMPLETED_COMMENT FROM " + 
						"RAMSCHEMA.TODO, RAMSCHEMA.TODO_TARGET_USER WHERE "+
						"TU_USERID = " + user.getId() + 
						" AND REQUESTING_USER = TODO_TU_REQ_USER AND TYPE = TODO_TU_TYPE" +
						" AND ACTION_LINK = TODO_TU_LINK" +
						" AND COMPLETED IS NULL ");
				// Plain UNION rather than UNION ALL, so a to do that targets both the user and one
				// of the groups appears once.
				if (hasUserGroups)
					sbCTE.append(" UNION ");
			}
			
			// Append user group targeted to dos. 
			if (hasUserGroups) {
				sbCTE.append(
						"SELECT REQUESTING_USER, TYPE, ACTION_LINK, DESCRIPTION, CREATED, COMPLETED, COMPLETED_COMMENT FROM " + 
						"RAMSCHEMA.TODO, RAMSCHEMA.TODO_TARGET_UGRP");
				// One group gives an equality and two give an OR. The OR is parenthesised because
				// an AND follows. Three or more give an IN list, for example ids 4, 7 and 9 give
				// "TG_USERGROUP IN (4, 7, 9)".
				if (usergroups.length == 1) {
					sbCTE.append(" WHERE TG_USERGROUP = ");
					sbCTE.append(usergroups[0].getId());					
				}
				else if (usergroups.length == 2) {
					sbCTE.append(" WHERE (TG_USERGROUP = ");
					sbCTE.append(usergroups[0].getId());					
					sbCTE.append(" OR TG_USERGROUP = ");
					sbCTE.append(usergroups[1].getId());
					sbCTE.append(')');
				}
				else {
					sbCTE.append(" WHERE TG_USERGROUP IN (");
					for (int i=0; i < usergroups.length; i++) {
						if (i > 0)
							sbCTE.append(", ");
						sbCTE.append(usergroups[i].getId());
					}
					sbCTE.append(')');
				}
				sbCTE.append(" AND REQUESTING_USER = TODO_TG_REQ_USER AND TYPE = TODO_TG_TYPE" +
						" AND ACTION_LINK = TODO_TG_LINK" +
						" AND COMPLETED IS NULL ");
			}
			sbCTE.append(')');
			
			StringBuffer sb = new StringBuffer(1000);
			final String cte;
			// Deliberate fall-through. Only db2 with the derby subtype uses the subquery inline as
			// a derived table named CTE1 and breaks out; plain db2 and every other type fall into
			// default and use a WITH clause. A null DB_TYPE makes this switch throw
			// NullPointerException.
			switch (DB_TYPE) {
			case db2:
				if (DB_SUB_TYPE == RAMSchemaAccess.DbSubType.derby) {
					// For Derby the subquery is used inline as a derived table named CTE1.
					sbCTE.append(" CTE1 ");
					cte = sbCTE.toString();
					break;
				}
			default:
				sb.append("WITH CTE1 AS ");
				sb.append(sbCTE);
				cte = "CTE1";				
			}

			// Union of the to dos with their requesting user, their target users and their target user groups.
			if (DB_TYPE != RAMSchemaAccess.DbType.oracle) {
				// The three UNION ALL branches must have the same column count, order and types.
				// Each branch fills only its own slice: requesting user columns, target user
				// columns or target group columns. It casts NULLs for the rest so every row has
				// one shape.
				sb.append(     // requesting user of each to do, with the target columns nulled out
						    "SELECT REQUESTING_USER, TYPE, ACTION_LINK, DESCRIPTION, CREATED, COMPLETED, COMPLETED_COMMENT, " +
						    "CAST(NULL AS INTEGER) AS TODO_TU_REQ_USER, CAST(NULL AS INTEGER) AS TODO_TU_TYPE, " +
						    "CAST(NULL AS VARCHAR(1)) AS TODO_TU_LINK, CAST(NULL AS INTEGER) AS TU_USERID, " +
						    "CAST(NULL AS INTEGER) AS TODO_TG_REQ_USER, CAST(NULL AS INTEGER) AS TODO_TG_TYPE" + 
						    ", CAST(NULL AS VARCHAR(1)) AS TODO_TG_LINK, CAST(NULL AS INTEGER) AS TG_USERGROUP, " +
						    "ID, NAME, EMAIL, PHONE, USERID, EMAIL_FORMAT, SUBSCRIPTION_FREQUENCY, UID_STATUS, U_LOGINID FROM " + cte +
						    " INNER JOIN RAMSCHEMA.USERID ON ID = REQUESTING_USER");

						// capture the rows of the todo item targeted to users and null out the user group portion for merge with user groups
						sb.append(" UNION ALL   " + 
								"SELECT REQUESTING_USER, TYPE, ACTION_LINK, DESCRIPTION, CREATED, COMPLETED, COMPLETED_COMMENT, " +
								"TODO_TU_REQ_USER, TODO_TU_TYPE, TODO_TU_LINK, TU_USERID, " +
								"CAST(NULL AS INTEGER) AS TODO_TG_REQ_USER, CAST(NULL AS INTEGER) AS TODO_TG_TYPE" + 
								", CAST(NULL AS VARCHAR(1)) AS TODO_TG_LINK, CAST(NULL AS INTEGER) AS TG_USERGROUP, " +
								"CAST(NULL AS INTEGER) AS ID, CAST(NULL AS VARCHAR(1)) AS NAME, CAST(NULL AS VARCHAR(1)) AS EMAIL, " +
								"CAST(NULL AS VARCHAR(1)) AS PHONE, CAST(NULL AS VARCHAR(1)) AS USERID, " +
								"CAST(NULL AS INTEGER) AS EMAIL_FORMAT, CAST(NULL AS INTEGER) AS SUBSCRIPTION_FREQUENCY, CAST(NULL AS SMALLINT) AS UID_STATUS, CAST(NULL AS VARCHAR(1))AS U_LOGINID " + 
								" FROM " + cte + " LEFT OUTER JOIN RAMSCHEMA.TODO_TARGET_USER ON REQUESTING_USER = TODO_TU_REQ_USER AND TYPE = TODO_TU_TYPE AND ACTION_LINK = TODO_TU_LINK ");

						// capture user group targeted to dos
						sb.append(" UNION ALL     " + 
																	"SELECT REQUESTING_USER, TYPE, ACTION_LINK, DESCRIPTION, CREATED, COMPLETED, COMPLETED_COMMENT, " +
																	"CAST(NULL AS INTEGER) AS TODO_TU_REQ_USER, CAST(NULL AS INTEGER) AS TODO_TU_TYPE, " +
																	"CAST(NULL AS VARCHAR(1)) AS TODO_TU_LINK, CAST(NULL AS INTEGER) AS TU_USERID, " +
																	"TODO_TG_REQ_USER, TODO_TG_TYPE, TODO_TG_LINK, TG_USERGROUP, " +
																	"CAST(NULL AS INTEGER) AS ID, CAST(NULL AS VARCHAR(1)) AS NAME, CAST(NULL AS VARCHAR(1)) AS EMAIL, " +
																	"CAST(NULL AS VARCHAR(1)) AS PHONE, CAST(NULL AS VARCHAR(1)) AS USERID, " +
																	"CAST(NULL AS INTEGER) AS EMAIL_FORMAT, CAST(NULL AS INTEGER) AS SUBSCRIPTION_FREQUENCY, CAST(NULL AS SMALLINT) AS UID_STATUS, CAST(NULL AS VARCHAR(1))AS U_LOGINID " + 
																	" FROM " + cte + " LEFT OUTER JOIN RAMSCHEMA.TODO_TARGET_UGRP ON REQUESTING_USER = TODO_TG_REQ_USER AND TYPE = TODO_TG_TYPE AND ACTION_LINK = TODO_TG_LINK ");
						// Applies to the whole union result, so rows of all three kinds come back
						// ordered by creation time.
						sb.append("ORDER BY CREATED ASC");
			}
			else {
				// The same query with Oracle column types.
				sb.append( " SELECT REQUESTING_USER, TYPE, ACTION_LINK, DESCRIPTION, CREATED, COMPLETED, COMPLETED_COMMENT, " +
							    "CAST(NULL AS NUMBER(10,0)) TODO_TU_REQ_USER, CAST(NULL AS NUMBER(10,0)) TODO_TU_TYPE, " +
							    "CAST(NULL AS VARCHAR(1)) TODO_TU_LINK, CAST(NULL AS NUMBER(10,0)) TU_USERID, " +
							    "CAST(NULL AS NUMBER(10,0)) TODO_TG_REQ_USER, CAST(NULL AS NUMBER(10,0)) TODO_TG_TYPE" + 
							    ", CAST(NULL AS VARCHAR(1)) TODO_TG_LINK, CAST(NULL AS NUMBER(10,0)) TG_USERGROUP, " +
							    "ID, NAME, EMAIL, PHONE, USERID, EMAIL_FORMAT, SUBSCRIPTION_FREQUENCY, UID_STATUS, U_LOGINID FROM " + cte +
							    " INNER JOIN RAMSCHEMA.USERID ON ID = REQUESTING_USER ");

									// capture the rows of the todo item targeted to users and null out the user group portion for merge with user groups
									sb.append("  UNION ALL      " + 
											"SELECT REQUESTING_USER, TYPE, ACTION_LINK, DESCRIPTION, CREATED, COMPLETED, COMPLETED_COMMENT, " +
											"TODO_TU_REQ_USER, TODO_TU_TYPE, TODO_TU_LINK, TU_USERID, " +
											"CAST(NULL AS NUMBER(10,0)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS VARCHAR(1)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS VARCHAR(1)), " +
											"CAST(NULL AS VARCHAR(1)), CAST(NULL AS VARCHAR(1)), CAST(NULL AS VARCHAR(1)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS NUMBER(5,0)), " +
											"CAST(NULL AS VARCHAR(1))" + 
											" FROM " + cte + " LEFT OUTER JOIN RAMSCHEMA.TODO_TARGET_USER ON REQUESTING_USER = TODO_TU_REQ_USER AND TYPE = TODO_TU_TYPE AND ACTION_LINK = TODO_TU_LINK ");

									// capture user group targeted to dos
									sb.append(" UNION ALL     " + 
									  "SELECT REQUESTING_USER, TYPE, ACTION_LINK, DESCRIPTION, CREATED, COMPLETED, COMPLETED_COMMENT, " +
									   " CAST(NULL AS NUMBER(10,0)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS VARCHAR(1)), CAST(NULL AS NUMBER(10,0)), " +
									   "TODO_TG_REQ_USER, TODO_TG_TYPE, TODO_TG_LINK, TG_USERGROUP, " +
									   " CAST(NULL AS NUMBER(10,0)), CAST(NULL AS VARCHAR(1)), CAST(NULL AS VARCHAR(1)), CAST(NULL AS VARCHAR(1)), CAST(NULL AS VARCHAR(1)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS NUMBER(5,0)), " +
									   "CAST(NULL AS VARCHAR(1))" + 
									  " FROM " + cte + " LEFT OUTER JOIN RAMSCHEMA.TODO_TARGET_UGRP ON REQUESTING_USER = TODO_TG_REQ_USER AND TYPE = TODO_TG_TYPE AND ACTION_LINK = TODO_TG_LINK ");
									sb.append("ORDER BY CREATED ASC");

			}
			
			// Create mediator. 
			getMyTargetedToDosMediator = JDBCMediatorFactory.soleInstance.createMediator(
					JDBCMetaData.getUserTargetedToDos(),
					SDOPackage.eINSTANCE.getRAMDataRoot(),
					sb.toString(),
					cw);
			
			RAMDataRoot root = (RAMDataRoot) getMyTargetedToDosMediator.getGraph();
			
			return root;
		}
		catch (InvalidMetadataException e) {
			throw new RepositoryException(e);
		}
		catch (MediatorException e) {
			throwRepositoryException(e);
			// Needed for compilation because the preceding call is not a throw statement.
			return null;
		}
		finally {
			closeMediator(getMyTargetedToDosMediator, true, true);
		}
	}
	
	@Override
	public RAMDataRoot getToDo(final User requestUser, final int type, final String link) throws ToDoNotFoundException {
		try {		
			ConnectionWrapper cw = getConnectionWrapper();
			
			// The mediator is created once per instance and reused. Later calls only rebind it to
			// the current connection wrapper.
			if (getToDoMediator == null) {
				getToDoMediator = JDBCMediatorFactory.soleInstance.createMediator(
						JDBCMetaData.getToDoQuery(),
						SDOPackage.eINSTANCE.getRAMDataRoot(),
						cw);
			}
			else
				getToDoMediator.setConnectionWrapper(cw);
	
			// Set up the query parameters
			DataObject paramDO = getToDoMediator.getParameterDataObject();
			// Parameter names must match the ones declared in the query metadata.
			paramDO.setInt("ID", requestUser.getId());
			paramDO.setInt("TODO_TYPE_PARM", type);
			paramDO.setString("TODO_LINK_PARM", link);
			
			RAMDataRoot root = (RAMDataRoot) getToDoMediator.getGraph(paramDO);
			if (root.getToDos().isEmpty())
				throw new ToDoNotFoundException("To do for (" + requestUser.getUserid() + ", " + type + ", " + link + ") not found.");
			else
				return root;
		}
		catch (InvalidMetadataException e) {
			throw new RepositoryException(e);
		}
		catch (MediatorException e) {
			throwRepositoryException(e);
			return null;
		}
		finally {
			closeMediator(getToDoMediator, true, true);
		}
	}
	
	private JDBCMediator getPTRByIdMediator;
	@Override
	public RAMDataRoot getProblemTrackingRepositoryById(int ptrId) throws  ProblemTrackingRepositoryNotFoundException {
		try {		
			ConnectionWrapper cw = getConnectionWrapper();
			
			if (getPTRByIdMediator == null) {
				getPTRByIdMediator = JDBCMediatorFactory.soleInstance.createMediator(
						JDBCMetaData.getProblemTrackingRepositoryQuery(),
						SDOPackage.eINSTANCE.getRAMDataRoot(),
						cw);
			}
			else
				getPTRByIdMediator.setConnectionWrapper(cw);
	
			// Set up the query parameters
			DataObject paramDO = getPTRByIdMediator.getParameterDataObject();
			paramDO.setInt("REPO_ID", ptrId);
			
			RAMDataRoot root = (RAMDataRoot) getPTRByIdMediator.getGraph(paramDO);
			// No matching row raises ProblemTrackingRepositoryNotFoundException instead of
			// returning an empty root.
			if (root.getProblemTrackingRepositories().isEmpty())
				throw new ProblemTrackingRepositoryNotFoundException("Problem Tracking Repository (" + ptrId + ") not found.");
			else
				return root;
		}
		catch (InvalidMetadataException e) {
			throw new RepositoryException(e);
		}
		catch (MediatorException e) {
			throwRepositoryException(e);
			return null;
		}
		finally {
			closeMediator(getPTRByIdMediator, true, true);
		}
	}

	private UniqueKeyMediator getProblemTrackingUniqueKeyMediator;
	private UniqueKeyMediator getProblemTrackingConfigurationUniqueKeyMediator;
	private UniqueKeyMediator getProblemTrackingQueryUniqueKeyMediator;
	private JDBCMediator applyProblemTrackingChangesMediator;
	@Override
	public void applyProblemTrackingUpdates(RAMDataRoot root) {
		// Summarizing first makes getChangedDataObjects, isDeleted and isCreated reflect the net
		// changes of the graph.
		EChangeSummary changeSummary = (EChangeSummary) SDOUtil.getEDataGraph(root).getEChangeSummary();
		changeSummary.summarize();
	
		// Check the changes and collect the created objects that need a generated id
		List created = new ArrayList();
		Iterator iter = changeSummary.getChangedDataObjects().iterator();
		while (iter.hasNext()) {
			DataObject dobj = (DataObject) iter.next();
			// Deletes are accepted only for the five problem tracking types. Any other deleted
			// object rejects the whole update before the database is touched.
			if (changeSummary.isDeleted(dobj)) {
				if (! (
						dobj instanceof ProblemTrackingRepository ||
						dobj instanceof ProblemTrackingConfiguration ||
						dobj instanceof ProblemTrackingConfigurationUserGroup ||
						dobj instanceof ProblemTrackingConfigurationUser ||
						dobj instanceof ProblemTrackingQuery
						)) {
					throw new IllegalArgumentException("Deleted not permitted here of object: " + dobj.getClass());
				}
			}
			// Created repositories, configurations and queries are collected so they get generated
			// ids before the insert.
			if (changeSummary.isCreated(dobj)) {
				if (dobj instanceof ProblemTrackingRepository ||
						dobj instanceof ProblemTrackingConfiguration ||
						dobj instanceof ProblemTrackingQuery
						) {
					created.add(dobj);
				}
				else if (dobj instanceof ProblemTrackingConfigurationUserGroup ||
						dobj instanceof ProblemTrackingConfigurationUser
						){
					if (dobj instanceof UserGroup) {
						// Only changes of the problem tracking configurations of a user group are permitted here
						List changes = changeSummary.getOldValues(dobj);
						Iterator iChange = changes.iterator();
						while (iChange.hasNext()) {
							ChangeSummary.Setting setting = (ChangeSummary.Setting) iChange.next();
							if (! setting.getProperty().getName().equals(SDOPackage.eINSTANCE.getUserGroup_ProblemTrackingConfigs().getName()))
								throw new IllegalArgumentException("Change not permitted here of object: " + dobj.getClass() + " property " + setting.getProperty().getName());
						}
					}
					else if (! (
							dobj instanceof RAMDataRoot ||
							dobj instanceof ProblemTrackingRepository ||
							dobj instanceof ProblemTrackingConfiguration ||
							dobj instanceof ProblemTrackingConfigurationUserGroup ||
							dobj instanceof ProblemTrackingConfigurationUser ||
							dobj instanceof ProblemTrackingQuery
							)) {
						throw new IllegalArgumentException("Change not permitted here of object: " + dobj.getClass());
					}
				}
				else {
					throw new IllegalArgumentException("Create not permitted here of object: " + dobj.getClass());
				}
			}
		}
		
		// Stays false unless applyChanges returns normally. The finally block passes it on, so a
		// failed update is not committed.
		boolean commit = false;
		try {
			ConnectionWrapper cw = getConnectionWrapper();
			// Ids must be set before applyChanges so the inserted rows carry them. Each key
			// mediator is created on first use and kept for later calls. The key is narrowed to
			// int.
			iter = created.iterator();
			while (iter.hasNext()) {
				DataObject dobj = (DataObject) iter.next();
				if (dobj instanceof ProblemTrackingRepository) {
					if (getProblemTrackingUniqueKeyMediator == null) {
						getProblemTrackingUniqueKeyMediator = new UniqueKeyMediator(JDBCMetaData.getProblemTrackingRepositoryUniqueKey());
					}
					((ProblemTrackingRepository) dobj).setId((int) getProblemTrackingUniqueKeyMediator.getKey());
				}
				else if (dobj instanceof ProblemTrackingConfiguration) {
					if (getProblemTrackingConfigurationUniqueKeyMediator == null) {
						getProblemTrackingConfigurationUniqueKeyMediator = new UniqueKeyMediator(JDBCMetaData.getProblemTrackingConfigurationUniqueKey());
					}
					((ProblemTrackingConfiguration) dobj).setId((int) getProblemTrackingConfigurationUniqueKeyMediator.getKey());
				}
				else if (dobj instanceof ProblemTrackingQuery) {
					if (getProblemTrackingQueryUniqueKeyMediator == null) {
						getProblemTrackingQueryUniqueKeyMediator = new UniqueKeyMediator(JDBCMetaData.getProblemTrackingQueryUniqueKey());
					}
					((ProblemTrackingQuery) dobj).setId((int) getProblemTrackingQueryUniqueKeyMediator.getKey());
				}
			}
			if (applyProblemTrackingChangesMediator == null) {
				// Setup the metadata
				applyProblemTrackingChangesMediator = JDBCMediatorFactory.soleInstance.createMediator(
						JDBCMetaData.getProblemTrackingUpdateMetadata(),
						SDOPackage.eINSTANCE.getRAMDataRoot(),
						cw);
			}
			else
				applyProblemTrackingChangesMediator.setConnectionWrapper(cw);
			
			applyProblemTrackingChangesMediator.applyChanges(root);
			commit = true;
		}
		catch (InvalidMetadataException e) {
			throw new RepositoryException(e);
		}
		catch (MediatorException e) {
			// Unwraps MediatorException, then QueryEngineException, then SQLException. A duplicate
			// key means another request created the same entry concurrently, and it surfaces as
			// EntryAlreadyExistsException rather than a generic repository failure.
			Exception orig = e.getOriginalException();
			if (orig instanceof QueryEngineException) {
				QueryEngineException qe = (QueryEngineException) orig;
				Exception qeCause = qe.getException();
				if (qeCause instanceof SQLException) {
					SQLException sqle = (SQLException) qeCause;
					if (isDuplicateKeyError(sqle)) {
						String message = CoreMessages.getString("exp_ramschemaAccess.duplicate");
						if (LOGGER.isInfoEnabled()) {
							LOGGER.info("Duplicate entry creation detected due to race condition. " + message, e);
						}
						throw new EntryAlreadyExistsException(message, qe);
					}
				}
			}
			// Any other mediator failure is converted by throwRepositoryException.
			throwRepositoryException(e);
		}
		catch (SQLException e) {
			throw new RepositoryException(e);
		}
		finally {
			closeMediator(applyProblemTrackingChangesMediator, true, commit);
		}
	}
}
