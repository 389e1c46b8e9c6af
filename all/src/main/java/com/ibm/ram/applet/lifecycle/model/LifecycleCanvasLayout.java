package com.ibm.ram.applet.lifecycle.model;

import com.ibm.ram.applet.common.container.PanZoomCanvas;
import com.ibm.ram.applet.common.sprite.CanvasSprite;
import com.ibm.ram.applet.lifecycle.sprite.StateSprite;

import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JViewport;

/**
 * Places the states of a lifecycle in rows of four, and centres the view on them.
 */
public class LifecycleCanvasLayout {

	private static final int MARGIN = 40;
	private static final int COLUMN_WIDTH = 200;
	private static final int ROW_HEIGHT = 120;
	private static final int COLUMNS = 4;
	private static final int GAP = 20;

	private static Point getSlot(int slot) {
		return new Point(MARGIN + (slot % COLUMNS) * COLUMN_WIDTH, MARGIN + (slot / COLUMNS) * ROW_HEIGHT);
	}

	/**
	 * Places a state in the first slot where it overlaps no state on the canvas.
	 */
	public static void placeState(LifecycleCanvasModel model, StateSprite state) {
		for (int slot = 0;; slot++) {
			Point p = getSlot(slot);
			// with room for the arrows around it
			Rectangle r = new Rectangle(p.x - GAP, p.y - GAP, state.getScalledWidth() + 2 * GAP, state.getScalledHeight() + 2 * GAP);
			boolean free = true;
			for (CanvasSprite ce : model.getVisibleElements()) {
				if (ce != state && ce.getType() == StateSprite.TYPE && ce.intersects(r.x, r.y, r.width, r.height, true)) {
					free = false;
					break;
				}
			}
			if (free) {
				state.setX(p.x);
				state.setY(p.y);
				state.setTargetX(p.x);
				state.setTargetY(p.y);
				return;
			}
		}
	}

	/**
	 * Places all states, in the order of the lifecycle, slot after slot.
	 * 
	 * @param animate
	 *            whether the states move to their slots in steps
	 */
	public static void layout(LifecycleCanvasModel model, boolean animate) {
		int slot = 0;
		for (CanvasSprite state : model.getStateElements().values()) {
			Point p = getSlot(slot++);
			if (!animate) {
				state.setX(p.x);
				state.setY(p.y);
			}
			state.setTargetX(p.x);
			state.setTargetY(p.y);
		}
	}

	/**
	 * Scrolls the view of the lifecycle shown so that its states are in the middle across.
	 * 
	 * @param width
	 *            the width of the view
	 */
	public static void centerViewport(double width) {
		JViewport viewport = PanZoomCanvas.viewport;
		if (viewport == null || !(viewport.getView() instanceof PanZoomCanvas)) {
			return;
		}
		int minX = Integer.MAX_VALUE, maxX = Integer.MIN_VALUE;
		for (CanvasSprite ce : ((PanZoomCanvas) viewport.getView()).getModel().getVisibleElements()) {
			if (ce.getType() == StateSprite.TYPE) {
				minX = Math.min(minX, ce.getX());
				maxX = Math.max(maxX, ce.getX() + ce.getScalledWidth());
			}
		}
		if (minX <= maxX) {
			int x = (int) ((minX + maxX) / 2 - width / 2);
			viewport.setViewPosition(new Point(Math.max(0, x), viewport.getViewPosition().y));
		}
	}
}
