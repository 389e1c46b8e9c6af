package com.ibm.ram.opensocial.discovery;

import com.ibm.ram.opensocial.internal.CacheableOperation;

import java.util.Arrays;
import java.util.List;

/**
 * An OpenSocial application package.
 * 
 */
public class SocialApplication {

    String path;
    List<GadgetEntry> gadgets;
    
    /**
     * Construct an OpenSocial application.
     * 
     * The first gadget is the default view of the application.
     */
    public SocialApplication (String path, GadgetEntry... gadgets) {
        this.path = path;
        // Arrays.asList gives a fixed-size list backed by the argument array, so adding or
        // removing gadgets throws.
        this.gadgets = Arrays.asList(gadgets);
    }
    
    public CacheableOperation<StringBuffer> getData () {
        // Returns the first gadget's content, the default view. An application built with no
        // gadgets throws IndexOutOfBoundsException here.
        return getGadgets().get(0).getData();
    }
    
    public String getPath () {
        return path;
    }
    
    public List<GadgetEntry> getGadgets () {
        return gadgets;
    }
    
}
