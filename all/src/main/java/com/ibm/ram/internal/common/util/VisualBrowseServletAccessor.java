package com.ibm.ram.internal.common.util;

/**
 * How the visual browse applet reaches the server that hosts it.
 */
public interface VisualBrowseServletAccessor extends AppletServerAccess {

	/**
	 * @return the URL of the web application on the server
	 */
	String getServerPath();

	/**
	 * @return the URL of the web pages of the web application
	 */
	String getWebServerPath();

	/**
	 * @return whether the server indexes assets under the key of newer servers
	 */
	boolean isNewAssetIndexKeyCompatible();

	/**
	 * Opens the asset in the host (the web page or the rich client) of the applet.
	 * 
	 * @param name
	 *            the name of the asset
	 * @param guid
	 *            its GUID
	 * @param version
	 *            its version
	 * @param pendingAsset
	 *            whether it is an asset in submission
	 * @param stateName
	 *            the name of its state
	 */
	void browseAsset(String name, String guid, String version, boolean pendingAsset, String stateName);
}
