/*
 * Stand-in for the service-management host's API (psdi.*): the base of router handlers; a handler
 * made for an end point reads its property values from it.
 */
package psdi.iface.router;

import java.util.List;

import psdi.iface.mic.MaxEndPointInfo;

public abstract class BaseRouterHandler implements RouterHandler {

	private final MaxEndPointInfo endPointInfo;

	public BaseRouterHandler() {
		this(null);
	}

	public BaseRouterHandler(MaxEndPointInfo endPointInfo) {
		this.endPointInfo = endPointInfo;
	}

	/**
	 * @return the properties the handler needs its end point to have
	 */
	public abstract List<RouterPropsInfo> getProperties();

	/**
	 * @return the end point's value of the property, or null
	 */
	public Object getPropertyValue(String property) {
		return endPointInfo == null ? null : endPointInfo.getPropertyValue(property);
	}
}
