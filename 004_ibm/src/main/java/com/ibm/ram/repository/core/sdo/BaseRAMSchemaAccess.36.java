package com.ibm.ram.repository.core.sdo;

import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.sdo.Attachment;
import com.ibm.ram.repository.sdo.Post;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.sdo.SDOPackage;
import com.ibm.ram.repository.sdo.Topic;
import com.ibm.websphere.sdo.mediator.JDBCMediator;
import com.ibm.websphere.sdo.mediator.exception.MediatorException;
import com.ibm.websphere.sdo.mediator.jdbc.ConnectionWrapper;
import com.ibm.websphere.sdo.mediator.jdbc.JDBCMediatorFactory;
import com.ibm.websphere.sdo.mediator.jdbc.exception.InvalidMetadataException;
import commonj.sdo.DataObject;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

abstract class BaseRAMSchemaAccess implements IRepositoryAccess {

	// database vendor; selects the SQL dialect used below
	protected static volatile RAMSchemaAccess.DbType DB_TYPE;
	
	/***** Composite private mediators *****/
	private JDBCMediator getForumsByAssetMediator;
	
	/**
	 * Deletes the attachment rows of all topics in the forum and of their posts, and appends their
	 * file URIs to attachmentFiles. Topic and post rows are left in place. The connection belongs
	 * to the caller, so null is passed for it when closing. An unknown DB_TYPE deletes nothing and
	 * returns the input unchanged.
	 */
	private Collection<String> deleteAttachmentFilesForForum(int forumId,
			Collection<String> attachmentFiles, Connection conn) throws SQLException {

		PreparedStatement stmt = null;
		ResultSet rset = null;
		boolean commit = false;

		try {
			String query;
			// DB_TYPE must be set first, because a switch on a null enum throws
			// NullPointerException.
			switch (DB_TYPE) {
			case db2:
				query = "WITH TOPICS AS "
						+ "(SELECT T_ATTACHMENT, T_ID FROM RAMSCHEMA.TOPIC WHERE T_FORUMID = ?) "
						+ "SELECT A_FILE_URI FROM RAMSCHEMA.ATTACHMENT "
						+ "WHERE A_ID IN "
						+ "(SELECT T_ATTACHMENT FROM TOPICS WHERE T_ATTACHMENT IS NOT NULL "
						+ "UNION ALL SELECT P_ATTACHMENT FROM RAMSCHEMA.POST "
						+ "WHERE P_TOPIC IN(SELECT T_ID FROM TOPICS) AND P_ATTACHMENT IS NOT NULL)";

				stmt = conn.prepareStatement(query,
						ResultSet.TYPE_SCROLL_SENSITIVE,
						ResultSet.CONCUR_UPDATABLE);
				stmt.setInt(1, forumId);
				rset = stmt.executeQuery();
				attachmentFiles = primDeleteAttachments(rset, attachmentFiles);
				break;
			case oracle:
				query = "SELECT A_FILE_URI FROM "
						+ "RAMSCHEMA.ATTACHMENT WHERE A_ID IN "
						+ "(SELECT T_ATTACHMENT FROM RAMSCHEMA.TOPIC WHERE "
						+ "T_ATTACHMENT IS NOT NULL AND T_FORUMID = ?) FOR UPDATE";

				stmt = conn.prepareStatement(query,
						ResultSet.TYPE_SCROLL_SENSITIVE,
						ResultSet.CONCUR_UPDATABLE);
				stmt.setInt(1, forumId);
				rset = stmt.executeQuery();
				attachmentFiles = primDeleteAttachments(rset, attachmentFiles);

				// The topic query's cursor is closed before the post query reuses stmt and rset.
				// Nulling them keeps the finally block from closing them a second time.
				closeAll(rset, stmt, null, commit);
				rset = null;
				stmt = null;

				query = "SELECT A_FILE_URI FROM RAMSCHEMA.ATTACHMENT WHERE A_ID IN "
						+ "(SELECT P_ATTACHMENT FROM RAMSCHEMA.POST WHERE "
						+ "P_ATTACHMENT IS NOT NULL AND P_TOPIC IN "
						+ "(SELECT T_ID FROM RAMSCHEMA.TOPIC WHERE T_FORUMID = ?)) FOR UPDATE";
				stmt = conn.prepareStatement(query,
						ResultSet.TYPE_SCROLL_SENSITIVE,
						ResultSet.CONCUR_UPDATABLE);
				stmt.setInt(1, forumId);
				rset = stmt.executeQuery();
				attachmentFiles = primDeleteAttachments(rset, attachmentFiles);
				break;
			case sqlServer:

				query = "SELECT A_FILE_URI, A_ID FROM "
						+ "RAMSCHEMA.ATTACHMENT WHERE A_ID IN "
						+ "(SELECT T_ATTACHMENT FROM RAMSCHEMA.TOPIC WHERE "
						+ "T_ATTACHMENT IS NOT NULL AND T_FORUMID = ?) ";

				stmt = conn.prepareStatement(query,
						ResultSet.TYPE_SCROLL_SENSITIVE,
						ResultSet.CONCUR_UPDATABLE);
				stmt.setInt(1, forumId);
				rset = stmt.executeQuery();
				attachmentFiles = primDeleteAttachments(rset, attachmentFiles);

				closeAll(rset, stmt, null, commit);
				rset = null;
				stmt = null;

				query = "SELECT A_FILE_URI, A_ID FROM RAMSCHEMA.ATTACHMENT WHERE A_ID IN "
						+ "(SELECT P_ATTACHMENT FROM RAMSCHEMA.POST WHERE "
						+ "P_ATTACHMENT IS NOT NULL AND P_TOPIC IN "
						+ "(SELECT T_ID FROM RAMSCHEMA.TOPIC WHERE T_FORUMID = ?)) ";
				stmt = conn.prepareStatement(query,
						ResultSet.TYPE_SCROLL_SENSITIVE,
						ResultSet.CONCUR_UPDATABLE);
				stmt.setInt(1, forumId);
				rset = stmt.executeQuery();
				attachmentFiles = primDeleteAttachments(rset, attachmentFiles);
				break;
			default:
				break;
			}

			// Reached only when every query succeeded. Any exception leaves commit false in the
			// finally block.
			commit = true;
		} finally {
			closeAll(rset, stmt, null, commit);
		}

		return attachmentFiles;

	}

	@Override
	public void deletePost(Post post) {

		Connection conn = getConnectionWrapper().getConnection();
		ResultSet rset = null;
		PreparedStatement stmt = null;
		boolean commit = false;

		try {

			String query;

			switch (DB_TYPE) {
			case oracle:
				query = "SELECT A_FILE_URI FROM RAMSCHEMA.ATTACHMENT WHERE "
						+ "A_ID = (SELECT P_ATTACHMENT FROM RAMSCHEMA.POST WHERE P_ID = ? AND P_ATTACHMENT IS NOT NULL) FOR UPDATE";
				break;
			case sqlServer:
				query = "SELECT A_FILE_URI, A_ID FROM RAMSCHEMA.ATTACHMENT WHERE "
						+ "A_ID = (SELECT P_ATTACHMENT FROM RAMSCHEMA.POST WHERE P_ID = ? AND P_ATTACHMENT IS NOT NULL)";
				break;
			default:
				query = "SELECT A_FILE_URI FROM RAMSCHEMA.ATTACHMENT WHERE "
						+ "A_ID = (SELECT P_ATTACHMENT FROM RAMSCHEMA.POST WHERE P_ID = ? AND P_ATTACHMENT IS NOT NULL)";
			}

			stmt = conn.prepareStatement(query, ResultSet.TYPE_FORWARD_ONLY,
					ResultSet.CONCUR_UPDATABLE, ResultSet.HOLD_CURSORS_OVER_COMMIT);
			stmt.setLong(1, post.getId());
			rset = stmt.executeQuery();

			// The attachment is found through the post row, so its rows are removed before the
			// post row is deleted.
			Collection<String> uris = primDeleteAttachments(rset,
					Collections.<String>emptyList());

			closeAll(rset, stmt, null, commit);
			rset = null;
			stmt = null;

			stmt = conn.prepareStatement("DELETE FROM RAMSCHEMA.POST WHERE P_ID = ?");
			stmt.setLong(1, post.getId());
			stmt.execute();

			// Files are removed only after both row deletions have succeeded.
			primDeleteAttachmentFiles(uris, conn, new RepositoryStorageAccess());

			commit = true;

		} catch (SQLException e) {
			throw new RepositoryException(e);
		} finally {
			closeConnectionWrapper(rset, stmt, commit);
		}

	}

	@Override
	public void deleteTopic(Topic topic) {

		Connection conn = getConnectionWrapper().getConnection();
		ResultSet rset = null;
		PreparedStatement stmt = null;
		boolean commit = false;

		try {

			String query;

			switch (DB_TYPE) {
			case oracle:
				query = "SELECT A_FILE_URI FROM RAMSCHEMA.ATTACHMENT WHERE A_ID IN "
						+ "(SELECT T_ATTACHMENT FROM RAMSCHEMA.TOPIC WHERE T_ID = ? AND T_ATTACHMENT IS NOT NULL " +
								"UNION ALL SELECT P_ATTACHMENT FROM RAMSCHEMA.POST "
						+ "WHERE P_TOPIC = ? AND P_ATTACHMENT IS NOT NULL) FOR UPDATE";
				break;
			case sqlServer:
				query = "SELECT A_FILE_URI, A_ID FROM RAMSCHEMA.ATTACHMENT WHERE A_ID IN "
						+ "(SELECT T_ATTACHMENT FROM RAMSCHEMA.TOPIC WHERE T_ID = ? AND T_ATTACHMENT IS NOT NULL " +
								"UNION ALL SELECT P_ATTACHMENT FROM RAMSCHEMA.POST "
						+ "WHERE P_TOPIC = ? AND P_ATTACHMENT IS NOT NULL)";
				break;
			default:
				query = "SELECT A_FILE_URI FROM RAMSCHEMA.ATTACHMENT WHERE A_ID IN "
						+ "(SELECT T_ATTACHMENT FROM RAMSCHEMA.TOPIC WHERE T_ID = ? AND T_ATTACHMENT IS NOT NULL " +
								"UNION ALL SELECT P_ATTACHMENT FROM RAMSCHEMA.POST "
						+ "WHERE P_TOPIC = ? AND P_ATTACHMENT IS NOT NULL)";
			}

			stmt = conn.prepareStatement(query, ResultSet.TYPE_SCROLL_SENSITIVE,
				ResultSet.CONCUR_UPDATABLE);
			// The query has two placeholders: the topic's own attachment and the attachments of
			// its posts.
			stmt.setInt(1, topic.getId());
			stmt.setInt(2, topic.getId());
			rset = stmt.executeQuery();

			Collection<String> uris = primDeleteAttachments(rset,
					Collections.<String>emptyList());

			closeAll(rset, stmt, null, commit);
			rset = null;
			stmt = null;

			stmt = conn.prepareStatement("DELETE FROM RAMSCHEMA.TOPIC WHERE T_ID = ?");
			stmt.setInt(1, topic.getId());
			stmt.execute();

			primDeleteAttachmentFiles(uris, conn, new RepositoryStorageAccess());

			commit = true;

		} catch (SQLException e) {
			throw new RepositoryException(e);
		} finally {
			closeConnectionWrapper(rset, stmt, commit);
		}

	}

	@Override
	public void deleteAttachment(Attachment attachment) {

		Connection conn = getConnectionWrapper().getConnection();
		ResultSet rset = null;
		PreparedStatement stmt = null;
		boolean commit = false;

		try {

			String query;
			
			switch (DB_TYPE) {
			case oracle:
				query = "SELECT A_FILE_URI FROM RAMSCHEMA.ATTACHMENT WHERE "
						+ "A_ID = ? FOR UPDATE";
				break;
			case sqlServer:
				query = "SELECT A_FILE_URI, A_ID FROM RAMSCHEMA.ATTACHMENT WHERE "
						+ "A_ID = ?";
				break;
			default:
				query = "SELECT A_FILE_URI FROM RAMSCHEMA.ATTACHMENT WHERE "
						+ "A_ID = ?";
			}
				
			stmt = conn.prepareStatement(query,
					ResultSet.TYPE_FORWARD_ONLY,
					ResultSet.CONCUR_UPDATABLE, ResultSet.HOLD_CURSORS_OVER_COMMIT);
			stmt.setLong(1, attachment.getId());
			rset = stmt.executeQuery();

			Collection<String> uris = primDeleteAttachments(rset,
					Collections.<String>emptyList());

			primDeleteAttachmentFiles(uris, conn, new RepositoryStorageAccess());

			commit = true;

		} catch (SQLException e) {
			throw new RepositoryException(e);
		} finally {
			closeConnectionWrapper(rset, stmt, commit);
		}

	}

	/**
	 * Deletes every attachment row in rset and returns the non-null file URIs from column 1 added
	 * to attachmentFiles. Callers must use the returned collection, because an empty input is
	 * replaced rather than added to.
	 */
	private Collection<String> primDeleteAttachments(ResultSet rset,
			Collection<String> attachmentFiles) throws SQLException {

		PreparedStatement delAttachments = null;
		int batchSize = 0;
		
		try {
			while (rset.next()) {

				String uri = rset.getString(1);
				if (uri != null) {
					// An empty input, such as the immutable Collections.emptyList() the callers
					// pass, is swapped for a new ArrayList on the first URI. A non-empty input
					// must be mutable.
					if (attachmentFiles.isEmpty()) {
						attachmentFiles = new ArrayList<String>();
					}
					attachmentFiles.add(uri);
				}

				// Cursor deletion needs the result set to be opened CONCUR_UPDATABLE, as every
				// caller does.
				if (DB_TYPE != RAMSchemaAccess.DbType.sqlServer) {
					rset.deleteRow();
				} else {
					// SQL Server rows are deleted by id in batches instead of through the cursor
					if (delAttachments == null) {
						delAttachments = rset.getStatement().getConnection().prepareStatement("DELETE FROM RAMSCHEMA.ATTACHMENT WHERE A_ID = ?");
					}
				
					// Column 2 is A_ID, which is why only the SQL Server queries select it.
					delAttachments.setLong(1, rset.getLong(2));
					delAttachments.addBatch();
					
					// Deletes are flushed every 10 rows. For example, 23 rows give two batches of
					// 10 inside the loop and the last 3 after it.
					if (++batchSize >= 10) {
						delAttachments.executeBatch();
						batchSize = 0;
					}
				}
			}

			// A positive batchSize means delAttachments was created, so it is not null here.
			if (batchSize > 0) {
				delAttachments.executeBatch();
			}
		}
		finally {
			closeAll(null, delAttachments, null, true);
		}
		
		return attachmentFiles;
	}

	@Override
	public RAMDataRoot getForums(int assetId) {
		try {
			ConnectionWrapper cw = getConnectionWrapper();
			// The mediator is built once and reused. Each call only rebinds it to the current
			// connection wrapper.
			if (getForumsByAssetMediator == null) {
				getForumsByAssetMediator = JDBCMediatorFactory.soleInstance.createMediator(JDBCMetaData.getForumsByAssetMetadata(), SDOPackage.eINSTANCE.getRAMDataRoot(), cw);
			} else {
				getForumsByAssetMediator.setConnectionWrapper(cw);
			}
			DataObject paramDO = getForumsByAssetMediator.getParameterDataObject();
			paramDO.setInt("ASSET_ID", assetId);
			
			return adaptSDOObjectForLazyLoad((RAMDataRoot)getForumsByAssetMediator.getGraph(paramDO));

		} catch (InvalidMetadataException e) {
			throw new RepositoryException(e);
		} catch (MediatorException e) {
			throwRepositoryException(e);
		} finally {
			// The mediator is closed after every call, whether it succeeds or fails. The instance
			// is kept for the next call.
			closeMediator(getForumsByAssetMediator, true, true);
		}
		// Reached only when throwRepositoryException returns without throwing.
		return null;
	}
}
