package com.ibm.ram.applet.visualbrowse.example;

import com.ibm.ram.applet.common.example.AppletHost;
import com.ibm.ram.applet.visualbrowse.VisualBrowseApplet;

/**
 * Shows the visual browse applet in a window. Arguments: the URL of the repository server, then
 * parameters as name=value: <code>locale</code>, <code>rest=true</code>, <code>guid</code>,
 * <code>version</code> and <code>pending</code> (an asset to show), <code>favourite</code> (a
 * favorite to open). The applet signs in with its log in form; its session on the server ends with
 * the program.
 */
public class VisualBrowseAppletExample {

	public static void main(String[] args) throws Exception {
		final VisualBrowseApplet applet = new VisualBrowseApplet();
		// a browser destroys the applet when its page goes; here the window closes and the program ends
		Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
			public void run() {
				applet.destroy();
			}
		}));
		AppletHost.open(applet, "Visual browse", args); //$NON-NLS-1$
	}
}
