package com.ibm.ram.repository.core.sdo;
import com.ibm.ram.common.emf.SubscriptionType;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.sdo.Post;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.sdo.SDOPackage;
import com.ibm.ram.repository.sdo.SubscriptionFrequencyRetrievalType;
import com.ibm.ram.repository.sdo.util.LazyLoadFeatureResourceSetAdapter;
import com.ibm.websphere.sdo.mediator.JDBCMediator;
import com.ibm.websphere.sdo.mediator.exception.MediatorException;
import com.ibm.websphere.sdo.mediator.jdbc.ConnectionWrapper;
import com.ibm.websphere.sdo.mediator.jdbc.JDBCMediatorFactory;
import com.ibm.websphere.sdo.mediator.jdbc.exception.InvalidMetadataException;
import commonj.sdo.DataObject;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.List;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.ResourceSet;

/**
 * This is the base class for all database schema type specific repository access classes. It handles any common
 * database access issues.
 *  
 */
abstract class BaseRAMSchemaAccess implements IRepositoryAccess {

	/**
	 * Shared by every instance and selects the SQL dialect in getPost. It must be set before the
	 * first getPost call, because a switch on a null enum throws a NullPointerException.
	 */
	protected static volatile RAMSchemaAccess.DbType DB_TYPE;

	/**
	 * Created on the first getPost call and then kept. It is built from the SQL chosen on that
	 * call, so a later change to DB_TYPE does not reach it.
	 */
	private JDBCMediator getPostMediator;

	/**
	 * Each of these is created on first use for its retrieval type and then reused, with the
	 * current call's connection handed to it.
	 */
	private JDBCMediator getSubscriptionsTypeAllFreq;
	private JDBCMediator getSubscriptionsTypeImmediateFreq;
	private JDBCMediator getSubscriptionsTypeNonImmediateFreq;
	private RAMLazyLoadSettings ramLazyLoadSettings;


	/**
	 * Reads in a {@link Post} together with its topic, forum, author and the related posts of its thread.
	 * 
	 * @param postId
	 *            The id of the post to read.
	 * @return An object containing the post and its related forum and topic.
	 * @throws PostNotFoundException
	 *             if no post with the given id exists
	 */
	public RAMDataRoot getPost(final long postId) throws PostNotFoundException {
		try {
			final ConnectionWrapper cw = getConnectionWrapper();
			String sql;
			// In both dialects, all three UNION ALL branches must return the same 48 columns in
			// the same order. They are 8 post, 7 topic, 4 attachment, 8 forum, 4 config, 6 repo
			// and 8 user columns, the login id, and 2 forum asset columns. Typed NULL casts fill
			// the columns a branch does not read, so the column types line up. Branch one reads
			// the post with its topic, forum, forum owner, attachment and forum assets. Branch two
			// reads the topic's author. Branch three reads the parent post, the direct replies and
			// the post itself, each with its author.
			switch (DB_TYPE) {
				case ORACLE:
					// There are three parameter markers: the WPOST filter, P_REPLY_TO and the
					// final P_ID. All three are bound to postId below.
					sql = "WITH " +
								"WPOST AS " +
								"(SELECT P_ID, P_REPLY_TO, P_AUTHOR, P_CREATED, P_UPDATED, P_TOPIC, P_ATTACHMENT, P_COLLISION FROM RAMSCHEMA.POST WHERE P_ID = ?) " +
							"SELECT " +
								"P_ID, P_REPLY_TO, P_AUTHOR, P_CREATED, P_UPDATED, P_TOPIC, P_ATTACHMENT, P_COLLISION, " +
								"T_ID, T_SUBJECT, T_FORUMID, T_AUTHOR, T_UPDATED, T_ATTACHMENT, T_COLLISION, " +
								"A_ID, A_NAME, A_DESCRIPTION, A_FILE_URI, " +
								"F_ID, F_NAME, F_OWNER, F_UPDATED, F_PT_CONFIGID, F_DESCRIPTION, F_COLLISION, F_PRIVATE, " +
								"PTC_ID, PTC_NAME, PTC_DESCRIPTION, PTC_REPOID, " +
								"PTR_ID, PTR_NAME, PTR_DESCRIPTION, PTR_TYPE, PTR_GROUPID, PTR_OWNERID, " +
								"ID, NAME, EMAIL, PHONE, USERID, EMAIL_FORMAT, SUBSCRIPTION_FREQUENCY, UID_STATUS, " +
								"U_LOGINID, " +
								"FA_FORUM, FA_ASSET " +
							"FROM WPOST " +
							"LEFT OUTER JOIN RAMSCHEMA.TOPIC ON P_TOPIC = T_ID " +
							"LEFT OUTER JOIN RAMSCHEMA.FORUM ON T_FORUMID = F_ID " +
							"LEFT OUTER JOIN RAMSCHEMA.USERID ON F_OWNER = ID " +
							"LEFT OUTER JOIN RAMSCHEMA.PTCONFIG ON F_PT_CONFIGID = PTC_ID " +
							"LEFT OUTER JOIN RAMSCHEMA.PTREPO ON PTC_REPOID = PTR_ID " +
							"LEFT OUTER JOIN RAMSCHEMA.ATTACHMENT ON P_ATTACHMENT = A_ID " +
							"LEFT OUTER JOIN RAMSCHEMA.FORUM_ASSET ON F_ID = FA_FORUM " +
							"UNION ALL " +
							"SELECT " +
								"P_ID, P_REPLY_TO, P_AUTHOR, P_CREATED, P_UPDATED, P_TOPIC, P_ATTACHMENT, P_COLLISION, " +
								"T_ID, T_SUBJECT, T_FORUMID, T_AUTHOR, T_UPDATED, T_ATTACHMENT, T_COLLISION, " +
								"CAST(NULL AS NUMBER(19,0)), CAST(NULL AS VARCHAR2(1)), CAST(NULL AS VARCHAR2(1)), CAST(NULL AS VARCHAR2(1)), " +
								"CAST(NULL AS NUMBER(10,0)), CAST(NULL AS VARCHAR2(1)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS TIMESTAMP), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS VARCHAR2(1)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS VARCHAR2(1)), " +
								"CAST(NULL AS NUMBER(10,0)), CAST(NULL AS VARCHAR2(1)), CAST(NULL AS VARCHAR2(1)), " +
								"CAST(NULL AS NUMBER(10,0)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS VARCHAR2(1)), CAST(NULL AS VARCHAR2(1)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS NUMBER(10,0)), " +
								"CAST(NULL AS NUMBER(10,0)), " +
								"ID, NAME, EMAIL, PHONE, USERID, EMAIL_FORMAT, SUBSCRIPTION_FREQUENCY, UID_STATUS, " +
								"U_LOGINID, " +
								"CAST(NULL AS NUMBER(10,0)), CAST(NULL AS NUMBER(10,0)) " +
							"FROM WPOST " +
							"LEFT OUTER JOIN RAMSCHEMA.TOPIC ON T_ID = P_TOPIC " +
							"LEFT OUTER JOIN RAMSCHEMA.USERID ON T_AUTHOR = ID " +
							"UNION ALL " +
							"SELECT " +
								"P_ID, P_REPLY_TO, P_AUTHOR, P_CREATED, P_UPDATED, P_TOPIC, P_ATTACHMENT, P_COLLISION, " +
								"CAST(NULL AS NUMBER(10,0)), CAST(NULL AS VARCHAR2(1)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS TIMESTAMP), CAST(NULL AS NUMBER(19,0)), CAST(NULL AS NUMBER(10,0)), " +
								"CAST(NULL AS NUMBER(19,0)), CAST(NULL AS VARCHAR2(1)), CAST(NULL AS VARCHAR2(1)), CAST(NULL AS VARCHAR2(1)), " +
								"CAST(NULL AS NUMBER(10,0)), CAST(NULL AS VARCHAR2(1)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS TIMESTAMP), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS VARCHAR2(1)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS VARCHAR2(1)), " +
								"CAST(NULL AS NUMBER(10,0)), CAST(NULL AS VARCHAR2(1)), CAST(NULL AS VARCHAR2(1)), " +
								"CAST(NULL AS NUMBER(10,0)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS VARCHAR2(1)), CAST(NULL AS VARCHAR2(1)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS NUMBER(10,0)), " +
								"CAST(NULL AS NUMBER(10,0)), " +
								"ID, NAME, EMAIL, PHONE, USERID, EMAIL_FORMAT, SUBSCRIPTION_FREQUENCY, UID_STATUS, " +
								"U_LOGINID, " +
								"CAST(NULL AS NUMBER(10,0)), CAST(NULL AS NUMBER(10,0)) " +
							"FROM RAMSCHEMA.POST " +
							"LEFT OUTER JOIN RAMSCHEMA.USERID ON P_AUTHOR = ID " +
							"WHERE P_ID = (SELECT P_REPLY_TO FROM WPOST) OR P_REPLY_TO = ? OR P_ID = ? " +
							"ORDER BY P_CREATED DESC";
					break;
				default:
					sql = "WITH " +
								"WPOST AS " +
								"(SELECT P_ID, P_REPLY_TO, P_AUTHOR, P_CREATED, P_UPDATED, P_TOPIC, P_ATTACHMENT, P_COLLISION FROM RAMSCHEMA.POST WHERE P_ID = ?) " +
							"SELECT " +
								"P_ID, P_REPLY_TO, P_AUTHOR, P_CREATED, P_UPDATED, P_TOPIC, P_ATTACHMENT, P_COLLISION, " +
								"T_ID, T_SUBJECT, T_FORUMID, T_AUTHOR, T_UPDATED, T_ATTACHMENT, T_COLLISION, " +
								"A_ID, A_NAME, A_DESCRIPTION, A_FILE_URI, " +
								"F_ID, F_NAME, F_OWNER, F_UPDATED, F_PT_CONFIGID, F_DESCRIPTION, F_COLLISION, F_PRIVATE, " +
								"PTC_ID, PTC_NAME, PTC_DESCRIPTION, PTC_REPOID, " +
								"PTR_ID, PTR_NAME, PTR_DESCRIPTION, PTR_TYPE, PTR_GROUPID, PTR_OWNERID, " +
								"ID, NAME, EMAIL, PHONE, USERID, EMAIL_FORMAT, SUBSCRIPTION_FREQUENCY, UID_STATUS, " +
								"U_LOGINID, " +
								"FA_FORUM, FA_ASSET " +
							"FROM WPOST " +
							"LEFT OUTER JOIN RAMSCHEMA.TOPIC ON P_TOPIC = T_ID " +
							"LEFT OUTER JOIN RAMSCHEMA.FORUM ON T_FORUMID = F_ID " +
							"LEFT OUTER JOIN RAMSCHEMA.USERID ON F_OWNER = ID " +
							"LEFT OUTER JOIN RAMSCHEMA.PTCONFIG ON F_PT_CONFIGID = PTC_ID " +
							"LEFT OUTER JOIN RAMSCHEMA.PTREPO ON PTC_REPOID = PTR_ID " +
							"LEFT OUTER JOIN RAMSCHEMA.ATTACHMENT ON P_ATTACHMENT = A_ID " +
							"LEFT OUTER JOIN RAMSCHEMA.FORUM_ASSET ASSET ON F_ID = FA_FORUM " +
							"UNION ALL " +
							"SELECT " +
								"P_ID, P_REPLY_TO, P_AUTHOR, P_CREATED, P_UPDATED, P_TOPIC, P_ATTACHMENT, P_COLLISION, " +
								"T_ID, T_SUBJECT, T_FORUMID, T_AUTHOR, T_UPDATED, T_ATTACHMENT, T_COLLISION, " +
								"CAST(NULL AS BIGINT) AS A_ID, CAST(NULL AS VARCHAR(1)) AS A_NAME, CAST(NULL AS VARCHAR(1)) AS A_DESCRIPTION, CAST(NULL AS VARCHAR(1)) AS A_FILE_URI, " +
								"CAST(NULL AS INTEGER) AS F_ID, CAST(NULL AS VARCHAR(1)) AS F_NAME, CAST(NULL AS INTEGER) AS F_OWNER, CAST(NULL AS TIMESTAMP) AS F_UPDATED, CAST(NULL AS INTEGER) AS F_PT_CONFIGID, CAST(NULL AS VARCHAR(1)) AS F_DESCRIPTION, CAST(NULL AS INTEGER) AS F_COLLISION, CAST(NULL AS VARCHAR(1)) AS F_PRIVATE, " +
								"CAST(NULL AS INTEGER) AS PTC_ID, CAST(NULL AS VARCHAR(1)) AS PTC_NAME, CAST(NULL AS VARCHAR(1)) AS PTC_DESCRIPTION, CAST(NULL AS INTEGER) AS PTC_REPOID, " +
								"CAST(NULL AS INTEGER) AS PTR_ID, CAST(NULL AS VARCHAR(1)) AS PTR_NAME, CAST(NULL AS VARCHAR(1)) AS PTR_DESCRIPTION, CAST(NULL AS INTEGER) AS PTR_TYPE, CAST(NULL AS INTEGER) AS PTR_GROUPID, CAST(NULL AS INTEGER) AS PTR_OWNERID, " +
								"ID, NAME, EMAIL, PHONE, USERID, EMAIL_FORMAT, SUBSCRIPTION_FREQUENCY, UID_STATUS, " +
								"U_LOGINID, " +
								"CAST(NULL AS INTEGER) AS FA_FORUM, CAST(NULL AS INTEGER) AS FA_ASSET " +
							"FROM WPOST " +
							"LEFT OUTER JOIN RAMSCHEMA.TOPIC ON T_ID = P_TOPIC " +
							"LEFT OUTER JOIN RAMSCHEMA.USERID ON T_AUTHOR = ID " +
							"UNION ALL " +
							"SELECT " +
								"P_ID, P_REPLY_TO, P_AUTHOR, P_CREATED, P_UPDATED, P_TOPIC, P_ATTACHMENT, P_COLLISION, " +
								"CAST(NULL AS INTEGER) AS T_ID, CAST(NULL AS VARCHAR(1)) AS T_SUBJECT, CAST(NULL AS INTEGER) AS T_FORUMID, CAST(NULL AS INTEGER) AS T_AUTHOR, CAST(NULL AS TIMESTAMP) AS T_UPDATED, CAST(NULL AS BIGINT) AS T_ATTACHMENT, CAST(NULL AS INTEGER) AS T_COLLISION, " +
								"CAST(NULL AS BIGINT) AS A_ID, CAST(NULL AS VARCHAR(1)) AS A_NAME, CAST(NULL AS VARCHAR(1)) AS A_DESCRIPTION, CAST(NULL AS VARCHAR(1)) AS A_FILE_URI, " +
								"CAST(NULL AS INTEGER) AS F_ID, CAST(NULL AS VARCHAR(1)) AS F_NAME, CAST(NULL AS INTEGER) AS F_OWNER, CAST(NULL AS TIMESTAMP) AS F_UPDATED, CAST(NULL AS INTEGER) AS F_PT_CONFIGID, CAST(NULL AS VARCHAR(1)) AS F_DESCRIPTION, CAST(NULL AS INTEGER) AS F_COLLISION, CAST(NULL AS VARCHAR(1)) AS F_PRIVATE, " +
								"CAST(NULL AS INTEGER) AS PTC_ID, CAST(NULL AS VARCHAR(1)) AS PTC_NAME, CAST(NULL AS VARCHAR(1)) AS PTC_DESCRIPTION, CAST(NULL AS INTEGER) AS PTC_REPOID, " +
								"CAST(NULL AS INTEGER) AS PTR_ID, CAST(NULL AS VARCHAR(1)) AS PTR_NAME, CAST(NULL AS VARCHAR(1)) AS PTR_DESCRIPTION, CAST(NULL AS INTEGER) AS PTR_TYPE, CAST(NULL AS INTEGER) AS PTR_GROUPID, CAST(NULL AS INTEGER) AS PTR_OWNERID, " +
								"ID, NAME, EMAIL, PHONE, USERID, EMAIL_FORMAT, SUBSCRIPTION_FREQUENCY, UID_STATUS, " +
								"U_LOGINID, " +
								"CAST(NULL AS INTEGER) AS FA_FORUM, CAST(NULL AS INTEGER) AS FA_ASSET " +
							"FROM RAMSCHEMA.POST " +
							"LEFT OUTER JOIN RAMSCHEMA.USERID ON P_AUTHOR = ID " +
							"WHERE P_ID = (SELECT P_REPLY_TO FROM WPOST) OR P_REPLY_TO = ? OR P_ID = ? " +
							"ORDER BY P_CREATED DESC";
					break;
			}

			// The SQL built above is only used here. Later calls reuse the mediator and only swap
			// in the new connection.
			if (getPostMediator == null) {
				getPostMediator = JDBCMediatorFactory.soleInstance
						.createMediator(
							JDBCMetaData.getTopicOrPostMetadata(),
							SDOPackage.eINSTANCE.getRAMDataRoot(),
							sql,
							cw);
			} else {
				getPostMediator.setConnectionWrapper(cw);
			}

			// Indices 0 to 2 follow the marker order in the SQL. Adding a marker to the query
			// needs another binding here.
			final DataObject paramDO = getPostMediator.getParameterDataObject();
			paramDO.setLong(0, postId);
			paramDO.setLong(1, postId);
			paramDO.setLong(2, postId);

			// graph is all the records read from the database in graph format
			RAMDataRoot root = (RAMDataRoot) getPostMediator.getGraph(paramDO);

			// The requested post does not exist if there is not a post in the root object.
			if (root.getPosts().isEmpty()) {
				throw new PostNotFoundException(MessageFormat.format(CoreMessages.getString("RAMSchemaAccess.854"), //$NON-NLS-1$
					Long.valueOf(postId)));
			}

			// Attach the lazy load adapter to the root
			root = adaptSDOObjectForLazyLoad(root);

			// The reply-to linking and the reordering below both run while logging is stopped.
			// Logging is started again only once both are done.
			AddToRootSwitch.stopLogging(root, false);

			// Process the replyTo references of the posts read
			processReplyTo(root);

			// Reorder the posts so the requested post is at the top.
			if (((Post) root.getPosts().get(0)).getId() != postId) {
				// Rows arrive newest first by P_CREATED, so a newer reply or parent can come
				// before the requested post. Moving it to index 0 keeps the other posts in their
				// order. If no post has the id, the order stays as read.
				final List<Post> posts = root.getPosts();
				for (int i = 0; i < posts.size(); i++) {
					if (posts.get(i).getId() == postId) {
						((EList) posts).move(0, i);
						break;
					}
				}
			}

			AddToRootSwitch.startLogging(root);

			return root;
		} catch (InvalidMetadataException e) {
			throw new RepositoryException(e);
		} catch (MediatorException e) {
			// The return is only reached if throwRepositoryException returns normally.
			throwRepositoryException(e);
			return null;
		} finally {
			// Runs after every call, including the not-found case and failures. The mediator stays
			// in the field and gets a fresh connection on the next call.
			closeMediator(getPostMediator, true, true);
		}
	}

	public void markAssetsDirty(int resourceGroup, Timestamp timestamp) {
		ConnectionWrapper cw = getConnectionWrapper();
		Connection conn = cw.getConnection();
		PreparedStatement stmt = null;
		boolean commit = false;

		try {
			// LAST_DIRTY < ? only moves stamps forward. Marking at 10:00 leaves a row stamped
			// 10:05 as it is and updates a row stamped 9:55. Rows whose LAST_DIRTY is NULL never
			// match the comparison and are not updated.
			stmt = conn.prepareStatement("UPDATE RAMSCHEMA.ASSET SET LAST_DIRTY = ? WHERE RESOURCEGROUP = ? AND LAST_DIRTY < ?"); //$NON-NLS-1$
			stmt.setTimestamp(1, timestamp);
			stmt.setInt(2, resourceGroup);
			stmt.setTimestamp(3, timestamp);
			stmt.execute();
			// The flag is set only after execute returns, so a failed update reaches
			// closeConnectionWrapper with commit still false.
			commit = true;
		} catch (SQLException e) {
			throw new RepositoryException(e);
		} finally {
			closeConnectionWrapper(null, stmt, commit);
		}
	}

	/**
	 * Gets the subscriptions of the given type on the given target, limited to the subscription frequencies selected
	 * by the retrieval type.
	 * 
	 * @param type
	 * @param dbid
	 * @param retrievalType
	 * @return
	 */
	public RAMDataRoot getSubscriptions(SubscriptionType type, long dbid, SubscriptionFrequencyRetrievalType retrievalType) {
		JDBCMediator mediator = null;
		try {
			ConnectionWrapper cw = getConnectionWrapper();
			// Get the mediator needed for the retrieval type requested
			switch (retrievalType.getValue()) {
				// Retrieval value 0 selects all frequencies, 1 selects immediate and 2 selects
				// non-immediate. Only these three values select a mediator.
				case 0:
					if (getSubscriptionsTypeAllFreq == null) {
						getSubscriptionsTypeAllFreq = JDBCMediatorFactory.soleInstance.createMediator(
									JDBCMetaData.getSubscriptionsTypeAllFreqQuery(),
									SDOPackage.eINSTANCE.getRAMDataRoot(),
									cw);
					} else {
						getSubscriptionsTypeAllFreq.setConnectionWrapper(cw);
					}
					mediator = getSubscriptionsTypeAllFreq;
					break;

				case 1:
					if (getSubscriptionsTypeImmediateFreq == null) {
						getSubscriptionsTypeImmediateFreq = JDBCMediatorFactory.soleInstance.createMediator(
									JDBCMetaData.getSubscriptionsTypeImmediateFreqQuery(),
									SDOPackage.eINSTANCE.getRAMDataRoot(),
									cw);
					} else {
						getSubscriptionsTypeImmediateFreq.setConnectionWrapper(cw);
					}
					mediator = getSubscriptionsTypeImmediateFreq;
					break;

				case 2:
					if (getSubscriptionsTypeNonImmediateFreq == null) {
						getSubscriptionsTypeNonImmediateFreq = JDBCMediatorFactory.soleInstance.createMediator(
									JDBCMetaData.getSubscriptionsTypeNotImmediateFreqQuery(),
									SDOPackage.eINSTANCE.getRAMDataRoot(),
									cw);
					} else {
						getSubscriptionsTypeNonImmediateFreq.setConnectionWrapper(cw);
					}
					mediator = getSubscriptionsTypeNonImmediateFreq;
					break;
			}

			// Input parameters used to fill in the SQL query parameter marker
			DataObject paramDO = mediator.getParameterDataObject();
			// Parameters are set by name, so these names must match the markers of the query that
			// JDBCMetaData supplies.
			paramDO.setInt("SUBTYPE", type.getValue()); //$NON-NLS-1$
			paramDO.setLong("SUBTYPEDBID", dbid); //$NON-NLS-1$

			RAMDataRoot root = (RAMDataRoot) mediator.getGraph(paramDO);

			return root;

		} catch (InvalidMetadataException e) {
			throw new RepositoryException(e);
		} catch (MediatorException e) {
			throwRepositoryException(e);
			return null;
		} finally {
			closeMediator(mediator, true, true);
		}
	}

	/**
	 * Gets all assets definitions in the repository.
	 * 
	 * @return An object containing all assets defined in the repository.
	 */
	public RAMDataRoot getAssetsForExport() {
		JDBCMediator allAssets = null;

		try {
			final ConnectionWrapper cw = getConnectionWrapper();
			// Unlike the other queries, this one gets a new mediator on every call, and the
			// finally block closes it.
			allAssets = JDBCMediatorFactory.soleInstance.createMediator(
						JDBCMetaData.getAssetsForExport(),
						SDOPackage.eINSTANCE.getRAMDataRoot(),
						cw);

			// Graph is all the records read from the database in graph format
			final DataObject result = allAssets.getGraph();

			return (RAMDataRoot) result;
		} catch (InvalidMetadataException e) {
			throw new RepositoryException(e);
		} catch (MediatorException e) {
			throwRepositoryException(e);
			return null;
		} finally {
			closeMediator(allAssets, true, true);
		}
	}

	/**
	 * Creates the {@link RAMLazyLoadSettings} used by this repository access.
	 * 
	 * @return
	 */
	protected abstract RAMLazyLoadSettings createLazyLoadSettings();

	/**
	 * Adapts an EObject that was created by the Data Store by adding a LazyLoad adapter to it.
	 * 
	 * @param eobject
	 */
	protected <E extends EObject> E adaptSDOObjectForLazyLoad(E eobject) {
		// The settings are created once and then shared by every object and resource set adapted
		// through this instance.
		if (ramLazyLoadSettings == null) {
			ramLazyLoadSettings = createLazyLoadSettings();
		}

		LazyLoadFeatureResourceSetAdapter.addToEObject(ramLazyLoadSettings, eobject);

		return eobject;
	}

	public void adaptSDOResourceSetForLazyLoad(ResourceSet rset) {
		// Same lazy creation as in adaptSDOObjectForLazyLoad, so objects and resource sets end up
		// with the same settings instance whichever method runs first.
		if (ramLazyLoadSettings == null) {
			ramLazyLoadSettings = createLazyLoadSettings();
		}
		LazyLoadFeatureResourceSetAdapter.addToResourceSet(ramLazyLoadSettings, rset);
	}
}
