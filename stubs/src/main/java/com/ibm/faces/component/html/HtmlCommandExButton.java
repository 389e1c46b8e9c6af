/*
 * Stand-in for the JSF widget library (extended components, renderers and tags, "hx:" tags) that
 * the web pages use: only the members the project calls, over the standard JSF API.
 */
package com.ibm.faces.component.html;

import javax.faces.component.html.HtmlCommandButton;

/** A command button with an image for its pressed state (hx:commandExButton). */
public class HtmlCommandExButton extends HtmlCommandButton {

	private String iconDepressed;

	public String getIconDepressed() {
		return iconDepressed;
	}

	public void setIconDepressed(String iconDepressed) {
		this.iconDepressed = iconDepressed;
	}
}
