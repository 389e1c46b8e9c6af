package com.ibm.ram.applet.visualbrowse.util;

import java.awt.Graphics2D;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextLayout;
import java.text.AttributedCharacterIterator;

/**
 * Draws styled text wrapped into a box.
 */
public class TextDrawingUtilities {

	/**
	 * Draws the text in lines no wider than the width, from the top left corner given, as many
	 * lines as the height takes.
	 */
	public static void writeText(Graphics2D g, AttributedCharacterIterator text, float width, float height, float x, float y) {
		LineBreakMeasurer measurer = new LineBreakMeasurer(text, g.getFontRenderContext());
		float top = y;
		while (measurer.getPosition() < text.getEndIndex()) {
			TextLayout line = measurer.nextLayout(Math.max(1f, width - x));
			if (top + line.getAscent() + line.getDescent() > y + height && top > y) {
				break;
			}
			top += line.getAscent();
			line.draw(g, x, top);
			top += line.getDescent() + line.getLeading();
		}
	}
}
