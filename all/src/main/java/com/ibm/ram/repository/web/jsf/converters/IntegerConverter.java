/*
 * Converts between request text and Integer values, reporting unparseable text as a JSF conversion
 * error.
 */
package com.ibm.ram.repository.web.jsf.converters;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.convert.ConverterException;

public class IntegerConverter implements Converter {

	@Override
	public Object getAsObject(FacesContext context, UIComponent component, String arg) {
		// Empty or non-numeric text, and numbers outside the int range, make valueOf throw, and
		// the error surfaces as a ConverterException.
		try {
			return Integer.valueOf(arg);
		} catch (NumberFormatException e) {
			throw new ConverterException(e);
		}
	}

	@Override
	public String getAsString(FacesContext context, UIComponent component, Object arg) {
		// Any value that is not an Integer, including null, renders as null.
		if (arg instanceof Integer)
			return ((Integer)arg).toString();
		else
			return null;
	}
}
