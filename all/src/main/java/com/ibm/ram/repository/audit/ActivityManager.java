package com.ibm.ram.repository.audit;

import com.ibm.fsearch.InvalidQueryException;
import com.ibm.ram.common.emf.ManagementStyle;
import com.ibm.ram.common.util.CSVExporter;
import com.ibm.ram.common.util.ClosableIterator;
import com.ibm.ram.common.util.LRUMap;
import com.ibm.ram.common.util.SortedSizeSet;
import com.ibm.ram.internal.common.util.ActivityTypes;
import com.ibm.ram.internal.common.util.ParallelWriterReader.WriterRunnable;
import com.ibm.ram.internal.common.util.Utilities;
import com.ibm.ram.internal.jaxb.Asset;
import com.ibm.ram.internal.jaxb.Lifecycle;
import com.ibm.ram.internal.jaxb.util.AssetPropOptions;
import com.ibm.ram.problems.Post;
import com.ibm.ram.problems.ProblemException;
import com.ibm.ram.problems.ProblemService;
import com.ibm.ram.problems.ProblemServiceFactory;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.AssetRatings;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.assets.IAssetInformation;
import com.ibm.ram.repository.assets.IInternalAsset;
import com.ibm.ram.repository.assets.IInternalAssetInformation;
import com.ibm.ram.repository.assets.SearchResults;
import com.ibm.ram.repository.core.AssetTypeManager;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.IRepositoryAccess.AssetNotFoundException;
import com.ibm.ram.repository.core.IRepositoryAccess.CollisionDetectedException;
import com.ibm.ram.repository.core.IRepositoryAccess.DeadlockException;
import com.ibm.ram.repository.core.IRepositoryAccess.EnrollType;
import com.ibm.ram.repository.core.IRepositoryAccess.MetricNotFoundException;
import com.ibm.ram.repository.core.IRepositoryAccess.MetricsQueryResult;
import com.ibm.ram.repository.core.IRepositoryAccess.ResourceGroupNotFoundException;
import com.ibm.ram.repository.core.IRepositoryAccess.RoleNotFoundException;
import com.ibm.ram.repository.core.IRepositoryAccess.UserEnrolledFeedResult;
import com.ibm.ram.repository.core.IRepositoryAccess.UserNotFoundException;
import com.ibm.ram.repository.fsearch.assets.SearchNode;
import com.ibm.ram.repository.fsearch.assets.SearchNode.SearchEntry;
import com.ibm.ram.repository.lifecycle.AssetLifecycleManager;
import com.ibm.ram.repository.logging.PerformanceLoggingUtil;
import com.ibm.ram.repository.mail.NotificationManager;
import com.ibm.ram.repository.rest.RestUtils;
import com.ibm.ram.repository.sdo.AssetType;
import com.ibm.ram.repository.sdo.Asset_sdo;
import com.ibm.ram.repository.sdo.Entitlement;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.sdo.RepositoryRole;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.sdo.User;
import com.ibm.ram.repository.search.query.QueryBuilder;
import com.ibm.ram.repository.security.IInternalUser;
import com.ibm.ram.repository.security.IInternalUserInformation;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.IUserInformation;
import com.ibm.ram.repository.security.PreferenceManager;
import com.ibm.ram.repository.security.RAMEntitlementException;
import com.ibm.ram.repository.security.SecurityManager;

import java.io.IOException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.log4j.Logger;

public class ActivityManager implements ActivityTypes {
	
	/**
	 * Holds the values to change in a stored metric. Only the fields that were set or reset are written.
	 */
	public static class UpdateMetricFields {
		/**
		 * A collisionCount of -1 means collision detection is off. The collision flag is stored in
		 * fieldsUpdated, so clearing that set also disables detection.
		 */
		private final long metricId;
		private int collisionCount;

		private enum Updated {
			type,
			timeStamp,
			asset,
			user,
			number,
			string,
			longString,
			collision
		}

		private Set<Updated> fieldsUpdated = EnumSet.noneOf(Updated.class);
		private Set<Updated> fieldsReset = EnumSet.noneOf(Updated.class);
		private int type;
		private Timestamp timestamp;
		private Asset_sdo asset;
		private User user;
		private long numberData;
		private String stringData;
		private WriterRunnable longStringData;

		public UpdateMetricFields(long metricId) {
			this.metricId = metricId;
			collisionCount = -1;
		}

		public UpdateMetricFields(long metricId, int collisionCount) {
			this.metricId = metricId;
			this.collisionCount = collisionCount;
			fieldsUpdated.add(Updated.collision);
		}

		/**
		 * Clear all updated and reset fields, keeping collision detection if it was enabled.
		 * @param collisionCount the new collision count
		 */
		public void reset(int collisionCount) {
			// The collision flag lives in fieldsUpdated, so it is re-added after clearing. When
			// detection was off, the given count is ignored.
			if (isCollisionEnabled()) {
				fieldsUpdated.clear();
				this.collisionCount = collisionCount;
				fieldsUpdated.add(Updated.collision);
			} else {
				fieldsUpdated.clear();
			}
			fieldsReset.clear();
			asset = null;
			longStringData = null;
			numberData = 0L;
			stringData = null;
			timestamp = null;
			user = null;
		}

		public int getCollisionCount() {
			return collisionCount;
		}

		public boolean isCollisionEnabled() {
			return fieldsUpdated.contains(Updated.collision);
		}

		/**
		 * Moves a field from updated to reset, so the two sets never both hold it. The setters
		 * remove it from the reset set for the same reason.
		 */
		private void resetField(Updated field) {
			fieldsUpdated.remove(field);
			fieldsReset.add(field);
		}

		public boolean isMetricTypeUpdated() {
			return fieldsUpdated.contains(Updated.type);
		}

		public boolean isTimestampUpdated() {
			return fieldsUpdated.contains(Updated.timeStamp);
		}

		public boolean isAssetUpdated() {
			return fieldsUpdated.contains(Updated.asset);
		}

		public boolean isUserUpdated() {
			return fieldsUpdated.contains(Updated.user);
		}

		public boolean isNumberDataUpdated() {
			return fieldsUpdated.contains(Updated.number);
		}

		public boolean isStringDataUpdated() {
			return fieldsUpdated.contains(Updated.string);
		}

		public boolean isLongStringDataUpdated() {
			return fieldsUpdated.contains(Updated.longString);
		}

		public boolean isTimestampReset() {
			return fieldsReset.contains(Updated.timeStamp);
		}

		public boolean isAssetReset() {
			return fieldsReset.contains(Updated.asset);
		}

		public boolean isUserReset() {
			return fieldsReset.contains(Updated.user);
		}

		public boolean isNumberDataReset() {
			return fieldsReset.contains(Updated.number);
		}

		public boolean isStringDataReset() {
			return fieldsReset.contains(Updated.string);
		}

		public boolean isLongStringDataReset() {
			return fieldsReset.contains(Updated.longString);
		}

		/**
		 * The metric type has no reset counterpart.
		 */
		public void setMetricType(int type) {
			this.type = type;
			fieldsUpdated.add(Updated.type);
			fieldsReset.remove(Updated.type);
		}

		public void setTimestamp(Timestamp timestamp) {
			this.timestamp = timestamp;
			fieldsUpdated.add(Updated.timeStamp);
			fieldsReset.remove(Updated.timeStamp);
		}

		public void setAsset(Asset_sdo asset) {
			this.asset = asset;
			fieldsUpdated.add(Updated.asset);
			fieldsReset.remove(Updated.asset);
		}

		public void setUser(User user) {
			this.user = user;
			fieldsUpdated.add(Updated.user);
			fieldsReset.remove(Updated.user);
		}

		public void setNumberData(long numberData) {
			this.numberData = numberData;
			fieldsUpdated.add(Updated.number);
			fieldsReset.remove(Updated.number);
		}

		public void setStringData(String stringData) {
			this.stringData = stringData;
			fieldsUpdated.add(Updated.string);
			fieldsReset.remove(Updated.string);
		}

		public void setLongStringData(WriterRunnable longStringData) {
			this.longStringData = longStringData;
			fieldsUpdated.add(Updated.longString);
			fieldsReset.remove(Updated.longString);
		}

		public void resetTimestamp() {
			resetField(Updated.timeStamp);
		}

		public void resetAsset() {
			resetField(Updated.asset);
		}

		public void resetUser() {
			resetField(Updated.user);
		}

		public void resetNumberData() {
			resetField(Updated.number);
		}

		public void resetStringData() {
			resetField(Updated.string);
		}

		public void resetLongStringData() {
			resetField(Updated.longString);
		}

		public long getMetricId() {
			return metricId;
		}

		public int getMetricType() {
			return type;
		}

		public Timestamp getTimestamp() {
			return timestamp;
		}

		public Asset_sdo getAsset() {
			return asset;
		}

		public User getUser() {
			return user;
		}

		public long getNumberData() {
			return numberData;
		}

		public String getStringData() {
			return stringData;
		}

		/**
		 * Only IInternalUserInformation is accepted; other implementations throw
		 * ClassCastException.
		 */
		public void setUser(IUserInformation user) {
			setUser(((IInternalUserInformation) user).getDBUser());
		}

		public WriterRunnable getLongStringData() {
			return longStringData;
		}
	}
	
	private static final Logger logger =Logger.getLogger(ActivityManager.class);
	private static final Logger PERFORMANCE_LOGGER = Logger.getLogger(PerformanceLoggingUtil.getLoggerName(ActivityManager.class));
	
	/**The maximum number of activities any method will return*/
	public static final int MAX_ACTIVITY_RESULT_COUNT = 100;
	
	private static final Set<EnrollType> subscriberEnumSet = EnumSet.<EnrollType>of(EnrollType.subscriber);

	public static final String TERMS_KEY = "terms";
	
	public static final String FACETS_KEY = "facets";
	
	private static ActivityManager _instance;
	
	private static final String UNKNOWN_COMMUNITY_NAME = "?"; //$NON-NLS-1$

	private ActivityManager() {

	}

	/**
	 * Get instance of the activity manager
	 * @return instance of activity manager
	 */
	public static ActivityManager getInstance() {
		if (_instance == null) {
			_instance = new ActivityManager();
		}
		return _instance;
	}

	/**
	 * Get the name of the activity
	 * @param activityId - activity id
	 * @return the name of the activity
	 */
	public String getActivityName(int activityId) {
		return CoreMessages.getString("activity." + activityId); //$NON-NLS-1$
	}
	
	/**
	 * Get the name of the activity
	 * @param activityId - activity id
	 * @param locale the locale to use for the message
	 * @return the name of the activity
	 */
	public String getActivityName(int activityId, Locale locale) {
		return CoreMessages.getString("activity." + activityId, locale); //$NON-NLS-1$
	}

	/**
	 * Get the description of the activity
	 * @param activityId - activity id
	 * @return the description of the activity
	 */
	public String getActivityDescription(int activityId) {
		return CoreMessages.getString("activity." + activityId + ".description"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
	
	/**
	 * Get the description of the activity
	 * @param activityId - activity id
	 * @param locale the locale to use for the message
	 * @return the description of the activity
	 */
	public String getActivityDescription(int activityId, Locale locale) {
		return CoreMessages.getString("activity." + activityId + ".description", locale); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/**
	 * Record an activity
	 * @param metricType - type of activity
	 * @param timestamp - when the activity occurred
	 * @param asset - asset in resource directory
	 * @param user - the person who performed the activity
	 * @param numberData the generic number data for the metric
	 * @param stringData the generic string data for the metric
	 * @param longStringData query for data to store in database
	 * @return metricId of activity
	 */
	public long recordActivitySDO(int metricType, Timestamp timestamp,Asset_sdo asset, User user, long numberData, String stringData, WriterRunnable longStringData) {
		// Returns the id assigned by addMetric.
		return IRepositoryAccess.FACTORY.getInstance().addMetric(metricType, timestamp, asset, user, numberData, stringData, longStringData);
	}
	
	/**
	 * Record an activity
	 * @param metricType - type of activity
	 * @param timestamp - when the activity occurred
	 * @param asset - asset in resource directory
	 * @param user - the person who performed the activity
	 * @param numberData the generic number data for the metric
	 * @param stringData the generic string data for the metric
	 * @param longStringData query for data to store in database
	 * @return metricId of activity, or -1 if it was not recorded
	 */
	public long recordActivity(int metricType, Timestamp timestamp,IAsset asset, IUserInformation user, long numberData, String stringData, WriterRunnable longStringData) {
		try {
			boolean recordMetric = true;
			Asset_sdo assetSDO = null;
			User userSDO = null;
			
			// Types 608 and 610 are throttled. They are skipped when the same type was already
			// recorded for this user and asset within the last hour, unless the asset changed
			// after that row.
			switch (metricType) {
			case 608:
			case 610:
					assetSDO = getAssetSDO(asset);
					userSDO = getUser(user);
					recordMetric = shouldRecordActivity(metricType, assetSDO, userSDO, getOneHourAgo());
				break;
			}
			
			//Cases that produce other activities. This should come before the shouldRecord check because if the activity isn't recorded they won't be recorded either.
			if(recordMetric && ASSET_USAGE_ACTIVITIES.contains(metricType)){
				if(assetSDO == null){
					assetSDO = getAssetSDO(asset);
				}
				if(userSDO == null){
					userSDO = getUser(user);
				}
				// The derived 615 activity is throttled per user and asset for one hour regardless
				// of asset modification, because reset is passed as false. It is stored with
				// Long.MIN_VALUE as number data and no string data.
				if (shouldRecordActivity(615,  assetSDO, userSDO, getOneHourAgo(), false)) {
					recordActivitySDO(615, timestamp, assetSDO, userSDO, Long.MIN_VALUE, null, null);
				}
			}
			
			// Returns -1 both for a throttled activity and, below, for an asset that could not be
			// found.
			if(!recordMetric){
				return -1;
			}
			
			if(assetSDO == null){
				assetSDO = getAssetSDO(asset);
			}
			if(userSDO == null){
				userSDO = getUser(user);
			}
			return recordActivitySDO(metricType,timestamp,assetSDO,userSDO,numberData, stringData, longStringData);
		} catch (AssetNotFoundException e) {
			logger.error("Activity "+ metricType +" was not recorded because asset was not found.", e); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return -1;
	}
	
	/**
	 * this handles whether or not an activity that is used to prevent excessive recording has to be recorded based on the last metric storage.
	 * @param metricType
	 * @param asset
	 * @param user
	 * @param interval
	 * @return
	 * @throws AssetNotFoundException 
	 */
	private boolean shouldRecordActivity(int metricType, Asset_sdo asset, User user, Timestamp interval) throws AssetNotFoundException{
		return shouldRecordActivity(metricType, asset, user, interval, true);
	}
	
	/**
	 * this handles whether or not an activity that is used to prevent excessive recording has to be recorded based on the last metric storage.
	 * @param metricType
	 * @param asset
	 * @param user
	 * @param interval
	 * @param resetIntervalOnAssetModification 
	 * @return
	 * @throws AssetNotFoundException 
	 */
	private boolean shouldRecordActivity(int metricType, Asset_sdo asset, User user, Timestamp interval, boolean resetIntervalOnAssetModification) throws AssetNotFoundException{
		final long startTime = System.currentTimeMillis();
		//search for an activity with the same user and asset since the given time
		boolean recordMetric = true;
		IRepositoryAccess repAccess = IRepositoryAccess.FACTORY.getInstance();
		ClosableIterator<MetricsQueryResult> itr = null;
		try {
			// Only the first matching row is checked. Both user and asset are dereferenced here,
			// so they must be non-null.
			itr = repAccess.getMetricsQueryIterator(user.getId(), interval, null, asset.getId(), metricType, null);
			if (itr.hasNext()) {
				final MetricsQueryResult qresult = itr.next();
				// With the reset flag on, an earlier row only blocks recording if it is newer than
				// the asset's last modification. For example, a row at 10:20, a modification at
				// 10:40 and a new call at 10:50 records again. With the flag off, any row in the
				// interval blocks recording.
				if(!resetIntervalOnAssetModification || (qresult.getTimestamp().after(asset.getLastModified()))){
					recordMetric = false; // Already recorded
				}
			}
		} finally{
			if(itr != null){
				itr.close();
			}
		}
		PerformanceLoggingUtil.logPerformance(PERFORMANCE_LOGGER, startTime, null);
		return recordMetric;
	}
	
	/**
	 * Counts back from the repository's current time rather than the local clock. Calendar.HOUR
	 * with -1 subtracts exactly one hour.
	 */
	private Timestamp getOneHourAgo() {
		final GregorianCalendar cal = new GregorianCalendar();
		cal.setTime(IRepositoryAccess.FACTORY.getInstance().getCurrentRepositoryTime());
		cal.add(Calendar.HOUR, -1);
		return new Timestamp(cal.getTime().getTime());
	}
	
	private Asset_sdo getAssetSDO(final IAsset asset) throws AssetNotFoundException{
		if (asset == null) {
			return null;
		}
		if (asset instanceof IInternalAsset) {
			return ((IInternalAsset) asset).getAssetSDO();
		}
		final RAMDataRoot root = IRepositoryAccess.FACTORY.getInstance().getAssetForExternalId(asset.getId(),asset.getVersion());
		// Only the first asset returned is used. An empty result throws IndexOutOfBoundsException.
		final Asset_sdo sdo = (Asset_sdo) root.getAssets().get(0);  // Use the first asset returned
		return sdo;
	}
	
	private User getUser(final IUserInformation user){
		if (user == null) {
			return null;
		}
		if (user instanceof IInternalUser) {
			return ((IInternalUser) user).getDBUser();
		}
		// A user that cannot be resolved is logged and null is returned, and the activity is then
		// recorded without a user.
		try {
			return IRepositoryAccess.FACTORY.getInstance().getUser(user.getUid());
		} catch (UserNotFoundException e) {
			logger.error("User was not found. Recording activity with null user.", e); //$NON-NLS-1$
		}
		return null;
	}
	
	/**
	 * Update an activity
	 * @param upm the values to update in the metric.  Only the fields marked as updated or reset are changed.
	 */
	public void updateActivity(UpdateMetricFields upm) {
		IRepositoryAccess.FACTORY.getInstance().updateMetric(upm);
	}

	/**
	 * Delete an activity
	 * @param metricId - database id of activity
	 */
	public void deleteActivity(long metricId) {
		IRepositoryAccess.FACTORY.getInstance().deleteMetric(metricId);
	}
	

	/**
	 * Get audit metrics given the date range
	 * @param user - user - admin user
	 * @param from - start date that the activity occurred
	 * @param to - end date that the activity occurred
	 * @param metricTypes - activity ids being retrieved
	 * @return audit activities IActivity[] 
	 */
	public IActivity[] getActivityAudit(IUser user, Timestamp from, Timestamp to, int[] metricTypes) 
	{
		// Only console administrators may read the full audit. Null or empty metric types return
		// an empty array without a query.
		user.assertEntitled(SecurityManager.getManager().getConsoleGroup(), Entitlement.ADMIN_LITERAL);


		List<IActivity> activities = new ArrayList<IActivity>();
		
		if (metricTypes != null && metricTypes.length > 0)
		{
			IRepositoryAccess repAccess = IRepositoryAccess.FACTORY.getInstance();
			ClosableIterator<MetricsQueryResult> itr = repAccess.getMetricsQueryIterator(from, to, false, true, metricTypes);
			processResults(itr, activities);
		}

		return activities.toArray(new IActivity[activities.size()]);		
	}
	

	/**
	 * Get audit metrics given the date range. <b>NOTE:</b> Callers <u>should not</u> assume the returned activities
	 * are in any particular order.
	 * 
	 * @param user - user - admin user
	 * @param from - start date that the activity occurred
	 * @param to - end date that the activity occurred
	 * @param metricTypes - activity ids being retrieved
	 * @return an activity audit result that contains the activities that match the criteria, whether the count was truncated, and the total number of results that match the criteria
	 */
	public ActivityAuditResult getActivityAuditResult(IUser user, Timestamp from, Timestamp to, int ... metricTypes)
	{
		// The varargs array must be non-null because its length is read directly.
		user.assertEntitled(SecurityManager.getManager().getConsoleGroup(), Entitlement.ADMIN_LITERAL);

		List<IActivity> activities = new ArrayList<IActivity>();
		
		boolean truncated = false;
		int count = 0;
		if (metricTypes.length > 0)
		{
			IRepositoryAccess repAccess = IRepositoryAccess.FACTORY.getInstance();
			ClosableIterator<MetricsQueryResult> itr = repAccess.getMetricsQueryIterator(from, to, false, true, metricTypes);

			try {
				// The iterator is left open here (closeIter false) so the remaining rows can be
				// counted below. The finally block closes it. The returned count is the total
				// number of matches, while the returned activities are capped at
				// MAX_ACTIVITY_RESULT_COUNT.
				truncated = processResults(itr, activities, false);
				count = activities.size();
				while(itr.hasNext()) {
					itr.next(); // Just increment the count; don't convert the metrics into activities
					++count;
				}
			} finally {
				if (itr != null) {
					itr.close();
				}
			}
		}

		ActivityAuditResult ret = new ActivityAuditResult(activities.toArray(new IActivity[activities.size()]), truncated, count);
 		return  ret;
	}

	
	public <T extends Appendable> T writeActivityAudit(IUser user, Timestamp from, Timestamp to, int[] metricTypes,
			DateFormat dateTimeFormatter, T out, CSVExporter exporter) {
		
		// A null out is returned at once, without the entitlement check or any query.
		if (out != null) {
			user.assertEntitled(SecurityManager.getManager().getConsoleGroup(), Entitlement.ADMIN_LITERAL);
			if (metricTypes != null && metricTypes.length > 0)
			{
				IRepositoryAccess repAccess = IRepositoryAccess.FACTORY.getInstance();
				ClosableIterator<MetricsQueryResult> itr = repAccess.getMetricsQueryIterator(from, to, false, true, metricTypes);
				try {
					// These caches are bounded by LRUMap so a long export does not grow them
					// without limit. Asset and role lookups are shared across all rows.
					final Map<Integer, String> commName = new LRUMap<Integer, String>(1000, 10);
					final Map<Integer, Integer> assetMap = new LRUMap<Integer, Integer>(1000, 10);
					final Map<Integer, Integer> roleMap = new LRUMap<Integer, Integer>(1000, 10);
					while (itr.hasNext()) {
						final MetricsQueryResult qresult = itr.next();
						Integer commID = processCommunityId(assetMap, roleMap, qresult);
						IActivity activity = ActivityFactory.createActivity(qresult);
						// The first 122 row seen for a community supplies its name from the
						// activity target.
						if (activity.getActivityTypeId() == 122 && commName.get(commID) == null)
						{
							commName.put(commID, activity.getTarget());
						}
						String community = getCommunityName(commID, commName, activity);
						// Each row has nine columns. Non-asset rows leave the last three empty.
						if(activity instanceof IAssetActivity)
						{
							IAssetActivity assetActivity = (activity instanceof IAssetActivity) ? (IAssetActivity) activity : null;
							exporter.formatRecord(out, new String[]{
												activity.getName(),
	    										activity.getTarget() == null ? "" : activity.getTarget(), //$NON-NLS-1$
	    										activity.getUser() == null? "" : activity.getUser().getName(),  //$NON-NLS-1$
	    										activity.getDescription() == null ? "" : activity.getDescription(),//$NON-NLS-1$
	    										dateTimeFormatter.format(activity.getTimestamp()), 
	    										community, 
	    										assetActivity.getAssetGuid(), assetActivity.getAssetVersion(),
	    										assetActivity.isSubmissionAsset() ? Boolean.TRUE.toString() : "" //$NON-NLS-1$
	    							});	
						} else{ // Non-asset activity
							exporter.formatRecord(out, new String[]{
									activity.getName(),
									activity.getTarget() == null ? "" : activity.getTarget(), //$NON-NLS-1$
									activity.getUser() == null? "" : activity.getUser().getName(),  //$NON-NLS-1$
									activity.getDescription() == null ? "" : activity.getDescription(),//$NON-NLS-1$
									dateTimeFormatter.format(activity.getTimestamp()), 
									community, 
									"", "", "" //$NON-NLS-1$ //$NON-NLS-2$
									});	
						}
					}
				} catch (IOException e) {
					logger.error("", e); //$NON-NLS-1$
					throw new RuntimeException(e);
				} finally {
					itr.close();
				}
			}
		}
		return out;
	}
	
	private String getCommunityName(Integer commID, Map<Integer, String> communityMap, IActivity activity) {
		if (commID == null) {
			return ""; //$NON-NLS-1$
		}
		
		String name = communityMap.get(commID);
		// The placeholder is compared by reference, so only the cached sentinel instance counts as
		// unknown. A cached placeholder skips the resource group lookup, but a later 122 or 132
		// activity can still replace it with a real name.
		if (name != null && name != UNKNOWN_COMMUNITY_NAME) {
			return name;
		}
		
		
		if (name == null) {
			try {
				// The first resource group in the root names the community. A missing group falls
				// through so the name can come from the activity itself.
				ResourceGroup g = IRepositoryAccess.FACTORY.getInstance().getResourceGroup(commID.intValue()).getResourceGroups().get(0);
				communityMap.put(commID, name = g.getName());
				return name;
			} catch (ResourceGroupNotFoundException e) {
			}
		}
		
		switch(activity.getActivityTypeId()) {
			case 122:
				communityMap.put(commID, name = activity.getTarget());
				return name;
			case 132:
				communityMap.put(commID, name = ((RoleActivityDelete) activity).getCommunityName());
				return name;
			// Other activity types cache the placeholder, so later rows for this community skip
			// the resource group lookup.
			default:
				if (name == null) {
					name = UNKNOWN_COMMUNITY_NAME;
					communityMap.put(commID, UNKNOWN_COMMUNITY_NAME);
				}
				return name;
		}
	}
	
	/**
	 * Write audit metrics of a community given the date range
	 * @param community - the community to write activities for
	 * @param user - user - admin user
	 * @param from - start date that the activity occurred
	 * @param to - end date that the activity occurred
	 * @param metricTypes - activity ids being retrieved
	 * @param dateTimeFormatter the DateFormat instance to use to convert timestamps to strings
	 * @param out
	 * @param exporter
	 * @return out
	 */
	public <T extends Appendable> T writeActivityAuditForCommunity(ResourceGroup community, IUser user, Timestamp from, Timestamp to, int[] metricTypes, DateFormat dateTimeFormatter, T out, CSVExporter exporter)
	{
		if (out != null) {
			// Entitlement is checked on the given community, not the console group. Rows belonging
			// to other communities are skipped, and the export has no result cap.
			user.assertEntitled(community, Entitlement.ADMIN_LITERAL);

			if (metricTypes != null && metricTypes.length > 0)
			{
				IRepositoryAccess repAccess = IRepositoryAccess.FACTORY.getInstance();
				ClosableIterator<MetricsQueryResult> itr = repAccess.getMetricsQueryIterator(from, to, false, true, metricTypes);
				try{
					final Map<Integer, Integer> assetMap = new LRUMap<Integer, Integer>(1000, 10);
					final Map<Integer, Integer> roleMap = new LRUMap<Integer, Integer>(1000, 10);
					for(MetricsQueryResult metricsQueryResult : itr)
					{
						IActivity activity = processCommunityActivity(community.getId(), assetMap, roleMap, metricsQueryResult);
						if(activity instanceof IAssetActivity)
						{
							IAssetActivity assetActivity = (activity instanceof IAssetActivity) ? (IAssetActivity)activity : null;
							exporter.formatRecord(out, new String[]{
												activity.getName(),
												activity.getTarget() == null ? "" : activity.getTarget(), //$NON-NLS-1$
												activity.getUser() == null? "" : activity.getUser().getName(),  //$NON-NLS-1$
												activity.getDescription() == null ? "" : activity.getDescription(),//$NON-NLS-1$
												dateTimeFormatter.format(activity.getTimestamp()), 
												community.getName(),
												assetActivity.getAssetGuid(),
												assetActivity.getAssetVersion(),
												assetActivity.isSubmissionAsset() ? Boolean.TRUE.toString() : "" //$NON-NLS-1$
												});
						}
						else
						if(activity != null)
						{
							exporter.formatRecord(out, new String[]{
												activity.getName(),
												activity.getTarget() == null ? "" : activity.getTarget(), //$NON-NLS-1$
												activity.getUser() == null? "" : activity.getUser().getName(),  //$NON-NLS-1$
												activity.getDescription() == null ? "" : activity.getDescription(),//$NON-NLS-1$
												dateTimeFormatter.format(activity.getTimestamp()), 
												community.getName(),
												"", "", "" //$NON-NLS-1$ //$NON-NLS-2$
												});
						}
					}
				} catch (IOException e) {
					logger.error("", e); //$NON-NLS-1$
					throw new RuntimeException(e);
				} finally {
					itr.close();
				}
			}
		}
		return out;
	}
	
	/**
	 * Get audit activities for a community given a date range.
	 * @param user - The requester.
	 * @param from - The start date.
	 * @param to - The end date.
	 * @param metricTypes - The activities used to search on.
	 * @param community - The community to search on.
	 * @return audit activities 
	 */
	public ActivityAuditResult getActivityAuditResultForCommunity(IUser user, Timestamp from, Timestamp to, ResourceGroup community, int ... metricTypes) 
	{
		user.assertEntitled(community, Entitlement.ADMIN_LITERAL);
		List<IActivity> activities = new ArrayList<IActivity>();
		boolean truncated = false;
		int count = 0;
		if (metricTypes != null && metricTypes.length > 0)
		{
			IRepositoryAccess repAccess = IRepositoryAccess.FACTORY.getInstance();
			ClosableIterator<MetricsQueryResult> itr = repAccess.getMetricsQueryIterator(from, to, false, true, metricTypes);
			try {
				truncated = processResultsByCommunity(itr,community.getId(), activities);
				// Here count is the number of activities returned, not the total matches. The rest
				// of the iterator is not counted, unlike getActivityAuditResult.
				count = activities.size();
			} finally {
				if (itr != null) {
					itr.close();
				}
			}
		}

		ActivityAuditResult ret = new ActivityAuditResult(activities.toArray(new IActivity[activities.size()]), truncated, count);
		return  ret;
	}

	/**
	 * Get an activity audit given the date range
	 * @param user - requesting user
	 * @param asset asset to get
	 * @param from - start date that the activity occurred
	 * @param to - end date that the activity occurred
	 * @param metricTypes - activity ids being retrieved
	 * @return audit activities IAssetActivity[] 
	 */
	public IAssetActivity[] getActivityAudit(IUser user, IAsset asset, Timestamp from, Timestamp to, int... metricTypes) 
	{		
		//check user permission to read in the resource directory
		AssetManager.getInstance().assertReadDetails(user, asset);
		final long startTime = System.currentTimeMillis();	
		int assetDbId = ((IInternalAsset)asset).getDbId();
		List<IAssetActivity> activities = new ArrayList<IAssetActivity>();
		if (metricTypes != null && metricTypes.length > 0)
		{
			IRepositoryAccess repAccess = IRepositoryAccess.FACTORY.getInstance();
			ClosableIterator<MetricsQueryResult> itr = repAccess.getMetricsQueryIterator(from, to, assetDbId, false, metricTypes);
			processResults(itr, activities);
		}
		final IAssetActivity[] retVal = activities.toArray(new IAssetActivity[activities.size()]);
		PerformanceLoggingUtil.logPerformance(PERFORMANCE_LOGGER, startTime, null);
		return retVal;		
	}
	
	/**
	 * Get an activity audit given the date range and artifact path
	 * @param user - requesting user
	 * @param asset asset to get
	 * @param from - start date that the activity occurred
	 * @param to - end date that the activity occurred
	 * @param artifactPath - artifact path
	 * @param metricTypes - activity ids being retrieved
	 * @return audit activities IAssetActivity[] 
	 */
	public IAssetActivity[] getActivityAuditWithArtifactPath(IUser user, IAsset asset, Timestamp from, Timestamp to, String artifactPath, int... metricTypes) 
	{		
		AssetManager.getInstance().assertReadDetails(user, asset);
		final long startTime = System.currentTimeMillis();	
		int assetDbId = ((IInternalAsset)asset).getDbId();
		List<IAssetActivity> activities = new ArrayList<IAssetActivity>();
		if (metricTypes != null && metricTypes.length > 0)
		{
			IRepositoryAccess repAccess = IRepositoryAccess.FACTORY.getInstance();
			ClosableIterator<MetricsQueryResult> itr = repAccess.getArtifactMetricsQueryIterator(from, to, assetDbId, artifactPath, metricTypes);
			processResults(itr, activities);
		}
		final IAssetActivity[] retVal = activities.toArray(new IAssetActivity[activities.size()]);
		PerformanceLoggingUtil.logPerformance(PERFORMANCE_LOGGER, startTime, null);
		return retVal;		
	}
	
	/**
	 * Orders by timestamp first, then by activity type id, then by activity id. Equal activities
	 * compare as 0 before the id checks run. Two distinct activities with the same timestamp, type
	 * and id also compare as 0, and a sorted set keeps only one of them. Callers reverse it so the
	 * newest comes first.
	 */
	public static final Comparator<IActivity> activityTimeComparator = new Comparator<IActivity>(){
		public int compare(IActivity activity1, IActivity activity2) {
			int order;
			//compare by time
			order = activity1.getTimestamp().compareTo(activity2.getTimestamp());
			if (order != 0){
				return order;
			}
			if (activity1.equals(activity2)){
				return 0;
			}
			//compare by the type id
			order = (activity1.getActivityTypeId()<activity2.getActivityTypeId()?-1:(activity1.getActivityTypeId()==activity2.getActivityTypeId()?0:1));
			if (order != 0){
				return order;
			}
			//compare by the activity id
			return (activity1.getActivityId()<activity2.getActivityId()?-1:(activity1.getActivityId()==activity2.getActivityId()?0:1));
		}
	};

	/**
	 * Get a memory sorted activity audit given the date range
	 * @param user - requesting user
	 * @param asset asset to get
	 * @param from - start date that the activity occurred
	 * @param to - end date that the activity occurred
	 * @param metricTypes - activity ids being retrieved
	 * @return audit activities IAssetActivity[] 
	 */
	public IAssetActivity[] getMemorySortedActivityAudit(
			IUser user, final IAsset asset, Timestamp from, Timestamp to, 
			int count, int... metricTypes) {
		
		// Limit the count to the maximum result count.
		if (count > MAX_ACTIVITY_RESULT_COUNT || count < 0) {
			count = MAX_ACTIVITY_RESULT_COUNT;
		}
		
		//check user permission to read in the resource directory
		AssetManager.getInstance().assertReadDetails(user, asset);
		final long startTime = System.currentTimeMillis();	
		final int assetDbId = ((IInternalAssetInformation)asset).getDbId();
		SortedSizeSet<IAssetActivity> activities = new SortedSizeSet<IAssetActivity>(count, Collections.reverseOrder(activityTimeComparator));
		
		mergeMemorySortedAudit(activities, new AuditMergeExtension<MetricsQueryResult>(){

			public boolean accept(MetricsQueryResult metric) {
				return true;
			}

			public ClosableIterator<MetricsQueryResult> iterator(
					IRepositoryAccess repo, Timestamp from, int metricType) {
				return repo.getMetricsQueryIterator(from, to, assetDbId, false, new int[]{metricType});
			}
			
		}, from, metricTypes);
		
		final IAssetActivity[] retVal = activities.toArray(new IAssetActivity[activities.size()]);
		PerformanceLoggingUtil.logPerformance(PERFORMANCE_LOGGER, startTime, null);
		return retVal;		
	}
	
	
	/**
	 * Gets asset activity for a given user (that has elected to subscribe to those event types)
	 * @param userMakingRequest The user that is asking for the 'my feed' results
	 * @param user User to retrieve activities for
	 * @param from Start date for range
	 * @param to End date for range
	 * @param metrics Metrics and the enrollment types set to search for.
	 * @param count Maximum number of results to return
	 * @return
	 */
	public IAssetActivity[] getMemorySortedUserEnrolledFeed(
			IUser userMakingRequest, IUser user, Timestamp from, Timestamp to, int count, 
			Map<Integer, Set<EnrollType>> metrics) {
		
		// Limit the count to the maximum result count.
		if (count > MAX_ACTIVITY_RESULT_COUNT || count < 0) {
			count = MAX_ACTIVITY_RESULT_COUNT;
		}
		
		// Reading another user's feed needs admin entitlement on the console group.
		if (((IInternalUserInformation)user).getDBUserId() != ((IInternalUser)userMakingRequest).getDBUserId()) {
			userMakingRequest.assertEntitled(SecurityManager.getManager().getConsoleGroup(), Entitlement.ADMIN_LITERAL);
		}
		
		final long startTime = System.currentTimeMillis();
		
		int[] mtypes = new int[metrics.size()];
		int mndx = 0;
		// Only metric types with a non-empty enrollment set are queried. For example, three
		// entries with one empty set give a trimmed array of two types. With none left, an empty
		// array is returned without any query.
		for (Entry<Integer, Set<EnrollType>> entry : metrics.entrySet()) {
			if (!entry.getValue().isEmpty()) {
				mtypes[mndx++] = entry.getKey();
			}
		}
		if (mndx == 0) {
			return new IAssetActivity[0];
		}
		if (mndx < mtypes.length) {
			int[] trimmed = new int[mndx];
			System.arraycopy(mtypes, 0, trimmed, 0, mndx);
			mtypes = trimmed;
		}
		
		final int userid = ((IInternalUserInformation)user).getDBUserId();
		final IUser requesterUser = userMakingRequest;
		final IUser userForFeed = user;
				
		SortedSizeSet<IAssetActivity> activities = new SortedSizeSet<IAssetActivity>(count, Collections.reverseOrder(activityTimeComparator));
		mergeMemorySortedAudit(activities, new AuditMergeExtension<UserEnrolledFeedResult>(){
			// These caches live for one call only, because a new anonymous instance is created per
			// request.
			Map<Integer, Boolean> canReadAssetMap = new HashMap<Integer, Boolean>();

			Map<Integer, IAssetInformation> assetMap = new HashMap<Integer, IAssetInformation>();

			Map<Integer, Lifecycle> fLifecycleCache = new HashMap<Integer, Lifecycle>();
			IUser adminUser = SecurityManager.getManager().getUser("ram.repositoryprocess"); //$NON-NLS-1$
			com.ibm.ram.internal.jaxb.User jaxUser = RestUtils.getUser(adminUser, RestUtils.getServerBaseURL());
			
			private IAssetInformation getAsset(IUser user, int assetDbId) throws AssetNotFoundException {
				IAssetInformation asset = null;
				if (assetMap.containsKey(assetDbId)) {
					asset = assetMap.get(assetDbId);
				} else {
					asset = AssetManager.getInstance().getAssetInformation(user, assetDbId);
					assetMap.put(assetDbId, asset);
				}
				return asset;
			}
			
			private Lifecycle getLifecycle(int assetDbId) throws AssetNotFoundException {
				Lifecycle lifecycle = null;
				if (fLifecycleCache.containsKey(assetDbId)) {
					lifecycle = fLifecycleCache.get(assetDbId);
				} else {
					IAssetInformation asset = getAsset(requesterUser, assetDbId);
					// The lifecycle is read through the user fetched by "ram.repositoryprocess".
					// Whether the requester may see the event is decided by
					// userCanViewCollaborationEvent.
					Asset jaxAsset = RestUtils.getAsset((IAsset) asset, jaxUser, AssetPropOptions.MINIMUM.setLifecycle(true), RestUtils.getServerBaseURL());
					lifecycle = new AssetLifecycleManager().getLifecycle(jaxAsset, jaxUser);
					fLifecycleCache.put(assetDbId, lifecycle);
				}
				return lifecycle;
			}

			public ClosableIterator<UserEnrolledFeedResult> iterator(
					IRepositoryAccess repo, Timestamp from, int metricType) {
				return repo.getMetricsUserEnrolledFeedQueryIterator(userid, from, to, metricType);
			}

			public boolean accept(UserEnrolledFeedResult metric) {
				// A metric is dropped when none of its enrollment types were requested for its
				// metric type.
				if (Collections.disjoint(metrics.get(metric.getMetricType()), metric.getEnrolledTypes())) {
					return false;
				}
				
				// Check to see if this metric should be filtered due to the user being explicitly
				// added to an asset, and the desired user not being the user(s) added in the metric
				if (metric.getMetricType() == 284) {
					AssetLifecycleUsersAddedActivity activity = new AssetLifecycleUsersAddedActivity(metric);
					if (!activity.userWasAdded(userForFeed)) {
						return false;
					} 
				}
				
				
				// Checks for problems service formats 
				int assetID = metric.getAssetID();
				String stateId = null;
				switch (metric.getMetricType()) {
	            case 283:
	                AssetLifecyclePolicyResultActivity policyActivity = new AssetLifecyclePolicyResultActivity(metric);
	                stateId = policyActivity.getStateId();
	                break;
	            case 460:
	            case 461:
					final ProblemService fProblemService = ProblemServiceFactory.soleInstance.createProblemService();
	            	AssetDiscussionActivity discussionActivity = new AssetDiscussionActivity(metric);
	            	long postId = discussionActivity.getNumberData();
	            	try {
	                    Post post = fProblemService.fetchPostById(postId);
	                    // Discussion posts pass only when both the topic title and the forum title
	                    // match. A post that cannot be fetched drops the metric.
	                    if (!"com.ibm.ram.topic.quickDiscussion".equals(post.getTopic().getTitle()) || !"com.ibm.ram.forum.quickDiscussion".equals(post.getTopic().getForum().getTitle())) { //$NON-NLS-1$ //$NON-NLS-2$
	                        return false;
	                    }
	                } catch (ProblemException e) {
	                	return false;
	                }
	            	break;
	            case 462:
	            	AssetDiscussionActivity discussionActivityDelete = new AssetDiscussionActivity(metric);
	            	// For 462 the stored string data is compared instead of fetching the post.
	            	if (!"com.ibm.ram.topic.quickDiscussion".equals(discussionActivityDelete.getStringData())) { //$NON-NLS-1$
	            		return false;
	            	}
	            	break;
	            case 730:
	            	AssetCollaborationCommentActivity activity = new AssetCollaborationCommentActivity(metric);
					stateId = activity.getStateId();
	            	break;
				case 740:
				case 750:
				case 755:
					AssetCollaborationVoteActivity voteActivity = new AssetCollaborationVoteActivity(metric);
					stateId = voteActivity.getStateId();
					break;
	            default:
	            	break;
				}
				
				try {
					IAssetInformation asset = getAsset(requesterUser, assetID);
					// Community assets are not displayed in the feed
					if (ManagementStyle.COMMUNITY_LITERAL.equals(asset.getManagementStyle())) {
						return false;
					}
					
					// System asset types are not displayed in the feed
					AssetType type = AssetManager.getInstance().getAssetType(asset);
					if (type != null && AssetTypeManager.isSystemType(type)) {
						return false;
					}
				} catch (RAMEntitlementException e) {
					logger.debug(e);
					return false;
				} catch (DeadlockException e) {
					logger.debug(e);
					return false;
				} catch (AssetNotFoundException e) {
					logger.debug(e);
					return false;
				}
				
				// If state Id is not null then we want to delegate it to the utility to verify that it
				// satisfies the asset visibility condition.  
				if (stateId != null) {
					try {
						return NotificationManager.userCanViewCollaborationEvent(getAsset(requesterUser, assetID), requesterUser, 
								getLifecycle(assetID), stateId);
					} catch (AssetNotFoundException e) {
						logger.debug(e);
						return false;
					} catch (RAMEntitlementException e) {
						return false;
					}
				}

				// For subscriptions - get only the ones where they have the subscription role
				// and read permissions
				if (metric.getEnrolledTypes().equals(subscriberEnumSet)) {
					boolean canRead = false;
					if (!canReadAssetMap.containsKey(assetID)) {
						try {
							if (AssetManager.getInstance().canReadDetails(requesterUser, getAsset(requesterUser, assetID))) {
								canRead = true; 
							}
						} catch (RAMEntitlementException e) {
							logger.debug(e);
						} catch (DeadlockException e) {
							logger.debug(e);
						} catch (AssetNotFoundException e) {
							logger.debug(e);
						}
						canReadAssetMap.put(assetID, canRead);
					} else {
						canRead = canReadAssetMap.get(assetID);
					}
					return canRead;
				}
				return true;
			}
			
		}, from, mtypes);
		
		final IAssetActivity[] retVal = activities.toArray(new IAssetActivity[activities.size()]);
		PerformanceLoggingUtil.logPerformance(PERFORMANCE_LOGGER, startTime, null);
		return retVal;		
	}
	
	/**
	 * Get a memory sorted activity audit given the date range for a user
	 * @param requester - requesting user
	 * @param user - user whose activities are retrieved
	 * @param from - start date that the activity occurred
	 * @param to - end date that the activity occurred
	 * @param metricTypes - activity ids being retrieved
	 * @return audit activities IAssetActivity[] 
	 */
	public IAssetActivity[] getMemorySortedActivityAudit(
			IUser requester, IUser user, Timestamp from, Timestamp to, 
			int count, int... metricTypes) {
		
		// Limit the count to the maximum result count.
		if (count > MAX_ACTIVITY_RESULT_COUNT || count < 0) {
			count = MAX_ACTIVITY_RESULT_COUNT;
		}

		final long startTime = System.currentTimeMillis();	
		final int userID = ((IInternalUser)user).getDBUserId();
		final IUser requesterUser = requester;
		SortedSizeSet<IAssetActivity> activities = new SortedSizeSet<IAssetActivity>(count, Collections.reverseOrder(activityTimeComparator));
		mergeMemorySortedAudit(activities, new AuditMergeExtension<MetricsQueryResult>(){
			Map<Integer, Boolean> canReadAssetMap = new HashMap<Integer, Boolean>();
			Map<Integer, IAsset> assetMap = new HashMap<Integer, IAsset>();

			Map<Integer, Lifecycle> fLifecycleCache = new HashMap<Integer, Lifecycle>();
			IUser adminUser = SecurityManager.getManager().getUser("ram.repositoryprocess"); //$NON-NLS-1$
			com.ibm.ram.internal.jaxb.User jaxUser = RestUtils.getUser(adminUser, RestUtils.getServerBaseURL());
			
			/**
			 * Returns the asset from the database.  Cache the result so that it is not loaded multiple times.
			 * @param assetDbId
			 * @return
			 * @throws AssetNotFoundException
			 */
			private IAsset getAsset(IUser user, int assetDbId) throws AssetNotFoundException {
				IAsset asset = null;
				if (assetMap.containsKey(assetDbId)) {
					asset = assetMap.get(assetDbId);
				} else {
					asset = AssetManager.getInstance().getAsset(user, assetDbId);
					assetMap.put(assetDbId, asset);
				}
				return asset;
			}
			
			private Lifecycle getLifecycle(int assetDbId) throws AssetNotFoundException, RAMEntitlementException {
				Lifecycle lifecycle = null;
				if (fLifecycleCache.containsKey(assetDbId)) {
					lifecycle = fLifecycleCache.get(assetDbId);
				} else {
					IAsset asset = getAsset(requesterUser, assetDbId);
					Asset jaxAsset = RestUtils.getAsset(asset, jaxUser, AssetPropOptions.MINIMUM.setLifecycle(true), RestUtils.getServerBaseURL());
					lifecycle = new AssetLifecycleManager().getLifecycle(jaxAsset, jaxUser);
						fLifecycleCache.put(assetDbId, lifecycle);
				}
				return lifecycle;
			}

			public ClosableIterator<MetricsQueryResult> iterator(
					IRepositoryAccess repo, Timestamp from, int metricType) {
				return repo.getMetricsQueryIterator(userID, from, to, false, new int[]{metricType});
			}

			public boolean accept(MetricsQueryResult metric) {
				// Checks for problems service formats 
				int assetID = metric.getAssetID();
				String stateId = null;
				switch (metric.getMetricType()) {
	            case 283:
	                AssetLifecyclePolicyResultActivity policyActivity = new AssetLifecyclePolicyResultActivity(metric);
	                stateId = policyActivity.getStateId();
	                break;
	            case 460:
	            case 461:
					final ProblemService fProblemService = ProblemServiceFactory.soleInstance.createProblemService();
	            	AssetDiscussionActivity discussionActivity = new AssetDiscussionActivity(metric);
	            	long postId = discussionActivity.getNumberData();
	            	try {
	                    Post post = fProblemService.fetchPostById(postId);
	                    if (!"com.ibm.ram.topic.quickDiscussion".equals(post.getTopic().getTitle()) || !"com.ibm.ram.forum.quickDiscussion".equals(post.getTopic().getForum().getTitle())) { //$NON-NLS-1$ //$NON-NLS-2$
	                        return false;
	                    }
	                } catch (ProblemException e) {
	                	return false;
	                }
	            	break;
	            case 462:
	            	AssetDiscussionActivity discussionActivityDelete = new AssetDiscussionActivity(metric);
	            	if (!"com.ibm.ram.topic.quickDiscussion".equals(discussionActivityDelete.getStringData())) { //$NON-NLS-1$
	            		return false;
	            	}
	            	break;
				// 690 is returned before the asset lookup, so it bypasses the community, system
				// type and read checks.
				case 690:
					// Not tied to an asset, so it is let through
					return true;
				case 730:
					AssetCollaborationCommentActivity activity = new AssetCollaborationCommentActivity(metric);
					stateId = activity.getStateId();
					break;
				case 740:
				case 750:
				case 755:
					AssetCollaborationVoteActivity voteActivity = new AssetCollaborationVoteActivity(metric);
					stateId = voteActivity.getStateId();
					break;
	            default:
	            	break;
				}
				
				try {
					IAsset asset = getAsset(requesterUser, assetID);
					// Community assets are not displayed in the feed
					if (ManagementStyle.COMMUNITY_LITERAL.equals(asset.getManagementStyle())) {
						return false;
					}
					
					// System asset types are not displayed in the feed
					if (asset.getType() != null && AssetTypeManager.isSystemType(asset.getType())) {
						return false;
					}
				} catch (RAMEntitlementException e) {
					logger.debug(e);
				} catch (DeadlockException e) {
					logger.debug(e);
				} catch (AssetNotFoundException e) {
					logger.debug(e);
				}
				
				// If state Id is not null then we want to delegate it to the utility to verify that it
				// satisfies the asset visibility condition.  
				if (stateId != null) {
					try {
						return NotificationManager.userCanViewCollaborationEvent(getAsset(requesterUser, assetID), requesterUser, 
								getLifecycle(assetID), stateId);
					} catch (AssetNotFoundException e) {
						logger.debug(e);
						return false;
					} catch (RAMEntitlementException e) {
						return false;
					}
				}

				// Every remaining metric in this feed needs read permission on its asset, cached
				// per asset id for this call.
				boolean canRead = false;
				if (!canReadAssetMap.containsKey(assetID)) {
					try {
						if (AssetManager.getInstance().canReadDetails(requesterUser, getAsset(requesterUser, assetID))) {
							canRead = true;
						}
					} catch (RAMEntitlementException e) {
						logger.debug(e);
					} catch (DeadlockException e) {
						logger.debug(e);
					} catch (AssetNotFoundException e) {
						logger.debug(e);
					}
					canReadAssetMap.put(assetID, canRead);
				} else {
					canRead = canReadAssetMap.get(assetID);
				}
				return canRead;
			}
			
		}, from, metricTypes);
		
		final IAssetActivity[] retVal = activities.toArray(new IAssetActivity[activities.size()]);
		PerformanceLoggingUtil.logPerformance(PERFORMANCE_LOGGER, startTime, null);
		return retVal;		
	}
	
	/**
	 * iterator() receives the possibly raised lower time bound. accept() filters each row before
	 * an activity is created from it.
	 */
	public interface AuditMergeExtension<M extends MetricsQueryResult>{
		ClosableIterator<M> iterator(IRepositoryAccess repo, Timestamp from, int metricType);
		boolean accept(M metric);
	}
	
	@SuppressWarnings("unchecked")
	public <R extends MetricsQueryResult, A extends IActivity> void mergeMemorySortedAudit(final SortedSizeSet<A> activities, AuditMergeExtension<R> mergeExtension, Timestamp from, int ... metricTypes){
		IRepositoryAccess repAccess = IRepositoryAccess.FACTORY.getInstance();
		for (int metricType : metricTypes){
			// Once the set holds count entries, the lower time bound moves up to the oldest kept
			// activity, because the set is sorted newest first and last() is the oldest. Metric
			// types queried after that only fetch rows at least that recent, since older rows
			// could not enter the set anyway.
			if (activities.isFull()) {
				from = activities.last().getTimestamp();
			}
			ClosableIterator<R> itr = mergeExtension.iterator(repAccess, from, metricType);
			try{
				while (itr.hasNext()) {
					final R qResult = itr.next();
					if(mergeExtension.accept(qResult)){
						// The loop stops at the first result the set rejects, on the premise that
						// later rows from this iterator cannot enter the set either. The cast to A
						// is unchecked. An activity of another type fails only where an element is
						// later read as A.
						if(!activities.add((A)ActivityFactory.createActivity(qResult))){
							// Don't get anymore because they are no longer contributing to the output.
							break;
						}
					}
				}
			}finally{
				itr.close();
			}
		}
	}

	
	/**
	 * Get an iterator on activities for a given date range for an asset
	 * @param user - requesting user
	 * @param from - start date that the activity occurred
	 * @param to - end date that the activity occurred
	 * @param asset - asset in resource directory
	 * @param metricTypes - activity ids being retrieved
	 * @return an iterator on activities
	 */
	public ClosableIterator<MetricsQueryResult> getActivityIterator(IUser user, Timestamp from, Timestamp to, IAsset asset, int... metricTypes) 
	{
		//check user permission to read in the resource directory
		AssetManager.getInstance().assertReadDetails(user, asset);
		int assetId;
		try {
			assetId = AssetManager.getInstance().getDbId(asset);
		} catch (AssetNotFoundException e) {
			return null;
		}
		ClosableIterator<MetricsQueryResult> itr = null;
		if (metricTypes != null && metricTypes.length > 0)
		{
			IRepositoryAccess repAccess = IRepositoryAccess.FACTORY.getInstance();
			itr = repAccess.getMetricsQueryIterator(from, to, assetId, false, metricTypes);			
		}
		return itr;
	}
	
	/**
	 * Places the <code>MetricsQueryResult</code> objects as activities into the given list
	 * @param itr
	 * @return whether the results were truncated
	 */
	private <A extends IActivity> boolean processResults(ClosableIterator<? extends MetricsQueryResult> itr, List<A> activities){
		return  processResults(itr, activities, MAX_ACTIVITY_RESULT_COUNT, true);
	}
	
	/**
	 * Places the <code>MetricsQueryResult</code> objects as activities into the given list
	 * @param itr
	 * @param closeIter
	 * @return whether the results were truncated
	 */
	private <A extends IActivity> boolean processResults(ClosableIterator<? extends MetricsQueryResult> itr, List<A> activities, boolean closeIter)
	{
		return processResults(itr, activities, MAX_ACTIVITY_RESULT_COUNT, closeIter);		
	}
	
	/**
	 * Places the <code>MetricsQueryResult</code> objects as activities into the given list
	 * @param itr
	 * @param count
	 * @return whether the results were truncated
	 */
	@SuppressWarnings("unchecked")
	private <A extends IActivity> boolean processResults(ClosableIterator<? extends MetricsQueryResult> itr, List<A> activities, int count, boolean closeIter)
	{
		// Limit the count to the maximum result count.
		if (count > MAX_ACTIVITY_RESULT_COUNT || count < 0) {
			count = MAX_ACTIVITY_RESULT_COUNT;
		}
		
		try 
		{
			while (itr.hasNext() && activities.size() < count) 
			{
				final MetricsQueryResult qresult = itr.next();
				final IActivity activity = ActivityFactory.createActivity(qresult);
				activities.add((A)activity);
			}
			
			// In the event that the count equals 100 exactly and we have not run into the end of the iterator
			// we've probably been truncated.			
			if(activities.size() == MAX_ACTIVITY_RESULT_COUNT && itr.hasNext()){
				return true;
			}
		} 
		finally 
		{
			if(closeIter){
				itr.close();
			}
		}
		return false;
	}

	private <A extends IActivity> boolean processResultsByCommunity(ClosableIterator<MetricsQueryResult> itr, int communityID, List<A> activities)
	{
		Map<Integer, Integer> assetMap = new HashMap<Integer, Integer>();
		Map<Integer, Integer> roleMap = new HashMap<Integer, Integer>();
		try 
		{
			// Only activities that belong to the community count toward the limit. Rows for other
			// communities are consumed and discarded.
			while (itr.hasNext() && activities.size() < MAX_ACTIVITY_RESULT_COUNT) 
			{
				final MetricsQueryResult metricsQueryResult = itr.next();
				IActivity activity = processCommunityActivity(communityID, assetMap, roleMap, metricsQueryResult);
				if(activity != null)
				{
					activities.add((A)activity);
				}
			}
			
			// In the event that the count equals 100 exactly and we have not run into the end of the iterator
			// we've probably been truncated.			
			if(activities.size() == MAX_ACTIVITY_RESULT_COUNT && itr.hasNext()){
				return true;
			}
		} 
		finally 
		{
			if (itr != null)
			{
				itr.close();
			}
		}
		return false;
	}
	
	private IActivity processCommunityActivity(int communityID, Map<Integer, Integer> assetMap, Map<Integer, Integer> roleMap, MetricsQueryResult metricsQueryResult)
	{
		Integer id = processCommunityId(assetMap, roleMap, metricsQueryResult);
		// Only activities whose resolved community id equals communityID are created. Others
		// return null and are skipped by callers.
		if(id != null && communityID == id.intValue()) {
			return ActivityFactory.createActivity(metricsQueryResult);
		}
		
		return null;
	}
	
	/**
	 * Attempt to determine the community that the activity was performed against.
	 * @param assetMap
	 * @param roleMap
	 * @param metricsQueryResult
	 * @return the community id, -1 if it could not be found, or null if the activity has none
	 */
	@SuppressWarnings("unchecked")
	private Integer processCommunityId(Map<Integer, Integer> assetMap, Map<Integer, Integer> roleMap, MetricsQueryResult metricsQueryResult)
	{
		// Returns the community id, -1 when the role or asset behind it no longer resolves, or
		// null when the activity carries none. Both -1 and resolved ids are cached so each role or
		// asset is looked up once per map.
		switch (metricsQueryResult.getMetricType()) {
		case 120:
		case 121:
		case 122:
			// For these types the number data holds the community id. The cast to int drops any
			// high bits of the long.
			return (int)metricsQueryResult.getNumberData();
		case 130:
		case 131:
		case 140:
		case 141:
		case 142:
		case 143:
		{
			// The number data holds a role id, which is mapped to its resource group id through
			// the cache.
			Integer roleID = (int)metricsQueryResult.getNumberData();
			Integer commID = roleMap.get(roleID);
			if (commID != null) {
				return commID;
			}
			try {
				RAMDataRoot root = IRepositoryAccess.FACTORY.getInstance().getRole(roleID, false, false);
				RepositoryRole role = root.getRepositoryRoles().get(0);
				Integer groupID = role.getResourceGroupId();
				roleMap.put(roleID, groupID);
				return  groupID;
			} catch (RoleNotFoundException e) {
				logger.debug(e);
				roleMap.put(roleID, -1);
				return -1;
			}
		}
		case 132:
			RoleActivityDelete roleDelete = (RoleActivityDelete)ActivityFactory.createActivity(metricsQueryResult);
			return roleDelete.getCommunityId();
		case 690:
			try {
				// The community id is read from the decoded long string data under the "community"
				// key. Collision and missing-metric errors are ignored, and the method returns
				// null.
				Map<String, Integer> attributes = (Map<String, Integer>)Utilities.decodeFromReader(IRepositoryAccess.FACTORY.getInstance().getMetricLongStringData(metricsQueryResult)); 
				if (attributes.get("community") != null) { //$NON-NLS-1$
					return attributes.get("community");  //$NON-NLS-1$
				}
				// No community in attributes
			} catch (CollisionDetectedException e) {
			} catch (MetricNotFoundException e) {
			}
			break;
		default:
			int assetID = metricsQueryResult.getAssetID();
			// Assets are only looked up when the metric has an asset id set. Otherwise the
			// activity has no community and null is returned.
			if (metricsQueryResult.wasSet()) {
				final Integer commID = assetMap.get(assetID);
				if (commID != null) {
					return commID;
				}
				IInternalAssetInformation asset = null;
				try {
					// The asset is read as the user fetched by the fixed id
					// "ram.repositoryprocess", not as the requester, so the lookup does not depend
					// on the caller's permissions.
					asset = (IInternalAssetInformation)AssetManager.getInstance().getAssetInformation(SecurityManager.getManager().getUser("ram.repositoryprocess"), metricsQueryResult.getAssetID()); //$NON-NLS-1$
					final Integer groupId = asset.getGroupId();
					assetMap.put(metricsQueryResult.getAssetID(), groupId);
					return groupId;
				} catch (AssetNotFoundException e) {
					logger.debug(e);
					assetMap.put(metricsQueryResult.getAssetID(), -1);
					return -1;
				}
			}
		}
		
		return null;
	}
	
	
	

	/**
	 * Get activities that have some relation to the provided query.
	 * @param user The requester.
	 * @param node The search to get activities relating to.
	 * @param maxResults The most results to return.
	 * @return activities that have some relation to the provided query.
	 * @throws InvalidQueryException
	 */
	public IActivity[] getSearchEvents(IUser user, SearchNode node, int maxResults) throws InvalidQueryException {
		return getSearchEvents(user, node, maxResults, null);
	}
	
	/**
	 * Get activities that have some relation to the provided query.
	 * @param user The requester.
	 * @param node The search to get activities relating to.
	 * @param maxResults The most results to return.
	 * @param lastRun Only include activities more recent than this point in time.
	 * @return activities that have some relation to the provided query.
	 * @throws InvalidQueryException
	 */
	public IActivity[] getSearchEvents(IUser user, SearchNode node, int maxResults, Timestamp lastRun) throws InvalidQueryException {
		QueryBuilder qb = new QueryBuilder(user, node);
		qb.setSort("doc"); //$NON-NLS-1$
		qb.setSortDecending();
		qb.setOffSet(0);
		SearchResults results = AssetManager.getInstance().searchAssets(qb);
		List<IActivity> events = new ArrayList<IActivity>();
		// query the metrics for the search results in chunks of assets
		int chunkSize = MAX_ACTIVITY_RESULT_COUNT;
		int offset = 0;
		// Assets are queried in chunks of at most MAX_ACTIVITY_RESULT_COUNT ids. For example, 250
		// results give chunks of 100, 100 and 50, then 0, which ends the loop.
		int nextChunkSize = results.getAssets().length > chunkSize ? chunkSize : results.getAssets().length;
		ClosableIterator<MetricsQueryResult> resultIterator = null;
		Timestamp since = lastRun;
		IRepositoryAccess repAccess = IRepositoryAccess.FACTORY.getInstance();
		while (nextChunkSize > 0){
			int[] assetIds = new int[nextChunkSize];
			try{
				for (int i = offset; i < (nextChunkSize + offset); i++){
					IAssetInformation assetInfo = results.getAssets()[i];
					try {
						assetIds[i - offset] = AssetManager.getInstance().getDbId(assetInfo);
					} catch (AssetNotFoundException e) {
						logger.error("Search event returned invalid asset", e); //$NON-NLS-1$
						// An asset whose DB id cannot be resolved is logged and gets 0 in its
						// slot, so the array keeps exactly nextChunkSize entries.
						assetIds[i - offset] = 0;
					}
				}
				resultIterator = repAccess.getMetricsQueryIterator(since, null, assetIds, false, DEFAULT_SEARCH_FEED);
				MetricsQueryResult result;
				// Each result is inserted at or after the position of the previous one, because
				// start is the last insert index plus one. For example, with events at times 10,
				// 8, 5 and start 0, a result at time 9 goes to index 1 and the next search starts
				// at 2. The loop ends when the iterator runs dry or start passes maxResults.
				for (int start = 0; resultIterator.hasNext() && start <= maxResults; start = insertSortedResult(events, result, start) + 1){
					result = resultIterator.next();
				}
			} finally{
				if (resultIterator != null){
					resultIterator.close();
				}
			}
			offset = offset + nextChunkSize;
			nextChunkSize = (results.getAssets().length - offset) > chunkSize ? chunkSize : results.getAssets().length - offset;
			//no point in looking up results for an asset that has an event pushed off the end
			if (events.size() >= maxResults){
				events.subList(maxResults, events.size()).clear();
				since = events.get(events.size() - 1).getTimestamp();
			}
		}
		return events.toArray(new IActivity[events.size()]);
	}

	//add the result to the list to maintain an ordered list
	private int insertSortedResult(List<IActivity> results, MetricsQueryResult result, int start) {
		Timestamp metricTS = result.getTimestamp();
		for (int i = start; i < results.size(); i++){
			IActivity event = results.get(i);
			if (metricTS.after(event.getTimestamp())){
				results.add(i, ActivityFactory.createActivity(result));
				return i;
			}
		}
		results.add(ActivityFactory.createActivity(result));
		return results.size() - 1;
	}

	/**
	 * Joins all search terms into one string, separating by a space. 
	 * @param sn The node to give back search terms from.
	 * @return The terms separated by a space.
	 */
	public static String getSearchTerms(SearchNode sn) {
		List<String> textQueries = sn.getTextQueries();
		StringBuilder sb = new StringBuilder();
		for (String query : textQueries) {
			sb.append(query);
			sb.append(" "); //$NON-NLS-1$
		}
		// Trimming removes the trailing separator and any surrounding whitespace of the first and
		// last terms.
		return sb.toString().trim();
	}

	/**
	 * Breaks each current facet into a String with their display names and selected values.
	 * @param sn The node to give back facet information from.
	 * @return A string array of each current facet, and what values they were selected on.
	 */
	public static String[] getSearchFacets(SearchNode sn) {
		List<SearchEntry> currentFacets = sn.getCurrentFacets();
		String[] facets = new String[currentFacets.size()];
		for (int f = 0; f < facets.length; f++) {
			SearchEntry entry = currentFacets.get(f);
			String facet = entry.getFacetNameMapping();
			List<String> items = entry.getItemList();
			// Each facet must have at least one selected item. Items are folded pairwise, so a, b,
			// c become format(format(a, b), c) with the separator pattern.
			String selection = items.get(0);
			for (int i = 1; i < items.size(); i++) {
				selection = MessageFormat.format(CoreMessages.getString("search_facet_selection_separator"), selection, items.get(i)); //$NON-NLS-1$
			}
			if (entry.isPeer()) {
				facets[f] = MessageFormat.format(CoreMessages.getString("search_related_facet_value"), facet, selection); //$NON-NLS-1$
			} else {
				facets[f] = MessageFormat.format(CoreMessages.getString("search_facet_value"), facet, selection); //$NON-NLS-1$
			}
		}
		return facets;
	}
	
	/**
	 * Determines whether the given activity type is asset related
	 * @param type
	 */
	public static boolean isAssetActivity(final int type){
		// Both bounds are exclusive, so 311 to 481 and 561 to 699 count as asset activity. For
		// example, 310 and 482 do not.
		if( (type > 310 && type < 482)
			|| (type > 560 && type < 700) ){
			return true;
		}
		return false;
	}
	
	/*
	 * Helper method to add the enroll type to the map.
	 */
	private void addEnrollTypeToMap(Map<Integer, Set<EnrollType>> metrics, int metricType, EnrollType enrollType) {
		// A new set must be put into the map. Re-putting an existing set is harmless.
		Set<EnrollType> enrollTypeSet = metrics.get(metricType);
		if (enrollTypeSet == null) {
			enrollTypeSet = new HashSet<EnrollType>();
		}
		enrollTypeSet.add(enrollType);
		metrics.put(metricType, enrollTypeSet);
	}
	
	/*
	 * Adds the activity types selected in the subscriber feed preferences to the map.
	 */
	public void getFeedActivityTypesForSubscriber(IUser iUser, Map<Integer, Set<EnrollType>> metrics) {
		String feedEventsPrefsForSubscriber = PreferenceManager.getFeedEventsForSubscriber(iUser);
		if (getEventsPref(feedEventsPrefsForSubscriber, "0")) {
			addEnrollTypeToMap(metrics, 675, EnrollType.subscriber);		
		}
		if (getEventsPref(feedEventsPrefsForSubscriber, "1")) {
			addEnrollTypeToMap(metrics, 680, EnrollType.subscriber);		
		}
		if (getEventsPref(feedEventsPrefsForSubscriber, "3")) {
			addEnrollTypeToMap(metrics, 220, EnrollType.subscriber);		
		}
		if (getEventsPref(feedEventsPrefsForSubscriber, "2")) {
			addEnrollTypeToMap(metrics, AssetRatings.REVIEWER_RATING, EnrollType.subscriber);
			addEnrollTypeToMap(metrics, AssetRatings.USER_RATING, EnrollType.subscriber);
			addEnrollTypeToMap(metrics, AssetRatings.ANONYMOUS_RATING, EnrollType.subscriber);
		}
		if (getEventsPref(feedEventsPrefsForSubscriber, "4")) {
			addEnrollTypeToMap(metrics, 685, EnrollType.subscriber);		
		}
		if (getEventsPref(feedEventsPrefsForSubscriber, "5")) {
			addEnrollTypeToMap(metrics, 630, EnrollType.subscriber);		
		}
		if (getEventsPref(feedEventsPrefsForSubscriber, "6")) {
			addEnrollTypeToMap(metrics, 740, EnrollType.subscriber);
			addEnrollTypeToMap(metrics, 750, EnrollType.subscriber);
			addEnrollTypeToMap(metrics, 755, EnrollType.subscriber);
		}
		if (getEventsPref(feedEventsPrefsForSubscriber, "7")) {
			addEnrollTypeToMap(metrics, 730, EnrollType.subscriber);
		}
		if (getEventsPref(feedEventsPrefsForSubscriber, "8")) {
			addEnrollTypeToMap(metrics, 283, EnrollType.subscriber);		
		}
		// 284 comes from the general feed preferences, not the subscriber string.
		if (getEventsPref(PreferenceManager.getFeedEventsGeneral(iUser), "0")) {
			addEnrollTypeToMap(metrics, 284, EnrollType.subscriber);		
		}		
		if (getEventsPref(feedEventsPrefsForSubscriber, "9")) {
			addEnrollTypeToMap(metrics, 480, EnrollType.subscriber);
			addEnrollTypeToMap(metrics, 481, EnrollType.subscriber);
			addEnrollTypeToMap(metrics, 482, EnrollType.subscriber);
			addEnrollTypeToMap(metrics, 460, EnrollType.subscriber);
			addEnrollTypeToMap(metrics, 461, EnrollType.subscriber);
			addEnrollTypeToMap(metrics, 462, EnrollType.subscriber);
		}			
	}
	
	/*
	 * Adds the activity types selected in the collaborator feed preferences to the map.
	 */
	public void getFeedActivityTypesForCollaborator(IUser iUser, Map<Integer, Set<EnrollType>> metrics) {
		String feedEventsPrefsForCollaborator = PreferenceManager.getFeedEventsForCollaborator(iUser);
		if (getEventsPref(feedEventsPrefsForCollaborator, "0")) {
			addEnrollTypeToMap(metrics, 675, EnrollType.collaborator);		
		}
		if (getEventsPref(feedEventsPrefsForCollaborator, "1")) {
			addEnrollTypeToMap(metrics, 680, EnrollType.collaborator);		
		}
		if (getEventsPref(feedEventsPrefsForCollaborator, "3")) {
			addEnrollTypeToMap(metrics, 220, EnrollType.collaborator);		
		}
		if (getEventsPref(feedEventsPrefsForCollaborator, "2")) {
			addEnrollTypeToMap(metrics, AssetRatings.REVIEWER_RATING, EnrollType.collaborator);
			addEnrollTypeToMap(metrics, AssetRatings.USER_RATING, EnrollType.collaborator);
			addEnrollTypeToMap(metrics, AssetRatings.ANONYMOUS_RATING, EnrollType.collaborator);
		}
		if (getEventsPref(feedEventsPrefsForCollaborator, "4")) {
			addEnrollTypeToMap(metrics, 685, EnrollType.collaborator);		
		}
		if (getEventsPref(feedEventsPrefsForCollaborator, "5")) {
			addEnrollTypeToMap(metrics, 630, EnrollType.collaborator);		
		}
		if (getEventsPref(feedEventsPrefsForCollaborator, "6")) {
			addEnrollTypeToMap(metrics, 740, EnrollType.collaborator);
			addEnrollTypeToMap(metrics, 750, EnrollType.collaborator);
			addEnrollTypeToMap(metrics, 755, EnrollType.collaborator);
		}
		if (getEventsPref(feedEventsPrefsForCollaborator, "7")) {
			addEnrollTypeToMap(metrics, 730, EnrollType.collaborator);
		}
		if (getEventsPref(feedEventsPrefsForCollaborator, "8")) {
			addEnrollTypeToMap(metrics, 283, EnrollType.collaborator);		
		}
		if (getEventsPref(PreferenceManager.getFeedEventsGeneral(iUser), "0")) {
			addEnrollTypeToMap(metrics, 284, EnrollType.collaborator);		
		}		
		if (getEventsPref(feedEventsPrefsForCollaborator, "9")) {
			addEnrollTypeToMap(metrics, 480, EnrollType.collaborator);
			addEnrollTypeToMap(metrics, 481, EnrollType.collaborator);
			addEnrollTypeToMap(metrics, 482, EnrollType.collaborator);
			addEnrollTypeToMap(metrics, 460, EnrollType.collaborator);
			addEnrollTypeToMap(metrics, 461, EnrollType.collaborator);
			addEnrollTypeToMap(metrics, 462, EnrollType.collaborator);
		}			
	}
	
	
	/*
	 * Adds the activity types selected in the reviewer feed preferences to the map.
	 */
	public void getFeedActivityTypesForReviewer(IUser iUser, Map<Integer, Set<EnrollType>> metrics) {
		String feedEventsPrefsForReviewer = PreferenceManager.getFeedEventsForReviewer(iUser);
		if (getEventsPref(feedEventsPrefsForReviewer, "0")) {
			addEnrollTypeToMap(metrics, 675, EnrollType.reviewer);		
		}
		if (getEventsPref(feedEventsPrefsForReviewer, "1")) {
			addEnrollTypeToMap(metrics, 680, EnrollType.reviewer);		
		}
		if (getEventsPref(feedEventsPrefsForReviewer, "3")) {
			addEnrollTypeToMap(metrics, 220, EnrollType.reviewer);		
		}
		if (getEventsPref(feedEventsPrefsForReviewer, "2")) {
			addEnrollTypeToMap(metrics, AssetRatings.REVIEWER_RATING, EnrollType.reviewer);
			addEnrollTypeToMap(metrics, AssetRatings.USER_RATING, EnrollType.reviewer);
			addEnrollTypeToMap(metrics, AssetRatings.ANONYMOUS_RATING, EnrollType.reviewer);
		}
		if (getEventsPref(feedEventsPrefsForReviewer, "4")) {
			addEnrollTypeToMap(metrics, 685, EnrollType.reviewer);		
		}
		if (getEventsPref(feedEventsPrefsForReviewer, "5")) {
			addEnrollTypeToMap(metrics, 630, EnrollType.reviewer);		
		}
		if (getEventsPref(feedEventsPrefsForReviewer, "6")) {
			addEnrollTypeToMap(metrics, 740, EnrollType.reviewer);
			addEnrollTypeToMap(metrics, 750, EnrollType.reviewer);
			addEnrollTypeToMap(metrics, 755, EnrollType.reviewer);
		}
		if (getEventsPref(feedEventsPrefsForReviewer, "7")) {
			addEnrollTypeToMap(metrics, 730, EnrollType.reviewer);
		}
		if (getEventsPref(feedEventsPrefsForReviewer, "8")) {
			addEnrollTypeToMap(metrics, 283, EnrollType.reviewer);		
		}
		if (getEventsPref(PreferenceManager.getFeedEventsGeneral(iUser), "0")) {
			addEnrollTypeToMap(metrics, 284, EnrollType.reviewer);		
		}		
		if (getEventsPref(feedEventsPrefsForReviewer, "9")) {
			addEnrollTypeToMap(metrics, 480, EnrollType.reviewer);
			addEnrollTypeToMap(metrics, 481, EnrollType.reviewer);
			addEnrollTypeToMap(metrics, 482, EnrollType.reviewer);
			addEnrollTypeToMap(metrics, 460, EnrollType.reviewer);
			addEnrollTypeToMap(metrics, 461, EnrollType.reviewer);
			addEnrollTypeToMap(metrics, 462, EnrollType.reviewer);
		}			
	}

	/*
	 * Adds the activity types selected in the owner feed preferences to the map.
	 */
	public void getFeedActivityTypesForOwner(IUser iUser, Map<Integer, Set<EnrollType>> metrics) {
		String feedEventsPrefsForOwner = PreferenceManager.getFeedEventsForOwner(iUser);
		if (getEventsPref(feedEventsPrefsForOwner, "0")) {
			addEnrollTypeToMap(metrics, 675, EnrollType.owner);
		}
		if (getEventsPref(feedEventsPrefsForOwner, "1")) {
			addEnrollTypeToMap(metrics, 680, EnrollType.owner);
		}
		if (getEventsPref(feedEventsPrefsForOwner, "3")) {
			addEnrollTypeToMap(metrics, 220, EnrollType.owner);
		}
		if (getEventsPref(feedEventsPrefsForOwner, "2")) {
			addEnrollTypeToMap(metrics, AssetRatings.REVIEWER_RATING, EnrollType.owner);
			addEnrollTypeToMap(metrics, AssetRatings.USER_RATING, EnrollType.owner);
			addEnrollTypeToMap(metrics, AssetRatings.ANONYMOUS_RATING, EnrollType.owner);
		}
		if (getEventsPref(feedEventsPrefsForOwner, "4")) {
			addEnrollTypeToMap(metrics, 685, EnrollType.owner);
		}
		if (getEventsPref(feedEventsPrefsForOwner, "5")) {
			addEnrollTypeToMap(metrics, 630, EnrollType.owner);
		}
		if (getEventsPref(feedEventsPrefsForOwner, "6")) {
			addEnrollTypeToMap(metrics, 740, EnrollType.owner);
			addEnrollTypeToMap(metrics, 750, EnrollType.owner);
			addEnrollTypeToMap(metrics, 755, EnrollType.owner);
		}
		if (getEventsPref(feedEventsPrefsForOwner, "7")) {
			addEnrollTypeToMap(metrics, 730, EnrollType.owner);
		}
		if (getEventsPref(feedEventsPrefsForOwner, "8")) {
			addEnrollTypeToMap(metrics, 283, EnrollType.owner);
		}
		if (getEventsPref(PreferenceManager.getFeedEventsGeneral(iUser), "0")) {
			addEnrollTypeToMap(metrics, 284, EnrollType.owner);		
		}		
		if (getEventsPref(feedEventsPrefsForOwner, "9")) {
			addEnrollTypeToMap(metrics, 480, EnrollType.owner);
			addEnrollTypeToMap(metrics, 481, EnrollType.owner);
			addEnrollTypeToMap(metrics, 482, EnrollType.owner);
			addEnrollTypeToMap(metrics, 460, EnrollType.owner);
			addEnrollTypeToMap(metrics, 461, EnrollType.owner);
			addEnrollTypeToMap(metrics, 462, EnrollType.owner);
		}			
	}

	public void getEmailNotificationsActivityTypes(IUser iUser, Map<Integer, Set<EnrollType>> metrics) {
		getEmailNotificationsActivityTypes(iUser, metrics, EnrollType.subscriber);
		getEmailNotificationsActivityTypes(iUser, metrics, EnrollType.collaborator);
		getEmailNotificationsActivityTypes(iUser, metrics, EnrollType.reviewer);
		getEmailNotificationsActivityTypes(iUser, metrics, EnrollType.owner);
	}
	
	/*
	 * Adds the activity types selected in the e-mail notification preferences of the role to the map.
	 */
	public void getEmailNotificationsActivityTypes(IUser iUser, Map<Integer, Set<EnrollType>> metrics, EnrollType role) {
		String emailNotificationsPrefs = null;
		if (role == EnrollType.subscriber) {
			emailNotificationsPrefs = PreferenceManager.getEmailNotificationsPreferencesForSubscriber(iUser);
		} else if (role == EnrollType.collaborator) {
			emailNotificationsPrefs = PreferenceManager.getEmailNotificationsPreferencesForCollaborator(iUser);
		} else if (role == EnrollType.reviewer) {
			emailNotificationsPrefs = PreferenceManager.getEmailNotificationsPreferencesForReviewer(iUser);
		} else if (role == EnrollType.owner) {
			emailNotificationsPrefs = PreferenceManager.getEmailNotificationsPreferencesForOwner(iUser);
			// Preference "0" (675) is read only for the owner role. The other roles do not get 675
			// from e-mail preferences.
			if (getEventsPref(emailNotificationsPrefs, "0")) {
				addEnrollTypeToMap(metrics, 675, role);
			}
		}
		if (getEventsPref(emailNotificationsPrefs, "1")) {
			addEnrollTypeToMap(metrics, 680, role);
		}
		// Unlike the feed preferences, "3" also adds 151, and "6" below also adds 280 and 271.
		if (getEventsPref(emailNotificationsPrefs, "3")) {
			addEnrollTypeToMap(metrics, 220, role);
			addEnrollTypeToMap(metrics, 151, role);
		}
		if (getEventsPref(emailNotificationsPrefs, "2")) {
			addEnrollTypeToMap(metrics, AssetRatings.REVIEWER_RATING, role);
			addEnrollTypeToMap(metrics, AssetRatings.USER_RATING, role);
			addEnrollTypeToMap(metrics, AssetRatings.ANONYMOUS_RATING, role);
		}
		if (getEventsPref(emailNotificationsPrefs, "4")) {
			addEnrollTypeToMap(metrics, 685, role);
		}
		if (getEventsPref(emailNotificationsPrefs, "5")) {
			addEnrollTypeToMap(metrics, 630, role);
		}
		if (getEventsPref(emailNotificationsPrefs, "6")) {
			addEnrollTypeToMap(metrics, 740, role);
			addEnrollTypeToMap(metrics, 750, role);
			addEnrollTypeToMap(metrics, 755, role);
			addEnrollTypeToMap(metrics, 280, role);
			addEnrollTypeToMap(metrics, 271, role);
		}
		if (getEventsPref(emailNotificationsPrefs, "7")) {
			addEnrollTypeToMap(metrics, 730, role);
		}
		if (getEventsPref(emailNotificationsPrefs, "8")) {
			addEnrollTypeToMap(metrics, 283, role);
		}
		if (getEventsPref(emailNotificationsPrefs, "9")) {
			addEnrollTypeToMap(metrics, 480, role);
			addEnrollTypeToMap(metrics, 481, role);
			addEnrollTypeToMap(metrics, 482, role);
			addEnrollTypeToMap(metrics, 460, role);
			addEnrollTypeToMap(metrics, 461, role);
			addEnrollTypeToMap(metrics, 462, role);
		}			
	}

	public void getSMSNotificationsActivityTypes(IUser iUser, Map<Integer, Set<EnrollType>> metrics) {
		getSMSNotificationsActivityTypes(iUser, metrics, EnrollType.subscriber);
		getSMSNotificationsActivityTypes(iUser, metrics, EnrollType.collaborator);
		getSMSNotificationsActivityTypes(iUser, metrics, EnrollType.reviewer);
		getSMSNotificationsActivityTypes(iUser, metrics, EnrollType.owner);
	}
	/*
	 * Adds the activity types selected in the SMS notification preferences of the role to the map.
	 */
	public void getSMSNotificationsActivityTypes(IUser iUser, Map<Integer, Set<EnrollType>> metrics, EnrollType role) {
		String smsNotificationsPrefs = null;
		if (role == EnrollType.subscriber) {
			smsNotificationsPrefs = PreferenceManager.getSMSNotificationsPreferencesForSubscriber(iUser);
		} else if (role == EnrollType.collaborator) {
			smsNotificationsPrefs = PreferenceManager.getSMSNotificationsPreferencesForCollaborator(iUser);
		} else if (role == EnrollType.reviewer) {
			smsNotificationsPrefs = PreferenceManager.getSMSNotificationsPreferencesForReviewer(iUser);
		} else if (role == EnrollType.owner) {
			smsNotificationsPrefs = PreferenceManager.getSMSNotificationsPreferencesForOwner(iUser);
			// As with e-mail, "0" is honoured only for the owner role.
			if (getEventsPref(smsNotificationsPrefs, "0")) {
				addEnrollTypeToMap(metrics, 675, role);
			}
		}
		if (getEventsPref(smsNotificationsPrefs, "1")) {
			addEnrollTypeToMap(metrics, 680, role);
		}
		if (getEventsPref(smsNotificationsPrefs, "3")) {
			addEnrollTypeToMap(metrics, 220, role);
			addEnrollTypeToMap(metrics, 151, role);
		}
		if (getEventsPref(smsNotificationsPrefs, "2")) {
			addEnrollTypeToMap(metrics, AssetRatings.REVIEWER_RATING, role);
			addEnrollTypeToMap(metrics, AssetRatings.USER_RATING, role);
			addEnrollTypeToMap(metrics, AssetRatings.ANONYMOUS_RATING, role);
		}
		if (getEventsPref(smsNotificationsPrefs, "4")) {
			addEnrollTypeToMap(metrics, 685, role);
		}
		if (getEventsPref(smsNotificationsPrefs, "5")) {
			addEnrollTypeToMap(metrics, 630, role);
		}
		if (getEventsPref(smsNotificationsPrefs, "6")) {
			addEnrollTypeToMap(metrics, 740, role);
			addEnrollTypeToMap(metrics, 750, role);
			addEnrollTypeToMap(metrics, 755, role);
			addEnrollTypeToMap(metrics, 280, role);
			addEnrollTypeToMap(metrics, 271, role);
		}
		if (getEventsPref(smsNotificationsPrefs, "7")) {
			addEnrollTypeToMap(metrics, 730, role);
		}
		if (getEventsPref(smsNotificationsPrefs, "8")) {
			addEnrollTypeToMap(metrics, 283, role);
		}
		if (getEventsPref(smsNotificationsPrefs, "9")) {
			addEnrollTypeToMap(metrics, 480, role);
			addEnrollTypeToMap(metrics, 481, role);
			addEnrollTypeToMap(metrics, 482, role);
			addEnrollTypeToMap(metrics, 460, role);
			addEnrollTypeToMap(metrics, 461, role);
			addEnrollTypeToMap(metrics, 462, role);
		}			
	}

	/**
	 * A preference is on only when the character right after ":<id>," is '1'. For example, in
	 * ":0,1:1,0" id "0" is on and id "1" is off. A missing id, or one at the very end of the
	 * string, counts as off.
	 */
	private Boolean getEventsPref(String eventsPrefs, String id) {
		int i = getEventsPrefIndex(eventsPrefs, id);
		if (i >= 0 && i < eventsPrefs.length() && eventsPrefs.charAt(i) == '1') {
			return Boolean.valueOf(true);
		}
		return Boolean.valueOf(false);
	}
	
	/*
	 * Returns the index of the value following ":<id>," in the preferences, or -1 if the id is not present.
	 */
	private int getEventsPrefIndex(String eventsPrefs, String id) {
		String s = new StringBuilder(":").append(id).append(",").toString(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		int i = eventsPrefs.indexOf(s);

		if (i == -1) {
			return -1;
		}

		i = i + s.length();

		return i;
	}
	
	public Boolean searchPref(String eventsPrefs, String id) {
		return getEventsPref(eventsPrefs,id);
	}
	
}
