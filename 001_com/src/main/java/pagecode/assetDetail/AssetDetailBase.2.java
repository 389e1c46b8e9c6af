package pagecode.assetDetail;
import com.ibm.ram.common.util.RAMURLDecoder;
import com.ibm.ram.common.util.RAMURLEncoder;
import com.ibm.ram.common.util.RAMmessageException;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.problems.Forum;
import com.ibm.ram.problems.ProblemServiceFactory;
import com.ibm.ram.problems.Topic;
import com.ibm.ram.repository.assets.AbstractSearchAsset;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.AssetMetrics;
import com.ibm.ram.repository.assets.AssetRatings;
import com.ibm.ram.repository.assets.AssetUIWrapper;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.assets.IInternalAsset;
import com.ibm.ram.repository.assets.IInternalAssetInformation;
import com.ibm.ram.repository.assets.InvalidRatingException;
import com.ibm.ram.repository.assets.InvalidTextLengthException;
import com.ibm.ram.repository.audit.ActivityManager;
import com.ibm.ram.repository.core.CoreUtilities;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.PermissionRequestManager;
import com.ibm.ram.repository.review.Message;
import com.ibm.ram.repository.review.Utilities;
import com.ibm.ram.repository.sdo.Entitlement;
import com.ibm.ram.repository.security.IInternalUserInformation;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.PreferenceManager;
import com.ibm.ram.repository.security.RAMEntitlementException;
import com.ibm.ram.repository.subscription.SubscriptionManager;
import com.ibm.ram.repository.tasks.PermissionRequest;
import com.ibm.ram.repository.tasks.TODOManager;
import com.ibm.ram.repository.tasks.TODOObject;
import com.ibm.ram.repository.util.EncodingUtilities;
import com.ibm.ram.repository.web.bundles.WebMessages;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.faces.application.FacesMessage;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Logger;

import pagecode.IBrowseAssetContentPage;
import pagecode.PageCodeBase;
import pagecode.RequestScopeData;

public class AssetDetailBase extends PageCodeBase implements IBrowseAssetContentPage{
    private static final Logger logger = Logger.getLogger(AssetDetailBase.class);
    protected IAsset asset;
    private boolean otherAssetRetrieved;
    protected IAsset otherAsset;
    
    protected String browserTitle;
    protected AssetMetrics assetMetrics;
    protected AssetRatings assetRatings;
    protected AssetUIWrapper[] assetVersions;
    
    private String comment;
    private String rating;
    private boolean feedbackDialogVisible = false;
    
    private boolean anonymous;
    private boolean update = false;   
    private Topic topic;
   
    long metricID = -1; // metricID for anonymous user
    
    private boolean useAssetRatingScope = true;
    
    public static class AssetVersionComparator implements Comparator<AssetUIWrapper> {
        private boolean descending;
        
        public AssetVersionComparator(boolean desc) {
            descending = desc;
        }
        
        @Override
        public int compare(AssetUIWrapper assetA, AssetUIWrapper assetB) {
            return descending ? com.ibm.ram.internal.common.util.Utilities.compareVersions(assetB.getVersion(), assetA.getVersion()) : com.ibm.ram.internal.common.util.Utilities.compareVersions(assetA.getVersion(), assetB.getVersion());
        }
        
    }
    
    /**
     * If this asset is a submission asset, then return the asset it is a submission asset for,
     * Else, if this asset is a pending submission asset then return the submission asset it is relates to
     * Otherwise returns null
     *  
     * @return IAsset
     */
    @SuppressWarnings("restriction")
    public IAsset getOtherAsset() {
        if (!otherAssetRetrieved) {
            IAsset thisAsset = getAsset();
            if (thisAsset.isSubmissionPending()) { // if pending submission asset let's get the submission asset which has the attribute
                try {
                    otherAsset = AssetManager.getInstance().getAsset(getRAMUser(), thisAsset.getSubmissionAssetIndentification());
                } catch (IRepositoryAccess.AssetNotFoundException e) {
                } catch (RAMEntitlementException e) {
                }
                
            } else if (thisAsset.isSubmissionAsset()) { // if submission asset let's get the pending asset which has the attribute
                try {
                    otherAsset = AssetManager.getInstance().getAsset(getRAMUser(), thisAsset.getMainAssetIdentification());
                } catch (IRepositoryAccess.AssetNotFoundException e) {
                } catch (RAMEntitlementException e) {
                    // not entitled to the main asset, so set the otherAsset to this one
                    otherAsset = thisAsset;                	
                }
            }
            otherAssetRetrieved = true;
        }
        return otherAsset;
    } 
    
    public String getBrowserTitle() {
        if (browserTitle == null) {
            browserTitle = MessageFormat.format(WebMessages.getString("assetTitle"), StringEscapeUtils.escapeHtml(getAsset().getName()));           
        }
        return browserTitle;        
    }
    
  
    public AssetUIWrapper[] getVersions() {
        if (RequestScopeData.getAssetVersions() == null) {
            AbstractSearchAsset[] versions;
            try {
                versions = AssetManager.getInstance().getAssetVersions(this.getAsset(), this.getUser());
            } catch (AssetManager.IndexerBusy e) {
                versions = new AbstractSearchAsset[0];
                logger.error("IOException reading versions from Index.");
            }

            IAsset thisAsset = getAsset();
            IAsset otherAsset = getOtherAsset();
            int thisDBID = Math.abs((((IInternalAsset)thisAsset).getDbId()));
            List<AssetUIWrapper> versionsList = new ArrayList<AssetUIWrapper>(versions.length + 2);
            for (int i = 0; i < versions.length; i++) {
                int vdbid = ((IInternalAssetInformation)versions[i]).getDbId();
                if (thisDBID != Math.abs(vdbid)) {
                    versionsList.add(new AssetUIWrapper(versions[i]));
                }
            }

            versionsList.add(new AssetUIWrapper(thisAsset));

            if (otherAsset != null && otherAsset != thisAsset) { // otherAsset equals thisAsset when the main asset is not accessible
                versionsList.add(new AssetUIWrapper(otherAsset));
            }

            assetVersions = versionsList.toArray(new AssetUIWrapper[versionsList.size()]);
            Arrays.sort(assetVersions, new AssetVersionComparator(true));
            RequestScopeData.setAssetVersions(assetVersions);
        }
          
        return RequestScopeData.getAssetVersions();
    }
    
    public Forum getForum() {
        Forum forum = null;
        if ( isInTopics() ) {
            forum = getTopic().getForum();
        } else {
            if ( !getRequestScope().containsKey("FORUM") ) {
                String forumParam = getRAMContext("fid");
                try {
                    forum = ProblemServiceFactory.soleInstance.createProblemService().fetchForumById(
                                 Integer.parseInt(forumParam));
                    getRequestScope().put("FORUM", forum);
                } catch (Exception anfe) {
                    throw new RAMmessageException(anfe.getLocalizedMessage());
                }    
                if (forum == null) {
                    throw new RAMmessageException("Cannot find discussion forum with id"+"= "+forumParam);
                }
            } else {             
                try {
                    forum = (Forum)getRequestScope().get("FORUM");
                } catch (ClassCastException cce) {
                    //something has gone very wrong
                    String forumParam = getRAMContext("fid");
                    throw new RAMmessageException("Cannot find discussion forum with id"+"= "+forumParam);
                }
          }          
        }
        return forum;
     }
   
    
     public Topic getTopic() {
         if ( topic == null && !getRequestScope().containsKey("TOPIC") ) {
             String topicParam= getRAMContext("tid");
             // Test to see if anything was encoded in the topic ID
             // If nothing was encoded, the topic will retreive as null from the request scope.
             if (!com.ibm.ram.common.util.UtilitiesCommon.isEmptyString(topicParam)) {
                 try {
                     topic = ProblemServiceFactory.soleInstance.createProblemService().fetchTopicById(Integer.parseInt(topicParam));
                     getRequestScope().put("TOPIC", topic);
                 } catch (Exception anfe) {
                    throw new RAMmessageException(anfe.getLocalizedMessage());
                 }    
                 if (topic == null) {
                    throw new RAMmessageException("Cannot find discussion topic with "+"id"+"= "+topicParam);
                 }
             }
         } else if (topic == null){
             //topic has been set or its in the request scope but the topic hasn't been retrieved yet
             try {
                 topic = (Topic)getRequestScope().get("TOPIC");
             } catch (ClassCastException e) {   
                 String topicParam= getRAMContext("tid");
                 throw new RAMmessageException("Cannot find discussion topic with "+"id"+"= "+topicParam);
             }

         }         
         return topic;
    }
     
     public void setTopic(Topic topic) {
         if (topic == null) {
             getRequestScope().remove("TOPIC");
         } else {
             getRequestScope().put("TOPIC", topic); 
         }
     }
   
    
    public String getFidParam() {
        String forumParam = getRAMContext("fid");
        if (!EncodingUtilities.isNumber(forumParam)) {
            forumParam = ""; //$NON-NLS-1$
        }
        return forumParam;
    }
    
    public String getTidParam() {
        String topicParam = getRAMContext("tid");
        if (!EncodingUtilities.isNumber(topicParam)) {
            topicParam = ""; //$NON-NLS-1$
        }
        return topicParam;
    }
    
    public String getPostParam() {
        String postParam = getRAMContext("post");
        if (!EncodingUtilities.isNumber(postParam)) {
            postParam = ""; //$NON-NLS-1$
        }
        return postParam;
    }
    
    
    public AssetMetrics getAssetMetrics() {
        if (assetMetrics == null) {
            assetMetrics = AssetManager.getInstance().getAssetMetrics(getRAMUser(), getMainAsset());
        }
        return assetMetrics;
    }
    
    public AssetRatings getAssetRatings() {
        if (assetRatings == null) {
            if (getRequestScope().get("assetRatings") != null && this.useAssetRatingScope) {
                assetRatings = (AssetRatings)getRequestScope().get("assetRatings");
            } else {
                assetRatings = AssetManager.getInstance().getAssetRatings(getRAMUser(), getMainAsset());
                getRequestScope().put("assetRatings", assetRatings);
            }
        }
        
        return assetRatings;
    }
    
    protected IUser getUser() {
        return getRAMUser();
    }
    
    public String getRating() {
        if (rating == null) {
            initializeDialog();
        }
        return rating;
    }
    
    public void setRating(String rating) {
        this.rating = rating;
    }
    
    public String getComment() {
        if (comment == null) {
            initializeDialog();
        }
        return comment; 
    }
    
    public void setComment(String comment) {
        this.comment = comment;
    }
    
    public String getUserComment() {
        return getComment().replaceAll("\n", "<br>");
    }
    
    public boolean isAnonymous() {
        return anonymous;
    }
    
    public void setAnonymous(boolean anonymous) {
        this.anonymous = anonymous;
    }
    
    public boolean getUpdate() {
        return update;
    }
 
    public void setUpdate(boolean update) {
        this.update = update;
    }
    
    private String ratingaltText1 = null; // Alt text for first rating selection.
    
    public String getRatingAltText1() {
        if (ratingaltText1 == null) {
            String rating = getRating();
            if ("0".equals(rating)) {
                ratingaltText1 = WebMessages.getString("alt_user_rating_not_rated");
            } else {
                ratingaltText1 = MessageFormat.format(WebMessages.getString("alt_user_rating_rated"), rating);
            }
            ratingaltText1 += " " + MessageFormat.format(WebMessages.getString("alt_user_rating_action"), 1);  
        }
        return ratingaltText1;
    }
    
    public String getRatingAltText2() {
        return MessageFormat.format(WebMessages.getString("alt_user_rating_action"), 2); 
    }
    
    public String getRatingAltText3() {
        return MessageFormat.format(WebMessages.getString("alt_user_rating_action"), 3); 
    }
    
    public String getRatingAltText4() {
        return MessageFormat.format(WebMessages.getString("alt_user_rating_action"), 4); 
    }
    
    public String getRatingAltText5() {
        return MessageFormat.format(WebMessages.getString("alt_user_rating_action"), 5); 
    }
    
    public long getMetricID() {
        return metricID;
    }
    
    public void setMetricID(long metricID) {
        this.metricID = metricID;
    }
    
    private void initializeDialog() {
        AssetRatings.AssetFeedback feedback = null;
        
        if (getUser().isAnonymous()) {
            // Anonymous users have to be treated differently because we can't rely on the HttpSession.
            
            String decodedFbID = null;
            Map cookies = facesContext.getExternalContext().getRequestCookieMap();

            try {
                String encodedAsset = RAMURLEncoder.encode(getMainAsset().getId() + '&' +
                                                          getMainAsset().getVersion());
                
                Cookie feedbackCookie;
                if (cookies != null && 
                   (feedbackCookie = (Cookie)cookies.get(encodedAsset + "fbID")) != null) {
                    decodedFbID = RAMURLDecoder.decode(feedbackCookie.getValue());
                }
                
                if (decodedFbID != null) {
                    this.metricID = Long.parseLong(decodedFbID);
                    feedback = getAssetRatings().getFeedback(this.metricID);
                }
            } catch (Exception e) {
                if (logger.isDebugEnabled()) {
                    logger.debug("Reading of rating cookie failed.");
                }
            }
        } else {
            feedback = getAssetRatings().getUserFeedback(getUser());
        }   
        
        if (feedback != null) {            
            this.anonymous = feedback.isAnonymous();
            comment = feedback.getTextData() != null ? feedback.getTextData() : "";
            comment = comment.replaceAll("<br>", "\n");
            rating = String.valueOf(feedback.getRating());
            update = true;
        } else {
            anonymous = false;
            comment = "";
            rating = "0";  //$NON-NLS-1$
            update = false;
        }
       
    }
    
    public String doRateAction() {
        try {
            useAssetRatingScope = false;
            if (getRequestParam().get("rating") != null) {
                initializeDialog();
                rating = (String)getRequestParam().get("rating");
            }
         
            if (logger.isDebugEnabled()) {
                logger.debug( "    adding review - " + getRating() + " - " + getComment() );
            }
         
            if (getUser().isAnonymous() && getMetricID() > -1) {
                AssetManager.getInstance().updateAnonymousRating(getMetricID(), getMainAsset(), getUser(),
                                                 Integer.parseInt(getRating()), getComment());             
            } else {
                metricID = AssetManager.getInstance().rateAsset(isAnonymous(), getUser(), getMainAsset(), 
                                                                Integer.parseInt(getRating()), getComment(), 
                                                                null);
            }
            
            // Anonymous users need to be treated differently because we can't rely on the HttpSession.
            if (getUser().isAnonymous()) {
                try {
                    String encodedAsset = RAMURLEncoder.encode(getMainAsset().getId() + '&' +
                                                          getMainAsset().getVersion());
                    String encodedFbID = RAMURLEncoder.encode(String.valueOf(getMetricID()));
                    
                    Cookie feedbackIDCookie = new Cookie(encodedAsset + "fbID", encodedFbID);
                    feedbackIDCookie.setMaxAge(31536000); // 1 year
                    
                    HttpServletResponse response = 
                        (HttpServletResponse) facesContext.getExternalContext().getResponse();
                    
                    StringBuilder redirect = new StringBuilder();
                    redirect.append(getFacesContext().getExternalContext().getRequestContextPath());
                    redirect.append(facesContext.getViewRoot().getViewId());
                    CoreUtilities.appendAssetQueryParms(getMainAsset(), true, redirect);
                    if (getMetricID() > -1) {
                        response.addCookie(feedbackIDCookie);
                    }
                   
                    response.sendRedirect(redirect.toString());                    
                    facesContext.responseComplete();
                    
                } catch (Exception e) {
                    if (logger.isDebugEnabled()) {
                        logger.debug("Setting of rating cookie failed.");
                    }
                }
            }

            refreshAsset();
        } catch (IRepositoryAccess.AssetNotFoundException e) {
            throw new RAMmessageException(e.getLocalizedMessage()); 
        } catch (InvalidRatingException e) {
            setFeedbackDialogVisible(true);
            
            String invalidRating = WebMessages.getString("errorMessage_invalid_rating");
            FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR, invalidRating, invalidRating);
            facesContext.addMessage("viewFragment1:feedbackDialogForm:feedbackDialog", msg);
        } catch(InvalidTextLengthException e){
            setFeedbackDialogVisible(true);
            
            String invalidComment = e.getMessage();
            FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR, invalidComment, invalidComment);
            facesContext.addMessage("viewFragment1:feedbackDialogForm:feedbackDialog", msg);
         }
        return null;
    }
    
    public String doReviewAction() {
        getSessionScope().put("REVIEW_ACTION", "true");
        return "assetReview";
    }
    
    public String doStartLifecycleReviewAction() {
        return "lifecycleReview";
    }    
    
    public String doRemoveRating() {
        try { 
           AssetManager.getInstance().deleteRating(getUser(), getMainAsset());
           return null;
        } catch (IRepositoryAccess.AssetNotFoundException e) {
           throw new RAMmessageException(e.getLocalizedMessage());
        } 
    }
    
    public String getDownloadButtonText(){
        if(isDownloadRequestPending()){
            return WebMessages.getString("button_request_pending");
        }           
        return WebMessages.getString("button_request_download");
    }
    
    public boolean isRegistered(){
        return getRAMUser().isRegistered();
    }
    
    public boolean isDownloadRequestPending(){
        if (!getRAMUser().isRegistered()){
            return true;
        }
        IAsset aset = getAsset();
        TODOManager manager = TODOManager.getInstance();
        TODOObject[] todos = manager.getMyOriginatedToDos(getRAMUser());
        for (TODOObject todo:todos){
            if (!todo.isCompleted() && ((Object) todo instanceof PermissionRequest)){
                PermissionRequest req = (PermissionRequest)(Object)todo;
                if (aset.getId().equals(req.getAssetId()) &&
                    aset.getVersion().equals(req.getAssetVersion())){
                    return true;
                }
            }
        }
        
        return false;
    }
    
    public String getAssetTitle() {
    	return MessageFormat.format(WebMessages.getString("common_asset_version"), getAsset().getName(), getAsset().getVersion());
    }
    
    /**
     * Request user access to download assets
     */
    public void doRequestDownloadPermission(){
    	PermissionRequestManager.requestAssetAccess(getRAMUser(), getAsset(), 
    				null, Entitlement.DOWNLOAD_ASSET_LITERAL.getName());
    }

    public void setFeedbackDialogVisible(boolean feedbackDialogVisible) {
        this.feedbackDialogVisible = feedbackDialogVisible;
    }
    
    public boolean isFeedbackDialogVisible() {
        return feedbackDialogVisible;
    }

   
    private Boolean owner ;
   
    private Boolean ownerOrSubmitter;
    
    private Boolean downloadAllowed = null;
    
    public String doDeleteAction() {
    	
    	String successfullMsg = MessageFormat.format(WebMessages.getString("message_asset_delete_successful"),
						getAsset().getName(), getAsset().getVersion());
    	
        if (logger.isDebugEnabled()) {
            logger.debug("    deleting asset \"" + getAsset().getName() + " \"");
        }
        IAsset iasset = getAsset();
        SubscriberWrapper[] iSubscribers = null;

		try {
			iSubscribers = getSubscribers();
			Message[] messages = AssetManager.getInstance().deleteAsset(
					getUser(), asset);
			if (null != messages && messages.length > 0) {
				addReviewFacesMessages(messages);
				setSelectedAction("Delete");
				return null;
			}
		} catch (IRepositoryAccess.AssetNotFoundException e) {
			throw new RAMmessageException(e.getLocalizedMessage());
		} catch (IRepositoryAccess.AssetBusyException e) {
			throw new RAMmessageException(e.getLocalizedMessage());
		}

		getFacesContext().addMessage(null, new FacesMessage(successfullMsg));

		// look up subscription info for subscribers with the matching email notification preference
		for (SubscriberWrapper subscription : iSubscribers) {
			IUser iuser = com.ibm.ram.repository.security.SecurityManager.getManager().getUser(
					subscription.getUid());

			String emailNotificationsPrefs = PreferenceManager
					.getEmailNotificationsPreferencesForSubscriber(iuser);
			boolean searchPrefflag = ActivityManager.getInstance().searchPref(
					emailNotificationsPrefs, "10");
			if (searchPrefflag) {
				SubscriptionManager.getInstance();
				SubscriptionManager.getSubscriptionInfo(iuser, iasset);
			}
		}

		return "deleteAsset";
    }

  public boolean isOwner(){
	  if(owner==null){
		  owner = Utilities.isAnOwner(getAsset(),getUser(),false);
	  }
	  return owner;
  }
  
  
  public boolean isOwnerOrSubmitter() {
      if (ownerOrSubmitter == null) {
          ownerOrSubmitter = Utilities.isAnOwner(getAsset(), getUser(), true);
      }
      return ownerOrSubmitter;
  }
    
    
    public boolean isDownloadAllowed() {
        if (downloadAllowed == null) {
            downloadAllowed = AssetManager.getInstance().canDownload(getUser(), getAsset());
            
            if (!downloadAllowed) {
                if (com.ibm.ram.repository.security.SecurityManager.CACHE_LOGGER.isDebugEnabled() && !isAnonymous() && isRegistered() && !getRAMUser().isRepositoryUser() && !getRAMAsset().isSubmissionAsset() && !getRAMAsset().isSubmissionPending()) {
                    com.ibm.ram.repository.security.SecurityManager.CACHE_LOGGER.debug("User " + ((IInternalUserInformation)getRAMUser()).getDBUserId() + " (" +  getRAMUser().getUid() + ") does not have download access to asset " + getRAMAsset().getId() + "/" + getRAMAsset().getVersion() + " in state " + getRAMAsset().getStateStr());
                }
            }
        }
        return downloadAllowed;
    }
 
  
}
