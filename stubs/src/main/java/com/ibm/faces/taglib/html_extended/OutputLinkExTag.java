/*
 * Stand-in for the JSF widget library (extended components, renderers and tags, "hx:" tags) that
 * the web pages use: only the members the project calls, over the standard JSF API.
 */
package com.ibm.faces.taglib.html_extended;

import javax.faces.component.UIComponent;
import javax.faces.webapp.UIComponentTag;

/**
 * The JSP tag of hx:outputLinkEx: the subclass names the component and renderer types. The value, style,
 * styleClass and title attributes become value bindings or component attributes.
 */
public abstract class OutputLinkExTag extends UIComponentTag {

	private String value;
	private String style;
	private String styleClass;
	private String title;

	public void setValue(String value) { this.value = value; }
	public void setStyle(String style) { this.style = style; }
	public void setStyleClass(String styleClass) { this.styleClass = styleClass; }
	public void setTitle(String title) { this.title = title; }

	@Override
	protected void setProperties(UIComponent component) {
		super.setProperties(component);
		set(component, "value", value);
		set(component, "style", style);
		set(component, "styleClass", styleClass);
		set(component, "title", title);
	}

	private void set(UIComponent component, String name, String value) {
		if (value == null) {
			return;
		}
		if (isValueReference(value)) {
			component.setValueBinding(name, getFacesContext().getApplication().createValueBinding(value));
		} else {
			component.getAttributes().put(name, value);
		}
	}

	@Override
	public void release() {
		super.release();
		value = style = styleClass = title = null;
	}
}
