/*
 * Stand-in for the JSF widget library (extended components, renderers and tags, "hx:" tags) that
 * the web pages use: only the members the project calls, over the standard JSF API.
 */
package com.ibm.faces.component.html;

/** A behavior started by a key of the keyboard (hx:behaviorKeyPress). */
public class HtmlBehaviorKeyPress extends HtmlBehavior {

	private String key;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}
}
