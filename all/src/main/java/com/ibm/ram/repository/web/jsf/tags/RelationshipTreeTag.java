/*
 * JSP tag handler that creates a UIRelationshipTree component and passes it the tag's value
 * attribute. The renderer type is null, so the component draws itself.
 */
package com.ibm.ram.repository.web.jsf.tags;

import com.ibm.faces.util.TagUtil;
import com.ibm.ram.repository.web.jsf.components.UIRelationshipTree;

import javax.faces.component.UIComponent;
import javax.faces.el.ValueBinding;
import javax.faces.webapp.UIComponentTag;

public class RelationshipTreeTag extends UIComponentTag {

	private String value; // the relationship tree value

	
    protected void setProperties(UIComponent component)
    {
        super.setProperties(component);
        
        // The cast requires the created component to be a UIRelationshipTree.
        UIRelationshipTree rating = (UIRelationshipTree)component;
        
        // value
        if(value != null) {
            // A "#{...}" expression becomes a value binding that is resolved when the component
            // reads it. Any other text is set as a fixed String value.
            if(isValueReference(value)) {
                ValueBinding vb = TagUtil.getValueBinding(value);
                rating.setValueBinding("value", vb);
            } else {
                rating.setValue(value);
            }
        }
        
    }
	
	public String getComponentType() {
		return "ram.relationship.Component";
	}
	
	/* (non-Javadoc)
	 * @see javax.faces.webapp.UIComponentTag#getRendererType()
	 */
	public String getRendererType()  {
		return null;
	}

	/**
	 * @return Returns the value.
	 */
	public String getValue() {
		return value;
	}
	/**
	 * @param value The value to set.
	 */
	public void setValue(String value) {
		this.value = value;
	}
	


}
