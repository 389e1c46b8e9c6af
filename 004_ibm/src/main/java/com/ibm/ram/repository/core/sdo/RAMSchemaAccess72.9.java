package com.ibm.ram.repository.core.sdo;

import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.defaultprofile.util.Utilities;
import com.ibm.ram.internal.common.util.ParallelWriterReader;
import com.ibm.ram.internal.jaxb.Asset;
import com.ibm.ram.internal.jaxb.Community;
import com.ibm.ram.internal.jaxb.Lifecycle;
import com.ibm.ram.internal.jaxb.LifecycleKind;
import com.ibm.ram.internal.jaxb.LifecycleScope;
import com.ibm.ram.internal.jaxb.Link;
import com.ibm.ram.internal.jaxb.ObjectFactory;
import com.ibm.ram.internal.jaxb.util.JAXBLinksUtil;
import com.ibm.ram.internal.jaxb.util.JAXButil;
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

public abstract class RAMSchemaAccess72 extends RAMSchemaAccess71
{
  private static final String INSERT_ASSET_LIFECYCLE_SQL;

  private static final String INSERT_ASSET_LIFECYCLE_SQL_ORACLE;

  protected void internalCreateLifecycle(final Lifecycle lifecycle, int dbid) throws IRepositoryAccess.CollisionDetectedException
  {
    final ConnectionWrapper cw = getConnectionWrapper();
    final Connection connection = cw.getConnection();
    PreparedStatement stmt = null;
    ResultSet rset = null;
    LifecycleKind kind = lifecycle.getKind();
    if (kind == null)
    {
      // A missing kind defaults to asset and is written back, so both the marshalled XML and the
      // assetInstance check see it.
      lifecycle.setKind(kind = LifecycleKind.asset);
    }
    final boolean assetInstance = lifecycle.getScope() == LifecycleScope.INSTANCE && lifecycle.getKind() == LifecycleKind.asset;
    boolean commit = false;
    try
    {
      // The same second-truncated time goes to LC_LASTMOD and, through lifecycleFixup, into the
      // lifecycle before it is marshalled. A new lifecycle always starts with ETag "0".
      Timestamp lastmodified = truncateTimeToSeconds(getCurrentRepositoryTime());
      XMLGregorianCalendar newLastModified = JAXButil.getXMLCalendar(lastmodified);
      String newETag = "0";
      lifecycleFixup(lifecycle, newLastModified, newETag);
      // Oracle stores '' as NULL, so it needs empty_clob() to give the column a writable CLOB for
      // the follow-up select.
      if (DB_TYPE != RAMSchemaAccess.DbType.oracle)
      {
        stmt = connection
            .prepareStatement(assetInstance ? INSERT_ASSET_LIFECYCLE_SQL
                : "INSERT INTO RAMSCHEMA.LIFECYCLE (LC_ID, LC_COMMUNITYID, LC_NAME, LC_LASTMOD, LC_MASTER, LC_KIND, LC_XML) VALUES(?, ?, ?, ?, ?, ?, '')");
      }
      else
      {
        stmt = connection
            .prepareStatement(assetInstance ? INSERT_ASSET_LIFECYCLE_SQL_ORACLE
                : "INSERT INTO RAMSCHEMA.LIFECYCLE (LC_ID, LC_COMMUNITYID, LC_NAME, LC_LASTMOD, LC_MASTER, LC_KIND, LC_XML) VALUES(?, ?, ?, ?, ?, ?, empty_clob())");
      }
      stmt.setString(1, lifecycle.getIdentifier());
      stmt.setInt(2, dbid);
      stmt.setString(3, handleTruncation(lifecycle.getName(), JDBCMetaDataNames.SIZE_LIFECYCLE_NAME, true));
      stmt.setTimestamp(4, lastmodified);
      String master = getMaster(lifecycle);
      stmt.setString(5, master);
      // Only the general statement binds LC_KIND, stored as the enum ordinal, so reordering the
      // LifecycleKind constants would change the meaning of existing rows. The asset-instance
      // statement is run without a sixth parameter.
      if (!assetInstance)
      {
        stmt.setInt(6, kind.ordinal());
      }

      stmt.executeUpdate();

      // The insert statement is closed with commit still false before the XML select reuses the
      // same connection.
      closeAll(null, stmt, null, commit);
      // The row was inserted with an empty LC_XML. It is selected again as updatable so that
      // writeClob can fill column 1 in place. On Oracle, FOR UPDATE also locks the row while the
      // CLOB is written.
      stmt = connection.prepareStatement(DB_TYPE == RAMSchemaAccess.DbType.oracle ? "SELECT LC_XML FROM RAMSCHEMA.LIFECYCLE WHERE LC_ID = ? FOR UPDATE"
          : "SELECT LC_XML FROM RAMSCHEMA.LIFECYCLE WHERE LC_ID = ?", ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE);
      stmt.setString(1, lifecycle.getIdentifier());
      rset = stmt.executeQuery();
      writeClob(rset, false, 1, new ParallelWriterReader.WriterRunnable()
      {
        public void run(Writer writer) throws IOException
        {
          try
          {
            Marshaller m = JAXButil.getXMLMarshaller("http://jazz.net/xmlns/ecalm/ram/internal/v7.2"); //$NON-NLS-1$

            ObjectFactory factory = new ObjectFactory();
            JAXBElement<Lifecycle> lc = factory.createLifecyle(lifecycle);
            m.marshal(lc, writer);
          }
          catch (JAXBException e)
          {
            LOGGER.error("Error marshelling lifecycle to XML", e); //$NON-NLS-1$
            // The writer callback may only throw IOException, so the JAXB failure is logged and
            // rethrown in that form.
            throw new IOException("Error marshelling lifecycle to XML"); //$NON-NLS-1$
          }
        }

        public String getThreadName()
        {
          return "Create Lifecycle XML in database";//$NON-NLS-1$
        }
      });
      // Reached only after both the row and its XML were written; any earlier failure leaves
      // commit false.
      commit = true;
    }
    catch (SQLException e)
    {
      // A duplicate LC_ID becomes CollisionDetectedException. The community and repository
      // creators rely on it to retry with another generated id.
      if (isDuplicateKeyError(e))
      {
        if (!assetInstance)
        {
          throw new CollisionDetectedException("Collision detected on insert of lifecycle "+ lifecycle.getIdentifier(), null);
        }
        throw new CollisionDetectedException("Collision detected on insert of lifecycle "+ lifecycle.getIdentifier()+" for asset "+ dbid, null);
      }
      else
      {
        throw new RepositoryException(e);
      }
    }
    finally
    {
      closeConnectionWrapper(rset, stmt, commit);
    }
  }

  public void createAssetLifecycle(Link<Asset> assetLink, Lifecycle lifecycle) throws IRepositoryAccess.CollisionDetectedException
  {
    // Asset lifecycles get no generated id, so an empty identifier is rejected before any database
    // work.
    if (UtilitiesCommon.isEmptyString(lifecycle.getIdentifier()))
    {
      throw new IllegalArgumentException("Lifecycle for asset must have id set for it to be created.");
    }
    ConnectionWrapper cw = getConnectionWrapper();
    Connection connection = cw.getConnection();
    PreparedStatement stmt = null;
    boolean commit = false;
    // These settings make internalCreateLifecycle take the asset-instance path with the asset's
    // dbid; any community on the input is discarded.
    lifecycle.setScope(LifecycleScope.INSTANCE);
    lifecycle.setKind(LifecycleKind.asset);
    lifecycle.setCommunity(null);
    lifecycle.setHref(JAXBLinksUtil.getLifecyleLink(assetLink).getHref());

    try
    {
      int assetDbid = ((Asset)assetLink.getValue()).getDbid();
      internalCreateLifecycle(lifecycle, assetDbid);
      // The A_LCID IS NULL guard lets an asset get at most one lifecycle. A count other than 1
      // means the asset is missing or already has one, and commit stays false.
      stmt = connection.prepareStatement("UPDATE RAMSCHEMA.ASSET SET A_LCID = ? WHERE ID = ? AND A_LCID IS NULL");
      stmt.setString(1, lifecycle.getIdentifier());
      stmt.setInt(2, assetDbid);
      int cnt = stmt.executeUpdate();
      if (cnt != 1)
      {
        throw new CollisionDetectedException("The asset with db id "+ assetLink + " does not exist or already has a lifecycle set on it.");
      }
      commit = true;
    }
    catch (SQLException e)
    {
      throw new RepositoryException(e);
    }
    finally
    {
      closeConnectionWrapper(null, stmt, commit);
    }
  }

  public void createCommunityLifecycle(Link<Community> communityLink, Lifecycle lifecycle) throws IRepositoryAccess.CollisionDetectedException
  {
    // A null scope is accepted and set to COMMUNITY below.
    if (lifecycle.getScope() != null && lifecycle.getScope() != LifecycleScope.COMMUNITY)
    {
      throw new IllegalArgumentException("A non-community scope is not permitted in create community lifecycle.");
    }
    StringBuilder sb;
    // A blank or whitespace-only identifier means one is generated from the name with the "cc_"
    // prefix.
    final boolean nameId = UtilitiesCommon.isEmptyStringTrimmed(lifecycle.getIdentifier());
    if (nameId)
    {
      sb = new StringBuilder("cc_").append(Utilities.encodePath(lifecycle.getName(), false, null, "nonascii"));
    }
    else
    {
      if (!lifecycle.getIdentifier().startsWith("cc_"))
      {
        throw new IllegalArgumentException(
            "Community lifecycle with a set identifier this is invalid. It must start with \"cc_\". Identifier=\"" + lifecycle.getIdentifier() + "\"");
      }
      sb = new StringBuilder(lifecycle.getIdentifier());
    }
    int sbl = sb.length();
    final int maxSize = JDBCMetaDataNames.SIZE_LIFECYCLE_ID.getSize(DB_TYPE);
    // Only generated ids are cut to the column size; an explicit "cc_" id is used as given. The
    // cut goes to the full size because the dbid step below trims again to make room for its own
    // suffix.
    if (nameId && sbl >= maxSize)
    {
      sbl = maxSize;
      sb.setLength(maxSize);
    }
    int cnt = -2;
    lifecycle.setCommunity(communityLink);
    lifecycle.setScope(LifecycleScope.COMMUNITY);
    // The community link must carry a dbid; it is unboxed on every attempt.
    final Integer communityDBID = ((Community)communityLink.getValue()).getDbid();

    while (true)
    {
      final String id = sb.toString();
      lifecycle.setIdentifier(id);
      lifecycle.setHref(JAXBLinksUtil.getLink(communityLink, lifecycle).getHref());
      try
      {
        internalCreateLifecycle(lifecycle, communityDBID.intValue());
        break;
      }
      catch (IRepositoryAccess.CollisionDetectedException e)
      {
        // Explicit ids are never retried, so their collision reaches the caller unchanged.
        if (!nameId || ++cnt > 9)
        {
          throw e;
        }
        // The first collision (cnt -1) appends the community dbid to the base. Later collisions
        // (cnt 0 to 9) append "_" and a digit, so a generated id is tried at most twelve times.
        // With an encoded name of "Review" and dbid 42, the tries are cc_Review, cc_Review42, then
        // cc_Review42_0 up to cc_Review42_9.
        if (cnt == -1)
        {
          sb.setLength(sbl);
          sb.append(communityDBID);
          // the +2 is because the id will be "_" + number
          if (sb.length() + 2 > maxSize)
          {
            // Example with maxSize 20 and a 20-character base: appending 42 gives 22, so diff is
            // 22 - 20 + 2 = 4. The base is cut to 16, the id becomes 18 characters, and "_9"
            // brings it to exactly 20.
            int diff = sb.length() - maxSize + 2;
            sbl -= diff;
            sb.setLength(sbl);
            sb.append(communityDBID);
          }
          sbl = sb.length();
          continue;
        }
        if (cnt == 0)
        {
          sb.setLength(sbl);
          sb.append('_');
          sbl = sb.length();
        }
        sb.setLength(sbl);
        sb.append(cnt);
      }
    }
  }

  public void createRepositoryLifecycle(Lifecycle lifecycle) throws IRepositoryAccess.CollisionDetectedException
  {
    StringBuilder sb;
    int sbl;
    boolean nameId = UtilitiesCommon.isEmptyStringTrimmed(lifecycle.getIdentifier());
    if (nameId)
    {
      sb = new StringBuilder("mc_").append(Utilities.encodePath(lifecycle.getName(), false, null, "nonascii"));
    }
    else
    {
      if (!lifecycle.getIdentifier().startsWith("mc_"))
      {
        throw new IllegalArgumentException(
            "Repository lifecycle with a set identifier this is invalid. It must start with \"mc_\". Identifier=\"" + lifecycle.getIdentifier() + "\"");
      }
      sb = new StringBuilder(lifecycle.getIdentifier());
    }
    sbl = sb.length();
    // Generated ids are cut to one below the column size so that a single retry digit still fits.
    if (nameId && sbl >= JDBCMetaDataNames.SIZE_LIFECYCLE_ID.getSize(DB_TYPE))
    {
      sb.setLength(sbl = JDBCMetaDataNames.SIZE_LIFECYCLE_ID.getSize(DB_TYPE) - 1);
    }
    int cnt = 0;

    lifecycle.setScope(LifecycleScope.REPOSITORY);
    // A repository lifecycle is stored with no master and no community lifecycle.
    lifecycle.setMaster(null);
    lifecycle.setCommunityLifecycle(null);
    // Repository lifecycles are stored under community dbid 1. getRepositoryLifecycles reads the
    // same dbid, so both must change together.
    Community resourceGroup = new Community();
    resourceGroup.setIdentifier(String.valueOf(1));
    resourceGroup.setDbid(1);
    resourceGroup.setName("Repository Resource Group");
    Link<Community> resourceLink = JAXBLinksUtil.getLink(resourceGroup);
    lifecycle.setCommunity(resourceLink);
    while (true)
    {
      String id = sb.toString();
      lifecycle.setIdentifier(id);
      lifecycle.setHref(JAXBLinksUtil.getMasterLifecycleLink(lifecycle).getHref());
      try
      {
        internalCreateLifecycle(lifecycle, ((Community)resourceLink.getValue()).getDbid());
        break;
      }
      catch (IRepositoryAccess.CollisionDetectedException e)
      {
        // Explicit ids are never retried. A generated id is tried as the base, then as the base
        // plus 1 to 9, e.g. mc_Review, mc_Review1 up to mc_Review9.
        if (!nameId || ++cnt > 9)
        {
          throw e;
        }
        sb.setLength(sbl);
        sb.append(cnt);
      }
    }
  }

  public void deleteLifecycle(String lifecycleId)
  {
    final ConnectionWrapper cw = getConnectionWrapper();
    final Connection connection = cw.getConnection();
    PreparedStatement stmt = null;
    boolean commit = false;
    try
    {
      // Only ids without the "cc_" prefix clear ASSET.A_LCID. The subquery reads LC_ASSET from the
      // lifecycle row, so this must run before the delete. The A_LCID check leaves an asset
      // untouched if it points to another lifecycle.
      if (!lifecycleId.startsWith("cc_"))
      {
        try
        {
          // Clear the owning asset's reference to this lifecycle
          stmt = connection.prepareStatement("UPDATE RAMSCHEMA.ASSET SET A_LCID = NULL WHERE ID = (SELECT LC_ASSET FROM RAMSCHEMA.LIFECYCLE WHERE LC_ID = ?) AND A_LCID = ?");
          stmt.setString(1, lifecycleId);
          stmt.setString(2, lifecycleId);
          stmt.executeUpdate();
        }
        finally
        {
          closeAll(null, stmt, null, true);
          stmt = null;
        }
      }
      try
      {
        // Lifecycles that use this one as master are detached before the row itself is deleted.
        stmt = connection.prepareStatement("UPDATE RAMSCHEMA.LIFECYCLE SET LC_MASTER = NULL WHERE LC_MASTER = ?");
        stmt.setString(1, lifecycleId);
        stmt.executeUpdate();
      }
      finally
      {
        closeAll(null, stmt, null, true);
        stmt = null;
      }
      stmt = connection.prepareStatement("DELETE FROM RAMSCHEMA.LIFECYCLE WHERE LC_ID = ?");
      stmt.setString(1, lifecycleId);
      stmt.executeUpdate();
      commit = true;
    }
    catch (SQLException e)
    {
      throw new RepositoryException(e);
    }
    finally
    {
      closeConnectionWrapper(null, stmt, commit);
    }
  }

  public int remasterChildrenOfLifecycle(String currentLifecycleId, String newMasterLifecycleId)
  {
    int rowsUpdated = 0;
    // A null or empty id on either side makes this a no-op that returns 0 without touching the
    // database.
    if (currentLifecycleId != null && currentLifecycleId.length() > 0)
    {
      if (newMasterLifecycleId != null && newMasterLifecycleId.length() > 0)
      {
        final ConnectionWrapper cw = getConnectionWrapper();
        final Connection connection = cw.getConnection();
        PreparedStatement stmt = null;
        ResultSet rset = null;
        try
        {
          stmt = connection.prepareStatement("UPDATE RAMSCHEMA.LIFECYCLE SET LC_MASTER = ? WHERE LC_MASTER = ?");
          stmt.setString(1, newMasterLifecycleId);
          stmt.setString(2, currentLifecycleId);
          rowsUpdated = stmt.executeUpdate();
        }
        catch (SQLException e)
        {
          throw new RepositoryException(e);
        }
        finally
        {
          closeConnectionWrapper(rset, stmt, true);
        }
      }
    }
    return rowsUpdated;
  }

  public List<Link<Lifecycle>> getCommunityLifecyclesUsingMasterLifecycle(String masterLifecycleId)
  {
    final ConnectionWrapper cw = getConnectionWrapper();
    final Connection connection = cw.getConnection();
    PreparedStatement stmt = null;
    ResultSet rset = null;
    try
    {
      stmt = connection.prepareStatement("SELECT LC_ID, LC_NAME, LC_COMMUNITYID FROM RAMSCHEMA.LIFECYCLE WHERE LC_MASTER = ?");
      stmt.setString(1, masterLifecycleId);
      rset = stmt.executeQuery();

      // With no rows the shared immutable empty list is returned, so callers must not add to the
      // result.
      List<Link<Lifecycle>> lifecycleList = Collections.emptyList();
      if (rset.next())
      {
        lifecycleList = new ArrayList<Link<Lifecycle>>();
        do
        {
          Lifecycle lifecycle = new Lifecycle();
          String id = rset.getString(1);
          String name = rset.getString(2);
          int communityId = rset.getInt(3);
          lifecycle.setIdentifier(id);
          lifecycle.setName(name);
          Community community = new Community();
          community.setDbid(communityId);
          // Only the dbid is known here; the community identifier is that dbid as text.
          community.setIdentifier(Integer.toString(community.getDbid().intValue()));
          Link<Community> communityLink = JAXBLinksUtil.getLink(community);
          Link<Lifecycle> link = JAXBLinksUtil.getLink(communityLink, lifecycle);
          lifecycleList.add(link);
        }
        while (rset.next());
      }
      return lifecycleList;
    }
    catch (SQLException e)
    {
      throw new RepositoryException(e);
    }
    finally
    {
      closeConnectionWrapper(rset, stmt, true);
    }
  }

  public boolean isLifecycleInUse(String lifecycleId)
  {
    ConnectionWrapper cw = getConnectionWrapper();
    Connection connection = cw.getConnection();
    PreparedStatement stmt = null;
    ResultSet rset = null;

    try
    {
      // GROUP BY collapses all children to at most one row; any row means another lifecycle uses
      // this one as master.
      stmt = connection.prepareStatement("SELECT LC_MASTER FROM RAMSCHEMA.LIFECYCLE WHERE LC_MASTER = ? GROUP BY LC_MASTER");
      stmt.setString(1, lifecycleId);
      rset = stmt.executeQuery();

      return rset.next();
    }
    catch (SQLException e)
    {
      throw new RepositoryException(e);
    }
    finally
    {
      closeConnectionWrapper(rset, stmt, true);
    }
  }

  public List<Link<Lifecycle>> getCommunityLifecycles(Link<Community> community, LifecycleKind kind, boolean data)
  {
    return getCommunityLifecycles(community, kind, data, false);
  }

  /**
   * Rows come in descending LC_COMM_ORDER. Ids starting with "mc_" are skipped unless
   * includeMasterLifecycles is set, and the public overload always skips them.
   */
  private List<Link<Lifecycle>> getCommunityLifecycles(Link<Community> community, LifecycleKind kind, boolean data, boolean includeMasterLifecycles)
  {
    final ConnectionWrapper cw = getConnectionWrapper();
    final Connection connection = cw.getConnection();
    PreparedStatement stmt = null;
    ResultSet rset = null;
    try
    {
      if (data)
      {
        if (kind != null)
        {
            stmt = connection
                .prepareStatement("SELECT LC_ID, LC_MASTER, LC_XML FROM RAMSCHEMA.LIFECYCLE WHERE LC_COMMUNITYID = ?  AND LC_KIND = ?  ORDER BY LC_COMM_ORDER DESC",
                    ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT);
        }
        else
        {
            stmt = connection
                .prepareStatement("SELECT LC_ID, LC_MASTER, LC_XML FROM RAMSCHEMA.LIFECYCLE WHERE LC_COMMUNITYID = ?  ORDER BY LC_COMM_ORDER DESC",
                    ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT);
        }
      }
      else
      {
        if (kind != null)
        {
            stmt = connection
                .prepareStatement("SELECT LC_ID, LC_NAME FROM RAMSCHEMA.LIFECYCLE WHERE LC_COMMUNITYID = ?  AND LC_KIND = ?  ORDER BY LC_COMM_ORDER DESC",
                    ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT);
        }
        else
        {
            stmt = connection
                .prepareStatement("SELECT LC_ID, LC_NAME FROM RAMSCHEMA.LIFECYCLE WHERE LC_COMMUNITYID = ?  ORDER BY LC_COMM_ORDER DESC",
                    ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT);
        }
      }
      stmt.setInt(1, ((Community)community.getValue()).getDbid());
      if (kind != null)
      {
        // The kind filter compares against the stored ordinal, matching how
        // internalCreateLifecycle writes LC_KIND.
        stmt.setInt(2, kind.ordinal());
      }

      rset = stmt.executeQuery();
      if (rset.next())
      {
        List<Link<Lifecycle>> communityLifecycles = new ArrayList<Link<Lifecycle>>();
        Lifecycle tlc = null;
        if (!data)
        {
          // Without data, one Lifecycle is reused for every row. Each link's value is therefore
          // cleared after the link is built, so links do not share the last row's values.
          tlc = new Lifecycle();
        }
        do
        {
          String id = rset.getString(1);
          boolean masterLifecycle = id != null && id.startsWith("mc_");
          if (!masterLifecycle || includeMasterLifecycles)
          {
            if (data)
            {
              String masterId = rset.getString(2);
              Lifecycle lc = loadLifecycle(rset.getCharacterStream(3), masterId);
              Link<Lifecycle> link;
              if (lc.getIdentifier() != null && lc.getIdentifier().startsWith("mc_"))
              {
                link = JAXBLinksUtil.getMasterLifecycleLink(lc);
              }
              else
              {
                link = JAXBLinksUtil.getLink(community, lc);
              }
              communityLifecycles.add(link);
            }
            else
            {
              String name = rset.getString(2);
              tlc.setIdentifier(id);
              tlc.setName(name);
              Link<Lifecycle> link;
              if (tlc.getIdentifier() != null && tlc.getIdentifier().startsWith("mc_"))
              {
                link = JAXBLinksUtil.getMasterLifecycleLink(tlc);
              }
              else
              {
                link = JAXBLinksUtil.getLink(community, tlc);
              }
              link.setValue(null);
              communityLifecycles.add(link);
            }
          }
        }
        while (rset.next());
        return communityLifecycles;
      }
      // No rows yield the immutable empty list. Rows that were all filtered out yield an empty
      // mutable list instead.
      return Collections.emptyList();
    }
    catch (SQLException e)
    {
      throw new RepositoryException(e);
    }
    finally
    {
      closeConnectionWrapper(rset, stmt, true);
    }
  }

  public List<Link<Lifecycle>> getRepositoryLifecycles(LifecycleKind kind, boolean data)
  {
    Community resourceGroup = new Community();
    resourceGroup.setIdentifier(String.valueOf(1));
    resourceGroup.setDbid(1);
    resourceGroup.setName("Repository Resource Group");
    return getCommunityLifecycles(JAXBLinksUtil.getLink(resourceGroup), kind, data, true);
  }

  /**
   * The reader is always closed, and a close failure is only logged. An unmarshal failure becomes
   * RepositoryException.
   */
  private Lifecycle loadLifecycleAsIs(Reader rdr)
  {
    try
    {
      Unmarshaller m = JAXButil.getXMLunMarshaller();
      Lifecycle lc = m.unmarshal(new StreamSource(rdr), Lifecycle.class).getValue();
      return lc;
    }
    catch (JAXBException e)
    {
      throw new RepositoryException(e);
    }
    finally
    {
      try
      {
        rdr.close();
      }
      catch (IOException e)
      {
        LOGGER.warn("Error closing a reader.", e);
      }
    }
  }
}
