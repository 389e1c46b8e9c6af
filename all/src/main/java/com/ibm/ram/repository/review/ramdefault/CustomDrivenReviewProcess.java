package com.ibm.ram.repository.review.ramdefault;

import com.ibm.ram.extension.CustomReviewProcess;
import com.ibm.ram.internal.common.bundles.StoredMessage;
import com.ibm.ram.internal.common.util.ParallelWriterReader.StringWriterRunnable;
import com.ibm.ram.problems.admin.ProblemsAdminServiceImpl;
import com.ibm.ram.problems.custom.CustomReviewAdminTeamConfig;
import com.ibm.ram.problems.util.ProblemsUtil;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.AssetReviews;
import com.ibm.ram.repository.assets.AssetReviews.AssetReview;
import com.ibm.ram.repository.assets.AssetReviews.AssetReviewInstance;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.assets.IInternalAsset;
import com.ibm.ram.repository.assets.RAMAsset;
import com.ibm.ram.repository.audit.ActivityManager;
import com.ibm.ram.repository.audit.ActivityManager.UpdateMetricFields;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.IRepositoryAccess.AssetNotFoundException;
import com.ibm.ram.repository.core.IRepositoryAccess.CollisionDetectedException;
import com.ibm.ram.repository.core.IRepositoryAccess.ProblemTrackingRepositoryNotFoundException;
import com.ibm.ram.repository.core.IRepositoryAccess.StateNotFoundException;
import com.ibm.ram.repository.review.ReviewConstants;
import com.ibm.ram.repository.review.ReviewManager;
import com.ibm.ram.repository.review.Utilities;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.sdo.SDOFactory;
import com.ibm.ram.repository.sdo.State;
import com.ibm.ram.repository.sdo.UserGroup;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.IUserInformation;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * This object is used to do a default style review but will call the custom implementations
 * at various stages in order to handle the custom review process.
 */
public class CustomDrivenReviewProcess extends RAMDefaultReviewProcess implements ReviewConstants {
	//static logger
	private static Logger logger = Logger.getLogger(CustomDrivenReviewProcess.class);
	
	/** the actual review process implementation */
	private CustomReviewProcess reviewProcess;
	
	//stored in field so it can be used if there was an error during construction
	private String clazz;
	
	private static final int INDIVIDUAL_GROUP_ID = -1;

	/**
	 * constructor for the CustomDrivenReviewProcess class
	 */
	public CustomDrivenReviewProcess(CustomReviewConfiguration reviewConfiguration, long originalProcessID) {
		// The configuration is read back through getReviewConfiguration, so the fields below come
		// from the object the superclass holds rather than from the argument.
		super(reviewConfiguration, originalProcessID);
		
		reviewConfiguration = (CustomReviewConfiguration)getReviewConfiguration();
		int id = reviewConfiguration.getExtensionID();
		
		clazz = reviewConfiguration.getProcessClassName();
		// reviewProcess stays null when the class cannot be created. The constructor only logs, so
		// every method must check for null before calling the adapter.
		reviewProcess = ReviewManager.getInstance().createExternalReviewProcess(id, clazz);
		
		//ensure implementation actually exists
		if (reviewProcess == null) {
			logger.error("Custom review process " + reviewConfiguration.getProcessClassName() + " not found");
		}
	}

	/**
	 * Signals the beginning of this review process
	 * 
	 * @param asset
	 * @throws AssetNotFoundException
	 */
	public void start(IAsset asset) throws AssetNotFoundException {
		
		CustomReviewConfiguration config = (CustomReviewConfiguration)getReviewConfiguration();
		config.setAssetId(asset.getId());
		config.setAssetVersion(asset.getVersion());
		config.setSubmissionAsset(asset.isSubmissionAsset());
		// Marking the review as not started makes the first getNextState call start the custom
		// process.
		config.setReviewStarted(Boolean.FALSE);
		
		storeInstanceConfiguration(asset);
		
	}
	
	public void end(IAsset asset) throws AssetNotFoundException {
		// The default end handling runs before the adapter is told. The adapter gets a map built
		// from the asset id and version stored in the configuration.
		super.end(asset);
		if (reviewProcess != null) {
			CustomReviewConfiguration config = (CustomReviewConfiguration)getReviewConfiguration();
			reviewProcess.end(asset.getId(), asset.getVersion(), config.getCookie(), getConfigurationMap(config), false);
		} else {
			logger.error("Custom review process " + clazz + " can not be found.  Adapter was not notified that the review was ended for asset " +
					asset.getId());
		}
	}
	
	/**
	 * Updates the reviewers or review board members for the new state and notifies them by email.
	 * 
	 */
	public void notifyStateChange(IAsset asset, AssetReviews reviews, State oldState, State newState, IUser user) throws AssetNotFoundException  {
		
		String newStateName = newState.getName();
		
		// Draft and Approved clear both reviewers and board members, and Pending and Error clear
		// only reviewers. Any other state assigns new reviewers or board members and sends mail.
		if ("Draft".equals(newStateName) || "Approved".equals(newStateName)) {
			Utilities.removeAllReviewers(asset);
			Utilities.removeAllReviewBoardMembers(asset);
		} else if ("Pending".equals(newStateName) || "Error".equals(newStateName)) {
			Utilities.removeAllReviewers(asset);
		} else {

			IUserInformation[] reviewBoarders = getReviewConfiguration().getReviewBoardUsers();
			
			// The board path needs configured board users and the "Plan review" state; in every
			// other case the reviewer path runs.
			if (reviewBoarders != null && newState != null && "Plan review".equals(newStateName)) {
				Utilities.removeAllReviewBoardMembers(asset);
				Utilities.addReviewerBoardMembers(asset, reviewBoarders);
				
				StoredMessage subject = new StoredMessage(CoreMessages.class);
				subject.addMessage("email_subject_plan_review", new Object[]{asset.getName(), asset.getVersion()});				
				
				StoredMessage body = new StoredMessage(CoreMessages.class);
				StoredMessage.Message m = body.addMessage("task.body", new Object[]{});
				m.addValue(body.new Message("task.body.cq.plan.review", new Object[]{MailUtilities.createAssetDetailsLink(asset), newStateName}));				
				m = body.addMessage("task.complete.link", new Object[]{});
				m.addValue(MailUtilities.createAssetReviewLink(asset, body.new Message("task.complete.link.plan.review", new Object[]{})));
				
				//try to send mail and log any errors.
				sendReviewBoardMemberEmails(asset, subject, body, user);
				
			} else {
				updateReviewers(asset, newState);

				StoredMessage subject = new StoredMessage(CoreMessages.class);
				subject.addMessage("email_subject_review", new Object[]{asset.getName(), asset.getVersion()});
				
				StoredMessage body = new StoredMessage(CoreMessages.class);
				StoredMessage.Message m = body.addMessage("task.body", new Object[]{});
				m.addValue(body.new Message("task.body.review", new Object[]{MailUtilities.createAssetDetailsLink(asset)}));
				m = body.addMessage("task.complete.link", new Object[]{});
				m.addValue(MailUtilities.createAssetReviewLink(asset, body.new Message("task.complete.link.review", new Object[]{})));
				
				//try to send mail and log any errors.
				sendReviewerEmails(asset, subject, body, user);
			}
		}
	}
	
	/**
	 * This uses the status returned from the custom review process to end the review.  This is the only way
	 * to tell if the review has finished since most implementations would probably not know about the
	 * asset version or asset id.
	 *
	 * @param currentState - the current state of the asset
	 * @param asset - the asset being reviewed
	 * @param reviews - the AssetReviews information
	 * @return State - the State object giving the next state
	 * @throws AssetNotFoundException
	 */
	public State getNextState(State currentState, IAsset asset, AssetReviews reviews) throws AssetNotFoundException {
		
		State state = null;
		
		if (reviewProcess != null) {
		
			try {
				CustomReviewConfiguration config = (CustomReviewConfiguration)getReviewConfiguration();
				AssetReview review = reviews.getReviewBoardStartReview(reviews.getCurrentReviewInstanceID());
				
				// When the review board is enabled and the current instance has no board start
				// review yet, the asset goes to "Plan review" first and the custom process is not
				// started.
				if (config.isReviewBoardEnabled() && review == null) {
					state = getState("Plan review");
					config.setState(state.getName());
				} else {
	
					// The adapter's start runs only while reviewStarted is false, so it runs once
					// per configuration; the returned cookie is kept and passed to every later
					// adapter call.
					if ( ! config.getReviewStarted()) {
						
						//the first state of a custom review process is always "Review"
						//so let it move to that state
	
						//start implementation
						String cookie = reviewProcess.start(asset.getId(), asset.getVersion(), getConfigurationMap(asset, null));
						config.setCookie(cookie);
						config.setBackendURL(reviewProcess.getURL(asset.getId(), asset.getVersion(), cookie, getConfigurationMap(asset, null)));
						config.setReviewStarted(true);
						config.setState("Review");
	
						
					}
	
					//figure out if review is complete and then set state appropriately
					
					Map processDetails = resolveVariables(config.getProcessConfigurationDetails(), asset, null);
					
					//first get current state of review process
					String reviewState = reviewProcess.getState(asset.getId(),
							asset.getVersion(), 
							config.getCookie(),
							processDetails);
					
					//set state
					state = getState(reviewState);
					
					// Approval is checked before rejection, and either one replaces the state the
					// adapter reported. Otherwise the adapter's state is returned, but the
					// configuration records "Review".
					if (reviewProcess.isApproved(asset.getId(),
							asset.getVersion(), 
							config.getCookie(),
							processDetails)) {
						state = getState("Approved");
						config.setState(state.getName());
					} else if (reviewProcess.isRejected(asset.getId(),
							asset.getVersion(), 
							config.getCookie(),
							processDetails)) {
						state = getState("Draft");
						config.setState(state.getName());
	
					} else {
						config.setState("Review");
					}
				}
				// The configuration is persisted after every pass, so the cookie, backend URL and
				// started flag survive until the next call.
				storeInstanceConfiguration(asset);
			} catch (Throwable t) {
				//default which sets asset to error state and not throw exception
				//up the chain.
				state = getState(null);
				logger.error("Error moving review to next state", t);
			}
			
		} else {
			state = getState(null);
			logger.error("Custom review process " + clazz + " not found.  Asset " + asset.getId() + 
					" will be moved to the error state.");
		}
		
		return state;
	}
	
	
	/** 
	 * Returns the users review from the given reviews for the specified group in the specified state
	 * 
	 * @param userReviews - the reviews to search
	 * @param reviewer - the user to get the review for
	 * @param groupid - the user group id, or -1 for an individual review
	 * @param state - the state to match the review to
	 */
	private static Review getUsersReviewForGroupAndState(List userReviews,
			IUser reviewer, int groupid, String state) {
		
		Review review = null;
		
		//there should only be at most one review that matches that user and state
		rcloop:for (int rc = 0; rc < userReviews.size(); rc++) {
			AssetReview assetReview = (AssetReview)userReviews.get(rc);
	
			if (assetReview.getUser().getUid().equals(reviewer.getUid())) {
				Review curReview = decodeReview(assetReview, reviewer);
				Integer groupID = curReview.getUserGroupID();
				if (((groupID == null && groupid == INDIVIDUAL_GROUP_ID)||
						groupID != null && groupID.intValue() == groupid) &&
						(state != null && state.equals(curReview.getState()))) {
					//found matching review
					review = curReview;
					break rcloop;
				}
			}
		}
		
		return review;
	}

	/**
	 * This is used to determine whether a review is allowed by a user at
	 * a specific point in time.  The reviewer is allowed to review if he has 
	 * not yet completed a review or if he has started a review but has not yet
	 * finished it.
	 * 
	 * @param asset - the asset to be reviewed 
	 * @param user - the user who is starting the review
	 * @return true if the review is allowed, false if they are not
	 */
	public boolean isReviewAllowed(IAsset asset, IUser user) throws AssetNotFoundException {

		boolean ret = false;
		
		// Get the current list of reviewers
		IUserInformation[] users = Utilities.getReviewers(asset);
		// Individual reviewer assignments are checked first. The user may review when there is no
		// review of theirs in the current instance and state, or when that review is unfinished.
		for (int i = 0; i < users.length; i++) {
			if (user.getUid().equals(users[i].getUid())) {
				AssetReviews assetReviews = AssetManager.getInstance().getAssetReviews(user, asset);
				
				//get review based upon current instance id, ungrouped review and the current state
				Review userReview = getUsersReviewForGroupAndState(assetReviews.getReviews(assetReviews.getCurrentReviewInstanceID()), 
						user, INDIVIDUAL_GROUP_ID, asset.getStateStr());
				ret = (userReview == null || ! userReview.isFinished());
				if (ret) {
					break;
				}
			}
		}
		if (!ret) {
			//If not yet allowed then check group based Reviewers for review allowed status
			
			UserGroup[] reviewerUserGroups = Utilities.getUserGroupReviewers(asset);
			AbstractReviewGroup[] userGroupsUserIsIn = Utilities.getGroupsReviewerIsIn(user, asset);
			
			// Group assignments are consulted only when the individual check did not allow the
			// review. Setting i and j to the array lengths ends both loops once a match allows it.
			for (int i = 0; i < reviewerUserGroups.length; i++) {
				for (int j = 0; j < userGroupsUserIsIn.length; j++) {
					if (!ret && userGroupsUserIsIn[j] instanceof UserGroupReviewGroup) {
						UserGroupReviewGroup rrg = (UserGroupReviewGroup)userGroupsUserIsIn[j];
						if (reviewerUserGroups[i].getId() == rrg.getUserGroupID()) {
							AssetReviews assetReviews = AssetManager.getInstance().getAssetReviews(user, asset);

							//get review based upon current instance id, the user group and
							// the current state
							
							Review userReview = getUsersReviewForGroupAndState(assetReviews.getReviews(assetReviews.getCurrentReviewInstanceID()), 
									user, rrg.getUserGroupID(), asset.getStateStr());
							ret = (userReview == null || ! userReview.isFinished());
							if (ret) {
								i=reviewerUserGroups.length;
								j=userGroupsUserIsIn.length;
							}
						}
					}
				}
			}
			return ret;
		}
		return ret;
	}
	
	//TODO may need to add more checks.  also need to examine if getting asset reviews is the best way to get the available review boards and reviewers
	public boolean isReviewStatusAllowed(IAsset asset, IUser user) throws AssetNotFoundException  {
		return true;
	}
	
	public void notifyReviewConfigWasUpdated(IAsset asset, IUser user) throws AssetNotFoundException {
		super.notifyReviewConfigWasUpdated(asset, user);
	}

	/** {@inheritDoc} */
	public String getOutcome(ReviewConfiguration rc, AssetReviews assetReviews, long reviewInstance) {
		CustomReviewConfiguration config = (CustomReviewConfiguration)rc;
		String state = config.getState();
		// The outcome depends only on the state name stored in the configuration: "accepted" when
		// isApprovedState says so, otherwise "rejected".
		String outcome = "rejected";
		if (isApprovedState(state)) {
			outcome = "accepted";
		}
		return outcome;
	}

	/**
	 * Submits a review for the specified user.  This requires user to also send
	 * in whether the review passed or not.  The optional data is used to upload some
	 * kind of other resource.  The review is then passed on to the custom review process.
	 * 
	 * @param asset - the asset that is being reviewed
	 * @param user - the user that is providing the review information
	 * @param reviewGroup - the review group to add this review to
	 * @param claimed - whether the review has been claimed
	 * @param finished - true if the review is the final review, else false
	 * @param accepted - true if the reviewer approves of the asset, else false
	 * @param comment - a comment with more detailed information about why the reviewer did or did not approve
	 * @param uploadedMaterial - an InputStream to additional data relevent to the review
	 * @param fileName - the file name of the input stream
	 * @throws AssetNotFoundException - if the asset can not be found
	 * @throws IOException - if the custom review process can not be found or an error occurs reading the file
	 */
	public void submitReview(IAsset asset, IUser user, AbstractReviewGroup reviewGroup, boolean claimed, boolean finished, boolean accepted,
			String comment, InputStream uploadedMaterial, String fileName) throws AssetNotFoundException, IOException {
				
		if (reviewProcess != null) {
			// The review is recorded by the default process before the adapter is notified. The
			// cookie the adapter returns replaces the stored one.
			super.submitReview(asset, user, reviewGroup, claimed, finished, accepted, comment, uploadedMaterial, fileName); 
			CustomReviewConfiguration config = (CustomReviewConfiguration)getReviewConfiguration();
			String cookie = reviewProcess.handleReviewSubmitted(asset.getId(),
					asset.getVersion(), 
					config.getCookie(),
					user.getUid(),
					accepted,
					comment,
					uploadedMaterial,
					fileName, 
					getConfigurationMap(asset, user));
			config.setCookie(cookie);
			storeInstanceConfiguration(asset);
		} else {
			// Without an adapter, reviews cannot be submitted, and the caller gets an IOException.
			throw new IOException("Can not find custom review process class " + clazz + ".  Unable to submit reviews for asset " + asset.getId());
		}
				
		
	}

	/**
	 * States handling claims is up to the delegate.  So return false here.
	 * 
	 * @return false
	 */
	public boolean usesReviewClaims() {
		return false;
	}
	
	/**
	 * This determines whther the asset is in an approved state.  Since so much of the
	 * review depends on custom code the best way to do this is to ask the custom
	 * implementing code that.
	 * 
	 * @return boolean - true if the asset is in an approved state, false if it is not
	 * @see CustomReviewProcess#isApproved(String, String, String, Map)
	 */
	public boolean isApprovedState(String stateName) {
		
		if (stateName == null) {
			return false;
		}
		
		if (reviewProcess == null) {
			logger.error("Can not find custom review process " + clazz + ".  Review can not be approved");
			return false;
		}
		
		CustomReviewConfiguration config = (CustomReviewConfiguration)getReviewConfiguration();
		boolean approved = false;
		
		// Draft, Plan review and Approved are answered here without asking the adapter, since in
		// those states the custom process is either not started or already done. Every other name
		// is passed to the adapter.
		if (stateName.equals("Draft") || stateName.equals("Plan review") || stateName.equals("Approved")) {
			if (stateName.equals("Approved")) {
				approved = true;
			}
		} else {
			approved = this.reviewProcess.isApproved(config.getAssetId(), config.getAssetVersion(), config.getCookie(), getConfigurationMap(config));
		}
		
		return approved;

	}
	
	
	/**
	 * Looks up the legacy-workflow state with this name and creates it, with an audit record, when
	 * it does not exist. A null name maps to "Error", and the recursive call always ends because
	 * its argument is not null.
	 */
	private State getState(String stateName) {
		
		State state = null;
		
		if (stateName != null) {
			IRepositoryAccess ram = IRepositoryAccess.FACTORY.getInstance();
			
			//attempt to get state
			String statewfid = com.ibm.ram.defaultprofile.util.Utilities.formStateWorkflowId(com.ibm.ram.defaultprofile.util.Utilities.LEGACY_WFID, stateName);
			try {
				RAMDataRoot stateRoot = ram.getAssetState(statewfid);
				state = (State)stateRoot.getStates().get(0);
			} catch (StateNotFoundException e) {
				state = SDOFactory.eINSTANCE.createState();
				state.setName(stateName);
				state.setWorkflowId(statewfid);
				RAMDataRoot root = ram.createEmptyDataRoot();
				root.getStates().add(state);
				ram.applyAssetStateChanges(root);
				//record state created into audit log
				ActivityManager.getInstance().recordActivity(160,
						null,//asset type
						null,//asset workflow
						null,//asset
						state.getId(), //state object
						stateName, //report the state
						null);
				
				return state;
			}
		} else {
			//if there was an error use ERROR as the state
			logger.error("Cannot create null state.  Asset will be set to error state");
			state = getState("Error");
		}

		return state;
		
		
	}

	/**
	 * Writes the whole review configuration into the metric of the current review instance. With
	 * no current instance nothing is stored, and a collision is only logged, so the write is lost.
	 */
	private void storeInstanceConfiguration(IAsset asset) {

		try {
			// update the configuration
			RAMAsset ramAsset = new RAMAsset(((IInternalAsset)asset).getAssetSDO());
			AssetReviews reviews = new AssetReviews(ramAsset);
			AssetReviewInstance reviewInstance = reviews.getCurrentReviewInstance();
		
			if(reviewInstance!=null)
			{
				UpdateMetricFields metric = new UpdateMetricFields(reviewInstance.getMetricID(), reviewInstance.getCollision());
				metric.setLongStringData(new StringWriterRunnable("Writing custom review", getReviewConfiguration()));
				IRepositoryAccess.FACTORY.getInstance()
					.updateMetricWithCollision(metric);
				// The new collision count is kept so the next update of this instance is checked
				// against it.
				reviewInstance.setCollision(metric.getCollisionCount());
			}
			
		} catch (CollisionDetectedException e) {
			logger.error("Collision while starting asset review", e);
		}
	}
	
	private Map resolveVariables(Map m, IAsset asset, IUser user) {
		Iterator iter = m.keySet().iterator();
		while (iter.hasNext()) {
			Object key = iter.next();
			String resolvedMessage = ProblemsUtil.resolveParameterizedMessage(asset, user, (String)m.get(key));
			m.put(key, resolvedMessage);
		}
		return m;
	}
	
	public CustomReviewProcess getReviewProcess() {
		return reviewProcess;
	}

	public String getBackendURL() {
		
		String retVal = null;
		CustomReviewConfiguration config = (CustomReviewConfiguration)getReviewConfiguration();
		
		if (reviewProcess != null) {
			// Returns "" before start has set an asset id, and null when the adapter is missing.
			retVal = config.getAssetId()!=null? 
					reviewProcess.getURL(config.getAssetId(), config.getAssetVersion(), config.getCookie(), getConfigurationMap(config)) : "";
		} else {
			logger.error("Custom review process " + clazz + " not found when retrieving URL for asset " + config.getAssetId());
		}
		
		return retVal;
	}
	
	private void updateReviewers(IAsset asset, State newState) throws AssetNotFoundException {

		// Reviewers are rebuilt from scratch for each new state.
		Utilities.removeAllReviewers(asset);

		Map restrictedMap = ((CustomReviewConfiguration)getReviewConfiguration()).getUserGroupStateRestricted();
		
		AbstractReviewGroup[] reviewerGroups = getReviewConfiguration().getReviewerGroups();
		if (reviewerGroups != null) {
			List allUserGroups = new ArrayList();
			HashMap allReviewers = new HashMap();
			
			com.ibm.ram.repository.security.SecurityManager securityManager = com.ibm.ram.repository.security.SecurityManager.getManager(); 

			for (int rgc = 0; rgc < reviewerGroups.length ; rgc++ ) {
				
				if (reviewerGroups[rgc] instanceof UsersReviewGroup) {
					
					UsersReviewGroup urg = (UsersReviewGroup)reviewerGroups[rgc];

					String[] uids = urg.getUids();

					if (uids != null) {
						// Individual users share the restriction entry "usersGroup", while user
						// groups are keyed by their decimal id. A missing or non-list entry means
						// no restriction, and state names are compared ignoring case.
						Object restrictedListObject = restrictedMap.get("usersGroup");				
						List restrictedList = (restrictedListObject instanceof List)? (List)restrictedListObject : new ArrayList();
						
						boolean restricted = false;
						
						for (Iterator i = restrictedList.iterator(); i.hasNext(); ) {
							
							String cur = (String)i.next();
							if (newState.getName().equalsIgnoreCase(cur)) {
								restricted = true;
								break;
							}
						}

						if (!restricted) {
							for (int uc = 0; uc < uids.length; uc++ ) {
								// The map keeps a uid listed in several groups to one reviewer
								// entry.
								if (!allReviewers.containsKey(uids[uc])) {
									allReviewers.put(uids[uc], securityManager.getUserInfo(uids[uc]));
								}
							}
						}
					}
				} 
				if (reviewerGroups[rgc] instanceof UserGroupReviewGroup) {
					UserGroupReviewGroup rrg = (UserGroupReviewGroup)reviewerGroups[rgc];
					
					Object restrictedListObject = restrictedMap.get(Integer.toString(rrg.getUserGroupID()));			
					List restrictedList = (restrictedListObject instanceof List)? (List)restrictedListObject : new ArrayList();

					boolean restricted = false;
					
					for (Iterator i = restrictedList.iterator(); i.hasNext(); ) {
						
						String cur = (String)i.next();
						if (newState.getName().equalsIgnoreCase(cur)) {
							restricted = true;
							break;
						}
					}
					
					if (!restricted) {
						allUserGroups.add(new Integer(rrg.getUserGroupID()));
					}
				}
			}
			IUserInformation allReviewersUIs[] =(IUserInformation[]) allReviewers.values().toArray(new IUserInformation[allReviewers.size()]);
			Integer allUserGroupIDs[] = (Integer[])allUserGroups.toArray(new Integer[allUserGroups.size()]);
			Utilities.addReviewers(asset, allReviewersUIs);
			Utilities.addReviewerUserGroups(asset, allUserGroupIDs);
			
		}
	}
	
	private Map getConfigurationMap( CustomReviewConfiguration config) {

		com.ibm.ram.repository.security.SecurityManager securityManager = com.ibm.ram.repository.security.SecurityManager.getManager();
		// The asset is fetched as the "ram.repositoryprocess" user. If it cannot be found, the map
		// is built with a null asset.
		IUser adminUser = securityManager.getUser("ram.repositoryprocess");	//$NON-NLS-1$

		
		Map m;
		try {
			m = getConfigurationMap(AssetManager.getInstance().getAsset(adminUser,
					config.getAssetId(),
					config.getAssetVersion(),config.isSubmissionAsset()),
					null);
		} catch (AssetNotFoundException e) {
			logger.error("Unable to find asset " + config.getAssetId() + " " + config.getAssetVersion(), e);
			m = getConfigurationMap(null, null);
		}
		
		
		return m;
		
	}
	
	private Map getConfigurationMap(IAsset asset, IUser user) {
		CustomReviewConfiguration config = (CustomReviewConfiguration)getReviewConfiguration();
		
		//map of the review configuration plus the connection variables
		Map retVal = resolveVariables(config.getProcessConfigurationDetails(), asset, user);
		
		// Without a repository id, only the resolved process details are returned.
		if(config.getRepoId() == null) {
			return retVal;
		}
		
		int repoId = config.getRepoId();
		try {
			CustomReviewAdminTeamConfig connection = (CustomReviewAdminTeamConfig)ProblemsAdminServiceImpl.loadDefectRepoConfig(repoId);
			Map connectionMap = connection.getVariables();
			
			//put connection info into map
			Iterator iter = connectionMap.keySet().iterator();
			while (iter.hasNext()) {
				String key = (String)iter.next();
				// Connection variables overwrite process details that use the same key.
				retVal.put(key, connectionMap.get(key));				
			}

			
		} catch (ProblemTrackingRepositoryNotFoundException e) {
			logger.error("Unable to find connection information", e);
		}
		
		return retVal;

	}
	
}
