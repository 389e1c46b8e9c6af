package com.ibm.ram.applet.visualbrowse;

import com.ibm.ram.applet.common.messages.AppletMessages;
import com.ibm.ram.applet.visualbrowse.swing.NavigationPanel;

import java.applet.Applet;

import javax.swing.JApplet;
import javax.swing.UIManager;

import netscape.javascript.JSObject;

/**
 * The applet to browse the repository visually: search assets, put them, their related assets and
 * their owners on a canvas, and keep canvases as favorites.
 * <p>
 * Parameters: <code>locale</code>; <code>window</code> ("true" when the applet has a window of its
 * own, so details open in the page's primary window); <code>rest</code> ("true" to search through
 * the REST search service rather than the visual browse servlet); <code>guid</code>,
 * <code>version</code>, <code>pending</code> (an asset to put on the canvas) and
 * <code>favourite</code> (the id of a favorite to open).
 */
public class VisualBrowseApplet extends JApplet {

	private static final long serialVersionUID = 1L;

	public static final String LOCALE_PARAM = "locale"; //$NON-NLS-1$
	public static final String WINDOW_PARAM = "window"; //$NON-NLS-1$
	public static final String REST_PARAM = "rest"; //$NON-NLS-1$

	/**
	 * The strings of the applet.
	 */
	public static AppletMessages messages = null;

	private static JSObject jsWin = null;

	private static boolean window = false;

	private static boolean restParameter = false;

	@Override
	public void init() {
		super.init();
		messages = new AppletMessages("com.ibm.ram.applet.visualbrowse.bundles.visualBrowseMessages", getParameter(LOCALE_PARAM)); //$NON-NLS-1$
		try {
			jsWin = (JSObject) JSObject.class.getMethod("getWindow", Applet.class).invoke(null, this); // getWindow(Applet) is gone from the JDK //$NON-NLS-1$
		} catch (Throwable t) {
			// no page to call into
			jsWin = null;
		}
		window = "true".equals(getParameter(WINDOW_PARAM)); //$NON-NLS-1$
		restParameter = "true".equals(getParameter(REST_PARAM)); //$NON-NLS-1$
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
			// the default look and feel stays
		}
		setContentPane(new NavigationPanel(this, getCodeBase()));
	}

	/**
	 * Ends the applet's session on the server, as its page goes.
	 */
	@Override
	public void destroy() {
		if (getContentPane() instanceof NavigationPanel) {
			((NavigationPanel) getContentPane()).getController().logout();
		}
	}

	/**
	 * @return the page's JavaScript window, <code>null</code> when there is no page
	 */
	public static JSObject getJsWin() {
		return jsWin;
	}

	/**
	 * @return whether the applet has a window of its own
	 */
	public static boolean isWindow() {
		return window;
	}

	/**
	 * @return whether searches go to the REST search service
	 */
	public static boolean isRestParameter() {
		return restParameter;
	}
}
