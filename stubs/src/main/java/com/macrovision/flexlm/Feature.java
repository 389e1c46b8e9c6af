// Stand-in for the licence-server client library: the details of a licensed feature as the licence server lists them.
package com.macrovision.flexlm;

public class Feature {
	private final String name;
	private final String version;

	public Feature(String name, String version) {
		this.name = name;
		this.version = version;
	}

	public String getName() {
		return name;
	}

	public String getVersion() {
		return version;
	}
}
