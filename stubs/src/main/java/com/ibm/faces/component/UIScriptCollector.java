/*
 * Stand-in for the JSF widget library (extended components, renderers and tags, "hx:" tags) that
 * the web pages use: only the members the project calls, over the standard JSF API.
 */
package com.ibm.faces.component;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.faces.component.UIComponent;
import javax.faces.component.UIComponentBase;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;

/**
 * Collects the scripts of the components inside it (hx:scriptCollector) and writes them, after the
 * libraries they need, at its end.
 */
public class UIScriptCollector extends UIComponentBase {

	public static final String COMPONENT_FAMILY = "com.ibm.faces.ScriptCollector";

	private final List<String> libraries = new ArrayList<String>();

	private final List<String> scripts = new ArrayList<String>();

	@Override
	public String getFamily() {
		return COMPONENT_FAMILY;
	}

	/**
	 * @return the script collector the component stands in, or else the first one of its view;
	 *         null if there is none
	 */
	public static UIScriptCollector find(UIComponent component) {
		for (UIComponent c = component; c != null; c = c.getParent()) {
			if (c instanceof UIScriptCollector) {
				return (UIScriptCollector) c;
			}
		}
		FacesContext context = FacesContext.getCurrentInstance();
		return context == null || context.getViewRoot() == null ? null : findIn(context.getViewRoot());
	}

	private static UIScriptCollector findIn(UIComponent component) {
		for (UIComponent child : component.getChildren()) {
			if (child instanceof UIScriptCollector) {
				return (UIScriptCollector) child;
			}
			UIScriptCollector found = findIn(child);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	public void addScript(String script) {
		scripts.add(script);
	}

	public void addScriptOnce(String script) {
		if (!scripts.contains(script)) {
			scripts.add(script);
		}
	}

	/**
	 * Adds a library written before the scripts; the second argument (a script type) is unused.
	 */
	public void addLibraryReference(String url, String type) {
		if (!libraries.contains(url)) {
			libraries.add(url);
		}
	}

	/**
	 * Writes a script element for the library (a path in the web application) at once, once per
	 * request.
	 */
	@SuppressWarnings("unchecked")
	public void writeLibraryReference(String path, FacesContext context) throws IOException {
		Map<String, Object> requestMap = context.getExternalContext().getRequestMap();
		String key = UIScriptCollector.class.getName() + ".libraries";
		Set<String> written = (Set<String>) requestMap.get(key);
		if (written == null) {
			written = new HashSet<String>();
			requestMap.put(key, written);
		}
		if (written.add(path)) {
			ResponseWriter writer = context.getResponseWriter();
			writer.startElement("script", null);
			writer.writeAttribute("type", "text/javascript", null);
			writer.writeURIAttribute("src", context.getExternalContext().getRequestContextPath() + path, null);
			writer.endElement("script");
		}
	}

	@Override
	public void encodeBegin(FacesContext context) throws IOException {
		libraries.clear();
		scripts.clear();
	}

	@Override
	public void encodeEnd(FacesContext context) throws IOException {
		ResponseWriter writer = context.getResponseWriter();
		for (String library : libraries) {
			writer.startElement("script", this);
			writer.writeAttribute("type", "text/javascript", null);
			writer.writeURIAttribute("src", library, null);
			writer.endElement("script");
		}
		if (!scripts.isEmpty()) {
			writer.startElement("script", this);
			writer.writeAttribute("type", "text/javascript", null);
			for (String script : scripts) {
				writer.write(script);
				writer.write("\n");
			}
			writer.endElement("script");
		}
	}
}
