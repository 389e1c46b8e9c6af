/*
 * Backs a personal activity feed page that gathers the asset activity the current user follows as
 * subscriber, collaborator, reviewer or owner. Bursts of certain event types on the same asset are
 * merged into single composite entries, and the result is exposed with paging markers and feed
 * preferences. getMyFeedActivity builds the list once and caches it, and the oldest-activity and
 * start-time getters call it first so their values exist. Saving preferences, changing the day
 * range and posting a review comment each clear that cache so the next read rebuilds the feed.
 */
package pagecode.myAssets;

import com.ibm.ram.internal.jaxb.Asset;
import com.ibm.ram.internal.jaxb.Comment;
import com.ibm.ram.internal.jaxb.util.AssetPropOptions;
import com.ibm.ram.internal.jaxb.util.JAXButil;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.audit.AbstractAssetActivity;
import com.ibm.ram.repository.audit.ActivityManager;
import com.ibm.ram.repository.audit.AssetCollaborationCommentActivity;
import com.ibm.ram.repository.audit.IAssetActivity;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.lifecycle.AssetLifecycleManager;
import com.ibm.ram.repository.rest.RestUtils;
import com.ibm.ram.repository.sdo.Entitlement;
import com.ibm.ram.repository.security.PreferenceManager;
import com.ibm.ram.repository.web.bundles.WebMessages;
import com.ibm.ram.rtc.access.LifecycleCollisionException;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.faces.event.ValueChangeEvent;

import org.apache.commons.lang.StringEscapeUtils;

import pagecode.PageCodeBase;
import pagecode.assetDetail.EventUIWrapperForFeed;

public class MyFeed extends PageCodeBase{
	
	
	private EventUIWrapperForFeed[] myFeedActivity;
	private String feedUrl;
	
	private static final String ENROLLED_ASSETS_FEED = "enrolled_assets";

	private static final String SECURE_FEED_URL = "/feed/secure/";
	
	/**
	 * Paging markers filled by getMyFeedActivity; the oldest pair is set only when a full page was
	 * found.
	 */
	private String oldestActivityId = null;
	private String oldestActivityDate = null;
	private String myFeedStartTime = null;	
	/**
	 * The day range used to query the feed, which changeNumberOfDaysToShowMyFeed can alter without
	 * saving; the Preference field below holds the value doSavePreferences stores.
	 */
	private String numberOfDaysToShowMyFeed;
	private String numberOfDaysToShowMyFeedPreference;
	
	
	private String numberOfEventsToShowMyFeed;
	
	
	public String getUserPreferencesActionString() {
		return "userPreferences";
	}

	public String getUserImageURL(){
		return PreferenceManager.getUserImageURL(getRAMUser());
	}

	public String getFeedUrl(){
		if (feedUrl == null){
			// The URL is kept in request scope under myFeed, so later instances in the same
			// request reuse it. For example, a configured path of /ws gives
			// /ws/feed/secure/enrolled_assets.
			if (getRequestScope().get("myFeed") != null){
				feedUrl = (String)getRequestScope().get("myFeed");
			} else{
				StringBuilder urlBuffer = new StringBuilder();
				urlBuffer.append(ConfigurationManager.getInstance().getProperty("com.ibm.ram.ws.path"));
				urlBuffer.append(SECURE_FEED_URL);
				urlBuffer.append(ENROLLED_ASSETS_FEED);
				feedUrl = urlBuffer.toString();
				getRequestScope().put("myFeed", feedUrl);
			}
		}
		return feedUrl;
	}
	
	public void setOldestActivityId(String value) {
		this.oldestActivityId = value;
	}
	
	public String getOldestActivityId() {
		if (myFeedActivity == null){
			getMyFeedActivity();
		}
		return this.oldestActivityId;
	}
	
	public void setMyFeedStartTime(String value) {
		this.myFeedStartTime = value;
	}
	
	public String getMyFeedStartTime() {
		if (this.myFeedActivity == null){
			getMyFeedActivity();
		}
		return this.myFeedStartTime;
	}
	
	public void setOldestActivityDate(String date) {
		this.oldestActivityDate = date;
	}
	
	public String getOldestActivityDate() {
		if (this.myFeedActivity == null){
			getMyFeedActivity();
		}
		return this.oldestActivityDate;
	}
	
	public int getNumberOfMyFeedActivitiesToShow(){
		
		// A non-numeric value set through the preference setter makes this throw
		// NumberFormatException.
		return Integer.parseInt(getNumberOfMyFeedActivitiesToShowPreference());
		
	}
	
	public String getNumberOfMyFeedActivitiesToShowPreference(){
		
		// Read from the user's stored preferences once, then kept as a string until
		// doSavePreferences or a day-range change clears it.
		if (numberOfEventsToShowMyFeed == null){
			int numberOfEvents = PreferenceManager.getMyFeedNumberOfEvents(getRAMUser());
			numberOfEventsToShowMyFeed = String.valueOf(numberOfEvents);
		}
		
		return numberOfEventsToShowMyFeed;
		
	}
	
	public void setNumberOfMyFeedActivitiesToShowPreference(String numberOfEvents){
		
		numberOfEventsToShowMyFeed = numberOfEvents;
		
	}
	
	public void setNumberOfDaysToShowMyFeed(String numberOfDays){
		
		numberOfDaysToShowMyFeed = numberOfDays;
		
	}
	
	public String getNumberOfDaysToShowMyFeed(){
		
		if (numberOfDaysToShowMyFeed == null){
			
			int numberOfDays = PreferenceManager.getMyFeedNumberOfDays(getRAMUser());
			numberOfDaysToShowMyFeed = String.valueOf(numberOfDays);
		}
		
		return numberOfDaysToShowMyFeed;
		
	}
	
	public void setNumberOfDaysToShowMyFeedPreference(String numberOfDays){
		
		numberOfDaysToShowMyFeedPreference = numberOfDays;
		
	}
	
	public String getNumberOfDaysToShowMyFeedPreference(){
		
		if (numberOfDaysToShowMyFeedPreference == null){
			
			int numberOfDays = PreferenceManager.getMyFeedNumberOfDays(getRAMUser());
			numberOfDaysToShowMyFeedPreference = String.valueOf(numberOfDays);
		}
		
		return numberOfDaysToShowMyFeedPreference;
		
	}
	
	public EventUIWrapperForFeed[] getMyFeedActivity() {
		if (myFeedActivity == null){
			
			//get all the event types the user is subscribed to
			Map<Integer, Set<IRepositoryAccess.EnrollType>> metrics = new HashMap<Integer, Set<IRepositoryAccess.EnrollType>>();
			// All four lookups add into the same metrics map, so the query covers the union of
			// event types across the user's roles.
			ActivityManager.getInstance().getFeedActivityTypesForSubscriber(getRAMUser(), metrics);
					
			//for assets the user is a collaborator, retrieve those activities too
			ActivityManager.getInstance().getFeedActivityTypesForCollaborator(getRAMUser(), metrics);
			
			//for assets the user is a reviewer, retrieve those activities too
			ActivityManager.getInstance().getFeedActivityTypesForReviewer(getRAMUser(), metrics);
			
			//for assets the user is a owner, retrieve those activities too
			ActivityManager.getInstance().getFeedActivityTypesForOwner(getRAMUser(), metrics);
			
			//retrieve the activities for the events within the configured number of days
			int numberOfDays = Integer.parseInt(getNumberOfDaysToShowMyFeed());
			int numberOfEvents = getNumberOfMyFeedActivitiesToShow();
			long startTime = IRepositoryAccess.FACTORY.getInstance().getCurrentRepositoryTime().getTime();
			setMyFeedStartTime(String.valueOf(startTime));
			// The window ends at the repository's current time and reaches numberOfDays back. The
			// long literals keep the product from overflowing int: 30 days is 2,592,000,000 ms,
			// which is above Integer.MAX_VALUE.
			IAssetActivity[] activityResults = ActivityManager.getInstance().getMemorySortedUserEnrolledFeed(getRAMUser(), getRAMUser(), new Timestamp(startTime - numberOfDays*24L*60L*60L*1000L), new Timestamp(startTime), 100, metrics);
			
			List<EventUIWrapperForFeed> activityList = new ArrayList<EventUIWrapperForFeed>();
			EventUIWrapperForFeed lastActivity = null;
			// Maps an activity type id to a map from asset DB id to the timestamp anchoring that
			// asset's current group; only the four type ids tested below use it.
			Map<Integer, Map<Integer, Timestamp>> groupedEvents = new HashMap<Integer, Map<Integer, Timestamp>>(); 
			// Stops once numberOfEvents entries are collected, where a composite entry counts as
			// one; results that are not AbstractAssetActivity are skipped.
			for (int i = 0; i < activityResults.length && activityList.size() < numberOfEvents; i++){
				if (activityResults[i] instanceof AbstractAssetActivity){
					AbstractAssetActivity activity = (AbstractAssetActivity)activityResults[i];
					Map<Integer, Timestamp> groupedEventsForAssets = groupedEvents.get(activity.getActivityTypeId());
					//check if the event is one of the activity types that can have their events grouped.
					if ((activity.getActivityTypeId() == 730) || 
						(activity.getActivityTypeId() == 630) || 
						(activity.getActivityTypeId() == 283) ||
						(activity.getActivityTypeId() == 460) ){
					
						//the criteria for grouping the asset events for the same asset.
						if (groupedEventsForAssets != null && groupedEventsForAssets.containsKey(activity.getAssetDBID())){
							// An event older than the anchor minus the grouping window starts a
							// new group, so the anchor is dropped. Events within the window find
							// the anchor still present and are not added again.
							long timeBeforeLastLogged = groupedEventsForAssets.get(activity.getAssetDBID()).getTime() - activity.getTimeForFeedEventsToBeGrouped();
							if (timeBeforeLastLogged > activity.getTimestamp().getTime()){
								groupedEventsForAssets.remove(activity.getAssetDBID());
							}
						}
					
						if (groupedEventsForAssets == null){
							groupedEventsForAssets = new HashMap<Integer, Timestamp>();
						}
						//look at all the activity events for the asset and get the timestamp
						//of the oldest 'grouped' event so that we can use to filter the activities
						if(!groupedEventsForAssets.containsKey(activity.getAssetDBID())){
							List activityForAssetList = new ArrayList();
							IAssetActivity lastEvent = (IAssetActivity)activity;
							long timeBeforeLastLogged = activity.getTimestamp().getTime() - activity.getTimeForFeedEventsToBeGrouped();
							// Scans forward from this event, collecting same-type, same-asset
							// events and stopping at the first such event older than this event's
							// time minus the window; other events in between are passed over. With
							// a one-hour window, events at 10:00, 9:40, 9:30 and 8:00 give one
							// composite anchored at 9:30. At 8:00, 9:30 minus one hour is 8:30,
							// later than 8:00, so a new group starts.
							for (int j = i; j < activityResults.length; j++){
								if ((activityResults[j].getActivityTypeId() == activity.getActivityTypeId()) && (activity.getAssetDBID() == activityResults[j].getAssetDBID()) ){
									if (timeBeforeLastLogged > activityResults[j].getTimestamp().getTime()){
										break;
									}
									activityForAssetList.add(activityResults[j]);
									lastEvent = activityResults[j];
								}
							}
					
							// The scan always includes the event itself, so a size of one means
							// there is nothing to group and a plain entry is added.
							if (activityForAssetList.size() == 1){
								lastActivity = new EventUIWrapperForFeed(activity, getRAMUser());
								groupedEventsForAssets.put(activity.getAssetDBID(), ((IAssetActivity)activity).getTimestamp());
							}else{
							
								//Found a time interval which can be 'grouped', now make it composite
								activity.makeComposite(activityForAssetList);
								lastActivity = new EventUIWrapperForFeed(activity, getRAMUser());
								groupedEventsForAssets.put(activity.getAssetDBID(), (lastEvent).getTimestamp());
							}
							activityList.add(lastActivity);
							// Put back because a newly created inner map is not yet held in
							// groupedEvents.
							groupedEvents.put(activity.getActivityTypeId(), groupedEventsForAssets);
						}
					} else{
						lastActivity = new EventUIWrapperForFeed(activity, getRAMUser());
						activityList.add(lastActivity);
					}
				}
			}
			
			//keep track of the last "full page" activity so we can display the rest on subsequent page visits.
			if (lastActivity != null && activityResults.length >= numberOfEvents){
				// Set only when the raw result count reached the page size; lastActivity is the
				// last entry added, so these mark where the shown page ends.
				setOldestActivityId(String.valueOf(lastActivity.getActivityId()));
				setOldestActivityDate(String.valueOf(lastActivity.getTimestamp().getTime()));
			}
			
			myFeedActivity = activityList.toArray(new EventUIWrapperForFeed[activityList.size()]);
		}
		return myFeedActivity;
	}
	
	public String doSavePreferences() {
		
		// Saves the event count and the preference day value, not the possibly edited display
		// range, then clears every cache so the next read reloads from stored preferences.
		PreferenceManager.setMyFeedNumberOfEvents(getRAMUser(), numberOfEventsToShowMyFeed);
		PreferenceManager.setMyFeedNumberOfDays(getRAMUser(), numberOfDaysToShowMyFeedPreference);
		myFeedActivity = null;
		this.numberOfEventsToShowMyFeed = null;
		this.numberOfDaysToShowMyFeed = null;
		this.numberOfDaysToShowMyFeedPreference = null;
		
		return "";
	}
	
	public void changeNumberOfDaysToShowMyFeed(ValueChangeEvent event) {
		
		// An empty or null choice clears the display range so the next read falls back to the
		// stored preference. renderResponse then skips the remaining JSF phases and renders the
		// rebuilt feed at once.
		String value = (String) event.getNewValue();
		
		if ((value != null) && (value.length() > 0)){
			numberOfDaysToShowMyFeed = value;
		} else {
			numberOfDaysToShowMyFeed = null;
		}
		
		myFeedActivity = null;
		this.numberOfEventsToShowMyFeed = null;
		
		this.numberOfDaysToShowMyFeedPreference = null;
		
		FacesContext.getCurrentInstance().renderResponse();
	}
	
	public String doPostLifecycleReviewComment(){
		// Both inputs arrive as hidden request parameters; a null or empty comment posts nothing
		// and only clears the feed cache.
		String comment = (String)getRequestParam().get("hiddenLifecycleReviewCommentComment");
		String assetDbId = (String)getRequestParam().get("hiddenLifecycleReviewCommentAssetId");
		if (comment != null && comment.length() > 0){
			comment = StringEscapeUtils.unescapeHtml(comment);
			Comment post = new Comment();
			post.setBody(comment);
			FacesMessage msg;
			try {
				AssetLifecycleManager lifecycleManager = new AssetLifecycleManager();
				// The asset is loaded as a user looked up by fixed name, and the current user's
				// right to comment is checked separately below.
				IAsset asset = AssetManager.getInstance().getAsset(com.ibm.ram.repository.security.SecurityManager.getManager().getUser("ram.repositoryprocess"), Integer.parseInt(assetDbId));
				AssetPropOptions loadOptions = AssetPropOptions.AVERAGE.setWorkflow(true);
				Asset pojoAsset = RestUtils.getAsset(asset, getPojoUser(), loadOptions, RestUtils.getServerBaseURL());
				// Allowed for reviewers, lifecycle managers, or users with ADMIN entitlement on
				// the asset's group; anyone else gets an error message and no comment is posted.
				if (lifecycleManager.isReviewer(getPojoUser(), pojoAsset, false) || lifecycleManager.isLifecycleManager(getPojoUser(), pojoAsset) || getRAMUser().isEntitled(asset.getGroup(), Entitlement.ADMIN_LITERAL)){
					lifecycleManager.comment(pojoAsset, getPojoUser(), post);
					// Records activity type 730, one of the types the feed groups, stamped with
					// the comment's last-modified time.
					ActivityManager.getInstance().recordActivity(730, JAXButil.getTimestamp(post.getLastModified()), asset, getRAMUser(), Long.MIN_VALUE, null, AssetCollaborationCommentActivity.createLongStringData(comment, asset.getJazzStateId()));							
				} else {
					String message = WebMessages.getString("errorMessage_comment_not_added_asset_no_permission");
					msg = new FacesMessage(FacesMessage.SEVERITY_ERROR, message, message);
					facesContext.addMessage(null, msg);					
				}

			} catch (LifecycleCollisionException e) {
				String message = WebMessages.getString("errorMessage_lifecycle_collision");
				msg = new FacesMessage(FacesMessage.SEVERITY_WARN, message, message);
				facesContext.addMessage(null, msg);
			} catch (NumberFormatException e) {
				// Also reached when the asset id parameter is missing or non-numeric, since
				// Integer.parseInt rejects null as well; the user sees the same message as for a
				// deleted asset.
				String message = WebMessages.getString("errorMessage_comment_not_added_asset_no_longer_exists");
				msg = new FacesMessage(FacesMessage.SEVERITY_ERROR, message, message);
				facesContext.addMessage(null, msg);
			} catch (IRepositoryAccess.AssetNotFoundException e) {
				String message = WebMessages.getString("errorMessage_comment_not_added_asset_no_longer_exists");
				msg = new FacesMessage(FacesMessage.SEVERITY_ERROR, message, message);
				facesContext.addMessage(null, msg);
			}
			
		}
		// Cleared in every case so the next render rebuilds the feed, including any comment just
		// posted.
		this.myFeedActivity = null;
		return "";
	}
}
