/*
 * Drives an asset through the named review states Draft, Plan review, Review, Evaluate review and
 * Approved, using the policy in a ReviewConfiguration: auto publish, an optional review board, and
 * reviewer groups with thresholds. Static helpers write reviewer and review-board decisions
 * through ReviewManager and read stored reviews back by turning their XML into ReviewInfo maps and
 * then Review objects. getNextState starts primGetNextState, which takes one step and recurses
 * until the state stops changing or the instance flag searchForNextState is cleared by a move back
 * to Draft. notifyStateChange then acts on the chosen transition: it registers reviewers or board
 * members, sends task emails, and removes participants when they leave their state.
 */
package com.ibm.ram.repository.review.ramdefault;

import com.ibm.ram.common.util.RAMURLEncoder;
import com.ibm.ram.internal.common.bundles.StoredMessage;
import com.ibm.ram.internal.common.util.ParallelWriterReader;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.AssetReviews;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.assets.IInternalAsset;
import com.ibm.ram.repository.audit.AssetReviewerReviewActivity;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.review.IReviewProcess;
import com.ibm.ram.repository.review.Message;
import com.ibm.ram.repository.review.ReviewManager;
import com.ibm.ram.repository.review.Utilities;
import com.ibm.ram.repository.sdo.State;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.IUserInformation;
import com.ibm.ram.repository.security.RAMEntitlementException;
import com.ibm.ram.repository.storage.AccessContext;
import com.ibm.ram.repository.storage.StorageAccess;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class RAMDefaultReviewProcess implements IReviewProcess
{
	public static final int ACTION_OWNER_SUBMIT_FOR_APPROVAL = 5;

	public static final int ACTION_REVIEWBOARD_SUBMIT_FOR_REVIEW = 6;

	public static final int ACTION_REVIEWER_SUBMIT_REVIEW = 7;

	public static final int ACTION_REVIEWBOARD_EVALUATE_REVIEW = 8;
	
	private static Logger logger = Logger.getLogger(RAMDefaultReviewProcess.class);

	/**
	 * Review payload stored as XML. serialize writes the fields into a HashMap under the KEY_
	 * constants, and the map constructor reads them back, so the two must keep using the same keys
	 * and value types.
	 */
	public static class ReviewInfo
	{
		/**
		 * These key strings are the stored format. Renaming any of them stops older stored reviews
		 * from decoding into the field.
		 */
		private static final String KEY_USER_GROUP_ID = "KEY_USER_GROUP_ID";

		private static final String KEY_CLAIMED = "KEY_CLAIMED";

		private static final String KEY_FINISHED = "KEY_FINISHED";

		private static final String KEY_ACCEPTED = "KEY_ACCEPTED";

		private static final String KEY_COMMENT = "KEY_COMMENT";

		private static final String KEY_URI = "KEY_URI";

		private static final String KEY_STATE = "KEY_STATE";

		/**
		 * Stays null when the review is not tied to a user group; the static submitReview sets it
		 * only for a UserGroupReviewGroup.
		 */
		private Integer userGroupID = null;

		private boolean claimed = false;

		private boolean finished = false;

		private boolean accepted = false;

		private String comment = null;

		private String uri = null;
		
		/**
		 * State name current when the review was written. It is null for maps without KEY_STATE
		 * and is then left out again by contributeToMap.
		 */
		private String fState;
		
		/**
		 * The group ID, comment and URI are read without a key check, so an absent key gives null.
		 * The three booleans are read only when their key exists, so a missing key keeps the
		 * default false. Each value is cast, so a stored value of another type throws
		 * ClassCastException.
		 */
		public ReviewInfo(Map<? super String, Object> deSerializedMap)
		{
			setUserGroupID((Integer)deSerializedMap.get(KEY_USER_GROUP_ID));
			if(deSerializedMap.containsKey(KEY_STATE))
			{
				setState((String)deSerializedMap.get(KEY_STATE));
			}
			if(deSerializedMap.containsKey(KEY_CLAIMED))
			{
				setClaimed((Boolean)deSerializedMap.get(KEY_CLAIMED));
			}
			if(deSerializedMap.containsKey(KEY_FINISHED))
			{
				setFinished((Boolean)deSerializedMap.get(KEY_FINISHED));
			}
			if(deSerializedMap.containsKey(KEY_ACCEPTED))
			{
				setAccepted((Boolean)deSerializedMap.get(KEY_ACCEPTED));
			}
			setComment((String)deSerializedMap.get(KEY_COMMENT));
			setUri((String)deSerializedMap.get(KEY_URI));
		}

		public ReviewInfo(HashMap<Object, Object> deSerializedMap)
		{
			// The raw cast is needed so that this call resolves to the general Map constructor;
			// without it the call would select this same HashMap constructor.
			this((Map)deSerializedMap);
		}

		/**
		 * Creates an empty review for a group and state: unclaimed, unfinished, not accepted, with
		 * no comment and no URI.
		 */
		public ReviewInfo(Integer userGroupID, String state)
		{
			super();

			this.userGroupID = userGroupID;
			this.finished = false;
			this.accepted = false;
			this.comment = null;
			this.uri = null;
			this.claimed = false;
			fState = state;
		}
		
		public ReviewInfo(Integer userGroupID, String state, boolean claimed, boolean finished, boolean accepted, String comment, String uri)
		{
			super();

			this.userGroupID = userGroupID;
			this.finished = finished;
			this.accepted = accepted;
			this.comment = comment;
			this.uri = uri;
			this.claimed = claimed;
			fState = state;
		}

		public String getComment()
		{
			return comment;
		}

		public String getUri()
		{
			return uri;
		}

		public boolean isAccepted()
		{
			return accepted;
		}

		public boolean isClaimed()
		{
			return claimed;
		}

		public boolean isFinished()
		{
			return finished;
		}

		public Integer getUserGroupID()
		{
			return userGroupID;
		}

		public void setAccepted(boolean accepted)
		{
			this.accepted = accepted;
		}

		public void setClaimed(boolean claimed)
		{
			this.claimed = claimed;
		}

		public void setComment(String comment)
		{
			this.comment = comment;
		}

		public void setFinished(boolean finished)
		{
			this.finished = finished;
		}

		public void setUserGroupID(Integer userGroupID)
		{
			this.userGroupID = userGroupID;
		}

		public void setUri(String uri)
		{
			this.uri = uri;
		}

		public String getState()
		{
			return fState;
		}

		public void setState(String state)
		{
			fState = state;
		}

		/**
		 * Builds a new map on each call. encodeReview turns it into XML.
		 */
		public HashMap serialize()
		{
			HashMap map = new HashMap<Object, Object>();
			contributeToMap(map);
			return map;
		}

		/**
		 * Booleans are boxed, and comment, group ID and URI are written even when null. State is
		 * written only when set, so decoding leaves fState null in the same cases.
		 */
		protected void contributeToMap(HashMap map)
		{
			map.put(KEY_ACCEPTED, isAccepted());
			map.put(KEY_CLAIMED, isClaimed());
			map.put(KEY_FINISHED, isFinished());
			map.put(KEY_COMMENT, getComment());
			map.put(KEY_USER_GROUP_ID, getUserGroupID());
			map.put(KEY_URI, getUri());
			if(getState() != null)
			{
				map.put(KEY_STATE, getState());
			}
		}
	}

	/**
	 * Decoded review with the reviewer, the record's timestamp and a presence flag. These extra
	 * fields are not written by contributeToMap, so they do not survive serialize.
	 */
	public static class Review extends ReviewInfo
	{
		private IUserInformation reviewer = null;

		private Timestamp timestamp = null;

		private boolean present = false;

		public Review(IUserInformation reviewer, Integer userGroup, String state)
		{
			super(userGroup, state);

			this.reviewer = reviewer;
			this.present = false;
			this.timestamp = null;
		}

		public Review(IUserInformation reviewer, Integer userGroupID,
				String state,
				boolean claimed, boolean finished, boolean accepted,
				String comment, Timestamp timestamp, String uri)
		{
			super(userGroupID, state, claimed, finished, accepted, comment, uri);

			this.reviewer = reviewer;
			// present is true only through this full constructor, which decodeReview uses; the
			// three-argument constructor leaves it false.
			this.present = true;
			this.timestamp = timestamp;
		}

		public boolean isPresent()
		{
			return present;
		}

		public IUserInformation getReviewer()
		{
			return reviewer;
		}

		public Timestamp getTimestamp()
		{
			return timestamp;
		}
	}

	/**
	 * Holds all the policy read by the state machine, the threshold checks, the emails and
	 * getConfiguration.
	 */
	private ReviewConfiguration reviewConfiguration = null;
	/**
	 * Identity used by equals; it is fixed at construction.
	 */
	private long originalProcessID;
	
	/**
	 * Returns null, not an empty array, when the user has no stored reviews, because the private
	 * decodeReview overload does so.
	 */
	public static Review[] getReview(AssetReviews assetReviews, IUser user)
	{
		return decodeReview(assetReviews.getUserReview(user), user);
	}

	/**
	 * A null list gives an empty array. Records whose XML does not decode are skipped, so the
	 * result can be shorter than the stored list.
	 */
	public static Review[] getBoardMemberReviews(AssetReviews assetReviews, long reviewInstance)
	{
		List dbReviews = assetReviews.getReviewBoardEvaluations(reviewInstance);
		List reviews = new ArrayList();

		if (dbReviews != null) {
			for (Iterator iter = dbReviews.iterator(); iter.hasNext();) {
				AssetReviews.AssetReview ar = (AssetReviews.AssetReview) iter.next();
				Review review = decodeReview(ar, ar.getUser());
				//only include the reviews that could be decoded
				if (review != null) {
					reviews.add(review);
				}
			}
		}
		
		return (Review[]) reviews.toArray(new Review[reviews.size()]);
	}

	public static Review[] getCurrentReviews(AssetReviews assetReviews)
	{
		return getReviews(assetReviews, assetReviews.getCurrentReviewInstanceID());
	}

	/**
	 * Unlike getBoardMemberReviews, a record that fails to decode stays in the result as a null
	 * element. A null list still gives an empty array.
	 */
	public static Review[] getReviews(AssetReviews assetReviews, long reviewInstanceID)
	{
		List dbReviews = assetReviews.getReviews(reviewInstanceID);
		List reviews = new ArrayList();
		
		if (dbReviews != null) {
			for (Iterator iter = dbReviews.iterator(); iter.hasNext();) {
				AssetReviews.AssetReview ar = (AssetReviews.AssetReview) iter.next();
				reviews.add(decodeReview(ar, ar.getUser()));
			}
		}
		
		return (Review[]) reviews.toArray(new Review[reviews.size()]);
	}
	
	/**
	 * Three cases decide the URI path. With both a stream and a name, the file is saved under the
	 * asset's storage URI and the path is the URL-encoded stored URI. With only a name, the name
	 * is used as is. Otherwise the path is null. The asset must be an IInternalAsset for the
	 * storage lookup.
	 */
	public void submitReview(IAsset asset, IUser user, AbstractReviewGroup reviewGroup, boolean claimed, boolean finished, boolean accepted,
			String comment, InputStream uploadedMaterial, String fileName) throws IRepositoryAccess.AssetNotFoundException, IOException
	{
		String uriPath = null;
		if (uploadedMaterial != null && fileName != null) {
			AccessContext context = new AccessContext(user);
			if (uploadedMaterial != null) {
				try {

					URI assetURI = new URI(((IInternalAsset) asset).getAssetSDO()
							.getStorageURI());
					URI uri = new StorageAccess().persistUserFile(assetURI, uploadedMaterial, fileName, context);
					uriPath = RAMURLEncoder.encode(uri.toString());
				} catch (URISyntaxException e) {
					logger.error("Error getting asset URI for "
							+ ((IInternalAsset) asset).getAssetSDO().getId() + '/' + asset.getId()
							+ '/' + asset.getVersion(), e);
					throw new IOException("Error getting asset URI for "
							+ ((IInternalAsset) asset).getAssetSDO().getId() + '/' + asset.getId()
							+ '/' + asset.getVersion());
				}
			}
		} else if (uploadedMaterial == null && fileName != null){
			uriPath = fileName;
		}

		submitReview(asset, user, reviewGroup, claimed, finished, accepted, comment, uriPath);
	}
	/**
	 * Returns null when the board has not recorded a start or the record has no text. Otherwise it
	 * returns Boolean.valueOf of the text: "TRUE" gives true, while "yes" gives false.
	 */
	public static Boolean hasReviewBoardStartedReview(AssetReviews assetReviews)
	{
		AssetReviews.AssetReview r = assetReviews.getReviewBoardStartReview(assetReviews.getCurrentReviewInstanceID());
		Boolean val = null;

		if (r != null && r.getTextData() != null) {
			val = Boolean.valueOf(r.getTextData());
		}

		return val;
	}
	
	/**
	 * Returns the decision of the first evaluation that has text data. Boolean.valueOf never
	 * returns null, so the loop stops there. Returns null when no evaluation has text, and
	 * primGetNextState then keeps waiting in Evaluate review.
	 */
	public static Boolean hasReviewBoardApproved(AssetReviews assetReviews)
	{
		Boolean approved = null;

		List rbEvals = assetReviews.getReviewBoardEvaluations(assetReviews.getCurrentReviewInstanceID());
		if (rbEvals != null) {
			for (java.util.Iterator rbEvalsItr = rbEvals.iterator(); rbEvalsItr.hasNext();) {
				AssetReviews.AssetReview r = (AssetReviews.AssetReview) rbEvalsItr.next();
				String textData = r.getTextData();
				if (textData != null) {
					approved = Boolean.valueOf(textData);
					if (approved != null)
						break;
				}
				
			}
		}
		
		return approved;
	}
	/**
	 * Stores two forms of the decision. The short text "true" or "false" is what
	 * hasReviewBoardApproved and getOutcome read back. The long XML holds a finished, unclaimed
	 * ReviewInfo with no group and no URI. A user who fails the board check gets
	 * RAMEntitlementException and nothing is written.
	 */
	public static void submitReviewBoardReview(IAsset asset, IUser user, String comment, boolean accepted) throws IRepositoryAccess.AssetNotFoundException
	{
		if (Utilities.canReviewBoarderReview(user, asset))
		{
			String xml = Boolean.toString(accepted);
			String longxml = encodeReview(null, asset.getStateStr(), false, true, accepted, comment, null);
			if(logger.isDebugEnabled())
			{
				logger.debug("SUBMIT REVIEWBOARD : review boarder action : asset={id=" + asset.getId() + ", version=" + asset.getVersion()+ "}, accepted=" + accepted);
			}
			ReviewManager.reviewBoarderEvaluateReview(user, asset, xml, longxml);
		}
		else
		{
			if(logger.isDebugEnabled())
			{
				logger.debug("SUBMIT REVIEWBOARD : review boarder cannot review : asset={id=" + asset.getId() + ", version=" + asset.getVersion()+ "}, accepted=" + accepted);
			}
			throw new RAMEntitlementException(user.getUid(), asset.getGroup().getId(), "Insufficient credentials to submit review");		
		}
	}

	/**
	 * Always records "true", which hasReviewBoardStartedReview reads so that Plan review can
	 * advance to Review. A false value would make primGetNextState throw, and this method cannot
	 * write one.
	 */
	public static void submitReviewBoardStartReview(IAsset asset, IUser user) throws IRepositoryAccess.AssetNotFoundException
	{
		boolean accepted = true;
		if (Utilities.canReviewBoarderReview(user, asset))
		{
			String xml = Boolean.toString(accepted);
			if(logger.isDebugEnabled())
			{
				logger.debug("SUBMIT REVIEWBOARD : review boarder action : asset={id=" + asset.getId() + ", version=" + asset.getVersion()+ "}, accepted=" + accepted);
			}
			ReviewManager.reviewBoarderStartReview(user, asset, xml);
		}
		else
		{
			if(logger.isDebugEnabled())
			{
				logger.debug("SUBMIT REVIEWBOARD : review boarder cannot review : asset={id=" + asset.getId() + ", version=" + asset.getVersion()+ "}, accepted=" + accepted);
			}
			throw new RAMEntitlementException(user.getUid(), asset.getGroup().getId(), "Insufficient credentials to submit review");		
		}
	}

	/**
	 * The user group ID is recorded only for a UserGroupReviewGroup; other group types are stored
	 * with a null group. The XML is built by AssetReviewerReviewActivity together with this
	 * asset's review process, and is written only after the reviewer permission check passes.
	 */
	public static void submitReview(IAsset asset, IUser user, AbstractReviewGroup reviewGroup, boolean claimed, boolean finished, boolean accepted,
			String comment, String uriPath) throws IRepositoryAccess.AssetNotFoundException
	{
		if (Utilities.canReviewerReview(user, asset))
		{
			Integer userGroupID = null;
			if (reviewGroup instanceof UserGroupReviewGroup) {
				UserGroupReviewGroup rrg = (UserGroupReviewGroup) reviewGroup;
				userGroupID = new Integer(rrg.getUserGroupID());
			}
			IReviewProcess rp = ReviewManager.getInstance().getReviewProcess(asset, user);
			ParallelWriterReader.WriterRunnable xml = AssetReviewerReviewActivity.encodeReview(userGroupID, asset.getStateStr(), claimed, finished, accepted, comment, uriPath, asset, rp);
			if(logger.isDebugEnabled())
			{
				logger.debug("SUBMIT REVIEW : reviewer action : asset={id=" + asset.getId() + ", version=" + asset.getVersion()+ "}, finished=" + finished + ", accepted=" + accepted + ", comment=" + comment + ", uri=" + uriPath + ", user=" + user.getUid());
			}
			ReviewManager.reviewerReviewAsset(user, asset, xml, reviewGroup);
		}
		else
		{
			if(logger.isDebugEnabled())
			{
				logger.debug("SUBMIT REVIEW : reviewer cannot review : asset={id=" + asset.getId() + ", version=" + asset.getVersion()+ "}, finished=" + finished + ", accepted=" + accepted + ", comment=" + comment + ", uri=" + uriPath + ", user=" + user.getUid());
			}
			throw new RAMEntitlementException(user.getUid(), asset.getGroup().getId(), "Insufficient credentials to submit review");		
		}
	}
	
	/**
	 * Used only for the long form of a board evaluation. It goes from ReviewInfo to a map and then
	 * to XML, the reverse of decodeReview.
	 */
	private static String encodeReview(Integer userGroupID, String state, boolean claimed, boolean finished, boolean accepted, String comment, String uploadedMaterialPath)
	{
		return com.ibm.ram.internal.common.util.Utilities.encodeToXML(new ReviewInfo(userGroupID, state, claimed, finished, accepted, comment, uploadedMaterialPath).serialize());
	}

	/**
	 * Returns null for a null record or when the XML does not decode to a map. The decoded result
	 * must be a HashMap because of the cast. The timestamp comes from the record, the reviewer
	 * from the argument, and present becomes true.
	 */
	protected static Review decodeReview(AssetReviews.AssetReview ar, IUserInformation reviewer)
	{
		Review review = null;

		if (ar != null) {
			String xml = ar.getCommentString();

			ReviewInfo ri = null;

			HashMap map = (HashMap)com.ibm.ram.internal.common.util.Utilities.decodeXML(xml);
			if(map != null)
			{
				ri = new ReviewInfo(map);
			}
			
			if (ri != null)
				review = new Review(reviewer, ri.getUserGroupID(), ri.getState(), ri.isClaimed(),
					ri.isFinished(), ri.isAccepted(), ri.getComment(), ar.getTimestamp(), ri.getUri());
		}

		return review;
	}
	
	/**
	 * An empty input array gives null. Otherwise there is one slot per record, in the same order,
	 * and any slot can be null.
	 */
	private static Review[] decodeReview(AssetReviews.AssetReview[] userReviews, IUser reviewer)
	{
		Review[] reviews = null;
		
		if(userReviews.length > 0)
		{
			reviews = new Review[userReviews.length];
		}
		else
		{
			return reviews;
		}
		
		for(int rc=0; rc<userReviews.length; rc++)
		{
			reviews[rc] = decodeReview(userReviews[rc], reviewer);
		}
		return reviews;
	}

	/**
	 * Set to true by each getNextState call. It is cleared when a step sends the asset back to
	 * Draft, so the recursion stops there instead of moving forward from Draft again. It is
	 * instance state, so getNextState calls on the same instance share it.
	 */
	private boolean searchForNextState = false;
	
	public RAMDefaultReviewProcess(ReviewConfiguration reviewConfiguration, long processID)
	{
		super();

		setReviewConfiguration(reviewConfiguration);
		originalProcessID = processID;
	}
	
	public String getDescription()
	{
		return getReviewConfiguration().getDescription();
	}
	
	public String getName()
	{
		return getReviewConfiguration().getName();
	}
	
	/**
	 * A null current state is treated as Draft. The flag must be reset before the recursive search
	 * starts.
	 */
	public State getNextState(State currentState, IAsset asset, AssetReviews assetReviews) 
		throws IRepositoryAccess.AssetNotFoundException
	{
		searchForNextState = true;
		
		if(currentState == null)
		{
			currentState = ReviewManager.getStateNamed("Draft");
		}
		
		State nextState = primGetNextState(currentState, asset, assetReviews);

		return nextState;
	}
	
	/**
	 * Takes one transition from currentState and recurses while the result differs. With auto
	 * publish the chain is Draft, Plan review, Review, Evaluate review, Approved; Approved has no
	 * branch, so it stays the same and the recursion ends there.
	 */
	private State primGetNextState(State currentState, IAsset assetInfo, AssetReviews assetReviews) 
		throws IRepositoryAccess.AssetNotFoundException
	{
		State nextState = currentState;
		String currentStateName = (currentState == null) ? null : currentState.getName();
	
		//we need to check for a never-finished review instance that had ended
		//through the review abort api
		AssetReviews.OpenCloseReviewEntry[] deleteRequests = assetReviews.getDeleteReviewProcessMetrics();
		// An open delete request for the current review instance wins over every other rule. All
		// open delete entries are closed and Draft is returned at once, without recursing.
		for(int i=0; i<deleteRequests.length; i++)
		{
			if(deleteRequests[i].isOpen())
			{
			    if (deleteRequests[i].getNumberData() == assetReviews.getCurrentReviewInstanceID()) {
			        AssetReviews.closeOpenEntries(deleteRequests);
			        return ReviewManager.getStateNamed("Draft");
			    }
			}
		}
	
		// Auto publish or an enabled review board moves Draft forward at once. Otherwise an open
		// submit-for-approval entry is needed, and each open entry is closed so that it cannot
		// trigger the move again.
		if("Draft".equals(currentStateName))
		{
			if (getReviewConfiguration().isAutoPublish())
			{
				nextState = ReviewManager.getStateNamed("Plan review");
			}
			else if(getReviewConfiguration().isReviewBoardEnabled())
			{
				nextState = ReviewManager.getStateNamed("Plan review");
			}
			else 
			{
				AssetReviews.OpenCloseReviewEntry[] entries = assetReviews.getSubmitForApprovalMetrics();
				if(entries != null)
				{
					for(int ec=0; ec<entries.length; ec++)
					{
						if(entries[ec].isOpen())
						{
							//move the asset to plan review
							nextState = ReviewManager.getStateNamed("Plan review");
							//and close out the state change entry
							AssetReviews.closeReviewMetric(entries[ec]);
						}
					}
				}
			}
		} 
		else if("Plan review".equals(currentStateName))
		{
				// With a board, the asset waits in Plan review until a start is recorded. A null
				// result keeps the state, and a recorded false throws IllegalStateException.
				// Without a board, the asset moves straight to Review.
				if (getReviewConfiguration().isAutoPublish())
				{
				    nextState = ReviewManager.getStateNamed("Review");
				}
				else if (getReviewConfiguration().isReviewBoardEnabled())
				{
					Boolean hasReviewBoardStartedReview = hasReviewBoardStartedReview(assetReviews);

					if (hasReviewBoardStartedReview != null) {
						if (hasReviewBoardStartedReview.booleanValue())
							nextState = ReviewManager.getStateNamed("Review");
						else
							throw new IllegalStateException("Review board only allowed to start - not stop reviews");
			    	}
				}
				else
				{
					nextState = ReviewManager.getStateNamed("Review");
				}
		}
		else if("Review".equals(currentStateName))
		{
				if (getReviewConfiguration().isAutoPublish())
				{
				    nextState = ReviewManager.getStateNamed("Evaluate review");
				}
				else
				{
					// Any validation message of type 4 marks the asset invalid. An invalid asset
					// can still be sent back to Draft by a rejecting threshold result, but it
					// never moves forward.
					boolean validAsset = true;
					
					Message[] messages = ReviewManager.getInstance().getValidationMessages(assetInfo);
					if(messages != null)
					{
					    	for(int mc=0; mc<messages.length; mc++)
					    	{
					    	    //type 4 marks an error message
					    	    if(4 == messages[mc].getType())
					    	    {
					    		validAsset = false;
					    		break;
					    	    }
					    	}
					}
		
					// Null means the thresholds are not yet reached, so the asset stays in Review.
					// Computing it may clear searchForNextState.
					State postThreshold = getPostThresholdState(getCurrentReviews(assetReviews));
		
					if (validAsset)
					{
					    //update whether we are accepted or not
					    if (postThreshold != null)
					    {
					    	nextState = postThreshold;
					    }
					}
					else 
					{
					    //invalid asset: only move when the threshold sends it back to draft
					    if (postThreshold != null){
					        if("Draft".equals(postThreshold.getName())){
					            nextState = postThreshold;
					        }
					    }
					}
				}
		}
		else if ("Evaluate review".equals(currentStateName))
		{
			// With a board, the asset stays until an evaluation has text: true gives Approved, and
			// false gives Draft and stops the search. Without a board, Evaluate review leads
			// directly to Approved.
			if (getReviewConfiguration().isAutoPublish())
			{
			    nextState = ReviewManager.getStateNamed("Approved");
			}			
			else if(getReviewConfiguration().isReviewBoardEnabled())
			{
				//wait for the board to make a decision
				Boolean hasReviewBoardApproved = hasReviewBoardApproved(assetReviews);

				if (hasReviewBoardApproved != null) {
					if (hasReviewBoardApproved.booleanValue())
						nextState = ReviewManager.getStateNamed("Approved");
					else
					{
						nextState = ReviewManager.getStateNamed("Draft");
						searchForNextState = false;
					}
				}
			}
			else
			{
				nextState = ReviewManager.getStateNamed("Approved");
			}
		}

		//if the nextState is different from what we were told was the current state
		//then we'll want to ask again if we should make progression to another.
		if((nextState != currentState) && searchForNextState)
		{
			nextState = primGetNextState(nextState, assetInfo, assetReviews);
		}
	
		return nextState;
	}
	
	/**
	 * Returns null until every group with a threshold has enough finished reviews. After that, a
	 * board always takes over in Evaluate review. Without a board, a majority in every group leads
	 * to Evaluate review, and anything else leads to Draft and stops the search.
	 */
	private State getPostThresholdState(Review[] reviews)
	{
		State nextState = null;
		
		// A null review array is treated as empty, so groups with a threshold above zero are
		// simply not crossed.
		if(reviews == null)
		{
			reviews = new Review[0];
		}
		
		HashMap userGroupToReviewsMap = Utilities.getGroupsToReviewsMap(reviews);
		
		if (isThresholdCrossed(userGroupToReviewsMap))
		{
			if(getReviewConfiguration().isReviewBoardEnabled())
			{
				nextState = ReviewManager.getStateNamed("Evaluate review");
			}
			else if(isApprovedMajority(userGroupToReviewsMap))
			{
			    nextState = ReviewManager.getStateNamed("Evaluate review");				
			}
			else
			{
				//if we are rejected and we aren't using the review board, move the
				//state back to draft
				nextState = ReviewManager.getStateNamed("Draft");
				searchForNextState = false;
			}
		}
		return nextState;
	}
	
	/**
	 * newState must not be null. Entering Plan review or Evaluate review notifies board members,
	 * and entering Review registers reviewers and emails them. The cleanup after that runs only
	 * when there is an old state.
	 */
	public void notifyStateChange(IAsset asset, AssetReviews assetReviews, State oldState, State newState, IUser user)
		throws IRepositoryAccess.AssetNotFoundException
	{
	    String newStateName = newState.getName();
	    
		if("Plan review".equals(newStateName))
		{
			// Board members are added before the emails go out. A null board list skips both
			// steps.
			IUserInformation reviewBoarders[] = getReviewConfiguration().getReviewBoardUsers();
			if (reviewBoarders != null) {
				Utilities.addReviewerBoardMembers(asset, reviewBoarders);
				
				StoredMessage subject = new StoredMessage(CoreMessages.class);
				subject.addMessage("email_subject_plan_review", new Object[]{asset.getName(), asset.getVersion()});
							
				StoredMessage body = new StoredMessage(CoreMessages.class);
				StoredMessage.Message m = body.addMessage("task.body", new Object[0]);
				m.addValue(body.new Message("task.body.plan.review", new Object[]{MailUtilities.createAssetDetailsLink(asset)}));
				m = body.addMessage("task.complete.link", new Object[0]);
				m.addValue(MailUtilities.createAssetReviewLink(asset, body.new Message("task.complete.link.plan.review", new Object[0])));
				
				sendReviewBoardMemberEmails(asset, subject, body, user);
			}
		}
		else if("Review".equals(newStateName))
		{
			AbstractReviewGroup reviewerGroups[] = getReviewConfiguration().getReviewerGroups();
			if (reviewerGroups != null) {
				List allUserGroups = new ArrayList();
				// Keyed by uid, so a user listed in several UsersReviewGroups is looked up and
				// registered only once.
				HashMap allReviewers = new HashMap();
				com.ibm.ram.repository.security.SecurityManager securityManager = com.ibm.ram.repository.security.SecurityManager.getManager();

				for (int rgc = 0; rgc < reviewerGroups.length; rgc++) {
					if (reviewerGroups[rgc] instanceof UsersReviewGroup) {
						UsersReviewGroup urg = (UsersReviewGroup) reviewerGroups[rgc];

						String uids[] = urg.getUids();

						if (uids != null) {
							for (int uc = 0; uc < uids.length; uc++) {
							    if(!allReviewers.containsKey(uids[uc]))
							    {
							    	allReviewers.put(uids[uc], securityManager.getUserInfo(uids[uc]));
							    }
							}
						}
					}
					// A group is handled as a UserGroupReviewGroup through a separate check, not
					// an else branch, so a group of both types would add its user group ID as well
					// as its uids.
					if (reviewerGroups[rgc] instanceof UserGroupReviewGroup) {
						UserGroupReviewGroup rrg = (UserGroupReviewGroup) reviewerGroups[rgc];
						allUserGroups.add(new Integer(rrg.getUserGroupID()));
					}
				}
				IUserInformation allReviewersUIs[] = (IUserInformation[]) allReviewers.values().toArray(new IUserInformation[allReviewers.size()]);
				Integer allUserGroupIDs[] = (Integer[]) allUserGroups.toArray(new Integer[allUserGroups.size()]);

				//register the individual reviewers and the reviewer user groups
				Utilities.addReviewers(asset, allReviewersUIs);
				Utilities.addReviewerUserGroups(asset, allUserGroupIDs);
				

				StoredMessage subject = new StoredMessage(CoreMessages.class);
				subject.addMessage("email_subject_review", new Object[]{asset.getName(), asset.getVersion()});

				StoredMessage body = new StoredMessage(CoreMessages.class);
				StoredMessage.Message m = body.addMessage("task.body", new Object[0]);
				m.addValue(body.new Message("task.body.review", new Object[]{MailUtilities.createAssetDetailsLink(asset)}));
				m = body.addMessage("task.complete.link", new Object[0]);
				m.addValue(MailUtilities.createAssetReviewLink(asset, body.new Message("task.complete.link.review", new Object[0])));
				
				sendReviewerEmails(asset, subject, body, user);
			}
		}
		else if("Evaluate review".equals(newStateName))
		{
			IUserInformation reviewBoarders[] = getReviewConfiguration().getReviewBoardUsers();
			if (reviewBoarders != null) {
				StoredMessage subject = new StoredMessage(CoreMessages.class);
				subject.addMessage("email_subject_evaluate_review", new Object[]{asset.getName(), asset.getVersion()});
				
				StoredMessage body = new StoredMessage(CoreMessages.class);
				StoredMessage.Message m = body.addMessage("task.body", new Object[0]);
				m.addValue(body.new Message("task.body.evaluate.review", new Object[]{MailUtilities.createAssetDetailsLink(asset)}));
				m = body.addMessage("task.complete.link", new Object[0]);
				m.addValue(MailUtilities.createAssetReviewLink(asset, body.new Message("task.complete.link.evaluate.review", new Object[0])));
				
				sendReviewBoardMemberEmails(asset, subject, body, user);
			}
		}

		//if we are moving between states then we want to get rid of reviewers,
		//review board members, etc...
		if(oldState != null)
		{
			final String oldStateName = oldState.getName();
			if("Draft".equals(newStateName)
					|| "Approved".equals(newStateName))
			{
			    //when the asset is approved, or moved back to draft, remove all reviewers and reviewboarders
			    Utilities.removeAllReviewers(asset);
				Utilities.removeAllReviewBoardMembers(asset);
			}
			else
			{
				if("Review".equals(oldStateName) 
						&& !"Review".equals(newStateName))
				{
					Utilities.removeAllReviewers(asset);
				}
				if("Evaluate review".equals(oldStateName) 
						&& !"Evaluate review".equals(newStateName))
				{
					Utilities.removeAllReviewBoardMembers(asset);
				}
			}
		}
	}
	
	/**
	 * Protected hook, so that subclasses can change how board emails are sent.
	 */
	protected void sendReviewBoardMemberEmails(IAsset asset, StoredMessage subject, StoredMessage body, IUser user) {
		ReviewConfiguration reviewConfig = getReviewConfiguration();
		MailUtilities.sendReviewBoarderEmails(user, asset, reviewConfig, subject, body);
	}

	/**
	 * Protected hook for reviewer emails.
	 */
	protected void sendReviewerEmails(IAsset asset, StoredMessage subject, StoredMessage body, IUser iUser) {
		ReviewConfiguration reviewConfig = getReviewConfiguration();
		MailUtilities.sendReviewerEmails(iUser, asset, reviewConfig, subject, body);
	}

	/**
	 * Only groups with a threshold above zero count, and each of them needs at least that many
	 * finished reviews. Unfinished reviews are skipped. With threshold 2 and reviews
	 * finished-accepted plus unfinished, there are 2 reviews but only 1 is finished, so the result
	 * is false. No groups, or only zero thresholds, gives true.
	 */
	private boolean isThresholdCrossed(HashMap userGroupToReviewsMap)
	{
	    boolean allGroupsThresholdCrossed = true;
	    
		AbstractReviewGroup reviewGroups[] = getReviewConfiguration().getReviewerGroups();
		if(reviewGroups != null)
		{
		    for(int i=0; i<reviewGroups.length; i++)
		    {
		    	int groupThreshold = reviewGroups[i].getThreshold();
		        if(groupThreshold > 0)
		        {
		        	List groupsReviews = (List)userGroupToReviewsMap.get(Utilities.getGroupsToReviewsMapKey(reviewGroups[i]));
		
					if(groupsReviews != null && groupsReviews.size() >= groupThreshold)
					{
					    int acceptedCount = 0;
					    int rejectedCount = 0;
					    for(int j=0; j<groupsReviews.size(); j++)
					    {
						Review groupReview = (Review)groupsReviews.get(j);
			        	        boolean finished = groupReview.isFinished();
			        	        boolean accepted = groupReview.isAccepted();
			        	        if(finished)
						{
			        	            if(accepted)
						    {
			        	        		acceptedCount++;
						    }
			        	            else
			        	            {
			        	        		rejectedCount++;
			        	            }
					        }
					    }
		        	        //if the sum of accepted and rejected reviews reaches the threshold
					    //then the threshold has been crossed
					    boolean crossed = ((acceptedCount + rejectedCount) >= groupThreshold);
					    
					    if (!crossed) {
					    	allGroupsThresholdCrossed = false;
					    	break;
					    }
					}
					else
					{						
					    allGroupsThresholdCrossed = false;
					    break;
					}
		        }
		    }
		}
	    
	    return allGroupsThresholdCrossed;
	}

	/**
	 * Ties count as approval. In a group with threshold 3, 2 accepted and 2 rejected gives true,
	 * while 1 accepted and 2 rejected gives false. Groups whose finished count is below their
	 * threshold are skipped. Callers run this only after isThresholdCrossed returned true, so each
	 * counted group already has a review list.
	 */
	private boolean isApprovedMajority(HashMap userGroupToReviewsMap)
	{
	    boolean allGroupsInMajority = true;
		    
	    AbstractReviewGroup reviewGroups[] = getReviewConfiguration().getReviewerGroups();
		if(reviewGroups != null)
		{
		    for(int i=0; i<reviewGroups.length; i++)
		    {
		    	int groupThreshold = reviewGroups[i].getThreshold();
		        if(groupThreshold > 0)
		        {
		        	List groupsReviews = (List)userGroupToReviewsMap.get(Utilities.getGroupsToReviewsMapKey(reviewGroups[i]));
		
					if(groupsReviews.size() >= groupThreshold)
					{
					    int acceptedCount = 0;
					    int rejectedCount = 0;
					    for(int j=0; j<groupsReviews.size(); j++)
					    {
							Review groupReview = (Review)groupsReviews.get(j);
			        	    boolean finished = groupReview.isFinished();
			        	    boolean accepted = groupReview.isAccepted();
			        	    if(finished)
							{
			        	        if(accepted)
							    {
			        	        		acceptedCount++;
							    }
			        	        else
							    {
			        	        		rejectedCount++;
							    }
					        }
					    }	        	    
					    boolean crossed = ((acceptedCount + rejectedCount) >= groupThreshold);
					    if (crossed) {
					    	boolean majorityGot = (acceptedCount >= rejectedCount);
					    	if (!majorityGot)
					    	{
					    		allGroupsInMajority = false;
					    		break;
					    	}
					    }
					}
		        }
		    }
		}
	    
	    return allGroupsInMajority;
	}
	
	/**
	 * Stops at the first group that grants a claim. A group passes the outer check when either a
	 * claim or a release is allowed, but the result comes only from the claim check. Group types
	 * other than the two known ones leave the result false.
	 */
	protected boolean isClaimReviewAllowed(IAsset asset, IUser user) throws IRepositoryAccess.AssetNotFoundException 
	{
	    boolean ret = false;
	    AbstractReviewGroup[] groupsReviewerIsIn = Utilities.getGroupsReviewerIsIn(user, asset);
	    for(int i=0; i < groupsReviewerIsIn.length && !ret; i++) {
	        if (Utilities.isReviewerReleaseClaimAllowed(asset, user, groupsReviewerIsIn[i]) 
	        		|| Utilities.isReviewerClaimReviewAllowed(asset, user, groupsReviewerIsIn[i])) {
	            if (groupsReviewerIsIn[i] instanceof UsersReviewGroup) {
	                UsersReviewGroup usersReviewGroup = (UsersReviewGroup) groupsReviewerIsIn[i];
	                ret = Utilities.isReviewerClaimReviewAllowed(asset, user, usersReviewGroup);
	            } else if (groupsReviewerIsIn[i] instanceof UserGroupReviewGroup) {
	                UserGroupReviewGroup userGroupReviewGroup = (UserGroupReviewGroup) groupsReviewerIsIn[i];
	                ret = Utilities.isReviewerClaimReviewAllowed(asset, user, userGroupReviewGroup);
	            }
	        }
	    }
	    return ret;
	}
	
	/**
	 * Nothing is set up at start; reviewers and board members are registered later in
	 * notifyStateChange.
	 */
	public void start(IAsset asset) throws IRepositoryAccess.AssetNotFoundException
	{
	}
	
	/**
	 * Clears the same participant lists that notifyStateChange clears on Draft or Approved.
	 */
	public void end(IAsset asset) throws IRepositoryAccess.AssetNotFoundException
	{
		//removes all reviewers and review board members
		Utilities.removeAllReviewers(asset);
		Utilities.removeAllReviewBoardMembers(asset);
	}

	public ReviewConfiguration getReviewConfiguration() {
		return reviewConfiguration;
	}

	public void setReviewConfiguration(ReviewConfiguration reviewConfiguration) {
		this.reviewConfiguration = reviewConfiguration;
	}

	public void setDescription(String description)
	{
		getReviewConfiguration().setDescription(description);
	}
	
	public void setName(String name)
	{
		getReviewConfiguration().setName(name);
	}

	/**
	 * The review configuration serialized to XML, using the same encoder as the review records.
	 */
	public String getConfiguration()
	{
		return com.ibm.ram.internal.common.util.Utilities.encodeToXML(getReviewConfiguration().serialize());
	}
	
	/**
	 * Two processes are equal when they have the same originalProcessID, whatever their
	 * configurations.
	 */
	public boolean equals(Object obj)
	{
	
		boolean equals = false;
		
		if(obj instanceof RAMDefaultReviewProcess)
		{
			RAMDefaultReviewProcess other = (RAMDefaultReviewProcess)obj;
			equals = this.getOriginalProcessID() == other.getOriginalProcessID();
			
		}
		
		return equals;
	}

	public long getOriginalProcessID() {
		return originalProcessID;
	}

	/**
	 * A null asset or user gives false. Otherwise it is true only for a board member while the
	 * asset is in Plan review.
	 */
	public boolean isPlanReviewAllowed(IAsset asset, IUser user) 
		throws IRepositoryAccess.AssetNotFoundException 
	{
		boolean allowed = false;
		
		if(asset!= null && user != null)
		{
			allowed = "Plan review".equals(asset.getStateStr()) && Utilities.isReviewBoardMember(asset, user);
		}
		
		return allowed;
	}

	/**
	 * A board member planning the review is refused reviewer access. All other users need a group
	 * in which they may claim the review.
	 */
	public boolean isReviewAllowed(IAsset asset, IUser user) 
		throws IRepositoryAccess.AssetNotFoundException
	{
		boolean allowed = !isPlanReviewAllowed(asset, user);
		
		if(allowed)
		{
			allowed = isClaimReviewAllowed(asset, user);
		}
		return allowed;
	}

	public boolean isReviewStatusAllowed(IAsset asset, IUser user) 
		throws IRepositoryAccess.AssetNotFoundException
	{
		// Besides the permission check, there must be a current review instance; without one there
		// is no status to show.
		boolean allowed = Utilities.isReviewStatusAllowed(asset, user);
	
		if(allowed)
		{
			AssetReviews reviews = AssetManager.getInstance().getAssetReviews(user, asset);
			allowed = (reviews.getCurrentReviewInstance() != null);
		}
		
		return allowed;
	}


	/**
	 * @return the usesReviewClaims
	 */
	public boolean usesReviewClaims() {
		// Always true in this process.
		return true;
	}

	

	/**
	 * Configuration changes do not change existing reviewers or the state here.
	 */
	public void notifyReviewConfigWasUpdated(IAsset asset, IUser user) throws IRepositoryAccess.AssetNotFoundException
	{
	}
	
	/**
	 * Returns only "accepted" or "rejected". A non-empty board list in the given configuration
	 * makes the first board evaluation with text decide. Otherwise this instance's own reviewer
	 * groups decide through the threshold and majority checks. An undecided review gives
	 * "rejected".
	 */
	public String getOutcome(ReviewConfiguration rc, AssetReviews assetReviews, long reviewInstance) 
	{
		Review[] reviews = getReviews(assetReviews, reviewInstance);
		List rbEvals = assetReviews.getReviewBoardEvaluations(reviewInstance); 

		boolean outcome = false;
		String ret = null;
		if (rc.getReviewBoardUsers() != null && rc.getReviewBoardUsers().length > 0) {
			for (java.util.Iterator rbEvalsItr = rbEvals.iterator(); rbEvalsItr.hasNext();) {
				AssetReviews.AssetReview r = (AssetReviews.AssetReview) rbEvalsItr.next();
				String textData = r.getTextData();
				if (textData != null) {
					outcome = Boolean.valueOf(textData).booleanValue();
					break;
				}
			}
		} else {
			HashMap userGroupToReviewsMap = Utilities.getGroupsToReviewsMap(reviews);
			if (isThresholdCrossed(userGroupToReviewsMap)) {
				outcome = isApprovedMajority(userGroupToReviewsMap);
			}
		}
		if(outcome) {
			ret = "accepted";
		} else {
			ret = "rejected";
		}
		return ret;
	}

	/**
	 * Only the exact name "Approved" counts; the comparison is case-sensitive, and null gives
	 * false.
	 */
	public boolean isApprovedState(String stateName) {

		return "Approved".equals(stateName);
	}
}
