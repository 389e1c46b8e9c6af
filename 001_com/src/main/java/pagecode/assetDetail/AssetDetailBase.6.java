package pagecode.assetDetail;
import com.ibm.ram.internal.common.util.LifecycleUtilities;
import com.ibm.ram.internal.jaxb.PolicyConfiguration;
import com.ibm.ram.internal.jaxb.PolicyResult;
import com.ibm.ram.internal.jaxb.PolicyReturnCode;
import com.ibm.ram.internal.jaxb.Reviewer;
import com.ibm.ram.internal.jaxb.StateHistory;
import com.ibm.ram.internal.jaxb.User;
import com.ibm.ram.internal.jaxb.UserGroup;
import com.ibm.ram.internal.jaxb.Vote;
import com.ibm.ram.internal.jaxb.VoteChoice;
import com.ibm.ram.internal.jaxb.util.JAXBLinksUtil;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.rest.RestUtils;
import com.ibm.ram.repository.sdo.Entitlement;
import com.ibm.ram.repository.web.bundles.WebMessages;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import org.apache.log4j.Logger;

import pagecode.IBrowseAssetContentPage;
import pagecode.PageCodeBase;
import pagecode.RequestScopeData;

public class AssetDetailBase extends PageCodeBase implements
		IBrowseAssetContentPage {
	private static final Logger logger = Logger.getLogger(AssetDetailBase.class);

	private Boolean changeVote = null;

	private Boolean hasReviewed = null;

	private Boolean showStatusBar;

	private Boolean reviewBoardMember;

	private Boolean activeReviewer;

	private String collaboratorCountMessage;

	private String policyCountMessage;
	
	private Boolean showCollaborators;
	
	private String approveCountMessage;
	
	private String rejectCountMessage;
	
	private String policyMessage;

	private String policyIcon;
	
	private int reviewerCount = -1;

	/**
	 * Wrapper class for the Vote List
	 * holds an association to a usergroup and if 
	 * it has voted and current vote choice
	 * 
	 * This is to allow changing votes
	 */
	static public class GroupVoteWrapper {
		
		private String groupName;
		private int groupId;
		private boolean approve = false;
		private boolean reject = false;
		private boolean withdraw = false;
		private boolean voted = false;
		
		/**
		 * Constructor
		 * @param groupName
		 * @param groupId
		 */
		public GroupVoteWrapper(String groupName, int groupId) {
			this.groupName = groupName;
			this.groupId = groupId;
		}

		/**
		 * @param approve the approve to set
		 */
		public void setApprove(boolean approve) {
			this.approve = approve;
		}

		/**
		 * @return the approve
		 */
		public boolean isApprove() {
			return approve;
		}

		/**
		 * @return the groupname
		 */
		public String getGroupName() {
			return groupName;
		}
		
		/**
		 * @return the groupId
		 */
		public int getGroupId() {
			return groupId;
		}
		
		/**
		 * @param reject the reject to set
		 */
		public void setReject(boolean reject) {
			this.reject = reject;
		}

		/**
		 * @return the reject
		 */
		public boolean isReject() {
			return reject;
		}

		/**
		 * @return the withdraw
		 */
		public boolean isWithdraw() {
			return withdraw;
		}

		/**
		 * @param withdraw the withdraw to set
		 */
		public void setWithdraw(boolean withdraw) {
			this.withdraw = withdraw;
		}
		
		/**
		 * @return the voted
		 */
		public boolean isVoted() {
			return voted;
		}

		/**
		 * @param voted the voted to set
		 */
		public void setVoted(boolean voted) {
			this.voted = voted;
		}	
		
	}
	
	/**
	 * @return whether or not to show the status bar.
	 */
	public boolean isShowStatusBar() {
		/*
		 * Show the bar if it's in lifecycle and the user is in one or all of the following roles:
		 *    - collaborator
		 *    - review board member
		 *    - teamspace admin
		 */
		if (showStatusBar == null) {
			// The result is cached for the life of this page object. Role checks run only when the
			// asset is in a lifecycle, because && stops at the first false.
			showStatusBar = isInLifecycle()
					&& (isCollaborator() || isReviewBoardMember() || isTeamspaceAdmin());
		}
		return showStatusBar;
	}

	/**
	 * @return whether or not the user is a review board member
	 */
	public boolean isReviewBoardMember() {
		// null means not yet checked. The entitlement is looked up once and then reused.
		if (reviewBoardMember == null) {
			reviewBoardMember = getRAMUser().isEntitled(getAsset(),
					Entitlement.REVIEW_BOARD_LITERAL);
		}
		return reviewBoardMember;
	}

	/**
	 * @return whether or not the user is an active reviewer (not withdrawn)
	 */
	public boolean isActiveReviewer() throws IRepositoryAccess.AssetNotFoundException {
		// If the lookup throws, the field stays null and the next call tries again.
		if (activeReviewer == null) {
			activeReviewer = getAssetLifecycleManager().isReviewer(
					getPojoUser(), getPojoAsset(), true);
		}

		return activeReviewer;
	}

	/**
	 * @return the formatted collaborator count message
	 */
	public String getCollaboratorCountMessage() {
		if (collaboratorCountMessage == null) {
			// An empty string is cached when there are no collaborators, so nothing is shown and
			// the message is not rebuilt.
			if (getCollaboratorCount() > 0) {
				collaboratorCountMessage = MessageFormat.format(
						WebMessages.getString("lifecycle_collaborator_count"),
						getCollaboratorCount());
			} else {
				collaboratorCountMessage = "";
			}
		}
		return collaboratorCountMessage;
	}

	/**
	 * @return the number of collaborators on the current state configuration
	 */
	public int getCollaboratorCount() {
		if (getStateConfiguration() != null) {
			
			// -1 marks the count as not yet loaded. It is computed, and the tooltip preloaded,
			// only on the first call. When there is no state configuration, 0 is returned and
			// nothing is cached.
			if(reviewerCount == -1)
			{
				/* 
				 * set reviewercount and load tooltip if we have reviewers
				 */
				reviewerCount = getStateConfiguration().getReviewers().size();
				if (reviewerCount > 0) {
					// make call so that tooltip data is preloaded
					getCollaboratorsInfopopHtml();
				}
			}
			
			return reviewerCount;
		} else {
			return 0;
		}
	}

	/**
	 * @return the number of policy configurations on the current state
	 *         configuration
	 */
	public int getPolicyCount() {
		if (getStateConfiguration() != null) {
			return getStateConfiguration().getPolicyConfigurations().size();
		} else {
			return 0;
		}
	}

	/**
	 * Helper method that assigns an int value for a given PolicyReturnCode.
	 * 
	 * @param returnCode
	 * @return the rank of the return code, or -1 if there is none
	 */
	private int getReturnCodeValue(PolicyReturnCode returnCode) {
		if (returnCode != null) {
			// Ranks return codes by severity, and getPolicyIcon keeps the highest rank. For
			// example, PASS, WARNING and FAILED rank 0, 1 and 2, so the result is 2. Codes not
			// listed here, PENDING among them, rank -1 just like a policy that has never run.
			switch (returnCode) {
			case PASS:
			case PASSED:
				return 0;
			case FAILED:
				return 2;
			case WARNING:
				return 1;
			case ERROR:
				return 3;
			default:
				return -1;
			}
		}
		return -1;
	}

	/**
	 * Returns the highest ranking policy icon for use in the status bar, based
	 * on the last run result of each policy configuration.
	 * 
	 * @return the icon path to show
	 */
	@SuppressWarnings("unchecked")
	public String getPolicyIcon() {
		if (policyIcon == null) {
			// Starting at -1 means that if no policy has a last-run result, or there are no
			// policies at all, the not-yet-run icon is chosen.
			int status = -1;
			List<PolicyConfiguration> policyConfigurations = getStateConfiguration()
					.getPolicyConfigurations();
			for (Iterator i = policyConfigurations.iterator(); i.hasNext();) {
				PolicyConfiguration pc = (PolicyConfiguration) i.next();
				String policyId = pc.getIdentifier();
				PolicyReturnCode returnCode = null;
				// A policy with no entry in the last-run map keeps a null code, which ranks -1.
				if (getLastRunPolicyMap().containsKey(policyId)) {
					returnCode = (getLastRunPolicyMap().get(policyId))
							.getReturnCode();
				}
				int currentStatus = getReturnCodeValue(returnCode);
				if (currentStatus > status) {
					status = currentStatus;
				}
			}

			/*
			 * Figure out which icon to report.
			 */
			switch (status) {
			case 0:
				policyIcon = "/theme/images/icons/obj16/policy-passed.gif";
				break;
			case 1:
				policyIcon = "/theme/images/icons/obj16/policy_warn_obj.gif";
				break;
			case 2:
				policyIcon = "/theme/images/icons/obj16/pending.gif";
				break;
			case 3:
				policyIcon = "/theme/images/icons/obj16/policy-failed.gif";
				break;
			default:
				policyIcon = "/theme/images/icons/obj16/not-yet-run.gif";
				break;
			}
			if (policyIcon == null) {
				policyIcon = "/theme/images/icons/obj16/not-yet-run.gif";
			}
		}
		return policyIcon;
	}

	/**
	 * @return the formatted policy count message
	 */
	public String getPolicyCountMessage() {
		if (policyCountMessage == null) {
			if (getPolicyCount() > 0) {
				policyCountMessage = MessageFormat.format(WebMessages
						.getString("lifecycle_policy_count"), getPolicyCount());
			} else {
				policyCountMessage = "";
			}
		}
		return policyCountMessage;
	}

	/**
	 * @return whether or not the asset has collaborators
	 */
	public Boolean isShowCollaborators() {
		if (showCollaborators == null) {
			// Reads the reviewer set directly, so unlike getCollaboratorCount it never preloads
			// the tooltip.
			showCollaborators = getStateConfiguration() != null && getStateConfiguration().getReviewers().size() > 0;
		}
		return showCollaborators;
	}

	/**
	 * @return the approval status message
	 */
	public String getApproveCountMessage() {
		if (approveCountMessage == null) {
			// Always formatted, even when the count is 0.
			approveCountMessage = MessageFormat.format(WebMessages.getString("lifecycle_collaborator_approved"), getApprovedCount());
		}
		return approveCountMessage;
	}

	/**
	 * @return the rejection status message
	 */
	public String getRejectCountMessage() {
		if (rejectCountMessage == null) {
			rejectCountMessage = MessageFormat.format(WebMessages.getString("lifecycle_collaborator_rejection"), getRejectedCount());
		}
		return rejectCountMessage;
	}

	/**
	 * @return the number of approved collaborators
	 */
	public int getApprovedCount() {
		return getVoteResult().getApprovedCount();
	}

	/**
	 * @return the number of rejected collaborators
	 */
	public int getRejectedCount() {
		return getVoteResult().getRejectedCount();
	}

	/**
	 * @return the number of collaborators awaiting vote
	 */
	public int getAwaitingCount() {
		return getVoteResult().getAwaitingUsers().size();
	}
	
	/**
	 * @return the number of counted collaborators
	 */
	public int getCountedVotes() {
		return getVoteResult().getCountedVotes();
	}

	/**
	 * @param approvedCount
	 */
	public void setApprovedCount(int approvedCount) {
		// Not Used.
	}

	/**
	 * @param rejectedCount
	 */
	public void setRejectedCount(int rejectedCount) {
		// Not Used.
	}
	
	/**
	 * @param countedVotes
	 */
	public void setCountedVotes(int countedVotes) {
		// Not Used.
	}	

	/**
	 * @param awaitingCount
	 */
	public void setAwaitingCount(int awaitingCount) {
		// Not Used.
	}
	
	/**
	 * @return the list of approving votes
	 */
	public List<Vote> getApprovingVotes() {
		return getVoteResult().getApprovingVotes();
	}

	/**
	 * @param approvingVotes
	 */
	public void setApprovingVotes(List<Vote> approvingVotes) {
		// Not Used.
	}

	/**
	 * @return the list of rejecting votes
	 */
	public List<Vote> getRejectingVotes() {
		return getVoteResult().getRejectingVotes();
	}

	/**
	 * @param rejectingVotes
	 */
	public void setRejectingVotes(List<Vote> rejectingVotes) {
		// Not Used.
	}	
	
	/**
	 * @return the list of approving users
	 */
	public List<User> getApprovingUsers() {
		return getVoteResult().getApprovingUsers();
	}

	/**
	 * @param approvingUsers
	 */
	public void setApprovingUsers(List<User> approvingUsers) {
		// Not Used.
	}

	/**
	 * @return the list of rejecting users
	 */
	public List<User> getRejectingUsers() {
		return getVoteResult().getRejectingUsers();
	}

	/**
	 * @param rejectingUsers
	 */
	public void setRejectingUsers(List<User> rejectingUsers) {
		// Not Used.
	}

	/**
	 * @return the list of awaiting approval users
	 */
	public List<UserAndUserGroupWrapper> getAwaitingUsers() {
		return getVoteResult().getAwaitingUsers();
	}

	/**
	 * @param awaitingUsers
	 */
	public void setAwaitingUsers(List<User> awaitingUsers) {
		// Not Used.
	}

	/**
	 * Get a summary of votes (both approved and rejected) from the given state
	 * history. If the history is the current active one, the list of collaborators
	 * will be looked up from the current state configuration.
	 * 
	 * @return List[5]: 0 - approved users, 1 - rejected users, 2 - unvoted
	 *         reviewers, 3 - approving votes, 4 - rejecting votes
	 */
	@SuppressWarnings("unchecked")
	public List<User>[] getVotingSummary(StateHistory hist) {
		// Slots 0 and 1 hold User objects, slot 2 holds UserAndUserGroupWrapper objects, and slots
		// 3 and 4 hold Vote objects, even though the array is typed List<User>[]. Callers must
		// cast each slot to what it actually contains.
		List[] lists = new ArrayList[5];
		lists[0] = new ArrayList<User>();
		lists[1] = new ArrayList<User>();
		lists[2] = new ArrayList<User>();
		lists[3] = new ArrayList<User>();
		lists[4] = new ArrayList<User>();

		Set<String> votedIds = new HashSet<String>();
		/*
		 * Populate approved and rejected
		 */
		for (Vote vote : hist.getVotes()) {
			String userid = JAXBLinksUtil.getUserIdentifier(vote.getUser()
					.getHref());
			 // A withdrawn vote is not counted and does not mark the user as voted, so the user
			 // shows as awaiting again.
			 if(vote.isWithdrawn()) {
					//Its been withdrawn so the user hasn't voted
			} else {
				// A vote cast on behalf of a group does not mark the user as voted. If that user
				// is also an individual reviewer, they are still listed as awaiting.
				if(vote.getUserGroup() == null)
				{
					/*
					 * Only add to the list of collaborators who have voted if
					 * the vote was done by a user themselves and not by a group.
					 * If the vote was cast by a group, the group is "awaiting" and not the user.
					 */
					votedIds.add(userid);
				}
				if (VoteChoice.APPROVE.equals(vote.getChoice().getValue())) {
					// A user link without a resolved value is filled in here. The Vote object
					// itself is changed, so later readers of the same vote see the resolved user.
					if (vote.getUser().getValue() == null)
						vote.getUser().setValue(getUser(userid));
					lists[0].add(vote.getUser().getValue());
					lists[3].add(vote);
				} else if (VoteChoice.REJECT.equals(vote.getChoice().getValue())) {
					if (vote.getUser().getValue() == null)
						vote.getUser().setValue(getUser(userid));
					lists[1].add(vote.getUser().getValue());
					lists[4].add(vote);
				}
			}
		}
		
		/*
		 * Populate awaiting approval
		 */
		Set<Reviewer> reviewers = null;
		// Only the active history reads reviewers from the current state configuration. Older
		// histories use their own snapshot, so later reviewer changes do not alter past summaries.
		if (hist.isActive()) {
			reviewers = getStateConfiguration().getReviewers();
		} else {
			// use state configuration from historical snapshot instead of
			// current
			reviewers = hist.getStateConfiguration().getReviewers();
		}

		for (Reviewer reviewer : reviewers) {
			if (reviewer.isVoteAllowed()) {
				if (reviewer.getUser() != null) {
					if (reviewer.getUser().getValue() == null) {
						String userId = JAXBLinksUtil
								.getUserIdentifier(reviewer.getUser().getHref());
						reviewer.getUser().setValue(getUser(userId));
					}
					User user = (User) reviewer.getUser().getValue();
					if (!votedIds.contains(user.getIdentifier())) {
						// Strips one leading slash from the image path. This changes the shared
						// User object, not a copy local to this summary.
						if (user.getImageURL() != null && user.getImageURL().startsWith("/"))  //$NON-NLS-1$
							user.setImageURL(user.getImageURL().substring(1));
						lists[2].add(new UserAndUserGroupWrapper(user));
					}
				} else if (reviewer.getUserGroup() != null) {
					
					/* 
					 * Add a representative wrapper object for the user group
					 * and only add it if it's not already added
					 */
					UserAndUserGroupWrapper wrapper = new UserAndUserGroupWrapper(reviewer.getUserGroup().getHref());
					wrapper.setUserGroup(true);
					wrapper.setBasePath(getServerRequestPath());
					// A group is added only once. Whether it is already present is decided by the
					// wrapper's equals.
					if(!lists[2].contains(wrapper)) {
						if (reviewer.getUserGroup().getValue() == null) {
							String userGroupId = JAXBLinksUtil.getUserGroupIdentifier(reviewer.getUserGroup().getHref());
							try {
								reviewer.getUserGroup().setValue(getUserGroup(userGroupId));
							} catch (IRepositoryAccess.UserGroupNotFoundException e) {
								// DO not fail creating summary we just need to skip it
								if(logger.isInfoEnabled()) { 
									logger.info("User group not found compiling voting summary: " + userGroupId, e); //$NON-NLS-1$
								}
								// Dont actually add the group to the list since we cant find it
								continue;
							}
						}
						wrapper.setName(((UserGroup)reviewer.getUserGroup().getValue()).getName());
						wrapper.setImageURL("/theme/images/icons/obj16/usergroup_obj.gif");  //$NON-NLS-1$
						lists[2].add(wrapper);
					}
				}
			}
		}

		/*
		 * Sort the lists so they print in alphabetical order
		 */
		java.util.Collections.sort(lists[2], new Comparator() {
			public int compare(Object o1, Object o2) {
				UserAndUserGroupWrapper u1 = (UserAndUserGroupWrapper) o1;
				UserAndUserGroupWrapper u2 = (UserAndUserGroupWrapper) o2;
				return u1.getName().compareToIgnoreCase(u2.getName());
			}
		});

		return lists;
	}

	/**
	 * Get the vote counts and collaborator lists for the current lifecycle review.
	 * The result is cached in the request scope.
	 * 
	 * @return VoteResult POJO
	 */
	@SuppressWarnings( { "unchecked", "unchecked" })
	private VoteResult getVoteResult() {

		// The result is computed once per request and stored in request scope. All the count and
		// list getters share it, so they always agree within one request.
		if (RequestScopeData.getLifecycleVoteResult() == null) {
			int approvedCount = 0;
			int rejectedCount = 0;
			int totalPossibleVotesCount = 0;
			int countedVotes = 0;
			List<User> approvingUsers = new ArrayList<User>();
			List<User> rejectingUsers = new ArrayList<User>();	
			List<Vote> approvingVotes = new ArrayList<Vote>();
			List<Vote> rejectingVotes = new ArrayList<Vote>();				
			List<UserAndUserGroupWrapper> awaitingUsers = new ArrayList<UserAndUserGroupWrapper>();

			// With no current review history, the cached result holds zero counts and empty lists.
			if (getCurrentReviewHistory() != null) {
				Set<String> votedIds = new HashSet<String>();
				// Populate approved and rejected
				for (Vote vote : getCurrentReviewHistory().getVotes()) {
					String userId = JAXBLinksUtil.getUserIdentifier(vote
							.getUser().getHref());
					
					if(vote.isWithdrawn()) {
						//If it has been withdrawn then the user has not voted
					} else {

						// Unlike getVotingSummary, every non-withdrawn vote marks its user as
						// voted, including votes cast on behalf of a group.
						votedIds.add(userId);
						if (VoteChoice.APPROVE.equals(vote.getChoice().getValue())) {
							approvedCount++;
							if (vote.getUser().getValue() == null)
								vote.getUser().setValue(getUser(userId));
							approvingVotes.add(vote);
							approvingUsers.add((User) vote.getUser().getValue());
						} else if (VoteChoice.REJECT.equals(vote.getChoice().getValue())) {
							rejectedCount++;
							if (vote.getUser().getValue() == null)
								vote.getUser().setValue(getUser(userId));
							rejectingVotes.add(vote);
							rejectingUsers.add((User) vote.getUser().getValue());
						}
						// Counts every non-withdrawn vote, including choices that are neither
						// approve nor reject. So countedVotes can be larger than approvedCount
						// plus rejectedCount.
						countedVotes++;
					}
				}	

				// Populate awaiting approval
				Set<Reviewer> reviewers = getCurrentReviewHistory().getStateConfiguration().getReviewers();
				for (Reviewer reviewer : reviewers) {
					
					if (reviewer.isVoteAllowed()) {
						if (reviewer.getUser() != null) {
							if (reviewer.getUser().getValue() == null) {
								String userId = JAXBLinksUtil.getUserIdentifier(reviewer.getUser().getHref());
								reviewer.getUser().setValue(getUser(userId));
							}

							User user = (User) reviewer.getUser().getValue();
							if (!votedIds.contains(user.getIdentifier())) {
								if (user.getImageURL() != null && user.getImageURL().startsWith("/")) { //$NON-NLS-1$
									user.setImageURL(user.getImageURL().substring(1));
								}
								awaitingUsers.add(new UserAndUserGroupWrapper(user));
							}
							// Counts each individual reviewer who is allowed to vote, whether or
							// not they have voted. Group reviewers never add to this total.
							totalPossibleVotesCount++;
						} else if (reviewer.getUserGroup() != null) {
							String userGroupId = null;
							try {
								/* 
								 * Add a representative wrapper object for the user group
								 * and only add it if it's not already added
								 */
								UserAndUserGroupWrapper wrapper = new UserAndUserGroupWrapper(reviewer.getUserGroup().getHref());
								wrapper.setUserGroup(true);
								wrapper.setBasePath(getServerRequestPath());
								if(!awaitingUsers.contains(wrapper)) {
									if (reviewer.getUserGroup().getValue() == null) {
										userGroupId = JAXBLinksUtil. getUserGroupIdentifier(reviewer.getUserGroup().getHref());
										reviewer.getUserGroup().setValue(getUserGroup(userGroupId));
									}
									wrapper.setName(((UserGroup) reviewer.getUserGroup().getValue()).getName());
									wrapper.setImageURL("/theme/images/icons/obj16/usergroup_obj.gif");
									awaitingUsers.add(wrapper);
								}
							} catch (IRepositoryAccess.UserGroupNotFoundException e) {
								// Do not fail on this exception, just log it
								if(logger.isInfoEnabled()) {
									logger.info("User group not found compiling vote result: " + userGroupId, e); //$NON-NLS-1$
								}
							}
						}
					}
				}
				/*
				 * Sort the list so they print in alphabetical order
				 */
				java.util.Collections.sort(awaitingUsers,new Comparator() {
					public int compare(Object o1, Object o2) {
						UserAndUserGroupWrapper u1 = (UserAndUserGroupWrapper) o1;
						UserAndUserGroupWrapper u2 = (UserAndUserGroupWrapper) o2;
						return u1.getName().compareToIgnoreCase(u2.getName());
					}
				});
			}
			VoteResult result = new VoteResult();
			/*
			 * Populate simple POJO
			 */
			result.setApprovedCount(approvedCount);
			result.setRejectedCount(rejectedCount);
			result.setCountedVotes(countedVotes);
			result.setTotalPossibleVotesCount(totalPossibleVotesCount);
			result.setApprovingUsers(approvingUsers);
			result.setAwaitingUsers(awaitingUsers);
			result.setRejectingUsers(rejectingUsers);
			result.setApprovingVotes(approvingVotes);
			result.setRejectingVotes(rejectingVotes);
			RequestScopeData.setLifecycleVoteResult(result);
		}
		return RequestScopeData.getLifecycleVoteResult();
	}
	
	/**
	 * @return the text message indicating policy counts
	 */
	public String getPolicyMessage() {
		if (policyMessage == null) {
			int pending = 0;
			int error = 0;
			int warning = 0;
			int pass = 0;

			for (PolicyResult policyResult : getCurrentReviewHistory()
					.getPolicyResults()) {
				if (policyResult.getReturnCode() == PolicyReturnCode.PENDING) {
					pending++;
				} else if (policyResult.getReturnCode() == PolicyReturnCode.ERROR) {
					error++;
				} else if (policyResult.getReturnCode() == PolicyReturnCode.WARNING) {
					warning++;
				} else {
					pass++;
				}
			}
		}
		return policyMessage;
	}

	/**
	 * Get the Change Vote indicator
	 * 
	 * @return whether the user has cast at least one vote
	 */
	public boolean getChangeVote() {
		int voteNum = 0;
		if (this.changeVote == null) {
			if (getGroupVoteWrapper().size() > 0) {
				for (GroupVoteWrapper groupVoteWrapper : getGroupVoteWrapper()) {
					/*
					 * if we have a group id use it else it must be the current
					 * user
					 */
					Vote vote = null;
					// A group id of -1 means the user's own vote. Any other id is looked up as a
					// group.
					if (groupVoteWrapper.getGroupId() != -1) {
						try {
							UserGroup usergroup = RestUtils.getUserGroup(
									com.ibm.ram.repository.security.SecurityManager.getManager().getUserGroupInfo(
											groupVoteWrapper.getGroupId()),RestUtils.getServerBaseURL());
							vote = LifecycleUtilities.getUserVote(
									getPojoUser(), usergroup,
									getCurrentReviewHistory());
						} catch (IRepositoryAccess.UserGroupNotFoundException e) {
							e.printStackTrace();
						}
					} else {
						vote = LifecycleUtilities.getUserVote(
								getPojoUser(), null, getCurrentReviewHistory());
					}
					/*
					 * if no vote can be found then null will be returned
					 * thus increment only if a vote is found 
					 */
					if(vote != null) {
						voteNum++;
					}
				}
				/*
				 * As long as at least one vote was found the user
				 * has voted in something thus they
				 * should be able to change it
				 */
				if (voteNum > 0) {
					changeVote = true;
				} else {
					changeVote = false;
				}
			} else {
				// With no group wrappers, the answer rests only on whether the user's own vote
				// string is non-empty.
				changeVote =  getUserVote().length() > 0 ? true : false;
			}
		}
		return changeVote;
	}


	private String myVoteImage;

	private String myVoteMessage;
	
	
	/**
	 * Get the Has Reviewed indicator
	 * 
	 * @return whether the user has voted for every group
	 */
	public boolean getHasReviewed() {
		int voteNum = 0;
		if (this.hasReviewed == null) {
			if (getGroupVoteWrapper().size() > 0) {
				for (GroupVoteWrapper groupVoteWrapper : getGroupVoteWrapper()) {
					/*
					 * if we have a group id use it else it must be the current
					 * user
					 */
					Vote vote = null;
					if (groupVoteWrapper.getGroupId() != -1) {
						try {
							UserGroup usergroup = RestUtils.getUserGroup(
									com.ibm.ram.repository.security.SecurityManager.getManager().getUserGroupInfo(
											groupVoteWrapper.getGroupId()),RestUtils.getServerBaseURL());
							vote = LifecycleUtilities.getUserVote(
									getPojoUser(), usergroup,
									getCurrentReviewHistory());
						} catch (IRepositoryAccess.UserGroupNotFoundException e) {
							e.printStackTrace();
						}
					} else {
						vote = LifecycleUtilities.getUserVote(
								getPojoUser(), null, getCurrentReviewHistory());
					}
					/*
					 * if no vote can be found then null will be returned
					 * thus increment only if a vote is found 
					 */
					if(vote != null) {
						voteNum++;
					}
				}
				/*
				 * The user has reviewed only if a vote
				 * was found for every group
				 */
				if(voteNum == getGroupVoteWrapper().size()) {
					hasReviewed = true;
				} else {
					hasReviewed = false;
				}
			} else {
				hasReviewed =  getUserVote().length() > 0 ? true : false;
			}
		}			
		return hasReviewed;
	}
		
	
	/**
	 * @return the image path for the current user's vote
	 */
	public String getMyVoteImage() {
		if(myVoteImage == null) {
			myVoteImage = ""; //$NON-NLS-1$
			// Stays empty unless the user has reviewed and has a vote. Any vote other than REJECT
			// shows the approved image.
			if ((getHasReviewed() && getUserVote().length() > 0)) {
				if (getUserVote().equals(
						VoteChoice.REJECT)) {
					myVoteImage = "/theme/images/icons/obj16/review-rejected.gif";
				} else {
					myVoteImage = "/theme/images/icons/obj16/review-approved.gif";
				}
			}
		}
		return myVoteImage;
	}
	
	/**
	 * @param myVoteImage
	 */
	public void setMyVoteImage(String myVoteImage) {
		this.myVoteImage = myVoteImage;
	}
	
	/**
	 * @return the message for the current user's vote
	 */
	public String getMyVoteMessage() {
		if (myVoteMessage == null) {
			myVoteMessage = ""; //$NON-NLS-1$
			// Same rule as getMyVoteImage: empty unless reviewed, and any vote other than REJECT
			// gives the approved message.
			if ((getHasReviewed() && getUserVote().length() > 0)) {
				if (getUserVote().equals(
						VoteChoice.REJECT)) {
					myVoteMessage = WebMessages.getString("lifecycle_message_my_vote_rejected");
				} else {
					myVoteMessage = WebMessages.getString("lifecycle_message_my_vote_approved");
				}
			}		
		}
		return myVoteMessage;	
	}
	
	/**
	 * @param myVoteMessage
	 */
	public void setMyVoteMessage(String myVoteMessage) {
		this.myVoteMessage = myVoteMessage;
	}	

}
