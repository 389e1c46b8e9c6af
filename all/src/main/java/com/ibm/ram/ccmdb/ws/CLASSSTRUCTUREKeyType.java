package com.ibm.ram.ccmdb.ws;

import java.io.Serializable;

/**
 * corresponds for complex type with elements definition.
 */
public class CLASSSTRUCTUREKeyType implements Serializable {

    /**
     * The only key field, single-valued and null until set.
     */
    private MXStringType CLASSSTRUCTUREID;

    /**
     * Get the CLASSSTRUCTUREID.
     * @return the CLASSSTRUCTUREID
     */
    public MXStringType getCLASSSTRUCTUREID() {
        return CLASSSTRUCTUREID;
    }

    /**
     * Set the CLASSSTRUCTUREID.
     * @param CLASSSTRUCTUREID the CLASSSTRUCTUREID to set
     */
    public void setCLASSSTRUCTUREID(MXStringType CLASSSTRUCTUREID) {
        this.CLASSSTRUCTUREID = CLASSSTRUCTUREID;
    }

}
