/*
 * Stand-in for the JSF widget library (extended components, renderers and tags, "hx:" tags) that
 * the web pages use: only the members the project calls, over the standard JSF API.
 */
package com.ibm.faces.component;

import javax.faces.component.UIData;

/**
 * Repeats its children for each row of its value (hx:dataIterator), with no table markup.
 */
public class UIDataIterator extends UIData {

	public UIDataIterator() {
		setRendererType(null);
	}

	/**
	 * @return the index of the current row
	 */
	public int getIndex() {
		return getRowIndex();
	}
}
