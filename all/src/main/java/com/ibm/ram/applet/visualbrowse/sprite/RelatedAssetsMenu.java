package com.ibm.ram.applet.visualbrowse.sprite;

import com.ibm.ram.applet.visualbrowse.VisualBrowseApplet;
import com.ibm.ram.applet.visualbrowse.model.MenuItem;

/**
 * How many levels of related assets to put on the canvas.
 */
public class RelatedAssetsMenu {

	public static MenuItem[] getMenuItems() {
		return new MenuItem[] { new MenuItem(201, VisualBrowseApplet.messages.getString("menu_related_one")), //$NON-NLS-1$
				new MenuItem(202, VisualBrowseApplet.messages.getString("menu_related_two")), //$NON-NLS-1$
				new MenuItem(203, VisualBrowseApplet.messages.getString("menu_related_three")) }; //$NON-NLS-1$
	}
}
