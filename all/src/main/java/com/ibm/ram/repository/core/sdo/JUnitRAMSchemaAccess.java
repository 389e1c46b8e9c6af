/*
 * Static test-support facade that reaches package-level fields and methods of RAMSchemaAccess and
 * related classes, so tests can drive them through a single class. initSession binds the current
 * thread to a session handler, notification context and cache, all under the "JUNIT" war id.
 * resetSession undoes that in reverse order, so each test must pair the two calls. Other helpers
 * install collision hooks on a repository instance. They also run direct JDBC updates and queries
 * on RAMSCHEMA tables to reset libraries and jobs or make jobs look stale. Each SQL helper opens
 * its own connection and hands it to closeAll along with a commit flag.
 */
package com.ibm.ram.repository.core.sdo;

import com.ibm.ram.cache.Cache;
import com.ibm.ram.cache.NotificationManager;
import com.ibm.ram.common.data.RelationshipInfo;
import com.ibm.ram.common.data.RelationshipRange;
import com.ibm.ram.common.util.ManifestBuilder;
import com.ibm.ram.common.util.RelationSource;
import com.ibm.ram.common.util.RelationTarget;
import com.ibm.ram.internal.common.util.RelationshipRangeUtility;
import com.ibm.ram.internal.jaxb.Lifecycle;
import com.ibm.ram.repository.core.AssetRelationshipManager;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.RepositorySessionHandler;
import com.ibm.ram.repository.sdo.Asset_sdo;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.storage.JUnitPersistenceTest;
import com.ibm.ram.repository.storage.PersistAssetDescriptor;
import com.ibm.websphere.sdo.mediator.JDBCMediator;
import com.ibm.websphere.sdo.mediator.jdbc.ConnectionWrapper;
import com.ibm.websphere.sdo.mediator.jdbc.exception.InvalidMetadataException;

import java.io.IOException;
import java.net.URI;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.ResourceSet;

/**
 * This class exists so that test cases can use a single class to access APIs of RAMSchemaAccess.
 * 
 */
public class JUnitRAMSchemaAccess {

    /**
     * War id used as the session handler key, the notification context and the cache registration
     * name.
     */
    private static final String JUNIT_WARID = "JUNIT";

    /**
     * Sets L_MODIFIED to 0 on the row of the given library whose L_ITEMTYPE is 0.
     */
    private static final String RESET_LIBRARY_MAIN_SQL =
        "UPDATE RAMSCHEMA.LIBRARY SET L_MODIFIED = 0 WHERE L_DBID = ? AND L_ITEMTYPE = 0";

    private static final String CLEAR_JOBS_SQL = "DELETE FROM RAMSCHEMA.JOB_QUEUE WHERE JQ_CATEGORY = ?";

    /**
     * Rewrites a job's progress timestamp, selecting the row by category, subcategory and number.
     */
    private static final String MARK_STALE_JOB_SQL =
        "UPDATE RAMSCHEMA.JOB_QUEUE SET JQ_PROGRESS = ? WHERE JQ_CATEGORY = ? AND JQ_SUBCATEGORY = ? AND JQ_NUMBER = ?";

    /**
     * Looks the job up by category and number only, without using the subcategory.
     */
    private static final String GET_JOB_PROGRESS_SQL =
        "SELECT JQ_PROGRESS FROM RAMSCHEMA.JOB_QUEUE WHERE JQ_CATEGORY = ? AND JQ_NUMBER = ?";

    /**
     * Private so that only the static helpers are used.
     */
    private JUnitRAMSchemaAccess() {
    }

    /**
     * Initializes the session for JUnit. You must call resetSession at the end of the test
     * 
     * @return true if this started the session or created the cache
     */
    public static boolean initSession() {
        // Becomes true if this call started a JUNIT session or registered a new cache.
        boolean initialized = false;
        RepositorySessionHandler handler = RepositorySessionHandler.getRepositorySessionHandler();
        // A handler already bound to JUNIT is reused; otherwise one is obtained for JUNIT, started
        // on this thread and given a notification context.
        if (handler == null || !JUNIT_WARID.equals(handler.getWarId())) {
            handler = RepositorySessionHandler.getRepositorySessionHandler(JUNIT_WARID);
            initialized = true;
            handler.startForThread();
            NotificationManager.getManager().initializeForContext(JUNIT_WARID);
        }
        Cache junitCache = handler.getCache();
        // A cache is created only if the handler has none; if one was registered under JUNIT in
        // the meantime, the exception is ignored and that registration does not count as
        // initializing.
        if (junitCache == null) {
            junitCache = new Cache();
            try {
                Cache.setCache(JUNIT_WARID, junitCache);
                initialized = true;
            } catch (Cache.CacheAlreadyExistsException e) {
            }

        }
        return initialized;
    }

    public static void resetSession() {
        // Releases notifications, drops the JUNIT cache and ends the thread's current handler,
        // which is expected to be the one initSession started.
        NotificationManager.getManager().releaseForContext();
        Cache.removeCache(JUNIT_WARID);
        RepositorySessionHandler.getRepositorySessionHandler().endForThread();
    }

    public static void setTestOnRelease(RAMSchemaAccess repo) {
        repo.testRelease = true;
    }

    public static ConnectionWrapper getConnectionWrapper(RAMSchemaAccess repo) {
        return repo.connectionWrapper;
    }

    public static RAMDataRoot getRoot(EObject eo, RAMSchemaAccess rs) {
        return rs.getRAMDataRoot(eo);
    }

    public static JDBCMediator getAssetRootMediator(RAMSchemaAccess rs) throws InvalidMetadataException {
        ConnectionWrapper cw = rs.getConnectionWrapper();
        return rs.getAssetForExternalIDMediator(cw);
    }

    public static Connection createJDBCConnection() {
        return RAMSchemaAccess.createJDBCConnection("RAM_Con");
    }

    public static void closeConnection(boolean commit, RAMSchemaAccess rs) {
        rs.closeConnectionWrapper(commit);
    }

    public static void closeAll(ResultSet rs, Statement s, Connection c, boolean commit) {
        RAMSchemaAccess.closeAll(rs, s, c, commit);
    }

    /**
     * Installs four Runnable hooks and a crash flag on the given repository; resetCollisionSteps
     * clears all five so later tests run without them.
     */
    public static void setCollisionSteps(RAMSchemaAccess rs, Runnable step1Param, Runnable step2Param, Runnable step3Param, Runnable step4Param,
        boolean simulateCrash) {
        rs.step1 = step1Param;
        rs.step2 = step2Param;
        rs.step3 = step3Param;
        rs.step4 = step4Param;
        rs.simulateCrash = simulateCrash;
    }

    public static void resetCollisionSteps(RAMSchemaAccess rs) {
        rs.step4 = null;
        rs.step3 = null;
        rs.step2 = null;
        rs.step1 = null;
        rs.simulateCrash = false;
    }

    public static PersistAssetDescriptor.JUnitPersistAssetTester getCrashedPADTester(RAMSchemaAccess rs) {
        return JUnitPersistenceTest.getPADTester(rs.crashedPad);
    }

    public static ResourceSet getClassificationResourceSet(RAMSchemaAccess rs) {
        return rs.getClassificationResourceSet();
    }

    public static RAMSchemaAccess.DbType getDatabaseType() {
        return RAMSchemaAccess.getDBType();
    }

    public static void resetDatabaseType() {
        RAMSchemaAccess.resetDBType();
    }

    public static void resetCaches() {
        // Uses the handler bound to the current thread, so a session must already be started, for
        // example by initSession.
        RepositorySessionHandler.getRepositorySessionHandler().getCache().invalidateCache();
    }

    public static void resetLibraryMain(int libraryAssetId) throws SQLException {
        Connection conn = createJDBCConnection();
        PreparedStatement stmt = null;
        boolean commit = false;
        try {
            stmt = conn.prepareStatement(RESET_LIBRARY_MAIN_SQL);
            stmt.setInt(1, libraryAssetId);
            stmt.executeUpdate();
            // The flag is set only after the update succeeds, so a failing statement reaches
            // closeAll with commit false.
            commit = true;
        } finally {
            closeAll(null, stmt, conn, commit);
        }

    }

    public static void clearJobs(String category, RAMSchemaAccess repo) {
        Connection conn = createJDBCConnection();
        PreparedStatement stmt = null;
        boolean commit = false;
        try {
            stmt = conn.prepareStatement(CLEAR_JOBS_SQL);
            stmt.setString(1, category);
            stmt.executeUpdate();
            commit = true;
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            closeAll(null, stmt, conn, commit);
        }
    }

    public static void makeStaleJob(IRepositoryAccess.Job job, int howold, RAMSchemaAccess repo) throws SQLException {
        Connection conn = createJDBCConnection();
        PreparedStatement stmt = null;
        boolean commit = false;
        try {
            // Backdates from the repository clock, not the local clock: with howold=30 and a
            // repository time of 12:00, newTime is 11:30.
            Timestamp time = repo.getCurrentRepositoryTime();
            Calendar cal = GregorianCalendar.getInstance();
            cal.setTime(time);
            cal.add(Calendar.MINUTE, -howold);
            Timestamp newTime = new Timestamp(cal.getTimeInMillis());
            // Rejects a zero or negative howold, since then newTime is not earlier than the
            // current time.
            if (!newTime.before(time)) {
                throw new IllegalArgumentException("New time not before old time: new=" + newTime + " old=" + time);
            }
            // Guards that the gap really is howold minutes; for howold=30 the difference must be
            // at least 1,800,000 ms.
            if (time.getTime() - newTime.getTime() < howold * 60 * 1000) {
                throw new IllegalArgumentException("New time not " + howold + " minutes before old time: new=" + newTime + " old="
                    + time);
            }
            stmt = conn.prepareStatement(MARK_STALE_JOB_SQL);
            stmt.setTimestamp(1, newTime);
            stmt.setString(2, job.getCategory());
            // The subcategory is converted to its stored form, so the WHERE clause matches what is
            // in the table.
            stmt.setString(3, RAMSchemaAccess.toDBSubcategory(job.getSubcategory(), false));
            stmt.setLong(4, job.getNumber());
            // Exactly one row must change; otherwise commit stays false and an
            // IllegalArgumentException is thrown.
            if (stmt.executeUpdate() != 1) {
                throw new IllegalArgumentException("It didn't actually update the job. Was job missing?");
            }
            commit = true;
        } finally {
            closeAll(null, stmt, conn, commit);
        }
    }

    public static Timestamp getJobProgress(IRepositoryAccess.Job job, RAMSchemaAccess repo) throws SQLException {
        Connection conn = createJDBCConnection();
        PreparedStatement stmt = null;
        ResultSet rset = null;
        try {
            stmt = conn.prepareStatement(GET_JOB_PROGRESS_SQL);
            stmt.setString(1, job.getCategory());
            stmt.setLong(2, job.getNumber());
            rset = stmt.executeQuery();
            // Only the first matching row is read; no row raises IllegalStateException.
            if (!rset.next()) {
                throw new IllegalStateException("Job not found");
            }
            return rset.getTimestamp(1);
        } finally {
            // Passes commit true even though the method only reads.
            closeAll(rset, stmt, conn, true);
        }
    }

    public static String getMasterLifecycleID(Lifecycle lc, RAMSchemaAccess repo) {
        return repo.getMaster(lc);
    }

    public static int getSimpleAssetSubmittedStateId() {
        return RAMSchemaAccess.getSubmitStateId();
    }

    public static int getSimpleAssetApprovedStateId() {
        return RAMSchemaAccess.getApprovedStateId();
    }

    public static int getDeletedAssetDeletedStateId() {
        // Fixed id, unlike the two methods above, which ask RAMSchemaAccess.
        return 102;
    }

    public static boolean isRetiredStateId(int stateid) {
        return RAMSchemaAccess.isRetiredStyleStateId(stateid);
    }

    public static boolean isValidForRangeTarget(RelationTarget rtgt) {
        return RAMSchemaAccess.isValidForRangeTarget(rtgt);
    }

    public static RelationshipInfo createInfo(RelationSource source, RelationTarget target) {
        RelationshipRange rr;
        // A range is built only when the source has a highest range value; its lower end comes
        // from the source's target version.
        if (source.getRangeHighest() == null) {
            rr = null;
        } else {
            rr = new RelationshipRange(new RelationshipRangeUtility.RangeInfo(source.getTargetVersion()), source.getRangeHighest());
        }
        // Forward view: points to the target asset, with the source flag and reverse-range flag
        // both false.
        return new RelationshipInfo(source.getDbid(), source.getStateDbid(), target.getTargetAssetDBid(), rr, false, false);
    }

    public static RelationshipInfo createInfo(RelationSource source) {
        // Reverse view: points back to the source asset, with no range object; isSource is true,
        // and the reverse-range flag is true exactly when the source has a highest range value.
        return new RelationshipInfo(source.getDbid(), source.getStateDbid(), source.getSourceAssetDbid(), null, true,
            source.getRangeHighest() != null);
    }

    public static RelationshipRangeUtility.RelatedIdKey createKey(RelationSource source, RelationTarget target, boolean keepRelationIds) {
        RelationshipInfo info = createInfo(source, target);
        if (!keepRelationIds) {
            // Drop the relationship ids from the key
            info = new RelationshipInfo(0, 0, info.getToAssetId(), info.getRange(), info.isSource(), info.isReverseRange());
        }
        // The key combines the target's external id, the target version and the relationship type
        // id with the info built above.
        return new RelationshipRangeUtility.RelatedIdKey(source.getTargetExternalId(), target.targetVersion, source.getTargetTypeId(), info);
    }

    public static RelationshipRangeUtility.RelatedIdKey createKey(RelationSource source, AssetRelationshipManager.AssetRelationTypesLookup lookup, boolean keepRelationIds) {
        RelationshipInfo info = createInfo(source);
        if (!keepRelationIds) {
            // Drop the relationship ids from the key
            info = new RelationshipInfo(0, 0, info.getToAssetId(), info.getRange(), info.isSource(), info.isReverseRange());
        }
        // The reverse key uses the source's external id and version and the reverse name that the
        // lookup gives for the type.
        return new RelationshipRangeUtility.RelatedIdKey(source.sourceExternalId, source.sourceVersion, lookup.getReverseNameEvenNoReverse(source
            .getTargetTypeId()), info);
    }

    public static void saveManifest(Asset_sdo asset, ManifestBuilder bldr, RAMSchemaAccess repo, Connection conn) throws SQLException {
        repo.saveManifest(asset, bldr, conn);
    }

    public static void saveArtifactDetails(Asset_sdo asset, ManifestBuilder bldr, RAMSchemaAccess repo, Connection conn) throws SQLException {
        repo.saveArtifactDetails(asset, bldr, conn);
    }

    public static void deleteAssetRelations(Collection<? extends RelationSource> relations, RAMSchemaAccess repos) {
        // Collects the dbid of each relation in iteration order and passes it with a new empty
        // map.
        List<Integer> relIds = new ArrayList<Integer>(relations.size());
        for (RelationSource relation : relations) {
            relIds.add(relation.getDbid());
        }
        repos.deleteAssetRelations(relIds, new HashMap<>());
    }

    public static URI makeRelative(URI fromURI) throws IOException {
        // Each call makes a new RepositoryStorageAccess, so no state carries over between calls.
        return new RepositoryStorageAccess().makeRelative(fromURI);
    }

    public static URI makeAbsolute(URI fromURI, URI assetURI) throws IOException {
        return new RepositoryStorageAccess().makeAbsolute(fromURI, assetURI);
    }

}
