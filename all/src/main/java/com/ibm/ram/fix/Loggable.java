package com.ibm.ram.fix;

/**
 * Receives the messages of the handling of fixes.
 */
public interface Loggable {

	void warn(String msg, Throwable exception);

	void info(String msg);
}
