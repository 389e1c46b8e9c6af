package com.ibm.ram.repository.subscription;

import com.ibm.fsearch.InvalidQueryException;
import com.ibm.ram.common.data.exception.RAMRuntimeException;
import com.ibm.ram.common.emf.ManagementStyle;
import com.ibm.ram.common.emf.SubscriptionFrequency;
import com.ibm.ram.common.emf.SubscriptionType;
import com.ibm.ram.common.status.JobStatus;
import com.ibm.ram.common.util.ClosableIterator;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.internal.common.util.RAMDateFormat;
import com.ibm.ram.internal.common.util.Utilities;
import com.ibm.ram.internal.jaxb.Asset;
import com.ibm.ram.internal.jaxb.Lifecycle;
import com.ibm.ram.internal.jaxb.util.AssetPropOptions;
import com.ibm.ram.problems.DiscussionObject;
import com.ibm.ram.problems.Forum;
import com.ibm.ram.problems.Post;
import com.ibm.ram.problems.ProblemException;
import com.ibm.ram.problems.ProblemService;
import com.ibm.ram.problems.ProblemServiceFactory;
import com.ibm.ram.problems.Topic;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.AssetReviews;
import com.ibm.ram.repository.assets.ForumManager;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.assets.IAssetInformation;
import com.ibm.ram.repository.assets.IInternalAsset;
import com.ibm.ram.repository.assets.IInternalAssetInformation;
import com.ibm.ram.repository.audit.AbstractAssetActivity;
import com.ibm.ram.repository.audit.ActivityFactory;
import com.ibm.ram.repository.audit.ActivityManager;
import com.ibm.ram.repository.audit.AssetCollaborationCommentActivity;
import com.ibm.ram.repository.audit.AssetCollaborationVoteActivity;
import com.ibm.ram.repository.audit.AssetDiscussionActivity;
import com.ibm.ram.repository.audit.AssetLifecyclePolicyResultActivity;
import com.ibm.ram.repository.audit.IActivity;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.core.AssetTypeManager;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.CoreUtilities;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.IRepositoryAccess.AssetNotFoundException;
import com.ibm.ram.repository.core.IRepositoryAccess.CollisionDetectedException;
import com.ibm.ram.repository.core.IRepositoryAccess.EnrollType;
import com.ibm.ram.repository.core.IRepositoryAccess.EntryAlreadyExistsException;
import com.ibm.ram.repository.core.IRepositoryAccess.Job;
import com.ibm.ram.repository.core.IRepositoryAccess.JobCollisionDetectedException;
import com.ibm.ram.repository.core.IRepositoryAccess.MetricNotFoundException;
import com.ibm.ram.repository.core.IRepositoryAccess.MetricsQueryResult;
import com.ibm.ram.repository.core.IRepositoryAccess.SubscriptionNotFoundException;
import com.ibm.ram.repository.core.IRepositoryAccess.UserNotFoundException;
import com.ibm.ram.repository.fsearch.assets.SearchNode;
import com.ibm.ram.repository.lifecycle.AssetLifecycleManager;
import com.ibm.ram.repository.mail.Letter;
import com.ibm.ram.repository.mail.MailMessages;
import com.ibm.ram.repository.mail.NotificationManager;
import com.ibm.ram.repository.mail.PostOffice;
import com.ibm.ram.repository.mail.RAMMailException;
import com.ibm.ram.repository.rest.RestUtils;
import com.ibm.ram.repository.review.ramdefault.ReviewConfiguration;
import com.ibm.ram.repository.review.ramdefault.ReviewConfigurationFactory;
import com.ibm.ram.repository.sdo.Asset_sdo;
import com.ibm.ram.repository.sdo.EmailFormat;
import com.ibm.ram.repository.sdo.Entitlement;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.sdo.SDOFactory;
import com.ibm.ram.repository.sdo.Subscription;
import com.ibm.ram.repository.sdo.SubscriptionFrequencyRetrievalType;
import com.ibm.ram.repository.sdo.User;
import com.ibm.ram.repository.security.IInternalUser;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.IUserInformation;
import com.ibm.ram.repository.security.PreferenceManager;
import com.ibm.ram.repository.security.RAMEntitlementException;
import com.ibm.ram.repository.status.RepositoryStatus;
import com.ibm.ram.repository.util.EncodingUtilities;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.apache.log4j.Logger;

/**
 * Manages user subscriptions to assets, searches, forums and topics.
 */
public class SubscriptionManager {
	
	/**
	 * Holder class: the instance is created on the first getInstance call, and the JVM's class
	 * initialisation makes that creation happen once.
	 */
	private static class SubscriptionManagerInstance {
		private static final SubscriptionManager _instance = new SubscriptionManager();
	}
	
	private static final Logger logger = Logger.getLogger(SubscriptionManager.class);
	
	/**
	 * 1000*60*60*24 = 86,400,000, which still fits in int arithmetic before widening to long.
	 */
	public static final long MILLISECONDS_IN_DAY = 1000*60*60*24;
	public static final long MILLISECONDS_IN_WEEK = MILLISECONDS_IN_DAY*7;
	/**
	 * A "month" here is fixed at 28 days, which is 2,419,200,000 ms.
	 */
	public static final long MILLISECONDS_IN_MONTH = MILLISECONDS_IN_WEEK*4;
	
	/**
	 * Returns whether the user can update (ie. delete or modify) a subscription
	 * @param user
	 * @param subscription
	 * @return whether the user can update
	 */
	public static boolean canUpdateSubscription(IUser user, Subscription subscription) {
		// Console administrators may change any subscription. Everyone else may only change
		// subscriptions whose stored user ID is their own.
		if (user.isEntitled(com.ibm.ram.repository.security.SecurityManager.getManager().getConsoleGroup(), Entitlement.ADMIN_LITERAL)) {
			return true;
		}
		if (subscription.getUserID() == ((IInternalUser)user).getDBUser().getId()) {
			return true;
		}
		return false;
	}
	
	public static void assertUpdateSubscription(IUser user, Subscription subscription) {
		if (!canUpdateSubscription(user, subscription)) {
			throw new RAMEntitlementException(user.getUid(), -1, CoreMessages.getString("SubscriptionManager.subscription.not.entitled")); //$NON-NLS-1$
		}
	}
	
	/**
	 * Returns whether the requesting user has permission to read the desired user's subscriptions
	 * @param requestingUser the user requesting
	 * @param forUser the user whose subscriptions to retrieve
	 * @return true if if can read subscription. false else
	 */
	public static boolean canReadSubscription(IUser requestingUser, IUser forUser) {
		// Users may always read their own subscriptions. Reading another user's requires console
		// admin entitlement.
		if (((IInternalUser)requestingUser).getDBUser().getId() == ((IInternalUser)forUser).getDBUser().getId()) {
			return true;
		}
		return requestingUser.isEntitled(com.ibm.ram.repository.security.SecurityManager.getManager().getConsoleGroup(), Entitlement.ADMIN_LITERAL);
	}
	
	/**
	 * Asserts that the requesting user is entitled to read the desired user's subscriptions
	 * @param requestingUser the user requesting
	 * @param forUser the user whose subscriptions to retrieve
	 * @throws RAMEntitlementException if the requesting user is not entitled to 
	 * read the desired user's subscriptions
	 */
	public static void assertReadSubscription(IUser requestingUser, IUser forUser) {
		if (!canReadSubscription(requestingUser, forUser)) {
			throw new RAMEntitlementException(requestingUser.getUid(), -1, CoreMessages.getString("SubscriptionManager.subscription.not.entitled")); //$NON-NLS-1$
		}
	}
	
	public static SubscriptionManager getInstance() {
		return SubscriptionManagerInstance._instance;
	}
	
	private SubscriptionManager() {}

	/**
	 * Returns the repository access
	 * 
	 * @return The repository access
	 */
	private IRepositoryAccess getRepositoryAccess() {
		return IRepositoryAccess.FACTORY.getInstance();
	}
	
	private ProblemService fProblemService = null;
	
	/**
	 * Returns the problem service
	 * 
	 * @return The problem service
	 */
	private ProblemService getProblemService() {
		// The problem service is created on first use and reused for later calls.
		if (fProblemService == null) {
			fProblemService = ProblemServiceFactory.soleInstance.createProblemService();
		}
		return fProblemService;
	}
	
	/**
	 * Adds a subscription to an asset for a user.
	 * @param iuser 
	 * @param asset
	 * @param name
	 * @param freq
	 * @return 
	 * @throws EntryAlreadyExistsException
	 */
	public Subscription addAssetSubscription(IUser iuser, IAsset asset, String name, SubscriptionFrequency freq) throws EntryAlreadyExistsException {
		AssetManager.getInstance().assertSubscribe(iuser, asset);
		IRepositoryAccess repos = getRepositoryAccess();
		RAMDataRoot root = repos.createEmptyDataRoot();
		User user = repos.addUserToRoot(root, ((IInternalUser)iuser).getDBUser());
		Subscription sub = SDOFactory.eINSTANCE.createSubscription();
		sub.setUser(user);
		sub.setSubscriptionType(SubscriptionType.ASSET_LITERAL);
		sub.setName(name);
		// An asset subscription is keyed by the asset's database ID. The parameters keep
		// "id|version" of the subscribed asset.
		sub.setDbid((long)((IInternalAssetInformation)asset).getDbId());
		sub.setParameters(asset.getId()+"|"+asset.getVersion());  //$NON-NLS-1$
		sub.setFrequency(freq);
		root.getSubscriptions().add(sub);
		repos.applySubscriptionChanges(root);
		// Log the asset subscription add metric
		repos.addMetric(630, null, getAssetSDO(asset), user, Long.MIN_VALUE, null, null);
		return sub;
	}
	
	/**
	 * Gets the asset SDO for an asset
	 * @param asset Asset to get SDO for
	 * @return A com.ibm.ram.repository.sdo.Asset_sdo object for the specified asset
	 */
	private Asset_sdo getAssetSDO(IAssetInformation asset) {
		return ((IInternalAsset)asset).getAssetSDO();
	}
	

	/**
	 * Adds a subscription to a search for a user.
	 * @param iuser
	 * @param name
	 * @param textQueries
	 * @param facetSelections
	 * @param freq
	 */
	public void addSearchSubscription(IUser iuser, String name, List textQueries, List facetSelections, List allSelections, boolean searchArtifacts, boolean searchForums, boolean searchShadowAssets, SubscriptionFrequency freq) throws EntryAlreadyExistsException {
		IRepositoryAccess repos = getRepositoryAccess();
		RAMDataRoot root = repos.createEmptyDataRoot();
		User user = repos.addUserToRoot(root, ((IInternalUser)iuser).getDBUser());
		Subscription sub = SDOFactory.eINSTANCE.createSubscription();
		sub.setUser(user);
		sub.setSubscriptionType(SubscriptionType.SEARCH_LITERAL);
		sub.setName(name);
		sub.setParameters(SearchNode.toString(textQueries, facetSelections, allSelections, searchArtifacts,searchForums,searchShadowAssets));
		// The dbid of a search subscription is derived from its parameter string, so it must be
		// recomputed whenever the parameters change (see updateSubscription).
		sub.setDbid(getSearchHashcode(sub.getParameters()));
		sub.setFrequency(freq);
		root.getSubscriptions().add(sub);
		repos.applySubscriptionChanges(root);
	}
	
	/**
	 * Gets the hashcode for a saved search. It is calculated as the product of
	 * the hashcode of the search parameters and the hashcode of the reversed
	 * search parameters.
	 * @param searchParm
	 * @return
	 */
	public static long getSearchHashcode(String searchParm) {
		// Both hash codes are ints, so their product always fits in a long without overflow. For
		// example, "ab" hashes to 3105 and "ba" to 3135, giving 9,734,175. A string and its
		// reversal give the same value.
		long hc1 = searchParm.hashCode();
		long hc2 = (new StringBuilder(searchParm).reverse().toString()).hashCode();
		return hc1*hc2;
	}
	
	/**
	 * Adds a subscription to a forum for a user.
	 * @param iuser
	 * @param asset
	 * @param forum
	 * @param name
	 * @param freq
	 * @throws EntryAlreadyExistsException
	 */
	public void addForumSubscription(IUser iuser, IAsset asset, Forum forum, String name, SubscriptionFrequency freq) throws EntryAlreadyExistsException {
		// If the provided asset is a shadow asset, get the main asset id
		// versus the shadow asset id to subscribe
        IAsset mainAsset = getMainAsset(asset);
        if (mainAsset != null) {
        	asset = mainAsset;
        }
		AssetManager.getInstance().assertSubscribe(iuser, asset);
		IRepositoryAccess repos = getRepositoryAccess();
		RAMDataRoot root = repos.createEmptyDataRoot();
		User user = repos.addUserToRoot(root, ((IInternalUser)iuser).getDBUser());
		Subscription sub = SDOFactory.eINSTANCE.createSubscription();
		sub.setUser(user);
		sub.setSubscriptionType(SubscriptionType.FORUM_LITERAL);
		sub.setName(name);
		// The dbid is the forum ID, and the parameters are "assetId|version|forumId".
		sub.setDbid((long)forum.getID());
		sub.setParameters(asset.getId()+"|"+asset.getVersion()+"|"+forum.getID());  //$NON-NLS-1$//$NON-NLS-2$
		sub.setFrequency(freq);
		root.getSubscriptions().add(sub);
		repos.applySubscriptionChanges(root);
	}
	
	/**
	 * Adds a subscription to a topic for a user.
	 * @param iuser
	 * @param asset
	 * @param topic
	 * @param name
	 * @param freq
	 * @throws EntryAlreadyExistsException
	 */
	public void addTopicSubscription(IUser iuser, IAsset asset, Topic topic, String name, SubscriptionFrequency freq) throws EntryAlreadyExistsException {
		// If the provided asset is a shadow asset, get the main asset id
		// versus the shadow asset id to subscribe
        IAsset mainAsset = getMainAsset(asset);
        if (mainAsset != null) {
        	asset = mainAsset;
        }
		AssetManager.getInstance().assertSubscribe(iuser, asset);
		IRepositoryAccess repos = getRepositoryAccess();
		RAMDataRoot root = repos.createEmptyDataRoot();
		User user = repos.addUserToRoot(root, ((IInternalUser)iuser).getDBUser());
		Subscription sub = SDOFactory.eINSTANCE.createSubscription();
		sub.setUser(user);
		sub.setSubscriptionType(SubscriptionType.TOPIC_LITERAL);
		sub.setName(name);
		// The dbid is the topic ID, and the parameters are "assetId|version|topicId".
		sub.setDbid((long)topic.getID());
		sub.setParameters(asset.getId()+"|"+asset.getVersion()+"|"+topic.getID());  //$NON-NLS-1$//$NON-NLS-2$
		sub.setFrequency(freq);
		root.getSubscriptions().add(sub);
		repos.applySubscriptionChanges(root);
	}
	
	/**
	 * Returns the subscriptions for a user. If the calling user is the same as the desired user, or if the caller is entitled,
	 * the subscriptions will be returned. Otherwise, an exception will be thrown.
	 * @param requestingUser
	 * @param forUser
	 * @return the subscriptions for a user
	 * @throws RAMEntitlementException
	 */
	public List<Subscription> getSubscriptions(IUser requestingUser, IUser forUser) {
		assertReadSubscription(requestingUser, forUser);
		return getSubscriptionsNoSecurity(forUser);
	}
	
	/**
	 * Returns the subscriptions for a user without performing a security check.
	 * @param forUser
	 * @return the subscriptions for a user
	 */
	private List<Subscription> getSubscriptionsNoSecurity(IUser forUser) {
		IRepositoryAccess repos = getRepositoryAccess();
		return repos.getSubscriptions(((IInternalUser)forUser).getDBUser()).getSubscriptions();
	}
	
	/**
	 * Gets the main asset associated with the provided asset. If the provided 
	 * asset is not a shadow asset, the same asset is returned. If the provided 
	 * asset is a shadow asset, the asset returned is the non-shadowed version 
	 * asset.
	 * @param asset An asset
	 * @return The main asset associated with the provided asset
	 */
	private IAsset getMainAsset(IAsset asset) {
		// Shadow (submission) assets are resolved to their main asset as the repository process
		// user, so the lookup does not depend on the caller's rights. If the main asset no longer
		// exists, null is returned.
		if (asset.isSubmissionAsset()) {
			try {
				return AssetManager.getInstance().getAsset(
						com.ibm.ram.repository.security.SecurityManager.getManager().getUser(
								"ram.repositoryprocess"), //$NON-NLS-1$
						asset.getMainAssetIdentification());
			} catch (AssetNotFoundException e) {
				return null;
			}
		} else {
			return asset;
		}
	}
	
	/**
	 * Gets a subscription for a specified asset for a user
	 * @param requestingUser The user requesting the subscription
	 * @param user IUser whose subscription to retrieve
	 * @param asset The asset for which to retrieve the subscription
	 * @return A subscription for the specified asset for the specified user
	 * @throws SubscriptionNotFoundException Thrown if the subscription is not found
	 */
	public Subscription getSubscription(IUser requestingUser, IUser user, IAsset asset) throws SubscriptionNotFoundException {
		
		// If the provided asset is a shadow asset, get the main asset id
		// versus the shadow asset id to subscribe
        asset = getMainAsset(asset);
        // A deleted main asset is reported as a missing subscription.
        if (asset == null) {
        	throw new SubscriptionNotFoundException("Subscription not found"); //$NON-NLS-1$
        }
		
		// Check that the requesting user can read the asset detail
		requestingUser.assertEntitled(asset, Entitlement.READ_ASSET_DETAIL_LITERAL);
		
		// Need to first check that the requesting user can read the desired user's subscriptions (security check)
		// If the requesting user does not have permission to get the subscription for the desired user, exception thrown
		assertReadSubscription(requestingUser, user);
		
		return getRepositoryAccess().getSubscription(getUser(user), SubscriptionType.ASSET_LITERAL, getAssetSDO(asset).getId());
	}
	
	/**
	 * Gets a subscription for a specified forum for a user
	 * @param requestingUser The user requesting the subscription
	 * @param user IUser whose subscription to retrieve
	 * @param forum The forum for which to retrieve the subscription
	 * @return A subscription for the specified forum for the specified user
	 * @throws SubscriptionNotFoundException Thrown if the subscription is not found
	 */
	public Subscription getSubscription(IUser requestingUser, IUser user, Forum forum) throws SubscriptionNotFoundException {
		if (forum == null) {
        	throw new SubscriptionNotFoundException("Subscription not found"); //$NON-NLS-1$
		}
		
		// Need to first check that the requesting user can read the desired user's subscriptions (security check)
		// If the requesting user does not have permission to get the subscription for the desired user, exception thrown
		assertReadSubscription(requestingUser, user);

		return getRepositoryAccess().getSubscription(getUser(user), SubscriptionType.FORUM_LITERAL, forum.getID());
	}

	/**
	 * Gets a subscription for a specified topic for a user
	 * @param requestingUser The user requesting the subscription
	 * @param user IUser whose subscription to retrieve
	 * @param topic The topic for which to retrieve the subscription
	 * @return A subscription for the specified topic for the specified user
	 * @throws SubscriptionNotFoundException Thrown if the subscription is not found
	 */
	public Subscription getSubscription(IUser requestingUser, IUser user, Topic topic) throws SubscriptionNotFoundException {
		if (topic == null) {
        	throw new SubscriptionNotFoundException("Subscription not found"); //$NON-NLS-1$
		}
		
		// Need to first check that the requesting user can read the desired user's subscriptions (security check)
		// If the requesting user does not have permission to get the subscription for the desired user, exception thrown
		assertReadSubscription(requestingUser, user);

		return getRepositoryAccess().getSubscription(getUser(user), SubscriptionType.TOPIC_LITERAL, topic.getID());
	}

	/**
	 * Returns the subscriptions for the specified asset
	 * @param requestingUser the user requesting the subscriptions
	 * @param asset the asset to get the subscriptions for
	 * @return the subscriptions for the asset, or an empty list if the asset no longer exists
	 * @throws RAMEntitlementException if requesting user is not entitled to read the asset details
	 */
	public List<Subscription>  getSubscriptions(IUser requestingUser, IAsset asset) {
		// If this is a shadow asset, get the actual main asset and use that
		asset = getMainAsset(asset);
		// The asset may have been deleted, so we return no subscriptions
        if (asset == null) {
        	// A deleted main asset yields no subscriptions rather than an error.
        	return Collections.<Subscription>emptyList();
        }

        // check the user is entitled to read the asset details, if not an exception will be thrown
        requestingUser.assertEntitled(asset, Entitlement.READ_ASSET_DETAIL_LITERAL);
		
		return getRepositoryAccess().getSubscriptions(SubscriptionType.ASSET_LITERAL, 
				((IInternalAssetInformation)asset).getDbId(), 
				SubscriptionFrequencyRetrievalType.ALL_FREQUENCIES_LITERAL).getSubscriptions();
	}
	
	/**
	 * Removes a subscription for a user.
	 * @param iuser
	 * @param subscription
	 */
	public void removeSubscription(IUser iuser, Subscription subscription) {
		try {
			User user = ((IInternalUser)iuser).getDBUser();
			IRepositoryAccess repos = getRepositoryAccess();
			// The subscription is reloaded by ID so the ownership check uses the stored owner, not
			// whatever the caller passed in. An ID with no stored subscription ends in the generic
			// catch below.
			RAMDataRoot root = repos.getSubscription(subscription.getId());
			subscription = (Subscription)root.getSubscriptions().get(0);
			assertUpdateSubscription(iuser, subscription);
			IAssetInformation asset = null;
			// Asset subscription
			if (subscription.getSubscriptionTypeId() == 1) {
				try {
					asset = AssetManager.getInstance().getAssetInformation(
							com.ibm.ram.repository.security.SecurityManager.getManager().getUser(
									"ram.repositoryprocess"), //$NON-NLS-1$
									subscription.getDbid().intValue());
				} catch (AssetNotFoundException e) { // If asset not found, don't fail
					if (logger.isDebugEnabled()) {
						logger.debug(
								"Could not record asset delete subscription metric for subscription - " //$NON-NLS-1$
								+ subscription.getName() + ": " + e.getMessage()); //$NON-NLS-1$
					}
				}
			}
			subscription.delete();
			repos.applySubscriptionChanges(root);
			
			if (asset != null) {
				// Log the asset subscription delete metric
				repos.addMetric(633, null,
						getAssetSDO(asset), user,
						Long.MIN_VALUE, null, null);
			}
		} catch (RAMEntitlementException e) {
			throw e;
		} catch (Exception e) {
			if(logger.isDebugEnabled()) {
				logger.debug("removeSubscription failed - invalid subscription",e); //$NON-NLS-1$
			}
		}
	}
	
	/**
	 * Updates a subscription.
	 * @param iuser
	 * @param sub
	 */
	public void updateSubscription(IUser iuser, Subscription sub) throws EntryAlreadyExistsException {
		try {
			IRepositoryAccess repos = getRepositoryAccess();
			// Changes are copied onto the stored copy, and only fields that differ are set. The
			// ownership check is made against the stored owner.
			RAMDataRoot root = repos.getSubscription(sub.getId());
			Subscription s = (Subscription)root.getSubscriptions().get(0);
			assertUpdateSubscription(iuser, s);
			if (s.getFrequency() != sub.getFrequency()) {
				s.setFrequency(sub.getFrequency());
			}
			if (!UtilitiesCommon.objectsEqual(s.getName(), sub.getName())) {
				s.setName(sub.getName());
			}
			if (!UtilitiesCommon.objectsEqual(s.getParameters(), sub.getParameters())) {
				s.setParameters(sub.getParameters());
			}
			if (s.getSubscriptionType() != sub.getSubscriptionType()) {
				s.setSubscriptionType(sub.getSubscriptionType());
			}
			// For search subscription, recompute the DBID because it depends on
			// the search parameters
			if (sub.getSubscriptionType() == SubscriptionType.SEARCH_LITERAL) {
				sub.setDbid(getSearchHashcode(sub.getParameters()));
			}
			if (!UtilitiesCommon.objectsEqual(s.getDbid(), sub.getDbid())) {
				s.setDbid(sub.getDbid());
			}
			repos.applySubscriptionChanges(root);
		} catch (RAMEntitlementException e) {
			throw e;
		} catch (EntryAlreadyExistsException e) {
			throw e;
		} catch (Exception e) {
			logger.debug("update failed - invalid subscription",e);		
		}
	}
	
	/**
	 * Processes the subscriptions.
	 */
	public void processSubscriptions(Job job) throws JobCollisionDetectedException {
		
		IRepositoryAccess repos = getRepositoryAccess();
		RAMDataRoot root = repos.getSubscriptions();
		Iterator<Subscription> subscriptions = root.getSubscriptions().iterator();
		AssetManager assetManager = AssetManager.getInstance();
		Set<Subscription> subscriptionsToDelete = new HashSet<Subscription>();
		Subscription prevSub = null;
		Locale prevLocale = null;
		IUserInformation prevUser = null;
		Subscription curSub = null;
		IUser curUser = null;
		Locale curLocale = null;
		TimeZone currentTimeZone = null;
		StringBuilder emailBody = new StringBuilder();
		boolean hasEvents = false;
		// Starts at -1 so the first pre-increment reports 0.
		int subscriptionsProcessed = -1;
		// Subscriptions are aggregated into one email per user by watching for a change of user ID
		// between consecutive entries, so a user's subscriptions are only combined into one email
		// when the repository returns them next to each other.
		while (subscriptions.hasNext()) {
			curSub = subscriptions.next();
			try {
				RepositoryStatus.getInstance().getJob("status_process_sub"). //$NON-NLS-1$
					setCurrentStatus(String.valueOf(++subscriptionsProcessed));
			} catch (Exception e) {
				logger.error("Error updating subscription job progress: ", e); //$NON-NLS-1$
			}
			// On a change of user the previous user's collected body is sent, or dropped when that
			// user has no email, before the new user's subscriptions are processed. prevSub is
			// only set for subscriptions that were due, so skipped entries never trigger this
			// flush.
			if (prevSub == null || prevSub.getUserID() != curSub.getUserID()) {
				curUser = null;
				// An email address that is null stops any send. One that is only empty is checked
				// again before a letter is built.
				if (prevSub != null && prevSub.getUser().getEmail() != null) {					
					try {
						job.markProgressing();
					} catch (JobCollisionDetectedException e) {
						throw e;
					} catch (Exception e) {
						logger.debug("ProcessSubscriptions keep-a-live failed: ", e); //$NON-NLS-1$
					}
					
					try {
						if (hasEvents && !UtilitiesCommon.isEmptyString(prevSub.getUser().getEmail())) {
							Letter.Recipients recipients = new Letter.Recipients();
							recipients.getUids().add(prevUser.getUid());
							Letter letter = null;
							if (prevSub.getUser().getEmailFormat() == EmailFormat.HTML_LITERAL) {
								letter = new Letter(recipients, MailMessages.getString("email_subscription_subject_aggregate", prevLocale, 1), null, new StringBuilder("<div>").append(emailBody.toString()).append("</div>").toString()); //$NON-NLS-1$ //$NON-NLS-2$
							} else {
								letter = new Letter(recipients, MailMessages.getString("email_subscription_subject_aggregate", prevLocale, 1), emailBody.toString(), null); //$NON-NLS-1$
							}
							PostOffice.send(letter);
						}
					} catch (RAMMailException e) {
						if (logger.isDebugEnabled()) {
							logger.debug("Sending email failed for user: " + prevSub.getUserID()); //$NON-NLS-1$
						}
					} catch (RuntimeException e) {
						logger.debug("Exception thrown",e); //$NON-NLS-1$
					} finally {
						// The body and flag are reset even if sending fails, so one user's events
						// never go into the next user's email.
						emailBody = new StringBuilder();
						hasEvents = false;
					}
				} else if (prevSub != null) {
					// Do not carry the previous user's events over to the next user
					emailBody = new StringBuilder();
					hasEvents = false;
				}
			}
			long currentTime = repos.getCurrentRepositoryTime().getTime();
			// Skip subscriptions that are not due yet
			switch (curSub.getActualFrequency().getValue()) {
			case 0:
				if (currentTime - curSub.getLastRun().getTime() < MILLISECONDS_IN_WEEK) {
					continue;
				}
				break;
			case 1:
				if (currentTime - curSub.getLastRun().getTime() < MILLISECONDS_IN_DAY) {
					continue;
				}
				break;
			case 2:
				if (currentTime - curSub.getLastRun().getTime() < MILLISECONDS_IN_MONTH) {
					continue;
				}
				break;
			default:
				continue;
			}
			// User, locale and time zone are resolved once per user and reused for that user's
			// later subscriptions.
			if (curUser == null) {
				curUser = com.ibm.ram.repository.security.SecurityManager.getManager().getUser(curSub.getUser().getUserid());
				curLocale = PreferenceManager.getLocale(curUser);
				currentTimeZone = PreferenceManager.getLocalTimeZone(curUser);
			}
			IAsset asset;
			switch (curSub.getSubscriptionTypeId()) {
			case 0: // Search
				try {
	        		if (curSub.getParameters() != null) {
	        			SearchNode node = new SearchNode(curSub.getParameters(), AssetManager.getInstance().getFacetMappingsSet().getMappings());
	        			// Search subscriptions collect at most 1000 events since the last run.
	        			IActivity[] events = ActivityManager.getInstance().getSearchEvents(curUser, node, 1000, curSub.getLastRun());
	        			events = NotificationManager.removeUsersOwnEventsIfDontNotifyPreference(curUser, events); 
	        			if (events.length > 0) {
	        				hasEvents = true;
	        				emailBody.append(compileEvents(curSub, events, curLocale, currentTimeZone, null, null, null));
	        			}
	        		}
				} catch (InvalidQueryException e) {
					logger.warn("Invalid query excpetion: " + e.getMessage()); //$NON-NLS-1$
      	    		emailBody.append(getDeletedDescription(curSub, curLocale));
      	    		hasEvents = true;
      	    		subscriptionsToDelete.add(curSub);
				} catch (RuntimeException e) {
					logger.warn("Exception thrown",e); //$NON-NLS-1$
				}
				break;
			case 1: // Asset
				try {
        			asset = assetManager.getAsset(curUser, curSub.getDbid().intValue());
        			// Do not send community assets
        			if (ManagementStyle.COMMUNITY_LITERAL.equals(asset.getManagementStyle()) || 
        					(asset.getType() != null && AssetTypeManager.isSystemType(asset.getType()))) {
        				break;
        			}
            		IAsset otherAsset = null;
        			try {
	        			// A submission asset is paired with its main asset, and a pending asset
	        			// with its submission. The partner's events are added as well. If the
	        			// partner is missing or unreadable, only the asset's own events are used.
	        			if (asset.isSubmissionAsset()) {
	        				otherAsset = assetManager.getAsset(curUser, asset.getMainAssetIdentification());
	        			} else if (asset.isSubmissionPending()) {
	        				otherAsset = assetManager.getAsset(curUser, asset.getSubmissionAssetIndentification());
	        			}
        			} catch (AssetNotFoundException e) {
        				otherAsset = null;
        			} catch (RAMEntitlementException e) {
        				otherAsset = null;
        			}
        			IActivity[] events = this.getAssetEvents(curUser, asset, 100, curSub.getLastRun());
        			events = cleanupEventsForSubscriber(curUser, events, asset);
        			if (events.length > 0) {
        				hasEvents = true;
        				emailBody.append(compileEvents(curSub, events, curLocale, currentTimeZone, asset, null, null));
        			}
        			if (otherAsset != null) {
        				// Do not send community assets
	        			if (ManagementStyle.COMMUNITY_LITERAL.equals(otherAsset.getManagementStyle()) || 
	        					(otherAsset.getType() != null && AssetTypeManager.isSystemType(otherAsset.getType()))) {
	        				break;
	        			}
	        			events = this.getAssetEvents(curUser, otherAsset, 100, curSub.getLastRun());
	        			events = cleanupEventsForSubscriber(curUser, events, otherAsset);
	        			if (events.length > 0) {
	        				hasEvents = true;
	        				emailBody.append(compileEvents(curSub, events, curLocale, currentTimeZone, asset, null, null));
	        			}
        			}
				} catch (AssetNotFoundException e) {
					if (logger.isInfoEnabled()) {
						logger.info("Cannot retrieve asset: " + e.getMessage()); //$NON-NLS-1$
					}
					emailBody.append(getDeletedDescription(curSub, curLocale));
					hasEvents = true;
      	    		subscriptionsToDelete.add(curSub);
				} catch (RAMEntitlementException e) {
	      	    	emailBody.append(getEntitlementDescription(curSub, curLocale));
	      	    	hasEvents = true;
				} catch (RuntimeException e) {
					logger.warn("Exception thrown",e); //$NON-NLS-1$
				}
				break;
			case 2: // Forum
				try {
					Forum forum;
					try {
						// A forum that can't be fetched is reported as deleted and marked for
						// deletion. The break leaves the whole switch.
						forum = getProblemService().fetchForumById(curSub.getDbid().intValue());
					} catch (RAMRuntimeException e) {
						logger.warn("Cannot retrieve forum: " + e.getMessage()); //$NON-NLS-1$
						emailBody.append(getDeletedDescription(curSub, curLocale));
						hasEvents = true;
	      	    		subscriptionsToDelete.add(curSub);
						break;
					}
	        		// A null result means the user can't read the forum. The subscription is kept
	        		// and a permission notice is added instead.
	        		if (ForumManager.getInstance().canReadDiscussion(curUser, forum) != null) {
		    			IActivity[] events = this.getForumEvents(curUser, forum, 1000, curSub.getLastRun());
		    			events = NotificationManager.removeUsersOwnEventsIfDontNotifyPreference(curUser, events);
		    			if (events.length > 0) {
		    				hasEvents = true;
		    				emailBody.append(compileEvents(curSub, events, curLocale, currentTimeZone, null, forum, null));
		    			}
	        		} else {
	        	    	emailBody.append(getEntitlementDescription(curSub, curLocale));
	        	    	hasEvents = true;
	        		}
				} catch (AssetNotFoundException e) {
					if (logger.isInfoEnabled()) {
						logger.info("Cannot retrieve asset: " + e.getMessage()); //$NON-NLS-1$
					}
					emailBody.append(getDeletedDescription(curSub, curLocale));
					hasEvents = true;
      	    		subscriptionsToDelete.add(curSub);
				} catch (RAMEntitlementException e) {
	      	    	emailBody.append(getEntitlementDescription(curSub, curLocale));
	      	    	hasEvents = true;
				} catch (RuntimeException e) {
					logger.warn("Exception thrown",e); //$NON-NLS-1$
				}
				break;
			case 3: // Topic
				try {
					Topic topic;
					try {
						// A topic that can't be fetched is treated like a deleted forum.
						topic = getProblemService().fetchTopicById(curSub.getDbid().intValue());
					} catch (RAMRuntimeException e) {
						logger.warn("Cannot retrieve topic: " + e.getMessage()); //$NON-NLS-1$
						emailBody.append(getDeletedDescription(curSub, curLocale));
						hasEvents = true;
	      	    		subscriptionsToDelete.add(curSub);
						break;
					}
	        		if (ForumManager.getInstance().canReadDiscussion(curUser, topic.getForum()) != null) {
		    			IActivity[] events = this.getTopicEvents(curUser, topic, 1000, curSub.getLastRun());
		    			events = NotificationManager.removeUsersOwnEventsIfDontNotifyPreference(curUser, events);
		    			if (events.length > 0) {
		    				hasEvents = true;
		    				emailBody.append(compileEvents(curSub, events, curLocale, currentTimeZone, null, null, topic));
		    			}
	        		} else {
	        	    	emailBody.append(getEntitlementDescription(curSub, curLocale));
	        	    	hasEvents = true;
	        		}
				} catch (AssetNotFoundException e) {
					if (logger.isInfoEnabled()) {
						logger.info("Cannot retrieve asset: " + e.getMessage()); //$NON-NLS-1$
					}
					emailBody.append(getDeletedDescription(curSub, curLocale));
					hasEvents = true;
      	    		subscriptionsToDelete.add(curSub);
				} catch (RAMEntitlementException e) {
	      	    	emailBody.append(getEntitlementDescription(curSub, curLocale));
	      	    	hasEvents = true;
				} catch (RuntimeException e) {
					logger.warn("Exception thrown",e); //$NON-NLS-1$
				}
				break;
			}
			// lastRun is stored and applied after every processed subscription, including ones
			// that produced no events, were skipped as community or system assets, or were marked
			// for deletion. The next run then only reports events after this time.
			curSub.setLastRun(repos.getCurrentRepositoryTime());
			repos.applySubscriptionChanges(root);
			prevSub = curSub;
			prevLocale = curLocale;
			prevUser = curUser;
		}
		
		// The loop only sends an email when the user changes, so the last user's collected body is
		// sent here. prevUser and prevSub are non-null whenever hasEvents is true, because both
		// are set in the same iteration that sets the flag.
		try {
			if (hasEvents) {
				Letter.Recipients recipients = new Letter.Recipients();
				recipients.getUids().add(prevUser.getUid());
				Letter letter = null;
				if (prevSub.getUser().getEmailFormat() == EmailFormat.HTML_LITERAL) {
					letter = new Letter(recipients, MailMessages.getString("email_subscription_subject_aggregate", prevLocale, 1), null, new StringBuilder("<div>").append(emailBody.toString()).append("</div>").toString()); //$NON-NLS-1$ //$NON-NLS-2$
				} else {
					letter = new Letter(recipients, MailMessages.getString("email_subscription_subject_aggregate", prevLocale, 1), emailBody.toString(), null); //$NON-NLS-1$
				}
				PostOffice.send(letter);
			}
		} catch (RAMMailException e) {
			if (logger.isDebugEnabled()) {
				logger.debug("Sending email failed for user: " + prevSub.getUserID()); //$NON-NLS-1$
			}
		} catch (RuntimeException e) {
			if (logger.isDebugEnabled()) {
				logger.debug("Exception thrown",e); //$NON-NLS-1$
			}
		}
		JobStatus jobStatus = RepositoryStatus.getInstance().getJob("status_process_sub"); //$NON-NLS-1$
		jobStatus.setCurrentStatus(String.valueOf(++subscriptionsProcessed));
		// Deletions are collected and applied only after the loop, so the subscription list being
		// iterated is not changed while the iterator is still in use.
		Iterator<Subscription> deleteIterator = subscriptionsToDelete.iterator();
		while (deleteIterator.hasNext()) {
			Subscription deleteSubscription = deleteIterator.next();
			deleteIterator.remove();
			deleteSubscription.delete();
		}
		repos.applySubscriptionChanges(root);
		// Clear the lifecycle cache
		clearCache();
	}
	
	/**
	 * Returns the email body for a subscription based on its events.
	 * @param curSub
	 * @param events
	 * @param locale
	 * @param asset
	 * @param forum
	 * @param topic
	 * @return the email body
	 */
	public static String compileEvents(Subscription curSub, IActivity[] events, Locale locale, TimeZone tz, IAsset asset, Forum forum, Topic topic) {
		StringBuilder emailBody = new StringBuilder(""); //$NON-NLS-1$
		// Medium date and short time in the subscriber's locale, converted to the subscriber's
		// time zone.
		DateFormat dateFormat = RAMDateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, locale);
		dateFormat.setTimeZone(tz);
		if (curSub.getUser().getEmailFormat() == EmailFormat.HTML_LITERAL){
			emailBody.append("<div class=\"ramSubscription\">"); //$NON-NLS-1$
			emailBody.append(addSubscriptionName(true, curSub.getName(), locale));
			if (asset != null) {
				emailBody.append("<a href=\""); //$NON-NLS-1$
				emailBody.append(ConfigurationManager.getInstance().getProperty("ram.serverPath")); //$NON-NLS-1$
				CoreUtilities.createAssetDetailsLink(asset, emailBody);
				emailBody.append("\">"); //$NON-NLS-1$
				// In HTML, names and versions are escaped. Titles and descriptions go through the
				// XSS cleaner instead, because they may carry markup.
				emailBody.append(MessageFormat.format(MailMessages.getString("email_subscription_asset_version", locale, 1), escapeHtml(asset.getName()), escapeHtml(asset.getVersion()))); //$NON-NLS-1$
				emailBody.append("</a>"); //$NON-NLS-1$
				emailBody.append("<div class=\"assetDescription\">"); //$NON-NLS-1$
				emailBody.append(EncodingUtilities.forceCleanXSS(asset.getShortDescription()));
				emailBody.append("</div><br/>"); //$NON-NLS-1$
			}
			for (int j=0; j<events.length; j++) {
				emailBody.append("<div class=\"event\">"); //$NON-NLS-1$
				emailBody.append("<span>"); //$NON-NLS-1$
				emailBody.append("<a href=\""); //$NON-NLS-1$
				emailBody.append(escapeHtml(events[j].getLink()));
				emailBody.append("\">"); //$NON-NLS-1$
				emailBody.append(EncodingUtilities.forceCleanXSS(events[j].getTitle(locale, tz)));
				emailBody.append("</a></span><br/><span>"); //$NON-NLS-1$
				if (events[j].getUser() != null) {
					emailBody.append(MessageFormat.format(MailMessages.getString("email_subscription_user_time", locale, 1), escapeHtml(events[j].getUser().getName(locale)), dateFormat.format(events[j].getTimestamp()))); //$NON-NLS-1$
				} else {
					emailBody.append(dateFormat.format(events[j].getTimestamp()));
				}
				emailBody.append("</span><br/><span>"); //$NON-NLS-1$
				// Need to check description for XSS
				emailBody.append(EncodingUtilities.forceCleanXSS(events[j].getDescription(locale, tz)));
				emailBody.append("</span></div><br/>"); //$NON-NLS-1$
			}
			emailBody.append("</div>"); //$NON-NLS-1$
		} else {
			emailBody.append(addSubscriptionName(false, curSub.getName(), locale));
			if (asset != null) {
				emailBody.append(MessageFormat.format(MailMessages.getString("email_subscription_asset_version", locale, 1), asset.getName(), asset.getVersion())); //$NON-NLS-1$
				emailBody.append("\n"); //$NON-NLS-1$
				emailBody.append(asset.getShortDescription());
				emailBody.append("\n\n"); //$NON-NLS-1$
				// Create URL
				emailBody.append(ConfigurationManager.getInstance().getProperty("ram.serverPath")); //$NON-NLS-1$
				// In text mode the link points to the forum or topic when one is given, otherwise
				// to the asset details.
				if (forum != null) {
					CoreUtilities.createDiscussionForumLink(asset, forum.getID(), emailBody);
				} else if (topic != null) {
					CoreUtilities.createDiscussionTopicLink(asset, topic.getID(), emailBody);
				} else {
					CoreUtilities.createAssetDetailsLink(asset, emailBody);
				}
				emailBody.append("\n\n"); //$NON-NLS-1$
			}
			for (int j=0; j<events.length; j++) {
				// With an asset header the link is already given once above, so per-event titles
				// and links are written only when there is no asset.
				if (asset == null) {
					emailBody.append(events[j].getTitle(locale, tz));
					emailBody.append("\n\n"); //$NON-NLS-1$
					emailBody.append(events[j].getLink());
					emailBody.append("\n\n"); //$NON-NLS-1$
				}
				if (events[j].getUser() != null) {
					emailBody.append(MessageFormat.format(MailMessages.getString("email_subscription_user_time", locale, 1), events[j].getUser().getName(locale), dateFormat.format(events[j].getTimestamp()))); //$NON-NLS-1$
				} else {
					emailBody.append(dateFormat.format(events[j].getTimestamp()));
				}
				emailBody.append("\n"); //$NON-NLS-1$
				// If description contains HTML tags, strip them out
				String shortDescription = Utilities.stripHTML(events[j].getDescription(locale, tz));
				// Add things back in that users would expect to be there
				shortDescription = shortDescription.replaceAll("&#39;", "'"); //$NON-NLS-1$ //$NON-NLS-2$
				shortDescription = shortDescription.replaceAll("&nbsp;", " "); //$NON-NLS-1$ //$NON-NLS-2$
				shortDescription = shortDescription.replaceAll("&quot;", "\"");  //$NON-NLS-1$//$NON-NLS-2$
				emailBody.append(shortDescription);
				emailBody.append("\n\n\n"); //$NON-NLS-1$
			}
			emailBody.append("\n");	}		 //$NON-NLS-1$
		return emailBody.toString();
	}
	
	/**
	 * Gets the entitlement email description for a subscription
	 * @param curSub
	 * @param locale
	 * @return The entitlement email description for a subscription
	 */
	public static String getEntitlementDescription(Subscription curSub, Locale locale) {
		// The link to the subscriptions page is built from the configured server path. A missing
		// setting becomes the text "null".
		String subscriptionPage = new StringBuilder(String.valueOf(ConfigurationManager.getInstance().getProperty("ram.serverPath"))).append("myAssets/subscriptions.faces").toString(); //$NON-NLS-1$ //$NON-NLS-2$
		StringBuilder emailBody = new StringBuilder(""); //$NON-NLS-1$
		if (curSub.getUser().getEmailFormat() == EmailFormat.HTML_LITERAL) {
			emailBody.append("<div class=\"ramSubscription\">"); //$NON-NLS-1$
			emailBody.append(addSubscriptionName(true, curSub.getName(), locale));
			emailBody.append("<div class=\"event\">"); //$NON-NLS-1$
			emailBody.append("<span>"); //$NON-NLS-1$
			emailBody.append(MailMessages.getString("email_subscription_permission_denied", locale, 1)); //$NON-NLS-1$
			emailBody.append("</span><a href=\""); //$NON-NLS-1$
			emailBody.append(subscriptionPage);
			emailBody.append("\">"); //$NON-NLS-1$
			emailBody.append(MailMessages.getString("email_subscription_edit_subscription", locale, 1)); //$NON-NLS-1$
			emailBody.append("</a></div></div>"); //$NON-NLS-1$
		} else {
			emailBody.append(addSubscriptionName(false, curSub.getName(), locale));
			emailBody.append(MailMessages.getString("email_subscription_permission_denied", locale, 1)); //$NON-NLS-1$
			emailBody.append("\n"); //$NON-NLS-1$
			emailBody.append(subscriptionPage);
			emailBody.append("\n\n"); //$NON-NLS-1$
		}
		return emailBody.toString();
	}
	
	/**
	 * Sends an asset delete email
	 * @param curUser
	 * @param asset
	 */
	public static void getSubscriptionInfo(IUser curUser, IAsset asset) {
		// This sends the email right away. The frequency shown is the user's default subscription
		// frequency.
		StringBuilder emailBody = new StringBuilder(""); //$NON-NLS-1$
		Locale locale = PreferenceManager.getLocale(curUser);
		try {
			boolean html = curUser.getEmailFormat() == EmailFormat.HTML_LITERAL;
			if (html) {
				emailBody.append("<div class=\"ramSubscription\">"); //$NON-NLS-1$
				emailBody.append("<div class=\"event\">"); //$NON-NLS-1$
				emailBody.append("<span>"); //$NON-NLS-1$
				emailBody.append(MailMessages.getString("email_subscription_deleted_asset", locale, 1)); //$NON-NLS-1$
				emailBody.append("</span></div></div>"); //$NON-NLS-1$
			} else {
				emailBody.append(MailMessages.getString("email_subscription_deleted_asset", locale, 1)); //$NON-NLS-1$
			}
			emailBody.append("\n\n"); //$NON-NLS-1$
			// Provide asset information
			emailBody.append(MailMessages.getString("email_subscription_asset_name", locale, 1)); //$NON-NLS-1$
			emailBody.append(html ? escapeHtml(asset.getName()) : asset.getName());
			emailBody.append("\n"); //$NON-NLS-1$
			emailBody.append(MailMessages.getString("email_subscription_asset_type", locale, 1)); //$NON-NLS-1$
			emailBody.append(html ? escapeHtml(asset.getTypeStr()) : asset.getTypeStr());
			emailBody.append("\n"); //$NON-NLS-1$
			emailBody.append(MailMessages.getString("email_subscription_asset_community", locale, 1)); //$NON-NLS-1$
			emailBody.append(html ? escapeHtml(asset.getGroupStr()) : asset.getGroupStr());
			emailBody.append("\n"); //$NON-NLS-1$
			emailBody.append(MailMessages.getString("email_subscription_asset_frequency", locale, 1)); //$NON-NLS-1$
			emailBody.append(curUser.getSubscriptionFrequency().getLiteral());
			emailBody.append("\n\n"); //$NON-NLS-1$
			Letter.Recipients recipients = new Letter.Recipients();
			recipients.getUids().add(curUser.getUid()); 
			Letter letter = null;
			if (curUser.getEmailFormat() == EmailFormat.HTML_LITERAL) {
				letter = new Letter(recipients, MailMessages.getString("email_subscription_subject_aggregate", locale, 1), null, new StringBuilder("<div>").append(emailBody.toString()).append("</div>").toString()); //$NON-NLS-1$ //$NON-NLS-2$
			} else {
				letter = new Letter(recipients, MailMessages.getString("email_subscription_subject_aggregate", locale, 1), emailBody.toString(), null); //$NON-NLS-1$
			}
			PostOffice.send(letter);
		} catch (RAMMailException e) {
			if (logger.isDebugEnabled()) {
				logger.debug("Sending email failed for user: " + curUser.getUid()); //$NON-NLS-1$
			}
		} catch (RuntimeException e) {
			logger.debug("Exception thrown",e); //$NON-NLS-1$
		} finally {
			emailBody = new StringBuilder();
		}
	}
	
	/**
	 * Returns the deleted email description for a subscription
	 * @param curSub
	 * @param locale
	 * @return the deleted email description for a subscription
	 */
	public static String getDeletedDescription(Subscription curSub, Locale locale) {
		String subscriptionPage = new StringBuilder(String.valueOf(ConfigurationManager.getInstance().getProperty("ram.serverPath"))).append("myAssets/subscriptions.faces").toString(); //$NON-NLS-1$ //$NON-NLS-2$
		StringBuilder buffer = new StringBuilder(""); //$NON-NLS-1$
    	if (curSub.getUser().getEmailFormat() == EmailFormat.HTML_LITERAL) {
    		buffer.append("<div class=\"ramSubscription\">"); //$NON-NLS-1$
    		buffer.append(addSubscriptionName(true, curSub.getName(), locale));
    		buffer.append("<div class=\"event\">"); //$NON-NLS-1$
    		buffer.append("<span>"); //$NON-NLS-1$
    		// Type IDs 0 to 3 are search, asset, forum and topic. Any other ID gets no message
    		// text, only the name and the link.
    		switch (curSub.getSubscriptionTypeId()) {
    		case 0: // Search
    			buffer.append(MailMessages.getString("email_subscription_deleted_search", locale, 1)); //$NON-NLS-1$
    			break;
    		case 1: // Asset
    			buffer.append(MailMessages.getString("email_subscription_deleted_asset", locale, 1)); //$NON-NLS-1$
    			break;
    		case 2: // Forum
    			buffer.append(MailMessages.getString("email_subscription_deleted_forum", locale, 1)); //$NON-NLS-1$
    			break;
    		case 3: // Topic
    			buffer.append(MailMessages.getString("email_subscription_deleted_topic", locale, 1)); //$NON-NLS-1$
    			break;
    		}
    		buffer.append("</span><br/><a href=\""); //$NON-NLS-1$
    		buffer.append(subscriptionPage);
    		buffer.append("\">"); //$NON-NLS-1$
    		buffer.append(MailMessages.getString("email_subscription_edit_subscription", locale, 1)); //$NON-NLS-1$
    		buffer.append("</a></div></div>"); //$NON-NLS-1$
    	} else {
    		buffer.append(addSubscriptionName(false, curSub.getName(), locale));
    		switch (curSub.getSubscriptionTypeId()) {
    		case 0: // Search
    			buffer.append(MailMessages.getString("email_subscription_deleted_search", locale, 1)); //$NON-NLS-1$
    			break;
    		case 1: // Asset
    			buffer.append(MailMessages.getString("email_subscription_deleted_asset", locale, 1)); //$NON-NLS-1$
    			break;
    		case 2: // Forum
    			buffer.append(MailMessages.getString("email_subscription_deleted_forum", locale, 1)); //$NON-NLS-1$
    			break;
    		case 3: // Topic
    			buffer.append(MailMessages.getString("email_subscription_deleted_topic", locale, 1)); //$NON-NLS-1$
    			break;
    		}
    		buffer.append("\n"); //$NON-NLS-1$
    		buffer.append(subscriptionPage);
    		buffer.append("\n\n"); //$NON-NLS-1$
    	}
    	return buffer.toString();
	}
	
	/**
	 * Returns name of subscription with correct formatting and title 
	 * @param html Can be true or false based on the html flag user's choose when saving preferences
	 * @param name Name of the subscription
	 * @param locale User's selected locale
	 * @return Name of subscription with title
	 */
	private static String addSubscriptionName(boolean html, String name, Locale locale) {
		StringBuilder sb = new StringBuilder();
		if(html) {
			sb.append("<h2 class=\"title\">"); //$NON-NLS-1$
			sb.append(MessageFormat.format(MailMessages.getString("email_subscription_subscription_name", locale, 1), escapeHtml(name))); //$NON-NLS-1$
			sb.append("</h2>"); //$NON-NLS-1$
		} else {
			// The plain-text form frames the name with dashed lines in place of the HTML heading.
			sb.append("----------------------------------------\n"); //$NON-NLS-1$
			sb.append(MessageFormat.format(MailMessages.getString("email_subscription_subscription_name", locale, 1), name)); //$NON-NLS-1$
			sb.append("\n----------------------------------------\n\n"); //$NON-NLS-1$
		}
		return sb.toString();
	}

	/**
	 * Encodes plain text for inclusion in HTML content or attribute values
	 * @param text The plain text
	 * @return The HTML encoded text, or null if the text is null
	 */
	private static String escapeHtml(String text) {
		// null is passed through unchanged. The five markup characters are replaced, so `a<b &
		// "c"` becomes `a&lt;b &amp; &quot;c&quot;`. This makes the result usable both in element
		// text and inside quoted attributes.
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break; //$NON-NLS-1$
			case '<': sb.append("&lt;"); break; //$NON-NLS-1$
			case '>': sb.append("&gt;"); break; //$NON-NLS-1$
			case '"': sb.append("&quot;"); break; //$NON-NLS-1$
			case '\'': sb.append("&#39;"); break; //$NON-NLS-1$
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Gets all the asset events for a given asset
	 * @param asset An asset that exists in the repository
	 * @param maxResults The maximum number of results to return
	 * @return Returns the asset events for an asset
	 * @throws AssetNotFoundException 
	 */
	public IActivity[] getAssetEvents(IUser user, IAsset asset, int maxResults) throws AssetNotFoundException {
		return getAssetEvents(user, asset, maxResults, null);
	}
	
	/**
	 * Gets all the asset events for a given asset
	 * @param asset An asset that exists in the repository
	 * @param maxResults The maximum number of results to return
	 * @param lastRun Gets the events after this time
	 * @return Returns all the asset events for an asset
	 * @throws AssetNotFoundException 
	 */
	public IActivity[] getAssetEvents(IUser user, IAsset asset, int maxResults, Timestamp lastRun) throws AssetNotFoundException {
		// Values above 100 or below 0 are clamped to 100, so the loop never runs unbounded. A
		// value of 0 returns no events.
		if (maxResults > 100 || maxResults < 0) {
			maxResults = 100;
		}
		
		AssetManager.getInstance().assertReadDetails(user, asset);
		ClosableIterator<MetricsQueryResult> eventIterator = null;
		List<IActivity> events = Collections.emptyList();
		try {
			// A null lastRun queries from the beginning, which is what the three-argument overload
			// passes.
			eventIterator = getRepositoryAccess().getMetricsQueryIterator(lastRun, null, AssetManager.getInstance()
					.getDbId(asset), false, ActivityManager.DEFAULT_ASSET_FEED);
			events = new ArrayList<IActivity>();
			while (eventIterator.hasNext() && (maxResults < 0 || events.size() < maxResults)) {
				events.add(ActivityFactory.createActivity(eventIterator.next()));
			}
		} finally {
			// Always close the iterator
			if (eventIterator != null) {
				eventIterator.close();
			}
		}
		return events.toArray(new IActivity[events.size()]);
	}
	
	/**
	 * Gets the forum events for a given forum
	 * @param forum The forum from which to pull the events
	 * @param maxResults The maximum number of results to return
	 * @return Returns the forum events for a given forum
	 * @throws AssetNotFoundException 
	 */
	public IActivity[] getForumEvents(IUser user, Forum forum, int maxResults) throws AssetNotFoundException {
		return getForumEvents(user, forum, maxResults, null);
	}
	
	/**
	 * Gets the forum events for a given forum
	 * @param forum The forum from which to pull the events
	 * @param maxResults The maximum number of results to return
	 * @param lastRun Gets the events after this time
	 * @return Returns the forum events for a given forum
	 * @throws AssetNotFoundException 
	 */
	@SuppressWarnings("deprecation")
	public IActivity[] getForumEvents(IUser user, Forum forum, int maxResults, Timestamp lastRun) throws AssetNotFoundException {
		// Make a asset ID list to pass to the query iterator
		IAsset[] assets = forum.getAssets();
		int[] assetIDs = new int[assets.length];
		for (int i = 0; i < assets.length; i++) {
			assetIDs[i] = AssetManager.getInstance().getDbId(assets[i]);
		}
		// Get the query results
		ClosableIterator<MetricsQueryResult> eventIterator = null;
		List<IActivity> events = Collections.emptyList();
		Map<String,Topic> topics = new HashMap<String,Topic>();
		try {
		eventIterator = getRepositoryAccess().getMetricsQueryIterator(
			lastRun, null, assetIDs, false, ActivityManager.DEFAULT_FORUM_FEED);
			events = new ArrayList<IActivity>();
			while (eventIterator.hasNext() && (maxResults < 0 || events.size() < maxResults)) {
				// Narrow down the events returned to only the ones for a given forum
				MetricsQueryResult cur = eventIterator.next();
				// Those events that do not pass the comparison are not included
				// in the returns
				try {
					// Prepare values for forum id, topic id, and post id
					// For forum create and edit, the forum ID is the number data;
					// otherwise the topic and forum IDs come from the long data
					int forumFid = -1;
					int topicId = -1;
					int postId = (int)cur.getNumberData();
					if (481 == cur.getMetricType() ||
							482 == cur.getMetricType()) {
						forumFid = (int)cur.getNumberData();
					} else {
						// Get the long data as a string so we can split it and
						// retrieve the topic and forumID
						String ldString = getRepositoryAccess().readLongStringData(
								getRepositoryAccess().getMetricLongStringData(cur));
						String[] params = ldString.split("[|]"); //$NON-NLS-1$
						if (params.length > 1) {
							topicId = Integer.parseInt(params[0]);
							forumFid = Integer.parseInt(params[1]);
						} else {
							topicId = (int)cur.getNumberData();
							forumFid = Integer.parseInt(params[0]);
						}
					}
					// Only add the event if it relates to the forum
					if (forum.getID() == forumFid) {
						AssetDiscussionActivity activity = (AssetDiscussionActivity)ActivityFactory.createActivity(cur);
						// Topic created
						if (430 == activity.getActivityTypeId()) {
							Topic topic = getTopic(forum, topicId);
							if (topic != null) {
								activity.getTitle();
								activity.setTitle(topic.getTitle());
								activity.setDescription(topic.getDescription());
							}
						// Post created
						} else if (460 == activity.getActivityTypeId()) {
							// Topics fetched for posts are cached by ID for the rest of this call,
							// so many posts in one topic cost only one fetch. A failed fetch is
							// not cached.
							Topic topic = topics.get(String.valueOf(topicId));
							if (topic == null) {
								try {
									topic = getProblemService().fetchTopicById(topicId);
									topics.put(String.valueOf(topicId), topic);
								} catch (ProblemException e) {
								}
							}
							if (topic != null) {
								DiscussionObject post = getPost(topic, postId);
								if (post != null) {
									activity.getTitle();
									activity.setTitle(MessageFormat.format(CoreMessages.getString("feed.regarding"), topic.getTitle())); //$NON-NLS-1$
									activity.setDescription(post.getDescription());
								}
							} else {
								activity.getTitle();
								activity.setTitle(MessageFormat.format(CoreMessages.getString("feed.regarding"), activity.getStringData())); //$NON-NLS-1$
								activity.setDescription(CoreMessages.getString("feed.post_not_found")); //$NON-NLS-1$
							}
						}
						events.add(activity);
					}
				} catch (NumberFormatException e) {
					// No events for a forum with an invalid ID
				} catch (CollisionDetectedException e) {
					// Skip this event
				} catch (MetricNotFoundException e) {
					// Skip this event
				}
			}
		} finally {
			// Always close the iterator
			if (eventIterator != null) {
				eventIterator.close();
			}
		}
		return events.toArray(new IActivity[events.size()]);
	}
	
	/**
	 * Gets the topic object for a forum with a matching topic ID
	 * @param forum The forum from which to search the topic
	 * @param topicId The topic ID to search for
	 * @return Returns the topic object that corresponds to the forum
	 */
	private Topic getTopic(Forum forum, int topicId) {
		Topic[] topics = forum.getTopics();
		for (int i=0; i < topics.length; i++) {
			if (topics[i].getID() == topicId) {
				return topics[i];
			}
		}
		return null;
	}
	
	/**
	 * Gets the post object for a topic with a matching post ID
	 * @param topic The topic from which to search the post
	 * @param postId The post ID to search for
	 * @return Returns the post object that corresponds to the topic
	 */
	private DiscussionObject getPost(Topic topic, int postId) {
		Post[] posts = topic.getPosts();
		for (int i=0; i < posts.length; i++) {
			if (posts[i].getID() == postId) {
				return posts[i];
			}
		}
		return null;
	}
	
	/**
	 * Gets the topic events for a given topic
	 * @param topic The topic from which to pull the events
	 * @param maxResults The maximum number of results to return
	 * @return Returns the topic events for a given topic
	 * @throws AssetNotFoundException 
	 */
	public IActivity[] getTopicEvents(IUser user, Topic topic, int maxResults) throws AssetNotFoundException {
		return getTopicEvents(user, topic, maxResults, null);
	}
	
	/**
	 * Gets the topic events for a given topic
	 * @param topic The topic from which to pull the events
	 * @param maxResults The maximum number of results to return
	 * @param lastRun Gets the events after this time
	 * @return Returns the topic events for a given topic
	 * @throws AssetNotFoundException 
	 */
	public IActivity[] getTopicEvents(IUser user, Topic topic, int maxResults, Timestamp lastRun) throws AssetNotFoundException {
		// Make a asset ID list to pass to the query iterator
		IAsset[] assets = topic.getForum().getAssets();
		int[] assetIDs = new int[assets.length];
		for (int i = 0; i < assets.length; i++) {
			assetIDs[i] = AssetManager.getInstance().getDbId(assets[i]);
		}
		// Get the query results
		ClosableIterator<MetricsQueryResult> eventIterator = null;
		List<IActivity> events = Collections.emptyList();
		try {
			eventIterator = getRepositoryAccess().getMetricsQueryIterator(lastRun, null, assetIDs, false, ActivityManager.DEFAULT_TOPIC_FEED);
			events = new ArrayList<IActivity>();
			while (eventIterator.hasNext() && (maxResults < 0 || events.size() < maxResults)) {
				// Narrow down the events returned to only the ones for a given topic
				MetricsQueryResult cur = eventIterator.next();
				// Those events that do not pass the comparison are not included
				// in the returns
				try {
					// Get the long data as a string so we can split it and
					// retrieve the topic and forumID
					String ldString = getRepositoryAccess().readLongStringData(
							getRepositoryAccess().getMetricLongStringData(cur));
					// The first field of the long data is the topic ID. Events for other topics of
					// the same forum's assets are dropped.
					String[] params = ldString.split("[|]"); //$NON-NLS-1$
					int tid = Integer.parseInt(params[0]);
					// Only add the event if it relates to the topic
					if (topic.getID() == tid) {
						AssetDiscussionActivity activity = (AssetDiscussionActivity)ActivityFactory.createActivity(cur);
						// Post created
						if (460 == activity.getActivityTypeId()) {
							// For post events the number data is the post ID within the topic.
							int postId = (int)cur.getNumberData();
							DiscussionObject post = getPost(topic, postId);
							if (post != null) {
								activity.getTitle();
								activity.setTitle(MessageFormat.format(CoreMessages.getString("feed.regarding"), topic.getTitle())); //$NON-NLS-1$
								activity.setDescription(post.getDescription());
							}
						}
						events.add(activity);
					}
				} catch (NumberFormatException e) {
					// No events for a topic with an invalid ID
				} catch (CollisionDetectedException e) {
					// Skip this event
				} catch (MetricNotFoundException e) {
					// Skip this event
				}
			}
		} finally {
			// Always close the iterator
			if (eventIterator != null) {
				eventIterator.close();
			}
		}
		return events.toArray(new IActivity[events.size()]);
	}
	
	/**
	 * Gets the enrollment events for a requesting user within the user's configured
	 * number of feed days and a limit of 100
	 * @param requestingUser the user whose enrolled asset events to get
	 * @return the enrollment events for the requesting user
	 */
	public IActivity[] getEnrolledAssetsEvents(IUser requestingUser){
		Map<Integer,Set<IRepositoryAccess.EnrollType>> metrics =  new HashMap<Integer,Set<IRepositoryAccess.EnrollType>>();
		ActivityManager.getInstance().getFeedActivityTypesForSubscriber(requestingUser, metrics);
		ActivityManager.getInstance().getFeedActivityTypesForCollaborator(requestingUser, metrics);
		ActivityManager.getInstance().getFeedActivityTypesForReviewer(requestingUser, metrics);
		ActivityManager.getInstance().getFeedActivityTypesForOwner(requestingUser, metrics);
		// Get metrics for the number of days from the user's feed preference
		int numberOfDays = PreferenceManager.getMyFeedNumberOfDays(requestingUser);
		// The day count is multiplied in long arithmetic. 30 days is 2,592,000,000 ms, which is
		// larger than the int maximum of 2,147,483,647.
		return ActivityManager.getInstance().getMemorySortedUserEnrolledFeed(requestingUser, 
				requestingUser,
				new Timestamp(IRepositoryAccess.FACTORY.getInstance().getCurrentRepositoryTime().getTime()-numberOfDays*24L*60L*60L*1000L), 
				null,
				100,
				metrics);
	}
	
	/**
	 * Gets all the user events for a given user
	 * @param user A user that exists in the repository
	 * @param maxResults The maximum number of results to return
	 * @return Returns all the user events for a user
	 */
	public IActivity[] getUserEvents(IUser requester, IUserInformation user, int maxResults) {
		// Define the query iterator and get the query results for a user
		ClosableIterator<MetricsQueryResult> eventIterator = null;
		List<IActivity> events = Collections.emptyList();
		try {
			User ramUser = getUser(user);
			// Unlike the other event methods, this returns null rather than an empty array when
			// the user can't be resolved, so callers must check for null.
			if (ramUser == null) {
				return null;
			}
			eventIterator = getRepositoryAccess().getMetricsQueryIterator(
					ramUser.getId(), null, null, false,
					ActivityManager.DEFAULT_USER_FEED);
			events = new ArrayList<IActivity>();
			while (eventIterator.hasNext()
					&& (maxResults < 0 || events.size() < maxResults)) {
				events.add(ActivityFactory.createActivity(eventIterator.next()));
			}
		} finally {
			// Always close the iterator
			if (eventIterator != null) {
				eventIterator.close();
			}
		}
		return events.toArray(new IActivity[events.size()]);
	}
	
	/**
	 * Returns the database user for a given RAM user
	 * @param user The RAM user for which the user will be returned
	 * @return The database user for a given RAM user
	 */
	private User getUser(IUserInformation user) {
		if (user == null) {
			return null;
		}
		// Internal users carry their database user directly. Others are looked up by uid, and an
		// unknown uid gives null instead of an exception.
		if (user instanceof IInternalUser) {
			return ((IInternalUser)user).getDBUser();
		} else {
			try {
				return IRepositoryAccess.FACTORY.getInstance().getUser(user.getUid());
			} catch (UserNotFoundException e) {
				logger.error("User was not found. Recording activity with null user.",e); //$NON-NLS-1$
				return null;
			}
		}
	}

	/**
	 * Returns the subscription for a given ID value
	 * @param id The subscription's ID
	 * @return The subscription for a given ID value
	 */
	public Subscription getSubscription(int id) {
		IRepositoryAccess repos = getRepositoryAccess();
		Subscription subscription = null;
		try {
			RAMDataRoot root = repos.getSubscription(id);
			// The data root is cleared after the subscription is read. An unknown ID gives null
			// instead of an exception.
			subscription = (Subscription)root.getSubscriptions().get(0);
			repos.clearDataRoot(root);
		} catch (SubscriptionNotFoundException e) {
			if (logger.isInfoEnabled()) {
				logger.info("Subscription with ID " + id + "was not found", e); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		return subscription;
	}
	
	private Map <Integer, Lifecycle> fLifecycleCache = new HashMap<Integer, Lifecycle>();
	
	/**
	 * Returns a list of events that the provided user is allowed to view
	 * @param iUser The user to be notified by the email
	 * @param events A list of event objects for a given user to be displayed 
	 * @return A list of events that the provided user is allowed to view
	 */
	private IActivity[] cleanupEventsForSubscriber(IUser iUser, 
			IActivity[] events, IAsset asset) {
		// This represents the user's preference about whether to be notified
		// of actions that he/she initiated
		// If notifyInitiiator is set to true then the notification or subscription
		// job should contain all if possible events for that user, i.e. even 
		// the ones updated by them
		boolean notifyInitiator = true;
		// With no user, notifyInitiator stays true, and the check below short-circuits before
		// iUser.getUid() is called.
		if (iUser != null) {
			notifyInitiator = PreferenceManager.shouldNotifyUserOfOwnChanges(iUser);
		}
		List<IActivity> filteredEvents = new ArrayList<IActivity>();
		for (IActivity activity : events) {
			// Only add the event if the user should be notified of his/her own changes, or
			// if the event is not initiated by the user
			if (notifyInitiator || null == activity.getUser() 
					|| !iUser.getUid().equals(activity.getUser().getUid())) {
				
				// Only add the asset is the user should receive that type of event
				if (notifyUserOfEventTypeForRole(iUser, activity, EnrollType.subscriber)) {
					
					String stateId = null;
					// Test whether the activity pertains to a specific lifecycle state
					switch(activity.getActivityTypeId()) {
					case 730: // Collaboration comment
						AssetCollaborationCommentActivity commentActivity = (AssetCollaborationCommentActivity)activity;
						stateId = commentActivity.getStateId();
						break;
					case 740: // Collaboration votes
					case 750:
					case 755:
						AssetCollaborationVoteActivity voteActivity = (AssetCollaborationVoteActivity)activity;
						stateId = voteActivity.getStateId();
						break;
					// For review events the number data is the review instance ID. The event is
					// dropped when the instance no longer exists, when the configuration can't be
					// built, or when the user may not view it. If the user lookup fails the event
					// is kept, because stateId stays null.
					case 271: // Reviews
					case 280:
					case 285:
						AssetReviews updatedReviews = new AssetReviews(asset);
						@SuppressWarnings("deprecation")
						long instanceId = ((AbstractAssetActivity)activity).getNumberData();
						AssetReviews.AssetReviewInstance updatedInstance = updatedReviews.getReviewInstance(instanceId);
						if (updatedInstance == null) {
							// suspicious. Don't send anything. Keep going.
							continue;
						}
						String newConfigString = updatedInstance.getReviewConfiguration();
						try {
							ReviewConfiguration reviewConfig = ReviewConfigurationFactory.INSTANCE.createReviewConfiguration(Utilities.decodeXML(newConfigString));
							if (reviewConfig == null || !NotificationManager.userCanViewLegacyReviewEvent(reviewConfig, iUser, asset)) {
								continue;
							}
						} catch (UserNotFoundException e) {
							logger.debug(e);
						}
						
						break;
					case 283: // Lifecycle policy result
						AssetLifecyclePolicyResultActivity policyActivity = (AssetLifecyclePolicyResultActivity)activity;
						stateId = policyActivity.getStateId();
						break;
					}
					// The value is null if the activity does not pertain to a specific state
					// In this case, show the activity
					if (null == stateId || NotificationManager.userCanViewCollaborationEvent(
						asset, iUser, getLifecycle(asset, iUser), stateId)) {
						// All tests were passed, add the event
						filteredEvents.add(activity);
					}						
				}
			}
		}
		return filteredEvents.toArray(new IActivity[filteredEvents.size()]);
	}
	
	/**
	 * Returns whether notified by e-mail should be sent based on the event type and
	 * the user's role
	 * @param user The user that initiated the event
	 * @param activity The event for which to check
	 * @param role The role for which to check
	 * @return True if the event should be sent. False otherwise
	 */
	@SuppressWarnings("deprecation")
	private boolean notifyUserOfEventTypeForRole(IUser user, IActivity activity, EnrollType role) {
		// The preference map is rebuilt for every event. An event type that is missing from the
		// map, or that lacks the given role, gives false.
		Map<Integer,Set<IRepositoryAccess.EnrollType>> prefs =  new HashMap<Integer,Set<IRepositoryAccess.EnrollType>>();
		ActivityManager.getInstance().getEmailNotificationsActivityTypes(user, prefs);
		// If the list contains the event and the provided role, return true, false otherwise
		if (prefs.containsKey(activity.getActivityTypeId()) && prefs.get(activity.getActivityTypeId()).contains(role)) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Gets a lifecycle for a given asset
	 * @param asset An asset that exists in the repository
	 * @param user A RAM user
	 * @return Returns a lifecycle for an asset
	 */
	private Lifecycle getLifecycle(IAsset asset, IUser user) {
		Lifecycle lifecycle = null;
		// The cache is keyed by asset database ID only, so the lifecycle fetched for the first
		// user in a run is reused for every later user of the same asset. A failed fetch caches
		// nothing, so it is tried again on the next event and null is returned this time.
		int dbId = asset.getDbId();
		if (fLifecycleCache.containsKey(dbId)) {
			lifecycle = fLifecycleCache.get(dbId);
		}
		else {
			try {
				com.ibm.ram.internal.jaxb.User jaxUser = RestUtils.getUser(user, RestUtils.getServerBaseURL());
				Asset jaxAsset = RestUtils.getAsset(asset, jaxUser, AssetPropOptions.MINIMUM.setLifecycle(true), RestUtils.getServerBaseURL());
				lifecycle = new AssetLifecycleManager().getLifecycle(jaxAsset, jaxUser);
				fLifecycleCache.put(dbId, lifecycle);
			}
			catch (Throwable e) {
				logger.error("Error while getting the asset lifecycle during ProcessSubscriptionsJob:", e); //$NON-NLS-1$
			}
		}
		return lifecycle;
	}
	
	/**
	 * Clears the cache the holds the lifecycle for each asset
	 */
	private void clearCache() {
		fLifecycleCache.clear();
	}
}
