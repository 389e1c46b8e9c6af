/*
 * Converts between User objects and their numeric id written as a string. getAsString writes the
 * id, or an empty string for null. getAsObject looks the posted id up in the list behind the
 * component's first child, provided that child is a UISelectItems. List entries may be User
 * objects or SelectItems whose values are Users.
 */
package com.ibm.ram.repository.web.jsf.converters;

import com.ibm.ram.repository.sdo.User;

import java.util.List;

import javax.faces.component.UIComponent;
import javax.faces.component.UISelectItems;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.model.SelectItem;

import org.apache.log4j.Logger;

public class UserConverter implements Converter {

	private static Logger logger = Logger.getLogger(UserConverter.class);

	  public Object getAsObject(final FacesContext fc, final UIComponent cmp,
	                            final String label) {
	                            
	    final List children = cmp.getChildren();
	    UISelectItems selectItems = null;
	    
	    // Only the first child is considered
	    for (int i = 0; ((i < children.size()) && (children.get(i) instanceof UISelectItems)); i++) {
	      selectItems = (UISelectItems) children.get(i);
	      break;
	    }
	    
	    // selectItems stays null, and the lookup is skipped, when the component has no children or
	    // its first child is not a UISelectItems.
	    if (selectItems != null) {
	      final Object val = selectItems.getValue();
	      
	      if (val instanceof List) {
	        final List l = (List) val;
	        for (int i = 0; i < l.size(); i++) {
	        	User u = null;	        	
	        	if (l.get(i) instanceof User) {
	        		u = (User) l.get(i);
	        		if (Integer.toString(u.getId()).equals(label)) {
	        			return u;
	        		}
	        	} else if (l.get(i) instanceof SelectItem) {
	        		SelectItem selectItem = (SelectItem) l.get(i);
	        		// A SelectItem's value is cast to User before its id is compared, so
	        		// SelectItem entries must wrap User values.
	        		if (Integer.toString(((User) selectItem.getValue()).getId()).equals(label)) {
	        			return selectItem.getValue();
	        		}
	        	}
			}
	      }
	    }
	    
	    if (logger.isInfoEnabled()){
	    	logger.info("Could not convert to a User: " + label);
	    }
	    
	    // An id with no match is returned unchanged as a String, for example "42" when no listed
	    // User has id 42.
	    return label;
	  }

	  public String getAsString(final FacesContext fc, final UIComponent cmp,
	                            final Object user) {

	    return ((user != null) ? Integer.toString(((User) user).getId()) : "");
	    
	  }

}
