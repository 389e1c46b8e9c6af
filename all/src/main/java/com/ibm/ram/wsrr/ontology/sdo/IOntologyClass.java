package com.ibm.ram.wsrr.ontology.sdo;

import java.net.URI;

/**
 * A class of a classification system of the service registry.
 */
public interface IOntologyClass {

	public URI getUri2();

	public String getName();

	public String getDescription();

	/**
	 * @return whether the class has subclasses
	 */
	public boolean isSubclassed();
}
