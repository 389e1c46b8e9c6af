package com.ibm.ram.repository.assets;

import com.ibm.ram.common.util.ClosableIterator;
import com.ibm.ram.extension.PolicyGovernor;
import com.ibm.ram.internal.common.util.Utilities;
import com.ibm.ram.policy.Policy;
import com.ibm.ram.policy.Result;
import com.ibm.ram.repository.audit.ActivityManager;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.policy.PolicyManager;
import com.ibm.ram.repository.policy.PolicyUtil;
import com.ibm.ram.repository.sdo.Entitlement;
import com.ibm.ram.repository.sdo.User;
import com.ibm.ram.repository.security.IUser;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * The AssetReviews object is a wrapper for the review process information on an asset
 * 
 */
public class AssetReviews {
	
	private final static Logger logger = Logger.getLogger(AssetReviews.class);	
	
	/**
	 * The reviewed asset
	 */
	private IAsset asset;
	
	/**
	 * The list of review metrics
	 */
	private List reviewList;

	/**
	 * The list of review start instances
	 */
	private List reviewInstances;

	/**
	 * The list of review board start metrics
	 */
	private List reviewBoardStartInstances;

	/**
	 * The list of review board evaluate metrics
	 */
	private List reviewBoardEvaluateInstances;
	
	/**
	 * The list of review ASIS metrics
	 */
	private List reviewASISInstances;
	
	/**
	 * The list of review Draft metrics
	 */
	private List reviewDraftInstances;
	
	/**
	 * The list of review submit for approval metrics
	 */
	private List reviewSubmitForApprovalInstances;
	
	/**
	 * The list of review retire metrics
	 */
	private List reviewRetireInstances;
	
	/**
	 * The list of review Archive metrics
	 */
	private List reviewArchiveInstances;
	
	/**
	 * The list of delete review process requests
	 */
	private List reviewDeleteReviewProcessRequests;
	
	/**
	 * The list of force review state change requests
	 */
	private List reviewForceStateChangeRequests;
	
	private List policyComplianceResults;
	
	/**
	 * Static strings for the review state
	 */
	public static final String STATE_OPEN = "open"; //$NON-NLS-1$
	public static final String STATE_CLOSED = "closed"; //$NON-NLS-1$
	public static final String STATE_ACCEPTED = "accepted"; //$NON-NLS-1$
	public static final String STATE_REJECTED = "rejected"; //$NON-NLS-1$
	
	/**
	 * Determine if the text data from an OpenCloseReviewEntry is for an open entry
	 * @param textData
	 * @return true if the textData indicates open
	 */
	public static boolean isOpen(String textData) {
		// equalsIgnoreCase is null-safe, so a null textData gives false in each of these state
		// checks.
		return STATE_OPEN.equalsIgnoreCase(textData);
	}
	
	/**
	 * Determine if the text data from an OpenCloseReviewEntry is for an accepted entry
	 * @param textData
	 * @return true if the textData indicates accepted
	 */
	public static boolean isAccepted(String textData) {
		return STATE_ACCEPTED.equalsIgnoreCase(textData);
	}

	/**
	 * Determine if the text data from an OpenCloseReviewEntry is for an rejected entry
	 * @param textData
	 * @return true if the textData indicates rejected
	 */
	public static boolean isRejected(String textData) {
		return STATE_REJECTED.equalsIgnoreCase(textData);
	}

	/**
	 * Determine if the text data from an OpenCloseReviewEntry is for an closed entry
	 * @param textData
	 * @return true if the textData indicates closed
	 */
	public static boolean isClosed(String textData) {
		return STATE_CLOSED.equalsIgnoreCase(textData);
	}
	
	public static boolean closeReviewMetric(OpenCloseReviewEntry metric) {
		boolean done = false;
		// Only an open metric is updated. The return value says whether an update was sent, so a
		// null or already closed metric returns false.
		if (metric != null && metric.isOpen()) {
			ActivityManager.UpdateMetricFields upm = new ActivityManager.UpdateMetricFields(metric.getMetricID());
			upm.setStringData(STATE_CLOSED);
			ActivityManager.getInstance().updateActivity(upm);
			done = true;
		}
		return done;
	}
	
	public static OpenCloseReviewEntry[] getOpenEntries(OpenCloseReviewEntry[] entries) {
		List open = new ArrayList();
		if (entries != null) {
			for (int ec = 0; ec < entries.length; ++ec) {
				// Elements must not be null here; a null array gives an empty result.
				if (entries[ec].isOpen()) {
					open.add(entries[ec]);			
				}
			}
		}
		return (OpenCloseReviewEntry[])open.toArray(new OpenCloseReviewEntry[open.size()]);
	}
	
	public static void closeOpenEntries(OpenCloseReviewEntry[] openEntries) {
		if (openEntries != null) {
			for (int ec = 0; ec < openEntries.length; ++ec) {
				// Null elements and entries that are not open are skipped; closeReviewMetric
				// repeats the open check.
				if (openEntries[ec] != null && openEntries[ec].isOpen()) {
					AssetReviews.closeReviewMetric(openEntries[ec]);
				}
			}
		}
	}
	
	public static class AssetReview extends AssetMetric {
		private String commentString = null;
		
		public AssetReview(long metricID, Timestamp ts, User user, long reviewInstanceID, String textData, String reviewerComment, int collisionCount) {
			super(metricID, ts, user, reviewInstanceID, textData);
			setCommentString(reviewerComment);
		}

		/**
		 * numberData of a review holds the metric ID of the review instance it belongs to. That is
		 * the value getCurrentReviewInstanceID returns.
		 */
		public long getReviewInstance() {
			return getNumberData();
		}

		public String getCommentString() {
			return commentString;
		}

		public void setCommentString(String commentString) {
			this.commentString = commentString;
		}
	}
	
	public static class OpenCloseReviewEntry extends AssetMetric {
		
		public OpenCloseReviewEntry(long metricID, Timestamp ts, User user, long numberData, String textData) {
			super(metricID, ts, user, numberData, textData);
		}
		
		public boolean isOpen() {
			return AssetReviews.isOpen(getTextData());
		}
	}
	
	public static class AssetPolicyComplianceResult extends AssetMetric {
		
		private Result fResult;

		public AssetPolicyComplianceResult(Result result, long metricID, Timestamp ts, User user, long numberData, String textData) {
			super(metricID, ts, user, numberData, textData, Utilities.encodeToXML(PolicyUtil.serializeToMap(result)));
			this.fResult = result;
		}
		
		public Result getResult() {
			//Attempt to load the full result - the result contains everything we need
			if (fResult == null) {
				//this deserializes the results but not the policy
				Map resultAsMap = Utilities.decodeXML(getLongTextData());
				try {
					// fResult is assigned before the policy lookup. If the lookup fails, the
					// result stays without a policy and is not reloaded on later calls, because
					// fResult is no longer null. It is reloaded only if deserializing itself
					// threw.
					fResult = PolicyUtil.deserializeResultFromMap(resultAsMap);
					int extensionID = PolicyUtil.getPolicyGovernorExtensionID(getTextData());
					String govClassName = PolicyUtil.getPolicyGovernorClassName(getTextData());
					// Unlike loadResult, the governor is not cached or null-checked here. Any
					// failure in this lookup is absorbed by the catch below.
					PolicyGovernor governor = PolicyManager.SOLE_INSTANCE.createExternalPolicyGovernor(extensionID, govClassName);
					String policyID = PolicyUtil.getPolicyID(getTextData());
					Policy policy = governor.getPolicy(policyID);
					fResult.setPolicy(policy);
				} catch (Throwable e) {
					logger.error("Failed to load policy complience fResult",e); //$NON-NLS-1$
				}
			}
			return fResult;
		}
		
	}
	
	public static class OpenCloseReviewAcceptRejectEntry extends OpenCloseReviewEntry {
		public OpenCloseReviewAcceptRejectEntry(long metricID, Timestamp ts, User user, long numberData, String textData) {
			super(metricID, ts, user, numberData, textData);
		}
		
		public boolean isAccpted() {
			return AssetReviews.isAccepted(getTextData());
		}
		
		public boolean isRejected() {
			return AssetReviews.isRejected(getTextData());
		}
		
		public boolean isClosed() {
			return AssetReviews.isClosed(getTextData());
		}
	}
	
	public static class AssetReviewInstance extends OpenCloseReviewAcceptRejectEntry {
		private String longTextData = null;
		
		public AssetReviewInstance(long metricID, Timestamp ts, User user, long numberData, String textData, String longTextData, int collision) {
			super(metricID, ts, user, numberData, textData);
			setLongTextData(longTextData);
			setCollision(collision);
			
		}
		
		/**
		 * For an instance, numberData is read as the original process ID rather than a review
		 * instance link.
		 */
		public long getOriginalProcessID() {
			return getNumberData();
		}
		
		public String getReviewConfiguration() {
			return getLongTextData();
		}

		public String getLongTextData() {
			return longTextData;
		}

		public void setLongTextData(String longTextData) {
			this.longTextData = longTextData;
		}

	}
	
	/**
	 * The range of review types to load when constructing the internal objects
	 */
	private static final int[] ALL_RANGE = new int[] {240, 280};

	/**
	 * Create an AssetReviews object for the given asset
	 * @param asset The reviewed asset
	 */
	public AssetReviews(IAsset asset) {
		this(asset, true);
	}
	
	/**
	 * Create an AssetReviews object for the given asset
	 * @param asset The reviewed asset
	 */
	public AssetReviews(IAsset asset, boolean loadPolicies) {
		this.asset = asset;
				
		IRepositoryAccess repAccess = IRepositoryAccess.FACTORY.getInstance();
		// Only metric types 240 to 280 (ALL_RANGE) are queried. The switch below keeps 240 and 270
		// to 280 and silently drops every other type in that range.
		ClosableIterator<IRepositoryAccess.MetricsQueryResult> itr = repAccess.getMetricsQueryIterator(null, null, ((IInternalAsset)asset).getDbId(), true, AssetReviews.ALL_RANGE);
		reviewList = new ArrayList();
		reviewInstances = new ArrayList();
		reviewBoardStartInstances = new ArrayList();		
		reviewBoardEvaluateInstances = new ArrayList();
		reviewASISInstances = new ArrayList();
		reviewDraftInstances = new ArrayList();
		reviewSubmitForApprovalInstances = new ArrayList();
		reviewRetireInstances = new ArrayList();
		reviewArchiveInstances = new ArrayList();
		reviewDeleteReviewProcessRequests = new ArrayList();
		reviewForceStateChangeRequests = new ArrayList();
		
		policyComplianceResults = new ArrayList();
		
		// Governors are cached by class name for the lifetime of this constructor, so each
		// governor class is created at most once however many compliance rows share it.
		Map policyGovernors = new HashMap();
		try {
			while(itr.hasNext()) {
				IRepositoryAccess.MetricsQueryResult qresult = itr.next();
			    User user = qresult.getUser();
			    long metricID = qresult.getMetricId();
			    Timestamp ts = qresult.getTimestamp();
			    long numberData = qresult.getNumberData();
			    String stringData = qresult.getStringData();
			    int collision = qresult.getCollisionCount();
			    String longStringData = null;
			    try {
			    	// If a collision is detected or the metric is missing, longStringData stays
			    	// null. The entry is still built, with a null comment, configuration or result
			    	// XML.
			    	longStringData = repAccess.readLongStringData(repAccess.getMetricLongStringData(qresult));
			    } catch (IRepositoryAccess.CollisionDetectedException e) {
			    	// do not care
			    } catch (IRepositoryAccess.MetricNotFoundException e) {
					// ignore
				}
		    	
			    
				switch (qresult.getMetricType()) {
				case 280:
					reviewList.add(new AssetReview(metricID, ts, user, numberData, null, longStringData, collision));
					break;
				case 240:
					reviewInstances.add(new AssetReviewInstance(metricID, ts, user, numberData, stringData, longStringData, collision));
					break;
				case 270:
					reviewBoardStartInstances.add(new AssetReview(metricID, ts, user, numberData, stringData, null, collision));
					break;
				case 271:
					reviewBoardEvaluateInstances.add(new AssetReview(metricID, ts, user, numberData, stringData, longStringData, collision));
					break;
				case 272:
					reviewASISInstances.add(new OpenCloseReviewEntry(metricID, ts, user, numberData, stringData));
					break;
				case 273:
					reviewDraftInstances.add(new OpenCloseReviewEntry(metricID, ts, user, numberData, stringData));
					break;
				case 274:
					reviewSubmitForApprovalInstances.add(new OpenCloseReviewEntry(metricID, ts, user, numberData, stringData));
					break;
				case 275:
					reviewRetireInstances.add(new OpenCloseReviewEntry(metricID, ts, user, numberData, stringData));
					break;
				case 276:
					reviewArchiveInstances.add(new OpenCloseReviewEntry(metricID, ts, user, numberData, stringData));
					break;
				case 277:
					reviewDeleteReviewProcessRequests.add(new OpenCloseReviewEntry(metricID, ts, user, numberData, stringData));
					break;
				case 278:
					reviewForceStateChangeRequests.add(new OpenCloseReviewEntry(metricID, ts, user, numberData, stringData));
					break;
				case 279:
					// policy compliance results
					if (loadPolicies) {
						// loadResult never throws. A row whose XML or policy cannot be read still
						// adds an entry, holding an empty Result or a Result with no policy set.
						Result result = loadResult(policyGovernors, stringData, longStringData);
						// The constructor serializes the result back to XML as the entry's long
						// text. getResult only rebuilds from that text when the result passed in
						// here was null.
						policyComplianceResults.add(new AssetPolicyComplianceResult(result, metricID, ts, user, numberData, stringData));
					}
				default:
					break;
				}			    
			}
		} finally {
			// Runs even when building an entry throws, so the query iterator is always closed.
			itr.close();
		}
		
	}
	
	private Result loadResult(Map policyGovernors, String policyKey, String resultXML){
		// Returned as is if decoding or deserializing throws, so callers never get null from this
		// method.
		Result result = new Result();
		
		try {
			result = PolicyUtil.deserializeResultFromMap((Map)Utilities.decodeFromString(resultXML));
			String govClassName = PolicyUtil.getPolicyGovernorClassName(policyKey);
			PolicyGovernor governor = null;
			// containsKey is used rather than a null test on get, so a null governor is cached
			// too. Later rows for the same class name skip creation and go to the info log below.
			if(policyGovernors.containsKey(govClassName)) {
				governor = (PolicyGovernor)policyGovernors.get(govClassName);
			} else {
				int extensionID = PolicyUtil.getPolicyGovernorExtensionID(policyKey);
				governor = PolicyManager.SOLE_INSTANCE.createExternalPolicyGovernor(extensionID, govClassName);
				policyGovernors.put(govClassName, governor);
			}
			if(governor != null) {
				String policyID = PolicyUtil.getPolicyID(policyKey);
				Policy policy = governor.getPolicy(policyID);
				result.setPolicy(policy);
			} else {
				logger.info("Unable to load governor and policy for key : " + policyKey); //$NON-NLS-1$
			}
			
		} catch (Throwable e) {
			logger.error("Failed to load policy compliance results",e); //$NON-NLS-1$
		}
		return result;
	}

	/**
	 * Get the metrics for a review instance on this asset
	 * @return A list of asset review instance metrics
	 */
	public List getReviews(long reviewInstance) {
		List instanceList = new ArrayList();
		for(Iterator it = reviewList.iterator(); it.hasNext();) {
			AssetReview review = (AssetReview)it.next();
			if(review.getReviewInstance() == reviewInstance) {
				instanceList.add(review);
			}
		}
		return instanceList;
	}

	public List getCurrentReviews() {
		return getReviews(getCurrentReviewInstanceID());
	}
	
	/**
	 * Get the start instance metrics for this asset
	 * @return A list of asset review start instance metrics 
	 */
	public List getReviewInstances() {
		// This is the internal list, not a copy, so changes made by a caller affect this object.
		return reviewInstances;
	}
	
	/**
	 * -1 means no review instance is open.
	 */
	public long getCurrentReviewInstanceID() {
		AssetReviewInstance instance = getCurrentReviewInstance();
		if (instance == null)
			return -1;
		
		return instance.getMetricID();
	}
	
	/**
	 * The first open instance in query order wins if more than one is open.
	 */
	public AssetReviewInstance getCurrentReviewInstance() {	
		for(Iterator it = getReviewInstances().iterator(); it.hasNext();) {
			AssetReviewInstance instance = (AssetReviewInstance)it.next();
			if (instance.isOpen())
				return instance;
		}
		
		return null;
	}
	
	public AssetReviewInstance getReviewInstance(long instanceId) {	
		for(Iterator it = getReviewInstances().iterator(); it.hasNext();) {
			AssetReviewInstance instance = (AssetReviewInstance)it.next();
			if (instance.getMetricID() == instanceId)
				return instance;
		}
		
		return null;
	}

	/**
	 * Get the reviews in the current review instance on this asset for the given user	 
	 * @param user The user to get reviews for
	 * @return An array of the reviews the user has performed in the current review instance
	 */
	public AssetReview[] getUserReview(IUser user) {
		Iterator it = reviewList.iterator();
		List userReviews = new ArrayList();
		// With no open instance this is -1, so only reviews whose numberData is -1 match. Uids are
		// compared ignoring case, and every review must have a user.
		long assetReviewInstanceID = getCurrentReviewInstanceID();
		
		while(it.hasNext()) 
		{			
			AssetReview review = (AssetReview)it.next();
			
			if(review.getUser().getUid().equalsIgnoreCase(user.getUid()) && review.getNumberData() == assetReviewInstanceID) 
			{
				userReviews.add(review);
			}
			
		}
		return (AssetReview[])userReviews.toArray(new AssetReview[userReviews.size()]);
	}
		
	/**
	 * Get the review board start metric for a review instance on this asset
	 * @return The review board start metric, or null if there is none
	 */
	public AssetReview getReviewBoardStartReview(long reviewInstance) {
		// Only the first start metric for the instance is returned, even if there are several.
		for(Iterator it = reviewBoardStartInstances.iterator(); it.hasNext();) {
			AssetReview review = (AssetReview)it.next();
			if(review.getReviewInstance() == reviewInstance) {
				return review;
			} 
		}
		
		return null;
	}
	

	public List getReviewBoardEvaluations(long reviewInstance) {
		List instanceList = new ArrayList();
		for(Iterator it = reviewBoardEvaluateInstances.iterator(); it.hasNext();) {
			AssetReview review = (AssetReview)it.next();
			if(review.getReviewInstance() == reviewInstance) {
				instanceList.add(review);
			}
		}

		return instanceList;

	}
	
	/**
	 * Get the draft state metrics
	 * @return the draft metrics
	 */
	public OpenCloseReviewEntry[] getDraftStateMetrics(){
		// Each of these getters returns a new array, so callers cannot change the internal list
		// through it.
		return (OpenCloseReviewEntry[])reviewDraftInstances.toArray(new OpenCloseReviewEntry[reviewDraftInstances.size()]);
	}
	
	public OpenCloseReviewEntry[] getASISStateMetrics(){
		return (OpenCloseReviewEntry[])reviewASISInstances.toArray(new OpenCloseReviewEntry[reviewASISInstances.size()]);
	}

	
	public OpenCloseReviewEntry[] getArchivedStateMetrics(){
		return (OpenCloseReviewEntry[])reviewArchiveInstances.toArray(new OpenCloseReviewEntry[reviewArchiveInstances.size()]);
	}
	
	public OpenCloseReviewEntry[] getOpenUserAndAdminASISMetrics(){
		OpenCloseReviewEntry[] openEntries = getOpenEntries(getASISStateMetrics());
		
		// first is user, second is admin
		OpenCloseReviewEntry[] userAdmin = new OpenCloseReviewEntry[2];
		
		if (openEntries != null) {
			for (int i = 0; i < openEntries.length; ++i) {
				if (openEntries[i].getUser() != null){
					// The security manager is expected to return a user for every uid stored on an
					// entry.
					IUser entryUser = com.ibm.ram.repository.security.SecurityManager.getManager().getUser(openEntries[i].getUser().getUid());
					// One entry can fill both slots. Until both are filled, a later entry
					// overwrites an earlier one in the same slot. Either slot may still be null on
					// return.
					if (entryUser.isEntitled(asset, Entitlement.UPDATE_ASSET_LITERAL)){
						userAdmin[0] = openEntries[i];
					}
					if (entryUser.isEntitled(asset, Entitlement.ADMIN_LITERAL)){
						userAdmin[1] = openEntries[i];
					}
					if (userAdmin[0] != null && userAdmin[1] != null){
						return userAdmin;
					}
				}
			}		
		}
		
		return userAdmin;
	}
	
	public OpenCloseReviewEntry[] getSubmitForApprovalMetrics() {
		return (OpenCloseReviewEntry[])reviewSubmitForApprovalInstances.toArray(new OpenCloseReviewEntry[reviewSubmitForApprovalInstances.size()]);
	}
	
	public OpenCloseReviewEntry[] getDeleteReviewProcessMetrics() {
		return (OpenCloseReviewEntry[])reviewDeleteReviewProcessRequests.toArray(new OpenCloseReviewEntry[reviewDeleteReviewProcessRequests.size()]);
	}
	
	public OpenCloseReviewEntry[] getForceStateChangeMetrics() {
		return (OpenCloseReviewEntry[])reviewForceStateChangeRequests.toArray(new OpenCloseReviewEntry[reviewForceStateChangeRequests.size()]);
	}
	
	public AssetPolicyComplianceResult[] getAssetPolicyComplianceResultMetrics() {
		return getAssetPolicyComplianceResultMetrics(getCurrentReviewInstanceID());
	}
	
	public AssetPolicyComplianceResult[] getAssetPolicyComplianceResultMetrics(long reviewInstanceID) {
		List scopedResultsList = new ArrayList();
		
		// -1 means no scoping, so when nothing is open the no-argument overload returns every
		// loaded compliance result.
		if (reviewInstanceID != -1){
			for(int i = 0; i < policyComplianceResults.size(); i++){
				AssetPolicyComplianceResult cur = (AssetPolicyComplianceResult) policyComplianceResults.get(i);
				if (reviewInstanceID == cur.getNumberData()){
					scopedResultsList.add(cur);
				}
			}	
		} else {
			scopedResultsList.addAll(policyComplianceResults);
		}
		return (AssetPolicyComplianceResult[])scopedResultsList.toArray(new AssetPolicyComplianceResult[scopedResultsList.size()]);
	}
	
	/**
	 * Get the retire state metrics
	 * @return the retire metrics
	 */
	public OpenCloseReviewEntry[] getRetireMetrics(){
		return (OpenCloseReviewEntry[])reviewRetireInstances.toArray(new OpenCloseReviewEntry[reviewRetireInstances.size()]);
	}
}
