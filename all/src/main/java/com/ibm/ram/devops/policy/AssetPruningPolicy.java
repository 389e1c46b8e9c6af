/*
 * Deletes older versions of the asset being processed that share its state, while keeping the
 * newest ones. test reads the parameters that getConfigurationDetails declares and builds a query
 * for other versions of the same asset GUID at the same version depth, optionally narrowed by an
 * attribute. It walks the results newest first. Versions past the kept count whose last-modified
 * time falls before the day cutoff are re-fetched, checked for state, queued for deletion and sent
 * in one batch, and each deletion is recorded as a result detail.
 */
package com.ibm.ram.devops.policy;

import com.ibm.ram.client.RAMAction;
import com.ibm.ram.client.RAMAsset;
import com.ibm.ram.client.RAMAssetQueryBuilder;
import com.ibm.ram.client.RAMSession;
import com.ibm.ram.common.data.AssetSearchResult;
import com.ibm.ram.common.data.SearchResult;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.extension.ConfigurationDetails;
import com.ibm.ram.extension.PolicyGovernor;
import com.ibm.ram.policy.AssetPolicy;
import com.ibm.ram.policy.Result;
import com.ibm.ram.policy.ResultDetail;

import java.util.Calendar;
import java.util.Locale;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.NullProgressMonitor;

public class AssetPruningPolicy extends AssetPolicy {
	/**
	 * Offered as the default in the configuration descriptors only; test has no fallback, so a
	 * missing or non-numeric days value makes parseInt throw and the run ends with return code 2.
	 */
	private static final String NO_OF_DAYS_OLD_DEFAULT = "3"; //$NON-NLS-1$
	private static final String ID = "ASSET_PRUNING_POLICY"; //$NON-NLS-1$

	/**
	 * The Policy Governor that own this policy.
	 */
	private PolicyGovernor governor = null;

	/**
	 * Trace Logger
	 */
	private static final Logger logger = Logger.getLogger(AssetPruningPolicy.class);
	// Configuration key
	private static final String NO_OF_DAYS_OLD = "ASSET_PRUNING_NO_OF_DAYS_OLD_ATTR"; //$NON-NLS-1$
	private static final String ATTRIBUTE_NAME = "ASSET_PRUNING_ATTRIBUTE_NAME_ATTR"; //$NON-NLS-1$
	private static final String ATTRIBUTE_VALUE = "ASSET_PRUNING_ATTRIBUTE_VALUE_ATTR"; //$NON-NLS-1$
	private static final String MINIMUM_VERSIONS_TO_KEEP = "ASSET_MINIMUM_VERSIONS_TO_KEEP_ATTR"; //$NON-NLS-1$
	/**
	 * Used only as the descriptor default; test separately raises any configured value below 5 up
	 * to 5.
	 */
	private static final String MINIMUM_VERSIONS_TO_KEEP_DEFAULT = "5"; //$NON-NLS-1$
	// Configuration parameters.
	private ConfigurationDetails[] configDetails = null;

	/**
	 * Constructor.
	 * 
	 * @param governor
	 *            The Policy Governor that own this policy.
	 */
	public AssetPruningPolicy(PolicyGovernor governor) {
		this.governor = governor;
	}

	/**
	 * The ID of the policy. Use to register the policy into RAM lifecycle, used
	 * also when creating policy object reference.
	 * 
	 * @return the ID
	 */
	public String getID() {
		return ID;
	}

	public PolicyGovernor getPolicyGovernor() {
		return this.governor;
	}

	public String getName(Locale locale) {
		return "Asset Pruning Policy";
	}

	public String getDescription(Locale locale) {
		return "Deletes older versions of asset that are old and not required.";
	}

	public Result test() {
		Result result = new Result();

		try {
			// The attribute narrows the query only when both name and value are non-empty; if
			// either is missing, the query matches on GUID alone.
			String attributeName = (String) super.getParameters().get(ATTRIBUTE_NAME);
			String attributeValue = (String) super.getParameters().get(ATTRIBUTE_VALUE);

			// Get the configuration
			int daysOld = Integer.parseInt((String) super.getParameters().get(NO_OF_DAYS_OLD));
			// An empty or missing minimum means 5, and a smaller configured value is raised to 5,
			// so the first five results are never examined; for example "2" becomes 5 and "8"
			// stays 8.
			int minimumVersionstoKeep = 5;
			if (!UtilitiesCommon.isEmptyString((String) super.getParameters().get(MINIMUM_VERSIONS_TO_KEEP)))
				minimumVersionstoKeep = Integer.parseInt((String) super.getParameters().get(MINIMUM_VERSIONS_TO_KEEP));
			minimumVersionstoKeep = minimumVersionstoKeep < 5 ? 5 : minimumVersionstoKeep;

			RAMSession ramSession = super.getPolicyContext().getRAMSession();
			RAMAsset ramAsset = super.getPolicyContext().getRAMAsset();
			String queryStr = null;
			if (!UtilitiesCommon.isEmptyString(attributeName) && !UtilitiesCommon.isEmptyString(attributeValue)) {
				queryStr = "attribute:('" + attributeName + "'='" + attributeValue + "') AND " + "id:(" + //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
						ramAsset.getIdentification().getGUID() + ")"; //$NON-NLS-1$
			} else {
				queryStr = "id:(" + ramAsset.getIdentification().getGUID() + ")"; //$NON-NLS-1$ //$NON-NLS-2$
			}

			// Restricts the query to versions with the same prefix and the same number of dot
			// segments, excluding the current version. For "1.2.3", versionStart is "1.2.*" and
			// versionEnd is "1.2.*.*", giving version:(1.2.*) NOT version:(1.2.*.*) NOT
			// version:(1.2.3).
			String version = ramAsset.getIdentification().getVersion();
			int lastIndex = version.lastIndexOf('.');
			if (lastIndex != -1) {
				String versionStart = version.substring(0, lastIndex) + ".*"; //$NON-NLS-1$
				String versionEnd = versionStart + ".*"; //$NON-NLS-1$
				queryStr += " AND version:(" + versionStart + ") NOT version:(" + versionEnd + ") NOT version:(" + //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						version + ") "; //$NON-NLS-1$
			} else {
				queryStr += " AND version:(*)  NOT version:(*.*)  NOT version:(" + version + ") "; //$NON-NLS-1$ //$NON-NLS-2$
			}

			if (logger.isDebugEnabled())
				logger.debug("Policy running on asset: Name=" + ramAsset.getName() + ",GUID=" + //$NON-NLS-1$ //$NON-NLS-2$
						ramAsset.getIdentification().getGUID() + ",Version=" + ramAsset.getIdentification().getVersion()); //$NON-NLS-1$

			RAMAssetQueryBuilder query = (RAMAssetQueryBuilder) ramSession.createAssetQuery(queryStr);
			// Only versions in the current asset's state are returned; the state is checked again
			// on the re-fetched asset.
			query.addSearchFilter(ramAsset.getState());
			// Sorted newest-modified first and capped at 100, so versions beyond the first 100 are
			// not considered in this run.
			query.setSortByField(query.SORT_BY_FIELD_LAST_MODIFIED);
			query.setSortAscending(false);
			query.setMaxResults(100);

			SearchResult searchResult = ramSession.getAssets(query);
			AssetSearchResult[] results = searchResult.getAssetSearchResults();
			// Starts as the current time; after daysOld days are subtracted it becomes the cutoff.
			// A run at noon on the 10th with daysOld 3 gives noon on the 7th, and only versions
			// modified strictly before that are candidates.
			Calendar calendar = Calendar.getInstance();
			if (logger.isDebugEnabled())
				logger.debug("Current date : " + (calendar.get(Calendar.MONTH) + 1) + "-"
						+ calendar.get(Calendar.DAY_OF_MONTH) + "-" + calendar.get(Calendar.YEAR));

			calendar.add(Calendar.DAY_OF_MONTH, -daysOld);
			if (logger.isDebugEnabled())
				logger.debug("Assets to delete prior to : " + (calendar.get(Calendar.MONTH) + 1) + "-"
						+ calendar.get(Calendar.DAY_OF_MONTH) + "-" + calendar.get(Calendar.YEAR));

			int totalPruned = 0;
			RAMAsset asset;
			if (results != null && results.length > 0) {
				// Starting at the kept count skips the newest results. With a minimum of 5 and 12
				// results, indices 5 to 11 are examined, so at most 7 versions are deleted; with 5
				// or fewer results nothing is examined.
				for (int x = minimumVersionstoKeep; x < results.length; x++) {
					try {
						AssetSearchResult assetsrch = results[x];
						long lastModified = assetsrch.getAsset().getLastModified();
						if (lastModified < calendar.getTimeInMillis()) {
							// The search hit is fetched again as a full asset so that its current
							// state can be compared and its action set; its state name must equal
							// the triggering asset's state name.
							asset = ramSession.getAsset(assetsrch.getAsset().getIdentification());
							String state = asset.getState().getName();
							if (UtilitiesCommon.objectsEqual(ramAsset.getState().getName(), state)) {
								if (logger.isDebugEnabled())
									logger.debug("Deleting asset: Name=" + asset.getName() + ",GUID=" + //$NON-NLS-1$ //$NON-NLS-2$
											asset.getIdentification().getGUID() + ",Version=" + //$NON-NLS-1$
											asset.getIdentification().getVersion() + ", State=" + state); //$NON-NLS-1$

								ResultDetail detail = new ResultDetail();
								detail.setMessage("Deleted asset: Name=" + asset.getName() + ",GUID=" + //$NON-NLS-1$ //$NON-NLS-2$
										asset.getIdentification().getGUID() + ",Version=" + //$NON-NLS-1$
										asset.getIdentification().getVersion() + ", State=" + state); //$NON-NLS-1$
								result.addDetail(detail);

								// The version is only queued here; the deletions are committed
								// together by putAssets after the loop.
								asset.setAction(RAMAction.DELETE);
								ramSession.queueAssetForPut(asset);
								totalPruned++;
							}
						}// if
					} catch (Throwable t) {
						// A failure on one version is logged as a warning and the loop continues,
						// so the remaining versions can still be queued.
						logger.warn(t.getMessage());
					}
				}// for
				// Sends every queued deletion in one call; it runs whenever the search returned
				// results, even if nothing was queued.
				ramSession.putAssets(new NullProgressMonitor());
			}
			// This summary replaces the result message with the deleted count, while the
			// individual deletions stay in the result details.
			result.setMessage("Name=" + ramAsset.getName() + ",GUID=" //$NON-NLS-1$ //$NON-NLS-2$
					+ ramAsset.getIdentification().getGUID() + ",Total deleted=" + totalPruned); //$NON-NLS-1$
		} catch (Throwable t) {
			// A failure outside the per-version loop, such as a bad numeric parameter, a failed
			// query or a failed batch put, reports the exception message with return code 2, and
			// no total is given.
			result.setMessage(t.getMessage());
			logger.error(t.getMessage(), t);
			result.setReturnCode(2);
		}

		return result;
	}

	public ConfigurationDetails[] getConfigurationDetails(Locale locale) {
		// The descriptors are built once per instance and reused on later calls, and the locale is
		// ignored; the two attribute entries have no default value.
		if (configDetails == null) {
			configDetails = new ConfigurationDetails[] {
					new ConfigurationDetails(NO_OF_DAYS_OLD, "Days old", "No of days the asset was last modified since the current time", //$NON-NLS-1$ //$NON-NLS-2$
							NO_OF_DAYS_OLD_DEFAULT, false, false),
					new ConfigurationDetails(MINIMUM_VERSIONS_TO_KEEP, "Minimum versions to keep", "Minimum versions of the asset to keep", //$NON-NLS-1$ //$NON-NLS-2$
							MINIMUM_VERSIONS_TO_KEEP_DEFAULT, false, false),
					new ConfigurationDetails(ATTRIBUTE_NAME, "Attribute Name", "Name of the attribute", false, false), //$NON-NLS-1$ //$NON-NLS-2$
					new ConfigurationDetails(ATTRIBUTE_VALUE, "Attribute Value", "Attribute value", false, false) //$NON-NLS-1$ //$NON-NLS-2$
					};
		}
		return configDetails;
	}
}
