/*
 * Converts ResourceGroup values to and from the decimal text of their numeric id for JSF select
 * components. getAsObject finds the first UISelectItems child and scans its list of bare groups or
 * SelectItems holding groups. It returns the one whose id text equals the submitted string, and
 * getAsString renders a group as that id.
 */
package com.ibm.ram.repository.web.jsf.converters;

import com.ibm.ram.repository.sdo.ResourceGroup;

import java.util.List;

import javax.faces.component.UIComponent;
import javax.faces.component.UISelectItems;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.model.SelectItem;

import org.apache.log4j.Logger;

public class ResourceGroupConverter implements Converter {

	private static Logger logger = Logger.getLogger(ResourceGroupConverter.class);

	public Object getAsObject(FacesContext fc, UIComponent cmp, String label) {
		List children = cmp.getChildren();
		UISelectItems selectItems = null;
		// Children are checked in order, and the first UISelectItems supplies the list.
		for (int i = 0; i < children.size(); i++) {
			if (children.get(i) instanceof UISelectItems) {
				selectItems = (UISelectItems) children.get(i);
				break;
			}
		}
		if (selectItems != null) {
			Object val = selectItems.getValue();
			if (val instanceof List) {
				List l = (List) val;
				for (int i = 0; i < l.size(); i++) {
					ResourceGroup rg = null;
					if (l.get(i) instanceof ResourceGroup) {
						rg = (ResourceGroup) l.get(i);
						// A group with id 7 matches the text 7, compared as strings.
						if (rg != null && Integer.toString(rg.getId()).equals(label)) {
							return rg;
						}
					} else if (l.get(i) instanceof SelectItem) {
						SelectItem selectItem = (SelectItem) l.get(i);
						// A SelectItem entry's value is cast to ResourceGroup.
						if (Integer.toString(((ResourceGroup) selectItem.getValue()).getId()).equals(label)) {
							return selectItem.getValue();
						}
					}
				}
			}
		}
		// An unmatched id is logged and returned as the submitted String.
		logger.info("Could not convert to a ResourceGroup: " + label);
		return label;
	}

	public String getAsString(FacesContext fc, UIComponent cmp, Object resourceGroup) {
		// Null renders as the empty string, and any other value is cast to ResourceGroup.
		return ((resourceGroup != null) ? Integer.toString(((ResourceGroup) resourceGroup).getId()) : "");
	}

}
