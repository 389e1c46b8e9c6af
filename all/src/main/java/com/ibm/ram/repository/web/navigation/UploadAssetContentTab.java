/*
 * Content tab for the upload-asset link that reports itself enabled whatever the base tab would
 * decide.
 */
package com.ibm.ram.repository.web.navigation;

public class UploadAssetContentTab extends DefaultContentTab {

	public UploadAssetContentTab(INavigationLink link, String requestQuery) {
		super(link, requestQuery );
		
	}

	@Override
	public boolean isEnabled() {
		return true;
	}


}
