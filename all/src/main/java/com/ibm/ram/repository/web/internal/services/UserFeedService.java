/*
 * Serves one page of a user's profile activity feed as a JSON string, resuming after a cursor made
 * of an activity id and a millisecond timestamp. getUserEvents picks the event types by whether
 * the requester is viewing their own profile and loads up to 100 sorted audit entries from the
 * last four weeks. It skips entries until it reaches the cursor, then wraps at most 30 more.
 * getJSONString serializes those wrappers and, when more remain, adds the last one's id and time
 * so the caller can send them back as the next cursor.
 */
package com.ibm.ram.repository.web.internal.services;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.ibm.ram.internal.jaxb.util.JAXBLinksUtil;
import com.ibm.ram.repository.audit.ActivityManager;
import com.ibm.ram.repository.audit.IActivity;
import com.ibm.ram.repository.audit.IAssetActivity;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.rest.RestUtils;
import com.ibm.ram.repository.security.IUser;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pagecode.assetDetail.EventUIWrapperForFeed;

@InternalService
public class UserFeedService {

	@InternalServiceGet
	public String getUserEvents(IUser requester, Map parameters) {
		String uid = (String)parameters.get("user");
		String date = (String)parameters.get("date");
		String activityId = (String)parameters.get("activityId");
		
		// All three parameters must be present and non-empty, otherwise null is returned;
		// non-numeric activityId or date values make parseInt/parseLong throw
		// NumberFormatException, which is not caught here.
		if (activityId != null && activityId.length() > 0 && date != null && date.length() > 0 && uid != null && uid.length() > 0) {
			int oldestActivityId = Integer.parseInt(activityId);
			// The date parameter is epoch milliseconds, the same form getJSONString writes into
			// oldestActivityDate, so a client can pass the previous page's cursor straight back.
			Timestamp oldestActivityTimestamp = new Timestamp(Long.parseLong(date));
			int[] metricTypes;
			IUser user = null;
			if (requester.getUid().equals(uid)) {
				//display the user's own profile
				metricTypes = ActivityManager.DEFAULT_MY_OWN_PROFILE_FEED_EVENTS;
				user = requester;
			} else {
				//display someone else's profile
				metricTypes = ActivityManager.DEFAULT_USER_PROFILE_FEED_EVENTS;
				user = com.ibm.ram.repository.security.SecurityManager.getManager().getUser(uid);
			}
			
			// The window is 4*7*24*60*60*1000 = 2,419,200,000 ms; the 4L forces long arithmetic,
			// since that product exceeds Integer.MAX_VALUE (2,147,483,647) and would overflow as
			// int.
			IAssetActivity[] memorySortedActivityAudit = ActivityManager.getInstance().getMemorySortedActivityAudit(requester, user,
				//for the sake of performance, limit to last 4 weeks of activity
				new Timestamp(IRepositoryAccess.FACTORY.getInstance().getCurrentRepositoryTime().getTime()-(4L*7*24*60*60*1000)), oldestActivityTimestamp,
				//fetch at most 100 rows
				100,
				//only certain metric types are of interest
				metricTypes);
			
			List<EventUIWrapperForFeed> userActivity = new ArrayList<EventUIWrapperForFeed>();
			boolean showMore = false;
			boolean showActivity = false;
			// Entries before the cursor are skipped; once an entry at or before the cursor in both
			// timestamp and id is found, the flag is set, and collection starts with the entry
			// after it, so the matching entry itself is not added.
			for (int i = 0; i < memorySortedActivityAudit.length; i++) {
				if (showActivity) {
					// After 30 wrappers have been added, reaching a 31st eligible entry proves
					// more exist, so showMore is set and the loop stops without adding it.
					if (userActivity.size() >= 30) {
						showMore = true;
						break;
					}
					
					userActivity.add(new EventUIWrapperForFeed((IActivity)memorySortedActivityAudit[i], requester));
				} else {
					if ((oldestActivityTimestamp.compareTo(((IActivity)memorySortedActivityAudit[i]).getTimestamp()) >= 0 && oldestActivityId >= ((IActivity)memorySortedActivityAudit[i]).getActivityId())) {
						showActivity = true;
					}
				}
			}
			return getJSONString(userActivity, showMore);
		}
		return null;
	}

	
	private String getJSONString(List<EventUIWrapperForFeed> myFeedActivity, boolean showMore) {
		
		JsonArray events = new JsonArray();
		EventUIWrapperForFeed lastActivity = null;
		for (EventUIWrapperForFeed activity : myFeedActivity) {
			JsonObject eventElement = new JsonObject();

			eventElement.addProperty("activityId", activity.getActivityId());
			eventElement.addProperty("eventDetails", activity.getEventDetailsPanel());
			eventElement.addProperty("sentenceDescription", activity.getSentenceDescription());
			eventElement.addProperty("eventStyle", activity.getEventStyle());
			eventElement.addProperty("timestampString", activity.getTimestampString());
			if (activity.getIconAvailable() == true) {
				// The icon property is only emitted when the wrapper reports an icon, turned into
				// an absolute URL against the server base URL.
				eventElement.addProperty("icon", JAXBLinksUtil.createURL(RestUtils.getServerBaseURL(), activity.getIcon(), true));
			}
			events.add(eventElement);
			lastActivity = activity;
		} 
		JsonObject json = new JsonObject();
		json.add("userActivities", events);

		// The cursor fields are written only for a full page; an empty list leaves lastActivity
		// null and no cursor is added.
		if (showMore && lastActivity != null) {
			json.add("oldestActivityId", new JsonPrimitive(lastActivity.getActivityId()));
			json.add("oldestActivityDate",	new JsonPrimitive(lastActivity.getTimestamp().getTime()));
		}

		return json.toString();
	}
}
