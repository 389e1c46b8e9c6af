/*
 * Lists the gadgets the widget catalog offers. Each constant pairs a gadget definition path,
 * relative to the server base, with the entry identifier the catalog publishes for it. The catalog
 * servlet walks values() in declaration order, so reordering the constants reorders the catalog.
 */
package com.ibm.ram.repository.web.gadgets;

public enum Widget
{
	/*
	 * Asset search
	 */
	ASSET_SEARCH("opensocial/gadgets/assetSearch.xml", "com.ibm.ram.viewlet.entry.assetSearch"),
	
	/*
	 * Approvals
	 */
	APPROVALS("opensocial/gadgets/approvals.xml", "com.ibm.ram.viewlet.entry.approvals"),
	
	/*
	 * Recently Modified
	 */
	RECENTLY_MODIFIED("opensocial/gadgets/recentlyModified.xml", "com.ibm.ram.viewlet.entry.recentlyModified"),
	
	/*
	 * Popular Assets
	 */
	POPULAR_ASSETS("opensocial/gadgets/popularAssets.xml", "com.ibm.ram.viewlet.entry.popularAssets"),
	
	/*
	 * Download count
	 */
	DOWNLOAD_COUNT("opensocial/gadgets/downloadCounts.xml", "com.ibm.ram.viewlet.entry.downloadCounts"),
	
	/*
	 * Asset search graph
	 */
	ASSET_SEARCH_GRAPH("opensocial/gadgets/assetSearchGraph.xml", "com.ibm.ram.viewlet.entry.assetSearchGraph"),
	
	/*
	 * Disk space consumed
	 */
	DISK_SPACE_CONSUMED("opensocial/gadgets/diskSpaceConsumed.xml", "com.ibm.ram.viewlet.entry.diskSpaceConsumed"),
	
	/*
	 * Time in state
	 */	
	TIME_IN_STATE("opensocial/gadgets/timeInState.xml", "com.ibm.ram.viewlet.entry.timeInState");
	
	
	/**
	 * The servlet appends this to the configured server path without adding a separator, so it has
	 * no leading slash.
	 */
	private final String url;
	/**
	 * Copied into the catalog entry's XML id.
	 */
	private final String id;
	
	private Widget(final String url, final String id) {
		this.url = url;
		this.id = id;
	}
	
	public String getUrl()
	{
		return url;
	}
	
	public String getId() {
		return id;
	}
}
