package com.ibm.ram.yum.filelists.jaxb;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the com.ibm.ram.yum.filelists.jaxb package.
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
	 * schema derived classes for package: com.ibm.ram.yum.filelists.jaxb
	 * 
	 */
	public ObjectFactory() {
	}

	/**
	 * Create an instance of {@link Filelists }
	 * 
	 */
	public Filelists createFilelists() {
		// Through @XmlRegistry, these methods tell a context built from this package name which
		// classes it binds. A class left out here is not known to such a context.
		return new Filelists();
	}

	/**
	 * Create an instance of {@link File }
	 * 
	 */
	public File createFile() {
		return new File();
	}

	/**
	 * Create an instance of {@link Package }
	 * 
	 */
	public Package createPackage() {
		// Package here is the class in this package, which shadows java.lang.Package for
		// unqualified names.
		return new Package();
	}

	/**
	 * Create an instance of {@link Version }
	 * 
	 */
	public Version createVersion() {
		return new Version();
	}

}
