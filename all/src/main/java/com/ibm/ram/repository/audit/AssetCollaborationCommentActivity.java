package com.ibm.ram.repository.audit;

import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.internal.common.bundles.AbstractMessages;
import com.ibm.ram.internal.common.bundles.StoredMessage;
import com.ibm.ram.internal.common.util.LifecycleUtilities;
import com.ibm.ram.internal.common.util.ParallelWriterReader;
import com.ibm.ram.internal.common.util.RAMDateFormat;
import com.ibm.ram.internal.common.util.SerializationHelper;
import com.ibm.ram.internal.common.util.Utilities;
import com.ibm.ram.internal.jaxb.Asset;
import com.ibm.ram.internal.jaxb.Authorization;
import com.ibm.ram.internal.jaxb.Lifecycle;
import com.ibm.ram.internal.jaxb.Reviewer;
import com.ibm.ram.internal.jaxb.StateConfiguration;
import com.ibm.ram.internal.jaxb.User;
import com.ibm.ram.internal.jaxb.util.AssetPropOptions;
import com.ibm.ram.internal.jaxb.util.JAXBLinksUtil;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.CoreUtilities;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.lifecycle.AssetLifecycleManager;
import com.ibm.ram.repository.mail.CustomMailManager;
import com.ibm.ram.repository.mail.MailMessages;
import com.ibm.ram.repository.rest.RestUtils;
import com.ibm.ram.repository.review.ramdefault.MailUtilities;
import com.ibm.ram.repository.sdo.Entitlement;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.IUserInformation;
import com.ibm.ram.repository.security.PreferenceManager;
import com.ibm.ram.repository.util.EncodingUtilities;

import java.io.IOException;
import java.io.PushbackReader;
import java.io.Reader;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.apache.log4j.Logger;

/**
 * Used to read/write the contents of a lifecycle comment
 */
public class AssetCollaborationCommentActivity extends AbstractAssetActivity {

	/**
	 * Guards the one-time lazy read of the long string data in initIfNeeded.
	 */
	private boolean initialized;
	private String comment;
	private boolean isComposite = false;
	private List<AssetCollaborationCommentActivity> commentActivityList;
	/**
	 * Loaded once with the ram.repositoryprocess user and then reused by all the mail and feed
	 * methods.
	 */
	private IAsset asset;
	private static final String COMMENT_KEY = "COMMENT"; //$NON-NLS-1$
	private static final String STATE_ID_KEY = "STATE_ID"; //$NON-NLS-1$
	private String stateId;

	private static final Logger logger = Logger
			.getLogger(AssetCollaborationCommentActivity.class);
	/**
	 * The locales the cached description and title were built for; a different locale rebuilds
	 * them.
	 */
	private Locale lastDescriptionLocale;
	private Locale lastTitleLocale;
	private String title;
	/**
	 * The user id the cached feed details were built for; a different user rebuilds them.
	 */
	private String lastFeedUserUid;

	/**
	 * Create an instance of this activity using the given query result
	 * 
	 * @param result
	 */
	public AssetCollaborationCommentActivity(IRepositoryAccess.MetricsQueryResult result) {
		super(result);

	}

	/**
	 * The flag is set only after a successful read. After a CollisionDetected, MetricNotFound or
	 * IO failure, comment and stateId stay null and the read is tried again on the next call.
	 */
	private void initIfNeeded() {
		if (!initialized) {
			Reader longData = null;
			try {
				longData = getLongStringData();
				if (longData != null) {
					PushbackReader pbRdr = SerializationHelper
							.createXMLDecoderReader(longData);
					// Two stored forms are read. The map form written by createLongStringData
					// supplies both keys. Any other content is taken whole as the comment text,
					// and stateId stays null. The same pbRdr serves the check and the read, so the
					// check must leave the data readable.
					if (SerializationHelper.isValidXMLToDecode(pbRdr)) {
						Map<String, String> map = (Map<String, String>) Utilities
								.decodeFromReader(pbRdr);
						comment = map.get(COMMENT_KEY);
						stateId = map.get(STATE_ID_KEY);
					} else {
						comment = IRepositoryAccess.FACTORY.getInstance()
								.readLongStringData(pbRdr);
					}
				}
				initialized = true;
			} catch (IRepositoryAccess.CollisionDetectedException e) {
			} catch (IRepositoryAccess.MetricNotFoundException e) {
			} catch (IOException e) {
			} finally {
				if (longData != null) {
					try {
						longData.close();
					} catch (IOException e) {
					}
				}
			}
		}
	}

	public String getDescription(Locale locale, TimeZone tz) {
		// Cached for the last locale only; tz is not used. Alternating between two locales
		// rebuilds the text on every call.
		if (description == null
				|| !UtilitiesCommon.objectsEqual(locale,
						lastDescriptionLocale)) {
			lastDescriptionLocale = locale;
			description = MessageFormat.format(CoreMessages.getString(
					"event.collaboration.comment.shortDescription", locale), //$NON-NLS-1$
					getComment());
		}
		return description;
	}

	public String getTitle(Locale locale, TimeZone tz) {
		if (title == null || !UtilitiesCommon.objectsEqual(locale, lastTitleLocale)) {
			lastTitleLocale = locale;
			String assetNameAndVersion = MessageFormat.format(CoreMessages
					.getString("common_asset_version", locale), //$NON-NLS-1$
					getAssetName(), getAssetVersion());
			title = MessageFormat.format(CoreMessages.getString(
					"event.collaboration.comment.title", locale), //$NON-NLS-1$
					assetNameAndVersion);
		}
		return title;
	}

	/**
	 * @return the comment text
	 */
	public String getComment() {
		initIfNeeded();
		return comment;
	}

	/**
	 * @return the state id
	 */
	public String getStateId() {
		initIfNeeded();
		return stateId;
	}

	/**
	 * @param comment
	 *            text
	 * @param stateId
	 *            the state id
	 * @return an {@link ParallelWriterReader.WriterRunnable} for writing this activity data
	 */
	public static ParallelWriterReader.WriterRunnable createLongStringData(String comment,
			String stateId) {
		// Keys must match COMMENT_KEY and STATE_ID_KEY as read back in initIfNeeded. Null values
		// are put into the map as they are.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(COMMENT_KEY, comment);
		map.put(STATE_ID_KEY, stateId);
		return new Utilities.EncodeWriterRunnable("Writing asset collaboration", map); //$NON-NLS-1$
	}

	public StoredMessage getEmailBody() {
		// If the body of the message has not already been generated
		if (emailBody == null) {
			// Try to get the asset and if it doesn't exist then there is no
			// need to send an email
			try {
				if (asset == null) {
					asset = AssetManager
							.getInstance()
							.getAsset(
									com.ibm.ram.repository.security.SecurityManager.getManager().getUser(
											"ram.repositoryprocess"), //$NON-NLS-1$
									getAssetDBID());
				}
				// if a custom mail manager has been registered for the
				// community, don't handle e-mail generation here
				if (CustomMailManager.getInstance().getClassloader(
						asset.getCommunityId()) != null) {
					return null;
				}
				AbstractMessages.Translate t = user.getNameTranslate();
				// Generate the body of the email
				emailBody = new StoredMessage(MailMessages.class);
				// For a serialized StoredMessage, the header's comment slot is left empty. The
				// original messages are copied after it with their own bundle name and default
				// value, so each is rendered from the bundle it came from.
				if (StoredMessage.isStoredMessage(getComment())) {
					emailBody.addMessage(
							"email_body_lifecycle_collaborator_commented", //$NON-NLS-1$
							new Object[] {
									AbstractMessages.Translate.getMessageVariable(emailBody,
											user.getDefinedName(), t),
									MailUtilities
											.createAssetLifecycleLink(asset),
									"" }); //$NON-NLS-1$
					StoredMessage storedMessage = StoredMessage
							.createFromSerializedStoredMessage(getComment());
					for (int i = 0; i < storedMessage.getMessages().size(); i++) {
						StoredMessage.Message message = storedMessage
								.getMessages().get(i);
						emailBody.addMessage(emailBody.new Message(
								message.getNlsKey(), message
										.getValues(), storedMessage
										.getBundleName(), message
										.getDefaultValue()));
					}
				} else {
					emailBody
							.addMessage(
									"email_body_lifecycle_collaborator_commented", //$NON-NLS-1$
									new Object[] {
											AbstractMessages.Translate.getMessageVariable(
													emailBody, user
															.getDefinedName(),
													t),
											MailUtilities
													.createAssetLifecycleLink(asset),
											getComment() });
				}
			} catch (IRepositoryAccess.AssetNotFoundException e) {
				logger
						.debug("Cannot retrieve asset with dbid|guid|v of: " //$NON-NLS-1$
								+ getAssetDBID()
								+ "|" + getAssetGuid() + "|" + getAssetVersion() //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
								+ ": " + e.getMessage()); //$NON-NLS-1$
				return null;
			}
		}
		return emailBody;
	}

	public String getEmailBodyString(IUser iUser) {
		Locale locale = null;
		if (iUser == null) {
			locale = getDEFAULT_LOCALE();
		} else {
			locale = PreferenceManager.getLocale(iUser);
		}
		// If the body of the message has not already been generated
		if (emailBodyLocale.containsKey(locale)) {
			return emailBodyLocale.get(locale);
		}
		// Try to get the asset and if it doesn't exist then there is no
		// need to send an email
		StringBuilder body = new StringBuilder();
		try {
			if (asset == null) {
				asset = AssetManager
						.getInstance()
						.getAsset(
								com.ibm.ram.repository.security.SecurityManager.getManager().getUser(
										"ram.repositoryprocess"), //$NON-NLS-1$
								getAssetDBID());
			}
			IUser userForActivity = com.ibm.ram.repository.security.SecurityManager.getManager().getUser(getUser().getUid());
			String userName = getUser().getName(locale); 
			// Generate the body of the email
			if (StoredMessage.isStoredMessage(getComment())) {
				StoredMessage storedMessage = StoredMessage
						.createFromSerializedStoredMessage(getComment());
				StringBuilder commentBuffer = new StringBuilder();

				String[] commentArray = AbstractMessages.formatStoredMessage(storedMessage,
						locale, null);
				// Every formatted line, including the last, gets a trailing newline before being
				// placed in the template's comment slot.
				for (int i = 0; i < commentArray.length; i++) {
					commentBuffer.append(commentArray[i]);
					commentBuffer.append("\n"); //$NON-NLS-1$
				}
				body.append(MessageFormat.format(MailMessages.getString(
						"email_body_lifecycle_collaborator_commented", //$NON-NLS-1$
						locale, asset.getCommunityId()), userName,
						MailUtilities.createAssetLifecycleLink(asset),
						commentBuffer.toString()));
			} else {
				body.append(MessageFormat.format(MailMessages.getString(
						"email_body_lifecycle_collaborator_commented", //$NON-NLS-1$
						locale, asset.getCommunityId()), userName,
						MailUtilities.createAssetLifecycleLink(asset),
						getComment()));
			}
			// Parameters are resolved after the comment text is inserted, so placeholders inside
			// the comment text are processed too.
			com.ibm.ram.repository.mail.MailUtilities.resolveParameterizedMessage(asset, userForActivity, body);
			emailBodyLocale.put(locale, body.toString());
		} catch (IRepositoryAccess.AssetNotFoundException e) {
			logger
					.debug("Cannot retrieve asset with dbid|guid|v of: " //$NON-NLS-1$
							+ getAssetDBID()
							+ "|" + getAssetGuid() + "|" + getAssetVersion() //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
							+ ": " + e.getMessage()); //$NON-NLS-1$
			return null;
		}

		return body.toString();
	}

	public StoredMessage getEmailSubject() {
		if (emailSubject == null) {
			try {
				if (asset == null) {
					asset = AssetManager
							.getInstance()
							.getAsset(
									com.ibm.ram.repository.security.SecurityManager.getManager().getUser(
											"ram.repositoryprocess"), //$NON-NLS-1$
									getAssetDBID());
				}
				// if a custom mail manager has been registered for the
				// community, don't handle e-mail generation here
				if (CustomMailManager.getInstance().getClassloader(
						asset.getCommunityId()) != null) {
					return null;
				}
				emailSubject = new StoredMessage(MailMessages.class);
				// Only the commenter's defined name is stored, with its translate flag, so the
				// subject can be rendered later in the recipient's language.
				AbstractMessages.Translate t = user.getNameTranslate();
				emailSubject.addMessage(
						"email_subject_lifecycle_commented", new Object[] { //$NON-NLS-1$
								AbstractMessages.Translate.getMessageVariable(emailSubject, user
										.getDefinedName(), t), getAssetName(),
								getAssetVersion() });
			} catch (IRepositoryAccess.AssetNotFoundException e) {
				logger
						.debug("Cannot retrieve asset with dbid|guid|v of: " //$NON-NLS-1$
								+ getAssetDBID()
								+ "|" + getAssetGuid() + "|" + getAssetVersion() //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
								+ ": " + e.getMessage()); //$NON-NLS-1$
				return null;
			}
		}
		return emailSubject;
	}

	public String getEmailSubjectString(IUser iUser) {
		Locale locale = null;
		if (iUser == null) {
			locale = getDEFAULT_LOCALE();
		} else {
			locale = PreferenceManager.getLocale(iUser);
		}
		if (emailSubjectLocale.containsKey(locale)) {
			return emailSubjectLocale.get(locale);
		}
		StringBuilder subject = new StringBuilder();
		try {
			if (asset == null) {
				asset = AssetManager
						.getInstance()
						.getAsset(
								com.ibm.ram.repository.security.SecurityManager.getManager().getUser(
										"ram.repositoryprocess"), //$NON-NLS-1$
								getAssetDBID());
			}
			IUser userForActivity = com.ibm.ram.repository.security.SecurityManager.getManager().getUser(getUser().getUid());
			// The commenter's name uses the commenter's own locale preference, while the template
			// uses the recipient's locale. getEmailBodyString uses the recipient's locale for
			// both.
			String userName = getUser().getName(PreferenceManager.getLocale(userForActivity));
			subject = new StringBuilder(MessageFormat.format(
					MailMessages.getString("email_subject_lifecycle_commented", //$NON-NLS-1$
							locale, asset.getCommunityId()), userName,
					getAssetName(), getAssetVersion()));
			com.ibm.ram.repository.mail.MailUtilities.resolveParameterizedMessage(asset, userForActivity, subject);
			emailSubjectLocale.put(locale, subject.toString());
		} catch (IRepositoryAccess.AssetNotFoundException e) {
			logger
					.debug("Cannot retrieve asset with dbid|guid|v of: " //$NON-NLS-1$
							+ getAssetDBID()
							+ "|" + getAssetGuid() + "|" + getAssetVersion() //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
							+ ": " + e.getMessage()); //$NON-NLS-1$
			return null;
		}

		return subject.toString();
	}

	public boolean shouldSendEmailOnActivity() {
		return true;
	}

	public String getSMSMessage(Locale locale) {
		String userName = getUser().getName(locale); 
		String assetNameAndVersion = MessageFormat.format(CoreMessages
				.getString("sms_asset_version", locale), getAssetName(), //$NON-NLS-1$
				getAssetVersion());
		return MessageFormat.format(CoreMessages.getString(
				"sms_message_lifecycle_commented", locale), //$NON-NLS-1$
				userName, assetNameAndVersion);
	}

	public boolean isComposite() {
		return isComposite;
	}

	/**
	 * Rendering switches to the given list, which getMyFeedDetails shows in reverse order.
	 */
	public void makeComposite(List commentActivities) {
		isComposite = true;
		commentActivityList = commentActivities;
		
		// force an update of getMyFeedDetails()
		feedDetails = null;
	}
	
	/**
	 * @return the number of collaboration comments to be shown on the feed.
	 *         (This will be one unless this activity has been made
	 *         "composite")
	 */
	public int getNumberOfComments() {
		// Without a list, even a composite activity counts as one comment.
		if (isComposite && commentActivityList != null)
			return commentActivityList.size();
		else
			return 1;
	}
	
	public IUserInformation[] getUniqueUsers() {
		// Null means not composite. Duplicates are removed by IUserInformation equality, and the
		// array order is unspecified.
		if (isComposite == false)
			return null;
		
		Set<IUserInformation> uniqueUsers = new HashSet<IUserInformation>();
		for (AssetCollaborationCommentActivity activity : commentActivityList) {
			uniqueUsers.add(activity.getUser());
		}
		return uniqueUsers.toArray(new IUserInformation[uniqueUsers.size()]);
	}
	
 
	/**
	 * The HTML is cached for the user id of the last caller and rebuilt when a caller with a
	 * different user id (or no user) is passed, so the add-comment area matches that caller.
	 * makeComposite clears the cache.
	 */
	public String getMyFeedDetails(IUser iUser) {
		String feedUserUid = iUser == null ? null : iUser.getUid();
		if (feedDetails == null
				|| !UtilitiesCommon.objectsEqual(feedUserUid, lastFeedUserUid)) {
			lastFeedUserUid = feedUserUid;
			StringBuilder html = new StringBuilder();
			html.append("<div id=\"feedDetails"); //$NON-NLS-1$
			html.append(getActivityId());
			html.append("\" class=\"eventDetailsPanel\">"); //$NON-NLS-1$
			html
					.append("<table border=\"0\" width=\"100%\">"); //$NON-NLS-1$
			html.append("<tbody>"); //$NON-NLS-1$
			html.append("<tr>"); //$NON-NLS-1$
			html.append("<td>"); //$NON-NLS-1$
			html.append("<table>"); //$NON-NLS-1$
			html.append("<tbody>"); //$NON-NLS-1$

			List<AssetCollaborationCommentActivity> commentActivities = null;

			DateFormat format = RAMDateFormat.getDateTimeInstance(
					DateFormat.MEDIUM, DateFormat.SHORT);
			if (isComposite()) {
				commentActivities = commentActivityList;
			} else {
				commentActivities = new ArrayList<AssetCollaborationCommentActivity>();
				commentActivities.add(this);
			}

			String serverRequestPath = RestUtils.getServerBaseURL();

			// Walks the list from the end, so the last entry is rendered at the top and index 0 at
			// the bottom. Only the bottom entry gets the smaller 13px padding; every row above it
			// gets 26px.
			for (int i = commentActivities.size() - 1; i >= 0; i--) {
				AssetCollaborationCommentActivity activity = commentActivities
						.get(i);
				User userForIcon = RestUtils.getUser(activity.getUser(),
						serverRequestPath);
				String iconURL = JAXBLinksUtil.createURL(serverRequestPath,
						userForIcon.getImageURL(), true);
				String eventTime = format.format(activity.getTimestamp());

				html.append("<tr>"); //$NON-NLS-1$
				html
						.append("<td width=\"66px\" valign=\"top\""); //$NON-NLS-1$
				if (i > 0)
					html.append(" style=\"padding-bottom: 26px;\">"); //$NON-NLS-1$
				else
					html.append(" style=\"padding-bottom: 13px;\">"); //$NON-NLS-1$
				html.append("<div style=\"overflow: hidden; width: 70px;\">"); //$NON-NLS-1$
				html
						.append("<img height=\"64\" width=\"64\" alt=\""); //$NON-NLS-1$
				html.append(EncodingUtilities
						.htmlEncodeString(activity.getUser().getName()));
				html.append("\" src=\""); //$NON-NLS-1$
				html.append(iconURL);
				html.append("\">"); //$NON-NLS-1$
				html.append("</div>"); //$NON-NLS-1$
				html.append("</td>"); //$NON-NLS-1$
				html.append("<td valign=\"top\">"); //$NON-NLS-1$
				html
						.append("<table style=\"width: 100%; table-layout: fixed;\">"); //$NON-NLS-1$
				html.append("<tbody>"); //$NON-NLS-1$
				html.append("<tr>"); //$NON-NLS-1$
				html
						.append("<td style=\"padding-bottom: 10px;\">"); //$NON-NLS-1$
				html.append("<span>"); //$NON-NLS-1$
				CoreUtilities.getUserRenderingLinkHTML(activity.getUser(), html);
				html.append("</span>"); //$NON-NLS-1$
				html.append("</td>"); //$NON-NLS-1$
				html.append("</tr>"); //$NON-NLS-1$
				html.append("<tr>"); //$NON-NLS-1$
				html.append("<td style=\"padding-bottom: 8px;\">"); //$NON-NLS-1$
				html
						.append("<span><pre class=\"collaborationComment\" style=\"display: inline\">"); //$NON-NLS-1$
				// The comment is HTML-encoded and placed in a pre element, so markup in it shows
				// as text and its line breaks are kept.
				html.append(EncodingUtilities.htmlEncodeString(activity
						.getComment()));
				html.append("</pre></span>"); //$NON-NLS-1$
				html.append("</td>"); //$NON-NLS-1$
				html.append("</tr>"); //$NON-NLS-1$
				html.append("<tr>"); //$NON-NLS-1$
				if (i > 0)
					html.append("<td style=\"padding-bottom: 26px;\">"); //$NON-NLS-1$
				else
					html.append("<td>"); //$NON-NLS-1$
				html.append("<span class=\"deemphasized\">"); //$NON-NLS-1$
				html.append(eventTime);
				html.append("</span>"); //$NON-NLS-1$
				html.append("</td>"); //$NON-NLS-1$
				html.append("</tr>"); //$NON-NLS-1$
				html.append("</tbody>"); //$NON-NLS-1$
				html.append("</table>"); //$NON-NLS-1$
				html.append("</td>"); //$NON-NLS-1$
				html.append("</tr>"); //$NON-NLS-1$
			}

			html.append("</tbody>"); //$NON-NLS-1$
			html.append("</table>"); //$NON-NLS-1$
			html.append("</td>"); //$NON-NLS-1$
			html.append("</tr>"); //$NON-NLS-1$

			// append the link to add comments if appropriate

			try {
				if (asset == null) {
					asset = AssetManager
							.getInstance()
							.getAsset(
									com.ibm.ram.repository.security.SecurityManager.getManager().getUser(
											"ram.repositoryprocess"), //$NON-NLS-1$
									getAssetDBID());
				}
				
				// Both iUser and a found asset are required; without either the feed shows no
				// add-comment area.
				if (asset != null && iUser != null
						&& canAddComment(asset, iUser)) {
					html.append("<tr>"); //$NON-NLS-1$
					html.append("<td align='right'>"); //$NON-NLS-1$
					html.append("<a class=\"assetCollaborationCommentEvent assetCommentLink\""); //$NON-NLS-1$
					// Element ids carry the activity id, so several feed entries on one page each
					// toggle their own addCommentArea and keep separate textareas.
					html.append(" onclick=\"if(document.getElementById('addCommentArea" + getActivityId() + "').style.display == 'none') {document.getElementById('addCommentArea" + getActivityId() + "').style.display = 'block';} else {document.getElementById('addCommentArea" + getActivityId() + "').style.display = 'none';}\">"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
					html.append(CoreMessages
							.getString("feed_activity_comment_add"));
					html.append("</a>"); //$NON-NLS-1$
					html.append("</td>"); //$NON-NLS-1$
					html.append("</tr>"); //$NON-NLS-1$

					html.append("<tr>"); //$NON-NLS-1$
					html.append("<td>"); //$NON-NLS-1$
					html.append("<table border=\"0\" class=\"eventDetailsShowMorePanel\" style=\"display: none;\" id=\"addCommentArea"); //$NON-NLS-1$
					html.append(getActivityId());
					html.append("\">"); //$NON-NLS-1$
					html.append("<tbody>"); //$NON-NLS-1$
					html.append("<tr>"); //$NON-NLS-1$
					html.append("<td>"); //$NON-NLS-1$
					html.append("<table style=\"width: 100%; table-layout: fixed;\">"); //$NON-NLS-1$
					html.append("<tbody>"); //$NON-NLS-1$
					html.append("<tr>"); //$NON-NLS-1$
					html.append("<td>"); //$NON-NLS-1$
					html.append("<span class=\"dPostBoxLabel\" id=\"commentTitleText\">"); //$NON-NLS-1$
					html.append(CoreMessages
							.getString("feed_activity_comment_add_new"));
					html.append("</span>"); //$NON-NLS-1$
					html.append("</td>"); //$NON-NLS-1$
					html.append("</tr>"); //$NON-NLS-1$
					html.append("<tr>"); //$NON-NLS-1$
					html.append("<td>"); //$NON-NLS-1$
					html.append("<a name=\"commentInput\">"); //$NON-NLS-1$
					html.append("<textarea style=\"width: 99%;\" rows=\"6\" name=\"commentTextArea\" id=\"commentTextArea"); //$NON-NLS-1$
					html.append(getActivityId());
					html.append("\"></textarea>"); //$NON-NLS-1$
					html.append("</a>"); //$NON-NLS-1$
					html
							.append("<div style=\"float: right; margin-right: 7px;\">"); //$NON-NLS-1$
					html
							.append("<input type=\"button\" class=\"commandExButton\" style=\"margin-top: 10px;\" name=\"reviewCommentButton\" id=\"reviewCommentButton\" value=\""); //$NON-NLS-1$
					html
							.append(CoreMessages
									.getString("feed_activity_comment_post_comment")); //$NON-NLS-1$
					html
							.append("\" onclick=\"setHiddenLifecycleReviewComment('commentTextArea"); //$NON-NLS-1$
					html.append(getActivityId());
					html.append("','"); //$NON-NLS-1$
					html.append(getAssetDBID());
					html.append("');\">"); //$NON-NLS-1$
					html.append("</td>"); //$NON-NLS-1$
					html.append("</tr>"); //$NON-NLS-1$
					html.append("</td>"); //$NON-NLS-1$
					html.append("</tr>"); //$NON-NLS-1$
					html.append("</tbody>"); //$NON-NLS-1$
					html.append("</table>"); //$NON-NLS-1$
					html.append("</td>"); //$NON-NLS-1$
					html.append("</tr>"); //$NON-NLS-1$
					html.append("</tbody>"); //$NON-NLS-1$
					html.append("</table>"); //$NON-NLS-1$
					html.append("</td>"); //$NON-NLS-1$
					html.append("</tr>"); //$NON-NLS-1$
				}
			} catch (IRepositoryAccess.AssetNotFoundException e) {
				logger
						.debug("Cannot retrieve asset with dbid|guid|v of: " //$NON-NLS-1$
								+ getAssetDBID()
								+ "|" + getAssetGuid() + "|" + getAssetVersion() //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
								+ ": " + e.getMessage()); //$NON-NLS-1$
			}

			html.append("</tbody>"); //$NON-NLS-1$
			html.append("</table>"); //$NON-NLS-1$
			html.append("</div>"); //$NON-NLS-1$
			feedDetails = html.toString();
		}
		return feedDetails;
	}

	/**
	 * 
	 * This method determines if the current user is a reviewer, a review board member or an admin 
	 * for the current state.  Only these users are allowed to add comments to the activity feed.
	 * 
	 * @param asset
	 * @param user
	 * @return true if the user may add a comment
	 */
	private boolean canAddComment(IAsset asset, IUser user) {
		User jaxUser = RestUtils.getUser(user, RestUtils.getServerBaseURL());
		Asset jaxAsset = RestUtils.getAsset(asset, jaxUser,
				AssetPropOptions.MINIMUM.setLifecycle(true), RestUtils
						.getServerBaseURL());

		AssetLifecycleManager assetLifecycleManager = new AssetLifecycleManager();
		Lifecycle lifecycle = assetLifecycleManager.getLifecycle(jaxAsset,
				jaxUser);

		// With no lifecycle, or no configuration for the asset's current state, the result is
		// false. The admin check below is never reached in that case.
		if (lifecycle != null) {
			StateConfiguration stateConfig = LifecycleUtilities
					.getStateConfiguration(lifecycle, jaxAsset.getState());
			if (stateConfig != null) {
				// Holds boxed group ids so the group ids parsed from reviewer and review board
				// links can be matched with contains.
				Set userGroupIds = new HashSet<Integer>();
				for (int groupId : user.getUserGroupIds()) {
					userGroupIds.add(groupId);
				}

				// Checks run in this order: reviewer by user id, reviewer by group, review board
				// member by user or group, then ADMIN entitlement on the asset's group. The first
				// match returns true.
				for (Reviewer reviewer : stateConfig.getReviewers()) {
					// if the reviewer refers to a user
					if (reviewer.getUser() != null) {
						String userId = JAXBLinksUtil
								.getUserIdentifier(reviewer.getUser().getHref());
						if (userId.equals(user.getUid())) {
							return true;
						}
					}
					// if the reviewer refers to a group
					else if (reviewer.getUserGroup() != null) {
						int groupId = Integer.parseInt(JAXBLinksUtil
								.getUserGroupIdentifier(reviewer.getUserGroup()
										.getHref()));
						if (userGroupIds.contains(groupId)) {
							return true;
						}
					}
				}

				// check the review board members, either by user or by group
				if (lifecycle != null) {
					for (Authorization reviewBoard : lifecycle
							.getReviewBoardMembers()) {
						// A failure on one review board entry is logged and that entry is skipped;
						// the remaining entries are still checked.
						try {
							if (reviewBoard.getUser() != null) {
								String userId = JAXBLinksUtil
										.getUserIdentifier(reviewBoard
												.getUser().getHref());
								if (userId.equals(user.getUid())) {
									return true;
								}
							} else if (reviewBoard.getUserGroup() != null) {
								int groupId = Integer
										.parseInt(JAXBLinksUtil
												.getUserGroupIdentifier(reviewBoard
														.getUserGroup()
														.getHref()));
								if (userGroupIds.contains(groupId)) {
									return true;
								}
							}
						} catch (Exception e) {
							logger.debug("Exception adding lifecycle manager to notify list: " + e.getMessage()); //$NON-NLS-1$
						}
					}
				}

				// if there is still no match, check if the user is an admin for
				// the group
				if (user.isEntitled(asset.getGroup(), Entitlement.ADMIN_LITERAL)) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public long getTimeForFeedEventsToBeGrouped() {
		// Computed in int arithmetic before widening to long: 5 * 24 * 60 * 60 * 1000 =
		// 432,000,000 ms. Any span above 24 days (25 days = 2,160,000,000) would exceed
		// Integer.MAX_VALUE, so longer spans need a long literal.
		return 5 * 24 * 60 * 60 * 1000;   // 5 days in milliseconds
	}

}
