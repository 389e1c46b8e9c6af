/*
 * Stand-in for the service-management host's API (psdi.*): a property a router handler asks its
 * end point for; an encrypted one holds a secret.
 */
package psdi.iface.router;

public class RouterPropsInfo {

	private final String name;
	private final boolean encrypted;

	public RouterPropsInfo(String name) {
		this(name, false);
	}

	public RouterPropsInfo(String name, boolean encrypted) {
		this.name = name;
		this.encrypted = encrypted;
	}
}
