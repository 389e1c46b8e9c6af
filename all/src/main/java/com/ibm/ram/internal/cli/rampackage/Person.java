package com.ibm.ram.internal.cli.rampackage;

/**
 * The author or an owner of a package.
 */
public class Person {
	private String name;
	private String email;

	public Person(String name, String email) {
		this.name = name;
		this.email = email;
	}

	public String getName() {
		return name;
	}

	public String getEmail() {
		return email;
	}

	public String toString() {
		return email == null ? String.valueOf(name) : name + " <" + email + ">"; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
