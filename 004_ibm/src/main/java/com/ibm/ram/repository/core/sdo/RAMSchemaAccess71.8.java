package com.ibm.ram.repository.core.sdo;
import com.ibm.ram.common.util.ClosableIterator;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.sdo.AssetType;
import com.ibm.ram.repository.sdo.Asset_sdo;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.sdo.SDOPackage;
import com.ibm.ram.repository.sdo.User;
import com.ibm.websphere.sdo.mediator.JDBCMediator;
import com.ibm.websphere.sdo.mediator.exception.MediatorException;
import com.ibm.websphere.sdo.mediator.jdbc.ConnectionWrapper;
import com.ibm.websphere.sdo.mediator.jdbc.JDBCMediatorFactory;
import com.ibm.websphere.sdo.mediator.jdbc.exception.InvalidMetadataException;

import commonj.sdo.DataObject;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public abstract class RAMSchemaAccess71 extends BaseRAMSchemaAccess {

    /*
     * IMPLEMENTATION NOTE:
     * 
     * This class implements JDBC access against the RAM DB Schema.
     */

    private JDBCMediator getAssetsByCommunityAndAssetTypeMediator;

    /**
     * Joins each matching library row to its asset. Returns an empty list, never null, when
     * nothing matches.
     */
    private List<IRepositoryAccess.LibraryAsset> getLibraryAssetList(IRepositoryAccess.LibraryEntryType objType, int intId) {
        ConnectionWrapper cw = getConnectionWrapper();
        PreparedStatement stmt = null;
        ResultSet rset = null;
        try {
            stmt = cw.getConnection().prepareStatement(
                            "SELECT L_MODIFIED, L_MODTIMESTAMP, ID, EXTERNALID, VERSION, NAME"
                            + " FROM RAMSCHEMA.LIBRARY, RAMSCHEMA.ASSET"
                            + " WHERE L_ITEMTYPE = ? AND L_DBID = ? AND L_LIBASSETID = ID");
            // L_ITEMTYPE stores the enum ordinal, so reordering LibraryEntryType changes which
            // rows match. The code elsewhere treats item type 0 as the main library entry.
            stmt.setInt(1, objType.ordinal());
            stmt.setInt(2, intId);
            rset = stmt.executeQuery();
            if (rset.next()) {
                List<IRepositoryAccess.LibraryAsset> result = new ArrayList<IRepositoryAccess.LibraryAsset>(2);
                do {
                    result.add(new IRepositoryAccess.LibraryAsset(
                            rset.getShort(1),
                            rset.getTimestamp(2),
                            rset.getInt(3),
                            rset.getString(4),
                            rset.getString(5),
                            rset.getString(6),
                            objType == IRepositoryAccess.LibraryEntryType.library));
                } while (rset.next());
                return result;
            }
            return Collections.emptyList();
        } catch (SQLException e) {
            throw new IRepositoryAccess.RepositoryException(e);
        } finally {
            closeConnectionWrapper(rset, stmt, true);
        }
    }

    @Override
    public Collection<IRepositoryAccess.LibraryAsset> getLibraryAsset(IRepositoryAccess.LibraryEntryType objType, String stringId) {
        ConnectionWrapper cw = getConnectionWrapper();
        PreparedStatement stmt = null;
        ResultSet rset = null;
        try {
            stmt = cw.getConnection().prepareStatement(
                    "SELECT L_MODIFIED, L_MODTIMESTAMP, ID, EXTERNALID, VERSION, NAME"
                    + " FROM RAMSCHEMA.LIBRARY, RAMSCHEMA.ASSET"
                    + " WHERE L_ITEMTYPE = ? AND L_DBVCID = ? AND L_LIBASSETID = ID");
            stmt.setInt(1, objType.ordinal());
            stmt.setString(2, stringId);
            rset = stmt.executeQuery();
            if (rset.next()) {
                List<IRepositoryAccess.LibraryAsset> result = new ArrayList<IRepositoryAccess.LibraryAsset>(2);
                do {
                    result.add(new IRepositoryAccess.LibraryAsset(
                            rset.getShort(1),
                            rset.getTimestamp(2),
                            rset.getInt(3),
                            rset.getString(4),
                            rset.getString(5),
                            rset.getString(6),
                            false));
                } while (rset.next());
                return result;
            }
            return Collections.emptyList();
        } catch (SQLException e) {
            throw new IRepositoryAccess.RepositoryException(e);
        } finally {
            closeConnectionWrapper(rset, stmt, true);
        }
    }

    @Override
    public IRepositoryAccess.LibraryAsset getLibraryAsset(int libraryAssetId) {
        List<IRepositoryAccess.LibraryAsset> las = getLibraryAssetList(IRepositoryAccess.LibraryEntryType.library, libraryAssetId);
        if (las.isEmpty()) {
            return null;
        }
        // One library id should have a single main entry. If more rows come back, only the first
        // is used.
        return las.get(0);
    }
    
    @Override
    public void addLibraryEntries(IRepositoryAccess.LibraryEntry... entries) {
        if (entries.length == 0) {
            return;
        }
        ConnectionWrapper cw = getConnectionWrapper();
        Timestamp modifiedTime = getCurrentRepositoryTime();
        PreparedStatement intAddStmt = null;
        PreparedStatement stringAddStmt = null;
        PreparedStatement mainUpdateStmt = null;
        int libraryAssetId = 0;
        boolean commit = false;
        try {
            boolean mainLibFound = false;
            for (int i = 0; i < entries.length; i++) {
                IRepositoryAccess.LibraryEntry ae = entries[i];
                if (libraryAssetId != 0) {
                    if (libraryAssetId != ae.getLibraryId()) {
                        // Library id 0 is the "not yet seen" marker, so every entry in one call
                        // must name the same non-zero library asset, or the whole call is refused.
                        throw new IllegalArgumentException("All library entries must be for the same library asset.");
                    }
                } else {
                    libraryAssetId = ae.getLibraryId();
                }
                PreparedStatement pstmt;
                if (ae instanceof IRepositoryAccess.LibraryIntegerEntry) {
                    if (intAddStmt == null) {
                        // Each INSERT is prepared only when the first entry of its kind appears,
                        // so the batches run below must stay guarded by the null checks.
                        intAddStmt = cw.getConnection().prepareStatement(
                                           "INSERT INTO RAMSCHEMA.LIBRARY (L_LIBASSETID, L_ITEMTYPE, L_DBID, L_MODEL_OFFSET, L_MODTIMESTAMP) VALUES(?, ?, ?, ?, ?)");
                    }
                    pstmt = intAddStmt;
                    // The main entry is keyed by the library's own id in L_DBID with model offset
                    // 0. The UPDATE below finds it as item type 0.
                    if (ae.isMainLibraryEntry()) {
                        mainLibFound = true;
                        pstmt.setInt(3, ae.getLibraryId());
                        pstmt.setInt(4, 0);
                    } else {
                        pstmt.setInt(3, ((IRepositoryAccess.LibraryIntegerEntry)ae).getObjId());
                        pstmt.setInt(4, ae.getModelOffset());
                    }
                } else {
                    if (stringAddStmt == null) {
                        stringAddStmt = cw.getConnection().prepareStatement(
                                           "INSERT INTO RAMSCHEMA.LIBRARY (L_LIBASSETID, L_ITEMTYPE, L_DBVCID, L_MODEL_OFFSET, L_MODTIMESTAMP) VALUES(?, ?, ?, ?, ?)");
                    }
                    pstmt = stringAddStmt;
                    pstmt.setString(3, ((IRepositoryAccess.LibraryStringEntry)ae).getObjId());
                    pstmt.setInt(4, ae.getModelOffset());
                }
                pstmt.setInt(1, ae.getLibraryId());
                pstmt.setInt(2, ae.getObjType().ordinal());
                pstmt.setTimestamp(5, modifiedTime);
                // All entries in one call share one timestamp, written back into each entry before
                // the batches run. Entries keep the new time even if a later step fails.
                ae.setModifiedTime(modifiedTime);
                pstmt.addBatch();
            }
            if (intAddStmt != null) {
                intAddStmt.executeBatch();
            }
            if (stringAddStmt != null) {
                stringAddStmt.executeBatch();
            }
            // When the batch holds no main entry, the existing main entry still gets the new time.
            // If it does not exist, the call fails with commit still false.
            if (!mainLibFound) {
                // Update the modified time on the library's main entry.
                mainUpdateStmt = cw.getConnection().prepareStatement(
                                     "UPDATE RAMSCHEMA.LIBRARY SET L_MODTIMESTAMP = ?"
                                     + "  WHERE L_DBID = ? AND L_ITEMTYPE = 0");
                mainUpdateStmt.setTimestamp(1, modifiedTime);
                mainUpdateStmt.setInt(2, libraryAssetId);
                if (mainUpdateStmt.executeUpdate() == 0) {
                    throw new IllegalArgumentException("There was no main library entry for the library being updated.");
                }
            }
            commit = true;
        } catch (SQLException e) {
            // A key clash in either batch means an entry already exists, and is reported as its
            // own exception type instead of a general repository error.
            if (isDuplicateKeyError(e)) {
                String message = CoreMessages.getString("exp_ramschemaAccess.duplicate");
                throw new IRepositoryAccess.EntryAlreadyExistsException(message, e);
            }
            throw new IRepositoryAccess.RepositoryException(e);
        } finally {
            // The two extra statements are closed without finishing the work.
            // closeConnectionWrapper goes last and is the only call that gets the commit flag.
            closeAll(null, mainUpdateStmt, null, false);
            closeAll(null, intAddStmt, null, false);
            closeConnectionWrapper(null, stringAddStmt, commit);
        }
    }

    @Override
    public void clearLibraryEntries(int libraryAssetId) {
        ConnectionWrapper cw = getConnectionWrapper();
        PreparedStatement delStmt = null;
        boolean commit = false;
        try {
            delStmt = cw.getConnection().prepareStatement(
                        "DELETE FROM RAMSCHEMA.LIBRARY WHERE L_LIBASSETID = ?");
            delStmt.setInt(1, libraryAssetId);
            delStmt.executeUpdate();
            commit = true;
        } catch (SQLException e) {
            throw new IRepositoryAccess.RepositoryException(e);
        } finally {
            closeConnectionWrapper(null, delStmt, commit);
        }
    }

    @Override
    public List<IRepositoryAccess.LibraryEntry> getLibraryEntries(int libraryAssetId) {
        ConnectionWrapper cw = getConnectionWrapper();
        PreparedStatement qStmt = null;
        ResultSet rset = null;
        try {
            qStmt = cw.getConnection().prepareStatement(
                       "SELECT L_ITEMTYPE, L_DBID, L_DBVCID, L_MODEL_OFFSET, L_MODIFIED, L_MODTIMESTAMP"
                       + " FROM RAMSCHEMA.LIBRARY"
                       + " WHERE L_LIBASSETID = ? ORDER BY L_ITEMTYPE, L_DBID, L_DBVCID");
            qStmt.setInt(1, libraryAssetId);
            rset = qStmt.executeQuery();
            if (rset.next()) {
                List<IRepositoryAccess.LibraryEntry> entries = new ArrayList<IRepositoryAccess.LibraryEntry>();
                do {
                    int idType = rset.getInt(1);
                    int intID = rset.getInt(2);
                    // wasNull must be read right after getInt(2), before the next getter. A null
                    // L_DBID marks a string-keyed row whose id is in L_DBVCID.
                    boolean stringType = rset.wasNull();
                    String stringID = rset.getString(3);
                    int modelOffset = rset.getInt(4);
                    short modType = rset.getShort(5);
                    Timestamp lastModified = rset.getTimestamp(6);
                    // Item type 0 is the main library entry, built from its own id only. All other
                    // rows become integer or string entries for this library.
                    if (idType != 0) {
                        if (!stringType) {
                            entries.add(new IRepositoryAccess.LibraryIntegerEntry(libraryAssetId, idType, intID, modelOffset, modType, lastModified));
                        } else {
                            entries.add(new IRepositoryAccess.LibraryStringEntry(libraryAssetId, idType, stringID, modelOffset, modType, lastModified));
                        }
                    } else {
                        entries.add(new IRepositoryAccess.LibraryIntegerEntry(intID, modType, lastModified));
                    }
                } while (rset.next());
                return entries;
            }
            return Collections.emptyList();
        } catch (SQLException e) {
            throw new IRepositoryAccess.RepositoryException(e);
        } finally {
            // Read-only queries pass true for commit because they wrote nothing.
            closeConnectionWrapper(rset, qStmt, true);
        }
    }

    @Override
    public List<Asset_sdo> getAssets(ResourceGroup community, AssetType assetType) {
        try {
            ConnectionWrapper cw = getConnectionWrapper();
            // The mediator is built once and kept in the field. Later calls only swap in the
            // current connection wrapper, while closeMediator runs in finally on every call.
            if (getAssetsByCommunityAndAssetTypeMediator == null) {
                getAssetsByCommunityAndAssetTypeMediator =
                    JDBCMediatorFactory.soleInstance.createMediator(JDBCMetaData.getAssetsByCommunityAndAssetTypeQuery(), SDOPackage.eINSTANCE.getRAMDataRoot(), cw);
            } else {
                getAssetsByCommunityAndAssetTypeMediator.setConnectionWrapper(cw);
            }
            DataObject paramDO = getAssetsByCommunityAndAssetTypeMediator.getParameterDataObject();
            paramDO.setInt("GROUPID", community.getId());
            paramDO.setInt("ASSETTYPE_ID", assetType.getId());
            RAMDataRoot root = (RAMDataRoot)getAssetsByCommunityAndAssetTypeMediator.getGraph(paramDO);
            try {
                // The assets are copied out before the data root is cleared, so the returned list
                // keeps its elements.
                return new ArrayList<Asset_sdo>(root.getAssets());
            } finally {
                clearDataRoot(root);
            }
        } catch (InvalidMetadataException e) {
            throw new IRepositoryAccess.RepositoryException(e);
        } catch (MediatorException e) {
            throwRepositoryException(e);
        } finally {
            closeMediator(getAssetsByCommunityAndAssetTypeMediator, true, true);
        }
        // This is reached only when throwRepositoryException returns without throwing.
        return null;  // to keep compiler happy
    }

    @Override
    public Collection<IRepositoryAccess.LibraryIntegerEntry> getLibraryEntry(IRepositoryAccess.LibraryEntryType objType, int intId) {
        ConnectionWrapper cw = getConnectionWrapper();
        PreparedStatement qStmt = null;
        ResultSet rset = null;
        try {
            qStmt = cw.getConnection().prepareStatement(
                       "SELECT L_LIBASSETID, L_MODEL_OFFSET, L_MODIFIED, L_MODTIMESTAMP"
                       + " FROM RAMSCHEMA.LIBRARY"
                       + " WHERE L_ITEMTYPE = ? AND L_DBID = ?");
            qStmt.setInt(1, objType.ordinal());
            qStmt.setInt(2, intId);
            rset = qStmt.executeQuery();
            if (rset.next()) {
                List<IRepositoryAccess.LibraryIntegerEntry> result = new ArrayList<IRepositoryAccess.LibraryIntegerEntry>(2);
                do {
                    int libraryAssetId = rset.getInt(1);
                    int modelOffset = rset.getInt(2);
                    short modType = rset.getShort(3);
                    Timestamp lastModified = rset.getTimestamp(4);
                    // A library lookup matches main entries, so those rows use the main-entry
                    // form; other types carry the object id and model offset.
                    if (objType != IRepositoryAccess.LibraryEntryType.library) {
                        result.add(new IRepositoryAccess.LibraryIntegerEntry(libraryAssetId, objType.ordinal(), intId, modelOffset, modType, lastModified));
                    } else {
                        result.add(new IRepositoryAccess.LibraryIntegerEntry(libraryAssetId, modType, lastModified));
                    }
                } while (rset.next());
                return result;
            }
            return Collections.emptyList();
       } catch (SQLException e) {
            throw new IRepositoryAccess.RepositoryException(e);
        } finally {
            closeConnectionWrapper(rset, qStmt, true);
        }
    }

    @Override
    public Collection<IRepositoryAccess.LibraryStringEntry> getLibraryEntry(IRepositoryAccess.LibraryEntryType objType, String stringId) {
        ConnectionWrapper cw = getConnectionWrapper();
        PreparedStatement qStmt = null;
        ResultSet rset = null;
        try {
            qStmt = cw.getConnection().prepareStatement(
                       "SELECT L_LIBASSETID, L_MODEL_OFFSET, L_MODIFIED, L_MODTIMESTAMP"
                       + " FROM RAMSCHEMA.LIBRARY"
                       + " WHERE L_ITEMTYPE = ? AND L_DBVCID = ?");
            qStmt.setInt(1, objType.ordinal());
            qStmt.setString(2, stringId);
            rset = qStmt.executeQuery();
            if (rset.next()) {
                List<IRepositoryAccess.LibraryStringEntry> result = new ArrayList<IRepositoryAccess.LibraryStringEntry>(2);
                do {
                    int libraryAssetId = rset.getInt(1);
                    int modelOffset = rset.getInt(2);
                    short modType = rset.getShort(3);
                    Timestamp lastModified = rset.getTimestamp(4);
                    result.add(new IRepositoryAccess.LibraryStringEntry(libraryAssetId, objType.ordinal(), stringId, modelOffset, modType, lastModified));
                } while (rset.next());
                return result;
            }
            return Collections.emptyList();
        } catch (SQLException e) {
            throw new IRepositoryAccess.RepositoryException(e);
        } finally {
            closeConnectionWrapper(rset, qStmt, true);
        }
    }

    @Override
    public int getUserCountForUserGroup(int usergroupId) {
        ConnectionWrapper cw = getConnectionWrapper();
        PreparedStatement qStmt = null;
        ResultSet rset = null;
        try {
            // COUNT(*) always yields one row, so the 0 fallback below is only a guard.
            qStmt = cw.getConnection().prepareStatement(" SELECT COUNT(*) FROM RAMSCHEMA.USERGROUP_USER WHERE USERGROUPID = ?");
            qStmt.setInt(1, usergroupId);
            rset = qStmt.executeQuery();
            if (rset.next()) {
                return rset.getInt(1);
            }
            // Should never occur.
            return 0;
        } catch (SQLException e) {
            throw new IRepositoryAccess.RepositoryException(e);
        } finally {
            closeConnectionWrapper(rset, qStmt, true);
        }
}

	@Override
	public ClosableIterator<IRepositoryAccess.UserQueryResult> getUsersForUserGroup(int userGroupId,
			int startAfterId) {

		ConnectionWrapper cw = getConnectionWrapper();
		PreparedStatement stmt = null;
		ResultSet rset = null;
		boolean failed = true;
		try {
			stmt = cw.getConnection()
					.prepareStatement("SELECT US.ID, US.NAME, US.EMAIL, US.PHONE, US.USERID, US.EMAIL_FORMAT, US.SUBSCRIPTION_FREQUENCY, US.UID_STATUS, US.U_LOGINID FROM RAMSCHEMA.USERGROUP_USER UGU, RAMSCHEMA.USERID US"
							+ " WHERE US.ID = UGU.USERID AND UGU.USERGROUPID = ? AND UGU.USERID > ? ORDER BY ID",
							ResultSet.TYPE_FORWARD_ONLY,
							ResultSet.CONCUR_READ_ONLY,
							ResultSet.HOLD_CURSORS_OVER_COMMIT);
			stmt.setInt(1, userGroupId);
			stmt.setInt(2, startAfterId);
			rset = stmt.executeQuery();
			failed = false;
			// On success the iterator takes over the result set and statement, so they are closed
			// here only when something failed.
			return new BaseRAMSchemaAccess.UsersIterator(rset, stmt);
		} catch (SQLException e) {
			throw new IRepositoryAccess.RepositoryException(e);
		} finally {
			if (failed) {
				closeConnectionWrapper(rset, stmt, true);
			}
		}
	}
	
	@Override
	public User getUserFromUserGroup(int userGroupId, String userId) {
		JDBCMediator getUserMediator = null;
		try {
			ConnectionWrapper cw = getConnectionWrapper();
			// A new mediator is created on every call with its own SQL. The parameters are
			// positional: 0 is the group, 1 is the login user id.
			getUserMediator = JDBCMediatorFactory.soleInstance.createMediator(JDBCMetaData.getUsersQuery(), 
					SDOPackage.eINSTANCE.getRAMDataRoot(), 
					"SELECT ID, NAME, EMAIL, PHONE, US.USERID, EMAIL_FORMAT, SUBSCRIPTION_FREQUENCY, UID_STATUS, U_LOGINID FROM RAMSCHEMA.USERGROUP_USER UGU, RAMSCHEMA.USERID US " 
					+ " WHERE ID = UGU.USERID AND UGU.USERGROUPID = ? AND US.USERID = ?", cw);
			DataObject arg = getUserMediator.getParameterDataObject();
			arg.setInt(0, userGroupId);
			arg.setString(1, userId);
			RAMDataRoot root = (RAMDataRoot) getUserMediator.getGraph(arg);
			try {
				if (!root.getUsers().isEmpty()) {
					// The user is taken out before the list is cleared in finally. An empty result
					// falls through to return null.
					return (User) root.getUsers().get(0);
				}
			} finally {
            	root.getUsers().clear();
			}
		} catch (InvalidMetadataException e) {
			throw new IRepositoryAccess.RepositoryException(e);
		} catch (MediatorException e) {
			throwRepositoryException(e);
		} finally {
	        closeMediator(getUserMediator, true, true);
		}
		return null;
	}
	
	@Override
	public void clearAllUsersFromUserGroup(int usergroupId) {
		ConnectionWrapper cw = getConnectionWrapper();
	    PreparedStatement stmt = null;
	    ResultSet rset = null;	   
	    boolean commit = false;
	    try {
	    	// Nothing is read from this DELETE. The cursor options have no effect on the rows
	    	// removed.
	    	stmt = cw.getConnection().prepareStatement("DELETE FROM RAMSCHEMA.USERGROUP_USER WHERE USERGROUPID = ?", ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT);
	    	stmt.setInt(1, usergroupId);
	    	stmt.execute();
	    	commit = true;
	    } catch (SQLException e) {
	    	throw new IRepositoryAccess.RepositoryException(e);
	    } finally {
	    	closeConnectionWrapper(rset, stmt, commit);
	    }
	}

	@Override
	public void clearAllUnsynchronizedUsersFromUserGroup(int usergroupId, int controlNumber) {
		ConnectionWrapper cw = getConnectionWrapper();
		PreparedStatement stmt = null;
		ResultSet rset = null;	   
		boolean commit = false;
		try {
			stmt = cw.getConnection().prepareStatement("DELETE FROM RAMSCHEMA.USERGROUP_USER WHERE USERGROUPID = ?" +
					" AND UGU_CONTROL_COUNTER <= ?", ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT);
			stmt.setInt(1, usergroupId);
			stmt.setInt(2, controlNumber);
			stmt.execute();
			commit = true;
		} catch (SQLException e) {
			throw new IRepositoryAccess.RepositoryException(e);
		} finally {
			closeConnectionWrapper(rset, stmt, commit);
		}
	}

}
