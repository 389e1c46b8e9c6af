/*
 * Extends the standard form so that each rendered form carries a hidden input holding the
 * session's csrfToken attribute, written just before the base class closes the form.
 */
package com.ibm.ram.repository.web.jsf.tags;

import java.io.IOException;

import javax.faces.component.html.HtmlForm;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;

public class RAMHtmlForm extends HtmlForm {
	public static final String ID = "_csrfToken";

	@Override
	public void encodeEnd(FacesContext context) throws IOException {
		ResponseWriter responseWriter = context.getResponseWriter();
		responseWriter.startElement("input", null);
		// The id is the form's client id with _csrfToken appended, e.g. form1_csrfToken, while the
		// submitted field name is the fixed text csrfToken.
		responseWriter.writeAttribute("id", this.getClientId(context)+ID, null);
		responseWriter.writeAttribute("type", "hidden", null);
		responseWriter.writeAttribute("name", "csrfToken", null);
		responseWriter.writeAttribute("value", context.getExternalContext().getSessionMap().get("csrfToken"), null);
		responseWriter.endElement("input");
		super.encodeEnd(context);		
	}

	
	
}
