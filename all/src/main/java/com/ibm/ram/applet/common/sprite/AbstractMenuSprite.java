/*
 * Draws a popup menu on the canvas as a column of 20-pixel rows. The width fits the widest label,
 * plus a swatch column when any item has a colour. The constructor measures every label once to
 * fix the sprite's size. getMenuItem maps a canvas y coordinate to a row. setHoveredItem picks the
 * row that drawImage fills with the hover colour, and asks for a redraw only when that row
 * changes.
 */
package com.ibm.ram.applet.common.sprite;

import com.ibm.ram.applet.visualbrowse.model.MenuItem;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.geom.RoundRectangle2D;

/**
 * A menu on the canvas: a column of items, the one under the mouse highlighted.
 */
public abstract class AbstractMenuSprite extends CanvasSprite {

	public static final Font MENU_FONT = new Font("Dialog", Font.PLAIN, 12); //$NON-NLS-1$
	public static final int ITEM_HEIGHT = 20;
	private static final int TEXT_PAD = 8;
	private static final Color BACKGROUND_COLOR = new Color(250, 250, 250);
	private static final Color BORDER_COLOR = new Color(135, 140, 146);
	private static final Color HOVER_COLOR = new Color(0xff, 0xe1, 0xb2);
	private static final Color FONT_COLOR = new Color(50, 50, 50);

	private final MenuItem[] items;

	private MenuItem hoveredItem;

	private boolean selected = false;

	public AbstractMenuSprite(int type, MenuItem[] items) {
		super(type, false, false);
		this.items = items;
		setMenuType(true);
		setClipping(3);
		int width = 0;
		FontRenderContext frc = new FontRenderContext(null, true, true);
		for (MenuItem item : items) {
			// Labels are measured with an anti-aliased, fractional-metrics render context, and
			// each width is truncated to int.
			width = Math.max(width, (int) MENU_FONT.getStringBounds(item.getLabel(), frc).getWidth());
		}
		// For a widest label of 60: 60 + 24 = 84, or 104 when some item has a colour, since the
		// swatch takes one extra row height.
		setCurrentWidth(width + 3 * TEXT_PAD + (hasColors() ? ITEM_HEIGHT : 0));
		// Height is 20 per item, so three items give 60.
		setCurrentHeight(items.length * ITEM_HEIGHT);
	}

	private boolean hasColors() {
		for (MenuItem item : items) {
			if (item.getColor() != null) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @param y
	 *            a canvas y coordinate within the menu
	 * @return the item at the height, the first or last one beyond the menu
	 */
	public MenuItem getMenuItem(int y) {
		// With getY() at 100, scale 1 and y = 145: 45 / 20 truncates to 2, the third row. The
		// clamp below maps rows past either end to the first or last item.
		int index = (int) ((y - getY()) / (ITEM_HEIGHT * getScale()));
		return items[Math.max(0, Math.min(items.length - 1, index))];
	}

	/**
	 * Highlights an item, <code>null</code> for none.
	 */
	public void setHoveredItem(MenuItem item) {
		// Items are compared by reference, so setting the same item again costs no redraw.
		if (hoveredItem != item) {
			hoveredItem = item;
			redrawImageOnNextPaint();
		}
	}

	@Override
	protected void drawImage(Graphics2D g) {
		int width = (int) getWidth();
		int height = (int) getHeight();
		g.setColor(new Color(0, 0, 0, 40));
		// The shadow is offset by SHADOW_SIZE and filled before the background, so only its
		// lower-right edge shows.
		g.fill(new RoundRectangle2D.Double(SHADOW_SIZE, SHADOW_SIZE, width, height, 6, 6));
		g.setColor(BACKGROUND_COLOR);
		g.fill(new RoundRectangle2D.Double(0, 0, width - 1, height - 1, 6, 6));
		g.setFont(MENU_FONT);
		int ascent = g.getFontMetrics().getAscent();
		for (int i = 0; i < items.length; i++) {
			int x = TEXT_PAD;
			if (items[i] == hoveredItem) {
				g.setColor(HOVER_COLOR);
				// The highlight sits one pixel inside the border and is 19 high, leaving a
				// one-pixel line between rows.
				g.fillRect(1, i * ITEM_HEIGHT + 1, width - 2, ITEM_HEIGHT - 1);
			}
			if (items[i].getColor() != null) {
				g.setColor(items[i].getColor());
				// The swatch is 12 by 12, 4 pixels down the row, and it pushes the label right by
				// a full row height.
				g.fillRect(x, i * ITEM_HEIGHT + 4, ITEM_HEIGHT - 8, ITEM_HEIGHT - 8);
				x += ITEM_HEIGHT;
			}
			g.setColor(FONT_COLOR);
			// The baseline is centred in the row, then raised 2 pixels: with ascent 12, it lands
			// (20 + 12) / 2 - 2 = 14 below the row top.
			g.drawString(items[i].getLabel(), x, i * ITEM_HEIGHT + (ITEM_HEIGHT + ascent) / 2 - 2);
		}
		g.setColor(BORDER_COLOR);
		// The border is drawn last so the hover fill cannot cover it.
		g.draw(new RoundRectangle2D.Double(0, 0, width - 1, height - 1, 6, 6));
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
		// The test always uses the scaled box at the sprite's position, whatever useScaledUnits
		// says.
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
