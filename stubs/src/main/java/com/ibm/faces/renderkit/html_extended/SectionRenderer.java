/*
 * Stand-in for the JSF widget library (extended components, renderers and tags, "hx:" tags) that
 * the web pages use: only the members the project calls, over the standard JSF API.
 */
package com.ibm.faces.renderkit.html_extended;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.render.Renderer;

/** The renderer of hx:panelSection; the project's subclass writes all markup. */
public class SectionRenderer extends Renderer {

	/**
	 * @return the script that sets the section up in the browser; the client library of the
	 *         widget library is not part of this web application, so there is none
	 */
	protected String doScript(FacesContext context, UIComponent component) {
		return ""; //$NON-NLS-1$
	}
}
