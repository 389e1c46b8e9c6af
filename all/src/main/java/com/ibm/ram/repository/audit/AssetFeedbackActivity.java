/*
 * Represents an asset rating event, holding the rating's feedback text and star count taken from
 * the query result. The constructor also swaps in the anonymous user for anonymous ratings and
 * sets the event link to the asset's ratings page. Title, description and SMS text are localized
 * strings built from the rating, the feedback and the user, with title and description cached per
 * locale. getMyFeedDetails renders an HTML panel with the user's icon, star row, name, feedback
 * and time and, when the asset can be loaded, its average rating and rating count; the panel is
 * built once and then reused.
 */
package com.ibm.ram.repository.audit;

import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.defaultprofile.util.Utilities;
import com.ibm.ram.internal.common.util.RAMDateFormat;
import com.ibm.ram.internal.jaxb.User;
import com.ibm.ram.internal.jaxb.util.JAXBLinksUtil;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.AssetRatings;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.CoreUtilities;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.rest.RestUtils;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.util.EncodingUtilities;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Represents an asset feedback activity
 */
public class AssetFeedbackActivity extends AbstractAssetActivity {

	private String feedback;
	/**
	 * Star count cast to int from the result's numeric data; the feed panel draws it against a
	 * scale of five icons.
	 */
	private int starRating;
	/**
	 * Icon paths are relative; createURL joins them to the server base URL when the panel is
	 * rendered.
	 */
	private static String USER_RATING_ICON = "/theme/custom/images/icons/obj16/rate_1.gif"; //$NON-NLS-1$
	private static String NOT_RATED_ICON = "/theme/custom/images/icons/obj16/grp_rate_none.gif"; //$NON-NLS-1$
	private static String AVERAGE_RATING_ICON = "/theme/custom/images/icons/obj16/grp_rate_1.gif"; //$NON-NLS-1$
    private Locale lastDescriptionLocale;
    private Locale lastTitleLocale;
    private String title;
    
    public AssetFeedbackActivity(IRepositoryAccess.MetricsQueryResult result) {
        super(result);
        feedback = result.getStringData();
        starRating = (int) result.getNumberData();

    	// for anonymous asset ratings, override the stored user with the anonymous user
        if (result.getMetricType() == AssetRatings.ANONYMOUS_RATING){
        	this.user = com.ibm.ram.repository.security.SecurityManager.getManager().getUserInfo("ram.anyuser"); //$NON-NLS-1$
        }
        
		// The link is serverPath plus assetDetail/ratings.faces with guid, v and t parameters,
		// where t is the timestamp in milliseconds; only the first append passes true.
		StringBuilder lb = new StringBuilder(serverPath);
		lb.append("assetDetail/ratings.faces"); //$NON-NLS-1$
		Utilities.appendQueryParm("guid", guid, true, lb); //$NON-NLS-1$
		Utilities.appendQueryParm("v", version, false, lb); //$NON-NLS-1$
		Utilities.appendQueryParm("t", String.valueOf(timestamp.getTime()), false, lb); //$NON-NLS-1$
		setLink(lb.toString());
    }

    @Override
    public String getDescription(Locale locale, TimeZone tz) {
        if (description == null || !UtilitiesCommon.objectsEqual(locale, lastDescriptionLocale)) {
            lastDescriptionLocale = locale;
            // A null or empty feedback selects the no-comment message, which takes only the star
            // rating as argument.
            if (feedback != null && feedback.length() > 0) {
                description = MessageFormat.format(CoreMessages.getString("event.feedback.shortDescription.comment", locale), starRating, feedback); //$NON-NLS-1$
            } else {
                description = MessageFormat.format(CoreMessages.getString("event.feedback.shortDescription.nocomment", locale), starRating); //$NON-NLS-1$
            }
        }
        return description;
    }

    /**
     * Get the feedback
     */
    public String getFeedback() {
        return feedback;
    }

    /**
     * @return the star rating
     */
    public int getRating() {
        return starRating;
    }

    @Override
    public String getTitle(Locale locale, TimeZone tz) {
        if (title == null || !UtilitiesCommon.objectsEqual(locale, lastTitleLocale)) {
            lastTitleLocale = locale;
            String assetNameAndVersion = MessageFormat.format(CoreMessages.getString("common_asset_version", locale), getAssetName(), getAssetVersion()); //$NON-NLS-1$
            // The title pattern receives the combined name-and-version string and then the rating.
            title = MessageFormat.format(CoreMessages.getString("event.feedback.title", locale), assetNameAndVersion, getRating()); //$NON-NLS-1$
        }
        return title;
    }

	@Override
	public String getSMSMessage (Locale locale){
		String assetNameAndVersion = MessageFormat.format(CoreMessages.getString("sms_asset_version", locale), getAssetName(), getAssetVersion()); //$NON-NLS-1$
		
		// Anonymous ratings use message keys that take no user name; both paths pick the key by
		// whether feedback is empty.
		if (getActivityTypeId() == AssetRatings.ANONYMOUS_RATING){
			if (!UtilitiesCommon.isEmptyString(getFeedback())){
				return 	MessageFormat.format(CoreMessages.getString("sms_message_rate_feedback_anon", locale), getRating(), assetNameAndVersion); //$NON-NLS-1$
			} else {
				return 	MessageFormat.format(CoreMessages.getString("sms_message_rate_no_feedback_anon", locale), getRating(), assetNameAndVersion); //$NON-NLS-1$
			}			
		}
		// Named ratings put the user's localized name first, then the rating and the
		// name-and-version string.
		String userName = getUser().getName(locale);
		if (!UtilitiesCommon.isEmptyString(getFeedback())){
			return 	MessageFormat.format(CoreMessages.getString("sms_message_rate_feedback", locale), userName, getRating(), assetNameAndVersion); //$NON-NLS-1$
		} else {
			return 	MessageFormat.format(CoreMessages.getString("sms_message_rate_no_feedback", locale), userName, getRating(), assetNameAndVersion); //$NON-NLS-1$
		}
	}
	
	@Override
	public String getMyFeedDetails(IUser iUser) {
		// The panel is built on the first call and the cached HTML is returned from then on.
		if(feedDetails == null){
			DateFormat format = RAMDateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
			String serverRequestPath = RestUtils.getServerBaseURL();
			User userForIcon = null;
			
			// The user's REST representation supplies the image path, which createURL turns into a
			// full avatar URL.
			userForIcon = RestUtils.getUser(getUser(), serverRequestPath);		
			String userIconURL = JAXBLinksUtil.createURL(serverRequestPath, userForIcon.getImageURL(), true);
			IAsset asset = null;
			AssetRatings assetRatings = null;
			try {
				// Asset and ratings are read as the ram.repositoryprocess user; if the asset is
				// not found, asset stays null and the average-rating row is left out.
				asset =  AssetManager.getInstance().getAsset(
			    		    com.ibm.ram.repository.security.SecurityManager.getManager().getUser("ram.repositoryprocess"), //$NON-NLS-1$
			    		    getAssetDBID());
				
				IUser adminUser = com.ibm.ram.repository.security.SecurityManager.getManager().getUser("ram.repositoryprocess"); //$NON-NLS-1$
                assetRatings = AssetManager.getInstance().getAssetRatings(adminUser, asset);
				
			} catch (IRepositoryAccess.AssetNotFoundException ignore) {}
			
			// The event time is formatted with a medium date style and a short time style.
			String eventTime = format.format(getTimestamp());
			
			StringBuilder html = new StringBuilder();
			
			html.append("<div id=\"feedDetails"); //$NON-NLS-1$
			html.append(getActivityId());
			html.append("\" class=\"eventDetailsPanel\">"); //$NON-NLS-1$
			html.append("<table border=\"0\">"); //$NON-NLS-1$
			html.append("<tbody>"); //$NON-NLS-1$
			html.append("<tr>"); //$NON-NLS-1$
			html.append("<td>"); //$NON-NLS-1$
			html.append("<table style=\"width: 100%; table-layout: fixed;\">"); //$NON-NLS-1$
			html.append("<tbody>"); //$NON-NLS-1$
			html.append("<tr>"); //$NON-NLS-1$
			html.append("<td width=\"66px\" valign=\"top\">"); //$NON-NLS-1$
			html.append("<div style=\"overflow: hidden; width: 70px;\">"); //$NON-NLS-1$
			html.append("<img height=\"64\" width=\"64\" alt=\""); //$NON-NLS-1$
			// The user name is HTML-encoded before it goes into the alt attribute.
			html.append(EncodingUtilities.htmlEncodeString(getUser().getName()));
			html.append("\" src=\""); //$NON-NLS-1$
			html.append(userIconURL);
			html.append("\">"); //$NON-NLS-1$
			html.append("</div>"); //$NON-NLS-1$
			html.append("</td>"); //$NON-NLS-1$
			html.append("<td valign=\"top\" style=\"padding-bottom: 32px;\">"); //$NON-NLS-1$
			html.append("<table style=\"width: 100%; table-layout: fixed;\">"); //$NON-NLS-1$
			html.append("<tbody>"); //$NON-NLS-1$
			html.append("<tr>"); //$NON-NLS-1$
			html.append("<td>"); //$NON-NLS-1$
			html.append("<span style=\"padding-bottom: 5px; vertical-align: middle;\">"); //$NON-NLS-1$
			// Draws filled icons for the user's rating and empty ones up to five: rating 3 gives
			// three filled, then i = 4 and 5 give two empty; rating 0 gives five empty icons.
			for(int i = 1; i <= getRating(); i++){
				html.append("<img src=\""); //$NON-NLS-1$
				html.append(JAXBLinksUtil.createURL(serverRequestPath, USER_RATING_ICON, true));
				html.append("\">"); //$NON-NLS-1$
			}
			for(int i = (getRating() + 1); i <= 5; i++){	
				html.append("<img src=\""); //$NON-NLS-1$
				html.append(JAXBLinksUtil.createURL(serverRequestPath, NOT_RATED_ICON, true));
				html.append("\">"); //$NON-NLS-1$
			}
			html.append("</span>"); //$NON-NLS-1$
			html.append("</td>"); //$NON-NLS-1$
			html.append("</tr>"); //$NON-NLS-1$
			html.append("<tr>"); //$NON-NLS-1$
			html.append("<td style=\"padding-bottom: 10px;\">"); //$NON-NLS-1$
			html.append("<span>"); //$NON-NLS-1$
			// Anonymous ratings show a generic name string instead of a rendered link to the user.
			if (getActivityTypeId() == AssetRatings.ANONYMOUS_RATING){
				html.append(CoreMessages.getString("anonymous_user_name_single")); //$NON-NLS-1$
			}else {
				CoreUtilities.getUserRenderingLinkHTML(getUser(), html);
			}
			html.append("</span>"); //$NON-NLS-1$
			html.append("</td>"); //$NON-NLS-1$
			html.append("</tr>"); //$NON-NLS-1$
			html.append("<tr>"); //$NON-NLS-1$
			html.append("<td style=\"padding-bottom: 8px;\">"); //$NON-NLS-1$
			// Feedback is HTML-encoded and placed in a pre block so its whitespace is kept; with
			// no feedback the cell stays empty.
			if(getFeedback() != null && getFeedback().length() > 0){
				html.append("<span><pre class=\"collaborationComment\" style=\"display: inline;\">"); //$NON-NLS-1$ 
				html.append(EncodingUtilities.htmlEncodeString(getFeedback()));
				html.append("</pre></span>"); //$NON-NLS-1$ 
			}
			html.append("</td>"); //$NON-NLS-1$
			html.append("</tr>"); //$NON-NLS-1$
			html.append("<tr>"); //$NON-NLS-1$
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
			html.append("</tbody>"); //$NON-NLS-1$
			html.append("</table>"); //$NON-NLS-1$
			html.append("</td>"); //$NON-NLS-1$
			html.append("</tr>"); //$NON-NLS-1$
			// The average row depends on the asset loaded above, and assetRatings is read only
			// inside this check.
			if(asset != null){
				html.append("<tr>"); //$NON-NLS-1$
				html.append("<td>"); //$NON-NLS-1$
				html.append("<span style=\"padding-right: 5px; vertical-align: middle;\">"); //$NON-NLS-1$
				html.append(CoreMessages.getString("feed_activity_rating_average")); //$NON-NLS-1$
				html.append("</span>"); //$NON-NLS-1$
				html.append("<span style=\"padding-right: 5px; vertical-align: middle;\">"); //$NON-NLS-1$
				// With a fractional average such as 3.5, the first loop draws three filled icons
				// (i = 1, 2, 3). The second loop starts at 4 and draws two empty icons, so the
				// row has five icons.
				for(int i = 1; i <= asset.getAvgRating(); i++){
					html.append("<img src=\""); //$NON-NLS-1$
					html.append(JAXBLinksUtil.createURL(serverRequestPath, AVERAGE_RATING_ICON, true));
					html.append("\">"); //$NON-NLS-1$
				}
				for(double i = (Math.floor(asset.getAvgRating()) + 1.0); i <= 5.0; i++){		
					html.append("<img src=\""); //$NON-NLS-1$
					html.append(JAXBLinksUtil.createURL(serverRequestPath, NOT_RATED_ICON, true));
					html.append("\">"); //$NON-NLS-1$
				}
				html.append("</span>"); //$NON-NLS-1$
				// The rating count comes from the ratings fetched together with the asset and
				// fills the count message.
				html.append(MessageFormat.format(CoreMessages.getString("feed_activity_rating_count"),  //$NON-NLS-1$
						assetRatings.getRatingCount()));
				html.append("</td>"); //$NON-NLS-1$
				html.append("</tr>"); //$NON-NLS-1$
			}
			html.append("</tbody>"); //$NON-NLS-1$
			html.append("</table>"); //$NON-NLS-1$
			html.append("</div>"); //$NON-NLS-1$
			
			feedDetails = html.toString();
		}
		
		return feedDetails;
	}
}
