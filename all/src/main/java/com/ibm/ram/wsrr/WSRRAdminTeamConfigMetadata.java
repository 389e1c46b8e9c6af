/*
 * Exposes the settings of a service-registry integration as typed getters and setters over the
 * entries this object inherits, each setting under its own string key. Most values are stored as
 * strings unchanged. The owner id is stored as an Integer, the last synchronization time as a Long
 * of milliseconds, and the conditions as a list.
 */
package com.ibm.ram.wsrr;

import com.ibm.ram.problems.admin.AdminTeamConfigMetadata;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The connection, schedule and mapping settings of a service-registry integration. The password holds the encrypted form.
 */
public class WSRRAdminTeamConfigMetadata extends AdminTeamConfigMetadata {

	private static final long serialVersionUID = 7478788729081155151L;
	/**
	 * Each key names the entry that a getter and its setter share; changing a key's text means
	 * values stored under the old text are no longer found.
	 */
	private static String ENCODING_KEY = "ENCODING"; //$NON-NLS-1$
	private static String LOGIN_KEY = "LOGIN"; //$NON-NLS-1$
	private static String PASSWORD_KEY = "PASSWORD"; //$NON-NLS-1$
	private static String TIMER_INTERVAL_KEY = "TIMER_INTERVAL"; //$NON-NLS-1$
	private static String DEFAULT_OWNER_ID_KEY = "DEFAULT_OWNER_ID"; //$NON-NLS-1$
	private static String LAST_SYNCHRONIZED_KEY = "LAST_SYNCHRONIZED"; //$NON-NLS-1$
	private static String CORE_END_POINT_KEY = "CORE_END_POINT"; //$NON-NLS-1$
	private static String URL_KEY = "URL"; //$NON-NLS-1$
	private static String CONDITIONS_KEY = "CONDITIONS"; //$NON-NLS-1$
	private static String CONNECTION_TYPE_KEY = "CONNECTION_TYPE"; //$NON-NLS-1$
	private static String MAPPING_ASSET_GUID_KEY = "MAPPING_ASSET_GUID"; //$NON-NLS-1$
	private static String MAPPING_ASSET_VERSION_KEY = "MAPPING_ASSET_VERSION"; //$NON-NLS-1$

	public String getEncoding() {
		return (String)get(ENCODING_KEY);
	}

	public void setEncoding(String value) {
		put(ENCODING_KEY, value);
	}

	public String getLogin() {
		return (String)get(LOGIN_KEY);
	}

	public void setLogin(String value) {
		put(LOGIN_KEY, value);
	}

	public String getPassword() {
		return (String)get(PASSWORD_KEY);
	}

	public void setPassword(String value) {
		put(PASSWORD_KEY, value);
	}

	public String getTimerInterval() {
		return (String)get(TIMER_INTERVAL_KEY);
	}

	public void setTimerInterval(String value) {
		put(TIMER_INTERVAL_KEY, value);
	}

	public int getDefaultOwnerId() {
		// Returns -1 only when the key is absent; when the key is present, its entry must hold an
		// Integer.
		int ret = -1;
		if(containsKey(DEFAULT_OWNER_ID_KEY))
			ret = ((Integer)get(DEFAULT_OWNER_ID_KEY)).intValue();
		return ret;
	}

	public void setDefaultOwnerId(int value) {
		// Boxed as an Integer because the getter casts the stored value to Integer.
		put(DEFAULT_OWNER_ID_KEY, new Integer(value));
	}

	public Date getLastSynchronized() {
		// A new Date is built from the stored milliseconds on each call, so changing the returned
		// Date does not change the stored value. For example, a stored 1000L comes back as new
		// Date(1000).
		Date ret = null;
		if(get(LAST_SYNCHRONIZED_KEY) != null)
			ret = new Date(((Long)get(LAST_SYNCHRONIZED_KEY)).longValue());
		return ret;
	}

	public void setLastSynchronized(Date value) {
		// A null Date removes the entry, so the getter then returns null.
		if(value == null)
			remove(LAST_SYNCHRONIZED_KEY);
		else
			put(LAST_SYNCHRONIZED_KEY, new Long(value.getTime()));
	}

	public String getCoreEndPoint() {
		return (String)get(CORE_END_POINT_KEY);
	}

	public void setCoreEndPoint(String value) {
		put(CORE_END_POINT_KEY, value);
	}

	public String getURL() {
		return (String)get(URL_KEY);
	}

	public void setURL(String value) {
		put(URL_KEY, value);
	}

	/**
	 * @return the conditions, created empty on first use
	 */
	public List getConditions() {
		// The list is created on first read and stored, so the returned list is the stored one and
		// adding to it changes the settings.
		List conditions = (List)get(CONDITIONS_KEY);
		if (conditions == null) {
			conditions = new ArrayList();
			put(CONDITIONS_KEY, conditions);
		}
		return conditions;
	}

	/**
	 * Replaces the stored list, so a list returned by an earlier getConditions call no longer
	 * reflects the settings.
	 */
	public void setConditions(List value) {
		put(CONDITIONS_KEY, value);
	}

	public String getConnectionType() {
		return (String)get(CONNECTION_TYPE_KEY);
	}

	public void setConnectionType(String value) {
		put(CONNECTION_TYPE_KEY, value);
	}

	public String getMappingAssetGuid() {
		return (String)get(MAPPING_ASSET_GUID_KEY);
	}

	public void setMappingAssetGuid(String value) {
		put(MAPPING_ASSET_GUID_KEY, value);
	}

	public String getMappingAssetVersion() {
		return (String)get(MAPPING_ASSET_VERSION_KEY);
	}

	public void setMappingAssetVersion(String value) {
		put(MAPPING_ASSET_VERSION_KEY, value);
	}
}
