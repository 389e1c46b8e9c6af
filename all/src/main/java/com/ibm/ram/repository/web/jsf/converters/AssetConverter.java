package com.ibm.ram.repository.web.jsf.converters;

import com.ibm.ram.repository.assets.IAssetInformation;

import java.util.List;

import javax.faces.component.UIComponent;
import javax.faces.component.UISelectItems;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.model.SelectItem;

import org.apache.log4j.Logger;

public class AssetConverter implements Converter {

	private static Logger logger = Logger.getLogger(AssetConverter.class);

	@Override
	public Object getAsObject(FacesContext context, UIComponent component, String label) {
		List children = component.getChildren();
		UISelectItems selectItems = null;
		// only the first child is considered as the source of the select items
		if (children.size() > 0 && children.get(0) instanceof UISelectItems) {
			selectItems = (UISelectItems) children.get(0);
		}
		if (selectItems != null) {
			Object val = selectItems.getValue();
			if (val instanceof List) {
				List selectionList = (List) val;
				for (int i = 0; i < selectionList.size(); i++) {
					SelectItem selectItem = (SelectItem) selectionList.get(i);
					if (selectItem.getLabel().equals(label)) {	//assumes the label includes the version -- this must match the selection component's generated select items
						return selectItem.getValue();
					}
				}
			}
		}
		logger.info("Could not convert to an IAsset: "+label);
		return label;
	}

	public String getAsString(FacesContext context, UIComponent component, Object object) {
		if (object != null) {
			IAssetInformation asset = (IAssetInformation) object;
			return asset.getName() + " - " + asset.getVersion();//assumes the label includes the version -- this must match the selection component's generated select items
		} else {
			return "";
		}
	}
}
