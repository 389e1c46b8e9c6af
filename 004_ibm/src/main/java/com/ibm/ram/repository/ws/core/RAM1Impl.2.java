package com.ibm.ram.repository.ws.core;

import com.ibm.fsearch.config.FacetMappings;
import com.ibm.fsearch.config.IFacetMappingsSet;
import com.ibm.fsearch.search.FacetSelection;
import com.ibm.ram.common.data.AssetFeedback;
import com.ibm.ram.common.data.AssetIdentification;
import com.ibm.ram.common.data.AssetInformation;
import com.ibm.ram.common.data.AssetRatings;
import com.ibm.ram.common.data.AssetTag;
import com.ibm.ram.common.data.Forum;
import com.ibm.ram.common.data.SearchFilter;
import com.ibm.ram.common.data.exception.AssetNotFoundException;
import com.ibm.ram.common.data.exception.EntitlementException;
import com.ibm.ram.common.data.exception.InvalidRatingException;
import com.ibm.ram.common.data.exception.InvalidTextLengthException;
import com.ibm.ram.common.data.exception.RAMException;
import com.ibm.ram.common.data.exception.RAMRuntimeException;
import com.ibm.ram.common.data.exception.ResourceGroupNotFoundException;
import com.ibm.ram.common.emf.SubscriptionFrequency;
import com.ibm.ram.defaultprofile.util.Utilities;
import com.ibm.ram.internal.access.ws.RAM1;
import com.ibm.ram.internal.common.data.AssetPermissionSO;
import com.ibm.ram.internal.common.data.FacetSelectionSO;
import com.ibm.ram.internal.common.data.GroupPermissionSO;
import com.ibm.ram.internal.common.data.MyInformationSO;
import com.ibm.ram.internal.common.data.RecentDownloadSO;
import com.ibm.ram.internal.common.util.SessionHandler;
import com.ibm.ram.internal.common.util.Tag;
import com.ibm.ram.repository.assets.AbstractSearchAssetInformation;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.ForumManager;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.assets.IAssetInformation;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.sdo.Entitlement;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.sdo.SDOFactory;
import com.ibm.ram.repository.sdo.Subscription;
import com.ibm.ram.repository.security.IInternalUser;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.RAMEntitlementException;
import com.ibm.ram.repository.subscription.SubscriptionManager;
import com.ibm.ram.repository.util.DataUtilities;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import org.apache.log4j.Logger;
import org.eclipse.emf.ecore.resource.ResourceSet;

/**
 * Implementation class for RAM Web Service Interface
 * 
 */
public class RAM1Impl implements RAM1 {
	
	private static Logger logger = Logger.getLogger(RAM1Impl.class);

	private AssetRatings getAssetRatings(IAsset asset, IUser user)	{
		AssetManager assetManager = AssetManager.getInstance();
		return DataUtilities.copy(assetManager.getAssetRatings(user, asset));
	}
	
	private IAsset getAsset(String assetId, String assetVersion, boolean submissionAsset, IUser user) throws com.ibm.ram.common.data.exception.AssetNotFoundException, EntitlementException {
		IAsset asset = null;
		try {
			asset = AssetManager.getInstance().getAsset(user, assetId, assetVersion, submissionAsset);
		}catch (com.ibm.ram.repository.core.IRepositoryAccess.AssetNotFoundException e) {
			logger.warn(e.getMessage(), e);
			throw new com.ibm.ram.common.data.exception.AssetNotFoundException(assetId, assetVersion, e.getMessage());
		}catch (RAMEntitlementException e) {
			logger.info(e.getMessage(), e);
			throw new EntitlementException(user.getUid(), e.getTeamSpaceID(), e.getMessage());
		}
		return asset;
	}

	public AssetFeedback rateAssetByID(AssetIdentification asset, String feedback, int rating, boolean rateAnonymously, String asUserID, long ratingTime) throws com.ibm.ram.common.data.exception.AssetNotFoundException, InvalidRatingException, InvalidTextLengthException, RAMException {
		try {
			return rateAsset(asset.getGUID(), asset.getVersion(), asset.isPendingAsset(), feedback, rating, rateAnonymously, asUserID, ratingTime);
		}catch (RuntimeException e) {
			logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}
	
	public AssetFeedback rateAsset(String assetId, String assetVersion, String feedback, int rating, boolean rateAnonymously, String asUserID, long ratingTime) throws com.ibm.ram.common.data.exception.AssetNotFoundException,InvalidRatingException, InvalidTextLengthException, RAMException {
		try {
			return rateAsset(assetId, assetVersion, false, feedback, rating, rateAnonymously, asUserID, ratingTime);
		}catch (RuntimeException e) {
			logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}
	
	private AssetFeedback rateAsset(String assetId, String assetVersion, boolean submissionAsset, String feedback, int rating, boolean rateAnonymously, String asUserID, long ratingTime) throws com.ibm.ram.common.data.exception.AssetNotFoundException,InvalidRatingException, InvalidTextLengthException, RAMException {
		AssetManager assetManager = AssetManager.getInstance();
		try {
			IUser user = null;
			if(asUserID != null){
				user = com.ibm.ram.repository.security.SecurityManager.getManager().getUser(asUserID);
			}
			if(user == null){
				user = getCurrentUser();
			}
			Timestamp ratingTimestamp = null;
			// When ratingTime > -1 it is used as the creation time stamp of the rating
			if(ratingTime > -1)
			{
				  ratingTimestamp = new java.sql.Timestamp(ratingTime);
			}
			IAsset asset = assetManager.getAsset(user, assetId, assetVersion, submissionAsset);
			long rateId = assetManager.rateAsset(rateAnonymously, user, asset, rating, feedback, ratingTimestamp);
			return DataUtilities.copy(assetManager.getAssetRatings(user, asset).getFeedback(rateId));
		} catch (com.ibm.ram.repository.core.IRepositoryAccess.AssetNotFoundException e) {
			logger.warn(e.getMessage(), e);
			throw new com.ibm.ram.common.data.exception.AssetNotFoundException(assetId, assetVersion, e.getMessage());
		} catch (com.ibm.ram.repository.assets.InvalidRatingException e) {
			logger.warn(e.getMessage(), e);
			throw new InvalidRatingException(rating, e.getMessage());
		} catch (com.ibm.ram.repository.assets.InvalidTextLengthException e) {
			logger.warn(e.getMessage(), e);
			throw new InvalidTextLengthException(e.getMessage());
		}catch (RAMEntitlementException e) {
			logger.info(e.getMessage(), e);
			throw new RAMEntitlementException(e.getUid(), e.getTeamSpaceID(), e.getMessage());
		}
	}
	
	private Forum[] getAssetForums(IAsset asset, IUser user) {
		//hide asset discussions unless user is entitled to them
		if(ForumManager.getInstance().canDiscuss(user, asset)){	
			com.ibm.ram.problems.Forum[] forums = ForumManager.getInstance().getAllForums(asset, user, true);
			return DataUtilities.copy(forums);
		}
		return new Forum[0];
	}
	
	
	
	private RecentDownloadSO[] getMyRecentDownloads(long sinceTime, int maxResults) {
		RecentDownloadSO[] recentDownloads = null;
		IUser user = getCurrentUser();
		Timestamp sinceTimestamp = sinceTime < 0 ? null : new Timestamp(sinceTime); 		
		recentDownloads = DataUtilities.copy(AssetManager.getInstance().getUserRecentDownloads(user, sinceTimestamp, maxResults));
		
		return recentDownloads;
	}
	
	private AssetInformation[] getMyRecentUpdatedAssets(int maxResults) {
		return DataUtilities.copy(AssetManager.getInstance().getRecentlyUpdatedOwnedAssets(getCurrentUser(), getCurrentUser(), maxResults).getAssets());
	}
	
	private void updateMyAssetsToReview(int maxResults, MyInformationSO myInformation) {
		List<AbstractSearchAssetInformation> assetsToReviewFromIndex = com.ibm.ram.repository.review.Utilities.getAssetsToReviewFromIndex(getCurrentUser());
		List<IAsset> toReviewList = new ArrayList<IAsset>();
		
		if(assetsToReviewFromIndex != null){
			for(int ac = 0; ac < assetsToReviewFromIndex.size() && ac < 100; ac++){
				try {
					IAsset asset = AssetManager.getInstance().getAsset(getCurrentUser(), assetsToReviewFromIndex.get(ac));
					if(com.ibm.ram.repository.review.Utilities.shouldAddToReviewTable(asset, getCurrentUser()) || com.ibm.ram.repository.review.Utilities.shouldAddToReviewManageTable(asset, getCurrentUser())){
						toReviewList.add(asset);
					}
				} catch (IRepositoryAccess.AssetNotFoundException e) {
					logger.info("Unable to find asset", e);
					//if the asset is not found don't care
				}
			}
		}
		
		logger.info("updateMyAssetsToReview is called! and the size of assetsToReviewFromIndex is " + (assetsToReviewFromIndex != null ? assetsToReviewFromIndex.size() : 0));
		logger.info("The size of toReiewList is " + toReviewList.size());
		
		IAsset[] resultAssets = toReviewList.toArray(new IAsset[toReviewList.size()]);
		
		if(resultAssets != null){
			myInformation.setTotalAssetsToReview(resultAssets.length);
		}
		if(maxResults>-1 && resultAssets!=null){
			if (maxResults>resultAssets.length)
				maxResults = resultAssets.length;
			
			IAsset [] newResultAssets = new IAsset[maxResults]; 
			System.arraycopy(resultAssets, 0, newResultAssets, 0, maxResults);
			resultAssets = newResultAssets;
		}

		myInformation.setRecentAssetsToReview(DataUtilities.copy(resultAssets));
	}
	
	private SearchFilter getMyTags(String language) {
		SessionHandler.getSessionHandler().setLocale(getLocale(language));
		IFacetMappingsSet mappingsSet = AssetManager.getInstance().getFacetMappingsSet();
		FacetMappings mappings = null;
        if (language != null) {
			mappings = mappingsSet.getMappings(language);
		}
        else {
        	mappings = mappingsSet.getMappings(Locale.getDefault().getLanguage());
        }
		return DataUtilities.copy(AssetManager.getInstance().getTagCountsByUser(getCurrentUser()), mappings, -1);
	}

	public void addTag(String assetId, String assetVersion, String tagLabels, String asUserID) throws com.ibm.ram.common.data.exception.AssetNotFoundException, EntitlementException, RAMException {
		try {
			addTag(assetId, assetVersion, false, tagLabels, asUserID);
		}catch (RuntimeException e) {
			logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}
	
	public void addTagByID(AssetIdentification asset, String tagLabels, String asUserID) throws com.ibm.ram.common.data.exception.AssetNotFoundException, EntitlementException, RAMException {
		try {
			addTag(asset.getGUID(), asset.getVersion(), asset.isPendingAsset(), tagLabels, asUserID);
		}catch (RuntimeException e) {
			logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}
	
	private void addTag(String assetId, String assetVersion, boolean submissionAsset, String tagLabels, String asUserID) throws com.ibm.ram.common.data.exception.AssetNotFoundException, EntitlementException, RAMException {
		IUser user = (asUserID != null ? com.ibm.ram.repository.security.SecurityManager.getManager().getUser(asUserID) : getCurrentUser());
		IAsset asset = null;
		asset = getAsset(assetId, assetVersion, submissionAsset, getCurrentUser());
		if(asset != null){
			try {
				AssetManager.getInstance().tagAsset(user, asset, tagLabels);
			}catch (com.ibm.ram.repository.core.IRepositoryAccess.AssetNotFoundException e) {
				logger.warn(e.getMessage(), e);
				throw new com.ibm.ram.common.data.exception.AssetNotFoundException(assetId, assetVersion, e.getMessage());
			}catch (RAMEntitlementException e) {
				logger.info(e.getMessage(), e);
				throw new EntitlementException(e.getUid(), e.getTeamSpaceID(), e.getMessage());
			}
		}
	}

	public void deleteAssetTagsByID(AssetIdentification asset, String tagLabels) throws com.ibm.ram.common.data.exception.AssetNotFoundException, EntitlementException, RAMException {
		try {
			deleteAssetTags(asset.getGUID(), asset.getVersion(), asset.isPendingAsset(), tagLabels);
		}catch (RuntimeException e) {
			logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}
	
	public void deleteAssetTags(String assetId, String assetVersion, String tagLabels) throws com.ibm.ram.common.data.exception.AssetNotFoundException, EntitlementException, RAMException {
		try {
			deleteAssetTags(assetId, assetVersion, false, tagLabels);
		}catch (RuntimeException e) {
			logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}
	
	private void deleteAssetTags(String assetId, String assetVersion, boolean submissionAsset, String tagLabels) throws com.ibm.ram.common.data.exception.AssetNotFoundException, EntitlementException, RAMException {
		IUser user = getCurrentUser();
		IAsset asset = null;
		asset = getAsset(assetId, assetVersion, submissionAsset, user);
		if(asset != null && tagLabels != null){
			try {
				Tag[] tags = Tag.createTagsFromLabel(tagLabels);
				if(tags!=null){
					for(int i=0;i<tags.length;i++){
						AssetManager.getInstance().deleteTag(user, asset,tags[i].getTag());
					}
				}
			}catch (com.ibm.ram.repository.core.IRepositoryAccess.AssetNotFoundException e) {
				logger.warn(e.getMessage(), e);
				throw new com.ibm.ram.common.data.exception.AssetNotFoundException(assetId, assetVersion, e.getMessage());
			}catch (RAMEntitlementException e) {
				logger.info(e.getMessage(), e);
				throw new EntitlementException(e.getUid(), e.getTeamSpaceID(), e.getMessage());
			}
		}
	}
		
	public void deleteTags(String tag) throws RAMException{
		try {
			IUser user= getCurrentUser();
			AssetManager.getInstance().deleteAllTags(user, tag);
		}catch (RuntimeException e) {
			logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}
	
	public void renameTag(String oldLabel, String newLabel) throws RAMException {
		try {
			IUser user = getCurrentUser();
			AssetManager.getInstance().renameAllTags(user, oldLabel, newLabel);
		}catch (RuntimeException e) {
			logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}
	
	private AssetTag[] getAssetTags(IAsset asset, IUser user) throws com.ibm.ram.common.data.exception.AssetNotFoundException {
		AssetTag[] tags = null;
		try {
			tags = DataUtilities.copy(AssetManager.getInstance().getAssetTags(user, asset));
		} catch (com.ibm.ram.repository.core.IRepositoryAccess.AssetNotFoundException e) {
			logger.warn(e.getMessage(), e);
			throw new com.ibm.ram.common.data.exception.AssetNotFoundException(asset.getId(), asset.getVersion(), e.getMessage());
		}
		return tags;
	}
	
	private void updateMySubscriptions(int maxResults, MyInformationSO myInformation) {
		IUser user = getCurrentUser();
		List<Subscription> subList = SubscriptionManager.getInstance().getSubscriptions(user, user);
		
		if(maxResults>-1){
			if(maxResults>subList.size())
				maxResults = subList.size();
			
			subList = subList.subList(0, maxResults);
		}
				
		com.ibm.ram.common.data.Subscription[] subscriptions = null;
		
		myInformation.setTotalSubscriptions(subList.size());
		
		if(subList.size() > 0){
			subscriptions = new com.ibm.ram.common.data.Subscription[subList.size()];

			int i = -1;

			for(Subscription sub : subList){
				i += 1;

				subscriptions[i] = DataUtilities.copy(sub);	
			}
		}
		
		myInformation.setRecentSubscriptions(subscriptions);
	}

	public void createAssetSubscriptionByID(AssetIdentification asset, String subscriptionName) throws com.ibm.ram.common.data.exception.AssetNotFoundException, EntitlementException, RAMException {
		try {
			createAssetSubscription(asset.getGUID(), asset.getVersion(), asset.isPendingAsset(), subscriptionName);
		}catch (RuntimeException e) {
			logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}
	
	public void createAssetSubscription(String assetId, String assetVersion, String subscriptionName) throws com.ibm.ram.common.data.exception.AssetNotFoundException, EntitlementException, RAMException {
		try {
			createAssetSubscription(assetId, assetVersion, false, subscriptionName);
		}catch (RuntimeException e) {
			logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}
	
	private void createAssetSubscription(String assetId, String assetVersion, boolean submissionAsset, String subscriptionName) throws com.ibm.ram.common.data.exception.AssetNotFoundException, EntitlementException, RAMException {
		IUser user = getCurrentUser();
		IAsset asset = null;
		asset = getAsset(assetId, assetVersion, submissionAsset, user);
		if(asset != null){
			try {
	            SubscriptionManager.getInstance().addAssetSubscription(getCurrentUser(), asset, subscriptionName, SubscriptionFrequency.DEFAULT_LITERAL);
			}catch (RAMEntitlementException e) {
				logger.info(e.getMessage(), e);
				throw new EntitlementException(e.getUid(), e.getTeamSpaceID(), e.getMessage());
			}
		}
	}
	
	public void createSearchSubscription(String[] textQueries, FacetSelectionSO[] facetSelections, String subscriptionName) throws RAMException {
		try {
			IUser user = getCurrentUser();
			
			List queriesList = textQueries == null ? new ArrayList() : Arrays.asList(textQueries); 
			
			List facetsList = new ArrayList();
			
			if(facetSelections != null){
				for(int fc = 0; fc < facetSelections.length; fc++){
					FacetSelection facetSel = new FacetSelection(facetSelections[fc].getFacetName(), facetSelections[fc].getItem());
					
					facetsList.add(facetSel);
				}
			}
			
			SubscriptionManager.getInstance().addSearchSubscription(user, subscriptionName, queriesList, facetsList, facetsList, false, false, false, SubscriptionFrequency.DEFAULT_LITERAL);
		}catch (RuntimeException e) {
			logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}

	public void deleteSubscription(com.ibm.ram.common.data.Subscription subscription) throws RAMException {
		try {
			IUser subscriptionUser = com.ibm.ram.repository.security.SecurityManager.getManager().getUser(subscription.getUser().getUid());
			Subscription sdoSubscription = SDOFactory.eINSTANCE.createSubscription();
			sdoSubscription.setId(subscription.getId());
			SubscriptionManager.getInstance().removeSubscription(subscriptionUser, sdoSubscription);
		}catch (RuntimeException e) {
			logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}

	private GroupPermissionSO getGroupPermission(IRepositoryAccess access, ResourceSet rset, IUser user, int id) throws ResourceGroupNotFoundException {
		try {
			ResourceGroup g = getCommunity(access, id);
			return new GroupPermissionSO(user.getUid(), id, user.isEntitled(g, Entitlement.ADMIN_LITERAL), AssetManager.getInstance().canSubmit(user, g), ((IInternalUser) user).getValidTypesForCreate(g), rset);
		} catch (IRepositoryAccess.ResourceGroupNotFoundException e) {
			logger.warn("Unable to find community with ID: " + id);
		}
		return null;
	}
	
	private ResourceGroup getCommunity(IRepositoryAccess access, int id) throws IRepositoryAccess.ResourceGroupNotFoundException {
		return (ResourceGroup) access.getResourceGroup(id, false).getResourceGroups().get(0);
	}
	
	public GroupPermissionSO[] getGroupPermission(int[] groupIDs) throws ResourceGroupNotFoundException, RAMException {
		try {
			GroupPermissionSO[] gp = null;
			if(groupIDs != null){
				IUser user = getCurrentUser();
				IRepositoryAccess access = IRepositoryAccess.FACTORY.getInstance();
				ResourceSet rset = access.getResourceSet();
				gp = new GroupPermissionSO[groupIDs.length];
				for (int i = 0; i < groupIDs.length; i++) {
					gp[i] = getGroupPermission(access, rset, user, groupIDs[i]);
				}
			}
			return gp;
		}catch (RuntimeException e) {
			logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}
	
	private AssetPermissionSO getAssetPermission(AssetManager manager, IUser user, IAssetInformation asset) {
		ForumManager fm = ForumManager.getInstance();
		return new AssetPermissionSO(user.getUid(), asset.getId(), asset.getVersion(), 
		        /* browse perm */	manager.canBrowseArtifact(user, asset, null, null),
		        /* read perm */		manager.canReadDetails(user, asset),
		        /* delete perm */	manager.canDelete(user, asset),
		        /* download perm */	manager.canDownload(user, asset),
		        /* preview perm */	false,
		        /* subscribe perm */ manager.canSubscribe(user, asset),
		        /* submit for review perm */ manager.canReadDetails(user, asset),
		        /* update perm */ 	manager.canUpdate(user, asset),
		        /* manage forum perm */fm.canAdministerForums(user, asset),
		        /* discuss perm */	fm.canReadDiscussion(user, asset),
		        /* version perm */	manager.canCreateNewVersion(user, asset));
	}
	
	private AssetPermissionSO getNoAccessPermissions(String assetID, String assetVersion, String uid) {
		return new AssetPermissionSO(uid, assetID, assetVersion, false, false, false, false, false, false, false, false, false, false, false);
	}
	
	public AssetPermissionSO[] getAssetPermissionsByID(AssetIdentification[] assets) throws RAMException {
		try {
			String[] assetIDs = null;
			String[] assetVersions = null; 
			boolean[] submissionAssets = null; 
			if(assets != null){
				assetIDs = new String[assets.length];
				assetVersions = new String[assets.length]; 
				submissionAssets = new boolean[assets.length]; 
				for(int ac = 0; ac < assets.length; ac++){
					assetIDs[ac] = assets[ac].getGUID();
					assetVersions[ac] = assets[ac].getVersion();
					submissionAssets[ac] = assets[ac].isPendingAsset();
				}
			}
			return getAssetPermissions(assetIDs, assetVersions, submissionAssets);
		}catch (RuntimeException e) {
			logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}

}
