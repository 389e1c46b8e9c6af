package com.ibm.ram.applet.lifecycle.example;

import com.ibm.ram.applet.common.example.AppletHost;
import com.ibm.ram.applet.lifecycle.LifecycleApplet;

/**
 * Shows the lifecycle applet in a window. Arguments: the URL of the repository server (saves go to
 * its <code>visual/lifecycle</code>), then parameters as name=value: <code>visualLifecycle</code>
 * (the URL-encoded JSON of a visual lifecycle, as the server writes it into its pages),
 * <code>editable=true</code> and <code>locale</code>.
 */
public class LifecycleAppletExample {

	public static void main(String[] args) throws Exception {
		AppletHost.open(new LifecycleApplet(), "Lifecycle", args); //$NON-NLS-1$
	}
}
