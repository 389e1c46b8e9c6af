/*
 * Repository version property with no default that writes cannot change, since setPropertyDB
 * always reports NO_CHANGE.
 */
package com.ibm.ram.repository.configuration;

public class RepositoryVersionConfiguration extends SimpleConfiguration<String> {
	public RepositoryVersionConfiguration() {
		super("ram.repositoryVersion");
	}
	
	@Override
	protected Object setPropertyDB(String value) throws RAMConfigurationException {
		return NO_CHANGE;
	}
	
	@Override
	protected String getDefault() {
		return null;
	}
}
