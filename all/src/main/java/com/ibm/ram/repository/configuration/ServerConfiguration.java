package com.ibm.ram.repository.configuration;

import com.ibm.ram.common.util.UtilitiesCommon;

import java.net.URL;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public class ServerConfiguration extends SimpleConfiguration<String> {
    /**
     * Property name for a server property that always comes from the persistent
     * store.
     */
    private static final String FROM_DB = "FROM_DB";

    /**
     * Value to use to force getting the value from the persistent store
     */
    public static String JNDI_OVERRIDE = "/dummy";

    private String jndiKey;

    private String jndiValue;

    private boolean queriedJNDI;
    
    /**
     * Creates a new key from the configuration. The configuration can be
     * overridden by JNDI but is also loaded from the DB.
     * 
     * @param key the property key (might also be used in JEE as the fully qualified property
     *            key).
     * @param jndiKey the name of the jndi key. If a null value is passed, the key is used.
     * @param defaultValue the value to use to initialize the key.
     * @param notification to notify of changes to the key value.
     */
    public ServerConfiguration(String key, String jndiKey, String defaultValue,
            ConfigurationInvalidationAdapter<String> notification) {
        this(key, jndiKey, false, defaultValue, notification);
    }
    
    /**
     * Creates a new key from the configuration. The configuration can be
     * overridden by JNDI but is also loaded from the DB.
     * 
     * @param key the property key (might also be used in JEE as the fully qualified property
     *            key).
     * @param jndiKey the name of the jndi key. If a null value is passed, the key is used.
     * @param trim to trim the value.
     * @param defaultValue the value to use to initialize the key.
     * @param notification to notify of changes to the key value.
     */
    public ServerConfiguration(String key, String jndiKey, boolean trim, String defaultValue,
            ConfigurationInvalidationAdapter<String> notification) {
        super(key, trim, defaultValue, notification);
        this.jndiKey = jndiKey == null ? key : jndiKey;
    }
    
    /**
     * Creates a new key from the configuration. The configuration can be
     * overridden by JEE or JNDI but is also loaded from the DB.
     *  
     * @param key the property key (might also be used in JEE as the fully qualified property
     *            key).
     * @param jndiKey the name of the jndi key. If a null value is passed, the key is used.
     */
    public ServerConfiguration(String key, String jndiKey) {
        this(key, jndiKey, false);
    }

    /**
     * Creates a new key from the configuration. The configuration can be
     * overridden by JEE or JNDI but is also loaded from the DB.
     *  
     * @param key the property key (might also be used in JEE as the fully qualified property
     *            key).
     * @param jndiKey the name of the jndi key. If a null value is passed, the key is used.
     * @param trim to trim the value.
     */
    public ServerConfiguration(String key, String jndiKey, boolean trim) {
        super(key, trim);
        this.jndiKey = jndiKey == null ? key : jndiKey;
    }

    /**
     * Creates a new key from the configuration. The configuration can be
     * overridden by JEE but is also loaded from the DB.
     *  
     * @param key the property key (might also be used in JEE as the fully qualified property
     *            key).
     * @param jndiKey the name of the jndi key. If a null value is passed, the key is used.
     * @param defaultValue to use to initialize the key.
     */
    public ServerConfiguration(String key, String jndiKey, String defaultValue) {
        this(key, jndiKey, false, defaultValue);
    }

    /**
     * Creates a new key from the configuration. The configuration can be
     * overridden by JEE but is also loaded from the DB.
     *  
     * @param key the property key (might also be used in JEE as the fully qualified property
     *            key).
     * @param jndiKey the name of the jndi key. If a null value is passed, the key is used.
     * @param trim to trim the value.
     * @param defaultValue to use to initialize the key.
     */
    public ServerConfiguration(String key, String jndiKey, boolean trim, String defaultValue) {
        super(key, trim, defaultValue);
        this.jndiKey = jndiKey == null ? key : jndiKey;
    }

    /**
     * Creates a new key from the configuration. The configuration can be
     * overridden by JEE or JNDI but is also loaded from the DB.
     *  
     * @param key the property key (might also be used in JEE as the fully qualified property
     *            key).
     * @param jndiKey the name of the jndi key. If a null value is passed, the key is used.
     * @param defaultValue the value to use if the key is null.
     * @param cacheDB to specify whether to cache the database value will be in cache or use the db
     *            on page load. This parameter will be ignored if the key has a listener
     */
    public ServerConfiguration(String key, String jndiKey, String defaultValue, boolean cacheDB) {
        this(key, jndiKey, false, defaultValue, cacheDB);
    }
    
    /**
     * Creates a new key from the configuration. The configuration can be
     * overridden by JEE or JNDI but is also loaded from the DB.
     *  
     * @param key the property key (might also be used in JEE as the fully qualified property
     *            key).
     * @param jndiKey the name of the jndi key. If a null value is passed, the key is used.
     * @param trim to trim the value.
     * @param defaultValue the value to use if the key is null.
     * @param cacheDB to specify whether to cache the database value will be in cache or use the db
     *            on page load. This parameter will be ignored if the key has a listener
     */
    public ServerConfiguration(String key, String jndiKey, boolean trim, String defaultValue, boolean cacheDB) {
        super(key, trim, defaultValue, cacheDB);
        this.jndiKey = jndiKey == null ? key : jndiKey;
    }

    /**
     * Get the key value from DB. Returns the default value if key is not set in
     * database
     * 
     * @return the key value
     */
    public String getDBValue(){
        try {
            return super.getPropertyFromDB();
        }
        catch(PropertyNotSetException ex){
            return getDefault();
        }
    }
    
    /**
     * Check the value of this key is loaded from database
     * 
     * @return if value comes from database
     */
    public boolean isFromDB(){
        if (!queriedJNDI){
            getProperty();
        }
        if (jndiValue == FROM_DB){
            return true;
        }
        return false;
    }
    
    /**
     * @see SimpleConfiguration#getPropertyFromDB()
     */
    protected String getPropertyFromDB() throws PropertyNotSetException {
        if (!queriedJNDI) {
            try {
                Context initCtx = new InitialContext();
                
                Object value = initCtx.lookup(new StringBuilder("java:comp/env/").append(
                        jndiKey).toString());
                if (value instanceof String){
                    jndiValue = processJNDIValue((String) value);
                }
                else if (value instanceof URL){
                    jndiValue = processJNDIValue((URL) value);
                }
                else if (value != null){
                    jndiValue = FROM_DB;
                }
                
                if (UtilitiesCommon.isEmptyString(jndiValue)) {
                    jndiValue = getDefaultValue();
                } else if (JNDI_OVERRIDE.equals(jndiValue)) {
                    jndiValue = FROM_DB;
                }
            } catch (NamingException ne) {
                
                jndiValue = FROM_DB;
            }
            queriedJNDI = true;
        }
        if (jndiValue == FROM_DB){
            return super.getPropertyFromDB();
        }
        
        return jndiValue;
    }
    
    /**
     * This method is invoked when a string value is returned from jndi. If the value of the key 
     * is not "JNDI_OVERRIDE", then the value, after post processing is to be used, else the value
     * will come from the db.
     *  
     * The default implementation simply returns the string passed in.  The value can be post processed before it is determined if it is the key is being overridden.
     * The return value can be the jndi value or not.  However regardless of the return value if it 
     * is "JNDI_OVERRIDE", the value will come from DB.
     *   
     * @param jndiValue the string value from jndi to process.
     * @return the value to use.
     */
    protected String processJNDIValue(String jndiValue){
        return jndiValue;
    }
    
    /**
     * This method is invoked when a URL value is returned from jndi. If the value of the key 
     * is not "JNDI_OVERRIDE", then the value, after post processing is to be used, else the value
     * will come from the db.
     *  
     * The default implementation simply returns the string representation of the url passed in.
     *   
     * @param jndiValue the URL value from jndi to process.
     * @return the value to use.
     */
    protected String processJNDIValue(URL jndiValue){
        return jndiValue.toString();
    }
    
    /**
     * @see SimpleConfiguration#setPropertyDB(java.lang.Object)
     */
    protected Object setPropertyDB(String value)
            throws RAMConfigurationException, PropertyNotSetException {
        if (!isFromDB()){
            return NO_CHANGE;
        }
        return super.setPropertyDB(value);
    }

    /**
     * @see AbstractConfiguration#isReadOnly()
     */
    public boolean isReadOnly() {
        return !isFromDB();
    }
}
