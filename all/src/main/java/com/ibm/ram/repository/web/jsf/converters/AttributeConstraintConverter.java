/*
 * Converts AttributeConstraint values for JSF select components, using the constraint's attribute
 * name as the string form. getAsObject scans the list of the first UISelectItems child for a
 * constraint, bare or inside a SelectItem, whose attribute name equals the submitted text.
 * getAsString produces that name, or -1 for other non-null values.
 */
package com.ibm.ram.repository.web.jsf.converters;

import com.ibm.ram.common.emf.AttributeConstraint;

import java.util.List;

import javax.faces.component.UIComponent;
import javax.faces.component.UISelectItems;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.model.SelectItem;

public class AttributeConstraintConverter implements Converter{

	public Object getAsObject(FacesContext context, UIComponent component, String label) {
		List children = component.getChildren();
		UISelectItems selectItems = null;
		for(int i = 0; i < children.size(); i++)
		{
			if(children.get(i) instanceof UISelectItems)
			{
				selectItems = (UISelectItems)children.get(i);
				break;
			}
		}
		if(selectItems != null)
		{
			Object val = selectItems.getValue();
			if(val instanceof List)
			{
				List l = (List)val;
				for(int i = 0; i < l.size(); i++)
				{
					AttributeConstraint at = null;
					if(l.get(i) instanceof AttributeConstraint)
					{
						at = (AttributeConstraint)l.get(i);
					}
					else if(l.get(i) instanceof SelectItem)
					{
						SelectItem selectItem = (SelectItem)l.get(i);
						if(selectItem.getValue() instanceof AttributeConstraint) { 
							at = (AttributeConstraint)selectItem.getValue();
						}
					}
					// Names compare exactly and case-sensitively. The text -1 gives null once an
					// entry without a constraint is met.
					if(at != null && at.getAttributeName().equals(label))
					{
						return at;
					}
					else if(at == null && "-1".equals(label))	{
						return null;
					}
				}
			}	
			// No match is not logged, and the submitted text comes back as it is.
			return label;
		}
		return label;
	}

	/**
	 * Null renders as the empty string, and any non-constraint value as -1.
	 */
	public String getAsString(FacesContext context, UIComponent component, Object obj) {
		if(obj != null)	{
			if(obj instanceof AttributeConstraint) {
				return ((AttributeConstraint)obj).getAttributeName();
			}
			else {
				return "-1";
			}
		}
		else {
			return "";
		}
	}
}
