package com.ibm.ram.repository.core.sdo;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.sdo.Configuration;
import com.ibm.ram.repository.subscription.SubscriptionManager;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

/**
 * Adds the 7.2 to 7.5.1 migration chain on top of RAMSchemaAccess71.
 */
public abstract class RAMSchemaAccess72 extends RAMSchemaAccess71 {
	private static int[] $SWITCH_TABLE$com$ibm$ram$repository$core$sdo$RAMSchemaAccess$DbType;

	/**
	 * Runs the schema steps from 7.1.1.1.v20090303 up to 7.5.1.0.v20110401 in order, each
	 * recording its version through setNewVersion. Any SQLException is rethrown as
	 * RepositoryException. vi.options marks follow-up work for blocks guarded by option rather
	 * than version.
	 */
	@Override
	protected final void migrate72(Configuration dbConfig, BaseRAMSchemaAccess.VersionInfo vi) {
		boolean							migrate = false;

		// Only a database stored at exactly this version enters here. Once it does, migrate is
		// true and every later chained step runs in this pass.
		if ( "7.1.1.1.v20090303".equals( vi.dbVersion ) ) {
			migrate = true;
			Connection connection = getConnectionWrapper().getConnection();
			Statement 					   stmt = null;
			ResultSet 					   rset = null;
			boolean						      commit = false;
			try {
				stmt = connection.createStatement();
				// Case numbers come from the switch table entry for DB_TYPE.ordinal(). The
				// statements show case 1 is DB2, case 2 Oracle and case 3 SQL Server. Any other
				// type throws before a statement runs.
				switch ($SWITCH_TABLE$com$ibm$ram$repository$core$sdo$RAMSchemaAccess$DbType()[DB_TYPE.ordinal()]) {
				case 1 :
					// The NOT NULL columns carry defaults so the ALTER works on populated tables;
					// existing rows take 8 and 0.
					stmt.addBatch("ALTER TABLE RAMSCHEMA.REPOSITORYROLE ADD COLUMN RR_RELATE_KIND BIGINT DEFAULT 8 NOT NULL");
					stmt.addBatch("ALTER TABLE RAMSCHEMA.USERRELATIONSHIP ADD COLUMN UR_RESTRICT BIGINT DEFAULT 0 NOT NULL");
					stmt.addBatch("ALTER TABLE RAMSCHEMA.UGRP_RELATIONSHIP ADD COLUMN UGR_RESTRICT BIGINT DEFAULT 0 NOT NULL");
					// The fixed ID -2 is the USERID that later steps use for their
					// USERRELATIONSHIP rows.
					stmt.addBatch("INSERT INTO RAMSCHEMA.USERID (ID, NAME, USERID, UID_STATUS) VALUES (-2, 'Override user', 'ram.overrideuser', 1)");
					break;
				case 2 :
					stmt.addBatch("ALTER TABLE RAMSCHEMA.REPOSITORYROLE ADD( RR_RELATE_KIND NUMBER(19,0) DEFAULT 8 NOT NULL)");
					stmt.addBatch("ALTER TABLE RAMSCHEMA.USERRELATIONSHIP ADD( UR_RESTRICT NUMBER(19,0) DEFAULT 0 NOT NULL)");
					stmt.addBatch("ALTER TABLE RAMSCHEMA.UGRP_RELATIONSHIP ADD( UGR_RESTRICT NUMBER(19,0) DEFAULT 0 NOT NULL)");
					stmt.addBatch("INSERT INTO RAMSCHEMA.USERID (ID, NAME, USERID, UID_STATUS) VALUES (-2, 'Override user', 'ram.overrideuser', 1)");
					break;
				case 3 :
					stmt.addBatch("ALTER TABLE RAMSCHEMA.REPOSITORYROLE ADD RR_RELATE_KIND bigint DEFAULT 8 NOT NULL");
					stmt.addBatch("ALTER TABLE RAMSCHEMA.USERRELATIONSHIP ADD UR_RESTRICT bigint DEFAULT 0 NOT NULL");
					stmt.addBatch("ALTER TABLE RAMSCHEMA.UGRP_RELATIONSHIP ADD UGR_RESTRICT bigint DEFAULT 0 NOT NULL");
					stmt.addBatch("INSERT INTO RAMSCHEMA.USERID (ID, NAME, USERID, UID_STATUS) VALUES (-2, 'Override user', 'ram.overrideuser', 1)");
					break;
				default :
					throw new IRepositoryAccess.RepositoryException("Migration path cannot be found for the database type: \""+DB_TYPE.getDisplayName()+"\"");
				}
				stmt.executeBatch();
				// These options drive the three option-guarded blocks below. Those blocks run in
				// code order (roles, review board, restrictions), not in the order the options are
				// added here.
				vi.options.add( BaseRAMSchemaAccess.MigrateOptions.needLifecycleAssetRestrictionsMigration );
				vi.options.add( BaseRAMSchemaAccess.MigrateOptions.needLifecycleRoleMigration );
				vi.options.add( BaseRAMSchemaAccess.MigrateOptions.needLifecycleAssetReviewBoardMigration );
				setNewVersion(dbConfig, vi.setBaseVersion("7.2.v20090403") );
				commit = true;
			} catch (SQLException e) {
				throw new IRepositoryAccess.RepositoryException(e);
			}
			finally {
				closeConnectionWrapper(rset, stmt, commit);
			}
		}
		// This block is guarded by the option alone, not by migrate or a version, so it runs
		// whenever vi.options holds the option.
		if ( vi.options.contains( BaseRAMSchemaAccess.MigrateOptions.needLifecycleRoleMigration ) ) {
			migrate = true;
			Connection connection = getConnectionWrapper().getConnection();
			Statement roleUpdate = null;
			PreparedStatement clearEntitle = null;
			PreparedStatement addEntitle = null;
			ResultSet rolerset = null;
			try {
				// The cursor is updatable and held over commit, because the loop commits every 50
				// updated roles while it is still reading.
				roleUpdate = connection.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE, ResultSet.HOLD_CURSORS_OVER_COMMIT);
				clearEntitle = connection.prepareStatement("DELETE FROM RAMSCHEMA.REPOSROLEENTITLEMENT WHERE REPOSROLEID=?");
				addEntitle = connection.prepareStatement("INSERT INTO RAMSCHEMA.REPOSROLEENTITLEMENT (REPOSROLEID, ENTITLEID) VALUES(?, ?)");
				// we need id, role type, restrictions and test data
				rolerset = roleUpdate.executeQuery("SELECT ID, ROLE_TYPE, RR_RELATE_KIND, TEST_DATA FROM RAMSCHEMA.REPOSITORYROLE WHERE ROLE_TYPE IN (2, 14)");

				int rolesUpdated = 0;
				while( rolerset.next() ) {
					int id = rolerset.getInt(1);
					String td = rolerset.getString(4);
					// TEST_DATA must equal one of these serialized strings exactly. Any other
					// text, including null, leaves the role untouched.
					if ( "<?xml version=\"1.0\" encoding=\"UTF-8\"?><sdo:AssetOwnerTest xmi:version=\"2.0\" xmlns:xmi=\"http://www.omg.org/XMI\" xmlns:sdo=\"http:///com/ibm/ram/repository/sdo.ecore\"/>".equals(td) ) {
						rolerset.updateLong(3, 129L);
						// Clearing TEST_DATA stops a rerun from matching the role again, even
						// though the query still selects roles already moved to type 14.
						rolerset.updateNull(4);
						rolerset.updateRow();
						addEntitle.setInt(1, id);
						addEntitle.setInt(2, 9);
						addEntitle.execute();
						rolesUpdated++;
					}
					else if ( "<?xml version=\"1.0\" encoding=\"UTF-8\"?><sdo:ReviewerTest xmi:version=\"2.0\" xmlns:xmi=\"http://www.omg.org/XMI\" xmlns:sdo=\"http:///com/ibm/ram/repository/sdo.ecore\"/>".equals(td) ) {
						// Reviewer roles become type 14, which the IN (2, 14) filter still covers.
						rolerset.updateInt(2, 14);
						rolerset.updateLong(3, 2L);
						rolerset.updateNull(4);
						rolerset.updateRow();
						// The role's old entitlements are removed so that only the six added below
						// remain.
						clearEntitle.setInt(1, id);
						clearEntitle.execute();

						addEntitle.setInt(1, id);
						addEntitle.setInt(2, 3);
						addEntitle.addBatch();
						addEntitle.setInt(1, id);
						addEntitle.setInt(2, 4);
						addEntitle.addBatch();
						addEntitle.setInt(1, id);
						addEntitle.setInt(2, 6);
						addEntitle.addBatch();
						addEntitle.setInt(1, id);
						addEntitle.setInt(2, 7);
						addEntitle.addBatch();
						addEntitle.setInt(1, id);
						addEntitle.setInt(2, 8);
						addEntitle.addBatch();
						addEntitle.setInt(1, id);
						addEntitle.setInt(2, 13);
						addEntitle.addBatch();
						addEntitle.executeBatch();
						rolesUpdated++;
					}
					else if ( "<?xml version=\"1.0\" encoding=\"UTF-8\"?><sdo:ReviewBoardTest xmi:version=\"2.0\" xmlns:xmi=\"http://www.omg.org/XMI\" xmlns:sdo=\"http:///com/ibm/ram/repository/sdo.ecore\"/>".equals(td) ) {
						rolerset.updateLong(3, 4L);
						rolerset.updateNull(4);
						rolerset.updateRow();
						rolesUpdated++;
					}
					else if ( "<?xml version=\"1.0\" encoding=\"UTF-8\"?><sdo:PublishedStateFixedTest xmi:version=\"2.0\" xmlns:xmi=\"http://www.omg.org/XMI\" xmlns:sdo=\"http:///com/ibm/ram/repository/sdo.ecore\" kind=\"Search\"/>".equals(td) ) {
						rolerset.updateLong(3, 34L);
						rolerset.updateNull(4);
						rolerset.updateRow();
						rolesUpdated++;
					}
					else if ( "<?xml version=\"1.0\" encoding=\"UTF-8\"?><com.ibm.ram.repository.sdo:AggregationTest xmi:version=\"2.0\" xmlns:xmi=\"http://www.omg.org/XMI\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:com.ibm.ram.repository.sdo=\"http:///com/ibm/ram/repository/sdo.ecore\" and=\"false\"><tests xsi:type=\"com.ibm.ram.repository.sdo:PublishedStateFixedTest\"><kinds>Read</kinds></tests><tests xsi:type=\"com.ibm.ram.repository.sdo:PublishedStateFixedTest\" onHasPending=\"true\"><kinds>PendingRead</kinds></tests></com.ibm.ram.repository.sdo:AggregationTest>".equals(td) ) {
						rolerset.updateLong(3, 40L);
						rolerset.updateNull(4);
						rolerset.updateRow();
						rolesUpdated++;
					}
					else if ( "<?xml version=\"1.0\" encoding=\"UTF-8\"?><sdo:PublishedStateFixedTest xmi:version=\"2.0\" xmlns:xmi=\"http://www.omg.org/XMI\" xmlns:sdo=\"http:///com/ibm/ram/repository/sdo.ecore\" kind=\"Download\"/>".equals(td) ) {
						rolerset.updateLong(3, 328L);
						rolerset.updateNull(4);
						rolerset.updateRow();
						rolesUpdated++;
					}
					// The threshold counts only matched roles; unmatched rows never cause a
					// commit.
					if ( rolesUpdated >= 50 ) {
						commitConnectionWrapper();
						rolesUpdated = 0;
					}
				}
				// The option is removed before setNewVersion, so the vi passed there no longer
				// asks for this step.
				vi.options.remove( BaseRAMSchemaAccess.MigrateOptions.needLifecycleRoleMigration );
				setNewVersion(dbConfig, vi );
			} catch (SQLException e) {
				throw new IRepositoryAccess.RepositoryException(e);
			} finally {
				closeAll(null, addEntitle, null, true);
				closeAll(null, clearEntitle, null, true);
				closeConnectionWrapper(rolerset, roleUpdate, true);
			}
		}
		if ( vi.options.contains( BaseRAMSchemaAccess.MigrateOptions.needLifecycleAssetReviewBoardMigration ) ) {
			migrate = true;
			Connection connection = getConnectionWrapper().getConnection();
			Statement assetOwnerInsert = null;
			try {
				assetOwnerInsert = connection.createStatement();
				// A single set-based insert gives every ASSET row a USERID -2 row with UR_RESTRICT
				// 512. It relies on the ID -2 user inserted in the first step.
				assetOwnerInsert.executeUpdate("INSERT INTO RAMSCHEMA.USERRELATIONSHIP (ASSETID, USERID, UR_RESTRICT) SELECT ID, -2, 512 FROM RAMSCHEMA.ASSET");
				vi.options.remove( BaseRAMSchemaAccess.MigrateOptions.needLifecycleAssetReviewBoardMigration );
				setNewVersion(dbConfig, vi );
			} catch (SQLException e) {
				throw new IRepositoryAccess.RepositoryException(e);
			} finally {
				closeConnectionWrapper(null, assetOwnerInsert, true);
			}
		}
		if ( vi.options.contains( BaseRAMSchemaAccess.MigrateOptions.needLifecycleAssetRestrictionsMigration ) ) {
			migrate = true;
			Connection connection = getConnectionWrapper().getConnection();
			Statement getAssets = null;
			ResultSet assetsRSet = null;
			PreparedStatement markAssetDirty = null;
			PreparedStatement relStmt = null;
			ResultSet relRset = null;
			PreparedStatement insertRelStmt = null;
			boolean commit = false;
			try {
				markAssetDirty = connection.prepareStatement("UPDATE RAMSCHEMA.ASSET SET LAST_DIRTY = DEFAULT WHERE ID = ? ");
				// On Oracle the SELECT adds FOR UPDATE, which locks the matched row for the
				// updateRow call.
				relStmt = connection.prepareStatement(DB_TYPE == RAMSchemaAccess.DbType.oracle
						? "SELECT ASSETID, USERID, KIND, UR_RESTRICT FROM RAMSCHEMA.USERRELATIONSHIP WHERE ASSETID = ? AND USERID = -2 AND KIND = ? FOR UPDATE"
						: "SELECT ASSETID, USERID, KIND, UR_RESTRICT FROM RAMSCHEMA.USERRELATIONSHIP WHERE ASSETID = ? AND USERID = -2 AND KIND = ?",
						ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE, ResultSet.HOLD_CURSORS_OVER_COMMIT);
				insertRelStmt = connection.prepareStatement("INSERT INTO RAMSCHEMA.USERRELATIONSHIP (ASSETID, USERID, KIND, UR_RESTRICT) VALUES (?, ?, ?, ?)");

				getAssets = connection.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT );
				boolean oracle = DB_TYPE == RAMSchemaAccess.DbType.oracle;
				// This selects every state outside 5, 7, 9 and 10, plus any asset with a nonzero
				// pending status whatever its state.
				assetsRSet = getAssets.executeQuery( "SELECT ID, STATEID, PENDING_STATUS FROM RAMSCHEMA.ASSET WHERE STATEID NOT IN (5, 7, 9, 10) OR PENDING_STATUS <> 0" );
				int updateCnt = 0;
				while( assetsRSet.next() ) {
					boolean changed = false;
					int id = assetsRSet.getInt(1);
					int state = assetsRSet.getInt(2);
					int pending = assetsRSet.getInt(3);

					// Assets whose PENDING_STATUS is not 1 get at most one KIND 3 row, chosen by
					// state. Assets with PENDING_STATUS 1 get a KIND 3 row if missing, and their
					// KIND 0 row is set to 560 or created.
					if ( pending != 1 ) {
						relStmt.setInt(1, id);
						relStmt.setInt(2, 3 );
						relRset = relStmt.executeQuery();
						try {
							// Skip assets that already have a restriction row
							if ( relRset.next() ) {
								// continue still runs the finally below, so the result set is
								// closed. No row is added and the asset is not marked dirty.
								continue;
							}
							long restrictions = 0L;
							switch (state) {
							case 5:
							case 7:
							case 9:
							case 10:
								break;
							case 6:
								restrictions = 64L;
								break;
							default:
								restrictions = 9208L;
								break;
							}
							// States 5, 7, 9 and 10 only reach here through a nonzero
							// PENDING_STATUS other than 1, and they get no row.
							if ( restrictions == 0L ) {
								continue;
							}
							insertRelStmt.setInt(1, id);
							insertRelStmt.setInt(2, -2);
							insertRelStmt.setInt(3, 3 );
							insertRelStmt.setLong(4, restrictions );
							insertRelStmt.addBatch();
							changed = true;
						}
						finally {
							// The variable is nulled so the outer finally does not close the same
							// result set again.
							closeAll(relRset, null, null, true);
							relRset = null;
						}
					}
					else {
						relStmt.setInt(1, id);
						relStmt.setInt(2, 3 );
						relRset = relStmt.executeQuery();
						try {
							if ( !relRset.next() ) {
								insertRelStmt.setInt(1, id);
								insertRelStmt.setInt(2, -2);
								insertRelStmt.setInt(3, 3 );
								insertRelStmt.setLong(4, 48L );
								insertRelStmt.addBatch();
								changed = true;
							}
						}
						finally {
							closeAll(relRset, null, null, true);
							relRset = null;
						}
						relStmt.setInt(1, id);
						relStmt.setInt(2, 0 );
						relRset = relStmt.executeQuery();
						try {
							if ( !relRset.next() ) {
								insertRelStmt.setInt(1, id);
								insertRelStmt.setInt(2, -2);
								insertRelStmt.setInt(3, 0 );
								insertRelStmt.setLong(4, 560L );
								insertRelStmt.addBatch();
								changed = true;
							}
							else {
								// An existing KIND 0 row is updated in place through the cursor,
								// which is why relStmt is opened CONCUR_UPDATABLE.
								relRset.updateLong(4, 560L);
								relRset.updateRow();
								changed = true;
							}
						}
						finally {
							closeAll(relRset, null, null, true);
							relRset = null;
						}
					}
					if ( changed ) {
						// Update the asset row to be dirty
						markAssetDirty.setInt( 1, id );
						markAssetDirty.addBatch();
						// Because of the pre-increment, the batches flush on the 11th changed
						// asset and every 11th after that. Every insertRelStmt addBatch also sets
						// changed, so pending inserts are always counted and reach the final
						// flush.
						if ( ++updateCnt > 10 ) {
							markAssetDirty.executeBatch();
							insertRelStmt.executeBatch();
							// Oracle commits nothing here; all its changes stay in one transaction
							// until the step ends.
							if ( !oracle ) {
								commitConnectionWrapper();
							}
							updateCnt = 0;
						}
					}
				}
				// Flush any remaining statements
				if ( updateCnt > 0 ) {
					markAssetDirty.executeBatch();
					insertRelStmt.executeBatch();
				}
				vi.options.remove( BaseRAMSchemaAccess.MigrateOptions.needLifecycleAssetRestrictionsMigration );
				setNewVersion(dbConfig, vi );
				commit = true;
			} catch (SQLException e) {
				throw new IRepositoryAccess.RepositoryException(e);
			} finally {
				closeAll(null, markAssetDirty, null, true);
				closeAll(null, insertRelStmt, null, true);
				closeAll(relRset, relStmt, null, true);
				closeConnectionWrapper(assetsRSet, getAssets, commit);
			}
		}
		// From here on, each step runs if any step before it ran in this pass, or if the stored
		// version equals the one the previous step sets. The option blocks above and the
		// 7.2.0.1.v20091104 block are the exceptions.
		if ( migrate || "7.2.v20090403".equals(vi.dbVersion) ) {
			migrate = true;
			// The result is unused; the call is made for its effect on the connection wrapper that
			// closeConnectionWrapper(commit) later closes.
			getConnectionWrapper().getConnection();
			boolean						      commit = false;
			try {
				migrateNewRowVersion(65537);
				vi.options.add( BaseRAMSchemaAccess.MigrateOptions.needQueueLongRunningAssetMigration );
				setNewVersion(dbConfig, vi.setBaseVersion("7.2.v20090623") );
				commit = true;
			}
			catch (SQLException e) {
				throw new IRepositoryAccess.RepositoryException(e);
			}
			finally {
				closeConnectionWrapper(commit);
			}
		}
		if ( migrate || "7.2.v20090623".equals(vi.dbVersion) ) {
			migrate = true;
			Connection connection = getConnectionWrapper().getConnection();
			Statement 					   stmt = null;
			ResultSet 					   rset = null;
			boolean						      commit = false;
			try {
				stmt = connection.createStatement();
				switch ($SWITCH_TABLE$com$ibm$ram$repository$core$sdo$RAMSchemaAccess$DbType()[DB_TYPE.ordinal()]) {
				case 1 :
					stmt.addBatch("DROP INDEX RAMSCHEMA.STATE_NAME");
					// The column is added with default ' ' and NOT NULL so existing rows can take
					// it. It is then filled from NAME, and the default is dropped afterwards so
					// later inserts must supply an id.
					stmt.addBatch("ALTER TABLE RAMSCHEMA.STATE ADD COLUMN STATE_WF_ID VARCHAR(1000) DEFAULT ' ' NOT NULL");
					stmt.addBatch("UPDATE RAMSCHEMA.STATE SET STATE_WF_ID = 'com.ibm.ram.legacy/'||REPLACE(NAME, ' ', '_')");
					stmt.addBatch("ALTER TABLE RAMSCHEMA.STATE ALTER COLUMN STATE_WF_ID DROP DEFAULT");
					// The unique index needs NAME values that stay distinct once spaces become
					// underscores. 'Under review' becomes 'com.ibm.ram.legacy/Under_review' and
					// would collide with a state named 'Under_review'.
					stmt.addBatch("CREATE UNIQUE INDEX RAMSCHEMA.STATE_ID\tON RAMSCHEMA.STATE\t(STATE_WF_ID\t\tASC)");
					break;
				case 2 :
					stmt.addBatch("DROP INDEX RAMSCHEMA.STATE_NAME");
					stmt.addBatch("ALTER TABLE RAMSCHEMA.STATE ADD (STATE_WF_ID VARCHAR2(1000) DEFAULT ' ' NOT NULL)");
					stmt.addBatch("UPDATE RAMSCHEMA.STATE SET STATE_WF_ID = 'com.ibm.ram.legacy/'||REPLACE(NAME, ' ', '_')");
					stmt.addBatch("ALTER TABLE RAMSCHEMA.STATE MODIFY (STATE_WF_ID DEFAULT NULL)");
					stmt.addBatch("CREATE UNIQUE INDEX RAMSCHEMA.STATE_ID\tON RAMSCHEMA.STATE\t(STATE_WF_ID\t\tASC)");
					break;
				case 3 : {
					stmt.addBatch("DROP INDEX STATE_NAME ON RAMSCHEMA.STATE");
					// 450 nvarchar characters are 900 bytes, which keeps the unique index key
					// within the long-standing SQL Server limit.
					stmt.addBatch("ALTER TABLE RAMSCHEMA.STATE ADD STATE_WF_ID nvarchar(450) DEFAULT ' ' NOT NULL");
					// These run before the UPDATE so the new column already exists when the UPDATE
					// is compiled.
					stmt.executeBatch();
					stmt.clearBatch();
					stmt.addBatch("UPDATE RAMSCHEMA.STATE SET STATE_WF_ID = 'com.ibm.ram.legacy/'+REPLACE(NAME, ' ', '_')");
					stmt.executeBatch();
					stmt.clearBatch();
					// The default constraint has a generated name, so look it up
					rset = null;
					String defaultDefName = null;
					try {
						rset = stmt.executeQuery("SELECT d.name FROM sys.default_constraints d INNER JOIN sys.columns c ON d.parent_column_id = c.column_id WHERE d.parent_object_id = OBJECT_ID(N'RAMSCHEMA.STATE', N'U') AND c.name = 'STATE_WF_ID';");
						if ( rset.next() ) {
							defaultDefName = rset.getString(1);
						}
					}
					finally {
						closeAll(rset, null, null, true);
					}
					// If no default constraint is found, the drop is skipped and only the index is
					// created.
					if ( defaultDefName != null ) {
						stmt.addBatch("ALTER TABLE RAMSCHEMA.STATE DROP CONSTRAINT "+defaultDefName);
					}
					stmt.addBatch( "CREATE UNIQUE INDEX STATE_ID\tON RAMSCHEMA.STATE\t(STATE_WF_ID\t\tASC)" );
					break;
				}
				default :
					throw new IRepositoryAccess.RepositoryException("Migration path cannot be found for the database type: \""+DB_TYPE.getDisplayName()+"\"");
				}
				stmt.executeBatch();
				setNewVersion(dbConfig, vi.setBaseVersion("7.2.v20090708") );
				commit = true;
			}
			catch (SQLException e) {
				throw new IRepositoryAccess.RepositoryException(e);
			}
			finally {
				closeConnectionWrapper(rset, stmt, commit);
			}
		}
		// This is true when some step above ran in this pass, which means STATE_WF_ID was just
		// built by the step at 330 with the 'com.ibm.ram.legacy/' prefix. The state id corrections
		// below then do not apply and are skipped.
		boolean didCorrectv20090708Migrate = migrate;
		if ( migrate || "7.2.v20090708".equals(vi.dbVersion) ) {
			// Add the new database tables.
			migrate = true;
			Connection connection = getConnectionWrapper().getConnection();
			Statement 					   stmt = null;
			ResultSet 					   rset = null;
			boolean						      commit = false;
			try {
				stmt = connection.createStatement();
				switch ($SWITCH_TABLE$com$ibm$ram$repository$core$sdo$RAMSchemaAccess$DbType()[DB_TYPE.ordinal()]) {
				case 1 : {
					String inClause = getCreateTableINClause(stmt, "ASSET");
					// DB2 only: the clause comes from getCreateTableINClause for the ASSET table
					// and is appended to each CREATE TABLE.
					stmt.addBatch("CREATE TABLE RAMSCHEMA.LICENSE (\t\tLIC_USER INTEGER NOT NULL,\t\tLIC_LICENSE VARCHAR(100) NOT NULL,\t\tLIC_LAST_ALLOCATE TIMESTAMP DEFAULT '1990-01-01-00.00.00' NOT NULL\t)"+inClause );
					stmt.addBatch("CREATE TABLE RAMSCHEMA.COUNTS (\t\tCNT_KEY VARCHAR(256) NOT NULL,\t\tCNT_VALUE BIGINT DEFAULT 0 NOT NULL\t)"+inClause );
					stmt.addBatch("CREATE INDEX RAMSCHEMA.LIC_LICENSE_NDX\tON RAMSCHEMA.LICENSE\t(LIC_LICENSE\t\tASC,\tLIC_LAST_ALLOCATE\t\tDESC)");
					stmt.addBatch("ALTER TABLE RAMSCHEMA.LICENSE ADD CONSTRAINT LICENSE_PK PRIMARY KEY\t(LIC_USER,\t LIC_LICENSE)");
					stmt.addBatch("ALTER TABLE RAMSCHEMA.COUNTS ADD CONSTRAINT COUNTS_PK PRIMARY KEY\t(CNT_KEY)");
					stmt.addBatch("ALTER TABLE RAMSCHEMA.LICENSE ADD CONSTRAINT LICENSE_USERID_FK FOREIGN KEY\t(LIC_USER)\tREFERENCES RAMSCHEMA.USERID\t(ID)\tON DELETE CASCADE");
					// The triggers keep COUNTS in step with LICENSE. Each insert adds 1 and each
					// delete subtracts 1 from the row keyed 'lic.' plus the license name; for
					// example, a new eeConsumerCAL row raises 'lic.eeConsumerCAL'. Updates fire
					// neither trigger, and a license name without a COUNTS row changes nothing.
					stmt.addBatch("CREATE TRIGGER RAMSCHEMA.LIC_COUNTS_ADD \tAFTER INSERT ON RAMSCHEMA.LICENSE\tREFERENCING  NEW AS N\tFOR EACH ROW MODE DB2SQL\t\tUPDATE RAMSCHEMA.COUNTS SET CNT_VALUE=CNT_VALUE+1 WHERE CNT_KEY='lic.'||N.LIC_LICENSE");
					stmt.addBatch("CREATE TRIGGER RAMSCHEMA.LIC_COUNTS_REMOVE \tAFTER DELETE ON RAMSCHEMA.LICENSE\tREFERENCING  OLD AS O\tFOR EACH ROW MODE DB2SQL\t\tUPDATE RAMSCHEMA.COUNTS SET CNT_VALUE=CNT_VALUE-1 WHERE CNT_KEY='lic.'||O.LIC_LICENSE");
					// Counter rows start at the column default of 0.
					stmt.addBatch("INSERT INTO RAMSCHEMA.COUNTS (CNT_KEY) VALUES('lic.eeConsumerCAL')");
					stmt.addBatch("INSERT INTO RAMSCHEMA.COUNTS (CNT_KEY) VALUES('lic.eePublisherCAL')");
					stmt.addBatch("INSERT INTO RAMSCHEMA.COUNTS (CNT_KEY) VALUES('lic.seAuthorizedUser')");
					// Only assets with an ID greater than 0 are counted.
					stmt.addBatch("INSERT INTO RAMSCHEMA.COUNTS (CNT_KEY, CNT_VALUE) VALUES('assets', (SELECT COUNT(*) FROM RAMSCHEMA.ASSET WHERE ID > 0))");
					break;
				}
				case 2 :
					stmt.addBatch("CREATE TABLE RAMSCHEMA.LICENSE (\t\tLIC_USER NUMBER(10,0) NOT NULL,\t\tLIC_LICENSE VARCHAR2(100) NOT NULL,\t\tLIC_LAST_ALLOCATE TIMESTAMP(6) DEFAULT TIMESTAMP '1990-01-01 00:00:00' NOT NULL\t)");
					stmt.addBatch("CREATE TABLE RAMSCHEMA.COUNTS (\t\tCNT_KEY VARCHAR2(256) NOT NULL,\t\tCNT_VALUE NUMBER(19,0) DEFAULT 0 NOT NULL\t)");
					stmt.addBatch("CREATE INDEX RAMSCHEMA.LIC_LICENSE_NDX\tON RAMSCHEMA.LICENSE\t(LIC_LICENSE\t\tASC,\t LIC_LAST_ALLOCATE\t\tDESC)");
					stmt.addBatch("ALTER TABLE RAMSCHEMA.LICENSE ADD CONSTRAINT LICENSE_PK PRIMARY KEY\t(LIC_USER,\t LIC_LICENSE)");
					stmt.addBatch("ALTER TABLE RAMSCHEMA.COUNTS ADD CONSTRAINT COUNTS_PK PRIMARY KEY\t(CNT_KEY)");
					stmt.addBatch("ALTER TABLE RAMSCHEMA.LICENSE ADD CONSTRAINT LICENSE_USERID_FK FOREIGN KEY\t(LIC_USER)\tREFERENCES RAMSCHEMA.USERID\t(ID)\tON DELETE CASCADE");
					stmt.addBatch("CREATE OR REPLACE TRIGGER RAMSCHEMA.LIC_COUNTS_ADD \tAFTER INSERT ON RAMSCHEMA.LICENSE\tREFERENCING  NEW AS N\tFOR EACH ROW BEGIN\t\tUPDATE RAMSCHEMA.COUNTS SET CNT_VALUE=CNT_VALUE+1 WHERE CNT_KEY='lic.'||:N.LIC_LICENSE;END;");
					stmt.addBatch("CREATE OR REPLACE TRIGGER RAMSCHEMA.LIC_COUNTS_REMOVE \tAFTER DELETE ON RAMSCHEMA.LICENSE\tREFERENCING  OLD AS O\tFOR EACH ROW BEGIN\t\tUPDATE RAMSCHEMA.COUNTS SET CNT_VALUE=CNT_VALUE-1 WHERE CNT_KEY='lic.'||:O.LIC_LICENSE;END;");
					stmt.addBatch("INSERT INTO RAMSCHEMA.COUNTS (CNT_KEY) VALUES('lic.eeConsumerCAL')");
					stmt.addBatch("INSERT INTO RAMSCHEMA.COUNTS (CNT_KEY) VALUES('lic.eePublisherCAL')");
					stmt.addBatch("INSERT INTO RAMSCHEMA.COUNTS (CNT_KEY) VALUES('lic.seAuthorizedUser')");
					stmt.addBatch("INSERT INTO RAMSCHEMA.COUNTS (CNT_KEY, CNT_VALUE) VALUES('assets', (SELECT COUNT(*) FROM RAMSCHEMA.ASSET WHERE ID > 0))");
					break;
				case 3 : {
					stmt.addBatch("CREATE TABLE RAMSCHEMA.LICENSE (\t\tLIC_USER int NOT NULL,\t\tLIC_LICENSE nvarchar(100) NOT NULL,\t\tLIC_LAST_ALLOCATE datetime DEFAULT CONVERT(datetime, '1990-01-01 00:00:00', 120) NOT NULL\t)");
					stmt.addBatch("CREATE TABLE RAMSCHEMA.COUNTS (\t\tCNT_KEY nvarchar(256) NOT NULL,\t\tCNT_VALUE bigint DEFAULT 0 NOT NULL\t)");
					stmt.addBatch("CREATE INDEX LIC_LICENSE_NDX\tON RAMSCHEMA.LICENSE\t(LIC_LICENSE\t\tASC,\t LIC_LAST_ALLOCATE\t\tDESC)");
					stmt.addBatch("ALTER TABLE RAMSCHEMA.LICENSE ADD CONSTRAINT LICENSE_PK PRIMARY KEY\t(LIC_USER,\t LIC_LICENSE)");
					stmt.addBatch("ALTER TABLE RAMSCHEMA.COUNTS ADD CONSTRAINT COUNTS_PK PRIMARY KEY\t(CNT_KEY)");
					stmt.addBatch("ALTER TABLE RAMSCHEMA.LICENSE ADD CONSTRAINT LICENSE_USERID_FK FOREIGN KEY\t(LIC_USER)\tREFERENCES RAMSCHEMA.USERID\t(ID)\tON DELETE CASCADE");
					// The triggers are executed one at a time
					stmt.executeBatch();
					stmt.clearBatch();
					// SQL Server requires CREATE TRIGGER to be the only statement in its batch.
					// Its triggers fire once per statement and read the inserted and deleted
					// tables instead of a per-row reference.
					stmt.addBatch("CREATE TRIGGER RAMSCHEMA.LIC_COUNTS_ADD ON RAMSCHEMA.LICENSE FOR INSERT AS\tUPDATE RAMSCHEMA.COUNTS SET CNT_VALUE=CNT_VALUE+1 WHERE CNT_KEY IN (SELECT 'lic.'+LIC_LICENSE FROM inserted)");
					stmt.executeBatch();
					stmt.clearBatch();
					stmt.addBatch("CREATE TRIGGER RAMSCHEMA.LIC_COUNTS_REMOVE ON RAMSCHEMA.LICENSE FOR DELETE AS\tUPDATE RAMSCHEMA.COUNTS SET CNT_VALUE=CNT_VALUE-1 WHERE CNT_KEY IN (SELECT 'lic.'+LIC_LICENSE FROM deleted)");
					stmt.executeBatch();
					stmt.clearBatch();
					stmt.addBatch("INSERT INTO RAMSCHEMA.COUNTS (CNT_KEY) VALUES('lic.eeConsumerCAL')");
					stmt.addBatch("INSERT INTO RAMSCHEMA.COUNTS (CNT_KEY) VALUES('lic.eePublisherCAL')");
					stmt.addBatch("INSERT INTO RAMSCHEMA.COUNTS (CNT_KEY) VALUES('lic.seAuthorizedUser')");
					// SQL Server does not accept a subquery in VALUES, so the count is inserted as
					// 0 and then set by UPDATE.
					stmt.addBatch("INSERT INTO RAMSCHEMA.COUNTS (CNT_KEY, CNT_VALUE) VALUES('assets', 0)");
					stmt.addBatch("UPDATE RAMSCHEMA.COUNTS SET CNT_VALUE=(SELECT COUNT(*) FROM RAMSCHEMA.ASSET WHERE ID > 0) WHERE CNT_KEY='assets'");
					break;
				}
				default :
					throw new IRepositoryAccess.RepositoryException("Migration path cannot be found for the database type: \""+DB_TYPE.getDisplayName()+"\"");
				}
				stmt.executeBatch();
				setNewVersion(dbConfig, vi.setBaseVersion("7.2.v20090714") );
				commit = true;
			}
			catch (SQLException e) {
				throw new IRepositoryAccess.RepositoryException(e);
			}
			finally {
				closeConnectionWrapper(rset, stmt, commit);
			}
		}

		if ( !didCorrectv20090708Migrate ) {
			if ( migrate || "7.2.v20090714".equals(vi.dbVersion) || "7.2.v20090716".equals(vi.dbVersion) ) {
				migrate = true;
				Connection connection = getConnectionWrapper().getConnection();
				Statement 					   stmt = null;
				ResultSet 					   rset = null;
				boolean						      commit = false;
				try {
					// Fix up state workflow ids
					stmt = connection.createStatement();
					// When the stored version is 7.2.v20090716, only the spaces in existing ids
					// become underscores. Otherwise only ids beginning with '/' are rebuilt from
					// NAME with spaces turned to underscores, and all other ids are left as they
					// are.
					if ( !"7.2.v20090716".equals(vi.dbVersion) ) {
						if ( DB_TYPE != RAMSchemaAccess.DbType.sqlServer ) {
							stmt.executeUpdate("UPDATE RAMSCHEMA.STATE SET STATE_WF_ID = 'com.ibm.ram.legacy'||REPLACE(NAME, ' ', '_') WHERE STATE_WF_ID LIKE '/%'");
						}
						else {
							stmt.executeUpdate("UPDATE RAMSCHEMA.STATE SET STATE_WF_ID = 'com.ibm.ram.legacy'+REPLACE(NAME, ' ', '_') WHERE STATE_WF_ID LIKE '/%'");
						}
					}
					else {
						stmt.executeUpdate("UPDATE RAMSCHEMA.STATE SET STATE_WF_ID = REPLACE(STATE_WF_ID, ' ', '_') WHERE STATE_WF_ID LIKE '% %'");
					}
					setNewVersion(dbConfig, vi.setBaseVersion("7.2.v20090717") );
					commit = true;
				}
				catch (SQLException e) {
					throw new IRepositoryAccess.RepositoryException(e);
				}
				finally {
					closeConnectionWrapper(rset, stmt, commit);
				}
			}
		}
		else if ( "7.2.v20090714".equals(vi.dbVersion) ) {
			// The earlier step already produced the final ids in this pass, so a version of
			// 7.2.v20090714 only needs the version moved on.
			setNewVersion(dbConfig, vi.setBaseVersion("7.2.v20090717") );
			migrate = true;
		}
		if ( migrate || "7.2.v20090717".equals(vi.dbVersion) ) {
			migrate = true;
			Connection connection = getConnectionWrapper().getConnection();
			Statement 					   stmt = null;
			ResultSet 					   rset = null;
			boolean						      commit = false;
			try {
				stmt = connection.createStatement();
				// Only rename the states when the earlier state migration was not run in this pass
				if ( ! didCorrectv20090708Migrate ) {
					stmt.addBatch("UPDATE RAMSCHEMA.STATE SET STATE_WF_ID = 'standardAssetWorkflow.action.retire' WHERE STATE_WF_ID = 'standardAssetWorkflow.action.a1'");
					stmt.addBatch("UPDATE RAMSCHEMA.STATE SET STATE_WF_ID = 'standardAssetWorkflow.action.restore' WHERE STATE_WF_ID = 'standardAssetWorkflow.action.a2'");
					stmt.addBatch("UPDATE RAMSCHEMA.STATE SET STATE_WF_ID = 'standardAssetWorkflow.action.review' WHERE STATE_WF_ID = 'standardAssetWorkflow.action.a3'");
					stmt.addBatch("UPDATE RAMSCHEMA.STATE SET STATE_WF_ID = 'standardAssetWorkflow.action.revertdraft' WHERE STATE_WF_ID = 'standardAssetWorkflow.action.a4'");
					stmt.addBatch("UPDATE RAMSCHEMA.STATE SET STATE_WF_ID = 'standardAssetWorkflow.action.approve' WHERE STATE_WF_ID = 'standardAssetWorkflow.action.a7'");
					stmt.addBatch("UPDATE RAMSCHEMA.STATE SET STATE_WF_ID = 'standardAssetWorkflow.action.asis' WHERE STATE_WF_ID = 'standardAssetWorkflow.action.a8'");
					stmt.addBatch("UPDATE RAMSCHEMA.STATE SET STATE_WF_ID = 'standardAssetWorkflow.action.submitdraft' WHERE STATE_WF_ID = 'standardAssetWorkflow.action.a9'");
					stmt.addBatch("UPDATE RAMSCHEMA.STATE SET STATE_WF_ID = 'standardAssetWorkflow.action.reject' WHERE STATE_WF_ID = 'standardAssetWorkflow.action.a10'");
					stmt.addBatch("UPDATE RAMSCHEMA.STATE SET STATE_WF_ID = 'standardAssetWorkflow.action.archive' WHERE STATE_WF_ID = 'standardAssetWorkflow.action.a11'");
					stmt.addBatch("UPDATE RAMSCHEMA.STATE SET STATE_WF_ID = 'standardAssetWorkflow.state.approved' WHERE STATE_WF_ID = 'standardAssetWorkflow.state.s1'");
					stmt.addBatch("UPDATE RAMSCHEMA.STATE SET STATE_WF_ID = 'standardAssetWorkflow.state.archived' WHERE STATE_WF_ID = 'standardAssetWorkflow.state.s2'");
					stmt.addBatch("UPDATE RAMSCHEMA.STATE SET STATE_WF_ID = 'standardAssetWorkflow.state.asis' WHERE STATE_WF_ID = 'standardAssetWorkflow.state.s3'");
					stmt.addBatch("UPDATE RAMSCHEMA.STATE SET STATE_WF_ID = 'standardAssetWorkflow.state.draft' WHERE STATE_WF_ID = 'standardAssetWorkflow.state.s4'");
					stmt.addBatch("UPDATE RAMSCHEMA.STATE SET STATE_WF_ID = 'standardAssetWorkflow.state.retired' WHERE STATE_WF_ID = 'standardAssetWorkflow.state.s7'");
					stmt.addBatch("UPDATE RAMSCHEMA.STATE SET STATE_WF_ID = 'standardAssetWorkflow.state.review' WHERE STATE_WF_ID = 'standardAssetWorkflow.state.s8'");
					stmt.executeBatch();
				}
				stmt.clearBatch();
				switch ($SWITCH_TABLE$com$ibm$ram$repository$core$sdo$RAMSchemaAccess$DbType()[DB_TYPE.ordinal()]) {
				case 1 : {
					String inClause = getCreateTableINClause(stmt, "ASSET");
					stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSET ADD COLUMN A_LCID VARCHAR(100)");
					// ASSET and LIFECYCLE reference each other, so the table and its primary key
					// must exist before ASSET_LIFECYCLE_FK is added. Deleting an asset cascades to
					// the lifecycles whose LC_ASSET points at it.
					stmt.addBatch("CREATE TABLE RAMSCHEMA.LIFECYCLE (\t\tLC_ID VARCHAR(100) NOT NULL,\t\tLC_XML CLOB(1 G) NOT NULL,\t\tLC_ASSET INTEGER,\t\tLC_LASTMOD TIMESTAMP DEFAULT CURRENT TIMESTAMP NOT NULL,\t\tLC_NAME VARCHAR(1000) NOT NULL,\t\tLC_COLLISION INTEGER DEFAULT 0 NOT NULL,\t\tLC_COMMUNITYID INTEGER,\t\tLC_COMM_ORDER INTEGER DEFAULT -1 NOT NULL\t)"+inClause);
					stmt.addBatch("ALTER TABLE RAMSCHEMA.LIFECYCLE ADD CONSTRAINT LIFECYCLE_PK PRIMARY KEY\t(LC_ID)");
					stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSET ADD CONSTRAINT ASSET_LIFECYCLE_FK FOREIGN KEY\t(A_LCID)\tREFERENCES RAMSCHEMA.LIFECYCLE\t(LC_ID)");
					stmt.addBatch("ALTER TABLE RAMSCHEMA.LIFECYCLE ADD CONSTRAINT LIFECYCLE_ASSET_FK FOREIGN KEY\t(LC_ASSET)\tREFERENCES RAMSCHEMA.ASSET\t(ID)\tON DELETE CASCADE");
					stmt.addBatch("CREATE INDEX RAMSCHEMA.COMMUNITY_NDX\tON RAMSCHEMA.LIFECYCLE\t(LC_COMMUNITYID\t\tASC,\t LC_COMM_ORDER\t\tDESC)");
					stmt.addBatch("ALTER TABLE RAMSCHEMA.LIFECYCLE ADD CONSTRAINT LC_COMMUNITY_FK FOREIGN KEY\t(LC_COMMUNITYID)\tREFERENCES RAMSCHEMA.RESOURCEGROUP\t(ID)\tON DELETE CASCADE");
					break;
				}
				case 2 :
					stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSET ADD (A_LCID VARCHAR2(100))");
					stmt.addBatch("CREATE TABLE RAMSCHEMA.LIFECYCLE (\t\tLC_ID VARCHAR2(100) NOT NULL,\t\tLC_XML CLOB NOT NULL,\t\tLC_ASSET NUMBER(10,0),\t\tLC_LASTMOD TIMESTAMP(6) DEFAULT LOCALTIMESTAMP NOT NULL,\t\tLC_NAME VARCHAR2(1000) NOT NULL,\t\tLC_COLLISION NUMBER(10,0) DEFAULT 0 NOT NULL,\t\tLC_COMMUNITYID NUMBER(10,0),\t\tLC_COMM_ORDER NUMBER(10,0) DEFAULT -1 NOT NULL\t)");
					stmt.addBatch("ALTER TABLE RAMSCHEMA.LIFECYCLE ADD CONSTRAINT LIFECYCLE_PK PRIMARY KEY\t(LC_ID)");
					stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSET ADD CONSTRAINT ASSET_LIFECYCLE_FK FOREIGN KEY\t(A_LCID)\tREFERENCES RAMSCHEMA.LIFECYCLE\t(LC_ID)");
					stmt.addBatch("ALTER TABLE RAMSCHEMA.LIFECYCLE ADD CONSTRAINT LIFECYCLE_ASSET_FK FOREIGN KEY\t(LC_ASSET)\tREFERENCES RAMSCHEMA.ASSET\t(ID)\tON DELETE CASCADE");
					stmt.addBatch("CREATE INDEX RAMSCHEMA.COMMUNITY_NDX\tON RAMSCHEMA.LIFECYCLE\t(LC_COMMUNITYID\t\tASC,\t LC_COMM_ORDER\t\tDESC)");
					stmt.addBatch("ALTER TABLE RAMSCHEMA.LIFECYCLE ADD CONSTRAINT LC_COMMUNITY_FK FOREIGN KEY\t(LC_COMMUNITYID)\tREFERENCES RAMSCHEMA.RESOURCEGROUP\t(ID)\tON DELETE CASCADE");
					break;
				case 3 :
					stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSET ADD A_LCID nvarchar(100)");
					stmt.addBatch("CREATE TABLE RAMSCHEMA.LIFECYCLE (\t\tLC_ID nvarchar(100) NOT NULL,\t\tLC_XML nvarchar(max) NOT NULL,\t\tLC_ASSET int,\t\tLC_LASTMOD datetime DEFAULT CURRENT_TIMESTAMP NOT NULL,\t\tLC_NAME nvarchar(1000) NOT NULL,\t\tLC_COLLISION int DEFAULT 0 NOT NULL,\t\tLC_COMMUNITYID int,\t\tLC_COMM_ORDER int DEFAULT -1 NOT NULL\t)");
					stmt.addBatch("ALTER TABLE RAMSCHEMA.LIFECYCLE ADD CONSTRAINT LIFECYCLE_PK PRIMARY KEY\t(LC_ID)");
					stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSET ADD CONSTRAINT ASSET_LIFECYCLE_FK FOREIGN KEY\t(A_LCID)\tREFERENCES RAMSCHEMA.LIFECYCLE\t(LC_ID)");
					stmt.addBatch("ALTER TABLE RAMSCHEMA.LIFECYCLE ADD CONSTRAINT LIFECYCLE_ASSET_FK FOREIGN KEY\t(LC_ASSET)\tREFERENCES RAMSCHEMA.ASSET\t(ID)\tON DELETE CASCADE");
					stmt.addBatch("CREATE INDEX COMMUNITY_NDX\tON RAMSCHEMA.LIFECYCLE\t(LC_COMMUNITYID\t\tASC,\t LC_COMM_ORDER\t\tDESC)");
					stmt.addBatch("ALTER TABLE RAMSCHEMA.LIFECYCLE ADD CONSTRAINT LC_COMMUNITY_FK FOREIGN KEY\t(LC_COMMUNITYID)\tREFERENCES RAMSCHEMA.RESOURCEGROUP\t(ID)\tON DELETE CASCADE");
					break;
				default:
					break;
				}
				stmt.executeBatch();
				setNewVersion(dbConfig, vi.setBaseVersion("7.2.v20090728") );
				commit = true;
			}
			catch (SQLException e) {
				throw new IRepositoryAccess.RepositoryException(e);
			}
			finally {
				closeConnectionWrapper(rset, stmt, commit);
			}
		}

		if ( migrate || "7.2.v20090728".equals(vi.dbVersion) ) {
			// Queue all existing assets for long running asset processing
			migrate = true;
			getConnectionWrapper().getConnection();
			boolean						      commit = false;
			try {
				migrateNewRowVersion(131073);
				vi.options.add(BaseRAMSchemaAccess.MigrateOptions.needQueueLongRunningAssetMigration);
				setNewVersion(dbConfig, vi.setBaseVersion("7.2.v20090813") );
				commit = true;
			}
			catch (SQLException e) {
				throw new IRepositoryAccess.RepositoryException(e);
			}
			finally {
				closeConnectionWrapper(commit);
			}
		}
		if ( migrate || "7.2.v20090813".equals(vi.dbVersion) ) {
			// Rename the display names of the dependency relation types
			migrate = true;
			Connection connection = getConnectionWrapper().getConnection();
			PreparedStatement 					   stmt = null;
			ResultSet 					   rset = null;
			boolean						      commit = false;
			try {
				stmt = connection.prepareStatement("UPDATE RAMSCHEMA.ASSETRELATIONTYPE SET DISPLAY_NAME=? WHERE NAME=?");
				stmt.setString(1,"Dependent");
				stmt.setString(2,"dependent");
				stmt.addBatch();
				stmt.clearParameters();
				stmt.setString(1,"Depends on");
				stmt.setString(2,"dependency");
				stmt.addBatch();

				stmt.executeBatch();
				setNewVersion(dbConfig, vi.setBaseVersion("7.2.0.1.v20091006") );
				commit = true;
			}
			catch (SQLException e) {
				throw new IRepositoryAccess.RepositoryException(e);
			}
			finally {
				closeConnectionWrapper(rset, stmt, commit);
			}
		}
		if ( migrate || "7.2.0.1.v20091006".equals(vi.dbVersion) ) {
			// Add the unique login id column to USERID
			migrate = true;
			Connection connection = getConnectionWrapper().getConnection();
			Statement 					   stmt = null;
			ResultSet 					   rset = null;
			boolean						      commit = false;
			try {
				stmt = connection.createStatement();
				switch ($SWITCH_TABLE$com$ibm$ram$repository$core$sdo$RAMSchemaAccess$DbType()[DB_TYPE.ordinal()]) {
				case 1 :
					stmt.addBatch("ALTER TABLE RAMSCHEMA.USERID ADD COLUMN U_LOGINID VARCHAR(80) DEFAULT 'A' NOT NULL");
					// Every existing user gets '~' plus USERID, so 'user1' becomes '~user1'. The
					// unique index below holds as long as USERID values are distinct.
					stmt.addBatch("UPDATE RAMSCHEMA.USERID SET U_LOGINID='~'||USERID");
					stmt.addBatch("ALTER TABLE RAMSCHEMA.USERID ALTER COLUMN U_LOGINID DROP DEFAULT");
					stmt.addBatch("CREATE UNIQUE INDEX RAMSCHEMA.U_LOGINID_UNDX\tON RAMSCHEMA.USERID\t(U_LOGINID\t\tASC)");
					break;
				case 2 :
					stmt.addBatch("ALTER TABLE RAMSCHEMA.USERID ADD( U_LOGINID VARCHAR2(80) DEFAULT 'A' NOT NULL)");
					stmt.addBatch("UPDATE RAMSCHEMA.USERID SET U_LOGINID='~'||USERID");
					stmt.addBatch("ALTER TABLE RAMSCHEMA.USERID MODIFY(U_LOGINID DEFAULT NULL)");
					stmt.addBatch("CREATE UNIQUE INDEX RAMSCHEMA.U_LOGINID_UNDX\tON RAMSCHEMA.USERID\t(U_LOGINID\t\tASC)");
					break;
				case 3 : {
					// This runs directly so the column exists before the UPDATE uses it.
					stmt.execute("ALTER TABLE RAMSCHEMA.USERID ADD U_LOGINID nvarchar(80) DEFAULT 'A' NOT NULL");
					stmt.executeUpdate("UPDATE RAMSCHEMA.USERID SET U_LOGINID='~'+USERID");
					// The default constraint has a generated name, so look it up
					rset = null;
					String defaultDefName = null;
					try {
						rset = stmt.executeQuery("SELECT d.name FROM sys.default_constraints d INNER JOIN sys.columns c ON d.parent_column_id = c.column_id WHERE d.parent_object_id = OBJECT_ID(N'RAMSCHEMA.USERID', N'U') AND c.name = 'U_LOGINID';");
						if ( rset.next() ) {
							defaultDefName = rset.getString(1);
						}
					}
					finally {
						closeAll(rset, null, null, true);
					}
					if ( defaultDefName != null ) {
						stmt.addBatch("ALTER TABLE RAMSCHEMA.USERID DROP CONSTRAINT "+defaultDefName);
					}
					stmt.addBatch("CREATE UNIQUE INDEX U_LOGINID_UNDX\tON RAMSCHEMA.USERID\t(U_LOGINID\t\tASC)");
					break;
				}
				default :
					break;
				}

				stmt.executeBatch();
				setNewVersion(dbConfig, vi.setBaseVersion("7.2.0.1.v20091013") );
				commit = true;
			}
			catch (SQLException e) {
				throw new IRepositoryAccess.RepositoryException(e);
			}
			finally {
				closeConnectionWrapper(rset, stmt, commit);
			}
		}
		if ( migrate || "7.2.0.1.v20091013".equals(vi.dbVersion) ) {
			// create JOB_QUEUE table for quartz support
			migrate = true;
			Connection connection = getConnectionWrapper().getConnection();
			Statement 					   stmt = null;
			ResultSet 					   rset = null;
			boolean						      commit = false;
			try {
				stmt = connection.createStatement();
				switch ($SWITCH_TABLE$com$ibm$ram$repository$core$sdo$RAMSchemaAccess$DbType()[DB_TYPE.ordinal()]) {
				case 1 : {
					String inClause = getCreateTableINClause(stmt, "STALECACHE");
					// GENERATED BY DEFAULT still accepts explicit numbers, which the subscription
					// step relies on when it inserts JQ_NUMBER 0.
					stmt.addBatch("CREATE TABLE RAMSCHEMA.JOB_QUEUE (\t\tJQ_NUMBER BIGINT NOT NULL GENERATED BY DEFAULT AS IDENTITY ,\t\tJQ_RUN_AFTER TIMESTAMP DEFAULT CURRENT TIMESTAMP NOT NULL,\t\tJQ_LONGDATA CLOB(1 G),\t\tJQ_PROGRESS TIMESTAMP,\t\tJQ_COLLISION INTEGER DEFAULT 1 NOT NULL,\t\tJQ_CATEGORY VARCHAR(100) NOT NULL,\t\tJQ_SERVER VARCHAR(500),\t\tJQ_SHORT VARCHAR(1000)\t)"+inClause);
					stmt.addBatch("CREATE INDEX RAMSCHEMA.JQ_SEARCH_NDX\tON RAMSCHEMA.JOB_QUEUE\t(JQ_CATEGORY\t\tASC,\t  JQ_RUN_AFTER\t\tASC,\t  JQ_PROGRESS\t\tASC,\t  JQ_NUMBER\t\tASC)");
					stmt.addBatch("ALTER TABLE RAMSCHEMA.JOB_QUEUE ADD CONSTRAINT JOB_QUEUE_PK PRIMARY KEY\t(JQ_CATEGORY,\t JQ_NUMBER)");
					break;
				}
				case 2 :
					// Oracle gets no identity column; JQ_NUMBER_SEQ is created for numbering
					// instead.
					stmt.addBatch("CREATE TABLE RAMSCHEMA.JOB_QUEUE (\t\tJQ_NUMBER NUMBER(19,0) NOT NULL  ,\t\tJQ_RUN_AFTER TIMESTAMP(6) DEFAULT LOCALTIMESTAMP NOT NULL,\t\tJQ_LONGDATA CLOB,\t\tJQ_PROGRESS TIMESTAMP(6),\t\tJQ_COLLISION NUMBER(10,0) DEFAULT 1 NOT NULL,\t\tJQ_CATEGORY VARCHAR2(100) NOT NULL,\t\tJQ_SERVER VARCHAR2(500),\t\tJQ_SHORT VARCHAR2(1000)\t)");
					stmt.addBatch("CREATE INDEX RAMSCHEMA.JQ_SEARCH_NDX\tON RAMSCHEMA.JOB_QUEUE\t(JQ_CATEGORY\t\tASC,\t  JQ_RUN_AFTER\t\tASC,\t  JQ_PROGRESS\t\tASC,\t  JQ_NUMBER\t\tASC)");
					stmt.addBatch("CREATE SEQUENCE RAMSCHEMA.JQ_NUMBER_SEQ");
					stmt.addBatch("ALTER TABLE RAMSCHEMA.JOB_QUEUE ADD CONSTRAINT JOB_QUEUE_PK PRIMARY KEY\t(JQ_CATEGORY,\t JQ_NUMBER)");
					break;
				case 3 :
					// Only one identity column is allowed per SQL Server table
					stmt.addBatch("CREATE TABLE RAMSCHEMA.JOB_QUEUE (\t\tJQ_NUMBER bigint NOT NULL identity ,\t\tJQ_RUN_AFTER datetime DEFAULT CURRENT_TIMESTAMP NOT NULL,\t\tJQ_LONGDATA nvarchar(max),\t\tJQ_PROGRESS datetime,\t\tJQ_COLLISION int DEFAULT 1 NOT NULL,\t\tJQ_CATEGORY nvarchar(100) NOT NULL,\t\tJQ_SERVER nvarchar(500),\t\tJQ_SHORT nvarchar(1000)\t)");
					stmt.addBatch("CREATE INDEX JQ_SEARCH_NDX\tON RAMSCHEMA.JOB_QUEUE\t(JQ_CATEGORY\t\tASC,\t  JQ_RUN_AFTER\t\tASC,\t  JQ_PROGRESS\t\tASC,\t  JQ_NUMBER\t\tASC)");
					stmt.addBatch("ALTER TABLE RAMSCHEMA.JOB_QUEUE ADD CONSTRAINT JOB_QUEUE_PK PRIMARY KEY\t(JQ_CATEGORY,\t JQ_NUMBER)");
					break;
				default :
					break;
				}
				stmt.executeBatch();
				setNewVersion(dbConfig, vi.setBaseVersion("7.2.0.1.v20091112") );
				commit = true;
			}
			catch (SQLException e) {
				throw new IRepositoryAccess.RepositoryException(e);
			}
			finally {
				closeConnectionWrapper(rset, stmt, commit);
			}
		}
		// This block is not chained on migrate. A pass that ran the step above already created
		// JOB_QUEUE with JQ_RUN_AFTER and the search index, so only a database stored at this
		// exact version needs these changes.
		if ( "7.2.0.1.v20091104".equals(vi.dbVersion) ) {
			// Fix the JOB_QUEUE table: add the run-after column and the search index
			migrate = true;
			Connection connection = getConnectionWrapper().getConnection();
			Statement 					   stmt = null;
			ResultSet 					   rset = null;
			boolean						      commit = false;
			try {
				stmt = connection.createStatement();
				switch ($SWITCH_TABLE$com$ibm$ram$repository$core$sdo$RAMSchemaAccess$DbType()[DB_TYPE.ordinal()]) {
				case 1 :
					stmt.addBatch("ALTER TABLE RAMSCHEMA.JOB_QUEUE ADD COLUMN JQ_RUN_AFTER TIMESTAMP DEFAULT CURRENT TIMESTAMP NOT NULL");
					stmt.addBatch("DROP INDEX RAMSCHEMA.JQ_PK_NDX");
					stmt.addBatch("CREATE INDEX RAMSCHEMA.JQ_SEARCH_NDX\tON RAMSCHEMA.JOB_QUEUE\t(JQ_CATEGORY\t\tASC,\t  JQ_RUN_AFTER\t\tASC,\t  JQ_PROGRESS\t\tASC,\t  JQ_NUMBER\t\tASC)");
					stmt.addBatch("ALTER TABLE RAMSCHEMA.JOB_QUEUE ADD CONSTRAINT JOB_QUEUE_PK PRIMARY KEY\t(JQ_CATEGORY,\t JQ_NUMBER)");
					break;
				case 2 :
					stmt.addBatch("ALTER TABLE RAMSCHEMA.JOB_QUEUE ADD (JQ_RUN_AFTER TIMESTAMP(6) DEFAULT LOCALTIMESTAMP NOT NULL)");
					stmt.addBatch("DROP INDEX RAMSCHEMA.JQ_PK_NDX");
					stmt.addBatch("CREATE INDEX RAMSCHEMA.JQ_SEARCH_NDX\tON RAMSCHEMA.JOB_QUEUE\t(JQ_CATEGORY\t\tASC,\t  JQ_RUN_AFTER\t\tASC,\t  JQ_PROGRESS\t\tASC,\t  JQ_NUMBER\t\tASC)");
					stmt.addBatch("ALTER TABLE RAMSCHEMA.JOB_QUEUE ADD CONSTRAINT JOB_QUEUE_PK PRIMARY KEY\t(JQ_CATEGORY,\t JQ_NUMBER)");
					break;
				case 3 :
					stmt.addBatch("ALTER TABLE RAMSCHEMA.JOB_QUEUE ADD JQ_RUN_AFTER datetime DEFAULT CURRENT_TIMESTAMP NOT NULL");
					stmt.addBatch("DROP INDEX JQ_PK_NDX ON RAMSCHEMA.JOB_QUEUE");
					stmt.addBatch("CREATE INDEX JQ_SEARCH_NDX\tON RAMSCHEMA.JOB_QUEUE\t(JQ_CATEGORY\t\tASC,\t  JQ_RUN_AFTER\t\tASC,\t  JQ_PROGRESS\t\tASC,\t  JQ_NUMBER\t\tASC)");
					stmt.addBatch("ALTER TABLE RAMSCHEMA.JOB_QUEUE ADD CONSTRAINT JOB_QUEUE_PK PRIMARY KEY\t(JQ_CATEGORY,\t JQ_NUMBER)");
					break;
				default :
					break;
				}
				stmt.executeBatch();
				setNewVersion(dbConfig, vi.setBaseVersion("7.2.0.1.v20091112") );
				commit = true;
			}
			catch (SQLException e) {
				throw new IRepositoryAccess.RepositoryException(e);
			}
			finally {
				closeConnectionWrapper(rset, stmt, commit);
			}
		}
		if ( migrate || "7.2.0.1.v20091112".equals(vi.dbVersion) ) {
			// Add entitlement flags to repos role
			migrate = true;
			Connection connection = getConnectionWrapper().getConnection();
			Statement 					   stmt = null;
			ResultSet 					   rset = null;
			boolean						      commit = false;
			try {
				stmt = connection.createStatement();
				switch ($SWITCH_TABLE$com$ibm$ram$repository$core$sdo$RAMSchemaAccess$DbType()[DB_TYPE.ordinal()]) {
				case 1 :
					stmt.addBatch("ALTER TABLE RAMSCHEMA.REPOSITORYROLE ADD COLUMN RR_ENTITLEMENT BIGINT DEFAULT 0 NOT NULL");
					stmt.addBatch("ALTER TABLE RAMSCHEMA.AUTOKEYGEN ADD COLUMN NEXT_PTREPOQQ INTEGER DEFAULT 1000 NOT NULL");
					stmt.addBatch("UPDATE RAMSCHEMA.AUTOKEYGEN SET NEXT_PTREPOQQ = 1002");
					// RR_ENTITLEMENT becomes a bit mask of the role's REPOSROLEENTITLEMENT rows.
					// Entitlements 3, 4, 6, 7, 8 and 13 give 8+16+64+128+256+8192 = 8664, and
					// roles with none get 0 through VALUE. This must run before the next step
					// drops REPOSROLEENTITLEMENT.
					stmt.addBatch("UPDATE RAMSCHEMA.REPOSITORYROLE SET RR_ENTITLEMENT = (SELECT VALUE(SUM(POWER(2,ENTITLEID)), 0) FROM RAMSCHEMA.REPOSROLEENTITLEMENT WHERE REPOSROLEID = RAMSCHEMA.REPOSITORYROLE.ID)");
					// Roles of type 1 also get 131072 (2^17) added.
					stmt.addBatch("UPDATE RAMSCHEMA.REPOSITORYROLE SET RR_ENTITLEMENT = RR_ENTITLEMENT+131072 WHERE ROLE_TYPE = 1");
					// Role 0 gets ROLE_TYPE 9, and the new role 9 gets RR_ENTITLEMENT 131073.
					stmt.addBatch("UPDATE RAMSCHEMA.REPOSITORYROLE SET ROLE_TYPE = 1+8 WHERE ID = 0");
					stmt.addBatch("INSERT INTO RAMSCHEMA.REPOSITORYROLE (ID, NAME, RESOURCEGROUPID, RR_ENTITLEMENT, ROLE_TYPE, DESCRIPTION) VALUES (9, 'Community Administrator', 0, 1+131072, 1, 'Has administration capability for community.')");
					break;
				case 2 :
					stmt.addBatch("ALTER TABLE RAMSCHEMA.REPOSITORYROLE ADD (RR_ENTITLEMENT NUMBER(19,0) DEFAULT 0 NOT NULL)");
					stmt.addBatch("ALTER TABLE RAMSCHEMA.AUTOKEYGEN ADD (NEXT_PTREPOQQ NUMBER(10,0) DEFAULT 1000 NOT NULL)");
					stmt.addBatch("UPDATE RAMSCHEMA.AUTOKEYGEN SET NEXT_PTREPOQQ = 1002");
					stmt.addBatch("UPDATE RAMSCHEMA.REPOSITORYROLE SET RR_ENTITLEMENT = (SELECT NVL(SUM(POWER(2,ENTITLEID)), 0) FROM RAMSCHEMA.REPOSROLEENTITLEMENT WHERE REPOSROLEID = RAMSCHEMA.REPOSITORYROLE.ID)");
					stmt.addBatch("UPDATE RAMSCHEMA.REPOSITORYROLE SET RR_ENTITLEMENT = RR_ENTITLEMENT+131072 WHERE ROLE_TYPE = 1");
					stmt.addBatch("UPDATE RAMSCHEMA.REPOSITORYROLE SET ROLE_TYPE = 1+8 WHERE ID = 0");
					stmt.addBatch("INSERT INTO RAMSCHEMA.REPOSITORYROLE (ID, NAME, RESOURCEGROUPID, RR_ENTITLEMENT, ROLE_TYPE, DESCRIPTION) VALUES (9, 'Community Administrator', 0, 1+131072, 1, 'Has administration capability for community.')");
					break;
				case 3 : {
					stmt.addBatch("ALTER TABLE RAMSCHEMA.REPOSITORYROLE ADD RR_ENTITLEMENT bigint DEFAULT 0 NOT NULL");
					stmt.addBatch("ALTER TABLE RAMSCHEMA.AUTOKEYGEN ADD NEXT_PTREPOQQ int DEFAULT 1000 NOT NULL");
					// The new columns must exist before the UPDATEs that follow reference them.
					stmt.executeBatch();
					stmt.clearBatch();
					stmt.addBatch("UPDATE RAMSCHEMA.AUTOKEYGEN SET NEXT_PTREPOQQ = 1002");
					stmt.addBatch("UPDATE RAMSCHEMA.REPOSITORYROLE SET RR_ENTITLEMENT = (SELECT ISNULL(SUM(POWER(2,ENTITLEID)), 0) FROM RAMSCHEMA.REPOSROLEENTITLEMENT WHERE REPOSROLEID = RAMSCHEMA.REPOSITORYROLE.ID)");
					stmt.addBatch("UPDATE RAMSCHEMA.REPOSITORYROLE SET RR_ENTITLEMENT = RR_ENTITLEMENT+131072 WHERE ROLE_TYPE = 1");
					stmt.addBatch("UPDATE RAMSCHEMA.REPOSITORYROLE SET ROLE_TYPE = 1+8 WHERE ID = 0");
					stmt.addBatch("INSERT INTO RAMSCHEMA.REPOSITORYROLE (ID, NAME, RESOURCEGROUPID, RR_ENTITLEMENT, ROLE_TYPE, DESCRIPTION) VALUES (9, 'Community Administrator', 0, 1+131072, 1, 'Has administration capability for community.')");
					break;
				}
				default :
					break;
				}

				stmt.executeBatch();
				setNewVersion(dbConfig, vi.setBaseVersion("7.2.0.2.v20100201a") );
				commit = true;
			}
			catch (SQLException e) {
				throw new IRepositoryAccess.RepositoryException(e);
			}
			finally {
				closeConnectionWrapper(rset, stmt, commit);
			}
		}
		if ( migrate || "7.2.0.2.v20100201a".equals(vi.dbVersion) ) {
			// Drop the unused REPOSROLEENTITLEMENT table
			migrate = true;
			Connection connection = getConnectionWrapper().getConnection();
			Statement 					   stmt = null;
			ResultSet 					   rset = null;
			boolean						      commit = false;
			try {
				stmt = connection.createStatement();
				switch ($SWITCH_TABLE$com$ibm$ram$repository$core$sdo$RAMSchemaAccess$DbType()[DB_TYPE.ordinal()]) {
				case 1 :
					// The constraint names are fixed and identical for every database type; the
					// batch fails if either one is absent.
					stmt.addBatch("ALTER TABLE RAMSCHEMA.REPOSROLEENTITLEMENT DROP CONSTRAINT SQL060302161908790");
					stmt.addBatch("ALTER TABLE RAMSCHEMA.REPOSROLEENTITLEMENT DROP CONSTRAINT C4170611");
					stmt.addBatch("DROP TABLE RAMSCHEMA.REPOSROLEENTITLEMENT");
					break;
				case 2 :
					stmt.addBatch("ALTER TABLE RAMSCHEMA.REPOSROLEENTITLEMENT DROP CONSTRAINT SQL060302161908790");
					stmt.addBatch("ALTER TABLE RAMSCHEMA.REPOSROLEENTITLEMENT DROP CONSTRAINT C4170611");
					stmt.addBatch("DROP TABLE RAMSCHEMA.REPOSROLEENTITLEMENT CASCADE CONSTRAINTS");
					break;
				case 3 :
					stmt.addBatch("ALTER TABLE RAMSCHEMA.REPOSROLEENTITLEMENT DROP CONSTRAINT SQL060302161908790");
					stmt.addBatch("ALTER TABLE RAMSCHEMA.REPOSROLEENTITLEMENT DROP CONSTRAINT C4170611");
					stmt.addBatch("DROP TABLE RAMSCHEMA.REPOSROLEENTITLEMENT");
					break;
				default :
					break;
				}

				stmt.executeBatch();
				setNewVersion(dbConfig, vi.setBaseVersion("7.2.0.2.v20100201") );
				commit = true;
			}
			catch (SQLException e) {
				throw new IRepositoryAccess.RepositoryException(e);
			}
			finally {
				closeConnectionWrapper(rset, stmt, commit);
			}
		}
		if ( migrate || "7.2.0.2.v20100201".equals(vi.dbVersion) ) {
			migrate = true;
			Connection connection = getConnectionWrapper().getConnection();
			Statement 					   stmt = null;
			ResultSet 					   rset = null;
			boolean						      commit = false;
			try {
				stmt = connection.createStatement();
				switch ($SWITCH_TABLE$com$ibm$ram$repository$core$sdo$RAMSchemaAccess$DbType()[DB_TYPE.ordinal()]) {
				case 1 : {
					stmt.addBatch("DROP INDEX RAMSCHEMA.LIB_MODEL_IDX");
					stmt.addBatch("CREATE INDEX RAMSCHEMA.LIB_MODEL_IDX\tON RAMSCHEMA.LIBRARY\t(L_ITEMTYPE\t\tASC,\t  L_DBID\t\tASC,\t  L_DBVCID\t\tASC)");
					stmt.addBatch("INSERT INTO RAMSCHEMA.USER_PREFERENCES (USERID, PREF_KEY, STRINGDATA, LAST_MODIFIED) VALUES(2, 13, 'false', CURRENT TIMESTAMP)");
					stmt.executeBatch();
					break;
				}
				case 2 : {
					// Resume from the last completed Oracle step
					switch (vi.oracleStep) {
					// Oracle commits each DDL statement as it runs, so a failed pass cannot roll
					// these back. vi.oracleStep records the last statement that succeeded. The
					// default label covers -1 and any unlisted value and starts from the first
					// statement. Each case falls through into the next until a break, so resuming
					// at 1 skips only the DROP INDEX.
					default : {
						stmt.execute("DROP INDEX RAMSCHEMA.LIB_MODEL_IDX");
						vi.oracleStep = 1;
					}
					case 1 : {
						stmt.execute("CREATE INDEX RAMSCHEMA.LIB_MODEL_IDX\tON RAMSCHEMA.LIBRARY\t(L_ITEMTYPE\t\tASC,\t  L_DBID\t\tASC,\t  L_DBVCID\t\tASC)");
						vi.oracleStep = 2;
						break;
					}
					case 2 :
						break;
					}
					stmt.execute("INSERT INTO RAMSCHEMA.USER_PREFERENCES (USERID, PREF_KEY, STRINGDATA, LAST_MODIFIED) VALUES(2, 13, 'false', LOCALTIMESTAMP)");
					// Reset to -1 so the next Oracle branch that reads vi.oracleStep starts at its
					// default label.
					vi.oracleStep = -1;
					break;
				}
				case 3 : {
					stmt.addBatch("DROP INDEX LIB_MODEL_IDX ON RAMSCHEMA.LIBRARY");
					stmt.addBatch("CREATE INDEX LIB_MODEL_IDX\tON RAMSCHEMA.LIBRARY\t(L_ITEMTYPE\t\tASC,\t L_DBID\t\tASC,\t L_DBVCID\t\tASC)");
					stmt.executeBatch();
					stmt.addBatch("INSERT INTO RAMSCHEMA.USER_PREFERENCES (USERID, PREF_KEY, STRINGDATA, LAST_MODIFIED) VALUES(2, 13, 'false', CURRENT_TIMESTAMP)");
					stmt.executeBatch();
					break;
				}
				default :
					break;
				}
				setNewVersion(dbConfig, vi.setBaseVersion("7.5.v20100422") );
				commit = true;
			}
			catch (SQLException e) {
				throw new IRepositoryAccess.RepositoryException(e);
			}
			finally {
				closeConnectionWrapper(rset, stmt, commit);
			}
		}
		if ( migrate || "7.5.v20100422".equals(vi.dbVersion) ) {
			// Create the OAuth tables
			migrate = true;
			Connection connection = getConnectionWrapper().getConnection();
			Statement 					   stmt = null;
			ResultSet 					   rset = null;
			boolean						      commit = false;
			try {
				stmt = connection.createStatement();
				switch ($SWITCH_TABLE$com$ibm$ram$repository$core$sdo$RAMSchemaAccess$DbType()[DB_TYPE.ordinal()]) {
				case 1 : {
					String inClause = getCreateTableINClause(stmt, "USERID");
					stmt.addBatch("CREATE TABLE RAMSCHEMA.OAUTH_ACCESSOR (\t\tACCESS_TOKEN VARCHAR(100) NOT NULL,\t\tCONSUMER_KEY VARCHAR(100) NOT NULL,\t\tAUTHORIZED_FOR_USER INTEGER NOT NULL,\t\tCREATED TIMESTAMP NOT NULL DEFAULT CURRENT TIMESTAMP,\t\tACCESSED TIMESTAMP NOT NULL DEFAULT CURRENT TIMESTAMP,\t\tACCESSOR VARCHAR (2000) FOR BIT DATA NOT NULL\t) "+inClause);
					stmt.addBatch("CREATE TABLE RAMSCHEMA.OAUTH_CONSUMER (\t\tCONSUMER_KEY VARCHAR(100) NOT NULL,\t\tCC INTEGER DEFAULT 0,\t\tCONSUMER VARCHAR (2000) FOR BIT DATA NOT NULL\t) "+inClause);
					stmt.addBatch("CREATE TABLE RAMSCHEMA.OAUTH_REQUESTER (\t\tREQUEST_TOKEN VARCHAR(100) NOT NULL,\t\tCONSUMER_KEY VARCHAR(100) NOT NULL,\t\tCREATED TIMESTAMP NOT NULL DEFAULT CURRENT TIMESTAMP,\t\tPROCESSED SMALLINT DEFAULT 0,\t\tREQUESTOR VARCHAR (2000) FOR BIT DATA NOT NULL\t) "+inClause);
					stmt.addBatch("ALTER TABLE RAMSCHEMA.OAUTH_ACCESSOR ADD CONSTRAINT OAACC_PK PRIMARY KEY\t(ACCESS_TOKEN)");
					stmt.addBatch("ALTER TABLE RAMSCHEMA.OAUTH_CONSUMER ADD CONSTRAINT OACONSUMER_PK PRIMARY KEY\t(CONSUMER_KEY)");
					stmt.addBatch("ALTER TABLE RAMSCHEMA.OAUTH_REQUESTER ADD CONSTRAINT OAREQ_PK PRIMARY KEY\t(REQUEST_TOKEN)");
					stmt.addBatch("ALTER TABLE RAMSCHEMA.OAUTH_ACCESSOR ADD CONSTRAINT OAACC_AUTHUSER_FK FOREIGN KEY\t(AUTHORIZED_FOR_USER)\tREFERENCES RAMSCHEMA.USERID\t(ID)\tON DELETE CASCADE");
					stmt.addBatch("ALTER TABLE RAMSCHEMA.OAUTH_ACCESSOR ADD CONSTRAINT OAACC_CONSUMER_FK FOREIGN KEY\t(CONSUMER_KEY)\tREFERENCES RAMSCHEMA.OAUTH_CONSUMER\t(CONSUMER_KEY)\tON DELETE CASCADE");
					stmt.addBatch("ALTER TABLE RAMSCHEMA.OAUTH_REQUESTER ADD CONSTRAINT OAREQ_CONSUMER_FK FOREIGN KEY\t(CONSUMER_KEY)\tREFERENCES RAMSCHEMA.OAUTH_CONSUMER\t(CONSUMER_KEY)\tON DELETE CASCADE");
					stmt.executeBatch();
					break;
				}
				case 2 : {
					// Resume from the last completed Oracle step
					switch (vi.oracleStep) {
					// Same resume scheme. Steps up to 7 fall through in order, and the last
					// foreign key is added after the switch, so it runs on every entry to this
					// branch.
					default : {
						stmt.execute("CREATE TABLE RAMSCHEMA.OAUTH_ACCESSOR (\t\tACCESS_TOKEN VARCHAR2(100) NOT NULL,\t\tCONSUMER_KEY VARCHAR2(100) NOT NULL,\t\tAUTHORIZED_FOR_USER NUMBER(10,0) NOT NULL,\t\tCREATED TIMESTAMP(6) DEFAULT LOCALTIMESTAMP NOT NULL,\t\tACCESSED TIMESTAMP(6) DEFAULT LOCALTIMESTAMP NOT NULL,\t\tACCESSOR RAW(2000) NOT NULL\t)");
						vi.oracleStep = 1;
					}
					case 1 : {
						stmt.execute("CREATE TABLE RAMSCHEMA.OAUTH_CONSUMER (\t\tCONSUMER_KEY VARCHAR2(100) NOT NULL,\t\tCC NUMBER(10,0) DEFAULT 0,\t\tCONSUMER RAW(2000) NOT NULL\t)");
						vi.oracleStep = 2;
					}
					case 2 : {
						stmt.execute("CREATE TABLE RAMSCHEMA.OAUTH_REQUESTER (\t\tREQUEST_TOKEN VARCHAR2(100) NOT NULL,\t\tCONSUMER_KEY VARCHAR2(100) NOT NULL,\t\tCREATED TIMESTAMP(6) DEFAULT LOCALTIMESTAMP NOT NULL,\t\tPROCESSED NUMBER(5,0) DEFAULT 0,\t\tREQUESTOR RAW(2000) NOT NULL\t)");
						vi.oracleStep = 3;
					}
					case 3 : {
						stmt.execute("ALTER TABLE RAMSCHEMA.OAUTH_ACCESSOR ADD CONSTRAINT OAACC_PK PRIMARY KEY\t(ACCESS_TOKEN)");
						vi.oracleStep = 4;
					}
					case 4 : {
						stmt.execute("ALTER TABLE RAMSCHEMA.OAUTH_CONSUMER ADD CONSTRAINT OACONSUMER_PK PRIMARY KEY\t(CONSUMER_KEY)");
						vi.oracleStep = 5;
					}
					case 5 : {
						stmt.execute("ALTER TABLE RAMSCHEMA.OAUTH_REQUESTER ADD CONSTRAINT OAREQ_PK PRIMARY KEY\t(REQUEST_TOKEN)");
						vi.oracleStep = 6;
					}
					case 6 : {
						stmt.execute("ALTER TABLE RAMSCHEMA.OAUTH_ACCESSOR ADD CONSTRAINT OAACC_AUTHUSER_FK FOREIGN KEY\t(AUTHORIZED_FOR_USER)\tREFERENCES RAMSCHEMA.USERID\t(ID)\tON DELETE CASCADE");
						vi.oracleStep = 7;
					}
					case 7 : {
						stmt.execute("ALTER TABLE RAMSCHEMA.OAUTH_ACCESSOR ADD CONSTRAINT OAACC_CONSUMER_FK FOREIGN KEY\t(CONSUMER_KEY)\tREFERENCES RAMSCHEMA.OAUTH_CONSUMER\t(CONSUMER_KEY)\tON DELETE CASCADE");
						vi.oracleStep = 8;
						break;
					}
					case 9 :
						break;
					}
					stmt.execute("ALTER TABLE RAMSCHEMA.OAUTH_REQUESTER ADD CONSTRAINT OAREQ_CONSUMER_FK FOREIGN KEY\t(CONSUMER_KEY)\tREFERENCES RAMSCHEMA.OAUTH_CONSUMER\t(CONSUMER_KEY)\tON DELETE CASCADE");
					vi.oracleStep = -1;
					break;
				}
				case 3 : {
					stmt.addBatch("CREATE TABLE RAMSCHEMA.OAUTH_ACCESSOR (\t\tACCESS_TOKEN nvarchar(100) NOT NULL,\t\tCONSUMER_KEY nvarchar(100) NOT NULL,\t\tAUTHORIZED_FOR_USER int NOT NULL,\t\tCREATED datetime NOT NULL DEFAULT CURRENT_TIMESTAMP,\t\tACCESSED datetime NOT NULL DEFAULT CURRENT_TIMESTAMP,\t\tACCESSOR varbinary(2000) NOT NULL\t)");
					stmt.addBatch("CREATE TABLE RAMSCHEMA.OAUTH_CONSUMER (\t\tCONSUMER_KEY nvarchar(100) NOT NULL,\t\tCC int DEFAULT 0,\t\tCONSUMER varbinary(2000) NOT NULL\t)");
					stmt.addBatch("CREATE TABLE RAMSCHEMA.OAUTH_REQUESTER (\t\tREQUEST_TOKEN nvarchar(100) NOT NULL,\t\tCONSUMER_KEY nvarchar(100) NOT NULL,\t\tCREATED datetime NOT NULL DEFAULT CURRENT_TIMESTAMP,\t\tPROCESSED smallint DEFAULT 0,\t\tREQUESTOR varbinary(2000) NOT NULL\t)");
					stmt.addBatch("ALTER TABLE RAMSCHEMA.OAUTH_ACCESSOR ADD CONSTRAINT OAACC_PK PRIMARY KEY\t(ACCESS_TOKEN)");
					stmt.addBatch("ALTER TABLE RAMSCHEMA.OAUTH_CONSUMER ADD CONSTRAINT OACONSUMER_PK PRIMARY KEY\t(CONSUMER_KEY)");
					stmt.addBatch("ALTER TABLE RAMSCHEMA.OAUTH_REQUESTER ADD CONSTRAINT OAREQ_PK PRIMARY KEY\t(REQUEST_TOKEN)");
					stmt.addBatch("ALTER TABLE RAMSCHEMA.OAUTH_ACCESSOR ADD CONSTRAINT OAACC_AUTHUSER_FK FOREIGN KEY\t(AUTHORIZED_FOR_USER)\tREFERENCES RAMSCHEMA.USERID\t(ID)\tON DELETE CASCADE");
					stmt.addBatch("ALTER TABLE RAMSCHEMA.OAUTH_ACCESSOR ADD CONSTRAINT OAACC_CONSUMER_FK FOREIGN KEY\t(CONSUMER_KEY)\tREFERENCES RAMSCHEMA.OAUTH_CONSUMER\t(CONSUMER_KEY)\tON DELETE CASCADE");
					stmt.addBatch("ALTER TABLE RAMSCHEMA.OAUTH_REQUESTER ADD CONSTRAINT OAREQ_CONSUMER_FK FOREIGN KEY\t(CONSUMER_KEY)\tREFERENCES RAMSCHEMA.OAUTH_CONSUMER\t(CONSUMER_KEY)\tON DELETE CASCADE");
					stmt.executeBatch();
					break;
				}
				default :
					break;
				}
				setNewVersion(dbConfig, vi.setBaseVersion("7.5.v20100427") );
				commit = true;
			}
			catch (SQLException e) {
				throw new IRepositoryAccess.RepositoryException(e);
			}
			finally {
				closeConnectionWrapper(rset, stmt, commit);
			}
		}
		if ( migrate || "7.5.v20100427".equals(vi.dbVersion) ) {
			// Merge the publisher licenses into authorizedPublisherCAL
			migrate = true;
			Connection connection = getConnectionWrapper().getConnection();
			Statement 					   stmt = null;
			ResultSet 					   rset = null;
			boolean						      commit = false;
			try {
				stmt = connection.createStatement();
				stmt.addBatch("INSERT INTO RAMSCHEMA.COUNTS (CNT_KEY) VALUES('lic.authorizedPublisherCAL')");
				// The old counters go first, so the delete trigger finds no 'lic.seAuthorizedUser'
				// row when seAuthorizedUser licenses are removed below.
				stmt.addBatch("DELETE FROM RAMSCHEMA.COUNTS WHERE CNT_KEY IN ('lic.eePublisherCAL', 'lic.seAuthorizedUser')");
				stmt.addBatch("UPDATE RAMSCHEMA.LICENSE SET LIC_LICENSE='authorizedPublisherCAL' WHERE LIC_LICENSE = 'eePublisherCAL'");
				// Users already holding authorizedPublisherCAL would get a second row with the
				// same key, which LICENSE_PK forbids. Users holding eeConsumerCAL also lose their
				// seAuthorizedUser row.
				stmt.addBatch("DELETE FROM RAMSCHEMA.LICENSE WHERE LIC_LICENSE = 'seAuthorizedUser' AND LIC_USER IN (SELECT LIC_USER FROM RAMSCHEMA.LICENSE WHERE LIC_LICENSE IN ('authorizedPublisherCAL', 'eeConsumerCAL'))");
				stmt.addBatch("UPDATE RAMSCHEMA.LICENSE SET LIC_LICENSE='authorizedPublisherCAL' WHERE LIC_LICENSE = 'seAuthorizedUser'");
				// The count is rebuilt from the rows, because the renames are UPDATEs and fire
				// neither counting trigger.
				stmt.addBatch("UPDATE RAMSCHEMA.COUNTS SET CNT_VALUE=(SELECT COUNT(*) FROM RAMSCHEMA.LICENSE WHERE LIC_LICENSE='authorizedPublisherCAL') WHERE CNT_KEY='lic.authorizedPublisherCAL'");
				stmt.executeBatch();
				setNewVersion(dbConfig, vi.setBaseVersion("7.5.v20100514") );
				commit = true;
			}
			catch (SQLException e) {
				throw new IRepositoryAccess.RepositoryException(e);
			}
			finally {
				closeConnectionWrapper(rset, stmt, commit);
			}
		}
		boolean did610 = false;
		if ( migrate || "7.5.v20100514".equals(vi.dbVersion) ) {
			migrate = true;
			Connection connection = getConnectionWrapper().getConnection();
			Statement 					   stmt = null;
			ResultSet 					   rset = null;
			boolean						      commit = false;
			try {
				stmt = connection.createStatement();
				switch ($SWITCH_TABLE$com$ibm$ram$repository$core$sdo$RAMSchemaAccess$DbType()[DB_TYPE.ordinal()]) {
				case 1 : {
					// Existing accessors are deleted so duplicates on CONSUMER_KEY and
					// AUTHORIZED_FOR_USER cannot block OAACC_KEY_USER.
					stmt.addBatch("DELETE FROM RAMSCHEMA.OAUTH_ACCESSOR");
					stmt.addBatch("ALTER TABLE RAMSCHEMA.OAUTH_CONSUMER ADD COLUMN PENDING SMALLINT NOT NULL DEFAULT 0 ADD COLUMN FRIEND_URL VARCHAR(400) NOT NULL DEFAULT ''");
					// Each consumer gets a distinct placeholder built from its primary key, so key
					// abc gives 'DUMMYFRIEND:abc' and OACON_FRIENDURL can be created.
					stmt.addBatch("UPDATE RAMSCHEMA.OAUTH_CONSUMER SET FRIEND_URL = 'DUMMYFRIEND:'||CONSUMER_KEY");
					stmt.addBatch("CREATE UNIQUE INDEX RAMSCHEMA.OACON_FRIENDURL ON RAMSCHEMA.OAUTH_CONSUMER  (FRIEND_URL\t\tASC)");
					stmt.addBatch("CREATE UNIQUE INDEX RAMSCHEMA.OAACC_KEY_USER ON RAMSCHEMA.OAUTH_ACCESSOR  (CONSUMER_KEY\t\tASC,   AUTHORIZED_FOR_USER\t\tASC)");
					stmt.executeBatch();
					break;
				}
				case 2 : {
					// Resume from the last completed Oracle step
					switch (vi.oracleStep) {
					default : {
						stmt.execute("DELETE FROM RAMSCHEMA.OAUTH_ACCESSOR");
						// Oracle stores '' as NULL, which NOT NULL rejects, so the default here is
						// ' '.
						stmt.execute("ALTER TABLE RAMSCHEMA.OAUTH_CONSUMER ADD( PENDING NUMBER(5,0) DEFAULT 0 NOT NULL, FRIEND_URL VARCHAR2(400) DEFAULT ' ' NOT NULL)");
						vi.oracleStep = 1;
					}
					case 1 : {
						stmt.execute("UPDATE RAMSCHEMA.OAUTH_CONSUMER SET FRIEND_URL = 'DUMMYFRIEND:'||CONSUMER_KEY");
						stmt.execute("CREATE UNIQUE INDEX RAMSCHEMA.OACON_FRIENDURL ON RAMSCHEMA.OAUTH_CONSUMER  (FRIEND_URL\t\tASC)");
						vi.oracleStep = 2;
						break;
					}
					case 2 :
						break;
					}
					stmt.execute("CREATE UNIQUE INDEX RAMSCHEMA.OAACC_KEY_USER ON RAMSCHEMA.OAUTH_ACCESSOR  (CONSUMER_KEY\t\tASC,   AUTHORIZED_FOR_USER\t\tASC)");
					vi.oracleStep = -1;
					break;
				}
				case 3 : {
					stmt.execute("DELETE FROM RAMSCHEMA.OAUTH_ACCESSOR");
					stmt.execute("ALTER TABLE RAMSCHEMA.OAUTH_CONSUMER ADD PENDING smallint NOT NULL DEFAULT 0, FRIEND_URL nvarchar(400) NOT NULL DEFAULT ''");
					stmt.execute("UPDATE RAMSCHEMA.OAUTH_CONSUMER SET FRIEND_URL = 'DUMMYFRIEND:'+CONSUMER_KEY");
					stmt.addBatch("CREATE UNIQUE INDEX OACON_FRIENDURL ON RAMSCHEMA.OAUTH_CONSUMER  (FRIEND_URL\t\tASC)");
					stmt.addBatch("CREATE UNIQUE INDEX OAACC_KEY_USER ON RAMSCHEMA.OAUTH_ACCESSOR  (CONSUMER_KEY\t\tASC,   AUTHORIZED_FOR_USER\t\tASC)");
					stmt.executeBatch();
					break;
				}
				default :
					break;
				}
				vi.options.add(BaseRAMSchemaAccess.MigrateOptions.needJazzCommunityConnectionMigration);
				setNewVersion(dbConfig, vi.setBaseVersion("7.5.v20100610a") );
				did610 = true;
				commit = true;
			}
			catch (SQLException e) {
				throw new IRepositoryAccess.RepositoryException(e);
			}
			finally {
				closeConnectionWrapper(rset, stmt, commit);
			}
		}
		// A database stored at 7.5.v20100610 only needs the option and the 'a' version. did610
		// keeps this from repeating the step just run.
		if ( !did610 && "7.5.v20100610".equals(vi.dbVersion) ) {
			vi.options.add(BaseRAMSchemaAccess.MigrateOptions.needJazzCommunityConnectionMigration);
			setNewVersion(dbConfig, vi.setBaseVersion("7.5.v20100610a") );
		}
		if ( migrate || "7.5.v20100610a".equals(vi.dbVersion) ) {
			migrate = true;
			Connection connection = getConnectionWrapper().getConnection();
			Statement 					   stmt = null;
			ResultSet 					   rset = null;
			boolean						      commit = false;
			try {
				stmt = connection.createStatement();
				switch ($SWITCH_TABLE$com$ibm$ram$repository$core$sdo$RAMSchemaAccess$DbType()[DB_TYPE.ordinal()]) {
				case 1 :
				case 2 : {
					stmt.execute("CREATE INDEX RAMSCHEMA.ASSET_ART_LSTDIRTY ON RAMSCHEMA.ASSET (LAST_ARTIFACTS_DIRTY\t\tASC)");
					break;
				}
				case 3 : {
					stmt.execute("CREATE INDEX ASSET_ART_LSTDIRTY ON RAMSCHEMA.ASSET (LAST_ARTIFACTS_DIRTY\t\tASC)");
					break;
				}
				default :
					break;
				}
				setNewVersion(dbConfig, vi.setBaseVersion("7.5.v20100810") );
				commit = true;
			}
			catch (SQLException e) {
				throw new IRepositoryAccess.RepositoryException(e);
			}
			finally {
				closeConnectionWrapper(rset, stmt, commit);
			}
		}
		// This step is also entered from 7.5.0.1.v20101007.
		if ( migrate || "7.5.v20100810".equals(vi.dbVersion) || "7.5.0.1.v20101007".equals(vi.dbVersion) ) {
			migrate = true;
			Connection connection = getConnectionWrapper().getConnection();
			Statement getAssets = null;
			ResultSet assetsRSet = null;
			PreparedStatement markAssetDirty = null;
			PreparedStatement relStmt = null;
			ResultSet relRset = null;
			PreparedStatement insertRelStmt = null;
			boolean commit = false;
			try {
				markAssetDirty = connection.prepareStatement("UPDATE RAMSCHEMA.ASSET SET LAST_DIRTY = DEFAULT WHERE ID = ? ");
				relStmt = connection.prepareStatement(DB_TYPE == RAMSchemaAccess.DbType.oracle
						? "SELECT ASSETID, USERID, KIND, UR_RESTRICT FROM RAMSCHEMA.USERRELATIONSHIP WHERE ASSETID = ? AND USERID = -2 AND KIND = ? FOR UPDATE"
						: "SELECT ASSETID, USERID, KIND, UR_RESTRICT FROM RAMSCHEMA.USERRELATIONSHIP WHERE ASSETID = ? AND USERID = -2 AND KIND = ?",
						ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE, ResultSet.HOLD_CURSORS_OVER_COMMIT);
				insertRelStmt = connection.prepareStatement("INSERT INTO RAMSCHEMA.USERRELATIONSHIP (ASSETID, USERID, KIND, UR_RESTRICT) VALUES (?, -2, ?, ?)");

				getAssets = connection.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT );
				boolean oracle = DB_TYPE == RAMSchemaAccess.DbType.oracle;
				assetsRSet = getAssets.executeQuery( "SELECT ID, STATEID FROM RAMSCHEMA.ASSET WHERE STATEID BETWEEN 1 AND 4 OR STATEID IN (6, 8)" );
				int updateCnt = 0;
				while( assetsRSet.next() ) {
					boolean changed = false;
					int id = assetsRSet.getInt(1);
					int state = assetsRSet.getInt(2);
					// |= evaluates both calls even when the first returns true; || would skip the
					// KIND 7 call.
					changed |= processTestFix7b(relStmt, id, 0, state, insertRelStmt);
					changed |= processTestFix7b(relStmt, id, 7, state, insertRelStmt);
					if ( changed ) {
						markAssetDirty.setInt( 1, id );
						markAssetDirty.addBatch();
						if ( ++updateCnt > 10 ) {
							markAssetDirty.executeBatch();
							insertRelStmt.executeBatch();
							if ( !oracle ) {
								commitConnectionWrapper();
							}
							updateCnt = 0;
						}
					}
				}
				// Flush any remaining statements
				if ( updateCnt > 0 ) {
					markAssetDirty.executeBatch();
					insertRelStmt.executeBatch();
				}
				Statement remove7202_7b = connection.createStatement();
				try {
					remove7202_7b.executeUpdate("DELETE FROM RAMSCHEMA.CONFIGURATION WHERE CONFIG_KEY = 'ram.7202.7b'");
				}
				finally {
					closeAll(null, remove7202_7b, null, true);
				}
				setNewVersion(dbConfig, vi.setBaseVersion("7.5.0.1.v20101012") );
				commit = true;
			} catch (SQLException e) {
				throw new IRepositoryAccess.RepositoryException(e);
			} finally {
				closeAll(null, markAssetDirty, null, true);
				closeAll(null, insertRelStmt, null, true);
				closeAll(relRset, relStmt, null, true);
				closeConnectionWrapper(assetsRSet, getAssets, commit);
			}
		}
		// This step does no database work; only the option and the version change.
		if ( migrate || "7.5.0.1.v20101012".equals(vi.dbVersion) ) {
			vi.options.add(BaseRAMSchemaAccess.MigrateOptions.needMarkCommunityAssetsDirtyMigration);
			setNewVersion(dbConfig, vi.setBaseVersion("7.5.0.2.v20110127") );
		}
		if ( migrate || "7.5.0.2.v20110127".equals(vi.dbVersion) ) {
			Connection connection = getConnectionWrapper().getConnection();
			Statement stmt = null;
			ResultSet rSet = null;
			boolean commit = false;
			try {
				// The cursor is updatable and held over commit, because rows are updated and
				// deleted through it while the loop commits per user.
				stmt = connection.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE, ResultSet.HOLD_CURSORS_OVER_COMMIT);
				String query;
				switch ($SWITCH_TABLE$com$ibm$ram$repository$core$sdo$RAMSchemaAccess$DbType()[DB_TYPE.ordinal()]) {
				case 1 :
					// Rows come sorted by user, type and DBID, newest first within equal values.
					// The first row of each group is therefore the one kept, and later duplicates
					// are deleted.
					query = "SELECT USERID, SUBSCRIPTION_TYPE, DBID, PARAMETERS FROM RAMSCHEMA.SUBSCRIPTION ORDER BY USERID, SUBSCRIPTION_TYPE, DBID, CREATED DESC FOR UPDATE";
					break;
				default :
					query = "SELECT USERID, SUBSCRIPTION_TYPE, DBID, PARAMETERS FROM RAMSCHEMA.SUBSCRIPTION ORDER BY USERID, SUBSCRIPTION_TYPE, DBID, CREATED DESC";
					break;
				}
				// Remove duplicate subscriptions and give search subscriptions a unique DBID
				Map<Long, String> searchesByHashcode = new HashMap<>();
				int currentUser = -1;
				int currentType = -1;
				Long currentDBID = -1L;
				boolean commitNeeded = false;
				rSet = stmt.executeQuery(query);
				while ( rSet.next() ) {
					boolean delete = false;
					int user = rSet.getInt(1);
					// Tracking resets on each new user and again on each new type. Duplicate
					// checks and the hash map are therefore scoped to one USERID and
					// SUBSCRIPTION_TYPE pair, the same columns that lead the SUBSCRB_UID unique
					// index built later.
					if ( user != currentUser ) {
						// A commit is requested only when leaving a previous user. It happens
						// after the first row of the next user has been handled, so each commit
						// also includes that row.
						if ( currentUser != -1 ) {
							commitNeeded = true;
						}
						currentUser = user;
						searchesByHashcode.clear();
						currentType = -1;
						currentDBID = -1L;
					}
					int type = rSet.getInt(2);
					if ( type != currentType ) {
						currentType = type;
						currentDBID = -1L;
						searchesByHashcode.clear();
					}
					// Drivers return the numeric DBID as different Number types, for example
					// BigDecimal for an Oracle NUMBER column. longValue gives one Long type for
					// comparison.
					Number odbid = (Number) rSet.getObject(3);
					Long dbid;
					if ( odbid == null ) {
						dbid = null;
					}
					else if ( odbid instanceof Long ) {
						dbid = (Long) odbid;
					}
					else {
						dbid = odbid.longValue();
					}
					// For non-search types, a null DBID or a DBID equal to the previous row's is
					// deleted. Sorting by DBID makes equal values adjacent.
					if ( type != 0 ) {
						if ( dbid == null ) {
							delete = true;
						}
						else if ( currentDBID.equals(dbid) ) {
							delete = true;
						}
						else {
							currentDBID = dbid;
						}
					}
					else {
						String parms = rSet.getString(4);
						if ( UtilitiesCommon.isEmptyString(parms) ) {
							delete = true;
						}
						else {
							// A stored DBID is kept as the key. Only search rows without one get a
							// hash computed from their parameters.
							Long hcode = dbid == null ? SubscriptionManager.getSearchHashcode(parms) : dbid.longValue();
							if ( !searchesByHashcode.containsKey(hcode) ) {
								searchesByHashcode.put(hcode, parms);
							}
							else {
								String existingParm = searchesByHashcode.get(hcode);
								// Same key and same parameters means a duplicate. Same key with
								// different parameters is a collision, and that row moves to
								// another key.
								if ( UtilitiesCommon.objectsEqual(parms, existingParm) ) {
									delete = true;
								}
								else {
									// Find the next free hash code
									while ( searchesByHashcode.containsKey(hcode = hcode + 1L) ) {}
									searchesByHashcode.put(hcode, parms);
								}
							}
							// The row is written back only when the key differs from the stored
							// DBID. This also fills DBID for search rows that had none.
							if ( !delete && !hcode.equals(dbid) ) {
								rSet.updateLong(3, hcode.longValue());
								rSet.updateRow();
							}
						}
					}
					if ( delete ) {
						rSet.deleteRow();
					}
					if ( commitNeeded ) {
						commitNeeded = false;
						commitConnectionWrapper();
					}
				}
				// This commits the last user's changes. The cursor and statement are then closed
				// and nulled so the finally block does not close them again.
				commitConnectionWrapper();
				closeAll(rSet, stmt, null, true);
				rSet = null;
				stmt = null;
				stmt = connection.createStatement();
				String subScriptionQuery = "SELECT LONGDATA FROM RAMSCHEMA.STALECACHE WHERE STALE_KEY = 'ram.quartz.subscription.cache.key'";
				rSet = stmt.executeQuery(subScriptionQuery);
				String subData = null;
				if ( rSet.next() ) {
					subData = rSet.getString(1);
				}
				closeAll(rSet, stmt, null, true);
				rSet = null;
				stmt = null;
				stmt = connection.createStatement();
				switch ($SWITCH_TABLE$com$ibm$ram$repository$core$sdo$RAMSchemaAccess$DbType()[DB_TYPE.ordinal()]) {
				case 1 : {
					stmt.addBatch("DELETE FROM RAMSCHEMA.STALECACHE WHERE STALE_KEY = 'ram.quartz.subscription.cache.key.all'");
					stmt.addBatch("DELETE FROM RAMSCHEMA.STALECACHE WHERE STALE_KEY = 'ram.quartz.subscription.cache.key'");
					// subData is pasted into the SQL text, so each single quote is doubled; it's
					// becomes it''s.
					if ( subData != null ) {
						stmt.addBatch("INSERT INTO RAMSCHEMA.JOB_QUEUE (JQ_CATEGORY, JQ_NUMBER, JQ_SHORT) VALUES('com.ibm.ram.quartz.immediate.subscription.time', 0, '"+subData.replace("'", "''")+"')");
					}
					// Every remaining row now has a DBID: non-search rows without one were deleted
					// and search rows were given one above. The NOT NULL change therefore holds
					// for existing data.
					stmt.addBatch("ALTER TABLE RAMSCHEMA.SUBSCRIPTION ALTER COLUMN DBID SET NOT NULL");
					stmt.addBatch("DROP INDEX RAMSCHEMA.SUBSCRB_UID");
					// DB2 leaves the table in reorg-pending state after ALTER COLUMN SET NOT NULL,
					// so the REORG must come before the index is created.
					stmt.addBatch("CALL SYSPROC.ADMIN_CMD ('REORG TABLE RAMSCHEMA.SUBSCRIPTION')");
					stmt.addBatch("CREATE UNIQUE INDEX RAMSCHEMA.SUBSCRB_UID ON RAMSCHEMA.SUBSCRIPTION  (USERID ASC,   SUBSCRIPTION_TYPE ASC,   DBID ASC)");
					stmt.executeBatch();
					break;
				}
				case 2 : {
					// Resume from the last completed Oracle step
					switch (vi.oracleStep) {
					default : {
						stmt.execute("DELETE FROM RAMSCHEMA.STALECACHE WHERE STALE_KEY = 'ram.quartz.subscription.cache.key.all'");
						stmt.execute("DELETE FROM RAMSCHEMA.STALECACHE WHERE STALE_KEY = 'ram.quartz.subscription.cache.key'");
						if ( subData != null ) {
							stmt.execute("INSERT INTO RAMSCHEMA.JOB_QUEUE (JQ_CATEGORY, JQ_NUMBER, JQ_SHORT) VALUES('com.ibm.ram.quartz.immediate.subscription.time', 0, '"+subData.replace("'", "''")+"')");
						}
						stmt.execute("ALTER TABLE RAMSCHEMA.SUBSCRIPTION MODIFY (DBID NOT NULL)");
						vi.oracleStep = 1;
					}
					case 1 : {
						stmt.execute("DROP INDEX RAMSCHEMA.SUBSCRB_UID");
						vi.oracleStep = 2;
						break;
					}
					case 2 :
						break;
					}
					stmt.execute("CREATE UNIQUE INDEX RAMSCHEMA.SUBSCRB_UID ON RAMSCHEMA.SUBSCRIPTION  (USERID ASC,   SUBSCRIPTION_TYPE ASC,   DBID ASC)");
					vi.oracleStep = -1;
					break;
				}
				case 3 : {
					stmt.addBatch("DELETE FROM RAMSCHEMA.STALECACHE WHERE STALE_KEY = 'ram.quartz.subscription.cache.key.all'");
					stmt.addBatch("DELETE FROM RAMSCHEMA.STALECACHE WHERE STALE_KEY = 'ram.quartz.subscription.cache.key'");
					if ( subData != null ) {
						// JQ_NUMBER is an identity column on SQL Server, so an explicit value of 0
						// needs IDENTITY_INSERT switched on for the insert and off again
						// afterwards.
						stmt.addBatch("SET IDENTITY_INSERT RAMSCHEMA.JOB_QUEUE ON");
						stmt.addBatch("INSERT INTO RAMSCHEMA.JOB_QUEUE (JQ_CATEGORY, JQ_NUMBER, JQ_SHORT) VALUES('com.ibm.ram.quartz.immediate.subscription.time', 0, '"+subData.replace("'", "''")+"')");
						stmt.addBatch("SET IDENTITY_INSERT RAMSCHEMA.JOB_QUEUE OFF");
					}
					stmt.executeBatch();
					// SQL Server will not alter a column that an index uses. Both indexes
					// containing DBID are dropped first and recreated afterwards.
					stmt.addBatch("DROP INDEX SUBSCRB_TYP_ID_FRQ ON RAMSCHEMA.SUBSCRIPTION");
					stmt.addBatch("ALTER TABLE RAMSCHEMA.SUBSCRIPTION ALTER COLUMN DBID bigint NOT NULL");
					stmt.addBatch("DROP INDEX SUBSCRB_UID ON RAMSCHEMA.SUBSCRIPTION");
					stmt.addBatch("CREATE UNIQUE INDEX SUBSCRB_UID ON RAMSCHEMA.SUBSCRIPTION  (USERID ASC,   SUBSCRIPTION_TYPE ASC,   DBID ASC)");
					stmt.addBatch("CREATE INDEX SUBSCRB_TYP_ID_FRQ ON RAMSCHEMA.SUBSCRIPTION  (DBID ASC,   SUBSCRIPTION_TYPE ASC,   FREQUENCY ASC)");
					stmt.executeBatch();
					break;
				}
				default :
					break;
				}
				setNewVersion(dbConfig, vi.setBaseVersion("7.5.1.0.v20110322") );
				commit = true;
			}
			catch (SQLException e) {
				throw new IRepositoryAccess.RepositoryException(e);
			}
			finally {
				closeConnectionWrapper(rSet, stmt, commit);
			}
		}
		if ( migrate || "7.5.1.0.v20110322".equals(vi.dbVersion) ) {
			Connection connection = getConnectionWrapper().getConnection();
			Statement stmt = null;
			boolean commit = false;
			try {
				stmt = connection.createStatement();
				dbSwitch: switch ($SWITCH_TABLE$com$ibm$ram$repository$core$sdo$RAMSchemaAccess$DbType()[DB_TYPE.ordinal()]) {
				case 1 : {
					stmt.addBatch("ALTER TABLE RAMSCHEMA.LIFECYCLE  ADD COLUMN LC_KIND INTEGER NOT NULL DEFAULT 0  ADD COLUMN LC_MASTER VARCHAR(100)");
					stmt.addBatch("CREATE INDEX RAMSCHEMA.MASTER_NDX ON RAMSCHEMA.LIFECYCLE (LC_MASTER\t\tASC)");
					stmt.addBatch("ALTER TABLE RAMSCHEMA.LIFECYCLE ADD CONSTRAINT LC_MASTER_FK FOREIGN KEY (LC_MASTER)  REFERENCES RAMSCHEMA.LIFECYCLE (LC_ID)");
					stmt.executeBatch();
					break;
				}
				case 2 : {
					// Resume from the last completed Oracle step
					switch (vi.oracleStep) {
					default : {
						stmt.execute("ALTER TABLE RAMSCHEMA.LIFECYCLE ADD(LC_KIND NUMBER(10,0) DEFAULT 0 NOT NULL, LC_MASTER VARCHAR2(100))");
						vi.oracleStep = 1;
					}
					case 1 : {
						stmt.execute("CREATE INDEX RAMSCHEMA.MASTER_NDX ON RAMSCHEMA.LIFECYCLE  (LC_MASTER ASC)");
						vi.oracleStep = 2;
						break;
					}
					case 2 :
						break;
					case 3 :
						// A value of 3 means the foreign key below was added in an earlier pass.
						// break dbSwitch leaves the outer switch so the ALTER is not repeated.
						break dbSwitch;
					}
					stmt.execute("ALTER TABLE RAMSCHEMA.LIFECYCLE ADD CONSTRAINT LC_MASTER_FK FOREIGN KEY (LC_MASTER)   REFERENCES RAMSCHEMA.LIFECYCLE (LC_ID)");
					// This is set to 3 rather than -1, so if migrateNewRowVersion below fails, the
					// rerun skips all three DDL statements. It goes back to -1 only after that
					// call succeeds.
					vi.oracleStep = 3;
					break;
				}
				case 3 : {
					stmt.addBatch("ALTER TABLE RAMSCHEMA.LIFECYCLE ADD  LC_KIND int NOT NULL DEFAULT 0, LC_MASTER nvarchar(100)");
					stmt.addBatch("CREATE INDEX MASTER_NDX ON RAMSCHEMA.LIFECYCLE  (LC_MASTER ASC)");
					stmt.addBatch("ALTER TABLE RAMSCHEMA.LIFECYCLE ADD CONSTRAINT LC_MASTER_FK FOREIGN KEY  (LC_MASTER) REFERENCES RAMSCHEMA.LIFECYCLE  (LC_ID)");
					stmt.executeBatch();
					break;
				}
				default :
					break;
				}
				migrateNewRowVersion(131074);
				vi.oracleStep = -1;
				vi.options.add(BaseRAMSchemaAccess.MigrateOptions.needLifecycleDeltaMigration);
				setNewVersion(dbConfig, vi.setBaseVersion("7.5.1.0.v20110401") );
				commit = true;
			}
			catch (SQLException e) {
				throw new IRepositoryAccess.RepositoryException(e);
			}
			finally {
				closeConnectionWrapper(null, stmt, commit);
			}
		}
		// Later versions continue in migrate751, whether or not anything above ran.
		migrate751(dbConfig, vi);
	}

}
