/*
 * Draws a user as a rounded card with a shadow, a 32-pixel picture, the name, and the e-mail or,
 * lacking one, the uid, tinted and with a thicker border when selected. The layout manager places
 * it, and it can be dragged. Cards are equal when their uids match, and the details link is built
 * from the uid as well.
 */
package com.ibm.ram.applet.visualbrowse.sprite;

import com.ibm.ram.applet.common.sprite.CanvasSprite;
import com.ibm.ram.applet.visualbrowse.VisualBrowseApplet;
import com.ibm.ram.applet.visualbrowse.model.MenuItem;
import com.ibm.ram.applet.visualbrowse.registry.FontRegistry;
import com.ibm.ram.applet.visualbrowse.registry.ImageRegistry;
import com.ibm.ram.common.data.UserInformation;
import com.ibm.ram.common.util.RAMURLEncoder;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.geom.RoundRectangle2D;

/**
 * A user on the canvas (an owner of assets): a card with the user's picture, name and e-mail.
 */
public class UserElement extends CanvasSprite {

	public static final int WIDTH = 170;
	public static final int HEIGHT = 44;

	private static final Color BACKGROUND_COLOR = new Color(236, 242, 250);
	private static final Color SELECTED_COLOR = new Color(0xff, 0xe1, 0xb2);
	private static final Color BORDER_COLOR = new Color(93, 100, 118);

	private final UserInformation user;

	private final Image image;

	private boolean selected = false;

	public UserElement(UserInformation user) {
		// Without a picture, the card shows ImageRegistry.DUMMY_IMAGE.
		this(ImageRegistry.DUMMY_IMAGE.getImage(), user, null);
	}

	/**
	 * @param image
	 *            the picture of the user
	 * @param webServerPath
	 *            the web application the user's details are shown by
	 */
	public UserElement(Image image, UserInformation user, String webServerPath) {
		super(ElementTypes.USER, true, false);
		this.image = image;
		this.user = user;
		// The size starts at WIDTH by HEIGHT, and getWidth and getHeight read it back.
		setCurrentWidth(WIDTH);
		setCurrentHeight(HEIGHT);
		this.scaleChangeSupported = true;
	}

	public UserInformation getUser() {
		return user;
	}

	@Override
	protected void drawImage(Graphics2D g) {
		RoundRectangle2D card = new RoundRectangle2D.Double(0, 0, getWidth() - 1, getHeight() - 1, 22, 22);
		g.setColor(new Color(0, 0, 0, 40));
		// The shadow is the card shifted by SHADOW_SIZE and is drawn first, so the card covers all
		// of it but the offset edge.
		g.fill(new RoundRectangle2D.Double(SHADOW_SIZE, SHADOW_SIZE, getWidth() - 1, getHeight() - 1, 22, 22));
		g.setColor(selected ? SELECTED_COLOR : BACKGROUND_COLOR);
		g.fill(card);
		g.setColor(BORDER_COLOR);
		g.setStroke(new BasicStroke(selected ? 2f : 1f));
		g.draw(card);
		g.drawImage(image, 6, 6, 32, 32, null);
		// The text is drawn in a child graphics translated to x 44 and clipped ICON_SIZE short of
		// the right edge. Long names or e-mails are cut off there rather than running under the
		// picture or the icon area.
		Graphics2D text = (Graphics2D) g.create(44, 0, (int) getWidth() - 44 - ICON_SIZE, (int) getHeight());
		text.setFont(FontRegistry.getElementTitleFont());
		// String.valueOf prints "null" instead of failing when the name is missing.
		text.drawString(String.valueOf(user.getName()), 0, 18);
		text.setFont(FontRegistry.getElementTextFont());
		text.drawString(user.getEmail() != null ? user.getEmail() : user.getUid(), 0, 34);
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
		// With useScaledUnits the scaled size is tested, otherwise the unscaled one; either way
		// the corner is getX, getY.
		return new Rectangle(getX(), getY(), useScaledUnits ? getScalledWidth() : (int) getWidth(), useScaledUnits ? getScalledHeight()
				: (int) getHeight()).intersects(x, y, width, height);
	}

	@Override
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	@Override
	public boolean isSelected() {
		return selected;
	}

	/**
	 * Details, the assets of the user in the table, remove.
	 */
	@Override
	public MenuItem[] getMenuItems() {
		return new MenuItem[] { new MenuItem(10, VisualBrowseApplet.messages.getString("menu_user_details")), //$NON-NLS-1$
				new MenuItem(3, VisualBrowseApplet.messages.getString("menu_filter_user")), //$NON-NLS-1$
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
	 * @return the details page of the user, relative to the web application
	 */
	@Override
	public String getDetailsURL() {
		// The uid is URL-encoded so characters such as spaces or & cannot break the query string.
		return "secure/userDetail.faces?uid=" + RAMURLEncoder.encode(user.getUid()); //$NON-NLS-1$
	}

	@Override
	public boolean isSerializable() {
		return true;
	}

	/**
	 * Equal to the sprite of the same user.
	 */
	@Override
	public boolean equals(Object obj) {
		// Only the uid is compared; the picture, the name and the selection play no part.
		return obj instanceof UserElement && String.valueOf(user.getUid()).equals(((UserElement) obj).user.getUid());
	}

	@Override
	public int hashCode() {
		// Hashes the same uid text that equals compares, so equal cards share a hash code.
		return String.valueOf(user.getUid()).hashCode();
	}

	@Override
	public String toString() {
		return user.getName();
	}
}
