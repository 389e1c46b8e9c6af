/*
 * A directory-path server property with an optional JNDI key, whose paths are normalized by
 * Utilities.normalizeDirectoryPath wherever they enter: defaults given at construction, values
 * written to the DB, and JNDI strings. A JNDI value given as a URL is turned into a string by
 * Utilities.convertURL instead.
 */
package com.ibm.ram.repository.configuration;

import com.ibm.ram.internal.common.util.Utilities;

import java.net.URL;

public class FileServerConfiguration extends ServerConfiguration {
	public FileServerConfiguration(String key, String jndi, String defaultValue, boolean cacheDB) {
		super(key, jndi, true, normalizePath(defaultValue), cacheDB);
	}
	
	public FileServerConfiguration(String key, String jndi, String defaultValue, ConfigurationInvalidationAdapter notification) {
		super(key, jndi, true, normalizePath(defaultValue), notification);
	}
	
	public FileServerConfiguration(String key, String jndi, String defaultValue) {
		super(key, jndi, true, normalizePath(defaultValue));
	}
	
	public FileServerConfiguration(String key, String jndi) {
		super(key, jndi, true);
	}
	
	@Override
	protected Object setPropertyDB(String value) throws RAMConfigurationException, PropertyNotSetException {
		// paths are stored in normalized form
		return super.setPropertyDB(Utilities.normalizeDirectoryPath(value));
	}
	
	@Override
	protected String processJNDIValue(String jndiValue) {
		return normalizePath(jndiValue);
	}
	
	@Override
	protected String processJNDIValue(URL jndiValue) {
		// A URL from JNDI is converted by convertURL alone; normalizePath is not applied on this
		// path.
		return Utilities.convertURL(jndiValue);
	}
	
	protected static String normalizePath(String path) {
		return Utilities.normalizeDirectoryPath(path);
	}
}
