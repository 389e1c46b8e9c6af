/*
 * Stand-in for the JSF widget library (extended components, renderers and tags, "hx:" tags) that
 * the web pages use: only the members the project calls, over the standard JSF API.
 */
package com.ibm.faces.renderkit.html_extended;

import java.io.IOException;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

public class Utils {

	/**
	 * Encodes the component and, unless it renders them itself, its children.
	 */
	public static void encodeComponent(FacesContext context, UIComponent component) throws IOException {
		if (!component.isRendered()) {
			return;
		}
		component.encodeBegin(context);
		if (component.getRendersChildren()) {
			component.encodeChildren(context);
		} else {
			for (UIComponent child : component.getChildren()) {
				encodeComponent(context, child);
			}
		}
		component.encodeEnd(context);
	}
}
