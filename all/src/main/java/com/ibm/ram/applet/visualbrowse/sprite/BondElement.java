/*
 * Draws a line between the centres of two sprites and works out the line again from their current
 * positions and scaled sizes each time it is needed, so it follows the sprites as they move. It is
 * drawn only while AbstractCanvasModel reports relationships as shown. It takes no clicks,
 * selection, menu, hover or drag, and the layout manager does not place it. Subclasses pass their
 * own type through the protected constructor and reuse getLine.
 */
package com.ibm.ram.applet.visualbrowse.sprite;

import com.ibm.ram.applet.common.model.AbstractCanvasModel;
import com.ibm.ram.applet.common.sprite.CanvasSprite;
import com.ibm.ram.applet.visualbrowse.model.MenuItem;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;

/**
 * A line between two related sprites (two related assets, an asset and its owner), drawn under
 * them from their centres. Hidden while the relationships are hidden.
 */
public class BondElement extends CanvasSprite {

	protected static final Color BOND_COLOR = new Color(135, 140, 146);

	private final CanvasSprite elementA;

	private final CanvasSprite elementB;

	public BondElement(CanvasSprite elementA, CanvasSprite elementB) {
		this(ElementTypes.BOND, elementA, elementB);
	}

	protected BondElement(int type, CanvasSprite elementA, CanvasSprite elementB) {
		super(type, false, false);
		this.elementA = elementA;
		this.elementB = elementB;
		// The bond stays at the origin because its line is drawn in canvas coordinates taken from
		// the two sprites.
		setX(0);
		setY(0);
		setClipping(-1);
	}

	public CanvasSprite getElementA() {
		return elementA;
	}

	public CanvasSprite getElementB() {
		return elementB;
	}

	/**
	 * @return the line between the centres of the two sprites
	 */
	protected Line2D getLine() {
		// For example, a sprite at (100,40) with a scaled size of 170 by 50 has its centre at
		// (185,65).
		return new Line2D.Double(elementA.getX() + elementA.getScalledWidth() / 2d, elementA.getY() + elementA.getScalledHeight() / 2d,
				elementB.getX() + elementB.getScalledWidth() / 2d, elementB.getY() + elementB.getScalledHeight() / 2d);
	}

	@Override
	protected void drawImage(Graphics2D g) {
		if (!AbstractCanvasModel.isHideRelationships()) {
			g.setColor(BOND_COLOR);
			g.setStroke(new BasicStroke(1.5f));
			g.draw(getLine());
		}
	}

	@Override
	public boolean isBufferedElement() {
		return false;
	}

	@Override
	public double getWidth() {
		// The width is the horizontal extent of the line: centres at x 185 and 400 give 215.
		return Math.abs(getLine().getX2() - getLine().getX1());
	}

	@Override
	public double getHeight() {
		// The height is the vertical extent of the line, so a level bond has a height of 0.
		return Math.abs(getLine().getY2() - getLine().getY1());
	}

	/**
	 * Clicks go through to the canvas.
	 */
	@Override
	public boolean intersects(double x, double y, double width, double height, boolean useScaledUnits) {
		return false;
	}

	@Override
	public void setSelected(boolean selected) {
	}

	@Override
	public boolean isSelected() {
		return false;
	}

	@Override
	public MenuItem[] getMenuItems() {
		return null;
	}

	@Override
	public CanvasSprite[] getHoverElements() {
		return null;
	}

	@Override
	public boolean isLayoutControlledByLayoutManager() {
		return false;
	}

	@Override
	public boolean isDragableElement() {
		return false;
	}

	@Override
	public String getDetailsURL() {
		return null;
	}
}
