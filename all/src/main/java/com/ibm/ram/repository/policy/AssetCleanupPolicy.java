/*
 * Deletes or retires every version of the tested asset except the current one, chosen by a single
 * select-box setting. test() reads the current version from the manifest and lists all versions of
 * the asset. Each other version is then handled in turn, and its formatted name and version go
 * into a success buffer or an error buffer. The two buffers are joined into one HTML message with
 * <BR/> breaks, and the return code is 2 if any version failed, else 0. getConfigurationDetails
 * declares the setting that isDeleteOldVersions reads back from the parameters.
 */
package com.ibm.ram.repository.policy;

import com.ibm.ram.common.data.AssetIdentification;
import com.ibm.ram.common.util.ManifestAccessor;
import com.ibm.ram.extension.ConfigurationDetails;
import com.ibm.ram.extension.PolicyGovernor;
import com.ibm.ram.extension.SelectBoxConfigurationDetails;
import com.ibm.ram.internal.common.data.lifecycle.events.EventResult;
import com.ibm.ram.internal.jaxb.util.JAXBLinksUtil;
import com.ibm.ram.policy.AssetPolicy;
import com.ibm.ram.policy.Result;
import com.ibm.ram.repository.assets.AbstractSearchAsset;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.review.Message;
import com.ibm.ram.repository.review.ReviewManager;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.rtc.access.JazzClientException;
import com.ibm.ram.rtc.access.LifecycleCollisionException;
import com.ibm.ram.rtc.access.NotFoundException;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.Map;

/**
 * This policy looks for old versions (that are NOT the current version) of the
 * asset and, depending on its configuration, either deletes them or retires
 * them according to their lifecycle.
 */
public class AssetCleanupPolicy extends AssetPolicy {

	private static final String RAM_ASSET_CLEANUP_POLICY = "RAM_ASSET_CLEANUP_POLICY";
	/**
	 * Parameter key shared by getConfigurationDetails, which declares it, and isDeleteOldVersions,
	 * which reads it.
	 */
	private static final String DELETE_RETIRE_PARAMETER = "DELETE_RETIRE_PARAMETER";
	private static final String DELETE_PARAM = "DELETE";
	private static final String RETIRE_PARAM = "RETIRE";

	/**
	 * Stored option values of the select box; their order matches the delete and retire labels
	 * built in getConfigurationDetails.
	 */
	private static String[] deleteRetireParamValues = new String[] {
			DELETE_PARAM, RETIRE_PARAM };

	private PolicyGovernor governor;
	/**
	 * Cached configuration details and the locale they were built for; getConfigurationDetails
	 * rebuilds both together when the requested locale differs.
	 */
	private ConfigurationDetails[] configDetails;
	private Locale configDetailsLocale;

	public AssetCleanupPolicy(PolicyGovernor governor) {
		this.governor = governor;
	}

	public String getID() {
		return RAM_ASSET_CLEANUP_POLICY;
	}

	public String getName(Locale locale) {
		return CoreMessages.getString("name_AssetCleanupPolicy",
				locale); 
	}

	public String getDescription(Locale locale) {
		return CoreMessages.getString("desc_AssetCleanupPolicy",
				locale); 
	}

	public PolicyGovernor getPolicyGovernor() {
		return governor;
	}

	/**
	 * The actual test. Fetches all versions for the asset using {@link AssetManager#getAssetVersions(String, com.ibm.ram.repository.security.IUser)}.
	 * Every version other than the current one is either deleted or retired. Retiring
	 * uses the legacy review states, the retirement lifecycle's retire action, or for
	 * other lifecycles a phase-out followed by a retire action.
	 * 
	 * The result message lists the asset versions that were changed and those that
	 * could not be changed.
	 */
	public Result test() {
		Result retVal = new Result(this);

		// Stays 0 unless some old version lands in an error buffer, which sets it to 2.
		int returnCode = 0;
		StringBuffer message = new StringBuffer();
		ManifestAccessor mfa = this.getManifestAccessor();
		String curAssetVersion = mfa.getVersion();
		// Every version lookup, deletion and lifecycle action below is performed as this user.
		IUser processAdmin = com.ibm.ram.repository.security.SecurityManager.getManager().getUser(
				"ram.repositoryprocess");
		AssetManager am = AssetManager.getInstance();
		AbstractSearchAsset[] assetVersions = am.getAssetVersions(mfa.getId(),
				processAdmin);
		// With null or a single version there is nothing to clean up, so the else branch reports
		// that and keeps return code 0.
		if (assetVersions != null && assetVersions.length > 1) {

			// Example: versions 1.0, 2.0 and 3.0 with current 3.0; 1.0 deletes cleanly and 2.0
			// throws AssetBusyException. The message is then the deleted heading plus the 1.0
			// entry, a <BR/>, the could-not-be-deleted heading plus the 2.0 entry, and the return
			// code is 2.
			if (isDeleteOldVersions()) { // simple deletion
				StringBuffer successMessages = new StringBuffer();
				StringBuffer errorMessages = new StringBuffer();
				for (int i = 0; i < assetVersions.length; i++) {
					AssetIdentification tempAssetID = assetVersions[i]
							.getAssetIdentification();

					try {
						// The current version is skipped by comparing version strings, so it is
						// never deleted or retired by this loop.
						if (!curAssetVersion.equals(tempAssetID.getVersion())) {
							IAsset tempAsset = am.getAsset(processAdmin,
									tempAssetID);
							Message[] messages = am.deleteAsset(processAdmin,
									tempAsset);
							// A non-empty message array marks the deletion as failed; null or an
							// empty array counts as success.
							if (messages != null && messages.length > 0) {
								errorMessages.append("<BR/>"
										+ MessageFormat
												.format(
														CoreMessages
																.getString("common_asset_version"),
														assetVersions[i]
																.getName(),
														tempAssetID
																.getVersion()));
							} else {
								successMessages.append("<BR/>"
										+ MessageFormat
												.format(
														CoreMessages
																.getString("common_asset_version"),
														assetVersions[i]
																.getName(),
														tempAssetID
																.getVersion()));
							}
						}
					} catch (IRepositoryAccess.AssetBusyException e) {
						// A busy asset is recorded as a failure and the loop carries on with the
						// next version.
						errorMessages
								.append("<BR/>"
										+ MessageFormat
												.format(
														CoreMessages
																.getString("common_asset_version"),
														assetVersions[i]
																.getName(),
														tempAssetID
																.getVersion()));
					} catch (IRepositoryAccess.AssetNotFoundException e) {
					} // ignore if already deleted
				}
				// Each buffer entry already begins with <BR/>, so the heading can be followed
				// directly by the buffer.
				if (successMessages.length() > 0) {
					message.append("The following assets were deleted:");
					message.append(successMessages);
				}
				if (errorMessages.length() > 0) {
					// The separator is added only when a success section was written before the
					// error section.
					if (message.length() > 0) {
						message.append("<BR/>");
					}
					message.append("The following assets could not be deleted:");
					message.append(errorMessages);
					returnCode = 2;
				} else {
					returnCode = 0;
				}
			} else { // retire asset versions
				StringBuffer successMessages = new StringBuffer();
				StringBuffer errorMessages = new StringBuffer();
				for (int i = 0; i < assetVersions.length; i++) {
					AssetIdentification tempAssetID = assetVersions[i]
							.getAssetIdentification();

					try {
						if (!curAssetVersion.equals(tempAssetID.getVersion())) {
							IAsset tempAsset = am.getAsset(processAdmin,
									tempAssetID);
							// Legacy-workflow assets use fixed review states; all other assets go
							// through lifecycle actions in the else branch.
							if (JAXBLinksUtil.LEGACY_WORKFLOW_ID
									.equals(tempAsset.getWorkflowId())) {
								// Versions already Retired or Archived are not retired again, but
								// the else branch still lists them as successes, so later runs
								// report them without error.
								if (ReviewManager.getStateNamed("Retired")
										.getId() != tempAsset.getStateId()
										&& ReviewManager.getStateNamed(
												"Archived").getId() != tempAsset
												.getStateId()) {
									Message[] messages = am.retireAsset(
											processAdmin, tempAsset);
									// Same rule as deletion: any returned message means the
									// retirement failed.
									if (messages != null && messages.length > 0) {
										errorMessages
												.append("<BR/>"
														+ MessageFormat
																.format(
																		CoreMessages
																				.getString("common_asset_version"),
																		assetVersions[i]
																				.getName(),
																		tempAssetID
																				.getVersion()));
									} else {
										successMessages.append("<BR/>"
												+ MessageFormat
														.format(
																CoreMessages
																		.getString("common_asset_version"),
																assetVersions[i]
																		.getName(),
																tempAssetID
																		.getVersion()));
									}
								}
								else {
									successMessages.append("<BR/>"
											+ MessageFormat
													.format(
															CoreMessages
																	.getString("common_asset_version"),
															assetVersions[i]
																	.getName(),
															tempAssetID
																	.getVersion()));
								}

							} else { // if another lifecycle-based
									// Assets on the retirement lifecycle need only its retire
									// action, and those already in the state named Retired are
									// counted as success with no action at all.
									if ("com.ibm.ram.internal.type.retirement"
											.equals(tempAsset.getWorkflowId())) {
										if ("Retired"
												.equals(tempAsset.getStateStr())){
											successMessages
													.append("<BR/>"
															+ MessageFormat
																	.format(
																			CoreMessages
																					.getString("common_asset_version"),
																			assetVersions[i]
																					.getName(),
																			tempAssetID
																					.getVersion()));
										} else {
											EventResult eventResult = am
											.assetAction(
													tempAsset,
													processAdmin,
													"com.ibm.ram.internal.retire.action.retire");
									// A null event result counts as success; only a non-null
									// result that reports no state change is recorded as an error.
									if (eventResult != null
											&& !eventResult.isStateChanged()) {
										errorMessages
												.append("<BR/>"
														+ MessageFormat
																.format(
																		CoreMessages
																				.getString("common_asset_version"),
																		assetVersions[i]
																				.getName(),
																		tempAssetID
																				.getVersion()));

									} else {
										successMessages
												.append("<BR/>"
														+ MessageFormat
																.format(
																		CoreMessages
																				.getString("common_asset_version"),
																		assetVersions[i]
																				.getName(),
																		tempAssetID
																				.getVersion()));
									}
										}
								} else {
									// phase out the old version first
									EventResult eventResult = am
											.assetAction(
													tempAsset,
													processAdmin,
													"com.ibm.ram.internal.retire.action.phaseOut");
									// If the phase-out reports no state change, the version is
									// recorded as failed and the retire action is never attempted.
									if (eventResult != null
											&& !eventResult.isStateChanged()) {
										errorMessages
												.append("<BR/>"
														+ MessageFormat
																.format(
																		CoreMessages
																				.getString("common_asset_version"),
																		assetVersions[i]
																				.getName(),
																		tempAssetID
																				.getVersion()));

									} else {
										// then retire it
										eventResult = am
												.assetAction(
														tempAsset,
														processAdmin,
														"com.ibm.ram.internal.retire.action.retire");
										// Success is recorded only when neither the phase-out nor
										// the retire action reported an unchanged state.
										if (eventResult != null
												&& !eventResult
														.isStateChanged()) {
											errorMessages
													.append("<BR/>"
															+ MessageFormat
																	.format(
																			CoreMessages
																					.getString("common_asset_version"),
																			assetVersions[i]
																					.getName(),
																			tempAssetID
																					.getVersion()));

										} else {
											successMessages
													.append("<BR/>"
															+ MessageFormat
																	.format(
																			CoreMessages
																					.getString("common_asset_version"),
																			assetVersions[i]
																					.getName(),
																			tempAssetID
																					.getVersion()));
										}
									}
								}
							}
						}
					} catch (IRepositoryAccess.AssetNotFoundException e) {
					} // ignore if already deleted
					catch (IRepositoryAccess.AssetLockedException e) {
						// Lock, lifecycle-collision, Jazz client and not-found failures are all
						// recorded the same way, as not retired, and the loop moves on.
						errorMessages
								.append("<BR/>"
										+ MessageFormat
												.format(
														CoreMessages
																.getString("common_asset_version"),
														assetVersions[i]
																.getName(),
														tempAssetID
																.getVersion()));
					} catch (LifecycleCollisionException e) {
						errorMessages
								.append("<BR/>"
										+ MessageFormat
												.format(
														CoreMessages
																.getString("common_asset_version"),
														assetVersions[i]
																.getName(),
														tempAssetID
																.getVersion()));
					} catch (JazzClientException e) {
						errorMessages
								.append("<BR/>"
										+ MessageFormat
												.format(
														CoreMessages
																.getString("common_asset_version"),
														assetVersions[i]
																.getName(),
														tempAssetID
																.getVersion()));
					} catch (NotFoundException e) {
						errorMessages
								.append("<BR/>"
										+ MessageFormat
												.format(
														CoreMessages
																.getString("common_asset_version"),
														assetVersions[i]
																.getName(),
														tempAssetID
																.getVersion()));
					}
				}
				// Same message layout as the deletion branch, with retire wording.
				if (successMessages.length() > 0) {
					message.append("The following assets are retired:");
					message.append(successMessages);
				}
				if (errorMessages.length() > 0) {
					if (message.length() > 0) {
						message.append("<BR/>");
					}
					message
							.append("The following assets could not be retired:");
					message.append(errorMessages);
					returnCode = 2;
				} else {
					returnCode = 0;
				}
			}
		} // if assetVersion !null and >1
		else {
			// A single version is not an error; the message names the current version from the
			// manifest.
			returnCode = 0;
			message.append(MessageFormat
					.format(CoreMessages
							.getString("common_asset_version"),
							mfa.getName(), curAssetVersion)
					+ " is the only version of this asset.");
		}

		retVal.setReturnCode(returnCode);
		retVal.setMessage(message.toString());

		return retVal;
	}

	/**
	 * Determine if this policy is to delete old versions or retire them.
	 * 
	 * @return true if old versions are to be deleted
	 */
	private boolean isDeleteOldVersions() {
		Map parameters = getParameters();
		// Only the exact value DELETE selects deletion; a missing parameter or any other value,
		// RETIRE included, leads to retiring. The declared default is RETIRE.
		String value = (String) parameters.get(DELETE_RETIRE_PARAMETER);
		return DELETE_PARAM.equals(value);
	}

	public ConfigurationDetails[] getConfigurationDetails(Locale locale) {
		// Rebuild when nothing is cached or the locale differs, with the null test keeping equals
		// off a null locale. Example: two English calls share one array, and a later French call
		// rebuilds it.
		if (configDetails == null || (locale == null ? configDetailsLocale != null : !locale.equals(configDetailsLocale))) {
			configDetailsLocale = locale;
			// One select box whose values DELETE and RETIRE are shown with localized labels in the
			// same order, defaulting to RETIRE.
			configDetails = new ConfigurationDetails[] { new SelectBoxConfigurationDetails(
					DELETE_RETIRE_PARAMETER,
					CoreMessages
							.getString(
									"label_AssetCleanupPolicy_deleteRetire",
									locale),
					deleteRetireParamValues,
					new String[] {
							CoreMessages
									.getString(
											"value_deleteLabel_AssetCleanupPolicy_deleteRetire",
											locale),
							CoreMessages
									.getString(
											"value_retireLabel_AssetCleanupPolicy_deleteRetire",
											locale) },
					CoreMessages
							.getString(
									"desc_AssetCleanupPolicy_deleteRetire",
									locale), RETIRE_PARAM) };
		}

		return configDetails;
	}

}
