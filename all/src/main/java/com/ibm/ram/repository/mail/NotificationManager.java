/*
 * Turns the repository's recorded activity events into immediate email and SMS notifications.
 * processNotificationsForEvents reads the events of one time window, sends some of them straight
 * to asset owners, reviewers and collaborators, and queues them per asset, forum and topic; after
 * each 100 counted events and once at the end it hands those queues to the three
 * process*Subscriptions methods, which mail each immediate subscriber and stamp the subscription's
 * last run. The singleton holds user, preference, asset, lifecycle and state caches that live for
 * one run and are emptied by clearCache, plus the last handled timestamp and metric id across runs
 * so that a repeated window does not send events again.
 */
package com.ibm.ram.repository.mail;

import com.ibm.fsearch.InvalidQueryException;
import com.ibm.ram.common.emf.ManagementStyle;
import com.ibm.ram.common.emf.SubscriptionType;
import com.ibm.ram.common.util.ClosableIterator;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.internal.common.data.SearchOwnerInformationSO;
import com.ibm.ram.internal.common.util.LifecycleUtilities;
import com.ibm.ram.internal.common.util.RAMDateFormat;
import com.ibm.ram.internal.common.util.Utilities;
import com.ibm.ram.internal.jaxb.Asset;
import com.ibm.ram.internal.jaxb.Authorization;
import com.ibm.ram.internal.jaxb.Lifecycle;
import com.ibm.ram.internal.jaxb.Reviewer;
import com.ibm.ram.internal.jaxb.StateConfiguration;
import com.ibm.ram.internal.jaxb.User;
import com.ibm.ram.internal.jaxb.util.AssetPropOptions;
import com.ibm.ram.internal.jaxb.util.JAXBLinksUtil;
import com.ibm.ram.problems.Forum;
import com.ibm.ram.problems.Post;
import com.ibm.ram.problems.ProblemException;
import com.ibm.ram.problems.ProblemService;
import com.ibm.ram.problems.ProblemServiceFactory;
import com.ibm.ram.problems.Topic;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.AssetRelationshipTree;
import com.ibm.ram.repository.assets.AssetReviews;
import com.ibm.ram.repository.assets.ForumManager;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.assets.IAssetInformation;
import com.ibm.ram.repository.audit.AbstractAssetActivity;
import com.ibm.ram.repository.audit.ActivityFactory;
import com.ibm.ram.repository.audit.ActivityManager;
import com.ibm.ram.repository.audit.AssetCollaborationCommentActivity;
import com.ibm.ram.repository.audit.AssetCollaborationVoteActivity;
import com.ibm.ram.repository.audit.AssetDeleteActivity;
import com.ibm.ram.repository.audit.AssetDiscussionActivity;
import com.ibm.ram.repository.audit.AssetLifecyclePolicyResultActivity;
import com.ibm.ram.repository.audit.AssetStateChangeActivity;
import com.ibm.ram.repository.audit.IActivity;
import com.ibm.ram.repository.audit.IAssetActivity;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.core.AssetTypeManager;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.lifecycle.AssetLifecycleManager;
import com.ibm.ram.repository.rest.RestUtils;
import com.ibm.ram.repository.review.ramdefault.ReviewConfiguration;
import com.ibm.ram.repository.review.ramdefault.ReviewConfigurationFactory;
import com.ibm.ram.repository.sdo.EmailFormat;
import com.ibm.ram.repository.sdo.Entitlement;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.sdo.Subscription;
import com.ibm.ram.repository.sdo.SubscriptionFrequencyRetrievalType;
import com.ibm.ram.repository.sdo.UserGroup;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.IUserInformation;
import com.ibm.ram.repository.security.IUserUpdate;
import com.ibm.ram.repository.security.PreferenceManager;
import com.ibm.ram.repository.security.RAMEntitlementException;
import com.ibm.ram.repository.subscription.SubscriptionManager;
import com.ibm.ram.repository.util.EncodingUtilities;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.apache.log4j.Logger;

/**
 * All state lives in one shared instance: the caches below are unsynchronized HashMaps filled
 * during a call of processNotificationsForEvents and emptied by clearCache, while the previous-run
 * fields persist between calls.
 */
public class NotificationManager {
	/**
	 * Holder class: the JVM initializes it, and so creates the instance, the first time
	 * getInstance reads the field, giving lazy creation without explicit locking.
	 */
	private static class NotificationManagerInstance {
		private static final NotificationManager _instance = new NotificationManager();
	}

	private static final Logger logger = Logger.getLogger(NotificationManager.class);

	/**
	 * Timestamp of the last event handled by the previous run, or null when that run handled none.
	 * Together with previousLastMetricId and samePreviousTimestampCounter it decides which events
	 * at the start of the next window were already handled.
	 */
	private Timestamp previousTimestamp = null;
	/**
	 * Metric id of that last handled event; -1 when there is none.
	 */
	private long previousLastMetricId = -1L;
	// track the number of times this is called with the same timestamp
	private int samePreviousTimestampCounter = 0;

	// Used to cache some data while the ImmediateNotificationSenderJob is running
	// to prevent unnecessary API calls
	private Map<String, IUser> fUserCache = new HashMap<String, IUser>();
	/**
	 * Per user id: activity type id mapped to the roles for which that user asked for email,
	 * filled once by ActivityManager and reused for every event in the run.
	 */
	private Map<String, Map<Integer, Set<IRepositoryAccess.EnrollType>>> fUserPreferencesCache = new HashMap<String, Map<Integer, Set<IRepositoryAccess.EnrollType>>>();
	/**
	 * Assets keyed by database id; a lookup that fails is not stored, so it is tried again on the
	 * next request.
	 */
	private Map<Integer, IAsset> fIAssetCache = new HashMap<Integer, IAsset>();
	/**
	 * Lifecycles keyed by asset database id and shared by both getLifecycle overloads, so
	 * whichever user loads an asset's lifecycle first decides the cached value for the rest of the
	 * run.
	 */
	private Map<Integer, Lifecycle> fLifecycleCache = new HashMap<Integer, Lifecycle>();
	/**
	 * Configuration of each asset's current lifecycle state, keyed by asset database id; only
	 * successful lookups are stored.
	 */
	private Map<Integer, StateConfiguration> fStateConficugurationCache = new HashMap<Integer, StateConfiguration>();
	/**
	 * Created lazily by getProblemService and kept for the life of the singleton; clearCache does
	 * not reset it.
	 */
	private ProblemService fProblemService;

	/*
	 * Used to keep track of deleted subscriptions so that the email isn't sent more than once.
	 */
	private Set<Integer> fDeletedSubscriptionsCache = new HashSet<Integer>();

	public static NotificationManager getInstance() {
		return NotificationManagerInstance._instance;
	}

	/* Singleton class so make constructor private */
	private NotificationManager() {
		super();
	}

	/**
	 * Fetched from the factory on every call rather than held in a field.
	 */
	private IRepositoryAccess getRepositoryAccess() {
		return IRepositoryAccess.FACTORY.getInstance();
	}

	/**
	 * Serves the post, forum and topic lookups made while filtering events and sending forum and
	 * topic mail.
	 */
	private ProblemService getProblemService() {
		if (fProblemService == null) {
			fProblemService = ProblemServiceFactory.soleInstance.createProblemService();
		}
		return fProblemService;
	}

	/**
	 * Returns the cached asset or loads it as iuser and caches it; AssetNotFoundException passes
	 * to the caller and leaves the cache unchanged. A cache hit ignores iuser, so the copy loaded
	 * for the first caller is reused.
	 */
	private IAsset getIAssetFromCache(Integer dbID, IUser iuser) throws IRepositoryAccess.AssetNotFoundException {
		IAsset ret = null;
		if (fIAssetCache.containsKey(dbID)) {
			ret = fIAssetCache.get(dbID);
		} else {
			ret = AssetManager.getInstance().getAsset(iuser, dbID.intValue());
			cacheIAsset(ret);
		}
		return ret;
	}

	private void cacheIAsset(IAsset iAsset) {
		// Stored under the id the asset itself reports, which later lookups hit only when it
		// matches the id that was requested.
		fIAssetCache.put(iAsset.getDbId(), iAsset);

	}

	/**
	 * Converts the admin user and the asset to their REST forms with lifecycle data requested,
	 * finds the asset's lifecycle through getLifecycle and picks the configuration of the asset's
	 * current state. Any Throwable is logged and null returned without caching; the caller then
	 * falls to its legacy-review branch or notifies no role at all.
	 */
	private StateConfiguration getStateConfiguration(IAsset asset, IUser adminUser) {
		StateConfiguration stateConfig = null;
		int dbId = asset.getDbId();
		if (fStateConficugurationCache.containsKey(dbId)) {
			stateConfig = fStateConficugurationCache.get(dbId);
		} else {
			try {
				// for REST api below
				com.ibm.ram.internal.jaxb.User jaxUser = RestUtils.getUser(adminUser, RestUtils.getServerBaseURL());

				com.ibm.ram.internal.jaxb.Asset jaxAsset = RestUtils.getAsset(asset, jaxUser,
						(AssetPropOptions.MINIMUM).setLifecycle(true), RestUtils.getServerBaseURL());

				stateConfig = LifecycleUtilities.getStateConfiguration(getLifecycle(jaxAsset, jaxUser),
						jaxAsset.getState());

				fStateConficugurationCache.put(dbId, stateConfig);

			} catch (Throwable e) {
				logger.error(
						"Error while getting the asset state configuration during the ImmediateNotificationSenderJob:",
						e);
			}
		}
		return stateConfig;
	}

	// clears all the caches used by this class
	private void clearCache() {
		// Called after every event that throws, after a failed query and in the final finally
		// block, so no cached user, asset or lifecycle outlives one call of
		// processNotificationsForEvents. fDeletedSubscriptionsCache is cleared too, so its guard
		// against mailing a deleted subscription twice holds only until the next clear.
		fUserCache.clear();
		fUserPreferencesCache.clear();
		fIAssetCache.clear();
		fLifecycleCache.clear();
		fStateConficugurationCache.clear();
		fDeletedSubscriptionsCache.clear();
	}

	/**
	 * Overload for REST objects, used by getStateConfiguration; unlike the IAsset overload it does
	 * not catch, so a lifecycle failure reaches getStateConfiguration's handler.
	 */
	private Lifecycle getLifecycle(com.ibm.ram.internal.jaxb.Asset asset,
			com.ibm.ram.internal.jaxb.User user) {
		
		Lifecycle lifecycle = null;
		int dbId = asset.getDbid();
		if (fLifecycleCache.containsKey(dbId)) {
			lifecycle = fLifecycleCache.get(dbId);
		} else {
			lifecycle = new AssetLifecycleManager().getLifecycle(asset, user);
			fLifecycleCache.put(dbId, lifecycle);
		}
		return lifecycle;
	}

	/**
	 * Builds the REST user and asset as the given user and loads the lifecycle; any Throwable is
	 * logged and null returned uncached. A null lifecycle makes userCanViewCollaborationEvent
	 * refuse every event that carries a state id.
	 */
	private Lifecycle getLifecycle(IAsset asset, IUser user) {
		Lifecycle lifecycle = null;
		int dbId = asset.getDbId();
		if (fLifecycleCache.containsKey(dbId)) {
			lifecycle = fLifecycleCache.get(dbId);
		} else {
			try {
				// for REST api below
				User jaxUser = RestUtils.getUser(user, RestUtils.getServerBaseURL());

				Asset jaxAsset = RestUtils.getAsset(asset, jaxUser, (AssetPropOptions.MINIMUM).setLifecycle(true),
						RestUtils.getServerBaseURL());

				lifecycle = new AssetLifecycleManager().getLifecycle(jaxAsset, jaxUser);
				fLifecycleCache.put(dbId, lifecycle);

			} catch (Throwable e) {
				logger.error("Error while getting the asset lifecycle during the ImmediateNotificationSenderJob:", e);
			}
		}
		return lifecycle;
	}

	/**
	 * Fills a fresh map through ActivityManager and caches it even when it stays empty, so
	 * sendEmailNotificationToUserOfEventTypeForRole can call this twice per check at the cost of
	 * one map lookup.
	 */
	private Map<Integer, Set<IRepositoryAccess.EnrollType>> getUserPreferences(String userID) {
		Map<Integer, Set<IRepositoryAccess.EnrollType>> prefs = null;
		if (fUserPreferencesCache.containsKey(userID)) {
			prefs = fUserPreferencesCache.get(userID);
		} else {
			IUser user = getUser(userID);

			prefs = new HashMap<Integer, Set<IRepositoryAccess.EnrollType>>();
			ActivityManager.getInstance().getEmailNotificationsActivityTypes(user, prefs);
			fUserPreferencesCache.put(userID, prefs);
		}
		return prefs;
	}

	/**
	 * Whatever the security manager returns for the id is cached as is, so each user is looked up
	 * at most once per run.
	 */
	private IUser getUser(String userID) {
		IUser subUser = null;
		if (fUserCache.containsKey(userID)) {
			subUser = fUserCache.get(userID);
		} else {
			subUser = com.ibm.ram.repository.security.SecurityManager.getManager().getUser(userID);
			fUserCache.put(userID, subUser);
		}
		return subUser;
	}

	/**
	 * Reads the immediate-event metrics between lastRun and runUpTo, queues them for subscription
	 * mail, sends role-based mail per event and returns the timestamp the next window should start
	 * from. Each event is handled in its own try, so one failing event is logged and the loop
	 * moves on; leftover queues and deleted-target lists are flushed in the finally block.
	 */
	public Timestamp processNotificationsForEvents(IRepositoryAccess.Job job, Timestamp lastRun, Timestamp runUpTo) {
		// Set only when the event just handled was the last one the iterator had, meaning the
		// window was read through.
		boolean returnRunUpTo = false;
		// Cleared by any Throwable caught below; it decides whether a run that handled nothing may
		// still advance to runUpTo.
		boolean success = true;
		Timestamp lastTimestamp = null;
		long lastMetricId = previousLastMetricId;

		try {

			ClosableIterator<IRepositoryAccess.MetricsQueryResult> eventIterator = null;
			// Keyed by "dbid|guid|version|isSubmission". The asset, forum and topic lists all get
			// each new event inserted at index 0, so index 0 holds the event read last for that
			// key.
			Map<String, List<IAssetActivity>> assetSubscriptionMap = new HashMap<String, List<IAssetActivity>>();
			Map<Long, List<IActivity>> forumMap = new HashMap<Long, List<IActivity>>();
			Map<Long, List<IActivity>> topicMap = new HashMap<Long, List<IActivity>>();
			com.ibm.ram.repository.security.SecurityManager securityManager = com.ibm.ram.repository.security.SecurityManager
					.getManager();
			// Every asset load in this run goes through this fixed process user; each subscriber's
			// own rights are checked separately before they are mailed.
			IUser adminUser = securityManager.getUser("ram.repositoryprocess");
			// Turns each SMS recipient's mobile settings into a mail address, or null, for the SMS
			// letters.
			MobileCarrierConfiguration mobileCarrierConfig = new MobileCarrierConfiguration();
			// Activity id mapped to the uids already sent that activity directly as owner,
			// reviewer or collaborator. The subscriber pass reads these to avoid a second copy, so
			// they are cleared only after a batch of subscriptions has been sent.
			Map<Long, Set<String>> usersNotifiedByEmailMap = new HashMap<Long, Set<String>>();
			Map<Long, Set<String>> usersNotifiedBySMSMap = new HashMap<Long, Set<String>>();
			// Deleted-target data gathered from type 482 and 690 events, handled after each batch
			// and at the end so subscribers of removed topics and forums are told and their
			// subscriptions removed.
			List<Map<String, int[]>> deletedForums = new ArrayList<Map<String, int[]>>();
			List<DeletedData> deletedAssets = new ArrayList<DeletedData>();

			IRepositoryAccess repos = getRepositoryAccess();
			try {
				// Only the event types in ActivityManager.DEFAULT_IMMEDIATE_EVENTS are read, for
				// the window from lastRun to runUpTo.
				eventIterator = repos.getMetricsQueryIterator(lastRun, // start date
						runUpTo, // end date.
						false,
						false,
						ActivityManager.DEFAULT_IMMEDIATE_EVENTS);
				// Counts events added since the last flush; system-asset events are skipped before
				// it is incremented and do not count.
				int chunk = 0;
				eventLoop: while (eventIterator.hasNext()) {
					IRepositoryAccess.MetricsQueryResult metricResult = eventIterator.next();
					long metricID = -1L;

					try {
						// Read first so the error log below can name the event even if later steps
						// throw.
						metricID = metricResult.getMetricId();
						// if we have already processed this event then skip it.
						if (previousTimestamp != null) {
							// Skips events already handled at the previous run's last timestamp.
							// An id below previousLastMetricId is always skipped; the id equal to
							// it is handled again until the counter reaches 2. Example: previous
							// T, id 50, counter 1: at T, id 40 is skipped while 50 and 51 are
							// handled; if this run again ends at T with id 50, the counter becomes
							// 2 and id 50 is skipped next time. Events at other timestamps never
							// match.
							if (previousTimestamp.equals(metricResult.getTimestamp())
									&& metricResult.getMetricId() <= previousLastMetricId) {
								// we can skip this event since it was already processed in a previous run.
								if (metricResult.getMetricId() < previousLastMetricId
										|| samePreviousTimestampCounter >= 2) {
									// There is an additional clause here that prevents reprocessing the same event more
									// than
									// 2 times.
									continue;
								}
							}
						}

						// Recorded before any other work on the event, so an event later skipped
						// as a system asset, or one that throws, still counts as the last one
						// handled.
						lastMetricId = metricResult.getMetricId();
						lastTimestamp = metricResult.getTimestamp();

						// A metric that does not yield an IAssetActivity throws ClassCastException
						// here, which the per-event handler below logs.
						IAssetActivity assetActivity = (IAssetActivity) ActivityFactory.createActivity(metricResult);
						// Example: asset dbid 12, guid g, version 1.0, not a submission gives
						// "12|g|1.0|false"; processImmediateAssetSubscriptions parses the dbid
						// back out of the first field.
						String key = new StringBuilder(String.valueOf(assetActivity.getAssetDBID())).append("|")
								.append(assetActivity.getAssetGuid()).append("|").append(assetActivity.getAssetVersion())
								.append("|").append(String.valueOf(assetActivity.isSubmissionAsset())).toString();
						boolean isCommunityAsset = false;

						try {
							// A missing asset is only debug-logged: the event is kept and treated
							// as non-community, and the later steps deal with the absent asset
							// themselves.
							IAsset asset = getIAssetFromCache(assetActivity.getAssetDBID(), adminUser);
							// Community-managed assets get no asset-level mail below, but their
							// events can still feed topic and forum subscriptions.
							if (ManagementStyle.COMMUNITY_LITERAL.equals(asset.getManagementStyle())) {
								isCommunityAsset = true;
							}
							// Skip events for system assets
							if (asset.getType() != null && AssetTypeManager.isSystemType(asset.getType())) {
								// System-type assets produce no notifications of any kind.
								continue;
							}
						} catch (IRepositoryAccess.AssetNotFoundException e) {
							logger.debug(e);
						}

						// Flushes before this event is added, so each batch holds at most 100
						// counted events. Asset subscriptions go first because they read this
						// batch's users-notified maps; those maps are cleared only after all three
						// kinds have been sent.
						if (chunk >= 100) {
							processImmediateAssetSubscriptions(assetSubscriptionMap, adminUser, mobileCarrierConfig,
									usersNotifiedByEmailMap, usersNotifiedBySMSMap);
							assetSubscriptionMap.clear();
							// Reports progress to the job between the slow steps of a flush.
							job.markProgressing();

							processImmediateForumSubscriptions(forumMap);
							forumMap.clear();
							job.markProgressing();

							processImmediateTopicSubscriptions(topicMap);
							topicMap.clear();
							job.markProgressing();
							
							// Deleted topics and forums are handled per batch as well, so their
							// subscribers are mailed and the subscriptions removed before the next
							// batch starts.
							processDeletedData(deletedAssets);
							deletedAssets.clear();
							
							for (Map<String, int[]> deleted : deletedForums) {
								processDeletedForum(deleted);
							}
							deletedForums.clear();

							usersNotifiedByEmailMap.clear();
							usersNotifiedBySMSMap.clear();
							chunk = 0;
						}
						chunk++;

						boolean addToAssetEmailNotifications = false;
						boolean addToTopicSubscriptionNotifications = false;
						boolean addToForumSubscriptionNotifications = false;
						boolean addToAssetSubscriptionNotifications = false;

						if (!isCommunityAsset) {
							// This and the three loops below each set a flag when the metric type
							// appears in the matching ActivityManager array; one event may set
							// several flags and be queued in several maps.
							assetLoop: for (int i = 0; i < ActivityManager.DEFAULT_USER_NOTIFICATION_EVENTS.length; i++) {
								if (metricResult.getMetricType() == ActivityManager.DEFAULT_USER_NOTIFICATION_EVENTS[i]) {
									addToAssetEmailNotifications = true;
									break assetLoop;
								}
							}

							assetLoop: for (int i = 0; i < ActivityManager.DEFAULT_ASSET_FEED.length; i++) {
								if (metricResult.getMetricType() == ActivityManager.DEFAULT_ASSET_FEED[i]) {
									addToAssetSubscriptionNotifications = true;
									break assetLoop;
								}
							}
						}

						topicLoop: for (int i = 0; i < ActivityManager.DEFAULT_TOPIC_FEED.length; i++) {
							if (metricResult.getMetricType() == ActivityManager.DEFAULT_TOPIC_FEED[i]) {
								addToTopicSubscriptionNotifications = true;
								break topicLoop;
							}
						}

						forumLoop: for (int i = 0; i < ActivityManager.DEFAULT_FORUM_FEED.length; i++) {
							if (metricResult.getMetricType() == ActivityManager.DEFAULT_FORUM_FEED[i]) {
								addToForumSubscriptionNotifications = true;
								break forumLoop;
							}
						}

						if (addToTopicSubscriptionNotifications) {
							// NO point in doing this mess if it isn't needed.
							String[] params = repos.readLongStringData(repos.getMetricLongStringData(metricResult))
									.split("[|]");
							// The topic id is the first "|"-separated field of the long string
							// data; for "12|34" it is 12. A non-numeric field throws
							// NumberFormatException, and the per-event handler drops the event.
							Long topicId = Long.parseLong(params[0]);
							if (topicMap.containsKey(topicId)) {
								List<IActivity> events = topicMap.get(topicId);
								// Inserted at index 0 so the subscription methods find the most
								// recently read event first; they compare each subscription's last
								// run against events[0].
								events.add(0, assetActivity);
							} else {
								List<IActivity> events = new ArrayList<IActivity>();
								events.add(assetActivity);
								topicMap.put(topicId, events);
							}
						}
						if (addToForumSubscriptionNotifications) {
							// for the forum deleted events there is no longer a description.
							// The number data is actually the forumId
							Long forumId;
							// For types 480, 481 and 482 the forum id is taken from the number data.
							// For other types it comes from the '|'-separated long string. For
							// example, "12|34" gives forum 34, and "34" alone gives forum 34.
							if (480 == metricResult.getMetricType() || 481 == metricResult.getMetricType()
									|| 482 == metricResult.getMetricType()) {
								forumId = metricResult.getNumberData();
							} else {
								String[] params = repos.readLongStringData(repos.getMetricLongStringData(metricResult))
										.split("[|]");
								if (params.length > 1) {
									forumId = Long.parseLong(params[1]);
								} else {
									forumId = Long.parseLong(params[0]);
								}
							}
							// Same newest-first insertion as for topics, keyed by forum id.
							if (forumMap.containsKey(forumId)) {
								List<IActivity> events = forumMap.get(forumId);
								events.add(0, assetActivity);
							} else {
								List<IActivity> events = new ArrayList<IActivity>();
								events.add(assetActivity);
								forumMap.put(forumId, events);
							}
						}

						// Grouped by the asset key built above, so events on the same asset
						// version share one subscription mail per subscriber.
						if (addToAssetSubscriptionNotifications) {
							if (assetSubscriptionMap.containsKey(key)) {
								List<IAssetActivity> events = assetSubscriptionMap.get(key);
								events.add(0, assetActivity);
							} else {
								List<IAssetActivity> events = new ArrayList<IAssetActivity>();
								events.add(assetActivity);
								assetSubscriptionMap.put(key, events);
							}
						}

						if (addToAssetEmailNotifications) {

							// Owners, reviewers and collaborators are mailed right away for each
							// event rather than batched; the returned uids feed the duplicate
							// check of the next flush, and null means the asset could not be
							// loaded.
							UsersNotifiedOfActivity usersNotified = processUserNotificationsForNonSubscriberRoles(
									assetActivity, key, adminUser, mobileCarrierConfig);
							if (usersNotified != null) {
								usersNotifiedByEmailMap.put(usersNotified.getActivityDbID(),
										usersNotified.getUsersNotifiedByEmail());
								usersNotifiedBySMSMap.put(usersNotified.getActivityDbID(),
										usersNotified.getUsersNotifiedBySMS());
							}
							job.markProgressing();
						}
						// A type 690 metric is re-created as an AssetDeleteActivity to collect the
						// forum and topic ids it carries; a type 482 metric has its long string
						// data decoded into the map read by processDeletedForum.
						if (690 == metricResult.getMetricType()) {
							AssetDeleteActivity deleteActivity = (AssetDeleteActivity) ActivityFactory
									.createActivity(metricResult);
							deletedAssets
									.add( new DeletedData(deleteActivity.getDeletedForumIds(), deleteActivity.getDeletedTopicIds()));
						} else 	if (482 == metricResult.getMetricType()) {
							deletedForums.add(
												Utilities.decodeXML(repos.getMetricLongStringData(metricResult)));
						}
						// When the event just handled was the iterator's last, the window is
						// finished and runUpTo becomes the result; an event skipped by a continue
						// above never reaches this check.
						if (!eventIterator.hasNext()) {
							returnRunUpTo = true;
							break;
						}
					} catch (Throwable t) {
						// if something falls over while processing an event we log it and
						// continue with the next event.
						clearCache();
						// Failed event: the caches were dropped so later events reload their data,
						// and success is cleared so an empty result cannot jump ahead to runUpTo.
						success = false;
						logger.error(
								new StringBuilder(
										"Error while processing immediate notifications for metric id: ")
										.append(metricID).toString(), t);
					}
				}
			} catch (Throwable t) {
				// Reached when the query itself or the iterator fails; events handled before the
				// failure keep their resume point.
				clearCache();
				success = false;
				logger.error("Error while processing immediate notifications", t);
			} finally {
				// Closed before the leftover batches are sent, whether the loop finished or threw.
				if (eventIterator != null) {
					eventIterator.close();
				}
				// Try to wrap up all unprocessed events.
				if (!assetSubscriptionMap.isEmpty() || !forumMap.isEmpty() || !topicMap.isEmpty()) {
					// Leftover batches are sent even after an error, so events already read are
					// not lost; the deleted-target lists below are handled whether or not these
					// maps are empty.
					job.markProgressing();

					processImmediateAssetSubscriptions(assetSubscriptionMap, adminUser, mobileCarrierConfig,
							usersNotifiedByEmailMap, usersNotifiedBySMSMap);
					assetSubscriptionMap.clear();
					job.markProgressing();

					processImmediateForumSubscriptions(forumMap);
					forumMap.clear();
					job.markProgressing();

					processImmediateTopicSubscriptions(topicMap);
					topicMap.clear();
					job.markProgressing();

				}
				
				processDeletedData(deletedAssets);
				
				for (Map<String, int[]> deleted : deletedForums) {
					processDeletedForum(deleted);
				}
			}
		} catch (Throwable t) {
			success = false;
			logger.error("Error while processing immediate notifications", t);
		} finally {
			// Runs on every exit: empties the run caches, then stores the resume point for the
			// next call.
			clearCache();
			// If we successfully returned from the DB or there was an error
			// we should remember the last timestamp and retrieved metric id so they are not reprocessed.
			if (lastTimestamp != null) {
				previousLastMetricId = lastMetricId;
				// Counts consecutive runs ending at the same timestamp: 1 when the timestamp is
				// new, otherwise one more. Example: three runs ending at T, T, T set it to 1, 2
				// and 3, and from 2 on the event equal to previousLastMetricId is skipped.
				if (!lastTimestamp.equals(previousTimestamp)) {
					samePreviousTimestampCounter = 1;
				} else {
					samePreviousTimestampCounter = samePreviousTimestampCounter + 1;
				}
				previousTimestamp = lastTimestamp;
			} else {
				// Nothing handled: forget the previous event so the next run skips nothing.
				previousTimestamp = null;
				previousLastMetricId = -1l;
				samePreviousTimestampCounter = 1;
			}

			// Return the runUpTo timestamp when nothing was processed successfully or all events were read.
			if ((lastTimestamp == null && success) || returnRunUpTo) {
				lastTimestamp = runUpTo;
			}
		}
		// Result: runUpTo when the window was read through, or when nothing was handled and
		// nothing failed; otherwise the timestamp of the last handled event, or null when nothing
		// was handled and an error occurred.
		return lastTimestamp;
	}

	
	/**
	 * Forum and topic ids carried by one asset-delete event, kept until processDeletedData runs.
	 */
	private static class DeletedData {
		private final int[] deletedForums;
		private final int[] deletedTopics;
		public DeletedData(int[] deletedForums, int[] deletedTopics) {
			this.deletedForums = deletedForums;
			this.deletedTopics = deletedTopics;
		}
		public int[] getDeletedForums() {
			return deletedForums;
		}
		public int[] getDeletedTopics() {
			return deletedTopics;
		}
		
	}
	
	/**
	 * Notifies the subscribers of the immediate subscriptions on the given target that the target was deleted, and
	 * removes those subscriptions.
	 * 
	 * @param type
	 *            - the type of the deleted target.
	 * @param dbid
	 *            - the id of the deleted target.
	 */
	private void notifyImmediateSubscriptionDeleted(SubscriptionType type, long dbid) {
		// Each immediate subscription on the target is mailed once, then removed from the root,
		// deleted and saved on its own, so a failure part way keeps the changes already applied. A
		// RuntimeException ends the loop for this target and is logged.
		try {
			IRepositoryAccess repos = getRepositoryAccess();
			RAMDataRoot root = repos.getSubscriptions(type, dbid,
					SubscriptionFrequencyRetrievalType.IMMEDIATE_ONLY_LITERAL);

			Iterator<Subscription> subs = root.getSubscriptions().iterator();
			while (subs.hasNext()) {
				Subscription sub = subs.next();
				
				IUser subUser = getUser(sub.getUser().getUserid());
				Locale locale = PreferenceManager.getLocale(subUser);

				String emailBody = SubscriptionManager.getDeletedDescription(sub, locale);

				try {
					// No mail when the subscriber has no email address or this subscription id was
					// already mailed this run, yet the subscription is still removed below.
					if (!UtilitiesCommon.isEmptyString(sub.getUser().getEmail())
							&& !fDeletedSubscriptionsCache.contains(sub.getId())) {
						Letter.Recipients recipients = new Letter.Recipients();
						recipients.getUids().add(subUser.getUid());
						Letter letter;
						// Letter takes plain text in its third argument and HTML in its fourth;
						// HTML users get the body wrapped in a div.
						if (sub.getUser().getEmailFormat() == EmailFormat.HTML_LITERAL) {

							letter = new Letter(

									recipients,
									MessageFormat.format(
											MailMessages.getString("email_subscription_subject", locale, 1), sub.getName()), //$NON-NLS-1$
									null, new StringBuilder("<div>").append(emailBody).append("</div>").toString());
						} else {
							letter = new Letter(recipients, MessageFormat.format(// Message
									MailMessages.getString("email_subscription_subject", locale, 1), //$NON-NLS-1$
									sub.getName()), emailBody, null);
						}

						PostOffice.send(letter);
					}
					// A RAMMailException from send skips these steps, so that subscription stays
					// in place.
					fDeletedSubscriptionsCache.add(sub.getId());
					subs.remove();
					sub.delete();
					repos.applySubscriptionChanges(root);
				} catch (RAMMailException e) {
					if (logger.isDebugEnabled()) {
						logger.debug("Error sending immediate subscription delete notice: ", e); //$NON-NLS-1$
					}
				}
			}
		} catch (RuntimeException e) {
			// Only log a RuntimeException.
			logger.error("Error notifying subscribers their target was deleted: ", e); //$NON-NLS-1$
		}
	}
	
	/**
	 * Topics are handled before forums for each record, and every id makes its own subscription
	 * query.
	 */
	private void  processDeletedData( List<DeletedData> deletedData) {
	
		for (DeletedData dd : deletedData) {
			
			int[] topics = dd.getDeletedTopics();
			for (int i = 0; i < topics.length; i++) {
				notifyImmediateSubscriptionDeleted(SubscriptionType.TOPIC_LITERAL, topics[i]);
			}
			
			int[] forums = dd.getDeletedForums();
			for (int i = 0; i < forums.length; i++) {
				notifyImmediateSubscriptionDeleted(SubscriptionType.FORUM_LITERAL, forums[i]);
			}
			
		}
	}
	
	private void processDeletedForum(Map<String, int[]> metricMap ) {
		// Only the "TOPIC_IDS_KEY" entry is read; a missing key or a null array does nothing.
		if (metricMap.containsKey("TOPIC_IDS_KEY")) {
			int[] topics = metricMap.get("TOPIC_IDS_KEY");
			if (topics != null) {
				for (int i = 0; i < topics.length; i++) {
					notifyImmediateSubscriptionDeleted(SubscriptionType.TOPIC_LITERAL, topics[i]);
				}
			}
		}
	}
	
	private boolean shouldNotifyRelatedAssetsOwners(IAssetActivity event) {
		// True only for a state change whose target state id is the phased-out or retired state;
		// it makes processUserNotificationsForNonSubscriberRoles add the owners of related assets.
		if (event instanceof AssetStateChangeActivity) {
			AssetStateChangeActivity activity = (AssetStateChangeActivity) event;
			if ("com.ibm.ram.internal.retire.state.phasedOut".equals(activity.getToStateId())
					|| "com.ibm.ram.internal.retire.state.retired".equals(activity.getToStateId())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Remove all the activities from an event list that were done by the user so that the user doesn't get notifications
	 * of their own activities.
	 * 
	 * @param iUser
	 * @param events
	 * @return an array of activities with the users own activities removed.
	 */
	public static IActivity[] removeUsersOwnEventsIfDontNotifyPreference(IUserUpdate iUser, IActivity[] events) {
		// Starts as true, so a null user gets every event back unchanged, as the same array
		// instance.
		boolean notifyInitiator = true;

		if (iUser != null) {
			notifyInitiator = PreferenceManager.shouldNotifyUserOfOwnChanges(iUser);
		}

		if (notifyInitiator) {
			// no changes were made, allow all activities to be seen.
			return events;
		}

		List<IActivity> filteredEvents = new ArrayList<IActivity>();
		for (IActivity activity : events) {
			// Events without a user are kept, since they cannot be the user's own.
			if (activity.getUser() == null || !iUser.getUid().equals(activity.getUser().getUid())) {
				// add the activity preserving the original chronology
				filteredEvents.add(activity);
			}
		}
		return filteredEvents.toArray(new IActivity[filteredEvents.size()]);
	}

	private Letter.Recipients removeUsersIfDontNotifyOwnEventsPreference(Letter.Recipients recipients,
			IAssetActivity event) {
		// Mutates and returns the given recipients, removing only the initiator's uid when that
		// person prefers not to hear of their own changes; an event without a user leaves the set
		// untouched.
		boolean notifyInitiator = true;

		IUserInformation userInfo = event.getUser();
		if (userInfo != null) {
			IUser user = getUser(userInfo.getUid());
			notifyInitiator = PreferenceManager.shouldNotifyUserOfOwnChanges(user);
		}

		if (!notifyInitiator && recipients.getUids().contains(userInfo.getUid())) {
			recipients.getUids().remove(userInfo.getUid());
		}
		return recipients;
	}

	/**
	 * Keeps an event only when all four checks pass: it is not the subscriber's own unless they
	 * want those, their email preferences cover its type for the subscriber role, they were not
	 * already sent it directly under usersNotified, and shouldDisplayEvent allows it. Order is
	 * preserved, so index 0 stays the most recently read.
	 */
	private IActivity[] cleanupEmailNotificationEventsForSubscriber(IUser iUser, IActivity[] events, IAsset asset,
			Map<Long, Set<String>> usersNotified) {
		boolean notifyInitiator = true;

		if (iUser != null) {
			notifyInitiator = PreferenceManager.shouldNotifyUserOfOwnChanges(iUser);
		}

		List<IActivity> filteredEvents = new ArrayList<IActivity>();
		for (IActivity activity : events) {
			if ((notifyInitiator || activity.getUser() == null || !iUser.getUid().equals(activity.getUser().getUid()))
					&& (sendEmailNotificationToUserOfEventTypeForRole(iUser.getUid(), activity,
							IRepositoryAccess.EnrollType.subscriber))
					&& !(usersNotified != null && usersNotified.containsKey(activity.getActivityId()) && usersNotified
							.get(activity.getActivityId()).contains(iUser.getUid()))
					&& shouldDisplayEvent(iUser, asset, activity)) {

				// add the activity preserving the original chronology
				filteredEvents.add(activity);
			}
		}
		return filteredEvents.toArray(new IActivity[filteredEvents.size()]);
	}

	/**
	 * Same four checks as the email version, but against the SMS preferences and the SMS
	 * users-notified map.
	 */
	private IActivity[] cleanupSMSNotificationEventsForSubscriber(IUser iUser, IActivity[] events, IAsset asset,
			Map<Long, Set<String>> usersNotified) {
		boolean notifyInitiator = true;

		if (iUser != null) {
			notifyInitiator = PreferenceManager.shouldNotifyUserOfOwnChanges(iUser);
		}

		List<IActivity> filteredEvents = new ArrayList<IActivity>();
		for (IActivity activity : events) {
			if ((notifyInitiator || activity.getUser() == null || !iUser.getUid().equals(activity.getUser().getUid()))
					&& (sendSMSNotificationToUserOfEventTypeForRole(iUser.getUid(), activity,
							IRepositoryAccess.EnrollType.subscriber))
					&& !(usersNotified != null && usersNotified.containsKey(activity.getActivityId()) && usersNotified
							.get(activity.getActivityId()).contains(iUser.getUid()))
					&& shouldDisplayEvent(iUser, asset, activity)) {

				// add the activity preserving the original chronology
				filteredEvents.add(activity);
			}
		}
		return filteredEvents.toArray(new IActivity[filteredEvents.size()]);
	}

	/**
	 * Decides visibility by activity type: types 271, 280 and 285 are checked against the legacy
	 * review instance named by the activity's number data; types 283, 730, 740, 750 and 755 yield
	 * a state id checked against the lifecycle; every other type is shown.
	 */
	private boolean shouldDisplayEvent(IUser iUser, IAsset asset, IActivity activity) {
		String stateId = null;
		switch (activity.getActivityTypeId()) {
		case 271:
		case 280:
		case 285:
			com.ibm.ram.repository.assets.AssetReviews updatedReviews = new com.ibm.ram.repository.assets.AssetReviews(
					asset);
			long instanceId = ((AbstractAssetActivity) activity).getNumberData();

			com.ibm.ram.repository.assets.AssetReviews.AssetReviewInstance updatedInstance = updatedReviews
					.getReviewInstance(instanceId);

			// A review instance that no longer exists hides the event.
			if (updatedInstance == null) {
				return false;
			}

			String newConfigString = updatedInstance.getReviewConfiguration();
			// A missing or non-viewable configuration hides the event; UserNotFoundException is
			// only logged and the event stays visible.
			try {
				ReviewConfiguration reviewConfig = ReviewConfigurationFactory.INSTANCE
						.createReviewConfiguration(Utilities.decodeXML(newConfigString));
				if (reviewConfig == null
						|| !userCanViewLegacyReviewEvent(reviewConfig, iUser, asset)) {
					return false;
				}
			} catch (IRepositoryAccess.UserNotFoundException e) {
				logger.debug(e);
			}
			break;
		case 283:
			AssetLifecyclePolicyResultActivity policyActivity = (AssetLifecyclePolicyResultActivity) activity;
			stateId = policyActivity.getStateId();
			break;
		case 730:
			AssetCollaborationCommentActivity commentActivity = (AssetCollaborationCommentActivity) activity;
			stateId = commentActivity.getStateId();
			break;
		case 740:
		case 750:
		case 755:
			AssetCollaborationVoteActivity voteActivity = (AssetCollaborationVoteActivity) activity;
			stateId = voteActivity.getStateId();
			break;
		}

		if (stateId != null) {
			// The lifecycle is requested as this subscriber, but getLifecycle caches per asset, so
			// an earlier load made for another user is reused.
			if (!userCanViewCollaborationEvent(asset, iUser, getLifecycle(asset, iUser), stateId)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Example: a and c with locale en and b with fr give {en: [a, c], fr: [b]}, so one SMS text
	 * per locale can serve several recipients.
	 */
	private Map<Locale, Letter.Recipients> groupRecipientsByLocale(Letter.Recipients recipients) {

		Map<Locale, Letter.Recipients> recipientsByLocale = new HashMap<Locale, Letter.Recipients>();

		for (String uid : recipients.getUids()) {
			IUserUpdate user = getUser(uid);

			Locale locale = PreferenceManager.getLocale(user);
			Letter.Recipients localeRecipients = recipientsByLocale.get(locale);
			if (localeRecipients == null) {
				localeRecipients = new Letter.Recipients();
			}

			localeRecipients.getUids().add(uid);
			recipientsByLocale.put(locale, localeRecipients);
		}

		return recipientsByLocale;
	}

	/**
	 * True when the mobile number has at least one digit and the carrier parses to a non-negative
	 * number. Example: "(12) 34-5" keeps "12345"; a carrier of "-1" gives false. A non-numeric
	 * carrier throws NumberFormatException to the caller.
	 */
	private boolean canReceiveSMS(String userId) {
		IUser user = getUser(userId);
		String mobileNumber = PreferenceManager.getMobileNumber(user);
		String mobileCarrier = PreferenceManager.getMobileCarrier(user);

		String onlyNumbers = mobileNumber.replaceAll("\\D", "");
		
		if (onlyNumbers.length() > 0 && mobileCarrier != null && Integer.parseInt(mobileCarrier) >= 0) {
			return true;
		}

		return false;
	}

	/**
	 * Unlike the email check, the SMS preferences are loaded fresh on each call rather than taken
	 * from a cache.
	 */
	private boolean sendSMSNotificationToUserOfEventTypeForRole(String userId,
			IActivity activity, IRepositoryAccess.EnrollType role) {

		IUser user = getUser(userId);

		Map<Integer, Set<IRepositoryAccess.EnrollType>> smsNotificationsPrefs = new HashMap<Integer, Set<IRepositoryAccess.EnrollType>>();
		ActivityManager.getInstance().getSMSNotificationsActivityTypes(user, smsNotificationsPrefs);

		if (smsNotificationsPrefs.containsKey(activity.getActivityTypeId())
				&& smsNotificationsPrefs.get(activity.getActivityTypeId()).contains(role)) {

			// For discussion types 460, 461 and 462 the preference alone is not enough: the post
			// named by the number data must sit in the quick-discussion topic of the
			// quick-discussion forum. If the post cannot be fetched, the activity's string data is
			// compared with that topic title instead.
			switch (activity.getActivityTypeId()) {
			case 460:
			case 461:
			case 462:
				AssetDiscussionActivity discussionActivity = (AssetDiscussionActivity) activity;
				long postId = discussionActivity.getNumberData();

				try {
					Post post = getProblemService().fetchPostById(postId);
					if ("com.ibm.ram.topic.quickDiscussion".equals(post.getTopic().getTitle())
							&& "com.ibm.ram.forum.quickDiscussion".equals(post.getTopic().getForum().getTitle())) {
						return true;
					} else {
						return false;
					}
				} catch (Exception e) {
					if ("com.ibm.ram.topic.quickDiscussion".equals(discussionActivity.getStringData())) {
						return true;
					}

					return false;
				}
			}

			// Any other type covered by the preference is sent.
			return true;
		}

		return false;
	}

	/**
	 * Reads flag "1" of the general SMS preferences string; getEventsPref describes the format.
	 */
	public static boolean userWantsToBeNotifiedBySMSOfRelatedAssetsEvents(IUserUpdate user) {
		String smsNotificationsPrefs = PreferenceManager.getSMSNotificationsPreferencesGeneral(user);

		if (getEventsPref(smsNotificationsPrefs, "1")) {
			return true;
		}

		return false;

	}

	/**
	 * Same check as userWantsToBeNotifiedBySMSOfRelatedAssetsEvents, for a user id resolved
	 * through the run cache.
	 */
	private boolean ownerWantsToBeNotifiedBySMSOfRelatedAssetsEvents(String userID) {

		IUser user = getUser(userID);
		String smsNotificationsPrefs = PreferenceManager.getSMSNotificationsPreferencesGeneral(user);

		if (getEventsPref(smsNotificationsPrefs, "1")) {
			return true;
		}

		return false;

	}

	/**
	 * Reads flag "0" of the general SMS preferences string.
	 */
	public static boolean userWantsToBeNotifiedBySMSWhenUsersGetAdded(IUserUpdate user) {
		String smsNotificationsPrefs = PreferenceManager.getSMSNotificationsPreferencesGeneral(user);

		if (getEventsPref(smsNotificationsPrefs, "0")) {
			return true;
		}

		return false;

	}

	/**
	 * Requires the type's entry in the cached email preferences to include the role, then applies
	 * the same quick-discussion rule for types 460 to 462 as the SMS check.
	 */
	private boolean sendEmailNotificationToUserOfEventTypeForRole(String userId, IActivity activity,
			IRepositoryAccess.EnrollType role) {

		if (getUserPreferences(userId).containsKey(activity.getActivityTypeId())
				&& getUserPreferences(userId).get(activity.getActivityTypeId()).contains(role)) {

			switch (activity.getActivityTypeId()) {
			case 460:
			case 461:
			case 462:
				AssetDiscussionActivity discussionActivity = (AssetDiscussionActivity) activity;
				long postId = discussionActivity.getNumberData();

				try {
					Post post = getProblemService().fetchPostById(postId);
					if ("com.ibm.ram.topic.quickDiscussion".equals(post.getTopic().getTitle())
							&& "com.ibm.ram.forum.quickDiscussion".equals(post.getTopic().getForum().getTitle())) {
						return true;
					} else {
						return false;
					}
				} catch (Exception e) {
					if ("com.ibm.ram.topic.quickDiscussion".equals(discussionActivity.getStringData())) {
						return true;
					}

					return false;
				}
			}

			return true;
		}

		return false;
	}

	/**
	 * Flag "1" of the general email preferences; used for the owners of related assets when an
	 * asset is retired or phased out.
	 */
	private boolean ownerWantsToBeNotifiedByEmailOfRelatedAssetsEvents(String userID) {

		IUser user = getUser(userID);
		String emailNotificationsPrefs = PreferenceManager.getEmailNotificationsPreferencesGeneral(user);

		if (getEventsPref(emailNotificationsPrefs, "1")) {
			return true;
		}

		return false;
	}

	/**
	 * Flag "0" of the general email preferences string.
	 */
	public static boolean userWantsToBeNotifiedByEmailWhenUsersGetAdded(IUserUpdate user) {
		String emailNotificationsPrefs = PreferenceManager.getEmailNotificationsPreferencesGeneral(user);

		if (getEventsPref(emailNotificationsPrefs, "0")) {
			return true;
		}

		return false;

	}

	/**
	 * The preferences string holds ":id,flag" entries. Example: for ":0,1:1,0", id "0" finds ":0,"
	 * at index 0, reads index 3 and gets '1', true; id "1" finds ":1," at index 4, reads index 7
	 * and gets '0', false. A missing id, or a prefix that ends the string, gives false.
	 */
	private static Boolean getEventsPref(String eventsPrefs, String id) {
		int i = getEventsPrefIndex(eventsPrefs, id);
		// the preference is not present
		if (i < 0 || i >= eventsPrefs.length()) {
			return false;
		}
		if (eventsPrefs.charAt(i) == '1') {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns the index just past ":id,", where the flag character sits, or -1 when the id is
	 * absent.
	 */
	private static int getEventsPrefIndex(String eventsPrefs, String id) {
		String prefix = new StringBuilder(":").append(id).append(",").toString();
		int i = eventsPrefs.indexOf(prefix);
		if (i == -1) {
			return -1;
		}
		i = i + prefix.length();
		return i;
	}

	/**
	 * Public reviews are visible to everyone. Private ones are visible only to administrators of
	 * the asset's group, review board members and asset owners, compared by uid.
	 */
	public static boolean userCanViewLegacyReviewEvent(ReviewConfiguration reviewConfig, IUser user, IAsset asset) {
		if (reviewConfig.isReviewsPrivate()
				&& !user.isEntitled(asset.getGroup(), Entitlement.ADMIN_LITERAL)) {
			// Check if user is a Board member, in that case they can see the event
			IUserInformation[] members = reviewConfig.getReviewBoardUsers();
			for (int i = 0; i < members.length; i++) {
				if (members[i].getUid().equals(user.getUid())) {
					return true;
				}
			}

			// Check if user is an owner. If so the user can see the event
			IUserInformation[] owners = asset.getOwners();
			for (int i = 0; i < owners.length; i++) {
				if (owners[i].getUid().equals(user.getUid())) {
					return true;
				}
			}

			// If not, they can't see the event
			return false;
		} else {
			// If they aren't private then it is public and can be viewed
			return true;
		}
	}

	/**
	 * Order of the checks: no state id, visible; no lifecycle or no configuration for the state,
	 * hidden; a state without private collaboration, visible; otherwise the user must be a listed
	 * reviewer, in a reviewer group, on the review board or in a board group, or an administrator
	 * of the asset's community.
	 */
	public static boolean userCanViewCollaborationEvent(IAssetInformation asset, IUser user, Lifecycle lifecycle,
			String stateId) {
		if (stateId == null) {
			// Events without a state can always be viewed
			return true;
		}

		if (lifecycle == null) {
			return false;
		}

		StateConfiguration stateConfig = LifecycleUtilities.getStateConfiguration(lifecycle, stateId);
		if (stateConfig != null) {
			if (stateConfig.getPrivateCollboration() != null && stateConfig.getPrivateCollboration().getValue()) {

				// The user's group ids boxed into a set so the group checks below are simple
				// lookups.
				Set userGroupIds = new HashSet();
				for (int groupId : user.getUserGroupIds()) {
					userGroupIds.add(groupId);
				}

				// Check if user is a reviewer or collaborator
				for (Reviewer reviewer : stateConfig.getReviewers()) {

					if (reviewer.getUser() != null) {
						String userId = JAXBLinksUtil.getUserIdentifier(reviewer.getUser().getHref());
						if (userId.equals(user.getUid())) {
							// Allow only reviewers and collaborators to see alerts otherwise not allowed to see event
							return true;
						}
					} else if (reviewer.getUserGroup() != null) {
						// A group identifier that is not numeric throws out of this method here,
						// whereas the board loop below logs and skips such entries.
						int groupId = Integer.parseInt(JAXBLinksUtil.getUserGroupIdentifier(reviewer.getUserGroup()
								.getHref()));
						if (userGroupIds.contains(groupId)) {
							return true;
						}
					}
				}

				if (lifecycle != null) {
					for (Authorization reviewBoard : lifecycle.getReviewBoardMembers()) {
						try {
							if (reviewBoard.getUser() != null) {
								String userId = JAXBLinksUtil.getUserIdentifier(reviewBoard.getUser().getHref());
								if (userId.equals(user.getUid())) {
									// Review board members can see the event
									return true;	
								}
							} else if (reviewBoard.getUserGroup() != null) {
								int groupId = Integer.parseInt(JAXBLinksUtil.getUserGroupIdentifier(reviewBoard
										.getUserGroup().getHref()));
								if (userGroupIds.contains(groupId)) {
									return true;
								}
							}
						} catch (Exception e) {
							logger.debug(new StringBuilder("Exception adding lifecycle manager to notify list: ").append(e.getMessage()).toString());
						}
					}
				}

				// Check if user is an admin on this community if so let them see all events
				if (user.isEntitled(asset.getCommunityId(), Entitlement.ADMIN_LITERAL)) {
					return true;
				}
				return false;
			} else {
				// If not private user can receive the event
				return true;
			}

		} else {
			return false;
		}
	}

	/**
	 * Builds one recipient's message body in their locale and time zone, as HTML or plain text by
	 * their email format. The configured server path is set on the activity before its link and
	 * title are read.
	 */
	private static String getEmailBodyForLifecycle(IUser user, IActivity event, Locale locale, TimeZone tz) {

		StringBuilder emailBody = new StringBuilder(""); //$NON-NLS-1$
		if (event instanceof AbstractAssetActivity) {
			((AbstractAssetActivity) event).setServerPath(ConfigurationManager.getInstance().getProperty(
					"ram.serverPath"));
		}

		// Use configured date formatter
		DateFormat dateFormat = RAMDateFormat.getDateTimeInstance(DateFormat.DEFAULT, DateFormat.SHORT, locale);
		// Date at DEFAULT and time at SHORT style, shown in the recipient's time zone.
		dateFormat.setTimeZone(tz);

		if (user.getEmailFormat() == EmailFormat.HTML_LITERAL) {
			emailBody.append("<span>"); //$NON-NLS-1$
			emailBody.append("<a href=\"");
			emailBody.append(event.getLink());
			emailBody.append("\">");
			emailBody.append(event.getTitle(locale, tz));
			emailBody.append("</a></span>");
			emailBody.append("<br/><br/>");
			emailBody.append("<span>"); //$NON-NLS-1$

			if (event.getUser() != null) {
				emailBody
						.append(MessageFormat.format(
								CoreMessages.getString("email_subscription_user_time", locale), event.getUser().getName(locale), dateFormat.format(event.getTimestamp()))); //$NON-NLS-1$
			} else {
				emailBody.append(dateFormat.format(event.getTimestamp()));
			}

			emailBody.append("</span><br/><br/>");
			emailBody.append("<span>");

			// The description passes through forceCleanXSS before it goes into the HTML body.
			emailBody.append(EncodingUtilities.forceCleanXSS(event.getDescription(locale, tz)));

			emailBody.append("</span><br/>"); //$NON-NLS-1$
		} else {

			emailBody.append(event.getTitle(locale, tz));
			emailBody.append("\n\n");
			emailBody.append(event.getLink());
			emailBody.append("\n\n"); //$NON-NLS-1$

			if (event.getUser() != null) {
				emailBody
						.append(MessageFormat.format(
								CoreMessages.getString("email_subscription_user_time", locale), event.getUser().getName(locale), dateFormat.format(event.getTimestamp()))); //$NON-NLS-1$
			} else {
				emailBody.append(dateFormat.format(event.getTimestamp()));
			}
			emailBody.append("\n"); //$NON-NLS-1$

			// Plain text gets the description with its HTML stripped, then the three entities
			// below turned into their characters.
			String shortDescription = Utilities.stripHTML(event.getDescription(locale, tz));

			// These HTML encodings are not converted by stripHTML
			shortDescription = shortDescription.replaceAll("&#39;", "'");
			shortDescription = shortDescription.replaceAll("&nbsp;", " ");
			shortDescription = shortDescription.replaceAll("&quot;", "\"");

			emailBody.append(shortDescription);

			emailBody.append("\n\n"); //$NON-NLS-1$
		}
		return emailBody.toString();
	}

	/**
	 * Result of one direct notification: the activity id and the uids it was sent to by email and
	 * by SMS.
	 */
	private class UsersNotifiedOfActivity {
		private long activityDbID;
		private Set<String> usersNotifiedByEmail;
		private Set<String> usersNotifiedBySMS;

		public UsersNotifiedOfActivity(long activityDbID, Set<String> usersNotifiedByEmail, Set<String> usersNotifiedBySMS) {
			this.activityDbID = activityDbID;
			this.usersNotifiedByEmail = usersNotifiedByEmail;
			this.usersNotifiedBySMS = usersNotifiedBySMS;
		}

		public long getActivityDbID() {
			return activityDbID;
		}

		public Set<String> getUsersNotifiedByEmail() {
			return usersNotifiedByEmail;
		}
		
		public Set<String> getUsersNotifiedBySMS() {
			return usersNotifiedBySMS;
		}
	}

	/**
	 * Finds the owners, reviewers and collaborators who should get this activity and sends it to
	 * them at once. With a lifecycle state configuration it uses the state's reviewers and the
	 * visibility rules; without one, when the asset has no state or the legacy workflow, it uses
	 * the legacy reviewer lists. Returns the chosen uids, or null when the asset cannot be loaded.
	 */
	private UsersNotifiedOfActivity processUserNotificationsForNonSubscriberRoles(IAssetActivity assetActivity,
			String assetKey, IUser adminUser, MobileCarrierConfiguration mobileCarrierConfig) {

		IAsset asset = null;
		int dbid = assetActivity.getAssetDBID();
		UsersNotifiedOfActivity usersNotified = null;
		try {
			asset = getIAssetFromCache(dbid, adminUser);

			/*
			 * Reviewers (also the collaborators) can only view private events if they are current reviewers (entitled
			 * to view the assets state)
			 */
			StateConfiguration stateConfig = getStateConfiguration(asset, adminUser);

			Letter.Recipients emailRecipients = new Letter.Recipients();
			Letter.Recipients smsRecipients = new Letter.Recipients();

			if (stateConfig != null) {

				for (Reviewer reviewer : stateConfig.getReviewers()) {
					try {
						IRepositoryAccess.EnrollType role = null;

						// Reviewers allowed to vote are matched against the reviewer role, the
						// others against the collaborator role, in each user's preferences.
						if (reviewer.isVoteAllowed()) {
							role = IRepositoryAccess.EnrollType.reviewer;
						} else {
							role = IRepositoryAccess.EnrollType.collaborator;
						}

						// A reviewer entry names either one user or a user group, whose members
						// are each checked.
						if (reviewer.getUser() != null) {
							String userId = JAXBLinksUtil.getUserIdentifier(reviewer.getUser().getHref());
							if (sendEmailNotificationToUserOfEventTypeForRole(userId, assetActivity, role)) {
								emailRecipients.getUids().add(userId);
							}
							if (canReceiveSMS(userId)) {
								if(sendSMSNotificationToUserOfEventTypeForRole(userId, assetActivity, role)) {
									smsRecipients.getUids().add(userId);
								}
							}
						} else if (reviewer.getUserGroup() != null) {
							int userGroupId = Integer.parseInt(JAXBLinksUtil.getUserGroupIdentifier(reviewer
									.getUserGroup().getHref()));
							ClosableIterator<IRepositoryAccess.UserQueryResult> usersIter = null;
							try {
								usersIter = IRepositoryAccess.FACTORY.getInstance().getUsersForUserGroup(userGroupId,
										-1);

								// Every group member goes through the same role and SMS checks as
								// a single user.
								for (IRepositoryAccess.UserQueryResult uqr : usersIter) {
									if (sendEmailNotificationToUserOfEventTypeForRole(uqr.getUserId(), assetActivity,
											role)) {
										emailRecipients.getUids().add(uqr.getUserId());
									}
									if (canReceiveSMS(uqr.getUserId())) {
										if(sendSMSNotificationToUserOfEventTypeForRole(uqr.getUserId(), assetActivity,
												role)) {
											smsRecipients.getUids().add(uqr.getUserId());
										}
									}
								}
							} finally {
								if (usersIter != null) {
									usersIter.close();
								}
							}
						}
					} catch (Exception e) {
						logger.debug(new StringBuilder("Exception adding collaborator to notify list: ").append(e.getMessage()).toString());
					}
				}

				String stateId = null;
				// The same type-to-state-id mapping as in shouldDisplayEvent; other types leave
				// the id null, which lets every owner see them.
				switch (assetActivity.getActivityTypeId()) {
				case 283:
					AssetLifecyclePolicyResultActivity policyActivity = (AssetLifecyclePolicyResultActivity) assetActivity;
					stateId = policyActivity.getStateId();
					break;
				case 730:
					AssetCollaborationCommentActivity commentActivity = (AssetCollaborationCommentActivity) assetActivity;
					stateId = commentActivity.getStateId();
					break;
				case 740:
				case 750:
				case 755:
					AssetCollaborationVoteActivity voteActivity = (AssetCollaborationVoteActivity) assetActivity;
					stateId = voteActivity.getStateId();
					break;
				}

				// Owners can only view private events if they are entitled to view the assets current state
				IUserInformation[] owners = asset.getOwners();
				for (IUserInformation owner : owners) {
					try {
						String userId = owner.getUid();
						// Owners are judged as their own user, but against the lifecycle loaded as
						// the admin user.
						if (userCanViewCollaborationEvent(asset, getUser(userId),
								getLifecycle(asset, adminUser), stateId)) {
							if (sendEmailNotificationToUserOfEventTypeForRole(userId, assetActivity,
									IRepositoryAccess.EnrollType.owner)) {
								emailRecipients.getUids().add(userId);
							}
							if (canReceiveSMS(userId)) {
								if (sendSMSNotificationToUserOfEventTypeForRole(userId, assetActivity,
										IRepositoryAccess.EnrollType.owner)) {
									smsRecipients.getUids().add(userId);
								}
							}
						}
					} catch (Exception e) {
						logger.debug(new StringBuilder("Exception adding asset owner to notify list: ").append(e.getMessage()).toString());
					}
				}
			} else if ((asset.getState() == null)
					|| com.ibm.ram.defaultprofile.util.Utilities.LEGACY_WFID.equals(asset.getState().getJazzWorkflowId())) {

				// Legacy path. When the state configuration is missing for a non-legacy state,
				// neither branch runs and only related-asset owners can be added.
				boolean legacyReviewEvent = false;
				long instanceId = 0L;
				// We have to test for legacy rather than lifecycle
				switch (assetActivity.getActivityTypeId()) {
				case 271:
				case 280:
				case 285:
					legacyReviewEvent = true;
					// For these legacy review types the number data names the review instance.
					instanceId = ((AbstractAssetActivity) assetActivity).getNumberData();
					break;
				}

				// Stays null when the instance is gone or its configuration fails to load, which
				// then keeps review events from every reviewer.
				ReviewConfiguration reviewConfig = null;
				if (legacyReviewEvent) {
					com.ibm.ram.repository.assets.AssetReviews updatedReviews = new com.ibm.ram.repository.assets.AssetReviews(
							asset);
					com.ibm.ram.repository.assets.AssetReviews.AssetReviewInstance updatedInstance = updatedReviews
							.getReviewInstance(instanceId);
					if (updatedInstance != null) {
						String newConfigString = updatedInstance.getReviewConfiguration();
						try {
							reviewConfig = ReviewConfigurationFactory.INSTANCE
									.createReviewConfiguration(Utilities.decodeXML(newConfigString));
						} catch (IRepositoryAccess.UserNotFoundException e) {
							logger.debug(e);
						}
					}

				}

				IUserInformation[] users = com.ibm.ram.repository.review.Utilities.getReviewers(asset);
				for (int i = 0; i < users.length; i++) {

					// Non-review events go to every reviewer; review events need a loaded
					// configuration that is public or lets this user view it.
					String userId = users[i].getUid();

					// Reviewers can only view private events if they are members of the review board
					if (!legacyReviewEvent
							|| (reviewConfig != null && (!reviewConfig.isReviewsPrivate() || userCanViewLegacyReviewEvent(
									reviewConfig, getUser(userId), asset)))) {
						if (sendEmailNotificationToUserOfEventTypeForRole(userId, assetActivity,
								IRepositoryAccess.EnrollType.reviewer)) {
							emailRecipients.getUids().add(userId);
						}
						if(canReceiveSMS(userId)) {
							if (sendSMSNotificationToUserOfEventTypeForRole(userId, assetActivity,
									IRepositoryAccess.EnrollType.reviewer)) {
								smsRecipients.getUids().add(userId);
							}
						}
					}
				}

				// Reviewer groups are expanded member by member with the same test.
				UserGroup[] reviewerUserGroups = com.ibm.ram.repository.review.Utilities.getUserGroupReviewers(asset);
				for (int i = 0; i < reviewerUserGroups.length; i++) {

					int userGroupId = reviewerUserGroups[i].getId();
					ClosableIterator<IRepositoryAccess.UserQueryResult> usersIter = null;
					try {
						usersIter = IRepositoryAccess.FACTORY.getInstance().getUsersForUserGroup(userGroupId, -1);
						for (IRepositoryAccess.UserQueryResult uqr : usersIter) {
							String userId = uqr.getUserId();

							// Reviewers can only view private events if they are members of the review board
							if (!legacyReviewEvent
									|| (reviewConfig != null && (!reviewConfig.isReviewsPrivate() || userCanViewLegacyReviewEvent(
											reviewConfig, getUser(userId), asset)))) {
								if (sendEmailNotificationToUserOfEventTypeForRole(userId, assetActivity,
										IRepositoryAccess.EnrollType.reviewer)) {
									emailRecipients.getUids().add(userId);
								}
								if(canReceiveSMS(userId)) {
									if (sendSMSNotificationToUserOfEventTypeForRole(userId, assetActivity,
											IRepositoryAccess.EnrollType.reviewer)) {
										smsRecipients.getUids().add(userId);
									}
								}
							}
						}
					} finally {
						if (usersIter != null) {
							usersIter.close();
						}
					}

				}

				// Owners on the legacy lifecycle can view all events
				IUserInformation[] owners = asset.getOwners();
				for (IUserInformation owner : owners) {
					try {
						String userId = owner.getUid();
						if (sendEmailNotificationToUserOfEventTypeForRole(userId, assetActivity,
								IRepositoryAccess.EnrollType.owner)) {
							emailRecipients.getUids().add(userId);
						}
						if (canReceiveSMS(userId)) {
							if (sendSMSNotificationToUserOfEventTypeForRole(userId, assetActivity,
									IRepositoryAccess.EnrollType.owner)) {
								smsRecipients.getUids().add(userId);
							}
						}
					} catch (Exception e) {
						logger.debug(new StringBuilder("Exception adding asset owner to notify list: ").append(e.getMessage()).toString());
					}
				}
			}

			if (shouldNotifyRelatedAssetsOwners(assetActivity)) {
				// If the assets state is changed to 'retired' or 'phased out'
				// then the owners of related assets will receive an email.
				try {
					// Builds the asset's relationship tree as the admin user and collects the
					// owners listed on its child nodes.
					AssetRelationshipTree art = new AssetRelationshipTree(adminUser, assetActivity.getAssetGuid(),
							assetActivity.getAssetVersion(), 1, null, null, null);

					if (art.getChildren() != null) {

						AssetRelationshipTree.AssetNode[] children = art.getChildren();

						for (AssetRelationshipTree.AssetNode node : children) {
							if (node != null && node.getAsset() != null && node.getAsset().getSearchOwnerInformation() != null) {
								for (SearchOwnerInformationSO owner : node.getAsset().getSearchOwnerInformation()) {
									if (owner != null) {
										String userId = owner.getId();
										// Related-asset owners are chosen by their general
										// related-assets flag, not by per-type role preferences.
										if (ownerWantsToBeNotifiedByEmailOfRelatedAssetsEvents(userId)) {
											// Add the owner of the related asset to the list of recipients
											emailRecipients.getUids().add(userId);
										}
										if (canReceiveSMS(userId)) {
											if (ownerWantsToBeNotifiedBySMSOfRelatedAssetsEvents(userId)) {
												// Add the owner of the related asset to the list of recipients
												smsRecipients.getUids().add(userId);
											}
										}
									}
								}
							}
						}
					}
				} catch (InvalidQueryException e) {
					logger.error(
							new StringBuilder(
									"Failed to fetch related assets while retiring an asset: ").append(asset).toString(),
							e);
				}
			}

			// These uids travel back to the caller, whose subscriber pass uses them to avoid
			// sending the same activity twice.
			usersNotified = new UsersNotifiedOfActivity(assetActivity.getActivityId(), emailRecipients.getUids(), smsRecipients.getUids());

			// Check users preferences if they choose to notify on their own events
			emailRecipients = removeUsersIfDontNotifyOwnEventsPreference(emailRecipients, assetActivity);
			// The initiator is removed from both lists when they opt out of their own changes.
			smsRecipients = removeUsersIfDontNotifyOwnEventsPreference(smsRecipients, assetActivity);

			try {
				Letter letter = null;

				if (assetActivity instanceof AbstractAssetActivity) {
					AbstractAssetActivity activity = (AbstractAssetActivity) assetActivity;
					// Three ways to build the mail: a fixed subject and body from the activity go
					// to all recipients in one letter, sent only when the activity allows; else
					// per-recipient strings, one letter each; else, while letter is still null,
					// the generic lifecycle body below.
					if (activity.getEmailBody() != null && activity.getEmailSubject() != null) {
						letter = new Letter(emailRecipients, activity.getEmailSubject(), activity.getEmailBody(), null);
						if (activity.shouldSendEmailOnActivity()) {
							PostOffice.send(letter);
						}
					} else if (activity.getEmailBodyString(null) != null
							&& activity.getEmailSubjectString(null) != null) {
						for (String recipientUID : emailRecipients.getUids()) {
							IUser user = getUser(recipientUID);

							Letter.Recipients recipient = new Letter.Recipients();
							recipient.getUids().add(recipientUID);

							String subject = activity.getEmailSubjectString(user);
							String body = activity.getEmailBodyString(user);
							// The same body fills both the text and the HTML part.
							letter = new Letter(recipient, subject, body, body);
							PostOffice.send(letter);
						}
					}
				}

				// Also reached when the per-recipient branch ran with no recipients, in which case
				// this loop sends nothing either.
				if (letter == null) {
					for (String recipientUID : emailRecipients.getUids()) {
						IUser user = getUser(recipientUID);

						Locale locale = PreferenceManager.getLocale(user);
						TimeZone tz = PreferenceManager.getLocalTimeZone(user);

						Letter.Recipients recipient = new Letter.Recipients();
						recipient.getUids().add(recipientUID);

						String body = getEmailBodyForLifecycle(user, assetActivity, locale, tz);
						letter = new Letter(recipient, MessageFormat.format(
								CoreMessages.getString("email_subject_lifecycle", locale), assetActivity.getTitle(locale, tz)), body, body); //$NON-NLS-1$
						PostOffice.send(letter);
					}
				}

				if (assetActivity instanceof AbstractAssetActivity) {
					AbstractAssetActivity activity = (AbstractAssetActivity) assetActivity;

						// SMS recipients are grouped by locale so each group gets one letter with
						// the message in its language, addressed to each member's gateway address;
						// a blank message is not sent.
						Map<Locale, Letter.Recipients> smsRecipientsByLocale = this.groupRecipientsByLocale(smsRecipients);
						for (Map.Entry<Locale, Letter.Recipients> recipientEntry : smsRecipientsByLocale.entrySet()) {

							Letter.Recipients recipientsByLocale = new Letter.Recipients();
							for (String recipientUID : recipientEntry.getValue().getUids()) {
								IUser user = getUser(recipientUID);

								String email = mobileCarrierConfig.generateEmailAddress(user);
								if (email != null) {
									recipientsByLocale.getCustomAddresses().add(email);
								}
							}

							String message = activity.getSMSMessage(recipientEntry.getKey());
							if (message != null && message.trim().length() > 0) {
								// SMS letters carry an empty subject and the message as both
								// parts.
								letter = new Letter(recipientsByLocale, "", message, message);
								PostOffice.send(letter);
							}
						}
				}

			} catch (RAMMailException e) {
				// A failed send stops the remaining sends for this activity, but the chosen uids
				// are still returned.
				if (logger.isDebugEnabled()) {
					logger.debug(new StringBuilder("Sending email failed for activityID|activityTypeID: ").append(
							assetActivity.getActivityId()).append(":").append(assetActivity.getActivityTypeId())
							.append(": ").append(e.getMessage()).toString());
				}
			}
		} catch (IRepositoryAccess.AssetNotFoundException e) {
			if (logger.isInfoEnabled()) {
				logger.info(new StringBuilder("Cannot retrieve asset with dbid|guid|v of: ").append(assetKey).append(
						": ").append(e.getMessage()).toString());
			}
		}
		return usersNotified;
	}

	/**
	 * For each asset key, loads the asset and mails every immediate subscriber the queued events
	 * they may see, sends their SMS and stamps the subscription's last run. When the asset cannot
	 * be found, each subscriber gets a deletion notice and the subscriptions are deleted after the
	 * loop.
	 */
	private void processImmediateAssetSubscriptions(Map<String, List<IAssetActivity>> assetSubscriptionMap,
			IUser adminUser, MobileCarrierConfiguration mobileCarrierConfig,
			Map<Long, Set<String>> usersNotifiedByEmailMap, Map<Long, Set<String>> usersNotifiedBySMSMap) {

		Set<Subscription> subscriptionsToDelete = new HashSet<Subscription>();
		for (Map.Entry<String, List<IAssetActivity>> entry : assetSubscriptionMap.entrySet()) {
			String dbidGuidVersion = entry.getKey();

			String[] key = dbidGuidVersion.split("[|]");
			IAsset asset = null;
			boolean markSubscriptionForDelete = false;
			int dbid = Integer.parseInt(key[0]);

			try {
				asset = getIAssetFromCache(dbid, adminUser);
			} catch (IRepositoryAccess.AssetNotFoundException e) {
				try {
					// Example: a key dbid of -7 that is not found is retried as 7; a dbid of 7
					// that is not found is rethrown into the handler below, and the subscriptions
					// are marked for deletion.
					if (dbid >= 0) {
						throw e; // immediately throw the error if the dbid is not negative.
					}
					// if dbid is negative, also try the positive dbid.
					asset = getIAssetFromCache(-dbid, adminUser);
				} catch (IRepositoryAccess.AssetNotFoundException e1) {
					// clear this subscription with all its data
					markSubscriptionForDelete = true;
					if (logger.isInfoEnabled()) {
						logger.info(new StringBuilder("Cannot retrieve asset with dbid|guid|v of: ").append(
								dbidGuidVersion).append(": ").append(e.getMessage()).toString());
					}
				}
			} catch (ArrayIndexOutOfBoundsException e) {
				logger.error(new StringBuilder("Cannot process subscription for dbid|guid|v of: ").append(
						dbidGuidVersion).append(": ").append(e.getMessage()).toString());
				continue;
			}

			IActivity[] events = entry.getValue().toArray(new IActivity[((List) entry.getValue()).size()]);

			IRepositoryAccess repos = getRepositoryAccess();
			// Math.abs makes a negative key query the subscriptions of the positive id, matching
			// the retry above.
			RAMDataRoot root = repos.getSubscriptions(SubscriptionType.ASSET_LITERAL, Math.abs(dbid),
					SubscriptionFrequencyRetrievalType.IMMEDIATE_ONLY_LITERAL);

			for (Iterator iterator = ((List) root.getSubscriptions()).iterator(); iterator.hasNext();) {
				Subscription sub = (Subscription) iterator.next();
				
				try {
					IUser subUser = getUser(sub.getUser().getUserid());
					Locale locale = PreferenceManager.getLocale(subUser);
					TimeZone tz = PreferenceManager.getLocalTimeZone(subUser);

					String emailBody = null;
					String emailSubject = null;

					// Missing asset: the deletion notice becomes the body, and the deletion waits
					// until all subscribers are mailed.
					if (markSubscriptionForDelete) {
						emailBody = SubscriptionManager.getDeletedDescription(sub, locale);
						subscriptionsToDelete.add(sub);
					} else {
						try {
							// assertReadDetails throws RAMEntitlementException when the subscriber
							// may not read the asset, who then gets an entitlement notice instead.
							// A subscription whose last run is after events[0], the latest read,
							// is skipped with continue, which also leaves its last run unchanged.
							AssetManager.getInstance().assertReadDetails(subUser, asset);

							// Skip the subscription if it already ran after these events
							if (sub.getLastRun().after(events[0].getTimestamp())) {
								// skip this subscription
								continue;
							}

							IActivity[] emailEventsToNotifyOn = cleanupEmailNotificationEventsForSubscriber(subUser,
									events, asset, usersNotifiedByEmailMap);

							// One event gives a subject from its title; several leave the subject
							// null so the subscription name is used below.
							if (emailEventsToNotifyOn.length > 0) {
								emailBody = SubscriptionManager.compileEvents(sub, emailEventsToNotifyOn, locale, tz,
										asset, null, null);
								if (emailEventsToNotifyOn.length == 1) {
									emailSubject = MessageFormat.format(
											MailMessages.getString("email_subscription_subject", locale, 1), emailEventsToNotifyOn[0].getTitle(locale, tz)); //$NON-NLS-1$
								}
							}
							
							// SMS goes only to subscribers with usable mobile settings, one letter
							// per event.
							if(canReceiveSMS(subUser.getUid())) {
								IActivity[] smsEventsToNotifyOn = cleanupSMSNotificationEventsForSubscriber(subUser,
										events, asset, usersNotifiedBySMSMap);
								
								Letter.Recipients smsSubscriberRecipient = new Letter.Recipients();
								
								String email = mobileCarrierConfig.generateEmailAddress(subUser);
								if (email != null) {
									smsSubscriberRecipient.getCustomAddresses().add(email);
								}
								
								Locale subLocale = PreferenceManager.getLocale(subUser);
								// Walked from the end, which holds the event read first, so
								// messages go out in reading order.
								for (int i = smsEventsToNotifyOn.length - 1; i >= 0; i--) {
									// SMSMessages should be formatted individually and sent out one at a time
									if (smsEventsToNotifyOn[i] instanceof AbstractAssetActivity) {
										
										AbstractAssetActivity assetActivity = (AbstractAssetActivity) smsEventsToNotifyOn[i];
										
										String message = assetActivity.getSMSMessage(subLocale);
										if (message != null && message.trim().length() > 0) {
											Letter letter;
											letter = new Letter(smsSubscriberRecipient, "", message, message);
											PostOffice.send(letter);
										}
										
									}
								}
							}

						} catch (RAMEntitlementException e) {
							emailBody = SubscriptionManager.getEntitlementDescription(sub, locale);
						}
					}
					// No mail without an address or a body; when every event was filtered out, the
					// last run is still updated below.
					if (!UtilitiesCommon.isEmptyString(sub.getUser().getEmail()) && (emailBody != null)) {
						Letter.Recipients recipients = new Letter.Recipients();
						recipients.getUids().add(subUser.getUid());
						if (emailSubject == null) {
							emailSubject = MessageFormat.format(
								MailMessages.getString("email_subscription_subject", locale, 1), sub.getName()); //$NON-NLS-1$
						}
						Letter letter;
						if (sub.getUser().getEmailFormat() == EmailFormat.HTML_LITERAL) {
							letter = new Letter(recipients, emailSubject, null,
									new StringBuilder("<div>").append(emailBody).append("</div>").toString()
								);
						}  else {
							letter = new Letter(recipients, emailSubject, emailBody, null);
						}

						PostOffice.send(letter);
					}
					// Stamped and saved per subscription; a mail failure skips this and leaves the
					// last run unchanged.
					sub.setLastRun(repos.getCurrentRepositoryTime());
					repos.applySubscriptionChanges(root);
				} catch (RAMMailException e) {
					if (logger.isDebugEnabled()) {
						logger.debug(new StringBuilder("Sending email failed for user: ").append(sub.getUserID()).append(
								": ").append(e.getMessage()).toString());
					}
				} catch (RuntimeException e) {
					// Runtime errors are only debug-logged, and the next subscription is
					// processed.
					logger.debug("Exception thrown", e);
				} catch (Throwable e) {
					logger.error(new StringBuilder("Error processing asset subscription notifications for subscriptionID of: ").append(
							sub.getId()).append(", asset dbid|guid|v: ").append(dbidGuidVersion).append(": ").append(e.getMessage()).toString());
				}
			}
			// Completed all the subscriptions. delete the deleted subscriptions
			if (markSubscriptionForDelete) {
				// Deletions wait until every subscriber has been mailed, then go out in one save.
				for (Iterator<Subscription> it = subscriptionsToDelete.iterator(); it.hasNext();) {
					Subscription deleteSubscription = it.next();
					it.remove();
					deleteSubscription.delete();
				}
				repos.applySubscriptionChanges(root);
				
				subscriptionsToDelete.clear();
			}
		}
	}

	/**
	 * Same flow as the asset method, for forums: a forum that cannot be fetched turns the pass
	 * into deletion notices; otherwise readers get the events, minus their own if they opted out,
	 * and everyone else an entitlement notice.
	 */
	private void processImmediateForumSubscriptions(Map<Long, List<IActivity>> forumMap) {

		Set<Subscription> subscriptionsToDelete = new HashSet<Subscription>();
		for (Map.Entry<Long, List<IActivity>> entry : forumMap.entrySet()) {
			Long dbID = entry.getKey();
			Forum forum = null;
			boolean markSubscriptionForDelete = false;
			try {
				forum = getProblemService().fetchForumById(dbID.intValue(), false);
			} catch (ProblemException e) {
				// clear this subscription with all its data
				markSubscriptionForDelete = true;
				logger.warn(new StringBuilder("Cannot retrieve forum with id: ").append(dbID).append(": ").append(
						e.getMessage()).toString());
			}

			// Most recently read event first, as queued by processNotificationsForEvents.
			IActivity[] events = entry.getValue().toArray(new IActivity[((List) entry.getValue()).size()]);

			IRepositoryAccess repos = getRepositoryAccess();
			RAMDataRoot root = repos.getSubscriptions(SubscriptionType.FORUM_LITERAL, dbID.longValue(),
					SubscriptionFrequencyRetrievalType.IMMEDIATE_ONLY_LITERAL);

			for (Iterator subs = root.getSubscriptions().iterator(); subs.hasNext();) {
				Subscription sub = (Subscription) subs.next();
				
				try {
					IUser subUser = getUser(sub.getUser().getUserid());
					Locale locale = PreferenceManager.getLocale(subUser);
					TimeZone tz = PreferenceManager.getLocalTimeZone(subUser);

					String emailBody = null;
					String emailSubject = null;

					if (markSubscriptionForDelete) {
						emailBody = SubscriptionManager.getDeletedDescription(sub, locale);
						subscriptionsToDelete.add(sub);
					} else {
						// Skip the subscription if it already ran after these events
						if (sub.getLastRun().after(events[0].getTimestamp())) {
							// skip this subscription
							continue;
						}
						// A non-null result from canReadDiscussion means the subscriber may read
						// the forum.
						if (ForumManager.getInstance().canReadDiscussion(subUser, forum) != null) {
							// Forum and topic events are filtered only for the subscriber's own
							// changes, not by role preferences or visibility.
							IActivity[] eventsToNotifyOn = removeUsersOwnEventsIfDontNotifyPreference(subUser, events);

							if (eventsToNotifyOn.length > 0) {
								emailBody = SubscriptionManager.compileEvents(sub, eventsToNotifyOn, locale, tz, null,
										forum, null);
								if (eventsToNotifyOn.length == 1) {
									emailSubject = MessageFormat.format(
											MailMessages.getString("email_subscription_subject", locale, 1), eventsToNotifyOn[0].getTitle(locale, tz)); //$NON-NLS-1$
								}
							}

							
						} else {
							emailBody = SubscriptionManager.getEntitlementDescription(sub, locale);
						}
					}
					if (!UtilitiesCommon.isEmptyString(sub.getUser().getEmail()) && (emailBody != null)) {
						Letter.Recipients recipients = new Letter.Recipients();
						recipients.getUids().add(subUser.getUid());
						if (emailSubject == null) {
							emailSubject = MessageFormat.format(
								MailMessages.getString("email_subscription_subject", locale, 1), sub.getName()); //$NON-NLS-1$
						}
						Letter letter;
						if (sub.getUser().getEmailFormat() == EmailFormat.HTML_LITERAL) {
							letter = new Letter(recipients, emailSubject, null,
									new StringBuilder("<div>").append(emailBody).append("</div>").toString()
								);
						} else {
							letter = new Letter(recipients, emailSubject, emailBody, null);
						}

						PostOffice.send(letter);
					}
					sub.setLastRun(repos.getCurrentRepositoryTime());
					repos.applySubscriptionChanges(root);
				} catch (RAMMailException e) {
					if (logger.isDebugEnabled()) {
						logger.debug(new StringBuilder("Sending email failed for user: ").append(sub.getUserID()).append(
								": ").append(e.getMessage()).toString());
					}
				} catch (RuntimeException e) {
					logger.debug("Exception thrown", e);
				} catch (Throwable e) {
					logger.error(new StringBuilder("Error processing forum subscription notifications for subscriptionID|forumID: ").append(
							sub.getId()).append("|").append(dbID).append(": ").append(e.getMessage()).toString());
				}
			}
			// Completed all the subscriptions. delete the deleted subscriptions
			if (markSubscriptionForDelete) {
				for (Iterator<Subscription> it = subscriptionsToDelete.iterator(); it.hasNext();) {
					Subscription deleteSubscription = it.next();
					it.remove();
					deleteSubscription.delete();
				}
				repos.applySubscriptionChanges(root);
				
				subscriptionsToDelete.clear();
			}
		}
	}

	/**
	 * Same flow for topics, with read rights taken from the topic's forum. A topic that cannot be
	 * fetched is skipped with continue.
	 */
	private void processImmediateTopicSubscriptions(Map<Long, List<IActivity>> topicMap) {

		Set<Subscription> subscriptionsToDelete = new HashSet<Subscription>();
		for (Map.Entry<Long, List<IActivity>> entry : topicMap.entrySet()) {
			Long dbID = entry.getKey();
			Topic topic = null;

			boolean markSubscriptionForDelete = false;
			try {
				topic = getProblemService().fetchTopicById(dbID.intValue(), false);
			} catch (ProblemException e) {
				// clear this subscription with all its data
				markSubscriptionForDelete = true;
				logger.warn(new StringBuilder("Cannot retrieve topic with id: ").append(dbID).append(": ").append(
						e.getMessage()).toString());
				continue;
			}

			IActivity[] events = entry.getValue().toArray(new IActivity[((List) entry.getValue()).size()]);

			IRepositoryAccess repos = getRepositoryAccess();
			RAMDataRoot root = repos.getSubscriptions(SubscriptionType.TOPIC_LITERAL, dbID.longValue(),
					SubscriptionFrequencyRetrievalType.IMMEDIATE_ONLY_LITERAL);

			for (Iterator subs = root.getSubscriptions().iterator(); subs.hasNext();) {
				Subscription sub = (Subscription) subs.next();
				
				try {
					IUser subUser = getUser(sub.getUser().getUserid());
					Locale locale = PreferenceManager.getLocale(subUser);
					TimeZone tz = PreferenceManager.getLocalTimeZone(subUser);

					String emailBody = null;
					String emailSubject = null;
					if (markSubscriptionForDelete) {
						emailBody = SubscriptionManager.getDeletedDescription(sub, locale);
						subscriptionsToDelete.add(sub);
					} else {
						// Skip the subscription if it already ran after these events
						if (sub.getLastRun().after(events[0].getTimestamp())) {
							// skip this subscription
							continue;
						}
						if (ForumManager.getInstance().canReadDiscussion(subUser, topic.getForum()) != null) {
							IActivity[] eventsToNotifyOn = removeUsersOwnEventsIfDontNotifyPreference(subUser, events);

							if (eventsToNotifyOn.length > 0) {
								emailBody = SubscriptionManager.compileEvents(sub, eventsToNotifyOn, locale, tz, null,
										null, topic);
								if (eventsToNotifyOn.length == 1) {
									emailSubject = MessageFormat.format(
											MailMessages.getString("email_subscription_subject", locale, 1), eventsToNotifyOn[0].getTitle(locale, tz)); //$NON-NLS-1$
								}
							}

							
						} else {
							emailBody = SubscriptionManager.getEntitlementDescription(sub, locale);
						}
					}
					if ((!UtilitiesCommon.isEmptyString(sub.getUser().getEmail())) && (emailBody != null)) {
						Letter.Recipients recipients = new Letter.Recipients();
						recipients.getUids().add(subUser.getUid());
						if (emailSubject == null) {
							emailSubject = MessageFormat.format(
								MailMessages.getString("email_subscription_subject", locale, 1), sub.getName()); //$NON-NLS-1$
						}
						Letter letter;
						if (sub.getUser().getEmailFormat() == EmailFormat.HTML_LITERAL) {
							letter = new Letter(recipients, emailSubject, null,
									new StringBuilder("<div>").append(emailBody).append("</div>").toString()
								);
						} else {
							letter = new Letter(recipients, emailSubject, emailBody, null);
						}

						PostOffice.send(letter);
					}
					sub.setLastRun(repos.getCurrentRepositoryTime());
					repos.applySubscriptionChanges(root);
				} catch (RAMMailException e) {
					if (logger.isDebugEnabled()) {
						logger.debug(new StringBuilder("Sending email failed for user: ").append(sub.getUserID()).append(
								": ").append(e.getMessage()).toString());
					}
				} catch (RuntimeException e) {
					logger.debug("Exception thrown", e);
				} catch (Throwable e) {
					logger.error(new StringBuilder("Error processing topic subscription notifications for subscriptionID|topicID: ").append(
							sub.getId()).append("|").append(dbID).append(": ").append(e.getMessage()).toString());
				}
			}
			// Completed all the subscriptions. delete the deleted subscriptions
			if (markSubscriptionForDelete) {
				for (Iterator<Subscription> it = subscriptionsToDelete.iterator(); it.hasNext();) {
					Subscription deleteSubscription = it.next();
					// Recorded so notifyImmediateSubscriptionDeleted does not mail these
					// subscribers again in this run.
					fDeletedSubscriptionsCache.add(deleteSubscription.getId());
					it.remove();
					deleteSubscription.delete();
				}
				repos.applySubscriptionChanges(root);
				
				subscriptionsToDelete.clear();
			}
		}
	}
}
