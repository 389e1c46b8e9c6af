/*
 * JSP tag that creates the component registered as "ram.ajaxPager.Component" with no renderer and
 * copies its five string attributes onto it. JSP sets the attributes through the setters, and
 * setProperties then runs. For each attribute that was given, a value expression such as
 * #{bean.page} becomes a ValueBinding on the component. Any other string is stored as a plain
 * component attribute under the same name. Attributes left null are not set at all.
 */
package com.ibm.ram.repository.web.jsf.tags;

import com.ibm.faces.util.TagUtil;

import javax.faces.component.UIComponent;
import javax.faces.el.ValueBinding;
import javax.faces.webapp.UIComponentTag;

public class AjaxPagerTag extends UIComponentTag{

	private String style;
	private String target;
	private String pageValue;
	private String maxPageValue;
	private String onActionFunction;
	
	@Override
	public String getComponentType() {
		return "ram.ajaxPager.Component";
	}

	@Override
	public String getRendererType() {
		// A null renderer type means the component renders itself.
		return null;
	}

	@Override
	protected void setProperties(UIComponent component) {
		// Keeps the properties that UIComponentTag handles itself before adding the pager's own.
		super.setProperties(component);
	
        if (style != null) {
        	if (isValueReference(style)) {
        		ValueBinding vb = TagUtil.getValueBinding(style);
        		component.setValueBinding("style", vb);
        	} else {
        		 component.getAttributes().put("style", style);
        	}
        }
        
        if (target != null) {
        	if (isValueReference(target)) {
        		ValueBinding vb = TagUtil.getValueBinding(target);
        		component.setValueBinding("target", vb);
        	} else {
        		 component.getAttributes().put("target", target);
        	}
        }
        
        // For example, pageValue="#{pager.current}" is bound and read from the bean when used,
        // while pageValue="2" is stored as the String "2", not as a number.
        if (pageValue != null) {
        	if (isValueReference(pageValue)) {
        		ValueBinding vb = TagUtil.getValueBinding(pageValue);
        		component.setValueBinding("pageValue", vb);
        	} else {
        		 component.getAttributes().put("pageValue", pageValue);
        	}
        }
        
        if (maxPageValue != null) {
        	if (isValueReference(maxPageValue)) {
        		ValueBinding vb = TagUtil.getValueBinding(maxPageValue);
        		component.setValueBinding("maxPageValue", vb);
        	} else {
        		 component.getAttributes().put("maxPageValue", maxPageValue);
        	}
        }        
        
        // onActionFunction follows the same rule, and a literal is stored as the given text.
        if (onActionFunction != null) {
        	if (isValueReference(onActionFunction)) {
        		ValueBinding vb = TagUtil.getValueBinding(onActionFunction);
        		component.setValueBinding("onActionFunction", vb);
        	} else {
        		 component.getAttributes().put("onActionFunction", onActionFunction);
        	}
        }
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getPageValue() {
		return pageValue;
	}

	public void setPageValue(String pageValue) {
		this.pageValue = pageValue;
	}

	public String getOnActionFunction() {
		return onActionFunction;
	}

	public void setOnActionFunction(String onActionFunction) {
		this.onActionFunction = onActionFunction;
	}

	public String getMaxPageValue() {
		return maxPageValue;
	}

	public void setMaxPageValue(String maxPageValue) {
		this.maxPageValue = maxPageValue;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}
	
	
}
