package com.ibm.ram.repository.core.sdo;

import com.ibm.ram.defaultprofile.Asset;

import java.net.URI;

/**
 * Callback handed to the persistence adapter while an asset is downloaded. The adapter asks it for
 * the manifest to merge into the stored content and tells it how committing the merged content
 * went.
 */
public interface MergeRASController {
	/**
	 * @return true when only the information about the content is wanted, not the content itself
	 */
	boolean isInfoOnly();

	/**
	 * @return the manifest to merge into the stored asset, or <code>null</code> if none
	 */
	Asset mergeRequired();

	/**
	 * Called before the merged content is committed.
	 * @return true to commit the merged content, false to back it out
	 */
	boolean aboutToCommit();

	/**
	 * Called after the merged content was committed at the given location.
	 */
	void committed(URI storageURI);

	/**
	 * Called when the merged content is not committed after {@link #aboutToCommit()}.
	 */
	void backout();
}
