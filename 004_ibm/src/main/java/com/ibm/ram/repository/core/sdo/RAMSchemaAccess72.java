package com.ibm.ram.repository.core.sdo;

import com.ibm.ram.repository.core.IRepositoryAccess;
import java.sql.Timestamp;
import java.util.Map;

/**
 * Holds the SQL used by this schema level for lifecycles, licenses, job queue entries and
 * migration. Where a database needs a different syntax, a parallel constant with an ORACLE or
 * dialect name holds that variant, and the two must be changed together.
 */
public abstract class RAMSchemaAccess72 extends RAMSchemaAccess71 {

    /**
     * SQL for retrieving the data for a Lifecycle
     */
    private static final String GET_PRIM_LIFECYCLE_DATA_SQL = "SELECT LC_XML" + //$NON-NLS-1$
        " FROM RAMSCHEMA.LIFECYCLE" + //$NON-NLS-1$
        " WHERE LC_ID = ?"; //$NON-NLS-1$

    /**
     * Marks all community pages dirty.
     */
    private static final String MARK_COMMUNITY_PAGES_DIRTY_SQL = "UPDATE RAMSCHEMA.ASSET SET LAST_DIRTY = DEFAULT WHERE MANAGEMENT_STYLE = 3"; //$NON-NLS-1$

    /**
     * The basis for building an iterator across multiple connections. For migration purposes only.
     */
    protected static final String GET_MIGRATION_ITERATOR_END_SQL = " ORDER BY ASSET.ID"; //$NON-NLS-1$
    /**
     * The ROW_VERSION test is the same as ROW_VERSION < 327680, whether the database truncates the
     * division or not. For example, 327679 / 65536 is 4 or 4.99998, so that row is included, while
     * 327680 gives exactly 5 and is excluded.
     */
    protected static final String GET_MIGRATION_ITERATORY_START_SQL =
        "SELECT ASSET.ID, ASSET.STATEID, ASSET.LAST_MODIFIED, ASSET.LAST_DIRTY, ASSET.LAST_ARTIFACTS_DIRTY, ASSET.EXTERNALID, ASSET.VERSION, ASSET.PENDING_STATUS, ASSET.ROW_VERSION" +   //$NON-NLS-1$
        " FROM RAMSCHEMA.ASSET ASSET" + //$NON-NLS-1$
        "  WHERE (ASSET.ROW_VERSION/65536) < 5"; //$NON-NLS-1$
    /**
     * Same selection with no starting ID, used for the first pass.
     */
    protected static final String GET_MIGRATION_ITERATOR_ALL_SQL =
        GET_MIGRATION_ITERATORY_START_SQL + GET_MIGRATION_ITERATOR_END_SQL;
    /**
     * The ID >= ? bound lets a caller resume on a new connection from a known ID. The bound is
     * inclusive, so passing the last ID already processed returns that row again. ORDER BY
     * ASSET.ID is what makes resuming by ID reliable.
     */
    private static final String GET_MIGRATION_ITERATOR_FROM_SQL =
        GET_MIGRATION_ITERATORY_START_SQL + " AND ASSET.ID >= ? " + GET_MIGRATION_ITERATOR_END_SQL; //$NON-NLS-1$

    /**
     * Used to remove all the usage values for an asset so that it can be
     * recalculated.
     */
    private static final String DELETE_USAGES_SQL = "DELETE FROM RAMSCHEMA.REPOSITORYMETRIC WHERE ASSETID = ? AND METRICTYPE = 615";

    /**
     * Used to get the asset's database id, which is based on the external id and the version. This is used to get the non-pending asset id.
     */
    private static final String GET_ASSET_DBID_MAIN_SQL = "SELECT ID FROM RAMSCHEMA.ASSET WHERE EXTERNALID = ? AND VERSION = ? AND PENDING_STATUS <> 2"; //$NON-NLS-1$

    /**
     * Used to get the asset's database id, which is based on the external id and the version. This is used to get the pending asset id.
     */
    private static final String GET_ASSET_DBID_PENDING_SQL = "SELECT ID FROM RAMSCHEMA.ASSET WHERE EXTERNALID = ? AND VERSION = ? AND PENDING_STATUS = 2"; //$NON-NLS-1$

    /**
     * Fetches the license/last allocated times for the licenses assigned to a specified user.
     */
    private static final String GET_LICENSE_ASSIGNMENTS_USER_SQL = "SELECT LIC_LICENSE, LIC_LAST_ALLOCATE FROM RAMSCHEMA.LICENSE WHERE LIC_USER = ?"; //$NON-NLS-1$

    /**
     * Finds out whether a user has been assigned a specified license.
     */
    private static final String IS_LICENSE_ASSIGNED_USER_SQL = "SELECT COUNT(*) FROM RAMSCHEMA.LICENSE WHERE LIC_USER = ? AND LIC_LICENSE = ?"; //$NON-NLS-1$

    /**
     * Assigns a license to a user.
     */
    private static final String ASSIGN_LICENSE_USER_SQL = "INSERT INTO RAMSCHEMA.LICENSE (LIC_USER, LIC_LICENSE) VALUES(?, ?)"; //$NON-NLS-1$

    /**
     * Remove the user's assignment to a license.
     */
    private static final String REMOVE_LICENSE_USER_SQL = "DELETE FROM RAMSCHEMA.LICENSE WHERE LIC_USER = ? AND LIC_LICENSE = ?"; //$NON-NLS-1$

    /**
     * Gets the seat count for a specified license.
     */
    private static final String GET_LICENSE_COUNTS_SQL = "SELECT CNT_VALUE FROM RAMSCHEMA.COUNTS WHERE CNT_KEY = ? "; //$NON-NLS-1$

    /**
     * Static final without an initializer here, so it is assigned in a static initializer of this
     * class.
     */
    private static final Timestamp OLDEST;

    /**
     * Fetches the user/last allocated times for the assignments of users to a specified license.
     */
    private static final String GET_LICENSE_ASSIGNMENTS_SQL = "SELECT LIC_USER, LIC_LAST_ALLOCATE FROM RAMSCHEMA.LICENSE WHERE LIC_LICENSE = ? "; //$NON-NLS-1$

    /**
     * Fetches the user/last allocated times for the assignments of users to a specified license, most recent first.
     */
    private static final String GET_LICENSE_ASSIGNMENTS_MOST_RECENT_SQL = "SELECT LIC_USER, LIC_LAST_ALLOCATE FROM RAMSCHEMA.LICENSE WHERE LIC_LICENSE = ? ORDER BY LIC_LAST_ALLOCATE DESC"; //$NON-NLS-1$

    /**
     * Fetches the user/last allocated times for the assignments of users to a specified license, least recent first.
     */
    private static final String GET_LICENSE_ASSIGNMENTS_OLDEST_SQL = "SELECT LIC_USER, LIC_LAST_ALLOCATE FROM RAMSCHEMA.LICENSE WHERE LIC_LICENSE = ? ORDER BY LIC_LAST_ALLOCATE ASC"; //$NON-NLS-1$

    /**
     * Mark the last usage of a license.
     */
    private static final String MARK_LICENSE_ALLOCATED_SQL = "UPDATE RAMSCHEMA.LICENSE SET LIC_LAST_ALLOCATE = CURRENT_TIMESTAMP WHERE LIC_USER = ? AND LIC_LICENSE = ?"; //$NON-NLS-1$
    /**
     * Oracle variant. LOCALTIMESTAMP returns a plain TIMESTAMP in the session time zone, whereas
     * Oracle's CURRENT_TIMESTAMP carries a time zone.
     */
    private static final String MARK_LICENSE_ALLOCATED_ORACLE_SQL = "UPDATE RAMSCHEMA.LICENSE SET LIC_LAST_ALLOCATE = LOCALTIMESTAMP WHERE LIC_USER = ? AND LIC_LICENSE = ?"; //$NON-NLS-1$

    /**
     * Creates a lifecycle.
     */
    private static final String INSERT_ASSET_LIFECYCLE_SQL;
    /**
     * Assigned in a static initializer, alongside the non-Oracle variant above.
     */
    private static final String INSERT_ASSET_LIFECYCLE_SQL_ORACLE;
    /**
     * LC_XML starts empty and is written afterwards through UPDATE_LIFECYCLE_XMI_SQL.
     */
    private static final String INSERT_COMMUNITY_LIFECYCLE_SQL = "INSERT INTO RAMSCHEMA.LIFECYCLE (LC_ID, LC_COMMUNITYID, LC_NAME, LC_LASTMOD, LC_MASTER, LC_KIND, LC_XML) VALUES(?, ?, ?, ?, ?, ?, '')"; //$NON-NLS-1$
    /**
     * In Oracle '' is NULL, and a NULL CLOB has no locator to write through. empty_clob() gives
     * the row a locator to write into.
     */
    private static final String INSERT_COMMUNITY_LIFECYCLE_SQL_ORACLE = "INSERT INTO RAMSCHEMA.LIFECYCLE (LC_ID, LC_COMMUNITYID, LC_NAME, LC_LASTMOD, LC_MASTER, LC_KIND, LC_XML) VALUES(?, ?, ?, ?, ?, ?, empty_clob())"; //$NON-NLS-1$

    /**
     * Locks a lifecycle so that the XMI data on it can be updated.
     */
    private static final String UPDATE_LIFECYCLE_XMI_SQL = "SELECT LC_XML FROM RAMSCHEMA.LIFECYCLE WHERE LC_ID = ?"; //$NON-NLS-1$
    /**
     * FOR UPDATE locks the row so the returned CLOB can be written in place. The non-Oracle
     * variant reads without a lock.
     */
    private static final String UPDATE_LIFECYCLE_XMI_ORACLE_SQL = "SELECT LC_XML FROM RAMSCHEMA.LIFECYCLE WHERE LC_ID = ? FOR UPDATE"; //$NON-NLS-1$

    /**
     * Links the lifecycle to the asset. Only do this if there is no lifecycle.
     */
    private static final String SET_ASSET_LIFECYCLE_ID_SQL = "UPDATE RAMSCHEMA.ASSET SET A_LCID = ? WHERE ID = ? AND A_LCID IS NULL"; //$NON-NLS-1$

    /**
     * Deletes a lifecycle.
     */
    private static final String DELETE_LIFECYCLE_SQL = "DELETE FROM RAMSCHEMA.LIFECYCLE WHERE LC_ID = ?"; //$NON-NLS-1$

    /**
     * Unlinks the lifecycle from its asset.
     */
    private static final String DELETE_ASSET_LIFECYCLE_SQL =
        "UPDATE RAMSCHEMA.ASSET SET A_LCID = NULL" + //$NON-NLS-1$
        " WHERE ID = (SELECT LC_ASSET FROM RAMSCHEMA.LIFECYCLE WHERE LC_ID = ?) AND A_LCID = ?"; //$NON-NLS-1$

    /**
     * Detaches every lifecycle from the given master. The child rows stay, with no master.
     */
    private static final String RESET_MASTER_LIFECYCLE_SQL = "UPDATE RAMSCHEMA.LIFECYCLE SET LC_MASTER = NULL WHERE LC_MASTER = ?"; //$NON-NLS-1$
    /**
     * Moves children to a new master. The new master ID is bound first and the old one second.
     */
    public static final String REMASTER_LIFECYCLE_CHILDREN_SQL = "UPDATE RAMSCHEMA.LIFECYCLE SET LC_MASTER = ? WHERE LC_MASTER = ?"; //$NON-NLS-1$
    /**
     * Lists the community lifecycles derived from the given master.
     */
    public static final String GET_COMMUNITY_LIFECYCLES_USING_MASTER_LIFECYCLE_ID_SQL =
        "SELECT LC_ID, LC_NAME, LC_COMMUNITYID FROM RAMSCHEMA.LIFECYCLE WHERE LC_MASTER = ?"; //$NON-NLS-1$
    /**
     * GROUP BY collapses all children to at most one row, so the check reads one row however many
     * lifecycles share the master.
     */
    public static final String GET_LIFECYCLE_IN_USE = "SELECT LC_MASTER FROM RAMSCHEMA.LIFECYCLE WHERE LC_MASTER = ? GROUP BY LC_MASTER"; //$NON-NLS-1$

    /**
     * Fetches the lifecycles of a community. The data variant includes the XMI data.
     */
    private static final String GET_LIFECYCLES_DATA_BASE_SQL = "SELECT LC_ID, LC_MASTER, LC_XML FROM RAMSCHEMA.LIFECYCLE WHERE LC_COMMUNITYID = ? "; //$NON-NLS-1$
    /**
     * Omits LC_XML, so it is cheaper when only IDs and names are needed.
     */
    private static final String GET_LIFECYCLES_BASE_SQL = "SELECT LC_ID, LC_NAME FROM RAMSCHEMA.LIFECYCLE WHERE LC_COMMUNITYID = ? "; //$NON-NLS-1$

    /**
     * Inserted before the ORDER BY suffix. It adds a second parameter, bound after the community
     * ID.
     */
    private static final String GET_LIFECYCLES_KIND = " AND LC_KIND = ? "; //$NON-NLS-1$

    /**
     * Descending order puts explicitly ordered lifecycles with values above -1 first, then
     * unordered ones (-1), then implicit ones (-2).
     */
    private static final String GET_LIFECYLES_ORDER_BY = " ORDER BY LC_COMM_ORDER DESC"; //$NON-NLS-1$

    /**
     * Data variant filtered by kind, with parameters community ID then kind.
     */
    private static final String GET_LIFECYCLES_KIND_DATA_SQL =
        GET_LIFECYCLES_DATA_BASE_SQL + GET_LIFECYCLES_KIND + GET_LIFECYLES_ORDER_BY;
    /**
     * Data variant for all kinds. Its only parameter is the community ID.
     */
    private static final String GET_LIFECYCLES_DATA_SQL =
        GET_LIFECYCLES_DATA_BASE_SQL + GET_LIFECYLES_ORDER_BY;
    /**
     * Variant without the XMI data, filtered by kind.
     */
    private static final String GET_LIFECYCLES_KIND_SQL =
        GET_LIFECYCLES_BASE_SQL + GET_LIFECYCLES_KIND + GET_LIFECYLES_ORDER_BY;
    /**
     * Variant without the XMI data, for all kinds.
     */
    private static final String GET_LIFECYCLES_SQL =
        GET_LIFECYCLES_BASE_SQL + GET_LIFECYLES_ORDER_BY;
    // obtain community id for a lifecycle
    private static final String GET_LIFECYCLE_COMMUNITY_ID = "SELECT LC_COMMUNITYID FROM RAMSCHEMA.LIFECYCLE WHERE LC_ID = ?"; //$NON-NLS-1$

    // obtain lifecycle name
    private static final String GET_LIFECYCLE_NAME = "SELECT LC_NAME FROM RAMSCHEMA.LIFECYCLE WHERE LC_ID = ?"; //$NON-NLS-1$

    /**
     * Gets the IDs of the lifecycles for the community, ordered by descending community order.
     */
    private static final String GET_LIFECYCLE_IDS_SQL = "SELECT LC_ID, LC_COMM_ORDER FROM RAMSCHEMA.LIFECYCLE WHERE LC_COMMUNITYID = ? ORDER BY LC_COMM_ORDER DESC"; //$NON-NLS-1$

    /**
     * The orderID used for non-implicit lifecycles that have no explicit order.
     */
    protected static final int COMMUNITY_UNORDERED_LIFECYCLE_ORDERID = -1;

    /**
     * The orderID used for implicit lifecycles.
     */
    protected static final int COMMUNITY_IMPLICIT_LIFECYCLE_ORDERID = -2;

    /**
     * Resets the order of all lifecycles for a community.
     */
    private static final String RESET_LIFECYCLE_ORDER_SQL =
        "UPDATE RAMSCHEMA.LIFECYCLE" + //$NON-NLS-1$
        " SET LC_COMM_ORDER = CASE WHEN LC_ID LIKE '" + //$NON-NLS-1$
        "cc_com.ibm.ram.internal.lifecycle.implicit%'" + //$NON-NLS-1$
        " THEN " + COMMUNITY_IMPLICIT_LIFECYCLE_ORDERID + //$NON-NLS-1$
        " ELSE " + COMMUNITY_UNORDERED_LIFECYCLE_ORDERID + " END" + //$NON-NLS-1$ //$NON-NLS-2$
        " WHERE LC_COMMUNITYID = ?"; //$NON-NLS-1$

    /**
     * Sets the order of a lifecycle within its community.
     */
    private static final String SET_LIFECYCLE_ORDER_SQL =
        "UPDATE RAMSCHEMA.LIFECYCLE SET LC_COMM_ORDER = ? " + //$NON-NLS-1$
        " WHERE LC_ID = ? AND LC_COMMUNITYID = ?"; //$NON-NLS-1$

    /**
     * Fetches the data associated with a lifecycle. The data variant includes the XMI data.
     */
    private static final String GET_LIFECYCLE_DATA_SQL = "SELECT LC_LASTMOD, LC_COLLISION, LC_MASTER, LC_XML FROM RAMSCHEMA.LIFECYCLE WHERE LC_ID = ?"; //$NON-NLS-1$
    /**
     * Omits LC_XML. LC_COLLISION is the value UPDATE_LIFECYCLE_SQL must match, so an update based
     * on a stale read changes no row.
     */
    private static final String GET_LIFECYCLE_SQL = "SELECT LC_LASTMOD, LC_COLLISION FROM RAMSCHEMA.LIFECYCLE WHERE LC_ID = ?"; //$NON-NLS-1$

    /**
     * Updates the lifecycle.
     */
    private static final String UPDATE_LIFECYCLE_SQL = "UPDATE RAMSCHEMA.LIFECYCLE SET LC_NAME = ?, LC_LASTMOD = ?, LC_COLLISION = ? , LC_MASTER = ? WHERE LC_ID = ? AND LC_COLLISION = ?"; //$NON-NLS-1$

    /**
     * Gets the kind of a lifecycle.
     */
    private static final String CURRENT_KIND_SQL = "SELECT LC_KIND FROM RAMSCHEMA.LIFECYCLE WHERE LC_ID = ?"; //$NON-NLS-1$

    /**
     * Makes all assets in a type dirty so that they can get indexed.
     */
    protected static final String MARK_ASSETS_IN_TYPE_DIRTY_SQL = "UPDATE RAMSCHEMA.ASSET SET LAST_DIRTY = DEFAULT WHERE ASSETTYPEID = ?"; //$NON-NLS-1$

    /**
     * Makes all assets in a resource group dirty.
     */
    protected static final String MARK_ASSETS_IN_RESOURCE_GROUP_DIRTY_SQL = "UPDATE RAMSCHEMA.ASSET SET LAST_DIRTY = DEFAULT WHERE RESOURCEGROUP = ?"; //$NON-NLS-1$

    /**
     * Updates the collision counter for job queue rows.
     */
    private static final String UPDATE_JOBQ_BASE_SQL = "UPDATE RAMSCHEMA.JOB_QUEUE SET JQ_COLLISION = ?"; //$NON-NLS-1$

    /**
     * Updates the short info for a job queue.
     */
    private static final String UPDATE_JOBQ_SHORTDATA_SQL = ", JQ_SHORT = ? "; //$NON-NLS-1$

    /**
     * Suffix used to empty the JQ_SERVER column when a job is being requeued.
     */
    private static final String UPDATE_JOBQ_QUEUE_SQL = ", JQ_SERVER = NULL, JQ_PROGRESS = NULL"; //$NON-NLS-1$

    /**
     * Reset the start time and eliminate a server for a job queue entry, and set the non-immediate run after time.
     */
    private static final String UPDATE_JOBQ_QUEUE_AFTER_BASE_SQL = ", JQ_SERVER = NULL, JQ_PROGRESS = NULL, JQ_RUN_AFTER = "; //$NON-NLS-1$

    /**
     * Reset the start time and eliminate a server for a job queue entry, and set the immediate run after time.
     */
    private static final String UPDATE_JOBQ_QUEUE_IMMEDIATE_SQL = ", JQ_SERVER = NULL, JQ_PROGRESS = NULL, JQ_RUN_AFTER = CURRENT_TIMESTAMP"; //$NON-NLS-1$
    /**
     * Oracle variant using LOCALTIMESTAMP, as for license allocation.
     */
    private static final String UPDATE_JOBQ_QUEUE_IMMEDIATE_ORACLE_SQL = ", JQ_SERVER = NULL, JQ_PROGRESS = NULL, JQ_RUN_AFTER = LOCALTIMESTAMP"; //$NON-NLS-1$

    /**
     * Reset the start time and eliminate a server for a job queue entry, and set the exact run after time.
     */
    private static final String UPDATE_JOBQ_QUEUE_EXACT_SQL = ", JQ_SERVER = NULL, JQ_PROGRESS = NULL, JQ_RUN_AFTER = ?"; //$NON-NLS-1$

    /**
     * Suffix used to update the JQ_SERVER column when a job is being taken.
     */
    private static final String UPDATE_JOBQ_START_SQL = ", JQ_SERVER = ?, JQ_PROGRESS = CURRENT_TIMESTAMP"; //$NON-NLS-1$
    /**
     * Oracle variant. JQ_SERVER stays the first bound value of the suffix.
     */
    private static final String UPDATE_JOBQ_START_ORACLE_SQL = ", JQ_SERVER = ?, JQ_PROGRESS = LOCALTIMESTAMP"; //$NON-NLS-1$

    /**
     * Suffix used to empty the JQ_SERVER column when a job terminates.
     */
    private static final String UPDATE_JOBQ_STOP_SQL = ", JQ_SERVER = NULL, JQ_PROGRESS = NULL"; //$NON-NLS-1$

    /**
     * Suffix used to update the JQ_PROGRESS column when a job has output progress.
     */
    private static final String UPDATE_JOBQ_PROGRESS_SQL = ", JQ_PROGRESS = CURRENT_TIMESTAMP"; //$NON-NLS-1$
    /**
     * Oracle variant using LOCALTIMESTAMP.
     */
    private static final String UPDATE_JOBQ_PROGRESS_ORACLE_SQL = ", JQ_PROGRESS = LOCALTIMESTAMP"; //$NON-NLS-1$

    /**
     * Tail to all job queue rows for update.
     */
    private static final String UPDATE_JOBQ_TAIL_SQL = " WHERE JQ_CATEGORY = ? AND JQ_SUBCATEGORY = ? AND JQ_NUMBER = ? AND JQ_COLLISION = ?"; //$NON-NLS-1$

    /**
     * Reads the details of a job queue entry prior to update.
     */
    private static final String READ_JOBQ_LONG_DATA_SQL = "SELECT JQ_COLLISION, JQ_LONGDATA FROM RAMSCHEMA.JOB_QUEUE WHERE JQ_CATEGORY = ? AND JQ_SUBCATEGORY = ? AND JQ_NUMBER = ? "; //$NON-NLS-1$
    /**
     * Non-Oracle counterpart of the locking read below. It takes no row lock.
     */
    private static final String UPDATE_JOBQ_LONG_DATA_SQL = "SELECT JQ_LONGDATA FROM RAMSCHEMA.JOB_QUEUE WHERE JQ_CATEGORY = ? AND JQ_SUBCATEGORY = ? AND JQ_NUMBER = ?"; //$NON-NLS-1$

    /**
     * Places a write lock on a job so that its long data can be updated efficiently.
     */
    private static final String UPDATE_JOBQ_LONG_DATA_ORACLE_SQL = "SELECT JQ_LONGDATA FROM RAMSCHEMA.JOB_QUEUE WHERE JQ_CATEGORY = ? AND JQ_SUBCATEGORY = ? AND JQ_NUMBER = ? FOR UPDATE"; //$NON-NLS-1$

    /**
     * Creates an empty long data for a job queue entry so that it can be updated in place.
     */
    private static final String CREATE_JOBQ_LONG_DATA_EMPTY_ORACLE_SQL = "UPDATE RAMSCHEMA.JOB_QUEUE SET JQ_LONGDATA = EMPTY_CLOB() WHERE JQ_CATEGORY = ? AND JQ_SUBCATEGORY = ? AND JQ_NUMBER = ? AND JQ_LONGDATA IS NULL"; //$NON-NLS-1$

    /**
     * Creates a new job queue entry, without any value for internal JQ_NUMBER.
     */
    private static final String QUEUE_NEW_JOB_SQL = "INSERT INTO RAMSCHEMA.JOB_QUEUE(JQ_CATEGORY, JQ_SUBCATEGORY, JQ_SHORT) VALUES(?, ?, ?)"; //$NON-NLS-1$
    /**
     * Oracle supplies JQ_NUMBER from a sequence. The non-Oracle statement above omits the column
     * and relies on the database to generate it.
     */
    private static final String QUEUE_NEW_JOB_ORACLE_SQL = "INSERT INTO RAMSCHEMA.JOB_QUEUE(JQ_NUMBER, JQ_CATEGORY, JQ_SUBCATEGORY, JQ_SHORT) VALUES(RAMSCHEMA.JQ_NUMBER_SEQ.NEXTVAL, ?, ?, ?)"; //$NON-NLS-1$

    /**
     * Creates a new singleton job queue entry. Its fixed number 0 allows only one entry per category and subcategory.
     */
    private static final String QUEUE_NEW_SINGLETON_JOB_SQL = "INSERT INTO RAMSCHEMA.JOB_QUEUE(JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_SHORT) VALUES(?, ?, 0, ?)"; //$NON-NLS-1$

    /**
     * Supports describing a timestamp as n from the current time.
     */
    private static final String DATEADD_DB2_SECONDS_CLAUSE_SQL = "CURRENT TIMESTAMP + CAST(? AS INTEGER) SECONDS"; //$NON-NLS-1$
    /**
     * The CAST gives the parameter marker a type, which DB2 needs inside a labeled duration
     * expression.
     */
    private static final String DATEADD_DB2_MINUTES_CLAUSE_SQL = "CURRENT TIMESTAMP + CAST(? AS INTEGER) MINUTES"; //$NON-NLS-1$
    private static final String DATEADD_DB2_HOURS_CLAUSE_SQL = "CURRENT TIMESTAMP + CAST(? AS INTEGER) HOURS"; //$NON-NLS-1$
    private static final String DATEADD_DB2_DAYS_CLAUSE_SQL = "CURRENT TIMESTAMP + CAST(? AS INTEGER) DAYS"; //$NON-NLS-1$
    private static final String DATEADD_DB2_MONTHS_CLAUSE_SQL = "CURRENT TIMESTAMP + CAST(? AS INTEGER) MONTHS"; //$NON-NLS-1$
    private static final String DATEADD_DB2_YEARS_CLAUSE_SQL = "CURRENT TIMESTAMP + CAST(? AS INTEGER) YEARS"; //$NON-NLS-1$
    /**
     * Maps each job time unit to its DB2 clause. Being static final with no initializer here, it
     * is filled in a static initializer of this class.
     */
    private static final Map<IRepositoryAccess.JobTimeUnit, String> DATEADD_DB2_CLAUSES_SQL;
    /**
     * A single Oracle clause serves every unit from days down. It takes two parameters, the amount
     * and then the unit name, unlike the one parameter of the DB2 and SQL Server clauses. For
     * example, NUMTODSINTERVAL(90, 'MINUTE') adds one hour and thirty minutes. A day-to-second
     * interval cannot express months or years.
     */
    private static final String DATEADD_ORACLE_DAYS_DOWN_CLAUSE_SQL = "LOCALTIMESTAMP + NUMTODSINTERVAL(?, ?)"; //$NON-NLS-1$
    private static final Map<IRepositoryAccess.JobTimeUnit, String> DATEADD_ORACLE_CLAUSES_SQL;
    /**
     * DATEADD takes the unit as a keyword, so each unit needs its own string. Only the amount is
     * bound.
     */
    private static final String DATE_ADD_SQLSERVER_SECONDS_CLAUSE_SQL = "DATEADD(second, ?, CURRENT_TIMESTAMP)"; //$NON-NLS-1$
    private static final String DATE_ADD_SQLSERVER_MINUTES_CLAUSE_SQL = "DATEADD(minute, ?, CURRENT_TIMESTAMP)"; //$NON-NLS-1$
    private static final String DATE_ADD_SQLSERVER_HOURS_CLAUSE_SQL = "DATEADD(hour, ?, CURRENT_TIMESTAMP)"; //$NON-NLS-1$
    private static final String DATE_ADD_SQLSERVER_DAYS_CLAUSE_SQL = "DATEADD(day, ?, CURRENT_TIMESTAMP)"; //$NON-NLS-1$
    private static final String DATE_ADD_SQLSERVER_MONTH_CLAUSE_SQL = "DATEADD(month, ?, CURRENT_TIMESTAMP)"; //$NON-NLS-1$
    private static final String DATE_ADD_SQLSERVER_YEARS_CLAUSE_SQL = "DATEADD(year, ?, CURRENT_TIMESTAMP)"; //$NON-NLS-1$
    private static final Map<IRepositoryAccess.JobTimeUnit, String> DATEADD_SQLSERVER_CLAUSES_SQL;

    /**
     * Creates a new job queue entry, with a non-immediate run after period. This covers most time period descriptions but requires one to add a terminating
     * clause.
     */
    private static final String QUEUE_NEW_JOB_RUNAFTER_BASE_SQL = "INSERT INTO RAMSCHEMA.JOB_QUEUE(JQ_CATEGORY, JQ_SUBCATEGORY, JQ_SHORT, JQ_RUN_AFTER) VALUES(?, ?, ?, "; //$NON-NLS-1$
    /**
     * The string ends after the last comma, so a time clause and the closing parenthesis must be
     * appended. JQ_NUMBER comes from RAMSCHEMA.JQ_NUMBER_SEQ because the Oracle statements always
     * supply it themselves. For example, appending the DB2 HOURS clause and ")" to the non-Oracle
     * base gives VALUES(?, ?, ?, CURRENT TIMESTAMP + CAST(? AS INTEGER) HOURS).
     */
    private static final String QUEUE_NEW_JOB_RUNAFTER_ORACLE_BASE_SQL = "INSERT INTO RAMSCHEMA.JOB_QUEUE(JQ_NUMBER, JQ_CATEGORY, JQ_SUBCATEGORY, JQ_SHORT, JQ_RUN_AFTER) VALUES(RAMSCHEMA.JQ_NUMBER_SEQ.NEXTVAL, ?, ?, ?, "; //$NON-NLS-1$
    /**
     * Left open like the other RUNAFTER bases. A time clause and ")" must be appended.
     */
    private static final String QUEUE_NEW_SINGLETON_JOB_RUNAFTER_BASE_SQL = "INSERT INTO RAMSCHEMA.JOB_QUEUE(JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_SHORT, JQ_RUN_AFTER) VALUES(?, ?, 0, ?, "; //$NON-NLS-1$
    /**
     * The run-after time is bound directly, so no dialect clause is needed for databases that
     * generate JQ_NUMBER.
     */
    private static final String QUEUE_NEW_JOB_RUNAFTER_EXACT_SQL = "INSERT INTO RAMSCHEMA.JOB_QUEUE(JQ_CATEGORY, JQ_SUBCATEGORY, JQ_SHORT, JQ_RUN_AFTER) VALUES(?, ?, ?, ?)"; //$NON-NLS-1$
    private static final String QUEUE_NEW_SINGLETON_JOB_RUNAFTER_EXACT_SQL = "INSERT INTO RAMSCHEMA.JOB_QUEUE(JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_SHORT, JQ_RUN_AFTER) VALUES(?, ?, 0, ?, ?)"; //$NON-NLS-1$
    /**
     * Complete statements keyed by time unit, built from the base and the DB2 clauses.
     */
    private static final Map<IRepositoryAccess.JobTimeUnit, String> QUEUE_NEW_JOB_RUNAFTER_DB2_SQL;
    private static final Map<IRepositoryAccess.JobTimeUnit, String> QUEUE_NEW_SINGLETON_JOB_RUNAFTER_DB2_SQL;
    /**
     * Complete Oracle statements keyed by time unit.
     */
    private static final Map<IRepositoryAccess.JobTimeUnit, String> QUEUE_NEW_JOB_RUNAFTER_ORACLE_SQL;
    private static final Map<IRepositoryAccess.JobTimeUnit, String> QUEUE_NEW_SINGLETON_JOB_RUNAFTER_ORACLE_SQL;
    private static final String QUEUE_NEW_JOB_RUNAFTER_EXACT_ORACLE_SQL = "INSERT INTO RAMSCHEMA.JOB_QUEUE(JQ_NUMBER, JQ_CATEGORY, JQ_SUBCATEGORY, JQ_SHORT, JQ_RUN_AFTER) VALUES(RAMSCHEMA.JQ_NUMBER_SEQ.NEXTVAL, ?, ?, ?, ?)"; //$NON-NLS-1$
    /**
     * Complete SQL Server statements keyed by time unit.
     */
    private static final Map<IRepositoryAccess.JobTimeUnit, String> QUEUE_NEW_JOB_RUNAFTER_SQLSERVER_SQL;

}
