/*
 * Builds a localized HTML sentence that describes one repository activity for display.
 * getSentenceDescription switches on the activity's numeric type id, casts the event to the
 * matching activity class and fills a CoreMessages pattern with values such as the encoded link,
 * the formatted timestamp and HTML-encoded names. Update activities take their own path:
 * getAssetUpdateFormatArguments collects the timestamp plus one label per changed section, and the
 * number of filled slots picks which pattern key is used. getTimestampString supplies the short
 * date-time text that every branch passes to its pattern.
 */
package com.ibm.ram.repository.util;

import com.ibm.ram.common.util.RAMURLEncoder;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.internal.common.util.ActivityTypes;
import com.ibm.ram.internal.common.util.RAMDateFormat;
import com.ibm.ram.repository.audit.AssetCreateVersionActivity;
import com.ibm.ram.repository.audit.AssetDiscussionActivity;
import com.ibm.ram.repository.audit.AssetFeedbackActivity;
import com.ibm.ram.repository.audit.AssetStateChangeActivity;
import com.ibm.ram.repository.audit.AssetSubmitActivity;
import com.ibm.ram.repository.audit.AssetUpdateActivity;
import com.ibm.ram.repository.audit.IActivity;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.CoreUtilities;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Set;

/**
 * The AssetEventUtilities class provides utility methods to change the presentation of Events.
 */
public class AssetEventUtilities {

    /**
     * Returns a constructed sentence with the specific fragments
     * 
     * @param event
     *            - the event to get the description for
     * @return The constructed sentence.
     */
    public static String getSentenceDescription(IActivity event) {
        String html = "";
        if (event != null) {
            String link = event.getLink();
            // The link is passed through RAMURLEncoder before it is put into any pattern, but only
            // the feedback and discussion branches use it.
            link = RAMURLEncoder.encode(link);
            // Computed once before the switch; it is null when the event has no timestamp.
            String timeStampString = getTimestampString(event);
            int eventTypeId = event.getActivityTypeId();
            switch (eventTypeId) {
            case 680:
                AssetUpdateActivity assetUpdate = (AssetUpdateActivity) event;
                Object[] args = getAssetUpdateFormatArguments(assetUpdate);
                // Counts the filled argument slots by scanning from index 1 up to the first null.
                // Slot 0 holds the timestamp and is skipped, so a null timestamp does not shorten
                // the count. If general info and owners changed, args holds the timestamp, two
                // labels and then nulls, so i ends at 3. If all six sections changed, i stops at 7
                // because slot 7 is never filled.
                int i = 1;
                for (; (i < args.length) && (args[i] != null); i++) {
                }
                String updateStringKeyPattern = "activity_update_no_comment_"; //$NON-NLS-1$

                // The count is appended to the pattern key, so two changed sections select
                // activity_update_no_comment_3. Each such pattern must expect exactly that many
                // arguments, and an update with no recognised section selects the key ending in
                // _1.
                html = MessageFormat.format(CoreMessages.getString(updateStringKeyPattern + (i)), args);
                break;
            case 675:
            	AssetSubmitActivity assetSubmit = (AssetSubmitActivity)event;
            	// A plain submission shows only the timestamp. A submission of a new version also
            	// renders an HTML link to the old version through CoreUtilities.
            	if(!assetSubmit.isNewVersion()) {
            		html= MessageFormat.format(CoreMessages.getString("activity_submitted"), timeStampString);
            	} else {
            		html= MessageFormat.format(CoreMessages.getString("activity_submitted_newversion"), timeStampString, CoreUtilities.getAssetRenderingLinkHTML(assetSubmit.getOldVersionAssetIdentification(), assetSubmit.getOldVersion(), new StringBuilder()).toString());
            	}
            	break;
            case 220:
                AssetStateChangeActivity stateChange = (AssetStateChangeActivity) event;
                // The target state name is HTML-encoded because the finished sentence is HTML.
                html = MessageFormat.format(CoreMessages.getString("activity_change_state"),
                        EncodingUtilities.htmlEncodeString(stateChange.getToState()), timeStampString);
                break;
            // Both ids use the named-rater patterns, and 380 below uses the anonymous variants
            // with the same argument layout.
            case 310:
            case 350:
                AssetFeedbackActivity feedbackActivity = (AssetFeedbackActivity) event;
                // Empty feedback selects the pattern without a link. Otherwise the encoded link to
                // the feedback goes between the rating and the timestamp.
                if (UtilitiesCommon.isEmptyString(feedbackActivity.getFeedback())) {
                    html = MessageFormat.format(CoreMessages.getString("activity_rate_no_feedback"),
                            new Integer(feedbackActivity.getRating()), timeStampString);
                } else {
                    html = MessageFormat.format(CoreMessages.getString("activity_rate_feedback"),
                            new Integer(feedbackActivity.getRating()), link, timeStampString);
                }
                break;
            case 380:
                AssetFeedbackActivity anonymousRating = (AssetFeedbackActivity) event;
                if (UtilitiesCommon.isEmptyString(anonymousRating.getFeedback())) {
                    html = MessageFormat.format(CoreMessages.getString("activity_rate_no_feedback_anon"),
                            new Integer(anonymousRating.getRating()), timeStampString);
                } else {
                    html = MessageFormat.format(CoreMessages.getString("activity_rate_feedback_anon"),
                            new Integer(anonymousRating.getRating()), link, timeStampString);
                }
                break;
            case 430:
                AssetDiscussionActivity topicEvent = (AssetDiscussionActivity) event;
                html = MessageFormat.format(CoreMessages.getString("activity_topic_created"), link,
                        EncodingUtilities.htmlEncodeString(topicEvent.getDiscussionName()), timeStampString);
                break;
            case 460:
                AssetDiscussionActivity postEvent = (AssetDiscussionActivity) event;

                String topic = null;

                // The quick-discussion topic id is shown as the literal Comments instead of its
                // internal name. Any other discussion name is used as it is and HTML-encoded
                // below.
                topic = ("com.ibm.ram.topic.quickDiscussion".equals(postEvent.getDiscussionName()) ? "Comments" : postEvent.getDiscussionName());

                html = MessageFormat.format(CoreMessages.getString("activity_post_created"), link,
                        EncodingUtilities.htmlEncodeString(topic), timeStampString);
                break;
            case 480:
                AssetDiscussionActivity forumEvent = (AssetDiscussionActivity) event;
                html = MessageFormat.format(CoreMessages.getString("activity_forum_created"), link,
                        EncodingUtilities.htmlEncodeString(forumEvent.getDiscussionName()), timeStampString);
                break;
            case 630:
                html = MessageFormat.format(CoreMessages.getString("activity_subscribe"), timeStampString);
                break;
            case 685:
            	AssetCreateVersionActivity versionActivity = (AssetCreateVersionActivity)event;
            	html = MessageFormat.format(CoreMessages.getString("activity_new_version_a"), timeStampString, CoreUtilities.getAssetRenderingLinkHTML(versionActivity.getNewVersionAssetIdentification(), versionActivity.getNewVersion(), new StringBuilder()).toString());
            	break;
            // Any type id not listed yields an empty string, and so does a null event.
            default:
                html = "";
            }
        }
        return html;
    }

    private static Object[] getAssetUpdateFormatArguments(AssetUpdateActivity assetUpdate) {
        // Slot 0 takes the timestamp and slots 1 to 6 take up to six section labels, in the fixed
        // order tested below. Unused slots stay null, and the caller's count depends on that.
        Object[] args = new Object[8];
        int i = 0;
        args[i] = getTimestampString(assetUpdate);
        i++;
        Set<ActivityTypes.AssetChangeType> changeSet = assetUpdate.getChangeSet();
        if (changeSet.contains(ActivityTypes.AssetChangeType.generialInfoChanged)) {
            args[i] = CoreMessages.getString("event.update.section.general.info");
            i++;
        }
        if (changeSet.contains(ActivityTypes.AssetChangeType.versionChanged)) {
            args[i] = CoreMessages.getString("event.update.section.version");
            i++;
        }
        if (changeSet.contains(ActivityTypes.AssetChangeType.ownershipChanged)) {
            args[i] = CoreMessages.getString("event.update.section.owners");
            i++;
        }
        if (changeSet.contains(ActivityTypes.AssetChangeType.classificationChanged)) {
            args[i] = CoreMessages.getString("event.update.section.categorization");
            i++;
        }
        if (changeSet.contains(ActivityTypes.AssetChangeType.relatedAssetsChanged)) {
            args[i] = CoreMessages.getString("event.update.section.related.assets");
            i++;
        }
        if (changeSet.contains(ActivityTypes.AssetChangeType.solutionChanged)) {
            args[i] = CoreMessages.getString("event.update.section.content");
            i++;
        }
        return args;
    }

    private static String getTimestampString(IActivity event) {
        String timeStampString = null;
        // Formats with RAMDateFormat's short date and short time styles.
        if (event.getTimestamp() != null) {
            DateFormat dateFormat = RAMDateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
            timeStampString = dateFormat.format(event.getTimestamp());
        }

        return timeStampString;
    }

}
