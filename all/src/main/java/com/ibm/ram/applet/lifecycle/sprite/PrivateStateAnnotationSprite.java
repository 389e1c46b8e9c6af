/*
 * Draws a padlock near the top right of a state box while privateState is set and the state is not
 * deleted. Its position is worked out from the state each time it draws, so it follows the state
 * without being moved itself. It is not buffered, and intersects always answers false, so it never
 * catches the mouse.
 */
package com.ibm.ram.applet.lifecycle.sprite;

import com.ibm.ram.applet.common.sprite.CanvasSprite;
import com.ibm.ram.applet.visualbrowse.model.MenuItem;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Arc2D;

/**
 * A padlock at the top right corner of a state whose collaboration is private. It follows its state
 * and takes no clicks.
 */
public class PrivateStateAnnotationSprite extends CanvasSprite {

	public static final int TYPE = 3;

	private static final Color LOCK_COLOR = new Color(93, 100, 118);

	private final StateSprite state;

	private boolean privateState;

	public PrivateStateAnnotationSprite(StateSprite state, boolean privateState) {
		super(TYPE, false, false);
		this.state = state;
		this.privateState = privateState;
		// The sprite's own position stays 0,0; drawImage works from the state's position instead.
		setX(0);
		setY(0);
		setClipping(1);
	}

	public boolean isPrivateState() {
		return privateState;
	}

	/**
	 * Only the flag is set; the padlock changes at the next paint of this sprite.
	 */
	public void setPrivateState(boolean privateState) {
		this.privateState = privateState;
	}

	@Override
	protected void drawImage(Graphics2D g) {
		if (privateState && !state.isDeleted()) {
			// The 12-wide lock starts 16 pixels in from the state's scaled right edge, so it ends
			// 4 inside, and 6 pixels down.
			int x = state.getX() + state.getScalledWidth() - 16;
			int y = state.getY() + 6;
			g.setColor(LOCK_COLOR);
			g.setStroke(new BasicStroke(1.5f));
			// The shackle is the upper half of a 7 by 8 ellipse. Legs at x+2 and x+9 run from its
			// sides down to the 12 by 8 body at y+6, making the 14-pixel height that getHeight
			// reports.
			g.draw(new Arc2D.Double(x + 2, y, 7, 8, 0, 180, Arc2D.OPEN));
			g.drawLine(x + 2, y + 4, x + 2, y + 6);
			g.drawLine(x + 9, y + 4, x + 9, y + 6);
			g.fillRect(x, y + 6, 12, 8);
		}
	}

	@Override
	public boolean isBufferedElement() {
		return false;
	}

	@Override
	public double getWidth() {
		return 12;
	}

	@Override
	public double getHeight() {
		return 14;
	}

	@Override
	public boolean intersects(double x, double y, double width, double height, boolean useScaledUnits) {
		// The padlock is never hit, so clicks on it are left to the sprites beneath.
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
