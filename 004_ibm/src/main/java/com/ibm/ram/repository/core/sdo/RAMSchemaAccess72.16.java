package com.ibm.ram.repository.core.sdo;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.repository.core.IRepositoryAccess;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Map;

/**
 * Adds job-queue access on RAMSCHEMA.JOB_QUEUE for DB2, Oracle and SQL Server, choosing the SQL
 * for each database by DB_TYPE.
 */
public abstract class RAMSchemaAccess72 extends RAMSchemaAccess71
{
    /**
     * Keyed by the relative delay unit, these maps hold the insert SQL for each database.
     * Parameter 4 is the amount, and Oracle also takes the unit string as parameter 5.
     */
    private static final Map<IRepositoryAccess.JobTimeUnit, String> QUEUE_NEW_JOB_RUNAFTER_DB2_SQL;

    private static final Map<IRepositoryAccess.JobTimeUnit, String> QUEUE_NEW_SINGLETON_JOB_RUNAFTER_DB2_SQL;

    private static final Map<IRepositoryAccess.JobTimeUnit, String> QUEUE_NEW_JOB_RUNAFTER_ORACLE_SQL;

    private static final Map<IRepositoryAccess.JobTimeUnit, String> QUEUE_NEW_SINGLETON_JOB_RUNAFTER_ORACLE_SQL;

    private final static Map<IRepositoryAccess.JobTimeUnit, String> QUEUE_NEW_JOB_RUNAFTER_SQLSERVER_SQL;

    private final static Map<IRepositoryAccess.JobTimeUnit, String> QUEUE_NEW_SINGLETON_JOB_RUNAFTER_SQLSERVER_SQL;

    enum UpdateFlag { update, queue, start, stop };

    /**
     * A job row is found by category, database subcategory and number. completeJob deletes the row
     * only while JQ_COLLISION still equals the in-memory collision count.
     */
    class RepoJob extends IRepositoryAccess.Job
    {
        private int     cc;
        private boolean stale;

        /**
         * Inserts a row for a new job, or re-queues an existing one through update. If it fails,
         * the number, collision count and server are put back. Pass commitOnComplete false to let
         * the caller commit this together with its own later update.
         */
        void primQueueJob(IRepositoryAccess.JobTime runAfter, Connection connection, boolean commitOnComplete) throws IRepositoryAccess.JobCollisionDetectedException,
                                                                                                    IRepositoryAccess.JobNotFoundException
        {
            String sql;
            Timestamp after = null;
            PreparedStatement stmt = null;
            ResultSet rset = null;
            boolean commit = false;
            boolean isnew = isNew();
            int oldcc = getCollisionCount();
            String oldServer = getServer();
            // A queued job runs on no server. The old value is restored in the finally block if
            // nothing is committed.
            setServer(null);

            try
            {
                if (isnew)
                {
                    sql = null;

                    if (runAfter == null)
                    {
                        switch (DB_TYPE)
                        {
                        case db2:
                        case sqlServer:
                            sql = "INSERT INTO RAMSCHEMA.JOB_QUEUE(JQ_CATEGORY, JQ_SUBCATEGORY, JQ_SHORT) VALUES(?, ?, ?)";
                            break;
                        case oracle:
                            sql = "INSERT INTO RAMSCHEMA.JOB_QUEUE(JQ_NUMBER, JQ_CATEGORY, JQ_SUBCATEGORY, JQ_SHORT) VALUES(RAMSCHEMA.JQ_NUMBER_SEQ.NEXTVAL, ?, ?, ?)";
                            break;
                        }
                    }
                    else if (runAfter.getTimeUnit() == IRepositoryAccess.JobTimeUnit.at)
                    {
                        after = runAfter.getTimestamp();
                        // An absolute time is bound as a timestamp, so runAfter is cleared to stop
                        // the relative binding below.
                        runAfter = null;

                        switch (DB_TYPE)
                        {
                        case db2:
                        case sqlServer:
                            sql = "INSERT INTO RAMSCHEMA.JOB_QUEUE(JQ_CATEGORY, JQ_SUBCATEGORY, JQ_SHORT, JQ_RUN_AFTER) VALUES(?, ?, ?, ?)";
                            break;
                        case oracle:
                            sql = "INSERT INTO RAMSCHEMA.JOB_QUEUE(JQ_NUMBER, JQ_CATEGORY, JQ_SUBCATEGORY, JQ_SHORT, JQ_RUN_AFTER) VALUES(RAMSCHEMA.JQ_NUMBER_SEQ.NEXTVAL, ?, ?, ?, ?)";
                            break;
                        }
                    } // Relative delay.
                    else
                    {
                        switch (DB_TYPE)
                        {
                        case db2:
                            sql = QUEUE_NEW_JOB_RUNAFTER_DB2_SQL.get(runAfter.getTimeUnit());
                            break;
                        case oracle:
                            sql = QUEUE_NEW_JOB_RUNAFTER_ORACLE_SQL.get(runAfter.getTimeUnit());
                            /**
                             * For Oracle we have to explicitly put in the delta to the time stamp for months and years.
                             */
                            int field = -1;
                            // For Oracle, months and years are added in Java to the repository
                            // time and bound as an absolute timestamp. The Oracle map's statement
                            // for those units must therefore take that timestamp as its fourth and
                            // last parameter. Calendar.add keeps the day in range: one month after
                            // the 31st lands on the 30th when the next month has 30 days.
                            switch (runAfter.getTimeUnit())
                            {                               
                            case months:
                            	field = Calendar.MONTH;
                            	break;
                            case years:
                            	field = Calendar.YEAR;
                            	break;
                            }
                            if (field != -1)
                            {
                            	Calendar cal = GregorianCalendar.getInstance();
                                after = getCurrentRepositoryTime();
                            	cal.setTimeInMillis(after.getTime());
                            	cal.add(field, runAfter.getTime());
                            	after = new Timestamp(cal.getTimeInMillis());
                            	runAfter = null;
                            }
                            break;
                        case sqlServer:
                        	sql = QUEUE_NEW_JOB_RUNAFTER_SQLSERVER_SQL.get(runAfter.getTimeUnit());
                        	break;
                        }
                    }

                    // JQ_NUMBER is asked for as a generated key so the number assigned by the
                    // database can be read back below.
                    stmt = connection.prepareStatement(sql, new String[] { "JQ_NUMBER" });
                    setCollisionCount(++oldcc);

                    stmt.setString(1, getCategory());
                    stmt.setString(2, toDBSubcategory(getSubcategory(), false));

                    // Empty short data is stored as NULL, not as an empty string.
                    if (UtilitiesCommon.isEmptyString(getShortData()))
                        stmt.setNull(3, Types.VARCHAR);
                    else
                        stmt.setString(3, getShortData());

                    // Parameter 4 is either the absolute timestamp or the relative amount. With
                    // neither, the statement has only three parameters.
                    if (after != null)
                        stmt.setTimestamp(4, after);
                    else if (runAfter != null)
                    {
                        switch (DB_TYPE)
                        {
                        case db2:
                            stmt.setInt(4, runAfter.getTime());
                            break;
                        case sqlServer:
                            stmt.setInt(4, runAfter.getTime());
                            break;
                        case oracle:
                        	stmt.setInt(4, runAfter.getTime());
                            stmt.setString(5, getOracleTimeUnitSetting(runAfter.getTimeUnit()));
                        }
                    }

                    // The insert must touch exactly one row and return a generated key, or the job
                    // is reported as not created.
                    if (stmt.executeUpdate() == 1)
                    {
                        rset = stmt.getGeneratedKeys();
                        if (rset.next())
                        {
                            setNumber(rset.getLong(1));
                            // The insert statement is closed before the long data is written on
                            // the same connection. The locals are nulled so the finally block does
                            // not close them again.
                            closeAll(rset, stmt, null, true);
                            rset = null;
                            stmt = null;

                            updateLongData(connection);
                        }
                        else
                            throw new IRepositoryAccess.RepositoryException(MessageFormat.format("Could not create new job of category {0}, {1}.", getCategory(), getSubcategory()));
                    }
                    else
                        throw new IRepositoryAccess.RepositoryException(MessageFormat.format("Could not create new job of category {0}, {1}.", getCategory(), getSubcategory()));
                }
                else
                    update(connection, UpdateFlag.queue, runAfter);

                // Without commitOnComplete the work stays uncommitted until the caller commits.
                if (commitOnComplete)
                    commitConnectionWrapper();
                // A job that has just been queued is not marked as started by this instance.
                iStarted = false;
                commit = true;
            }
            catch (SQLException e)
            {
                throw new IRepositoryAccess.RepositoryException(e);
            }
            finally
            {
                if (!commit)
                {
                    // A new job that failed to insert goes back to number -1.
                    if (isnew)
                        setNumber(-1);
                    setCollisionCount(oldcc);
                    setServer(oldServer);
                }
                // This runs on every path, whether the call committed or failed.
                reset();

                closeAll(rset, stmt, null, commit);
            }
        }

        @Override
        public IRepositoryAccess.Job queueSingletonJob(IRepositoryAccess.JobTime runAfter)
        {
            // A null unit is rejected here. The no-argument overload is the way to queue with no
            // delay.
            if (runAfter == null)
                throw new IllegalArgumentException("Queue run interval unit cannot be null.");

            return primQueueSingletonJob(runAfter);
        }

        @Override
        public IRepositoryAccess.Job queueSingletonJob()
        {
            return primQueueSingletonJob(null);
        }

        /**
         * A singleton row always has JQ_NUMBER 0, so a second insert for the same category and
         * subcategory fails with a duplicate key. Returns null when this job became the singleton.
         * Otherwise it returns the job already stored, read back from the database.
         */
        private IRepositoryAccess.Job primQueueSingletonJob(IRepositoryAccess.JobTime runAfter)
        {
            if (!isNew())
                throw new IllegalStateException("Only new jobs can be queued as a singleton job.");

            String sql;
            Timestamp after = null;
            if ((runAfter != null) && (runAfter.getTimeUnit() == IRepositoryAccess.JobTimeUnit.at))
            {
                after = runAfter.getTimestamp();
                runAfter = null;
            }

            Connection connection = RAMSchemaAccess72.this.getConnectionWrapper().getConnection();
            Statement stmt = null;
            PreparedStatement pstmt = null;
            ResultSet rset = null;
            boolean commit = false;
            RepoJob job;

            try
            {
                // SQL Server rejects an explicit value for the identity column JQ_NUMBER unless
                // IDENTITY_INSERT is ON. It is switched OFF in the inner finally, before the long
                // data is written or a duplicate is handled.
                if (DB_TYPE == RAMSchemaAccess.DbType.sqlServer)
                {
                    stmt = connection.createStatement();
                    stmt.execute("SET IDENTITY_INSERT RAMSCHEMA.JOB_QUEUE ON");
                }

                try
                {
                    sql = null;

                    // The absolute, none and relative cases mirror primQueueJob, but the number is
                    // always the literal 0.
                    if (after != null)
                        sql = "INSERT INTO RAMSCHEMA.JOB_QUEUE(JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_SHORT, JQ_RUN_AFTER) VALUES(?, ?, 0, ?, ?)";
                    else if (runAfter == null)
                        sql = "INSERT INTO RAMSCHEMA.JOB_QUEUE(JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_SHORT) VALUES(?, ?, 0, ?)";
                    else
                    {
                        switch (DB_TYPE)
                        {
                        case db2:
                            sql = QUEUE_NEW_SINGLETON_JOB_RUNAFTER_DB2_SQL.get(runAfter.getTimeUnit());
                            break;
                        case oracle:
                            sql = QUEUE_NEW_SINGLETON_JOB_RUNAFTER_ORACLE_SQL.get(runAfter.getTimeUnit());
                            /**
                             * For Oracle we have to explicitly put in the delta to the time stamp for months and years.
                             */
                            int field = -1;
                            switch (runAfter.getTimeUnit())
                            {                               
                            case months:
                            	field = Calendar.MONTH;
                            	break;
                            case years:
                            	field = Calendar.YEAR;
                            	break;
                            }
                            if (field != -1)
                            {
                            	Calendar cal = GregorianCalendar.getInstance();
                                after = getCurrentRepositoryTime();
                            	cal.setTimeInMillis(after.getTime());
                            	cal.add(field, runAfter.getTime());
                            	after = new Timestamp(cal.getTimeInMillis());
                            	runAfter = null;
                            }
                            break;
                        case sqlServer:
                            sql = QUEUE_NEW_SINGLETON_JOB_RUNAFTER_SQLSERVER_SQL.get(runAfter.getTimeUnit());
                            break;
                        }
                    }

                    // No generated keys are requested because the number is fixed at 0.
                    pstmt = connection.prepareStatement(sql);
                    setCollisionCount(1);
                    setNumber(0);

                    pstmt.setString(1, getCategory());
                    pstmt.setString(2, toDBSubcategory(getSubcategory(), false));

                    if (UtilitiesCommon.isEmptyString(getShortData()))
                        pstmt.setNull(3, Types.VARCHAR);
                    else
                        pstmt.setString(3, getShortData());

                    if (after != null)
                        pstmt.setTimestamp(4, after);
                    else if (runAfter != null)
                    {
                        switch (DB_TYPE)
                        {
                        case db2:
                            pstmt.setInt(4, runAfter.getTime());
                            break;
                        case sqlServer:
                            pstmt.setInt(4, runAfter.getTime());
                            break;
                        case oracle:
                        	pstmt.setInt(4, runAfter.getTime());
                            pstmt.setString(5, getOracleTimeUnitSetting(runAfter.getTimeUnit()));
                            break;
                        }
                    }

                    if (pstmt.executeUpdate() == 1)
                    {
                        // The locals are nulled once closed so neither the duplicate-key path nor
                        // the finally block closes them again.
                        closeAll(rset, pstmt, null, true);
                        rset = null;
                        pstmt = null;
                    }
                    else
                        throw new IRepositoryAccess.RepositoryException(MessageFormat.format("Could not create new singleton job of category/subcatgory {0}/{1}.", getCategory(), getSubcategory()));
                }
                finally
                {
                    if (DB_TYPE == RAMSchemaAccess.DbType.sqlServer)
                    {
                        // stmt is never null here for SQL Server, because it was created before
                        // this inner try was entered.
                        stmt.execute("SET IDENTITY_INSERT RAMSCHEMA.JOB_QUEUE OFF");
                        closeAll(null, stmt, null, true);
                        stmt = null;
                    }
                }

                updateLongData(connection);
                commitConnectionWrapper();
                commit = true;

                return null;
            }
            catch (SQLException e)
            {
                // Any SQL error other than a duplicate key is rethrown. A duplicate means a
                // singleton already exists for this category and subcategory.
                if (!isDuplicateKeyError(e))
                    throw new IRepositoryAccess.RepositoryException(e);

                // The singleton job (number 0) already exists; return that job instead.
                closeAll(rset, pstmt, null, true);
                rset = null;
                pstmt = null;

                try
                {
                    pstmt = connection.prepareStatement("SELECT JQ_COLLISION, JQ_SERVER, JQ_SHORT, JQ_PROGRESS, JQ_RUN_AFTER FROM RAMSCHEMA.JOB_QUEUE " +
                                                        "WHERE JQ_CATEGORY = ? AND JQ_SUBCATEGORY = ? AND JQ_NUMBER = ?");
                    pstmt.setString(1, getCategory());
                    pstmt.setString(2, toDBSubcategory(getSubcategory(), false));
                    pstmt.setLong(3, 0);

                    rset = pstmt.executeQuery();

                    if (rset.next())
                        job = new RepoJob(getCategory(), getSubcategory(), 0, rset.getInt(1), rset.getString(2), rset.getString(3), rset.getTimestamp(4) != null, false, rset.getTimestamp(5));
                    else
                        throw new IRepositoryAccess.RepositoryException(MessageFormat.format("Job ({0}, {1}, 0) not found.", getCategory(), getSubcategory()));
                }
                catch (SQLException e2)
                {
                    throw new IRepositoryAccess.RepositoryException(e2);
                }
            }
            finally
            {
                reset();
                closeAll(null, stmt, null, true);
                // In the duplicate case commit is still false, so the failed insert is not
                // committed.
                closeConnectionWrapper(rset, pstmt, commit);
            }

            return job;
        }

        /**
         * Queues a new job first, then marks it started on the given server in its own commit.
         */
        @Override
        public void startJob(String server) throws IRepositoryAccess.JobCollisionDetectedException, IRepositoryAccess.JobNotFoundException
        {
            Connection connection = RAMSchemaAccess72.this.getConnectionWrapper().getConnection();
            PreparedStatement stmt = null;
            ResultSet rset = null;
            boolean commit = false;
            int oldcc = getCollisionCount();
            String oldServer = getServer();

            try
            {
                if (isNew())
                {
                    queueJob();
                    // The collision count is taken again after queueing, so a failure rolls back
                    // only the start and keeps the queued state.
                    oldcc = getCollisionCount();
                }

                // An empty or null server is stored as "<serverND>", the same placeholder
                // refreshTo shows for an active row with no server.
                if (UtilitiesCommon.isEmptyString(server))
                    setServer("<serverND>");
                else
                    setServer(server);

                updateNoQueue(connection, UpdateFlag.start);
                commitConnectionWrapper();
                iStarted = true;
                commit = true;
            }
            catch (SQLException e)
            {
                throw new IRepositoryAccess.RepositoryException(e);
            }
            finally
            {
                if (!commit)
                {
                    setCollisionCount(oldcc);
                    setServer(oldServer);
                }
                reset();

                closeConnectionWrapper(rset, stmt, commit);
            }
        }

        /**
         * Queues a new job first, then clears its server and marks it stopped.
         */
        @Override
        public void stopJob() throws IRepositoryAccess.JobCollisionDetectedException, IRepositoryAccess.JobNotFoundException
        {
            Connection connection = RAMSchemaAccess72.this.getConnectionWrapper().getConnection();
            PreparedStatement stmt = null;
            ResultSet rset = null;
            boolean commit = false;
            int oldcc = getCollisionCount();
            String oldServer = getServer();

            try
            {
                if (isNew())
                {
                    queueJob();
                    oldcc = getCollisionCount();
                }

                setServer(null);
                updateNoQueue(connection, UpdateFlag.stop);

                commitConnectionWrapper();
                iStarted = false;
                commit = true;
            }
            catch (SQLException e)
            {
                throw new IRepositoryAccess.RepositoryException(e);
            }
            finally
            {
                if (!commit)
                {
                    setCollisionCount(oldcc);
                    setServer(oldServer);
                }
                reset();

                closeConnectionWrapper(rset, stmt, commit);
            }
        }

        /**
         * Records progress on the job. A new job is inserted without its own commit, so the insert
         * and the progress update are committed together.
         */
        @Override
        public void markProgressing() throws IRepositoryAccess.JobCollisionDetectedException, IRepositoryAccess.JobNotFoundException
        {
            Connection connection = RAMSchemaAccess72.this.getConnectionWrapper().getConnection();
            PreparedStatement stmt = null;
            ResultSet rset = null;
            boolean commit = false;
            int oldcc = getCollisionCount();
            String oldServer = getServer();

            try
            {
                if (isNew())
                {
                    primQueueJob(null, connection, false);
                    oldcc = getCollisionCount();
                }

                updateNoQueue(connection, UpdateFlag.update);
                commitConnectionWrapper();
                commit = true;
            }
            catch (SQLException e)
            {
                throw new IRepositoryAccess.RepositoryException(e);
            }
            finally
            {
                if (!commit)
                {
                    setCollisionCount(oldcc);
                    setServer(oldServer);
                }
                reset();

                closeConnectionWrapper(rset, stmt, commit);
            }
        }

        /**
         * A new job has no row, so there is nothing to read and only reset is done.
         */
        @Override
        public void refresh() throws IRepositoryAccess.JobNotFoundException
        {
            if (isNew())
            {
                reset();
                return;
            }

            Connection connection = RAMSchemaAccess72.this.getConnectionWrapper().getConnection();
            PreparedStatement stmt = null;
            ResultSet rset = null;

            try
            {
                stmt = connection.prepareStatement("SELECT JQ_COLLISION, JQ_SERVER, JQ_SHORT, JQ_PROGRESS, JQ_RUN_AFTER FROM RAMSCHEMA.JOB_QUEUE " +
                                                   "WHERE JQ_CATEGORY = ? AND JQ_SUBCATEGORY = ? AND JQ_NUMBER = ?");
                stmt.setString(1, getCategory());
                stmt.setString(2, toDBSubcategory(getSubcategory(), false));
                stmt.setLong(3, getNumber());

                rset = stmt.executeQuery();

                // A missing row throws JobNotFoundException. SQL errors are wrapped as
                // RepositoryException.
                if (rset.next())
                    refreshTo(rset.getInt(1), rset.getString(2), rset.getString(3), rset.getTimestamp(4) != null, rset.getTimestamp(5));
                else
                    throw new IRepositoryAccess.JobNotFoundException(MessageFormat.format("Job ({0}, {1}, {2}) not found.", getCategory(), getSubcategory(), getNumber()));
            }
            catch (SQLException e)
            {
                throw new IRepositoryAccess.RepositoryException(e);
            }
            finally
            {
                closeConnectionWrapper(rset, stmt, true);
            }
        }

        protected void refreshTo(int cc, String server, String shortData, boolean active, Timestamp runAfter)
        {
            // The server is shown only for an active job. An active job with no stored server
            // shows "<serverND>", and an inactive one always shows null.
            super.refreshTo(active ? ((server == null) ? "<serverND>" : server) : null, shortData, runAfter);
            this.cc = cc;
            // The values were just read from the row, so the job is no longer stale.
            this.stale = false;
        }

        protected void replaceJob(RepoJob job)
        {
            super.replaceJob(job);
            this.cc = job.cc;
        }

        @Override
        protected void setRunAfter(Timestamp runAfter)
        {
            super.setRunAfter(runAfter);
        }

        /**
         * Deletes the job's row. A new job has no row and counts as done. Returns false when no
         * row matched, for example when it was deleted or its collision count changed.
         */
        @Override
        public boolean completeJob()
        {
            if (isNew())
                return true;

            Connection connection = RAMSchemaAccess72.this.getConnectionWrapper().getConnection();
            PreparedStatement stmt = null;
            boolean commit = false;
            boolean r;
            try
            {
                stmt = connection.prepareStatement("DELETE FROM RAMSCHEMA.JOB_QUEUE WHERE JQ_CATEGORY = ? AND JQ_SUBCATEGORY = ? AND JQ_NUMBER = ? AND JQ_COLLISION = ?");
                stmt.setString(1, getCategory());
                stmt.setString(2, toDBSubcategory(getSubcategory(), false));
                stmt.setLong(3, getNumber());
                stmt.setInt(4, getCollisionCount());

                r = (stmt.executeUpdate() == 1);
                commitConnectionWrapper();
                commit = true;
                return r;
            }
            catch (SQLException e)
            {
                throw new IRepositoryAccess.RepositoryException(e);
            }
            finally
            {
                reset();
                closeConnectionWrapper(null, stmt, commit);
            }
        }

        /**
         * Applies the flag's update with no new run-after time.
         */
        void updateNoQueue(Connection conn, UpdateFlag flag) throws SQLException, IRepositoryAccess.JobCollisionDetectedException, IRepositoryAccess.JobNotFoundException
        {
            update(conn, flag, null);
        }

    }
}
