/*
 * Stand-in for the JSF widget library (extended components, renderers and tags, "hx:" tags) that
 * the web pages use: only the members the project calls, over the standard JSF API.
 */
package com.ibm.faces.component.html;

import javax.faces.component.html.HtmlOutputLink;

/** A link that may also serve a value as a resource of a MIME type (hx:outputLinkEx). */
public class HtmlOutputLinkEx extends HtmlOutputLink {

	private String mimeType;

	public String getMimeType() {
		return mimeType;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}
}
