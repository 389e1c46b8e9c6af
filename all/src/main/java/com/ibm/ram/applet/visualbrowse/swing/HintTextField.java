package com.ibm.ram.applet.visualbrowse.swing;

import com.ibm.ram.applet.visualbrowse.registry.ImageRegistry;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.BorderFactory;
import javax.swing.JTextField;

/**
 * A text field that shows a hint in grey until something else is put in it, with an icon at its
 * right end.
 */
public class HintTextField extends JTextField {

	private static final long serialVersionUID = 1L;

	private final String hint;

	private Image backgroundImage;

	public HintTextField(String hint) {
		this.hint = hint;
		setBorder(BorderFactory.createCompoundBorder(getBorder(), BorderFactory.createEmptyBorder(0, 0, 0, 18)));
		clear();
		addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				if (!isInitialTextCleared() && isEditable()) {
					setText(""); //$NON-NLS-1$
				}
			}

			@Override
			public void focusLost(FocusEvent e) {
				if (getText().length() == 0) {
					clear();
				}
			}
		});
	}

	/**
	 * @return whether the field holds something other than its hint
	 */
	public boolean isInitialTextCleared() {
		return !hint.equals(getText());
	}

	/**
	 * Shows the hint again.
	 */
	public void clear() {
		setText(hint);
	}

	@Override
	public void setText(String t) {
		super.setText(t);
		setForeground(hint.equals(t) ? Color.gray : Color.black);
	}

	public void setBackgroundImage(ImageRegistry image) {
		backgroundImage = image.getImage();
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (backgroundImage != null) {
			g.drawImage(backgroundImage, getWidth() - 20, (getHeight() - 16) / 2, null);
		}
	}
}
