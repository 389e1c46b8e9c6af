package com.ibm.ram.repository.core.sdo;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.sdo.Asset_sdo;
import com.ibm.ram.repository.sdo.Attachment;
import com.ibm.ram.repository.sdo.Forum;
import com.ibm.ram.repository.sdo.ForumAsset;
import com.ibm.ram.repository.sdo.Post;
import com.ibm.ram.repository.sdo.ProblemTrackingConfiguration;
import com.ibm.ram.repository.sdo.ProblemTrackingQuery;
import com.ibm.ram.repository.sdo.ProblemTrackingQueryForum;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.sdo.SDOPackage;
import com.ibm.ram.repository.sdo.Topic;
import com.ibm.ram.repository.sdo.User;
import com.ibm.websphere.sdo.mediator.JDBCMediator;
import com.ibm.websphere.sdo.mediator.exception.MediatorException;
import com.ibm.websphere.sdo.mediator.jdbc.ConnectionWrapper;
import com.ibm.websphere.sdo.mediator.jdbc.JDBCMediatorFactory;
import com.ibm.websphere.sdo.mediator.jdbc.exception.InvalidMetadataException;
import com.ibm.websphere.sdo.mediator.jdbc.exception.OCCException;
import com.ibm.ws.sdo.mediator.jdbc.queryengine.QueryEngineException;

import commonj.sdo.ChangeSummary;
import commonj.sdo.DataObject;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import org.apache.log4j.Logger;
import org.eclipse.emf.ecore.sdo.EChangeSummary;
import org.eclipse.emf.ecore.sdo.util.SDOUtil;

/**
 * Base implementation of IRepositoryAccess using a relational backend and SDO for the
 * mapping of data.
 */
@SuppressWarnings("unchecked")
abstract class BaseRAMSchemaAccess implements IRepositoryAccess {

	/**
	 * Interface that allows code to be executed along with the commit or rollback of
	 * IRepositoryAccess.
	 */
	protected interface CommitRunnable {
		/**
		 * Runs when the repository access commits.
		 */
		public void commit();
		/**
		 * Runs when the repository access rolls back.
		 */
		public void rollback();
	} // interface CommitRunnable
	protected static final Logger LOGGER =
		Logger.getLogger(BaseRAMSchemaAccess.class);
	
	/**
	 * This is shared by all instances and is null until assigned.
	 */
	protected static volatile RAMSchemaAccess.DbType DB_TYPE = null; 

	private UniqueKeyMediator getForumUniqueKeyMediator;
	private UniqueKeyMediator getTopicUniqueKeyMediator;
	private UniqueKeyMediator getPostUniqueKeyMediator;
	private UniqueKeyMediator getAttachmentUniqueKeyMediator;

	private JDBCMediator applyDiscussionChangesMediator = null;

	/**
	 * Names of the User properties that may be changed here.
	 */
	private static final Set DISCUSSION_USER_UPDATE_VALID_PROPERTIES;
	@Override
	public void
		applyDiscussionChanges(RAMDataRoot root)
		throws CollisionDetectedException
	{
		// The summary is compacted before it is read so that each changed object is listed once
		// with its net change.
		EChangeSummary changeSummary = (EChangeSummary) SDOUtil.getEDataGraph(root).getEChangeSummary();
		changeSummary.summarize();
		List<DataObject> changed = changeSummary.getChangedDataObjects();

		// First validate the changes being requested.

		List<DataObject> createdWithIds = new ArrayList<DataObject>();
		List<String> unsetAttachmentURIs = new ArrayList<String>();
		// Asset dbids that need to be marked dirty
		List<Integer> touchedAssets = new ArrayList<Integer>();

		// Every change is validated before a connection is taken. A forbidden delete, create or
		// property change throws IllegalArgumentException and nothing is written.
		for (DataObject dobj : changed) {
			if (changeSummary.isDeleted(dobj)) {
				if (dobj instanceof ForumAsset) {
					List<ChangeSummary.Setting> oldValues = changeSummary.getOldValues(dobj);

					for (ChangeSummary.Setting setting : oldValues) {
						// A deleted ForumAsset no longer holds its values, so the asset id is read
						// from the old settings. Only the first match is used.
						if (SDOPackage.eINSTANCE.getForumAsset_AssetId().getName().equals(
							setting.getProperty().getName()))
						{
							touchedAssets.add((Integer) setting.getValue());
							break;
						}
					}
				} else if (dobj instanceof ProblemTrackingQueryForum)
				{
					continue;
				} else {
					throw new IllegalArgumentException("Deleted not permitted here of object: " +
						dobj.getClass());
				}
				continue;
			} else if (changeSummary.isCreated(dobj)) {
				if (dobj instanceof Forum || dobj instanceof Topic || 
					dobj instanceof Post || dobj instanceof Attachment)
				{
						// fine, we'll need to give it an identifier 
					createdWithIds.add(dobj);
				} else if (dobj instanceof ForumAsset) {
					// If a forum asset is made need to save off that
					// we need to mark the asset dirty.
					ForumAsset fa = (ForumAsset) dobj;
					if (fa.getAsset() != null) {
						touchedAssets.add(fa.getAsset().getId());
					} else {
						// Without an asset fall back on the asset id, if set.
						if (fa.getAssetId() != -1) {
							touchedAssets.add(fa.getAssetId());
						}
					}
				} else if (dobj instanceof ProblemTrackingQueryForum) {
					// Nothing to do.
				} else {
					throw new IllegalArgumentException("Create not permitted here of object: " +
						dobj.getClass());
				}
			} else {
				// An object was changed.
				if (dobj instanceof User) {
					List<ChangeSummary.Setting> oldValues = changeSummary.getOldValues(dobj);
					for (ChangeSummary.Setting setting : oldValues) {
						// A User change is rejected if any changed property is outside
						// DISCUSSION_USER_UPDATE_VALID_PROPERTIES.
						if (!DISCUSSION_USER_UPDATE_VALID_PROPERTIES.contains(setting.getProperty().getName()))
						{
							throw new IllegalArgumentException(
								"Change not permitted here of object: " +
								dobj.getClass() +
								" property " +
								setting.getProperty().getName());
						}
					}
				// Only the forums of an asset may be changed here.
				} else if (dobj instanceof Asset_sdo) {
					List<ChangeSummary.Setting> oldValues = changeSummary.getOldValues(dobj);
					for (ChangeSummary.Setting setting : oldValues) {
						if (!setting.getProperty().getName().equals(
							SDOPackage.eINSTANCE.getAsset_sdo_Forums().getName()))
						{
							throw new IllegalArgumentException(
								"Change not permitted here of object: " +
								dobj.getClass() +
								" property " +
								setting.getProperty().getName());
						}
					}
				} else if (dobj instanceof ProblemTrackingConfiguration) {
					// Only the forums of a problem tracking configuration may be changed here.
					List<ChangeSummary.Setting> oldValues = changeSummary.getOldValues(dobj);
					for (ChangeSummary.Setting setting : oldValues) {
						if (!setting.getProperty().getName().equals(
							SDOPackage.eINSTANCE.getProblemTrackingConfiguration_Forums().getName()))
						{
							throw new IllegalArgumentException(
								"Change not permitted here of object: " +
								dobj.getClass() +
								" property " +
								setting.getProperty().getName());
						}
					}
				} else if (dobj instanceof Attachment) {
					// Changing of attachment description is allowed. Still save off
					// if the file URI value is unset.
					if (((Attachment) dobj).getFileURI() == null) {
						// Attachment file URI was unset. If there was an old value
						// note it. It will be unset later on after discussions is successfully
						// updated.
						Object uri = changeSummary.getOldValue(
							dobj,
							dobj.getType().getProperty(
								SDOPackage.eINSTANCE.getAttachment_FileURI().getName()));
						// A null old value means the URI was never set, so there is no file to
						// delete.
						if (uri != null) {
							unsetAttachmentURIs.add((String) uri);
						}
					}
				} else if (dobj instanceof ProblemTrackingQuery) {
					// Only the forum queries of a problem tracking query may be changed here.
					List<ChangeSummary.Setting> oldValues = changeSummary.getOldValues(dobj);
					for (ChangeSummary.Setting setting : oldValues) {
						if (!setting.getProperty().getName().equals(
							SDOPackage.eINSTANCE.getProblemTrackingQuery_ForumQueries().getName()))
						{
							throw new IllegalArgumentException(
								"Change not permitted here of object: " +
								dobj.getClass() +
								" property " +
								setting.getProperty().getName());
						}
					}
				} else if (dobj instanceof RAMDataRoot ||
						   dobj instanceof Forum ||
						   dobj instanceof Topic ||
						   dobj instanceof Post)
				{
					// any changes are allowed to be made here
				} else if (dobj instanceof ProblemTrackingQueryForum) {
					// any changes are allowed to be made here
				} else {
					throw new IllegalArgumentException(
						"Change not permitted here of object: " +
						dobj.getClass());
				}
			}
		}
		ConnectionWrapper cw;
		boolean commit = false;
		List<String> appliedFileURIs = new ArrayList<String>();
		RepositoryStorageAccess repoStorage = new RepositoryStorageAccess();
		try {
			cw = getConnectionWrapper();
			// Create any new objects that need an id
			if (!createdWithIds.isEmpty()) {
				// Use a single timestamp so that all updates times within
				// a single transction are the same.
				Timestamp now = getCurrentRepositoryTime();
	
				// Ids are assigned before applyChanges so the inserted rows carry their keys.
				// Forum and Topic keys are narrowed to int, while Post and Attachment keep the
				// full long.
				for (DataObject dobj : createdWithIds ) {
					if (dobj instanceof Forum) {
						// Key mediators are created on first use and reused by later calls on this
						// instance.
						if (getForumUniqueKeyMediator == null) {
							getForumUniqueKeyMediator = new UniqueKeyMediator(JDBCMetaData.getForumUniqueKey());
						}
						((Forum) dobj).setId((int) getForumUniqueKeyMediator.getKey());
						((Forum) dobj).setLastUpdated(now);
					} else if (dobj instanceof Topic) {
						if (getTopicUniqueKeyMediator == null) {
							getTopicUniqueKeyMediator = new UniqueKeyMediator(JDBCMetaData.getTopicUniqueKey());
						}
						((Topic) dobj).setId((int) getTopicUniqueKeyMediator.getKey());
						((Topic) dobj).setLastUpdated(now);
					} else if (dobj instanceof Post) {
						if (getPostUniqueKeyMediator == null) {
							getPostUniqueKeyMediator = new UniqueKeyMediator(JDBCMetaData.getPostUniqueKey());
						}
						((Post) dobj).setId(getPostUniqueKeyMediator.getKey());
						// Unlike the update time, the creation is not always set. So don't
						// always force the created value to equal the current time. However
						// if not set set it.
						if (((Post) dobj).getCreated() == null) {
							((Post) dobj).setCreated(now);
						}
						((Post) dobj).setLastUpdated(now);
					} else if (dobj instanceof Attachment) {
						if (getAttachmentUniqueKeyMediator == null) {
							getAttachmentUniqueKeyMediator = new UniqueKeyMediator(JDBCMetaData.getAttachmentUniqueKey());
						}
						((Attachment) dobj).setId(getAttachmentUniqueKeyMediator.getKey());
					}
				}
			}
			
			// Persist any new attachments (and remember them so they can be
			// deleted if the transaction fails).

			List<Attachment> attachments = ((List) ((RAMDataRoot) root).getAttachments());
			for (Attachment attachment : attachments) {
				if (attachment.getFileInputStream() != null) {
					try {
						String attachmentURI = attachment.getFileURI();
						String newAttachmentURI =
							repoStorage.persistAttachmentFile(
								attachment.getId(),
								(attachmentURI != null) ? new java.net.URI(attachmentURI) : null,
								attachment.getFileInputStream()).toString();
						// Only a URI that differs from the stored one is recorded. A file written
						// back to the attachment's existing URI is therefore not deleted if the
						// transaction fails.
						if (!UtilitiesCommon.objectsEqual(attachmentURI, newAttachmentURI)) {
							attachment.setFileURI(newAttachmentURI);
							if (newAttachmentURI != null) {
								appliedFileURIs.add(newAttachmentURI);
							}
						}
					} catch (IOException e) {
						throw new RepositoryException("Could not persist attachment named " +
							attachment.getName(), e);
					} catch (URISyntaxException e) {
						throw new RepositoryException("Could not persist attachment named " +
							attachment.getName(), e);
					} finally {
						// Each stream is cleared and closed whether the persist succeeded or
						// threw, so it is consumed at most once.
						InputStream is = attachment.getFileInputStream();
						attachment.setFileInputStream(null);
						if (is != null) {
							try {
								is.close();
							} catch (IOException e3) {
									// ignore 
							}
						}
					}
				}
			}

			// Apply the changes to the discussions tables.

			if (applyDiscussionChangesMediator == null) {
				try {
					applyDiscussionChangesMediator =
						JDBCMediatorFactory.soleInstance.createMediator(
							JDBCMetaData.getDiscussionUpdateMetadata(), SDOPackage.eINSTANCE.getRAMDataRoot(), cw);
				} catch (InvalidMetadataException e) {
					throw new RepositoryException(e);
				}
			} else {
				// A reused mediator must be pointed at the current connection wrapper before
				// applying changes.
				applyDiscussionChangesMediator.setConnectionWrapper(cw);
			}
	
			applyDiscussionChangesMediator.applyChanges(root);
			
			// Mark touched assets dirty
			
			for (Integer dbid : touchedAssets) {
				try {
					markAssetDirty(dbid);
				} catch (AssetNotFoundException e) {
					LOGGER.warn("Asset should of been found. This shouldn't occur. DBID=" + dbid);
				}
			}
			
			// Delete any attachment files that need to be deleted.
			primDeleteAttachmentFiles(unsetAttachmentURIs, cw.getConnection(), repoStorage);

			commit = true;
		} catch (InvalidMetadataException e) {
			throw new RepositoryException(e);
		} catch (OCCException e) {
			// Optimistic concurrency failures reach the caller as CollisionDetectedException.
			throw new CollisionDetectedException("Collision in apply of discussion changes.", e);
		} catch (MediatorException e) {
			// Unwraps the mediator's cause down to the SQLException. A duplicate key from a
			// concurrent insert is reported as EntryAlreadyExistsException, and everything else
			// goes to throwRepositoryException.
			Exception orig = e.getOriginalException();
			if (orig instanceof QueryEngineException) {
				QueryEngineException qe = (QueryEngineException) orig;
				Exception qeCause = qe.getException();
				if (qeCause instanceof SQLException) {
					SQLException sqle = (SQLException) qeCause;
					if (isDuplicateKeyError(sqle)) {
						String message = CoreMessages.getString("exp_ramschemaAccess.duplicate");
						if (LOGGER.isInfoEnabled()){
							LOGGER.info("Duplicate entry creation detected due to race condition. " + message, e);
						}
						throw new EntryAlreadyExistsException(message,qe);
					}
				}
			}
			throwRepositoryException(e);
		} catch(SQLException e) {
			throw new RepositoryException(e);
		} finally {
			// Runs on every exit. The commit flag is true only if every step above finished, so
			// any exception makes the mediator close without committing the discussion changes.
			closeMediator(applyDiscussionChangesMediator, true, commit);

			// Closes streams of attachments that the loop above never reached because an earlier
			// step threw.
			for (Attachment attachment : ((List<Attachment>) root.getAttachments())) {
				if (attachment.getFileInputStream() != null) {
					InputStream is = attachment.getFileInputStream();
					attachment.setFileInputStream(null);
					try {
						is.close();
					} catch (IOException e) {
							// ignore 
					}
				}
			}

			// Attachment files were written to storage before the database update. When the update
			// fails they are deleted at once, because there is no transaction left whose commit
			// they could wait for.
			if (!commit) {
				// Delete any attachment files that were persisted.
				try {
					// A null connection makes the delete happen immediately. Delete failures are
					// only logged, so this cleanup cannot hide the original exception.
					primDeleteAttachmentFiles(appliedFileURIs, null, repoStorage);
				} catch (SQLException e) {
						// ignore
				}
			}
		}
	} // method applyDiscussionChanges
	
	/**
	 * Delete attachment files. If the connection is <code>null</code> than the actual deletes will occur immediately,
	 * otherwise they will occur on the commit of the connection.
	 * 
	 * @param attachmentURIs
	 *            List of attachment URIs that should be deleted.
	 * @param conn
	 *            Connection if the operation is part of a transaction or <code>null</code> if it isn't part of a
	 *            transaction.
	 * @param storage
	 *            Instance of RepositoryStorageAccess instance.
	 * @throws SQLException
	 *             If the one of the database operations associated with the deletion of the attachment fail.
	 */
	private void primDeleteAttachmentFiles(
		final Collection<String> attachmentURIs, Connection conn, final RepositoryStorageAccess storage)
		throws SQLException
	{
		// The topic update time is touched only on Oracle and only inside a transaction. It is
		// skipped while DB_TYPE is still null.
		if (DB_TYPE == RAMSchemaAccess.DbType.oracle && conn != null){
			// On Oracle, touch the update time of the topics listed in the temporary topic id table.
			PreparedStatement stmt = null;
			boolean commit = false;
			try {
				stmt = conn.prepareStatement("UPDATE RAMSCHEMA.TOPIC SET T_UPDATED = LOCALTIMESTAMP WHERE T_ID IN (SELECT TT_ID FROM RAMSCHEMA.TOPIC_ID_TEMP)");
				stmt.executeUpdate();
				commit = true;
			} finally {
				closeAll(null, stmt, null, commit);
			}
		}
		CommitRunnable commitRunnable = new CommitRunnable() {
			public void commit() {
				for (String fileURI : attachmentURIs) {
					try {
						storage.deleteAttachementFile(new java.net.URI(fileURI));
					} catch (IOException e2) {
						LOGGER.warn("Delete of attachment file \"" + fileURI + "\" failed.", e2);
					} catch (URISyntaxException e2) {
						LOGGER.warn("Should not of occurred.", e2);
					}
				}
			}
			public void rollback() {
				// No op. Nothing to do.
			}
		};
		// With a connection the deletes are registered to run on commit and do nothing on
		// rollback. Without one they run now.
		if (conn != null) {
			addCommitRunnable(commitRunnable);
		} else {
			commitRunnable.commit();
		}

	} // method primDeleteAttachmentFiles

	private JDBCMediator getAttachmentMediator = null;
	@Override
	public RAMDataRoot getAttachment(long attachmentId)
		throws AttachmentNotFoundException
	{
		try {
			ConnectionWrapper cw = getConnectionWrapper();
			if (getAttachmentMediator == null) {
				// The attachment is linked to its forum through either a topic (T_ATTACHMENT) or a
				// post (P_ATTACHMENT). UNION ALL keeps rows from both paths. The outer join keeps
				// forums that have no FORUM_ASSET row.
				getAttachmentMediator =
					JDBCMediatorFactory.soleInstance.createMediator(
						JDBCMetaData.getAttachmentMetadata(),
						SDOPackage.eINSTANCE.getRAMDataRoot(),
						"WITH " +
						"ATTACH AS (SELECT " +
								   "A_ID, A_NAME, A_DESCRIPTION, A_FILE_URI " +
							   "FROM " +
								   "RAMSCHEMA.ATTACHMENT " +
							   "WHERE " +
								   "A_ID = ?" +
						   ")" +
						"SELECT " +
							   "A_ID, A_NAME, A_DESCRIPTION, A_FILE_URI, " +
							   "F_ID, F_NAME, F_OWNER, F_UPDATED, F_PT_CONFIGID, F_DESCRIPTION, F_COLLISION, F_PRIVATE, " +
							   "FA_FORUM, FA_ASSET " +
						"FROM " +
							 "ATTACH INNER JOIN " +
							 "(RAMSCHEMA.TOPIC INNER JOIN " +
							 "(RAMSCHEMA.FORUM LEFT OUTER JOIN " +
							  "RAMSCHEMA.FORUM_ASSET FA " +
							  " ON FA.FA_FORUM = F_ID" +
							 ") " +
						     " ON F_ID = T_FORUMID" +
							") " +
						 " ON A_ID = T_ATTACHMENT " +
						 "UNION ALL " +
					"SELECT " +
						   "A_ID, A_NAME, A_DESCRIPTION, A_FILE_URI, " +
						   "F_ID, F_NAME, F_OWNER, F_UPDATED, F_PT_CONFIGID, F_DESCRIPTION, F_COLLISION, F_PRIVATE, " +
						   "FA_FORUM, FA_ASSET " +
					    "FROM " +
				             "ATTACH INNER JOIN " +
							 "(RAMSCHEMA.POST INNER JOIN " +
							  "(RAMSCHEMA.TOPIC INNER JOIN " +
							   "(RAMSCHEMA.FORUM LEFT OUTER JOIN " +
							    "RAMSCHEMA.FORUM_ASSET FA " +
								" ON FA.FA_FORUM = F_ID" +
								") " +
							    " ON F_ID = T_FORUMID" +
							  ") " +
							  " ON P_TOPIC = T_ID" +
							 ") " +
							 " ON A_ID = P_ATTACHMENT",
						 cw);
			} else {
				getAttachmentMediator.setConnectionWrapper(cw);
			}
			DataObject paramDO = getAttachmentMediator.getParameterDataObject();
			// Binds the only parameter, the A_ID in the ATTACH subquery.
			paramDO.setLong(0, attachmentId);
	        	// Execute the statement.
			RAMDataRoot root = (RAMDataRoot) getAttachmentMediator.getGraph(paramDO);
			// No attachment row means the id matched nothing through either path.
			if (root.getAttachments().isEmpty()) {
				throw new AttachmentNotFoundException(
					MessageFormat.format(
						CoreMessages.getString("RAMSchemaAccess.855"),
						new Object[] { new Long(attachmentId) }));
			}
			return adaptSDOObjectForLazyLoad(root);
		} catch (InvalidMetadataException e) {
			throw new RepositoryException(e);
		} catch (MediatorException e) {
			throwRepositoryException(e);
		} finally {
			// This is a read, so the mediator is always closed with commit true.
			closeMediator(getAttachmentMediator, true, true);
		}
		return null;	// Should never get here
	} // method getAttachment

	@Override
	public void deleteForum(com.ibm.ram.repository.sdo.Forum forum) {
		Connection conn = getConnectionWrapper().getConnection();
		ResultSet rset = null;
		PreparedStatement stmt = null;
		boolean commit = false;
		try {
			stmt =
				conn.prepareStatement(
					"SELECT FA_ASSET " +
					"FROM RAMSCHEMA.FORUM_ASSET " +
					"WHERE FA_FORUM = ?",
					ResultSet.TYPE_FORWARD_ONLY,
					ResultSet.CONCUR_READ_ONLY);
			stmt.setInt(1, forum.getId());
			rset = stmt.executeQuery();
			while (rset.next()) {
				int assetdbid = 0;
				try {
					// The id is assigned inside the call so the warning can show which asset was
					// missing.
					markAssetDirty(assetdbid = rset.getInt(1));
				} catch (AssetNotFoundException e) {
					LOGGER.warn("Asset should of been found. This shouldn't occur. DBID=" + assetdbid);
				}
			}
			
			closeAll(rset, stmt, null, commit);
			// Nulled so the finally block does not close the finished query a second time.
			rset = null;
			stmt = null;

			// The attachment files are collected before the forum row is deleted.
			Collection<String> attachmentFiles =
				deleteAttachmentFilesForForum(forum.getId(), Collections.EMPTY_LIST, conn);
			stmt =
				conn.prepareStatement(
					"DELETE FROM RAMSCHEMA.FORUM WHERE F_ID = ?");
			stmt.setInt(1, forum.getId());
			stmt.execute();

			// The files are deleted only when the connection commits, after the forum row has been
			// removed.
			primDeleteAttachmentFiles(attachmentFiles, conn, new RepositoryStorageAccess());
			
			commit = true;

		} catch (SQLException e) {
			throw new RepositoryException(e);
		} finally {
			// Commits only if the delete and the dirty marking both completed.
			closeConnectionWrapper(rset, stmt, commit);
		}
	}

} // class BaseRAMSchemaAccess
