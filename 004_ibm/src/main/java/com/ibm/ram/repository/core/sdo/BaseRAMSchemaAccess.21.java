package com.ibm.ram.repository.core.sdo;
import com.ibm.ram.common.emf.AssetRelationshipKind;
import com.ibm.ram.common.emf.ManagementStyle;
import com.ibm.ram.common.util.ManifestBuilder;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.defaultprofile.RelatedAsset;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.sdo.AssetRelationType;
import com.ibm.ram.repository.sdo.AssetType;
import com.ibm.ram.repository.sdo.Asset_sdo;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.sdo.SDOFactory;
import com.ibm.ram.repository.sdo.SDOPackage;
import com.ibm.ram.repository.sdo.State;
import com.ibm.ram.repository.sdo.User;
import com.ibm.ram.repository.sdo.UserGroup;
import com.ibm.ram.repository.sdo.UserRelationship;
import com.ibm.ram.repository.security.IInternalUserGroupInformation;
import com.ibm.ram.repository.security.IInternalUserInformation;
import com.ibm.ram.repository.security.IUserGroupInformation;
import com.ibm.ram.repository.security.IUserInformation;
import com.ibm.ram.repository.storage.PersistAssetDescriptor;
import com.ibm.websphere.sdo.mediator.JDBCMediator;
import com.ibm.websphere.sdo.mediator.exception.MediatorException;
import com.ibm.websphere.sdo.mediator.jdbc.ConnectionWrapper;
import com.ibm.websphere.sdo.mediator.jdbc.JDBCMediatorFactory;
import com.ibm.websphere.sdo.mediator.jdbc.exception.InvalidMetadataException;
import commonj.sdo.DataGraph;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.apache.log4j.Logger;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;

abstract class BaseRAMSchemaAccess implements IRepositoryAccess {
    
    private void moveMetrics(Asset_sdo fromAsset, Asset_sdo toAsset) {
        final ConnectionWrapper cw = getConnectionWrapper();
        PreparedStatement stmt = null;
        boolean commit = false;
        try
        {
            stmt = cw.getConnection().prepareStatement(
                    "UPDATE RAMSCHEMA.REPOSITORYMETRIC SET ASSETID = ? WHERE ASSETID = ?");
            
            stmt.setInt(1, toAsset.getId());
            stmt.setInt(2, fromAsset.getId());
            
            stmt.executeUpdate();
            // The flag is set only after the update succeeds, so a failure closes the connection
            // without a commit.
            commit = true;
        }
        catch (SQLException e)
        {
            throw new RepositoryException(e);
        }
        finally {
            closeConnectionWrapper(null, stmt, commit);
        }
    }
    
    private static final String[] MOVE_CATS;
    
    private void moveArchiveJobQueues(Asset_sdo fromAsset, Asset_sdo toAsset, PersistAssetDescriptor pad,
        RepositoryStorageAccess rs) {
        final ConnectionWrapper cw = getConnectionWrapper();
        PreparedStatement stmt = null;
        ResultSet rset = null;
        boolean commit = false;
        try
        {
            // The cursor must be updatable because rows are rewritten in place with updateRow.
            // Oracle also gets FOR UPDATE on the select.
            stmt = cw.getConnection().prepareStatement(
                    DB_TYPE == RAMSchemaAccess.DbType.oracle
                    ? "SELECT JQ_SUBCATEGORY, JQ_SHORT FROM RAMSCHEMA.JOB_QUEUE WHERE JQ_CATEGORY = ? AND JQ_SUBCATEGORY LIKE ?  FOR UPDATE"
                    : "SELECT JQ_SUBCATEGORY, JQ_SHORT FROM RAMSCHEMA.JOB_QUEUE WHERE JQ_CATEGORY = ? AND JQ_SUBCATEGORY LIKE ? ",
                    ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE, ResultSet.HOLD_CURSORS_OVER_COMMIT);
            
            final String fromSCPrefix = new StringBuilder().append(fromAsset.getId()).append("/%").toString();
            final StringBuilder toSCPrefix = new StringBuilder();
            
            toSCPrefix.append(toAsset.getId()).append('/');
            final int toLen = toSCPrefix.length();
            
            // The subcategory pattern is the same for every category, so it is bound once and only
            // parameter 1 changes in the loop.
            stmt.setString(2, fromSCPrefix);
            
            for (String cat  : MOVE_CATS) {
                stmt.setString(1, cat);
                        
                rset = stmt.executeQuery();
                while (rset.next()) {
                    String jqCat = rset.getString(1);
                    String jqShort = rset.getString(2);
                    // If the URI cannot be converted, the row is skipped and only logged, so it
                    // keeps its old subcategory and URI while the other rows move.
                    try {
                        jqShort = rs.convertURI(java.net.URI.create(jqShort), pad).toString();
                        // The LIKE prefix is "<fromId>/%", so its length minus one skips just
                        // "<fromId>/". For example, from 12 to 345: "12/abc".substring(3) is
                        // "abc", and the stored value becomes "345/abc".
                        jqCat = toSCPrefix.append(jqCat.substring(fromSCPrefix.length() - 1)).toString();
                        // Cut the builder back to "<toId>/" so the next row starts from the bare
                        // prefix and does not add to this row's value.
                        toSCPrefix.setLength(toLen);
                        
                        rset.updateString(1, jqCat);
                        rset.updateString(2, jqShort);
                        rset.updateRow();
                    }
                    catch (IOException e) {
                        LOGGER.debug("Error converting URI", e);
                    }
                }
                // Close each category's result set before the statement runs again. Setting it to
                // null keeps the finally block from closing it a second time.
                closeAll(rset, null, null, true);
                rset = null;
            }
            commit = true;
        }
        catch (SQLException e)
        {
            throw new RepositoryException(e);
        }
        finally {
            closeConnectionWrapper(rset, stmt, commit);
        }

    }
    

    private boolean isSubmittedState(State state) {
        // Only states with no workflow or a legacy workflow can count as submitted. Any other
        // workflow state gives false.
        if (state.getWorkflowId() == null || state.getWorkflowId().startsWith(com.ibm.ram.defaultprofile.util.Utilities.LEGACY_WFID)) {
            return com.ibm.ram.defaultprofile.util.Utilities.isSubmittedState(state.getId());
        }
        return false;
    }

    protected enum ChangeRevisionCount {
        change,
        keep,
        force
    }
    
    private int initializeNewAsset(final ManifestBuilder bldr, final ManagementStyle managementStyle, ChangeRevisionCount changeRevisionCount, final Asset_sdo assetSDO, final int newRevCnt) {
        assetSDO.setExternalId(bldr.getId());
        assetSDO.setVersion(handleTruncation( bldr.getVersion(), JDBCMetaDataNames.SIZE_ASSET_VERSION, true));
        // Both dirty times get the same repository timestamp, so they start out equal.
        final Timestamp current = getCurrentRepositoryTime();
        assetSDO.setLastDirty(current);
        assetSDO.setLastArtifactsDirty(current);
        assetSDO.setManagementStyle(managementStyle);
        // The builder and the SDO get the same revision count, so the manifest and the row agree.
        bldr.setRevisionCount(newRevCnt);
        assetSDO.setRevisionCount(newRevCnt);
        assetSDO.setRowVersion(SDOPackage.eINSTANCE.getCurrentAssetRowVersion());
        
        return newRevCnt;
    }

    
    /*
     * Looks up the relation type by its name and returns its other end, or null if the type is unknown.
     */
    protected AssetRelationType getOtherEnd(
        RelatedAsset relation,
        com.ibm.ram.repository.core.AssetRelationshipManager.AssetRelationTypesLookup lookup) 
    {
        AssetRelationType fromType = lookup.getFromName(relation.getRelationshipType());
        return fromType != null ? fromType.getOtherEnd() : null;
    }
    
    protected List<UserRelationship> updateOwnerRelationships(final RAMDataRoot root, final Asset_sdo assetSDO, User[] users) {
        // see if there are new owners and, if so, are they really different. :-(
        // Sneak peek at current relationships
        boolean changed = false;
        // Keyed by id, so duplicate users in the array become one. Matches are removed from the
        // map, which leaves only the owners that need a new relationship.
        Map<Integer,User> userMap = new HashMap<Integer,User>(users.length);
        for (int i = 0; i < users.length; i++) {
            userMap.put(users[i].getId(), users[i]);
        }
       
        for (Iterator<UserRelationship> iter = assetSDO.getUserRelationships().iterator(); iter.hasNext();) {
            final UserRelationship ur = iter.next();
            if (ur.getRelationship() == AssetRelationshipKind.OWNER_LITERAL) {
                Integer id = ur.getUser().getId();
                if (userMap.containsKey(id)) {
                    userMap.remove(id);
                } else if (id.intValue() != -2){ // user id -2 is never removed
                    iter.remove();
                    ur.delete();
                    changed = true;
                }
            }
        }
        
        List<UserRelationship> newrels = Collections.emptyList();
        if (!userMap.isEmpty()) {
            newrels = new ArrayList<UserRelationship>(userMap.size());
            for (User user : userMap.values()) {
                final UserRelationship ur = SDOFactory.eINSTANCE.createUserRelationship();
                ur.setAsset_UserRelationship(assetSDO);
                ur.setAssetId(assetSDO.getId());
                ur.setUser(user);
                ur.setUserId(user.getId());
                ur.setRelationship(AssetRelationshipKind.OWNER_LITERAL);
                root.getUserRelationships().add(ur);
                newrels.add(ur);
                changed = true;
            }
        }
        // Returns null when nothing changed. Returns an empty list when owners were only removed.
        // Otherwise returns the new relationships, which are already added to the root.
        return changed ? newrels : null;
        
    }

    private User[] getOwnersForSubmission(Asset_sdo mainAsset) {
        // The array is sized for all relationships and then trimmed to the owners found. For
        // example, 5 relationships with 2 owners give a 2-element array.
        User[] owners = new User[mainAsset.getUserRelationships().size()];
        
        int ocnt = 0;
        for (Iterator<UserRelationship> iter = mainAsset.getUserRelationships().iterator(); iter.hasNext();) {
            final UserRelationship ur = iter.next();
            if (ur.getRelationship() == AssetRelationshipKind.OWNER_LITERAL) {
                owners[ocnt++] = ur.getUser();
            }
        }
        if (ocnt != owners.length) {
            User[] noOwners = new User[ocnt];
            System.arraycopy(owners, 0, noOwners, 0, ocnt);
            owners = noOwners;
        }
        return owners;
    }

    
    protected List<UserRelationship> addSubmitterRelationships(final RAMDataRoot root, final Asset_sdo assetSDO, final User[] submitters) {
        // see if there are new submitters and, if so, are they really different. :-(
        // Sneak peek at current relationships
        boolean changed = false;
        // Same matching as for owners, except every submitter not in the array is removed, with no
        // exempt id.
        Map<Integer,User> submitterMap = new HashMap<Integer,User>(submitters.length);
        for (int i = 0; i < submitters.length; i++) {
            submitterMap.put(submitters[i].getId(), submitters[i]);
        }
       
        int id;
        for (Iterator<UserRelationship> iter = assetSDO.getUserRelationships().iterator(); iter.hasNext();) {
            final UserRelationship ur = (UserRelationship) iter.next();
            if (ur.getRelationship() == AssetRelationshipKind.SUBMITTER_LITERAL) {
                id = ur.getUser().getId();
                if (submitterMap.containsKey(id)) {
                    submitterMap.remove(Integer.valueOf(id));
                } else {
                    iter.remove();
                    ur.delete();
                    changed = true;
                }
            }
        }
        
        List<UserRelationship> newrels = Collections.emptyList();
        if (!submitterMap.isEmpty()) {
            newrels = new ArrayList<UserRelationship>(submitterMap.size());
            for (User user : submitterMap.values()) {
                final UserRelationship ur = SDOFactory.eINSTANCE.createUserRelationship();
                ur.setAsset_UserRelationship(assetSDO);
                ur.setAssetId(assetSDO.getId());
                // The user is registered in the root before it is linked, so the relationship
                // points at the root's copy.
                ur.setUser(addUserToRoot(root, user));
                ur.setUserId(user.getId());
                ur.setRelationship(AssetRelationshipKind.SUBMITTER_LITERAL);
                root.getUserRelationships().add(ur);
                newrels.add(ur);
                changed = true;
            }
        }
        return changed ? newrels : null;
    }
    
    protected User getUser(IUserInformation ui) {
        // Internal user information already holds the database user, so no lookup by uid is
        // needed. An unknown uid yields null, not an exception.
        if (ui instanceof IInternalUserInformation) {
            return ((IInternalUserInformation) ui).getDBUser();
        } else if (ui == null) {
            return null;
        } else {
            try {
                return getUser(ui.getUid());
            }
            catch (UserNotFoundException e) {
                // unknown user: fall through to null
            }
        }
        return null;
    }

    protected UserGroup getUserGroup(IUserGroupInformation ui) {
        if (ui instanceof IInternalUserGroupInformation) {
            return ((IInternalUserGroupInformation) ui).getDBUserGroup();
        } else if (ui == null) {
            return null;
        } else {
            try {
                // The lookup returns a root, and its first group is taken as the match.
                return (UserGroup) getUserGroup(ui.getUserGroupId()).getUsergroups().get(0);
            }
            catch (UserGroupNotFoundException e) {
                // unknown user group: fall through to null
            }
        }
        return null;
    }


    protected User[] setupForAssetUserRelationshipChange(
        RAMDataRoot root,
        IUserInformation[] userinfos) 
    {
        // Null, unregistered and unresolvable users are dropped, so the result can be shorter than
        // the input.
        List<User> users = new ArrayList<User>(userinfos.length);
        for (int iui = 0; iui < userinfos.length; iui++) {
            IUserInformation uinfo = userinfos[iui];
            if (uinfo != null && uinfo.isRegistered()) {
                User u = getUser(uinfo);
                if (u != null) {
                    users.add(addUserToRoot(root, u));
                }
            }
        }
        return (User[])users.toArray(new User[users.size()]);    
    }

    
    protected UserGroup[] setupForAssetUserGroupRelationshipChange(
        RAMDataRoot root,
        IUserGroupInformation[] usergroupinfos) 
    {
        List<UserGroup> usergroups = new ArrayList<UserGroup>(usergroupinfos.length);
        for (int iui = 0; iui < usergroupinfos.length; iui++) {
            IUserGroupInformation uginfo = usergroupinfos[iui];
            // Unresolvable groups are dropped, so the result can be shorter than the input.
            UserGroup ug = getUserGroup(uginfo);
            if (ug != null) {
                usergroups.add(addUserGroupToRoot(root, ug));
            }
        }
        return (UserGroup[])usergroups.toArray(new UserGroup[usergroups.size()]);    
    }
    
    private int handleDeadlockException(boolean safeToRetry, int retryCount, DataGraph dg, boolean upload,
        RAMDataRoot root, final Asset_sdo assetSDO, String restoreName, ManagementStyle restoreManagementStyle, List<UserRelationship> removeUserRels, String restoreVersion,
        AssetType restoreAssetType, State restoreState, String restoreURI, int restorePersistCount, Timestamp restoreLastDirty, Exception sqle) throws DeadlockException {
        final String version = assetSDO.getVersion();
        if (!safeToRetry) {
            throw new DeadlockException(0, MessageFormat.format(CoreMessages.getString("RAMSchemaAccess.assetSaveConflict"), assetSDO.getExternalId(), version), sqle); //$NON-NLS-1$
        } else {
            // Retry at most three times, so the fourth deadlock throws. The exception carries
            // retryCount - 1, which is 3, the number of retries already made. With no retry
            // allowed it carries 0.
            if (++retryCount > 3) {
                throw new DeadlockException(retryCount - 1, MessageFormat.format(CoreMessages.getString("RAMSchemaAccess.assetSaveConflict"), assetSDO.getExternalId(), version), sqle); //$NON-NLS-1$
            } else {
                // Logging is stopped while the earlier values are put back, so the change summary
                // does not record the restores as edits.
                dg.getChangeSummary().endLogging();
                if (upload) {
                    root.getAssets().remove(assetSDO);
                }
                assetSDO.setName(restoreName); 
                assetSDO.setManagementStyle(restoreManagementStyle); 
                // Relationships added during the failed attempt are deleted, so the retry does not
                // add them twice.
                for (Iterator<UserRelationship> iter = removeUserRels.iterator(); iter.hasNext();) {
                    ((UserRelationship)iter.next()).delete();
                }
                assetSDO.setVersion(restoreVersion); 
                assetSDO.setAssetType(restoreAssetType);  
                assetSDO.setState(restoreState); 
                assetSDO.setStorageURI(restoreURI);
                assetSDO.setPersistCount(restorePersistCount);
                assetSDO.setLastDirty(restoreLastDirty);
                dg.getChangeSummary().beginLogging();
                if (retryCount == 1) { // log on the first retry only
                    LOGGER.info("Deadlock had occurred. We are trying the first retry after 15 seconds. This was for asset \"" + assetSDO.getExternalId() //$NON-NLS-1$
                        + "\" version \"" + version + "\" internal dbid "+ assetSDO.getId());  //$NON-NLS-1$ //$NON-NLS-2$
                }
                try {
                    // Wait 15 seconds before the caller tries again. An interrupt only ends the
                    // wait early, and the new count is still returned.
                    Thread.sleep(15000);
                } catch (InterruptedException e) {
                    // ignore
                }
                // The caller must pass this value back in as retryCount on the next deadlock, or
                // the limit never counts up.
                return retryCount;
            }
        }
    }
    

    @Override
    public void markAssetDirty(int assetId) throws AssetNotFoundException {
        Connection connection = getConnectionWrapper().getConnection();
        PreparedStatement stmt = null;
        boolean commit = false;
        try {
            // LAST_DIRTY is reset to the column's default rather than a value computed here.
            stmt = connection.prepareStatement(
                "UPDATE RAMSCHEMA.ASSET SET LAST_DIRTY = DEFAULT WHERE ID = ? ");
            
            stmt.setInt(1, assetId);
            
            stmt.execute();
            commit = true;
        }
        catch (SQLException e)
        {
            // SQLState 23505 is mapped to not-found. An id with no row updates nothing and returns
            // normally.
            if ("23505".equals(e.getSQLState()))
                throw new AssetNotFoundException(assetId);
            throw new IRepositoryAccess.RepositoryException(e);
        }
        finally{
            closeConnectionWrapper(null, stmt, commit);
        }
    }

    @Override
    public void markArtifactsDirty(int assetId) throws AssetNotFoundException {
        final Connection connection = getConnectionWrapper().getConnection();
        PreparedStatement stmt = null;
        boolean commit = false;
        try {
            // Oracle gets LOCALTIMESTAMP and other databases get CURRENT_TIMESTAMP.
            stmt = connection.prepareStatement(
                DB_TYPE == RAMSchemaAccess.DbType.oracle
                ? "UPDATE RAMSCHEMA.ASSET SET LAST_ARTIFACTS_DIRTY = LOCALTIMESTAMP WHERE ID = ? "
                : "UPDATE RAMSCHEMA.ASSET SET LAST_ARTIFACTS_DIRTY = CURRENT_TIMESTAMP WHERE ID = ? ");
            
            stmt.setInt(1, assetId);
            
            stmt.execute();
            commit = true;
        }
        catch (SQLException e)
        {
            if ("23505".equals(e.getSQLState()))
                throw new AssetNotFoundException(assetId);
            throw new RepositoryException(e);
        }
        finally{
            closeConnectionWrapper(null, stmt, commit);
        }
    }


    protected static final Logger LOGGER = Logger.getLogger(BaseRAMSchemaAccess.class);

    private JDBCMediator getRolesForGroupMediator;
    
    /**
     * Shared by every instance and read each time a statement is built to pick the SQL dialect.
     */
    protected static volatile RAMSchemaAccess.DbType DB_TYPE;
    
    private boolean differs(Object o1, Object o2) {
        return !UtilitiesCommon.objectsEqual(o1, o2);
    }
    
    /**
     * Overloads are chosen by static type, so only arguments typed as EObject get EcoreUtil
     * structural equality. Anything else goes through objectsEqual.
     */
    private boolean differs(EObject eo1, EObject eo2) {
        return !EcoreUtil.equals(eo1, eo2);
    }
    
    
    /**
     * A null step is a no-op.
     */
    private void testStep(final Runnable stepRun) {
        if (stepRun != null) {
            stepRun.run();
        }
    }

    
    @Override
    public RAMDataRoot createEmptyDataRoot() {
        try {
            final ConnectionWrapper cw = getConnectionWrapper();
            // The mediator is created once and cached. Later calls only give it the current
            // connection wrapper.
            if (getRolesForGroupMediator == null) {
                getRolesForGroupMediator = JDBCMediatorFactory.soleInstance.createMediator(
                    JDBCMetaData.getResourceGroupQuery(),
                    SDOPackage.eINSTANCE.getRAMDataRoot(), cw);
            } else {
                getRolesForGroupMediator.setConnectionWrapper(cw);
            }
            return adaptSDOObjectForLazyLoad((RAMDataRoot)getRolesForGroupMediator.getEmptyGraph());
        } catch (InvalidMetadataException e) {
            throw new RepositoryException(e);
        } catch (MediatorException e) {
            throwRepositoryException(e); 
            return null; // never gets here
        } finally {
            // This runs on every call, but the field keeps the mediator, so the next call reuses
            // it with a new connection.
            closeMediator(getRolesForGroupMediator, true, true);
          
        }
    }
}
