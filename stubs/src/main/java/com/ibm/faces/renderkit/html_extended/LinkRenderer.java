/*
 * Stand-in for the JSF widget library (extended components, renderers and tags, "hx:" tags) that
 * the web pages use: only the members the project calls, over the standard JSF API.
 */
package com.ibm.faces.renderkit.html_extended;

import java.io.IOException;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.render.Renderer;

/**
 * Renders a link whose anchor a subclass opens in encodeBegin; the children go inside and
 * encodeEnd closes the anchor.
 */
public class LinkRenderer extends Renderer {

	@Override
	public void encodeEnd(FacesContext context, UIComponent component) throws IOException {
		if (component.isRendered()) {
			context.getResponseWriter().endElement("a");
		}
	}
}
