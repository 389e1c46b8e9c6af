/*
 * Turns one recorded repository activity into what a feed entry shows: a CSS style name, an HTML
 * sentence, a details panel, an icon and a relative time string. Each getter switches on the
 * numeric activity type id, casts the wrapped activity to the matching activity class and fills a
 * field once, so later calls return the cached value. Sentences come from localized message
 * patterns filled with HTML links for the user and for the asset with its version, the latter
 * built by getAssetWithVersionRenderingLinkHTML. Asset updates first collect change section labels
 * through getAssetUpdateFormatArguments. The requesting user given at construction feeds the
 * lifecycle user-added sentences and the details panels.
 */
package pagecode.assetDetail;

import com.ibm.ram.common.data.AssetIdentification;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.internal.common.util.ActivityTypes.AssetChangeType;
import com.ibm.ram.internal.common.util.RAMDateFormat;
import com.ibm.ram.internal.common.util.SessionHandler;
import com.ibm.ram.internal.jaxb.VoteChoice;
import com.ibm.ram.problems.Forum;
import com.ibm.ram.problems.ProblemService;
import com.ibm.ram.problems.ProblemServiceFactory;
import com.ibm.ram.repository.audit.AbstractAssetActivity;
import com.ibm.ram.repository.audit.AssetCollaborationCommentActivity;
import com.ibm.ram.repository.audit.AssetCollaborationVoteActivity;
import com.ibm.ram.repository.audit.AssetCreateVersionActivity;
import com.ibm.ram.repository.audit.AssetDeleteActivity;
import com.ibm.ram.repository.audit.AssetDiscussionActivity;
import com.ibm.ram.repository.audit.AssetFeedbackActivity;
import com.ibm.ram.repository.audit.AssetLifecyclePolicyResultActivity;
import com.ibm.ram.repository.audit.AssetLifecycleUsersAddedActivity;
import com.ibm.ram.repository.audit.AssetStateChangeActivity;
import com.ibm.ram.repository.audit.AssetSubmitActivity;
import com.ibm.ram.repository.audit.AssetSubscriptionActivity;
import com.ibm.ram.repository.audit.AssetUpdateActivity;
import com.ibm.ram.repository.audit.IActivity;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.CoreUtilities;
import com.ibm.ram.repository.core.RepositorySessionHandler;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.web.bundles.WebMessages;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Set;

import org.apache.commons.lang.StringEscapeUtils;

public class EventUIWrapperForFeed extends EventUIWrapper {

	/**
	 * User the feed is built for; it stays null when the one-argument constructor is used. It is
	 * rendered as the linked user in the lifecycle user-added sentences and passed to
	 * getMyFeedDetails for the details panel.
	 */
	private IUser requestingUser;
	/**
	 * Cached details panel HTML. Null means not yet computed, so getEventDetailsPanel runs its
	 * switch again on each call while no case fills it.
	 */
	private String detailsPanel;

	public EventUIWrapperForFeed(IActivity activity) {
		super(activity);
	}

	public EventUIWrapperForFeed(IActivity activity, IUser requestingUser) {
		super(activity);
		this.requestingUser = requestingUser;
		this.detailsPanel = null;
	}

	@Override
	public String getEventStyle() {
		// The style is computed only on the first call. Any id not listed falls to noIconEvent, so
		// after that call the field is never null and the switch is skipped.
		if (this.style == null) {
			this.style = "";
			// cases are activity type ids
			int activityTypeId = getActivityTypeId();
			switch (activityTypeId) {
				case 675:
					this.style = "assetSubmitEvent";
				break;

				case 685:
					this.style = "assetNewVersionEvent";
				break;

				case 680:
					this.style = "assetUpdateEvent";
				break;

				case 610:
					this.style = "assetDownloadEvent";
				break;

				case 630:
					this.style = "subscribeEvent";
				break;

				// These three ids share the rating style, and the nine ids in the next group share
				// the forum style.
				case 310:
				case 350:
				case 380:
					this.style = "rateEvent";
				break;

				case 430:
				case 431:
				case 432:
				case 460:
				case 461:
				case 462:
				case 480:
				case 481:
				case 482:
					this.style = "assetForumEvent";
				break;

				case 690:
					this.style = "assetDeleteEvent";
				break;

				case 700:
					this.style = "assetPublishEvent";
				break;

				case 284:
					this.style = "addUserToAsset";
				break;

				case 151:
					this.style = "assetAboutToExpireEvent";
				break;

				case 730:
					this.style = "assetCollaborationCommentEvent";
				break;

				default:
					this.style = "noIconEvent";
				break;
			}
		}
		return this.style;
	}

	/**
	 * This method returns the description for an activity
	 * 
	 * @return the description HTML that contains <a></a>
	 */
	@Override
	public String getSentenceDescription() {
		// The sentence is built at most once. If the activity is null, or its id matches no case,
		// or a branch below assigns nothing, the field stays null and null is returned, so the
		// switch runs again on the next call.
		if ((this.sentenceDescription == null) && (this.activity != null)) {
			// cases are activity type ids
			int activityTypeId = getActivityTypeId();
			switch (activityTypeId) {
				case 675: {
					AssetSubmitActivity assetSubmitActivity = (AssetSubmitActivity) this.activity;
					// A first submission names only the user and the asset. A new version also
					// links the old version, built from the old-version identification and version
					// string rather than from the current asset.
					if (!assetSubmitActivity.isNewVersion())
						this.sentenceDescription = MessageFormat.format(WebMessages.getString("feed_activity_submitted"), //$NON-NLS-1$
								CoreUtilities.getUserRenderingLinkHTML(this.activity.getUser(), new StringBuilder()), getAssetWithVersionRenderingLinkHTML(assetSubmitActivity));
					else
						this.sentenceDescription = MessageFormat.format(WebMessages.getString("feed_activity_new_version_submitted"), //$NON-NLS-1$
								CoreUtilities.getUserRenderingLinkHTML(this.activity.getUser(), new StringBuilder()), getAssetWithVersionRenderingLinkHTML(assetSubmitActivity),
								CoreUtilities.getAssetRenderingLinkHTML(assetSubmitActivity.getOldVersionAssetIdentification(), assetSubmitActivity.getOldVersion(),
										new StringBuilder()).toString());
				}
				break;
				case 220: {
					AssetStateChangeActivity assetStateChangeActivity = (AssetStateChangeActivity) this.activity;
					// The target state is HTML-escaped because it goes into the HTML sentence as
					// raw text, unlike the link helpers' output.
					this.sentenceDescription = MessageFormat.format(WebMessages.getString("feed_activity_change_state"), //$NON-NLS-1$
							CoreUtilities.getUserRenderingLinkHTML(this.activity.getUser(), new StringBuilder()), getAssetWithVersionRenderingLinkHTML(assetStateChangeActivity),
							StringEscapeUtils.escapeHtml(assetStateChangeActivity.getToState()));
				}
				break;
				case 680: {
					AssetUpdateActivity assetUpdateActivity = (AssetUpdateActivity) this.activity;

					Object[] updateFormatArguments = getAssetUpdateFormatArguments(assetUpdateActivity);

					// Counts the filled slots, starting after the user and asset slots and
					// stopping at the first null. For example, with general info and owners
					// changed, slots 2 and 3 hold labels and size ends at 4, which selects the
					// pattern ending in _4. With no changes, size stays 2.
					int size = 2; // first two are separate arguments
					for (; (size < updateFormatArguments.length) && (updateFormatArguments[size] != null); size++) {
					}

					if (size == 3) // optimize single change format, remaining
									// cases can be handled as multiple changes
					{
						// With exactly one change (size 3), the pattern key is built by appending
						// the activity's changed map value, and only the user and asset links are
						// passed as arguments.
						this.sentenceDescription = MessageFormat.format(WebMessages.getString("feed_activity_update_no_comment_single_change_" //$NON-NLS-1$
								+ assetUpdateActivity.getChangedMap()), updateFormatArguments[0], updateFormatArguments[1]);
					} else {
						// The Object[] is passed as the varargs array itself, so its slots become
						// arguments {0}..{10}. The pattern for each size uses only the first size
						// of them.
						this.sentenceDescription = MessageFormat.format(WebMessages.getString("feed_activity_update_no_comment_" + size), updateFormatArguments); //$NON-NLS-1$
					}

				}
				break;
				case 685: {
					AssetCreateVersionActivity assetCreateVersionActivity = (AssetCreateVersionActivity) this.activity;
					// The new version is linked through its own identification and version string,
					// next to the link for the asset the activity belongs to.
					this.sentenceDescription = MessageFormat.format(WebMessages.getString("feed_activity_new_version"), //$NON-NLS-1$
							CoreUtilities.getUserRenderingLinkHTML(this.activity.getUser(), new StringBuilder()), getAssetWithVersionRenderingLinkHTML(assetCreateVersionActivity),
							CoreUtilities.getAssetRenderingLinkHTML(assetCreateVersionActivity.getNewVersionAssetIdentification(), assetCreateVersionActivity.getNewVersion(),
									new StringBuilder()).toString());
				}
				break;
				case 380: {
					AssetFeedbackActivity assetFeedbackActivity = (AssetFeedbackActivity) this.activity;

					// The anonymous rating patterns leave out the user. When feedback text is
					// present, the activity's link is added as an extra argument between the
					// rating and the asset.
					if (UtilitiesCommon.isEmptyString(assetFeedbackActivity.getFeedback())) {
						this.sentenceDescription = MessageFormat.format(WebMessages.getString("feed_activity_rate_no_feedback_anon"), //$NON-NLS-1$
								new Integer(assetFeedbackActivity.getRating()), getAssetWithVersionRenderingLinkHTML(assetFeedbackActivity));
					} else {
						this.sentenceDescription = MessageFormat.format(WebMessages.getString("feed_activity_rate_feedback_anon"), //$NON-NLS-1$
								new Integer(assetFeedbackActivity.getRating()), assetFeedbackActivity.getLink(), getAssetWithVersionRenderingLinkHTML(assetFeedbackActivity));
					}
				}
				break;
				case 350:
				case 310: {
					// Same split on empty feedback as above, but here the user link comes first in
					// the pattern arguments. The rating is boxed so that MessageFormat formats it
					// as a number.
					AssetFeedbackActivity assetFeedbackActivity = (AssetFeedbackActivity) this.activity;

					if (UtilitiesCommon.isEmptyString(assetFeedbackActivity.getFeedback())) {
						this.sentenceDescription = MessageFormat.format(WebMessages.getString("feed_activity_rate_no_feedback"), //$NON-NLS-1$
								CoreUtilities.getUserRenderingLinkHTML(this.activity.getUser(), new StringBuilder()), new Integer(assetFeedbackActivity.getRating()),
								getAssetWithVersionRenderingLinkHTML(assetFeedbackActivity));
					} else {
						this.sentenceDescription = MessageFormat.format(WebMessages.getString("feed_activity_rate_feedback"), //$NON-NLS-1$
								CoreUtilities.getUserRenderingLinkHTML(this.activity.getUser(), new StringBuilder()), new Integer(assetFeedbackActivity.getRating()),
								assetFeedbackActivity.getLink(), getAssetWithVersionRenderingLinkHTML(assetFeedbackActivity));
					}
				}
				break;
				case 284:
					// Role 0 and role 1 pick the collaborator and reviewer patterns, which also
					// take the lifecycle state. Any other role uses the lifecycle manager pattern,
					// which takes no state. The linked user is requestingUser, not the activity's
					// user.
					AssetLifecycleUsersAddedActivity assetAddedActivity = (AssetLifecycleUsersAddedActivity) activity;

					// user role 0 is collaborator, 1 is reviewer
					if (assetAddedActivity.getUserRole() == 0) {
						sentenceDescription = MessageFormat.format(WebMessages.getString("feed_activity_lifecycle_user_added_collaborator"), //$NON-NLS-1$
								getAssetWithVersionRenderingLinkHTML(assetAddedActivity), CoreUtilities.getUserRenderingLinkHTML(requestingUser, new StringBuilder()),
								assetAddedActivity.getState());
					} else if (assetAddedActivity.getUserRole() == 1) {
						sentenceDescription = MessageFormat.format(WebMessages.getString("feed_activity_lifecycle_user_added_reviewer"), //$NON-NLS-1$
								getAssetWithVersionRenderingLinkHTML(assetAddedActivity), CoreUtilities.getUserRenderingLinkHTML(requestingUser, new StringBuilder()),
								assetAddedActivity.getState());
					} else {
						sentenceDescription = MessageFormat.format(WebMessages.getString("feed_activity_lifecycle_user_added_lifecycle_manager"), //$NON-NLS-1$
								getAssetWithVersionRenderingLinkHTML(assetAddedActivity), CoreUtilities.getUserRenderingLinkHTML(requestingUser, new StringBuilder()));
					}
				break;
				case 151:
					// Only the asset link is needed here, so casting to the general asset activity
					// type is enough.
					AbstractAssetActivity expireAssetActivity = (AbstractAssetActivity) this.activity;
					this.sentenceDescription = MessageFormat.format(WebMessages.getString("feed_activity_aboutToExpire"), //$NON-NLS-1$
							getAssetWithVersionRenderingLinkHTML(expireAssetActivity));
				break;
				case 630:
					AssetSubscriptionActivity subscribeActivity = (AssetSubscriptionActivity) this.activity;
					// A composite entry stands for several grouped subscriptions. It drops the
					// single user and passes the number of unique users after the asset link.
					if (!subscribeActivity.isComposite()) {
						this.sentenceDescription = MessageFormat.format(WebMessages.getString("feed_activity_subscribe"), //$NON-NLS-1$
								CoreUtilities.getUserRenderingLinkHTML(this.activity.getUser(), new StringBuilder()), getAssetWithVersionRenderingLinkHTML(subscribeActivity));
					} else {
						this.sentenceDescription = MessageFormat.format(WebMessages.getString("feed_activity_composite_subscribe"), //$NON-NLS-1$
								getAssetWithVersionRenderingLinkHTML(subscribeActivity), subscribeActivity.getNumberOfUniqueUsers());
					}
				break;
				case 730:
					AssetCollaborationCommentActivity commentActivity = (AssetCollaborationCommentActivity) this.activity;
					// A composite entry passes the comment count before the asset link, in place
					// of a single user.
					if (!commentActivity.isComposite()) {
						this.sentenceDescription = MessageFormat.format(WebMessages.getString("feed_activity_collaboration_comment"), //$NON-NLS-1$
								CoreUtilities.getUserRenderingLinkHTML(this.activity.getUser(), new StringBuilder()), getAssetWithVersionRenderingLinkHTML(commentActivity));
					} else {
						this.sentenceDescription = MessageFormat.format(WebMessages.getString("feed_activity_composite_collaboration_comment"), //$NON-NLS-1$
								commentActivity.getNumberOfComments(), getAssetWithVersionRenderingLinkHTML(commentActivity));
					}
				break;
				case 690: {
					AssetDeleteActivity assetDeleteActivity = (AssetDeleteActivity) this.activity;
					// A deleted asset is not linked through the asset helper. The wrapper's own
					// getLink() is used, and the name and version are escaped because they are
					// inserted as plain text.
					this.sentenceDescription = MessageFormat.format(WebMessages.getString("feed_activity_deleted"), //$NON-NLS-1$
							CoreUtilities.getUserRenderingLinkHTML(this.activity.getUser(), new StringBuilder()), getLink(),
							StringEscapeUtils.escapeHtml(assetDeleteActivity.getAssetName()), StringEscapeUtils.escapeHtml(assetDeleteActivity.getAssetVersion()));
				}
				break;
				case 460: {
					AssetDiscussionActivity assetPostActivity = (AssetDiscussionActivity) this.activity;

					// Only posts in this fixed quick discussion topic produce a sentence. Posts in
					// any other topic leave the description null.
					if ("com.ibm.ram.topic.quickDiscussion".equals(assetPostActivity.getDiscussionName())) { //$NON-NLS-1$
						if (!assetPostActivity.isComposite()) {
							this.sentenceDescription = MessageFormat.format(WebMessages.getString("feed_activity_quickdiscussion_post_created"), //$NON-NLS-1$
									CoreUtilities.getUserRenderingLinkHTML(this.activity.getUser(), new StringBuilder()), getAssetWithVersionRenderingLinkHTML(assetPostActivity));
						} else {
							this.sentenceDescription = MessageFormat.format(WebMessages.getString("feed_activity_composite_quickdiscussion_post_created"), //$NON-NLS-1$
									assetPostActivity.getNumberOfPosts(), getAssetWithVersionRenderingLinkHTML(assetPostActivity));
						}
					}
				}
				break;
				case 461: {
					AssetDiscussionActivity assetPostUpdateActivity = (AssetDiscussionActivity) this.activity;
					// As with created posts, an update outside the quick discussion topic leaves
					// the description null.
					if ("com.ibm.ram.topic.quickDiscussion".equals(assetPostUpdateActivity.getDiscussionName())) { //$NON-NLS-1$
						this.sentenceDescription = MessageFormat.format(WebMessages.getString("feed_activity_quickdiscussion_post_update"), //$NON-NLS-1$
								CoreUtilities.getUserRenderingLinkHTML(this.activity.getUser(), new StringBuilder()), getAssetWithVersionRenderingLinkHTML(assetPostUpdateActivity));
					}
				}
				break;
				case 462: {
					AssetDiscussionActivity assetPostDeleteActivity = (AssetDiscussionActivity) this.activity;
					// Deleted posts are described without any check of the topic name.
					this.sentenceDescription = MessageFormat.format(WebMessages.getString("feed_activity_quickdiscussion_post_deleted"), //$NON-NLS-1$
							CoreUtilities.getUserRenderingLinkHTML(this.activity.getUser(), new StringBuilder()), getAssetWithVersionRenderingLinkHTML(assetPostDeleteActivity));
				}
				break;
				case 480:
				case 481: {
					AssetDiscussionActivity forumActivity = (AssetDiscussionActivity) this.activity;
					ProblemService fProblemService = ProblemServiceFactory.soleInstance.createProblemService();
					// The escaped discussion name is the fallback text. It is replaced only if the
					// lookup and title read succeed; any exception keeps the fallback.
					String link = StringEscapeUtils.escapeHtml(forumActivity.getDiscussionName());
					// The activity's number data holds the forum id, which is narrowed to int for
					// fetchForumById.
					long forumId = forumActivity.getNumberData();
					try {
						Forum forum = fProblemService.fetchForumById((int) forumId, false);
						StringBuilder sb = new StringBuilder();
						// Builds an anchor from the activity's link, with the forum title escaped
						// as its text.
						sb.append("<a href=\""); //$NON-NLS-1$
						sb.append(forumActivity.getLink());
						sb.append("\">"); //$NON-NLS-1$
						sb.append(StringEscapeUtils.escapeHtml(forum.getTitle()));
						sb.append("</a>"); //$NON-NLS-1$
						link = sb.toString();
					} catch (Exception e) {
					}

					// One block serves both ids: 480 picks the created pattern and 481 the update
					// pattern. Both get the same forum link or fallback name.
					if (getActivityTypeId() == 480)
						this.sentenceDescription = MessageFormat.format(WebMessages.getString("feed_activity_forum_created"), //$NON-NLS-1$
								CoreUtilities.getUserRenderingLinkHTML(this.activity.getUser(), new StringBuilder()), getAssetWithVersionRenderingLinkHTML(forumActivity), link);
					else
						this.sentenceDescription = MessageFormat.format(WebMessages.getString("feed_activity_forum_update"), //$NON-NLS-1$
								CoreUtilities.getUserRenderingLinkHTML(this.activity.getUser(), new StringBuilder()), getAssetWithVersionRenderingLinkHTML(forumActivity), link);
				}
				break;
				case 482: {
					AssetDiscussionActivity forumActivity = (AssetDiscussionActivity) this.activity;

					// No forum lookup is done for a deletion; the escaped discussion name stands
					// in as the forum text.
					this.sentenceDescription = MessageFormat.format(WebMessages.getString("feed_activity_forum_deleted"), //$NON-NLS-1$
							CoreUtilities.getUserRenderingLinkHTML(this.activity.getUser(), new StringBuilder()), getAssetWithVersionRenderingLinkHTML(forumActivity),
							StringEscapeUtils.escapeHtml(forumActivity.getDiscussionName()));
				}
				break;
				case 740:
					AssetCollaborationVoteActivity assetCollaborationVoteActivity = (AssetCollaborationVoteActivity) activity;
					// A vote with no choice, or with a choice other than approve or reject
					// (compared ignoring case), leaves the sentence null. A non-empty comment only
					// selects the with-comments pattern; the comment text itself is not inserted.
					if (assetCollaborationVoteActivity.getVoteChoice() != null) {
						if (assetCollaborationVoteActivity.getVoteChoice().equalsIgnoreCase(VoteChoice.APPROVE)) {
							if (assetCollaborationVoteActivity.getComment() != null && assetCollaborationVoteActivity.getComment().length() > 0) {
								sentenceDescription = MessageFormat.format(WebMessages.getString("feed_activity_collaboration_vote_approved_with_comments"), //$NON-NLS-1$
										CoreUtilities.getUserRenderingLinkHTML(this.activity.getUser(), new StringBuilder()), getAssetWithVersionRenderingLinkHTML(assetCollaborationVoteActivity));
							} else {
								sentenceDescription = MessageFormat.format(WebMessages.getString("feed_activity_collaboration_vote_approved"), //$NON-NLS-1$
										CoreUtilities.getUserRenderingLinkHTML(this.activity.getUser(), new StringBuilder()), getAssetWithVersionRenderingLinkHTML(assetCollaborationVoteActivity));
							}
						} else if (assetCollaborationVoteActivity.getVoteChoice().equalsIgnoreCase(VoteChoice.REJECT)) {
							if (assetCollaborationVoteActivity.getComment() != null && assetCollaborationVoteActivity.getComment().length() > 0) {
								sentenceDescription = MessageFormat.format(WebMessages.getString("feed_activity_collaboration_vote_rejected_with_comments"), //$NON-NLS-1$
										CoreUtilities.getUserRenderingLinkHTML(this.activity.getUser(), new StringBuilder()), getAssetWithVersionRenderingLinkHTML(assetCollaborationVoteActivity));
							} else {
								sentenceDescription = MessageFormat.format(WebMessages.getString("feed_activity_collaboration_vote_rejected"), //$NON-NLS-1$
										CoreUtilities.getUserRenderingLinkHTML(this.activity.getUser(), new StringBuilder()), getAssetWithVersionRenderingLinkHTML(assetCollaborationVoteActivity));
							}
						}
					}
				break;
				case 750:
					AssetCollaborationVoteActivity assetCollaborationWithdrawVoteActivity = (AssetCollaborationVoteActivity) activity;
					// Withdrawn and reset votes both pass just the user and asset links, with no
					// check of the vote choice.
					sentenceDescription = MessageFormat.format(WebMessages.getString("feed_activity_collaboration_withdraw_vote"), //$NON-NLS-1$
							CoreUtilities.getUserRenderingLinkHTML(this.activity.getUser(), new StringBuilder()), getAssetWithVersionRenderingLinkHTML(assetCollaborationWithdrawVoteActivity));
				break;
				case 755:
					AssetCollaborationVoteActivity assetCollaborationResetVoteActivity = (AssetCollaborationVoteActivity) activity;
					sentenceDescription = MessageFormat.format(WebMessages.getString("feed_activity_collaboration_reset_vote"), //$NON-NLS-1$
							CoreUtilities.getUserRenderingLinkHTML(this.activity.getUser(), new StringBuilder()), getAssetWithVersionRenderingLinkHTML(assetCollaborationResetVoteActivity));
				break;
				case 283:
					AssetLifecyclePolicyResultActivity policyActivity = (AssetLifecyclePolicyResultActivity) activity;
					if (!policyActivity.isComposite()) {
						// The policy name is looked up for the session locale. A null or empty
						// name falls back to the unknown-policy pattern. A composite entry skips
						// the name and passes the number of policies instead.
						String policyName = policyActivity.getPolicyName(SessionHandler.getSessionHandler().getLocale());
						if (policyName != null && policyName.length() > 0) {
							sentenceDescription = MessageFormat.format(WebMessages.getString("feed_activity_lifecycle_policy_result_without_message"), //$NON-NLS-1$
									getAssetWithVersionRenderingLinkHTML(policyActivity), policyName);
						} else {
							sentenceDescription = MessageFormat.format(WebMessages.getString("feed_activity_lifecycle_policy_result_without_message_unknown_policy"), //$NON-NLS-1$
									getAssetWithVersionRenderingLinkHTML(policyActivity));
						}
					} else {
						sentenceDescription = MessageFormat.format(WebMessages.getString("feed_activity_composite_lifecycle_policy_results"), //$NON-NLS-1$
								getAssetWithVersionRenderingLinkHTML(policyActivity), policyActivity.getNumberOfPolicies());
					}
				break;
			}
		}

		return this.sentenceDescription;
	}

	public String getEventDetailsPanel() {
		// Cached like the other getters: the panel is computed only while the field is null and an
		// activity exists.
		if ((this.detailsPanel == null) && (this.activity != null)) {
			int activityTypeId = getActivityTypeId();
			switch (activityTypeId) {
				// For id 700 nothing is assigned, so the panel stays null and is returned as null.
				case 700: {
				}
					// TODO: PUBLISH NOT IMPLEMENTED
				break;
				case 690: {
					AssetDeleteActivity assetDeleteActivity = (AssetDeleteActivity) this.activity;
					// The delete activity supplies its details without being given the requesting
					// user.
					this.detailsPanel = assetDeleteActivity.getMyFeedDetails();
				}
				break;
				default:
					// Other ids get details only when the activity is an asset activity, which
					// receives the requesting user. Any other activity leaves the panel null.
					if (this.activity instanceof AbstractAssetActivity) {
						this.detailsPanel = ((AbstractAssetActivity) this.activity).getMyFeedDetails(requestingUser);
					}
				break;
			}
		}
		return this.detailsPanel;
	}

	private Object[] getAssetUpdateFormatArguments(AssetUpdateActivity assetUpdateActivity) {
		// Holds eleven slots: the user link, the asset link, then labels for up to nine change
		// kinds. Labels are packed from slot 2 in the fixed order checked below, whatever order
		// the set has. Unused slots stay null, which is how getSentenceDescription finds the
		// count.
		Object sb[] = new Object[11]; // contains: user, asset and up to 9
										// change descriptions

		sb[0] = CoreUtilities.getUserRenderingLinkHTML(assetUpdateActivity.getUser(), new StringBuilder());
		sb[1] = getAssetWithVersionRenderingLinkHTML(assetUpdateActivity);
		int i = 2;

		// Each membership test below that succeeds writes one localized label and advances i. With
		// all nine kinds present, i ends at 11, the array length.
		Set<AssetChangeType> changeMap = assetUpdateActivity.getChangeSet();

		if (changeMap.contains(AssetChangeType.generialInfoChanged)) {
			sb[i] = CoreMessages.getString("event.update.section.general.info"); //$NON-NLS-1$
			i++;
		}
		if (changeMap.contains(AssetChangeType.versionChanged)) {
			sb[i] = CoreMessages.getString("event.update.section.version"); //$NON-NLS-1$
			i++;
		}
		if (changeMap.contains(AssetChangeType.ownershipChanged)) {
			sb[i] = CoreMessages.getString("event.update.section.owners"); //$NON-NLS-1$
			i++;
		}
		if (changeMap.contains(AssetChangeType.classificationChanged)) {
			sb[i] = CoreMessages.getString("event.update.section.categorization"); //$NON-NLS-1$
			i++;
		}
		if (changeMap.contains(AssetChangeType.relatedAssetsChanged)) {
			sb[i] = CoreMessages.getString("event.update.section.related.assets"); //$NON-NLS-1$
			i++;
		}
		if (changeMap.contains(AssetChangeType.solutionChanged)) {
			sb[i] = CoreMessages.getString("event.update.section.content"); //$NON-NLS-1$
			i++;
		}
		if (changeMap.contains(AssetChangeType.accessPermissionsChanged)) {
			sb[i] = CoreMessages.getString("event.update.section.asset.permissions"); //$NON-NLS-1$
			i++;
		}
		if (changeMap.contains(AssetChangeType.communityChanged)) {
			sb[i] = CoreMessages.getString("event.update.section.community"); //$NON-NLS-1$
			i++;
		}
		if (changeMap.contains(AssetChangeType.lockedChanged)) {
			sb[i] = CoreMessages.getString("event.update.section.locked"); //$NON-NLS-1$
			i++;
		}
		return sb;
	}

	/**
	 * Method that renders an asset rendering link HTML along with the version.
	 * For instance "MyAsset 4.0.1"
	 * 
	 */
	protected String getAssetWithVersionRenderingLinkHTML(AbstractAssetActivity assetActivity) {
		// Builds the asset identification from the guid, the version and the submission flag. The
		// helper gets the asset name, the flag true and the session locale, and writes into a
		// fresh StringBuilder on every call.
		return CoreUtilities.getAssetRenderingLinkHTML(new AssetIdentification(assetActivity.getAssetGuid(), assetActivity.getAssetVersion(), assetActivity.isSubmissionAsset()),
				assetActivity.getAssetName(), true, RepositorySessionHandler.getRepositorySessionHandler().getLocale(), new StringBuilder()).toString();
	}

	@Override
	public String getIcon() {
		// Vote ids (740, 750, 755) and the policy id 283 take their icon from the activity itself.
		// The switch runs only while the icon field is still null.
		if (this.icon == null) {
			int activityTypeId = getActivityTypeId();
			switch (activityTypeId) {
				case 740:
				case 750:
				case 755:
					AssetCollaborationVoteActivity assetCollaborationVoteActivity = (AssetCollaborationVoteActivity) activity;
					icon = assetCollaborationVoteActivity.getIcon();
				break;
				case 283:
					AssetLifecyclePolicyResultActivity policyActivity = (AssetLifecyclePolicyResultActivity) activity;
					icon = policyActivity.getIcon();
				break;
			}
		}
		// If no case set an icon, the superclass getIcon is called, and the method then returns
		// the icon field.
		if (icon == null) {
			super.getIcon();
		}

		return this.icon;
	}

	@Override
	public String getTimestampString() {
		// Formats the wrapped activity's own timestamp through the overload below.
		return getTimestampString(getTimestamp());
	}

	@Override
	public String getTimestampString(Timestamp time) {
		Timestamp ts = time;

		// A null time skips every bucket and returns null.
		if (ts != null) {

			Date today = new Date();
			Timestamp now = new Timestamp(today.getTime());
			Timestamp eventTime = ts;

			// Milliseconds from the event to the current clock.
			Long elapsedTime = now.getTime() - eventTime.getTime();

			int second = 1000;
			int minute = second * 60;
			int hour = minute * 60;
			int day = hour * 24;

			// Buckets are tested from the oldest. More than two days shows a medium date with a
			// short time; between one and two days shows the localized yesterday text with a short
			// time.
			if (elapsedTime > (day * 2)) {
				DateFormat format = RAMDateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
				return format.format(eventTime);
			}

			if ((elapsedTime > day) && (elapsedTime < (day * 2))) {
				DateFormat format = RAMDateFormat.getTimeInstance(DateFormat.SHORT);
				return MessageFormat.format(WebMessages.getString("activity_time_yesterday"), format.format(eventTime)); //$NON-NLS-1$
			}

			// Anything under two minutes reads as one minute ago, so 90 seconds also gives that
			// text.
			if (elapsedTime < (minute * 2)) {
				return WebMessages.getString("activity_time_1_minute_ago"); //$NON-NLS-1$
			}

			if (elapsedTime < hour) {
				// Whole minutes by integer division: 45 minutes (2,700,000 ms) divided by 60,000
				// gives 45.
				int mins = (int) Math.floor(elapsedTime / minute);
				return MessageFormat.format(WebMessages.getString("activity_time_minutes_ago"), mins); //$NON-NLS-1$
			}

			// From one hour up to two hours, for example 90 minutes, reads as one hour ago.
			if (elapsedTime < (hour * 2)) {
				return WebMessages.getString("activity_time_1_hour_ago"); //$NON-NLS-1$
			}

			if (elapsedTime < day) {
				// Whole hours by integer division: 5 hours 30 minutes (19,800,000 ms) divided by
				// 3,600,000 gives 5.
				int hours = (int) Math.floor(elapsedTime / hour);
				return MessageFormat.format(WebMessages.getString("activity_time_hours_ago"), hours); //$NON-NLS-1$
			}
		}

		// Returned for a null time and for any elapsed value that matches none of the buckets
		// above.
		return null;
	}
}
