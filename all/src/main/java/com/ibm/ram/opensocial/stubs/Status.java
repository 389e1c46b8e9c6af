package com.ibm.ram.opensocial.stubs;

/**
 * A single outcome with a severity and a message.
 */
public class Status implements IStatus {

	protected String severity;

	private String message;

	public Status(String severity, String bundleId, String message) {
		this.severity = severity;
		this.message = message;
	}

	public String getSeverity() {
		return severity;
	}

	public String getMessage() {
		return message;
	}

	/**
	 * A single status holds no children; see MultiStatus.
	 */
	public void add(IStatus status) {
		throw new UnsupportedOperationException();
	}

	@Override
	public String toString() {
		return severity + ": " + message; //$NON-NLS-1$
	}
}
