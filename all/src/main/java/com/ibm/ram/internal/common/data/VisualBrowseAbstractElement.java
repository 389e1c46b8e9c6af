package com.ibm.ram.internal.common.data;

import java.io.Serializable;

/**
 * An element (an asset, a user ...) on a saved visual browse canvas: its kind and its position on
 * the canvas.
 */
public abstract class VisualBrowseAbstractElement implements Serializable {

	private static final long serialVersionUID = 1L;

	/** The type of an asset element. */
	public static final int TYPE_ASSET = 4;

	/** The type of a user element. */
	public static final int TYPE_USER = 6;

	/** The kind of element, {@link #TYPE_ASSET} or {@link #TYPE_USER}. */
	private int type;

	/** The position of the element on the canvas. */
	private int x;

	private int y;

	protected VisualBrowseAbstractElement(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}
}
