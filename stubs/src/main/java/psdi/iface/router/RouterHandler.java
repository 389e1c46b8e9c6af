/*
 * Stand-in for the service-management host's API (psdi.*): the handler of an end point, which
 * sends the host's data to another system.
 */
package psdi.iface.router;

import java.util.Map;

import psdi.util.MXException;

public interface RouterHandler {

	byte[] invoke(Map<String, ?> metaData, byte[] data) throws MXException;
}
