package com.ibm.ram.repository.core.sdo;
import com.ibm.ram.common.emf.AssetTypeConfiguration;
import com.ibm.ram.common.emf.Attribute;
import com.ibm.ram.common.emf.AttributeRestricted;
import com.ibm.ram.common.emf.AttributeSetting;
import com.ibm.ram.common.emf.AttributeUnrestricted;
import com.ibm.ram.common.emf.EMFFactory;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.defaultprofile.ClassificationSchema;
import com.ibm.ram.defaultprofile.DefaultprofileFactory;
import com.ibm.ram.defaultprofile.Description;
import com.ibm.ram.defaultprofile.Descriptor;
import com.ibm.ram.defaultprofile.FreeFormDescriptor;
import com.ibm.ram.defaultprofile.NodeDescriptor;
import com.ibm.ram.defaultprofile.util.Utilities;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.IRepositoryAccess.RepositoryException;
import com.ibm.ram.repository.sdo.Configuration;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.sdo.SDOFactory;
import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.xmi.XMLResource;

/**
 * Prior DB version migrations.
 */
public abstract class RAMSchemaAccess71 extends BaseRAMSchemaAccess {

    /**
     * {@inheritDoc}
     */
    @Override
    protected void migrateCurrent(Configuration dbConfig, BaseRAMSchemaAccess.VersionInfo vi) {

        // Each step below runs when the stored version equals its start version, or when any
        // earlier step in this call has already run, because `migrate` stays true from then on. A
        // database can therefore enter the chain at any listed version and pass through every
        // later step in order. Each step records its end version with setNewVersion and only then
        // sets `commit`. An exception leaves `commit` false for closeConnectionWrapper, and the
        // stored version stays at the last step that completed. A version that matches no step
        // here runs none of them and goes straight to migrate72.
        Connection connection;

        // there is no migration from these early levels
        if("1.0.0.v20070530".equals(vi.dbVersion) ||
           "7.0.0.1.v20070625".equals(vi.dbVersion) ||
           "7.0.0.1.v20070723".equals(vi.dbVersion) ||
           "7.0.0.1.v20070725".equals(vi.dbVersion) ||
           "7.0.0.1.v20070731".equals(vi.dbVersion) ||
           "7.0.0.1.v20070802".equals(vi.dbVersion) ||
           "7.0.0.1.v20070807".equals(vi.dbVersion)) {
            // The message is given the version found and the fixed version string passed as the
            // second argument.
            throw new RepositoryException(MessageFormat.format(CoreMessages.getString("exp_ramschemaAccess.no_migration_support"), //$NON-NLS-1$
                                                               vi.dbVersion, "7.5.2.2.v20140721")); //$NON-NLS-1$
        }

        // for the next level we add the pre-7.0.1 server path configuration and the row version columns
        boolean migrate = false;
        if ("7.0.0.1.v20070827".equals(vi.dbVersion)) { //$NON-NLS-1$
            migrate = true;
            connection = getConnectionWrapper().getConnection();

            Configuration dbPre701Config;
            {
                // The first existing entry for this key is reused, or one is created, so that
                // rerunning the step updates the value instead of adding a second entry.
                RAMDataRoot dbPre701Root = getConfiguration("ram.serverPathPre7.0.1"); //$NON-NLS-1$
                if (!dbPre701Root.getConfigurations().isEmpty()) {
                    dbPre701Config = (Configuration) dbPre701Root.getConfigurations().get(0);
                } else {
                    dbPre701Config = SDOFactory.eINSTANCE.createConfiguration();
                    dbPre701Config.setKey("ram.serverPathPre7.0.1"); //$NON-NLS-1$
                    dbPre701Root.getConfigurations().add(dbPre701Config);
                }
                dbPre701Config.setValue(getServer());
                primApplyConfigurationChanges(dbPre701Root);
            }

            Statement stmt = null;
            boolean commit = false;
            try {
                stmt = connection.createStatement();
                switch (DB_TYPE) {
                case db2:
                    // The new columns are NOT NULL with DEFAULT 0, so existing asset rows start
                    // with 0.
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSET ADD COLUMN ROW_VERSION INTEGER DEFAULT 0 NOT NULL ADD COLUMN PERSIST_COUNT INTEGER DEFAULT 0 NOT NULL"); //$NON-NLS-1$
                    break;
                case oracle:
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSET ADD (ROW_VERSION NUMBER(10,0) DEFAULT 0 NOT NULL, PERSIST_COUNT NUMBER(10,0) DEFAULT 0 NOT NULL)"); //$NON-NLS-1$
                    break;
                case sqlServer:
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSET ADD ROW_VERSION int DEFAULT 0 NOT NULL, PERSIST_COUNT int DEFAULT 0 NOT NULL"); //$NON-NLS-1$
                    break;
                default:
                    throw new RepositoryException("Migration path cannot be found for the database type: \"" + DB_TYPE.getDisplayName() + "\""); //$NON-NLS-1$ //$NON-NLS-2$
                }
                stmt.executeBatch();
                setNewVersion(dbConfig, vi.setBaseVersion("7.0.1.0.v20070927")); //$NON-NLS-1$
                commit = true;
            } catch (SQLException e) {
                throw new RepositoryException(e);
            } finally {
                closeConnectionWrapper(null, stmt, commit);
            }
        }

        // for the next level we need to update the row versions
        if (migrate || "7.0.1.0.v20070927".equals(vi.dbVersion)) { //$NON-NLS-1$
            migrate = true;
            connection = getConnectionWrapper().getConnection();
            Statement stmt = null;
            boolean commit = false;
            try {
                // This step uses no Statement of its own, so stmt stays null when it is closed.
                migrateNewRowVersion(1);
                setNewVersion(dbConfig, vi.setBaseVersion("7.0.1.0.v20070927a")); //$NON-NLS-1$
                commit = true;
            } catch (SQLException e) {
                throw new RepositoryException(e);
            } finally {
                closeConnectionWrapper(null, stmt, commit);
            }
        }

        // for AT unique naming constraint
        if (migrate || "7.0.1.0.v20070927a".equals(vi.dbVersion)) { //$NON-NLS-1$
            migrate = true;
            connection = getConnectionWrapper().getConnection();
            Statement stmt = null;
            java.sql.ResultSet rset = null;
            boolean commit = false;
            try {

                // Duplicate asset type names have to be gone before ASSETTYPE_NAME_UN is added in
                // the batch below, or that ALTER fails. The first row read keeps its name and
                // later duplicates get the lowest free numeric suffix. For example, rows read as
                // "Doc", "Doc", "Doc" become "Doc", "Doc1", "Doc2". A later original "Doc1" row
                // then finds its name taken and becomes "Doc11". The set is case-sensitive, so
                // "Doc" and "DOC" are both kept.
                Set usedNames = new HashSet();

                stmt = connection.createStatement(java.sql.ResultSet.TYPE_FORWARD_ONLY, java.sql.ResultSet.CONCUR_UPDATABLE);
                rset = stmt.executeQuery("SELECT NAME FROM RAMSCHEMA.ASSETTYPE"); //$NON-NLS-1$
                while (rset.next()) {
                    String name = rset.getString(1);
                    if (usedNames.contains(name)) {
                        int baseNdx = 1;
                        String newName;
                        while (usedNames.contains(newName = name + baseNdx)) {
                            baseNdx++;
                        }
                        rset.updateString(1, newName);
                        rset.updateRow();
                        usedNames.add(newName);
                    } else {
                        usedNames.add(name);
                        continue;
                    }
                }

                // The updatable cursor is closed before the DDL batch, which alters the same
                // ASSETTYPE table.
                closeAll(rset, stmt, null, true);
                stmt = null;
                rset = null;

                stmt = connection.createStatement();
                switch (DB_TYPE) {
                case db2: {
                    // The new table takes the IN clause returned for ASSETTYPE.
                    String inClauseASSETTYPE_COMMUN = getCreateTableINClause(stmt, "ASSETTYPE");//$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSETTYPE ADD COLUMN RESTRICTED CHAR(1) ADD COLUMN AT_COLLISION INTEGER DEFAULT 0 NOT NULL"); //$NON-NLS-1$
                    stmt.addBatch("CREATE TABLE RAMSCHEMA.ASSETTYPE_COMMUN (" + //$NON-NLS-1$
                                  "\t\tATCM_ASSETTYPEID INTEGER NOT NULL," + //$NON-NLS-1$ 
                                  "\t\tATCM_COMMUNID INTEGER NOT NULL," + //$NON-NLS-1$ 
                                  "\t\tATCM_DESCRIPTION VARCHAR(512)," + //$NON-NLS-1$ 
                                  "\t\tATCM_CONFIGURATION CLOB," + //$NON-NLS-1$ 
                                  "\t\tATCM_LOCAL CHAR(1)," + //$NON-NLS-1$ 
                                  "\t\tATCM_COLLISION INTEGER DEFAULT 0 NOT NULL" + //$NON-NLS-1$ 
                                  "\t)" + //$NON-NLS-1$ 
                                  inClauseASSETTYPE_COMMUN);
                    // Only names are deduplicated above. Duplicate URIs would make this unique
                    // index fail.
                    stmt.addBatch("CREATE UNIQUE INDEX RAMSCHEMA.ASSETTYPE_URI_IDX ON RAMSCHEMA.ASSETTYPE (URI ASC)"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSETTYPE ADD CONSTRAINT ASSETTYPE_NAME_UN UNIQUE (NAME)"); //$NON-NLS-1$

                    stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSETTYPE_COMMUN ADD CONSTRAINT ASSETTYP_COMMUN_PK PRIMARY KEY (ATCM_ASSETTYPEID, ATCM_COMMUNID)"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSETTYPE_COMMUN ADD CONSTRAINT ATCM_ASSETTYPE_FK FOREIGN KEY (ATCM_ASSETTYPEID)" + //$NON-NLS-1$
                                  "\tREFERENCES RAMSCHEMA.ASSETTYPE (ID)" + //$NON-NLS-1$
                                  "\tON DELETE CASCADE"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSETTYPE_COMMUN ADD CONSTRAINT ATCM_COMMUN_FK FOREIGN KEY (ATCM_COMMUNID)" + //$NON-NLS-1$
                                  "\tREFERENCES RAMSCHEMA.RESOURCEGROUP (ID)" + //$NON-NLS-1$
                                  "\tON DELETE CASCADE"); //$NON-NLS-1$

                    break;
                }
                case oracle:
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSETTYPE ADD (RESTRICTED CHAR(1), AT_COLLISION NUMBER(10,0) DEFAULT 0 NOT NULL)"); //$NON-NLS-1$
                    stmt.addBatch("CREATE TABLE RAMSCHEMA.ASSETTYPE_COMMUN (" + //$NON-NLS-1$
                                  "\t\tATCM_ASSETTYPEID NUMBER(10,0) NOT NULL," + //$NON-NLS-1$ 
                                  "\t\tATCM_COMMUNID NUMBER(10,0) NOT NULL," + //$NON-NLS-1$ 
                                  "\t\tATCM_DESCRIPTION VARCHAR2(512)," + //$NON-NLS-1$ 
                                  "\t\tATCM_CONFIGURATION CLOB," + //$NON-NLS-1$ 
                                  "\t\tATCM_LOCAL CHAR(1)," + //$NON-NLS-1$ 
                                  "\t\tATCM_COLLISION NUMBER(10,0) DEFAULT 0 NOT NULL" + //$NON-NLS-1$ 
                                  "\t)"); //$NON-NLS-1$ 
                    stmt.addBatch("CREATE UNIQUE INDEX RAMSCHEMA.ASSETTYPE_URI_IDX ON RAMSCHEMA.ASSETTYPE (URI ASC)"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSETTYPE ADD CONSTRAINT ASSETTYPE_NAME_UN UNIQUE (NAME)"); //$NON-NLS-1$

                    stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSETTYPE_COMMUN ADD CONSTRAINT ASSETTYP_COMMUN_PK PRIMARY KEY (ATCM_ASSETTYPEID, ATCM_COMMUNID)"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSETTYPE_COMMUN ADD CONSTRAINT ATCM_ASSETTYPE_FK FOREIGN KEY (ATCM_ASSETTYPEID)" + //$NON-NLS-1$
                                  "\tREFERENCES RAMSCHEMA.ASSETTYPE (ID)" + //$NON-NLS-1$
                                  "\tON DELETE CASCADE"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSETTYPE_COMMUN ADD CONSTRAINT ATCM_COMMUN_FK FOREIGN KEY (ATCM_COMMUNID)" + //$NON-NLS-1$
                                  "\tREFERENCES RAMSCHEMA.RESOURCEGROUP (ID)" + //$NON-NLS-1$
                                  "\tON DELETE CASCADE"); //$NON-NLS-1$

                    break;
                case sqlServer:
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSETTYPE ADD RESTRICTED CHAR(1), AT_COLLISION int DEFAULT 0 NOT NULL"); //$NON-NLS-1$
                    stmt.addBatch("CREATE TABLE RAMSCHEMA.ASSETTYPE_COMMUN (" + //$NON-NLS-1$
                                  "\t\tATCM_ASSETTYPEID int NOT NULL," + //$NON-NLS-1$ 
                                  "\t\tATCM_COMMUNID int NOT NULL," + //$NON-NLS-1$ 
                                  "\t\tATCM_DESCRIPTION nvarchar(512)," + //$NON-NLS-1$ 
                                  "\t\tATCM_CONFIGURATION nvarchar(max)," + //$NON-NLS-1$ 
                                  "\t\tATCM_LOCAL CHAR(1)," + //$NON-NLS-1$ 
                                  "\t\tATCM_COLLISION int DEFAULT 0 NOT NULL" + //$NON-NLS-1$ 
                                  "\t)"); //$NON-NLS-1$ 
                    // SQL Server index names cannot be schema-qualified, which is why RAMSCHEMA is
                    // omitted here and in the other SQL Server CREATE INDEX statements.
                    stmt.addBatch("CREATE UNIQUE INDEX ASSETTYPE_URI_IDX ON RAMSCHEMA.ASSETTYPE (URI ASC)"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSETTYPE ADD CONSTRAINT ASSETTYPE_NAME_UN UNIQUE (NAME)"); //$NON-NLS-1$

                    stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSETTYPE_COMMUN ADD CONSTRAINT ASSETTYP_COMMUN_PK PRIMARY KEY (ATCM_ASSETTYPEID, ATCM_COMMUNID)"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSETTYPE_COMMUN ADD CONSTRAINT ATCM_ASSETTYPE_FK FOREIGN KEY (ATCM_ASSETTYPEID)" + //$NON-NLS-1$
                                  "\tREFERENCES RAMSCHEMA.ASSETTYPE (ID)" + //$NON-NLS-1$
                                  "\tON DELETE CASCADE"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSETTYPE_COMMUN ADD CONSTRAINT ATCM_COMMUN_FK FOREIGN KEY (ATCM_COMMUNID)" + //$NON-NLS-1$
                                  "\tREFERENCES RAMSCHEMA.RESOURCEGROUP (ID)" + //$NON-NLS-1$
                                  "\tON DELETE CASCADE"); //$NON-NLS-1$
                    break;
                default:
                    throw new RepositoryException("Migration path cannot be found for the database type: \"" + DB_TYPE.getDisplayName() + "\""); //$NON-NLS-1$ //$NON-NLS-2$
                }

                stmt.executeBatch();

                setNewVersion(dbConfig, vi.setBaseVersion("7.1.0.0.v20071102")); //$NON-NLS-1$
                commit = true;

            } catch (SQLException e) {
                throw new RepositoryException(e);
            } finally {
                closeConnectionWrapper(rset, stmt, commit);
            }

        }

        // for communities
        if (migrate || "7.1.0.0.v20071102".equals(vi.dbVersion)) { //$NON-NLS-1$
            // community home pages can only exist when the database was already at this level
            boolean communityHomePagesCouldExist = !migrate;
            migrate = true;
            connection = getConnectionWrapper().getConnection();
            Statement stmt = null;
            java.sql.ResultSet rset = null;
            boolean commit = false;
            try {
                stmt = null;
                rset = null;

                stmt = connection.createStatement();
                switch (DB_TYPE) {
                case db2:
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.RESOURCEGROUP ADD COLUMN COMMUNITY_ASSETID INTEGER"); //$NON-NLS-1$
                    break;
                case oracle:
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.RESOURCEGROUP ADD (COMMUNITY_ASSETID NUMBER(10, 0))"); //$NON-NLS-1$
                    break;
                case sqlServer:
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.RESOURCEGROUP ADD COMMUNITY_ASSETID int"); //$NON-NLS-1$
                    break;
                default:
                    throw new RepositoryException("Migration path cannot be found for the database type: \"" + DB_TYPE.getDisplayName() + "\""); //$NON-NLS-1$ //$NON-NLS-2$
                }
                stmt.executeBatch();

                if (communityHomePagesCouldExist) {
                    PreparedStatement updateCommunityStmt = connection.prepareStatement("UPDATE RAMSCHEMA.RESOURCEGROUP SET COMMUNITY_ASSETID = ? WHERE ID = ?"); //$NON-NLS-1$
                    try {
                        // HOLD_CURSORS_OVER_COMMIT keeps this cursor open if a commit happens
                        // while it is being read.
                        stmt = connection.createStatement(java.sql.ResultSet.TYPE_FORWARD_ONLY, java.sql.ResultSet.CONCUR_READ_ONLY, java.sql.ResultSet.HOLD_CURSORS_OVER_COMMIT);
                        // Every asset with MANAGEMENT_STYLE 3 writes its id onto its community's
                        // row. If a community has several such assets, each later update in the
                        // batch overwrites the earlier one. ORDER BY RESOURCEGROUP groups those
                        // updates together but does not fix which asset wins within a group.
                        String sql = "SELECT ID, RESOURCEGROUP FROM RAMSCHEMA.ASSET WHERE MANAGEMENT_STYLE = 3 ORDER BY RESOURCEGROUP"; //$NON-NLS-1$
                        rset = stmt.executeQuery(sql);
                        while (rset.next()) {
                            int assetid = rset.getInt(1);
                            int communityid = rset.getInt(2);
                            // Parameter 1 is the SET value (the asset id) and parameter 2 is the
                            // WHERE key (the community id), so the two getInt calls above must not
                            // be swapped.
                            updateCommunityStmt.setInt(1, assetid);
                            updateCommunityStmt.setInt(2, communityid);
                            updateCommunityStmt.addBatch();
                            updateCommunityStmt.clearParameters();
                        }

                        updateCommunityStmt.executeBatch();
                    } finally {
                        closeAll(null, updateCommunityStmt, null, true);
                        closeAll(rset, stmt, null, true);
                        rset = null;
                        stmt = null;

                    }

                }

                // The community page option is added whether or not home pages were copied above.
                vi.options.add(BaseRAMSchemaAccess.MigrateOptions.needCommunityPages);
                setNewVersion(dbConfig, vi.setBaseVersion("7.1.0.0.v20071206")); //$NON-NLS-1$
                commit = true;

            } catch (SQLException e) {
                throw new RepositoryException(e);
            } finally {
                closeConnectionWrapper(rset, stmt, commit);
            }
        }

        // for the next level the AutoKeyGen counters are raised to at least 1000
        if (migrate || "7.1.0.0.v20071206".equals(vi.dbVersion)) { //$NON-NLS-1$
            migrate = true;
            connection = getConnectionWrapper().getConnection();
            Statement stmt = null;
            java.sql.ResultSet rset = null;
            boolean commit = false;
            try {
                stmt = null;
                rset = null;
                stmt = connection.createStatement(java.sql.ResultSet.TYPE_SCROLL_SENSITIVE, java.sql.ResultSet.CONCUR_UPDATABLE, java.sql.ResultSet.HOLD_CURSORS_OVER_COMMIT);
                rset = stmt.executeQuery("SELECT " + //$NON-NLS-1$
                                         "NEXT_USER, " + //$NON-NLS-1$                       
                                         "\tNEXT_RESOURCEGROUP," + //$NON-NLS-1$                                                  
                                         "\tNEXT_REPOSITORYROLE," + //$NON-NLS-1$ 
                                         "\tNEXT_ASSET," + //$NON-NLS-1$ 
                                         "\tNEXT_ASSETTYPE," + //$NON-NLS-1$ 
                                         "\tNEXT_STATE," + //$NON-NLS-1$ 
                                         "\tNEXT_METRIC," + //$NON-NLS-1$ 
                                         "\tNEXT_REVIEW_PROCESS," + //$NON-NLS-1$ 
                                         "\tNEXT_TAG," + //$NON-NLS-1$ 
                                         "\tNEXT_PTREPO," + //$NON-NLS-1$ 
                                         "\tNEXT_PTCONFIG," + //$NON-NLS-1$ 
                                         "\tNEXT_PTQUERY," + //$NON-NLS-1$ 
                                         "\tNEXT_PTPROBLEM," + //$NON-NLS-1$ 
                                         "\tNEXT_PTRESPONSE," + //$NON-NLS-1$
                                         "\tNEXT_USERGROUP," + //$NON-NLS-1$ 
                                         "\tNEXT_FORUM," + //$NON-NLS-1$ 
                                         "\tNEXT_TOPIC," + //$NON-NLS-1$ 
                                         "\tNEXT_POST," + //$NON-NLS-1$
                                         "\tNEXT_ATTACHMENT " + //$NON-NLS-1$
                                         "FROM RAMSCHEMA.AUTOKEYGEN WHERE IDENTIFIER = 1"); //$NON-NLS-1$

                // Every AUTOKEYGEN counter below 1000 is raised to 1000, and larger values are
                // kept. For example, 57 becomes 1000 and 1500 stays 1500. Column positions follow
                // the SELECT list, and columns 7, 18 and 19 (metric, post, attachment) are read
                // and written as long values.
                while (rset.next()) {
                    int i;
                    long l;
                    i = rset.getInt(1);
                    if (i < 1000) {
                        rset.updateInt(1, 1000);
                    }
                    i = rset.getInt(2);
                    if (i < 1000) {
                        rset.updateInt(2, 1000);
                    }
                    i = rset.getInt(3);
                    if (i < 1000) {
                        rset.updateInt(3, 1000);
                    }
                    i = rset.getInt(4);
                    if (i < 1000) {
                        rset.updateInt(4, 1000);
                    }
                    i = rset.getInt(5);
                    if (i < 1000) {
                        rset.updateInt(5, 1000);
                    }
                    i = rset.getInt(6);
                    if (i < 1000) {
                        rset.updateInt(6, 1000);
                    }
                    l = rset.getLong(7);
                    if (l < 1000L) {
                        rset.updateLong(7, 1000L);
                    }
                    i = rset.getInt(8);
                    if (i < 1000) {
                        rset.updateInt(8, 1000);
                    }
                    i = rset.getInt(9);
                    if (i < 1000) {
                        rset.updateInt(9, 1000);
                    }
                    i = rset.getInt(10);
                    if (i < 1000) {
                        rset.updateInt(10, 1000);
                    }
                    i = rset.getInt(11);
                    if (i < 1000) {
                        rset.updateInt(11, 1000);
                    }
                    i = rset.getInt(12);
                    if (i < 1000) {
                        rset.updateInt(12, 1000);
                    }
                    i = rset.getInt(13);
                    if (i < 1000) {
                        rset.updateInt(13, 1000);
                    }
                    i = rset.getInt(14);
                    if (i < 1000) {
                        rset.updateInt(14, 1000);
                    }
                    i = rset.getInt(15);
                    if (i < 1000) {
                        rset.updateInt(15, 1000);
                    }
                    i = rset.getInt(16);
                    if (i < 1000) {
                        rset.updateInt(16, 1000);
                    }
                    i = rset.getInt(17);
                    if (i < 1000) {
                        rset.updateInt(17, 1000);
                    }
                    l = rset.getLong(18);
                    if (l < 1000L) {
                        rset.updateLong(18, 1000L);
                    }
                    l = rset.getLong(19);
                    if (l < 1000L) {
                        rset.updateLong(19, 1000L);
                    }

                    rset.updateRow();
                }
                setNewVersion(dbConfig, vi.setBaseVersion("7.1.0.0.v20071213")); //$NON-NLS-1$
                commit = true;

            } catch (SQLException e) {
                throw new RepositoryException(e);
            } finally {
                closeConnectionWrapper(rset, stmt, commit);
            }
        }

        // for the next level classification schemas are shared with communities
        if (migrate || "7.1.0.0.v20071213".equals(vi.dbVersion)) { //$NON-NLS-1$
            migrate = true;
            connection = getConnectionWrapper().getConnection();
            Statement stmt = null;
            java.sql.ResultSet rset = null;
            boolean commit = false;
            try {
                stmt = connection.createStatement();
                switch (DB_TYPE) {
                case db2:
                    stmt.addBatch("CREATE TABLE RAMSCHEMA.CLASSIFSCH_COMM (" + //$NON-NLS-1$
                                  "\t\tCC_SCHEMA VARCHAR(1000) NOT NULL," + //$NON-NLS-1$ 
                                  "\t\tCC_COMMUNITY INTEGER NOT NULL," + //$NON-NLS-1$ 
                                  "\t\tCC_ACCESSKIND INTEGER NOT NULL," + //$NON-NLS-1$ 
                                  "\t\tCC_COLLISION INTEGER NOT NULL" + //$NON-NLS-1$ 
                                  "\t)" + getCreateTableINClause(stmt, "CLASSIFSCHEMA")); //$NON-NLS-1$ //$NON-NLS-2$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.CLASSIFSCHEMA ADD COLUMN CL_COLLISION INTEGER DEFAULT 0 NOT NULL ADD COLUMN CL_SHARED INTEGER DEFAULT 0 NOT NULL"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.CLASSIFSCH_COMM ADD CONSTRAINT CLASSIFSCH_COMM_PK PRIMARY KEY (CC_SCHEMA, CC_COMMUNITY)"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.CLASSIFSCH_COMM ADD CONSTRAINT CC_SCHEMA_FK FOREIGN KEY (CC_SCHEMA)" + //$NON-NLS-1$
                                  "\tREFERENCES RAMSCHEMA.CLASSIFSCHEMA (URI)" + //$NON-NLS-1$
                                  "\tON DELETE CASCADE"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.CLASSIFSCH_COMM ADD CONSTRAINT CC_COMMUNITY_FK FOREIGN KEY (CC_COMMUNITY)" + //$NON-NLS-1$
                                  "\tREFERENCES RAMSCHEMA.RESOURCEGROUP (ID)" + //$NON-NLS-1$
                                  "\tON DELETE CASCADE"); //$NON-NLS-1$
                    // The trigger stamps LAST_MODIFIED on every update of a classification schema.
                    stmt.addBatch("CREATE TRIGGER RAMSCHEMA.CL_UPDATED " + //$NON-NLS-1$
                                  "\tNO CASCADE BEFORE UPDATE ON RAMSCHEMA.CLASSIFSCHEMA" + //$NON-NLS-1$
                                  "\tREFERENCING  NEW AS N" + //$NON-NLS-1$ 
                                  "\tFOR EACH ROW MODE DB2SQL SET N.LAST_MODIFIED = CURRENT_TIMESTAMP"); //$NON-NLS-1$
                    break;
                case oracle:
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.CLASSIFSCHEMA ADD (CL_COLLISION NUMBER(10, 0) DEFAULT 0 NOT NULL, CL_SHARED NUMBER(10, 0) DEFAULT 0 NOT NULL)"); //$NON-NLS-1$
                    stmt.addBatch("CREATE TABLE RAMSCHEMA.CLASSIFSCH_COMM (" + //$NON-NLS-1$
                                  "\t\tCC_SCHEMA VARCHAR2(1000) NOT NULL," + //$NON-NLS-1$ 
                                  "\t\tCC_COMMUNITY NUMBER(10,0) NOT NULL," + //$NON-NLS-1$ 
                                  "\t\tCC_ACCESSKIND NUMBER(10,0) NOT NULL," + //$NON-NLS-1$ 
                                  "\t\tCC_COLLISION NUMBER(10,0) NOT NULL" + //$NON-NLS-1$ 
                                  "\t)"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.CLASSIFSCH_COMM ADD CONSTRAINT CLASSIFSCH_COMM_PK PRIMARY KEY (CC_SCHEMA, CC_COMMUNITY)"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.CLASSIFSCH_COMM ADD CONSTRAINT CC_SCHEMA_FK FOREIGN KEY (CC_SCHEMA)" + //$NON-NLS-1$
                                  "\tREFERENCES RAMSCHEMA.CLASSIFSCHEMA (URI)" + //$NON-NLS-1$
                                  "\tON DELETE CASCADE"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.CLASSIFSCH_COMM ADD CONSTRAINT CC_COMMUNITY_FK FOREIGN KEY (CC_COMMUNITY)" + //$NON-NLS-1$
                                  "\tREFERENCES RAMSCHEMA.RESOURCEGROUP (ID)" + //$NON-NLS-1$
                                  "\tON DELETE CASCADE"); //$NON-NLS-1$
                    stmt.addBatch("CREATE TRIGGER RAMSCHEMA.CL_UPDATED " + //$NON-NLS-1$
                                  "\tBEFORE UPDATE ON RAMSCHEMA.CLASSIFSCHEMA" + //$NON-NLS-1$
                                  "\tREFERENCING  NEW AS N" + //$NON-NLS-1$ 
                                  "\tFOR EACH ROW BEGIN :N.LAST_MODIFIED := LOCALTIMESTAMP; END;"); //$NON-NLS-1$
                    break;
                case sqlServer:
                    // SQL Server cannot alter a primary key column in place, so the key is
                    // dropped, URI is narrowed, and the key is added back. At 448 nvarchar
                    // characters (2 bytes each) the key is 896 bytes, within SQL Server's 900-byte
                    // index key limit. CC_SCHEMA uses the same width so the foreign key types
                    // match.
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.CLASSIFSCHEMA DROP CONSTRAINT SQL060302161906350"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.CLASSIFSCHEMA ALTER COLUMN URI nvarchar(448) NOT NULL"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.CLASSIFSCHEMA ADD CONSTRAINT SQL060302161906350 PRIMARY KEY (URI)"); //$NON-NLS-1$
                    stmt.addBatch("CREATE TABLE RAMSCHEMA.CLASSIFSCH_COMM (" + //$NON-NLS-1$
                                  "\t\tCC_SCHEMA nvarchar(448) NOT NULL," + //$NON-NLS-1$ 
                                  "\t\tCC_COMMUNITY int NOT NULL," + //$NON-NLS-1$ 
                                  "\t\tCC_ACCESSKIND int NOT NULL," + //$NON-NLS-1$ 
                                  "\t\tCC_COLLISION int NOT NULL" + //$NON-NLS-1$ 
                                  "\t)"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.CLASSIFSCH_COMM ADD CONSTRAINT CLASSIFSCH_COMM_PK PRIMARY KEY (CC_SCHEMA, CC_COMMUNITY)"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.CLASSIFSCHEMA ADD CL_COLLISION int DEFAULT 0 NOT NULL, CL_SHARED int DEFAULT 0 NOT NULL"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.CLASSIFSCH_COMM ADD CONSTRAINT CC_SCHEMA_FK FOREIGN KEY (CC_SCHEMA)" + //$NON-NLS-1$
                                  "\tREFERENCES RAMSCHEMA.CLASSIFSCHEMA (URI)" + //$NON-NLS-1$
                                  "\tON DELETE CASCADE"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.CLASSIFSCH_COMM ADD CONSTRAINT CC_COMMUNITY_FK FOREIGN KEY (CC_COMMUNITY)" + //$NON-NLS-1$
                                  "\tREFERENCES RAMSCHEMA.RESOURCEGROUP (ID)" + //$NON-NLS-1$
                                  "\tON DELETE CASCADE"); //$NON-NLS-1$
                    // The table changes are executed first. The trigger then goes in a batch of
                    // its own, because SQL Server requires CREATE TRIGGER to start its own batch.
                    stmt.executeBatch();
                    stmt.clearBatch();
                    stmt.addBatch("CREATE TRIGGER RAMSCHEMA.CL_UPDATED ON RAMSCHEMA.CLASSIFSCHEMA " + //$NON-NLS-1$
                                  "FOR UPDATE AS " + //$NON-NLS-1$ 
                                  " UPDATE RAMSCHEMA.CLASSIFSCHEMA SET LAST_MODIFIED = CURRENT_TIMESTAMP WHERE URI IN (SELECT URI FROM inserted)"); //$NON-NLS-1$ 
                    break;
                default:
                    throw new RepositoryException("Migration path cannot be found for the database type: \"" + DB_TYPE.getDisplayName() + "\""); //$NON-NLS-1$ //$NON-NLS-2$
                }
                stmt.executeBatch();

                setNewVersion(dbConfig, vi.setBaseVersion("7.1.0.0.v20080109")); //$NON-NLS-1$
                commit = true;

            } catch (SQLException e) {
                throw new RepositoryException(e);
            } finally {
                closeConnectionWrapper(rset, stmt, commit);
            }

        }

        // for extension points
        if (migrate || "7.1.0.0.v20080109".equals(vi.dbVersion)) { //$NON-NLS-1$
            migrate = true;
            connection = getConnectionWrapper().getConnection();
            Statement stmt = null;
            java.sql.ResultSet rset = null;
            boolean commit = false;
            try {
                stmt = connection.createStatement();
                switch (DB_TYPE) {
                case db2:
                    stmt.addBatch("CREATE TABLE RAMSCHEMA.EXTENSION_POINT (" + //$NON-NLS-1$
                                  "\t\tID INTEGER NOT NULL," + //$NON-NLS-1$ 
                                  "\t\tTYPE INTEGER NOT NULL," + //$NON-NLS-1$ 
                                  "\t\tNAME VARCHAR(500) NOT NULL," + //$NON-NLS-1$ 
                                  "\t\tCONFIGURATION CLOB," + //$NON-NLS-1$ 
                                  "\t\tCOLLISION INTEGER NOT NULL" + //$NON-NLS-1$ 
                                  "\t)" + getCreateTableINClause(stmt, "AUTOKEYGEN")); //$NON-NLS-1$ //$NON-NLS-2$
                    stmt.addBatch("CREATE INDEX RAMSCHEMA.EXT_POINT_BY_TYPE ON " + //$NON-NLS-1$
                                  "RAMSCHEMA.EXTENSION_POINT (TYPE ASC)"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.EXTENSION_POINT ADD CONSTRAINT EXTENSIONPOINT_PK PRIMARY KEY (ID)"); //$NON-NLS-1$
                    // NEXT_EXTENSION_POINT defaults to 1000 and is then set to the counter left
                    // after the migrated rows.
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.AUTOKEYGEN ADD COLUMN NEXT_EXTENSION_POINT INTEGER DEFAULT 1000 NOT NULL"); //$NON-NLS-1$  
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.CONFIGURATION ALTER VALUE SET DATA TYPE VARCHAR(3072)"); //$NON-NLS-1$ 
                    break;
                case oracle:
                    stmt.addBatch("CREATE TABLE RAMSCHEMA.EXTENSION_POINT (" + //$NON-NLS-1$
                                  "\t\tID NUMBER(10,0) NOT NULL," + //$NON-NLS-1$ 
                                  "\t\tTYPE NUMBER(10,0) NOT NULL," + //$NON-NLS-1$ 
                                  "\t\tNAME VARCHAR2(500) NOT NULL," + //$NON-NLS-1$ 
                                  "\t\tCONFIGURATION CLOB," + //$NON-NLS-1$ 
                                  "\t\tCOLLISION NUMBER(10,0) NOT NULL" + //$NON-NLS-1$ 
                                  "\t)"); //$NON-NLS-1$
                    stmt.addBatch("CREATE INDEX RAMSCHEMA.EXT_POINT_BY_TYPE ON " + //$NON-NLS-1$
                                  "RAMSCHEMA.EXTENSION_POINT (TYPE ASC)"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.EXTENSION_POINT ADD CONSTRAINT EXTENSIONPOINT_PK PRIMARY KEY (ID)"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.AUTOKEYGEN ADD (NEXT_EXTENSION_POINT NUMBER(10, 0) DEFAULT 1000 NOT NULL)"); //$NON-NLS-1$  
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.CONFIGURATION MODIFY (VALUE VARCHAR2(3072))"); //$NON-NLS-1$ 
                    break;
                case sqlServer:
                    stmt.addBatch("CREATE TABLE RAMSCHEMA.EXTENSION_POINT (" + //$NON-NLS-1$
                                  "\t\tID int NOT NULL," + //$NON-NLS-1$ 
                                  "\t\tTYPE int NOT NULL," + //$NON-NLS-1$ 
                                  "\t\tNAME nvarchar(500) NOT NULL," + //$NON-NLS-1$ 
                                  "\t\tCONFIGURATION nvarchar(max)," + //$NON-NLS-1$ 
                                  "\t\tCOLLISION int NOT NULL" + //$NON-NLS-1$ 
                                  "\t)"); //$NON-NLS-1$
                    stmt.addBatch("CREATE INDEX EXT_POINT_BY_TYPE ON " + //$NON-NLS-1$
                                  "RAMSCHEMA.EXTENSION_POINT (TYPE ASC)"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.EXTENSION_POINT ADD CONSTRAINT EXTENSIONPOINT_PK PRIMARY KEY (ID)"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.AUTOKEYGEN ADD NEXT_EXTENSION_POINT int DEFAULT 1000 NOT NULL"); //$NON-NLS-1$  
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.CONFIGURATION ALTER COLUMN VALUE nvarchar(3072)"); //$NON-NLS-1$ 
                    break;
                default:
                    throw new RepositoryException("Migration path cannot be found for the database type: \"" + DB_TYPE.getDisplayName() + "\""); //$NON-NLS-1$ //$NON-NLS-2$
                }
                stmt.executeBatch();
                stmt.clearBatch();
                PreparedStatement addExtensionStmt = connection.prepareStatement("INSERT INTO RAMSCHEMA.EXTENSION_POINT (ID, TYPE, NAME, CONFIGURATION, COLLISION) VALUES(?, ?, ?, ?, 0)"); //$NON-NLS-1$
                String reviews, govenors;
                // Migrated extension points are numbered from 1000 in read order, review processes
                // first and then governors. The final counter is written to NEXT_EXTENSION_POINT.
                // For example, a review value "a;b" and a governor value "c" give ids 1000 and
                // 1001 with type 0, then 1002 with type 1, and leave NEXT_EXTENSION_POINT at 1003.
                int extpntID = 1000;
                try {
                    rset = stmt.executeQuery("SELECT VALUE FROM RAMSCHEMA.CONFIGURATION WHERE CONFIG_KEY = 'com.ibm.ram.external.review.process'"); //$NON-NLS-1$

                    while (rset.next()) {
                        reviews = rset.getString(1);
                        // Each class name becomes both NAME and CONFIGURATION of one row.
                        // String.split drops trailing empty entries, so "a;b;" yields two rows.
                        String reviewClasses[] = reviews.split(";"); //$NON-NLS-1$
                        for (int i = 0; i < reviewClasses.length; i++) {
                            addExtensionStmt.setInt(1, extpntID++);
                            addExtensionStmt.setInt(2, 0);
                            addExtensionStmt.setString(3, reviewClasses[i]);
                            addExtensionStmt.setString(4, reviewClasses[i]);
                            addExtensionStmt.addBatch();
                        }
                    }
                    closeAll(rset, null, null, true);
                    rset = null;
                    rset = stmt.executeQuery("SELECT VALUE FROM RAMSCHEMA.CONFIGURATION WHERE CONFIG_KEY = 'com.ibm.ram.external.policy.governors'"); //$NON-NLS-1$
                    while (rset.next()) {
                        govenors = rset.getString(1);
                        String governorClasses[] = govenors.split(";"); //$NON-NLS-1$
                        for (int i = 0; i < governorClasses.length; i++) {
                            addExtensionStmt.setInt(1, extpntID++);
                            addExtensionStmt.setInt(2, 1);
                            addExtensionStmt.setString(3, governorClasses[i]);
                            addExtensionStmt.setString(4, governorClasses[i]);
                            addExtensionStmt.addBatch();
                        }
                    }
                    closeAll(rset, null, null, true);
                    rset = null;

                    addExtensionStmt.executeBatch();
                    closeAll(null, addExtensionStmt, null, true);
                    addExtensionStmt = null;
                    // The old configuration keys are removed only after their contents were
                    // inserted as extension points.
                    stmt.executeUpdate("DELETE FROM RAMSCHEMA.CONFIGURATION WHERE CONFIG_KEY = 'com.ibm.ram.external.review.process'  OR CONFIG_KEY = 'com.ibm.ram.external.policy.governors'"); //$NON-NLS-1$
                    stmt.executeUpdate("UPDATE RAMSCHEMA.AUTOKEYGEN SET NEXT_EXTENSION_POINT = " + extpntID + " WHERE IDENTIFIER = 1"); //$NON-NLS-1$ //$NON-NLS-2$
                } finally {
                    closeAll(null, addExtensionStmt, null, true);
                }
                setNewVersion(dbConfig, vi.setBaseVersion("7.1.0.0.v20080115")); //$NON-NLS-1$
                commit = true;

            } catch (SQLException e) {
                throw new RepositoryException(e);
            } finally {
                closeConnectionWrapper(rset, stmt, commit);
            }

        }

        // for subscriptions
        if (migrate || "7.1.0.0.v20080115".equals(vi.dbVersion)) { //$NON-NLS-1$
            migrate = true;
            connection = getConnectionWrapper().getConnection();
            Statement stmt = null;
            java.sql.ResultSet rset = null;
            boolean commit = false;
            try {
                stmt = connection.createStatement();
                switch (DB_TYPE) {
                case db2:
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.SUBSCRIPTION ADD COLUMN SUB_ID INTEGER DEFAULT 0 NOT NULL"); //$NON-NLS-1$                  
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.AUTOKEYGEN ADD COLUMN NEXT_SUBSCRIPTION INTEGER DEFAULT 1000 NOT NULL"); //$NON-NLS-1$                  
                    // A throwaway sequence numbers existing subscriptions from 1000 up. Its next
                    // value becomes NEXT_SUBSCRIPTION, so new keys continue after the last one
                    // used, and the sequence is dropped again. The primary key can move to SUB_ID
                    // only after every row has a distinct value.
                    stmt.addBatch("CREATE SEQUENCE RAMSCHEMA.UNO START WITH 1000"); //$NON-NLS-1$                  
                    stmt.addBatch("UPDATE RAMSCHEMA.SUBSCRIPTION SET SUB_ID = NEXTVAL FOR RAMSCHEMA.UNO"); //$NON-NLS-1$
                    stmt.addBatch("UPDATE RAMSCHEMA.AUTOKEYGEN SET NEXT_SUBSCRIPTION = NEXTVAL FOR RAMSCHEMA.UNO WHERE IDENTIFIER = 1"); //$NON-NLS-1$
                    stmt.addBatch("DROP SEQUENCE RAMSCHEMA.UNO"); //$NON-NLS-1$                  
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.SUBSCRIPTION DROP PRIMARY KEY ADD PRIMARY KEY (SUB_ID)"); //$NON-NLS-1$
                    stmt.addBatch("CREATE INDEX RAMSCHEMA.SUBSCRB_UID ON RAMSCHEMA.SUBSCRIPTION (USERID ASC)"); //$NON-NLS-1$
                    stmt.addBatch("DROP TRIGGER RAMSCHEMA.INSRT_SUBSCRIPTION"); //$NON-NLS-1$
                    stmt.addBatch("CREATE TRIGGER RAMSCHEMA.INSRT_SUBSCRIPTION " + //$NON-NLS-1$
                                  "\tNO CASCADE BEFORE INSERT ON RAMSCHEMA.SUBSCRIPTION" + //$NON-NLS-1$
                                  "\tREFERENCING  NEW AS N" + //$NON-NLS-1$ 
                                  "\tFOR EACH ROW MODE DB2SQL BEGIN ATOMIC" + //$NON-NLS-1$ 
                                  "   SET N.CREATED = CURRENT_TIMESTAMP; " + //$NON-NLS-1$ 
                                  " SET N.LAST_RUN = CURRENT_TIMESTAMP; " + //$NON-NLS-1$ 
                                  " IF N.FREQ_DEFAULTED IS NULL THEN " + //$NON-NLS-1$ 
                                  "    SET N.FREQUENCY =  (SELECT SUBSCRIPTION_FREQUENCY FROM RAMSCHEMA.USERID WHERE ID = N.USERID); " + //$NON-NLS-1$
                                  " END IF; END"); //$NON-NLS-1$
                    break;
                case oracle:
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.SUBSCRIPTION ADD (SUB_ID NUMBER(10, 0) DEFAULT 0 NOT NULL)"); //$NON-NLS-1$                  
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.AUTOKEYGEN ADD (NEXT_SUBSCRIPTION NUMBER(10, 0) DEFAULT 1000 NOT NULL)"); //$NON-NLS-1$                  
                    // ORDER makes Oracle hand out the numbers in request order, so
                    // NEXT_SUBSCRIPTION is taken after all the values given to existing rows.
                    stmt.addBatch("CREATE SEQUENCE RAMSCHEMA.UNO START WITH 1000 ORDER"); //$NON-NLS-1$                  
                    stmt.addBatch("UPDATE RAMSCHEMA.SUBSCRIPTION SET SUB_ID = RAMSCHEMA.UNO.nextval");//$NON-NLS-1$
                    stmt.addBatch("UPDATE RAMSCHEMA.AUTOKEYGEN SET NEXT_SUBSCRIPTION = RAMSCHEMA.UNO.nextval WHERE IDENTIFIER = 1"); //$NON-NLS-1$
                    stmt.addBatch("DROP SEQUENCE RAMSCHEMA.UNO"); //$NON-NLS-1$                  
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.SUBSCRIPTION DROP PRIMARY KEY DROP INDEX"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.SUBSCRIPTION ADD CONSTRAINT C9854034 PRIMARY KEY (SUB_ID)"); //$NON-NLS-1$
                    stmt.addBatch("CREATE INDEX RAMSCHEMA.SUBSCRB_UID ON RAMSCHEMA.SUBSCRIPTION (USERID ASC)"); //$NON-NLS-1$
                    stmt.addBatch("CREATE OR REPLACE TRIGGER RAMSCHEMA.INSRT_SUBSCRIPTION " + //$NON-NLS-1$
                                  "\tBEFORE INSERT ON RAMSCHEMA.SUBSCRIPTION" + //$NON-NLS-1$
                                  "\tREFERENCING  NEW AS N" + //$NON-NLS-1$ 
                                  "\tFOR EACH ROW BEGIN " + //$NON-NLS-1$ 
                                  " :N.CREATED := LOCALTIMESTAMP; " + //$NON-NLS-1$ 
                                  " :N.LAST_RUN := LOCALTIMESTAMP; " + //$NON-NLS-1$ 
                                  " IF :N.FREQ_DEFAULTED IS NULL THEN " + //$NON-NLS-1$ 
                                  "    SELECT SUBSCRIPTION_FREQUENCY INTO :N.FREQUENCY FROM RAMSCHEMA.USERID WHERE ID = :N.USERID; " + //$NON-NLS-1$
                                  " END IF; END;"); //$NON-NLS-1$
                    break;
                case sqlServer:

                    stmt.addBatch("ALTER TABLE RAMSCHEMA.SUBSCRIPTION ADD SUB_ID int DEFAULT 0 NOT NULL"); //$NON-NLS-1$                  
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.AUTOKEYGEN ADD NEXT_SUBSCRIPTION int DEFAULT 1000 NOT NULL"); //$NON-NLS-1$                  

                    // SUB_ID and NEXT_SUBSCRIPTION are created and executed before the procedure
                    // below is defined, because the procedure body refers to those columns.
                    stmt.executeBatch();
                    stmt.clearBatch();

                    // A temporary procedure (the "#" prefix) walks every subscription with an
                    // update cursor and numbers it from 1000. It then stores the next free number
                    // in NEXT_SUBSCRIPTION. With three subscriptions they get 1000, 1001 and 1002,
                    // and NEXT_SUBSCRIPTION becomes 1003.
                    stmt.addBatch("CREATE PROCEDURE RAMSCHEMA.#UNO " + //$NON-NLS-1$
                                  "AS BEGIN " + //$NON-NLS-1$ 
                                  "DECLARE @id int; " + //$NON-NLS-1$ 
                                  "SET @id = 1000;" + //$NON-NLS-1$ 
                                  "DECLARE sub CURSOR  FOR SELECT SUB_ID FROM RAMSCHEMA.SUBSCRIPTION" + //$NON-NLS-1$ 
                                  "   FOR UPDATE OF SUB_ID; " + //$NON-NLS-1$ 
                                  "OPEN sub; " + //$NON-NLS-1$ 
                                  "FETCH NEXT FROM sub; " + //$NON-NLS-1$ 
                                  "WHILE @@FETCH_STATUS = 0 " + //$NON-NLS-1$ 
                                  "BEGIN " + //$NON-NLS-1$ 
                                  "  UPDATE RAMSCHEMA.SUBSCRIPTION SET SUB_ID = @id WHERE CURRENT OF sub; " + //$NON-NLS-1$
                                  "  SET @id = @id + 1; " + //$NON-NLS-1$ 
                                  "  FETCH NEXT FROM sub; " + //$NON-NLS-1$ 
                                  "END; UPDATE RAMSCHEMA.AUTOKEYGEN SET NEXT_SUBSCRIPTION = @id WHERE IDENTIFIER = 1;" + //$NON-NLS-1$ 
                                  "CLOSE sub; DEALLOCATE sub; END"); //$NON-NLS-1$
                    stmt.executeBatch();
                    stmt.clearBatch();
                    rset = stmt.executeQuery("EXECUTE RAMSCHEMA.#UNO"); //$NON-NLS-1$
                    stmt.addBatch("DROP PROCEDURE RAMSCHEMA.#UNO"); //$NON-NLS-1$

                    stmt.executeBatch();
                    stmt.clearBatch();

                    // On SQL Server the primary key is dropped by its name and recreated on
                    // SUB_ID.
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.SUBSCRIPTION DROP CONSTRAINT C9854034"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.SUBSCRIPTION ADD CONSTRAINT C9854034 PRIMARY KEY (SUB_ID)"); //$NON-NLS-1$
                    stmt.addBatch("CREATE INDEX SUBSCRB_UID ON RAMSCHEMA.SUBSCRIPTION (USERID ASC)"); //$NON-NLS-1$

                    stmt.executeBatch();
                    stmt.clearBatch();

                    // On SQL Server the insert trigger only sets CREATED and LAST_RUN. The DB2 and
                    // Oracle triggers also fill FREQUENCY from the user when FREQ_DEFAULTED is
                    // null.
                    stmt.addBatch("CREATE TRIGGER RAMSCHEMA.INSRT_SUBSCRIPTION" + //$NON-NLS-1$
                                  " ON RAMSCHEMA.SUBSCRIPTION" + //$NON-NLS-1$
                                  " FOR INSERT AS " + //$NON-NLS-1$ 
                                  " UPDATE RAMSCHEMA.SUBSCRIPTION SET" + //$NON-NLS-1$ 
                                  " CREATED = CURRENT_TIMESTAMP, LAST_RUN = CURRENT_TIMESTAMP " + //$NON-NLS-1$ 
                                  "WHERE SUB_ID IN (SELECT SUB_ID FROM inserted) "); //$NON-NLS-1$
                    break;
                default:
                    throw new RepositoryException("Migration path cannot be found for the database type: \"" + DB_TYPE.getDisplayName() + "\""); //$NON-NLS-1$ //$NON-NLS-2$
                }

                stmt.executeBatch();

                setNewVersion(dbConfig, vi.setBaseVersion("7.1.0.0.v20080206")); //$NON-NLS-1$
                commit = true;

            } catch (SQLException e) {
                throw new RepositoryException(e);
            } finally {
                closeConnectionWrapper(rset, stmt, commit);
            }

        }

        // for asset version history index
        if (migrate || "7.1.0.0.v20080206".equals(vi.dbVersion)) { //$NON-NLS-1$
            migrate = true;
            connection = getConnectionWrapper().getConnection();
            Statement stmt = null;
            java.sql.ResultSet rset = null;
            boolean commit = false;
            try {
                stmt = connection.createStatement();
                switch (DB_TYPE) {
                case db2:
                case oracle:
                    stmt.addBatch("CREATE INDEX RAMSCHEMA.ASTVERHSTRY_ASTID ON RAMSCHEMA.ASSETVERSIONHISTORY (ASSETID ASC)"); //$NON-NLS-1$
                    break;
                case sqlServer:
                    stmt.addBatch("CREATE INDEX ASTVERHSTRY_ASTID ON RAMSCHEMA.ASSETVERSIONHISTORY (ASSETID ASC)"); //$NON-NLS-1$
                    break;
                default:
                    throw new RepositoryException("Migration path cannot be found for the database type: \"" + DB_TYPE.getDisplayName() + "\""); //$NON-NLS-1$ //$NON-NLS-2$
                }
                stmt.executeBatch();

                setNewVersion(dbConfig, vi.setBaseVersion("7.1.0.0.v20080214")); //$NON-NLS-1$
                commit = true;

            } catch (SQLException e) {
                throw new RepositoryException(e);
            } finally {
                closeConnectionWrapper(rset, stmt, commit);
            }

        }

        // add the special roles to the repository groupings and to every community
        if (migrate || "7.1.0.0.v20080214".equals(vi.dbVersion)) { //$NON-NLS-1$
            migrate = true;
            connection = getConnectionWrapper().getConnection();
            PreparedStatement roleStmt = null;
            PreparedStatement entitleStmt = null;
            PreparedStatement gurStmt = null;
            java.sql.ResultSet rset = null;
            boolean commit = false;
            try {
                // this statement creates the new roles
                roleStmt = connection.prepareStatement("INSERT INTO RAMSCHEMA" + //$NON-NLS-1$
                                                       ".REPOSITORYROLE (ID, NAME, RESOURCEGROUPID, ROLE_TYPE, TEST_DATA, DESCRIPTION) VALUES (?, ?, ?, " + //$NON-NLS-1$ 
                                                       "14, ?, ?)"); //$NON-NLS-1$
                // this statement adds the entitlements to the roles
                entitleStmt = connection.prepareStatement("INSERT INTO RAMSCHEMA" + //$NON-NLS-1$
                                                          ".REPOSROLEENTITLEMENT (REPOSROLEID, ENTITLEID) VALUES(?, ?)"); //$NON-NLS-1$

                // this statement is for adding the roles to the internal used repos groupings.
                gurStmt = connection.prepareStatement("INSERT INTO RAMSCHEMA" + //$NON-NLS-1$
                                                      ".GROUPUSERROLE (USERID, REPOSITORYROLEID) VALUES (1, ?)"); //$NON-NLS-1$

                // add the roles of the internal community
                addSpecialRoles20080220(roleStmt, entitleStmt, gurStmt, 6, 7, 8, 0);

                // the other communities get new role ids
                BaseRAMSchemaAccess.UniqueKeyMediator nextRoleIdMediator = new BaseRAMSchemaAccess.UniqueKeyMediator(JDBCMetaData.getRepositoryRoleUniqueKey());
                Statement communitiesStmt = connection.createStatement(java.sql.ResultSet.TYPE_FORWARD_ONLY, java.sql.ResultSet.CONCUR_READ_ONLY);
                try {
                    // all communities are getting new role definitions, so the old entitlement is removed
                    communitiesStmt.executeUpdate("DELETE FROM RAMSCHEMA.REPOSROLEENTITLEMENT WHERE ENTITLEID = 14"); //$NON-NLS-1$
                    rset = communitiesStmt.executeQuery("SELECT ID FROM RAMSCHEMA.RESOURCEGROUP"); //$NON-NLS-1$
                    while (rset.next()) {
                        int communityId = rset.getInt(1);

                        if (communityId == 0)
                            continue; // we set this stuff manually.

                        addSpecialRoles20080220(roleStmt, entitleStmt, gurStmt, (int) nextRoleIdMediator.getKey(10), (int) nextRoleIdMediator.getKey(10), (int) nextRoleIdMediator.getKey(10), communityId);
                    }
                } finally {
                    closeAll(rset, communitiesStmt, null, true);
                    rset = null;
                }

                // Roles are inserted before the entitlement and grouping rows, because those rows
                // name the new role ids.
                roleStmt.executeBatch();
                entitleStmt.executeBatch();
                gurStmt.executeBatch();

                setNewVersion(dbConfig, vi.setBaseVersion("7.1.0.0.v20080220")); //$NON-NLS-1$
                commit = true;
            } catch (SQLException e) {
                throw new RepositoryException(e);
            } finally {
                closeAll(rset, gurStmt, null, commit);
                closeAll(null, entitleStmt, null, commit);
                closeConnectionWrapper(null, roleStmt, commit);
            }
        }

        // migration for forum asset
        if (migrate || "7.1.0.0.v20080220".equals(vi.dbVersion)) { //$NON-NLS-1$
            migrate = true;
            connection = getConnectionWrapper().getConnection();
            Statement stmt = null;
            java.sql.ResultSet rset = null;
            boolean commit = false;
            try {
                stmt = connection.createStatement();
                switch (DB_TYPE) {
                case db2:
                    stmt.addBatch("DROP INDEX RAMSCHEMA.FORUM_ASSET"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.FORUM DROP CONSTRAINT FORUM_ASSET_FK"); //$NON-NLS-1$

                    stmt.addBatch("ALTER TABLE RAMSCHEMA.FORUM ADD COLUMN F_PRIVATE CHAR(1) DEFAULT NULL ADD COLUMN F_COLLISION INTEGER DEFAULT 0 NOT NULL"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.FORUM ALTER COLUMN F_ASSET SET WITH DEFAULT 0"); //$NON-NLS-1$

                    stmt.addBatch("CREATE TABLE RAMSCHEMA.FORUM_ASSET (" + //$NON-NLS-1$
                                  "FA_FORUM INTEGER NOT NULL," + //$NON-NLS-1$ 
                                  "FA_ASSET INTEGER NOT NULL)" + //$NON-NLS-1$ 
                                  getCreateTableINClause(stmt, "FORUM")); //$NON-NLS-1$

                    // The existing forum-to-asset link is copied into FORUM_ASSET before F_ASSET
                    // is dropped (Oracle and SQL Server) or given a default of 0 (DB2). This
                    // insert must stay ahead of the DROP COLUMN in the batch.
                    stmt.addBatch("INSERT INTO RAMSCHEMA.FORUM_ASSET (FA_FORUM, FA_ASSET) SELECT F_ID, F_ASSET FROM RAMSCHEMA.FORUM"); //$NON-NLS-1$

                    // Two unique indexes cover both lookup directions, asset to forums and forum
                    // to assets.
                    stmt.addBatch("CREATE UNIQUE INDEX RAMSCHEMA.FA_ASSET_FORUM_IDX ON RAMSCHEMA.FORUM_ASSET (FA_ASSET ASC, FA_FORUM ASC) COLLECT DETAILED STATISTICS"); //$NON-NLS-1$
                    stmt.addBatch("CREATE UNIQUE INDEX RAMSCHEMA.FA_FORUM_ASSET_IDX ON RAMSCHEMA.FORUM_ASSET (FA_FORUM ASC, FA_ASSET ASC) COLLECT DETAILED STATISTICS"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.FORUM_ASSET ADD CONSTRAINT FORUM_ASSET_PK PRIMARY KEY (FA_FORUM, FA_ASSET)"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.FORUM_ASSET ADD CONSTRAINT FORUM_ASSET_FK FOREIGN KEY (FA_ASSET) REFERENCES RAMSCHEMA.ASSET (ID) ON DELETE CASCADE"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.FORUM_ASSET ADD CONSTRAINT FORUM_AST_FRM_FK FOREIGN KEY (FA_FORUM)" + //$NON-NLS-1$
                                  "\tREFERENCES RAMSCHEMA.FORUM (F_ID)" + //$NON-NLS-1$
                                  "\tON DELETE CASCADE"); //$NON-NLS-1$

                    break;
                case oracle:
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.FORUM DROP CONSTRAINT FORUM_ASSET_FK"); //$NON-NLS-1$

                    stmt.addBatch("CREATE TABLE RAMSCHEMA.FORUM_ASSET (" + //$NON-NLS-1$
                                  "FA_FORUM NUMBER(10,0) NOT NULL," + //$NON-NLS-1$ 
                                  "FA_ASSET NUMBER(10,0) NOT NULL)"); //$NON-NLS-1$ 

                    stmt.addBatch("INSERT INTO RAMSCHEMA.FORUM_ASSET (FA_FORUM, FA_ASSET) SELECT F_ID, F_ASSET FROM RAMSCHEMA.FORUM"); //$NON-NLS-1$

                    stmt.addBatch("CREATE UNIQUE INDEX RAMSCHEMA.FA_ASSET_FORUM_IDX ON RAMSCHEMA.FORUM_ASSET (FA_ASSET ASC, FA_FORUM ASC) COMPUTE STATISTICS"); //$NON-NLS-1$
                    stmt.addBatch("CREATE UNIQUE INDEX RAMSCHEMA.FA_FORUM_ASSET_IDX ON RAMSCHEMA.FORUM_ASSET (FA_FORUM ASC, FA_ASSET ASC) COMPUTE STATISTICS"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.FORUM_ASSET ADD CONSTRAINT FORUM_ASSET_PK PRIMARY KEY (FA_FORUM, FA_ASSET)"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.FORUM_ASSET ADD CONSTRAINT FORUM_ASSET_FK FOREIGN KEY (FA_ASSET)" + //$NON-NLS-1$
                                  "\tREFERENCES RAMSCHEMA.ASSET (ID)" + //$NON-NLS-1$
                                  "\tON DELETE CASCADE"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.FORUM_ASSET ADD CONSTRAINT FORUM_AST_FRM_FK FOREIGN KEY (FA_FORUM)" + //$NON-NLS-1$
                                  "\tREFERENCES RAMSCHEMA.FORUM (F_ID)" + //$NON-NLS-1$
                                  "\tON DELETE CASCADE"); //$NON-NLS-1$

                    stmt.addBatch("ALTER TABLE RAMSCHEMA.FORUM DROP COLUMN F_ASSET CASCADE CONSTRAINTS"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.FORUM ADD (F_PRIVATE CHAR(1) DEFAULT NULL,F_COLLISION NUMBER(10,0) DEFAULT 0 NOT NULL)"); //$NON-NLS-1$

                    break;
                case sqlServer:

                    stmt.addBatch("DROP INDEX FORUM_ASSET ON RAMSCHEMA.FORUM"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.FORUM DROP CONSTRAINT FORUM_ASSET_FK"); //$NON-NLS-1$

                    stmt.addBatch("CREATE TABLE RAMSCHEMA.FORUM_ASSET (" + //$NON-NLS-1$
                                  "\t\tFA_FORUM int NOT NULL," + //$NON-NLS-1$ 
                                  "\t\tFA_ASSET int NOT NULL" + //$NON-NLS-1$ 
                                  "\t)"); //$NON-NLS-1$ 
                    stmt.addBatch("INSERT INTO RAMSCHEMA.FORUM_ASSET (FA_FORUM, FA_ASSET) SELECT F_ID, F_ASSET FROM RAMSCHEMA.FORUM"); //$NON-NLS-1$

                    stmt.addBatch("CREATE UNIQUE INDEX FA_ASSET_FORUM_IDX ON RAMSCHEMA.FORUM_ASSET (FA_ASSET ASC, FA_FORUM ASC)"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.FORUM_ASSET ADD CONSTRAINT FORUM_ASSET_PK PRIMARY KEY (FA_FORUM, FA_ASSET)"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.FORUM_ASSET ADD CONSTRAINT FORUM_ASSET_FK FOREIGN KEY (FA_ASSET)" + //$NON-NLS-1$
                                  "\tREFERENCES RAMSCHEMA.ASSET (ID)" + //$NON-NLS-1$
                                  "\tON DELETE CASCADE"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.FORUM_ASSET ADD CONSTRAINT FORUM_AST_FRM_FK FOREIGN KEY (FA_FORUM)" + //$NON-NLS-1$
                                  "\tREFERENCES RAMSCHEMA.FORUM (F_ID)" + //$NON-NLS-1$
                                  "\tON DELETE CASCADE"); //$NON-NLS-1$

                    stmt.addBatch("ALTER TABLE RAMSCHEMA.FORUM DROP COLUMN F_ASSET"); //$NON-NLS-1$

                    stmt.addBatch("ALTER TABLE RAMSCHEMA.FORUM ADD F_PRIVATE CHAR(1) DEFAULT NULL,F_COLLISION int DEFAULT 0 NOT NULL"); //$NON-NLS-1$

                    break;
                default:
                    throw new RepositoryException("Migration path cannot be found for the database type: \"" + DB_TYPE.getDisplayName() + "\""); //$NON-NLS-1$ //$NON-NLS-2$
                }

                // A start id of -1 together with needAttachedFilesMigration leaves the
                // attached-files migration to be done later.
                stmt.addBatch("INSERT INTO RAMSCHEMA.CONFIGURATION (CONFIG_KEY, VALUE) VALUES('ram.attachedFilesMigrationStartId', '-1')"); //$NON-NLS-1$

                stmt.executeBatch();
                vi.options.add(BaseRAMSchemaAccess.MigrateOptions.needAttachedFilesMigration);
                setNewVersion(dbConfig, vi.setBaseVersion("7.1.0.0.v20080226")); //$NON-NLS-1$
                commit = true;

            } catch (SQLException e) {
                throw new RepositoryException(e);
            } finally {
                closeConnectionWrapper(rset, stmt, commit);
            }

        }

        if (migrate || "7.1.0.0.v20080226".equals(vi.dbVersion)) { //$NON-NLS-1$
            migrate = true;
            connection = getConnectionWrapper().getConnection();
            Statement stmt = null;
            java.sql.ResultSet rset = null;
            boolean commit = false;
            try {
                stmt = connection.createStatement();
                switch (DB_TYPE) {
                case db2:
                case oracle:
                    stmt.addBatch("CREATE UNIQUE INDEX RAMSCHEMA.COMMUNITY_NAME ON RAMSCHEMA.RESOURCEGROUP (NAME ASC)"); //$NON-NLS-1$
                    break;
                case sqlServer:
                    stmt.addBatch("CREATE UNIQUE INDEX COMMUNITY_NAME ON RAMSCHEMA.RESOURCEGROUP (NAME ASC)"); //$NON-NLS-1$
                    break;
                default:
                    throw new RepositoryException("Migration path cannot be found for the database type: \"" + DB_TYPE.getDisplayName() + "\""); //$NON-NLS-1$ //$NON-NLS-2$
                }
                stmt.executeBatch();
                setNewVersion(dbConfig, vi.setBaseVersion("7.1.0.0.v20080402")); //$NON-NLS-1$
                commit = true;

            } catch (SQLException e) {
                throw new RepositoryException(e);
            } finally {
                closeConnectionWrapper(rset, stmt, commit);
            }
        }

        // fix up the fact that the original table declarations did not have a cascade delete.
        if (migrate || "7.1.0.0.v20080402".equals(vi.dbVersion)) { //$NON-NLS-1$
            migrate = true;
            connection = getConnectionWrapper().getConnection();
            Statement stmt = null;
            java.sql.ResultSet rset = null;
            boolean commit = false;
            try {
                stmt = connection.createStatement();
                switch (DB_TYPE) {
                case db2:
                case oracle:
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.PTREPO DROP CONSTRAINT C0062924"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.PTREPO ADD CONSTRAINT C0062924 FOREIGN KEY (PTR_GROUPID)" + //$NON-NLS-1$
                                  "\tREFERENCES RAMSCHEMA.RESOURCEGROUP (ID)" + //$NON-NLS-1$
                                  "\tON DELETE CASCADE"); //$NON-NLS-1$
                    break;
                case sqlServer:
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.PTREPO DROP CONSTRAINT C0062924"); //$NON-NLS-1$
                    stmt.executeBatch();
                    stmt.clearBatch();
                    // On SQL Server the PTREPO foreign key is dropped and replaced by a delete
                    // trigger on RESOURCEGROUP. The trigger removes the matching PTREPO rows, and
                    // it is executed on its own after the drop.
                    stmt.addBatch("CREATE TRIGGER RAMSCHEMA.C0062924 ON RAMSCHEMA.RESOURCEGROUP " + //$NON-NLS-1$
                                  "FOR DELETE AS " + //$NON-NLS-1$ 
                                  " DELETE FROM RAMSCHEMA.PTREPO WHERE PTR_GROUPID IN (SELECT ID FROM deleted)"); //$NON-NLS-1$
                    break;
                default:
                    throw new RepositoryException("Migration path cannot be found for the database type: \"" + DB_TYPE.getDisplayName() + "\""); //$NON-NLS-1$ //$NON-NLS-2$
                }
                stmt.executeBatch();
                setNewVersion(dbConfig, vi.setBaseVersion("7.1.0.0.v20080409")); //$NON-NLS-1$
                commit = true;

            } catch (SQLException e) {
                throw new RepositoryException(e);
            } finally {
                closeConnectionWrapper(rset, stmt, commit);
            }
        }

        // default for the asset manifest
        if (migrate || "7.1.0.0.v20080409".equals(vi.dbVersion)) { //$NON-NLS-1$
            migrate = true;
            connection = getConnectionWrapper().getConnection();
            Statement stmt = null;
            java.sql.ResultSet rset = null;
            boolean commit = false;
            try {
                stmt = connection.createStatement();
                switch (DB_TYPE) {
                case db2:
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSET ALTER MANIFEST SET DEFAULT '<?xml version=\"1.0\" encoding=\"UTF-8\"?><xmi:XMI xmi:version=\"2.0\" xmlns:xmi=\"http://www.omg.org/XMI\"/>'"); //$NON-NLS-1$
                    break;
                case oracle:
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSET MODIFY (MANIFEST DEFAULT '<?xml version=\"1.0\" encoding=\"UTF-8\"?><xmi:XMI xmi:version=\"2.0\" xmlns:xmi=\"http://www.omg.org/XMI\"/>')"); //$NON-NLS-1$
                    break;
                case sqlServer:
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSET ADD DEFAULT '<?xml version=\"1.0\" encoding=\"UTF-8\"?><xmi:XMI xmi:version=\"2.0\" xmlns:xmi=\"http://www.omg.org/XMI\"/>' FOR MANIFEST"); //$NON-NLS-1$
                    break;
                default:
                    throw new RepositoryException("Migration path cannot be found for the database type: \"" + DB_TYPE.getDisplayName() + "\""); //$NON-NLS-1$ //$NON-NLS-2$
                }
                stmt.executeBatch();
                setNewVersion(dbConfig, vi.setBaseVersion("7.1.0.0.v20080409")); //$NON-NLS-1$
                commit = true;

            } catch (SQLException e) {
                throw new RepositoryException(e);
            } finally {
                closeConnectionWrapper(rset, stmt, commit);
            }
        }

        // widen the to-do completion comment
        if (migrate || "7.1.0.0.v20080421".equals(vi.dbVersion)) { //$NON-NLS-1$
            migrate = true;
            connection = getConnectionWrapper().getConnection();
            Statement stmt = null;
            java.sql.ResultSet rset = null;
            boolean commit = false;
            try {
                stmt = connection.createStatement();
                switch (DB_TYPE) {
                case db2: {
                    stmt.addBatch("CREATE TABLE RAMSCHEMA.TODOCOPY LIKE RAMSCHEMA.TODO"); //$NON-NLS-1$
                    stmt.addBatch("INSERT INTO RAMSCHEMA.TODOCOPY SELECT * FROM RAMSCHEMA.TODO"); //$NON-NLS-1$
                    String todoInClause = getCreateTableINClause(stmt, "TODO"); //$NON-NLS-1$
                    // the table is recreated in the 16K table space
                    Matcher matchIN = Pattern.compile("^ IN\\s+([^\\s]+)(.*)$").matcher(todoInClause); //$NON-NLS-1$
                    if (matchIN.find()) {
                        todoInClause = matchIN.replaceFirst(" IN USERSPACE16K$2"); //$NON-NLS-1$
                    } else {
                        todoInClause = " IN USERSPACE16K " + todoInClause; //$NON-NLS-1$
                    }
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.TODO DROP CONSTRAINT C8990529"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.TODO_TARGET_UGRP DROP CONSTRAINT TO_UGRP_TODO_FK"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.TODO_TARGET_USER DROP CONSTRAINT C5745917"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.TODO DROP CONSTRAINT C6295873"); //$NON-NLS-1$
                    stmt.addBatch("DROP TABLE RAMSCHEMA.TODO"); //$NON-NLS-1$
                    stmt.addBatch("CREATE TABLE RAMSCHEMA.TODO (" + //$NON-NLS-1$
                                  "\t\tREQUESTING_USER INTEGER NOT NULL," + //$NON-NLS-1$ 
                                  "\t\tTYPE INTEGER NOT NULL," + //$NON-NLS-1$ 
                                  "\t\tACTION_LINK VARCHAR(1000) NOT NULL," + //$NON-NLS-1$ 
                                  "\t\tDESCRIPTION VARCHAR(2000) NOT NULL," + //$NON-NLS-1$ 
                                  "\t\tCREATED TIMESTAMP NOT NULL," + //$NON-NLS-1$ 
                                  "\t\tCOMPLETED TIMESTAMP," + //$NON-NLS-1$ 
                                  "\t\tCOMPLETED_COMMENT VARCHAR(4000)" + //$NON-NLS-1$ 
                                  "\t)" + //$NON-NLS-1$
                                  todoInClause);
                    stmt.addBatch("INSERT INTO RAMSCHEMA.TODO SELECT * FROM RAMSCHEMA.TODOCOPY"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.TODO ADD CONSTRAINT C6295873 PRIMARY KEY (REQUESTING_USER, TYPE, ACTION_LINK)"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.TODO ADD CONSTRAINT C8990529 FOREIGN KEY (REQUESTING_USER)" + //$NON-NLS-1$
                                  "\tREFERENCES RAMSCHEMA.USERID (ID)" + //$NON-NLS-1$
                                  "\tON DELETE CASCADE"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.TODO_TARGET_USER ADD CONSTRAINT C5745917 FOREIGN KEY (TODO_TU_REQ_USER, TODO_TU_TYPE, TODO_TU_LINK)" + //$NON-NLS-1$
                                  "\tREFERENCES RAMSCHEMA.TODO (REQUESTING_USER, TYPE, ACTION_LINK)" + //$NON-NLS-1$
                                  "\tON DELETE CASCADE"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.TODO_TARGET_UGRP ADD CONSTRAINT TO_UGRP_TODO_FK FOREIGN KEY (TODO_TG_REQ_USER, TODO_TG_TYPE, TODO_TG_LINK)" + //$NON-NLS-1$
                                  "\tREFERENCES RAMSCHEMA.TODO (REQUESTING_USER, TYPE, ACTION_LINK)" + //$NON-NLS-1$
                                  "\tON DELETE CASCADE"); //$NON-NLS-1$
                    // The copy is dropped last, after the constraints on the rebuilt table are
                    // restored.
                    stmt.addBatch("DROP TABLE RAMSCHEMA.TODOCOPY"); //$NON-NLS-1$
                    break;

                }
                case oracle:
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.TODO MODIFY (COMPLETED_COMMENT VARCHAR2(4000))"); //$NON-NLS-1$
                    break;
                case sqlServer:
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.TODO ALTER COLUMN COMPLETED_COMMENT nvarchar(4000)"); //$NON-NLS-1$
                    break;
                default:
                    throw new RepositoryException("Migration path cannot be found for the database type: \"" + DB_TYPE.getDisplayName() + "\""); //$NON-NLS-1$ //$NON-NLS-2$
                }
                stmt.executeBatch();
                setNewVersion(dbConfig, vi.setBaseVersion("7.1.0.0.v20080523")); //$NON-NLS-1$
                commit = true;

            } catch (SQLException e) {
                throw new RepositoryException(e);
            } finally {
                closeConnectionWrapper(rset, stmt, commit);
            }

        }

        // make community names unique regardless of case
        if (migrate || "7.1.0.0.v20080523".equals(vi.dbVersion)) { //$NON-NLS-1$
            migrate = true;
            connection = getConnectionWrapper().getConnection();
            Statement stmt = null;
            java.sql.ResultSet rset = null;
            boolean commit = false;
            try {
                // we have to drop the index on groups before we do this.
                stmt = connection.createStatement();
                // The unique COMMUNITY_NAME index is dropped before any rename. Otherwise renaming
                // one row to a name that another, not yet processed row still holds would violate
                // it. SQL Server needs the table-qualified DROP INDEX form.
                if (DB_TYPE != RAMSchemaAccess.DbType.sqlServer) {
                    stmt.execute("DROP INDEX RAMSCHEMA.COMMUNITY_NAME"); //$NON-NLS-1$
                } else {
                    stmt.execute("DROP INDEX COMMUNITY_NAME ON RAMSCHEMA.RESOURCEGROUP"); //$NON-NLS-1$
                }
                closeAll(null, stmt, null, true);
                stmt = null;

                stmt = connection.createStatement();
                // this is a convenience table for doing the migration.
                switch (DB_TYPE) {
                case db2:
                    // MIG_V20080613 holds one row per resulting community name, stored
                    // upper-cased. Its primary key on UNAME makes the suffix search below
                    // case-insensitive. The table is not dropped in this step and is left for the
                    // community-names migration requested further down.
                    stmt.addBatch("CREATE TABLE RAMSCHEMA.MIG_V20080613 (UNAME VARCHAR(80) NOT NULL," + //$NON-NLS-1$
                                  "GRPID INTEGER)" + //$NON-NLS-1$ 
                                  getCreateTableINClause(stmt, "RESOURCEGROUP"));  //$NON-NLS-1$ 
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.MIG_V20080613 ADD CONSTRAINT MIG_V20080613_PK PRIMARY KEY (UNAME)"); //$NON-NLS-1$
                    break;
                case oracle:
                    stmt.addBatch("CREATE TABLE RAMSCHEMA.MIG_V20080613 (UNAME VARCHAR2(80) NOT NULL," + //$NON-NLS-1$
                                  "GRPID NUMBER(10,0))"); //$NON-NLS-1$ 
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.MIG_V20080613 ADD CONSTRAINT MIG_V20080613_PK PRIMARY KEY (UNAME)"); //$NON-NLS-1$
                    break;
                case sqlServer:
                    stmt.addBatch("CREATE TABLE RAMSCHEMA.MIG_V20080613 (UNAME nvarchar(80) NOT NULL," + //$NON-NLS-1$
                                  "GRPID int)"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.MIG_V20080613 ADD CONSTRAINT MIG_V20080613_PK PRIMARY KEY (UNAME)"); //$NON-NLS-1$
                    break;
                default:
                    throw new RepositoryException("Migration path cannot be found for the database type: \"" + DB_TYPE.getDisplayName() + "\""); //$NON-NLS-1$ //$NON-NLS-2$
                }
                stmt.executeBatch();
                closeAll(null, stmt, null, true);
                stmt = null;

                PreparedStatement testExistStmt = null, updateMigStmt = null;
                java.sql.ResultSet testExistRset = null;
                try {
                    switch (DB_TYPE) {
                    case db2:
                        testExistStmt = connection.prepareStatement("SELECT COUNT(*) FROM RAMSCHEMA.MIG_V20080613 WHERE UNAME = UPPER(CAST(? AS VARCHAR(80)))"); //$NON-NLS-1$
                        updateMigStmt = connection.prepareStatement("INSERT INTO RAMSCHEMA.MIG_V20080613 VALUES(UPPER(CAST(? AS VARCHAR(80))), ?)"); //$NON-NLS-1$
                        break;
                    case oracle:
                        testExistStmt = connection.prepareStatement("SELECT COUNT(*) FROM RAMSCHEMA.MIG_V20080613 WHERE UNAME = UPPER(CAST(? AS VARCHAR2(80)))"); //$NON-NLS-1$
                        updateMigStmt = connection.prepareStatement("INSERT INTO RAMSCHEMA.MIG_V20080613 VALUES(UPPER(CAST(? AS VARCHAR2(80))), ?)"); //$NON-NLS-1$
                        break;
                    case sqlServer:
                        testExistStmt = connection.prepareStatement("SELECT COUNT(*) FROM RAMSCHEMA.MIG_V20080613 WHERE UNAME = UPPER(CAST(? AS nvarchar(80)))"); //$NON-NLS-1$
                        updateMigStmt = connection.prepareStatement("INSERT INTO RAMSCHEMA.MIG_V20080613 VALUES(UPPER(CAST(? AS nvarchar(80))), ?)"); //$NON-NLS-1$
                        break;
                    default:
                        break;
                    }

                    stmt = connection.createStatement(java.sql.ResultSet.TYPE_FORWARD_ONLY, java.sql.ResultSet.CONCUR_UPDATABLE);
                    rset = stmt.executeQuery("SELECT NAME, ID FROM RAMSCHEMA.RESOURCEGROUP"); //$NON-NLS-1$
                    // Each community name is normalized and then checked against the names already
                    // recorded in upper case. A taken name gets the base name plus 1, 2, ... until
                    // a free one is found. For example, "Team" followed by "TEAM" yields "Team"
                    // and "TEAM1" when normalizeString leaves both unchanged. Rows are handled in
                    // result order, so the first row read keeps its name.
                    while (rset.next()) {
                        String name = rset.getString(1);
                        String newName = Utilities.normalizeString(name);
                        int baseNdx = 1;
                        String baseName = newName;

                        for (;;) {
                            testExistStmt.setString(1, newName);
                            testExistRset = testExistStmt.executeQuery();
                            try {
                                if (testExistRset.next() && testExistRset.getInt(1) > 0) {
                                    newName = baseName + baseNdx++;
                                } else {
                                    // a name that is already taken gets a numeric suffix
                                    break;
                                }
                            } finally {
                                closeAll(testExistRset, null, null, true);
                                testExistRset = null;
                                testExistStmt.clearParameters();
                            }
                        }
                        // GRPID is filled only for communities whose name actually changed.
                        // Unchanged names are recorded with a NULL id.
                        Integer dbid = null;
                        if (!newName.equals(name)) {
                            dbid = new Integer(rset.getInt(2));
                            rset.updateString(1, newName);
                            rset.updateRow();
                        }
                        // record the normalized name and the id of a renamed community
                        updateMigStmt.setString(1, newName);
                        if (dbid == null) {
                            updateMigStmt.setNull(2, Types.INTEGER);
                        } else {
                            updateMigStmt.setInt(2, dbid.intValue());
                        }
                        updateMigStmt.execute();
                        updateMigStmt.clearBatch();
                    }
                } finally {
                    closeAll(testExistRset, testExistStmt, null, true);
                    closeAll(null, updateMigStmt, null, true);
                }

                // set the migration to be performed
                vi.options.add(BaseRAMSchemaAccess.MigrateOptions.needCommunityNamesMigration);
                setNewVersion(dbConfig, vi.setBaseVersion("7.1.0.1.v20080613")); //$NON-NLS-1$
                commit = true;

            } catch (SQLException e) {
                throw new RepositoryException(e);
            } finally {
                closeConnectionWrapper(rset, stmt, commit);
            }
        }

        // some changes to the special groups
        if (migrate || "7.1.0.1.v20080613".equals(vi.dbVersion)) { //$NON-NLS-1$
            migrate = true;
            connection = getConnectionWrapper().getConnection();
            Statement stmt = null;
            java.sql.ResultSet rset = null;
            boolean commit = false;
            try {
                // create the internal repository resources community
                stmt = connection.createStatement();
                // Community id 1 is the internal repository resources community. The Custom
                // Extension and Library types are linked to it later through ASSETTYPE_COMMUN.
                stmt.addBatch("INSERT INTO RAMSCHEMA.RESOURCEGROUP (ID, NAME, DESCRIPTION) VALUES (1, 'Repository Resources', 'Repository resources stored in this community. It is an internal community.')"); //$NON-NLS-1$
                // fixup the names of these two to use nls
                stmt.addBatch("UPDATE RAMSCHEMA.USERID SET NAME = '%nls.anonymous_user_name All users' WHERE ID = 0"); //$NON-NLS-1$
                stmt.addBatch("UPDATE RAMSCHEMA.USERID SET NAME = '%nls.registered_users_name Signed-in users' WHERE ID = 1"); //$NON-NLS-1$
                stmt.executeBatch();
                setNewVersion(dbConfig, vi.setBaseVersion("7.1.1.v20080723")); //$NON-NLS-1$
                commit = true;
            } catch (SQLException e) {
                throw new RepositoryException(e);
            } finally {
                closeConnectionWrapper(rset, stmt, commit);
            }
        }
        // This is cleared when the global attributes type is built in this same call. The step
        // that builds it already writes every uriString, so the URI pass in the next step is
        // skipped.
        boolean need20080729Fixup = true;
        // fix up the repository asset type for the new "Global Attributes" type
        if (migrate || "7.1.1.v20080723".equals(vi.dbVersion)) { //$NON-NLS-1$
            migrate = true;
            need20080729Fixup = false; // just do it here and ignore the check later
            connection = getConnectionWrapper().getConnection();
            Statement stmt = null;
            java.sql.ResultSet rset = null;
            boolean commit = false;
            try {

                stmt = connection.createStatement(java.sql.ResultSet.TYPE_FORWARD_ONLY, java.sql.ResultSet.CONCUR_UPDATABLE, java.sql.ResultSet.HOLD_CURSORS_OVER_COMMIT);

                // Asset type 20 must exist before the schema node and the global configuration
                // below are written to it.
                stmt
                        .addBatch("INSERT INTO RAMSCHEMA.ASSETTYPE (ID, NAME, VERSION, DESCRIPTION, URI, RESTRICTED) VALUES( " //$NON-NLS-1$
                                + "20, 'RAM Global Attributes', '1.0', 'Container for global attributes.', '" //$NON-NLS-1$
                                + "classif/assetTypesSchema.xmi#comibmramglobal10" //$NON-NLS-1$ 
                                + "', '" //$NON-NLS-1$
                                + "p')");//$NON-NLS-1$
                stmt.executeBatch();

                ResourceSet resSet = getResourceSet();
                XMLResource globalConfigRes = (XMLResource) resSet.createResource(URI.createURI("RAM:/gres")); //$NON-NLS-1$
                AssetTypeConfiguration globalConfig = EMFFactory.eINSTANCE.createAssetTypeConfiguration();
                globalConfigRes.getContents().add(globalConfig);

                List gattrs = globalConfig.getAttributes();

                // Oracle selects the row FOR UPDATE because that branch rewrites the CLOB through
                // its locator, which needs the row locked. The other databases write back through
                // the updatable result set instead.
                rset = stmt.executeQuery("SELECT  CL_SCHEMA    FROM RAMSCHEMA.CLASSIFSCHEMA    WHERE URI = 'classif/assetTypesSchema.xmi'" + (DB_TYPE == RAMSchemaAccess.DbType.oracle ? " FOR UPDATE" : "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

                XMLResource atypeRes = (XMLResource) resSet.createResource(URI.createURI("RAM:/at")); //$NON-NLS-1$
                if (rset.next()) {
                    atypeRes.load(Utilities.createEMFInputSource(atypeRes, rset.getCharacterStream(1)), Collections.EMPTY_MAP);
                } else
                    throw new RepositoryException("Couldn't find schema contents classif/assetTypesSchema.xmi"); //$NON-NLS-1$

                // The new version node gets the id "comibmramglobal10". That id must equal the
                // fragment of the URI given to asset type 20 in the insert above, so the type row
                // and its schema node point at each other.
                NodeDescriptor atTopNode = (NodeDescriptor) atypeRes.getEObject("comibmramassettypenode"); //$NON-NLS-1$
                NodeDescriptor gtype = DefaultprofileFactory.eINSTANCE.createNodeDescriptor();
                gtype.setName("Global Attributes"); //$NON-NLS-1$
                gtype.setExclusive(true);
                Description gtypedesc = DefaultprofileFactory.eINSTANCE.createDescription();
                gtypedesc.setValue("Container for global attributes."); //$NON-NLS-1$
                gtype.setDescription(gtypedesc);
                NodeDescriptor gtypever = DefaultprofileFactory.eINSTANCE.createNodeDescriptor();
                gtypever.setName("1.0"); //$NON-NLS-1$
                gtype.getSpecific().add(gtypever);
                atTopNode.getSpecific().add(gtype);
                atypeRes.setID(gtypever, "comibmramglobal10"); //$NON-NLS-1$

                Writer clobOut = null;
                if (DB_TYPE != RAMSchemaAccess.DbType.oracle) {
                    // We can use a streaming protocol directly
                    StringWriter clobOut1 = new StringWriter(10000);
                    atypeRes.save(clobOut1, Collections.EMPTY_MAP);
                    clobOut1.close();
                    rset.updateString(1, clobOut1.toString());
                    clobOut1 = null;
                    rset.updateRow();
                } else {
                    // Oracle writes through the CLOB itself
                    Clob mclob = rset.getClob(1);
                    // The CLOB is truncated to zero before the new XML is streamed in. A shorter
                    // document would otherwise leave the tail of the old one behind.
                    mclob.truncate(0L);
                    clobOut = mclob.setCharacterStream(1L);
                    atypeRes.save(clobOut, Collections.EMPTY_MAP);
                    clobOut.close();
                    clobOut = null;
                    mclob = null;
                }

                clobOut = null;
                closeAll(rset, null, null, false);
                rset = null;

                // Every restricted node of the asset type schema becomes a restricted global
                // attribute, and its child nodes become the settings. Each copy keeps the xmi id
                // of its source node, and its uriString is that id after
                // "classif/assetTypesSchema.xmi#". A blank description is stored as null.
                NodeDescriptor rstTopNode = (NodeDescriptor) atypeRes.getEObject("comibmramrestrictednode"); //$NON-NLS-1$
                int n = rstTopNode.getSpecific().size();
                for (int i = 0; i < n; i++) {
                    NodeDescriptor rstNode = (NodeDescriptor) rstTopNode.getSpecific().get(i);
                    String desc = null;
                    if (rstNode.getDescription() != null && !UtilitiesCommon.isEmptyString(rstNode.getDescription().getValue())) {
                        desc = rstNode.getDescription().getValue();
                    }
                    AttributeRestricted atrest = EMFFactory.eINSTANCE.createAttributeRestricted(rstNode.getName(), desc, rstNode.isExclusive());
                    gattrs.add(atrest);
                    globalConfigRes.setID(atrest, atypeRes.getID(rstNode));
                    atrest.setUriString("classif/assetTypesSchema.xmi#" + globalConfigRes.getID(atrest)); //$NON-NLS-1$ 

                    int sn = rstNode.getSpecific().size();
                    for (int s = 0; s < sn; s++) {
                        NodeDescriptor rstsetting = (NodeDescriptor) rstNode.getSpecific().get(s);
                        desc = null;
                        if (rstsetting.getDescription() != null && !UtilitiesCommon.isEmptyString(rstsetting.getDescription().getValue())) {
                            desc = rstsetting.getDescription().getValue();
                        }
                        AttributeSetting atSetting = EMFFactory.eINSTANCE.createAttributeSetting(rstsetting.getName(), desc);
                        atrest.getSettings().add(atSetting);
                        globalConfigRes.setID(atSetting, atypeRes.getID(rstsetting));
                        atSetting.setUriString("classif/assetTypesSchema.xmi#" + globalConfigRes.getID(atSetting)); //$NON-NLS-1$ 
                    }
                }

                // Only free-form descriptors at the top of the schema become unrestricted
                // attributes. Node descriptors there are handled by the restricted loop above or
                // not copied.
                List descs = ((ClassificationSchema) atypeRes.getContents().get(0)).getDescriptor();
                for (int i = 0, s = descs.size(); i < s; i++) {
                    Descriptor d = (Descriptor) descs.get(i);
                    if (d instanceof FreeFormDescriptor) {
                        String desc = null;
                        if (d.getDescription() != null && !UtilitiesCommon.isEmptyString(d.getDescription().getValue())) {
                            desc = d.getDescription().getValue();
                        }
                        AttributeUnrestricted atUn = EMFFactory.eINSTANCE.createAttributeUnrestricted(d.getName(), desc);
                        gattrs.add(atUn);
                        globalConfigRes.setID(atUn, atypeRes.getID(d));
                        atUn.setUriString("classif/assetTypesSchema.xmi#" + globalConfigRes.getID(atUn)); //$NON-NLS-1$ 
                    }
                }

                PreparedStatement pstmt = null;
                try {
                    pstmt = connection.prepareStatement("UPDATE RAMSCHEMA.ASSETTYPE SET CONFIGURATION = ? WHERE ID = 20"); //$NON-NLS-1$
                    StringWriter clobOut1 = new StringWriter(10000);
                    globalConfigRes.save(clobOut1, Collections.EMPTY_MAP);
                    clobOut1.close();
                    pstmt.setString(1, clobOut1.toString());
                    clobOut1 = null;
                    pstmt.execute();
                } finally {
                    closeAll(null, pstmt, null, false);
                }

                // The resource set is emptied between passes so that resources loaded in the
                // previous pass are not kept in it.
                resSet.getResources().clear();
                try {
                    rset = stmt.executeQuery("SELECT ID, CONFIGURATION FROM RAMSCHEMA.ASSETTYPE WHERE ID <> 20" + (DB_TYPE == RAMSchemaAccess.DbType.oracle ? " FOR UPDATE" : "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    while (rset.next()) {
                        String id = String.valueOf(rset.getInt(1));
                        // The final argument matches the position of the configuration column in
                        // this query (2 here, 3 in the community query below).
                        migrateAssetTypeConfig(resSet, rset, id, 2);
                    }
                } finally {
                    closeAll(rset, null, null, false);
                    rset = null;
                }
                resSet.getResources().clear();
                try {
                    rset = stmt
                            .executeQuery("SELECT ATCM_ASSETTYPEID, ATCM_COMMUNID, ATCM_CONFIGURATION FROM RAMSCHEMA.ASSETTYPE_COMMUN" + (DB_TYPE == RAMSchemaAccess.DbType.oracle ? " FOR UPDATE" : "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    while (rset.next()) {
                        // A community-specific configuration is identified as
                        // "typeId/communityId", for example "21/1".
                        String id = new StringBuilder().append(rset.getInt(1)).append('/').append(rset.getInt(2)).toString();
                        migrateAssetTypeConfig(resSet, rset, id, 3);
                    }
                } finally {
                    closeAll(rset, null, null, false);
                    rset = null;
                }

                setNewVersion(dbConfig, vi.setBaseVersion("7.1.1.v20080729")); //$NON-NLS-1$
                commit = true;
            } catch (SQLException e) {
                throw new RepositoryException(e);
            } catch (IOException e) {
                throw new RepositoryException(e);
            } finally {
                closeConnectionWrapper(rset, stmt, commit);
            }

        }

        // fill in missing attribute URIs of the global attributes type
        if (migrate || "7.1.1.v20080729".equals(vi.dbVersion)) { //$NON-NLS-1$
            migrate = true;
            connection = getConnectionWrapper().getConnection();
            Statement stmt = null;
            java.sql.ResultSet rset = null;
            boolean commit = false;
            try {
                stmt = connection.createStatement(java.sql.ResultSet.TYPE_FORWARD_ONLY, java.sql.ResultSet.CONCUR_UPDATABLE, java.sql.ResultSet.HOLD_CURSORS_OVER_COMMIT);
                if (need20080729Fixup) {
                    need20080729Fixup = false;
                    rset = stmt.executeQuery("SELECT CONFIGURATION FROM RAMSCHEMA.ASSETTYPE WHERE ID=20" + (DB_TYPE == RAMSchemaAccess.DbType.oracle ? " FOR UPDATE" : "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    if (rset.next()) {

                        ResourceSet resSet = getResourceSet();
                        XMLResource atypeRes = (XMLResource) resSet.createResource(URI.createURI("RAM:/at")); //$NON-NLS-1$
                        Reader rdr = rset.getCharacterStream(1);
                        try {
                            atypeRes.load(Utilities.createEMFInputSource(atypeRes, rdr), Collections.EMPTY_MAP);
                        } finally {
                            try {
                                rdr.close();
                                rdr = null;
                            } catch (IOException e) {
                                // just discard it
                            }
                        }
                        AssetTypeConfiguration atconfig = (AssetTypeConfiguration) atypeRes.getContents().get(0);
                        boolean change = false;
                        List attrs = atconfig.getAttributes();
                        for (int i = 0, n = attrs.size(); i < n; i++) {
                            Attribute attr = (Attribute) attrs.get(i);
                            // A missing uriString is rebuilt from the element's xmi id in the same
                            // form the global type was created with. The row is written back only
                            // when at least one value was filled in.
                            if (UtilitiesCommon.isEmptyString(attr.getUriString())) {
                                change = true;
                                attr.setUriString("classif/assetTypesSchema.xmi#" + atypeRes.getID(attr)); //$NON-NLS-1$ 
                            }
                            if (attr.isRestricted()) {
                                List settings = ((AttributeRestricted) attr).getSettings();
                                for (int j = 0, n1 = settings.size(); j < n1; j++) {
                                    AttributeSetting setting = (AttributeSetting) settings.get(j);
                                    if (UtilitiesCommon.isEmptyString(setting.getUriString())) {
                                        change = true;
                                        setting.setUriString("classif/assetTypesSchema.xmi#" + atypeRes.getID(setting)); //$NON-NLS-1$ 
                                    }
                                }
                            }
                        }
                        if (change) {
                            if (DB_TYPE != RAMSchemaAccess.DbType.oracle) {
                                // We can use a streaming protocol directly
                                StringWriter clobOut = new StringWriter(10000);
                                atypeRes.save(clobOut, Collections.EMPTY_MAP);
                                clobOut.close();
                                rset.updateString(1, clobOut.toString());
                                clobOut = null;
                                rset.updateRow();
                            } else {
                                // Oracle writes through the CLOB itself
                                Clob mclob = rset.getClob(1);
                                mclob.truncate(0L);
                                Writer clobOut = mclob.setCharacterStream(1L);
                                atypeRes.save(clobOut, Collections.EMPTY_MAP);
                                clobOut.close();
                                clobOut = null;
                                mclob = null;
                            }
                        }
                    } else
                        throw new RepositoryException("Couldn't find asset type id 20 contents"); //$NON-NLS-1$

                }

                setNewVersion(dbConfig, vi.setBaseVersion("7.1.1.v20080729a")); //$NON-NLS-1$
                commit = true;
            } catch (SQLException e) {
                throw new RepositoryException(e);
            } catch (IOException e) {
                throw new RepositoryException(e);
            } finally {
                closeConnectionWrapper(rset, stmt, commit);
            }

        }

        // user registration fixup
        if (migrate || "7.1.1.v20080729a".equals(vi.dbVersion)) { //$NON-NLS-1$
            migrate = true;
            connection = getConnectionWrapper().getConnection();
            Statement stmt = null;
            java.sql.ResultSet rset = null;
            boolean commit = false;
            try {
                stmt = connection.createStatement();
                switch (DB_TYPE) {
                case db2:
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.USERID ADD UID_STATUS SMALLINT DEFAULT 0 NOT NULL");  //$NON-NLS-1$
                    break;
                case oracle:
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.USERID ADD (UID_STATUS NUMBER(5,0) DEFAULT 0 NOT NULL)"); //$NON-NLS-1$
                    break;
                case sqlServer:
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.USERID ADD UID_STATUS smallint DEFAULT 0 NOT NULL");  //$NON-NLS-1$
                    stmt.executeBatch();
                    break;
                default:
                    throw new RepositoryException("Migration path cannot be found for the database type: \"" + DB_TYPE.getDisplayName() + "\""); //$NON-NLS-1$ //$NON-NLS-2$
                }
                stmt.addBatch("UPDATE RAMSCHEMA.USERID SET UID_STATUS = 1");   //$NON-NLS-1$
                stmt.executeBatch();
                setNewVersion(dbConfig, vi.setBaseVersion("7.1.1.v20080814")); //$NON-NLS-1$
                commit = true;

            } catch (SQLException e) {
                throw new RepositoryException(e);
            } finally {
                closeConnectionWrapper(rset, stmt, commit);
            }

        }

        // extension assets and the built in custom extension asset type
        if (migrate || "7.1.1.v20080814".equals(vi.dbVersion)) { //$NON-NLS-1$
            migrate = true;
            connection = getConnectionWrapper().getConnection();
            Statement stmt = null;
            java.sql.ResultSet rset = null;
            boolean commit = false;
            try {
                // ON DELETE SET NULL keeps an extension point when its asset is deleted and only
                // clears the link.
                stmt = connection.createStatement(java.sql.ResultSet.TYPE_FORWARD_ONLY, java.sql.ResultSet.CONCUR_UPDATABLE, java.sql.ResultSet.HOLD_CURSORS_OVER_COMMIT);
                switch (DB_TYPE) {
                case db2:
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.EXTENSION_POINT ADD COLUMN EXT_ASSETID INTEGER DEFAULT NULL");              //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.EXTENSION_POINT ADD CONSTRAINT EXT_ASSET_FK FOREIGN KEY (EXT_ASSETID)" + //$NON-NLS-1$
                            "\tREFERENCES RAMSCHEMA.ASSET (ID)" + //$NON-NLS-1$
                            "\tON DELETE SET NULL"); //$NON-NLS-1$

                    break;
                case oracle:
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.EXTENSION_POINT ADD ( EXT_ASSETID NUMBER(10,0) DEFAULT NULL)"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.EXTENSION_POINT ADD CONSTRAINT EXT_ASSET_FK FOREIGN KEY (EXT_ASSETID)" + //$NON-NLS-1$
                            "\tREFERENCES RAMSCHEMA.ASSET (ID)" + //$NON-NLS-1$
                            "\tON DELETE SET NULL"); //$NON-NLS-1$
                    break;
                case sqlServer:
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.EXTENSION_POINT ADD EXT_ASSETID int DEFAULT NULL");             //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.EXTENSION_POINT ADD CONSTRAINT EXT_ASSET_FK FOREIGN KEY (EXT_ASSETID)" + //$NON-NLS-1$
                            "\tREFERENCES RAMSCHEMA.ASSET (ID)" + //$NON-NLS-1$
                            "\tON DELETE SET NULL"); //$NON-NLS-1$
                    break;
                default:
                    throw new RepositoryException("Migration path cannot be found for the database type: \"" + DB_TYPE.getDisplayName() + "\""); //$NON-NLS-1$ //$NON-NLS-2$
                }

                // Type 21 is inserted with a ready-made configuration. Its attribute uriString
                // points into the container schema inserted two statements later, so both inserts
                // must stay together.
                stmt.addBatch("INSERT INTO RAMSCHEMA.ASSETTYPE (ID, NAME, VERSION, DESCRIPTION, URI, CONFIGURATION, RESTRICTED) VALUES(" //$NON-NLS-1$
                        + "21, 'Custom Extension', '1.0', 'A built in asset type to manage custom extensions.', 'classif/assetTypesSchema.xmi#comibmramcustomextension', " //$NON-NLS-1$
                        + "'<?xml version=\"1.0\" encoding=\"UTF-8\"?><com.ibm.ram.common.emf:AssetTypeConfiguration xmi:version=\"2.0\" xmlns:xmi=\"http://www.omg.org/XMI\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:com.ibm.ram.common.emf=\"http:///com/ibm/ram/common/emf.ecore\"><attributes xsi:type=\"com.ibm.ram.common.emf:AttributeUnrestricted\" xmi:id=\"attributes0\" name=\"Extension Class Name\" uriString=\"classif/assetTypesSchema/comibmramcustomextension/container.xmi#attributes0\"><description>The fully qualified name of the extension class.</description></attributes></com.ibm.ram.common.emf:AssetTypeConfiguration>', " //$NON-NLS-1$
                        + "'r'" //$NON-NLS-1$
                        + ")"); //$NON-NLS-1$
                stmt.addBatch("INSERT INTO RAMSCHEMA.ASSETTYPE_COMMUN (ATCM_ASSETTYPEID, ATCM_COMMUNID) VALUES(" //$NON-NLS-1$
                        + "21, " //$NON-NLS-1$
                        + "1)"); //$NON-NLS-1$
                stmt.addBatch("INSERT INTO RAMSCHEMA.CLASSIFSCHEMA (URI, FRAGMENT, NAME, LAST_MODIFIED, CL_COLLISION, CL_SHARED, CL_SCHEMA) " + //$NON-NLS-1$
                        "VALUES('classif/assetTypesSchema/comibmramcustomextension/container.xmi'," + //$NON-NLS-1$
                        "'/'," + //$NON-NLS-1$
                        "'Asset Type container schema for comibmramcustomextension', " + //$NON-NLS-1$
                        "CURRENT_TIMESTAMP, 0, 0, " + //$NON-NLS-1$
                        "'<?xml version=\"1.0\" encoding=\"UTF-8\"?><defaultprofile:ClassificationSchema xmi:version=\"2.0\" " + //$NON-NLS-1$
                        "xmlns:xmi=\"http://www.omg.org/XMI\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" " + //$NON-NLS-1$
                        "xmlns:defaultprofile=\"http:///defaultprofile22.ecore\" " + //$NON-NLS-1$ 
                        "name=\"Asset Type container schema for comibmramcustomextension\">" + //$NON-NLS-1$ 
                        "<descriptor xsi:type=\"defaultprofile:NodeDescriptor\" xmi:id=\"comibmramrestrictednode\" name=\"RestrictedAttributes\">" + //$NON-NLS-1$ 
                        "<description><value>Restricted Attribute Definitions</value></description></descriptor>" + //$NON-NLS-1$
                        "<descriptor xsi:type=\"defaultprofile:FreeFormDescriptor\" xmi:id=\"attributes0\" name=\"Extension Class Name\"><description><value>The fully qualified name of the extension class.</value></description></descriptor></defaultprofile:ClassificationSchema>')"); //$NON-NLS-1$

                stmt.executeBatch();

                ResourceSet resSet = getResourceSet();
                rset = stmt.executeQuery("SELECT  CL_SCHEMA    FROM RAMSCHEMA.CLASSIFSCHEMA    WHERE URI = 'classif/assetTypesSchema.xmi'" + (DB_TYPE == RAMSchemaAccess.DbType.oracle ? " FOR UPDATE" : "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

                XMLResource atypeRes = (XMLResource) resSet.createResource(URI.createURI("RAM:/at")); //$NON-NLS-1$
                if (rset.next()) {
                    Reader rdr = rset.getCharacterStream(1);
                    try {
                        atypeRes.load(Utilities.createEMFInputSource(atypeRes, rdr), Collections.EMPTY_MAP);
                    } finally {
                        try {
                            rdr.close();
                            rdr = null;
                        } catch (IOException e) {
                            // just discard it
                        }
                    }
                } else
                    throw new RepositoryException("Couldn't find schema contents classif/assetTypesSchema.xmi"); //$NON-NLS-1$

                NodeDescriptor atTopNode = (NodeDescriptor) atypeRes.getEObject("comibmramassettypenode"); //$NON-NLS-1$
                NodeDescriptor gtype = DefaultprofileFactory.eINSTANCE.createNodeDescriptor();
                gtype.setName("Custom Extension"); //$NON-NLS-1$
                gtype.setExclusive(true);
                Description gtypedesc = DefaultprofileFactory.eINSTANCE.createDescription();
                gtypedesc.setValue("A built in asset type to manage custom extensions."); //$NON-NLS-1$
                gtype.setDescription(gtypedesc);
                NodeDescriptor gtypever = DefaultprofileFactory.eINSTANCE.createNodeDescriptor();
                gtypever.setName("1.0"); //$NON-NLS-1$
                gtype.getSpecific().add(gtypever);
                atTopNode.getSpecific().add(gtype);
                // The id "comibmramcustomextension" must equal the fragment of asset type 21's
                // URI.
                atypeRes.setID(gtypever, "comibmramcustomextension"); //$NON-NLS-1$

                Writer clobOut = null;
                if (DB_TYPE != RAMSchemaAccess.DbType.oracle) {
                    // We can use a streaming protocol directly
                    StringWriter clobOut1 = new StringWriter(10000);
                    atypeRes.save(clobOut1, Collections.EMPTY_MAP);
                    clobOut1.close();
                    rset.updateString(1, clobOut1.toString());
                    clobOut1 = null;
                    rset.updateRow();
                } else {
                    // Oracle writes through the CLOB itself
                    Clob mclob = rset.getClob(1);
                    mclob.truncate(0L);
                    clobOut = mclob.setCharacterStream(1L);
                    atypeRes.save(clobOut, Collections.EMPTY_MAP);
                    clobOut.close();
                    clobOut = null;
                    mclob = null;
                }

                clobOut = null;
                closeAll(rset, null, null, false);
                rset = null;

                setNewVersion(dbConfig, vi.setBaseVersion("7.1.1.v20080816")); //$NON-NLS-1$
                commit = true;

            } catch (SQLException e) {
                throw new RepositoryException(e);
            } catch (IOException e) {
                throw new RepositoryException(e);
            } finally {
                closeConnectionWrapper(rset, stmt, commit);
            }

        }

        // attribute containers of the asset types
        if (migrate || "7.1.1.v20080816".equals(vi.dbVersion)) { //$NON-NLS-1$
            migrate = true;
            connection = getConnectionWrapper().getConnection();
            Statement stmt = null;
            java.sql.ResultSet rset = null;
            boolean commit = false;
            try {
                stmt = connection.createStatement();
                switch (DB_TYPE) {
                case db2:
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSETTYPE ADD COLUMN AT_ATTR_CONTAINER VARCHAR(1000) DEFAULT NULL");              //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSETTYPE_COMMUN ADD COLUMN ATCM_ATTR_CONTAINER VARCHAR(1000) DEFAULT NULL");              //$NON-NLS-1$
                    stmt.addBatch("CREATE TRIGGER RAMSCHEMA.AT_DELETE" + //$NON-NLS-1$
                            "\tAFTER DELETE ON RAMSCHEMA.ASSETTYPE" + //$NON-NLS-1$
                            "\tREFERENCING  OLD AS O" + //$NON-NLS-1$
                            "\tFOR EACH ROW MODE DB2SQL WHEN (O.AT_ATTR_CONTAINER IS NOT NULL) DELETE FROM RAMSCHEMA.CLASSIFSCHEMA WHERE URI = O.AT_ATTR_CONTAINER"); //$NON-NLS-1$
                    stmt.addBatch("CREATE TRIGGER RAMSCHEMA.ATCM_DELETED" + //$NON-NLS-1$
                            "\tAFTER DELETE ON RAMSCHEMA.ASSETTYPE_COMMUN" + //$NON-NLS-1$
                            "\tREFERENCING  OLD AS O" + //$NON-NLS-1$
                            "\tFOR EACH ROW MODE DB2SQL WHEN (O.ATCM_ATTR_CONTAINER IS NOT NULL) DELETE FROM RAMSCHEMA.CLASSIFSCHEMA WHERE URI = O.ATCM_ATTR_CONTAINER"); //$NON-NLS-1$
                    break;
                case oracle:
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSETTYPE ADD ( AT_ATTR_CONTAINER VARCHAR2(1000) DEFAULT NULL)"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSETTYPE_COMMUN ADD ( ATCM_ATTR_CONTAINER VARCHAR2(1000) DEFAULT NULL)"); //$NON-NLS-1$
                    // On Oracle the row triggers only collect the container URIs in a temporary
                    // table. The statement-level AFTER DELETE triggers then delete those schemas
                    // and empty the table. ON COMMIT DELETE ROWS stops collected URIs from
                    // outliving the transaction.
                    stmt.addBatch("CREATE GLOBAL TEMPORARY TABLE RAMSCHEMA.CLASSIF_URI_TEMP (" + //$NON-NLS-1$
                            "  CT_URI VARCHAR2(1000)" + //$NON-NLS-1$
                            ") ON COMMIT DELETE ROWS"); //$NON-NLS-1$
                    stmt.addBatch("CREATE TRIGGER RAMSCHEMA.AT_DELETE " + //$NON-NLS-1$
                            "\tAFTER DELETE ON RAMSCHEMA.ASSETTYPE" + //$NON-NLS-1$
                            "\tREFERENCING  OLD AS O" + //$NON-NLS-1$
                            "\tFOR EACH ROW WHEN (O.AT_ATTR_CONTAINER IS NOT NULL) BEGIN" + //$NON-NLS-1$
                            "  INSERT INTO RAMSCHEMA.CLASSIF_URI_TEMP (CT_URI) VALUES(:O.AT_ATTR_CONTAINER); END;"); //$NON-NLS-1$
                    stmt.addBatch("CREATE TRIGGER RAMSCHEMA.ATCM_DELETED " + //$NON-NLS-1$
                            "\tAFTER DELETE ON RAMSCHEMA.ASSETTYPE_COMMUN" + //$NON-NLS-1$
                            "\tREFERENCING  OLD AS O" + //$NON-NLS-1$
                            "\tFOR EACH ROW WHEN (O.ATCM_ATTR_CONTAINER IS NOT NULL) BEGIN" + //$NON-NLS-1$
                            "  INSERT INTO RAMSCHEMA.CLASSIF_URI_TEMP (CT_URI) VALUES(:O.ATCM_ATTR_CONTAINER); END;"); //$NON-NLS-1$

                    stmt.addBatch("CREATE OR REPLACE TRIGGER RAMSCHEMA.AT_AFTER_DELETE" + //$NON-NLS-1$
                            "   AFTER DELETE ON RAMSCHEMA.ASSETTYPE BEGIN" + //$NON-NLS-1$
                            "  DELETE FROM RAMSCHEMA.CLASSIFSCHEMA WHERE URI IN ( " + //$NON-NLS-1$
                            "   SELECT CT_URI FROM RAMSCHEMA.CLASSIF_URI_TEMP);" + //$NON-NLS-1$
                            "  DELETE FROM RAMSCHEMA.CLASSIF_URI_TEMP; END;"); //$NON-NLS-1$
                    stmt.addBatch("CREATE OR REPLACE TRIGGER RAMSCHEMA.ATCM_AFTER_DELETE" + //$NON-NLS-1$
                            "   AFTER DELETE ON RAMSCHEMA.ASSETTYPE_COMMUN BEGIN" + //$NON-NLS-1$
                            "  DELETE FROM RAMSCHEMA.CLASSIFSCHEMA WHERE URI IN ( " + //$NON-NLS-1$
                            "   SELECT CT_URI FROM RAMSCHEMA.CLASSIF_URI_TEMP);" + //$NON-NLS-1$
                            "  DELETE FROM RAMSCHEMA.CLASSIF_URI_TEMP; END;"); //$NON-NLS-1$
                    break;
                case sqlServer:
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSETTYPE ADD AT_ATTR_CONTAINER nvarchar(448) DEFAULT NULL");             //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSETTYPE_COMMUN ADD ATCM_ATTR_CONTAINER nvarchar(448) DEFAULT NULL");             //$NON-NLS-1$
                    stmt.executeBatch();
                    stmt.clearBatch();
                    stmt.addBatch("CREATE TRIGGER RAMSCHEMA.AT_DELETE" + //$NON-NLS-1$
                            " ON RAMSCHEMA.ASSETTYPE" + //$NON-NLS-1$
                            " FOR DELETE AS DELETE FROM RAMSCHEMA.CLASSIFSCHEMA WHERE URI IN (SELECT AT_ATTR_CONTAINER FROM deleted WHERE AT_ATTR_CONTAINER IS NOT NULL)"); //$NON-NLS-1$
                    stmt.executeBatch();
                    stmt.clearBatch();
                    stmt.addBatch("CREATE TRIGGER RAMSCHEMA.ATCM_DELETED" + //$NON-NLS-1$
                            " ON RAMSCHEMA.ASSETTYPE_COMMUN" + //$NON-NLS-1$
                            " FOR DELETE AS DELETE FROM RAMSCHEMA.CLASSIFSCHEMA WHERE URI IN (SELECT ATCM_ATTR_CONTAINER FROM deleted WHERE ATCM_ATTR_CONTAINER IS NOT NULL)"); //$NON-NLS-1$
                    break;
                default:
                    throw new RepositoryException("Migration path cannot be found for the database type: \"" + DB_TYPE.getDisplayName() + "\""); //$NON-NLS-1$ //$NON-NLS-2$
                }
                stmt.executeBatch();
                // The DDL statement is closed and replaced by an updatable one for the container
                // lookup.
                closeAll(null, stmt, null, false);

                // record the attribute container of each asset type whose container schema exists
                stmt = connection.createStatement(java.sql.ResultSet.TYPE_FORWARD_ONLY, java.sql.ResultSet.CONCUR_UPDATABLE, java.sql.ResultSet.HOLD_CURSORS_OVER_COMMIT);
                PreparedStatement stmt2 = connection.prepareStatement("SELECT COUNT(URI) FROM RAMSCHEMA.CLASSIFSCHEMA WHERE URI = ?"); //$NON-NLS-1$
                java.sql.ResultSet rset2 = null;
                try {
                    rset = stmt.executeQuery("SELECT" + //$NON-NLS-1$
                            "  URI, AT_ATTR_CONTAINER" + //$NON-NLS-1$
                            "    FROM RAMSCHEMA.ASSETTYPE" + (DB_TYPE == RAMSchemaAccess.DbType.oracle ? " FOR UPDATE" : "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    while (rset.next()) {
                        String uri = rset.getString(1);
                        if ("classif/assetTypesSchema.xmi#comibmramglobal10".equals(uri)) { //$NON-NLS-1$
                            continue; // we know this one works
                        }
                        int idndx = uri.indexOf('#');
                        if (idndx != -1) {
                            // The container URI is derived from the type URI fragment. For
                            // example, "classif/assetTypesSchema.xmi#comibmramlibrary" gives
                            // "classif/assetTypesSchema/comibmramlibrary/container.xmi". It is
                            // stored only if a CLASSIFSCHEMA row with that URI exists. Type URIs
                            // without '#' are left alone.
                            String containerURI = "classif/assetTypesSchema/" + uri.substring(idndx + 1) + "/container.xmi"; //$NON-NLS-1$ //$NON-NLS-2$
                            stmt2.clearParameters();
                            stmt2.setString(1, containerURI);
                            rset2 = stmt2.executeQuery();
                            if (rset2.next()) {
                                int x = rset2.getInt(1);
                                if (x > 0) {
                                    rset.updateString(2, containerURI);
                                    rset.updateRow();
                                }
                            }
                            closeAll(rset2, null, null, false);
                            rset2 = null;
                        }
                    }
                    closeAll(rset, null, null, false);
                    rset = null;
                    PreparedStatement stmt3 = connection
                            .prepareStatement("UPDATE RAMSCHEMA.ASSETTYPE_COMMUN SET ATCM_ATTR_CONTAINER = ? WHERE ATCM_ASSETTYPEID = ? AND ATCM_COMMUNID = ?"); //$NON-NLS-1$
                    try {
                        rset = stmt.executeQuery("SELECT" + //$NON-NLS-1$
                                "  URI, ATCM_ASSETTYPEID, ATCM_COMMUNID" + //$NON-NLS-1$
                                "    FROM RAMSCHEMA.ASSETTYPE" + //$NON-NLS-1$
                                ", RAMSCHEMA.ASSETTYPE_COMMUN WHERE ID = ATCM_ASSETTYPEID"); //$NON-NLS-1$
                        while (rset.next()) {
                            String uri = rset.getString(1);
                            int aID = rset.getInt(2);
                            int acID = rset.getInt(3);
                            int idndx = uri.indexOf('#');
                            if (idndx != -1) {
                                // The community-specific container adds the community id as a path
                                // segment. For example, fragment "x" and community 5 give
                                // "classif/assetTypesSchema/x/5/container.xmi".
                                String containerURI = "classif/assetTypesSchema/" + uri.substring(idndx + 1) + '/' + acID + "/container.xmi"; //$NON-NLS-1$ //$NON-NLS-2$
                                stmt2.clearParameters();
                                stmt2.setString(1, containerURI);
                                rset2 = stmt2.executeQuery();
                                if (rset2.next()) {
                                    int x = rset2.getInt(1);
                                    if (x > 0) {
                                        stmt3.clearParameters();
                                        stmt3.setString(1, containerURI);
                                        stmt3.setInt(2, aID);
                                        stmt3.setInt(3, acID);
                                        stmt3.execute();
                                    }
                                }
                                closeAll(rset2, null, null, false);
                                rset2 = null;

                            }
                        }
                    } finally {
                        closeAll(null, stmt3, null, false);
                        stmt3 = null;
                        closeAll(rset, null, null, false);
                        rset = null;
                    }
                } finally {
                    closeAll(rset2, stmt2, null, false);
                    rset2 = null;
                    stmt2 = null;
                    closeAll(rset, null, null, false);
                    rset = null;
                }

                setNewVersion(dbConfig, vi.setBaseVersion("7.1.1.v20080819")); //$NON-NLS-1$
                commit = true;

            } catch (SQLException e) {
                throw new RepositoryException(e);
            } finally {
                closeConnectionWrapper(rset, stmt, commit);
            }

        }

        // Important classification scheme fixup
        if (migrate || "7.1.1.v20080819".equals(vi.dbVersion)) { //$NON-NLS-1$
            migrate = true;
            connection = getConnectionWrapper().getConnection();
            Statement stmt = null;

            boolean commit = false;
            try {
                stmt = connection.createStatement();
                // we want to mark all the common asset schemes as shared.
                stmt
                        .executeUpdate("UPDATE RAMSCHEMA.CLASSIFSCHEMA SET CL_SHARED = 3" //$NON-NLS-1$
                                + " WHERE URI LIKE 'classif/assetTypesSchema%' AND CL_SHARED = 0"); //$NON-NLS-1$

                setNewVersion(dbConfig, vi.setBaseVersion("7.1.1.v20080819a")); //$NON-NLS-1$
                commit = true;
            } catch (SQLException e) {
                throw new RepositoryException(e);
            } finally {
                closeConnectionWrapper(null, stmt, commit);
            }
        }

        // drop the unique asset type name constraint
        if (migrate || "7.1.1.v20080819a".equals(vi.dbVersion)) { //$NON-NLS-1$
            migrate = true;
            connection = getConnectionWrapper().getConnection();
            Statement stmt = null;
            java.sql.ResultSet rset = null;
            boolean commit = false;
            try {
                stmt = connection.createStatement();
                switch (DB_TYPE) {
                case db2:
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSETTYPE DROP CONSTRAINT ASSETTYPE_NAME_UN");              //$NON-NLS-1$
                    break;
                case oracle:
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSETTYPE DROP CONSTRAINT ASSETTYPE_NAME_UN");              //$NON-NLS-1$
                    break;
                case sqlServer:
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSETTYPE DROP CONSTRAINT ASSETTYPE_NAME_UN");              //$NON-NLS-1$
                    break;
                default:
                    throw new RepositoryException("Migration path cannot be found for the database type: \"" + DB_TYPE.getDisplayName() + "\""); //$NON-NLS-1$ //$NON-NLS-2$
                }
                stmt.executeBatch();

                setNewVersion(dbConfig, vi.setBaseVersion("7.1.1.v20080820")); //$NON-NLS-1$
                commit = true;

            } catch (SQLException e) {
                throw new RepositoryException(e);
            } finally {
                closeConnectionWrapper(rset, stmt, commit);
            }

        }

        // the built in library asset type
        if (migrate || "7.1.1.v20080820".equals(vi.dbVersion)) { //$NON-NLS-1$
            migrate = true;
            connection = getConnectionWrapper().getConnection();
            Statement stmt = null;
            java.sql.ResultSet rset = null;
            boolean commit = false;
            try {
                stmt = connection.createStatement(java.sql.ResultSet.TYPE_FORWARD_ONLY, java.sql.ResultSet.CONCUR_UPDATABLE, java.sql.ResultSet.HOLD_CURSORS_OVER_COMMIT);

                stmt
                        .addBatch("INSERT INTO RAMSCHEMA.ASSETTYPE (ID, NAME, VERSION, DESCRIPTION, URI, RESTRICTED, AT_ATTR_CONTAINER, CONFIGURATION) VALUES( " //$NON-NLS-1$ 
                                + "22, 'Library', '1.0', 'Internal type for a Library', '" //$NON-NLS-1$
                                + "classif/assetTypesSchema.xmi#comibmramlibrary', '" //$NON-NLS-1$
                                + "p', '" //$NON-NLS-1$
                                + "classif/assetTypesSchema.xmi#comibmramlibrary', '" //$NON-NLS-1$
                                + "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + //$NON-NLS-1$ 
                                " <com.ibm.ram.common.emf:AssetTypeConfiguration xmi:version=\"2.0\"" + //$NON-NLS-1$
                                "     xmlns:xmi=\"http://www.omg.org/XMI\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:com.ibm.ram.common.emf=\"http:///com/ibm/ram/common/emf.ecore\">" + //$NON-NLS-1$
                                "   <attributes xsi:type=\"com.ibm.ram.common.emf:AttributeUnrestricted\" xmi:id=\"comibmramserverprefix\" name=\"Server prefix\" uriString=\"" //$NON-NLS-1$
                                + "classif/assetTypesSchema/comibmramlibrary/container.xmi#comibmramserverprefix\">" + //$NON-NLS-1$
                                "     <description>The web server prefix of the server that created the library. This is used to convert any references to this server in the library to the server that the library is being loaded into.</description>" + //$NON-NLS-1$
                                "   </attributes>" + //$NON-NLS-1$
                                " <attributes xsi:type=\"com.ibm.ram.common.emf:AttributeUnrestricted\" xmi:id=\"comibmramformatversion\" name=\"Data format version\" uriString=\"" //$NON-NLS-1$
                                + "classif/assetTypesSchema/comibmramlibrary/container.xmi#comibmramformatversion\">" + //$NON-NLS-1$
                                "     <description>The format version of the data in the library.</description>" + //$NON-NLS-1$
                                "   </attributes>" + //$NON-NLS-1$
                                "   <constraints xsi:type=\"com.ibm.ram.common.emf:ArtifactGrouping\">" + //$NON-NLS-1$ 
                                "  <constraints count=\"1\" matchType=\"Filename\" type=\"rammodel.xmi\"/>" + //$NON-NLS-1$  
                                "   </constraints>" + //$NON-NLS-1$
                                "   <constraints xsi:type=\"com.ibm.ram.common.emf:AttributeGrouping\">" + //$NON-NLS-1$ 
                                "     <constraints attributeName=\"classif/assetTypesSchema/comibmramlibrary/container.xmi#comibmramserverprefix\" required=\"true\"/>" + //$NON-NLS-1$
                                " <constraints attributeName=\"classif/assetTypesSchema/comibmramlibrary/container.xmi#comibmramformatversion\" required=\"true\"/>" + //$NON-NLS-1$
                                "  </constraints>" + //$NON-NLS-1$
                                " </com.ibm.ram.common.emf:AssetTypeConfiguration>" + //$NON-NLS-1$
                                "')"); //$NON-NLS-1$

                stmt.addBatch("INSERT INTO RAMSCHEMA.ASSETTYPE_COMMUN (ATCM_ASSETTYPEID, ATCM_COMMUNID) VALUES("//$NON-NLS-1$ 
                        + "22, " //$NON-NLS-1$ 
                        + "1)"); //$NON-NLS-1$

                stmt
                        .addBatch("INSERT INTO RAMSCHEMA.CLASSIFSCHEMA (URI, FRAGMENT, NAME, LAST_MODIFIED, CL_COLLISION, CL_SHARED, CL_SCHEMA) VALUES(" //$NON-NLS-1$
                                + "'classif/assetTypesSchema/comibmramlibrary/container.xmi', " //$NON-NLS-1$
                                + "'/', " //$NON-NLS-1$
                                + "'Asset Type container schema for comibmramlibrary', " //$NON-NLS-1$
                                + (DB_TYPE != RAMSchemaAccess.DbType.oracle ? "CURRENT_TIMESTAMP" : "LOCALTIMESTAMP") //$NON-NLS-1$ //$NON-NLS-2$
                                + ", 0, 3, " //$NON-NLS-1$
                                + "'<?xml version=\"1.0\" encoding=\"UTF-8\"?> " + //$NON-NLS-1$
                                "<defaultprofile:ClassificationSchema xmi:version=\"2.0\"  " + //$NON-NLS-1$
                                "xmlns:xmi=\"http://www.omg.org/XMI\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" " + //$NON-NLS-1$
                                "xmlns:defaultprofile=\"http:///defaultprofile22.ecore\" " + //$NON-NLS-1$
                                "name=\"Asset Type container schema for comibmramlibrary\">" + //$NON-NLS-1$
                                " <descriptor xsi:type=\"defaultprofile:NodeDescriptor\" xmi:id=\"comibmramrestrictednode\" name=\"RestrictedAttributes\">" + //$NON-NLS-1$
                                " <description><value>Restricted Attribute Definitions</value></description>" + //$NON-NLS-1$
                                " </descriptor>" + //$NON-NLS-1$
                                " <descriptor xsi:type=\"defaultprofile:FreeFormDescriptor\" xmi:id=\"comibmramserverprefix\" name=\"Server prefix\">" + //$NON-NLS-1$
                                " <description><value>The web server prefix of the server that created the library. This is used to convert any references to this server in the library to the server that the library is being loaded into.</value></description>" + //$NON-NLS-1$
                                " </descriptor>" + //$NON-NLS-1$
                                " <descriptor xsi:type=\"defaultprofile:FreeFormDescriptor\" xmi:id=\"comibmramformatversion\" name=\"Data format version\">" + //$NON-NLS-1$
                                " <description><value>The format version of the data in the library.</value></description>" + //$NON-NLS-1$
                                " </descriptor>" + //$NON-NLS-1$
                                " </defaultprofile:ClassificationSchema>')"); //$NON-NLS-1$

                stmt.executeBatch();

                ResourceSet resSet = getResourceSet();
                rset = stmt.executeQuery("SELECT  CL_SCHEMA    FROM RAMSCHEMA.CLASSIFSCHEMA    WHERE URI = 'classif/assetTypesSchema.xmi'" + (DB_TYPE == RAMSchemaAccess.DbType.oracle ? " FOR UPDATE" : "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

                XMLResource atypeRes = (XMLResource) resSet.createResource(URI.createURI("RAM:/at")); //$NON-NLS-1$
                if (rset.next()) {
                    Reader rdr = rset.getCharacterStream(1);
                    try {
                        atypeRes.load(Utilities.createEMFInputSource(atypeRes, rdr), Collections.EMPTY_MAP);
                    } finally {
                        try {
                            rdr.close();
                            rdr = null;
                        } catch (IOException e) {
                            // just discard it
                        }
                    }
                } else
                    throw new RepositoryException("Couldn't find schema contents classif/assetTypesSchema.xmi"); //$NON-NLS-1$

                NodeDescriptor atTopNode = (NodeDescriptor) atypeRes.getEObject("comibmramassettypenode"); //$NON-NLS-1$
                NodeDescriptor gtype = DefaultprofileFactory.eINSTANCE.createNodeDescriptor();
                gtype.setName("Library"); //$NON-NLS-1$
                gtype.setExclusive(true);
                Description gtypedesc = DefaultprofileFactory.eINSTANCE.createDescription();
                gtypedesc.setValue("Internal type for a Library"); //$NON-NLS-1$
                gtype.setDescription(gtypedesc);
                NodeDescriptor gtypever = DefaultprofileFactory.eINSTANCE.createNodeDescriptor();
                gtypever.setName("1.0"); //$NON-NLS-1$
                gtype.getSpecific().add(gtypever);
                atTopNode.getSpecific().add(gtype);
                // The id "comibmramlibrary" must equal the fragment of asset type 22's URI.
                atypeRes.setID(gtypever, "comibmramlibrary"); //$NON-NLS-1$

                Writer clobOut = null;
                if (DB_TYPE != RAMSchemaAccess.DbType.oracle) {
                    // We can use a streaming protocol directly
                    StringWriter clobOut1 = new StringWriter(10000);
                    atypeRes.save(clobOut1, Collections.EMPTY_MAP);
                    clobOut1.close();
                    rset.updateString(1, clobOut1.toString());
                    clobOut1 = null;
                    rset.updateRow();
                } else {
                    // Oracle writes through the CLOB itself
                    Clob mclob = rset.getClob(1);
                    mclob.truncate(0L);
                    clobOut = mclob.setCharacterStream(1L);
                    atypeRes.save(clobOut, Collections.EMPTY_MAP);
                    clobOut.close();
                    clobOut = null;
                    mclob = null;
                }

                clobOut = null;
                closeAll(rset, null, null, false);
                rset = null;

                setNewVersion(dbConfig, vi.setBaseVersion("7.1.1.v20080820a")); //$NON-NLS-1$
                commit = true;

            } catch (SQLException e) {
                throw new RepositoryException(e);
            } catch (IOException e) {
                throw new RepositoryException(e);
            } finally {
                closeConnectionWrapper(rset, stmt, commit);
            }

        }

        // move existing states out of the ids 9 to 999, then add the library table and states
        if (migrate || "7.1.1.v20080820a".equals(vi.dbVersion)) { //$NON-NLS-1$
            migrate = true;
            connection = getConnectionWrapper().getConnection();
            Statement stmt = null;
            java.sql.ResultSet rset = null;
            boolean commit = false;
            try {
                stmt = connection.createStatement(java.sql.ResultSet.TYPE_FORWARD_ONLY, java.sql.ResultSet.CONCUR_UPDATABLE, java.sql.ResultSet.HOLD_CURSORS_OVER_COMMIT);

                // Ids 9 and 10 are about to be given to the built-in Loaded and Unloaded states,
                // so any existing state with an id from 9 to 999 is moved first. For each one, the
                // old row is renamed to "**" plus its id, and a copy with the original name is
                // inserted under a new key. The assets are then repointed to the new id. The old
                // rows are deleted only after every asset has moved. For example, a state 12 named
                // "Retired" ends up as a new id named "Retired", while the row "**12" is removed.
                rset = stmt.executeQuery("SELECT COUNT(*) FROM RAMSCHEMA.STATE WHERE ID BETWEEN 9 AND 999"); //$NON-NLS-1$
                if (rset.next()) {
                    int cnt = rset.getInt(1);
                    if (cnt > 0) {
                        closeAll(rset, null, null, false);
                        rset = null;

                        BaseRAMSchemaAccess.UniqueKeyMediator getStateUniqueKeyMediator = new BaseRAMSchemaAccess.UniqueKeyMediator(JDBCMetaData.getStateUniqueKey());

                        // each state gets a new id, the assets are moved to it and the old row is deleted
                        PreparedStatement stmt1 = null;
                        PreparedStatement stmt2 = null;
                        try {
                            rset = stmt.executeQuery("SELECT ID, NAME FROM RAMSCHEMA.STATE WHERE ID BETWEEN 9 AND 999 " + (DB_TYPE == RAMSchemaAccess.DbType.oracle ? " FOR UPDATE" : "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                            stmt1 = connection.prepareStatement("INSERT INTO RAMSCHEMA.STATE (ID, NAME) VALUES(?, ?)"); //$NON-NLS-1$
                            stmt2 = connection.prepareStatement("UPDATE RAMSCHEMA.ASSET SET STATEID=? WHERE STATEID=?"); //$NON-NLS-1$
                            while (rset.next()) {
                                int oldStateId = rset.getInt(1);
                                String stateName = rset.getString(2);
                                int newStateId = (int) getStateUniqueKeyMediator.getKey(cnt);
                                // The rename happens before the copy is inserted, so at no point
                                // do two state rows carry the same name.
                                rset.updateString(2, "**" + oldStateId); //$NON-NLS-1$ 
                                rset.updateRow();

                                stmt1.clearParameters();
                                stmt1.setInt(1, newStateId);
                                stmt1.setString(2, stateName);
                                stmt1.executeUpdate();

                                stmt2.clearParameters();
                                stmt2.setInt(1, newStateId);
                                stmt2.setInt(2, oldStateId);
                                stmt2.executeUpdate();
                            }
                            closeAll(rset, null, null, false);
                            rset = null;
                            // This runs after all assets are repointed, so no asset still refers
                            // to a deleted state id.
                            stmt.executeUpdate("DELETE FROM RAMSCHEMA.STATE WHERE ID BETWEEN 9 AND 999"); //$NON-NLS-1$
                        } finally {
                            closeAll(rset, stmt1, null, false);
                            closeAll(null, stmt2, null, false);
                            rset = null;
                            stmt2 = null;
                            stmt1 = null;
                        }

                    }
                }
                closeAll(rset, null, null, false);
                rset = null;

                switch (DB_TYPE) {
                case db2: {
                    stmt.addBatch("CREATE TABLE RAMSCHEMA.LIBRARY (" + //$NON-NLS-1$
                            "\t\tL_LIBASSETID INTEGER NOT NULL," + //$NON-NLS-1$ 
                            "\t\tL_ITEMTYPE INTEGER NOT NULL," + //$NON-NLS-1$ 
                            "\t\tL_DBID INTEGER DEFAULT NULL," + //$NON-NLS-1$ 
                            "\t\tL_DBVCID VARCHAR(1000) DEFAULT NULL," + //$NON-NLS-1$ 
                            "\t\tL_MODEL_OFFSET INTEGER NOT NULL," + //$NON-NLS-1$ 
                            "\t\tL_MODIFIED SMALLINT DEFAULT 0 NOT NULL" + //$NON-NLS-1$ 
                            "\t)" + getCreateTableINClause(stmt, "ASSET")); //$NON-NLS-1$ //$NON-NLS-2$
                    stmt.addBatch("CREATE INDEX RAMSCHEMA.LIB_NDX ON RAMSCHEMA.LIBRARY (L_LIBASSETID ASC)"); //$NON-NLS-1$
                    stmt.addBatch("CREATE UNIQUE INDEX RAMSCHEMA.LIB_MODEL_IDX ON RAMSCHEMA.LIBRARY (L_ITEMTYPE ASC, L_DBID ASC, L_DBVCID ASC)"); //$NON-NLS-1$
                    // Every library row must name its item by L_DBID, by L_DBVCID, or by both.
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.LIBRARY ADD CONSTRAINT LIBRARY_CK CHECK (L_DBID IS NOT NULL OR L_DBVCID IS NOT NULL)"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.LIBRARY ADD CONSTRAINT L_LIBASSET_FK FOREIGN KEY (L_LIBASSETID)" + //$NON-NLS-1$
                            "\tREFERENCES RAMSCHEMA.ASSET (ID)" + //$NON-NLS-1$
                            "\tON DELETE CASCADE"); //$NON-NLS-1$
                    break;
                }
                case oracle:
                    stmt.addBatch("CREATE TABLE RAMSCHEMA.LIBRARY (" + //$NON-NLS-1$
                            "\t\tL_LIBASSETID NUMBER(10,0) NOT NULL," + //$NON-NLS-1$ 
                            "\t\tL_ITEMTYPE NUMBER(10,0) NOT NULL," + //$NON-NLS-1$ 
                            "\t\tL_DBID NUMBER(10,0) DEFAULT NULL," + //$NON-NLS-1$ 
                            "\t\tL_DBVCID VARCHAR2(1000) DEFAULT NULL," + //$NON-NLS-1$ 
                            "\t\tL_MODEL_OFFSET NUMBER(10,0) NOT NULL," + //$NON-NLS-1$ 
                            "\t\tL_MODIFIED NUMBER(5,0) DEFAULT 0 NOT NULL" + //$NON-NLS-1$ 
                            "\t)"); //$NON-NLS-1$
                    stmt.addBatch("CREATE INDEX RAMSCHEMA.LIB_NDX ON RAMSCHEMA.LIBRARY (L_LIBASSETID ASC)"); //$NON-NLS-1$
                    stmt.addBatch("CREATE UNIQUE INDEX RAMSCHEMA.LIB_MODEL_IDX ON RAMSCHEMA.LIBRARY (L_ITEMTYPE ASC, L_DBID ASC, L_DBVCID ASC)"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.LIBRARY ADD CONSTRAINT LIBRARY_CK CHECK (L_DBID IS NOT NULL OR L_DBVCID IS NOT NULL)"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.LIBRARY ADD CONSTRAINT L_LIBASSET_FK FOREIGN KEY (L_LIBASSETID)" + //$NON-NLS-1$
                            "\tREFERENCES RAMSCHEMA.ASSET (ID)" + //$NON-NLS-1$
                            "\tON DELETE CASCADE"); //$NON-NLS-1$
                    break;
                case sqlServer: {
                    // URI is narrowed again from 448 to 440 characters, so every key and foreign
                    // key that touches it is dropped first and re-added afterwards. The composite
                    // key (CC_SCHEMA, CC_COMMUNITY) is then 880 + 4 = 884 bytes. The LIBRARY
                    // unique index (two ints plus L_DBVCID at 440) is 4 + 4 + 880 = 888 bytes.
                    // Both stay under the 900-byte limit.
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.CLASSIFSCH_COMM DROP CONSTRAINT CC_COMMUNITY_FK");  //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.CLASSIFSCH_COMM DROP CONSTRAINT CC_SCHEMA_FK");  //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.CLASSIFSCHEMA DROP CONSTRAINT SQL060302161906350");  //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.CLASSIFSCH_COMM DROP CONSTRAINT CLASSIFSCH_COMM_PK");  //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.CLASSIFSCHEMA ALTER COLUMN URI nvarchar(440) NOT NULL");  //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.CLASSIFSCH_COMM ALTER COLUMN CC_SCHEMA nvarchar(440) NOT NULL");  //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.CLASSIFSCHEMA ADD CONSTRAINT SQL060302161906350 PRIMARY KEY (URI)");  //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.CLASSIFSCH_COMM ADD CONSTRAINT CLASSIFSCH_COMM_PK PRIMARY KEY (CC_SCHEMA, CC_COMMUNITY)");  //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.CLASSIFSCH_COMM ADD CONSTRAINT CC_SCHEMA_FK FOREIGN KEY (CC_SCHEMA)" + //$NON-NLS-1$
                            "\tREFERENCES RAMSCHEMA.CLASSIFSCHEMA (URI)" + //$NON-NLS-1$
                            "\tON DELETE CASCADE"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.CLASSIFSCH_COMM ADD CONSTRAINT CC_COMMUNITY_FK FOREIGN KEY (CC_COMMUNITY)" + //$NON-NLS-1$
                            "\tREFERENCES RAMSCHEMA.RESOURCEGROUP (ID)" + //$NON-NLS-1$
                            "\tON DELETE CASCADE"); //$NON-NLS-1$

                    // The attribute container columns hold URIs of CLASSIFSCHEMA rows, so they are
                    // kept at the same width as URI.
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSETTYPE ALTER COLUMN AT_ATTR_CONTAINER nvarchar(440)"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSETTYPE_COMMUN ALTER COLUMN ATCM_ATTR_CONTAINER nvarchar(440)"); //$NON-NLS-1$

                    stmt.addBatch("CREATE TABLE RAMSCHEMA.LIBRARY (" + //$NON-NLS-1$
                            "\t\tL_LIBASSETID int NOT NULL," + //$NON-NLS-1$ 
                            "\t\tL_ITEMTYPE int NOT NULL," + //$NON-NLS-1$ 
                            "\t\tL_DBID int DEFAULT NULL," + //$NON-NLS-1$ 
                            "\t\tL_DBVCID nvarchar(440) DEFAULT NULL," + //$NON-NLS-1$ 
                            "\t\tL_MODEL_OFFSET int NOT NULL," + //$NON-NLS-1$ 
                            "\t\tL_MODIFIED smallint DEFAULT 0 NOT NULL" + //$NON-NLS-1$ 
                            "\t)"); //$NON-NLS-1$
                    stmt.addBatch("CREATE INDEX LIB_NDX ON RAMSCHEMA.LIBRARY (L_LIBASSETID ASC)"); //$NON-NLS-1$
                    stmt.addBatch("CREATE UNIQUE INDEX LIB_MODEL_IDX ON RAMSCHEMA.LIBRARY (L_ITEMTYPE ASC, L_DBID ASC, L_DBVCID ASC) "); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.LIBRARY ADD CONSTRAINT LIBRARY_CK CHECK (L_DBID IS NOT NULL OR L_DBVCID IS NOT NULL)"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.LIBRARY ADD CONSTRAINT L_LIBASSET_FK FOREIGN KEY (L_LIBASSETID)" + //$NON-NLS-1$
                            "\tREFERENCES RAMSCHEMA.ASSET (ID)" + //$NON-NLS-1$
                            "\tON DELETE CASCADE"); //$NON-NLS-1$
                    break;

                }
                default:
                    throw new RepositoryException("Migration path cannot be found for the database type: \"" + DB_TYPE.getDisplayName() + "\""); //$NON-NLS-1$ //$NON-NLS-2$
                }

                // These inserts rely on the range clearing above, because ids 9 and 10 must be
                // free by now.
                stmt.addBatch("INSERT INTO RAMSCHEMA.STATE (ID, NAME) VALUES(" //$NON-NLS-1$
                        + "9, 'Loaded')"); //$NON-NLS-1$
                stmt.addBatch("INSERT INTO RAMSCHEMA.STATE (ID, NAME) VALUES(" //$NON-NLS-1$
                        + "10, 'Unloaded')"); //$NON-NLS-1$                

                stmt.executeBatch();
                setNewVersion(dbConfig, vi.setBaseVersion("7.1.1.v20080825ia")); //$NON-NLS-1$
                commit = true;

            } catch (SQLException e) {
                throw new RepositoryException(e);
            } finally {
                closeConnectionWrapper(rset, stmt, commit);
            }

        }

        // remove escaped quotes from the library type definitions
        if (migrate || "7.1.1.v20080825ia".equals(vi.dbVersion)) { //$NON-NLS-1$
            migrate = true;
            connection = getConnectionWrapper().getConnection();
            Statement stmt = null;
            java.sql.ResultSet rset = null;
            boolean commit = false;
            try {
                stmt = connection.createStatement(java.sql.ResultSet.TYPE_FORWARD_ONLY, java.sql.ResultSet.CONCUR_UPDATABLE, java.sql.ResultSet.HOLD_CURSORS_OVER_COMMIT);

                rset = stmt.executeQuery("SELECT CONFIGURATION FROM RAMSCHEMA.ASSETTYPE WHERE ID = 22" + (DB_TYPE == RAMSchemaAccess.DbType.oracle ? " FOR UPDATE " : "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                if (rset.next()) {
                    String config = rset.getString(1);
                    // The regex matches a backslash followed by a double quote and replaces it
                    // with a bare quote. For example, name=\"Library\" becomes name="Library". The
                    // row is written back only when the text changed.
                    String afterConfig = config.replaceAll("\\\\\"", "\""); //$NON-NLS-1$//$NON-NLS-2$
                    if (!UtilitiesCommon.objectsEqual(config, afterConfig)) {
                        if (DB_TYPE != RAMSchemaAccess.DbType.oracle) {
                            rset.updateString(1, afterConfig);
                            rset.updateRow();
                        } else {
                            Clob mclob = rset.getClob(1);
                            mclob.truncate(0L);
                            Writer clobout = mclob.setCharacterStream(1L);
                            clobout.write(afterConfig);
                            clobout.close();
                            clobout = null;
                            mclob = null;
                        }
                    }
                }

                closeAll(rset, null, null, false);
                rset = null;

                rset = stmt.executeQuery("SELECT CL_SCHEMA FROM RAMSCHEMA.CLASSIFSCHEMA WHERE URI = 'classif/assetTypesSchema/comibmramlibrary/container.xmi'" + (DB_TYPE == RAMSchemaAccess.DbType.oracle ? " FOR UPDATE " : "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                if (rset.next()) {
                    String config = rset.getString(1);
                    String afterConfig = config.replaceAll("\\\\\"", "\""); //$NON-NLS-1$//$NON-NLS-2$
                    if (!UtilitiesCommon.objectsEqual(config, afterConfig)) {
                        if (DB_TYPE != RAMSchemaAccess.DbType.oracle) {
                            rset.updateString(1, afterConfig);
                            rset.updateRow();
                        } else {
                            Clob mclob = rset.getClob(1);
                            mclob.truncate(0L);
                            Writer clobout = mclob.setCharacterStream(1L);
                            clobout.write(afterConfig);
                            clobout.close();
                            clobout = null;
                            mclob = null;
                        }
                    }
                }

                closeAll(rset, null, null, false);
                rset = null;

                setNewVersion(dbConfig, vi.setBaseVersion("7.1.1.v20080903")); //$NON-NLS-1$
                commit = true;

            } catch (SQLException e) {
                throw new RepositoryException(e);
            } catch (IOException e) {
                throw new RepositoryException(e);
            } finally {
                closeConnectionWrapper(rset, stmt, commit);
            }

        }

        // library modification timestamp
        if (migrate || "7.1.1.v20080903".equals(vi.dbVersion)) { //$NON-NLS-1$
            migrate = true;
            connection = getConnectionWrapper().getConnection();
            Statement stmt = null;
            java.sql.ResultSet rset = null;
            boolean commit = false;
            try {
                stmt = connection.createStatement(java.sql.ResultSet.TYPE_FORWARD_ONLY, java.sql.ResultSet.CONCUR_UPDATABLE, java.sql.ResultSet.HOLD_CURSORS_OVER_COMMIT);

                switch (DB_TYPE) {
                case db2: {
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.LIBRARY ADD COLUMN L_MODTIMESTAMP TIMESTAMP DEFAULT CURRENT TIMESTAMP NOT NULL"); //$NON-NLS-1$
                    break;
                }
                case oracle:
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.LIBRARY ADD (L_MODTIMESTAMP TIMESTAMP(6) DEFAULT LOCALTIMESTAMP NOT NULL)"); //$NON-NLS-1$
                    break;
                case sqlServer: {
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.LIBRARY ADD L_MODTIMESTAMP datetime DEFAULT CURRENT_TIMESTAMP NOT NULL"); //$NON-NLS-1$
                    break;
                }
                default:
                    throw new RepositoryException("Migration path cannot be found for the database type: \"" + DB_TYPE.getDisplayName() + "\""); //$NON-NLS-1$ //$NON-NLS-2$
                }

                stmt.executeBatch();
                setNewVersion(dbConfig, vi.setBaseVersion("7.1.1.v20080903a")); //$NON-NLS-1$
                commit = true;

            } catch (SQLException e) {
                throw new RepositoryException(e);
            } finally {
                closeConnectionWrapper(rset, stmt, commit);
            }
        }

        // index assets by community and asset type
        if (migrate || "7.1.1.v20080903a".equals(vi.dbVersion)) { //$NON-NLS-1$
            migrate = true;
            connection = getConnectionWrapper().getConnection();
            Statement stmt = null;
            java.sql.ResultSet rset = null;
            boolean commit = false;
            try {
                stmt = connection.createStatement(java.sql.ResultSet.TYPE_FORWARD_ONLY, java.sql.ResultSet.CONCUR_UPDATABLE, java.sql.ResultSet.HOLD_CURSORS_OVER_COMMIT);
                switch (DB_TYPE) {
                case db2: {
                    stmt.addBatch("DROP INDEX RAMSCHEMA.ASSET_RESGROUPID"); //$NON-NLS-1$
                    // The single-column community index is replaced by one on (RESOURCEGROUP,
                    // ASSETTYPEID), which also serves lookups by community alone.
                    stmt.addBatch("CREATE INDEX RAMSCHEMA.ASSET_COMMUN_TYPE ON RAMSCHEMA.ASSET (RESOURCEGROUP ASC, ASSETTYPEID ASC)"); //$NON-NLS-1$
                    break;
                }
                case oracle:
                    stmt.addBatch("DROP INDEX RAMSCHEMA.ASSET_RESGROUPID"); //$NON-NLS-1$
                    stmt.addBatch("CREATE INDEX RAMSCHEMA.ASSET_COMMUN_TYPE ON RAMSCHEMA.ASSET (RESOURCEGROUP ASC, ASSETTYPEID ASC)"); //$NON-NLS-1$
                    break;
                case sqlServer: {
                    stmt.addBatch("DROP INDEX ASSET_RESGROUPID ON RAMSCHEMA.ASSET"); //$NON-NLS-1$
                    stmt.addBatch("CREATE INDEX ASSET_COMMUN_TYPE ON RAMSCHEMA.ASSET (RESOURCEGROUP ASC, ASSETTYPEID ASC)"); //$NON-NLS-1$
                    break;
                }
                default:
                    throw new RepositoryException("Migration path cannot be found for the database type: \"" + DB_TYPE.getDisplayName() + "\""); //$NON-NLS-1$ //$NON-NLS-2$
                }

                stmt.executeBatch();
                setNewVersion(dbConfig, vi.setBaseVersion("7.1.1.v20080905")); //$NON-NLS-1$
                commit = true;

            } catch (SQLException e) {
                throw new RepositoryException(e);
            } finally {
                closeConnectionWrapper(rset, stmt, commit);
            }

        }

        // user group collision columns and index
        if (migrate || "7.1.1.v20080905".equals(vi.dbVersion)) { //$NON-NLS-1$
            migrate = true;
            connection = getConnectionWrapper().getConnection();
            Statement stmt = null;
            java.sql.ResultSet rset = null;
            boolean commit = false;
            try {
                stmt = connection.createStatement(java.sql.ResultSet.TYPE_FORWARD_ONLY, java.sql.ResultSet.CONCUR_UPDATABLE, java.sql.ResultSet.HOLD_CURSORS_OVER_COMMIT);
                switch (DB_TYPE) {
                case db2: {
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.USERGROUP ADD COLUMN UG_COLLISION INTEGER DEFAULT 0 NOT NULL"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.USERGROUP_USER ADD COLUMN UGU_CONTROL_COUNTER INTEGER DEFAULT 0 NOT NULL"); //$NON-NLS-1$
                    // This unique index fails if a user already appears twice in the same group.
                    stmt.addBatch("CREATE UNIQUE INDEX RAMSCHEMA.UGU_UG_US_NDX ON RAMSCHEMA.USERGROUP_USER (USERGROUPID ASC, USERID ASC)"); //$NON-NLS-1$
                    break;
                }
                case oracle:
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.USERGROUP ADD (UG_COLLISION NUMBER(10,0) DEFAULT 0 NOT NULL)"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.USERGROUP_USER ADD (UGU_CONTROL_COUNTER NUMBER(10,0) DEFAULT 0 NOT NULL)"); //$NON-NLS-1$
                    stmt.addBatch("CREATE UNIQUE INDEX RAMSCHEMA.UGU_UG_US_NDX ON RAMSCHEMA.USERGROUP_USER (USERGROUPID ASC, USERID ASC)"); //$NON-NLS-1$
                    break;
                case sqlServer: {
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.USERGROUP ADD UG_COLLISION int DEFAULT 0 NOT NULL"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.USERGROUP_USER ADD UGU_CONTROL_COUNTER int DEFAULT 0 NOT NULL"); //$NON-NLS-1$
                    stmt.addBatch("CREATE UNIQUE INDEX UGU_UG_US_NDX ON RAMSCHEMA.USERGROUP_USER (USERGROUPID ASC, USERID ASC)"); //$NON-NLS-1$
                    break;
                }
                default:
                    throw new RepositoryException("Migration path cannot be found for the database type: \"" + DB_TYPE.getDisplayName() + "\""); //$NON-NLS-1$ //$NON-NLS-2$
                }

                stmt.executeBatch();
                setNewVersion(dbConfig, vi.setBaseVersion("7.1.1.v20080917")); //$NON-NLS-1$
                commit = true;

            } catch (SQLException e) {
                throw new RepositoryException(e);
            } finally {
                closeConnectionWrapper(rset, stmt, commit);
            }

        }

        // larger asset type configurations
        if (migrate || "7.1.1.v20080917".equals(vi.dbVersion)) { //$NON-NLS-1$
            migrate = true;
            connection = getConnectionWrapper().getConnection();
            Statement stmt = null;
            java.sql.ResultSet rset = null;
            boolean commit = false;
            try {
                stmt = connection.createStatement(java.sql.ResultSet.TYPE_FORWARD_ONLY, java.sql.ResultSet.CONCUR_UPDATABLE, java.sql.ResultSet.HOLD_CURSORS_OVER_COMMIT);
                switch (DB_TYPE) {
                case db2: {
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSETTYPE ALTER CONFIGURATION SET DATA TYPE CLOB(1 G)"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSETTYPE_COMMUN ALTER ATCM_CONFIGURATION SET DATA TYPE CLOB(1 G)"); //$NON-NLS-1$
                    break;
                }
                case sqlServer:
                    // nothing needs to be done for sql server.
                    break;
                case oracle:
                    // nothing needs to be done for oracle.
                    break;
                default:
                    throw new RepositoryException("Migration path cannot be found for the database type: \"" + DB_TYPE.getDisplayName() + "\""); //$NON-NLS-1$ //$NON-NLS-2$
                }

                stmt.executeBatch();
                setNewVersion(dbConfig, vi.setBaseVersion("7.1.1.v20080919")); //$NON-NLS-1$
                commit = true;

            } catch (SQLException e) {
                throw new RepositoryException(e);
            } finally {
                closeConnectionWrapper(rset, stmt, commit);
            }

        }

        // large string columns for metrics and review processes
        if (migrate || "7.1.1.v20080919".equals(vi.dbVersion)) { //$NON-NLS-1$
            migrate = true;
            connection = getConnectionWrapper().getConnection();
            Statement stmt = null;
            java.sql.ResultSet rset = null;
            boolean commit = false;
            try {
                stmt = connection.createStatement(java.sql.ResultSet.TYPE_FORWARD_ONLY, java.sql.ResultSet.CONCUR_UPDATABLE, java.sql.ResultSet.HOLD_CURSORS_OVER_COMMIT);
                switch (DB_TYPE) {
                case db2: {
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.REPOSITORYMETRIC ADD COLUMN LARGE_STRING_DATA CLOB(1 G) DEFAULT NULL"); //$NON-NLS-1$
                    // DB2 copies the values into the new CLOB column and clears the old column,
                    // which stays in the table. Oracle renames the columns in place.
                    stmt
                            .addBatch("UPDATE RAMSCHEMA.REPOSITORYMETRIC SET LARGE_STRING_DATA = LONG_STRING_DATA, LONG_STRING_DATA = NULL WHERE LONG_STRING_DATA IS NOT NULL"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.REVIEW_PROCESS ADD COLUMN REVIEW_INFO CLOB(1 G) DEFAULT NULL"); //$NON-NLS-1$
                    stmt
                            .addBatch("UPDATE RAMSCHEMA.REVIEW_PROCESS SET REVIEW_INFO = REVIEW_INFO_XML, REVIEW_INFO_XML = NULL WHERE REVIEW_INFO_XML IS NOT NULL"); //$NON-NLS-1$
                    break;
                }
                case oracle: {
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.REPOSITORYMETRIC RENAME COLUMN LONG_STRING_DATA TO LARGE_STRING_DATA"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.REVIEW_PROCESS RENAME COLUMN REVIEW_INFO_XML TO REVIEW_INFO"); //$NON-NLS-1$
                    break;
                }
                case sqlServer: {
                    // The new columns are executed first, because the UPDATE statements below
                    // refer to them.
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.REPOSITORYMETRIC ADD LARGE_STRING_DATA nvarchar(max) DEFAULT NULL");  //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.REVIEW_PROCESS ADD REVIEW_INFO nvarchar(max) DEFAULT NULL");  //$NON-NLS-1$

                    stmt.executeBatch();
                    stmt.clearBatch();

                    stmt
                            .addBatch("UPDATE RAMSCHEMA.REPOSITORYMETRIC SET LARGE_STRING_DATA = LONG_STRING_DATA WHERE LONG_STRING_DATA IS NOT NULL"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.REPOSITORYMETRIC DROP COLUMN LONG_STRING_DATA"); //$NON-NLS-1$
                    stmt
                            .addBatch("UPDATE RAMSCHEMA.REVIEW_PROCESS SET REVIEW_INFO = REVIEW_INFO_XML WHERE REVIEW_INFO_XML IS NOT NULL"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.REVIEW_PROCESS DROP COLUMN REVIEW_INFO_XML"); //$NON-NLS-1$
                    break;
                }
                default:
                    throw new RepositoryException("Migration path cannot be found for the database type: \"" + DB_TYPE.getDisplayName() + "\""); //$NON-NLS-1$ //$NON-NLS-2$
                }

                stmt.executeBatch();
                setNewVersion(dbConfig, vi.setBaseVersion("7.1.1.v20080922")); //$NON-NLS-1$
                commit = true;

            } catch (SQLException e) {
                throw new RepositoryException(e);
            } finally {
                closeConnectionWrapper(rset, stmt, commit);
            }

        }

        // larger classification schemas
        if (migrate || "7.1.1.v20080922".equals(vi.dbVersion)) { //$NON-NLS-1$
            migrate = true;
            connection = getConnectionWrapper().getConnection();
            Statement stmt = null;
            java.sql.ResultSet rset = null;
            boolean commit = false;
            try {
                stmt = connection.createStatement(java.sql.ResultSet.TYPE_FORWARD_ONLY, java.sql.ResultSet.CONCUR_UPDATABLE, java.sql.ResultSet.HOLD_CURSORS_OVER_COMMIT);
                switch (DB_TYPE) {
                case db2: {
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.CLASSIFSCHEMA ALTER CL_SCHEMA SET DATA TYPE CLOB(1 G)"); //$NON-NLS-1$
                    break;
                }
                case sqlServer:
                    // nothing needs to be done for sql server.
                    break;
                case oracle:
                    // nothing needs to be done for oracle.
                    break;
                default:
                    throw new RepositoryException("Migration path cannot be found for the database type: \"" + DB_TYPE.getDisplayName() + "\""); //$NON-NLS-1$ //$NON-NLS-2$
                }

                stmt.executeBatch();
                setNewVersion(dbConfig, vi.setBaseVersion("7.1.1.v20080923")); //$NON-NLS-1$
                commit = true;

            } catch (SQLException e) {
                throw new RepositoryException(e);
            } finally {
                closeConnectionWrapper(rset, stmt, commit);
            }

        }
        // set a default config for class scheme
        if (migrate || "7.1.1.v20080923".equals(vi.dbVersion)) { //$NON-NLS-1$
            migrate = true;
            connection = getConnectionWrapper().getConnection();
            Statement stmt = null;
            java.sql.ResultSet rset = null;
            boolean commit = false;
            try {
                stmt = connection.createStatement();
                switch (DB_TYPE) {
                case db2: {
                    stmt
                            .addBatch("ALTER TABLE RAMSCHEMA.CLASSIFSCHEMA ALTER CL_SCHEMA SET DEFAULT '<?xml version=\"1.0\" encoding=\"UTF-8\"?><xmi:XMI xmi:version=\"2.0\" xmlns:xmi=\"http://www.omg.org/XMI\"/>'"); //$NON-NLS-1$
                    break;
                }
                case sqlServer: {
                    stmt
                            .addBatch("ALTER TABLE RAMSCHEMA.CLASSIFSCHEMA ADD DEFAULT '<?xml version=\"1.0\" encoding=\"UTF-8\"?><xmi:XMI xmi:version=\"2.0\" xmlns:xmi=\"http://www.omg.org/XMI\"/>' FOR CL_SCHEMA"); //$NON-NLS-1$
                    break;
                }
                case oracle: {
                    stmt
                            .addBatch("ALTER TABLE RAMSCHEMA.CLASSIFSCHEMA MODIFY (CL_SCHEMA DEFAULT '<?xml version=\"1.0\" encoding=\"UTF-8\"?><xmi:XMI xmi:version=\"2.0\" xmlns:xmi=\"http://www.omg.org/XMI\"/>')"); //$NON-NLS-1$
                    break;
                }
                default:
                    throw new RepositoryException("Migration path cannot be found for the database type: \"" + DB_TYPE.getDisplayName() + "\""); //$NON-NLS-1$ //$NON-NLS-2$
                }
                stmt.executeBatch();
                setNewVersion(dbConfig, vi.setBaseVersion("7.1.1.v20080923a")); //$NON-NLS-1$
                commit = true;

            } catch (SQLException e) {
                throw new RepositoryException(e);
            } finally {
                closeConnectionWrapper(rset, stmt, commit);
            }

        }

        // for favorite
        if (migrate || "7.1.1.v20080923a".equals(vi.dbVersion)) { //$NON-NLS-1$
            migrate = true;
            connection = getConnectionWrapper().getConnection();
            Statement stmt = null;
            java.sql.ResultSet rset = null;
            boolean commit = false;
            try {
                stmt = connection.createStatement();
                switch (DB_TYPE) {
                case db2: {
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.AUTOKEYGEN ADD COLUMN NEXT_FAVORITE INTEGER DEFAULT 1000 NOT NULL");  //$NON-NLS-1$
                    stmt.addBatch("CREATE TABLE RAMSCHEMA.FAVORITE (" + //$NON-NLS-1$
                            "\t\tFV_ID INTEGER NOT NULL," + //$NON-NLS-1$ 
                            "\t\tFV_USERID INTEGER NOT NULL," + //$NON-NLS-1$ 
                            "\t\tFV_TITLE VARCHAR(500)," + //$NON-NLS-1$
                            "\t\tFV_ORDER FLOAT(5) DEFAULT 0.0 NOT NULL," + //$NON-NLS-1$
                            "\t\tFV_TYPE INTEGER DEFAULT 0 NOT NULL," + //$NON-NLS-1$
                            "\t\tFV_IMG_MIMETYPE VARCHAR(50)," + //$NON-NLS-1$
                            "\t\tFV_IMAGE BLOB," + //$NON-NLS-1$
                            "\t\tFV_DATA_MIMETYPE VARCHAR(50)," + //$NON-NLS-1$
                            "\t\tFV_DATA CLOB," + //$NON-NLS-1$
                            "\t\tFV_COLLISION INTEGER DEFAULT 0 NOT NULL" + //$NON-NLS-1$ 
                            "\t)" + getCreateTableINClause(stmt, "AUTOKEYGEN")); //$NON-NLS-1$ //$NON-NLS-2$
                    stmt.addBatch("CREATE INDEX RAMSCHEMA.FV_USER_NDX" + //$NON-NLS-1$
                            "\tON RAMSCHEMA.FAVORITE" + //$NON-NLS-1$
                            "\t(FV_USERID ASC)"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.FAVORITE ADD CONSTRAINT FAVORITES_PK PRIMARY KEY" + //$NON-NLS-1$
                            "\t(FV_ID)"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.FAVORITE ADD CONSTRAINT FV_USER_FK FOREIGN KEY" + //$NON-NLS-1$
                            "\t(FV_USERID)" + //$NON-NLS-1$ 
                            "\tREFERENCES RAMSCHEMA.USERID" + //$NON-NLS-1$
                            "\t(ID)" + //$NON-NLS-1$ 
                            "\tON DELETE CASCADE"); //$NON-NLS-1$
                    break;
                }
                case oracle: {
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.AUTOKEYGEN ADD (NEXT_FAVORITE NUMBER(10,0) DEFAULT 1000 NOT NULL)");  //$NON-NLS-1$
                    stmt.addBatch("CREATE TABLE RAMSCHEMA.FAVORITE (" + //$NON-NLS-1$
                            "\t\tFV_ID NUMBER(10,0) NOT NULL," + //$NON-NLS-1$ 
                            "\t\tFV_USERID NUMBER(10,0) NOT NULL," + //$NON-NLS-1$ 
                            "\t\tFV_TITLE VARCHAR2(500)," + //$NON-NLS-1$
                            "\t\tFV_ORDER FLOAT(5) DEFAULT 0.0 NOT NULL," + //$NON-NLS-1$
                            "\t\tFV_TYPE NUMBER(10,0) DEFAULT 0 NOT NULL," + //$NON-NLS-1$
                            "\t\tFV_IMG_MIMETYPE VARCHAR2(50)," + //$NON-NLS-1$
                            "\t\tFV_IMAGE BLOB," + //$NON-NLS-1$
                            "\t\tFV_DATA_MIMETYPE VARCHAR2(50)," + //$NON-NLS-1$
                            "\t\tFV_DATA CLOB," + //$NON-NLS-1$
                            "\t\tFV_COLLISION NUMBER(10,0) DEFAULT 0 NOT NULL" + //$NON-NLS-1$ 
                            "\t)"); //$NON-NLS-1$
                    stmt.addBatch("CREATE INDEX RAMSCHEMA.FV_USER_NDX" + //$NON-NLS-1$
                            "\tON RAMSCHEMA.FAVORITE" + //$NON-NLS-1$
                            "\t(FV_USERID ASC)"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.FAVORITE ADD CONSTRAINT FAVORITES_PK PRIMARY KEY" + //$NON-NLS-1$
                            "\t(FV_ID)"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.FAVORITE ADD CONSTRAINT FV_USER_FK FOREIGN KEY" + //$NON-NLS-1$
                            "\t(FV_USERID)" + //$NON-NLS-1$ 
                            "\tREFERENCES RAMSCHEMA.USERID" + //$NON-NLS-1$
                            "\t(ID)" + //$NON-NLS-1$ 
                            "\tON DELETE CASCADE"); //$NON-NLS-1$
                    break;
                }
                case sqlServer: {
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.AUTOKEYGEN ADD NEXT_FAVORITE int DEFAULT 1000 NOT NULL");  //$NON-NLS-1$
                    stmt.addBatch("CREATE TABLE RAMSCHEMA.FAVORITE (" + //$NON-NLS-1$
                            "\t\tFV_ID int NOT NULL," + //$NON-NLS-1$ 
                            "\t\tFV_USERID int NOT NULL," + //$NON-NLS-1$ 
                            "\t\tFV_TITLE nvarchar(500)," + //$NON-NLS-1$
                            "\t\tFV_ORDER FLOAT(5) DEFAULT 0.0 NOT NULL," + //$NON-NLS-1$
                            "\t\tFV_TYPE int DEFAULT 0 NOT NULL," + //$NON-NLS-1$
                            "\t\tFV_IMG_MIMETYPE nvarchar(50)," + //$NON-NLS-1$
                            "\t\tFV_IMAGE varbinary(max)," + //$NON-NLS-1$
                            "\t\tFV_DATA_MIMETYPE nvarchar(50)," + //$NON-NLS-1$
                            "\t\tFV_DATA nvarchar(max)," + //$NON-NLS-1$
                            "\t\tFV_COLLISION int DEFAULT 0 NOT NULL" + //$NON-NLS-1$ 
                            "\t)"); //$NON-NLS-1$
                    stmt.addBatch("CREATE INDEX FV_USER_NDX" + //$NON-NLS-1$
                            "\tON RAMSCHEMA.FAVORITE" + //$NON-NLS-1$
                            "\t(FV_USERID ASC)"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.FAVORITE ADD CONSTRAINT FAVORITES_PK PRIMARY KEY" + //$NON-NLS-1$
                            "\t(FV_ID)"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.FAVORITE ADD CONSTRAINT FV_USER_FK FOREIGN KEY" + //$NON-NLS-1$
                            "\t(FV_USERID)" + //$NON-NLS-1$ 
                            "\tREFERENCES RAMSCHEMA.USERID" + //$NON-NLS-1$
                            "\t(ID)" + //$NON-NLS-1$ 
                            "\tON DELETE CASCADE"); //$NON-NLS-1$
                    break;
                }
                default:
                    throw new RepositoryException("Migration path cannot be found for the database type: \"" + DB_TYPE.getDisplayName() + "\""); //$NON-NLS-1$ //$NON-NLS-2$
                }

                stmt.executeBatch();
                setNewVersion(dbConfig, vi.setBaseVersion("7.1.1.v20081007")); //$NON-NLS-1$
                commit = true;

            } catch (SQLException e) {
                throw new RepositoryException(e);
            } finally {
                closeConnectionWrapper(rset, stmt, commit);
            }

        }

        // for pending assets
        if (migrate || "7.1.1.v20081007".equals(vi.dbVersion)) { //$NON-NLS-1$
            migrate = true;
            connection = getConnectionWrapper().getConnection();
            Statement stmt = null;
            java.sql.ResultSet rset = null;
            boolean commit = false;
            try {
                stmt = connection.createStatement(java.sql.ResultSet.TYPE_FORWARD_ONLY, java.sql.ResultSet.CONCUR_UPDATABLE, java.sql.ResultSet.HOLD_CURSORS_OVER_COMMIT);
                switch (DB_TYPE) {
                case db2: {
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSET ADD COLUMN PENDING_CTRL_FLAG SMALLINT DEFAULT 0 NOT NULL ADD COLUMN PENDING_STATUS SMALLINT DEFAULT 0 NOT NULL"); //$NON-NLS-1$
                    stmt.addBatch("DROP INDEX RAMSCHEMA.ASSET_EXTID");  //$NON-NLS-1$
                    // PENDING_CTRL_FLAG is added to the unique external id index, so a pending
                    // copy can share EXTERNALID and VERSION with its original.
                    stmt.addBatch("CREATE UNIQUE INDEX RAMSCHEMA.ASSET_EXTID ON RAMSCHEMA.ASSET (EXTERNALID ASC,  VERSION ASC,  PENDING_CTRL_FLAG ASC)");  //$NON-NLS-1$
                    // AVH_SUBMISSION defaults to a single space, so existing history rows keep
                    // distinct keys under the wider primary key.
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSETVERSIONHISTORY ADD COLUMN AVH_SUBMISSION CHAR(1) DEFAULT ' ' NOT NULL"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSETVERSIONHISTORY DROP CONSTRAINT C7220450");  //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSETVERSIONHISTORY ADD CONSTRAINT C7220450 PRIMARY KEY (EXTERNALID, VERSION, AVH_SUBMISSION)"); //$NON-NLS-1$
                    break;
                }
                case oracle: {
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSET ADD( PENDING_CTRL_FLAG NUMBER(5,0) DEFAULT 0 NOT NULL, PENDING_STATUS NUMBER(5,0) DEFAULT 0 NOT NULL)"); //$NON-NLS-1$
                    stmt.addBatch("DROP INDEX RAMSCHEMA.ASSET_EXTID");  //$NON-NLS-1$
                    stmt.addBatch("CREATE UNIQUE INDEX RAMSCHEMA.ASSET_EXTID ON RAMSCHEMA.ASSET (EXTERNALID ASC,  VERSION ASC,  PENDING_CTRL_FLAG ASC)");  //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSETVERSIONHISTORY ADD (AVH_SUBMISSION CHAR(1) DEFAULT ' ' NOT NULL)"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSETVERSIONHISTORY DROP PRIMARY KEY CASCADE DROP INDEX");  //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSETVERSIONHISTORY ADD CONSTRAINT C7220450 PRIMARY KEY (EXTERNALID, VERSION, AVH_SUBMISSION)"); //$NON-NLS-1$
                    break;
                }
                case sqlServer: {
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSET ADD PENDING_CTRL_FLAG smallint DEFAULT 0 NOT NULL, PENDING_STATUS smallint DEFAULT 0 NOT NULL");  //$NON-NLS-1$
                    // DROP_EXISTING rebuilds ASSET_EXTID with the new columns in one statement
                    // instead of a separate DROP INDEX.
                    stmt.addBatch("CREATE UNIQUE INDEX ASSET_EXTID ON RAMSCHEMA.ASSET (EXTERNALID ASC,  VERSION ASC,  PENDING_CTRL_FLAG ASC) WITH (DROP_EXISTING = ON)");  //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSETVERSIONHISTORY ADD AVH_SUBMISSION nchar(1) DEFAULT ' ' NOT NULL"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSETVERSIONHISTORY DROP CONSTRAINT C7220450");  //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSETVERSIONHISTORY ADD CONSTRAINT C7220450 PRIMARY KEY (EXTERNALID, VERSION, AVH_SUBMISSION)"); //$NON-NLS-1$
                    break;
                }
                default:
                    throw new RepositoryException("Migration path cannot be found for the database type: \"" + DB_TYPE.getDisplayName() + "\""); //$NON-NLS-1$ //$NON-NLS-2$
                }

                stmt.executeBatch();

                setNewVersion(dbConfig, vi.setBaseVersion("7.1.1.v20081024")); //$NON-NLS-1$
                commit = true;

            } catch (SQLException e) {
                throw new RepositoryException(e);
            } finally {
                closeConnectionWrapper(rset, stmt, commit);
            }

        }

        // default policies
        if (migrate || "7.1.1.v20081024".equals(vi.dbVersion)) { //$NON-NLS-1$
            migrate = true;
            connection = getConnectionWrapper().getConnection();
            Statement stmt = null;
            java.sql.ResultSet rset = null;
            boolean commit = false;
            try {
                stmt = connection.createStatement(java.sql.ResultSet.TYPE_FORWARD_ONLY, java.sql.ResultSet.CONCUR_UPDATABLE, java.sql.ResultSet.HOLD_CURSORS_OVER_COMMIT);
                // Id 1 lies below 1000, where the migrated extension points start, so it cannot
                // clash with them.
                stmt
                        .executeUpdate("INSERT INTO RAMSCHEMA.EXTENSION_POINT (ID, TYPE, NAME, CONFIGURATION, COLLISION) VALUES(1, 1, 'Default Policies', 'com.ibm.ram.repository.policy.RAMPolicyGovernor', 0)"); //$NON-NLS-1$
                setNewVersion(dbConfig, vi.setBaseVersion("7.1.1.v20081121")); //$NON-NLS-1$
                commit = true;

            } catch (SQLException e) {
                throw new RepositoryException(e);
            } finally {
                closeConnectionWrapper(rset, stmt, commit);
            }

        }
        // This step changes no tables. It only requests the index migration and moves the version
        // on, so it opens no connection.
        if (migrate || "7.1.1.v20081121".equals(vi.dbVersion)) { //$NON-NLS-1$
            migrate = true;
            vi.options.add(BaseRAMSchemaAccess.MigrateOptions.needIndexMigration);
            setNewVersion(dbConfig, vi.setBaseVersion("7.1.1.1.v20090206")); //$NON-NLS-1$
        }
        // the Read role also covers pending assets in review
        if (migrate || "7.1.1.1.v20090206".equals(vi.dbVersion)) { //$NON-NLS-1$
            migrate = true;
            connection = getConnectionWrapper().getConnection();
            Statement stmt = null;
            java.sql.ResultSet rset = null;
            boolean commit = false;
            try {
                stmt = connection.createStatement(java.sql.ResultSet.TYPE_FORWARD_ONLY, java.sql.ResultSet.CONCUR_UPDATABLE, java.sql.ResultSet.HOLD_CURSORS_OVER_COMMIT);
                // Only Read roles with ROLE_TYPE 14 are updated. The new test also grants
                // PendingRead when the pending asset is in review.
                stmt.executeUpdate("UPDATE RAMSCHEMA.REPOSITORYROLE " + " SET TEST_DATA='<?xml version=\"1.0\" encoding=\"UTF-8\"?><com.ibm.ram.repository.sdo:AggregationTest xmi:version=\"2.0\" xmlns:xmi=\"http://www.omg.org/XMI\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:com.ibm.ram.repository.sdo=\"http:///com/ibm/ram/repository/sdo.ecore\" and=\"false\"><tests xsi:type=\"com.ibm.ram.repository.sdo:PublishedStateFixedTest\"><kinds>Read</kinds></tests><tests xsi:type=\"com.ibm.ram.repository.sdo:PublishedStateFixedTest\" onHasPending=\"true\"><kinds>PendingRead</kinds></tests></com.ibm.ram.repository.sdo:AggregationTest>', DESCRIPTION='Read asset details when in published state or read when the pending asset is in review.' WHERE NAME='Read' AND ROLE_TYPE=14"); //$NON-NLS-1$ //$NON-NLS-2$
                setNewVersion(dbConfig, vi.setBaseVersion("7.1.1.1.v20090219")); //$NON-NLS-1$
                commit = true;
            } catch (SQLException e) {
                throw new RepositoryException(e);
            } finally {
                closeConnectionWrapper(rset, stmt, commit);
            }

        }
        // busy asset table
        if (migrate || "7.1.1.1.v20090219".equals(vi.dbVersion)) { //$NON-NLS-1$
            migrate = true;
            connection = getConnectionWrapper().getConnection();
            Statement stmt = null;
            java.sql.ResultSet rset = null;
            boolean commit = false;
            try {
                stmt = connection.createStatement();
                switch (DB_TYPE) {
                case db2: {
                    stmt.addBatch("CREATE TABLE RAMSCHEMA.BUSY_ASSET (" + //$NON-NLS-1$
                            "\t\tBA_ASSETID INTEGER NOT NULL," + //$NON-NLS-1$ 
                            "\t\tBA_TYPE CHAR(1) NOT NULL," + //$NON-NLS-1$
                            "\t\tBA_TIME TIMESTAMP DEFAULT CURRENT TIMESTAMP NOT NULL," + //$NON-NLS-1$
                            "\t\tBA_SERVER VARCHAR(500)," + //$NON-NLS-1$
                            "\t\tBA_URI VARCHAR(1000)" + //$NON-NLS-1$
                            "\t)" + getCreateTableINClause(stmt, "ASSET")); //$NON-NLS-1$ //$NON-NLS-2$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.BUSY_ASSET ADD CONSTRAINT BUSY_ASSET_PK PRIMARY KEY" + //$NON-NLS-1$
                            "\t(BA_ASSETID)"); //$NON-NLS-1$
                    break;
                }
                case oracle: {
                    stmt.addBatch("CREATE TABLE RAMSCHEMA.BUSY_ASSET (" + //$NON-NLS-1$
                            "\t\tBA_ASSETID NUMBER(10,0) NOT NULL," + //$NON-NLS-1$ 
                            "\t\tBA_TYPE CHAR(1) NOT NULL," + //$NON-NLS-1$
                            "\t\tBA_TIME TIMESTAMP(6) DEFAULT LOCALTIMESTAMP NOT NULL," + //$NON-NLS-1$
                            "\t\tBA_SERVER VARCHAR2(500)," + //$NON-NLS-1$
                            "\t\tBA_URI VARCHAR2(1000)" + //$NON-NLS-1$
                            "\t)"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.BUSY_ASSET ADD CONSTRAINT BUSY_ASSET_PK PRIMARY KEY" + //$NON-NLS-1$
                            "\t(BA_ASSETID)"); //$NON-NLS-1$
                    break;
                }
                case sqlServer: {
                    stmt.addBatch("CREATE TABLE RAMSCHEMA.BUSY_ASSET (" + //$NON-NLS-1$
                            "\t\tBA_ASSETID int NOT NULL," + //$NON-NLS-1$ 
                            "\t\tBA_TYPE nchar(1) NOT NULL," + //$NON-NLS-1$
                            "\t\tBA_TIME datetime DEFAULT CURRENT_TIMESTAMP NOT NULL," + //$NON-NLS-1$
                            "\t\tBA_SERVER nvarchar(500)," + //$NON-NLS-1$
                            "\t\tBA_URI nvarchar(1000)" + //$NON-NLS-1$
                            "\t)"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.BUSY_ASSET ADD CONSTRAINT BUSY_ASSET_PK PRIMARY KEY" + //$NON-NLS-1$
                            "\t(BA_ASSETID)"); //$NON-NLS-1$
                    break;
                }
                default:
                    throw new RepositoryException("Migration path cannot be found for the database type: \"" + DB_TYPE.getDisplayName() + "\""); //$NON-NLS-1$ //$NON-NLS-2$
                }
                stmt.executeBatch();
                setNewVersion(dbConfig, vi.setBaseVersion("7.1.1.1.v20090226")); //$NON-NLS-1$
                commit = true;

            } catch (SQLException e) {
                throw new RepositoryException(e);
            } finally {
                closeConnectionWrapper(rset, stmt, commit);
            }

        }
        // tag constraints without cascade and the tag summary table
        if (migrate || "7.1.1.1.v20090226".equals(vi.dbVersion)) { //$NON-NLS-1$
            migrate = true;
            connection = getConnectionWrapper().getConnection();
            Statement stmt = null;
            java.sql.ResultSet rset = null;
            boolean commit = false;
            try {
                stmt = connection.createStatement();
                switch (DB_TYPE) {
                case db2: {
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.TAG DROP CONSTRAINT C5102136");  //$NON-NLS-1$
                    // The TAG foreign keys are recreated without ON DELETE CASCADE.
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.TAG ADD CONSTRAINT C5102136 FOREIGN KEY" + //$NON-NLS-1$
                            "\t(ASSET_ID)" + //$NON-NLS-1$
                            "\tREFERENCES RAMSCHEMA.ASSET" + //$NON-NLS-1$
                            "\t(ID)"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.TAG DROP CONSTRAINT C7483428");  //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.TAG ADD CONSTRAINT C7483428 FOREIGN KEY" + //$NON-NLS-1$
                            "\t(USER_ID)" + //$NON-NLS-1$
                            "\tREFERENCES RAMSCHEMA.USERID" + //$NON-NLS-1$
                            "\t(ID)"); //$NON-NLS-1$

                    // now we can do the materialized query table.
                    stmt.addBatch("CREATE TABLE RAMSCHEMA.TAG_MQT (" + //$NON-NLS-1$
                            "\t\tMQTTAG_TAG VARCHAR(64) NOT NULL," + //$NON-NLS-1$ 
                            "\t\tMQTTAG_FIRSTCREATED TIMESTAMP NOT NULL," + //$NON-NLS-1$ 
                            "\t\tMQTTAG_LASTCREATED TIMESTAMP NOT NULL" + //$NON-NLS-1$
                            "\t)" + getCreateTableINClause(stmt, "TAG")); //$NON-NLS-1$ //$NON-NLS-2$
                    stmt.addBatch("CREATE INDEX RAMSCHEMA.TAG_LSTCRTD_NDX" + //$NON-NLS-1$
                            "\tON RAMSCHEMA.TAG_MQT" + //$NON-NLS-1$
                            "\t(MQTTAG_LASTCREATED" + //$NON-NLS-1$
                            "\t\tDESC)"); //$NON-NLS-1$
                    stmt.addBatch("CREATE INDEX RAMSCHEMA.TAG_LAST_UNIQ_NDX" + //$NON-NLS-1$
                            "\tON RAMSCHEMA.TAG_MQT" + //$NON-NLS-1$
                            "\t(MQTTAG_FIRSTCREATED" + //$NON-NLS-1$
                            "\t\tDESC)"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.TAG_MQT ADD CONSTRAINT TAG_MQT_PK PRIMARY KEY" + //$NON-NLS-1$
                            "\t(MQTTAG_TAG)"); //$NON-NLS-1$
                    break;
                }
                case oracle: {
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.TAG DROP CONSTRAINT C5102136");  //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.TAG ADD CONSTRAINT C5102136 FOREIGN KEY" + //$NON-NLS-1$
                            "\t(ASSET_ID)" + //$NON-NLS-1$
                            "\tREFERENCES RAMSCHEMA.ASSET" + //$NON-NLS-1$
                            "\t(ID)"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.TAG DROP CONSTRAINT C7483428");  //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.TAG ADD CONSTRAINT C7483428 FOREIGN KEY" + //$NON-NLS-1$
                            "\t(USER_ID)" + //$NON-NLS-1$
                            "\tREFERENCES RAMSCHEMA.USERID" + //$NON-NLS-1$
                            "\t(ID)"); //$NON-NLS-1$

                    // now we can do the materialized query table.
                    stmt.addBatch("CREATE TABLE RAMSCHEMA.TAG_MQT (" + //$NON-NLS-1$
                            "\t\tMQTTAG_TAG VARCHAR2(64) NOT NULL," + //$NON-NLS-1$ 
                            "\t\tMQTTAG_FIRSTCREATED TIMESTAMP(6) NOT NULL," + //$NON-NLS-1$ 
                            "\t\tMQTTAG_LASTCREATED TIMESTAMP(6) NOT NULL" + //$NON-NLS-1$
                            "\t)"); //$NON-NLS-1$
                    stmt.addBatch("CREATE INDEX RAMSCHEMA.TAG_LSTCRTD_NDX" + //$NON-NLS-1$
                            "\tON RAMSCHEMA.TAG_MQT" + //$NON-NLS-1$
                            "\t(MQTTAG_LASTCREATED" + //$NON-NLS-1$
                            "\t\tDESC)"); //$NON-NLS-1$
                    stmt.addBatch("CREATE INDEX RAMSCHEMA.TAG_LAST_UNIQ_NDX" + //$NON-NLS-1$
                            "\tON RAMSCHEMA.TAG_MQT" + //$NON-NLS-1$
                            "\t(MQTTAG_FIRSTCREATED" + //$NON-NLS-1$
                            "\t\tDESC)"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.TAG_MQT ADD CONSTRAINT TAG_MQT_PK PRIMARY KEY" + //$NON-NLS-1$
                            "\t(MQTTAG_TAG)"); //$NON-NLS-1$
                    break;
                }
                case sqlServer: {
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.TAG DROP CONSTRAINT C5102136");  //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.TAG ADD CONSTRAINT C5102136 FOREIGN KEY" + //$NON-NLS-1$
                            "\t(ASSET_ID)" + //$NON-NLS-1$
                            "\tREFERENCES RAMSCHEMA.ASSET" + //$NON-NLS-1$
                            "\t(ID)"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.TAG DROP CONSTRAINT C7483428");  //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.TAG ADD CONSTRAINT C7483428 FOREIGN KEY" + //$NON-NLS-1$
                            "\t(USER_ID)" + //$NON-NLS-1$
                            "\tREFERENCES RAMSCHEMA.USERID" + //$NON-NLS-1$
                            "\t(ID)"); //$NON-NLS-1$

                    // now we can do the materialized query table.
                    stmt.addBatch("CREATE TABLE RAMSCHEMA.TAG_MQT (" + //$NON-NLS-1$
                            "\t\tMQTTAG_TAG nvarchar(64) NOT NULL," + //$NON-NLS-1$ 
                            "\t\tMQTTAG_FIRSTCREATED datetime NOT NULL," + //$NON-NLS-1$ 
                            "\t\tMQTTAG_LASTCREATED datetime NOT NULL" + //$NON-NLS-1$
                            "\t)"); //$NON-NLS-1$
                    stmt.addBatch("CREATE INDEX TAG_LSTCRTD_NDX" + //$NON-NLS-1$
                            "\tON RAMSCHEMA.TAG_MQT" + //$NON-NLS-1$
                            "\t(MQTTAG_LASTCREATED" + //$NON-NLS-1$
                            "\t\tDESC)"); //$NON-NLS-1$
                    stmt.addBatch("CREATE INDEX TAG_LAST_UNIQ_NDX" + //$NON-NLS-1$
                            "\tON RAMSCHEMA.TAG_MQT" + //$NON-NLS-1$
                            "\t(MQTTAG_FIRSTCREATED" + //$NON-NLS-1$
                            "\t\tDESC)"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.TAG_MQT ADD CONSTRAINT TAG_MQT_PK PRIMARY KEY" + //$NON-NLS-1$
                            "\t(MQTTAG_TAG)"); //$NON-NLS-1$
                    break;
                }
                default:
                    throw new RepositoryException("Migration path cannot be found for the database type: \"" + DB_TYPE.getDisplayName() + "\""); //$NON-NLS-1$ //$NON-NLS-2$
                }
                stmt.executeBatch();

                Statement mqtCreate = connection.createStatement();
                try {
                    // Each tag gets one summary row holding its earliest and latest CREATED value.
                    // For example, a tag created at t1, t2 and t3 with t1 < t3 gets FIRSTCREATED
                    // t1 and LASTCREATED t3.
                    mqtCreate.executeUpdate("INSERT INTO RAMSCHEMA.TAG_MQT" + //$NON-NLS-1$
                            " (MQTTAG_TAG, MQTTAG_FIRSTCREATED, MQTTAG_LASTCREATED) " + //$NON-NLS-1$
                            "SELECT TAG, MIN(CREATED), MAX(CREATED) FROM RAMSCHEMA.TAG GROUP BY TAG"); //$NON-NLS-1$
                } finally {
                    closeAll(null, mqtCreate, null, true);
                }

                setNewVersion(dbConfig, vi.setBaseVersion("7.1.1.1.v20090303")); //$NON-NLS-1$
                commit = true;
            } catch (SQLException e) {
                throw new RepositoryException(e);
            } finally {
                closeConnectionWrapper(rset, stmt, commit);
            }

        }

        // continue with the 7.2 migrations
        migrate72(dbConfig, vi);

    }

}
