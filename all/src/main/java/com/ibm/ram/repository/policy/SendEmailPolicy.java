/*
 * Sends one notification email about an asset when the policy is tested. test reads the configured
 * flags, the free-text address list, the subject and the body from the parameters. It passes them
 * to getNotifyList, which collects user ids, group ids and custom addresses from the asset's
 * reviewers, review board members and owners. It then calls sendMail, which resolves parameters in
 * the subject and body against the asset and hands one Letter to PostOffice. The configuration
 * descriptors, the repository process user and the asset are each cached in fields after their
 * first lookup.
 */
package com.ibm.ram.repository.policy;

import com.ibm.ram.common.util.ManifestAccessor;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.extension.ConfigurationDetails;
import com.ibm.ram.extension.MultiValuesConfigurationDetails;
import com.ibm.ram.extension.PolicyGovernor;
import com.ibm.ram.internal.common.util.LifecycleUtilities;
import com.ibm.ram.internal.jaxb.Asset;
import com.ibm.ram.internal.jaxb.Authorization;
import com.ibm.ram.internal.jaxb.Link;
import com.ibm.ram.internal.jaxb.Reviewer;
import com.ibm.ram.internal.jaxb.StateHistory;
import com.ibm.ram.internal.jaxb.User;
import com.ibm.ram.internal.jaxb.UserGroup;
import com.ibm.ram.internal.jaxb.Vote;
import com.ibm.ram.internal.jaxb.util.JAXBLinksUtil;
import com.ibm.ram.policy.AssetPolicy;
import com.ibm.ram.policy.Result;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.IRepositoryAccess.AssetNotFoundException;
import com.ibm.ram.repository.core.IRepositoryAccess.UserGroupNotFoundException;
import com.ibm.ram.repository.lifecycle.AssetLifecycleManager;
import com.ibm.ram.repository.mail.Letter;
import com.ibm.ram.repository.mail.Letter.Recipients;
import com.ibm.ram.repository.mail.MailUtilities;
import com.ibm.ram.repository.mail.PostOffice;
import com.ibm.ram.repository.mail.RAMMailException;
import com.ibm.ram.repository.rest.RestUtils;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.SecurityManager;
import com.ibm.ram.repository.security.UserGroupInstance;

import java.util.Locale;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

import org.apache.log4j.Logger;

public class SendEmailPolicy extends AssetPolicy {

	/**
	 * Each key names a configuration entry and also the parameter that test reads back, so the two
	 * uses must stay identical.
	 */
	private static final String EMAIL_COLLABORATORS = "emailCollaborators";
	private static final String EMAIL_PENDING_REVIEWERS = "emailPendingReviewers";
	private static final String EMAIL_TO = "emailTo";
	private static final String EMAIL_MANAGERS = "emailManagers";
	private static final String EMAIL_OWNERS = "emailOwners";
	private static final String SUBJECT = "subject";
	private static final String BODY = "body";

	/**
	 * Paired index by index with SEARCH_VALUES: a single choice with an empty label whose value is
	 * "true", the string test compares each flag against.
	 */
	private static final String[] SEARCH_LABELS = new String[] { "" }; //$NON-NLS-1$
	private static final String TRUE = "true"; //$NON-NLS-1$
	private static final String[] SEARCH_VALUES = new String[] { TRUE };

	private static final Logger logger = Logger.getLogger(SendEmailPolicy.class);

	private PolicyGovernor governor;

	/**
	 * Cached descriptors, valid only for configDetailsLocale; the two fields are always written
	 * together.
	 */
	private ConfigurationDetails[] configDetails;
	private Locale configDetailsLocale;
	/**
	 * Filled lazily by getRepositoryUser and getAsset and reused for the policy instance's
	 * lifetime.
	 */
	private IUser user;

	private IAsset asset;

	public static final String POLICY_ID = "SEND_EMAIL_POLICY_ID"; //$NON-NLS-1$

	public SendEmailPolicy(RAMPolicyGovernor policyGovernor) {
		this.governor = policyGovernor;
	}

	@Override
	public String getID() {
		return POLICY_ID;
	}

	@Override
	public PolicyGovernor getPolicyGovernor() {
		return governor;
	}

	@Override
	public String getName(Locale locale) {
		return CoreMessages.getString("name_SendEmailPolicy", locale); //$NON-NLS-1$
	}

	@Override
	public String getDescription(Locale locale) {
		return CoreMessages.getString("desc_SendEmailPolicy", locale); //$NON-NLS-1$
	}


	@Override
	public ConfigurationDetails[] getConfigurationDetails(Locale locale) {

		// The descriptors are rebuilt only when no cache exists yet or the locale differs, with
		// null compared safely. For example, a call with FRENCH builds them, a second FRENCH call
		// returns the same array, and a call with null rebuilds them.
		if (configDetails == null || (locale == null ? configDetailsLocale != null : !locale.equals(configDetailsLocale))) {
			configDetailsLocale = locale;
			configDetails = new ConfigurationDetails[] {
				new MultiValuesConfigurationDetails(EMAIL_COLLABORATORS, CoreMessages.getString("label_DLAGenerationPolicy_emailCollaborators", locale), SEARCH_VALUES, SEARCH_LABELS, 'c', CoreMessages.getString("desc_DLAGenerationPolicy_emailCollaborators", locale), TRUE), //$NON-NLS-1$ //$NON-NLS-2$
				new MultiValuesConfigurationDetails(EMAIL_PENDING_REVIEWERS, CoreMessages.getString("label_DLAGenerationPolicy_emailPendingReviewers", locale), SEARCH_VALUES, SEARCH_LABELS, 'c', CoreMessages.getString("desc_DLAGenerationPolicy_emailPendingReviewers", locale), TRUE), //$NON-NLS-1$ //$NON-NLS-2$
				new MultiValuesConfigurationDetails(EMAIL_MANAGERS, CoreMessages.getString("label_DLAGenerationPolicy_emailManagers", locale), SEARCH_VALUES, SEARCH_LABELS, 'c', CoreMessages.getString("desc_DLAGenerationPolicy_emailManagers", locale), TRUE), //$NON-NLS-1$ //$NON-NLS-2$
				new MultiValuesConfigurationDetails(EMAIL_OWNERS, CoreMessages.getString("label_DLAGenerationPolicy_emailOwners", locale), SEARCH_VALUES, SEARCH_LABELS, 'c', CoreMessages.getString("desc_DLAGenerationPolicy_emailOwners", locale), TRUE), //$NON-NLS-1$ //$NON-NLS-2$
				new ConfigurationDetails(EMAIL_TO, CoreMessages.getString("label_DLAGenerationPolicy_emailTo", locale), CoreMessages.getString("desc_DLAGenerationPolicy_emailTo", locale), "", false, false), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				new ConfigurationDetails(SUBJECT, CoreMessages.getString("label_subject", locale), CoreMessages.getString("desc_subject", locale), CoreMessages.getString("email_subject_review_email_policy", locale), false, false),//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				new ConfigurationDetails(BODY, CoreMessages.getString("label_body", locale), CoreMessages.getString("desc_body", locale), CoreMessages.getString("task.reminder.review.email.policy", locale), true) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			};
		}
		return configDetails;
	}

	/**
	 * Builds the recipient set for the asset in the policy context: each enabled flag adds its
	 * people as user ids or group database ids, and others adds validated raw addresses.
	 */
	protected Recipients getNotifyList(boolean includeCollaborators, boolean includeManagers, boolean includeOwners, boolean includePendingReviewers, String others) {

		// This local asset shadows the field and comes from the policy context, not from getAsset.
		Asset asset = getPolicyContext().getAsset();
		Recipients recipients = new Recipients();

		AssetLifecycleManager manager = new AssetLifecycleManager();

		// Lifecycle lookups run as the repository process user, converted to a REST user against
		// the server base URL.
		User pojoUser = RestUtils.getUser(getRepositoryUser(), RestUtils.getServerBaseURL());

		if (includeCollaborators || includePendingReviewers) {
			StateHistory stateHistory = manager.getActiveStateHistory(asset, pojoUser);
			// Without an active state history, no reviewers are added, even when both reviewer
			// flags are set.
			if (stateHistory != null) {
				for (Reviewer reviewer : stateHistory.getStateConfiguration().getReviewers()) {
					// A reviewer who may vote and has not voted goes through the pending branch,
					// and every other reviewer goes through the collaborator branch. With both
					// flags set, every reviewer is added. With only the pending flag set, only
					// voters still owing a vote are added.
					if ( includePendingReviewers && reviewer.isVoteAllowed() && !(hasVoted(reviewer, stateHistory)) ) {
						// When a reviewer has both a user and a group, only the user is added.
						if ( reviewer.getUser() != null ) {
							String userId = JAXBLinksUtil.getUserIdentifier(reviewer.getUser().getHref());
							recipients.getUids().add(userId);
						} else if (reviewer.getUserGroup() != null ) {
							// A non-numeric group identifier throws NumberFormatException here,
							// which is not caught locally, so test reports return code 2.
							int userGroupId = Integer.parseInt(JAXBLinksUtil.getUserGroupIdentifier(reviewer.getUserGroup().getHref()));
							recipients.getUserGroupDbIds().add(userGroupId);
						}
					} else if ( includeCollaborators ) {
						if ( reviewer.getUser() != null ) {
							String userId = JAXBLinksUtil.getUserIdentifier(reviewer.getUser().getHref());
							recipients.getUids().add(userId);
						} else if (reviewer.getUserGroup() != null ) {
							int userGroupId = Integer.parseInt(JAXBLinksUtil.getUserGroupIdentifier(reviewer.getUserGroup().getHref()));
							recipients.getUserGroupDbIds().add(userGroupId);
						}
					}
				}
			}
		}

		if (includeManagers) {
			// Review board members are added as users or groups in the same way as reviewers.
			for (Authorization reviewBoard : manager.getLifecycle(asset, pojoUser).getReviewBoardMembers()) {
				if ( reviewBoard.getUser() != null ) {
					String userId = JAXBLinksUtil.getUserIdentifier(reviewBoard.getUser().getHref());
					recipients.getUids().add(userId);
				} else if (reviewBoard.getUserGroup() != null ) {
					int userGroupId = Integer.parseInt(JAXBLinksUtil.getUserGroupIdentifier(reviewBoard.getUserGroup().getHref()));
					recipients.getUserGroupDbIds().add(userGroupId);
				}
			}
		}

		if ( includeOwners ) {
			// Owners are always users, so this loop adds only uids.
			for (Link<User> owner : asset.getOwners()) {
				String userId = JAXBLinksUtil.getUserIdentifier(owner.getHref());
				recipients.getUids().add(userId);
			}
		}

		// A null or empty address list adds no custom addresses.
		if (!UtilitiesCommon.isEmptyString(others)) {
			try {
				// get the email addresses of all entered recipients
				for (InternetAddress address : InternetAddress.parse(others)) {
					address.validate();
					recipients.getCustomAddresses().add(address.getAddress());
				}
			} catch (AddressException e) {
				// a malformed address ends the parsing; addresses added so far are kept
				logger.error(e.getMessage(), e);
			}
		}

		return recipients;
	}

	/**
	 * Returns true only when a vote exists for the user or group in this state history and has not
	 * been withdrawn.
	 */
	private boolean hasVoted(Reviewer reviewer, StateHistory stateHistory) {

		Vote vote = null;

		if (reviewer.getUser() != null) { // reviewer is a user
			IUser iUser = RestUtils.getIUser(reviewer.getUser());
			// A user reference that cannot be resolved leaves vote null, so that reviewer counts
			// as still pending.
			if (iUser != null) {
				User pojoUser = RestUtils.getUser(iUser, RestUtils.getServerBaseURL());
				vote = LifecycleUtilities.getUserVote(pojoUser, null, stateHistory);
			}
		} else if (reviewer.getUserGroup() != null && reviewer.getUserGroup().getHref() != null) { // reviewer is a group
			String ugid = JAXBLinksUtil.getUserGroupIdentifier(reviewer.getUserGroup().getHref());
			if (ugid != null) {
				try {
					UserGroupInstance groupInstance = SecurityManager.getManager().getUserGroup(Integer.valueOf(ugid));
					UserGroup userGroup = RestUtils.getUserGroup(groupInstance, RestUtils.getServerBaseURL());
					vote = LifecycleUtilities.getUserVote(null, userGroup, stateHistory);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (UserGroupNotFoundException e) {
					e.printStackTrace();
				}
			}
		}

		// A withdrawn vote counts the same as no vote, so that reviewer is emailed again as
		// pending.
		if (vote == null || vote.isWithdrawn()) {
			return false;
		}
		return true;
	}


	@Override
	public Result test() {
		Result result = new Result();

		// A flag is on only when its parameter equals "true" exactly; a missing or differently
		// cased value turns it off.
		boolean shouldEmailcollaborators = TRUE.equals(getParameters().get(EMAIL_COLLABORATORS));
		boolean shouldEmailManagers = TRUE.equals(getParameters().get(EMAIL_MANAGERS));
		boolean shouldEmailOwners = TRUE.equals(getParameters().get(EMAIL_OWNERS));
		boolean shouldEmailPendingReviewers = TRUE.equals(getParameters().get(EMAIL_PENDING_REVIEWERS));
		String emailTo = (String) getParameters().get(EMAIL_TO);
		String subject = (String) getParameters().get(SUBJECT);
		String body = (String) getParameters().get(BODY);

		try {

			// Recipients are gathered before sending, so a failure while gathering them means no
			// mail is sent.
			Recipients recipients = getNotifyList(shouldEmailcollaborators, shouldEmailManagers, shouldEmailOwners, shouldEmailPendingReviewers, emailTo);

			sendMail(recipients, subject, body);

		} catch (AssetNotFoundException e) {
			logger.error(e.getMessage(), e);
			result.setReturnCode(2);
			result.setMessage(e.getLocalizedMessage());
		} catch (Throwable t) {
			logger.error(t.getMessage(), t);
			result.setReturnCode(2);
			result.setMessage(t.getLocalizedMessage());
		}

		// The success message is set only when no catch block changed the return code.
		if (result.getReturnCode() == 0) {
			result.setMessage("Email sent successfully."); //$NON-NLS-1$
		}

		return result;
	}

	protected void sendMail(Recipients recipients, String subject, String body) throws RAMMailException, AssetNotFoundException {
		// With no recipients nothing is sent, yet test still reports success.
		if (!recipients.isEmpty()) {
			StringBuilder subjectSB = new StringBuilder(subject);
			StringBuilder bodySB = new StringBuilder(body);

			// Each builder is resolved against the asset from getAsset, and its contents are read
			// afterwards, so the resolved text is what goes into the letter.
			MailUtilities.resolveParameterizedMessage(getAsset(), null, subjectSB);
			MailUtilities.resolveParameterizedMessage(getAsset(), null, bodySB);

			// The same resolved body text is passed for both body arguments of the Letter.
			Letter letter = new Letter(recipients, subjectSB.toString(), bodySB.toString(), bodySB.toString());

			PostOffice.send(letter);
		}
	}

	private IUser getRepositoryUser() {
		// Fetched once under the fixed account name "ram.repositoryprocess" and then reused.
		if (this.user == null) {
			this.user = SecurityManager.getManager().getUser("ram.repositoryprocess"); //$NON-NLS-1$
		}
		return this.user;
	}

	protected IAsset getAsset() throws AssetNotFoundException {
		// The id and version come from the manifest. Because only a non-null result is cached, a
		// null result is fetched again on the next call.
		if (this.asset == null) {
			ManifestAccessor mfa = getManifestAccessor();
			String assetId = mfa.getId();
			String assetVersion = mfa.getVersion();

			AssetManager assetManager = AssetManager.getInstance();
			this.asset = assetManager.getAsset(getRepositoryUser(), assetId, assetVersion, false);
		}
		return this.asset;
	}
}
