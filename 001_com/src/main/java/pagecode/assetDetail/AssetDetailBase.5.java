package pagecode.assetDetail;

import com.ibm.faces.component.UIRequest;
import com.ibm.ram.common.emf.ManagementStyle;
import com.ibm.ram.common.emf.SubscriptionFrequency;
import com.ibm.ram.common.util.ClosableIterator;
import com.ibm.ram.common.util.RAMURLEncoder;
import com.ibm.ram.common.util.RAMmessageException;
import com.ibm.ram.internal.jaxb.util.JAXBLinksUtil;
import com.ibm.ram.problems.admin.ProblemTrackingAdminService;
import com.ibm.ram.problems.admin.ProblemTrackingAdminServiceFactory;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.AssetTag;
import com.ibm.ram.repository.assets.AssetUIWrapper;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.audit.ActivityManager;
import com.ibm.ram.repository.audit.IActivity;
import com.ibm.ram.repository.audit.IAssetActivity;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.logging.PerformanceLoggingUtil;
import com.ibm.ram.repository.rest.RestUtils;
import com.ibm.ram.repository.sdo.Entitlement;
import com.ibm.ram.repository.sdo.Subscription;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.subscription.SubscriptionManager;
import com.ibm.ram.repository.web.bundles.WebMessages;
import com.ibm.ram.repository.web.publish.PublishAssetHandler;
import com.ibm.ram.repository.web.publish.PublishUtility;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
import javax.faces.validator.ValidatorException;
import javax.servlet.ServletContext;
import org.apache.log4j.Logger;

import pagecode.IBrowseAssetContentPage;
import pagecode.PageCodeBase;

/**
 * Page bean behind the asset detail views. Most getters compute their value once and cache it in a
 * field, so each result reflects the asset as it was first read by this bean instance.
 */
public class AssetDetailBase  extends PageCodeBase implements IBrowseAssetContentPage {


	private static final Logger PERFORMANCE_LOGGER = Logger.getLogger(PerformanceLoggingUtil.getLoggerName(AssetDetailBase.class));
	
	


	private EventUIWrapperForFeed[] events;
	
	private EventUIWrapper[] sideBarEvents;
	
	private List<String> userStarImages;
	
	private boolean update = false;
	
	private List<SelectItem> subscriptionFrequencies;
	
	private String subscriptionName;
	
	private SubscriptionFrequency subscriptionFrequency;
	
	private String subscriptionForumName;
	
	private SubscriptionFrequency subscriptionForumFrequency;
	
	private String subscriptionTopicName;
	
	private SubscriptionFrequency subscriptionTopicFrequency;
	
	private String feedUrl;
	
	private String visualBrowseURL;
	
	private String forumFeedUrl;
	
	private String topicFeedUrl;
	
	private List<TagUIWrapper> tags;
	
	private String newTag;
	
	private int publishAllowed = -1;

	private ProblemTrackingAdminService fProblemTrackingAdminService;
	
	/** The last download message */
	private String lastDownloadMessage;
	
	private Boolean canChangeLock = null;
	private Boolean assetLockApplicable = null;

	
	/**
	 * @return the URL of the asset's feed
	 */
	public String getFeedUrl() {
		if (feedUrl == null) {
			// The URL is shared through request scope under "assetDetailFeed". Another bean in the
			// same request reuses it instead of rebuilding it. For example, base + "asset/" +
			// encoded id + "/" + encoded version.
			if (getRequestScope().get("assetDetailFeed") != null) { //$NON-NLS-1$
				feedUrl = (String) getRequestScope().get("assetDetailFeed"); //$NON-NLS-1$
			}
			else {
				StringBuilder urlBuffer = new StringBuilder(getFeedBaseUrl());
				urlBuffer.append("asset/");
				urlBuffer.append(RAMURLEncoder.encode(getAsset().getId()));
				urlBuffer.append("/");
				urlBuffer.append(RAMURLEncoder.encode(getAsset().getVersion()));
				feedUrl = urlBuffer.toString();
				getRequestScope().put("assetDetailFeed", feedUrl);
			}
		}	
		return feedUrl;
	}

	
	
	public String getVisualBrowseUrl() {
		if (visualBrowseURL == null) {
			if (getRequestScope().get("visualBrowseURL") != null) { //$NON-NLS-1$
				visualBrowseURL = (String) getRequestScope().get("visualBrowseURL"); //$NON-NLS-1$
			}
			else {
				// Produces base +
				// "/secure/visualBrowse.faces?window=true&guid=<id>&version=<version>&submission=false"
				// for a non-submission asset. The result is cached in request scope.
				StringBuilder urlBuffer = new StringBuilder(RestUtils.getRequestBase(false));
				urlBuffer.append("/secure/visualBrowse.faces"); //$NON-NLS-1$
				urlBuffer.append("?window=true"); //$NON-NLS-1$
				urlBuffer.append("&guid=");
				urlBuffer.append(RAMURLEncoder.encode(getAsset().getId()));
				urlBuffer.append("&version=");
				urlBuffer.append(RAMURLEncoder.encode(getAsset().getVersion()));
				urlBuffer.append("&submission=");
				urlBuffer.append(getAsset().isSubmissionAsset());
				visualBrowseURL = urlBuffer.toString();
				getRequestScope().put("visualBrowseURL", visualBrowseURL);
			}
		}	
		return visualBrowseURL;
	}
	
	
	/**
	 * @return forum feed URL
	 */
	public String getForumFeedUrl() {
		if (forumFeedUrl == null) {
			
			if (getRequestScope().get("forumFeed") != null) { //$NON-NLS-1$
				forumFeedUrl = (String) getRequestScope().get("forumFeed"); //$NON-NLS-1$
			}
			else {
				StringBuilder urlBuffer = new StringBuilder(getFeedBaseUrl());
				urlBuffer.append("forum/");
				urlBuffer.append(RAMURLEncoder.encode(getAsset().getId()));
				urlBuffer.append("/");
				urlBuffer.append(RAMURLEncoder.encode(getAsset().getVersion()));
				urlBuffer.append("/");
				// The forum id comes from the RAM context parameter "fid" and forms the last path
				// segment.
				urlBuffer.append(RAMURLEncoder.encode(getRAMContext("fid")));
				forumFeedUrl = urlBuffer.toString();
				getRequestScope().put("forumFeed", forumFeedUrl);
			}
		}
		return forumFeedUrl;
	}
	
	
	
	/** @return topic feed URL */
	public String getTopicFeedUrl() {
		if (topicFeedUrl == null) {
			
			if (getRequestScope().get("topicFeed") != null) { //$NON-NLS-1$
				topicFeedUrl = (String) getRequestScope().get("topicFeed"); //$NON-NLS-1$
			}
			else {
				StringBuilder urlBuffer = new StringBuilder(getFeedBaseUrl());
				urlBuffer.append("topic/");
				urlBuffer.append(RAMURLEncoder.encode(getAsset().getId()));
				urlBuffer.append("/");
				urlBuffer.append(RAMURLEncoder.encode(getAsset().getVersion()));
				urlBuffer.append("/");
				// The topic id comes from the RAM context parameter "tid" and forms the last path
				// segment.
				urlBuffer.append(RAMURLEncoder.encode(getRAMContext("tid")));
				topicFeedUrl = urlBuffer.toString();
				getRequestScope().put("topicFeed", topicFeedUrl);
			}
		}
		
		return topicFeedUrl;
	}
	

	
	/**
	 * @return the user star images
	 */
	public List<String> getUserStarImages() {
		if (userStarImages != null) {
			return userStarImages;
		}
		userStarImages = new ArrayList<String>(5);
		int userRating = 0;
		// A rating that is missing or not an integer counts as 0 stars. For example, "3" with
		// update set gives three rate_1 images followed by two rate_none images.
		try {
			userRating = Integer.parseInt(getRating());
		}
		catch (Exception e) {
			userRating = 0;
		}
		for (int i = 0; i < 5; i++) {
			// Stars are filled only when update is true. Otherwise all five show as empty,
			// whatever the rating.
			if (userRating > i && update) {
				userStarImages.add(i, "../theme/custom/images/icons/obj16/rate_1.gif"); //$NON-NLS-1$
			}
			else {
				userStarImages.add(i, "../theme/custom/images/icons/obj16/rate_none.gif"); //$NON-NLS-1$
			}
		}
		return userStarImages;
	}
	

	/**
	 * checks for error or warning conditions: no lifecycle
	 * 
	 * @return a message if there is a warning or error 
	 */
	@Override
	public String checkRender() {
		getAsset(); 	
		String stateId = null;
		// stateId stays null when there is no state configuration or state. Null matches neither
		// retired id below, so the message can still be shown.
		if (getStateConfiguration() != null &&getStateConfiguration().getState() != null){
			stateId = JAXBLinksUtil.getStateIdentifier(getStateConfiguration().getState().getHref());
	}
	
	/**
	* If there is no lifecyle, not in retired or phased out state and the user has 
	* updated permissions then generate a message
	*/
	if (isUpdateAllowed()
		&& isInLifecycle()
		&& getLifecycle().getMaster() == null
		&& !"com.ibm.ram.internal.retire.state.phasedOut".equals(stateId) //$NON-NLS-1$
		&& !"com.ibm.ram.internal.retire.state.retired".equals(stateId)) { //$NON-NLS-1$
			String message = WebMessages.getString("message_no_lifecycle"); //$NON-NLS-1$
			FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_INFO,
					message, message);
			facesContext.addMessage(null, msg);	
	}
	
	// Always returns null. The notice is delivered only through the FacesContext message queue.
	return null;
	}
	

	/** 
	 * @return the subscription frequencies that the user can select
	 */
	public List<SelectItem> getSubscriptionFrequencies() {
		if (subscriptionFrequencies == null ) {
			subscriptionFrequencies = com.ibm.ram.repository.web.jsf.Utilities.getSubscriptionFrequencies(getUser(), true, true);
		}
		return subscriptionFrequencies;
	}
	
	public String getSubscriptionName() {
		// Prefers the existing subscription's name and falls back to the asset name. A value set
		// through the setter takes precedence once it is non-null.
		if (subscriptionName == null) {
			Subscription sub = getSubscription();
			if (sub != null) {
				subscriptionName = sub.getName();
			}
			if (subscriptionName == null) {
				subscriptionName = getAsset().getName();
			}
		}
		return subscriptionName;
	}
	
	public void setSubscriptionName(String subscriptionName) {
		this.subscriptionName = subscriptionName;
	}
	
	public SubscriptionFrequency getSubscriptionForumFrequency() {
		if (subscriptionForumFrequency == null) {
			subscriptionForumFrequency = SubscriptionFrequency.DEFAULT_LITERAL;
		}
		return subscriptionForumFrequency;
	}
	
	public String getSubscriptionForumFrequencyName() {
		return getFrequencyName(getSubscriptionToForum());
	}

	public void setSubscriptionForumFrequency(SubscriptionFrequency subscriptionForumFrequency) {
		this.subscriptionForumFrequency = subscriptionForumFrequency;
	}

	
	public String getSubscriptionForumName() {
		if (subscriptionForumName == null) {
			Subscription sub = getSubscriptionToForum();
			if (sub != null) {
				subscriptionForumName = sub.getName();
			}
			// The default forum subscription name uses the forum asset, not getAsset(), for
			// example "AssetName - ForumTitle".
			if (subscriptionForumName == null) {
				// create a default name
				StringBuilder subscriptName = new StringBuilder();
				subscriptName.append(getForumAsset().getName());
				subscriptName.append(" - ");
				subscriptName.append(getForum().getTitle());
				subscriptionForumName = subscriptName.toString();
			}		
		}
		return subscriptionForumName;
	}
	
	public void setSubscriptionForumName(String subscriptionForumName) {
		this.subscriptionForumName = subscriptionForumName;
	}
	
	
	public void setSubscriptionTopicName(String subscriptionTopicName) {
		this.subscriptionTopicName = subscriptionTopicName;
	}
	
	public SubscriptionFrequency getSubscriptionTopicFrequency() {
		if (subscriptionTopicFrequency == null) {
			subscriptionTopicFrequency = SubscriptionFrequency.DEFAULT_LITERAL;
		}
		return subscriptionTopicFrequency;
	}
	
	public String getSubscriptionTopicFrequencyName() {
		return getFrequencyName(getSubscriptionToTopic());
	}

	
	public void setSubscriptionTopicFrequency(SubscriptionFrequency subscriptionTopicFrequency) {
		this.subscriptionTopicFrequency = subscriptionTopicFrequency;
	}

	
	public String getSubscriptionTopicName() {

		if (subscriptionTopicName == null) {
			Subscription sub = getSubscriptionToTopic();
			if (sub != null) {
				subscriptionTopicName = sub.getName();
			}
			// Unlike the forum default, the topic default uses getAsset() for the asset name part.
			if (subscriptionTopicName == null) {
				// create a default name
				StringBuilder subscriptName = new StringBuilder();
				subscriptName.append(getAsset().getName());
				subscriptName.append(" - ");
				subscriptName.append(getTopic().getTitle());
				subscriptionTopicName = subscriptName.toString();
			}		
		}
		return subscriptionTopicName;
	}
	
	public SubscriptionFrequency getSubscriptionFrequency() {
		if (subscriptionFrequency == null) {
			subscriptionFrequency = SubscriptionFrequency.DEFAULT_LITERAL;
		}
		return subscriptionFrequency;		
	}
	
	public String getSubscriptionFrequencyName() {
		return getFrequencyName(getSubscription());
	}
	
	/**
	 * With no subscription, the raw DEFAULT_LITERAL name is returned without a WebMessages lookup.
	 * A DEFAULT frequency is formatted together with the actual frequency it resolves to.
	 */
	private String getFrequencyName(Subscription sub) {
		if(sub != null) {			
			String frequencyName = sub.getFrequency().getName();			
			if(frequencyName.equals(SubscriptionFrequency.DEFAULT_LITERAL.getName())){
				// The default frequency is shown together with the actual frequency it resolves to
				return MessageFormat.format(WebMessages.getString(SubscriptionFrequency.DEFAULT_LITERAL.getName()),
								WebMessages.getString(sub.getActualFrequency().getName()));
			}
			else{
				return WebMessages.getString(frequencyName);
			}	
		}else{
			return (SubscriptionFrequency.DEFAULT_LITERAL.getName());
		}
		
	}
	
	public void setSubscriptionFrequency(SubscriptionFrequency subscriptionFrequency) {
		this.subscriptionFrequency = subscriptionFrequency;
	}
	
	/**
	 * A null outcome makes JSF redisplay the current view after subscribing.
	 */
	public String doSubscribeAction() {
		SubscriptionManager.getInstance().addAssetSubscription(getRAMUser(),
				getMainAsset(), getSubscriptionName(), getSubscriptionFrequency());
		return null;
	}
	
	
	public String doSubscribeForumAction() {
		SubscriptionManager.getInstance().addForumSubscription(getRAMUser(),  getForumAsset(), getForum(), getSubscriptionForumName(), getSubscriptionForumFrequency());
		return null;
	}
	
	public String doSubscribeTopicAction() {
		SubscriptionManager.getInstance().addTopicSubscription(getRAMUser(), getForumAsset(), getTopic(), getSubscriptionTopicName(), getSubscriptionTopicFrequency());
		return null;
	}

	/**
	 * @return the Tags associated with the asset
	 */
	public List<TagUIWrapper> getTags() {
		// Tags are loaded once per bean. Tags added or deleted later in the same bean's life are
		// not reflected until a new instance is created.
		if (tags == null) {
			tags = new ArrayList<TagUIWrapper>();
			try {
				List<AssetTag> assetTagsList = Arrays.asList(AssetManager.getInstance().getAssetTags(getUser(), getMainAsset()));
				for (AssetTag assetTag : assetTagsList) {
					tags.add(new TagUIWrapper(assetTag.getTag(), assetTag.getSearchNode(), assetTag.canDelete()));
				}
			} catch (IRepositoryAccess.AssetNotFoundException e) {
				throw new RAMmessageException(e.getLocalizedMessage());
			}
		}
		return tags;
	}

	public String getNewTag() {
		return newTag;
	}

	public void setNewTag(String newTag) {
		this.newTag = newTag;
	}
	
	public boolean isCanAddTags() {
		return AssetManager.getInstance().canTagAsset(getUser(), getMainAsset());
	}
	
	public String addTag() {
		try {
			AssetManager.getInstance().tagAsset(getUser(), getMainAsset(), getNewTag());
		} catch (IRepositoryAccess.AssetNotFoundException e) {
			throw new RAMmessageException(e.getLocalizedMessage());
		}
		return null;
	}
	
	public String deleteTag() {
		try {
			// The tag to delete comes from the "tag" request parameter, not from newTag.
			AssetManager.getInstance().deleteTag(getUser(), getMainAsset(), (String)UIRequest.getParameter("tag")); //$NON-NLS-1$
		} catch (IRepositoryAccess.AssetNotFoundException e) {
			throw new RAMmessageException(e.getLocalizedMessage());
		}
		return null;
	}
	

	
	public void validateNewTag(FacesContext facesContext,
			UIComponent component,
			Object value)
			throws ValidatorException {
		if (value instanceof String) {
			// A single label can yield several tags. Each is compared case-insensitively against
			// the existing tags, and the first clash rejects the whole input. Values that are not
			// Strings pass without checks.
			AssetTag[] tag = AssetTag.createTagsFromLabel((String) value);

			List<TagUIWrapper> existingTags = getTags();

			for (AssetTag newTag : tag) {
				for (TagUIWrapper existingTag : existingTags) {
					if (existingTag.getTag().equalsIgnoreCase(newTag.getTag())) {
						String message = MessageFormat.format(WebMessages.getString("errorMessage_asset_tag_exists"), existingTag.getTag());  //$NON-NLS-1$
						FacesMessage facesMsg = new FacesMessage(FacesMessage.SEVERITY_ERROR,
								message, message);
						throw new ValidatorException(facesMsg);
					}
				}
			}
		}
	}
	
	/**
	 * @return the html markup for hr
	 */
	public String getHr() {
		return "<div class=\"hr\"><!-- Comment required to make IE render div 1 px --></div>"; //$NON-NLS-1$
	}

	/**
	 * @return the problem tracking admin service
	 */
	private ProblemTrackingAdminService getProblemTrackingAdminService() {
		// Created lazily and reused for the life of this bean.
		if (fProblemTrackingAdminService == null) {
			fProblemTrackingAdminService = ProblemTrackingAdminServiceFactory.soleInstance.createDefectTackingAdminService();
		}
		return fProblemTrackingAdminService;
	}

	/**
	 * @return true if the asset can be published
	 */
	public boolean isPublishAllowed() {
		// Submission assets and assets with a pending submission can never be published, whatever
		// the user's rights.
		if (getAsset().isSubmissionAsset() || getAsset().isSubmissionPending()){
			return false;
		}
		
		if(!AssetManager.getInstance().canAdministerPublishing(getRAMUser(), getAsset())){
			return false;
		}
		// publishAllowed is a tri-state cache: -1 not yet checked, 0 allowed, 1 not allowed. Only
		// the PublishUtility result is cached. The submission and permission checks above run on
		// every call and can return false before the cache is read.
		if (publishAllowed == -1) { // one time check
			ServletContext servletContext = (ServletContext) getFacesContext().getExternalContext().getContext();

			boolean allowed = PublishUtility.getPublishAllowed(getAsset(), getProblemTrackingAdminService(), getUser(),
					servletContext);
			
			if (allowed) {
				publishAllowed = 0;
			} else {
				publishAllowed = 1;
			}
		}
		
		if (publishAllowed == 0) {
			return true;
		}
		else {
			return false;
		}
	}
	
	/**
	 * Called from JSF to publish the asset
	 */
	public void doPublishAsset(){
		PublishUtility.doPublishAsset(getAsset(), getFacesContext(), (PublishAssetHandler) getManagedBean("#{publishAssetHandler}")); //$NON-NLS-1$
	}
	

	/**
	 * @return outcome to transfer to the related asset download page
	 */
	public String doDownloadRelated() {	
		return "downloadRelated";		 //$NON-NLS-1$
	}


	public boolean getCanModifyOwner() {
		return AssetManager.getInstance().canChangePermissions(getUser(), getAsset());
	}
	
	/**
	 * @return true for can request download and false for an existing download request
	 */
	public boolean isCanRequestDownload() {
		// Returns false when the user can already download, so the request option only appears for
		// users without download rights.
		if (isDownloadAllowed()) { // has existing download privs
			return false;
		}
		else { // no download
			IAsset asset = getAsset();
			if (asset != null) {
				com.ibm.ram.repository.sdo.State state = asset.getState();
				// Assets in state 6 or 8 never offer a download request. An asset with no state
				// still allows one.
				if (state != null && 
						(state.getId() ==  6
						|| state.getId() ==  8)) {
					return false;
				}
				return true;
			}
			else { // no asset
				return false;
			}			
		}
	}
	
	
	public boolean isReviewAssetBasedOnApprovedAsset() {
		return getAsset().isSubmissionAsset();
	}
	
	public boolean isVersionLocked() {
		return getAsset().isSubmissionPending();
	}
	
	/**
	 * @return true if locking applies to the asset and it is locked, false otherwise
	 */
	public boolean isAssetLocked() {
		// A locked management style counts as locked only when locking is changeable for this
		// asset.
		return (isAssetLockApplicable() && getAsset().getManagementStyle() == ManagementStyle.LOCKED_LITERAL) ? true : false;
	}
	
	private boolean isAssetLockApplicable() {
		// Boolean null means not yet computed. The AssetManager result is cached after the first
		// call.
		if(assetLockApplicable == null) {
			assetLockApplicable = AssetManager.getInstance().isAssetLockChangable(getAsset());
		}
		return assetLockApplicable;
	}
	
	public boolean isCanChangeLock() {
		// Null means not yet computed. The permission is looked up only once per bean.
		if(canChangeLock == null) {
			canChangeLock = AssetManager.getInstance().canLock(getUser(), getAsset());						
		}
		return canChangeLock;
	}

	protected boolean isAdmin() {
		IUser user = getRAMUser();
		// A missing user is treated as not an administrator.
		if (user == null) {
			return false;
		}
		return user.isEntitled(com.ibm.ram.repository.security.SecurityManager.getManager().getConsoleGroup(), Entitlement.ADMIN_LITERAL);
	}
	
	/** @return the last 10 events for an asset */
	public EventUIWrapper[] getSideBarEvents() {
		if (sideBarEvents == null) {
			long startTime = System.currentTimeMillis();
			IAssetActivity[] memorySortedActivityAudit;
			// The sidebar is limited to 10 activities, using the default asset activity types and
			// no date bounds.
			memorySortedActivityAudit = ActivityManager.getInstance().getMemorySortedActivityAudit(getRAMUser(), getAsset(), null, null, 10, ActivityManager.DEFAULT_ASSET_ACTIVITIES);
			// The array length follows the returned count, so it can be shorter than 10 or empty.
			sideBarEvents = new EventUIWrapper[memorySortedActivityAudit.length];
			for (int i = 0; i < memorySortedActivityAudit.length; i++) {
				sideBarEvents[i] = new EventUIWrapper((IActivity) memorySortedActivityAudit[i]);
			}
			PerformanceLoggingUtil.logPerformance(PERFORMANCE_LOGGER, startTime, null);
		}
		return sideBarEvents;
	}
	
	/**
	 * @return the events for the asset
	 */
	public EventUIWrapperForFeed[] getEvents() {
		if (events == null) {
			long startTime = System.currentTimeMillis();
			// Unlike the sidebar, the full activity list has no count limit.
			IAssetActivity[] activityAudit = ActivityManager.getInstance().getActivityAudit(getUser(), getAsset(), null, null, ActivityManager.DEFAULT_ASSET_ACTIVITIES);
			events = new EventUIWrapperForFeed[activityAudit.length];
			for (int i = 0; i < activityAudit.length; i++) {
				events[i] = new EventUIWrapperForFeed((IActivity) activityAudit[i], getUser());
			}
			PerformanceLoggingUtil.logPerformance(PERFORMANCE_LOGGER, startTime, null);
		}
		return events;
	}
	
	/**
	 * @return the number of events for the RAM asset    
	 */
	public int getNumberOfEvents() {
		// Triggers the full activity load if getEvents() has not run yet.
		return getEvents().length;
	}

	/** @return the state image URL for the page */
	public String getStateImageSrc(){
		// Returns an empty string when there is no asset or no state, so the page gets no icon
		// URL.
		if (getAsset() != null && getAsset().getState() != null){
			return JAXBLinksUtil.getStateIconURL(getAsset().getWorkflowId(), getAsset().getJazzStateId());
		}
		else {
			return ""; //$NON-NLS-1$
		}
	}
	
	public String getLastDownloadActivityMessage() {
		if (lastDownloadMessage == null) {
			String lastDownloadedVersion = null;
			Timestamp lastDownloadedTime = null;
			AssetUIWrapper[] versions = getVersions();
			for (AssetUIWrapper assetUIWrapper : versions) {
				ClosableIterator<IRepositoryAccess.MetricsQueryResult> iter = null;
				try {
					// 610 is the download activity type
					iter = IRepositoryAccess.FACTORY.getInstance().getMetricsQueryIterator(getUserDbId(), null, null, assetUIWrapper.getDbId(),
							610, null);				

					// Only the first row of each query is used. The loop breaks at once, and the
					// finally block still closes the iterator.
					for (IRepositoryAccess.MetricsQueryResult result : iter) {
						lastDownloadedTime = result.getTimestamp();
						lastDownloadedVersion = assetUIWrapper.getVersion();
						break;
					}
					
				}
				finally {
					if (iter != null) {
						iter.close();
					}
				}
				
				// Stops at the first version that has any download result. The message therefore
				// names the earliest version in getVersions() order that was downloaded, not the
				// latest download overall.
				if (lastDownloadedVersion != null) {
					break;
				}		
			}
			// An empty string is cached when nothing is found. It is non-null, so the metrics
			// query is not repeated on later calls.
			if (lastDownloadedVersion == null || lastDownloadedTime == null) {
				lastDownloadMessage = ""; //$NON-NLS-1$
			}
			else {
				lastDownloadMessage = MessageFormat.format(WebMessages.getString("callout_message_asset_updated"), lastDownloadedVersion, lastDownloadedTime); //$NON-NLS-1$
			}
		}
		return lastDownloadMessage;
	}


}
