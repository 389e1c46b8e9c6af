/*
 * Stand-in for the JSF widget library (extended components, renderers and tags, "hx:" tags) that
 * the web pages use: only the members the project calls, over the standard JSF API.
 */
package com.ibm.faces.component;

import java.util.Map;

import javax.faces.component.UICommand;
import javax.faces.context.FacesContext;

/**
 * A column header that sorts (hx:sortHeader). A click sends the header's client id with the next
 * sort order ("sortbiup" or "sortbidown"); the header id and order of the current request are
 * then known to the page beans.
 */
public class UISortHeader extends UICommand {

	static final String ID = UISortHeader.class.getName() + ".id";

	static final String ORDER = UISortHeader.class.getName() + ".order";

	/**
	 * @return the sort order the clicked header asked for in this request, or null
	 */
	public static String getCurrentSortOrder() {
		return (String) requestMap().get(ORDER);
	}

	/**
	 * @return the id of the header clicked in this request, or null
	 */
	public static String getSortHeaderId() {
		return (String) requestMap().get(ID);
	}

	private static Map<String, Object> requestMap() {
		return FacesContext.getCurrentInstance().getExternalContext().getRequestMap();
	}

	@Override
	public void decode(FacesContext context) {
		String order = context.getExternalContext().getRequestParameterMap().get(getClientId(context));
		if (order != null) {
			Map<String, Object> requestMap = context.getExternalContext().getRequestMap();
			requestMap.put(ID, getId());
			requestMap.put(ORDER, order);
			super.decode(context);
		}
	}
}
