/*
 * Stand-in for the JSF widget library (extended components, renderers and tags, "hx:" tags) that
 * the web pages use: only the members the project calls, over the standard JSF API.
 */
package com.ibm.faces.component;

import java.util.Map;

import javax.faces.component.UICommand;
import javax.faces.component.UIComponent;
import javax.faces.component.UIParameter;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;

/**
 * A command that is invoked through a plain link: the generated URL leads to the current view
 * with the client id of the component as a request parameter, and decoding such a request queues
 * the action.
 */
public class UIRequest extends UICommand {

	/**
	 * @return the request parameter of the current request, or null
	 */
	public static Object getParameter(String name) {
		FacesContext context = FacesContext.getCurrentInstance();
		if (context == null) {
			return null;
		}
		return context.getExternalContext().getRequestParameterMap().get(name);
	}

	/**
	 * @return the URL that invokes this component's action, with the values of the UIParameter
	 *         children appended
	 */
	public String generateRequestURL(FacesContext context) {
		String viewId = context.getViewRoot().getViewId();
		StringBuilder url = new StringBuilder(context.getApplication().getViewHandler().getActionURL(context, viewId));
		String clientId = getClientId(context);
		url.append(url.indexOf("?") < 0 ? '?' : '&').append(encode(clientId)).append('=').append(encode(clientId));
		for (UIComponent child : getChildren()) {
			if (child instanceof UIParameter) {
				UIParameter param = (UIParameter) child;
				Object value = param.getValue();
				url.append('&').append(encode(param.getName())).append('=').append(encode(value == null ? "" : value.toString()));
			}
		}
		return context.getExternalContext().encodeActionURL(url.toString());
	}

	private static String encode(String s) {
		try {
			return java.net.URLEncoder.encode(s, "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void decode(FacesContext context) {
		Map<String, String> params = context.getExternalContext().getRequestParameterMap();
		if (params.containsKey(getClientId(context))) {
			queueEvent(new ActionEvent(this));
		}
	}
}
