package com.ibm.ram.repository.web.navigation;

import com.ibm.ram.common.util.AssetUtil;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.web.jsf.Utilities;

/**
 * The ForumEntitlementRenderTest class to determine whether the
 * current asset's management style allows forums.
 * 
 */
public class ForumEntitlementRenderTest extends RenderTestBase {

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ibm.ram.repository.web.navigation.IRenderTest#render()
     */
    public boolean render() {
	// Tests share the asset in request scope under "assetDetail", so the first test in a request
	// loads it and later tests reuse it.
	IAsset asset = (IAsset)getRequestScope().get("assetDetail");		
	if (asset == null){
		asset = Utilities.getAsset();		
		getRequestScope().put("assetDetail", asset);
	}
 	if (asset == null) {
 	    return false;
 	}
 	if (!AssetUtil.allowsForums(asset.getManagementStyle())){return false;}
 	return true;
    }
    
}
