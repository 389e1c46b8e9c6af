/*
 * Renders a self-encoding div whose dojoType, style, class and UIParameter child values all become
 * attributes of that one element. encodeBegin opens and fills the element and encodeEnd closes it,
 * so both must run for well-formed output. Each attribute is read first from a value binding and,
 * if none exists, from the component's attribute map.
 */
package com.ibm.ram.repository.web.jsf.components;

import java.io.IOException;

import javax.faces.component.UIOutput;
import javax.faces.component.UIParameter;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.el.ValueBinding;

import org.apache.log4j.Logger;

public class UIDojoWidget extends UIOutput {

	private static final Logger logger = Logger.getLogger(UIDojoWidget.class);

    public UIDojoWidget() {
    	// A null renderer type makes JSF call this component's own encodeBegin and encodeEnd
    	// instead of looking up a renderer.
    	setRendererType(null);
    }
    
	/**
	 * Children are never encoded as content; the UIParameter children are only read in encodeBegin
	 * and turned into attributes.
	 */
	public boolean getRendersChildren() {
		return false;
	}
	
	public void decode(FacesContext context) {
	}
	
    public void encodeBegin(FacesContext context) throws IOException {
    	ResponseWriter w = context.getResponseWriter();
    	w.startElement("div", this);
		// getDojoType throws IllegalArgumentException when no type is bound or set, so a widget
		// without a type writes nothing after the opening tag.
		w.writeAttribute("dojoType", getDojoType(), null);
		String style = getStyle();
		if (style != null)
    		w.writeAttribute("style", style, null);
		String styleClass = getStyleClass();
		if (styleClass != null)
    		w.writeAttribute("class", styleClass, null);
		// child parameters become attributes of the widget element
		for (int i = 0; i < getChildCount(); i++) {
			Object child = getChildren().get(i);
			if (child instanceof UIParameter) {
				UIParameter p = (UIParameter)child;
				// A parameter named region with value center yields region="center" on the div;
				// children of any other type are ignored.
				w.writeAttribute(p.getName(), p.getValue(), null);
			}
		}
		w.flush();
    }	
    
    public void encodeEnd(FacesContext context) throws IOException {
    	ResponseWriter w = context.getResponseWriter();
    	w.endElement("div");
    }	
    
    /**
     * A bound value must be a String or an exception is thrown; unlike style and styleClass, a
     * missing value is also an error.
     */
    private String getDojoType() {
    	String dojoType = null;
    	ValueBinding vb = getValueBinding("dojoType");
    	if (vb != null) {
			Object value = vb.getValue(getFacesContext());
			if (value instanceof String) {
				dojoType = (String)value;
			} else {
				logger.fatal("dojoType must be a String");
				throw new IllegalArgumentException("dojoType must be a String");
			}
        }
		else {
			dojoType = (String)getAttributes().get("dojoType");
		}
		
		if (dojoType == null) {
			logger.fatal("dojoType must be set");
			throw new IllegalArgumentException("dojoType must be set");
		}
		
    	return dojoType;
    }
    

    /**
     * A null result is allowed here, and encodeBegin then omits the style attribute.
     */
    private String getStyle() {
    	String style = null;
    	ValueBinding vb = getValueBinding("style");
    	if (vb != null) {
			Object value = vb.getValue(getFacesContext());
			if (value instanceof String) {
				style = (String)value;
			} else {
				logger.fatal("style must be a String");
				throw new IllegalArgumentException("style must be a String");
			}
        }
		else {
			style = (String)getAttributes().get("style");
		}
		
    	return style;
    }
    
    private String getStyleClass() {
    	String styleClass = null;
    	ValueBinding vb = getValueBinding("styleClass");
    	if (vb != null) {
			Object value = vb.getValue(getFacesContext());
			if (value instanceof String) {
				styleClass = (String)value;
			} else {
				logger.fatal("styleClass must be a String");
				throw new IllegalArgumentException("styleClass must be a String");
			}
        }
		else {
			styleClass = (String)getAttributes().get("styleClass");
		}
		
    	return styleClass;
    }
       
}
