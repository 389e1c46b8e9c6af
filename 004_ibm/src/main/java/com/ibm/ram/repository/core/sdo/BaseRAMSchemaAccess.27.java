package com.ibm.ram.repository.core.sdo;

import com.ibm.ram.common.util.ClosableIterator;
import com.ibm.ram.common.util.EmptyIterator;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.logging.PerformanceLoggingUtil;
import com.ibm.websphere.sdo.mediator.jdbc.ConnectionWrapper;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Map;
import org.apache.log4j.Logger;

/**
 * Shared metric queries against RAMSCHEMA. Each query method returns an open iterator that takes
 * over the statement and result set. Those are closed here only when building or running the query
 * fails.
 */
abstract class BaseRAMSchemaAccess implements IRepositoryAccess {

    protected static final Logger LOGGER = Logger.getLogger(BaseRAMSchemaAccess.class);
    protected static final Logger PERFORMANCE_LOGGER =
            Logger.getLogger(PerformanceLoggingUtil.getLoggerName(BaseRAMSchemaAccess.class));

    /**
     * Selects which timestamp placeholders lead a query: none for all, sinceTime for from,
     * sinceTime then upToTime for between, upToTime for upto.
     */
    protected enum TimestampStyle {
        all, from, between, upto
    }

    /**
     * Keyed by TimestampStyle. Binding code expects each query's timestamp placeholders first,
     * then asset id, then metric types.
     */
    private static final Map<TimestampStyle, String> GET_METRICS_QUERY_ASSET_METRIC_TYPE_BETWEEN;
    private static final Map<TimestampStyle, String> GET_METRICS_QUERY_ARTIFACT_METRIC_TYPE_3;
    private static final Map<TimestampStyle, String> GET_METRICS_QUERY_ARTIFACT_METRIC_TYPE_3_ORC;
    private static final Map<TimestampStyle, String> GET_METRICS_QUERY_ASSET;
    private static final Map<TimestampStyle, String> GET_METRICS_QUERY_ASSET_METRIC_TYPE;
    private static final Map<TimestampStyle, String> GET_METRICS_QUERY_ASSET_METRIC_TYPE_3;

    /**
     * Quotes a value as an XPath string literal. A literal cannot hold its own delimiter, so
     * embedded double quotes are rebuilt with concat. For example, a"b becomes concat("a", '"',
     * "b").
     */
    private static String toXPathStringExpression(String value) {
        if (value.indexOf('"') < 0) {
            return "\"" + value + "\"";//$NON-NLS-1$//$NON-NLS-2$
        }
        // A limit of -1 keeps trailing empty parts, so a lone " gives concat("", '"', "") rather
        // than losing the quote.
        String[] parts = value.split("\"", -1);//$NON-NLS-1$
        StringBuilder sb = new StringBuilder("concat(");//$NON-NLS-1$
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                // The quote is rejoined as a single-quoted literal. Those single quotes are later
                // doubled for the enclosing SQL literal.
                sb.append(", '\"', ");//$NON-NLS-1$
            }
            sb.append('"').append(parts[i]).append('"');
        }
        return sb.append(')').toString();
    }

    /**
     * Finds metric rows whose XML data names artifactPath under the KEY_SOLUTION_CHANGE entry. At
     * least two metric types are required, or metricTypes[1] throws. A null path is matched as the
     * text "null".
     */
    @Override
    public ClosableIterator<MetricsQueryResult> getArtifactMetricsQueryIterator(Timestamp sinceTime, Timestamp upToTime, int assetId,
            String artifactPath, int... metricTypes) {
        long startTime = System.currentTimeMillis();
        TimestampStyle timestampStyle = getTimestampStyle(sinceTime, upToTime);
        ConnectionWrapper cw = getConnectionWrapper();
        int startParm = 1;
        Statement stmt = null;
        ResultSet rset = null;
        boolean failed = true;
        try {

            // The path is written as an XPath string expression, and single quotes are doubled so it stays inside the SQL string literal
            String query;
            if (RAMSchemaAccess.DbType.oracle == getDBType()) {
                // SQL quote doubling must come after XPath wrapping, because concat adds its own
                // single quotes. For example, a"b becomes concat("a", ''"'', "b") inside the SQL
                // literal.
                String escapedPath = toXPathStringExpression(String.valueOf(artifactPath)).replace("'", "''");//$NON-NLS-1$//$NON-NLS-2$
                query = GET_METRICS_QUERY_ARTIFACT_METRIC_TYPE_3_ORC.get(timestampStyle);
                // The map query is wrapped as CTS so the XML column can be filtered. The outer
                // select then drops XMLDATA from the returned columns.
                query = "WITH CTS(ID, METRICTYPE, ASSETID, USERID, TIME_STAMP, NUMBER_DATA, STRING_DATA, COLLISION, XMLDATA) AS (" + query //$NON-NLS-1$
                + ") SELECT CTS.ID, CTS.METRICTYPE, CTS.ASSETID, CTS.USERID, CTS.TIME_STAMP, CTS.NUMBER_DATA, CTS.STRING_DATA, CTS.COLLISION" +//$NON-NLS-1$ 
                " FROM CTS " +//$NON-NLS-1$
                " WHERE existsNode(CTS.XMLDATA, '/map/mapentry[string=\"KEY_SOLUTION_CHANGE\"]//*[string=" + //$NON-NLS-1$
                escapedPath + "]') = 1";//$NON-NLS-1$
            } else {
                // XQuery string literals treat '&' as the start of a character or entity reference
                String escapedPath = toXPathStringExpression(String.valueOf(artifactPath).replace("&", "&amp;")).replace("'", "''");//$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$//$NON-NLS-4$
                query = GET_METRICS_QUERY_ARTIFACT_METRIC_TYPE_3.get(timestampStyle);

                query = "WITH CTS(ID, METRICTYPE, ASSETID, USERID, TIME_STAMP, NUMBER_DATA, STRING_DATA, COLLISION, XMLDATA) AS (" + query //$NON-NLS-1$
                + ") SELECT ID, METRICTYPE, ASSETID, USERID, TIME_STAMP, NUMBER_DATA, STRING_DATA, COLLISION" +//$NON-NLS-1$ 
                " FROM CTS " +//$NON-NLS-1$
                " WHERE xmlexists('$s/map/mapentry[string=\"KEY_SOLUTION_CHANGE\"]//*[string=" + //$NON-NLS-1$
                escapedPath + "]' passing CTS.XMLDATA AS \"s\")";//$NON-NLS-1$
            }

            LOGGER.debug("Query string: " + query + " with asset ID: " + assetId);//$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$

            // Holding cursors over commit keeps the result set readable after the connection
            // commits, since the caller iterates it later.
            PreparedStatement pstmt = cw.getConnection().prepareStatement(query, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT);
            stmt = pstmt;
            // startParm ends on the placeholder right after the timestamps. For example, it is 3
            // for between and 1 for all.
            switch (timestampStyle) {
            case all:
                startParm = 1;
                break;
            case from:
                pstmt.setTimestamp(1, sinceTime);
                startParm = 2;
                break;
            case between:
                pstmt.setTimestamp(1, sinceTime);
                pstmt.setTimestamp(2, upToTime);
                startParm = 3;
                break;
            case upto:
                pstmt.setTimestamp(1, upToTime);
                startParm = 2;
                break;
            }
            // The fixed query takes three metric-type placeholders. When exactly three types are
            // not given, the third gets -1.
            pstmt.setInt(startParm++, assetId);
            pstmt.setInt(startParm++, metricTypes[0]);
            pstmt.setInt(startParm++, metricTypes[1]);
            if (metricTypes.length == 3) {
                pstmt.setInt(startParm++, metricTypes[2]);
            } else {
                pstmt.setInt(startParm++, -1);
            }
            rset = pstmt.executeQuery();
            // From here the returned iterator owns rset and stmt, so the finally block must not
            // close them.
            failed = false;
            return new MetricsIterator<MetricsQueryResult>(rset, stmt);
        } catch (SQLException e) {
            throw new RepositoryException(e);
        } finally {
            if (failed) {
                closeConnectionWrapper(rset, stmt, true);
            }
            // Runs on success and failure. It times building and opening the query, not the
            // caller's iteration.
            PerformanceLoggingUtil.logPerformance(PERFORMANCE_LOGGER, startTime, null);
        }
    }

    /**
     * Branch order decides the query shape. between uses metricTypes[0] and [1], and null means
     * all types for the asset. An empty array returns an empty iterator. One type, two or three
     * types, and more than three types each use a different query.
     */
    @Override
    public ClosableIterator<MetricsQueryResult> getMetricsQueryIterator(Timestamp sinceTime, Timestamp upToTime, int assetId, boolean between,
            int... metricTypes) {
        TimestampStyle timestampStyle = getTimestampStyle(sinceTime, upToTime);
        ConnectionWrapper cw = getConnectionWrapper();
        int startParm = 1;
        Statement stmt = null;
        ResultSet rset = null;
        boolean failed = true;
        try {
            // Only the first two metric types are bound; the rest of the array is not read here.
            if (between) {
                String query = GET_METRICS_QUERY_ASSET_METRIC_TYPE_BETWEEN.get(timestampStyle);
                PreparedStatement pstmt = cw.getConnection().prepareStatement(query, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT);
                stmt = pstmt;
                switch (timestampStyle) {
                case all:
                    startParm = 1;
                    break;
                case from:
                    pstmt.setTimestamp(1, sinceTime);
                    startParm = 2;
                    break;
                case between:
                    pstmt.setTimestamp(1, sinceTime);
                    pstmt.setTimestamp(2, upToTime);
                    startParm = 3;
                    break;
                case upto:
                    pstmt.setTimestamp(1, upToTime);
                    startParm = 2;
                    break;
                }
                pstmt.setInt(startParm++, assetId);
                pstmt.setInt(startParm++, metricTypes[0]);
                pstmt.setInt(startParm++, metricTypes[1]);
                rset = pstmt.executeQuery();
            } else if (metricTypes == null) {
                String query = GET_METRICS_QUERY_ASSET.get(timestampStyle);
                PreparedStatement pstmt = cw.getConnection().prepareStatement(query, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT);
                stmt = pstmt;
                switch (timestampStyle) {
                case all:
                    startParm = 1;
                    break;
                case from:
                    pstmt.setTimestamp(1, sinceTime);
                    startParm = 2;
                    break;
                case between:
                    pstmt.setTimestamp(1, sinceTime);
                    pstmt.setTimestamp(2, upToTime);
                    startParm = 3;
                    break;
                case upto:
                    pstmt.setTimestamp(1, upToTime);
                    startParm = 2;
                    break;
                }
                pstmt.setInt(startParm, assetId);
                rset = pstmt.executeQuery();
            } else if (metricTypes.length == 0) {
                return EmptyIterator.emptyIterator();
            } else if (metricTypes.length == 1) {
                String query = GET_METRICS_QUERY_ASSET_METRIC_TYPE.get(timestampStyle);
                PreparedStatement pstmt = cw.getConnection().prepareStatement(query, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT);
                stmt = pstmt;
                switch (timestampStyle) {
                case all:
                    startParm = 1;
                    break;
                case from:
                    pstmt.setTimestamp(1, sinceTime);
                    startParm = 2;
                    break;
                case between:
                    pstmt.setTimestamp(1, sinceTime);
                    pstmt.setTimestamp(2, upToTime);
                    startParm = 3;
                    break;
                case upto:
                    pstmt.setTimestamp(1, upToTime);
                    startParm = 2;
                    break;
                }
                pstmt.setInt(startParm++, assetId);
                pstmt.setInt(startParm++, metricTypes[0]);
                rset = pstmt.executeQuery();
            } else if (metricTypes.length > 3) {
                StringBuilder sb =
                        new StringBuilder(
                                "SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT ");//$NON-NLS-1$
                sb.append(" WHERE ");//$NON-NLS-1$

                // Placeholder numbers are recorded as the SQL text is appended, so binding follows
                // text order. For example, from with four types gives sinceTime 1, asset id 2, and
                // types 3 to 6.
                int nextParm = 1;
                int sinceTimeParm = -1, uptoTimeParm = -1;
                switch (timestampStyle) {
                case between:
                    sb.append("MT").append(".").append("TIME_STAMP");//$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$
                    sb.append(" BETWEEN ? AND ? AND ");//$NON-NLS-1$
                    sinceTimeParm = nextParm++;
                    uptoTimeParm = nextParm++;
                    break;
                case from:
                    sb.append("MT").append(".").append("TIME_STAMP");//$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$
                    sb.append(" >= ? AND ");//$NON-NLS-1$
                    sinceTimeParm = nextParm++;
                    break;
                case upto:
                    sb.append("MT").append(".").append("TIME_STAMP");//$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$
                    sb.append(" <= ? AND ");//$NON-NLS-1$
                    uptoTimeParm = nextParm++;
                    break;
                default:
                    break;
                }
                sb.append(" ").append("MT").append(".").append("ASSETID").append(" = ?");//$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$//$NON-NLS-4$//$NON-NLS-5$
                int assetIdParm = nextParm++;
                sb.append(" AND ").append("MT").append(".").append("METRICTYPE").append(" IN (");//$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$//$NON-NLS-4$//$NON-NLS-5$
                boolean first = true;
                int[] metricTypesParm = new int[metricTypes.length];
                for (int i = 0; i < metricTypes.length; i++) {
                    if (!first) {
                        sb.append(", ");//$NON-NLS-1$
                    } else {
                        first = false;
                    }
                    sb.append("?");//$NON-NLS-1$
                    metricTypesParm[i] = nextParm++;
                }
                sb.append(')');
                sb.append(" ORDER BY ").append("MT").append(".").append("TIME_STAMP")
                        .append(" DESC");//$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$//$NON-NLS-4$//$NON-NLS-5$

                PreparedStatement pstmt = cw.getConnection().prepareStatement(sb.toString(), ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT);
                stmt = pstmt;
                // -1 marks a timestamp placeholder that the chosen style did not emit.
                if (sinceTimeParm != -1) {
                    pstmt.setTimestamp(sinceTimeParm, sinceTime);
                }
                if (uptoTimeParm != -1) {
                    pstmt.setTimestamp(uptoTimeParm, upToTime);
                }
                pstmt.setInt(assetIdParm, assetId);
                for (int i = 0; i < metricTypes.length; i++) {
                    pstmt.setInt(metricTypesParm[i], metricTypes[i]);
                }
                rset = pstmt.executeQuery();
            } else {
                String query = GET_METRICS_QUERY_ASSET_METRIC_TYPE_3.get(timestampStyle);
                PreparedStatement pstmt = cw.getConnection().prepareStatement(query, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT);
                stmt = pstmt;
                switch (timestampStyle) {
                case all:
                    startParm = 1;
                    break;
                case from:
                    pstmt.setTimestamp(1, sinceTime);
                    startParm = 2;
                    break;
                case between:
                    pstmt.setTimestamp(1, sinceTime);
                    pstmt.setTimestamp(2, upToTime);
                    startParm = 3;
                    break;
                case upto:
                    pstmt.setTimestamp(1, upToTime);
                    startParm = 2;
                    break;
                }
                pstmt.setInt(startParm++, assetId);
                pstmt.setInt(startParm++, metricTypes[0]);
                pstmt.setInt(startParm++, metricTypes[1]);
                if (metricTypes.length == 3) {
                    pstmt.setInt(startParm++, metricTypes[2]);
                } else {
                    pstmt.setInt(startParm++, -1);
                }
                rset = pstmt.executeQuery();
            }
            // Reached only after executeQuery succeeded in one of the branches.
            failed = false;
            return new MetricsIterator<MetricsQueryResult>(rset, stmt);
        } catch (SQLException e) {
            throw new RepositoryException(e);
        } finally {
            if (failed) {
                closeConnectionWrapper(rset, stmt, true);
            }
        }
    }

    /**
     * Same as the single-asset query, but over a set of asset ids, with one query built as text. A
     * null or empty metricTypes adds no metric-type filter.
     */
    @Override
    public ClosableIterator<MetricsQueryResult> getMetricsQueryIterator(Timestamp sinceTime, Timestamp upToTime, int[] assetIds, boolean between,
            int... metricTypes) {
        // Returns before a connection wrapper is fetched, so nothing needs closing.
        if (assetIds.length == 0) {
            return EmptyIterator.emptyIterator();
        }
        TimestampStyle timestampStyle = getTimestampStyle(sinceTime, upToTime);
        ConnectionWrapper cw = getConnectionWrapper();
        PreparedStatement stmt = null;
        ResultSet rset = null;
        boolean failed = true;
        try {
            StringBuilder sb = new StringBuilder(
                    "SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT ");//$NON-NLS-1$
            sb.append(" WHERE ");//$NON-NLS-1$

            int nextParm = 1;
            int sinceTimeParm = -1, uptoTimeParm = -1;
            switch (timestampStyle) {
            case between:
                sb.append("MT").append(".").append("TIME_STAMP");//$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$
                sb.append(" BETWEEN ? AND ? AND ");//$NON-NLS-1$
                sinceTimeParm = nextParm++;
                uptoTimeParm = nextParm++;
                break;
            case from:
                sb.append("MT").append(".").append("TIME_STAMP");//$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$
                sb.append(" >= ? AND ");//$NON-NLS-1$
                sinceTimeParm = nextParm++;
                break;
            case upto:
                sb.append("MT").append(".").append("TIME_STAMP");//$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$
                sb.append(" <= ? AND ");//$NON-NLS-1$
                uptoTimeParm = nextParm++;
                break;
            default:
                break;
            }
            // One placeholder per asset id. For example, between with assets {7, 8} and types {1,
            // 2, 3} gives timestamps 1–2, assets 3–4, and types 5–7.
            sb.append(" ").append("MT").append(".").append("ASSETID").append(" IN (");//$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$//$NON-NLS-4$//$NON-NLS-5$
            boolean first = true;
            int[] assetIdsParms = new int[assetIds.length];
            for (int i = 0; i < assetIds.length; i++) {
                if (!first) {
                    sb.append(", ");//$NON-NLS-1$
                } else {
                    first = false;
                }
                sb.append("?");//$NON-NLS-1$
                assetIdsParms[i] = nextParm++;
            }
            sb.append(')');
            int[] metricTypesParms = null;
            if (metricTypes != null && metricTypes.length > 0) {
                sb.append(" AND ").append("MT").append(".").append("METRICTYPE");//$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$//$NON-NLS-4$
                // A single type is matched with = whatever the between flag is.
                if (metricTypes.length == 1) {
                    sb.append(" = ?");//$NON-NLS-1$
                    metricTypesParms = new int[] { nextParm++ };
                } else if (!between) {
                    sb.append(" IN (");//$NON-NLS-1$
                    first = true;
                    metricTypesParms = new int[metricTypes.length];
                    for (int i = 0; i < metricTypes.length; i++) {
                        if (!first) {
                            sb.append(", ");//$NON-NLS-1$
                        } else {
                            first = false;
                        }
                        sb.append("?");//$NON-NLS-1$
                        metricTypesParms[i] = nextParm++;
                    }
                    sb.append(')');
                } else {
                    // With between, the clause uses only two placeholders, meant for
                    // metricTypes[0] and metricTypes[1] as the range bounds.
                    sb.append(" BETWEEN ? AND ?");//$NON-NLS-1$
                    metricTypesParms = new int[] { nextParm++, nextParm++ };
                }
            }
            sb.append(" ORDER BY ").append("MT").append(".").append("TIME_STAMP").append(" DESC");//$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$//$NON-NLS-4$//$NON-NLS-5$

            // Results are ordered newest first. The statement is prepared only after all
            // placeholder numbers are fixed.
            stmt = cw.getConnection().prepareStatement(sb.toString(), ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT);
            if (sinceTimeParm != -1) {
                stmt.setTimestamp(sinceTimeParm, sinceTime);
            }
            if (uptoTimeParm != -1) {
                stmt.setTimestamp(uptoTimeParm, upToTime);
            }
            for (int i = 0; i < assetIds.length; i++) {
                stmt.setInt(assetIdsParms[i], assetIds[i]);
            }
            if (metricTypesParms != null) {
                for (int i = 0; i < metricTypes.length; i++) {
                    stmt.setInt(metricTypesParms[i], metricTypes[i]);
                }
            }

            rset = stmt.executeQuery();
            failed = false;
            return new MetricsIterator<MetricsQueryResult>(rset, stmt);
        } catch (SQLException e) {
            throw new RepositoryException(e);
        } finally {
            if (failed) {
                closeConnectionWrapper(rset, stmt, true);
            }
        }
    }

}
