package com.ibm.ram.internal.scm.clearcase;

/**
 * A dynamic version-control view: its files are the versions the view selects, on the server.
 */
public class DynamicView extends AbstractView {

	public DynamicView(String tag) {
		super(tag);
	}
}
