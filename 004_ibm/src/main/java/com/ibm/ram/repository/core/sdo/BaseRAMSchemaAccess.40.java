package com.ibm.ram.repository.core.sdo;
import com.ibm.ram.common.util.ClosableIterator;
import com.ibm.ram.common.util.ManifestAccessor;
import com.ibm.ram.common.util.ManifestBuilder;
import com.ibm.ram.internal.common.util.ParallelWriterReader;
import com.ibm.ram.repository.assets.AssetUpdateWrapper;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.sdo.Asset_sdo;
import com.ibm.ram.repository.security.IUserInformation;
import com.ibm.websphere.sdo.mediator.jdbc.ConnectionWrapper;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.apache.log4j.Logger;
import org.eclipse.emf.common.util.URI;

abstract class BaseRAMSchemaAccess implements IRepositoryAccess {

	protected static final Logger LOGGER = Logger.getLogger(BaseRAMSchemaAccess.class);
	protected static volatile RAMSchemaAccess.DbType DB_TYPE;

	private static String GET_BLACK_USER_SQL;
	private static String GET_WHITE_USER_SQL;
	private static String GET_NOLIST_USER_SQL;
	private static String GET_ONE_NOLIST_USER_SQL;
												
	private static int ON_THE_LIST;
	private static int OFF_THE_LIST;
	private static int NOT_IN_ANY_LIST;
												
	private String GET_ALL_DOWNLOAD_DETAIL = "SELECT USERID, DOWNLOAD_DETAIL, DOWNLOAD_COUNT " +
											"FROM RAMSCHEMA.USER_CONTROL " +
											"WHERE 1 = 1";	
    private String UPDATE_DETAIL = "UPDATE RAMSCHEMA.USER_CONTROL SET DOWNLOAD_DETAIL = ?, DOWNLOAD_COUNT = ? WHERE USERID = ?";
    private String GET_DETAIL_TO_UPDATE = "SELECT DOWNLOAD_DETAIL FROM RAMSCHEMA.USER_CONTROL WHERE USERID = ?";
    private String SINGLE_UPDATE_DETAIL = "UPDATE RAMSCHEMA.USER_CONTROL SET DOWNLOAD_DETAIL = ? WHERE USERID = ?";
    private String ADD_TO_LIST = "UPDATE RAMSCHEMA.USER_CONTROL SET BLACKLIST_FLAG = ?, WHITELIST_FLAG = ?, CREATION_TIME = ?  WHERE USERID = ?";
    private String DELETE_FROM_BLACK_LIST = "UPDATE RAMSCHEMA.USER_CONTROL SET BLACKLIST_FLAG = ?, CREATION_TIME = ?, LAST_DELETION_BLACK = ? WHERE USERID = ?";
    private String UPDATE_DOWNLOAD_COUNT = "UPDATE RAMSCHEMA.USER_CONTROL SET DOWNLOAD_COUNT = ?, DOWNLOAD_DETAIL = ? WHERE USERID = ? ";
	
	
	
    /**
     * Maps rows of GET_ALL_DOWNLOAD_DETAIL in its column order: USERID, DOWNLOAD_DETAIL,
     * DOWNLOAD_COUNT.
     */
    protected class DownloadDetailIterator extends ResultIteratorImpl<DownloadDetailQueryResult> {
        protected DownloadDetailIterator(ResultSet rset, Statement stmt) {
            super(rset, stmt);
        }

        @Override
        protected void aboutToClose(boolean commit) {
        }
        
        @Override
        protected DownloadDetailQueryResult processResultSetRow() {
        	try {
        		DownloadDetailQueryResult queryResult = new DownloadDetailQueryResult();
        		queryResult.uid = resultSet.getInt(1);
        		queryResult.detail = resultSet.getString(2);
				queryResult.downloadCount = resultSet.getLong(3);
        		return queryResult;
			} catch (SQLException e) {
				// Closes the result set and statement without commit before rethrowing, so a
				// failed row leaves nothing open.
				close(false);
				throw new RepositoryException(e);
			}
         }
    }
    
    /**
     * Writes one CLOB column of the current updatable row. When updateCurrentRSetRow is true the
     * cursor must already sit on the row; otherwise the next row is used. A null writerRunnable
     * stores SQL NULL. An IOException is only logged, so callers cannot tell that the save failed.
     */
    protected void writeClob(ResultSet updateClobRSet, boolean updateCurrentRSetRow, int clobColNdx, ParallelWriterReader.WriterRunnable writerRunnable) throws SQLException {
        Reader rdr = null;
        try {
            // With a false flag and an empty result set, nothing is written and only a warning is
            // logged.
            if((updateCurrentRSetRow) || (updateClobRSet.next())){
                if (writerRunnable != null) {
                    switch(DB_TYPE) {
                        case oracle:
                        case derby:
                            // Oracle and Derby take the runnable's output as a character stream on
                            // the row, and updateRow then applies it.
                            rdr = new ParallelWriterReader(writerRunnable);
                            updateClobRSet.updateCharacterStream(clobColNdx, rdr, -1);
                            updateClobRSet.updateRow();
                            break;
                        case db2: {
                            // write straight into the clob instead of streaming through the result set
                            Clob mclob = updateClobRSet.getClob(clobColNdx);
                            // Truncating first stops a shorter new value from leaving the tail of
                            // the old content behind.
                            mclob.truncate(0);
                            // CLOB positions start at 1, so this writes from the first character.
                            Writer clobWtr = mclob.setCharacterStream(1);
                            try {
                                writerRunnable.run(clobWtr);
                            } finally {
                                clobWtr.close();
                            }
                            clobWtr = null;
                            mclob = null;
                            break;
                        }
                        // Any other database type writes nothing here, and no error is raised.
                        default:
                            break;
                    }
                } else {
                    updateClobRSet.updateNull(clobColNdx);
                    updateClobRSet.updateRow();
                }
            } else {
                LOGGER.warn(new StringBuilder("Couldn't find clob column to update in db. This should not occur. \"").append(writerRunnable.getThreadName()).append("\"").toString());
            }
        } catch (IOException e) {
            LOGGER.warn("Save of clob to db failed. This should not occur.", e );
        }finally {
            // The reader is closed even when the write failed. Close errors are ignored so they
            // cannot hide the original exception.
            if (rdr != null) {
                try {
                    rdr.close();
                } catch (IOException e) {
                }
                rdr = null;
            }
        }  
    }

    protected enum RelationProcessType {
        newAsset,
        versionChange,
        nameChange,
        moveToMain,
        fromRetired,
        toRetired, 
    	stateChanged;
    }
    
    /**
     * Expects the user id, download count, creation time, name and email columns, in that order.
     */
    protected class UserAccessIterator extends ResultIteratorImpl<UserAccessQueryResult> {
        protected UserAccessIterator(ResultSet rset, Statement stmt) {
            super(rset, stmt);
        }

        @Override
        protected void aboutToClose(boolean commit) {
        }
        
        @Override
        protected UserAccessQueryResult processResultSetRow() {
        	try {
        		UserAccessQueryResult queryResult = new UserAccessQueryResult();
        		queryResult.userId = resultSet.getInt(1);
        		queryResult.downloadCount = resultSet.getLong(2);
				queryResult.creationTime = resultSet.getTimestamp(3);
        		queryResult.name = resultSet.getString(4);
        		queryResult.email = resultSet.getString(5);
        		return queryResult;
			} catch (SQLException e) {
				close(false);
				throw new RepositoryException(e);
			}
         }
    }
    
    protected abstract void processAssetSubmitRelationChanges(Asset_sdo asset,
            Set<RelationProcessType> changeType,
            String unresolvedLogInfo,
            ManifestAccessor accessor,
            IUserInformation user,
            Map<Integer, AssetUpdateWrapper> assetSDOMapToUpdate)
            throws AssetLockedException, AssetNotFoundException;

    /**
     * Stores the manifest XML in ASSET.MANIFEST for the asset's id. The resource URI is swapped
     * for this asset's manifest URI only while it is written, and the finally block always
     * restores the old URI.
     */
    void saveManifest(Asset_sdo assetSDO,
            ManifestBuilder bldr,
            Connection conn) throws SQLException {

        bldr.cleanupManifest();

        URI oldURI = bldr.getManifestResource().getURI();

        PreparedStatement updateClobStmt = null;
        ResultSet updateClobRSet = null;

        try {
            bldr.getManifestResource().setURI(createManifestURI(assetSDO.getExternalId(), assetSDO.getVersion()));

            String sql = "SELECT MANIFEST FROM RAMSCHEMA.ASSET WHERE ID = ?";

            // On Oracle the row must be locked with FOR UPDATE before its CLOB can be written
            // through the result set.
            if (BaseRAMSchemaAccess.DB_TYPE == RAMSchemaAccess.DbType.oracle) {
                sql += " FOR UPDATE";
            }

            updateClobStmt = conn.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE, ResultSet.HOLD_CURSORS_OVER_COMMIT);
            updateClobStmt.setInt(1, assetSDO.getId());
            updateClobRSet = updateClobStmt.executeQuery();

            // The flag is false, so writeClob advances to the first row itself. If no row has this
            // id, only a warning is logged.
            writeClob(updateClobRSet, false, 1, 
                              new ParallelWriterReader.XMLResourceWriterRunnable(bldr.getManifestResource(), 
                                                                                     new StringBuilder("Save manifest for asset ").append(assetSDO.getId()).toString()));
        } finally {
            bldr.getManifestResource().setURI(oldURI);
            BaseRAMSchemaAccess.closeAll(updateClobRSet, updateClobStmt, null, true);
        }

    }

    /**
     * Writes the artifact details resource into ASSET.ARTIFACT_DETAILS. This takes two steps on
     * the same connection.
     */
    void saveArtifactDetails(Asset_sdo assetSDO,
            ManifestBuilder bldr,
            Connection conn) throws SQLException {

        PreparedStatement updateClobStmt = null;
        ResultSet updateClobRSet = null;

        try {
            // A NULL column is seeded with a non-null value first, so the later select returns a
            // CLOB to write into. The IS NULL condition leaves existing content alone until step
            // two overwrites it.
            String sql = "UPDATE RAMSCHEMA.ASSET SET ARTIFACT_DETAILS = ";
            if(BaseRAMSchemaAccess.DB_TYPE != RAMSchemaAccess.DbType.oracle) {
                sql += "'<?xml version=\"1.0\" encoding=\"UTF-8\"?><xmi:XMI xmi:version=\"2.0\" xmlns:xmi=\"http://www.omg.org/XMI\"/>'";
            } else {
                // Oracle gets an empty CLOB. The other databases get an empty XMI document as a
                // literal.
                sql += "EMPTY_CLOB()";
            }
            sql +=" WHERE ID = ? AND ARTIFACT_DETAILS IS NULL";
            updateClobStmt = conn.prepareStatement(sql);
            updateClobStmt.setInt(1, assetSDO.getId());
            updateClobStmt.executeUpdate();
            // The update statement is closed before the select reuses the variable, and nulling it
            // stops the finally block from closing it twice.
            BaseRAMSchemaAccess.closeAll(null, updateClobStmt, null, true);
            updateClobStmt = null;

            sql = "SELECT ARTIFACT_DETAILS FROM RAMSCHEMA.ASSET WHERE ID = ?";
            
            if(BaseRAMSchemaAccess.DB_TYPE == RAMSchemaAccess.DbType.oracle) {
                sql += " FOR UPDATE";
            }
                  
            updateClobStmt = conn.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE, ResultSet.HOLD_CURSORS_OVER_COMMIT);
            updateClobStmt.setInt(1, assetSDO.getId());
            updateClobRSet = updateClobStmt.executeQuery();

            writeClob(updateClobRSet, false, 1, new ParallelWriterReader.XMLResourceWriterRunnable(bldr.getArtifactDetailsResource(), 
                                                                       new StringBuilder("Save artifact details for asset ").append(assetSDO.getId()).toString()));
        } finally {
            BaseRAMSchemaAccess.closeAll(updateClobRSet, updateClobStmt, null, true);
        }
    }
    
    protected abstract void processAssetChangesMap(Map<Integer, AssetUpdateWrapper> assetSDOMapToUpdate, int a, int i);

    public abstract void processAssetChangesMap4AssetUpdate(Map<Integer, AssetUpdateWrapper> assetSDOMapToUpdate, int a, int i);

	public ClosableIterator<UserAccessQueryResult> getBlackListUserIterator() {
        Statement stmt = null;
        ConnectionWrapper cw = getConnectionWrapper();
        ResultSet rs = null;
        // When the query succeeds, the returned iterator owns the result set and statement and
        // closes them. They are closed here only when creating them failed.
        boolean failed = true;
        try {
      		stmt = cw.getConnection().createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
        	rs = stmt.executeQuery(GET_BLACK_USER_SQL);
        	failed = false;
            return new UserAccessIterator(rs, stmt);
        } catch (SQLException e) {
            throw new RepositoryException(e);
        } finally {
            if (failed) {
                closeConnectionWrapper(rs, stmt, true);
            }
        }        
        
	}

	public ClosableIterator<UserAccessQueryResult> getWhiteListUserIterator() {
        Statement stmt = null;
        ConnectionWrapper cw = getConnectionWrapper();
        ResultSet rs = null;
        boolean failed = true;
        try {
      		stmt = cw.getConnection().createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
        	rs = stmt.executeQuery(GET_WHITE_USER_SQL);
        	failed = false;
            return new UserAccessIterator(rs, stmt);
        } catch (SQLException e) {
            throw new RepositoryException(e);
        } finally {
            if (failed) {
                closeConnectionWrapper(rs, stmt, true);
            }
        }        
	}
	
	public ClosableIterator<UserAccessQueryResult> getNoListUserIterator() {
        Statement stmt = null;
        ConnectionWrapper cw = getConnectionWrapper();
        ResultSet rs = null;
        boolean failed = true;
        try {
      		stmt = cw.getConnection().createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
        	rs = stmt.executeQuery(GET_NOLIST_USER_SQL);
        	failed = false;
            return new UserAccessIterator(rs, stmt);
        } catch (SQLException e) {
            throw new RepositoryException(e);
        } finally {
            if (failed) {
                closeConnectionWrapper(rs, stmt, true);
            }
        }        
	}

	/**
	 * Returns null when no row matches the user. If several rows match, the last one read wins.
	 * The user id comes from the argument, so the query's columns start with the download count.
	 */
	public UserAccessQueryResult getNoListUser(int userId) {
		PreparedStatement stmt = null;
        ConnectionWrapper cw = getConnectionWrapper();
        ResultSet rs = null;
		UserAccessQueryResult queryResult = null;
        try {
      		stmt = cw.getConnection().prepareStatement(GET_ONE_NOLIST_USER_SQL);
      		stmt.setInt(1, userId);
        	rs = stmt.executeQuery();
         	while(rs.next()) {
         		queryResult = new UserAccessQueryResult();
        		queryResult.userId = userId;
        		queryResult.downloadCount = rs.getLong(1);
				queryResult.creationTime = rs.getTimestamp(2);
        		queryResult.name = rs.getString(3);
        		queryResult.email = rs.getString(4);
         	}
         	return queryResult;
        } catch (SQLException e) {
            throw new RepositoryException(e);
        } finally {
            closeConnectionWrapper(rs, stmt, true);
        }   
	}

	public ClosableIterator<DownloadDetailQueryResult> getDownloadDetailIterator() {
		Statement stmt = null;
        ConnectionWrapper cw = getConnectionWrapper();
        ResultSet rs = null;
        boolean failed = true;
        try {
      		stmt = cw.getConnection().createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
        	rs = stmt.executeQuery(GET_ALL_DOWNLOAD_DETAIL);
        	failed = false;
            return new DownloadDetailIterator(rs, stmt);
        } catch (SQLException e) {
            throw new RepositoryException(e);
        } finally {
            if (failed) {
                closeConnectionWrapper(rs, stmt, true);
            }
        }        
	}

	/**
	 * All rows go into one batch and are executed together. The connection is closed with the
	 * commit flag set only if the whole batch ran without an SQLException.
	 */
	public void batchChangeDownloadDetail(
			List<DownloadDetailQueryResult> details) {
		PreparedStatement stmt = null;
        ConnectionWrapper cw = getConnectionWrapper();
        Connection conn = cw.getConnection();
        boolean failed = true;
        try {
        	stmt = conn.prepareStatement(UPDATE_DETAIL);
        	for(DownloadDetailQueryResult result :  details) {
        		stmt.setString(1, result.detail);
        		stmt.setLong(2, result.downloadCount);
        		stmt.setInt(3, result.uid);
        		stmt.addBatch();
        	}
        	stmt.executeBatch();
        	failed = false;
		} catch (SQLException e) {
			RepositoryException re = new RepositoryException(e);
			throw re;
		} finally {
			closeConnectionWrapper(null, stmt, !failed);
		}		
	}

	/**
	 * Increments the count stored as the last ':'-separated field of DOWNLOAD_DETAIL. For example,
	 * "a:b:5:" splits to [a, b, 5] because the trailing empty field is dropped, and it is saved as
	 * "a:b:6:". Likewise "0:" becomes "1:".
	 */
	public void changeDownloadDetail(int uid) {
		PreparedStatement stmt = null;
        ConnectionWrapper cw = getConnectionWrapper();
        Connection conn = cw.getConnection();
        ResultSet rs = null;
        boolean failed = true;
        try {
        	String detail = null;
        	stmt = conn.prepareStatement(GET_DETAIL_TO_UPDATE);
        	stmt.setInt(1, uid);
        	rs = stmt.executeQuery();
        	if(rs.next()) {
        		detail = rs.getString(1);
        	}
        	// With no row, or a NULL detail, nothing is updated and the close runs with the commit
        	// flag false.
        	if(detail!=null) {
        		// the last ':'-separated field holds the download count
        		String[] tests = detail.split(":");
        		// A last field that is not an integer throws NumberFormatException, which escapes
        		// uncaught and is not wrapped in RepositoryException.
        		Integer downloadCount = new Integer(tests[tests.length - 1]);
        		downloadCount = new Integer(downloadCount + 1);
        		tests[tests.length - 1] = downloadCount.toString();
        		StringBuilder str = new StringBuilder();
        		for(int i = 0 ; i < tests.length; i++) {
        			str.append(tests[i]);
        			// Every field, including the last one, is followed by ':', which keeps the
        			// trailing-separator format that the reset value "0:" also uses.
        			str.append(":");
        		}
        		detail = str.toString();
        		stmt = conn.prepareStatement(SINGLE_UPDATE_DETAIL);
        		stmt.setString(1, detail);
        		stmt.setInt(2, uid);
        		stmt.execute();
        		failed = false;
        	}
		} catch (SQLException e) {
			RepositoryException re = new RepositoryException(e);
			throw re;
		} finally {
			closeConnectionWrapper(null, stmt, !failed);
		}        
	}	
	
	private void checkUserInControlTbl(int uid) {
		addEmptyRecord(uid);
	}
	
	/**
	 * Sets BLACKLIST_FLAG on and WHITELIST_FLAG off, and stamps CREATION_TIME with the
	 * repository's current time.
	 */
	public void addBlackListUser(int uid) {		
		// Runs before the UPDATE, because an UPDATE changes nothing when no USER_CONTROL row
		// matches the uid.
		checkUserInControlTbl(uid);
		PreparedStatement stmt = null;
        ConnectionWrapper cw = getConnectionWrapper();
        Connection conn = cw.getConnection();
		Timestamp creationTime = getCurrentRepositoryTime();
        boolean failed = true;
        try {
        	stmt = conn.prepareStatement(ADD_TO_LIST);
        	stmt.setInt(1, ON_THE_LIST);
        	stmt.setInt(2, OFF_THE_LIST);
        	stmt.setTimestamp(3, creationTime);
        	stmt.setInt(4, uid);
			stmt.execute();
			failed = false;
		} catch (SQLException e) {
			RepositoryException re = new RepositoryException(e);
			throw re;
		} finally {
			closeConnectionWrapper(null, stmt, !failed);
		}		
	}
	
	/**
	 * Mirror of addBlackListUser: WHITELIST_FLAG is on and BLACKLIST_FLAG is off.
	 */
	public void addWhiteListUser(int uid) {
		checkUserInControlTbl(uid);
		PreparedStatement stmt = null;
        ConnectionWrapper cw = getConnectionWrapper();
        Connection conn = cw.getConnection();
		Timestamp creationTime = getCurrentRepositoryTime();
        boolean failed = true;
        try {
        	stmt = conn.prepareStatement(ADD_TO_LIST);
        	stmt.setInt(1, OFF_THE_LIST);
        	stmt.setInt(2, ON_THE_LIST);
        	stmt.setTimestamp(3, creationTime);
        	stmt.setInt(4, uid);
			stmt.execute();
			failed = false;
		} catch (SQLException e) {
			RepositoryException re = new RepositoryException(e);
			throw re;
		} finally {
			closeConnectionWrapper(null, stmt, !failed);
		}			
	}
	
	/**
	 * The BLACKLIST_FLAG column carries NOT_IN_ANY_LIST and WHITELIST_FLAG is off. Membership in
	 * neither list is therefore encoded in the blacklist flag.
	 */
	public void addNoListUser(int uid) {
		checkUserInControlTbl(uid);
		PreparedStatement stmt = null;
        ConnectionWrapper cw = getConnectionWrapper();
        Connection conn = cw.getConnection();
		Timestamp creationTime = getCurrentRepositoryTime();
        boolean failed = true;
        try {
        	stmt = conn.prepareStatement(ADD_TO_LIST);
        	stmt.setInt(1, NOT_IN_ANY_LIST);
        	stmt.setInt(2, OFF_THE_LIST);
        	stmt.setTimestamp(3, creationTime);
        	stmt.setInt(4, uid);
			stmt.execute();
			failed = false;
		} catch (SQLException e) {
			RepositoryException re = new RepositoryException(e);
			throw re;
		} finally {
			closeConnectionWrapper(null, stmt, !failed);
		}		
	}

	/**
	 * Resets the download count to 0 and the detail to "0:", then clears the blacklist flag. It
	 * also nulls CREATION_TIME and records the removal time in LAST_DELETION_BLACK. Both updates
	 * share one connection, which is closed with the commit flag only after both have run.
	 */
	public void removeBlackListUser(int uid) {
		checkUserInControlTbl(uid);
		PreparedStatement stmt = null;
	    ConnectionWrapper cw = getConnectionWrapper();
	    Connection conn = cw.getConnection();
        boolean failed = true;
	    try {
	    	stmt = conn.prepareStatement(UPDATE_DOWNLOAD_COUNT);
	    	stmt.setLong(1, 0);
	    	// "0:" is the shortest valid detail value: one count field followed by the trailing
	    	// separator that changeDownloadDetail parses and rebuilds.
	    	stmt.setString(2, "0:");
	    	stmt.setInt(3, uid);
			stmt.execute();
	    	stmt = conn.prepareStatement(DELETE_FROM_BLACK_LIST);
	    	stmt.setInt(1, OFF_THE_LIST);
	    	stmt.setTimestamp(2, null);
	    	stmt.setTimestamp(3, getCurrentRepositoryTime());
	    	stmt.setInt(4, uid);
	    	stmt.execute();
            failed = false;
	    } catch (SQLException e) {
            RepositoryException re = new RepositoryException(e);
            throw re;
	    } finally {
            closeConnectionWrapper(null, stmt, !failed);
	    }        
	}
	
	/**
	 * A false isNoList removes the user from the blacklist. A true isNoList adds the user to the
	 * blacklist.
	 */
	public void removeNoListUser(int uid, boolean isNoList) {
		if(!isNoList) {
			removeBlackListUser(uid);
		} else {
			addBlackListUser(uid);
		}
	}	
}
