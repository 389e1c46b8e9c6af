/*
 * Stores a setting of any type V by converting it to and from text. Reading builds a V through the
 * type's public constructor that takes one String, which is found by reflection and kept after
 * first use. Writing stores the value's toString after checking its runtime class. Caching and
 * persistence come from SimpleConfiguration, which calls these conversion hooks.
 */
package com.ibm.ram.repository.configuration;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * Extension of Simple configuration that accepts a ctor with a single string.  This configuration supports strongly typed values.  The type needs a ctor that accepts a string.
 *
 * @param <V> The type stored in the configuration.
 */
public class SimpleCTORConfiguration<V> extends SimpleConfiguration<V> {

    /**
     * Runtime class used by typeCheck and searched for the String constructor; V itself is erased
     * at runtime.
     */
    private final Class<? extends V> vtype;

    /**
     * Stays null until the first conversion asks getCTOR for it.
     */
    private Constructor<? extends V> vCTOR;
    
    public SimpleCTORConfiguration(String key, Class<? extends V> vtype) {
        super(key);
        this.vtype = vtype;
    }

    public SimpleCTORConfiguration(String key, V defaultValue, boolean cacheDB,
                boolean resetIfDefaultValue, Class<? extends V> vtype) {
            super(key, defaultValue, cacheDB, resetIfDefaultValue);
            this.vtype = vtype;
        }

    public SimpleCTORConfiguration(String key, V defaultValue, boolean cacheDB,
        Class<? extends V> vtype) {
        super(key, defaultValue, cacheDB);
        this.vtype = vtype;
    }

    public SimpleCTORConfiguration(String key, V defaultValue,
            boolean resetIfDefaultValue,
            ConfigurationInvalidationAdapter notification,
            Class<? extends V> vtype) {
        super(key, defaultValue, resetIfDefaultValue, notification);
        this.vtype = vtype;
    }

    public SimpleCTORConfiguration(String key, V defaultValue,
            Class<? extends V> vtype) {
        super(key, defaultValue);
        this.vtype = vtype;
    }
    
    /**
     * A type with no public String constructor fails here with IllegalArgumentException on the
     * first read, not when the configuration is built.
     */
    private Constructor<? extends V> getCTOR()
    {
        if (vCTOR == null) {
            try {
                vCTOR = vtype.getConstructor(String.class);
            } catch (SecurityException e) {
                throw new IllegalArgumentException("Invalid ctor", e);
            } catch (NoSuchMethodException e) {
                throw new IllegalArgumentException("Invalid ctor", e);
            }
        }
        return vCTOR;
    }
    
    /**
     * @see SimpleConfiguration#convertFromString(java.lang.String)
     */
    protected V convertFromString(String svalue) {
        try {
            // With Integer as the type, a stored "42" yields 42, while "abc" makes the constructor
            // throw; that reaches the caller as IllegalArgumentException.
            return getCTOR().newInstance(svalue );
        } catch (InstantiationException e) {
            throw new IllegalArgumentException("invalid value", e);
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException("invalid value", e); 
        } catch (InvocationTargetException e) {
            throw new IllegalArgumentException("invalid value", e);
        }
    }

    /**
     * @see SimpleConfiguration#convertToString(java.lang.Object)
     */
    protected String convertToString(V value) {
        // Null maps to null, which the inherited write treats as empty and so deletes the stored
        // entry.
        return value != null ? value.toString() : null;
    }


    /**
     * @see SimpleConfiguration#setPropertyDB(java.lang.Object)
     */
    protected Object setPropertyDB(V value)
            throws RAMConfigurationException, PropertyNotSetException {
        // Runs before any store access, so a wrongly typed value leaves the stored entry as it
        // was.
        typeCheck(value);
        return super.setPropertyDB(value);
    }

    void typeCheck(V v) {
        // Null is let through so it can reach the inherited removal path.
        if (v != null && ! vtype.isInstance(v)) {
            throw new ClassCastException("Cannot cast " + v.getClass() + " to " + vtype);
        }
    }
}
