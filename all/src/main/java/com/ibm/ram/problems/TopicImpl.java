package com.ibm.ram.problems;

import com.ibm.ram.problems.util.ProblemsUtil;
import com.ibm.ram.repository.sdo.Attachment;

import java.util.List;

public class TopicImpl extends DiscussionObjectImpl implements Topic {
    
    private Forum fForum;
    private Attachment fAttachment;
    private int fNumPosts;
    private Post[] fPosts;
    private List<ResourceLink> resourceLinks;
    
    public TopicImpl()
    {
        this(new TopicMetadata());
    }
    
    public TopicImpl(TopicMetadata topicMetadata)
    {
        super(topicMetadata);
    }
    
    public TopicImpl(String xmlMetadata)
    {
        this((TopicMetadata)ProblemsUtil.decodeXML(xmlMetadata, new TopicMetadata()));
    }
    
    /**
     * Add a resource link to the discussion topic
     * @param link resource link to add
     */
    public void addResourceLink(ResourceLink link){
    	getTopicMetadata().addResourceLink(link);
    	resourceLinks = null;
    }
    
    /**
     * Returns the metadata of this object as topic metadata.
     */
    protected TopicMetadata getTopicMetadata() {
        return (TopicMetadata)getMetadata();
    }
    
    /**
     * Removes a resource link from the discussion topic
     * @param link resource link to remove
     */
    public void removeResourceLink(ResourceLink link){
    	getTopicMetadata().removeResourceLink(link);
    	resourceLinks = null;
    }
    
    public int getID() {
        return getTopicMetadata().getID();
    }

    public void setID(int id) {
        getTopicMetadata().setID(id);
    }
    
    /**
     * Fetched once by forum id and cached; with no forum id set, the lookup uses -1.
     */
    public Forum getForum() {
        if (fForum == null)
        {
            fForum = ProblemServiceFactory.soleInstance.createProblemService().fetchForumById(getForumID());
        }
        return fForum;
    }
    
    public int getForumID()
    {
        return getTopicMetadata().getForumID();
    }
    
    public void setForum(Forum forum) {
        // Cache and stored id are set together so they cannot disagree; forum must not be null.
        fForum = forum;
        getTopicMetadata().setForumID(forum.getID());
    }

    public int getNumPosts() {
        // Loaded posts override any count from setNumPosts, and this never triggers a fetch.
        if (fPosts != null)
        {
            fNumPosts = fPosts.length;
        }
        return fNumPosts;
    }

    public void setNumPosts(int numResponses) {
        fNumPosts = numResponses;
    }
    
    public Attachment getAttachment(){
    	if(fAttachment == null)
    	{
    		// -1 means no attachment, so no fetch is made and null is returned.
    		if(getTopicMetadata().getAttachmentID() != -1)
    			fAttachment = ProblemServiceFactory.soleInstance.createProblemService().fetchAttachmentById(getTopicMetadata().getAttachmentID());
    	}
    	
    	return fAttachment;
    }
    
    public void setAttachment(Attachment attachment)
    {
    	fAttachment = attachment;
    	if(fAttachment!= null)
    	{
    		getTopicMetadata().setAttachmentID(attachment.getId());
    	} else {
    		// Clearing uses -1 so getAttachment skips the fetch.
    		getTopicMetadata().setAttachmentID(-1);
    	}	
    }
    
    /**
     * Returns the posts of this topic, fetching them on first use
     * @return Post[] the posts
     */
    public Post[] getPosts()
    {
        // Fetched once; a null result is not cached, so the next call fetches again.
        if (fPosts == null)
        {
            fPosts = ProblemServiceFactory.soleInstance.createProblemService().fetchAllPosts(this);
        }
        return fPosts;
    }
    /**
     * Returns the list of resource links assigned to this problem
     * @return List list of resource links
     */
    public List<ResourceLink> getResourceLinks() {
    	if(resourceLinks == null){
    		resourceLinks = getTopicMetadata().getResourceLinks();
    	}
    	return resourceLinks;
	}

    public void setPosts(Post[] posts) {
        fPosts = posts;
    }
	
	/**
     * Set the resource links for the problem
     * @param links list of links.
     */	
	public void setResourceLinks(List<ResourceLink> links){
		getTopicMetadata().setResourceLinks(links);
		// Re-read from metadata so the cache matches the stored form: one entry per URL, in map
		// order.
		resourceLinks = getTopicMetadata().getResourceLinks();
	}
}
