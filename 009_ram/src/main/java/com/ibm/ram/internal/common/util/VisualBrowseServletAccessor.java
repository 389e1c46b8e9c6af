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
}
