/*
 * Stand-in for the service-management host's API (psdi.*): an end point of the host's
 * integration framework: its name, the class of its router handler and its property values.
 */
package psdi.iface.mic;

import java.util.HashMap;
import java.util.Map;

public class MaxEndPointInfo {

	private final String name;
	private final String handlerClassName;
	private final Map<String, Object> properties = new HashMap<String, Object>();

	public MaxEndPointInfo(String name, String handlerClassName) {
		this.name = name;
		this.handlerClassName = handlerClassName;
	}

	public String getEndPointName() {
		return name;
	}

	public String getHandlerClassName() {
		return handlerClassName;
	}

	public synchronized Object getPropertyValue(String property) {
		return properties.get(property);
	}

	public synchronized void setPropertyValue(String property, Object value) {
		properties.put(property, value);
	}
}
