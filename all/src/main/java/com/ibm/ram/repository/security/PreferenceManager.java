package com.ibm.ram.repository.security;

import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.internal.common.bundles.AbstractMessages;
import com.ibm.ram.internal.common.util.Utilities;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.core.IRepositoryAccess;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Pattern;

/**
 * The PreferenceManager is used to manage storing and retrieval of user preferences
 */
public class PreferenceManager {
    /**
     * These numbers are the keys each preference is stored under. Changing one detaches every
     * value already stored under the old number. 40 holds the DevOps columns, and 21 is not used
     * here.
     */
    private static final int PREF_SEARCH_RESULT_COLUMNS = 1; 
    private static final int PREF_DEVOPS_SEARCH_RESULT_COLUMNS = 40; 
    private static final int PREF_USER_TIMEZONE = 2; 
    private static final int PREF_USER_TITLE = 3; 
    private static final int PREF_USER_LOCATION = 4; 
    private static final int PREF_USER_IM = 5; 
    private static final int PREF_USER_WSRR_CREDENTIAL = 6; 
    public static final int PREF_USER_IMAGE_URL = 7; 
    public static final int PREF_USER_LOCALE = 8; 
    public static final int PREF_USER_CACHE_CREDENTIAL = 9;
    private static final int PREF_ACCESS_TOKEN = 10; 
    private static final int PREF_TOKEN_SECRET = 11; 
    private static final int PREF_OAUTH_TOKENS = 12; 
    public static final int PREF_USER_AUTO_SUBSCRIBE = 13; 
    public static final int PREF_SHOW_ARTIFACT_DOWNLOAD_WARNING = 14; 
    public static final int PREF_SEARCH_RESULTS_GROUP_VERSIONS = 15; 
    public static final int PREF_NOTIFY_USER_OF_OWN_CHANGES = 16; 

    public static final int PREF_FEED_FOR_SUBSCRIBER = 17; 
    public static final int PREF_FEED_FOR_COLLABORATOR = 18; 
    public static final int PREF_FEED_FOR_REVIEWER = 19; 
    public static final int PREF_FEED_FOR_OWNER = 20; 
    public static final int PREF_FEED_GENERAL = 22; 
    public static final int PREF_EMAIL_NOTIFICATIONS_FOR_SUBSCRIBER = 23; 
    public static final int PREF_EMAIL_NOTIFICATIONS_FOR_COLLABORATOR = 24; 
    public static final int PREF_EMAIL_NOTIFICATIONS_FOR_REVIEWER = 25; 
    public static final int PREF_EMAIL_NOTIFICATIONS_FOR_OWNER = 26; 
    public static final int PREF_EMAIL_NOTIFICATIONS_GENERAL = 27; 
    public static final int PREF_USER_MOBILE_NUMBER = 28; 
    public static final int PREF_USER_MOBILE_CARRIER = 29; 
    public static final int PREF_SMS_NOTIFICATIONS_FOR_SUBSCRIBER = 30; 
    public static final int PREF_SMS_NOTIFICATIONS_FOR_COLLABORATOR = 31; 
    public static final int PREF_SMS_NOTIFICATIONS_FOR_REVIEWER = 32; 
    public static final int PREF_SMS_NOTIFICATIONS_FOR_OWNER = 33; 
    public static final int PREF_SMS_NOTIFICATIONS_GENERAL = 34; 
    public static final int PREF_MY_FEED_NUMBER_OF_EVENTS_TO_SHOW_ON_ENTRY = 35; 
    public static final int PREF_MY_FEED_NUMBER_OF_DAYS_TO_SHOW_EVENTS_FOR = 36; 

    /*
     * Internal/non-visible pref type to represent user class attribute values. Values are lists of 
     * user class names or ids, separated by line feeds.
     */
    public static final int PREF_USER_CLASS_ATTRIBUTE = 37; 

    public static final int PREF_USER_SEARCH_VIEW = 38;

    public static final int PREF_SHOW_MORE_ATTRIBUTES = 39;

    /**
     * These are the keys inside the general feed, e-mail and SMS strings. They reuse "0" and "1",
     * but they never share a string with the PREF_ASSET_* keys.
     */
    public static final String PREF_USER_ADDED_TO_ASSET = "0"; //$NON-NLS-1$
    public static final String PREF_CHANGES_TO_RELATED_ASSETS = "1"; //$NON-NLS-1$
    
    /**
     * These are the entry counts for the repair loops in the getters: subscriber strings hold keys
     * 0 to 10, the other roles 0 to 9.
     */
    public static final int NUMBER_OF_NOTIFICATION_PREFS_SUBSCRIBER = 11;
    public static final int NUMBER_OF_NOTIFICATION_PREFS = 10;
    
    /**
     * These are the keys of the per-role notification strings. The repair loops rebuild each key
     * as DELIMITER + number + COMMA, so the keys must stay the decimal numbers from 0 upward with
     * no gaps.
     */
    public static final String PREF_ASSET_CREATION = "0"; //$NON-NLS-1$
    public static final String PREF_ASSET_UPDATES = "1"; //$NON-NLS-1$
    public static final String PREF_ASSET_RATINGS = "2"; //$NON-NLS-1$
    public static final String PREF_ASSET_STATE_CHANGE = "3"; //$NON-NLS-1$
    public static final String PREF_NEW_ASSET_VERSION = "4"; //$NON-NLS-1$
    public static final String PREF_ASSET_FOLLOWS = "5"; //$NON-NLS-1$
    public static final String PREF_ASSET_REVIEW_ACTIVITY = "6"; //$NON-NLS-1$
    public static final String PREF_ASSET_COLLABORATION_COMMENTS = "7"; //$NON-NLS-1$
    public static final String PREF_ASSET_POLICY_RESULTS = "8"; //$NON-NLS-1$
    public static final String PREF_ASSET_FORUM_ACTIVITY = "9"; //$NON-NLS-1$
    public static final String PREF_ASSET_DELETION = "10"; //$NON-NLS-1$
    
    /**
     * These are the column keys of the search result strings. Key order does not follow meaning: 9
     * to 16 are dates, and 17 and 18 are the descriptions.
     */
    public static final String SEARCH_COLUMN_NAME = "0";
    public static final String SEARCH_COLUMN_VERSION = "1";
    public static final String SEARCH_COLUMN_STATE = "2";
    public static final String SEARCH_COLUMN_TYPE = "3";
    public static final String SEARCH_COLUMN_TEAMSPACE = "4";
    public static final String SEARCH_COLUMN_RATING = "5";
    public static final String SEARCH_COLUMN_DATE_MODIFIED = "6";
    public static final String SEARCH_COLUMN_SUBMIT_DATE = "7";
    public static final String SEARCH_COLUMN_SUBMITTER = "8";
    public static final String SEARCH_COLUMN_SHORT_DESCRIPTION = "17";
    public static final String SEARCH_COLUMN_DESCRIPTION = "18";
    public static final String SEARCH_COLUMN_APPROVE_DATE = "9";
    public static final String SEARCH_COLUMN_ARCHIVE_DATE = "10";
    public static final String SEARCH_COLUMN_ASIS_DATE = "11";
    public static final String SEARCH_COLUMN_DRAFT_DATE = "12";
    public static final String SEARCH_COLUMN_EVALREVIEW_DATE = "13";
    public static final String SEARCH_COLUMN_PLANREVIEW_DATE = "14";
    public static final String SEARCH_COLUMN_RETIRE_DATE = "15";
    public static final String SEARCH_COLUMN_REVIEW_DATE = "16";
    
    /**
     * Every list string here has the form ":key,flag:key,flag:". It starts and ends with
     * DELIMITER, and each flag is VISIBLE or NOT_VISIBLE.
     */
    public static final String DELIMITER = ":";
    public static final String COMMA = ",";
    public static final String VISIBLE = "1";
    public static final String NOT_VISIBLE = "0";
    
    /**
     * Example start: ":0,1:1,1:2,1:3,0:4,1:". Name, version, state and teamspace are shown and
     * type is hidden. Columns are listed in key order, 0 to 18.
     */
    public static final String DEFAULT_SEARCH_RESULT_COLUMNS = DELIMITER + SEARCH_COLUMN_NAME + COMMA + VISIBLE + DELIMITER + SEARCH_COLUMN_VERSION + COMMA + VISIBLE + DELIMITER + SEARCH_COLUMN_STATE + COMMA + VISIBLE + DELIMITER + 
    SEARCH_COLUMN_TYPE + COMMA + NOT_VISIBLE + DELIMITER + SEARCH_COLUMN_TEAMSPACE + COMMA + VISIBLE + DELIMITER + SEARCH_COLUMN_RATING + COMMA + VISIBLE + DELIMITER + 
    SEARCH_COLUMN_DATE_MODIFIED + COMMA + VISIBLE  + DELIMITER +  SEARCH_COLUMN_SUBMIT_DATE + COMMA + NOT_VISIBLE  + DELIMITER +  SEARCH_COLUMN_SUBMITTER + COMMA + NOT_VISIBLE + DELIMITER +
    SEARCH_COLUMN_APPROVE_DATE + COMMA + NOT_VISIBLE + DELIMITER +  SEARCH_COLUMN_ARCHIVE_DATE + COMMA + NOT_VISIBLE  + DELIMITER +  SEARCH_COLUMN_ASIS_DATE + COMMA + NOT_VISIBLE + DELIMITER + 
    SEARCH_COLUMN_DRAFT_DATE + COMMA + NOT_VISIBLE + DELIMITER +  SEARCH_COLUMN_EVALREVIEW_DATE + COMMA + NOT_VISIBLE + DELIMITER +  SEARCH_COLUMN_PLANREVIEW_DATE + COMMA + NOT_VISIBLE + DELIMITER +
    SEARCH_COLUMN_RETIRE_DATE + COMMA + NOT_VISIBLE  + DELIMITER +  SEARCH_COLUMN_REVIEW_DATE + COMMA + NOT_VISIBLE + DELIMITER +  SEARCH_COLUMN_SHORT_DESCRIPTION + COMMA + NOT_VISIBLE  + DELIMITER +
    SEARCH_COLUMN_DESCRIPTION + COMMA + NOT_VISIBLE + DELIMITER;
    
    /**
     * This differs from the default above in hiding teamspace and rating and showing submitter.
     */
    public static final String DEFAULT_DEVOPS_SEARCH_RESULT_COLUMNS = DELIMITER + SEARCH_COLUMN_NAME + COMMA + VISIBLE + DELIMITER + SEARCH_COLUMN_VERSION + COMMA + VISIBLE + DELIMITER + SEARCH_COLUMN_STATE + COMMA + VISIBLE + DELIMITER + 
    SEARCH_COLUMN_TYPE + COMMA + NOT_VISIBLE + DELIMITER + SEARCH_COLUMN_TEAMSPACE + COMMA + NOT_VISIBLE + DELIMITER + SEARCH_COLUMN_RATING + COMMA + NOT_VISIBLE + DELIMITER + 
    SEARCH_COLUMN_DATE_MODIFIED + COMMA + VISIBLE  + DELIMITER +  SEARCH_COLUMN_SUBMIT_DATE + COMMA + NOT_VISIBLE  + DELIMITER +  SEARCH_COLUMN_SUBMITTER + COMMA + VISIBLE + DELIMITER +
    SEARCH_COLUMN_APPROVE_DATE + COMMA + NOT_VISIBLE + DELIMITER +  SEARCH_COLUMN_ARCHIVE_DATE + COMMA + NOT_VISIBLE  + DELIMITER +  SEARCH_COLUMN_ASIS_DATE + COMMA + NOT_VISIBLE + DELIMITER + 
    SEARCH_COLUMN_DRAFT_DATE + COMMA + NOT_VISIBLE + DELIMITER +  SEARCH_COLUMN_EVALREVIEW_DATE + COMMA + NOT_VISIBLE + DELIMITER +  SEARCH_COLUMN_PLANREVIEW_DATE + COMMA + NOT_VISIBLE + DELIMITER +
    SEARCH_COLUMN_RETIRE_DATE + COMMA + NOT_VISIBLE  + DELIMITER +  SEARCH_COLUMN_REVIEW_DATE + COMMA + NOT_VISIBLE + DELIMITER +  SEARCH_COLUMN_SHORT_DESCRIPTION + COMMA + NOT_VISIBLE  + DELIMITER +
    SEARCH_COLUMN_DESCRIPTION + COMMA + NOT_VISIBLE + DELIMITER;
    
    /**
     * Subscriber strings carry 11 entries, ending with PREF_ASSET_DELETION, which is off here. The
     * collaborator, reviewer and owner strings stop at key 9.
     */
    public static final String DEFAULT_PREF_FEED_FOR_SUBSCRIBER = DELIMITER + PREF_ASSET_CREATION + COMMA + VISIBLE + DELIMITER + PREF_ASSET_UPDATES + COMMA + VISIBLE + DELIMITER + PREF_ASSET_RATINGS + COMMA + VISIBLE + DELIMITER + 
    PREF_ASSET_STATE_CHANGE + COMMA + VISIBLE + DELIMITER + PREF_NEW_ASSET_VERSION + COMMA + VISIBLE + DELIMITER + PREF_ASSET_FOLLOWS + COMMA + NOT_VISIBLE + DELIMITER + PREF_ASSET_REVIEW_ACTIVITY + COMMA + VISIBLE +
    DELIMITER + PREF_ASSET_COLLABORATION_COMMENTS + COMMA + VISIBLE + DELIMITER + PREF_ASSET_POLICY_RESULTS + COMMA + NOT_VISIBLE + DELIMITER + PREF_ASSET_FORUM_ACTIVITY + COMMA + VISIBLE +
    DELIMITER + PREF_ASSET_DELETION + COMMA + NOT_VISIBLE + DELIMITER;
    
    public static final String DEFAULT_PREF_FEED_FOR_COLLABORATOR = DELIMITER + PREF_ASSET_CREATION + COMMA + VISIBLE + DELIMITER + PREF_ASSET_UPDATES + COMMA + VISIBLE + DELIMITER + PREF_ASSET_RATINGS + COMMA + NOT_VISIBLE +
    DELIMITER + PREF_ASSET_STATE_CHANGE + COMMA + VISIBLE + DELIMITER + PREF_NEW_ASSET_VERSION + COMMA + VISIBLE + DELIMITER + PREF_ASSET_FOLLOWS + COMMA + NOT_VISIBLE + DELIMITER + PREF_ASSET_REVIEW_ACTIVITY + COMMA + VISIBLE + 
    DELIMITER + PREF_ASSET_COLLABORATION_COMMENTS + COMMA + VISIBLE + DELIMITER + PREF_ASSET_POLICY_RESULTS + COMMA + NOT_VISIBLE + DELIMITER + PREF_ASSET_FORUM_ACTIVITY + COMMA + VISIBLE + DELIMITER;
    
    public static final String DEFAULT_PREF_FEED_FOR_REVIEWER = DELIMITER + PREF_ASSET_CREATION + COMMA + VISIBLE + DELIMITER + PREF_ASSET_UPDATES + COMMA + VISIBLE + DELIMITER + PREF_ASSET_RATINGS + COMMA + NOT_VISIBLE +
    DELIMITER + PREF_ASSET_STATE_CHANGE + COMMA + VISIBLE + DELIMITER + PREF_NEW_ASSET_VERSION + COMMA + VISIBLE + DELIMITER + PREF_ASSET_FOLLOWS + COMMA + NOT_VISIBLE + DELIMITER + PREF_ASSET_REVIEW_ACTIVITY + COMMA + VISIBLE + 
    DELIMITER + PREF_ASSET_COLLABORATION_COMMENTS + COMMA + VISIBLE + DELIMITER + PREF_ASSET_POLICY_RESULTS + COMMA + NOT_VISIBLE + DELIMITER + PREF_ASSET_FORUM_ACTIVITY + COMMA + VISIBLE + DELIMITER;
    
    public static final String DEFAULT_PREF_FEED_FOR_OWNER = DELIMITER + PREF_ASSET_CREATION + COMMA + VISIBLE + DELIMITER + PREF_ASSET_UPDATES + COMMA + VISIBLE + DELIMITER + PREF_ASSET_RATINGS + COMMA + VISIBLE + 
    DELIMITER + PREF_ASSET_STATE_CHANGE + COMMA + VISIBLE + DELIMITER + PREF_NEW_ASSET_VERSION + COMMA + VISIBLE + DELIMITER + PREF_ASSET_FOLLOWS + COMMA + NOT_VISIBLE + DELIMITER + PREF_ASSET_REVIEW_ACTIVITY + COMMA + VISIBLE + 
    DELIMITER + PREF_ASSET_COLLABORATION_COMMENTS + COMMA + VISIBLE + DELIMITER + PREF_ASSET_POLICY_RESULTS + COMMA + VISIBLE + DELIMITER + PREF_ASSET_FORUM_ACTIVITY + COMMA + VISIBLE + DELIMITER;
    
    public static final String DEFAULT_PREF_FEED_GENERAL = DELIMITER + PREF_USER_ADDED_TO_ASSET + COMMA + VISIBLE + DELIMITER + 
    PREF_CHANGES_TO_RELATED_ASSETS + COMMA + NOT_VISIBLE + DELIMITER;
    
    /**
     * Deletion is on here, unlike in the subscriber feed default.
     */
    public static final String DEFAULT_PREF_EMAIL_NOTIFICATIONS_FOR_SUBSCRIBER = DELIMITER + PREF_ASSET_CREATION + COMMA + NOT_VISIBLE + DELIMITER + PREF_ASSET_UPDATES + COMMA + VISIBLE + DELIMITER + PREF_ASSET_RATINGS + COMMA + NOT_VISIBLE + 
    DELIMITER + PREF_ASSET_STATE_CHANGE + COMMA + VISIBLE + DELIMITER + PREF_NEW_ASSET_VERSION + COMMA + VISIBLE + DELIMITER + PREF_ASSET_FOLLOWS + COMMA + NOT_VISIBLE + DELIMITER + PREF_ASSET_REVIEW_ACTIVITY + COMMA + VISIBLE + 
    DELIMITER + PREF_ASSET_COLLABORATION_COMMENTS + COMMA + VISIBLE + DELIMITER + PREF_ASSET_POLICY_RESULTS + COMMA + NOT_VISIBLE + DELIMITER + PREF_ASSET_FORUM_ACTIVITY + COMMA + VISIBLE +
    DELIMITER + PREF_ASSET_DELETION + COMMA + VISIBLE + DELIMITER;
    
    public static final String DEFAULT_PREF_EMAIL_NOTIFICATIONS_FOR_COLLABORATOR = DELIMITER + PREF_ASSET_CREATION + COMMA + NOT_VISIBLE + DELIMITER + PREF_ASSET_UPDATES + COMMA + VISIBLE + DELIMITER + PREF_ASSET_RATINGS + COMMA + NOT_VISIBLE + 
    DELIMITER + PREF_ASSET_STATE_CHANGE + COMMA + VISIBLE + DELIMITER + PREF_NEW_ASSET_VERSION + COMMA + VISIBLE + DELIMITER + PREF_ASSET_FOLLOWS + COMMA + NOT_VISIBLE + DELIMITER + PREF_ASSET_REVIEW_ACTIVITY + COMMA + VISIBLE + 
    DELIMITER + PREF_ASSET_COLLABORATION_COMMENTS + COMMA + VISIBLE + DELIMITER + PREF_ASSET_POLICY_RESULTS + COMMA + NOT_VISIBLE + DELIMITER + PREF_ASSET_FORUM_ACTIVITY + COMMA + VISIBLE + DELIMITER;
    
    public static final String DEFAULT_PREF_EMAIL_NOTIFICATIONS_FOR_REVIEWER = DELIMITER + PREF_ASSET_CREATION + COMMA + NOT_VISIBLE + DELIMITER + PREF_ASSET_UPDATES + COMMA + VISIBLE + DELIMITER + PREF_ASSET_RATINGS + COMMA + NOT_VISIBLE + 
    DELIMITER + PREF_ASSET_STATE_CHANGE + COMMA + VISIBLE + DELIMITER + PREF_NEW_ASSET_VERSION + COMMA + VISIBLE + DELIMITER + PREF_ASSET_FOLLOWS + COMMA + NOT_VISIBLE + DELIMITER + PREF_ASSET_REVIEW_ACTIVITY + COMMA + VISIBLE + 
    DELIMITER + PREF_ASSET_COLLABORATION_COMMENTS + COMMA + VISIBLE + DELIMITER + PREF_ASSET_POLICY_RESULTS + COMMA + NOT_VISIBLE + DELIMITER + PREF_ASSET_FORUM_ACTIVITY + COMMA + VISIBLE + DELIMITER;
    
    public static final String DEFAULT_PREF_EMAIL_NOTIFICATIONS_FOR_OWNER = DELIMITER + PREF_ASSET_CREATION + COMMA + VISIBLE + DELIMITER + PREF_ASSET_UPDATES + COMMA + VISIBLE + DELIMITER + PREF_ASSET_RATINGS + COMMA + VISIBLE + 
    DELIMITER + PREF_ASSET_STATE_CHANGE + COMMA + VISIBLE + DELIMITER + PREF_NEW_ASSET_VERSION + COMMA + VISIBLE + DELIMITER + PREF_ASSET_FOLLOWS + COMMA + NOT_VISIBLE + DELIMITER + PREF_ASSET_REVIEW_ACTIVITY + COMMA + VISIBLE + 
    DELIMITER + PREF_ASSET_COLLABORATION_COMMENTS + COMMA + VISIBLE + DELIMITER + PREF_ASSET_POLICY_RESULTS + COMMA + NOT_VISIBLE + DELIMITER + PREF_ASSET_FORUM_ACTIVITY + COMMA + VISIBLE + DELIMITER;
    
    public static final String DEFAULT_PREF_EMAIL_NOTIFICATIONS_GENERAL = DELIMITER + PREF_USER_ADDED_TO_ASSET + COMMA + VISIBLE + DELIMITER + 
    PREF_CHANGES_TO_RELATED_ASSETS + COMMA + VISIBLE + DELIMITER;
    
    /**
     * Every flag is off. This string has no deletion entry, while
     * PREF_SMS_NOTIFICATIONS_SUBSCRIBER below has one.
     */
    public static final String DEFAULT_PREF_SMS_NOTIFICATIONS = DELIMITER + PREF_ASSET_CREATION + COMMA + NOT_VISIBLE + DELIMITER + PREF_ASSET_UPDATES + COMMA + NOT_VISIBLE + DELIMITER +
        PREF_ASSET_RATINGS + COMMA + NOT_VISIBLE + DELIMITER + PREF_ASSET_STATE_CHANGE + COMMA + NOT_VISIBLE + DELIMITER + PREF_NEW_ASSET_VERSION + COMMA + NOT_VISIBLE +
        DELIMITER + PREF_ASSET_FOLLOWS + COMMA + NOT_VISIBLE + DELIMITER + PREF_ASSET_REVIEW_ACTIVITY + COMMA + NOT_VISIBLE + DELIMITER + PREF_ASSET_COLLABORATION_COMMENTS +
        COMMA + NOT_VISIBLE + DELIMITER + PREF_ASSET_POLICY_RESULTS + COMMA + NOT_VISIBLE + DELIMITER + PREF_ASSET_FORUM_ACTIVITY + COMMA + NOT_VISIBLE + DELIMITER;
    
    public static final String PREF_SMS_NOTIFICATIONS_SUBSCRIBER = DELIMITER + PREF_ASSET_CREATION + COMMA + NOT_VISIBLE + DELIMITER + PREF_ASSET_UPDATES + COMMA + NOT_VISIBLE + DELIMITER +
    PREF_ASSET_RATINGS + COMMA + NOT_VISIBLE + DELIMITER + PREF_ASSET_STATE_CHANGE + COMMA + NOT_VISIBLE + DELIMITER + PREF_NEW_ASSET_VERSION + COMMA + NOT_VISIBLE +
    DELIMITER + PREF_ASSET_FOLLOWS + COMMA + NOT_VISIBLE + DELIMITER + PREF_ASSET_REVIEW_ACTIVITY + COMMA + NOT_VISIBLE + DELIMITER + PREF_ASSET_COLLABORATION_COMMENTS +
    COMMA + NOT_VISIBLE + DELIMITER + PREF_ASSET_POLICY_RESULTS + COMMA + NOT_VISIBLE + DELIMITER + PREF_ASSET_FORUM_ACTIVITY + COMMA + NOT_VISIBLE + DELIMITER +
    PREF_ASSET_DELETION + COMMA + NOT_VISIBLE + DELIMITER;
    
    public static final String DEFAULT_PREF_SMS_NOTIFICATIONS_FOR_COLLABORATOR = DELIMITER + PREF_ASSET_CREATION + COMMA + NOT_VISIBLE + DELIMITER + PREF_ASSET_UPDATES + COMMA + NOT_VISIBLE + DELIMITER +
    PREF_ASSET_RATINGS + COMMA + NOT_VISIBLE + DELIMITER + PREF_ASSET_STATE_CHANGE + COMMA + NOT_VISIBLE + DELIMITER + PREF_NEW_ASSET_VERSION + COMMA + NOT_VISIBLE +
    DELIMITER + PREF_ASSET_FOLLOWS + COMMA + NOT_VISIBLE + DELIMITER + PREF_ASSET_REVIEW_ACTIVITY + COMMA + NOT_VISIBLE + DELIMITER + PREF_ASSET_COLLABORATION_COMMENTS +
    COMMA + NOT_VISIBLE + DELIMITER + PREF_ASSET_POLICY_RESULTS + COMMA + NOT_VISIBLE + DELIMITER + PREF_ASSET_FORUM_ACTIVITY + COMMA + NOT_VISIBLE + DELIMITER;
    
    public static final String DEFAULT_PREF_SMS_NOTIFICATIONS_FOR_SUBSCRIBER = DELIMITER + PREF_ASSET_CREATION + COMMA + NOT_VISIBLE + DELIMITER + PREF_ASSET_UPDATES + COMMA + NOT_VISIBLE + DELIMITER +
    PREF_ASSET_RATINGS + COMMA + NOT_VISIBLE + DELIMITER + PREF_ASSET_STATE_CHANGE + COMMA + NOT_VISIBLE + DELIMITER + PREF_NEW_ASSET_VERSION + COMMA + NOT_VISIBLE +
    DELIMITER + PREF_ASSET_FOLLOWS + COMMA + NOT_VISIBLE + DELIMITER + PREF_ASSET_REVIEW_ACTIVITY + COMMA + NOT_VISIBLE + DELIMITER + PREF_ASSET_COLLABORATION_COMMENTS +
    COMMA + NOT_VISIBLE + DELIMITER + PREF_ASSET_POLICY_RESULTS + COMMA + NOT_VISIBLE + DELIMITER + PREF_ASSET_FORUM_ACTIVITY + COMMA + NOT_VISIBLE + DELIMITER +
    PREF_ASSET_DELETION + COMMA + NOT_VISIBLE + DELIMITER;
    
    public static final String DEFAULT_PREF_SMS_NOTIFICATIONS_FOR_REVIEWER = DELIMITER + PREF_ASSET_CREATION + COMMA + NOT_VISIBLE + DELIMITER + PREF_ASSET_UPDATES + COMMA + NOT_VISIBLE + DELIMITER +
    PREF_ASSET_RATINGS + COMMA + NOT_VISIBLE + DELIMITER + PREF_ASSET_STATE_CHANGE + COMMA + NOT_VISIBLE + DELIMITER + PREF_NEW_ASSET_VERSION + COMMA + NOT_VISIBLE +
    DELIMITER + PREF_ASSET_FOLLOWS + COMMA + NOT_VISIBLE + DELIMITER + PREF_ASSET_REVIEW_ACTIVITY + COMMA + NOT_VISIBLE + DELIMITER + PREF_ASSET_COLLABORATION_COMMENTS +
    COMMA + NOT_VISIBLE + DELIMITER + PREF_ASSET_POLICY_RESULTS + COMMA + NOT_VISIBLE + DELIMITER + PREF_ASSET_FORUM_ACTIVITY + COMMA + NOT_VISIBLE + DELIMITER;
    
    public static final String DEFAULT_PREF_SMS_NOTIFICATIONS_FOR_OWNER = DELIMITER + PREF_ASSET_CREATION + COMMA + NOT_VISIBLE + DELIMITER + PREF_ASSET_UPDATES + COMMA + NOT_VISIBLE + DELIMITER +
    PREF_ASSET_RATINGS + COMMA + NOT_VISIBLE + DELIMITER + PREF_ASSET_STATE_CHANGE + COMMA + NOT_VISIBLE + DELIMITER + PREF_NEW_ASSET_VERSION + COMMA + NOT_VISIBLE +
    DELIMITER + PREF_ASSET_FOLLOWS + COMMA + NOT_VISIBLE + DELIMITER + PREF_ASSET_REVIEW_ACTIVITY + COMMA + NOT_VISIBLE + DELIMITER + PREF_ASSET_COLLABORATION_COMMENTS +
    COMMA + NOT_VISIBLE + DELIMITER + PREF_ASSET_POLICY_RESULTS + COMMA + NOT_VISIBLE + DELIMITER + PREF_ASSET_FORUM_ACTIVITY + COMMA + NOT_VISIBLE + DELIMITER;
    
    public static final String DEFAULT_PREF_SMS_NOTIFICATIONS_GENERAL = DELIMITER + PREF_USER_ADDED_TO_ASSET + COMMA + NOT_VISIBLE + DELIMITER + 
    PREF_CHANGES_TO_RELATED_ASSETS + COMMA + NOT_VISIBLE + DELIMITER;
    
    
    /**
     * These are used when the stored number is unset or not an integer. The setters clear the
     * preference when given exactly these numbers as text.
     */
    public static final int DEFAULT_PREF_MY_FEED_NUMBER_OF_EVENTS_TO_SHOW_ON_ENTRY = 30;
    public static final int DEFAULT_PREF_MY_FEED_NUMBER_OF_DAYS_TO_SHOW_EVENTS_FOR = 90;
    
    /**
     * This is used both to join values and, once compiled below, as the split pattern. A newline
     * has no special meaning in a regular expression.
     */
    private static final String USER_CLASS_TOKEN = "\n";

    /**
     * Get the column ID's and sort order for the search results. 
     * <ul>
     * <li>0=name</li>
     * <li>1=version</li>
     * <li>2=status</li>
     * <li>3=type</li>
     * <li>4=teamspace</li>
     * <li>5=rating</li>
     * <li>6=last modified</li>
     * <li>7=submissionDate<li>
     * <li>8=submittedBy</li>
     * <li>9=approveDate</li>
     * <li>10=archiveDate</li>
     * <li>11=asIsDate</li>
     * <li>12=draftDate</li>
     * <li>13=evaluatedReviewDate</li>
     * <li>14=plannedReviewDate</li>
     * <li>15=retireDate</li>
     * <li>16=reviewDate</li>
     * <li>17=shortDescription</li>
     * <li>18=description</li>
     * </ul> 
     * 
     */
    public static String getSearchResultColumns(IUserUpdate user) {
        String value = user.getStringPreference(PREF_SEARCH_RESULT_COLUMNS);
        // A stored value is returned as is, with no check that it lists every column. The default
        // applies only when nothing is stored.
        if (value != null) {
            return value;
        }
        return PreferenceManager.DEFAULT_SEARCH_RESULT_COLUMNS;
    }
    
    /**
     * Get the column ID's and sort order for the DevOps search results. 
     */
    public static String getDevopsSearchResultColumns(IUserUpdate user) {
        // A stored value is returned as is; DEFAULT_DEVOPS_SEARCH_RESULT_COLUMNS applies only when
        // nothing is stored.
        String value = user.getStringPreference(PREF_DEVOPS_SEARCH_RESULT_COLUMNS);
        if (value != null) {
            return value;
        }
        return PreferenceManager.DEFAULT_DEVOPS_SEARCH_RESULT_COLUMNS;
    }    
    
    /**
     * Set the column ID's and sort order for the search results. 
     * <ul>
     * <li>0=name</li>
     * <li>1=version</li>
     * <li>2=status</li>
     * <li>3=type</li>
     * <li>4=teamspace</li>
     * <li>5=rating</li>
     * <li>6=last modified</li>
     * <li>7=submissionDate<li>
     * <li>8=submittedBy</li>
     * <li>9=approveDate</li>
     * <li>10=archiveDate</li>
     * <li>11=asIsDate</li>
     * <li>12=draftDate</li>
     * <li>13=evaluatedReviewDate</li>
     * <li>14=plannedReviewDate</li>
     * <li>15=retireDate</li>
     * <li>16=reviewDate</li>
     * <li>17=shortDescription</li>
     * <li>18=description</li>
     * </ul> 
     */
    public static void setSearchResultColumns(IUserUpdate user, String value) {
            // The value is stored as given; its format is not checked here.
            user.setStringPreference(PREF_SEARCH_RESULT_COLUMNS, value);
    }    
    
    /**
     * Set the column ID's and sort order for the devops search results. 
     * 
     */
    public static void setDevopsSearchResultColumns(IUserUpdate user, String value) {
        user.setStringPreference(PREF_DEVOPS_SEARCH_RESULT_COLUMNS, value);
}    
    
    /**
     * Get the user preferred local Calendar for the specified IUserUpdate.
     * The method will not return <code>null</code>.
     * 
     * @param user the user to obtain a local calendar reference for.
     * @return the configured local calendar, or the default if not defined.
     */
    public static Calendar getLocalCalendar(IUserUpdate user) {
        TimeZone tz = getLocalTimeZone(user);
        // The calendar takes the user's zone but the default locale.
        return Calendar.getInstance(tz);
    }
    
    /**
     * Get the user preferred local TimeZone for the specified IUserUpdate.
     * The method will not return <code>null</code>.
     * 
     * @param user the user to obtain a local time zone reference for.
     * @return the configured local time zone, or the default if not defined.
     */
    public static TimeZone getLocalTimeZone(IUserUpdate user) {
        // The preference holds a Java time zone ID; without one the server default is used.
        String pref = user.getStringPreference(PREF_USER_TIMEZONE);
        if (pref != null) {
            // TimeZone.getTimeZone returns GMT for an ID it does not recognise. A bad stored ID
            // therefore yields GMT, not the server default.
            return TimeZone.getTimeZone(pref);
        }
        
        return TimeZone.getDefault();
    }
    
    /**
     * Store the user's intended local TimeZone.
     * 
     * @param user the user whose time zone to set.
     * 
     * @param tz the timezone to set the user into.
     */
    public static void setLocalTimeZone(IUserUpdate user, TimeZone tz) {
        // The zone ID is stored, e.g. "Europe/Paris", and getLocalTimeZone reads it back. A null
        // tz throws NullPointerException.
        user.setStringPreference(PREF_USER_TIMEZONE, tz.getID());
    }
    
    /**
     * Obtain the user's indicated locale, resolved to a supported locale.
     */
    public static Locale getLocale(IUserUpdate user) {
        String localeName = user.getStringPreference(PREF_USER_LOCALE);
        // The stored name may be null, and it is passed as is to the supported-locale lookup.
        return AbstractMessages.getSupportedLocale(localeName);
    }
    
    /**
     * Set the user's indicated locale. The value is not validated here.
     * 
     */
    public static void setLocale(IUserUpdate user, Locale locale) {
        // The locale is stored in Locale.toString form, e.g. "en_US"; getLocale maps it back to a
        // supported locale.
        user.setStringPreference(PREF_USER_LOCALE, locale.toString());
    }

    /**
     * Obtain the user's auto subscribe option. This value is expressed and stored as a String, but must be parsed into a boolean value for use. 
     */
    public static Boolean isAutoSubscribe(IUserUpdate user) {
    	String stored = user.getStringPreference(PREF_USER_AUTO_SUBSCRIBE);
    	if (stored == null) {
    		// An unset preference means auto subscribe is on.
    		return true;
    	}
    	else {
    		// Boolean.valueOf(String) is true only for "true", ignoring case; any other stored
    		// text reads as false.
    		return Boolean.valueOf(stored);
    	}
    }
    
    /**
     * Set the user's auto subscribe option. If the value is 'true' (the default value) then the preference will be unset (<code>null</code>)
     * to save database space. 
     * 
     * @see com.ibm.ram.repository.security.PreferenceManager#isAutoSubscribe(IUserUpdate)
     */
    public static void setAutoSubscribe(IUserUpdate user, Boolean autoSubscribe) {
    	// Both true and null are stored as null, which matches isAutoSubscribe treating an unset
    	// value as true; only false is kept.
    	user.setStringPreference(PREF_USER_AUTO_SUBSCRIBE, (autoSubscribe == null || autoSubscribe.booleanValue()) ? null : autoSubscribe.toString());
    }

    /**
     * Obtain whether the user should be notified of their own changes. This value is expressed and stored as a String, but must be parsed into a boolean value for use. 
     */
    public static Boolean shouldNotifyUserOfOwnChanges(IUserUpdate user) {
    	String stored = user.getStringPreference(PREF_NOTIFY_USER_OF_OWN_CHANGES);
    	if (stored == null) {
    		return false;
    	}
    	else {
    		return Boolean.valueOf(stored);
    	}
    }
    
    /**
     * Set whether the user should be notified of their own changes. If the value is 'false' (the default value) then the preference will be unset (<code>null</code>)
     * to save database space. 
     * 
     * @see com.ibm.ram.repository.security.PreferenceManager#shouldNotifyUserOfOwnChanges(IUserUpdate)
     */
    public static void setNotifyUserOfOwnChanges(IUserUpdate user, Boolean notify) {
    	// Only true is kept; false and null clear the preference, which matches the getter's
    	// default of false.
    	user.setStringPreference(PREF_NOTIFY_USER_OF_OWN_CHANGES, (notify != null && notify.booleanValue()) ? notify.toString() : null);
    }
    
    /**
     * Obtain the user preference for the feed for a subscriber. This value is expressed and stored as a String in the following format:
     * 
     * :{pref constant},{0 or 1}:{pref constant},{0 or 1}:
     * 
     * where the second characters are 1 if the preference is true and 0 if it is false
     */
    public static String getFeedEventsForSubscriber(IUserUpdate user) {
    	String value = user.getStringPreference(PREF_FEED_FOR_SUBSCRIBER);
    	// The default comes from configuration on every call, not from the DEFAULT_PREF_*
    	// constants of this class.
    	String defaultPropertyValue = ConfigurationManager.getInstance().getProperty("com.ibm.ram.pref.feed.subscriber");
    	if (value != null) {
    		boolean doResave = false;
    		// Subscriber strings carry 11 entries (keys 0 to 10, including PREF_ASSET_DELETION);
    		// the other roles carry 10. A stored value with no missing key is returned unchanged
    		// and nothing is written.
    		for (int i = 0; i < PreferenceManager.NUMBER_OF_NOTIFICATION_PREFS_SUBSCRIBER; i++){
    			// The trailing comma keeps the key for 1 (":1,") from matching the entry for 10
    			// (":10,"). The leading colon keeps ":0," from matching inside ":10,".
    			String key = PreferenceManager.DELIMITER + i + PreferenceManager.COMMA;
    			int index = value.indexOf(key);
    			if (index == -1) {
    				// notification key isn't present, add from default value
    				doResave = true;
    				// This relies on the configured default holding every key from 0 up to the
    				// loop bound. The character right after the key's comma is that entry's 0 or 1
    				// flag. Example: in default ":0,1:1,0:", key ":1," is found at 4, so index
    				// becomes 7 and the flag is '0'.
    				index = defaultPropertyValue.indexOf(key);
    				index += key.length();
    				//get character after key + comma
    				char c = defaultPropertyValue.charAt(index);
    				// Appending relies on the stored value ending in DELIMITER, as all the
    				// defaults do, so "i,c:" completes a new ":i,c:" field. Missing keys are added
    				// after the existing ones, in ascending order.
    				value += i + PreferenceManager.COMMA + c + PreferenceManager.DELIMITER;
    			}
    		}
    		
    		// re-set preference if we had any missing values saved to save another query
    		if (doResave) {
    			// The repaired value goes through the setter, so if it now equals the configured
    			// default it is stored as null instead.
    			setFeedEventsForSubscriber(user, value);
    		}
    		
    		return value;
    	}
    	else {
    		return defaultPropertyValue;
    	}
    }
    
    /**
     * Set the user preference for the feed for a subscriber
     * 
     * @param value the preference value to set, or null to reset the value
     * @see PreferenceManager#getFeedEventsForSubscriber(IUserUpdate)
     */
    public static void setFeedEventsForSubscriber(IUserUpdate user, String value) {
    	// get default from config file ConfigurationManager
    	String defaultPropertyValue = ConfigurationManager.getInstance().getProperty("com.ibm.ram.pref.feed.subscriber");
    	
    	// A value equal to the configured default is stored as null, so the user keeps following
    	// that property if it changes later. The comparison is exact text, so the same flags in
    	// another order are stored as given.
    	user.setStringPreference(PREF_FEED_FOR_SUBSCRIBER, (value == null || value.equals(defaultPropertyValue)) ? null : value.toString());
    }
    
    /**
     * Obtain the user preference for the feed for a collaborator. This value is expressed and stored as a String in the following format:
     * 
     * :{pref constant},{0 or 1}:{pref constant},{0 or 1}:
     * 
     * where the second characters are 1 if the preference is true and 0 if it is false
     */
    public static String getFeedEventsForCollaborator(IUserUpdate user) {
    	String value = user.getStringPreference(PREF_FEED_FOR_COLLABORATOR);
    	String defaultPropertyValue = ConfigurationManager.getInstance().getProperty("com.ibm.ram.pref.feed.collaborator");
    	if (value != null) {
    		boolean doResave = false;
    		// This is the same repair as in getFeedEventsForSubscriber but covers keys 0 to 9
    		// only. The collaborator strings have no PREF_ASSET_DELETION entry.
    		for (int i = 0; i < PreferenceManager.NUMBER_OF_NOTIFICATION_PREFS; i++){
    			String key = PreferenceManager.DELIMITER + i + PreferenceManager.COMMA;
    			int index = value.indexOf(key);
    			if (index == -1) {
    				// notification key isn't present, add from default value
    				doResave = true;
    				index = defaultPropertyValue.indexOf(key);
    				index += key.length();
    				//get character after key + comma
    				char c = defaultPropertyValue.charAt(index);
    				value += i + PreferenceManager.COMMA + c + PreferenceManager.DELIMITER;
    			}
    		}
    		
    		// re-set preference if we had any missing values saved to save another query
    		if (doResave) {
    			setFeedEventsForCollaborator(user, value);
    		}
    		
    		return value;
    	}
    	else {
    		return defaultPropertyValue;
    	}
    }
    
    /**
     * Set the user preference for the feed for a collaborator
     * 
     * @param value the preference value to set, or null to reset the value
     * @see PreferenceManager#getFeedEventsForCollaborator(IUserUpdate)
     */
    public static void setFeedEventsForCollaborator(IUserUpdate user, String value) {
    	// get default from config file ConfigurationManager
    	String defaultPropertyValue = ConfigurationManager.getInstance().getProperty("com.ibm.ram.pref.feed.collaborator");
    	
    	user.setStringPreference(PREF_FEED_FOR_COLLABORATOR, (value == null || value.equals(defaultPropertyValue)) ? null : value.toString());
    }

    /**
     * Obtain the user preference for the feed for a reviewer. This value is expressed and stored as a String in the following format:
     * 
     * :{pref constant},{0 or 1}:{pref constant},{0 or 1}:
     * 
     * where the second characters are 1 if the preference is true and 0 if it is false
     */
    public static String getFeedEventsForReviewer(IUserUpdate user) {
    	String value = user.getStringPreference(PREF_FEED_FOR_REVIEWER);
    	String defaultPropertyValue = ConfigurationManager.getInstance().getProperty("com.ibm.ram.pref.feed.reviewer");
    	if (value != null) {
    		boolean doResave = false;
    		// This is the same repair as in getFeedEventsForSubscriber, over keys 0 to 9.
    		for (int i = 0; i < PreferenceManager.NUMBER_OF_NOTIFICATION_PREFS; i++){
    			String key = PreferenceManager.DELIMITER + i + PreferenceManager.COMMA;
    			int index = value.indexOf(key);
    			if (index == -1) {
    				// notification key isn't present, add from default value
    				doResave = true;
    				index = defaultPropertyValue.indexOf(key);
    				index += key.length();
    				//get character after key + comma
    				char c = defaultPropertyValue.charAt(index);
    				value += i + PreferenceManager.COMMA + c + PreferenceManager.DELIMITER;
    			}
    		}
    		
    		// re-set preference if we had any missing values saved to save another query
    		if (doResave) {
    			setFeedEventsForReviewer(user, value);
    		}
    		
    		return value;
    	}
    	else {
    		return defaultPropertyValue;
    	}
    }
    
    /**
     * Set the user preference for the feed for a reviewer
     * 
     * @param value the preference value to set, or null to reset the value
     * @see PreferenceManager#getFeedEventsForReviewer(IUserUpdate)
     */
    public static void setFeedEventsForReviewer(IUserUpdate user, String value) {
    	// get default from config file ConfigurationManager
    	String defaultPropertyValue = ConfigurationManager.getInstance().getProperty("com.ibm.ram.pref.feed.reviewer");
    	
    	user.setStringPreference(PREF_FEED_FOR_REVIEWER, (value == null || value.equals(defaultPropertyValue)) ? null : value.toString());
    }
    
    /**
     * Obtain the user preference for the feed for the owner. This value is expressed and stored as a String in the following format:
     * 
     * :{pref constant},{0 or 1}:{pref constant},{0 or 1}:
     * 
     * where the second characters are 1 if the preference is true and 0 if it is false
     */
    public static String getFeedEventsForOwner(IUserUpdate user) {
    	String value = user.getStringPreference(PREF_FEED_FOR_OWNER);
    	String defaultPropertyValue = ConfigurationManager.getInstance().getProperty("com.ibm.ram.pref.feed.owner");
    	if (value != null) {
    		boolean doResave = false;
    		// This is the same repair as in getFeedEventsForSubscriber, over keys 0 to 9.
    		for (int i = 0; i < PreferenceManager.NUMBER_OF_NOTIFICATION_PREFS; i++){
    			String key = PreferenceManager.DELIMITER + i + PreferenceManager.COMMA;
    			int index = value.indexOf(key);
    			if (index == -1) {
    				// notification key isn't present, add from default value
    				doResave = true;
    				index = defaultPropertyValue.indexOf(key);
    				index += key.length();
    				//get character after key + comma
    				char c = defaultPropertyValue.charAt(index);
    				value += i + PreferenceManager.COMMA + c + PreferenceManager.DELIMITER;
    			}
    		}
    		
    		// re-set preference if we had any missing values saved to save another query
    		if (doResave) {
    			setFeedEventsForOwner(user, value);
    		}
    		
    		return value;
    	}
    	else {
    		return defaultPropertyValue;
    	}
    }
    
    /**
     * Set the user preference for the feed for a content owner
     * 
     * @param value the preference value to set, or null to reset the value
     * @see PreferenceManager#getFeedEventsForOwner(IUserUpdate)
     */
    public static void setFeedEventsForOwner(IUserUpdate user, String value) {
    	// get default from config file ConfigurationManager
    	String defaultPropertyValue = ConfigurationManager.getInstance().getProperty("com.ibm.ram.pref.feed.owner");
    	
    	user.setStringPreference(PREF_FEED_FOR_OWNER, (value == null || value.equals(defaultPropertyValue)) ? null : value.toString());
    }
    
    
    /**
     * Obtain the user preference for the general options of a feed. This value is expressed and stored as a String in the following format:
     * 
     * :{pref constant},{0 or 1}:{pref constant},{0 or 1}:
     * 
     * where the second characters are 1 if the preference is true and 0 if it is false
     */
    public static String getFeedEventsGeneral(IUserUpdate user) {
    	String value = user.getStringPreference(PREF_FEED_GENERAL);
    	
    	if (value != null) {
    		return value;
    	}
    	else {
    		// The general options get no repair of missing keys; a stored value is returned as it
    		// is.
    		return ConfigurationManager.getInstance().getProperty("com.ibm.ram.pref.feed.general");
    	}
    }
    
    /**
     * Set the user preference for the for the general options of a feed
     * 
     * @param value the preference value to set, or null to reset the value
     * @see PreferenceManager#getFeedEventsGeneral(IUserUpdate)
     */
    public static void setFeedEventsGeneral(IUserUpdate user, String value) {
    	// get default from config file ConfigurationManager
    	String defaultPropertyValue = ConfigurationManager.getInstance().getProperty("com.ibm.ram.pref.feed.general");
    	
    	// As with the role strings, a value equal to the configured default is stored as null.
    	user.setStringPreference(PREF_FEED_GENERAL, (value == null || value.equals(defaultPropertyValue)) ? null : value.toString());
    }
    
    /**
     * Obtain a user's general e-mail notification preferences for the subscriber role.
     *
     * The preference preferences are a STRING in the following format...
     * 
     * :{pref constant},{0 or 1}:{pref constant},{0 or 1}:
     * 
     * where the second characters are 1 if the preference is true and 0 if it is false.
     */
    public static String getEmailNotificationsPreferencesForSubscriber(IUserUpdate user) {
    	String value = user.getStringPreference(PREF_EMAIL_NOTIFICATIONS_FOR_SUBSCRIBER);
    	String defaultPropertyValue = ConfigurationManager.getInstance().getProperty("com.ibm.ram.pref.email.subscriber");
    	if (value != null) {
    		boolean doResave = false;
    		// Like the subscriber feed, subscriber e-mail strings carry keys 0 to 10, including
    		// PREF_ASSET_DELETION.
    		for (int i = 0; i < PreferenceManager.NUMBER_OF_NOTIFICATION_PREFS_SUBSCRIBER; i++){
    			String key = PreferenceManager.DELIMITER + i + PreferenceManager.COMMA;
    			int index = value.indexOf(key);
    			if (index == -1) {
    				// notification key isn't present, add from default value
    				doResave = true;
    				index = defaultPropertyValue.indexOf(key);
    				index += key.length();
    				//get character after key + comma
    				char c = defaultPropertyValue.charAt(index);
    				value += i + PreferenceManager.COMMA + c + PreferenceManager.DELIMITER;
    			}
    		}
    		
    		// re-set preference if we had any missing values saved to save another query
    		if (doResave) {
    			setEmailNotificationsPreferencesForSubscriber(user, value);
    		}
    		
    		return value;
    	}
    	else {
    		return defaultPropertyValue;
    	}
    }
    
    /**
     * Set a user's general e-mail notification preferences for the subscriber role
     * @see PreferenceManager#getEmailNotificationsPreferencesForSubscriber(IUserUpdate user)
     */
    public static void setEmailNotificationsPreferencesForSubscriber(IUserUpdate user, String value) {
    	// get default from config file ConfigurationManager
    	String defaultPropertyValue = ConfigurationManager.getInstance().getProperty("com.ibm.ram.pref.email.subscriber");
    	
    	user.setStringPreference(PREF_EMAIL_NOTIFICATIONS_FOR_SUBSCRIBER, (value == null || value.equals(defaultPropertyValue)) ? null : value.toString());
    }
    
    /**
     * Obtain a user's general e-mail notification preferences for the collaborator role.
     *
     * The preference preferences are a STRING in the following format...
     * 
     * :{pref constant},{0 or 1}:{pref constant},{0 or 1}:
     * 
     * where the second characters are 1 if the preference is true and 0 if it is false.
     */
    public static String getEmailNotificationsPreferencesForCollaborator(IUserUpdate user) {
    	String value = user.getStringPreference(PREF_EMAIL_NOTIFICATIONS_FOR_COLLABORATOR);
    	String defaultPropertyValue = ConfigurationManager.getInstance().getProperty("com.ibm.ram.pref.email.collaborator");
    	if (value != null) {
    		boolean doResave = false;
    		// This is the same repair over keys 0 to 9. Each missing flag is taken from
    		// com.ibm.ram.pref.email.collaborator.
    		for (int i = 0; i < PreferenceManager.NUMBER_OF_NOTIFICATION_PREFS; i++){
    			String key = PreferenceManager.DELIMITER + i + PreferenceManager.COMMA;
    			int index = value.indexOf(key);
    			if (index == -1) {
    				// notification key isn't present, add from default value
    				doResave = true;
    				index = defaultPropertyValue.indexOf(key);
    				index += key.length();
    				//get character after key + comma
    				char c = defaultPropertyValue.charAt(index);
    				value += i + PreferenceManager.COMMA + c + PreferenceManager.DELIMITER;
    			}
    		}
    		
    		// re-set preference if we had any missing values saved to save another query
    		if (doResave) {
    			setEmailNotificationsPreferencesForCollaborator(user, value);
    		}
    		
    		return value;
    	}
    	else {
    		return defaultPropertyValue;
    	}
    }
    
    /**
     * Set a user's general e-mail notification preferences for the collaborator role
     * @see PreferenceManager#getEmailNotificationsPreferencesForCollaborator(IUserUpdate user)
     */
    public static void setEmailNotificationsPreferencesForCollaborator(IUserUpdate user, String value) {
    	// get default from config file ConfigurationManager
    	String defaultPropertyValue = ConfigurationManager.getInstance().getProperty("com.ibm.ram.pref.email.collaborator");
    	
    	user.setStringPreference(PREF_EMAIL_NOTIFICATIONS_FOR_COLLABORATOR, (value == null || value.equals(defaultPropertyValue)) ? null : value.toString());
    }
    
    /**
     * Obtain a user's general e-mail notification preferences for the reviewer role.
     *
     * The preference preferences are a STRING in the following format...
     * 
     * :{pref constant},{0 or 1}:{pref constant},{0 or 1}:
     * 
     * where the second characters are 1 if the preference is true and 0 if it is false.
     */
    public static String getEmailNotificationsPreferencesForReviewer(IUserUpdate user) {
    	String value = user.getStringPreference(PREF_EMAIL_NOTIFICATIONS_FOR_REVIEWER);
    	String defaultPropertyValue = ConfigurationManager.getInstance().getProperty("com.ibm.ram.pref.email.reviewer");
    	if (value != null) {
    		boolean doResave = false;
    		// This is the same repair over keys 0 to 9. Each missing flag is taken from
    		// com.ibm.ram.pref.email.reviewer.
    		for (int i = 0; i < PreferenceManager.NUMBER_OF_NOTIFICATION_PREFS; i++){
    			String key = PreferenceManager.DELIMITER + i + PreferenceManager.COMMA;
    			int index = value.indexOf(key);
    			if (index == -1) {
    				// notification key isn't present, add from default value
    				doResave = true;
    				index = defaultPropertyValue.indexOf(key);
    				index += key.length();
    				//get character after key + comma
    				char c = defaultPropertyValue.charAt(index);
    				value += i + PreferenceManager.COMMA + c + PreferenceManager.DELIMITER;
    			}
    		}
    		
    		// re-set preference if we had any missing values saved to save another query
    		if (doResave) {
    			setEmailNotificationsPreferencesForReviewer(user, value);
    		}
    		
    		return value;
    	}
    	else {
    		return defaultPropertyValue;
    	}
    }
    
    /**
     * Set a user's general e-mail notification preferences for the reviewer role
     * @see PreferenceManager#getEmailNotificationsPreferencesForReviewer(IUserUpdate user)
     */
    public static void setEmailNotificationsPreferencesForReviewer(IUserUpdate user, String value) {
    	// get default from config file ConfigurationManager
    	String defaultPropertyValue = ConfigurationManager.getInstance().getProperty("com.ibm.ram.pref.email.reviewer");
    	
    	user.setStringPreference(PREF_EMAIL_NOTIFICATIONS_FOR_REVIEWER, (value == null || value.equals(defaultPropertyValue)) ? null : value.toString());
    }
    
    /**
     * Obtain a user's general e-mail notification preferences for the owner role.
     *
     * The preference preferences are a STRING in the following format...
     * 
     * :{pref constant},{0 or 1}:{pref constant},{0 or 1}:
     * 
     * where the second characters are 1 if the preference is true and 0 if it is false.
     */
    public static String getEmailNotificationsPreferencesForOwner(IUserUpdate user) {
    	String value = user.getStringPreference(PREF_EMAIL_NOTIFICATIONS_FOR_OWNER);
    	String defaultPropertyValue = ConfigurationManager.getInstance().getProperty("com.ibm.ram.pref.email.owner");
    	if (value != null) {
    		boolean doResave = false;
    		// This is the same repair over keys 0 to 9. Each missing flag is taken from
    		// com.ibm.ram.pref.email.owner.
    		for (int i = 0; i < PreferenceManager.NUMBER_OF_NOTIFICATION_PREFS; i++){
    			String key = PreferenceManager.DELIMITER + i + PreferenceManager.COMMA;
    			int index = value.indexOf(key);
    			if (index == -1) {
    				// notification key isn't present, add from default value
    				doResave = true;
    				index = defaultPropertyValue.indexOf(key);
    				index += key.length();
    				//get character after key + comma
    				char c = defaultPropertyValue.charAt(index);
    				value += i + PreferenceManager.COMMA + c + PreferenceManager.DELIMITER;
    			}
    		}
    		
    		// re-set preference if we had any missing values saved to save another query
    		if (doResave) {
    			setEmailNotificationsPreferencesForOwner(user, value);
    		}
    		
    		return value;
    	}
    	else {
    		return defaultPropertyValue;
    	}
    }
    
    /**
     * Set a user's general e-mail notification preferences for the owner role
     * @see PreferenceManager#getEmailNotificationsPreferencesForOwner(IUserUpdate user)
     */
    public static void setEmailNotificationsPreferencesForOwner(IUserUpdate user, String value) {
    	// get default from config file ConfigurationManager
    	String defaultPropertyValue = ConfigurationManager.getInstance().getProperty("com.ibm.ram.pref.email.owner");
    	
    	user.setStringPreference(PREF_EMAIL_NOTIFICATIONS_FOR_OWNER, (value == null || value.equals(defaultPropertyValue)) ? null : value.toString());
    }

    /**
     * Obtain a user's general e-mail notification preferences for general notification.
     *
     * The preference preferences are a STRING in the following format...
     * 
     * :{pref constant},{0 or 1}:{pref constant},{0 or 1}:
     * 
     * where the second characters are 1 if the preference is true and 0 if it is false.
     */
    public static String getEmailNotificationsPreferencesGeneral(IUserUpdate user) {
    	String value = user.getStringPreference(PREF_EMAIL_NOTIFICATIONS_GENERAL);
    	
    	if (value != null) {
    		return value;
    	}
    	else {
    		// The general options get no repair of missing keys; the configured default is used
    		// only when nothing is stored.
    		return ConfigurationManager.getInstance().getProperty("com.ibm.ram.pref.email.general");
    	}
    }
    
    /**
     * Set a user's general e-mail notification preferences for general
     * @see PreferenceManager#getEmailNotificationsPreferencesGeneral(IUserUpdate user)
     */
    public static void setEmailNotificationsPreferencesGeneral(IUserUpdate user, String value) {
    	// get default from config file ConfigurationManager
    	String defaultPropertyValue = ConfigurationManager.getInstance().getProperty("com.ibm.ram.pref.email.general");
    	
    	user.setStringPreference(PREF_EMAIL_NOTIFICATIONS_GENERAL, (value == null || value.equals(defaultPropertyValue)) ? null : value.toString());
    }
    
    /**
     * Get a user's SMS notification preferences for the subscriber role
     */
    public static String getSMSNotificationsPreferencesForSubscriber(IUserUpdate user) {
    	String value = user.getStringPreference(PREF_SMS_NOTIFICATIONS_FOR_SUBSCRIBER);
    	String defaultPropertyValue = ConfigurationManager.getInstance().getProperty("com.ibm.ram.pref.sms.subscriber");
    	if (value != null) {
    		boolean doResave = false;
    		// Subscriber SMS strings carry keys 0 to 10, like the other subscriber strings.
    		for (int i = 0; i < PreferenceManager.NUMBER_OF_NOTIFICATION_PREFS_SUBSCRIBER; i++){
    			String key = PreferenceManager.DELIMITER + i + PreferenceManager.COMMA;
    			int index = value.indexOf(key);
    			if (index == -1) {
    				// notification key isn't present, add from default value
    				doResave = true;
    				index = defaultPropertyValue.indexOf(key);
    				index += key.length();
    				//get character after key + comma
    				char c = defaultPropertyValue.charAt(index);
    				value += i + PreferenceManager.COMMA + c + PreferenceManager.DELIMITER;
    			}
    		}
    		
    		// re-set preference if we had any missing values saved to save another query
    		if (doResave) {
    			setSMSNotificationsPreferencesForSubscriber(user, value);
    		}
    		
    		return value;
    	}
    	else {
    		return defaultPropertyValue;
    	}
    }
    
    /**
     * Set a user's SMS notification preferences for their subscriber role
     * @see PreferenceManager#getSMSNotificationsPreferencesForSubscriber(IUserUpdate user)
     */
    public static void setSMSNotificationsPreferencesForSubscriber(IUserUpdate user, String value) {
    	// get default from config file ConfigurationManager
    	String defaultPropertyValue = ConfigurationManager.getInstance().getProperty("com.ibm.ram.pref.sms.subscriber");
    	
    	user.setStringPreference(PREF_SMS_NOTIFICATIONS_FOR_SUBSCRIBER, (value == null || value.equals(defaultPropertyValue)) ? null : value.toString());
    }
    
    /**
     * Get a user's SMS notification preferences for the collaborator role
     * @see PreferenceManager#getSMSNotificationsPreferencesForSubscriber(IUserUpdate user)
     */
    public static String getSMSNotificationsPreferencesForCollaborator(IUserUpdate user) {
    	String value = user.getStringPreference(PREF_SMS_NOTIFICATIONS_FOR_COLLABORATOR);
    	String defaultPropertyValue = ConfigurationManager.getInstance().getProperty("com.ibm.ram.pref.sms.collaborator");
    	if (value != null) {
    		boolean doResave = false;
    		// This is the same repair over keys 0 to 9. Each missing flag is taken from
    		// com.ibm.ram.pref.sms.collaborator.
    		for (int i = 0; i < PreferenceManager.NUMBER_OF_NOTIFICATION_PREFS; i++){
    			String key = PreferenceManager.DELIMITER + i + PreferenceManager.COMMA;
    			int index = value.indexOf(key);
    			if (index == -1) {
    				// notification key isn't present, add from default value
    				doResave = true;
    				index = defaultPropertyValue.indexOf(key);
    				index += key.length();
    				//get character after key + comma
    				char c = defaultPropertyValue.charAt(index);
    				value += i + PreferenceManager.COMMA + c + PreferenceManager.DELIMITER;
    			}
    		}
    		
    		// re-set preference if we had any missing values saved to save another query
    		if (doResave) {
    			setSMSNotificationsPreferencesForCollaborator(user, value);
    		}
    		
    		return value;
    	}
    	else {
    		return defaultPropertyValue;
    	}
    }
    
    /**
     * Set a user's SMS notification preferences for their collaborator role
     * @see PreferenceManager#getSMSNotificationsPreferencesForCollaborator(IUserUpdate user)
     */
    public static void setSMSNotificationsPreferencesForCollaborator(IUserUpdate user, String value) {
    	// get default from config file ConfigurationManager
    	String defaultPropertyValue = ConfigurationManager.getInstance().getProperty("com.ibm.ram.pref.sms.collaborator");
    	
    	user.setStringPreference(PREF_SMS_NOTIFICATIONS_FOR_COLLABORATOR, (value == null || value.equals(defaultPropertyValue)) ? null : value.toString());
    }
    
    /**
     * Get a user's SMS notification preferences for the reviewer role
     * @see PreferenceManager#getSMSNotificationsPreferencesForSubscriber(IUserUpdate user)
     */
    public static String getSMSNotificationsPreferencesForReviewer(IUserUpdate user) {
    	String value = user.getStringPreference(PREF_SMS_NOTIFICATIONS_FOR_REVIEWER);
    	String defaultPropertyValue = ConfigurationManager.getInstance().getProperty("com.ibm.ram.pref.sms.reviewer");
    	if (value != null) {
    		boolean doResave = false;
    		// This is the same repair over keys 0 to 9. Each missing flag is taken from
    		// com.ibm.ram.pref.sms.reviewer.
    		for (int i = 0; i < PreferenceManager.NUMBER_OF_NOTIFICATION_PREFS; i++){
    			String key = PreferenceManager.DELIMITER + i + PreferenceManager.COMMA;
    			int index = value.indexOf(key);
    			if (index == -1) {
    				// notification key isn't present, add from default value
    				doResave = true;
    				index = defaultPropertyValue.indexOf(key);
    				index += key.length();
    				//get character after key + comma
    				char c = defaultPropertyValue.charAt(index);
    				value += i + PreferenceManager.COMMA + c + PreferenceManager.DELIMITER;
    			}
    		}
    		
    		// re-set preference if we had any missing values saved to save another query
    		if (doResave) {
    			setSMSNotificationsPreferencesForReviewer(user, value);
    		}
    		
    		return value;
    	}
    	else {
    		return defaultPropertyValue;
    	}
    }
    
    /**
     * Set a user's SMS notification preferences for their reviewer role
     * @see PreferenceManager#getSMSNotificationsPreferencesForReviewer(IUserUpdate user)
     */
    public static void setSMSNotificationsPreferencesForReviewer(IUserUpdate user, String value) {
    	// get default from config file ConfigurationManager
    	String defaultPropertyValue = ConfigurationManager.getInstance().getProperty("com.ibm.ram.pref.sms.reviewer");
    	
    	user.setStringPreference(PREF_SMS_NOTIFICATIONS_FOR_REVIEWER, (value == null || value.equals(defaultPropertyValue)) ? null : value.toString());
    }
    
    /**
     * Get a user's SMS notification preferences for the owner role
     * @see PreferenceManager#getSMSNotificationsPreferencesForSubscriber(IUserUpdate user)
     */
    public static String getSMSNotificationsPreferencesForOwner(IUserUpdate user) {
    	String value = user.getStringPreference(PREF_SMS_NOTIFICATIONS_FOR_OWNER);
    	String defaultPropertyValue = ConfigurationManager.getInstance().getProperty("com.ibm.ram.pref.sms.owner");
    	if (value != null) {
    		boolean doResave = false;
    		// This is the same repair over keys 0 to 9. Each missing flag is taken from
    		// com.ibm.ram.pref.sms.owner.
    		for (int i = 0; i < PreferenceManager.NUMBER_OF_NOTIFICATION_PREFS; i++){
    			String key = PreferenceManager.DELIMITER + i + PreferenceManager.COMMA;
    			int index = value.indexOf(key);
    			if (index == -1) {
    				// notification key isn't present, add from default value
    				doResave = true;
    				index = defaultPropertyValue.indexOf(key);
    				index += key.length();
    				//get character after key + comma
    				char c = defaultPropertyValue.charAt(index);
    				value += i + PreferenceManager.COMMA + c + PreferenceManager.DELIMITER;
    			}
    		}
    		
    		// re-set preference if we had any missing values saved to save another query
    		if (doResave) {
    			setSMSNotificationsPreferencesForOwner(user, value);
    		}
    		
    		return value;
    	}
    	else {
    		return defaultPropertyValue;
    	}
    }
    
    /**
     * Set a user's SMS notification preferences for their owner role
     * @see PreferenceManager#getSMSNotificationsPreferencesForOwner(IUserUpdate user)
     */
    public static void setSMSNotificationsPreferencesForOwner(IUserUpdate user, String value) {
    	// get default from config file ConfigurationManager
    	String defaultPropertyValue = ConfigurationManager.getInstance().getProperty("com.ibm.ram.pref.sms.owner");
    	
    	user.setStringPreference(PREF_SMS_NOTIFICATIONS_FOR_OWNER, (value == null || value.equals(defaultPropertyValue)) ? null : value.toString());
    }
    
    /**
     * Obtain a user's SMS notification preferences for general SMS notifications
     */
    public static String getSMSNotificationsPreferencesGeneral(IUserUpdate user) {
    	String value = user.getStringPreference(PREF_SMS_NOTIFICATIONS_GENERAL);
    	
    	if (value != null) {
    		return value;
    	}
    	else {
    		// The general options get no repair of missing keys; the configured default is used
    		// only when nothing is stored.
    		return ConfigurationManager.getInstance().getProperty("com.ibm.ram.pref.sms.general");
    	}
    }
    
    /**
     * Set a user's general SMS notification preferences 
     */
    public static void setSMSNotificationsPreferencesGeneral(IUserUpdate user, String value) {
    	// get default from config file ConfigurationManager
    	String defaultPropertyValue = ConfigurationManager.getInstance().getProperty("com.ibm.ram.pref.sms.general");
    	
    	user.setStringPreference(PREF_SMS_NOTIFICATIONS_GENERAL, (value == null || value.equals(defaultPropertyValue)) ? null : value.toString());
    }
    
    /**
     * Get the user's mobile number
     */
    public static String getMobileNumber(IUserUpdate user) {
    	String mobile = user.getStringPreference(PREF_USER_MOBILE_NUMBER);
    	if (mobile != null) {
    		return mobile;
    	}
    	// An unset number gives an empty string, never null.
    	return "";
    }
    
    /**
     * Set the user's mobile number
     */
    public static void setMobileNumber(IUserUpdate user, String mobile) {
    	user.setStringPreference(PREF_USER_MOBILE_NUMBER, mobile);
    }
    
    /**
     * Get the user's mobile carrier
     */
    public static String getMobileCarrier(IUserUpdate user) {
    	String mobile = user.getStringPreference(PREF_USER_MOBILE_CARRIER);
    	if (mobile != null) {
    		return mobile;
    	}
    	// Unlike the other profile getters, an unset carrier gives null rather than an empty
    	// string.
    	return null;
    }
    
    /**
     * Set the user's mobile carrier
     */
    public static void setMobileCarrier(IUserUpdate user, String mobileCarrier) {
    	user.setStringPreference(PREF_USER_MOBILE_CARRIER, mobileCarrier);
    }
    
    /**
     * Get the user's IM (sametime address)
     */
    public static String getIM(IUserUpdate user) {
    	String im = user.getStringPreference(PREF_USER_IM);
    	if (im != null) {
    		return im;
    	}
    	// An unset IM gives an empty string, never null.
    	return "";
    }
    
    /**
     * Set the user's IM (sametime address)
     */
    public static void setIM(IUserUpdate user, String im) {
    	user.setStringPreference(PREF_USER_IM, im);
    }
    
    /**
     * Get the user's title
     */
    public static String getTitle(IUserUpdate user) {
    	String title = user.getStringPreference(PREF_USER_TITLE);
    	if (title != null) {
    		return title;
    	}
    	return "";
    }
    
    /**
     * Set the user's title
     */
    public static void setTitle(IUserUpdate user, String title) {
    	user.setStringPreference(PREF_USER_TITLE, title);
    }
    
    /**
     * Get the user's location
     */
    public static String getLocation(IUserUpdate user) {
    	String loc = user.getStringPreference(PREF_USER_LOCATION);
    	if (loc != null) {
    		return loc;
    	}
    	return "";
    }
    
    /**
     * Set the user's location
     */
    public static void setLocation(IUserUpdate user, String location) {
    	user.setStringPreference(PREF_USER_LOCATION, location);
    }
    
    /**
     * Get the URL path to the user's image
     */
    public static String getUserImageURL(IUserUpdate user) {
    	String url = user.getStringPreference(PREF_USER_IMAGE_URL);
    	// An empty stored URL is treated like an unset one.
    	if (url == null || url.length() == 0) {
    		return getDefaultUserImage();
    	}
    	return url;
    }
    
    /**
     * Obtain the default user image.
     * 
     */
    public static String getDefaultUserImage() {
    	return "/theme/images/dummyImage.jpg";
    }
    
    /**
     * Set the URL path to the user's image
     */
    public static void setUserImageURL(IUserUpdate user, String url) {
    	user.setStringPreference(PREF_USER_IMAGE_URL, url);
    }
    
    /**
     * Get the user's WSRR credentials
     */
    public static String getWSRRCredentials(IUserUpdate user) {
        return getCredentials(user, PREF_USER_WSRR_CREDENTIAL);
    }
    
    /**
     * Set the user's WSRR credentials. Method should not be called from within a transaction, as it will call the
     * SecurityManager to update the user.
     */
    public static void setWSRRCredentials(IUserUpdate user, String credentials) throws IRepositoryAccess.CollisionDetectedException, UserSynchronizeWarningException {
        setCredentials(user, PREF_USER_WSRR_CREDENTIAL, credentials);
    }
    
    /**
     * Get the user's credentials
     * 
     * @param credentialType the credential to retrieve, for instance, PREF_USER_WSRR_CREDENTIAL or PREF_USER_CACHE_CREDENTIAL.
     */
    public static String getCredentials(IUserUpdate user, int credentialType) {
        // credentialType is used directly as the preference key, so any PREF_* number reads that
        // preference.
        return user.getStringPreference(credentialType);
    }
    
    /**
     * Set the user's credentials of the given type
     *
     * Method should not be called from within a transaction, as it will call into the
     * security manager to update the user.
     */
    public static void setCredentials(IUserUpdate user, int credentialType, String credentials) throws IRepositoryAccess.CollisionDetectedException, UserSynchronizeWarningException {
        user.setStringPreference(credentialType, credentials);
        // The preference is set on the in-memory user before modifyUser is called with it. If
        // modifyUser throws, the user object still holds the new value.
        SecurityManager.getManager().modifyUser(user);
    }
    
    /**
     * Get the preference token for the (global) OAuth access token
     */
    public static String getAccessToken ( IUserUpdate user ) {
    	return user.getStringPreference(PREF_ACCESS_TOKEN);
    }
    
    /**
     * Get the preference token for the (global) OAuth token secret
     */
    public static String getTokenSecret ( IUserUpdate user ) {
    	return user.getStringPreference(PREF_TOKEN_SECRET);
    }
    
    /**
     * Get the map of the various OAuth tokens, decoded from XML. A string preference is read first;
     * otherwise the byte preference is read, and an empty map is returned if neither is set.
     * 
     * @see #setOAuthTokens(IUserUpdate, Map)
     */
    public static<K,V> Map getOAuthTokens(IUserUpdate user) {
    	String stringPref = user.getStringPreference(PREF_OAUTH_TOKENS);
    	// A string preference wins over the byte preference. setOAuthTokens clears the string, so
    	// after it runs the bytes are what get read.
    	if (stringPref != null) {
    		return Utilities.decodeXML(stringPref);
    	}
    	
    	byte[] bytePref = user.getBytePreference(PREF_OAUTH_TOKENS);
    	if (bytePref != null) {
    		return Utilities.decodeXML(new InputStreamReader(new ByteArrayInputStream(bytePref), Charset.forName("UTF-8")));
    	}
    	
    	// When neither preference is set, the result is a new, empty, mutable map.
    	return new HashMap<K,V>();
    }
    
    /**
     * Set the map of the various OAuth tokens. The map is encoded as UTF-8 XML and stored as a
     * byte preference.
     * 
     * @see #getOAuthTokens(IUserUpdate)
     */
    public static void setOAuthTokens(IUserUpdate user, Map map) {
    	// Persist these as raw byte storage. 
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		// The XML is encoded as UTF-8, the same charset getOAuthTokens decodes the bytes with.
		Utilities.encodeToXML(map, new OutputStreamWriter(os, Charset.forName("UTF-8")));
		
		// clear the string preference in favor of the byte preference.
		user.setStringPreference(PREF_OAUTH_TOKENS, null);
		// The string is cleared first because getOAuthTokens reads a string preference before the
		// byte one. A leftover string would hide the bytes written here.
		user.setBytePreference(PREF_OAUTH_TOKENS, os.toByteArray());
    }
    
    /**
     * Set the preference toke for the (global) OAuth access token
     */
    public static void setAccessToken ( IUserUpdate user, String token ) {
    	user.setStringPreference(PREF_ACCESS_TOKEN, token);
    }
    
    /**
     * Set the preference token for the (global) OAuth token secret.
     */
    public static void setTokenSecret ( IUserUpdate user, String secret ) {
    	user.setStringPreference(PREF_TOKEN_SECRET, secret);
    }
    
    /**
     * Obtain whether the warning box should be shown when the user attempts to download the contents
     * of an asset. The method counts the configuration preference of 
     * "com.ibm.ram.security.download.artifact.warning" to override the user's preference. 
     * The user preference for this setting is stored as a String, but will be parsed into a boolean value
     * for use when the configuration property is <code>true</code>.
     * 
     * In other words, if the system administrator has disabled this warning project wide, the user will never see it. 
     * Otherwise, the user will see it dependent upon whether or not they have previously dismissed it. 
     */
    public static Boolean isShowArtifactDownloadWarning(IUserUpdate user) {
    	boolean retVal;
    	
    	// The configuration property overrides the user. When it is false, the stored preference
    	// is not read at all.
    	if (ConfigurationManager.getInstance().getBooleanProperty("com.ibm.ram.security.download.artifact.warning")) {
	    	String stored = user.getStringPreference(PREF_SHOW_ARTIFACT_DOWNLOAD_WARNING);
	    	// This is only reached when configuration enables the warning; an unset user
	    	// preference means show it.
	    	retVal = (stored == null) ? true : Boolean.valueOf(stored).booleanValue();
    	}
    	else {
    		retVal = false;
    	}
    	return retVal;
    }
    
    /**
     * Set whether the warning should be shown when the user is about to download a file or not. 
     */
    public static void setShowArtifactDownloadWarning(IUserUpdate user, Boolean showArtifactDownloadWarning) {
    	// Both true and null are stored as null, which matches the getter's default of showing the
    	// warning; only false is kept.
    	user.setStringPreference(PREF_SHOW_ARTIFACT_DOWNLOAD_WARNING, (showArtifactDownloadWarning == null || showArtifactDownloadWarning.booleanValue()) ? null : showArtifactDownloadWarning.toString());
    }
  
    /**
     * Sets whether the search results should group different versions of the same artifact or not.
     * @param user
     * @param groupVersions
     */
    public static void setSearchResultsGroupVersions(IUserUpdate user, Boolean groupVersions) {
    	// The comparison is against the current configuration value. A choice matching it is
    	// stored as null and keeps following the property; a differing choice is stored and no
    	// longer follows it.
    	user.setStringPreference(PREF_SEARCH_RESULTS_GROUP_VERSIONS, (groupVersions == null || groupVersions.equals(Boolean.valueOf(ConfigurationManager.getInstance().getBooleanProperty("com.ibm.ram.search.group.versions")))) ? null : groupVersions.toString());
    }
    
    /**
     * Returns whether the search results should be grouped or not.
     * @param user
     */
    public static Boolean isSearchResultsGroupVersions(IUserUpdate user) {
    	String stored = user.getStringPreference(PREF_SEARCH_RESULTS_GROUP_VERSIONS);
    	if (stored == null) {
    		// Users with nothing stored follow com.ibm.ram.search.group.versions.
    		return ConfigurationManager.getInstance().getBooleanProperty("com.ibm.ram.search.group.versions");
    	}
    	else {
    		return Boolean.valueOf(stored);
    	}
    }
    
    
    /**
     * Sets whether the search view should be full or not.
     * @param user
     * @param searchType
     */
    public static void setSearchView(IUserUpdate user, Boolean searchType) {
    	// As with grouping, a choice equal to the current com.ibm.ram.search.view value is stored
    	// as null and keeps following that property.
    	user.setStringPreference(PREF_USER_SEARCH_VIEW, (searchType == null || searchType.equals(Boolean.valueOf(ConfigurationManager.getInstance().getBooleanProperty("com.ibm.ram.search.view")))) ? null : searchType.toString());
    }

    /**
     * Sets whether the more attributes section is expanded or not.
     * @param user
     * @param show
     */
    public static void setShowMoreAttributesSection(IUserUpdate user, Boolean show) {
        // Unlike the other Boolean setters, this stores true and false explicitly and never clears
        // the preference. A null show throws NullPointerException.
        user.setStringPreference(PREF_SHOW_MORE_ATTRIBUTES, show.toString());
    }

    /**
     * Returns whether the more attributes section is expanded or not.
     * @param user
     * @return true or false. Default is true.
     */
    public static Boolean isShowMoreAttributesSection(IUserUpdate user) {
        String pref = user.getStringPreference(PREF_SHOW_MORE_ATTRIBUTES);
        // When nothing is stored, the section counts as expanded.
        return pref == null ? true : Boolean.valueOf(pref);
    }


    /**
     * Returns whether the search view should be full or not.
     * @param user
     * @return true or false
     */
    public static Boolean isSearchView(IUserUpdate user) {
    	String stored = user.getStringPreference(PREF_USER_SEARCH_VIEW);	
    	// Anonymous users always get false, whatever is stored or configured.
    	if(user.isAnonymous())
    	{
    	    return false;
    	} else if (stored == null) {
    		return ConfigurationManager.getInstance().getBooleanProperty("com.ibm.ram.search.view");
    	}else {
    		return Boolean.valueOf(stored);
    	}
    }
    public static int getMyFeedNumberOfDays(IUserUpdate user) {
        int numberOfDaysToShowMyFeed = DEFAULT_PREF_MY_FEED_NUMBER_OF_DAYS_TO_SHOW_EVENTS_FOR;
        String numberOfDays = 	user.getStringPreference(PREF_MY_FEED_NUMBER_OF_DAYS_TO_SHOW_EVENTS_FOR);
        try {
            // Integer.parseInt throws NumberFormatException for null as well as for non-numeric
            // text, so an unset or bad preference leaves the default of 90. Zero and negative
            // numbers parse and are returned as stored.
            numberOfDaysToShowMyFeed = Integer.parseInt(numberOfDays);
        } catch (NumberFormatException ne) {
            //ignore
        }
        return numberOfDaysToShowMyFeed;
    }
    
    public static void setMyFeedNumberOfDays(IUserUpdate user, String numberOfDays) {
        // Null, empty and the exact text "90" clear the preference. The value is not checked to be
        // numeric, so bad text is stored and the getter later falls back to 90. "090" is not equal
        // to "90" and is stored.
        if (numberOfDays == null  || numberOfDays.length() == 0 || 
                String.valueOf(DEFAULT_PREF_MY_FEED_NUMBER_OF_DAYS_TO_SHOW_EVENTS_FOR).equals(numberOfDays)) {
            user.setStringPreference(PREF_MY_FEED_NUMBER_OF_DAYS_TO_SHOW_EVENTS_FOR, null);
        } else {
            user.setStringPreference(PREF_MY_FEED_NUMBER_OF_DAYS_TO_SHOW_EVENTS_FOR, numberOfDays);
        }
    }
    
    public static int getMyFeedNumberOfEvents(IUserUpdate user) {
        int numberOfEventsToShowOnMyFeed = DEFAULT_PREF_MY_FEED_NUMBER_OF_EVENTS_TO_SHOW_ON_ENTRY;
        String numberOfEvents = user.getStringPreference(PREF_MY_FEED_NUMBER_OF_EVENTS_TO_SHOW_ON_ENTRY);
        try {
            // An unset or non-numeric preference leaves the default of 30, because parseInt
            // rejects null too. Zero and negative numbers are returned as stored.
            numberOfEventsToShowOnMyFeed = Integer.parseInt(numberOfEvents);
        } catch (NumberFormatException ne) {
            //ignore
        }
        return numberOfEventsToShowOnMyFeed;
    }
    
    public static void setMyFeedNumberOfEvents(IUserUpdate user, String numberOfEvents) {
        // Null, empty and the exact text "30" clear the preference; any other text, numeric or
        // not, is stored as given.
        if (numberOfEvents == null || numberOfEvents.length() == 0 || 
                String.valueOf(DEFAULT_PREF_MY_FEED_NUMBER_OF_EVENTS_TO_SHOW_ON_ENTRY).equals(numberOfEvents)) {
            user.setStringPreference(PREF_MY_FEED_NUMBER_OF_EVENTS_TO_SHOW_ON_ENTRY, null);
        } else {
            user.setStringPreference(PREF_MY_FEED_NUMBER_OF_EVENTS_TO_SHOW_ON_ENTRY, numberOfEvents);
        }
    }
    
    private static final Pattern USER_CLASS_TOKINIZE = Pattern.compile(USER_CLASS_TOKEN);
    
    /**
     * Obtain the user's user class attribute values. If none are stored, an empty list is returned.
     * 
     * @param user the user user.
     * 
     * @return The user's class attribute values. <code>null</code> for the system user.
     */
    public static Collection<String> getUserClassAttributeValues(IUserUpdate user) {
        // The cast requires the user to implement IInternalUserUpdate; any other IUserUpdate
        // throws ClassCastException.
        return tokenizeUserClassAttributeValues(((IInternalUserUpdate)user).getDBUserId(), user.getStringPreference(PREF_USER_CLASS_ATTRIBUTE));
    }
    
    /**
     * Tokenize the user class string for internal and external user ids.
     * 
     * @param dbuid The internal user id.
     * 
     * @param userClassValues Second-level encoded user class values.
     * 
     * @return The tokenized values according to the rules in {@link #getUserClassAttributeValues(IUserUpdate)}
     */
    public static Collection<String> tokenizeUserClassAttributeValues(int dbuid, String userClassValues) {
        // user id 1 is the system user
        if (dbuid == 1) {
            // The system user gets null rather than an empty list, so callers can tell "no
            // classes" from "does not apply".
            return null;
        }
        
        if (UtilitiesCommon.isEmptyString(userClassValues)) {
            // A null or empty string gives an immutable empty list.
            return Collections.emptyList();
        }
        // Arrays.asList gives a fixed-size list backed by the split array. Example: "a\nb" gives
        // [a, b]. Serializing never writes empty values, so no empty tokens appear here.
        return Arrays.asList(USER_CLASS_TOKINIZE.split(userClassValues));
    }
    
    /**
     * Set the the user class attribute value for the user.
     * 
     * @param user the user to store the value.
     * 
     * @param userClassValues The user class values.
     * 
     * @return If <code>true</code>, then the values were written completely. If <code>false</code>, then one or more values
     * were not written due to size constraints imposed by the storage mechanism.
     */
    public static boolean setUserClassAttributeValues(IUserUpdate user, Collection<String> userClassValues) {
        if (userClassValues == null || userClassValues.isEmpty()) {
            // A null or empty collection clears the preference and counts as fully written.
            user.setStringPreference(PREF_USER_CLASS_ATTRIBUTE, null);
            return true;
        }
        
        // A one-element array serves as an out-parameter for the truncation flag.
        boolean[] truncated = new boolean[1];
        String serialized = serializeUserClassAttributeValues(userClassValues, truncated);
        
        user.setStringPreference(PREF_USER_CLASS_ATTRIBUTE, serialized);
        // A collection holding only empty strings also clears the preference and returns true.
        return !truncated[0];
    }
    
    /**
     * Joins the non-empty values with newlines and records in truncated[0] whether the storage
     * column forced a cut. truncated must have at least one element.
     */
    public static String serializeUserClassAttributeValues(Collection<String> userClassValues, boolean[] truncated) {
        // The flag is reset first so that it reads false on every early return.
        truncated[0] = false;
        if (userClassValues == null || userClassValues.isEmpty()) {
            return null;
        }
        
        // The capacity is only an estimate of 30 characters per value; the builder grows as
        // needed.
        StringBuilder sb = new StringBuilder(userClassValues.size() * 30);
        // Empty values are skipped, so separators are never doubled and reading back never yields
        // an empty token.
        UserClassValues: for (String userClassValue : userClassValues) {
            if (UtilitiesCommon.isEmptyString(userClassValue)) {
                continue UserClassValues;
            }
            
            if (sb.length() > 0) {
                sb.append(USER_CLASS_TOKEN);
            }
            
            sb.append(userClassValue);
        }
        
        String serialized = null;
        // If every value was empty, nothing is serialized and null is returned, which clears the
        // preference.
        if (sb.length() > 0) {
            // Permit truncation and record whether it happened so the caller can report it.
            serialized = sb.toString();
            sb = null;
            
            String checked = IRepositoryAccess.FACTORY.getInstance().handleTruncation(serialized, IRepositoryAccess.ColumnId.userPreferenceStringData, false, 0);
            // handleTruncation is expected to return the very same instance when nothing was cut.
            // A reference comparison, not equals, therefore detects truncation, and any shortened
            // copy counts as truncated.
            truncated[0] = (checked != serialized);
            
            if (truncated[0]) {
                // drop the partially written last value
                int ndx = checked.lastIndexOf('\n');
                // This cuts back to the last separator so that only whole values are kept.
                // Example: "a\nbb\nccc" cut to "a\nbb\ncc" becomes "a\nbb". Values are never
                // empty, so a newline can't sit at index 0.
                if (ndx > 0) {
                    serialized = checked.substring(0, ndx);
                }
                else {
                    // When the first value itself was cut, there is no separator to fall back to,
                    // so nothing is kept. setUserClassAttributeValues then clears the preference
                    // and returns false.
                    serialized = null;
                }
            }
        }
        
        return serialized;
    }
}
