package com.ibm.ram.internal.common.data.lifecycle;

import com.ibm.ram.internal.jaxb.Lifecycle;
import com.ibm.ram.internal.jaxb.Workflow;

/**
 * A lifecycle as the lifecycle applet shows it (sent as JSON): the lifecycle, its workflow and
 * the state the asset shown is in.
 */
public class VisualLifecycle {

	private Lifecycle lifecycle = new Lifecycle();
	private Workflow workflow;
	private String currentStateIdentifier;

	/**
	 * @return the lifecycle; an empty one for a new lifecycle
	 */
	public Lifecycle getLifecycle() {
		return lifecycle;
	}

	/**
	 * Sets the lifecycle; its workflow link then carries the workflow sent beside it.
	 */
	public void setLifecycle(Lifecycle lifecycle) {
		this.lifecycle = lifecycle;
		if (lifecycle != null && lifecycle.getWorkflow() != null && workflow != null) {
			lifecycle.getWorkflow().setValue(workflow);
		}
	}

	/**
	 * @return the workflow of the lifecycle, with its states and actions
	 */
	public Workflow getWorkflow() {
		return workflow;
	}

	public void setWorkflow(Workflow workflow) {
		this.workflow = workflow;
		setLifecycle(lifecycle); // links the workflow into the lifecycle
	}

	/**
	 * @return the state of the asset shown, <code>null</code> when no asset is
	 */
	public String getCurrentStateIdentifier() {
		return currentStateIdentifier;
	}

	/**
	 * Marks the state of the asset shown.
	 */
	public void setCurrentStateIdentifier(String currentStateIdentifier) {
		this.currentStateIdentifier = currentStateIdentifier;
	}
}
