/*
 * Stand-in for the JSF widget library (extended components, renderers and tags, "hx:" tags) that
 * the web pages use: only the members the project calls, over the standard JSF API.
 */
package com.ibm.faces.component.html;

import javax.faces.component.UIComponentBase;

/**
 * Refreshes its target panel by a submit in the background (hx:ajaxRefreshSubmit); the stand-in
 * writes no markup.
 */
public class HtmlAjaxRefreshSubmit extends UIComponentBase {

	private String target;

	public HtmlAjaxRefreshSubmit() {
		setRendererType(null);
	}

	@Override
	public String getFamily() {
		return "com.ibm.faces.Ajax";
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}
}
