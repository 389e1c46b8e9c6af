/*
 * Decodes one stored asset state-change record into old and new state names and workflow IDs, and
 * renders it as a description, title, icon, email body and subject, SMS text and feed HTML. The
 * static createTableStringData methods write the record as four dash-separated fields, with dashes
 * inside a field escaped, and the constructor splits and unescapes them. A record with fewer than
 * four fields is legacy, and its workflow IDs are looked up from the state names. Text outputs are
 * cached in fields after the first build, and the email and subject strings are cached per locale.
 * The asset is loaded lazily by the email methods and shared between them.
 */
package com.ibm.ram.repository.audit;

import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.internal.common.bundles.AbstractMessages;
import com.ibm.ram.internal.common.bundles.StoredMessage;
import com.ibm.ram.internal.jaxb.Link;
import com.ibm.ram.internal.jaxb.State;
import com.ibm.ram.internal.jaxb.User;
import com.ibm.ram.internal.jaxb.util.JAXBLinksUtil;
import com.ibm.ram.internal.jaxb.util.JAXButil;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.CoreUtilities;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.mail.CustomMailManager;
import com.ibm.ram.repository.mail.MailMessages;
import com.ibm.ram.repository.rest.RestUtils;
import com.ibm.ram.repository.review.ramdefault.MailUtilities;
import com.ibm.ram.repository.sdo.util.SDOUtility;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.PreferenceManager;
import com.ibm.ram.repository.security.SecurityManager;
import com.ibm.ram.repository.util.EncodingUtilities;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.log4j.Logger;

public class AssetStateChangeActivity extends AbstractAssetActivity {

	/**
	 * Decoded fields in order: old name, new name, old workflow ID, new workflow ID; legacy
	 * records hold only the names.
	 */
	private String[] states;
	private IAsset asset;
	/**
	 * Stays true unless the constructor finds all four fields.
	 */
	private boolean isLegacy = true;
	private static final Logger logger = Logger.getLogger(AssetStateChangeActivity.class);

	public static final String CHANGE_ARROW = "/theme/images/icons/obj16/arrow.gif";
	/**
	 * The last locale used for the cached description and title; a call with another locale
	 * rebuilds the text.
	 */
	private Locale lastDescriptionLocale;
	private Locale lastTitleLocale;
	private String title;

	public AssetStateChangeActivity(IRepositoryAccess.MetricsQueryResult result) {
		super(result);
		String stringData = result.getStringData();
		// Dashes inside fields are normally stored as "&#45;", but rows carrying the name
		// "Pre-Retired" may hold a bare dash. Without this step, "Pre-Retired-Retired" would split
		// into three fields instead of "Pre&#45;Retired" and "Retired".
		if (stringData.indexOf("Pre-Retired") >= 0) {
			stringData = stringData.replace("Pre-Retired", "Pre&#45;Retired");
		}
		// The limit of 4 keeps any extra dashes in the last field instead of adding more fields;
		// for example "Draft-Approved" gives two fields and a legacy record.
		states = stringData.split("-",4); //$NON-NLS-1$
		// Unescaping happens after the split, so restored dashes can no longer act as separators.
		for (int i = 0; i < states.length; i++) {
			states[i] = decodeStateFields(states[i]);
		}
		if (states.length == 4) {
			isLegacy = false;
		}
	}

	/**
	 * @param locale
	 * @param timeZone 
	 * @return a human readable representation of this object ("event details"). Translated into language <code>locale</code>
	 */
	@Override
	public String getDescription(Locale locale, TimeZone timeZone) {
		// Only one locale is cached at a time, so alternating locales rebuild the text on every
		// call.
		if (description == null || !UtilitiesCommon.objectsEqual(locale, lastDescriptionLocale)) {
			lastDescriptionLocale = locale;
			description = MessageFormat.format(CoreMessages.getString("event.state.shortDescription", locale),  //$NON-NLS-1$
					getFromState(), getToState());
		}
		return description;
	}

	/**
	 * @return the old state name
	 */
	public String getFromState() {
		return states[0];
	}

	/**
	 * @return the new state name
	 */
	public String getToState() {
		return states[1];
	}
	
	/**
	 * @return the fragment ID of the old state 
	 */
	public String getFromStateId() {
		// New-format records read the stored ID; legacy records derive it from the old state name.
		String datatebaseStateWFId = null;
		if (!isLegacy) {
			datatebaseStateWFId = states[2];
		} else {
			datatebaseStateWFId = JAXBLinksUtil.getLegacyDatabaseStateWorkflowId(states[0]);
		}
		if (datatebaseStateWFId != null ) {
			// An ID of exactly two slash-separated parts yields the part after the slash, so
			// "wf/draft" gives "draft"; any other count, such as "a/b/c", returns the whole value.
			String[] stateWorkflowJazzId = datatebaseStateWFId.split("/"); //$NON-NLS-1$
			if (stateWorkflowJazzId.length == 2) {
				return stateWorkflowJazzId[1];
			}
		}
		return datatebaseStateWFId;
	}
	
	/**
	 * @return the fragment ID of the new state
	 */
	public String getToStateId() {
		// Same steps as getFromStateId, applied to the new-state fields.
		String datatebaseStateWFId = null;
		if (!isLegacy) {
			datatebaseStateWFId = states[3];
		} else {
			datatebaseStateWFId = JAXBLinksUtil.getLegacyDatabaseStateWorkflowId(states[1]);
		}
		if (datatebaseStateWFId != null ) {
			String[] stateWorkflowJazzId = datatebaseStateWFId.split("/"); //$NON-NLS-1$
			if (stateWorkflowJazzId.length == 2) {
				return stateWorkflowJazzId[1];
			}
		}
		return datatebaseStateWFId;
	}

	/**
	 * 
	 * @param locale the locale of the caller.  This will allow the string to be translate into the right language
	 * @param timeZone 
	 * @return details about this activity
	 */
	@Override
	public String getTitle(Locale locale, TimeZone timeZone) {
		if (title == null || !UtilitiesCommon.objectsEqual(locale, lastTitleLocale)) {
			lastTitleLocale = locale;
			String assetNameAndVersion = MessageFormat.format(CoreMessages.getString("common_asset_version", locale),  //$NON-NLS-1$
					getAssetName(), getAssetVersion());
			title = MessageFormat.format(CoreMessages.getString("event.state.title", locale), //$NON-NLS-1$
					assetNameAndVersion, getFromState(), getToState());
		}
		return title;
	}

	/**
	 * @return the location fo the icon to use for this event on this asset 
	 */
	public String getIcon() {
		// Unlike getToStateId, the full stored ID is passed here, without taking the part after
		// the slash.
		String stateId;
		if (!isLegacy) {
			stateId = states[3];
		} else {
			stateId = JAXBLinksUtil.getLegacyDatabaseStateWorkflowId(states[1]);
		}
		// A null or empty ID gives an empty icon path instead of a URL.
		if (stateId != null && stateId.length() > 0) {
			return JAXBLinksUtil.getStateIconURL(stateId);
		} else {
			return ""; //$NON-NLS-1$
		}
	}
	
	/**
	 * Counterpart of getIcon for the old state, used only by the feed HTML.
	 */
	private String getFromIcon() {
		String stateId;
		if (!isLegacy) {
			stateId = states[2];
		} else {
			stateId = JAXBLinksUtil.getLegacyDatabaseStateWorkflowId(states[0]);
		}
		if (stateId != null && stateId.length() > 0) {
			return JAXBLinksUtil.getStateIconURL(stateId);
		} else {
			return ""; //$NON-NLS-1$
		}
	}

	/**
	 * Escapes every "-" as "&#45;" so the "-" separators in the stored string stay unambiguous.
	 * decodeStateFields reverses this after the split.
	 */
	private static String encodeStateFields(String stateField) {
		// Strings with no dash are returned as they are.
		if (stateField.indexOf('-') < 0) {
			return stateField;
		}
		return stateField.replace("-", "&#45;"); //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	/**
	 * Escape sequence shared with the constructor's special case for "Pre-Retired".
	 */
	private static final String DASH = "&#45;";

	/**
	 * Inverse of encodeStateFields; fields without the escape are returned unchanged.
	 */
	private static String decodeStateFields(String stateField) {
		if (stateField.indexOf(DASH) < 0) {
			return stateField;
		}
		return stateField.replace(DASH, "-"); //$NON-NLS-1$ 
	}
	
	/**
	 * return the String Data value that should be inserted into the TABLE instance for an state change.
	 * 
	 * @param oldState
	 * @param newState 
	 * @return the String data value
	 */
	public static String createTableStringData(Link<State> oldState, Link<State> newState) {
		// A missing state is recorded as "[no state]", which the email, SMS and feed code later
		// test to detect a first state assignment.
		String oldStateName = (oldState != null ?  JAXButil.toString(oldState.getTitle()) : "[no state]");
		String newStateName = (newState != null ?  JAXButil.toString(newState.getTitle()) : "[no state]");
		// The IDs come from JAXBLinksUtil even when a state link is null; this overload does not
		// substitute "[no state]" for them.
		String oldStateId = JAXBLinksUtil.getDatabaseStateWorkflowId(oldState);
		String newStateId = JAXBLinksUtil.getDatabaseStateWorkflowId(newState);
		
		// Example: names "Draft" and "Pre-Retired" with IDs "w/d" and "w/p" give
		// "Draft-Pre&#45;Retired-w/d-w/p", which the constructor splits back into four fields.
		StringBuilder stringData = new StringBuilder(encodeStateFields(oldStateName));
		stringData.append("-");
		stringData.append(encodeStateFields(newStateName));
		stringData.append("-");
		stringData.append(encodeStateFields(oldStateId));
		stringData.append("-");
		stringData.append(encodeStateFields(newStateId));
		
		return stringData.toString();
	}
	
	/**
	 * return the String Data value that should be inserted into the TABLE instance for an state change.
	 * 
	 * @param oldState
	 * @param newState 
	 * @return the String data value
	 */
	public static String createTableStringData(com.ibm.ram.repository.sdo.State oldState, com.ibm.ram.repository.sdo.State newState) {
		String oldStateName = (oldState != null ?  SDOUtility.getStateDisplayName(oldState) : "[no state]");
		String newStateName = (newState != null ?  SDOUtility.getStateDisplayName(newState) : "[no state]");
		// In this overload a null state also yields "[no state]" as its ID.
		String oldStateId = (oldState != null ? oldState.getWorkflowId(): "[no state]");
		String newStateId = (newState != null? newState.getWorkflowId() : "[no state]");
		
		StringBuilder stringData = new StringBuilder(encodeStateFields(oldStateName));
		stringData.append("-");
		stringData.append(encodeStateFields(newStateName));
		stringData.append("-");
		stringData.append(encodeStateFields(oldStateId));
		stringData.append("-");
		stringData.append(encodeStateFields(newStateId));
		
		return stringData.toString();
	}

	@Override
	public StoredMessage getEmailBody() {
		// Once built, the message is cached in emailBody and returned on later calls.
		if (emailBody == null) {
			try {
				if (asset == null) {
					// The asset is fetched once as the "ram.repositoryprocess" user and reused by
					// all the email methods.
					asset = AssetManager.getInstance().getAsset(SecurityManager.getManager().getUser("ram.repositoryprocess"),  //$NON-NLS-1$
							getAssetDBID());
				}
				// When the asset's community has its own mail class loader this returns null;
				// nothing is cached, so the check runs again on each call.
				if (CustomMailManager.getInstance().getClassloader(asset.getCommunityId()) != null){
					return null;
				}
				emailBody = new StoredMessage(MailMessages.class);
				// Retirement targets are tested first, so a retirement message wins over the
				// initial-state and change messages.
				if ("com.ibm.ram.internal.retire.state.phasedOut".equals(getToStateId())){
					AbstractMessages.Translate t = user.getNameTranslate();
					emailBody.addMessage("email_body_lifecycle_preretired", new Object[] { AbstractMessages.Translate.getMessageVariable(emailBody, user.getDefinedName(), t), //$NON-NLS-1$
							MailUtilities.createAssetDetailsLink(asset)});
				}else if ("com.ibm.ram.internal.retire.state.retired".equals(getToStateId())){
					AbstractMessages.Translate t = user.getNameTranslate();
					emailBody.addMessage("email_body_lifecycle_retired", new Object[] { AbstractMessages.Translate.getMessageVariable(emailBody, user.getDefinedName(), t), //$NON-NLS-1$
							MailUtilities.createAssetDetailsLink(asset)});
				}else{
				// A "[no state]" old state means the asset is getting its first state, so only the
				// new state is reported.
				if (getFromState().equalsIgnoreCase("[no state]")){ //$NON-NLS-1$
					emailBody.addMessage("email_body_lifecycle_initial_state", new Object[] { MailUtilities.createAssetLifecycleLink(asset), getToState() }); //$NON-NLS-1$
				}else{
					emailBody.addMessage("email_body_lifecycle_state_change", new Object[] { MailUtilities.createAssetLifecycleLink(asset), getFromState(), getToState(),  }); //$NON-NLS-1$
					}
				}
			} catch (IRepositoryAccess.AssetNotFoundException e) {
				// A missing asset is logged at debug level and reported as null; emailBody stays
				// unset so a later call retries.
				logger.debug("Cannot retrieve asset with dbid|guid|v of: " + getAssetDBID() + "|" + getAssetGuid() + "|" + getAssetVersion() + ": " + e.getMessage());  //$NON-NLS-1$ //$NON-NLS-2$  //$NON-NLS-3$
				return null;
			}
		}
		return emailBody;
	}
	
	@Override
	public String getEmailBodyString(IUser iUser) {
		Locale locale;
		// With no recipient the default locale is used; otherwise the recipient's preferred locale
		// picks the translation.
		if (iUser == null) {
			locale = getDEFAULT_LOCALE();
		} else {
			locale = PreferenceManager.getLocale(iUser);
		}
		// The finished string is cached per locale, so each language is built once.
		if(emailBodyLocale.containsKey(locale)){
			return emailBodyLocale.get(locale);
		}
		StringBuilder body = new StringBuilder();
		try {
			if (asset == null) {
				asset = AssetManager.getInstance().getAsset(SecurityManager.getManager().getUser("ram.repositoryprocess"),  //$NON-NLS-1$
						getAssetDBID());
			}
			// The activity's user is looked up again by uid to resolve the parameters in the
			// message.
			IUser userForActivity = SecurityManager.getManager().getUser(getUser().getUid());
			AbstractMessages.Translate t = user.getNameTranslate();
			if ("com.ibm.ram.internal.retire.state.phasedOut".equals(getToStateId())) {
				// Templates are read with the asset's community ID, so the wording can differ by
				// community; the branches match getEmailBody.
				body.append(MessageFormat.format(MailMessages.getString("email_body_lifecycle_preretired", locale, asset.getCommunityId()), AbstractMessages.Translate.getMessageVariable(emailBody, user.getDefinedName(), t), //$NON-NLS-1$
						MailUtilities.createAssetDetailsLink(asset)));
			} else if ("com.ibm.ram.internal.retire.state.retired".equals(getToStateId())) {
				body.append(MessageFormat.format(MailMessages.getString("email_body_lifecycle_retired", locale, asset.getCommunityId()), AbstractMessages.Translate.getMessageVariable(emailBody, user.getDefinedName(), t), //$NON-NLS-1$
						MailUtilities.createAssetDetailsLink(asset)));
			} else {
				if (getFromState().equalsIgnoreCase("[no state]")) { //$NON-NLS-1$
					body.append(MessageFormat.format(MailMessages.getString("email_body_lifecycle_initial_state", locale, asset.getCommunityId()), //$NON-NLS-1$
							MailUtilities.createAssetLifecycleLink(asset),
							getToState()));
				} else {
					body.append(MessageFormat.format(MailMessages.getString("email_body_lifecycle_state_change", locale, asset.getCommunityId()), //$NON-NLS-1$
							MailUtilities.createAssetLifecycleLink(asset),
							getFromState(),
							getToState()));
				}
			}
			// Parameters are resolved in place in the builder before the result is cached and
			// returned.
			com.ibm.ram.repository.mail.MailUtilities.resolveParameterizedMessage(asset, userForActivity, body);
			emailBodyLocale.put(locale, body.toString());
		} catch (IRepositoryAccess.AssetNotFoundException e) {
			logger.debug("Cannot retrieve asset with dbid|guid|v of: " + getAssetDBID() + "|" + getAssetGuid() + "|" + getAssetVersion() + ": " + e.getMessage());  //$NON-NLS-1$ //$NON-NLS-2$  //$NON-NLS-3$
			return null;
		}
		return body.toString();
	}

	@Override
	public StoredMessage getEmailSubject() {
		// Built and cached the same way as getEmailBody, including returning null for communities
		// with their own mail class loader.
		if (emailSubject == null) {
			try {
				if (asset == null) {
					asset = AssetManager.getInstance().getAsset(SecurityManager.getManager().getUser("ram.repositoryprocess"), //$NON-NLS-1$
							getAssetDBID());
				}
				if (CustomMailManager.getInstance().getClassloader(asset.getCommunityId()) != null){
					return null;
				}
				emailSubject = new StoredMessage(MailMessages.class);
				// The retirement subjects take only the asset name and version; the general
				// subject also names the new state.
				if("com.ibm.ram.internal.retire.state.phasedOut".equals(getToStateId())){
					emailSubject.addMessage("email_subject_lifecycle_preretired", new Object[] { getAssetName(),getAssetVersion()});
				}else if("com.ibm.ram.internal.retire.state.retired".equals(getToStateId())){
					emailSubject.addMessage("email_subject_lifecycle_retired", new Object[] { getAssetName(),getAssetVersion()});
				}else{
				emailSubject.addMessage("email_subject_asset_state_change", new Object[] { getAssetName(),getAssetVersion(), getToState()  }); //$NON-NLS-1$
				}
			} catch (IRepositoryAccess.AssetNotFoundException e) {
				logger.debug("Cannot retrieve asset with dbid|guid|v of: " + getAssetDBID() + "|" + getAssetGuid() + "|" + getAssetVersion() + ": " + e.getMessage());  //$NON-NLS-1$ //$NON-NLS-2$  //$NON-NLS-3$
				return null;
			}
		}
		return emailSubject;
	}
	
	/**
	 * 
	 * @param iUser
	 * @return the value of the email subject
	 */
	@Override
	public String getEmailSubjectString(IUser iUser) {
		Locale locale;
		if (iUser == null) {
			locale = getDEFAULT_LOCALE();
		} else {
			locale = PreferenceManager.getLocale(iUser);
		}
		if(emailSubjectLocale.containsKey(locale)){
			return emailSubjectLocale.get(locale);
		}
		StringBuilder subject = new StringBuilder();
		try {
			if (asset == null) {
				asset = AssetManager.getInstance().getAsset(SecurityManager.getManager().getUser("ram.repositoryprocess"), //$NON-NLS-1$
						getAssetDBID());
			}
			IUser userForActivity = SecurityManager.getManager().getUser(getUser().getUid());
			// Each branch replaces the builder, so the subject holds exactly one formatted
			// template before resolution.
			if ("com.ibm.ram.internal.retire.state.phasedOut".equals(getToStateId())) {
				subject = new StringBuilder(MessageFormat.format(MailMessages.getString("email_subject_lifecycle_preretired", locale, asset.getCommunityId()), getAssetName(), getAssetVersion())); //$NON-NLS-1$
			} else if ("com.ibm.ram.internal.retire.state.retired".equals(getToStateId())) {
				subject = new StringBuilder(MessageFormat.format(MailMessages.getString("email_subject_lifecycle_retired", locale, asset.getCommunityId()), getAssetName(), getAssetVersion())); //$NON-NLS-1$
			} else {
				subject = new StringBuilder(MessageFormat.format(MailMessages.getString("email_subject_asset_state_change", locale, asset.getCommunityId()), getAssetName(), getAssetVersion(), getToState()));	//$NON-NLS-1$							
			}
			// Parameter resolution and caching match getEmailBodyString.
			com.ibm.ram.repository.mail.MailUtilities.resolveParameterizedMessage(asset, userForActivity, subject);
			emailSubjectLocale.put(locale, subject.toString());
		} catch (IRepositoryAccess.AssetNotFoundException e) {
			logger.debug("Cannot retrieve asset with dbid|guid|v of: " + getAssetDBID() + "|" + getAssetGuid() + "|" + getAssetVersion() + ": " + e.getMessage());  //$NON-NLS-1$ //$NON-NLS-2$  //$NON-NLS-3$
			return null;
		}
		return subject.toString();
	}

	public boolean notifyAllRelatedUsers() {
		// The comparison uses the ID part after the slash from getToStateId, and only the two
		// retirement targets return true.
		if ("com.ibm.ram.internal.retire.state.phasedOut".equals(getToStateId()) || "com.ibm.ram.internal.retire.state.retired".equals(getToStateId())){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * 
	 * @return <code>true</code> if this state change goes from a state that is no
	 * longer valid
	 */
	public boolean isLegacyStateChange() {
		// True when the stored record had fewer than four fields.
		return isLegacy;
	}

	@Override
	public boolean shouldSendEmailOnActivity() {
		return true;
	}

	@Override
	public String getSMSMessage(Locale locale) {
		
		// SMS text is built on every call with no caching.
		String userName = getUser().getName(locale);
		String assetNameAndVersion = MessageFormat.format(
				CoreMessages.getString("sms_asset_version", locale), 
				getAssetName(), getAssetVersion()); 
		// Branches follow the same order as the email methods: the retirement targets, then a
		// first state, then a general change.
		if("com.ibm.ram.internal.retire.state.phasedOut".equals(getToStateId())){
			return MessageFormat.format(CoreMessages.getString("sms_longer_message_lifecycle_preretired", locale), userName, assetNameAndVersion);
		}else if("com.ibm.ram.internal.retire.state.retired".equals(getToStateId())){
			return MessageFormat.format(CoreMessages.getString("sms_longer_message_lifecycle_retired", locale), userName, assetNameAndVersion);
		}else{
			if (getFromState().equalsIgnoreCase("[no state]")) { //$NON-NLS-1$
				return MessageFormat.format(CoreMessages.getString("sms_message_initial_asset_state_change", locale),//$NON-NLS-1$
						assetNameAndVersion,
						getToState());
			} else {
				return MessageFormat.format(CoreMessages.getString("sms_message_lifecycle_state_change", locale), //$NON-NLS-1$
						assetNameAndVersion, getFromState(), getToState());
			}
		}
	}
	
	@Override
	public String getMyFeedDetails(IUser iUser) {
		// The HTML is built once and cached whatever iUser is passed, so every viewer gets the
		// first rendering.
		if (feedDetails == null) {
			StringBuilder html = new StringBuilder();
			html.append("<div id=\"feedDetails");
			html.append(getActivityId());
			html.append("\" class=\"eventDetailsPanel\">");
			html.append("<table border=\"0\" width=\"100%\">");
			html.append("<tbody>");
			String serverRequestPath = RestUtils.getServerBaseURL();
			// The avatar URL comes from the activity user's image path on the server base URL.
			User userForIcon = RestUtils.getUser(getUser(), serverRequestPath);
			String iconURL = JAXBLinksUtil.createURL(serverRequestPath, userForIcon.getImageURL(),true);	
			html.append("<tr>");
			html.append("<td width=\"66px\" valign=\"top\">");
			html.append("<div style=\"overflow: hidden; width: 70px;\">");
			html.append("<img height=\"64\" width=\"64\" ");
			html.append("alt=\"");
			// User and state names are HTML-encoded before insertion; icon URLs are not.
			html.append(EncodingUtilities.htmlEncodeString(getUser().getName()));
			html.append("\" ");
			html.append("src=\"");
			html.append(iconURL);
			html.append("\">");
			html.append("</div>");
			html.append("</td>");
			html.append("<td valign=\"top\">");
			html.append("<table>");
			html.append("<tbody>");
			html.append("<tr>");
			html.append("<td>");
			html.append("<span class=\"eventDetailsLabel\">");
			html.append(CoreMessages.getString("feed_activity_state_change_state"));
			html.append("</span>");
			html.append("</td>");
			html.append("<td>");
			String padding = "";
			// The old-state icon and name appear only when there was a previous state; otherwise
			// the row starts at the arrow.
			if (!getFromState().equalsIgnoreCase("[no state]")){
				html.append("<img class=\"stateChangeImage\" src=\"");
				html.append(JAXBLinksUtil.createURL(serverRequestPath, getFromIcon(),true));
				html.append("\">");
				html.append("<span>");
				html.append(EncodingUtilities.htmlEncodeString(getFromState()));
				html.append("</span>");
				// The padding is set only when the old state was shown, to add space before the
				// arrow.
				padding = "style=\"padding-left: 5px\" ";
			}
			html.append("<img class=\"stateChangeImage\" ");
			html.append(padding);
			html.append("src=\"");
			// Same path as CHANGE_ARROW.
			html.append(JAXBLinksUtil.createURL(serverRequestPath, "/theme/images/icons/obj16/arrow.gif",true));
			html.append("\">");
			html.append("<img class=\"stateChangeImage\" src=\"");
			// getIcon can return an empty path for a state with no ID, and that empty path is
			// still passed to createURL.
			html.append(JAXBLinksUtil.createURL(serverRequestPath, getIcon(),true));
			html.append("\">");
			html.append("<span>");
			html.append(EncodingUtilities.htmlEncodeString(getToState()));
			html.append("</span>");
			html.append("</td>");
			html.append("</tr>");
			html.append("<tr>");
			html.append("<td style=\"padding-right: 10px\">");
			html.append("<span class=\"eventDetailsLabel\">");
			html.append(CoreMessages.getString("feed_activity_state_change_state_changed_by"));
			html.append("</span>");
			html.append("</td>");
			html.append("<td>");
			html.append("<span>");
			// The user link HTML is appended straight into the builder inside the span.
			CoreUtilities.getUserRenderingLinkHTML(getUser(), html);
			html.append("</span>");
			html.append("</td>");
			html.append("</tr>");
			html.append("</tbody>");
			html.append("</table>");
			html.append("</td>");
			html.append("</tr>");
			html.append("</tbody>");
			html.append("</table>");
			html.append("</div>");
			feedDetails = html.toString();
		}
		return feedDetails;
	}
}
