package com.ibm.ram.internal.client.batch;

/**
 * Acts as the root for a set of changes to perform on a batch target. This class is a wrapper for a {@link BatchTarget}.
 */
public class BatchChangesRoot {

    private BatchTarget fBatchTarget;

    /**
     * Holds only the target reference, which stays null until setTarget is called.
     */
    public BatchChangesRoot() {
    }

    public BatchTarget getTarget() {
        return fBatchTarget;
    }

    public void setTarget(BatchTarget target) {
        fBatchTarget = target;
    }

}
