package com.ibm.ram.ccmdb.dla.log;

import org.apache.log4j.Logger;

/**
 * The log of the discovery library adapter.
 */
public class RAMLogger {

	private static final RAMLogger INSTANCE = new RAMLogger();

	private final Logger logger = Logger.getLogger("com.ibm.ram.ccmdb.dla"); //$NON-NLS-1$

	public static RAMLogger getLogger() {
		return INSTANCE;
	}

	/**
	 * Logs an exception caught in the method of the class.
	 */
	public void exception(String className, String methodName, Throwable t) {
		logger.error(className + '.' + methodName + ": " + t.getLocalizedMessage(), t); //$NON-NLS-1$
	}
}
