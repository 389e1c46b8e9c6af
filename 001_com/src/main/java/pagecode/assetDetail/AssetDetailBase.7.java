package pagecode.assetDetail;

import com.ibm.ram.internal.common.bundles.CommonMessages;
import com.ibm.ram.internal.common.bundles.StoredMessage;
import com.ibm.ram.internal.common.util.LifecycleUtilities;
import com.ibm.ram.internal.jaxb.Asset;
import com.ibm.ram.internal.jaxb.Comment;
import com.ibm.ram.internal.jaxb.Link;
import com.ibm.ram.internal.jaxb.Reviewer;
import com.ibm.ram.internal.jaxb.StateConfiguration;
import com.ibm.ram.internal.jaxb.User;
import com.ibm.ram.internal.jaxb.UserGroup;
import com.ibm.ram.internal.jaxb.Vote;
import com.ibm.ram.internal.jaxb.VoteChoice;
import com.ibm.ram.internal.jaxb.util.AssetPropOptions;
import com.ibm.ram.internal.jaxb.util.JAXBLinksUtil;
import com.ibm.ram.internal.jaxb.util.JAXButil;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.audit.ActivityManager;
import com.ibm.ram.repository.audit.AssetCollaborationCommentActivity;
import com.ibm.ram.repository.audit.AssetCollaborationVoteActivity;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.RepositorySessionHandler;
import com.ibm.ram.repository.lifecycle.AssetLifecycleManager;
import com.ibm.ram.repository.rest.RestUtils;
import com.ibm.ram.repository.review.Message;
import com.ibm.ram.repository.web.bundles.WebMessages;
import com.ibm.ram.rtc.access.LifecycleCollisionException;
import java.text.Collator;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import javax.faces.application.FacesMessage;
import org.apache.log4j.Logger;

import pagecode.IBrowseAssetContentPage;
import pagecode.PageCodeBase;

/**
 * Base class of the asset detail pagecode
 */
public class AssetDetailBase extends PageCodeBase implements IBrowseAssetContentPage
{
	private static final Logger logger = Logger
			.getLogger(AssetDetailBase.class);

	
	protected IAsset asset;

	private String comment;

	/**
	 * This is a wrapper object used to display the group vote management
	 * input/output elements in the JSF page. It is built on first access and
	 * holds one row for each group (or the individual user) the current user
	 * may vote for.
	 */
	private List<GroupVoteWrapper> groupVoteWrapper = null;

	private Collator ignoreCase;

	private String lifecycleReviewComment;
	private String hiddenLifecycleReviewComment;

	private String userVote = null;

	/**
	 * This class represents an input/output row that will be used to manage one
	 * vote of the current user. A row stands either for a user group the user
	 * reviews for, or for the user as an individual reviewer, in which case the
	 * groupId is -1. The row holds the vote state (approve, reject, withdraw,
	 * voted) shown on the page.
	 */
	public static class GroupVoteWrapper
	{
		private String groupName;
		private int groupId;
		private boolean approve = false;;
		private boolean reject = false;;
		private boolean withdraw = false;
		private boolean voted = false;;

		public GroupVoteWrapper(String groupName, int groupId)
		{
			this.groupName = groupName;
			this.groupId = groupId;
		}

		public boolean isApprove()
		{
			return approve;
		}

		public void setApprove(boolean approve)
		{
			this.approve = approve;
		}

		public String getGroupName()
		{
			return groupName;
		}

		public int getGroupId()
		{
			return groupId;
		}

		public void setReject(boolean reject)
		{
			this.reject = reject;
		}

		public boolean isReject()
		{
			return reject;
		}

		public boolean isWithdraw()
		{
			return withdraw;
		}

		public void setWithdraw(boolean withdraw)
		{
			this.withdraw = withdraw;
		}

		public boolean isVoted()
		{
			return voted;
		}

		public void setVoted(boolean voted)
		{
			this.voted = voted;
		}
	}
	
	public String getUserVote()
	{
		// A null value means the vote has not been looked up yet. A missing vote is cached as ""
		// and stored in the request scope under "userVote", so later calls in the same request
		// reuse it.
		if(userVote == null)
		{
			if(getRequestScope().get("userVote") != null)
			{
				userVote = (String) getRequestScope().get("userVote");
			}
			else
			{
				Vote vote =  LifecycleUtilities.getUserVote(getPojoUser(), null, getCurrentReviewHistory());
	
				if(vote != null)
				{
					userVote = vote.getChoice().getValue();
				}
				else
				{
					userVote= "";
				}
				getRequestScope().put("userVote", userVote);
			}
		}
		return userVote;
	}

	public void setUserVote(String userVote)
	{
		this.userVote = userVote;
	}

	/**
	 * Intentionally does nothing.
	 */
	public void setHasReviewed(boolean hasReviewed)
	{
	}

	/**
	 * Posts the user's comment to the lifecycle review. If the rich comment was
	 * entered then only the rich comment is used. Otherwise the hidden comment
	 * is used.
	 * @return "lifecycleReview", or an empty string when there is no comment
	 */
	public String doPostLifecycleReviewComment()
	{
		// The rich comment wins. The hidden field is read only when the rich comment is null or
		// empty.
		String comment = getLifecycleReviewComment();
		if(comment == null || comment.length() <= 0)
		{
			comment = getHiddenLifecycleReviewComment();
		}
		
		// When neither comment is present, nothing is posted or recorded and "" is returned.
		if(comment != null && comment.length() > 0)
		{
			
			Comment post = new Comment();
			post.setBody(comment);
			try
			{
				getAssetLifecycleManager().comment(getPojoAsset(), getPojoUser(), post);
				ActivityManager.getInstance().recordActivity(730,
						JAXButil.getTimestamp(post.getLastModified()), asset,
						getRAMUser(), Long.MIN_VALUE, null, AssetCollaborationCommentActivity.createLongStringData(comment,
								getAsset().getJazzStateId()));
			}
			catch(LifecycleCollisionException e)
			{
				// A collision is shown as a page warning instead of propagating, and the outcome
				// is still "lifecycleReview".
				String message = WebMessages.getString("errorMessage_lifecycle_collision");
				FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_WARN, message, message);
				facesContext.addMessage(null,msg);
			}
			return "lifecycleReview";
		}
		return "";
	}


	public List<GroupVoteWrapper> getGroupVoteWrapper()
	{
		// The list is built once per bean instance and then reused. Votes cast later through the
		// same instance are not reflected in it.
		if (groupVoteWrapper == null)
		{
			groupVoteWrapper = new ArrayList<GroupVoteWrapper>();
			Vote vote = null;
			StateConfiguration stateConfig = getStateConfiguration();
			Set<Reviewer> reviewers = stateConfig.getReviewers();
			int[] userGroupIds = getUser().getUserGroupIds();
			for(Reviewer reviewer : reviewers)
			{
				if(!reviewer.isVoteAllowed())
				{
					continue;
				}
				else if(reviewer.getUserGroup() != null)
				{
					// Need to figure out if this user belongs to the the user group
					for (int groupId : userGroupIds)
					{
						// The group identifier is taken from the href as text. If it does not
						// parse as an int, the error is logged and that group is skipped.
						String reviewerGroupId = JAXBLinksUtil.getUserGroupIdentifier(reviewer.getUserGroup().getHref());
						try
						{
							// if reviewer group id matches the group ID they belong to then they are eligible to vote
							// figure out whether they need to withdraw their vote
							if (groupId == Integer.parseInt(reviewerGroupId))
							{
								// Determine if the vote button should be shown with a withdraw option
								UserGroup userGroup = RestUtils.getUserGroup(
		                        	com.ibm.ram.repository.security.SecurityManager.getManager().getUserGroupInfo(groupId), RestUtils.getServerBaseURL());
								vote = LifecycleUtilities.getUserVote(getPojoUser(), userGroup, getCurrentReviewHistory());
								// A row with a recorded vote is marked as voted and flagged
								// approve or reject. Any choice other than APPROVE counts as
								// reject.
								GroupVoteWrapper groupV = new GroupVoteWrapper(userGroup.getName(), userGroup.getDbid());
								// If there is a vote against the state history go ahead and mark the current user
								// as having voted.
								if(vote != null)
								{
									if (VoteChoice.APPROVE.equals(vote.getChoice().getValue()))
									{
										// display approve with a withdraw prompt
										groupV.setApprove(true);
										groupV.setVoted(true);
										groupVoteWrapper.add(groupV);
									}
									else
									{
										groupV.setReject(true);
										groupV.setVoted(true);
										groupVoteWrapper.add(groupV);
									}	
								}
								else
								{
									groupVoteWrapper.add(groupV);
								}
							}
						}
						catch(NumberFormatException e)
						{
							logger.error("can't parse user group");
						}
						catch (IRepositoryAccess.UserGroupNotFoundException e)
						{
							logger.error("can't find user group");
						}
					}
				}
				else if(reviewer.getUser() != null)
				{
					String id = JAXBLinksUtil.getUserIdentifier(reviewer.getUser().getHref());
					// A user reviewer yields a row only when its identifier equals the current
					// user's uid. That row has group id -1 and the localized "individual_user"
					// name.
					if(getUser().getUid().equals(id))
					{
						vote = LifecycleUtilities.getUserVote(getPojoUser(), null, getCurrentReviewHistory());
						GroupVoteWrapper groupV = new GroupVoteWrapper(WebMessages.getString("individual_user"), -1);
						if(vote != null)
						{
							if (VoteChoice.APPROVE.equals(vote.getChoice().getValue()))
							{
								// display approve with a withdraw prompt
								groupV.setApprove(true);
								groupV.setVoted(true);
								groupVoteWrapper.add(groupV);
								continue;
							}
							else
							{
								groupV.setReject(true);
								groupV.setVoted(true);
								groupVoteWrapper.add(groupV);
								continue;
							}
						}
						groupVoteWrapper.add(groupV);
					}
				}
			}
			// Named group rows are sorted with a case-insensitive collator. When either side is
			// the individual row (id -1), the ids are subtracted instead, so the individual row
			// sorts first. For example, ids -1 and 12 give -13, which puts the individual row
			// ahead of the group.
			Collections.sort(groupVoteWrapper, new Comparator<GroupVoteWrapper>()
			{
				public int compare(GroupVoteWrapper o1, GroupVoteWrapper o2)
				{
					if (o1.getGroupId() != -1 && o2.getGroupId() != -1)
					{
						// The collator is fetched again on every comparison, so this field only
						// ever holds the last one used.
						ignoreCase = RepositorySessionHandler.getRepositorySessionHandler().getIgnoreCaseCollator();
						return ignoreCase.compare(o1.getGroupName(), o2.getGroupName());
					}
					else
					{
						return o1.getGroupId() - o2.getGroupId();
					}
				}
			});
		}
		return groupVoteWrapper;
	}
	
	/**
	 * True when the user has more than one row to vote for, such as several groups, or a group
	 * plus the individual entry.
	 */
	public boolean isApproveInMultipleGroups()
	{
		if (getGroupVoteWrapper().size() > 1)
		{
			return true;
		}
		return false;
	}

	public String doApproveAsset()
	{
		try
		{
			vote(VoteChoice.APPROVE);
		}
		catch(LifecycleCollisionException e)
		{
			String message = WebMessages.getString("errorMessage_lifecycle_collision");
			FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_WARN, message, message);
			facesContext.addMessage(null,msg);
		}		
		return "lifecycleReview";
	}
	/**
	 * Casts voteChoice for the current user on the asset fetched with full properties. The comment
	 * attached to each vote follows the same rich-then-hidden rule as
	 * doPostLifecycleReviewComment.
	 */
	private void vote(final String voteChoice) throws LifecycleCollisionException
	{
		final Asset asset = RestUtils.getAsset(getAsset(),
    			getPojoUser(), AssetPropOptions.FULL, RestUtils.getServerBaseURL());

		final AssetLifecycleManager alm = getAssetLifecycleManager();
		// Exactly one row means a single eligible vote, and that vote goes through
		// voteForAllMemberGroups. Any other count, including zero, walks the rows. With zero rows,
		// nothing is cast and no activity is recorded.
		if (getGroupVoteWrapper().size() != 1)
		{
			for (GroupVoteWrapper groupVote : getGroupVoteWrapper())
			{
				// A row gets a vote only when it has no recorded vote and its approve flag matches
				// the chosen choice. Rows that already voted are left unchanged.
				if (!groupVote.isVoted() && groupVote.isApprove() && voteChoice.equals(VoteChoice.APPROVE)) 
				{

					String comment = getLifecycleReviewComment();
					Link<Comment> postLink = null;
					if(comment == null || comment.length() <= 0)
					{
						comment = getHiddenLifecycleReviewComment();
					}
					
					if(comment != null && comment.length() > 0)
					{
						Comment post = new Comment();
						post.setBody(comment);
						postLink = JAXBLinksUtil.getLink("NEW_COMMENT", post);						
					}
					final Vote vote = new Vote();
	    			final Link<User> userRef = JAXBLinksUtil.getLink(getPojoUser());
	    			vote.setUser(userRef);
	    			final VoteChoice choice = new VoteChoice();
	    			choice.setValue(voteChoice);
	    			vote.setChoice(choice);
					if(postLink != null)
					{
						vote.setComment(postLink);
					}
					try
					{
						if (groupVote.getGroupId() != -1)
						{
							UserGroup userGroup = RestUtils.getUserGroup(
				            	com.ibm.ram.repository.security.SecurityManager.getManager().getUserGroupInfo(groupVote.groupId), RestUtils.getServerBaseURL());
							final Link<UserGroup> groupLink = JAXBLinksUtil.getLink(userGroup);
							vote.setUserGroup(groupLink);
						}
						// A LifecycleCollisionException thrown here leaves the loop. Rows voted
						// earlier in this pass stay cast, and later rows are not attempted.
						alm.vote(asset, getPojoUser(), vote);
						// The activity reuses the comment text chosen above, which is null when
						// both comment fields are null or empty. The vote date is read after
						// alm.vote has run.
						ActivityManager.getInstance().recordActivity(740,
								JAXButil.getTimestamp(vote.getVoteDate()), getAsset(), getRAMUser(), Long.MIN_VALUE, voteChoice,
								AssetCollaborationVoteActivity.createLongStringData(comment, getAsset().getJazzStateId()));
					}
					catch (IRepositoryAccess.UserGroupNotFoundException e)
					{
						// A missing group only skips this row, and the loop goes on with the
						// remaining rows.
						logger.error("Can't find user group");
					}
				}
				else if(!groupVote.isVoted() && groupVote.isReject() && voteChoice.equals(VoteChoice.REJECT))
				{
					String comment = getLifecycleReviewComment();
					Link<Comment> postLink = null;
					if(comment == null || comment.length() <= 0)
					{
						comment = getHiddenLifecycleReviewComment();
					}
					
					if(comment != null && comment.length() > 0)
					{
						
						Comment post = new Comment();
						post.setBody(comment);

						postLink = JAXBLinksUtil.getLink("NEW_COMMENT", post);
					}
	    			final Vote vote = new Vote();
	    			final Link<User> userRef = JAXBLinksUtil.getLink(getPojoUser());
	    			vote.setUser(userRef);
	    			final VoteChoice choice = new VoteChoice();
	    			choice.setValue(voteChoice);
	    			vote.setChoice(choice);
					if(postLink != null)
					{
						vote.setComment(postLink);
					}
					try
					{
						if (groupVote.getGroupId() != -1)
						{
							UserGroup userGroup = RestUtils.getUserGroup(
				            	com.ibm.ram.repository.security.SecurityManager.getManager().getUserGroupInfo(groupVote.groupId), RestUtils.getServerBaseURL());
							final Link<UserGroup> groupLink = JAXBLinksUtil.getLink(userGroup);
							vote.setUserGroup(groupLink);
						}

						alm.vote(asset, getPojoUser(), vote);
						ActivityManager.getInstance().recordActivity(740,
								JAXButil.getTimestamp(vote.getVoteDate()), getAsset(), getRAMUser(), Long.MIN_VALUE, voteChoice,
								AssetCollaborationVoteActivity.createLongStringData(comment, getAsset().getJazzStateId()));

					}
					catch (IRepositoryAccess.UserGroupNotFoundException e)
					{
						logger.error("Can't find user group");
					}
				}
			}
		}
		else
		{
			String comment = getLifecycleReviewComment();
			Link<Comment> postLink = null;
			if(comment == null || comment.length() <= 0) {
				comment = getHiddenLifecycleReviewComment();
			}
			if(comment != null && comment.length() > 0)
			{
				Comment post = new Comment();
				post.setBody(comment);
				postLink = JAXBLinksUtil.getLink("NEW_COMMENT", post);
			}

			final Vote vote = new Vote();
			final Link<User> userRef = JAXBLinksUtil.getLink(getPojoUser());
			vote.setUser(userRef);
			final VoteChoice choice = new VoteChoice();
			choice.setValue(voteChoice);
			vote.setChoice(choice);
			if(postLink != null)
			{
				vote.setComment(postLink);
			}
			alm.voteForAllMemberGroups(asset, getPojoUser(), vote);
			
			//Record activity
			ActivityManager.getInstance().recordActivity(740,
					JAXButil.getTimestamp(vote.getVoteDate()), getAsset(), getRAMUser(), Long.MIN_VALUE, voteChoice,
					AssetCollaborationVoteActivity.createLongStringData(comment, getAsset().getJazzStateId()));
			
			
		}
	}

	public String doRejectAsset()
	{
		try
		{
			vote(VoteChoice.REJECT);
		}
		catch(LifecycleCollisionException e)
		{
			String message = WebMessages.getString("errorMessage_lifecycle_collision");
			FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_WARN, message, message);
			facesContext.addMessage(null,msg);
		}		
		return "lifecycleReview";
	}

	/**
	 * Withdraws the current user's vote or votes, and posts a comment and an activity record for
	 * each withdrawal.
	 */
	public String doWithdrawVote()
	{
		final Asset asset = RestUtils.getAsset(getAsset(),
    			getPojoUser(), AssetPropOptions.FULL, RestUtils.getServerBaseURL());

		try
		{
			// Single-row path: the vote to withdraw is the first one found while walking the
			// reviewers that allow voting. It stays null if no reviewer yields a vote.
			if (getGroupVoteWrapper().size() == 1)
			{
				Vote vote = null;
				StateConfiguration stateConfig = getStateConfiguration();
				Set<Reviewer> reviewers = stateConfig.getReviewers();
				for(Reviewer reviewer : reviewers)
				{
					if(!reviewer.isVoteAllowed())
					{
						continue;
					}
					else if(reviewer.getUserGroup() != null)
					{
						try
						{
							String groupId = JAXBLinksUtil.getUserGroupIdentifier(reviewer.getUserGroup().getHref());
							UserGroup userGroup = RestUtils.getUserGroup(
		                        	com.ibm.ram.repository.security.SecurityManager.getManager().getUserGroupInfo(Integer.parseInt(groupId)), RestUtils.getServerBaseURL());

							vote =  LifecycleUtilities.getUserVote(getPojoUser(), userGroup, getCurrentReviewHistory());
							if(vote != null)
							{
								break;
							}
						}
						catch (IRepositoryAccess.UserGroupNotFoundException e)
						{
							e.printStackTrace();
						}
					}
					else
					{
						// Reviewers without a group are looked up as the user's own vote, without
						// comparing the reviewer's user identifier.
						vote =  LifecycleUtilities.getUserVote(getPojoUser(), null, getCurrentReviewHistory());
						if(vote != null)
						{
							break;
						}
					}
				}

				// After the withdrawal, a stored withdraw message is posted as a comment. The
				// activity is stamped with that comment's last-modified time.
				getAssetLifecycleManager().withdrawSingleVote(asset, getPojoUser(), vote);
				final Comment comment = new Comment();
				StoredMessage message = new StoredMessage(CommonMessages.class);
				message.addMessage(message.new Message("lifecycle.message.withdrawVote"));
				comment.setBody(message.toString());
				getAssetLifecycleManager().comment(asset, getPojoUser(), comment );
				ActivityManager.getInstance().recordActivity(750,
						JAXButil.getTimestamp(comment.getLastModified()), getAsset(), getRAMUser(), Long.MIN_VALUE, null,
						AssetCollaborationVoteActivity.createLongStringData(null, getAsset().getJazzStateId()));
				return "lifecycleReview";
			}

			// Multi-row path: only rows with the withdraw flag set are processed. A row whose vote
			// cannot be found, or whose group is missing, is skipped without a message.
			for (GroupVoteWrapper groupVote : getGroupVoteWrapper())
			{
				UserGroup userGroup = null;
				if(groupVote.isWithdraw())
				{
				    Vote vote = null;
				    if (groupVote.getGroupId() != -1)
				    {
				        try
				        {
				        	userGroup = RestUtils.getUserGroup(
				                	com.ibm.ram.repository.security.SecurityManager.getManager().getUserGroupInfo(groupVote.getGroupId()), RestUtils.getServerBaseURL());
				        	vote = LifecycleUtilities.getUserVote(getPojoUser(), userGroup, getCurrentReviewHistory());
				        }
				        catch (IRepositoryAccess.UserGroupNotFoundException e)
				        {
				            e.printStackTrace();
				        }
				    }
				    else
				    {
				        //User review
				        vote =  LifecycleUtilities.getUserVote(getPojoUser(), null, getCurrentReviewHistory());
				    }
				    if(vote != null)
				    {
				    	AssetLifecycleManager alm = getAssetLifecycleManager();
				    	alm.withdrawSingleVote(asset, getPojoUser(), vote);
				        final Comment comment = new Comment();
				        StoredMessage message = new StoredMessage(CommonMessages.class);
						// The withdraw comment names the group when there is one, and otherwise
						// the user's own name. The label depends on whether the withdrawn choice
						// was "APPROVE".
						if (userGroup != null)
						{
					        if(vote.getChoice().getValue().equals("APPROVE"))
					        {
					        	comment.setBody(MessageFormat.format(CoreMessages.getString("event.collaboration.vote.groupWithdraw.description", getLocale()),
	        					WebMessages.getString("lifecycle_collaborator_approval_message"), userGroup.getName()));						        	
					        }
					        else
					        {
					        	comment.setBody(MessageFormat.format(CoreMessages.getString("event.collaboration.vote.groupWithdraw.description", getLocale()),
			        					WebMessages.getString("lifecycle_collaborator_rejection_message"), userGroup.getName()));				        	
					        }
						}
				        else
				        {
					        if(vote.getChoice().getValue().equals("APPROVE"))
					        {	
					        	comment.setBody(MessageFormat.format(CoreMessages.getString("event.collaboration.vote.groupWithdraw.description", getLocale()),
			        					WebMessages.getString("lifecycle_collaborator_approval_message"), getPojoUser().getName()));							        		
					        }
					        else
					        {
					        	comment.setBody(MessageFormat.format(CoreMessages.getString("event.collaboration.vote.groupWithdraw.description", getLocale()),
			        					WebMessages.getString("lifecycle_collaborator_rejection_message"), getPojoUser().getName()));
					        }						        	
				        }
				        getAssetLifecycleManager().comment(asset, getPojoUser(), comment );
						ActivityManager.getInstance().recordActivity(750,
								JAXButil.getTimestamp(comment.getLastModified()), getAsset(), getRAMUser(), Long.MIN_VALUE, null,
								AssetCollaborationVoteActivity.createLongStringData(null, getAsset().getJazzStateId()));
					}
				}
			}
		}
		catch(LifecycleCollisionException e)
		{
			// A collision stops the loop. Withdrawals completed before it remain in effect, and
			// the outcome is still "lifecycleReview".
			String message = WebMessages.getString("errorMessage_lifecycle_collision");
			FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_WARN, message, message);
			facesContext.addMessage(null,msg);
		}
		return "lifecycleReview";
	}

	public String getLifecycleReviewComment() {
		return lifecycleReviewComment;
	}

	public void setLifecycleReviewComment(String lifecycleReviewComment) {
		this.lifecycleReviewComment = lifecycleReviewComment;
	}

	public String getHiddenLifecycleReviewComment() {
		return hiddenLifecycleReviewComment;
	}

	public void setHiddenLifecycleReviewComment(String hiddenLifecycleReviewComment) {
		this.hiddenLifecycleReviewComment = hiddenLifecycleReviewComment;
	}
}
