/*
 * Lays favorites out in rows of four, setting position and target alike so none of them animate.
 */
package com.ibm.ram.applet.visualbrowse.sprite;

/**
 * Places the favorites in rows of four.
 */
public class FavoritesLayout {

	private static final int COLUMNS = 4;
	private static final int MARGIN = 20;

	public static void calculateFavoriteElementPoints(FavoriteElement[] favorites) {
		for (int i = 0; i < favorites.length; i++) {
			// Index 5 lands in column 1, row 1.
			int x = MARGIN + (i % COLUMNS) * (FavoriteElement.WIDTH + MARGIN);
			int y = MARGIN + (i / COLUMNS) * (FavoriteElement.HEIGHT + MARGIN);
			favorites[i].setX(x);
			favorites[i].setY(y);
			favorites[i].setTargetX(x);
			favorites[i].setTargetY(y);
		}
	}
}
