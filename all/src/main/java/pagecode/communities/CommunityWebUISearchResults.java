package pagecode.communities;

import com.ibm.ram.repository.assets.SearchResults;

import pagecode.myAssets.WebUISearchResults;

/**
 * The results of a community search as the communities page shows them.
 */
public class CommunityWebUISearchResults extends WebUISearchResults {

	public CommunityWebUISearchResults(SearchResults results) {
		super(results);
	}
}
