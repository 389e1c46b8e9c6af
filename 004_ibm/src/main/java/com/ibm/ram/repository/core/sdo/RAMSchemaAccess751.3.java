package com.ibm.ram.repository.core.sdo;
import com.ibm.ram.common.emf.AssetTypeConfiguration;
import com.ibm.ram.common.emf.AttributeUnrestricted;
import com.ibm.ram.common.emf.EMFFactory;
import com.ibm.ram.common.emf.EMFPackage;
import com.ibm.ram.defaultprofile.ClassificationSchema;
import com.ibm.ram.defaultprofile.DefaultprofileFactory;
import com.ibm.ram.defaultprofile.DefaultprofilePackage;
import com.ibm.ram.defaultprofile.FreeFormDescriptor;
import com.ibm.ram.internal.common.util.ParallelWriterReader;
import com.ibm.ram.internal.common.util.Utilities;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.configuration.RAMConfigurationException;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.sdo.Configuration;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.sdo.SDOFactory;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.IUserInformation;
import com.ibm.ram.repository.security.UserInformationWithUser;
import com.ibm.ram.repository.storage.StorageAccess;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.apache.log4j.Logger;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.xmi.XMLResource;

/**
 * This class contains the RAM migration steps from 7.5.1 onwards. <b>Important</b> All
 * migration steps in this class assume that they will have an instance of the
 * same version of the class in order to function accurately.
 */
public abstract class RAMSchemaAccess751 extends RAMSchemaAccess72 {

	/**
	 * RAM Logger.
	 */
	protected static final Logger LOGGER = Logger.getLogger(RAMSchemaAccess751.class);


	/**
	 * Walks the database through every schema and data step from 7.5.1.0.v20110401 onwards. Each
	 * block matches one stored version, does its work, records the next version with setNewVersion
	 * and sets migrate. Every later block then runs too in the same call. A database that starts
	 * mid-chain enters at its own version. A block that throws leaves the stored version at the
	 * last recorded value, so the next start resumes at that block.
	 */
	@Override
	protected final void migrate751(Configuration dbConfig, BaseRAMSchemaAccess.VersionInfo vi) {

		// Starts false and becomes true once a block has run. From then on it forces every
		// following block whose condition includes it.
		boolean migrate = false;
		// Tells the leftover trigger cleanup further down that the relation tables were built
		// fresh in this call, so there is nothing there to drop.
		boolean did7510v20110401Migration = false;

		if (migrate || "7.5.1.0.v20110401".equals(vi.dbVersion)) {
			did7510v20110401Migration = true;
			
			Connection connection = getConnectionWrapper().getConnection();

			Statement stmt = null;
			ResultSet rset = null;
			boolean commit = false;
			
			try {
				stmt = connection.createStatement();
				// Each of the three state lookups can be rerun. An existing row is reused and its
				// ID kept. Otherwise a new key is taken from the state key mediator and written
				// both to the static ID field and into the INSERT.
				rset = stmt.executeQuery("SELECT ID FROM RAMSCHEMA.STATE WHERE STATE_WF_ID='com.ibm.ram.type.simpleAsset/simpleAssetWorkflow.state.submitted'");
				boolean hasState = rset.next();
				if(!hasState) {
					StringBuilder submit = new StringBuilder(100);	
					submit.append("INSERT INTO RAMSCHEMA.STATE (ID, NAME, STATE_WF_ID) VALUES(");
					submit.append(SUBMITTED_STATE_DBID = (int)getStateUniqueKeyMediator().getKey());
					submit.append(", ");
					submit.append("'Submitted'");
					submit.append(", '").append("com.ibm.ram.type.simpleAsset/simpleAssetWorkflow.state.submitted").append("')");
					stmt.executeUpdate(submit.toString());
				}
				else {
					SUBMITTED_STATE_DBID = rset.getInt(1);
				}
				// Only the result set is closed, because stmt is reused for the next query.
				closeAll(rset, null, null, commit);
				rset = null;
				
				rset = stmt.executeQuery("SELECT ID FROM RAMSCHEMA.STATE WHERE STATE_WF_ID='com.ibm.ram.type.simpleAsset/simpleAssetWorkflow.state.approved'");
				hasState = rset.next();
				if(!hasState) {
					StringBuilder approve = new StringBuilder(100);	
					approve.append("INSERT INTO RAMSCHEMA.STATE (ID, NAME, STATE_WF_ID) VALUES(");
					approve.append(APPROVED_STATE_DBID = (int)getStateUniqueKeyMediator().getKey());
					approve.append(", ");
					approve.append("'Approved'");
					approve.append(", '").append("com.ibm.ram.type.simpleAsset/simpleAssetWorkflow.state.approved").append("')");
					stmt.executeUpdate(approve.toString());
				}
				else {
					APPROVED_STATE_DBID = rset.getInt(1);
				}
				closeAll(rset, null, null, commit);
				rset = null;
		
				// The deleted state is repaired on this same connection before the retired state
				// is looked up. The v20110510 block below calls the same repair for databases that
				// passed this step earlier.
				fixUpDeletedState(connection);
		
				rset = stmt.executeQuery("SELECT ID FROM RAMSCHEMA.STATE WHERE STATE_WF_ID='com.ibm.ram.internal.type.retirement/com.ibm.ram.internal.retire.state.retired'");
				hasState = rset.next();
				if(!hasState) {
					StringBuilder retired = new StringBuilder(100);	
					retired.append("INSERT INTO RAMSCHEMA.STATE (ID, NAME, STATE_WF_ID) VALUES(");
					retired.append(RETIRED_STATE_DBID = (int)getStateUniqueKeyMediator().getKey());
					retired.append(", ");
					retired.append("'Retired'");
					retired.append(", '").append("com.ibm.ram.internal.type.retirement/com.ibm.ram.internal.retire.state.retired").append("')");
					stmt.executeUpdate(retired.toString());
				}
				else {
					RETIRED_STATE_DBID = rset.getInt(1);
				}
				closeAll(rset, null, null, commit);
				rset = null;
					
				switch(DB_TYPE) {
					case db2 : {
						String inClause = getCreateTableINClause(stmt, "ASSET");
						// DB2 gets both new ASSET columns in one ALTER. The IN clause derived for
						// ASSET is appended to both new tables. On DB2, AR_MODIFIED is kept
						// current by the row change timestamp column. Oracle and SQL Server use
						// triggers for the same effect.
						stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSET  ADD COLUMN A_INLINE_FLAGS BIGINT NOT NULL DEFAULT 0 ADD COLUMN A_INLINE_CC INTEGER NOT NULL DEFAULT 0");
						stmt.addBatch("CREATE TABLE RAMSCHEMA.ASSETRELATION_SOURCE ( AR_ID INTEGER NOT NULL GENERATED BY DEFAULT AS IDENTITY , AR_TGT_RELTYPE VARCHAR(128) NOT NULL, AR_EXTERNALID VARCHAR(80) NOT NULL, AR_VERSION VARCHAR(80), AR_RANGETYPE CHAR(1), AR_SRC_ASSET INTEGER NOT NULL, AR_USER INTEGER NOT NULL, "
								+ "AR_CREATED TIMESTAMP NOT NULL DEFAULT CURRENT TIMESTAMP, AR_STATE INTEGER NOT NULL, AR_CC INTEGER NOT NULL DEFAULT 0, AR_MODIFIED TIMESTAMP NOT NULL GENERATED ALWAYS FOR EACH ROW ON UPDATE AS ROW CHANGE TIMESTAMP)" + inClause);
						stmt.addBatch("CREATE TABLE RAMSCHEMA.ASSETRELATION_TARGET ( ART_ID INTEGER NOT NULL, ART_ASSET INTEGER NOT NULL, ART_ESTABLISHED CHAR(1) NOT NULL DEFAULT '0')" + inClause);
						stmt.addBatch("CREATE INDEX RAMSCHEMA.AR_EXTID_NDX ON RAMSCHEMA.ASSETRELATION_SOURCE (AR_EXTERNALID ASC,  AR_ID ASC)");
						stmt.addBatch("CREATE INDEX RAMSCHEMA.AR_SRC_ASSET_NDX ON RAMSCHEMA.ASSETRELATION_SOURCE (AR_SRC_ASSET ASC,  AR_ID ASC)");
						stmt.addBatch("CREATE UNIQUE INDEX RAMSCHEMA.ART_ID_NDX ON RAMSCHEMA.ASSETRELATION_TARGET (ART_ID ASC,  ART_ASSET ASC)");
						stmt.addBatch("CREATE UNIQUE INDEX RAMSCHEMA.ART_TGT_ASSET_NDX ON RAMSCHEMA.ASSETRELATION_TARGET (ART_ASSET ASC,  ART_ID ASC)");
						stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSETRELATION_SOURCE  ADD CONSTRAINT AR_PK PRIMARY KEY (AR_ID) ADD CONSTRAINT AR_SRC_ASSET_FK FOREIGN KEY   (AR_SRC_ASSET)   REFERENCES RAMSCHEMA.ASSET   (ID)   ON DELETE CASCADE ADD CONSTRAINT AR_STATE_FK FOREIGN KEY   (AR_STATE)   REFERENCES RAMSCHEMA.STATE   (ID) ADD CONSTRAINT AR_USER_FK FOREIGN KEY   (AR_USER)   REFERENCES RAMSCHEMA.USERID   (ID)");
						stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSETRELATION_TARGET ADD CONSTRAINT ART_SRC_REL_FK FOREIGN KEY   (ART_ID)   REFERENCES RAMSCHEMA.ASSETRELATION_SOURCE   (AR_ID)   ON DELETE CASCADE ADD CONSTRAINT ART_TGT_ASSET_FK FOREIGN KEY   (ART_ASSET)   REFERENCES RAMSCHEMA.ASSET   (ID)   ON DELETE CASCADE");
						stmt.addBatch("CREATE VIEW RAMSCHEMA.ASSET_RELATIONS  (AR_ID, AR_TGT_RELTYPE, AR_EXTERNALID, AR_VERSION, AR_RANGETYPE, AR_SRC_ASSET, AR_USER, AR_CREATED, AR_STATE, AR_CC, AR_MODIFIED, ART_ASSET, ART_ESTABLISHED)  AS  SELECT AR_ID, AR_TGT_RELTYPE, AR_EXTERNALID, AR_VERSION, AR_RANGETYPE, AR_SRC_ASSET, AR_USER, AR_CREATED, AR_STATE, AR_CC, AR_MODIFIED, ART_ASSET, ART_ESTABLISHED FROM RAMSCHEMA.ASSETRELATION_SOURCE LEFT OUTER JOIN RAMSCHEMA.ASSETRELATION_TARGET ON AR_ID = ART_ID");
						stmt.executeBatch();
						break;
					}
					case oracle : {
						// Each step is recorded so that an interrupted Oracle migration can be resumed
						switch (vi.oracleStep) {
							// The case labels have no break, so execution falls through from the
							// resume point to the end. Any value not listed starts at the first
							// statement, including the -1 left by an earlier finished Oracle
							// block. Oracle commits each DDL statement on its own, so oracleStep
							// is bumped after each one and a retry skips what already succeeded.
							default: {
								stmt.executeUpdate("ALTER TABLE RAMSCHEMA.ASSET ADD( A_INLINE_FLAGS NUMBER(19,0) DEFAULT 0 NOT NULL, A_INLINE_CC NUMBER(10,0) DEFAULT 0 NOT NULL)");

								vi.oracleStep = 1;
							}
							case 1: { // create the asset relation table
								stmt.executeUpdate("CREATE TABLE RAMSCHEMA.ASSETRELATION_SOURCE ( AR_ID NUMBER(10,0) NOT NULL, AR_TGT_RELTYPE VARCHAR2(128) NOT NULL, AR_EXTERNALID VARCHAR2(80) NOT NULL, AR_VERSION VARCHAR2(80), AR_RANGETYPE CHAR(1), AR_SRC_ASSET NUMBER(10,0) NOT NULL, "
										+ "AR_USER NUMBER(10,0) NOT NULL, AR_CREATED TIMESTAMP(6) DEFAULT LOCALTIMESTAMP NOT NULL, AR_STATE NUMBER(10,0) NOT NULL, AR_CC NUMBER(10,0) DEFAULT 0 NOT NULL, AR_MODIFIED TIMESTAMP(6) DEFAULT LOCALTIMESTAMP NOT NULL)");

								vi.oracleStep = 2;
							}
							case 2: {
								stmt.executeUpdate("CREATE TABLE RAMSCHEMA.ASSETRELATION_TARGET ( ART_ID NUMBER(10,0) NOT NULL, ART_ASSET NUMBER(10,0) NOT NULL, ART_ESTABLISHED CHAR(1) DEFAULT '0' NOT NULL)");

								vi.oracleStep = 3;
							}
							case 3: {
								stmt.executeUpdate("CREATE INDEX RAMSCHEMA.AR_EXTID_NDX ON RAMSCHEMA.ASSETRELATION_SOURCE (AR_EXTERNALID ASC,  AR_ID ASC)");

								vi.oracleStep = 4;
							}
							case 4: {
								stmt.executeUpdate("CREATE INDEX RAMSCHEMA.AR_SRC_ASSET_NDX ON RAMSCHEMA.ASSETRELATION_SOURCE (AR_SRC_ASSET ASC,  AR_ID ASC)");

								vi.oracleStep = 5;
							}
							case 5: {
								stmt.executeUpdate("CREATE UNIQUE INDEX RAMSCHEMA.ART_ID_NDX ON RAMSCHEMA.ASSETRELATION_TARGET (ART_ID ASC,  ART_ASSET ASC)");

								vi.oracleStep = 6;
							}
							case 6: {
								stmt.executeUpdate("CREATE UNIQUE INDEX RAMSCHEMA.ART_TGT_ASSET_NDX ON RAMSCHEMA.ASSETRELATION_TARGET (ART_ASSET ASC,  ART_ID ASC)");

								vi.oracleStep = 7;
							}
							case 7: { // Alter the asset relation table
								stmt.executeUpdate("ALTER TABLE RAMSCHEMA.ASSETRELATION_SOURCE ADD CONSTRAINT AR_PK PRIMARY KEY (AR_ID)");

								vi.oracleStep = 8;
							}
							case 8: {
								stmt.executeUpdate("ALTER TABLE RAMSCHEMA.ASSETRELATION_SOURCE ADD CONSTRAINT AR_SRC_ASSET_FK FOREIGN KEY  (AR_SRC_ASSET)   REFERENCES RAMSCHEMA.ASSET (ID)   ON DELETE CASCADE");

								vi.oracleStep = 9;
							}
							case 9: {
								stmt.executeUpdate("ALTER TABLE RAMSCHEMA.ASSETRELATION_SOURCE ADD CONSTRAINT AR_STATE_FK FOREIGN KEY  (AR_STATE)   REFERENCES RAMSCHEMA.STATE (ID)");

								vi.oracleStep = 10;
							}
							case 10: {
								stmt.executeUpdate("ALTER TABLE RAMSCHEMA.ASSETRELATION_SOURCE ADD CONSTRAINT AR_USER_FK FOREIGN KEY  (AR_USER)   REFERENCES RAMSCHEMA.USERID (ID)");

								vi.oracleStep = 11;
							}
							case 11: { // Alter the asset relation table
								stmt.executeUpdate("ALTER TABLE RAMSCHEMA.ASSETRELATION_TARGET ADD CONSTRAINT ART_SRC_REL_FK FOREIGN KEY  (ART_ID)   REFERENCES RAMSCHEMA.ASSETRELATION_SOURCE (AR_ID)   ON DELETE CASCADE");

								vi.oracleStep = 12;
							}
							case 12: {
								stmt.executeUpdate("ALTER TABLE RAMSCHEMA.ASSETRELATION_TARGET ADD CONSTRAINT ART_TGT_ASSET_FK FOREIGN KEY  (ART_ASSET)   REFERENCES RAMSCHEMA.ASSET (ID)   ON DELETE CASCADE");

								vi.oracleStep = 13;
							}
							case 13: {
								try {
									stmt.executeUpdate("CREATE VIEW RAMSCHEMA.ASSET_RELATIONS  (AR_ID, AR_TGT_RELTYPE, AR_EXTERNALID, AR_VERSION, AR_RANGETYPE, AR_SRC_ASSET, AR_USER, AR_CREATED, AR_STATE, AR_CC, AR_MODIFIED, ART_ASSET, ART_ESTABLISHED)    "
													+ " AS  SELECT AR_ID, AR_TGT_RELTYPE, AR_EXTERNALID, AR_VERSION, AR_RANGETYPE, AR_SRC_ASSET, AR_USER, AR_CREATED, AR_STATE, AR_CC, AR_MODIFIED, ART_ASSET, ART_ESTABLISHED    "
													+ " FROM RAMSCHEMA.ASSETRELATION_SOURCE LEFT OUTER JOIN RAMSCHEMA.ASSETRELATION_TARGET ON AR_ID = ART_ID");
								}
								catch(SQLException e) {
									// Insufficient privileges to create the view
									if(e.getErrorCode() == 1031) {
										try {
											DatabaseMetaData dbmd = connection.getMetaData();
											String name = dbmd.getUserName();
											String schemaTerm = dbmd.getSchemaTerm();
											if("RAMSCHEMA".equalsIgnoreCase(name)) {
												StringBuilder sb = new StringBuilder(70);
												sb.append("To complete migration the ").append(name);
												sb.append(" user in the Oracle ");
												sb.append("RAMSCHEMA");
												sb.append(" database must have the \"CREATE VIEW\" privilege granted to it. ");
												sb.append("Assign the privilege and then try again.");
												throw new IRepositoryAccess.RepositoryException(sb.toString());
											}
											else {
												StringBuilder sb = new StringBuilder(70);
												sb.append("To complete migration the ").append(name);
												sb.append(" user in the Oracle ");
												sb.append("RAMSCHEMA");
												sb.append(" database must have the \"CREATE ANY VIEW\" privilege granted to it ");
												sb.append("so that it can create a view in the ").append("RAMSCHEMA");
												sb.append(" ").append(schemaTerm).append(". ");
												sb.append("Assign the privilege and then try again.");
												throw new IRepositoryAccess.RepositoryException(sb.toString());
											}
										}
										catch (SQLException e1) {
											throw new IRepositoryAccess.RepositoryException(
													"The user assigned to RAM for connecting to the Oracle RAMSCHEMA" + 
													" database needs to have \"CREATE VIEW\" (if user is RAMSCHEMA) or \"CREATE ANY VIEW\" (if the user is not RAMSCHEMA" + 
													") privilege granted to it to complete migration. " +
													"Assign the privilege and try again.");
										}
									}
									throw e;
								}

								vi.oracleStep = 14;
							}
							case 14: {
								// Oracle has no identity column for AR_ID here, so its values come
								// from this sequence instead.
								stmt.executeUpdate("CREATE SEQUENCE RAMSCHEMA.AR_ID_SEQ");

								vi.oracleStep = 15;
							}
							case 15: {
								stmt.executeUpdate("CREATE OR REPLACE TRIGGER RAMSCHEMA.TOPIC_AFTER_FORUM   AFTER INSERT OR UPDATE OR DELETE ON RAMSCHEMA.TOPIC BEGIN  UPDATE RAMSCHEMA.FORUM SET F_UPDATED = LOCALTIMESTAMP WHERE F_ID IN (    SELECT FT_ID FROM RAMSCHEMA.FORUM_ID_TEMP);  DELETE FROM RAMSCHEMA.FORUM_ID_TEMP; END;");

								vi.oracleStep = 16;
							}
							// The REPOSITORYROLE and USERRELATIONSHIP updates further down call
							// RAMSCHEMA.BITOR on Oracle, so this step must stay ahead of them. The
							// sum minus the AND gives the OR, for example 5 + 3 - BITAND(5,3) = 8
							// - 1 = 7.
							case 16: { // Create the BITOR function
								// Or is easier to do in Oracle as a user defined function
								stmt.executeUpdate("CREATE OR REPLACE FUNCTION RAMSCHEMA.BITOR(x IN NUMBER, y IN NUMBER) RETURN NUMBER AS BEGIN    RETURN x + y - BITAND(x,y); END;");

								vi.oracleStep = 17;
							} case 17: {
								break;
							}
						}
						
						// Create trigger that emulates the row change timestamp of AR_MODIFIED
						StringBuilder trigSQL = new StringBuilder(256);
						trigSQL.append("CREATE OR REPLACE TRIGGER RAMSCHEMA.ASSETREL_UPDATED");
						trigSQL.append(" \tBEFORE UPDATE ON RAMSCHEMA.ASSETRELATION_SOURCE");
						trigSQL.append("\tREFERENCING  NEW AS N OLD AS O");
						// The WHEN clause leaves AR_MODIFIED alone when the UPDATE itself changed
						// it. Only updates that keep the old value get the current local time.
						trigSQL.append("\tFOR EACH ROW WHEN (O.AR_MODIFIED = N.AR_MODIFIED) BEGIN  :N.AR_MODIFIED := LOCALTIMESTAMP; END;");				
						
						// Runs after the step switch on every resume. CREATE OR REPLACE makes
						// repeating it harmless.
						stmt.executeUpdate(trigSQL.toString());

						// Reset so that the next Oracle block's step switch starts at its first
						// statement.
						vi.oracleStep = -1;
						break;
					}

					case sqlserver : {
						stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSET ADD A_INLINE_FLAGS bigint NOT NULL DEFAULT 0, A_INLINE_CC int NOT NULL DEFAULT 0");
						stmt.addBatch("CREATE TABLE RAMSCHEMA.ASSETRELATION_SOURCE ( AR_ID int NOT NULL identity , AR_TGT_RELTYPE nvarchar(128) NOT NULL, AR_EXTERNALID nvarchar(80) NOT NULL, AR_VERSION nvarchar(80), AR_RANGETYPE nchar(1), AR_SRC_ASSET int NOT NULL, AR_USER int NOT NULL, "
									+ "AR_CREATED datetime NOT NULL DEFAULT CURRENT_TIMESTAMP, AR_STATE int NOT NULL, AR_CC int NOT NULL DEFAULT 0, AR_MODIFIED datetime NOT NULL DEFAULT CURRENT_TIMESTAMP)");
						stmt.addBatch("CREATE TABLE RAMSCHEMA.ASSETRELATION_TARGET ( ART_ID int NOT NULL, ART_ASSET int NOT NULL, ART_ESTABLISHED nchar(1) NOT NULL DEFAULT '0')");
						
						// SQL Server index names are not schema-qualified, unlike the DB2 and
						// Oracle forms.
						stmt.addBatch("CREATE INDEX AR_EXTID_NDX ON RAMSCHEMA.ASSETRELATION_SOURCE  (AR_EXTERNALID ASC,   AR_ID ASC)");
						stmt.addBatch("CREATE INDEX AR_SRC_ASSET_NDX ON RAMSCHEMA.ASSETRELATION_SOURCE  (AR_SRC_ASSET ASC,   AR_ID ASC)");
						stmt.addBatch("CREATE UNIQUE INDEX ART_ID_NDX ON RAMSCHEMA.ASSETRELATION_TARGET (ART_ID ASC,  ART_ASSET ASC)");
						stmt.addBatch("CREATE UNIQUE INDEX ART_TGT_ASSET_NDX ON RAMSCHEMA.ASSETRELATION_TARGET (ART_ASSET ASC,  ART_ID ASC)");
						stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSETRELATION_SOURCE ADD CONSTRAINT AR_PK PRIMARY KEY (AR_ID)");
						stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSETRELATION_SOURCE ADD CONSTRAINT AR_SRC_ASSET_FK FOREIGN KEY (AR_SRC_ASSET)  REFERENCES RAMSCHEMA.ASSET (ID)  ON DELETE CASCADE");
						stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSETRELATION_SOURCE ADD CONSTRAINT AR_STATE_FK FOREIGN KEY (AR_STATE)  REFERENCES RAMSCHEMA.STATE (ID)");
						stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSETRELATION_SOURCE ADD CONSTRAINT AR_USER_FK FOREIGN KEY (AR_USER)  REFERENCES RAMSCHEMA.USERID (ID)");
						stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSETRELATION_TARGET ADD CONSTRAINT ART_SRC_REL_FK FOREIGN KEY (ART_ID)  REFERENCES RAMSCHEMA.ASSETRELATION_SOURCE (AR_ID)  ON DELETE CASCADE");
						stmt.executeBatch();
						// CREATE VIEW and CREATE TRIGGER must each be alone in a SQL Server batch.
						// They are run one by one with executeUpdate after the batch is cleared.
						stmt.clearBatch();

						StringBuilder arView = new StringBuilder(256);
						arView.append("CREATE VIEW RAMSCHEMA.ASSET_RELATIONS (AR_ID, AR_TGT_RELTYPE, AR_EXTERNALID, AR_VERSION, AR_RANGETYPE, AR_SRC_ASSET, AR_USER, AR_CREATED, AR_STATE, AR_CC, AR_MODIFIED, ART_ASSET, ART_ESTABLISHED) ");
						arView.append("AS SELECT AR_ID, AR_TGT_RELTYPE, AR_EXTERNALID, AR_VERSION, AR_RANGETYPE, AR_SRC_ASSET, AR_USER, AR_CREATED, AR_STATE, AR_CC, AR_MODIFIED, ART_ASSET, ART_ESTABLISHED ");
						arView.append("FROM RAMSCHEMA.ASSETRELATION_SOURCE LEFT OUTER JOIN RAMSCHEMA.ASSETRELATION_TARGET ON AR_ID = ART_ID");
						stmt.executeUpdate((arView.toString()));
						
						// Deletes the relation targets of a deleted asset
						StringBuilder fkSQL = new StringBuilder(1024);
						// SQL Server rejects a second cascading path from ASSET to
						// ASSETRELATION_TARGET, since one already runs through
						// ASSETRELATION_SOURCE. Here ART_TGT_ASSET_FK is a delete trigger instead
						// of the cascading foreign key used on DB2 and Oracle.
						fkSQL.append("CREATE TRIGGER RAMSCHEMA.ART_TGT_ASSET_FK ON RAMSCHEMA.ASSET FOR DELETE AS");
						fkSQL.append("  DELETE FROM RAMSCHEMA.ASSETRELATION_TARGET WHERE ART_ASSET IN (SELECT ID FROM deleted)");
						stmt.executeUpdate(fkSQL.toString());
						// Keeps AR_MODIFIED current on update
						fkSQL = new StringBuilder(1024);
						// The trigger's own UPDATE sets AR_MODIFIED. If the trigger fires again
						// for that statement, the IF test skips the body.
						fkSQL.append("CREATE TRIGGER RAMSCHEMA.ASSETREL_UPDATED ON RAMSCHEMA.ASSETRELATION_SOURCE FOR UPDATE AS");					
						fkSQL.append("  IF NOT UPDATE(AR_MODIFIED)");
						fkSQL.append("  BEGIN");
						fkSQL.append("    UPDATE RAMSCHEMA.ASSETRELATION_SOURCE SET AR_MODIFIED = CURRENT_TIMESTAMP WHERE AR_ID IN (SELECT AR_ID FROM inserted)");
						fkSQL.append("  END");
						stmt.executeUpdate(fkSQL.toString());

						break;
					}

					default : {
						// An unknown database type stops migration before the version is advanced.
						throw new IRepositoryAccess.RepositoryException("Migration path cannot be found for the database type: \"" + DB_TYPE.getDisplayName() + "\"");
					}				
				}			

				migrateNewRowVersion(0x30003);

				vi.options.add(BaseRAMSchemaAccess.MigrateOptions.needQueueLongRunningAssetMigration);
				// The version and the commit flag are set last. Any SQL failure above leaves both
				// unset.
				setNewVersion(dbConfig, vi.setBaseVersion("7.5.1.0.v20110510"));
				commit = true;
				migrate = true;
			} catch (SQLException e) {
				throw new IRepositoryAccess.RepositoryException(e);
			} finally {
				closeConnectionWrapper(rset, stmt, commit);
			}			
		}

		// Runs only when the block above did not, since that block already calls
		// fixUpDeletedState.
		if (!migrate && "7.5.1.0.v20110510".equals(vi.dbVersion)) {
			// The database may already be at this version without the deleted state fix
			Connection connection = getConnectionWrapper().getConnection();
			boolean commit = false;			
			try {
				fixUpDeletedState(connection);	
				commit = true;
			} catch (SQLException e) {
				throw new IRepositoryAccess.RepositoryException(e);
			} finally {
				closeConnectionWrapper(commit);
			}
		}

		if (migrate || "7.5.1.0.v20110510".equals(vi.dbVersion)) {
			Connection connection = getConnectionWrapper().getConnection();
			Statement stmt = null;
			PreparedStatement psA = null;
			PreparedStatement ps3 = null;
			PreparedStatement ps4 = null;
			boolean commit = false;
			try {
				String sql = null;
				switch(DB_TYPE) {
					case db2: {
						// OR keeps the existing entitlement bits and only adds 262144. Running
						// this update again after a partial failure leaves the rows unchanged.
						// Only roles with bit 4 of RR_RELATE_KIND set are touched.
						sql = "UPDATE RAMSCHEMA.REPOSITORYROLE SET RR_ENTITLEMENT = BITOR(RR_ENTITLEMENT, 262144) "
							+ " WHERE BITAND(RR_RELATE_KIND, 4) != 0";
						break;
					}
					case oracle : {
						sql = "UPDATE RAMSCHEMA.REPOSITORYROLE SET RR_ENTITLEMENT = RAMSCHEMA.BITOR(RR_ENTITLEMENT, 262144) "
							+ " WHERE BITAND(RR_RELATE_KIND, 4) != 0";
						break;
					}
					case sqlserver: {
						sql = "UPDATE RAMSCHEMA.REPOSITORYROLE SET RR_ENTITLEMENT = RR_ENTITLEMENT | 262144 "
							+ " WHERE (RR_RELATE_KIND & 4) != 0";
						break;
					}
					default : {
						throw new IRepositoryAccess.RepositoryException("Migration path cannot be found for the database type: \"" + DB_TYPE.getDisplayName() + "\"");
					}
				}
				stmt = connection.createStatement();
				// Fix up the In Review (Review board) role
				stmt.executeUpdate(sql);
				// Committed at once, ahead of the version change. A rerun repeats only the OR,
				// which changes nothing further.
				connection.commit();
			
				// Fix up the Resource Administrator and Community Administrator roles in RAM
				String adminSql = null;
				switch(DB_TYPE) {
					case db2: {
						// adminSql touches only the role row with ID 0.
						sql = "UPDATE RAMSCHEMA.REPOSITORYROLE SET RR_ENTITLEMENT = BITOR(RR_ENTITLEMENT, 369532) "
							+ " WHERE BITAND(ROLE_TYPE, 1) != 0";
						adminSql = "UPDATE RAMSCHEMA.REPOSITORYROLE SET RR_ENTITLEMENT = BITOR(RR_ENTITLEMENT, 131072) "
							+ " WHERE ID = 0";
						break;
					}
					case oracle : {
						sql = "UPDATE RAMSCHEMA.REPOSITORYROLE SET RR_ENTITLEMENT = RAMSCHEMA.BITOR(RR_ENTITLEMENT, 369532) "
							+ " WHERE BITAND(ROLE_TYPE, 1) != 0";
						adminSql = "UPDATE RAMSCHEMA.REPOSITORYROLE SET RR_ENTITLEMENT = RAMSCHEMA.BITOR(RR_ENTITLEMENT, 131072) "
							+ " WHERE ID = 0";
						break;
					}
					case sqlserver: {
						sql = "UPDATE RAMSCHEMA.REPOSITORYROLE SET RR_ENTITLEMENT = RR_ENTITLEMENT | 369532 "
							+ " WHERE (ROLE_TYPE & 1) != 0";
						adminSql = "UPDATE RAMSCHEMA.REPOSITORYROLE SET RR_ENTITLEMENT = RR_ENTITLEMENT | 131072 "
							+ " WHERE ID = 0";
						break;
					}
					default : {
						throw new IRepositoryAccess.RepositoryException("Migration path cannot be found for the database type: \"" + DB_TYPE.getDisplayName() + "\"");
					}
				}
				stmt = connection.createStatement();
				stmt.executeUpdate(sql);
				// Fix up the Resource Administrator role
				stmt.executeUpdate(adminSql);	
				closeAll(null, stmt, null, true);
				stmt = null;
	
				connection.commit();		
				sql = "INSERT INTO RAMSCHEMA.REPOSITORYROLE (ID, NAME, RESOURCEGROUPID, RR_ENTITLEMENT, ROLE_TYPE, DESCRIPTION, RR_RELATE_KIND) "
					+ "VALUES (?, 'Permissions admin', ?, 8+64+256+8192+262144, 2+4+8, 'Assign permissions to an asset.', 512)";
				psA = connection.prepareStatement(sql);		
				
				// Every new role is granted to user ID 1.
				sql = "INSERT INTO RAMSCHEMA.GROUPUSERROLE (USERID, REPOSITORYROLEID) VALUES (1, ?)";
				ps3 = connection.prepareStatement(sql);
				
				//this is a unique key for creating the DB id (so we don't try and use
				// the same key as something else)
				BaseRAMSchemaAccess.UniqueKeyMediator uRK = new BaseRAMSchemaAccess.UniqueKeyMediator(JDBCMetaData.getRepositoryRoleUniqueKey(), 10);
				// The probe lets this step be rerun: a resource group that already has a role with
				// relate kind 512 gets no second one.
				sql = "SELECT 1 FROM RAMSCHEMA.REPOSITORYROLE WHERE RESOURCEGROUPID = ? AND RR_RELATE_KIND = 512";
				ps4 = connection.prepareStatement(sql);
				ResultSet probeRset = null;
								
				// Create the out of the box Permissions admin role at the Repository level
				ps4.setInt(1, 0); // Repository Level
				probeRset = ps4.executeQuery();
				try {
					if(!probeRset.next()) {
						psA.setInt(1, 10);
						psA.setInt(2, 0); // Repository Level
						psA.addBatch();					
						
						ps3.setInt(1, 10);
						ps3.addBatch();
					}
				}
				finally {
					closeAll(probeRset, null, null, true);
					probeRset = null;
				}
			
				// Create a Permissions admin role for each community that does not have one yet
				sql = "SELECT ID FROM RAMSCHEMA.RESOURCEGROUP WHERE ID > 1";
				// Holdable, so the cursor stays open if a commit happens during the scan.
				Statement communitiesStmt = connection.createStatement(ResultSet.TYPE_FORWARD_ONLY,
						ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT);
				ResultSet rset = null;
				try {
					rset = communitiesStmt.executeQuery(sql);
					
					while(rset.next()) {
						int clrId = rset.getInt(1);
						ps4.setInt(1, clrId);
						probeRset = ps4.executeQuery();
						try {
							if(!probeRset.next()) {
								int roleId = (int)uRK.getKey();
								psA.setInt(1, roleId);
								psA.setInt(2, clrId);
								psA.addBatch();						
								
								ps3.setInt(1, roleId);
								ps3.addBatch();
							}
						}
						finally {
							closeAll(probeRset, null, null, true);
							probeRset = null;
						}												
					}
				}
				finally {
					closeAll(rset, communitiesStmt, null, true);
					rset = null;
					communitiesStmt = null;
					closeAll(probeRset, ps4, null, true);
					probeRset = null;
					ps4 = null;
				}
			
				// Roles are inserted before their assignments, which carry the same role IDs.
				psA.executeBatch(); // New roles created
				ps3.executeBatch(); // Assign the role to Administrator
				closeAll(null, psA, null, true);
				closeAll(null, ps3, null, true);
				psA = null;
				ps3 = null;

				connection.commit();

				// Change the relationship kind in place and mark the related assets dirty
				Statement searchStmt = connection.createStatement(ResultSet.TYPE_FORWARD_ONLY,
						ResultSet.CONCUR_UPDATABLE, ResultSet.HOLD_CURSORS_OVER_COMMIT);
				sql = "SELECT ASSETID, KIND FROM RAMSCHEMA.USERRELATIONSHIP WHERE KIND = 4";
				try {
					rset = searchStmt.executeQuery(sql);

					int commitCount = 0;
					while(rset.next()) {
						int assetId = rset.getInt(1);
						// Column 2 is KIND.
						rset.updateInt(2, 5);
						rset.updateRow();
						try {
							// Make the asset dirty
							markAssetDirty(assetId);
						} catch (IRepositoryAccess.AssetNotFoundException ignore) {
						} // NOP don't care if it doesn't exist

						// commitCount is never reset in this loop, so from the tenth row on every
						// row is committed as it is processed.
						if ((++commitCount) >= 10) {
							connection.commit();
						}
					}
					connection.commit();
				}
				finally {
					closeAll(rset, searchStmt, null, true);
					rset = null;
					searchStmt = null;
				}

				// Same conversion as above for group relationships.
				searchStmt = connection.createStatement(ResultSet.TYPE_FORWARD_ONLY,
						ResultSet.CONCUR_UPDATABLE, ResultSet.HOLD_CURSORS_OVER_COMMIT);
				sql = "SELECT ASSETID, KIND FROM RAMSCHEMA.UGRP_RELATIONSHIP WHERE KIND = 4";
				try {
					rset = searchStmt.executeQuery(sql);
					
					int commitCount = 0;
					while(rset.next()) {
						int assetId = rset.getInt(1);
						rset.updateInt(2, 5);
						rset.updateRow();
						try {
							// Make the asset dirty
							markAssetDirty(assetId);
						} catch (IRepositoryAccess.AssetNotFoundException ignore) {
						} // NOP don't care if it doesn't exist

						if ((++commitCount) >= 10) {
							connection.commit();
						}
					}
					connection.commit();
				}
				finally {
					closeAll(rset, searchStmt, null, true);
					rset = null;
					searchStmt = null;
				}
				
				searchStmt = connection.createStatement();
				try {
					// Runs after both relationship conversions and is committed on its own.
					sql = "DELETE FROM RAMSCHEMA.REPOSITORYROLE WHERE RR_RELATE_KIND = 24";
					searchStmt.executeUpdate(sql);
				}
				finally {
					closeAll(null, searchStmt, null, true);
					searchStmt = null;					
				}
				
				connection.commit();
			
				// Extend the size of the Description column to support AT level todos
				Statement expandToDoStmt = connection.createStatement();
				try {
					switch(DB_TYPE) {
						case db2: {
							sql = "ALTER TABLE RAMSCHEMA.TODO ALTER COLUMN DESCRIPTION SET DATA TYPE VARCHAR(4000)";
							break;
						}
						case oracle : {
							sql = "ALTER TABLE RAMSCHEMA.TODO MODIFY (DESCRIPTION VARCHAR2(4000))";
							break;
						}
						case sqlserver: {
							sql = "ALTER TABLE RAMSCHEMA.TODO ALTER COLUMN DESCRIPTION nvarchar(4000)";
							break;
						}
						default : {
							throw new IRepositoryAccess.RepositoryException("Migration path cannot be found for the database type: \"" + DB_TYPE.getDisplayName() + "\"");
						}
					}
					expandToDoStmt.executeUpdate(sql);
				}
				finally {
					closeAll(null, expandToDoStmt, null, true);
				}
				
				setNewVersion(dbConfig, vi.setBaseVersion("7.5.1.0.v20110627"));
				commit = true;
				migrate = true;
			} catch (SQLException e) {
				throw new IRepositoryAccess.RepositoryException(e);
			} finally {
				closeAll(null, ps3, null, true);
				closeAll(null, psA, null, true);
				closeAll(null, ps4, null, true);
				closeConnectionWrapper(null, stmt, commit);
				// Entitlements change in this block, so the security cache is cleared even when
				// the block fails.
				clearSecurityCache();
			}
		}

		if (migrate || "7.5.1.0.v20110627".equals(vi.dbVersion)) {
			Connection connection = getConnectionWrapper().getConnection();
			Statement oldStmt = null;
			ResultSet rs = null;
			int oldID;
			boolean commit = false;
			try {
				oldStmt = connection.createStatement();
				
				//look up the old email asset type in case the migration has been applied before on the same repository
				rs = oldStmt.executeQuery("SELECT ID FROM RAMSCHEMA.ASSETTYPE WHERE URI = 'classif/assetTypesSchema.xmi#comibmramcustomemail'");
				oldID = -1;
				if(rs.next())
					oldID = rs.getInt(1);
				closeAll(rs, null, null, true);
				rs = null;

				// temporary asset type for the new email asset type
				oldStmt.executeUpdate("INSERT INTO RAMSCHEMA.ASSETTYPE (ID, NAME, VERSION, DESCRIPTION, URI, RESTRICTED) VALUES(23, 'Custom Email', '1.0', 'A built in asset type to manage custom emails.', 'classif/assetTypesSchema.xmi#comibmramcustomemailTEMPORATY', 'r')");
				oldStmt.executeUpdate("INSERT INTO RAMSCHEMA.ASSETTYPE_COMMUN (ATCM_ASSETTYPEID, ATCM_COMMUNID) VALUES(23, 1)");
				
				if(oldID != -1) {
					// move the assets of the old email asset type to the new one
					oldStmt.executeUpdate("UPDATE RAMSCHEMA.ASSET SET ASSETTYPEID=23 WHERE ASSETTYPEID=" + oldID);
					//now the asset type can be deleted
					oldStmt.executeUpdate("DELETE FROM RAMSCHEMA.ASSETTYPE WHERE ID=" + oldID);
				}
				
				oldStmt.executeUpdate("UPDATE RAMSCHEMA.ASSETTYPE SET URI='classif/assetTypesSchema.xmi#comibmramcustomemail' WHERE ID=23");

				// fixUpEmailAssetType runs only when no old email type existed, since otherwise
				// its assets were moved above.
				if(oldID == -1)
					fixUpEmailAssetType(connection);
				
				setNewVersion(dbConfig, vi.setBaseVersion("7.5.1.0.v20110714a"));
				commit = true;
				migrate = true;
			} catch (SQLException e) {
				throw new IRepositoryAccess.RepositoryException(e);
			} finally {
				closeConnectionWrapper(rs, oldStmt, commit);
			}
		}

		// Runs only when no earlier block ran in this call. It leads to the same v20110714a
		// version as the block above.
		if(!migrate && "7.5.1.0.v20110714".equals(vi.dbVersion)) {
			// The database may already be at this version without the email asset type fix
			Connection connection = getConnectionWrapper().getConnection();
			boolean commit = false;			
			try {
				fixUpEmailAssetType(connection);	
				setNewVersion(dbConfig, vi.setBaseVersion("7.5.1.0.v20110714a"));
				commit = true;
				migrate = true;
			} catch (SQLException e) {
				throw new IRepositoryAccess.RepositoryException(e);
			} finally {
				closeConnectionWrapper(commit);
			}
		}		
		
		if (migrate || "7.5.1.0.v20110714a".equals(vi.dbVersion)) {
			Connection connection = getConnectionWrapper().getConnection();
			Statement stmt = null;
			ResultSet rset = null;
			boolean commit = false;
			
			try {
				stmt = connection.createStatement();

				migrateNewRowVersion(0x40003);

				vi.options.add(BaseRAMSchemaAccess.MigrateOptions.needQueueLongRunningAssetMigration);
				setNewVersion(dbConfig, vi.setBaseVersion("7.5.1.0.v20110811"));
				commit = true;
				migrate = true;
			} catch (SQLException e) {
				throw new IRepositoryAccess.RepositoryException(e);
			} finally {
				closeConnectionWrapper(rset, stmt, commit);
			}			
		}
		
		if (migrate || "7.5.1.0.v20110811".equals(vi.dbVersion)) {
			Connection connection = getConnectionWrapper().getConnection();
			Statement stmt = null;
			ResultSet rset = null;
			boolean commit = false;
			
			try {
				// Updatable and holdable, so writeClob can write each loaded CLOB back through the
				// current cursor row.
				stmt = connection.createStatement(ResultSet.TYPE_FORWARD_ONLY,
						ResultSet.CONCUR_UPDATABLE, ResultSet.HOLD_CURSORS_OVER_COMMIT);
				ResourceSet resSet = getResourceSet();
				// On Oracle, FOR UPDATE locks the row so that its CLOB can be written in place.
				rset = stmt.executeQuery("SELECT  CL_SCHEMA    FROM RAMSCHEMA.CLASSIFSCHEMA    WHERE URI = 'classif/assetTypesSchema.xmi'" + (DB_TYPE == RAMSchemaAccess.DbType.oracle ? " FOR UPDATE" : ""));
				if(!rset.next())
					throw new IRepositoryAccess.RepositoryException("Couldn't find schema contents classif/assetTypesSchema.xmi");
				XMLResource atypeRes = createLoadResource(URI.createURI("RAM:/at"),
						rset.getCharacterStream(1), null, resSet);
				ClassificationSchema top = (ClassificationSchema)EcoreUtil.getObjectByType(atypeRes.getContents(), DefaultprofilePackage.eINSTANCE.getClassificationSchema());
				if(top == null)
					throw new IRepositoryAccess.RepositoryException("Couldn't find schema classif/assetTypesSchema.xmi");//should never be null but just in case
				// Each of the four descriptors is added only when its ID is missing, so a rerun
				// adds no duplicates.
				if(atypeRes.getEObject("com.ram.owners") == null) {
					FreeFormDescriptor ff = DefaultprofileFactory.eINSTANCE.createFreeFormDescriptor();
					ff.setName("Owners");
					ff.setDescription(DefaultprofileFactory.eINSTANCE.createDescription());
					ff.getDescription().setValue("Owners");
					top.getDescriptor().add(ff);
					atypeRes.setID(ff, "com.ram.owners");
				}
				if(atypeRes.getEObject("com.ram.community") == null) {
					FreeFormDescriptor ff = DefaultprofileFactory.eINSTANCE.createFreeFormDescriptor();
					ff.setName("Community");
					ff.setDescription(DefaultprofileFactory.eINSTANCE.createDescription());
					ff.getDescription().setValue("Community");
					top.getDescriptor().add(ff);
					atypeRes.setID(ff, "com.ram.community");
				}
				if(atypeRes.getEObject("com.ram.type") == null) {
					FreeFormDescriptor ff = DefaultprofileFactory.eINSTANCE.createFreeFormDescriptor();
					ff.setName("Type");
					ff.setDescription(DefaultprofileFactory.eINSTANCE.createDescription());
					ff.getDescription().setValue("Type");
					top.getDescriptor().add(ff);
					atypeRes.setID(ff, "com.ram.type");
				}
				if(atypeRes.getEObject("com.ram.guid") == null) {
					FreeFormDescriptor ff = DefaultprofileFactory.eINSTANCE.createFreeFormDescriptor();
					ff.setName("Unique ID");
					ff.setDescription(DefaultprofileFactory.eINSTANCE.createDescription());
					ff.getDescription().setValue("Unique ID");
					top.getDescriptor().add(ff);
					atypeRes.setID(ff, "com.ram.guid");
				}
				
				// Written back before the result set is closed, because writeClob works through
				// the current row.
				writeClob(rset, true, 1, new ParallelWriterReader.XMLResourceWriterRunnable(atypeRes, "Save asset type resource for migration."));

				closeAll(rset, null, null, false);
				rset = null;

				resSet.getResources().clear(); //remove all resources

				// Asset type 20 holds the global attribute container configuration
				rset = stmt.executeQuery("SELECT CONFIGURATION    FROM RAMSCHEMA.ASSETTYPE    WHERE ID = 20" + (DB_TYPE == RAMSchemaAccess.DbType.oracle ? " FOR UPDATE" : ""));
				if(!rset.next())
					throw new IRepositoryAccess.RepositoryException("Couldn't find global attributes container asset type.");
				XMLResource atcntrRes = null;
				AssetTypeConfiguration atcntrCfg = null;
				Reader rdr = rset.getCharacterStream(1);
				try {
					// wasNull reports on the getCharacterStream call just made.
					if (rset.wasNull()) {
						if (DB_TYPE == RAMSchemaAccess.DbType.oracle) {
							// Oracle needs an empty CLOB to write into
							closeAll(rset, null, null, true);
							rset = null;
							// The row is selected again FOR UPDATE so that the new empty CLOB can
							// be written. Row 20 is known to exist from the query above.
							stmt.executeUpdate("UPDATE RAMSCHEMA.ASSETTYPE SET CONFIGURATION = EMPTY_CLOB() WHERE ID = 20");
							rset = stmt.executeQuery("SELECT CONFIGURATION    FROM RAMSCHEMA.ASSETTYPE    WHERE ID = 20 FOR UPDATE");
							rset.next();
						}
	
						atcntrRes = (XMLResource)resSet.createResource(URI.createURI("RAM:/attrctr.xmi"));
						atcntrCfg = EMFFactory.eINSTANCE.createAssetTypeConfiguration();
						atcntrRes.getContents().add(atcntrCfg);
					} else {
						atcntrRes = createLoadResource(URI.createURI("RAM:/attrctr.xmi"),
								rdr, null, resSet);
						// Cleared after it is handed to createLoadResource, so the finally block
						// does not close it here.
						rdr = null;
						atcntrCfg = (AssetTypeConfiguration) EcoreUtil.getObjectByType(atcntrRes.getContents(), EMFPackage.eINSTANCE.getAssetTypeConfiguration());
					}
				}
				finally {
					if (rdr != null)
						rdr.close();
					rdr = null;
				}

				// A stored configuration without an AssetTypeConfiguration gets a new one in the
				// same resource.
				if(atcntrCfg == null) {
					atcntrCfg = EMFFactory.eINSTANCE.createAssetTypeConfiguration();
					atcntrRes.getContents().add(atcntrCfg);
				}
				if(atcntrRes.getEObject("com.ram.owners") == null) {
					// The first argument points at the descriptor IDs set in the schema resource
					// above, such as classif/assetTypesSchema.xmi#com.ram.owners. Both sets of IDs
					// must stay aligned.
					AttributeUnrestricted attr = EMFFactory.eINSTANCE.createAttributeUnrestricted("classif/assetTypesSchema.xmi#com.ram.owners", "Owners", "Owners");
					attr.setAttributeTypeId("user");
					attr.setSingleSetting(false);
					atcntrCfg.getAttributes().add(attr);
					atcntrRes.setID(attr, "com.ram.owners");
				}
				if(atcntrRes.getEObject("com.ram.community") == null) {
					AttributeUnrestricted attr = EMFFactory.eINSTANCE.createAttributeUnrestricted("classif/assetTypesSchema.xmi#com.ram.community", "Community", "Community");
					attr.setAttributeTypeId("number");
					atcntrCfg.getAttributes().add(attr);
					atcntrRes.setID(attr, "com.ram.community");
				}
				if(atcntrRes.getEObject("com.ram.type") == null) {
					AttributeUnrestricted attr = EMFFactory.eINSTANCE.createAttributeUnrestricted("classif/assetTypesSchema.xmi#com.ram.type", "Type", "Type");
					attr.setAttributeTypeId("number");
					atcntrCfg.getAttributes().add(attr);
					atcntrRes.setID(attr, "com.ram.type");
				}
				if(atcntrRes.getEObject("com.ram.guid") == null) {
					AttributeUnrestricted attr = EMFFactory.eINSTANCE.createAttributeUnrestricted("classif/assetTypesSchema.xmi#com.ram.guid", "Unique ID", "Unique ID");
					atcntrCfg.getAttributes().add(attr);
					atcntrRes.setID(attr, "com.ram.guid");
				}
				
				writeClob(rset, true, 1, new ParallelWriterReader.XMLResourceWriterRunnable(atcntrRes, "Save attribute container resource for migration."));

				closeAll(rset, null, null, false);
				rset = null;

				resSet.getResources().clear(); //remove all resources
				resSet.getResources().clear(); //remove all resources

				//Migrate the asset types configurations
				try {
					String id;
					// The configuration is column 2 here, and id is the plain type ID, for example
					// "23".
					rset = stmt.executeQuery("SELECT ID, CONFIGURATION FROM RAMSCHEMA.ASSETTYPE WHERE ID <> 20 AND CONFIGURATION IS NOT NULL" + (DB_TYPE == RAMSchemaAccess.DbType.oracle ? " FOR UPDATE" : ""));
					while(rset.next()) {
						id = String.valueOf(rset.getInt(1));
						migrateAssetTypeConfig(resSet, rset, id, 2);
					}
				}
				finally {
					closeAll(rset, null, null, false);
					rset = null;
				}
				
				resSet.getResources().clear(); //remove all resources

				try {
					String id;
					rset = stmt.executeQuery("SELECT ATCM_ASSETTYPEID, ATCM_COMMUNID, ATCM_CONFIGURATION FROM RAMSCHEMA.ASSETTYPE_COMMUN WHERE ATCM_CONFIGURATION IS NOT NULL" + (DB_TYPE == RAMSchemaAccess.DbType.oracle ? " FOR UPDATE" : ""));
					while(rset.next()) {
						// For type 23 in community 1 the id is "23/1". The configuration is column
						// 3 in this query.
						id = new StringBuilder().append(rset.getInt(1)).append('/').append(rset.getInt(2)).toString();
						migrateAssetTypeConfig(resSet, rset, id, 3);
					}
				}
				finally {
					closeAll(rset, null, null, false);
					rset = null;
				}
				
				setNewVersion(dbConfig, vi.setBaseVersion("7.5.1.0.v20110817"));
				commit = true;
				migrate = true;
			} catch (SQLException e) {
				throw new IRepositoryAccess.RepositoryException(e);
			} catch (IOException e) {
				throw new IRepositoryAccess.RepositoryException(e);
			} finally {
				closeConnectionWrapper(rset, stmt, commit);
			}
		}

		if (migrate || "7.5.1.0.v20110817".equals(vi.dbVersion)) {
			Connection connection = getConnectionWrapper().getConnection();
			Statement stmt = null;
			boolean commit = false;
			
			try {
				stmt = connection.createStatement();

				// Only type 0 subscriptions with frequency 3 lose their FREQ_DEFAULTED value.
				stmt.executeUpdate("UPDATE RAMSCHEMA.SUBSCRIPTION SET FREQ_DEFAULTED = NULL WHERE SUBSCRIPTION_TYPE = 0 AND FREQUENCY = 3");

				setNewVersion(dbConfig, vi.setBaseVersion("7.5.1.0.v20110818"));
				commit = true;
				migrate = true;
			} catch (SQLException e) {
				throw new IRepositoryAccess.RepositoryException(e);
			} finally {
				closeConnectionWrapper(null, stmt, commit);
			}
		}
		
		boolean did7511Testfix5_D71371Migration = false;
		if (migrate || "7.5.1.0.v20110818".equals(vi.dbVersion)) {
			Connection connection = getConnectionWrapper().getConnection();
			Statement stmt = null;
			boolean commit = false;
			
			try {
				stmt = connection.createStatement();

				switch(DB_TYPE) {
					case db2: {
						// 262656 = 262144 + 512. The second update adds 262144 to UR_RESTRICT only
						// where bit 512 is already set, USERID is -2, KIND is 0 and the asset has
						// a lifecycle ID.
						stmt.executeUpdate("UPDATE RAMSCHEMA.REPOSITORYROLE SET RR_ENTITLEMENT = BITOR(RR_ENTITLEMENT, 262656) WHERE BITAND(RR_RELATE_KIND, 1) != 0");
						stmt.executeUpdate("UPDATE RAMSCHEMA.USERRELATIONSHIP SET UR_RESTRICT = BITOR(UR_RESTRICT, 262144) WHERE EXISTS(SELECT 1 FROM RAMSCHEMA.ASSET WHERE ID = ASSETID AND A_LCID IS NOT NULL) AND BITAND(UR_RESTRICT, 512) != 0 AND USERID = -2 AND  KIND = 0");
						break;
					}
					case oracle : {
						stmt.executeUpdate("UPDATE RAMSCHEMA.REPOSITORYROLE SET RR_ENTITLEMENT = RAMSCHEMA.BITOR(RR_ENTITLEMENT, 262656) WHERE BITAND(RR_RELATE_KIND, 1) != 0");
						stmt.executeUpdate("UPDATE RAMSCHEMA.USERRELATIONSHIP SET UR_RESTRICT = RAMSCHEMA.BITOR(UR_RESTRICT, 262144) WHERE EXISTS(SELECT 1 FROM RAMSCHEMA.ASSET WHERE ID = ASSETID AND A_LCID IS NOT NULL) AND BITAND(UR_RESTRICT, 512) != 0 AND USERID = -2 AND  KIND = 0");
						break;
					}
					case sqlserver: {
						stmt.executeUpdate("UPDATE RAMSCHEMA.REPOSITORYROLE SET RR_ENTITLEMENT = RR_ENTITLEMENT | 262656 WHERE (RR_RELATE_KIND & 1) != 0");
						stmt.executeUpdate("UPDATE RAMSCHEMA.USERRELATIONSHIP SET UR_RESTRICT = UR_RESTRICT | 262144 WHERE EXISTS(SELECT 1 FROM RAMSCHEMA.ASSET WHERE ID = ASSETID AND A_LCID IS NOT NULL) AND (UR_RESTRICT & 512) != 0 AND USERID = -2 AND  KIND = 0");
						break;
					}
					default : {
						throw new IRepositoryAccess.RepositoryException("Migration path cannot be found for the database type: \"" + DB_TYPE.getDisplayName() + "\"");
					}
				}

				setNewVersion(dbConfig, vi.setBaseVersion("7.5.1.0.v20110824a"));
				commit = true;
				migrate = true;
				did7511Testfix5_D71371Migration = true;
			} catch (SQLException e) {
				throw new IRepositoryAccess.RepositoryException(e);
			} finally {
				closeConnectionWrapper(null, stmt, commit);
				clearSecurityCache();
			}
		}

		if(!migrate && "7.5.1.0.v20110824".equals(vi.dbVersion)) {
			// The database may already be at this interim version with wrong entitlements
			Connection connection = getConnectionWrapper().getConnection();
			Statement stmt = null;
			boolean commit = false;
			try {
				stmt = connection.createStatement();

				switch(DB_TYPE) {
					case db2: {
						// Unlike the block above, this replaces the whole entitlement with 271224
						// instead of OR-ing bits in.
						stmt.executeUpdate("UPDATE RAMSCHEMA.REPOSITORYROLE SET RR_ENTITLEMENT = 271224 "
							+ " WHERE BITAND(RR_RELATE_KIND, 1) != 0");
						break;
					}
					case oracle : {
						stmt.executeUpdate("UPDATE RAMSCHEMA.REPOSITORYROLE SET RR_ENTITLEMENT = 271224 "
							+ " WHERE BITAND(RR_RELATE_KIND, 1) != 0");
						break;
					}
					case sqlserver: {
						stmt.executeUpdate("UPDATE RAMSCHEMA.REPOSITORYROLE SET RR_ENTITLEMENT = 271224 "
							+ " WHERE (RR_RELATE_KIND & 1) != 0");
						break;
					}
					default : {
						throw new IRepositoryAccess.RepositoryException("Migration path cannot be found for the database type: \"" + DB_TYPE.getDisplayName() + "\"");
					}
				}
				setNewVersion(dbConfig, vi.setBaseVersion("7.5.1.0.v20110824a"));
				commit = true;
				migrate = true;
			} catch (SQLException e) {
				throw new IRepositoryAccess.RepositoryException(e);
			} finally {
				closeConnectionWrapper(null, stmt, commit);
				clearSecurityCache();
			}
		}

		if (migrate || "7.5.1.0.v20110824a".equals(vi.dbVersion)) {
			Connection connection = getConnectionWrapper().getConnection();
			Statement stmt = null;
			boolean commit = false;
			
			try {
				// Skipped when the relation tables were created earlier in this call, since the
				// old triggers and temporary tables cannot exist then.
				if(!did7510v20110401Migration) {
					stmt = connection.createStatement();
					// Drop leftover triggers and tables; errors for missing objects are ignored
					switch(DB_TYPE) {
						case db2: {
							// Only the listed error code is tolerated. Any other error aborts the
							// block.
							try {
								stmt.executeUpdate("DROP TRIGGER RAMSCHEMA.AST_REL_SRC_DEL");
							}
							catch (SQLException sx) {
								if (sx.getErrorCode() != -204) {
									throw sx;
								}
							}
							try {
								stmt.executeUpdate("DROP TRIGGER RAMSCHEMA.AST_REL_TGT_DEL");
							}
							catch (SQLException sx) {
								if (sx.getErrorCode() != -204) {
									throw sx;
								}
							}
							break;
						}
						case sqlserver: {										    
							try {
							    stmt.executeUpdate("DROP TRIGGER RAMSCHEMA.AST_REL_SRC_DEL");
							}
							catch (SQLException sx) {
								if (sx.getErrorCode() != 3701) {
									throw sx;
								}
							}
							try {
							    stmt.executeUpdate("DROP TRIGGER RAMSCHEMA.AST_REL_TGT_DEL");
							}
							catch (SQLException sx) {
								if (sx.getErrorCode() != 3701) {
									throw sx;
								}
							}
							
							// Recreate the update trigger unless it already exists
							StringBuilder str = new StringBuilder(1024);
							str.append("CREATE TRIGGER RAMSCHEMA.ASSETREL_UPDATED ON RAMSCHEMA.ASSETRELATION_SOURCE FOR UPDATE AS");					
							str.append("  IF NOT UPDATE(AR_MODIFIED)");
							str.append("  BEGIN");
							str.append("    UPDATE RAMSCHEMA.ASSETRELATION_SOURCE SET AR_MODIFIED = CURRENT_TIMESTAMP WHERE AR_ID IN (SELECT AR_ID FROM inserted)");
							str.append("  END");
							try {
								stmt.executeUpdate(str.toString());
							}
							catch (SQLException sx) {
								if (sx.getErrorCode() != 2714) {
									throw sx;
								}
							}
							break;
						}
						case oracle: {						
							// The same resumable step pattern as the first Oracle block. It relies
							// on that block having reset oracleStep to -1.
							switch (vi.oracleStep) {
								default: {
									try {
										stmt.executeUpdate("DROP TRIGGER RAMSCHEMA.AST_REL_SRC_DEL");
									}
									catch (SQLException sx) {
										if (sx.getErrorCode() != 4080) {
											throw sx;
										}
									}

									vi.oracleStep = 1;
								}
								case 1: {
									try {
										stmt.executeUpdate("DROP TRIGGER RAMSCHEMA.AST_REL_TGT_DEL");
									}
									catch (SQLException sx) {
										if (sx.getErrorCode() != 4080) {
											throw sx;
										}
									}

									vi.oracleStep = 2;
								}
								case 2: {
									try {
										stmt.executeUpdate("DROP TRIGGER RAMSCHEMA.AST_REL_SRC_DEL_FINAL");
									}
									catch (SQLException sx) {
										if (sx.getErrorCode() != 4080) {
											throw sx;
										}
									}

									vi.oracleStep = 3;
								}
								case 3: {
									try {
										stmt.executeUpdate("DROP TRIGGER RAMSCHEMA.AST_REL_TGT_DEL_FINAL");
									}
									catch (SQLException sx) {
										if (sx.getErrorCode() != 4080) {
											throw sx;
										}
									}

									vi.oracleStep = 4;
								}
								case 4: {
									try {
										stmt.executeUpdate("DROP TABLE RAMSCHEMA.ASSET_TEMP CASCADE CONSTRAINTS");
									}
									catch (SQLException sx) {
										if (sx.getErrorCode() != 942) {
											throw sx;
										}
									}

									vi.oracleStep = 5;
								}
								case 5: {
									break;
								}								
							}
						
							// Outside the step switch, so it runs on every pass. A missing table
							// is tolerated through the error code check.
							try {
								stmt.executeUpdate("DROP TABLE RAMSCHEMA.ASSET_SRC_TEMP CASCADE CONSTRAINTS");
							}
							catch (SQLException sx) {
								if (sx.getErrorCode() != 942) {
									throw sx;
								}
							}

							// Reset for the next Oracle block.
							vi.oracleStep = -1;
							break;
						}
						default : {
							break;
						}
					}
				}
			
				setNewVersion(dbConfig, vi.setBaseVersion("7.5.1.1.v20111109"));
				commit = true;
				migrate = true;
			} catch (SQLException e) {
				throw new IRepositoryAccess.RepositoryException(e);
			} finally {
				closeConnectionWrapper(null, stmt, commit);
			}			
		}

		if (migrate || "7.5.1.1.v20111109".equals(vi.dbVersion)) {
			// This step only adds a follow-up option and advances the version. No SQL runs here.
			vi.options.add(BaseRAMSchemaAccess.MigrateOptions.needSyncPersistJobMigration);

			setNewVersion(dbConfig, vi.setBaseVersion("7.5.1.1.v20111130"));
			migrate = true;
		}

		if (migrate || "7.5.1.1.v20111130".equals(vi.dbVersion)) {
			Connection connection = getConnectionWrapper().getConnection();
			Statement stmt = null;
			boolean commit = false;
			
			try {
				stmt = connection.createStatement();

				switch(DB_TYPE) {
					case db2: {						
						// DB2 drops and re-adds the primary key in one batch so that the new
						// subcategory column becomes part of it. The default ' ' fills existing
						// rows so NOT NULL holds.
						stmt.addBatch("ALTER TABLE RAMSCHEMA.JOB_QUEUE DROP CONSTRAINT JOB_QUEUE_PK");
						stmt.addBatch("ALTER TABLE RAMSCHEMA.JOB_QUEUE ADD COLUMN JQ_SUBCATEGORY VARCHAR(200) NOT NULL DEFAULT ' '" + 
								      "ADD CONSTRAINT JOB_QUEUE_PK PRIMARY KEY\t(JQ_CATEGORY,\t JQ_SUBCATEGORY,\t JQ_NUMBER)");
						stmt.executeBatch();
						break;
					}
					case oracle: {
						switch (vi.oracleStep) {
							default: {
								stmt.executeUpdate("ALTER TABLE RAMSCHEMA.JOB_QUEUE DROP PRIMARY KEY CASCADE DROP INDEX");

								vi.oracleStep = 1;
							}
							case 1: {
								stmt.executeUpdate("ALTER TABLE RAMSCHEMA.JOB_QUEUE ADD JQ_SUBCATEGORY VARCHAR2(200) DEFAULT ' ' NOT NULL");

								vi.oracleStep = 2;
							}
							case 2: {
								break;
							}								
						}
						
						// Re-adding the key runs after the step switch on every resume.
						stmt.executeUpdate("ALTER TABLE RAMSCHEMA.JOB_QUEUE ADD CONSTRAINT JOB_QUEUE_PK PRIMARY KEY\t(JQ_CATEGORY,\t JQ_SUBCATEGORY,\t JQ_NUMBER)");

						vi.oracleStep = -1;
						break;
					}
					case sqlserver: {										    
						stmt.addBatch("ALTER TABLE RAMSCHEMA.JOB_QUEUE DROP CONSTRAINT JOB_QUEUE_PK");
						stmt.addBatch("ALTER TABLE RAMSCHEMA.JOB_QUEUE ADD JQ_SUBCATEGORY nvarchar(200) NOT NULL DEFAULT ' '");
						stmt.addBatch("ALTER TABLE RAMSCHEMA.JOB_QUEUE ADD CONSTRAINT JOB_QUEUE_PK PRIMARY KEY\t(JQ_CATEGORY,\t JQ_SUBCATEGORY,\t JQ_NUMBER)");
						stmt.executeBatch();						
						break;
					}
					default : {
						break;
					}
				}
			
				setNewVersion(dbConfig, vi.setBaseVersion("7.5.1.1.v20111207"));
				commit = true;
				migrate = true;
			} catch (SQLException e) {
				throw new IRepositoryAccess.RepositoryException(e);
			} finally {
				closeConnectionWrapper(null, stmt, commit);
			}			
		}

		if (migrate || "7.5.1.1.v20111207".equals(vi.dbVersion)) {
			vi.options.add(BaseRAMSchemaAccess.MigrateOptions.needDraftAssetJobMigration);
			setNewVersion(dbConfig, vi.setBaseVersion("7.5.1.1.v20111213"));
			migrate = true;
		}

		if (migrate || "7.5.1.1.v20111213".equals(vi.dbVersion)) {
			Connection connection = getConnectionWrapper().getConnection();
			Statement stmt = null;
			boolean commit = false;
			
			try {
				stmt = connection.createStatement();

				switch(DB_TYPE) {
					case db2: {
						String inClause = getCreateTableINClause(stmt, "ASSET");
						// URIs move out of BUSY_ASSET into their own table. They are copied before
						// BA_URI is dropped, and rows with a null BA_URI are not copied.
						stmt.addBatch("CREATE TABLE RAMSCHEMA.BUSY_URIS (\t\t"
								+ "BAU_ASSETID INTEGER NOT NULL,\t\t"
								+ "BAU_URI VARCHAR(1000) NOT NULL,\t\t"
								+ "BAU_JQ_CAT VARCHAR(100),\t\t"
								+ "BAU_JQ_SUBCAT VARCHAR(200),\t\t"
								+ "BAU_JQ_NUMBER BIGINT\t"
								+ ") " + inClause);
						stmt.addBatch("INSERT INTO RAMSCHEMA.BUSY_URIS (BAU_ASSETID, BAU_URI) SELECT BA_ASSETID, BA_URI FROM RAMSCHEMA.BUSY_ASSET WHERE BA_URI IS NOT NULL");
						stmt.addBatch("ALTER TABLE RAMSCHEMA.BUSY_ASSET DROP COLUMN BA_URI CASCADE");
						stmt.addBatch("CREATE INDEX RAMSCHEMA.BUSY_URIS_NDX\tON RAMSCHEMA.BUSY_URIS\t(BAU_ASSETID\t\tASC)");
						// After DROP COLUMN, DB2 leaves BUSY_ASSET in reorg-pending state. The
						// REORG lets the following foreign key to it be added.
						stmt.addBatch("CALL SYSPROC.ADMIN_CMD ('REORG TABLE RAMSCHEMA.BUSY_ASSET')");
						stmt.addBatch("ALTER TABLE RAMSCHEMA.BUSY_URIS ADD CONSTRAINT BUSY_U_BUSY_AS_FK FOREIGN KEY\t(BAU_ASSETID)\tREFERENCES RAMSCHEMA.BUSY_ASSET\t(BA_ASSETID)\tON DELETE CASCADE");
						stmt.executeBatch();
						break;
					}
					case oracle: {
						switch (vi.oracleStep) {
							default: {
								stmt.executeUpdate("CREATE TABLE RAMSCHEMA.BUSY_URIS (\t\t"
										+ "BAU_ASSETID NUMBER(10,0) NOT NULL,\t\t"
										+ "BAU_URI VARCHAR2(1000) NOT NULL,\t\t"
										+ "BAU_JQ_CAT VARCHAR2(100),\t\t"
										+ "BAU_JQ_SUBCAT VARCHAR2(200),\t\t"
										+ "BAU_JQ_NUMBER NUMBER(19,0)\t"
										+ ")");

								vi.oracleStep = 1;
							}
							case 1: {
								// The copy and the column drop share one step number.
								stmt.executeUpdate("INSERT INTO RAMSCHEMA.BUSY_URIS (BAU_ASSETID, BAU_URI) SELECT BA_ASSETID, BA_URI FROM RAMSCHEMA.BUSY_ASSET WHERE BA_URI IS NOT NULL");

								stmt.executeUpdate("ALTER TABLE RAMSCHEMA.BUSY_ASSET DROP COLUMN BA_URI CASCADE CONSTRAINTS");

								vi.oracleStep = 2;
							}
							case 2: {
								stmt.executeUpdate("CREATE INDEX RAMSCHEMA.BUSY_URIS_NDX\tON RAMSCHEMA.BUSY_URIS\t(BAU_ASSETID\t\tASC)");

								vi.oracleStep = 3;
							}
							case 3: {
								break;
							}								
						}

						// Runs after the step switch on every resume.
						stmt.executeUpdate("ALTER TABLE RAMSCHEMA.BUSY_URIS ADD CONSTRAINT BUSY_U_BUSY_AS_FK FOREIGN KEY\t(BAU_ASSETID)\tREFERENCES RAMSCHEMA.BUSY_ASSET\t(BA_ASSETID)\tON DELETE CASCADE");

						vi.oracleStep = -1;
						break;
					}
					case sqlserver: {										    
						stmt.addBatch("CREATE TABLE RAMSCHEMA.BUSY_URIS (\t\t"
								+ "BAU_ASSETID int NOT NULL,\t\t"
								+ "BAU_URI nvarchar(1000) NOT NULL,\t\t"
								+ "BAU_JQ_CAT nvarchar(100),\t\t"
								+ "BAU_JQ_SUBCAT nvarchar(200),\t\t"
								+ "BAU_JQ_NUMBER bigint\t"
								+ ")");
						stmt.addBatch("INSERT INTO RAMSCHEMA.BUSY_URIS (BAU_ASSETID, BAU_URI) SELECT BA_ASSETID, BA_URI FROM RAMSCHEMA.BUSY_ASSET WHERE BA_URI IS NOT NULL");
						stmt.addBatch("ALTER TABLE RAMSCHEMA.BUSY_ASSET DROP COLUMN BA_URI");
						stmt.addBatch("CREATE INDEX BUSY_URIS_NDX\tON RAMSCHEMA.BUSY_URIS\t(BAU_ASSETID\t\tASC)");
						stmt.addBatch("ALTER TABLE RAMSCHEMA.BUSY_URIS ADD CONSTRAINT BUSY_U_BUSY_AS_FK FOREIGN KEY\t(BAU_ASSETID)\tREFERENCES RAMSCHEMA.BUSY_ASSET\t(BA_ASSETID)\tON DELETE CASCADE");
						stmt.executeBatch();
						
						break;
					}
					default : {
						break;
					}
				}
			
				setNewVersion(dbConfig, vi.setBaseVersion("7.5.1.1.v20111214"));
				commit = true;
				migrate = true;
			} catch (SQLException e) {
				throw new IRepositoryAccess.RepositoryException(e);
			} finally {
				closeConnectionWrapper(null, stmt, commit);
			}			
		}

		if (migrate || "7.5.1.1.v20111214".equals(vi.dbVersion)) {
			vi.options.add(BaseRAMSchemaAccess.MigrateOptions.needSchemaUniqueIDMigration);
			setNewVersion(dbConfig, vi.setBaseVersion("7.5.1.1.v20120227"));
			migrate = true;
		}

		if (migrate || "7.5.1.1.v20120227".equals(vi.dbVersion)) {
			vi.options.add(BaseRAMSchemaAccess.MigrateOptions.needRetireMigration);
			setNewVersion(dbConfig, vi.setBaseVersion("7.5.1.1.v20120229"));
			migrate = true;
		}

		boolean was7512Already = "7.5.1.2.v20120710".equals(vi.dbVersion);
		if (migrate || "7.5.1.1.v20120229".equals(vi.dbVersion) || was7512Already) {
			Connection connection = getConnectionWrapper().getConnection();
			boolean commit = false;
			
			try {
				migrateNewRowVersion(0x50004);

				vi.options.add(BaseRAMSchemaAccess.MigrateOptions.needQueueLongRunningAssetMigration);
				vi.options.add(BaseRAMSchemaAccess.MigrateOptions.needLegacyRetireMigration);
				vi.options.add(BaseRAMSchemaAccess.MigrateOptions.needLifecycleDeltaMigration);
				
				// Skipped when the D71371 step ran in this call, so the bit it just set is not
				// cleared again.
				if(!did7511Testfix5_D71371Migration) {
					Statement stmt = null;
					try {
						stmt = connection.createStatement();
						switch(DB_TYPE) {
							case db2 : {
								// DB2 clears bit 262144 with BITANDNOT. Oracle and SQL Server AND
								// with -262145, which is ~262144 in two's complement, so only that
								// one bit goes. This is limited to assets with no lifecycle ID and
								// a STATEID other than 8.
								stmt.executeUpdate("UPDATE RAMSCHEMA.USERRELATIONSHIP SET UR_RESTRICT = BITANDNOT(UR_RESTRICT, 262144) WHERE "
										         + "EXISTS(SELECT 1 FROM RAMSCHEMA.ASSET WHERE ID = ASSETID AND A_LCID IS NULL AND STATEID <> 8) AND "
										         + "USERID = -2 AND  "
										         + "KIND = 0");
								break;
							}
							case oracle: {
								stmt.executeUpdate("UPDATE RAMSCHEMA.USERRELATIONSHIP SET UR_RESTRICT = BITAND(UR_RESTRICT, -262145) WHERE "
										         + "EXISTS(SELECT 1 FROM RAMSCHEMA.ASSET WHERE ID = ASSETID AND A_LCID IS NULL AND STATEID <> 8) AND "
										         + "USERID = -2 AND  "
										         + "KIND = 0");
								break;
							}
							case sqlserver: {
								stmt.executeUpdate("UPDATE RAMSCHEMA.USERRELATIONSHIP SET UR_RESTRICT = UR_RESTRICT & -262145 WHERE "
										+ "EXISTS(SELECT 1 FROM RAMSCHEMA.ASSET WHERE ID = ASSETID AND A_LCID IS NULL AND STATEID <> 8) AND "
										+ "USERID = -2 AND  "
										+ "KIND = 0");									
								break;
							}
							default : {
								throw new IRepositoryAccess.RepositoryException("Migration path cannot be found for the database type: \"" + DB_TYPE.getDisplayName() + "\"");								
							}					
						}
						
						// LAST_DIRTY goes back to its column default for the same assets whose bit
						// was cleared above.
						stmt.executeUpdate("UPDATE RAMSCHEMA.ASSET SET LAST_DIRTY = DEFAULT " +
								"WHERE A_LCID IS NULL AND STATEID <> 8");
					} finally {					
						closeAll(null, stmt, null, commit);
						stmt = null;
					}
				}			

				if(!was7512Already)			
					migrate = true;
				commit = true;
			} catch (SQLException e) {
				throw new IRepositoryAccess.RepositoryException(e);
			} finally {
				closeConnectionWrapper(commit);
			}
		}


		if (migrate || "7.5.1.1.v20120229".equals(vi.dbVersion)) {
			Connection connection = getConnectionWrapper().getConnection();
			Statement stmt = null;
			boolean commit = false;
			
			try {
				stmt = connection.createStatement();

				switch(DB_TYPE) {
					case db2: {						
						stmt.executeUpdate("ALTER TABLE RAMSCHEMA.USERID ALTER COLUMN USERID SET DATA TYPE VARCHAR(450)" + 
								" ALTER COLUMN U_LOGINID SET DATA TYPE VARCHAR(450)");
						break;
					}
					case oracle: {
						stmt.executeUpdate("ALTER TABLE RAMSCHEMA.USERID MODIFY (USERID VARCHAR2(450), U_LOGINID VARCHAR2(450))");

						break;
					}
					case sqlserver: {										    
						stmt.addBatch("ALTER TABLE RAMSCHEMA.USERID ALTER COLUMN USERID nvarchar(450)");
						stmt.addBatch("ALTER TABLE RAMSCHEMA.USERID ALTER COLUMN U_LOGINID nvarchar(450)");
						stmt.executeBatch();						
						break;
					}
					default : {
						break;
					}
				}
			
				setNewVersion(dbConfig, vi.setBaseVersion("7.5.1.2.v20120710"));
				commit = true;
				migrate = true;
			} catch (SQLException e) {
				throw new IRepositoryAccess.RepositoryException(e);
			} finally {
				closeConnectionWrapper(null, stmt, commit);
			}			
		}
	

		// Does not set migrate itself. The test-fix version also joins the chain here.
		if (migrate || was7512Already || "7.5.1.1.v20120730tf5".equals(vi.dbVersion)) {
			setNewVersion(dbConfig, vi.setBaseVersion("7.5.1.2.v20120817"));
		}
		if (migrate || "7.5.1.2.v20120817".equals(vi.dbVersion)) {
			// Remove the file transfer folder
			StorageAccess.deldir(new File(StorageAccess.getRAMPersistenceFolder(), "filetransfer"), true);
			
			setNewVersion(dbConfig, vi.setBaseVersion("7.5.2.0.v20130419"));
			migrate = true;
		}
		if (migrate || "7.5.2.0.v20130419".equals(vi.dbVersion)) {
			
			migrateCQNotifications();
			// Pending policies are migrated from two separate cache names.
			migratePendingPolices("com.ibm.ram.repository.lifecycle.policy.cache");
			migratePendingPolices("com.ibm.ram.policy.cache");
			

			Connection connection = getConnectionWrapper().getConnection();
			Statement stmt = null;
			boolean commit = false;
			try {
				stmt = connection.createStatement();

				// The stale cache table is no longer used
				switch(DB_TYPE) {
					case db2:
					case sqlserver: {
						stmt.addBatch("ALTER TABLE RAMSCHEMA.STALECACHE DROP CONSTRAINT C3686525");
						stmt.addBatch("DROP TABLE RAMSCHEMA.STALECACHE");
						stmt.executeBatch();
						break;
					}
					case oracle : {
						switch (vi.oracleStep) {
							// case 1 comes first so that a resume skips the constraint drop. The
							// default then ends the switch.
							case 1: { break; }
							default: {
								stmt.executeUpdate("ALTER TABLE RAMSCHEMA.STALECACHE DROP CONSTRAINT C3686525");

								vi.oracleStep = 1;
							}
						}

						// Runs on every pass, after the step switch.
						stmt.executeUpdate("DROP TABLE RAMSCHEMA.STALECACHE CASCADE CONSTRAINTS");

						vi.oracleStep = -1;
						break;
					}
					default : {
						break;
					}
				}
			
				setNewVersion(dbConfig, vi.setBaseVersion("7.5.2.0.v20130603"));
				migrate = true;
				commit = true;
			} catch (SQLException e) {
				throw new IRepositoryAccess.RepositoryException(e);
			} finally {
				closeConnectionWrapper(null, stmt, commit);
			}			
		}

		if (migrate || "7.5.2.0.v20130603".equals(vi.dbVersion)) {
			vi.options.add(BaseRAMSchemaAccess.MigrateOptions.needTimerPolicyMigration);
			setNewVersion(dbConfig, vi.setBaseVersion("7.5.2.0.v20130618"));
			migrate = true;
		}
		
		if (migrate || "7.5.2.0.v20130618".equals(vi.dbVersion)) {
			Connection connection = getConnectionWrapper().getConnection();
			Statement stmt = null;
			boolean commit = false;
			
			try {
				stmt = connection.createStatement();

				switch(DB_TYPE) {
				case db2: {						
				    stmt.addBatch("ALTER TABLE RAMSCHEMA.REPOSITORYMETRIC DROP CONSTRAINT SQL060302161908680");
                    stmt.executeBatch();
					break;
				}
				case oracle: {
					stmt.addBatch("ALTER TABLE RAMSCHEMA.REPOSITORYMETRIC DROP CONSTRAINT SQL060302161908680");
                    stmt.executeBatch();
					break;
				}
				case sqlserver: {										    
				    stmt.addBatch("ALTER TABLE RAMSCHEMA.REPOSITORYMETRIC DROP CONSTRAINT SQL060302161908680");
                    stmt.executeBatch();
					break;
				}
				default : {
				    break;
				}
			}

			setNewVersion(dbConfig, vi.setBaseVersion("7.5.2.1.v20131227"));
			migrate = true;
			commit = true;
		    } catch (SQLException e) {
			throw new IRepositoryAccess.RepositoryException(e);
		    } finally {
			closeConnectionWrapper(null, stmt, commit);
		    }
		}
		
		if (migrate || "7.5.2.1.v20131227".equals(vi.dbVersion)) {
			Connection connection = getConnectionWrapper().getConnection();

			Statement stmt = null;
			boolean commit = false;
			
			try {
				stmt = connection.createStatement();

				switch(DB_TYPE) {
				case db2: {						
				    // Unqualified index name on SQL Server, as for the earlier indexes.
				    stmt.addBatch("CREATE INDEX RAMSCHEMA.ASSET_LC_NDX ON RAMSCHEMA.ASSET (A_LCID\t\tASC)");
                    stmt.executeBatch();
					break;
				}
				case oracle: {
					stmt.addBatch("CREATE INDEX RAMSCHEMA.ASSET_LC_NDX ON RAMSCHEMA.ASSET (A_LCID\t\tASC)");
                    stmt.executeBatch();
					break;
				}
				case sqlserver: {										    
					stmt.addBatch("CREATE INDEX ASSET_LC_NDX ON RAMSCHEMA.ASSET (A_LCID\t\tASC)");
                    stmt.executeBatch();
					break;
				}
				default : {
				    break;
				}
			}

			setNewVersion(dbConfig, vi.setBaseVersion("7.5.2.2.v20140619"));
			migrate = true;
			commit = true;
		    } catch (SQLException e) {
			throw new IRepositoryAccess.RepositoryException(e);
		    } finally {
			closeConnectionWrapper(null, stmt, commit);
		    }
		}
		
		// Add User Administration:
		// add all users to the user control table, flag the users of the blacklist
		// property and whitelist the console admins
		if (migrate || "7.5.2.2.v20140619".equals(vi.dbVersion)) {
			
			boolean commit = false;

			PreparedStatement psA = null;
			PreparedStatement psB = null;
			PreparedStatement psC = null;
			PreparedStatement psD = null;
			PreparedStatement psE = null;

			ResultSet rset = null;

			try {

				migrateUserControl();
				
				// Read before the property is reset further down.
				String blacklistXml = (String)ConfigurationManager.getInstance().getPropertyValue("com.ibm.ram.security.access.blacklist");
				
				String findAllUserId = "SELECT ID FROM RAMSCHEMA.USERID";
				String insertAllUsers = "INSERT INTO RAMSCHEMA.USER_CONTROL ( USERID ) VALUES (?)";
				String findBlackUserId = "SELECT ID FROM RAMSCHEMA.USERID WHERE USERID = ?";
				String insertBlackUser = "UPDATE RAMSCHEMA.USER_CONTROL SET BLACKLIST_FLAG = 1, CREATION_TIME = ? WHERE USERID = ?";
				String insertWhiteUser = "UPDATE RAMSCHEMA.USER_CONTROL SET BLACKLIST_FLAG = 0, WHITELIST_FLAG = 1, CREATION_TIME = ? WHERE USERID = ? ";

				Connection connection = getConnectionWrapper().getConnection();
							
				psA = connection.prepareStatement(findBlackUserId, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
				psB = connection.prepareStatement(insertBlackUser, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
				psC = connection.prepareStatement(findAllUserId, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
				psD = connection.prepareStatement(insertAllUsers, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
				psE = connection.prepareStatement(insertWhiteUser, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
				
				// Every USERID row gets a USER_CONTROL row first, because the blacklist and
				// whitelist statements only update existing rows.
				rset = psC.executeQuery();
				
				while(rset.next()) {
		    		psD.setInt(1, rset.getInt(1));
		    		psD.addBatch();
				}

				psD.executeBatch();
	
				if(blacklistXml != null && !blacklistXml.isEmpty()){
					
					// The decoded map's keys are matched against the USERID column, not the
					// numeric ID.
					HashMap<Object, Object> accessListMap = (HashMap<Object, Object>)Utilities.decodeXML(blacklistXml);
					
					Set users = accessListMap.keySet();
					
					Iterator iter = users.iterator();
					
					String userid = null;
					
					while (iter.hasNext()) {
						userid = (String)iter.next();
						
						psA.setString(1, userid);
						
						rset = psA.executeQuery();
						
						while(rset.next()) {
				    		psB.setTimestamp(1, getCurrentRepositoryTime());
				    		psB.setInt(2, rset.getInt(1));
				    		psB.addBatch();
						}
					}
						
					psB.executeBatch();
					
						
					// The blacklist property is reset as the ram.repositoryprocess user, so it is
					// applied only once.
					IUser repoProcess = com.ibm.ram.repository.security.SecurityManager.getManager().getUser("ram.repositoryprocess");
					
					//Reset the blacklist
					ConfigurationManager.getInstance().setProperty(repoProcess, "com.ibm.ram.security.access.blacklist", "");					
				
				}
				
				// Runs after the blacklist. A console admin who was also listed ends with
				// BLACKLIST_FLAG 0 and WHITELIST_FLAG 1.
				IUserInformation[] admins = com.ibm.ram.repository.security.SecurityManager.getManager().getConsoleAdminUsers();
				if (admins.length > 0){
		    		for ( int i = 0; i < admins.length; i++ ){
		    			// The cast expects every console admin entry to be a
		    			// UserInformationWithUser, which provides the database user ID.
		    			UserInformationWithUser ui = (UserInformationWithUser) admins[i];
		    			int adminUserId = ui.getDBUserId();

						psE.setTimestamp(1, getCurrentRepositoryTime());
						psE.setInt(2, adminUserId);
						psE.addBatch();
		    		}
		    		
		    		psE.executeBatch();
				}
				
				setNewVersion(dbConfig, vi.setBaseVersion("7.5.2.2.v20140721"));

				//Record that the security migration is finished

		    	RAMDataRoot migrateConfigRoot = getConfiguration("com.ibm.ram.security.migration.finished");

		    	Configuration migrateConfig = null;
		    	
		    	// Add or update the configurations in the root
		    	if (migrateConfigRoot.getConfigurations().isEmpty()) {
		    		migrateConfig = SDOFactory.eINSTANCE.createConfiguration();
		    		migrateConfig.setKey("com.ibm.ram.security.migration.finished");
		    		migrateConfigRoot.getConfigurations().add(migrateConfig);
		    	}
		    	else {
		    		migrateConfig = (Configuration) migrateConfigRoot.getConfigurations().get(0);
		    	}

		    	migrateConfig.setValue("true");
		    	primApplyConfigurationChanges(getRAMDataRoot(migrateConfig));
				
				migrate = true;
				commit = true;
			} catch (SQLException e) {
				throw new IRepositoryAccess.RepositoryException(e);
			} catch (RAMConfigurationException e) {
				LOGGER.warn("Invalid license key.", e);
			} finally {
				closeAll(null, psA, null, commit);
				closeAll(null, psB, null, commit);
				closeAll(null, psC, null, commit);
				closeAll(null, psD, null, commit);

				psA = null;
				psB = null;
				psC = null;
				psD = null;
				closeConnectionWrapper(commit);
			}
		}
	}
}
