package com.ibm.ram.wsrr.ontology.sdo;

import java.net.URI;

/**
 * A classification system of the service registry.
 */
public interface IOntologySystem {

	public URI getUri2();

	public String getName();

	public String getDescription();

	/**
	 * @return whether the system holds classes
	 */
	public boolean isNotEmpty();
}
