/*
 * Configures the request-link component a JSP tag creates, naming its component and renderer types
 * and passing the tag's uri on so the renderer can build the link's href.
 */
package com.ibm.ram.repository.web.jsf.tags;

import com.ibm.faces.component.UIRequest;
import com.ibm.faces.taglib.html_extended.RequestLinkTag;
import com.ibm.faces.util.TagUtil;

import javax.faces.component.UIComponent;
import javax.faces.el.ValueBinding;

public class RAMResourceRequestLinkTag extends RequestLinkTag {

	private String uri;
	
    public String getRendererType() {
        return "com.ibm.faces.RAMLink";
    }

    public String getComponentType() {
        return "com.ibm.faces.RAMHtmlResourceRequestLink";
    }
    
    protected void setProperties(UIComponent component) {
        super.setProperties(component);
        UIRequest linkComponent = (UIRequest) component;
        // A null uri leaves the component untouched; an expression is bound for later evaluation,
        // and a literal is stored as an attribute.
        if (uri != null) {
            if (isValueReference(uri)) {
                ValueBinding vb = TagUtil.getValueBinding(uri);
                linkComponent.setValueBinding("uri", vb);
            } else {
            	linkComponent.getAttributes().put("uri", uri);
            }
        }
    }
 
    public void setUri(String uri){
    	this.uri = uri;
    }
    
}
