package com.ibm.ram.repository.core.sdo;

import com.ibm.ram.common.data.AssetIdentification;
import com.ibm.ram.common.emf.AssetPendingStatus;
import com.ibm.ram.common.emf.ManagementStyle;
import com.ibm.ram.internal.common.bundles.StoredMessage;
import com.ibm.ram.internal.common.util.Utilities;
import com.ibm.ram.repository.assets.AssetUpdateWrapper;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.JobQueueManager;
import com.ibm.ram.repository.sdo.Asset_sdo;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.security.IInternalUserInformation;
import com.ibm.ram.repository.security.IUserInformation;
import com.ibm.websphere.sdo.mediator.jdbc.ConnectionWrapper;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.MessageFormat;

public abstract class RAMSchemaAccess751 extends RAMSchemaAccess72 {

	/**
	 * The endpoints of an asset relation.
	 */
	private enum RelEndpoint {
		none, targetAsset, sourceAsset, bothAssets
	}
	
	@Override
	public boolean changeAssetLock(int assetID, boolean newLockState, 
			IUserInformation userMakingRequest, StoredMessage lockChangeComment) 
			throws IRepositoryAccess.DeadlockException, IRepositoryAccess.AssetNotFoundException,
			IRepositoryAccess.AssetLockedException
	{
		// A comment is required for every lock change and is checked before any database access.
		if (lockChangeComment == null || lockChangeComment.getMessages().isEmpty()) {
			throw new IllegalArgumentException(CoreMessages.getString("BaseRAMSchemaAccess.noCommentForChangeLock"));
		}
		
		RAMDataRoot assetData = this.getAssetForId(assetID);
		// Only the first asset of the returned root is used.
		Asset_sdo asset = (Asset_sdo)assetData.getAssets().get(0);
		
		// is the asset in a pending state?  then we can't do anything
		if (asset.getPending() != AssetPendingStatus.NOT_PENDING_LITERAL) {
			throw new IRepositoryAccess.AssetLockedException(MessageFormat.format
				(CoreMessages.getString("BaseRAMSchemaAccess.69"),
					asset.getExternalId(), asset.getVersion()));
		}

		// Styles outside LOCKABLE_STYLES are rejected before the pending and transition checks can
		// matter.
		if (!LOCKABLE_STYLES.contains(asset.getManagementStyle())) {
			throw new IRepositoryAccess.RepositoryException(CoreMessages.getString("BaseRAMSchemaAccess.assetNotLockable"));
		}
		// Only STANDARD to locked and LOCKED to unlocked are real transitions; asking for the
		// state the asset already has falls through and returns false.
		if ((newLockState && asset.getManagementStyle() == ManagementStyle.STANDARD_LITERAL) || (!newLockState && asset.getManagementStyle() == ManagementStyle.LOCKED_LITERAL)) {

			// try to update while verifying that the revision count is the
			// same.  simultaneous updates
			// will fail indicating the deadlock.
			ConnectionWrapper conn = this.getConnectionWrapper();
			PreparedStatement pstmt = null;
			boolean didCommit = false;
			try {
				// Optimistic update: the row only changes if no one else changed its revision
				// count or management style since the asset was read.
				pstmt = conn.getConnection().prepareStatement(
				"UPDATE RAMSCHEMA.ASSET SET MANAGEMENT_STYLE = ? " +
				"WHERE ID = ? AND REVISION_COUNT = ? AND MANAGEMENT_STYLE = ?", 
				ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE, ResultSet.HOLD_CURSORS_OVER_COMMIT);
				
				// 6 is the locked management style, 0 the standard one
				pstmt.setInt(1, newLockState ? 6 : 0);
				pstmt.setInt(2, assetID);
				pstmt.setInt(3, asset.getRevisionCount());
				pstmt.setInt(4, asset.getMgmtStyle());
				
				int rowsUpdated = pstmt.executeUpdate();
				// A concurrent change (or a missing row) yields zero rows updated; the caller gets
				// false rather than a DeadlockException, and no metric is recorded.
				if (rowsUpdated != 1) {
					didCommit = true;
					return false;
				}
				
				// record an metric for change lock state
				AssetUpdateWrapper changes = new AssetUpdateWrapper();
				changes.setLockChanged(new AssetUpdateWrapper.LockChanged(newLockState));
				changes.setUpdateComment(lockChangeComment);
				// The metric is written only after the row update matched; if this throws,
				// didCommit stays false when the wrapper is closed.
				this.addMetric(680, null, asset, 
						((IInternalUserInformation)userMakingRequest).getDBUser(), 
						changes.getChangeMap(), null, 
						new Utilities.EncodeWriterRunnable("Writing asset update changes.", changes.serialize()));
				didCommit = true;
				return true;
			} catch (SQLException e) {
				throw new IRepositoryAccess.RepositoryException(e);
			}
			finally {
				this.closeConnectionWrapper(null, pstmt, didCommit);
			}
		}
		
		// otherwise, there was nothing to do
		return false;
	}
	
    public boolean syncSegment (JobQueueManager.SegmentedJobQ segmentJob,
    		boolean stopped, String timeField)
    	throws  IRepositoryAccess.JobCollisionDetectedException, IRepositoryAccess.JobNotFoundException
    {
		ConnectionWrapper conn = getConnectionWrapper();
        PreparedStatement pstmt = null;
        boolean didCommit = false;
        ResultSet rset = null;
        try {
            // go to the database to find the JQ_RUN_AFTER value for this segment
            switch (getDBType()) {
            	// Each database needs its own syntax to limit the result to the earliest row. The
            	// default query returns every row, but only the first is read.
            	case db2:
                    pstmt = conn.getConnection().prepareStatement(
        		"SELECT JQ_RUN_AFTER FROM RAMSCHEMA.JOB_QUEUE WHERE JQ_CATEGORY = ? ORDER BY JQ_RUN_AFTER FETCH FIRST ROW ONLY", 
                    ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT);
                    break;
                case sqlServer:
                    pstmt = conn.getConnection().prepareStatement(
        		"SELECT TOP(1) JQ_RUN_AFTER FROM RAMSCHEMA.JOB_QUEUE WHERE JQ_CATEGORY = ? ORDER BY JQ_RUN_AFTER", 
                    ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT);
                    break;
                default:
                    pstmt = conn.getConnection().prepareStatement(
            		"SELECT JQ_RUN_AFTER FROM RAMSCHEMA.JOB_QUEUE WHERE JQ_CATEGORY = ? ORDER BY JQ_RUN_AFTER", 
                            ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT);
                    break;

            }
            RAMSchemaAccess72.RepoJob segment = (RAMSchemaAccess72.RepoJob)segmentJob.getSegmentQueue();
            // timeField is bound as the JQ_CATEGORY value.
            pstmt.setString(1, timeField);
            
            rset = pstmt.executeQuery();
            
            // A row means jobs remain in this category: the segment takes the earliest
            // JQ_RUN_AFTER and the method returns false. An empty category returns true.
            if (rset.next()) {
                Timestamp averageTime = rset.getTimestamp(1);
                
                // close the input stuff so we can reuse pstmt.
                this.closeAll(rset, pstmt,  null, true);
                rset = null;
                pstmt = null;
                // The stopped argument selects the stop flag instead of a plain update.
                segment.update(conn.getConnection(), stopped ? RAMSchemaAccess72.UpdateFlag.stop : RAMSchemaAccess72.UpdateFlag.update, new IRepositoryAccess.JobTime(averageTime));
                segment.setRunAfter(averageTime);
                didCommit = true;
                return false;
            } else {
                // the queue is empty...set the last run time to the last job we ran
                // and leave the first run time the same...this should leave the
                // database the same
                segment.completeJob();
                didCommit = true;
            }
        } catch (SQLException sqle) {
            throw new IRepositoryAccess.RepositoryException(sqle);
        } finally {
            closeConnectionWrapper(rset, pstmt, didCommit);
        }

        return true;
    }

    /**
     * Both jobs must be RepoJob instances, otherwise the casts throw ClassCastException.
     */
    public void replaceJob(IRepositoryAccess.Job srcJob, IRepositoryAccess.Job replaceWith) {
        RAMSchemaAccess72.RepoJob replaceWithRepoJob = (RAMSchemaAccess72.RepoJob)replaceWith;
        replaceWithRepoJob.replaceJob((RAMSchemaAccess72.RepoJob)srcJob);
    }

    @Override
    public boolean isAssetExist(AssetIdentification assetExtId) {
        
    	ConnectionWrapper conn = getConnectionWrapper();
        PreparedStatement pstmt = null;
        ResultSet rset = null;
        boolean exist = false;
       
        try {
        	switch (getDBType()) {
        		case db2:
        			pstmt = conn.getConnection()
        			.prepareStatement("SELECT EXTERNALID, VERSION FROM RAMSCHEMA.ASSET WHERE EXTERNALID = ? AND VERSION = ?", 
        					ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT);
        			break;
        		case sqlServer:
        			pstmt = conn.getConnection()
        			.prepareStatement("SELECT EXTERNALID, VERSION FROM RAMSCHEMA.ASSET WHERE EXTERNALID = ? AND VERSION = ?", 
        					ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT);
        			break;
        		default:
        			pstmt = conn.getConnection()
        			.prepareStatement("SELECT EXTERNALID, VERSION FROM RAMSCHEMA.ASSET WHERE EXTERNALID = ? AND VERSION = ?", 
        					ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT);
        			break;
        	}
        	pstmt.setString(1, assetExtId.getGUID());
        	pstmt.setString(2, assetExtId.getVersion());
        	
        	rset = pstmt.executeQuery();
        	
        	// Any matching row is enough. The statement is closed with didCommit false because
        	// nothing was written.
        	if ( rset.next() ) {
                exist = true;
            }
        } catch (SQLException sqle) {
        	throw new IRepositoryAccess.RepositoryException("Error happens during database query for asset external id: " + assetExtId, sqle);
        } finally {
            this.closeConnectionWrapper(rset, pstmt, false);
        }
        
        return exist;
    }

	/**
	 * The collection of statement holders that add target assets to an asset relationship.
	 */
	protected class AddToRelDynaStmts
	{
		/** the source relationship entry that will be marked approved */
		public final DynaStmt markApprovedStmt ;
		
		/** statement to add one target asset to the relationship */
		public final DynaStmt addTargetRelStmt ;
		
		/** statement used to "dirty" one or more assets */
		public final DynaStmt touchStmt ;
		
		/** Create statements using the given connection. */
		public AddToRelDynaStmts (Connection conn)
		{
			// mark the source relationship approved
			this.markApprovedStmt = new DynaStmt (
				"UPDATE RAMSCHEMA.ASSETRELATION_SOURCE SET AR_STATE = ?, AR_CC = AR_CC+1 " +
				" WHERE AR_ID = ? AND AR_STATE <> ?",
				conn);
			
			// insert the target into the table
			this.addTargetRelStmt = new DynaStmt(
				"INSERT INTO RAMSCHEMA.ASSETRELATION_TARGET (ART_ID, ART_ASSET) " +
				" VALUES(?, ?)", conn);
			
			// mark a source or target asset as dirty, since we are altering a relationship
			String sql = null ;
			// For database types not listed, the touch statement is built with null SQL.
			switch( RAMSchemaAccess751.DB_TYPE ) 
			{
				case db2:
					sql = RAMSchemaAccess751.MARK_ASSET_REL_DIRTY_SQL;
					break;
				case oracle:
					sql = RAMSchemaAccess751.MARK_ASSET_REL_DIRTY_ORACLE_SQL;
					break;
				case sqlServer:				
					sql = RAMSchemaAccess751.MARK_ASSET_REL_DIRTY_SQL_SERVER_SQL;
					break;
				default:
					sql = null;
					break;
			}
			this.touchStmt = new DynaStmt (sql, conn);
		}
		
		/** close all of the contained statements */
		public void closeAll ()
		{
			this.markApprovedStmt.close();
			this.addTargetRelStmt.close();
			this.touchStmt.close();
		}
	}

    /**
     * Implement an iterator over all asset ids.
     */
	protected class AssetIdIterator extends BaseRAMSchemaAccess.ResultIteratorImpl<Integer>
    {
        private Integer id = null;

		public AssetIdIterator (ResultSet resultSet, Statement statement)
        {
            super(resultSet, statement);
        }

        @Override
        protected Integer processResultSetRow()
        {
            try {
                // JDBC getInt returns 0 for an SQL NULL id.
                this.id = this.resultSet.getInt(1);
                return this.id;
            } catch (SQLException e) {
                // The iterator is closed before rethrowing, so the result set and statement are
                // not left open.
                close(false);
                throw new IRepositoryAccess.RepositoryException(e);
            }
        }

        /**
         * There is nothing beyond the base class resources to release.
         */
        @Override
        protected void aboutToClose(boolean success)
        {
        }
    }

}
