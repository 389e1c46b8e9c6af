package pagecode.myAssets;

import com.ibm.ram.repository.assets.AbstractSearchAsset;
import com.ibm.ram.repository.assets.SearchResults;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * WebUISearchResults is a search result container for Web UI. It can limit
 * the number of results the Web UI shows. Other than that, WebUISearchResults
 * also provides wrapper functions for WebUI's internal use.
 *
 */
public class WebUISearchResults extends SearchResults{
	private SearchAssetUIWrapper[] fAssetWrappers;
	private SearchResults results;
	private int displayedResults = -1; //only show top [displayedResults] number of assets in the results. 

	private List<AbstractSearchAsset> webUISearchResultList;	
	private List<AbstractSearchAsset> webUIGroupedVeersionsSearchResultList;

	public WebUISearchResults(SearchResults results) {
		super(results.getUser(), results.getResult(), results.getTags(), results.getAssetArtifacts(),
				results.getShadowAssets(), results.getForumPosts());
		this.results = results;	
	}

	/**
	 * Creates a new search result exactly the same as results, but with a new number of displayed results. 
	 * 
	 * @param results
	 * @param displayedResults
	 */
	public WebUISearchResults(SearchResults results, int displayedResults) {
		super(results.getUser(), results.getResult(), results.getTags(), results.getAssetArtifacts(),
				results.getShadowAssets(), results.getForumPosts());
		this.results = results;
		this.displayedResults = displayedResults;
	}
	
	@Override
	public AbstractSearchAsset[] getAssets() {
		AbstractSearchAsset[] results = super.getAssets();
		
		if (fAssetWrappers == null || results.length != fAssetWrappers.length) {
			fAssetWrappers = new SearchAssetUIWrapper[results.length];
			for (int i = 0; i < results.length; ++i) {
				fAssetWrappers[i] = new SearchAssetUIWrapper(results[i]);
			}
		}
		// return the cached fAssetWrappers array so callers get a stable set of objects
		return fAssetWrappers;
	}
	
	public List<AbstractSearchAsset> getAssetsList(){
		if(webUISearchResultList == null){	
			webUISearchResultList = this.results.equals(SearchResults.EMPTY_RESULTS) ? Collections.<AbstractSearchAsset>emptyList(): new WebUISearchResultsList(super.getAssetList());
		}
		return webUISearchResultList;
	}

	public List<AbstractSearchAsset> getGroupedVersionAssetsList() {
		if (webUIGroupedVeersionsSearchResultList == null) {
			if (displayedResults <= 0) {
				webUIGroupedVeersionsSearchResultList = getAssetsList();
			} else {
				webUIGroupedVeersionsSearchResultList = new ArrayList<AbstractSearchAsset>();
				//list of result assets
				List<AbstractSearchAsset> assets = getAssetsList();

				//go through the displayedResults number of assets, and add them to the displayed list in order
				for (int i = 0; i < displayedResults && i < assets.size(); i++) {
					//get the current asset
					AbstractSearchAsset asset = assets.get(i);
					//add it to the list
					webUIGroupedVeersionsSearchResultList.add(asset);
					//if this asset has grouped versions, iterate through them and add each to the displayed list
					//Note: these assets are marked as not displayed
					if (asset.getGroupedVersions() != null) {
						for (AbstractSearchAsset groupedVersionAsset : asset
								.getGroupedVersions()) {
							SearchAssetUIWrapper groupedVersionUIAsset = new SearchAssetUIWrapper(groupedVersionAsset);
							groupedVersionUIAsset.setDisplay(false);
							webUIGroupedVeersionsSearchResultList.add(groupedVersionUIAsset);
						}
					}
				}
			}
		}
			
		return webUIGroupedVeersionsSearchResultList;
	}

}
