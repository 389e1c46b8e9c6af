package com.ibm.ram.ccmdb.dla;

import com.ibm.ram.ccmdb.dla.util.Utilities;

/**
 * Prepares the configuration of the discovery library adapter: loads RAM_DLA.config.properties
 * (or the file named by the first argument) from the class path and encodes the passwords it
 * holds in clear.
 */
public class RAMDiscoveryLibraryAdapter {

	public static void main(String[] args) {
		if (args.length > 0) {
			Utilities.setPropertyFileName(args[0]);
		}
		try {
			Utilities.encodeSecurityProperties(Utilities.loadProperties());
			System.out.println(Utilities.getFullyQualifiedPropertyFileName());
		} catch (RAMDiscoveryLibraryException e) {
			System.err.println(e.getLocalizedMessage());
			System.exit(e.getReturnCode());
		}
	}
}
