package com.ibm.ram.repository.core.sdo;

import com.ibm.ram.common.emf.AssetTypeConfiguration;
import com.ibm.ram.common.emf.EMFFactory;
import com.ibm.ram.defaultprofile.util.Utilities;
import com.ibm.ram.repository.assets.CommunityAssetManager;
import com.ibm.ram.repository.audit.ActivityManager;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.configuration.RAMConfigurationException;
import com.ibm.ram.repository.configuration.RAMIndexConfiguration;
import com.ibm.ram.repository.configuration.RAMLocalConfiguration;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.sdo.Configuration;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.security.IUser;
import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.URISyntaxException;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.Collections;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.xmi.XMLResource;

public abstract class RAMSchemaAccess71 extends BaseRAMSchemaAccess {

	/**
	 * Returns "" when the table is not found, TBSPACE is NULL or the catalog query fails. Example
	 * result: " IN TS1 INDEX IN TS2 LONG IN TS3". INDEX and LONG are appended only when TBSPACE is
	 * present.
	 */
	protected String getCreateTableINClause(Statement stmt, String tableToCheckAgainst) {
		ResultSet rset = null;
		try {
			// Check the parent table to create the table in the same tablespace
			rset = stmt.executeQuery("SELECT TBSPACE, INDEX_TBSPACE, LONG_TBSPACE FROM SYSCAT.TABLES WHERE TABSCHEMA = 'RAMSCHEMA' AND TABNAME = '"
					+ tableToCheckAgainst + '\'');
			if (!rset.next())
				return "";
			String tbSpace = rset.getString(1);
			if (rset.wasNull()) {
				return "";
			}
			StringBuilder sb = new StringBuilder(50);
			sb.append(" IN ");
			sb.append(tbSpace);
			tbSpace = rset.getString(2);
			if (!rset.wasNull()) {
				sb.append(" INDEX IN ");
				sb.append(tbSpace);
			}
			tbSpace = rset.getString(3);
			if (!rset.wasNull()) {
				sb.append(" LONG IN ");
				sb.append(tbSpace);
			}
			return sb.toString();
		} catch (SQLException e) {
			LOGGER.info("DB2 version not support SYSCAT.TABLES in expected format.", e);
			return "";
		} finally {
			closeAll(rset, null, null, false);
		}
	}

	/**
	 * Only queues batches; the caller must execute all three statements. Search gets 1 entitlement
	 * row, Read 3 and Download 4, and each role gets one gurStmt row.
	 */
	private void addSpecialRoles20080220(PreparedStatement roleStmt, PreparedStatement entitleStmt,
			PreparedStatement gurStmt, int searchRoleId, int readRoleId, int downloadRoleId, int groupId)
			throws SQLException {
		// Role: Search header
		roleStmt.setInt(1, searchRoleId);
		roleStmt.setString(2, "Search");
		roleStmt.setInt(3, groupId);
		roleStmt
				.setString(4,
						"<?xml version=\"1.0\" encoding=\"UTF-8\"?><sdo:PublishedStateFixedTest xmi:version=\"2.0\" xmlns:xmi=\"http://www.omg.org/XMI\" xmlns:sdo=\"http:///com/ibm/ram/repository/sdo.ecore\" kind=\"Search\"/>");
		roleStmt.setString(5, "Search asset when in published state.");
		roleStmt.addBatch();
		// Parameters are cleared after each row so no value carries into the next batched row.
		roleStmt.clearParameters();

		entitleStmt.setInt(1, searchRoleId);
		entitleStmt.setInt(2, 3);
		entitleStmt.addBatch();
		entitleStmt.clearParameters();

		gurStmt.setInt(1, searchRoleId);
		gurStmt.addBatch();
		gurStmt.clearParameters();

		// Role: Read header
		roleStmt.setInt(1, readRoleId);
		roleStmt.setString(2, "Read");
		roleStmt.setInt(3, groupId);
		roleStmt
				.setString(4,
						"<?xml version=\"1.0\" encoding=\"UTF-8\"?><sdo:PublishedStateFixedTest xmi:version=\"2.0\" xmlns:xmi=\"http://www.omg.org/XMI\" xmlns:sdo=\"http:///com/ibm/ram/repository/sdo.ecore\" kind=\"Read\"/>");
		roleStmt.setString(5, "Read asset details when in published state.");
		roleStmt.addBatch();
		roleStmt.clearParameters();

		entitleStmt.setInt(1, readRoleId);
		entitleStmt.setInt(2, 3);
		entitleStmt.addBatch();
		entitleStmt.clearParameters();
		entitleStmt.setInt(1, readRoleId);
		entitleStmt.setInt(2, 8);
		entitleStmt.addBatch();
		entitleStmt.clearParameters();
		entitleStmt.setInt(1, readRoleId);
		entitleStmt.setInt(2, 13);
		entitleStmt.addBatch();
		entitleStmt.clearParameters();

		gurStmt.setInt(1, readRoleId);
		gurStmt.addBatch();
		gurStmt.clearParameters();

		// Role: Download header
		roleStmt.setInt(1, downloadRoleId);
		roleStmt.setString(2, "Download");
		roleStmt.setInt(3, groupId);
		roleStmt
				.setString(4,
						"<?xml version=\"1.0\" encoding=\"UTF-8\"?><sdo:PublishedStateFixedTest xmi:version=\"2.0\" xmlns:xmi=\"http://www.omg.org/XMI\" xmlns:sdo=\"http:///com/ibm/ram/repository/sdo.ecore\" kind=\"Download\"/>");
		roleStmt.setString(5, "Download asset when in published state.");
		roleStmt.addBatch();
		roleStmt.clearParameters();

		entitleStmt.setInt(1, downloadRoleId);
		entitleStmt.setInt(2, 3);
		entitleStmt.addBatch();
		entitleStmt.clearParameters();
		entitleStmt.setInt(1, downloadRoleId);
		entitleStmt.setInt(2, 6);
		entitleStmt.addBatch();
		entitleStmt.clearParameters();
		entitleStmt.setInt(1, downloadRoleId);
		entitleStmt.setInt(2, 8);
		entitleStmt.addBatch();
		entitleStmt.clearParameters();
		entitleStmt.setInt(1, downloadRoleId);
		entitleStmt.setInt(2, 13);
		entitleStmt.addBatch();
		entitleStmt.clearParameters();

		gurStmt.setInt(1, downloadRoleId);
		gurStmt.addBatch();
		gurStmt.clearParameters();
	}

	/**
	 * Wraps stored content whose root is not an AssetTypeConfiguration into a new one. Empty
	 * content becomes an empty configuration. rset must be updatable and positioned on the row.
	 */
	private void migrateAssetTypeConfig(ResourceSet resSet, ResultSet rset, String id, int configCol)
			throws SQLException {
		Reader rdr = rset.getCharacterStream(configCol);
		try {
			if (!rset.wasNull()) {
				XMLResource atRes = null;
				try {
					atRes = (XMLResource) resSet.createResource(URI.createURI("RAM:/at"));
					try {
						atRes.load(Utilities.createEMFInputSource(atRes, rdr), Collections.EMPTY_MAP);
					} finally {
						try {
							rdr.close();
							// Nulling the reader stops the outer finally from closing it a second
							// time.
							rdr = null;
						} catch (IOException e) {
						}
					}
					if (atRes.getContents().isEmpty() || !(atRes.getContents().get(0) instanceof AssetTypeConfiguration)) {
						AssetTypeConfiguration atconf = EMFFactory.eINSTANCE.createAssetTypeConfiguration();
						if (atRes.getContents().isEmpty()) {
							atconf.getConstraints().clear();
						} else {
							atconf.getConstraints().addAll(atRes.getContents());
						}
						atRes.getContents().add(atconf);
						Writer clobOut = null;
						// Oracle rewrites the existing CLOB in place through its stream. Other
						// databases replace the column and update the row.
						if (DB_TYPE != RAMSchemaAccess.DbType.oracle) {
							clobOut = new StringWriter(10000);
							atRes.save(clobOut, Collections.EMPTY_MAP);
							clobOut.close();
							rset.updateString(configCol, clobOut.toString());
							rset.updateRow();
						} else {
							Clob mclob = rset.getClob(configCol);
							mclob.truncate(0);
							clobOut = mclob.setCharacterStream(1);
							atRes.save(clobOut, Collections.EMPTY_MAP);
							clobOut.close();
							mclob = null;
						}
						clobOut = null;
					}
				} catch (IOException e) {
					// An unreadable or unwritable configuration only skips this asset type. The
					// migration continues.
					LOGGER.warn("Migration of asset type id=" + id + " failed. Was skipped.", e);
				} finally {
					if (atRes != null) {
						// Every call creates a resource with the same URI, so it is removed to
						// keep the resource set from growing.
						resSet.getResources().remove(atRes);
						atRes = null;
					}
				}
			}
		} finally {
			if (rdr != null) {
				try {
					rdr.close();
					rdr = null;
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * An unsupported database type throws before any batch runs. The commit flag is set only after
	 * the batch succeeds.
	 */
	protected void migrateNewRowVersion(int newRowVersion) throws SQLException {
		Connection connection = getConnectionWrapper().getConnection();
		Statement stmt = null;
		boolean commit = false;
		try {
			stmt = connection.createStatement();
			switch (DB_TYPE) {
			case db2:
				stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSET ALTER COLUMN ROW_VERSION SET DEFAULT " + newRowVersion);
				break;
			case oracle:
				stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSET MODIFY (ROW_VERSION DEFAULT " + newRowVersion + ")");
				break;
			case sqlServer: {
				ResultSet rset = null;
				String defaultDefName = null;
				try {
					// Need to get the generated default name for the ROW_VERSION column
					rset = stmt
							.executeQuery("SELECT d.name FROM sys.default_constraints d INNER JOIN sys.columns c ON d.parent_column_id = c.column_id WHERE d.parent_object_id = OBJECT_ID(N'RAMSCHEMA.ASSET', N'U') AND c.name = 'ROW_VERSION';");
					if (rset.next()) {
						defaultDefName = rset.getString(1);
					}
				} finally {
					// Only the result set is closed here. stmt still holds the batch.
					closeAll(rset, null, null,true);
				}
				// Drop the existing default constraint, if any, before adding the new default
				if (defaultDefName != null)
					stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSET DROP CONSTRAINT " + defaultDefName);
				stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSET ADD DEFAULT " + newRowVersion + " FOR ROW_VERSION");
			}
				break;
			default:
				throw new IRepositoryAccess.RepositoryException("Migration path cannot be found for the database type: \""
						+ DB_TYPE.getDisplayName() + "\"");
			}
			stmt.executeBatch();
			commit = true;
		} finally {
			closeConnectionWrapper(null, stmt, commit);
		}
	}

	@Override
	protected final boolean migrateAfter(Configuration dbConfig, VersionInfo vi, boolean postMigration) {
		boolean migrateComplete = true;
		if (vi.options.contains(MigrateOptions.needAttachedFilesMigration)) {
			Connection connection = getConnectionWrapper().getConnection();
			Statement stmt = null;
			ResultSet rset = null;
			boolean commit = false;
			try {
				// Get the attachment id to resume the migration from
				long startAttachmentId = -1;
				stmt = connection.createStatement();
				rset = stmt
						.executeQuery("SELECT VALUE FROM RAMSCHEMA.CONFIGURATION WHERE CONFIG_KEY = 'ram.attachedFilesMigrationStartId'");
				if (rset.next()) {
					String id = rset.getString(1);
					// The stored value must be a decimal long, or Long.valueOf throws
					// NumberFormatException.
					startAttachmentId = Long.valueOf(id);
				}
				// This statement must be closed before stmt is reused for the updatable cursor.
				closeAll(rset, stmt, null, commit);
				stmt = null;
				rset = null;

				// Migrate files and URIs
				RepositoryStorageAccess racc = new RepositoryStorageAccess();
				PreparedStatement updateConfigStmt = connection
						.prepareStatement("UPDATE RAMSCHEMA.CONFIGURATION SET VALUE = ? WHERE CONFIG_KEY = 'ram.attachedFilesMigrationStartId'");
				try {
					// HOLD_CURSORS_OVER_COMMIT keeps this updatable cursor open across the
					// commitConnectionWrapper() checkpoints inside the loop.
					stmt = connection.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE, ResultSet.HOLD_CURSORS_OVER_COMMIT);
					rset = stmt
							.executeQuery("SELECT A_ID, A_FILE_URI FROM RAMSCHEMA.ATTACHMENT WHERE A_ID > " + startAttachmentId);
					// Checkpoint every 10 rows. The A_ID of the 10th, 20th, ... row is stored and
					// committed, so a restart resumes after it. Rows handled after the last
					// checkpoint are migrated again on restart.
					int configCnt = 10;
					while (rset.next()) {
						long aid = rset.getLong(1);
						try {
							String fileURIString = rset.getString(2);
							java.net.URI fileURI = new java.net.URI(fileURIString);
							java.net.URI newFileURI = racc.migrateAttachmentFile7100v20080226(aid, fileURI);
							// The row is only rewritten when the storage call returned a different
							// URI.
							if (!fileURI.equals(newFileURI)) {
								rset.updateString(2, newFileURI.toString());
								rset.updateRow();
							}
						} catch (URISyntaxException e) {
							LOGGER.warn("Couldn't create URI for attachment " + aid, e);
						} catch (IOException e) {
							LOGGER.warn("Couldn't migrate URI for attachment " + aid, e);
						}
						if (--configCnt <= 0) {
							updateConfigStmt.setString(1, Long.toString(aid));
							updateConfigStmt.execute();
							updateConfigStmt.clearParameters();
							commitConnectionWrapper();
							configCnt = 10;
						}
					}
				} finally {
					closeAll(null, updateConfigStmt, null, commit);
					updateConfigStmt = null;
				}

				// Remove the option on migration
				vi.options.remove(MigrateOptions.needAttachedFilesMigration);
				setNewVersion(dbConfig, vi);
				// stmt is still the cursor statement from above. The checkpoint key is removed in
				// the same transaction that records the new version.
				stmt.executeUpdate("DELETE FROM RAMSCHEMA.CONFIGURATION WHERE CONFIG_KEY = 'ram.attachedFilesMigrationStartId'");

				commit = true;
			} catch (SQLException e) {
				throw new IRepositoryAccess.RepositoryException(e);
			} finally {
				closeConnectionWrapper(rset, stmt, commit);
			}
		}
		// The local folder is copied into the index folder only when the index setting still holds
		// the unchanged DB value and the local setting was overridden.
		if (vi.options.contains(MigrateOptions.needIndexMigration)) {
			// Was index configuration moved from the "local" configuration to the "index" configuration?
			RAMIndexConfiguration index = (RAMIndexConfiguration) ConfigurationManager.getInstance()
					.getConfiguration("com.ibm.ram.index.folder");
			// Only when the index configuration is still the unchanged one from the DB
			if (index.isFromDB() && !index.isPropertySet()) {
				RAMLocalConfiguration local = (RAMLocalConfiguration) ConfigurationManager.getInstance()
						.getConfiguration("com.ibm.ram.local.folder");
				// Was the local configuration set outside the DB or changed from its default?
				if (!local.isFromDB() || local.isPropertySet()) {
					IUser admin = com.ibm.ram.repository.security.SecurityManager.getManager().getUser("ram.repositoryprocess");
					try {
						ConfigurationManager.getInstance().setProperty(admin, "com.ibm.ram.index.folder",
								local.getProperty());
					} catch (RAMConfigurationException e) {
						LOGGER.error("Error migration index for 7.1.1.1.v20090206", e);
					}
				}
			}

			vi.options.remove(MigrateOptions.needIndexMigration);
			setNewVersion(dbConfig, vi);

		}
		// migrateAfter72 runs before the community names step unless that step is the only option
		// left, in which case it runs after. Either way it runs exactly once per call.
		boolean doMigrate72 = vi.isOptionsSet() && (vi.options.size() > 1 || 
				!vi.options.contains(MigrateOptions.needCommunityNamesMigration));
		if (doMigrate72) {
			migrateComplete &= migrateAfter72(dbConfig, vi, postMigration);
		}
		if (vi.options.contains(MigrateOptions.needCommunityNamesMigration)) {
			// Use a separate JDBC connection
			Connection otherConnection = createJDBCConnection("RAM_Con");
			Statement stmt = null;
			ResultSet rset = null;
			boolean commit = false;
			try {
				IUser admin = com.ibm.ram.repository.security.SecurityManager.getManager().getUser("ram.repositoryprocess");
				stmt = otherConnection.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE,
						ResultSet.HOLD_CURSORS_OVER_COMMIT);
				// Rows whose GRPID was set to NULL are already migrated, so a rerun only picks up
				// the remaining ones.
				rset = stmt.executeQuery("SELECT GRPID FROM RAMSCHEMA.MIG_V20080613 WHERE GRPID IS NOT NULL");
				CommunityAssetManager cam = CommunityAssetManager.getInstance();
				while (rset.next()) {
					int communityId = rset.getInt(1);
					// Repository communities are skipped and keep a non-null GRPID until the table
					// is dropped.
					if (!com.ibm.ram.repository.security.SecurityManager.isRepositoryCommunity(communityId)) {
						try {
							ResourceGroup community = (ResourceGroup) this.getResourceGroup(communityId).getResourceGroups().get(0);
							if (LOGGER.isDebugEnabled()) {
								LOGGER.debug(MessageFormat.format(
										"Migrating {0} community (id: {1}).", 
										community.getName(), new Integer(community.getId())));
							}
							if (community.isSetCommunityAssetId()) {
								cam.modifyCommunityAsset(admin, community);
							} else {
								cam.createNewCommunityAsset(admin, community);
							}
							ActivityManager.getInstance().recordActivity(121, null, null, admin, community.getId(),
									community.getName(), null);
							// Marking the row done and committing straight away keeps progress if
							// a later community fails.
							rset.updateNull(1);
							rset.updateRow();
							otherConnection.commit();
						} catch (IRepositoryAccess.ResourceGroupNotFoundException e) {
							LOGGER.warn("Could not find a community during migration", e);
						} catch (IRepositoryAccess.AssetAlreadyExistsException e) {
							LOGGER.warn(
									"Did not create a new community asset for community we thought needed migrating", e);
						} catch (IRepositoryAccess.DeadlockException e) {
							LOGGER.warn("Migration error.", e);
						} catch (IRepositoryAccess.AssetNotFoundException e) {
							LOGGER.warn("Migration error.", e);
						} catch (IRepositoryAccess.CollisionDetectedException e) {
							LOGGER.warn("Migration error.", e);
						}
					}
				}
				closeAll(rset, stmt, null, true);
				rset = null;
				stmt = null;
				// The work table is dropped only after the whole cursor is read. Rows that failed
				// with a logged exception are dropped too.
				otherConnection.commit();
				stmt = otherConnection.createStatement();
				stmt.execute("DROP TABLE RAMSCHEMA.MIG_V20080613");
				closeAll(null, stmt, otherConnection, true);
				stmt = null;
				otherConnection = null;
				vi.options.remove(MigrateOptions.needCommunityNamesMigration);
				setNewVersion(dbConfig, vi);

				commit = true;
			} catch (SQLException e) {
				throw new IRepositoryAccess.RepositoryException(e);
			} finally {
				closeAll(rset, stmt, otherConnection, commit);
			}
		}
		if (!doMigrate72) {
			migrateComplete &= migrateAfter72(dbConfig, vi, postMigration);
		}
		if (vi.options.contains(MigrateOptions.needCommunityPages)) {
			// Use a separate JDBC connection
			Connection otherConnection = createJDBCConnection("RAM_Con");
			Statement stmt = null;
			ResultSet rset = null;
			boolean commit = false;
			try {
				IUser admin = com.ibm.ram.repository.security.SecurityManager.getManager().getUser("ram.repositoryprocess");
				stmt = otherConnection.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY,
						ResultSet.HOLD_CURSORS_OVER_COMMIT);
				// On SQL Server read without waiting on row locks
				if (DB_TYPE != RAMSchemaAccess.DbType.sqlServer) {
					rset = stmt.executeQuery("SELECT ID FROM RAMSCHEMA.RESOURCEGROUP WHERE COMMUNITY_ASSETID IS NULL");
				} else {
					rset = stmt.executeQuery("SELECT ID FROM RAMSCHEMA.RESOURCEGROUP WITH(READUNCOMMITTED) WHERE COMMUNITY_ASSETID IS NULL");
				}
				CommunityAssetManager cam = CommunityAssetManager.getInstance();
				while (rset.next()) {
					int communityId = rset.getInt(1);
					if (!com.ibm.ram.repository.security.SecurityManager.isRepositoryCommunity(communityId)) {
						try {
							ResourceGroup community = (ResourceGroup) this.getResourceGroup(communityId).getResourceGroups().get(0);
							if (LOGGER.isDebugEnabled()) {
								LOGGER.debug(MessageFormat.format("Migrating {0} community (id: {1}).",
										community.getName(), new Integer(community.getId())));
							}
							cam.createNewCommunityAsset(admin, community);
						} catch (IRepositoryAccess.ResourceGroupNotFoundException e) {
							LOGGER.warn("Could not find a community during migration", e);
						} catch (IRepositoryAccess.AssetAlreadyExistsException e) {
							LOGGER.warn(
									"Did not create a new community asset for community we thought needed migrating", e);
						}
					}
				}
				closeAll(rset, stmt, otherConnection, true);
				rset = null;
				stmt = null;
				otherConnection = null;
				vi.options.remove(MigrateOptions.needCommunityPages);
				setNewVersion(dbConfig, vi);

				commit = true;
			} catch (SQLException e) {
				throw new IRepositoryAccess.RepositoryException(e);
			} finally {
				closeAll(rset, stmt, otherConnection, commit);
			}
		}
		// Only the migrateAfter72 results can make this false.
		return migrateComplete;
	}

}
