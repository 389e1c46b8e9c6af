/*
 * Navigation link whose URL is the raw path without the request context prefix, and whose content
 * tab ignores the request query and gets null instead.
 */
package com.ibm.ram.repository.web.navigation;

public class UploadAssetNavigationLink extends DefaultNavigationLink {
	
	private String urlString;

	public UploadAssetNavigationLink(String label, String path,
			boolean renderTab, boolean renderContentTabs) {
		super(label, path, renderTab, renderContentTabs, false);
		this.urlString = path;
		
	}

	public IContentTab createContentTab(String requestQuery) {
		return new UploadAssetContentTab(this, null);
	}

	public String getURL(){
		return this.urlString;
	}
}
