package com.ibm.ram.repository.configuration;

import com.ibm.ram.cache.Cache;

/**
 * Base for a configuration property whose value has type V and is identified by getKey().
 */
public abstract class AbstractConfiguration<V> {
	/** The String key associated with this configuration property. 
	 */
	public abstract String getKey();
	
	/**
	 * getter to access the property of type V.
	 */
	public abstract V getProperty();
	
	/** set the value of this configuration property.
	 * 
	 * @param value
	 * @return whether the value was set
	 */
	protected abstract boolean setProperty(V value) throws RAMConfigurationException;
	
	public abstract boolean isKeyGlobal();
	
	/** force a re-read of the property.
	 */
	public abstract void invalidate();
	
	/**
	 * Whether a value has been set for this property.
	 */
	public abstract boolean isPropertySet();

	/** return the configuration cache map 
	 * @return a Cache.CacheMap<V> 
	 */
	protected Cache.CacheMap<V> getConfigurationCacheMap() {
		// Unchecked cast: the shared cache map is assumed to hold values of type V for this
		// property.
		return (Cache.CacheMap<V>) ConfigurationManager.getInstance().getConfigurationCacheMap();
	}
	
	/**
	 * Writable by default; DBCredentialsConfiguration overrides this.
	 */
	public boolean isReadOnly() { return false; }
	
	protected abstract V getDefault();
	
	// converts a value to its string form
	protected abstract String convertToString(V value);
	
	public abstract String getPropertyAsString();
}
