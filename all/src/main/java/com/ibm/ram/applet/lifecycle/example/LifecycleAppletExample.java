package com.ibm.ram.applet.lifecycle.example;

import com.ibm.ram.applet.common.example.AppletHost;
import com.ibm.ram.applet.lifecycle.LifecycleApplet;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Shows the lifecycle applet in a window. Arguments: the URL of the repository server (saves go to
 * its <code>visual/lifecycle</code>), then parameters as name=value: <code>visualLifecycle</code>
 * (the URL-encoded JSON of a visual lifecycle, as the server writes it into its pages),
 * <code>editable=true</code> and <code>locale</code>. With <code>user</code> and
 * <code>password</code> it first signs in to the server, as the browser of the page holding the
 * applet has, and keeps the session for the applet's requests. The Save button below the applet
 * does what the page's does: the applet saves the lifecycle.
 */
public class LifecycleAppletExample {

	public static void main(String[] args) throws Exception {
		String user = null;
		String password = null;
		for (String arg : args) {
			if (arg.startsWith("user=")) { //$NON-NLS-1$
				user = arg.substring(5);
			} else if (arg.startsWith("password=")) { //$NON-NLS-1$
				password = arg.substring(9);
			}
		}
		if (user != null && password != null) {
			CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
			HttpURLConnection signIn = (HttpURLConnection) new URL(new URL(args[0].endsWith("/") ? args[0] : args[0] + '/'), //$NON-NLS-1$
					"j_security_check").openConnection(); //$NON-NLS-1$
			signIn.setRequestMethod("POST"); //$NON-NLS-1$
			signIn.setDoOutput(true);
			signIn.setInstanceFollowRedirects(false);
			try (OutputStream out = signIn.getOutputStream()) {
				out.write(("j_username=" + URLEncoder.encode(user, "UTF-8") + "&j_password=" + URLEncoder.encode(password, "UTF-8")).getBytes("UTF-8")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			}
			signIn.getResponseCode();
			signIn.disconnect();
		}
		final LifecycleApplet applet = new LifecycleApplet();
		AppletHost.open(applet, "Lifecycle", args); //$NON-NLS-1$
		// the page's save button, below the applet
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				JButton save = new JButton("Save"); //$NON-NLS-1$
				save.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						applet.saveLifecycleToServer();
					}
				});
				JFrame frame = (JFrame) SwingUtilities.getWindowAncestor(applet);
				frame.add(save, BorderLayout.SOUTH);
				frame.validate();
			}
		});
	}
}
