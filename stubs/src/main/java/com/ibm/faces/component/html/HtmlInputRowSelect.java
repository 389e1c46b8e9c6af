/*
 * Stand-in for the JSF widget library (extended components, renderers and tags, "hx:" tags) that
 * the web pages use: only the members the project calls, over the standard JSF API.
 */
package com.ibm.faces.component.html;

import java.io.IOException;

import javax.faces.component.html.HtmlSelectBooleanCheckbox;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;

/**
 * The check box that selects a row of a data table (hx:inputRowSelect). Its field is named after
 * the row's client id with "__hidden_sel", the name under which the pages read the selection of
 * each row from the request; it posts "true" when checked.
 */
public class HtmlInputRowSelect extends HtmlSelectBooleanCheckbox {

	static final String FIELD_SUFFIX = "__hidden_sel"; //$NON-NLS-1$

	private String srcSelected;
	private String srcUnselected;
	private String selectOne;

	public HtmlInputRowSelect() {
		setRendererType(null);
	}

	public String getSrcSelected() { return srcSelected; }
	public void setSrcSelected(String srcSelected) { this.srcSelected = srcSelected; }
	public String getSrcUnselected() { return srcUnselected; }
	public void setSrcUnselected(String srcUnselected) { this.srcUnselected = srcUnselected; }

	/**
	 * @return "true" when only one row of the table may be selected
	 */
	public String getSelectOne() { return selectOne; }
	public void setSelectOne(String selectOne) { this.selectOne = selectOne; }

	@Override
	public void decode(FacesContext context) {
		if (isDisabled() || isReadonly()) {
			return;
		}
		String field = getClientId(context) + FIELD_SUFFIX;
		setSubmittedValue(String.valueOf("true".equals(context.getExternalContext().getRequestParameterMap().get(field)))); //$NON-NLS-1$
	}

	@Override
	public void encodeBegin(FacesContext context) throws IOException {
		if (!isRendered()) {
			return;
		}
		ResponseWriter writer = context.getResponseWriter();
		String clientId = getClientId(context);
		Object value = getSubmittedValue() != null ? getSubmittedValue() : getValue();
		writer.startElement("input", this); //$NON-NLS-1$
		writer.writeAttribute("type", "checkbox", null); //$NON-NLS-1$ //$NON-NLS-2$
		writer.writeAttribute("id", clientId, "id"); //$NON-NLS-1$ //$NON-NLS-2$
		writer.writeAttribute("name", clientId + FIELD_SUFFIX, null); //$NON-NLS-1$
		writer.writeAttribute("value", "true", null); //$NON-NLS-1$ //$NON-NLS-2$
		if ("true".equals(String.valueOf(value))) { //$NON-NLS-1$
			writer.writeAttribute("checked", "checked", null); //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (isDisabled()) {
			writer.writeAttribute("disabled", "disabled", null); //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (getStyleClass() != null) {
			writer.writeAttribute("class", getStyleClass(), "styleClass"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (getTitle() != null) {
			writer.writeAttribute("title", getTitle(), "title"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		writer.endElement("input"); //$NON-NLS-1$
	}

	/**
	 * Nothing more: encodeBegin wrote the check box, which the check box renderer that the page's
	 * tag sets would write a second time.
	 */
	@Override
	public void encodeEnd(FacesContext context) throws IOException {
	}
}
