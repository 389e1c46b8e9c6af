/*
 * Converts between Model objects and their URI string for JSF select components. getAsString
 * returns the URI, or an empty string for null. getAsObject matches the posted URI against the
 * Model values of the SelectItems behind the component's first child.
 */
package com.ibm.ram.repository.web.jsf.converters;

import com.ibm.ram.repository.wsrr.sdos.Model;

import java.util.List;

import javax.faces.component.UIComponent;
import javax.faces.component.UISelectItems;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.model.SelectItem;

import org.apache.log4j.Logger;

/**
 * Convert the model to a string and back for display
 */
public class WSRRModelConverter implements Converter {

	private static Logger logger = Logger.getLogger(WSRRModelConverter.class);

	  public Object getAsObject(final FacesContext context, final UIComponent component,
	                            final String label) {

	    final List children = component.getChildren();
	    UISelectItems selectItems = null;
	    // Only the first child is considered
	    for (int i = 0; ((i < children.size()) && (children.get(i) instanceof UISelectItems)); i++) {
	      selectItems = (UISelectItems) children.get(i);
	      if (selectItems != null) {
	        final Object val = selectItems.getValue();
	        if (val instanceof List) {
	          final List selectionList = (List) val;
	          for (int j = 0; j < selectionList.size(); j++) {
	            // Every list entry must be a SelectItem whose value is a Model, and matching uses
	            // exact URI equality.
	            final SelectItem selectItem = (SelectItem) selectionList.get(j);
	            Model model = (Model)selectItem.getValue();
	            if (model.getURI().equals(label)) {
	              return selectItem.getValue();
	            }
	          }
	        }
	      }
	      break;
	    }
	    logger.warn("Could not convert to a model: " + label);

	    return label;
	  }
	  
	  public String getAsString(final FacesContext context, final UIComponent component,
		final Object object)
	  {
		String name = "";
		if (object != null){
			Model oc = (Model)object;
			if (oc != null) {
				name = oc.getURI();
			}
		}
		return name;
	  }


}
