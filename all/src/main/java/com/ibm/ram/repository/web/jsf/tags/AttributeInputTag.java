/*
 * JSP tag that creates the "ram.attributeInput.Component" component with no renderer and passes it
 * the tag's attributes. value and asset are handed to TagUtil.getValueBinding with no
 * isValueReference check. type, styleClass and dateStyle become bindings only when written as
 * value expressions, and are otherwise stored as literal component attributes. setValue rejects a
 * literal when the attribute is set, so a stored value is always a value expression.
 */
package com.ibm.ram.repository.web.jsf.tags;

import com.ibm.faces.util.TagUtil;

import javax.faces.component.UIComponent;
import javax.faces.el.ValueBinding;
import javax.faces.webapp.UIComponentTag;

public class AttributeInputTag extends UIComponentTag {

	private String asset;
	private String value;
	private String type;
	private String styleClass;
	private String dateStyle;
	
	@Override
	public String getComponentType() {
		return "ram.attributeInput.Component";
	}

	@Override
	public String getRendererType() {
		return null;
	}

	public void setAsset(String asset) {
		this.asset = asset;
	}

	public void setDateStyle(String dateStyle) {
		this.dateStyle = dateStyle;
	}

	@Override
	protected void setProperties(UIComponent component) {
		super.setProperties(component);
        // No isValueReference check is needed here because setValue only stores value expressions.
        if (value != null) {
            ValueBinding vb = TagUtil.getValueBinding(value);
            component.setValueBinding("value", vb);
        }
        
        if (type != null) {
        	if (isValueReference(type)) {
	            ValueBinding vb = TagUtil.getValueBinding(type);
	            component.setValueBinding("type", vb);
        	} else {
        		component.getAttributes().put("type", type);
        	}
        }
        
        // asset has no literal branch: whatever string was given is passed to
        // TagUtil.getValueBinding.
        if (asset != null) {
        	ValueBinding vb = TagUtil.getValueBinding(asset);
        	component.setValueBinding("asset", vb);
        }
        
        if (styleClass != null) {
        	if (isValueReference(styleClass)) {
        		ValueBinding vb = TagUtil.getValueBinding(styleClass);
        		component.setValueBinding("styleClass", vb);
        	} else {
        		 component.getAttributes().put("styleClass", styleClass);
        	}
        }
        
        if (dateStyle != null) {
        	if (isValueReference(dateStyle)) {
        		ValueBinding vb = TagUtil.getValueBinding(dateStyle);
        		component.setValueBinding("dateStyle", vb);
        	} else {
        		 component.getAttributes().put("dateStyle", dateStyle);
        	}
        }
	}

	public void setStyleClass(String styleClass) {
		this.styleClass = styleClass;
	}

	/**
	 * Set the required type for the attribute field
	 * @param type
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Set the reference to the attribute to update.
	 * This must be a value binding.
	 * @param value
	 */
	public void setValue(String value) {
		// A literal such as "abc" throws IllegalArgumentException while the page's tags are
		// processed, whereas "#{row.attr}" is kept.
		if (isValueReference(value)) {
			this.value = value;
		} else {
			throw new IllegalArgumentException("attribute must be a value binding of type com.ibm.ram.common.util.ManifestBuilder.CustomAttributeUpdate");
		}
	}

}
