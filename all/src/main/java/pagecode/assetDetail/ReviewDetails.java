/*
 * Builds the display models for the lifecycle part of the asset details page from the repository's
 * JAXB state histories. `getCurrentAssetHistory` and `getAssetHistory` each call
 * `initializeAssetHistory` once and cache the result. That method turns one history into a
 * `StateHistory` holding three things: a timeline of `StateEvent` objects built by
 * `getReviewEvents`, approver, rejecter and awaiting lists from `getVotingSummary`, and one
 * `VisualPolicyResult` per policy, whose next run times come from the job queue through
 * `getNextScheduled`. How much of the timeline is shown depends on whether the review is private
 * and on the user's role. `refreshAsset` and `setShownFullHistory` clear the cached fields, so the
 * next getter call rebuilds them.
 */
package pagecode.assetDetail;

import com.ibm.ram.common.data.AssetIdentification;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.internal.common.util.RAMDateFormat;
import com.ibm.ram.internal.common.util.Utilities;
import com.ibm.ram.internal.jaxb.Comment;
import com.ibm.ram.internal.jaxb.Link;
import com.ibm.ram.internal.jaxb.PolicyConfiguration;
import com.ibm.ram.internal.jaxb.PolicyResult;
import com.ibm.ram.internal.jaxb.PolicyResultDetail;
import com.ibm.ram.internal.jaxb.PolicyReturnCode;
import com.ibm.ram.internal.jaxb.User;
import com.ibm.ram.internal.jaxb.Vote;
import com.ibm.ram.internal.jaxb.VoteChoice;
import com.ibm.ram.internal.jaxb.util.JAXBLinksUtil;
import com.ibm.ram.internal.jaxb.util.JAXButil;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.JobQueueManager;
import com.ibm.ram.repository.rest.RestUtils;
import com.ibm.ram.repository.sdo.Entitlement;
import com.ibm.ram.repository.sdo.UserGroup;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.IUserInformation;
import com.ibm.ram.repository.web.bundles.WebMessages;
import com.ibm.ram.was.ServerAccess;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
import javax.xml.datatype.XMLGregorianCalendar;

import org.apache.log4j.Logger;

/**
 * Managed bean used by Asset Details page to show the lifecycle details of an
 * asset
 */
public class ReviewDetails extends AssetDetailBase {
	/**
	 * Used to report state histories whose configuration or state is missing, and failures while
	 * checking for legacy review history.
	 */
	private Logger logger = Logger.getLogger(ReviewDetails.class);

	/**
	 * Icon for the synthetic "entered state" event that `getReviewEvents` puts at the start of a
	 * timeline; it is a path relative to the web context.
	 */
	public static final String START_REVIEW_ICON = "/theme/images/icons/obj16/state-change.gif";

	/**
	 * Built on the first call to `getLifecycleUserReviewGroups` and kept afterwards; null means
	 * not built yet.
	 */
	private List<SelectItem> lifecycleUserReviewGroups;
	private String selectedLifecycleReviewGroup;
	/**
	 * Vote events of the current review, built lazily by `getUserVotes`. `refreshAsset` does not
	 * clear this field, unlike the two history caches below.
	 */
	private List<StateEvent> userVotes;
	/**
	 * Cached result of `getCurrentAssetHistory`; `refreshAsset` sets it back to null so the next
	 * call rebuilds it.
	 */
	private StateHistory currentHistory;
	/**
	 * Cached list of earlier state histories; set to null by `refreshAsset` and by any real change
	 * of `shownFullHistory`.
	 */
	private List<StateHistory> assetHistory;
	/**
	 * When this flag changes value, `setShownFullHistory` drops the `assetHistory` cache.
	 */
	private boolean shownFullHistory = false;
	/**
	 * Three-state cache: null means not computed yet, otherwise it holds the answer from the first
	 * call to `isLegacyReviewHistoryAvailable`.
	 */
	private Boolean fLegacyReviewHistoryAvailable;

	/**
	 * Holds the first answer from `ServerAccess`, so the server check runs only once per bean.
	 */
	private Boolean websphere;

	/**
	 * Pairs an approving user with the label built by `getVoterName`, which is the user's title,
	 * followed by the group title in parentheses when the vote was cast for a group.
	 */
	public static class ApprovingUserWrapper {
		private User approvingUser;
		private String approverName;

		public void setApprovingUser(User approvingUser) {
			this.approvingUser = approvingUser;
		}

		public User getApprovingUser() {
			return approvingUser;
		}

		public void setApproverName(String approverName) {
			this.approverName = approverName;
		}

		public String getApproverName() {
			return approverName;
		}
	}

	/**
	 * Counterpart of `ApprovingUserWrapper` for rejecting votes; `initializeAssetHistory` fills
	 * both in the same way.
	 */
	public static class RejectingUserWrapper {
		private User rejectingUser;
		private String rejecterName;

		public void setRejectingUser(User rejectingUser) {
			this.rejectingUser = rejectingUser;
		}

		public User getRejectingUser() {
			return rejectingUser;
		}

		public void setRejecterName(String rejecterName) {
			this.rejecterName = rejecterName;
		}

		public String getRejecterName() {
			return rejecterName;
		}
	}

	/**
	 * View model for one lifecycle state: its timeline events, its vote summaries, its policy
	 * rows, and the flags that say whether the full private review may be shown. The setters for
	 * the user lists rewrite image links to absolute form against `serverRequestPath` as they
	 * store them.
	 */
	public static class StateHistory {
		private String id;
		private String tableHeader;
		private boolean isActive;
		private List<StateEvent> stateEvent;
		private List<UserAndUserGroupWrapper> awaitingUsers;
		private List<User> approvingUsers;
		private List<User> rejectingUsers;
		private List<VisualPolicyResult> visualPolicyResult;
		/**
		 * Base URL that `qualifyImageURLs` prepends to relative image links;
		 * `initializeAssetHistory` passes the server base URL.
		 */
		private String serverRequestPath;
		private boolean privateReview = false;
		/**
		 * True only when `initializeAssetHistory` built the full timeline, that is, votes, posts
		 * and policies as well as the entry event.
		 */
		private boolean authorized = false;

		/**
		 * Built on the first call to `getHtmlDivOpen` from the id at that moment, so the id must
		 * be set before the getter is first called.
		 */
		private String htmlDivOpen;
		private String htmlDivClose = "</div>";

		private List<ApprovingUserWrapper> approvingUserWrapper;
		private List<RejectingUserWrapper> rejectingUserWrapper;

		public StateHistory(String serverRequestPath) {
			this.serverRequestPath = serverRequestPath;
		}

		public void setId(String id) {
			this.id = id;
		}
		
		public String getId() {
			return this.id;
		}
		
		public String getTableHeader() {
			return this.tableHeader;
		}

		public void setTableHeader(String tableHeader) {
			this.tableHeader = tableHeader;
		}

		public List<StateEvent> getStateEvent() {
			return stateEvent;
		}

		public void setStateEvent(List<StateEvent> stateEvent) {
			this.stateEvent = stateEvent;
		}

		public boolean isActive() {
			return this.isActive;
		}

		public void setActive(boolean isActive) {
			this.isActive = isActive;
		}

		public List<UserAndUserGroupWrapper> getAwaitingUsers() {
			return awaitingUsers;
		}

		public void setAwaitingUsers(List<UserAndUserGroupWrapper> awaitingUsers) {
			// `qualifyImageURLs` changes the image URL on the list's own elements, so the caller's
			// user objects are updated too, not only this model.
			qualifyImageURLs(awaitingUsers);
			this.awaitingUsers = awaitingUsers;
		}

		public List<User> getApprovingUsers() {
			return approvingUsers;
		}

		public void setApprovingUsers(List<User> approvingUsers) {
			qualifyImageURLs(approvingUsers);
			this.approvingUsers = approvingUsers;
		}

		public List<User> getRejectingUsers() {
			return rejectingUsers;
		}

		public void setRejectingUsers(List<User> rejectingUsers) {
			qualifyImageURLs(rejectingUsers);
			this.rejectingUsers = rejectingUsers;
		}

		/**
		 * Get the count of Awaiting Users (not User Groups) involved in this
		 * review
		 * 
		 * @return
		 */
		public int getAwaitingUserCount() {
			// `awaitingUsers` must already be set: this count, unlike the approving and rejecting
			// counts, has no null check. Only entries that are not user groups are counted.
			int awaitingUserCount = 0;
			for (int i = 0; i < awaitingUsers.size(); i++) {
				if (!awaitingUsers.get(i).isUserGroup())
					awaitingUserCount++;
			}
			return awaitingUserCount;
		}

		/**
		 * Get the count of Awaiting User Groups involved in this review
		 * 
		 * @return
		 */
		public int getAwaitingUserGroupCount() {
			// Counts the entries flagged as user groups; together with `getAwaitingUserCount` this
			// covers every entry of `awaitingUsers`.
			int awaitingUserGroupCount = 0;
			for (int i = 0; i < awaitingUsers.size(); i++) {
				if (awaitingUsers.get(i).isUserGroup())
					awaitingUserGroupCount++;
			}
			return awaitingUserGroupCount;
		}

		public int getRejectingUserCount() {
			return ((rejectingUsers != null) ? rejectingUsers.size() : 0);
		}

		public int getApprovingUserCount() {
			return ((approvingUsers != null) ? approvingUsers.size() : 0);
		}

		/**
		 * Get message bundle text - "X users" - where X is the number of users
		 * awaiting for votes
		 * 
		 * @return
		 */
		public String getAwaitingUsersText() {
			// `MessageFormat` puts the count into the bundle pattern; for example, with 3 awaiting
			// non-group entries, 3 fills the pattern's placeholder.
			return MessageFormat.format(
					WebMessages.getString("Lifecycle_AwaitingUsersText"),
					getAwaitingUserCount());
		}

		/**
		 * Get message bundle text - "X user groups" - where X is the number of
		 * User Groups awaiting for votes
		 * 
		 * @return
		 */
		public String getAwaitingUserGroupsText() {
			return MessageFormat.format(
					WebMessages.getString("Lifecycle_AwaitingUserGroupsText"),
					getAwaitingUserGroupCount());
		}

		public String getRejectingUsersText() {
			return MessageFormat.format(
					WebMessages.getString("Lifecycle_RejectingUsersText"),
					getRejectingUserCount());
		}

		public String getApprovingUsersText() {
			return MessageFormat.format(
					WebMessages.getString("Lifecycle_ApprovingUsersText"),
					getApprovingUserCount());
		}

		/**
		 * Uses the null-safe count of policy rows, so it gives 0 before `setVisualPolicyResult`
		 * has been called.
		 */
		public String getPolicyResultsText() {
			return MessageFormat.format(
					WebMessages.getString("Lifecycle_PolicyResultsText"),
					getVisualPolicyResultCount());
		}

		public void setApprovingUserWrapper(
				List<ApprovingUserWrapper> approvingUserWrapper) {
			this.approvingUserWrapper = approvingUserWrapper;
		}

		public List<ApprovingUserWrapper> getApprovingUserWrapper() {
			return this.approvingUserWrapper;
		}

		public void setRejectingUserWrapper(
				List<RejectingUserWrapper> rejectingUserWrapper) {
			this.rejectingUserWrapper = rejectingUserWrapper;
		}

		public List<RejectingUserWrapper> getRejectingUserWrapper() {
			return this.rejectingUserWrapper;
		}

		public List<VisualPolicyResult> getVisualPolicyResult() {
			return visualPolicyResult;
		}

		public void setVisualPolicyResult(
				List<VisualPolicyResult> visualPolicyResult) {
			this.visualPolicyResult = visualPolicyResult;
		}

		public int getVisualPolicyResultCount() {
			return ((visualPolicyResult != null) ? visualPolicyResult.size()
					: 0);
		}

		/**
		 * The list is raw because it receives both `User` lists and `UserAndUserGroupWrapper`
		 * lists. Every element that is not a `User` is cast to the wrapper type, so any other type
		 * would throw `ClassCastException`. Entries with a null image URL are left as they are.
		 */
		private void qualifyImageURLs(List users) {
			if (users != null) {
				for (Object userObject : users) {
					if (userObject instanceof User) {
						User user = (User) userObject;
						if (user.getImageURL() != null) {
							user.setImageURL(JAXBLinksUtil.createURL(
									serverRequestPath, user.getImageURL(),
									true));
						}
					} else {
						UserAndUserGroupWrapper userGroup = (UserAndUserGroupWrapper) userObject;
						if (userGroup.getImageURL() != null) {
							userGroup.setImageURL(JAXBLinksUtil.createURL(
									serverRequestPath, userGroup.getImageURL(),
									true));
						}
					}
				}
			}
		}

		public boolean isPrivateReview() {
			return privateReview;
		}

		public void setPrivateReview(boolean privateReview) {
			this.privateReview = privateReview;
		}

		public boolean isAuthorized() {
			return authorized;
		}

		public void setAuthorized(boolean authorized) {
			this.authorized = authorized;
		}

		/**
		 * Opens a hidden block (`display:none`) whose element id is this history's id, for example
		 * "stateHistory2" as assigned by `getAssetHistory`. The id is placed into the markup
		 * without escaping.
		 */
		public String getHtmlDivOpen() {
			if (htmlDivOpen == null) {
				StringBuilder htmlBuilder = new StringBuilder();			
				htmlBuilder.append("<div id=\"");
				htmlBuilder.append(getId());
				htmlBuilder.append("\" style=\"clear: both; margin-top: 10px; margin-left: 5px; display: none;\">");
				htmlDivOpen = htmlBuilder.toString();
			}
			return htmlDivOpen;
		}

		public String getHtmlDivClose() {
			return htmlDivClose;
		}
	}

	/**
	 * One row in a state's policy table. It holds the policy result, its status and timer icons,
	 * the name and description, and the next run times of the normal job and the timed job.
	 * `getHoverHelpText` renders all of these as tooltip HTML.
	 */
	public static class VisualPolicyResult {
		private PolicyResult policyResult;
		private String icon;
		private String timerIcon;
		private String name;
		private AssetIdentification assetIdentification;

		/**
		 * Constructor
		 * 
		 * @param assetIdentification
		 *            The AssetIdentification of the corresponding asset
		 */
		public VisualPolicyResult(AssetIdentification assetIdentification) {
			this.assetIdentification = assetIdentification;
		}

		public PolicyResult getPolicyResult() {
			return policyResult;
		}

		public void setPolicyResult(PolicyResult policyResult) {
			this.policyResult = policyResult;
		}

		/**
		 * Time stamp used to signal that we tried to set the next scheduled
		 * job's date, but the job is already running
		 */
		public static final Timestamp RUNNING_NOW = new Timestamp(0);

		/**
		 * Date and time when this policy job will next run or RUNNING_NOW
		 */
		private Timestamp scheduledTime;

		/**
		 * Set to true only when `setScheduledTime` receives the `RUNNING_NOW` sentinel; in that
		 * case `scheduledTime` is cleared, so at most one of the two is meaningful.
		 */
		private boolean runningNow;

		/**
		 * Date and time when this policy job (for a timed event) will next run.
		 * If no value, then no next run, or RUNNING_NOW
		 */

		private Timestamp timerScheduledTime;

		/**
		 * Same role as `runningNow`, but for the timed job set through `setTimerScheduledTime`.
		 */
		private boolean timerRunningNow;

		/**
		 * Policy description string
		 */
		private String description;

		/**
		 * Set the policy job's next run date.
		 * 
		 * @param scheduledTime
		 *            RUNNING_NOW if iterating over the jobs encountered an
		 *            active policy. A valid time otherwise.
		 */
		public void setScheduledTime(Timestamp scheduledTime) {
			// This is an identity check, so only the `RUNNING_NOW` instance returned by
			// `getNextScheduled` counts as "running". A different `Timestamp(0)` would be stored
			// as an ordinary time.
			if (RUNNING_NOW == scheduledTime) {
				this.runningNow = true;
				this.scheduledTime = null;
			} else {
				this.runningNow = false;
				this.scheduledTime = scheduledTime;
			}
		}

		public Timestamp getScheduledTime() {
			return scheduledTime;
		}

		public boolean isRunningNow() {
			return runningNow;
		}

		public void setTimerScheduledTime(Timestamp scheduledTime) {
			// Applies the same sentinel rule as `setScheduledTime`, but to the timer fields; a
			// null argument simply clears the timer time.
			if (RUNNING_NOW == scheduledTime) {
				this.timerRunningNow = true;
				this.timerScheduledTime = null;
			} else {
				this.timerRunningNow = false;
				this.timerScheduledTime = scheduledTime;
			}
		}

		public Timestamp getTimerScheduledTime() {
			return timerScheduledTime;
		}

		public boolean isTimerRunningNow() {
			return timerRunningNow;
		}

		public String getIcon() {
			return icon;
		}

		public void setIcon(String icon) {
			this.icon = icon;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		/**
		 * Builds a link to the review page from the request context path, for example
		 * "/ctx/assetDetail/review.jsp?guid=G&v=1.0". It adds "&submission=true" for pending
		 * assets. It needs a current `FacesContext`, so it works only while a request is being
		 * handled.
		 */
		public String getReviewPageLink() {
			StringBuilder url = new StringBuilder(FacesContext
					.getCurrentInstance().getExternalContext()
					.getRequestContextPath());
			url.append("/assetDetail/review.jsp");
			url.append("?guid=");
			url.append(assetIdentification.getGUID());
			url.append("&v=");
			url.append(assetIdentification.getVersion());
			if (assetIdentification.isPendingAsset()) {
				url.append("&submission=true");
			}
			return url.toString();
		}

		/**
		 * Joins the result's main message with the detail messages, separated by `<br>`. `number`
		 * counts every detail, empty or not, so only the first three details are considered. If a
		 * fourth detail exists, a "More" link to the review page is added and the loop stops. For
		 * example, with 5 details, the non-empty messages of details 1–3 are shown and then the
		 * link.
		 */
		private String getDisplayMessage() {
			StringBuilder builder = new StringBuilder();
			if (policyResult != null) {
				if (!UtilitiesCommon.isEmptyString(policyResult.getMessage())) {
					builder.append(policyResult.getMessage());
				}
				List<PolicyResultDetail> details = policyResult.getDetails();
				if (details != null) {
					int number = 0;
					for (PolicyResultDetail detail : details) {
						if (++number > 3) {
							String href = getReviewPageLink();
							builder.append("<br>").append("<a href=\"")
									.append(href).append("\">").append("More")
									.append("</a>");
							break;
						} else if (!UtilitiesCommon.isEmptyString(detail
								.getMessage())) {
							// Adds no separator before the first piece of text, so the result
							// never starts with `<br>`.
							if (builder.length() > 0) {
								builder.append("<br>");
							}
							builder.append(detail.getMessage());
						}
					}
				}
			}
			return builder.toString();
		}

		/**
		 * Returns tooltip HTML with the policy name, an optional description, and a table. The
		 * table has result, message and run-date rows when the policy has run, or a single "not
		 * run" row otherwise, followed by optional next-run rows. `description` must not be null
		 * because its length is read; `initializeAssetHistory` always sets it, using "" when
		 * absent. Without a policy result, only the plain "not run" text is returned.
		 */
		public String getHoverHelpText() {
			if (policyResult != null) {
				XMLGregorianCalendar pRunDate = policyResult.getRunDate();
				// Stays null when the policy never ran, but it is only used in the branch where a
				// run date exists.
				String runDate = null;
				DateFormat format = RAMDateFormat.getDateTimeInstance(
						DateFormat.SHORT, DateFormat.SHORT);
				if (pRunDate != null) {
					runDate = format.format(JAXButil.getDate(pRunDate));
				}

				StringBuilder sb = new StringBuilder();
				sb.append("<span style=\"font-weight:bold; color:#3087b3; font-size:13.5px; margin:4px 0 12px 3px;\">");
				sb.append(name);
				sb.append("</span><br/>");
				// An empty description, which `initializeAssetHistory` stores when the policy has
				// none, leaves out the description line.
				if (description.length() > 0) {
					sb.append("<span style=\"color:#999; margin-right:5px; margin-left:3px;\">");
					sb.append(description);
					sb.append("</span><br/>");
				}
				sb.append("<hr style=\"color:#3087b3; border-style:none; border-top-style:dashed; font-size:8px; \"/><table><tr>");

				sb.append("<td class=\"label\"><span style=\"color:#999; margin-right:5px; margin-left:3px;\">");
				if (pRunDate != null) {
					sb.append(WebMessages.getString("policy_result"));
					sb.append("</span></td>");
					sb.append("<td class=\"label\"><span>");
					sb.append(policyResult.getReturnCode());
					sb.append("</span></td>");
					sb.append("</tr><tr><td  class=\"label\"><span style=\"color:#999; margin-right:5px; margin-left:3px;\">");
					sb.append(WebMessages.getString("policy_message"));
					sb.append("</span></td><td class=\"label\"><span>");
					sb.append(getDisplayMessage());
					sb.append("</span></td></tr><tr><td  class=\"label\"><span style=\"color:#999; margin-right:5px; margin-left:3px;\">");
					sb.append(WebMessages.getString("policy_date"));
					sb.append("</span></td><td class=\"label\"><span>");
					sb.append(runDate);
					sb.append("</span></td></tr>");
				} else {
					sb.append(WebMessages.getString("policy_date"));
					sb.append("</span></td><td class=\"label\"><span>");
					sb.append(WebMessages.getString("policy_not_run"));
					sb.append("</span></td></tr>");
				}

				// The running flag wins over a stored time. `setScheduledTime` clears the time
				// when it sets the flag, so at most one next-run row appears.
				if (runningNow) {
					sb.append("<tr><td  class=\"label\"><span style=\"color:#999; margin-right:5px; margin-left:3px;\">");
					sb.append(WebMessages.getString("policy_next_run_pending"));
					sb.append("</span></td><td class=\"label\"><span>");
					sb.append(WebMessages.getString("policy_running"));
					sb.append("</span></td></tr>");
				} else if (scheduledTime != null) {
					sb.append("<tr><td  class=\"label\"><span style=\"color:#999; margin-right:5px; margin-left:3px;\">");
					sb.append(WebMessages.getString("policy_next_run_pending"));
					sb.append("</span></td><td class=\"label\"><span>");
					sb.append(format.format(scheduledTime));
					sb.append("</span></td></tr>");
				}

				// Gives the timed job its own next-run row, using the same rule of running first,
				// then scheduled time.
				if (timerRunningNow) {
					sb.append("<tr><td  class=\"label\"><span style=\"color:#999; margin-right:5px; margin-left:3px;\">");
					sb.append(WebMessages.getString("policy_next_run_timer"));
					sb.append("</span></td><td class=\"label\"><span>");
					sb.append(WebMessages.getString("policy_running"));
					sb.append("</span></td></tr>");
				} else if (timerScheduledTime != null) {
					sb.append("<tr><td  class=\"label\"><span style=\"color:#999; margin-right:5px; margin-left:3px;\">");
					sb.append(WebMessages.getString("policy_next_run_timer"));
					sb.append("</span></td><td class=\"label\"><span>");
					sb.append(format.format(timerScheduledTime));
					sb.append("</span></td></tr>");
				}

				sb.append("</table>");

				return sb.toString();
			} else {
				return WebMessages.getString("policy_not_run");
			}
		}

		public void setTimerIcon(String timerIcon) {
			this.timerIcon = timerIcon;
		}

		public String getTimerIcon() {
			return timerIcon;
		}
	}

	/**
	 * One timeline entry: entering the state, a vote, a posted comment, or a policy result.
	 * `childEvents` holds older, obsolete results of the same policy configuration, sorted newest
	 * first.
	 */
	public static class StateEvent {
		private String uid;
		private String author;
		private String gid;
		private String group;
		private String message;
		private String htmlMessage;
		private String iconURL;
		private String overlayURL;
		private boolean displayOverlayIconInMessage = false;
		private Date date;
		/**
		 * True makes `getMessage` treat the text as plain: it strips HTML and wraps the result in
		 * a `<pre>` block. Policy events and comment-less votes set it to false so their text
		 * passes through unchanged.
		 */
		private boolean escapeMessage = true;
		/**
		 * `getReviewEvents` sets this to false for the state-entry event and for policy results;
		 * votes and posts keep the default.
		 */
		private boolean userEvent = true;
		private boolean voteApprove = false;
		private boolean voteReject = false;
		private boolean voteWithdrawn = false;
		private List<StateEvent> childEvents;

		public String getIconURL() {
			return iconURL;
		}

		public void setIconURL(String iconURL) {
			this.iconURL = iconURL;
		}

		public String getOverlayURL() {
			return overlayURL;
		}

		public void setOverlayURL(String overlayURL) {
			this.overlayURL = overlayURL;
		}

		public boolean getDisplayOverlayIconInMessage() {
			return displayOverlayIconInMessage;
		}

		public void setDisplayOverlayIconInMessage(
				boolean displayOverlayIconInMessage) {
			this.displayOverlayIconInMessage = displayOverlayIconInMessage;
		}

		public String getAuthor() {
			return author;
		}

		public void setAuthor(String author) {
			this.author = author;
		}

		/**
		 * When escaping, the method strips HTML tags, turns plain links into anchors and wraps the
		 * result in a `pre` element. It caches that in `htmlMessage` until `setMessage` or
		 * `setEscapeMessage` clears it. When not escaping, the raw message is returned. With
		 * escaping on and a null message, the result is null.
		 */
		public String getMessage() {
			if (escapeMessage && htmlMessage == null && message != null) {
				htmlMessage = Utilities.stripHTML(message);
				htmlMessage = Utilities.createHTMLLinks(htmlMessage);
				StringBuilder sb = new StringBuilder();
				sb.append("<pre class=\"collaborationComment\">");
				sb.append(htmlMessage);
				sb.append("</pre>");
				htmlMessage = sb.toString();
			} else if (!escapeMessage) {
				htmlMessage = message;
			}
			return htmlMessage;
		}

		public void setMessage(String message) {
			this.message = message;
			this.htmlMessage = null;
		}

		public Date getDate() {
			return date;
		}

		public void setDate(Date date) {
			this.date = date;
		}

		public boolean isUserEvent() {
			return userEvent;
		}

		public void setUserEvent(boolean userEvent) {
			this.userEvent = userEvent;
		}

		public String getUid() {
			return uid;
		}

		public void setUid(String uid) {
			this.uid = uid;
		}

		public boolean isEscapeMessage() {
			return escapeMessage;
		}

		public void setEscapeMessage(boolean escapeMessage) {
			this.escapeMessage = escapeMessage;
			this.htmlMessage = null;
		}

		public boolean isVoteApprove() {
			return voteApprove;
		}

		public void setVoteApprove(boolean voteApprove) {
			this.voteApprove = voteApprove;
		}

		public boolean isVoteReject() {
			return voteReject;
		}

		public void setVoteReject(boolean voteReject) {
			this.voteReject = voteReject;
		}

		public boolean isVoteWithdrawn() {
			return voteWithdrawn;
		}

		public void setVoteWithdrawn(boolean voteWithdrawn) {
			this.voteWithdrawn = voteWithdrawn;
		}

		public String getGid() {
			return gid;
		}

		public void setGid(String gid) {
			this.gid = gid;
		}

		public String getGroup() {
			return group;
		}

		public void setGroup(String group) {
			this.group = group;
		}

		public List<StateEvent> getChildEvents() {
			return childEvents;
		}

		public void setChildEvents(List<StateEvent> childEvents) {
			this.childEvents = childEvents;
		}
	}

	/**
	 * Offers each group of the current user as a select option, with the group id as value and its
	 * name as label. The list is built once and then reused.
	 */
	public List getLifecycleUserReviewGroups() {
		if (lifecycleUserReviewGroups == null) {
			lifecycleUserReviewGroups = new ArrayList<SelectItem>();
			UserGroup[] userGroups = getRAMUser().getUserGroups();
			for (UserGroup group : userGroups) {
				lifecycleUserReviewGroups.add(new SelectItem(group.getId(),
						group.getName()));
			}
		}
		return lifecycleUserReviewGroups;
	}

	public void setLifecycleUserReviewGroups(
			List<SelectItem> lifecycleUserReviewGroups) {
		this.lifecycleUserReviewGroups = lifecycleUserReviewGroups;
	}

	/**
	 * Turns one state history into timeline events. The flags choose which parts are included: the
	 * entry event, votes, posts and policies. A null history gives an immutable empty list. Votes
	 * are handled before posts so that comments attached to votes are not listed twice. At the
	 * end, everything is sorted newest first. The comparator dereferences `getDate`, so every
	 * event needs a date.
	 */
	private List<StateEvent> getReviewEvents(
			com.ibm.ram.internal.jaxb.StateHistory history, boolean entryEvents,
			boolean reviews, boolean policies, boolean posts) {
		List<StateEvent> reviewEvents = null;
		if (history == null) {
			reviewEvents = Collections.emptyList();
		} else {
			reviewEvents = new ArrayList<StateEvent>();

			// The message and the author are both set to the "entered state" text, built from the
			// first content string of the state's title.
			if (entryEvents) {
				StateEvent startTime = new StateEvent();
				startTime.setMessage(MessageFormat.format(WebMessages
						.getString("lifecycle_event_enter_state"), history
						.getStateConfiguration().getState().getTitle()
						.getContent().get(0)));
				startTime.setDate(JAXButil.getDate(history.getStartDate()));
				startTime.setUserEvent(false);
				startTime.setIconURL(START_REVIEW_ICON);
				startTime.setAuthor(MessageFormat.format(WebMessages
						.getString("lifecycle_event_enter_state"), history
						.getStateConfiguration().getState().getTitle()
						.getContent().get(0)));
				reviewEvents.add(startTime);
			}

			// Collects the links of comments attached to votes; the posts pass skips these. The
			// set is only filled when `reviews` is true.
			Set voteComments = new HashSet();
			if (reviews) {
				List<Vote> votes = history.getVotes();
				if (votes != null) {
					// Walks the votes from the last to the first; the final sort orders them by
					// date anyway.
					for (int i = votes.size() - 1; i >= 0; i--) {
						StateEvent reviewEvent = new StateEvent();
						Vote vote = votes.get(i);
						reviewEvent.setAuthor(JAXButil.toString(vote.getUser()
								.getTitle()));
						if (vote.getUserGroup() != null) {
							reviewEvent.setGroup(JAXButil.toString(vote
									.getUserGroup().getTitle()));
							String userGroupId = JAXBLinksUtil
									.getUserGroupIdentifier(vote.getUserGroup()
											.getHref());
							reviewEvent.setGid(userGroupId);
						}
						reviewEvent.setDate(JAXButil
								.getDate(vote.getVoteDate()));
						// Approve and reject become flags. Any other choice value is shown as the
						// message text instead.
						if (VoteChoice.APPROVE.equals(vote.getChoice()
								.getValue())) {
							reviewEvent.setVoteApprove(true);
						} else if (VoteChoice.REJECT.equals(vote.getChoice()
								.getValue())) {
							reviewEvent.setVoteReject(true);
						} else {
							// Vote choice will be understood by the user
							reviewEvent.setMessage(vote.getChoice().getValue());
						}
						reviewEvent.setVoteWithdrawn(vote.isWithdrawn());

						// A vote comment replaces the message taken from the choice. Without a
						// comment, escaping is turned off so the choice value is shown as it is.
						if (vote.getComment() != null) {
							Comment voteComment = vote.getComment().getValue();
							reviewEvent.setMessage(voteComment.getBody());
							voteComments.add(vote.getComment().getHref());
							reviewEvent.setEscapeMessage(!voteComment.isHTML());
						} else {
							reviewEvent.setEscapeMessage(false);
						}
						reviewEvent.setIconURL(JAXBLinksUtil.createURL(
								RestUtils.getServerBaseURL(), vote.getUser()
										.getImage(), true));
						String userId = JAXBLinksUtil.getUserIdentifier(vote
								.getUser().getHref());
						reviewEvent.setUid(userId);
						reviewEvents.add(reviewEvent);
					}
				}
			}
			if (posts) {
				List<Link<Comment>> comments = history.getComments();
				if (comments != null) {
					for (Link<Comment> commentRef : comments) {
						if (!voteComments.contains(commentRef.getHref())) {
							Comment comment = commentRef.getValue();
							StateEvent reviewEvent = new StateEvent();
							reviewEvent.setAuthor(JAXButil.toString(comment
									.getSubmitter().getTitle()));
							reviewEvent.setDate(JAXButil.getDate(comment
									.getLastModified()));
							reviewEvent.setMessage(comment.getBody());
							reviewEvent.setEscapeMessage(!comment.isHTML());
							String imageURL = JAXBLinksUtil.createURL(
									RestUtils.getServerBaseURL(), comment
											.getSubmitter().getImage(), true);
							reviewEvent.setIconURL(imageURL);
							String userId = JAXBLinksUtil
									.getUserIdentifier(comment.getSubmitter()
											.getHref());
							reviewEvent.setUid(userId);
							reviewEvents.add(reviewEvent);
						}
					}
				}
			}
			// Obsolete results are grouped by configuration id. For current results, only the last
			// one seen per configuration id is kept, because a later `put` replaces an earlier
			// one. Only current results reach the timeline, with their obsolete results attached
			// as children. Obsolete results whose configuration has no current result are not
			// shown at all.
			if (policies) {
				Map<String, List<StateEvent>> obsoletePolicyResultMap = new HashMap<String, List<StateEvent>>();
				Map<String, StateEvent> currentPolicyResultMap = new HashMap<String, StateEvent>();
				for (PolicyResult policyResult : history.getPolicyResults()) {
					StateEvent reviewEvent = new StateEvent();
					reviewEvent.setDate(JAXButil.getDate(policyResult
							.getRunDate()));
					String author;
					if (!UtilitiesCommon.isEmptyStringTrimmed(policyResult
							.getPolicyConfiguration().getName())) {
						author = MessageFormat.format(WebMessages
								.getString("label_policy"), policyResult
								.getPolicyConfiguration().getName());
					} else {
						author = MessageFormat
								.format(
										WebMessages
												.getString("label_policy"),
										JAXButil
												.toString(policyResult
														.getPolicyConfiguration()
														.getPolicy().getTitle()));
					}

					// Obsolete results show their author struck through, both as children and in
					// any other place they are rendered.
					if (policyResult.isObsolete()) {
						reviewEvent.setAuthor(new StringBuilder("<strike>")
								.append(author).append("</strike>").toString());
					} else {
						reviewEvent.setAuthor(author);
					}
					// Escaping is turned off because the message below is built as HTML, with an
					// icon image for each detail line.
					reviewEvent.setEscapeMessage(false);
					reviewEvent.setUserEvent(false);

					// add main message followed by details
					StringBuffer message = new StringBuffer();
					if (!UtilitiesCommon.isEmptyStringTrimmed(policyResult
							.getMessage())) {
						message.append(policyResult.getMessage());
						// The overlay icon is shown inside the message only when the result has a
						// main message.
						reviewEvent.setDisplayOverlayIconInMessage(true);
					}
					for (PolicyResultDetail policyResultDetail : policyResult
							.getDetails()) {
						if (!UtilitiesCommon.isEmptyStringTrimmed(policyResultDetail
								.getMessage())) {
							message.append("<div>");
							message
									.append("<img style=\"margin-right:5px; vertical-align:bottom;\" src=\"");
							message.append(getPageContext());
							// Each detail's icon follows its own return code; any code other than
							// pending, error or warning gets the "passed" icon.
							if (policyResultDetail.getReturnCode() == PolicyReturnCode.PENDING) {
								message
										.append("/theme/images/icons/obj16/pending.gif\"/>");
							} else if (policyResultDetail.getReturnCode() == PolicyReturnCode.ERROR) {
								message
										.append("/theme/images/icons/obj16/policy-failed.gif\"/>");
							} else if (policyResultDetail.getReturnCode() == PolicyReturnCode.WARNING) {
								message
										.append("/theme/images/icons/obj16/policy-warning.gif\"/>");
							} else {
								message
										.append("/theme/images/icons/obj16/policy-passed.gif\"/>");
							}
							message.append(policyResultDetail.getMessage());
							message.append("</div>");
						}
					}
					reviewEvent.setMessage(message.toString());

					reviewEvent
							.setIconURL("/theme/images/icons/obj16/policy-large.gif");
					// The overlay uses the overall return code and the same mapping to icons as
					// the detail lines.
					if (policyResult.getReturnCode() == PolicyReturnCode.PENDING) {
						reviewEvent
								.setOverlayURL("/theme/images/icons/obj16/pending.gif");
					} else if (policyResult.getReturnCode() == PolicyReturnCode.ERROR) {
						reviewEvent
								.setOverlayURL("/theme/images/icons/obj16/policy-failed.gif");
					} else if (policyResult.getReturnCode() == PolicyReturnCode.WARNING) {
						reviewEvent
								.setOverlayURL("/theme/images/icons/obj16/policy-warning.gif");
					} else {
						reviewEvent
								.setOverlayURL("/theme/images/icons/obj16/policy-passed.gif");
					}
					String policyConfigurationIdentifier = policyResult
							.getPolicyConfiguration().getIdentifier();
					if (policyResult.isObsolete()) {
						List<StateEvent> obsoletePolicyEvents = obsoletePolicyResultMap
								.get(policyConfigurationIdentifier);
						if (obsoletePolicyEvents == null) {
							obsoletePolicyEvents = new ArrayList<StateEvent>();
							obsoletePolicyResultMap.put(
									policyConfigurationIdentifier,
									obsoletePolicyEvents);
						}
						obsoletePolicyEvents.add(reviewEvent);
					} else {
						currentPolicyResultMap
								.put(policyConfigurationIdentifier, reviewEvent);
					}
				}
				for (Map.Entry<String, StateEvent> currentPolicyResultEntry : currentPolicyResultMap
						.entrySet()) {
					List<StateEvent> stateEventList = obsoletePolicyResultMap
							.get(currentPolicyResultEntry.getKey());
					if (stateEventList != null) {
						// Children are sorted newest first, the same order as the top-level
						// timeline.
						Collections.sort(stateEventList, new Comparator() {
							public int compare(Object o1, Object o2) {
								return ((StateEvent) o2).getDate().compareTo(
										((StateEvent) o1).getDate());
							}
						});
						currentPolicyResultEntry.getValue().setChildEvents(
								stateEventList);
					}
					reviewEvents.add(currentPolicyResultEntry.getValue());
				}
			}
			Collections.sort(reviewEvents, new Comparator() {
				public int compare(Object o1, Object o2) {
					return ((StateEvent) o2).getDate().compareTo(
							((StateEvent) o1).getDate());
				}
			});
		}
		return reviewEvents;
	}

	/**
	 * A lifecycle manager or a collaborator may see a private review in full. The current state is
	 * the only one built with `doTimers` true, so pending timed policies appear only here. The
	 * result is cached until `refreshAsset`.
	 */
	public StateHistory getCurrentAssetHistory() {
		if (currentHistory == null) {
			boolean collaborator = getAssetLifecycleManager()
					.isLifecycleManager(getPojoUser(), getPojoAsset());
			if (!collaborator) {
				collaborator = isCollaborator();
			}
			com.ibm.ram.internal.jaxb.StateHistory currentReviewHistory = getCurrentReviewHistory();
			currentHistory = initializeAssetHistory(currentReviewHistory,
					collaborator, true);
		}
		return currentHistory;
	}

	/**
	 * Builds models for the histories from index 1 onward; index 0 is not included in this list.
	 * With one history or none, the result is an immutable empty list. Each model gets the id
	 * "stateHistory" plus its index, for example "stateHistory1", which `getHtmlDivOpen` uses.
	 * `getReviewHistory` must not return null.
	 */
	public List<StateHistory> getAssetHistory() {
		if (assetHistory == null) {
			boolean collaborator = getAssetLifecycleManager()
					.isLifecycleManager(getPojoUser(), getPojoAsset());
			assetHistory = new ArrayList<StateHistory>();
			com.ibm.ram.internal.jaxb.StateHistory[] histories = getReviewHistory();
			if (histories.length > 1) {
				for (int i = 1; i < histories.length; i++) {
					// A lifecycle manager counts as a reviewer for every history. Any other user
					// is checked per history through `isReviewer`.
					boolean reviewer = collaborator;
					if (!reviewer) {
						reviewer = getAssetLifecycleManager().isReviewer(
								getPojoUser(), histories[i], false);
					}
					StateHistory stateHistory = initializeAssetHistory(
							histories[i], reviewer, false);
					StringBuilder stateHistoryId = new StringBuilder();
					stateHistoryId.append("stateHistory");
					stateHistoryId.append(i);
					stateHistory.setId(stateHistoryId.toString());
					assetHistory.add(stateHistory);
				}
			} else
				assetHistory = Collections.emptyList();
		}
		return assetHistory;
	}

	/**
	 * Finds the single job for a policy configuration in the job queue segment named by
	 * `segmentQName` and keyed by the asset's database id. For example, for asset 42 the segment
	 * key is "42". An idle job returns its run-after time, an active job returns the `RUNNING_NOW`
	 * sentinel, and a missing job returns null.
	 */
	private Timestamp getNextScheduled(int assetDBID, String configId,
			String segmentQName) {
		JobQueueManager manager = JobQueueManager.getManager();
		try {
			JobQueueManager.SegmentedJobQ segmentJobQ = manager.getSegmentJobQ(
					segmentQName, Integer.toString(assetDBID));
			IRepositoryAccess.Job policyJob = segmentJobQ.getSingletonJob(configId);
			if (!policyJob.isActive()) {
				return policyJob.getRunAfter();
			} else {
				return VisualPolicyResult.RUNNING_NOW;
			}
		} catch (IRepositoryAccess.JobNotFoundException e) {
			return null;
		}
	}

	/**
	 * Gives "User" for a personal vote or "User (Group)" for a vote cast for a group, built from
	 * the `toString` of the title objects.
	 */
	public String getVoterName(Vote vote) {
		String voterName;
		if (vote.getUserGroup() == null) {
			Link<User> user = vote.getUser();
			voterName = user.getTitle().toString();
		} else {
			Link<User> user = vote.getUser();
			Link<com.ibm.ram.internal.jaxb.UserGroup> userGroup = vote.getUserGroup();
			voterName = user.getTitle().toString();
			voterName = new StringBuilder(voterName).append(" (").toString();
			voterName = new StringBuilder(voterName).append(
					userGroup.getTitle().toString()).toString();
			voterName = new StringBuilder(voterName).append(")").toString();
		}
		return voterName;
	}

	/**
	 * Builds a `StateHistory` in several steps: it sets the private flag and the timeline, sets
	 * the header, adds the vote summaries, and then builds one policy row per current result. When
	 * `doTimers` is true, it also adds a row for each timed policy configuration that has no
	 * result yet. A null history gives null.
	 */
	public StateHistory initializeAssetHistory(
			com.ibm.ram.internal.jaxb.StateHistory history, boolean collaborator,
			boolean doTimers) {
		StateHistory stateHistory = null;
		if (history != null) {
			stateHistory = new StateHistory(RestUtils.getServerBaseURL());
			// A missing private-collaboration value counts as not private.
			stateHistory
					.setPrivateReview((history.getStateConfiguration()
							.getPrivateCollboration() == null) ? false : history
							.getStateConfiguration().getPrivateCollboration()
							.getValue());
			// The full timeline and `authorized` are given when the review is public, or when the
			// user is a teamspace admin or a collaborator. Otherwise, only the state-entry event
			// is shown.
			if (!stateHistory.isPrivateReview() || isTeamspaceAdmin()
					|| collaborator) {
				stateHistory.setStateEvent(getReviewEvents(history, true, true,
						true, true));
				stateHistory.setAuthorized(true);
			} else {
				stateHistory.setStateEvent(getReviewEvents(history, true, false,
						false, false));
			}
			// A missing configuration or state is logged and leaves the table header null; the
			// model is still built.
			if (history.getStateConfiguration() == null) {
				logger.error(new StringBuilder("State History ")
						.append(history).append(" config is null").toString());
			} else if (history.getStateConfiguration().getState() == null) {
				logger.error(new StringBuilder("State Config ")
						.append(history.getStateConfiguration().getState())
						.append(" state is null").toString());
			} else {
				stateHistory.setTableHeader(JAXButil.toString(history
						.getStateConfiguration().getState().getTitle()));
			}
			stateHistory.setActive(history.isActive());
			// Entries 0 and 3 are read in parallel, as are entries 1 and 4: the approving user at
			// index i is paired with the approving vote at index i. So each pair of lists must
			// have the same length and order. Entry 2 holds the awaiting users and groups.
			List[] votingSummary = getVotingSummary(history);
			List<ApprovingUserWrapper> approvingUsers = new ArrayList<ApprovingUserWrapper>();
			List<RejectingUserWrapper> rejectingUsers = new ArrayList<RejectingUserWrapper>();
			ApprovingUserWrapper approver;
			RejectingUserWrapper rejecter;
			for (int i = 0; i < votingSummary[0].size(); i++) {
				approver = new ApprovingUserWrapper();
				approver.setApprovingUser((User) votingSummary[0].get(i));
				approver.setApproverName(getVoterName((Vote) votingSummary[3]
						.get(i)));
				approvingUsers.add(approver);
			}
			for (int i = 0; i < votingSummary[1].size(); i++) {
				rejecter = new RejectingUserWrapper();
				rejecter.setRejectingUser((User) votingSummary[1].get(i));
				rejecter.setRejecterName(getVoterName((Vote) votingSummary[4]
						.get(i)));
				rejectingUsers.add(rejecter);
			}
			stateHistory.setApprovingUserWrapper(approvingUsers);
			stateHistory.setRejectingUserWrapper(rejectingUsers);
			stateHistory.setApprovingUsers(votingSummary[0]);
			stateHistory.setRejectingUsers(votingSummary[1]);
			stateHistory.setAwaitingUsers(votingSummary[2]);
			final Map<String, PolicyConfiguration> timerConfigs;
			// Only configurations that have a timer event are collected, keyed by their
			// identifier. Results found below remove their entries, so whatever remains still
			// needs a row.
			if (doTimers) {
				timerConfigs = new HashMap<String, PolicyConfiguration>();
				for (PolicyConfiguration config : history.getStateConfiguration()
						.getPolicyConfigurations()) {
					if (config.getTimerEventConfig() != null) {
						timerConfigs.put(config.getIdentifier(), config);
					}
				}
			} else {
				timerConfigs = Collections.emptyMap();
			}
			List<VisualPolicyResult> visualPolicyResults = new ArrayList<VisualPolicyResult>();
			// Give us a holder as we might need to tack a new record on the
			// end to
			// handle a timer event was pending but has not yet run.
			for (PolicyResult policyResult : history.getPolicyResults()) {
				// Obsolete results get no policy row; they appear only as child events in the
				// timeline.
				if (!policyResult.isObsolete()) {
					VisualPolicyResult visualPolicyResult = new VisualPolicyResult(
							getAsset().getAssetIdentification());
					visualPolicyResult.setPolicyResult(policyResult);

					// Handle timer icon.
					String timerIcon = null;
					// If this result's configuration also has a timer, removing it from the map
					// attaches the timer icon and timer time to this row. It also stops the loop
					// after this one from adding a second row for the same configuration.
					if (timerConfigs.remove(policyResult
							.getPolicyConfiguration().getIdentifier()) != null) {
						timerIcon = "/theme/images/icons/obj16/pending.gif";
						visualPolicyResult
								.setTimerScheduledTime(getNextScheduled(
										getAsset().getDbId(), policyResult
												.getPolicyConfiguration()
												.getIdentifier(),
										"status_timer_policy"));
					}

					// See if this policy is pending?
					String icon;
					// A pending result gets its next run time from the pending queue. The timer
					// icon is then cleared, but the timer time that is already set stays and still
					// shows in the tooltip.
					if (policyResult.getReturnCode() == PolicyReturnCode.PENDING) {
						icon = "/theme/images/icons/obj16/pending.gif";
						visualPolicyResult
								.setScheduledTime(getNextScheduled(getAsset()
										.getDbId(), policyResult
										.getPolicyConfiguration()
										.getIdentifier(),
										"status_pending_policy"));
						timerIcon = null;
					} else if (policyResult.getReturnCode() == PolicyReturnCode.ERROR) {
						icon = "/theme/images/icons/obj16/policy-failed.gif";
					} else if (policyResult.getReturnCode() == PolicyReturnCode.WARNING) {
						icon = "/theme/images/icons/obj16/policy_warn_obj.gif";
					} else {
						icon = "/theme/images/icons/obj16/policy-passed.gif";
					}

					visualPolicyResult.setIcon(icon);
					visualPolicyResult.setTimerIcon(timerIcon);

					if (!UtilitiesCommon.isEmptyStringTrimmed(policyResult
							.getPolicyConfiguration().getName())) {
						visualPolicyResult.setName(policyResult
								.getPolicyConfiguration().getName());
					} else {
						// When the configuration has no name, the first content string of the
						// policy's title is used.
						visualPolicyResult.setName(policyResult
								.getPolicyConfiguration().getPolicy()
								.getTitle().getContent().get(0));
					}

					// Handle the description when displaying the tooltip
					if (policyResult.getPolicyConfiguration().getPolicy()
							.getValue() != null
							&& !UtilitiesCommon
									.isEmptyStringTrimmed(policyResult
											.getPolicyConfiguration().getPolicy()
											.getValue().getDescription())) {
						visualPolicyResult.setDescription(policyResult
								.getPolicyConfiguration().getPolicy()
								.getValue().getDescription());
					} else {
						// An empty string, not null, so that `getHoverHelpText` can read its
						// length.
						visualPolicyResult.setDescription("");
					}
					visualPolicyResults.add(visualPolicyResult);
				}
			}

			// These timed configurations have no current result yet. An empty `PolicyResult` lets
			// the tooltip render a "not run" row. These rows have a timer icon but no status icon.
			for (PolicyConfiguration timerConfig : timerConfigs.values()) {
				VisualPolicyResult visualPolicyResult = new VisualPolicyResult(
						getAsset().getAssetIdentification());
				visualPolicyResult.setPolicyResult(new PolicyResult());
				visualPolicyResult
						.setTimerIcon("/theme/images/icons/obj16/pending.gif");

				visualPolicyResult
						.setTimerScheduledTime(getNextScheduled(
								getAsset().getDbId(),
								timerConfig.getIdentifier(),
								"status_timer_policy"));

				if (!UtilitiesCommon.isEmptyStringTrimmed(timerConfig.getName())) {
					visualPolicyResult.setName(timerConfig.getName());
				} else {
					visualPolicyResult.setName(timerConfig.getPolicy()
							.getTitle().getContent().get(0));
				}

				// Handle the description when displaying the tooltip
				if (timerConfig.getPolicy().getValue() != null
						&& !UtilitiesCommon.isEmptyStringTrimmed(timerConfig
								.getPolicy().getValue().getDescription())) {
					visualPolicyResult.setDescription(timerConfig.getPolicy()
							.getValue().getDescription());
				} else {
					visualPolicyResult.setDescription("");
				}
				visualPolicyResults.add(visualPolicyResult);
			}

			stateHistory.setVisualPolicyResult(visualPolicyResults);
		}
		return stateHistory;
	}

	/**
	 * Clears the two history caches so that the next getter calls rebuild them from the refreshed
	 * asset.
	 */
	protected void refreshAsset() {
		super.refreshAsset();
		// the histories are read again, with the state an action entered
		currentHistory = null;
		assetHistory = null;
	}

	/**
	 * Does nothing; `assetHistory` changes only through `getAssetHistory`, `refreshAsset` and
	 * `setShownFullHistory`.
	 */
	public void setAssetHistory() {
	}

	public String getSelectedLifecycleReviewGroup() {
		return selectedLifecycleReviewGroup;
	}

	public void setSelectedLifecycleReviewGroup(
			String selectedLifecycleReviewGroup) {
		this.selectedLifecycleReviewGroup = selectedLifecycleReviewGroup;
	}

	/**
	 * Builds only the vote events of the current review, with no entry event, posts or policies,
	 * sorted newest first. The result is cached on first use.
	 */
	public List<StateEvent> getUserVotes() {
		if (userVotes == null) {
			userVotes = getReviewEvents(getCurrentReviewHistory(), false, true, false,
					false);
		}
		return userVotes;
	}

	public boolean getShownFullHistory() {
		return shownFullHistory;
	}

	public void setShownFullHistory(boolean shownFullHistory) {
		// Only a real change of value clears the history cache, so setting the same value again
		// keeps the cached list.
		if (this.shownFullHistory != shownFullHistory) {
			this.assetHistory = null;
			this.shownFullHistory = shownFullHistory;
		}
	}

	/**
	 * The two entitlements `isLegacyReviewHistoryAvailable` checks, in this order, after the
	 * ownership check.
	 */
	private Entitlement[] entitlements = { Entitlement.REVIEW_ASSET_LITERAL,
			Entitlement.REVIEW_BOARD_LITERAL };

	/**
	 * Returns true when the asset has legacy review instances and the current user either owns it
	 * or holds either entitlement. False is cached before the checks, so an exception, which is
	 * only logged, leaves false as the lasting answer.
	 */
	public boolean isLegacyReviewHistoryAvailable() {
		if (fLegacyReviewHistoryAvailable == null) {
			fLegacyReviewHistoryAvailable = Boolean.FALSE;
			IUser curUser = getRAMUser();

			try {
				boolean assetApproved = !AssetManager.getInstance()
						.getAssetReviews(curUser, asset).getReviewInstances()
						.isEmpty();
				if (assetApproved) {
					// check if user is the owner
					IUserInformation[] owners = asset.getOwners();
					for (int i = 0; i < owners.length; i++) {
						IUserInformation owner = owners[i];
						// Owners are matched to the current user by uid.
						if (owner.getUid().equals(curUser.getUid())) {
							fLegacyReviewHistoryAvailable = Boolean.TRUE;
							return true;
						}
					}
					// check if user is entitled
					for (int i = 0; i < entitlements.length; i++) {
						if (curUser.isEntitled(asset, entitlements[i])) {
							fLegacyReviewHistoryAvailable = Boolean.TRUE;
							return true;
						}
					}
				}
			} catch (Exception e) {
				logger.warn(
						"Exception looking for legacy review history: ", e); //$NON-NLS-1$
			}
		}
		return fLegacyReviewHistoryAvailable;
	}

	/**
	 * Asks `ServerAccess` on the first call only and reuses that answer afterwards.
	 */
	public boolean isWebsphere() {
		if (websphere == null)
			websphere = ServerAccess.INSTANCE.isWebsphereRunning();
		return websphere;
	}

}
