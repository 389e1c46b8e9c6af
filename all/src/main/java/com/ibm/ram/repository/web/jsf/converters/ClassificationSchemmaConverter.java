/*
 * Converts ClassificationSchema_sdo values for JSF select components by schema name. getAsObject
 * scans the list of the first UISelectItems child, which may hold schemas directly or SelectItems
 * wrapping them. It returns the first schema whose name equals the submitted text, and getAsString
 * gives back that name so the two directions agree.
 */
package com.ibm.ram.repository.web.jsf.converters;

import com.ibm.ram.repository.sdo.ClassificationSchema_sdo;

import java.util.List;

import javax.faces.component.UIComponent;
import javax.faces.component.UISelectItems;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.model.SelectItem;

import org.apache.log4j.Logger;

public class ClassificationSchemmaConverter implements Converter
{
	private static Logger logger = Logger.getLogger(ClassificationSchemmaConverter.class);

	public Object getAsObject(FacesContext context, UIComponent component, String label)
	{
		List children = component.getChildren();
		UISelectItems selectItems = null;
		// Children are searched in order, and the first UISelectItems supplies the candidate list.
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
					ClassificationSchema_sdo cs = null;
					if(l.get(i) instanceof ClassificationSchema_sdo)
					{
						cs = (ClassificationSchema_sdo)l.get(i);
						// Entries of other types are skipped. The comparison is exact, so a schema
						// named Topics matches only the text Topics.
						if(cs != null && cs.getName().equals(label)) {
							return cs;
						}
					}
					else if(l.get(i) instanceof SelectItem)
					{
						SelectItem selectItem = (SelectItem)l.get(i);
						if(selectItem.getValue() instanceof ClassificationSchema_sdo && ((ClassificationSchema_sdo)selectItem.getValue()).getName().equals(label)) {
							return selectItem.getValue();
						}
					}
				}
			}	
		}
		// Falls back to the submitted text as a String when no schema matches or no UISelectItems
		// child exists.
		logger.info("Could not convert to a ResourceGroup: "+label);
		return label;
	}

	public String getAsString(FacesContext context, UIComponent component, Object classificationSchema)
	{
		// Non-schema values use their toString and null becomes the empty string, so a String
		// passed back from getAsObject renders unchanged.
		return ((classificationSchema instanceof ClassificationSchema_sdo) ? ((ClassificationSchema_sdo)classificationSchema).getName() : (classificationSchema != null ? classificationSchema.toString() : ""));

	}

}
