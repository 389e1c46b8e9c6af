package com.ibm.ram.internal.cli.commandline;

/**
 * The arguments of a command do not match its options.
 */
public class ParseException extends Exception {

	private static final long serialVersionUID = 1L;

	public ParseException(String message) {
		super(message);
	}
}
