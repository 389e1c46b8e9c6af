package com.ibm.ram.repository.assets;

import com.ibm.ram.repository.core.CoreMessages;

import java.text.MessageFormat;

/**
 * Thrown when a text is longer than allowed.
 */
public class InvalidTextLengthException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * @param length the length of the text
	 * @param maxLength the greatest length allowed
	 */
	public InvalidTextLengthException(int length, int maxLength) {
		super(MessageFormat.format(CoreMessages.getString("InvalidTextLengthException.message"), String.valueOf(length), String.valueOf(maxLength))); //$NON-NLS-1$
	}
}
