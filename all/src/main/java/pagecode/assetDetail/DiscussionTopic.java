/*
 * Backs the JSF discussion topic page: it turns the topic's posts into numbered display wrappers
 * and runs the actions that create, edit and delete posts, delete the topic, and retry or refresh
 * the topic's link to a problem-tracking backend. getDiscussionPosts builds discussionPosts and
 * commentMap once and caches them, and the inner wrapper reads commentMap back to label replies.
 * setPost keeps post, editPostID and editOCC in step, so the edit and delete actions work from the
 * same cached post. Resource links arrive as URL-encoded JSON through
 * setEditPostResourceLinksAsJson before an action runs, and they are saved in the session when
 * validation fails. The create, edit and delete paths also add, update or remove the matching
 * external links through ResourceLinkUtil.
 */
package pagecode.assetDetail;

import com.ibm.faces.component.html.HtmlFileupload;
import com.ibm.faces.fileupload.util.ContentElement;
import com.ibm.ram.common.emf.ManagementStyle;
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
import com.ibm.ram.problems.ProblemConstants;
import com.ibm.ram.problems.ProblemException;
import com.ibm.ram.problems.ProblemNotFoundException;
import com.ibm.ram.problems.ProblemSDOConstants;
import com.ibm.ram.problems.ResourceLink;
import com.ibm.ram.problems.ResourceLinkList;
import com.ibm.ram.problems.TopicImpl;
import com.ibm.ram.problems.cq.CQAdminService;
import com.ibm.ram.problems.cq.CQAdminServiceFactory;
import com.ibm.ram.repository.assets.ForumManager;
import com.ibm.ram.repository.core.CoreUtilities;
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
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.faces.application.FacesMessage;
import javax.faces.model.SelectItem;

import org.apache.log4j.Logger;

/**
 * Page code bean for the discussionTopic page
 *  
 */
public class DiscussionTopic extends AssetDetailBase implements ProblemConstants {
	private Logger logger = Logger.getLogger(DiscussionTopic.class);
	/**
	 * Wraps one Post for display with its comment number and a lazily cached user image and
	 * attachment icon. It reads the enclosing bean's asset, user and commentMap, so it only works
	 * inside a DiscussionTopic.
	 */
	public class DiscussionPostUIWrapper {
		private int index;
		private Post post;
		private String url;
		private String attachmentImg;
		/**
		 * Leaves url null, so getUserImage looks the image up on its first call.
		 */
		public DiscussionPostUIWrapper(int i, Post curPost) {
			this.index = i;
			this.post = curPost;
		}
		
		/**
		 * Used by getDiscussionPosts with a URL from the outer imageMap; a null URL still falls
		 * back to a lookup in getUserImage.
		 */
		public DiscussionPostUIWrapper(int i, Post curPost, String imgURL) {
			this.index = i;
			this.post = curPost;
			this.url=imgURL;
		}
		
		public int getIndex() {
			return index;
		}
		
		public Post getDiscussionPost() {
			return post;
		}
		
		/**
		 * Serializes the post's resource links with Gson, scoped by the asset's group ID and the
		 * current user's uid; with no post the ResourceLinkList is built from null links.
		 */
		public String getResourceLinksAsJson() {
			List<ResourceLink> links = null;
			if(this.getDiscussionPost()!=null) {
				links = this.getDiscussionPost().getResourceLinks();
			}
			ResourceLinkList list = new ResourceLinkList(links,DiscussionTopic.this.getAsset().getGroup().getId(),DiscussionTopic.this.getUser().getUid(),null);
			return JsonUtil.getGson().toJson(list,ResourceLinkList.class);
		}
		
		/**
		 * Discards the submitted JSON; post links change only through the outer bean's
		 * setEditPostResourceLinksAsJson.
		 */
		public void setResourceLinksAsJson(String json) {
			return;
		}
		
		/**
		 * Looks the poster's image up only when no URL was passed in or cached earlier. An unknown
		 * user is logged and gets the default image, and either result is kept in url for later
		 * calls.
		 */
		public String getUserImage() {
			if(this.url==null){
				try{
					this.url = PreferenceManager.getUserImageURL(com.ibm.ram.repository.security.SecurityManager.getManager().getUserUpdate(post.getUser().getUserid()));
				}
				catch(IRepositoryAccess.UserNotFoundException e){
					logger.error("Error retreiving user for post: "+post.getID());
					this.url = PreferenceManager.getDefaultUserImage();
				}
			}
			return this.url;
		}
		
		/**
		 * Returns the file-type icon path for the attachment's extension and caches it after the
		 * first hit. With no attachment or no name it returns null without caching, so later calls
		 * check again.
		 */
		public String getAttachmentIcon() {
			if(this.attachmentImg==null){
				if (this.post.getAttachment() == null) {
					return null;
				}

				// remove any temp extension
				String type = this.post.getAttachment().getName();
				if (type == null) {
					return null;
				}
				// Only the text after the last dot is used, e.g. "notes.v2.pdf" gives "pdf";
				// because lastDot must be above 0, a name with no dot or only a leading dot, such
				// as ".profile", is passed whole.
				int lastDot = type.lastIndexOf("."); //$NON-NLS-1$
				if (lastDot > 0) {
					type = type.substring(lastDot + 1);
				}		
				this.attachmentImg = RAMImageRegistry.getFileImagePath(type);
			}
			return this.attachmentImg;
		}
		
		/**
		 * Gives the topic title for a top-level post. For a reply it gives the link_comment text,
		 * a space and the number of the replied-to post, found by that post's ID in the outer
		 * commentMap; a reply to the post numbered 2 ends in " 2".
		 */
		public String getReplyToComment(){
			String retVal = null;
			if (this.post.getReplyToPost() == null)
				retVal = this.post.getTopic().getTitle();
			else{
				// getCommentMap builds the map first if needed, so this works even before the post
				// list has been read.
				retVal = WebMessages.getString("link_comment")+" "+((DiscussionPostUIWrapper)getCommentMap().get(new Long(this.post.getReplyToPost().getID()))).getIndex();
			}
			return retVal;
		}
	}
	
	/**
	 * Sort codes; they serve as SelectItem values and are compared with the "d" context value in
	 * getSelectedSort.
	 */
	private static final String OLDEST_FIRST = "OLD";
	private static final String NEWEST_FIRST = "NEW";
	private String message;
	protected HtmlFileupload feedbackUpload;
	private String img;
	private String userImage;
	/**
	 * -1 means not yet read; getEditOCC fills it from the post on demand.
	 */
	private int editOCC = -1;
	/**
	 * Caches user image URLs by user ID, so each poster whose lookup succeeds is looked up only
	 * once while the post list is built.
	 */
	private Map imageMap;
	/**
	 * Maps a post ID, as a Long, to its DiscussionPostUIWrapper; it is filled together with
	 * discussionPosts.
	 */
	private Map commentMap;
	private List<DiscussionPostUIWrapper> discussionPosts;
	/**
	 * Links for the post being created or edited; replaced by setEditPostResourceLinksAsJson and
	 * read by doMakePost and doEditPost.
	 */
	private ResourceLinkList resourceLinks = new ResourceLinkList();
	/**
	 * Session key under which a failed submission's links wait for getEditPostResourceLinksAsJson.
	 */
	private static final String RESOURCE_LINKS="RESOURCE_LINKS";
	private java.util.List sortSelections;
	private String selectedSort;
	/**
	 * -1 means no post is chosen for editing; setPost keeps this in step with post.
	 */
	private long editPostID=-1;
	/**
	 * -2 marks "not yet set", so getReplyPostID can fall back to the first post; -1 means no reply
	 * target.
	 */
	private long replyPostID=-2;
	/**
	 * A value above 0 asks doEditPost to drop the existing attachment when no new file is
	 * uploaded.
	 */
	private int deleteAttachment = 0;
	private Post post; //cached post for currently selected for edit or delete
	/**
	 * Inline styles that show or hide the create and edit button panels; doEditPost swaps them
	 * when it must redisplay the edit form.
	 */
	private static String VISBALE_STYLE = "width:100%; text-align: right";
	private static String NOT_VISIBLE_STYLE = "width:100%; text-align: right; display: none";
	private String createButtonGroupPanelStyle = VISBALE_STYLE;
	private String editButtonGroupPanelStyle = NOT_VISIBLE_STYLE;
	private JazzConfig jazzConfig;
	
	
	/**
	 * Creates the cache on first use, so callers never get null.
	 */
	public Map getImageMap(){
		if(this.imageMap==null){
			this.imageMap = new HashMap();
		}
		return this.imageMap;
	}
	
	/**
	 * Same as the wrapper's version but for the topic's own links; with no topic the JSON carries
	 * null links.
	 */
	public String getResourceLinksAsJson() {
		List<ResourceLink> links = null;		
		if(this.getTopic()!=null)
			links = this.getTopic().getResourceLinks();

		ResourceLinkList list = new ResourceLinkList(links,this.getAsset().getGroup().getId(),this.getUser().getUid(),null);
		return JsonUtil.getGson().toJson(list,ResourceLinkList.class);
	}

	public  void setResourceLinksAsJson(String json) {
		return;
	}
	
	/**
	 * Takes the links saved by a failed submission out of the session, so they are shown once and
	 * then dropped; with none saved the list is built from null links.
	 */
	public String getEditPostResourceLinksAsJson() {
		List<ResourceLink> links = null;		
		if(this.getSessionScope().containsKey(RESOURCE_LINKS)){
			links= (List<ResourceLink>) this.getSessionScope().remove(RESOURCE_LINKS);
		}
		ResourceLinkList list = new ResourceLinkList(links,this.getAsset().getGroup().getId(),this.getUser().getUid(),null);
		return JsonUtil.getGson().toJson(list,ResourceLinkList.class);
	}

	/**
	 * JSF calls this while applying form values, before the action method, so doMakePost and
	 * doEditPost see the submitted links. The value is URL-decoded and then parsed with Gson,
	 * replacing any earlier list.
	 */
	public  void setEditPostResourceLinksAsJson(String json) {
		//Encoded JSON to decode
		json = RAMURLDecoder.decode(json);
		this.resourceLinks =JsonUtil.getGson().fromJson(json,ResourceLinkList.class);
		return;
	}
	/**
	 * Return true if jazz connections are available.
	 *
	 */
	public boolean isJazzConnectionsAvailable(){
		// Returns true as soon as one OAuth friend server has the jazzServer type; the finally
		// block closes the iterator on both the early return and a full scan.
		ClosableIterator<IRepositoryAccess.OAuthFriendServerInfo> friends = OAuthProvider.getInstance().getFriends(true);
		try{
			Iterator iterator = friends.iterator();
			while(iterator.hasNext()){
				IRepositoryAccess.OAuthFriendServerInfo friend = (IRepositoryAccess.OAuthFriendServerInfo) iterator.next();
				if(friend.getServerType()==IRepositoryAccess.OAuthFriendServerInfo.FriendServerType.jazzServer){
					return true;
				}
			}
		}finally{
			friends.close();
		}
		return false;
	}
	
	/**
	 * Calls getDiscussionPosts only so that commentMap exists; with no topic the map is the
	 * immutable empty map.
	 */
	public Map getCommentMap(){
		this.getDiscussionPosts();
		return this.commentMap;
	}
	
	/**
	 * Builds the wrapper list and comment map, and rebuilds them whenever either is null. Numbers
	 * follow array position, not display order: posts[i] gets length - i, so with three posts
	 * posts[0] is 3 and posts[2] is 1. NEWEST_FIRST walks the array forward and shows 3, 2, 1;
	 * OLDEST_FIRST walks it backward and shows 1, 2, 3.
	 */
	public List<DiscussionPostUIWrapper> getDiscussionPosts(){
		if ((discussionPosts == null) || (commentMap == null)) {
			if (getTopic() == null) {
				// With no topic the shared immutable empty collections are stored; being non-null,
				// they stop later calls from rebuilding.
				discussionPosts = Collections.EMPTY_LIST;
				commentMap = Collections.EMPTY_MAP;
				return this.discussionPosts;
			}
			
			discussionPosts = new ArrayList<DiscussionPostUIWrapper>();
			commentMap = new HashMap();
			Post[] posts = getTopic().getPosts();
			if(NEWEST_FIRST.equals(getSelectedSort())){
				for(int i=0;i<posts.length;i++){
					String url = null;
					// A failed lookup is logged and leaves url null, and the wrapper then retries
					// in its own getUserImage.
					try{
						if(this.getImageMap().containsKey(posts[i].getUser().getUserid())){
							url = (String)this.getImageMap().get(posts[i].getUser().getUserid());
						}
						else{
							url = PreferenceManager.getUserImageURL(com.ibm.ram.repository.security.SecurityManager.getManager().getUserUpdate(posts[i].getUser().getUserid()));
							this.getImageMap().put(posts[i].getUser().getUserid(), url);
						}
					}catch(Exception e){
						logger.error("Error fetching user image: "+e.getMessage());
					}
					DiscussionPostUIWrapper curPost = new DiscussionPostUIWrapper(posts.length-i,posts[i],url);
					this.discussionPosts.add(curPost);
					this.commentMap.put(new Long(posts[i].getID()),curPost);
				}
			}
			else{
				// Same steps as the forward loop; only the walking order differs, so each post
				// keeps the same number under either sort.
				for(int i=posts.length-1;i>=0;i--){
					String url = null;
					try{
						if(this.getImageMap().containsKey(posts[i].getUser().getUserid())){
							url = (String)this.getImageMap().get(posts[i].getUser().getUserid());
						}
						else{
							url = PreferenceManager.getUserImageURL(com.ibm.ram.repository.security.SecurityManager.getManager().getUserUpdate(posts[i].getUser().getUserid()));
							this.getImageMap().put(posts[i].getUser().getUserid(), url);
						}
					}catch(Exception e){
						logger.error("Error fetching user image: "+e.getMessage());
					}
					DiscussionPostUIWrapper curPost = new DiscussionPostUIWrapper(posts.length-i,posts[i],url);
					this.discussionPosts.add(curPost);
					this.commentMap.put(new Long(posts[i].getID()),curPost);
				}				
			}
		}
		return this.discussionPosts;
	}
	
	
	/**
	 * Counts the wrappers, so this is 0 when there is no topic.
	 */
	public int getNumPosts(){
		return this.getDiscussionPosts().size();
	}
	
	/**
	 * Looks up by the comment number shown, which is the wrapper's index whichever way the list is
	 * sorted: comment n is posts[length-n]. A number of 0 or above the post count is logged at
	 * debug and gives null.
	 */
	public Post getDiscussionPost(int commentNumber){
		Post retVal = null;
		try{
			retVal = getTopic().getPosts()[getTopic().getPosts().length-commentNumber];
		}catch(Exception e){
			if(logger.isDebugEnabled()){
				logger.debug("No post found with comment number: "+commentNumber+": "+e.getLocalizedMessage());
			}
		}
		return retVal;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
	
	/**
	 * Runs both checks and adds one faces error for each that fails. Null, an empty string or
	 * exactly "<br>" counts as empty. The limit counts only the text left after
	 * Utilities.stripHTML, e.g. 4100 visible characters inside markup fail with 4000 and 4100 in
	 * the message.
	 */
	private boolean validatePost(){
		boolean ret = true;
		String emptyMessageError = WebMessages.getString("error_provide_post_text");
		
		if (getMessage() == null || getMessage().length() == 0 || "<br>".equals(getMessage())) {
			FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR, emptyMessageError, emptyMessageError);
			facesContext.addMessage(null, msg);
			ret = false;
		}

		String comments = getMessage();
		String commentsIgnoreHTML = Utilities.stripHTML(comments);
		
		int maxLength = 4000;
		if (commentsIgnoreHTML.length() > maxLength) {
			FacesMessage msg = new FacesMessage();
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			msg.setSummary(MessageFormat.format(WebMessages.getString("errorMessage_post_too_long"), new Integer(maxLength), new Integer(commentsIgnoreHTML.length())));
			facesContext.addMessage(null, msg);
			ret = false;
		}
		return ret;
		
	}

	/**
	 * Checks discussion rights with assertDiscuss, which runs outside the try, so its failure is
	 * not turned into a faces message. It then validates, builds an optional attachment, links
	 * comment references, sets the reply target, calls createPost and adds the external links.
	 * Failed validation returns "" after saving the links; an exception in the later steps becomes
	 * a faces error and null.
	 */
	public String doMakePost() {
		ForumManager.getInstance().assertDiscuss(getUser(), getForumAsset());
		if(!this.validatePost()){
			// Keeps the entered links so the redisplayed form can show them again through
			// getEditPostResourceLinksAsJson.
			if(this.resourceLinks!=null){
				this.getSessionScope().put(RESOURCE_LINKS, this.resourceLinks.getLinks());
			}
			return "";
		}
		InputStream uploadedContent = null;
		String fileName = null;
		File uploadedFile = null;
		try{
			// The upload's ContentElement string value is used as a path to a temporary file; when
			// that file is missing the content comes from the element's bytes instead. A named but
			// empty file, or no bytes at all, fails with error_invalid_file.
			Object localValue = getFeedbackUpload().getLocalValue();
			if (localValue instanceof ContentElement) {
				ContentElement ce = (ContentElement) localValue;
				String value = ce.getContentValueAsString();
				uploadedFile = new File(value);
				if (uploadedFile.exists()) {
					// A zero-length file is rejected only when a file name was given.
					if ((getFeedbackUpload().getFilename() != null) && (uploadedFile.length() == 0)) {
						Object[] args = { getFeedbackUpload().getFilename() };
						throw new ProblemException(MessageFormat.format(WebMessages.getString("error_invalid_file"), args)); //$NON-NLS-1$
					}
					try {
						uploadedContent = new FileInputStream(uploadedFile);
					} catch (FileNotFoundException e) {
						throw new RAMmessageException(e.getLocalizedMessage());
					}				
				} else {
					// handle small file uploads where the value may only be stored in memory
					byte[] contentValueBytes = ce.getContentValue();
					if (contentValueBytes != null && contentValueBytes.length > 0) {
						uploadedContent = new ByteArrayInputStream(contentValueBytes);
					} else {
						Object[] args = { getFeedbackUpload().getFilename() };
						throw new ProblemException(MessageFormat.format(WebMessages.getString("error_invalid_file"), args)); //$NON-NLS-1$
					}
				}
				// Reached only for a ContentElement, so without an upload both fileName and
				// uploadedContent stay null and no attachment is made.
				fileName = com.ibm.ram.defaultprofile.util.Utilities.normalizeFilename(getFeedbackUpload().getFilename());
			}			
			
			Attachment attachment = null;
			if ((uploadedContent != null) && (fileName != null)) {
				attachment = SDOFactory.eINSTANCE.createAttachment();
				attachment.setName(fileName);
				attachment.setFileInputStream(uploadedContent);
			}
			
			// turn comment references into links to the referenced post
			StringBuffer modifiedMessage = new StringBuffer();
			// Finds plain-text references made of the link_comment text, a space and a number. The
			// negative lookahead skips a match followed only by letters and spaces before "</a>",
			// i.e. one already inside a link, so an edited message is not linked twice.
			Pattern pattern = Pattern.compile("\\b"+WebMessages.getString("link_comment")+" [0-9]+\\b(?![a-zA-Z\\s]*</a>)");
			Matcher matcher = pattern.matcher(getMessage());
			while (matcher.find()){
				try{
					// With three posts, a reference to 2 becomes an anchor to "#post" plus the ID
					// of posts[1], keeping the same label text. A number with no post makes
					// getDiscussionPost return null, getID then throws, and the catch writes the
					// original text back quoted, so nothing is lost.
					int commentIndex = Integer.parseInt(matcher.group().split(" ")[1]);
					StringBuffer replacement = new StringBuffer("<a href=\"#post");
					replacement.append(this.getDiscussionPost(commentIndex).getID());
					replacement.append("\">");
					replacement.append(WebMessages.getString("link_comment"));
					replacement.append(" "+commentIndex);
					replacement.append("</a>");
					matcher.appendReplacement(modifiedMessage, replacement.toString());
				}catch(Exception e){
					matcher.appendReplacement(modifiedMessage, Matcher.quoteReplacement(matcher.group()));
					if(logger.isDebugEnabled()){
						logger.debug("Problem converting comment reference to link: "+e.getLocalizedMessage());
					}
				}
			}
			// Copies the text after the last match; without it the message would end at the last
			// reference.
			matcher.appendTail(modifiedMessage);
			
			PostImpl post = new PostImpl();
			post.setDescription(modifiedMessage.toString());
			post.setAttachment(attachment);
			post.setTopic(getTopic());
			post.setResourceLinks(this.resourceLinks.getLinks());
			// getReplyPostID falls back to the first post's ID, so unless the form supplies
			// another value the new post replies to posts[0]; an ID not found among the posts
			// leaves no reply target.
			if (getReplyPostID() != -1) {
				Post[] posts = getTopic().getPosts();
				for (int i = 0; i < posts.length; i++) {
					if (posts[i].getID() == getReplyPostID()) {
						post.setReplyToPost(posts[i]);
						break;
					}
				}
			}
			
			// The external links are added only after createPost returns, with the new post's ID
			// in the URL, so a failed create adds none.
			Post newPost = ForumManager.getInstance().createPost(getUser(), post, getForumAsset());
			ResourceLinkUtil.addJazzLinks(newPost.getResourceLinks(),newPost.getTopic().getTitle(),ResourceLinkUtil.getPostUrl(RestUtils.getServerBaseURL(), this.getAsset().getId(), this.getAsset().getVersion(), newPost.getTopic().getID(),newPost.getID()),this.getCommunityId());
		}catch(Exception e){
			String invalidComment = e.getMessage();
			FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR, invalidComment, invalidComment);
			facesContext.addMessage(null, msg);
			return null;
		}finally {
			if (uploadedContent != null) {
				try {
					uploadedContent.close();
				} catch (IOException e) {
					logger.warn("Error closing content input stream: "+e.getMessage());
				}
				uploadedContent = null;
			}
			if(uploadedFile != null) {
				uploadedFile.delete();
				uploadedFile = null;
			}
		}

		return null;
	}
	
	/**
	 * Uses the backend's entity name in the title when the forum has a problems config and
	 * tracking is on; otherwise, or when the config lookup throws, the plain topic text stays.
	 */
	public String getDeleteDialogTitle(){
		String topicLabel = WebMessages.getString("common_delete_object_topic");  //$NON-NLS-1$
		try {
			if(getTopic().getForum().getProblemsConfig() != null && getTopic().getForum().isTrackingEnabled()){
				topicLabel = MessageFormat.format(WebMessages.getString("common_delete_object"), getTopic().getForum().getProblemsConfig().getEntityName()); //$NON-NLS-1$
			}
		}catch (IRepositoryAccess.ProblemTrackingConfigurationNotFoundException e1) {
			// nothing to do
			logger.debug("failed to get problems config",e1); //$NON-NLS-1$
		}
		
		return topicLabel;
	}
	
	/**
	 * Same choice as getDeleteDialogTitle, with the label message keys.
	 */
	public String getTopicLabel() {
		String topicLabel = WebMessages.getString("common_object_label_topic");  //$NON-NLS-1$
		try {
			if(getTopic().getForum().getProblemsConfig() != null && getTopic().getForum().isTrackingEnabled()){
				topicLabel = MessageFormat.format(WebMessages.getString("common_object_label"), getTopic().getForum().getProblemsConfig().getEntityName()); //$NON-NLS-1$
			}
		}catch (IRepositoryAccess.ProblemTrackingConfigurationNotFoundException e1) {
			// nothing to do
			logger.debug("failed to get problems config",e1); //$NON-NLS-1$
		}
		
		return topicLabel;
	}
	
	/**
	 * Read once from the forum and cached; getForum must return a ForumImpl, or the cast throws
	 * ClassCastException.
	 */
	public JazzConfig getJazzConfig(){
		if(this.jazzConfig==null){
			this.jazzConfig = ((ForumImpl)this.getForum()).getJazzConfig();
		}
		return this.jazzConfig;
	}
	
	/**
	 * Returns the bare entity name rather than a formatted label, falling back to the column_topic
	 * text.
	 */
	protected String getEntityName(){
		String topicLabel = WebMessages.getString("column_topic");
		try {
			if(getTopic().getForum().getProblemsConfig() != null && getTopic().getForum().isTrackingEnabled()){
				topicLabel = getTopic().getForum().getProblemsConfig().getEntityName();
			}
		}catch (IRepositoryAccess.ProblemTrackingConfigurationNotFoundException e1) {
			// nothing to do
			logger.debug("failed to get problems config",e1); //$NON-NLS-1$
		}
		
		return topicLabel;		
	}
	
	/**
	 * A failure from ignoreTopicError is only logged at debug, with no faces message; "" is
	 * returned either way.
	 */
	public String doIgnoreProblemError() throws ProblemException {
		try {
			ForumManager.getInstance().ignoreTopicError(getUser(), getTopic(), getForumAsset());
		} catch (ProblemException e) {
			if(logger.isDebugEnabled()){
				logger.debug("Failed to ignore problem error : "+e.getLocalizedMessage());
			}
		}
		return "";
	}
	
	/**
	 * Only ClearQuest topics are refreshed. When the state there differs, the topic stores the new
	 * state with its last-updated date cleared before updateTopic. Any failure is logged and shown.
	 */
	public String doRefreshState(){
		String state = getTopic().getState();
		
		if(ProblemSDOConstants.ConnectionType.ClearQuest.toString().equals(getTopic().getBackendType())) {
			// A new admin service is created for each refresh.
			CQAdminService service = CQAdminServiceFactory.SOLE_INSTANCE.createCQAdminService();
			try {
				String curState = service.getCurrentEntityState(getTopic().getForum().getProblemsConfig(), getTopic());
				if(!curState.equals(state)){
					TopicImpl topicImpl = (TopicImpl)getTopic();
					topicImpl.setState(curState);
					topicImpl.setLastUpdatedDate(null);
					ForumManager.getInstance().updateTopic(getUser(), topicImpl, getForumAsset());
				}
				state = curState;
			}catch (Throwable e) {
				state = "Error";
				logger.warn("Failed to refresh topic state: " + e.getMessage(), e); //$NON-NLS-1$
				String error = e.getMessage();
				facesContext.addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, error, error));
			}
		}
		return "";
	}
	
	public String doRetryProblemNotify() throws ProblemException {
		try {
			// Replaces the bean's topic with the one notifyBackendNewProblem returns, so later
			// getTopic calls use it; a failure becomes a faces error.
			setTopic(ForumManager.getInstance().notifyBackendNewProblem(getUser(), getTopic(), getForumAsset()));
		} catch (ProblemException e) {
			String error = e.getLocalizedMessage();
			FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR, error, error);
			facesContext.addMessage(null, msg);
			if(logger.isDebugEnabled()){
				logger.debug("Problem notification failed: "+e.getLocalizedMessage());
			}

		}
		return "";
	}
	
	public String doRetryProblemResponseNotify() throws ProblemException {
		try{
			// The response to resend is picked by the "post" context value, and the loop keeps the
			// last post with that ID. A missing post raises ProblemException, which, like a failed
			// notify, is only logged at debug.
			String responseId = getRAMContext("post"); //$NON-NLS-1$
			long id = Long.parseLong(responseId);
			Post responseEntry = null;
			for(int i=0;i<this.getTopic().getPosts().length;i++){
				if(this.getTopic().getPosts()[i].getID()==id){
					responseEntry = this.getTopic().getPosts()[i];
				}
			}
			if (responseEntry == null)
				throw new ProblemException(MessageFormat.format(WebMessages.getString("error_not_found_response"), responseId)); //$NON-NLS-1$
			
			ForumManager.getInstance().notifyBackendNewProblemResponse(getUser(), responseEntry, getForumAsset());
		}catch(ProblemException e){
			if(logger.isDebugEnabled()){
				logger.debug(e.getLocalizedMessage());
			}
		}
		return "";
	}
	
	/**
	 * Checks canDeleteTopic, removes the topic's external links before the topic itself, and
	 * navigates to "discussionForum"; a ProblemNotFoundException navigates there too. Without
	 * permission it adds a faces error and returns "".
	 */
	public String doDeleteTopic() {
		try{
			if(ForumManager.getInstance().canDeleteTopic(this.getUser(), this.getForumAsset(),getTopic())){
				ResourceLinkUtil.removeJazzLinks(getTopic().getResourceLinks(),getTopic().getTitle(),ResourceLinkUtil.getTopicUrl(RestUtils.getServerBaseURL(), this.getAsset().getId(), this.getAsset().getVersion(), getTopic().getID()),this.getCommunityId());
				ForumManager.getInstance().deleteTopic(getUser(), getTopic(), getForumAsset());
				return "discussionForum";
			}
			else{
				String error = WebMessages.getString("error_delete_topic_permission");
				FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR, error, error);
				facesContext.addMessage(null,msg);
				if(logger.isDebugEnabled()){
					logger.debug("User does not have permission to delete topic with id: "+this.getRAMContext("post"));
				}
				return "";
			}
		}catch(ProblemNotFoundException e){
			return "discussionForum";
		}
	}
	

	/**
	 * Updates the post chosen by editPostID. Order: find the post, check canUpdatePost, validate,
	 * link comment references, append a modified-by note, set description, OCC and links, handle
	 * the attachment, then call updatePost and update the external links. A ProblemException from
	 * any step becomes a faces error and restores the typed message.
	 */
	public String doEditPost(){
		String notFound = MessageFormat.format(WebMessages.getString("error_not_found_post"),Long.toString(this.getEditPostID())); //$NON-NLS-1$
		// getPost loads the post lazily by editPostID; with editPostID -1 it returns null and the
		// not-found error below is shown.
		Post post = this.getPost();
		String origMessage= this.getMessage();

		if(post ==null){
			FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR, notFound, notFound);
			facesContext.addMessage(null,msg);
			if(logger.isDebugEnabled()){
				logger.debug("Unable to find post with id: "+this.getRAMContext("post"));
			}
			return null;
		}

		InputStream uploadedContent = null;
		String fileName = null;
		File uploadedFile = null;
		try{
			if(ForumManager.getInstance().canUpdatePost(this.getUser(), this.getForumAsset(),post)){
				// On failed validation the form comes back in edit mode: links go to the session,
				// the edit panel is shown, the create panel hidden, and the post ID is put in
				// request scope under "post".
				if(!this.validatePost()){
					if(this.resourceLinks!=null){
						this.getSessionScope().put(RESOURCE_LINKS, this.resourceLinks.getLinks());
					}
					this.setEditButtonGroupPanelStyle(VISBALE_STYLE);
					this.setCreateButtonGroupPanelStyle(NOT_VISIBLE_STYLE);
					this.getRequestScope().put("post", Long.toString(post.getID()));
					return "";
				}				
				// turn comment references into links to the referenced post
				StringBuffer modifiedMessage = new StringBuffer();
				Pattern pattern = Pattern.compile("\\b"+WebMessages.getString("link_comment")+" [0-9]+\\b(?![a-zA-Z\\s]*</a>)");
				Matcher matcher = pattern.matcher(getMessage());
				while (matcher.find()){
					try{
						int commentIndex = Integer.parseInt(matcher.group().split(" ")[1]);
						StringBuilder replacement = new StringBuilder("<a href=\"#post");
						replacement.append(this.getDiscussionPost(commentIndex).getID());
						replacement.append("\">");
						replacement.append(WebMessages.getString("link_comment"));
						replacement.append(" "+commentIndex);
						replacement.append("</a>");
						matcher.appendReplacement(modifiedMessage, replacement.toString());
					}catch(Exception e){
						matcher.appendReplacement(modifiedMessage, Matcher.quoteReplacement(matcher.group()));
						if(logger.isDebugEnabled()){
							logger.debug("Problem converting comment reference to link: "+e.getLocalizedMessage());
						}
					}
				}
				matcher.appendTail(modifiedMessage);
				// A note is appended on each edit: "<br>** ", the text_modified_post_message text
				// with the user's name, the repository time in medium date and time form, then "
				// **"; repeated edits add one note each.
				modifiedMessage.append("<br>** ");
				modifiedMessage.append(java.text.MessageFormat.format(WebMessages.getString("text_modified_post_message"), this.getUser().getName()));
				modifiedMessage.append(RAMDateFormat.getDateTimeInstance(DateFormat.MEDIUM,DateFormat.MEDIUM).format(IRepositoryAccess.FACTORY.getInstance().getCurrentRepositoryTime()));
				modifiedMessage.append(" **");
				
				// message now holds the stored text, so a redisplay shows the note; the error
				// paths put origMessage back.
				this.message = modifiedMessage.toString();

				PostImpl postImpl = (PostImpl)post;
				postImpl.setDescription(this.message);
				// The OCC captured when editing began is written onto the post, and the
				// last-updated date is cleared, before updatePost runs.
				postImpl.setOCC(this.getEditOCC());
				postImpl.setLastUpdatedDate(null);
				// The old links are kept so updateJazzLinks can compare them with the new list
				// after the update.
				List<ResourceLink> oldResourceLinks = post.getResourceLinks();
				post.setResourceLinks(this.resourceLinks.getLinks());
				Object localValue = getFeedbackUpload().getLocalValue();
				if (localValue instanceof ContentElement) {
					ContentElement ce = (ContentElement) localValue;
					String value = ce.getContentValueAsString();
					uploadedFile = new File(value);
					if (uploadedFile.exists()) {
						if ((getFeedbackUpload().getFilename() != null) && (uploadedFile.length() == 0)) {
							Object[] args = { getFeedbackUpload().getFilename() };
							throw new ProblemException(MessageFormat.format(WebMessages.getString("error_invalid_file"), args)); //$NON-NLS-1$
						}
						try {
							uploadedContent = new FileInputStream(uploadedFile);
						} catch (FileNotFoundException e) {
							throw new RAMmessageException(e.getLocalizedMessage());
						}				
					} else {
						// handle small file uploads where the value may only be stored in memory
						byte[] contentValueBytes = ce.getContentValue();
						if (contentValueBytes != null && contentValueBytes.length > 0) {
							uploadedContent = new ByteArrayInputStream(contentValueBytes);
						} else {
							Object[] args = { getFeedbackUpload().getFilename() };
							throw new ProblemException(MessageFormat.format(WebMessages.getString("error_invalid_file"), args)); //$NON-NLS-1$
						}
					}
					fileName = com.ibm.ram.defaultprofile.util.Utilities.normalizeFilename(getFeedbackUpload().getFilename());
				}			

				// A new upload replaces the attachment; only without one does deleteAttachment
				// above 0 remove the existing attachment.
				if ((uploadedContent != null) && (fileName != null)) {
					Attachment attachment = SDOFactory.eINSTANCE.createAttachment();
					attachment.setName(fileName);
					attachment.setFileInputStream(uploadedContent);
					postImpl.setAttachment(attachment);
				}
				else if(this.getDeleteAttachment() > 0 && post.getAttachment()!=null){
					postImpl.setAttachment(null);
				}
				
		    	try {
		    		ForumManager.getInstance().updatePost(this.getUser(), post, this.getForumAsset());
					ResourceLinkUtil.updateJazzLinks(post.getResourceLinks(),oldResourceLinks,post.getTopic().getTitle(),ResourceLinkUtil.getPostUrl(RestUtils.getServerBaseURL(), this.getAsset().getId(), this.getAsset().getVersion(), post.getTopic().getID(),post.getID()),this.getCommunityId());
    			} catch (IRepositoryAccess.CollisionDetectedException e) {
    				// On CollisionDetectedException the topic and post are reloaded, the user's
    				// original text is restored and the edit form is redisplayed with the post ID
    				// in request scope.
    				final String message = java.text.MessageFormat.format(WebMessages.getString("errorMessage_discussion_collision"), WebMessages.getString("navigation_asset_details_post"), WebMessages.getString("common_edit")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    				FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR, message, message);
    				facesContext.addMessage(null,msg);
    				
    				setTopic(ForumManager.getInstance().getTopic(getUser(), getTopic().getID(),true));
    				this.setPost(ForumManager.getInstance().getPost(getUser(), post.getID()));    				
    				this.setMessage(origMessage);    				
    				this.setEditButtonGroupPanelStyle(VISBALE_STYLE);
    				this.setCreateButtonGroupPanelStyle(NOT_VISIBLE_STYLE);
        			this.getRequestScope().put("post", Long.toString(post.getID()));
    				return null;
    			}
				
			}
			else{
				// Without update permission nothing is saved; a faces error is added and null is
				// returned.
				String error = WebMessages.getString("error_edit_post_permission");
				FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR, error, error);
				facesContext.addMessage(null,msg);
				if(logger.isDebugEnabled()){
					logger.debug("User does not have permission to edit post with id: "+post.getID());
				}
			}
		} catch (ProblemException e) {
			String error = e.getLocalizedMessage();
			FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR, error, error);
			facesContext.addMessage(null,msg);
			this.setMessage(origMessage);
		}
		finally {
			// Same cleanup as in doMakePost: the stream is closed and the temporary upload file
			// deleted on every exit from the try.
			if (uploadedContent != null) {
				try {
					uploadedContent.close();
				} catch (IOException e) {
					logger.warn("Error closing content input stream: "+e.getMessage());
				}
				uploadedContent = null;
			}
			if(uploadedFile != null) {
				uploadedFile.delete();
				uploadedFile = null;
			}
		}
		return null;
	}
	
	/**
	 * Deletes the post whose ID is the "post" context value, found among the wrappers. posts[0] is
	 * removed outright when canDeletePost allows it. Any other post the user may update is blanked
	 * instead: its description becomes a modified-by note, its attachment and links are removed,
	 * and updatePost saves it. Otherwise a permission error is shown.
	 */
	public String doDeletePost(){
		long postParam=-1;
		String notFound = MessageFormat.format(WebMessages.getString("error_not_found_post"),getRAMContext("post")); //$NON-NLS-1$ //$NON-NLS-2$
		try{
			postParam = Long.parseLong(getRAMContext("post")); //$NON-NLS-1$
		}catch(NumberFormatException e){
			FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR, notFound, notFound);
			facesContext.addMessage(null,msg);
			if(logger.isDebugEnabled()){
				logger.debug("Unable to find post with id: "+this.getRAMContext("post"));
			}
			return null;
		}
		
		Post post = null;
		DiscussionPostUIWrapper wrapper = null;
		for(DiscussionPostUIWrapper uiwrapper: this.getDiscussionPosts()){
			Post candidate = uiwrapper.getDiscussionPost();
			if(candidate.getID()==postParam){
				wrapper = uiwrapper;
				post = candidate;
				break;
			}
		}

		if(post ==null){
			FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR, notFound, notFound);
			facesContext.addMessage(null,msg);
			if(logger.isDebugEnabled()){
				logger.debug("Unable to find post with id: "+this.getRAMContext("post"));
			}
			return null;
		}
		boolean notAuthorized = true;
		try{
			// A post at posts[0] without canDeletePost falls straight to the permission error,
			// because the else branch is not tried.
			if(post.getID()==this.getLastUpdated().getID()){
				if(ForumManager.getInstance().canDeletePost(this.getUser(),this.getForumAsset(), post)){
					notAuthorized = false;			
					ResourceLinkUtil.removeJazzLinks(post.getResourceLinks(),post.getTopic().getTitle(),ResourceLinkUtil.getPostUrl(RestUtils.getServerBaseURL(), this.getAsset().getId(), this.getAsset().getVersion(), post.getTopic().getID(),post.getID()),this.getCommunityId());
					ForumManager.getInstance().deletePost(this.getUser(), post, this.getForumAsset());
					String success = WebMessages.getString("message_post_delete_successful");
					FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_INFO, success, success);
					facesContext.addMessage(null,msg);
					// The removed wrapper leaves the cached list, and setPost(null) also resets
					// editPostID and editOCC to -1.
					this.discussionPosts.remove(wrapper);
					this.setPost(null);
					this.setTopic(null);
				}
			}
			else if (ForumManager.getInstance().canUpdatePost(this.getUser(),this.getForumAsset(), post)){
				notAuthorized = false;
				StringBuilder modifiedMessage = new StringBuilder();
				modifiedMessage.append("** ");
				modifiedMessage.append(java.text.MessageFormat.format(WebMessages.getString("text_modified_post_message"), this.getUser().getName()));
				modifiedMessage.append(RAMDateFormat.getDateTimeInstance(DateFormat.MEDIUM,DateFormat.MEDIUM).format(IRepositoryAccess.FACTORY.getInstance().getCurrentRepositoryTime()));
				modifiedMessage.append(" **");
	
				PostImpl postImpl = (PostImpl)post;
				postImpl.setDescription(modifiedMessage.toString());
				postImpl.setLastUpdatedDate(null);
				if(post.getAttachment()!=null)
					postImpl.setAttachment(null);
				ResourceLinkUtil.removeJazzLinks(post.getResourceLinks(),post.getTitle(),ResourceLinkUtil.getPostUrl(RestUtils.getServerBaseURL(), this.getAsset().getId(), this.getAsset().getVersion(), post.getTopic().getID(),post.getID()),this.getCommunityId());
				// After the external links are removed the post keeps an empty list, so updatePost
				// saves no links.
				post.setResourceLinks(new ArrayList<ResourceLink>());
				
		    	try {
		    		ForumManager.getInstance().updatePost(this.getUser(), post, this.getForumAsset());
					this.setPost(null);
					this.setTopic(null);
	    		} catch (IRepositoryAccess.CollisionDetectedException e) {
	    			final String message = java.text.MessageFormat.format(WebMessages.getString("errorMessage_discussion_collision"), WebMessages.getString("navigation_asset_details_post"), WebMessages.getString("link_delete")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	    			FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR, message, message);
	    			facesContext.addMessage(null,msg);
	    		}
			}
			
			// notAuthorized stays true only when neither deletion nor blanking began.
			if(notAuthorized){
				String error = WebMessages.getString("error_delete_post_permission");
				FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR, error, error);
				facesContext.addMessage(null,msg);
				if(logger.isDebugEnabled()){
					logger.debug("User does not have permission to delete post with id: "+post.getID());
				}
			}
		} catch (ProblemNotFoundException e) {
			// A post or topic that is already gone just clears the cached post and topic.
			this.setPost(null);
			this.setTopic(null);
		}
		return null;
	}
	
	/**
	 * Built once; adding OLDEST_FIRST before NEWEST_FIRST sets the order of the choices.
	 */
	public List getSortSelections() {
		if (sortSelections == null) {
			sortSelections = new ArrayList();
			sortSelections.add(new SelectItem(OLDEST_FIRST, WebMessages.getString("option_sort_old"))); //$NON-NLS-1$
			sortSelections.add(new SelectItem(NEWEST_FIRST, WebMessages.getString("option_sort_new"))); //$NON-NLS-1$
		}
		return sortSelections;
	}
		
	public void setSortSelections(java.util.List sortSelections) {
		this.sortSelections = sortSelections;
	}
	

	/**
	 * Reads the "d" context value once; only "NEW" selects newest first, and any other value, or
	 * none, gives OLDEST_FIRST.
	 */
	public String getSelectedSort() {
		if (selectedSort == null) {
			String postParam = getRAMContext("d"); //$NON-NLS-1$
			if (NEWEST_FIRST.equals(postParam)) {
				selectedSort = NEWEST_FIRST;
			} else {
				selectedSort = OLDEST_FIRST;
			}
		}
		return selectedSort;
	}

	public void setSelectedSort(String selectedSort) {
		this.selectedSort = selectedSort;
	}
	
	/**
	 * The first read replaces the -2 marker with getLastUpdatedID, which is -1 when the topic has
	 * no posts.
	 */
	public long getReplyPostID() {
		if(this.replyPostID==-2){
			this.replyPostID= this.getLastUpdatedID();
		}
		return replyPostID;
	}

	public void setReplyPostID(long replyPostID) {
		this.replyPostID = replyPostID;
	}

	public long getEditPostID() {
		return editPostID;
	}

	public void setEditPostID(long editPostID) {
		this.editPostID = editPostID;
	}
	
	public int getMESSAGE_TYPE_NONE() {
		return 0;
	}
	
	public int getMESSAGE_TYPE_ERROR() {
		return 4;
	}	
	
	public String getPendingMessage() {
		return java.text.MessageFormat.format(WebMessages.getString("message_topic_reporting_to_change_maagment_sys"), new Object[] {getTopic().getBackendType()} );
	}
	
	/**
	 * Loads the post by editPostID once and caches it. A ProblemNotFoundException becomes a
	 * RAMmessageException with error_not_found_post, and any other failure one with its own
	 * message. Returns null while editPostID is -1.
	 */
	public Post getPost(){
		if(this.post == null){
			long postParam = this.getEditPostID();
			if(postParam!=-1){
				try {
					this.post =ForumManager.getInstance().getPost(this.getUser(), postParam);
				} catch (ProblemNotFoundException e) {
					throw new RAMmessageException(MessageFormat.format(WebMessages.getString("error_not_found_post"),Long.toString(postParam)));
				}catch (Exception e) {
					throw new RAMmessageException(e.getLocalizedMessage());
				}
				
			}
		}
		return this.post;
	}
	
	/**
	 * Keeps editOCC and editPostID matched to the cached post; null resets both to -1, after which
	 * getPost returns null until an edit ID is set.
	 */
	public void setPost(Post p){
		this.post = p;
		if(this.post!=null){
			this.editOCC = (int)this.post.getOCC();
			this.editPostID = this.post.getID();
		}
		else{
			this.editOCC = -1;
			this.editPostID = -1;
		}
	}
	
	/**
	 * Fills from the post only while still -1, so a value set through setEditOCC takes precedence
	 * over the stored one.
	 */
	public int getEditOCC(){
		if(this.editOCC==-1 && this.getPost()!=null){
			this.editOCC = (int)this.getPost().getOCC();
		}
		return this.editOCC;
	}
	
	public void setEditOCC(int occ){
		this.editOCC=occ;
	}

	public String getCreateButtonGroupPanelStyle() {
		return createButtonGroupPanelStyle;
	}

	public void setCreateButtonGroupPanelStyle(String createButtonGroupPanelStyle) {
		this.createButtonGroupPanelStyle = createButtonGroupPanelStyle;
	}

	public String getEditButtonGroupPanelStyle() {
		return editButtonGroupPanelStyle;
	}

	public void setEditButtonGroupPanelStyle(String editButtonGroupPanelStyle) {
		this.editButtonGroupPanelStyle = editButtonGroupPanelStyle;
	}
	
	/**
	 * Same extension rule as the wrapper's getAttachmentIcon, applied to the topic's own
	 * attachment and cached in img.
	 */
	public String getMaterialIcon() {
		if (img == null) {
			if (getTopic().getAttachment() == null) {
				return null;
			}

			// remove any temp extension
			String type = getTopic().getAttachment().getName();
			if (type == null) {
				return null;
			}
			int lastDot = type.lastIndexOf("."); //$NON-NLS-1$
			if (lastDot > 0) {
				type = type.substring(lastDot + 1);
			}		
			img = RAMImageRegistry.getFileImagePath(type);
		}
		return img;
	}
	
	public com.ibm.faces.component.html.HtmlFileupload getFeedbackUpload() {
		return feedbackUpload;
	}
	
	public void setFeedbackUpload(com.ibm.faces.component.html.HtmlFileupload file) {
		feedbackUpload = file;
	}
	
	/**
	 * Image for the topic's author, cached in userImage; an unknown user is logged and gets the
	 * default image.
	 */
	public String getUserImage(){
		if(userImage==null){
			try{
				userImage = PreferenceManager.getUserImageURL(com.ibm.ram.repository.security.SecurityManager.getManager().getUserUpdate(getTopic().getUser().getUserid()));
			}
			catch(IRepositoryAccess.UserNotFoundException e){
				logger.error("Error retreiving user for post: "+getTopic().getID());
				userImage = PreferenceManager.getDefaultUserImage();
			}
		}
		return userImage;
	}
	
	public long getLastUpdatedID(){
		if (getLastUpdated() == null) {
			return -1;
		}
		return getLastUpdated().getID();
	}
	
	/**
	 * posts[0], or null when there are none; getReplyPostID, getLastUpdatedID and doDeletePost all
	 * depend on this choice.
	 */
	public Post getLastUpdated() {
		Post[] posts = this.getTopic().getPosts();

		if(posts!=null && posts.length > 0){
			return posts[0];
		}
		return null;
	}
	
	public int getDeleteAttachment() {
		return deleteAttachment;
	}

	public void setDeleteAttachment(int deleteAttachment) {
		this.deleteAttachment = deleteAttachment;
	}
	
	/**
	 * Allows the page only when the forum asset exists, its management style allows forums and
	 * assertReadDiscussion passes. Community-managed assets are redirected to the community page
	 * with the asset query parameters plus fid, tid and post when present, and super.checkRender
	 * still runs after the redirect call. Otherwise an entitlement error is added and
	 * "entitlementError" returned.
	 */
	@Override
	public String checkRender(){
		//Throws exception if use doesn't have entitlement.
		if(getForumAsset() != null && AssetUtil.allowsForums(getForumAsset().getManagementStyle())){
			ForumManager.getInstance().assertReadDiscussion(getUser(), getForumAsset());
			if(ManagementStyle.COMMUNITY_LITERAL.equals(getForumAsset().getManagementStyle())){
				StringBuilder redirect = new StringBuilder("/community/discussionTopic.jsp");
				CoreUtilities.appendAssetQueryParms(asset, true, redirect);
				if(this.getRequestParam().containsKey("fid")){
					com.ibm.ram.defaultprofile.util.Utilities.appendQueryParm("fid", this.getRequestParam().get("fid"), false, redirect);
				}
				if(this.getRequestParam().containsKey("tid")){
					com.ibm.ram.defaultprofile.util.Utilities.appendQueryParm("tid", this.getRequestParam().get("tid"), false, redirect);
				}
				if(this.getRequestParam().containsKey("post")){
					com.ibm.ram.defaultprofile.util.Utilities.appendQueryParm("post", this.getRequestParam().get("post"), false, redirect);
				}
				this.redirectToPage(redirect);
			}
			return super.checkRender();
		}
		facesContext.addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR,WebMessages.getString("errorMessage_entitlement_forum_for_readonly_asset"), null));
		return "entitlementError";
	}
	
}
