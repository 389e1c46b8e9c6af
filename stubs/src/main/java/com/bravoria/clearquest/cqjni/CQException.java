/*
 * Stand-in for the defect tracker's Java client (see CQSession): a call the defect tracker refuses,
 * with its message.
 */
package com.bravoria.clearquest.cqjni;

public class CQException extends Exception {

	private static final long serialVersionUID = 1L;

	public CQException(String message) {
		super(message);
	}
}
