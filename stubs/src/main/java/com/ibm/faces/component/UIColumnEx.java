/*
 * Stand-in for the JSF widget library (extended components, renderers and tags, "hx:" tags) that
 * the web pages use: only the members the project calls, over the standard JSF API.
 */
package com.ibm.faces.component;

import javax.faces.component.UIColumn;

/** A column of an extended data table (hx:columnEx). */
public class UIColumnEx extends UIColumn {

	private String width;

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}
}
