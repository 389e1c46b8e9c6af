package com.ibm.ram.internal.client.util;

import com.ibm.ram.internal.client.batch.BatchTarget;

/**
 * Tells a BatchTargetModifiedListener that the content of a batch target changed.
 */
public class BatchTargetModifiedEvent {

	private final BatchTarget batchTarget;

	public BatchTargetModifiedEvent(BatchTarget batchTarget) {
		this.batchTarget = batchTarget;
	}

	public BatchTarget getBatchTarget() {
		return batchTarget;
	}
}
