// Stand-in for the licence-server client library and the licence server it talks to. The licence
// server stood in for runs on this machine and holds no licence for any feature: it can be
// reached at an address of this machine ("port@host"), and every count, feature query and
// checkout is refused as such a server refuses it. No licence is ever granted through it.
package com.macrovision.flexlm;

import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;

public class LicenseSource {
	/** The error code of a licence server that cannot be reached. */
	static final int NO_SERVER = -15;

	/** The error code of a feature that the licence server does not hold. */
	static final int NO_FEATURE = -5;

	private LicenseSource() {
	}

	/**
	 * Connects to the first licence server of the list ("port@host" entries parted by ',', ';' or
	 * ':') that can be reached: one whose host is this machine.
	 */
	public static LicenseSource createLicenseSource(String licenseServer, VendorInfo vendor, ConnectionDataAdapter connectionData) throws FlexlmException {
		for (String server : licenseServer.split("[,;:]")) { //$NON-NLS-1$
			try {
				InetAddress address = InetAddress.getByName(server.substring(server.indexOf('@') + 1));
				if (address.isLoopbackAddress() || NetworkInterface.getByInetAddress(address) != null) {
					connectionData.initHeartbeat(new Heartbeat());
					return new LicenseSource();
				}
			} catch (IOException e) {
				// not reached; try the next one
			}
		}
		throw new FlexlmException(NO_SERVER, 0, "Cannot connect to license server " + licenseServer + '.'); //$NON-NLS-1$
	}

	/**
	 * @return the usage of the feature at exactly its version: none, as the server holds no
	 *         licence of it
	 */
	public FeatureUsage getFeatureUsage(FeatureSpecifier feature) throws FlexlmException {
		return null;
	}

	/**
	 * @return the features of that name that the server holds, at any version: none
	 */
	public Feature[] getFeatureDetails(String featureName) throws FlexlmException {
		return new Feature[0];
	}
}
