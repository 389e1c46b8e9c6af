package com.ibm.ram.repository.configuration;

import com.ibm.ram.cache.Cache;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.sdo.Configuration;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.sdo.SDOFactory;

import commonj.sdo.DataObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

public class SimpleConfiguration<V> extends AbstractConfiguration<V> {

    /**
     * Get a Logger for this class
     */
    protected static final Logger LOGGER = Logger.getLogger(SimpleConfiguration.class);

    private final String key;

    private final V defaultValue;

    private Cache.ICacheEntry<V> cacheEntry;

    private final boolean cacheDB;

    private Boolean propertySet;

    private boolean resetIfDefaultValue;

    private Collection<ConfigurationInvalidationAdapter<V>> notifications;

    private final boolean trim;

    public static abstract class ConfigurationInvalidationAdapter<V> extends Cache.InvalidatedRunnableAdapter<V> {

        private SimpleConfiguration<V> boolConfig;

        private void setSimpleConfiguration(SimpleConfiguration<V> sc) {
            this.boolConfig = sc;
        }

        public final void setValue(V value) throws RAMConfigurationException {
            boolConfig.setCacheValueAndNotify(value);
        }

        public final SimpleConfiguration<V> getConfiguration() {
            return boolConfig;
        }
        
        private boolean resetSimpleConfiguration(SimpleConfiguration<V> simpleConfiguration) {
            if (boolConfig == null) {
                return true;
            } 
            if (boolConfig == simpleConfiguration) {
                boolConfig = null;
                removedFromConfiguration();
                return true;
            }
            
            return false;
        }
        
        protected void removedFromConfiguration() {
            
        }
    }

    public SimpleConfiguration(String key) {
        this(key, false);
    }

    public SimpleConfiguration(String key, boolean trim) {
        this(key, trim, (V)null);
    }

    public SimpleConfiguration(String key, V defaultValue) {
        this(key, false, defaultValue);
    }

    public SimpleConfiguration(String key, boolean trim, V defaultValue) {
        this(key, trim, defaultValue, false);
    }
    
    /**
     * Creates a simple configuration.
     * @param key the value key.
     * @param defaultValue the value if the key is null.
     * @param cacheDB to specify whether to cache the database value will be in cache or use the db
     *            on page load. This parameter will be ignored if the key has a listener
     */
    public SimpleConfiguration(String key, V defaultValue, boolean cacheDB) {
        this(key, false, defaultValue, cacheDB);
    }
    
    /**
     * Creates a simple configuration.
     * @param key the value key.
     * @param trim to trim the value before setting it into the store.
     * @param defaultValue the value if the key is null.
     * @param cacheDB to specify whether to cache the database value will be in cache or use the db
     *            on page load. This parameter will be ignored if the key has a listener
     */
    public SimpleConfiguration(String key, boolean trim, V defaultValue, boolean cacheDB) {
        this(key, trim, defaultValue, cacheDB, true);
    }

    /**
     * Creates a simple configuration.
     * @param key the value key.
     * @param defaultValue the value if the key is null.
     * @param cacheDB to specify whether to cache the database value will be in cache or use the db
     *            on page load. This parameter will be ignored if the key has a listener
     * @param resetIfDefaultValue - when the value is set and the value is the default value, then
     *            the value will be deleted.
     */
    public SimpleConfiguration(String key, V defaultValue, boolean cacheDB, boolean resetIfDefaultValue) {
        this(key, false, defaultValue, cacheDB, resetIfDefaultValue);
    }
    
    /**
     * Creates a simple configuration.
     * @param key the value key.
     * @param trim to trim the value before setting it into the store.
     * @param defaultValue the value if the key is null.
     * @param cacheDB to specify whether to cache the database value will be in cache or use the db
     *            on page load. This parameter will be ignored if the key has a listener
     * @param resetIfDefaultValue - when the value is set and the value is the default value, then
     *            the value will be deleted.
     */
    public SimpleConfiguration(String key, boolean trim, V defaultValue, boolean cacheDB, boolean resetIfDefaultValue) {
        this(key, trim, defaultValue, cacheDB, resetIfDefaultValue, null);
    }

    protected SimpleConfiguration(String key, boolean trim, V defaultValue, boolean cacheDB,
            boolean resetIfDefaultValue, ConfigurationInvalidationAdapter<V> notification) {
        this.key = key;
        this.defaultValue = defaultValue;
        this.cacheDB = notification == null ? cacheDB : true;
        this.resetIfDefaultValue = resetIfDefaultValue;
        if (notification != null) {
            notification.setSimpleConfiguration(this);
            notifications = Collections.singletonList(notification);
        }
        this.trim = trim;
    }

    public SimpleConfiguration(String key, V defaultValue, ConfigurationInvalidationAdapter<V> notification) {
        this(key, false, defaultValue, notification);
    }
    
    public SimpleConfiguration(String key, boolean trim, V defaultValue, ConfigurationInvalidationAdapter<V> notification) {
        this(key, trim, defaultValue, true, notification);
    }

    /**
     * Creates a configuration that informs a listener if the value might have
     * changed.
     * 
     * @param key
     * @param defaultValue
     * @param resetIfDefaultValue - when the value is set and the value is the default value, then
     *            the value will be deleted.
     * @param notification
     */
    public SimpleConfiguration(String key, V defaultValue, boolean resetIfDefaultValue,
            ConfigurationInvalidationAdapter<V> notification) {
        this(key, false, defaultValue, resetIfDefaultValue, notification);
    }
    
    /**
     * Creates a configuration that informs a listener if the value might have
     * changed.
     * 
     * @param key
     * @param trim to trim the value stored in the config.
     * @param defaultValue
     * @param resetIfDefaultValue - when the value is set and the value is the default value, then
     *            the value will be deleted.
     * @param notification
     */
    public SimpleConfiguration(String key, boolean trim, V defaultValue, boolean resetIfDefaultValue,
            ConfigurationInvalidationAdapter<V> notification) {
        this(key, trim, defaultValue, true, resetIfDefaultValue, notification);
    }


    public boolean addInvalidationListener(ConfigurationInvalidationAdapter<V> listener) {
        if (cacheDB) {
            listener.setSimpleConfiguration(this);
            synchronized (this) {
                if (cacheEntry == null) {
                    if (notifications == null) {
                        notifications = Collections.singletonList(listener);
                    } else {
                        // must put listener on the list to notify
                        if (notifications.size() == 1) {
                            notifications = new ArrayList<ConfigurationInvalidationAdapter<V>>(
                                    notifications);
                        }
                        if (!notifications.contains(listener)) {
                            notifications.add(listener);
                        }
                    }
                    return true;
                }
            }
            cacheEntry.addInvalidateListener(listener);
            return true;
        }
        else {
            // cannot detect if cache has been invalidated and cache db is false. So the caller will
            // have to load the value when updating.
            return false;
        }
    }

    public void removeInvalidationListener(ConfigurationInvalidationAdapter<V> listener)
    {
        // reset so that we don't say we can remove listeners if they are not on a cache
        if (listener.resetSimpleConfiguration(this) && cacheDB) {
            synchronized (this) {
                if (cacheEntry == null) {
                    if (notifications != null) {
                        notifications = new ArrayList<ConfigurationInvalidationAdapter<V>>(notifications);
                        notifications.remove(listener);
                    }
                    return;
                }
            }
            cacheEntry.removeInvalidateListener(listener);
        }
    }

    /**
     * @see AbstractConfiguration#convertToString(java.lang.Object)
     */
    @SuppressWarnings("unchecked")
    protected String convertToString(V value) {
        return (String) value;
    }
    
    /**
     * @see AbstractConfiguration#getPropertyAsString()
     */
    @SuppressWarnings("unchecked")
    public String getPropertyAsString() {
        return convertToString(getProperty());
    }

    protected V convertFromString(String svalue) {
        return (V) svalue;
    }

    /**
     * @see AbstractConfiguration#setProperty(java.lang.Object)
     */
    protected final boolean setProperty(V value) throws RAMConfigurationException {
        Object valueSet;
        Boolean set;
        try {
            valueSet = setPropertyDB(value);
            set = true;
        } catch (PropertyNotSetException pnse) {
            set = false;
            valueSet = defaultValue;
        } catch (RuntimeException re) {
            if (cacheDB && cacheEntry != null) {
                cacheEntry.invalidateValue();
            }
            throw re;
        }
        if (valueSet == NO_CHANGE) {
            return false;
        }
        propertySet = set;
        if (cacheDB) {
            applyCacheValueAndNotify((V) valueSet);
        }
        return true;
    }

    protected static final Object NO_CHANGE = new Object();;

    /**
     * This method sets the property value to the data store.  If the value to set is empty then the property is removed.
     * On success the value passed in (trimmed when trim is set), or the default value is returned. If NO_CHANGE is returned then
     * there is no need to update the cache. This case should only occur if the caller prevents any value updates via
     * updating the data store outside of the cache.
     * @param value to set in the database.
     * @return
     * @throws RAMConfigurationException
     * @throws PropertyNotSetException 
     */
    protected Object setPropertyDB(V value) throws RAMConfigurationException, PropertyNotSetException {
        // if the property value is non null and non empty, then it gets set. If
        // it is null or empty, then all current configuration
        // items with that key are removed (there should only be one at the
        // time).

        // Setting property in database. The configuration object must always
        // contain
        // only one instance of key value pair
        String svalue = convertToString(value);
        if (trim && svalue != null) {
            svalue = svalue.trim();
        }
        IRepositoryAccess repos = IRepositoryAccess.FACTORY.getInstance();
        RAMDataRoot root = repos.getConfiguration(key);
        @SuppressWarnings("rawtypes")
        List configs = root.getConfigurations();
        if (UtilitiesCommon.isEmptyString(svalue) || 
                (resetIfDefaultValue && UtilitiesCommon.objectsEqual(getDefaultValue(), value))) {
            if (!configs.isEmpty()) {
                ((DataObject) configs.get(0)).delete();
                
                repos.applyConfigurationChanges(root);
                
                throw new PropertyNotSetException();
            }
            
            return NO_CHANGE;
        } else {
            Configuration c;
            if (configs.isEmpty()) {
                c = SDOFactory.eINSTANCE.createConfiguration();
                c.setKey(key);
                root.getConfigurations().add(c);
            } else {
                c = (Configuration) configs.get(0);
            }
            // Do not set the property value if it contains the already
            // contains the required value.
            // Note if the existing value resembles the required value, acknowledge success,
            // but don't set.
            if (!value.equals(c.getValue())) {
                c.setValue(svalue);

                // configuration value changed, see if driver likes it
                repos.applyConfigurationChanges(root);

                return trim ? convertFromString(svalue) : value;
            }
            return NO_CHANGE;
        }
    }

    /**
     * Sets the value into the cache entry.
     * 
     * @param value
     * @throws RAMConfigurationException
     */
    private synchronized void applyCacheValueAndNotify(V value) throws RAMConfigurationException {
        if (cacheEntry == null) {
            createCacheEntryAndNotify(value);
        } else {
            setCacheValueAndNotify(value);
        }
    }

    /**
     * { @inheritDoc }
     */
    final public String getKey() {
        return key;
    }

    /**
     * { @inheritDoc }
     */
    public boolean isKeyGlobal() {
        return true;
    }

    /**
     * { @inheritDoc }
     */
    public V getProperty() {
        if (cacheDB) {
            synchronized (this) {
                if (cacheEntry == null) {

                    V configValue;
                    try {
                        configValue = getPropertyFromDB();
                        propertySet = true;
                    } catch (PropertyNotSetException pnse) {
                        configValue = defaultValue;
                        propertySet = false;

                    }

                    try {
                        createCacheEntryAndNotify(configValue);
                    } catch (RAMConfigurationException ce) {
                        LOGGER.error("Configuration error during get property.", ce);
                    }
                    return configValue;
                }

                // we have an entry. That being the case, we need to ensure
                // nobody else can
                // invalidate and change the value during this method execution.

                try {
                    // now try and get the cache value. The current value may
                    // have been invalidated in
                    // the mean time. The cache entry either has the uncommitted
                    // value or the invalidated.
                    return cacheEntry.getValue();
                } catch (Cache.CacheEntryInvalidated cee) {
                    V configValue;
                    try {
                        configValue = getPropertyFromDB();
                        propertySet = true;
                    } catch (PropertyNotSetException pnse) {
                        configValue = defaultValue;
                        propertySet = false;
                    }

                    try {
                        setCacheValueAndNotify(configValue);
                    } catch (RAMConfigurationException ce) {
                        LOGGER.error("Configuration error during get property.", ce);
                    }
                    return configValue;
                }
            }
        } else {
            try {
                propertySet = true;
                return getPropertyFromDB();
            } catch (PropertyNotSetException e) {
                propertySet = false;
                return defaultValue;
            }
        }
    }

    /**
     * Sets the value in the cache entry and notifies any listeners that the value has changed.
     * 
     * @param value to put in the cache entry.
     * @throws RAMConfigurationException 
     */
    private synchronized void setCacheValueAndNotify(V value) throws RAMConfigurationException {
        cacheEntry.setValue(value);
        cacheValueSet(value);
    }
    
    /**
     * Override to perform some action when the cache value are changed.  This method is 
     * called after the cache value has been set and has been called even if the value has
     * not been invalidated. It is called once the value has been noticed and safetly in the cache.
     * 
     * This default implementation does nothing. Note an implementation must be careful to not 
     * modify the cache entry directly and cause deadlocks. It is safe to modify values outside
     * of the cache however. It is also safe to read the value of the key property as it
     * is known to have been committed.
     * 
     * @throws RAMConfigurationException on a problem updating dependent updates.
     */
    protected void cacheValueSet(V value) throws RAMConfigurationException {
        
    }
    
    /**
     * Creates the entry in the cache with the given value.  It is possible that the value
     * has already been created from outside this configuration.  The input value is kept if this
     * happens.  Once the value is put in the cache, the cacheValueSet() function is called.
     *  
     * @param configValue value to set into the cache.
     * @throws RAMConfigurationException if a problem setting the value.
     */
    private synchronized void createCacheEntryAndNotify(V configValue) throws RAMConfigurationException {
        Cache.CacheMap<V> cacheMap = getConfigurationCacheMap();
        try {
            cacheEntry = cacheMap.add(getKey(),
                    configValue, notifications == null ? Collections.<ConfigurationInvalidationAdapter<V>>emptyList() : notifications);
            notifications = null;
        } catch (Cache.KeyAlreadyExistsException e) {
            // another caller created the entry, so use it with this value
            LOGGER.warn("Duplicate cache key found.", e);
            cacheEntry = cacheMap.getCacheEntry(getKey());
            cacheEntry.setValue(configValue);
            if (notifications != null) {
                cacheEntry.addInvalidateListeners(notifications);
                notifications = null;
            }
        }
        cacheValueSet(configValue);
    }
    
    protected static class PropertyNotSetException extends Exception {

        private static final long serialVersionUID = 1L;
        
        public PropertyNotSetException() {
            
        }

    }
    
    protected V getPropertyFromDB() throws PropertyNotSetException {
        // Get the configuration object.
        // Property key remains same for all lifetime of the application
        List<Configuration> configList = IRepositoryAccess.FACTORY.getInstance().getConfiguration(
                key).getConfigurations();
        // if there is a matching value, return it. If not, the property is
        // not set.
        if (!configList.isEmpty()) {
            // configuration object has only one instance
            Configuration config = configList.get(0);
            String configValue = config.getValue();
            if (!UtilitiesCommon.isEmptyString(configValue)) {
                return convertFromString(configValue);
            } else {
                return defaultValue;
            }
        }
        throw new PropertyNotSetException();
    }

    /**
     * Returns the default value used when getProperty returns
     * 
     * @return
     */
    final public V getDefaultValue() {
        return defaultValue;
    }

    /**
     * @see AbstractConfiguration#isPropertySet()
     */
    public boolean isPropertySet() {
        if (!cacheDB) {
            if (propertySet == null) {
                getProperty();
            }
            return propertySet;
        }

        synchronized (this) {
            if (propertySet == null || cacheEntry == null || cacheEntry.isInvalid()) {
                getProperty();
            }
            return propertySet;
        }
    }

    /*
     * @see AbstractConfiguration#invalidate()
     */
    public synchronized void invalidate() {
        if (cacheEntry != null) {
            cacheEntry.invalidateValue();
        }
    }

    /**
     * Returns if the value is cached
     * @return
     */
    public boolean isCached()
    {
        return cacheDB;
    }
    
    protected V getDefault()
    {
        return defaultValue;
    }
}
