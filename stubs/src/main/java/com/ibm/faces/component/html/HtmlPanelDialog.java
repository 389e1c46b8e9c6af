/*
 * Stand-in for the JSF widget library (extended components, renderers and tags, "hx:" tags) that
 * the web pages use: only the members the project calls, over the standard JSF API.
 */
package com.ibm.faces.component.html;

import java.io.IOException;

import javax.faces.component.UIPanel;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;

/**
 * A dialog (hx:panelDialog): its children in a hidden division that scripts show.
 */
public class HtmlPanelDialog extends UIPanel {

	private String type;
	private String align;
	private String valign;
	private String styleClass;
	private String title;

	public HtmlPanelDialog() {
		setRendererType(null);
	}

	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
	public String getAlign() { return align; }
	public void setAlign(String align) { this.align = align; }
	public String getValign() { return valign; }
	public void setValign(String valign) { this.valign = valign; }
	public String getStyleClass() { return styleClass; }
	public void setStyleClass(String styleClass) { this.styleClass = styleClass; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }

	@Override
	public void encodeBegin(FacesContext context) throws IOException {
		if (!isRendered()) {
			return;
		}
		ResponseWriter writer = context.getResponseWriter();
		writer.startElement("div", this);
		writer.writeAttribute("id", getClientId(context), "id");
		if (styleClass != null) {
			writer.writeAttribute("class", styleClass, "styleClass");
		}
		if (title != null) {
			writer.writeAttribute("title", title, "title");
		}
		writer.writeAttribute("style", "display:none", null);
	}

	@Override
	public void encodeEnd(FacesContext context) throws IOException {
		if (isRendered()) {
			context.getResponseWriter().endElement("div");
		}
	}
}
