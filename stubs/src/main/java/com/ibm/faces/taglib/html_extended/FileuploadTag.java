/*
 * Stand-in for the JSF widget library (extended components, renderers and tags, "hx:" tags) that
 * the web pages use: only the members the project calls, over the standard JSF API.
 */
package com.ibm.faces.taglib.html_extended;

import javax.el.ValueExpression;
import javax.faces.component.UIComponent;
import javax.faces.webapp.UIComponentELTag;

import com.ibm.faces.component.html.HtmlFileupload;

/**
 * The JSP tag of hx:fileupload: an HtmlFileupload with the style of the tag.
 */
public class FileuploadTag extends UIComponentELTag {

	private ValueExpression style;
	private ValueExpression styleClass;

	public void setStyle(ValueExpression style) { this.style = style; }
	public void setStyleClass(ValueExpression styleClass) { this.styleClass = styleClass; }

	@Override
	public String getComponentType() {
		return HtmlFileupload.COMPONENT_TYPE;
	}

	@Override
	public String getRendererType() {
		return null;
	}

	@Override
	protected void setProperties(UIComponent component) {
		super.setProperties(component);
		if (style != null) {
			component.setValueExpression("style", style); //$NON-NLS-1$
		}
		if (styleClass != null) {
			component.setValueExpression("styleClass", styleClass); //$NON-NLS-1$
		}
	}

	@Override
	public void release() {
		super.release();
		style = null;
		styleClass = null;
	}
}
