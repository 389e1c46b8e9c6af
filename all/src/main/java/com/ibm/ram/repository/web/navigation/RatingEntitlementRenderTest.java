package com.ibm.ram.repository.web.navigation;

import com.ibm.ram.common.util.AssetUtil;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.web.jsf.Utilities;

/**
 * The RatingEntitlementRenderTest class
 * to determine whether the ratings tab
 * is shown, based on the management style
 * of the current asset.
 * @see AssetUtil#allowsRatinges
 * 
 */
public class RatingEntitlementRenderTest extends RenderTestBase {

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ibm.ram.repository.web.navigation.IRenderTest#render()
     */
    public boolean render() {
	// Loads the asset once per request and shares it with the other tests through the
	// "assetDetail" request attribute. A null result is stored too, so the next call tries again.
	IAsset asset = (IAsset)getRequestScope().get("assetDetail");		
	if (asset == null){
		asset = Utilities.getAsset();		
		getRequestScope().put("assetDetail", asset);
	}
 	if (asset == null) {
 	    return false;
 	}
 	if (!AssetUtil.allowsRatinges(asset.getManagementStyle())){return false;}
 	return true;
    }
    

}
