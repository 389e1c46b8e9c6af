package com.ibm.ram.applet.visualbrowse.sprite;

import com.ibm.ram.internal.common.data.SearchAssetInformationSO;

/**
 * A sprite that shows an asset.
 */
public interface IAssetElement {

	SearchAssetInformationSO getSearchAssetInformation();
}
