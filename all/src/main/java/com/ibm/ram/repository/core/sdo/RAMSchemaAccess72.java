package com.ibm.ram.repository.core.sdo;

import com.ibm.ram.repository.core.sdo.RAMSchemaAccess.DbType;
import com.ibm.ram.repository.core.IRepositoryAccess;
import java.sql.Timestamp;
import java.util.Map;
import java.util.Random;
import com.ibm.websphere.sdo.mediator.JDBCMediator;
import com.ibm.ram.internal.jaxb.LifecycleKind;
import java.security.SecureRandom;
import java.util.Calendar;
import java.util.EnumMap;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.repository.sdo.Configuration;
import com.ibm.ram.repository.subscription.SubscriptionManager;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import com.ibm.ram.common.data.CommunityInformation;
import com.ibm.ram.common.data.exception.RAMRuntimeException;
import com.ibm.ram.common.util.ClosableIterator;
import com.ibm.ram.internal.jaxb.Community;
import com.ibm.ram.internal.jaxb.Lifecycle;
import com.ibm.ram.internal.jaxb.LifecycleScope;
import com.ibm.ram.internal.jaxb.Link;
import com.ibm.ram.internal.jaxb.User;
import com.ibm.ram.internal.jaxb.util.JAXBLinksUtil;
import com.ibm.ram.internal.rest.RAMRestException;
import com.ibm.ram.internal.rest.RequestStatus;
import com.ibm.ram.repository.lifecycle.LifecycleManager;
import com.ibm.ram.repository.rest.RestUtils;
import com.ibm.ram.rtc.access.JazzClientException;
import com.ibm.ram.rtc.access.NotFoundException;
import com.ibm.websphere.sdo.mediator.jdbc.ConnectionWrapper;
import java.util.List;
import org.melmezo.asset.internal.ResourceRef;
import com.ibm.ram.common.data.AssetIdentification;
import com.ibm.ram.common.util.ManifestBuilder;
import com.ibm.ram.license.LicenseManager;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.RepositorySessionHandler;
import com.ibm.ram.repository.sdo.Asset_sdo;
import com.ibm.ram.repository.storage.AccessContext;
import java.text.MessageFormat;
import java.util.Collections;
import com.ibm.ram.defaultprofile.util.Utilities;
import com.ibm.ram.internal.common.util.ParallelWriterReader;
import com.ibm.ram.internal.jaxb.Asset;
import com.ibm.ram.internal.jaxb.ObjectFactory;
import com.ibm.ram.internal.jaxb.util.JAXButil;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.transform.stream.StreamSource;
import com.ibm.ram.internal.jaxb.PolicyConfiguration;
import com.ibm.ram.internal.jaxb.StateConfiguration;
import com.ibm.ram.was.ServerAccess;
import java.util.GregorianCalendar;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import net.oauth.OAuthConsumer;
import net.oauth.OAuthAccessor;
import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.sdo.SDOPackage;
import com.ibm.websphere.sdo.mediator.exception.MediatorException;
import com.ibm.websphere.sdo.mediator.jdbc.JDBCMediatorFactory;
import com.ibm.websphere.sdo.mediator.jdbc.exception.InvalidMetadataException;
import commonj.sdo.DataObject;
import com.ibm.ram.common.emf.SubscriptionType;
import com.ibm.ram.repository.sdo.Subscription;
import java.sql.Types;
import java.util.EnumSet;
import java.util.Set;


@SuppressWarnings("nls")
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
   * LC_KIND is inlined as the ordinal of LifecycleKind.asset when the class loads. Reordering that
   * enum's constants changes the value written to the table with no change here. Parameters bind
   * in order: id, asset, name, last-modified, master. LC_XML starts as an empty string.
   */
  private final static String INSERT_ASSET_LIFECYCLE_SQL =
      new StringBuilder(
          "INSERT INTO RAMSCHEMA.LIFECYCLE (LC_ID, LC_ASSET, LC_NAME, LC_LASTMOD, LC_MASTER, LC_KIND, LC_XML) VALUES(?, ?, ?, ?, ?, ")
          .append(LifecycleKind.asset.ordinal())
          .append(", '')")
          .toString();
  
  /**
   * Oracle treats an empty string as NULL. This form writes empty_clob() so LC_XML starts as an
   * empty, non-null CLOB. Parameters match the non-Oracle statement.
   */
  private final static String INSERT_ASSET_LIFECYCLE_SQL_ORACLE =
      new StringBuilder(
          "INSERT INTO RAMSCHEMA.LIFECYCLE (LC_ID, LC_ASSET, LC_NAME, LC_LASTMOD, LC_MASTER, LC_KIND, LC_XML) VALUES(?, ?, ?, ?, ?, ")
          .append(LifecycleKind.asset.ordinal())
          .append(", empty_clob())")
          .toString();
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

    /**
     * Derby has no timestamp durations: the seconds since the progress are divided by the unit's
     * length in seconds, which getDB2TimeUnitSetting gives for Derby, so the parameters bind as in
     * the DB2 form.
     */
    private static final String DERBY_JOBQ_TIMESTAMPDIFF_CLAUSE_SQL =
            "{fn TIMESTAMPDIFF(SQL_TSI_SECOND, JQ_PROGRESS, CURRENT_TIMESTAMP)} / CAST(? AS INT) >= ?"; //$NON-NLS-1$

    private static final String QUERY_JOB_STALE_BASE_DERBY_SQL =
            "SELECT " + QUERY_JOB_SELECT_CLAUSE_SQL + " FROM RAMSCHEMA.JOB_QUEUE WHERE JQ_CATEGORY = ? AND JQ_RUN_AFTER < CURRENT TIMESTAMP AND (JQ_PROGRESS IS NULL OR " //$NON-NLS-1$ //$NON-NLS-2$
                    + DERBY_JOBQ_TIMESTAMPDIFF_CLAUSE_SQL + ") "; //$NON-NLS-1$

    private static final String QUERY_JOBS_STALE_DERBY_SELECT_SQL =
            "SELECT " + QUERY_JOB_SELECT_CLAUSE_SQL + ", CASE WHEN JQ_PROGRESS IS NOT NULL AND " + DERBY_JOBQ_TIMESTAMPDIFF_CLAUSE_SQL + " THEN 'STALE' END"; //$NON-NLS-1$ //$NON-NLS-2$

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
	/**
	 * The first two parameters feed NUMTODSINTERVAL as amount and unit name, then come the
	 * category and the LIKE pattern. The Java "\\" reaches SQL as one backslash, which the pattern
	 * uses to escape % and _. The last column is 'STALE' only when JQ_PROGRESS is set and at least
	 * that old, otherwise NULL.
	 */
	private static final String QUERY_JOBS_STALE_SUBCATLIKE_ORACLE_SQL =
	"SELECT JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_COLLISION, JQ_SERVER, JQ_SHORT, JQ_PROGRESS, JQ_RUN_AFTER, "
	+ "CASE WHEN JQ_PROGRESS IS NOT NULL AND (LOCALTIMESTAMP - JQ_PROGRESS) >= NUMTODSINTERVAL(?, ?) THEN 'STALE' END FROM "
	+ "RAMSCHEMA."
	+ "JOB_QUEUE WHERE JQ_CATEGORY = ? AND JQ_SUBCATEGORY LIKE ? ESCAPE '\\' ORDER BY JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER";

	/**
	 * Kept per unit because the DATEDIFF unit is a keyword, not a value that can be bound.
	 */
	private static final Map<IRepositoryAccess.JobTimeUnit, String> QUERY_JOBS_STALE_SUBCATLIKE_SQLSERVER_SQL;

	private static final String CREATE_OA_CONSUMER_SQL =
	"INSERT INTO RAMSCHEMA."
	+ "OAUTH_CONSUMER(CONSUMER_KEY, PENDING, FRIEND_URL, CONSUMER) VALUES(?, ?, ?, ?)";

	//
	// OAUTH_CONSUMER holds both friend rows and consumer rows. Consumer rows
	// carry a FRIEND_URL that starts with this prefix, friend rows don't, so the
	// SELECTs below use LIKE / NOT LIKE on it to tell the two kinds apart.
	//
	private static final String NOT_FRIEND_URL_PREFIX = "DUMMYFRIEND:";

	private static final String DELETE_OAUTH_CONSUMER_SQL =
	"DELETE FROM RAMSCHEMA." + "OAUTH_CONSUMER WHERE CONSUMER_KEY = ?";

	/**
	 * CC is a change counter for optimistic locking. The update only hits a row whose CC still
	 * equals the value read earlier. Zero rows updated means another writer got there first.
	 */
	private static final String UPDATE_OAUTH_CONSUMER_SQL =
	"UPDATE RAMSCHEMA."
	+ "OAUTH_CONSUMER SET CC = CC+1, FRIEND_URL = ?, CONSUMER = ? WHERE CONSUMER_KEY = ? AND CC = ?";

	/**
	 * Only consumer rows match, so a friend row with the same key is not returned.
	 */
	private static final String GET_OAUTH_CONSUMER_SQL =
	"SELECT CC, PENDING, CONSUMER FROM RAMSCHEMA."
	+ "OAUTH_CONSUMER WHERE CONSUMER_KEY = ? AND FRIEND_URL LIKE '" + NOT_FRIEND_URL_PREFIX + "%'";

	private static final String GET_OAUTH_CONSUMERS_SQL =
	"SELECT CC, PENDING, CONSUMER FROM RAMSCHEMA."
	+ "OAUTH_CONSUMER WHERE FRIEND_URL LIKE '" + NOT_FRIEND_URL_PREFIX + "%'";

	/**
	 * NULL <> 1 is not true in SQL, so rows with a NULL PENDING are left out as well.
	 */
	private static final String GET_OAUTH_CONSUMERS_APPROVED_SQL =
	GET_OAUTH_CONSUMERS_SQL + " AND PENDING <> 1";

	/**
	 * No WHERE clause; the friend queries below append their own filters.
	 */
	private static final String GET_FRIEND_SELECT_SQL =
	"SELECT CC, PENDING, FRIEND_URL, CONSUMER FROM RAMSCHEMA."
	+ "OAUTH_CONSUMER";

	private static final String GET_OAUTH_FRIEND_SQL =
	GET_FRIEND_SELECT_SQL + " WHERE CONSUMER_KEY = ? AND FRIEND_URL NOT LIKE '" + NOT_FRIEND_URL_PREFIX + "%'";

	private static final String GET_OAUTH_FRIENDS_SQL =
	GET_FRIEND_SELECT_SQL + " WHERE FRIEND_URL NOT LIKE '" + NOT_FRIEND_URL_PREFIX + "%'";

	private static final String GET_OAUTH_FRIENDS_APPROVED_SQL =
	GET_OAUTH_FRIENDS_SQL + " AND PENDING <> 1";

	// Picks the approved friend with the longest FRIEND_URL that prefixes the given URL
	private static final String GET_FRIEND_BYURL_DB2_SQL =
	GET_FRIEND_SELECT_SQL + " WHERE LEFT(CAST(? AS VARCHAR(400)), LENGTH(FRIEND_URL)) = FRIEND_URL AND PENDING <> 1 ORDER BY LENGTH(FRIEND_URL) DESC FETCH FIRST ROW ONLY";

	private static final String GET_FRIEND_BYURL_ORACLE_SQL =
	GET_FRIEND_SELECT_SQL + " WHERE ? LIKE FRIEND_URL||'%' AND PENDING <> 1 ORDER BY LENGTH(FRIEND_URL) DESC";

	/**
	 * OPTION(FAST 1) tunes the plan for the first row but still returns every match, longest
	 * first. LEN ignores trailing spaces.
	 */
	private static final String GET_FRIEND_BYURL_SQLSERVER_SQL =
	GET_FRIEND_SELECT_SQL
	+ " WHERE LEFT(?, LEN(FRIEND_URL)) = FRIEND_URL AND PENDING <> 1 ORDER BY LEN(FRIEND_URL) DESC OPTION(FAST 1)";

	/**
	 * The first parameter is the DB2 numeric interval code and the second is the threshold. The
	 * timestamp difference is cast to CHAR because TIMESTAMPDIFF takes a duration string.
	 */
	private static final String DB2_OAUTHREQ_TIMESTAMPDIFF_CLAUSE_SQL =
	"TIMESTAMPDIFF(CAST(? AS INT), CHAR(CURRENT TIMESTAMP - CREATED)) >= ?";

	/**
	 * Example: binding (30, 'MINUTE') matches rows created 30 or more minutes ago.
	 */
	private static final String ORACLE_OAUTHREQ_TIMESTAMPDIFF_CLAUSE_SQL =
	"(LOCALTIMESTAMP - CREATED) >= NUMTODSINTERVAL(?, ?)";

	/**
	 * DATEDIFF counts unit boundaries crossed, so 10:59 to 11:00 is already 1 hour.
	 */
	private static final String SQLSERVER_OAUTHREQ_DATEDIFF_SECOND_CLAUSE_SQL =
	"DATEDIFF(second, CREATED, CURRENT_TIMESTAMP) >= ? ";

	private static final String SQLSERVER_OAUTHREQ_DATEDIFF_MINUTE_CLAUSE_SQL =
	"DATEDIFF(minute, CREATED, CURRENT_TIMESTAMP) >= ? ";

	private static final String SQLSERVER_OAUTHREQ_DATEDIFF_HOUR_CLAUSE_SQL =
	"DATEDIFF(hour, CREATED, CURRENT_TIMESTAMP) >= ? ";

	private static final String SQLSERVER_OAUTHREQ_DATEDIFF_DAY_CLAUSE_SQL =
	"DATEDIFF(day, CREATED, CURRENT_TIMESTAMP) >= ? ";

	/**
	 * Ends in "WHERE ", so a clause must always be appended.
	 */
	private static final String CLEAR_OAUTHREQ_BASE_SQL =
	"DELETE FROM RAMSCHEMA." + "OAUTH_REQUESTER WHERE ";

	private static final String CLEAR_OAUTHREQ_DB2_SQL =
	CLEAR_OAUTHREQ_BASE_SQL + DB2_OAUTHREQ_TIMESTAMPDIFF_CLAUSE_SQL;

	private static final String CLEAR_OAUTHREQ_ORACLE_SQL =
	CLEAR_OAUTHREQ_BASE_SQL + ORACLE_OAUTHREQ_TIMESTAMPDIFF_CLAUSE_SQL;

	private static final Map<IRepositoryAccess.JobTimeUnit, String> CLEAR_OAUTHREQ_SQLSERVER_SQL;

	private static final String CREATE_OA_REQUESTER_SQL =
	"INSERT INTO RAMSCHEMA."
	+ "OAUTH_REQUESTER(REQUEST_TOKEN, CONSUMER_KEY, REQUESTOR) VALUES(?, ?, ?)";

	private static final String DELETE_OAUTH_REQUESTER_SQL =
	"DELETE FROM RAMSCHEMA." + "OAUTH_REQUESTER WHERE REQUEST_TOKEN = ?";

	private static final String GET_OAUTH_REQUESTER_SQL =
	"SELECT REQUESTOR FROM RAMSCHEMA."
	+ "OAUTH_REQUESTER WHERE REQUEST_TOKEN = ?";

	private static final String GET_OAUTH_REQUESTER_PROCESSED_SQL =
	"SELECT PROCESSED FROM RAMSCHEMA." + "OAUTH_REQUESTER WHERE REQUEST_TOKEN = ?";

	/**
	 * PROCESSED = 0 lets a request token be completed only once; a second call updates zero rows.
	 */
	private static final String UPDATE_OAUTH_REQUESTER_SQL =
	"UPDATE RAMSCHEMA."
	+ "OAUTH_REQUESTER SET REQUESTOR = ?, PROCESSED = 1 WHERE REQUEST_TOKEN = ? AND PROCESSED = 0";

	// Oracle variant that also locks the selected row
	private static final String GET_OAUTH_REQUESTER_PROCESSED_ORACLE_SQL =
	GET_OAUTH_REQUESTER_PROCESSED_SQL + " FOR UPDATE";

	private static final String CREATE_OAUTH_ACCESSOR_SQL =
	"INSERT INTO RAMSCHEMA." + "OAUTH_ACCESSOR (ACCESS_TOKEN, CONSUMER_KEY, AUTHORIZED_FOR_USER, ACCESSOR) VALUES(?, ?, ?, ?)";
  
  /*
   * This is used to seed tokens
   */
  private static Random TOKEN_SEED_RANDOM = new SecureRandom();

	private static final String GET_OAUTH_ACCESSOR_BYUSERCONSUMER_SQL =
	"SELECT ACCESSOR FROM RAMSCHEMA."
	+ "OAUTH_ACCESSOR WHERE CONSUMER_KEY = ? AND AUTHORIZED_FOR_USER = ?";

	private static final String DELETE_OAUTH_ACCESSOR_SQL =
	"DELETE FROM RAMSCHEMA." + "OAUTH_ACCESSOR WHERE ACCESS_TOKEN = ?";

	/**
	 * Inner join on USERID: an accessor whose AUTHORIZED_FOR_USER has no USERID row returns
	 * nothing.
	 */
	private static final String GET_OAUTH_ACCESSOR_SQL =
	"SELECT AUTHORIZED_FOR_USER, USERID, CREATED, ACCESSED, ACCESSOR FROM RAMSCHEMA."
	+ "OAUTH_ACCESSOR, RAMSCHEMA."
	+ "USERID WHERE ACCESS_TOKEN = ? AND AUTHORIZED_FOR_USER = ID";

	private static final String MARK_OAUTH_ACCESSOR_ACCESSED_SQL =
	"UPDATE RAMSCHEMA."
	+ "OAUTH_ACCESSOR SET ACCESSED = DEFAULT WHERE ACCESS_TOKEN = ?";

	private static final String MARK_OAUTH_CONSUMER_APPROVED_SQL =
	"UPDATE RAMSCHEMA."
	+ "OAUTH_CONSUMER SET PENDING = DEFAULT WHERE CONSUMER_KEY = ?";

	/**
	 * Three UNION ALL branches for one role: group links, user links and resource group. Each
	 * branch fills only its own columns and casts the rest to typed NULLs, so column order and
	 * types must stay the same in all three. The role id is bound three times. Because of the
	 * outer joins, an existing role yields at least one row per branch.
	 */
	private static final String ROLE_DB2DERBYSQLSERVER_SQL =
	"SELECT "
	+ "REPOSITORYROLE.ID AS ROLE_ID, "
	+ "REPOSITORYROLE.NAME AS ROLE_NAME, "
	+ "REPOSITORYROLE.RESOURCEGROUPID AS ROLE_RESOURCEGROUPID, "
	+ "REPOSITORYROLE.TEST_DATA AS TEST_DATA, "
	+ "REPOSITORYROLE.ROLE_TYPE AS ROLE_TYPE, "
	+ "REPOSITORYROLE.DESCRIPTION AS ROLE_DESCRIPTION, "
	+ "REPOSITORYROLE.RR_RELATE_KIND AS RR_RELATE_KIND, "
	+ "REPOSITORYROLE.RR_ENTITLEMENT AS RR_ENTITLEMENT, "
	+ "USERGROUP_ROLE.USERGROUPID AS UGR_USERGROUPID, "
	+ "USERGROUP_ROLE.ROLEID AS UGR_ROLEID, "
	+ "USERGROUP.ID AS UG_ID, "
	+ "USERGROUP.NAME AS UG_NAME, "
	+ "USERGROUP.DESCRIPTION AS UG_DESCRIPTION, "
	+ "USERGROUP.TYPE AS TYPE, "
	+ "USERGROUP.BINDINGID AS BINDINGID, "
	+ "USERGROUP.RESOURCEGROUPID AS UG_RESOURCEGROUPID, "
	+ "USERGROUP.UG_COLLISION AS UG_COLLISION, "
	+ "CAST(NULL AS INTEGER) AS USERID_ID, CAST(NULL AS VARCHAR(1)) AS USERID_NAME, CAST(NULL AS VARCHAR(1)) AS EMAIL, CAST(NULL AS VARCHAR(1)) AS PHONE, CAST(NULL AS VARCHAR(1)) AS USERID_USERID, CAST(NULL AS INTEGER) AS EMAIL_FORMAT, CAST(NULL AS INTEGER) AS SUBSCRIPTION_FREQUENCY, CAST(NULL AS SMALLINT) AS UID_STATUS, CAST(NULL AS VARCHAR(1)) AS U_LOGINID, "
	+ "CAST(NULL AS INTEGER) AS GUR_USERID, CAST(NULL AS INTEGER) AS REPOSITORYROLEID, "
	+ "CAST(NULL AS INTEGER) AS RESGRP_ID, CAST(NULL AS VARCHAR(1)) AS RESGRP_NAME, CAST(NULL AS VARCHAR(1)) AS RESGRP_DESCRIPTION, CAST(NULL AS INTEGER) AS RESGRP_COMMUNITY_ASSETID "
	+ "FROM " +
	"(" + "RAMSCHEMA."
	+ "REPOSITORYROLE AS REPOSITORYROLE LEFT OUTER JOIN " + "RAMSCHEMA."
	+ "USERGROUP_ROLE AS USERGROUP_ROLE ON "
	+ "REPOSITORYROLE.ID = " + "USERGROUP_ROLE.ROLEID) "
	+ " LEFT OUTER JOIN " + "RAMSCHEMA."
	+ "USERGROUP AS USERGROUP ON "
	+ "USERGROUP_ROLE.USERGROUPID = "
	+ "USERGROUP.ID "
	+ "WHERE "
	+ "REPOSITORYROLE.ID = ? "
	+ "UNION ALL "
	+ "SELECT "
	+ "REPOSITORYROLE.ID AS ROLE_ID, "
	+ "REPOSITORYROLE.NAME AS ROLE_NAME, "
	+ "REPOSITORYROLE.RESOURCEGROUPID AS ROLE_RESOURCEGROUPID, "
	+ "REPOSITORYROLE.TEST_DATA AS TEST_DATA, "
	+ "REPOSITORYROLE.ROLE_TYPE AS ROLE_TYPE, "
	+ "REPOSITORYROLE.DESCRIPTION AS ROLE_DESCRIPTION, "
	+ "REPOSITORYROLE.RR_RELATE_KIND AS RR_RELATE_KIND, "
	+ "REPOSITORYROLE.RR_ENTITLEMENT AS RR_ENTITLEMENT, "
	+ "CAST(NULL AS INTEGER) AS UGR_USERGROUPID, CAST(NULL AS INTEGER) AS UGR_ROLEID, "
	+ "CAST(NULL AS INTEGER) AS UG_ID, CAST(NULL AS VARCHAR(1)) AS UG_NAME, CAST(NULL AS VARCHAR(1)) AS UG_DESCRIPTION, CAST(NULL AS INTEGER) AS TYPE, CAST(NULL AS VARCHAR(1)) AS BINDINGID, CAST(NULL AS INTEGER)AS UG_RESOURCEGROUPID, CAST(NULL AS INTEGER) AS UG_COLLISION, "
	+ "USERID.ID AS USERID_ID, "
	+ "USERID.NAME AS USERID_NAME, "
	+ "USERID.EMAIL AS EMAIL, "
	+ "USERID.PHONE AS PHONE, "
	+ "USERID.USERID AS USERID_USERID, "
	+ "USERID.EMAIL_FORMAT AS EMAIL_FORMAT, "
	+ "USERID.SUBSCRIPTION_FREQUENCY AS SUBSCRIPTION_FREQUENCY, "
	+ "USERID.UID_STATUS AS UID_STATUS, "
	+ "USERID.U_LOGINID AS U_LOGINID, "
	+ "GROUPUSERROLE.USERID AS GUR_USERID, "
	+ "GROUPUSERROLE.REPOSITORYROLEID AS REPOSITORYROLEID, "
	+ "CAST(NULL AS INTEGER) AS RESGRP_ID, CAST(NULL AS VARCHAR(1)) AS RESGRP_NAME, CAST(NULL AS VARCHAR(1)) AS RESGRP_DESCRIPTION, CAST(NULL AS INTEGER) AS RESGRP_COMMUNITY_ASSETID "
	+ "FROM "
	+ "("
	+ "RAMSCHEMA."
	+ "REPOSITORYROLE AS REPOSITORYROLE "
	+ "LEFT OUTER JOIN "
	+ "RAMSCHEMA."
	+ "GROUPUSERROLE AS GROUPUSERROLE ON "
	+ "REPOSITORYROLE.ID = "
	+ "GROUPUSERROLE.REPOSITORYROLEID) LEFT OUTER JOIN "
	+ "RAMSCHEMA."
	+ "USERID AS USERID ON "
	+ "USERID.ID = "
	+ "GROUPUSERROLE.USERID WHERE "
	+ "REPOSITORYROLE.ID = ? "
	+ "UNION ALL "
	+ "SELECT "
	+ "REPOSITORYROLE.ID AS ROLE_ID, "
	+ "REPOSITORYROLE.NAME AS ROLE_NAME, "
	+ "REPOSITORYROLE.RESOURCEGROUPID AS ROLE_RESOURCEGROUPID, "
	+ "REPOSITORYROLE.TEST_DATA AS TEST_DATA, "
	+ "REPOSITORYROLE.ROLE_TYPE AS ROLE_TYPE, "
	+ "REPOSITORYROLE.DESCRIPTION AS ROLE_DESCRIPTION, "
	+ "REPOSITORYROLE.RR_RELATE_KIND AS RR_RELATE_KIND, "
	+ "REPOSITORYROLE.RR_ENTITLEMENT AS RR_ENTITLEMENT, "
	+ "CAST(NULL AS INTEGER) AS UGR_USERGROUPID, CAST(NULL AS INTEGER) AS UGR_ROLEID, "
	+ "CAST(NULL AS INTEGER) AS UG_ID, CAST(NULL AS VARCHAR(1)) AS UG_NAME, CAST(NULL AS VARCHAR(1)) AS UG_DESCRIPTION, CAST(NULL AS INTEGER) AS TYPE, CAST(NULL AS VARCHAR(1)) AS BINDINGID, CAST(NULL AS INTEGER)AS UG_RESOURCEGROUPID, CAST(NULL AS INTEGER) AS UG_COLLISION, "
	+ "CAST(NULL AS INTEGER) AS USERID_ID, CAST(NULL AS VARCHAR(1)) AS USERID_NAME, CAST(NULL AS VARCHAR(1)) AS EMAIL, CAST(NULL AS VARCHAR(1)) AS PHONE, CAST(NULL AS VARCHAR(1)) AS USERID_USERID, CAST(NULL AS INTEGER) AS EMAIL_FORMAT, CAST(NULL AS INTEGER) AS SUBSCRIPTION_FREQUENCY, CAST(NULL AS SMALLINT) AS UID_STATUS, CAST(NULL AS VARCHAR(1)) AS U_LOGINID, "
	+ "CAST(NULL AS INTEGER) AS GUR_USERID, CAST(NULL AS INTEGER) AS REPOSITORYROLEID, "
	+ "RESOURCEGROUP.ID AS RESGRP_ID, "
	+ "RESOURCEGROUP.NAME AS RESGRP_NAME, "
	+ "RESOURCEGROUP.DESCRIPTION AS RESGRP_DESCRIPTION, "
	+ "RESOURCEGROUP.COMMUNITY_ASSETID AS RESGRP_COMMUNITY_ASSETID "
	+ "FROM "
	+ "RAMSCHEMA."
	+ "REPOSITORYROLE AS REPOSITORYROLE LEFT OUTER JOIN "
	+ "RAMSCHEMA." + "RESOURCEGROUP AS RESOURCEGROUP" + " ON " + "REPOSITORYROLE.RESOURCEGROUPID = " + "RESOURCEGROUP.ID" + " WHERE " + "REPOSITORYROLE.ID = ?";

	private JDBCMediator getSubscriptionMediator;

	/**
	 * Three UNION ALL branches, each bound to the same role id, so all three parameters get that
	 * id. Branch one fills the user-group columns, branch two the user columns through
	 * GROUPUSERROLE, and branch three the resource-group columns. Every other column is a typed
	 * NULL. UNION ALL needs the same column count and compatible types in every branch, so a new
	 * column must go at the same position in all three. Result names come only from the first
	 * branch's aliases. Because of the LEFT OUTER JOINs, an existing role with no links still
	 * gives one row per branch. An unknown id gives no rows.
	 */
	private static final String ROLE_ORACLE_SQL = "SELECT " + //$NON-NLS-1$
			"ROLE.ID AS ROLE_ID," + //$NON-NLS-1$
			" ROLE.NAME AS ROLE_NAME," + //$NON-NLS-1$
			" ROLE.RESOURCEGROUPID AS ROLE_RESOURCEGROUPID," + //$NON-NLS-1$
			" ROLE.TEST_DATA AS TEST_DATA," + //$NON-NLS-1$
			" ROLE.ROLE_TYPE AS ROLE_TYPE," + //$NON-NLS-1$
			" ROLE.DESCRIPTION AS ROLE_DESCRIPTION," + //$NON-NLS-1$
			" ROLE.RR_RELATE_KIND AS RR_RELATE_KIND," + //$NON-NLS-1$
			" ROLE.RR_ENTITLEMENT AS RR_ENTITLEMENT," + //$NON-NLS-1$
			" UGR.USERGROUPID AS UGR_USERGROUPID," + //$NON-NLS-1$
			" UGR.ROLEID AS UGR_ROLEID," + //$NON-NLS-1$
			" UG.ID AS UG_ID," + //$NON-NLS-1$
			" UG.NAME AS UG_NAME," + //$NON-NLS-1$
			" UG.DESCRIPTION AS UG_DESCRIPTION," + //$NON-NLS-1$
			" UG.TYPE AS TYPE," + //$NON-NLS-1$
			" UG.BINDINGID AS BINDINGID," + //$NON-NLS-1$
			" UG.RESOURCEGROUPID AS UG_RESOURCEGROUPID," + //$NON-NLS-1$
			" UG.UG_COLLISION AS UG_COLLISION," + //$NON-NLS-1$
			" CAST(NULL AS NUMBER(10,0)) AS USERID_ID," + //$NON-NLS-1$
			" CAST(NULL AS VARCHAR2(1)) AS USERID_NAME," + //$NON-NLS-1$
			" CAST(NULL AS VARCHAR2(1)) AS EMAIL," + //$NON-NLS-1$
			" CAST(NULL AS VARCHAR2(1)) AS PHONE," + //$NON-NLS-1$
			" CAST(NULL AS VARCHAR2(1)) AS USERID_USERID," + //$NON-NLS-1$
			" CAST(NULL AS NUMBER(10,0)) AS EMAIL_FORMAT," + //$NON-NLS-1$
			" CAST(NULL AS NUMBER(10,0)) AS SUBSCRIPTION_FREQUENCY," + //$NON-NLS-1$
			" CAST(NULL AS NUMBER(5,0)) AS UID_STATUS," + //$NON-NLS-1$
			" CAST(NULL AS VARCHAR2(1)) AS U_LOGINID," + //$NON-NLS-1$
			" CAST(NULL AS NUMBER(10,0)) AS GUR_USERID," + //$NON-NLS-1$
			" CAST(NULL AS NUMBER(10,0)) AS REPOSITORYROLEID," + //$NON-NLS-1$
			" CAST(NULL AS NUMBER(10,0)) AS RESGRP_ID," + //$NON-NLS-1$
			" CAST(NULL AS VARCHAR2(1)) AS RESGRP_NAME," + //$NON-NLS-1$
			" CAST(NULL AS VARCHAR2(1)) AS RESGRP_DESCRIPTION," + //$NON-NLS-1$
			" CAST(NULL AS NUMBER(10,0)) AS RESGRP_COMMUNITY_ASSETID" + //$NON-NLS-1$
			" FROM" +
			" (RAMSCHEMA.REPOSITORYROLE ROLE LEFT OUTER JOIN RAMSCHEMA.USERGROUP_ROLE UGR ON ROLE.ID = UGR.ROLEID) " + //$NON-NLS-1$
			" LEFT OUTER JOIN RAMSCHEMA.USERGROUP UG ON UGR.USERGROUPID = UG.ID" + //$NON-NLS-1$
			" WHERE ROLE.ID = ? " + //$NON-NLS-1$

			"UNION ALL SELECT " + //$NON-NLS-1$
			"ROLE.ID," + //$NON-NLS-1$
			" ROLE.NAME," + //$NON-NLS-1$
			" ROLE.RESOURCEGROUPID," + //$NON-NLS-1$
			" ROLE.TEST_DATA," + //$NON-NLS-1$
			" ROLE.ROLE_TYPE," + //$NON-NLS-1$
			" ROLE.DESCRIPTION," + //$NON-NLS-1$
			" ROLE.RR_RELATE_KIND," + //$NON-NLS-1$
			" ROLE.RR_ENTITLEMENT," + //$NON-NLS-1$
			" CAST(NULL AS NUMBER(10,0))," + //$NON-NLS-1$
			" CAST(NULL AS NUMBER(10,0))," + //$NON-NLS-1$
			" CAST(NULL AS NUMBER(10,0))," + //$NON-NLS-1$
			" CAST(NULL AS VARCHAR2(1))," + //$NON-NLS-1$
			" CAST(NULL AS VARCHAR2(1))," + //$NON-NLS-1$
			" CAST(NULL AS NUMBER(10,0))," + //$NON-NLS-1$
			" CAST(NULL AS VARCHAR2(1))," + //$NON-NLS-1$
			" CAST(NULL AS NUMBER(10,0))," + //$NON-NLS-1$
			" CAST(NULL AS NUMBER(10,0))," + //$NON-NLS-1$
			" USR.ID," + //$NON-NLS-1$
			" USR.NAME," + //$NON-NLS-1$
			" USR.EMAIL," + //$NON-NLS-1$
			" USR.PHONE," + //$NON-NLS-1$
			" USR.USERID," + //$NON-NLS-1$
			" USR.EMAIL_FORMAT," + //$NON-NLS-1$
			" USR.SUBSCRIPTION_FREQUENCY," + //$NON-NLS-1$
			" USR.UID_STATUS," + //$NON-NLS-1$
			" USR.U_LOGINID," + //$NON-NLS-1$
			" GUR.USERID," + //$NON-NLS-1$
			" GUR.REPOSITORYROLEID," + //$NON-NLS-1$
			" CAST(NULL AS NUMBER(10,0))," + //$NON-NLS-1$
			" CAST(NULL AS VARCHAR2(1))," + //$NON-NLS-1$
			" CAST(NULL AS VARCHAR2(1))," + //$NON-NLS-1$
			" CAST(NULL AS NUMBER(10,0))" + //$NON-NLS-1$
			" FROM " + //$NON-NLS-1$
			"(RAMSCHEMA.REPOSITORYROLE ROLE  LEFT OUTER JOIN RAMSCHEMA.GROUPUSERROLE GUR ON ROLE.ID = GUR.REPOSITORYROLEID)" + //$NON-NLS-1$
			" LEFT OUTER JOIN RAMSCHEMA.USERID USR ON USR.ID = GUR.USERID" + //$NON-NLS-1$
			" WHERE" +
			" ROLE.ID = ? " + //$NON-NLS-1$

			"UNION ALL SELECT " +
			"ROLE.ID," +
			" ROLE.NAME," +
			" ROLE.RESOURCEGROUPID," +
			" ROLE.TEST_DATA," +
			" ROLE.ROLE_TYPE," +
			" ROLE.DESCRIPTION," +
			" ROLE.RR_RELATE_KIND," +
			" ROLE.RR_ENTITLEMENT," +
			" CAST(NULL AS NUMBER(10,0))," + //$NON-NLS-1$
			" CAST(NULL AS NUMBER(10,0))," + //$NON-NLS-1$
			" CAST(NULL AS NUMBER(10,0))," + //$NON-NLS-1$
			" CAST(NULL AS VARCHAR2(1))," + //$NON-NLS-1$
			" CAST(NULL AS VARCHAR2(1))," +
			" CAST(NULL AS NUMBER(10,0))," + //$NON-NLS-1$
			" CAST(NULL AS VARCHAR2(1))," + //$NON-NLS-1$
			" CAST(NULL AS NUMBER(10,0))," + //$NON-NLS-1$
			" CAST(NULL AS NUMBER(10,0))," + //$NON-NLS-1$
			" CAST(NULL AS NUMBER(10,0))," + //$NON-NLS-1$
			" CAST(NULL AS VARCHAR2(1))," + //$NON-NLS-1$
			" CAST(NULL AS VARCHAR2(1))," + //$NON-NLS-1$
			" CAST(NULL AS VARCHAR2(1))," + //$NON-NLS-1$
			" CAST(NULL AS VARCHAR2(1))," + //$NON-NLS-1$
			" CAST(NULL AS NUMBER(10,0))," + //$NON-NLS-1$
			" CAST(NULL AS NUMBER(10,0))," + //$NON-NLS-1$
			" CAST(NULL AS NUMBER(5,0))," + //$NON-NLS-1$
			" CAST(NULL AS VARCHAR2(1))," + //$NON-NLS-1$
			" CAST(NULL AS NUMBER(10,0))," + //$NON-NLS-1$
			" CAST(NULL AS NUMBER(10,0))," + //$NON-NLS-1$
			" RGRP.ID," + //$NON-NLS-1$
			" RGRP.NAME," + //$NON-NLS-1$
			" RGRP.DESCRIPTION," + //$NON-NLS-1$
			" RGRP.COMMUNITY_ASSETID" + //$NON-NLS-1$
			" FROM RAMSCHEMA.REPOSITORYROLE ROLE" + //$NON-NLS-1$
			" LEFT OUTER JOIN RAMSCHEMA.RESOURCEGROUP" + //$NON-NLS-1$
			" RGRP ON ROLE.RESOURCEGROUPID = RGRP.ID" + //$NON-NLS-1$
			" WHERE ROLE.ID = ?"; //$NON-NLS-1$

	/**
	 * Shared by all four asset iterator queries, so rows always come oldest LAST_ARTIFACTS_DIRTY
	 * first. It must stay at the very end, after any WHERE.
	 */
	protected static final String GET_ARTIFACT_INDEXING_QUERY_ITERATOR_END_SQL =
	"ORDER BY ASSET.LAST_ARTIFACTS_DIRTY"; //$NON-NLS-1$

	/**
	 * No parameters. Unlike the filtered variants, this also returns assets whose
	 * LAST_ARTIFACTS_DIRTY is NULL.
	 */
	protected static final String GET_ARTIFACT_INDEXING_QUERY_ITERATOR_ALL_SQL =
	"SELECT" + //$NON-NLS-1$
			" ASSET.ID," + //$NON-NLS-1$
			" ASSET.STATEID," + //$NON-NLS-1$
			" ASSET.LAST_MODIFIED," + //$NON-NLS-1$
			" ASSET.LAST_DIRTY," + //$NON-NLS-1$
			" ASSET.LAST_ARTIFACTS_DIRTY," + //$NON-NLS-1$
			" ASSET.EXTERNALID," + //$NON-NLS-1$
			" ASSET.VERSION," + //$NON-NLS-1$
			" ASSET.PENDING_STATUS," + //$NON-NLS-1$
			" ASSET.ROW_VERSION" + //$NON-NLS-1$
			" FROM RAMSCHEMA.ASSET ASSET" + //$NON-NLS-1$
			" " + GET_ARTIFACT_INDEXING_QUERY_ITERATOR_END_SQL; //$NON-NLS-1$

	/**
	 * One parameter, an inclusive lower bound on LAST_ARTIFACTS_DIRTY.
	 */
	private static final String GET_ARTIFACT_INDEXING_QUERY_ITERATOR_FROM_SQL =
	"SELECT" + //$NON-NLS-1$
			" ASSET.ID," + //$NON-NLS-1$
			" ASSET.STATEID," + //$NON-NLS-1$
			" ASSET.LAST_MODIFIED," + //$NON-NLS-1$
			" ASSET.LAST_DIRTY," + //$NON-NLS-1$
			" ASSET.LAST_ARTIFACTS_DIRTY," + //$NON-NLS-1$
			" ASSET.EXTERNALID," + //$NON-NLS-1$
			" ASSET.VERSION," + //$NON-NLS-1$
			" ASSET.PENDING_STATUS," + //$NON-NLS-1$
			" ASSET.ROW_VERSION" + //$NON-NLS-1$
			" FROM RAMSCHEMA.ASSET ASSET " + //$NON-NLS-1$
			" WHERE ASSET.LAST_ARTIFACTS_DIRTY >= ?" + //$NON-NLS-1$
			" " + GET_ARTIFACT_INDEXING_QUERY_ITERATOR_END_SQL; //$NON-NLS-1$

	/**
	 * One parameter, an inclusive upper bound on LAST_ARTIFACTS_DIRTY.
	 */
	private static final String GET_ARTIFACT_INDEXING_QUERY_ITERATOR_TO_SQL =
	"SELECT" + //$NON-NLS-1$
			" ASSET.ID," + //$NON-NLS-1$
			" ASSET.STATEID," + //$NON-NLS-1$
			" ASSET.LAST_MODIFIED," + //$NON-NLS-1$
			" ASSET.LAST_DIRTY," + //$NON-NLS-1$
			" ASSET.LAST_ARTIFACTS_DIRTY," + //$NON-NLS-1$
			" ASSET.EXTERNALID," + //$NON-NLS-1$
			" ASSET.VERSION," + //$NON-NLS-1$
			" ASSET.PENDING_STATUS," + //$NON-NLS-1$
			" ASSET.ROW_VERSION" + //$NON-NLS-1$
			" FROM RAMSCHEMA.ASSET ASSET " + //$NON-NLS-1$
			" WHERE ASSET.LAST_ARTIFACTS_DIRTY <= ?" + //$NON-NLS-1$
			" " + GET_ARTIFACT_INDEXING_QUERY_ITERATOR_END_SQL; //$NON-NLS-1$

	/**
	 * Bind the lower bound first, then the upper. Both ends are inclusive, and a lower bound above
	 * the upper one returns no rows.
	 */
	private static final String GET_ARTIFACT_INDEXING_QUERY_ITERATOR_FROM_TO_SQL =
	"SELECT" + //$NON-NLS-1$
			" ASSET.ID," + //$NON-NLS-1$
			" ASSET.STATEID," + //$NON-NLS-1$
			" ASSET.LAST_MODIFIED," + //$NON-NLS-1$
			" ASSET.LAST_DIRTY," + //$NON-NLS-1$
			" ASSET.LAST_ARTIFACTS_DIRTY," + //$NON-NLS-1$
			" ASSET.EXTERNALID," + //$NON-NLS-1$
			" ASSET.VERSION," + //$NON-NLS-1$
			" ASSET.PENDING_STATUS," + //$NON-NLS-1$
			" ASSET.ROW_VERSION" + //$NON-NLS-1$
			" FROM RAMSCHEMA.ASSET ASSET " + //$NON-NLS-1$
			" WHERE ASSET.LAST_ARTIFACTS_DIRTY BETWEEN ? AND ?" + //$NON-NLS-1$
			" " + GET_ARTIFACT_INDEXING_QUERY_ITERATOR_END_SQL; //$NON-NLS-1$

	/**
	 * Parameters in order: user id for subscriptions, user id for direct relationships, user id
	 * for group relationships, then the metric type. Each source gives 0/1 flags per asset. MAX
	 * over the GROUP BY keeps one row per asset, with a flag set if any source set it, so each
	 * metric row joins at most once. KIND 0 marks owner. KIND 1 is collaborator when bit 128 of
	 * the restrict value is set, otherwise reviewer. For example, 130/128 = 1 and MOD(1,2) = 1
	 * gives collaborator, while 256/128 = 2 and MOD(2,2) = 0 gives reviewer. The trailing space
	 * lets text be appended directly.
	 */
	private static final String USER_ENROLLED_FEED_BASE_DB2 = "SELECT MT.ID, MT.METRICTYPE, MT.ASSETID," //$NON-NLS-1$
			+ " MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION, AST.SUBSCRIBER," //$NON-NLS-1$
			+ " AST.OWNER, AST.COLLABORATOR, AST.REVIEWER FROM" //$NON-NLS-1$
			+ " RAMSCHEMA.REPOSITORYMETRIC AS MT," //$NON-NLS-1$
			+ " (SELECT ASSETID, MAX(SUBSCRIBER), MAX(OWNER), MAX(COLLABORATOR), MAX(REVIEWER)" //$NON-NLS-1$
			+ " FROM (SELECT DBID, 1, 0, 0, 0 FROM RAMSCHEMA.SUBSCRIPTION WHERE USERID = ? AND SUBSCRIPTION_TYPE = 1" //$NON-NLS-1$
			+ " UNION ALL SELECT ASSETID, 0," //$NON-NLS-1$
			+ " CASE WHEN KIND = 0 THEN 1 ELSE 0 END," //$NON-NLS-1$
			+ "CASE WHEN KIND = 1 AND MOD(UR_RESTRICT/128, 2) = 1 THEN 1 ELSE 0 END," //$NON-NLS-1$
			+ "CASE WHEN KIND = 1 AND MOD(UR_RESTRICT/128, 2) = 0 THEN 1 ELSE 0 END" //$NON-NLS-1$
			+ " FROM RAMSCHEMA.USERRELATIONSHIP WHERE USERID = ? AND KIND IN (0, 1)" //$NON-NLS-1$
			+ " UNION ALL SELECT ASSETID, 0," //$NON-NLS-1$
			+ " CASE WHEN KIND = 0 THEN 1 ELSE 0 END," //$NON-NLS-1$
			+ "CASE WHEN KIND = 1 AND MOD(UGR_RESTRICT/128, 2) = 1 THEN 1 ELSE 0 END," //$NON-NLS-1$
			+ "CASE WHEN KIND = 1 AND MOD(UGR_RESTRICT/128, 2) = 0 THEN 1 ELSE 0 END" //$NON-NLS-1$
			+ " FROM RAMSCHEMA.UGRP_RELATIONSHIP AS UGR ,RAMSCHEMA.USERGROUP_USER AS UGU " //$NON-NLS-1$
			+ " WHERE KIND IN (0, 1) AND UGR.USERGROUPID = UGU.USERGROUPID AND UGU.USERID = ?" //$NON-NLS-1$ 
			+ " ) AS ASTUNION(ASSETID, SUBSCRIBER, OWNER, COLLABORATOR, REVIEWER)" //$NON-NLS-1$
			+ " GROUP BY ASSETID)" //$NON-NLS-1$
			+ " AS AST(ASSETID, SUBSCRIBER, OWNER, COLLABORATOR, REVIEWER)" //$NON-NLS-1$
			+ " WHERE MT.ASSETID = AST.ASSETID AND METRICTYPE = ? ";  //$NON-NLS-1$
	/**
	 * DB2 form of the feed query, keyed by timestamp style.
	 */
	private static final Map<BaseRAMSchemaAccess.TimestampStyle, String> USER_ENROLLED_FEED_DB2;

	/**
	 * Same parameter order and result columns as the DB2 form. BITAND replaces the modulo test for
	 * bit 128. The unioned and grouped columns are named with column aliases, not a derived-column
	 * list, and table aliases carry no AS, because Oracle accepts neither form.
	 */
	private static final String USER_ENROLLED_FEED_BASE_ORACLE = "SELECT MT.ID, MT.METRICTYPE, MT.ASSETID," //$NON-NLS-1$
			+ " MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION, AST.SUBSCRIBER," //$NON-NLS-1$
			+ " AST.OWNER, AST.COLLABORATOR, AST.REVIEWER FROM" //$NON-NLS-1$
			+ " RAMSCHEMA.REPOSITORYMETRIC MT," //$NON-NLS-1$
			+ " (SELECT ASSETID, MAX(ASU_SUBSCRIBER) AS SUBSCRIBER, MAX(ASU_OWNER) AS OWNER, MAX(ASU_COLLABORATOR) AS COLLABORATOR, MAX(ASU_REVIEWER) AS REVIEWER" //$NON-NLS-1$
			+ " FROM (SELECT DBID AS ASSETID, 1 AS ASU_SUBSCRIBER, 0 AS ASU_OWNER, 0 AS ASU_COLLABORATOR, 0 AS ASU_REVIEWER" //$NON-NLS-1$
			+ " FROM RAMSCHEMA.SUBSCRIPTION WHERE USERID = ? AND SUBSCRIPTION_TYPE = 1" //$NON-NLS-1$
			+ " UNION ALL SELECT ASSETID, 0," //$NON-NLS-1$
			+ " CASE WHEN KIND = 0 THEN 1 ELSE 0 END," //$NON-NLS-1$
			+ "CASE WHEN KIND = 1 AND BITAND(UR_RESTRICT, 128) <> 0 THEN 1 ELSE 0 END," //$NON-NLS-1$
			+ "CASE WHEN KIND = 1 AND BITAND(UR_RESTRICT, 128) = 0 THEN 1 ELSE 0 END" //$NON-NLS-1$
			+ " FROM RAMSCHEMA.USERRELATIONSHIP WHERE USERID = ? AND KIND IN (0, 1)" //$NON-NLS-1$
			+ " UNION ALL SELECT ASSETID, 0," //$NON-NLS-1$
			+ " CASE WHEN KIND = 0 THEN 1 ELSE 0 END," //$NON-NLS-1$
			+ "CASE WHEN KIND = 1 AND BITAND(UGR_RESTRICT, 128) <> 0 THEN 1 ELSE 0 END," //$NON-NLS-1$
			+ "CASE WHEN KIND = 1 AND BITAND(UGR_RESTRICT, 128) = 0 THEN 1 ELSE 0 END" //$NON-NLS-1$
			+ " FROM RAMSCHEMA.UGRP_RELATIONSHIP UGR ,RAMSCHEMA.USERGROUP_USER UGU " //$NON-NLS-1$
			+ " WHERE KIND IN (0, 1) AND UGR.USERGROUPID = UGU.USERGROUPID AND UGU.USERID = ?" //$NON-NLS-1$ 
			+ " ) GROUP BY ASSETID) AST WHERE MT.ASSETID = AST.ASSETID AND METRICTYPE = ? ";  //$NON-NLS-1$
	/**
	 * Oracle form of the feed query, keyed by timestamp style.
	 */
	private static final Map<BaseRAMSchemaAccess.TimestampStyle, String> USER_ENROLLED_FEED_ORACLE;

	/**
	 * Same parameter order and result columns as the DB2 form. Bit 128 is tested with the &
	 * operator. The derived-column lists name the unaliased literal and MAX columns, and the outer
	 * list maps ASU_* to SUBSCRIBER, OWNER, COLLABORATOR and REVIEWER.
	 */
	private static final String USER_ENROLLED_FEED_BASE_SQLSERVER = "SELECT MT.ID, MT.METRICTYPE, MT.ASSETID," //$NON-NLS-1$
			+ " MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION, AST.SUBSCRIBER," //$NON-NLS-1$
			+ " AST.OWNER, AST.COLLABORATOR, AST.REVIEWER FROM" //$NON-NLS-1$
			+ " RAMSCHEMA.REPOSITORYMETRIC AS MT," //$NON-NLS-1$
			+ " (SELECT ASSETID, MAX(ASU_SUBSCRIBER), MAX(ASU_OWNER), MAX(ASU_COLLABORATOR), MAX(ASU_REVIEWER)" //$NON-NLS-1$
			+ " FROM (SELECT DBID, 1, 0, 0, 0 FROM RAMSCHEMA.SUBSCRIPTION WHERE USERID = ? AND SUBSCRIPTION_TYPE = 1" //$NON-NLS-1$
			+ " UNION ALL SELECT ASSETID, 0," //$NON-NLS-1$
			+ " CASE WHEN KIND = 0 THEN 1 ELSE 0 END," //$NON-NLS-1$
			+ "CASE WHEN KIND = 1 AND UR_RESTRICT & 128 <> 0 THEN 1 ELSE 0 END," //$NON-NLS-1$
			+ "CASE WHEN KIND = 1 AND UR_RESTRICT & 128 = 0 THEN 1 ELSE 0 END" //$NON-NLS-1$
			+ " FROM RAMSCHEMA.USERRELATIONSHIP WHERE USERID = ? AND KIND IN (0, 1)" //$NON-NLS-1$
			+ " UNION ALL SELECT ASSETID, 0," //$NON-NLS-1$
			+ " CASE WHEN KIND = 0 THEN 1 ELSE 0 END," //$NON-NLS-1$
			+ "CASE WHEN KIND = 1 AND UGR_RESTRICT & 128 <> 0 THEN 1 ELSE 0 END," //$NON-NLS-1$
			+ "CASE WHEN KIND = 1 AND UGR_RESTRICT & 128 = 0 THEN 1 ELSE 0 END" //$NON-NLS-1$
			+ " FROM RAMSCHEMA.UGRP_RELATIONSHIP UGR ,RAMSCHEMA.USERGROUP_USER UGU " //$NON-NLS-1$
			+ " WHERE KIND IN (0, 1) AND UGR.USERGROUPID = UGU.USERGROUPID AND UGU.USERID = ?" //$NON-NLS-1$ 
			+ " ) AS ASTUNION(ASSETID, ASU_SUBSCRIBER, ASU_OWNER, ASU_COLLABORATOR, ASU_REVIEWER)" //$NON-NLS-1$
			+ " GROUP BY ASSETID) AS AST(ASSETID, SUBSCRIBER, OWNER, COLLABORATOR, REVIEWER)" //$NON-NLS-1$
			+ " WHERE MT.ASSETID = AST.ASSETID AND METRICTYPE = ? ";  //$NON-NLS-1$
	/**
	 * SQL Server form of the feed query, keyed by timestamp style.
	 */
	private static final Map<BaseRAMSchemaAccess.TimestampStyle, String> USER_ENROLLED_FEED_SQLSERVER;
  
  static {
    // Uses the JVM's default time zone and locale.
    Calendar cal = Calendar.getInstance();
    // Calendar.set(year, month, date) changes only the date fields. OLDEST therefore keeps the
    // hour, minute, second and millisecond at which the class loaded, in the JVM's default time
    // zone. Two loads of the class give different millisecond values for the same calendar date.
    cal.set(1990, Calendar.JANUARY, 2);
    OLDEST = new Timestamp(cal.getTimeInMillis());
  }

  /**
   * Empty constructor
   */
  RAMSchemaAccess72() {}

  static {
    DATEADD_DB2_CLAUSES_SQL = new EnumMap<IRepositoryAccess.JobTimeUnit, String>(
            IRepositoryAccess.JobTimeUnit.class);

    // The cast gives the marker a type. DB2 needs one when a marker is the operand of a labeled
    // duration.
    DATEADD_DB2_CLAUSES_SQL.put(IRepositoryAccess.JobTimeUnit.seconds,
            "CURRENT TIMESTAMP + CAST(? AS INTEGER) SECONDS");

    DATEADD_DB2_CLAUSES_SQL.put(IRepositoryAccess.JobTimeUnit.minutes,
            "CURRENT TIMESTAMP + CAST(? AS INTEGER) MINUTES");

    DATEADD_DB2_CLAUSES_SQL.put(IRepositoryAccess.JobTimeUnit.hours,
            "CURRENT TIMESTAMP + CAST(? AS INTEGER) HOURS");

    DATEADD_DB2_CLAUSES_SQL.put(IRepositoryAccess.JobTimeUnit.days,
            "CURRENT TIMESTAMP + CAST(? AS INTEGER) DAYS");

    DATEADD_DB2_CLAUSES_SQL.put(IRepositoryAccess.JobTimeUnit.months,
            "CURRENT TIMESTAMP + CAST(? AS INTEGER) MONTHS");

    DATEADD_DB2_CLAUSES_SQL.put(IRepositoryAccess.JobTimeUnit.years,
            "CURRENT TIMESTAMP + CAST(? AS INTEGER) YEARS");
  
    DATEADD_ORACLE_CLAUSES_SQL = new EnumMap<IRepositoryAccess.JobTimeUnit, String>(
            IRepositoryAccess.JobTimeUnit.class);

    // Both markers are bound: first the amount, then the unit name as a string. That is why
    // seconds through days share one text.
    DATEADD_ORACLE_CLAUSES_SQL.put(IRepositoryAccess.JobTimeUnit.seconds,
            "LOCALTIMESTAMP + NUMTODSINTERVAL(?, ?)");

    DATEADD_ORACLE_CLAUSES_SQL.put(IRepositoryAccess.JobTimeUnit.minutes,
            "LOCALTIMESTAMP + NUMTODSINTERVAL(?, ?)");

    DATEADD_ORACLE_CLAUSES_SQL.put(IRepositoryAccess.JobTimeUnit.hours,
            "LOCALTIMESTAMP + NUMTODSINTERVAL(?, ?)");

    DATEADD_ORACLE_CLAUSES_SQL.put(IRepositoryAccess.JobTimeUnit.days,
            "LOCALTIMESTAMP + NUMTODSINTERVAL(?, ?)");

    // NUMTODSINTERVAL accepts only day-to-second units, so months and years cannot be added inside
    // the statement. For these keys the caller binds the finished timestamp as the only parameter.
    DATEADD_ORACLE_CLAUSES_SQL.put(IRepositoryAccess.JobTimeUnit.months,
            "?");

    DATEADD_ORACLE_CLAUSES_SQL.put(IRepositoryAccess.JobTimeUnit.years,
            "?");
    
    // SQL Server takes the unit as a keyword, not a value, so each unit needs its own text and
    // only the amount is bound.
    DATEADD_SQLSERVER_CLAUSES_SQL = new EnumMap<IRepositoryAccess.JobTimeUnit, String>(
            IRepositoryAccess.JobTimeUnit.class);

    DATEADD_SQLSERVER_CLAUSES_SQL.put(IRepositoryAccess.JobTimeUnit.seconds,
            "DATEADD(second, ?, CURRENT_TIMESTAMP)");

    DATEADD_SQLSERVER_CLAUSES_SQL.put(IRepositoryAccess.JobTimeUnit.minutes,
            "DATEADD(minute, ?, CURRENT_TIMESTAMP)");

    DATEADD_SQLSERVER_CLAUSES_SQL.put(IRepositoryAccess.JobTimeUnit.hours,
            "DATEADD(hour, ?, CURRENT_TIMESTAMP)");

    DATEADD_SQLSERVER_CLAUSES_SQL.put(IRepositoryAccess.JobTimeUnit.days,
            "DATEADD(day, ?, CURRENT_TIMESTAMP)");

    DATEADD_SQLSERVER_CLAUSES_SQL.put(IRepositoryAccess.JobTimeUnit.months,
            "DATEADD(month, ?, CURRENT_TIMESTAMP)");

    DATEADD_SQLSERVER_CLAUSES_SQL.put(IRepositoryAccess.JobTimeUnit.years,
            "DATEADD(year, ?, CURRENT_TIMESTAMP)");
    
    // Every entry binds category, subcategory and short, then the offset in the key's unit.
    // JQ_NUMBER is not listed, so the database supplies it.
    QUEUE_NEW_JOB_RUNAFTER_DB2_SQL = new EnumMap<IRepositoryAccess.JobTimeUnit, String>(
            IRepositoryAccess.JobTimeUnit.class);

    QUEUE_NEW_JOB_RUNAFTER_DB2_SQL.put(IRepositoryAccess.JobTimeUnit.seconds,
            "INSERT INTO RAMSCHEMA.JOB_QUEUE(JQ_CATEGORY, JQ_SUBCATEGORY, JQ_SHORT, JQ_RUN_AFTER) VALUES(?, ?, ?, CURRENT TIMESTAMP + CAST(? AS INTEGER) SECONDS)");

    QUEUE_NEW_JOB_RUNAFTER_DB2_SQL.put(IRepositoryAccess.JobTimeUnit.minutes,
            "INSERT INTO RAMSCHEMA.JOB_QUEUE(JQ_CATEGORY, JQ_SUBCATEGORY, JQ_SHORT, JQ_RUN_AFTER) VALUES(?, ?, ?, CURRENT TIMESTAMP + CAST(? AS INTEGER) MINUTES)");

    QUEUE_NEW_JOB_RUNAFTER_DB2_SQL.put(IRepositoryAccess.JobTimeUnit.hours,
            "INSERT INTO RAMSCHEMA.JOB_QUEUE(JQ_CATEGORY, JQ_SUBCATEGORY, JQ_SHORT, JQ_RUN_AFTER) VALUES(?, ?, ?, CURRENT TIMESTAMP + CAST(? AS INTEGER) HOURS)");

    QUEUE_NEW_JOB_RUNAFTER_DB2_SQL.put(IRepositoryAccess.JobTimeUnit.days,
            "INSERT INTO RAMSCHEMA.JOB_QUEUE(JQ_CATEGORY, JQ_SUBCATEGORY, JQ_SHORT, JQ_RUN_AFTER) VALUES(?, ?, ?, CURRENT TIMESTAMP + CAST(? AS INTEGER) DAYS)");

    QUEUE_NEW_JOB_RUNAFTER_DB2_SQL.put(IRepositoryAccess.JobTimeUnit.months,
            "INSERT INTO RAMSCHEMA.JOB_QUEUE(JQ_CATEGORY, JQ_SUBCATEGORY, JQ_SHORT, JQ_RUN_AFTER) VALUES(?, ?, ?, CURRENT TIMESTAMP + CAST(? AS INTEGER) MONTHS)");

    QUEUE_NEW_JOB_RUNAFTER_DB2_SQL.put(IRepositoryAccess.JobTimeUnit.years,
            "INSERT INTO RAMSCHEMA.JOB_QUEUE(JQ_CATEGORY, JQ_SUBCATEGORY, JQ_SHORT, JQ_RUN_AFTER) VALUES(?, ?, ?, CURRENT TIMESTAMP + CAST(? AS INTEGER) YEARS)");
    
    QUEUE_NEW_SINGLETON_JOB_RUNAFTER_DB2_SQL = new EnumMap<IRepositoryAccess.JobTimeUnit, String>(
            IRepositoryAccess.JobTimeUnit.class);

    // Fixing JQ_NUMBER at 0 lets the JQ_NUMBER = 0 lookups find this row. Parameter order:
    // category, subcategory, short, amount.
    QUEUE_NEW_SINGLETON_JOB_RUNAFTER_DB2_SQL.put(IRepositoryAccess.JobTimeUnit.seconds,
            "INSERT INTO RAMSCHEMA.JOB_QUEUE(JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_SHORT, JQ_RUN_AFTER) VALUES(?, ?, 0, ?, CURRENT TIMESTAMP + CAST(? AS INTEGER) SECONDS)");

    QUEUE_NEW_SINGLETON_JOB_RUNAFTER_DB2_SQL.put(IRepositoryAccess.JobTimeUnit.minutes,
            "INSERT INTO RAMSCHEMA.JOB_QUEUE(JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_SHORT, JQ_RUN_AFTER) VALUES(?, ?, 0, ?, CURRENT TIMESTAMP + CAST(? AS INTEGER) MINUTES)");

    QUEUE_NEW_SINGLETON_JOB_RUNAFTER_DB2_SQL.put(IRepositoryAccess.JobTimeUnit.hours,
            "INSERT INTO RAMSCHEMA.JOB_QUEUE(JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_SHORT, JQ_RUN_AFTER) VALUES(?, ?, 0, ?, CURRENT TIMESTAMP + CAST(? AS INTEGER) HOURS)");

    QUEUE_NEW_SINGLETON_JOB_RUNAFTER_DB2_SQL.put(IRepositoryAccess.JobTimeUnit.days,
            "INSERT INTO RAMSCHEMA.JOB_QUEUE(JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_SHORT, JQ_RUN_AFTER) VALUES(?, ?, 0, ?, CURRENT TIMESTAMP + CAST(? AS INTEGER) DAYS)");

    QUEUE_NEW_SINGLETON_JOB_RUNAFTER_DB2_SQL.put(IRepositoryAccess.JobTimeUnit.months,
            "INSERT INTO RAMSCHEMA.JOB_QUEUE(JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_SHORT, JQ_RUN_AFTER) VALUES(?, ?, 0, ?, CURRENT TIMESTAMP + CAST(? AS INTEGER) MONTHS)");

    QUEUE_NEW_SINGLETON_JOB_RUNAFTER_DB2_SQL.put(IRepositoryAccess.JobTimeUnit.years,
            "INSERT INTO RAMSCHEMA.JOB_QUEUE(JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_SHORT, JQ_RUN_AFTER) VALUES(?, ?, 0, ?, CURRENT TIMESTAMP + CAST(? AS INTEGER) YEARS)");

    QUEUE_NEW_JOB_RUNAFTER_ORACLE_SQL = new EnumMap<IRepositoryAccess.JobTimeUnit, String>(
            IRepositoryAccess.JobTimeUnit.class);

    // JQ_NUMBER comes from the JQ_NUMBER_SEQ sequence here, while the DB2 and SQL Server inserts
    // leave it out for the database to fill. Parameters: category, subcategory, short, amount,
    // unit name.
    QUEUE_NEW_JOB_RUNAFTER_ORACLE_SQL.put(IRepositoryAccess.JobTimeUnit.seconds,
            "INSERT INTO RAMSCHEMA.JOB_QUEUE(JQ_NUMBER, JQ_CATEGORY, JQ_SUBCATEGORY, JQ_SHORT, JQ_RUN_AFTER) VALUES(RAMSCHEMA.JQ_NUMBER_SEQ.NEXTVAL, ?, ?, ?, LOCALTIMESTAMP + NUMTODSINTERVAL(?, ?))");

    // Minutes, hours and days reuse the seconds text because the unit name is a bound value.
    QUEUE_NEW_JOB_RUNAFTER_ORACLE_SQL.put(IRepositoryAccess.JobTimeUnit.minutes,
            QUEUE_NEW_JOB_RUNAFTER_ORACLE_SQL.get(IRepositoryAccess.JobTimeUnit.seconds));

    QUEUE_NEW_JOB_RUNAFTER_ORACLE_SQL.put(IRepositoryAccess.JobTimeUnit.hours,
            QUEUE_NEW_JOB_RUNAFTER_ORACLE_SQL.get(IRepositoryAccess.JobTimeUnit.seconds));

    QUEUE_NEW_JOB_RUNAFTER_ORACLE_SQL.put(IRepositoryAccess.JobTimeUnit.days,
            QUEUE_NEW_JOB_RUNAFTER_ORACLE_SQL.get(IRepositoryAccess.JobTimeUnit.seconds));

    // Months and years take a precomputed run-after timestamp as the fourth parameter, for the
    // same reason as the Oracle date-add fragments.
    QUEUE_NEW_JOB_RUNAFTER_ORACLE_SQL.put(IRepositoryAccess.JobTimeUnit.months,
            "INSERT INTO RAMSCHEMA.JOB_QUEUE(JQ_NUMBER, JQ_CATEGORY, JQ_SUBCATEGORY, JQ_SHORT, JQ_RUN_AFTER) VALUES(RAMSCHEMA.JQ_NUMBER_SEQ.NEXTVAL, ?, ?, ?, ?)");

    QUEUE_NEW_JOB_RUNAFTER_ORACLE_SQL.put(IRepositoryAccess.JobTimeUnit.years,
            QUEUE_NEW_JOB_RUNAFTER_ORACLE_SQL.get(IRepositoryAccess.JobTimeUnit.months));
    
    QUEUE_NEW_SINGLETON_JOB_RUNAFTER_ORACLE_SQL = new EnumMap<IRepositoryAccess.JobTimeUnit, String>(
            IRepositoryAccess.JobTimeUnit.class);

    // Singleton rows always carry JQ_NUMBER 0, which is what the singleton queries filter on. This
    // insert does not touch the sequence.
    QUEUE_NEW_SINGLETON_JOB_RUNAFTER_ORACLE_SQL.put(IRepositoryAccess.JobTimeUnit.seconds,
            "INSERT INTO RAMSCHEMA.JOB_QUEUE(JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_SHORT, JQ_RUN_AFTER) VALUES(?, ?, 0, ?, LOCALTIMESTAMP + NUMTODSINTERVAL(?, ?))");

    QUEUE_NEW_SINGLETON_JOB_RUNAFTER_ORACLE_SQL.put(IRepositoryAccess.JobTimeUnit.minutes,
            QUEUE_NEW_SINGLETON_JOB_RUNAFTER_ORACLE_SQL.get(IRepositoryAccess.JobTimeUnit.seconds));

    QUEUE_NEW_SINGLETON_JOB_RUNAFTER_ORACLE_SQL.put(IRepositoryAccess.JobTimeUnit.hours,
            QUEUE_NEW_SINGLETON_JOB_RUNAFTER_ORACLE_SQL.get(IRepositoryAccess.JobTimeUnit.seconds));

    QUEUE_NEW_SINGLETON_JOB_RUNAFTER_ORACLE_SQL.put(IRepositoryAccess.JobTimeUnit.days,
            QUEUE_NEW_SINGLETON_JOB_RUNAFTER_ORACLE_SQL.get(IRepositoryAccess.JobTimeUnit.seconds));

    QUEUE_NEW_SINGLETON_JOB_RUNAFTER_ORACLE_SQL.put(IRepositoryAccess.JobTimeUnit.months,
            "INSERT INTO RAMSCHEMA.JOB_QUEUE(JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_SHORT, JQ_RUN_AFTER) VALUES(?, ?, 0, ?, ?)");

    QUEUE_NEW_SINGLETON_JOB_RUNAFTER_ORACLE_SQL.put(IRepositoryAccess.JobTimeUnit.years,
            QUEUE_NEW_SINGLETON_JOB_RUNAFTER_ORACLE_SQL.get(IRepositoryAccess.JobTimeUnit.months));
        
    // Same parameter order as DB2: category, subcategory, short, amount.
    QUEUE_NEW_JOB_RUNAFTER_SQLSERVER_SQL = new EnumMap<IRepositoryAccess.JobTimeUnit, String>(
            IRepositoryAccess.JobTimeUnit.class);

    QUEUE_NEW_JOB_RUNAFTER_SQLSERVER_SQL.put(IRepositoryAccess.JobTimeUnit.seconds,
            "INSERT INTO RAMSCHEMA.JOB_QUEUE(JQ_CATEGORY, JQ_SUBCATEGORY, JQ_SHORT, JQ_RUN_AFTER) VALUES(?, ?, ?, DATEADD(second, ?, CURRENT_TIMESTAMP))");

    QUEUE_NEW_JOB_RUNAFTER_SQLSERVER_SQL.put(IRepositoryAccess.JobTimeUnit.minutes,
            "INSERT INTO RAMSCHEMA.JOB_QUEUE(JQ_CATEGORY, JQ_SUBCATEGORY, JQ_SHORT, JQ_RUN_AFTER) VALUES(?, ?, ?, DATEADD(minute, ?, CURRENT_TIMESTAMP))");

    QUEUE_NEW_JOB_RUNAFTER_SQLSERVER_SQL.put(IRepositoryAccess.JobTimeUnit.hours,
            "INSERT INTO RAMSCHEMA.JOB_QUEUE(JQ_CATEGORY, JQ_SUBCATEGORY, JQ_SHORT, JQ_RUN_AFTER) VALUES(?, ?, ?, DATEADD(hour, ?, CURRENT_TIMESTAMP))");

    QUEUE_NEW_JOB_RUNAFTER_SQLSERVER_SQL.put(IRepositoryAccess.JobTimeUnit.days,
            "INSERT INTO RAMSCHEMA.JOB_QUEUE(JQ_CATEGORY, JQ_SUBCATEGORY, JQ_SHORT, JQ_RUN_AFTER) VALUES(?, ?, ?, DATEADD(day, ?, CURRENT_TIMESTAMP))");

    QUEUE_NEW_JOB_RUNAFTER_SQLSERVER_SQL.put(IRepositoryAccess.JobTimeUnit.months,
            "INSERT INTO RAMSCHEMA.JOB_QUEUE(JQ_CATEGORY, JQ_SUBCATEGORY, JQ_SHORT, JQ_RUN_AFTER) VALUES(?, ?, ?, DATEADD(month, ?, CURRENT_TIMESTAMP))");

    QUEUE_NEW_JOB_RUNAFTER_SQLSERVER_SQL.put(IRepositoryAccess.JobTimeUnit.years,
            "INSERT INTO RAMSCHEMA.JOB_QUEUE(JQ_CATEGORY, JQ_SUBCATEGORY, JQ_SHORT, JQ_RUN_AFTER) VALUES(?, ?, ?, DATEADD(year, ?, CURRENT_TIMESTAMP))");
    
    QUEUE_NEW_SINGLETON_JOB_RUNAFTER_SQLSERVER_SQL = new EnumMap<IRepositoryAccess.JobTimeUnit, String>(
            IRepositoryAccess.JobTimeUnit.class);

    QUEUE_NEW_SINGLETON_JOB_RUNAFTER_SQLSERVER_SQL.put(IRepositoryAccess.JobTimeUnit.seconds,
            "INSERT INTO RAMSCHEMA.JOB_QUEUE(JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_SHORT, JQ_RUN_AFTER) VALUES(?, ?, 0, ?, DATEADD(second, ?, CURRENT_TIMESTAMP))");

    QUEUE_NEW_SINGLETON_JOB_RUNAFTER_SQLSERVER_SQL.put(IRepositoryAccess.JobTimeUnit.minutes,
            "INSERT INTO RAMSCHEMA.JOB_QUEUE(JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_SHORT, JQ_RUN_AFTER) VALUES(?, ?, 0, ?, DATEADD(minute, ?, CURRENT_TIMESTAMP))");

    QUEUE_NEW_SINGLETON_JOB_RUNAFTER_SQLSERVER_SQL.put(IRepositoryAccess.JobTimeUnit.hours,
            "INSERT INTO RAMSCHEMA.JOB_QUEUE(JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_SHORT, JQ_RUN_AFTER) VALUES(?, ?, 0, ?, DATEADD(hour, ?, CURRENT_TIMESTAMP))");

    QUEUE_NEW_SINGLETON_JOB_RUNAFTER_SQLSERVER_SQL.put(IRepositoryAccess.JobTimeUnit.days,
            "INSERT INTO RAMSCHEMA.JOB_QUEUE(JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_SHORT, JQ_RUN_AFTER) VALUES(?, ?, 0, ?, DATEADD(day, ?, CURRENT_TIMESTAMP))");

    QUEUE_NEW_SINGLETON_JOB_RUNAFTER_SQLSERVER_SQL.put(IRepositoryAccess.JobTimeUnit.months,
            "INSERT INTO RAMSCHEMA.JOB_QUEUE(JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_SHORT, JQ_RUN_AFTER) VALUES(?, ?, 0, ?, DATEADD(month, ?, CURRENT_TIMESTAMP))");

    QUEUE_NEW_SINGLETON_JOB_RUNAFTER_SQLSERVER_SQL.put(IRepositoryAccess.JobTimeUnit.years,
            "INSERT INTO RAMSCHEMA.JOB_QUEUE(JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_SHORT, JQ_RUN_AFTER) VALUES(?, ?, 0, ?, DATEADD(year, ?, CURRENT_TIMESTAMP))");
    
    // The SQL Server stale maps hold only seconds through days, so a lookup for months or years
    // returns null from the EnumMap.
    QUERY_JOB_STALE_SQLSERVER_SQL = new EnumMap<IRepositoryAccess.JobTimeUnit, String>(
            IRepositoryAccess.JobTimeUnit.class);

    // DATEDIFF counts unit boundaries crossed, not time elapsed. Take the minute unit with a
    // threshold of 5: progress stamped at 10:00:59 counts as 5 at 10:05:00, after only 4 minutes 1
    // second. A row with null JQ_PROGRESS is eligible as soon as JQ_RUN_AFTER has passed. TOP(1)
    // with the ordering picks the earliest due row. Parameters: category, then threshold.
    QUERY_JOB_STALE_SQLSERVER_SQL.put(IRepositoryAccess.JobTimeUnit.seconds,
            "SELECT TOP(1) JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_COLLISION, JQ_SERVER, JQ_SHORT, JQ_PROGRESS, JQ_RUN_AFTER FROM RAMSCHEMA.JOB_QUEUE WHERE JQ_CATEGORY = ? AND JQ_RUN_AFTER < CURRENT_TIMESTAMP AND (JQ_PROGRESS IS NULL OR DATEDIFF(second, JQ_PROGRESS, CURRENT_TIMESTAMP) >= ? ) ORDER BY JQ_RUN_AFTER");

    QUERY_JOB_STALE_SQLSERVER_SQL.put(IRepositoryAccess.JobTimeUnit.minutes,
            "SELECT TOP(1) JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_COLLISION, JQ_SERVER, JQ_SHORT, JQ_PROGRESS, JQ_RUN_AFTER FROM RAMSCHEMA.JOB_QUEUE WHERE JQ_CATEGORY = ? AND JQ_RUN_AFTER < CURRENT_TIMESTAMP AND (JQ_PROGRESS IS NULL OR DATEDIFF(minute, JQ_PROGRESS, CURRENT_TIMESTAMP) >= ? ) ORDER BY JQ_RUN_AFTER");

    QUERY_JOB_STALE_SQLSERVER_SQL.put(IRepositoryAccess.JobTimeUnit.hours,
            "SELECT TOP(1) JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_COLLISION, JQ_SERVER, JQ_SHORT, JQ_PROGRESS, JQ_RUN_AFTER FROM RAMSCHEMA.JOB_QUEUE WHERE JQ_CATEGORY = ? AND JQ_RUN_AFTER < CURRENT_TIMESTAMP AND (JQ_PROGRESS IS NULL OR DATEDIFF(hour, JQ_PROGRESS, CURRENT_TIMESTAMP) >= ? ) ORDER BY JQ_RUN_AFTER");

    QUERY_JOB_STALE_SQLSERVER_SQL.put(IRepositoryAccess.JobTimeUnit.days,
            "SELECT TOP(1) JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_COLLISION, JQ_SERVER, JQ_SHORT, JQ_PROGRESS, JQ_RUN_AFTER FROM RAMSCHEMA.JOB_QUEUE WHERE JQ_CATEGORY = ? AND JQ_RUN_AFTER < CURRENT_TIMESTAMP AND (JQ_PROGRESS IS NULL OR DATEDIFF(day, JQ_PROGRESS, CURRENT_TIMESTAMP) >= ? ) ORDER BY JQ_RUN_AFTER");
    
    QUERY_JOBS_STALE_SQLSERVER_SQL = new EnumMap<IRepositoryAccess.JobTimeUnit, String>(
            IRepositoryAccess.JobTimeUnit.class);

    // The threshold marker sits in the select list, so it is bound first and the category second.
    // The ninth column is 'STALE' when progress is at least the threshold old. It is NULL
    // otherwise, including for rows with no progress at all. Every row of the category is
    // returned, due or not.
    QUERY_JOBS_STALE_SQLSERVER_SQL.put(IRepositoryAccess.JobTimeUnit.seconds,
            "SELECT JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_COLLISION, JQ_SERVER, JQ_SHORT, JQ_PROGRESS, JQ_RUN_AFTER, CASE WHEN JQ_PROGRESS IS NOT NULL AND DATEDIFF(second, JQ_PROGRESS, CURRENT_TIMESTAMP) >= ?  THEN 'STALE' END FROM RAMSCHEMA.JOB_QUEUE WHERE JQ_CATEGORY = ? ORDER BY JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER");

    QUERY_JOBS_STALE_SQLSERVER_SQL.put(IRepositoryAccess.JobTimeUnit.minutes,
            "SELECT JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_COLLISION, JQ_SERVER, JQ_SHORT, JQ_PROGRESS, JQ_RUN_AFTER, CASE WHEN JQ_PROGRESS IS NOT NULL AND DATEDIFF(minute, JQ_PROGRESS, CURRENT_TIMESTAMP) >= ?  THEN 'STALE' END FROM RAMSCHEMA.JOB_QUEUE WHERE JQ_CATEGORY = ? ORDER BY JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER");

    QUERY_JOBS_STALE_SQLSERVER_SQL.put(IRepositoryAccess.JobTimeUnit.hours,
            "SELECT JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_COLLISION, JQ_SERVER, JQ_SHORT, JQ_PROGRESS, JQ_RUN_AFTER, CASE WHEN JQ_PROGRESS IS NOT NULL AND DATEDIFF(hour, JQ_PROGRESS, CURRENT_TIMESTAMP) >= ?  THEN 'STALE' END FROM RAMSCHEMA.JOB_QUEUE WHERE JQ_CATEGORY = ? ORDER BY JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER");

    QUERY_JOBS_STALE_SQLSERVER_SQL.put(IRepositoryAccess.JobTimeUnit.days,
            "SELECT JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_COLLISION, JQ_SERVER, JQ_SHORT, JQ_PROGRESS, JQ_RUN_AFTER, CASE WHEN JQ_PROGRESS IS NOT NULL AND DATEDIFF(day, JQ_PROGRESS, CURRENT_TIMESTAMP) >= ?  THEN 'STALE' END FROM RAMSCHEMA.JOB_QUEUE WHERE JQ_CATEGORY = ? ORDER BY JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER");
    
    QUERY_JOBS_STALE_SUBCAT_SQLSERVER_SQL = new EnumMap<IRepositoryAccess.JobTimeUnit, String>(
            IRepositoryAccess.JobTimeUnit.class);

    // Same as the category-wide listing, with an exact subcategory as the third parameter.
    QUERY_JOBS_STALE_SUBCAT_SQLSERVER_SQL.put(IRepositoryAccess.JobTimeUnit.seconds,
            "SELECT JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_COLLISION, JQ_SERVER, JQ_SHORT, JQ_PROGRESS, JQ_RUN_AFTER, CASE WHEN JQ_PROGRESS IS NOT NULL AND DATEDIFF(second, JQ_PROGRESS, CURRENT_TIMESTAMP) >= ?  THEN 'STALE' END FROM RAMSCHEMA.JOB_QUEUE WHERE JQ_CATEGORY = ? AND JQ_SUBCATEGORY = ? ORDER BY JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER");

    QUERY_JOBS_STALE_SUBCAT_SQLSERVER_SQL.put(IRepositoryAccess.JobTimeUnit.minutes,
            "SELECT JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_COLLISION, JQ_SERVER, JQ_SHORT, JQ_PROGRESS, JQ_RUN_AFTER, CASE WHEN JQ_PROGRESS IS NOT NULL AND DATEDIFF(minute, JQ_PROGRESS, CURRENT_TIMESTAMP) >= ?  THEN 'STALE' END FROM RAMSCHEMA.JOB_QUEUE WHERE JQ_CATEGORY = ? AND JQ_SUBCATEGORY = ? ORDER BY JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER");

    QUERY_JOBS_STALE_SUBCAT_SQLSERVER_SQL.put(IRepositoryAccess.JobTimeUnit.hours,
            "SELECT JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_COLLISION, JQ_SERVER, JQ_SHORT, JQ_PROGRESS, JQ_RUN_AFTER, CASE WHEN JQ_PROGRESS IS NOT NULL AND DATEDIFF(hour, JQ_PROGRESS, CURRENT_TIMESTAMP) >= ?  THEN 'STALE' END FROM RAMSCHEMA.JOB_QUEUE WHERE JQ_CATEGORY = ? AND JQ_SUBCATEGORY = ? ORDER BY JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER");

    QUERY_JOBS_STALE_SUBCAT_SQLSERVER_SQL.put(IRepositoryAccess.JobTimeUnit.days,
            "SELECT JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_COLLISION, JQ_SERVER, JQ_SHORT, JQ_PROGRESS, JQ_RUN_AFTER, CASE WHEN JQ_PROGRESS IS NOT NULL AND DATEDIFF(day, JQ_PROGRESS, CURRENT_TIMESTAMP) >= ?  THEN 'STALE' END FROM RAMSCHEMA.JOB_QUEUE WHERE JQ_CATEGORY = ? AND JQ_SUBCATEGORY = ? ORDER BY JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER");
    
    QUERY_SINGLETON_STALE_SQLSERVER_SQL = new EnumMap<IRepositoryAccess.JobTimeUnit, String>(
            IRepositoryAccess.JobTimeUnit.class);

    // Reads the single JQ_NUMBER 0 row of a category and subcategory. Parameters: threshold,
    // category, subcategory. Returns no row when that singleton is absent.
    QUERY_SINGLETON_STALE_SQLSERVER_SQL.put(IRepositoryAccess.JobTimeUnit.seconds,
            "SELECT JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_COLLISION, JQ_SERVER, JQ_SHORT, JQ_PROGRESS, JQ_RUN_AFTER, CASE WHEN JQ_PROGRESS IS NOT NULL AND DATEDIFF(second, JQ_PROGRESS, CURRENT_TIMESTAMP) >= ?  THEN 'STALE' END FROM RAMSCHEMA.JOB_QUEUE WHERE JQ_CATEGORY = ? AND JQ_SUBCATEGORY = ? AND JQ_NUMBER = 0");

    QUERY_SINGLETON_STALE_SQLSERVER_SQL.put(IRepositoryAccess.JobTimeUnit.minutes,
            "SELECT JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_COLLISION, JQ_SERVER, JQ_SHORT, JQ_PROGRESS, JQ_RUN_AFTER, CASE WHEN JQ_PROGRESS IS NOT NULL AND DATEDIFF(minute, JQ_PROGRESS, CURRENT_TIMESTAMP) >= ?  THEN 'STALE' END FROM RAMSCHEMA.JOB_QUEUE WHERE JQ_CATEGORY = ? AND JQ_SUBCATEGORY = ? AND JQ_NUMBER = 0");

    QUERY_SINGLETON_STALE_SQLSERVER_SQL.put(IRepositoryAccess.JobTimeUnit.hours,
            "SELECT JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_COLLISION, JQ_SERVER, JQ_SHORT, JQ_PROGRESS, JQ_RUN_AFTER, CASE WHEN JQ_PROGRESS IS NOT NULL AND DATEDIFF(hour, JQ_PROGRESS, CURRENT_TIMESTAMP) >= ?  THEN 'STALE' END FROM RAMSCHEMA.JOB_QUEUE WHERE JQ_CATEGORY = ? AND JQ_SUBCATEGORY = ? AND JQ_NUMBER = 0");

    QUERY_SINGLETON_STALE_SQLSERVER_SQL.put(IRepositoryAccess.JobTimeUnit.days,
            "SELECT JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_COLLISION, JQ_SERVER, JQ_SHORT, JQ_PROGRESS, JQ_RUN_AFTER, CASE WHEN JQ_PROGRESS IS NOT NULL AND DATEDIFF(day, JQ_PROGRESS, CURRENT_TIMESTAMP) >= ?  THEN 'STALE' END FROM RAMSCHEMA.JOB_QUEUE WHERE JQ_CATEGORY = ? AND JQ_SUBCATEGORY = ? AND JQ_NUMBER = 0");
    
    QUERY_JOB_SINGLETON_NEXT_SQLSERVER_SQL = new EnumMap<IRepositoryAccess.JobTimeUnit, String>(
            IRepositoryAccess.JobTimeUnit.class);

    // Parameters: category, threshold, subcategory. A row matches only when it is already due and
    // its progress is null or at least the threshold old.
    QUERY_JOB_SINGLETON_NEXT_SQLSERVER_SQL.put(IRepositoryAccess.JobTimeUnit.seconds,
            "SELECT JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_COLLISION, JQ_SERVER, JQ_SHORT, JQ_PROGRESS, JQ_RUN_AFTER FROM RAMSCHEMA.JOB_QUEUE WHERE JQ_CATEGORY = ? AND JQ_RUN_AFTER < CURRENT_TIMESTAMP AND JQ_NUMBER = 0 AND (JQ_PROGRESS IS NULL OR DATEDIFF(second, JQ_PROGRESS, CURRENT_TIMESTAMP) >= ? ) AND JQ_SUBCATEGORY = ? AND JQ_NUMBER = 0");

    QUERY_JOB_SINGLETON_NEXT_SQLSERVER_SQL.put(IRepositoryAccess.JobTimeUnit.minutes,
            "SELECT JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_COLLISION, JQ_SERVER, JQ_SHORT, JQ_PROGRESS, JQ_RUN_AFTER FROM RAMSCHEMA.JOB_QUEUE WHERE JQ_CATEGORY = ? AND JQ_RUN_AFTER < CURRENT_TIMESTAMP AND JQ_NUMBER = 0 AND (JQ_PROGRESS IS NULL OR DATEDIFF(minute, JQ_PROGRESS, CURRENT_TIMESTAMP) >= ? ) AND JQ_SUBCATEGORY = ? AND JQ_NUMBER = 0");

    QUERY_JOB_SINGLETON_NEXT_SQLSERVER_SQL.put(IRepositoryAccess.JobTimeUnit.hours,
            "SELECT JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_COLLISION, JQ_SERVER, JQ_SHORT, JQ_PROGRESS, JQ_RUN_AFTER FROM RAMSCHEMA.JOB_QUEUE WHERE JQ_CATEGORY = ? AND JQ_RUN_AFTER < CURRENT_TIMESTAMP AND JQ_NUMBER = 0 AND (JQ_PROGRESS IS NULL OR DATEDIFF(hour, JQ_PROGRESS, CURRENT_TIMESTAMP) >= ? ) AND JQ_SUBCATEGORY = ? AND JQ_NUMBER = 0");

    QUERY_JOB_SINGLETON_NEXT_SQLSERVER_SQL.put(IRepositoryAccess.JobTimeUnit.days,
            "SELECT JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_COLLISION, JQ_SERVER, JQ_SHORT, JQ_PROGRESS, JQ_RUN_AFTER FROM RAMSCHEMA.JOB_QUEUE WHERE JQ_CATEGORY = ? AND JQ_RUN_AFTER < CURRENT_TIMESTAMP AND JQ_NUMBER = 0 AND (JQ_PROGRESS IS NULL OR DATEDIFF(day, JQ_PROGRESS, CURRENT_TIMESTAMP) >= ? ) AND JQ_SUBCATEGORY = ? AND JQ_NUMBER = 0");
    
    QUERY_JOB_PAST_DB2_SQL = new EnumMap<IRepositoryAccess.JobTimeUnit, String>(
            IRepositoryAccess.JobTimeUnit.class);

    // Parameters: category, DB2 interval code for TIMESTAMPDIFF, staleness threshold, run-after
    // offset. TIMESTAMPDIFF works on the character form of the timestamp difference. Its result is
    // an estimate that treats a month as 30 days and a year as 365, so month and year thresholds
    // are approximate. A row qualifies only when JQ_RUN_AFTER is at least the offset in the past.
    // FETCH FIRST ROW ONLY returns the oldest such row.
    QUERY_JOB_PAST_DB2_SQL.put(IRepositoryAccess.JobTimeUnit.seconds,
            "SELECT JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_COLLISION, JQ_SERVER, JQ_SHORT, JQ_PROGRESS, JQ_RUN_AFTER FROM RAMSCHEMA.JOB_QUEUE WHERE JQ_CATEGORY = ? AND (JQ_PROGRESS IS NULL OR TIMESTAMPDIFF(CAST(? AS INT), CHAR(CURRENT TIMESTAMP - JQ_PROGRESS)) >= ?) AND JQ_RUN_AFTER <= (CURRENT_TIMESTAMP - CAST(? AS INTEGER) SECONDS) ORDER BY JQ_RUN_AFTER FETCH FIRST ROW ONLY");

    QUERY_JOB_PAST_DB2_SQL.put(IRepositoryAccess.JobTimeUnit.minutes,
            "SELECT JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_COLLISION, JQ_SERVER, JQ_SHORT, JQ_PROGRESS, JQ_RUN_AFTER FROM RAMSCHEMA.JOB_QUEUE WHERE JQ_CATEGORY = ? AND (JQ_PROGRESS IS NULL OR TIMESTAMPDIFF(CAST(? AS INT), CHAR(CURRENT TIMESTAMP - JQ_PROGRESS)) >= ?) AND JQ_RUN_AFTER <= (CURRENT_TIMESTAMP - CAST(? AS INTEGER) MINUTES) ORDER BY JQ_RUN_AFTER FETCH FIRST ROW ONLY");

    QUERY_JOB_PAST_DB2_SQL.put(IRepositoryAccess.JobTimeUnit.hours,
            "SELECT JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_COLLISION, JQ_SERVER, JQ_SHORT, JQ_PROGRESS, JQ_RUN_AFTER FROM RAMSCHEMA.JOB_QUEUE WHERE JQ_CATEGORY = ? AND (JQ_PROGRESS IS NULL OR TIMESTAMPDIFF(CAST(? AS INT), CHAR(CURRENT TIMESTAMP - JQ_PROGRESS)) >= ?) AND JQ_RUN_AFTER <= (CURRENT_TIMESTAMP - CAST(? AS INTEGER) HOURS) ORDER BY JQ_RUN_AFTER FETCH FIRST ROW ONLY");

    QUERY_JOB_PAST_DB2_SQL.put(IRepositoryAccess.JobTimeUnit.days,
            "SELECT JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_COLLISION, JQ_SERVER, JQ_SHORT, JQ_PROGRESS, JQ_RUN_AFTER FROM RAMSCHEMA.JOB_QUEUE WHERE JQ_CATEGORY = ? AND (JQ_PROGRESS IS NULL OR TIMESTAMPDIFF(CAST(? AS INT), CHAR(CURRENT TIMESTAMP - JQ_PROGRESS)) >= ?) AND JQ_RUN_AFTER <= (CURRENT_TIMESTAMP - CAST(? AS INTEGER) DAYS) ORDER BY JQ_RUN_AFTER FETCH FIRST ROW ONLY");

    QUERY_JOB_PAST_DB2_SQL.put(IRepositoryAccess.JobTimeUnit.months,
            "SELECT JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_COLLISION, JQ_SERVER, JQ_SHORT, JQ_PROGRESS, JQ_RUN_AFTER FROM RAMSCHEMA.JOB_QUEUE WHERE JQ_CATEGORY = ? AND (JQ_PROGRESS IS NULL OR TIMESTAMPDIFF(CAST(? AS INT), CHAR(CURRENT TIMESTAMP - JQ_PROGRESS)) >= ?) AND JQ_RUN_AFTER <= (CURRENT_TIMESTAMP - CAST(? AS INTEGER) MONTHS) ORDER BY JQ_RUN_AFTER FETCH FIRST ROW ONLY");

    QUERY_JOB_PAST_DB2_SQL.put(IRepositoryAccess.JobTimeUnit.years,
            "SELECT JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_COLLISION, JQ_SERVER, JQ_SHORT, JQ_PROGRESS, JQ_RUN_AFTER FROM RAMSCHEMA.JOB_QUEUE WHERE JQ_CATEGORY = ? AND (JQ_PROGRESS IS NULL OR TIMESTAMPDIFF(CAST(? AS INT), CHAR(CURRENT TIMESTAMP - JQ_PROGRESS)) >= ?) AND JQ_RUN_AFTER <= (CURRENT_TIMESTAMP - CAST(? AS INTEGER) YEARS) ORDER BY JQ_RUN_AFTER FETCH FIRST ROW ONLY");
    
    QUERY_JOB_PAST_ORACLE_SQL = new EnumMap<IRepositoryAccess.JobTimeUnit, String>(
            IRepositoryAccess.JobTimeUnit.class);

    // Parameters: category, staleness amount and unit name, then run-after amount and unit name.
    // Because the unit name is bound, the one text serves seconds through days. No row limit is
    // applied, so every match comes back, oldest first.
    QUERY_JOB_PAST_ORACLE_SQL.put(IRepositoryAccess.JobTimeUnit.seconds,
            "SELECT JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_COLLISION, JQ_SERVER, JQ_SHORT, JQ_PROGRESS, JQ_RUN_AFTER FROM RAMSCHEMA.JOB_QUEUE WHERE JQ_CATEGORY = ? AND (JQ_PROGRESS IS NULL OR (LOCALTIMESTAMP - JQ_PROGRESS) >= NUMTODSINTERVAL(?, ?)) AND JQ_RUN_AFTER <= (LOCALTIMESTAMP - NUMTODSINTERVAL(?, ?)) ORDER BY JQ_RUN_AFTER");

    QUERY_JOB_PAST_ORACLE_SQL.put(IRepositoryAccess.JobTimeUnit.minutes,
            QUERY_JOB_PAST_ORACLE_SQL.get(IRepositoryAccess.JobTimeUnit.seconds));

    QUERY_JOB_PAST_ORACLE_SQL.put(IRepositoryAccess.JobTimeUnit.hours,
            QUERY_JOB_PAST_ORACLE_SQL.get(IRepositoryAccess.JobTimeUnit.seconds));

    QUERY_JOB_PAST_ORACLE_SQL.put(IRepositoryAccess.JobTimeUnit.days,
            QUERY_JOB_PAST_ORACLE_SQL.get(IRepositoryAccess.JobTimeUnit.seconds));

    // Staleness still uses a day-to-second interval. The run-after bound, the fourth parameter, is
    // a timestamp computed before the call.
    QUERY_JOB_PAST_ORACLE_SQL.put(IRepositoryAccess.JobTimeUnit.months,
            "SELECT JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_COLLISION, JQ_SERVER, JQ_SHORT, JQ_PROGRESS, JQ_RUN_AFTER FROM RAMSCHEMA.JOB_QUEUE WHERE JQ_CATEGORY = ? AND (JQ_PROGRESS IS NULL OR (LOCALTIMESTAMP - JQ_PROGRESS) >= NUMTODSINTERVAL(?, ?)) AND JQ_RUN_AFTER<= ? ORDER BY JQ_RUN_AFTER");

    QUERY_JOB_PAST_ORACLE_SQL.put(IRepositoryAccess.JobTimeUnit.years,
            QUERY_JOB_PAST_ORACLE_SQL.get(IRepositoryAccess.JobTimeUnit.months));
    
    // The outer key is the unit of the staleness threshold and the inner key the unit of the
    // run-after offset, four by six for 24 statements. Look up the outer key first; months and
    // years have no outer entry.
    QUERY_JOB_PAST_SQLSERVER_SQL = new EnumMap<IRepositoryAccess.JobTimeUnit, Map<IRepositoryAccess.JobTimeUnit, String>>(
            IRepositoryAccess.JobTimeUnit.class);
    
    // Each outer put stores the new inner map before it is filled. The puts that follow land in
    // the same object the outer map already holds.
    Map<IRepositoryAccess.JobTimeUnit, String> map;
    // One shared prefix per staleness unit. Each inner entry appends the run-after test and the
    // ordering. Parameters: category, threshold, then run-after offset.
    String staleSeconds = "SELECT TOP(1) JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_COLLISION, JQ_SERVER, JQ_SHORT, JQ_PROGRESS, JQ_RUN_AFTER FROM RAMSCHEMA.JOB_QUEUE WHERE JQ_CATEGORY = ? AND (JQ_PROGRESS IS NULL OR DATEDIFF(second, JQ_PROGRESS, CURRENT_TIMESTAMP) >= ? )";
    String staleMinutes = "SELECT TOP(1) JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_COLLISION, JQ_SERVER, JQ_SHORT, JQ_PROGRESS, JQ_RUN_AFTER FROM RAMSCHEMA.JOB_QUEUE WHERE JQ_CATEGORY = ? AND (JQ_PROGRESS IS NULL OR DATEDIFF(minute, JQ_PROGRESS, CURRENT_TIMESTAMP) >= ? )";
    String staleHours = "SELECT TOP(1) JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_COLLISION, JQ_SERVER, JQ_SHORT, JQ_PROGRESS, JQ_RUN_AFTER FROM RAMSCHEMA.JOB_QUEUE WHERE JQ_CATEGORY = ? AND (JQ_PROGRESS IS NULL OR DATEDIFF(hour, JQ_PROGRESS, CURRENT_TIMESTAMP) >= ? )";
    String staleDays = "SELECT TOP(1) JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_COLLISION, JQ_SERVER, JQ_SHORT, JQ_PROGRESS, JQ_RUN_AFTER FROM RAMSCHEMA.JOB_QUEUE WHERE JQ_CATEGORY = ? AND (JQ_PROGRESS IS NULL OR DATEDIFF(day, JQ_PROGRESS, CURRENT_TIMESTAMP) >= ? )";
    
    QUERY_JOB_PAST_SQLSERVER_SQL.put(IRepositoryAccess.JobTimeUnit.seconds,
            map = new EnumMap<IRepositoryAccess.JobTimeUnit, String>(
                    IRepositoryAccess.JobTimeUnit.class));
    // DATEADD adds the bound offset to now, so a row matches when JQ_RUN_AFTER is at or before now
    // plus that amount. A negative offset reaches into the past, as the DB2 subtraction does with
    // a positive one.
    map.put(IRepositoryAccess.JobTimeUnit.seconds, new StringBuilder(staleSeconds)
            .append(" AND ").append("JQ_RUN_AFTER <= DATEADD(second, ?, CURRENT_TIMESTAMP)")
            .append(" ORDER BY ").append("JQ_RUN_AFTER").toString());
    map.put(IRepositoryAccess.JobTimeUnit.minutes, new StringBuilder(staleSeconds)
            .append(" AND ").append("JQ_RUN_AFTER <= DATEADD(minute, ?, CURRENT_TIMESTAMP)")
            .append(" ORDER BY ").append("JQ_RUN_AFTER").toString());
    map.put(IRepositoryAccess.JobTimeUnit.hours, new StringBuilder(staleSeconds).append(" AND ")
            .append("JQ_RUN_AFTER <= DATEADD(hour, ?, CURRENT_TIMESTAMP)").append(" ORDER BY ")
            .append("JQ_RUN_AFTER").toString());
    map.put(IRepositoryAccess.JobTimeUnit.days, new StringBuilder(staleSeconds)
            .append(" AND ").append("JQ_RUN_AFTER <= DATEADD(day, ?, CURRENT_TIMESTAMP)")
            .append(" ORDER BY ").append("JQ_RUN_AFTER").toString());
    map.put(IRepositoryAccess.JobTimeUnit.months, new StringBuilder(staleSeconds)
            .append(" AND ").append("JQ_RUN_AFTER <= DATEADD(month, ?, CURRENT_TIMESTAMP)")
            .append(" ORDER BY ").append("JQ_RUN_AFTER").toString());
    map.put(IRepositoryAccess.JobTimeUnit.years, new StringBuilder(staleSeconds)
            .append(" AND ").append("JQ_RUN_AFTER <= DATEADD(year, ?, CURRENT_TIMESTAMP)")
            .append(" ORDER BY ").append("JQ_RUN_AFTER").toString());
    
    QUERY_JOB_PAST_SQLSERVER_SQL.put(IRepositoryAccess.JobTimeUnit.minutes,
            map = new EnumMap<IRepositoryAccess.JobTimeUnit, String>(
                    IRepositoryAccess.JobTimeUnit.class));
    map.put(IRepositoryAccess.JobTimeUnit.seconds, new StringBuilder(staleMinutes)
            .append(" AND ").append("JQ_RUN_AFTER <= DATEADD(second, ?, CURRENT_TIMESTAMP)")
            .append(" ORDER BY ").append("JQ_RUN_AFTER").toString());
    map.put(IRepositoryAccess.JobTimeUnit.minutes, new StringBuilder(staleMinutes)
            .append(" AND ").append("JQ_RUN_AFTER <= DATEADD(minute, ?, CURRENT_TIMESTAMP)")
            .append(" ORDER BY ").append("JQ_RUN_AFTER").toString());
    map.put(IRepositoryAccess.JobTimeUnit.hours, new StringBuilder(staleMinutes).append(" AND ")
            .append("JQ_RUN_AFTER <= DATEADD(hour, ?, CURRENT_TIMESTAMP)").append(" ORDER BY ")
            .append("JQ_RUN_AFTER").toString());
    map.put(IRepositoryAccess.JobTimeUnit.days, new StringBuilder(staleMinutes)
            .append(" AND ").append("JQ_RUN_AFTER <= DATEADD(day, ?, CURRENT_TIMESTAMP)")
            .append(" ORDER BY ").append("JQ_RUN_AFTER").toString());
    map.put(IRepositoryAccess.JobTimeUnit.months, new StringBuilder(staleMinutes)
            .append(" AND ").append("JQ_RUN_AFTER <= DATEADD(month, ?, CURRENT_TIMESTAMP)")
            .append(" ORDER BY ").append("JQ_RUN_AFTER").toString());
    map.put(IRepositoryAccess.JobTimeUnit.years, new StringBuilder(staleMinutes)
            .append(" AND ").append("JQ_RUN_AFTER <= DATEADD(year, ?, CURRENT_TIMESTAMP)")
            .append(" ORDER BY ").append("JQ_RUN_AFTER").toString());
    
    QUERY_JOB_PAST_SQLSERVER_SQL.put(IRepositoryAccess.JobTimeUnit.hours,
            map = new EnumMap<IRepositoryAccess.JobTimeUnit, String>(
                    IRepositoryAccess.JobTimeUnit.class));
    map.put(IRepositoryAccess.JobTimeUnit.seconds, new StringBuilder(staleHours).append(" AND ")
            .append("JQ_RUN_AFTER <= DATEADD(second, ?, CURRENT_TIMESTAMP)").append(" ORDER BY ")
            .append("JQ_RUN_AFTER").toString());
    map.put(IRepositoryAccess.JobTimeUnit.minutes, new StringBuilder(staleHours).append(" AND ")
            .append("JQ_RUN_AFTER <= DATEADD(minute, ?, CURRENT_TIMESTAMP)").append(" ORDER BY ")
            .append("JQ_RUN_AFTER").toString());
    map.put(IRepositoryAccess.JobTimeUnit.hours, new StringBuilder(staleHours).append(" AND ")
            .append("JQ_RUN_AFTER <= DATEADD(hour, ?, CURRENT_TIMESTAMP)").append(" ORDER BY ")
            .append("JQ_RUN_AFTER").toString());
    map.put(IRepositoryAccess.JobTimeUnit.days, new StringBuilder(staleHours).append(" AND ")
            .append("JQ_RUN_AFTER <= DATEADD(day, ?, CURRENT_TIMESTAMP)").append(" ORDER BY ")
            .append("JQ_RUN_AFTER").toString());
    map.put(IRepositoryAccess.JobTimeUnit.months, new StringBuilder(staleHours).append(" AND ")
            .append("JQ_RUN_AFTER <= DATEADD(month, ?, CURRENT_TIMESTAMP)").append(" ORDER BY ")
            .append("JQ_RUN_AFTER").toString());
    map.put(IRepositoryAccess.JobTimeUnit.years, new StringBuilder(staleHours).append(" AND ")
            .append("JQ_RUN_AFTER <= DATEADD(year, ?, CURRENT_TIMESTAMP)").append(" ORDER BY ")
            .append("JQ_RUN_AFTER").toString());
    
    QUERY_JOB_PAST_SQLSERVER_SQL.put(IRepositoryAccess.JobTimeUnit.days,
            map = new EnumMap<IRepositoryAccess.JobTimeUnit, String>(
                    IRepositoryAccess.JobTimeUnit.class));
    map.put(IRepositoryAccess.JobTimeUnit.seconds, new StringBuilder(staleDays).append(" AND ")
            .append("JQ_RUN_AFTER <= DATEADD(second, ?, CURRENT_TIMESTAMP)").append(" ORDER BY ")
            .append("JQ_RUN_AFTER").toString());
    map.put(IRepositoryAccess.JobTimeUnit.minutes, new StringBuilder(staleDays).append(" AND ")
            .append("JQ_RUN_AFTER <= DATEADD(minute, ?, CURRENT_TIMESTAMP)").append(" ORDER BY ")
            .append("JQ_RUN_AFTER").toString());
    map.put(IRepositoryAccess.JobTimeUnit.hours, new StringBuilder(staleDays).append(" AND ")
            .append("JQ_RUN_AFTER <= DATEADD(hour, ?, CURRENT_TIMESTAMP)").append(" ORDER BY ")
            .append("JQ_RUN_AFTER").toString());
    map.put(IRepositoryAccess.JobTimeUnit.days, new StringBuilder(staleDays)
            .append(" AND ").append("JQ_RUN_AFTER <= DATEADD(day, ?, CURRENT_TIMESTAMP)")
            .append(" ORDER BY ").append("JQ_RUN_AFTER").toString());
    map.put(IRepositoryAccess.JobTimeUnit.months, new StringBuilder(staleDays)
            .append(" AND ").append("JQ_RUN_AFTER <= DATEADD(month, ?, CURRENT_TIMESTAMP)")
            .append(" ORDER BY ").append("JQ_RUN_AFTER").toString());
    map.put(IRepositoryAccess.JobTimeUnit.years, new StringBuilder(staleDays)
            .append(" AND ").append("JQ_RUN_AFTER <= DATEADD(year, ?, CURRENT_TIMESTAMP)")
            .append(" ORDER BY ").append("JQ_RUN_AFTER").toString());
    
    QUERY_JOBS_STALE_SUBCATLIKE_SQLSERVER_SQL = new EnumMap<IRepositoryAccess.JobTimeUnit, String>(
            IRepositoryAccess.JobTimeUnit.class);

    // ESCAPE '\\' becomes a single backslash in the SQL after Java unescaping. A literal %, _ or
    // backslash in the subcategory pattern must be preceded by a backslash. Parameters: threshold,
    // category, pattern.
    QUERY_JOBS_STALE_SUBCATLIKE_SQLSERVER_SQL.put(IRepositoryAccess.JobTimeUnit.seconds,
            "SELECT JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_COLLISION, JQ_SERVER, JQ_SHORT, JQ_PROGRESS, JQ_RUN_AFTER, CASE WHEN JQ_PROGRESS IS NOT NULL AND DATEDIFF(second, JQ_PROGRESS, CURRENT_TIMESTAMP) >= ?  THEN 'STALE' END FROM RAMSCHEMA.JOB_QUEUE WHERE JQ_CATEGORY = ? AND JQ_SUBCATEGORY LIKE ? ESCAPE '\\' ORDER BY JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER");

    QUERY_JOBS_STALE_SUBCATLIKE_SQLSERVER_SQL.put(IRepositoryAccess.JobTimeUnit.minutes,
            "SELECT JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_COLLISION, JQ_SERVER, JQ_SHORT, JQ_PROGRESS, JQ_RUN_AFTER, CASE WHEN JQ_PROGRESS IS NOT NULL AND DATEDIFF(minute, JQ_PROGRESS, CURRENT_TIMESTAMP) >= ?  THEN 'STALE' END FROM RAMSCHEMA.JOB_QUEUE WHERE JQ_CATEGORY = ? AND JQ_SUBCATEGORY LIKE ? ESCAPE '\\' ORDER BY JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER");

    QUERY_JOBS_STALE_SUBCATLIKE_SQLSERVER_SQL.put(IRepositoryAccess.JobTimeUnit.hours,
            "SELECT JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_COLLISION, JQ_SERVER, JQ_SHORT, JQ_PROGRESS, JQ_RUN_AFTER, CASE WHEN JQ_PROGRESS IS NOT NULL AND DATEDIFF(hour, JQ_PROGRESS, CURRENT_TIMESTAMP) >= ?  THEN 'STALE' END FROM RAMSCHEMA.JOB_QUEUE WHERE JQ_CATEGORY = ? AND JQ_SUBCATEGORY LIKE ? ESCAPE '\\' ORDER BY JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER");

    QUERY_JOBS_STALE_SUBCATLIKE_SQLSERVER_SQL.put(IRepositoryAccess.JobTimeUnit.days,
            "SELECT JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_COLLISION, JQ_SERVER, JQ_SHORT, JQ_PROGRESS, JQ_RUN_AFTER, CASE WHEN JQ_PROGRESS IS NOT NULL AND DATEDIFF(day, JQ_PROGRESS, CURRENT_TIMESTAMP) >= ?  THEN 'STALE' END FROM RAMSCHEMA.JOB_QUEUE WHERE JQ_CATEGORY = ? AND JQ_SUBCATEGORY LIKE ? ESCAPE '\\' ORDER BY JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER");
    
    CLEAR_OAUTHREQ_SQLSERVER_SQL = new EnumMap<IRepositoryAccess.JobTimeUnit, String>(
            IRepositoryAccess.JobTimeUnit.class);

    // Deletes requester rows whose CREATED is at least the bound number of unit boundaries old,
    // counted the same way as in the job queries. A threshold of 0 deletes every row created up to
    // now. A null CREATED never matches. Only seconds through days exist.
    CLEAR_OAUTHREQ_SQLSERVER_SQL.put(IRepositoryAccess.JobTimeUnit.seconds,
            "DELETE FROM RAMSCHEMA.OAUTH_REQUESTER WHERE DATEDIFF(second, CREATED, CURRENT_TIMESTAMP) >= ? ");

    CLEAR_OAUTHREQ_SQLSERVER_SQL.put(IRepositoryAccess.JobTimeUnit.minutes,
            "DELETE FROM RAMSCHEMA.OAUTH_REQUESTER WHERE DATEDIFF(minute, CREATED, CURRENT_TIMESTAMP) >= ? ");

    CLEAR_OAUTHREQ_SQLSERVER_SQL.put(IRepositoryAccess.JobTimeUnit.hours,
            "DELETE FROM RAMSCHEMA.OAUTH_REQUESTER WHERE DATEDIFF(hour, CREATED, CURRENT_TIMESTAMP) >= ? ");

    CLEAR_OAUTHREQ_SQLSERVER_SQL.put(IRepositoryAccess.JobTimeUnit.days,
            "DELETE FROM RAMSCHEMA.OAUTH_REQUESTER WHERE DATEDIFF(day, CREATED, CURRENT_TIMESTAMP) >= ? ");
    
    // Feed of metrics for the assets a user is tied to. Three sources feed the union: type 1
    // subscriptions, whose DBID is the asset id; the user's own relationships; and the
    // relationships of groups the user belongs to. GROUP BY with MAX folds these into one row per
    // asset, with each flag 1 if any source sets it. An asset reached through several sources
    // therefore does not repeat its metrics.
    USER_ENROLLED_FEED_DB2 = new EnumMap<BaseRAMSchemaAccess.TimestampStyle, String>(BaseRAMSchemaAccess.TimestampStyle.class);
    
    // Parameters: user id three times (subscription, direct, group), then metric type, then any
    // timestamps the style adds. KIND 0 sets OWNER. KIND 1 sets COLLABORATOR when bit 128 of the
    // restriction is set and REVIEWER when it is clear. MOD(x/128, 2) tests that bit by integer
    // division: 130/128 is 1, which is odd, so the bit is set; 127/128 is 0, so it is clear. The
    // column lists after ASTUNION and AST give names to the union's unnamed constants.
    USER_ENROLLED_FEED_DB2.put(BaseRAMSchemaAccess.TimestampStyle.all,
              "SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION, AST.SUBSCRIBER, AST.OWNER, AST.COLLABORATOR, AST.REVIEWER "
            + "FROM "
            + "RAMSCHEMA.REPOSITORYMETRIC AS MT, "
            + "(SELECT ASSETID, MAX(SUBSCRIBER), MAX(OWNER), MAX(COLLABORATOR), MAX(REVIEWER) FROM "
            + "(SELECT DBID, 1, 0, 0, 0 FROM RAMSCHEMA.SUBSCRIPTION WHERE USERID = ? AND SUBSCRIPTION_TYPE = 1 UNION ALL "
            + "SELECT ASSETID, 0, CASE WHEN KIND = 0 THEN 1 ELSE 0 END,"
            + "CASE WHEN KIND = 1 AND MOD(UR_RESTRICT/128, 2) = 1 THEN 1 ELSE 0 END,"
            + "CASE WHEN KIND = 1 AND MOD(UR_RESTRICT/128, 2) = 0 THEN 1 ELSE 0 END "
            + "FROM RAMSCHEMA.USERRELATIONSHIP WHERE USERID = ? AND KIND IN (0, 1) UNION ALL "
            + "SELECT ASSETID, 0, CASE WHEN KIND = 0 THEN 1 ELSE 0 END,"
            + "CASE WHEN KIND = 1 AND MOD(UGR_RESTRICT/128, 2) = 1 THEN 1 ELSE 0 END,"
            + "CASE WHEN KIND = 1 AND MOD(UGR_RESTRICT/128, 2) = 0 THEN 1 ELSE 0 END "
            + "FROM RAMSCHEMA.UGRP_RELATIONSHIP AS UGR ,RAMSCHEMA.USERGROUP_USER AS UGU  "
            + "WHERE KIND IN (0, 1) AND UGR.USERGROUPID = UGU.USERGROUPID AND UGU.USERID = ? ) AS ASTUNION(ASSETID, SUBSCRIBER, OWNER, COLLABORATOR, REVIEWER) "
            + "GROUP BY ASSETID) AS AST(ASSETID, SUBSCRIBER, OWNER, COLLABORATOR, REVIEWER) WHERE MT.ASSETID = AST.ASSETID AND METRICTYPE = ? "
            + " ORDER BY MT.TIME_STAMP DESC");
    
    // The fifth marker is the lower bound, inclusive. Every style returns the newest metric first.
    USER_ENROLLED_FEED_DB2.put(BaseRAMSchemaAccess.TimestampStyle.from,
              "SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION, AST.SUBSCRIBER, AST.OWNER, AST.COLLABORATOR, AST.REVIEWER "
            + "FROM "
            + "RAMSCHEMA.REPOSITORYMETRIC AS MT, "
            + "(SELECT ASSETID, MAX(SUBSCRIBER), MAX(OWNER), MAX(COLLABORATOR), MAX(REVIEWER) FROM "
            + "(SELECT DBID, 1, 0, 0, 0 FROM RAMSCHEMA.SUBSCRIPTION WHERE USERID = ? AND SUBSCRIPTION_TYPE = 1 UNION ALL "
            + "SELECT ASSETID, 0, CASE WHEN KIND = 0 THEN 1 ELSE 0 END,"
            + "CASE WHEN KIND = 1 AND MOD(UR_RESTRICT/128, 2) = 1 THEN 1 ELSE 0 END,"
            + "CASE WHEN KIND = 1 AND MOD(UR_RESTRICT/128, 2) = 0 THEN 1 ELSE 0 END "
            + "FROM RAMSCHEMA.USERRELATIONSHIP WHERE USERID = ? AND KIND IN (0, 1) UNION ALL "
            + "SELECT ASSETID, 0, CASE WHEN KIND = 0 THEN 1 ELSE 0 END,"
            + "CASE WHEN KIND = 1 AND MOD(UGR_RESTRICT/128, 2) = 1 THEN 1 ELSE 0 END,"
            + "CASE WHEN KIND = 1 AND MOD(UGR_RESTRICT/128, 2) = 0 THEN 1 ELSE 0 END "
            + "FROM RAMSCHEMA.UGRP_RELATIONSHIP AS UGR ,RAMSCHEMA.USERGROUP_USER AS UGU  "
            + "WHERE KIND IN (0, 1) AND UGR.USERGROUPID = UGU.USERGROUPID AND UGU.USERID = ? ) AS ASTUNION(ASSETID, SUBSCRIBER, OWNER, COLLABORATOR, REVIEWER) "
            + "GROUP BY ASSETID) AS AST(ASSETID, SUBSCRIBER, OWNER, COLLABORATOR, REVIEWER) WHERE MT.ASSETID = AST.ASSETID AND METRICTYPE = ? "
            + " AND  MT.TIME_STAMP >= ? ORDER BY MT.TIME_STAMP DESC");

    // BETWEEN includes both ends. The earlier bound is the fifth marker and the later the sixth.
    USER_ENROLLED_FEED_DB2.put(BaseRAMSchemaAccess.TimestampStyle.between,
              "SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION, AST.SUBSCRIBER, AST.OWNER, AST.COLLABORATOR, AST.REVIEWER "
            + "FROM "
            + "RAMSCHEMA.REPOSITORYMETRIC AS MT, "
            + "(SELECT ASSETID, MAX(SUBSCRIBER), MAX(OWNER), MAX(COLLABORATOR), MAX(REVIEWER) FROM "
            + "(SELECT DBID, 1, 0, 0, 0 FROM RAMSCHEMA.SUBSCRIPTION WHERE USERID = ? AND SUBSCRIPTION_TYPE = 1 UNION ALL "
            + "SELECT ASSETID, 0, CASE WHEN KIND = 0 THEN 1 ELSE 0 END,"
            + "CASE WHEN KIND = 1 AND MOD(UR_RESTRICT/128, 2) = 1 THEN 1 ELSE 0 END,"
            + "CASE WHEN KIND = 1 AND MOD(UR_RESTRICT/128, 2) = 0 THEN 1 ELSE 0 END "
            + "FROM RAMSCHEMA.USERRELATIONSHIP WHERE USERID = ? AND KIND IN (0, 1) UNION ALL "
            + "SELECT ASSETID, 0, CASE WHEN KIND = 0 THEN 1 ELSE 0 END,"
            + "CASE WHEN KIND = 1 AND MOD(UGR_RESTRICT/128, 2) = 1 THEN 1 ELSE 0 END,"
            + "CASE WHEN KIND = 1 AND MOD(UGR_RESTRICT/128, 2) = 0 THEN 1 ELSE 0 END "
            + "FROM RAMSCHEMA.UGRP_RELATIONSHIP AS UGR ,RAMSCHEMA.USERGROUP_USER AS UGU  "
            + "WHERE KIND IN (0, 1) AND UGR.USERGROUPID = UGU.USERGROUPID AND UGU.USERID = ? ) AS ASTUNION(ASSETID, SUBSCRIBER, OWNER, COLLABORATOR, REVIEWER) "
            + "GROUP BY ASSETID) AS AST(ASSETID, SUBSCRIBER, OWNER, COLLABORATOR, REVIEWER) WHERE MT.ASSETID = AST.ASSETID AND METRICTYPE = ? "
            + " AND  MT.TIME_STAMP BETWEEN ? AND ? ORDER BY MT.TIME_STAMP DESC");
    
    // The fifth marker is the upper bound, inclusive.
    USER_ENROLLED_FEED_DB2.put(BaseRAMSchemaAccess.TimestampStyle.upto,
              "SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION, AST.SUBSCRIBER, AST.OWNER, AST.COLLABORATOR, AST.REVIEWER "
            + "FROM "
            + "RAMSCHEMA.REPOSITORYMETRIC AS MT, "
            + "(SELECT ASSETID, MAX(SUBSCRIBER), MAX(OWNER), MAX(COLLABORATOR), MAX(REVIEWER) FROM "
            + "(SELECT DBID, 1, 0, 0, 0 FROM RAMSCHEMA.SUBSCRIPTION WHERE USERID = ? AND SUBSCRIPTION_TYPE = 1 UNION ALL "
            + "SELECT ASSETID, 0, CASE WHEN KIND = 0 THEN 1 ELSE 0 END,"
            + "CASE WHEN KIND = 1 AND MOD(UR_RESTRICT/128, 2) = 1 THEN 1 ELSE 0 END,"
            + "CASE WHEN KIND = 1 AND MOD(UR_RESTRICT/128, 2) = 0 THEN 1 ELSE 0 END "
            + "FROM RAMSCHEMA.USERRELATIONSHIP WHERE USERID = ? AND KIND IN (0, 1) UNION ALL "
            + "SELECT ASSETID, 0, CASE WHEN KIND = 0 THEN 1 ELSE 0 END,"
            + "CASE WHEN KIND = 1 AND MOD(UGR_RESTRICT/128, 2) = 1 THEN 1 ELSE 0 END,"
            + "CASE WHEN KIND = 1 AND MOD(UGR_RESTRICT/128, 2) = 0 THEN 1 ELSE 0 END "
            + "FROM RAMSCHEMA.UGRP_RELATIONSHIP AS UGR ,RAMSCHEMA.USERGROUP_USER AS UGU  "
            + "WHERE KIND IN (0, 1) AND UGR.USERGROUPID = UGU.USERGROUPID AND UGU.USERID = ? ) AS ASTUNION(ASSETID, SUBSCRIBER, OWNER, COLLABORATOR, REVIEWER) "
            + "GROUP BY ASSETID) AS AST(ASSETID, SUBSCRIBER, OWNER, COLLABORATOR, REVIEWER) WHERE MT.ASSETID = AST.ASSETID AND METRICTYPE = ? "
            + " AND  MT.TIME_STAMP <= ? ORDER BY MT.TIME_STAMP DESC");
    
    USER_ENROLLED_FEED_ORACLE = new EnumMap<BaseRAMSchemaAccess.TimestampStyle, String>(BaseRAMSchemaAccess.TimestampStyle.class);
    
    // Oracle accepts no AS before a table alias and has no derived column list. The first union
    // branch names the columns, and those names carry through the union. BITAND tests bit 128
    // directly. Parameter order matches DB2.
    USER_ENROLLED_FEED_ORACLE.put(BaseRAMSchemaAccess.TimestampStyle.all,
              "SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION, AST.SUBSCRIBER, AST.OWNER, AST.COLLABORATOR, AST.REVIEWER "
            + "FROM "
            + "RAMSCHEMA.REPOSITORYMETRIC MT, "
            + "(SELECT ASSETID, MAX(ASU_SUBSCRIBER) AS SUBSCRIBER, MAX(ASU_OWNER) AS OWNER, MAX(ASU_COLLABORATOR) AS COLLABORATOR, MAX(ASU_REVIEWER) AS REVIEWER FROM "
            + "(SELECT DBID AS ASSETID, 1 AS ASU_SUBSCRIBER, 0 AS ASU_OWNER, 0 AS ASU_COLLABORATOR, 0 AS ASU_REVIEWER FROM RAMSCHEMA.SUBSCRIPTION WHERE USERID = ? AND SUBSCRIPTION_TYPE = 1 UNION ALL "
            + "SELECT ASSETID, 0, CASE WHEN KIND = 0 THEN 1 ELSE 0 END,"
            + "CASE WHEN KIND = 1 AND BITAND(UR_RESTRICT, 128) <> 0 THEN 1 ELSE 0 END,"
            + "CASE WHEN KIND = 1 AND BITAND(UR_RESTRICT, 128) = 0 THEN 1 ELSE 0 END "
            + "FROM RAMSCHEMA.USERRELATIONSHIP WHERE USERID = ? AND KIND IN (0, 1) UNION ALL "
            + "SELECT ASSETID, 0, CASE WHEN KIND = 0 THEN 1 ELSE 0 END,"
            + "CASE WHEN KIND = 1 AND BITAND(UGR_RESTRICT, 128) <> 0 THEN 1 ELSE 0 END,"
            + "CASE WHEN KIND = 1 AND BITAND(UGR_RESTRICT, 128) = 0 THEN 1 ELSE 0 END "
            + "FROM RAMSCHEMA.UGRP_RELATIONSHIP UGR ,RAMSCHEMA.USERGROUP_USER UGU  "
            + "WHERE KIND IN (0, 1) AND UGR.USERGROUPID = UGU.USERGROUPID AND UGU.USERID = ? ) "
            + "GROUP BY ASSETID) AST WHERE MT.ASSETID = AST.ASSETID AND METRICTYPE = ? "
            + " ORDER BY MT.TIME_STAMP DESC");
    
    USER_ENROLLED_FEED_ORACLE.put(BaseRAMSchemaAccess.TimestampStyle.from,
              "SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION, AST.SUBSCRIBER, AST.OWNER, AST.COLLABORATOR, AST.REVIEWER "
            + "FROM "
            + "RAMSCHEMA.REPOSITORYMETRIC MT, "
            + "(SELECT ASSETID, MAX(ASU_SUBSCRIBER) AS SUBSCRIBER, MAX(ASU_OWNER) AS OWNER, MAX(ASU_COLLABORATOR) AS COLLABORATOR, MAX(ASU_REVIEWER) AS REVIEWER FROM "
            + "(SELECT DBID AS ASSETID, 1 AS ASU_SUBSCRIBER, 0 AS ASU_OWNER, 0 AS ASU_COLLABORATOR, 0 AS ASU_REVIEWER FROM RAMSCHEMA.SUBSCRIPTION WHERE USERID = ? AND SUBSCRIPTION_TYPE = 1 UNION ALL "
            + "SELECT ASSETID, 0, CASE WHEN KIND = 0 THEN 1 ELSE 0 END,"
            + "CASE WHEN KIND = 1 AND BITAND(UR_RESTRICT, 128) <> 0 THEN 1 ELSE 0 END,"
            + "CASE WHEN KIND = 1 AND BITAND(UR_RESTRICT, 128) = 0 THEN 1 ELSE 0 END "
            + "FROM RAMSCHEMA.USERRELATIONSHIP WHERE USERID = ? AND KIND IN (0, 1) UNION ALL "
            + "SELECT ASSETID, 0, CASE WHEN KIND = 0 THEN 1 ELSE 0 END,"
            + "CASE WHEN KIND = 1 AND BITAND(UGR_RESTRICT, 128) <> 0 THEN 1 ELSE 0 END,"
            + "CASE WHEN KIND = 1 AND BITAND(UGR_RESTRICT, 128) = 0 THEN 1 ELSE 0 END "
            + "FROM RAMSCHEMA.UGRP_RELATIONSHIP UGR ,RAMSCHEMA.USERGROUP_USER UGU  "
            + "WHERE KIND IN (0, 1) AND UGR.USERGROUPID = UGU.USERGROUPID AND UGU.USERID = ? ) "
            + "GROUP BY ASSETID) AST WHERE MT.ASSETID = AST.ASSETID AND METRICTYPE = ? "
            + " AND  MT.TIME_STAMP >= ? ORDER BY MT.TIME_STAMP DESC");
    
    USER_ENROLLED_FEED_ORACLE.put(BaseRAMSchemaAccess.TimestampStyle.between,
              "SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION, AST.SUBSCRIBER, AST.OWNER, AST.COLLABORATOR, AST.REVIEWER "
            + "FROM "
            + "RAMSCHEMA.REPOSITORYMETRIC MT, "
            + "(SELECT ASSETID, MAX(ASU_SUBSCRIBER) AS SUBSCRIBER, MAX(ASU_OWNER) AS OWNER, MAX(ASU_COLLABORATOR) AS COLLABORATOR, MAX(ASU_REVIEWER) AS REVIEWER FROM "
            + "(SELECT DBID AS ASSETID, 1 AS ASU_SUBSCRIBER, 0 AS ASU_OWNER, 0 AS ASU_COLLABORATOR, 0 AS ASU_REVIEWER FROM RAMSCHEMA.SUBSCRIPTION WHERE USERID = ? AND SUBSCRIPTION_TYPE = 1 UNION ALL "
            + "SELECT ASSETID, 0, CASE WHEN KIND = 0 THEN 1 ELSE 0 END,"
            + "CASE WHEN KIND = 1 AND BITAND(UR_RESTRICT, 128) <> 0 THEN 1 ELSE 0 END,"
            + "CASE WHEN KIND = 1 AND BITAND(UR_RESTRICT, 128) = 0 THEN 1 ELSE 0 END "
            + "FROM RAMSCHEMA.USERRELATIONSHIP WHERE USERID = ? AND KIND IN (0, 1) UNION ALL "
            + "SELECT ASSETID, 0, CASE WHEN KIND = 0 THEN 1 ELSE 0 END,"
            + "CASE WHEN KIND = 1 AND BITAND(UGR_RESTRICT, 128) <> 0 THEN 1 ELSE 0 END,"
            + "CASE WHEN KIND = 1 AND BITAND(UGR_RESTRICT, 128) = 0 THEN 1 ELSE 0 END "
            + "FROM RAMSCHEMA.UGRP_RELATIONSHIP UGR ,RAMSCHEMA.USERGROUP_USER UGU  "
            + "WHERE KIND IN (0, 1) AND UGR.USERGROUPID = UGU.USERGROUPID AND UGU.USERID = ? ) "
            + "GROUP BY ASSETID) AST WHERE MT.ASSETID = AST.ASSETID AND METRICTYPE = ? "
            + " AND  MT.TIME_STAMP BETWEEN ? AND ? ORDER BY MT.TIME_STAMP DESC");
    
    USER_ENROLLED_FEED_ORACLE.put(BaseRAMSchemaAccess.TimestampStyle.upto,
              "SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION, AST.SUBSCRIBER, AST.OWNER, AST.COLLABORATOR, AST.REVIEWER "
            + "FROM "
            + "RAMSCHEMA.REPOSITORYMETRIC MT, "
            + "(SELECT ASSETID, MAX(ASU_SUBSCRIBER) AS SUBSCRIBER, MAX(ASU_OWNER) AS OWNER, MAX(ASU_COLLABORATOR) AS COLLABORATOR, MAX(ASU_REVIEWER) AS REVIEWER FROM "
            + "(SELECT DBID AS ASSETID, 1 AS ASU_SUBSCRIBER, 0 AS ASU_OWNER, 0 AS ASU_COLLABORATOR, 0 AS ASU_REVIEWER FROM RAMSCHEMA.SUBSCRIPTION WHERE USERID = ? AND SUBSCRIPTION_TYPE = 1 UNION ALL "
            + "SELECT ASSETID, 0, CASE WHEN KIND = 0 THEN 1 ELSE 0 END,"
            + "CASE WHEN KIND = 1 AND BITAND(UR_RESTRICT, 128) <> 0 THEN 1 ELSE 0 END,"
            + "CASE WHEN KIND = 1 AND BITAND(UR_RESTRICT, 128) = 0 THEN 1 ELSE 0 END "
            + "FROM RAMSCHEMA.USERRELATIONSHIP WHERE USERID = ? AND KIND IN (0, 1) UNION ALL "
            + "SELECT ASSETID, 0, CASE WHEN KIND = 0 THEN 1 ELSE 0 END,"
            + "CASE WHEN KIND = 1 AND BITAND(UGR_RESTRICT, 128) <> 0 THEN 1 ELSE 0 END,"
            + "CASE WHEN KIND = 1 AND BITAND(UGR_RESTRICT, 128) = 0 THEN 1 ELSE 0 END "
            + "FROM RAMSCHEMA.UGRP_RELATIONSHIP UGR ,RAMSCHEMA.USERGROUP_USER UGU  "
            + "WHERE KIND IN (0, 1) AND UGR.USERGROUPID = UGU.USERGROUPID AND UGU.USERID = ? ) "
            + "GROUP BY ASSETID) AST WHERE MT.ASSETID = AST.ASSETID AND METRICTYPE = ? "
            + " AND  MT.TIME_STAMP <= ? ORDER BY MT.TIME_STAMP DESC");
    
    
    USER_ENROLLED_FEED_SQLSERVER = new EnumMap<BaseRAMSchemaAccess.TimestampStyle, String>(BaseRAMSchemaAccess.TimestampStyle.class);
    
    // SQL Server tests bit 128 with the & operator. The derived column lists name the union
    // constants and the MAX results, which have no names of their own. Parameter order matches
    // DB2.
    USER_ENROLLED_FEED_SQLSERVER.put(BaseRAMSchemaAccess.TimestampStyle.all,
              "SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION, AST.SUBSCRIBER, AST.OWNER, AST.COLLABORATOR, AST.REVIEWER "
            + "FROM "
            + "RAMSCHEMA.REPOSITORYMETRIC AS MT, "
            + "(SELECT ASSETID, MAX(ASU_SUBSCRIBER), MAX(ASU_OWNER), MAX(ASU_COLLABORATOR), MAX(ASU_REVIEWER) FROM "
            + "(SELECT DBID, 1, 0, 0, 0 FROM RAMSCHEMA.SUBSCRIPTION WHERE USERID = ? AND SUBSCRIPTION_TYPE = 1 UNION ALL "
            + "SELECT ASSETID, 0, CASE WHEN KIND = 0 THEN 1 ELSE 0 END,"
            + "CASE WHEN KIND = 1 AND UR_RESTRICT & 128 <> 0 THEN 1 ELSE 0 END,"
            + "CASE WHEN KIND = 1 AND UR_RESTRICT & 128 = 0 THEN 1 ELSE 0 END "
            + "FROM RAMSCHEMA.USERRELATIONSHIP WHERE USERID = ? AND KIND IN (0, 1) UNION ALL "
            + "SELECT ASSETID, 0, CASE WHEN KIND = 0 THEN 1 ELSE 0 END,"
            + "CASE WHEN KIND = 1 AND UGR_RESTRICT & 128 <> 0 THEN 1 ELSE 0 END,"
            + "CASE WHEN KIND = 1 AND UGR_RESTRICT & 128 = 0 THEN 1 ELSE 0 END "
            + "FROM RAMSCHEMA.UGRP_RELATIONSHIP UGR ,RAMSCHEMA.USERGROUP_USER UGU  "
            + "WHERE KIND IN (0, 1) AND UGR.USERGROUPID = UGU.USERGROUPID AND UGU.USERID = ? ) AS ASTUNION(ASSETID, ASU_SUBSCRIBER, ASU_OWNER, ASU_COLLABORATOR, ASU_REVIEWER) "
            + "GROUP BY ASSETID) AS AST(ASSETID, SUBSCRIBER, OWNER, COLLABORATOR, REVIEWER) WHERE MT.ASSETID = AST.ASSETID AND METRICTYPE = ? "
            + " ORDER BY MT.TIME_STAMP DESC");
    
    USER_ENROLLED_FEED_SQLSERVER.put(BaseRAMSchemaAccess.TimestampStyle.from,
              "SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION, AST.SUBSCRIBER, AST.OWNER, AST.COLLABORATOR, AST.REVIEWER "
            + "FROM "
            + "RAMSCHEMA.REPOSITORYMETRIC AS MT, "
            + "(SELECT ASSETID, MAX(ASU_SUBSCRIBER), MAX(ASU_OWNER), MAX(ASU_COLLABORATOR), MAX(ASU_REVIEWER) FROM "
            + "(SELECT DBID, 1, 0, 0, 0 FROM RAMSCHEMA.SUBSCRIPTION WHERE USERID = ? AND SUBSCRIPTION_TYPE = 1 UNION ALL "
            + "SELECT ASSETID, 0, CASE WHEN KIND = 0 THEN 1 ELSE 0 END,"
            + "CASE WHEN KIND = 1 AND UR_RESTRICT & 128 <> 0 THEN 1 ELSE 0 END,"
            + "CASE WHEN KIND = 1 AND UR_RESTRICT & 128 = 0 THEN 1 ELSE 0 END "
            + "FROM RAMSCHEMA.USERRELATIONSHIP WHERE USERID = ? AND KIND IN (0, 1) UNION ALL "
            + "SELECT ASSETID, 0, CASE WHEN KIND = 0 THEN 1 ELSE 0 END,"
            + "CASE WHEN KIND = 1 AND UGR_RESTRICT & 128 <> 0 THEN 1 ELSE 0 END,"
            + "CASE WHEN KIND = 1 AND UGR_RESTRICT & 128 = 0 THEN 1 ELSE 0 END "
            + "FROM RAMSCHEMA.UGRP_RELATIONSHIP UGR ,RAMSCHEMA.USERGROUP_USER UGU  "
            + "WHERE KIND IN (0, 1) AND UGR.USERGROUPID = UGU.USERGROUPID AND UGU.USERID = ? ) AS ASTUNION(ASSETID, ASU_SUBSCRIBER, ASU_OWNER, ASU_COLLABORATOR, ASU_REVIEWER) "
            + "GROUP BY ASSETID) AS AST(ASSETID, SUBSCRIBER, OWNER, COLLABORATOR, REVIEWER) WHERE MT.ASSETID = AST.ASSETID AND METRICTYPE = ? "
            + " AND  MT.TIME_STAMP >= ? ORDER BY MT.TIME_STAMP DESC");
    
    USER_ENROLLED_FEED_SQLSERVER.put(BaseRAMSchemaAccess.TimestampStyle.between,
              "SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION, AST.SUBSCRIBER, AST.OWNER, AST.COLLABORATOR, AST.REVIEWER "
            + "FROM "
            + "RAMSCHEMA.REPOSITORYMETRIC AS MT, "
            + "(SELECT ASSETID, MAX(ASU_SUBSCRIBER), MAX(ASU_OWNER), MAX(ASU_COLLABORATOR), MAX(ASU_REVIEWER) FROM "
            + "(SELECT DBID, 1, 0, 0, 0 FROM RAMSCHEMA.SUBSCRIPTION WHERE USERID = ? AND SUBSCRIPTION_TYPE = 1 UNION ALL "
            + "SELECT ASSETID, 0, CASE WHEN KIND = 0 THEN 1 ELSE 0 END,"
            + "CASE WHEN KIND = 1 AND UR_RESTRICT & 128 <> 0 THEN 1 ELSE 0 END,"
            + "CASE WHEN KIND = 1 AND UR_RESTRICT & 128 = 0 THEN 1 ELSE 0 END "
            + "FROM RAMSCHEMA.USERRELATIONSHIP WHERE USERID = ? AND KIND IN (0, 1) UNION ALL "
            + "SELECT ASSETID, 0, CASE WHEN KIND = 0 THEN 1 ELSE 0 END,"
            + "CASE WHEN KIND = 1 AND UGR_RESTRICT & 128 <> 0 THEN 1 ELSE 0 END,"
            + "CASE WHEN KIND = 1 AND UGR_RESTRICT & 128 = 0 THEN 1 ELSE 0 END "
            + "FROM RAMSCHEMA.UGRP_RELATIONSHIP UGR ,RAMSCHEMA.USERGROUP_USER UGU  "
            + "WHERE KIND IN (0, 1) AND UGR.USERGROUPID = UGU.USERGROUPID AND UGU.USERID = ? ) AS ASTUNION(ASSETID, ASU_SUBSCRIBER, ASU_OWNER, ASU_COLLABORATOR, ASU_REVIEWER) "
            + "GROUP BY ASSETID) AS AST(ASSETID, SUBSCRIBER, OWNER, COLLABORATOR, REVIEWER) WHERE MT.ASSETID = AST.ASSETID AND METRICTYPE = ? "
            + " AND  MT.TIME_STAMP BETWEEN ? AND ? ORDER BY MT.TIME_STAMP DESC");
    
    USER_ENROLLED_FEED_SQLSERVER.put(BaseRAMSchemaAccess.TimestampStyle.upto,
              "SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION, AST.SUBSCRIBER, AST.OWNER, AST.COLLABORATOR, AST.REVIEWER "
            + "FROM "
            + "RAMSCHEMA.REPOSITORYMETRIC AS MT, "
            + "(SELECT ASSETID, MAX(ASU_SUBSCRIBER), MAX(ASU_OWNER), MAX(ASU_COLLABORATOR), MAX(ASU_REVIEWER) FROM "
            + "(SELECT DBID, 1, 0, 0, 0 FROM RAMSCHEMA.SUBSCRIPTION WHERE USERID = ? AND SUBSCRIPTION_TYPE = 1 UNION ALL "
            + "SELECT ASSETID, 0, CASE WHEN KIND = 0 THEN 1 ELSE 0 END,"
            + "CASE WHEN KIND = 1 AND UR_RESTRICT & 128 <> 0 THEN 1 ELSE 0 END,"
            + "CASE WHEN KIND = 1 AND UR_RESTRICT & 128 = 0 THEN 1 ELSE 0 END "
            + "FROM RAMSCHEMA.USERRELATIONSHIP WHERE USERID = ? AND KIND IN (0, 1) UNION ALL "
            + "SELECT ASSETID, 0, CASE WHEN KIND = 0 THEN 1 ELSE 0 END,"
            + "CASE WHEN KIND = 1 AND UGR_RESTRICT & 128 <> 0 THEN 1 ELSE 0 END,"
            + "CASE WHEN KIND = 1 AND UGR_RESTRICT & 128 = 0 THEN 1 ELSE 0 END "
            + "FROM RAMSCHEMA.UGRP_RELATIONSHIP UGR ,RAMSCHEMA.USERGROUP_USER UGU  "
            + "WHERE KIND IN (0, 1) AND UGR.USERGROUPID = UGU.USERGROUPID AND UGU.USERID = ? ) AS ASTUNION(ASSETID, ASU_SUBSCRIBER, ASU_OWNER, ASU_COLLABORATOR, ASU_REVIEWER) "
            + "GROUP BY ASSETID) AS AST(ASSETID, SUBSCRIBER, OWNER, COLLABORATOR, REVIEWER) WHERE MT.ASSETID = AST.ASSETID AND METRICTYPE = ? "
            + " AND  MT.TIME_STAMP <= ? ORDER BY MT.TIME_STAMP DESC");
    
  }
	private static int[] dbTypeCaseNumbers;
	private static int[] getDbTypeCaseNumbers() {
		// Maps each constant to its case number in the switches on it; others give 0 (default).
		if (dbTypeCaseNumbers == null) {
			int[] table = new int[RAMSchemaAccess.DbType.values().length];
			table[RAMSchemaAccess.DbType.db2.ordinal()] = 1;
			table[RAMSchemaAccess.DbType.oracle.ordinal()] = 2;
			table[RAMSchemaAccess.DbType.sqlServer.ordinal()] = 3;
			dbTypeCaseNumbers = table;
		}
		return dbTypeCaseNumbers;
	}

	/**
	 * Runs the schema steps from 7.1.1.1.v20090303 up to 7.5.1.0.v20110401 in order, each
	 * recording its version through setNewVersion. Any SQLException is rethrown as
	 * RepositoryException. vi.options marks follow-up work for blocks guarded by option rather
	 * than version.
	 */
	@Override
	protected final void migrate72(Configuration dbConfig, BaseRAMSchemaAccess.VersionInfo vi) {
		boolean							migrate = false;

		// Only a database stored at exactly this version enters here. Once it does, migrate is
		// true and every later chained step runs in this pass.
		if ( "7.1.1.1.v20090303".equals( vi.dbVersion ) ) {
			migrate = true;
			Connection connection = getConnectionWrapper().getConnection();
			Statement 					   stmt = null;
			ResultSet 					   rset = null;
			boolean						      commit = false;
			try {
				stmt = connection.createStatement();
				// Case numbers come from the switch table entry for DB_TYPE.ordinal(). The
				// statements show case 1 is DB2, case 2 Oracle and case 3 SQL Server. Any other
				// type throws before a statement runs.
				switch (getDbTypeCaseNumbers()[DB_TYPE.ordinal()]) {
				case 1 :
					// The NOT NULL columns carry defaults so the ALTER works on populated tables;
					// existing rows take 8 and 0.
					stmt.addBatch("ALTER TABLE RAMSCHEMA.REPOSITORYROLE ADD COLUMN RR_RELATE_KIND BIGINT DEFAULT 8 NOT NULL");
					stmt.addBatch("ALTER TABLE RAMSCHEMA.USERRELATIONSHIP ADD COLUMN UR_RESTRICT BIGINT DEFAULT 0 NOT NULL");
					stmt.addBatch("ALTER TABLE RAMSCHEMA.UGRP_RELATIONSHIP ADD COLUMN UGR_RESTRICT BIGINT DEFAULT 0 NOT NULL");
					// The fixed ID -2 is the USERID that later steps use for their
					// USERRELATIONSHIP rows.
					stmt.addBatch("INSERT INTO RAMSCHEMA.USERID (ID, NAME, USERID, UID_STATUS) VALUES (-2, 'Override user', 'ram.overrideuser', 1)");
					break;
				case 2 :
					stmt.addBatch("ALTER TABLE RAMSCHEMA.REPOSITORYROLE ADD( RR_RELATE_KIND NUMBER(19,0) DEFAULT 8 NOT NULL)");
					stmt.addBatch("ALTER TABLE RAMSCHEMA.USERRELATIONSHIP ADD( UR_RESTRICT NUMBER(19,0) DEFAULT 0 NOT NULL)");
					stmt.addBatch("ALTER TABLE RAMSCHEMA.UGRP_RELATIONSHIP ADD( UGR_RESTRICT NUMBER(19,0) DEFAULT 0 NOT NULL)");
					stmt.addBatch("INSERT INTO RAMSCHEMA.USERID (ID, NAME, USERID, UID_STATUS) VALUES (-2, 'Override user', 'ram.overrideuser', 1)");
					break;
				case 3 :
					stmt.addBatch("ALTER TABLE RAMSCHEMA.REPOSITORYROLE ADD RR_RELATE_KIND bigint DEFAULT 8 NOT NULL");
					stmt.addBatch("ALTER TABLE RAMSCHEMA.USERRELATIONSHIP ADD UR_RESTRICT bigint DEFAULT 0 NOT NULL");
					stmt.addBatch("ALTER TABLE RAMSCHEMA.UGRP_RELATIONSHIP ADD UGR_RESTRICT bigint DEFAULT 0 NOT NULL");
					stmt.addBatch("INSERT INTO RAMSCHEMA.USERID (ID, NAME, USERID, UID_STATUS) VALUES (-2, 'Override user', 'ram.overrideuser', 1)");
					break;
				default :
					throw new IRepositoryAccess.RepositoryException("Migration path cannot be found for the database type: \""+DB_TYPE.getDisplayName()+"\"");
				}
				stmt.executeBatch();
				// These options drive the three option-guarded blocks below. Those blocks run in
				// code order (roles, review board, restrictions), not in the order the options are
				// added here.
				vi.options.add( BaseRAMSchemaAccess.MigrateOptions.needLifecycleAssetRestrictionsMigration );
				vi.options.add( BaseRAMSchemaAccess.MigrateOptions.needLifecycleRoleMigration );
				vi.options.add( BaseRAMSchemaAccess.MigrateOptions.needLifecycleAssetReviewBoardMigration );
				setNewVersion(dbConfig, vi.setBaseVersion("7.2.v20090403") );
				commit = true;
			} catch (SQLException e) {
				throw new IRepositoryAccess.RepositoryException(e);
			}
			finally {
				closeConnectionWrapper(rset, stmt, commit);
			}
		}
		// This block is guarded by the option alone, not by migrate or a version, so it runs
		// whenever vi.options holds the option.
		if ( vi.options.contains( BaseRAMSchemaAccess.MigrateOptions.needLifecycleRoleMigration ) ) {
			migrate = true;
			Connection connection = getConnectionWrapper().getConnection();
			Statement roleUpdate = null;
			PreparedStatement clearEntitle = null;
			PreparedStatement addEntitle = null;
			ResultSet rolerset = null;
			try {
				// The cursor is updatable and held over commit, because the loop commits every 50
				// updated roles while it is still reading.
				roleUpdate = connection.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE, ResultSet.HOLD_CURSORS_OVER_COMMIT);
				clearEntitle = connection.prepareStatement("DELETE FROM RAMSCHEMA.REPOSROLEENTITLEMENT WHERE REPOSROLEID=?");
				addEntitle = connection.prepareStatement("INSERT INTO RAMSCHEMA.REPOSROLEENTITLEMENT (REPOSROLEID, ENTITLEID) VALUES(?, ?)");
				// we need id, role type, restrictions and test data
				rolerset = roleUpdate.executeQuery("SELECT ID, ROLE_TYPE, RR_RELATE_KIND, TEST_DATA FROM RAMSCHEMA.REPOSITORYROLE WHERE ROLE_TYPE IN (2, 14)");

				int rolesUpdated = 0;
				while( rolerset.next() ) {
					int id = rolerset.getInt(1);
					String td = rolerset.getString(4);
					// TEST_DATA must equal one of these serialized strings exactly. Any other
					// text, including null, leaves the role untouched.
					if ( "<?xml version=\"1.0\" encoding=\"UTF-8\"?><sdo:AssetOwnerTest xmi:version=\"2.0\" xmlns:xmi=\"http://www.omg.org/XMI\" xmlns:sdo=\"http:///com/ibm/ram/repository/sdo.ecore\"/>".equals(td) ) {
						rolerset.updateLong(3, 129L);
						// Clearing TEST_DATA stops a rerun from matching the role again, even
						// though the query still selects roles already moved to type 14.
						rolerset.updateNull(4);
						rolerset.updateRow();
						addEntitle.setInt(1, id);
						addEntitle.setInt(2, 9);
						addEntitle.execute();
						rolesUpdated++;
					}
					else if ( "<?xml version=\"1.0\" encoding=\"UTF-8\"?><sdo:ReviewerTest xmi:version=\"2.0\" xmlns:xmi=\"http://www.omg.org/XMI\" xmlns:sdo=\"http:///com/ibm/ram/repository/sdo.ecore\"/>".equals(td) ) {
						// Reviewer roles become type 14, which the IN (2, 14) filter still covers.
						rolerset.updateInt(2, 14);
						rolerset.updateLong(3, 2L);
						rolerset.updateNull(4);
						rolerset.updateRow();
						// The role's old entitlements are removed so that only the six added below
						// remain.
						clearEntitle.setInt(1, id);
						clearEntitle.execute();

						addEntitle.setInt(1, id);
						addEntitle.setInt(2, 3);
						addEntitle.addBatch();
						addEntitle.setInt(1, id);
						addEntitle.setInt(2, 4);
						addEntitle.addBatch();
						addEntitle.setInt(1, id);
						addEntitle.setInt(2, 6);
						addEntitle.addBatch();
						addEntitle.setInt(1, id);
						addEntitle.setInt(2, 7);
						addEntitle.addBatch();
						addEntitle.setInt(1, id);
						addEntitle.setInt(2, 8);
						addEntitle.addBatch();
						addEntitle.setInt(1, id);
						addEntitle.setInt(2, 13);
						addEntitle.addBatch();
						addEntitle.executeBatch();
						rolesUpdated++;
					}
					else if ( "<?xml version=\"1.0\" encoding=\"UTF-8\"?><sdo:ReviewBoardTest xmi:version=\"2.0\" xmlns:xmi=\"http://www.omg.org/XMI\" xmlns:sdo=\"http:///com/ibm/ram/repository/sdo.ecore\"/>".equals(td) ) {
						rolerset.updateLong(3, 4L);
						rolerset.updateNull(4);
						rolerset.updateRow();
						rolesUpdated++;
					}
					else if ( "<?xml version=\"1.0\" encoding=\"UTF-8\"?><sdo:PublishedStateFixedTest xmi:version=\"2.0\" xmlns:xmi=\"http://www.omg.org/XMI\" xmlns:sdo=\"http:///com/ibm/ram/repository/sdo.ecore\" kind=\"Search\"/>".equals(td) ) {
						rolerset.updateLong(3, 34L);
						rolerset.updateNull(4);
						rolerset.updateRow();
						rolesUpdated++;
					}
					else if ( "<?xml version=\"1.0\" encoding=\"UTF-8\"?><com.ibm.ram.repository.sdo:AggregationTest xmi:version=\"2.0\" xmlns:xmi=\"http://www.omg.org/XMI\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:com.ibm.ram.repository.sdo=\"http:///com/ibm/ram/repository/sdo.ecore\" and=\"false\"><tests xsi:type=\"com.ibm.ram.repository.sdo:PublishedStateFixedTest\"><kinds>Read</kinds></tests><tests xsi:type=\"com.ibm.ram.repository.sdo:PublishedStateFixedTest\" onHasPending=\"true\"><kinds>PendingRead</kinds></tests></com.ibm.ram.repository.sdo:AggregationTest>".equals(td) ) {
						rolerset.updateLong(3, 40L);
						rolerset.updateNull(4);
						rolerset.updateRow();
						rolesUpdated++;
					}
					else if ( "<?xml version=\"1.0\" encoding=\"UTF-8\"?><sdo:PublishedStateFixedTest xmi:version=\"2.0\" xmlns:xmi=\"http://www.omg.org/XMI\" xmlns:sdo=\"http:///com/ibm/ram/repository/sdo.ecore\" kind=\"Download\"/>".equals(td) ) {
						rolerset.updateLong(3, 328L);
						rolerset.updateNull(4);
						rolerset.updateRow();
						rolesUpdated++;
					}
					// The threshold counts only matched roles; unmatched rows never cause a
					// commit.
					if ( rolesUpdated >= 50 ) {
						commitConnectionWrapper();
						rolesUpdated = 0;
					}
				}
				// The option is removed before setNewVersion, so the vi passed there no longer
				// asks for this step.
				vi.options.remove( BaseRAMSchemaAccess.MigrateOptions.needLifecycleRoleMigration );
				setNewVersion(dbConfig, vi );
			} catch (SQLException e) {
				throw new IRepositoryAccess.RepositoryException(e);
			} finally {
				closeAll(null, addEntitle, null, true);
				closeAll(null, clearEntitle, null, true);
				closeConnectionWrapper(rolerset, roleUpdate, true);
			}
		}
		if ( vi.options.contains( BaseRAMSchemaAccess.MigrateOptions.needLifecycleAssetReviewBoardMigration ) ) {
			migrate = true;
			Connection connection = getConnectionWrapper().getConnection();
			Statement assetOwnerInsert = null;
			try {
				assetOwnerInsert = connection.createStatement();
				// A single set-based insert gives every ASSET row a USERID -2 row with UR_RESTRICT
				// 512. It relies on the ID -2 user inserted in the first step.
				assetOwnerInsert.executeUpdate("INSERT INTO RAMSCHEMA.USERRELATIONSHIP (ASSETID, USERID, UR_RESTRICT) SELECT ID, -2, 512 FROM RAMSCHEMA.ASSET");
				vi.options.remove( BaseRAMSchemaAccess.MigrateOptions.needLifecycleAssetReviewBoardMigration );
				setNewVersion(dbConfig, vi );
			} catch (SQLException e) {
				throw new IRepositoryAccess.RepositoryException(e);
			} finally {
				closeConnectionWrapper(null, assetOwnerInsert, true);
			}
		}
		if ( vi.options.contains( BaseRAMSchemaAccess.MigrateOptions.needLifecycleAssetRestrictionsMigration ) ) {
			migrate = true;
			Connection connection = getConnectionWrapper().getConnection();
			Statement getAssets = null;
			ResultSet assetsRSet = null;
			PreparedStatement markAssetDirty = null;
			PreparedStatement relStmt = null;
			ResultSet relRset = null;
			PreparedStatement insertRelStmt = null;
			boolean commit = false;
			try {
				markAssetDirty = connection.prepareStatement("UPDATE RAMSCHEMA.ASSET SET LAST_DIRTY = DEFAULT WHERE ID = ? ");
				// On Oracle the SELECT adds FOR UPDATE, which locks the matched row for the
				// updateRow call.
				relStmt = connection.prepareStatement(DB_TYPE == RAMSchemaAccess.DbType.oracle
						? "SELECT ASSETID, USERID, KIND, UR_RESTRICT FROM RAMSCHEMA.USERRELATIONSHIP WHERE ASSETID = ? AND USERID = -2 AND KIND = ? FOR UPDATE"
						: "SELECT ASSETID, USERID, KIND, UR_RESTRICT FROM RAMSCHEMA.USERRELATIONSHIP WHERE ASSETID = ? AND USERID = -2 AND KIND = ?",
						ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE, ResultSet.HOLD_CURSORS_OVER_COMMIT);
				insertRelStmt = connection.prepareStatement("INSERT INTO RAMSCHEMA.USERRELATIONSHIP (ASSETID, USERID, KIND, UR_RESTRICT) VALUES (?, ?, ?, ?)");

				getAssets = connection.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT );
				boolean oracle = DB_TYPE == RAMSchemaAccess.DbType.oracle;
				// This selects every state outside 5, 7, 9 and 10, plus any asset with a nonzero
				// pending status whatever its state.
				assetsRSet = getAssets.executeQuery( "SELECT ID, STATEID, PENDING_STATUS FROM RAMSCHEMA.ASSET WHERE STATEID NOT IN (5, 7, 9, 10) OR PENDING_STATUS <> 0" );
				int updateCnt = 0;
				while( assetsRSet.next() ) {
					boolean changed = false;
					int id = assetsRSet.getInt(1);
					int state = assetsRSet.getInt(2);
					int pending = assetsRSet.getInt(3);

					// Assets whose PENDING_STATUS is not 1 get at most one KIND 3 row, chosen by
					// state. Assets with PENDING_STATUS 1 get a KIND 3 row if missing, and their
					// KIND 0 row is set to 560 or created.
					if ( pending != 1 ) {
						relStmt.setInt(1, id);
						relStmt.setInt(2, 3 );
						relRset = relStmt.executeQuery();
						try {
							// Skip assets that already have a restriction row
							if ( relRset.next() ) {
								// continue still runs the finally below, so the result set is
								// closed. No row is added and the asset is not marked dirty.
								continue;
							}
							long restrictions = 0L;
							switch (state) {
							case 5:
							case 7:
							case 9:
							case 10:
								break;
							case 6:
								restrictions = 64L;
								break;
							default:
								restrictions = 9208L;
								break;
							}
							// States 5, 7, 9 and 10 only reach here through a nonzero
							// PENDING_STATUS other than 1, and they get no row.
							if ( restrictions == 0L ) {
								continue;
							}
							insertRelStmt.setInt(1, id);
							insertRelStmt.setInt(2, -2);
							insertRelStmt.setInt(3, 3 );
							insertRelStmt.setLong(4, restrictions );
							insertRelStmt.addBatch();
							changed = true;
						}
						finally {
							// The variable is nulled so the outer finally does not close the same
							// result set again.
							closeAll(relRset, null, null, true);
							relRset = null;
						}
					}
					else {
						relStmt.setInt(1, id);
						relStmt.setInt(2, 3 );
						relRset = relStmt.executeQuery();
						try {
							if ( !relRset.next() ) {
								insertRelStmt.setInt(1, id);
								insertRelStmt.setInt(2, -2);
								insertRelStmt.setInt(3, 3 );
								insertRelStmt.setLong(4, 48L );
								insertRelStmt.addBatch();
								changed = true;
							}
						}
						finally {
							closeAll(relRset, null, null, true);
							relRset = null;
						}
						relStmt.setInt(1, id);
						relStmt.setInt(2, 0 );
						relRset = relStmt.executeQuery();
						try {
							if ( !relRset.next() ) {
								insertRelStmt.setInt(1, id);
								insertRelStmt.setInt(2, -2);
								insertRelStmt.setInt(3, 0 );
								insertRelStmt.setLong(4, 560L );
								insertRelStmt.addBatch();
								changed = true;
							}
							else {
								// An existing KIND 0 row is updated in place through the cursor,
								// which is why relStmt is opened CONCUR_UPDATABLE.
								relRset.updateLong(4, 560L);
								relRset.updateRow();
								changed = true;
							}
						}
						finally {
							closeAll(relRset, null, null, true);
							relRset = null;
						}
					}
					if ( changed ) {
						// Update the asset row to be dirty
						markAssetDirty.setInt( 1, id );
						markAssetDirty.addBatch();
						// Because of the pre-increment, the batches flush on the 11th changed
						// asset and every 11th after that. Every insertRelStmt addBatch also sets
						// changed, so pending inserts are always counted and reach the final
						// flush.
						if ( ++updateCnt > 10 ) {
							markAssetDirty.executeBatch();
							insertRelStmt.executeBatch();
							// Oracle commits nothing here; all its changes stay in one transaction
							// until the step ends.
							if ( !oracle ) {
								commitConnectionWrapper();
							}
							updateCnt = 0;
						}
					}
				}
				// Flush any remaining statements
				if ( updateCnt > 0 ) {
					markAssetDirty.executeBatch();
					insertRelStmt.executeBatch();
				}
				vi.options.remove( BaseRAMSchemaAccess.MigrateOptions.needLifecycleAssetRestrictionsMigration );
				setNewVersion(dbConfig, vi );
				commit = true;
			} catch (SQLException e) {
				throw new IRepositoryAccess.RepositoryException(e);
			} finally {
				closeAll(null, markAssetDirty, null, true);
				closeAll(null, insertRelStmt, null, true);
				closeAll(relRset, relStmt, null, true);
				closeConnectionWrapper(assetsRSet, getAssets, commit);
			}
		}
		// From here on, each step runs if any step before it ran in this pass, or if the stored
		// version equals the one the previous step sets. The option blocks above and the
		// 7.2.0.1.v20091104 block are the exceptions.
		if ( migrate || "7.2.v20090403".equals(vi.dbVersion) ) {
			migrate = true;
			// The result is unused; the call is made for its effect on the connection wrapper that
			// closeConnectionWrapper(commit) later closes.
			getConnectionWrapper().getConnection();
			boolean						      commit = false;
			try {
				migrateNewRowVersion(65537);
				vi.options.add( BaseRAMSchemaAccess.MigrateOptions.needQueueLongRunningAssetMigration );
				setNewVersion(dbConfig, vi.setBaseVersion("7.2.v20090623") );
				commit = true;
			}
			catch (SQLException e) {
				throw new IRepositoryAccess.RepositoryException(e);
			}
			finally {
				closeConnectionWrapper(commit);
			}
		}
		if ( migrate || "7.2.v20090623".equals(vi.dbVersion) ) {
			migrate = true;
			Connection connection = getConnectionWrapper().getConnection();
			Statement 					   stmt = null;
			ResultSet 					   rset = null;
			boolean						      commit = false;
			try {
				stmt = connection.createStatement();
				switch (getDbTypeCaseNumbers()[DB_TYPE.ordinal()]) {
				case 1 :
					stmt.addBatch("DROP INDEX RAMSCHEMA.STATE_NAME");
					// The column is added with default ' ' and NOT NULL so existing rows can take
					// it. It is then filled from NAME, and the default is dropped afterwards so
					// later inserts must supply an id.
					stmt.addBatch("ALTER TABLE RAMSCHEMA.STATE ADD COLUMN STATE_WF_ID VARCHAR(1000) DEFAULT ' ' NOT NULL");
					stmt.addBatch("UPDATE RAMSCHEMA.STATE SET STATE_WF_ID = 'com.ibm.ram.legacy/'||REPLACE(NAME, ' ', '_')");
					stmt.addBatch("ALTER TABLE RAMSCHEMA.STATE ALTER COLUMN STATE_WF_ID DROP DEFAULT");
					// The unique index needs NAME values that stay distinct once spaces become
					// underscores. 'Under review' becomes 'com.ibm.ram.legacy/Under_review' and
					// would collide with a state named 'Under_review'.
					stmt.addBatch("CREATE UNIQUE INDEX RAMSCHEMA.STATE_ID\tON RAMSCHEMA.STATE\t(STATE_WF_ID\t\tASC)");
					break;
				case 2 :
					stmt.addBatch("DROP INDEX RAMSCHEMA.STATE_NAME");
					stmt.addBatch("ALTER TABLE RAMSCHEMA.STATE ADD (STATE_WF_ID VARCHAR2(1000) DEFAULT ' ' NOT NULL)");
					stmt.addBatch("UPDATE RAMSCHEMA.STATE SET STATE_WF_ID = 'com.ibm.ram.legacy/'||REPLACE(NAME, ' ', '_')");
					stmt.addBatch("ALTER TABLE RAMSCHEMA.STATE MODIFY (STATE_WF_ID DEFAULT NULL)");
					stmt.addBatch("CREATE UNIQUE INDEX RAMSCHEMA.STATE_ID\tON RAMSCHEMA.STATE\t(STATE_WF_ID\t\tASC)");
					break;
				case 3 : {
					stmt.addBatch("DROP INDEX STATE_NAME ON RAMSCHEMA.STATE");
					// 450 nvarchar characters are 900 bytes, which keeps the unique index key
					// within the long-standing SQL Server limit.
					stmt.addBatch("ALTER TABLE RAMSCHEMA.STATE ADD STATE_WF_ID nvarchar(450) DEFAULT ' ' NOT NULL");
					// These run before the UPDATE so the new column already exists when the UPDATE
					// is compiled.
					stmt.executeBatch();
					stmt.clearBatch();
					stmt.addBatch("UPDATE RAMSCHEMA.STATE SET STATE_WF_ID = 'com.ibm.ram.legacy/'+REPLACE(NAME, ' ', '_')");
					stmt.executeBatch();
					stmt.clearBatch();
					// The default constraint has a generated name, so look it up
					rset = null;
					String defaultDefName = null;
					try {
						rset = stmt.executeQuery("SELECT d.name FROM sys.default_constraints d INNER JOIN sys.columns c ON d.parent_column_id = c.column_id WHERE d.parent_object_id = OBJECT_ID(N'RAMSCHEMA.STATE', N'U') AND c.name = 'STATE_WF_ID';");
						if ( rset.next() ) {
							defaultDefName = rset.getString(1);
						}
					}
					finally {
						closeAll(rset, null, null, true);
					}
					// If no default constraint is found, the drop is skipped and only the index is
					// created.
					if ( defaultDefName != null ) {
						stmt.addBatch("ALTER TABLE RAMSCHEMA.STATE DROP CONSTRAINT "+defaultDefName);
					}
					stmt.addBatch( "CREATE UNIQUE INDEX STATE_ID\tON RAMSCHEMA.STATE\t(STATE_WF_ID\t\tASC)" );
					break;
				}
				default :
					throw new IRepositoryAccess.RepositoryException("Migration path cannot be found for the database type: \""+DB_TYPE.getDisplayName()+"\"");
				}
				stmt.executeBatch();
				setNewVersion(dbConfig, vi.setBaseVersion("7.2.v20090708") );
				commit = true;
			}
			catch (SQLException e) {
				throw new IRepositoryAccess.RepositoryException(e);
			}
			finally {
				closeConnectionWrapper(rset, stmt, commit);
			}
		}
		// This is true when some step above ran in this pass, which means STATE_WF_ID was just
		// built by the step at 330 with the 'com.ibm.ram.legacy/' prefix. The state id corrections
		// below then do not apply and are skipped.
		boolean didCorrectv20090708Migrate = migrate;
		if ( migrate || "7.2.v20090708".equals(vi.dbVersion) ) {
			// Add the new database tables.
			migrate = true;
			Connection connection = getConnectionWrapper().getConnection();
			Statement 					   stmt = null;
			ResultSet 					   rset = null;
			boolean						      commit = false;
			try {
				stmt = connection.createStatement();
				switch (getDbTypeCaseNumbers()[DB_TYPE.ordinal()]) {
				case 1 : {
					String inClause = getCreateTableINClause(stmt, "ASSET");
					// DB2 only: the clause comes from getCreateTableINClause for the ASSET table
					// and is appended to each CREATE TABLE.
					stmt.addBatch("CREATE TABLE RAMSCHEMA.LICENSE (\t\tLIC_USER INTEGER NOT NULL,\t\tLIC_LICENSE VARCHAR(100) NOT NULL,\t\tLIC_LAST_ALLOCATE TIMESTAMP DEFAULT '1990-01-01-00.00.00' NOT NULL\t)"+inClause );
					stmt.addBatch("CREATE TABLE RAMSCHEMA.COUNTS (\t\tCNT_KEY VARCHAR(256) NOT NULL,\t\tCNT_VALUE BIGINT DEFAULT 0 NOT NULL\t)"+inClause );
					stmt.addBatch("CREATE INDEX RAMSCHEMA.LIC_LICENSE_NDX\tON RAMSCHEMA.LICENSE\t(LIC_LICENSE\t\tASC,\tLIC_LAST_ALLOCATE\t\tDESC)");
					stmt.addBatch("ALTER TABLE RAMSCHEMA.LICENSE ADD CONSTRAINT LICENSE_PK PRIMARY KEY\t(LIC_USER,\t LIC_LICENSE)");
					stmt.addBatch("ALTER TABLE RAMSCHEMA.COUNTS ADD CONSTRAINT COUNTS_PK PRIMARY KEY\t(CNT_KEY)");
					stmt.addBatch("ALTER TABLE RAMSCHEMA.LICENSE ADD CONSTRAINT LICENSE_USERID_FK FOREIGN KEY\t(LIC_USER)\tREFERENCES RAMSCHEMA.USERID\t(ID)\tON DELETE CASCADE");
					// The triggers keep COUNTS in step with LICENSE. Each insert adds 1 and each
					// delete subtracts 1 from the row keyed 'lic.' plus the license name; for
					// example, a new eeConsumerCAL row raises 'lic.eeConsumerCAL'. Updates fire
					// neither trigger, and a license name without a COUNTS row changes nothing.
					stmt.addBatch("CREATE TRIGGER RAMSCHEMA.LIC_COUNTS_ADD \tAFTER INSERT ON RAMSCHEMA.LICENSE\tREFERENCING  NEW AS N\tFOR EACH ROW MODE DB2SQL\t\tUPDATE RAMSCHEMA.COUNTS SET CNT_VALUE=CNT_VALUE+1 WHERE CNT_KEY='lic.'||N.LIC_LICENSE");
					stmt.addBatch("CREATE TRIGGER RAMSCHEMA.LIC_COUNTS_REMOVE \tAFTER DELETE ON RAMSCHEMA.LICENSE\tREFERENCING  OLD AS O\tFOR EACH ROW MODE DB2SQL\t\tUPDATE RAMSCHEMA.COUNTS SET CNT_VALUE=CNT_VALUE-1 WHERE CNT_KEY='lic.'||O.LIC_LICENSE");
					// Counter rows start at the column default of 0.
					stmt.addBatch("INSERT INTO RAMSCHEMA.COUNTS (CNT_KEY) VALUES('lic.eeConsumerCAL')");
					stmt.addBatch("INSERT INTO RAMSCHEMA.COUNTS (CNT_KEY) VALUES('lic.eePublisherCAL')");
					stmt.addBatch("INSERT INTO RAMSCHEMA.COUNTS (CNT_KEY) VALUES('lic.seAuthorizedUser')");
					// Only assets with an ID greater than 0 are counted.
					stmt.addBatch("INSERT INTO RAMSCHEMA.COUNTS (CNT_KEY, CNT_VALUE) VALUES('assets', (SELECT COUNT(*) FROM RAMSCHEMA.ASSET WHERE ID > 0))");
					break;
				}
				case 2 :
					stmt.addBatch("CREATE TABLE RAMSCHEMA.LICENSE (\t\tLIC_USER NUMBER(10,0) NOT NULL,\t\tLIC_LICENSE VARCHAR2(100) NOT NULL,\t\tLIC_LAST_ALLOCATE TIMESTAMP(6) DEFAULT TIMESTAMP '1990-01-01 00:00:00' NOT NULL\t)");
					stmt.addBatch("CREATE TABLE RAMSCHEMA.COUNTS (\t\tCNT_KEY VARCHAR2(256) NOT NULL,\t\tCNT_VALUE NUMBER(19,0) DEFAULT 0 NOT NULL\t)");
					stmt.addBatch("CREATE INDEX RAMSCHEMA.LIC_LICENSE_NDX\tON RAMSCHEMA.LICENSE\t(LIC_LICENSE\t\tASC,\t LIC_LAST_ALLOCATE\t\tDESC)");
					stmt.addBatch("ALTER TABLE RAMSCHEMA.LICENSE ADD CONSTRAINT LICENSE_PK PRIMARY KEY\t(LIC_USER,\t LIC_LICENSE)");
					stmt.addBatch("ALTER TABLE RAMSCHEMA.COUNTS ADD CONSTRAINT COUNTS_PK PRIMARY KEY\t(CNT_KEY)");
					stmt.addBatch("ALTER TABLE RAMSCHEMA.LICENSE ADD CONSTRAINT LICENSE_USERID_FK FOREIGN KEY\t(LIC_USER)\tREFERENCES RAMSCHEMA.USERID\t(ID)\tON DELETE CASCADE");
					stmt.addBatch("CREATE OR REPLACE TRIGGER RAMSCHEMA.LIC_COUNTS_ADD \tAFTER INSERT ON RAMSCHEMA.LICENSE\tREFERENCING  NEW AS N\tFOR EACH ROW BEGIN\t\tUPDATE RAMSCHEMA.COUNTS SET CNT_VALUE=CNT_VALUE+1 WHERE CNT_KEY='lic.'||:N.LIC_LICENSE;END;");
					stmt.addBatch("CREATE OR REPLACE TRIGGER RAMSCHEMA.LIC_COUNTS_REMOVE \tAFTER DELETE ON RAMSCHEMA.LICENSE\tREFERENCING  OLD AS O\tFOR EACH ROW BEGIN\t\tUPDATE RAMSCHEMA.COUNTS SET CNT_VALUE=CNT_VALUE-1 WHERE CNT_KEY='lic.'||:O.LIC_LICENSE;END;");
					stmt.addBatch("INSERT INTO RAMSCHEMA.COUNTS (CNT_KEY) VALUES('lic.eeConsumerCAL')");
					stmt.addBatch("INSERT INTO RAMSCHEMA.COUNTS (CNT_KEY) VALUES('lic.eePublisherCAL')");
					stmt.addBatch("INSERT INTO RAMSCHEMA.COUNTS (CNT_KEY) VALUES('lic.seAuthorizedUser')");
					stmt.addBatch("INSERT INTO RAMSCHEMA.COUNTS (CNT_KEY, CNT_VALUE) VALUES('assets', (SELECT COUNT(*) FROM RAMSCHEMA.ASSET WHERE ID > 0))");
					break;
				case 3 : {
					stmt.addBatch("CREATE TABLE RAMSCHEMA.LICENSE (\t\tLIC_USER int NOT NULL,\t\tLIC_LICENSE nvarchar(100) NOT NULL,\t\tLIC_LAST_ALLOCATE datetime DEFAULT CONVERT(datetime, '1990-01-01 00:00:00', 120) NOT NULL\t)");
					stmt.addBatch("CREATE TABLE RAMSCHEMA.COUNTS (\t\tCNT_KEY nvarchar(256) NOT NULL,\t\tCNT_VALUE bigint DEFAULT 0 NOT NULL\t)");
					stmt.addBatch("CREATE INDEX LIC_LICENSE_NDX\tON RAMSCHEMA.LICENSE\t(LIC_LICENSE\t\tASC,\t LIC_LAST_ALLOCATE\t\tDESC)");
					stmt.addBatch("ALTER TABLE RAMSCHEMA.LICENSE ADD CONSTRAINT LICENSE_PK PRIMARY KEY\t(LIC_USER,\t LIC_LICENSE)");
					stmt.addBatch("ALTER TABLE RAMSCHEMA.COUNTS ADD CONSTRAINT COUNTS_PK PRIMARY KEY\t(CNT_KEY)");
					stmt.addBatch("ALTER TABLE RAMSCHEMA.LICENSE ADD CONSTRAINT LICENSE_USERID_FK FOREIGN KEY\t(LIC_USER)\tREFERENCES RAMSCHEMA.USERID\t(ID)\tON DELETE CASCADE");
					// The triggers are executed one at a time
					stmt.executeBatch();
					stmt.clearBatch();
					// SQL Server requires CREATE TRIGGER to be the only statement in its batch.
					// Its triggers fire once per statement and read the inserted and deleted
					// tables instead of a per-row reference.
					stmt.addBatch("CREATE TRIGGER RAMSCHEMA.LIC_COUNTS_ADD ON RAMSCHEMA.LICENSE FOR INSERT AS\tUPDATE RAMSCHEMA.COUNTS SET CNT_VALUE=CNT_VALUE+1 WHERE CNT_KEY IN (SELECT 'lic.'+LIC_LICENSE FROM inserted)");
					stmt.executeBatch();
					stmt.clearBatch();
					stmt.addBatch("CREATE TRIGGER RAMSCHEMA.LIC_COUNTS_REMOVE ON RAMSCHEMA.LICENSE FOR DELETE AS\tUPDATE RAMSCHEMA.COUNTS SET CNT_VALUE=CNT_VALUE-1 WHERE CNT_KEY IN (SELECT 'lic.'+LIC_LICENSE FROM deleted)");
					stmt.executeBatch();
					stmt.clearBatch();
					stmt.addBatch("INSERT INTO RAMSCHEMA.COUNTS (CNT_KEY) VALUES('lic.eeConsumerCAL')");
					stmt.addBatch("INSERT INTO RAMSCHEMA.COUNTS (CNT_KEY) VALUES('lic.eePublisherCAL')");
					stmt.addBatch("INSERT INTO RAMSCHEMA.COUNTS (CNT_KEY) VALUES('lic.seAuthorizedUser')");
					// SQL Server does not accept a subquery in VALUES, so the count is inserted as
					// 0 and then set by UPDATE.
					stmt.addBatch("INSERT INTO RAMSCHEMA.COUNTS (CNT_KEY, CNT_VALUE) VALUES('assets', 0)");
					stmt.addBatch("UPDATE RAMSCHEMA.COUNTS SET CNT_VALUE=(SELECT COUNT(*) FROM RAMSCHEMA.ASSET WHERE ID > 0) WHERE CNT_KEY='assets'");
					break;
				}
				default :
					throw new IRepositoryAccess.RepositoryException("Migration path cannot be found for the database type: \""+DB_TYPE.getDisplayName()+"\"");
				}
				stmt.executeBatch();
				setNewVersion(dbConfig, vi.setBaseVersion("7.2.v20090714") );
				commit = true;
			}
			catch (SQLException e) {
				throw new IRepositoryAccess.RepositoryException(e);
			}
			finally {
				closeConnectionWrapper(rset, stmt, commit);
			}
		}

		if ( !didCorrectv20090708Migrate ) {
			if ( migrate || "7.2.v20090714".equals(vi.dbVersion) || "7.2.v20090716".equals(vi.dbVersion) ) {
				migrate = true;
				Connection connection = getConnectionWrapper().getConnection();
				Statement 					   stmt = null;
				ResultSet 					   rset = null;
				boolean						      commit = false;
				try {
					// Fix up state workflow ids
					stmt = connection.createStatement();
					// When the stored version is 7.2.v20090716, only the spaces in existing ids
					// become underscores. Otherwise only ids beginning with '/' are rebuilt from
					// NAME with spaces turned to underscores, and all other ids are left as they
					// are.
					if ( !"7.2.v20090716".equals(vi.dbVersion) ) {
						if ( DB_TYPE != RAMSchemaAccess.DbType.sqlServer ) {
							stmt.executeUpdate("UPDATE RAMSCHEMA.STATE SET STATE_WF_ID = 'com.ibm.ram.legacy'||REPLACE(NAME, ' ', '_') WHERE STATE_WF_ID LIKE '/%'");
						}
						else {
							stmt.executeUpdate("UPDATE RAMSCHEMA.STATE SET STATE_WF_ID = 'com.ibm.ram.legacy'+REPLACE(NAME, ' ', '_') WHERE STATE_WF_ID LIKE '/%'");
						}
					}
					else {
						stmt.executeUpdate("UPDATE RAMSCHEMA.STATE SET STATE_WF_ID = REPLACE(STATE_WF_ID, ' ', '_') WHERE STATE_WF_ID LIKE '% %'");
					}
					setNewVersion(dbConfig, vi.setBaseVersion("7.2.v20090717") );
					commit = true;
				}
				catch (SQLException e) {
					throw new IRepositoryAccess.RepositoryException(e);
				}
				finally {
					closeConnectionWrapper(rset, stmt, commit);
				}
			}
		}
		else if ( "7.2.v20090714".equals(vi.dbVersion) ) {
			// The earlier step already produced the final ids in this pass, so a version of
			// 7.2.v20090714 only needs the version moved on.
			setNewVersion(dbConfig, vi.setBaseVersion("7.2.v20090717") );
			migrate = true;
		}
		if ( migrate || "7.2.v20090717".equals(vi.dbVersion) ) {
			migrate = true;
			Connection connection = getConnectionWrapper().getConnection();
			Statement 					   stmt = null;
			ResultSet 					   rset = null;
			boolean						      commit = false;
			try {
				stmt = connection.createStatement();
				// Only rename the states when the earlier state migration was not run in this pass
				if ( ! didCorrectv20090708Migrate ) {
					stmt.addBatch("UPDATE RAMSCHEMA.STATE SET STATE_WF_ID = 'standardAssetWorkflow.action.retire' WHERE STATE_WF_ID = 'standardAssetWorkflow.action.a1'");
					stmt.addBatch("UPDATE RAMSCHEMA.STATE SET STATE_WF_ID = 'standardAssetWorkflow.action.restore' WHERE STATE_WF_ID = 'standardAssetWorkflow.action.a2'");
					stmt.addBatch("UPDATE RAMSCHEMA.STATE SET STATE_WF_ID = 'standardAssetWorkflow.action.review' WHERE STATE_WF_ID = 'standardAssetWorkflow.action.a3'");
					stmt.addBatch("UPDATE RAMSCHEMA.STATE SET STATE_WF_ID = 'standardAssetWorkflow.action.revertdraft' WHERE STATE_WF_ID = 'standardAssetWorkflow.action.a4'");
					stmt.addBatch("UPDATE RAMSCHEMA.STATE SET STATE_WF_ID = 'standardAssetWorkflow.action.approve' WHERE STATE_WF_ID = 'standardAssetWorkflow.action.a7'");
					stmt.addBatch("UPDATE RAMSCHEMA.STATE SET STATE_WF_ID = 'standardAssetWorkflow.action.asis' WHERE STATE_WF_ID = 'standardAssetWorkflow.action.a8'");
					stmt.addBatch("UPDATE RAMSCHEMA.STATE SET STATE_WF_ID = 'standardAssetWorkflow.action.submitdraft' WHERE STATE_WF_ID = 'standardAssetWorkflow.action.a9'");
					stmt.addBatch("UPDATE RAMSCHEMA.STATE SET STATE_WF_ID = 'standardAssetWorkflow.action.reject' WHERE STATE_WF_ID = 'standardAssetWorkflow.action.a10'");
					stmt.addBatch("UPDATE RAMSCHEMA.STATE SET STATE_WF_ID = 'standardAssetWorkflow.action.archive' WHERE STATE_WF_ID = 'standardAssetWorkflow.action.a11'");
					stmt.addBatch("UPDATE RAMSCHEMA.STATE SET STATE_WF_ID = 'standardAssetWorkflow.state.approved' WHERE STATE_WF_ID = 'standardAssetWorkflow.state.s1'");
					stmt.addBatch("UPDATE RAMSCHEMA.STATE SET STATE_WF_ID = 'standardAssetWorkflow.state.archived' WHERE STATE_WF_ID = 'standardAssetWorkflow.state.s2'");
					stmt.addBatch("UPDATE RAMSCHEMA.STATE SET STATE_WF_ID = 'standardAssetWorkflow.state.asis' WHERE STATE_WF_ID = 'standardAssetWorkflow.state.s3'");
					stmt.addBatch("UPDATE RAMSCHEMA.STATE SET STATE_WF_ID = 'standardAssetWorkflow.state.draft' WHERE STATE_WF_ID = 'standardAssetWorkflow.state.s4'");
					stmt.addBatch("UPDATE RAMSCHEMA.STATE SET STATE_WF_ID = 'standardAssetWorkflow.state.retired' WHERE STATE_WF_ID = 'standardAssetWorkflow.state.s7'");
					stmt.addBatch("UPDATE RAMSCHEMA.STATE SET STATE_WF_ID = 'standardAssetWorkflow.state.review' WHERE STATE_WF_ID = 'standardAssetWorkflow.state.s8'");
					stmt.executeBatch();
				}
				stmt.clearBatch();
				switch (getDbTypeCaseNumbers()[DB_TYPE.ordinal()]) {
				case 1 : {
					String inClause = getCreateTableINClause(stmt, "ASSET");
					stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSET ADD COLUMN A_LCID VARCHAR(100)");
					// ASSET and LIFECYCLE reference each other, so the table and its primary key
					// must exist before ASSET_LIFECYCLE_FK is added. Deleting an asset cascades to
					// the lifecycles whose LC_ASSET points at it.
					stmt.addBatch("CREATE TABLE RAMSCHEMA.LIFECYCLE (\t\tLC_ID VARCHAR(100) NOT NULL,\t\tLC_XML CLOB(1 G) NOT NULL,\t\tLC_ASSET INTEGER,\t\tLC_LASTMOD TIMESTAMP DEFAULT CURRENT TIMESTAMP NOT NULL,\t\tLC_NAME VARCHAR(1000) NOT NULL,\t\tLC_COLLISION INTEGER DEFAULT 0 NOT NULL,\t\tLC_COMMUNITYID INTEGER,\t\tLC_COMM_ORDER INTEGER DEFAULT -1 NOT NULL\t)"+inClause);
					stmt.addBatch("ALTER TABLE RAMSCHEMA.LIFECYCLE ADD CONSTRAINT LIFECYCLE_PK PRIMARY KEY\t(LC_ID)");
					stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSET ADD CONSTRAINT ASSET_LIFECYCLE_FK FOREIGN KEY\t(A_LCID)\tREFERENCES RAMSCHEMA.LIFECYCLE\t(LC_ID)");
					stmt.addBatch("ALTER TABLE RAMSCHEMA.LIFECYCLE ADD CONSTRAINT LIFECYCLE_ASSET_FK FOREIGN KEY\t(LC_ASSET)\tREFERENCES RAMSCHEMA.ASSET\t(ID)\tON DELETE CASCADE");
					stmt.addBatch("CREATE INDEX RAMSCHEMA.COMMUNITY_NDX\tON RAMSCHEMA.LIFECYCLE\t(LC_COMMUNITYID\t\tASC,\t LC_COMM_ORDER\t\tDESC)");
					stmt.addBatch("ALTER TABLE RAMSCHEMA.LIFECYCLE ADD CONSTRAINT LC_COMMUNITY_FK FOREIGN KEY\t(LC_COMMUNITYID)\tREFERENCES RAMSCHEMA.RESOURCEGROUP\t(ID)\tON DELETE CASCADE");
					break;
				}
				case 2 :
					stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSET ADD (A_LCID VARCHAR2(100))");
					stmt.addBatch("CREATE TABLE RAMSCHEMA.LIFECYCLE (\t\tLC_ID VARCHAR2(100) NOT NULL,\t\tLC_XML CLOB NOT NULL,\t\tLC_ASSET NUMBER(10,0),\t\tLC_LASTMOD TIMESTAMP(6) DEFAULT LOCALTIMESTAMP NOT NULL,\t\tLC_NAME VARCHAR2(1000) NOT NULL,\t\tLC_COLLISION NUMBER(10,0) DEFAULT 0 NOT NULL,\t\tLC_COMMUNITYID NUMBER(10,0),\t\tLC_COMM_ORDER NUMBER(10,0) DEFAULT -1 NOT NULL\t)");
					stmt.addBatch("ALTER TABLE RAMSCHEMA.LIFECYCLE ADD CONSTRAINT LIFECYCLE_PK PRIMARY KEY\t(LC_ID)");
					stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSET ADD CONSTRAINT ASSET_LIFECYCLE_FK FOREIGN KEY\t(A_LCID)\tREFERENCES RAMSCHEMA.LIFECYCLE\t(LC_ID)");
					stmt.addBatch("ALTER TABLE RAMSCHEMA.LIFECYCLE ADD CONSTRAINT LIFECYCLE_ASSET_FK FOREIGN KEY\t(LC_ASSET)\tREFERENCES RAMSCHEMA.ASSET\t(ID)\tON DELETE CASCADE");
					stmt.addBatch("CREATE INDEX RAMSCHEMA.COMMUNITY_NDX\tON RAMSCHEMA.LIFECYCLE\t(LC_COMMUNITYID\t\tASC,\t LC_COMM_ORDER\t\tDESC)");
					stmt.addBatch("ALTER TABLE RAMSCHEMA.LIFECYCLE ADD CONSTRAINT LC_COMMUNITY_FK FOREIGN KEY\t(LC_COMMUNITYID)\tREFERENCES RAMSCHEMA.RESOURCEGROUP\t(ID)\tON DELETE CASCADE");
					break;
				case 3 :
					stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSET ADD A_LCID nvarchar(100)");
					stmt.addBatch("CREATE TABLE RAMSCHEMA.LIFECYCLE (\t\tLC_ID nvarchar(100) NOT NULL,\t\tLC_XML nvarchar(max) NOT NULL,\t\tLC_ASSET int,\t\tLC_LASTMOD datetime DEFAULT CURRENT_TIMESTAMP NOT NULL,\t\tLC_NAME nvarchar(1000) NOT NULL,\t\tLC_COLLISION int DEFAULT 0 NOT NULL,\t\tLC_COMMUNITYID int,\t\tLC_COMM_ORDER int DEFAULT -1 NOT NULL\t)");
					stmt.addBatch("ALTER TABLE RAMSCHEMA.LIFECYCLE ADD CONSTRAINT LIFECYCLE_PK PRIMARY KEY\t(LC_ID)");
					stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSET ADD CONSTRAINT ASSET_LIFECYCLE_FK FOREIGN KEY\t(A_LCID)\tREFERENCES RAMSCHEMA.LIFECYCLE\t(LC_ID)");
					stmt.addBatch("ALTER TABLE RAMSCHEMA.LIFECYCLE ADD CONSTRAINT LIFECYCLE_ASSET_FK FOREIGN KEY\t(LC_ASSET)\tREFERENCES RAMSCHEMA.ASSET\t(ID)\tON DELETE CASCADE");
					stmt.addBatch("CREATE INDEX COMMUNITY_NDX\tON RAMSCHEMA.LIFECYCLE\t(LC_COMMUNITYID\t\tASC,\t LC_COMM_ORDER\t\tDESC)");
					stmt.addBatch("ALTER TABLE RAMSCHEMA.LIFECYCLE ADD CONSTRAINT LC_COMMUNITY_FK FOREIGN KEY\t(LC_COMMUNITYID)\tREFERENCES RAMSCHEMA.RESOURCEGROUP\t(ID)\tON DELETE CASCADE");
					break;
				default:
					break;
				}
				stmt.executeBatch();
				setNewVersion(dbConfig, vi.setBaseVersion("7.2.v20090728") );
				commit = true;
			}
			catch (SQLException e) {
				throw new IRepositoryAccess.RepositoryException(e);
			}
			finally {
				closeConnectionWrapper(rset, stmt, commit);
			}
		}

		if ( migrate || "7.2.v20090728".equals(vi.dbVersion) ) {
			// Queue all existing assets for long running asset processing
			migrate = true;
			getConnectionWrapper().getConnection();
			boolean						      commit = false;
			try {
				migrateNewRowVersion(131073);
				vi.options.add(BaseRAMSchemaAccess.MigrateOptions.needQueueLongRunningAssetMigration);
				setNewVersion(dbConfig, vi.setBaseVersion("7.2.v20090813") );
				commit = true;
			}
			catch (SQLException e) {
				throw new IRepositoryAccess.RepositoryException(e);
			}
			finally {
				closeConnectionWrapper(commit);
			}
		}
		if ( migrate || "7.2.v20090813".equals(vi.dbVersion) ) {
			// Rename the display names of the dependency relation types
			migrate = true;
			Connection connection = getConnectionWrapper().getConnection();
			PreparedStatement 					   stmt = null;
			ResultSet 					   rset = null;
			boolean						      commit = false;
			try {
				stmt = connection.prepareStatement("UPDATE RAMSCHEMA.ASSETRELATIONTYPE SET DISPLAY_NAME=? WHERE NAME=?");
				stmt.setString(1,"Dependent");
				stmt.setString(2,"dependent");
				stmt.addBatch();
				stmt.clearParameters();
				stmt.setString(1,"Depends on");
				stmt.setString(2,"dependency");
				stmt.addBatch();

				stmt.executeBatch();
				setNewVersion(dbConfig, vi.setBaseVersion("7.2.0.1.v20091006") );
				commit = true;
			}
			catch (SQLException e) {
				throw new IRepositoryAccess.RepositoryException(e);
			}
			finally {
				closeConnectionWrapper(rset, stmt, commit);
			}
		}
		if ( migrate || "7.2.0.1.v20091006".equals(vi.dbVersion) ) {
			// Add the unique login id column to USERID
			migrate = true;
			Connection connection = getConnectionWrapper().getConnection();
			Statement 					   stmt = null;
			ResultSet 					   rset = null;
			boolean						      commit = false;
			try {
				stmt = connection.createStatement();
				switch (getDbTypeCaseNumbers()[DB_TYPE.ordinal()]) {
				case 1 :
					stmt.addBatch("ALTER TABLE RAMSCHEMA.USERID ADD COLUMN U_LOGINID VARCHAR(80) DEFAULT 'A' NOT NULL");
					// Every existing user gets '~' plus USERID, so 'user1' becomes '~user1'. The
					// unique index below holds as long as USERID values are distinct.
					stmt.addBatch("UPDATE RAMSCHEMA.USERID SET U_LOGINID='~'||USERID");
					stmt.addBatch("ALTER TABLE RAMSCHEMA.USERID ALTER COLUMN U_LOGINID DROP DEFAULT");
					stmt.addBatch("CREATE UNIQUE INDEX RAMSCHEMA.U_LOGINID_UNDX\tON RAMSCHEMA.USERID\t(U_LOGINID\t\tASC)");
					break;
				case 2 :
					stmt.addBatch("ALTER TABLE RAMSCHEMA.USERID ADD( U_LOGINID VARCHAR2(80) DEFAULT 'A' NOT NULL)");
					stmt.addBatch("UPDATE RAMSCHEMA.USERID SET U_LOGINID='~'||USERID");
					stmt.addBatch("ALTER TABLE RAMSCHEMA.USERID MODIFY(U_LOGINID DEFAULT NULL)");
					stmt.addBatch("CREATE UNIQUE INDEX RAMSCHEMA.U_LOGINID_UNDX\tON RAMSCHEMA.USERID\t(U_LOGINID\t\tASC)");
					break;
				case 3 : {
					// This runs directly so the column exists before the UPDATE uses it.
					stmt.execute("ALTER TABLE RAMSCHEMA.USERID ADD U_LOGINID nvarchar(80) DEFAULT 'A' NOT NULL");
					stmt.executeUpdate("UPDATE RAMSCHEMA.USERID SET U_LOGINID='~'+USERID");
					// The default constraint has a generated name, so look it up
					rset = null;
					String defaultDefName = null;
					try {
						rset = stmt.executeQuery("SELECT d.name FROM sys.default_constraints d INNER JOIN sys.columns c ON d.parent_column_id = c.column_id WHERE d.parent_object_id = OBJECT_ID(N'RAMSCHEMA.USERID', N'U') AND c.name = 'U_LOGINID';");
						if ( rset.next() ) {
							defaultDefName = rset.getString(1);
						}
					}
					finally {
						closeAll(rset, null, null, true);
					}
					if ( defaultDefName != null ) {
						stmt.addBatch("ALTER TABLE RAMSCHEMA.USERID DROP CONSTRAINT "+defaultDefName);
					}
					stmt.addBatch("CREATE UNIQUE INDEX U_LOGINID_UNDX\tON RAMSCHEMA.USERID\t(U_LOGINID\t\tASC)");
					break;
				}
				default :
					break;
				}

				stmt.executeBatch();
				setNewVersion(dbConfig, vi.setBaseVersion("7.2.0.1.v20091013") );
				commit = true;
			}
			catch (SQLException e) {
				throw new IRepositoryAccess.RepositoryException(e);
			}
			finally {
				closeConnectionWrapper(rset, stmt, commit);
			}
		}
		if ( migrate || "7.2.0.1.v20091013".equals(vi.dbVersion) ) {
			// create JOB_QUEUE table for quartz support
			migrate = true;
			Connection connection = getConnectionWrapper().getConnection();
			Statement 					   stmt = null;
			ResultSet 					   rset = null;
			boolean						      commit = false;
			try {
				stmt = connection.createStatement();
				switch (getDbTypeCaseNumbers()[DB_TYPE.ordinal()]) {
				case 1 : {
					String inClause = getCreateTableINClause(stmt, "STALECACHE");
					// GENERATED BY DEFAULT still accepts explicit numbers, which the subscription
					// step relies on when it inserts JQ_NUMBER 0.
					stmt.addBatch("CREATE TABLE RAMSCHEMA.JOB_QUEUE (\t\tJQ_NUMBER BIGINT NOT NULL GENERATED BY DEFAULT AS IDENTITY ,\t\tJQ_RUN_AFTER TIMESTAMP DEFAULT CURRENT TIMESTAMP NOT NULL,\t\tJQ_LONGDATA CLOB(1 G),\t\tJQ_PROGRESS TIMESTAMP,\t\tJQ_COLLISION INTEGER DEFAULT 1 NOT NULL,\t\tJQ_CATEGORY VARCHAR(100) NOT NULL,\t\tJQ_SERVER VARCHAR(500),\t\tJQ_SHORT VARCHAR(1000)\t)"+inClause);
					stmt.addBatch("CREATE INDEX RAMSCHEMA.JQ_SEARCH_NDX\tON RAMSCHEMA.JOB_QUEUE\t(JQ_CATEGORY\t\tASC,\t  JQ_RUN_AFTER\t\tASC,\t  JQ_PROGRESS\t\tASC,\t  JQ_NUMBER\t\tASC)");
					stmt.addBatch("ALTER TABLE RAMSCHEMA.JOB_QUEUE ADD CONSTRAINT JOB_QUEUE_PK PRIMARY KEY\t(JQ_CATEGORY,\t JQ_NUMBER)");
					break;
				}
				case 2 :
					// Oracle gets no identity column; JQ_NUMBER_SEQ is created for numbering
					// instead.
					stmt.addBatch("CREATE TABLE RAMSCHEMA.JOB_QUEUE (\t\tJQ_NUMBER NUMBER(19,0) NOT NULL  ,\t\tJQ_RUN_AFTER TIMESTAMP(6) DEFAULT LOCALTIMESTAMP NOT NULL,\t\tJQ_LONGDATA CLOB,\t\tJQ_PROGRESS TIMESTAMP(6),\t\tJQ_COLLISION NUMBER(10,0) DEFAULT 1 NOT NULL,\t\tJQ_CATEGORY VARCHAR2(100) NOT NULL,\t\tJQ_SERVER VARCHAR2(500),\t\tJQ_SHORT VARCHAR2(1000)\t)");
					stmt.addBatch("CREATE INDEX RAMSCHEMA.JQ_SEARCH_NDX\tON RAMSCHEMA.JOB_QUEUE\t(JQ_CATEGORY\t\tASC,\t  JQ_RUN_AFTER\t\tASC,\t  JQ_PROGRESS\t\tASC,\t  JQ_NUMBER\t\tASC)");
					stmt.addBatch("CREATE SEQUENCE RAMSCHEMA.JQ_NUMBER_SEQ");
					stmt.addBatch("ALTER TABLE RAMSCHEMA.JOB_QUEUE ADD CONSTRAINT JOB_QUEUE_PK PRIMARY KEY\t(JQ_CATEGORY,\t JQ_NUMBER)");
					break;
				case 3 :
					// Only one identity column is allowed per SQL Server table
					stmt.addBatch("CREATE TABLE RAMSCHEMA.JOB_QUEUE (\t\tJQ_NUMBER bigint NOT NULL identity ,\t\tJQ_RUN_AFTER datetime DEFAULT CURRENT_TIMESTAMP NOT NULL,\t\tJQ_LONGDATA nvarchar(max),\t\tJQ_PROGRESS datetime,\t\tJQ_COLLISION int DEFAULT 1 NOT NULL,\t\tJQ_CATEGORY nvarchar(100) NOT NULL,\t\tJQ_SERVER nvarchar(500),\t\tJQ_SHORT nvarchar(1000)\t)");
					stmt.addBatch("CREATE INDEX JQ_SEARCH_NDX\tON RAMSCHEMA.JOB_QUEUE\t(JQ_CATEGORY\t\tASC,\t  JQ_RUN_AFTER\t\tASC,\t  JQ_PROGRESS\t\tASC,\t  JQ_NUMBER\t\tASC)");
					stmt.addBatch("ALTER TABLE RAMSCHEMA.JOB_QUEUE ADD CONSTRAINT JOB_QUEUE_PK PRIMARY KEY\t(JQ_CATEGORY,\t JQ_NUMBER)");
					break;
				default :
					break;
				}
				stmt.executeBatch();
				setNewVersion(dbConfig, vi.setBaseVersion("7.2.0.1.v20091112") );
				commit = true;
			}
			catch (SQLException e) {
				throw new IRepositoryAccess.RepositoryException(e);
			}
			finally {
				closeConnectionWrapper(rset, stmt, commit);
			}
		}
		// This block is not chained on migrate. A pass that ran the step above already created
		// JOB_QUEUE with JQ_RUN_AFTER and the search index, so only a database stored at this
		// exact version needs these changes.
		if ( "7.2.0.1.v20091104".equals(vi.dbVersion) ) {
			// Fix the JOB_QUEUE table: add the run-after column and the search index
			migrate = true;
			Connection connection = getConnectionWrapper().getConnection();
			Statement 					   stmt = null;
			ResultSet 					   rset = null;
			boolean						      commit = false;
			try {
				stmt = connection.createStatement();
				switch (getDbTypeCaseNumbers()[DB_TYPE.ordinal()]) {
				case 1 :
					stmt.addBatch("ALTER TABLE RAMSCHEMA.JOB_QUEUE ADD COLUMN JQ_RUN_AFTER TIMESTAMP DEFAULT CURRENT TIMESTAMP NOT NULL");
					stmt.addBatch("DROP INDEX RAMSCHEMA.JQ_PK_NDX");
					stmt.addBatch("CREATE INDEX RAMSCHEMA.JQ_SEARCH_NDX\tON RAMSCHEMA.JOB_QUEUE\t(JQ_CATEGORY\t\tASC,\t  JQ_RUN_AFTER\t\tASC,\t  JQ_PROGRESS\t\tASC,\t  JQ_NUMBER\t\tASC)");
					stmt.addBatch("ALTER TABLE RAMSCHEMA.JOB_QUEUE ADD CONSTRAINT JOB_QUEUE_PK PRIMARY KEY\t(JQ_CATEGORY,\t JQ_NUMBER)");
					break;
				case 2 :
					stmt.addBatch("ALTER TABLE RAMSCHEMA.JOB_QUEUE ADD (JQ_RUN_AFTER TIMESTAMP(6) DEFAULT LOCALTIMESTAMP NOT NULL)");
					stmt.addBatch("DROP INDEX RAMSCHEMA.JQ_PK_NDX");
					stmt.addBatch("CREATE INDEX RAMSCHEMA.JQ_SEARCH_NDX\tON RAMSCHEMA.JOB_QUEUE\t(JQ_CATEGORY\t\tASC,\t  JQ_RUN_AFTER\t\tASC,\t  JQ_PROGRESS\t\tASC,\t  JQ_NUMBER\t\tASC)");
					stmt.addBatch("ALTER TABLE RAMSCHEMA.JOB_QUEUE ADD CONSTRAINT JOB_QUEUE_PK PRIMARY KEY\t(JQ_CATEGORY,\t JQ_NUMBER)");
					break;
				case 3 :
					stmt.addBatch("ALTER TABLE RAMSCHEMA.JOB_QUEUE ADD JQ_RUN_AFTER datetime DEFAULT CURRENT_TIMESTAMP NOT NULL");
					stmt.addBatch("DROP INDEX JQ_PK_NDX ON RAMSCHEMA.JOB_QUEUE");
					stmt.addBatch("CREATE INDEX JQ_SEARCH_NDX\tON RAMSCHEMA.JOB_QUEUE\t(JQ_CATEGORY\t\tASC,\t  JQ_RUN_AFTER\t\tASC,\t  JQ_PROGRESS\t\tASC,\t  JQ_NUMBER\t\tASC)");
					stmt.addBatch("ALTER TABLE RAMSCHEMA.JOB_QUEUE ADD CONSTRAINT JOB_QUEUE_PK PRIMARY KEY\t(JQ_CATEGORY,\t JQ_NUMBER)");
					break;
				default :
					break;
				}
				stmt.executeBatch();
				setNewVersion(dbConfig, vi.setBaseVersion("7.2.0.1.v20091112") );
				commit = true;
			}
			catch (SQLException e) {
				throw new IRepositoryAccess.RepositoryException(e);
			}
			finally {
				closeConnectionWrapper(rset, stmt, commit);
			}
		}
		if ( migrate || "7.2.0.1.v20091112".equals(vi.dbVersion) ) {
			// Add entitlement flags to repos role
			migrate = true;
			Connection connection = getConnectionWrapper().getConnection();
			Statement 					   stmt = null;
			ResultSet 					   rset = null;
			boolean						      commit = false;
			try {
				stmt = connection.createStatement();
				switch (getDbTypeCaseNumbers()[DB_TYPE.ordinal()]) {
				case 1 :
					stmt.addBatch("ALTER TABLE RAMSCHEMA.REPOSITORYROLE ADD COLUMN RR_ENTITLEMENT BIGINT DEFAULT 0 NOT NULL");
					stmt.addBatch("ALTER TABLE RAMSCHEMA.AUTOKEYGEN ADD COLUMN NEXT_PTREPOQQ INTEGER DEFAULT 1000 NOT NULL");
					stmt.addBatch("UPDATE RAMSCHEMA.AUTOKEYGEN SET NEXT_PTREPOQQ = 1002");
					// RR_ENTITLEMENT becomes a bit mask of the role's REPOSROLEENTITLEMENT rows.
					// Entitlements 3, 4, 6, 7, 8 and 13 give 8+16+64+128+256+8192 = 8664, and
					// roles with none get 0 through VALUE. This must run before the next step
					// drops REPOSROLEENTITLEMENT.
					stmt.addBatch("UPDATE RAMSCHEMA.REPOSITORYROLE SET RR_ENTITLEMENT = (SELECT VALUE(SUM(POWER(2,ENTITLEID)), 0) FROM RAMSCHEMA.REPOSROLEENTITLEMENT WHERE REPOSROLEID = RAMSCHEMA.REPOSITORYROLE.ID)");
					// Roles of type 1 also get 131072 (2^17) added.
					stmt.addBatch("UPDATE RAMSCHEMA.REPOSITORYROLE SET RR_ENTITLEMENT = RR_ENTITLEMENT+131072 WHERE ROLE_TYPE = 1");
					// Role 0 gets ROLE_TYPE 9, and the new role 9 gets RR_ENTITLEMENT 131073.
					stmt.addBatch("UPDATE RAMSCHEMA.REPOSITORYROLE SET ROLE_TYPE = 1+8 WHERE ID = 0");
					stmt.addBatch("INSERT INTO RAMSCHEMA.REPOSITORYROLE (ID, NAME, RESOURCEGROUPID, RR_ENTITLEMENT, ROLE_TYPE, DESCRIPTION) VALUES (9, 'Community Administrator', 0, 1+131072, 1, 'Has administration capability for community.')");
					break;
				case 2 :
					stmt.addBatch("ALTER TABLE RAMSCHEMA.REPOSITORYROLE ADD (RR_ENTITLEMENT NUMBER(19,0) DEFAULT 0 NOT NULL)");
					stmt.addBatch("ALTER TABLE RAMSCHEMA.AUTOKEYGEN ADD (NEXT_PTREPOQQ NUMBER(10,0) DEFAULT 1000 NOT NULL)");
					stmt.addBatch("UPDATE RAMSCHEMA.AUTOKEYGEN SET NEXT_PTREPOQQ = 1002");
					stmt.addBatch("UPDATE RAMSCHEMA.REPOSITORYROLE SET RR_ENTITLEMENT = (SELECT NVL(SUM(POWER(2,ENTITLEID)), 0) FROM RAMSCHEMA.REPOSROLEENTITLEMENT WHERE REPOSROLEID = RAMSCHEMA.REPOSITORYROLE.ID)");
					stmt.addBatch("UPDATE RAMSCHEMA.REPOSITORYROLE SET RR_ENTITLEMENT = RR_ENTITLEMENT+131072 WHERE ROLE_TYPE = 1");
					stmt.addBatch("UPDATE RAMSCHEMA.REPOSITORYROLE SET ROLE_TYPE = 1+8 WHERE ID = 0");
					stmt.addBatch("INSERT INTO RAMSCHEMA.REPOSITORYROLE (ID, NAME, RESOURCEGROUPID, RR_ENTITLEMENT, ROLE_TYPE, DESCRIPTION) VALUES (9, 'Community Administrator', 0, 1+131072, 1, 'Has administration capability for community.')");
					break;
				case 3 : {
					stmt.addBatch("ALTER TABLE RAMSCHEMA.REPOSITORYROLE ADD RR_ENTITLEMENT bigint DEFAULT 0 NOT NULL");
					stmt.addBatch("ALTER TABLE RAMSCHEMA.AUTOKEYGEN ADD NEXT_PTREPOQQ int DEFAULT 1000 NOT NULL");
					// The new columns must exist before the UPDATEs that follow reference them.
					stmt.executeBatch();
					stmt.clearBatch();
					stmt.addBatch("UPDATE RAMSCHEMA.AUTOKEYGEN SET NEXT_PTREPOQQ = 1002");
					stmt.addBatch("UPDATE RAMSCHEMA.REPOSITORYROLE SET RR_ENTITLEMENT = (SELECT ISNULL(SUM(POWER(2,ENTITLEID)), 0) FROM RAMSCHEMA.REPOSROLEENTITLEMENT WHERE REPOSROLEID = RAMSCHEMA.REPOSITORYROLE.ID)");
					stmt.addBatch("UPDATE RAMSCHEMA.REPOSITORYROLE SET RR_ENTITLEMENT = RR_ENTITLEMENT+131072 WHERE ROLE_TYPE = 1");
					stmt.addBatch("UPDATE RAMSCHEMA.REPOSITORYROLE SET ROLE_TYPE = 1+8 WHERE ID = 0");
					stmt.addBatch("INSERT INTO RAMSCHEMA.REPOSITORYROLE (ID, NAME, RESOURCEGROUPID, RR_ENTITLEMENT, ROLE_TYPE, DESCRIPTION) VALUES (9, 'Community Administrator', 0, 1+131072, 1, 'Has administration capability for community.')");
					break;
				}
				default :
					break;
				}

				stmt.executeBatch();
				setNewVersion(dbConfig, vi.setBaseVersion("7.2.0.2.v20100201a") );
				commit = true;
			}
			catch (SQLException e) {
				throw new IRepositoryAccess.RepositoryException(e);
			}
			finally {
				closeConnectionWrapper(rset, stmt, commit);
			}
		}
		if ( migrate || "7.2.0.2.v20100201a".equals(vi.dbVersion) ) {
			// Drop the unused REPOSROLEENTITLEMENT table
			migrate = true;
			Connection connection = getConnectionWrapper().getConnection();
			Statement 					   stmt = null;
			ResultSet 					   rset = null;
			boolean						      commit = false;
			try {
				stmt = connection.createStatement();
				switch (getDbTypeCaseNumbers()[DB_TYPE.ordinal()]) {
				case 1 :
					// The constraint names are fixed and identical for every database type; the
					// batch fails if either one is absent.
					stmt.addBatch("ALTER TABLE RAMSCHEMA.REPOSROLEENTITLEMENT DROP CONSTRAINT SQL060302161908790");
					stmt.addBatch("ALTER TABLE RAMSCHEMA.REPOSROLEENTITLEMENT DROP CONSTRAINT C4170611");
					stmt.addBatch("DROP TABLE RAMSCHEMA.REPOSROLEENTITLEMENT");
					break;
				case 2 :
					stmt.addBatch("ALTER TABLE RAMSCHEMA.REPOSROLEENTITLEMENT DROP CONSTRAINT SQL060302161908790");
					stmt.addBatch("ALTER TABLE RAMSCHEMA.REPOSROLEENTITLEMENT DROP CONSTRAINT C4170611");
					stmt.addBatch("DROP TABLE RAMSCHEMA.REPOSROLEENTITLEMENT CASCADE CONSTRAINTS");
					break;
				case 3 :
					stmt.addBatch("ALTER TABLE RAMSCHEMA.REPOSROLEENTITLEMENT DROP CONSTRAINT SQL060302161908790");
					stmt.addBatch("ALTER TABLE RAMSCHEMA.REPOSROLEENTITLEMENT DROP CONSTRAINT C4170611");
					stmt.addBatch("DROP TABLE RAMSCHEMA.REPOSROLEENTITLEMENT");
					break;
				default :
					break;
				}

				stmt.executeBatch();
				setNewVersion(dbConfig, vi.setBaseVersion("7.2.0.2.v20100201") );
				commit = true;
			}
			catch (SQLException e) {
				throw new IRepositoryAccess.RepositoryException(e);
			}
			finally {
				closeConnectionWrapper(rset, stmt, commit);
			}
		}
		if ( migrate || "7.2.0.2.v20100201".equals(vi.dbVersion) ) {
			migrate = true;
			Connection connection = getConnectionWrapper().getConnection();
			Statement 					   stmt = null;
			ResultSet 					   rset = null;
			boolean						      commit = false;
			try {
				stmt = connection.createStatement();
				switch (getDbTypeCaseNumbers()[DB_TYPE.ordinal()]) {
				case 1 : {
					stmt.addBatch("DROP INDEX RAMSCHEMA.LIB_MODEL_IDX");
					stmt.addBatch("CREATE INDEX RAMSCHEMA.LIB_MODEL_IDX\tON RAMSCHEMA.LIBRARY\t(L_ITEMTYPE\t\tASC,\t  L_DBID\t\tASC,\t  L_DBVCID\t\tASC)");
					stmt.addBatch("INSERT INTO RAMSCHEMA.USER_PREFERENCES (USERID, PREF_KEY, STRINGDATA, LAST_MODIFIED) VALUES(2, 13, 'false', CURRENT TIMESTAMP)");
					stmt.executeBatch();
					break;
				}
				case 2 : {
					// Resume from the last completed Oracle step
					switch (vi.oracleStep) {
					// Oracle commits each DDL statement as it runs, so a failed pass cannot roll
					// these back. vi.oracleStep records the last statement that succeeded. The
					// default label covers -1 and any unlisted value and starts from the first
					// statement. Each case falls through into the next until a break, so resuming
					// at 1 skips only the DROP INDEX.
					default : {
						stmt.execute("DROP INDEX RAMSCHEMA.LIB_MODEL_IDX");
						vi.oracleStep = 1;
					}
					case 1 : {
						stmt.execute("CREATE INDEX RAMSCHEMA.LIB_MODEL_IDX\tON RAMSCHEMA.LIBRARY\t(L_ITEMTYPE\t\tASC,\t  L_DBID\t\tASC,\t  L_DBVCID\t\tASC)");
						vi.oracleStep = 2;
						break;
					}
					case 2 :
						break;
					}
					stmt.execute("INSERT INTO RAMSCHEMA.USER_PREFERENCES (USERID, PREF_KEY, STRINGDATA, LAST_MODIFIED) VALUES(2, 13, 'false', LOCALTIMESTAMP)");
					// Reset to -1 so the next Oracle branch that reads vi.oracleStep starts at its
					// default label.
					vi.oracleStep = -1;
					break;
				}
				case 3 : {
					stmt.addBatch("DROP INDEX LIB_MODEL_IDX ON RAMSCHEMA.LIBRARY");
					stmt.addBatch("CREATE INDEX LIB_MODEL_IDX\tON RAMSCHEMA.LIBRARY\t(L_ITEMTYPE\t\tASC,\t L_DBID\t\tASC,\t L_DBVCID\t\tASC)");
					stmt.executeBatch();
					stmt.addBatch("INSERT INTO RAMSCHEMA.USER_PREFERENCES (USERID, PREF_KEY, STRINGDATA, LAST_MODIFIED) VALUES(2, 13, 'false', CURRENT_TIMESTAMP)");
					stmt.executeBatch();
					break;
				}
				default :
					break;
				}
				setNewVersion(dbConfig, vi.setBaseVersion("7.5.v20100422") );
				commit = true;
			}
			catch (SQLException e) {
				throw new IRepositoryAccess.RepositoryException(e);
			}
			finally {
				closeConnectionWrapper(rset, stmt, commit);
			}
		}
		if ( migrate || "7.5.v20100422".equals(vi.dbVersion) ) {
			// Create the OAuth tables
			migrate = true;
			Connection connection = getConnectionWrapper().getConnection();
			Statement 					   stmt = null;
			ResultSet 					   rset = null;
			boolean						      commit = false;
			try {
				stmt = connection.createStatement();
				switch (getDbTypeCaseNumbers()[DB_TYPE.ordinal()]) {
				case 1 : {
					String inClause = getCreateTableINClause(stmt, "USERID");
					stmt.addBatch("CREATE TABLE RAMSCHEMA.OAUTH_ACCESSOR (\t\tACCESS_TOKEN VARCHAR(100) NOT NULL,\t\tCONSUMER_KEY VARCHAR(100) NOT NULL,\t\tAUTHORIZED_FOR_USER INTEGER NOT NULL,\t\tCREATED TIMESTAMP NOT NULL DEFAULT CURRENT TIMESTAMP,\t\tACCESSED TIMESTAMP NOT NULL DEFAULT CURRENT TIMESTAMP,\t\tACCESSOR VARCHAR (2000) FOR BIT DATA NOT NULL\t) "+inClause);
					stmt.addBatch("CREATE TABLE RAMSCHEMA.OAUTH_CONSUMER (\t\tCONSUMER_KEY VARCHAR(100) NOT NULL,\t\tCC INTEGER DEFAULT 0,\t\tCONSUMER VARCHAR (2000) FOR BIT DATA NOT NULL\t) "+inClause);
					stmt.addBatch("CREATE TABLE RAMSCHEMA.OAUTH_REQUESTER (\t\tREQUEST_TOKEN VARCHAR(100) NOT NULL,\t\tCONSUMER_KEY VARCHAR(100) NOT NULL,\t\tCREATED TIMESTAMP NOT NULL DEFAULT CURRENT TIMESTAMP,\t\tPROCESSED SMALLINT DEFAULT 0,\t\tREQUESTOR VARCHAR (2000) FOR BIT DATA NOT NULL\t) "+inClause);
					stmt.addBatch("ALTER TABLE RAMSCHEMA.OAUTH_ACCESSOR ADD CONSTRAINT OAACC_PK PRIMARY KEY\t(ACCESS_TOKEN)");
					stmt.addBatch("ALTER TABLE RAMSCHEMA.OAUTH_CONSUMER ADD CONSTRAINT OACONSUMER_PK PRIMARY KEY\t(CONSUMER_KEY)");
					stmt.addBatch("ALTER TABLE RAMSCHEMA.OAUTH_REQUESTER ADD CONSTRAINT OAREQ_PK PRIMARY KEY\t(REQUEST_TOKEN)");
					stmt.addBatch("ALTER TABLE RAMSCHEMA.OAUTH_ACCESSOR ADD CONSTRAINT OAACC_AUTHUSER_FK FOREIGN KEY\t(AUTHORIZED_FOR_USER)\tREFERENCES RAMSCHEMA.USERID\t(ID)\tON DELETE CASCADE");
					stmt.addBatch("ALTER TABLE RAMSCHEMA.OAUTH_ACCESSOR ADD CONSTRAINT OAACC_CONSUMER_FK FOREIGN KEY\t(CONSUMER_KEY)\tREFERENCES RAMSCHEMA.OAUTH_CONSUMER\t(CONSUMER_KEY)\tON DELETE CASCADE");
					stmt.addBatch("ALTER TABLE RAMSCHEMA.OAUTH_REQUESTER ADD CONSTRAINT OAREQ_CONSUMER_FK FOREIGN KEY\t(CONSUMER_KEY)\tREFERENCES RAMSCHEMA.OAUTH_CONSUMER\t(CONSUMER_KEY)\tON DELETE CASCADE");
					stmt.executeBatch();
					break;
				}
				case 2 : {
					// Resume from the last completed Oracle step
					switch (vi.oracleStep) {
					// Same resume scheme. Steps up to 7 fall through in order, and the last
					// foreign key is added after the switch, so it runs on every entry to this
					// branch.
					default : {
						stmt.execute("CREATE TABLE RAMSCHEMA.OAUTH_ACCESSOR (\t\tACCESS_TOKEN VARCHAR2(100) NOT NULL,\t\tCONSUMER_KEY VARCHAR2(100) NOT NULL,\t\tAUTHORIZED_FOR_USER NUMBER(10,0) NOT NULL,\t\tCREATED TIMESTAMP(6) DEFAULT LOCALTIMESTAMP NOT NULL,\t\tACCESSED TIMESTAMP(6) DEFAULT LOCALTIMESTAMP NOT NULL,\t\tACCESSOR RAW(2000) NOT NULL\t)");
						vi.oracleStep = 1;
					}
					case 1 : {
						stmt.execute("CREATE TABLE RAMSCHEMA.OAUTH_CONSUMER (\t\tCONSUMER_KEY VARCHAR2(100) NOT NULL,\t\tCC NUMBER(10,0) DEFAULT 0,\t\tCONSUMER RAW(2000) NOT NULL\t)");
						vi.oracleStep = 2;
					}
					case 2 : {
						stmt.execute("CREATE TABLE RAMSCHEMA.OAUTH_REQUESTER (\t\tREQUEST_TOKEN VARCHAR2(100) NOT NULL,\t\tCONSUMER_KEY VARCHAR2(100) NOT NULL,\t\tCREATED TIMESTAMP(6) DEFAULT LOCALTIMESTAMP NOT NULL,\t\tPROCESSED NUMBER(5,0) DEFAULT 0,\t\tREQUESTOR RAW(2000) NOT NULL\t)");
						vi.oracleStep = 3;
					}
					case 3 : {
						stmt.execute("ALTER TABLE RAMSCHEMA.OAUTH_ACCESSOR ADD CONSTRAINT OAACC_PK PRIMARY KEY\t(ACCESS_TOKEN)");
						vi.oracleStep = 4;
					}
					case 4 : {
						stmt.execute("ALTER TABLE RAMSCHEMA.OAUTH_CONSUMER ADD CONSTRAINT OACONSUMER_PK PRIMARY KEY\t(CONSUMER_KEY)");
						vi.oracleStep = 5;
					}
					case 5 : {
						stmt.execute("ALTER TABLE RAMSCHEMA.OAUTH_REQUESTER ADD CONSTRAINT OAREQ_PK PRIMARY KEY\t(REQUEST_TOKEN)");
						vi.oracleStep = 6;
					}
					case 6 : {
						stmt.execute("ALTER TABLE RAMSCHEMA.OAUTH_ACCESSOR ADD CONSTRAINT OAACC_AUTHUSER_FK FOREIGN KEY\t(AUTHORIZED_FOR_USER)\tREFERENCES RAMSCHEMA.USERID\t(ID)\tON DELETE CASCADE");
						vi.oracleStep = 7;
					}
					case 7 : {
						stmt.execute("ALTER TABLE RAMSCHEMA.OAUTH_ACCESSOR ADD CONSTRAINT OAACC_CONSUMER_FK FOREIGN KEY\t(CONSUMER_KEY)\tREFERENCES RAMSCHEMA.OAUTH_CONSUMER\t(CONSUMER_KEY)\tON DELETE CASCADE");
						vi.oracleStep = 8;
						break;
					}
					case 9 :
						break;
					}
					stmt.execute("ALTER TABLE RAMSCHEMA.OAUTH_REQUESTER ADD CONSTRAINT OAREQ_CONSUMER_FK FOREIGN KEY\t(CONSUMER_KEY)\tREFERENCES RAMSCHEMA.OAUTH_CONSUMER\t(CONSUMER_KEY)\tON DELETE CASCADE");
					vi.oracleStep = -1;
					break;
				}
				case 3 : {
					stmt.addBatch("CREATE TABLE RAMSCHEMA.OAUTH_ACCESSOR (\t\tACCESS_TOKEN nvarchar(100) NOT NULL,\t\tCONSUMER_KEY nvarchar(100) NOT NULL,\t\tAUTHORIZED_FOR_USER int NOT NULL,\t\tCREATED datetime NOT NULL DEFAULT CURRENT_TIMESTAMP,\t\tACCESSED datetime NOT NULL DEFAULT CURRENT_TIMESTAMP,\t\tACCESSOR varbinary(2000) NOT NULL\t)");
					stmt.addBatch("CREATE TABLE RAMSCHEMA.OAUTH_CONSUMER (\t\tCONSUMER_KEY nvarchar(100) NOT NULL,\t\tCC int DEFAULT 0,\t\tCONSUMER varbinary(2000) NOT NULL\t)");
					stmt.addBatch("CREATE TABLE RAMSCHEMA.OAUTH_REQUESTER (\t\tREQUEST_TOKEN nvarchar(100) NOT NULL,\t\tCONSUMER_KEY nvarchar(100) NOT NULL,\t\tCREATED datetime NOT NULL DEFAULT CURRENT_TIMESTAMP,\t\tPROCESSED smallint DEFAULT 0,\t\tREQUESTOR varbinary(2000) NOT NULL\t)");
					stmt.addBatch("ALTER TABLE RAMSCHEMA.OAUTH_ACCESSOR ADD CONSTRAINT OAACC_PK PRIMARY KEY\t(ACCESS_TOKEN)");
					stmt.addBatch("ALTER TABLE RAMSCHEMA.OAUTH_CONSUMER ADD CONSTRAINT OACONSUMER_PK PRIMARY KEY\t(CONSUMER_KEY)");
					stmt.addBatch("ALTER TABLE RAMSCHEMA.OAUTH_REQUESTER ADD CONSTRAINT OAREQ_PK PRIMARY KEY\t(REQUEST_TOKEN)");
					stmt.addBatch("ALTER TABLE RAMSCHEMA.OAUTH_ACCESSOR ADD CONSTRAINT OAACC_AUTHUSER_FK FOREIGN KEY\t(AUTHORIZED_FOR_USER)\tREFERENCES RAMSCHEMA.USERID\t(ID)\tON DELETE CASCADE");
					stmt.addBatch("ALTER TABLE RAMSCHEMA.OAUTH_ACCESSOR ADD CONSTRAINT OAACC_CONSUMER_FK FOREIGN KEY\t(CONSUMER_KEY)\tREFERENCES RAMSCHEMA.OAUTH_CONSUMER\t(CONSUMER_KEY)\tON DELETE CASCADE");
					stmt.addBatch("ALTER TABLE RAMSCHEMA.OAUTH_REQUESTER ADD CONSTRAINT OAREQ_CONSUMER_FK FOREIGN KEY\t(CONSUMER_KEY)\tREFERENCES RAMSCHEMA.OAUTH_CONSUMER\t(CONSUMER_KEY)\tON DELETE CASCADE");
					stmt.executeBatch();
					break;
				}
				default :
					break;
				}
				setNewVersion(dbConfig, vi.setBaseVersion("7.5.v20100427") );
				commit = true;
			}
			catch (SQLException e) {
				throw new IRepositoryAccess.RepositoryException(e);
			}
			finally {
				closeConnectionWrapper(rset, stmt, commit);
			}
		}
		if ( migrate || "7.5.v20100427".equals(vi.dbVersion) ) {
			// Merge the publisher licenses into authorizedPublisherCAL
			migrate = true;
			Connection connection = getConnectionWrapper().getConnection();
			Statement 					   stmt = null;
			ResultSet 					   rset = null;
			boolean						      commit = false;
			try {
				stmt = connection.createStatement();
				stmt.addBatch("INSERT INTO RAMSCHEMA.COUNTS (CNT_KEY) VALUES('lic.authorizedPublisherCAL')");
				// The old counters go first, so the delete trigger finds no 'lic.seAuthorizedUser'
				// row when seAuthorizedUser licenses are removed below.
				stmt.addBatch("DELETE FROM RAMSCHEMA.COUNTS WHERE CNT_KEY IN ('lic.eePublisherCAL', 'lic.seAuthorizedUser')");
				stmt.addBatch("UPDATE RAMSCHEMA.LICENSE SET LIC_LICENSE='authorizedPublisherCAL' WHERE LIC_LICENSE = 'eePublisherCAL'");
				// Users already holding authorizedPublisherCAL would get a second row with the
				// same key, which LICENSE_PK forbids. Users holding eeConsumerCAL also lose their
				// seAuthorizedUser row.
				stmt.addBatch("DELETE FROM RAMSCHEMA.LICENSE WHERE LIC_LICENSE = 'seAuthorizedUser' AND LIC_USER IN (SELECT LIC_USER FROM RAMSCHEMA.LICENSE WHERE LIC_LICENSE IN ('authorizedPublisherCAL', 'eeConsumerCAL'))");
				stmt.addBatch("UPDATE RAMSCHEMA.LICENSE SET LIC_LICENSE='authorizedPublisherCAL' WHERE LIC_LICENSE = 'seAuthorizedUser'");
				// The count is rebuilt from the rows, because the renames are UPDATEs and fire
				// neither counting trigger.
				stmt.addBatch("UPDATE RAMSCHEMA.COUNTS SET CNT_VALUE=(SELECT COUNT(*) FROM RAMSCHEMA.LICENSE WHERE LIC_LICENSE='authorizedPublisherCAL') WHERE CNT_KEY='lic.authorizedPublisherCAL'");
				stmt.executeBatch();
				setNewVersion(dbConfig, vi.setBaseVersion("7.5.v20100514") );
				commit = true;
			}
			catch (SQLException e) {
				throw new IRepositoryAccess.RepositoryException(e);
			}
			finally {
				closeConnectionWrapper(rset, stmt, commit);
			}
		}
		boolean did610 = false;
		if ( migrate || "7.5.v20100514".equals(vi.dbVersion) ) {
			migrate = true;
			Connection connection = getConnectionWrapper().getConnection();
			Statement 					   stmt = null;
			ResultSet 					   rset = null;
			boolean						      commit = false;
			try {
				stmt = connection.createStatement();
				switch (getDbTypeCaseNumbers()[DB_TYPE.ordinal()]) {
				case 1 : {
					// Existing accessors are deleted so duplicates on CONSUMER_KEY and
					// AUTHORIZED_FOR_USER cannot block OAACC_KEY_USER.
					stmt.addBatch("DELETE FROM RAMSCHEMA.OAUTH_ACCESSOR");
					stmt.addBatch("ALTER TABLE RAMSCHEMA.OAUTH_CONSUMER ADD COLUMN PENDING SMALLINT NOT NULL DEFAULT 0 ADD COLUMN FRIEND_URL VARCHAR(400) NOT NULL DEFAULT ''");
					// Each consumer gets a distinct placeholder built from its primary key, so key
					// abc gives 'DUMMYFRIEND:abc' and OACON_FRIENDURL can be created.
					stmt.addBatch("UPDATE RAMSCHEMA.OAUTH_CONSUMER SET FRIEND_URL = 'DUMMYFRIEND:'||CONSUMER_KEY");
					stmt.addBatch("CREATE UNIQUE INDEX RAMSCHEMA.OACON_FRIENDURL ON RAMSCHEMA.OAUTH_CONSUMER  (FRIEND_URL\t\tASC)");
					stmt.addBatch("CREATE UNIQUE INDEX RAMSCHEMA.OAACC_KEY_USER ON RAMSCHEMA.OAUTH_ACCESSOR  (CONSUMER_KEY\t\tASC,   AUTHORIZED_FOR_USER\t\tASC)");
					stmt.executeBatch();
					break;
				}
				case 2 : {
					// Resume from the last completed Oracle step
					switch (vi.oracleStep) {
					default : {
						stmt.execute("DELETE FROM RAMSCHEMA.OAUTH_ACCESSOR");
						// Oracle stores '' as NULL, which NOT NULL rejects, so the default here is
						// ' '.
						stmt.execute("ALTER TABLE RAMSCHEMA.OAUTH_CONSUMER ADD( PENDING NUMBER(5,0) DEFAULT 0 NOT NULL, FRIEND_URL VARCHAR2(400) DEFAULT ' ' NOT NULL)");
						vi.oracleStep = 1;
					}
					case 1 : {
						stmt.execute("UPDATE RAMSCHEMA.OAUTH_CONSUMER SET FRIEND_URL = 'DUMMYFRIEND:'||CONSUMER_KEY");
						stmt.execute("CREATE UNIQUE INDEX RAMSCHEMA.OACON_FRIENDURL ON RAMSCHEMA.OAUTH_CONSUMER  (FRIEND_URL\t\tASC)");
						vi.oracleStep = 2;
						break;
					}
					case 2 :
						break;
					}
					stmt.execute("CREATE UNIQUE INDEX RAMSCHEMA.OAACC_KEY_USER ON RAMSCHEMA.OAUTH_ACCESSOR  (CONSUMER_KEY\t\tASC,   AUTHORIZED_FOR_USER\t\tASC)");
					vi.oracleStep = -1;
					break;
				}
				case 3 : {
					stmt.execute("DELETE FROM RAMSCHEMA.OAUTH_ACCESSOR");
					stmt.execute("ALTER TABLE RAMSCHEMA.OAUTH_CONSUMER ADD PENDING smallint NOT NULL DEFAULT 0, FRIEND_URL nvarchar(400) NOT NULL DEFAULT ''");
					stmt.execute("UPDATE RAMSCHEMA.OAUTH_CONSUMER SET FRIEND_URL = 'DUMMYFRIEND:'+CONSUMER_KEY");
					stmt.addBatch("CREATE UNIQUE INDEX OACON_FRIENDURL ON RAMSCHEMA.OAUTH_CONSUMER  (FRIEND_URL\t\tASC)");
					stmt.addBatch("CREATE UNIQUE INDEX OAACC_KEY_USER ON RAMSCHEMA.OAUTH_ACCESSOR  (CONSUMER_KEY\t\tASC,   AUTHORIZED_FOR_USER\t\tASC)");
					stmt.executeBatch();
					break;
				}
				default :
					break;
				}
				vi.options.add(BaseRAMSchemaAccess.MigrateOptions.needJazzCommunityConnectionMigration);
				setNewVersion(dbConfig, vi.setBaseVersion("7.5.v20100610a") );
				did610 = true;
				commit = true;
			}
			catch (SQLException e) {
				throw new IRepositoryAccess.RepositoryException(e);
			}
			finally {
				closeConnectionWrapper(rset, stmt, commit);
			}
		}
		// A database stored at 7.5.v20100610 only needs the option and the 'a' version. did610
		// keeps this from repeating the step just run.
		if ( !did610 && "7.5.v20100610".equals(vi.dbVersion) ) {
			vi.options.add(BaseRAMSchemaAccess.MigrateOptions.needJazzCommunityConnectionMigration);
			setNewVersion(dbConfig, vi.setBaseVersion("7.5.v20100610a") );
		}
		if ( migrate || "7.5.v20100610a".equals(vi.dbVersion) ) {
			migrate = true;
			Connection connection = getConnectionWrapper().getConnection();
			Statement 					   stmt = null;
			ResultSet 					   rset = null;
			boolean						      commit = false;
			try {
				stmt = connection.createStatement();
				switch (getDbTypeCaseNumbers()[DB_TYPE.ordinal()]) {
				case 1 :
				case 2 : {
					stmt.execute("CREATE INDEX RAMSCHEMA.ASSET_ART_LSTDIRTY ON RAMSCHEMA.ASSET (LAST_ARTIFACTS_DIRTY\t\tASC)");
					break;
				}
				case 3 : {
					stmt.execute("CREATE INDEX ASSET_ART_LSTDIRTY ON RAMSCHEMA.ASSET (LAST_ARTIFACTS_DIRTY\t\tASC)");
					break;
				}
				default :
					break;
				}
				setNewVersion(dbConfig, vi.setBaseVersion("7.5.v20100810") );
				commit = true;
			}
			catch (SQLException e) {
				throw new IRepositoryAccess.RepositoryException(e);
			}
			finally {
				closeConnectionWrapper(rset, stmt, commit);
			}
		}
		// This step is also entered from 7.5.0.1.v20101007.
		if ( migrate || "7.5.v20100810".equals(vi.dbVersion) || "7.5.0.1.v20101007".equals(vi.dbVersion) ) {
			migrate = true;
			Connection connection = getConnectionWrapper().getConnection();
			Statement getAssets = null;
			ResultSet assetsRSet = null;
			PreparedStatement markAssetDirty = null;
			PreparedStatement relStmt = null;
			ResultSet relRset = null;
			PreparedStatement insertRelStmt = null;
			boolean commit = false;
			try {
				markAssetDirty = connection.prepareStatement("UPDATE RAMSCHEMA.ASSET SET LAST_DIRTY = DEFAULT WHERE ID = ? ");
				relStmt = connection.prepareStatement(DB_TYPE == RAMSchemaAccess.DbType.oracle
						? "SELECT ASSETID, USERID, KIND, UR_RESTRICT FROM RAMSCHEMA.USERRELATIONSHIP WHERE ASSETID = ? AND USERID = -2 AND KIND = ? FOR UPDATE"
						: "SELECT ASSETID, USERID, KIND, UR_RESTRICT FROM RAMSCHEMA.USERRELATIONSHIP WHERE ASSETID = ? AND USERID = -2 AND KIND = ?",
						ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE, ResultSet.HOLD_CURSORS_OVER_COMMIT);
				insertRelStmt = connection.prepareStatement("INSERT INTO RAMSCHEMA.USERRELATIONSHIP (ASSETID, USERID, KIND, UR_RESTRICT) VALUES (?, -2, ?, ?)");

				getAssets = connection.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT );
				boolean oracle = DB_TYPE == RAMSchemaAccess.DbType.oracle;
				assetsRSet = getAssets.executeQuery( "SELECT ID, STATEID FROM RAMSCHEMA.ASSET WHERE STATEID BETWEEN 1 AND 4 OR STATEID IN (6, 8)" );
				int updateCnt = 0;
				while( assetsRSet.next() ) {
					boolean changed = false;
					int id = assetsRSet.getInt(1);
					int state = assetsRSet.getInt(2);
					// |= evaluates both calls even when the first returns true; || would skip the
					// KIND 7 call.
					changed |= setOverrideUserRestrictions(relStmt, id, 0, state, insertRelStmt);
					changed |= setOverrideUserRestrictions(relStmt, id, 7, state, insertRelStmt);
					if ( changed ) {
						markAssetDirty.setInt( 1, id );
						markAssetDirty.addBatch();
						if ( ++updateCnt > 10 ) {
							markAssetDirty.executeBatch();
							insertRelStmt.executeBatch();
							if ( !oracle ) {
								commitConnectionWrapper();
							}
							updateCnt = 0;
						}
					}
				}
				// Flush any remaining statements
				if ( updateCnt > 0 ) {
					markAssetDirty.executeBatch();
					insertRelStmt.executeBatch();
				}
				Statement remove7202_7b = connection.createStatement();
				try {
					remove7202_7b.executeUpdate("DELETE FROM RAMSCHEMA.CONFIGURATION WHERE CONFIG_KEY = 'ram.7202.7b'");
				}
				finally {
					closeAll(null, remove7202_7b, null, true);
				}
				setNewVersion(dbConfig, vi.setBaseVersion("7.5.0.1.v20101012") );
				commit = true;
			} catch (SQLException e) {
				throw new IRepositoryAccess.RepositoryException(e);
			} finally {
				closeAll(null, markAssetDirty, null, true);
				closeAll(null, insertRelStmt, null, true);
				closeAll(relRset, relStmt, null, true);
				closeConnectionWrapper(assetsRSet, getAssets, commit);
			}
		}
		// This step does no database work; only the option and the version change.
		if ( migrate || "7.5.0.1.v20101012".equals(vi.dbVersion) ) {
			vi.options.add(BaseRAMSchemaAccess.MigrateOptions.needMarkCommunityAssetsDirtyMigration);
			setNewVersion(dbConfig, vi.setBaseVersion("7.5.0.2.v20110127") );
		}
		if ( migrate || "7.5.0.2.v20110127".equals(vi.dbVersion) ) {
			Connection connection = getConnectionWrapper().getConnection();
			Statement stmt = null;
			ResultSet rSet = null;
			boolean commit = false;
			try {
				// The cursor is updatable and held over commit, because rows are updated and
				// deleted through it while the loop commits per user.
				stmt = connection.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE, ResultSet.HOLD_CURSORS_OVER_COMMIT);
				String query;
				switch (getDbTypeCaseNumbers()[DB_TYPE.ordinal()]) {
				case 1 :
					// Rows come sorted by user, type and DBID, newest first within equal values.
					// The first row of each group is therefore the one kept, and later duplicates
					// are deleted.
					query = "SELECT USERID, SUBSCRIPTION_TYPE, DBID, PARAMETERS FROM RAMSCHEMA.SUBSCRIPTION ORDER BY USERID, SUBSCRIPTION_TYPE, DBID, CREATED DESC FOR UPDATE";
					break;
				default :
					query = "SELECT USERID, SUBSCRIPTION_TYPE, DBID, PARAMETERS FROM RAMSCHEMA.SUBSCRIPTION ORDER BY USERID, SUBSCRIPTION_TYPE, DBID, CREATED DESC";
					break;
				}
				// Remove duplicate subscriptions and give search subscriptions a unique DBID
				Map<Long, String> searchesByHashcode = new HashMap<>();
				int currentUser = -1;
				int currentType = -1;
				Long currentDBID = -1L;
				boolean commitNeeded = false;
				rSet = stmt.executeQuery(query);
				while ( rSet.next() ) {
					boolean delete = false;
					int user = rSet.getInt(1);
					// Tracking resets on each new user and again on each new type. Duplicate
					// checks and the hash map are therefore scoped to one USERID and
					// SUBSCRIPTION_TYPE pair, the same columns that lead the SUBSCRB_UID unique
					// index built later.
					if ( user != currentUser ) {
						// A commit is requested only when leaving a previous user. It happens
						// after the first row of the next user has been handled, so each commit
						// also includes that row.
						if ( currentUser != -1 ) {
							commitNeeded = true;
						}
						currentUser = user;
						searchesByHashcode.clear();
						currentType = -1;
						currentDBID = -1L;
					}
					int type = rSet.getInt(2);
					if ( type != currentType ) {
						currentType = type;
						currentDBID = -1L;
						searchesByHashcode.clear();
					}
					// Drivers return the numeric DBID as different Number types, for example
					// BigDecimal for an Oracle NUMBER column. longValue gives one Long type for
					// comparison.
					Number odbid = (Number) rSet.getObject(3);
					Long dbid;
					if ( odbid == null ) {
						dbid = null;
					}
					else if ( odbid instanceof Long ) {
						dbid = (Long) odbid;
					}
					else {
						dbid = odbid.longValue();
					}
					// For non-search types, a null DBID or a DBID equal to the previous row's is
					// deleted. Sorting by DBID makes equal values adjacent.
					if ( type != 0 ) {
						if ( dbid == null ) {
							delete = true;
						}
						else if ( currentDBID.equals(dbid) ) {
							delete = true;
						}
						else {
							currentDBID = dbid;
						}
					}
					else {
						String parms = rSet.getString(4);
						if ( UtilitiesCommon.isEmptyString(parms) ) {
							delete = true;
						}
						else {
							// A stored DBID is kept as the key. Only search rows without one get a
							// hash computed from their parameters.
							Long hcode = dbid == null ? SubscriptionManager.getSearchHashcode(parms) : dbid.longValue();
							if ( !searchesByHashcode.containsKey(hcode) ) {
								searchesByHashcode.put(hcode, parms);
							}
							else {
								String existingParm = searchesByHashcode.get(hcode);
								// Same key and same parameters means a duplicate. Same key with
								// different parameters is a collision, and that row moves to
								// another key.
								if ( UtilitiesCommon.objectsEqual(parms, existingParm) ) {
									delete = true;
								}
								else {
									// Find the next free hash code
									while ( searchesByHashcode.containsKey(hcode = hcode + 1L) ) {}
									searchesByHashcode.put(hcode, parms);
								}
							}
							// The row is written back only when the key differs from the stored
							// DBID. This also fills DBID for search rows that had none.
							if ( !delete && !hcode.equals(dbid) ) {
								rSet.updateLong(3, hcode.longValue());
								rSet.updateRow();
							}
						}
					}
					if ( delete ) {
						rSet.deleteRow();
					}
					if ( commitNeeded ) {
						commitNeeded = false;
						commitConnectionWrapper();
					}
				}
				// This commits the last user's changes. The cursor and statement are then closed
				// and nulled so the finally block does not close them again.
				commitConnectionWrapper();
				closeAll(rSet, stmt, null, true);
				rSet = null;
				stmt = null;
				stmt = connection.createStatement();
				String subScriptionQuery = "SELECT LONGDATA FROM RAMSCHEMA.STALECACHE WHERE STALE_KEY = 'ram.quartz.subscription.cache.key'";
				rSet = stmt.executeQuery(subScriptionQuery);
				String subData = null;
				if ( rSet.next() ) {
					subData = rSet.getString(1);
				}
				closeAll(rSet, stmt, null, true);
				rSet = null;
				stmt = null;
				stmt = connection.createStatement();
				switch (getDbTypeCaseNumbers()[DB_TYPE.ordinal()]) {
				case 1 : {
					stmt.addBatch("DELETE FROM RAMSCHEMA.STALECACHE WHERE STALE_KEY = 'ram.quartz.subscription.cache.key.all'");
					stmt.addBatch("DELETE FROM RAMSCHEMA.STALECACHE WHERE STALE_KEY = 'ram.quartz.subscription.cache.key'");
					// subData is pasted into the SQL text, so each single quote is doubled; it's
					// becomes it''s.
					if ( subData != null ) {
						stmt.addBatch("INSERT INTO RAMSCHEMA.JOB_QUEUE (JQ_CATEGORY, JQ_NUMBER, JQ_SHORT) VALUES('com.ibm.ram.quartz.immediate.subscription.time', 0, '"+subData.replace("'", "''")+"')");
					}
					// Every remaining row now has a DBID: non-search rows without one were deleted
					// and search rows were given one above. The NOT NULL change therefore holds
					// for existing data.
					stmt.addBatch("ALTER TABLE RAMSCHEMA.SUBSCRIPTION ALTER COLUMN DBID SET NOT NULL");
					stmt.addBatch("DROP INDEX RAMSCHEMA.SUBSCRB_UID");
					// DB2 leaves the table in reorg-pending state after ALTER COLUMN SET NOT NULL,
					// so the REORG must come before the index is created.
					stmt.addBatch("CALL SYSPROC.ADMIN_CMD ('REORG TABLE RAMSCHEMA.SUBSCRIPTION')");
					stmt.addBatch("CREATE UNIQUE INDEX RAMSCHEMA.SUBSCRB_UID ON RAMSCHEMA.SUBSCRIPTION  (USERID ASC,   SUBSCRIPTION_TYPE ASC,   DBID ASC)");
					stmt.executeBatch();
					break;
				}
				case 2 : {
					// Resume from the last completed Oracle step
					switch (vi.oracleStep) {
					default : {
						stmt.execute("DELETE FROM RAMSCHEMA.STALECACHE WHERE STALE_KEY = 'ram.quartz.subscription.cache.key.all'");
						stmt.execute("DELETE FROM RAMSCHEMA.STALECACHE WHERE STALE_KEY = 'ram.quartz.subscription.cache.key'");
						if ( subData != null ) {
							stmt.execute("INSERT INTO RAMSCHEMA.JOB_QUEUE (JQ_CATEGORY, JQ_NUMBER, JQ_SHORT) VALUES('com.ibm.ram.quartz.immediate.subscription.time', 0, '"+subData.replace("'", "''")+"')");
						}
						stmt.execute("ALTER TABLE RAMSCHEMA.SUBSCRIPTION MODIFY (DBID NOT NULL)");
						vi.oracleStep = 1;
					}
					case 1 : {
						stmt.execute("DROP INDEX RAMSCHEMA.SUBSCRB_UID");
						vi.oracleStep = 2;
						break;
					}
					case 2 :
						break;
					}
					stmt.execute("CREATE UNIQUE INDEX RAMSCHEMA.SUBSCRB_UID ON RAMSCHEMA.SUBSCRIPTION  (USERID ASC,   SUBSCRIPTION_TYPE ASC,   DBID ASC)");
					vi.oracleStep = -1;
					break;
				}
				case 3 : {
					stmt.addBatch("DELETE FROM RAMSCHEMA.STALECACHE WHERE STALE_KEY = 'ram.quartz.subscription.cache.key.all'");
					stmt.addBatch("DELETE FROM RAMSCHEMA.STALECACHE WHERE STALE_KEY = 'ram.quartz.subscription.cache.key'");
					if ( subData != null ) {
						// JQ_NUMBER is an identity column on SQL Server, so an explicit value of 0
						// needs IDENTITY_INSERT switched on for the insert and off again
						// afterwards.
						stmt.addBatch("SET IDENTITY_INSERT RAMSCHEMA.JOB_QUEUE ON");
						stmt.addBatch("INSERT INTO RAMSCHEMA.JOB_QUEUE (JQ_CATEGORY, JQ_NUMBER, JQ_SHORT) VALUES('com.ibm.ram.quartz.immediate.subscription.time', 0, '"+subData.replace("'", "''")+"')");
						stmt.addBatch("SET IDENTITY_INSERT RAMSCHEMA.JOB_QUEUE OFF");
					}
					stmt.executeBatch();
					// SQL Server will not alter a column that an index uses. Both indexes
					// containing DBID are dropped first and recreated afterwards.
					stmt.addBatch("DROP INDEX SUBSCRB_TYP_ID_FRQ ON RAMSCHEMA.SUBSCRIPTION");
					stmt.addBatch("ALTER TABLE RAMSCHEMA.SUBSCRIPTION ALTER COLUMN DBID bigint NOT NULL");
					stmt.addBatch("DROP INDEX SUBSCRB_UID ON RAMSCHEMA.SUBSCRIPTION");
					stmt.addBatch("CREATE UNIQUE INDEX SUBSCRB_UID ON RAMSCHEMA.SUBSCRIPTION  (USERID ASC,   SUBSCRIPTION_TYPE ASC,   DBID ASC)");
					stmt.addBatch("CREATE INDEX SUBSCRB_TYP_ID_FRQ ON RAMSCHEMA.SUBSCRIPTION  (DBID ASC,   SUBSCRIPTION_TYPE ASC,   FREQUENCY ASC)");
					stmt.executeBatch();
					break;
				}
				default :
					break;
				}
				setNewVersion(dbConfig, vi.setBaseVersion("7.5.1.0.v20110322") );
				commit = true;
			}
			catch (SQLException e) {
				throw new IRepositoryAccess.RepositoryException(e);
			}
			finally {
				closeConnectionWrapper(rSet, stmt, commit);
			}
		}
		if ( migrate || "7.5.1.0.v20110322".equals(vi.dbVersion) ) {
			Connection connection = getConnectionWrapper().getConnection();
			Statement stmt = null;
			boolean commit = false;
			try {
				stmt = connection.createStatement();
				dbSwitch: switch (getDbTypeCaseNumbers()[DB_TYPE.ordinal()]) {
				case 1 : {
					stmt.addBatch("ALTER TABLE RAMSCHEMA.LIFECYCLE  ADD COLUMN LC_KIND INTEGER NOT NULL DEFAULT 0  ADD COLUMN LC_MASTER VARCHAR(100)");
					stmt.addBatch("CREATE INDEX RAMSCHEMA.MASTER_NDX ON RAMSCHEMA.LIFECYCLE (LC_MASTER\t\tASC)");
					stmt.addBatch("ALTER TABLE RAMSCHEMA.LIFECYCLE ADD CONSTRAINT LC_MASTER_FK FOREIGN KEY (LC_MASTER)  REFERENCES RAMSCHEMA.LIFECYCLE (LC_ID)");
					stmt.executeBatch();
					break;
				}
				case 2 : {
					// Resume from the last completed Oracle step
					switch (vi.oracleStep) {
					default : {
						stmt.execute("ALTER TABLE RAMSCHEMA.LIFECYCLE ADD(LC_KIND NUMBER(10,0) DEFAULT 0 NOT NULL, LC_MASTER VARCHAR2(100))");
						vi.oracleStep = 1;
					}
					case 1 : {
						stmt.execute("CREATE INDEX RAMSCHEMA.MASTER_NDX ON RAMSCHEMA.LIFECYCLE  (LC_MASTER ASC)");
						vi.oracleStep = 2;
						break;
					}
					case 2 :
						break;
					case 3 :
						// A value of 3 means the foreign key below was added in an earlier pass.
						// break dbSwitch leaves the outer switch so the ALTER is not repeated.
						break dbSwitch;
					}
					stmt.execute("ALTER TABLE RAMSCHEMA.LIFECYCLE ADD CONSTRAINT LC_MASTER_FK FOREIGN KEY (LC_MASTER)   REFERENCES RAMSCHEMA.LIFECYCLE (LC_ID)");
					// This is set to 3 rather than -1, so if migrateNewRowVersion below fails, the
					// rerun skips all three DDL statements. It goes back to -1 only after that
					// call succeeds.
					vi.oracleStep = 3;
					break;
				}
				case 3 : {
					stmt.addBatch("ALTER TABLE RAMSCHEMA.LIFECYCLE ADD  LC_KIND int NOT NULL DEFAULT 0, LC_MASTER nvarchar(100)");
					stmt.addBatch("CREATE INDEX MASTER_NDX ON RAMSCHEMA.LIFECYCLE  (LC_MASTER ASC)");
					stmt.addBatch("ALTER TABLE RAMSCHEMA.LIFECYCLE ADD CONSTRAINT LC_MASTER_FK FOREIGN KEY  (LC_MASTER) REFERENCES RAMSCHEMA.LIFECYCLE  (LC_ID)");
					stmt.executeBatch();
					break;
				}
				default :
					break;
				}
				migrateNewRowVersion(131074);
				vi.oracleStep = -1;
				vi.options.add(BaseRAMSchemaAccess.MigrateOptions.needLifecycleDeltaMigration);
				setNewVersion(dbConfig, vi.setBaseVersion("7.5.1.0.v20110401") );
				commit = true;
			}
			catch (SQLException e) {
				throw new IRepositoryAccess.RepositoryException(e);
			}
			finally {
				closeConnectionWrapper(null, stmt, commit);
			}
		}
		// Later versions continue in migrate751, whether or not anything above ran.
		migrate751(dbConfig, vi);
	}

	/**
	 * Looks up the relation row for (id, kind) through relStmt. If a row exists, column 4 is set
	 * to 9208 for state 8 and to 512 for any other state, and false is returned when it already
	 * holds that value. If no row exists, an insert is queued on insertRelStmt and true is
	 * returned.
	 */
	private boolean setOverrideUserRestrictions(PreparedStatement relStmt, int id, int kind, int state, PreparedStatement insertRelStmt) throws SQLException {
		relStmt.setInt(1, id);
		relStmt.setInt(2, kind);
		ResultSet relRset = relStmt.executeQuery();
		try {
			if (relRset.next()) {
				switch (state) {
				case 8 :
					if (relRset.getLong(4) == 9208L)
						return false;
					relRset.updateLong(4, 9208L);
					break;
				default :
					if (relRset.getLong(4) == 512L)
						return false;
					relRset.updateLong(4, 512L);
					break;
				}
				// updateRow only works if relStmt was prepared with an updatable result set
				// concurrency.
				relRset.updateRow();
				return true;
			} 
			long restrictions = 0L;
			switch (state) {
			case 8 :
				restrictions = 9208L;
				break;
			default : 
				restrictions = 512L;
				break;
			}
			insertRelStmt.setInt(1, id);
			insertRelStmt.setInt(2, kind);
			insertRelStmt.setLong(3, restrictions);
			// The insert is only batched here, so nothing is written until the caller executes
			// insertRelStmt's batch.
			insertRelStmt.addBatch();
		} finally {
			// The result set is closed on every path, including both early returns of false.
			closeAll(relRset, null, null, true);
			relRset = null;
		}
		return true;
	}

	
	protected abstract void migrate751(Configuration dbConfig, VersionInfo vi);

	protected abstract boolean migrateAfter751(Configuration dbConfig, VersionInfo vi, boolean postMigration);

	@Override
	protected final boolean migrateAfter72(Configuration dbConfig, VersionInfo vi, boolean postMigration) {
		boolean migrationComplete = true;
		if (vi.options.contains(MigrateOptions.needQueueLongRunningAssetMigration)) {
			IRepositoryAccess.Job migrateJob;
			IRepositoryAccess.Job conflict;
			// queueSingletonJob returns the job that is already queued, if any. That job is
			// requeued with its short data cleared. A collision retries the loop, while a missing
			// job ends it.
			do {
				migrateJob = createJob("com.ibm.ram.migrate.assets.longrunning.job"); //$NON-NLS-1$
				conflict = migrateJob.queueSingletonJob();
				if (conflict == null) break;
				// there's already a job
				conflict.setShortData(null);
				try {
					conflict.queueJob();
					break;
				} catch (IRepositoryAccess.CollisionDetectedException e) {
					LOGGER.warn("Tried to queue up migration of assets job but collided. Trying again."); //$NON-NLS-1$
				} catch (IRepositoryAccess.JobNotFoundException e) {
					LOGGER.warn("Tried to queue up migration of assets job but collided with a deletion. Trying again."); //$NON-NLS-1$
					break;
				}
			} while (true);  // retry until we have something running
			boolean commit = false;
			@SuppressWarnings("unused")
			Connection c = getConnectionWrapper().getConnection();
			try {
				// The option is dropped only in the transaction that also saves the version, and
				// it is committed only if setNewVersion returns normally.
				vi.options.remove(MigrateOptions.needQueueLongRunningAssetMigration);
				this.setNewVersion(dbConfig, vi);
				commit = true;
			} finally {
				closeConnectionWrapper(commit);
			}
		}
		if (vi.options.contains(MigrateOptions.needJazzCommunityConnectionMigration)) {
			boolean commit = false;
			ConnectionWrapper cw = getConnectionWrapper();
			try {
				migrateJazzCommunity(cw);
				vi.options.remove(MigrateOptions.needJazzCommunityConnectionMigration);
				this.setNewVersion(dbConfig, vi);
				commit = true;
			} finally {
				closeConnectionWrapper(commit);
			}
		}
		if (vi.options.contains(MigrateOptions.needMarkCommunityAssetsDirtyMigration)) {
			boolean commit = false;
			ConnectionWrapper cw = getConnectionWrapper();
			Statement stmt = null;
			try {
				stmt = cw.getConnection().createStatement();
				stmt.executeUpdate("UPDATE RAMSCHEMA.ASSET SET LAST_DIRTY = DEFAULT WHERE MANAGEMENT_STYLE = 3"); //$NON-NLS-1$
				vi.options.remove(MigrateOptions.needMarkCommunityAssetsDirtyMigration);
				this.setNewVersion(dbConfig, vi);
				commit = true;
			} catch (SQLException e) {
				throw new IRepositoryAccess.RepositoryException(e);
			} finally {
				closeConnectionWrapper(null, stmt, commit);
			}
		}
		if (vi.options.contains(MigrateOptions.needLifecycleDeltaMigration)) {
			// The option stays set and false is returned, so this step runs again on the
			// post-migration pass.
			if (!postMigration) // this step runs during post migration.
				migrationComplete = false;
			else {
				boolean commit = false;
				ConnectionWrapper cw = getConnectionWrapper();
				Statement stmt = null;
				PreparedStatement pstmt = null;
				ResultSet rset = null;
				try {
					// Rename repository lifecycle ids to the form mc_<id>.
					List<Link<Lifecycle>> repoLCs = getRepositoryLifecycles(LifecycleKind.asset, true);
					if (!repoLCs.isEmpty()) {
						PreparedStatement reIDStmt = cw.getConnection().prepareStatement("UPDATE RAMSCHEMA.LIFECYCLE SET LC_ID = ? WHERE LC_ID = ?"); //$NON-NLS-1$
						try {
							for (Link<Lifecycle> lclink : repoLCs) {
								Lifecycle lc = lclink.getValue();
								String id = lc.getIdentifier();
								// For example, "cc_abc" becomes "mc_abc" and "abc" becomes
								// "mc_abc". Ids that already start with mc_ are left as they are.
								if (id.startsWith("mc_")) //$NON-NLS-1$
									continue; // already migrated.
								if (id.startsWith("cc_")) //$NON-NLS-1$
									lc.setIdentifier("mc_" + id.substring("cc_".length())); //$NON-NLS-1$ //$NON-NLS-2$
								else 
									lc.setIdentifier("mc_" + id); //$NON-NLS-1$
								reIDStmt.setString(1, lc.getIdentifier());
								reIDStmt.setString(2, id);
								reIDStmt.executeUpdate();
								
								JAXBLinksUtil.getMasterLifecycleLink(lc);
								lc.setKind(LifecycleKind.asset);
								lc.setScope(LifecycleScope.REPOSITORY);
								lc.setMaster(null);
								lc.setCommunity(null);
								lc.setCommunityLifecycle(null);
								updateLifecycle(lc);
								// Committing after each lifecycle keeps finished renames if a
								// later one fails. On a rerun those ids start with mc_ and are
								// skipped.
								commitConnectionWrapper();
							}
							
						} finally {
							closeAll(null, reIDStmt, null, commit);
							reIDStmt = null;
						}
					}
					
					LifecycleManager lm = new LifecycleManager();
					User repoUser = RestUtils.getUser(com.ibm.ram.repository.security.SecurityManager.getManager().getUser("ram.repositoryprocess"), RestUtils.getServerBaseURL());
					
					// look for the implicit master lifecycle; create it if it is missing
					Lifecycle masterImplicitLC;
					try {
						// The implicit master must exist before the community implicit lifecycles
						// below, because each of them is built from it. If it is missing, it is
						// created from the default master of the simpleAsset workflow.
						masterImplicitLC = primGetLifecycleAsIs("mc_com.ibm.ram.internal.lifecycle.implicit"); //$NON-NLS-1$
					} catch (IRepositoryAccess.LifecycleNotFoundException e) {
						masterImplicitLC = lm.defaultMasterLifecycle(lm.getWorkflow("com.ibm.ram.type.simpleAsset")); //$NON-NLS-1$
						masterImplicitLC.setName("Implicit Asset Lifecycle"); //$NON-NLS-1$
						masterImplicitLC.setDescription("Implicit Lifecycle for communities when an asset does not match any community or legacy review process"); //$NON-NLS-1$
						masterImplicitLC.setIdentifier("mc_com.ibm.ram.internal.lifecycle.implicit"); //$NON-NLS-1$
						JAXBLinksUtil.getMasterLifecycleLink(masterImplicitLC);
						createRepositoryLifecycle(masterImplicitLC); 
					}
					
					pstmt = cw.getConnection().prepareStatement("UPDATE RAMSCHEMA.LIFECYCLE SET LC_COMM_ORDER = -2 WHERE LC_ID = ?"); //$NON-NLS-1$
					
					// A cursor that stays open across commits is required, because
					// commitConnectionWrapper runs inside this loop while the cursor is still
					// being read.
					stmt = cw.getConnection().createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT);
					// Every resource group except ID 1 gets an implicit lifecycle. For example,
					// group 42 gets cc_com.ibm.ram.internal.lifecycle.implicit.42.
					rset = stmt.executeQuery("SELECT ID FROM RAMSCHEMA.RESOURCEGROUP WHERE ID <> 1"); //$NON-NLS-1$

					while (rset.next()) {
						int community = rset.getInt(1);
						String id = "cc_com.ibm.ram.internal.lifecycle.implicit." + community; //$NON-NLS-1$
						
						try {
							getLifecycle(id, false, RequestStatus.ALWAYS_RETURN_STATUS);
							// the lifecycle already exists so we are good. 
						} catch (IRepositoryAccess.LifecycleNotFoundException e) {
							Link<Community> comRef = JAXBLinksUtil.getLink(RestUtils.getCommunity(new CommunityInformation(community), RestUtils.getServerBaseURL()));
							Lifecycle impLC = lm.defaultLifecycle(comRef, masterImplicitLC);
							impLC.setIdentifier(id);
							// on a colliding name add an extra "." on the end and try again
							while(true) {
								try {
									lm.createCommunityLifecycle(impLC, repoUser);
									pstmt.setString(1, id);
								
									pstmt.executeUpdate();																
								} catch (RAMRuntimeException e1) {
									if (e1.getMessage() != null && e1.getMessage().startsWith("There is already a lifecycle named")) {
										impLC.setName(impLC.getName() + '.');
										continue;
									}
									throw e1;
								}
								commitConnectionWrapper();
								break;
							}
						}
						
					}
					// These are closed and set to null before the second pass reuses the
					// variables, so the finally block does not close them again.
					closeAll(rset, stmt, null, commit);// close the communities result set
					closeAll(null, pstmt, null, commit);// close the update statement
					rset = null;
					stmt = null;
					pstmt = null;
					commitConnectionWrapper();
					stmt = connectionWrapper.getConnection().createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT);
					// Second pass: every community lifecycle outside community 1 is migrated and
					// forced to asset kind and community scope.
					rset = stmt.executeQuery("SELECT LC_XML FROM RAMSCHEMA.LIFECYCLE WHERE LC_COMMUNITYID IS NOT NULL AND LC_COMMUNITYID <> 1");
					while (rset.next()) {
						Lifecycle lc = loadLifecycleAsIs(rset.getCharacterStream(1));
						boolean changed = lm.migrate(lc);
						if (lc.getKind() != LifecycleKind.asset) {
							lc.setKind(LifecycleKind.asset);
							changed = true;
						}
						if (lc.getScope() != LifecycleScope.COMMUNITY) {
							lc.setScope(LifecycleScope.COMMUNITY);
							changed = true;
						}
						boolean skipNameCheck = false;
						if (lc.getMaster() != null) {
							String masterId = getMaster(lc);
							// A master id without the mc_ prefix has its first three characters
							// replaced, so "cc_review" becomes "mc_review". If no such lifecycle
							// exists, the master reference is dropped.
							if (!masterId.startsWith("mc_")) { //$NON-NLS-1$
								try {
									String newMasterId = "mc_" + masterId.substring("cc_".length()); //$NON-NLS-1$ //$NON-NLS-2$
									Lifecycle master = getLifecycle(newMasterId, true, RequestStatus.ALWAYS_RETURN_STATUS);
									ResourceRef masterRef = new ResourceRef(master.getHref());
									masterRef.setValue(master.getName());
									lc.setMaster(masterRef);
									lc = lm.merge(master, lc);
								} catch (IRepositoryAccess.LifecycleNotFoundException e) {
									// no migrated master, so drop the master lifecycle ref
									lc.setMaster(null);
								}
								changed = true;
							} else {
								// the master reference is already in the modern form.
								if (!changed)
									continue;
								try {
									Lifecycle master = getLifecycle(masterId, true, RequestStatus.ALWAYS_RETURN_STATUS);
									lc = lm.merge(master, lc);
								} catch (IRepositoryAccess.LifecycleNotFoundException e) {
									// okay when we don't have a master.
								}
								skipNameCheck = true;
							}
						} else 
							changed = true; // no master yet, still need to save.
						if (!skipNameCheck) {
							String baseName = lc.getName();
							int cnt = 0;
							lookname:
							for (List<Link<Lifecycle>> lifecycles = lm.getCommunityLifecycles(lc.getCommunity(), repoUser, false);;) {
								for (Link<Lifecycle> lifecycleRef : lifecycles)
									if (lc.getName().equals(lifecycleRef.getTitle().toString()) && !lc.getIdentifier().equals(JAXBLinksUtil.getLifecycleIdentifier(lifecycleRef))) {
										lc.setName(baseName + '(' + (++cnt) + ')');
										changed = true;
										continue lookname;
									}
								break;
							}
						}
						if (changed) {
							// The lifecycle is split before it is saved, and only when something
							// changed.
							lc = lm.split(lc);
							lm.updateLifecycle(lc, repoUser);
						}
						commitConnectionWrapper();
					}
					closeAll(rset, stmt, null, commit);
					closeAll(null, pstmt, null, commit);
					rset = null;
					stmt = null;
					pstmt = null;
					commitConnectionWrapper();
					vi.options.remove(MigrateOptions.needLifecycleDeltaMigration);
					this.setNewVersion(dbConfig, vi);
					commit = true;
				} catch (SQLException e) {
					throw new IRepositoryAccess.RepositoryException(e);
				} catch (JazzClientException e) {
					throw new IRepositoryAccess.RepositoryException(e);
				} catch (NotFoundException e) {
					throw new IRepositoryAccess.RepositoryException(e);
				} catch (CloneNotSupportedException e) {
					throw new IRepositoryAccess.RepositoryException(e);
				} catch (IRepositoryAccess.CollisionDetectedException e) {
					throw new IRepositoryAccess.RepositoryException("Failure to migrate.", e);
				} catch (RAMRestException e) {
					throw new IRepositoryAccess.RepositoryException(e);
				} finally {
					closeAll(null, pstmt, null, commit);
					closeConnectionWrapper(rset, stmt, commit);
				}
			}
		}
		// The later steps always run, and false from either side marks the migration as
		// incomplete.
		migrationComplete &= migrateAfter751(dbConfig, vi, postMigration);
		return migrationComplete;
	}

	@Override
	protected Lifecycle primGetLifecycleAsIs(String lifecycleId) throws IRepositoryAccess.LifecycleNotFoundException {
		ConnectionWrapper cw = getConnectionWrapper();
		Connection connection = cw.getConnection();
		PreparedStatement stmt = null;
		ResultSet rset = null;
		try {
			stmt = connection.prepareStatement("SELECT LC_XML FROM RAMSCHEMA.LIFECYCLE WHERE LC_ID = ?"); //$NON-NLS-1$
			stmt.setString(1, lifecycleId);
			rset = stmt.executeQuery();
			if (!rset.next())
				throw new IRepositoryAccess.LifecycleNotFoundException("Lifecycle for id \"" + lifecycleId + "\" not found."); //$NON-NLS-1$ //$NON-NLS-2$
			return loadLifecycleAsIs(rset.getCharacterStream(1));
		} catch (SQLException e) {
			throw new IRepositoryAccess.RepositoryException(e);
		} finally {
			closeConnectionWrapper(rset, stmt, true);
		}
	}

	private void migrateJazzCommunity(ConnectionWrapper cw) {
		JazzCommunityMigration.migrate(cw, (RAMSchemaAccess) this);
	}

	/**
	 * Returns assets in ID order whose ROW_VERSION divided by 65536 is below 5. For example,
	 * ROW_VERSION 327680 (5 × 65536) is excluded. On success the statement and result set belong
	 * to the returned iterator, and the caller must close it. They are closed here only on
	 * failure.
	 */
	public ClosableIterator<IRepositoryAccess.AssetQueryResult> getMigrationIterator() {
		ConnectionWrapper cw = getConnectionWrapper();
		PreparedStatement stmt = null;
		ResultSet rset = null;
		boolean failed = true;
		try {
			stmt = cw.getConnection().prepareStatement(
					"SELECT ASSET.ID, ASSET.STATEID, ASSET.LAST_MODIFIED, ASSET.LAST_DIRTY, ASSET.LAST_ARTIFACTS_DIRTY, ASSET.EXTERNALID, ASSET.VERSION, " + //$NON-NLS-1$
							"ASSET.PENDING_STATUS, ASSET.ROW_VERSION FROM RAMSCHEMA.ASSET ASSET "+ //$NON-NLS-1$
							" WHERE ("+ //$NON-NLS-1$
							"ASSET.ROW_VERSION/65536) < 5"+ //$NON-NLS-1$
							" ORDER BY ASSET.ID", //$NON-NLS-1$
							ResultSet.TYPE_FORWARD_ONLY, 
							ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT);
			rset = stmt.executeQuery();
			failed = false;
			return new AssetIterator(rset, stmt);
		} catch (SQLException e) {
			throw new IRepositoryAccess.RepositoryException(e);
		} finally {
			if (failed)
				closeConnectionWrapper(rset, stmt, true);
		}
	}

	/**
	 * Same as the query above, but it starts at assetid inclusive, so a run can resume from a
	 * given asset.
	 */
	public ClosableIterator<IRepositoryAccess.AssetQueryResult> getMigrationIterator(int assetid) {
		ConnectionWrapper cw = getConnectionWrapper();
		PreparedStatement stmt = null;
		ResultSet rset = null;
		boolean failed = true;
		try {
			stmt = cw.getConnection().prepareStatement(
					"SELECT ASSET.ID, ASSET.STATEID, ASSET.LAST_MODIFIED, ASSET.LAST_DIRTY, ASSET.LAST_ARTIFACTS_DIRTY, ASSET.EXTERNALID, ASSET.VERSION, " + //$NON-NLS-1$
					"ASSET.PENDING_STATUS, ASSET.ROW_VERSION FROM RAMSCHEMA.ASSET ASSET "+ //$NON-NLS-1$
					" WHERE ("+ //$NON-NLS-1$
					"ASSET.ROW_VERSION/65536) < 5"+ //$NON-NLS-1$
					" AND ASSET.ID >= ? "+
					" ORDER BY ASSET.ID", //$NON-NLS-1$
					ResultSet.TYPE_FORWARD_ONLY, 
					ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT);
			stmt.setInt(1, assetid);
			rset = stmt.executeQuery();
			failed = false;
			// From here on the iterator owns the statement and result set, so the finally block
			// leaves them open.
			return new AssetIterator(rset, stmt);
		} catch (SQLException e) {
			throw new IRepositoryAccess.RepositoryException(e);
		} finally {
			if (failed)
				closeConnectionWrapper(rset, stmt, true);
		}		
	}

	/**
	 * Migrates the asset to the latest long running version, including the migration of its usage to flat metrics.
	 */
	public boolean migrateAsset(Asset_sdo asset) throws DeadlockException, CollisionDetectedException, AssetLockedException,
			AssetNotFoundException {
		boolean migrated = false;
		
		boolean changeLastDirty = false;
		ChangeRevisionCount changeRevision = ChangeRevisionCount.keep;
		
		// ROW_VERSION packs two counters: the high 16 bits hold the long running version and the
		// low 16 bits the short running version. For example, 0x00030004 is long version 3 and
		// short version 4.
		int rowVersion = (asset.getRowVersion() & 0xffff0000) >> 16;

		ManifestBuilder manifestBuilderFromAsset = null;
		
		boolean didStep4 = false;
		
		// The cases deliberately fall through, so an asset at an older long version runs every
		// later step in turn. Version 5 is current and only breaks out.
		switch (rowVersion) {
		case 0:
			manifestBuilderFromAsset = getManifestBuilderFromAsset(asset, 0);
			migrated = true;
		case 1:
			migrated = true;
			migrateUsage(asset);
		case 2:
			// The short running migration to version 3 must have completed before this step.
			if ((asset.getRowVersion() & 0x0000ffff) < 0x3) {
				throw new RepositoryException("Asset " + asset.getId() + " could not be migrated to long run version 3 because it was not successfully migrated to short running version 3");
			}
			migrated = true;
		case 3:
			didStep4 = true;
			try {
				changeLastDirty |= migrateAssetLong4(asset);
				migrated = true;
			} catch (AssetNotFoundException e) {
				throw new RepositoryException("Shouldn't of happened for asset " + asset.getId(), e);
			} catch (SQLException e) {
				throw new RepositoryException("Shouldn't of happened for asset " + asset.getId(), e);
			}
		case 4:
			// When entry was at version 3 or lower, migrateAssetLong4 has already run and
			// migrateAssetLong5 is skipped. Only assets entering at version 4 run
			// migrateAssetLong5.
			if (!didStep4) {
				try {
					changeLastDirty |= migrateAssetLong5(asset);
				} catch (SQLException e) {
					throw new RepositoryException("Shouldn't of happened for asset " + asset.getId(), e);
				}
			}
			migrated = true;
		case 5:
			//Latest Version
			break;
		default:
			throw new RepositoryException(MessageFormat.format(CoreMessages.getString("RAMSchemaAccess71.nomigrateunknownversion"),
					new Object[] { Integer.valueOf(rowVersion), Integer.valueOf(asset.getId()), asset.getName() }));
		}
		
		if (migrated) {
			try {
				
				if (manifestBuilderFromAsset == null) {
					// Sets the long version to 5 and keeps the short version. For example,
					// 0x00030004 becomes 0x00050004.
					rowVersion = (asset.getRowVersion() & 0x0000ffff) | 0x00050000;
					
					ConnectionWrapper cw = getConnectionWrapper();
					PreparedStatement stmt = null;
					
					boolean commit = false;
					try {
						// The update changes the last dirty stamp, which is used as the RAS value.
						// So unless the last dirty stamp is to change, we do this update twice. The second update
						// sets the timestamp back to what it was originally.
						Timestamp originalLastDirty = asset.getLastDirty();
						Timestamp newTimestamp;
						// On SQL Server the original stamp is written once and never restored.
						// Other databases first write a stamp 10 ms later so that LAST_DIRTY
						// really changes, then restore it below.
						if (RAMSchemaAccess.DB_TYPE == RAMSchemaAccess.DbType.sqlServer) {
							newTimestamp = originalLastDirty;
						} else {
							newTimestamp = new Timestamp(asset.getLastDirty().getTime() + 10);
						}
						// The parameter positions depend on changeLastDirty. ID is parameter 2
						// when LAST_DIRTY is left out of the update, and parameter 3 otherwise.
						stmt = cw.getConnection().prepareStatement(changeLastDirty ?
								"UPDATE RAMSCHEMA.ASSET SET ROW_VERSION = ? WHERE ID = ?" :
								"UPDATE RAMSCHEMA.ASSET SET ROW_VERSION = ?, LAST_DIRTY = ? WHERE ID = ?");
						stmt.setInt(1, rowVersion);
						if (!changeLastDirty) {
							stmt.setTimestamp(2, newTimestamp);
							stmt.setInt(3, asset.getId());
						} else {
							stmt.setInt(2, asset.getId());
						}
						stmt.executeUpdate();
						
						if (!changeLastDirty && RAMSchemaAccess.DB_TYPE != RAMSchemaAccess.DbType.sqlServer) {
							// Only parameter 2 is rebound. The row version and ID stay bound from
							// the first execution.
							stmt.setTimestamp(2, originalLastDirty);
							stmt.executeUpdate();
						}
						
						commitConnectionWrapper();
						
						// The in-memory row version is updated only after the commit succeeds, so
						// a failed commit leaves the asset at its old version.
						asset.setRowVersion(rowVersion);
						
						clearSDOLogging(getRAMDataRoot(asset));
						commit = true;
					} catch (SQLException e) {
						throw new RepositoryException(e);
					} finally {
						closeConnectionWrapper(null, stmt, commit);
					}
					
				} else {
					//If we have to save to create the manifest, let that do a migration for us
					asset.setRowVersion(-((asset.getRowVersion() & 0x0000ffff) | 0x00050000));
					// A manifest builder exists only when migration started at version 0. In that
					// case the row version is stored negated before saving, and the returned asset
					// replaces the local reference.
					asset = saveAsset(SaveAssetType.updateAsset, getRAMDataRoot(asset), manifestBuilderFromAsset, null, asset
							.getManagementStyle(), false, null,
							new AccessContext(RepositorySessionHandler.getRepositorySessionHandler().getCurrentUser()), changeRevision, false,
							changeLastDirty, new HashMap<>(), null);
				}
			} catch (AssetAlreadyExistsException e) {
				throw new RepositoryException("Shouldn't of happened for asset " + asset.getId(), e);
			}
		}
		
		return migrated;
	}

	/**
	 * <p>This function performs steps that need to run inside a large transaction holding table locks on the RAMSCHEMA.ASSET table</p>
	 * 
	 * @param asset
	 * @return true if the migration performed has changed past a point at which the LAST_DIRTY field could be used as an asset lock.
	 * @throws SQLException
	 * @throws CollisionDetectedException
	 */
	protected abstract boolean migrateAssetLong4(Asset_sdo asset
			) throws AssetNotFoundException, SQLException, CollisionDetectedException;

	/**
	 * <p>This function performs steps that need to run inside a large transaction holding table locks on the RAMSCHEMA.ASSET table</p>
	 * 
	 * @param asset
	 * @return true if the migration performed has changed past a point at which the LAST_DIRTY field could be used as an asset lock.
	 * @throws SQLException
	 * @throws CollisionDetectedException
	 */
	protected abstract boolean migrateAssetLong5(Asset_sdo asset
			) throws AssetNotFoundException, SQLException, CollisionDetectedException;

	/**
	 * <p>This function queries all the usage that is currently tied to an asset and create the flat usage for it.</p>
	 * 
	 * @param asset
	 */
	private void migrateUsage(Asset_sdo asset) {
		
		ConnectionWrapper cw = getConnectionWrapper();
		PreparedStatement stmt = null;
		
		boolean commit = false;
		
		try {
			// First we delete any flat usage that ahs previously been created
			stmt = cw.getConnection().prepareStatement("DELETE FROM RAMSCHEMA.REPOSITORYMETRIC WHERE ASSETID = ? AND METRICTYPE = 615");
			
			stmt.setInt(1, asset.getId());
			stmt.executeUpdate();
			
			// The statement is nulled after closing so that the finally block does not close it a
			// second time.
			closeAll(null, stmt, null, true);
			stmt = null;
			
			// Iterate over the usage activity recorded for the asset
			ClosableIterator<MetricsQueryResult> actIterator = getMetricsQueryIterator(null, null, asset.getId(), false, new int[] { 610, 650 } );
			
			try {
				
				Map<Integer, Long> userMap = new HashMap<Integer, Long>();
				
				for (MetricsQueryResult act : actIterator) {
					Long lastUsed = userMap.get(act.getUserId());
					Timestamp actTime = act.getTimestamp();
					
					// A user with no counted usage yet is always counted.
					if (lastUsed != null && lastUsed != null){
						// Skip usage by the same user within an hour of the last counted usage
						if (lastUsed - actTime.getTime() < 3600000) {
							continue;
						}
					}
					
					addMetric(615, actTime, asset.getId(), act.getUserId(), Long.MIN_VALUE, null, null);
					// Each counted usage is committed on its own, so usage added before a failure
					// stays in the database.
					commitConnectionWrapper();
					
					userMap.put(act.getUserId(), actTime.getTime());
				}
				
			} finally {
				actIterator.close();
			}
			
			commit = true;
		} catch (SQLException e) {
			throw new RepositoryException(e);
		} finally {
			closeConnectionWrapper(null, stmt, commit);
		}
		
	}

	/**
	 * This function contains business logic for finding an assets DbId given its identification information
	 */
	@Override
	public int getAssetId(AssetIdentification ai) throws AssetNotFoundException {
		ConnectionWrapper cw = getConnectionWrapper();
		PreparedStatement stmt = null;
		ResultSet rset = null;
		
		try {
			// PENDING_STATUS 2 selects the pending asset. Any other status matches the non-pending
			// asset. Only the first matching row is used.
			stmt = cw.getConnection().prepareStatement(
					ai.isPendingAsset() ? 
							"SELECT ID FROM RAMSCHEMA.ASSET WHERE EXTERNALID = ? AND VERSION = ? AND PENDING_STATUS = 2" :
								"SELECT ID FROM RAMSCHEMA.ASSET WHERE EXTERNALID = ? AND VERSION = ? AND PENDING_STATUS <> 2");
			stmt.setString(1, ai.getGUID());
			stmt.setString(2, ai.getVersion());
			rset = stmt.executeQuery();
			
			if (!rset.next()) {
				throw new AssetNotFoundException(ai.getGUID(), ai.getVersion());
			}
			
			return rset.getInt(1);
		} catch (SQLException e) {
			throw new RepositoryException(e);
		} finally {
			closeConnectionWrapper(rset, stmt, true);
		}		
	}
	
	@Override
	public Map<LicenseManager.Feature, LicenseAssignment> getLicenseAssignments(int userDBID) {
		// Servers older than this schema level report no assignments at all.
		if (!testServerVersion("7.2.v20090714")) {
			return Collections.emptyMap();
		}
			
		ConnectionWrapper cw = getConnectionWrapper();
		PreparedStatement stmt = null;
		ResultSet rset = null;
		
		try {
			stmt = cw.getConnection().prepareStatement("SELECT LIC_LICENSE, LIC_LAST_ALLOCATE FROM RAMSCHEMA.LICENSE WHERE LIC_USER = ?");
			stmt.setInt(1, userDBID);
			
			rset = stmt.executeQuery();
			
			if (rset.next()) {
				Map<LicenseManager.Feature, LicenseAssignment> assignments = new EnumMap<LicenseManager.Feature, LicenseAssignment>(LicenseManager.Feature.class);
				do {
					try {
						// valueOf throws IllegalArgumentException for names that are not enum
						// constants. Such rows are skipped, so the map may hold fewer entries than
						// the table.
						LicenseManager.Feature license = LicenseManager.Feature.valueOf(rset.getString(1));
						
						assignments.put(license, new LicenseAssignment(userDBID, license, checkForOldest(rset.getTimestamp(2))));
					} catch (IllegalArgumentException e) {
						//Skip license names that are not a known feature
					}
				} while (rset.next());
				
				return assignments;
			}
			
			return Collections.emptyMap();
		} catch (SQLException e) {
			throw new RepositoryException(e);
		} finally {
			closeConnectionWrapper(rset, stmt, true);
		}				
	}

	@Override
	public boolean isLicenseAssigned(int userDBID, LicenseManager.Feature license) {
		ConnectionWrapper cw = getConnectionWrapper();
		PreparedStatement stmt = null;
		ResultSet rset = null;
		
		try {
			stmt = cw.getConnection().prepareStatement("SELECT COUNT(*) FROM RAMSCHEMA.LICENSE WHERE LIC_USER = ? AND LIC_LICENSE = ?");
			stmt.setInt(1, userDBID);
			stmt.setString(2, license.name());
			
			rset = stmt.executeQuery();
			
			if (rset.next()) {
				return rset.getInt(1) > 0;
			}
			
			return false;
		} catch (SQLException e) {
			throw new RepositoryException(e);
		} finally {
			closeConnectionWrapper(rset, stmt, true);
		}			
	}

	@Override
	public void assignLicenses(int userDBID, LicenseManager.Feature... licenses) {
		ConnectionWrapper cw = getConnectionWrapper();
		PreparedStatement stmt = null;
		
		boolean commit = false;
		
		try {
			stmt = cw.getConnection().prepareStatement("INSERT INTO RAMSCHEMA.LICENSE (LIC_USER, LIC_LICENSE) VALUES(?, ?)");
			
			for (LicenseManager.Feature license : licenses) {
				stmt.setInt(1, userDBID);
				stmt.setString(2, license.name());
				
				try {
					stmt.executeUpdate();
				} catch (SQLException e) {
					// Assigning a license the user already holds is a no-op. Any other SQL error
					// aborts the whole call without committing.
					if (isDuplicateKeyError(e)) {
						// Ignored as the license is already assigned
					} else {
						throw e;
					}
				}
				stmt.clearParameters();
			}
			commit = true;
		} catch (SQLException e) {
			throw new RepositoryException(e);
		} finally {
			closeConnectionWrapper(null, stmt, commit);
		}		
	}

	@Override
	public void removeLicenses(int userDBID, LicenseManager.Feature... licenses) {
		ConnectionWrapper cw = getConnectionWrapper();
		PreparedStatement stmt = null;
		
		boolean commit = false;
		
		try {
			stmt = cw.getConnection().prepareStatement("DELETE FROM RAMSCHEMA.LICENSE WHERE LIC_USER = ? AND LIC_LICENSE = ?");
			
			for (LicenseManager.Feature license : licenses) {
				stmt.setInt(1, userDBID);
				stmt.setString(2, license.name());
				
				// All deletes go out in one batch. An empty argument list runs an empty batch and
				// still commits.
				stmt.addBatch();
				stmt.clearParameters();
			}
			
			stmt.executeBatch();
			
			commit = true;
		} catch (SQLException e) {
			throw new RepositoryException(e);
		} finally {
			closeConnectionWrapper(null, stmt, commit);
		}		
	}

	@Override
	public long getAssignedLicenseCounts(LicenseManager.Feature license) {
		ConnectionWrapper cw = getConnectionWrapper();
		PreparedStatement stmt = null;
		ResultSet rset = null;
		
		try {
			stmt = cw.getConnection().prepareStatement(
					"SELECT CNT_VALUE FROM RAMSCHEMA.COUNTS WHERE CNT_KEY = ? ");

			// Counts are keyed by "lic." plus the enum name. A missing row counts as 0.
			stmt.setString(1, "lic." + license.name());
			rset = stmt.executeQuery();

			if (!rset.next()) {
				return 0;
			} 

			return rset.getLong(1);
		} catch (SQLException e) {
			throw new RepositoryException(e);
		} finally {
			closeConnectionWrapper(rset, stmt, true);
		}
	}

	/**
	 * Treats timestamps before {@link #OLDEST} as unset.
	 * @param timestamp 
	 * @return null if the timestamp is before {@link #OLDEST}, otherwise the timestamp
	 */
	protected Timestamp checkForOldest(Timestamp timestamp) {
		// A null timestamp is returned unchanged.
		if (timestamp != null && timestamp.before(OLDEST)) {
			return null;
		} else {
			return timestamp;
		}
	}
	
	protected class LicenseAssignmentIterator extends ResultIteratorImpl<LicenseAssignment> {
		/**
		 * The same LicenseAssignment instance is refilled for every row. Callers must copy any
		 * values they keep before advancing.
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
				// The iterator is closed as failed before the error propagates.
				close(false);
				throw new RepositoryException(e);
			}
		}
		
		@Override
		protected void aboutToClose(boolean success) {
		}
	}
	
	@Override
	public ClosableIterator<LicenseAssignment> getLicenseAssignments(LicenseManager.Feature license, boolean mostRecentFirst) {
		ConnectionWrapper cw = getConnectionWrapper();
		PreparedStatement stmt = null;
		ResultSet rset = null;
		
		boolean failed = true;
		
		try {
			String sql;
			if (mostRecentFirst) {
				sql = "SELECT LIC_USER, LIC_LAST_ALLOCATE FROM RAMSCHEMA.LICENSE WHERE LIC_LICENSE = ? ORDER BY LIC_LAST_ALLOCATE DESC";
			} else {
				sql = "SELECT LIC_USER, LIC_LAST_ALLOCATE FROM RAMSCHEMA.LICENSE WHERE LIC_LICENSE = ? ORDER BY LIC_LAST_ALLOCATE ASC";
			}
			// HOLD_CURSORS_OVER_COMMIT keeps the cursor open if the connection commits while the
			// caller is still iterating.
			stmt = cw.getConnection().prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT);
			stmt.setString(1, license.name());
			
			rset = stmt.executeQuery();
			
			failed = false;
			
			return new LicenseAssignmentIterator(rset, stmt, license);
		} catch (SQLException e) {
			throw new RepositoryException(e);
		} finally {
			// On success the returned iterator owns the result set and statement. They are closed
			// here only when creating the iterator failed.
			if (failed) {
				closeConnectionWrapper(rset, stmt, true);
			}
		}						
	}

	@Override
	public void markLicenseAllocated(int userDBID, LicenseManager.Feature license) {
		Connection connection = getConnectionWrapper().getConnection();
		PreparedStatement stmt = null;
		
		boolean commit = false;
		
		try {
			// Oracle's CURRENT_TIMESTAMP carries a time zone, whereas LOCALTIMESTAMP matches the
			// plain TIMESTAMP the other databases use. If no assignment row exists, nothing is
			// updated.
			stmt = connection.prepareStatement(RAMSchemaAccess.DB_TYPE != RAMSchemaAccess.DbType.oracle ? 
					"UPDATE RAMSCHEMA.LICENSE SET LIC_LAST_ALLOCATE = CURRENT_TIMESTAMP WHERE LIC_USER = ? AND LIC_LICENSE = ?" :
						"UPDATE RAMSCHEMA.LICENSE SET LIC_LAST_ALLOCATE = LOCALTIMESTAMP WHERE LIC_USER = ? AND LIC_LICENSE = ?"
					);
			stmt.setInt(1, userDBID);
			stmt.setString(2, license.name());
			
			stmt.execute();
			
			commit = true;
		} catch (SQLException e) {
			throw new RepositoryException(e);
		} finally {
			closeConnectionWrapper(null, stmt, commit);
		}						
	}

	/**
	 * This function makes sure timestamps are truncated to whole seconds.
	 * 
	 * @param before
	 * @return
	 */
	protected Timestamp truncateTimeToSeconds(Timestamp before) {
		// Integer division drops the milliseconds. For example, 12345 ms becomes 12000 ms. Times
		// before 1970 round toward zero, so -1500 ms becomes -1000 ms.
		return new Timestamp(before.getTime() / 1000 * 1000);
	}
	
	String getMaster(Lifecycle lifecycle) {
		// Returns null when the lifecycle has no master or the master has no resource.
		if (lifecycle.getMaster() != null && lifecycle.getMaster().getResource() != null) {
			return JAXBLinksUtil.getLifecycleIdentifier(lifecycle.getMaster().getResource());
		}
		
		return null;
	}

  protected void internalCreateLifecycle(final Lifecycle lifecycle, int dbid) throws IRepositoryAccess.CollisionDetectedException
  {
    final ConnectionWrapper cw = getConnectionWrapper();
    final Connection connection = cw.getConnection();
    PreparedStatement stmt = null;
    ResultSet rset = null;
    LifecycleKind kind = lifecycle.getKind();
    if (kind == null)
    {
      // A missing kind defaults to asset and is written back, so both the marshalled XML and the
      // assetInstance check see it.
      lifecycle.setKind(kind = LifecycleKind.asset);
    }
    final boolean assetInstance = lifecycle.getScope() == LifecycleScope.INSTANCE && lifecycle.getKind() == LifecycleKind.asset;
    boolean commit = false;
    try
    {
      // The same second-truncated time goes to LC_LASTMOD and, through lifecycleFixup, into the
      // lifecycle before it is marshalled. A new lifecycle always starts with ETag "0".
      Timestamp lastmodified = truncateTimeToSeconds(getCurrentRepositoryTime());
      XMLGregorianCalendar newLastModified = JAXButil.getXMLCalendar(lastmodified);
      String newETag = "0";
      lifecycleFixup(lifecycle, newLastModified, newETag);
      // Oracle stores '' as NULL, so it needs empty_clob() to give the column a writable CLOB for
      // the follow-up select.
      if (DB_TYPE != RAMSchemaAccess.DbType.oracle)
      {
        stmt = connection
            .prepareStatement(assetInstance ? INSERT_ASSET_LIFECYCLE_SQL
                : "INSERT INTO RAMSCHEMA.LIFECYCLE (LC_ID, LC_COMMUNITYID, LC_NAME, LC_LASTMOD, LC_MASTER, LC_KIND, LC_XML) VALUES(?, ?, ?, ?, ?, ?, '')");
      }
      else
      {
        stmt = connection
            .prepareStatement(assetInstance ? INSERT_ASSET_LIFECYCLE_SQL_ORACLE
                : "INSERT INTO RAMSCHEMA.LIFECYCLE (LC_ID, LC_COMMUNITYID, LC_NAME, LC_LASTMOD, LC_MASTER, LC_KIND, LC_XML) VALUES(?, ?, ?, ?, ?, ?, empty_clob())");
      }
      stmt.setString(1, lifecycle.getIdentifier());
      stmt.setInt(2, dbid);
      stmt.setString(3, handleTruncation(lifecycle.getName(), JDBCMetaDataNames.SIZE_LIFECYCLE_NAME, true));
      stmt.setTimestamp(4, lastmodified);
      String master = getMaster(lifecycle);
      stmt.setString(5, master);
      // Only the general statement binds LC_KIND, stored as the enum ordinal, so reordering the
      // LifecycleKind constants would change the meaning of existing rows. The asset-instance
      // statement is run without a sixth parameter.
      if (!assetInstance)
      {
        stmt.setInt(6, kind.ordinal());
      }

      stmt.executeUpdate();

      // The insert statement is closed with commit still false before the XML select reuses the
      // same connection.
      closeAll(null, stmt, null, commit);
      // The row was inserted with an empty LC_XML. It is selected again as updatable so that
      // writeClob can fill column 1 in place. On Oracle, FOR UPDATE also locks the row while the
      // CLOB is written.
      stmt = connection.prepareStatement(DB_TYPE == RAMSchemaAccess.DbType.oracle ? "SELECT LC_XML FROM RAMSCHEMA.LIFECYCLE WHERE LC_ID = ? FOR UPDATE"
          : "SELECT LC_XML FROM RAMSCHEMA.LIFECYCLE WHERE LC_ID = ?", ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE);
      stmt.setString(1, lifecycle.getIdentifier());
      rset = stmt.executeQuery();
      writeClob(rset, false, 1, new ParallelWriterReader.WriterRunnable()
      {
        public void run(Writer writer) throws IOException
        {
          try
          {
            Marshaller m = JAXButil.getXMLMarshaller("http://jazz.net/xmlns/ecalm/ram/internal/v7.2"); //$NON-NLS-1$

            ObjectFactory factory = new ObjectFactory();
            JAXBElement<Lifecycle> lc = factory.createLifecyle(lifecycle);
            m.marshal(lc, writer);
          }
          catch (JAXBException e)
          {
            LOGGER.error("Error marshelling lifecycle to XML", e); //$NON-NLS-1$
            // The writer callback may only throw IOException, so the JAXB failure is logged and
            // rethrown in that form.
            throw new IOException("Error marshelling lifecycle to XML"); //$NON-NLS-1$
          }
        }

        public String getThreadName()
        {
          return "Create Lifecycle XML in database";//$NON-NLS-1$
        }
      });
      // Reached only after both the row and its XML were written; any earlier failure leaves
      // commit false.
      commit = true;
    }
    catch (SQLException e)
    {
      // A duplicate LC_ID becomes CollisionDetectedException. The community and repository
      // creators rely on it to retry with another generated id.
      if (isDuplicateKeyError(e))
      {
        if (!assetInstance)
        {
          throw new CollisionDetectedException("Collision detected on insert of lifecycle "+ lifecycle.getIdentifier(), null);
        }
        throw new CollisionDetectedException("Collision detected on insert of lifecycle "+ lifecycle.getIdentifier()+" for asset "+ dbid, null);
      }
      else
      {
        throw new RepositoryException(e);
      }
    }
    finally
    {
      closeConnectionWrapper(rset, stmt, commit);
    }
  }

  public void createAssetLifecycle(Link<Asset> assetLink, Lifecycle lifecycle) throws IRepositoryAccess.CollisionDetectedException
  {
    // Asset lifecycles get no generated id, so an empty identifier is rejected before any database
    // work.
    if (UtilitiesCommon.isEmptyString(lifecycle.getIdentifier()))
    {
      throw new IllegalArgumentException("Lifecycle for asset must have id set for it to be created.");
    }
    ConnectionWrapper cw = getConnectionWrapper();
    Connection connection = cw.getConnection();
    PreparedStatement stmt = null;
    boolean commit = false;
    // These settings make internalCreateLifecycle take the asset-instance path with the asset's
    // dbid; any community on the input is discarded.
    lifecycle.setScope(LifecycleScope.INSTANCE);
    lifecycle.setKind(LifecycleKind.asset);
    lifecycle.setCommunity(null);
    lifecycle.setHref(JAXBLinksUtil.getLifecyleLink(assetLink).getHref());

    try
    {
      int assetDbid = assetLink.getValue().getDbid();
      internalCreateLifecycle(lifecycle, assetDbid);
      // The A_LCID IS NULL guard lets an asset get at most one lifecycle. A count other than 1
      // means the asset is missing or already has one, and commit stays false.
      stmt = connection.prepareStatement("UPDATE RAMSCHEMA.ASSET SET A_LCID = ? WHERE ID = ? AND A_LCID IS NULL");
      stmt.setString(1, lifecycle.getIdentifier());
      stmt.setInt(2, assetDbid);
      int cnt = stmt.executeUpdate();
      if (cnt != 1)
      {
        throw new CollisionDetectedException("The asset with db id "+ assetLink + " does not exist or already has a lifecycle set on it.");
      }
      commit = true;
    }
    catch (SQLException e)
    {
      throw new RepositoryException(e);
    }
    finally
    {
      closeConnectionWrapper(null, stmt, commit);
    }
  }

  public void createCommunityLifecycle(Link<Community> communityLink, Lifecycle lifecycle) throws IRepositoryAccess.CollisionDetectedException
  {
    // A null scope is accepted and set to COMMUNITY below.
    if (lifecycle.getScope() != null && lifecycle.getScope() != LifecycleScope.COMMUNITY)
    {
      throw new IllegalArgumentException("A non-community scope is not permitted in create community lifecycle.");
    }
    StringBuilder sb;
    // A blank or whitespace-only identifier means one is generated from the name with the "cc_"
    // prefix.
    final boolean nameId = UtilitiesCommon.isEmptyStringTrimmed(lifecycle.getIdentifier());
    if (nameId)
    {
      sb = new StringBuilder("cc_").append(Utilities.encodePath(lifecycle.getName(), false, null, "nonascii"));
    }
    else
    {
      if (!lifecycle.getIdentifier().startsWith("cc_"))
      {
        throw new IllegalArgumentException(
            "Community lifecycle with a set identifier this is invalid. It must start with \"cc_\". Identifier=\"" + lifecycle.getIdentifier() + "\"");
      }
      sb = new StringBuilder(lifecycle.getIdentifier());
    }
    int sbl = sb.length();
    final int maxSize = JDBCMetaDataNames.SIZE_LIFECYCLE_ID.getSize(DB_TYPE);
    // Only generated ids are cut to the column size; an explicit "cc_" id is used as given. The
    // cut goes to the full size because the dbid step below trims again to make room for its own
    // suffix.
    if (nameId && sbl >= maxSize)
    {
      sbl = maxSize;
      sb.setLength(maxSize);
    }
    int cnt = -2;
    lifecycle.setCommunity(communityLink);
    lifecycle.setScope(LifecycleScope.COMMUNITY);
    // The community link must carry a dbid; it is unboxed on every attempt.
    final Integer communityDBID = communityLink.getValue().getDbid();

    while (true)
    {
      final String id = sb.toString();
      lifecycle.setIdentifier(id);
      lifecycle.setHref(JAXBLinksUtil.getLink(communityLink, lifecycle).getHref());
      try
      {
        internalCreateLifecycle(lifecycle, communityDBID.intValue());
        break;
      }
      catch (IRepositoryAccess.CollisionDetectedException e)
      {
        // Explicit ids are never retried, so their collision reaches the caller unchanged.
        if (!nameId || ++cnt > 9)
        {
          throw e;
        }
        // The first collision (cnt -1) appends the community dbid to the base. Later collisions
        // (cnt 0 to 9) append "_" and a digit, so a generated id is tried at most twelve times.
        // With an encoded name of "Review" and dbid 42, the tries are cc_Review, cc_Review42, then
        // cc_Review42_0 up to cc_Review42_9.
        if (cnt == -1)
        {
          sb.setLength(sbl);
          sb.append(communityDBID);
          // the +2 is because the id will be "_" + number
          if (sb.length() + 2 > maxSize)
          {
            // Example with maxSize 20 and a 20-character base: appending 42 gives 22, so diff is
            // 22 - 20 + 2 = 4. The base is cut to 16, the id becomes 18 characters, and "_9"
            // brings it to exactly 20.
            int diff = sb.length() - maxSize + 2;
            sbl -= diff;
            sb.setLength(sbl);
            sb.append(communityDBID);
          }
          sbl = sb.length();
          continue;
        }
        if (cnt == 0)
        {
          sb.setLength(sbl);
          sb.append('_');
          sbl = sb.length();
        }
        sb.setLength(sbl);
        sb.append(cnt);
      }
    }
  }

  public void createRepositoryLifecycle(Lifecycle lifecycle) throws IRepositoryAccess.CollisionDetectedException
  {
    StringBuilder sb;
    int sbl;
    boolean nameId = UtilitiesCommon.isEmptyStringTrimmed(lifecycle.getIdentifier());
    if (nameId)
    {
      sb = new StringBuilder("mc_").append(Utilities.encodePath(lifecycle.getName(), false, null, "nonascii"));
    }
    else
    {
      if (!lifecycle.getIdentifier().startsWith("mc_"))
      {
        throw new IllegalArgumentException(
            "Repository lifecycle with a set identifier this is invalid. It must start with \"mc_\". Identifier=\"" + lifecycle.getIdentifier() + "\"");
      }
      sb = new StringBuilder(lifecycle.getIdentifier());
    }
    sbl = sb.length();
    // Generated ids are cut to one below the column size so that a single retry digit still fits.
    if (nameId && sbl >= JDBCMetaDataNames.SIZE_LIFECYCLE_ID.getSize(DB_TYPE))
    {
      sb.setLength(sbl = JDBCMetaDataNames.SIZE_LIFECYCLE_ID.getSize(DB_TYPE) - 1);
    }
    int cnt = 0;

    lifecycle.setScope(LifecycleScope.REPOSITORY);
    // A repository lifecycle is stored with no master and no community lifecycle.
    lifecycle.setMaster(null);
    lifecycle.setCommunityLifecycle(null);
    // Repository lifecycles are stored under community dbid 1. getRepositoryLifecycles reads the
    // same dbid, so both must change together.
    Community resourceGroup = new Community();
    resourceGroup.setIdentifier(String.valueOf(1));
    resourceGroup.setDbid(1);
    resourceGroup.setName("Repository Resource Group");
    Link<Community> resourceLink = JAXBLinksUtil.getLink(resourceGroup);
    lifecycle.setCommunity(resourceLink);
    while (true)
    {
      String id = sb.toString();
      lifecycle.setIdentifier(id);
      lifecycle.setHref(JAXBLinksUtil.getMasterLifecycleLink(lifecycle).getHref());
      try
      {
        internalCreateLifecycle(lifecycle, resourceLink.getValue().getDbid());
        break;
      }
      catch (IRepositoryAccess.CollisionDetectedException e)
      {
        // Explicit ids are never retried. A generated id is tried as the base, then as the base
        // plus 1 to 9, e.g. mc_Review, mc_Review1 up to mc_Review9.
        if (!nameId || ++cnt > 9)
        {
          throw e;
        }
        sb.setLength(sbl);
        sb.append(cnt);
      }
    }
  }

  public void deleteLifecycle(String lifecycleId)
  {
    final ConnectionWrapper cw = getConnectionWrapper();
    final Connection connection = cw.getConnection();
    PreparedStatement stmt = null;
    boolean commit = false;
    try
    {
      // Only ids without the "cc_" prefix clear ASSET.A_LCID. The subquery reads LC_ASSET from the
      // lifecycle row, so this must run before the delete. The A_LCID check leaves an asset
      // untouched if it points to another lifecycle.
      if (!lifecycleId.startsWith("cc_"))
      {
        try
        {
          // Clear the owning asset's reference to this lifecycle
          stmt = connection.prepareStatement("UPDATE RAMSCHEMA.ASSET SET A_LCID = NULL WHERE ID = (SELECT LC_ASSET FROM RAMSCHEMA.LIFECYCLE WHERE LC_ID = ?) AND A_LCID = ?");
          stmt.setString(1, lifecycleId);
          stmt.setString(2, lifecycleId);
          stmt.executeUpdate();
        }
        finally
        {
          closeAll(null, stmt, null, true);
          stmt = null;
        }
      }
      try
      {
        // Lifecycles that use this one as master are detached before the row itself is deleted.
        stmt = connection.prepareStatement("UPDATE RAMSCHEMA.LIFECYCLE SET LC_MASTER = NULL WHERE LC_MASTER = ?");
        stmt.setString(1, lifecycleId);
        stmt.executeUpdate();
      }
      finally
      {
        closeAll(null, stmt, null, true);
        stmt = null;
      }
      stmt = connection.prepareStatement("DELETE FROM RAMSCHEMA.LIFECYCLE WHERE LC_ID = ?");
      stmt.setString(1, lifecycleId);
      stmt.executeUpdate();
      commit = true;
    }
    catch (SQLException e)
    {
      throw new RepositoryException(e);
    }
    finally
    {
      closeConnectionWrapper(null, stmt, commit);
    }
  }

  public int remasterChildrenOfLifecycle(String currentLifecycleId, String newMasterLifecycleId)
  {
    int rowsUpdated = 0;
    // A null or empty id on either side makes this a no-op that returns 0 without touching the
    // database.
    if (currentLifecycleId != null && currentLifecycleId.length() > 0)
    {
      if (newMasterLifecycleId != null && newMasterLifecycleId.length() > 0)
      {
        final ConnectionWrapper cw = getConnectionWrapper();
        final Connection connection = cw.getConnection();
        PreparedStatement stmt = null;
        ResultSet rset = null;
        try
        {
          stmt = connection.prepareStatement("UPDATE RAMSCHEMA.LIFECYCLE SET LC_MASTER = ? WHERE LC_MASTER = ?");
          stmt.setString(1, newMasterLifecycleId);
          stmt.setString(2, currentLifecycleId);
          rowsUpdated = stmt.executeUpdate();
        }
        catch (SQLException e)
        {
          throw new RepositoryException(e);
        }
        finally
        {
          closeConnectionWrapper(rset, stmt, true);
        }
      }
    }
    return rowsUpdated;
  }

  public List<Link<Lifecycle>> getCommunityLifecyclesUsingMasterLifecycle(String masterLifecycleId)
  {
    final ConnectionWrapper cw = getConnectionWrapper();
    final Connection connection = cw.getConnection();
    PreparedStatement stmt = null;
    ResultSet rset = null;
    try
    {
      stmt = connection.prepareStatement("SELECT LC_ID, LC_NAME, LC_COMMUNITYID FROM RAMSCHEMA.LIFECYCLE WHERE LC_MASTER = ?");
      stmt.setString(1, masterLifecycleId);
      rset = stmt.executeQuery();

      // With no rows the shared immutable empty list is returned, so callers must not add to the
      // result.
      List<Link<Lifecycle>> lifecycleList = Collections.emptyList();
      if (rset.next())
      {
        lifecycleList = new ArrayList<Link<Lifecycle>>();
        do
        {
          Lifecycle lifecycle = new Lifecycle();
          String id = rset.getString(1);
          String name = rset.getString(2);
          int communityId = rset.getInt(3);
          lifecycle.setIdentifier(id);
          lifecycle.setName(name);
          Community community = new Community();
          community.setDbid(communityId);
          // Only the dbid is known here; the community identifier is that dbid as text.
          community.setIdentifier(Integer.toString(community.getDbid().intValue()));
          Link<Community> communityLink = JAXBLinksUtil.getLink(community);
          Link<Lifecycle> link = JAXBLinksUtil.getLink(communityLink, lifecycle);
          lifecycleList.add(link);
        }
        while (rset.next());
      }
      return lifecycleList;
    }
    catch (SQLException e)
    {
      throw new RepositoryException(e);
    }
    finally
    {
      closeConnectionWrapper(rset, stmt, true);
    }
  }

  public boolean isLifecycleInUse(String lifecycleId)
  {
    ConnectionWrapper cw = getConnectionWrapper();
    Connection connection = cw.getConnection();
    PreparedStatement stmt = null;
    ResultSet rset = null;

    try
    {
      // GROUP BY collapses all children to at most one row; any row means another lifecycle uses
      // this one as master.
      stmt = connection.prepareStatement("SELECT LC_MASTER FROM RAMSCHEMA.LIFECYCLE WHERE LC_MASTER = ? GROUP BY LC_MASTER");
      stmt.setString(1, lifecycleId);
      rset = stmt.executeQuery();

      return rset.next();
    }
    catch (SQLException e)
    {
      throw new RepositoryException(e);
    }
    finally
    {
      closeConnectionWrapper(rset, stmt, true);
    }
  }

  public List<Link<Lifecycle>> getCommunityLifecycles(Link<Community> community, LifecycleKind kind, boolean data)
  {
    return getCommunityLifecycles(community, kind, data, false);
  }

  /**
   * Rows come in descending LC_COMM_ORDER. Ids starting with "mc_" are skipped unless
   * includeMasterLifecycles is set, and the public overload always skips them.
   */
  private List<Link<Lifecycle>> getCommunityLifecycles(Link<Community> community, LifecycleKind kind, boolean data, boolean includeMasterLifecycles)
  {
    final ConnectionWrapper cw = getConnectionWrapper();
    final Connection connection = cw.getConnection();
    PreparedStatement stmt = null;
    ResultSet rset = null;
    try
    {
      if (data)
      {
        if (kind != null)
        {
            stmt = connection
                .prepareStatement("SELECT LC_ID, LC_MASTER, LC_XML FROM RAMSCHEMA.LIFECYCLE WHERE LC_COMMUNITYID = ?  AND LC_KIND = ?  ORDER BY LC_COMM_ORDER DESC",
                    ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT);
        }
        else
        {
            stmt = connection
                .prepareStatement("SELECT LC_ID, LC_MASTER, LC_XML FROM RAMSCHEMA.LIFECYCLE WHERE LC_COMMUNITYID = ?  ORDER BY LC_COMM_ORDER DESC",
                    ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT);
        }
      }
      else
      {
        if (kind != null)
        {
            stmt = connection
                .prepareStatement("SELECT LC_ID, LC_NAME FROM RAMSCHEMA.LIFECYCLE WHERE LC_COMMUNITYID = ?  AND LC_KIND = ?  ORDER BY LC_COMM_ORDER DESC",
                    ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT);
        }
        else
        {
            stmt = connection
                .prepareStatement("SELECT LC_ID, LC_NAME FROM RAMSCHEMA.LIFECYCLE WHERE LC_COMMUNITYID = ?  ORDER BY LC_COMM_ORDER DESC",
                    ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT);
        }
      }
      stmt.setInt(1, community.getValue().getDbid());
      if (kind != null)
      {
        // The kind filter compares against the stored ordinal, matching how
        // internalCreateLifecycle writes LC_KIND.
        stmt.setInt(2, kind.ordinal());
      }

      rset = stmt.executeQuery();
      if (rset.next())
      {
        List<Link<Lifecycle>> communityLifecycles = new ArrayList<Link<Lifecycle>>();
        Lifecycle tlc = null;
        if (!data)
        {
          // Without data, one Lifecycle is reused for every row. Each link's value is therefore
          // cleared after the link is built, so links do not share the last row's values.
          tlc = new Lifecycle();
        }
        do
        {
          String id = rset.getString(1);
          boolean masterLifecycle = id != null && id.startsWith("mc_");
          if (!masterLifecycle || includeMasterLifecycles)
          {
            if (data)
            {
              String masterId = rset.getString(2);
              Lifecycle lc = loadLifecycle(rset.getCharacterStream(3), masterId);
              Link<Lifecycle> link;
              if (lc.getIdentifier() != null && lc.getIdentifier().startsWith("mc_"))
              {
                link = JAXBLinksUtil.getMasterLifecycleLink(lc);
              }
              else
              {
                link = JAXBLinksUtil.getLink(community, lc);
              }
              communityLifecycles.add(link);
            }
            else
            {
              String name = rset.getString(2);
              tlc.setIdentifier(id);
              tlc.setName(name);
              Link<Lifecycle> link;
              if (tlc.getIdentifier() != null && tlc.getIdentifier().startsWith("mc_"))
              {
                link = JAXBLinksUtil.getMasterLifecycleLink(tlc);
              }
              else
              {
                link = JAXBLinksUtil.getLink(community, tlc);
              }
              link.setValue(null);
              communityLifecycles.add(link);
            }
          }
        }
        while (rset.next());
        return communityLifecycles;
      }
      // No rows yield the immutable empty list. Rows that were all filtered out yield an empty
      // mutable list instead.
      return Collections.emptyList();
    }
    catch (SQLException e)
    {
      throw new RepositoryException(e);
    }
    finally
    {
      closeConnectionWrapper(rset, stmt, true);
    }
  }

  public List<Link<Lifecycle>> getRepositoryLifecycles(LifecycleKind kind, boolean data)
  {
    Community resourceGroup = new Community();
    resourceGroup.setIdentifier(String.valueOf(1));
    resourceGroup.setDbid(1);
    resourceGroup.setName("Repository Resource Group");
    return getCommunityLifecycles(JAXBLinksUtil.getLink(resourceGroup), kind, data, true);
  }

  /**
   * The reader is always closed, and a close failure is only logged. An unmarshal failure becomes
   * RepositoryException.
   */
  private Lifecycle loadLifecycleAsIs(Reader rdr)
  {
    try
    {
      Unmarshaller m = JAXButil.getXMLunMarshaller();
      return m.unmarshal(new StreamSource(rdr), Lifecycle.class).getValue();
    }
    catch (JAXBException e)
    {
      throw new RepositoryException(e);
    }
    finally
    {
      try
      {
        rdr.close();
      }
      catch (IOException e)
      {
        LOGGER.warn("Error closing a reader.", e);
      }
    }
  }

   


    /* (non-Javadoc)
     * @see com.ibm.ram.repository.core.IRepositoryAccess#getLifecycleCommunityId(java.lang.String)
     */
    @Override
	public int getLifecycleCommunityId(String lifecycleId) {
        // Returns -1 when the id is empty or no row matches.
        int id = -1;
        if (!UtilitiesCommon.isEmptyString(lifecycleId)) {
            ConnectionWrapper cw = getConnectionWrapper();
            Connection connection = cw.getConnection();

            PreparedStatement stmt = null;
            ResultSet rset = null;
            try {
                stmt = connection.prepareStatement("SELECT LC_COMMUNITYID FROM RAMSCHEMA.LIFECYCLE WHERE LC_ID = ?"); //$NON-NLS-1$
                stmt.setString(1, lifecycleId);
                rset = stmt.executeQuery();
                if (rset.next()) {
                    id = rset.getInt(1);
                }
            } catch (SQLException e) {
                throw new RepositoryException(e);
            } finally {
                closeConnectionWrapper(rset, stmt, true);
            }
        }
        return id;
    }


    /* (non-Javadoc)
     * @see com.ibm.ram.repository.core.IRepositoryAccess#getLifecycleName(java.lang.String)
     */
    @Override
	public String getLifecycleName(String lifecycleId) {
        // Returns "" when the id is empty or no row matches. It returns null if the stored name is
        // SQL NULL.
        String name = ""; //$NON-NLS-1$
        if (!UtilitiesCommon.isEmptyString(lifecycleId)) {
            ConnectionWrapper cw = getConnectionWrapper();
            Connection connection = cw.getConnection();

            PreparedStatement stmt = null;
            ResultSet rset = null;
            try {
                stmt = connection.prepareStatement("SELECT LC_NAME FROM RAMSCHEMA.LIFECYCLE WHERE LC_ID = ?"); //$NON-NLS-1$
                stmt.setString(1, lifecycleId);
                rset = stmt.executeQuery();
                if (rset.next()) {
                    name = rset.getString(1);
                }
            } catch (SQLException e) {
                throw new RepositoryException(e);
            } finally {
                closeConnectionWrapper(rset, stmt, true);
            }
        }
        return name;      
    }


    /* (non-Javadoc)
     * @see com.ibm.ram.repository.core.IRepositoryAccess#getLifecycleIdsOrdered(int)
     */
    @Override
	public List<LifecycleOrder> getLifecycleIdsOrdered(int communityid) {
        ConnectionWrapper cw = getConnectionWrapper();
        Connection connection = cw.getConnection();
        PreparedStatement stmt = null;
        ResultSet rset = null;
        try {
            stmt = connection.prepareStatement(
                    "SELECT LC_ID, LC_COMM_ORDER FROM RAMSCHEMA.LIFECYCLE WHERE LC_COMMUNITYID = ? ORDER BY LC_COMM_ORDER DESC", //$NON-NLS-1$
                    ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT);
            stmt.setInt(1, communityid);
            rset = stmt.executeQuery();
            if (rset.next()) {
                List<LifecycleOrder> communityIds = new ArrayList<LifecycleOrder>();
                do {
                    communityIds.add(new LifecycleOrder(rset.getString(1), rset.getInt(2)));
                } while (rset.next());
                return communityIds;
            }
            // Returns an immutable empty list when the community has no lifecycles.
            return Collections.emptyList();
        } catch (SQLException e) {
            throw new RepositoryException(e);
        } finally {
            closeConnectionWrapper(rset, stmt, true);
        }
    }


    /* (non-Javadoc)
     * @see com.ibm.ram.repository.core.IRepositoryAccess#setLifecycleOrder(int, java.util.List)
     */
    @Override
	public void setLifecycleOrder(int communityid, List<String> lifecycleIds) {
        ConnectionWrapper cw = getConnectionWrapper();
        Connection connection = cw.getConnection();
        PreparedStatement stmt = null;
        boolean commit = false;
        try {
            // This resets every lifecycle in the community first: implicit ones go to -2 and all
            // others to -1. A lifecycle left out of the list therefore sorts below every listed
            // one, and implicit ones always sort last.
            stmt = connection.prepareStatement("UPDATE RAMSCHEMA.LIFECYCLE SET " +
                    "LC_COMM_ORDER = CASE WHEN LC_ID LIKE 'cc_com.ibm.ram.internal.lifecycle.implicit%' THEN -2 ELSE -1 END " +
                            "WHERE LC_COMMUNITYID = ?");
            stmt.setInt(1, communityid);
            stmt.executeUpdate();
            closeAll(null, stmt, null, commit);
            stmt = null;
             
            stmt = connection.prepareStatement("UPDATE RAMSCHEMA.LIFECYCLE SET " +
                    "LC_COMM_ORDER = ? " +
                            " WHERE LC_ID = ? AND LC_COMMUNITYID = ?");

                 //the implict lifecycles are always at negative 2, all others start at -1
                int highest  = lifecycleIds.size();                     
                for (String lcid : lifecycleIds) {
                    //the implict lifecycles are always at order -2
                    if(lcid.startsWith("cc_com.ibm.ram.internal.lifecycle.implicit")){
                       continue; // the update statement above has already updated the implicit lifecycle 
                    } 
                                           
                    // Order values count down from the list size, so the first listed lifecycle
                    // gets the highest value and comes first under the descending sort in
                    // getLifecycleIdsOrdered. For example, with ["cc_a",
                    // "cc_com.ibm.ram.internal.lifecycle.implicit1", "cc_b"], "cc_a" gets 3 and
                    // "cc_b" gets 2, and the implicit one stays at -2.
                    stmt.setInt(1,highest--);
                    stmt.setString(2, lcid);
                    stmt.setInt(3, communityid);
                    stmt.addBatch();
                    stmt.clearParameters();
                }
                stmt.executeBatch();
                // The commit flag becomes true only after both the reset and the batch have run,
                // so an SQLException in either step leaves it false.
                commit = true;
        } catch (SQLException e) {
            throw new RepositoryException(e);
        } finally {
            closeConnectionWrapper(null, stmt, commit);
        } 
    }

    /**
     * Convert a lifecycle XML stored in the database which might have a
     * master to the wrong value into the proper master where this lifecycle
     * now points.
     *
     * If there is some sort of error and the correct master lifecycle is not
     * found this just returns the lifecycle described.
     *
     * @param rdr
     *            reader for XML describing lifecycle.
     * @param masterId
     *            the id of the master lifecycle that the lifecycle should have.
     * 
     * @return the <code>Lifecycle</code> object read from the XML, updated
     *         to the new master if needed.
     * 
     * @throws RepositoryException
     *             if an unexpected error occurs loading or saving the lifecycle
     *             back to the database.
     */
    private Lifecycle loadLifecycle(Reader rdr, String masterId) {
        try {
            Unmarshaller m = JAXButil.getXMLunMarshaller();
            Lifecycle lc = m.unmarshal(new StreamSource(rdr), Lifecycle.class).getValue();

            ResourceRef existingMasterRef = lc.getMaster();
            if (existingMasterRef != null) {
                try {
                    // An empty master id from the database means the lifecycle no longer has a
                    // master. Instance-scoped lifecycles also drop their community link.
                    if (UtilitiesCommon.isEmptyString(masterId)) {
                        // the lifecycle no longer points to a master.
                        lc.setMaster(null);
                        if (LifecycleScope.INSTANCE.equals(lc.getScope())) {
                            lc.setCommunityLifecycle(null);
                        }
                        updateLifecycle(lc);
                    } else if (UtilitiesCommon.isEmptyString(existingMasterRef.getResource()) || !existingMasterRef.getResource().endsWith(masterId)) {
                        int communityId = getLifecycleCommunityId(masterId);
                        // -1 means the master lifecycle row was not found. In that case the
                        // lifecycle is returned with its stored master unchanged.
                        if (communityId > -1) {
                            String masterLifecycleName = getLifecycleName(masterId);
                            String masterLifecycleHref = JAXBLinksUtil.getLifecycleAbout(communityId, masterId);
                            ResourceRef masterLifecycleRef = JAXBLinksUtil.getResourceRef(masterLifecycleHref, masterLifecycleName);
                            lc.setMaster(masterLifecycleRef);

                            // This lifecycle takes on the master's name, not just its reference.
                            lc.setName(masterLifecycleName);
                            if (LifecycleScope.INSTANCE.equals(lc.getScope())) {
                                lc.setCommunityLifecycle(JAXBLinksUtil.getLink(masterLifecycleName, masterLifecycleHref, (Lifecycle) null));
                            }

                            updateLifecycle(lc);
                        }
                    }
                } catch (CollisionDetectedException e) {
                    // A collision is logged and not thrown. The caller still gets the lifecycle as
                    // it was changed in memory, even though the database write did not happen.
                    LOGGER.info("Collision updating lifecycle with new master lifecycle", e); //$NON-NLS-1$
                }
            }
            
            // return is inside try, but finally will execute
            return lc;
        } catch (JAXBException e) {
            throw new RepositoryException(e);
        } finally {
            try {
                // The reader is closed on every path, including when unmarshalling fails.
                rdr.close();
            } catch (IOException e) {
               LOGGER.warn("Error closing a reader.", e); //$NON-NLS-1$
            }
        }
    }

    /* (non-Javadoc)
     * @see com.ibm.ram.repository.core.IRepositoryAccess#getLifecycle(java.lang.String,
     *      boolean, com.ibm.ram.internal.rest.RequestStatus)
     */
    @Override
    public Lifecycle getLifecycle(String lifecycleId, boolean data, RequestStatus requestStatus) throws LifecycleNotFoundException {
       ConnectionWrapper cw = getConnectionWrapper();
       Connection connection = cw.getConnection();

       PreparedStatement stmt = null;
       ResultSet rset = null;
       try {
          stmt = connection
             .prepareStatement(data
                ? "SELECT LC_LASTMOD, LC_COLLISION, LC_MASTER, LC_XML" + " FROM RAMSCHEMA.LIFECYCLE WHERE LC_ID = ?" //$NON-NLS-1$ //$NON-NLS-2$
                : "SELECT LC_LASTMOD, LC_COLLISION" + " FROM RAMSCHEMA.LIFECYCLE WHERE LC_ID = ?"); //$NON-NLS-1$ //$NON-NLS-2$
          stmt.setString(1, lifecycleId);
          rset = stmt.executeQuery();
          if (rset.next()) {
             Timestamp lcTime = rset.getTimestamp(1);
             String lceTag = String.valueOf(rset.getInt(2));
             // Null is returned when the request status says no content is needed, and also
             // whenever data is false. A missing row throws instead. The etag compared here is
             // LC_COLLISION as a decimal string.
             if (requestStatus.shouldReturnContent(lcTime, lceTag)) {
                if (data) {
                   String masterId = rset.getString(3);
                   return loadLifecycle(rset.getCharacterStream(4), masterId);
                }
             }
             return null;
          }
          throw new LifecycleNotFoundException("Lifecycle for id \"" + lifecycleId + "\" not found."); //$NON-NLS-1$ //$NON-NLS-2$
       } catch (SQLException e) {
          throw new RepositoryException(e);
       } finally {
          closeConnectionWrapper(rset, stmt, true);
       }
    }

    /**
     * @param <T> The type of enum being returned.
     * @param ordinal value from database to convert to an enum.
     * @param enumType the enum type list.
     * 
     * @return <code>null</code> if the ordinal passed in is <code>null</code>
     */
    protected <T extends Enum<T>>T toEnum(Number ordinal, Class<T> enumType) {
        // The database holds the enum's ordinal, so reordering the constants of LifecycleKind
        // changes the meaning of rows already stored.
        if (ordinal != null) {
            T[] constants =  enumType.getEnumConstants();
            // An out-of-range ordinal gives null rather than an ArrayIndexOutOfBoundsException.
            if ((ordinal.intValue()) < 0 || (ordinal.intValue()) >= constants.length) {
                return null;
            }

            return constants[ordinal.intValue()];
        }
        return null;
    }


   
    
    /**
     * Update a lifecycle in the database, using the values in the passed in
     * <code>Lifecycle</code> object.
     * <P>
     * If the lifecycle cannot be updated, throw an exception saying why. The
     * exception is passed to the caller.
     * </P>
     * 
     * @param lifecycle
     *            the lifecycle which should be updated.
     * 
     * @throws CollisionDetectedException
     *             if the lifecycle has an new etag value in the database and
     *             cannot be updated.
     * 
     * @see IRepositoryAccess#updateLifecycle(Lifecycle)
     */
    @Override
    public void updateLifecycle(Lifecycle lifecycle) throws CollisionDetectedException {
        String oldCCs = lifecycle.getEtag();
        if (UtilitiesCommon.isEmptyString(oldCCs)) {
            throw new CollisionDetectedException("Lifecycle etag sent in is not set."); //$NON-NLS-1$
        }

        int oldCC;
        try {
            oldCC = Integer.parseInt(oldCCs);
        } catch (NumberFormatException e1) {
            throw new CollisionDetectedException(
               "Lifecycle etag sent in to update is invalid. Cannot do update. \"" + oldCCs + "\""); //$NON-NLS-1$ //$NON-NLS-2$
        }

        // The time is truncated to seconds, and this one value goes to both LC_LASTMOD and the
        // lastModified fields inside the stored XML, so the two match.
        Timestamp lastmodified = truncateTimeToSeconds(getCurrentRepositoryTime());
        XMLGregorianCalendar newLastModified  = JAXButil.getXMLCalendar(lastmodified);

        // set the scope via the lifecycle id prefix
        if (lifecycle.getIdentifier().startsWith("mc_")) { 
            lifecycle.setScope(LifecycleScope.REPOSITORY);
            
            JAXBLinksUtil.getMasterLifecycleLink(lifecycle);
        } else if (lifecycle.getIdentifier().startsWith("cc_")) {
            lifecycle.setScope(LifecycleScope.COMMUNITY);
            
            JAXBLinksUtil.getCommunityLifecycleLink(lifecycle);
        } else {
            lifecycle.setScope(LifecycleScope.INSTANCE);            
        }

        ConnectionWrapper cw = getConnectionWrapper();
        Connection connection = cw.getConnection();

        PreparedStatement stmt = null;
        ResultSet rset = null;
        boolean commit = false;
        try {
            stmt = connection.prepareStatement("SELECT LC_KIND FROM RAMSCHEMA.LIFECYCLE WHERE LC_ID = ?"); //$NON-NLS-1$
            stmt.setString(1,lifecycle.getIdentifier());
            rset = stmt.executeQuery();
            if (rset.next()) {
                // The kind stored in the database wins over the kind sent in. An ordinal outside
                // the enum range becomes null through toEnum.
                LifecycleKind kind = toEnum((Number) rset.getObject(1), LifecycleKind.class);
                if (lifecycle.getKind()!= kind) {
                    lifecycle.setKind(kind);
                }
            }
            closeAll(rset, stmt, null, commit);
            stmt = null;
            rset = null;

            // The etag is set on the passed object before the database check, so the object
            // carries the new value even when a collision is then thrown.
            int newcc = oldCC + 1;
            String newETag = String.valueOf(newcc);
            lifecycle.setEtag(newETag);
            
            // Use JAXB to update all internal links and modified parts of lifecycle
            lifecycleFixup(lifecycle, newLastModified, newETag);
            
            // This is an optimistic concurrency check. The row is changed only if LC_COLLISION
            // still holds the etag the caller read. With etag "5", the row moves to 6 only while
            // it still holds 5.
            stmt = connection.prepareStatement("UPDATE RAMSCHEMA.LIFECYCLE SET " //$NON-NLS-1$
                + "LC_NAME = ?, LC_LASTMOD = ?, LC_COLLISION = ? , LC_MASTER = ? WHERE LC_ID = ? AND LC_COLLISION = ?"); //$NON-NLS-1$
            stmt.setString(1, handleTruncation(lifecycle.getName(), JDBCMetaDataNames.SIZE_LIFECYCLE_NAME, true));
            stmt.setTimestamp(2, lastmodified);
            stmt.setInt(3, newcc);
            stmt.setString(4,getMaster(lifecycle));
            stmt.setString(5, lifecycle.getIdentifier());
            stmt.setInt(6, oldCC);
            int cnt = stmt.executeUpdate();            
            closeAll(null, stmt, null, commit);
            stmt = null;
            // A count of zero means another writer has already moved the collision counter, or no
            // row has this id. Either way the XML is not rewritten.
            if (cnt == 0){
                throw new CollisionDetectedException("Collision detected on update of lifecycle " //$NON-NLS-1$
                    + lifecycle.getIdentifier(), null);
            }
            
            String selectLifecycleXMLSQL;
            // On every database but SQL Server the row is selected FOR UPDATE before its CLOB is
            // rewritten through the updatable cursor.
            if(DB_TYPE!=DbType.sqlServer) {
                selectLifecycleXMLSQL = "SELECT LC_XML FROM RAMSCHEMA.LIFECYCLE WHERE LC_ID = ? FOR UPDATE";  //$NON-NLS-1$
            } else {
                selectLifecycleXMLSQL = "SELECT LC_XML FROM RAMSCHEMA.LIFECYCLE WHERE LC_ID = ?";   //$NON-NLS-1$
            }
            stmt = connection.prepareStatement(selectLifecycleXMLSQL,
                    ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE);
            stmt.setString(1, lifecycle.getIdentifier());
            rset = stmt.executeQuery();
            writeClob(rset, false, 1, new ParallelWriterReader.WriterRunnable() {

                @Override
                public void run(Writer writer) throws IOException {  

                    try {
                        Marshaller m = JAXButil.getXMLMarshaller("http://jazz.net/xmlns/ecalm/ram/internal/v7.2"); //$NON-NLS-1$
                        JAXBElement<Lifecycle> lc = new ObjectFactory().createLifecyle(lifecycle);
                        m.marshal(lc, writer);
                    } catch (JAXBException e) {
                        LOGGER.error("Error marshelling lifecycle to XML", e); //$NON-NLS-1$
                        // WriterRunnable.run may only throw IOException, so the JAXB failure is
                        // logged and rethrown in that form.
                        throw new IOException("Error marshelling lifecycle to XML"); //$NON-NLS-1$
                    }                 
                }

                @Override
                public String getThreadName() {
                    return "Update Lifecycle XML in database"; //$NON-NLS-1$
                }       
            });
            // The commit happens only after the XML has been written, so the column update and the
            // XML are committed together or not at all.
            commit = true;
        } catch (SQLException e) {
            throw new RepositoryException(e);
        } finally {
            closeConnectionWrapper(rset, stmt, commit);
        }
    }


    /**
     * Using JAXB.  Set all references to back to correct and reset the timestamp.
     * 
     * @param lifecycle object to set everything correctly.
     * @param newLastModified timestamp to use
     * @param newETag value of ETag
     */
    protected void lifecycleFixup(Lifecycle lifecycle, XMLGregorianCalendar newLastModified,
        String newETag) {
       // Every state and policy configuration gets the lifecycle's timestamp and etag, and links
       // are rebuilt from the lifecycle's own name and href.
       Link<Lifecycle> lifecycleRef  = JAXBLinksUtil.getLink(lifecycle.getName(), lifecycle.getHref(), lifecycle);
       
       lifecycle.setLastModified(newLastModified);
       lifecycle.setEtag(newETag);
       for(StateConfiguration config : lifecycle.getStateConfigurations()) {
           Link<StateConfiguration> sConfigRef = JAXBLinksUtil.getStateConfigurationLink(lifecycleRef, config); 
           config.setLastModified(newLastModified);
           config.setEtag(newETag);
           for(PolicyConfiguration pConfig : config.getPolicyConfigurations()) {
               JAXBLinksUtil.getPolicyConfigurationLink(sConfigRef, pConfig);
               pConfig.setLastModified(newLastModified);
               pConfig.setEtag(newETag);
           }

       }
      
    }


    
    /**
     * Mark asset of a certain type as dirty, causing the reindexer to
     * pick it up and reindex it if not already.
     * 
     * @param typeId type id the assets must be of to be marked dirty.
     */
    @Override    
    public void markAssetsInTypeDirty(int typeId) {
       Connection connection = getConnectionWrapper().getConnection();
       PreparedStatement stmt = null;
       boolean failed = true;
       try {
          // Resetting LAST_DIRTY to its column default is how an asset is marked for the
          // reindexer.
          stmt = connection.prepareStatement("UPDATE RAMSCHEMA.ASSET SET LAST_DIRTY = DEFAULT WHERE ASSETTYPEID = ?");
          stmt.setInt(1, typeId);
          stmt.execute();
          failed = false;
       } catch (SQLException e) {
          throw new RepositoryException(e);
       } finally {
          // The statement is committed only if execute returned without an SQLException.
          closeConnectionWrapper(null, stmt, !failed);
       }
    }

    /**
     * Mark asset of a certain resource group as dirty, causing the reindexer to
     * pick it up and reindex it if not already.
     * 
     * @param resourceGroupId resource group id the assets must be in to be marked dirty.
     */
    @Override    
    public void markAssetsInResourceGroupDirty(int resourceGroupId) {
       Connection connection = getConnectionWrapper().getConnection();
       PreparedStatement stmt = null;
       boolean failed = true;
       try {
          stmt = connection.prepareStatement("UPDATE RAMSCHEMA.ASSET SET LAST_DIRTY = DEFAULT WHERE RESOURCEGROUP = ?");
          stmt.setInt(1, resourceGroupId);
          stmt.execute();
          failed = false;
       } catch (SQLException e) {
          throw new RepositoryException(e);
       } finally {
          closeConnectionWrapper(null, stmt, !failed);
       }
    }


    
    private String toBeanSubcategory(String subcategory) {
        return " ".equals(subcategory) ? null : subcategory; //$NON-NLS-1$
    }

   
    private static void assertSubcategory(String subcategory, boolean fromUser) {
        if (fromUser) {
            // In the database a single space stands for "no subcategory". A caller therefore
            // cannot pass null or " " directly.
            if (subcategory == null || " ".equals(subcategory)) { //$NON-NLS-1$
                throw new IllegalArgumentException("Subcategory \"" + subcategory + "\" is invalid for request"); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
    }
    
    static String toDBSubcategory(String subcategory, boolean fromUser) {
        assertSubcategory(subcategory, fromUser);
        // Null is stored as " ". toBeanSubcategory maps it back to null.
        return  subcategory!=null?subcategory:" "; //$NON-NLS-1$
    }    
    
    @Override
    public Job createJob(String category) {     
        // The job is created with a null second argument.
        return new RepoJob(category, null);
    }
    

    
    private void assertTimeUnit(JobTimeUnit staleUnit) {
        if (staleUnit==null) {
            throw new IllegalArgumentException("JobTimeUnit cannot be null"); //$NON-NLS-1$
        }
        
        // Only SECOND through DAY are valid stale units. MONTH, YEAR and any other unit are
        // rejected.
        switch (staleUnit) {
        case seconds:
        case minutes:
        case hours:
        case days:
            //valid
            return;
        default:
            //everything else is invalid
            throw new IllegalArgumentException("Time unit invalid for stale unit: " + staleUnit); //$NON-NLS-1$
        }
        
    }
    
    
    private void assertTimeUnit(JobTime jobTime) {
        if(jobTime!=null) {
            assertTimeUnit(jobTime.getTimeUnit());
        } else {
            throw new IllegalArgumentException("JobTime cannot be null"); //$NON-NLS-1$
        }
    }
    
    private int getDB2TimeUnitSetting(JobTimeUnit unit){        
        // Derby's clauses divide the seconds elapsed by the length of the (stale) unit in seconds.
        if (DB_SUB_TYPE == RAMSchemaAccess.DbSubType.derby)
            return unit == JobTimeUnit.seconds ? 1 : unit == JobTimeUnit.minutes ? 60 : unit == JobTimeUnit.hours ? 3600 : 86400;
        // Returns -1 for any unit outside the six listed. A null unit throws NullPointerException
        // at the switch.
        switch (unit) {
        case seconds:
            return 2;           
        case minutes:
            return 4;
        case hours:
            return 8;
        case days:
            return 16;
        case months:
            return 64; 
        case years:
            return 256;
        default:
            return -1;     
        }
    }
   
    /**
     * Derby's form of the DB2 labeled duration: the bound amount of the unit added to the time.
     */
    private String getDerbyDateAddClause(JobTimeUnit unit, String time) {
        return "{fn TIMESTAMPADD(SQL_TSI_" + getOracleTimeUnitSetting(unit) + ", ?, " + time + ")}"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }

    private String getOracleTimeUnitSetting(JobTimeUnit unit){
        // Returns "" for any unit outside the six listed. A null unit throws NullPointerException
        // at the switch.
        switch (unit) {
        case seconds:
            return "SECOND";
        case minutes:
            return "MINUTE";
        case hours:
            return "HOUR";
        case days:
            return "DAY";           
        case months:
            return "MONTH";          
        case years:
            return "YEAR";  
        default:
            return "";
        }
    }
    
    /**
     * This iterator reads rows in the select order of getJobs, where column 9 is the STALE marker.
     */
    private class JobsIterator extends BaseRAMSchemaAccess.ResultIteratorImpl<Job> {
    
    	public JobsIterator(ResultSet resultSet, Statement statement) {
			super(resultSet, statement);
		}
    	
		@Override
		protected void aboutToClose(boolean commit) {
		}

		@Override
		protected Job processResultSetRow() {
			try {
				return new RepoJob(resultSet.getString(1),
								   resultSet.getString(2),
								   resultSet.getLong(3),
								   resultSet.getInt(4),
								   resultSet.getString(5),
								   resultSet.getString(6),
								   resultSet.getTimestamp(7) != null,
								   resultSet.getString(9) != null,
								   resultSet.getTimestamp(8));
			} catch (SQLException e) {
				// The iterator's resources are released without commit before the error is
				// rethrown, so a failed row does not leave the statement open.
				close(false);
				throw new RepositoryException(e);
			}
		}
    	
    }

	@Override
    public Job getNextWaitingJob(String category, JobTime staleTime) {
		// The time unit is checked before any SQL is picked, because each database looks up or
		// binds statements by that unit.
		assertTimeUnit(staleTime);
        String sql = null;    
        switch (DB_TYPE) {
	        case db2:
	        	sql = "SELECT JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_COLLISION, JQ_SERVER, JQ_SHORT, JQ_PROGRESS, JQ_RUN_AFTER " +
  	                  "FROM RAMSCHEMA.JOB_QUEUE " +
  	                  "WHERE JQ_CATEGORY = ? AND JQ_RUN_AFTER < CURRENT TIMESTAMP AND (JQ_PROGRESS IS NULL OR TIMESTAMPDIFF(CAST(? AS INT), CHAR(CURRENT TIMESTAMP - JQ_PROGRESS)) >= ?) " +
  	                  "ORDER BY JQ_RUN_AFTER " +
  	                  "FETCH FIRST ROW ONLY";
	        	if (DB_SUB_TYPE == RAMSchemaAccess.DbSubType.derby)
	        		sql = QUERY_JOB_STALE_BASE_DERBY_SQL + "ORDER BY JQ_RUN_AFTER FETCH FIRST ROW ONLY"; //$NON-NLS-1$
	        	break;
	        case oracle:
	        	sql = "SELECT JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_COLLISION, JQ_SERVER, JQ_SHORT, JQ_PROGRESS, JQ_RUN_AFTER " +
                      "FROM RAMSCHEMA.JOB_QUEUE " +
                      "WHERE JQ_CATEGORY = ? AND JQ_RUN_AFTER < LOCALTIMESTAMP AND (JQ_PROGRESS IS NULL OR (LOCALTIMESTAMP - JQ_PROGRESS) >= NUMTODSINTERVAL(?, ?)) " +
                      "ORDER BY JQ_RUN_AFTER";
		        break;
	        case sqlServer:
	        	// The SQL Server statement has the stale unit built into its text, so only the
	        	// amount is bound. Every later parameter therefore sits one position earlier than
	        	// in DB2 and Oracle.
	        	sql = QUERY_JOB_STALE_SQLSERVER_SQL.get(staleTime.getTimeUnit());
		        break;
		}
        
        Connection connection = getConnectionWrapper().getConnection();
        PreparedStatement stmt = null;
        ResultSet rset = null;
        try {
        	stmt = connection.prepareStatement(sql);
        	stmt.setString(1, category);
        	switch (DB_TYPE) {
	        	case db2:
	        		// DB2 takes the unit code before the amount, matching TIMESTAMPDIFF(unit,
	        		// diff) >= amount. Oracle takes the amount first, matching
	        		// NUMTODSINTERVAL(amount, unit).
	        		stmt.setInt(2, getDB2TimeUnitSetting(staleTime.getTimeUnit()));
	        		stmt.setInt(3, staleTime.getTime());
	        		break;
	        	case oracle:
	        		stmt.setInt(2, staleTime.getTime());
	        		stmt.setString(3, getOracleTimeUnitSetting(staleTime.getTimeUnit()));
	        		break;
	        	case sqlServer:
	        		stmt.setInt(2, staleTime.getTime());
	        		break;
	        }
        	rset = stmt.executeQuery();
        	
        	if (!rset.next()) {
        		return null;
        	}
        	// Oracle's query has no row limit, so only the first row is read. That row is the
        	// earliest JQ_RUN_AFTER because of the ORDER BY.
        	return new RepoJob(rset.getString(1),
		        			   rset.getString(2),
		        			   rset.getLong(3),
		        			   rset.getInt(4),
		        			   rset.getString(5),
		        			   rset.getString(6),
		        			   rset.getTimestamp(7) != null,
		        			   !rset.wasNull(),
                               rset.getTimestamp(8));
        } catch (SQLException e) {
        	throw new RepositoryException(e);
        } finally {
        	closeConnectionWrapper(rset, stmt, true);
        }
    }

    @Override
    public Job getOldestWaitingPastDueJob(String category, JobTime staleTime, JobTime pastDueTime) {
    	assertTimeUnit(staleTime);
    	String sql = null;
    	
    	switch (DB_TYPE) {
	        case db2:
	        	sql = QUERY_JOB_PAST_DB2_SQL.get(pastDueTime.getTimeUnit());
	        	if (DB_SUB_TYPE == RAMSchemaAccess.DbSubType.derby)
	        		sql = "SELECT " + QUERY_JOB_SELECT_CLAUSE_SQL + " FROM RAMSCHEMA.JOB_QUEUE WHERE JQ_CATEGORY = ? AND (JQ_PROGRESS IS NULL OR " + DERBY_JOBQ_TIMESTAMPDIFF_CLAUSE_SQL //$NON-NLS-1$ //$NON-NLS-2$
	        				+ ") AND " + getDerbyDateAddClause(pastDueTime.getTimeUnit(), "JQ_RUN_AFTER") + " <= CURRENT_TIMESTAMP ORDER BY JQ_RUN_AFTER FETCH FIRST ROW ONLY"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		        break;
	        case oracle:
	        	sql = QUERY_JOB_PAST_ORACLE_SQL.get(pastDueTime.getTimeUnit());
		        break;
	        case sqlServer:
	        	// SQL Server statements have both units built into the text, so the lookup uses
	        	// the stale unit first and then the past due unit. Only the amounts are bound.
	        	sql = QUERY_JOB_PAST_SQLSERVER_SQL.get(staleTime.getTimeUnit()).get(pastDueTime.getTimeUnit());
		        break;
    	}
    	
        Connection connection = getConnectionWrapper().getConnection();
        PreparedStatement stmt = null;
        ResultSet rset = null;
        try {
        	stmt = connection.prepareStatement(sql);
        	stmt.setString(1, category);
        	switch (DB_TYPE) {
	        	case db2:
	        		stmt.setInt(2, getDB2TimeUnitSetting(staleTime.getTimeUnit()));
	        		stmt.setInt(3, staleTime.getTime());
	        		stmt.setInt(4, pastDueTime.getTime());
	        		break;
	        	case oracle:
	        		stmt.setInt(2, staleTime.getTime());
	        		stmt.setString(3, getOracleTimeUnitSetting(staleTime.getTimeUnit()));
	        		
	        		// For these units the cutoff is computed here and bound as a timestamp;
	        		// other units are bound as an interval.
	        		int field = -1;
	        		// Only Minutes and Hours pick a Calendar field. For every other unit the
	        		// amount and unit are bound as parameters 4 and 5, and field stays -1.
	        		switch(pastDueTime.getTimeUnit()){
	        		case months:
	        			field = Calendar.MONTH;
	        			break;
	        		case years:
	        			field = Calendar.YEAR;
	        			break;
	        		default:
	        			stmt.setInt(4, pastDueTime.getTime());
	        			stmt.setString(5, getOracleTimeUnitSetting(pastDueTime.getTimeUnit()));
	        			break;
	        		}
	        		
	        		if (field != -1) {
	        			Calendar cal = GregorianCalendar.getInstance();
	        			// The cutoff is measured from getCurrentRepositoryTime rather than the JVM
	        			// clock. cal.add moves it back by pastDueTime in the chosen field. For
	        			// example, an amount of 3 subtracts 3 from that field.
	        			Timestamp timeStamp = getCurrentRepositoryTime();
	        		
	        			cal.setTimeInMillis(timeStamp.getTime());
	        			cal.add(field, -pastDueTime.getTime());
	        			timeStamp = new Timestamp(cal.getTimeInMillis());
	        			stmt.setTimestamp(4, timeStamp);
	        		}
	        		break;
	        	case sqlServer:
	        		stmt.setInt(2, staleTime.getTime());
	        		// The amount is bound negated, so the SQL Server statement receives a backward
	        		// offset. For example, a past due time of 5 is bound as -5. The past due unit
	        		// itself is fixed by the statement chosen from the nested map.
	        		stmt.setInt(3, -pastDueTime.getTime());
	        		break;
	        }
        	rset = stmt.executeQuery();
        	
        	if (!rset.next()) {
        		return null;
        	}
        	return new RepoJob(rset.getString(1),
		        			   rset.getString(2),
		        			   rset.getLong(3),
		        			   rset.getInt(4),
		        			   rset.getString(5),
		        			   rset.getString(6),
		        			   rset.getTimestamp(7) != null,
		        			   !rset.wasNull(),
                               rset.getTimestamp(8));
        } catch (SQLException e) {
        	throw new RepositoryException(e);
        } finally {
        	closeConnectionWrapper(rset, stmt, true);
        }
    }
    
    @Override
    public void startupCleanup(String server) {
    	super.startupCleanup(server);
    	// The cleanup runs only when the server version test passes. The base class cleanup has
    	// already run by then.
    	if (!testServerVersion("7.2.0.1.v20091104")) return;
    	
    	ConnectionWrapper cw = getConnectionWrapper();
    	PreparedStatement qStmt = null;
    	boolean commit = false;
    	try {
    		String serverName; 
    		// If no server is given outside a network environment, serverName stays null. The
    		// unfiltered UPDATE then resets every in-progress job. Otherwise only jobs held by
    		// this server or by no server are reset.
    		if (UtilitiesCommon.isEmptyString(server)) {
    			if (ServerAccess.INSTANCE.isNetworkEnvironment())
    				serverName = ServerAccess.INSTANCE.getFullServerName();
    			else
    				serverName = null;
    		} else serverName = server;
    		
			qStmt = (cw.getConnection()).prepareStatement((serverName!=null)?"UPDATE RAMSCHEMA.JOB_QUEUE SET JQ_SERVER = NULL, JQ_PROGRESS = NULL WHERE JQ_PROGRESS IS NOT NULL AND (JQ_SERVER = ? OR JQ_SERVER IS NULL)":
																			 "UPDATE RAMSCHEMA.JOB_QUEUE SET JQ_SERVER = NULL, JQ_PROGRESS = NULL WHERE JQ_PROGRESS IS NOT NULL");
			if (serverName!=null) qStmt.setString(1, serverName);
			qStmt.executeUpdate();
			// Commit is requested only after the update has run. A failure closes the wrapper
			// without committing.
			commit = true;
		} catch (SQLException e) {
			throw new RepositoryException(e);
		} finally {
			closeConnectionWrapper(null, qStmt, commit);
		}
    }
    
    @Override
    public Job getJob(String category, String subCategory, long number) throws JobNotFoundException {
    	Connection connection = getConnectionWrapper().getConnection();
        PreparedStatement stmt = null;
        ResultSet rset = null;
        try {
        	stmt = connection.prepareStatement("SELECT JQ_COLLISION, JQ_SERVER, JQ_SHORT, JQ_PROGRESS, JQ_RUN_AFTER " +
        									   "FROM RAMSCHEMA.JOB_QUEUE " +
        									   "WHERE JQ_CATEGORY = ? AND JQ_SUBCATEGORY = ? AND JQ_NUMBER = ?");
        	stmt.setString(1, category);
        	// The stored subcategory is looked up in its database form. The returned job keeps the
        	// caller's category and subCategory, not the values read from the row.
        	stmt.setString(2, toDBSubcategory(subCategory, false));
        	stmt.setLong(3, number);
        	rset = stmt.executeQuery();
        	
        	if (!rset.next()) {
        		// An absent job is reported by exception, unlike the other lookups, which return
        		// null.
        		throw new JobNotFoundException(MessageFormat.format("Job ({0}, {1}, {2}) not found.", category, subCategory, number));
        	}
        	return new RepoJob(category,
                               subCategory,
                               number,
                               rset.getInt(1),
                               rset.getString(2),
                               rset.getString(3),
                               rset.getTimestamp(4) != null,
                               false,
                               rset.getTimestamp(5));
        } catch (SQLException e) {
        	throw new RepositoryException(e);
        } finally {
        	closeConnectionWrapper(rset, stmt, true);
        }
    }
    
    @Override
    public ClosableIterator<Job> getJobs(String category, JobTime staleTime) {
    	assertTimeUnit(staleTime);
    	String sql = null;
    	switch (DB_TYPE) {
	        case db2:
	        	sql = "SELECT JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_COLLISION, JQ_SERVER, JQ_SHORT, JQ_PROGRESS, JQ_RUN_AFTER, " +
						"CASE WHEN JQ_PROGRESS IS NOT NULL AND TIMESTAMPDIFF(CAST(? AS INT), CHAR(CURRENT TIMESTAMP - JQ_PROGRESS)) >= ? " +
							 "THEN 'STALE' " +
							 "END " +
	        		  "FROM RAMSCHEMA.JOB_QUEUE " +
	        		  "WHERE JQ_CATEGORY = ? " +
	        		  "ORDER BY JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER";
	        	if (DB_SUB_TYPE == RAMSchemaAccess.DbSubType.derby)
	        		sql = QUERY_JOBS_STALE_DERBY_SELECT_SQL + QUERY_JOBS_STALE_FROM_WHERE_CLAUSE_SQL;
	        	break;
	        case oracle:
	        	sql = "SELECT JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_COLLISION, JQ_SERVER, JQ_SHORT, JQ_PROGRESS, JQ_RUN_AFTER, " +
						"CASE WHEN JQ_PROGRESS IS NOT NULL AND (LOCALTIMESTAMP - JQ_PROGRESS) >= NUMTODSINTERVAL(?, ?) " +
							"THEN 'STALE' " +
						"END " +
						"FROM RAMSCHEMA.JOB_QUEUE " +
						"WHERE JQ_CATEGORY = ? " +
						"ORDER BY JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER";
		        break;
	        case sqlServer:
	        	sql = QUERY_JOBS_STALE_SQLSERVER_SQL.get(staleTime.getTimeUnit());
		        break;
	    }
    	
        Connection connection = getConnectionWrapper().getConnection();
        PreparedStatement stmt = null;
        ResultSet rset = null;
        // This stays true until ownership passes to the iterator, so any earlier failure releases
        // the statement here.
        boolean close = true;
        try {
        	stmt = connection.prepareStatement(sql);
        	
        	// The stale test sits in the select list, which comes before the WHERE clause, so its
        	// parameters come before the category here. This differs from the waiting-job queries.
        	switch (DB_TYPE) {
	        	case db2:
	        		stmt.setInt(1, getDB2TimeUnitSetting(staleTime.getTimeUnit()));
	        		stmt.setInt(2, staleTime.getTime());
	        		stmt.setString(3, category);
	        		break;
	        	case oracle:
	        		stmt.setInt(1, staleTime.getTime());
	        		stmt.setString(2, getOracleTimeUnitSetting(staleTime.getTimeUnit()));
	        		stmt.setString(3, category);
	        		break;
	        	case sqlServer:
	        		stmt.setInt(1, staleTime.getTime());
	        		stmt.setString(2, category);
	        		break;
	        }
        	
        	rset = stmt.executeQuery();
        	// Once executeQuery succeeds, the result set and statement belong to the returned
        	// iterator. The finally block closes them only if a failure happened before this
        	// point.
        	close = false;
        	return new JobsIterator(rset, stmt);
        } catch (SQLException e) {
        	throw new RepositoryException(e);
        } finally {
        	if (close)
        		closeConnectionWrapper(rset, stmt, true);
        }
    }

    /**
     * Singleton jobs are the rows with JQ_NUMBER = 0. The method returns null when no such row
     * exists for the category and subcategory.
     */
    private Job primGetSingletonJob(String category, String subcategory, boolean fromUser, JobTime staleTime) {
    	assertTimeUnit(staleTime);
    	String sql = null;
    	
    	switch (DB_TYPE) {
	        case db2:
	        	sql = "SELECT JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_COLLISION, JQ_SERVER, JQ_SHORT, JQ_PROGRESS, JQ_RUN_AFTER, " +
	                  		  "CASE WHEN JQ_PROGRESS IS NOT NULL AND TIMESTAMPDIFF(CAST(? AS INT), CHAR(CURRENT TIMESTAMP - JQ_PROGRESS)) >= ? " +
	                  			   "THEN 'STALE' " +
	                  			   "END " + 
	        		  "FROM RAMSCHEMA.JOB_QUEUE " + 
	                  "WHERE JQ_CATEGORY = ? AND JQ_SUBCATEGORY = ? AND JQ_NUMBER = 0";
	        	if (DB_SUB_TYPE == RAMSchemaAccess.DbSubType.derby)
	        		sql = QUERY_JOBS_STALE_DERBY_SELECT_SQL + QUERY_SINGLETON_FROM_WHERE_CLAUSE_SQL;
	        	break;
	        case oracle:
	        	sql = "SELECT JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_COLLISION, JQ_SERVER, JQ_SHORT, JQ_PROGRESS, JQ_RUN_AFTER, " +
  						  "CASE WHEN JQ_PROGRESS IS NOT NULL AND (LOCALTIMESTAMP - JQ_PROGRESS) >= NUMTODSINTERVAL(?, ?) " +
  							   "THEN 'STALE' " +
  							   "END " + 
  					  "FROM RAMSCHEMA.JOB_QUEUE " + 
  					  "WHERE JQ_CATEGORY = ? AND JQ_SUBCATEGORY = ? AND JQ_NUMBER = 0";
		        break;
	        case sqlServer:
	        	sql = QUERY_SINGLETON_STALE_SQLSERVER_SQL.get(staleTime.getTimeUnit());
		        break;
	    }
    	
        Connection connection = getConnectionWrapper().getConnection();
        PreparedStatement stmt = null;
        ResultSet rset = null;
        try {
        	stmt = connection.prepareStatement(sql);
        	switch (DB_TYPE) {
	        	case db2:
	        		stmt.setInt(1, getDB2TimeUnitSetting(staleTime.getTimeUnit()));
	        		stmt.setInt(2, staleTime.getTime());
	        		stmt.setString(3, category);
	        		stmt.setString(4, toDBSubcategory(subcategory, fromUser));
	        		break;
	        	case oracle:
	        		stmt.setInt(1, staleTime.getTime());
	        		stmt.setString(2, getOracleTimeUnitSetting(staleTime.getTimeUnit()));
	        		stmt.setString(3, category);
	        		stmt.setString(4, toDBSubcategory(subcategory, fromUser));
	        		break;
	        	case sqlServer:
	        		stmt.setInt(1, staleTime.getTime());
	        		stmt.setString(2, category);
	        		stmt.setString(3, toDBSubcategory(subcategory, fromUser));
	        		break;
	        }
        	rset = stmt.executeQuery();
        	
        	if (!rset.next()) {
        		return null;
        	}
        	return new RepoJob(rset.getString(1),
		        			   rset.getString(2),
		        			   rset.getLong(3),
		        			   rset.getInt(4),
		        			   rset.getString(5),
		        			   rset.getString(6),
		        			   rset.getTimestamp(7) != null, 
		        			   rset.getString(9) != null, 
                               rset.getTimestamp(8));
        } catch (SQLException e) {
        	throw new RepositoryException(e);
        } finally {
        	closeConnectionWrapper(rset, stmt, true);
        }
    }
    
    @Override
    public Job getSingletonJob(String category, JobTime staleTime) {
        // A null subcategory is passed with fromUser false and is mapped by toDBSubcategory before
        // binding.
        return primGetSingletonJob(category, null, false, staleTime);
    }

    private Job primGetNextWaitingSingletonJob(String category, String subcategory, boolean fromUser, JobTime staleTime) {
        assertTimeUnit(staleTime);
        String sql = null;
        switch (DB_TYPE) {
	        case db2:
	        	sql = "SELECT JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_COLLISION, JQ_SERVER, JQ_SHORT, JQ_PROGRESS, JQ_RUN_AFTER " +
  	                  "FROM RAMSCHEMA.JOB_QUEUE " +
  	                  "WHERE JQ_CATEGORY = ? AND JQ_RUN_AFTER < CURRENT TIMESTAMP AND (JQ_PROGRESS IS NULL OR TIMESTAMPDIFF(CAST(? AS INT), CHAR(CURRENT TIMESTAMP - JQ_PROGRESS)) >= ?) " +
                      " AND JQ_SUBCATEGORY = ? AND JQ_NUMBER = 0";
	        	if (DB_SUB_TYPE == RAMSchemaAccess.DbSubType.derby)
	        		sql = QUERY_JOB_STALE_BASE_DERBY_SQL + QUERY_JOB_SINGLETON_NEXT_WHERE_TAIL_SQL;
	        	break;
	        case oracle:
	        	sql = "SELECT JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_COLLISION, JQ_SERVER, JQ_SHORT, JQ_PROGRESS, JQ_RUN_AFTER " +
                      "FROM RAMSCHEMA.JOB_QUEUE " +
                      "WHERE JQ_CATEGORY = ? AND JQ_RUN_AFTER < LOCALTIMESTAMP AND (JQ_PROGRESS IS NULL OR (LOCALTIMESTAMP - JQ_PROGRESS) >= NUMTODSINTERVAL(?, ?)) " +
                      " AND JQ_SUBCATEGORY = ? AND JQ_NUMBER = 0";
		        break;
	        case sqlServer:
	        	sql = QUERY_JOB_SINGLETON_NEXT_SQLSERVER_SQL.get(staleTime.getTimeUnit());
		        break;
	    }
        
        Connection connection = getConnectionWrapper().getConnection();
        PreparedStatement stmt = null;
        ResultSet rset = null;
        try {
        	stmt = connection.prepareStatement(sql);
        	stmt.setString(1, category);
        	switch (DB_TYPE) {
	        	case db2:
	        		stmt.setInt(2, getDB2TimeUnitSetting(staleTime.getTimeUnit()));
	        		stmt.setInt(3, staleTime.getTime());
	        		stmt.setString(4, toDBSubcategory(subcategory, fromUser));
	        		break;
	        	case oracle:
	        		stmt.setInt(2, staleTime.getTime());
	        		stmt.setString(3, getOracleTimeUnitSetting(staleTime.getTimeUnit()));
	        		stmt.setString(4, toDBSubcategory(subcategory, fromUser));
	        		break;
	        	case sqlServer:
	        		stmt.setInt(2, staleTime.getTime());
	        		stmt.setString(3, toDBSubcategory(subcategory, fromUser));
	        		break;
	        }
        	rset = stmt.executeQuery();	
    
        	if (!rset.next()) {
        		return null;
        	}
		
        	return new RepoJob(rset.getString(1),
		        			   rset.getString(2),
		        			   rset.getLong(3),
		        			   rset.getInt(4),
		        			   rset.getString(5),
		        			   rset.getString(6),
		        			   rset.getTimestamp(7) != null,
		        			   !rset.wasNull(),
                               rset.getTimestamp(8));
        } catch (SQLException e) {
        	throw new RepositoryException(e);
        } finally {
        	closeConnectionWrapper(rset, stmt, true);
        }
    }

    @Override
    public Job getNextWaitingSingletonJob(String category, JobTime staleTime) {
        return primGetNextWaitingSingletonJob(category, null, false, staleTime);
    }

	@Override
	public void deleteJobs(String category) {
		Connection con = getConnectionWrapper().getConnection();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		boolean noError = false;
		try {
			pstmt = con.prepareStatement("DELETE FROM RAMSCHEMA.JOB_QUEUE WHERE JQ_CATEGORY = ?");
			pstmt.setString(1, category);
			pstmt.executeUpdate();
			// The commit comes before noError is set, so a failed commit is treated as an error.
			commitConnectionWrapper();
			noError = true;
		}catch(SQLException sqle) {
			throw new RepositoryException(sqle);
		}finally {
			if(noError) {
				closeConnectionWrapper(rs, pstmt, true);
			}
		}
	}
	
	
	@Override
	public IRepositoryAccess.Job createJob(String category, String subcategory) {
		// Only validates and builds the job in memory; nothing is written to the queue here.
		assertSubcategory(subcategory, true);
		return new RepoJob(category, subcategory);
	}

	@Override
	public void deleteJobs(String category, String subcategory) {
		Connection con = getConnectionWrapper().getConnection();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		boolean noError = false;
		try {
			pstmt = con.prepareStatement("DELETE FROM RAMSCHEMA.JOB_QUEUE WHERE JQ_CATEGORY = ? AND JQ_SUBCATEGORY = ?");
			pstmt.setString(1, category);
			pstmt.setString(2, toDBSubcategory(subcategory, true));
			pstmt.executeUpdate();
			commitConnectionWrapper();
			noError = true;
		}catch(SQLException sqle) {
			throw new RepositoryException(sqle);
		}finally {
			if(noError) {
				closeConnectionWrapper(rs, pstmt, true);
			}
		}
	}
	
	@Override
	public void deleteJobsLike(String category, String subcategoryLike) {
		Connection con = getConnectionWrapper().getConnection();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		boolean noError = false;
		try {
			// Backslash is the LIKE escape character, so a literal % or _ in the pattern must be
			// preceded by a backslash.
			pstmt = con.prepareStatement("DELETE FROM RAMSCHEMA.JOB_QUEUE WHERE JQ_CATEGORY = ? AND JQ_SUBCATEGORY LIKE ? ESCAPE '\\'");
			pstmt.setString(1, category);
			pstmt.setString(2, toDBSubcategory(subcategoryLike, true));
			pstmt.executeUpdate();
			commitConnectionWrapper();
			noError = true;
		}catch(SQLException sqle) {
			throw new RepositoryException(sqle);
		}finally {
			if(noError) {
				closeConnectionWrapper(rs, pstmt, true);
			}
		}
	}

	@Override
	public ClosableIterator<Job> getJobs(String category, String subcategory, JobTime staleTime) {
		// Checked before any SQL is chosen, because the SQL Server statement is looked up by time
		// unit.
		assertTimeUnit(staleTime);
		String querySQL = null;
		switch(DB_TYPE) {
			case db2:
				// The first parameter is the DB2 unit code; TIMESTAMPDIFF applies it to the
				// character form of the timestamp difference.
				querySQL = "SELECT JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_COLLISION, JQ_SERVER, JQ_SHORT, JQ_PROGRESS, JQ_RUN_AFTER, CASE WHEN JQ_PROGRESS IS NOT NULL AND TIMESTAMPDIFF(CAST(? AS INT), CHAR(CURRENT TIMESTAMP - JQ_PROGRESS)) >= ? THEN 'STALE' END FROM RAMSCHEMA.JOB_QUEUE WHERE JQ_CATEGORY = ? AND JQ_SUBCATEGORY = ? ORDER BY JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER";
				if (DB_SUB_TYPE == RAMSchemaAccess.DbSubType.derby)
					querySQL = QUERY_JOBS_STALE_DERBY_SELECT_SQL + QUERY_JOBS_STALE_SUBCAT_FROM_WHERE_CLAUSE_SQL;
				break;
			case oracle:
				querySQL = "SELECT JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_COLLISION, JQ_SERVER, JQ_SHORT, JQ_PROGRESS, JQ_RUN_AFTER, CASE WHEN JQ_PROGRESS IS NOT NULL AND (LOCALTIMESTAMP - JQ_PROGRESS) >= NUMTODSINTERVAL(?, ?) THEN 'STALE' END FROM RAMSCHEMA.JOB_QUEUE WHERE JQ_CATEGORY = ? AND JQ_SUBCATEGORY = ? ORDER BY JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER";
				break;
			case sqlServer: 
				// The time unit is fixed in the statement text, one statement per unit. Only the
				// amount is bound, so this dialect takes three parameters instead of four.
				querySQL = QUERY_JOBS_STALE_SUBCAT_SQLSERVER_SQL.get(staleTime.getTimeUnit());
				break;
		}
		Connection con = getConnectionWrapper().getConnection();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		boolean close = true;
		try {
			pstmt = con.prepareStatement(querySQL);
			
			// parameter order differs per database dialect
			switch(DB_TYPE) {
			case db2:
				// DB2 binds the unit before the amount, while Oracle's NUMTODSINTERVAL takes the
				// amount first and then the unit name.
				pstmt.setInt(1, getDB2TimeUnitSetting(staleTime.getTimeUnit()));
				pstmt.setInt(2, staleTime.getTime());				
				pstmt.setString(3, category);
				pstmt.setString(4, toDBSubcategory(subcategory, true));
				break;
			case oracle:
				pstmt.setInt(1, staleTime.getTime());
				pstmt.setString(2, getOracleTimeUnitSetting(staleTime.getTimeUnit()));			
				pstmt.setString(3, category);
				pstmt.setString(4, toDBSubcategory(subcategory, true));
				break;
			case sqlServer: 
				pstmt.setInt(1, staleTime.getTime());			
				pstmt.setString(2, category);
				pstmt.setString(3, toDBSubcategory(subcategory, true));
				break;
			}
			rs = pstmt.executeQuery();
			// From here on the returned iterator owns the result set and statement, so the finally
			// block must not close them.
			close = false;
			return new JobsIterator(rs, pstmt);
		}catch(SQLException sqle) {
			throw new RepositoryException(sqle);
		}finally {
			if(close) {
				closeConnectionWrapper(rs, pstmt, true);
			}
		}
	}
	
	@Override
	public ClosableIterator<Job> getJobsLike(String category, String subcategoryLike, JobTime staleTime) {
		assertTimeUnit(staleTime);
		String querySQL = null;
		switch(DB_TYPE) {
			case db2:
				// Same columns and binding as getJobs; only the subcategory test uses LIKE.
				querySQL = "SELECT JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_COLLISION, JQ_SERVER, JQ_SHORT, JQ_PROGRESS, JQ_RUN_AFTER, CASE WHEN JQ_PROGRESS IS NOT NULL AND TIMESTAMPDIFF(CAST(? AS INT), CHAR(CURRENT TIMESTAMP - JQ_PROGRESS)) >= ? THEN 'STALE' END FROM RAMSCHEMA.JOB_QUEUE WHERE JQ_CATEGORY = ? AND JQ_SUBCATEGORY LIKE ? ESCAPE '\\' ORDER BY JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER";
				if (DB_SUB_TYPE == RAMSchemaAccess.DbSubType.derby)
					querySQL = QUERY_JOBS_STALE_DERBY_SELECT_SQL + QUERY_JOBS_STALE_SUBCATLIKE_FROM_WHERE_CLAUSE_SQL;
				break;
			case oracle:
				querySQL = "SELECT JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_COLLISION, JQ_SERVER, JQ_SHORT, JQ_PROGRESS, JQ_RUN_AFTER, CASE WHEN JQ_PROGRESS IS NOT NULL AND (LOCALTIMESTAMP - JQ_PROGRESS) >= NUMTODSINTERVAL(?, ?) THEN 'STALE' END FROM RAMSCHEMA.JOB_QUEUE WHERE JQ_CATEGORY = ? AND JQ_SUBCATEGORY LIKE ? ESCAPE '\\' ORDER BY JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER";
				break;
			case sqlServer: 
				querySQL = QUERY_JOBS_STALE_SUBCATLIKE_SQLSERVER_SQL.get(staleTime.getTimeUnit());
				break;
		}
		Connection con = getConnectionWrapper().getConnection();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		boolean close = true;
		try {
			pstmt = con.prepareStatement(querySQL);
			
			// parameter order differs per database dialect
			switch(DB_TYPE) {
			case db2:
				pstmt.setInt(1, getDB2TimeUnitSetting(staleTime.getTimeUnit()));
				pstmt.setInt(2, staleTime.getTime());				
				pstmt.setString(3, category);
				pstmt.setString(4, toDBSubcategory(subcategoryLike, true));
				break;
			case oracle:
				pstmt.setInt(1, staleTime.getTime());
				pstmt.setString(2, getOracleTimeUnitSetting(staleTime.getTimeUnit()));			
				pstmt.setString(3, category);
				pstmt.setString(4, toDBSubcategory(subcategoryLike, true));
				break;
			case sqlServer: 
				pstmt.setInt(1, staleTime.getTime());			
				pstmt.setString(2, category);
				pstmt.setString(3, toDBSubcategory(subcategoryLike, true));
				break;
			}
			rs = pstmt.executeQuery();
			close = false;
			return new JobsIterator(rs, pstmt);
		}catch(SQLException sqle) {
			throw new RepositoryException(sqle);
		}finally {
			if(close) {
				closeConnectionWrapper(rs, pstmt, true);
			}
		}
	}

	
	@Override
	public Job getNextWaitingSingletonJob(String category, String subcategory, JobTime staleTime) {
		return primGetNextWaitingSingletonJob(category, subcategory, true, staleTime);
	}
	
	@Override
	public Job getSingletonJob(String category, String subcategory, JobTime staleTime) {
		return primGetSingletonJob(category, subcategory, true, staleTime);
	}


	@Override
	public String handleTruncation(String string, ColumnId col, boolean addElipses, int leaveRoom) {
		// A negative value would make size-leaveRoom exceed Integer.MAX_VALUE for unlisted columns
		// and overflow.
		if(leaveRoom < 0) {
			throw new IllegalArgumentException("LeaveRoom must be non-negative"); //$NON-NLS-1$
		}
		int size;
		switch(col) {
		case libraryVCId:
			size = JDBCMetaDataNames.SIZE_LIBRARY_VC_ID.getSize(getDBType());
			break;
		case classificationSchemaURI:
			size = JDBCMetaDataNames.SIZE_CLASS_SCHEMA_URI.getSize(getDBType());
			break;
		case assetTypeURI:
			size = JDBCMetaDataNames.SIZE_ASSETTYPE_URI.getSize(getDBType());
			break;
		case userPreferenceStringData:
			size = JDBCMetaDataNames.SIZE_USER_PREFERENCES_STRING.getSize(getDBType());
			break;
		case jobqCat:
			size = JDBCMetaDataNames.SIZE_JOBQ_CATEGORY.getSize(getDBType());
			break;
		case jobqSubcat:
			size = JDBCMetaDataNames.SIZE_JOBQ_SUBCATEGORY.getSize(getDBType());
			break;
		case jobqSegment:
			size = JDBCMetaDataNames.SIZE_JOBQ_CATEGORY.getSize(getDBType())/2-1;
			break;
		default:
			size = Integer.MAX_VALUE;
		}
		
		// For example, a 256-character column with leaveRoom 10 truncates to 246 characters.
		// Columns without a listed size get Integer.MAX_VALUE minus leaveRoom.
		return handleTruncation(string, addElipses, size-leaveRoom);
	}
	
	@Override
	public <CI extends OAuthConsumerInfoBase> CI createOAuthConsumer(CI consumerOrFriendInfo) throws EntryAlreadyExistsException {
		// A CC of -1 marks an object that has never been stored. Passing one that came from the
		// table is rejected here rather than inserting a duplicate key.
		if(consumerOrFriendInfo.cc != -1) {
			throw new IllegalArgumentException("Consumer info not a brand new one."); //$NON-NLS-1$
		}
		boolean friend = consumerOrFriendInfo instanceof OAuthFriendServerInfo;
		ConnectionWrapper cw = getConnectionWrapper();
		Connection con = cw.getConnection();
		PreparedStatement pstmt = null;
		boolean noError = false;
		try {
			pstmt = con.prepareStatement("INSERT INTO RAMSCHEMA.OAUTH_CONSUMER(CONSUMER_KEY, PENDING, FRIEND_URL, CONSUMER) VALUES(?, ?, ?, ?)"); //$NON-NLS-1$
			pstmt.setString(1, consumerOrFriendInfo.getConsumerKey());
			// Pending is stored as 1 or 0. RamOAuthConsumerInfo treats only 1 as pending.
			pstmt.setShort(2, consumerOrFriendInfo.pending ? (short)1 : (short)0);
			if(friend) {
				pstmt.setString(3, ((OAuthFriendServerInfo)consumerOrFriendInfo).getFriendURL());
			}else {
				// plain consumers store a placeholder friend URL derived from the key
				pstmt.setString(3, new StringBuilder("DUMMYFRIEND:").append(consumerOrFriendInfo.getConsumerKey()).toString()); //$NON-NLS-1$
			}
			// The consumer is stored as Java-serialized bytes and read back with deserialize, so
			// its class must stay serialization-compatible.
			pstmt.setBytes(4, serialize(consumerOrFriendInfo.consumer));
			pstmt.executeUpdate();
			noError = true;
			// The insert leaves CC unset. The local counter starts at 0, so the first update
			// matches only a row whose CC is 0.
			consumerOrFriendInfo.cc = 0;
			return consumerOrFriendInfo;
		}catch(SQLException sqle) {
			if(isDuplicateKeyError(sqle)) {
				try {
					if(friend) {
						// A duplicate on the primary-key index means the consumer key is taken.
						// For a friend server, a clash on any other index is reported as the
						// friend URL already being in use.
						if(!"RAMSCHEMA.OACONSUMER_PK".equals(DB_SPECIFIC_INFO.getIndexNameForDuplicateKeyError(sqle, this, con))) { //$NON-NLS-1$
							throw new EntryAlreadyExistsException(MessageFormat.format(CoreMessages.getString("exp_ramschemaAccess.oauthfriend_exists"), ((OAuthFriendServerInfo)consumerOrFriendInfo).getFriendURL())); //$NON-NLS-1$
						}
					}
					throw new EntryAlreadyExistsException(MessageFormat.format(CoreMessages.getString("exp_ramschemaAccess.oauthconsumer_exists"), consumerOrFriendInfo.getConsumerKey())); //$NON-NLS-1$
				}catch(SQLException sqle2) {
					throw new RepositoryException(sqle2);
				}
			}else {
				throw new RepositoryException(sqle);
			}
		}catch(IOException ioe) {
			throw new RepositoryException(ioe);
		}finally {
			closeConnectionWrapper(null, pstmt, noError);
		}
	}
	
	/**
	 * Serializes the given object with Java serialization.
	 */
	private byte[] serialize(Serializable s) throws IOException {
		// 1000 is only the starting buffer size; the stream grows as needed.
		ByteArrayOutputStream bos = new ByteArrayOutputStream(1000);
		ObjectOutputStream oos = new ObjectOutputStream(bos);
		oos.writeObject(s);
		oos.close();
		return bos.toByteArray();
	}
	
	
	@SuppressWarnings("unchecked")
	private <T extends Serializable> T deserialize(byte[] bytes) throws IOException, ClassNotFoundException {
		ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
		ObjectInputStream ois = new ObjectInputStream(bis);
		return (T)ois.readObject();
	}

	@Override
	public void deleteOAuthConsumer(String consumerKey) {
		ConnectionWrapper cw = getConnectionWrapper();
		Connection con = cw.getConnection();
		PreparedStatement pstmt = null;
		boolean noError = false;
		try {
			pstmt = con.prepareStatement("DELETE FROM RAMSCHEMA.OAUTH_CONSUMER WHERE CONSUMER_KEY = ?"); //$NON-NLS-1$
			pstmt.setString(1, consumerKey);
			pstmt.executeUpdate();
			noError = true;
		}catch(SQLException sqle) {
			throw new RepositoryException(sqle);
		}finally {
			closeConnectionWrapper(null, pstmt, noError);
		}
	}
	
	@Override
	public <CI extends OAuthConsumerInfoBase> CI updateOAuthConsumer(CI consumerOrFriendInfo) throws CollisionDetectedException {
		ConnectionWrapper cw = getConnectionWrapper();
		Connection con = cw.getConnection();
		PreparedStatement pstmt = null;
		boolean noError = false;
		boolean friend = consumerOrFriendInfo instanceof OAuthFriendServerInfo;
		try {
			// Optimistic locking: the row is changed only if its CC still equals the caller's
			// copy, and CC is bumped in the same statement. Zero rows updated means another writer
			// changed the row or it was deleted, which is reported as a collision.
			pstmt = con.prepareStatement("UPDATE RAMSCHEMA.OAUTH_CONSUMER SET CC = CC+1, FRIEND_URL = ?, CONSUMER = ? WHERE CONSUMER_KEY = ? AND CC = ?"); //$NON-NLS-1$
			pstmt.setString(3, consumerOrFriendInfo.getConsumerKey());
			if(friend) {
				pstmt.setString(1, ((OAuthFriendServerInfo)consumerOrFriendInfo).getFriendURL());
			}else {
				pstmt.setString(1, new StringBuilder("DUMMYFRIEND:").append(consumerOrFriendInfo.getConsumerKey()).toString()); //$NON-NLS-1$
			}
			pstmt.setBytes(2, serialize(consumerOrFriendInfo.consumer));
			pstmt.setInt(4, consumerOrFriendInfo.cc);
			int cnt = pstmt.executeUpdate();
			if(cnt != 1) {
				throw new CollisionDetectedException(MessageFormat.format(CoreMessages.getString("exp_ramschemaAccess.oauthconsumer_collide"), consumerOrFriendInfo.getConsumerKey())); //$NON-NLS-1$
			}
			noError = true;
			// Keeps the in-memory counter equal to the row's new CC so the same object can be
			// updated again without a spurious collision.
			consumerOrFriendInfo.cc++;
			return consumerOrFriendInfo;
		}catch(SQLException sqle) {
			if(isDuplicateKeyError(sqle)) {
				try {
					if(friend) {
						if(!"RAMSCHEMA.OACONSUMER_PK".equals(DB_SPECIFIC_INFO.getIndexNameForDuplicateKeyError(sqle, this, con))) { //$NON-NLS-1$
							throw new EntryAlreadyExistsException(MessageFormat.format(CoreMessages.getString("exp_ramschemaAccess.oauthfriend_exists"), ((OAuthFriendServerInfo)consumerOrFriendInfo).getFriendURL())); //$NON-NLS-1$
						}
					}
					throw new EntryAlreadyExistsException(MessageFormat.format(CoreMessages.getString("exp_ramschemaAccess.oauthconsumer_exists"), consumerOrFriendInfo.getConsumerKey())); //$NON-NLS-1$
				}catch(SQLException sqle2) {
					throw new RepositoryException(sqle2);
				}
			}else {
				throw new RepositoryException(sqle);
			}
		}catch(IOException ioe) {
			throw new RepositoryException(ioe);
		}finally {
			closeConnectionWrapper(null, pstmt, noError);
		}
	}

	private static class RamOAuthConsumerInfo extends OAuthConsumerInfo {
		protected RamOAuthConsumerInfo(int cc, short pending, OAuthConsumer consumer) {
			super(cc, consumer, pending == 1);
		}				
	}
	
	@Override
	public OAuthConsumerInfo getOAuthConsumer(String consumerKey) throws OAuthNotFoundException {
		ConnectionWrapper cw = getConnectionWrapper();
		Connection con = cw.getConnection();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			// Friend-server rows never match this filter, so looking up a friend's key reports not
			// found.
			pstmt = con.prepareStatement("SELECT CC, PENDING, CONSUMER FROM RAMSCHEMA.OAUTH_CONSUMER WHERE CONSUMER_KEY = ? AND FRIEND_URL LIKE 'DUMMYFRIEND:%'"); //$NON-NLS-1$
			pstmt.setString(1, consumerKey);
			rs = pstmt.executeQuery();
			// Only the first matching row is read.
			if(rs.next()) {
				return new RamOAuthConsumerInfo(rs.getInt(1), rs.getShort(2), deserialize(rs.getBytes(3)));
			}
			throw new OAuthNotFoundException(MessageFormat.format(CoreMessages.getString("exp_ramschemaAccess.oauthconsumer_not_found"), consumerKey)); //$NON-NLS-1$
		}catch(SQLException sqle) {
			throw new RepositoryException(sqle);		
		}catch(IOException ioe) {
			throw new RepositoryException(ioe);		
		}catch(ClassNotFoundException cnfe) {
			throw new RepositoryException(cnfe);
		}finally {
			closeConnectionWrapper(rs, pstmt, true);
		}
	}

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
			// Derby has no LEFT and takes the Oracle form.
			switch (DB_SUB_TYPE == RAMSchemaAccess.DbSubType.derby ? RAMSchemaAccess.DbType.oracle : DB_TYPE) {
			case db2:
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
			case sqlServer:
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
		case db2:
			sql = "DELETE FROM RAMSCHEMA.OAUTH_REQUESTER WHERE TIMESTAMPDIFF(CAST(? AS INT), CHAR(CURRENT TIMESTAMP - CREATED)) >= ?"; //$NON-NLS-1$
			if (DB_SUB_TYPE == RAMSchemaAccess.DbSubType.derby)
				sql = CLEAR_OAUTHREQ_BASE_SQL + "{fn TIMESTAMPDIFF(SQL_TSI_SECOND, CREATED, CURRENT_TIMESTAMP)} / CAST(? AS INT) >= ?"; //$NON-NLS-1$
			break;
		case oracle:
			sql = "DELETE FROM RAMSCHEMA.OAUTH_REQUESTER WHERE (LOCALTIMESTAMP - CREATED) >= NUMTODSINTERVAL(?, ?)"; //$NON-NLS-1$
			break;
		case sqlServer:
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
			case db2:
				stmt.setInt(1, getDB2TimeUnitSetting(unit));
				stmt.setInt(2, time);
				break;
			case oracle:
				stmt.setInt(1, time);
				stmt.setString(2, getOracleTimeUnitSetting(unit));
				break;
			case sqlServer:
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
			accessor = requestor.clone();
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
	/**
	 * Mediators are created on first use and kept on this instance for reuse. Every later call
	 * rebinds them to the connection wrapper of that call before running.
	 */
	private JDBCMediator getRoleEntitlementsMediator, getFullRoleMediator, getRoleMediator;

	@Override
	public RAMDataRoot getRole(final int roleId, final boolean includeUsers,
			final boolean includeUsergroups) throws IRepositoryAccess.RoleNotFoundException {
		JDBCMediator mediator = null;
		try {
			try {
				final ConnectionWrapper cw = getConnectionWrapper();
				DataObject parameters;
				// includeUsergroups takes precedence over includeUsers: the full query also
				// returns the users of the role, so includeUsers is not consulted when user groups
				// are requested.
				if (includeUsergroups) {
					if (getFullRoleMediator == null) {
						// Each UNION ALL branch fills one group of columns (user groups, users
						// through GROUPUSERROLE, the resource group) and pads every other column
						// with a typed NULL. This keeps all three branches at the same column
						// count and compatible types. The Oracle text uses NUMBER/VARCHAR2 casts
						// and no AS before table aliases, and aliases only the first branch. Any
						// column added to one branch or one dialect must be added to all six
						// SELECTs in the same position.
						getFullRoleMediator = JDBCMediatorFactory.soleInstance.createMediator(JDBCMetaData.getFullRoleQuery(),
								SDOPackage.eINSTANCE.getRAMDataRoot(),
								DB_TYPE != RAMSchemaAccess.DbType.oracle ?
								"SELECT REPOSITORYROLE.ID AS ROLE_ID, REPOSITORYROLE.NAME AS ROLE_NAME, REPOSITORYROLE.RESOURCEGROUPID AS ROLE_RESOURCEGROUPID, REPOSITORYROLE.TEST_DATA AS TEST_DATA, REPOSITORYROLE.ROLE_TYPE AS ROLE_TYPE, REPOSITORYROLE.DESCRIPTION AS ROLE_DESCRIPTION, REPOSITORYROLE.RR_RELATE_KIND AS RR_RELATE_KIND, REPOSITORYROLE.RR_ENTITLEMENT AS RR_ENTITLEMENT, USERGROUP_ROLE.USERGROUPID AS UGR_USERGROUPID, USERGROUP_ROLE.ROLEID AS UGR_ROLEID, USERGROUP.ID AS UG_ID, USERGROUP.NAME AS UG_NAME, USERGROUP.DESCRIPTION AS UG_DESCRIPTION, USERGROUP.TYPE AS TYPE, USERGROUP.BINDINGID AS BINDINGID, USERGROUP.RESOURCEGROUPID AS UG_RESOURCEGROUPID, USERGROUP.UG_COLLISION AS UG_COLLISION, CAST(NULL AS INTEGER) AS USERID_ID, CAST(NULL AS VARCHAR(1)) AS USERID_NAME, CAST(NULL AS VARCHAR(1)) AS EMAIL, CAST(NULL AS VARCHAR(1)) AS PHONE, CAST(NULL AS VARCHAR(1)) AS USERID_USERID, CAST(NULL AS INTEGER) AS EMAIL_FORMAT, CAST(NULL AS INTEGER) AS SUBSCRIPTION_FREQUENCY, CAST(NULL AS SMALLINT) AS UID_STATUS, CAST(NULL AS VARCHAR(1)) AS U_LOGINID, CAST(NULL AS INTEGER) AS GUR_USERID, CAST(NULL AS INTEGER) AS REPOSITORYROLEID, CAST(NULL AS INTEGER) AS RESGRP_ID, CAST(NULL AS VARCHAR(1)) AS RESGRP_NAME, CAST(NULL AS VARCHAR(1)) AS RESGRP_DESCRIPTION, CAST(NULL AS INTEGER) AS RESGRP_COMMUNITY_ASSETID FROM (RAMSCHEMA.REPOSITORYROLE AS REPOSITORYROLE LEFT OUTER JOIN RAMSCHEMA.USERGROUP_ROLE AS USERGROUP_ROLE ON REPOSITORYROLE.ID = USERGROUP_ROLE.ROLEID)  LEFT OUTER JOIN RAMSCHEMA.USERGROUP AS USERGROUP ON USERGROUP_ROLE.USERGROUPID = USERGROUP.ID WHERE REPOSITORYROLE.ID = ? UNION ALL SELECT REPOSITORYROLE.ID AS ROLE_ID, REPOSITORYROLE.NAME AS ROLE_NAME, REPOSITORYROLE.RESOURCEGROUPID AS ROLE_RESOURCEGROUPID, REPOSITORYROLE.TEST_DATA AS TEST_DATA, REPOSITORYROLE.ROLE_TYPE AS ROLE_TYPE, REPOSITORYROLE.DESCRIPTION AS ROLE_DESCRIPTION, REPOSITORYROLE.RR_RELATE_KIND AS RR_RELATE_KIND, REPOSITORYROLE.RR_ENTITLEMENT AS RR_ENTITLEMENT, CAST(NULL AS INTEGER) AS UGR_USERGROUPID, CAST(NULL AS INTEGER) AS UGR_ROLEID, CAST(NULL AS INTEGER) AS UG_ID, CAST(NULL AS VARCHAR(1)) AS UG_NAME, CAST(NULL AS VARCHAR(1)) AS UG_DESCRIPTION, CAST(NULL AS INTEGER) AS TYPE, CAST(NULL AS VARCHAR(1)) AS BINDINGID, CAST(NULL AS INTEGER)AS UG_RESOURCEGROUPID, CAST(NULL AS INTEGER) AS UG_COLLISION, USERID.ID AS USERID_ID, USERID.NAME AS USERID_NAME, USERID.EMAIL AS EMAIL, USERID.PHONE AS PHONE, USERID.USERID AS USERID_USERID, USERID.EMAIL_FORMAT AS EMAIL_FORMAT, USERID.SUBSCRIPTION_FREQUENCY AS SUBSCRIPTION_FREQUENCY, USERID.UID_STATUS AS UID_STATUS, USERID.U_LOGINID AS U_LOGINID, GROUPUSERROLE.USERID AS GUR_USERID, GROUPUSERROLE.REPOSITORYROLEID AS REPOSITORYROLEID, CAST(NULL AS INTEGER) AS RESGRP_ID, CAST(NULL AS VARCHAR(1)) AS RESGRP_NAME, CAST(NULL AS VARCHAR(1)) AS RESGRP_DESCRIPTION, CAST(NULL AS INTEGER) AS RESGRP_COMMUNITY_ASSETID FROM (RAMSCHEMA.REPOSITORYROLE AS REPOSITORYROLE LEFT OUTER JOIN RAMSCHEMA.GROUPUSERROLE AS GROUPUSERROLE ON REPOSITORYROLE.ID = GROUPUSERROLE.REPOSITORYROLEID) LEFT OUTER JOIN RAMSCHEMA.USERID AS USERID ON USERID.ID = GROUPUSERROLE.USERID WHERE REPOSITORYROLE.ID = ? UNION ALL SELECT REPOSITORYROLE.ID AS ROLE_ID, REPOSITORYROLE.NAME AS ROLE_NAME, REPOSITORYROLE.RESOURCEGROUPID AS ROLE_RESOURCEGROUPID, REPOSITORYROLE.TEST_DATA AS TEST_DATA, REPOSITORYROLE.ROLE_TYPE AS ROLE_TYPE, REPOSITORYROLE.DESCRIPTION AS ROLE_DESCRIPTION, REPOSITORYROLE.RR_RELATE_KIND AS RR_RELATE_KIND, REPOSITORYROLE.RR_ENTITLEMENT AS RR_ENTITLEMENT, CAST(NULL AS INTEGER) AS UGR_USERGROUPID, CAST(NULL AS INTEGER) AS UGR_ROLEID, CAST(NULL AS INTEGER) AS UG_ID, CAST(NULL AS VARCHAR(1)) AS UG_NAME, CAST(NULL AS VARCHAR(1)) AS UG_DESCRIPTION, CAST(NULL AS INTEGER) AS TYPE, CAST(NULL AS VARCHAR(1)) AS BINDINGID, CAST(NULL AS INTEGER)AS UG_RESOURCEGROUPID, CAST(NULL AS INTEGER) AS UG_COLLISION, CAST(NULL AS INTEGER) AS USERID_ID, CAST(NULL AS VARCHAR(1)) AS USERID_NAME, CAST(NULL AS VARCHAR(1)) AS EMAIL, CAST(NULL AS VARCHAR(1)) AS PHONE, CAST(NULL AS VARCHAR(1)) AS USERID_USERID, CAST(NULL AS INTEGER) AS EMAIL_FORMAT, CAST(NULL AS INTEGER) AS SUBSCRIPTION_FREQUENCY, CAST(NULL AS SMALLINT) AS UID_STATUS, CAST(NULL AS VARCHAR(1)) AS U_LOGINID, CAST(NULL AS INTEGER) AS GUR_USERID, CAST(NULL AS INTEGER) AS REPOSITORYROLEID, RESOURCEGROUP.ID AS RESGRP_ID, RESOURCEGROUP.NAME AS RESGRP_NAME, RESOURCEGROUP.DESCRIPTION AS RESGRP_DESCRIPTION, RESOURCEGROUP.COMMUNITY_ASSETID AS RESGRP_COMMUNITY_ASSETID FROM RAMSCHEMA.REPOSITORYROLE AS REPOSITORYROLE LEFT OUTER JOIN RAMSCHEMA.RESOURCEGROUP AS RESOURCEGROUP ON REPOSITORYROLE.RESOURCEGROUPID = RESOURCEGROUP.ID WHERE REPOSITORYROLE.ID = ?" :
								"SELECT ROLE.ID AS ROLE_ID, ROLE.NAME AS ROLE_NAME, ROLE.RESOURCEGROUPID AS ROLE_RESOURCEGROUPID, ROLE.TEST_DATA AS TEST_DATA, ROLE.ROLE_TYPE AS ROLE_TYPE, ROLE.DESCRIPTION AS ROLE_DESCRIPTION, ROLE.RR_RELATE_KIND AS RR_RELATE_KIND, ROLE.RR_ENTITLEMENT AS RR_ENTITLEMENT, UGR.USERGROUPID AS UGR_USERGROUPID, UGR.ROLEID AS UGR_ROLEID, UG.ID AS UG_ID, UG.NAME AS UG_NAME, UG.DESCRIPTION AS UG_DESCRIPTION, UG.TYPE AS TYPE, UG.BINDINGID AS BINDINGID, UG.RESOURCEGROUPID AS UG_RESOURCEGROUPID, UG.UG_COLLISION AS UG_COLLISION, CAST(NULL AS NUMBER(10,0)) AS USERID_ID, CAST(NULL AS VARCHAR2(1)) AS USERID_NAME, CAST(NULL AS VARCHAR2(1)) AS EMAIL, CAST(NULL AS VARCHAR2(1)) AS PHONE, CAST(NULL AS VARCHAR2(1)) AS USERID_USERID, CAST(NULL AS NUMBER(10,0)) AS EMAIL_FORMAT, CAST(NULL AS NUMBER(10,0)) AS SUBSCRIPTION_FREQUENCY, CAST(NULL AS NUMBER(5,0)) AS UID_STATUS, CAST(NULL AS VARCHAR2(1)) AS U_LOGINID, CAST(NULL AS NUMBER(10,0)) AS GUR_USERID, CAST(NULL AS NUMBER(10,0)) AS REPOSITORYROLEID, CAST(NULL AS NUMBER(10,0)) AS RESGRP_ID, CAST(NULL AS VARCHAR2(1)) AS RESGRP_NAME, CAST(NULL AS VARCHAR2(1)) AS RESGRP_DESCRIPTION, CAST(NULL AS NUMBER(10,0)) AS RESGRP_COMMUNITY_ASSETID FROM (RAMSCHEMA.REPOSITORYROLE ROLE LEFT OUTER JOIN RAMSCHEMA.USERGROUP_ROLE UGR ON ROLE.ID = UGR.ROLEID)  LEFT OUTER JOIN RAMSCHEMA.USERGROUP UG ON UGR.USERGROUPID = UG.ID WHERE ROLE.ID = ? UNION ALL SELECT ROLE.ID, ROLE.NAME, ROLE.RESOURCEGROUPID, ROLE.TEST_DATA, ROLE.ROLE_TYPE, ROLE.DESCRIPTION, ROLE.RR_RELATE_KIND, ROLE.RR_ENTITLEMENT, CAST(NULL AS NUMBER(10,0)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS VARCHAR2(1)), CAST(NULL AS VARCHAR2(1)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS VARCHAR2(1)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS NUMBER(10,0)), USR.ID, USR.NAME, USR.EMAIL, USR.PHONE, USR.USERID, USR.EMAIL_FORMAT, USR.SUBSCRIPTION_FREQUENCY, USR.UID_STATUS, USR.U_LOGINID, GUR.USERID, GUR.REPOSITORYROLEID, CAST(NULL AS NUMBER(10,0)), CAST(NULL AS VARCHAR2(1)), CAST(NULL AS VARCHAR2(1)), CAST(NULL AS NUMBER(10,0)) FROM (RAMSCHEMA.REPOSITORYROLE ROLE  LEFT OUTER JOIN RAMSCHEMA.GROUPUSERROLE GUR ON ROLE.ID = GUR.REPOSITORYROLEID) LEFT OUTER JOIN RAMSCHEMA.USERID USR ON USR.ID = GUR.USERID WHERE ROLE.ID = ? UNION ALL SELECT ROLE.ID, ROLE.NAME, ROLE.RESOURCEGROUPID, ROLE.TEST_DATA, ROLE.ROLE_TYPE, ROLE.DESCRIPTION, ROLE.RR_RELATE_KIND, ROLE.RR_ENTITLEMENT, CAST(NULL AS NUMBER(10,0)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS VARCHAR2(1)), CAST(NULL AS VARCHAR2(1)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS VARCHAR2(1)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS VARCHAR2(1)), CAST(NULL AS VARCHAR2(1)), CAST(NULL AS VARCHAR2(1)), CAST(NULL AS VARCHAR2(1)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS NUMBER(5,0)), CAST(NULL AS VARCHAR2(1)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS NUMBER(10,0)), RGRP.ID, RGRP.NAME, RGRP.DESCRIPTION, RGRP.COMMUNITY_ASSETID FROM RAMSCHEMA.REPOSITORYROLE ROLE LEFT OUTER JOIN RAMSCHEMA.RESOURCEGROUP RGRP ON ROLE.RESOURCEGROUPID = RGRP.ID WHERE ROLE.ID = ?",
								cw);
					} else {
						// The cached mediator still holds the wrapper from its previous use, so it
						// is pointed at this call's connection before the graph is fetched.
						getFullRoleMediator.setConnectionWrapper(cw);
					}
					mediator = getFullRoleMediator;
					parameters = mediator.getParameterDataObject();
					// The full-role query is a UNION ALL of three SELECTs, each ending in its own
					// "REPOSITORYROLE.ID = ?" (or "ROLE.ID = ?"), so the same role id must be set
					// at positions 0, 1 and 2. Dropping a SELECT or adding one means changing
					// these setInt calls too.
					parameters.setInt(0, roleId);
					parameters.setInt(1, roleId);
					parameters.setInt(2, roleId);
				} else if (includeUsers) {
					if (getRoleEntitlementsMediator == null) {
						getRoleEntitlementsMediator = JDBCMediatorFactory.soleInstance.createMediator(JDBCMetaData.getEntitlementsForRoleQuery(),
								SDOPackage.eINSTANCE.getRAMDataRoot(), cw);
					} else {
						getRoleEntitlementsMediator.setConnectionWrapper(cw);
					}
					mediator = getRoleEntitlementsMediator;
					parameters = mediator.getParameterDataObject();
					parameters.setInt("ROLE_ID", roleId); //$NON-NLS-1$
				} else {
					if (getRoleMediator == null) {
						getRoleMediator = JDBCMediatorFactory.soleInstance.createMediator(JDBCMetaData.getRoleQuery(),
								SDOPackage.eINSTANCE.getRAMDataRoot(), cw);
					} else {
						getRoleMediator.setConnectionWrapper(cw);
					}
					mediator = getRoleMediator;
					parameters = mediator.getParameterDataObject();
					parameters.setInt("ROLE_ID", roleId); //$NON-NLS-1$
				}
				RAMDataRoot dataRoot = (RAMDataRoot) mediator.getGraph(parameters);
				// A role id that matches no REPOSITORYROLE row yields an empty graph rather than
				// null, and that case is reported as RoleNotFoundException.
				if (dataRoot.getRepositoryRoles().isEmpty()) {
					throw new IRepositoryAccess.RoleNotFoundException(MessageFormat.format(CoreMessages
							.getString("exp_ramschemaAccess.role_not_found"), new Integer( //$NON-NLS-1$
							roleId)));
				}
				return dataRoot;
			} catch (InvalidMetadataException e) {
				throw new IRepositoryAccess.RepositoryException(e);
			} catch (MediatorException e) {
				throwRepositoryException(e);
			}
			// Reached only if throwRepositoryException returns without throwing.
			return null;
		} finally {
			// Runs on success, on not-found and on error alike. mediator is still null here if
			// getConnectionWrapper failed.
			closeMediator(mediator, true, true);
		}
	}

	/**
	 * Returns an iterator over every asset. The caller owns the open statement and result set and
	 * must close the iterator.
	 */
	@Override
	public ClosableIterator<IRepositoryAccess.AssetQueryResult> getArtifactIndexingQueryIterator() {
		ConnectionWrapper cw = getConnectionWrapper();
		PreparedStatement ps = null;
		ResultSet rs = null;
		// Becomes true once the result set and statement belong to the returned iterator. From
		// then on the caller must close the iterator, and the finally block must not close them.
		boolean passedToIterator = false;
		try {
			// The result set is held over commits because the returned iterator reads it after
			// this method returns, possibly across later transactions. Rows come in
			// LAST_ARTIFACTS_DIRTY order.
			ps = cw.getConnection().prepareStatement("SELECT ASSET.ID, ASSET.STATEID, ASSET.LAST_MODIFIED, ASSET.LAST_DIRTY, ASSET.LAST_ARTIFACTS_DIRTY, ASSET.EXTERNALID, ASSET.VERSION, ASSET.PENDING_STATUS, ASSET.ROW_VERSION FROM RAMSCHEMA.ASSET ASSET ORDER BY ASSET.LAST_ARTIFACTS_DIRTY", ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT); //$NON-NLS-1$
			rs = ps.executeQuery();
			passedToIterator = true;
			return new BaseRAMSchemaAccess.AssetIterator(rs, ps);
		} catch (SQLException e) {
			throw new IRepositoryAccess.RepositoryException(e);
		} finally {
			// Closes the statement and result set only on the failure path, before ownership has
			// passed to the iterator.
			if (!passedToIterator) {
				closeConnectionWrapper(rs, ps, true);
			}
		}
	}

	/**
	 * Either bound may be null. The null one is left out of the WHERE clause, and the bounds that
	 * are given are inclusive.
	 */
	@Override
	public ClosableIterator<IRepositoryAccess.AssetQueryResult> getArtifactIndexingQueryIterator(Timestamp after, Timestamp before) {
		// With no bounds at all, this delegates to getIndexingQueryIterator instead of running an
		// unbounded query here.
		if (after == null && before == null) {
			return getIndexingQueryIterator();
		}
		ConnectionWrapper cw = getConnectionWrapper();
		PreparedStatement ps = null;
		ResultSet rs = null;
		boolean passedToIterator = false;
		try {
			if (after == null) {
				// Only an upper bound is given. The bound is inclusive, so an asset dirtied
				// exactly at "before" is returned.
				ps = cw.getConnection().prepareStatement("SELECT ASSET.ID, ASSET.STATEID, ASSET.LAST_MODIFIED, ASSET.LAST_DIRTY, ASSET.LAST_ARTIFACTS_DIRTY, ASSET.EXTERNALID, ASSET.VERSION, ASSET.PENDING_STATUS, ASSET.ROW_VERSION FROM RAMSCHEMA.ASSET ASSET  WHERE ASSET.LAST_ARTIFACTS_DIRTY <= ? ORDER BY ASSET.LAST_ARTIFACTS_DIRTY", ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT); //$NON-NLS-1$
				ps.setTimestamp(1, before);
			} else if (before == null) {
				ps = cw.getConnection().prepareStatement("SELECT ASSET.ID, ASSET.STATEID, ASSET.LAST_MODIFIED, ASSET.LAST_DIRTY, ASSET.LAST_ARTIFACTS_DIRTY, ASSET.EXTERNALID, ASSET.VERSION, ASSET.PENDING_STATUS, ASSET.ROW_VERSION FROM RAMSCHEMA.ASSET ASSET  WHERE ASSET.LAST_ARTIFACTS_DIRTY >= ? ORDER BY ASSET.LAST_ARTIFACTS_DIRTY", ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT); //$NON-NLS-1$ 
				ps.setTimestamp(1, after);
			} else {
				// BETWEEN includes both ends. If after is later than before, no rows match and the
				// iterator is empty.
				ps = cw.getConnection().prepareStatement("SELECT ASSET.ID, ASSET.STATEID, ASSET.LAST_MODIFIED, ASSET.LAST_DIRTY, ASSET.LAST_ARTIFACTS_DIRTY, ASSET.EXTERNALID, ASSET.VERSION, ASSET.PENDING_STATUS, ASSET.ROW_VERSION FROM RAMSCHEMA.ASSET ASSET  WHERE ASSET.LAST_ARTIFACTS_DIRTY BETWEEN ? AND ? ORDER BY ASSET.LAST_ARTIFACTS_DIRTY", ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT); //$NON-NLS-1$
				ps.setTimestamp(1, after);
				ps.setTimestamp(2, before);
			}
			rs = ps.executeQuery();
			passedToIterator = true;
			return new BaseRAMSchemaAccess.AssetIterator(rs, ps);
		} catch (SQLException e) {
			throw new IRepositoryAccess.RepositoryException(e);
		} finally {
			if (!passedToIterator) {
				closeConnectionWrapper(rs, ps, true);
			}
		}

	}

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

    /**
     * A job row is found by category, database subcategory and number. completeJob deletes the row
     * only while JQ_COLLISION still equals the in-memory collision count.
     */
    class RepoJob extends IRepositoryAccess.Job
    {

		private int collisionCount;
		private boolean stale;

		private RepoJob(String category, String subcategory) {
			super(category, toBeanSubcategory(subcategory));
			this.stale = false;
		}

		/**
		 * Only calls to instantiate from db values.
		 */
		private RepoJob(String category, String subcategory, long jobNumber, int collisionCount, String server,
				String shortData, boolean active, boolean dismissed, Timestamp runAfter) {
			// An inactive job always gets a null server. An active job with no server recorded
			// gets the "<serverND>" placeholder.
			super(category, toBeanSubcategory(subcategory), jobNumber, active ? server == null ? "<serverND>"
					: server : null, shortData, runAfter);
			this.collisionCount = collisionCount;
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
			return collisionCount;
		}

		private void setCollisionCount(int collisionCount) {
			this.collisionCount = collisionCount;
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
					int storedCollisionCount = rset.getInt(1);
					// A collision count that differs from the one loaded means the row has changed
					// since this job was read.
					if (storedCollisionCount != getCollisionCount()) {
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
                            if (DB_SUB_TYPE == RAMSchemaAccess.DbSubType.derby)
                                sql = QUEUE_NEW_JOB_RUNAFTER_BASE_SQL + getDerbyDateAddClause(runAfter.getTimeUnit(), "CURRENT_TIMESTAMP") + ")"; //$NON-NLS-1$ //$NON-NLS-2$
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
                            if (DB_SUB_TYPE == RAMSchemaAccess.DbSubType.derby)
                                sql = QUEUE_NEW_SINGLETON_JOB_RUNAFTER_BASE_SQL + getDerbyDateAddClause(runAfter.getTimeUnit(), "CURRENT_TIMESTAMP") + ")"; //$NON-NLS-1$ //$NON-NLS-2$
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

        protected void refreshTo(int collisionCount, String server, String shortData, boolean active, Timestamp runAfter)
        {
            // The server is shown only for an active job. An active job with no stored server
            // shows "<serverND>", and an inactive one always shows null.
            super.refreshTo(active ? ((server == null) ? "<serverND>" : server) : null, shortData, runAfter);
            this.collisionCount = collisionCount;
            // The values were just read from the row, so the job is no longer stale.
            this.stale = false;
        }

        protected void replaceJob(RepoJob job)
        {
            super.replaceJob(job);
            this.collisionCount = job.collisionCount;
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

    /**
     * Binds parameter 1 to the new collision count and numbers every later marker in the order its
     * clause is appended. The four WHERE markers always come last, after every SET marker.
     */
    void update(final Connection conn, UpdateFlag flag, JobTime runAfter)
        throws SQLException, JobCollisionDetectedException, JobNotFoundException {
      /*
       * Select the appropriate query based on the flag indicating the type of update
       */
      Timestamp runAt = null;
      // An "at" unit is an absolute time. It moves into runAt and runAfter is cleared, so the
      // branches below treat it as a fixed timestamp rather than an offset.
      if (runAfter != null) {
        if (runAfter.getTimeUnit() == JobTimeUnit.at) {
          runAt = runAfter.getTimestamp();
          runAfter = null;
        }
      }
      StringBuilder sb = new StringBuilder(
          "UPDATE RAMSCHEMA.JOB_QUEUE SET JQ_COLLISION = ?");
      int nxtParm = 2;
      int sdParm = -1;
      if (isShortDataSet()) {
        sb.append(", JQ_SHORT = ? ");
        sdParm = nxtParm++;
      }
      int serverParm = -1;
      int runAfterParm = -1;
      int runAfterOracleUnitParm = -1;
      int runAtParm = -1;
      switch (flag) {
        case start:
          sb
              .append(DB_TYPE != DbType.oracle ? ", JQ_SERVER = ?, JQ_PROGRESS = CURRENT_TIMESTAMP"
                  : ", JQ_SERVER = ?, JQ_PROGRESS = LOCALTIMESTAMP");
          serverParm = nxtParm++;
          break;
        case stop:
          if (runAt != null) {
            sb.append(", JQ_RUN_AFTER = ? ");
            runAtParm = nxtParm++;
          }
          sb.append(", JQ_SERVER = NULL, JQ_PROGRESS = NULL");
          break;
        case queue: 
          if (runAt != null) {
            sb.append(", JQ_SERVER = NULL, JQ_PROGRESS = NULL, JQ_RUN_AFTER = ?");
            runAtParm = nxtParm++;
          } else {
            if (runAfter == null) {
              switch (DB_TYPE) {
                case db2:
                case sqlServer:                    
                  sb.append(", JQ_SERVER = NULL, JQ_PROGRESS = NULL, JQ_RUN_AFTER = CURRENT_TIMESTAMP");
                  break;
                case oracle:
                  sb.append(", JQ_SERVER = NULL, JQ_PROGRESS = NULL, JQ_RUN_AFTER = LOCALTIMESTAMP");
                  break;
              }
            } else {
              sb.append(", JQ_SERVER = NULL, JQ_PROGRESS = NULL, JQ_RUN_AFTER = ");
              switch (DB_TYPE) {
                case db2:
                  sb.append(DB_SUB_TYPE == RAMSchemaAccess.DbSubType.derby ? getDerbyDateAddClause(runAfter.getTimeUnit(), "CURRENT_TIMESTAMP") //$NON-NLS-1$
                      : DATEADD_DB2_CLAUSES_SQL.get(runAfter.getTimeUnit()));
                runAfterParm = nxtParm++;
                  break;
                case sqlServer:                    
                  sb.append(DATEADD_SQLSERVER_CLAUSES_SQL.get(runAfter.getTimeUnit()));
                  runAfterParm = nxtParm++;
                  break;
                case oracle:
                  sb.append(DATEADD_ORACLE_CLAUSES_SQL.get(runAfter.getTimeUnit()));
                  // Months and years are worked out here from repository time, and bound as a
                  // single timestamp marker. The Oracle clause for those units must therefore hold
                  // exactly one marker. Other units bind an amount marker and then a unit-name
                  // marker.
                  int field = -1;
                  switch (runAfter.getTimeUnit()) {
                    // Falls through on purpose. Months sets MONTH, and years keeps it or defaults
                    // to YEAR. Example: 2 months from 31 Jan goes through Calendar.add, giving the
                    // end of March, not a plain day count.
                    case months:
                      field = Calendar.MONTH;
                    case years:
                      field = field == -1 ? Calendar.YEAR : field;
                      Calendar cal = GregorianCalendar.getInstance();
                      runAt = getCurrentRepositoryTime();
                      cal.setTimeInMillis(runAt.getTime());
                      cal.add(field, runAfter.getTime());
                      runAt = new Timestamp(cal.getTimeInMillis());
                      runAtParm = nxtParm++;
                      // Cleared so that no later step binds the relative amount for this case.
                      runAfter = null;
                      break;
                    default:
                      runAfterParm = nxtParm++;
                      runAfterOracleUnitParm = nxtParm++;
                  }
                  break;
              }
            }
          }
          break;
        case update:
          // A plain update stamps progress only when this server is running the job.
          if (isActiveByMe()) {
            sb
                .append(DB_TYPE != DbType.oracle ? ", JQ_PROGRESS = CURRENT_TIMESTAMP"
                    : ", JQ_PROGRESS = LOCALTIMESTAMP");
          }
          if (runAt != null) {
            sb.append(", JQ_RUN_AFTER = ? ");
            runAtParm = nxtParm++;
          }
          break;
      }

      /*
       * With the appropriate query built up, now set up the PreparedStatement. All updates include
       * jq_collision in the WHERE clause, as Jobs are OCC controlled.
       */
      sb.append(" WHERE JQ_CATEGORY = ? AND JQ_SUBCATEGORY = ? AND JQ_NUMBER = ? AND JQ_COLLISION = ?");
      PreparedStatement stmt = null;
      try {
        stmt = conn.prepareStatement(sb.toString());
        int oldcc = getCollisionCount();
        int newcc = oldcc + 1;
        stmt.setInt(1, newcc);

        /*
         * If this update is only inc'ing the collision count and there's no active involved, don't
         * save the update
         */
        boolean anyChanges = (flag != UpdateFlag.update || isActiveByMe());
        if (sdParm != -1) {
          if (UtilitiesCommon.isEmptyString(getShortData())) {
            stmt.setNull(sdParm, Types.VARCHAR);
          } else {
            stmt.setString(sdParm, getShortData());
          }
          anyChanges = true;
        }
        if (runAtParm != -1) {
          stmt.setTimestamp(runAtParm, runAt);
          anyChanges = true;
        }
        if (runAfterParm != -1) {
          stmt.setInt(runAfterParm, runAfter.getTime());
          anyChanges = true;
        }
        if (runAfterOracleUnitParm != -1) {
          stmt.setString(runAfterOracleUnitParm, getOracleTimeUnitSetting(runAfter.getTimeUnit()));
          anyChanges = true;
        }
        if (serverParm != -1) {
          // A null server or the "<serverND>" value is stored as NULL.
          if ((getServer() != null && !"<serverND>".equals(getServer()))) {
            stmt.setString(serverParm, getServer());
          } else {
            stmt.setNull(serverParm, Types.VARCHAR);
          }
          anyChanges = true;
        }
        if (anyChanges) {
          // nxtParm now points just past the last SET marker, so the WHERE values fill the
          // trailing markers in order.
          stmt.setString(nxtParm++, getCategory());
          stmt.setString(nxtParm++, toDBSubcategory(getSubcategory(), false));
          stmt.setLong(nxtParm++, getNumber());
          stmt.setInt(nxtParm, oldcc);
          // Zero rows means the row is gone or its collision count moved on. handleCollision
          // always throws, so the new count is kept only after a successful write.
          if (stmt.executeUpdate() == 0) {
            handleCollision();
          }
          setCollisionCount(oldcc + 1);
        }
        // Runs even when the row update was skipped, so pending long data is still written.
        updateLongData(conn);
      }
      finally {
        closeAll(null, stmt, null, true);
      }
    }

    /**
     * Runs only when long data was set. With a writer, the CLOB is streamed into the row. Without
     * one, the column is set to NULL. A missing row is only logged.
     */
    private void updateLongData(Connection conn) throws SQLException {
      if (isLongDataSet()) {
        PreparedStatement stmt = null;
        ResultSet rset = null;
        ParallelWriterReader.WriterRunnable ldwrtr = this.getLongDataWriter();
        // Oracle can write a CLOB only through an existing locator, so a NULL column is first set
        // to an empty CLOB.
        if (ldwrtr != null && DB_TYPE == DbType.oracle) {
          stmt = conn
              .prepareStatement("UPDATE RAMSCHEMA.JOB_QUEUE SET JQ_LONGDATA = EMPTY_CLOB() WHERE JQ_CATEGORY = ? AND JQ_SUBCATEGORY = ? AND JQ_NUMBER = ? AND JQ_LONGDATA IS NULL");
          try {
            stmt.setString(1, getCategory());
            stmt.setString(2, toDBSubcategory(getSubcategory(), false));
            stmt.setLong(3, getNumber());
            stmt.executeUpdate();
          }
          finally {
            closeAll(null, stmt, null, true);
            stmt = null;
          }
        }
        try {
          // Oracle needs FOR UPDATE to lock the row for the updatable cursor. The other databases
          // use the plain select.
          stmt = conn.prepareStatement(DB_TYPE == DbType.oracle ? "SELECT JQ_LONGDATA FROM RAMSCHEMA.JOB_QUEUE WHERE JQ_CATEGORY = ? AND JQ_SUBCATEGORY = ? AND JQ_NUMBER = ? FOR UPDATE"
              : "SELECT JQ_LONGDATA FROM RAMSCHEMA.JOB_QUEUE WHERE JQ_CATEGORY = ? AND JQ_SUBCATEGORY = ? AND JQ_NUMBER = ?",
              ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE, ResultSet.HOLD_CURSORS_OVER_COMMIT);
          stmt.setString(1, getCategory());
          stmt.setString(2, toDBSubcategory(getSubcategory(), false));
          stmt.setLong(3, getNumber());
          rset = stmt.executeQuery();
          if (ldwrtr != null) {
            writeClob(rset, false, 1, ldwrtr);
          }
          else {
            if (rset.next()) {
              rset.updateNull(1);
              rset.updateRow();
            }
            else {
              LOGGER.warn("Couldn't find long data row for (" + getCategory() + ", "
                  + getSubcategory() + ", " + getNumber() + ")");
            }
          }
        }
        finally {
          closeAll(rset, stmt, null, true);
        }
      }
    }

    /**
     * Always throws. A row that still exists means another party changed it, and a missing row
     * means it was deleted.
     */
    protected void handleCollision() throws JobCollisionDetectedException, JobNotFoundException {
      if (exists()) {
        throw new JobCollisionDetectedException(MessageFormat.format(
            "Collision detected on Job. Job cc={0} and database cc={1} for job ({2}, {3}, {4})",
            getCollisionCount(), collisionCount, getCategory(), getSubcategory(), getNumber()));
      }
      else {
        throw new JobNotFoundException(MessageFormat.format("Job ({0}, {1}, {2}) not found.",
            getCategory(), getSubcategory(), getNumber()));
      }
    }

    /**
     * Uses its own connection wrapper rather than the caller's connection. SQL errors are rethrown
     * as RepositoryException.
     */
    protected boolean exists() {
      ConnectionWrapper cw = getConnectionWrapper();
      PreparedStatement pstmt = null;
      ResultSet rset = null;
      try {
        pstmt = cw.getConnection().prepareStatement(
            "SELECT 1 FROM RAMSCHEMA.JOB_QUEUE WHERE JQ_CATEGORY = ? AND JQ_SUBCATEGORY = ? AND JQ_NUMBER = ?",
            ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT);
        pstmt.setString(1, getCategory());
        pstmt.setString(2, toDBSubcategory(getSubcategory(), false));
        pstmt.setLong(3, getNumber());
        rset = pstmt.executeQuery();
        return rset.next();
      }
      catch (SQLException e) {
        throw new RepositoryException(e);
      }
      finally {
        closeConnectionWrapper(rset, pstmt, true);
      }
    }

	}

    enum UpdateFlag {
    update, queue, start, stop;}

  /**
   * Reads the enrollment flags from columns 9 to 12. Any non-zero value marks that enrollment
   * type.
   */
  protected class UserEnrolledFeedResultIterator extends MetricsIterator<UserEnrolledFeedResult> {

    public UserEnrolledFeedResultIterator(final ResultSet resultSet, final Statement statement) {
      super(resultSet, statement);
    }

    private class UserEnrolledFeedResultOracle extends MetricsQueryResultOracle<UserEnrolledFeedResult> implements
        UserEnrolledFeedResult {

      /**
       * One set is reused for every row and cleared when a new row is read. A caller that keeps it
       * will see the contents of later rows.
       */
      private Set<EnrollType> enrolledTypes = (EnumSet.noneOf(EnrollType.class));

      @Override
      protected void extendProcessNewRow() {
        enrolledTypes.clear();
        try {
          if (resultSet.getInt(SUBSCRIBER_NDX) != 0) {
            enrolledTypes.add(EnrollType.subscriber);
          }
          if (resultSet.getInt(OWNER_NDX) != 0) {
            enrolledTypes.add(EnrollType.owner);
          }
          if (resultSet.getInt(COLLABORATOR_NDX) != 0) {
            enrolledTypes.add(EnrollType.collaborator);
          }
          if (resultSet.getInt(REVIEWER_NDX) != 0) {
            enrolledTypes.add(EnrollType.reviewer);
          }

        }
        catch (SQLException e) {
          processSQLException(e);
        }
      }

      public Set<EnrollType> getEnrolledTypes() {
        return enrolledTypes;
      }
    }

    private class UserEnrolledFeedResultRegular extends MetricsQueryResultRegular<UserEnrolledFeedResult> implements
        UserEnrolledFeedResult {

      private Set<EnrollType> enrolledTypes = (EnumSet.noneOf(EnrollType.class));

      @Override
      protected void processNewRow() {
        super.processNewRow();
        // Rows from this query never describe an asset.
        wasAssetQuery = false;
        enrolledTypes.clear();
        try {
          if (resultSet.getInt(SUBSCRIBER_NDX) != 0) {
            enrolledTypes.add(EnrollType.subscriber);
          }
          if (resultSet.getInt(OWNER_NDX) != 0) {
            enrolledTypes.add(EnrollType.owner);
          }
          if (resultSet.getInt(COLLABORATOR_NDX) != 0) {
            enrolledTypes.add(EnrollType.collaborator);
          }
          if (resultSet.getInt(REVIEWER_NDX) != 0) {
            enrolledTypes.add(EnrollType.reviewer);
          }

        }
        catch (SQLException e) {
          processSQLException(e);
        }
      }

      public Set<EnrollType> getEnrolledTypes() {
        return enrolledTypes;
      }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected AbstractMetricsQueryResult<UserEnrolledFeedResult> createQueryResult() {
      // Oracle rows go through the extendProcessNewRow hook, and other databases override
      // processNewRow.
      switch (DB_TYPE) {
        case oracle:
          return new UserEnrolledFeedResultOracle();
        default:
          return new UserEnrolledFeedResultRegular();
      }
    }

    /**
     * JDBC column indexes start at 1.
     */
    private static final int SUBSCRIBER_NDX = 9;
    private static final int OWNER_NDX = 10;
    private static final int COLLABORATOR_NDX = 11;
    private static final int REVIEWER_NDX = 12;
  }

}
