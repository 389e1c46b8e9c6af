/*
 * Declares the read side of a discussion topic (its id, owning forum and forum id, post count,
 * posts and attachment), plus methods to add, remove or replace its resource links, on top of what
 * it inherits from DiscussionObject and EntityTracker.
 */
package com.ibm.ram.problems;

import com.ibm.ram.problems.admin.EntityTracker;
import com.ibm.ram.repository.sdo.Attachment;

import java.util.List;

public interface Topic extends DiscussionObject, EntityTracker {

	public static final String QUICK_DISCUSSION_TOPIC = "com.ibm.ram.topic.quickDiscussion"; //$NON-NLS-1$

	public abstract void addResourceLink(ResourceLink link);

	public abstract int getID();

	public abstract Forum getForum();
	
	public abstract int getForumID();

	public abstract int getNumPosts();

	public abstract Attachment getAttachment();
	
	public abstract Post[] getPosts();

	public abstract List<ResourceLink> getResourceLinks();

	public abstract void removeResourceLink(ResourceLink link);

	public abstract void setResourceLinks(List<ResourceLink> links);

}
