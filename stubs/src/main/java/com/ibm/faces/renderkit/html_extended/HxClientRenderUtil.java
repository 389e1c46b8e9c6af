/*
 * Stand-in for the JSF widget library (extended components, renderers and tags, "hx:" tags) that
 * the web pages use: only the members the project calls, over the standard JSF API.
 */
package com.ibm.faces.renderkit.html_extended;

import com.ibm.faces.component.UIScriptCollector;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

/**
 * Declares the client libraries of the widget library a component needs. Those libraries are not
 * part of this web application, so nothing is written for them.
 */
public class HxClientRenderUtil {

	public static void addScriptLibrary(String library, UIComponent component) {
	}

	public static void initJSLibraries(UIScriptCollector collector, FacesContext context) {
	}
}
