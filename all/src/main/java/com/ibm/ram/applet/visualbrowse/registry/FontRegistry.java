/*
 * Holds the three sprite fonts as shared constants in the logical Dialog family: a bold 12-point
 * title, plain 11-point text and a bold 11-point favorite font.
 */
package com.ibm.ram.applet.visualbrowse.registry;

import java.awt.Font;

/**
 * The fonts of the visual browse sprites.
 */
public class FontRegistry {

	private static final Font ELEMENT_TITLE_FONT = new Font("Dialog", Font.BOLD, 12); //$NON-NLS-1$
	private static final Font ELEMENT_TEXT_FONT = new Font("Dialog", Font.PLAIN, 11); //$NON-NLS-1$
	private static final Font FAVORITE_ELEMENT_FONT = new Font("Dialog", Font.BOLD, 11); //$NON-NLS-1$

	public static Font getElementTitleFont() {
		return ELEMENT_TITLE_FONT;
	}

	public static Font getElementTextFont() {
		return ELEMENT_TEXT_FONT;
	}

	public static Font getFavoriteElementFont() {
		return FAVORITE_ELEMENT_FONT;
	}
}
