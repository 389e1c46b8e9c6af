package com.ibm.ram.repository.core.sdo;

import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.sdo.ProblemTrackingConfiguration;
import com.ibm.ram.repository.sdo.ProblemTrackingQuery;
import com.ibm.ram.repository.sdo.ProblemTrackingRepository;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.sdo.SDOPackage;
import com.ibm.ram.repository.sdo.User;
import com.ibm.websphere.sdo.mediator.JDBCMediator;
import com.ibm.websphere.sdo.mediator.exception.MediatorException;
import com.ibm.websphere.sdo.mediator.jdbc.ConnectionWrapper;
import com.ibm.websphere.sdo.mediator.jdbc.JDBCMediatorFactory;
import com.ibm.websphere.sdo.mediator.jdbc.exception.InvalidMetadataException;
import commonj.sdo.DataObject;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.MessageFormat;

abstract class BaseRAMSchemaAccess implements IRepositoryAccess {

	private static boolean testServerVersion;
	protected static volatile RAMSchemaAccess.DbType DB_TYPE = null;
	
	/*
	 * Mediators are lazy-initted once the first get occurs
	 */
	private JDBCMediator getPTRQueryByIdMediator;
	private JDBCMediator getPTRConfigByIdMediator;
	private JDBCMediator getPTRRepoByTeamspaceMediator;
	private JDBCMediator getUserGroupMediator;
	private JDBCMediator getUserGroupsMediator;
	
	/**
	 * commit is set only after the delete executes. On an SQLException the wrapper is closed
	 * without committing.
	 */
	@Override
	public void deleteProblemTrackingRepository(ProblemTrackingRepository ptrepo) {
		Connection conn = getConnectionWrapper().getConnection();

		PreparedStatement stmt = null;
		boolean commit = false;
		try {

			stmt = conn
					.prepareStatement("DELETE FROM RAMSCHEMA.PTREPO WHERE PTR_ID = ?");
			stmt.setLong(1, ptrepo.getId());
			stmt.execute();
			commit = true;

		} catch (SQLException sqle) {
			throw new RepositoryException(sqle);
		} finally {
			closeConnectionWrapper(null, stmt, commit);
		}
	}

	@Override
	public void deleteProblemTrackingConfiguration(
			ProblemTrackingConfiguration ptconfig) {
		Connection conn = getConnectionWrapper().getConnection();

		PreparedStatement stmt = null;
		boolean commit = false;
		try {

			stmt = conn
					.prepareStatement("DELETE FROM RAMSCHEMA.PTCONFIG WHERE PTC_ID = ?");
			stmt.setLong(1, ptconfig.getId());
			stmt.execute();
			commit = true;

		} catch (SQLException sqle) {
			throw new RepositoryException(sqle);
		} finally {
			closeConnectionWrapper(null, stmt, commit);
		}
	}

	@Override
	public void deleteProblemTrackingQuery(ProblemTrackingQuery ptquery) {
		Connection conn = getConnectionWrapper().getConnection();

		PreparedStatement stmt = null;
		boolean commit = false;
		try {

			stmt = conn
					.prepareStatement("DELETE FROM RAMSCHEMA.PTQUERY WHERE PTQ_ID = ?");
			stmt.setLong(1, ptquery.getId());
			stmt.execute();
			commit = true;

		} catch (SQLException sqle) {
			throw new RepositoryException(sqle);
		} finally {
			closeConnectionWrapper(null, stmt, commit);
		}
	}

	@Override
	public RAMDataRoot getProblemQueryById(int queryId)
			throws ProblemTrackingQueryNotFoundException { 

		try {
			ConnectionWrapper cw = getConnectionWrapper();

			// Each mediator is built on first use. Later calls only rebind it to the current
			// connection wrapper.
			if (getPTRQueryByIdMediator == null) {
				getPTRQueryByIdMediator = JDBCMediatorFactory.soleInstance
						.createMediator(
								JDBCMetaData.getProblemTrackingQueryByIdQuery(),
								SDOPackage.eINSTANCE.getRAMDataRoot(),
								(cw));
			} else {
				getPTRQueryByIdMediator.setConnectionWrapper(cw);
			}
			
			DataObject paramDO = getPTRQueryByIdMediator.getParameterDataObject();
			paramDO.setInt("QUERY_ID", queryId);
			RAMDataRoot root = (RAMDataRoot) getPTRQueryByIdMediator.getGraph(paramDO);
			// An empty graph is turned into a not-found exception instead of being returned.
			if (root.getProblemTrackingQueries().isEmpty()) {
				throw new ProblemTrackingQueryNotFoundException("Problem Tracking Query ("+queryId+") not found.");
			}
			return adaptSDOObjectForLazyLoad(root);
		} catch (InvalidMetadataException ime) {
			throw new RepositoryException(ime);
		} catch (MediatorException me) {
			throwRepositoryException(me);
		} finally {
			// The mediator is closed on every path, including the not-found exception.
			closeMediator(getPTRQueryByIdMediator, true, true); 
		}
		
		// This is reached only if throwRepositoryException returns without throwing.
		return null;
	}

	@Override
	public RAMDataRoot getProblemTrackingConfigurationById(
			int problemConfigurationId)
			throws ProblemTrackingConfigurationNotFoundException {

		try {
			ConnectionWrapper cw = getConnectionWrapper();

			if (getPTRConfigByIdMediator == null) {
				getPTRConfigByIdMediator = JDBCMediatorFactory.soleInstance
						.createMediator(
								JDBCMetaData.getProblemTrackingConfigurationByIdQuery(),
								SDOPackage.eINSTANCE.getRAMDataRoot(),
								(cw));
			} else {
				getPTRConfigByIdMediator.setConnectionWrapper(cw);
			}
			
			DataObject paramDO = getPTRConfigByIdMediator.getParameterDataObject();
			paramDO.setInt("CONFIG_ID", problemConfigurationId);
			RAMDataRoot root = (RAMDataRoot) getPTRConfigByIdMediator.getGraph(paramDO);
			if (root.getProblemTrackingConfigurations().isEmpty()) {
				throw new ProblemTrackingConfigurationNotFoundException("Problem Tracking Configuration ("+problemConfigurationId+") not found.");
			}
			return adaptSDOObjectForLazyLoad(root);
		} catch (InvalidMetadataException ime) {
			throw new RepositoryException(ime);
		} catch (MediatorException me) {
			throwRepositoryException(me);
		} finally {
			closeMediator(getPTRConfigByIdMediator, true, true);
		}
		return null;
	}

	@Override
	public RAMDataRoot getProblemTrackingRepositoriesByTeamspace(int teamspaceId) {

		try {
			ConnectionWrapper cw = getConnectionWrapper();

			if (getPTRRepoByTeamspaceMediator == null) {
				getPTRRepoByTeamspaceMediator = JDBCMediatorFactory.soleInstance
						.createMediator(
								JDBCMetaData.getProblemTrackingRepositoriesByTeamspaceQuery(),
								SDOPackage.eINSTANCE.getRAMDataRoot(),
								(cw));
			} else {
				getPTRRepoByTeamspaceMediator.setConnectionWrapper(cw);
			}
			
			DataObject paramDO = getPTRRepoByTeamspaceMediator.getParameterDataObject();
			paramDO.setInt("TEAMSPACEID", teamspaceId);
			RAMDataRoot root = (RAMDataRoot) getPTRRepoByTeamspaceMediator.getGraph(paramDO);
			return adaptSDOObjectForLazyLoad(root);
		} catch (InvalidMetadataException ime) {
			throw new RepositoryException(ime);
		} catch (MediatorException me) {
			throwRepositoryException(me);
		} finally {
			closeMediator(getPTRRepoByTeamspaceMediator, true, true);
		}
		return null;
	}

	@Override
	public Timestamp getCurrentRepositoryTime() {

		ConnectionWrapper cw = getConnectionWrapper();
		Connection conn = cw.getConnection();
		
		PreparedStatement stmt = null;
		ResultSet rset = null;
		try {
			
			// DB_TYPE must be set before this is called. Switching on a null enum throws
			// NullPointerException.
			switch(DB_TYPE) {
			case DB2:
				// Each database has its own syntax for reading the server's current timestamp.
				stmt = conn.prepareStatement("SELECT CURRENT_TIMESTAMP FROM SYSIBM.SYSDUMMY1", ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
				break;
			case Oracle:
				stmt = conn.prepareStatement("SELECT LOCALTIMESTAMP FROM DUAL", ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
				break;
			case MSSQL:
				stmt = conn.prepareStatement("SELECT CURRENT_TIMESTAMP", ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
				break;
			}
			rset = stmt.executeQuery();
			if (!rset.next()) {
				throw new RepositoryException("Didn't get a timestamp from database.");
			}
			
			return rset.getTimestamp(1);
			
		}
		catch(SQLException sqle) {
			throw new RepositoryException(sqle);
		}
		finally {
			// The statement is read-only, so passing commit as true changes no data.
			closeConnectionWrapper(rset, stmt, true);
		}

	}
	
	/**
	 * This subclass exists so this class can call reinit. New instances start with no timestamp
	 * and no data.
	 */
	protected static class UserPreferenceImpl extends UserPreference {

		public UserPreferenceImpl(User user, int key) {
			super(user, key, null, null, null);
		}
		
		@Override
		public void reinit(Timestamp lastModified, String stringData,
				byte[] byteData) {
			super.reinit(lastModified, stringData, byteData);
		}
	}
	
	@Override
	public UserPreference getUserPreference(User user, int key) {
		
		UserPreference up = new UserPreferenceImpl(user, key);
		getUserPreference(up);
		return up;
		
	}
	
	/**
	 * The preference must be a UserPreferenceImpl, since every reload goes through a cast to it. A
	 * dirty preference is refused because reloading would overwrite its unsaved changes.
	 */
	@Override
	public void getUserPreference(UserPreference preference)
			throws IllegalStateException {
		
		if (preference.isDirty()) {
			throw new IllegalStateException("User preference is dirty. Cannot get new data. UserId/key="+preference.getUserDBId()+'/'+preference.getKey());
		}
		// A user id of -1 resets the preference to empty before the lookup.
		if (preference.getUserDBId() == -1) {
			((UserPreferenceImpl)preference).reinit(null, null, null);
		}
		
		ConnectionWrapper cw = getConnectionWrapper();
		Connection conn = cw.getConnection();
		
		PreparedStatement stmt = null;
		ResultSet rset = null;
		try {
			stmt = conn.prepareStatement("SELECT LAST_MODIFIED, STRINGDATA, BINARYDATA FROM RAMSCHEMA.USER_PREFERENCES WHERE USERID = ? AND PREF_KEY = ?", ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			stmt.setInt(1, preference.getUserDBId());
			stmt.setInt(2, preference.getKey());
			rset = stmt.executeQuery();
			if (rset.next()) {
				Timestamp lm = rset.getTimestamp(1);
				// An unchanged LAST_MODIFIED means the held data is already current, so the
				// columns are not read again.
				if (!lm.equals(preference.getLastModified())) {
					String s = rset.getString(2);
					Blob b = rset.getBlob(3);
					byte[] bytes;
					// wasNull reports on the last column read, which is the BINARYDATA blob.
					if (rset.wasNull()) {
						bytes = null;
					}
					else if ((int)b.length() == 0) {
						bytes = null;
					}
					else {
						bytes = new byte[(int)b.length()];
						InputStream is = b.getBinaryStream();
						try {
							is.read(bytes);
						}
						catch(IOException ioe) {
							throw new RepositoryException(ioe);
						}
						finally {						
							try {
								is.close();
							} catch (IOException e) {
								//ignore
							}
						}						
					}
					((UserPreferenceImpl)preference).reinit(lm, s, bytes);
				}
			}
			else {
				((UserPreferenceImpl)preference).reinit(null, null, null);
			}
		}
		catch(SQLException sqle) {
			throw new RepositoryException(sqle);
		}
		finally {
			closeConnectionWrapper(rset, stmt, true);
		}
	}

	@Override
	public void applyUserPreference(UserPreference userPreference)
			throws CollisionDetectedException {

		if (!userPreference.isDirty()) {
			return;
		}
		
		ConnectionWrapper cw = getConnectionWrapper();
		Connection conn = cw.getConnection();
		
		PreparedStatement stmt = null;
		ResultSet rset = null;
		boolean commit = false;
		try {
			
			StringBuffer sb;
			
			// Having neither string nor byte data means the preference is removed, not stored as
			// an empty row.
			if (userPreference.getStringData() == null && userPreference.getByteData() == null) {
				// The LAST_MODIFIED match is an optimistic lock. If another writer changed or
				// removed the row since it was read, no row is deleted and the delete is reported
				// as a collision.
				stmt = conn.prepareStatement("DELETE FROM RAMSCHEMA.USER_PREFERENCES WHERE USERID = ? AND PREF_KEY = ? AND LAST_MODIFIED = ?");
				stmt.setInt(1, userPreference.getUserDBId());
				stmt.setInt(2, userPreference.getKey());
				stmt.setTimestamp(3, userPreference.getLastModified());
				if (stmt.executeUpdate() != 1) {
					throw new CollisionDetectedException("Collision detected on delete of preference userid/key "+userPreference.getUserDBId()+'/'+userPreference.getKey(), null);
				}
				((UserPreferenceImpl)userPreference).reinit(null, null, null);
				commit = true;
			}
			else {
				try {
					
					if (userPreference.isNotExist()) {
						
						/*
						 * do insert
						 * choose the right SQL statement for the server platform
						 */
						switch(DB_TYPE) {
						case DB2:
						case MSSQL:
							// The timestamp comes from the server and not the client, so every
							// writer uses one clock for the lock check.
							stmt = conn.prepareStatement("INSERT INTO RAMSCHEMA.USER_PREFERENCES (USERID, PREF_KEY, LAST_MODIFIED, STRINGDATA, BINARYDATA) VALUES(?, ?, CURRENT_TIMESTAMP, ?, ?)");
							break;
						case Oracle:
							stmt = conn.prepareStatement("INSERT INTO RAMSCHEMA.USER_PREFERENCES (USERID, PREF_KEY, LAST_MODIFIED, STRINGDATA, BINARYDATA) VALUES(?, ?, LOCALTIMESTAMP, ?, ?)");
							break;
						}
						
						stmt.setInt(1, userPreference.getUserDBId());
						stmt.setInt(2, userPreference.getKey());
						if (userPreference.getStringData() != null) {
							stmt.setString(3, userPreference.getStringData());
						}
						else {
							stmt.setNull(3, Types.VARCHAR);
						}
						if (userPreference.getByteData() != null) {
							stmt.setBinaryStream(4, new ByteArrayInputStream(userPreference.getByteData()), userPreference.getByteData().length);
						}
						else {
							stmt.setNull(4, Types.BLOB);
						}
						try {
							stmt.executeUpdate();
						}
						catch(SQLException sqle) {
							// A duplicate key here means another writer inserted the same user and
							// key after this preference was read as missing.
							if (isDuplicateKeyError(sqle)) {
								throw new CollisionDetectedException("Collision detected on insert of preference userid/key "+userPreference.getUserDBId()+'/'+userPreference.getKey(), null);
							}
							else {
								throw sqle;
							}
						}
					}
					else {
						
						/*
						 * do update
						 */
						
						sb = new StringBuffer("UPDATE RAMSCHEMA.USER_PREFERENCES SET LAST_MODIFIED = ");
						
						switch(DB_TYPE) {
						case DB2:
						case MSSQL:
							sb.append("CURRENT_TIMESTAMP");
							break;
						case Oracle:
							sb.append("LOCALTIMESTAMP");
							break;
						}					

						if (userPreference.isStringDirty()) {
							sb.append(", ");
							sb.append("STRINGDATA");
							sb.append(" = ?");
						}
						if (userPreference.isByteDirty()) {
							sb.append(", ");
							sb.append("BINARYDATA");
							sb.append(" = ?");
						}
						// LAST_MODIFIED in the WHERE clause is the optimistic lock. A concurrent
						// update moves the timestamp, so zero rows match and a collision is
						// thrown.
						sb.append(" WHERE USERID = ? AND PREF_KEY = ? AND LAST_MODIFIED = ?");
						
						stmt = conn.prepareStatement(sb.toString(), ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);						
						
						// Parameters are bound in the same order as the SET clauses were appended.
						// For example, with only the bytes dirty, BINARYDATA is 1, USERID is 2,
						// PREF_KEY is 3 and LAST_MODIFIED is 4.
						int argNum = 0;
						if (userPreference.isStringDirty()) {
							if (userPreference.getStringData() != null) {
								stmt.setString(++argNum, userPreference.getStringData());
							}
							else {
								stmt.setNull(++argNum, Types.VARCHAR);
							}
						}
						if (userPreference.isByteDirty()) {
							if (userPreference.getByteData() != null) {
								stmt.setBinaryStream(++argNum, new ByteArrayInputStream(userPreference.getByteData()), userPreference.getByteData().length);
							}
							else {
								stmt.setNull(++argNum, Types.BLOB);
							}
						}
						stmt.setInt(++argNum, userPreference.getUserDBId());
						stmt.setInt(++argNum, userPreference.getKey());
						stmt.setTimestamp(++argNum, userPreference.getLastModified());
						
						if (stmt.executeUpdate() != 1) {
							throw new CollisionDetectedException("Collision detected on update of preference userid/key "+userPreference.getUserDBId()+'/'+userPreference.getKey(), null);
						}
					}
					commit = true;
					
				}
				finally {
					if (commit) {
						// The write is not committed yet. If re-reading the new timestamp fails,
						// the outer finally closes without committing, so the write and the
						// timestamp refresh succeed or fail together.
						closeAll(null, stmt, null, false); //close all but connection and don't commit yet
						commit = false; //reset commit until the timestamp has been read
						/*
						 * get the update timestamp
						 */
						stmt = conn.prepareStatement("SELECT LAST_MODIFIED FROM RAMSCHEMA.USER_PREFERENCES WHERE USERID = ? AND PREF_KEY = ?");
						stmt.setInt(1, userPreference.getUserDBId());
						stmt.setInt(2, userPreference.getKey());
						rset = stmt.executeQuery();
						if (!rset.next()) {
							throw new RepositoryException("Retrieval of user preference after update returned no data for userid/key "+userPreference.getUserDBId()+'/'+userPreference.getKey());
						}
						((UserPreferenceImpl)userPreference).reinit(rset.getTimestamp(1), userPreference.getStringData(), userPreference.getByteData());
						commit = true;
					}
				}
			}
		}
		catch(SQLException sqle) {
			throw new RepositoryException(sqle);
		}
		finally {
			closeConnectionWrapper(rset, stmt, commit); //close all and commit if needed
		}
	}

	/*
	 * Only updates the dirty ones
	 */
	@SuppressWarnings("null")
	@Override
	public void applyUserPreferences(UserPreference... userPreferences)
			throws CollisionDetectedException {

		/*
		 * short-circuit if no work to do
		 */
		{
			// When nothing is dirty, the method returns before any connection is obtained.
			boolean someDirty = false;
			for (int i = 0; (i < userPreferences.length); i++) {
				if (userPreferences[i].isDirty()) {
					someDirty = true;
					break;
				}
			}
			if (!someDirty) {
				return;
			}
		}
		
		// The connection wrapper is obtained before the loop and closed once after it. The batch
		// commits only when every preference applied without an exception.
		getConnectionWrapper();
		boolean commit = false;
		try {
			
			for (int i = 0; (i < userPreferences.length); i++) {
				applyUserPreference(userPreferences[i]);
			}
			commit = true;
		}
		finally {
			closeConnectionWrapper(commit);
		}
	}

	@Override
	public RAMDataRoot getUserGroup(int usergroupId)
			throws UserGroupNotFoundException {
		try {
			ConnectionWrapper cw = getConnectionWrapper();

			if (getUserGroupMediator == null) {
				getUserGroupMediator = JDBCMediatorFactory.soleInstance
						.createMediator(
								JDBCMetaData.getUserGroupQuery(),
								SDOPackage.eINSTANCE.getRAMDataRoot(),
								(cw));
			} else {
				getUserGroupMediator.setConnectionWrapper(cw);
			}
			
			DataObject paramDO = getUserGroupMediator.getParameterDataObject();
			paramDO.setInt("usergroupparm", usergroupId);
			RAMDataRoot root = (RAMDataRoot) getUserGroupMediator.getGraph(paramDO);
			if (root.getUsergroups().isEmpty()) {
				throw new UserGroupNotFoundException(MessageFormat.format(
						CoreMessages
								.getString("exp_ramschemaAccess.usergroup_not_found"), String.valueOf(usergroupId))); //$NON-NLS-1$
			}
			return root;
		} catch (InvalidMetadataException ime) {
			throw new RepositoryException(ime);
		} catch (MediatorException me) {
			throwRepositoryException(me);
		} finally {
			closeMediator(getUserGroupMediator, true, true); 
		}
		return null;
	}
	
	@Override
	public RAMDataRoot getUserGroups() {
		try {
			ConnectionWrapper cw = getConnectionWrapper();

			if (getUserGroupsMediator == null) {
				getUserGroupsMediator = JDBCMediatorFactory.soleInstance
						.createMediator(
								JDBCMetaData.getUserGroupsQuery(),
								SDOPackage.eINSTANCE.getRAMDataRoot(),
								(cw));
			} else {
				getUserGroupsMediator.setConnectionWrapper(cw);
			}
			return (RAMDataRoot) getUserGroupsMediator.getGraph();
		} catch (InvalidMetadataException ime) {
			throw new RepositoryException(ime);
		} catch (MediatorException me) {
			throwRepositoryException(me);
		} finally {
			closeMediator(getUserGroupsMediator, true, true); 
		}
		return null;
	}

	@Override
	public void applyUserChanges(RAMDataRoot root, UserPreference... userpreferences)
			throws CollisionDetectedException {

		// Nothing is applied unless testServerVersion accepts this version string.
		if (!testServerVersion("7.2.0.1.v20091013")) { //$NON-NLS-1$
			return;
		}
		// Resource groups and preferences share one connection-wrapper scope, and the commit is
		// passed only if both succeed.
		getConnectionWrapper();
		boolean commit = false;
		try {
			applyResourceGroupChanges(root);
			applyUserPreferences(userpreferences);
			commit = true;
		}
		finally {
			closeConnectionWrapper(commit);
		}
	}
	
	/**
	 * This opens a scope that stopTransaction closes, so calls made in between share it.
	 */
	@Override
	public void startTransaction() {
		getConnectionWrapper();
	}
	@Override
	public void stopTransaction(boolean commit) {
		closeConnectionWrapper(commit);
	}
}
