package com.ibm.ram.problems;

import com.ibm.ram.repository.sdo.Attachment;

import java.util.List;

/**
 * A post of a discussion topic, possibly a reply to another post.
 */
public interface Post extends DiscussionObject {

	public long getID();

	public Topic getTopic();

	public Attachment getAttachment();

	public Post[] getReplies();

	public Post getReplyToPost();

	public void addResourceLink(ResourceLink link);

	public List<ResourceLink> getResourceLinks();

	public void removeResourceLink(ResourceLink link);

	public void setResourceLinks(List<ResourceLink> links);
}
