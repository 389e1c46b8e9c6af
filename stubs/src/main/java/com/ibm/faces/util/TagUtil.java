/*
 * Stand-in for the JSF widget library (extended components, renderers and tags, "hx:" tags) that
 * the web pages use: only the members the project calls, over the standard JSF API.
 */
package com.ibm.faces.util;

import javax.faces.context.FacesContext;
import javax.faces.el.ValueBinding;

public class TagUtil {

	/**
	 * A value binding for the expression, made by the current application.
	 */
	public static ValueBinding getValueBinding(String expression) {
		return FacesContext.getCurrentInstance().getApplication().createValueBinding(expression);
	}
}
