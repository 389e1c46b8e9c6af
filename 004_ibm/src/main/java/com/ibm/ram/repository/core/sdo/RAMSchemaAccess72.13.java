package com.ibm.ram.repository.core.sdo;

import com.ibm.ram.common.util.ClosableIterator;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.websphere.sdo.mediator.jdbc.ConnectionWrapper;
import java.io.IOException;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Map;
import java.util.Random;

import net.oauth.OAuthAccessor;
import net.oauth.OAuthConsumer;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;

public abstract class RAMSchemaAccess72 extends RAMSchemaAccess71 {

	/**
	 * SQL Server statements are held per time unit, so only the time value is bound for that
	 * dialect.
	 */
	private static final Map<IRepositoryAccess.JobTimeUnit, String> CLEAR_OAUTHREQ_SQLSERVER_SQL;

	private static Random TOKEN_SEED_RANDOM;

	/**
	 * A single shared SecureRandom supplies the random part of every access token.
	 */
	private static final SecureRandom ACCESS_TOKEN_RANDOM = new SecureRandom();

	/**
	 * Converts the stored PENDING short to a flag; only the value 1 counts as pending.
	 */
	private static class RamOAuthFriendServerInfo extends OAuthFriendServerInfo {

		protected RamOAuthFriendServerInfo(int cc, short pending,
				String friendID, OAuthConsumer consumer) {
			super(cc, consumer, pending==1, friendID);
		}
	}
	
	@Override
	public ClosableIterator<OAuthConsumerInfo> getOAuthConsumers(boolean approved) {
		ConnectionWrapper cw = getConnectionWrapper();
		PreparedStatement stmt = null;
		ResultSet rset = null;
		boolean failed = true;
		try {
			// Rows whose FRIEND_URL starts with DUMMYFRIEND: are plain consumers. All other rows
			// are friend servers, and the friend queries exclude the dummy rows.
			String sql = "SELECT CC, PENDING, CONSUMER FROM RAMSCHEMA.OAUTH_CONSUMER WHERE FRIEND_URL LIKE 'DUMMYFRIEND:%'"; //$NON-NLS-1$
			if (approved) {
				// Approved means PENDING is anything but 1, matching how RamOAuthFriendServerInfo
				// treats pending.
				sql += " AND PENDING <> 1"; //$NON-NLS-1$
			}
			// The result set must stay open after commit, because it is handed to the iterator. On
			// success the iterator owns the statement and result set, and the caller must close
			// it. They are closed here only when setup failed.
			stmt = cw.getConnection().prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT);
			rset = stmt.executeQuery();
			failed = false;
			return new OAuthConsumerIterator(rset, stmt);
		}
		catch (SQLException e) {
			throw new RepositoryException(e);
		}
		finally {
			if (failed) {
				closeConnectionWrapper(rset, stmt, true);
			}
		}
	}



	@Override
	public OAuthFriendServerInfo getOAuthFriend(String consumerToken)
			throws OAuthNotFoundException {
		ConnectionWrapper cw = getConnectionWrapper();
		Connection connection = cw.getConnection();
		PreparedStatement stmt = null;
		ResultSet rset = null;
		try {
			stmt = connection.prepareStatement("SELECT CC, PENDING, FRIEND_URL, CONSUMER FROM RAMSCHEMA.OAUTH_CONSUMER WHERE CONSUMER_KEY = ? AND FRIEND_URL NOT LIKE 'DUMMYFRIEND:%'"); //$NON-NLS-1$
			stmt.setString(1, consumerToken);
			rset = stmt.executeQuery();
			if (!rset.next()) {
				throw new OAuthNotFoundException(MessageFormat.format(CoreMessages.getString("exp_ramschemaAccess.oauthconsumer_not_found"), consumerToken)); //$NON-NLS-1$
			}
			// The column order CC, PENDING, FRIEND_URL, CONSUMER must match the constructor
			// arguments. CONSUMER holds a serialized OAuthConsumer.
			return new RamOAuthFriendServerInfo(rset.getInt(1), rset.getShort(2), rset.getString(3), (OAuthConsumer) deserialize(rset.getBytes(4)));
		} catch (SQLException e) {
			throw new RepositoryException(e);
		} catch (IOException e) {
			throw new RepositoryException(e);
		} catch (ClassNotFoundException e) {
			throw new RepositoryException(e);
		} finally {
			closeConnectionWrapper(rset, stmt, true);
		}
	}

	@Override
	public ClosableIterator<OAuthFriendServerInfo> getOAuthFriends(boolean approved) {
		ConnectionWrapper cw = getConnectionWrapper();
		PreparedStatement stmt = null;
		ResultSet rset = null;
		boolean failed = true;
		try {
			String sql = "SELECT CC, PENDING, FRIEND_URL, CONSUMER FROM RAMSCHEMA.OAUTH_CONSUMER WHERE FRIEND_URL NOT LIKE 'DUMMYFRIEND:%'"; //$NON-NLS-1$
			if (approved) {
				sql += " AND PENDING <> 1"; //$NON-NLS-1$
			}
			stmt = cw.getConnection().prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT);
			rset = stmt.executeQuery();
			failed = false;
			return new OAuthFriendIterator(rset, stmt);
		}
		catch (SQLException e) {
			throw new RepositoryException(e);
		}
		finally {
			if (failed) {
				closeConnectionWrapper(rset, stmt, true);
			}
		}
	}

	
	@Override
	public OAuthFriendServerInfo getOAuthFriendByURL(String partnerURL) throws OAuthNotFoundException {
		// An empty URL would be a prefix of nothing useful, so it is reported as not found without
		// querying.
		if(UtilitiesCommon.isEmptyString(partnerURL)) {
			throw new OAuthNotFoundException(MessageFormat.format(CoreMessages.getString("exp_ramschemaAccess.oauthconsumer_not_found"), partnerURL)); //$NON-NLS-1$
		}
		ConnectionWrapper cw = getConnectionWrapper();
		PreparedStatement stmt = null;
		ResultSet rset = null;
		try {
			String sql = null;
			switch (DB_TYPE) {
			case DB2:
				// This is a longest-prefix match: a row matches when its FRIEND_URL is a prefix of
				// partnerURL. Longer URLs sort first. For example, with "x/" and "x/y/" stored,
				// "x/y/z" resolves to "x/y/". The CAST gives the parameter a type that LEFT can
				// take.
				sql = "SELECT CC, PENDING, FRIEND_URL, CONSUMER FROM RAMSCHEMA.OAUTH_CONSUMER WHERE LEFT(CAST(? AS VARCHAR(400)), LENGTH(FRIEND_URL)) = FRIEND_URL AND PENDING <> 1 ORDER BY LENGTH(FRIEND_URL) DESC FETCH FIRST ROW ONLY"; //$NON-NLS-1$
				break;
			case oracle:
				// Oracle has no row limit here, but only the first row, which is the longest
				// match, is read.
				sql = "SELECT CC, PENDING, FRIEND_URL, CONSUMER FROM RAMSCHEMA.OAUTH_CONSUMER WHERE ? LIKE FRIEND_URL||'%' AND PENDING <> 1 ORDER BY LENGTH(FRIEND_URL) DESC"; //$NON-NLS-1$
				break;
			case sqlsvr:
				// FAST 1 asks SQL Server to optimize for the first row, which is the only one
				// read.
				sql = "SELECT CC, PENDING, FRIEND_URL, CONSUMER FROM RAMSCHEMA.OAUTH_CONSUMER WHERE LEFT(?, LEN(FRIEND_URL)) = FRIEND_URL AND PENDING <> 1 ORDER BY LEN(FRIEND_URL) DESC OPTION(FAST 1)"; //$NON-NLS-1$
				break;
			}
			stmt = cw.getConnection().prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT);
			stmt.setString(1, partnerURL);
			rset = stmt.executeQuery();
			if (!rset.next()) {
				throw new OAuthNotFoundException(MessageFormat.format(CoreMessages.getString("exp_ramschemaAccess.oauthconsumer_not_found"), partnerURL)); //$NON-NLS-1$
			}
			return new RamOAuthFriendServerInfo(rset.getInt(1), rset.getShort(2), rset.getString(3), (OAuthConsumer) deserialize(rset.getBytes(4)));
		} catch (SQLException e) {
			throw new RepositoryException(e);
		} catch (IOException e) {
			throw new RepositoryException(e);
		} catch (ClassNotFoundException e) {
			throw new RepositoryException(e);
		} finally {
			closeConnectionWrapper(rset, stmt, true);
		}
	}

	@Override
	public void cleanupOAuthRequester(int time, JobTimeUnit unit) {
		// The unit is validated first, so every per-dialect conversion below gets a supported
		// unit.
		assertTimeUnit(unit);
		String sql = null;
		switch (DB_TYPE) {
		case DB2:
			sql = "DELETE FROM RAMSCHEMA.OAUTH_REQUESTER WHERE TIMESTAMPDIFF(CAST(? AS INT), CHAR(CURRENT TIMESTAMP - CREATED)) >= ?"; //$NON-NLS-1$
			break;
		case oracle:
			sql = "DELETE FROM RAMSCHEMA.OAUTH_REQUESTER WHERE (LOCALTIMESTAMP - CREATED) >= NUMTODSINTERVAL(?, ?)"; //$NON-NLS-1$
			break;
		case sqlsvr:
			sql = CLEAR_OAUTHREQ_SQLSERVER_SQL.get(unit);
			break;
		}
		
		Connection connection = getConnectionWrapper().getConnection();
		PreparedStatement stmt = null;
		boolean commit = false;
		try {
			stmt = connection.prepareStatement(sql);
			// The binding order follows each dialect's placeholders: DB2 takes the unit code and
			// then the time, Oracle takes the time and then the unit name.
			switch (DB_TYPE) {
			case DB2:
				stmt.setInt(1, getDB2TimeUnitSetting(unit));
				stmt.setInt(2, time);
				break;
			case oracle:
				stmt.setInt(1, time);
				stmt.setString(2, getOracleTimeUnitSetting(unit));
				break;
			case sqlsvr:
				stmt.setInt(1, time);
				break;
			}
			stmt.executeUpdate();
			commit = true;
		} catch (SQLException e) {
			throw new RepositoryException(e);
		} finally {
			closeConnectionWrapper(null, stmt, commit);
		}
	}

	@Override
	public void createOAuthRequester(OAuthAccessor requester) throws EntryAlreadyExistsException {
		ConnectionWrapper cw = getConnectionWrapper();
		Connection connection = cw.getConnection();
		PreparedStatement stmt = null;
		boolean commit = false;
		try {
			stmt = connection.prepareStatement("INSERT INTO RAMSCHEMA.OAUTH_REQUESTER(REQUEST_TOKEN, CONSUMER_KEY, REQUESTOR) VALUES(?, ?, ?)"); //$NON-NLS-1$
			stmt.setString(1, requester.requestToken);
			stmt.setString(2, requester.consumer.consumerKey);
			stmt.setBytes(3, serialize(requester));
			stmt.executeUpdate();
			commit = true;
		} catch (SQLException e) {
			// A duplicate request token becomes EntryAlreadyExistsException; other SQL errors are
			// wrapped.
			if (isDuplicateKeyError(e)) {
				throw new EntryAlreadyExistsException(MessageFormat.format(CoreMessages.getString("exp_ramschemaAccess.oauthrequester_exists"), requester.requestToken)); //$NON-NLS-1$
			}
			throw new RepositoryException(e);
		} catch (IOException e) {
			throw new RepositoryException(e);
		} finally {
			closeConnectionWrapper(null, stmt, commit);
		}
	}

	@Override
	public void deleteOAuthRequester(String token) {
		ConnectionWrapper cw = getConnectionWrapper();
		Connection connection = cw.getConnection();
		PreparedStatement stmt = null;
		boolean commit = true;
		try {
			stmt = connection.prepareStatement("DELETE FROM RAMSCHEMA.OAUTH_REQUESTER WHERE REQUEST_TOKEN = ?"); //$NON-NLS-1$
			stmt.setString(1, token);
			stmt.executeUpdate();
			commit = true;
		} catch (SQLException e) {
			throw new RepositoryException(e);
		} finally {
			closeConnectionWrapper(null, stmt, commit);
		}
	}

	@Override
	public OAuthAccessor getOAuthRequester(String requestToken) throws OAuthNotFoundException {
		ConnectionWrapper cw = getConnectionWrapper();
		Connection connection = cw.getConnection();
		PreparedStatement stmt = null;
		ResultSet rset = null;
		try {
			stmt = connection.prepareStatement("SELECT REQUESTOR FROM RAMSCHEMA.OAUTH_REQUESTER WHERE REQUEST_TOKEN = ?"); //$NON-NLS-1$
			stmt.setString(1, requestToken);
			rset = stmt.executeQuery();
			if (!rset.next()) {
				throw new OAuthNotFoundException(MessageFormat.format(CoreMessages.getString("exp_ramschemaAccess.oauthrequester_not_found"), requestToken)); //$NON-NLS-1$
			}
			return (OAuthAccessor) deserialize(rset.getBytes(1));
		} catch (SQLException e) {
			throw new RepositoryException(e);
		} catch (IOException e) {
			throw new RepositoryException(e);
		} catch (ClassNotFoundException e) {
			throw new RepositoryException(e);
		} finally {
			closeConnectionWrapper(rset, stmt, true);
		}
	}

	@Override
	public void processOAuthRequester(OAuthAccessor accessor)
			throws OAuthNotFoundException, OAuthRequesterProcessedException {
		ConnectionWrapper cw = getConnectionWrapper();
		Connection connection = cw.getConnection();
		PreparedStatement stmt1 = null;
		PreparedStatement stmt2 = null;
		ResultSet rset = null;
		boolean commit = false;
		try {
			// Oracle takes a row lock with FOR UPDATE. The other dialects ask for an updatable
			// cursor instead. Either way the PROCESSED check below and the update that follows act
			// on a row that concurrent callers cannot claim in between.
			stmt1 = connection.prepareStatement(DB_TYPE == DbType.oracle ? 
					"SELECT PROCESSED FROM RAMSCHEMA.OAUTH_REQUESTER WHERE REQUEST_TOKEN = ? FOR UPDATE" : //$NON-NLS-1$
						"SELECT PROCESSED FROM RAMSCHEMA.OAUTH_REQUESTER WHERE REQUEST_TOKEN = ?", ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE, ResultSet.HOLD_CURSORS_OVER_COMMIT); //$NON-NLS-1$
			stmt1.setString(1, accessor.requestToken);
			rset = stmt1.executeQuery();
			if (!rset.next()) {
				throw new OAuthNotFoundException(MessageFormat.format(CoreMessages.getString("exp_ramschemaAccess.oauthrequester_not_found"), accessor.requestToken)); //$NON-NLS-1$
			}
			// Any nonzero PROCESSED value means the token was already exchanged.
			if (rset.getShort(1) != 0) {
				throw new OAuthRequesterProcessedException(MessageFormat.format(CoreMessages.getString("exp_ramschemaAccess.oauthrequester_processed"), accessor.requestToken)); //$NON-NLS-1$
			}
			// The PROCESSED = 0 guard makes the update claim the requester only once. A competing
			// caller that got past the check above updates zero rows and gets
			// OAuthRequesterProcessedException instead of overwriting the stored accessor.
			stmt2 = connection.prepareStatement("UPDATE RAMSCHEMA.OAUTH_REQUESTER SET REQUESTOR = ?, PROCESSED = 1 WHERE REQUEST_TOKEN = ? AND PROCESSED = 0"); //$NON-NLS-1$
			stmt2.setBytes(1, serialize(accessor));
			stmt2.setString(2, accessor.requestToken);
			if (stmt2.executeUpdate() == 0) {
				throw new OAuthRequesterProcessedException(MessageFormat.format(CoreMessages.getString("exp_ramschemaAccess.oauthrequester_processed"), accessor.requestToken)); //$NON-NLS-1$
			}
			commit = true;
		} catch (SQLException e) {
			throw new RepositoryException(e);
		} catch (IOException e) {
			throw new RepositoryException(e);
		} finally {
			// The result set and first statement are closed without releasing the connection. The
			// connection is released last, together with the second statement, so the commit
			// decision covers both statements.
			closeAll(rset, stmt1, null, commit);
			closeConnectionWrapper(null, stmt2, commit);
		}
	}

	@Override
	public OAuthAccessor createOAuthAccessor(OAuthAccessor requestor, int userdbid) {
		ConnectionWrapper cw = getConnectionWrapper();
		Connection connection = cw.getConnection();
		PreparedStatement stmt = null;
		boolean commit = false;
		try {
			// A consumer and user pair that already has an accessor gets the stored one back, so
			// repeated authorizations do not mint new tokens.
			OAuthAccessor accessor = getOAuthAccessor(requestor.consumer.consumerKey, userdbid);
			if (accessor != null) {
				return accessor;
			}
			String consumerName = (String)requestor.consumer.getProperty("name"); //$NON-NLS-1$
			// The clone is the object that is modified and persisted, so the caller's requestor
			// keeps its request token.
			accessor = (OAuthAccessor) requestor.clone();
			// Retry with a new token until the insert does not hit a duplicate key
			while (true) {
				// The token is the MD5 hex of the consumer name, the current nanoTime and 64 hex
				// characters from 32 secure random bytes, which gives 32 hex characters. A
				// duplicate key only loops back for a fresh token; any other SQLException is
				// rethrown to the outer handler.
				byte[] tokenSeed = new byte[32];
				ACCESS_TOKEN_RANDOM.nextBytes(tokenSeed);
				String accessorToken = consumerName + System.nanoTime() + new String(Hex.encodeHex(tokenSeed));
				accessorToken = DigestUtils.md5Hex(accessorToken);
				// The stored accessor carries only the access token; the request token is dropped.
				accessor.requestToken = null;
				accessor.accessToken = accessorToken;
				stmt = connection.prepareStatement("INSERT INTO RAMSCHEMA.OAUTH_ACCESSOR (ACCESS_TOKEN, CONSUMER_KEY, AUTHORIZED_FOR_USER, ACCESSOR) VALUES(?, ?, ?, ?)"); //$NON-NLS-1$
				stmt.setString(1, accessor.accessToken);
				stmt.setString(2, accessor.consumer.consumerKey);
				stmt.setInt(3, userdbid);
				stmt.setBytes(4, serialize(accessor));
				try {
					stmt.executeUpdate();
					commit = true;
					return accessor;
				} catch (SQLException e) {
					if (!isDuplicateKeyError(e)) {
						throw e;
					}
				}
			}
		} catch (SQLException e) {
			throw new RepositoryException(e);
		} catch (IOException e) {
			throw new RepositoryException(e);
		} finally {
			closeConnectionWrapper(null, stmt, commit);
		}
	}

	/**
	 * Returns null when the consumer has no accessor for this user; only the first matching row is
	 * read.
	 */
	private OAuthAccessor getOAuthAccessor(String consumerToken, int userdbid) {
		ConnectionWrapper cw = getConnectionWrapper();
		Connection connection = cw.getConnection();
		PreparedStatement stmt = null;
		ResultSet rset = null;
		try {
			stmt = connection.prepareStatement("SELECT ACCESSOR FROM RAMSCHEMA.OAUTH_ACCESSOR WHERE CONSUMER_KEY = ? AND AUTHORIZED_FOR_USER = ?"); //$NON-NLS-1$
			stmt.setString(1, consumerToken);
			stmt.setInt(2, userdbid);
			rset = stmt.executeQuery();
			if (!rset.next()) {
				return null;
			}
			return (OAuthAccessor) deserialize(rset.getBytes(1));
		} catch (SQLException e) {
			throw new RepositoryException(e);
		} catch (IOException e) {
			throw new RepositoryException(e);
		} catch (ClassNotFoundException e) {
			throw new RepositoryException(e);
		} finally {
			closeConnectionWrapper(rset, stmt, true);
		}
	}

	@Override
	public void deleteOAuthAccessor(String tokenID) {
		ConnectionWrapper cw = getConnectionWrapper();
		Connection connection = cw.getConnection();
		PreparedStatement stmt = null;
		boolean commit = true;
		try {
			stmt = connection.prepareStatement("DELETE FROM RAMSCHEMA.OAUTH_ACCESSOR WHERE ACCESS_TOKEN = ?"); //$NON-NLS-1$
			stmt.setString(1, tokenID);
			stmt.executeUpdate();
			commit = true;
		} catch (SQLException e) {
			throw new RepositoryException(e);
		} finally {
			closeConnectionWrapper(null, stmt, commit);
		}
	}

	@Override
	public OAuthAccessorInfo getOAuthAccessorInfo(String token) throws OAuthNotFoundException {
		ConnectionWrapper cw = getConnectionWrapper();
		Connection connection = cw.getConnection();
		PreparedStatement stmt = null;
		ResultSet rset = null;
		try {
			// This is an inner join with RAMSCHEMA.USERID, so an accessor whose user row is absent
			// is reported as not found.
			stmt = connection.prepareStatement("SELECT AUTHORIZED_FOR_USER, USERID, CREATED, ACCESSED, ACCESSOR FROM RAMSCHEMA.OAUTH_ACCESSOR, RAMSCHEMA.USERID WHERE ACCESS_TOKEN = ? AND AUTHORIZED_FOR_USER = ID"); //$NON-NLS-1$
			stmt.setString(1, token);
			rset = stmt.executeQuery();
			if (!rset.next()) {
				throw new OAuthNotFoundException(MessageFormat.format(CoreMessages.getString("exp_ramschemaAccess.oauthaccess_not_found"), token)); //$NON-NLS-1$
			}
			return new OAuthAccessorInfo(rset.getInt(1), rset.getString(2), rset.getTimestamp(3), rset.getTimestamp(4), (OAuthAccessor) deserialize(rset.getBytes(5)));
		} catch (SQLException e) {
			throw new RepositoryException(e);
		} catch (IOException e) {
			throw new RepositoryException(e);
		} catch (ClassNotFoundException e) {
			throw new RepositoryException(e);
		} finally {
			closeConnectionWrapper(rset, stmt, true);
		}
	}

	@Override
	public void markOAuthAccessorUsed(String accessToken) throws OAuthNotFoundException {
		ConnectionWrapper cw = getConnectionWrapper();
		Connection connection = cw.getConnection();
		PreparedStatement stmt = null;
		boolean commit = true;
		try {
			stmt = connection.prepareStatement("UPDATE RAMSCHEMA.OAUTH_ACCESSOR SET ACCESSED = DEFAULT WHERE ACCESS_TOKEN = ?"); //$NON-NLS-1$
			stmt.setString(1, accessToken);
			// Zero updated rows means no accessor has that token. ACCESSED is reset to its column
			// default.
			if (stmt.executeUpdate() <= 0) {
				throw new OAuthNotFoundException(MessageFormat.format(CoreMessages.getString("exp_ramschemaAccess.oauthaccess_not_found"), accessToken)); //$NON-NLS-1$
			}
		} catch (SQLException e) {
			throw new RepositoryException(e);
		} finally {
			closeConnectionWrapper(null, stmt, commit);
		}
	}

	@Override
	public void approveOAuthConsumer(String consumerToken) throws OAuthNotFoundException {
		ConnectionWrapper cw = getConnectionWrapper();
		Connection connection = cw.getConnection();
		PreparedStatement stmt = null;
		boolean commit = true;
		try {
			// Approval resets PENDING to its column default. Lookups treat any value other than 1
			// as approved.
			stmt = connection.prepareStatement("UPDATE RAMSCHEMA.OAUTH_CONSUMER SET PENDING = DEFAULT WHERE CONSUMER_KEY = ?"); //$NON-NLS-1$
			stmt.setString(1, consumerToken);
			if (stmt.executeUpdate() <= 0) {
				throw new OAuthNotFoundException(MessageFormat.format(CoreMessages.getString("exp_ramschemaAccess.oauthconsumer_not_found"), consumerToken)); //$NON-NLS-1$
			}
		} catch (SQLException e) {
			throw new RepositoryException(e);
		} finally {
			closeConnectionWrapper(null, stmt, commit);
		}
	}
}
