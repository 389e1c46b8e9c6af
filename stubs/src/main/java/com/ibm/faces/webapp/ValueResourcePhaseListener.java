/*
 * Stand-in for the JSF widget library (extended components, renderers and tags, "hx:" tags) that
 * the web pages use: only the members the project calls, over the standard JSF API.
 */
package com.ibm.faces.webapp;

import javax.faces.component.UIComponent;
import javax.faces.component.ValueHolder;
import javax.faces.context.FacesContext;

/**
 * Serves component values as resources of a MIME type. The stand-in serves nothing itself: the
 * URL of such a link is the value of the component.
 */
public class ValueResourcePhaseListener {

	public static String getUrl(FacesContext context, UIComponent component) {
		Object value = component instanceof ValueHolder ? ((ValueHolder) component).getValue() : component.getAttributes().get("value");
		return value == null ? null : value.toString();
	}
}
