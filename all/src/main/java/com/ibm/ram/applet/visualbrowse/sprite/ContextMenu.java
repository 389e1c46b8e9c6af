package com.ibm.ram.applet.visualbrowse.sprite;

import com.ibm.ram.applet.visualbrowse.VisualBrowseApplet;
import com.ibm.ram.applet.visualbrowse.model.MenuItem;

/**
 * The menu of the canvas itself.
 */
public class ContextMenu {

	/**
	 * @param relationshipsShown
	 *            whether the relationships are shown, so the menu offers to hide them
	 */
	public static MenuItem[] getMenuItems(boolean relationshipsShown) {
		return new MenuItem[] { new MenuItem(24, VisualBrowseApplet.messages.getString("menu_zoom_in")), //$NON-NLS-1$
				new MenuItem(25, VisualBrowseApplet.messages.getString("menu_zoom_out")), //$NON-NLS-1$
				new MenuItem(26, VisualBrowseApplet.messages.getString("menu_zoom_default")), //$NON-NLS-1$
				new MenuItem(9, VisualBrowseApplet.messages.getString("menu_group_type")), //$NON-NLS-1$
				new MenuItem(11, VisualBrowseApplet.messages.getString("menu_group_grid")), //$NON-NLS-1$
				relationshipsShown ? new MenuItem(7, VisualBrowseApplet.messages.getString("menu_hide_relationships")) //$NON-NLS-1$
						: new MenuItem(8, VisualBrowseApplet.messages.getString("menu_show_relationships")), //$NON-NLS-1$
				new MenuItem(23, VisualBrowseApplet.messages.getString("menu_type_colors")), //$NON-NLS-1$
				new MenuItem(21, VisualBrowseApplet.messages.getString("menu_save_image")), //$NON-NLS-1$
				new MenuItem(22, VisualBrowseApplet.messages.getString("menu_copy_image")), //$NON-NLS-1$
				new MenuItem(6, VisualBrowseApplet.messages.getString("menu_clear")) }; //$NON-NLS-1$
	}
}
