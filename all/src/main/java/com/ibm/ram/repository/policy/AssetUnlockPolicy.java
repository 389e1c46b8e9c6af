/*
 * Unlocks the asset in the policy context and saves it through the session, reporting the outcome
 * as result details. test() returns early with an info detail when the asset is not locked. When
 * the run-once parameter is exactly "true", it first finds the latest history entry matching the
 * asset's current state. It then looks, from that time on, for a recorded result of this same
 * policy whose STATE_ID is the current state and whose return code is SUCCESS; finding one skips
 * the unlock. The unlock comment is the comment parameter, or a localized default stamped with the
 * current time when that parameter is missing or empty.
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

/**
 * 
 * This Policy unlocks an asset.
 *
 */
public class AssetUnlockPolicy extends AssetPolicy {

	private static final String ASSET_UNLOCK_POLICY = "RAM_ASSET_UNLOCK_POLICY"; //$NON-NLS-1$
	private static final String ASSET_UNLOCK_POLICY_COMMENT = "RAM_ASSET_UNLOCK_POLICY_COMMENT"; //$NON-NLS-1$
	private static final String ASSET_UNLOCK_POLICY_RUN_ONCE = "RAM_ASSET_UNLOCK_POLICY_RUN_ONCE"; //$NON-NLS-1$
	private static final String ACTIVIET_HISTORY_STATE_CHANGE_PATTERN = ".*-%s-.*-.*/%s"; //$NON-NLS-1$

	@Override
	public String getName(Locale locale) {
		return CoreMessages.getString("name_AssetUnlockPolicy", locale); //$NON-NLS-1$
	}

	@Override
	public String getDescription(Locale locale) {
		return CoreMessages.getString("desc_AssetUnlockPolicy", locale); //$NON-NLS-1$
	}

	private PolicyGovernor fGovernor;
	/**
	 * session and asset are reassigned from the policy context at the start of every test() call,
	 * so one run's values are replaced by the next.
	 */
	private RAMSession session;
	private RAMAsset asset;

	/**
	 * Constructor takes in Policy Governor as argument
	 * @param governor Policy Governor
	 */
	public AssetUnlockPolicy(PolicyGovernor governor) {
		this.fGovernor = governor;
	}

	private ConfigurationDetails[] configDetails;
	private Locale configDetailsLocale;
	private String comment = null;

	@Override
	public Result test() {
		boolean unlock;
		Result result = new Result(this);
		session = getPolicyContext().getRAMSession();
		asset = getPolicyContext().getRAMAsset();

		if (!asset.isLocked()) { // no need of running the policy if the asset is already unlocked
			result.addDetail(new ResultDetail(
					1,
					CoreMessages.getString("info_AssetUnlockPolicy.0"))); //$NON-NLS-1$
			return result;
		}

		String runOnlyOnce = (String) this.getParameters().get(ASSET_UNLOCK_POLICY_RUN_ONCE);
		unlock = true;
		// Any other value, including a missing parameter, leaves unlock true and skips the history
		// check, so the asset is unlocked on every run.
		if ("true".equals(runOnlyOnce)) { //$NON-NLS-1$
			// find when the asset entered its current state
			Calendar start = Calendar.getInstance(); 
			start.set(1970, 12, 12);
			// Stays 0 when no activity matches, so the second query then spans the whole history
			// up to now.
			long stateStart = 0; 
			
			String pattern = String.format(ACTIVIET_HISTORY_STATE_CHANGE_PATTERN, asset.getState().getName(), asset.getState().getIdentifier());
			try {
				RAMAssetActivity[] activities = this.asset.getActivites(new int[] {220 }, start.getTimeInMillis(), Calendar.getInstance().getTimeInMillis());
				for (RAMAssetActivity act : activities) {
					if (act.getRawData().getStringData().matches(pattern)) {
						// Keeps the latest matching timestamp, because the asset may have entered
						// the same state more than once.
						if (act.getTimestamp() > stateStart) {
							stateStart = act.getTimestamp();
						}
					}
				}
				// policy result activities of this asset since it entered the current state
				activities = this.asset.getActivites(new int[] {283 }, stateStart, Calendar.getInstance().getTimeInMillis());
				Map map = null;
				for (RAMAssetActivity act : activities) {
					// Only activities whose raw string equals this policy's key are decoded; their
					// long string data holds the XML map whose STATE_ID and POLICY_RETURN_CODE are
					// checked.
					if (act.getRawData().getStringData().equals(PolicyUtil.constructPolicyKey(this))) {
						map = Utilities.decodeXML(act.getRawData().getLongStringData());
						if(((String)map.get("STATE_ID")).equals(this.asset.getState().getIdentifier()) && ((String)map.get("POLICY_RETURN_CODE")).equals("SUCCESS")) {
							// already succeeded in the current state
							unlock = false;
							result.addDetail(new ResultDetail(1, CoreMessages.getString("unlock_policy_already_run_info")));
							break;
						}
					}
				}
			} catch (EntitlementException e) {
				// Each catch returns with a level-2 detail holding the exception message, so a
				// failed history lookup never reaches the unlock.
				e.printStackTrace();
				result.addDetail(new ResultDetail(2, e.getMessage()));
				return result;
			} catch (AssetNotFoundException e) {
				result.addDetail(new ResultDetail(2, e.getMessage()));
				return result;
			} catch (RAMException e) {
				result.addDetail(new ResultDetail(2, e.getMessage()));
				return result;
			}
		}
		if (unlock) { // unlock only if run once is not true or if it is true but still policy did not run once.
			this.comment = (String) getParameters().get(ASSET_UNLOCK_POLICY_COMMENT);
			// unlock asset
			if (this.comment != null && !this.comment.isEmpty()) {
				this.asset.unlockAsset(this.comment);
			} else {
				// With no usable comment parameter, the localized default message is filled with
				// the current local time formatted as yyyy-MM-dd HH:mm:ss.
				Date date = new Date(System.currentTimeMillis());
				SimpleDateFormat sfmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); //$NON-NLS-1$
				this.asset.unlockAsset(MessageFormat.format(CoreMessages.getString("defaultComment_AssetUnlockPolicy"), sfmt.format(date))); //$NON-NLS-1$
			}
			// The unlock is saved by putting the asset through the session. A status that is OK or
			// matches 1 gives the success detail; any other status gives a level-2 detail with the
			// error text, then the status message on a new line.
			RAMStatus status = session.put(this.asset, new RAMStatusMonitor());
			if (status.isOK() || status.matches(1)) {
				result.addDetail(new ResultDetail(0, CoreMessages.getString("info_AssetUnlockPolicy.1"))); //$NON-NLS-1$
			} else {
				StringBuilder sb = new StringBuilder(CoreMessages.getString("error_AssetUnlockPolicy.0") + "\n");//$NON-NLS-1$ //$NON-NLS-2$
				sb.append(status.getMessage());
				result.addDetail(new ResultDetail(2, sb.toString()));
			}
		}
		return result;
	}

	@Override
	public PolicyGovernor getPolicyGovernor() {
		return fGovernor;
	}

	@Override
	public String getID() {
		return ASSET_UNLOCK_POLICY;
	}

	@Override
	public ConfigurationDetails[] getConfigurationDetails(Locale locale) {
		// The array is cached and rebuilt only when none exists yet or the locale differs from the
		// cached one; null locales are compared without calling equals on null. For example,
		// Locale.US followed by Locale.US reuses the array, while a later null rebuilds it.
		if (configDetails == null || (locale == null ? configDetailsLocale != null : !locale.equals(configDetailsLocale))) {
			configDetailsLocale = locale;
			configDetails = new ConfigurationDetails[2];
			boolean isRequired = false;
			configDetails[0] = new ConfigurationDetails(
					ASSET_UNLOCK_POLICY_COMMENT,
					CoreMessages.getString("label_AssetUnlockPolicy_comment", locale), //$NON-NLS-1$
					CoreMessages.getString("desc_AssetUnlockPolicy_comment", locale), isRequired, isRequired); //$NON-NLS-1$
			// The run-once option is a multi-value field with a single value whose key is its own
			// label key; both fields are built as not required.
			configDetails[1] = new MultiValuesConfigurationDetails(ASSET_UNLOCK_POLICY_RUN_ONCE,
					CoreMessages.getString("label_AssetUnlockPolicy_run_once", locale), //$NON-NLS-1$
					new String[] {"label_AssetUnlockPolicy_run_once"}, //$NON-NLS-1$
					new String[] {CoreMessages.getString("label_AssetUnlockPolicy_run_once", locale)}, //$NON-NLS-1$
					'c', CoreMessages.getString("desc_AssetUnlockPolicy_run_once", locale), "on"); //$NON-NLS-2$ //$NON-NLS-1$
		}
		return configDetails;
	}
}
