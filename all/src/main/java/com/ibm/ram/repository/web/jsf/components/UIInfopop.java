package com.ibm.ram.repository.web.jsf.components;

import com.ibm.faces.component.UIScriptCollector;
import com.ibm.faces.component.html.HtmlFormItem;
import com.ibm.faces.component.html.HtmlPanelSection;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.repository.rest.RestUtils;
import com.ibm.ram.repository.util.EncodingUtilities;
import com.ibm.ram.repository.web.bundles.WebMessages;

import java.io.IOException;

import javax.faces.FacesException;
import javax.faces.component.UIComponent;
import javax.faces.component.UIComponentBase;
import javax.faces.component.html.HtmlOutputLink;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.el.ValueBinding;

import org.apache.log4j.Logger;

/**
 * A JavaServer Faces component for rendering an infopop. <br />
 * <br />
 * <p>
 * This class is responsible for generating all the necessary html/script to describe an Infopop. You may define individual attributes of the Infopop using JSF
 * expression language or as plain component attributes. If a "for" attribute is given, the Infopop is attached by script to the named component; otherwise
 * an inline link (or hover span) is written in place. Example:
 * "<ram:infopop id="ip1" for="t1" text="~" content="You must specify at least one filter in order to perform a search." />"
 * The component must be contained in a scriptCollector tag.
 */

public class UIInfopop extends UIComponentBase{

    private static Logger logger = Logger.getLogger(UIInfopop.class);
    private static final String IP_JS_PATH = "javascript/js/infop0p.js";
	private UIScriptCollector scriptCollector;

	/**
	 * Default Constructor.
	 */
	public UIInfopop() {
		
	}

	@Override
	public void encodeBegin(FacesContext context) throws IOException {		
		getScriptCollector().writeLibraryReference(IP_JS_PATH, context);
		getScriptCollector().addScriptOnce("saveContextUrl();");
		// Any non-null "for" value, even an empty one, selects target mode.
		if(getAttributes().get("for") != null) {
			encodeTargetLink(context);
		}
		else {
			encodeInlineLink(context);
		}
	}
	
	private void encodeInlineLink(FacesContext context) throws IOException {
		// Extract the attributes, defaulting as necessary
		String id = getClientId(context);
		String contextId = getContextId();
		String styleClass = (String)getAttributes().get("styleClass");
		String style = (String)getAttributes().get("style");
		String text = getText();
		String image = getImage();
		ResponseWriter writer = context.getResponseWriter();

		// hover defaults to true, so a span is written unless setHover(false) was called.
		if(!this.hover) {
			// Start an Anchor for the link
			writer.startElement("a", null);
			writer.writeAttribute("id", id, null);
			if(styleClass != null)
				writer.writeAttribute("class", styleClass, null);
			if(style != null)
				writer.writeAttribute("style", style, null);
			writer.writeAttribute("href", "javascript:;", null);
			StringBuilder builder = new StringBuilder("openPopup('");
			// getContent already returns encoded text, so it is appended as is. Encoding it again
			// would escape the escapes.
			builder.append(id).append("', '").append(contextId).append("', '").append(getContent()).append("')");
			writer.writeAttribute("onclick", builder.toString(), null);
		}
		else {
			// Start a Span for the hover
			writer.startElement("span", null);
			writer.writeAttribute("id", id, null);
			if(styleClass != null)
				writer.writeAttribute("class", styleClass, null);
			if(style != null)
				writer.writeAttribute("style", style, null);
		}
		
		// Write out whatever image was given, if specified
		if(image != null) {
		    writer.startElement("img", null);
		    writer.writeAttribute("id", id + "_IMAGE", null);
		    writer.writeAttribute("src", image, null);
		    writer.writeAttribute("alt", getAltText(), null);
		    if(styleClass != null)
			writer.writeAttribute("class", styleClass, null);
		    writer.endElement("img");
		}
		else {
		    // Without an image, a 1x1 transparent gif is written so the "_IMAGE" element exists in
		    // both cases.
		    writer.startElement("img", null);
		    writer.writeAttribute("id", id + "_IMAGE", null);
		    writer.writeAttribute("src", getFacesContext().getExternalContext().getRequestContextPath() + "/theme/images/transparent.gif", null);
		    writer.writeAttribute("alt", getAltText(), null);
		    writer.writeAttribute("width", "1", null);
		    writer.writeAttribute("height", "1", null);
		    writer.endElement("img");
		}
		// Write out whatever text was given, if specified
		if(text != null)
		    writer.writeText(text, null);
		
		// Close the anchor/span
		if(this.hover == false)
			writer.endElement("a");
		else
			writer.endElement("span");
			
		writer.flush();
			
		// Create the popup on page load
		StringBuilder script = new StringBuilder("createPopup('");
		// hover is appended unquoted, as a script boolean literal.
		script.append(id).append("', '").append(contextId).append("', '").append(getContent()).append("', ").append(Boolean.toString(hover)).append(");");
		getScriptCollector().addScript(script.toString());
	}

	/**
	 * Swaps a leading request context path for RestUtils.getRequestBase(false). With context
	 * "/ram", "/ram/img/a.gif" becomes that base plus "/img/a.gif". Null, empty or unprefixed
	 * links come back unchanged.
	 */
	private String convertToAbsolute(String link) {
		if (UtilitiesCommon.isEmptyString(link))
			return link;
		
		String localctx = this.getFacesContext().getExternalContext().getRequestContextPath();
		
		if (link.startsWith(localctx)) {
			return RestUtils.getRequestBase(false) + link.substring(localctx.length());
		}
		return link;
	}

	private void encodeTargetLink(FacesContext context) {
		// Extract the attributes, defaulting as necessary
		String id = getClientId(context);
		// Takes the naming-container prefix of this component's client id, keeping the trailing
		// colon: "form1:ip1" gives "form1:". With no colon, lastIndexOf returns -1, so the prefix
		// is the first zero characters.
		String formId = id.substring(0, id.lastIndexOf(':') + 1);
		String contextId = getContextId();
		String styleClass = (String)getAttributes().get("styleClass");
		String style = (String)getAttributes().get("style");
		String text = getText();
		// Only target links get an absolute image URL. The inline link keeps the context-relative
		// one from getImage.
		String image = convertToAbsolute(getImage());
		String alt = getAltText();
		// The "for" value is resolved against the same prefix, so "t1" becomes "form1:t1". This
		// full id is also the one passed to the client-side script.
		String target = formId + (String)getAttributes().get("for"); 
		String placement = (String)getAttributes().get("placement");
		placement = (placement == null) ? "begin" : placement; // default to "begin"
		UIComponent targetComponent = context.getViewRoot().findComponent(target);
		// If the prefixed id is not found from the view root, the raw "for" value is searched
		// relative to the parent. The script still receives the prefixed id.
		if (targetComponent == null) {
			targetComponent = this.getParent().findComponent((String)getAttributes().get("for"));	
		}
		
		// Figure out what type of target we have
		if(targetComponent != null && targetComponent instanceof HtmlPanelSection) {
			StringBuilder builder = new StringBuilder("addSectionLink('");
			builder.append(id);
			builder.append("', '").append(target);
			builder.append("', '").append(contextId);
			builder.append("', '").append(styleClass);
			builder.append("', '").append(style);
			builder.append("', '").append(encode(text));
			builder.append("', '").append(image);
			builder.append("', '").append(encode(alt));
			builder.append("', '").append(getContent());
			builder.append("', ").append(hover);
			// Placement is passed only for section and child targets. It defaults to "begin" when
			// the attribute is absent.
			builder.append(", '").append(placement);
			builder.append("');");
			
			getScriptCollector().addScript(builder.toString());
		}
		else if(targetComponent != null && targetComponent instanceof HtmlFormItem) {
			StringBuilder builder = new StringBuilder("addFormItemLink('");
			builder.append(id);
			builder.append("', '").append(target);
			builder.append("', '").append(contextId);
			builder.append("', '").append(styleClass);
			builder.append("', '").append(style);
			builder.append("', '").append(encode(text));
			builder.append("', '").append(image);
			builder.append("', '").append(encode(alt));
			builder.append("', '").append(getContent());
			builder.append("', ").append(this.hover);
			builder.append(");");
			
			getScriptCollector().addScript(builder.toString());
		}
		else if(targetComponent != null && targetComponent instanceof HtmlOutputLink) {
			StringBuilder builder = new StringBuilder("addLinkLink('");
			builder.append(id);
			builder.append("', '").append(target);
			builder.append("', '").append(contextId);
			builder.append("', '").append(styleClass);
			builder.append("', '").append(style);
			builder.append("', '").append(encode(text));
			builder.append("', '").append(image);
			builder.append("', '").append(encode(alt));
			builder.append("', '").append(getContent());
			// For output-link targets the hover argument is always true, whatever the hover
			// property holds.
			builder.append("', ").append(true);
			builder.append(");");
			
			getScriptCollector().addScript(builder.toString());
		}
		else {// Fall back to a child link
			StringBuilder builder = new StringBuilder("addChildLink('");
			builder.append(id);
			builder.append("', '").append(target);
			builder.append("', '").append(contextId);
			builder.append("', '").append(styleClass);
			builder.append("', '").append(style);
			builder.append("', '").append(encode(text));
			builder.append("', '").append(image);
			builder.append("', '").append(encode(alt));
			builder.append("', '").append(getContent());
			builder.append("', ").append(hover);
			builder.append(", '").append(placement);
			builder.append("');");
			
			getScriptCollector().addScript(builder.toString());
		}
	}

	/**
	 * Returns the image to use for the link. The image can be specified through a ValueBinding
	 * or as the "image" component attribute.
	 * If the image starts with '/' and is not already prefixed with the context path, the context path is prepended.
	 * The image is then encoded to add a session ID or any other modification necessary. The result is an URL to be used in an image's {@code src} attribute.
	 * @return the image url (encoded as necessary), or <code>null</code> if no image is specified as an attribute.
	 */
	private String getImage() {
		String image = null;
		
		// See if it's specified as a value binding
		ValueBinding vb = getValueBinding("image");
		// A binding takes precedence over the plain attribute. A bound value that is not a String
		// is rejected, and that includes null.
		if(vb != null) {
			Object v = vb.getValue(getFacesContext());
			if (v instanceof String) {
				image = (String) v;
			} else {
				logger.fatal("image must be a String");				
				throw new IllegalArgumentException("image must be a String");
			}
		} else {
			// See if it's specified as an attribute
			image = (String)getAttributes().get("image");
		}
		
		// if it starts with a '/' and isn't qualified explicitly with the context path, then prepend it
		if(image != null) {
			// Only absolute paths get the context path: with context "/ram", "/img/a.gif" becomes
			// "/ram/img/a.gif". "/ram/img/a.gif" is left alone.
			if(image.startsWith("/")) {
				String contextPath = getFacesContext().getExternalContext().getRequestContextPath();
				if(!image.startsWith(contextPath))
					image = contextPath + image;
			}
			// encode it upfront
			image = getFacesContext().getExternalContext().encodeResourceURL(image);
		}
		
		return image;
	}
	
	private String getContent() {
		String content = null;
		ValueBinding vb = getValueBinding("content");

		// Unlike image, text and contextId, a binding that yields null is accepted here and gives
		// null content.
		if(vb != null) {
			Object v = vb.getValue(getFacesContext());
			if (v instanceof String){
				content = (String) v;
			} else {
				if (v == null) {
					content = null;
				} else {
					logger.fatal("content must be a String");				
					throw new IllegalArgumentException("content must be a String");
				}
			}
		} else {
			content = (String)getAttributes().get("content");
		}
		return encode(content);
	}

	private String getAltText() {
		String alt = null;
		ValueBinding vb = getValueBinding("alt");

		if(vb != null) {
			Object v = vb.getValue(getFacesContext());
			if (v instanceof String) {
				alt = (String) v;
			} else {
				if (v == null) {
					alt = null;
				} else {
					logger.fatal("alt must be a String");				
					throw new IllegalArgumentException("alt must be a String");
				}
			}
		} else {
			alt = (String)getAttributes().get("alt");
		}
		// A null or empty alt falls back to the "alt_infopop" message, so a blank binding still
		// yields default alt text.
		if (alt == null || alt.equals("")) {
			alt = WebMessages.getString("alt_infopop");
		}
		return alt;
	}
	
	/**
	 * Makes a string fit inside a single-quoted script argument. "a\r\nb" gives "a<br/>" followed
	 * by the encoded "b". Null stays null.
	 */
	private String encode(String s) {
		if(s == null) {
			return null;
		}
		StringBuilder buffer = new StringBuilder(s.length());
		for(char c : s.toCharArray()) {
			if(c == '\r') {
				// ignore CR so that a CRLF line break yields a single <br/>
				continue;
			}
			if(c == '\n') {
				buffer.append("<br/>");
			}
			else {
				EncodingUtilities.javascriptEncode(c, buffer);
			}
		}
		return buffer.toString();
	}

	private String getContextId() {
		String id = null;
		ValueBinding vb = getValueBinding("contextId");

		if(vb != null) {
			Object v = vb.getValue(getFacesContext());
			if (v instanceof String) {
				id = (String) v;
			} else {
				logger.fatal("contextId must be a String");				
				throw new IllegalArgumentException("contextId must be a String");
			}
		} else {
			id = (String)getAttributes().get("contextId");
		}		
		return id;
	}

	private String getText() {
		String text = null;
		ValueBinding vb = getValueBinding("text");
		
		if(vb != null) {
			Object v = vb.getValue(getFacesContext());
			if (v instanceof String) {
				text = (String) v;
			} else {
				logger.fatal("text must be a String");				
				throw new IllegalArgumentException("text must be a String");
			}
		} else {
			text = (String)getAttributes().get("text");
		}
		
		return text;
	}

	@Override
	public void encodeEnd(FacesContext context) throws IOException {
		// Do nothing.
	}

	/**
	 * The infopop submits no value, so there is nothing to decode.
	 */
	public void decode(FacesContext context) {
		
		// do nothing
	}
	
	/**
	 * Looked up once and cached. Throws if no enclosing script collector exists, since every
	 * encode path adds script to it.
	 */
	private UIScriptCollector getScriptCollector() {
		if(this.scriptCollector != null)
			return this.scriptCollector;
		this.scriptCollector = UIScriptCollector.find(this);
		if(this.scriptCollector == null)
			throw new FacesException("<ram:infopop> must be contained in a <hx:scriptCollector> tag.");
		return this.scriptCollector;
	}
	
	@Override
	public boolean getRendersChildren() {
		// Children are not rendered by this component.
		return false;
	}

	public String getFamily() {
		return "com.ibm.ram.Infopop";
	}
	
    /**
     * @return the hover
     */
    public boolean isHover() {
        return hover;
    }
    
    /**
     * Simple setter for the <tt>hover</tt> property.
     */
    public void setHover(boolean hover) {
        this.hover = hover;
    }
	
	/**
	 * True unless changed through setHover.
	 */
	private boolean hover = true;
}
