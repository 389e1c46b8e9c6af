package com.ibm.ram.osgi;

/**
 * What a manifest header or package attribute becomes on the asset: its type (attribute,
 * relation, name, shortDescription, version or category), the attribute, relationship or
 * category name, and for attributes how to handle the value (url makes it a link).
 */
public class Target {

	private String type;
	private String name;
	private String handleAs;

	public Target(String type, String name, String handleAs) {
		this.type = type;
		this.name = name;
		this.handleAs = handleAs;
	}

	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public String getHandleAs() {
		return handleAs;
	}
}
