package com.ibm.ram.repository.web.navigation;

import com.ibm.ram.common.emf.AssetRelationshipKind;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.sdo.Entitlement;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.web.jsf.Utilities;

import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import pagecode.RequestScopeData;

/**
 * The ReviewEntitlementRenderTest class to determine if the user has entitled to
 * access the review tab, which requires that the asset is not managed by a lifecycle,
 * has reviews, and that:
 * <ul><li>user is the owner of the asset or,
 * <li>user is entitled to review an asset or a review board.</ul>
 * 
 */
public class ReviewEntitlementRenderTest extends
		RenderTestBase {
	
	private Entitlement[] entitlements = new Entitlement[]{Entitlement.REVIEW_ASSET_LITERAL, Entitlement.REVIEW_BOARD_LITERAL};

	public boolean render() {		
	    // Cached in request scope data. Null means not yet computed for this request.
	    Boolean render =  RequestScopeData.isAssetInReview();
	    if (null == render)
	    {
			render = false;
			IUser user = getRAMUser();		
			// quick access from here to avoid load overhead 
			IAsset asset = RequestScopeData.getAsset();
			if (asset == null) {
				asset = Utilities.getAsset();
				// Stored even when null, so later tests in the request see the same lookup result.
				RequestScopeData.setAsset(asset);			    
		    }			
			if (null != asset) {
 			    /**
			     * if the asset managed by LifecycleWithReview do not rely on the entitlements to show the review tab
			     */
			    LifecycleReviewRenderTest lifecycleReviewRenderTest = new LifecycleReviewRenderTest();
			    // Lifecycle-managed assets never get the tab from this test, and render stays
			    // false.
			    if(!lifecycleReviewRenderTest.render()){
				/**
				 * If no review is available the review tab will not be shown
				 */
				if(!AssetManager.getInstance().getAssetReviews(user, asset).getReviewInstances().isEmpty()){
				    try {
				    // Owners see the tab without entitlement checks. For anyone else, either
				    // review entitlement on the asset is enough.
				    if(!Arrays.asList(AssetManager.getInstance().getUserRelationships(user,asset, true)).contains(AssetRelationshipKind.OWNER_LITERAL)){
					for(int i = 0; i< entitlements.length; i++){
						/**
						 * if ReviewAsset and/or ReviewBoard entitled will show the review tab
						 */				
					    if(user.isEntitled(asset, entitlements[i])){
					       render = true;
					       break;				
					    }
					}
				    }else{
					/**
					 * No entitlement is required to show the Tab for the asset owner if the lifecycle is not LifecycleWithReview
					 */
					render = true;
				    }
				    } catch (Exception e) {
					Logger.getLogger(ReviewEntitlementRenderTest.class.getName()).log(Level.WARNING, "Unable to determine review tab access", e); //$NON-NLS-1$
					// Not cached, so a later test in this request can try again.
					return false;
				    }
				}
			    }				
			}
			// False is cached too, so repeat calls skip the asset, review and relationship
			// lookups.
			RequestScopeData.setAssetInReview(render);
	    }
	    return render;
		}
	
	
}
