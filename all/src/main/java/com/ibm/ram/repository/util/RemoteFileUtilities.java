package com.ibm.ram.repository.util;

import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.repository.security.IUser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.apache.log4j.Logger;

/**
 * Fetches the content a URL artifact refers to.
 */
public class RemoteFileUtilities {

	private static final Logger logger = Logger.getLogger(RemoteFileUtilities.class);

	private RemoteFileUtilities() {
	}

	/**
	 * Copies the content at the URL into the file. If the user has stored a credential under the
	 * given id, its user name and password sign in to the URL's server.
	 * 
	 * @param file the file to write
	 * @param url the URL of the content
	 * @param user the user whose credential is used
	 * @param credentialId the id of the credential, or <code>null</code>
	 * @return the file, or <code>null</code> if the content could not be fetched
	 */
	public static File getRemoteFile(File file, URL url, IUser user, String credentialId) {
		try {
			URLConnection connection = url.openConnection();
			UserCredentialsUtil.UserCredential credential = null;
			if (user != null && !UtilitiesCommon.isEmptyString(credentialId)) {
				credential = UserCredentialsUtil.INSTANCE.getCredential(user, credentialId);
			}
			if (credential != null) {
				String userPass = credential.getUserName() + ':' + credential.getPassword();
				connection.setRequestProperty("Authorization", //$NON-NLS-1$
						"Basic " + Base64.getEncoder().encodeToString(userPass.getBytes(StandardCharsets.UTF_8))); //$NON-NLS-1$
			}
			try (FileOutputStream out = new FileOutputStream(file)) {
				UtilitiesCommon.copyStreams(connection.getInputStream(), out, null, true, true);
			}
			return file;
		} catch (IOException e) {
			logger.warn("Unable to fetch " + url, e); //$NON-NLS-1$
			return null;
		}
	}
}
