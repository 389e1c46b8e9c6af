/*
 * Declares the registry's classification calls: systems are listed, then root classes are read by
 * system URI and immediate subclasses by class URI, so a caller can walk the tree one level at a
 * time.
 */
package com.ibm.wsrr.services;

import com.ibm.ram.wsrr.ontology.sdo.IOntologyClass;
import com.ibm.ram.wsrr.ontology.sdo.IOntologySystem;

import java.net.URL;

/**
 * The classification web service of the service registry.
 */
public interface IOntologyService {

	public void initialize(URL endpoint, String username, String password);

	public IOntologySystem[] getSystems(String locale) throws Exception;

	public IOntologyClass[] getRootClassesForSystem(String systemURI, String locale) throws Exception;

	public IOntologyClass[] getImmediateSubclassesForClass(String classURI, String locale) throws Exception;

	public IOntologyClass getClass(String classURI, String locale) throws Exception;
}
