/*
 * Maps AssetType objects to and from the string form of their numeric id for JSF select
 * components. getAsObject searches the list of the first UISelectItems child, whether it holds
 * bare AssetType objects or SelectItems wrapping them, for the id equal to the submitted text.
 * getAsString writes the id, or -1 for any other non-null value, and getAsObject turns -1 back
 * into null.
 */
package com.ibm.ram.repository.web.jsf.converters;

import com.ibm.ram.repository.sdo.AssetType;

import java.util.List;

import javax.faces.component.UIComponent;
import javax.faces.component.UISelectItems;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.model.SelectItem;

import org.apache.log4j.Logger;

public class AssetTypeConverter implements Converter {
	
	private static Logger logger = Logger.getLogger(AssetTypeConverter.class);

	public Object getAsObject(FacesContext context, UIComponent component, String label)
	{
		List children = component.getChildren();
		UISelectItems selectItems = null;
		// Any child position is accepted, and the first UISelectItems found supplies the list.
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
					AssetType at = null;
					if(l.get(i) instanceof AssetType)
					{
						at = (AssetType)l.get(i);
					}
					else if(l.get(i) instanceof SelectItem)
					{
						SelectItem selectItem = (SelectItem)l.get(i);
						if(selectItem.getValue() instanceof AssetType)  {
							at = (AssetType)selectItem.getValue();
						}
					}
					// An AssetType with id 42 is written as "42" and matches here. The text -1
					// returns null as soon as an entry holding no AssetType is reached.
					if(at != null && Integer.toString(at.getId()).equals(label))
					{
						return at;
					}
					else if(at == null && "-1".equals(label))
					{
						return null;
					}
				}
			}	
		}
		// Unmatched text, including when the items value is not a List, is returned unchanged as a
		// String.
		logger.info("Could not convert to a AssetType: "+label);
		return label;
	}
	
	public String getAsString(FacesContext context, UIComponent component, Object assetType)
	{
		if(assetType != null)
		{
			if(assetType instanceof AssetType)
			{
				return Integer.toString(((AssetType)assetType).getId());
			}
			else
			{
				return "-1";
			}
				
		}
		else
		{
			return "";
		}
	}
	
}
