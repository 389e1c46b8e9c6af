package com.ibm.ram.ccmdb.dla;

import com.ibm.ram.ccmdb.dla.util.Utilities;
import com.ibm.ram.client.RAMSession;
import com.ibm.ram.common.data.exception.RAMRuntimeException;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Properties;

/**
 * Prepares the configuration of the discovery library adapter: loads RAM_DLA.config.properties
 * (or the file named by the first argument) from the class path, encodes the passwords it holds
 * in clear and signs in to the repository it names with them.
 */
public class RAMDiscoveryLibraryAdapter {

	public static void main(String[] args) {
		if (args.length > 0) {
			Utilities.setPropertyFileName(args[0]);
		}
		try {
			Properties props = Utilities.encodeSecurityProperties(Utilities.loadProperties());
			System.out.println(Utilities.getFullyQualifiedPropertyFileName());
			String url = props.getProperty(RAMConstants.RAM_URL);
			if (url != null) {
				String user = props.getProperty(RAMConstants.RAM_USERID);
				String password = new String(Base64.getDecoder().decode(props.getProperty(RAMConstants.RAM_PASSWORD + RAMConstants.ENCODED_SUFFIX, "")), StandardCharsets.UTF_8); //$NON-NLS-1$
				try {
					new RAMSession(url, user, password).release();
				} catch (RAMRuntimeException e) {
					throw new RAMDiscoveryLibraryException(e, "CONNECTION_EXCEPTION", "com.ibm.ram.ccmdb.dla.resources.RAMResources", new Object[] { url, e.getLocalizedMessage() }, 1); //$NON-NLS-1$ //$NON-NLS-2$
				}
				System.out.println("Signed in to " + url + " as " + user); //$NON-NLS-1$ //$NON-NLS-2$
			}
		} catch (RAMDiscoveryLibraryException e) {
			System.err.println(e.getLocalizedMessage());
			System.exit(e.getReturnCode());
		}
	}
}
