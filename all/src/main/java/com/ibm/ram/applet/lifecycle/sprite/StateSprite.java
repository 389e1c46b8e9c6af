package com.ibm.ram.applet.lifecycle.sprite;

import com.ibm.ram.applet.common.sprite.CanvasSprite;
import com.ibm.ram.applet.visualbrowse.model.MenuItem;
import com.ibm.ram.internal.jaxb.StateConfiguration;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.geom.RoundRectangle2D;

/**
 * A state of the lifecycle: a rounded box with the state's name. The state an asset is in is
 * filled green, the selected state orange.
 */
public class StateSprite extends CanvasSprite {

	public static final int TYPE = 1;
	public static final int HEIGHT = 40;
	public static final int MIN_WIDTH = 110;

	private static final Font FONT = new Font("Dialog", Font.BOLD, 12); //$NON-NLS-1$
	private static final Color BACKGROUND_COLOR = new Color(227, 230, 239);
	private static final Color CURRENT_COLOR = new Color(200, 235, 200);
	private static final Color SELECTED_COLOR = new Color(0xff, 0xe1, 0xb2);
	private static final Color BORDER_COLOR = new Color(93, 100, 118);

	private StateConfiguration stateConfiguration;

	private final String name;

	private final boolean current;

	private boolean selected = false;

	/**
	 * @param stateConfiguration
	 *            the configuration of the state in the lifecycle
	 * @param name
	 *            the name of the state
	 * @param current
	 *            whether the asset shown is in this state
	 */
	public StateSprite(StateConfiguration stateConfiguration, String name, boolean current) {
		super(TYPE, false, false);
		this.stateConfiguration = stateConfiguration;
		this.name = name;
		this.current = current;
		int textWidth = (int) FONT.getStringBounds(name, new FontRenderContext(null, true, true)).getWidth();
		setCurrentWidth(Math.max(MIN_WIDTH, textWidth + 30));
		setCurrentHeight(HEIGHT);
	}

	public StateConfiguration getStateConfiguration() {
		return stateConfiguration;
	}

	public void setStateConfiguration(StateConfiguration stateConfiguration) {
		this.stateConfiguration = stateConfiguration;
	}

	@Override
	protected void drawImage(Graphics2D g) {
		RoundRectangle2D box = new RoundRectangle2D.Double(0, 0, getWidth() - 1, getHeight() - 1, 16, 16);
		g.setColor(new Color(0, 0, 0, 40));
		g.fill(new RoundRectangle2D.Double(SHADOW_SIZE, SHADOW_SIZE, getWidth() - 1, getHeight() - 1, 16, 16));
		g.setColor(selected ? SELECTED_COLOR : (current ? CURRENT_COLOR : BACKGROUND_COLOR));
		g.fill(box);
		g.setColor(BORDER_COLOR);
		g.setStroke(new BasicStroke(selected || current ? 2f : 1f));
		g.draw(box);
		g.setFont(FONT);
		FontMetrics fm = g.getFontMetrics();
		g.drawString(name, (int) (getWidth() - fm.stringWidth(name)) / 2, (int) (getHeight() + fm.getAscent() - fm.getDescent()) / 2);
	}

	/**
	 * @return the centre of the box on the canvas
	 */
	public double getCenterX() {
		return getX() + getScalledWidth() / 2d;
	}

	public double getCenterY() {
		return getY() + getScalledHeight() / 2d;
	}

	@Override
	public double getWidth() {
		return getCurrentWidth();
	}

	@Override
	public double getHeight() {
		return getCurrentHeight();
	}

	@Override
	public boolean intersects(double x, double y, double width, double height, boolean useScaledUnits) {
		return new Rectangle(getX(), getY(), getScalledWidth(), getScalledHeight()).intersects(x, y, width, height);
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

	/**
	 * States are placed by the layout unless their configuration gives coordinates.
	 */
	@Override
	public boolean isLayoutControlledByLayoutManager() {
		return true;
	}

	@Override
	public boolean isDragableElement() {
		return true;
	}

	@Override
	public String getDetailsURL() {
		return null;
	}
}
