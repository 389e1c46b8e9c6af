package com.ibm.ram.repository.core;

import java.util.ArrayList;
import java.util.List;

/**
 * An exception indicating that a library model could not be imported. An import that goes on
 * past single failures collects them with {@link #addException(Throwable, String)}; the message
 * then holds one line per failure.
 */
public class ImportModelException extends Exception {

	private static final long serialVersionUID = 1L;

	private List<Throwable> exceptions = new ArrayList<Throwable>();
	private List<String> messages = new ArrayList<String>();

	public ImportModelException(String message) {
		super(message);
	}

	public ImportModelException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Records one failure of the import.
	 * @param e the failure
	 * @param message what failed
	 */
	public void addException(Throwable e, String message) {
		if (exceptions.isEmpty() && getCause() == null)
			initCause(e);
		exceptions.add(e);
		messages.add(message);
	}

	public String getMessage() {
		StringBuilder sb = new StringBuilder(String.valueOf(super.getMessage()));
		for (int i = 0; i < messages.size(); i++) {
			sb.append('\n').append(messages.get(i));
			String detail = exceptions.get(i).getLocalizedMessage();
			if (detail != null)
				sb.append(": ").append(detail); //$NON-NLS-1$
		}
		return sb.toString();
	}
}
