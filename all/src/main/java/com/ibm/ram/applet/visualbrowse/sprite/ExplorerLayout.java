package com.ibm.ram.applet.visualbrowse.sprite;

import com.ibm.ram.applet.common.container.PanZoomCanvas;
import com.ibm.ram.applet.common.model.AbstractCanvasModel;
import com.ibm.ram.applet.common.sprite.CanvasSprite;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Where the assets and users go on the visual browse canvas. Sprites placed while animating start
 * where they are and move to their places.
 */
public class ExplorerLayout {

	private static final int CELL_WIDTH = 200;
	private static final int CELL_HEIGHT = 80;
	private static final int MARGIN = 20;
	private static final int RADIUS = 220;

	private static void place(CanvasSprite ce, int x, int y, boolean animate) {
		x = Math.max(0, x);
		y = Math.max(0, y);
		if (!animate) {
			ce.setX(x);
			ce.setY(y);
		}
		ce.setTargetX(x);
		ce.setTargetY(y);
	}

	/**
	 * Places the owners of an asset in a row below it.
	 */
	public static void calculateUserElementPoints(UserElement[] users, boolean animate) {
		for (int i = 0; i < users.length; i++) {
			int x = users[i].getX() + (i - users.length / 2) * CELL_WIDTH;
			place(users[i], x, users[i].getY() + 2 * CELL_HEIGHT, animate);
		}
	}

	/**
	 * Places the related assets of an asset around it, each in the first place free of the sprites
	 * on the canvas, on rings growing out from the asset.
	 */
	public static void calculateRelatedAssetPoints(List<ExplorerAssetElement> assets, ExplorerAssetElement center, boolean animate) {
		List<Rectangle> taken = new ArrayList<Rectangle>();
		if (PanZoomCanvas.viewport != null && PanZoomCanvas.viewport.getView() instanceof PanZoomCanvas) {
			for (CanvasSprite ce : ((PanZoomCanvas) PanZoomCanvas.viewport.getView()).getModel().getVisibleElements()) {
				if (ce.isLayoutControlledByLayoutManager()) {
					taken.add(new Rectangle(ce.getTargetX(), ce.getTargetY(), ce.getScalledWidth(), ce.getScalledHeight()));
				}
			}
		}
		for (ExplorerAssetElement ae : assets) {
			ae.setX(center.getX());
			ae.setY(center.getY());
			Point p = getFreePlace(ae, center.getX(), center.getY(), taken);
			place(ae, p.x, p.y, animate);
			taken.add(new Rectangle(p.x, p.y, ae.getScalledWidth(), ae.getScalledHeight()));
		}
	}

	private static Point getFreePlace(CanvasSprite ce, int x, int y, List<Rectangle> taken) {
		for (int ring = 1; ring <= 5; ring++) {
			for (int k = 0; k < 12; k++) {
				// starting below the asset, going round
				double angle = Math.PI / 2 + 2 * Math.PI * k / 12;
				Rectangle r = new Rectangle(x + (int) (ring * RADIUS * Math.cos(angle)), y + (int) (ring * CELL_HEIGHT * 1.5 * Math.sin(angle)),
						ce.getScalledWidth(), ce.getScalledHeight());
				boolean free = r.x >= 0 && r.y >= 0;
				for (int i = 0; free && i < taken.size(); i++) {
					free = !taken.get(i).intersects(r);
				}
				if (free) {
					return r.getLocation();
				}
			}
		}
		return new Point(x, y + 2 * CELL_HEIGHT);
	}

	/**
	 * Places the assets an asset is related to by the chosen types: those it points at to its
	 * right, those pointing at it to its left, those linked both ways below it.
	 */
	public static void calculateInOutAssetPoints(List<ExplorerAssetElement> assets, ExplorerAssetElement center, boolean animate) {
		Map<Integer, List<ExplorerAssetElement>> sides = new LinkedHashMap<Integer, List<ExplorerAssetElement>>();
		for (ExplorerAssetElement ae : assets) {
			List<ExplorerAssetElement> side = sides.get(ae.getPosFactor());
			if (side == null) {
				side = new ArrayList<ExplorerAssetElement>();
				sides.put(ae.getPosFactor(), side);
			}
			side.add(ae);
		}
		for (Map.Entry<Integer, List<ExplorerAssetElement>> side : sides.entrySet()) {
			List<ExplorerAssetElement> column = side.getValue();
			for (int i = 0; i < column.size(); i++) {
				ExplorerAssetElement ae = column.get(i);
				ae.setX(center.getX());
				ae.setY(center.getY());
				int offset = (i - column.size() / 2) * CELL_HEIGHT;
				if (side.getKey() == 0) {
					place(ae, center.getX() + (i - column.size() / 2) * CELL_WIDTH, center.getY() + 2 * CELL_HEIGHT, animate);
				} else {
					place(ae, center.getX() - side.getKey() * (CELL_WIDTH + 60), center.getY() + offset, animate);
				}
			}
		}
	}

	/**
	 * Places a sprite in the first free cell of the view, row by row.
	 */
	public static void placeElement(AbstractCanvasModel model, CanvasSprite ce) {
		Point origin = PanZoomCanvas.viewport != null ? PanZoomCanvas.viewport.getViewPosition() : new Point(0, 0);
		int columns = PanZoomCanvas.viewport != null ? Math.max(1, (PanZoomCanvas.viewport.getWidth() - MARGIN) / CELL_WIDTH) : 4;
		for (int cell = 0;; cell++) {
			int x = origin.x + MARGIN + (cell % columns) * CELL_WIDTH;
			int y = origin.y + MARGIN + (cell / columns) * CELL_HEIGHT;
			Rectangle r = new Rectangle(x, y, ce.getScalledWidth(), ce.getScalledHeight());
			boolean free = true;
			for (CanvasSprite other : model.getVisibleElements()) {
				if (other.isLayoutControlledByLayoutManager() && other.intersects(r.x, r.y, r.width, r.height, true)) {
					free = false;
					break;
				}
			}
			if (free) {
				place(ce, x, y, false);
				return;
			}
		}
	}

	/**
	 * Places the assets and users in a grid, or in a column for each asset type (users last).
	 * 
	 * @param groupType
	 *            {@link AbstractCanvasModel#GROUP_GRID} or {@link AbstractCanvasModel#GROUP_TYPE}
	 */
	public static void groupElements(AbstractCanvasModel model, int groupType, boolean animate) {
		Map<String, List<CanvasSprite>> groups = new TreeMap<String, List<CanvasSprite>>();
		for (CanvasSprite ce : model.getVisibleElements()) {
			if (ce.isLayoutControlledByLayoutManager()) {
				String group = ""; //$NON-NLS-1$
				if (groupType == AbstractCanvasModel.GROUP_TYPE) {
					group = ce instanceof ExplorerAssetElement ? ((ExplorerAssetElement) ce).getInfo().getTypeName() : "\uffff"; //$NON-NLS-1$
				}
				if (!groups.containsKey(group)) {
					groups.put(group, new ArrayList<CanvasSprite>());
				}
				groups.get(group).add(ce);
			}
		}
		int columns = groupType == AbstractCanvasModel.GROUP_TYPE ? 1 : (int) Math.ceil(Math.sqrt(model.getVisibleElements().size()));
		int x0 = MARGIN;
		for (List<CanvasSprite> group : groups.values()) {
			for (int i = 0; i < group.size(); i++) {
				place(group.get(i), x0 + (i % columns) * CELL_WIDTH, MARGIN + (i / columns) * CELL_HEIGHT, animate);
			}
			x0 += Math.min(columns, group.size()) * CELL_WIDTH;
		}
	}
}
