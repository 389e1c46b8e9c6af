package com.ibm.ram.cli;

import org.eclipse.core.runtime.IStatus;

/**
 * Ram.showStatus only passes statuses that are not multi-statuses; it flattens children before
 * calling log.
 */
public interface Logger {
	
	/**
	 * Log information from status
	 * 
	 * @param status
	 */
	public void log(IStatus status);

}
