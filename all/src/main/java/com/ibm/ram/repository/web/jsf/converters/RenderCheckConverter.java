package com.ibm.ram.repository.web.jsf.converters;

import java.util.Iterator;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;

import com.ibm.ram.common.util.RAMmessageException;

/**
 * The outcome of a page bean's render check (checkRender), which each page shows at its top: a
 * check that answers with an outcome ("entitlementError", "error") ends the request on the error
 * page, with the messages the check queued.
 */
public class RenderCheckConverter implements Converter {

	@Override
	public Object getAsObject(FacesContext context, UIComponent component, String value) {
		return value;
	}

	@Override
	public String getAsString(FacesContext context, UIComponent component, Object outcome) {
		if (outcome == null || outcome.toString().length() == 0) {
			return ""; //$NON-NLS-1$
		}
		StringBuilder text = new StringBuilder();
		for (Iterator<FacesMessage> messages = context.getMessages(); messages.hasNext();) {
			text.append(text.length() > 0 ? " " : "").append(messages.next().getSummary()); //$NON-NLS-1$ //$NON-NLS-2$
		}
		throw new RAMmessageException(text.length() > 0 ? text.toString() : outcome.toString(), true);
	}
}
