/*
 * Maps between the values of a select list and the strings posted by the browser, using item
 * labels as the submitted text. Both methods search the first UISelectItems child whose value is a
 * List of SelectItem. getAsString turns a value into its label, and getAsObject turns that label
 * back into the value. When nothing matches, getAsObject returns the raw string and getAsString
 * falls back to the overridable one-argument getAsString.
 */
package com.ibm.ram.repository.web.jsf.converters;

import com.ibm.ram.common.util.UtilitiesCommon;

import java.util.List;

import javax.faces.component.UIComponent;
import javax.faces.component.UISelectItems;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.model.SelectItem;

import org.apache.log4j.Logger;

/**
 * Convert the value assigned to the component to a string for display, and back
 * into an attached object from the select items list when posting back.
 */
public class StandardConverter implements Converter {

	private static Logger logger = Logger.getLogger(StandardConverter.class);

	/* (non-Javadoc)
	 * @see javax.faces.convert.Converter#getAsObject(javax.faces.context.FacesContext, javax.faces.component.UIComponent, java.lang.String)
	 */
	public Object getAsObject(FacesContext context, UIComponent component, String label) {
		 List<?> children = component.getChildren();
         for (int i = 0; i < children.size(); i++) {
             Object child = children.get(i);
             if (child instanceof UISelectItems) {
                 UISelectItems selectItems = (UISelectItems) child;
                 Object val = selectItems.getValue();

                 if (val instanceof List<?>) {
                     List<SelectItem> selectionList = (List<SelectItem>) val;
                     for (int j = 0; j < selectionList.size(); j++) {
                         SelectItem selectItem = selectionList.get(j);
                         // Labels are compared exactly, so with items ("Open", 1) and ("Closed",
                         // 2) the string "Closed" yields 2, while "closed" matches nothing.
                         if (selectItem.getLabel().equals(label)) {
                         	return selectItem.getValue();
                         }
                     }
                 }
                 // Only the first UISelectItems child is searched, and the break runs whether or
                 // not its value was a List.
                 break;
             }
         }
         if (logger.isInfoEnabled()){
        	 logger.info("Could not convert to a object: " + label);
         }
         // With no match, the submitted string itself becomes the value, so callers may receive a
         // String rather than an item value.
         return label;
	}

	public String getAsString(FacesContext context, UIComponent component, Object object) {
		 List<?> children = component.getChildren();
         for (int i = 0; i < children.size(); i++) {
             Object child = children.get(i);
             if (child instanceof UISelectItems) {
                 UISelectItems selectItems = (UISelectItems) child;
                 Object val = selectItems.getValue();

                 if (val instanceof List<?>) {
                     List<SelectItem> selectionList = (List<SelectItem>) val;
                     for (int j = 0; j < selectionList.size(); j++) {
                         SelectItem selectItem = selectionList.get(j);
                         if (UtilitiesCommon.objectsEqual(selectItem.getValue(), object)) {
                         	return selectItem.getLabel();
                         }
                     }
                 }
                 break;
             }
         }
		// Reached when no item value equals the object or there is no UISelectItems child;
		// subclasses can override the one-argument getAsString to change this text.
		return getAsString(object);
	}

	/**
	 * Convert the Object to be used in display
	 * @param object the object to convert
	 * @return the display string
	 */
	protected String getAsString(Object object){
		// String.valueOf gives "null" for a null object.
		return String.valueOf(object);
	}
	
}
