package com.ibm.ram.applet.common.example;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Desktop;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JApplet;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Does the part of the browser for an applet of the repository: shows it in a window, gives it its
 * parameters and the repository server's URL (the page's document base; the code base is its
 * <code>applets/</code> folder), then calls <code>init</code> and <code>start</code>. Links the
 * applet shows open in the desktop's browser.
 */
public class AppletHost implements AppletStub, AppletContext {

	private final URL serverURL;

	private final Map<String, String> parameters;

	private JApplet applet;

	public AppletHost(URL serverURL, Map<String, String> parameters) {
		this.serverURL = serverURL;
		this.parameters = parameters;
	}

	/**
	 * Opens the applet in a window.
	 * 
	 * @param args
	 *            the URL of the repository server (e.g. http://localhost:8080/ram/), then the
	 *            applet's parameters as name=value
	 */
	public static void open(final JApplet applet, final String title, String[] args) throws MalformedURLException {
		if (args.length == 0) {
			System.err.println("Arguments: <server URL> [name=value ...]"); //$NON-NLS-1$
			System.exit(1);
		}
		String server = args[0].endsWith("/") ? args[0] : args[0] + '/'; //$NON-NLS-1$
		Map<String, String> parameters = new HashMap<String, String>();
		for (int i = 1; i < args.length; i++) {
			int eq = args[i].indexOf('=');
			if (eq < 0) {
				System.err.println("Ignored argument (expected name=value): " + args[i]); //$NON-NLS-1$
				continue;
			}
			parameters.put(args[i].substring(0, eq), args[i].substring(eq + 1));
		}
		final AppletHost host = new AppletHost(new URL(server), parameters);
		host.applet = applet;
		applet.setStub(host);
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				JFrame frame = new JFrame(title);
				frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				frame.add(applet);
				frame.setSize(1100, 750);
				frame.setVisible(true);
				new Thread(new Runnable() {
					public void run() {
						applet.init();
						applet.start();
						// after what init queued for the event thread, as a browser lays out a started applet
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								applet.validate();
								applet.repaint();
							}
						});
					}
				}).start();
			}
		});
	}

	// AppletStub

	public boolean isActive() {
		return true;
	}

	public URL getDocumentBase() {
		return serverURL;
	}

	public URL getCodeBase() {
		try {
			return new URL(serverURL, "applets/"); //$NON-NLS-1$
		} catch (MalformedURLException e) {
			return serverURL;
		}
	}

	public String getParameter(String name) {
		return parameters.get(name);
	}

	public AppletContext getAppletContext() {
		return this;
	}

	public void appletResize(int width, int height) {
	}

	// AppletContext

	public AudioClip getAudioClip(URL url) {
		return null;
	}

	public Image getImage(URL url) {
		return Toolkit.getDefaultToolkit().getImage(url);
	}

	public Applet getApplet(String name) {
		return null;
	}

	public Enumeration<Applet> getApplets() {
		return Collections.enumeration(Collections.<Applet> singletonList(applet));
	}

	public void showDocument(URL url) {
		showDocument(url, "_self"); //$NON-NLS-1$
	}

	public void showDocument(URL url, String target) {
		try {
			Desktop.getDesktop().browse(url.toURI());
		} catch (Exception e) {
			System.out.println("Open " + url + " in " + target); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	public void showStatus(String status) {
		System.out.println(status);
	}

	public void setStream(String key, InputStream stream) {
	}

	public InputStream getStream(String key) {
		return null;
	}

	public Iterator<String> getStreamKeys() {
		return Collections.<String> emptyList().iterator();
	}
}
