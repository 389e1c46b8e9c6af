package com.ibm.ram.client;

/**
 * Loads classes through the bundles of a running Eclipse platform. RAMSession looks an
 * implementation up by the name com.ibm.ram.client.LoadEclipseClassImpl (its static INSTANCE) and
 * goes without when the platform does not provide one.
 */
public interface LoadEclipseClass {

	/**
	 * @return true when the Eclipse platform runs
	 */
	public boolean isEclipseRunning();

	/**
	 * @param bundleId the symbolic name of the bundle holding the class
	 * @param versionRange the versions of the bundle to accept, for example "[7.5.11,7.5.20)"
	 */
	public Class loadClass(String className, String bundleId, String versionRange) throws ClassNotFoundException;
}
