package com.ibm.ram.applet.visualbrowse.sprite;

import com.ibm.ram.applet.common.sprite.AbstractMenuSprite;
import com.ibm.ram.applet.common.sprite.CanvasSprite;
import com.ibm.ram.applet.visualbrowse.model.MenuItem;

/**
 * A menu on the visual browse canvas: the menu of a sprite, or a menu of the canvas itself.
 */
public class MenuElement extends AbstractMenuSprite {

	private final CanvasSprite canvasElement;

	/**
	 * The menu of a sprite.
	 */
	public MenuElement(CanvasSprite canvasElement) {
		this(canvasElement.getMenuItems(), canvasElement);
	}

	/**
	 * A menu of the canvas.
	 */
	public MenuElement(MenuItem[] items) {
		this(items, null);
	}

	public MenuElement(MenuItem[] items, CanvasSprite canvasElement) {
		super(ElementTypes.MENU, items);
		this.canvasElement = canvasElement;
	}

	/**
	 * @return the sprite the menu is for, <code>null</code> for a menu of the canvas
	 */
	public CanvasSprite getCanvasElement() {
		return canvasElement;
	}
}
