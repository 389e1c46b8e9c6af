package com.ibm.ram.repository.web.navigation;

import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.web.jsf.Utilities;

import pagecode.assetDetail.PermissionsSummary;

/**
 * The PermissionsSummaryEntitlementRenderTest class to check if permissions summary page
 * needs to be shown for the current asset and user.
 * Note: Requires the JSF Contexts to be available; cannot be used for non-JSF based applications.
 * 
 */
public class PermissionsSummaryEntitlementRenderTest extends
		EntitlementsRenderTest 
{
	
	/**
	 * constructs the instance with no entitlements
	 */
	public PermissionsSummaryEntitlementRenderTest() 
	{
		// Calls the varargs constructor with an empty array, which runs init at once, so a
		// logged-in user is needed at construction.
		super();		
	}	
	
	/* (non-Javadoc)
	 * @see com.ibm.ram.repository.web.navigation.IRenderTest#render()
	 */
	public boolean render() 
	{
		boolean render = false;
		// Shares the "assetDetail" request attribute with the other asset tests.
		IAsset asset = (IAsset)getRequestScope().get("assetDetail");		
		if (asset == null){
			asset = Utilities.getAsset();		
			getRequestScope().put("assetDetail", asset);
		}
		if (asset != null){			
			if (!render)
			{
				IUser ramUser = getRAMUser();
				render = PermissionsSummary.isPermissionsSummaryPageVisible(asset,ramUser);
			}
			if (render)
			{
				// Both checks must pass: the summary page is visible and the asset is
				// lifecycle-managed. The lifecycle check runs only after the first passes.
				render = new LifecycleReviewRenderTest().render();
			}
		}		
		return render;
	}
}
