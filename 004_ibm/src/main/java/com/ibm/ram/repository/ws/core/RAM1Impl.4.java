package com.ibm.ram.repository.ws.core;

import com.ibm.ram.common.data.AssetIdentification;
import com.ibm.ram.common.data.Forum;
import com.ibm.ram.common.data.Post;
import com.ibm.ram.common.data.Topic;
import com.ibm.ram.common.data.UserInformation;
import com.ibm.ram.common.data.exception.AssetNotFoundException;
import com.ibm.ram.common.data.exception.EntitlementException;
import com.ibm.ram.common.data.exception.RAMException;
import com.ibm.ram.common.data.exception.RAMRuntimeException;
import com.ibm.ram.common.util.ClosableIterator;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.internal.access.ws.RAM1;
import com.ibm.ram.internal.common.data.UserSearchResultSO;
import com.ibm.ram.problems.ForumImpl;
import com.ibm.ram.problems.PostImpl;
import com.ibm.ram.problems.ProblemException;
import com.ibm.ram.problems.TopicImpl;
import com.ibm.ram.repository.assets.ForumManager;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.sdo.Entitlement;
import com.ibm.ram.repository.security.CustomUserInformationFactory;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.RAMEntitlementException;
import com.ibm.ram.repository.security.UserResultEntry;
import com.ibm.ram.repository.security.UserSearchUtilities;
import com.ibm.ram.repository.util.DataUtilities;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.apache.log4j.Logger;

/**
 * Web-service facade over ForumManager and user search. Every public method wraps unexpected
 * RuntimeExceptions in RAMRuntimeException after logging them, so callers see only RAM exception
 * types.
 */
public class RAM1Impl implements RAM1
{
	/**
	 * Only searchUsers passes this cap. The field is public and not final, so a change to it
	 * affects later searches.
	 */
	public static int MAX_USER_SEARCH_RESULTS = 2000;
	
	private static Logger logger = Logger.getLogger(RAM1Impl.class);

	/**
	 * @see RAM1#searchUsers(String, boolean, String)
	 */
	public UserInformation[] searchUsers(String userQuery, boolean searchUnregisteredUsers, String language) throws RAMException 
	{			
		try{
			// The cap is passed down, so the factory throws MaximumResultsHitException once more
			// than MAX_USER_SEARCH_RESULTS entries would be produced; the entries gathered before
			// that are still returned.
			ClosableIterator<UserResultEntry> ci = 
				UserSearchUtilities.searchSpecificUsers(userQuery, searchUnregisteredUsers, MAX_USER_SEARCH_RESULTS); 
			
			List<UserResultEntry> sur = new ArrayList<UserResultEntry>();
			UserResultEntry[] surs = null;
			
			try{
				while(ci.hasNext()) {
					sur.add(ci.next());
				}		
			}
			catch (CustomUserInformationFactory.MaximumResultsHitException mrhe) {
				surs = sur.toArray(new UserResultEntry[sur.size()]);
				UserSearchUtilities.sortResults(surs, getLocale(language));
				return DataUtilities.copy(surs);
			}
			finally {
				// This runs on the early return from the catch block as well, so the iterator is
				// closed on every path.
				ci.close();
			}

			surs = sur.toArray(new UserResultEntry[sur.size()]);
			UserSearchUtilities.sortResults(surs, getLocale(language));

			return DataUtilities.copy(surs);
		}
		catch (RuntimeException t) 
		{
			logger.warn(t.getMessage(), t);
			throw new RAMRuntimeException (t.getMessage(), t);
		}			
	}
	
	public UserSearchResultSO searchForUsers(
			String userQuery, boolean searchUnregisteredUsers,
			String language) throws RAMException 
	{
		try{
			boolean hasReachedMax = false;
			// No cap is passed here. A limit enforced further down is reported through
			// hasReachedMax instead of being dropped silently.
			ClosableIterator<UserResultEntry> ci = UserSearchUtilities.searchSpecificUsers(userQuery, searchUnregisteredUsers);
			List<UserResultEntry> sur = new ArrayList<UserResultEntry>();
			try{
				while(ci.hasNext()) {
					sur.add(ci.next());
				}
			}
			catch (CustomUserInformationFactory.MaximumResultsHitException mrhe) {
				// Entries already read are kept. The flag tells the caller the list is partial.
				hasReachedMax = true;
			}finally{
				ci.close();
			}

			UserResultEntry[] surs = sur.toArray(new UserResultEntry[sur.size()]);
			UserSearchUtilities.sortResults(surs, getLocale(language));

			return new UserSearchResultSO(DataUtilities.copy(surs), hasReachedMax);
		}
		catch (RuntimeException t) 
		{
			logger.warn(t.getMessage(), t);
			throw new RAMRuntimeException (t.getMessage(), t);
		}
	}

	/**
	 * @param asUserID
	 * @return the user named by asUserID if it is a registered, non-repository user other than the current user
	 * and the current user is a console administrator; otherwise the current user.
	 */
	private IUser getAsUserID(String asUserID) {
		if (UtilitiesCommon.isEmptyString(asUserID)) {
			return getCurrentUser();
		}
		else {
			IUser asUser = com.ibm.ram.repository.security.SecurityManager.getManager().getUser(asUserID);
			// Repository users and unregistered users are never impersonated. The request then
			// runs as the caller.
			if (asUser.isRepositoryUser() || !asUser.isRegistered()) 
			{
				return getCurrentUser();
			}
			else 
			{
				// Only a console administrator may act as someone else. Naming yourself is the
				// same as naming no one.
				if (getCurrentUser().equals(asUser) || 
						!getCurrentUser().isEntitled(
								com.ibm.ram.repository.security.SecurityManager.getManager().getConsoleGroup(), Entitlement.ADMIN_LITERAL)) 
				{
					return getCurrentUser();
				}
				else 
				{
					return asUser;
				}
			}
		}
	}

	@Override
	public Forum createDiscussionForumByID(AssetIdentification asset, String title, String description, String asUserID, long creationTimestamp) throws RAMException, AssetNotFoundException, EntitlementException 
	{
		try{
			// isPendingAsset selects the submission (pending) copy of the asset. The overloads
			// that take separate IDs always pass false.
			return createDiscussionForum(asset.getGUID(), asset.getVersion(), asset.isPendingAsset(), title, description, asUserID, creationTimestamp);
		}
		catch (RuntimeException t) 
		{
			logger.warn(t.getMessage(), t);
			throw new RAMRuntimeException (t.getMessage(), t);
		}
	}

	@Override
	public Forum createDiscussionForum(String assetID, String assetVersion, String title, String description, String asUserID, long creationTimestamp) throws RAMException, AssetNotFoundException, EntitlementException 
	{
		try{
			return createDiscussionForum(assetID, assetVersion, false, title, description, asUserID, creationTimestamp);
		}
		catch (RuntimeException t) 
		{
			logger.warn(t.getMessage(), t);
			throw new RAMRuntimeException (t.getMessage(), t);
		}
	}
	
	private Forum createDiscussionForum(String assetID, String assetVersion, boolean submissionAsset, String title, String description, String asUserID, long creationTimestamp) throws RAMException, AssetNotFoundException, EntitlementException 
	{
		IUser user = getAsUserID(asUserID);
		try {						
			// The asset is resolved as the calling user, while the forum is created as the acting
			// user returned by getAsUserID.
			IAsset asset = getAsset(assetID, assetVersion, submissionAsset, getCurrentUser());
			ForumImpl forum = new ForumImpl();
			// Any negative value leaves the submission date as the new object sets it. Zero passes
			// the check and becomes the epoch.
			if (creationTimestamp > -1) {
				forum.setSubmissionDate(new Date(creationTimestamp));
			}
			forum.setDescription(description);
			forum.setTitle(title);
			return DataUtilities.copy(ForumManager.getInstance().createForum(user, forum, asset));
		}
		catch (RAMEntitlementException rase) {
			logger.info(rase.getMessage(), rase);
			// The uid reported is the acting user's, which can differ from the caller's when
			// asUserID was honoured.
			throw new EntitlementException(user.getUid(), rase.getTeamSpaceID(), rase.getMessage());
		}
		catch (ProblemException pe) {
			logger.warn(pe.getMessage(), pe);
			throw new RAMException(pe.getMessage(), true);
		}
	}

	@Override
	public Topic createDiscussionTopicByID(AssetIdentification asset, String title, String description, int forumID, String asUserID, long creationTimestamp) throws RAMException, AssetNotFoundException, EntitlementException 
	{
		try{
			return createDiscussionTopic(asset.getGUID(), asset.getVersion(), asset.isPendingAsset(), title, description, forumID, asUserID, creationTimestamp);
		}
		catch (RuntimeException t) 
		{
			logger.warn(t.getMessage(), t);
			throw new RAMRuntimeException (t.getMessage(), t);
		}
	}

	@Override
	public Topic createDiscussionTopic(String assetID, String assetVersion, String title, String description, int forumID, String asUserID, long creationTimestamp) throws RAMException, AssetNotFoundException, EntitlementException 
	{
		try{
			return createDiscussionTopic(assetID, assetVersion, false, title, description, forumID, asUserID, creationTimestamp);
		}
		catch (RuntimeException t) 
		{
			logger.warn(t.getMessage(), t);
			throw new RAMRuntimeException (t.getMessage(), t);
		}
	}
	
	private Topic createDiscussionTopic(String assetID, String assetVersion, boolean submissionAsset, String title, String description, int forumID, String asUserID, long creationTimestamp) throws RAMException, AssetNotFoundException, EntitlementException 
	{
		IUser user = getAsUserID(asUserID);
		try {
			Topic createdTopic = null;
			IAsset asset = getAsset(assetID, assetVersion, submissionAsset, user);
			com.ibm.ram.problems.Forum forum = ForumManager.getInstance().getForum(user, forumID, false);
			// An unknown forumID gives a null result, not an exception.
			if (forum != null) 
			{
				TopicImpl topic = new TopicImpl();
				if (creationTimestamp > -1) {
					topic.setSubmissionDate(new Date(creationTimestamp));
				}
				topic.setDescription(description);
				topic.setForum(forum);
				topic.setTitle(title);						
				createdTopic = DataUtilities.copy(ForumManager.getInstance().createTopic(user, topic, asset));
			}
			return createdTopic;
		}
		catch (IRepositoryAccess.AssetNotFoundException pde) {
			// The repository-level exception is mapped to the public AssetNotFoundException. Only
			// its message is carried over.
			throw new AssetNotFoundException(null, null, pde.getMessage());
		}
		catch (RAMEntitlementException rase) {
			logger.info(rase.getMessage(), rase);
			throw new EntitlementException(user.getUid(), rase.getTeamSpaceID(), rase.getMessage());
		}
		catch (ProblemException pe) {
			logger.warn(pe.getMessage(), pe);
			throw new RAMException(pe.getMessage(), true);
		}
	}

	@Override
	public Post createDiscussionPost(String title, String description, int topicID, int replyToPostID, String asUserID, long creationTimestamp) throws RAMException, AssetNotFoundException, EntitlementException 
	{
		try{
			Post createdPost = null;			
			IAsset asset = null;
			// An asUserID of the form "##<assetID>/<assetVersion>" names the asset instead of a user
			if (asUserID != null && asUserID.startsWith("##")) {
				int delim = asUserID.indexOf('/');
				String assetID = asUserID.substring(2, delim);
				String assetVersion = asUserID.substring(delim + 1);
				// Clearing it makes getAsUserID fall back to the current user. The "##" value
				// names an asset, so nobody is impersonated.
				asUserID = null;
				asset = getAsset(assetID, assetVersion, false, getCurrentUser());
			}
			
			IUser user = getAsUserID(asUserID);
			try {
				com.ibm.ram.problems.Post replyToPost;
				com.ibm.ram.problems.Topic topic;
				// For a reply, the topic comes from the replied-to post and topicID is ignored.
				if (replyToPostID > -1) 
				{
					replyToPost = ForumManager.getInstance().getPost(user, replyToPostID);
					topic = replyToPost.getTopic();
				}
				else 
				{
					topic = ForumManager.getInstance().getTopic(user, topicID, false);
					replyToPost = null;
				}
				// An unknown topic gives a null result, not an exception.
				if (topic != null) {
					PostImpl post = new PostImpl();
					if (creationTimestamp > -1) {
						post.setSubmissionDate(new Date(creationTimestamp));
					}
					post.setDescription(description);
					post.setReplyToPost(replyToPost);
					post.setTitle(title);
					post.setTopic(topic);
					createdPost = DataUtilities.copy(ForumManager.getInstance().createPost(user, post, asset));
				}
				return createdPost;
			}
			catch (RAMEntitlementException rase) {
				logger.info(rase.getMessage(), rase);
				throw new EntitlementException(user.getUid(), rase.getTeamSpaceID(), rase.getMessage());
			}
			catch (ProblemException pe) {
				logger.warn(pe.getMessage(), pe);
				throw new RAMException(pe.getMessage(), true);
			}
			catch (IRepositoryAccess.AssetNotFoundException pde) {
				throw new AssetNotFoundException(null, null, pde.getMessage());
			}
		}
		catch (RuntimeException t) 
		{
			logger.warn(t.getMessage(), t);
			throw new RAMRuntimeException (t.getMessage(), t);
		}
	}

	@Override
	public Post updateDiscussionPostByID(AssetIdentification asset, long postID, String title, String descripton, String asUserID, long timestamp) throws RAMException, AssetNotFoundException, EntitlementException 
	{
		try{
			return updateDiscussionPost(asset.getGUID(), asset.getVersion(), asset.isPendingAsset(), postID, title, descripton, asUserID, timestamp);
		}
		catch (RuntimeException t) 
		{
			logger.warn(t.getMessage(), t);
			throw new RAMRuntimeException (t.getMessage(), t);
		}
	}

	@Override
	public Post updateDiscussionPost(String assetID, String assetVersion, long postID, String title, String descripton, String asUserID, long timestamp) throws RAMException, AssetNotFoundException, EntitlementException 
	{
		try{
			return updateDiscussionPost(assetID, assetVersion, false, postID, title, descripton, asUserID, timestamp);
		}
		catch (RuntimeException t) 
		{
			logger.warn(t.getMessage(), t);
			throw new RAMRuntimeException (t.getMessage(), t);
		}
	}
	
	private Post updateDiscussionPost(String assetID, String assetVersion, boolean submissionAsset, long postID, String title, String descripton, String asUserID, long timestamp) throws RAMException, AssetNotFoundException, EntitlementException 
	{
		IUser user = getAsUserID(asUserID);
		// getAsset sits outside the try, so its exceptions reach the caller unchanged rather than
		// being mapped below.
		IAsset asset = getAsset(assetID, assetVersion, submissionAsset, user);
		try {
			// The cast assumes ForumManager hands back its own PostImpl. Setters are applied to
			// that object and then saved through updatePost.
			PostImpl post = (PostImpl) ForumManager.getInstance().getPost(user, postID);
			post.setTitle(title);
			post.setDescription(descripton);
			// A negative timestamp keeps the last-updated date that updatePost or the stored post
			// already has.
			if (timestamp > -1) {
				post.setLastUpdatedDate(new Date(timestamp));
			}
			try {
				return DataUtilities.copy(ForumManager.getInstance().updatePost(user, post, asset));
			}
			catch (IRepositoryAccess.CollisionDetectedException cde) {
				logger.warn(cde.getMessage(), cde);
				throw new RAMException(cde.getMessage(), true);
			}
			catch (RAMEntitlementException rase) {
				logger.info(rase.getMessage(), rase);
				throw new EntitlementException(user.getUid(), rase.getTeamSpaceID(), rase.getMessage());
			}
		}
		catch (ProblemException pe) {
			logger.warn(pe.getMessage(), pe);
			throw new RAMException(pe.getMessage(), true);
		}
	}
	
	@Override
	public Topic updateDiscussionTopicByID(AssetIdentification asset, int topicID, String title, String descripton, String asUserID, long timestamp) throws RAMException, AssetNotFoundException, EntitlementException 
	{
		try{
			return updateDiscussionTopic(asset.getGUID(), asset.getVersion(), asset.isPendingAsset(), topicID, title, descripton, asUserID, timestamp);
		}
		catch (RuntimeException t) 
		{
			logger.warn(t.getMessage(), t);
			throw new RAMRuntimeException (t.getMessage(), t);
		}
	}

	@Override
	public Topic updateDiscussionTopic(String assetID, String assetVersion, int topicID, String title, String descripton, String asUserID, long timestamp) throws RAMException, AssetNotFoundException, EntitlementException 
	{
		try{
			return updateDiscussionTopic(assetID, assetVersion, false, topicID, title, descripton, asUserID, timestamp);
		}
		catch (RuntimeException t) 
		{
			logger.warn(t.getMessage(), t);
			throw new RAMRuntimeException (t.getMessage(), t);
		}
	}
	
	private Topic updateDiscussionTopic(String assetID, String assetVersion, boolean submissionAsset, int topicID, String title, String descripton, String asUserID, long timestamp) throws RAMException, AssetNotFoundException, EntitlementException 
	{
		IUser user = getAsUserID(asUserID);
		IAsset asset = getAsset(assetID, assetVersion, submissionAsset, user);
		try {
			// Same pattern as updateDiscussionPost. The topic is loaded, changed in place, then
			// saved as the acting user.
			TopicImpl topic = (TopicImpl) ForumManager.getInstance().getTopic(user, topicID, false);
			topic.setTitle(title);
			topic.setDescription(descripton);
			if (timestamp > -1) {
				topic.setLastUpdatedDate(new Date(timestamp));
			}	
			try {
				return DataUtilities.copy(ForumManager.getInstance().updateTopic(user, topic, asset));
			}
			catch (IRepositoryAccess.CollisionDetectedException cde) {
				logger.warn(cde.getMessage(), cde);
				throw new RAMException(cde.getMessage(), true);
			}
			
		}
		catch (ProblemException pe) {
			logger.warn(pe.getMessage(), pe);
			throw new RAMException(pe.getMessage(), true);			
		}
	}

	@Override
	public Forum updateDiscussionForumByID(AssetIdentification asset, int forumID, String title, String descripton, String asUserID, long timestamp) throws RAMException, AssetNotFoundException, EntitlementException 
	{
		try{
			return updateDiscussionForum(asset.getGUID(), asset.getVersion(), asset.isPendingAsset(), forumID, title, descripton, asUserID, timestamp);
		}
		catch (RuntimeException t) 
		{
			logger.warn(t.getMessage(), t);
			throw new RAMRuntimeException (t.getMessage(), t);
		}
	}

	@Override
	public Forum updateDiscussionForum(String assetID, String assetVersion, int forumID, String title, String descripton, String asUserID, long timestamp) throws RAMException, AssetNotFoundException, EntitlementException 
	{
		try{
			return updateDiscussionForum(assetID, assetVersion, false, forumID, title, descripton, asUserID, timestamp);
		}
		catch (RuntimeException t) 
		{
			logger.warn(t.getMessage(), t);
			throw new RAMRuntimeException (t.getMessage(), t);
		}
	}
	
	private Forum updateDiscussionForum(String assetID, String assetVersion, boolean submissionAsset, int forumID, String title, String descripton, String asUserID, long timestamp) throws RAMException, AssetNotFoundException, EntitlementException 
	{
		IUser user = getAsUserID(asUserID);
		IAsset asset = getAsset(assetID, assetVersion, submissionAsset, user);
		try {
			// The same pattern is used for forums. A collision during the save becomes a
			// RAMException.
			ForumImpl forum = (ForumImpl) ForumManager.getInstance().getForum(user, forumID, false);
			forum.setTitle(title);
			forum.setDescription(descripton);
			
			if (timestamp > -1) {
				forum.setLastUpdatedDate(new Date(timestamp));
			}
			try {
				return DataUtilities.copy(ForumManager.getInstance().updateForum(user, forum, asset));
			}
			catch (IRepositoryAccess.CollisionDetectedException cde) {
				logger.warn(cde.getMessage(), cde);
				throw new RAMException(cde.getMessage(), true);
			}	
		}
		catch (RAMEntitlementException rase) {
			logger.info(rase.getMessage(), rase);
			throw new EntitlementException(user.getUid(), rase.getTeamSpaceID(), rase.getMessage());
		}
		catch (ProblemException pe) {
			logger.warn(pe.getMessage(), pe);
			throw new RAMException(pe.getMessage(), true);			
		}
	}

	@Override
	public void deleteDiscussionPost(long postID) throws RAMException 
	{
		IUser user = getCurrentUser();
		try{
			try {
				com.ibm.ram.problems.Post post = ForumManager.getInstance().getPost(user, postID);
				IAsset asset = null;
				// No asset is supplied for deletes of posts and topics. They always run as the
				// current user, with no impersonation.
				ForumManager.getInstance().deletePost(user, post, asset);
			}
			catch (ProblemException pe) {
				logger.warn(pe.getMessage(), pe);
				throw new RAMException(pe.getMessage(), true);
			}		
		}
		catch (RuntimeException t) 
		{
			logger.warn(t.getMessage(), t);
			throw new RAMRuntimeException (t.getMessage(), t);
		}			
	}

	@Override
	public void deleteDiscussionTopic(int topicID) throws RAMException 
	{
		IUser user = getCurrentUser();
		try {
			com.ibm.ram.problems.Topic topic = ForumManager.getInstance().getTopic(getCurrentUser(), topicID, false);
			IAsset asset = null;
			ForumManager.getInstance().deleteTopic(user, topic, asset);
		}
		catch (ProblemException pe) {
			logger.warn(pe.getMessage(), pe);
			throw new RAMException(pe.getMessage(), true);
		}
		catch (RuntimeException t) 
		{
			logger.warn(t.getMessage(), t);
			throw new RAMRuntimeException (t.getMessage(), t);
		}				
	}

	@Override
	public void deleteDiscussionForumByID(int forumID, AssetIdentification asset) throws RAMException, AssetNotFoundException, EntitlementException 
	{
		try{
			deleteDiscussionForum(forumID, asset.getGUID(), asset.getVersion(), asset.isPendingAsset());
		}
		catch (RuntimeException t) 
		{
			logger.warn(t.getMessage(), t);
			throw new RAMRuntimeException (t.getMessage(), t);
		}
	}

	@Override
	public void deleteDiscussionForum(int forumID, String assetID, String assetVersion) throws RAMException, AssetNotFoundException, EntitlementException 
	{
		try{
			deleteDiscussionForum(forumID, assetID, assetVersion, false);
		}
		catch (RuntimeException t) 
		{
			logger.warn(t.getMessage(), t);
			throw new RAMRuntimeException (t.getMessage(), t);
		}
	}
	
	private void deleteDiscussionForum(int forumID, String assetID, String assetVersion, boolean submissionAsset) throws RAMException, AssetNotFoundException, EntitlementException 
	{
		// Forum deletion always runs as the current user and takes no asUserID.
		IUser user = getCurrentUser();
		try{
			// The forum is looked up before the asset. A failed forum lookup is therefore reported
			// before any asset problem.
			com.ibm.ram.problems.Forum forum = ForumManager.getInstance().getForum(user, forumID, false);
			
			IAsset asset = getAsset(assetID, assetVersion, submissionAsset, user);
			ForumManager.getInstance().deleteForum(user, forum, asset);
		}
		catch (RAMEntitlementException rase) {
			logger.info(rase.getMessage(), rase);
			throw new EntitlementException(user.getUid(), rase.getTeamSpaceID(), rase.getMessage());
		}
		catch (ProblemException pe) {
			logger.warn(pe.getMessage(), pe);
			throw new RAMException(pe.getMessage(), true);
		}
	}
}
