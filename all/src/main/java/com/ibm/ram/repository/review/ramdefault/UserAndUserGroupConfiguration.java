package com.ibm.ram.repository.review.ramdefault;

import com.ibm.ram.extension.PolicyGovernor;
import com.ibm.ram.policy.Policy;
import com.ibm.ram.repository.policy.PolicyManager;
import com.ibm.ram.repository.policy.PolicyUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * A review configuration naming the groups of reviewers (groups of users or user groups), how
 * often reviewers are reminded, when an approved asset expires and which policies run at which
 * steps of the review. It is stored as a map, see {@link #serialize()}.
 */
public class UserAndUserGroupConfiguration {

	private static final Logger logger = Logger.getLogger(UserAndUserGroupConfiguration.class);

	/** The list of the maps of the reviewer groups. */
	private static final String KEY_REVIEWUSERS = "KEY_REVIEWUSERS"; //$NON-NLS-1$

	private static final String KEY_REVISION = "KEY_REVISION"; //$NON-NLS-1$

	private static final String KEY_CHECK_INTERVAL = "KEY_CHECK_INTERVAL"; //$NON-NLS-1$

	private static final String KEY_LAST_CHECKED = "KEY_LAST_CHECKED"; //$NON-NLS-1$

	private static final String KEY_HAS_EXPIRATION_DATE = "KEY_HAS_EXPIRATION_DATE"; //$NON-NLS-1$

	private static final String KEY_EXPIRATION_CALENDAR_FIELD = "KEY_EXPIRATION_CALENDAR_FIELD"; //$NON-NLS-1$

	private static final String KEY_EXPIRATION_CALENDAR_AMOUNT = "KEY_EXPIRATION_CALENDAR_AMOUNT"; //$NON-NLS-1$

	/** The list of the policy keys, see {@link PolicyUtil#constructPolicyKey(Policy)}. */
	private static final String KEY_POLICIES = "KEY_POLICIES"; //$NON-NLS-1$

	/** The map from policy id to the map of the configured values of the policy. */
	private static final String KEY_POLICY_CONFIGS = "KEY_POLICY_CONFIGS"; //$NON-NLS-1$

	private static final String KEY_RUN_POLICIES_SUBMIT = "KEY_RUN_POLICIES_SUBMIT"; //$NON-NLS-1$

	private static final String KEY_RUN_POLICIES_APPROVE = "KEY_RUN_POLICIES_APPROVE"; //$NON-NLS-1$

	private static final String KEY_RUN_POLICIES_PUBLISH = "KEY_RUN_POLICIES_PUBLISH"; //$NON-NLS-1$

	private static final String KEY_RUN_POLICIES_TIMER = "KEY_RUN_POLICIES_TIMER"; //$NON-NLS-1$

	private static final String KEY_RUN_POLICIES_RETIRE = "KEY_RUN_POLICIES_RETIRE"; //$NON-NLS-1$

	private static final String KEY_RUN_POLICIES_ARCHIVE = "KEY_RUN_POLICIES_ARCHIVE"; //$NON-NLS-1$

	private static final String KEY_RUN_POLICIES_DELETE = "KEY_RUN_POLICIES_DELETE"; //$NON-NLS-1$

	private static final String KEY_POLICY_TIMER_CALENDAR_FIELD = "KEY_POLICY_TIMER_CALENDAR_FIELD"; //$NON-NLS-1$

	private static final String KEY_POLICY_TIMER_CALENDAR_AMOUNT = "KEY_POLICY_TIMER_CALENDAR_AMOUNT"; //$NON-NLS-1$

	private AbstractReviewGroup[] reviewerGroups;

	private long revision;

	private long checkInterval;

	private long lastChecked;

	private boolean hasExpirationDate;

	private int expirationCalendarField;

	private int expirationCalendarAmount;

	private List<String> policyKeys;

	private Map policyConfigs;

	private boolean runPoliciesSubmit;

	private boolean runPoliciesApprove;

	private boolean runPoliciesPublish;

	private boolean runPoliciesTimer;

	private boolean runPoliciesRetire;

	private boolean runPoliciesArchive;

	private boolean runPoliciesDelete;

	private int policyTimerCalendarField;

	private int policyTimerCalendarAmount;

	/**
	 * @param map the stored configuration; a group map of an unknown type is left out, and a
	 *            missing setting takes its default: no reminders, never checked, no expiration,
	 *            no policies run
	 */
	protected UserAndUserGroupConfiguration(Map map) {
		List<AbstractReviewGroup> groups = new ArrayList<AbstractReviewGroup>();
		List groupMaps = (List) map.get(KEY_REVIEWUSERS);
		if (groupMaps != null) {
			for (Object o : groupMaps) {
				HashMap groupMap = (HashMap) o;
				if (UserGroupReviewGroup.isUserGroupReviewGroup(groupMap)) {
					groups.add(new UserGroupReviewGroup(groupMap));
				} else if (UsersReviewGroup.isUsersReviewGroup(groupMap)) {
					groups.add(new UsersReviewGroup(groupMap));
				}
			}
		}
		reviewerGroups = groups.toArray(new AbstractReviewGroup[groups.size()]);

		revision = getLong(map, KEY_REVISION, 0);
		checkInterval = getLong(map, KEY_CHECK_INTERVAL, 0);
		lastChecked = getLong(map, KEY_LAST_CHECKED, -1);
		hasExpirationDate = getBoolean(map, KEY_HAS_EXPIRATION_DATE);
		expirationCalendarField = (int) getLong(map, KEY_EXPIRATION_CALENDAR_FIELD, Calendar.DATE);
		expirationCalendarAmount = (int) getLong(map, KEY_EXPIRATION_CALENDAR_AMOUNT, 0);

		policyKeys = new ArrayList<String>();
		List keys = (List) map.get(KEY_POLICIES);
		if (keys != null) {
			for (Object key : keys) {
				policyKeys.add((String) key);
			}
		}
		policyConfigs = (Map) map.get(KEY_POLICY_CONFIGS);
		if (policyConfigs == null) {
			policyConfigs = new HashMap();
		}
		runPoliciesSubmit = getBoolean(map, KEY_RUN_POLICIES_SUBMIT);
		runPoliciesApprove = getBoolean(map, KEY_RUN_POLICIES_APPROVE);
		runPoliciesPublish = getBoolean(map, KEY_RUN_POLICIES_PUBLISH);
		runPoliciesTimer = getBoolean(map, KEY_RUN_POLICIES_TIMER);
		runPoliciesRetire = getBoolean(map, KEY_RUN_POLICIES_RETIRE);
		runPoliciesArchive = getBoolean(map, KEY_RUN_POLICIES_ARCHIVE);
		runPoliciesDelete = getBoolean(map, KEY_RUN_POLICIES_DELETE);
		policyTimerCalendarField = (int) getLong(map, KEY_POLICY_TIMER_CALENDAR_FIELD, Calendar.DATE);
		policyTimerCalendarAmount = (int) getLong(map, KEY_POLICY_TIMER_CALENDAR_AMOUNT, 0);
	}

	private static long getLong(Map map, String key, long defaultValue) {
		Object value = map.get(key);
		return value instanceof Number ? ((Number) value).longValue() : defaultValue;
	}

	private static boolean getBoolean(Map map, String key) {
		Object value = map.get(key);
		return value instanceof Boolean && ((Boolean) value).booleanValue();
	}

	public AbstractReviewGroup[] getReviewerGroups() {
		return reviewerGroups;
	}

	public void setReviewerGroups(AbstractReviewGroup[] reviewerGroups) {
		this.reviewerGroups = reviewerGroups != null ? reviewerGroups : new AbstractReviewGroup[0];
	}

	/**
	 * @return the reviewer groups given by user groups
	 */
	public UserGroupReviewGroup[] getUserGroupReviewerGroups() {
		List<UserGroupReviewGroup> groups = new ArrayList<UserGroupReviewGroup>();
		for (AbstractReviewGroup group : reviewerGroups) {
			if (group instanceof UserGroupReviewGroup)
				groups.add((UserGroupReviewGroup) group);
		}
		return groups.toArray(new UserGroupReviewGroup[groups.size()]);
	}

	/**
	 * @return the group of the individually named reviewers, or <code>null</code> if there is none
	 */
	public UsersReviewGroup getUsersReviewerGroup() {
		for (AbstractReviewGroup group : reviewerGroups) {
			if (group instanceof UsersReviewGroup)
				return (UsersReviewGroup) group;
		}
		return null;
	}

	/**
	 * @return the revision of the configuration; a copy with a lower revision than the stored
	 *         configuration is out of date
	 */
	public long getRevision() {
		return revision;
	}

	public void setRevision(long revision) {
		this.revision = revision;
	}

	/**
	 * @return the time in milliseconds between reminders to the reviewers; zero or less sends none
	 */
	public long getCheckInterval() {
		return checkInterval;
	}

	/**
	 * @return the time in milliseconds the reminders were last checked, -1 if never
	 */
	public long getLastChecked() {
		return lastChecked;
	}

	public void setLastChecked(long lastChecked) {
		this.lastChecked = lastChecked;
	}

	/**
	 * @return whether an approved asset expires; see {@link #getExpirationCalendarField()} and
	 *         {@link #getExpirationCalendarAmount()} for when
	 */
	public boolean getHasExpirationDate() {
		return hasExpirationDate;
	}

	/**
	 * @return the {@link Calendar} field of the time from approval to expiration
	 */
	public int getExpirationCalendarField() {
		return expirationCalendarField;
	}

	/**
	 * @return the amount of the {@link Calendar} field from approval to expiration
	 */
	public int getExpirationCalendarAmount() {
		return expirationCalendarAmount;
	}

	/**
	 * @return the policies the review runs; a policy whose governor cannot be created is left out
	 */
	public Policy[] getPolicies() {
		List<Policy> policies = new ArrayList<Policy>();
		for (String key : policyKeys) {
			try {
				PolicyGovernor governor = PolicyManager.SOLE_INSTANCE.createExternalPolicyGovernor(
						PolicyUtil.getPolicyGovernorExtensionID(key), PolicyUtil.getPolicyGovernorClassName(key));
				Policy policy = governor != null ? governor.getPolicy(PolicyUtil.getPolicyID(key)) : null;
				if (policy != null) {
					policies.add(policy);
				} else {
					logger.warn("The review policy " + key + " was not found"); //$NON-NLS-1$ //$NON-NLS-2$
				}
			} catch (RuntimeException e) {
				logger.warn("The review policy " + key + " could not be loaded", e); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		return policies.toArray(new Policy[policies.size()]);
	}

	/**
	 * @param policies the policies the review runs, kept by their keys
	 */
	public void setPolicies(Policy[] policies) {
		policyKeys = new ArrayList<String>();
		for (Policy policy : policies) {
			policyKeys.add(PolicyUtil.constructPolicyKey(policy));
		}
	}

	/**
	 * @return the map from policy id to the map of the values the policy is configured with
	 */
	public Map getPolicyConfigs() {
		return policyConfigs;
	}

	/** @return whether the policies run when an asset is submitted */
	public boolean getRunPoliciesSubmit() {
		return runPoliciesSubmit;
	}

	public void setRunPoliciesSubmit(boolean runPoliciesSubmit) {
		this.runPoliciesSubmit = runPoliciesSubmit;
	}

	/** @return whether the policies run when an asset is approved */
	public boolean getRunPoliciesApprove() {
		return runPoliciesApprove;
	}

	public void setRunPoliciesApprove(boolean runPoliciesApprove) {
		this.runPoliciesApprove = runPoliciesApprove;
	}

	/** @return whether the policies run when an asset is published */
	public boolean getRunPoliciesPublish() {
		return runPoliciesPublish;
	}

	public void setRunPoliciesPublish(boolean runPoliciesPublish) {
		this.runPoliciesPublish = runPoliciesPublish;
	}

	/** @return whether the policies run on a timer, see {@link #getPolicyTimerCalendarField()} */
	public boolean getRunPoliciesTimer() {
		return runPoliciesTimer;
	}

	public void setRunPoliciesTimer(boolean runPoliciesTimer) {
		this.runPoliciesTimer = runPoliciesTimer;
	}

	/** @return whether the policies run when an asset is retired */
	public boolean getRunPoliciesRetire() {
		return runPoliciesRetire;
	}

	public void setRunPoliciesRetire(boolean runPoliciesRetire) {
		this.runPoliciesRetire = runPoliciesRetire;
	}

	/** @return whether the policies run when an asset is archived */
	public boolean getRunPoliciesArchive() {
		return runPoliciesArchive;
	}

	public void setRunPoliciesArchive(boolean runPoliciesArchive) {
		this.runPoliciesArchive = runPoliciesArchive;
	}

	/** @return whether the policies run when an asset is deleted */
	public boolean getRunPoliciesDelete() {
		return runPoliciesDelete;
	}

	public void setRunPoliciesDelete(boolean runPoliciesDelete) {
		this.runPoliciesDelete = runPoliciesDelete;
	}

	/**
	 * @return the {@link Calendar} field of the time after which the timer runs the policies
	 */
	public int getPolicyTimerCalendarField() {
		return policyTimerCalendarField;
	}

	public void setPolicyTimerCalendarField(int policyTimerCalendarField) {
		this.policyTimerCalendarField = policyTimerCalendarField;
	}

	/**
	 * @return the amount of the {@link Calendar} field after which the timer runs the policies
	 */
	public int getPolicyTimerCalendarAmount() {
		return policyTimerCalendarAmount;
	}

	public void setPolicyTimerCalendarAmount(int policyTimerCalendarAmount) {
		this.policyTimerCalendarAmount = policyTimerCalendarAmount;
	}

	/**
	 * Puts the settings of the configuration into the map it is stored as.
	 */
	protected void contributeToSerializeMap(HashMap map) {
		List groupMaps = new ArrayList(reviewerGroups.length);
		for (AbstractReviewGroup group : reviewerGroups) {
			groupMaps.add(group.serialize());
		}
		map.put(KEY_REVIEWUSERS, groupMaps);
		map.put(KEY_REVISION, Long.valueOf(revision));
		map.put(KEY_CHECK_INTERVAL, Long.valueOf(checkInterval));
		map.put(KEY_LAST_CHECKED, Long.valueOf(lastChecked));
		map.put(KEY_HAS_EXPIRATION_DATE, Boolean.valueOf(hasExpirationDate));
		map.put(KEY_EXPIRATION_CALENDAR_FIELD, Integer.valueOf(expirationCalendarField));
		map.put(KEY_EXPIRATION_CALENDAR_AMOUNT, Integer.valueOf(expirationCalendarAmount));
		map.put(KEY_POLICIES, new ArrayList<String>(policyKeys));
		map.put(KEY_POLICY_CONFIGS, policyConfigs);
		map.put(KEY_RUN_POLICIES_SUBMIT, Boolean.valueOf(runPoliciesSubmit));
		map.put(KEY_RUN_POLICIES_APPROVE, Boolean.valueOf(runPoliciesApprove));
		map.put(KEY_RUN_POLICIES_PUBLISH, Boolean.valueOf(runPoliciesPublish));
		map.put(KEY_RUN_POLICIES_TIMER, Boolean.valueOf(runPoliciesTimer));
		map.put(KEY_RUN_POLICIES_RETIRE, Boolean.valueOf(runPoliciesRetire));
		map.put(KEY_RUN_POLICIES_ARCHIVE, Boolean.valueOf(runPoliciesArchive));
		map.put(KEY_RUN_POLICIES_DELETE, Boolean.valueOf(runPoliciesDelete));
		map.put(KEY_POLICY_TIMER_CALENDAR_FIELD, Integer.valueOf(policyTimerCalendarField));
		map.put(KEY_POLICY_TIMER_CALENDAR_AMOUNT, Integer.valueOf(policyTimerCalendarAmount));
	}

	/**
	 * @return the map the configuration is stored as
	 */
	public HashMap serialize() {
		HashMap map = new HashMap();
		contributeToSerializeMap(map);
		return map;
	}
}
