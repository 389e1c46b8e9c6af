package com.ibm.ram.repository.policy;

import com.ibm.ram.common.emf.Attribute;
import com.ibm.ram.common.util.AttributeConstants;
import com.ibm.ram.common.util.DeltaAssetFileBuilder;
import com.ibm.ram.common.util.ManifestBuilder;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.defaultprofile.util.Utilities;
import com.ibm.ram.extension.ConfigurationDetails;
import com.ibm.ram.extension.PolicyGovernor;
import com.ibm.ram.extension.SelectBoxConfigurationDetails;
import com.ibm.ram.internal.common.data.lifecycle.events.EventResult;
import com.ibm.ram.internal.common.util.LifecycleUtilities;
import com.ibm.ram.internal.common.util.SessionHandler;
import com.ibm.ram.internal.jaxb.Asset;
import com.ibm.ram.internal.jaxb.AssetAttribute;
import com.ibm.ram.internal.jaxb.AttributeType;
import com.ibm.ram.internal.jaxb.AttributeValue;
import com.ibm.ram.internal.jaxb.ExitCondition;
import com.ibm.ram.internal.jaxb.Lifecycle;
import com.ibm.ram.internal.jaxb.Link;
import com.ibm.ram.internal.jaxb.ReviewConfiguration;
import com.ibm.ram.internal.jaxb.Reviewer;
import com.ibm.ram.internal.jaxb.Rule;
import com.ibm.ram.internal.jaxb.RuleOperator;
import com.ibm.ram.internal.jaxb.RuleType;
import com.ibm.ram.internal.jaxb.StateConfiguration;
import com.ibm.ram.internal.jaxb.User;
import com.ibm.ram.internal.jaxb.UserGroup;
import com.ibm.ram.internal.jaxb.VoteChoice;
import com.ibm.ram.internal.jaxb.util.JAXBLinksUtil;
import com.ibm.ram.internal.jaxb.util.JAXButil;
import com.ibm.ram.policy.AssetPolicy;
import com.ibm.ram.policy.Result;
import com.ibm.ram.policy.ResultDetail;
import com.ibm.ram.repository.core.AssetTypeManager;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.lifecycle.AssetLifecycleManager;
import com.ibm.ram.repository.rest.RestUtils;
import com.ibm.ram.repository.security.IUserGroupInformation;
import com.ibm.ram.repository.security.IUserInformation;
import com.ibm.ram.rtc.access.LifecycleCollisionException;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * <p>
 * This policy takes the values of a configured attribute, puts them into a
 * temporary list of reviers and adds them all to the current state as a
 * reviewer. If the 'Add' value is specified, then the new list of reviewers
 * will be created by merging the currently assigned reviewers with the list of
 * reviewers from the configured attribute. If the 'Replace' value is specified,
 * then the new list of reviewers will contain just the temporary list of
 * reviewers. After
 * merging both the lists, new reviewers will be set to the current lifecycle's
 * current state and it'll also be added to configured transitions.
 * </p>
 * <p>
 * Applicable to Asset Type: All</p>
 * <p>
 * Applicable to Resource Type: Asset</p>
 * <p>
 * Required Policy Type: {@link AssetPolicy}</p>
 * <p>
 * <b>Parameters:</b></p>
 * <ul>
 * <li>Attribute Name - The attribute to extract the user IDs from.</li>
 * <li>Type - The type of reviewer to add the user. This value is one of
 * 'Reviewer', 'Collaborator', 'Reviewer and Collaborator' or 'Reviewer Only'
 * </li>
 * <li>Mode - Determines which reviewers are included in the published assets.
 * This is one of 'Add' or 'Replace'</li>
 * <li>List of transitions to add the users to</li>
 * </ul>
 * 
 */
public class ModifyReviewerPolicy extends AssetPolicy {

	private static org.apache.log4j.Logger LOGGER = org.apache.log4j.Logger
			.getLogger(ModifyReviewerPolicy.class);
	/**
	 * Get the ID of this policy.
	 */
	public static final String POLICY_ID = "RAM_MODIFY_REVIEWER"; //$NON-NLS-1$

	/**
	 * The name of the attribute containing the user ids to use for this policy.
	 * The attribute must be of type User or User List.
	 */
	public static final String ATTR_NAME = "POL_ATTR_NAME"; //$NON-NLS-1$

	/**
	 * The list of transitions to add the new reviewer to. The transitions are
	 * separated by commas.
	 */
	public static final String TRANSITION_LIST = "POL_TRANSITION_LIST"; //$NON-NLS-1$
	/**
	 * The overide mode. This value is 'add' or 'replace' to add the new users
	 * to the exsisting list or replace the list with new users.
	 */
	public static final String TARGET_OVERRIDE = "POL_ATTR_OVERRIDE"; //$NON-NLS-1$

	/**
	 * The target type of the reviewer
	 */
	public static final String TARGET_TYPE = "POL_REVIEWER_TYPE"; //$NON-NLS-1$

	/**
	 * The number of users in a group required to vote for a transition
	 */
	public static final String TRANSITION_VOTE_COUNT = "POL_TRANSITION_VOTE_COUNT"; //$NON-NLS-1$

	/**
	 * The values for the reviewer type config (reviewer is the default)
	 */
	public static final String COLLABORATOR_TYPE_VALUES[] = new String[] {
			"reviewer", //$NON-NLS-1$
			"collaborator", //$NON-NLS-1$
			"approver", //$NON-NLS-1$
			"reviewOnly" }; //$NON-NLS-1$

	/**
	 * The 'add mode' value
	 */
	public static final String OVERRIDE_ADD = "add"; //$NON-NLS-1$

	/**
	 * The 'replace mode' value
	 */
	public static final String OVERRIDE_REPLACE = "replace"; //$NON-NLS-1$

	/**
	 * The values for the 'add or replace' config (add is the default)
	 */
	public static final String[] OVERRIDE_VALUES = new String[] {
			OVERRIDE_ADD, OVERRIDE_REPLACE };

	private PolicyGovernor governor;
	/**
	 * Cached results of isAdd(), isApprover() and isEditor(); null until first read.
	 */
	private Boolean add = null;
	private Boolean approver = null;
	private Boolean editor = null;
	private DeltaAssetFileBuilder dBuilder;
	private ManifestBuilder builder;
	/**
	 * When true, non-user attributes are read as lists of user group ids; see test() and
	 * getConfigurationDetails().
	 */
	private boolean obsoleteReviewersFromGroupPolicy;

	/**
	 * Create the policy for the given policy governor.
	 * 
	 */
	public ModifyReviewerPolicy(PolicyGovernor governor) {
		this.governor = governor;
	}

	
	
	/**
	 * Create the policy, optionally allowing reviewers to be named by user
	 * group ids held in text attributes.
	 * 
	 * @param obsoleteReviewersFromGroupPolicy
	 *            indicates if this reviewer policy also accepts reviewers named by user group ids
	 */
	ModifyReviewerPolicy(PolicyGovernor governor, boolean obsoleteReviewersFromGroupPolicy) {
		// Package-private; only this constructor can set the flag that lets group ids come from
		// text attributes.
		this(governor);
		this.obsoleteReviewersFromGroupPolicy = obsoleteReviewersFromGroupPolicy;
	}

	/**
	 * Get the ID
	 * 
	 * @return The ID of this policy
	 */
	public String getID() {
		return POLICY_ID;
	}

	/**
	 * Get the policy governor that owns this policy.
	 * 
	 * @return The policy governor
	 */
	public PolicyGovernor getPolicyGovernor() {
		return this.governor;
	}

	/**
	 * Test the policy on an asset.
	 * 
	 * @return The results of testing a policy.
	 */
	public Result test() {
		Result result = new Result(this);
		// Defaults to 1 approving member. An unparsable count only adds a detail with code 1, and
		// the policy carries on with 1.
		int groupVoteCount = 1;
		String count = (String) getParameters().get(TRANSITION_VOTE_COUNT);
		if (!UtilitiesCommon.isEmptyStringTrimmed(count)) {
			try {
				groupVoteCount = Integer.parseInt(count);
			} catch (Throwable t) {
				ResultDetail d = new ResultDetail(
						1,
						MessageFormat
								.format(
										CoreMessages
												.getString("message_policy_user_reviewer_vote_count_invalid"), count)); //$NON-NLS-1$
				result.addDetail(d);
			}
		}
		try {
			String aID = (String) getParameters().get(ATTR_NAME);
			// if the attribute has been set
			if (aID != null) {
				
				AssetLifecycleManager alm = new AssetLifecycleManager();				
				// Get the user administrator	
				IUserInformation repAdmin = com.ibm.ram.repository.security.SecurityManager.getManager().getUserInfo("ram.repositoryprocess");
				User repAdminUsr = RestUtils.getUser(repAdmin, RestUtils.getServerBaseURL());

				Asset asset = getPolicyContext().getAsset();
				Lifecycle lifecycle = asset.getLifecycle().getValue();			
				StateConfiguration stateConfig = LifecycleUtilities.getStateConfiguration(lifecycle, asset.getState());
				StringBuilder groupMsg = new StringBuilder();
				
				Set<String> newRevUID = new HashSet<String>();				
				HashMap<String, Reviewer> currentRevUID = new HashMap<String, Reviewer>();
				Set<Reviewer> stateReviewers = stateConfig.getReviewers();
				for (Reviewer rev : stateReviewers) {					
					String revId;
					if (rev.isSetUser()) {
						revId = JAXBLinksUtil.getUserIdentifier(rev.getUser().getHref());
					} else if (rev.isSetUserGroup()) {
						// User and group reviewers share one key space, so group ids carry the
						// "~ug" suffix to keep a user and a group with the same number apart. The
						// suffix is stripped again before the security manager lookup and before
						// rule matching.
						revId = JAXBLinksUtil.getUserGroupIdentifier(rev.getUserGroup().getHref()) + "~ug"; //$NON-NLS-1$
					} else {
						continue;
					}
					currentRevUID.put(revId, rev);
					// Inherited reviewers always go into the new list, so even 'Replace' mode
					// never removes them.
					if (rev.isInherited()) {
						newRevUID.add(revId);
					}
				}			

				// In 'Add' mode every current reviewer is kept. Otherwise the new list is only the
				// inherited reviewers plus the configured ones.
				if (isAdd()) {
					newRevUID.addAll(currentRevUID.keySet());
				}

				Set<String> configuredReviewerUID = null;

				// scan through the list of asset values and pick the matching
				// one
				
				List<AttributeValue> assetValues = asset.getAttributeValues();
				Iterator<AttributeValue> iter = assetValues.iterator();
				while (iter.hasNext()) {
					AttributeValue att = iter.next();
					// Only the first attribute value whose identifier matches is used; the break
					// stops the scan.
					if (att.getAttribute().getValue().getIdentifier().equals(aID)) {
						// value has been configured
						if (obsoleteReviewersFromGroupPolicy
								&& att.getAttribute().getValue().getType() != AttributeType.USER) {							
							configuredReviewerUID = new HashSet<String>();
							for (String ugid : att.getValues()) {
								configuredReviewerUID.add(ugid + "~ug"); //$NON-NLS-1$
							}					
						}else{
							configuredReviewerUID = new HashSet<String>(att.getValues());
						}

						newRevUID.addAll(configuredReviewerUID);
						break;
					}
				}
				// check if a attribute match was found
				if (configuredReviewerUID == null) {
					String attrName = aID;
					try {
						com.ibm.ram.common.emf.Attribute attribute = AssetTypeManager
								.getInstance().getAttribute(aID);
						attrName = attribute.getName();
					} catch (AssetTypeManager.AttributeNotFoundException nfe) {
					}
					result
							.setMessage(MessageFormat
									.format(CoreMessages
											.getString("message_policy_user_reviewer_attribute_not_set"), attrName)); //$NON-NLS-1$

					result.setReturnCode(2);
					return result;
				}

				// When nothing would change, the result is success and the lifecycle is never
				// updated.
				if (!anyChanges(configuredReviewerUID, newRevUID,
						currentRevUID)) {
					result.setMessage(CoreMessages
							.getString("message_policy_user_reviewer_nochanges")); //$NON-NLS-1$
					result.setReturnCode(0);
					return result;
				}

				// stateReviewers is the live set in the state configuration, so clearing it and
				// refilling it below changes the lifecycle in place. Any entry whose user or group
				// cannot be resolved is skipped and does not reach the rebuilt set.
				stateReviewers.clear();
				for (String newRev : newRevUID) {

					Reviewer newReviewer, rev = currentRevUID.get(newRev);
					String reviewerID, reviewerName;
					// A reviewer is rebuilt if it is new, or if it was configured and lacks a
					// privilege this policy grants. Every other entry is put back unchanged.
					if (rev == null
							|| (configuredReviewerUID.contains(newRev) && reviewerChanged(rev))) {
						if (rev == null) {
							newReviewer = new Reviewer();
							if (newRev.endsWith("~ug")) { //$NON-NLS-1$
								// get the user group information from the
								// security manager, add the userGroup to the
								// Reviewer and set the message
								try {
									// The id is the key minus its "~ug" suffix. It must parse as
									// an int; a non-numeric id or an unknown group skips this
									// entry.
									reviewerID = newRev.substring(0,
											newRev.length() - "~ug".length()); //$NON-NLS-1$
									int newRevUGID = Integer
											.parseInt(reviewerID);
									IUserGroupInformation usergroupInfo = com.ibm.ram.repository.security.SecurityManager
											.getManager().getUserGroupInfo(
													newRevUGID);
									UserGroup reviewer = RestUtils
											.getUserGroup(usergroupInfo, RestUtils
													.getServerBaseURL());
									Link<UserGroup> reviewerLink = JAXBLinksUtil.getLink(reviewer);
									newReviewer.setUserGroup(reviewerLink);
									reviewerName = usergroupInfo.getName(SessionHandler.getSessionHandler().getLocale());
								} catch (IRepositoryAccess.UserGroupNotFoundException e) {
									continue;

								} catch (NumberFormatException e) {
									continue; // user could look up the exact
									// name/login lookup
								}
							} else {

								// get the user information from the security
								// manager, add the user to the Reviewer and set
								// the
								// message
								IUserInformation userInfo = com.ibm.ram.repository.security.SecurityManager
										.getManager().getUserInfo(newRev);
								if (userInfo == null) {
									continue; // user could look up the exact
									// name/login lookup
								}
								User reviewer = RestUtils.getUser(userInfo, RestUtils.getServerBaseURL());
								
								Link<User> reviewerLink = JAXBLinksUtil.getLink(reviewer);
								newReviewer.setUser(reviewerLink);
								reviewerName = userInfo
										.getName(SessionHandler
												.getSessionHandler()
												.getLocale());
								reviewerID = newRev;
							}
							newReviewer.setUpdateAllowed(isEditor());
							newReviewer.setVoteAllowed(isApprover());
						} else {
							// if the reviewer is an existing user get the name
							// to
							// set to the message
							if (!newRev.endsWith("~ug")) {
								IUserInformation userInfo = com.ibm.ram.repository.security.SecurityManager
										.getManager().getUserInfo(newRev);
								if (userInfo == null) {
									continue; // user could look up the exact
									// name/login lookup
								}
								reviewerName = userInfo
										.getName(SessionHandler
												.getSessionHandler()
												.getLocale());
								reviewerID = newRev;
							} else {

								// if the reviewer is an existing user group get
								// the
								// name to set to the message
								try {
									reviewerID = newRev.substring(0,
											newRev.length() - "~ug".length()); //$NON-NLS-1$
									int newRevUGID = Integer
											.parseInt(reviewerID);
									IUserGroupInformation usergroupInfo = com.ibm.ram.repository.security.SecurityManager
											.getManager().getUserGroupInfo(
													newRevUGID);
									reviewerName = usergroupInfo
											.getName(SessionHandler
													.getSessionHandler()
													.getLocale());
								} catch (IRepositoryAccess.UserGroupNotFoundException e) {
									continue; // user could look up the exact
									// name/login lookup
								} catch (NumberFormatException e) {
									continue; // user could look up the exact
									// name/login lookup
								}
							}
							// set the reviewing privileges of the reviewer
							// based on
							// this policy
							newReviewer = rev;

							// Privileges are only switched on, and not where they are inherited;
							// existing grants are never cleared.
							if (isEditor() && !newReviewer.isUpdateAllowedInherited()){
								newReviewer.setUpdateAllowed(true);
							}
							if (isApprover() && !newReviewer.isVoteAllowedInherited()){ 
								newReviewer.setVoteAllowed(true);
							}
						}
						// get the state configuration and add the reviewer to
						// it
						stateReviewers.add(newReviewer);

						String msgId;
						// rev != newReviewer holds only for a freshly created reviewer. Reused
						// reviewers are the same object, so they get the "set" messages, and in
						// 'Replace' mode new ones get them too.
						if (isAdd() && rev != newReviewer) {
							if (isApprover()) {
								if (isEditor()) {
									msgId = "message_policy_user_reviewer_approver_editor_added"; //$NON-NLS-1$
								} else {
									msgId = "message_policy_user_reviewer_approver_added"; //$NON-NLS-1$
								}
							} else {
								if (isEditor()) {
									msgId = "message_policy_user_reviewer_editor_added";											//$NON-NLS-1$
								} else {
									msgId = "message_policy_user_reviewer_added"; //$NON-NLS-1$
								}
							}
						} else if (isApprover()) {
							if (isEditor()) {
								msgId = "message_policy_user_reviewer_approver_editor_set"; //$NON-NLS-1$
							} else {
								msgId = "message_policy_user_reviewer_approver_set"; //$NON-NLS-1$
							}
						} else {
							if (isEditor()) {
								msgId = "message_policy_user_reviewer_editor_set"; //$NON-NLS-1$
							} else {
								msgId = "message_policy_user_reviewer_set"; //$NON-NLS-1$
							}
						}

						if (groupMsg.length() > 0) {
							groupMsg.append("<br/>"); //$NON-NLS-1$
						}
						groupMsg.append(MessageFormat.format(CoreMessages
								.getString(msgId), reviewerName));

						// add the reviewer to the particular transition or
						// transitions
						if (rev != newReviewer) {
							// Exit-condition rules are added only for newly created reviewers, and
							// only when the type lets them vote. Existing reviewers never get
							// rules, even when they gain the vote privilege.
							String transitionList = (String) getParameters()
									.get(TRANSITION_LIST);
							if (transitionList != null && isApprover()) {
								// check for the reviewer and then for each
								// exit condition (in each transition). Is this
								// reviewer attached to it yet? If not, create
								// it
								RuleType type = newReviewer.isSetUser() ? RuleType.INDIVIDUAL_VOTES
										: RuleType.GROUP_VOTES;
								// Transitions are comma separated; each entry is trimmed and blank
								// ones are skipped. For example, "Approve, ,Reject" gives
								// "Approve" and "Reject", matched case-insensitively against each
								// exit condition's action title.
								String[] transitions = transitionList
										.split(","); //$NON-NLS-1$
								for (int i = 0; i < transitions.length; i++) {

									String curTransition = transitions[i]
											.trim();
									if (!"".equals(curTransition)) { //$NON-NLS-1$
										// have to loop over all the exit
										// conditions for the transition and
										// add a rule to each one
										for (ExitCondition condition : stateConfig
												.getExitConditions()) {
											if (curTransition
													.equalsIgnoreCase(JAXButil
															.toString(condition
																	.getAction()
																	.getTitle()))) {
												// this is the one, now start
												// looking for the reviewer

												boolean needToAddRule = true;
												// A rule for the same vote type and id counts as
												// already present. Only the top rule, or the direct
												// children of a top-level AND, are checked; deeper
												// nesting is not searched.
												Rule rule = condition.getRule();
												if (rule != null) {
													if (RuleType.COMPOUND == rule
															.getType()
															&& RuleOperator.AND == rule
																	.getOperator()) {
														for (Rule r : rule
																.getChildRules()) {
															// reviewerID holds the group id without "~ug",
															// matching the string value stored in group vote
															// rules.
															if (r.getType() == type
																	&& r
																			.getStringValue()
																			.equals(
																					reviewerID)) {
																//already set
																needToAddRule = false;
															}
														}
													} else {
														if (rule.getType() == type
																&& rule
																		.getStringValue()
																		.equals(
																				reviewerID)) {
															//already set
															needToAddRule = false;
														}
													}

												}
												if (needToAddRule) {
													// need to add a new rule
													// to the rule structure
													Rule newRule = new Rule();
													if (newReviewer.isSetUser()) {
														// individual review										
														newRule		.setType(RuleType.INDIVIDUAL_VOTES); 
														newRule		.setOperator(RuleOperator.EQUALS); 
														newRule		.setTarget(VoteChoice.APPROVE); 
														newRule		.setTargetDisplayName("user"); //$NON-NLS-1$ 
														newRule		.setStringValue(reviewerID); 
														newRule		.setValueDisplayName(reviewerName); 
													} else {
														// group vote
														newRule		.setType(RuleType.GROUP_VOTES); 
														// The group rule passes once at least groupVoteCount
														// members approve. With a count of 2, two approvals
														// from the group are needed.
														newRule		.setOperator(RuleOperator.GREATER_THAN_OR_EQUALS); 
														newRule		.setTarget(VoteChoice.APPROVE); 
														newRule		.setTargetDisplayName("user group"); //$NON-NLS-1$ 
														newRule		.setStringValue(reviewerID); 
														newRule		.setValueDisplayName(Integer.toString(groupVoteCount)); 
														newRule		.setIntegerValue(groupVoteCount); 														
													}

													// if there is currently no
													// rule, then it becomes
													// this
													// rule
													if (rule == null) {
														condition
																.setRule(newRule);
													} else {

														// if the rule is a
														// join and anded
														// together, then add
														// this as another child
														if (RuleType.COMPOUND == rule
																.getType()
																&& RuleOperator.AND == rule
																		.getOperator()) {
															rule
																	.getChildRules()
																	.add(
																			newRule);
														} else {
															// the current
															// rule or
															// structure of
															// rules needs
															// to
															// be
															// wrapped up in
															// an
															// AND rule with
															// this
															// as
															// the
															// second
															// rule.
															// The old rule
															// becomes the
															// first
															// rule
															Rule andRule = new Rule();
															andRule			.setType(RuleType.COMPOUND); 
															andRule			.setOperator(RuleOperator.AND); 
															andRule			.getChildRules() 
																	.add(rule);
															andRule			.getChildRules() 
																	.add(newRule);
															condition
																	.setRule(andRule);
														}
													}
												}
											}
										}
									}
								}
							}
						}

					} else {
						// unchanged reviewer, keep it as it is
						stateReviewers.add(rev);
					}
				}
				
				//if there isn't any review configuration create an empty one
				if (stateConfig.getReviewConfiguration() == null){
					stateConfig.setReviewConfiguration(new ReviewConfiguration());
				}
				
				//update the lifecycle
				try {
					// A collision is logged and reported as a failure, since nothing was stored.
					alm.updateLifecycle(asset, lifecycle, repAdminUsr, new EventResult());
				} catch (LifecycleCollisionException e) {
					LOGGER.error(e.getLocalizedMessage(), e);
					result.setReturnCode(2);
					result.setMessage(e.getLocalizedMessage());
					return result;
				}
				
				// Set when no reviewer produced a message, for example when every entry was kept
				// unchanged or skipped.
				if (groupMsg.length() == 0) {
					groupMsg
							.append(CoreMessages
									.getString("message_policy_user_reviewer_extra")); //$NON-NLS-1$
				}
				result.setMessage(groupMsg.toString());
				result.setReturnCode(0);
				return result;
			} else {
				// policy does nothing, no attribute name given
				result
						.setMessage(CoreMessages
								.getString("message_policy_user_reviewer_not_configured")); //$NON-NLS-1$
				result.setReturnCode(2);
				return result;
			}
		} catch (Throwable e) {
			LOGGER.error(e.getMessage(), e);
			result.setReturnCode(2);
			result.setMessage(e.getLocalizedMessage());
			return result;
		}
	}

	private boolean anyChanges(Set<String> configuredReviewers,
			Set<String> newReviewers, Map<String, Reviewer> oldReviewers) {
		// If the id sets match, every configured id is also an old key, because configured ids
		// were added to newReviewers. So the lookup below never returns null.
		if (!newReviewers.equals(oldReviewers.keySet())) {
			return true;
		}

		for (String newRevId : configuredReviewers) {
			if (reviewerChanged(oldReviewers.get(newRevId))) {
				return true;
			}
		}

		return false;
	}

	private boolean reviewerChanged(Reviewer reviewer) {
		// A reviewer needs updating only when this policy grants a privilege the reviewer lacks
		// and that privilege is not inherited. Privileges are never revoked here.
		if (isApprover() && !reviewer.isVoteAllowed() && !reviewer.isVoteAllowedInherited()) {
			return true;			
		}
		if (isEditor() && !reviewer.isUpdateAllowed() && !reviewer.isUpdateAllowedInherited()) {
			return true;
		}
		return false;
	}

	/**
	 * Get the name for this policy.
	 * 
	 * @param locale
	 *            The locale to get the name for. May be <code>null</code> in
	 *            which case the default locale is used.
	 * @return The name for a locale
	 */
	public String getName(Locale locale) {
		return CoreMessages.getString("name_ModifyReviewerPolicy", locale); //$NON-NLS-1$
	}

	/**
	 * Get the description for this policy.
	 * 
	 * @param locale
	 *            The locale to get the description for. May be
	 *            <code>null</code> in which case the default locale is used.
	 * @return The description for a locale
	 */
	public String getDescription(Locale locale) {
		return CoreMessages
				.getString("desc_ModifyReviewerPolicy", locale); //$NON-NLS-1$
	}

	/**
	 * Get the configuration details for this policy.
	 * 
	 * @param locale
	 *            The locale to get the descriptions for. May be
	 *            <code>null</code> in which case the default locale is used.
	 * @return The configuration details
	 */
	public ConfigurationDetails[] getConfigurationDetails(Locale locale) {
		// setup the attribute type selector
		Attribute[] atts = AssetTypeManager.getInstance().getAttributes();
		List<Attribute> userAtts = new ArrayList<Attribute>();
		for (int i = 0; i < atts.length; i++) {
			// Offered attributes are user attributes that are not predefined, plus, with the group
			// flag set, any text attribute.
			if (AttributeConstants.Type.user == atts[i].getAttributeType()
					&& !Utilities.isDefinedAttribute(atts[i])) {
				userAtts.add(atts[i]);
			}else if (obsoleteReviewersFromGroupPolicy && AttributeConstants.Type.text == atts[i].getAttributeType()){
				userAtts.add(atts[i]);
			}
		}

		// values and labels are parallel arrays: values hold the attribute URI, labels its display
		// name.
		String values[] = new String[userAtts.size()];
		String labels[] = new String[userAtts.size()];
		for (int i = 0; i < userAtts.size(); i++) {
			labels[i] = userAtts.get(i).getName();
			values[i] = userAtts.get(i).getUriString();
		}

		String[] overrideSelectBoxLables = new String[] {
				CoreMessages.getString(
						"option_policy_config_add", locale), //$NON-NLS-1$
				CoreMessages.getString(
						"option_policy_config_replace", locale) }; //$NON-NLS-1$

		String[] collaboratorTypeSelectBoxLables = new String[] {
				CoreMessages.getString(
						"option_policy_config_reviewer", locale), //$NON-NLS-1$
				CoreMessages.getString(
						"option_policy_config_collaborator_edit", locale), //$NON-NLS-1$
				CoreMessages.getString(
						"option_policy_config_approver", locale), //$NON-NLS-1$
				CoreMessages.getString(
						"option_policy_config_reviewOnly", locale) }; //$NON-NLS-1$

		return new ConfigurationDetails[] {
				new SelectBoxConfigurationDetails(
						ATTR_NAME,
						CoreMessages
								.getString(
										"label_ModifyReviewerPolicy_attribute_name", locale), //$NON-NLS-1$
						values,
						labels,
						CoreMessages
								.getString(
										"desc_ModifyReviewerPolicy_attribute_name", locale)), //$NON-NLS-1$
				new SelectBoxConfigurationDetails(
						TARGET_TYPE,
						CoreMessages
								.getString(
										"label_ModifyReviewerPolicy_reviewer_type_label", locale), //$NON-NLS-1$
						COLLABORATOR_TYPE_VALUES,
						collaboratorTypeSelectBoxLables,
						CoreMessages
								.getString(
										"desc_ModifyReviewerPolicy_reviewer_type_label", locale), //$NON-NLS-1$
						COLLABORATOR_TYPE_VALUES[0]),
				new SelectBoxConfigurationDetails(
						TARGET_OVERRIDE,
						CoreMessages
								.getString(
										"label_ModifyReviewerPolicy_override_label", locale), //$NON-NLS-1$
						OVERRIDE_VALUES,
						overrideSelectBoxLables,
						CoreMessages
								.getString(
										"desc_ModifyReviewerPolicy_override_label", locale), //$NON-NLS-1$
						OVERRIDE_ADD),
				new ConfigurationDetails(
						TRANSITION_LIST,
						CoreMessages
								.getString(
										"label_ModifyReviewerPolicy_transition_list", locale), //$NON-NLS-1$
						CoreMessages
								.getString(
										"desc_ModifyReviewerPolicy_transition_list", locale), //$NON-NLS-1$
						false, false),
				new ConfigurationDetails(
						TRANSITION_VOTE_COUNT,
						CoreMessages
								.getString(
										"label_ModifyReviewerPolicy_transition_votecount", locale), //$NON-NLS-1$
						CoreMessages
								.getString(
										"desc_ModifyReviewerPolicy_transition_votecount", locale), //$NON-NLS-1$
						false, false)
		};
	}

	/**
	 * Get the dBuilder.
	 * 
	 * @return Returns the dBuilder.
	 */
	protected DeltaAssetFileBuilder getDBuilder() {
		return this.dBuilder;
	}

	/**
	 * Get the builder.
	 * 
	 * @return Returns the builder.
	 */
	protected ManifestBuilder getBuilder() {
		return this.builder;
	}

	/**
	 * Get the add mode for this policy
	 * 
	 * @return <code>true</code> if this policy sets into <code>Add</code>
	 *         mode. In this mode all found users are added to the current list
	 *         of reviewers
	 */
	protected boolean isAdd() {
		// The mode is read once and cached for the life of this instance. Any value other than
		// "add", including a missing one, means replace.
		if (this.add == null) {
			if (ModifyReviewerPolicy.OVERRIDE_ADD
					.equals(getParameters().get(ModifyReviewerPolicy.TARGET_OVERRIDE))) {
				this.add = Boolean.TRUE;
			} else {
				this.add = Boolean.FALSE;
			}
		}
		return this.add;
	}

	protected boolean isApprover() {
		if (this.approver == null) {
			// only the 'reviewer' and 'approver' types may vote
			if (COLLABORATOR_TYPE_VALUES[0].equals(getParameters().get(TARGET_TYPE))
				|| COLLABORATOR_TYPE_VALUES[2].equals(getParameters().get(TARGET_TYPE))) {
				this.approver = Boolean.TRUE;
			} else {
				this.approver = Boolean.FALSE;
			}
		}
		return this.approver;
	}

	protected boolean isEditor() {
		if (this.editor == null) {
			if (COLLABORATOR_TYPE_VALUES[0].equals(getParameters().get(TARGET_TYPE))
				||	COLLABORATOR_TYPE_VALUES[1].equals(getParameters().get(TARGET_TYPE))) {
				this.editor = Boolean.TRUE;
			} else {
				this.editor = Boolean.FALSE;
			}
		}
		return this.editor;
	}
}
