package com.ibm.ram.repository.core.sdo;

import com.ibm.ram.repository.core.IRepositoryAccess;
import java.util.Map;

/**
 * Holds the JOB_QUEUE SQL for DB2, Oracle and SQL Server. Where a dialect cannot bind a time unit
 * as a parameter, the text comes from a map keyed by JobTimeUnit.
 */
public abstract class RAMSchemaAccess72 extends RAMSchemaAccess71 {

    private static final Map<IRepositoryAccess.JobTimeUnit, String> QUEUE_NEW_SINGLETON_JOB_RUNAFTER_SQLSERVER_SQL;

    /**
     * SQL Server lets explicit values go into an identity column only while this is ON, and only
     * one table per session may have it ON. It must be paired with the OFF statement after the
     * insert.
     */
    private static final String ALLOW_INSERT_IDENTITY_ON_JOB_SQLSERVER_SQL =
            "SET IDENTITY_INSERT RAMSCHEMA.JOB_QUEUE ON"; //$NON-NLS-1$

    private static final String REVERT_INSERT_IDENTITY_ON_JOB_SQLSERVER_SQL =
            "SET IDENTITY_INSERT RAMSCHEMA.JOB_QUEUE OFF"; //$NON-NLS-1$

    /**
     * JQ_COLLISION must still match, so a row whose collision value has changed since it was read
     * is left in place.
     */
    private static final String COMPLETE_JOB_SQL =
            "DELETE FROM RAMSCHEMA.JOB_QUEUE WHERE JQ_CATEGORY = ? AND JQ_SUBCATEGORY = ? AND JQ_NUMBER = ? AND JQ_COLLISION = ?"; //$NON-NLS-1$

    /**
     * Unlike the delete, this ignores JQ_COLLISION: any row with the same category, subcategory
     * and number counts.
     */
    private static final String QUERY_EXISTANCE_SQL =
            "SELECT 1 FROM RAMSCHEMA.JOB_QUEUE WHERE JQ_CATEGORY = ? AND JQ_SUBCATEGORY = ? AND JQ_NUMBER = ?"; //$NON-NLS-1$

    private static final String QUERY_SPECIFIC_JOB_SQL =
            "SELECT JQ_COLLISION, JQ_SERVER, JQ_SHORT, JQ_PROGRESS, JQ_RUN_AFTER FROM RAMSCHEMA.JOB_QUEUE WHERE JQ_CATEGORY = ? AND JQ_SUBCATEGORY = ? AND JQ_NUMBER = ?"; //$NON-NLS-1$

    // Common Job Queue select clause
    private static final String QUERY_JOB_SELECT_CLAUSE_SQL =
            "JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_COLLISION, JQ_SERVER, JQ_SHORT, JQ_PROGRESS, JQ_RUN_AFTER"; //$NON-NLS-1$

    // Common queue stale check.
    private static final String DB2_JOBQ_TIMESTAMPDIFF_CLAUSE_SQL =
            "TIMESTAMPDIFF(CAST(? AS INT), CHAR(CURRENT TIMESTAMP - JQ_PROGRESS)) >= ?"; //$NON-NLS-1$

    /**
     * NUMTODSINTERVAL binds the amount and then a unit name. It only covers day-to-second units,
     * so months and years cannot be expressed here.
     */
    private static final String ORACLE_JOBQ_TIMESTAMPDIFF_CLAUSE_SQL =
            "(LOCALTIMESTAMP - JQ_PROGRESS) >= NUMTODSINTERVAL(?, ?)"; //$NON-NLS-1$

    /**
     * SQL Server takes the DATEDIFF unit as a keyword, not a parameter, so there is one clause per
     * unit. DATEDIFF counts boundaries crossed: 10:59:59 to 11:00:00 is 1 hour.
     */
    private static final String SQLSERVER_JOBQ_DATEDIFF_SECOND_CLAUSE_SQL =
            "DATEDIFF(second, JQ_PROGRESS, CURRENT_TIMESTAMP) >= ? "; //$NON-NLS-1$

    private static final String SQLSERVER_JOBQ_DATEDIFF_MINUTE_CLAUSE_SQL =
            "DATEDIFF(minute, JQ_PROGRESS, CURRENT_TIMESTAMP) >= ? "; //$NON-NLS-1$

    private static final String SQLSERVER_JOBQ_DATEDIFF_HOUR_CLAUSE_SQL =
            "DATEDIFF(hour, JQ_PROGRESS, CURRENT_TIMESTAMP) >= ? "; //$NON-NLS-1$

    private static final String SQLSERVER_JOBQ_DATEDIFF_DAY_CLAUSE_SQL =
            "DATEDIFF(day, JQ_PROGRESS, CURRENT_TIMESTAMP) >= ? "; //$NON-NLS-1$

    // The rest of the base SQL statements
    private static final String QUERY_JOB_STALE_BASE_DB2_SQL =
            "SELECT " + QUERY_JOB_SELECT_CLAUSE_SQL + " FROM RAMSCHEMA.JOB_QUEUE WHERE JQ_CATEGORY = ? AND JQ_RUN_AFTER < CURRENT TIMESTAMP AND (JQ_PROGRESS IS NULL OR " //$NON-NLS-1$ //$NON-NLS-2$
                    + DB2_JOBQ_TIMESTAMPDIFF_CLAUSE_SQL + ") "; //$NON-NLS-1$

    /**
     * The DB2 parameters bind in this order: category, TIMESTAMPDIFF unit code (cast to INT
     * because a bare marker has no type), threshold. Only the oldest ready job is returned.
     */
    private static final String QUERY_JOB_STALE_DB2_SQL =
            QUERY_JOB_STALE_BASE_DB2_SQL
                    + "ORDER BY JQ_RUN_AFTER FETCH FIRST ROW ONLY"; //$NON-NLS-1$

    private static final String QUERY_JOB_STALE_BASE_ORACLE_SQL =
            "SELECT " + QUERY_JOB_SELECT_CLAUSE_SQL + " FROM RAMSCHEMA.JOB_QUEUE WHERE JQ_CATEGORY = ? AND JQ_RUN_AFTER < LOCALTIMESTAMP AND (JQ_PROGRESS IS NULL OR " //$NON-NLS-1$ //$NON-NLS-2$
                    + ORACLE_JOBQ_TIMESTAMPDIFF_CLAUSE_SQL + ") "; //$NON-NLS-1$

    /**
     * Oracle gets no row limit here, so every ready row comes back in run-after order.
     */
    private static final String QUERY_JOB_STALE_ORACLE_SQL =
            QUERY_JOB_STALE_BASE_ORACLE_SQL
                    + "ORDER BY JQ_RUN_AFTER"; //$NON-NLS-1$

    /**
     * This ends inside an open parenthesis after OR, so it is not valid SQL until a DATEDIFF
     * clause and a closing parenthesis are appended.
     */
    private static final String QUERY_JOB_STALE_SQLSERVER_BASE_SQL =
            "SELECT TOP(1) " + QUERY_JOB_SELECT_CLAUSE_SQL + " FROM RAMSCHEMA.JOB_QUEUE WHERE JQ_CATEGORY = ? AND JQ_RUN_AFTER < CURRENT_TIMESTAMP AND (JQ_PROGRESS IS NULL OR "; //$NON-NLS-1$

    private static final Map<IRepositoryAccess.JobTimeUnit, String> QUERY_JOB_STALE_SQLSERVER_SQL;

    /**
     * The unit and threshold markers sit in the select list, so they bind before the category.
     * Rows with a null JQ_PROGRESS get NULL, never 'STALE'.
     */
    private static final String QUERY_JOBS_STALE_DB2_SELECT_SQL =
            "SELECT " + QUERY_JOB_SELECT_CLAUSE_SQL + ", CASE WHEN JQ_PROGRESS IS NOT NULL AND " + DB2_JOBQ_TIMESTAMPDIFF_CLAUSE_SQL + " THEN 'STALE' END"; //$NON-NLS-1$ //$NON-NLS-2$

    private static final String QUERY_JOBS_STALE_ORACLE_SELECT_SQL =
            "SELECT " + QUERY_JOB_SELECT_CLAUSE_SQL + ", CASE WHEN JQ_PROGRESS IS NOT NULL AND " + ORACLE_JOBQ_TIMESTAMPDIFF_CLAUSE_SQL + " THEN 'STALE' END"; //$NON-NLS-1$ //$NON-NLS-2$

    private static final String QUERY_JOBS_STALE_SQLSERVER_SELECT_BASE_SQL =
            "SELECT " + QUERY_JOB_SELECT_CLAUSE_SQL + ", CASE WHEN JQ_PROGRESS IS NOT NULL AND "; //$NON-NLS-1$

    private static final String QUERY_JOBS_STALE_FROM_WHERE_CLAUSE_SQL =
            " FROM RAMSCHEMA.JOB_QUEUE WHERE JQ_CATEGORY = ? ORDER BY JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER"; //$NON-NLS-1$

    private static final String QUERY_JOBS_STALE_DB2_SQL =
            QUERY_JOBS_STALE_DB2_SELECT_SQL + QUERY_JOBS_STALE_FROM_WHERE_CLAUSE_SQL;

    private static final String QUERY_JOBS_STALE_ORACLE_SQL =
            QUERY_JOBS_STALE_ORACLE_SELECT_SQL + QUERY_JOBS_STALE_FROM_WHERE_CLAUSE_SQL;

    private static final Map<IRepositoryAccess.JobTimeUnit, String> QUERY_JOBS_STALE_SQLSERVER_SQL;

    private static final String QUERY_JOBS_STALE_SUBCAT_FROM_WHERE_CLAUSE_SQL =
            " FROM RAMSCHEMA.JOB_QUEUE WHERE JQ_CATEGORY = ? AND JQ_SUBCATEGORY = ? ORDER BY JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER"; //$NON-NLS-1$

    private static final String QUERY_JOBS_STALE_SUBCAT_DB2_SQL =
            QUERY_JOBS_STALE_DB2_SELECT_SQL + QUERY_JOBS_STALE_SUBCAT_FROM_WHERE_CLAUSE_SQL;

    private static final String QUERY_JOBS_STALE_SUBCAT_ORACLE_SQL =
            QUERY_JOBS_STALE_ORACLE_SELECT_SQL + QUERY_JOBS_STALE_SUBCAT_FROM_WHERE_CLAUSE_SQL;

    private static final Map<IRepositoryAccess.JobTimeUnit, String> QUERY_JOBS_STALE_SUBCAT_SQLSERVER_SQL;

    /**
     * The singleton queries pin JQ_NUMBER to 0.
     */
    private static final String QUERY_SINGLETON_FROM_WHERE_CLAUSE_SQL =
            " FROM RAMSCHEMA.JOB_QUEUE WHERE JQ_CATEGORY = ? AND JQ_SUBCATEGORY = ? AND JQ_NUMBER = 0"; //$NON-NLS-1$

    private static final String QUERY_SINGLETON_STALE_DB2_SQL =
            QUERY_JOBS_STALE_DB2_SELECT_SQL + QUERY_SINGLETON_FROM_WHERE_CLAUSE_SQL;

    private static final String QUERY_SINGLETON_STALE_ORACLE_SQL =
            QUERY_JOBS_STALE_ORACLE_SELECT_SQL + QUERY_SINGLETON_FROM_WHERE_CLAUSE_SQL;

    private static final Map<IRepositoryAccess.JobTimeUnit, String> QUERY_SINGLETON_STALE_SQLSERVER_SQL;

    /**
     * This is appended after the closing parenthesis of the stale base, so the subcategory binds
     * last.
     */
    private static final String QUERY_JOB_SINGLETON_NEXT_WHERE_TAIL_SQL =
            " AND JQ_SUBCATEGORY = ? AND JQ_NUMBER = 0"; //$NON-NLS-1$

    private static final String QUERY_JOB_SINGLETON_NEXT_DB2_SQL =
            QUERY_JOB_STALE_BASE_DB2_SQL + QUERY_JOB_SINGLETON_NEXT_WHERE_TAIL_SQL;

    private static final String QUERY_JOB_SINGLETON_NEXT_ORACLE_SQL =
            QUERY_JOB_STALE_BASE_ORACLE_SQL + QUERY_JOB_SINGLETON_NEXT_WHERE_TAIL_SQL;

    private static final String QUERY_JOB_SINGLETON_NEXT_SQLSERVER_BASE_SQL =
            "SELECT " + QUERY_JOB_SELECT_CLAUSE_SQL + " FROM RAMSCHEMA.JOB_QUEUE WHERE JQ_CATEGORY = ? AND JQ_RUN_AFTER < CURRENT_TIMESTAMP AND JQ_NUMBER = 0 AND (JQ_PROGRESS IS NULL OR "; //$NON-NLS-1$

    private static final Map<IRepositoryAccess.JobTimeUnit, String> QUERY_JOB_SINGLETON_NEXT_SQLSERVER_SQL;

    /**
     * This ends with AND, so a run-after condition must follow.
     */
    private static final String QUERY_JOB_PAST_BASE_DB2_SQL =
            "SELECT " + QUERY_JOB_SELECT_CLAUSE_SQL + " FROM RAMSCHEMA.JOB_QUEUE WHERE JQ_CATEGORY = ? AND (JQ_PROGRESS IS NULL OR " + //$NON-NLS-1$
                    DB2_JOBQ_TIMESTAMPDIFF_CLAUSE_SQL + ") AND "; //$NON-NLS-1$

    private static final Map<IRepositoryAccess.JobTimeUnit, String> QUERY_JOB_PAST_DB2_SQL;

    /**
     * This matches rows due at least n units ago. For example, binding 5 and 'MINUTE' keeps rows
     * whose run-after is 5 or more minutes old.
     */
    private static final String ORACLE_JOBQ_PAST_TIMESTAMPDIFF_SECONDS_CLAUSE_SQL =
            "JQ_RUN_AFTER <= (LOCALTIMESTAMP - NUMTODSINTERVAL(?, ?))"; //$NON-NLS-1$

    private static final String QUERY_JOB_PAST_BASE_ORACLE_SQL =
            "SELECT " + QUERY_JOB_SELECT_CLAUSE_SQL + " FROM RAMSCHEMA.JOB_QUEUE WHERE JQ_CATEGORY = ? AND " + //$NON-NLS-1$
                    "(JQ_PROGRESS IS NULL OR " + ORACLE_JOBQ_TIMESTAMPDIFF_CLAUSE_SQL + //$NON-NLS-1$
                    ") AND "; //$NON-NLS-1$

    private static final Map<IRepositoryAccess.JobTimeUnit, String> QUERY_JOB_PAST_ORACLE_SQL;

    /**
     * DATEADD adds to the current time, so looking back needs a negative amount. For example, -5
     * minute matches rows due 5 minutes ago. A positive amount also admits future run-after times.
     */
    private static final String SQLSERVER_JOBQ_PAST_DATEADD_SECOND_CLAUSE_SQL =
            "JQ_RUN_AFTER <= DATEADD(second, ?, CURRENT_TIMESTAMP)"; //$NON-NLS-1$

    private static final String SQLSERVER_JOBQ_PAST_DATEADD_MINUTE_CLAUSE_SQL =
            "JQ_RUN_AFTER <= DATEADD(minute, ?, CURRENT_TIMESTAMP)"; //$NON-NLS-1$

    private static final String SQLSERVER_JOBQ_PAST_DATEADD_HOUR_CLAUSE_SQL =
            "JQ_RUN_AFTER <= DATEADD(hour, ?, CURRENT_TIMESTAMP)"; //$NON-NLS-1$

    private static final String SQLSERVER_JOBQ_PAST_DATEADD_DAY_CLAUSE_SQL =
            "JQ_RUN_AFTER <= DATEADD(day, ?, CURRENT_TIMESTAMP)"; //$NON-NLS-1$

    /**
     * Month and year exist only for this run-after offset; the staleness clauses stop at day.
     */
    private static final String SQLSERVER_JOBQ_PAST_DATEADD_MONTH_CLAUSE_SQL =
            "JQ_RUN_AFTER <= DATEADD(month, ?, CURRENT_TIMESTAMP)"; //$NON-NLS-1$

    private static final String SQLSERVER_JOBQ_PAST_DATEADD_YEAR_CLAUSE_SQL =
            "JQ_RUN_AFTER <= DATEADD(year, ?, CURRENT_TIMESTAMP)"; //$NON-NLS-1$

    private static final String QUERY_JOB_PAST_SQLSERVER_BASE_SQL =
            "SELECT TOP(1) " + QUERY_JOB_SELECT_CLAUSE_SQL + " FROM RAMSCHEMA.JOB_QUEUE WHERE JQ_CATEGORY = ? AND (JQ_PROGRESS IS NULL OR "; //$NON-NLS-1$

    /**
     * Two units are chosen independently: one for the progress staleness and one for the run-after
     * offset.
     */
    private static final Map<IRepositoryAccess.JobTimeUnit, Map<IRepositoryAccess.JobTimeUnit, String>> QUERY_JOB_PAST_SQLSERVER_SQL;

    /**
     * This releases every claimed job, whichever server holds it.
     */
    private static final String CLEANUP_JOB_QUEUE_NOT_NETWORKED_SQL =
            "UPDATE RAMSCHEMA.JOB_QUEUE SET JQ_SERVER = NULL, JQ_PROGRESS = NULL WHERE JQ_PROGRESS IS NOT NULL"; //$NON-NLS-1$

    /**
     * This only releases claims held by the given server or by no server, so other servers keep
     * their jobs.
     */
    private static final String CLEANUP_JOB_QUEUE_NETWORKED_SQL =
            "UPDATE RAMSCHEMA.JOB_QUEUE SET JQ_SERVER = NULL, JQ_PROGRESS = NULL WHERE JQ_PROGRESS IS NOT NULL AND (JQ_SERVER = ? OR JQ_SERVER IS NULL)"; //$NON-NLS-1$

    private static final String DELETE_JOBS_SQL =
            "DELETE FROM RAMSCHEMA.JOB_QUEUE WHERE JQ_CATEGORY = ?"; //$NON-NLS-1$

    private static final String DELETE_JOBS_SUBCAT_SQL =
            "DELETE FROM RAMSCHEMA.JOB_QUEUE WHERE JQ_CATEGORY = ? AND JQ_SUBCATEGORY = ?"; //$NON-NLS-1$

    /**
     * The Java text yields ESCAPE '\' in SQL. A literal % or _ in the pattern must be escaped, so
     * "a_b" followed by anything binds as "a\_b%".
     */
    private static final String DELETE_JOBS_SUBCATLIKE_SQL =
            "DELETE FROM RAMSCHEMA.JOB_QUEUE WHERE JQ_CATEGORY = ? AND JQ_SUBCATEGORY LIKE ? ESCAPE '\\'"; //$NON-NLS-1$

    private static final String QUERY_JOBS_STALE_SUBCATLIKE_FROM_WHERE_CLAUSE_SQL =
            " FROM RAMSCHEMA.JOB_QUEUE WHERE JQ_CATEGORY = ? AND JQ_SUBCATEGORY LIKE ? ESCAPE '\\' ORDER BY JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER"; //$NON-NLS-1$

    private static final String QUERY_JOBS_STALE_SUBCATLIKE_DB2_SQL =
            QUERY_JOBS_STALE_DB2_SELECT_SQL + QUERY_JOBS_STALE_SUBCATLIKE_FROM_WHERE_CLAUSE_SQL;

}
