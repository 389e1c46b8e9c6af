package com.ibm.ram.applet.visualbrowse.sprite;

import com.ibm.ram.applet.common.sprite.CanvasSprite;
import com.ibm.ram.applet.visualbrowse.VisualBrowseApplet;
import com.ibm.ram.applet.visualbrowse.model.MenuItem;
import com.ibm.ram.applet.visualbrowse.model.TypeLegend;
import com.ibm.ram.applet.visualbrowse.registry.FontRegistry;
import com.ibm.ram.common.util.RAMURLEncoder;
import com.ibm.ram.internal.common.data.SearchAssetInformationSO;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.RoundRectangle2D;

/**
 * An asset on the canvas: a card in the colour of its type with its name, version, type and state.
 * It glows while its row of the result table is under the mouse.
 */
public class ExplorerAssetElement extends CanvasSprite implements IAssetElement {

	public static final int WIDTH = 170;
	public static final int HEIGHT = 50;

	private static final Color BACKGROUND_COLOR = new Color(247, 248, 250);
	private static final Color SELECTED_COLOR = new Color(0xff, 0xe1, 0xb2);
	private static final Color GLOW_COLOR = new Color(0xf0, 0x90, 0x20, 90);
	private static final Color FONT_COLOR = new Color(50, 55, 70);

	private final SearchAssetInformationSO info;

	private boolean selected = false;

	private boolean glow = false;

	/**
	 * Where related assets go: -1 to the left, 1 to the right, 0 below.
	 */
	private int posFactor = 0;

	/**
	 * @param info
	 *            the asset
	 * @param stateIconServletURL
	 *            where the server serves the icons of states; the card shows the state by its name
	 */
	public ExplorerAssetElement(SearchAssetInformationSO info, String stateIconServletURL) {
		super(ElementTypes.ASSET, true, false);
		this.info = info;
		setCurrentWidth(WIDTH);
		setCurrentHeight(HEIGHT);
		this.scaleChangeSupported = true;
	}

	public SearchAssetInformationSO getInfo() {
		return info;
	}

	public SearchAssetInformationSO getSearchAssetInformation() {
		return info;
	}

	public int getPosFactor() {
		return posFactor;
	}

	public void setPosFactor(int posFactor) {
		this.posFactor = posFactor;
	}

	public void setGlow(boolean glow) {
		if (this.glow != glow) {
			this.glow = glow;
			redrawImageOnNextPaint();
		}
	}

	@Override
	public boolean isGlowElement() {
		return glow;
	}

	@Override
	protected void drawImage(Graphics2D g) {
		if (glow) {
			g.setColor(GLOW_COLOR);
			g.fill(new RoundRectangle2D.Double(0, 0, getWidth() + 2 * GLOW_SIZE, getHeight() + 2 * GLOW_SIZE, 20, 20));
			g.translate(GLOW_SIZE, GLOW_SIZE);
		} else {
			g.setColor(new Color(0, 0, 0, 40));
			g.fill(new RoundRectangle2D.Double(SHADOW_SIZE, SHADOW_SIZE, getWidth() - 1, getHeight() - 1, 10, 10));
		}
		Color typeColor = TypeLegend.getColor(info.getTypeName());
		RoundRectangle2D card = new RoundRectangle2D.Double(0, 0, getWidth() - 1, getHeight() - 1, 10, 10);
		g.setColor(selected ? SELECTED_COLOR : BACKGROUND_COLOR);
		g.fill(card);
		g.setColor(typeColor);
		g.fillRect(1, 5, 5, (int) getHeight() - 10);
		g.setStroke(new BasicStroke(selected ? 2f : 1f));
		g.draw(card);
		Graphics2D text = (Graphics2D) g.create(12, 0, (int) getWidth() - 12 - ICON_SIZE - ICON_PAD, (int) getHeight());
		text.setColor(FONT_COLOR);
		text.setFont(FontRegistry.getElementTitleFont());
		text.drawString(info.getName() + " " + info.getIdentification().getVersion(), 0, 18); //$NON-NLS-1$
		text.setFont(FontRegistry.getElementTextFont());
		text.drawString(info.getTypeName() + " - " + info.getStateName(), 0, 36); //$NON-NLS-1$
		text.dispose();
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
		return new Rectangle(getX(), getY(), useScaledUnits ? getScalledWidth() : (int) getWidth(), useScaledUnits ? getScalledHeight()
				: (int) getHeight()).intersects(x, y, width, height);
	}

	@Override
	public void setSelected(boolean selected) {
		if (this.selected != selected) {
			this.selected = selected;
			redrawImageOnNextPaint();
		}
	}

	@Override
	public boolean isSelected() {
		return selected;
	}

	/**
	 * Remove, details, owners, related assets in the table, related assets on the canvas and the
	 * relationships to walk along.
	 */
	@Override
	public MenuItem[] getMenuItems() {
		return new MenuItem[] { new MenuItem(1, VisualBrowseApplet.messages.getString("menu_details")), //$NON-NLS-1$
				new MenuItem(4, VisualBrowseApplet.messages.getString("menu_filter_related")), //$NON-NLS-1$
				new MenuItem(2, VisualBrowseApplet.messages.getString("menu_show_owners")), //$NON-NLS-1$
				// the fourth item, beside which the controller opens the levels
				new MenuItem(5, VisualBrowseApplet.messages.getString("menu_show_related")), //$NON-NLS-1$
				new MenuItem(27, VisualBrowseApplet.messages.getString("menu_select_relationships")), //$NON-NLS-1$
				new MenuItem(0, VisualBrowseApplet.messages.getString("menu_remove")) }; //$NON-NLS-1$
	}

	@Override
	public CanvasSprite[] getHoverElements() {
		return null;
	}

	@Override
	public boolean isLayoutControlledByLayoutManager() {
		return true;
	}

	@Override
	public boolean isDragableElement() {
		return true;
	}

	/**
	 * @return the general details page of the asset, relative to the web application
	 */
	@Override
	public String getDetailsURL() {
		return "assetDetail/generalDetails.faces?guid=" + RAMURLEncoder.encode(info.getIdentification().getGUID()) + "&v=" //$NON-NLS-1$ //$NON-NLS-2$
				+ RAMURLEncoder.encode(info.getIdentification().getVersion());
	}

	@Override
	public boolean isSerializable() {
		return true;
	}

	/**
	 * Equal to the sprite of the same asset version.
	 */
	@Override
	public boolean equals(Object obj) {
		return obj instanceof ExplorerAssetElement && info.getIdentification().equals(((ExplorerAssetElement) obj).info.getIdentification());
	}

	@Override
	public int hashCode() {
		return info.getIdentification().hashCode();
	}

	@Override
	public String toString() {
		return info.getName() + " " + info.getIdentification().getVersion(); //$NON-NLS-1$
	}
}
