package com.ibm.ram.wsrr.commonj.sdo;

/**
 * One change of an object of a data graph.
 */
public abstract class ObjectChangeValueType {

    public ObjectChangeValueType() {
    }

}
