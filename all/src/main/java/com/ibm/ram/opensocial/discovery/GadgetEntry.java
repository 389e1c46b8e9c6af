package com.ibm.ram.opensocial.discovery;

import com.ibm.ram.opensocial.internal.CacheableOperation;

/**
 * A gadget of an OpenSocial application, backed by a cacheable content operation.
 * 
 */
public class GadgetEntry {

    CacheableOperation<StringBuffer> data;
    
    /**
     * The operation is stored as given, not copied, so callers share the same instance.
     */
    public GadgetEntry (CacheableOperation<StringBuffer> data) {
        this.data = data;
    }
    
    public CacheableOperation<StringBuffer> getData () {
        return data;
    }
    
}
