/*
 * Records one lifecycle policy run on an asset as a repository activity, or several runs merged
 * into one composite activity. createLongStringData encodes the result fields into a keyed map
 * that is written as the activity's long string data. On read, initIfNeeded decodes that map once,
 * and the getters expose its fields. Description, title and policy name are cached for the locale
 * that last requested them and are rebuilt when a different locale asks. getMyFeedDetails renders
 * an HTML panel with one row per policy activity and caches it until makeComposite clears it.
 */
package com.ibm.ram.repository.audit;

import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.extension.PolicyGovernor;
import com.ibm.ram.internal.common.util.ParallelWriterReader;
import com.ibm.ram.internal.common.util.RAMDateFormat;
import com.ibm.ram.internal.common.util.SessionHandler;
import com.ibm.ram.internal.common.util.Utilities;
import com.ibm.ram.internal.jaxb.PolicyResult;
import com.ibm.ram.internal.jaxb.PolicyReturnCode;
import com.ibm.ram.internal.jaxb.util.JAXBLinksUtil;
import com.ibm.ram.internal.jaxb.util.JAXButil;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.policy.PolicyManager;
import com.ibm.ram.repository.policy.PolicyUtil;
import com.ibm.ram.repository.rest.RestUtils;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.util.EncodingUtilities;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class AssetLifecyclePolicyResultActivity extends AbstractAssetActivity {
	
	/**
	 * These keys are used both by createLongStringData when writing and by initIfNeeded when
	 * reading, so renaming one makes stored data unreadable under the new key.
	 */
	private static final String MESSAGE_KEY = "MESSAGE"; //$NON-NLS-1$
	private static final String CUSTOM_RETURN_CODE_DESCRIPTION = "CUSTOM_RETURN_CODE_DESCRIPTION";//$NON-NLS-1$
	private static final String CUSTOM_RETURN_CODE_ID = "CUSTOM_RETURN_CODE_ID";//$NON-NLS-1$
	private static final String POLICY_RETURN_CODE = "POLICY_RETURN_CODE";//$NON-NLS-1$
	private static final String POLICY_NAME = "POLICY_NAME";//$NON-NLS-1$
	private static final String STATE_ID_KEY = "STATE_ID";//$NON-NLS-1$

	/**
	 * Paths are relative to the server base URL and are turned into links by
	 * JAXBLinksUtil.createURL in getMyFeedDetails; getIcon chooses among the status paths.
	 */
	public static final String POLICY_IMG = "/theme/images/icons/obj16/policy-large.gif";
	public static final String POLICY_PASS_PATH = "/theme/images/icons/obj16/policy-passed.gif";
	public static final String POLICY_FAIL_PATH = "/theme/images/icons/obj16/policy-failed.gif";
	public static final String POLICY_WARN_PATH = "/theme/images/icons/obj16/policy-warning.gif";
	public static final String POLICY_NOT_YET_RUN_PATH = "/theme/images/icons/obj16/policy-not-yet-policy-run.gif";
	public static final String POLICY_INFO_PATH = "/theme/images/icons/obj16/policy-info.gif";
	
	/**
	 * Filled lazily by initIfNeeded from the decoded long string data; each stays null until then,
	 * or if its key is absent.
	 */
	private String policyResultMessage;
	private String policyName;
	private String customReturnCode;
	private String customReturnCodeDescription;
	private PolicyReturnCode policyReturnCode;
	private String stateId;

	/**
	 * Set by makeComposite; when true, policyActivityList holds the merged activities rendered by
	 * getMyFeedDetails.
	 */
	private boolean isComposite;
	private List<AssetLifecyclePolicyResultActivity> policyActivityList;
	/**
	 * Set before decoding is attempted, so a decode that throws is not retried and the fields stay
	 * null.
	 */
	private boolean initialized;
	/**
	 * Locale last used to build the matching cached value; a request with a different locale
	 * rebuilds it.
	 */
	private Locale lastDescriptionLocale;
	private Locale lastTitleLocale;
	private String title;
	private Locale lastPolicyLocale;

	public AssetLifecyclePolicyResultActivity(IRepositoryAccess.MetricsQueryResult result) {
		super(result);
	}
	
	/**
	 * Runs the decode at most once per instance, because the flag is set before the try block.
	 */
	private void initIfNeeded() {
		if (!initialized) {
			initialized = true;
			try {
				Map<String, String> map = Utilities.decodeXML(getLongStringData());
				policyResultMessage = map.get(MESSAGE_KEY);
				customReturnCode = map.get(CUSTOM_RETURN_CODE_ID);
				customReturnCodeDescription = map.get(CUSTOM_RETURN_CODE_DESCRIPTION);
				// Parses the string that createLongStringData wrote with
				// getReturnCode().toString(); the two must stay aligned.
				policyReturnCode = PolicyReturnCode.valueOf(map.get(POLICY_RETURN_CODE));
				stateId = map.get(STATE_ID_KEY);
				// getPolicyName replaces this stored name with a governor lookup whenever the
				// requested locale differs from lastPolicyLocale, which starts null.
				if (map.containsKey(POLICY_NAME)) {
					policyName = map.get(POLICY_NAME);					
				}
			} catch (IRepositoryAccess.CollisionDetectedException e) {
				// ignored, fields stay unset
			} catch (IRepositoryAccess.MetricNotFoundException e) {
				// ignored, fields stay unset
			}
		}
	}	

	@Override
	public String getDescription(Locale locale, TimeZone timeZone) {
		// Example: two calls with Locale.FRENCH reuse the cached text; a following call with
		// Locale.ENGLISH rebuilds it.
		if (description == null || !UtilitiesCommon.objectsEqual(locale, lastDescriptionLocale)) {
			lastDescriptionLocale = locale;
			// A blank or missing message falls back to the return code's value; if both are
			// absent, result stays as it was.
			String result = getPolicyResultMessage();
			if (UtilitiesCommon.isEmptyStringTrimmed(result)) {
				if (getPolicyReturnCode() != null) {
					result = getPolicyReturnCode().value();
				}
			}
			// This local shadows the policyName field; it comes from the locale-cached lookup.
			String policyName = getPolicyName(locale);
			// An empty name means the governor or the policy was not found, which selects the
			// unknown-policy message with a single argument.
			if (!UtilitiesCommon.isEmptyString(policyName)) {
				description = MessageFormat.format(CoreMessages.getString("event.lifecyclepolicyresult.shortDescription", //$NON-NLS-1$
						locale), policyName, result);
			} else {
				description = MessageFormat.format(CoreMessages.getString("event.lifecyclepolicyresult.unknownPolicy.shortDescription", //$NON-NLS-1$
						locale), result);
			}
		}
		return description;
	}

	@Override
	public String getTitle(Locale locale, TimeZone timeZone) {
		if (title == null || !UtilitiesCommon.objectsEqual(locale, lastTitleLocale)) {
			lastTitleLocale = locale;
			// Uses the same per-locale caching as getDescription, built from the asset name and
			// version plus the policy name.
			String assetNameAndVersion  = MessageFormat.format(CoreMessages.getString("common_asset_version", locale), getAssetName(), getAssetVersion()); //$NON-NLS-1$
			String policyName = getPolicyName(locale);
			if (!UtilitiesCommon.isEmptyString(policyName)) {
				title = MessageFormat.format(CoreMessages.getString("event.lifecyclepolicyresult.title", //$NON-NLS-1$
						locale), assetNameAndVersion, policyName);
			} else {
				title = MessageFormat.format(CoreMessages.getString("event.lifecyclepolicyresult.unknownPolicy.title", //$NON-NLS-1$
						locale), assetNameAndVersion);
			}
		}
		return title;
	}

	/**
	 * The string data holds a policy key, which PolicyUtil splits into a governor extension ID, a
	 * class name and a policy ID.
	 */
	public String getPolicyKey() {
		return getStringData();
	}

	public PolicyReturnCode getPolicyReturnCode() {
		initIfNeeded();
		return policyReturnCode;
	}
	
	/**
	 * Looks up the policy through the governor that PolicyManager creates for the key. An empty
	 * string is stored when either the governor or the policy is missing, so a failed lookup is
	 * still cached for the same locale.
	 */
	public String getPolicyName(Locale locale) {
		initIfNeeded();
		if (policyName == null || !UtilitiesCommon.objectsEqual(locale, lastPolicyLocale)) {			
			lastPolicyLocale = locale;
			int extensionId = PolicyUtil.getPolicyGovernorExtensionID(getPolicyKey());
			String className = PolicyUtil.getPolicyGovernorClassName(getPolicyKey());
			String policyId = PolicyUtil.getPolicyID(getPolicyKey());
			PolicyGovernor policyGovernor = PolicyManager.SOLE_INSTANCE
					.createExternalPolicyGovernor(extensionId, className);
			if (policyGovernor != null && policyGovernor.getPolicy(policyId) != null) {
				this.policyName = policyGovernor.getPolicy(policyId).getName(locale);			
			} else {
				this.policyName = "";
			}			
		}		
		return policyName;
	}
	
	public String getPolicyResultMessage() {
		initIfNeeded();
		return policyResultMessage;
	}
	
	public String getStateId() {
		initIfNeeded();
		return stateId;
	}

	/**
	 * Inverse of initIfNeeded. Custom return code entries are added only when a custom code
	 * exists. For the name, the configuration's name is used if it is non-blank, otherwise the
	 * policy title if that is non-blank; if neither applies, the name is omitted. The returned
	 * runnable performs the actual encoded write.
	 */
	public static ParallelWriterReader.WriterRunnable createLongStringData(PolicyResult policyResult, String stateId) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(MESSAGE_KEY, policyResult.getMessage());
		map.put(POLICY_RETURN_CODE, policyResult.getReturnCode().toString());
		if (policyResult.getCustomReturnCode() != null) {
			map.put(CUSTOM_RETURN_CODE_DESCRIPTION, policyResult.getCustomReturnCode().getDescription());
			map.put(CUSTOM_RETURN_CODE_ID, policyResult.getCustomReturnCode().getIdentifier());
		}
		if (policyResult.getPolicyConfiguration() != null) {
			if (policyResult.getPolicyConfiguration().getName() != null && policyResult.getPolicyConfiguration().getName().trim().length() > 0) {
				map.put(POLICY_NAME, policyResult.getPolicyConfiguration().getName());
			} else if (policyResult.getPolicyConfiguration().getPolicy() != null && policyResult.getPolicyConfiguration().getPolicy().getTitle() != null) {
				String policyTitle = JAXButil.toString(policyResult.getPolicyConfiguration().getPolicy().getTitle());
				if (policyTitle.trim().length() > 0) {
					map.put(POLICY_NAME, policyTitle);
				}
			}
		}
		// Put unconditionally, so a null stateId is stored as a null map value.
		map.put(STATE_ID_KEY, stateId);
		return new Utilities.EncodeWriterRunnable("Writing lifeycle policy result", map);		 //$NON-NLS-1$
	}

	public String getCustomReturnCode() {
		initIfNeeded();
		return customReturnCode;
	}

	public String getCustomReturnCodeDescription() {
		initIfNeeded();
		return customReturnCodeDescription;
	}

	/**
	 * SUCCESS, INFO, WARNING and ERROR each map to their own icon. A null return code, or any
	 * other code, keeps the not-yet-run icon.
	 */
	public String getIcon() {
		String icon = POLICY_NOT_YET_RUN_PATH;
		if (getPolicyReturnCode() != null) {
			if (PolicyReturnCode.SUCCESS.equals(getPolicyReturnCode())) {
				icon = POLICY_PASS_PATH;
			} else if (PolicyReturnCode.INFO.equals(getPolicyReturnCode())) {
				icon = POLICY_INFO_PATH; 
			} else if (PolicyReturnCode.WARNING.equals(getPolicyReturnCode())) {
				icon = POLICY_WARN_PATH;
			} else if (PolicyReturnCode.ERROR.equals(getPolicyReturnCode())) {
				icon = POLICY_FAIL_PATH;
			}
		}
		return icon;
	}

	@Override
	public String getSMSMessage(Locale locale) {
		String assetNameAndVersion  = MessageFormat.format(CoreMessages.getString("sms_asset_version", locale), getAssetName(), getAssetVersion()); //$NON-NLS-1$
		String result = getPolicyResultMessage();
		
		if (result == null || result.trim().length() == 0) {
			if (getPolicyReturnCode() != null) {
				result = getPolicyReturnCode().value();
			}
		}
		
		if (result == null || result.trim().length() == 0) {
			return MessageFormat.format(CoreMessages
					.getString("sms_message_lifecycle_policy_result_without_message", locale), //$NON-NLS-1$
					assetNameAndVersion, getPolicyName(locale));
		} else {
			return MessageFormat.format(CoreMessages.getString("sms_message_lifecycle_policy_result_with_message", locale), //$NON-NLS-1$
					assetNameAndVersion, getPolicyName(locale), result);
		}
	}
	
	@Override
	public boolean isComposite() {
		return isComposite;
	}
	
	/**
	 * The list is stored by reference, and getMyFeedDetails iterates it as
	 * AssetLifecyclePolicyResultActivity elements. Clearing feedDetails forces the HTML to be
	 * rebuilt with the merged entries.
	 */
	@Override
	public void makeComposite(List policiesActivities) {
		this.isComposite = true;
		this.policyActivityList = policiesActivities;
		feedDetails = null;
	}
	
	/**
	 * Returns 1 for a single activity, and also for a composite whose list is null.
	 */
	public int getNumberOfPolicies() {
		if (isComposite && policyActivityList != null) {
			return policyActivityList.size();
		}
		return 1;
	}	
	
	@Override
	public String getMyFeedDetails(IUser user) {
		// Built once and cached. The locale comes from the session handler, and the date format is
		// medium date with short time.
		if (feedDetails == null) {
			StringBuilder html = new StringBuilder();
			html.append("<div id=\"feedDetails"); //$NON-NLS-1$
			html.append(getActivityId());
			html.append("\" class=\"eventDetailsPanel\">"); //$NON-NLS-1$
			html.append("<table border=\"0\" width=\"100%\">"); //$NON-NLS-1$
				html.append("<tbody>"); //$NON-NLS-1$
				List<AssetLifecyclePolicyResultActivity> policiesActivities = null;
				DateFormat format = RAMDateFormat.getDateTimeInstance(
						DateFormat.MEDIUM, DateFormat.SHORT);
				Locale locale = SessionHandler.getSessionHandler().getLocale();
				// A single activity is wrapped in a one-element list so the same loop renders both
				// cases.
				if (isComposite()) {
					policiesActivities = policyActivityList;
				} else {
					policiesActivities = new ArrayList<AssetLifecyclePolicyResultActivity>();
					policiesActivities.add(this);
				} 
				int i = 0;
				for (AssetLifecyclePolicyResultActivity activity : policiesActivities) {
					String serverRequestPath = RestUtils.getServerBaseURL();

					String eventTime  = format.format(activity.getTimestamp());
					html.append("<tr>"); //$NON-NLS-1$
						html.append("<td width=\"66px\" valign=\"top\""); //$NON-NLS-1$
						
						// Only rows before the last get bottom padding. Example: with 3
						// activities, rows i=0 and i=1 are padded and row i=2 is not.
						if (i < policiesActivities.size() - 1) {
							html.append(" style=\"padding-bottom: 26px;\">"); //$NON-NLS-1$
							
						} else {
							html.append(">"); //$NON-NLS-1$
						}
						html.append("<div style=\"overflow: hidden; width: 70px;\">"); //$NON-NLS-1$
							html.append("<img height=\"50\" width=\"50\" src=\""); //$NON-NLS-1$
							html.append(JAXBLinksUtil.createURL(serverRequestPath, "/theme/images/icons/obj16/policy-large.gif", true)); //$NON-NLS-1$
							html.append("\">"); //$NON-NLS-1$
							html.append("<img style=\"position: relative; right: 12px;\" src=\""); //$NON-NLS-1$
							// The status icon is shifted left to overlap the large policy image.
							html.append(JAXBLinksUtil.createURL(serverRequestPath, activity.getIcon(), true));
							html.append("\">"); //$NON-NLS-1$
						html.append("</div>"); //$NON-NLS-1$
						html.append("</td>"); //$NON-NLS-1$
						html.append("<td valign=\"top\">"); //$NON-NLS-1$
							html.append("<table border=\"0\">"); //$NON-NLS-1$
								html.append("<tbody>"); //$NON-NLS-1$
									html.append("<tr>"); //$NON-NLS-1$
										html.append("<td>"); //$NON-NLS-1$
											html.append("<table border=\"0\">"); //$NON-NLS-1$
												html.append("<tbody>"); //$NON-NLS-1$
													html.append("<tr>"); //$NON-NLS-1$
														html.append("<td style=\"padding-right: 10px; padding-bottom: 4px;\">"); //$NON-NLS-1$
															html.append("<span class=\"eventDetailsLabel\">"); //$NON-NLS-1$
																html.append(CoreMessages.getString("feed_activity_lifecycle_policy_policy_name")); //$NON-NLS-1$
															html.append("</span>"); //$NON-NLS-1$
														html.append("</td>"); //$NON-NLS-1$
														html.append("<td style=\"padding-bottom: 4px;\">"); //$NON-NLS-1$
															html.append("<span>"); //$NON-NLS-1$
																// The policy name and result text come from stored
																// data, so both are HTML-encoded before insertion.
																html.append(EncodingUtilities.htmlEncodeString(activity.getPolicyName(locale)));
															html.append("</span>"); //$NON-NLS-1$
														html.append("</td>"); //$NON-NLS-1$
													html.append("</tr>"); //$NON-NLS-1$
													html.append("<tr>"); //$NON-NLS-1$
														html.append("<td style=\"padding-right: 10px\">"); //$NON-NLS-1$
															html.append("<span class=\"eventDetailsLabel\">"); //$NON-NLS-1$
																html.append(CoreMessages.getString("feed_activity_lifecycle_policy_policy_result")); //$NON-NLS-1$
															html.append("</span>"); //$NON-NLS-1$
														html.append("</td>"); //$NON-NLS-1$
														html.append("<td>"); //$NON-NLS-1$
															html.append("<span>"); //$NON-NLS-1$
															html.append("<pre class=\"collaborationComment\" style=\"display: inline\">"); //$NON-NLS-1$
																String result = activity.getPolicyResultMessage();
																// Same fallback as getDescription, with a final null
																// turned into an empty string so the encoder always
																// gets a value.
																if (result == null || result.trim().length() == 0) {
																	if (activity.getPolicyReturnCode() != null) {
																		result = activity.getPolicyReturnCode().value();
																	}
																}
																if (result == null) {
																	result = "";
																}
																html.append(EncodingUtilities.htmlEncodeString(result));
															html.append("</pre>"); //$NON-NLS-1$
															html.append("</span>"); //$NON-NLS-1$
														html.append("</td>"); //$NON-NLS-1$
													html.append("</tr>"); //$NON-NLS-1$
												html.append("</tbody>"); //$NON-NLS-1$
											html.append("</table>"); //$NON-NLS-1$
										html.append("</td>"); //$NON-NLS-1$
									html.append("</tr>"); //$NON-NLS-1$
									html.append("<tr>"); //$NON-NLS-1$
									html.append("<td style=\"padding-left: 5px;"); //$NON-NLS-1$
									if (i < policiesActivities.size() - 1) {
										html.append("padding-bottom: 26px;\">"); //$NON-NLS-1$
										
									} else {
										html.append("\">"); //$NON-NLS-1$
									}
									// Incremented only after the second padding check, so both
									// checks in one iteration see the same index.
									i++;
									html.append("<span class=\"deemphasized\">"); //$NON-NLS-1$
										html.append(eventTime);
									html.append("</span>"); //$NON-NLS-1$
								html.append("</td>"); //$NON-NLS-1$
								html.append("</tr>"); //$NON-NLS-1$
							html.append("</tbody>"); //$NON-NLS-1$
						html.append("</table>"); //$NON-NLS-1$
						html.append("</td>"); //$NON-NLS-1$
					html.append("</tr>"); //$NON-NLS-1$
				}
				html.append("</tbody>"); //$NON-NLS-1$
			html.append("</table>"); //$NON-NLS-1$
			html.append("</div>"); //$NON-NLS-1$
			feedDetails = html.toString();
		}
		return feedDetails;
	}

	@Override
	public long getTimeForFeedEventsToBeGrouped() {
		// 5 × 60 × 1000 = 300,000 milliseconds, that is five minutes.
		return 5 * 60 * 1000;
	}
}
