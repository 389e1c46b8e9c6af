package com.ibm.ram.common.data.exception;

/**
 * The unchecked exception of the repository. A message thrown with the suppress trace flag is
 * meant for the user: its stack trace need not be logged.
 */
public class RAMRuntimeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private boolean suppressTrace;

	public RAMRuntimeException(String message) {
		super(message);
	}

	public RAMRuntimeException(Throwable cause) {
		super(cause);
	}

	public RAMRuntimeException(String message, Throwable cause) {
		super(message, cause);
	}

	public RAMRuntimeException(String message, Throwable cause, boolean suppressTrace) {
		super(message, cause);
		this.suppressTrace = suppressTrace;
	}

	public RAMRuntimeException(String message, boolean suppressTrace) {
		super(message);
		this.suppressTrace = suppressTrace;
	}

	public RAMRuntimeException(Throwable cause, boolean suppressTrace) {
		super(cause);
		this.suppressTrace = suppressTrace;
	}

	/**
	 * @return whether the stack trace of this exception need not be logged
	 */
	public boolean isSuppressTrace() {
		return suppressTrace;
	}
}
