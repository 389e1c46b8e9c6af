/*
 * Stand-in for the JSF widget library (extended components, renderers and tags, "hx:" tags) that
 * the web pages use: only the members the project calls, over the standard JSF API.
 */
package com.ibm.faces.component;

import java.io.IOException;

import javax.faces.component.UIComponent;
import javax.faces.component.UIData;
import javax.faces.context.FacesContext;

/**
 * Repeats its children for each row of its value (hx:dataIterator), with no table markup.
 */
public class UIDataIterator extends UIData {

	public static final String COMPONENT_TYPE = "com.ibm.faces.DataIterator"; //$NON-NLS-1$

	public UIDataIterator() {
		setRendererType(null);
	}

	/**
	 * @return the index of the current row
	 */
	public int getIndex() {
		return getRowIndex();
	}

	@Override
	public boolean getRendersChildren() {
		return true;
	}

	/**
	 * Renders the children once for each row, with the row's data under the var name.
	 */
	@Override
	public void encodeChildren(FacesContext context) throws IOException {
		if (!isRendered()) {
			return;
		}
		int rows = getRowCount();
		for (int i = 0; i < rows; i++) {
			setRowIndex(i);
			if (!isRowAvailable()) {
				break;
			}
			for (UIComponent child : getChildren()) {
				encodeTree(context, child);
			}
		}
		setRowIndex(-1);
	}

	private static void encodeTree(FacesContext context, UIComponent component) throws IOException {
		if (!component.isRendered()) {
			return;
		}
		component.encodeBegin(context);
		if (component.getRendersChildren()) {
			component.encodeChildren(context);
		} else {
			for (UIComponent child : component.getChildren()) {
				encodeTree(context, child);
			}
		}
		component.encodeEnd(context);
	}
}
