/*
 * Extends the panel section tag with five extra attributes (image, feedUrl, collapseable,
 * onOpenFunction, onCloseFunction) that it places on the created component after the base
 * properties. Each given attribute becomes a value binding when it is an EL expression and
 * otherwise an entry in the component's attribute map, because the component is handled only as a
 * UIPanel, which has no typed setters for them. Attributes left unset are skipped entirely.
 */
package com.ibm.ram.repository.web.jsf.tags;

import com.ibm.faces.taglib.html_extended.PanelSectionTag;
import com.ibm.faces.util.TagUtil;

import javax.faces.component.UIComponent;
import javax.faces.component.UIPanel;
import javax.faces.el.ValueBinding;

public class RAMPanelSectionTag extends PanelSectionTag {

	private String image;
	private String feedUrl;
	private String collapseable;
	private String onOpenFunction;
	private String onCloseFunction;


	
	public String getRendererType() {
		return "com.ibm.faces.RAMSection";
	}    

	public String getComponentType() {
		return "com.ibm.faces.RAMHtmlPanelSection";
	}

    protected void setProperties(UIComponent component) {
    	// The base tag's attributes are applied first; the extra ones below are added afterwards.
    	super.setProperties(component);
    	// The created component must be a UIPanel or this cast throws ClassCastException.
    	UIPanel panelComponent = (UIPanel) component;
    	if (image != null) {
        	if (isValueReference(image)) {
        		ValueBinding vb = TagUtil.getValueBinding(image);
        		panelComponent.setValueBinding("image",vb);
        	}
        	else {
        		panelComponent.getAttributes().put("image",image);
        	}
    	}
    	if (feedUrl != null) {
        	if (isValueReference(feedUrl)) {
        		ValueBinding vb = TagUtil.getValueBinding(feedUrl);
        		panelComponent.setValueBinding("feedUrl",vb);
        	}
        	else {
        		panelComponent.getAttributes().put("feedUrl",feedUrl);
        	}
    	}
    	if (collapseable != null) {
        	if (isValueReference(collapseable)) {
        		ValueBinding vb = TagUtil.getValueBinding(collapseable);
        		panelComponent.setValueBinding("collapseable",vb);
        	}
        	else {
        		// Boolean.valueOf ignores case: True or TRUE store Boolean.TRUE, while yes, 1 or
        		// an empty string store Boolean.FALSE, so a literal always lands in the map as a
        		// Boolean rather than text.
        		boolean _collapseable = Boolean.valueOf(collapseable).booleanValue();
        		panelComponent.getAttributes().put("collapseable",_collapseable?Boolean.TRUE:Boolean.FALSE);
        	}
    	}
       	if (onOpenFunction != null) {
        	if (isValueReference(onOpenFunction)) {
        		ValueBinding vb = TagUtil.getValueBinding(onOpenFunction);
        		panelComponent.setValueBinding("onOpenFunction",vb);
        	}
        	else {
        		panelComponent.getAttributes().put("onOpenFunction",onOpenFunction);
        	}
    	}
        if (onCloseFunction != null) {
        	if (isValueReference(onCloseFunction)) {
        		ValueBinding vb = TagUtil.getValueBinding(onCloseFunction);
        		panelComponent.setValueBinding("onCloseFunction",vb);
        	}
        	else {
        		panelComponent.getAttributes().put("onCloseFunction",onCloseFunction);
        	}
    	}
    	
    }
    
    /**
     * Setters only: the container calls them with the raw attribute text, and unset attributes
     * stay null so setProperties skips them.
     */
    public void setImage(String image) {
		this.image = image;
	}
    
    public void setFeedUrl(String string) {
		feedUrl = string;
	}

	public void setCollapseable(String string) {
		collapseable = string;
	}

	public void setOnOpenFunction(String function) {
		onOpenFunction = function;
	}

	public void setOnCloseFunction(String function) {
		onCloseFunction = function;
	}


	
	
}
