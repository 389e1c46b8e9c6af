package com.ibm.ram.applet.visualbrowse.sprite;

import com.ibm.ram.applet.common.sprite.CanvasSprite;

/**
 * The types of the visual browse sprites.
 */
public class ElementTypes {

	public static final int ASSET = 4;
	public static final int MENU = 5;
	public static final int USER = 6;
	public static final int FAVORITE = 9;
	public static final int BOND = 10;
	public static final int DIRECTED_BOND = 11;
	public static final int RELATION_SELECTION = 12;

	/**
	 * @return whether the sprite shows an asset
	 */
	public static boolean isAssetType(CanvasSprite ce) {
		return ce instanceof IAssetElement;
	}
}
