// Stand-in for the licence-server client library: a licence-server request failed, with its major and minor error codes.
package com.macrovision.flexlm;

public class FlexlmException extends Exception {
	private static final long serialVersionUID = 1L;

	private final int major;
	private final int minor;

	public FlexlmException(int major, int minor, String message) {
		super(message);
		this.major = major;
		this.minor = minor;
	}

	public int getMajor() {
		return major;
	}

	public int getMinor() {
		return minor;
	}

	/**
	 * @return the message without the error codes
	 */
	public String getBasicMessage() {
		return super.getMessage();
	}

	public String getMessage() {
		return super.getMessage() + " (" + major + ',' + minor + ')'; //$NON-NLS-1$
	}
}
