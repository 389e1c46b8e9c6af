/*
 * Provides links and status for an external profiles server whose base URL is the configuration
 * property read by getExternalProfileURL. Availability depends only on that property being
 * non-blank, and the user profile and library URLs are built from it, coming back null when it is
 * not set. testExternalProfileURL checks candidate settings through LCUserFactory, and getVersion
 * asks the server's activity service for its version and caches the answer.
 */
package com.ibm.ram.repository.internal.preview.user;

import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.configuration.RAMConfigurationException;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.internal.lc.client.LCClient;
import com.ibm.ram.repository.internal.lc.client.commands.ActivityServiceCommand;
import com.ibm.ram.repository.internal.lc.xml.binding.ActivityService;
import com.ibm.ram.repository.security.IUserInformation;
import com.ibm.team.jfs.app.xml.binding.BindingFactory;

import java.io.ByteArrayInputStream;

public class ExternalProfilesManager {

	private static final String SEMANTIC_TAG_JS = "/profiles/ibm_semanticTagServlet/javascript/semanticTagService.js";

	private static ExternalProfilesManager factory = null;

	/**
	 * Creates the shared instance on the first call and returns that same instance afterwards.
	 */
	public static ExternalProfilesManager getInstance() {
		if (factory == null) {
			factory = new ExternalProfilesManager();
		}
		return factory;
	}

	private ExternalProfilesManager() {
	}

	public String getExternalProfileUserURL(IUserInformation user) {
		if (isExternalProfileAvailable()) {
			// A null or empty email yields null, since the profile page is addressed by email.
			if (user.getEmail() == null || user.getEmail().length() <= 0) {
				return null;
			}
			// Unlike getLibraryURL, this does not strip a trailing slash from the base path.
			return getExternalProfileURL()
					+ "/profiles/html/profileView.do?email="
					+ user.getEmail();
		} else {
			return null;
		}
	}

	public String getExternalProfileURL() {
		return ConfigurationManager.getInstance().getProperty(
				"com.ibm.ram.lc.path");
	}

	public String getLibraryURL() {
		if (isExternalProfileAvailable()) {
			String lcurl = getExternalProfileURL();
			if (lcurl != null) {
				// One trailing slash is removed before the script path is appended, e.g. 'base/'
				// becomes 'base' followed by the path; a lone '/' is kept as is.
				if (lcurl.endsWith("/") && lcurl.length() > 1)
					lcurl = lcurl.substring(0, lcurl.length() - 1);
				return lcurl + SEMANTIC_TAG_JS;
			}
		}
		return null;
	}

	public String getIdentifierField() {
		return "email";
	}

	public String getImage() {
		return "/theme/images/icons/obj16/lc.gif";
	}

	public boolean isExternalProfileAvailable() {
		if (!UtilitiesCommon.isEmptyStringTrimmed(ConfigurationManager
				.getInstance().getProperty("com.ibm.ram.lc.path"))) {
			return true;
		}
		return false;
	}

	public void testExternalProfileURL(String url, String user, String password)
			throws RAMConfigurationException {
		// A blank or null URL is rejected with a localized message and the server is not
		// contacted.
		if (!UtilitiesCommon.isEmptyStringTrimmed(url)) {
			try {
				LCUserFactory.getInstance().testLCClient(url, user, password);
			} catch (Exception e) {
				// Any failure from the connection test, including a rejected login, is rewrapped
				// with only its localized message.
				throw new RAMConfigurationException(e.getLocalizedMessage());
			}
		} else {
			throw new RAMConfigurationException(
					CoreMessages.getString("ExternalProfilesManager.lotusConnectionsPathEmpty"));
		}
	}

	/**
	 * Cached across calls and stays null until a non-empty version is read, so an empty reply
	 * leads to another query on the next call.
	 */
	private String version = null;

	public String getVersion() {
		if (version == null) {
			try {
				LCClient lcClient = LCUserFactory.getInstance().getLCClient();
				lcClient.openConnection();
				// get the activity service
				ActivityServiceCommand serviceCmd = new ActivityServiceCommand(
						lcClient);
				serviceCmd.run();
				// turn the response into a binding
				BindingFactory bindingFactory = LCUserFactory.getInstance()
						.getBindingFactory();
				// The response string is re-encoded as UTF-8 bytes so the binding factory can
				// parse it as a stream.
				ActivityService activityService = bindingFactory
						.createBinding(
								ActivityService.class,
								new ByteArrayInputStream(serviceCmd
										.getResponse().getBytes("UTF-8")));

				String thisVersion = activityService.getVersion();
				if (thisVersion != null && thisVersion.length() > 0) {
					version = thisVersion;
				}
			} catch (Throwable e) {
				e.printStackTrace();
				// Any error, including a missing response, caches this fixed fallback, so the
				// server is not asked again for the life of this instance.
				version = "2.5";
			}
		}
		return version;
	}

}
