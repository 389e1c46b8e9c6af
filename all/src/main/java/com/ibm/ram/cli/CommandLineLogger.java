/*
 * Writes a status to standard output: its message if non-empty, then any attached exception's
 * localized message and stack trace.
 */
package com.ibm.ram.cli;

import org.eclipse.core.runtime.IStatus;

/**
 * Log to command line
 */
public class CommandLineLogger implements Logger {

	public void log(IStatus status) {
		String message = status.getMessage();
		if (message != null && message.length() > 0) {
			System.out.println(message);
		}
		
		Throwable ex = status.getException();
		if (ex != null) {
			System.out.println(ex.getLocalizedMessage());
			ex.printStackTrace(System.out);
		}

	}
	
}
