/*
 * Stand-in for the service-management host's API (psdi.*): a named logger of the host, over
 * log4j.
 */
package psdi.util.logging;

import org.apache.log4j.Logger;

public class MXLogger {

	private final Logger logger;

	MXLogger(String name) {
		this.logger = Logger.getLogger(name);
	}

	public Logger getLogger() {
		return logger;
	}
}
