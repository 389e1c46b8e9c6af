package com.ibm.ram.yum.other.jaxb;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the com.ibm.ram.yum.other.jaxb package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

	/**
	 * Create a new ObjectFactory that can be used to create new instances of
	 * schema derived classes for package: com.ibm.ram.yum.other.jaxb
	 * 
	 */
	public ObjectFactory() {
	}

	/**
	 * Create an instance of {@link Otherdata }
	 * 
	 */
	public Otherdata createOtherdata() {
		// These methods, through @XmlRegistry, define which classes a context built from this
		// package name binds. A class omitted here is not bound unless it is named directly.
		return new Otherdata();
	}

	/**
	 * Create an instance of {@link Changelog }
	 * 
	 */
	public Changelog createChangelog() {
		return new Changelog();
	}

	/**
	 * Create an instance of {@link Version }
	 * 
	 */
	public Version createVersion() {
		return new Version();
	}

	/**
	 * Create an instance of {@link Package }
	 * 
	 */
	public Package createPackage() {
		// Package resolves to the class in this package, not java.lang.Package, because
		// same-package types shadow java.lang ones.
		return new Package();
	}

}
