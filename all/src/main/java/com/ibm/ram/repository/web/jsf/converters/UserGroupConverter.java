/*
 * Converts between UserGroup objects and their id as a decimal string. getAsString renders the id,
 * or an empty string for null. getAsObject finds the first UISelectItems child wherever it sits
 * among the children. It then searches that child's list for a UserGroup, or a SelectItem whose
 * value is a UserGroup, with the posted id.
 */
package com.ibm.ram.repository.web.jsf.converters;

import com.ibm.ram.repository.sdo.UserGroup;

import java.util.List;

import javax.faces.component.UIComponent;
import javax.faces.component.UISelectItems;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.model.SelectItem;

import org.apache.log4j.Logger;

public class UserGroupConverter implements Converter {

	private static Logger logger = Logger.getLogger(UserGroupConverter.class);

	  public Object getAsObject(final FacesContext fc, final UIComponent cmp,
	                            final String label) {
	                            
	    final List children = cmp.getChildren();
	    UISelectItems selectItems = null;
	    
	    // Skips children that are not UISelectItems and keeps the first UISelectItems found.
	    for (int i = 0; i < children.size(); i++) {
	      if (children.get(i) instanceof UISelectItems) {
	        selectItems = (UISelectItems) children.get(i);
	        break;
	      }
	    }
	    
	    if (selectItems != null) {
	      final Object val = selectItems.getValue();
	      
	      if (val instanceof List) {
	        final List l = (List) val;
	        for (int i = 0; i < l.size(); i++) {
	        	UserGroup rg = null;	        	
	        	if (l.get(i) instanceof UserGroup) {
	        		rg = (UserGroup) l.get(i);
	        		if (rg != null && Integer.toString(rg.getId()).equals(label)) {
	        			return rg;
	        		}
	        	} else if (l.get(i) instanceof SelectItem) {
	        		SelectItem selectItem = (SelectItem) l.get(i);
	        		// A SelectItem's value is cast to UserGroup before its id is compared, so
	        		// SelectItem entries must wrap UserGroup values.
	        		if (Integer.toString(((UserGroup) selectItem.getValue()).getId()).equals(label)) {
	        			return selectItem.getValue();
	        		}
	        	}
			}
	      }
	    }
	    
	    // Logged at info on every failed lookup, with no isInfoEnabled check, and the raw id
	    // string is then returned as the value.
	    logger.info("Could not convert to a User Group: " + label);

	    return label;
	  }

	  public String getAsString(final FacesContext fc, final UIComponent cmp,
	                            final Object userGroup) {

	    return ((userGroup != null) ? Integer.toString(((UserGroup) userGroup).getId()) : "");
	    
	  }

}
