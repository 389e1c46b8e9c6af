package com.ibm.ram.repository.web.navigation;

import com.ibm.ram.internal.jaxb.util.JAXBLinksUtil;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.web.jsf.Utilities;

import pagecode.RequestScopeData;

/**
 * The LifecycleReviewRenderTest class to check whether the current asset
 * is managed by a lifecycle other than the legacy workflow.
 * The result is cached in the request scope data.
 * 
 */
public class LifecycleReviewRenderTest extends RenderTestBase
{	

	public boolean render() 
	{
		// quick access from here to avoid load overhead 
		Boolean render = RequestScopeData.isAssetInLifecycle();
		// Null means not yet computed for this request. Once computed, the result is stored,
		// including false, and reused.
		if (null ==render)
		{
			IAsset asset = RequestScopeData.getAsset();	
			if (null == asset)
			{
				asset = Utilities.getAsset(); 
				if (null != asset)
				{
					RequestScopeData.setAsset(asset);
				}
			}
			if (null != asset)
			{
				// Any workflow id other than the legacy one, null included, counts as
				// lifecycle-managed.
				render = !JAXBLinksUtil.LEGACY_WORKFLOW_ID.equals(asset.getWorkflowId());	
			}
			else
			{
				// Without an asset, the tab is hidden.
				render = Boolean.FALSE;
			}
			RequestScopeData.setAssetInLifecycle(render);			
		}	
		return render;
	}

}
