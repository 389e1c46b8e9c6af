/*
 * Wraps a Topic data object (fTopic) so a forum discussion topic can be edited on the client,
 * passing most getters and setters through to it and building RAMPost, RAMAttachment and RAMUser
 * wrappers on first request. A topic is either built around an existing Topic and flagged as an
 * update, or created locally with id -1 and flagged dirty. Marking it dirty through setDirty also
 * marks the owning forum dirty. updateTopic takes a Topic for the same discussion: when clean it
 * swaps in that object, and when dirty it copies its fields and creates each new local post
 * through the web service, then clears the dirty flag and sets the update flag.
 */
package com.ibm.ram.client;

import com.ibm.ram.common.data.Attachment;
import com.ibm.ram.common.data.Post;
import com.ibm.ram.common.data.Topic;
import com.ibm.ram.common.data.UserInformation;
import com.ibm.ram.common.data.exception.RAMRuntimeException;
import com.ibm.ram.internal.client.bundles.ClientMessages;

import java.text.MessageFormat;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;

public class RAMTopic extends Topic{
	private static final Logger logger = Logger.getLogger(RAMForum.class.getName());
	
	/**
	 * Forum that owns this topic; setDirty(true) propagates to it, and toString prints it.
	 */
	private RAMForum fForum;
	private RAMAttachment fAttachment;
	/**
	 * Cache of post wrappers built from fTopic by getPosts and grown by createPost; null means
	 * rebuild on the next getPosts call.
	 */
	private RAMPost[] fPosts;
	private Topic fTopic;
	/**
	 * True when the topic exists as an update target: set by the wrapping constructor and by
	 * updateTopic.
	 */
	private boolean fUpdate = false;
	/**
	 * True while local changes such as new posts await updateTopic.
	 */
	private boolean fDirty = false;
	private boolean fDelete = false;
	/**
	 * Cached submitter wrapper; null means getSubmitter fetches it through the session.
	 */
	private RAMUser fSubmitter;
	private RAMAsset fAsset;
	
	
	/**
	 * Wraps an existing topic: it counts as an update and starts clean.
	 */
	RAMTopic(RAMForum forum, Topic topic){
		super();
		fAsset = forum.getAsset();
		fTopic = topic;
		fForum = forum;
		fTopic = topic;
		fUpdate = true;
	}
	/**
	 * This is used only when creating a topic
	 * @param forum
	 * @param submitter
	 * @param title
	 * @param description
	 */
	RAMTopic(RAMForum forum, RAMUser submitter, String title, String description){
		super();
		fAsset = forum.getAsset();
		fTopic = new Topic();
		fForum = forum;
		// Id -1 holds until updateTopic copies an id from the Topic it is given.
		fTopic.setId(-1);
		fTopic.setForumID(fForum.getId());
		// A null title or description is stored as an empty string.
		fTopic.setTitle(title==null?"":title);//$NON-NLS-1$
		fTopic.setDescription(description==null?"":description);//$NON-NLS-1$
		setSubmitter(submitter);
		fUpdate = false;
		// Assigned directly rather than through setDirty, so the forum is not marked dirty here.
		fDirty=true;
	}
	boolean isUpdate() {
		return fUpdate;
	}
	
	boolean isDelete(){
		return fDelete;
	}
	
	boolean isDirty(){
		return fDirty;
	}
	
	/**
	 * Progress runs 1 unit for the fields plus 10 per post, so 3 posts give 31. For each new post,
	 * 8 units are reported after the web-service call and 2 go to updatePost; any other post
	 * reports its 10 at once.
	 */
	void updateTopic(Topic top,IProgressMonitor monitor) {
		if(!fDirty) {
			monitor.beginTask(ClientMessages.getString("RAMTopic.0"), 1); //$NON-NLS-1$
			// Clean branch: clearing the caches makes getPosts and getSubmitter rebuild from the
			// new Topic.
			fPosts=null;
			fSubmitter=null;
			fTopic=top;
			monitor.worked(1);
		}else {
			// Fetching the posts first keeps the local wrappers, including posts added by
			// createPost, since fTopic itself is kept and only its fields are overwritten.
			RAMPost[] posts=(RAMPost[]) getPosts();
			monitor.beginTask(ClientMessages.getString("RAMTopic.1"), posts.length*10+1);//$NON-NLS-1$
			fSubmitter=null;
			fTopic.setDescription(top.getDescription());
			// The id is copied before the loop because getId() below supplies the topic id for
			// each new post.
			fTopic.setId(top.getId());
			fTopic.setSubmissionDate(top.getSubmissionDate());
			fTopic.setLastUpdatedDate(top.getLastUpdatedDate());
			fTopic.setState(top.getState());
			fTopic.setTitle(top.getTitle());
			monitor.worked(1);
			// Cancelling stops the loop, and later posts are not created in this call.
			for(int i=0;!monitor.isCanceled()&&i<posts.length;i++) {
				// Only posts that are not yet updates and are dirty are sent, which is what
				// createPost produces.
				if(!posts[i].isUpdate()&&posts[i].isDirty()) {
					try {
						String message=MessageFormat.format(ClientMessages.getString("RAMTopic.CREATE_NEW_POST"), //$NON-NLS-1$
								getAsset().getName(),getTitle());
						monitor.subTask(message);
						Post newPost=getAsset().getSession().getRAMClient().getRAM1Webservice().createDiscussionPost(
								posts[i].getTitle(), 
								posts[i].getDescription(), 
								getId(), 
								(int)posts[i].getReplyToPostID(), 
								posts[i].getSubmitter().getUid(), 
								posts[i].getSubmissionDate());
						monitor.worked(8);
						// The post is refreshed from the returned Post only if the monitor was not
						// cancelled in the meantime.
						if(!monitor.isCanceled())
							posts[i].updatePost(newPost, new SubProgressMonitor(monitor,2));
					} catch (Exception e) {
						// A failure is logged and the loop moves on to the next post; if the web
						// call itself failed, none of that post's 10 units is reported.
						String message=MessageFormat.format(ClientMessages.getString("RAMTopic.FAILED_TO_CREATE_POST"),posts[i]); //$NON-NLS-1$
						logger.error(message, e);
					}										
				}else
					monitor.worked(10);
			}
		}
		// Both flags are reset after either branch, whether or not every post was created.
		fDirty=false;
		fUpdate=true;
	}
	
	/**
	 * Create a new post from this.
	 * The new post has not been added to the forum.
	 * forum will be saved if the user choose to commit the operation. 
	 * @param title
	 * @param description
	 */
	public RAMPost createPost(String title,String description) {
		// The new post's submitter is the session's current user. The array is copied with one
		// extra slot: 2 existing posts give a length-3 array with the new post at index 2.
		RAMPost ret= new RAMPost(this,getAsset().getSession().getUser(), title, description);
		RAMPost[] posts=(RAMPost[]) getPosts();
		RAMPost[] newPosts=new RAMPost[posts.length+1]; 
		System.arraycopy(posts, 0, newPosts, 0, posts.length);
		newPosts[newPosts.length-1]=ret;
		fPosts=newPosts;
		setDirty(true);
		return ret;
	}
	void setDirty(boolean dirty) {
		fDirty=dirty;
		// Only a true value reaches the forum; clearing leaves the forum's flag as it is.
		if(dirty)getForum().setDirty(true);
	}
	public Attachment getAttachment() {
		// The wrapper is built once, and only when the wrapped Topic has an attachment; otherwise
		// null is returned.
		if(fAttachment==null&&fTopic.getAttachment()!=null)
			fAttachment= new RAMAttachment(this,fTopic.getAttachment());
		return fAttachment;
	}

	public int getForumID() {
		return fTopic.getForumID();
	}

	public int getId() {
		return fTopic.getId();
	}

	/**
	 * Returns the cached array itself, and an empty array when the Topic has no posts, so callers
	 * can use length without a null check.
	 */
	public Post[] getPosts() {
		if(fPosts==null){
			if(fTopic.getPosts()!=null){
				Post[] wsPosts = fTopic.getPosts();
				RAMPost posts[] = new RAMPost[wsPosts.length];
				for(int i=0;i<wsPosts.length;i++)
					posts[i] = new RAMPost(this, wsPosts[i]);
				fPosts=posts;
			}else
				fPosts= new RAMPost[0];
		}
		return fPosts;
	}
	
	public RAMForum getForum() {
		return fForum;
	}


	public String getDescription() {
		return fTopic.getDescription();
	}

	public void setDescription(String description) {
		fTopic.setDescription(description);
	}

	public long getLastUpdatedDate() {
		return fTopic.getLastUpdatedDate();
	}

	public String getState() {
		return fTopic.getState();
	}

	public long getSubmissionDate() {
		return fTopic.getSubmissionDate();
	}

	public UserInformation getSubmitter() {
		if(fSubmitter==null){
			// Fetched through the session on the first call after construction, updateTopic, or
			// setSubmitter with a plain UserInformation.
			fSubmitter = getAsset().getSession().fetchUser(fTopic.getSubmitter());
		}
		return fSubmitter;
	}

	public String getTitle() {
		return fTopic.getTitle();
	}

	public void setTitle(String title) {
		fTopic.setTitle(title);
	}
	
	public RAMAsset getAsset(){
		return fAsset;
	}
	public void setAttachment(Attachment attachment) {
		//should have been assigned in the constructure and not change anymore.
		throw new RAMRuntimeException(ClientMessages.getString("RAMTopic.METHOD_NOT_IMPLEMENTED"),true); //$NON-NLS-1$
	}
	public void setForumID(int forumID) {
		fTopic.setForumID(forumID);
	}
	public void setId(int id) {
		throw new RAMRuntimeException(ClientMessages.getString("RAMTopic.TOPIC_ID_IS_ONLY_SET_BT_SERVER"),true); //$NON-NLS-1$
	}
	public void setPosts(Post[] posts) {
		//this methods has no use.
		throw new RAMRuntimeException(ClientMessages.getString("RAMTopic.METHOD_NOT_IMPLEMENTED"),true); //$NON-NLS-1$
	}

	public void setLastUpdatedDate(long lastUpdatedDate) {
		fTopic.setLastUpdatedDate(lastUpdatedDate);
	}
	public void setState(String state) {
		fTopic.setState(state);
	}
	public void setSubmissionDate(long submissionDate) {
		fTopic.setSubmissionDate(submissionDate);
	}

	public void setSubmitter(UserInformation submitter) {
		// A RAMUser is unwrapped so fTopic stores the plain UserInformation while the wrapper is
		// cached; any other value is stored as given and the cache is cleared.
		if(submitter instanceof RAMUser){
			RAMUser ramUser=(RAMUser)submitter;
			fTopic.setSubmitter(ramUser.getInternalUser());
			fSubmitter=ramUser;
		}else{
			fTopic.setSubmitter(submitter);
			fSubmitter=null;
		}
	}
	
	public String toString() {
		// Prints forum and title separated by "/", or Object's default text when there is no
		// title.
		if (null==fTopic||fTopic.getTitle()==null)
			return super.toString();
		else
			return getForum()+"/"+getTitle(); //$NON-NLS-1$
	}	
	
}
