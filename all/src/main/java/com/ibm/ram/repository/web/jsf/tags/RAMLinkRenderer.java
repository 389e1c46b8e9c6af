/*
 * Renders a link component as an anchor carrying both a presentation URI and a context-rooted
 * resource href. encodeBegin reads each property through the typed getters of
 * RAMHtmlResourceOutputLink or, for other components, from the generic attribute map, so the
 * renderer works with both. The presentation URI comes from the resource phase listener when a
 * MIME type is set, otherwise from the component value with UIParameter children appended by
 * doParameterString. The href comes from the component's uri, prefixed with the request context
 * path by generateContextUri. Every other HTML attribute is copied only when non-null.
 */
package com.ibm.ram.repository.web.jsf.tags;

import com.ibm.faces.renderkit.html_extended.LinkRenderer;
import com.ibm.faces.webapp.ValueResourcePhaseListener;

import java.io.IOException;
import java.util.Iterator;

import javax.faces.component.UIComponent;
import javax.faces.component.UIParameter;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;

/**
 * Renderer for the extended anchor component with intrinsic content resolution
 * to the application context path.
 * 
 */
public class RAMLinkRenderer extends LinkRenderer {
	
	// Generate the URL of the resource by prepending the web context root.
	private String generateContextUri(FacesContext context, String uri) {
		// The uri is appended as is, with no separator added, so it must start with a slash:
		// context path /app and uri /docs/a.pdf give /app/docs/a.pdf. For an application at the
		// root the context path is empty and the uri is returned unchanged.
		return context.getExternalContext().getRequestContextPath() + uri;
	}

	/**
	 * Writes only the opening anchor and its attributes; nothing in this method ends the element.
	 */
	public void encodeBegin(FacesContext context, UIComponent component)
			throws IOException {
		// Both arguments are required; a null in either fails before any output is written.
		if (context == null || component == null) {
			throw new NullPointerException();
		}
		// Stays null for any other component type, which selects the attribute-map branch for
		// every property below.
		RAMHtmlResourceOutputLink lcomponent = null;
		if (component instanceof RAMHtmlResourceOutputLink) {
			lcomponent = (RAMHtmlResourceOutputLink) component;
		}
		// Cleared when the URL comes from the phase listener, so that UIParameter children are not
		// appended to it.
		Boolean doParams = true;
		String href = null;
		String mimeType = null;
		if (lcomponent != null) {
			mimeType = lcomponent.getMimeType();
		} else {
			mimeType = (String) component.getAttributes().get("mimeType");
		}
		// A MIME type bound by an expression takes this branch even if it evaluates to empty,
		// while a literal one must be non-empty.
		if ((component.getValueBinding("mimeType") != null)
				|| (mimeType != null && mimeType.length() > 0)) {
			// the URL is resolved through the ValueResourcePhaseListener
			href = ValueResourcePhaseListener.getUrl(context, component);
			doParams = false;
		} else {
			if (lcomponent != null) {
				href = (String) lcomponent.getValue();
			} else {
				href = (String) component.getAttributes().get("value");
			}
		}
		// A null or empty value skips parameter handling, leaving href as it is.
		if (doParams && href != null && href.length() > 0) {
			href = doParameterString(component, href);
		}
		// Output starts only here, once href is final, because presentationUri needs the
		// parameter-extended value.
		ResponseWriter writer = context.getResponseWriter();
		writer.startElement("a", component);
		String clientid = component.getClientId(context);
		writer.writeAttribute("id", clientid, null);
		// These three attributes serve client-side script rather than the browser: a widget type,
		// the computed href as presentationUri, and lazyFetch set to true.
		writer.writeAttribute("dojoType", "jazz.ui.ResourceLink", "dojoType");
		writer.writeURIAttribute("presentationUri", href, null);
		writer.writeAttribute("lazyFetch",true,null);
		// The href attribute uses the component's uri rather than its value. That uri is resolved
		// against the context root and passed through encodeResourceURL. With no value-based href
		// or no uri, a "#" placeholder is written instead.
		String uri = null;
		if (lcomponent != null) {
			uri = lcomponent.getUri();
		} else {
			uri = (String) component.getAttributes().get("uri");
		}
		// With value /x, uri /a.zip and context path /app, href becomes encodeResourceURL of
		// /app/a.zip while presentationUri stays /x.
		if (href != null && href.length() > 0 && uri != null) {
			writer.writeURIAttribute("href", context.getExternalContext().encodeResourceURL(generateContextUri(context,uri)), "href");
		} else {
			writer.writeAttribute("href", "#", null);
		}
		// From here on each attribute follows one pattern: typed getter or attribute-map lookup,
		// then written only when non-null; style alone is trimmed first.
		String style = null;
		if (lcomponent != null) {
			style = lcomponent.getStyle();
		} else {
			style = (String) component.getAttributes().get("style");
		}
		if (style != null) {
			writer.writeAttribute("style", style.trim(), "style");
		}
		String styleClass = null;
		if (lcomponent != null) {
			styleClass = lcomponent.getStyleClass();
		} else {
			styleClass = (String) component.getAttributes().get("styleClass");
		}
		if (styleClass != null) {
			// The component property styleClass is written as the HTML class attribute.
			writer.writeAttribute("class", styleClass, "class");
		}
		String dir = null;
		if (lcomponent != null) {
			dir = lcomponent.getDir();
		} else {
			dir = (String) component.getAttributes().get("dir");
		}
		if (dir != null) {
			writer.writeAttribute("dir", dir, "dir");
		}
		String lang = null;
		if (lcomponent != null) {
			lang = lcomponent.getLang();
		} else {
			lang = (String) component.getAttributes().get("lang");
		}
		if (lang != null) {
			writer.writeAttribute("lang", lang, "lang");
		}
		String title = null;
		if (lcomponent != null) {
			title = lcomponent.getTitle();
		} else {
			title = (String) component.getAttributes().get("title");
		}
		if (title != null) {
			writer.writeAttribute("title", title, "title");
		}
		String tabindex = null;
		if (lcomponent != null) {
			tabindex = lcomponent.getTabindex();
		} else {
			tabindex = (String) component.getAttributes().get("tabindex");
		}
		if (tabindex != null) {
			writer.writeAttribute("tabindex", tabindex, "tabindex");
		}
		String accesskey = null;
		if (lcomponent != null) {
			accesskey = lcomponent.getAccesskey();
		} else {
			accesskey = (String) component.getAttributes().get("accesskey");
		}
		if (accesskey != null) {
			writer.writeAttribute("accesskey", accesskey, "accesskey");
		}
		String charset = null;
		if (lcomponent != null) {
			charset = lcomponent.getCharset();
		} else {
			charset = (String) component.getAttributes().get("charset");
		}
		if (charset != null) {
			writer.writeAttribute("charset", charset, "charset");
		}
		String coords = null;
		if (lcomponent != null) {
			coords = lcomponent.getCoords();
		} else {
			coords = (String) component.getAttributes().get("coords");
		}
		if (coords != null) {
			writer.writeAttribute("coords", coords, "coords");
		}
		String hreflang = null;
		if (lcomponent != null) {
			hreflang = lcomponent.getHreflang();
		} else {
			hreflang = (String) component.getAttributes().get("hreflang");
		}
		if (hreflang != null) {
			writer.writeAttribute("hreflang", hreflang, "hreflang");
		}
		String rel = null;
		if (lcomponent != null) {
			rel = lcomponent.getRel();
		} else {
			rel = (String) component.getAttributes().get("rel");
		}
		if (rel != null) {
			writer.writeAttribute("rel", rel, "rel");
		}
		String rev = null;
		if (lcomponent != null) {
			rev = lcomponent.getRev();
		} else {
			rev = (String) component.getAttributes().get("rev");
		}
		if (rev != null) {
			writer.writeAttribute("rev", rev, "rev");
		}
		String type = null;
		if (lcomponent != null) {
			type = lcomponent.getType();
		} else {
			type = (String) component.getAttributes().get("type");
		}
		if (type != null) {
			writer.writeAttribute("type", type, "type");
		}
		String target = null;
		if (lcomponent != null) {
			target = lcomponent.getTarget();
		} else {
			target = (String) component.getAttributes().get("target");
		}
		if (target != null) {
			writer.writeAttribute("target", target, "target");
		}
		String shape = null;
		if (lcomponent != null) {
			shape = lcomponent.getShape();
		} else {
			shape = (String) component.getAttributes().get("shape");
		}
		if (shape != null) {
			writer.writeAttribute("shape", shape, "shape");
		}
		String onblur = null;
		if (lcomponent != null) {
			onblur = lcomponent.getOnblur();
		} else {
			onblur = (String) component.getAttributes().get("onblur");
		}
		if (onblur != null) {
			writer.writeAttribute("onblur", onblur, "onblur");
		}
		// Event handler scripts are copied verbatim, so an empty string still produces an empty
		// attribute.
		String onclick = null;
		if (lcomponent != null) {
			onclick = lcomponent.getOnclick();
		} else {
			onclick = (String) component.getAttributes().get("onclick");
		}
		if (onclick != null) {
			writer.writeAttribute("onclick", onclick, "onclick");
		}
		String ondblclick = null;
		if (lcomponent != null) {
			ondblclick = lcomponent.getOndblclick();
		} else {
			ondblclick = (String) component.getAttributes().get("ondblclick");
		}
		if (ondblclick != null) {
			writer.writeAttribute("ondblclick", ondblclick, "ondblclick");
		}
		String onfocus = null;
		if (lcomponent != null) {
			onfocus = lcomponent.getOnfocus();
		} else {
			onfocus = (String) component.getAttributes().get("onfocus");
		}
		if (onfocus != null) {
			writer.writeAttribute("onfocus", onfocus, "onfocus");
		}
		String onkeydown = null;
		if (lcomponent != null) {
			onkeydown = lcomponent.getOnkeydown();
		} else {
			onkeydown = (String) component.getAttributes().get("onkeydown");
		}
		if (onkeydown != null) {
			writer.writeAttribute("onkeydown", onkeydown, "onkeydown");
		}
		String onkeypress = null;
		if (lcomponent != null) {
			onkeypress = lcomponent.getOnkeypress();
		} else {
			onkeypress = (String) component.getAttributes().get("onkeypress");
		}
		if (onkeypress != null) {
			writer.writeAttribute("onkeypress", onkeypress, "onkeypress");
		}
		String onkeyup = null;
		if (lcomponent != null) {
			onkeyup = lcomponent.getOnkeyup();
		} else {
			onkeyup = (String) component.getAttributes().get("onkeyup");
		}
		if (onkeyup != null) {
			writer.writeAttribute("onkeyup", onkeyup, "onkeyup");
		}
		String onmousedown = null;
		if (lcomponent != null) {
			onmousedown = lcomponent.getOnmousedown();
		} else {
			onmousedown = (String) component.getAttributes().get("onmousedown");
		}
		if (onmousedown != null) {
			writer.writeAttribute("onmousedown", onmousedown, "onmousedown");
		}
		String onmousemove = null;
		if (lcomponent != null) {
			onmousemove = lcomponent.getOnmousemove();
		} else {
			onmousemove = (String) component.getAttributes().get("onmousemove");
		}
		if (onmousemove != null) {
			writer.writeAttribute("onmousemove", onmousemove, "onmousemove");
		}
		String onmouseout = null;
		if (lcomponent != null) {
			onmouseout = lcomponent.getOnmouseout();
		} else {
			onmouseout = (String) component.getAttributes().get("onmouseout");
		}
		if (onmouseout != null) {
			writer.writeAttribute("onmouseout", onmouseout, "onmouseout");
		}
		String onmouseover = null;
		if (lcomponent != null) {
			onmouseover = lcomponent.getOnmouseover();
		} else {
			onmouseover = (String) component.getAttributes().get("onmouseover");
		}
		if (onmouseover != null) {
			writer.writeAttribute("onmouseover", onmouseover, "onmouseover");
		}
		String onmouseup = null;
		if (lcomponent != null) {
			onmouseup = lcomponent.getOnmouseup();
		} else {
			onmouseup = (String) component.getAttributes().get("onmouseup");
		}
		if (onmouseup != null) {
			writer.writeAttribute("onmouseup", onmouseup, "onmouseup");
		}
	}

	/**
	 * Gather up the <code>UIParameter</code> kids and make up a parameter
	 * string to the end of the HREF.
	 * 
	 * @param component
	 * @return Returned modified href after considering parameters
	 */
	private String doParameterString(UIComponent component, String hrefStart) {
		// Appends each UIParameter child in child order and skips other children. The first
		// parameter opens the query with ?, later ones are joined by &, e.g. href /x with a=1 and
		// b=x&y gives /x?a=1&b=x%26y.
		StringBuffer hrefBuff = new StringBuffer(hrefStart);
		Iterator children = component.getChildren().iterator();
		Boolean queryStarted = Boolean.FALSE;
		while (children.hasNext()) {
			UIComponent child = (UIComponent) children.next();
			if (child instanceof UIParameter) {
				if (!queryStarted.booleanValue()) {
					hrefBuff.append("?");
					queryStarted = Boolean.TRUE;
				} else {
					hrefBuff.append("&");
				}
				String name = ((UIParameter) child).getName();
				Object value = ((UIParameter) child).getValue();
				// An '&' in the value would split the parameter, so encode it
				// manually
				String strValue = null;
				if (value != null) {
					strValue = value.toString();
					strValue = strValue.replaceAll("&", "%26");
				}
				hrefBuff.append(name).append("=").append(strValue);
			}
		}
		return hrefBuff.toString();
	}
}
