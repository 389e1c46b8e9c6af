package com.ibm.ram.internal.common.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Observable;

import com.ibm.ram.internal.common.data.lifecycle.VisualLifecycle;
import com.ibm.ram.internal.jaxb.ExitCondition;
import com.ibm.ram.internal.jaxb.StateConfiguration;
import com.ibm.ram.internal.jaxb.Lifecycle;
import com.ibm.ram.internal.jaxb.util.JAXBLinksUtil;

/**
 * What the lifecycle applet edits and how it reaches the server. A component changed from
 * outside is passed to the observers (the canvas) with {@link #updateLifecycleComponent(VisualLifecycleComponentWrapper)};
 * the host of the applet is told of a selection and of the end of a save.
 */
public abstract class VisualLifecycleAccessor extends Observable implements AppletServerAccess {

	private final VisualLifecycle visualLifecycle;
	private final URL serverURL;

	public VisualLifecycleAccessor(VisualLifecycle visualLifecycle, URL serverURL) {
		this.visualLifecycle = visualLifecycle;
		this.serverURL = serverURL;
	}

	/**
	 * @return the identifier of the transition of an exit condition: the identifiers of its state
	 *         and action, separated by ':'
	 */
	public static String getTransitionIdentifier(ExitCondition condition) {
		return JAXBLinksUtil.getStateIdentifier(condition.getState().getHref()) + ':'
				+ JAXBLinksUtil.getActionIdentifier(condition.getAction());
	}

	public VisualLifecycle getVisualLifecycle() {
		return visualLifecycle;
	}

	public Lifecycle getLifecycle() {
		return visualLifecycle.getLifecycle();
	}

	/**
	 * Tells the observers that a component changed.
	 */
	public void updateLifecycleComponent(VisualLifecycleComponentWrapper component) {
		if (component.getType() == VisualLifecycleComponentWrapper.STATE_CONFIGURATION) {
			// The edited configuration takes the place of the lifecycle's one for the same state.
			StateConfiguration edited = (StateConfiguration) component.getComponent();
			String stateId = JAXBLinksUtil.getStateIdentifier(edited.getState().getHref());
			List<StateConfiguration> configurations = getLifecycle().getStateConfigurations();
			for (int i = 0; i < configurations.size(); i++) {
				StateConfiguration configuration = configurations.get(i);
				if (stateId.equals(JAXBLinksUtil.getStateIdentifier(configuration.getState().getHref()))) {
					configurations.set(i, edited);
				}
			}
		}
		setChanged();
		notifyObservers(component);
	}

	/**
	 * Tells the host that a component was selected on the canvas.
	 */
	public abstract void selected(VisualLifecycleComponentWrapper component);

	/**
	 * Tells the host how saving the lifecycle ended.
	 */
	public abstract void saveComplete(boolean success, String message);

	public URL getUrl() {
		return serverURL;
	}

	public InputStream getInputStream(String uri) throws IOException {
		return open(uri).getInputStream();
	}

	public InputStream getInputStream(String uri, WriteServerDataCallback callback) throws IOException {
		HttpURLConnection conn = open(uri);
		conn.setRequestMethod("POST"); //$NON-NLS-1$
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", callback.getContentMimeType()); //$NON-NLS-1$
		conn.setFixedLengthStreamingMode(callback.getContentLength());
		OutputStream os = conn.getOutputStream();
		try {
			callback.writeDataToServer(os);
		} finally {
			os.close();
		}
		return conn.getInputStream();
	}

	private HttpURLConnection open(String uri) throws IOException {
		if (serverURL == null) {
			throw new IOException("No server URL"); //$NON-NLS-1$
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(serverURL.toString() + uri).openConnection();
		conn.setUseCaches(false);
		return conn;
	}
}
