/*
 * Content tab for the publish-asset link that reports itself enabled whatever the base tab would
 * decide.
 */
package com.ibm.ram.repository.web.navigation;

public class PublishAssetContentTab extends DefaultContentTab {

	public PublishAssetContentTab(INavigationLink link, String requestQuery) {
		super(link, requestQuery );
	}

	@Override
	public boolean isEnabled() {
		return true;
	}
}
