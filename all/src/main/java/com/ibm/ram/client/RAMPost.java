/*
 * Wraps a discussion Post that belongs to a topic and passes most getters and setters through to
 * an inner Post exchanged with the server. One constructor wraps an existing server post and sets
 * the update flag. The other builds a new local post with id -1 and sets the dirty flag.
 * updatePost later merges in the server's copy and clears the dirty flag. Replies, attachment and
 * submitter are wrapped or fetched on first access and then cached. The setters for id, replies
 * and attachment throw instead of changing state.
 */
package com.ibm.ram.client;

import com.ibm.ram.common.data.Attachment;
import com.ibm.ram.common.data.Post;
import com.ibm.ram.common.data.UserInformation;
import com.ibm.ram.common.data.exception.RAMRuntimeException;
import com.ibm.ram.internal.client.bundles.ClientMessages;

import org.eclipse.core.runtime.IProgressMonitor;

public class RAMPost extends Post{

	private RAMTopic fTopic;
	private RAMAttachment fAttachment;
	private RAMPost[] fReplies;
	private Post fPost;
	private boolean fUpdate = false;
	private boolean fDirty = false;
	private boolean fDelete = false;
	private RAMUser fSubmitter;
	private RAMAsset fAsset;
	
	RAMPost(RAMTopic topic, Post post)
	{
		this.fAsset = topic.getAsset();
		this.fPost = post;
		this.fTopic = topic;
		this.fPost = post;
		this.fUpdate = true;
	}
	
	RAMPost(RAMTopic topic, RAMUser submitter, String title, String description){
		this.fAsset = topic.getAsset();
		this.fPost = new Post();
		this.fTopic = topic;
		// The id stays -1 until updatePost copies in the server's id, since setId always throws.
		// The reply-to id is also -1 until setReplyToPostID is called.
		this.fPost.setId(-1);
		this.fPost.setReplyToPostID(-1);
		this.fPost.setTopicID(topic.getId());
		// Null title or description become empty strings, so a new post starts with non-null text.
		this.fPost.setTitle(title != null ? title : ""); //$NON-NLS-1$
		this.fPost.setDescription(description != null ? description : ""); //$NON-NLS-1$
		this.setSubmitter(submitter);
		this.fUpdate = false;
		this.fDirty = true;
	}
	
	/**
	 * Updates the post data from the passed in object.
	 * If the post is not dirty, the data is replaced by the passed in post;
	 * otherwise only the server-maintained fields, description and title are copied.
	 */
	void updatePost(Post post, IProgressMonitor monitor) {
		monitor.beginTask(ClientMessages.getString("RAMPost.0"), 1); //$NON-NLS-1$
		
		// A clean post simply adopts the server object. A dirty post keeps its own inner Post, so
		// topic id, reply-to, submitter and submission date keep their local values. Only id,
		// state, last-updated date, title and description are taken from the server.
		if (fDirty == false) {
			// Dropping the cached submitter makes the next getSubmitter fetch the user again from
			// the updated data.
			this.fSubmitter = null;
			fPost = post;
			monitor.worked(1);
		}
		else {
			this.fSubmitter = null;
			fPost.setDescription(post.getDescription());
			fPost.setId(post.getId());
			fPost.setLastUpdatedDate(post.getLastUpdatedDate());
			fPost.setState(post.getState());
			fPost.setTitle(post.getTitle());
			
			monitor.worked(1);
		}
		
		fDirty = false;
		fUpdate = true;		
	}

	public Attachment getAttachment() {
		// The inner attachment is wrapped once and then reused; the result is null when the post
		// has none.
		if(this.fAttachment == null && this.fPost.getAttachment() != null) //We have a fetch that needs to be done
		{
			this.fAttachment = new RAMAttachment(this,this.fPost.getAttachment());
		}
		return this.fAttachment;
	}

	public long getId() {
		return fPost.getId();
	}

	public Post[] getReplies() {
		// The wrappers are built once and cached, so later changes to the inner post's replies are
		// not seen. Each reply is wrapped as an existing post in the same topic, and a post
		// without replies yields an empty array, never null.
		if(fReplies == null){
			// initialize it.
			if(this.fPost.getReplies() != null){
				fReplies = new RAMPost[fPost.getReplies().length];
				for (int i = 0; i < fPost.getReplies().length; i++) {
					fReplies[i] = new RAMPost(this.getTopic(),this.fPost.getReplies()[i]);
				}
			}else{
				fReplies = new RAMPost[0];
			}
		}
		return fReplies;
	}

	public long getReplyToPostID() {
		return fPost.getReplyToPostID();
	}

	public int getTopicID() {
		return fPost.getTopicID();
	}
	
	public RAMTopic getTopic(){
		return fTopic;
	}

	public String toString() {
		if(this.fPost == null)
			return super.toString();
		else{
			return getTopic()+ "/" + ClientMessages.getString("RAMPost.1") + getId();  //$NON-NLS-1$//$NON-NLS-2$
		}
	}
	
	public String getDescription() {
		return fPost.getDescription();
	}

	public void setDescription(String description) {
		fPost.setDescription(description);
	}

	public long getLastUpdatedDate() {
		return fPost.getLastUpdatedDate();	
		}

	public String getState() {
		return fPost.getState();
	}

	public long getSubmissionDate() {
		return fPost.getSubmissionDate();
	}

	/**
	 * indication that the object has been created locally and is a newer verion
	 * of an existing object.
	 */
	boolean isUpdate() {
		return fUpdate;
	}

	/**
	 * indication that the object should be deleted
	 */
	boolean isDelete() {
		return fDelete;
	}

	boolean isDirty() {
		return fDirty;
	}

	public void setAttachment(Attachment attachment) {
		throw new RAMRuntimeException(ClientMessages.getString("RAMPost.METHOD_NOT_IMPLEMENTED"), true); //$NON-NLS-1$
	}

	public void setId(long id) {
		throw new RAMRuntimeException(ClientMessages.getString("RAMPost.ID_ONLY_SETTABLE_BY_THE_SERVER"), true); //$NON-NLS-1$
	}

	public void setReplies(Post[] replies) {
		throw new RAMRuntimeException(ClientMessages.getString("RAMPost.METHOD_NOT_IMPLEMENTED"), true); //$NON-NLS-1$
	}

	public void setReplyToPostID(long replyToPostID) {	
		fPost.setReplyToPostID(replyToPostID);
	}

	public void setTopicID(int topicID) {
		fPost.setTopicID(topicID);
	}

	public void setLastUpdatedDate(long lastUpdatedDate) {
		fPost.setLastUpdatedDate(lastUpdatedDate);
	}

	public void setState(String state) {
		fPost.setState(state);
	}

	public void setSubmissionDate(long submissionDate) {
		fPost.setSubmissionDate(submissionDate);
	}

	public void setSubmitter(UserInformation submitter) {
		// A RAMUser is unwrapped so the inner post holds the plain user, and the wrapper is kept
		// as the cached submitter. Any other value, null included, clears the cache so that
		// getSubmitter fetches a wrapper through the session.
		if(submitter instanceof RAMUser)
		{
			RAMUser ramUser = (RAMUser)submitter;
			this.fPost.setSubmitter(ramUser.getInternalUser());
			this.fSubmitter = ramUser;
		}
		else
		{
			this.fPost.setSubmitter(submitter);
			this.fSubmitter = null;
		}
	}

	public UserInformation getSubmitter() {
		if(this.fSubmitter == null)
		{
			// The fetch goes through the asset's session; both constructors take that asset from
			// the topic.
			this.fSubmitter = this.getAsset().getSession().fetchUser(this.fPost.getSubmitter());
		}
		return this.fSubmitter;
	}

	public String getTitle() {
		return fPost.getTitle();
	}

	public void setTitle(String title) {
		fPost.setTitle(title);
	}
	
	public RAMAsset getAsset(){
		return fAsset;
	}
}
