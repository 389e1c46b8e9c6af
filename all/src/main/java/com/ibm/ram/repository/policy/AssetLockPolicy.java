/*
 * Locks the asset under test through the client session unless it is already locked. In run-once
 * mode the lock is also skipped if this policy already succeeded since the asset entered its
 * current state. test() takes the session and asset from the policy context and builds a lock
 * comment from the parameter or a timestamped default. It then saves the asset with session.put.
 * Result details use code 1 for skips, 2 for failures and 0 for a successful lock.
 */
package com.ibm.ram.repository.policy;

import com.ibm.ram.client.RAMAsset;
import com.ibm.ram.client.RAMAssetActivity;
import com.ibm.ram.client.RAMSession;
import com.ibm.ram.client.status.RAMStatus;
import com.ibm.ram.client.status.RAMStatusMonitor;
import com.ibm.ram.common.data.exception.AssetNotFoundException;
import com.ibm.ram.common.data.exception.EntitlementException;
import com.ibm.ram.common.data.exception.RAMException;
import com.ibm.ram.extension.ConfigurationDetails;
import com.ibm.ram.extension.MultiValuesConfigurationDetails;
import com.ibm.ram.extension.PolicyGovernor;
import com.ibm.ram.internal.common.util.Utilities;
import com.ibm.ram.policy.AssetPolicy;
import com.ibm.ram.policy.Result;
import com.ibm.ram.policy.ResultDetail;
import com.ibm.ram.repository.core.CoreMessages;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class AssetLockPolicy extends AssetPolicy {

	private static final String ASSET_LOCK_POLICY = "RAM_ASSET_LOCK_POLICY"; //$NON-NLS-1$
	private static final String ASSET_LOCK_POLICY_COMMENT = "RAM_ASSET_LOCK_POLICY_COMMENT"; //$NON-NLS-1$
	private static final String ASSET_LOCK_POLICY_RUN_ONCE = "RAM_ASSET_LOCK_POLICY_RUNONCE"; //$NON-NLS-1$

	private final static String ACTIVIET_HISTORY_STATE_CHANGE_PATTERN = ".*-%s-.*-.*/%s";

	private PolicyGovernor fGovernor;
	private RAMSession session;
	private RAMAsset asset;

	private ConfigurationDetails[] configDetails;
	private Locale configDetailsLocale;
	private String comment = null;

	public AssetLockPolicy(PolicyGovernor governor) {
		this.fGovernor = governor;
	}

	public String getName(Locale locale) {
		return CoreMessages.getString(
				"name_AssetLockPolicy", locale); 
	}

	public String getDescription(Locale locale) {
		return CoreMessages.getString(
				"desc_AssetLockPolicy", locale); 
	}

	public Result test() {
		Result result = new Result(this);

		// Session and asset are kept in fields and refreshed on every call to test.
		session = getPolicyContext().getRAMSession();
		asset = getPolicyContext().getRAMAsset();

		// An already-locked asset is left alone and reported with detail code 1, before any
		// parameter is read.
		if (asset.isLocked()) {
			result.addDetail(new ResultDetail(1,
					CoreMessages.getString("info_AssetLockPolicy.0")));
			return result;
		}
		
		// Run-once mode is on only for the exact string true; otherwise the history check is
		// skipped and the lock is attempted directly.
		String runOnlyOnce = (String) getParameters().get(ASSET_LOCK_POLICY_RUN_ONCE);
		if( "true".equals(runOnlyOnce)){
			Calendar start = Calendar.getInstance();
			// Only year, month and day are set; with Calendar's default leniency, month index 12
			// rolls into January of the following year, and the time of day stays at the current
			// clock.
			start.set(1970, 12, 12);
			long stateStart = 0;
			String pattern = String.format(ACTIVIET_HISTORY_STATE_CHANGE_PATTERN,
					asset.getState().getName(),
					asset.getState().getIdentifier());
			try {
				// find the latest change into the current state
				RAMAssetActivity[]  activities = asset.getActivites(new int[] {220}, start.getTimeInMillis(), Calendar.getInstance().getTimeInMillis());
				
				// Keeps the newest timestamp among matching activities; if none match, stateStart
				// stays 0 and the next query starts at time 0.
				for( RAMAssetActivity act : activities){
					if( act.getRawData().getStringData().matches(pattern) && act.getTimestamp() > stateStart){
						stateStart = act.getTimestamp();
					}
				}
				
				// skip if this policy already succeeded since then
				activities = asset.getActivites(new int[] {283}, stateStart, Calendar.getInstance().getTimeInMillis());
				Map map = null;
				
				for( RAMAssetActivity act : activities ){
					// An activity belongs to this policy when its short raw data equals the policy
					// key; its long data is then decoded from XML into a map.
					if( act.getRawData().getStringData().equals(PolicyUtil.constructPolicyKey(this))){
						map = Utilities.decodeXML(act.getRawData().getLongStringData());
						// Skip only when the recorded run was for the current state identifier and
						// returned SUCCESS.
						if( map.get("STATE_ID").equals(asset.getState().getIdentifier()) && map.get("POLICY_RETURN_CODE").equals("SUCCESS")){
							result.addDetail(new ResultDetail(1, CoreMessages.getString("policy_already_run_info")));
							return result;
						}
					}
				}
			} catch (EntitlementException e) {
				// An entitlement failure is only printed; the method falls through and still locks
				// the asset.
				e.printStackTrace();
			} catch (AssetNotFoundException e) {
				result.addDetail(new ResultDetail(2, e.getMessage()));
				return result;
			} catch (RAMException e) {
				result.addDetail(new ResultDetail(2, e.getMessage()));
				return result;
			} 

		}
		
		// A non-empty comment parameter is used as the lock comment exactly as given.
		comment = (String) getParameters().get(ASSET_LOCK_POLICY_COMMENT);
		if (comment != null && !comment.isEmpty()) {
			asset.lockAsset(comment);
		} else {
			// Otherwise the localized default comment is filled with the current local time
			// formatted as yyyy-MM-dd HH:mm:ss.
			Date date = new Date(System.currentTimeMillis());
			SimpleDateFormat sfmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			asset.lockAsset(MessageFormat.format(CoreMessages.getString("defaultComment_AssetLockPolicy"),sfmt.format(date)));

		}
		// The lock set above is saved through this put, and its status decides the result detail.
		RAMStatus status = session.put(asset, new RAMStatusMonitor());
		// A status that is OK or matches code 1 counts as success with detail code 0; anything
		// else gives code 2, with the status message on a new line after the error text.
		if (status.isOK() || status.matches(1)) {
			result.addDetail(new ResultDetail(0,

			CoreMessages.getString("info_AssetLockPolicy.1")));
		} else {

			StringBuilder sb = new StringBuilder(
					CoreMessages.getString("error_AssetLockPolicy.0")
							+ "\n");
			sb.append(status.getMessage());
			result.addDetail(new ResultDetail(2, sb
					.toString()));
		}

		return result;
	}

	public PolicyGovernor getPolicyGovernor() {
		return this.fGovernor;
	}

	public String getID() {
		return ASSET_LOCK_POLICY;
	}

	public ConfigurationDetails[] getConfigurationDetails(Locale locale) {
		// Same locale-keyed cache as the cleanup policy: rebuilt only when empty or when the
		// requested locale differs, null included.
		if (configDetails == null || (locale == null ? configDetailsLocale != null : !locale.equals(configDetailsLocale))) {
			configDetailsLocale = locale;

			String[] cmdNames = new String[] { "label_AssetLockPolicy_run_once" };
			// Two settings: a free-text comment with both boolean flags false, and a multi-value
			// run-once setting with one option, defaulting to on.
			configDetails = new ConfigurationDetails[] {
					new ConfigurationDetails(
							ASSET_LOCK_POLICY_COMMENT,
							CoreMessages
									.getString(
											"label_AssetLockPolicy_comment",
											locale),
							CoreMessages
									.getString(
											"desc_AssetLockPolicy_comment",
											locale), false, false),
					new MultiValuesConfigurationDetails(
							ASSET_LOCK_POLICY_RUN_ONCE,
							CoreMessages
									.getString(
											"label_AssetLockPolicy_run_once",
											locale),
							cmdNames,
							new String[] { CoreMessages
											.getString(
													"label_AssetLockPolicy_run_once",
													locale) },
							'c',
							CoreMessages
									.getString(
											"desc_AssetLockPolicy_run_once",
											locale), "on") };
		}

		return configDetails;
	}
}
