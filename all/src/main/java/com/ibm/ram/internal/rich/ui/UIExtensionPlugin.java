package com.ibm.ram.internal.rich.ui;

/**
 * The plug-in that extends the rich client's user interface with source control contributors.
 */
public class UIExtensionPlugin {

	private static final String PLUGIN_ID = "com.ibm.ram.rich.ui.extension"; //$NON-NLS-1$

	public static String getPluginId() {
		return PLUGIN_ID;
	}
}
