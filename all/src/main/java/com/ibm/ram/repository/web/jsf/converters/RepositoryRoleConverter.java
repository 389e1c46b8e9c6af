/*
 * Converts RepositoryRole values to and from the string form of their numeric id. getAsObject
 * first searches the list of the first UISelectItems child. When none matches, it parses the text
 * as an id and asks the repository access instance for that role, returning the first role in the
 * result. getAsString writes the id.
 */
package com.ibm.ram.repository.web.jsf.converters;

import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.sdo.RepositoryRole;

import java.util.List;

import javax.faces.component.UIComponent;
import javax.faces.component.UISelectItems;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.model.SelectItem;

import org.apache.log4j.Logger;

public class RepositoryRoleConverter implements Converter {

	private static Logger logger = Logger.getLogger(RepositoryRoleConverter.class);

	public Object getAsObject(FacesContext fc, UIComponent cmp, String label) {
		List children = cmp.getChildren();
		UISelectItems selectItems = null;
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
					RepositoryRole rr = null;
					if (l.get(i) instanceof RepositoryRole) {
						rr = (RepositoryRole) l.get(i);
					} else if (l.get(i) instanceof SelectItem) {
						// A SelectItem entry's value is cast to RepositoryRole.
						rr = (RepositoryRole) ((SelectItem) l.get(i)).getValue();
					}
					// An id of 12 matches only the text 12.
					if (rr != null && Integer.toString(rr.getId()).equals(label)) {
						return rr;
					}
				}
			}
		}
		// not among the select items: look the role up in the repository by its id
		if (label != null) {
			try {
				// Non-numeric text throws NumberFormatException here, and the catch below absorbs
				// it along with any failure of the repository call. In those cases the method goes
				// on to log and returns the text.
				int id = Integer.parseInt(label);
				IRepositoryAccess ram = IRepositoryAccess.FACTORY.getInstance();
				RAMDataRoot rdr = ram.getRole(id, true, true);
				// Only the first role of the returned data root is used, and an empty list also
				// falls through to the log.
				if (rdr.getRepositoryRoles().size() > 0) {
					return rdr.getRepositoryRoles().get(0);
				}
			} catch (Throwable t) {
			}
		}
		logger.info("Could not convert to a RepositoryRole: " + label);
		return label;
	}

	public String getAsString(FacesContext fc, UIComponent cmp, Object repositoryRole) {
		// Non-role values render through toString and null as the empty string, so a label String
		// returned unconverted renders unchanged.
		return (repositoryRole instanceof RepositoryRole) ? Integer.toString(((RepositoryRole) repositoryRole).getId()) : (repositoryRole != null) ? repositoryRole.toString(): "";
	}

}
