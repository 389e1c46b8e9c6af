package pagecode.assetDetail;

import com.ibm.ram.repository.util.EncodingUtilities;

/**
 * Wrapper class for tag display
 *
 */
public class TagUIWrapper {

	/**
	 * Set only in the constructor and never changed, so the lazily encoded copy below cannot go
	 * stale.
	 */
	private String tag;
	private String searchNode;
	private boolean canDelete;
	private String javascriptEncodedTag;
	
	/**
	 * Constructor
	 * @param tag
	 * @param path
	 * @param canDelete
	 */
	public TagUIWrapper(String tag, String path, boolean canDelete) {
		this.tag = tag;
		// The constructor's path argument is stored as the search node.
		this.searchNode = path;
		this.canDelete = canDelete;
	}

	/**
	 * @return the tag
	 */
	public String getTag() {
		return tag;
	}

	/**
	 * @return the searchNode
	 */
	public String getSearchNode() {
		return searchNode;
	}

	/**
	 * @return the canDelete
	 */
	public boolean isCanDelete() {
		return canDelete;
	}

	/**
	 * Get a javascript encoded representation of the tag.
	 * @return the javascriptEncodedTag
	 */
	public String getJavascriptEncodedTag() {
		// Encoded on first request and then reused, so javascriptEncode runs at most once per
		// wrapper.
		if (javascriptEncodedTag == null) {
			javascriptEncodedTag = EncodingUtilities.javascriptEncode(getTag());
		}
		return javascriptEncodedTag;
	}
	
	
}
