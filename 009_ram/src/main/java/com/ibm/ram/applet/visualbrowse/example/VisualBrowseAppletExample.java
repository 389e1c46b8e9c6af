package com.ibm.ram.applet.visualbrowse.example;

import com.ibm.ram.applet.common.example.AppletHost;
import com.ibm.ram.applet.visualbrowse.VisualBrowseApplet;

/**
 * Shows the visual browse applet in a window. Arguments: the URL of the repository server, then
 * parameters as name=value: <code>locale</code>, <code>rest=true</code>, <code>guid</code>,
 * <code>version</code> and <code>pending</code> (an asset to show), <code>favourite</code> (a
 * favorite to open).
 */
public class VisualBrowseAppletExample {

	public static void main(String[] args) throws Exception {
		AppletHost.open(new VisualBrowseApplet(), "Visual browse", args); //$NON-NLS-1$
	}
}
