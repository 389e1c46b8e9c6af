package com.ibm.ram.wsrr.businessmodelling.schema;

/**
 * Selects business models; an empty filter selects all.
 */
public class ModelFilter {

    public ModelFilter() {
    }

}
