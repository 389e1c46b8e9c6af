/*
 * Wraps one metrics query result as an activity record: the constructor copies the id, timestamp,
 * type, user and the string and number payloads once, and the getters return those copies. Names,
 * descriptions and titles are produced per locale. The no-argument forms use the session locale
 * and time zone captured when the instance was built, and the two-argument description and title
 * are left to subclasses. The long string payload is not copied but read from the repository on
 * each request.
 */
package com.ibm.ram.repository.audit;

import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.internal.common.util.SessionHandler;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.security.IUserInformation;

import java.io.Reader;
import java.sql.Timestamp;
import java.util.Locale;
import java.util.TimeZone;

public abstract class AbstractActivity implements IActivity, IInternalActivity {

	protected IUserInformation user;

	protected String name;
	
	protected int activityTypeId;
	
	protected Timestamp timestamp;
	
	protected String description;
	
	protected String targetName;

	protected String link;
	
	protected long activityId;

	private String stringData;
	
	private boolean isSetStringData;

	private long numberData;
	
	private boolean isSetNumberData;

	private int collisionCount;
	
	/**
	 * Both defaults are read from the session handler when each instance is constructed, so an
	 * activity keeps the locale and time zone in effect at that moment.
	 */
	protected final Locale DEFAULT_LOCALE = SessionHandler.getSessionHandler().getLocale();
	
	protected final TimeZone DEFAULT_TIMEZONE = SessionHandler.getSessionHandler().getTimeZone();
	
	private Locale lastNameLocale;
	
	public AbstractActivity(IRepositoryAccess.MetricsQueryResult activityData) {
		this.activityId = activityData.getMetricId();
		this.timestamp = activityData.getTimestamp();
	
		// The user id stored in the result is resolved to user information through the security
		// manager once, at construction time.
		this.user = com.ibm.ram.repository.security.SecurityManager.getManager().getUserInfo(activityData.getUser());
		this.activityTypeId = activityData.getMetricType();
		stringData = activityData.getStringData();
		// Both flags come from wasSet, each read straight after the getter it is paired with, so
		// keep each getter and its wasSet call together in this order.
		isSetStringData = activityData.wasSet();
		numberData = activityData.getNumberData();
		isSetNumberData = activityData.wasSet();
		collisionCount = activityData.getCollisionCount();
	}
	
	public int getActivityTypeId() {
		return activityTypeId;
	}

	public String getName() {
		return getName(DEFAULT_LOCALE);
	}

	/**
	 * Caches one name with the locale it was built for. An equal locale returns the cache, and a
	 * different locale fetches a new name and replaces it. A null cached name is fetched again on
	 * every call.
	 */
	public String getName(Locale locale) {
		if (this.name == null || !UtilitiesCommon.objectsEqual(lastNameLocale, locale)) {
			lastNameLocale = locale;
			this.name = ActivityManager.getInstance().getActivityName(activityTypeId, locale);
		}
		return this.name;
	}

	public Timestamp getTimestamp() {
		return timestamp;
	}

	public IUserInformation getUser() {
		return user;
	}

	public String getDescription()  {
		return getDescription(DEFAULT_LOCALE, DEFAULT_TIMEZONE);
	}

	public String getTitle() { 
		return getTitle(DEFAULT_LOCALE, DEFAULT_TIMEZONE);
	}

	public String getTarget() {
		return targetName;
	}

	public String getLink() {
		return link;
	}

	public long getActivityId() {
		return activityId;
	}

	public String getTargetName() {
		return targetName;
	}

	public String getStringData() {
		return stringData;
	}

	/**
	 * Not cached: each call asks the repository again with this activity's id and collision count,
	 * and either checked exception passes to the caller.
	 */
	public Reader getLongStringData() throws IRepositoryAccess.CollisionDetectedException, IRepositoryAccess.MetricNotFoundException {
		return IRepositoryAccess.FACTORY.getInstance().getMetricLongStringData(activityId, collisionCount);
	}

	public long getNumberData() {
		return numberData;
	}

	public boolean isSetNumberData() {
		return isSetNumberData;
	}

	public boolean isSetStringData() {
		return isSetStringData;
	}

	public int getCollisionCount() {
		return collisionCount;
	}
	
	
	public Locale getDEFAULT_LOCALE(){
		return DEFAULT_LOCALE;
	}
	
	public TimeZone getDEFAULT_TIME_ZONE(){
		return DEFAULT_TIMEZONE;
	}



	/**
	 * Plain activities report false, and AbstractAssetActivity overrides this to return true.
	 */
	public boolean isAssetActivity() {
		return false;
	}

}
