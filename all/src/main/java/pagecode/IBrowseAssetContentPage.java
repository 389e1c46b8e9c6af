package pagecode;

import com.ibm.ram.common.util.ManifestAccessor;

/**
 * This interface describes objects which are associated with Browse Asset Details UI.
 */
public interface IBrowseAssetContentPage {

	/**
	 * Gets the manifest accessor.
	 *
	 * @return the manifest accessor
	 */
	public ManifestAccessor getManifestAccessor();
}
