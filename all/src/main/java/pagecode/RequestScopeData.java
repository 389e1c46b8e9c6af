package pagecode;

import com.ibm.ram.common.util.ManifestAccessor;
import com.ibm.ram.internal.jaxb.StateHistory;
import com.ibm.ram.internal.jaxb.User;
import com.ibm.ram.internal.jaxb.UserGroup;
import com.ibm.ram.repository.assets.AssetUIWrapper;
import com.ibm.ram.repository.assets.IAsset;

import java.util.HashMap;
import java.util.Map;

import javax.faces.context.FacesContext;

import pagecode.assetDetail.AssetDetailBase;

public class RequestScopeData {
			
	//request scoped param holding the current asset
	public static final String IASSET_WITH_MANIFEST_PARAM = "assetDetail";
	
	//request scoped param to indicate if the asset is in the middle of lifecycle
	public static final String ASSET_IN_LIFECYCLE = "assetInLifecycle";

	//request scoped param to indicate if the asset is in review
	public static final String ASSET_IN_REVIEW_PARAM = "assetInReview";

	//request scoped param to indicate the asset list of the current asset
	public static final String ASSET_VERSIONS_PARAM = "assetVersions";
	
	//request to manage users cache data
	public static final String USER_CACHE_MAP_PARAM = "userCacheMap";
		
	//request to manage user groups cache data
	public static final String USER_GROUP_CACHE_MAP_PARAM = "userGroupCacheMap";
	
	//request scoped param to indicate the current active state history
	public static final String ACTIVE_STATE_HISTORY_PARAM = "activeStateHistory";
	
	//request scoped param to indicate the lifecycle vote result
	public static final String LIFECYCLE_VOTE_RESULT_PARAM = "lifecycleVoteResult";
	
	//request scoped param holding the ManifestAccessor
	public static final String MANIFEST_ACCESSOR_PARAM = "manifestAccessor";
		
	//request scoped param to indicate the current user is collaborator
	public static final String CURRENT_USER_COLLABORATOR = "currentUserCollaborator";	
	
	private static Map getRequestScope(){
		FacesContext context = getFacesContext();
		return context.getExternalContext().getRequestMap();		
	}
		
	public static IAsset getAsset() {
		return (IAsset)getRequestScope().get(IASSET_WITH_MANIFEST_PARAM);
	}
	
	public static void setAsset(IAsset asset) {
		getRequestScope().put(IASSET_WITH_MANIFEST_PARAM, asset);
	}

	public static Boolean isAssetInLifecycle() {
		return (Boolean)getRequestScope().get(ASSET_IN_LIFECYCLE);
	}
	
	public static void setAssetInLifecycle(Boolean inLifecycle) {
		getRequestScope().put(ASSET_IN_LIFECYCLE, inLifecycle);
	}

	public static Boolean isAssetInReview() {
		return (Boolean)getRequestScope().get(ASSET_IN_REVIEW_PARAM);
	}
	
	public static void setAssetInReview(Boolean inReview) {
		getRequestScope().put(ASSET_IN_REVIEW_PARAM, inReview);
	}
	
	public static void setAssetVersions(AssetUIWrapper[] assetVersions) {	
		getRequestScope().put(ASSET_VERSIONS_PARAM, assetVersions);
	}	
	
	public static AssetUIWrapper[] getAssetVersions() {	
		return (AssetUIWrapper[])getRequestScope().get(ASSET_VERSIONS_PARAM);
	}
	
	public static Map<String,User> getUserCacheMap() {
		Map<String,User> userCacheMap = (Map<String,User>)getRequestScope().get(USER_CACHE_MAP_PARAM);
		if (userCacheMap == null) {
			userCacheMap = new HashMap<String,User>();
			getRequestScope().put(USER_CACHE_MAP_PARAM, userCacheMap);
		}
		return userCacheMap;
	}

	
	public static Map<String,UserGroup> getUserGroupCacheMap() {
		Map<String,UserGroup> userGroupCacheMap = (Map<String,UserGroup>)getRequestScope().get(USER_GROUP_CACHE_MAP_PARAM);
		if (userGroupCacheMap == null) {
			userGroupCacheMap = new HashMap<String,UserGroup>();
			getRequestScope().put(USER_GROUP_CACHE_MAP_PARAM, userGroupCacheMap);
		}
		return userGroupCacheMap;
	}
	
	
	public static void setActiveStateHistory(StateHistory activeStateHistory) {
		getRequestScope().put(ACTIVE_STATE_HISTORY_PARAM, activeStateHistory);
	}
	
	public static StateHistory getActiveStateHistory() {
		return (StateHistory)getRequestScope().get(ACTIVE_STATE_HISTORY_PARAM);						
	}
	
	public static void setLifecycleVoteResult(AssetDetailBase.VoteResult lifecycleVoteResult) {
		getRequestScope().put(LIFECYCLE_VOTE_RESULT_PARAM, lifecycleVoteResult);		
	}
	
	public static AssetDetailBase.VoteResult getLifecycleVoteResult() {
		return (AssetDetailBase.VoteResult)getRequestScope().get(LIFECYCLE_VOTE_RESULT_PARAM);
	}
	
	public static void setManifestAccessor(ManifestAccessor manifestAccessor) {
		getRequestScope().put(MANIFEST_ACCESSOR_PARAM, manifestAccessor);
	}

	public static ManifestAccessor getManifestAccessor() {
		return (ManifestAccessor)getRequestScope().get(MANIFEST_ACCESSOR_PARAM);
	}
	
	public static ManifestAccessor removeManifestAccessor() {
		return (ManifestAccessor)getRequestScope().remove(MANIFEST_ACCESSOR_PARAM);
	}
	
	
	public static Boolean isCurrentUserCollaborator() {
		return (Boolean)getRequestScope().get(CURRENT_USER_COLLABORATOR);
	}
	
	public static void setCurrentUserCollaborator(Boolean inCollab) {
		getRequestScope().put(CURRENT_USER_COLLABORATOR, inCollab);
	}
			
	private static FacesContext getFacesContext() {
		return FacesContext.getCurrentInstance();
	}
}
