package com.ibm.ram.osgi;

/**
 * This interface defines a parent in the viewer for OSGI type assets.
 *
 */

public interface IParent {

	/**
	 * Attaches one child under this parent node in the viewer.
	 */
	public void add(Object object);
}
