/*
 * Stand-in for the JSF widget library (extended components, renderers and tags, "hx:" tags) that
 * the web pages use: only the members the project calls, over the standard JSF API.
 */
package com.ibm.faces.taglib.html_extended;

import javax.el.ValueExpression;
import javax.faces.component.UIComponent;
import javax.faces.component.UIData;
import javax.faces.webapp.UIComponentELTag;

import com.ibm.faces.component.UIDataIterator;

/**
 * The JSP tag of hx:dataIterator: a UIDataIterator over the rows of its value, each row under the
 * name var.
 */
public class DataIteratorTag extends UIComponentELTag {

	private ValueExpression value;
	private String var;

	public void setValue(ValueExpression value) { this.value = value; }
	public void setVar(String var) { this.var = var; }

	@Override
	public String getComponentType() {
		return UIDataIterator.COMPONENT_TYPE;
	}

	@Override
	public String getRendererType() {
		return null;
	}

	@Override
	protected void setProperties(UIComponent component) {
		super.setProperties(component);
		if (value != null) {
			component.setValueExpression("value", value); //$NON-NLS-1$
		}
		if (var != null) {
			((UIData) component).setVar(var);
		}
	}

	@Override
	public void release() {
		super.release();
		value = null;
		var = null;
	}
}
