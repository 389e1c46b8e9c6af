/*
 * Builds one page of a user's activity feed as a JSON string. getMyFeedEvents collects the
 * activity types the user follows as subscriber, collaborator, reviewer and owner into one shared
 * map. It fetches up to 100 activities and skips past the entries the client already has. It wraps
 * the rest, merging runs of four grouped activity types on the same asset into composite events.
 * getJSONString then serializes the page and, when more entries remain, adds the id and time of
 * the last entry in the same form the activityId and date parameters take.
 */
package com.ibm.ram.repository.web.internal.services;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.ibm.ram.internal.jaxb.util.JAXBLinksUtil;
import com.ibm.ram.repository.audit.AbstractAssetActivity;
import com.ibm.ram.repository.audit.ActivityManager;
import com.ibm.ram.repository.audit.IAssetActivity;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.rest.RestUtils;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.PreferenceManager;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import pagecode.assetDetail.EventUIWrapperForFeed;

/**
 * Timeline service
 * 
 */
@InternalService
public class MyFeedService {

	/**
	 * Returns null when any of the four parameters is missing or empty; a value that is not a
	 * number makes the parse calls below throw NumberFormatException, which is not caught here.
	 */
	@InternalServiceGet
	public String getMyFeedEvents(IUser user, Map parameters) {
		String startTime = (String) parameters.get("startTime");
		String date = (String) parameters.get("date");
		String activityId = (String) parameters.get("activityId");
		String numberOfDays = (String) parameters.get("numberOfDays");
		if (activityId == null || activityId.length() <= 0
				|| date == null || date.length() <= 0 || startTime == null
				|| startTime.length() <= 0 || numberOfDays == null
				|| numberOfDays.length() <= 0) {
			return null;
		}

		int oldestActivityId = Integer.parseInt(activityId);
		int numberOfDaysBack = Integer.parseInt(numberOfDays);

		Timestamp oldestActivityTimestamp = new Timestamp(Long.parseLong(date));

		// The four calls below all write into this one map, which is then passed to the feed
		// query.
		Map<Integer, Set<IRepositoryAccess.EnrollType>> metrics = new HashMap<Integer, Set<IRepositoryAccess.EnrollType>>();

		ActivityManager.getInstance().getFeedActivityTypesForSubscriber(user,
				metrics);
		ActivityManager.getInstance().getFeedActivityTypesForCollaborator(user,
				metrics);
		ActivityManager.getInstance().getFeedActivityTypesForReviewer(user,
				metrics);
		ActivityManager.getInstance()
				.getFeedActivityTypesForOwner(user, metrics);

		// Page size: once this many events are wrapped, any further event that would be shown only
		// sets showMore.
		int numberOfEvents = PreferenceManager.getMyFeedNumberOfEvents(user);

		long start = Long.parseLong(startTime);

		// The lower bound is startTime minus numberOfDays whole days in milliseconds; the 24L
		// keeps the product in long arithmetic, e.g. 30 days gives 2,592,000,000 ms, which would
		// overflow an int. At most 100 activities are requested.
		IAssetActivity[] activityResults = ActivityManager.getInstance()
				.getMemorySortedUserEnrolledFeed(
						user,
						user,
						new Timestamp(start - numberOfDaysBack * 24L * 60L * 60L
								* 1000L), oldestActivityTimestamp, 100, metrics);

		List<EventUIWrapperForFeed> myFeedActivity = new ArrayList<EventUIWrapperForFeed>();

		// False while skipping the entries already delivered; becomes true once the cursor entry
		// given by activityId and date is reached.
		boolean showActivity = false;

		boolean showMore = false;
		EventUIWrapperForFeed lastActivity = null;

		// Activity type id to a map from asset DB id to timestamp, holding for each grouped type
		// the time that anchors the current group of each asset, so later events inside its window
		// are absorbed instead of shown.
		Map<Integer, Map<Integer, Timestamp>> groupedEvents = new HashMap<Integer, Map<Integer, Timestamp>>();

		for (int i = 0; i < activityResults.length; i++) {
			if (showActivity) {
				// Results that are not AbstractAssetActivity are skipped without being shown or
				// counted.
				if (activityResults[i] instanceof AbstractAssetActivity) {
					AbstractAssetActivity activity = (AbstractAssetActivity) activityResults[i];
					Map<Integer, Timestamp> groupedEventsForAssets = groupedEvents
							.get(activity.getActivityTypeId());

					if (myFeedActivity.size() < numberOfEvents) {

						// Only these four type ids are grouped per asset; every other type is
						// wrapped on its own in the else branch below.
						if (activity.getActivityTypeId() == 730
								|| activity.getActivityTypeId() == 630
								|| activity.getActivityTypeId() == 283
								|| activity.getActivityTypeId() == 460) {

							// If this asset already has an anchor but this event is older than the
							// anchor minus the grouping window, the anchor is dropped so the event
							// starts a new group; an event inside the window keeps the anchor and
							// is passed over.
							if (groupedEventsForAssets != null
									&& groupedEventsForAssets
											.containsKey(activity.getAssetDBID())) {

								long timeBeforeLastLogged = groupedEventsForAssets
										.get(activity.getAssetDBID()).getTime()
										- activity
												.getTimeForFeedEventsToBeGrouped();

								// Event required to be re-branded as its is
								// outside the grouping of events window
								if (timeBeforeLastLogged > activity
										.getTimestamp().getTime()) {
									groupedEventsForAssets
											.remove(activity.getAssetDBID());
								}
							}

							if (groupedEventsForAssets == null) {
								groupedEventsForAssets = new HashMap<Integer, Timestamp>();
							}

							// Starts a new group: the forward scan from i, which includes this
							// activity, gathers same-type events on the same asset no older than
							// this activity's time minus the window, stopping at the first older
							// one. Example: window 300, this event at 1000, matches at 900, 800,
							// 650: 900 and 800 join, 650 ends the scan, 800 is the oldest.
							if (!groupedEventsForAssets.containsKey(activity
									.getAssetDBID())) {

								List<IAssetActivity> activityForAssetList = new ArrayList<IAssetActivity>();

								IAssetActivity oldestActivity = activity;
								for (int j = i; j < activityResults.length; j++) {
									if (activityResults[j].getActivityTypeId() == activity
											.getActivityTypeId()
											&& activity.getAssetDBID() == activityResults[j]
													.getAssetDBID()) {

										long timeBeforeLastLogged = activity
												.getTimestamp().getTime()
												- activity
														.getTimeForFeedEventsToBeGrouped();

										if (timeBeforeLastLogged > activityResults[j]
												.getTimestamp().getTime()) {
											break;
										}
										activityForAssetList
												.add(activityResults[j]);
										oldestActivity = activityResults[j];
									}
								}

								// One event is shown as is and anchors at its own time; several
								// are merged into this activity with makeComposite and anchor at
								// the oldest member's time, so members met later in the loop fall
								// inside the window and are skipped.
								if (activityForAssetList.size() == 1) {
									lastActivity = new EventUIWrapperForFeed(
											activity, user);
									groupedEventsForAssets.put(
											activity.getAssetDBID(),
											activity.getTimestamp());
								} else {
									activity.makeComposite(activityForAssetList);
									lastActivity = new EventUIWrapperForFeed(
											activity, user);
									groupedEventsForAssets.put(
											activity.getAssetDBID(),
											oldestActivity.getTimestamp());
								}

								myFeedActivity.add(lastActivity);

								// Stores the map back so a newly created per-type map is kept.
								groupedEvents.put(activity.getActivityTypeId(),
										groupedEventsForAssets);
							}
						} else {
							// Non-grouped types are each shown as one event.
							myFeedActivity
									.add(new EventUIWrapperForFeed(activity,
											user));
						}
					} else {

						// Even in case of the extra batch size the events need
						// to be checked again and added to the list

						if (activity.getActivityTypeId() == 730
								|| activity.getActivityTypeId() == 630
								|| activity.getActivityTypeId() == 283
								|| activity.getActivityTypeId() == 460) {

							// Past the page size, only an event that would be shown, one with no
							// anchor for its asset or older than the anchor's window, sets
							// showMore and ends the loop; events that would be absorbed into a
							// group already shown are passed over.
							if ((groupedEventsForAssets == null)
									|| (!groupedEventsForAssets
											.containsKey(activity
													.getAssetDBID()))
									|| ((groupedEventsForAssets.get(activity
											.getAssetDBID()).getTime() - activity
											.getTimeForFeedEventsToBeGrouped()) > activity
											.getTimestamp().getTime())) {
								// As there is more than the required number of
								// events that need
								// to be shown the 'Show More' flag should be
								// turned on
								showMore = true;
								break;
							}
						} else {
							// As there is more than the required number of
							// events that need
							// to be shown the 'Show More' flag should be turned
							// on
							showMore = true;
							break;
						}
					}
				}
			} else {

				// Events required to be grouped are added to a data structure
				// in order to compute if they need to be re-branded as a single
				// event
				if (activityResults[i].getActivityTypeId() == 730
						|| activityResults[i].getActivityTypeId() == 630
						|| activityResults[i].getActivityTypeId() == 283
						|| activityResults[i].getActivityTypeId() == 460) {

					// Skip phase: grouped-type events already delivered still record their time
					// per asset, overwriting any earlier one, so once the page starts, events
					// inside a group the client already has are absorbed rather than shown again.
					Map<Integer, Timestamp> groupedEventsForAssets = groupedEvents
							.get(activityResults[i].getActivityTypeId());

					if (groupedEventsForAssets == null) {
						groupedEventsForAssets = new HashMap<Integer, Timestamp>();
					}

					groupedEventsForAssets.put(
							activityResults[i].getAssetDBID(),
							activityResults[i].getTimestamp());

					groupedEvents.put(activityResults[i].getActivityTypeId(),
							groupedEventsForAssets);
				}

				// The switch happens after this entry is handled, so the cursor entry itself is
				// not shown; both tests must hold, e.g. an entry at the cursor time with a higher
				// id keeps skipping.
				if (oldestActivityTimestamp.compareTo(activityResults[i]
						.getTimestamp()) >= 0
						&& oldestActivityId >= activityResults[i]
								.getActivityId()) {
					showActivity = true;
				}
			}
		}

		// showMore stays false when the results run out before the page fills.
		return getJSONString(myFeedActivity, showMore);
	}

	/**
	 * Create the JSON to be sent back for a collection of feed activity
	 * Objects
	 * 
	 * @param myFeedActivity
	 *            A List of EventUIWrapperForFeed
	 * @param showMore
	 *            True if showMore flag is to be set
	 * @return myFeedAcitivity JSON
	 */
	private String getJSONString(List<EventUIWrapperForFeed> myFeedActivity,
			boolean showMore) {
		JsonArray events = new JsonArray();
		EventUIWrapperForFeed lastActivity = null;

		// Each entry carries activity id, detail panel, sentence, style and timestamp text; the
		// icon key is added only when an icon is available, as a URL built on the server base URL.
		for (EventUIWrapperForFeed activity : myFeedActivity) {
			JsonObject eventElement = new JsonObject();

			eventElement.addProperty("activityId", Long.valueOf(activity.getActivityId()));

			eventElement.addProperty("eventDetails",
					activity.getEventDetailsPanel());

			eventElement.addProperty("sentenceDescription",
					activity.getSentenceDescription());

			eventElement.addProperty("eventStyle", activity.getEventStyle());

			eventElement.addProperty("timestampString",
					activity.getTimestampString());

			if (activity.getIconAvailable()) {
				eventElement
						.addProperty(
								"icon",
								JAXBLinksUtil.createURL(
										RestUtils.getServerBaseURL(),
										activity.getIcon(), true));
			}

			events.add(eventElement);
			lastActivity = activity;
		}

		JsonObject json = new JsonObject();

		json.add("myFeedActivities", events);

		// The paging fields come from the last serialized entry and are left out when showMore is
		// false or the list is empty; the date is in epoch milliseconds, matching how the date
		// parameter is parsed.
		if (showMore && lastActivity != null) {
			json.add("oldestActivityId",
					new JsonPrimitive(Long.valueOf(lastActivity.getActivityId())));
			json.add("oldestActivityDate",
					new JsonPrimitive(Long.valueOf(lastActivity.getTimestamp().getTime())));
		}

		return json.toString();
	}
}
