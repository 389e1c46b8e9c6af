package com.ibm.ram.repository.core.sdo;

import com.ibm.ram.common.util.ClosableIterator;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.sdo.SDOFactory;
import com.ibm.ram.repository.sdo.User;
import com.ibm.websphere.sdo.mediator.jdbc.metadata.Column;
import com.ibm.websphere.sdo.mediator.jdbc.metadata.Metadata;
import com.ibm.websphere.sdo.mediator.jdbc.metadata.Table;
import java.io.FilterInputStream;
import java.io.FilterReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.NoSuchElementException;
import org.eclipse.emf.common.util.URI;

/**
 * Base class for schema access.<br>
 * It contains:<li>The Result Iterator implementation</li> <li>JDBC helpers</li> <li>Connection and Transaction
 * management</li>
 */
abstract class BaseRAMSchemaAccess implements IRepositoryAccess {
    /**
     * Must be assigned before any iterator's hasNext handles an SQLException, since that path
     * calls it without a null check.
     */
    protected static GetDatabaseSpecificInfo DB_SPECIFIC_INFO;

    /**
     * Implementation of ResultIterator using a JDBC ResultSet
     */
    protected abstract class ResultIteratorImpl<E> implements ClosableIterator<E> {
        protected ResultSet resultSet;
        private Statement statement;
        private final boolean local;
        private boolean nextPending = false;
        private boolean hasNext = true;

        /**
         * Constructor that increments the maintain count because processing needs to occur in an open
         * connection.
         * 
         * @param resultSet
         *            {@link ResultSet} being wrapped by this iterator
         * @param statement
         *            {@link Statement} that created the {@link ResultSet}
         */
        public ResultIteratorImpl(ResultSet resultSet, final Statement statement) {
            this(resultSet, statement, false);
        }

        /**
         * Constructor that either increments the maintain count because processing needs to occur in an open
         * connection or obtains the connection wrapper.
         * 
         * @param resultSet
         *            {@link ResultSet} being wrapped by this iterator
         * @param statement
         *            {@link Statement} that created the {@link ResultSet}
         * @param local
         *            false - maintain two level connection clean-up mode<br>
         *            true - use a local connection clean-up that leaves the maintain count unchanged
         */
        public ResultIteratorImpl(ResultSet resultSet, final Statement statement, final boolean local) {
            // A non-local iterator raises the shared maintain count, and close lowers it. A local
            // one takes the connection wrapper, and close releases it. Either way the iterator
            // must be closed, or exhausted, to release the connection.
            this.local = local;
            if (!local) {
                incrementMaintainCount();
            } else {
                getConnectionWrapper();
            }
            this.resultSet = resultSet;
            this.statement = statement;
        }

        /*
         * (non-Javadoc)
         * @see com.ibm.ram.common.util.ClosableIterator#iterator()
         */
        public Iterator<E> iterator() {
            // Returns this iterator, so it can be traversed only once; a second for-each does not
            // restart it.
            return this;
        }

        /*
         * (non-Javadoc)
         * @see java.util.Iterator#remove()
         */
        public void remove() {
            // Removal is never supported.
            throw new java.lang.IllegalStateException();
        }

        /*
         * (non-Javadoc)
         * @see java.util.Iterator#hasNext()
         */
        public boolean hasNext() {
            // nextPending means a row has been fetched but not yet handed out; hasNext turns false
            // once the rows are exhausted or the iterator is closed. Reaching the end closes with
            // commit. An SQLException closes with rollback and is rethrown as
            // IteratorClosedException when the database reports the result set as already closed,
            // otherwise as RepositoryException.
            if (nextPending) {
                return true;
            }
            if (hasNext) {
                try {
                    hasNext = nextPending = resultSet.next();
                    if (!hasNext) {
                        close(true);
                    }
                } catch (SQLException e) {
                    boolean isClosed = DB_SPECIFIC_INFO.isResultSetClosedError(e);
                    close(false);
                    if (!isClosed) {
                        throw new RepositoryException(e);
                    }
                    throw new IteratorClosedException(e);
                }
            }
            return nextPending;
        }

        /*
         * (non-Javadoc)
         * @see java.util.Iterator#next()
         */
        public E next() {
            // Fetches a row first if none is pending. A RepositoryException from
            // processResultSetRow closes the iterator with rollback before it propagates.
            if (!nextPending) {
                hasNext();
            }
            if (nextPending) {
                nextPending = false;
                try {
                    return processResultSetRow();
                } catch (RepositoryException e) {
                    close(false);
                    throw e;
                }
            }
            throw new NoSuchElementException("Tried to go past end of iterator.");
        }

        /**
         * Lets a subclass consume further rows inside one processResultSetRow call: it advances
         * the cursor and marks the row as taken. It returns false and leaves the iterator closed
         * when no row is left.
         */
        protected boolean needMoreRows() {
            if (hasNext()) {
                nextPending = false;
                return true;
            }
            return false;
        }

        /**
         * Pushes the current row back so the next call to next() processes it again. This has no
         * effect once the rows are exhausted.
         */
        protected void returnLastRow() {
            if (hasNext) {
                nextPending = true;
            }
        }

        protected abstract E processResultSetRow();

        protected abstract void aboutToClose(final boolean commit);

        /*
         * (non-Javadoc)
         * @see com.ibm.ram.common.util.ClosableIterator#close()
         */
        public void close() {
            close(true);
        }

        /**
         * Idempotent: a null resultSet means it is already closed, so the maintain count or
         * connection wrapper is released only once. aboutToClose runs while the result set is
         * still open. commit selects commit or rollback for the release.
         */
        protected final void close(final boolean commit) {
            if (resultSet == null) {
                return;
            }
            aboutToClose(commit);
            closeAll(resultSet, statement, null, commit);
            resultSet = null;
            statement = null;
            nextPending = false;
            hasNext = false;
            if (!local) {
                decrementMaintainCount(commit);
            } else {
                closeConnectionWrapper(commit);
            }
        }
    }

    private static class ServerPathInfo {
        public String serverPath;
        public URI currentServerPathURI;
        private static final String NOT_SET_PATH = "/";

        public ServerPathInfo(String serverPath) {
            // A null or empty path becomes "/", which isSet treats as unset, so a path given
            // explicitly as "/" is also reported as not set.
            if (!UtilitiesCommon.isEmptyString(serverPath)) {
                this.serverPath = serverPath;
            } else {
                this.serverPath = NOT_SET_PATH;
            }
            currentServerPathURI = URI.createURI(this.serverPath);
        }

        public boolean isSet() {
            return !NOT_SET_PATH.equals(serverPath);
        }
    }

    /**
     * Mediator for autokey generation based on a tracking table
     */
    public static class UniqueKeyMediator {
        private final Metadata uniqueKeyMetadata;
        private String selectStatement;
        private final int keyBufferSize;
        private long nextKey;
        private long lastKeyInRange;

        /**
         * Constructor for generating unique keys using the default buffer size of the unique key metadata
         * 
         * @param uniqueKeyMetadata
         *            Metadata for the table which tracks all of the keys.
         */
        public UniqueKeyMediator(Metadata uniqueKeyMetadata) {
            this(uniqueKeyMetadata, uniqueKeyMetadata.getUniqueKeyBufferSize());
        }

        /**
         * Constructor for generating unique keys using the buffer size specified.
         * 
         * @param uniqueKeyMetadata
         *            Metadata for the table which tracks all of the keys.
         * @param atLeastBuffer
         *            minimum buffers size to maintain in generated keys
         */
        public UniqueKeyMediator(Metadata uniqueKeyMetadata, int atLeastBuffer) {
            this.keyBufferSize = atLeastBuffer;
            this.uniqueKeyMetadata = uniqueKeyMetadata;
        }

        /**
         * Get a unique key using the buffer size of this mediator
         * 
         * @return the next key available to be used. The key is not guaranteed to be used.
         * @throws SQLException
         */
        public long getKey() throws SQLException {
            return getKey(this.keyBufferSize);
        }

        /**
         * Generate more unique key if needed and return the next one in the list.
         * 
         * @param atLeastKeys
         *            minimum unused generated keys to maintain after the request. At a minimum, the buffer
         *            size of this mediator is always maintained.
         * @return the next unique generated key
         * @throws SQLException
         */
        public long getKey(int atLeastKeys) throws SQLException {
            // The mediator's own buffer size is the floor. When the current block is used up, a
            // new block is reserved and the call retries with the default size. The new block
            // holds the requested size in keys, so a size of at least 1 is needed for the retry to
            // find a key.
            atLeastKeys = Math.max(this.keyBufferSize, atLeastKeys);
            if (selectStatement == null) {
                init(atLeastKeys);
            }
            if (nextKey <= lastKeyInRange) {
                return nextKey++;
            }
            moreKeys(atLeastKeys);
            return getKey();
        }

        /**
         * Runs only on the first getKey call, since selectStatement stays non-null afterwards, and
         * reserves the first block. The query reads the second column of the key table from the
         * row whose first primary key column is 1. SQL Server (UPDLOCK) and Oracle (FOR UPDATE OF)
         * get row-locking syntax so that concurrent allocators wait for the update instead of
         * reading the same next key.
         */
        private void init(final int overrideKeyBufferSize) throws SQLException {
            // Builds a locking select of the next key column of the key table row with id 1
            Table keyTable = this.uniqueKeyMetadata.getUniqueKeyTable();

            StringBuilder stmt = new StringBuilder(100);
            stmt.append("SELECT ");
            String nextColName = ((Column) keyTable.getColumns().get(1)).getName();
            stmt.append(nextColName);
            stmt.append(" FROM ");
            stmt.append(keyTable.getSchemaName());
            stmt.append('.');
            stmt.append(keyTable.getName());
            RAMSchemaAccess.DbType dbType = getDBType();
            if (dbType == RAMSchemaAccess.DbType.sqlServer) {
                stmt.append(" (UPDLOCK)");
            }

            stmt.append(" WHERE ");
            stmt.append(((Column) keyTable.getPrimaryKey().getColumns().get(0)).getName());
            stmt.append(" = 1");
            if (dbType == RAMSchemaAccess.DbType.oracle) {
                stmt.append(" FOR UPDATE OF ");
                stmt.append(nextColName);
            }
            this.selectStatement = stmt.toString();
            moreKeys(overrideKeyBufferSize);
        }

        /**
         * Reserves a block of keys by reading the stored next key and writing back the value past
         * the block. For example, a stored 500 with a size of 20 hands out 500 through 519 and
         * stores 520. Commit is passed to closeAll only after updateRow succeeds; any failure
         * closes with commit false. Keys left unused in a block are never written back, so
         * generated keys can have gaps.
         */
        private void moreKeys(final int overrideKeyBufferSize) throws SQLException {
            boolean commit = false;
            Connection connection = null;
            Statement stmt = null;
            ResultSet rset = null;
            try {
                connection = createJDBCConnection("RAM_Con");
                stmt = connection.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE,
                        ResultSet.HOLD_CURSORS_OVER_COMMIT);
                rset = stmt.executeQuery(this.selectStatement);
                // Without the row with id 1 no keys can be generated.
                if (!rset.next()) {
                    throw new RepositoryException("Autokey gen table does not have the next key row.");
                }
                this.nextKey = rset.getLong(1);
                // The last key of the block is inclusive: start plus size minus one.
                this.lastKeyInRange = this.nextKey + overrideKeyBufferSize - 1;
                rset.updateLong(1, this.nextKey + overrideKeyBufferSize);
                rset.updateRow();
                commit = true;
            } finally {
                closeAll(rset, stmt, connection, commit);
            }
        }
    }

    protected class ResultSetInputStream extends FilterInputStream {
        private ResultSet rset;
        private Statement stmt;

        /**
         * Raises the maintain count so the connection stays open while the column stream is read.
         * close lowers it.
         */
        public ResultSetInputStream(InputStream in, ResultSet rset, Statement stmt) {
            super(in);
            this.rset = rset;
            this.stmt = stmt;
            incrementMaintainCount();// just use and have the close do the decrement
        }

        /**
         * The result set and statement are closed with commit even if closing the wrapped stream
         * throws. A second close does nothing.
         */
        public void close() throws IOException {
            if (this.rset == null) {
                return;
            }
            try {
                super.close();
            } finally {
                closeAll(this.rset, this.stmt, null, true);
                rset = null;
                stmt = null;
                decrementMaintainCount(true);
            }
        }
    }

    protected class ResultSetReader extends FilterReader {
        private ResultSet rset;
        private Statement stmt;

        public ResultSetReader(Reader in, ResultSet rset, Statement stmt) {
            super(in);
            this.rset = rset;
            this.stmt = stmt;
            incrementMaintainCount();// just use and have the close do the decrement
        }

        /**
         * Same as the stream variant: resources are released with commit even if closing the
         * reader throws, and only on the first close.
         */
        public void close() throws IOException {
            if (this.rset == null) {
                return;
            }
            try {
                super.close();
            } finally {
                closeAll(this.rset, this.stmt, null, true);
                rset = null;
                stmt = null;
                decrementMaintainCount(true);
            }
        }
    }

    protected enum TimestampStyle {
        all, from, between, upto
    }

    /**
     * Iterator that implements {@link UserAccessQueryResult}. It is used to iterate over the user names and their name,
     * email, download count, and creation data.
     */
    protected class UserAccessIterator extends ResultIteratorImpl<UserAccessQueryResult> {

        /**
         * Constructs an iterator. Completion and/or error conditions for this iterator result in closing of the passed
         * result set and its statement.
         * 
         * @param rset
         *            result set that is being managed by this iterator
         * @param stmt
         *            statement that created the result set
         */
        protected UserAccessIterator(ResultSet rset, Statement stmt) {
            super(rset, stmt);
        }

        protected UserAccessQueryResult processResultSetRow() {
            try {
                UserAccessQueryResult queryResult = new UserAccessQueryResult();

                // Positional reads: the query must select user id, download count, creation time,
                // name and email in this order.
                queryResult.userId = resultSet.getInt(1);

                queryResult.downloadCount = resultSet.getLong(2);

                queryResult.creationTime = resultSet.getTimestamp(3);

                queryResult.name = resultSet.getString(4);

                queryResult.email = resultSet.getString(5);

                return queryResult;
            } catch (SQLException ex) {
                close(false);
                throw new RepositoryException(ex);
            }
        }

        protected void aboutToClose(final boolean commit) {
        }
    }

    protected enum AccessUserTable {
        USERID, BLACKLIST_FLAG, WHITELIST_FLAG, DOWNLOAD_COUNT, CREATION_TIME, LAST_DOWNLOAD, LAST_DELETION_BLACK, LAST_DELETION_WHITE, DOWNLOAD_DETAIL, U_LOGINID
    }

    /**
     * Iterator that returns {@link UserAccessValidationQueryResult}s. It is used to iterate over the users and their
     * id, user id, email and login id.
     */
    protected class UserAccessValidationIterator extends ResultIteratorImpl<UserAccessValidationQueryResult> {

        /**
         * Constructs an iterator. Completion and/or error conditions for this iterator result in closing of the passed
         * result set and its statement.
         * 
         * @param rset
         *            result set that is being managed by this iterator
         * @param stmt
         *            statement that created the result set
         */
        protected UserAccessValidationIterator(ResultSet rset, Statement stmt) {
            super(rset, stmt);
        }

        protected UserAccessValidationQueryResult processResultSetRow() {
            try {
                UserAccessValidationQueryResult queryResult = new UserAccessValidationQueryResult();
                // Positional reads: the query must select id, user id, email and login id in this
                // order.
                queryResult.id = (resultSet.getInt(1));
                queryResult.userid = (resultSet.getString(2));
                queryResult.email = (resultSet.getString(3));
                queryResult.loginid = (resultSet.getString(4));
                return queryResult;
            } catch (SQLException ex) {
                close(false);
                throw new RepositoryException(ex);
            }
        }

        protected void aboutToClose(final boolean commit) {
        }
    }

    /**
     * Iterator that returns {@link UserAccessReportQueryResult}s. Each row is read by the names of the columns the
     * result set contains.
     */
    protected class UserAccessReportIterator extends ResultIteratorImpl<UserAccessReportQueryResult> {

        /**
         * Constructs an iterator. Completion and/or error conditions for this iterator result in closing of the passed
         * result set and its statement.
         * 
         * @param rset
         *            result set that is being managed by this iterator
         * @param stmt
         *            statement that created the result set
         */
        protected UserAccessReportIterator(ResultSet rset, Statement stmt) {
            super(rset, stmt);
        }

        /**
         * Note: resultSet.getXXX() methods count from 1 to length_of_columns as the name suggest as opposed to
         * zero-based.
         */
        protected UserAccessReportQueryResult processResultSetRow() {
            try {
                UserAccessReportQueryResult queryResult = new UserAccessReportQueryResult();
                ResultSetMetaData meta = resultSet.getMetaData();
                for (int count = 1; count < meta.getColumnCount() + 1; count++) {
                    // Every column name in the result must exactly match an AccessUserTable
                    // constant, or valueOf throws IllegalArgumentException. Columns that are not
                    // selected leave their fields at their defaults.
                    AccessUserTable columnName = AccessUserTable.valueOf(meta.getColumnName(count));
                    switch (columnName) {
                    case USERID:
                        queryResult.userId = resultSet.getInt("USERID");
                        break;
                    case BLACKLIST_FLAG:
                        // The flags are read as ints and kept as strings, e.g. 1 becomes "1". An
                        // SQL NULL reads as 0 and becomes "0".
                        queryResult.black_list_flag = String.valueOf(resultSet.getInt("BLACKLIST_FLAG"));
                        break;
                    case WHITELIST_FLAG:
                        queryResult.white_list_flag = String.valueOf(resultSet.getInt("WHITELIST_FLAG"));
                        break;
                    case DOWNLOAD_COUNT:
                        queryResult.downloadCount = resultSet.getInt("DOWNLOAD_COUNT");
                        break;
                    case CREATION_TIME:
                        queryResult.creationTime = resultSet.getTimestamp("CREATION_TIME");
                        break;
                    case LAST_DOWNLOAD:
                        queryResult.lastDownload = resultSet.getTimestamp("LAST_DOWNLOAD");
                        break;
                    case LAST_DELETION_BLACK:
                        queryResult.blackDeletionTime = resultSet.getTimestamp("LAST_DELETION_BLACK");
                        break;
                    case LAST_DELETION_WHITE:
                        queryResult.whiteDeletionTime = resultSet.getTimestamp("LAST_DELETION_WHITE");
                        break;
                    case DOWNLOAD_DETAIL:
                        queryResult.downloadDetail = resultSet.getString("DOWNLOAD_DETAIL");
                        break;
                    case U_LOGINID:
                        queryResult.loginid = resultSet.getString("U_LOGINID");
                        break;
                    default:
                        break;
                    }
                }
                return queryResult;
            } catch (SQLException ex) {
                close(false);
                throw new RepositoryException(ex);
            }
        }

        protected void aboutToClose(final boolean commit) {
        }
    }

    protected static class UserPreferenceImpl extends UserPreference {
        /**
         * Base constructor for create
         * 
         * @param user
         * @param prefHash
         */
        public UserPreferenceImpl(User user, int prefHash) {
            super(user, prefHash, null, null, null);
        }

        /*
         * (non-Javadoc)
         * @see com.ibm.ram.repository.core.IRepositoryAccess.UserPreference#reinit(java.sql.Timestamp, java.lang.String, byte[])
         */
        public void reinit(Timestamp lastModified, String stringData, byte[] byteData) {
            super.reinit(lastModified, stringData, byteData);
        }
    }

    private enum URIQ_Type {
        temp, archiveFolder, archive;
    };

    private abstract static class URIQ {
        public abstract URIQ_Type getType();
    }

    private static class URIQ_Temp extends URIQ {
        final java.net.URI uri;

        public URIQ_Temp(java.net.URI uri) {
            this.uri = uri;
        }

        @Override
        public URIQ_Type getType() {
            return URIQ_Type.temp;
        }
    }

    private static class URIQ_ArchiveFolder extends URIQ {
        final java.net.URI folderURI;
        final String cat;
        final String subcat;

        public URIQ_ArchiveFolder(java.net.URI folderURI, String cat, String subcat) {
            this.folderURI = folderURI;
            this.cat = cat;
            this.subcat = subcat;
        }

        @Override
        public URIQ_Type getType() {
            return URIQ_Type.archiveFolder;
        }
    }

    private static class URIQ_ArchiveFile extends URIQ {
        final String filePath;
        final java.net.URI uriToAsset;

        public URIQ_ArchiveFile(String filePath, java.net.URI uriToAsset) {
            this.filePath = filePath;
            this.uriToAsset = uriToAsset;
        }

        @Override
        public URIQ_Type getType() {
            return URIQ_Type.archive;
        }
    }

    protected enum SaveAssetType {
        uploadAsset, updateAsset, createSubmissionAsset
    }

    protected enum MigrateOptions {
        needCommunityPages, needAttachedFilesMigration, needCommunityNamesMigration, needIndexMigration, needLifecycleRoleMigration, needLifecycleAssetReviewBoardMigration, needLifecycleAssetRestrictionsMigration, needQueueLongRunningAssetMigration, needJazzCommunityConnectionMigration, needMarkCommunityAssetsDirtyMigration, needLifecycleDeltaMigration, needSyncPersistJobMigration, needDraftAssetJobMigration, needSchemaUniqueIDMigration, needRetireMigration, needLegacyRetireMigration, needTimerPolicyMigration
    }

    protected static class VersionInfo {
        /**
         * Returns this so the call can be chained.
         */
        public VersionInfo setBaseVersion(String dbVersion) {
            this.dbVersion = dbVersion;
            return this;
        }

        public String dbVersion;
        public int oracleStep;
        public EnumSet<MigrateOptions> options;

        /**
         * @param dbVersion
         * @param oracleStep
         * @param options
         */
        public VersionInfo(String dbVersion, int oracleStep, EnumSet<MigrateOptions> options) {
            this.options = options;
            this.dbVersion = dbVersion;
            this.oracleStep = oracleStep;
        }

        /**
         * An oracleStep of -1 marks the Oracle migration as complete. Any other value, including
         * 0, means it is not complete.
         */
        public boolean isOracleNotComplete() {
            if (oracleStep != -1) {
                return true;
            }
            return false;
        }

        public boolean isOptionsSet() {
            return !options.isEmpty();
        }

        @Override
        public boolean equals(Object o) {
            // Identity short-cut; otherwise all three fields must match. dbVersion and options
            // must be non-null here and in hashCode.
            if (super.equals(o)) {
                return true;
            }
            if (!(o instanceof VersionInfo)) {
                return false;
            }
            VersionInfo ovi = ((VersionInfo) o);
            if (this.dbVersion.equals(ovi.dbVersion) && this.oracleStep == ovi.oracleStep
                    && this.options.equals(ovi.options)) {
                return true;
            }
            return false;
        }

        @Override
        public int hashCode() {
            // Combines the same three fields as equals. For example, oracleStep 2 adds 62 to
            // dbVersion's hash times 961, plus the options hash.
            return this.dbVersion.hashCode() * 31 * 31 + oracleStep * 31 + options.hashCode();
        }
    }

    protected class UsersIterator extends ResultIteratorImpl<UserQueryResult> {
        private class UserQueryResultImpl implements UserQueryResult {
            public int getUserDBId() {
                try {
                    return resultSet.getInt(1);
                } catch (SQLException ex) {
                    this.processSQLException(ex);
                    return -1;
                }
            }

            public String getEMail() {
                try {
                    return resultSet.getString(3);
                } catch (SQLException ex) {
                    this.processSQLException(ex);
                    return null;
                }
            }

            /**
             * @param ex
             * @throws RepositoryException
             */
            private void processSQLException(SQLException ex) {
                // Always throws after closing with rollback, so the return statements after each
                // call are unreachable and exist only to satisfy the compiler. The message depends
                // on the sign of lastUserDBID.
                close(false);
                if (lastUserDBID == 0) {
                    throw new RepositoryException("Error occurred on first user:", ex);
                } else if (lastUserDBID < 0) {
                    throw new RepositoryException("Error occurred trying to read next user after user (dbid): "
                            + -(lastUserDBID), ex);
                } else {
                    throw new RepositoryException("Error occurred trying to read a field on user (dbid): "
                            + lastUserDBID, ex);
                }
            }

            public String getName() {
                try {
                    return resultSet.getString(2);
                } catch (SQLException ex) {
                    this.processSQLException(ex);
                    return null;
                }
            }

            public User getUser() {
                try {
                    User user = SDOFactory.eINSTANCE.createUser();
                    // Positional reads: the query must select the nine user columns in this order.
                    // getUserDBId, getName, getEMail, getUserId and getLoginID read the same
                    // positions.
                    user.setId(resultSet.getInt(1));
                    user.setName(resultSet.getString(2));
                    user.setEmail(resultSet.getString(3));
                    user.setPhone(resultSet.getString(4));
                    user.setUserid(resultSet.getString(5));
                    user.setEmailFormatId(resultSet.getInt(6));
                    user.setSubscriptionFrequencyId(resultSet.getInt(7));
                    user.setUserStatusId(resultSet.getShort(8));
                    user.setLoginid(resultSet.getString(9));
                    return user;
                } catch (SQLException ex) {
                    this.processSQLException(ex);
                    return null;
                }
            }

            public String getUserId() {
                try {
                    return resultSet.getString(5);
                } catch (SQLException ex) {
                    this.processSQLException(ex);
                    return null;
                }
            }

            public String getLoginID() {
                try {
                    return resultSet.getString(9);
                } catch (SQLException ex) {
                    this.processSQLException(ex);
                    return null;
                }
            }
        }

        private final UserQueryResult queryResult = new UserQueryResultImpl();

        /**
         * Constructor for an iterator over user rows
         * 
         * @param resultSet
         * @param statement
         */
        public UsersIterator(ResultSet resultSet, Statement statement) {
            super(resultSet, statement);
        }

        protected void aboutToClose(final boolean commit) {
        }

        private int lastUserDBID = 0;

        /**
         * Reuses the single queryResult object for every row; its getters read the current result
         * set row lazily, so callers must take values before advancing. lastUserDBID encodes
         * progress by sign: 0 before the first row, negative while the next row's id is being
         * read, positive once read. For example, after user 42, the next call sets -42, so a
         * failure reading the new id reports "after user (dbid): 42".
         */
        protected UserQueryResult processResultSetRow() {
            if (this.lastUserDBID >= 0) {
                this.lastUserDBID = -this.lastUserDBID;
            }
            this.lastUserDBID = queryResult.getUserDBId();
            return queryResult;
        }
    }
}
