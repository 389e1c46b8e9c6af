package com.ibm.ram.internal.common.data;

import java.io.Serializable;

import com.ibm.ram.common.data.AssetIdentification;
import com.ibm.ram.internal.jaxb.Action;

/**
 * The lifecycle event of an action taken on an asset in its state (e.g. "approve"). Lifecycle
 * policies get their event as the parameter <code>LIFECYCLE_EVENT_KEY</code>; they look up what
 * the action triggers.
 */
public class AssetActionEvent implements Serializable {

	private static final long serialVersionUID = 1L;

	private final AssetIdentification asset;

	private final Action action;

	/**
	 * @param asset
	 *            the asset
	 * @param action
	 *            the action taken
	 */
	public AssetActionEvent(AssetIdentification asset, Action action) {
		this.asset = asset;
		this.action = action;
	}

	public AssetIdentification getAsset() {
		return asset;
	}

	/**
	 * @return the action taken
	 */
	public Action getAction() {
		return action;
	}

	@Override
	public String toString() {
		return "action " + asset + " " + (action == null ? null : action.getIdentifier()); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
