/*
 * Configures the output-link component a JSP tag creates, naming its component and renderer types
 * and copying the tag's uri onto it.
 */
package com.ibm.ram.repository.web.jsf.tags;

import com.ibm.faces.taglib.html_extended.OutputLinkExTag;
import com.ibm.faces.util.TagUtil;

import javax.faces.component.UIComponent;
import javax.faces.component.UIOutput;
import javax.faces.el.ValueBinding;

public class RAMResourceOutputLinkTag extends OutputLinkExTag {

	private String uri;
	
    public String getRendererType() {
        return "com.ibm.faces.RAMLinkEx";
    }

    public String getComponentType() {
        return "com.ibm.faces.RAMHtmlResourceOutputLink";
    }
    
    protected void setProperties(UIComponent component) {
        super.setProperties(component);
        UIOutput outputComponent = (UIOutput) component;
        // A value-expression uri becomes a binding evaluated later, any other string is stored as
        // a fixed attribute, and a null uri sets nothing.
        if (uri != null){
        	if (isValueReference(uri)) {
                ValueBinding vb = TagUtil.getValueBinding(uri);
                outputComponent.setValueBinding("uri", vb);
            } else {
            	outputComponent.getAttributes().put("uri", uri);
            }
        }
    }
    
    public void setUri(String uri){
    	this.uri = uri;
    }
    
}
