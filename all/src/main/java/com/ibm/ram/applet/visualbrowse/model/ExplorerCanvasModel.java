package com.ibm.ram.applet.visualbrowse.model;

import com.ibm.ram.applet.common.model.AbstractCanvasModel;
import com.ibm.ram.applet.common.sprite.CanvasSprite;
import com.ibm.ram.applet.visualbrowse.sprite.ExplorerLayout;

/**
 * The sprites of a visual browse canvas (the assets and users explored, or the favorites).
 */
public class ExplorerCanvasModel extends AbstractCanvasModel {

	@Override
	protected void layoutElement(CanvasSprite ce) {
		ExplorerLayout.placeElement(this, ce);
	}

	@Override
	public void groupElements(int groupType, boolean animate) {
		ExplorerLayout.groupElements(this, groupType, animate);
		startPainting();
	}
}
