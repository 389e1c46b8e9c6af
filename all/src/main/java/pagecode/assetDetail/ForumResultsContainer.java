package pagecode.assetDetail;

/**
 * The results of a forum search, kept in the session with the asset and the search term they are
 * for.
 */
public class ForumResultsContainer {

	private final String guid;

	private final String version;

	private final String searchTerm;

	private final ForumSearchUIWrapper[] results;

	public ForumResultsContainer(String guid, String version, String searchTerm, ForumSearchUIWrapper[] results) {
		this.guid = guid;
		this.version = version;
		this.searchTerm = searchTerm;
		this.results = results;
	}

	public String getGuid() {
		return guid;
	}

	public String getVersion() {
		return version;
	}

	public String getSearchTerm() {
		return searchTerm;
	}

	public ForumSearchUIWrapper[] getResults() {
		return results;
	}
}
