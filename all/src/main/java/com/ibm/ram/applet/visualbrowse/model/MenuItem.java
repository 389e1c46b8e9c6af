package com.ibm.ram.applet.visualbrowse.model;

import java.awt.Color;

/**
 * An item of a menu on the canvas: what it does (its id), its text and, in a legend, its colour.
 */
public class MenuItem {

	private final int id;

	private final String label;

	private final Color color;

	public MenuItem(int id, String label) {
		this(id, label, null);
	}

	public MenuItem(int id, String label, Color color) {
		this.id = id;
		this.label = label;
		this.color = color;
	}

	public int getId() {
		return id;
	}

	public String getLabel() {
		return label;
	}

	/**
	 * @return the colour shown beside the text, <code>null</code> for none
	 */
	public Color getColor() {
		return color;
	}
}
