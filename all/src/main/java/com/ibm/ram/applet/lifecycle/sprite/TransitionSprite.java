package com.ibm.ram.applet.lifecycle.sprite;

import com.ibm.ram.applet.common.sprite.CanvasSprite;
import com.ibm.ram.applet.visualbrowse.model.MenuItem;
import com.ibm.ram.internal.jaxb.ExitCondition;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.geom.Arc2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

/**
 * A transition of the lifecycle: an arrow from the state an exit condition belongs to, to the state
 * its action leads to, labelled with the action. A diamond in front of the label tells that the
 * condition has a rule.
 */
public class TransitionSprite extends CanvasSprite {

	public static final int TYPE = 2;

	private static final Font FONT = new Font("Dialog", Font.PLAIN, 11); //$NON-NLS-1$
	private static final Color LINE_COLOR = new Color(93, 100, 118);
	private static final Color SELECTED_COLOR = new Color(0xf0, 0x90, 0x20);
	private static final int SPACING = 14;

	private ExitCondition condition;

	private final StateSprite from;

	private final StateSprite to;

	private final String name;

	/**
	 * The how many-th transition between the same two states in the same direction.
	 */
	private final int index;

	private boolean selected = false;

	/**
	 * Where the label was drawn last; clicks on it select the transition.
	 */
	private Rectangle labelBounds = new Rectangle();

	public TransitionSprite(ExitCondition condition, StateSprite from, StateSprite to, String name, int index) {
		super(TYPE, false, false);
		this.condition = condition;
		this.from = from;
		this.to = to;
		this.name = name;
		this.index = index;
		setX(0);
		setY(0);
	}

	public ExitCondition getCondition() {
		return condition;
	}

	public void setCondition(ExitCondition condition) {
		this.condition = condition;
	}

	/**
	 * @return the two ends of the arrow, on the borders of the two states
	 */
	private Line2D getLine() {
		double ax = from.getCenterX(), ay = from.getCenterY(), bx = to.getCenterX(), by = to.getCenterY();
		double length = Math.hypot(bx - ax, by - ay);
		if (length == 0) {
			return null;
		}
		double dx = (bx - ax) / length, dy = (by - ay) / length;
		// arrows of opposite directions and several arrows of one direction lie side by side
		double offset = 6 + index * SPACING;
		ax -= dy * offset;
		ay += dx * offset;
		bx -= dy * offset;
		by += dx * offset;
		double ta = exit(from, dx, dy), tb = exit(to, dx, dy);
		return new Line2D.Double(ax + dx * ta, ay + dy * ta, bx - dx * tb, by - dy * tb);
	}

	/**
	 * @return how far a ray from the centre of the state goes in the direction until it leaves
	 *         the box
	 */
	private static double exit(StateSprite state, double dx, double dy) {
		double hw = state.getScalledWidth() / 2d, hh = state.getScalledHeight() / 2d;
		return Math.min(dx == 0 ? Double.MAX_VALUE : hw / Math.abs(dx), dy == 0 ? Double.MAX_VALUE : hh / Math.abs(dy));
	}

	@Override
	protected void drawImage(Graphics2D g) {
		if (from.isDeleted() || to.isDeleted()) {
			return;
		}
		g.setColor(selected ? SELECTED_COLOR : LINE_COLOR);
		g.setStroke(new BasicStroke(selected ? 2.5f : 1.2f));
		g.setFont(FONT);
		Point2D labelCenter;
		Line2D line = getLine();
		if (line == null) {
			// a transition back to its own state: a loop over the state
			double w = from.getScalledWidth() / 3d;
			double h = 24 + index * SPACING;
			g.draw(new Arc2D.Double(from.getX() + w, from.getY() - h / 2, w, h, 0, 180, Arc2D.OPEN));
			drawArrowHead(g, from.getX() + w, from.getY() - 8, from.getX() + w, from.getY());
			labelCenter = new Point2D.Double(from.getCenterX(), from.getY() - h / 2 - 8);
		} else {
			g.draw(line);
			drawArrowHead(g, line.getX1(), line.getY1(), line.getX2(), line.getY2());
			// short of the middle, so the labels of the arrows of opposite directions stand apart
			labelCenter = new Point2D.Double(line.getX1() + (line.getX2() - line.getX1()) * 0.4, line.getY1() + (line.getY2() - line.getY1()) * 0.4);
		}
		FontMetrics fm = g.getFontMetrics();
		boolean rule = condition != null && condition.getRule() != null;
		int width = fm.stringWidth(name) + 6 + (rule ? 12 : 0);
		int height = fm.getHeight();
		labelBounds = new Rectangle((int) labelCenter.getX() - width / 2, (int) labelCenter.getY() - height / 2, width, height);
		g.setColor(Color.white);
		g.fill(labelBounds);
		g.setColor(selected ? SELECTED_COLOR : LINE_COLOR);
		int x = labelBounds.x + 3;
		if (rule) {
			int cy = labelBounds.y + height / 2;
			g.fillPolygon(new Polygon(new int[] { x, x + 4, x + 8, x + 4 }, new int[] { cy, cy - 4, cy, cy + 4 }, 4));
			x += 12;
		}
		g.drawString(name, x, labelBounds.y + fm.getAscent());
	}

	private static void drawArrowHead(Graphics2D g, double x1, double y1, double x2, double y2) {
		double angle = Math.atan2(y2 - y1, x2 - x1);
		for (double side : new double[] { -0.4, 0.4 }) {
			g.draw(new Line2D.Double(x2, y2, x2 - 10 * Math.cos(angle + side), y2 - 10 * Math.sin(angle + side)));
		}
	}

	/**
	 * Drawn on the canvas itself, from the places of its states.
	 */
	@Override
	public boolean isBufferedElement() {
		return false;
	}

	@Override
	public double getWidth() {
		return labelBounds.width;
	}

	@Override
	public double getHeight() {
		return labelBounds.height;
	}

	/**
	 * Hits the label or the arrow.
	 */
	@Override
	public boolean intersects(double x, double y, double width, double height, boolean useScaledUnits) {
		if (labelBounds.intersects(x, y, width, height)) {
			return true;
		}
		Line2D line = getLine();
		return line != null && line.ptSegDist(x, y) < 4;
	}

	@Override
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	@Override
	public boolean isSelected() {
		return selected;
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
