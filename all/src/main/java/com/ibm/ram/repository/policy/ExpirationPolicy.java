package com.ibm.ram.repository.policy;

import com.ibm.ram.common.util.ClosableIterator;
import com.ibm.ram.extension.ConfigurationDetails;
import com.ibm.ram.extension.PolicyGovernor;
import com.ibm.ram.policy.AssetPolicy;
import com.ibm.ram.policy.Result;
import com.ibm.ram.policy.ResultDetail;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.IInternalAsset;
import com.ibm.ram.repository.audit.ActivityManager;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.sdo.Asset_sdo;
import com.ibm.ram.repository.security.IInternalUser;
import com.ibm.ram.repository.security.IUser;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Locale;

import org.apache.log4j.Logger;

/**
 * Gives the asset an expiration date the configured number of days from now. The date is kept
 * as the expiration metric (150) of the asset, which the expiration job reads to notify the
 * users and to expire the asset.
 */
public class ExpirationPolicy extends AssetPolicy {

	/**
	 * The ID of this policy.
	 */
	public static final String ID = "RAM_EXPIRATION_POLICY"; //$NON-NLS-1$

	/**
	 * The number of days from the run of the policy to the expiration of the asset.
	 */
	public static final String EXPIRATION_DAYS = "RAM_EXPIRATION_POLICY_DAYS"; //$NON-NLS-1$

	/** The metric that holds the expiration date of an asset. */
	private static final int EXPIRATION_METRIC = 150;

	private static final Logger logger = Logger.getLogger(ExpirationPolicy.class);

	private PolicyGovernor governor;

	public ExpirationPolicy(PolicyGovernor governor) {
		this.governor = governor;
	}

	@Override
	public String getID() {
		return ID;
	}

	@Override
	public PolicyGovernor getPolicyGovernor() {
		return governor;
	}

	@Override
	public String getName(Locale locale) {
		return CoreMessages.getString("name_ExpirationPolicy", locale); //$NON-NLS-1$
	}

	@Override
	public String getDescription(Locale locale) {
		return CoreMessages.getString("desc_ExpirationPolicy", locale); //$NON-NLS-1$
	}

	@Override
	public ConfigurationDetails[] getConfigurationDetails(Locale locale) {
		return new ConfigurationDetails[] { new ConfigurationDetails(EXPIRATION_DAYS, CoreMessages.getString("label_ExpirationPolicy_days", locale), //$NON-NLS-1$
				CoreMessages.getString("desc_ExpirationPolicy_days", locale), false, false) }; //$NON-NLS-1$
	}

	/**
	 * A setting that is not a number of days of at least 0 fails the policy (return code 2)
	 * before the asset is read.
	 */
	@Override
	public Result test() {
		Result result = new Result(this);
		String setting = (String) getParameters().get(EXPIRATION_DAYS);
		int days;
		try {
			days = Integer.parseInt(setting == null ? "" : setting.trim()); //$NON-NLS-1$
		} catch (NumberFormatException e) {
			days = -1;
		}
		if (days < 0) {
			result.addDetail(new ResultDetail(2, MessageFormat.format(CoreMessages.getString("error_ExpirationPolicy_days"), setting))); //$NON-NLS-1$
			return result;
		}
		try {
			IUser user = com.ibm.ram.repository.security.SecurityManager.getManager().getUser("ram.repositoryprocess"); //$NON-NLS-1$
			Asset_sdo asset = ((IInternalAsset) AssetManager.getInstance().getAsset(user, getPolicyContext().getRAMAsset().getIdentification())).getAssetSDO();
			IRepositoryAccess repAccess = IRepositoryAccess.FACTORY.getInstance();
			long now = repAccess.getCurrentRepositoryTime().getTime();
			Timestamp expirationDate = new Timestamp(now + days * 24L * 60 * 60 * 1000);
			// The asset keeps one expiration metric: an existing one is moved to the new date.
			ClosableIterator<IRepositoryAccess.MetricsQueryResult> itr = repAccess.getMetricsQueryIterator(null, null, asset.getId(), false, new int[] { EXPIRATION_METRIC });
			try {
				if (itr.hasNext()) {
					ActivityManager.UpdateMetricFields upm = new ActivityManager.UpdateMetricFields(itr.next().getMetricId());
					upm.setTimestamp(expirationDate);
					upm.setNumberData(now);
					upm.setUser(user);
					ActivityManager.getInstance().updateActivity(upm);
				} else {
					ActivityManager.getInstance().recordActivitySDO(EXPIRATION_METRIC, expirationDate, asset, ((IInternalUser) user).getDBUser(), now, null, null);
				}
			} finally {
				itr.close();
			}
			result.addDetail(new ResultDetail(0, MessageFormat.format(CoreMessages.getString("info_ExpirationPolicy"), //$NON-NLS-1$
					DateFormat.getDateInstance(DateFormat.LONG).format(expirationDate))));
		} catch (IRepositoryAccess.AssetNotFoundException e) {
			logger.warn(e.getMessage(), e);
			result.addDetail(new ResultDetail(2, e.getMessage()));
		}
		return result;
	}
}
