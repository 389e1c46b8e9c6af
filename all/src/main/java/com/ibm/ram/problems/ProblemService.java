package com.ibm.ram.problems;

import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.sdo.Attachment;
import com.ibm.ram.repository.security.IUser;

/**
 * Service that provides access to the discussion objects registered on an asset.
 */

public interface ProblemService
{
    /**
     * retrieve all of the forum discussions available from the given asset.
     * @param asset the asset to fetch forums from
     * @return Forum[]
     * @throws ProblemException
     */
    public Forum[] fetchAllForums(IAsset asset) throws ProblemException;

    /**
     * retrieve all of the forum discussions available from the given asset.
     * @param asset the asset to fetch forums from
     * @param partial boolean indicates if the request is for full or partial load.
     * @return Forum[]
     * @throws ProblemException
     */
    public Forum[] fetchAllForums(IAsset asset,boolean partial) throws ProblemException;
    
    /**
     * retrieve the attachment identified by the given id
     * @param id the id of the attachment
     * @return Attachment
     * @throws ProblemException if there was a general problem
     * @throws ProblemNotFoundException the problem that was associated with the ID could not be found.
     */
    public Attachment fetchAttachmentById(long id) throws ProblemException, ProblemNotFoundException;
    
    /**
     * retrieve all of the topics available from the given forum.
     * @param forum the forum to fetch topics from
     * @return Topic[]
     * @throws ProblemException
     */
    public Topic[] fetchAllTopics(Forum forum) throws ProblemException;
    
    /**
     * retrieve all of the posts available from the given topic.
     * @param topic the topic to fetch posts from
     * @return Post[]
     * @throws ProblemException
     */
    public Post[] fetchAllPosts(Topic topic) throws ProblemException;

    /**
     * Get the discussion topic associated with the asset.
     * returns null if there is none.
     */
    public Topic getQuickDiscussionTopic(IAsset asset);
    
    /**
     * Retrieve the forum identified by the given ID.
     * @param id the id of the requested forum
     * @return Forum requested forum
     * @throws ProblemException
     * @throws ProblemNotFoundException if the forum could not be found.
     */
    public Forum fetchForumById(int id) throws ProblemException, ProblemNotFoundException;

    /**
     * Retrieve the forum identified by the given ID.
     * @param id the id of the requested forum
     * @param partial indicates if the request is for full or partial load.
     * @return Forum requested forum
     * @throws ProblemException
     * @throws ProblemNotFoundException if the forum could not be found.
     */
    public Forum fetchForumById(int id,boolean partial) throws ProblemException, ProblemNotFoundException;

    /**
     * Retrieve the topic identified by the given ID.
     * @param id the id of the requested topic
     * @return Topic requested topic
     * @throws ProblemException
     * @throws ProblemNotFoundException if the topic could not be found.
     */
    public Topic fetchTopicById(int id) throws ProblemException, ProblemNotFoundException;

    /**
     * Retrieve the topic identified by the given ID.
     * @param id the id of the requested topic
     * @param partial indicates if the request is for full or partial load.
     * @return Topic requested topic
     * @throws ProblemException
     * @throws ProblemNotFoundException if the topic could not be found.
     */
    public Topic fetchTopicById(int id,boolean partial) throws ProblemException, ProblemNotFoundException;

    /**
     * Retrieve the post identified by the given ID.
     * @param id the id of the requested post
     * @return Post requested post
     * @throws ProblemException
     * @throws ProblemNotFoundException if the post could not be found.
     */
    public Post fetchPostById(long id) throws ProblemException, ProblemNotFoundException;
    
    /**
     * Informs the admin service that the topic 'topic' with problems has been ignored by the 
     * user at the UI level.
     * @param asset the asset containing the topic
     * @param user the user that is marking the problem as ignored
     * @param topic the topic to be marked as ignored
     */
    public void ignoreTopicError(IAsset asset, IUser user, Topic topic);
    
    /**
     * Creates a new forum.
     * @param asset the asset to create the forum on
     * @param user the user requesting forum creation
     * @param forum the forum to create
     * @return Forum the new forum.
     * @throws ProblemException if there was an internal error
     */
    public Forum commitNewForum(IAsset asset, IUser user, Forum forum) throws ProblemException;
    
    /**
     * Updates a forum.
     * @param asset the asset to update the forum on
     * @param user the user requesting the forum update
     * @param forum the forum to update
     * @return Forum the updated forum.
     * @throws ProblemException if there was an internal error
     * @throws IRepositoryAccess.CollisionDetectedException if the sdo changed since the caller last read it
     */
    public Forum updateForum(IAsset asset, IUser user, Forum forum) throws ProblemException, IRepositoryAccess.CollisionDetectedException;
    
    /**
     * Creates a new topic.
     * @param asset the asset to create the topic on
     * @param user the user requesting topic creation
     * @param topic the topic to create
     * @return Topic
     * @throws ProblemException if there was an internal error
     */
    public Topic commitNewTopic(IAsset asset, IUser user, Topic topic) throws ProblemException;
    
    /**  Updates a topic
     * 
	 * @param asset	the asset to update the topic on
	 * @param user	the user requesting the topic update
	 * @param topic	the topic to update
	 * @return	the updated topic
	 * @throws ProblemException	if there was an internal error
	 * @throws IRepositoryAccess.CollisionDetectedException	if the sdo changed since the caller last read it
	 */
	public Topic updateTopic(IAsset asset, IUser user, Topic topic) throws ProblemException, IRepositoryAccess.CollisionDetectedException;
	
    /**  Updates a topic
     * 
	 * @param asset	the asset to update the topic on
	 * @param user	the user requesting the topic update
	 * @param topic	the topic to update
	 * @param notifyIwd	Update the IWD if this flag is <code>true</code>
	 * @return	the updated topic
	 * @throws ProblemException	if there was an internal error
	 * @throws IRepositoryAccess.CollisionDetectedException	if the sdo changed since the caller last read it
	 */
	public Topic updateTopic(IAsset asset, IUser user, Topic topic, boolean notifyIwd) throws ProblemException, IRepositoryAccess.CollisionDetectedException;

	/**
     * Deletes a forum.
     * @param asset the asset to delete the forum from
     * @param forum the forum to delete
     * @param user the user requesting forum deletion
     * @throws ProblemException if there was an internal error
     */
    public void deleteForum(IAsset asset, Forum forum, IUser user) throws ProblemException;
    
    /**
     * Deletes a topic.
     * @param asset the asset to delete the topic from
     * @param topic the topic to delete
     * @param user the user requesting topic deletion
     * @throws ProblemException if there was an internal error
     */
    public void deleteTopic(IAsset asset, Topic topic, IUser user) throws ProblemException;
    
    /**
     * Creates a new Post
     * 
     * @param asset the asset that has the problem reponse information.
     * @param user the user submitting the response
     * @param response new post
     * @throws ProblemException
     */
    public Post commitNewPost(IAsset asset, IUser user, Post response) throws ProblemException;
    
    
    /**
     * Updates a post
     * 
     * @param asset the asset that has the problem reponse information.
     * @param response the post to update
     * @param user the user submitting the response
     * @return Post the post with the persisted response
     * @throws ProblemException
     */
    public Post updatePost(IAsset asset, Post response, IUser user) throws ProblemException, IRepositoryAccess.CollisionDetectedException;
    
    /**
     * Deletes a Post
     * 
     * @param asset
     * @param post
     * @param user
     * @throws ProblemException
     */
    public void deletePost(IAsset asset, Post post, IUser user) throws ProblemException;
    
    /**
     * Tell the back end that a new problem has been created. This will determine the type of backend
     * and notify accordingly.
     * 
     * @param asset the asset that the problem lives on
     * @param user the user creating the problem
     * @return Topic the topic that was notified (returned only for convenience)
     * @throws ProblemException if there was a problem writing to the RAM repository or the communication to the backend failed
     */
    public Topic notifyBackendNewProblem(IAsset asset, IUser user, Topic problem) throws ProblemException;

    /**
     * Tell the back end that a new problem response has been created. This will determine the end systems in use
     * and tell them about the new problem response.
     * 
     * @param asset the asset that the problem lives on
     * @param user the user creating the problem response
     * @return Post the response that was notified (returned only for convenience)
     * @throws ProblemException if there was a problem writing to the RAM repository or the communication to the backend failed
     */
    public Post notifyBackendNewProblemResponse(IAsset asset, IUser user, Post response) throws ProblemException;

    /**
     * Notify an administrator about a problem creation error
     * @param problem the problem dealing with the error
     * @param user the user causing the error.
     * @param asset the asset the problem originated from
     */
    public void informAdminAboutProblemError(Topic problem, IUser user, IAsset asset) throws ProblemException, IRepositoryAccess.UserNotFoundException;

    /**
     * Notify an administrator about a response creation error
     * @param response the response dealing with the error
     * @param user the user causing the error.
     * @param asset the asset the response originated from
     */
    public void informAdminAboutResponseError(Post response, IUser user, IAsset asset) throws ProblemException, IRepositoryAccess.UserNotFoundException;

    /**
     * adds a resource link to the provided forum
     * @param forum
     * @param asset
     * @param user
     * @return
     * @throws ProblemException
     * @throws IRepositoryAccess.CollisionDetectedException
     */
	public boolean addForumLink(Forum forum, IAsset asset, IUser user) throws ProblemException, IRepositoryAccess.CollisionDetectedException;
}
