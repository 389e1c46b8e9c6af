/*
 * Converts between ComplexTypeDefinition templates and their BSR URI string for JSF selection
 * lists. getAsString returns the template's getBsrURI(), or an empty string for null. getAsObject
 * finds the SelectItem, under the component's first child, whose template value has the posted
 * URI, and returns that template.
 */
package com.ibm.ram.repository.web.jsf.converters;

import com.ibm.ram.repository.wsrr.sdos.ComplexTypeDefinition;

import java.util.List;

import javax.faces.component.UIComponent;
import javax.faces.component.UISelectItems;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.model.SelectItem;

import org.apache.log4j.Logger;

/**
 * Convert the template to a string and back for display
 *
 */
public class WSRRTemplateConverter implements Converter {

	private static Logger logger = Logger.getLogger(WSRRTemplateConverter.class);

	  public Object getAsObject(final FacesContext context, final UIComponent component,
	                            final String label) {
	
	    final List children = component.getChildren();
	    UISelectItems selectItems = null;
	    
	    // Only the first child is considered
	    for (int i = 0; ((i < children.size()) && (children.get(i) instanceof UISelectItems)); i++) {
	      selectItems = (UISelectItems) children.get(i);
	      
	      // The break below ends the loop after this one pass, so a UISelectItems child in a later
	      // position is never reached.
	      if (selectItems != null) {
	        final Object val = selectItems.getValue();
	        
	        if (val instanceof List) {
	          final List selectionList = (List) val;
	          for (int j = 0; j < selectionList.size(); j++) {
	            final SelectItem selectItem = (SelectItem) selectionList.get(j);
	            ComplexTypeDefinition template = (ComplexTypeDefinition)selectItem.getValue();
	            
	            // Each entry must be a SelectItem holding a ComplexTypeDefinition, and the posted
	            // string must equal its BSR URI exactly.
	            if (template.getBsrURI().equals(label)) {
	              return selectItem.getValue();
	            }
	          }
	        }
	      }
	      break;
	    }
	    
	    logger.warn("Could not convert to a ComplexTypeDefinition: " + label);

	    // With no match, the posted URI string itself is returned, after a warning.
	    return label;
	  }

	  public String getAsString(final FacesContext context, final UIComponent component,
		final Object object)
	  {
		String name = "";
		if (object != null){
			ComplexTypeDefinition oc = (ComplexTypeDefinition)object;
			if (oc != null) {
				name = oc.getBsrURI();
			}
		}
		return name;
	  }


}
