package com.ibm.ram.applet.visualbrowse.swing;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JLabel;

/**
 * A link: a label that is underlined while the mouse is over it, carrying the data it stands for
 * (a facet item ...). What a click does is up to its mouse listeners.
 */
public class JURL extends JLabel {

	private static final long serialVersionUID = 1L;

	private static final Color LINK_COLOR = new Color(0x1f, 0x4f, 0x9f);

	private final Object data;

	private final Font plainFont;

	/**
	 * @param text
	 *            the text of the link
	 * @param icon
	 *            an icon before the text, or <code>null</code>
	 * @param data
	 *            what the link stands for, or <code>null</code>
	 * @param bold
	 *            whether the text is bold
	 * @param small
	 *            whether the text is small (an entry of a list)
	 */
	public JURL(String text, Icon icon, Object data, boolean bold, boolean small) {
		super(text, icon, LEADING);
		this.data = data;
		setForeground(LINK_COLOR);
		Font f = getFont().deriveFont(bold ? Font.BOLD : Font.PLAIN);
		plainFont = small ? f.deriveFont(f.getSize2D() - 1f) : f;
		setFont(plainFont);
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent e) {
				setHover(true);
			}

			@Override
			public void mouseExited(MouseEvent e) {
				setHover(false);
			}
		});
	}

	public Object getData() {
		return data;
	}

	/**
	 * Underlines the link, or not.
	 */
	public void setHover(boolean hover) {
		if (hover) {
			Map<TextAttribute, Object> underline = new HashMap<TextAttribute, Object>();
			underline.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
			setFont(plainFont.deriveFont(underline));
		} else {
			setFont(plainFont);
		}
	}
}
