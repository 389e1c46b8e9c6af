package com.ibm.ram.opensocial.stubs;

import java.util.ArrayList;
import java.util.List;

/**
 * Status with children built after composite pattern.
 */
public class MultiStatus extends Status implements IStatus {
	
	private List<IStatus> children = new ArrayList<IStatus>();

	public MultiStatus(String severity, String bundleId, String message) {
		super(severity, "", message);
	}

	
	public IStatus[] getChildren() {
		return children.toArray(new IStatus[children.size()]);
	}


	@Override
	public String getMessage() {
		// Always null, whatever message was given to the constructor.
		return null;
	}


	/**
	 * Adds a child status; the severity becomes that of the added child.
	 */
	@Override
	public void add(IStatus status) {
		children.add(status);
		// The last child added wins, even when an earlier child was more severe.
		this.severity  = status.getSeverity();
		
	}
}
