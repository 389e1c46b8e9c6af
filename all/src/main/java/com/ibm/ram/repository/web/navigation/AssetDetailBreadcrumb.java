/*
 * Breadcrumb for an asset detail page that looks up the current asset on first use and keeps it,
 * labels the crumb with the asset's name, and adds the asset's id and version to the URL as guid
 * and v.
 */
package com.ibm.ram.repository.web.navigation;

import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.web.jsf.Utilities;

/**
 * This class extends DefaultBreadcrumb to add 'guid' and 'v' to the crumb's
 * URL and to use the asset's name as the label.
 */
public class AssetDetailBreadcrumb extends DefaultBreadcrumb {

	private IAsset asset;

	public AssetDetailBreadcrumb(INavigationLink navigationLink,
			String requestQuery) {
		super(navigationLink, requestQuery);
	}

	/**
	 * Keeps the first non-null result of Utilities.getAsset; while the lookup returns null, each
	 * call tries again and the crumb falls back to the link's label and URL.
	 */
	private IAsset getAsset() {
		if (asset == null)
			asset = Utilities.getAsset();
		return asset;
	}

	public String getLabel() {
		if (getAsset() != null)
			return asset.getName();
		else
			return super.getLabel();
	}

	public String getURL() {
		String url = super.getURL();
		if (getAsset() != null) {
			if (url.indexOf("guid") < 0) {
				StringBuilder urlBuffer = new StringBuilder(url);
				com.ibm.ram.defaultprofile.util.Utilities.appendQueryParm("guid", getAsset().getId(),
						!com.ibm.ram.defaultprofile.util.Utilities.isQueryPartFound(url), urlBuffer);
				com.ibm.ram.defaultprofile.util.Utilities.appendQueryParm("v", getAsset().getVersion(), false,
						urlBuffer);
				url = urlBuffer.toString();
			}
		}
		return url;
	}
}
