package com.ibm.ram.repository.core.sdo;

import com.ibm.ram.repository.core.IRepositoryAccess;

/**
 * Every query below selects the same eight columns in the same order: ID, METRICTYPE, ASSETID,
 * USERID, TIME_STAMP, NUMBER_DATA, STRING_DATA, COLLISION at positions 1 to 8. One row reader can
 * therefore serve them all, and a new query must keep that list unchanged.
 */
abstract class BaseRAMSchemaAccess implements IRepositoryAccess {

    /**
     * The metric queries are named after the timestamp filter they apply
     * and the rest of their WHERE clause:
     * 
     * "A clause" GET_METRICS_QUERY_ITERATOR_ALL_TIMESTAMPED_<where>_SQL 
     * "B clause" GET_METRICS_QUERY_ITERATOR_FROM_TIMESTAMPED_<where>_SQL
     * "C clause" GET_METRICS_QUERY_ITERATOR_BETWEEN_TIMESTAMPED_<where>_SQL
     * "D clause" GET_METRICS_QUERY_ITERATOR_UPTO_TIMESTAMPED_<where>_SQL
     * 
     * Each GET_METRICS_QUERY_<where> map associates a TimestampStyle with
     * the matching query.
     */
    
    // 
    // 1st set of params is just enum for case caption
    //
    protected enum TimestampStyle {
        /**
         * Takes no timestamp placeholder; every row that meets the rest of the filter is returned.
         */
        all,
        /**
         * Takes one lower-bound placeholder, compared with >=, so a row stamped exactly at the
         * bound is included.
         */
        from,
        /**
         * Takes two timestamp placeholders, lower bound first. SQL BETWEEN includes both ends, and
         * a lower bound later than the upper one matches no rows.
         */
        between,
        /**
         * Takes one upper-bound placeholder, compared with <=, so it is inclusive like the other
         * styles.
         */
        upto
    };
    
    //
    // Second set are "Pluggable where clause" SQL statements. Each one of the
    // set of statements is a full metric SELECT with the relevant WHERE filter.
    // 
    private static final String GET_METRICS_QUERY_ITERATOR_BETWEEN_TIMESTAMPED_ASSET_SQL = 
        "SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT"
        +"  WHERE  MT.TIME_STAMP BETWEEN ? AND ? AND MT.ASSETID = ?"
        +" ORDER BY MT.TIME_STAMP DESC";

    /**
     * Here the asset ID is parameter 2, after the single upper timestamp. In the BETWEEN variant
     * above it is parameter 3.
     */
    private static final String GET_METRICS_QUERY_ITERATOR_UPTO_TIMESTAMPED_ASSET_SQL = 
        "SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT"
        +"  WHERE  MT.TIME_STAMP <= ? AND MT.ASSETID = ?"
        +" ORDER BY MT.TIME_STAMP DESC";

    //
    // Third set of params are the maps of case caption to SQL string.
    //
    private static final java.util.Map<TimestampStyle, String> GET_METRICS_QUERY_ASSET;

    // MetricType = ?
    private static final String GET_METRICS_QUERY_ITERATOR_ALL_TIMESTAMPED_ASSET_METRIC_TYPE_SQL = 
        "SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT"
        +"  WHERE MT.ASSETID = ? AND MT.METRICTYPE = ?"
        +" ORDER BY MT.TIME_STAMP DESC";
    
    private static final String GET_METRICS_QUERY_ITERATOR_FROM_TIMESTAMPED_ASSET_METRIC_TYPE_SQL = 
        "SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT"
        +"  WHERE MT.TIME_STAMP >= ? AND MT.ASSETID = ? AND MT.METRICTYPE = ?"
        +" ORDER BY MT.TIME_STAMP DESC";
    
    /**
     * The bind order is start, end, asset ID, metric type.
     */
    private static final String GET_METRICS_QUERY_ITERATOR_BETWEEN_TIMESTAMPED_ASSET_METRIC_TYPE_SQL = 
        "SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT"
        +"  WHERE MT.TIME_STAMP BETWEEN ? AND ? AND MT.ASSETID = ? AND MT.METRICTYPE = ?"
        +" ORDER BY MT.TIME_STAMP DESC";
    
    private static final String GET_METRICS_QUERY_ITERATOR_UPTO_TIMESTAMPED_ASSET_METRIC_TYPE_SQL = 
        "SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT"
        +"  WHERE MT.TIME_STAMP <= ? AND MT.ASSETID = ? AND MT.METRICTYPE = ?"
        +" ORDER BY MT.TIME_STAMP DESC";
    
    /**
     * Each entry binds the timestamps first, then the asset ID, then one metric type.
     */
    private static final java.util.Map<TimestampStyle, String> GET_METRICS_QUERY_ASSET_METRIC_TYPE;
     
    // Same but 3 MetricTypes = ?
    
    private static final String GET_METRICS_QUERY_ITERATOR_ALL_TIMESTAMPED_ASSET_METRIC_TYPE_3_SQL = 
        "SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT"
        +"  WHERE MT.ASSETID = ? AND MT.METRICTYPE IN (?, ?, ?)"
        +" ORDER BY MT.TIME_STAMP DESC";
    
    /**
     * IN (?, ?, ?) needs exactly three values bound. To ask for fewer types, bind one of them
     * again, since a repeated value matches the same rows. A null in the list matches nothing.
     */
    private static final String GET_METRICS_QUERY_ITERATOR_FROM_TIMESTAMPED_ASSET_METRIC_TYPE_3_SQL = 
        "SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT"
        +"  WHERE MT.TIME_STAMP >= ? AND MT.ASSETID = ? AND MT.METRICTYPE IN (?, ?, ?)"
        +" ORDER BY MT.TIME_STAMP DESC";
    
    private static final String GET_METRICS_QUERY_ITERATOR_BETWEEN_TIMESTAMPED_ASSET_METRIC_TYPE_3_SQL = 
        "SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT"
        +"  WHERE MT.TIME_STAMP BETWEEN ? AND ? AND MT.ASSETID = ? AND MT.METRICTYPE IN (?, ?, ?)"
        +" ORDER BY MT.TIME_STAMP DESC";
    
    private static final String GET_METRICS_QUERY_ITERATOR_UPTO_TIMESTAMPED_ASSET_METRIC_TYPE_3_SQL = 
        "SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT"
        +"  WHERE MT.TIME_STAMP <= ? AND MT.ASSETID = ? AND MT.METRICTYPE IN (?, ?, ?)"
        +" ORDER BY MT.TIME_STAMP DESC";
    
    /**
     * Each entry binds the timestamps first, then the asset ID, then three metric types.
     */
    private static final java.util.Map<TimestampStyle, String> GET_METRICS_QUERY_ASSET_METRIC_TYPE_3;
    
    
    // 
    // MetricType BETWEEN ? and ?  --> No Assets
    //
    
    private static final String GET_METRICS_QUERY_ITERATOR_ALL_TIMESTAMPED_USER_METRIC_TYPE_BETWEEN_SQL = 
        "SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT"
        +"  WHERE MT.USERID = ? AND MT.METRICTYPE BETWEEN ? AND ?"
        +" ORDER BY MT.TIME_STAMP DESC";
    
    /**
     * METRICTYPE BETWEEN ? AND ? is an inclusive range and takes the low value first. The bind
     * order here is timestamp, user ID, low type, high type.
     */
    private static final String GET_METRICS_QUERY_ITERATOR_FROM_TIMESTAMPED_USER_METRIC_TYPE_BETWEEN_SQL = 
        "SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT"
        +"  WHERE MT.TIME_STAMP >= ? AND MT.USERID = ? AND MT.METRICTYPE BETWEEN ? AND ?"
        +" ORDER BY MT.TIME_STAMP DESC";
    
    /**
     * The timestamp placeholders always come first, so the bind index of every later value shifts
     * with the style. Here the user ID is parameter 3 and the metric type bounds are 4 and 5. In
     * the ALL variant the same values are 1, 2 and 3.
     */
    private static final String GET_METRICS_QUERY_ITERATOR_BETWEEN_TIMESTAMPED_USER_METRIC_TYPE_BETWEEN_SQL = 
        "SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT"
        +"  WHERE MT.TIME_STAMP BETWEEN ? AND ? AND MT.USERID = ? AND MT.METRICTYPE BETWEEN ? AND ?"
        +" ORDER BY MT.TIME_STAMP DESC";
    
    private static final String GET_METRICS_QUERY_ITERATOR_UPTO_TIMESTAMPED_USER_METRIC_TYPE_BETWEEN_SQL = 
        "SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT"
        +"  WHERE MT.TIME_STAMP <= ? AND MT.USERID = ? AND MT.METRICTYPE BETWEEN ? AND ?"
        +" ORDER BY MT.TIME_STAMP DESC";
    
    /**
     * The style picked from this map decides how many timestamps are bound before the user ID: 0
     * for all, 1 for from, 2 for between and 1 for upto.
     */
    private static final java.util.Map<TimestampStyle, String> GET_METRICS_QUERY_USER_METRIC_TYPE_BETWEEN;
    
    // 
    // User 
    //
    
    private static final String GET_METRICS_QUERY_ITERATOR_ALL_TIMESTAMPED_USER_SQL = 
        "SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT"
         +"  WHERE  MT.USERID = ?"
         +" ORDER BY MT.TIME_STAMP DESC";

     private static final String GET_METRICS_QUERY_ITERATOR_FROM_TIMESTAMPED_USER_SQL = 
         "SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT"
             +"  WHERE  MT.TIME_STAMP >= ? AND MT.USERID = ?"
             +" ORDER BY MT.TIME_STAMP DESC";

     private static final String GET_METRICS_QUERY_ITERATOR_BETWEEN_TIMESTAMPED_USER_SQL = 
         "SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT"
             +"  WHERE  MT.TIME_STAMP BETWEEN ? AND ? AND MT.USERID = ?"
             +" ORDER BY MT.TIME_STAMP DESC";

     private static final String GET_METRICS_QUERY_ITERATOR_UPTO_TIMESTAMPED_USER_SQL = 
         "SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT"
             +"  WHERE  MT.TIME_STAMP <= ? AND MT.USERID = ?"
             +" ORDER BY MT.TIME_STAMP DESC";

     /**
      * For the from style, the timestamp is parameter 1 and the user ID is parameter 2. For all,
      * the user ID is parameter 1.
      */
     private static final java.util.Map<TimestampStyle, String> GET_METRICS_QUERY_USER;
    //
    // User + MetricType
    //
    
    private static final String GET_METRICS_QUERY_ITERATOR_ALL_TIMESTAMPED_USER_METRIC_TYPE_SQL = 
        "SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT"
            +"  WHERE MT.USERID = ? AND MT.METRICTYPE = ?"
            +" ORDER BY MT.TIME_STAMP DESC";

    private static final String GET_METRICS_QUERY_ITERATOR_FROM_TIMESTAMPED_USER_METRIC_TYPE_SQL = 
        "SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT"
            +"  WHERE MT.TIME_STAMP >= ? AND MT.USERID = ? AND MT.METRICTYPE = ?"
            +" ORDER BY MT.TIME_STAMP DESC";
    
    private static final String GET_METRICS_QUERY_ITERATOR_BETWEEN_TIMESTAMPED_USER_METRIC_TYPE_SQL = 
        "SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT"
            +"  WHERE MT.TIME_STAMP BETWEEN ? AND ? AND MT.USERID = ? AND MT.METRICTYPE = ?"
            +" ORDER BY MT.TIME_STAMP DESC";
    
    private static final String GET_METRICS_QUERY_ITERATOR_UPTO_TIMESTAMPED_USER_METRIC_TYPE_SQL = 
        "SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT"
            +"  WHERE MT.TIME_STAMP <= ? AND MT.USERID = ? AND MT.METRICTYPE = ?"
            +" ORDER BY MT.TIME_STAMP DESC";
    
    /**
     * Each entry binds the timestamps first, then the user ID, then the single metric type.
     */
    private static final java.util.Map<TimestampStyle, String> GET_METRICS_QUERY_USER_METRIC_TYPE;
    
    // 
    // User + MetricType 3x clause
    //
    
    private static final String GET_METRICS_QUERY_ITERATOR_ALL_TIMESTAMPED_USER_METRIC_TYPE_3_SQL = 
        "SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT"
            +"  WHERE MT.USERID = ? AND MT.METRICTYPE IN (?, ?, ?)"
            +" ORDER BY MT.TIME_STAMP DESC";

    private static final String GET_METRICS_QUERY_ITERATOR_FROM_TIMESTAMPED_USER_METRIC_TYPE_3_SQL = 
        "SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT"
            +"  WHERE MT.TIME_STAMP >= ? AND MT.USERID = ? AND MT.METRICTYPE IN (?, ?, ?)"
            +" ORDER BY MT.TIME_STAMP DESC";
    
    private static final String GET_METRICS_QUERY_ITERATOR_BETWEEN_TIMESTAMPED_USER_METRIC_TYPE_3_SQL = 
        "SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT"
            +"  WHERE MT.TIME_STAMP BETWEEN ? AND ? AND MT.USERID = ? AND MT.METRICTYPE IN (?, ?, ?)"
            +" ORDER BY MT.TIME_STAMP DESC";
    
    private static final String GET_METRICS_QUERY_ITERATOR_UPTO_TIMESTAMPED_USER_METRIC_TYPE_3_SQL = 
        "SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT"
            +"  WHERE MT.TIME_STAMP <= ? AND MT.USERID = ? AND MT.METRICTYPE IN (?, ?, ?)"
            +" ORDER BY MT.TIME_STAMP DESC";
    
    /**
     * Each entry binds the timestamps first, then the user ID, then three metric types. This gives
     * 4, 5, 6 and 5 values for all, from, between and upto.
     */
    private static final java.util.Map<TimestampStyle, String> GET_METRICS_QUERY_USER_METRIC_TYPE_3;
    
    //
    // User + Asset + MetricType 
    //
    
    private static final String GET_METRICS_QUERY_ITERATOR_ALL_TIMESTAMPED_USER_ASSET_METRIC_TYPE_SQL = 
        "SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT"
            +"  WHERE MT.USERID = ? AND MT.ASSETID = ? AND MT.METRICTYPE = ?"
            +" ORDER BY MT.TIME_STAMP DESC";
    
    /**
     * The user ID is parameter 2 here, behind the lower timestamp, followed by asset ID and metric
     * type.
     */
    private static final String GET_METRICS_QUERY_ITERATOR_FROM_TIMESTAMPED_USER_ASSET_METRIC_TYPE_SQL = 
        "SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT"
            +"  WHERE MT.TIME_STAMP >= ? AND MT.USERID = ? AND MT.ASSETID = ? AND MT.METRICTYPE = ?"
            +" ORDER BY MT.TIME_STAMP DESC";
    
    private static final String GET_METRICS_QUERY_ITERATOR_BETWEEN_TIMESTAMPED_USER_ASSET_METRIC_TYPE_SQL = 
        "SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT"
            +"  WHERE MT.TIME_STAMP BETWEEN ? AND ? AND MT.USERID = ? AND MT.ASSETID = ? AND MT.METRICTYPE = ?"
            +" ORDER BY MT.TIME_STAMP DESC";
    
    private static final String GET_METRICS_QUERY_ITERATOR_UPTO_TIMESTAMPED_USER_ASSET_METRIC_TYPE_SQL = 
        "SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT"
            +"  WHERE MT.TIME_STAMP <= ? AND MT.USERID = ? AND MT.ASSETID = ? AND MT.METRICTYPE = ?"
            +" ORDER BY MT.TIME_STAMP DESC";
    
    /**
     * Each entry binds the timestamps first, then the user ID, asset ID and metric type in that
     * order.
     */
    private static final java.util.Map<TimestampStyle, String> GET_METRICS_QUERY_USER_ASSET_METRIC_TYPE;
    
    //
    // User + Asset + MetricType + any StringData
    //
    
    private static final String GET_METRICS_QUERY_ITERATOR_ALL_TIMESTAMPED_USER_ASSET_METRIC_TYPE_STRING_SQL = 
        "SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT"
            +"  WHERE MT.USERID = ? AND MT.ASSETID = ? AND MT.METRICTYPE = ? AND MT.STRING_DATA = ?"
            +" ORDER BY MT.TIME_STAMP DESC";
    
    /**
     * A null bound to STRING_DATA = ? matches no rows, because = never holds for SQL NULL. Rows
     * with a null STRING_DATA need the user, asset and metric type set, which has no string
     * clause.
     */
    private static final String GET_METRICS_QUERY_ITERATOR_FROM_TIMESTAMPED_USER_ASSET_METRIC_TYPE_STRING_SQL = 
        "SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT"
            +"  WHERE MT.TIME_STAMP >= ? AND MT.USERID = ? AND MT.ASSETID = ? AND MT.METRICTYPE = ? AND MT.STRING_DATA = ?"
            +" ORDER BY MT.TIME_STAMP DESC";
    
    /**
     * The bind order is start, end, user ID, asset ID, metric type, string data, as parameters 1
     * to 6.
     */
    private static final String GET_METRICS_QUERY_ITERATOR_BETWEEN_TIMESTAMPED_USER_ASSET_METRIC_TYPE_STRING_SQL = 
        "SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT"
            +"  WHERE MT.TIME_STAMP BETWEEN ? AND ? AND MT.USERID = ? AND MT.ASSETID = ? AND MT.METRICTYPE = ? AND MT.STRING_DATA = ?"
            +" ORDER BY MT.TIME_STAMP DESC";
    
    /**
     * The bind order is upper timestamp, user ID, asset ID, metric type, string data, as
     * parameters 1 to 5.
     */
    private static final String GET_METRICS_QUERY_ITERATOR_UPTO_TIMESTAMPED_USER_ASSET_METRIC_TYPE_STRING_SQL = 
        "SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT"
            +"  WHERE MT.TIME_STAMP <= ? AND MT.USERID = ? AND MT.ASSETID = ? AND MT.METRICTYPE = ? AND MT.STRING_DATA = ?"
            +" ORDER BY MT.TIME_STAMP DESC";
    
    /**
     * Each entry binds four values after the timestamps, ending with the STRING_DATA match.
     */
    private static final java.util.Map<TimestampStyle, String> GET_METRICS_QUERY_USER_ASSET_METRIC_TYPE_STRING;
    
    //
    // No User and no Asset: metric type range only, over all Assets and Users
    //
    
    private static final String GET_METRICS_QUERY_ITERATOR_ALL_TIMESTAMPED_METRIC_TYPE_BETWEEN_SQL = 
        "SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT"
            +"  WHERE MT.METRICTYPE BETWEEN ? AND ?";
    
    /**
     * The bind order is lower timestamp, low type, high type. No user or asset narrows the result,
     * so it spans every row in that type range.
     */
    private static final String GET_METRICS_QUERY_ITERATOR_FROM_TIMESTAMPED_METRIC_TYPE_BETWEEN_SQL = 
        "SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT"
            +"  WHERE MT.TIME_STAMP >= ? AND MT.METRICTYPE BETWEEN ? AND ?";
    
    /**
     * This query and its two neighbours above have no ORDER BY, unlike every other query here, so
     * their rows come back in whatever order the database picks. Callers must not count on newest
     * first for them.
     */
    private static final String GET_METRICS_QUERY_ITERATOR_BETWEEN_TIMESTAMPED_METRIC_TYPE_BETWEEN_SQL = 
        "SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT"
            +"  WHERE MT.TIME_STAMP BETWEEN ? AND ? AND MT.METRICTYPE BETWEEN ? AND ?";
    
}
