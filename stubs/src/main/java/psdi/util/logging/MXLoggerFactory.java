/*
 * Stand-in for the service-management host's API (psdi.*): hands out the host's named loggers.
 */
package psdi.util.logging;

public class MXLoggerFactory {

	public static MXLogger getLogger(String name) {
		return new MXLogger(name);
	}
}
