/*
 * Stand-in for the team server that the repository's lifecycles run on (see TeamServer): a call to
 * it that failed.
 */
package com.ibm.team.teamserver;

public class TeamServerException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * A save of an item that another saved since it was read.
	 */
	public static class StaleData extends TeamServerException {

		private static final long serialVersionUID = 1L;

		public StaleData(String message) {
			super(message);
		}
	}

	public TeamServerException(String message) {
		super(message);
	}

	public TeamServerException(String message, Throwable cause) {
		super(message, cause);
	}
}
