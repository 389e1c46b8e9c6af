package com.ibm.ram.applet.common.controller;

import com.ibm.ram.applet.common.model.AbstractCanvasModel;
import com.ibm.ram.applet.common.sprite.AbstractMenuSprite;
import com.ibm.ram.applet.common.sprite.CanvasSprite;

import java.awt.event.MouseEvent;

/**
 * Reacts to what the user does on a {@link com.ibm.ram.applet.common.container.PanZoomCanvas}:
 * clicks on the canvas or on a sprite, and drags of a sprite.
 */
public abstract class AbstractCanvasController {

	/**
	 * The model of the canvas the controller works on.
	 */
	protected AbstractCanvasModel canvasModel;

	/**
	 * The sprite selected last, <code>null</code> when none is.
	 */
	protected CanvasSprite selectedElement;

	/**
	 * A click on the canvas where no sprite is.
	 */
	public abstract void canvasClicked(MouseEvent e);

	/**
	 * A click on a sprite; <code>event</code> is <code>null</code> when the sprite is selected
	 * from outside the canvas.
	 */
	public abstract void elementClicked(CanvasSprite ce, MouseEvent event);

	/**
	 * @return the menu open on the canvas, <code>null</code> when none is
	 */
	public abstract AbstractMenuSprite getCurrentMenu();

	/**
	 * A sprite dragged, held at the given offsets from its top left corner.
	 */
	public abstract void handleDragEvent(MouseEvent e, CanvasSprite ce, int dragXOffset, int dragYOffset);

	/**
	 * @return whether sprites move and fade in steps rather than at once
	 */
	public abstract boolean isAnimate();

	/**
	 * Clears the selection, if there is one.
	 */
	protected void unselectCurrentSelection() {
		if (selectedElement != null) {
			selectedElement.setSelected(false);
			selectedElement.redrawImageOnNextPaint();
			selectedElement.setClipping(CanvasSprite.DEFAULT_CLIPPING_VALUE);
			selectedElement = null;
			canvasModel.startPainting();
		}
	}
}
