package com.ibm.ram.osgi;

/**
 * The mapping of one manifest header or package attribute, by name, to its target.
 */
public class OSGIHeader {

	private String name;
	private Target target;

	public OSGIHeader(String name, Target target) {
		this.name = name;
		this.target = target;
	}

	public String getName() {
		return name;
	}

	public Target getTarget() {
		return target;
	}
}
