package com.ibm.ram.repository.assets;

import com.ibm.ram.common.util.AssetUtil;
import com.ibm.ram.problems.Forum;
import com.ibm.ram.problems.Post;
import com.ibm.ram.problems.ProblemException;
import com.ibm.ram.problems.ProblemNotFoundException;
import com.ibm.ram.problems.ProblemService;
import com.ibm.ram.problems.ProblemServiceFactory;
import com.ibm.ram.problems.Topic;
import com.ibm.ram.repository.core.IRepositoryAccess.AssetNotFoundException;
import com.ibm.ram.repository.core.IRepositoryAccess.CollisionDetectedException;
import com.ibm.ram.repository.core.RepositorySessionHandler;
import com.ibm.ram.repository.review.Utilities;
import com.ibm.ram.repository.sdo.Entitlement;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.security.IInternalUserInformation;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.RAMAssetEntitlementException;
import com.ibm.ram.repository.security.RAMEntitlementException;
import com.ibm.ram.repository.security.SecurityManager;

import org.apache.log4j.Logger;

/**
 * Class for managing the apis that are performed on the forums
 */
public class ForumManager {
	
	/**
	 * Holder class: the JVM initializes it, and so builds the single ForumManager, only on the
	 * first getInstance call. Class initialization makes that construction thread-safe without
	 * locking.
	 */
	private static class ForumManagerInstance {
		private static final ForumManager _instance = new ForumManager();
	}
	
	private static final Logger logger = Logger.getLogger(ForumManager.class);
	
	/**
	 * Gets the instance for the forum manager
	 * @return The forum manager
	 */
	public static ForumManager getInstance() {
		return ForumManagerInstance._instance;
	}

	/**
	 * This is created once, when the singleton is constructed, so every call on this manager
	 * shares one ProblemService.
	 */
	private ProblemService pservice = ProblemServiceFactory.soleInstance.createProblemService();
	
	/**
	 * Gets the forum with the specified id
	 * 
	 * @param requestingUser
	 *            The user making the change
	 * @param forumId id of the forum sought
	 * @param loadTopics
	 * 			  true to get topics, false otherwise
	 * @return the forum that matches the requested forum id
	 * @throws ProblemNotFoundException
	 *             if a forum with that id is not found
	 * @throws ProblemException
	 *             If an unexpected database error occurs
	 */
	public Forum getForum(IUser requestingUser, int forumId, boolean loadTopics) throws ProblemNotFoundException, ProblemException {
		// The forum is fetched before the permission check because the check needs the forum's
		// asset list. A denied user still causes the fetch, but gets an exception instead of the
		// forum.
		Forum forum = pservice.fetchForumById( forumId, loadTopics );
		assertReadDiscussion(requestingUser, forum);
		return forum;
	}
	
	/**
	 * Create a new forum.  This forum is created for a particular asset
	 * 
	 * @param requestingUser
	 * 			The user making the change
	 * @param forum
	 * 			The forum to be created
	 * @param forAsset
	 * 			The asset to be associated with the forum
	 * @return The new forum that was created
	 * @throws ProblemException
	 * 			if an unexpected database error occurs
	 */
	public Forum createForum(IUser requestingUser, Forum forum, IAsset forAsset) throws ProblemException {
		// Only forum administrators or owners of forAsset pass; see canCreateForums.
		assertCreateForums(requestingUser, forAsset);
		return pservice.commitNewForum(forAsset, requestingUser, forum);
	}
	
	/**
	 * updates the information for the forum.  If the information does not match what is in the database,
	 * an exception is thrown indicating that there is a collision
	 * 
	 * @param requestingUser
	 * 			The user making the change
	 * @param forum
	 * 			The updated forum
	 * @param forAsset
	 * 			The asset associated with the forum
	 * @return A forum updated with the latest information
	 * @throws ProblemException
	 * 			if an unexpected database error occurs
	 * @throws CollisionDetectedException
	 * 			If the current database information data does not match the input data 
	 */
	public Forum updateForum(IUser requestingUser, Forum forum, IAsset forAsset) throws ProblemException, CollisionDetectedException {
		// This passes only if forAsset is one of the forum's assets and the user is a forum
		// administrator or an owner of it.
		assertUpdateForum(requestingUser, forAsset, forum);
		return pservice.updateForum(forAsset, requestingUser, forum);
	}

	/**
	 * Links a forum from one asset to a forum of another asset
	 * 
	 * @param requestingUser
	 * 			The user making the change
	 * @param forum
	 * 			The forum to be linked
	 * @param linkedFromAsset
	 * 			The asset that currently has the forum
	 * @param linkedToAsset
	 * 			The asset that forum will be linked to
	 * @return true if the forum was linked.  false if it was not linked successfully
	 * @throws ProblemException
	 * 			if an unexpected database error occurs
	 * @throws CollisionDetectedException
	 * 			If the current database information data does not match the input data
	 */
	public boolean linkForum(IUser requestingUser, Forum forum, IAsset linkedFromAsset,
			IAsset linkedToAsset) throws ProblemException, CollisionDetectedException  {
		// linkedFromAsset is used only for this permission check; the link itself is recorded
		// between the forum and linkedToAsset.
		assertLinkForum(requestingUser, linkedFromAsset, linkedToAsset, forum );
		return pservice.addForumLink( forum, linkedToAsset, requestingUser );
	}

	/**
	 * deletes the forum information
	 * 
	 * @param requestingUser
	 * 			The user making the change
	 * @param forum
	 * 			The updated forum
	 * @param forAsset
	 * 			The asset associated to the forum for the user.
	 */
	public void deleteForum(IUser requestingUser, Forum forum, IAsset forAsset) {
		// The assert throws when the user is denied, so the delete below runs only for permitted
		// users.
		assertDeleteForum(requestingUser, forAsset, forum);
		pservice.deleteForum(forAsset, forum, requestingUser);
	}

	/**
	 * gets a topic from the table.  The topic should have the topicID set.
	 * @param requestingUser
	 * 			The user making the change
	 * @param topicID
	 * 			The id of the topic
	 * @param loadPosts
	 * 			If true, get the posts, otherwise, don't get the posts
	 * @return
	 * 			The topic associated to the specified topic
	 * @throws ProblemException
	 * 			If an unexpected exception occurs
	 * @throws ProblemNotFoundException
	 * 			If a non-existing topic is sought
	 */
	public Topic getTopic(IUser requestingUser, int topicID, boolean loadPosts) throws ProblemNotFoundException, ProblemException {
		Topic topic = pservice.fetchTopicById( topicID, loadPosts );
		// Read access is decided by the topic's forum, so any asset of that forum the user may
		// read grants access to the topic.
		assertReadDiscussion(requestingUser, topic.getForum());
		return topic;
	}

	/**
	 * updates the information for a a topic.  If the information does not match what is in the database,
	 * an exception is thrown indicating that there is a collision
	 * 
	 * @param requestingUser
	 * 			The user making the change
	 * @param topic
	 * 			The topic to be updated
	 * @param forAsset
	 * 			The asset associated with the topic
	 * @return the new topic information after the update
	 * @throws ProblemException
	 * 			if an unexpected database error occurs
	 * @throws CollisionDetectedException
	 * 			If the current database information data does not match the input data
	 */
	public Topic updateTopic(IUser requestingUser, Topic topic, IAsset forAsset) throws ProblemException, CollisionDetectedException {
		assertUpdateTopic(requestingUser, forAsset, topic);
		return pservice.updateTopic(forAsset, requestingUser, topic);
	}

	/**
	 * Creates a topic.
	 * 
	 * @param requestingUser
	 * 			The user making the change
	 * @param topic
	 * 			The topic to be created
	 * @param forAsset
	 * 			The asset associated with the topic.  If the asset is not associated with the forum 
	 * 			AssetNotFoundException will be thrown.
	 * @return the new topic information, including information associated to the database
	 * @throws ProblemException
	 * 			if an unexpected database error occurs
	 * @throws AssetNotFoundException
	 * 			If the specified asset is not associated with the forum
	 */
	public Topic createTopic(IUser requestingUser, Topic topic, IAsset forAsset) throws AssetNotFoundException, ProblemException {
		// forAsset must equal one of the forum's assets. Under the equals contract a null forAsset
		// never matches, so it ends in the AssetNotFoundException below, as does a forum with no
		// assets.
		for( IAsset asset: topic.getForum().getAssets() ) {
			if( asset.equals(forAsset) ) {
				// Discuss permission, not read permission, is required, so anonymous users cannot
				// create topics.
				assertDiscuss(requestingUser, asset);
				return pservice.commitNewTopic(forAsset, requestingUser, topic);				
			}
		}
		throw new AssetNotFoundException("Topic cannot be created for asset " + (forAsset != null ? forAsset.toString() : "not set" ) +
				" because the asset is not one of the assets associated with the forum.");
	}

	/**
	 * deletes a topic based.  The input topic should have a database id set
	 * @param requestingUser
	 * 			The user sending the update request
	 * @param topic
	 * 			The topic to be deleted
	 * @param forAsset
	 * 			The asset associated with the topic
	 */
	public void deleteTopic(IUser requestingUser, Topic topic, IAsset forAsset) {
		assertDeleteTopic(requestingUser, forAsset, topic);
		pservice.deleteTopic(forAsset, topic, requestingUser);
	}

	/**
	 * gets the post based on the post id.  The post should have the id set
	 * @param requestingUser
	 * 			The user making the change
	 * @param postID
	 * 			The id of the post
	 * @return The post that follows the post id
	 * @throws ProblemException
	 * 			If an unexpected problem occurs
	 */
	public Post getPost(IUser requestingUser, long postID) throws ProblemException {
		Post post = pservice.fetchPostById( postID );
		// Read access is decided by the forum that the post's topic belongs to.
		assertReadDiscussion(requestingUser, post.getTopic().getForum());
		return post;
	}

	/**
	 * updates the information for a post.  If the information does not match what is in the database,
	 * an exception is thrown indicating that there is a collision
	 * 
	 * @param requestingUser
	 * 			The user making the change
	 * @param post
	 * 			The post to be updated
	 * @param forAsset
	 * 			The asset associated with the topic
	 * @return the new post information after the update
	 * @throws ProblemException
	 * 			if an unexpected database error occurs
	 * @throws CollisionDetectedException
	 * 			If the current database information data does not match the input data
	 */
	public Post updatePost(IUser requestingUser, Post post, IAsset forAsset) throws ProblemException, CollisionDetectedException {
		// Allowed for forum administrators of forAsset and for the post's submitter, provided
		// forAsset is on the post's forum.
		assertUpdatePost(requestingUser, forAsset, post);
		return pservice.updatePost(forAsset, post, requestingUser);
	}

	/**
	 * Creates a post.
	 * 
	 * @param requestingUser
	 * 			The user making the change
	 * @param post
	 * 			The post to be created
	 * @param forAsset
	 * 			The asset associated with the topic.  If the asset is not one of the assets associated with the forum,
	 * 			an AssetNotFoundException will be thrown.  If null, the first asset of the forum is used.
	 * @return the new post information, including information associated to the database
	 * @throws ProblemException
	 * 			if an unexpected database error occurs
	 * @throws AssetNotFoundException
	 * 			If the specified asset is not associated with the forum
	 */
	public Post createPost(IUser requestingUser, Post post, IAsset forAsset) throws AssetNotFoundException, ProblemException {
		for( IAsset asset: post.getTopic().getForum().getAssets() ) {
			// A null forAsset matches the first asset in the forum's list, and the post is
			// committed against that asset. A forum with no assets throws below even when forAsset
			// is null.
			if( forAsset == null || asset.equals(forAsset) ) {
				// Permission is checked on the matched asset, which is the forum's first asset
				// when forAsset is null.
				assertDiscuss(requestingUser, asset);
				return pservice.commitNewPost(forAsset != null ? forAsset : asset, requestingUser, post);
			}
		}
		throw new AssetNotFoundException("Post cannot be created for asset " + (forAsset != null ? forAsset.toString() : "not set") +
				" because the asset is not one of the assets associated with the forum.");
	}

	/**
	 * deletes a post based on the post id.  The input post should have a database id set
	 * @param requestingUser
	 * 			The user sending the update request
	 * @param post
	 * 			The post to be deleted
	 * @param forAsset
	 * 			The asset associated with the topic
	 */
	public void deletePost(IUser requestingUser, Post post, IAsset forAsset) {
		// Submitters may delete their own posts; other users need forum administration. forAsset
		// may be null, in which case any of the forum's assets is checked.
		assertDeletePost(requestingUser, forAsset, post );
		pservice.deletePost(forAsset, post, requestingUser);
	}

	/**
	 * Gets all of the forums that are associated with an asset.
	 * 
	 * @param asset
	 * 			The asset which will have the forums associated to it.
	 * @param requestingUser
	 * 			The user making the change
	 * @param getQuickDiscussion
	 * 			Whether to include the quick discussion
	 * @return
	 * 			A list of the forums for the asset
	 */
	public Forum[] getAllForums(IAsset asset, IUser requestingUser, boolean getQuickDiscussion) {
		// Listing forums requires discuss permission on the asset, which excludes anonymous users
		// even though reading a single forum does not.
		assertDiscuss(requestingUser, asset);
		return pservice.fetchAllForums(asset, getQuickDiscussion);
	}
	
	/**
	 * dismisses an error associated to a topic
	 * @param user
	 * 			The user making the change
	 * @param topic
	 * 			the topic to be updated
	 * @param asset
	 * 			the asset associated to the topic
	 */
	public void ignoreTopicError( IUser user, Topic topic, IAsset asset ) {
		// Dismissing a topic error needs the same permission as updating the topic: forum
		// administrator or submitter.
		assertUpdateTopic(user, asset, topic);
		pservice.ignoreTopicError(asset, user, topic);
	}

	/**
	 * notifies the backend that a new problem has been created
	 * 
	 * @param user
	 * 			The user making the change
	 * @param topic
	 * 			the topics to be updated
	 * @param asset
	 * 			the asset associated to the topic
	 */
	public Topic notifyBackendNewProblem( IUser user, Topic topic, IAsset asset ) {
		// This is gated by topic update permission, like updateTopic.
		assertUpdateTopic(user, asset, topic);
		return pservice.notifyBackendNewProblem(asset, user, topic);
	}

	/**
	 * notifies the backend that a new problem response has been generated
	 * 
	 * @param user
	 * 			The user making the change
	 * @param post
	 * 			the post to be updated
	 * @param asset
	 * 			the asset associated to the post
	 */
	public Post notifyBackendNewProblemResponse( IUser user, Post post, IAsset asset ) {
		// This is gated by post update permission, like updatePost.
		assertUpdatePost(user, asset, post);
		return pservice.notifyBackendNewProblemResponse(asset, user, post);
	}

	/**
	 * Gets the topic associated to the quick discussion for the asset.
	 * 
	 * @param user
	 * 			The user making the change
	 * @param asset
	 * 			The asset to get the quick discussion topic
	 * @return
	 * 			The quick discussion topic
	 */
	public Topic getQuickDiscussionTopic( IUser user, IAsset asset ) {
		// This requires discuss permission, not just read permission, so anonymous users are
		// rejected.
		assertDiscuss( user, asset );
		return pservice.getQuickDiscussionTopic( asset );
	}

	/**
	 * Validates that the user is allowed to perform administrative functions on forums
	 * 
	 * @param user
	 *            The user doing the operation
	 * @param asset
	 *            The asset being manipulated
	 */
	public void assertAdministerForums(IUser user, IAsset asset) {
		// Order matters: the asset is validated first, then the management style and the
		// entitlement are checked. The publisher license is allocated only after all of these
		// pass.
		AssetManager.validateUserAssetForEntitlement(user, asset);
		// An asset whose management style disallows forums is rejected with the same FORUM_ADMIN
		// entitlement error as a user who lacks the entitlement.
		if( !AssetUtil.allowsForums(asset.getManagementStyle()) ) {
			throw new RAMAssetEntitlementException(user, asset, Entitlement.FORUM_ADMIN_LITERAL );
		}
		user.assertEntitled(asset, Entitlement.FORUM_ADMIN_LITERAL);
		RepositorySessionHandler.getRepositorySessionHandler( ).allocateLicense( SecurityManager.PUBLISHER_LICENSE_POLICY );
	}

	/**
	 * Validates that the user is a allowed to create a forum, or forum resources for an asset
	 * 
	 * @param user
	 *            The user doing the operation
	 * @param asset
	 *            The asset being manipulated
	 */
	public void assertCreateForums(IUser user, IAsset asset) {
		AssetManager.validateUserAssetForEntitlement(user, asset);
		// The failure reports FORUM_ADMIN_LITERAL even when the user was denied on the owner path.
		if( !canCreateForums(user, asset) ) {
			throw new RAMAssetEntitlementException(user, asset, Entitlement.FORUM_ADMIN_LITERAL );
		}
		// Forum creation, update, linking and administration allocate the publisher license.
		// Reading, discussing, and editing or deleting topics and posts allocate the consumer
		// license.
		RepositorySessionHandler.getRepositorySessionHandler( ).allocateLicense( SecurityManager.PUBLISHER_LICENSE_POLICY );
	}

	/**
	 * Validates that the user is allowed to delete a forum
	 * 
	 * @param user
	 *            The user doing the operation
	 * @param asset
	 * 			  The asset associated to the forum
	 * @param forum
	 *            The forum to be deleted
	 */
	public void assertDeleteForum(IUser user, IAsset asset, Forum forum) {
		// No validateUserAssetForEntitlement call comes first here; canDeleteForum resolves the
		// asset itself and denies when it cannot.
		if( !canDeleteForum(user, asset, forum) ) {
			throw new RAMAssetEntitlementException(user, asset, Entitlement.FORUM_ADMIN_LITERAL );
		}
		RepositorySessionHandler.getRepositorySessionHandler( ).allocateLicense( SecurityManager.PUBLISHER_LICENSE_POLICY );
	}

	/**
	 * Validates that the user is allowed to delete a post
	 * 
	 * @param user
	 *            The user doing the operation
	 * @param asset
	 * 			  The asset associated to the post
	 * @param post
	 *            The post to be deleted
	 */
	public void assertDeletePost(IUser user, IAsset asset, Post post) {
		if( !canDeletePost(user, asset, post) ) {
			throw new RAMAssetEntitlementException(user, asset, Entitlement.FORUM_ADMIN_LITERAL );
		}
		// Post deletion, unlike forum deletion, allocates only the consumer license.
		RepositorySessionHandler.getRepositorySessionHandler( ).allocateLicense( SecurityManager.CONSUMER_LICENSE_POLICY );
	}

	/**
	 * Validates that the user is allowed to delete a topic
	 * 
	 * @param user
	 *            The user doing the operation
	 * @param asset
	 * 			  The asset associated to the topic
	 * @param topic
	 *            The topic to be deleted
	 */
	public void assertDeleteTopic(IUser user, IAsset asset, Topic topic) {
		// The denial is reported as a missing FORUM_ADMIN entitlement even when the submitter rule
		// was the one that failed.
		if( !canDeleteTopic(user, asset, topic) ) {
			throw new RAMAssetEntitlementException(user, asset, Entitlement.FORUM_ADMIN_LITERAL );
		}
		RepositorySessionHandler.getRepositorySessionHandler( ).allocateLicense( SecurityManager.CONSUMER_LICENSE_POLICY );
	}

	/**
	 * Validates that the user is allowed to view a forum.  To see if the user is allowed to 
	 * view discussion for the forum, we take give the benefit of the doubt to the user.  Specifically
	 * for the forum object, we check to see if the user has discuss permission to any of the assets within
	 * the forum.  The forum has a list of assets but not the management style associated to the assets, so
	 * we not be able to tell if the forum is groupManaged, projectManaged, or globally managed between assets.
	 * 
	 * @param user
	 *            The user doing the operation
	 * @param forum
	 *            the forum which the user is seeking
	 * @return 
	 * 			The asset that the user can discuss.  This is would be set if the caller wanted to know
	 * 			if the user is entitled to one of the assets within the forum
	 */
	public IAsset canReadDiscussion(IUser user, Forum forum ) {
		
		try {
			// Returns the first asset of the forum that the user may read. If the forum has no
			// assets, or none are readable, null is returned.
			for( IAsset asset: forum.getAssets() ) {
				try {
					// This resolves to the IAssetInformation overload, since an IAsset is not a
					// Forum.
					if( canReadDiscussion(user, asset) ) {
						return asset;
					}
				}catch( RAMEntitlementException e ) {
					// It is expected that some exceptions will be thrown here for 
					// a forum.  
				}
			}
		}catch( AssetNotFoundException e ) {
			// A forum whose asset list cannot be loaded is treated as unreadable: the error is
			// logged and null is returned.
			logger.error("Shouldn't occur", e);
		}
		return null;
	}

	/**
	 * Validates that the user is allowed to view a forum.  To see if the user is allowed to 
	 * view discussion for the forum, we take give the benefit of the doubt to the user.  Specifically
	 * for the forum object, we check to see if the user has discuss permission to any of the assets within
	 * the forum.  The forum has a list of assets but not the management style associated to the assets, so
	 * we not be able to tell if the forum is groupManaged, projectManaged, or globally managed between assets.
	 * 
	 * @param user
	 *            The user doing the operation
	 * @param forum
	 *            the forum which the user is seeking
	 */
	void assertReadDiscussion(IUser user, Forum forum) {
		
		// Any one readable asset is enough. The management style of the forum as a whole is not
		// known here, so the assets are not required to agree.
		IAsset asset = canReadDiscussion( user, forum);
		if( asset == null ) {
			// No asset is known at this point, so the exception carries no resource group, only
			// the DiscussAsset operation name.
			throw new RAMEntitlementException( user, (ResourceGroup) null, "DiscussAsset" );
		}
		RepositorySessionHandler.getRepositorySessionHandler( ).allocateLicense( SecurityManager.CONSUMER_LICENSE_POLICY );
	}
	
	/**
	 * Validates that the user is allowed to discuss an asset.  This can create a new topic and add follow on posts
	 * 
	 * @param user
	 *            The user doing the operation
	 * @param asset
	 *            the asset to be discussed.
	 */
	public void assertReadDiscussion(IUser user, IAsset asset) {
		// This overload checks canDiscuss, which rejects anonymous users. The Forum overload goes
		// through canReadDiscussion, which does not reject them.
		AssetManager.validateUserAssetForEntitlement(user, asset);
		if( !canDiscuss( user, asset ) ) {
			throw new RAMAssetEntitlementException( user, "DiscussAsset", asset );
		}
		RepositorySessionHandler.getRepositorySessionHandler( ).allocateLicense( SecurityManager.CONSUMER_LICENSE_POLICY );
	}
	
	/**
	 * Validates that the user is allowed to update a forum
	 * 
	 * @param user
	 *            The user doing the operation
	 * @param asset
	 * 			  The asset associated to the forum
	 * @param forum
	 *            the forum to be updated
	 */
	public void assertUpdateForum( IUser user, IAsset asset, Forum forum ) {
		// The forum must contain asset, and the user must be a forum administrator or an owner of
		// asset.
		if( !canUpdateForum( user, asset, forum ) ) {
			throw new RAMAssetEntitlementException(user, asset, Entitlement.FORUM_ADMIN_LITERAL );
		}
		RepositorySessionHandler.getRepositorySessionHandler( ).allocateLicense( SecurityManager.PUBLISHER_LICENSE_POLICY );
	}

	/**
	 * Validates that the user is allowed to update a post
	 * 
	 * @param user
	 *            The user doing the operation
	 * @param asset
	 * 			  The asset associated to the post
	 * @param post
	 *            The post to be updated
	 */
	public void assertUpdatePost(IUser user, IAsset asset, Post post) {
		if( !canUpdatePost(user, asset, post) ) {
			throw new RAMAssetEntitlementException(user, asset, Entitlement.FORUM_ADMIN_LITERAL );
		}
		RepositorySessionHandler.getRepositorySessionHandler( ).allocateLicense( SecurityManager.CONSUMER_LICENSE_POLICY );
	}

	/**
	 * Validates that the user is allowed to update a topic
	 * 
	 * @param user
	 *            The user doing the operation
	 * @param asset
	 * 			  The asset associated to the topic
	 * @param topic
	 *            The topic to be update
	 */
	public void assertUpdateTopic(IUser user, IAsset asset, Topic topic) {
		// Only forum administrators of asset or the topic's submitter pass, and asset must be on
		// the topic's forum.
		if( !canUpdateTopic(user, asset, topic) ) {
			throw new RAMAssetEntitlementException(user, asset, Entitlement.FORUM_ADMIN_LITERAL );
		}
		RepositorySessionHandler.getRepositorySessionHandler( ).allocateLicense( SecurityManager.CONSUMER_LICENSE_POLICY );
	}
	
	/*
	 * Methods for just checking and not throwing exceptions are below
	 */
	
	/**
	 * Identifies if the user is able to do the above permission on the asset.  This method can be called
	 * when acceptable to validate the user's permission where he wants to avoid the exceptions.  There
	 * may be an expectation that the user can perform the operation.  The user may not know
	 * for sure that he is able to, so we would check first.  Also, if the user is performing a bulk operation
	 * he can check the permission once rather than performing the operation and having the exception each time.
	 * 
	 * This method should be coded to match the assert methods.  Ideally if we have assert methods defined
	 * for each endpoint (e.g. assertDeleteAsset), and there is a similar method defined for this permission
	 * (e.g. assertDeleteAsset), the method should be used here rather than replicating the logic in multiple places.
	 * @param user
	 * 			  The user doing the operation
	 * @param assetInfo
	 * 			  the asset associated to the topic
	 * @return
	 * 		 true if the operation by the user is allowed
	 */
	public boolean canAdministerForums(IUser user, IAssetInformation assetInfo) {
		// A null result means the asset could not be resolved for this user. The can methods then
		// return false instead of throwing.
		IAsset asset = AssetManager.validateUserAssetForCan(user, assetInfo);
		if(asset == null) {
			return false;
		}
		// Submission assets never allow forum administration, whatever the entitlement.
		if( !AssetUtil.allowsForums(asset.getManagementStyle()) || asset.isSubmissionAsset()) {
			return false;
		}
		return user.isEntitled(asset, Entitlement.FORUM_ADMIN_LITERAL);
	}
	
	/**
	 * Identifies if the user is able to do the above permission on the asset.  This method can be called
	 * when acceptable to validate the user's permission where he wants to avoid the exceptions.  There
	 * may be an expectation that the user can perform the operation.  The user may not know
	 * for sure that he is able to, so we would check first.  Also, if the user is performing a bulk operation
	 * he can check the permission once rather than performing the operation and having the exception each time.
	 * 
	 * This method should be coded to match the assert methods.  Ideally if we have assert methods defined
	 * for each endpoint (e.g. assertDeleteAsset), and there is a similar method defined for this permission
	 * (e.g. assertDeleteAsset), the method should be used here rather than replicating the logic in multiple places.
	 * @param user
	 * 			  The user doing the operation
	 * @param assetInfo
	 * 			  the asset associated to the topic
	 * @return
	 * 		 true if the operation by the user is allowed
	 */
	public boolean canCreateForums(IUser user, IAssetInformation assetInfo) {
		
		IAsset asset = AssetManager.validateUserAssetForCan(user, assetInfo);
		if(asset == null) {
			return false;
		}
		if( !AssetUtil.allowsForums(asset.getManagementStyle()) ) {
			return false;
		}
	
		// Forum administrators may create forums without being owners.
		if( user.isEntitled(asset, Entitlement.FORUM_ADMIN_LITERAL) ) {
			return true;
		}
		
		// Otherwise, only an owner of the asset may create forums.
		if( !Utilities.isAnOwner(asset, user, false) ) {
			return false;
		}
		

		return true;
	}

	/**
	 * Identifies if the user is able to do the above permission on the asset.  This method can be called
	 * when acceptable to validate the user's permission where he wants to avoid the exceptions.  There
	 * may be an expectation that the user can perform the operation.  The user may not know
	 * for sure that he is able to, so we would check first.  Also, if the user is performing a bulk operation
	 * he can check the permission once rather than performing the operation and having the exception each time.
	 * 
	 * This method should be coded to match the assert methods.  Ideally if we have assert methods defined
	 * for each endpoint (e.g. assertDeleteAsset), and there is a similar method defined for this permission
	 * (e.g. assertDeleteAsset), the method should be used here rather than replicating the logic in multiple places.
	 * @param user
	 * 			  The user doing the operation
	 * @param assetInfo
	 * 			  the asset associated to the forum
	 * @param forum
	 * 			the forum to be deleted
	 * @return
	 * 		 true if the operation by the user is allowed
	 */
	public boolean canDeleteForum(IUser user, IAssetInformation assetInfo, Forum forum) {
		IAsset asset = AssetManager.validateUserAssetForCan(user, assetInfo);
		if(asset == null) {
			return false;
		}
		// The asset must be one of the forum's assets, so a forum cannot be deleted through an
		// unrelated asset.
		if( !isAssetOnForum(asset, forum) ) {
			return false;
		}

		
		// Forum administrators may delete any forum on the asset, with or without topics.
		if( user.isEntitled(asset, Entitlement.FORUM_ADMIN_LITERAL) ) {
			return true;
		}
		if( !Utilities.isAnOwner(asset, user, false) ) {
			return false;
		}
		// Owners who are not administrators may delete only a forum with no topics. For example, a
		// forum with 1 topic returns false.
		if( forum.getNumTopics() == 0 ) {
			return true;
		}

		return false;
	}

	/**
	 * Identifies if the user is able to do the above permission on the asset.  This method can be called
	 * when acceptable to validate the user's permission where he wants to avoid the exceptions.  There
	 * may be an expectation that the user can perform the operation.  The user may not know
	 * for sure that he is able to, so we would check first.  Also, if the user is performing a bulk operation
	 * he can check the permission once rather than performing the operation and having the exception each time.
	 * 
	 * This method should be coded to match the assert methods.  Ideally if we have assert methods defined
	 * for each endpoint (e.g. assertDeleteAsset), and there is a similar method defined for this permission
	 * (e.g. assertDeleteAsset), the method should be used here rather than replicating the logic in multiple places.
	 * @param user
	 * 			  The user doing the operation
	 * @param assetInfo
	 * 			  the asset associated to the topic
	 * 	@param post
	 * 			the post to be deleted
	 * @return
	 * 		 true if the operation by the user is allowed
	 */
	public boolean canDeletePost(IUser user, IAssetInformation assetInfo, Post post) {
		IAsset asset = AssetManager.validateUserAssetForCan(user, assetInfo);
		// A null assetInfo is accepted, and the forum's own assets are used below instead. A
		// non-null assetInfo that does not resolve is denied.
		if(asset == null ) {
			// A missing asset info is allowed to continue on; the forum's assets are checked instead
			if( assetInfo != null ) {
				return false;
			}
		}else {
			if( !isAssetOnForum(asset, post.getTopic().getForum()) ) {
				return false;
			}
		}
		

		// The submitter may always delete their own post. The cast requires user to be an
		// IInternalUserInformation, or a ClassCastException is thrown.
		if( ((IInternalUserInformation) user).getDBUserId() != post.getSubmitterId() ) {
			// With a known asset, only the forum admin entitlement on that asset counts.
			if( asset != null ) {
				return user.isEntitled(asset, Entitlement.FORUM_ADMIN_LITERAL);
			}
			// Without an asset, forum admin on any of the forum's assets is enough. If the asset
			// list cannot be loaded, the answer is false.
			try {
				for( IAsset fa: post.getTopic().getForum().getAssets() ) {
					if( user.isEntitled(fa, Entitlement.FORUM_ADMIN_LITERAL) ) {
						return true;
					}
				}
			}catch( AssetNotFoundException e ) {
				return false;
			}
			return false;
		}
		else {
			return true;
		}
	}
	
	/**
	 * Identifies if the user is able to do the above permission on the asset.  This method can be called
	 * when acceptable to validate the user's permission where he wants to avoid the exceptions.  There
	 * may be an expectation that the user can perform the operation.  The user may not know
	 * for sure that he is able to, so we would check first.  Also, if the user is performing a bulk operation
	 * he can check the permission once rather than performing the operation and having the exception each time.
	 * 
	 * This method should be coded to match the assert methods.  Ideally if we have assert methods defined
	 * for each endpoint (e.g. assertDeleteAsset), and there is a similar method defined for this permission
	 * (e.g. assertDeleteAsset), the method should be used here rather than replicating the logic in multiple places.
	 * @param user
	 * 			  The user doing the operation
	 * @param assetInfo
	 * 			  the asset associated to the topic
	 * 	@param topic
	 * 			the topic to be deleted
	 * @return
	 * 		 true if the operation by the user is allowed
	 */
	public boolean canDeleteTopic(IUser user, IAssetInformation assetInfo, Topic topic) {
		IAsset asset = AssetManager.validateUserAssetForCan(user, assetInfo);
		if(asset == null ) {
			// A missing asset info is allowed to continue on
			if( assetInfo != null ) {
				return false;
			}
		}else {
			if( !isAssetOnForum(asset, topic.getForum()) ) {
				return false;
			}
		}

		// The admin checks run only when an asset was given. With a null assetInfo, only the
		// submitter rule below can allow deletion.
		if( asset != null ) {
			if( user.isEntitled(asset, Entitlement.FORUM_ADMIN_LITERAL)) {
				return true;
			}
			// Forum admin on any other asset sharing this forum also allows deletion.
			try {
				for( IAsset fa: topic.getForum().getAssets() ) {
					if( user.isEntitled(fa, Entitlement.FORUM_ADMIN_LITERAL) ) {
						return true;
					}
				}
			}catch( AssetNotFoundException e ) {
				return false;
			}
		}
		// The submitter may delete the topic only while it has no posts. For example, a topic with
		// 1 post needs a forum administrator.
		if( ((IInternalUserInformation) user).getDBUserId() == topic.getSubmitterId() && topic.getNumPosts() == 0) {
			return true;
		}
		else {
			return false;
		}
	}


	/**
	 * Identifies if the user is able to do the above permission on the asset.  This method can be called
	 * when acceptable to validate the user's permission where he wants to avoid the exceptions.  There
	 * may be an expectation that the user can perform the operation.  The user may not know
	 * for sure that he is able to, so we would check first.  Also, if the user is performing a bulk operation
	 * he can check the permission once rather than performing the operation and having the exception each time.
	 * 
	 * This method should be coded to match the assert methods.  Ideally if we have assert methods defined
	 * for each endpoint (e.g. assertDeleteAsset), and there is a similar method defined for this permission
	 * (e.g. assertDeleteAsset), the method should be used here rather than replicating the logic in multiple places.
	 * @param user
	 * 			  The user doing the operation
	 * @param assetInfo
	 * 			  the asset associated to the topic
	 * @return
	 * 		 true if the operation by the user is allowed
	 */
	public boolean canDiscuss( IUser user, IAssetInformation assetInfo ) {
		IAsset asset = AssetManager.validateUserAssetForCan(user, assetInfo);
		if(asset == null) {
			return false;
		}
		// Discussion needs an asset whose management style allows forums and which is not a
		// submission asset.
		if( !AssetUtil.allowsForums(asset.getManagementStyle()) || asset.isSubmissionAsset()) {
			return false;
		}
		// Anonymous users may read discussions through canReadDiscussion, but they never pass
		// here, so they cannot create topics or posts.
		if( user.isAnonymous() ) {
			return false;
		}
		
		// Discussing needs only the read-asset-detail entitlement; there is no separate discuss
		// entitlement.
		if( user.isEntitled(asset, Entitlement.READ_ASSET_DETAIL_LITERAL) ) {
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * Identifies if the user is able to do the above permission on the asset.  This method can be called
	 * when acceptable to validate the user's permission where he wants to avoid the exceptions.  There
	 * may be an expectation that the user can perform the operation.  The user may not know
	 * for sure that he is able to, so we would check first.  Also, if the user is performing a bulk operation
	 * he can check the permission once rather than performing the operation and having the exception each time.
	 * 
	 * This method should be coded to match the assert methods.  Ideally if we have assert methods defined
	 * for each endpoint (e.g. assertDeleteAsset), and there is a similar method defined for this permission
	 * (e.g. assertDeleteAsset), the method should be used here rather than replicating the logic in multiple places.
	 * @param user
	 * 			  The user doing the operation
	 * @param assetInfo
	 * 			  the asset associated to the topic
	 * @return
	 * 		 true if the operation by the user is allowed
	 */
	public boolean canReadDiscussion( IUser user, IAssetInformation assetInfo ) {
		IAsset asset = AssetManager.validateUserAssetForCan(user, assetInfo);
		if(asset == null) {
			return false;
		}
		// These are the same asset rules as canDiscuss, but anonymous users are not excluded.
		if( !AssetUtil.allowsForums(asset.getManagementStyle()) || asset.isSubmissionAsset()) {
			return false;
		}
		
		if( user.isEntitled(asset, Entitlement.READ_ASSET_DETAIL_LITERAL) ) {
			return true;
		}
		else {
			return false;
		}

	}

	/**
	 * Identifies if the user is able to do the above permission on the asset.  This method can be called
	 * when acceptable to validate the user's permission where he wants to avoid the exceptions.  There
	 * may be an expectation that the user can perform the operation.  The user may not know
	 * for sure that he is able to, so we would check first.  Also, if the user is performing a bulk operation
	 * he can check the permission once rather than performing the operation and having the exception each time.
	 * 
	 * This method should be coded to match the assert methods.  Ideally if we have assert methods defined
	 * for each endpoint (e.g. assertDeleteAsset), and there is a similar method defined for this permission
	 * (e.g. assertDeleteAsset), the method should be used here rather than replicating the logic in multiple places.
	 * @param user
	 * 			  The user doing the operation
	 * @param assetInfo
	 * 			  the asset associated to the topic
	 * @return
	 * 		 true if the operation by the user is allowed
	 */
	public boolean canUpdateForum( IUser user, IAssetInformation assetInfo, Forum forum ) {
		IAsset asset = AssetManager.validateUserAssetForCan(user, assetInfo);
		if(asset == null) {
			return false;
		}
		if( !isAssetOnForum(asset, forum) ) {
			return false;
		}
		if( user.isEntitled(asset, Entitlement.FORUM_ADMIN_LITERAL) ) {
			return true;
		}
		// Non-administrators must own the asset. Whether the forum is open to everyone is not
		// considered for updates.
		return Utilities.isAnOwner(asset, user, false);
	}

	/**
	 * Identifies if the user is able to do the above permission on the asset.  This method can be called
	 * when acceptable to validate the user's permission where he wants to avoid the exceptions.  There
	 * may be an expectation that the user can perform the operation.  The user may not know
	 * for sure that he is able to, so we would check first.  Also, if the user is performing a bulk operation
	 * he can check the permission once rather than performing the operation and having the exception each time.
	 * 
	 * This method should be coded to match the assert methods.  Ideally if we have assert methods defined
	 * for each endpoint (e.g. assertDeleteAsset), and there is a similar method defined for this permission
	 * (e.g. assertDeleteAsset), the method should be used here rather than replicating the logic in multiple places.
	 * @param user
	 * 			  The user doing the operation
	 * @param assetInfo
	 * 			  the asset associated to the topic
	 * @return
	 * 		 true if the operation by the user is allowed
	 */
	public boolean canUpdatePost( IUser user, IAssetInformation assetInfo, Post post ) {
		IAsset asset = AssetManager.validateUserAssetForCan(user, assetInfo);
		if(asset == null) {
			return false;
		}
		if( !isAssetOnForum(asset, post.getTopic().getForum()) ) {
			return false;
		}
		if( user.isEntitled(asset, Entitlement.FORUM_ADMIN_LITERAL) ) {
			return true;
		}
		// A post's submitter may update it without forum administration. The cast requires user to
		// be an IInternalUserInformation.
		if( ((IInternalUserInformation) user).getDBUserId() == post.getSubmitterId() ) {
			return true;
		}
		return false;
	}

	/**
	 * Identifies if the user is able to do the above permission on the asset.  This method can be called
	 * when acceptable to validate the user's permission where he wants to avoid the exceptions.  There
	 * may be an expectation that the user can perform the operation.  The user may not know
	 * for sure that he is able to, so we would check first.  Also, if the user is performing a bulk operation
	 * he can check the permission once rather than performing the operation and having the exception each time.
	 * 
	 * This method should be coded to match the assert methods.  Ideally if we have assert methods defined
	 * for each endpoint (e.g. assertDeleteAsset), and there is a similar method defined for this permission
	 * (e.g. assertDeleteAsset), the method should be used here rather than replicating the logic in multiple places.
	 * @param user
	 * 			  The user doing the operation
	 * @param assetInfo
	 * 			  the asset associated to the topic
	 * @return
	 * 		 true if the operation by the user is allowed
	 */
	public boolean canUpdateTopic( IUser user, IAssetInformation assetInfo, Topic topic ) {
		IAsset asset = AssetManager.validateUserAssetForCan(user, assetInfo);
		if(asset == null) {
			return false;
		}
		if( !isAssetOnForum(asset, topic.getForum()) ) {
			return false;
		}
		if( user.isEntitled(asset, Entitlement.FORUM_ADMIN_LITERAL) ) {
			return true;
		}
		// A topic's submitter may update it without forum administration. The cast requires user
		// to be an IInternalUserInformation.
		if( ((IInternalUserInformation) user).getDBUserId() == topic.getSubmitterId() ) {
			return true;
		}
		return false;

	}

	/**
	 * Identifies if the user is able to do the above permission on the asset.  This method can be called
	 * when acceptable to validate the user's permission where he wants to avoid the exceptions.  There
	 * may be an expectation that the user can perform the operation.  The user may not know
	 * for sure that he is able to, so we would check first.  Also, if the user is performing a bulk operation
	 * he can check the permission once rather than performing the operation and having the exception each time.
	 * 
	 * This method should be coded to match the assert methods.  Ideally if we have assert methods defined
	 * for each endpoint (e.g. assertDeleteAsset), and there is a similar method defined for this permission
	 * (e.g. assertDeleteAsset), the method should be used here rather than replicating the logic in multiple places.
	 * @param user
	 * 			  The user doing the operation
	 * @param linkedFromAsset
	 * 			  The asset associated to the forum
	 * @param linkedToAsset
	 * 			  The asset the forum will be linked to
	 * @param forum
	 * 			  The forum to be linked
	 * @return
	 * 		 true if the operation by the user is allowed
	 */
	public boolean canLinkForum(IUser user, IAssetInformation linkedFromAsset,
			IAssetInformation linkedToAsset, Forum forum) {

		// Both assets are resolved before any null check. A null linkedToAsset is allowed and
		// skips the target check below.
		IAsset assetFrom = AssetManager.validateUserAssetForCan(user, linkedFromAsset);
		IAsset assetTo = AssetManager.validateUserAssetForCan(user, linkedToAsset);
		if(assetFrom == null) {
			return false;
		}
		// A target that was given but cannot be resolved denies the link.
		if( linkedToAsset != null && assetTo == null ) {
			return false;
		}
		if( !isAssetOnForum(assetFrom, forum) ) {
			return false;
		}
		// A forum that is not open to everyone can be linked only by a forum administrator or an
		// owner of the source asset. An open one can be linked by anyone who can discuss the
		// source asset.
		if( !forum.isOpenToEveryone() ) {
			if( !user.isEntitled(assetFrom, Entitlement.FORUM_ADMIN_LITERAL) &&
					!Utilities.isAnOwner(assetFrom, user, false) ) {
				return false;
			}
		}else {
			if( !canDiscuss(user, assetFrom) ) {
				return false;
			}
		}
		
		if( linkedToAsset != null ) {
			// Linking to a target needs the same rights as creating a forum on that target.
			if( !canCreateForums(user, assetTo) ) {
				return false;
			}
		}
		
		return true;
	}

	/**
	 * Validates that the user is a allowed to link a forum from one asset to another
	 * 
	 * @param user
	 * 			  The user doing the operation
	 * @param linkedFromAsset
	 * 			  The asset associated to the forum
	 * @param linkedToAsset 
	 * 		      The asset the forum will be linked to
	 * @param forum
	 * 		      The forum to be linked
	 */
	public void assertLinkForum(IUser user, IAssetInformation linkedFromAsset,
			IAssetInformation linkedToAsset, Forum forum) {
		
		// Both assets are resolved here and again inside canLinkForum.
		IAsset assetFrom = AssetManager.validateUserAssetForCan(user, linkedFromAsset);
		IAsset assetTo = AssetManager.validateUserAssetForCan(user, linkedToAsset);
	
		// A null target is rejected here, although canLinkForum alone accepts one. The exception
		// names the source asset even when it was the target that failed.
		if( assetTo == null || !canLinkForum(user, assetFrom, assetTo, forum) ) {
			throw new RAMAssetEntitlementException(user, assetFrom, Entitlement.FORUM_ADMIN_LITERAL );
		}
	
		RepositorySessionHandler.getRepositorySessionHandler( ).allocateLicense( SecurityManager.PUBLISHER_LICENSE_POLICY );
	}
	
	/**
	 * Validates that the user is allowed to discuss an asset.  This can create a new topic and add follow on posts
	 * 
	 * @param user
	 *            The user doing the operation
	 * @param asset
	 *            the asset to be discussed.
	 */
	public void assertDiscuss(IUser user, IAsset asset) {
		// These are the same checks as assertReadDiscussion(IUser, IAsset); both reject anonymous
		// users and report the DiscussAsset operation.
		AssetManager.validateUserAssetForEntitlement(user, asset);
		if( !canDiscuss( user, asset ) ) {
			throw new RAMAssetEntitlementException( user, "DiscussAsset", asset );
		}
		RepositorySessionHandler.getRepositorySessionHandler( ).allocateLicense( SecurityManager.CONSUMER_LICENSE_POLICY );
	}
	
	/**
	 * Membership is decided by IAsset.equals against each of the forum's assets. A forum with no
	 * assets, or whose assets cannot be loaded, contains nothing.
	 */
	private boolean isAssetOnForum(IAsset asset, Forum forum) {		
		try {
			for( IAsset fa: forum.getAssets() ) {
				if( fa.equals(asset)) {
					return true;
				}
			}
		}catch( AssetNotFoundException e ) {
			// Load failures are logged as warnings and treated as not on the forum, which denies
			// the caller.
			logger.warn("shouldn't occur", e);
		}
		return false;
	}
}
