/*
 * Turns a stored reviewer-review activity record into text for the activity feed, email and SMS,
 * and builds the payload that records such a review. encodeReview serializes a ReviewInfo into a
 * map. When the review is finished under a RAMDefaultReviewProcess, it also adds the serialized
 * reviewer groups, review-board user ids and asset owner ids under three keys. On the read side,
 * initIfNeeded decodes that map once from the record's long string data, rebuilding the
 * ReviewInfo, the reviewer groups and the review-board users; readers reach that state through it
 * or getReviewInfo. Title, description, email body and subject are cached in fields and rebuilt
 * only when empty or, for title and description, when the locale changes.
 */
package com.ibm.ram.repository.audit;

import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.internal.common.bundles.AbstractMessages;
import com.ibm.ram.internal.common.bundles.StoredMessage;
import com.ibm.ram.internal.common.util.ParallelWriterReader;
import com.ibm.ram.internal.common.util.Utilities;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.CoreUtilities;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.review.IReviewProcess;
import com.ibm.ram.repository.review.ramdefault.AbstractReviewGroup;
import com.ibm.ram.repository.review.ramdefault.MailUtilities;
import com.ibm.ram.repository.review.ramdefault.RAMDefaultReviewProcess;
import com.ibm.ram.repository.review.ramdefault.RAMDefaultReviewProcess.ReviewInfo;
import com.ibm.ram.repository.review.ramdefault.ReviewConfiguration;
import com.ibm.ram.repository.review.ramdefault.UserGroupReviewGroup;
import com.ibm.ram.repository.review.ramdefault.UsersReviewGroup;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.sdo.UserGroup;
import com.ibm.ram.repository.security.IUserInformation;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.apache.log4j.Logger;

public class AssetReviewerReviewActivity extends AbstractAssetActivity {

	/**
	 * Indicates whether this activity is an instance of RAMDefault review process.
	 */
	private boolean isRAMDefaultReviewProcessInstance = false;
	
	/**
	 * Set at the start of the first initIfNeeded call. If the read then throws, reviewInfo and
	 * both lists can stay null for the life of this instance.
	 */
	private boolean initialized;
	
	/**
	 * Reviewer groups rebuilt from KEY_REVIEWUSERS; a stored map that is recognized as neither a
	 * user-group nor a users group is dropped.
	 */
	private List<AbstractReviewGroup> reviewersList;

	/**
	 * One entry per stored uid, in stored order, holding whatever getUserInfo returned;
	 * addUsersToList skips null entries when rendering.
	 */
	private List<IUserInformation> reviewBoardList;
	
	private static final Logger logger = Logger.getLogger(AssetReviewerReviewActivity.class);

	/**
	 * Locale the cached description was built for; a call with a different locale, compared with
	 * UtilitiesCommon.objectsEqual, forces a rebuild.
	 */
	private Locale lastDescriptionLocale;

	/**
	 * Same role as lastDescriptionLocale, for the cached title.
	 */
	private Locale lastTitleLocale;

	private String title;

	/**
	 * Decoded review state; null until initIfNeeded runs, and it stays null if the stored data
	 * cannot be read.
	 */
	private ReviewInfo reviewInfo;

	public AssetReviewerReviewActivity(IRepositoryAccess.MetricsQueryResult record) {
		super(record);
	}

	/**
	 * The presence of any one of the three keys marks the activity as a RAMDefault review process
	 * instance, which shouldSendEmailOnActivity requires. encodeReview puts a key only inside a
	 * loop over a non-empty array, so a review stored unfinished decodes with empty lists and the
	 * flag false.
	 */
	private void initIfNeeded() {
		if (!initialized) {
			// Set before the try, so a read failure is not retried on later calls.
			initialized = true;
			try {
				Map<String, Object> map = Utilities.decodeXML(getLongStringData());
				reviewInfo = new ReviewInfo(map);
				// A missing key becomes an empty list, so the loop below runs zero times and the
				// flag stays unchanged.
				List reviewerGroupsList = (List)map.get(KEY_REVIEWUSERS);
				if(reviewerGroupsList == null) {
					reviewerGroupsList = new ArrayList();
				}
				else {
					isRAMDefaultReviewProcessInstance = true;
				}
				reviewersList = new ArrayList<AbstractReviewGroup>();
				for(int i = 0; i < reviewerGroupsList.size(); i++) {
					HashMap groupMap = (HashMap)reviewerGroupsList.get(i);
					AbstractReviewGroup rg = null;
					if(com.ibm.ram.repository.review.ramdefault.UserGroupReviewGroup.isUserGroupReviewGroup(groupMap)) {
						rg = new UserGroupReviewGroup(groupMap);
					}
					else if(com.ibm.ram.repository.review.ramdefault.UsersReviewGroup.isUsersReviewGroup(groupMap)) {
						rg = new UsersReviewGroup(groupMap);
					}
					// A map matching neither group type leaves rg null and adds nothing.
					if(rg != null) {
						reviewersList.add(rg);
					}
				}
				List reviewBoardIDsList = (List) map.get(AssetReviewerReviewActivity.KEY_REVIEWBOARDUSERS);
				if(reviewBoardIDsList == null) {
					reviewBoardIDsList = new ArrayList();
				}
				else {
					isRAMDefaultReviewProcessInstance = true;
				}
				// Each stored uid is resolved to user information through the security manager at
				// read time, not at write time.
				com.ibm.ram.repository.security.SecurityManager sm = com.ibm.ram.repository.security.SecurityManager.getManager();
				reviewBoardList = new ArrayList();
				for(int i = 0; i < reviewBoardIDsList.size(); i++) {
					String uid = (String)reviewBoardIDsList.get(i);
					IUserInformation ui = sm.getUserInfo(uid);
					reviewBoardList.add(ui);
				}
				// Read only to set the flag; the owners listed in the email come from the asset
				// loaded in getEmailBody.
				List ownersIDsList = (List) map.get(AssetReviewerReviewActivity.KEY_OWNERS);
				if(ownersIDsList == null) {
					ownersIDsList = new ArrayList();
				}
				else {
					isRAMDefaultReviewProcessInstance = true;
				}
			} catch (IRepositoryAccess.CollisionDetectedException e) {
				// Activity corrupt.
				logger.warn("Review activity data could not be read: " + e.getMessage());
			} catch (IRepositoryAccess.MetricNotFoundException e) {
				// Data not found - activity is wrong / corrupt.
				logger.warn("Review activity data not found: " + e.getMessage());
			}			
		}
	}

	/**
	 * Builds one localized sentence from the review state, checking accepted, then finished (shown
	 * as rejected), then claimed, else not claimed. For example, a finished, not accepted review
	 * with comment "needs docs" formats rejectedWithComment with that comment. If reviewInfo is
	 * null, description keeps its previous value, possibly null, while lastDescriptionLocale is
	 * still updated.
	 */
	public String getDescription(Locale locale, TimeZone tz) {
		if (description == null || !UtilitiesCommon.objectsEqual(locale, lastDescriptionLocale)) {
			lastDescriptionLocale = locale;
			ReviewInfo ri = getReviewInfo();
			if (ri != null) {
				StringBuilder sb = new StringBuilder();

				// Accepted is tested before finished, so a review flagged as both reports
				// accepted.
				if (ri.isAccepted()) {
					if(UtilitiesCommon.isEmptyString(ri.getComment()) == false) {
						sb.append(MessageFormat.format(CoreMessages.getString("event.review.reviewer.acceptedWithComment", locale), ri.getComment())); //$NON-NLS-1$
					}
					else {
						sb.append(CoreMessages.getString("event.review.reviewer.accepted", locale)); //$NON-NLS-1$
					}
				} else if(ri.isFinished()) {
					if(UtilitiesCommon.isEmptyString(ri.getComment()) == false) {
						sb.append(MessageFormat.format(CoreMessages.getString("event.review.reviewer.rejectedWithComment", locale), ri.getComment())); //$NON-NLS-1$
					}
					else {
						sb.append(CoreMessages.getString("event.review.reviewer.rejected", locale)); //$NON-NLS-1$
					}
				} else if(ri.isClaimed()) {
					sb.append(CoreMessages.getString("event.review.claimed", locale));
				} else {
					sb.append(CoreMessages.getString("event.review.not.claimed", locale));
				}
				description = sb.toString();
			}
		}
		return description;

	}

	/**
	 * Formats name and version through common_asset_version, then wraps that string in
	 * event.review.title.
	 */
	public String getTitle(Locale locale, TimeZone tz) {
		if (title == null || !UtilitiesCommon.objectsEqual(locale, lastTitleLocale)) {
			lastTitleLocale = locale;
			String assetNameAndVersion = MessageFormat.format(CoreMessages.getString("common_asset_version", locale), getAssetName(), getAssetVersion()); //$NON-NLS-1$
			title = MessageFormat.format(CoreMessages.getString("event.review.title", locale), assetNameAndVersion); //$NON-NLS-1$
		}
		return title;
	}

	/**
	 * Shared by encodeReview and initIfNeeded; renaming a key stops activities already stored
	 * under the old name from being read back.
	 */
	private static final String KEY_REVIEWBOARDUSERS = "KEY_REVIEWBOARDUSERS"; //$NON-NLS-1$
	private static final String KEY_REVIEWUSERS = "KEY_REVIEWUSERS"; //$NON-NLS-1$
	private static final String KEY_OWNERS = "KEY_OWNERS"; //$NON-NLS-1$
	/**
	 * Each list is fetched, appended to and put back on every loop iteration, so a key appears
	 * only when its source array has at least one element. For example, two reviewer groups and no
	 * board users yield KEY_REVIEWUSERS with two entries and no KEY_REVIEWBOARDUSERS. Unfinished
	 * reviews, and any other process type, store only the ReviewInfo fields.
	 */
	public static ParallelWriterReader.WriterRunnable encodeReview(Integer userGroupID, String state, boolean claimed, boolean finished, boolean accepted, String comment2, String uploadedMaterialPath, IAsset asset, IReviewProcess reviewProcess) {
		ReviewInfo ri = new ReviewInfo(userGroupID, state, claimed, finished, accepted, comment2, uploadedMaterialPath);
		Map<Object, Object> map = ri.serialize();
		ReviewConfiguration rc = null;
		// These snapshots are what appendAssetDetailsInformation later lists in the email, and
		// shouldSendEmailOnActivity returns true only when at least one of them was written.
		if(finished == true) {
			if(reviewProcess instanceof RAMDefaultReviewProcess) {
				RAMDefaultReviewProcess ramRP = (RAMDefaultReviewProcess) reviewProcess;
				rc = ramRP.getReviewConfiguration();
				AbstractReviewGroup[] reviewerGroups = rc.getReviewerGroups();
				if(reviewerGroups != null) {
					for(int i = 0; i < reviewerGroups.length; i++) {
						List reviewersList = (List)map.get(KEY_REVIEWUSERS);
						if(reviewersList == null) {
							reviewersList = new ArrayList();
						}
						reviewersList.add(reviewerGroups[i].serialize());
						map.put(KEY_REVIEWUSERS, reviewersList);
					}
				}
				IUserInformation[] reviewBoardUsers = rc.getReviewBoardUsers();
				if(reviewBoardUsers != null) {
					for(int i = 0; i < reviewBoardUsers.length; i++) {
						List reviewBoardList = (List)map.get(KEY_REVIEWBOARDUSERS);
						if(reviewBoardList == null) {
							reviewBoardList = new ArrayList();
						}
						// Only the uid is stored; initIfNeeded turns it back into user information
						// when reading.
						reviewBoardList.add(reviewBoardUsers[i].getUid());
						map.put(KEY_REVIEWBOARDUSERS, reviewBoardList);
					}
				}
				IUserInformation[] owners = asset.getOwners();
				if(owners != null) {
					for(int i = 0; i < owners.length; i++) {
						List ownersList = (List)map.get(KEY_OWNERS);
						if(ownersList == null) {
							ownersList = new ArrayList();
						}
						ownersList.add(owners[i].getUid());
						map.put(KEY_OWNERS, ownersList);
					}
				}
			}
		}
		return new Utilities.EncodeWriterRunnable("Writing review", map); //$NON-NLS-1$
	}

	/**
	 * Built once and cached. Any review that is not accepted, including missing review data, uses
	 * the rejected message, and a null comment becomes an empty string. The asset details are then
	 * appended.
	 */
	public StoredMessage getEmailBody() {
		if (emailBody == null) {
			AbstractMessages.Translate t = user.getNameTranslate();
			emailBody = new StoredMessage(CoreMessages.class);
			ReviewInfo ri = getReviewInfo();
			if(ri != null && ri.isAccepted()) {
				emailBody.addMessage("email_body_reviewer_accepted", new Object[] { //$NON-NLS-1$
						AbstractMessages.Translate.getMessageVariable(emailBody, user.getDefinedName(), t),
						MailUtilities.createAssetDetailsLink(getAssetGuid(), getAssetVersion(), getAssetName()),
						ri.getComment() != null ? ri.getComment() : ""
				});
			}
			else {
				emailBody.addMessage("email_body_reviewer_rejected", new Object[] { //$NON-NLS-1$
						AbstractMessages.Translate.getMessageVariable(emailBody, user.getDefinedName(), t),
						MailUtilities.createAssetDetailsLink(getAssetGuid(), getAssetVersion(), getAssetName()),
						ri != null && ri.getComment() != null ? ri.getComment() : ""
				});			
			}

			try {
				// The asset is loaded as the ram.repositoryprocess user, so the details show its
				// current name, description and owners. If the asset is gone, the body keeps only
				// the first message and the lookup failure is logged at debug level.
				IAsset asset = AssetManager.getInstance().getAsset(com.ibm.ram.repository.security.SecurityManager.getManager().getUser("ram.repositoryprocess"), getAssetDBID()); //$NON-NLS-1$
				appendAssetDetailsInformation(asset, emailBody);
			} catch (IRepositoryAccess.AssetNotFoundException e) {
				logger.debug("Cannot retrieve asset with dbid|guid|v of: " + getAssetDBID() + "|" + getAssetGuid() + "|" + getAssetVersion() + ": " + e.getMessage());
			}			
		}
		return emailBody;
	}

	/**
	 * Same choice as getEmailBody, accepted versus everything else, but the subject takes the
	 * asset name and version as separate arguments and no link.
	 */
	public StoredMessage getEmailSubject() {
		if (emailSubject == null) {
			emailSubject = new StoredMessage(CoreMessages.class);
			AbstractMessages.Translate t = user.getNameTranslate();
			ReviewInfo ri = getReviewInfo();
			if(ri != null && ri.isAccepted()) {
				emailSubject.addMessage("email_subject_reviewer_accepted", new Object[] { //$NON-NLS-1$
						AbstractMessages.Translate.getMessageVariable(emailSubject, user.getDefinedName(), t),
						getAssetName(),
						getAssetVersion()
				});			
			}
			else {
				emailSubject.addMessage("email_subject_reviewer_rejected", new Object[] { //$NON-NLS-1$
						AbstractMessages.Translate.getMessageVariable(emailSubject, user.getDefinedName(), t),
						getAssetName(),
						getAssetVersion()
				});			
			}
		}
		return emailSubject;
	}

	/**
	 * initIfNeeded runs first so the flag is set before it is read. Email is sent only for
	 * finished reviews whose stored data carried at least one of the three snapshot keys.
	 */
	public boolean shouldSendEmailOnActivity() {
		initIfNeeded();
		ReviewInfo ri = getReviewInfo();
		if(isRAMDefaultReviewProcessInstance == true && ri != null && ri.isFinished() == true) {
			return true;
		}
		return false;
	}

	/**
	 * Not cached, unlike the other texts. It returns null when review data cannot be read.
	 * Otherwise it picks one of four messages by non-empty comment and acceptance, e.g. accepted
	 * with an empty comment gives sms_message_reviewer_accepted. Only the user name and the asset
	 * name-and-version string are passed, never the comment itself.
	 */
	public String getSMSMessage(Locale locale) {
		String assetNameAndVersion = MessageFormat.format(CoreMessages.getString("sms_asset_version", locale), getAssetName(), getAssetVersion()); //$NON-NLS-1$
		AbstractMessages.Translate t = user.getNameTranslate();
		ReviewInfo ri = getReviewInfo();
		if(ri == null) {
			return null;
		}
		if(UtilitiesCommon.isEmptyString(ri.getComment()) == false) {
			if(ri.isAccepted()) {
				return MessageFormat.format(CoreMessages.getString("sms_message_reviewer_accepted_with_comment", locale), AbstractMessages.Translate.getMessageVariable(emailSubject, user.getDefinedName(), t), assetNameAndVersion);
			}
			else {
				return MessageFormat.format(CoreMessages.getString("sms_message_reviewer_rejected_with_comment", locale), AbstractMessages.Translate.getMessageVariable(emailSubject, user.getDefinedName(), t), assetNameAndVersion);
			}
		}
		else {
			if(ri.isAccepted()) {
				return MessageFormat.format(CoreMessages.getString("sms_message_reviewer_accepted", locale), AbstractMessages.Translate.getMessageVariable(emailSubject, user.getDefinedName(), t), assetNameAndVersion);
			}
			else {
				return MessageFormat.format(CoreMessages.getString("sms_message_reviewer_rejected", locale), AbstractMessages.Translate.getMessageVariable(emailSubject, user.getDefinedName(), t), assetNameAndVersion);
			}
		}
	}

	/**
	 * Single way to reach reviewInfo that guarantees decoding has been attempted.
	 */
	private ReviewInfo getReviewInfo() {
		initIfNeeded();
		return reviewInfo;
	}

	/**
	 * Appends the asset details information to a StoredMessage.
	 * @param asset the asset
	 * @param sm the StoredMessage
	 * @return the StoredMessage with the appendend asset details
	 */
	private StoredMessage appendAssetDetailsInformation(IAsset asset, StoredMessage sm) {
		// Ensures reviewBoardList and reviewersList are decoded before they are rendered below.
		initIfNeeded();
		// All details go into one message, whose values are, in order: name and version, short
		// description, then the owners, review board and per-group sections, each added only when
		// it has content.
		StoredMessage.Message m =  sm.new Message("email.asset.details"); //$NON-NLS-1$
		m.addValue(sm.new Message("email.asset.name.version", new Object[]{asset.getName(), asset.getVersion()})); //$NON-NLS-1$
		m.addValue(sm.new Message("email.asset.short.desc", new Object[]{asset.getShortDescription()})); //$NON-NLS-1$
		IUserInformation[] o = asset.getOwners();
		// Add the owners to the email body
		if(o != null && o.length > 0) {
			m.addValue(sm.new Message("email.asset.owners")); //$NON-NLS-1$
			StoredMessage.Message ownersList = sm.new Message("email.asset.owners.list"); //$NON-NLS-1$
			m.addValue(addUsersToList(ownersList, o));
		}
		// Add the members of the review board to the email body
		if(reviewBoardList != null && reviewBoardList.size() > 0) {
			m.addValue(sm.new Message("email.asset.review.board.members")); //$NON-NLS-1$
			StoredMessage.Message membersList = sm.new Message("email.asset.review.board.members.list"); //$NON-NLS-1$
			m.addValue(addUsersToList(membersList, reviewBoardList.toArray(new IUserInformation[reviewBoardList.size()])));
		}
		// Add the individual reviewers and the reviews from user groups to the email body
		if(reviewersList != null) {
			AbstractReviewGroup[] a = new AbstractReviewGroup[reviewersList.size()];
			AbstractReviewGroup[] reviewers = reviewersList.toArray(a);
			for(int i = 0; i < reviewers.length; i++) {
				if(reviewers[i] instanceof UsersReviewGroup) {
					UsersReviewGroup urg = (UsersReviewGroup)reviewers[i];
					// A users group with no uids adds nothing. Otherwise it shows the uid count
					// and threshold as strings, e.g. three uids with threshold 2 give "3" and "2".
					if(urg.getUids() != null && urg.getUids().length > 0) {
						m.addValue(sm.new Message("email.asset.individual.reviewers")); //$NON-NLS-1$
						m.addValue(sm.new Message("email.asset.review.group.users.reviews", new Object[] {String.valueOf(urg.getUids().length), String.valueOf(urg.getThreshold())})); //$NON-NLS-1$
						StoredMessage.Message uList = sm.new Message("email.asset.individual.reviewers.list"); //$NON-NLS-1$
						m.addValue(addUsersToList(uList, urg.getUsers()));
					}
				}
				else if(reviewers[i] instanceof UserGroupReviewGroup) {
					UserGroupReviewGroup rrg = (UserGroupReviewGroup)reviewers[i];
					IRepositoryAccess ram = IRepositoryAccess.FACTORY.getInstance();
					try {
						RAMDataRoot rdr = ram.getUserGroup(rrg.getUserGroupID());
						// Uses the first user group in the returned data root. The member count
						// shown is queried from the repository when the email is built.
						UserGroup ug = rdr.getUsergroups().get(0);
						m.addValue(sm.new Message("email.asset.user.group", new Object[]{com.ibm.ram.repository.review.Utilities.getReviewUserGroupDisplayName(ug)})); //$NON-NLS-1$
						m.addValue(sm.new Message("email.asset.review.group.users.reviews", new Object[] {String.valueOf(ram.getUserCountForUserGroup(ug.getId())), String.valueOf(rrg.getThreshold())})); //$NON-NLS-1$
					} catch (IRepositoryAccess.UserGroupNotFoundException e) {
						// The missing group's lines are omitted and the rest of the email is still
						// built.
						logger.warn("Usergroup not found: " + rrg.getUserGroupID());
					}
				}
			}
		}
		// Pad the message up to 20 values.
		int numVals = m.getValues().size();
		// Pads with empty strings so the details message has at least 20 values; e.g. 7 values get
		// 13 blanks, and more than 20 are left as they are.
		for(int i = numVals; i < 20; i++) {
			m.addValue(""); //$NON-NLS-1$
		}
		sm.addMessage(m);
		return sm;
	}

	// Add users to a list passed as the parameter.
	private static StoredMessage.Message addUsersToList(StoredMessage.Message list, IUserInformation[] users) {
		// Prefixed to each user profile link so the anchor points at this server.
		String serverPath = ConfigurationManager.getInstance().getProperty("ram.serverPath"); //$NON-NLS-1$
		StoredMessage sm = new StoredMessage(CoreMessages.class);
		// Builds a nested chain rather than a flat list. For users A, B, C the result is
		// list=[join1], join1=[A, join2], join2=[B, C]; a single user gives list=[A].
		StoredMessage.Message addTo = list;
		for(int j = 0; j < users.length; j++) {
			IUserInformation uinfo = users[j];
			// Null entries, such as uids getUserInfo could not resolve, are skipped.
			if(uinfo != null) {
				StringBuilder reviewer = new StringBuilder();
				reviewer.append("<a href=\""); //$NON-NLS-1$
				reviewer.append(serverPath);
				CoreUtilities.createUserProfileLink(uinfo.getUid(), reviewer);
				reviewer.append("\">"); //$NON-NLS-1$
				reviewer.append(uinfo.getName());
				reviewer.append("</a>"); //$NON-NLS-1$
				// Every user except the last opens a task.join message, and later items nest
				// inside it.
				if(j != users.length-1) {
					StoredMessage.Message join = sm.new Message("task.join"); //$NON-NLS-1$
					addTo.addValue(join);
					addTo = join;
				}
				addTo.addValue(sm.new Message("email.list.item", new Object[]{reviewer.toString()})); //$NON-NLS-1$
			}
		}
		return list;
	}

}
