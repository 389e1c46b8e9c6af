/*
 * A canvas element holding an asset's search information; the constructor fixes its kind as
 * TYPE_ASSET, and the position comes from the base class.
 */
package com.ibm.ram.internal.common.data;

/**
 * An asset on a saved visual browse canvas.
 */
public class VisualBrowseAssetElementSO extends VisualBrowseAbstractElement {

	private static final long serialVersionUID = 1L;

	/** The asset. */
	private SearchAssetInformationSO searchAssetInformation;

	public VisualBrowseAssetElementSO() {
		// The kind set here still changes if setType is called later.
		super(TYPE_ASSET);
	}

	public SearchAssetInformationSO getSearchAssetInformation() {
		return searchAssetInformation;
	}

	public void setSearchAssetInformation(SearchAssetInformationSO searchAssetInformation) {
		this.searchAssetInformation = searchAssetInformation;
	}
}
