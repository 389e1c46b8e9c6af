package com.ibm.ram.repository.core.sdo;
import com.ibm.ram.common.emf.SubscriptionType;
import com.ibm.ram.common.util.ClosableIterator;
import com.ibm.ram.license.LicenseManager;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.sdo.SDOPackage;
import com.ibm.ram.repository.sdo.Subscription;
import com.ibm.websphere.sdo.mediator.JDBCMediator;
import com.ibm.websphere.sdo.mediator.exception.MediatorException;
import com.ibm.websphere.sdo.mediator.jdbc.ConnectionWrapper;
import com.ibm.websphere.sdo.mediator.jdbc.JDBCMediatorFactory;
import com.ibm.websphere.sdo.mediator.jdbc.exception.InvalidMetadataException;

import commonj.sdo.DataObject;
import java.io.IOException;
import java.io.Reader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.Map;
import net.oauth.OAuthConsumer;

public abstract class RAMSchemaAccess72 extends RAMSchemaAccess71 {
	private static final Map<TimestampStyle, String> USER_ENROLLED_FEED_DB2;

	private static final Map<TimestampStyle, String> USER_ENROLLED_FEED_ORACLE;

	private static final Map<TimestampStyle, String> USER_ENROLLED_FEED_SQLSERVER;
	private JDBCMediator getSubscriptionMediator;

	@Override
	public com.ibm.ram.repository.sdo.User getUserByLogin(String login) throws IRepositoryAccess.UserNotFoundException {

		com.ibm.ram.repository.sdo.User result;

		// the WHERE clause on the login ID is given as SQL directly
		JDBCMediator userMediator = null;
		try {
			ConnectionWrapper cw = getConnectionWrapper();
			userMediator = JDBCMediatorFactory.soleInstance.createMediator(JDBCMetaData.getUsersQuery(), SDOPackage.eINSTANCE
					.getRAMDataRoot(), "SELECT * FROM RAMSCHEMA.USERID WHERE U_LOGINID = ?", cw);
			DataObject userIDArg = userMediator.getParameterDataObject();
			userIDArg.setString(0, login);
			RAMDataRoot root = (RAMDataRoot) userMediator.getGraph(userIDArg);
			// If several users share the login, only the first is returned.
			if (root.getUsers().isEmpty()) {
				throw new UserNotFoundException(MessageFormat.format(CoreMessages.getString("exp_ramschemaAccess.user_not_found"), login)); //$NON-NLS-1$
			}
			result = (com.ibm.ram.repository.sdo.User) root.getUsers().get(0);
		}

		catch (InvalidMetadataException ex) {
			throw new RepositoryException(ex);
		}

		catch (MediatorException ex) {
			throwRepositoryException(ex);
			// The compiler requires result to be assigned on this path; if the call returns
			// instead of throwing, null is returned.
			result = null;
		}

		finally {
			closeMediator(userMediator, true, true);
		}

		return result;

	}

	@Override
	public ClosableIterator<UserEnrolledFeedResult> getMetricsUserEnrolledFeedQueryIterator(int userDBID, Timestamp oldest,
			Timestamp newest, int metricMask) {

		final TimestampStyle style = getTimestampStyle(oldest, newest);
		ConnectionWrapper cw = getConnectionWrapper();
		Statement stmt = null;
		ResultSet rset = null;
		// On success the result set and statement belong to the returned iterator, which closes
		// them; they are closed here only if something threw before that point.
		boolean fail = true;
		try {
			String queryText;
			switch (DB_TYPE) {
			case db2:
				queryText = USER_ENROLLED_FEED_DB2.get(style);
				break;
			case oracle:
				queryText = USER_ENROLLED_FEED_ORACLE.get(style);
				break;
			case sqlServer:
				queryText = USER_ENROLLED_FEED_SQLSERVER.get(style);
				break;
			default:
				throw new IllegalStateException("Unsupported database: " + DB_TYPE);
			}

			// Cursors are held over commits so the returned iterator can keep reading after a
			// commit on the same connection.
			final PreparedStatement pstmt = cw.getConnection().prepareStatement(queryText, ResultSet.TYPE_FORWARD_ONLY,
					ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT);

			stmt = pstmt;
			// The user ID fills the first three markers and the mask the fourth. Every query text,
			// for each database and style, must keep this marker order.
			pstmt.setInt(1, userDBID);
			pstmt.setInt(2, userDBID);
			pstmt.setInt(3, userDBID);
			pstmt.setInt(4, metricMask);

			// Timestamps start at marker 5. The between style binds oldest then newest, so it uses
			// markers 5 and 6.
			switch (style) {
			case from:
				pstmt.setTimestamp(5, oldest);
				break;
			case upto:
				pstmt.setTimestamp(5, newest);
				break;
			case between:
				pstmt.setTimestamp(5, oldest);
				pstmt.setTimestamp(6, newest);
				break;
			// Any other style binds no timestamp, so its query text must have only four markers.
			default:
				break;
			}

			rset = pstmt.executeQuery();
			fail = false;
			return new UserEnrolledFeedResultIterator(rset, stmt);
		} catch (SQLException e) {
			throw new RepositoryException(e);
		} finally {
			if (fail) {
				closeConnectionWrapper(rset, stmt, true);
			}
		}

	}

	protected class LicenseAssignmentIterator extends ResultIteratorImpl<LicenseAssignment> {
		/**
		 * One instance is reused and overwritten for every row. Callers must copy the values they
		 * need before advancing.
		 */
		private final LicenseAssignment queryResult = new LicenseAssignment();

		public LicenseAssignmentIterator(ResultSet resultSet, Statement statement, LicenseManager.Feature license) {
			super(resultSet, statement);
			queryResult.license = license;
		}

		@Override
		protected LicenseAssignment processResultSetRow() {
			try {
				queryResult.userDBID = resultSet.getInt(1);
				queryResult.lastAllocation = checkForOldest(resultSet.getTimestamp(2));
				return queryResult;
			} catch (SQLException e) {
				// The cursor is closed without commit before the error is rethrown.
				close(false);
				throw new RepositoryException(e);
			}
		}

		@Override
		protected void aboutToClose(boolean commit) {
			// nothing to do
		}
	}

	@Override
	public Subscription getSubscription(com.ibm.ram.repository.sdo.User user, SubscriptionType type, long elementDBID)
			throws SubscriptionNotFoundException {

		try {
			ConnectionWrapper cw = getConnectionWrapper();

			// The mediator is created once and kept. Later calls only rebind it to this call's
			// connection wrapper.
			if (getSubscriptionMediator == null) {
				getSubscriptionMediator = JDBCMediatorFactory.soleInstance.createMediator(JDBCMetaData
						.getSubscriptionUserTypeDBIDQuery(), SDOPackage.eINSTANCE.getRAMDataRoot(), cw);
			} else {
				getSubscriptionMediator.setConnectionWrapper(cw);
			}

			final DataObject paramDO = getSubscriptionMediator.getParameterDataObject();

			//set up parameters
			paramDO.setInt("USERID", user.getId());
			paramDO.setInt("SUBTYPE", type.getValue());
			paramDO.setLong("SUBTYPEDBID", elementDBID);

			RAMDataRoot root = (RAMDataRoot) getSubscriptionMediator.getGraph(paramDO);

			// If several rows match, only the first is returned.
			if (root.getSubscriptions().isEmpty()) {
				throw new SubscriptionNotFoundException("Subscription for user/type/dbid " + user.getId() + "/" + type
						+ "/" + elementDBID + " not found");
			}

			return (Subscription) root.getSubscriptions().get(0);
		} catch (InvalidMetadataException ime) {
			throw new RepositoryException(ime);
		} catch (MediatorException te) {
			throwRepositoryException(te);
		} finally {
			closeMediator(getSubscriptionMediator, true, true);
		}
		// Reached only when throwRepositoryException returns without throwing.
		return null;
	}

	private class JobsIterator extends ResultIteratorImpl<Job> {

		public JobsIterator(ResultSet resultSet, Statement statement) {
			super(resultSet, statement);
		}

		@Override
		protected void aboutToClose(boolean commit) {
			// nothing to do
		}

		@Override
		protected Job processResultSetRow() {
			try {
				// Column 9 is read before column 8. A non-null column 7 marks the job active, a
				// non-null column 9 marks it dismissed, and column 8 is the run-after time.
				return new RepoJob(resultSet.getString(1), resultSet.getString(2),
						resultSet.getLong(3), resultSet.getInt(4), resultSet
								.getString(5), resultSet.getString(6),
						resultSet.getTimestamp(7) != null, resultSet.getString(9) != null,
						resultSet.getTimestamp(8));
			} catch (SQLException e) {
				close(false);
				throw new RepositoryException(e);
			}
		}

	}

	protected class OAuthConsumerIterator extends ResultIteratorImpl<OAuthConsumerInfo> {

		public OAuthConsumerIterator(ResultSet resultSet, Statement statement) {
			super(resultSet, statement);
		}

		@Override
		protected void aboutToClose(boolean commit) {
			{/* nothing to close */}
		}

		@Override
		protected OAuthConsumerInfo processResultSetRow() {

			try {
				return new RamOAuthConsumerInfo(resultSet.getInt(1), resultSet.getShort(2), deserialize(resultSet
						.getBytes(3)));
			} catch (SQLException e) {
				close(false);
				throw new RepositoryException(e);
			} catch (IOException e) {
				close(false);
				throw new RepositoryException(e);
			} catch (ClassNotFoundException e) {
				close(false);
				throw new RepositoryException(e);
			}
		}
	}

	protected class OAuthFriendIterator extends ResultIteratorImpl<OAuthFriendServerInfo> {

		public OAuthFriendIterator(ResultSet resultSet, Statement statement) {
			super(resultSet, statement);
		}

		@Override
		protected void aboutToClose(boolean commit) {
			{/* nothing to close */}
		}

		@Override
		protected OAuthFriendServerInfo processResultSetRow() {

			try {
				return new RamOAuthFriendServerInfo(resultSet.getInt(1), resultSet.getShort(2), resultSet.getString(3),
						deserialize(resultSet.getBytes(4)));
			} catch (SQLException e) {
				close(false);
				throw new RepositoryException(e);
			} catch (IOException e) {
				close(false);
				throw new RepositoryException(e);
			} catch (ClassNotFoundException e) {
				close(false);
				throw new RepositoryException(e);
			}
		}
	}

	static private class RamOAuthConsumerInfo extends OAuthConsumerInfo {

		protected RamOAuthConsumerInfo(int userDbid, short pendingApproval, OAuthConsumer oAuthConsumer) {
			// Only the value 1 means approval is pending; any other value means it is not.
			super(userDbid, oAuthConsumer, pendingApproval == 1);
		}
	}

	static private class RamOAuthFriendServerInfo extends OAuthFriendServerInfo {

		protected RamOAuthFriendServerInfo(int userDbid, short pendingApproval, String serverURL, OAuthConsumer server) {
			super(userDbid, server, pendingApproval == 1, serverURL);
		}
	}

	class RepoJob extends Job {

		private int cc;
		private boolean stale;

		private RepoJob(String category, String subcategory) {
			super(category, toBeanSubcategory(subcategory));
			this.stale = false;
		}

		/**
		 * Only calls to instantiate from db values.
		 */
		private RepoJob(String category, String subcategory, long jobNumber, int cc, String server,
				String shortData, boolean active, boolean dismissed, Timestamp runAfter) {
			// An inactive job always gets a null server. An active job with no server recorded
			// gets the "<serverND>" placeholder.
			super(category, toBeanSubcategory(subcategory), jobNumber, active ? server == null ? "<serverND>"
					: server : null, shortData, runAfter);
			this.cc = cc;
			// A dismissed job is loaded as stale.
			this.stale = dismissed;
		}

		public boolean isStale() {
			return this.stale;
		}

		@Override
		public Reader getLongData() throws JobNotFoundException, JobCollisionDetectedException {
			// A job that is not yet stored has no long data to read.
			if (this.isNew()) {
				return null;
			} else {
				return getRepoDataReader();
			}
		}

		private int getCollisionCount() {
			return cc;
		}

		private void setCollisionCount(int cc) {
			this.cc = cc;
		}

		@Override
		protected void reset() {
			super.reset();
			this.stale = false;
		}

		private Reader getRepoDataReader() throws JobNotFoundException, JobCollisionDetectedException {
			final Connection connection = getConnectionWrapper().getConnection();

			PreparedStatement stmt = null;
			ResultSet rset = null;
			boolean closeOnReturn = true;
			try {
				stmt = connection
						.prepareStatement(
								"SELECT JQ_COLLISION, JQ_LONGDATA FROM RAMSCHEMA.JOB_QUEUE WHERE JQ_CATEGORY = ? AND JQ_SUBCATEGORY = ? AND JQ_NUMBER = ? ");

				stmt.setString(1, getCategory());
				// This turns the bean subcategory back into its database form so the key matches
				// the stored row.
				stmt.setString(2, toDBSubcategory(getSubcategory(), false));
				stmt.setLong(3, getNumber());
				rset = stmt.executeQuery();

				if (rset.next()) {
					int cc = rset.getInt(1);
					// A collision count that differs from the one loaded means the row has changed
					// since this job was read.
					if (cc != getCollisionCount()) {
						handleCollision();
					}
					Reader rdr = rset.getCharacterStream(2);
					// wasNull must be checked right after getCharacterStream. On null, the finally
					// block closes the cursor.
					if (rset.wasNull()) {
						return null;
					}
					// From here the reader owns the result set and statement and closes them.
					closeOnReturn = false;
					return new ResultSetReader(rdr, rset, stmt);
				} else {
					throw new JobNotFoundException(MessageFormat.format("Job ({0}, {1}, {2}) not found.", getCategory(),
							getSubcategory(), getNumber()));
				}

			} catch (SQLException e) {
				throw new RepositoryException(e);
			} finally {
				if (closeOnReturn) {
					closeConnectionWrapper(rset, stmt, true);
				}
			}
		}

		@Override
		public void queueJob() throws JobCollisionDetectedException, JobNotFoundException {
			primQueueJob(null, true);
		}

		@Override
		public void queueJob(JobTime timeToRun) throws JobCollisionDetectedException, JobNotFoundException {
			// Only the no-argument overload may pass a null time.
			if (timeToRun == null) {
				throw new IllegalArgumentException("Queue run interval cannot be null.");
			}
			primQueueJob(timeToRun, true);
		}

		private void primQueueJob(JobTime timeToRun, boolean commitOnComplete) throws JobCollisionDetectedException,
				JobNotFoundException {

			final Connection connection = getConnectionWrapper().getConnection();
			// The connection is committed only if queuing finishes without an exception.
			boolean commit = false;
			try {
				primQueueJob(timeToRun, connection, commitOnComplete);
				commit = true;
			} finally {
				closeConnectionWrapper(commit);
			}

		}

	}

}
