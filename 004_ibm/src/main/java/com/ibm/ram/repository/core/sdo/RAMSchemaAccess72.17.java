package com.ibm.ram.repository.core.sdo;

import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.internal.common.util.ParallelWriterReader;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.websphere.sdo.mediator.jdbc.ConnectionWrapper;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.EnumSet;
import java.util.GregorianCalendar;
import java.util.Map;
import java.util.Set;

public abstract class RAMSchemaAccess72 extends RAMSchemaAccess71 {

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

  /**
   * Picks which columns update() sets besides the collision count and short data.
   */
  enum UpdateFlag {
    update, queue, start, stop;
  }

  class RepoJob extends Job {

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
                  sb.append(DATEADD_DB2_CLAUSES_SQL.get(runAfter.getTimeUnit()));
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
            getCollisionCount(), cc, getCategory(), getSubcategory(), getNumber()));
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

    private int cc;

  }

  private static final Map<JobTimeUnit, String> DATEADD_DB2_CLAUSES_SQL;  
  private static final Map<JobTimeUnit, String> DATEADD_SQLSERVER_CLAUSES_SQL;  
  private static final Map<JobTimeUnit, String> DATEADD_ORACLE_CLAUSES_SQL;
  
}
