/*
 * Wraps one repository activity record for display on an asset detail page. Most getters pass
 * straight through to the wrapped activity. On top of that, the class adds page-ready values
 * derived from the activity type id: a CSS style, a localized HTML sentence and an icon. Each of
 * these is computed on first request and cached in a field, so later calls return the stored
 * string. For most ids the sentence path casts the activity to a subclass and fills a localized
 * pattern with a user link, a short timestamp and values specific to that id. For updates it
 * builds a variable-length argument array whose filled count picks the message key.
 */
package pagecode.assetDetail;

import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.internal.common.util.ActivityTypes;
import com.ibm.ram.internal.common.util.RAMDateFormat;
import com.ibm.ram.repository.audit.AssetCreateVersionActivity;
import com.ibm.ram.repository.audit.AssetDiscussionActivity;
import com.ibm.ram.repository.audit.AssetFeedbackActivity;
import com.ibm.ram.repository.audit.AssetPublishActivity;
import com.ibm.ram.repository.audit.AssetStateChangeActivity;
import com.ibm.ram.repository.audit.AssetSubmitActivity;
import com.ibm.ram.repository.audit.AssetUpdateActivity;
import com.ibm.ram.repository.audit.IActivity;
import com.ibm.ram.repository.audit.IInternalActivity;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.CoreUtilities;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.security.IUserInformation;
import com.ibm.ram.repository.web.bundles.WebMessages;

import java.io.Reader;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

import org.apache.commons.lang.StringEscapeUtils;

@SuppressWarnings("deprecation")
public class EventUIWrapper implements IActivity, IInternalActivity {
	/**
	 * The wrapped activity, which may be null. In that case the plain getters return null or 0,
	 * and the style becomes noIconEvent.
	 */
	protected IActivity activity;
	/**
	 * Cached results, where null means not yet computed. The style and icon never stay null once
	 * computed. The sentence stays null for ids with no case, so those ids are re-evaluated on
	 * every call.
	 */
	protected String style;
	protected String sentenceDescription;
	protected String icon;
	
	public EventUIWrapper(IActivity activity){
		this.activity = activity;
	}
	
	/**
	 * Builds a CSS class string from a shared background-image class plus one class chosen by id.
	 * For example, id 700 gives "assetActivityLabelBackgroundImage assetPublishEvent".
	 */
	public String getEventStyle(){
		if(style==null){
			style = "assetActivityLabelBackgroundImage ";
			switch(this.getActivityTypeId()){
			case 151:
				style += "assetAboutToExpireEvent";
				break;
			case 690:
				style += "assetDeleteEvent";
				break;
			case 610:
				style += "assetDownloadEvent";
				break;
			case 480:
				style += "assetForumEvent";
				break;
			case 430:
				style += "assetForumEvent";
				break;
			case 460:
				style += "assetForumEvent";
				break;
			case 310:
				style += "rateEvent";
				break;
			// Id 380 takes the same rating style as 350 and 310.
			case 380:
				//Fall through
			case 350:
				style += "rateEvent";
				break;
			case 700:
				style += "assetPublishEvent";
				break;
			case 675:
				style += "assetSubmitEvent";
				break;
			case 630:
				style += "subscribeEvent";
				break;
			case 680:
				style += "assetUpdateEvent";
				break;
			case 685:
				style += "assetNewVersionEvent";
				break;
			default:
				// This uses plain assignment rather than +=, so unlisted ids, including 0 for a
				// null activity, drop the shared prefix and get only noIconEvent.
				style = "noIconEvent";
			}
		}
		
		return style;
	}
	

	
	public String getDescription() {
		if (activity != null)
			return activity.getDescription();
		
		return null;
	}
	
	/**
	 * Returns a localized HTML sentence describing the activity, computed once and cached in
	 * sentenceDescription.
	 */
	public String getSentenceDescription() {
		if(sentenceDescription == null && activity != null){
			switch(this.getActivityTypeId()) {
			case 151:
				// The varargs array here is {null, timestamp}, so the pattern's first placeholder
				// receives null and the second receives the timestamp.
				sentenceDescription = MessageFormat.format(WebMessages.getString("activity_aboutToExpire"), null, getTimestampString());
				break;
			case 220:
				// Each cast in this switch relies on an activity with this id being an instance of
				// the matching subclass. A mismatch throws ClassCastException.
				AssetStateChangeActivity stateActivity = (AssetStateChangeActivity)activity;
				// The user link is already HTML and user-supplied names are escaped before
				// insertion, so the result is meant to be placed into the page as markup.
				sentenceDescription = MessageFormat.format(WebMessages.getString("activity_change_state"), 
						CoreUtilities.getUserRenderingLinkHTML(activity.getUser(),  new StringBuilder()), 
						getTimestampString(), StringEscapeUtils.escapeHtml(stateActivity.getToState()));
				break;
			case 310:
			case 350:
				AssetFeedbackActivity rateActivity = (AssetFeedbackActivity)activity;
				// Picks the pattern with or without a feedback link, depending on whether any
				// feedback text is present.
				if(UtilitiesCommon.isEmptyString(rateActivity.getFeedback())){
					sentenceDescription = MessageFormat.format(WebMessages.getString("activity_rate_no_feedback"), 
							CoreUtilities.getUserRenderingLinkHTML(activity.getUser(),  new StringBuilder()),
							getTimestampString(), rateActivity.getRating());
				} else {
					sentenceDescription = MessageFormat.format(WebMessages.getString("activity_rate_feedback"), 
							CoreUtilities.getUserRenderingLinkHTML(activity.getUser(),  new StringBuilder()),
							getTimestampString(), rateActivity.getRating(), rateActivity.getLink());	
				}
				break;
			case 380:
				// Anonymous rating: there is no user link, and the timestamp is passed last, so
				// the argument order differs from ids 310 and 350.
				AssetFeedbackActivity anonRateActivity = (AssetFeedbackActivity)activity;
				if(UtilitiesCommon.isEmptyString(anonRateActivity.getFeedback())){
					sentenceDescription = MessageFormat.format(WebMessages.getString("activity_rate_no_feedback_anon"), 
							anonRateActivity.getRating(), getTimestampString());
				} else {
					sentenceDescription = MessageFormat.format(WebMessages.getString("activity_rate_feedback_anon"), 
							anonRateActivity.getRating(), anonRateActivity.getLink(), getTimestampString());	
				}
				break;
			case 430:
				AssetDiscussionActivity topicActivity = (AssetDiscussionActivity)activity;
				sentenceDescription = MessageFormat.format(WebMessages.getString("activity_topic_created"), 
						CoreUtilities.getUserRenderingLinkHTML(activity.getUser(), new StringBuilder()),
						this.getTimestampString(), topicActivity.getLink(), 
						StringEscapeUtils.escapeHtml(topicActivity.getDiscussionName()));
				break;
			case 460:
				AssetDiscussionActivity postActivity = (AssetDiscussionActivity)activity;
				String topicName = null;
				// The quick discussion is stored under a fixed internal name, which is shown as
				// the localized section label. Any other discussion name is HTML-escaped instead.
				if("com.ibm.ram.topic.quickDiscussion".equals(postActivity.getDiscussionName()))
					topicName = WebMessages.getString("section_quick_discussion");
				else
					topicName = StringEscapeUtils.escapeHtml(postActivity.getDiscussionName());
				sentenceDescription = MessageFormat.format(WebMessages.getString("activity_post_created"), 
						CoreUtilities.getUserRenderingLinkHTML(activity.getUser(), new StringBuilder()),
						this.getTimestampString(), postActivity.getLink(), topicName);
				break;
			case 480:
				AssetDiscussionActivity forumActivity = (AssetDiscussionActivity)activity;
				sentenceDescription = MessageFormat.format(WebMessages.getString("activity_forum_created"), 
						CoreUtilities.getUserRenderingLinkHTML(activity.getUser(), new StringBuilder()),
						this.getTimestampString(), forumActivity.getLink(), 
						StringEscapeUtils.escapeHtml(forumActivity.getDiscussionName()));
				break;
			case 630:
				sentenceDescription = MessageFormat.format(WebMessages.getString("activity_subscribe"), 
						CoreUtilities.getUserRenderingLinkHTML(activity.getUser(),  new StringBuilder()),
						getTimestampString());
				break;
			case 675:
				AssetSubmitActivity submitActivity = (AssetSubmitActivity)activity;
				// A submission of a new version also links to the asset of the older version.
				if(!submitActivity.isNewVersion()){
					sentenceDescription = MessageFormat.format(WebMessages.getString("activity_submitted"), 
							CoreUtilities.getUserRenderingLinkHTML(activity.getUser(),  new StringBuilder()),
							getTimestampString());
				} else {
					sentenceDescription = MessageFormat.format(WebMessages.getString("activity_submitted_newversion"), 
							CoreUtilities.getUserRenderingLinkHTML(activity.getUser(),  new StringBuilder()),
							getTimestampString(), 
							CoreUtilities.getAssetRenderingLinkHTML(submitActivity.getOldVersionAssetIdentification(), 
									submitActivity.getOldVersion(), new StringBuilder()));
				}
				break;
			case 680:
				AssetUpdateActivity updateActivity = (AssetUpdateActivity)activity;
				// Slots 0 and 1 hold the user link and timestamp. Slots from 2 onward hold the
				// names of the changed sections.
				Object[] args = getAssetUpdateFormatArguments(updateActivity);
				int size = 2;
				//array starts with some constants and then an entry for each tab that has been changed
				while(size < args.length && args[size]!=null) size++;
				sentenceDescription = MessageFormat.format(WebMessages.getString("activity_update_no_comment_"+size), 
						args);
				break;
			case 685:
				AssetCreateVersionActivity versionActivity = (AssetCreateVersionActivity)activity;
				sentenceDescription = MessageFormat.format(WebMessages.getString("activity_new_version"), 
						CoreUtilities.getUserRenderingLinkHTML(activity.getUser(),  new StringBuilder()),
						getTimestampString(), 
						CoreUtilities.getAssetRenderingLinkHTML(versionActivity.getNewVersionAssetIdentification(), versionActivity.getNewVersion(), new StringBuilder()));
				break;
			case 700:
				AssetPublishActivity publishActivity = (AssetPublishActivity)activity;
				sentenceDescription = MessageFormat.format(WebMessages.getString("activity_publish"),  
						CoreUtilities.getUserRenderingLinkHTML(activity.getUser(),  new StringBuilder()),
						getTimestampString(), publishActivity.getServer());
				break;
			}	
		}
		return sentenceDescription;
	}
	/**
	 * Generates the message format array for an asset update activity.
	 * This returns an array with length 11 which can be used in the
	 * MessageFormat.format() method: the user link, the timestamp and then
	 * one entry for each changed section.
	 * @param updateActivity
	 * @return
	 */
	private Object[] getAssetUpdateFormatArguments(AssetUpdateActivity updateActivity) {
		// The nine section checks can fill at most slots 2 through 10, so this 11-slot array
		// cannot overflow. Sections that did not change leave trailing nulls, and the caller
		// counts up to the first null. The fixed order of the checks also sets the order in which
		// sections appear in the sentence.
		Object[] msgParms = new Object[11];
		msgParms[0] = CoreUtilities.getUserRenderingLinkHTML(this.getUser(), new StringBuilder());
		// Uses the update activity's own timestamp, which the one-argument formatter turns into
		// null when it is absent.
		msgParms[1] = getTimestampString(updateActivity.getTimestamp());
		int i = 2;
		// A null change set would make the contains calls below throw.
		Set<ActivityTypes.AssetChangeType> changeMap = updateActivity.getChangeSet();
        if (changeMap.contains(ActivityTypes.AssetChangeType.generialInfoChanged)) {
            msgParms[i] = CoreMessages.getString("event.update.section.general.info");
            i++;
        }
    	if (changeMap.contains(ActivityTypes.AssetChangeType.versionChanged)) {
    		msgParms[i] = CoreMessages.getString("event.update.section.version");
    		i++;
    	}
        if (changeMap.contains(ActivityTypes.AssetChangeType.ownershipChanged)) {
        	msgParms[i] = CoreMessages.getString("event.update.section.owners");
            i++;
        }
        if (changeMap.contains(ActivityTypes.AssetChangeType.classificationChanged)) {
        	msgParms[i] = CoreMessages.getString("event.update.section.categorization");
            i++;
        }
        if (changeMap.contains(ActivityTypes.AssetChangeType.relatedAssetsChanged)) {
        	msgParms[i] = CoreMessages.getString("event.update.section.related.assets");
            i++;
        }
        if (changeMap.contains(ActivityTypes.AssetChangeType.solutionChanged)) {
        	msgParms[i] = CoreMessages.getString("event.update.section.content");
            i++;
        }
        if (changeMap.contains(ActivityTypes.AssetChangeType.accessPermissionsChanged)) {
        	msgParms[i] = CoreMessages.getString("event.update.section.asset.permissions");
            i++;
        }
        if (changeMap.contains(ActivityTypes.AssetChangeType.communityChanged)) {
        	msgParms[i] = CoreMessages.getString("event.update.section.community");
            i++;
        }
        if (changeMap.contains(ActivityTypes.AssetChangeType.lockedChanged)) {
        	msgParms[i] = CoreMessages.getString("event.update.section.locked");
            i++;
        }	
		return msgParms;
	}
	
	public String getDescription(Locale locale, TimeZone tz) {
		if (activity != null)
			return activity.getDescription(locale, tz);
		
		return null;
	}
	
	public String getLink() {
		if (activity != null)
			return activity.getLink();
		
		return null;
	}
	
	/**
	 * Returns 0 for a null activity. Since 0 matches no case, the style falls to noIconEvent and
	 * the icon to an empty string.
	 */
	public int getActivityTypeId() {
		if (activity != null)
			return activity.getActivityTypeId();
		
		return 0;
	}

	public long getActivityId() {
		if (activity != null)
			return activity.getActivityId();
		return 0;
	}
	
	public String getName() {
		if (activity != null)
			return activity.getName();
		
		return null;
	}
	
	public String getName(Locale locale) {
		if (activity != null)
			return activity.getName(locale);
		
		return null;
	}

	public String getTarget() {
		if (activity != null)
			return activity.getTarget();
		
		return null;
	}
	
	public Timestamp getTimestamp() {
		if (activity != null)
			return activity.getTimestamp();
		
		return null;
	}
	
	/**
	 * Gives the short date and time of the wrapped activity, or null when there is no activity or
	 * no timestamp.
	 */
	public String getTimestampString(){
		return getTimestampString(getTimestamp());
	}
	/**
	 * Convenience method to format the timestamp.
	 * @param timestamp
	 * @return timestamp String
	 */
	public String getTimestampString(Timestamp timestamp){
		if(timestamp!=null){
			// A fresh formatter is obtained on each call, using the short date and short time
			// styles.
			DateFormat format = RAMDateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
			return format.format(timestamp);
			
		}
		return null;
	}

	public IUserInformation getUser() {
		if (activity != null)
			return activity.getUser();
		
		return null;
	}
	
	public String getTitle() {
		if (activity != null)
			return activity.getTitle();
		
		return null;
	}

	public String getTitle(Locale locale, TimeZone tz) {
		if (activity != null)
			return activity.getTitle(locale, tz);
		
		return null;
	}
	
	/**
	 * Only state-change activities (id 220) take an icon from the activity. Every other id,
	 * including 0, caches an empty string.
	 */
	public String getIcon(){
		if(icon==null){
			switch(this.getActivityTypeId()){
			case 220:
				AssetStateChangeActivity stateActivity = (AssetStateChangeActivity)activity;
				icon = stateActivity.getIcon();
				break;
			default:
				icon="";
			}
		}
		return icon;
	}
	
	/**
	 * True when getIcon yields a non-empty string. The boolean is autoboxed to Boolean.
	 */
	public Boolean getIconAvailable(){
		if(getIcon().length()>0)
			return true;
		return false;
	}

	//From IInternalActivity
	public int getCollisionCount() {
		// These IInternalActivity delegates cast without a null check. They require a non-null
		// wrapped activity that implements IInternalActivity, and otherwise throw
		// NullPointerException or ClassCastException.
		return ((IInternalActivity)activity).getCollisionCount();
	}

	public Reader getLongStringData() throws IRepositoryAccess.CollisionDetectedException,
			IRepositoryAccess.MetricNotFoundException {
		return ((IInternalActivity)activity).getLongStringData();
	}

	public long getNumberData() {
		return ((IInternalActivity)activity).getNumberData();
	}

	public String getStringData() {
		return ((IInternalActivity)activity).getStringData();
	}

	public boolean isAssetActivity() {
		// Unlike the other getters, this one does not check for null, so a null activity throws
		// here.
		return activity.isAssetActivity();
	}
}
