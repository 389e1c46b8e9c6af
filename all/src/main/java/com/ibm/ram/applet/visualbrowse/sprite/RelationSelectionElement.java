package com.ibm.ram.applet.visualbrowse.sprite;

import com.ibm.ram.applet.common.sprite.CanvasSprite;
import com.ibm.ram.applet.visualbrowse.VisualBrowseApplet;
import com.ibm.ram.applet.visualbrowse.model.MenuItem;
import com.ibm.ram.applet.visualbrowse.model.SelectionItem;
import com.ibm.ram.applet.visualbrowse.registry.FontRegistry;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.RoundRectangle2D;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * A panel on the canvas to choose the relationship types of an asset to walk along, and how many
 * levels deep: a box for each type, a depth with - and + buttons, and a button to start.
 */
public class RelationSelectionElement extends CanvasSprite {

	private static final int WIDTH = 240;
	private static final int ROW = 18;
	private static final int TITLE = 22;
	private static final int DEPTH_ROW = 22;
	private static final int BUTTON_ROW = 26;
	private static final int MAX_DEPTH = 5;

	private static final Color BACKGROUND_COLOR = new Color(250, 250, 250);
	private static final Color BORDER_COLOR = new Color(135, 140, 146);
	private static final Color BUTTON_COLOR = new Color(227, 230, 239);

	private final ExplorerAssetElement assetElement;

	private final SelectionItem[] items;

	private int depth = 1;

	private boolean depthFieldShown = true;

	public RelationSelectionElement(ExplorerAssetElement assetElement, SelectionItem[] items, int x, int y, int targetX, int targetY) {
		super(ElementTypes.RELATION_SELECTION, false, false);
		this.assetElement = assetElement;
		this.items = items;
		setX(x);
		setY(y);
		setTargetX(targetX);
		setTargetY(targetY);
		setCurrentWidth(WIDTH);
		setCurrentHeight(TITLE + items.length * ROW + DEPTH_ROW + BUTTON_ROW);
		setClipping(3);
	}

	public ExplorerAssetElement getAssetElement() {
		return assetElement;
	}

	/**
	 * @return how many levels deep to walk
	 */
	public int getDepth() {
		return depth;
	}

	/**
	 * Takes the depth controls away, as the panel goes.
	 */
	public void hideDepthField() {
		depthFieldShown = false;
		redrawImageOnNextPaint();
	}

	private int localY(int y) {
		return (int) ((y - getY()) / getScale());
	}

	private int localX(int x) {
		return (int) ((x - getX()) / getScale());
	}

	private int getDepthRowY() {
		return TITLE + items.length * ROW;
	}

	/**
	 * @return whether the point is on a type's box or on a depth button
	 */
	public boolean clickItems(int x, int y) {
		int ly = localY(y);
		return (ly >= TITLE && ly < getDepthRowY()) || (depthFieldShown && ly >= getDepthRowY() && ly < getDepthRowY() + DEPTH_ROW && getDepthButton(x) != 0);
	}

	/**
	 * @return -1 for the minus button, 1 for the plus button, 0 elsewhere across
	 */
	private int getDepthButton(int x) {
		int lx = localX(x);
		if (lx >= 80 && lx < 96) {
			return -1;
		}
		return lx >= 120 && lx < 136 ? 1 : 0;
	}

	/**
	 * Ticks or unticks the type at the point, or changes the depth.
	 */
	public void updateSelectionItem(int x, int y) {
		int ly = localY(y);
		if (ly >= TITLE && ly < getDepthRowY()) {
			SelectionItem item = items[(ly - TITLE) / ROW];
			item.setSelected(!item.isSelected());
		} else {
			depth = Math.max(1, Math.min(MAX_DEPTH, depth + getDepthButton(x)));
		}
	}

	/**
	 * @return whether the point is on the button that starts the walk
	 */
	public boolean clickUpdate(int x, int y) {
		return localY(y) >= getDepthRowY() + DEPTH_ROW && localX(x) >= 10 && localX(x) < WIDTH - 10;
	}

	/**
	 * @param relationSelection
	 *            the types chosen for the asset before, with their counts
	 * @param deletedMap
	 *            gets the types chosen before that are not chosen any more
	 * @return the types chosen now, keeping the counts of those chosen before
	 */
	public Map<InOutRelationType, Integer> generateRelationSelectionMap(Map<InOutRelationType, Integer> relationSelection,
			Map<InOutRelationType, Integer> deletedMap) {
		Map<InOutRelationType, Integer> map = new HashMap<InOutRelationType, Integer>();
		for (SelectionItem item : items) {
			InOutRelationType type = item.getRelationType();
			if (item.isSelected()) {
				map.put(type, relationSelection.containsKey(type) ? relationSelection.get(type) : Integer.valueOf(0));
			} else if (relationSelection.containsKey(type)) {
				deletedMap.put(type, relationSelection.get(type));
			}
		}
		return map;
	}

	@Override
	protected void drawImage(Graphics2D g) {
		int width = (int) getWidth(), height = (int) getHeight();
		g.setColor(new Color(0, 0, 0, 40));
		g.fill(new RoundRectangle2D.Double(SHADOW_SIZE, SHADOW_SIZE, width - 1, height - 1, 8, 8));
		g.setColor(BACKGROUND_COLOR);
		g.fill(new RoundRectangle2D.Double(0, 0, width - 1, height - 1, 8, 8));
		g.setColor(BORDER_COLOR);
		g.draw(new RoundRectangle2D.Double(0, 0, width - 1, height - 1, 8, 8));
		g.setFont(FontRegistry.getElementTitleFont());
		g.drawString(MessageFormat.format(VisualBrowseApplet.messages.getString("relation_selection_title"), new Object[] { assetElement }), 8, 15); //$NON-NLS-1$
		g.setFont(FontRegistry.getElementTextFont());
		for (int i = 0; i < items.length; i++) {
			int y = TITLE + i * ROW;
			g.drawRect(10, y + 3, 11, 11);
			if (items[i].isSelected()) {
				g.drawLine(12, y + 9, 15, y + 12);
				g.drawLine(15, y + 12, 20, y + 5);
			}
			g.drawString(items[i].getRelationType().toString(), 28, y + 13);
		}
		int y = getDepthRowY();
		if (depthFieldShown) {
			g.drawString(VisualBrowseApplet.messages.getString("relation_selection_depth"), 10, y + 15); //$NON-NLS-1$
			g.drawRect(80, y + 3, 15, 15);
			g.drawString("-", 85, y + 15); //$NON-NLS-1$
			g.drawString(String.valueOf(depth), 104, y + 15);
			g.drawRect(120, y + 3, 15, 15);
			g.drawString("+", 124, y + 15); //$NON-NLS-1$
		}
		y += DEPTH_ROW;
		g.setColor(BUTTON_COLOR);
		g.fillRoundRect(10, y + 2, width - 20, BUTTON_ROW - 6, 6, 6);
		g.setColor(BORDER_COLOR);
		g.drawRoundRect(10, y + 2, width - 20, BUTTON_ROW - 6, 6, 6);
		String show = VisualBrowseApplet.messages.getString("relation_selection_show"); //$NON-NLS-1$
		g.drawString(show, (width - g.getFontMetrics().stringWidth(show)) / 2, y + 17);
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
		return true;
	}

	@Override
	public String getDetailsURL() {
		return null;
	}
}
