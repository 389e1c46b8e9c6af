package com.ibm.ram.internal.common.data;

import java.io.Serializable;
import java.util.Map;

/**
 * A visual browse canvas as it is saved in a favorite (written as JSON): the asset and user
 * elements on it, the position of the view and the colours given to the asset types.
 */
public class VisualBrowseCanvasSO implements Serializable {

	private static final long serialVersionUID = 1L;

	private VisualBrowseAssetElementSO[] assetElement;

	private VisualBrowseUserElementSO[] userElement;

	/** The position of the view on the canvas. */
	private int viewportX;

	private int viewportY;

	/** The colour (RGB) of each asset type name, or null. */
	private Map<String, Integer> typeColorMap;

	public VisualBrowseAssetElementSO[] getAssetElement() {
		return assetElement;
	}

	public void setAssetElement(VisualBrowseAssetElementSO[] assetElement) {
		this.assetElement = assetElement;
	}

	public VisualBrowseUserElementSO[] getUserElement() {
		return userElement;
	}

	public void setUserElement(VisualBrowseUserElementSO[] userElement) {
		this.userElement = userElement;
	}

	public int getViewportX() {
		return viewportX;
	}

	public void setViewportX(int viewportX) {
		this.viewportX = viewportX;
	}

	public int getViewportY() {
		return viewportY;
	}

	public void setViewportY(int viewportY) {
		this.viewportY = viewportY;
	}

	public Map<String, Integer> getTypeColorMap() {
		return typeColorMap;
	}

	public void setTypeColorMap(Map<String, Integer> typeColorMap) {
		this.typeColorMap = typeColorMap;
	}

	/**
	 * Named so that it is no bean property (the elements are saved once, by kind).
	 * 
	 * @return the asset elements followed by the user elements; empty, never null
	 */
	public VisualBrowseAbstractElement[] doGetAbstractElements() {
		int assets = assetElement == null ? 0 : assetElement.length;
		int users = userElement == null ? 0 : userElement.length;
		VisualBrowseAbstractElement[] elements = new VisualBrowseAbstractElement[assets + users];
		if (assets > 0) {
			System.arraycopy(assetElement, 0, elements, 0, assets);
		}
		if (users > 0) {
			System.arraycopy(userElement, 0, elements, assets, users);
		}
		return elements;
	}
}
