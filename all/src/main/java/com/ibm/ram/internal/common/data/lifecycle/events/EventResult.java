package com.ibm.ram.internal.common.data.lifecycle.events;

/**
 * The outcome of a lifecycle event (an action on an asset, an update of its lifecycle): whether
 * the asset changed state and, if it did not, why.
 */
public class EventResult {

	private boolean stateChanged;
	private String message;

	public boolean isStateChanged() {
		return stateChanged;
	}

	public void setStateChanged(boolean stateChanged) {
		this.stateChanged = stateChanged;
	}

	/**
	 * @return why the state did not change, or <code>null</code>
	 */
	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
