package com.ibm.ram.repository.dla;

import com.ibm.ram.repository.configuration.ConfigurationManager;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;

/**
 * Static helpers of the discovery library adapter: message text and the address the repository
 * is reached at.
 */
public class DLAUtilities implements RAMConstants {

	/**
	 * @return the pattern with {0}, {1} ... replaced by the arguments, as
	 *         {@link MessageFormat} does it
	 */
	public static String formatText(String pattern, Object[] args) {
		return MessageFormat.format(pattern, args);
	}

	/**
	 * @return the configured path of the repository's web services (e.g. http://host:9080/ram.ws),
	 *         which the asset URLs of a book start with
	 */
	public static String getWebServicesPath() {
		return ConfigurationManager.getInstance().getProperty(ConfigurationManager.WEB_SERVICES_PATH_KEY);
	}

	/**
	 * @return the host of the web services path, or the default host when the path is no URL
	 */
	public static String getHostName() {
		URL url = getWebServicesURL();
		return url == null || url.getHost().length() == 0 ? DEFAULT_RAM_HOST_ADDRESS : url.getHost();
	}

	/**
	 * @return the port of the web services path (the protocol's port when it names none), or the
	 *         default port when the path is no URL
	 */
	public static String getPortNumber() {
		URL url = getWebServicesURL();
		if (url == null) {
			return DEFAULT_RAM_PORT;
		}
		return String.valueOf(url.getPort() == -1 ? url.getDefaultPort() : url.getPort());
	}

	private static URL getWebServicesURL() {
		String path = getWebServicesPath();
		if (path != null) {
			try {
				return new URL(path);
			} catch (MalformedURLException e) {
				// the defaults are used
			}
		}
		return null;
	}
}
