/*
 * Converts between WSRRAdminTeamConfig objects and their integer id written as a string.
 * getAsString writes the id, or an empty string for null. getAsObject searches the list behind the
 * first UISelectItems child for a config, or a SelectItem wrapping a config, with the posted id.
 * The posted string is returned unchanged when none matches.
 */
package com.ibm.ram.repository.web.jsf.converters;

import com.ibm.ram.wsrr.WSRRAdminTeamConfig;

import java.util.List;

import javax.faces.component.UIComponent;
import javax.faces.component.UISelectItems;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.model.SelectItem;

import org.apache.log4j.Logger;

public class WSRRServerConfigConverter implements Converter {
	
		private static Logger logger = Logger.getLogger(WSRRServerConfigConverter.class);

		  public Object getAsObject(final FacesContext fc, final UIComponent cmp,
		                            final String label) {
		                            
		    final List children = cmp.getChildren();
		    UISelectItems selectItems = null;
		    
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
		        	WSRRAdminTeamConfig config = null;	        	
		        	if (l.get(i) instanceof WSRRAdminTeamConfig) {
		        		config = (WSRRAdminTeamConfig) l.get(i);
		        		// With a label of "3", a config whose getId() is 3 is returned directly;
		        		// entries of other types are skipped.
		        		if (config != null && Integer.toString(config.getId()).equals(label)) {
		        			return config;
		        		}
		        	} else if (l.get(i) instanceof SelectItem) {
		        		SelectItem selectItem = (SelectItem) l.get(i);
		        		// SelectItem entries are unwrapped and their value is cast to
		        		// WSRRAdminTeamConfig before the ids are compared.
		        		if (Integer.toString(((WSRRAdminTeamConfig) selectItem.getValue()).getId()).equals(label)) {
		        			return selectItem.getValue();
		        		}
		        	}
				}
		      }
		    }
		    
		    logger.info("Could not convert to a ResourceGroup: " + label);

		    return label;
		  }

		  public String getAsString(final FacesContext context, final UIComponent component,
				Object config) {
			
			return ((config != null) ? Integer.toString(((WSRRAdminTeamConfig) config).getId()) : "");
		   }
}
