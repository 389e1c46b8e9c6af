/*
 * Holds a single integer rating, 0 until set, with no range check.
 */
package com.ibm.ram.common.data;

import java.io.Serializable;

/**
 * A rating value of assets.
 */
public class AssetRating implements Serializable {

	private static final long serialVersionUID = 1L;

	private int rating;

	public int getRating() {
		return rating;
	}

	public void setRating(int rating) {
		this.rating = rating;
	}

}
