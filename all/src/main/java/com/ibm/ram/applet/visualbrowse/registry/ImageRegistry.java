package com.ibm.ram.applet.visualbrowse.registry;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;
import java.awt.image.BufferedImage;

/**
 * The icons of the visual browse applet, drawn when first used.
 */
public enum ImageRegistry {

	/** The menu button of a sprite. */
	MENU,
	MENU_HOVER,
	/** The close button of a favorite. */
	DELETE_IMAGE,
	DELETE_IMAGE_WHITE,
	/** The search field while a search runs. */
	BUSY,
	/** The search field when no search runs. */
	READY,
	/** A user without a picture. */
	DUMMY_IMAGE;

	private static final Color DARK = new Color(93, 100, 118);
	private static final Color HOVER = new Color(0xf0, 0x90, 0x20);

	private Image image;

	public synchronized Image getImage() {
		if (image == null) {
			image = draw();
		}
		return image;
	}

	private Image draw() {
		int size = this == DUMMY_IMAGE ? 32 : (this == DELETE_IMAGE || this == DELETE_IMAGE_WHITE ? 10 : 16);
		BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setStroke(new BasicStroke(2f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
		switch (this) {
		case MENU:
		case MENU_HOVER:
			// a triangle pointing down
			g.setColor(this == MENU ? DARK : HOVER);
			g.fillPolygon(new int[] { 3, 13, 8 }, new int[] { 5, 5, 11 }, 3);
			break;
		case DELETE_IMAGE:
		case DELETE_IMAGE_WHITE:
			g.setColor(this == DELETE_IMAGE ? HOVER : Color.white);
			g.fillOval(0, 0, 10, 10);
			g.setColor(DARK);
			g.drawLine(3, 3, 7, 7);
			g.drawLine(7, 3, 3, 7);
			break;
		case BUSY:
			// an hourglass
			g.setColor(HOVER);
			g.drawPolygon(new int[] { 4, 12, 4, 12 }, new int[] { 2, 2, 14, 14 }, 4);
			break;
		case READY:
			// a magnifying glass
			g.setColor(DARK);
			g.draw(new Ellipse2D.Double(2, 2, 8, 8));
			g.drawLine(9, 9, 14, 14);
			break;
		case DUMMY_IMAGE:
			// head and shoulders
			g.setColor(Color.lightGray);
			g.fillOval(10, 3, 12, 12);
			g.fillArc(4, 17, 24, 26, 0, 180);
			break;
		}
		g.dispose();
		return img;
	}
}
