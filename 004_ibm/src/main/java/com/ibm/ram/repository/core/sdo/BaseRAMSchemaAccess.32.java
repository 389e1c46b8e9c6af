package com.ibm.ram.repository.core.sdo;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.sdo.SDOPackage;
import com.ibm.ram.repository.sdo.ToDo;
import com.ibm.ram.repository.sdo.ToDo_TargetUser;
import com.ibm.ram.repository.sdo.ToDo_TargetUserGroup;
import com.ibm.ram.repository.sdo.User;
import com.ibm.websphere.sdo.mediator.JDBCMediator;
import com.ibm.websphere.sdo.mediator.exception.MediatorException;
import com.ibm.websphere.sdo.mediator.jdbc.ConnectionWrapper;
import com.ibm.websphere.sdo.mediator.jdbc.JDBCMediatorFactory;
import com.ibm.websphere.sdo.mediator.jdbc.exception.InvalidMetadataException;
import com.ibm.ws.sdo.mediator.jdbc.queryengine.QueryEngineException;

import commonj.sdo.ChangeSummary;
import commonj.sdo.DataObject;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.apache.log4j.Logger;
import org.eclipse.emf.ecore.sdo.EChangeSummary;
import org.eclipse.emf.ecore.sdo.util.SDOUtil;

/**
 * Each query method takes a connection wrapper per call and always releases it in finally.
 * SQLExceptions are rethrown as RepositoryException.
 */
abstract class BaseRAMSchemaAccess implements IRepositoryAccess {

	protected static final Logger LOGGER = Logger.getLogger(BaseRAMSchemaAccess.class);

	/**
	 * A single instance of the getMyToDos mediator.
	 */
	private JDBCMediator getMyToDosMediator;
	
	/**
	 * This is shared by every instance and is read by getAssetRating to choose the SQL dialect.
	 */
	protected static volatile RAMSchemaAccess.DbType DB_TYPE;

	@Override
	public List<String> getAllTags() {
		
		ConnectionWrapper cw = getConnectionWrapper();
		Connection connection = cw.getConnection();
		PreparedStatement stmt = null;
		ResultSet rset = null;
		
		try {
			stmt = connection.prepareStatement("SELECT DISTINCT TAG FROM RAMSCHEMA.TAG");
			rset = stmt.executeQuery();
			
			List<String> tags = new ArrayList<String>();
			while (rset.next()) {
				tags.add(rset.getString(1));
			}
			return tags;
		}
		catch (SQLException e) {
			throw new RepositoryException(e);
		}
		finally {
			closeConnectionWrapper(rset, stmt, true);
		}
	}

	@Override
	public List<String> getRecentTags(int count) {
		
		ConnectionWrapper cw = getConnectionWrapper();
		Connection connection = cw.getConnection();
		PreparedStatement stmt = null;
		ResultSet rset = null;
		
		try {
			stmt = connection.prepareStatement("SELECT MQTTAG_TAG FROM RAMSCHEMA.TAG_MQT  ORDER BY MQTTAG_LASTCREATED DESC");
			rset = stmt.executeQuery();
			
			// A count of 0 gives an empty list. A negative count makes the ArrayList constructor
			// throw IllegalArgumentException.
			List<String> tags = new ArrayList<String>(count);
			int tagCount = 0;
			while (rset.next() && (tagCount < count)) {
				tags.add(rset.getString(1));
				tagCount++;
			}
			return tags;
		}
		catch (SQLException e) {
			throw new RepositoryException(e);
		}
		finally {
			closeConnectionWrapper(rset, stmt, true);
		}
	}	
	
	@Override
	public Timestamp mostRecentUniqueTagCreatedTimestamp() {
		ConnectionWrapper cw = getConnectionWrapper();
		Connection connection = cw.getConnection();
		PreparedStatement stmt = null;
		ResultSet rset = null;
		try {
			stmt = connection.prepareStatement("SELECT MAX(MQTTAG_FIRSTCREATED) FROM RAMSCHEMA.TAG_MQT");
			rset = stmt.executeQuery();
			if (rset.next()) {
				Timestamp r = rset.getTimestamp(1);
				// MAX over an empty table returns one row holding NULL. Both that case and the
				// no-row case yield Timestamp(0), the epoch.
				return r !=null ? r : new Timestamp(0L);
			}
			else {
				return new Timestamp(0L);
			}

		}
		catch (SQLException e) {
			throw new RepositoryException(e);
		}
		finally {
			closeConnectionWrapper(rset, stmt, true);
		}

	}
	
	@Override
	public AssetMetricCounts getAssetMetrics(int assetId) {

		ConnectionWrapper cw = getConnectionWrapper();
		Connection connection = cw.getConnection();
		PreparedStatement stmt = null;
		ResultSet rset = null;

		try {
			int downCnt = 0;
			int uniqueDownCnt = 0;
			stmt = 	connection.prepareStatement("SELECT COUNT(*), COUNT(DISTINCT USERID) FROM RAMSCHEMA.REPOSITORYMETRIC WHERE ASSETID = ? AND METRICTYPE = 610");
			stmt.setInt(1, assetId);
			rset = stmt.executeQuery();
			if (rset.next()) {
				downCnt = rset.getInt(1);
				uniqueDownCnt = rset.getInt(2);
			}

			// The first statement is closed before the variables are reused. Nulling them stops
			// the finally block from closing it a second time.
			closeAll(rset, stmt, null, true);
			rset = null;
			stmt = null;
				
			int artBrowseCnts = 0;
			stmt = 	connection.prepareStatement("SELECT COUNT(*) FROM RAMSCHEMA.REPOSITORYMETRIC WHERE ASSETID = ? AND METRICTYPE = 650");
			stmt.setInt(1, assetId);
			rset = stmt.executeQuery();
			if (rset.next()) {
				artBrowseCnts = rset.getInt(1);
			}
			
			closeAll(rset, stmt, null, true);
			rset = null;
			stmt = null;
				
			// With no matching rows this stays the immutable empty map, so callers must not add to
			// it. Only cnts[0] is filled; cnts[1] stays 0.
			Map<String, int[]> stringToSearchCounts = Collections.emptyMap();
			stmt = 	connection.prepareStatement("SELECT STRING_DATA, COUNT(*)  FROM RAMSCHEMA.REPOSITORYMETRIC " +
					"WHERE ASSETID = ? AND METRICTYPE = 560 " +
					"GROUP BY STRING_DATA");
			stmt.setInt(1, assetId);
			rset = stmt.executeQuery();
			if (rset.next()) {
				stringToSearchCounts = new HashMap<String, int[]>();
				do {
					int[] cnts = new int[2];
					cnts[0] = rset.getInt(2);
					stringToSearchCounts.put(rset.getString(1), cnts);
				} while (rset.next());
			}
			
			return new AssetMetricCounts(downCnt, uniqueDownCnt, artBrowseCnts, stringToSearchCounts);
		}

		catch (SQLException e) {
			throw new RepositoryException(e);
		}
		finally {
			closeConnectionWrapper(rset, stmt, true);
		}
	}
	
	@Override
	public AssetRating getAssetRating(int assetId) {

		ConnectionWrapper cw = getConnectionWrapper();
		Connection connection = cw.getConnection();
		PreparedStatement stmt = null;
		ResultSet rset = null;

		try {
			// selects the query by the second and third declared database types
			switch(DB_TYPE.ordinal()) {
			case 1:
				stmt = 	connection.prepareStatement("SELECT AVG(NUMBER_DATA) , COUNT(NUMBER_DATA) FROM RAMSCHEMA.REPOSITORYMETRIC WHERE ASSETID = ? AND METRICTYPE BETWEEN 310 AND 380");
				break;
			case 2:
				stmt = 	connection.prepareStatement("SELECT AVG(CAST(NUMBER_DATA AS float)) , COUNT(NUMBER_DATA) FROM RAMSCHEMA.REPOSITORYMETRIC WHERE ASSETID = ? AND METRICTYPE BETWEEN 310 AND 380");
				break;
				default:
				stmt = 	connection.prepareStatement("SELECT AVG(DOUBLE(NUMBER_DATA)) , COUNT(NUMBER_DATA) FROM RAMSCHEMA.REPOSITORYMETRIC WHERE ASSETID = ? AND METRICTYPE BETWEEN 310 AND 380");
				break;
			}
				
			stmt.setInt(1, assetId);
			rset = stmt.executeQuery();
			if (rset.next()) {
				return new AssetRating(rset.getDouble(1), rset.getInt(2));
			}
			else {
				// An asset with no ratings gets an average of 0.0 and a count of 0.
				return new AssetRating(0.0, 0);
			}
		}

		catch (SQLException e) {
			throw new RepositoryException(e);
		}
		finally {
			closeConnectionWrapper(rset, stmt, true);
		}
	}
	
	
	@Override
	public RAMDataRoot getToDoRequestedByUser(User user) {
		try {

			ConnectionWrapper cw = getConnectionWrapper();

			// The mediator is created on first use and then kept. Later calls only bind it to the
			// current connection wrapper.
			if (getMyToDosMediator == null) {
				getMyToDosMediator = JDBCMediatorFactory.soleInstance.createMediator(JDBCMetaData.getUserRequestedToDos(),  SDOPackage.eINSTANCE.getRAMDataRoot(), cw);
			}
			else {
				getMyToDosMediator.setConnectionWrapper(cw);
			}

			DataObject paramDO = getMyToDosMediator.getParameterDataObject();
			paramDO.setInt("ID", user.getId());

			RAMDataRoot root = (RAMDataRoot) getMyToDosMediator.getGraph(paramDO);
			
            return root;
		} 
		catch (InvalidMetadataException e) {
			throw new RepositoryException(e);
		}
		catch (MediatorException e) {
			throwRepositoryException(e);
            // The compiler does not know that throwRepositoryException always throws, so a return
            // statement is still required here.
            return null;
		} 
		finally {
			closeMediator(getMyToDosMediator, true, true);
		}
	}
	
	@Override
	public void applyToDoChanges(RAMDataRoot root) {
		// summarize() must run before the changed objects and old values are read, so that both
		// lists reflect the graph as it now stands.
		EChangeSummary changeSummary = SDOUtil.getEDataGraph(root).getEChangeSummary();
		changeSummary.summarize();
		
		List changed = changeSummary.getChangedDataObjects();
		Iterator iter = changed.iterator();
		while (iter.hasNext()) {
			DataObject dobj = (DataObject) iter.next();
			if (dobj instanceof ToDo) {
				if (changeSummary.isCreated(dobj)) {
					ToDo todo = (ToDo) dobj;
					todo.setRequestingUserId(todo.getRequestUser().getId());
				}
				else if (changeSummary.isDeleted(dobj)) {
					List oldValues = changeSummary.getOldValues(dobj);
					Iterator iterator = oldValues.iterator();
					while (iterator.hasNext()) {
						ChangeSummary.Setting setting = (ChangeSummary.Setting) iterator.next();
						if (setting.getProperty().getName().equals(SDOPackage.eINSTANCE.getToDo_TargetUserGroups().getName())
								|| setting.getProperty().getName().equals(SDOPackage.eINSTANCE.getToDo_TargetUsers().getName())) {
							List settings = (List) setting.getValue();
							Iterator itr2 = settings.iterator();
							while (itr2.hasNext()) {
								DataObject settingDOBJ = (DataObject) itr2.next();
								if (changeSummary.isDeleted(settingDOBJ)) {
									//we're aware of this setting already, we don't need to do anything here
								}
								else {
									//a setting is removed, lets get rid of it
									settingDOBJ.delete();
								}
							}
						}
					}
				}
			}
			else if (dobj instanceof ToDo_TargetUser) {
				//these are changes we are aware of an can be ignored
			}
			else if (dobj instanceof ToDo_TargetUserGroup) {
				//these are changes we are aware of an can be ignored
			}
			else if (dobj instanceof User) {
				List oldValues = changeSummary.getOldValues(dobj);
				Iterator iterator = oldValues.iterator();
				while (iterator.hasNext()) {
					ChangeSummary.Setting setting = (ChangeSummary.Setting) iterator.next();
					if (setting.getProperty().getName().equals(SDOPackage.eINSTANCE.getUser_Todo_User().getName())) {
						//we should be ok with this change
					}
					else {
						throw new IllegalArgumentException("Change not permitted here of object: " + dobj.getClass() + " property " + setting.getProperty().getName());
					}
				}
			}
			else {
				if (dobj instanceof RAMDataRoot) {
					//not a change, just a wrapper object.. ok to ignore
				}
				else {
					//we don't expect any other type of edit here
					throw new IllegalArgumentException("Change not permitted here of object: " + dobj.getClass());
				}
			}
		}
	
	    // All validation above runs before a connection is taken, so a rejected graph never
	    // reaches the database. The finally block commits only once applyChanges has returned.
	    boolean commit = false;
		try {
			ConnectionWrapper cw = getConnectionWrapper();

			if (getMyToDosMediator == null) {
				getMyToDosMediator = JDBCMediatorFactory.soleInstance.createMediator(JDBCMetaData.getUserRequestedToDos(),  SDOPackage.eINSTANCE.getRAMDataRoot(), cw);
			}
			else {
				getMyToDosMediator.setConnectionWrapper(cw);
			}
			
			getMyToDosMediator.applyChanges(root);
			commit = true;
		} 
		catch (InvalidMetadataException e) {
			throw new RepositoryException(e);
		}
		catch (MediatorException e) {
			//we catch the case when an attempt to create something that's already in the db
			Exception orig = e.getOriginalException();
			// The chain is unwrapped from MediatorException to QueryEngineException to
			// SQLException. Only a duplicate-key error becomes EntryAlreadyExistsException;
			// everything else goes through throwRepositoryException.
			if (orig instanceof QueryEngineException) {
				QueryEngineException qe = (QueryEngineException) orig;
				Exception qeCause = qe.getException();
				if (qeCause instanceof SQLException) {
					SQLException sqle = (SQLException) qeCause;
					if (isDuplicateKeyError(sqle)) {
						String message = CoreMessages.getString("exp_ramschemaAccess.duplicate");
						if (LOGGER.isInfoEnabled()) LOGGER.info("Duplicate entry creation detected due to race condition. " + message, e);
						throw new EntryAlreadyExistsException(message, qe);
					}
				}
			}
			throwRepositoryException(e);
		} 
		finally {
			closeMediator(getMyToDosMediator, true, commit);
		}
	}

}
