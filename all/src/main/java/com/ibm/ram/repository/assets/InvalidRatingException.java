package com.ibm.ram.repository.assets;

import com.ibm.ram.repository.core.CoreMessages;

import java.text.MessageFormat;

/**
 * Thrown when an asset is rated with a value outside the valid range.
 */
public class InvalidRatingException extends Exception {

	private static final long serialVersionUID = 1L;

	public InvalidRatingException(int rating) {
		super(MessageFormat.format(CoreMessages.getString("InvalidRatingException.message"), String.valueOf(rating))); //$NON-NLS-1$
	}
}
