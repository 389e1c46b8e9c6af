package com.ibm.ram.repository.core.sdo;

import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.sdo.SDOPackage;
import com.ibm.websphere.sdo.mediator.JDBCMediator;
import com.ibm.websphere.sdo.mediator.exception.MediatorException;
import com.ibm.websphere.sdo.mediator.jdbc.ConnectionWrapper;
import com.ibm.websphere.sdo.mediator.jdbc.JDBCMediatorFactory;
import com.ibm.websphere.sdo.mediator.jdbc.exception.InvalidMetadataException;
import commonj.sdo.DataObject;
import java.text.MessageFormat;

/**
 * Base for repository access that loads forum data as SDO graphs through JDBC mediators.
 */
abstract class BaseRAMSchemaAccess implements IRepositoryAccess {

	/**
	 * Selects the SQL dialect in getForum; it must be set before getForum runs, because a switch
	 * on a null enum throws NullPointerException.
	 */
	protected static volatile RAMSchemaAccess.DbType DB_TYPE;
	/**
	 * Created on the first getForum call and reused afterwards, so it keeps the SQL built on that
	 * first call.
	 */
	private JDBCMediator getForumMediator;

	/**
	 * Loads one forum as a RAMDataRoot, or throws ForumNotFoundException when no forum row comes
	 * back for the id.
	 */
	@Override
	public RAMDataRoot getForum(int forumId) throws ForumNotFoundException {
		try {
			ConnectionWrapper conWrapper = getConnectionWrapper();
			String sql;
			// Both dialects build the same query. A CTE picks the forum, and three UNION ALL
			// branches hang the owner and PT configuration, the forum assets, and the topics with
			// their authors and posts off it. Every branch must list the same columns in the same
			// order with matching types. That is why each branch pads the columns it does not join
			// with typed NULL casts. Adding a column means adding it, or a matching NULL cast, to
			// all three branches in both dialects.
			switch (DB_TYPE) {
			// Oracle gets its own NUMBER, VARCHAR2 and TIMESTAMP(6) casts for the NULL padding.
			case ORACLE:
				sql = "WITH WFORUM AS (SELECT F_ID, F_NAME, F_OWNER, F_UPDATED, F_PT_CONFIGID, "
						+ "F_DESCRIPTION, F_COLLISION, F_PRIVATE "
						+ "FROM RAMSCHEMA.FORUM "
						+ "WHERE F_ID = ?) "
						+ "SELECT F_ID, F_NAME, F_OWNER, F_UPDATED, F_PT_CONFIGID, "
							+ "F_DESCRIPTION, F_COLLISION, F_PRIVATE, "
							+ "CAST(NULL AS NUMBER(10,0)) AS FA_FORUM, "
							+ "CAST(NULL AS NUMBER(10,0))AS FA_ASSET, "
							+ "ID, NAME, EMAIL, PHONE, USERID, EMAIL_FORMAT, "
							+ "SUBSCRIPTION_FREQUENCY, UID_STATUS, U_LOGINID, "
							+ "PTC_ID, PTC_NAME, PTC_DESCRIPTION, PTC_REPOID, "
							+ "PTR_ID, PTR_NAME, PTR_DESCRIPTION, PTR_TYPE, PTR_GROUPID, PTR_OWNERID, "
							+ "PTQF_QUERYID, PTQF_FORUMID, PTQF_DISPLAY_ORDER, "
							+ "PTQ_ID, PTQ_NAME, PTQ_DESCRIPTION, PTQ_CONFIG_ID, "
							+ "CAST(NULL AS NUMBER(10,0)) AS T_ID, "
							+ "CAST(NULL AS VARCHAR2(1)) AS T_SUBJECT, "
							+ "CAST(NULL AS NUMBER(10,0)) AS T_FORUMID, "
							+ "CAST(NULL AS NUMBER(10,0)) AS T_AUTHOR, "
							+ "CAST(NULL AS TIMESTAMP(6)) AS T_UPDATED, "
							+ "CAST(NULL AS NUMBER(19,0)) AS T_ATTACHMENT, "
							+ "CAST(NULL AS NUMBER(10,0)) AS T_COLLISION, "
							+ "CAST(NULL AS NUMBER(19,0)) AS P_ID, "
							+ "CAST(NULL AS NUMBER(10,0))  AS P_TOPIC FROM WFORUM "
							+ "LEFT OUTER JOIN RAMSCHEMA.USERID ON F_OWNER = ID "
							+ "LEFT OUTER JOIN RAMSCHEMA.PTCONFIG ON F_PT_CONFIGID = PTC_ID "
							+ "LEFT OUTER JOIN RAMSCHEMA.PTREPO ON PTC_REPOID = PTR_ID "
							+ "LEFT OUTER JOIN RAMSCHEMA.PTQUERY_FORUM ON F_ID = PTQF_FORUMID "
							+ "LEFT OUTER JOIN RAMSCHEMA.PTQUERY ON PTQ_ID = PTQF_QUERYID "
						+ "UNION ALL "
							+ "SELECT F_ID, F_NAME, F_OWNER, F_UPDATED, F_PT_CONFIGID, "
							+ "F_DESCRIPTION, F_COLLISION, F_PRIVATE, FA_FORUM, FA_ASSET, "
							+ "CAST(NULL AS NUMBER(10,0)), "
							+ "CAST(NULL AS VARCHAR(1)), CAST(NULL AS VARCHAR(1)), "
							+ "CAST(NULL AS VARCHAR(1)), CAST(NULL AS VARCHAR(1)), "
							+ "CAST(NULL AS NUMBER(10,0)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS NUMBER(5,0)), "
							+ "CAST(NULL AS VARCHAR(1)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS VARCHAR(1)), "
							+ "CAST(NULL AS VARCHAR(1)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS NUMBER(10,0)), "
							+ "CAST(NULL AS VARCHAR(1)), CAST(NULL AS VARCHAR(1)), CAST(NULL AS NUMBER(10,0)), "
							+ "CAST(NULL AS NUMBER(10,0)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS NUMBER(10,0)), "
							+ "CAST(NULL AS NUMBER(10,0)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS NUMBER(10,0)), "
							+ "CAST(NULL AS VARCHAR2(1)), CAST(NULL AS VARCHAR2(1)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS NUMBER(10,0)), "
							+ "CAST(NULL AS VARCHAR2(1)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS NUMBER(10,0)), "
							+ "CAST(NULL AS TIMESTAMP(6)) AS T_UPDATED, CAST(NULL AS NUMBER(19,0)), CAST(NULL AS NUMBER(10,0)), "
							+ "CAST(NULL AS NUMBER(19,0)), CAST(NULL AS NUMBER(10,0)) "
							+ "FROM WFORUM LEFT OUTER JOIN RAMSCHEMA.FORUM_ASSET ON F_ID = FA_FORUM "
						+ "UNION ALL "
							+ "SELECT F_ID, F_NAME, F_OWNER, F_UPDATED, F_PT_CONFIGID, "
							+ "F_DESCRIPTION, F_COLLISION, F_PRIVATE, "
							+ "CAST(NULL AS NUMBER(10,0)), CAST(NULL AS NUMBER(10,0)), "
							+ "ID, NAME, EMAIL, PHONE, USERID, EMAIL_FORMAT, "
							+ "SUBSCRIPTION_FREQUENCY, UID_STATUS, U_LOGINID, "
							+ "CAST(NULL AS NUMBER(10,0)), CAST(NULL AS VARCHAR(1)), CAST(NULL AS VARCHAR(1)), CAST(NULL AS NUMBER(10,0)), "
							+ "CAST(NULL AS NUMBER(10,0)), CAST(NULL AS VARCHAR(1)), CAST(NULL AS VARCHAR(1)), CAST(NULL AS NUMBER(10,0)), "
							+ "CAST(NULL AS NUMBER(10,0)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS NUMBER(10,0)), "
							+ "CAST(NULL AS NUMBER(10,0)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS VARCHAR2(1)), CAST(NULL AS VARCHAR2(1)), "
							+ "CAST(NULL AS NUMBER(10,0)), "
							+ "T_ID, T_SUBJECT, T_FORUMID, T_AUTHOR, T_UPDATED, T_ATTACHMENT, T_COLLISION, P_ID, P_TOPIC FROM WFORUM "
							+ "LEFT OUTER JOIN RAMSCHEMA.TOPIC ON F_ID = T_FORUMID "
							+ "LEFT OUTER JOIN RAMSCHEMA.USERID ON T_AUTHOR = ID "
							+ "LEFT OUTER JOIN RAMSCHEMA.POST ON T_ID = P_TOPIC ORDER BY T_UPDATED DESC";
				// ORDER BY T_UPDATED DESC sorts the whole union. Rows from the first two branches
				// always carry a NULL T_UPDATED.
				break;
			default:
				// Same shape as the Oracle query, with the padding cast to INTEGER, BIGINT,
				// SMALLINT, VARCHAR and TIMESTAMP.
				sql = "WITH WFORUM AS (SELECT F_ID, F_NAME, F_OWNER, F_UPDATED, F_PT_CONFIGID, "
						+ "F_DESCRIPTION, F_COLLISION, F_PRIVATE "
						+ "FROM RAMSCHEMA.FORUM "
						+ "WHERE F_ID = ?) "
						+ "SELECT F_ID, F_NAME, F_OWNER, F_UPDATED, F_PT_CONFIGID, "
							+ "F_DESCRIPTION, F_COLLISION, F_PRIVATE, "
							+ "CAST(NULL AS INTEGER) AS FA_FORUM, "
							+ "CAST(NULL AS INTEGER) AS FA_ASSET, "
							+ "ID, NAME, EMAIL, PHONE, USERID, EMAIL_FORMAT, "
							+ "SUBSCRIPTION_FREQUENCY, UID_STATUS, U_LOGINID, "
							+ "PTC_ID, PTC_NAME, PTC_DESCRIPTION, PTC_REPOID, "
							+ "PTR_ID, PTR_NAME, PTR_DESCRIPTION, PTR_TYPE, PTR_GROUPID, PTR_OWNERID, "
							+ "PTQF_QUERYID, PTQF_FORUMID, PTQF_DISPLAY_ORDER, "
							+ "PTQ_ID, PTQ_NAME, PTQ_DESCRIPTION, PTQ_CONFIG_ID, "
							+ "CAST(NULL AS INTEGER) AS T_ID, "
							+ "CAST(NULL AS VARCHAR(1)) AS T_SUBJECT, "
							+ "CAST(NULL AS INTEGER) AS T_FORUMID, "
							+ "CAST(NULL AS INTEGER) AS T_AUTHOR, "
							+ "CAST(NULL AS TIMESTAMP) AS T_UPDATED, "
							+ "CAST(NULL AS BIGINT) AS T_ATTACHMENT, "
							+ "CAST(NULL AS INTEGER) AS T_COLLISION, "
							+ "CAST(NULL AS BIGINT) AS P_ID, "
							+ "CAST(NULL AS INTEGER) AS P_TOPIC FROM WFORUM "
							+ "LEFT OUTER JOIN RAMSCHEMA.USERID ON F_OWNER = ID "
							+ "LEFT OUTER JOIN RAMSCHEMA.PTCONFIG ON F_PT_CONFIGID = PTC_ID "
							+ "LEFT OUTER JOIN RAMSCHEMA.PTREPO ON PTC_REPOID = PTR_ID "
							+ "LEFT OUTER JOIN RAMSCHEMA.PTQUERY_FORUM ON F_ID = PTQF_FORUMID "
							+ "LEFT OUTER JOIN RAMSCHEMA.PTQUERY ON PTQ_ID = PTQF_QUERYID "
						+ "UNION ALL "
							+ "SELECT F_ID, F_NAME, F_OWNER, F_UPDATED, F_PT_CONFIGID, "
							+ "F_DESCRIPTION, F_COLLISION, F_PRIVATE, FA_FORUM, FA_ASSET, "
							+ "CAST(NULL AS INTEGER) AS ID, "
							+ "CAST(NULL AS VARCHAR(1)) AS NAME, CAST(NULL AS VARCHAR(1)) AS EMAIL, " 
							+ "CAST(NULL AS VARCHAR(1)) AS PHONE, CAST(NULL AS VARCHAR(1)) AS USERID, CAST(NULL AS INTEGER) AS EMAIL_FORMAT, "
							+ "CAST(NULL AS INTEGER) AS SUBSCRIPTION_FREQUENCY, CAST(NULL AS SMALLINT) AS UID_STATUS, CAST(NULL AS VARCHAR(1)) AS U_LOGINID, "
							+ "CAST(NULL AS INTEGER) AS PTC_ID, CAST(NULL AS VARCHAR(1)) AS PTC_NAME, CAST(NULL AS VARCHAR(1)) AS PTC_DESCRIPTION, "
							+ "CAST(NULL AS INTEGER) AS PTC_REPOID, CAST(NULL AS INTEGER) AS PTR_ID, CAST(NULL AS VARCHAR(1)) AS PTR_NAME, "
							+ "CAST(NULL AS VARCHAR(1)) AS PTR_DESCRIPTION, CAST(NULL AS INTEGER) AS PTR_TYPE, CAST(NULL AS INTEGER) AS PTR_GROUPID, "
							+ "CAST(NULL AS INTEGER) AS PTR_OWNERID, CAST(NULL AS INTEGER) AS PTQF_QUERYID, CAST(NULL AS INTEGER) AS PTQF_FORUMID, CAST(NULL AS INTEGER) AS PTQF_DISPLAY_ORDER, "
							+ "CAST(NULL AS INTEGER) AS PTQ_ID, CAST(NULL AS VARCHAR(1)) AS PTQ_NAME, CAST(NULL AS VARCHAR(1)) AS PTQ_DESCRIPTION, "
							+ "CAST(NULL AS INTEGER) AS PTQ_CONFIG_ID, CAST(NULL AS INTEGER) AS T_ID, CAST(NULL AS VARCHAR(1)) AS T_SUBJECT, CAST(NULL AS INTEGER) AS T_FORUMID, "
							+ "CAST(NULL AS INTEGER) AS T_AUTHOR, CAST(NULL AS TIMESTAMP) AS T_UPDATED, CAST(NULL AS BIGINT) AS T_ATTACHMENT, "
							+ "CAST(NULL AS INTEGER) AS T_COLLISION, CAST(NULL AS BIGINT) AS P_ID, CAST(NULL AS INTEGER) AS P_TOPIC "
							+ "FROM WFORUM LEFT OUTER JOIN RAMSCHEMA.FORUM_ASSET ON F_ID = FA_FORUM "
						+ "UNION ALL "
							+ "SELECT F_ID, F_NAME, F_OWNER, F_UPDATED, F_PT_CONFIGID, "
							+ "F_DESCRIPTION, F_COLLISION, F_PRIVATE, "
							+ "CAST(NULL AS INTEGER) AS FA_FORUM, "
							+ "CAST(NULL AS INTEGER) AS FA_ASSET, "
							+ "ID, NAME, EMAIL, PHONE, USERID, EMAIL_FORMAT, "
							+ "SUBSCRIPTION_FREQUENCY, UID_STATUS, U_LOGINID, "
							+ "CAST(NULL AS INTEGER) AS PTC_ID, CAST(NULL AS VARCHAR(1)) AS PTC_NAME, CAST(NULL AS VARCHAR(1)) AS PTC_DESCRIPTION, "
							+ "CAST(NULL AS INTEGER) AS PTC_REPOID, CAST(NULL AS INTEGER) AS PTR_ID, CAST(NULL AS VARCHAR(1)) AS PTR_NAME, "
							+ "CAST(NULL AS VARCHAR(1)) AS PTR_DESCRIPTION, CAST(NULL AS INTEGER) AS PTR_TYPE, CAST(NULL AS INTEGER) AS PTR_GROUPID, "
							+ "CAST(NULL AS INTEGER) AS PTR_OWNERID, CAST(NULL AS INTEGER) AS PTQF_QUERYID, CAST(NULL AS INTEGER) AS PTQF_FORUMID, CAST(NULL AS INTEGER) AS PTQF_DISPLAY_ORDER, "
							+ "CAST(NULL AS INTEGER) AS PTQ_ID, CAST(NULL AS VARCHAR(1)) AS PTQ_NAME, CAST(NULL AS VARCHAR(1)) AS PTQ_DESCRIPTION, "
							+ "CAST(NULL AS INTEGER) AS PTQ_CONFIG_ID, "
							+ "T_ID, T_SUBJECT, T_FORUMID, T_AUTHOR, T_UPDATED, T_ATTACHMENT, T_COLLISION, P_ID, P_TOPIC FROM WFORUM "
							+ "LEFT OUTER JOIN RAMSCHEMA.TOPIC ON F_ID = T_FORUMID "
							+ "LEFT OUTER JOIN RAMSCHEMA.USERID ON T_AUTHOR = ID "
							+ "LEFT OUTER JOIN RAMSCHEMA.POST ON T_ID = P_TOPIC ORDER BY T_UPDATED DESC";
				break;
			}

			// Create a new mediator only when one has not been already created
			if (getForumMediator == null) {
				// The sql built above reaches the mediator only here. Later calls reuse this
				// mediator, so a change to DB_TYPE after the first call has no effect on the
				// query.
				getForumMediator = JDBCMediatorFactory.soleInstance
						.createMediator(JDBCMetaData.getForumMetadata(),
								SDOPackage.eINSTANCE.getRAMDataRoot(), sql, conWrapper);
				// If we do not create a new mediator, reuse the same one and
				// just set the connection wrapper to the current one.
			} else {
				getForumMediator.setConnectionWrapper(conWrapper);
			}

			DataObject parms = getForumMediator.getParameterDataObject();
			// The query has a single parameter, the F_ID in the CTE, so the id goes in at index 0.
			parms.setInt(0, forumId);
			RAMDataRoot sdo = (RAMDataRoot) getForumMediator.getGraph(parms);
			// An unknown id still leaves an empty graph rather than null, so the empty forum list
			// is the not-found signal.
			if (sdo.getForums().isEmpty()) {
				throw new ForumNotFoundException(MessageFormat.format(
						"The forum \"{0}\" was not found.", new Integer(forumId))); //$NON-NLS-1$
			} else {
				return adaptSDOObjectForLazyLoad(sdo);
			}
		} catch (InvalidMetadataException ex) {
			// Wrapped directly, while other mediator failures go through throwRepositoryException.
			throw new RepositoryException(ex);
		} catch (MediatorException ex) {
			throwRepositoryException(ex);
		} finally {
			// Runs after every call, including failures and not-found. The mediator object stays
			// cached and gets a fresh connection wrapper next time.
			closeMediator(getForumMediator, true, true);
		}
		// Reached only when throwRepositoryException returns without throwing.
		return null;
	}

}
