package com.ibm.ram.internal.common.data;

import java.io.Serializable;

import com.ibm.ram.common.data.AssetIdentification;
import com.ibm.ram.internal.jaxb.State;

/**
 * The lifecycle event of an asset that entered a new state. Lifecycle policies get their event
 * as the parameter <code>LIFECYCLE_EVENT_KEY</code>.
 */
public class AssetStateChangeEvent implements Serializable {

	private static final long serialVersionUID = 1L;

	private final AssetIdentification asset;

	private final State fromState;

	private final State toState;

	/**
	 * @param asset
	 *            the asset
	 * @param fromState
	 *            the state the asset left, or null when it entered its first state
	 * @param toState
	 *            the state the asset entered
	 */
	public AssetStateChangeEvent(AssetIdentification asset, State fromState, State toState) {
		this.asset = asset;
		this.fromState = fromState;
		this.toState = toState;
	}

	public AssetIdentification getAsset() {
		return asset;
	}

	/**
	 * @return the state the asset left, or null
	 */
	public State getFromState() {
		return fromState;
	}

	/**
	 * @return the state the asset entered
	 */
	public State getToState() {
		return toState;
	}

	@Override
	public String toString() {
		return "state change " + asset + " " + (fromState == null ? null : fromState.getIdentifier()) + " -> " //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				+ (toState == null ? null : toState.getIdentifier());
	}
}
