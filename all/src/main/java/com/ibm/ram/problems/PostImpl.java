package com.ibm.ram.problems;

import com.ibm.ram.problems.util.ProblemsUtil;
import com.ibm.ram.repository.sdo.Attachment;

import java.util.List;

/**
 * Implementation of a discussion post.
 */
public class PostImpl extends DiscussionObjectImpl implements Post {

	/**
	 * These references are held on this object only, outside the metadata.
	 */
	private Topic fTopic;
	private Attachment fAttachment;
	private Post fReplyToPost;
	private Post[] fReplies;
	private List<ResourceLink> resourceLinks;
	
	public PostImpl() {
		this(new PostMetadata());
	}
	
	public PostImpl(PostMetadata postMetadata) {
		super(postMetadata);
	}

	public PostImpl(String xmlMetadata) {
		this((PostMetadata) ProblemsUtil.decodeXML(xmlMetadata,
				new PostMetadata()));
	}
	
	public void addResourceLink(ResourceLink link) {
		getPostMetadata().addResourceLink(link);
		resourceLinks = null;
	}

	PostMetadata getPostMetadata() {
		return (PostMetadata)getMetadata();
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.ram.problems.Post#getID()
	 */
    public long getID() {
		return getPostMetadata().getID();
	}

	public void setID(long id) {
		getPostMetadata().setID(id);
	}	
	/* (non-Javadoc)
	 * @see com.ibm.ram.problems.Post#getTopic()
	 */
	public Topic getTopic() {
		return fTopic;
	}
	
	public void removeResourceLink(ResourceLink link) {
		getPostMetadata().removeResourceLink(link);
		resourceLinks = null;
	}
	
	/**
	 * @param topic The topic to set.
	 */
	public void setTopic(Topic topic) {
		fTopic = topic;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.ram.problems.Post#getAttachment()
	 */
	public Attachment getAttachment() {
		// A stored attachment ID of -1 means no attachment. Otherwise the attachment is fetched on
		// first use and cached. A null result is fetched again on the next call.
		if((fAttachment == null) && (getPostMetadata().getAttachmentID() != -1)) {
			fAttachment = ProblemServiceFactory.soleInstance
					.createProblemService()
					.fetchAttachmentById(getPostMetadata().getAttachmentID());			
		}
		return fAttachment;
	}
	
	public List<ResourceLink> getResourceLinks() {
		if(resourceLinks == null)
		{
			// The list is built once and cached until addResourceLink or removeResourceLink
			// changes the links.
			resourceLinks = getPostMetadata().getResourceLinks();
		}
		return resourceLinks;
	}	
	
	/**
	 * Set the attachment.
	 * This call does not persist the attachment. It must be persisted seperately. 
	 * @param attachment The attachment to set.
	 */
	public void setAttachment(Attachment attachment) {
		fAttachment = attachment;
		if(fAttachment != null) {
			// The ID is kept in the metadata so getAttachment can fetch the attachment again when
			// it has not been set on this object.
			getPostMetadata().setAttachmentID(attachment.getId());
		} else {
			// -1 is the no-attachment marker that getAttachment checks.
			getPostMetadata().setAttachmentID(-1);
		}
	}
	/* (non-Javadoc)
	 * @see com.ibm.ram.problems.Post#getReplies()
	 */
	public Post[] getReplies() {
		return fReplies;
	}
	/**
	 * @param replies The replies to set.
	 */
	public void setReplies(Post[] replies) {
		fReplies = replies;
	}
	/* (non-Javadoc)
	 * @see com.ibm.ram.problems.Post#getReplyToPost()
	 */
	public Post getReplyToPost() {
		return fReplyToPost;
	}
	/**
	 * @param replyToPost The replyToPost to set.
	 */
	public void setReplyToPost(Post replyToPost) {
		fReplyToPost = replyToPost;
	}

	public void setResourceLinks(List<ResourceLink> links) {
		getPostMetadata().setResourceLinks(links);
		// Refreshes the cache so getResourceLinks matches what was stored. A null list leaves the
		// stored links unchanged.
		resourceLinks = getPostMetadata().getResourceLinks();
	}
}
