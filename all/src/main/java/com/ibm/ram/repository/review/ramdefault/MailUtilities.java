/*
 * Builds review and lifecycle notifications about an asset, sends them by email or SMS through
 * PostOffice, and produces HTML links to asset detail, lifecycle and review pages. Message content
 * is assembled either as StoredMessage trees resolved later against a bundle, or as preformatted
 * strings when the asset's community has its own mail class loader. Recipients are gathered into
 * Letter.Recipients, often filtered by the initiator's notify-own-changes preference, and every
 * send catches RAMMailException and only logs it at debug level. User and asset names placed in
 * anchor text pass through escapeHtml.
 */
package com.ibm.ram.repository.review.ramdefault;

import com.ibm.ram.internal.common.bundles.StoredMessage;
import com.ibm.ram.internal.jaxb.Asset;
import com.ibm.ram.internal.jaxb.Instruction;
import com.ibm.ram.internal.jaxb.util.JAXButil;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.assets.IAssetInformation;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.CoreUtilities;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.mail.CustomMailManager;
import com.ibm.ram.repository.mail.Letter;
import com.ibm.ram.repository.mail.MailMessages;
import com.ibm.ram.repository.mail.MobileCarrierConfiguration;
import com.ibm.ram.repository.mail.PostOffice;
import com.ibm.ram.repository.mail.RAMMailException;
import com.ibm.ram.repository.rest.RestUtils;
import com.ibm.ram.repository.review.IReviewProcess;
import com.ibm.ram.repository.review.ReviewManager;
import com.ibm.ram.repository.review.Utilities;
import com.ibm.ram.repository.sdo.Entitlement;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.sdo.UserGroup;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.IUserInformation;
import com.ibm.ram.repository.security.PreferenceManager;
import com.ibm.ram.repository.util.EncodingUtilities;

import java.text.MessageFormat;
import java.util.List;
import java.util.Locale;

import org.apache.log4j.Logger;

public class MailUtilities {

	private static Logger logger = Logger.getLogger(MailUtilities.class);

	/**
	 * Adds a single "email.asset.details" message to storedMessage, filled with name/version,
	 * short description, then owner, review board and reviewer sections as they apply, and returns
	 * the same object it was given. A null reviewers or reviewBoardMembers array skips that
	 * section.
	 */
	private static StoredMessage appendAssetDetailsInformation(IAsset asset, AbstractReviewGroup[] reviewers, IUserInformation[] reviewBoardMembers,
			StoredMessage storedMessage) {
		// Created with no arguments; its parameters come from the addValue calls below, in the
		// order they are added.
		StoredMessage.Message details = storedMessage.new Message("email.asset.details", new Object[0]);

		details.addValue(storedMessage.new Message("email.asset.name.version", new Object[] { asset.getName(), asset.getVersion() }));

		details.addValue(storedMessage.new Message("email.asset.short.desc", new Object[] { asset.getShortDescription() }));

		IUserInformation[] owners = asset.getOwners();
		// A header message is followed by a list message built by addUsersToList; an empty owner
		// array adds neither.
		if (owners != null && owners.length > 0) {
			details.addValue(storedMessage.new Message("email.asset.owners", new Object[0]));
			StoredMessage.Message ownersList = storedMessage.new Message("email.asset.owners.list", new Object[0]);
			details.addValue(addUsersToList(ownersList, owners));
		}
		if (reviewBoardMembers != null && reviewBoardMembers.length > 0) {
			details.addValue(storedMessage.new Message("email.asset.review.board.members", new Object[0]));
			StoredMessage.Message membersList = storedMessage.new Message("email.asset.review.board.members.list", new Object[0]);
			details.addValue(addUsersToList(membersList, reviewBoardMembers));
		}

		if (reviewers != null) {
			for (int rc = 0; rc < reviewers.length; rc++) {
				// Group types other than the two checked here add nothing to the details.
				if (reviewers[rc] instanceof UsersReviewGroup) {
					UsersReviewGroup urg = (UsersReviewGroup) reviewers[rc];
					if (urg.getUids() != null && urg.getUids().length > 0) {
						details.addValue(storedMessage.new Message("email.asset.individual.reviewers", new Object[0]));
						// A group of 3 uids with threshold 2 supplies the values "3" and "2" to
						// this message.
						details.addValue(storedMessage.new Message("email.asset.review.group.users.reviews", new Object[] { String.valueOf(urg.getUids().length),
								String.valueOf(urg.getThreshold()) }));
						StoredMessage.Message uList = storedMessage.new Message("email.asset.individual.reviewers.list", new Object[0]);
						details.addValue(addUsersToList(uList, urg.getUsers()));
					}
				} else if (reviewers[rc] instanceof UserGroupReviewGroup) {
					UserGroupReviewGroup rrg = (UserGroupReviewGroup) reviewers[rc];
					IRepositoryAccess ram = IRepositoryAccess.FACTORY.getInstance();
					try {
						// Only the first group in the returned root is used; if the lookup throws
						// UserGroupNotFoundException, the group is logged and skipped and the rest
						// of the details still go out.
						RAMDataRoot rdr = ram.getUserGroup(rrg.getUserGroupID());
						UserGroup ug = rdr.getUsergroups().get(0);
						details.addValue(storedMessage.new Message("email.asset.user.group", new Object[] { Utilities.getReviewUserGroupDisplayName(ug) }));
						details.addValue(storedMessage.new Message("email.asset.review.group.users.reviews", new Object[] {
								String.valueOf(ram.getUserCountForUserGroup(ug.getId())), String.valueOf(rrg.getThreshold()) }));
					} catch (IRepositoryAccess.UserGroupNotFoundException e) {
						if (logger.isInfoEnabled()) {
							logger.info("Usergroup not found: " + rrg.getUserGroupID());
						}
					}
				}
			}
		}
		// pad with empty values up to 20 parameters
		int numVals = details.getValues().size();
		// With 7 values from the sections above, 13 empty strings are added; with 20 or more,
		// nothing is added and nothing is trimmed.
		while (numVals < 20) {
			details.addValue("");
			numVals++;
		}

		storedMessage.addMessage(details);
		return storedMessage;
	}

	/**
	 * Nests the users into a chain of "task.join" messages and returns the same list it was given.
	 * For users A, B, C: list holds join1, join1 holds A and join2, join2 holds B and C, so each
	 * join joins one item to the rest. A single user becomes one item placed directly in list.
	 */
	private static StoredMessage.Message addUsersToList(StoredMessage.Message list, IUserInformation[] users) {

		// The page path is concatenated straight after this property, with no separator added.
		String serverPath = ConfigurationManager.getInstance().getProperty("ram.serverPath");
		// Serves only as the owner for the inner Message instances, tying them to the CoreMessages
		// bundle.
		StoredMessage messages = new StoredMessage(CoreMessages.class);

		StoredMessage.Message addTo = list;

		for (int uc = 0; uc < users.length; uc++) {
			IUserInformation uinfo = users[uc];

			// Null entries are skipped and produce no item.
			if (uinfo != null) {
				StringBuilder reviewer = new StringBuilder();
				reviewer.append("<a href=\"");
				reviewer.append(serverPath);
				reviewer.append("secure/userDetail.faces");
				com.ibm.ram.defaultprofile.util.Utilities.appendQueryParm("uid", uinfo.getUid(), true, reviewer);

				reviewer.append("\">");
				// Only the display name is HTML-escaped here; the uid goes through
				// appendQueryParm.
				reviewer.append(escapeHtml(uinfo.getName()));
				reviewer.append("</a>");

				// Every entry except the last opens a new join and moves addTo into it, so the
				// next item lands one level deeper.
				if (uc != users.length - 1) {
					StoredMessage.Message join = messages.new Message("task.join", new Object[0]);
					addTo.addValue(join);
					addTo = join;
				}

				StoredMessage.Message listItem = messages.new Message("email.list.item", new Object[] { reviewer.toString() });
				addTo.addValue(listItem);
			}
		}
		return list;
	}

	/**
	 * Looks up the review process as the "ram.repositoryprocess" user, gathers reviewers from
	 * every reviewer group, and sends them one shared letter. Nothing is sent when the
	 * configuration has no groups or no review process is found. AssetNotFoundException and mail
	 * failures are logged at debug and not rethrown.
	 */
	public static void sendReviewerEmails(IUser iUser, IAsset asset, ReviewConfiguration reviewConfig, StoredMessage subject, StoredMessage body) {

		com.ibm.ram.repository.security.SecurityManager securityManager = com.ibm.ram.repository.security.SecurityManager.getManager();
		IReviewProcess rp = null;
		try {
			rp = ReviewManager.getInstance().getReviewProcess(asset, securityManager.getUser("ram.repositoryprocess"));

			AbstractReviewGroup[] reviewerGroups = reviewConfig.getReviewerGroups();

			Letter.Recipients recipients = new Letter.Recipients();

			if (reviewerGroups != null && rp != null) {

				boolean notifyInitiator = true;
				if (iUser != null) {
					// With a null iUser this stays true, so the initiator comparison below
					// short-circuits before iUser is dereferenced.
					notifyInitiator = PreferenceManager.shouldNotifyUserOfOwnChanges(iUser);
				}

				for (int ac = 0; ac < reviewerGroups.length; ac++) {
					try {
						IUserInformation[] users = Utilities.getUsersInReviewGroup(reviewerGroups[ac]);

						if (users != null) {
							for (int uc = 0; uc < users.length; uc++) {
								IUser user = securityManager.getUser(users[uc].getUid());
								// The contains test keeps a user who sits in several groups from
								// being added twice; the user must also hold the review
								// entitlement and be allowed to review by the process.
								if (!recipients.getUids().contains(users[uc].getUid()) && user.isEntitled(asset, Entitlement.REVIEW_ASSET_LITERAL)
										&& rp.isReviewAllowed(asset, user) && (notifyInitiator || !iUser.getUid().equals(users[uc].getUid()))) {
									recipients.getUids().add(users[uc].getUid());
								}
							}
						}
					} catch (IRepositoryAccess.UserGroupNotFoundException e) {
						if (logger.isInfoEnabled()) {
							logger.info("Unable to determine role of Role Review Group: " + e.getMessage());
						}
					}
				}

				Letter letter = new Letter(recipients, subject, body, null);
				PostOffice.send(letter);
			}
		} catch (RAMMailException e) {
			if (logger.isDebugEnabled()) {
				logger.debug("Unable to inform reviewers of review", e);
			}
		} catch (IRepositoryAccess.AssetNotFoundException e) {
			if (logger.isDebugEnabled()) {
				logger.debug("Unable to inform reviewers of review", e);
			}
		}
	}

	/**
	 * Emails the review board a link to the asset's collaboration details page; an empty recipient
	 * set sends nothing.
	 */
	public static void sendLifecycleReviewBoardNotification(IAsset asset, Letter.Recipients reviewBoardMembers) {

		if (!reviewBoardMembers.isEmpty()) {
			Letter letter;

			StringBuilder linkBuffer = new StringBuilder(RestUtils.getServerBaseURL());
			CoreUtilities.createCollaborationDetailsLink(asset.getId(), asset.getVersion(), false, linkBuffer);

			// The community has its own mail messages
			if (CustomMailManager.getInstance().getClassloader(asset.getCommunityId()) != null) {
				// Community templates are formatted at once with name as {0} and version as {1};
				// the body uses link {0}, name {1}, version {2}, and resolveParameterizedMessage
				// then expands further parameters against the asset.
				StringBuilder subjectBuffer = new StringBuilder(MessageFormat.format(MailMessages.getString("lifecycleReviewBoardMemberEmail.subject", //$NON-NLS-1$
						asset.getCommunityId()), asset.getName(), asset.getVersion()));
				StringBuilder bodyBuffer = new StringBuilder(MessageFormat.format(MailMessages.getString("lifecycleReviewBoardMemberEmail.body", //$NON-NLS-1$
						asset.getCommunityId()), linkBuffer, asset.getName(), asset.getVersion()));

				com.ibm.ram.repository.mail.MailUtilities.resolveParameterizedMessage(asset, null, subjectBuffer);
				com.ibm.ram.repository.mail.MailUtilities.resolveParameterizedMessage(asset, null, bodyBuffer);
				// The same body string is passed as both the third and fourth Letter argument.
				letter = new Letter(reviewBoardMembers, subjectBuffer.toString(), bodyBuffer.toString(), bodyBuffer.toString());
			} else {
				// Keeps the formatting deferred in StoredMessage objects, using the same argument
				// order as the community path so both templates share placeholder numbers.
				StoredMessage messageSubject = new StoredMessage(MailMessages.class);
				messageSubject.addMessage("lifecycleReviewBoardMemberEmail.subject", new Object[] { asset.getName(), asset.getVersion() });

				StoredMessage messageBody = new StoredMessage(MailMessages.class);
				messageBody.addMessage("lifecycleReviewBoardMemberEmail.body", new Object[] { linkBuffer, asset.getName(), asset.getVersion() });

				letter = new Letter(reviewBoardMembers, messageSubject, messageBody, null);
			}

			try {
				PostOffice.send(letter);
			} catch (RAMMailException e) {
				if (logger.isDebugEnabled()) {
					logger.debug("Unable to inform review board memmbers of asset", e);
				}
			}
		}
	}

	/**
	 * Sends one SMS-style letter per board member, each addressed only through the custom address
	 * the mobile carrier configuration generates for that user and worded in that user's locale.
	 */
	public static void sendLifecycleReviewBoardNotificationBySMS(IAsset asset, Letter.Recipients reviewBoardMembers) {

		if (!reviewBoardMembers.isEmpty()) {
			Letter letter;
			Letter.Recipients smsRecipients = null;

			MobileCarrierConfiguration mobileCarrierConfig = new MobileCarrierConfiguration();

			// One SMS per review board member
			for (final String recipientUID : reviewBoardMembers.getUids()) {
				// A fresh Recipients per member so each letter carries that member's address
				// alone; a null generated address leaves it without one.
				smsRecipients = new Letter.Recipients();
				final IUser user = com.ibm.ram.repository.security.SecurityManager.getManager().getUser(recipientUID);
				final Locale locale = PreferenceManager.getLocale(user);

				final String email = mobileCarrierConfig.generateEmailAddress(user);
				if (email != null) {
					smsRecipients.getCustomAddresses().add(email);
				}

				// The name/version fragment is formatted first and then inserted as {0} of the
				// lifecycle message.
				final String assetNameAndVersion = MessageFormat.format(CoreMessages.getString("sms_asset_version", locale), asset.getName(),
						asset.getVersion());

				final String message = MessageFormat.format(CoreMessages.getString("sms_message_lifecycle_lifecycle_manager_added", locale), assetNameAndVersion);

				// The subject is empty and the short message serves as both body arguments.
				letter = new Letter(smsRecipients, "", message, message);

				// A failure for one member is logged and the loop moves on to the next.
				try {
					PostOffice.send(letter);
				} catch (RAMMailException e) {
					if (logger.isDebugEnabled()) {
						logger.debug("Unable to inform review board members of asset", e);
					}
				}
			}
		}

	}
	
	/**
	 * Emails collaborators a collaboration details link plus the asset state and, when present,
	 * the bodies of the state instructions.
	 */
	public static void sendLifecycleCollaboratorNotification(IAsset asset, Letter.Recipients collaborators, List<Instruction> stateInstructions) {

		if (!collaborators.isEmpty()) {
			Letter letter;
			
			StringBuilder linkBuffer = new StringBuilder(RestUtils.getServerBaseURL());
			CoreUtilities.createCollaborationDetailsLink(asset.getId(), asset.getVersion(), false, linkBuffer);

			String instructions = "";
			// Bodies "A", "", null and "B" join to "A<br/>B": empty or null bodies are skipped and
			// add no line break. The joined text is then passed through forceCleanXSS.
			if (stateInstructions != null && !stateInstructions.isEmpty()) {
				StringBuilder builder = new StringBuilder();
				// Line breaks are placed only between appended bodies.
				for (Instruction instr : stateInstructions) {
					String body = instr.getBody();
					if (body != null && body.length() > 0) {
						// Retrieve instruction body text and add
			            // html line break only if not first element.
						if (builder.length() > 0) {
							builder.append("<br/>");
						}
						builder.append(instr.getBody());
					}
				}
				instructions = builder.toString();
				// SECURITY - Ensure data is not unsafe content
			    instructions = EncodingUtilities.forceCleanXSS(instructions);
			}
			
			// The community has its own mail messages
			if (CustomMailManager.getInstance().getClassloader(asset.getCommunityId()) != null) {
				StringBuilder subjectBuffer = new StringBuilder(MessageFormat.format(MailMessages.getString("lifecycleCollaboratorEmail.subject", //$NON-NLS-1$
						asset.getCommunityId()), asset.getName(), asset.getVersion()));
				
				// The body template receives link {0}, name {1}, version {2}, state {3} and the
				// joined instructions {4}.
				StringBuilder bodyBuffer = new StringBuilder(MessageFormat.format(MailMessages.getString("lifecycleCollaboratorEmail.body", //$NON-NLS-1$
						asset.getCommunityId()), linkBuffer, asset.getName(), asset.getVersion(), asset.getStateStr(), instructions));

				// Now add instructions message if instructions exists
				String defaultInstructions = "!lifecycleCollaboratorEmail_instructions!";
				// The sentinel default lets the check below tell when no community instruction
				// message was returned; the extra paragraph is appended only for non-empty
				// instructions and a message differing from the sentinel.
				String instructionMessage = MailMessages.getStringWithDefault("lifecycleCollaboratorEmail_instructions", defaultInstructions, null, asset.getCommunityId());
			 	if (instructions != null && instructions.length() > 0 && 
			 			instructionMessage != null && !instructionMessage.equals(defaultInstructions)) {
				    // The joined instructions fill {0} of the instruction message.
				    bodyBuffer.append(MessageFormat.format(instructionMessage, instructions));
				}
			 	 
				com.ibm.ram.repository.mail.MailUtilities.resolveParameterizedMessage(asset, null, subjectBuffer);
				com.ibm.ram.repository.mail.MailUtilities.resolveParameterizedMessage(asset, null, bodyBuffer);
				letter = new Letter(collaborators, subjectBuffer.toString(), bodyBuffer.toString(), bodyBuffer.toString());
			} else {
				StoredMessage messageSubject = new StoredMessage(MailMessages.class);
				messageSubject.addMessage("lifecycleCollaboratorEmail.subject", new Object[] { asset.getName(), asset.getVersion() });

				StoredMessage messageBody = new StoredMessage(MailMessages.class);
				messageBody.addMessage("lifecycleCollaboratorEmail.body", new Object[] { linkBuffer, asset.getName(), asset.getVersion(), asset.getStateStr() });
				// In the bundle path the instructions become a second message of the body, added
				// only when non-empty.
				if (instructions != null && instructions.length() > 0) {
					messageBody.addMessage("lifecycleCollaboratorEmail_instructions", new Object[] { instructions });
				}
				
				letter = new Letter(collaborators, messageSubject, messageBody, null);
			}
			
			try {
				PostOffice.send(letter);
			} catch (RAMMailException e) {
				if (logger.isDebugEnabled()) {
					logger.debug("Unable to inform collaborators of asset", e);
				}
			}
		}
	}

	/**
	 * Sends one SMS-style letter per collaborator in that user's locale, with the asset's
	 * name/version fragment as {0} and its state as {1} of the message.
	 */
	public static void sendLifecycleCollaboratorNotificationBySMS(IAsset asset, Letter.Recipients collaborators) {

		if (!collaborators.isEmpty()) {
			Letter letter;
			Letter.Recipients smsRecipients = null;

			MobileCarrierConfiguration mobileCarrierConfig = new MobileCarrierConfiguration();

			// One SMS per collaborator
			for (final String recipientUID : collaborators.getUids()) {
				// A fresh Recipients per collaborator so no letter carries another user's address.
				smsRecipients = new Letter.Recipients();
				final IUser user = com.ibm.ram.repository.security.SecurityManager.getManager().getUser(recipientUID);
				final Locale locale = PreferenceManager.getLocale(user);

				final String email = mobileCarrierConfig.generateEmailAddress(user);
				if (email != null) {
					smsRecipients.getCustomAddresses().add(email);
				}

				final String assetNameAndVersion = MessageFormat.format(CoreMessages.getString("sms_asset_version", locale), asset.getName(),
						asset.getVersion());

				final String message = MessageFormat.format(CoreMessages.getString("sms_message_lifecycle_collaborator_added", locale), assetNameAndVersion,
						asset.getStateStr());

				letter = new Letter(smsRecipients, "", message, message);

				try {
					PostOffice.send(letter);
				} catch (RAMMailException e) {
					if (logger.isDebugEnabled()) {
						logger.debug("Unable to inform collaborators of asset", e);
					}
				}
			}
		}

	}

	/**
	 * Emails the review board members from the configuration, with the asset details, reviewer
	 * groups and board members appended to the given body, which is changed in place. Unlike
	 * sendReviewerEmails, members are neither deduplicated nor checked for review entitlement.
	 */
	public static void sendReviewBoarderEmails(IUser user, IAsset asset, ReviewConfiguration reviewConfig, StoredMessage subject, StoredMessage body) {

		IUserInformation[] reviewBoarders = reviewConfig.getReviewBoardUsers();

		// Runs before recipients are chosen, so the details list every board member even when the
		// initiator is left off the recipients.
		body = appendAssetDetailsInformation(asset, reviewConfig.getReviewerGroups(), reviewBoarders, body);

		try {
			Letter.Recipients recipients = new Letter.Recipients();

			boolean notifyInitiator = true;
			// A null user keeps notifyInitiator true, so the comparison in the loop never
			// dereferences it.
			if (user != null) {
				notifyInitiator = PreferenceManager.shouldNotifyUserOfOwnChanges(user);
			}

			for (IUserInformation reviewBoarder : reviewBoarders) {
				// if user should be notified of own changes or user initiating
				// the action is not the same as the review board member, add to
				// recipients
				if (notifyInitiator || !user.getUid().equals(reviewBoarder.getUid())) {
					recipients.getUids().add(reviewBoarder.getUid());
				}

			}

			Letter letter = new Letter(recipients, subject, body, null);
			PostOffice.send(letter);
		} catch (RAMMailException e) {
			if (logger.isDebugEnabled()) {
				logger.debug("Unable to inform reviewers of review", e);
			}
		}
	}

	/**
	 * Builds an anchor whose href is the server path plus the asset details path, and whose text
	 * is the "common_asset_version" pattern filled with the escaped name and version.
	 */
	public static String createAssetDetailsLink(String assetGUID, String assetVersion, String assetName) {
		StringBuilder htmlLink = new StringBuilder("<a href=\"");
		htmlLink.append(ConfigurationManager.getInstance().getProperty("ram.serverPath"));
		CoreUtilities.createAssetDetailsLink(assetGUID, assetVersion, false, htmlLink);
		htmlLink.append("\">");

		String assetNameVersion = MessageFormat.format(CoreMessages.getString("common_asset_version"), escapeHtml(assetName), escapeHtml(assetVersion));
		htmlLink.append(assetNameVersion);

		htmlLink.append("</a>");

		return htmlLink.toString();
	}
	
	/**
	 * Same anchor as the GUID variant, but the details path and query come from the asset
	 * information object.
	 */
	public static String createAssetDetailsLink(IAssetInformation asset) {
		StringBuilder sb = new StringBuilder();
		sb.append("<a href=\"");
		sb.append(ConfigurationManager.getInstance().getProperty("ram.serverPath"));
		CoreUtilities.createAssetDetailsLink(asset, sb);
		sb.append("\">");

		String assetNameVersion = MessageFormat.format(CoreMessages.getString("common_asset_version"), escapeHtml(asset.getName()),
				escapeHtml(asset.getVersion()));
		sb.append(assetNameVersion);

		sb.append("</a>");

		return sb.toString();
	}

	/**
	 * Anchor text here is built directly rather than from a bundle pattern: title "Parser" and
	 * version "1.0" give "Parser [1.0]".
	 */
	public static String createAssetDetailsLink(Asset asset) {
		StringBuilder htmlLink = new StringBuilder("<a href=\"");
		htmlLink.append(ConfigurationManager.getInstance().getProperty("ram.serverPath"));
		CoreUtilities.createAssetDetailsLink(asset.getId().getGUID(), asset.getId().getVersion(), false, htmlLink);
		htmlLink.append("\">");
		htmlLink.append(escapeHtml(JAXButil.toString(asset.getTitle())));
		htmlLink.append(" [");
		htmlLink.append(escapeHtml(asset.getId().getVersion()));
		htmlLink.append("]");
		htmlLink.append("</a>");

		return htmlLink.toString();
	}

	/**
	 * Unlike the asset details links, the href starts from the REST server base URL and points at
	 * the collaboration details page.
	 */
	public static String createAssetLifecycleLink(IAsset asset) {
		StringBuilder htmlLink = new StringBuilder("<a href=\"");
		htmlLink.append(RestUtils.getServerBaseURL());
		CoreUtilities.createCollaborationDetailsLink(asset.getId(), asset.getVersion(), false, htmlLink);
		htmlLink.append("\">");
		htmlLink.append(escapeHtml(asset.getName()));
		htmlLink.append(" [");
		htmlLink.append(escapeHtml(asset.getVersion()));
		htmlLink.append("]");
		htmlLink.append("</a>");

		return htmlLink.toString();
	}

	/**
	 * Escapes the five characters that are significant in HTML text and in quoted attribute
	 * values. For example, a<b & "c" becomes a&lt;b &amp; &quot;c&quot;. Null input returns null,
	 * and all other characters pass through unchanged.
	 */
	private static String escapeHtml(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder out = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&':
				out.append("&amp;");
				break;
			case '<':
				out.append("&lt;");
				break;
			case '>':
				out.append("&gt;");
				break;
			case '"':
				out.append("&quot;");
				break;
			case '\'':
				out.append("&#39;");
				break;
			default:
				out.append(c);
			}
		}
		return out.toString();
	}

	/**
	 * Returns an "html.link" message holding the review page URL and the label, which is still an
	 * unresolved message; the result belongs to no StoredMessage until a caller adds it as a
	 * value.
	 */
	public static StoredMessage.Message createAssetReviewLink(IAssetInformation asset, StoredMessage.Message label) {
		StringBuilder link = new StringBuilder();

		link.append(ConfigurationManager.getInstance().getProperty("ram.serverPath"));
		link.append("assetDetail/assetReview.faces");

		CoreUtilities.appendAssetQueryParms(asset, true, link);

		StoredMessage message = new StoredMessage(CoreMessages.class);

		return message.new Message("html.link", new Object[] { link.toString(), label });
	}

	public static StoredMessage.Message createAssetReviewLink(String assetGUID, String assetVersion, StoredMessage.Message label) {
		StringBuilder link = new StringBuilder();

		link.append(ConfigurationManager.getInstance().getProperty("ram.serverPath"));
		link.append("assetDetail/assetReview.faces");

		// The GUID and version go straight into the query string of the same review page used by
		// the IAssetInformation variant.
		CoreUtilities.appendAssetQueryParms(assetGUID, assetVersion, false, true, link);

		StoredMessage message = new StoredMessage(CoreMessages.class);

		return message.new Message("html.link", new Object[] { link.toString(), label });
	}

	/**
	 * Emails group admins a request to evaluate the asset as-is: the body holds a task entry with
	 * the asset link, a completion link, and the asset details without reviewer or board sections.
	 */
	public static void sendAdminsASISEmail(IUser user, IAsset asset, IUserInformation[] groupAdmins) {
		StoredMessage subject = new StoredMessage(CoreMessages.class);
		subject.addMessage("email_subject_evaluate_as_is", new Object[] { asset.getName(), asset.getVersion() });

		StoredMessage body = new StoredMessage(CoreMessages.class);
		// addMessage returns the added message, so values attached to entry become its parameters.
		StoredMessage.Message entry = body.addMessage("task.body", new Object[0]);

		entry.addValue(body.new Message("task.body.evaulate.asis.asset", new Object[] { createAssetDetailsLink(asset) }));

		// entry now points at the second top-level message of the body.
		entry = body.addMessage("task.complete.link", new Object[0]);
		StringBuilder link = new StringBuilder();
		link.append(ConfigurationManager.getInstance().getProperty("ram.serverPath"));
		CoreUtilities.createAssetDetailsLink(asset, link);

		entry.addValue(body.new Message("html.link", new Object[] { link.toString(), body.new Message("task.complete.link.evaluate.asis.asset", new Object[0]) }));

		// Null reviewers and board members leave only name/version, description, owners and the
		// padding in the details.
		body = appendAssetDetailsInformation(asset, null, null, body);

		try {
			Letter.Recipients recipients = new Letter.Recipients();

			boolean notifyInitiator = true;
			if (user != null) {
				notifyInitiator = PreferenceManager.shouldNotifyUserOfOwnChanges(user);
			}

			for (IUserInformation groupAdmin : groupAdmins) {
				// if user should be notified of own changes or user initiating
				// the action is not the same as the admin, add to
				// recipients
				if (notifyInitiator || !user.getUid().equals(groupAdmin.getUid())) {
					recipients.getUids().add(groupAdmin.getUid());
				}

			}

			// Unlike the other senders, the initiator's uid, when known, is passed as the fourth
			// Letter argument.
			Letter letter = new Letter(recipients, subject, body, user != null ? user.getUid() : null);
			PostOffice.send(letter);
		} catch (RAMMailException e) {
			if (logger.isDebugEnabled()) {
				logger.debug("Unable to notify reviewers to review asset " + asset.getName() + " [id=" + asset.getId() + ", v=" + asset.getVersion() + "]");
			}
		}
	}
}
