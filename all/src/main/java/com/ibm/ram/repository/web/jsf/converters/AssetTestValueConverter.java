/*
 * Converts between the text of a select component and the value it stands for, which may be a
 * SelectItem, an AssetType, a NodeDescriptor or a String. getAsString builds that text from the
 * value's type, and getAsObject looks the submitted text up among the item labels of the
 * component's first child. When no label matches, getAsObject falls back to the first item's
 * value.
 */
package com.ibm.ram.repository.web.jsf.converters;

import com.ibm.ram.defaultprofile.NodeDescriptor;
import com.ibm.ram.repository.sdo.AssetType;

import java.util.List;

import javax.faces.component.UIComponent;
import javax.faces.component.UISelectItems;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.model.SelectItem;

import org.apache.log4j.Logger;

public class AssetTestValueConverter implements Converter {

	private static Logger logger = Logger.getLogger(AssetTestValueConverter.class);

	@Override
	public Object getAsObject(FacesContext context, UIComponent component, String label) {
		List children = component.getChildren();
		UISelectItems selectItems = null;
		// Starts as the label itself, and the check in the loop replaces it with the first item's
		// value. An unmatched label therefore yields the first item's value, or the label when
		// there are no items.
		Object defaultResult = label;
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
					if (defaultResult == label) {
						defaultResult = selectItem.getValue();
					}
					if (selectItem.getLabel().equals(label)) {
						return selectItem.getValue();
					}
				}
			}
		}
		logger.info("Could not convert to an AssetType: "+label);
		return defaultResult;
	}

	public String getAsString(FacesContext context, UIComponent component, Object testValue) {
		String assetTypeName = "";
		if (testValue != null) {
			if (testValue instanceof SelectItem) {
				return ((SelectItem) testValue).getLabel();
			} else if (testValue instanceof AssetType) {
				AssetType at = (AssetType)testValue;
				assetTypeName = at.getName();
			} else if (testValue instanceof NodeDescriptor) {
				NodeDescriptor nd = (NodeDescriptor)testValue;

				// Climbs from the node through its containers until one has a classification
				// schema, putting each name behind a slash. A node Java inside Languages, whose
				// schema is Topics, gives /Java, then /Languages/Java, then Topics/Languages/Java.
				StringBuffer sName = new StringBuffer("/" + nd.getName());				
				while (nd.getClassificationSchema() == null) {
					nd = (NodeDescriptor)nd.eContainer();
					sName.insert(0, "/" + nd.getName());
				}
				sName.insert(0, nd.getClassificationSchema().getName());
				assetTypeName = sName.toString();
			} else if (testValue instanceof String) {
				assetTypeName = (String)testValue;
			}
		}
		return assetTypeName;
	}
}
