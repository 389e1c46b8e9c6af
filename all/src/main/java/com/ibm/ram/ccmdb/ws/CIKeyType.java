package com.ibm.ram.ccmdb.ws;

import java.io.Serializable;

/**
 * corresponds for complex type with elements definition.
 */
public class CIKeyType implements Serializable {

    /**
     * The only key field; it is null until setCINUM runs, and setting null is accepted.
     */
    private MXStringType CINUM;

    /**
     * Get the CINUM.
     * @return the CINUM
     */
    public MXStringType getCINUM() {
        return CINUM;
    }

    /**
     * Set the CINUM.
     * @param CINUM the CINUM to set
     */
    public void setCINUM(MXStringType CINUM) {
        this.CINUM = CINUM;
    }


}
