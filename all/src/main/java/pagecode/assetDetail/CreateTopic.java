/*
 * Backs the forms that create and edit a discussion topic on an asset's forum. Title and message
 * come from the form setters and otherwise fall back to the current topic. Resource links arrive
 * as URL-encoded JSON; when validation fails they are parked in the session so the redrawn form
 * can read them back once through getResourceLinksAsJson. doCreateTopic and doEditTopic both
 * validate, turn an optional upload into an attachment, persist through ForumManager and then sync
 * Jazz links, and on every path they close the upload stream and delete the temporary upload file.
 */
package pagecode.assetDetail;

import com.ibm.faces.component.html.HtmlFileupload;
import com.ibm.faces.fileupload.util.ContentElement;
import com.ibm.ram.common.util.AssetUtil;
import com.ibm.ram.common.util.ClosableIterator;
import com.ibm.ram.common.util.RAMURLDecoder;
import com.ibm.ram.common.util.RAMmessageException;
import com.ibm.ram.internal.common.util.RAMDateFormat;
import com.ibm.ram.internal.common.util.Utilities;
import com.ibm.ram.internal.json.JsonUtil;
import com.ibm.ram.problems.ForumImpl;
import com.ibm.ram.problems.JazzConfig;
import com.ibm.ram.problems.ProblemConstants;
import com.ibm.ram.problems.ProblemException;
import com.ibm.ram.problems.ProblemSDOConstants;
import com.ibm.ram.problems.ResourceLink;
import com.ibm.ram.problems.ResourceLinkList;
import com.ibm.ram.problems.Topic;
import com.ibm.ram.problems.TopicImpl;
import com.ibm.ram.problems.cq.CQAdminService;
import com.ibm.ram.problems.cq.CQAdminServiceFactory;
import com.ibm.ram.repository.assets.ForumManager;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.internal.jazz.ResourceLinkUtil;
import com.ibm.ram.repository.oauth.OAuthProvider;
import com.ibm.ram.repository.rest.RestUtils;
import com.ibm.ram.repository.sdo.Attachment;
import com.ibm.ram.repository.sdo.SDOFactory;
import com.ibm.ram.repository.web.RAMImageRegistry;
import com.ibm.ram.repository.web.bundles.WebMessages;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.List;

import javax.faces.application.FacesMessage;

import org.apache.log4j.Logger;

public class CreateTopic extends AssetDetailBase implements ProblemConstants
{
    /** Logger for this page */
    private Logger						logger		      = Logger.getLogger(CreateTopic.class);
    /**
     * Submitted description text; after a successful edit it holds the description including the
     * appended modification footer.
     */
    private String						message;
    private String						title;
    /**
     * Any value above zero asks doEditTopic to drop the existing attachment, but only when no new
     * file is uploaded in the same request.
     */
    private int deleteAttachment = 0;
    protected HtmlFileupload feedbackUpload;
    /**
     * Cached icon path filled by getMaterialIcon.
     */
    private String img = null;
    /**
     * Links to save with the topic; replaced wholesale by setEditPostResourceLinksAsJson and
     * stashed in the session when validation fails.
     */
    private ResourceLinkList				resourceLinks	= new ResourceLinkList();
    private static final String				RESOURCE_LINKS		= "RESOURCE_LINKS";
    private JazzConfig jazzConfig;

    /**
     * Lazily read from the forum, which must be a ForumImpl or the cast fails; cached for the life
     * of the bean.
     */
    public JazzConfig getJazzConfig() {
    	if (jazzConfig == null) {
    		jazzConfig = ((ForumImpl)getForum()).getJazzConfig();
    	}
    	return jazzConfig;
    }
    
    /**
     * Links stashed in the session win and are removed as they are read, so a redrawn form
     * restores them exactly once; otherwise the current topic's links are used, and with no topic
     * a list is built from null. The list is tagged with the asset's group id and the user's uid
     * before serialising with Gson.
     */
    public String getResourceLinksAsJson() {
    	List<ResourceLink> links = null;
    	if(getSessionScope().containsKey(RESOURCE_LINKS)){
    		links = (List<ResourceLink>) getSessionScope().remove(RESOURCE_LINKS);
    	} else if (getTopic() != null){
    		links = getTopic().getResourceLinks();   		
    	}
    	ResourceLinkList list = new ResourceLinkList(links, getAsset().getGroup().getId(), getUser().getUid(), null);
		return JsonUtil.getGson().toJson(list,ResourceLinkList.class);
	}
    
    /**
     * Deliberately ignores the posted value; links are taken from the edit-post property instead.
     */
    public void setResourceLinksAsJson(String json){}    
    
    public String getEditPostResourceLinksAsJson() {
    	return getResourceLinksAsJson();
	}
    
    /**
     * The posted value is URL-decoded before parsing, and the parsed list replaces any links set
     * earlier in the request.
     */
    public void setEditPostResourceLinksAsJson(String json) {			
    	json = RAMURLDecoder.decode(json);
		resourceLinks =  JsonUtil.getGson().fromJson(json, ResourceLinkList.class);
	}
    
    /**
     * Returns true at the first friend server whose type is a Jazz server. The finally block
     * closes the iterator on both the early return and the fall-through.
     */
    public boolean isJazzConnectionsAvailable() {
		ClosableIterator<IRepositoryAccess.OAuthFriendServerInfo> friends = OAuthProvider.getInstance().getFriends(true);
		try {
			Iterator iterator = friends.iterator();
			while (iterator.hasNext()) {
				IRepositoryAccess.OAuthFriendServerInfo friend = (IRepositoryAccess.OAuthFriendServerInfo) iterator.next();
				if(friend.getServerType() == IRepositoryAccess.OAuthFriendServerInfo.FriendServerType.jazzServer){
					return true;
				}
			}
			return false;
			
		}finally{
			friends.close();
		}		
	}
    
    /**
     * @return the message
     */
    public String getMessage()
    {
        // A value already stored by setMessage wins; the topic description is only a fallback when
        // nothing was set.
        if (message == null && getTopic() != null){
        	message = getTopic().getDescription();

        }
        return this.message;
    }

    /**
     * @param message the message to set
     */
    public void setMessage(String message)
    {
        this.message = message;
    }

    /**
     * @return the title
     */
    public String getTitle()
    {
        // Same fallback rule as getMessage: a set title wins over the topic's title.
        if (title == null && getTopic() != null){
        	title = getTopic().getTitle();
        }
        return this.title;
    }

    /**
     * @param title the title to set
     */
    public void setTitle(String title)
    {
        this.title = title;
    }

    /**
     * Runs every check rather than stopping at the first failure, so the user sees all problems
     * together as page-level messages; returns false if any check failed.
     */
    private boolean validateTopic()
    {       
        FacesMessage msg;
        boolean ret = true;
       
        if (getTitle() == null || getTitle().length() == 0) {
        	String emptySubjectError = WebMessages.getString("error_provide_topic_title"); //$NON-NLS-1$
        	msg = new FacesMessage(FacesMessage.SEVERITY_ERROR, emptySubjectError, emptySubjectError);
			facesContext.addMessage(null, msg);
        	ret = false;
        }
        
        String comments = getMessage();
        String commentsIgnoreHTML = Utilities.stripHTML(comments);
        // An empty or missing description is rejected before the length check.
        if (comments == null || comments.length() == 0) { 
        	String emptySubjectError = WebMessages.getString("error_provide_topic_text"); //$NON-NLS-1$
        	msg = new FacesMessage(FacesMessage.SEVERITY_ERROR, emptySubjectError, emptySubjectError);
			facesContext.addMessage(null, msg);
            ret = false;
        } else if (commentsIgnoreHTML.length() > 4000) {
			msg = new FacesMessage();
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			msg.setSummary(MessageFormat.format(WebMessages.getString("errorMessage_description_too_long"), //$NON-NLS-1$
					new Integer(4000), new Integer(commentsIgnoreHTML.length())));
			
			facesContext.addMessage(null, msg);
            ret = false;
        }
		        
        return ret;
    }

	/**
	 * Navigation outcome back to the forum page.
	 */
	public String doCancel()
	{
		return "discussionForum";
	}

	/**
	 * Navigation outcome back to the topic page.
	 */
	public String doCancelEdit()
	{
		return "discussionTopic";
	}
	
	/**
	 * The discuss permission check sits outside the try, so its failure is not turned into a page
	 * message.
	 */
	public String doCreateTopic() {

		ForumManager.getInstance().assertDiscuss(getUser(), getForumAsset());
		boolean ok = validateTopic();
		if (!ok) {
			// Parking the links lets the redisplayed form show what the user entered, via
			// getResourceLinksAsJson.
			if(resourceLinks != null){
				getSessionScope().put(RESOURCE_LINKS, resourceLinks.getLinks());
			}
			return "";
		}
		
		FacesMessage msg;
		InputStream uploadedContent = null;
		String fileName = null;
		File uploadedFile = null;
		Topic newTopic = null;
		try {
			// Check the content passed in
			Object localValue = getFeedbackUpload().getLocalValue();
			if (localValue instanceof ContentElement) {
				ContentElement ce = (ContentElement) localValue;
				String value = ce.getContentValueAsString();
				uploadedFile = new File(value);
				if (uploadedFile.exists()) {
					if (getFeedbackUpload().getFilename() != null && uploadedFile.length() == 0) {
						throw new ProblemException(MessageFormat.format(
								WebMessages.getString("error_invalid_file"), getFeedbackUpload() //$NON-NLS-1$
								.getFilename()));
					} else {
						try {
							uploadedContent = new FileInputStream(uploadedFile);
						} catch (FileNotFoundException e) {
							throw new RAMmessageException(e.getLocalizedMessage());
						}
					}
				} else {
					byte[] contentValueBytes = ce.getContentValue();
					if (contentValueBytes != null && contentValueBytes.length > 0) {
						uploadedContent = new ByteArrayInputStream(contentValueBytes);
					} else {
						throw new ProblemException(MessageFormat.format(
								WebMessages.getString("error_invalid_file"), getFeedbackUpload() //$NON-NLS-1$
								.getFilename()));
					}
				}
				// The name is set only when an upload was present; an attachment is built only
				// when both a stream and a name exist.
				fileName = com.ibm.ram.defaultprofile.util.Utilities.normalizeFilename(getFeedbackUpload().getFilename());
			}

			Attachment attachment = null;
			if ( uploadedContent != null && fileName != null)
			{
				attachment = SDOFactory.eINSTANCE.createAttachment();
				attachment.setName(fileName);
				attachment.setFileInputStream(uploadedContent);
			}
			TopicImpl topic = new TopicImpl();
			topic.setTitle(getTitle());
			topic.setDescription(getMessage());
			topic.setForum(getForum());
			topic.setAttachment(attachment);
			topic.setResourceLinks(resourceLinks.getLinks());
			newTopic = ForumManager.getInstance().createTopic(getUser(), topic,
					getForumAsset());
			// Jazz links are added only after creation because their URL needs the new topic's id.
			ResourceLinkUtil.addJazzLinks(newTopic.getResourceLinks(), newTopic.getTitle(), ResourceLinkUtil.getTopicUrl(RestUtils.getServerBaseURL(), getAsset().getId(), getAsset().getVersion(), newTopic.getID()), getCommunityId());
		} catch (Exception e) {
			String invalidComment = e.getMessage();
			msg = new FacesMessage(FacesMessage.SEVERITY_ERROR, invalidComment, invalidComment);
			facesContext.addMessage(null, msg);
			return null;
		} finally {
			// Clean up the uploaded content, if it exists.
			if (uploadedContent != null) {
				try {
					uploadedContent.close();
				} catch (IOException e) {
					logger.warn("Error closing content input stream: " + e.getMessage()); //$NON-NLS-1$
				}
				uploadedContent = null;
			}

			// The temporary upload file is deleted whether creation succeeded or not.
			if (uploadedFile != null) {
				uploadedFile.delete();
				uploadedFile = null;
			}
		}
		// The new topic id is handed to the topic page through request scope.
		getRequestScope().put("tid", Integer.toString(newTopic.getID()));
		return "discussionTopic";
	}

	
	
	/**
	 * Only ClearQuest-backed topics are refreshed. When the remote state differs from the stored
	 * one, the topic takes the new state, has its last-updated date cleared and is saved. Any
	 * failure is logged and shown as a page message, and the action always returns an empty
	 * outcome.
	 */
	public String doRefreshState()
	{
		String state = getTopic().getState();
		if (ProblemSDOConstants.ConnectionType.ClearQuest.toString().equals(getTopic().getBackendType())) {
			CQAdminService service = CQAdminServiceFactory.SOLE_INSTANCE.createCQAdminService();
		
			try {
				String curState = service.getCurrentEntityState(getTopic().getForum().getProblemsConfig(), getTopic());
				if (!curState.equals(state)) {
					((TopicImpl)getTopic()).setState(curState);
					((TopicImpl)getTopic()).setLastUpdatedDate(null);
					ForumManager.getInstance().updateTopic(getUser(), getTopic(), getForumAsset()); 	

				}	
				state = curState;
			} catch(Throwable e) {
				state = "Error";
				logger.warn("Failed to refresh topic state: " + e.getMessage(), e); //$NON-NLS-1$
				String error = e.getMessage();
				facesContext.addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, error, error));
			}
		}
		return "";
	}

        
    /**
     * Rejects users without update permission, validates, appends a "modified by" footer to the
     * description, applies title, links and attachment changes, saves, then updates Jazz links
     * against the previous links. origMessage keeps the text as submitted so it can be restored
     * when saving fails.
     */
    public String doEditTopic(){

        FacesMessage msg;
        String origMessage = getMessage();
        TopicImpl topicImpl = (TopicImpl)getTopic();
        InputStream uploadedContent = null;
        String fileName = null;
        File uploadedFile = null;

        try{
	        if (!ForumManager.getInstance().canUpdateTopic(getUser(), getForumAsset(), topicImpl)) {	           
	            String error = WebMessages.getString("error_edit_topic_permission");
				msg = new FacesMessage(FacesMessage.SEVERITY_ERROR, error, error);
				facesContext.addMessage(null, msg);
	
	            if (logger.isDebugEnabled()){
	                logger.debug("User does not have permission to edit topic with id: " + getRAMContext("post"));
	            }
	
	            return null;
	        }   
	
	        ////////////////////
	        // Validate the form
	        ////////////////////
	        boolean ok = validateTopic();
	        if (!ok)
	        {	    
	        	if(resourceLinks != null){
					getSessionScope().put(RESOURCE_LINKS, resourceLinks.getLinks());
				}
	            return "";
	        }
	         
	        //add modified message
	        StringBuffer modifiedMessage = new StringBuffer(getMessage());
	        modifiedMessage.append("<br>"); //$NON-NLS-1$
	        modifiedMessage.append("** ");
	        modifiedMessage.append(MessageFormat.format(
	                WebMessages.getString("text_modified_post_message"), 
	                        getUser().getName())); 
	       
	        // add date time
	            modifiedMessage.append(
	                RAMDateFormat.getDateTimeInstance(
	                                DateFormat.MEDIUM,
	                                DateFormat.MEDIUM).format(IRepositoryAccess.FACTORY.getInstance().getCurrentRepositoryTime())); //$NON-NLS-1$
	        
	                
	            modifiedMessage.append(" "); //$NON-NLS-1$
	            modifiedMessage.append("**"); //$NON-NLS-1$
	        ////////////////////
	        // Update the topic
	        ////////////////////
	        this.message = modifiedMessage.toString();
	        // Uses the field directly, so the title is whatever the form set in this request.
	        topicImpl.setTitle(title);
	        topicImpl.setDescription(this.message);
	        topicImpl.setLastUpdatedDate(null);
	        // The old links are captured before replacement so updateJazzLinks can compare old and
	        // new.
	        List<ResourceLink> oldResourceLinks = topicImpl.getResourceLinks();
	        topicImpl.setResourceLinks(resourceLinks.getLinks());

	         //the topic is safe to be persisted, check if the 
	         //attachment is uploaded ready to be persisted
	         //see if a file has been uploaded
			Object localValue = getFeedbackUpload().getLocalValue();
			// Same upload handling as doCreateTopic: an existing temporary file must be non-empty
			// when named, otherwise in-memory bytes must be non-empty.
			if (localValue instanceof ContentElement) {
				ContentElement ce = (ContentElement) localValue;
				String value = ce.getContentValueAsString();
				uploadedFile = new File(value);
				if (uploadedFile.exists()) {
					if (getFeedbackUpload().getFilename() != null && uploadedFile.length() == 0) {
						throw new ProblemException(MessageFormat.format(
								WebMessages.getString("error_invalid_file"), getFeedbackUpload().getFilename())); //$NON-NLS-1$
					} else {
						try {
							uploadedContent = new FileInputStream(uploadedFile);
						} catch (FileNotFoundException e) {
							throw new RAMmessageException(e.getLocalizedMessage());
						}
					}
				} else {
					byte[] contentValueBytes = ce.getContentValue();
					if (contentValueBytes != null && contentValueBytes.length > 0) {
						uploadedContent = new ByteArrayInputStream(contentValueBytes);
					} else {
						throw new ProblemException(MessageFormat.format(
								WebMessages.getString("error_invalid_file"), getFeedbackUpload().getFilename())); //$NON-NLS-1$
					}
				}
				fileName = com.ibm.ram.defaultprofile.util.Utilities.normalizeFilename(getFeedbackUpload().getFilename());
			}

			if (uploadedContent != null && fileName != null) {
				Attachment attachment = SDOFactory.eINSTANCE.createAttachment();
				attachment.setName(fileName);
				attachment.setFileInputStream(uploadedContent);
				topicImpl.setAttachment(attachment);
			} else if (getDeleteAttachment() > 0) {
				if (topicImpl.getAttachment() != null) {
					topicImpl.setAttachment(null);
				}
			}

			//now we are safe to update the topic
			try {
				ForumManager.getInstance().updateTopic(getUser(), topicImpl, getForumAsset());
				ResourceLinkUtil.updateJazzLinks(topicImpl.getResourceLinks(), oldResourceLinks, topicImpl.getTitle(), ResourceLinkUtil.getTopicUrl(RestUtils.getServerBaseURL(), getAsset().getId(), getAsset().getVersion(), topicImpl.getID()), getCommunityId());
			}		
			catch(IRepositoryAccess.CollisionDetectedException e)	
			{
				String message = MessageFormat.format(WebMessages.getString("errorMessage_discussion_collision"), //$NON-NLS-1$
						getEntityName(),
						WebMessages.getString("common_edit")); //$NON-NLS-1$
				msg = new FacesMessage(FacesMessage.SEVERITY_ERROR, message, message);
	            facesContext.addMessage(null, msg);
				
				setTopic(ForumManager.getInstance().getTopic(getUser(), topicImpl.getID(), true));	
				setMessage(origMessage);
				return null;
			}
        } catch (ProblemException e) {
			String invalidComment = e.getMessage();
			msg = new FacesMessage(FacesMessage.SEVERITY_ERROR, invalidComment, invalidComment);
			facesContext.addMessage(null, msg);
			// Reloads the current topic and restores the original message, as for a collision.
			setTopic(ForumManager.getInstance().getTopic(getUser(), topicImpl.getID(), true));
			setMessage(origMessage);
			return null;
        } finally {
			// Clean up the uploaded content, if it exists.
			if (uploadedContent != null) {
				try {
					uploadedContent.close();
				} catch (IOException e) {
					logger.warn("Error closing content input stream: " + e.getMessage()); //$NON-NLS-1$
				}
				uploadedContent = null;
			}
			
			if (uploadedFile != null) {
				uploadedFile.delete();
				uploadedFile = null;
			}
		}

		return "discussionTopic";	
    }
    
    /**
     * Uses the generic topic headline unless the forum has a problem-tracking configuration with
     * tracking enabled, in which case the configured entity name is used. A missing configuration
     * is logged at debug level and the default is kept.
     */
    public String getCreateHeadline()
    {
    	String headline = WebMessages.getString("common_create_object_topic");
    	try {
    		if (getForum().getProblemsConfig() != null && getForum().isTrackingEnabled()) {
    			headline = MessageFormat.format(WebMessages.getString("common_create_object"), 
    											getForum().getProblemsConfig().getEntityName());
    		}
		} catch (IRepositoryAccess.ProblemTrackingConfigurationNotFoundException e) {
			logger.debug("Failed to get entity name", e);
		}
    	return headline; 
    }
    
    /**
     * Same fallback rule as getCreateHeadline, for the edit form.
     */
    public String getEditHeadline()
    {
    	String headline = WebMessages.getString("common_edit_object_topic");
    	try {
    		if (getForum().getProblemsConfig() != null && getForum().isTrackingEnabled()) {
    			headline = MessageFormat.format(WebMessages.getString("common_edit_object"), 
    											getForum().getProblemsConfig().getEntityName());
    		}
		} catch (IRepositoryAccess.ProblemTrackingConfigurationNotFoundException e) {
			logger.debug("Failed to get entity name", e);
		}
    	return headline; 
    }
    
    /**
     * Same fallback rule; used as the entity name in the collision message.
     */
    protected String getEntityName()
    {
    	String entityName = WebMessages.getString("column_topic");
    	try {
    		if (getForum().getProblemsConfig() != null && getForum().isTrackingEnabled()) {
    			entityName = getForum().getProblemsConfig().getEntityName();
    		}
		} catch (IRepositoryAccess.ProblemTrackingConfigurationNotFoundException e) {
			logger.debug("Failed to get entity name", e);
		}
    	return entityName; 
    }
    
	/**
	 * Derives the icon from the attachment's file extension; for example "report.pdf" is looked up
	 * as "pdf". A name with no dot, or whose only dot is at index 0, is passed whole. Null results
	 * are not cached, so they are recomputed on each call.
	 */
	public String getMaterialIcon() {
		if (img == null){
			if (getTopic().getAttachment() == null){
				return null;
			}
			String type = getTopic().getAttachment().getName();
			if (type == null){
				return null;
			}
			int lastDot = type.lastIndexOf(".");
			if (lastDot > 0) {
				type = type.substring(lastDot+1);
			}
			img = RAMImageRegistry.getFileImagePath(type);
		}
		return img;
	}
    
    /**
	 * @return the feedbackUpload
	 */
	public HtmlFileupload getFeedbackUpload() {
		return this.feedbackUpload;
	}
	
	/**
	 * Fixed limit exposed to the page; validateTopic does not check the title against it.
	 */
	public int getMAX_TITLE_LENGTH() {
		return 1000;
	}
	
	/**
	 * @param file the feedbackUpload to set
	 */
	public void setFeedbackUpload(HtmlFileupload file) {
		this.feedbackUpload = file;
	}

	/**
	 * @return the deleteAttachment
	 */
	public int getDeleteAttachment() {
		return this.deleteAttachment;
	}

	/**
	 * @param deleteAttachment the deleteAttachment to set
	 */
	public void setDeleteAttachment(int deleteAttachment) {
		this.deleteAttachment = deleteAttachment;
	}

    /* (non-Javadoc)
     * @see pagecode.assetDetail.AssetDetailBase#checkRender()
     */
    public String checkRender()
    {
		// The page renders only when the forum asset's management style allows forums and the user
		// passes the discuss check; otherwise an error message is added and "entitlementError" is
		// returned.
		if ((getForumAsset() != null) && AssetUtil.allowsForums(getForumAsset().getManagementStyle())) {
			ForumManager.getInstance().assertDiscuss(getUser(), getForumAsset());
			return super.checkRender();
		} else {
			facesContext.addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR,
					WebMessages.getString("errorMessage_entitlement_forum_for_readonly_asset"), null));
			return "entitlementError";
		}
    }

}
