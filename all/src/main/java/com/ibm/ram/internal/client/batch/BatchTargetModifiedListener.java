package com.ibm.ram.internal.client.batch;

import com.ibm.ram.internal.client.util.BatchTargetModifiedEvent;

/**
 * Callback for changes to a batch target's content.
 */
public interface BatchTargetModifiedListener {
    /**
     * Indicates that the content of a batch target has been changed.
     * 
     * @param event
     *            The event that indicates the change type and what batch target was updated
     */
    public void handleEvent(BatchTargetModifiedEvent event);
}
