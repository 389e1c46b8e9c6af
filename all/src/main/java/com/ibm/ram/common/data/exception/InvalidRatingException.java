package com.ibm.ram.common.data.exception;

/**
 * Thrown when a rating is out of the accepted range.
 */
public class InvalidRatingException extends RAMException {

	private static final long serialVersionUID = 1L;

	private int rating;

	public InvalidRatingException(int rating, String message) {
		super(message);
		this.rating = rating;
	}

	public int getRating() {
		return rating;
	}
}
