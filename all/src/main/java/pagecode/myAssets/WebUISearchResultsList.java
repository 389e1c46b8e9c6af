/*
 * Exposes an existing list of search assets as a List whose get wraps each element in a new
 * SearchAssetUIWrapper, while size and changes go straight to the backing list, so edits made here
 * change that list.
 */
package pagecode.myAssets;

import com.ibm.ram.repository.assets.AbstractSearchAsset;

import java.util.AbstractList;
import java.util.List;

/**
 * A List of assets search results for Web UI
 *
 */
public class WebUISearchResultsList extends AbstractList<AbstractSearchAsset> {

	private List<AbstractSearchAsset> searchAssetInfoList;

	public WebUISearchResultsList(List<AbstractSearchAsset> searchAssetInfoList) {
		super();
		this.searchAssetInfoList = searchAssetInfoList;
	}

	public void add(int index, AbstractSearchAsset element) {
		searchAssetInfoList.add(index, element);
	}

	public void clear() {
		searchAssetInfoList.clear();
	}

	/**
	 * A fresh wrapper is built on every call, so two reads of one index give different objects;
	 * iteration goes through get and yields wrappers, but remove and set return raw backing
	 * elements.
	 */
	public AbstractSearchAsset get(int index) {
		return new SearchAssetUIWrapper(searchAssetInfoList.get(index));
	}

	public boolean remove(Object o) {		
		return searchAssetInfoList.remove(o);
	}

	public AbstractSearchAsset remove(int index) {
		return searchAssetInfoList.remove(index);
	}

	public AbstractSearchAsset set(int index, AbstractSearchAsset element) {
		return searchAssetInfoList.set(index, element);
	}

	public int size() {
		return searchAssetInfoList.size();
	}


	
}
