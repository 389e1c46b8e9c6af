package com.ibm.ram.applet.common.model;

import com.ibm.ram.applet.common.container.PanZoomCanvas;
import com.ibm.ram.applet.common.sprite.CanvasSprite;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JViewport;
import javax.swing.Timer;

/**
 * The sprites shown on a {@link PanZoomCanvas}, and the animation that repaints the canvas while
 * sprites move, grow or fade out.
 */
public abstract class AbstractCanvasModel {

	/**
	 * Arranges the sprites in a grid.
	 */
	public static final int GROUP_GRID = 0;

	/**
	 * Arranges the sprites in groups of their kind.
	 */
	public static final int GROUP_TYPE = 1;

	private static final double ZOOM_FACTOR = 1.25d;
	private static final double MIN_SCALE = 0.4d;
	private static final double MAX_SCALE = 2.5d;

	private static boolean hideRelationships = false;

	/**
	 * The sprites on the canvas, in the order they were added. Painted while others change them.
	 */
	private final List<CanvasSprite> visibleElements = new CopyOnWriteArrayList<CanvasSprite>();

	/**
	 * Deleted sprites that are still fading out.
	 */
	private final List<CanvasSprite> deletedElements = new CopyOnWriteArrayList<CanvasSprite>();

	protected PanZoomCanvas canvas;

	private CanvasSprite hovered;

	private boolean processing = false;

	private String processingMessage = null;

	protected double scale = 1.0d;

	/**
	 * Repaints the canvas about 30 times a second until every sprite is in place.
	 */
	private final Timer paintTimer = new Timer(33, new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			if (canvas == null || isSettled()) {
				// one last paint shows the final positions
				paintTimer.stop();
			}
			if (canvas != null) {
				canvas.repaint();
			}
		}
	});

	public static boolean isHideRelationships() {
		return hideRelationships;
	}

	public static void setHideRelationships(boolean hide) {
		hideRelationships = hide;
	}

	/**
	 * Places a sprite that the layout manager controls.
	 */
	protected abstract void layoutElement(CanvasSprite ce);

	/**
	 * Arranges the sprites on the canvas.
	 * 
	 * @param groupType
	 *            {@link #GROUP_GRID} or {@link #GROUP_TYPE}
	 * @param animate
	 *            whether the sprites move to their places in steps
	 */
	public abstract void groupElements(int groupType, boolean animate);

	public void setCanvas(PanZoomCanvas canvas) {
		this.canvas = canvas;
	}

	/**
	 * @return the sprites on the canvas (the list itself)
	 */
	public List<CanvasSprite> getVisibleElements() {
		return visibleElements;
	}

	/**
	 * @return the sprites to paint, the fading ones included, lowest clipping first
	 */
	public List<CanvasSprite> getPaintElements() {
		List<CanvasSprite> elements = new ArrayList<CanvasSprite>(visibleElements);
		elements.addAll(deletedElements);
		Collections.sort(elements, new CanvasSprite.ClippingComparator());
		return elements;
	}

	/**
	 * Adds a sprite at the current scale. A sprite the layout manager controls is placed by it
	 * unless <code>overrideLayoutManager</code> keeps the position it has.
	 */
	public void addElement(CanvasSprite ce, boolean overrideLayoutManager) {
		ce.setScale(scale);
		if (!overrideLayoutManager && ce.isLayoutControlledByLayoutManager()) {
			layoutElement(ce);
		}
		visibleElements.add(ce);
	}

	/**
	 * Takes a sprite off the canvas; it fades out on the next paints.
	 */
	public void delete(CanvasSprite ce) {
		if (visibleElements.remove(ce)) {
			ce.setDeleted(true);
			deletedElements.add(ce);
		}
		if (hovered == ce) {
			hovered = null;
		}
	}

	/**
	 * Forgets the sprites whose fade out has been painted.
	 */
	public void removeFadedElements() {
		for (CanvasSprite ce : deletedElements) {
			if (!ce.isVisible()) {
				deletedElements.remove(ce);
			}
		}
	}

	private boolean isSettled() {
		if (!deletedElements.isEmpty()) {
			return false;
		}
		for (CanvasSprite ce : visibleElements) {
			if (ce.isBufferedElement() && (!ce.isInPlace() || !ce.isCorrectSize() || ce.isRedrawImageOnNextPaint())) {
				return false;
			}
		}
		return true;
	}

	public void startPainting() {
		if (!paintTimer.isRunning()) {
			paintTimer.start();
		}
	}

	public void stopPainting() {
		paintTimer.stop();
	}

	public boolean isPainting() {
		return paintTimer.isRunning();
	}

	public boolean isProcessing() {
		return processing;
	}

	/**
	 * While processing, the canvas shows the processing message.
	 */
	public void setProcessing(boolean processing) {
		this.processing = processing;
		startPainting();
	}

	public String getProcessingMessage() {
		return processingMessage;
	}

	public void setProcessingMessage(String processingMessage) {
		this.processingMessage = processingMessage;
	}

	public CanvasSprite getHovered() {
		return hovered;
	}

	/**
	 * @param hovered
	 *            the sprite under the mouse, <code>null</code> for none
	 */
	public void setHovered(CanvasSprite hovered) {
		if (this.hovered != hovered) {
			this.hovered = hovered;
			startPainting();
		}
	}

	public void zoomIn(JViewport viewport) {
		setScale(Math.min(MAX_SCALE, scale * ZOOM_FACTOR), viewport);
	}

	public void zoomOut(JViewport viewport) {
		setScale(Math.max(MIN_SCALE, scale / ZOOM_FACTOR), viewport);
	}

	public void restoreDefaultZoom(JViewport viewport) {
		setScale(1.0d, viewport);
	}

	/**
	 * Scales the sprites and their places about the canvas origin, keeping the centre of the view
	 * where it was.
	 */
	private void setScale(double newScale, JViewport viewport) {
		double factor = newScale / scale;
		scale = newScale;
		for (CanvasSprite ce : visibleElements) {
			ce.setScale(scale);
			ce.setX((int) (ce.getX() * factor));
			ce.setY((int) (ce.getY() * factor));
			ce.setTargetX((int) (ce.getTargetX() * factor));
			ce.setTargetY((int) (ce.getTargetY() * factor));
			ce.redrawImageOnNextPaint();
		}
		if (viewport != null) {
			Rectangle view = viewport.getViewRect();
			int x = (int) ((view.getCenterX()) * factor - view.width / 2);
			int y = (int) ((view.getCenterY()) * factor - view.height / 2);
			viewport.setViewPosition(new Point(Math.max(0, x), Math.max(0, y)));
		}
		startPainting();
	}

	/**
	 * Stops the animation and empties the model.
	 */
	public void dispose() {
		stopPainting();
		visibleElements.clear();
		deletedElements.clear();
		hovered = null;
	}
}
