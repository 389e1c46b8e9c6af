/*
 * Writes the opening anchor tag of a resource request link as a resource-link widget element,
 * filled with attributes taken from the component. encodeBegin reads each value through typed
 * getters when the component is a RAMHtmlResourceRequestLink, and otherwise from its generic
 * attribute map. It writes only values that are not null. The href comes from the uri, which
 * generateContextUri prefixes with the web application's context path, while a separate
 * presentation URI comes from the component's own request URL. The component must be a UIRequest,
 * since the label and presentation URI are read through that type.
 */
package com.ibm.ram.repository.web.jsf.tags;

import com.ibm.faces.component.UIRequest;
import com.ibm.faces.renderkit.html_extended.RequestLinkRenderer;

import java.io.IOException;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * The renderer for the resource request link component.
 */
public class RAMResourceRequestLinkRenderer extends RequestLinkRenderer{

	private String generateContextUri(FacesContext context, String uri){
    	String generatedUri = uri;
    	if (generatedUri != null && !generatedUri.startsWith("http")){
    		generatedUri = new StringBuilder(String.valueOf(context.getExternalContext().getRequestContextPath())).append(uri).toString();
    	}
    	return generatedUri;
    }

    public void encodeBegin(FacesContext context, UIComponent component) throws IOException {
    	// Stays null for other component types, which switches each lookup below to the attribute
    	// map.
    	RAMHtmlResourceRequestLink lcomponent = null;
    	if (component instanceof RAMHtmlResourceRequestLink){
    		lcomponent = (RAMHtmlResourceRequestLink) component;
    	}

    	ResponseWriter writer = context.getResponseWriter();
    
        // The id, widget type and every attribute below must be written after startElement and
        // before any child content, since the writer attaches attributes to the most recently
        // started element.
        writer.startElement("a", component);
        writer.writeAttribute("id", component.getClientId(context), "id");
        writer.writeAttribute("dojoType", "jazz.ui.ResourceLink", "dojoType");
        String uri = null;
    	// Only the typed path applies the context-path prefix; a uri found in the attribute map is
    	// written exactly as stored.
    	if (lcomponent != null){
    		uri = generateContextUri(context, lcomponent.getUri());
    	}
    	else {
    		// The attribute-map value is cast to String, so a uri of any other type throws
    		// ClassCastException.
    		uri = (String) component.getAttributes().get("uri");
    	}
        // No href is written when neither source supplies a uri.
        if (uri != null) {
            writer.writeURIAttribute("href", uri, null);
        }
        // Throws ClassCastException if the component is not a UIRequest; the component's value
        // serves as the link label.
        String label = (String) ((UIRequest) component).getValue();

        if (label != null) {
            // The label is HTML-escaped before it reaches the writer, so angle brackets and
            // ampersands in the value become entities.
            writer.writeAttribute("label", StringEscapeUtils.escapeHtml(label), null); 
        }
        
        // The value is a Boolean, which the writer emits as the text true.
        writer.writeAttribute("lazyFetch", true, null); 

        // The presentation URI is the request URL that UIRequest builds for the component, kept
        // apart from the href taken from uri.
        String href = ((UIRequest) component).generateRequestURL(context);
		writer.writeURIAttribute("presentationUri", href, null);

        // Each block from here on repeats one pattern: read the value from the typed getter or the
        // attribute map, then write it under its HTML attribute name only when it is not null.
        String style = null;
    	if (lcomponent != null){
    		style = lcomponent.getStyle();
    	}
    	else {
    		style = (String) component.getAttributes().get("style");
    	}
        if (style != null) {
            // Surrounding whitespace is removed from the style; no other value is trimmed.
            writer.writeAttribute("style", style.trim(), "style");
        }
        String styleClass = null;
    	if (lcomponent != null){
    		styleClass = lcomponent.getStyleClass();
    	}
    	else {
    		styleClass = (String) component.getAttributes().get("styleClass");
    	}
        if (styleClass != null) {
            // The styleClass property is written under the HTML name class.
            writer.writeAttribute("class", styleClass, "class");
        }
        String dir = null;
    	if (lcomponent != null){
    		dir = lcomponent.getDir();
    	}
    	else {
    		dir = (String) component.getAttributes().get("dir");
    	}
        if (dir != null) {
            writer.writeAttribute("dir", dir, "dir");
        }
        String lang = null;
    	if (lcomponent != null){
    		lang = lcomponent.getLang();
    	}
    	else {
    		lang = (String) component.getAttributes().get("lang");
    	}
        if (lang != null) {
            writer.writeAttribute("lang", lang, "lang");
        }
        String title = null;
    	if (lcomponent != null){
    		title = lcomponent.getTitle();
    	}
    	else {
    		title = (String) component.getAttributes().get("title");
    	}
        if (title != null) {
            writer.writeAttribute("title", title, "title");
        }
        String tabindex = null;
    	if (lcomponent != null){
    		tabindex = lcomponent.getTabindex();
    	}
    	else {
    		tabindex = (String) component.getAttributes().get("tabindex");
    	}
        if (tabindex != null) {
            // tabindex and accesskey are passed on as strings with no check of their format.
            writer.writeAttribute("tabindex", tabindex, "tabindex");
        }
        String accesskey = null;
    	if (lcomponent != null){
    		accesskey = lcomponent.getAccesskey();
    	}
    	else {
    		accesskey = (String) component.getAttributes().get("accesskey");
    	}
        if (accesskey != null) {
            writer.writeAttribute("accesskey", accesskey, "accesskey");
        }
        String charset = null;
    	if (lcomponent != null){
    		charset = lcomponent.getCharset();
    	}
    	else {
    		charset = (String) component.getAttributes().get("charset");
    	}
        if (charset != null) {
            writer.writeAttribute("charset", charset, "charset");
        }
        String hreflang = null;
    	if (lcomponent != null){
    		hreflang = lcomponent.getHreflang();
    	}
    	else {
    		hreflang = (String) component.getAttributes().get("hreflang");
    	}
        if (hreflang != null) {
            writer.writeAttribute("hreflang", hreflang, "hreflang");
        }
        String target = null;
    	if (lcomponent != null){
    		target = lcomponent.getTarget();
    	}
    	else {
    		target = (String) component.getAttributes().get("target");
    	}
        if (target != null) {
            writer.writeAttribute("target", target, "target");
        }
        String onblur = null;
    	if (lcomponent != null){
    		onblur = lcomponent.getOnblur();
    	}
    	else {
    		onblur = (String) component.getAttributes().get("onblur");
    	}
        if (onblur != null) {
            // Event handler scripts from here down are copied into their on* attributes without
            // change.
            writer.writeAttribute("onblur", onblur, "onblur");
        }
        String onclick = null;
    	if (lcomponent != null){
    		onclick = lcomponent.getOnclick();
    	}
    	else {
    		onclick = (String) component.getAttributes().get("onclick");
    	}
        if (onclick != null) {
            writer.writeAttribute("onclick", onclick, "onclick");
        }
        String ondblclick = null;
    	if (lcomponent != null){
    		ondblclick = lcomponent.getOndblclick();
    	}
    	else {
    		ondblclick = (String) component.getAttributes().get("ondblclick");
    	}
        if (ondblclick != null) {
            writer.writeAttribute("ondblclick", ondblclick, "ondblclick");
        }
        String onfocus = null;
    	if (lcomponent != null){
    		onfocus = lcomponent.getOnfocus();
    	}
    	else {
    		onfocus = (String) component.getAttributes().get("onfocus");
    	}
        if (onfocus != null) {
            writer.writeAttribute("onfocus", onfocus, "onfocus");
        }
        String onkeydown = null;
    	if (lcomponent != null){
    		onkeydown = lcomponent.getOnkeydown();
    	}
    	else {
    		onkeydown = (String) component.getAttributes().get("onkeydown");
    	}
        if (onkeydown != null) {
            writer.writeAttribute("onkeydown", onkeydown, "onkeydown");
        }
        String onkeypress = null;
    	if (lcomponent != null){
    		onkeypress = lcomponent.getOnkeypress();
    	}
    	else {
    		onkeypress = (String) component.getAttributes().get("onkeypress");
    	}
        if (onkeypress != null) {
            writer.writeAttribute("onkeypress", onkeypress, "onkeypress");
        }
        String onkeyup = null;
    	if (lcomponent != null){
    		onkeyup = lcomponent.getOnkeyup();
    	}
    	else {
    		onkeyup = (String) component.getAttributes().get("onkeyup");
    	}
        if (onkeyup != null) {
            writer.writeAttribute("onkeyup", onkeyup, "onkeyup");
        }
        String onmousedown = null;
    	if (lcomponent != null){
    		onmousedown = lcomponent.getOnmousedown();
    	}
    	else {
    		onmousedown = (String) component.getAttributes().get("onmousedown");
    	}
        if (onmousedown != null) {
            writer.writeAttribute("onmousedown", onmousedown, "onmousedown");
        }
        String onmousemove = null;
    	if (lcomponent != null){
    		onmousemove = lcomponent.getOnmousemove();
    	}
    	else {
    		onmousemove = (String) component.getAttributes().get("onmousemove");
    	}
        if (onmousemove != null) {
            writer.writeAttribute("onmousemove", onmousemove, "onmousemove");
        }
        String onmouseout = null;
    	if (lcomponent != null){
    		onmouseout = lcomponent.getOnmouseout();
    	}
    	else {
    		onmouseout = (String) component.getAttributes().get("onmouseout");
    	}
        if (onmouseout != null) {
            writer.writeAttribute("onmouseout", onmouseout, "onmouseout");
        }
        String onmouseover = null;
    	if (lcomponent != null){
    		onmouseover = lcomponent.getOnmouseover();
    	}
    	else {
    		onmouseover = (String) component.getAttributes().get("onmouseover");
    	}
        if (onmouseover != null) {
            writer.writeAttribute("onmouseover", onmouseover, "onmouseover");
        }
        String onmouseup = null;
    	if (lcomponent != null){
    		onmouseup = lcomponent.getOnmouseup();
    	}
    	else {
    		onmouseup = (String) component.getAttributes().get("onmouseup");
    	}
        if (onmouseup != null) {
            writer.writeAttribute("onmouseup", onmouseup, "onmouseup");
        }
    }
}
