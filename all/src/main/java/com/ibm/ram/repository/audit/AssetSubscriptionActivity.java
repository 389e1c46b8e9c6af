/*
 * Represents a subscription audit activity and produces cached localized description, title, SMS
 * text and feed HTML for one subscriber. makeComposite folds several such activities into one,
 * after which the feed HTML lists the distinct subscribers of all grouped activities, sorted by
 * name. getTimeForFeedEventsToBeGrouped gives the window within which such events are grouped.
 */
package com.ibm.ram.repository.audit;

import com.ibm.ram.common.data.AssetIdentification;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.CoreUtilities;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.RepositorySessionHandler;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.IUserInformation;

import java.text.Collator;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

public class AssetSubscriptionActivity extends AbstractAssetActivity {

	/**
	 * While false, the activity stands for its own user only and subscriptionActivityList is not
	 * consulted.
	 */
	private boolean isComposite = false;
	private List<AssetSubscriptionActivity> subscriptionActivityList;

	private Locale lastDescriptionLocale;
	private Locale lastTitleLocale;
	private String title;

	public AssetSubscriptionActivity(IRepositoryAccess.MetricsQueryResult result) {
		super(result);
	}

	/**
	 * The message key is built from the activity type ID; for example, type 7 reads
	 * activity.7.result.description. The text is cached until the locale changes.
	 */
	public String getDescription(Locale locale, TimeZone tz) {
		if (description == null
				|| !UtilitiesCommon.objectsEqual(locale, lastDescriptionLocale)) {
			lastDescriptionLocale = locale;
			description = CoreMessages.getString("activity." + getActivityTypeId() + ".result.description", locale);
		}
		return description;
	}

	/**
	 * Formats the asset name and version first, then places that string and the subscriber's
	 * localized name into the subscribe-title message.
	 */
	public String getTitle(Locale locale, TimeZone tz) {
		if (title == null
				|| !UtilitiesCommon.objectsEqual(locale, lastTitleLocale)) {
			lastTitleLocale = locale;
			String assetNameAndVersion = MessageFormat.format(CoreMessages
					.getString("common_asset_version", locale), getAssetName(),
					getAssetVersion());
			title = MessageFormat.format(CoreMessages.getString(
					"event.subscribe.title", locale), assetNameAndVersion,
					this.getUser().getName(locale));
		}
		return title;
	}

	public String getSMSMessage(Locale locale) {
		String userName = getUser().getName(locale);
		String assetNameAndVersion = MessageFormat.format(CoreMessages
				.getString("sms_asset_version", locale), getAssetName(),
				getAssetVersion());
		return MessageFormat
				.format(CoreMessages.getString("sms_message_subscribe", locale),
						userName, assetNameAndVersion);
	}

	public boolean isComposite() {
		return isComposite;
	}

	/**
	 * The list must hold AssetSubscriptionActivity objects, because the user-collecting loops
	 * iterate it as that type. Clearing feedDetails forces the HTML to be rebuilt with the grouped
	 * subscribers.
	 */
	public void makeComposite(List activityList) {
		isComposite = true;
		subscriptionActivityList = activityList;
		feedDetails = null;
	}

	/**
	 * Counts distinct uid strings across the grouped activities; for example, three activities by
	 * two users give 2. A single activity always counts as 1.
	 */
	public int getNumberOfUniqueUsers() {
		if (isComposite) {
			Set<String> uniqueUsers = new HashSet<String>();
			for (AssetSubscriptionActivity activity : subscriptionActivityList) {
				uniqueUsers.add(activity.getUser().getUid());
			}
			return uniqueUsers.size();
		} else {
			return 1;
		}
	}
	
	/**
	 * Deduplicates the grouped users through a HashSet of the user objects. Returns null for a
	 * non-composite activity, which getMyFeedDetails avoids by checking isComposite first.
	 */
	public IUserInformation[] getUniqueUsers() {
		if (isComposite) {
			Set<IUserInformation> uniqueUsers = new HashSet<IUserInformation>();
			for (AssetSubscriptionActivity activity : subscriptionActivityList) {
				uniqueUsers.add(activity.getUser());
			}
			return uniqueUsers.toArray(new IUserInformation[uniqueUsers.size()]);
		} else {
			return null;
		}
	}

	public String getMyFeedDetails(IUser iUser) {
		if (feedDetails == null) {
			String assetWithVersionName = MessageFormat.format(
					CoreMessages.getString("common_asset_version"),
					getAssetName(), getAssetVersion());
			String assetVersionLink = CoreUtilities
					.getAssetRenderingLinkHTML(new AssetIdentification(getAssetGuid(), getAssetVersion()), assetWithVersionName, new StringBuilder()).toString();
			
			StringBuilder html = new StringBuilder();
			html.append("<div id=\"feedDetails");
			html.append(getActivityId());
			html.append("\" class=\"eventDetailsPanel\">");
			html.append("<table border=\"0\" width=\"100%\">");
			html.append("<tbody>");

			html.append("<tr>");
			html.append("<td>");

			{ // ASSET DATA

				html.append("<table style=\"width: 100%; table-layout: fixed;\">");
				html.append("<tbody>");

				html.append("<tr>");
				html.append("<td valign=\"top\">");
				html.append(MessageFormat.format(CoreMessages
						.getString("feed_activity_subscribe_new_subscribers"),
						assetVersionLink));
				html.append("</td>");
				html.append("</tr>");

				html.append("<tr>");
				html.append("<td>");

				StringBuilder subscribers = new StringBuilder();
				// Composite activities list each unique subscriber as a link, sorted
				// case-insensitively by name and joined by commas; a comma is added only once the
				// builder already holds an entry.
				if(isComposite()) {
					IUserInformation[] users = getUniqueUsers();
					Arrays.sort(users,
						new Comparator<IUserInformation>() {
							private Collator ignoreCaseCollator = RepositorySessionHandler
									.getRepositorySessionHandler()
									.getIgnoreCaseCollator();
	
							public int compare(
									IUserInformation o1,
									IUserInformation o2) {
								return ignoreCaseCollator
										.compare(o1.getName(),
												o2.getName());
							}
						});
					for (IUserInformation subscriber : users) {
						if (subscribers.length() > 0) {
							subscribers.append(", ");
						}
						CoreUtilities.getUserRenderingLinkHTML(subscriber, subscribers);
					}
				} else {
					CoreUtilities.getUserRenderingLinkHTML(getUser(), subscribers);
				}
				html.append(subscribers.toString());

				html.append("</td>");
				html.append("</tr>");

				html.append("</tbody>");
				html.append("</table>");
			}

			html.append("</td>");
			html.append("</tr>"); // overall data

			html.append("</tbody>");
			html.append("</table>");

			html.append("</div>");

			feedDetails = html.toString();
		}
		return feedDetails;
	}
	
	public long getTimeForFeedEventsToBeGrouped() {
		// Five days is 432,000,000 ms.
		return 86400000L * 5; // Five days in milliseconds
	}
}
