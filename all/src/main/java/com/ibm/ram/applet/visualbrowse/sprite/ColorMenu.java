/*
 * Builds the legend menu with one item for each type colour in TypeLegend, in the map's iteration
 * order, with ids counting up from 100. With no types, the menu shows a single legend_empty item,
 * also with id 100.
 */
package com.ibm.ram.applet.visualbrowse.sprite;

import com.ibm.ram.applet.visualbrowse.VisualBrowseApplet;
import com.ibm.ram.applet.visualbrowse.model.MenuItem;
import com.ibm.ram.applet.visualbrowse.model.TypeLegend;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The legend of the colours of the asset types on the canvas.
 */
public class ColorMenu {

	public static MenuItem[] getMenuItems() {
		List<MenuItem> items = new ArrayList<MenuItem>();
		for (Map.Entry<String, Color> e : TypeLegend.getTypeColors().entrySet()) {
			items.add(new MenuItem(100 + items.size(), e.getKey(), e.getValue()));
		}
		if (items.isEmpty()) {
			items.add(new MenuItem(100, VisualBrowseApplet.messages.getString("legend_empty"))); //$NON-NLS-1$
		}
		return items.toArray(new MenuItem[items.size()]);
	}
}
