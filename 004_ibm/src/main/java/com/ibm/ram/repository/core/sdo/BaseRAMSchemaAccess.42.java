package com.ibm.ram.repository.core.sdo;

import com.ibm.ram.common.emf.AssetPendingStatus;
import com.ibm.ram.common.emf.ManagementStyle;
import com.ibm.ram.common.util.LRUMap;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.sdo.User;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

abstract class BaseRAMSchemaAccess implements IRepositoryAccess {

  protected static volatile RAMSchemaAccess.DbType  DB_TYPE;


  /**
   * A copy of a metrics row that keeps each value and its was-set flag, so it stays valid after
   * the source result moves to another row.
   */
  protected static class MetricQueryResultCopy implements MetricsQueryResult {

    private EnumSet<MetricsColumnSet> wasSetFlags = EnumSet.noneOf(MetricsColumnSet.class);
    private void setBit(MetricsColumnSet column, boolean wasSet) {
      if (wasSet) {
        wasSetFlags.add(column);
      }
    }
    
    private boolean wasSet(MetricsColumnSet column) {
      return wasSetFlags.contains(column);
    }
    
    /**
     * Each getter must be called right before the matching mr.wasSet(), because wasSet() only
     * reports on the most recently called getter. Swapping the order would copy the flag of a
     * different column.
     */
    public MetricQueryResultCopy(MetricsQueryResult mr) {
      assetGUID = mr.getAssetGUID();
      setBit(MetricsColumnSet.assetGUID, mr.wasSet());
      assetID = mr.getAssetID();
      setBit(MetricsColumnSet.assetid, mr.wasSet());
      assetName = mr.getAssetName();
      setBit(MetricsColumnSet.assetName, mr.wasSet());
      assetVersion = mr.getAssetVersion();
      setBit(MetricsColumnSet.assetVersion, mr.wasSet());
      assetPendingStatus = mr.getAssetPendingStatus();
      setBit(MetricsColumnSet.assetPendingStatus, mr.wasSet());
      assetStyle = mr.getAssetStyle();
      setBit(MetricsColumnSet.assetStyle, mr.wasSet());
      assetStorageURI = mr.getAssetStorageURI();
      setBit(MetricsColumnSet.assetStorageURI, mr.wasSet());
      collision = mr.getCollisionCount();
      setBit(MetricsColumnSet.metricCollision, mr.wasSet());
      metricId = mr.getMetricId();
      setBit(MetricsColumnSet.metricid, mr.wasSet());
      metricType = mr.getMetricType();
      setBit(MetricsColumnSet.metricType, mr.wasSet());
      numberData = mr.getNumberData();
      setBit(MetricsColumnSet.metricNumber, mr.wasSet());
      stringData = mr.getStringData();
      setBit(MetricsColumnSet.metricString, mr.wasSet());
      timestamp = mr.getTimestamp();
      setBit(MetricsColumnSet.metricTimestamp, mr.wasSet());
      user = mr.getUser();
      setBit(MetricsColumnSet.user, mr.wasSet());
      userid = mr.getUserId();
      setBit(MetricsColumnSet.userDbid, mr.wasSet());
    }
    private String                       assetGUID;
    private int                          assetID;
    private String                       assetName;
    private String                       assetVersion;
    private AssetPendingStatus           assetPendingStatus;
    private ManagementStyle              assetStyle;
    private String                       assetStorageURI;
    private int                          collision;
    private long                         metricId;
    private int                          metricType;
    private long                         numberData;
    private String                       stringData;
    private Timestamp                    timestamp;
    private User                         user;
    private int                          userid;
    private MetricsColumnSet             lastCalled;


    public String getAssetGUID() {
      lastCalled = MetricsColumnSet.assetGUID;
      return assetGUID;
    }

    public int getAssetID() {
      lastCalled = MetricsColumnSet.assetid;
      return assetID;
    }


    public String getAssetName() {
      lastCalled = MetricsColumnSet.assetName;
      return assetName;
    }


    public String getAssetVersion() {
      lastCalled = MetricsColumnSet.assetVersion;
      return assetVersion;
    }


    public AssetPendingStatus getAssetPendingStatus() {
      lastCalled = MetricsColumnSet.assetPendingStatus;
      return assetPendingStatus;
    }


    public ManagementStyle getAssetStyle() {
      lastCalled = MetricsColumnSet.assetStyle;
      return assetStyle;
    }


    public String getAssetStorageURI() {
      lastCalled = MetricsColumnSet.assetStorageURI;
      return assetStorageURI;
    }


    public int getCollisionCount() {
      lastCalled = MetricsColumnSet.metricCollision;
      return collision;
    }


    public long getMetricId() {
      lastCalled = MetricsColumnSet.metricid;
      return metricId;
    }


    public int getMetricType() {
      lastCalled = MetricsColumnSet.metricType;
      return metricType;
    }


    public long getNumberData() {
      lastCalled = MetricsColumnSet.metricNumber;
      return numberData;
    }


    public String getStringData() {
      lastCalled = MetricsColumnSet.metricString;
      return stringData;
    }


    public Timestamp getTimestamp() {
      lastCalled = MetricsColumnSet.metricTimestamp;
      return timestamp;
    }


    public User getUser() {
      lastCalled = MetricsColumnSet.user;
      return user;
    }


    public int getUserId() {
      lastCalled = MetricsColumnSet.userDbid;
      return userid;
    }

    /**
     * lastCalled is null until a getter runs, and EnumSet.contains(null) returns false, so
     * wasSet() is false at that point.
     */
    public boolean wasSet() {
      return wasSet(lastCalled);
    }

  }

  protected enum MetricsColumnSet {
    assetid, assetGUID, assetVersion, assetPendingStatus, assetName, assetStyle, assetStorageURI, metricCollision, metricid, metricType, metricString, metricNumber, metricTimestamp, userDbid, user
  };
  private static final EnumSet<MetricsColumnSet> ASSET_INFO_BITS;
  

  /**
   * Result iterator used by metrics queries.
   * 
   * @param <E> the result type
   */
  protected class MetricsIterator<E extends MetricsQueryResult> extends ResultIteratorImpl<E> {

     /**
      * Asset columns for one asset id, with their own was-set flags, looked up once and then
      * cached.
      */
     private class AssetInfo<F extends E> {
    
      public final String                    guid;
      public final String                    version;
      public final AssetPendingStatus        status;
      public final String                    name;
      public final ManagementStyle           style;
      public final String                    storageURI;
      public final EnumSet<MetricsColumnSet> wasSetFlags;
      
      public AssetInfo(String guid, boolean guidWasSet, String version, boolean versionWasSet, AssetPendingStatus status,
                       boolean statusWasSet, String name, boolean nameWasSet, ManagementStyle style, boolean styleWasSet,
                       String storageURI, boolean storageWasSet) {
        
        wasSetFlags = EnumSet.noneOf(MetricsColumnSet.class);
        this.guid = guid;
        if (guidWasSet) {
          wasSetFlags.add(MetricsColumnSet.assetGUID);
        }
        this.version = version;
        if (versionWasSet) {
          wasSetFlags.add(MetricsColumnSet.assetVersion);
        }
        this.status = status;
        if (statusWasSet) {
          wasSetFlags.add(MetricsColumnSet.assetPendingStatus);
        }
        this.name = name;
        if (nameWasSet) {
          wasSetFlags.add(MetricsColumnSet.assetName);
        }
        this.style = style;
        if (styleWasSet) {
          wasSetFlags.add(MetricsColumnSet.assetStyle);
        }
        this.storageURI = storageURI;
        if (storageWasSet) {
          wasSetFlags.add(MetricsColumnSet.assetStorageURI);
        }
      }

      /**
       * Empty info: blank strings, null enums and URI, and no column flagged as set.
       */
      public AssetInfo() {
        this("", false, "", false, null, false, "", false, null, false, null, false);
      }
      
      public boolean wasSet(MetricsColumnSet column) {
        return wasSetFlags.contains(column);
      }
    }
    
    /**
     * Each iterator has its own asset and user caches, sized 500, shared by all of its rows. An
     * asset or user id that repeats across rows is looked up from the database once.
     */
    private Map<Integer, AssetInfo<E>>  cachedAssets     = new LRUMap<Integer, AssetInfo<E>>(500);
    /**
     * These are 1-based JDBC column positions, so the metrics query must select its columns in
     * this order.
     */
    private static final int                       METRIC_ID_NDX            = 1;
    private static final int                       METRIC_TYPE_NDX          = 2;
    private static final int                       METRIC_ASSETID_NDX       = 3;
    private static final int                       METRIC_USERID_NDX        = 4;
    private static final int                       METRIC_TIMESTAMP_NDX     = 5;
    private static final int                       METRIC_NUMBER_NDX        = 6;
    private static final int                       METRIC_STRINGDATA_NDX    = 7;
    private static final int                       METRIC_COLLISION_NDX     = 8;
    /**
     * The last column position read by processNewRow.
     */
    protected static final int                       METRIC_HIGHEST_NDX      = METRIC_COLLISION_NDX;

    
    protected abstract class AbstractMetricsQueryResult<F extends MetricsQueryResult> implements MetricsQueryResult {
      
      protected abstract void processNewRow();
      protected abstract void aboutToClose(boolean commit);

      protected final User getCachedUser(int userdbid) {
        return cachedUsers.get(userdbid);
      }
      protected final void putCachedUser(User user) {
        cachedUsers.put(user.getId(), user);
      }
      
      protected final AssetInfo<E>  getCachedAssetInfo(int assetdbid) {
        return cachedAssets.get(assetdbid);
      }
      
      protected final void putCachedAssetInfo(int assetdbid, AssetInfo<E> assetinfo) {
        cachedAssets.put(assetdbid, assetinfo);
      }
      
      
      @SuppressWarnings("unchecked")
      protected F getResult() {
        return (F) this;
      }
      
    }

    /**
     * Reads the metric columns from the current row and fetches the asset columns with a separate
     * query by asset id.
     */
    protected class MetricsQueryResultOracle<F extends MetricsQueryResult> extends MetricsIterator<E>.AbstractMetricsQueryResult<F> {
      
      private long                                 metricId;
      private int                                  metricType;
      private int                                  assetID;
      private int                                  intUserID;
      private Timestamp                            timestamp;
      private long                                 numberData;
      private String                               stringData;
      private int                                  collision;
      /**
       * A one-element array, so the generic setLastCalled can store the column through its
       * parameter.
       */
      private MetricsColumnSet []                  lastCalled         = new MetricsColumnSet[1];
      private EnumSet<MetricsColumnSet>            wasSetFlags        = EnumSet.noneOf(MetricsColumnSet.class);
      
      /**
       * The flag argument means "was null": a non-null column adds the flag and a null column
       * removes it.
       */
      private void setBit(MetricsColumnSet column, boolean wasNull) {
        setBit(wasSetFlags, column, wasNull);
      }

      protected <C extends Enum<C>> void setBit (Set<C> wasSetFlags, C column, boolean wasNull) {
        if (!wasNull) wasSetFlags.add(column);
        else wasSetFlags.remove(column);
      }
      
      /**
       * Replaces only the asset-level flags and keeps the per-row metric flags. Without the
       * removeAll, a flag set for an earlier asset would stay set for a later asset that lacks
       * that column.
       */
      private void setAssetInfoBits(Set<MetricsColumnSet> sets) {
        wasSetFlags.removeAll(ASSET_INFO_BITS);
        wasSetFlags.addAll(sets);
      }
      
      private boolean wasSet(MetricsColumnSet column) {
        return wasSet(wasSetFlags, column);
      }
      
      protected <C extends Enum<C>> boolean wasSet(Set<C> wasSetFlags, C column) {
        return wasSetFlags.contains(column);
      }
      
      
      private static final String       ASSET_QUERY               = "SELECT NAME, EXTERNALID, VERSION, PENDING_STATUS"
                                                                    + ", MANAGEMENT_STYLE, STORAGE_URI FROM RAMSCHEMA.ASSET WHERE ID = ?";  
      private PreparedStatement         assetQueryStmt;

            

      protected MetricsQueryResultOracle() {
        super();
      }

      @Override
      protected void aboutToClose(boolean commit) {
        if (assetQueryStmt != null) {
          try {
            assetQueryStmt.close();
          }
          catch (SQLException e) {
            // ignore-close
          }
          finally {
            // Cleared even if close fails, so a later queryAsset prepares a new statement.
            assetQueryStmt = null;
          }
        }
      }

      protected final void processNewRow() {
        try {
        // Fill something in so that something invalid is not returned.
        lastCalled[0] = null;
        // Flags and lastCalled are reset for every row, so nothing from the previous row is
        // reported as set.
        wasSetFlags.clear();
        intUserID = -1;
        assetID = -1;
        metricType = -1;
        // These -1 and null values are what the fields hold if a read below throws before they are
        // filled.
        metricId = numberData = -1;
        timestamp = null;
        stringData = null; 
        metricId = resultSet.getLong(METRIC_ID_NDX);
        setBit(MetricsColumnSet.metricid, resultSet.wasNull());
        metricType = resultSet.getInt(METRIC_TYPE_NDX); // MetricType 
        setBit(MetricsColumnSet.metricType, resultSet.wasNull());
        assetID = resultSet.getInt(METRIC_ASSETID_NDX);
        setBit(MetricsColumnSet.assetid, resultSet.wasNull());
        intUserID = resultSet.getInt(METRIC_USERID_NDX);
        setBit(MetricsColumnSet.userDbid, resultSet.wasNull());
        timestamp = resultSet.getTimestamp(METRIC_TIMESTAMP_NDX);
        setBit(MetricsColumnSet.metricTimestamp, resultSet.wasNull());
        numberData = resultSet.getLong(METRIC_NUMBER_NDX);
        setBit(MetricsColumnSet.metricNumber, resultSet.wasNull());
        stringData = resultSet.getString(METRIC_STRINGDATA_NDX);
        setBit(MetricsColumnSet.metricString, resultSet.wasNull());
        collision = resultSet.getInt(METRIC_COLLISION_NDX);
        extendProcessNewRow();
        }
        catch (SQLException e) {
          processSQLException(e);
        }

      }

      protected void extendProcessNewRow() {
        
      }
      
      private AssetInfo<E> queryAsset() { 
        // See if it is cached
        AssetInfo<E> assetInfo = getCachedAssetInfo(getAssetID());
        if (assetInfo != null) {
          setAssetInfoBits(assetInfo.wasSetFlags);
          return assetInfo;
        }
        
        
        /*
         * If this assetid is not set (0 is reserved for the assetid), 
         * then create an empty AssetInfo and return it.
         */
        if (getAssetID() == 0) {
          assetInfo = new AssetInfo<E>();
          setAssetInfoBits(assetInfo.wasSetFlags);
          // Cache the NULL ASSETID
          putCachedAssetInfo(0, assetInfo);
          return assetInfo;
        }

        // Otherwise go look it up via a query
        ResultSet          assetResultSet = null;
        try {
          // Prepared once on the same connection as the metrics result set and reused for every
          // later row. aboutToClose closes it.
          if (assetQueryStmt == null) {
            Connection c = resultSet.getStatement().getConnection();
            assetQueryStmt = c.prepareStatement(ASSET_QUERY, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
          }
          assetQueryStmt.setInt(1, getAssetID());
          assetResultSet = assetQueryStmt.executeQuery();
          if (assetResultSet.next()) {
            
            String assetName = assetResultSet.getString(1);
            setBit(MetricsColumnSet.assetName, assetResultSet.wasNull());
            String assetGUID = assetResultSet.getString(2);
            setBit(MetricsColumnSet.assetGUID, assetResultSet.wasNull());
            String assetVersion = assetResultSet.getString(3);
            setBit(MetricsColumnSet.assetVersion, assetResultSet.wasNull());
            AssetPendingStatus assetPendingStatus = AssetPendingStatus.get(assetResultSet.getShort(4));
            // These two flags follow whether get() returned a value, not resultSet.wasNull().
            setBit(MetricsColumnSet.assetPendingStatus, assetPendingStatus == null);
            ManagementStyle assetStyle = ManagementStyle.get(assetResultSet.getShort(5));
            setBit(MetricsColumnSet.assetStyle, assetStyle == null);           
            String assetStorage = assetResultSet.getString(6);
            setBit(MetricsColumnSet.assetStorageURI, assetResultSet.wasNull());
            assetInfo = new AssetInfo<E>(assetGUID, wasSet(MetricsColumnSet.assetGUID), assetVersion, wasSet(MetricsColumnSet.assetVersion), assetPendingStatus, wasSet(MetricsColumnSet.assetPendingStatus), assetName, wasSet(MetricsColumnSet.assetName), assetStyle, wasSet(MetricsColumnSet.assetStyle), assetStorage, wasSet(MetricsColumnSet.assetStorageURI));
            // Save it to the cache
            putCachedAssetInfo(getAssetID(), assetInfo);
            setAssetInfoBits(assetInfo.wasSetFlags);
            return assetInfo;
          }
        }
        catch (SQLException e) {
          processSQLException(e); 
        }
        finally {
          if (assetResultSet != null) try {
            assetResultSet.close();
          }
          catch (SQLException e) {
            // ignore
          }
        }
        
        // worst case, none have a value.
        return new AssetInfo<E>();
      }
      
      private User queryUser() {
        // getUserId() sets lastCalled to userDbid, so the wasSet() below tests the user id column.
        // These two calls must stay together and in this order.
        int udbid = getUserId();
        if (!wasSet()) return null;
        
        // See if it is cached
        User user = getCachedUser(udbid);
        if (user != null) return user;

        try {
          // A user that is not found is left out of the cache, so each later call for that id
          // looks it up again.
          user = BaseRAMSchemaAccess.this.getUser(udbid);
          // Cache away the data
          putCachedUser(user);
        }
        catch (UserNotFoundException e) {
          // The user was not found, so null is returned.
        }
        return user;
      }

      /**
       * Runs before each new column is recorded; here it only clears the previous one.
       */
      protected void lastCalledChanged() {
        lastCalled[0] = null;
      }
      
      protected <C extends Enum<C>> void setLastCalled(C [] lastCalled, C column) {
        lastCalledChanged();
        lastCalled[0] = column;
      }
      
      public long getMetricId() {
        setLastCalled(lastCalled, MetricsColumnSet.metricid);
        return metricId;
      }
      
      public int getUserId() {
        setLastCalled(lastCalled, MetricsColumnSet.userDbid);
        return intUserID;
      }
      
      public Timestamp getTimestamp() {
        setLastCalled(lastCalled, MetricsColumnSet.metricTimestamp);
        return timestamp;
      }
      
      public String getStringData() {
        setLastCalled(lastCalled, MetricsColumnSet.metricString);
        return stringData;
      }
      
      public long getNumberData() {
        setLastCalled(lastCalled, MetricsColumnSet.metricNumber);
        return numberData;
      }
      
      public int getMetricType() {
        setLastCalled(lastCalled, MetricsColumnSet.metricType);
        return metricType;
      }
      
      public int getAssetID() {
        setLastCalled(lastCalled, MetricsColumnSet.assetid);
        return assetID;
      }

      public String getAssetName() {
        // queryAsset must run before setLastCalled, because it calls getAssetID(), which moves
        // lastCalled to assetid. The reverse order would make wasSet() report on the asset id
        // instead of the asset name; the other asset getters follow the same order.
        AssetInfo<E> info = queryAsset();
        setLastCalled(lastCalled, MetricsColumnSet.assetName);
        return info.name;
      }
      
      public String getAssetGUID() {
        AssetInfo<E> info = queryAsset();
        setLastCalled(lastCalled, MetricsColumnSet.assetGUID);
        return info.guid;
      }
      
      public String getAssetVersion() {
        AssetInfo<E> info = queryAsset();
        setLastCalled(lastCalled, MetricsColumnSet.assetVersion);
        return info.version;
      }
      
      public AssetPendingStatus getAssetPendingStatus() {
        AssetInfo<E> info = queryAsset();
        setLastCalled(lastCalled, MetricsColumnSet.assetPendingStatus);
        return info.status;
      }
      
      public ManagementStyle getAssetStyle() {
        AssetInfo<E> info = queryAsset();
        setLastCalled(lastCalled, MetricsColumnSet.assetStyle);
        return info.style;
      }
      
      public String getAssetStorageURI() {
        AssetInfo<E> info = queryAsset();
        setLastCalled(lastCalled, MetricsColumnSet.assetStorageURI);
        return info.storageURI;
      }
      
      public User getUser() {
        // Reads the flag directly so lastCalled is not moved here; queryUser then leaves it at
        // userDbid.
        if (!wasSet(MetricsColumnSet.userDbid)) return null;
        return queryUser();
      }
      
      public int getCollisionCount() {
        return collision;        
      }

      protected  void processSQLException(SQLException e) {
        // Closes without commit, then always throws, so processing of a failed row never
        // continues.
        close(false);
        throw new RepositoryException(e);
      }

      public final boolean wasSet() {
        return wasLastColumnSet();
      }

      protected boolean wasLastColumnSet() {
        return wasSet(lastCalled[0]);
      }
      
    }

    private Map<Integer, User> cachedUsers        = new LRUMap<Integer, User>(500);
    private AbstractMetricsQueryResult<E> queryResult;


    // Picks the result implementation for the current database type.
    protected AbstractMetricsQueryResult<E> createQueryResult() {
      // A switch on a null DB_TYPE throws NullPointerException, so it must be set before the first
      // row is processed. Every type other than oracle gets MetricsQueryResultRegular.
      switch (DB_TYPE) {
        case oracle: {
          return new MetricsQueryResultOracle<E>();
        }
        default: {
          return new MetricsQueryResultRegular<E>();
        }
      }
    }

    public MetricsIterator(ResultSet resultSet, Statement statement) {
      super(resultSet, statement);
    }

    @Override
    protected E processResultSetRow() {
      // One result object is created on the first row and reused for every row. processNewRow
      // overwrites its fields, and getResult returns the same instance each time, so a caller that
      // keeps a row past the next one needs a copy such as MetricQueryResultCopy.
      if (queryResult == null) queryResult = createQueryResult();
      queryResult.processNewRow();
      return queryResult.getResult();
    }
    
    @Override
    protected void aboutToClose(boolean commit) {
      // Makes sure a result object exists so the close reaches it even when no row was read. In
      // that case the Oracle variant has no statement to close.
      if (queryResult == null) queryResult = createQueryResult();
      queryResult.aboutToClose(commit);
    }

  }

}
