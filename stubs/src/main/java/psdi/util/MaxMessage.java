/*
 * Stand-in for the service-management host's API (psdi.*): the text of one message of the host,
 * with {0}, {1} ... for its parameters.
 */
package psdi.util;

import java.text.MessageFormat;

public class MaxMessage {

	private final String text;

	MaxMessage(String text) {
		this.text = text;
	}

	public String getMessage() {
		return text;
	}

	public String getMessage(Object[] params) {
		return MessageFormat.format(text, params);
	}
}
