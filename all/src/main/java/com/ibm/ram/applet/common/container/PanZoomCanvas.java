package com.ibm.ram.applet.common.container;

import com.ibm.ram.applet.common.controller.AbstractCanvasController;
import com.ibm.ram.applet.common.model.AbstractCanvasModel;
import com.ibm.ram.applet.common.sprite.AbstractMenuSprite;
import com.ibm.ram.applet.common.sprite.CanvasSprite;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

/**
 * The canvas the sprites of a model are painted on. It sits in a scroll pane: dragging the
 * background pans the view, dragging a sprite moves it (through the controller), and clicks go to
 * the controller. Components added to it (tag clouds ...) are laid over the top left corner of the
 * view.
 */
public class PanZoomCanvas extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * The size of the area the view pans over.
	 */
	public static final Dimension CANVAS_SIZE = new Dimension(3000, 2000);

	/**
	 * The viewport of the canvas shown last.
	 */
	public static JViewport viewport;

	private AbstractCanvasModel model;

	private AbstractCanvasController controller;

	private CanvasSprite dragElement;

	private int dragXOffset;

	private int dragYOffset;

	/**
	 * Where a pan of the background started, on the screen.
	 */
	private Point panStart;

	private Point panStartView;

	public PanZoomCanvas(AbstractCanvasModel model, AbstractCanvasController controller) {
		super(null);
		this.controller = controller;
		setModel(model);
		setBackground(Color.white);
		setPreferredSize(CANVAS_SIZE);
		MouseAdapter mouse = new CanvasMouseListener();
		addMouseListener(mouse);
		addMouseMotionListener(mouse);
	}

	public AbstractCanvasModel getModel() {
		return model;
	}

	public void setModel(AbstractCanvasModel model) {
		this.model = model;
		model.setCanvas(this);
		repaint();
	}

	/**
	 * For a controller that is made after its canvas.
	 */
	public void setController(AbstractCanvasController controller) {
		this.controller = controller;
	}

	/**
	 * @return the viewport the canvas is shown in, <code>null</code> before it is in one
	 */
	public JViewport getViewport() {
		return (JViewport) SwingUtilities.getAncestorOfClass(JViewport.class, this);
	}

	@Override
	public void addNotify() {
		super.addNotify();
		if (getViewport() != null) {
			viewport = getViewport();
		}
	}

	/**
	 * @return the sprite dragged last, <code>null</code> if none was
	 */
	public Object getDragElement() {
		return dragElement;
	}

	/**
	 * Lays the added components over the top left corner of the view.
	 */
	@Override
	public void doLayout() {
		Rectangle view = getVisibleRect();
		for (Component c : getComponents()) {
			Dimension d = c.getPreferredSize();
			c.setBounds(view.x + 10, view.y + 10, Math.min(d.width, Math.max(view.width - 20, 0)), Math.min(d.height, Math.max(view.height - 20, 0)));
		}
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		boolean animate = controller == null || controller.isAnimate();
		for (CanvasSprite ce : model.getPaintElements()) {
			Graphics gc = g2.create();
			ce.paint(gc, getGraphicsConfiguration(), animate);
			gc.dispose();
		}
		CanvasSprite hovered = model.getHovered();
		if (hovered != null && hovered.getHoverElements() != null) {
			for (CanvasSprite he : hovered.getHoverElements()) {
				Graphics gc = g2.create();
				he.paint(gc, getGraphicsConfiguration(), animate);
				gc.dispose();
			}
		}
		if (model.isProcessing() && model.getProcessingMessage() != null) {
			Rectangle view = getVisibleRect();
			g2.setColor(Color.gray);
			g2.drawString(model.getProcessingMessage(), view.x + 10, view.y + view.height - 10);
		}
		model.removeFadedElements();
	}

	/**
	 * @return the top sprite at the point, <code>null</code> if there is none
	 */
	public CanvasSprite getElementAt(int x, int y) {
		List<CanvasSprite> elements = model.getPaintElements();
		for (int i = elements.size() - 1; i >= 0; i--) {
			CanvasSprite ce = elements.get(i);
			if (!ce.isDeleted() && ce.intersects(x, y, 1, 1, true)) {
				return ce;
			}
		}
		return null;
	}

	private class CanvasMouseListener extends MouseAdapter {

		private boolean dragged = false;

		private boolean dragging = false;

		@Override
		public void mousePressed(MouseEvent e) {
			dragged = false;
			CanvasSprite ce = getElementAt(e.getX(), e.getY());
			dragging = ce != null && ce.isDragableElement();
			if (ce != null && ce.isDragableElement()) {
				dragElement = ce;
				dragXOffset = e.getX() - ce.getX();
				dragYOffset = e.getY() - ce.getY();
				panStart = null;
			} else if (ce == null && getViewport() != null) {
				panStart = e.getLocationOnScreen();
				panStartView = getViewport().getViewPosition();
			}
		}

		@Override
		public void mouseDragged(MouseEvent e) {
			dragged = true;
			if (panStart != null) {
				Point p = e.getLocationOnScreen();
				JViewport vp = getViewport();
				int x = panStartView.x - (p.x - panStart.x);
				int y = panStartView.y - (p.y - panStart.y);
				x = Math.max(0, Math.min(x, getWidth() - vp.getWidth()));
				y = Math.max(0, Math.min(y, getHeight() - vp.getHeight()));
				vp.setViewPosition(new Point(x, y));
				revalidate();
			} else if (dragging && dragElement != null && SwingUtilities.isLeftMouseButton(e)) {
				dragElement.setClipping(2);
				controller.handleDragEvent(e, dragElement, dragXOffset, dragYOffset);
			}
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			panStart = null;
		}

		@Override
		public void mouseClicked(MouseEvent e) {
			if (dragged) {
				return;
			}
			CanvasSprite ce = getElementAt(e.getX(), e.getY());
			if (ce != null) {
				controller.elementClicked(ce, e);
			} else {
				controller.canvasClicked(e);
			}
			repaint();
		}

		/**
		 * The sprite whose menu icon the mouse was over last.
		 */
		private CanvasSprite menuHovered;

		@Override
		public void mouseMoved(MouseEvent e) {
			CanvasSprite ce = getElementAt(e.getX(), e.getY());
			boolean overMenu = ce != null && ce.isElementWithMenu() && ce.getMenuLocation().contains(e.getPoint());
			if (menuHovered != null && (menuHovered != ce || !overMenu)) {
				menuHovered.setMenuHovered(false);
				menuHovered.redrawImageOnNextPaint();
				menuHovered = null;
			}
			if (overMenu && menuHovered == null) {
				menuHovered = ce;
				ce.setMenuHovered(true);
				ce.redrawImageOnNextPaint();
			}
			AbstractMenuSprite menu = controller.getCurrentMenu();
			if (menu != null) {
				menu.setHoveredItem(ce == menu ? menu.getMenuItem(e.getY()) : null);
			}
			model.setHovered(ce != null && ce.isHoverElement() ? ce : null);
			model.startPainting();
		}
	}
}
