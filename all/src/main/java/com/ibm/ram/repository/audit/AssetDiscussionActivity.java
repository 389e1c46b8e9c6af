/*
 * Turns one stored discussion activity record into display text for feeds: a page link, a
 * localized title and description, an SMS message and an HTML details panel. The activity type id
 * picks the branch throughout: 430 to 432 for topics, 460 to 462 for posts and 480 to 482 for
 * forums. Live topic, post and forum data come from a new ProblemService on each build, and any
 * failure there falls back to the stored discussion name or a shorter message. The link, title and
 * description are cached on the instance, and title and description are rebuilt when the locale
 * changes. The ids and map are decoded once from the record's long string data, and makeComposite
 * groups several post activities so that getMyFeedDetails renders them together.
 */
package com.ibm.ram.repository.audit;

import com.ibm.ram.common.emf.ManagementStyle;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.internal.common.util.RAMDateFormat;
import com.ibm.ram.internal.common.util.Utilities;
import com.ibm.ram.internal.jaxb.User;
import com.ibm.ram.internal.jaxb.util.JAXBLinksUtil;
import com.ibm.ram.problems.Forum;
import com.ibm.ram.problems.Post;
import com.ibm.ram.problems.ProblemService;
import com.ibm.ram.problems.ProblemServiceFactory;
import com.ibm.ram.problems.Topic;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.CoreUtilities;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.rest.RestUtils;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.util.EncodingUtilities;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Fields such as link, description, feedDetails, serverPath, guid, version, timestamp and
 * activityTypeId are inherited, because they are not declared here; each instance wraps one
 * metrics query result.
 */
@SuppressWarnings("serial")
public class AssetDiscussionActivity extends AbstractAssetActivity {
	
	/* (non-Javadoc)
	 * The path to the discussion topic page
	 */
	private String getDiscussionTopicPath() {
		// This is a reference comparison, so any style other than the community literal, null
		// included, maps to the asset detail page tree.
		if (getAssetStyle() != ManagementStyle.COMMUNITY_LITERAL) {
			return "assetDetail/discussionTopic.faces";
		} 
		return "community/discussionTopic.faces";
	}	

	/**
	 * The path to the discussion forum page
	 */
	private String getDiscussionForumPath() {
		if (getAssetStyle() != ManagementStyle.COMMUNITY_LITERAL) {
			return "assetDetail/forums.faces";
		}
		return "community/discussionForum.faces";
	}	
	
	
	
	/**
	 * Filled by splitting the long string data on '|'. Index 0 is read as a topic id and index 1
	 * as a forum id.
	 */
	private String[] ids;
	/**
	 * Decoded key/value data, read only by the forum-updated description for its rename and
	 * association notes.
	 */
	private Map<String,Object> map;
	
	private String[] getIDs() {
		if (ids == null) {
			try {
				// The pipe sits in a character class so that it is matched literally; a bare "|"
				// regex would split between every character. For example, "12|7" gives ["12","7"].
				ids = IRepositoryAccess.FACTORY.getInstance().readLongStringData(getLongStringData()).split("[|]");//$NON-NLS-1$
			} catch (IRepositoryAccess.CollisionDetectedException e1) {
			} catch (IRepositoryAccess.MetricNotFoundException e1) {
			} 			
			// Both lookup exceptions are swallowed. The fallback gives two empty entries so that
			// indexes 0 and 1 exist, but Integer.parseInt("") then throws, which the callers
			// catch; in getLink the tid stays -1.
			if (ids == null) {
				ids = new String[] {"",""}; //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		return ids;
	}
	
	private Map<String,Object> getMap() {
		
		if (map == null) { 
			try {
				map = Utilities.decodeXML( getLongStringData());
			} catch (IRepositoryAccess.CollisionDetectedException e1) {
			} catch (IRepositoryAccess.MetricNotFoundException e1) {
			} finally {
				// The finally block leaves map non-null when decodeXML returns null or one of the
				// caught exceptions occurs. The empty map is immutable, which is fine because
				// callers only read it.
				if (map == null) {
					map = Collections.emptyMap();
				}
			}
		}
		return map;
	}
	
	/**
	 * These hold the locale each cached text was built for; a different locale on the next call
	 * forces a rebuild.
	 */
	private Locale lastDescriptionLocale;
	private Locale lastTitleLocale;
	

	public AssetDiscussionActivity(IRepositoryAccess.MetricsQueryResult result) {	
		super(result);
		// The link starts unset so that getLink builds it on first use.
		link = null;
	}

	@Override
	public String getLink() {
		
		// The link is built once and stored through setLink; later calls return the stored value,
		// whichever branch produced it.
		if (link == null) {
			// The relative page path and query parameters are appended after the server path.
			StringBuilder lb = new StringBuilder(serverPath);
			
			// quick discussion post created / updated / deleted
			if (	getActivityTypeId() == 460 ||
					getActivityTypeId() == 461 ||
					getActivityTypeId() == 462
			) {
				
			
				// Quick-discussion posts have no topic page to open, so the link goes to the
				// asset's forum page with only guid and v.
				if("com.ibm.ram.topic.quickDiscussion".equals(getDiscussionName())){ //$NON-NLS-1$
					lb.append("assetDetail/forums.faces"); //$NON-NLS-1$
					com.ibm.ram.defaultprofile.util.Utilities.appendQueryParm("guid", guid, true, lb); //$NON-NLS-1$
					com.ibm.ram.defaultprofile.util.Utilities.appendQueryParm("v", version, false, lb); //$NON-NLS-1$
						
				}else{
					
					// For post events the number data is the post id. The topic id has to come
					// from ids[0], and it stays -1 if that entry is empty or not numeric.
					long post = getNumberData();
					
					int tid = -1;
					try {
						tid = Integer.parseInt(getIDs()[0]);
					} catch (Exception e) {}

					lb.append(getDiscussionTopicPath()); 
					com.ibm.ram.defaultprofile.util.Utilities.appendQueryParm("guid", guid, true, lb); //$NON-NLS-1$
					com.ibm.ram.defaultprofile.util.Utilities.appendQueryParm("v", version, false, lb); //$NON-NLS-1$
					com.ibm.ram.defaultprofile.util.Utilities.appendQueryParm("tid", String.valueOf(tid), false, lb); //$NON-NLS-1$
					com.ibm.ram.defaultprofile.util.Utilities.appendQueryParm("post", post, false, lb); //$NON-NLS-1$
					com.ibm.ram.defaultprofile.util.Utilities.appendQueryParm("t", timestamp.getTime(), false, lb); //$NON-NLS-1$
					
				}

				
			} else if (
				// topic created / updated / deleted
				getActivityTypeId() == 430 ||
				getActivityTypeId() == 431 ||
				getActivityTypeId() == 432
			) {
				// For topic events the number data is the topic id itself.
				long tid = getNumberData();
				lb.append(getDiscussionTopicPath()); 
				com.ibm.ram.defaultprofile.util.Utilities.appendQueryParm("guid", guid, true, lb); //$NON-NLS-1$
				com.ibm.ram.defaultprofile.util.Utilities.appendQueryParm("v", version, false, lb); //$NON-NLS-1$
				com.ibm.ram.defaultprofile.util.Utilities.appendQueryParm("tid", String.valueOf(tid), false, lb); //$NON-NLS-1$
				com.ibm.ram.defaultprofile.util.Utilities.appendQueryParm("t", timestamp.getTime(), false, lb); //$NON-NLS-1$
				
			} else if (
				// forum (category) created / updated / deleted
				getActivityTypeId() == 480 ||
				getActivityTypeId() == 481 ||
				getActivityTypeId() == 482
			) {
				// For forum events the number data is the forum id, sent as fid.
				long forumId = getNumberData();
				lb.append(getDiscussionForumPath()); 
				com.ibm.ram.defaultprofile.util.Utilities.appendQueryParm("guid", guid, true, lb); //$NON-NLS-1$
				com.ibm.ram.defaultprofile.util.Utilities.appendQueryParm("v", version, false, lb); //$NON-NLS-1$
				com.ibm.ram.defaultprofile.util.Utilities.appendQueryParm("fid", forumId, false, lb); //$NON-NLS-1$
				com.ibm.ram.defaultprofile.util.Utilities.appendQueryParm("t", timestamp.getTime(), false, lb); //$NON-NLS-1$
			} else {
				// Any other type id gets an empty link, which is passed to setLink like the
				// others.
				lb = new StringBuilder(""); //$NON-NLS-1$
			}
			
			setLink(lb.toString());
		}
		return link;
	}

	private String title;
	
	@Override
	public String getDescription(Locale locale, TimeZone tz) {

		// The text is rebuilt only when none is cached or the locale differs from the one used
		// last time. A type id outside these cases leaves description as it was, which is null on
		// a fresh instance.
		if (description == null || !UtilitiesCommon.objectsEqual(locale, lastDescriptionLocale)) {
			lastDescriptionLocale = locale;
			ProblemService fProblemService;
			long id;
			switch (activityTypeId) {
				
				case 430: // topic created
					fProblemService = ProblemServiceFactory.soleInstance.createProblemService();
					id = getNumberData();
					String tDescription = null;
					String tName = null;
					String fName = null;
					try {
						// The number data is narrowed to int for the topic lookup. Any failure,
						// such as a missing topic, a null forum or a service error, switches to
						// the short message that carries only the stored discussion name.
						Topic topic = fProblemService.fetchTopicById((int) id, false);
						tDescription = topic.getDescription();
						tName = topic.getTitle();						
						fName= topic.getForum().getTitle();
						description = MessageFormat.format(CoreMessages.getString("event.discussion.topic.shortDescriptionDetailed", locale), fName, tName, tDescription); //$NON-NLS-1$
					} catch (Exception e) {
						description = MessageFormat.format(CoreMessages.getString("event.discussion.topic.shortDescription", locale), getDiscussionName()); //$NON-NLS-1$
					}
					break;
					
				case 431: // topic updated
					fProblemService = ProblemServiceFactory.soleInstance.createProblemService();
					id = getNumberData();
					tDescription = null;
					tName = null;
					fName = null;
					try {
						Topic topic = fProblemService.fetchTopicById((int) id, false);
						tDescription = topic.getDescription();
						tName = topic.getTitle();
						fName= topic.getForum().getTitle();
						description = MessageFormat.format(CoreMessages.getString("event.discussion.topic.update.shortDescriptionDetailed", locale), fName, tName, tDescription); //$NON-NLS-1$
					} catch (Exception e) {
						description = MessageFormat.format(CoreMessages.getString("event.discussion.topic.update.shortDescription", locale), getDiscussionName()); //$NON-NLS-1$
					}
					break;
	
					case 432: // topic deleted
						
						fProblemService = ProblemServiceFactory.soleInstance.createProblemService();
						fName = null;
						try {
							// A deleted topic can no longer be fetched, so the forum title comes
							// from the forum id in ids[1]. If that entry is missing or unparsable,
							// the short message is used instead.
							int fId = Integer.parseInt(getIDs()[1]);
							Forum forum = fProblemService.fetchForumById(fId, false);							
							fName= forum.getTitle();
							
							description = MessageFormat.format(CoreMessages.getString("event.discussion.topic.delete.shortDescriptionDetailed", locale), fName, getDiscussionName()); //$NON-NLS-1$
						} catch (Exception e) {
							description = MessageFormat.format(CoreMessages.getString("event.discussion.topic.delete.shortDescription", locale), getDiscussionName()); //$NON-NLS-1$
						}
					break;
					
				case 480: // forum created
					description = MessageFormat.format(CoreMessages.getString("event.discussion.category.shortDescription", locale), getDiscussionName()); //$NON-NLS-1$
					break;
					
				case 481: // forum updated
					description = MessageFormat.format(CoreMessages.getString("event.discussion.category.update.shortDescription", locale), getDiscussionName()); //$NON-NLS-1$
					// This local shadows the field, and reading it through getMap guarantees it is
					// non-null.
					Map<String,Object> map= getMap();
					// The rename note takes precedence, and the association note is added only
					// when no rename key exists. Only Boolean.TRUE counts as linked: false, or the
					// string "true", gives the unlinked note.
					if (map.containsKey("RENAMED_KEY")) { //$NON-NLS-1$
						description += " " + MessageFormat.format(CoreMessages.getString("event.discussion.rename.submessage"), map.get("RENAMED_KEY")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					} else {
						if (map.containsKey("ASSOCIATE_KEY")) { //$NON-NLS-1$
							if (Boolean.TRUE.equals(map.get("ASSOCIATE_KEY"))) { //$NON-NLS-1$
								description += " " + CoreMessages.getString("event.discussion.forum.linked.submessage"); //$NON-NLS-1$ //$NON-NLS-2$
							} else { 
								description += " " + CoreMessages.getString("event.discussion.forum.unlinked.submessage"); //$NON-NLS-1$ //$NON-NLS-2$
							}
						}
					}
					break;
					
				case 482: // forum deleted
					description = MessageFormat.format(CoreMessages.getString("event.discussion.category.delete.shortDescription", locale), getDiscussionName()); //$NON-NLS-1$
					break;
	
				case 460: // post created
					fProblemService = ProblemServiceFactory.soleInstance.createProblemService();
					id = getNumberData();
					// tDescription starts as "" rather than null, so when the fetch fails a
					// quick-discussion post still formats with empty text.
					tDescription = ""; //$NON-NLS-1$
					tName = null;
					fName = null;
					boolean isQuickDiscussion = false;
					try {
						Post post = fProblemService.fetchPostById(id);
						tDescription = post.getDescription();
						tName = post.getTopic().getTitle();
						fName = post.getTopic().getForum().getTitle();
						// A quick discussion is recognized when both the topic title and the forum
						// title are the reserved identifiers. If the post cannot be fetched, the
						// stored discussion name is checked instead.
						if ("com.ibm.ram.topic.quickDiscussion".equals(tName) && "com.ibm.ram.forum.quickDiscussion".equals(fName)) { //$NON-NLS-1$ //$NON-NLS-2$
							isQuickDiscussion = true;							
						}
					} catch (Exception e) {
						if ("com.ibm.ram.topic.quickDiscussion".equals(getDiscussionName())) { //$NON-NLS-1$
							isQuickDiscussion = true;							
						}
					}
					if (isQuickDiscussion) {
						description = MessageFormat.format(CoreMessages.getString("event.quickdiscussion.post.shortDescription", locale), tDescription); //$NON-NLS-1$
					} else {
						// If the fetch failed, tName is still null, so the generic message with
						// the post-not-found text is used.
						if(tName==null || fName==null || tDescription==null) {
							description = MessageFormat.format(CoreMessages.getString("event.discussion.post.shortDescription", locale), CoreMessages.getString("feed.post_not_found"));//$NON-NLS-1$ //$NON-NLS-2$
						} else {
							description = MessageFormat.format(CoreMessages.getString("event.discussion.post.shortDescriptionDetailed", locale), fName, tName, tDescription); //$NON-NLS-1$
						}
					}
					break;
					
				case 461: // post updated
					fProblemService = ProblemServiceFactory.soleInstance.createProblemService();
					id = getNumberData();
					// The same flow as a created post, using the update message keys.
					tDescription = ""; //$NON-NLS-1$
					tName = null;
					fName = null;
					isQuickDiscussion = false;
					try {
						Post post = fProblemService.fetchPostById(id);
						tDescription = post.getDescription();
						tName = post.getTopic().getTitle();
						fName = post.getTopic().getForum().getTitle();
						if ("com.ibm.ram.topic.quickDiscussion".equals(tName) && "com.ibm.ram.forum.quickDiscussion".equals(fName)) { //$NON-NLS-1$ //$NON-NLS-2$
							isQuickDiscussion = true;							
						}
					} catch (Exception e) {
						if ("com.ibm.ram.topic.quickDiscussion".equals(getDiscussionName())) { //$NON-NLS-1$
							isQuickDiscussion = true;							
						}
					}
					if (isQuickDiscussion) {
						description = MessageFormat.format(CoreMessages.getString("event.quickdiscussion.post.update.shortDescription", locale), tDescription); //$NON-NLS-1$
					} else {
						if(tName==null || fName==null || tDescription==null) {
							description = MessageFormat.format(CoreMessages.getString("event.discussion.post.update.shortDescription", locale), CoreMessages.getString("feed.post_not_found"));//$NON-NLS-1$ //$NON-NLS-2$
						} else {
							description = MessageFormat.format(CoreMessages.getString("event.discussion.post.update.shortDescriptionDetailed", locale), fName, tName, tDescription); //$NON-NLS-1$
						}
					}
					break;
					
				case 462: // post deleted
					fProblemService = ProblemServiceFactory.soleInstance.createProblemService();
					tName = null;
					fName = null;
					try {
						// A deleted post cannot be fetched, so its topic is looked up from ids[0].
						// Failures are swallowed and leave both names null.
						int tid = Integer.parseInt(getIDs()[0]);
						Topic topic = fProblemService.fetchTopicById(tid, false);
						tName = topic.getTitle();
						fName = topic.getForum().getTitle();
					} catch (Exception e) {
					}
					// Here the quick-discussion check relies only on the stored discussion name.
					if ("com.ibm.ram.topic.quickDiscussion".equals(getDiscussionName())){ //$NON-NLS-1$
						description = CoreMessages.getString("event.quickdiscussion.post.delete.shortDescription", locale); //$NON-NLS-1$
					}else{
						// The detailed text needs both the forum title and the topic title; if
						// either is missing, the plain message is used.
						if(fName==null || tName==null){
							description = CoreMessages.getString("event.discussion.post.delete.shortDescription", locale); //$NON-NLS-1$
						}else{
							description = MessageFormat.format(CoreMessages.getString("event.discussion.post.delete.shortDescriptionDetailed", locale), fName, tName); //$NON-NLS-1$
						}
					}

					break;
			}
			
		}

		return description;
	}

	@Override
	public String getSMSMessage(Locale locale){
		// The user name and the asset name/version are computed before the switch, even for types
		// that return null.
		String userName = getUser().getName(locale);
		String assetNameAndVersion = MessageFormat.format(CoreMessages.getString("sms_asset_version", locale), getAssetName(), getAssetVersion()); //$NON-NLS-1$
		
		// Post types 460 to 462 use the quick-discussion message keys with the user name, and
		// forum types use the discussion name. Topic types and any other id return null.
		switch (activityTypeId){
			
			case 460:
				return  MessageFormat.format(CoreMessages.getString("sms_message_lifecycle_forum_quick_discussion_created", locale), userName, assetNameAndVersion); //$NON-NLS-1$

			case 461:
				return MessageFormat.format(CoreMessages.getString("sms_message_lifecycle_forum_quick_discussion_updated", locale), userName, assetNameAndVersion); //$NON-NLS-1$
			
			case 462:
				return MessageFormat.format(CoreMessages.getString("sms_message_lifecycle_forum_quick_discussion_deleted", locale), userName, assetNameAndVersion); //$NON-NLS-1$
			
			case 480:
				return MessageFormat.format(CoreMessages.getString("sms_message_lifecycle_forum_created", locale), getDiscussionName(), assetNameAndVersion); //$NON-NLS-1$

			case 481:
				return MessageFormat.format(CoreMessages.getString("sms_message_lifecycle_forum_updated", locale), getDiscussionName(), assetNameAndVersion); //$NON-NLS-1$
			
			case 482:
				return MessageFormat.format(CoreMessages.getString("sms_message_lifecycle_forum_deleted", locale), getDiscussionName(), assetNameAndVersion); //$NON-NLS-1$
		}
		return null;
	}

	@Override
	public String getMyFeedDetails(IUser iUser){
		// The HTML is cached after the first successful build; makeComposite clears the cache so
		// the group is rendered again.
		if (feedDetails == null) {
						
			boolean hasQuickPost = false;
			
			List<AssetDiscussionActivity> lOfActivities = null;
			// Times are shown with a medium date and a short time.
			DateFormat format = RAMDateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
			// A composite renders every grouped activity, and a single activity renders a
			// one-element list holding itself.
			if (isComposite()) {
				lOfActivities = postActivityList;				
			} else {
				lOfActivities = new ArrayList<AssetDiscussionActivity>();
				lOfActivities.add(this);
			}
			
			StringBuilder html = new StringBuilder();
			html.append("<div id=\"feedDetails"); //$NON-NLS-1$
			html.append(getActivityId());
			html.append("\" class=\"eventDetailsPanel\">"); //$NON-NLS-1$
			html.append("<table border=\"0\" width=\"100%\">"); //$NON-NLS-1$
			html.append("<tbody>"); //$NON-NLS-1$
				html.append("<tr>"); //$NON-NLS-1$
					html.append("<td>"); //$NON-NLS-1$
						html.append("<table>"); //$NON-NLS-1$
							html.append("<tbody>"); //$NON-NLS-1$
			
			String serverRequestPath = RestUtils.getServerBaseURL();
			
			// One service instance serves every post lookup in the loop.
			ProblemService fProblemService = ProblemServiceFactory.soleInstance.createProblemService();
			
			// The loop walks the list from its last element to its first, so index 0 is the final
			// row. For example, with three activities the rows come out in the order 2, 1, 0; rows
			// 2 and 1 get 26px bottom padding and row 0 gets 13px.
			for (int i=(lOfActivities.size()-1); i>=0; i--) {
				
				AssetDiscussionActivity activity = lOfActivities.get(i);
				
				
					// Rows are written only when this activity's type id is 460 or 461. Each
					// element then supplies its own post id, user and timestamp.
					switch (activityTypeId) { 
					case 460:
					case 461:
						
						hasQuickPost = true;
						
						long postId = activity.getNumberData();
						String postComment = null;
						
						// If the post cannot be fetched, postComment stays null and the row shows
						// the italic deleted-quick-post message instead.
						try {
							Post post = fProblemService.fetchPostById(postId);
							postComment = post.getDescription();
						} catch (Exception e) {}
						
						// The user is resolved against the server base URL to get the avatar image
						// path, which createURL turns into the icon URL.
						User userForIcon = RestUtils.getUser(activity.getUser(), serverRequestPath);
						
						String iconURL = JAXBLinksUtil.createURL(serverRequestPath, userForIcon.getImageURL(), true);
						String eventTime =format.format(activity.getTimestamp());
						html.append("<tr>"); //$NON-NLS-1$
						html.append("<td width=\"66px\" valign=\"top\""); //$NON-NLS-1$
						if (i>0){
							html.append(" style=\"padding-bottom: 26px;\">"); //$NON-NLS-1$
						}else{
							html.append(" style=\"padding-bottom: 13px;\">"); //$NON-NLS-1$
						}
						html.append("<div style=\"overflow: hidden; width: 70px;\">"); //$NON-NLS-1$
						html.append("<img height=\"64\" width=\"64\" alt=\""); //$NON-NLS-1$
						// The user name and the comment are HTML-encoded before being inserted
						// into the markup, and the pre element keeps the comment's line breaks.
						html.append(EncodingUtilities.htmlEncodeString(activity.getUser().getName()));	
						html.append("\" src=\""); //$NON-NLS-1$
						html.append(iconURL);
						html.append("\">"); //$NON-NLS-1$
						html.append("</div>");	 //$NON-NLS-1$
						html.append("</td>");	 //$NON-NLS-1$
						html.append("<td valign=\"top\">"); //$NON-NLS-1$
							html.append("<table style=\"width: 100%; table-layout: fixed;\">"); //$NON-NLS-1$
							html.append("<tbody>"); //$NON-NLS-1$
								html.append("<tr>"); //$NON-NLS-1$
								html.append("<td style=\"padding-bottom: 10px;\">"); //$NON-NLS-1$
								html.append("<span>"); //$NON-NLS-1$
								CoreUtilities.getUserRenderingLinkHTML(activity.getUser(), html);
								html.append("</span>"); //$NON-NLS-1$
								html.append("</td>"); //$NON-NLS-1$
								html.append("</tr>"); //$NON-NLS-1$
								html.append("<tr>");	//$NON-NLS-1$
								html.append("<td style=\"padding-bottom: 8px;\">");	//$NON-NLS-1$
								html.append("<span><pre class=\"collaborationComment\" style=\"display: inline\">"); //$NON-NLS-1$
								if (postComment != null && postComment.length() > 0) {
									html.append(EncodingUtilities.htmlEncodeString(postComment));
								} else {
									html.append("<span style=\"font-style: italic\">"); //$NON-NLS-1$
									html.append(CoreMessages.getString("feed_activity_asset_quickpost_deleted")); //$NON-NLS-1$
									html.append("</span>"); //$NON-NLS-1$
								}
								html.append("</pre></span>");	//$NON-NLS-1$
								html.append("</td>");	//$NON-NLS-1$
								html.append("</tr>");	//$NON-NLS-1$
								html.append("<tr>");	//$NON-NLS-1$
									if (i>0){
										html.append("<td style=\"padding-bottom: 26px;\">");	//$NON-NLS-1$
									}else{
										html.append("<td>");	//$NON-NLS-1$
									}
									html.append("<span class=\"deemphasized\">");	//$NON-NLS-1$
									html.append(eventTime);
									html.append("</span>"); //$NON-NLS-1$
								html.append("</td>");	 //$NON-NLS-1$
								html.append("</tr>");	 //$NON-NLS-1$
							html.append("</tbody>");	 //$NON-NLS-1$
							html.append("</table>");	 //$NON-NLS-1$
						html.append("</td>");	 //$NON-NLS-1$
						html.append("</tr>");	 //$NON-NLS-1$
					break;
					}
					
			}
			
			// These closing tags match the opening tags written before the loop, in reverse order.
			html.append("</tbody>");	 //$NON-NLS-1$
			html.append("</table>");	 //$NON-NLS-1$
			html.append("</td>");	 //$NON-NLS-1$
			html.append("</tr>");	 //$NON-NLS-1$
			html.append("</tbody>");	 //$NON-NLS-1$
			html.append("</table>");	 //$NON-NLS-1$
			html.append("</div>");	 //$NON-NLS-1$
						
			// The HTML is kept only when at least one post row was written. Otherwise feedDetails
			// stays null, the method returns null, and the next call builds the HTML again.
			if (hasQuickPost){
				feedDetails = html.toString();
			}
		}					
		return feedDetails;
		
	}
	
	@Override
	public String getTitle(Locale locale, TimeZone tz) {

		// This uses the same locale-keyed caching as getDescription.
		if (title == null || !UtilitiesCommon.objectsEqual(locale, lastTitleLocale)) {
			lastTitleLocale = locale;
			ProblemService fProblemService = ProblemServiceFactory.soleInstance.createProblemService();
			long id = getNumberData();
			// The stored discussion name is the default, and a successful topic or post fetch
			// replaces it with the live title.
			String discussionTitle = getDiscussionName();
			String assetNameAndVersion = MessageFormat.format(CoreMessages.getString("common_asset_version", locale), getAssetName(), getAssetVersion()); //$NON-NLS-1$
			
			switch (activityTypeId) {
			case 430:				
				try {
					Topic topic = fProblemService.fetchTopicById((int) id, false);
					discussionTitle = topic.getTitle();
				} catch (Exception e) {}
								
				title = MessageFormat.format(CoreMessages.getString("event.discussion.topic.title", locale), assetNameAndVersion, discussionTitle); //$NON-NLS-1$
				break;
				
			case 431:
				try {
					Topic topic = fProblemService.fetchTopicById((int) id, false);
					discussionTitle = topic.getTitle();
				} catch (Exception e) {}
								
				title = MessageFormat.format(CoreMessages.getString("event.discussion.topic.update.title", locale), assetNameAndVersion, discussionTitle); //$NON-NLS-1$
				break;
				
			// A deleted topic cannot be fetched, so its title is the stored discussion name.
			case 432:		
				title = MessageFormat.format(CoreMessages.getString("event.discussion.topic.delete.title", locale), assetNameAndVersion, discussionTitle); //$NON-NLS-1$
				break;
				
			case 480:				
				title = MessageFormat.format(CoreMessages.getString("event.discussion.category.title", locale), assetNameAndVersion, discussionTitle); //$NON-NLS-1$
				break;
				
			case 481:		
				title = MessageFormat.format(CoreMessages.getString("event.discussion.category.update.title", locale), assetNameAndVersion, discussionTitle); //$NON-NLS-1$
				break;
				
			case 482:		
				title = MessageFormat.format(CoreMessages.getString("event.discussion.category.delete.title", locale), assetNameAndVersion, discussionTitle); //$NON-NLS-1$
				break;
				
			case 460:
				try {
					Post post = fProblemService.fetchPostById(id);
					discussionTitle = post.getTopic().getTitle();
				} catch (Exception e) {}
				// For created posts the check uses the title that was fetched, or the stored name
				// if the fetch failed. The update and delete branches check the stored name
				// directly.
				if ("com.ibm.ram.topic.quickDiscussion".equals(discussionTitle)) { //$NON-NLS-1$
					title = MessageFormat.format(CoreMessages.getString("event.quickdiscussion.post.title", locale), assetNameAndVersion); //$NON-NLS-1$
				} else {
					title = MessageFormat.format(CoreMessages.getString("event.discussion.post.title", locale), assetNameAndVersion, discussionTitle); //$NON-NLS-1$
				}
				break;
				
			case 461:
				try {
					Post post = fProblemService.fetchPostById(id);
					discussionTitle = post.getTopic().getTitle();
				} catch (Exception e) {}
				if ("com.ibm.ram.topic.quickDiscussion".equals(getDiscussionName())) { //$NON-NLS-1$
					title = MessageFormat.format(CoreMessages.getString("event.quickdiscussion.post.update.title", locale), assetNameAndVersion); //$NON-NLS-1$
				} else {
					title = MessageFormat.format(CoreMessages.getString("event.discussion.post.update.title", locale), assetNameAndVersion, discussionTitle); //$NON-NLS-1$
				}
				break;
				
			case 462:
				try {
					// The topic of a deleted post is found through ids[0], as in getDescription.
					int tid = Integer.parseInt(getIDs()[0]);
					Topic topic = fProblemService.fetchTopicById(tid, false);
					discussionTitle = topic.getTitle();
				} catch (Exception e) {}
				if ("com.ibm.ram.topic.quickDiscussion".equals(getDiscussionName())) { //$NON-NLS-1$
					title = MessageFormat.format(CoreMessages.getString("event.quickdiscussion.post.delete.title", locale), assetNameAndVersion); //$NON-NLS-1$
				} else {
					title = MessageFormat.format(CoreMessages.getString("event.discussion.post.delete.title", locale), assetNameAndVersion, discussionTitle); //$NON-NLS-1$
				}
				break;
			}
		}

		return title;
	}

	
	/**
	 * The discussion name is the record's string data, and it is compared against the reserved
	 * quick-discussion identifiers above.
	 */
	public String getDiscussionName() {
		return getStringData();
	}
	

	/**
	 * Sets the title of this discussion activity
	 * 
	 * @param title The title
	 */
	public void setTitle(String title) {
		// getTitle keeps this value only while its cache check passes; otherwise it rebuilds the
		// title and overwrites this value.
		this.title = title;
	}
	
	/**
	 * Sets the description for this discussion activity
	 * 
	 * @param description The description
	 */
	public void setDescription(String description) {
		// getDescription also keeps this value only while its cache check passes; otherwise it
		// rebuilds and overwrites it.
		this.description = description;
	}
	
	/**
	 * This holds the grouped activities; it is read only after makeComposite has set it.
	 */
	private List<AssetDiscussionActivity> postActivityList;
	private boolean isComposite = false;
	
	@Override
	public boolean isComposite() {
		return isComposite;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void makeComposite(@SuppressWarnings("rawtypes") List activities) { 
		// The raw list is cast without checking, so an element that is not an
		// AssetDiscussionActivity causes a ClassCastException when getMyFeedDetails reads it.
		isComposite = true;
		postActivityList = (List<AssetDiscussionActivity>) activities;
		// The cached HTML is cleared so that the next getMyFeedDetails call renders the whole
		// group.
		feedDetails = null;
	}	
	
	public int getNumberOfPosts() {
		// A non-composite activity, or a composite with no list, counts as one post.
		if (isComposite && postActivityList != null) {
			return postActivityList.size();
		}
		return 1;
	}
	
	/**
	 * The window is expressed in milliseconds, the same unit that timestamp.getTime() gives in
	 * getLink.
	 */
	@Override
	public long getTimeForFeedEventsToBeGrouped() {
		//5 days for feed events to be grouped
		//5 * 24 * 60 * 60 * 1000 = 432000000
		return 432000000L;
		
	}
}
