/*
 * Backs the page for one discussion post of an asset and carries out creating, editing and
 * deleting posts. The post is loaded on first use from the "post" context value through
 * ForumManager and cached, and the action methods work on that cached copy. Each action checks
 * permission, validates the message, turns an optional uploaded file into an Attachment, saves
 * through ForumManager and then adds, updates or removes the matching Jazz resource links.
 * Resource links come from the page as URL-encoded JSON; when validation fails they are kept in
 * session scope for one later read. Outcomes are reported as FacesMessages, and two style strings
 * switch the page between its create and edit button panels.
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
import com.ibm.ram.problems.Post;
import com.ibm.ram.problems.PostImpl;
import com.ibm.ram.problems.ProblemException;
import com.ibm.ram.problems.ProblemNotFoundException;
import com.ibm.ram.problems.ResourceLink;
import com.ibm.ram.problems.ResourceLinkList;
import com.ibm.ram.repository.assets.ForumManager;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.internal.jazz.ResourceLinkUtil;
import com.ibm.ram.repository.oauth.OAuthProvider;
import com.ibm.ram.repository.rest.RestUtils;
import com.ibm.ram.repository.sdo.Attachment;
import com.ibm.ram.repository.sdo.SDOFactory;
import com.ibm.ram.repository.security.PreferenceManager;
import com.ibm.ram.repository.web.RAMImageRegistry;
import com.ibm.ram.repository.web.bundles.WebMessages;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.List;

import javax.faces.application.FacesMessage;

import org.apache.log4j.Logger;

/**
 *	Page code for a single discussion post of an asset.
 */
public class DiscussionPost extends AssetDetailBase {
	
	// log4j
	private Logger logger = Logger.getLogger(DiscussionPost.class);
	
	// profile image location for post creator
	private String userImage;
	
	// post
	private Post post;
	
	// message added by post creator/ updated via editor
	private String message;
	
	/**
	 * Set by the page; any value above zero makes doEditPost remove the existing attachment, but
	 * only when no new file was uploaded in the same request.
	 */
	private int deleteAttachment = 0;
	
	/**
	 * Shown panel style; NOT_VISIBLE_STYLE below is the same with display:none added, so swapping
	 * these strings shows or hides a button group.
	 */
	private static String VISBALE_STYLE = "width:100%; text-align: right";
	
	private static String NOT_VISIBLE_STYLE = "width:100%; text-align: right; display: none";
	
	/**
	 * The page starts with the create buttons shown and the edit buttons hidden; doEditPost
	 * reverses this when it has to keep the user in edit mode.
	 */
	private String createButtonGroupPanelStyle = VISBALE_STYLE;
	
	private String editButtonGroupPanelStyle = NOT_VISIBLE_STYLE;
	
	// file upload for the post attachment
	protected HtmlFileupload feedbackUpload;

	/**
	 * Parsed from the JSON the page posts; stays null when nothing was posted, and then make and
	 * edit leave the post's links as they are.
	 */
	private ResourceLinkList resourceLinks;
	
	/**
	 * Session key for links saved after a failed validation; getEditPostResourceLinksAsJson
	 * removes the entry when it reads it, so the links come back only once.
	 */
	private static final String RESOURCE_LINKS = "RESOURCE_LINKS";	
	
	/**
	 * Cached icon path; it is set only after an attachment with a name was found, so a post
	 * without one checks again on every call.
	 */
	private String img = null;
	
	private JazzConfig jazzConfig;

	/**
	 * Walks the OAuth friend servers and returns true at the first one of type jazzServer; the
	 * finally block closes the closable iterator on both the early true return and the false
	 * return.
	 */
	public boolean isJazzConnectionsAvailable() {	
		ClosableIterator<IRepositoryAccess.OAuthFriendServerInfo> friends = OAuthProvider.getInstance().getFriends(true);
		
		try {
			Iterator iterator = friends.iterator();
			while (iterator.hasNext()) {
				IRepositoryAccess.OAuthFriendServerInfo friend = (IRepositoryAccess.OAuthFriendServerInfo) iterator.next();
				if (friend.getServerType() == IRepositoryAccess.OAuthFriendServerInfo.FriendServerType.jazzServer) {
					return true;
				}
			}
			return false;
		} finally {
			friends.close();
		}		
	}

	/**
	 * Fetched from the forum once and cached; the cast requires getForum to return a ForumImpl.
	 */
	public JazzConfig getJazzConfig() {
		if (jazzConfig == null) {
			jazzConfig =((ForumImpl)getForum()).getJazzConfig();
		}
		
		return jazzConfig;
	}
	
	/**
	 * Returns the links saved by a failed make or edit and removes them from the session; with
	 * none saved, a null list is wrapped together with the asset's group id and the user's uid.
	 */
	public String getEditPostResourceLinksAsJson() {
		List<ResourceLink> links = null;
		if (getSessionScope().containsKey(RESOURCE_LINKS)) {
			links = (List<ResourceLink>)getSessionScope().remove(RESOURCE_LINKS);
		}
		ResourceLinkList list = new ResourceLinkList(links, getAsset().getGroup().getId(), getUser().getUid(), null);
		
		return JsonUtil.getGson().toJson(list, ResourceLinkList.class);
	}
	
	/**
	 * The page sends the JSON URL-encoded, so it is decoded before Gson parses it.
	 */
	public void setEditPostResourceLinksAsJson(String json) {
		json = RAMURLDecoder.decode(json);
		
		resourceLinks = JsonUtil.getGson().fromJson(json, ResourceLinkList.class);
	}
	
	/**
	 * Serializes the loaded post's current links for display. getDiscussionPost throws when the
	 * post cannot be found, so the list is null only if that call returns null.
	 */
	public String getResourceLinksAsJson() {
		List<ResourceLink> links = null;
		if (getDiscussionPost() != null) {
			links = getDiscussionPost().getResourceLinks();
		}
		ResourceLinkList list = new ResourceLinkList(links, getAsset().getGroup().getId(), getUser().getUid(), null);
		
		return JsonUtil.getGson().toJson(list, ResourceLinkList.class);
	}
	
	/**
	 * Accepts and discards the value; links to save arrive only through
	 * setEditPostResourceLinksAsJson.
	 */
	public void setResourceLinksAsJson(String json) {
		
	}

	/**
	 * Loads the post once and caches it in the post field, which the action methods then use
	 * directly, so this must run before they touch that field. Any parse failure, such as a
	 * missing or non-numeric value like "abc", leaves -1 and ends in the same not-found error; a
	 * literal "-1" is treated as missing too.
	 */
	public Post getDiscussionPost() {
		if (post == null) {
			String postParam = getRAMContext("post"); //$NON-NLS-1$
			long postInt = -1;
			try {
				postInt = Long.parseLong(postParam);
			} catch (Exception e) { }
			
			if (postInt == -1) {
				// the post has not been provided
				throw new RAMmessageException(MessageFormat.format(WebMessages.getString("error_not_found_post"), postParam)); //$NON-NLS-1$
			}
			
			post = ForumManager.getInstance().getPost(getUser(), postInt);
			if (post == null) {
				throw new RAMmessageException(MessageFormat.format(WebMessages.getString("error_not_found_post"), postParam)); //$NON-NLS-1$
			}
		}
		return post;
	}

	/**
	 * Post message store in editor
	 * @return
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * Set Post message
	 * @param message
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * Make sure post's message is not empty and not too long
	 * @return
	 */
	private boolean validatePost() {
		// Both checks always run, so one submission can get the empty-text error and the too-long
		// error together.
		boolean ret = true;
		
		String emptyMessageError = WebMessages.getString("error_provide_post_text");
		
		// Empty editor content counts as no text: null, "" or a lone "<br>".
		if (getMessage() == null || getMessage().length() == 0 || "<br>".equals(getMessage()) ) { //$NON-NLS-1$
			FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR, emptyMessageError, emptyMessageError);
			facesContext.addMessage(null, msg);
			ret = false;
		}
		
		//make sure the comments arent too long
		String comments = getMessage();
		String commentsIgnoreHTML = Utilities.stripHTML(comments);
		// The limit counts text after HTML is stripped: a 4300-character message with 400
		// characters of markup has 3900 left and passes, while 4001 characters of plain text fail,
		// and both the limit and the actual length are put into the message.
		if(commentsIgnoreHTML.length() > 4000){
			FacesMessage msg = new FacesMessage();
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			msg.setSummary(MessageFormat.format(WebMessages.getString("errorMessage_post_too_long"), new Integer(4000), new Integer(commentsIgnoreHTML.length()))); //$NON-NLS-1$
			facesContext.addMessage(null, msg);
			ret = false;
		}
		
		return ret;
	}

	/**
	 * Create new post in given topic
	 * @return
	 */
	public String doMakePost() {
		// The discuss permission is checked before validation, so a user without it gets no
		// validation messages.
		ForumManager.getInstance().assertDiscuss(getUser(), getForumAsset());
				
		// On failure the posted links go into the session so the redrawn page can restore them,
		// and the empty outcome keeps the user on the same view.
		if (!validatePost()) {
			// if there is an issue do not continue the operation
			if (resourceLinks != null) {				
				getSessionScope().put(RESOURCE_LINKS, resourceLinks.getLinks());
			}
			return ""; //$NON-NLS-1$
		}
		InputStream uploadedContent = null;
		String fileName = null;
		File uploadedFile = null;
		try {
			Object localValue = null;
			localValue = getFeedbackUpload().getLocalValue();
			
			// The uploaded value is either a temporary file path or bytes held in memory. An
			// existing but empty file with a filename is rejected, and when no file exists the
			// byte array must be non-empty or the upload is rejected.
			if (localValue instanceof ContentElement) {
				ContentElement ce = (ContentElement) localValue;
				
				String value = ce.getContentValueAsString();
				uploadedFile = new File(value);
				if (uploadedFile.exists()) {
					if (getFeedbackUpload().getFilename() != null && uploadedFile.length() == 0) {
						throw new ProblemException(MessageFormat.format(WebMessages.getString("error_invalid_file"), getFeedbackUpload().getFilename())); //$NON-NLS-1$

					}
					try {
						uploadedContent = new FileInputStream(uploadedFile);
					} catch (FileNotFoundException e) {
						throw new RAMmessageException(e.getLocalizedMessage());
					}
				}else{
					byte[] contentValueBytes = ce.getContentValue();
					if (contentValueBytes != null && contentValueBytes.length > 0) {
						uploadedContent = new ByteArrayInputStream(contentValueBytes);
					}else{
						throw new ProblemException(MessageFormat.format(WebMessages.getString("error_invalid_file"), getFeedbackUpload().getFilename())); //$NON-NLS-1$
					}
				}
				
				// fileName is set only inside this branch, so an attachment is built only when the
				// upload component produced a ContentElement.
				fileName = com.ibm.ram.defaultprofile.util.Utilities.normalizeFilename(getFeedbackUpload().getFilename());
			}

			Attachment attachment = null;
			
			if (uploadedContent != null && fileName != null) {
				attachment = SDOFactory.eINSTANCE.createAttachment();
				attachment.setName(fileName);
				attachment.setFileInputStream(uploadedContent);
			}
			
			// The new post takes the raw message, the attachment (null when there was no upload),
			// the current topic and any posted links.
			PostImpl response = new PostImpl();
			response.setDescription(getMessage());
			response.setAttachment(attachment);
			response.setTopic(getTopic());
			if (resourceLinks != null) {
				response.setResourceLinks(resourceLinks.getLinks());				
			}
			
			// Jazz links are added after creation because the post URL needs the topic and post
			// IDs of the created post.
			Post newPost = ForumManager.getInstance().createPost(getUser(), response, getForumAsset());
			
			// add or update connections if available
			ResourceLinkUtil.addJazzLinks(newPost.getResourceLinks(), newPost.getTopic().getTitle(), ResourceLinkUtil.getPostUrl(RestUtils.getServerBaseURL(), 
					getAsset().getId(), getAsset().getVersion(), newPost.getTopic().getID(), newPost.getID()), getCommunityId());
			
		} catch (Exception e) {
			// Any failure, including an invalid upload, is shown as an error, and null keeps the
			// user on the page; success also returns null.
			String invalidComment = e.getMessage();
			FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR, invalidComment, invalidComment);
			facesContext.addMessage(null, msg);
			return null;
		} finally {
			// Runs on success and failure alike: the stream is closed only after createPost has
			// used it, and the temporary upload file is deleted.
			if(uploadedContent != null){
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
		return null;
	}
		
	/**
	 * Deletes the post if it is the newest one, otherwise replaces its text with a trace note
	 * and removes its attachment.
	 */
	public String doDeletePost() {
		try {
			
			boolean notAuthorized = true;
			// getDiscussionPost is called first, which fills this.post for the rest of the method;
			// the post counts as newest when its ID matches the first post of the topic.
			if (getDiscussionPost().getID() == getLastUpdated().getID()) {
				// if post is the newest, and the user may delete it, just delete the post.
				if (ForumManager.getInstance().canDeletePost(getUser(), getForumAsset(), this.post)) {
					notAuthorized = false;
					
					// The Jazz links are removed before the post is deleted, while its topic and
					// post IDs still exist to build the URL.
					ResourceLinkUtil.removeJazzLinks(this.post.getResourceLinks(), this.post.getTopic().getTitle(), ResourceLinkUtil.getPostUrl(RestUtils.getServerBaseURL(), 
							getAsset().getId(), getAsset().getVersion(), this.post.getTopic().getID(), this.post.getID()), getCommunityId());
					
					ForumManager.getInstance().deletePost(getUser(), this.post, getForumAsset());
					
					String success = WebMessages.getString("message_post_delete_successful"); //$NON-NLS-1$
					FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_INFO, success, success);
					facesContext.addMessage(null, msg);
					
					// Clearing the cached post and topic makes later getters fetch fresh data
					// instead of showing the deleted post.
					this.post = null;
					setTopic(null);
				}
			} else {
				// if post is the not the newest, and the user may update it, add trace info and remove any attachments.
				if (ForumManager.getInstance().canUpdatePost(getUser(), getForumAsset(), this.post)) {
					notAuthorized = false;
					
					// An older post is kept so the thread stays in order, but its text becomes
					// only "** <modified-by text><date and time> **" and any attachment is
					// dropped.
					StringBuffer modifiedMessage = new StringBuffer();
					modifiedMessage.append("** "); //$NON-NLS-1$
					modifiedMessage.append(MessageFormat.format(WebMessages.getString("text_modified_post_message"), getUser().getName())); //$NON-NLS-1$
					modifiedMessage.append(RAMDateFormat.getDateTimeInstance(2, 2).
							format(IRepositoryAccess.FACTORY.getInstance().
							getCurrentRepositoryTime()));
					modifiedMessage.append(" **"); //$NON-NLS-1$
					
					PostImpl postImpl = (PostImpl) this.post;
					postImpl.setDescription(modifiedMessage.toString());
					
					//This needs to be set to null if you want the new date to update
					postImpl.setLastUpdatedDate(null);
					
					if (this.post.getAttachment() != null) {
						postImpl.setAttachment(null);
					}
										
					ResourceLinkUtil.removeJazzLinks(this.post.getResourceLinks(), this.post.getTitle(), ResourceLinkUtil.getPostUrl(RestUtils.getServerBaseURL(), 
							getAsset().getId(), getAsset().getVersion(), this.post.getTopic().getID(), this.post.getID()), getCommunityId());
										
					try {
						// On a collision an error is shown, yet notAuthorized is already false, so
						// the method still returns "discussionTopic".
						ForumManager.getInstance().updatePost(getUser(), this.post, getForumAsset());
						setTopic(null);
					} catch (IRepositoryAccess.CollisionDetectedException e) {
						String message = MessageFormat.format(WebMessages.getString("errorMessage_discussion_collision"), WebMessages.getString("navigation_asset_details_post"), WebMessages.getString("link_delete"));
						FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR, message, message);
						facesContext.addMessage(null, msg);
					}
					
				}
			}
			
			// notAuthorized stays true only when the permission check for the chosen branch
			// failed.
			if (!notAuthorized) {
				return "discussionTopic"; //$NON-NLS-1$
			}else{
				// Used to display error message to user
				String error = WebMessages.getString("error_delete_post_permission"); //$NON-NLS-1$
				FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR, error, error);
				facesContext.addMessage(null, msg);	
				if(logger.isDebugEnabled()){
					logger.debug("User does not have permission to delete post with id: " + getRAMContext("post")); //$NON-NLS-1$ //$NON-NLS-2$
				}
				return null;
			}
		} catch (ProblemNotFoundException e) {
			// if post has been deleted and detail page refreshed, then ensure we display a valid topic. 
			this.post = null;
			setTopic(null);
			return "discussionTopic"; //$NON-NLS-1$
			
		} catch (ProblemException e) {
			// Other problems are logged, shown to the user, and the method returns null.
			logger.error("problem", e);
			String error = e.getMessage();
			FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR, error, error);
			facesContext.addMessage(null, msg);
		}
		return null;
	}

	
	/**
	 * Updates the post with the edited message, resource links and attachment.
	 */
	public String doEditPost() {
		InputStream uploadedContent = null;
		String fileName = null;
		File uploadedFile = null;
		try {
			// getDiscussionPost loads this.post here, and the code below relies on that.
			if (ForumManager.getInstance().canUpdatePost(getUser(), getForumAsset(), getDiscussionPost())) {
				
				// A failed validation keeps the links in the session and flips the panels so the
				// user stays in edit mode with the edit buttons showing.
				if (!validatePost()) {
					if (resourceLinks != null) {
						// put the resource Links in the session, so if there is an issue we can resume work
						getSessionScope().put(RESOURCE_LINKS, resourceLinks.getLinks());						
					}
					
					// if there is an issue do not continue the operation
					setEditButtonGroupPanelStyle(VISBALE_STYLE);
					setCreateButtonGroupPanelStyle(NOT_VISIBLE_STYLE);
					
					return ""; //$NON-NLS-1$
				}
				
				// The unedited text is kept so a collision can put it back in the editor; the
				// saved text gets "<br>** <modified-by text><date and time> **" appended.
				String origMessage = getMessage();
				StringBuffer modifiedMessage = new StringBuffer(getMessage());
				modifiedMessage.append("<br>** "); //$NON-NLS-1$
				modifiedMessage.append(MessageFormat.format(WebMessages.getString("text_modified_post_message"), getUser().getName())); //$NON-NLS-1$
								
				modifiedMessage.append(RAMDateFormat.getDateTimeInstance(2, 2).
						format(IRepositoryAccess.FACTORY.getInstance().
						getCurrentRepositoryTime()));
				modifiedMessage.append(" **"); //$NON-NLS-1$
				
				// Overwriting the message field too makes the page show the text with its appended
				// note after a successful save.
				message = modifiedMessage.toString();
				PostImpl postImpl = (PostImpl) post;
				postImpl.setDescription(message);
				//This needs to be set to null if you want the new date to update
				postImpl.setLastUpdatedDate(null);
				
				// The old links are captured before being replaced so updateJazzLinks can compare
				// the old and new sets after saving.
				List<ResourceLink> oldResourceLinks = post.getResourceLinks();
				if (resourceLinks != null) {
					post.setResourceLinks(resourceLinks.getLinks());
				}
				
				Object localValue = null;
				localValue = getFeedbackUpload().getLocalValue();
				
				if (localValue instanceof ContentElement) {
					ContentElement ce = (ContentElement) localValue;
					
					String value = ce.getContentValueAsString();
					uploadedFile = new File(value);
					if (uploadedFile.exists()) {
						if (getFeedbackUpload().getFilename() != null && uploadedFile.length() == 0) {
							throw new ProblemException(MessageFormat.format(WebMessages.getString("error_invalid_file"), getFeedbackUpload().getFilename())); //$NON-NLS-1$
						}
						try {
							uploadedContent = new FileInputStream(uploadedFile);
						} catch (FileNotFoundException e) {
							throw new RAMmessageException(e.getLocalizedMessage());
						}
					}else{
						byte[] contentValueBytes = ce.getContentValue();
						if (contentValueBytes != null && contentValueBytes.length > 0) {
							uploadedContent = new ByteArrayInputStream(contentValueBytes);
						}else{
							throw new ProblemException(MessageFormat.format(WebMessages.getString("error_invalid_file"), getFeedbackUpload().getFilename())); //$NON-NLS-1$
						}
					}
					
					fileName = com.ibm.ram.defaultprofile.util.Utilities.normalizeFilename(getFeedbackUpload().getFilename());
				}
				
				// A new upload replaces the attachment; failing that, a positive deleteAttachment
				// removes the current one; otherwise the attachment is left unchanged.
				if (uploadedContent != null && fileName != null) {
					Attachment attachment = SDOFactory.eINSTANCE.createAttachment();
					attachment.setName(fileName);
					attachment.setFileInputStream(uploadedContent);
					postImpl.setAttachment(attachment);
				}else if(deleteAttachment > 0 && post.getAttachment() != null){
					postImpl.setAttachment(null);
				}

				try {
					// Jazz links are updated only after updatePost succeeds, so a collision leaves
					// them untouched.
					ForumManager.getInstance().updatePost(getUser(), post, getForumAsset());
				
					ResourceLinkUtil.updateJazzLinks(post.getResourceLinks(), oldResourceLinks, post.getTopic().getTitle(), ResourceLinkUtil.getPostUrl(RestUtils.getServerBaseURL(), 
							getAsset().getId(), getAsset().getVersion(), this.post.getTopic().getID(), this.post.getID()), getCommunityId());
					
				} catch (IRepositoryAccess.CollisionDetectedException e) {
					String message = MessageFormat.format(WebMessages.getString("errorMessage_discussion_collision"), WebMessages.getString("navigation_asset_details_post"), WebMessages.getString("common_edit"));
					FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR, message, message);
					facesContext.addMessage(null, msg);
					// After a collision the post is read again from the repository, dropping the
					// local changes, and the user's own text goes back into the editor for another
					// try.
					this.post = ForumManager.getInstance().getPost(getUser(), this.post.getID());
					setMessage(origMessage);	
					// if there is an issue do not continue the operation
					setEditButtonGroupPanelStyle(VISBALE_STYLE);
					setCreateButtonGroupPanelStyle(NOT_VISIBLE_STYLE);
					
				}		
			}else{
				// Used to display error message to user
				String error = WebMessages.getString("error_edit_post_permission"); //$NON-NLS-1$
				// Without update permission nothing is changed; only an error is shown and, when
				// debug logging is on, the post id is logged.
				FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR, error, error);
				facesContext.addMessage(null, msg);	
				if(logger.isDebugEnabled()){
					logger.debug("User does not have permission to edit post with id: " + getRAMContext("post")); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
		} catch (ProblemException e) {
			// ProblemException, including the invalid-upload errors thrown above, is shown to the
			// user; the finally block still cleans up the stream and temporary file.
			String invalidComment = e.getMessage();
			FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR, invalidComment, invalidComment);
			facesContext.addMessage(null, msg);
			return null;
		} finally {
			if(uploadedContent != null){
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
		
		return null;
	}
	
	/**
	 * The icon is chosen from the text after the last dot of the attachment name, so "report.pdf"
	 * gives "pdf"; a name with no dot, or only a leading dot such as ".profile", is passed whole.
	 */
	public String getMaterialIcon() {
		if (img == null) {
			if (getDiscussionPost().getAttachment() == null) {
				return null;
			}
			
			String type = getDiscussionPost().getAttachment().getName();
			
			if (type == null) {
				return null;
			}
			
			int lastDot = type.lastIndexOf(".");
			if(lastDot > 0){
				type = type.substring(lastDot + 1);
			}
			
			img = RAMImageRegistry.getFileImagePath(type);
		}
		return img;
	}
	
	/**
	 * Get feedbackUpload
	 * @return
	 */
	public HtmlFileupload getFeedbackUpload() {
		return feedbackUpload;
	}

	/**
	 * Set feedbackUpload
	 * @param file - HtmlFileUpload feedbackUpload
	 */
	public void setFeedbackUpload(HtmlFileupload file) {
		feedbackUpload = file;
	}
	
	/**
	 * Get the create Button Group Panel's style construct. You can hide or show the buttons
	 * by assigning NOT_VISIBLE_STYLE or VISBALE_STYLE
	 * 
	 * @return
	 */
	public String getCreateButtonGroupPanelStyle() {
		return this.createButtonGroupPanelStyle;
	}

	/**
	 * Set the create Button Group Panel's style
	 * 
	 * @param createButtonGroupPanelStyle
	 */
	public void setCreateButtonGroupPanelStyle(String createButtonGroupPanelStyle) {
		this.createButtonGroupPanelStyle = createButtonGroupPanelStyle;
	}
	
	/**
	 * Get the Edit Button Group Panel's style construct. You can hide or show the buttons
	 * by assigning NOT_VISIBLE_STYLE or VISBALE_STYLE
	 * 
	 * @return
	 */
	public String getEditButtonGroupPanelStyle() {
		return this.editButtonGroupPanelStyle;
	}

	/**
	 * Set the Edit Button Group Panel's style
	 * 
	 * @param editButtonGroupPanelStyle
	 */
	public void setEditButtonGroupPanelStyle(String editButtonGroupPanelStyle) {
		this.editButtonGroupPanelStyle = editButtonGroupPanelStyle;
	}



	/**
	 * Gets location of user image
	 * @return
	 */
	public String getUserImage() {
		// Looks up the post author's image once and caches it; if the author no longer exists, the
		// topic id is logged and the default image is used.
		if (userImage == null) {
			try {
				userImage = PreferenceManager.getUserImageURL(com.ibm.ram.repository.security.SecurityManager.getManager().getUserUpdate(getDiscussionPost().getUser().getUserid()));
			} catch (IRepositoryAccess.UserNotFoundException e) {
				logger.error("Error retreiving user for post: " + getTopic().getID()); //$NON-NLS-1$
				userImage = PreferenceManager.getDefaultUserImage();
			}
		}
		return userImage;
	}
	
	/**
	 * Treats the first entry of the topic's posts as the newest and returns null for an empty or
	 * missing list; doDeletePost depends on this order.
	 */
	public Post getLastUpdated() {
		Post posts[] = getTopic().getPosts();
		if (posts != null && posts.length > 0) {
			return posts[0];
		}
		return null;
	}

	public int getDeleteAttachment() {
		return deleteAttachment;
	}

	/**
	 * Bound to the page's delete-attachment control; only values above zero have an effect in
	 * doEditPost.
	 */
	public void setDeleteAttachment(int deleteAttachment) {
		this.deleteAttachment = deleteAttachment;
	}
	
	@Override
	public String checkRender() {
		// The page renders only for a forum asset whose management style allows forums; in that
		// case assertReadDiscussion still has to pass before the superclass check runs, and
		// otherwise an error is added and the "entitlementError" outcome is returned.
		if(getForumAsset() != null && AssetUtil.allowsForums(getForumAsset().getManagementStyle())){
			ForumManager.getInstance().assertReadDiscussion(getUser(), getForumAsset());
		} else {
			facesContext.addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, 
					WebMessages.getString("errorMessage_entitlement_forum_for_readonly_asset"), null)); //$NON-NLS-1$
			return "entitlementError"; //$NON-NLS-1$
		}
		return super.checkRender();
	}
	
}
