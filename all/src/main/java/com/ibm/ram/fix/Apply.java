package com.ibm.ram.fix;

import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * Helpers of the handling of installed fixes.
 */
public class Apply {

	private static final Logger logger = Logger.getLogger(Apply.class);

	private Apply() {
	}

	/**
	 * Stops reading the application; does nothing for <code>null</code>, and only logs an error.
	 */
	public static void close(Fixes fixes) {
		if (fixes != null) {
			try {
				fixes.close();
			} catch (IOException e) {
				logger.warn(e.getMessage(), e);
			}
		}
	}
}
