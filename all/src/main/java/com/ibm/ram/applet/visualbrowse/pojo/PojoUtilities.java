package com.ibm.ram.applet.visualbrowse.pojo;

import com.ibm.ram.applet.common.sprite.CanvasSprite;
import com.ibm.ram.applet.visualbrowse.registry.ImageRegistry;
import com.ibm.ram.applet.visualbrowse.sprite.ExplorerAssetElement;
import com.ibm.ram.applet.visualbrowse.sprite.UserElement;
import com.ibm.ram.internal.common.data.VisualBrowseAbstractElement;
import com.ibm.ram.internal.common.data.VisualBrowseAssetElementSO;
import com.ibm.ram.internal.common.data.VisualBrowseUserElementSO;
import com.ibm.ram.internal.common.util.VisualBrowseServletAccessor;

/**
 * Turns the assets and users on the canvas into the elements of a saved favorite, and back.
 */
public class PojoUtilities {

	/**
	 * @param ce
	 *            an asset or user sprite
	 * @return the element to save, at the sprite's place
	 */
	public static VisualBrowseAbstractElement copy(CanvasSprite ce) {
		VisualBrowseAbstractElement pojo;
		if (ce instanceof ExplorerAssetElement) {
			VisualBrowseAssetElementSO asset = new VisualBrowseAssetElementSO();
			asset.setSearchAssetInformation(((ExplorerAssetElement) ce).getInfo());
			pojo = asset;
		} else {
			VisualBrowseUserElementSO user = new VisualBrowseUserElementSO();
			user.setUser(((UserElement) ce).getUser());
			pojo = user;
		}
		pojo.setX(ce.getTargetX());
		pojo.setY(ce.getTargetY());
		return pojo;
	}

	/**
	 * @param isRichClient
	 *            whether the canvas is shown by the rich client, through the accessor
	 * @param stateIconServletURL
	 *            where the server serves the icons of states
	 * @return the sprite of a saved element, at its place
	 */
	public static CanvasSprite copy(VisualBrowseAbstractElement pojo, boolean isRichClient, String stateIconServletURL,
			VisualBrowseServletAccessor accessor) {
		CanvasSprite ce;
		if (pojo instanceof VisualBrowseAssetElementSO) {
			ce = new ExplorerAssetElement(((VisualBrowseAssetElementSO) pojo).getSearchAssetInformation(), stateIconServletURL);
		} else if (isRichClient) {
			ce = new UserElement(ImageRegistry.DUMMY_IMAGE.getImage(), ((VisualBrowseUserElementSO) pojo).getUser(), accessor.getWebServerPath());
		} else {
			ce = new UserElement(((VisualBrowseUserElementSO) pojo).getUser());
		}
		ce.setX(pojo.getX());
		ce.setY(pojo.getY());
		ce.setTargetX(pojo.getX());
		ce.setTargetY(pojo.getY());
		return ce;
	}
}
