package com.ibm.ram.repository.core.sdo;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.sdo.Post;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.sdo.SDOPackage;
import com.ibm.websphere.sdo.mediator.JDBCMediator;
import com.ibm.websphere.sdo.mediator.exception.MediatorException;
import com.ibm.websphere.sdo.mediator.jdbc.ConnectionWrapper;
import com.ibm.websphere.sdo.mediator.jdbc.JDBCMediatorFactory;
import com.ibm.websphere.sdo.mediator.jdbc.exception.InvalidMetadataException;
import commonj.sdo.DataObject;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Base for repository access that loads a topic graph through a JDBC mediator kept between calls.
 */
abstract class BaseRAMSchemaAccess implements IRepositoryAccess {

	/**
	 * Database dialect shared by all instances. It must be set before getTopic runs, because a
	 * switch on a null enum throws NullPointerException. Any value other than ORACLE uses the
	 * default SQL.
	 */
	protected static volatile RAMSchemaAccess.DbType DB_TYPE;
	
	/**
	 * Created on the first getTopic call and reused afterwards, so the SQL text and dialect in
	 * effect at that moment stay fixed for this instance.
	 */
	private JDBCMediator getTopicMediator = null;

	@Override
	public RAMDataRoot getTopic(int topicID) throws TopicNotFoundException {
        try {
        	ConnectionWrapper cw = getConnectionWrapper();
        	
        	String sql;
        	
        	// The three UNION ALL branches must list the same columns in the same order with
        	// compatible types. Typed NULL casts fill the columns a branch does not supply, so a
        	// new column has to be added to all three branches in both dialects. Oracle needs
        	// NUMBER and TIMESTAMP(6) casts where the default dialect uses BIGINT, INTEGER and
        	// TIMESTAMP.
        	switch(DB_TYPE){
        		case ORACLE:
            		// For Oracle
            		// Need to pass in the following parameters
            		// 1)Topic ID
            		sql = 
            				"WITH WTOPIC AS ("+
            				// TOPIC
            				"SELECT T_ID, T_SUBJECT, T_FORUMID, T_AUTHOR, T_UPDATED, T_ATTACHMENT, T_COLLISION FROM RAMSCHEMA.TOPIC WHERE T_ID = ?"+
            				") "+
            				// JOIN TOPIC AND FORUM
            				"SELECT T_ID, T_SUBJECT, T_FORUMID, T_AUTHOR, T_UPDATED, T_ATTACHMENT, T_COLLISION, CAST(NULL AS NUMBER(19,0)) AS A_ID, CAST(NULL AS VARCHAR(1)) AS A_NAME, CAST(NULL AS VARCHAR(1)) AS A_DESCRIPTION, CAST(NULL AS VARCHAR(1)) AS A_FILE_URI, F_ID, F_NAME, F_OWNER, F_UPDATED, F_PT_CONFIGID, F_DESCRIPTION, F_COLLISION, F_PRIVATE, PTC_ID, PTC_NAME, PTC_DESCRIPTION, PTC_REPOID, PTR_ID, PTR_NAME, PTR_DESCRIPTION, PTR_TYPE, PTR_GROUPID, PTR_OWNERID, ID, NAME, EMAIL, PHONE, USERID, EMAIL_FORMAT, SUBSCRIPTION_FREQUENCY, UID_STATUS, U_LOGINID, FA_FORUM, FA_ASSET, CAST(NULL AS NUMBER(19,0)) AS P_ID, CAST(NULL AS NUMBER(19,0)) AS P_REPLY_TO, CAST(NULL AS NUMBER(10,0)) AS P_AUTHOR, CAST(NULL AS TIMESTAMP(6)) AS P_CREATED, CAST(NULL AS TIMESTAMP(6)) AS P_UPDATED, CAST(NULL AS NUMBER(10,0)) AS P_TOPIC, CAST(NULL AS NUMBER(19,0)) AS P_ATTACHMENT, CAST(NULL AS NUMBER(10,0)) AS P_COLLISION FROM WTOPIC "+
            				"LEFT OUTER JOIN RAMSCHEMA.FORUM ON T_FORUMID = F_ID "+
            				"LEFT OUTER JOIN RAMSCHEMA.USERID ON F_OWNER = ID "+
            				"LEFT OUTER JOIN RAMSCHEMA.PTCONFIG ON F_PT_CONFIGID = PTC_ID "+
            				"LEFT OUTER JOIN RAMSCHEMA.PTREPO ON PTC_REPOID = PTR_ID "+
            				"LEFT OUTER JOIN RAMSCHEMA.FORUM_ASSET ON F_ID = FA_FORUM "+
            				// JOIN POSTS WITH THEIR AUTHORS AND ATTACHMENTS
            				"UNION ALL SELECT T_ID, T_SUBJECT, T_FORUMID, T_AUTHOR, T_UPDATED, T_ATTACHMENT, T_COLLISION, A_ID, A_NAME, A_DESCRIPTION, A_FILE_URI, CAST(NULL AS NUMBER(10,0)), CAST(NULL AS VARCHAR(1)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS TIMESTAMP(6)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS VARCHAR(1)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS VARCHAR(1)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS VARCHAR(1)), CAST(NULL AS VARCHAR(1)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS VARCHAR(1)), CAST(NULL AS VARCHAR(1)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS NUMBER(10,0)), ID, NAME, EMAIL, PHONE, USERID, EMAIL_FORMAT, SUBSCRIPTION_FREQUENCY, UID_STATUS, U_LOGINID, CAST(NULL AS NUMBER(10,0)), CAST(NULL AS NUMBER(10,0)), P_ID, P_REPLY_TO, P_AUTHOR, P_CREATED, P_UPDATED, P_TOPIC, P_ATTACHMENT, P_COLLISION FROM WTOPIC "+
            				"LEFT OUTER JOIN RAMSCHEMA.POST ON T_ID = P_TOPIC "+
            				"LEFT OUTER JOIN RAMSCHEMA.USERID ON P_AUTHOR = ID "+
            				"LEFT OUTER JOIN RAMSCHEMA.ATTACHMENT ON P_ATTACHMENT = A_ID "+
            				// JOIN TOPIC AUTHOR AND ATTACHMENT
            				"UNION ALL SELECT T_ID, T_SUBJECT, T_FORUMID, T_AUTHOR, T_UPDATED, T_ATTACHMENT, T_COLLISION, A_ID, A_NAME, A_DESCRIPTION, A_FILE_URI, CAST(NULL AS NUMBER(10,0)), CAST(NULL AS VARCHAR(1)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS TIMESTAMP(6)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS VARCHAR(1)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS VARCHAR(1)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS VARCHAR(1)), CAST(NULL AS VARCHAR(1)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS VARCHAR(1)), CAST(NULL AS VARCHAR(1)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS NUMBER(10,0)), ID, NAME, EMAIL, PHONE, USERID, EMAIL_FORMAT, SUBSCRIPTION_FREQUENCY, UID_STATUS, U_LOGINID, CAST(NULL AS NUMBER(10,0)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS NUMBER(19,0)), CAST(NULL AS NUMBER(19,0)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS TIMESTAMP(6)), CAST(NULL AS TIMESTAMP(6)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS NUMBER(19,0)), CAST(NULL AS NUMBER(10,0)) FROM WTOPIC "+
            				"LEFT OUTER JOIN RAMSCHEMA.USERID ON T_AUTHOR = ID "+
            				"LEFT OUTER JOIN RAMSCHEMA.ATTACHMENT ON T_ATTACHMENT = A_ID "+
            				
            				"ORDER BY P_CREATED DESC";
					break;
        		default:
        		// Need to pass in the following parameters
        		// 1)Topic ID
        		sql = 
        				"WITH WTOPIC AS ("+
        				// TOPIC
        				"SELECT T_ID, T_SUBJECT, T_FORUMID, T_AUTHOR, T_UPDATED, T_ATTACHMENT, T_COLLISION FROM RAMSCHEMA.TOPIC WHERE T_ID = ?"+
        				") "+
        				// JOIN TOPIC AND FORUM
        				"SELECT T_ID, T_SUBJECT, T_FORUMID, T_AUTHOR, T_UPDATED, T_ATTACHMENT, T_COLLISION, CAST(NULL AS BIGINT) AS A_ID, CAST(NULL AS VARCHAR(1)) AS A_NAME, CAST(NULL AS VARCHAR(1)) AS A_DESCRIPTION, CAST(NULL AS VARCHAR(1)) AS A_FILE_URI, F_ID, F_NAME, F_OWNER, F_UPDATED, F_PT_CONFIGID, F_DESCRIPTION, F_COLLISION, F_PRIVATE, PTC_ID, PTC_NAME, PTC_DESCRIPTION, PTC_REPOID, PTR_ID, PTR_NAME, PTR_DESCRIPTION, PTR_TYPE, PTR_GROUPID, PTR_OWNERID, ID, NAME, EMAIL, PHONE, USERID, EMAIL_FORMAT, SUBSCRIPTION_FREQUENCY, UID_STATUS, U_LOGINID, FA_FORUM, FA_ASSET, CAST(NULL AS BIGINT) AS P_ID, CAST(NULL AS BIGINT) AS P_REPLY_TO, CAST(NULL AS INTEGER) AS P_AUTHOR, CAST(NULL AS TIMESTAMP) AS P_CREATED, CAST(NULL AS TIMESTAMP) AS P_UPDATED, CAST(NULL AS INTEGER) AS P_TOPIC, CAST(NULL AS BIGINT) AS P_ATTACHMENT, CAST(NULL AS INTEGER) AS P_COLLISION FROM WTOPIC "+
        				"LEFT OUTER JOIN RAMSCHEMA.FORUM ON T_FORUMID = F_ID "+
        				"LEFT OUTER JOIN RAMSCHEMA.USERID ON F_OWNER = ID "+
        				"LEFT OUTER JOIN RAMSCHEMA.PTCONFIG ON F_PT_CONFIGID = PTC_ID "+
        				"LEFT OUTER JOIN RAMSCHEMA.PTREPO ON PTC_REPOID = PTR_ID "+
        				"LEFT OUTER JOIN RAMSCHEMA.FORUM_ASSET ON F_ID = FA_FORUM "+
        				// JOIN POSTS WITH THEIR AUTHORS AND ATTACHMENTS
        				"UNION ALL SELECT T_ID, T_SUBJECT, T_FORUMID, T_AUTHOR, T_UPDATED, T_ATTACHMENT, T_COLLISION, A_ID, A_NAME, A_DESCRIPTION, A_FILE_URI, CAST(NULL AS INTEGER) AS F_ID, CAST(NULL AS VARCHAR(1)) AS F_NAME, CAST(NULL AS INTEGER) AS F_OWNER, CAST(NULL AS TIMESTAMP) AS F_UPDATED, CAST(NULL AS INTEGER) AS F_PT_CONFIGID, CAST(NULL AS VARCHAR(1)) AS F_DESCRIPTION, CAST(NULL AS INTEGER) AS F_COLLISION, CAST(NULL AS VARCHAR(1)) AS F_PRIVATE, CAST(NULL AS INTEGER) AS PTC_ID, CAST(NULL AS VARCHAR(1)) AS PTC_NAME, CAST(NULL AS VARCHAR(1)) AS PTC_DESCRIPTION, CAST(NULL AS INTEGER) AS PTC_REPOID, CAST(NULL AS INTEGER) AS PTR_ID, CAST(NULL AS VARCHAR(1)) AS PTR_NAME, CAST(NULL AS VARCHAR(1)) AS PTR_DESCRIPTION, CAST(NULL AS INTEGER) AS PTR_TYPE, CAST(NULL AS INTEGER) AS PTR_GROUPID, CAST(NULL AS INTEGER) AS PTR_OWNERID, ID, NAME, EMAIL, PHONE, USERID, EMAIL_FORMAT, SUBSCRIPTION_FREQUENCY, UID_STATUS, U_LOGINID, CAST(NULL AS INTEGER) AS FA_FORUM, CAST(NULL AS INTEGER) AS FA_ASSET, P_ID, P_REPLY_TO, P_AUTHOR, P_CREATED, P_UPDATED, P_TOPIC, P_ATTACHMENT, P_COLLISION FROM WTOPIC "+
        				"LEFT OUTER JOIN RAMSCHEMA.POST ON T_ID = P_TOPIC "+
        				"LEFT OUTER JOIN RAMSCHEMA.USERID ON P_AUTHOR = ID "+
        				"LEFT OUTER JOIN RAMSCHEMA.ATTACHMENT ON P_ATTACHMENT = A_ID "+
        				// JOIN TOPIC AUTHOR AND ATTACHMENT
        				"UNION ALL SELECT T_ID, T_SUBJECT, T_FORUMID, T_AUTHOR, T_UPDATED, T_ATTACHMENT, T_COLLISION, A_ID, A_NAME, A_DESCRIPTION, A_FILE_URI, CAST(NULL AS INTEGER) AS F_ID, CAST(NULL AS VARCHAR(1)) AS F_NAME, CAST(NULL AS INTEGER) AS F_OWNER, CAST(NULL AS TIMESTAMP) AS F_UPDATED, CAST(NULL AS INTEGER) AS F_PT_CONFIGID, CAST(NULL AS VARCHAR(1)) AS F_DESCRIPTION, CAST(NULL AS INTEGER) AS F_COLLISION, CAST(NULL AS VARCHAR(1)) AS F_PRIVATE, CAST(NULL AS INTEGER) AS PTC_ID, CAST(NULL AS VARCHAR(1)) AS PTC_NAME, CAST(NULL AS VARCHAR(1)) AS PTC_DESCRIPTION, CAST(NULL AS INTEGER) AS PTC_REPOID, CAST(NULL AS INTEGER) AS PTR_ID, CAST(NULL AS VARCHAR(1)) AS PTR_NAME, CAST(NULL AS VARCHAR(1)) AS PTR_DESCRIPTION, CAST(NULL AS INTEGER) AS PTR_TYPE, CAST(NULL AS INTEGER) AS PTR_GROUPID, CAST(NULL AS INTEGER) AS PTR_OWNERID, ID, NAME, EMAIL, PHONE, USERID, EMAIL_FORMAT, SUBSCRIPTION_FREQUENCY, UID_STATUS, U_LOGINID, CAST(NULL AS INTEGER) AS FA_FORUM, CAST(NULL AS INTEGER) AS FA_ASSET, CAST(NULL AS BIGINT) AS P_ID, CAST(NULL AS BIGINT) AS P_REPLY_TO, CAST(NULL AS INTEGER) AS P_AUTHOR, CAST(NULL AS TIMESTAMP) AS P_CREATED, CAST(NULL AS TIMESTAMP) AS P_UPDATED, CAST(NULL AS INTEGER) AS P_TOPIC, CAST(NULL AS BIGINT) AS P_ATTACHMENT, CAST(NULL AS INTEGER) AS P_COLLISION FROM WTOPIC "+
        				"LEFT OUTER JOIN RAMSCHEMA.USERID ON T_AUTHOR = ID "+
        				"LEFT OUTER JOIN RAMSCHEMA.ATTACHMENT ON T_ATTACHMENT = A_ID "+
        				
        				"ORDER BY P_CREATED DESC";
    		}
    		// The sql string is only used here. Once the mediator exists, the text built above is
    		// ignored and only the connection wrapper changes.
    		if(getTopicMediator == null){
    			getTopicMediator = 
    			JDBCMediatorFactory.soleInstance.createMediator
    			(
    					JDBCMetaData.getTopicOrPostMetadata(),
    					SDOPackage.eINSTANCE.getRAMDataRoot(),
    					sql,
    					cw
    			);
    		} else {
    			getTopicMediator.setConnectionWrapper(cw);
    		}
    		
    		DataObject paramDO = getTopicMediator.getParameterDataObject();
    		// Index 0 binds the single ? in the WTOPIC clause.
    		paramDO.setInt(0, topicID);
    		RAMDataRoot root = (RAMDataRoot)getTopicMediator.getGraph(paramDO);
    		// An unknown id leaves WTOPIC empty, so every branch returns no rows and the root
    		// holds no topics.
    		if (root.getTopics().isEmpty())
    		{
    			// nothing found
    			throw new TopicNotFoundException(MessageFormat.format("The topic \"{0}\" was not found.", Integer.valueOf(topicID))); //$NON-NLS-1$
    		}
    		return processReplyTo(adaptSDOObjectForLazyLoad(root));
		} catch (InvalidMetadataException e) {
			throw new RepositoryException(e);
		} catch (MediatorException e) {
			throwRepositoryException(e);
		} finally {
			closeMediator(getTopicMediator, true, true);
		}
        // Reached only if throwRepositoryException returns without throwing.
        return null;
	}
	/**
	 * Adds all replies to posts.
	 * @param root the data root whose posts get linked to their replies
	 * @return the same root
	 */

	private RAMDataRoot processReplyTo(RAMDataRoot root) {
		// Logging on the root is paused while replies are attached. It is resumed only if it was
		// on before, so a caller that had it off keeps it off.
		boolean waslogging = AddToRootSwitch.stopLogging(root, false);
		Map requestedReplies = new HashMap(root.getPosts().size()); // <Long (replyTo), List<Post (which is the reply)>>
		// The first pass groups posts by the id they reply to. When a post is reached, the replies
		// already seen for it are attached and its entry is removed, so the second pass cannot
		// attach them again.
		for(Iterator it = root.getPosts().iterator(); it.hasNext();)
		{
			Post post = (Post)it.next();
			// Keys are boxed as Long so that map lookups compare by value.
			Long replyTo = new Long(post.getReplyToId());
			List replyToRequests = (List)requestedReplies.get(replyTo);
			if (replyToRequests == null)
			{
				replyToRequests = new ArrayList(1);
				requestedReplies.put(replyTo, replyToRequests);
			}
			replyToRequests.add(post);
			Long postId = new Long(post.getId());
			replyToRequests = (List)requestedReplies.get(postId);
			if (replyToRequests != null)
			{
				for(Iterator iterator=replyToRequests.iterator(); iterator.hasNext();)
				{
					Post replyPost = (Post)iterator.next();
					post.getReplies().add(replyPost);
				}
				requestedReplies.remove(postId);
			}			
		}
		// The second pass attaches replies that came after their parent in the list. For example,
		// with [reply 7 to 5, post 5], the reply is attached in the first pass. With [post 5,
		// reply 7 to 5], it is attached here. Posts whose reply-to id matches no post stay in the
		// map and are linked to nothing.
		for(Iterator it = root.getPosts().iterator(); it.hasNext();)
		{
			Post post = (Post)it.next();
			List replyToRequests = (List)requestedReplies.get(new Long(post.getId()));
			if (replyToRequests != null)
			{
				for(Iterator iterator=replyToRequests.iterator(); iterator.hasNext();)
				{
					Post replyPost = (Post)iterator.next();
					post.getReplies().add(replyPost);
				}
			}
		}
		if (waslogging)
		{
			AddToRootSwitch.startLogging(root);
		}
		return root;
	}
}
