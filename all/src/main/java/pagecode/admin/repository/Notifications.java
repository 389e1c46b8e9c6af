/*
 * Backs an administration page that shows and edits notification preferences for three channels
 * (feed, email, SMS) and five audiences (collaborator, owner, reviewer, subscriber, general), one
 * preference string per pair, read from ConfigurationManager. Each string is a run of entries
 * ':<ordinal>,<flag>' where the flag is '1' (on) or '0' (off). The is-getters find an ordinal with
 * getFeedEventsPrefIndex and test its flag; the setters rewrite that one flag through
 * setFeedEventsPref and store the new string in the field. Edits stay in the fields until doModify
 * calls saveNotificationPreferences, which writes all fifteen strings back.
 */
package pagecode.admin.repository;

import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.configuration.RAMConfigurationException;
import com.ibm.ram.repository.web.bundles.WebMessages;

import javax.faces.application.FacesMessage;

import org.apache.log4j.Logger;

/**
 * Page bean whose whole state is the fifteen preference strings. Each boolean property maps to one
 * (channel, audience, ordinal) triple, so one field is shared by many getter and setter pairs, and
 * edits to it build up until they are saved.
 */
public class Notifications extends RepositoryAdministrationPageCodeBase {
	
	/**
	 * Used only by saveNotificationPreferences, to log a failed configuration write together with
	 * its exception.
	 */
	private Logger logger = Logger.getLogger(Notifications.class);
	
	//////////////////// Constants (for convenience of coding only, not exposed to UI)
	// Ordinals for Activities (for identifying checkboxes)
	
	private static final String ACTIVITY_ADDED_TO_ASSET 		 = "0";
	/**
	 * Ordinals are matched as the text between a colon and a comma, so '1' never matches the '10'
	 * entry: the search key ':1,' differs from ':10,'.
	 */
	private static final String ACTIVITY_ASSET_UPDATED  		 = "1";
	/**
	 * Ordinal 2 is on by default only in the owner email string and the owner and subscriber feed
	 * strings; every other default has ':2,0'.
	 */
	private static final String ACTIVITY_RATED                   = "2";
	/**
	 * Ordinal 3 is read and written by the StateChange properties, not by the ReviewActivity ones.
	 */
	private static final String ACTIVITY_MADE_REVIEW     		 = "3";
	/**
	 * Ordinal 4 backs the NewAssetVersion properties and is '1' in every email and feed default.
	 */
	private static final String ACTIVITY_NEW_VERSION    		 = "4";
	/**
	 * Ordinal 5 is '0' in every default string, so on defaulted strings each Follows getter
	 * returns false.
	 */
	private static final String ACTIVITY_FOLLOWS				 = "5";
	/**
	 * Ordinal 6 is read and written by the ReviewActivity properties.
	 */
	private static final String ACTIVITY_ASSET_WORKFLOW_STATE    = "6";
	/**
	 * Ordinal 7 backs the CollaborationComments properties.
	 */
	private static final String ACTIVITY_COLLABORATION_COMMENTS  = "7";
	/**
	 * Ordinal 8 is on in exactly one default, the owner feed string.
	 */
	private static final String ACTIVITY_POLICY_RESULTS  		 = "8";
	/**
	 * Ordinal 9 backs the ForumActivity properties and is on in every email and feed default.
	 */
	private static final String ACTIVITY_FORUM_ACTIVITY  		 = "9";
	/**
	 * Ordinal 10 appears only in the subscriber defaults, and only subscriber properties use it.
	 * For a string without ':10,' the getter returns false and the setter returns the string
	 * unchanged.
	 */
	private static final String ACTIVITY_ASSET_DELETION  		 = "10";

	// property names
	private static final String FEED_PREF =     "com.ibm.ram.pref.feed";
	/**
	 * Each prefix is joined with '.collaborator', '.owner', '.reviewer', '.subscriber' or
	 * '.general' to form the fifteen keys. EMAIL_PREF plus '.owner' is the email owner key.
	 */
	private static final String EMAIL_PREF =    "com.ibm.ram.pref.email";
	/**
	 * The same prefix and suffix pairs are built in three places: the field initialisers, the
	 * private lazy getters and saveNotificationPreferences. A renamed key must change in all
	 * three.
	 */
	private static final String SMS_PREF =      "com.ibm.ram.pref.sms";

	/**
	 * Each field is read once per instance at construction. If getProperty returns null, the field
	 * stays null, and the matching private getter asks again the next time a setter for that
	 * string runs.
	 */
	private String emailNotificationsPrefsForCollaborator   = ConfigurationManager.getInstance().getProperty(EMAIL_PREF+".collaborator");
	/**
	 * Owner email string; the owner email setters replace it and the owner email getters read it.
	 */
	private String emailNotificationsPrefsForOwner          = ConfigurationManager.getInstance().getProperty(EMAIL_PREF+".owner");
	/**
	 * Reviewer email string, edited and read the same way as the owner one.
	 */
	private String emailNotificationsPrefsForReviewer       = ConfigurationManager.getInstance().getProperty(EMAIL_PREF+".reviewer");
	/**
	 * Subscriber email string; this is the only email string that the deletion ordinal 10
	 * properties touch.
	 */
	private String emailNotificationsPrefsForSubscriber     = ConfigurationManager.getInstance().getProperty(EMAIL_PREF+".subscriber");
	/**
	 * General strings have no getDefault counterpart. Only ordinals 0 and 1 of them are read or
	 * written here, through the UserAddedToAsset and changedToRelatedAssets properties.
	 */
	private String emailNotificationsPrefsGeneral 		    = ConfigurationManager.getInstance().getProperty(EMAIL_PREF+".general");

	/**
	 * Feed strings use the same format and the same ordinals as the email strings, but they are
	 * stored under their own keys.
	 */
	private String feedEventsPrefsForCollaborator  = ConfigurationManager.getInstance().getProperty(FEED_PREF+".collaborator");
	private String feedEventsPrefsForOwner         = ConfigurationManager.getInstance().getProperty(FEED_PREF+".owner");
	private String feedEventsPrefsForReviewer      = ConfigurationManager.getInstance().getProperty(FEED_PREF+".reviewer");
	private String feedEventsPrefsForSubscriber    = ConfigurationManager.getInstance().getProperty(FEED_PREF+".subscriber");
	/**
	 * General feed string, read and written only through ordinals 0 and 1.
	 */
	private String feedEventsPrefsGeneral     	   = ConfigurationManager.getInstance().getProperty(FEED_PREF+".general");

	/**
	 * SMS strings; every SMS default has all its flags at '0'.
	 */
	private String smsNotificationsPrefsForCollaborator  = ConfigurationManager.getInstance().getProperty(SMS_PREF+".collaborator");
	private String smsNotificationsPrefsForOwner         = ConfigurationManager.getInstance().getProperty(SMS_PREF+".owner");
	private String smsNotificationsPrefsForReviewer      = ConfigurationManager.getInstance().getProperty(SMS_PREF+".reviewer");
	private String smsNotificationsPrefsForSubscriber    = ConfigurationManager.getInstance().getProperty(SMS_PREF+".subscriber");
	/**
	 * General SMS string, read and written only through ordinals 0 and 1.
	 */
	private String smsNotificationsPrefsGeneral     	 = ConfigurationManager.getInstance().getProperty(SMS_PREF+".general");

	/**
	 * Action method: persists all fifteen strings, then returns 'repositoryConfig'. It returns
	 * that outcome even when saving fails, because saveNotificationPreferences reports a failure
	 * with a faces message instead of throwing.
	 */
	public String doModify() {
		saveNotificationPreferences();
		return "repositoryConfig";
	}

	/**
	 * Returns the same outcome without writing anything, so edits held in the fields are not
	 * persisted by this call.
	 */
	public String doRevert() {
		return "repositoryConfig";
	}
	
	/**
	 * Collaborator email default: ordinals 0, 2, 5 and 8 are off and the rest of 0 to 9 are on.
	 * There is no entry 10.
	 */
	public String getDefaultEmailNotificationPrefsForCollaborator() {
		return ":0,0:1,1:2,0:3,1:4,1:5,0:6,1:7,1:8,0:9,1:";
	}
	
	/**
	 * Owner email default differs from the collaborator one only in ordinals 0 and 2, which are on
	 * here.
	 */
	public String getDefaultEmailNotificationPrefsForOwner() {
		return ":0,1:1,1:2,1:3,1:4,1:5,0:6,1:7,1:8,0:9,1:";
	}
	
	/**
	 * Reviewer email default is identical, character for character, to the collaborator email
	 * default.
	 */
	public String getDefaultEmailNotificationPrefsForReviewer() {
		return ":0,0:1,1:2,0:3,1:4,1:5,0:6,1:7,1:8,0:9,1:";
	}
	
	/**
	 * Subscriber email default is the collaborator email default plus ':10,1'. It is the only
	 * default that turns ordinal 10 on.
	 */
	public String getDefaultEmailNotificationPrefsForSubscriber() {
		return ":0,0:1,1:2,0:3,1:4,1:5,0:6,1:7,1:8,0:9,1:10,1:";
	}
	
	/**
	 * Ten entries, ordinals 0 through 9, each with the flag '0'.
	 */
	public String getDefaultSMSNotificationPrefsForCollaborator() {
		return ":0,0:1,0:2,0:3,0:4,0:5,0:6,0:7,0:8,0:9,0:"; // turn off all notifications
	}
	
	/**
	 * Same ten all-off entries as the collaborator SMS default.
	 */
	public String getDefaultSMSNotificationPrefsForOwner() {
		return ":0,0:1,0:2,0:3,0:4,0:5,0:6,0:7,0:8,0:9,0:"; // turn off all notifications
	}
	
	/**
	 * Again identical to the collaborator SMS default.
	 */
	public String getDefaultSMSNotificationPrefsForReviewer() {
		return ":0,0:1,0:2,0:3,0:4,0:5,0:6,0:7,0:8,0:9,0:"; // turn off all notifications
	}
	
	/**
	 * Eleven entries. The extra ':10,0' means the subscriber SMS deletion setter can find ordinal
	 * 10 in a string built from this default.
	 */
	public String getDefaultSMSNotificationPrefsForSubscriber() {
		return ":0,0:1,0:2,0:3,0:4,0:5,0:6,0:7,0:8,0:9,0:10,0:"; // turn off all notifications. Including deletion
	}
	
	/**
	 * Collaborator feed default: the same as the collaborator email default, except that ordinal 0
	 * is on.
	 */
	public String getDefaultMyFeedNotificationPrefsForCollaborator() {
		return ":0,1:1,1:2,0:3,1:4,1:5,0:6,1:7,1:8,0:9,1:";
	}
	
	/**
	 * Owner feed default: only ordinal 5 is off, which makes it the one default with ordinal 8 on.
	 */
	public String getDefaultMyFeedNotificationPrefsForOwner() {
		return ":0,1:1,1:2,1:3,1:4,1:5,0:6,1:7,1:8,1:9,1:";
	}
	
	/**
	 * Reviewer feed default equals the collaborator feed default.
	 */
	public String getDefaultMyFeedNotificationPrefsForReviewer() {
		return ":0,1:1,1:2,0:3,1:4,1:5,0:6,1:7,1:8,0:9,1:";
	}
	
	/**
	 * Subscriber feed default: ordinals 5, 8 and 10 are off. Unlike the subscriber email default,
	 * it leaves ordinal 10 off.
	 */
	public String getDefaultMyFeedNotificationPrefsForSubscriber() {
		return ":0,1:1,1:2,1:3,1:4,1:5,0:6,1:7,1:8,0:9,1:10,0:";
	}

	/**
	 * Exposes the fixed outcome 'communityDetails' as a read-only bean property.
	 */
	public String getDetailsAction() {
		return "communityDetails";
	}

	/**
	 * Lazy getter called only by the setters. It re-reads the property when the field is null, so
	 * an edit starts from the stored value whenever one exists.
	 */
	private String getEmailNotificationsPrefsForCollaborator() {
		// A non-null field is returned as it is, including one already changed by a setter, so
		// earlier unsaved edits are not overwritten by the stored value.
		if ( emailNotificationsPrefsForCollaborator == null )
			emailNotificationsPrefsForCollaborator   = ConfigurationManager.getInstance().getProperty(EMAIL_PREF+".collaborator");
		return emailNotificationsPrefsForCollaborator;
	}
	
	/**
	 * Same lazy pattern for the owner email string.
	 */
	private String getEmailNotificationsPrefsForOwner() {
		if ( emailNotificationsPrefsForOwner == null )
			emailNotificationsPrefsForOwner = ConfigurationManager.getInstance().getProperty(EMAIL_PREF+".owner");
		return emailNotificationsPrefsForOwner;
	}
	
	/**
	 * Same lazy pattern for the reviewer email string.
	 */
	private String getEmailNotificationsPrefsForReviewer() {
		if ( emailNotificationsPrefsForReviewer == null )
			emailNotificationsPrefsForReviewer = ConfigurationManager.getInstance().getProperty(EMAIL_PREF+".reviewer");
		return emailNotificationsPrefsForReviewer;
	}
	
	/**
	 * Same lazy pattern for the subscriber email string, which the deletion setter also uses.
	 */
	private String getEmailNotificationsPrefsForSubscriber() {
		if ( emailNotificationsPrefsForSubscriber == null )
			emailNotificationsPrefsForSubscriber = ConfigurationManager.getInstance().getProperty(EMAIL_PREF+".subscriber");
		return emailNotificationsPrefsForSubscriber;
	}
	
	/**
	 * General email string, used by setChangedToRelatedAssetsEmailNotifications and
	 * setUserAddedToAssetEmailNotifications.
	 */
	private String getEmailNotificationsPrefsGeneral() {
		if ( emailNotificationsPrefsGeneral == null )
			emailNotificationsPrefsGeneral = ConfigurationManager.getInstance().getProperty(EMAIL_PREF+".general");
		return emailNotificationsPrefsGeneral;
	}
	
	/**
	 * Returns true only when the character right after ':<id>,' is '1'; any other character,
	 * including '0', gives false. Example: for ':0,0:1,1:' and id '1', the key ':1,' starts at 4,
	 * its flag is at 7 and is '1', so the result is true.
	 */
	private Boolean getFeedEventsPref(String feedEventsPrefs, String id) {
		
		int i = getFeedEventsPrefIndex(feedEventsPrefs, id);
		// An ordinal missing from the string counts as off rather than raising an error. Ordinal
		// 10 on any non-subscriber string ends up here.
		if ( i < 0 ) return false;
		// The Boolean result is never null and is unboxed by the public boolean is-getters.
		if ( feedEventsPrefs.charAt(i) == '1' ) {
			return true;
		} else {
			return false;
		}
	}
	
	// Returns the index of the flag character following ":<id>," or -1 if the id is absent
	private int getFeedEventsPrefIndex(String feedEventsPrefs, String id) {
		
		// The key is framed by a leading colon and a trailing comma so that id '1' cannot match
		// inside ':10,' or match a flag digit. With id '10' the key is ':10,'.
		String s = new StringBuilder(":").append(id).append(",").toString();
		// indexOf returns the first occurrence, so if a string held the same ordinal twice, only
		// the first entry would be read or written.
		int i = feedEventsPrefs.indexOf(s);
		
		if ( i == -1 ) return -1;
		
		// Adding the key length lands on the flag character. In the subscriber feed default,
		// ':10,' starts at 40 and its flag is at 44. A single-digit ordinal d in a string listing
		// 0 to 9 in order has its flag at 4*d+3.
		i = i + s.length();
		
		// Callers index straight into the string at this position, so the format must keep one
		// flag character after every comma, as every default string does.
		return i;
	}
	
	/**
	 * Lazy getter for the collaborator feed string; it re-reads the property only while the field
	 * is null.
	 */
	private String getFeedEventsPrefsForCollaborator() {
		if ( feedEventsPrefsForCollaborator == null )
			feedEventsPrefsForCollaborator = ConfigurationManager.getInstance().getProperty(FEED_PREF+".collaborator"); 
		return feedEventsPrefsForCollaborator;
	}
	
	/**
	 * Lazy getter for the owner feed string.
	 */
	private String getFeedEventsPrefsForOwner() {
		if ( feedEventsPrefsForOwner == null )
			feedEventsPrefsForOwner = ConfigurationManager.getInstance().getProperty(FEED_PREF+".owner");
		return feedEventsPrefsForOwner;
	}
	
	/**
	 * Lazy getter for the reviewer feed string.
	 */
	private String getFeedEventsPrefsForReviewer() {
		if ( feedEventsPrefsForReviewer == null )
			feedEventsPrefsForReviewer = ConfigurationManager.getInstance().getProperty(FEED_PREF+".reviewer");
		return feedEventsPrefsForReviewer;
	}
	
	/**
	 * Lazy getter for the subscriber feed string, shared by the ordinal 10 feed setter.
	 */
	private String getFeedEventsPrefsForSubscriber() {
		if ( feedEventsPrefsForSubscriber == null )
			feedEventsPrefsForSubscriber = ConfigurationManager.getInstance().getProperty(FEED_PREF+".subscriber");
		return feedEventsPrefsForSubscriber;
	}
	
	/**
	 * Lazy getter for the general feed string, used by the two general feed setters.
	 */
	private String getFeedEventsPrefsGeneral() {
		if ( feedEventsPrefsGeneral == null )
			feedEventsPrefsGeneral = ConfigurationManager.getInstance().getProperty(FEED_PREF+".general");
		return feedEventsPrefsGeneral;
	}
	
	/**
	 * Lazy getter for the collaborator SMS string; the same null-only refetch rule applies.
	 */
	private String getSMSNotificationsPrefsForCollaborator() {
		if ( smsNotificationsPrefsForCollaborator == null )
			smsNotificationsPrefsForCollaborator = ConfigurationManager.getInstance().getProperty(SMS_PREF+".collaborator");
		return smsNotificationsPrefsForCollaborator;
	}
	
	/**
	 * Lazy getter for the owner SMS string.
	 */
	private String getSMSNotificationsPrefsForOwner() {
		if ( smsNotificationsPrefsForOwner == null )
			smsNotificationsPrefsForOwner = ConfigurationManager.getInstance().getProperty(SMS_PREF+".owner");
		return smsNotificationsPrefsForOwner;
	}
	
	/**
	 * Lazy getter for the reviewer SMS string.
	 */
	private String getSMSNotificationsPrefsForReviewer() {
		if ( smsNotificationsPrefsForReviewer == null )
			smsNotificationsPrefsForReviewer = ConfigurationManager.getInstance().getProperty(SMS_PREF+".reviewer");
		return smsNotificationsPrefsForReviewer;
	}
	
	/**
	 * Lazy getter for the subscriber SMS string, shared by the ordinal 10 SMS setter.
	 */
	private String getSMSNotificationsPrefsForSubscriber() {
		if ( smsNotificationsPrefsForSubscriber == null )
			smsNotificationsPrefsForSubscriber = ConfigurationManager.getInstance().getProperty(SMS_PREF+".subscriber");
		return smsNotificationsPrefsForSubscriber;
	}
	
	/**
	 * Lazy getter for the general SMS string.
	 */
	private String getSMSNotificationsPrefsGeneral() {
		if ( smsNotificationsPrefsGeneral == null )
			smsNotificationsPrefsGeneral = ConfigurationManager.getInstance().getProperty(SMS_PREF+".general");
		return smsNotificationsPrefsGeneral;
	}
	
	// Methods for getting if prefs are on or off for each activity, user role and notification type

	// Getting Collaboration Comments (activity) for each notification type and user role

	public boolean isAssetCollaborationCommentsEmailNotificationsForCollaborator() {
		// Reads ordinal 7 straight from the field rather than through the lazy getter. Every
		// is-getter here does the same, so it sees the value loaded at construction or the last
		// setter's result.
		return getFeedEventsPref(emailNotificationsPrefsForCollaborator, ACTIVITY_COLLABORATION_COMMENTS);
	}

	public boolean isAssetCollaborationCommentsEmailNotificationsForOwner() {
		// Owner email, ordinal 7: the owner email default has ':7,1', so it gives true.
		return getFeedEventsPref(emailNotificationsPrefsForOwner, ACTIVITY_COLLABORATION_COMMENTS);
	}

	public boolean isAssetCollaborationCommentsEmailNotificationsForReviewer() {
		// Reviewer email, ordinal 7; the reviewer email default also has ':7,1'.
		return getFeedEventsPref(emailNotificationsPrefsForReviewer, ACTIVITY_COLLABORATION_COMMENTS);
	}

	public boolean isAssetCollaborationCommentsEmailNotificationsForSubscriber() {
		// Subscriber email, ordinal 7; its setter writes the same field this reads.
		return getFeedEventsPref(emailNotificationsPrefsForSubscriber, ACTIVITY_COLLABORATION_COMMENTS);
	}

	public boolean isAssetCollaborationCommentsFeedUpdatesForCollaborator() {
		// Collaborator feed, ordinal 7. Feed strings are separate from email strings, so this does
		// not follow the email checkbox.
		return getFeedEventsPref(feedEventsPrefsForCollaborator, ACTIVITY_COLLABORATION_COMMENTS);
	}

	public boolean isAssetCollaborationCommentsFeedUpdatesForOwner() {
		// Owner feed, ordinal 7; true for the owner feed default.
		return getFeedEventsPref(feedEventsPrefsForOwner, ACTIVITY_COLLABORATION_COMMENTS);
	}

	public boolean isAssetCollaborationCommentsFeedUpdatesForReviewer() {
		// Reviewer feed, ordinal 7; true for the reviewer feed default.
		return getFeedEventsPref(feedEventsPrefsForReviewer, ACTIVITY_COLLABORATION_COMMENTS);
	}

	public boolean isAssetCollaborationCommentsFeedUpdatesForSubscriber() {
		// Subscriber feed, ordinal 7; its default has ':7,1' at flag index 31.
		return getFeedEventsPref(feedEventsPrefsForSubscriber, ACTIVITY_COLLABORATION_COMMENTS);
	}

	public boolean isAssetCollaborationCommentsSMSNotificationsForCollaborator() {
		// Collaborator SMS, ordinal 7; false for the all-off SMS default.
		return getFeedEventsPref(smsNotificationsPrefsForCollaborator, ACTIVITY_COLLABORATION_COMMENTS);
	}

	public boolean isAssetCollaborationCommentsSMSNotificationsForOwner() {
		// Owner SMS, ordinal 7; the SMS default has every flag at '0', so it gives false.
		return getFeedEventsPref(smsNotificationsPrefsForOwner, ACTIVITY_COLLABORATION_COMMENTS);
	}

	public boolean isAssetCollaborationCommentsSMSNotificationsForReviewer() {
		// Reviewer SMS, ordinal 7, read from the reviewer SMS field.
		return getFeedEventsPref(smsNotificationsPrefsForReviewer, ACTIVITY_COLLABORATION_COMMENTS);
	}

	public boolean isAssetCollaborationCommentsSMSNotificationsForSubscriber() {
		// Subscriber SMS, ordinal 7, read from the subscriber SMS field.
		return getFeedEventsPref(smsNotificationsPrefsForSubscriber, ACTIVITY_COLLABORATION_COMMENTS);
	}

	// Getting Asset Creation (activity) for each notification type and user role

	public boolean isAssetCreationEmailNotificationsForCollaborator() {
		// Asset creation reads ordinal 0, the same ordinal as UserAddedToAsset, but from a role
		// string instead of the general one. The collaborator email default has ':0,0', so it
		// gives false.
		return getFeedEventsPref(emailNotificationsPrefsForCollaborator, ACTIVITY_ADDED_TO_ASSET);
	}

	public boolean isAssetCreationEmailNotificationsForOwner() {
		// Owner email, ordinal 0: the default ':0,1' gives true.
		return getFeedEventsPref(emailNotificationsPrefsForOwner, ACTIVITY_ADDED_TO_ASSET);
	}

	public boolean isAssetCreationEmailNotificationsForReviewer() {
		// Reviewer email, ordinal 0: the default ':0,0' gives false.
		return getFeedEventsPref(emailNotificationsPrefsForReviewer, ACTIVITY_ADDED_TO_ASSET);
	}

	public boolean isAssetCreationEmailNotificationsForSubscriber() {
		// Subscriber email, ordinal 0; false for its default.
		return getFeedEventsPref(emailNotificationsPrefsForSubscriber, ACTIVITY_ADDED_TO_ASSET);
	}
	
	// Asset Deletion Notification
	public boolean isAssetDeletionEmailNotificationsForSubscriber() {
		// Deletion reads ordinal 10, which only the subscriber defaults contain. In the subscriber
		// email default the flag after ':10,' is '1', so true.
		return getFeedEventsPref(emailNotificationsPrefsForSubscriber, ACTIVITY_ASSET_DELETION);
	}

	public boolean isAssetCreationFeedUpdatesForCollaborator() {
		// Collaborator feed, ordinal 0; true for the feed default, unlike the collaborator email
		// default.
		return getFeedEventsPref(feedEventsPrefsForCollaborator, ACTIVITY_ADDED_TO_ASSET);
	}

	public boolean isAssetCreationFeedUpdatesForOwner() {
		// Owner feed, ordinal 0; true for the owner feed default.
		return getFeedEventsPref(feedEventsPrefsForOwner, ACTIVITY_ADDED_TO_ASSET);
	}

	public boolean isAssetCreationFeedUpdatesForReviewer() {
		// Reviewer feed, ordinal 0; true for the reviewer feed default.
		return getFeedEventsPref(feedEventsPrefsForReviewer, ACTIVITY_ADDED_TO_ASSET);
	}

	public boolean isAssetCreationFeedUpdatesForSubscriber() {
		// Subscriber feed, ordinal 0; true for its default.
		return getFeedEventsPref(feedEventsPrefsForSubscriber, ACTIVITY_ADDED_TO_ASSET);
	}
	
	// Asset Deletion Notification
	public boolean isAssetDeletionFeedUpdatesForSubscriber() {
		// Subscriber feed, ordinal 10: the flag at index 44 of the subscriber feed default is '0',
		// so false.
		return getFeedEventsPref(feedEventsPrefsForSubscriber, ACTIVITY_ASSET_DELETION);
	}

	public boolean isAssetCreationSMSNotificationsForCollaborator() {
		// Collaborator SMS, ordinal 0; false for the SMS default.
		return getFeedEventsPref(smsNotificationsPrefsForCollaborator, ACTIVITY_ADDED_TO_ASSET);
	}

	public boolean isAssetCreationSMSNotificationsForOwner() {
		// Owner SMS, ordinal 0.
		return getFeedEventsPref(smsNotificationsPrefsForOwner, ACTIVITY_ADDED_TO_ASSET);
	}

	public boolean isAssetCreationSMSNotificationsForReviewer() {
		// Reviewer SMS, ordinal 0.
		return getFeedEventsPref(smsNotificationsPrefsForReviewer, ACTIVITY_ADDED_TO_ASSET);
	}

	public boolean isAssetCreationSMSNotificationsForSubscriber() {
		// Subscriber SMS, ordinal 0.
		return getFeedEventsPref(smsNotificationsPrefsForSubscriber, ACTIVITY_ADDED_TO_ASSET);
	}
	
	// Asset Deletion Notification
	public boolean isAssetDeletionSMSNotificationsForSubscriber() {
		// Subscriber SMS, ordinal 10: ':10,0' in its default gives false.
		return getFeedEventsPref(smsNotificationsPrefsForSubscriber, ACTIVITY_ASSET_DELETION);
	}

	// Getting Asset Follows (activity) for each notification type and user role

	public boolean isAssetFollowsEmailNotificationsForCollaborator() {
		// Follows reads ordinal 5, which is '0' in every default, so on defaulted strings all
		// twelve Follows getters return false. Its flag sits at index 23.
		return getFeedEventsPref(emailNotificationsPrefsForCollaborator, ACTIVITY_FOLLOWS);
	}

	public boolean isAssetFollowsEmailNotificationsForOwner() {
		// Owner email, ordinal 5.
		return getFeedEventsPref(emailNotificationsPrefsForOwner, ACTIVITY_FOLLOWS);
	}

	public boolean isAssetFollowsEmailNotificationsForReviewer() {
		// Reviewer email, ordinal 5.
		return getFeedEventsPref(emailNotificationsPrefsForReviewer, ACTIVITY_FOLLOWS);
	}

	public boolean isAssetFollowsEmailNotificationsForSubscriber() {
		// Subscriber email, ordinal 5.
		return getFeedEventsPref(emailNotificationsPrefsForSubscriber, ACTIVITY_FOLLOWS);
	}

	public boolean isAssetFollowsFeedUpdatesForCollaborator() {
		// Collaborator feed, ordinal 5.
		return getFeedEventsPref(feedEventsPrefsForCollaborator, ACTIVITY_FOLLOWS);
	}

	public boolean isAssetFollowsFeedUpdatesForOwner() {
		// Owner feed, ordinal 5: even the owner feed default, which has every other ordinal on,
		// has it off.
		return getFeedEventsPref(feedEventsPrefsForOwner, ACTIVITY_FOLLOWS);
	}

	public boolean isAssetFollowsFeedUpdatesForReviewer() {
		// Reviewer feed, ordinal 5.
		return getFeedEventsPref(feedEventsPrefsForReviewer, ACTIVITY_FOLLOWS);
	}

	public boolean isAssetFollowsFeedUpdatesForSubscriber() {
		// Subscriber feed, ordinal 5.
		return getFeedEventsPref(feedEventsPrefsForSubscriber, ACTIVITY_FOLLOWS);
	}

	public boolean isAssetFollowsSMSNotificationsForCollaborator() {
		// Collaborator SMS, ordinal 5.
		return getFeedEventsPref(smsNotificationsPrefsForCollaborator, ACTIVITY_FOLLOWS);
	}

	public boolean isAssetFollowsSMSNotificationsForOwner() {
		// Owner SMS, ordinal 5.
		return getFeedEventsPref(smsNotificationsPrefsForOwner, ACTIVITY_FOLLOWS);
	}

	public boolean isAssetFollowsSMSNotificationsForReviewer() {
		// Reviewer SMS, ordinal 5.
		return getFeedEventsPref(smsNotificationsPrefsForReviewer, ACTIVITY_FOLLOWS);
	}

	public boolean isAssetFollowsSMSNotificationsForSubscriber() {
		// Subscriber SMS, ordinal 5.
		return getFeedEventsPref(smsNotificationsPrefsForSubscriber, ACTIVITY_FOLLOWS);
	}

	// Getting Asset Forum Activity (activity) for each notification type and user role

	public boolean isAssetForumActivityEmailNotificationsForCollaborator() {
		// Forum activity reads ordinal 9, the last single-digit entry, whose flag sits at index 39
		// in an ordered string. It is true for every email and feed default.
		return getFeedEventsPref(emailNotificationsPrefsForCollaborator, ACTIVITY_FORUM_ACTIVITY);
	}

	public boolean isAssetForumActivityEmailNotificationsForOwner() {
		// Owner email, ordinal 9.
		return getFeedEventsPref(emailNotificationsPrefsForOwner, ACTIVITY_FORUM_ACTIVITY);
	}

	public boolean isAssetForumActivityEmailNotificationsForReviewer() {
		// Reviewer email, ordinal 9.
		return getFeedEventsPref(emailNotificationsPrefsForReviewer, ACTIVITY_FORUM_ACTIVITY);
	}

	public boolean isAssetForumActivityEmailNotificationsForSubscriber() {
		// Subscriber email, ordinal 9. The key ':9,' does not match ':10,', so the extra
		// subscriber entry does not interfere.
		return getFeedEventsPref(emailNotificationsPrefsForSubscriber, ACTIVITY_FORUM_ACTIVITY);
	}

	public boolean isAssetForumActivityFeedUpdatesForCollaborator() {
		// Collaborator feed, ordinal 9.
		return getFeedEventsPref(feedEventsPrefsForCollaborator, ACTIVITY_FORUM_ACTIVITY);
	}

	public boolean isAssetForumActivityFeedUpdatesForOwner() {
		// Owner feed, ordinal 9.
		return getFeedEventsPref(feedEventsPrefsForOwner, ACTIVITY_FORUM_ACTIVITY);
	}

	public boolean isAssetForumActivityFeedUpdatesForReviewer() {
		// Reviewer feed, ordinal 9.
		return getFeedEventsPref(feedEventsPrefsForReviewer, ACTIVITY_FORUM_ACTIVITY);
	}

	public boolean isAssetForumActivityFeedUpdatesForSubscriber() {
		// Subscriber feed, ordinal 9.
		return getFeedEventsPref(feedEventsPrefsForSubscriber, ACTIVITY_FORUM_ACTIVITY);
	}

	public boolean isAssetForumActivitySMSNotificationsForCollaborator() {
		// Collaborator SMS, ordinal 9; false for the SMS default.
		return getFeedEventsPref(smsNotificationsPrefsForCollaborator, ACTIVITY_FORUM_ACTIVITY);
	}

	public boolean isAssetForumActivitySMSNotificationsForOwner() {
		// Owner SMS, ordinal 9.
		return getFeedEventsPref(smsNotificationsPrefsForOwner, ACTIVITY_FORUM_ACTIVITY);
	}

	public boolean isAssetForumActivitySMSNotificationsForReviewer() {
		// Reviewer SMS, ordinal 9.
		return getFeedEventsPref(smsNotificationsPrefsForReviewer, ACTIVITY_FORUM_ACTIVITY);
	}

	public boolean isAssetForumActivitySMSNotificationsForSubscriber() {
		// Subscriber SMS, ordinal 9.
		return getFeedEventsPref(smsNotificationsPrefsForSubscriber, ACTIVITY_FORUM_ACTIVITY);
	}

	// Getting Asset Policy Results (activity) for each notification type and user role

	public boolean isAssetPolicyResultsEmailNotificationsForCollaborator() {
		// Policy results read ordinal 8. The collaborator email default has ':8,0', so false.
		return getFeedEventsPref(emailNotificationsPrefsForCollaborator, ACTIVITY_POLICY_RESULTS);
	}

	public boolean isAssetPolicyResultsEmailNotificationsForOwner() {
		// Owner email, ordinal 8: also '0' in the owner email default.
		return getFeedEventsPref(emailNotificationsPrefsForOwner, ACTIVITY_POLICY_RESULTS);
	}

	public boolean isAssetPolicyResultsEmailNotificationsForReviewer() {
		// Reviewer email, ordinal 8.
		return getFeedEventsPref(emailNotificationsPrefsForReviewer, ACTIVITY_POLICY_RESULTS);
	}

	public boolean isAssetPolicyResultsEmailNotificationsForSubscriber() {
		// Subscriber email, ordinal 8.
		return getFeedEventsPref(emailNotificationsPrefsForSubscriber, ACTIVITY_POLICY_RESULTS);
	}

	public boolean isAssetPolicyResultsFeedUpdatesForCollaborator() {
		// Collaborator feed, ordinal 8; false for its default.
		return getFeedEventsPref(feedEventsPrefsForCollaborator, ACTIVITY_POLICY_RESULTS);
	}

	public boolean isAssetPolicyResultsFeedUpdatesForOwner() {
		// Owner feed, ordinal 8: the only default with this flag on, so true for the owner feed
		// default.
		return getFeedEventsPref(feedEventsPrefsForOwner, ACTIVITY_POLICY_RESULTS);
	}

	public boolean isAssetPolicyResultsFeedUpdatesForReviewer() {
		// Reviewer feed, ordinal 8.
		return getFeedEventsPref(feedEventsPrefsForReviewer, ACTIVITY_POLICY_RESULTS);
	}

	public boolean isAssetPolicyResultsFeedUpdatesForSubscriber() {
		// Subscriber feed, ordinal 8; '0' in its default.
		return getFeedEventsPref(feedEventsPrefsForSubscriber, ACTIVITY_POLICY_RESULTS);
	}

	public boolean isAssetPolicyResultsSMSNotificationsForCollaborator() {
		// Collaborator SMS, ordinal 8.
		return getFeedEventsPref(smsNotificationsPrefsForCollaborator, ACTIVITY_POLICY_RESULTS);
	}

	public boolean isAssetPolicyResultsSMSNotificationsForOwner() {
		// Owner SMS, ordinal 8.
		return getFeedEventsPref(smsNotificationsPrefsForOwner, ACTIVITY_POLICY_RESULTS);
	}

	public boolean isAssetPolicyResultsSMSNotificationsForReviewer() {
		// Reviewer SMS, ordinal 8.
		return getFeedEventsPref(smsNotificationsPrefsForReviewer, ACTIVITY_POLICY_RESULTS);
	}

	public boolean isAssetPolicyResultsSMSNotificationsForSubscriber() {
		// Subscriber SMS, ordinal 8.
		return getFeedEventsPref(smsNotificationsPrefsForSubscriber, ACTIVITY_POLICY_RESULTS);
	}

	// Getting Asset Ratings (activity) for each notification type and user role

	public boolean isAssetRatingsEmailNotificationsForCollaborator() {
		// Ratings read ordinal 2, whose flag is at index 11. The collaborator email default has
		// '0' there.
		return getFeedEventsPref(emailNotificationsPrefsForCollaborator, ACTIVITY_RATED);
	}

	public boolean isAssetRatingsEmailNotificationsForOwner() {
		// Owner email, ordinal 2: '1' in the owner email default, so true.
		return getFeedEventsPref(emailNotificationsPrefsForOwner, ACTIVITY_RATED);
	}

	public boolean isAssetRatingsEmailNotificationsForReviewer() {
		// Reviewer email, ordinal 2; false for its default.
		return getFeedEventsPref(emailNotificationsPrefsForReviewer, ACTIVITY_RATED);
	}

	public boolean isAssetRatingsEmailNotificationsForSubscriber() {
		// Subscriber email, ordinal 2; false for its default.
		return getFeedEventsPref(emailNotificationsPrefsForSubscriber, ACTIVITY_RATED);
	}

	public boolean isAssetRatingsFeedUpdatesForCollaborator() {
		// Collaborator feed, ordinal 2; false for its default.
		return getFeedEventsPref(feedEventsPrefsForCollaborator, ACTIVITY_RATED);
	}

	public boolean isAssetRatingsFeedUpdatesForOwner() {
		// Owner feed, ordinal 2; true for its default.
		return getFeedEventsPref(feedEventsPrefsForOwner, ACTIVITY_RATED);
	}

	public boolean isAssetRatingsFeedUpdatesForReviewer() {
		// Reviewer feed, ordinal 2; false for its default.
		return getFeedEventsPref(feedEventsPrefsForReviewer, ACTIVITY_RATED);
	}

	public boolean isAssetRatingsFeedUpdatesForSubscriber() {
		// Subscriber feed, ordinal 2: true for its default, while the subscriber email default
		// gives false.
		return getFeedEventsPref(feedEventsPrefsForSubscriber, ACTIVITY_RATED);
	}

	public boolean isAssetRatingsSMSNotificationsForCollaborator() {
		// Collaborator SMS, ordinal 2.
		return getFeedEventsPref(smsNotificationsPrefsForCollaborator, ACTIVITY_RATED);
	}

	public boolean isAssetRatingsSMSNotificationsForOwner() {
		// Owner SMS, ordinal 2.
		return getFeedEventsPref(smsNotificationsPrefsForOwner, ACTIVITY_RATED);
	}

	public boolean isAssetRatingsSMSNotificationsForReviewer() {
		// Reviewer SMS, ordinal 2.
		return getFeedEventsPref(smsNotificationsPrefsForReviewer, ACTIVITY_RATED);
	}

	public boolean isAssetRatingsSMSNotificationsForSubscriber() {
		// Subscriber SMS, ordinal 2.
		return getFeedEventsPref(smsNotificationsPrefsForSubscriber, ACTIVITY_RATED);
	}

	// Getting Asset Review Activity (activity) for each notification type and user role

	public boolean isAssetReviewActivityEmailNotificationsForCollaborator() {
		// Review activity reads ordinal 6 (ACTIVITY_ASSET_WORKFLOW_STATE), flag index 27. It is
		// true for every email and feed default.
		return getFeedEventsPref(emailNotificationsPrefsForCollaborator, ACTIVITY_ASSET_WORKFLOW_STATE);
	}

	public boolean isAssetReviewActivityEmailNotificationsForOwner() {
		// Owner email, ordinal 6.
		return getFeedEventsPref(emailNotificationsPrefsForOwner, ACTIVITY_ASSET_WORKFLOW_STATE);
	}

	public boolean isAssetReviewActivityEmailNotificationsForReviewer() {
		// Reviewer email, ordinal 6.
		return getFeedEventsPref(emailNotificationsPrefsForReviewer, ACTIVITY_ASSET_WORKFLOW_STATE);
	}

	public boolean isAssetReviewActivityEmailNotificationsForSubscriber() {
		// Subscriber email, ordinal 6.
		return getFeedEventsPref(emailNotificationsPrefsForSubscriber, ACTIVITY_ASSET_WORKFLOW_STATE);
	}

	public boolean isAssetReviewActivityFeedUpdatesForCollaborator() {
		// Collaborator feed, ordinal 6.
		return getFeedEventsPref(feedEventsPrefsForCollaborator, ACTIVITY_ASSET_WORKFLOW_STATE);
	}

	public boolean isAssetReviewActivityFeedUpdatesForOwner() {
		// Owner feed, ordinal 6.
		return getFeedEventsPref(feedEventsPrefsForOwner, ACTIVITY_ASSET_WORKFLOW_STATE);
	}

	public boolean isAssetReviewActivityFeedUpdatesForReviewer() {
		// Reviewer feed, ordinal 6.
		return getFeedEventsPref(feedEventsPrefsForReviewer, ACTIVITY_ASSET_WORKFLOW_STATE);
	}

	public boolean isAssetReviewActivityFeedUpdatesForSubscriber() {
		// Subscriber feed, ordinal 6.
		return getFeedEventsPref(feedEventsPrefsForSubscriber, ACTIVITY_ASSET_WORKFLOW_STATE);
	}

	public boolean isAssetReviewActivitySMSNotificationsForCollaborator() {
		// Collaborator SMS, ordinal 6; false for the SMS default.
		return getFeedEventsPref(smsNotificationsPrefsForCollaborator, ACTIVITY_ASSET_WORKFLOW_STATE);
	}

	public boolean isAssetReviewActivitySMSNotificationsForOwner() {
		// Owner SMS, ordinal 6.
		return getFeedEventsPref(smsNotificationsPrefsForOwner, ACTIVITY_ASSET_WORKFLOW_STATE);
	}

	public boolean isAssetReviewActivitySMSNotificationsForReviewer() {
		// Reviewer SMS, ordinal 6.
		return getFeedEventsPref(smsNotificationsPrefsForReviewer, ACTIVITY_ASSET_WORKFLOW_STATE);
	}

	public boolean isAssetReviewActivitySMSNotificationsForSubscriber() {
		// Subscriber SMS, ordinal 6.
		return getFeedEventsPref(smsNotificationsPrefsForSubscriber, ACTIVITY_ASSET_WORKFLOW_STATE);
	}

	// Getting Asset State Change (activity) for each notification type and user role

	public boolean isAssetStateChangeEmailNotificationsForCollaborator() {
		// State change reads ordinal 3 (ACTIVITY_MADE_REVIEW), flag index 15. It is true for every
		// email and feed default.
		return getFeedEventsPref(emailNotificationsPrefsForCollaborator, ACTIVITY_MADE_REVIEW);
	}

	public boolean isAssetStateChangeEmailNotificationsForOwner() {
		// Owner email, ordinal 3.
		return getFeedEventsPref(emailNotificationsPrefsForOwner, ACTIVITY_MADE_REVIEW);
	}

	public boolean isAssetStateChangeEmailNotificationsForReviewer() {
		// Reviewer email, ordinal 3.
		return getFeedEventsPref(emailNotificationsPrefsForReviewer, ACTIVITY_MADE_REVIEW);
	}

	public boolean isAssetStateChangeEmailNotificationsForSubscriber() {
		// Subscriber email, ordinal 3.
		return getFeedEventsPref(emailNotificationsPrefsForSubscriber, ACTIVITY_MADE_REVIEW);
	}

	public boolean isAssetStateChangeFeedUpdatesForCollaborator() {
		// Collaborator feed, ordinal 3.
		return getFeedEventsPref(feedEventsPrefsForCollaborator, ACTIVITY_MADE_REVIEW);
	}

	public boolean isAssetStateChangeFeedUpdatesForOwner() {
		// Owner feed, ordinal 3.
		return getFeedEventsPref(feedEventsPrefsForOwner, ACTIVITY_MADE_REVIEW);
	}

	public boolean isAssetStateChangeFeedUpdatesForReviewer() {
		// Reviewer feed, ordinal 3.
		return getFeedEventsPref(feedEventsPrefsForReviewer, ACTIVITY_MADE_REVIEW);
	}

	public boolean isAssetStateChangeFeedUpdatesForSubscriber() {
		// Subscriber feed, ordinal 3.
		return getFeedEventsPref(feedEventsPrefsForSubscriber, ACTIVITY_MADE_REVIEW);
	}

	public boolean isAssetStateChangeSMSNotificationsForCollaborator() {
		// Collaborator SMS, ordinal 3.
		return getFeedEventsPref(smsNotificationsPrefsForCollaborator, ACTIVITY_MADE_REVIEW);
	}

	public boolean isAssetStateChangeSMSNotificationsForOwner() {
		// Owner SMS, ordinal 3.
		return getFeedEventsPref(smsNotificationsPrefsForOwner, ACTIVITY_MADE_REVIEW);
	}

	public boolean isAssetStateChangeSMSNotificationsForReviewer() {
		// Reviewer SMS, ordinal 3.
		return getFeedEventsPref(smsNotificationsPrefsForReviewer, ACTIVITY_MADE_REVIEW);
	}

	public boolean isAssetStateChangeSMSNotificationsForSubscriber() {
		// Subscriber SMS, ordinal 3.
		return getFeedEventsPref(smsNotificationsPrefsForSubscriber, ACTIVITY_MADE_REVIEW);
	}

	// Getting Asset Updates (activity) for each notification type and user role

	public boolean isAssetUpdatesEmailNotificationsForCollaborator() {
		// Asset updates read ordinal 1, flag index 7, in the role strings. The general strings use
		// the same ordinal for changedToRelatedAssets.
		return getFeedEventsPref(emailNotificationsPrefsForCollaborator, ACTIVITY_ASSET_UPDATED);
	}

	public boolean isAssetUpdatesEmailNotificationsForOwner() {
		// Owner email, ordinal 1.
		return getFeedEventsPref(emailNotificationsPrefsForOwner, ACTIVITY_ASSET_UPDATED);
	}

	public boolean isAssetUpdatesEmailNotificationsForReviewer() {
		// Reviewer email, ordinal 1.
		return getFeedEventsPref(emailNotificationsPrefsForReviewer, ACTIVITY_ASSET_UPDATED);
	}

	public boolean isAssetUpdatesEmailNotificationsForSubscriber() {
		// Subscriber email, ordinal 1; the key ':1,' skips ':10,'.
		return getFeedEventsPref(emailNotificationsPrefsForSubscriber, ACTIVITY_ASSET_UPDATED);
	}

	public boolean isAssetUpdatesFeedUpdatesForCollaborator() {
		// Collaborator feed, ordinal 1.
		return getFeedEventsPref(feedEventsPrefsForCollaborator, ACTIVITY_ASSET_UPDATED);
	}

	public boolean isAssetUpdatesFeedUpdatesForOwner() {
		// Owner feed, ordinal 1.
		return getFeedEventsPref(feedEventsPrefsForOwner, ACTIVITY_ASSET_UPDATED);
	}

	public boolean isAssetUpdatesFeedUpdatesForReviewer() {
		// Reviewer feed, ordinal 1.
		return getFeedEventsPref(feedEventsPrefsForReviewer, ACTIVITY_ASSET_UPDATED);
	}

	public boolean isAssetUpdatesFeedUpdatesForSubscriber() {
		// Subscriber feed, ordinal 1.
		return getFeedEventsPref(feedEventsPrefsForSubscriber, ACTIVITY_ASSET_UPDATED);
	}

	public boolean isAssetUpdatesSMSNotificationsForCollaborator() {
		// Collaborator SMS, ordinal 1.
		return getFeedEventsPref(smsNotificationsPrefsForCollaborator, ACTIVITY_ASSET_UPDATED);
	}

	public boolean isAssetUpdatesSMSNotificationsForOwner() {
		// Owner SMS, ordinal 1.
		return getFeedEventsPref(smsNotificationsPrefsForOwner, ACTIVITY_ASSET_UPDATED);
	}

	public boolean isAssetUpdatesSMSNotificationsForReviewer() {
		// Reviewer SMS, ordinal 1.
		return getFeedEventsPref(smsNotificationsPrefsForReviewer, ACTIVITY_ASSET_UPDATED);
	}

	public boolean isAssetUpdatesSMSNotificationsForSubscriber() {
		// Subscriber SMS, ordinal 1.
		return getFeedEventsPref(smsNotificationsPrefsForSubscriber, ACTIVITY_ASSET_UPDATED);
	}
	
	// Getting changed to related assets notifications (general)
	public boolean ischangedToRelatedAssetsEmailNotifications() {
		// Under JavaBeans naming, the lower-case 'c' after 'is' still yields the property name
		// that setChangedToRelatedAssetsEmailNotifications does. This reads ordinal 1 of the
		// general email string.
		return getFeedEventsPref(emailNotificationsPrefsGeneral, ACTIVITY_ASSET_UPDATED);
	}
	
	public boolean ischangedToRelatedAssetsFeedUpdates() {
		// Ordinal 1 of the general feed string.
		return getFeedEventsPref(feedEventsPrefsGeneral, ACTIVITY_ASSET_UPDATED);
	}
	
	public boolean ischangedToRelatedAssetsSMSNotifications() {
		// Ordinal 1 of the general SMS string.
		return getFeedEventsPref(smsNotificationsPrefsGeneral, ACTIVITY_ASSET_UPDATED);
	}
	
	// Getting User added to asset notifications (general)
	public boolean isUserAddedToAssetEmailNotifications() {
		// Ordinal 0 of the general email string. With no general default defined here, the result
		// depends wholly on the stored value.
		return getFeedEventsPref(emailNotificationsPrefsGeneral, ACTIVITY_ADDED_TO_ASSET);
	}

	public boolean isUserAddedToAssetFeedUpdates() {
		// Ordinal 0 of the general feed string.
		return getFeedEventsPref(feedEventsPrefsGeneral, ACTIVITY_ADDED_TO_ASSET);
	}

	public boolean isUserAddedToAssetSMSNotifications() {
		// Ordinal 0 of the general SMS string.
		return getFeedEventsPref(smsNotificationsPrefsGeneral, ACTIVITY_ADDED_TO_ASSET);
	}

	// Getting New asset version creation (activity) for each notification type and user role

	public boolean isNewAssetVersionEmailNotificationsForCollaborator() {
		// New version reads ordinal 4, flag index 19. It is true for every email and feed default.
		return getFeedEventsPref(emailNotificationsPrefsForCollaborator, ACTIVITY_NEW_VERSION);
	}

	public boolean isNewAssetVersionEmailNotificationsForOwner() {
		// Owner email, ordinal 4.
		return getFeedEventsPref(emailNotificationsPrefsForOwner, ACTIVITY_NEW_VERSION);
	}

	public boolean isNewAssetVersionEmailNotificationsForReviewer() {
		// Reviewer email, ordinal 4.
		return getFeedEventsPref(emailNotificationsPrefsForReviewer, ACTIVITY_NEW_VERSION);
	}

	public boolean isNewAssetVersionEmailNotificationsForSubscriber() {
		// Subscriber email, ordinal 4.
		return getFeedEventsPref(emailNotificationsPrefsForSubscriber, ACTIVITY_NEW_VERSION);
	}

	public boolean isNewAssetVersionFeedUpdatesForCollaborator() {
		// Collaborator feed, ordinal 4.
		return getFeedEventsPref(feedEventsPrefsForCollaborator, ACTIVITY_NEW_VERSION);
	}

	public boolean isNewAssetVersionFeedUpdatesForOwner() {
		// Owner feed, ordinal 4.
		return getFeedEventsPref(feedEventsPrefsForOwner, ACTIVITY_NEW_VERSION);
	}

	public boolean isNewAssetVersionFeedUpdatesForReviewer() {
		// Reviewer feed, ordinal 4.
		return getFeedEventsPref(feedEventsPrefsForReviewer, ACTIVITY_NEW_VERSION);
	}

	public boolean isNewAssetVersionFeedUpdatesForSubscriber() {
		// Subscriber feed, ordinal 4.
		return getFeedEventsPref(feedEventsPrefsForSubscriber, ACTIVITY_NEW_VERSION);
	}

	public boolean isNewAssetVersionSMSNotificationsForCollaborator() {
		// Collaborator SMS, ordinal 4; false for the SMS default.
		return getFeedEventsPref(smsNotificationsPrefsForCollaborator, ACTIVITY_NEW_VERSION);
	}

	public boolean isNewAssetVersionSMSNotificationsForOwner() {
		// Owner SMS, ordinal 4.
		return getFeedEventsPref(smsNotificationsPrefsForOwner, ACTIVITY_NEW_VERSION);
	}

	public boolean isNewAssetVersionSMSNotificationsForReviewer() {
		// Reviewer SMS, ordinal 4.
		return getFeedEventsPref(smsNotificationsPrefsForReviewer, ACTIVITY_NEW_VERSION);
	}

	public boolean isNewAssetVersionSMSNotificationsForSubscriber() {
		// Subscriber SMS, ordinal 4.
		return getFeedEventsPref(smsNotificationsPrefsForSubscriber, ACTIVITY_NEW_VERSION);
	}
	
	
	/**
	 * Writes every raw field back under the user from getRAMUser. The order is feed, email, SMS,
	 * and within each channel subscriber, collaborator, reviewer, owner, general.
	 */
	public void saveNotificationPreferences() {
		// One try covers all fifteen writes. If one throws RAMConfigurationException, the writes
		// before it are already done and the ones after it are skipped.
		try {
			// save feed prefs
			ConfigurationManager.getInstance().setProperty(getRAMUser(), FEED_PREF+".subscriber", feedEventsPrefsForSubscriber);
			ConfigurationManager.getInstance().setProperty(getRAMUser(), FEED_PREF+".collaborator", feedEventsPrefsForCollaborator);
			ConfigurationManager.getInstance().setProperty(getRAMUser(), FEED_PREF+".reviewer", feedEventsPrefsForReviewer);
			ConfigurationManager.getInstance().setProperty(getRAMUser(), FEED_PREF+".owner", feedEventsPrefsForOwner);
			ConfigurationManager.getInstance().setProperty(getRAMUser(), FEED_PREF+".general", feedEventsPrefsGeneral);
			// save email prefs
			ConfigurationManager.getInstance().setProperty(getRAMUser(), EMAIL_PREF+".subscriber", emailNotificationsPrefsForSubscriber);
			ConfigurationManager.getInstance().setProperty(getRAMUser(), EMAIL_PREF+".collaborator", emailNotificationsPrefsForCollaborator);
			ConfigurationManager.getInstance().setProperty(getRAMUser(), EMAIL_PREF+".reviewer", emailNotificationsPrefsForReviewer);
			ConfigurationManager.getInstance().setProperty(getRAMUser(), EMAIL_PREF+".owner", emailNotificationsPrefsForOwner);
			ConfigurationManager.getInstance().setProperty(getRAMUser(), EMAIL_PREF+".general", emailNotificationsPrefsGeneral);
			// save SMS prefs
			ConfigurationManager.getInstance().setProperty(getRAMUser(), SMS_PREF+".subscriber", smsNotificationsPrefsForSubscriber);
			ConfigurationManager.getInstance().setProperty(getRAMUser(), SMS_PREF+".collaborator", smsNotificationsPrefsForCollaborator);
			ConfigurationManager.getInstance().setProperty(getRAMUser(), SMS_PREF+".reviewer", smsNotificationsPrefsForReviewer);
			ConfigurationManager.getInstance().setProperty(getRAMUser(), SMS_PREF+".owner", smsNotificationsPrefsForOwner);
			ConfigurationManager.getInstance().setProperty(getRAMUser(), SMS_PREF+".general", smsNotificationsPrefsGeneral);
		} catch (RAMConfigurationException e) {
			// Logs the detailed bundle message with the exception; the page is then shown a
			// separate user-facing text from the same bundle.
			logger.error(WebMessages.getString("admin_repository_configuration_CRRAM1038E"), e);
			FacesMessage msg = new FacesMessage();
			msg.setSummary(WebMessages.getString("admin_repository_configuration_CRRAM1038E_ui"));
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			// A null client id attaches the message to the page as a whole, not to one component.
			this.getFacesContext().addMessage(null, msg);
		}
	}
	
	// Methods for setting prefs for each activity, user role and notification type

	// Setting Collaboration Comments (activity) for each notification type and user role

	public void setAssetCollaborationCommentsEmailNotificationsForCollaborator(boolean notify) {
		// Read-modify-write: the lazy getter supplies the current string, setFeedEventsPref flips
		// ordinal 7, and the result replaces the field. If ':7,' is absent, the same string comes
		// back unchanged.
		emailNotificationsPrefsForCollaborator = setFeedEventsPref(getEmailNotificationsPrefsForCollaborator(), ACTIVITY_COLLABORATION_COMMENTS, notify);
	}

	public void setAssetCollaborationCommentsEmailNotificationsForOwner(boolean notify) {
		// Flips ordinal 7 in the owner email string; other ordinals keep their flags.
		emailNotificationsPrefsForOwner = setFeedEventsPref(getEmailNotificationsPrefsForOwner(), ACTIVITY_COLLABORATION_COMMENTS, notify);
	}

	public void setAssetCollaborationCommentsEmailNotificationsForReviewer(boolean notify) {
		// Flips ordinal 7 in the reviewer email string.
		emailNotificationsPrefsForReviewer = setFeedEventsPref(getEmailNotificationsPrefsForReviewer(), ACTIVITY_COLLABORATION_COMMENTS, notify);
	}

	public void setAssetCollaborationCommentsEmailNotificationsForSubscriber(boolean notify) {
		// Flips ordinal 7 in the subscriber email string.
		emailNotificationsPrefsForSubscriber = setFeedEventsPref(getEmailNotificationsPrefsForSubscriber(), ACTIVITY_COLLABORATION_COMMENTS, notify);
	}

	public void setAssetCollaborationCommentsFeedUpdatesForCollaborator(boolean notify) {
		// Flips ordinal 7 in the collaborator feed string.
		feedEventsPrefsForCollaborator = setFeedEventsPref(getFeedEventsPrefsForCollaborator(), ACTIVITY_COLLABORATION_COMMENTS, notify);
	}

	public void setAssetCollaborationCommentsFeedUpdatesForOwner(boolean notify) {
		// Flips ordinal 7 in the owner feed string.
		feedEventsPrefsForOwner = setFeedEventsPref(getFeedEventsPrefsForOwner(), ACTIVITY_COLLABORATION_COMMENTS, notify);
	}

	public void setAssetCollaborationCommentsFeedUpdatesForReviewer(boolean notify) {
		// Flips ordinal 7 in the reviewer feed string.
		feedEventsPrefsForReviewer = setFeedEventsPref(getFeedEventsPrefsForReviewer(), ACTIVITY_COLLABORATION_COMMENTS, notify);
	}

	public void setAssetCollaborationCommentsFeedUpdatesForSubscriber(boolean notify) {
		// Flips ordinal 7 in the subscriber feed string.
		feedEventsPrefsForSubscriber = setFeedEventsPref(getFeedEventsPrefsForSubscriber(), ACTIVITY_COLLABORATION_COMMENTS, notify);
	}

	public void setAssetCollaborationCommentsSMSNotificationsForCollaborator(boolean notify) {
		// Flips ordinal 7 in the collaborator SMS string.
		smsNotificationsPrefsForCollaborator = setFeedEventsPref(getSMSNotificationsPrefsForCollaborator(), ACTIVITY_COLLABORATION_COMMENTS, notify);
	}

	public void setAssetCollaborationCommentsSMSNotificationsForOwner(boolean notify) {
		smsNotificationsPrefsForOwner = setFeedEventsPref(getSMSNotificationsPrefsForOwner(), ACTIVITY_COLLABORATION_COMMENTS, notify);
	}

	public void setAssetCollaborationCommentsSMSNotificationsForReviewer(boolean notify) {
		smsNotificationsPrefsForReviewer = setFeedEventsPref(getSMSNotificationsPrefsForReviewer(), ACTIVITY_COLLABORATION_COMMENTS, notify);
	}

	public void setAssetCollaborationCommentsSMSNotificationsForSubscriber(boolean notify) {
		// Flips ordinal 7 in the subscriber SMS string; like every setter, it changes nothing
		// until a save.
		smsNotificationsPrefsForSubscriber = setFeedEventsPref(getSMSNotificationsPrefsForSubscriber(), ACTIVITY_COLLABORATION_COMMENTS, notify);
	}

	// Setting Asset Creation (activity) for each notification type and user role

	public void setAssetCreationEmailNotificationsForCollaborator(boolean notify) {
		// Sets ordinal 0 of the collaborator email string. Example: ':0,0:1,1:' set to true
		// becomes ':0,1:1,1:' by replacing index 3.
		emailNotificationsPrefsForCollaborator = setFeedEventsPref(getEmailNotificationsPrefsForCollaborator(), ACTIVITY_ADDED_TO_ASSET, notify);
	}

	public void setAssetCreationEmailNotificationsForOwner(boolean notify) {
		// Sets ordinal 0 of the owner email string.
		emailNotificationsPrefsForOwner = setFeedEventsPref(getEmailNotificationsPrefsForOwner(), ACTIVITY_ADDED_TO_ASSET, notify);
	}

	public void setAssetCreationEmailNotificationsForReviewer(boolean notify) {
		emailNotificationsPrefsForReviewer = setFeedEventsPref(getEmailNotificationsPrefsForReviewer(), ACTIVITY_ADDED_TO_ASSET, notify);
	}

	public void setAssetCreationEmailNotificationsForSubscriber(boolean notify) {
		// Sets ordinal 0 of the subscriber email string.
		emailNotificationsPrefsForSubscriber = setFeedEventsPref(getEmailNotificationsPrefsForSubscriber(), ACTIVITY_ADDED_TO_ASSET, notify);
	}
	
	// Asset Deletion Notification
	public void setAssetDeletionEmailNotificationsForSubscriber(boolean notify) {
		// Sets ordinal 10 of the subscriber email string. If the stored string has no ':10,'
		// entry, the field keeps its old value.
		emailNotificationsPrefsForSubscriber = setFeedEventsPref(getEmailNotificationsPrefsForSubscriber(), ACTIVITY_ASSET_DELETION, notify);
	}

	public void setAssetCreationFeedUpdatesForCollaborator(boolean notify) {
		// Sets ordinal 0 of the collaborator feed string.
		feedEventsPrefsForCollaborator = setFeedEventsPref(getFeedEventsPrefsForCollaborator(), ACTIVITY_ADDED_TO_ASSET, notify);
	}

	public void setAssetCreationFeedUpdatesForOwner(boolean notify) {
		feedEventsPrefsForOwner = setFeedEventsPref(getFeedEventsPrefsForOwner(), ACTIVITY_ADDED_TO_ASSET, notify);
	}

	public void setAssetCreationFeedUpdatesForReviewer(boolean notify) {
		feedEventsPrefsForReviewer = setFeedEventsPref(getFeedEventsPrefsForReviewer(), ACTIVITY_ADDED_TO_ASSET, notify);
	}

	public void setAssetCreationFeedUpdatesForSubscriber(boolean notify) {
		// Sets ordinal 0 of the subscriber feed string.
		feedEventsPrefsForSubscriber = setFeedEventsPref(getFeedEventsPrefsForSubscriber(), ACTIVITY_ADDED_TO_ASSET, notify);
	}
	
	// Asset Deletion Notification
	public void setAssetDeletionFeedUpdatesForSubscriber(boolean notify) {
		// Sets ordinal 10 of the subscriber feed string; with its default, index 44 is the one
		// rewritten.
		feedEventsPrefsForSubscriber = setFeedEventsPref(getFeedEventsPrefsForSubscriber(), ACTIVITY_ASSET_DELETION, notify);
	}

	public void setAssetCreationSMSNotificationsForCollaborator(boolean notify) {
		// Sets ordinal 0 of the collaborator SMS string.
		smsNotificationsPrefsForCollaborator = setFeedEventsPref(getSMSNotificationsPrefsForCollaborator(), ACTIVITY_ADDED_TO_ASSET, notify);
	}

	public void setAssetCreationSMSNotificationsForOwner(boolean notify) {
		smsNotificationsPrefsForOwner = setFeedEventsPref(getSMSNotificationsPrefsForOwner(), ACTIVITY_ADDED_TO_ASSET, notify);
	}

	public void setAssetCreationSMSNotificationsForReviewer(boolean notify) {
		smsNotificationsPrefsForReviewer = setFeedEventsPref(getSMSNotificationsPrefsForReviewer(), ACTIVITY_ADDED_TO_ASSET, notify);
	}

	public void setAssetCreationSMSNotificationsForSubscriber(boolean notify) {
		// Sets ordinal 0 of the subscriber SMS string.
		smsNotificationsPrefsForSubscriber = setFeedEventsPref(getSMSNotificationsPrefsForSubscriber(), ACTIVITY_ADDED_TO_ASSET, notify);
	}
	
	// Asset Deletion Notification
	public void setAssetDeletionSMSNotificationsForSubscriber(boolean notify) {
		// Sets ordinal 10 of the subscriber SMS string; the ':10,0' entry in its default is what
		// makes this take effect.
		smsNotificationsPrefsForSubscriber = setFeedEventsPref(getSMSNotificationsPrefsForSubscriber(), ACTIVITY_ASSET_DELETION, notify);
	}

	// Setting Asset Follows (activity) for each notification type and user role

	public void setAssetFollowsEmailNotificationsForCollaborator(boolean notify) {
		// Sets ordinal 5 in the collaborator email string; in an ordered string, only index 23
		// changes.
		emailNotificationsPrefsForCollaborator = setFeedEventsPref(getEmailNotificationsPrefsForCollaborator(), ACTIVITY_FOLLOWS, notify);
	}

	public void setAssetFollowsEmailNotificationsForOwner(boolean notify) {
		emailNotificationsPrefsForOwner = setFeedEventsPref(getEmailNotificationsPrefsForOwner(), ACTIVITY_FOLLOWS, notify);
	}

	public void setAssetFollowsEmailNotificationsForReviewer(boolean notify) {
		emailNotificationsPrefsForReviewer = setFeedEventsPref(getEmailNotificationsPrefsForReviewer(), ACTIVITY_FOLLOWS, notify);
	}

	public void setAssetFollowsEmailNotificationsForSubscriber(boolean notify) {
		emailNotificationsPrefsForSubscriber = setFeedEventsPref(getEmailNotificationsPrefsForSubscriber(), ACTIVITY_FOLLOWS, notify);
	}

	public void setAssetFollowsFeedUpdatesForCollaborator(boolean notify) {
		// Sets ordinal 5 of the collaborator feed string.
		feedEventsPrefsForCollaborator = setFeedEventsPref(getFeedEventsPrefsForCollaborator(), ACTIVITY_FOLLOWS, notify);
	}

	public void setAssetFollowsFeedUpdatesForOwner(boolean notify) {
		feedEventsPrefsForOwner = setFeedEventsPref(getFeedEventsPrefsForOwner(), ACTIVITY_FOLLOWS, notify);
	}

	public void setAssetFollowsFeedUpdatesForReviewer(boolean notify) {
		feedEventsPrefsForReviewer = setFeedEventsPref(getFeedEventsPrefsForReviewer(), ACTIVITY_FOLLOWS, notify);
	}

	public void setAssetFollowsFeedUpdatesForSubscriber(boolean notify) {
		feedEventsPrefsForSubscriber = setFeedEventsPref(getFeedEventsPrefsForSubscriber(), ACTIVITY_FOLLOWS, notify);
	}

	public void setAssetFollowsSMSNotificationsForCollaborator(boolean notify) {
		// Sets ordinal 5 of the collaborator SMS string.
		smsNotificationsPrefsForCollaborator = setFeedEventsPref(getSMSNotificationsPrefsForCollaborator(), ACTIVITY_FOLLOWS, notify);
	}

	public void setAssetFollowsSMSNotificationsForOwner(boolean notify) {
		smsNotificationsPrefsForOwner = setFeedEventsPref(getSMSNotificationsPrefsForOwner(), ACTIVITY_FOLLOWS, notify);
	}

	public void setAssetFollowsSMSNotificationsForReviewer(boolean notify) {
		smsNotificationsPrefsForReviewer = setFeedEventsPref(getSMSNotificationsPrefsForReviewer(), ACTIVITY_FOLLOWS, notify);
	}

	public void setAssetFollowsSMSNotificationsForSubscriber(boolean notify) {
		smsNotificationsPrefsForSubscriber = setFeedEventsPref(getSMSNotificationsPrefsForSubscriber(), ACTIVITY_FOLLOWS, notify);
	}

	// Setting Asset Forum Activity (activity) for each notification type and user role

	public void setAssetForumActivityEmailNotificationsForCollaborator(boolean notify) {
		// Sets ordinal 9 in the collaborator email string, index 39 when entries are in order.
		emailNotificationsPrefsForCollaborator = setFeedEventsPref(getEmailNotificationsPrefsForCollaborator(), ACTIVITY_FORUM_ACTIVITY, notify);
	}

	public void setAssetForumActivityEmailNotificationsForOwner(boolean notify) {
		emailNotificationsPrefsForOwner = setFeedEventsPref(getEmailNotificationsPrefsForOwner(), ACTIVITY_FORUM_ACTIVITY, notify);
	}

	public void setAssetForumActivityEmailNotificationsForReviewer(boolean notify) {
		emailNotificationsPrefsForReviewer = setFeedEventsPref(getEmailNotificationsPrefsForReviewer(), ACTIVITY_FORUM_ACTIVITY, notify);
	}

	public void setAssetForumActivityEmailNotificationsForSubscriber(boolean notify) {
		emailNotificationsPrefsForSubscriber = setFeedEventsPref(getEmailNotificationsPrefsForSubscriber(), ACTIVITY_FORUM_ACTIVITY, notify);
	}

	public void setAssetForumActivityFeedUpdatesForCollaborator(boolean notify) {
		// Sets ordinal 9 of the collaborator feed string.
		feedEventsPrefsForCollaborator = setFeedEventsPref(getFeedEventsPrefsForCollaborator(), ACTIVITY_FORUM_ACTIVITY, notify);
	}

	public void setAssetForumActivityFeedUpdatesForOwner(boolean notify) {
		feedEventsPrefsForOwner = setFeedEventsPref(getFeedEventsPrefsForOwner(), ACTIVITY_FORUM_ACTIVITY, notify);
	}

	public void setAssetForumActivityFeedUpdatesForReviewer(boolean notify) {
		feedEventsPrefsForReviewer = setFeedEventsPref(getFeedEventsPrefsForReviewer(), ACTIVITY_FORUM_ACTIVITY, notify);
	}

	public void setAssetForumActivityFeedUpdatesForSubscriber(boolean notify) {
		feedEventsPrefsForSubscriber = setFeedEventsPref(getFeedEventsPrefsForSubscriber(), ACTIVITY_FORUM_ACTIVITY, notify);
	}

	public void setAssetForumActivitySMSNotificationsForCollaborator(boolean notify) {
		// Sets ordinal 9 of the collaborator SMS string.
		smsNotificationsPrefsForCollaborator = setFeedEventsPref(getSMSNotificationsPrefsForCollaborator(), ACTIVITY_FORUM_ACTIVITY, notify);
	}

	public void setAssetForumActivitySMSNotificationsForOwner(boolean notify) {
		smsNotificationsPrefsForOwner = setFeedEventsPref(getSMSNotificationsPrefsForOwner(), ACTIVITY_FORUM_ACTIVITY, notify);
	}

	public void setAssetForumActivitySMSNotificationsForReviewer(boolean notify) {
		smsNotificationsPrefsForReviewer = setFeedEventsPref(getSMSNotificationsPrefsForReviewer(), ACTIVITY_FORUM_ACTIVITY, notify);
	}

	public void setAssetForumActivitySMSNotificationsForSubscriber(boolean notify) {
		smsNotificationsPrefsForSubscriber = setFeedEventsPref(getSMSNotificationsPrefsForSubscriber(), ACTIVITY_FORUM_ACTIVITY, notify);
	}

	// Setting Asset Policy Results (activity) for each notification type and user role

	public void setAssetPolicyResultsEmailNotificationsForCollaborator(boolean notify) {
		// Sets ordinal 8 in the collaborator email string, index 35 when entries are in order.
		emailNotificationsPrefsForCollaborator = setFeedEventsPref(getEmailNotificationsPrefsForCollaborator(), ACTIVITY_POLICY_RESULTS, notify);
	}

	public void setAssetPolicyResultsEmailNotificationsForOwner(boolean notify) {
		emailNotificationsPrefsForOwner = setFeedEventsPref(getEmailNotificationsPrefsForOwner(), ACTIVITY_POLICY_RESULTS, notify);
	}

	public void setAssetPolicyResultsEmailNotificationsForReviewer(boolean notify) {
		emailNotificationsPrefsForReviewer = setFeedEventsPref(getEmailNotificationsPrefsForReviewer(), ACTIVITY_POLICY_RESULTS, notify);
	}

	public void setAssetPolicyResultsEmailNotificationsForSubscriber(boolean notify) {
		emailNotificationsPrefsForSubscriber = setFeedEventsPref(getEmailNotificationsPrefsForSubscriber(), ACTIVITY_POLICY_RESULTS, notify);
	}

	public void setAssetPolicyResultsFeedUpdatesForCollaborator(boolean notify) {
		feedEventsPrefsForCollaborator = setFeedEventsPref(getFeedEventsPrefsForCollaborator(), ACTIVITY_POLICY_RESULTS, notify);
	}

	public void setAssetPolicyResultsFeedUpdatesForOwner(boolean notify) {
		// Sets ordinal 8 of the owner feed string, the one string whose default has it on.
		feedEventsPrefsForOwner = setFeedEventsPref(getFeedEventsPrefsForOwner(), ACTIVITY_POLICY_RESULTS, notify);
	}

	public void setAssetPolicyResultsFeedUpdatesForReviewer(boolean notify) {
		feedEventsPrefsForReviewer = setFeedEventsPref(getFeedEventsPrefsForReviewer(), ACTIVITY_POLICY_RESULTS, notify);
	}

	public void setAssetPolicyResultsFeedUpdatesForSubscriber(boolean notify) {
		feedEventsPrefsForSubscriber = setFeedEventsPref(getFeedEventsPrefsForSubscriber(), ACTIVITY_POLICY_RESULTS, notify);
	}

	public void setAssetPolicyResultsSMSNotificationsForCollaborator(boolean notify) {
		// Sets ordinal 8 of the collaborator SMS string.
		smsNotificationsPrefsForCollaborator = setFeedEventsPref(getSMSNotificationsPrefsForCollaborator(), ACTIVITY_POLICY_RESULTS, notify);
	}

	public void setAssetPolicyResultsSMSNotificationsForOwner(boolean notify) {
		smsNotificationsPrefsForOwner = setFeedEventsPref(getSMSNotificationsPrefsForOwner(), ACTIVITY_POLICY_RESULTS, notify);
	}

	public void setAssetPolicyResultsSMSNotificationsForReviewer(boolean notify) {
		smsNotificationsPrefsForReviewer = setFeedEventsPref(getSMSNotificationsPrefsForReviewer(), ACTIVITY_POLICY_RESULTS, notify);
	}

	public void setAssetPolicyResultsSMSNotificationsForSubscriber(boolean notify) {
		smsNotificationsPrefsForSubscriber = setFeedEventsPref(getSMSNotificationsPrefsForSubscriber(), ACTIVITY_POLICY_RESULTS, notify);
	}

	// Setting Asset Ratings (activity) for each notification type and user role

	public void setAssetRatingsEmailNotificationsForCollaborator(boolean notify) {
		// Sets ordinal 2 in the collaborator email string. Example: ':0,1:1,1:2,1:' with false
		// becomes ':0,1:1,1:2,0:'.
		emailNotificationsPrefsForCollaborator = setFeedEventsPref(getEmailNotificationsPrefsForCollaborator(), ACTIVITY_RATED, notify);
	}

	public void setAssetRatingsEmailNotificationsForOwner(boolean notify) {
		emailNotificationsPrefsForOwner = setFeedEventsPref(getEmailNotificationsPrefsForOwner(), ACTIVITY_RATED, notify);
	}

	public void setAssetRatingsEmailNotificationsForReviewer(boolean notify) {
		emailNotificationsPrefsForReviewer = setFeedEventsPref(getEmailNotificationsPrefsForReviewer(), ACTIVITY_RATED, notify);
	}

	public void setAssetRatingsEmailNotificationsForSubscriber(boolean notify) {
		emailNotificationsPrefsForSubscriber = setFeedEventsPref(getEmailNotificationsPrefsForSubscriber(), ACTIVITY_RATED, notify);
	}

	public void setAssetRatingsFeedUpdatesForCollaborator(boolean notify) {
		// Sets ordinal 2 of the collaborator feed string.
		feedEventsPrefsForCollaborator = setFeedEventsPref(getFeedEventsPrefsForCollaborator(), ACTIVITY_RATED, notify);
	}

	public void setAssetRatingsFeedUpdatesForOwner(boolean notify) {
		feedEventsPrefsForOwner = setFeedEventsPref(getFeedEventsPrefsForOwner(), ACTIVITY_RATED, notify);
	}

	public void setAssetRatingsFeedUpdatesForReviewer(boolean notify) {
		feedEventsPrefsForReviewer = setFeedEventsPref(getFeedEventsPrefsForReviewer(), ACTIVITY_RATED, notify);
	}

	public void setAssetRatingsFeedUpdatesForSubscriber(boolean notify) {
		feedEventsPrefsForSubscriber = setFeedEventsPref(getFeedEventsPrefsForSubscriber(), ACTIVITY_RATED, notify);
	}

	public void setAssetRatingsSMSNotificationsForCollaborator(boolean notify) {
		// Sets ordinal 2 of the collaborator SMS string.
		smsNotificationsPrefsForCollaborator = setFeedEventsPref(getSMSNotificationsPrefsForCollaborator(), ACTIVITY_RATED, notify);
	}

	public void setAssetRatingsSMSNotificationsForOwner(boolean notify) {
		smsNotificationsPrefsForOwner = setFeedEventsPref(getSMSNotificationsPrefsForOwner(), ACTIVITY_RATED, notify);
	}

	public void setAssetRatingsSMSNotificationsForReviewer(boolean notify) {
		smsNotificationsPrefsForReviewer = setFeedEventsPref(getSMSNotificationsPrefsForReviewer(), ACTIVITY_RATED, notify);
	}

	public void setAssetRatingsSMSNotificationsForSubscriber(boolean notify) {
		smsNotificationsPrefsForSubscriber = setFeedEventsPref(getSMSNotificationsPrefsForSubscriber(), ACTIVITY_RATED, notify);
	}

	// Setting Asset Review Activity (activity) for each notification type and user role

	public void setAssetReviewActivityEmailNotificationsForCollaborator(boolean notify) {
		// Sets ordinal 6 (ACTIVITY_ASSET_WORKFLOW_STATE), the ordinal that the ReviewActivity
		// getters read.
		emailNotificationsPrefsForCollaborator = setFeedEventsPref(getEmailNotificationsPrefsForCollaborator(), ACTIVITY_ASSET_WORKFLOW_STATE, notify);
	}

	public void setAssetReviewActivityEmailNotificationsForOwner(boolean notify) {
		emailNotificationsPrefsForOwner = setFeedEventsPref(getEmailNotificationsPrefsForOwner(), ACTIVITY_ASSET_WORKFLOW_STATE, notify);
	}

	public void setAssetReviewActivityEmailNotificationsForReviewer(boolean notify) {
		emailNotificationsPrefsForReviewer = setFeedEventsPref(getEmailNotificationsPrefsForReviewer(), ACTIVITY_ASSET_WORKFLOW_STATE, notify);
	}

	public void setAssetReviewActivityEmailNotificationsForSubscriber(boolean notify) {
		emailNotificationsPrefsForSubscriber = setFeedEventsPref(getEmailNotificationsPrefsForSubscriber(), ACTIVITY_ASSET_WORKFLOW_STATE, notify);
	}

	public void setAssetReviewActivityFeedUpdatesForCollaborator(boolean notify) {
		// Sets ordinal 6 of the collaborator feed string.
		feedEventsPrefsForCollaborator = setFeedEventsPref(getFeedEventsPrefsForCollaborator(), ACTIVITY_ASSET_WORKFLOW_STATE, notify);
	}

	public void setAssetReviewActivityFeedUpdatesForOwner(boolean notify) {
		feedEventsPrefsForOwner = setFeedEventsPref(getFeedEventsPrefsForOwner(), ACTIVITY_ASSET_WORKFLOW_STATE, notify);
	}

	public void setAssetReviewActivityFeedUpdatesForReviewer(boolean notify) {
		feedEventsPrefsForReviewer = setFeedEventsPref(getFeedEventsPrefsForReviewer(), ACTIVITY_ASSET_WORKFLOW_STATE, notify);
	}

	public void setAssetReviewActivityFeedUpdatesForSubscriber(boolean notify) {
		feedEventsPrefsForSubscriber = setFeedEventsPref(getFeedEventsPrefsForSubscriber(), ACTIVITY_ASSET_WORKFLOW_STATE, notify);
	}

	public void setAssetReviewActivitySMSNotificationsForCollaborator(boolean notify) {
		// Sets ordinal 6 of the collaborator SMS string.
		smsNotificationsPrefsForCollaborator = setFeedEventsPref(getSMSNotificationsPrefsForCollaborator(), ACTIVITY_ASSET_WORKFLOW_STATE, notify);
	}

	public void setAssetReviewActivitySMSNotificationsForOwner(boolean notify) {
		smsNotificationsPrefsForOwner = setFeedEventsPref(getSMSNotificationsPrefsForOwner(), ACTIVITY_ASSET_WORKFLOW_STATE, notify);
	}

	public void setAssetReviewActivitySMSNotificationsForReviewer(boolean notify) {
		smsNotificationsPrefsForReviewer = setFeedEventsPref(getSMSNotificationsPrefsForReviewer(), ACTIVITY_ASSET_WORKFLOW_STATE, notify);
	}

	public void setAssetReviewActivitySMSNotificationsForSubscriber(boolean notify) {
		smsNotificationsPrefsForSubscriber = setFeedEventsPref(getSMSNotificationsPrefsForSubscriber(), ACTIVITY_ASSET_WORKFLOW_STATE, notify);
	}

	// Setting Asset State Change (activity) for each notification type and user role

	public void setAssetStateChangeEmailNotificationsForCollaborator(boolean notify) {
		// Sets ordinal 3 (ACTIVITY_MADE_REVIEW), the ordinal that the StateChange getters read.
		emailNotificationsPrefsForCollaborator = setFeedEventsPref(getEmailNotificationsPrefsForCollaborator(), ACTIVITY_MADE_REVIEW, notify);
	}

	public void setAssetStateChangeEmailNotificationsForOwner(boolean notify) {
		emailNotificationsPrefsForOwner = setFeedEventsPref(getEmailNotificationsPrefsForOwner(), ACTIVITY_MADE_REVIEW, notify);
	}

	public void setAssetStateChangeEmailNotificationsForReviewer(boolean notify) {
		emailNotificationsPrefsForReviewer = setFeedEventsPref(getEmailNotificationsPrefsForReviewer(), ACTIVITY_MADE_REVIEW, notify);
	}

	public void setAssetStateChangeEmailNotificationsForSubscriber(boolean notify) {
		emailNotificationsPrefsForSubscriber = setFeedEventsPref(getEmailNotificationsPrefsForSubscriber(), ACTIVITY_MADE_REVIEW, notify);
	}

	public void setAssetStateChangeFeedUpdatesForCollaborator(boolean notify) {
		// Sets ordinal 3 of the collaborator feed string.
		feedEventsPrefsForCollaborator = setFeedEventsPref(getFeedEventsPrefsForCollaborator(), ACTIVITY_MADE_REVIEW, notify);
	}

	public void setAssetStateChangeFeedUpdatesForOwner(boolean notify) {
		feedEventsPrefsForOwner = setFeedEventsPref(getFeedEventsPrefsForOwner(), ACTIVITY_MADE_REVIEW, notify);
	}

	public void setAssetStateChangeFeedUpdatesForReviewer(boolean notify) {
		feedEventsPrefsForReviewer = setFeedEventsPref(getFeedEventsPrefsForReviewer(), ACTIVITY_MADE_REVIEW, notify);
	}

	public void setAssetStateChangeFeedUpdatesForSubscriber(boolean notify) {
		feedEventsPrefsForSubscriber = setFeedEventsPref(getFeedEventsPrefsForSubscriber(), ACTIVITY_MADE_REVIEW, notify);
	}

	public void setAssetStateChangeSMSNotificationsForCollaborator(boolean notify) {
		// Sets ordinal 3 of the collaborator SMS string.
		smsNotificationsPrefsForCollaborator = setFeedEventsPref(getSMSNotificationsPrefsForCollaborator(), ACTIVITY_MADE_REVIEW, notify);
	}

	public void setAssetStateChangeSMSNotificationsForOwner(boolean notify) {
		smsNotificationsPrefsForOwner = setFeedEventsPref(getSMSNotificationsPrefsForOwner(), ACTIVITY_MADE_REVIEW, notify);
	}

	public void setAssetStateChangeSMSNotificationsForReviewer(boolean notify) {
		smsNotificationsPrefsForReviewer = setFeedEventsPref(getSMSNotificationsPrefsForReviewer(), ACTIVITY_MADE_REVIEW, notify);
	}

	public void setAssetStateChangeSMSNotificationsForSubscriber(boolean notify) {
		smsNotificationsPrefsForSubscriber = setFeedEventsPref(getSMSNotificationsPrefsForSubscriber(), ACTIVITY_MADE_REVIEW, notify);
	}

	// Setting Asset Updates (activity) for each notification type and user role

	public void setAssetUpdatesEmailNotificationsForCollaborator(boolean notify) {
		// Sets ordinal 1 in the collaborator email string, index 7 when entries are in order.
		emailNotificationsPrefsForCollaborator = setFeedEventsPref(getEmailNotificationsPrefsForCollaborator(), ACTIVITY_ASSET_UPDATED, notify);
	}

	public void setAssetUpdatesEmailNotificationsForOwner(boolean notify) {
		emailNotificationsPrefsForOwner = setFeedEventsPref(getEmailNotificationsPrefsForOwner(), ACTIVITY_ASSET_UPDATED, notify);
	}

	public void setAssetUpdatesEmailNotificationsForReviewer(boolean notify) {
		emailNotificationsPrefsForReviewer = setFeedEventsPref(getEmailNotificationsPrefsForReviewer(), ACTIVITY_ASSET_UPDATED, notify);
	}

	public void setAssetUpdatesEmailNotificationsForSubscriber(boolean notify) {
		emailNotificationsPrefsForSubscriber = setFeedEventsPref(getEmailNotificationsPrefsForSubscriber(), ACTIVITY_ASSET_UPDATED, notify);
	}

	public void setAssetUpdatesFeedUpdatesForCollaborator(boolean notify) {
		// Sets ordinal 1 of the collaborator feed string.
		feedEventsPrefsForCollaborator = setFeedEventsPref(getFeedEventsPrefsForCollaborator(), ACTIVITY_ASSET_UPDATED, notify);
	}

	public void setAssetUpdatesFeedUpdatesForOwner(boolean notify) {
		feedEventsPrefsForOwner = setFeedEventsPref(getFeedEventsPrefsForOwner(), ACTIVITY_ASSET_UPDATED, notify);
	}

	public void setAssetUpdatesFeedUpdatesForReviewer(boolean notify) {
		feedEventsPrefsForReviewer = setFeedEventsPref(getFeedEventsPrefsForReviewer(), ACTIVITY_ASSET_UPDATED, notify);
	}

	public void setAssetUpdatesFeedUpdatesForSubscriber(boolean notify) {
		feedEventsPrefsForSubscriber = setFeedEventsPref(getFeedEventsPrefsForSubscriber(), ACTIVITY_ASSET_UPDATED, notify);
	}

	public void setAssetUpdatesSMSNotificationsForCollaborator(boolean notify) {
		// Sets ordinal 1 of the collaborator SMS string.
		smsNotificationsPrefsForCollaborator = setFeedEventsPref(getSMSNotificationsPrefsForCollaborator(), ACTIVITY_ASSET_UPDATED, notify);
	}

	public void setAssetUpdatesSMSNotificationsForOwner(boolean notify) {
		smsNotificationsPrefsForOwner = setFeedEventsPref(getSMSNotificationsPrefsForOwner(), ACTIVITY_ASSET_UPDATED, notify);
	}

	public void setAssetUpdatesSMSNotificationsForReviewer(boolean notify) {
		smsNotificationsPrefsForReviewer = setFeedEventsPref(getSMSNotificationsPrefsForReviewer(), ACTIVITY_ASSET_UPDATED, notify);
	}

	public void setAssetUpdatesSMSNotificationsForSubscriber(boolean notify) {
		smsNotificationsPrefsForSubscriber = setFeedEventsPref(getSMSNotificationsPrefsForSubscriber(), ACTIVITY_ASSET_UPDATED, notify);
	}
	
	// Setting changed to related assets notifications (general)
	public void setChangedToRelatedAssetsEmailNotifications(boolean notify) {
		// Sets ordinal 1 of the general email string; this touches no role string.
		emailNotificationsPrefsGeneral =  setFeedEventsPref(getEmailNotificationsPrefsGeneral(), ACTIVITY_ASSET_UPDATED, notify);
	}
	
	public void setChangedToRelatedAssetsFeedUpdates(boolean notify) {
		// Sets ordinal 1 of the general feed string.
		feedEventsPrefsGeneral =  setFeedEventsPref(getFeedEventsPrefsGeneral(), ACTIVITY_ASSET_UPDATED, notify);
	}
	
	public void setChangedToRelatedAssetsSMSNotifications(boolean notify) {
		// Sets ordinal 1 of the general SMS string.
		smsNotificationsPrefsGeneral =  setFeedEventsPref(getSMSNotificationsPrefsGeneral(), ACTIVITY_ASSET_UPDATED, notify);
	}
	
	// Setting User added to asset notifications (general)
	public void setUserAddedToAssetEmailNotifications(boolean notify) {
		// Sets ordinal 0 of the general email string; the AssetCreation setters change ordinal 0
		// only in the role strings.
		emailNotificationsPrefsGeneral = setFeedEventsPref(getEmailNotificationsPrefsGeneral(), ACTIVITY_ADDED_TO_ASSET, notify);
	}
	
	public void setUserAddedToAssetFeedUpdates(boolean notify) {
		// Sets ordinal 0 of the general feed string.
		feedEventsPrefsGeneral = setFeedEventsPref(getFeedEventsPrefsGeneral(), ACTIVITY_ADDED_TO_ASSET, notify);
	}
	
	public void setUserAddedToAssetSMSNotifications(boolean notify) {
		// Sets ordinal 0 of the general SMS string.
		smsNotificationsPrefsGeneral = setFeedEventsPref(getSMSNotificationsPrefsGeneral(), ACTIVITY_ADDED_TO_ASSET, notify);
	}

	// Setting New asset version creation (activity) for each notification type and user role

	public void setNewAssetVersionEmailNotificationsForCollaborator(boolean notify) {
		// Sets ordinal 4 in the collaborator email string, index 19 when entries are in order.
		emailNotificationsPrefsForCollaborator = setFeedEventsPref(getEmailNotificationsPrefsForCollaborator(), ACTIVITY_NEW_VERSION, notify);
	}

	public void setNewAssetVersionEmailNotificationsForOwner(boolean notify) {
		emailNotificationsPrefsForOwner = setFeedEventsPref(getEmailNotificationsPrefsForOwner(), ACTIVITY_NEW_VERSION, notify);
	}

	public void setNewAssetVersionEmailNotificationsForReviewer(boolean notify) {
		emailNotificationsPrefsForReviewer = setFeedEventsPref(getEmailNotificationsPrefsForReviewer(), ACTIVITY_NEW_VERSION, notify);
	}

	public void setNewAssetVersionEmailNotificationsForSubscriber(boolean notify) {
		emailNotificationsPrefsForSubscriber = setFeedEventsPref(getEmailNotificationsPrefsForSubscriber(), ACTIVITY_NEW_VERSION, notify);
	}

	public void setNewAssetVersionFeedUpdatesForCollaborator(boolean notify) {
		// Sets ordinal 4 of the collaborator feed string.
		feedEventsPrefsForCollaborator = setFeedEventsPref(getFeedEventsPrefsForCollaborator(), ACTIVITY_NEW_VERSION, notify);
	}

	public void setNewAssetVersionFeedUpdatesForOwner(boolean notify) {
		feedEventsPrefsForOwner = setFeedEventsPref(getFeedEventsPrefsForOwner(), ACTIVITY_NEW_VERSION, notify);
	}

	public void setNewAssetVersionFeedUpdatesForReviewer(boolean notify) {
		feedEventsPrefsForReviewer = setFeedEventsPref(getFeedEventsPrefsForReviewer(), ACTIVITY_NEW_VERSION, notify);
	}

	public void setNewAssetVersionFeedUpdatesForSubscriber(boolean notify) {
		feedEventsPrefsForSubscriber = setFeedEventsPref(getFeedEventsPrefsForSubscriber(), ACTIVITY_NEW_VERSION, notify);
	}

	public void setNewAssetVersionSMSNotificationsForCollaborator(boolean notify) {
		// Sets ordinal 4 of the collaborator SMS string.
		smsNotificationsPrefsForCollaborator = setFeedEventsPref(getSMSNotificationsPrefsForCollaborator(), ACTIVITY_NEW_VERSION, notify);
	}

	public void setNewAssetVersionSMSNotificationsForOwner(boolean notify) {
		smsNotificationsPrefsForOwner = setFeedEventsPref(getSMSNotificationsPrefsForOwner(), ACTIVITY_NEW_VERSION, notify);
	}

	public void setNewAssetVersionSMSNotificationsForReviewer(boolean notify) {
		smsNotificationsPrefsForReviewer = setFeedEventsPref(getSMSNotificationsPrefsForReviewer(), ACTIVITY_NEW_VERSION, notify);
	}

	public void setNewAssetVersionSMSNotificationsForSubscriber(boolean notify) {
		// Sets ordinal 4 of the subscriber SMS string, the last setter routed through
		// setFeedEventsPref.
		smsNotificationsPrefsForSubscriber = setFeedEventsPref(getSMSNotificationsPrefsForSubscriber(), ACTIVITY_NEW_VERSION, notify);
	}
	
	/**
	 * Builds and returns a new string with exactly one character replaced; the string passed in is
	 * not modified. Example: ':0,1:1,1:2,1:' with id '2' and false gives index 11, so the result
	 * is ':0,1:1,1:2,' + '0' + ':' = ':0,1:1,1:2,0:'.
	 */
	private String setFeedEventsPref(String feedEventsPrefs, String id, boolean value) {
		String pref;
		
		int i = getFeedEventsPrefIndex(feedEventsPrefs, id);
		// An unknown ordinal returns the input unchanged, so the caller's assignment leaves the
		// field's value as it was.
		if ( i < 0 ) return feedEventsPrefs;
		
		// Only one character is written, so each flag must be a single character for the format to
		// stay intact.
		if ( value ) {
			pref = "1";
		} else {
			pref = "0";
		}
		
		// substring(i+1) drops the old flag, so the string keeps its length and every later entry
		// keeps its position.
		return new StringBuilder(feedEventsPrefs.substring(0,i)).append(pref).append(feedEventsPrefs.substring(i+1)).toString();
	}
}
