/*
 * Shows one FilterSelection as a bordered label with its display name and the delete image. No
 * listener is added here, so what a click does is left to whoever adds one.
 */
package com.ibm.ram.applet.visualbrowse.swing;

import com.ibm.ram.applet.visualbrowse.model.FilterSelection;
import com.ibm.ram.applet.visualbrowse.registry.ImageRegistry;

import java.awt.Color;
import java.awt.Cursor;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * A filter of the search, shown as a label with a close mark; its mouse listeners remove it.
 */
public class JFilter extends JLabel {

	private static final long serialVersionUID = 1L;

	private final FilterSelection filter;

	public JFilter(FilterSelection filter) {
		super(filter.getDisplayName(), new ImageIcon(ImageRegistry.DELETE_IMAGE.getImage()), LEADING);
		this.filter = filter;
		// Placing the text before the icon puts the delete image after the name.
		setHorizontalTextPosition(LEADING);
		setOpaque(true);
		setBackground(new Color(227, 230, 239));
		setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(new Color(135, 140, 146)),
				BorderFactory.createEmptyBorder(1, 4, 1, 4)));
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	}

	public FilterSelection getFilter() {
		return filter;
	}
}
