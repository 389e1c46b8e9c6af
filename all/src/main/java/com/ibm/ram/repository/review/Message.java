package com.ibm.ram.repository.review;

/**
 * A message about the review of an asset, with its severity: 2 for a warning, 4 for an error and
 * 8 for information.
 */
public class Message {

	private final int type;
	private final String message;

	public Message(int type, String message) {
		this.type = type;
		this.message = message;
	}

	/**
	 * @return the severity: 2 warning, 4 error, 8 information
	 */
	public int getType() {
		return type;
	}

	public String getMessage() {
		return message;
	}
}
