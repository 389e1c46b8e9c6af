package com.ibm.ram.wsrr.commonj.sdo;

/**
 * The changes of one object of a data graph, keyed by its bsrURI.
 */
public class ObjectChangesType {
    private String key;
    private ObjectChangeValueType[] value;

    public ObjectChangesType() {
    }


    public String getKey() {
        return key;
    }


    public void setKey(String key) {
        this.key = key;
    }


    public ObjectChangeValueType[] getValue() {
        return value;
    }


    public void setValue(ObjectChangeValueType[] value) {
        this.value = value;
    }

}
