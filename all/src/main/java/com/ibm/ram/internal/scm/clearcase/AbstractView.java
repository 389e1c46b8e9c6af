package com.ibm.ram.internal.scm.clearcase;

/**
 * A view of the version-control system.
 */
public abstract class AbstractView {

	private final String tag;

	protected AbstractView(String tag) {
		this.tag = tag;
	}

	/**
	 * @return the view tag
	 */
	public String getTag() {
		return tag;
	}
}
