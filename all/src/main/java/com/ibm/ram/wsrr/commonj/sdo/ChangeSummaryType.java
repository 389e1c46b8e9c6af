/*
 * A bean holding a logging flag and an array of ObjectChangesType entries. The array is kept by
 * reference, so later edits to the caller's array show through.
 */
package com.ibm.ram.wsrr.commonj.sdo;

/**
 * The changes made to the objects of a data graph.
 */
public class ChangeSummaryType {
    /**
     * A primitive, so it reads false until setLogging is called.
     */
    private boolean logging;
    private ObjectChangesType[] objectChanges;

    public ChangeSummaryType() {
    }


    public boolean getLogging() {
        return logging;
    }


    public void setLogging(boolean logging) {
        this.logging = logging;
    }


    public ObjectChangesType[] getObjectChanges() {
        return objectChanges;
    }


    public void setObjectChanges(ObjectChangesType[] objectChanges) {
        this.objectChanges = objectChanges;
    }

}
