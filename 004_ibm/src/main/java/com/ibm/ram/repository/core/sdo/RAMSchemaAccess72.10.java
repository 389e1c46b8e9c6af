package com.ibm.ram.repository.core.sdo;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.internal.common.util.ParallelWriterReader;
import com.ibm.ram.internal.jaxb.Lifecycle;
import com.ibm.ram.internal.jaxb.LifecycleKind;
import com.ibm.ram.internal.jaxb.LifecycleScope;
import com.ibm.ram.internal.jaxb.Link;
import com.ibm.ram.internal.jaxb.ObjectFactory;
import com.ibm.ram.internal.jaxb.PolicyConfiguration;
import com.ibm.ram.internal.jaxb.StateConfiguration;
import com.ibm.ram.internal.jaxb.util.JAXBLinksUtil;
import com.ibm.ram.internal.jaxb.util.JAXButil;
import com.ibm.ram.internal.rest.RequestStatus;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.websphere.sdo.mediator.jdbc.ConnectionWrapper;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.transform.stream.StreamSource;
import org.melmezo.asset.internal.ResourceRef;

@SuppressWarnings("nls")
public abstract class RAMSchemaAccess72 extends RAMSchemaAccess71 {

   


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
        case SECOND:
        case MINUTE:
        case HOUR:
        case DAY:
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
        // Returns -1 for any unit outside the six listed. A null unit throws NullPointerException
        // at the switch.
        switch (unit) {
        case SECOND:
            return 2;           
        case MINUTE:
            return 4;
        case HOUR:
            return 8;
        case DAY:
            return 16;
        case MONTH:
            return 64; 
        case YEAR:
            return 256;
        default:
            return -1;     
        }
    }
   
    private String getOracleTimeUnitSetting(JobTimeUnit unit){
        // Returns "" for any unit outside the six listed. A null unit throws NullPointerException
        // at the switch.
        switch (unit) {
        case SECOND:
            return "SECOND";
        case MINUTE:
            return "MINUTE";
        case HOUR:
            return "HOUR";
        case DAY:
            return "DAY";           
        case MONTH:
            return "MONTH";          
        case YEAR:
            return "YEAR";  
        default:
            return "";
        }
    }
    
    
}
