package com.ibm.ram.repository.assets;

import com.ibm.fsearch.search.FacetSelection;
import com.ibm.ram.internal.common.util.FacetConverter;
import com.ibm.ram.internal.common.util.Tag;
import com.ibm.ram.repository.fsearch.assets.SearchNode;
import com.ibm.ram.repository.security.IUserInformation;

import java.util.Collections;
import java.util.List;

/**
 * A tag on an asset: the label as the user entered it and the tag it is searched by.
 */
public class AssetTag {

	private int id;
	private IAsset asset;
	private IUserInformation owner;
	private String tag;
	private String label;
	private boolean canDelete;

	/**
	 * @param id the database id of the tag
	 * @param asset the tagged asset
	 * @param owner the user who tagged the asset, or <code>null</code> if not known to the caller
	 * @param tag the tag
	 * @param label the label
	 * @param canDelete whether the caller may delete the tag
	 */
	public AssetTag(int id, IAsset asset, IUserInformation owner, String tag, String label, boolean canDelete) {
		this.id = id;
		this.asset = asset;
		this.owner = owner;
		this.tag = tag;
		this.label = label;
		this.canDelete = canDelete;
	}

	/**
	 * Parses the tags of a label. Tags are separated by spaces; a tag holding spaces is quoted.
	 * @param label the label, e.g. <code>web "user interface"</code>
	 * @return the tags of the label, not yet on an asset
	 */
	public static AssetTag[] createTagsFromLabel(String label) {
		Tag[] tags = Tag.createTagsFromLabel(label);
		AssetTag[] assetTags = new AssetTag[tags.length];
		for (int i = 0; i < tags.length; i++) {
			assetTags[i] = new AssetTag(0, null, null, tags[i].getTag(), tags[i].getLabel(), true);
		}
		return assetTags;
	}

	public int getId() {
		return id;
	}

	public IAsset getAsset() {
		return asset;
	}

	/**
	 * @return the user who tagged the asset, or <code>null</code> if not known
	 */
	public IUserInformation getOwner() {
		return owner;
	}

	public String getTag() {
		return tag;
	}

	public String getLabel() {
		return label;
	}

	public boolean canDelete() {
		return canDelete;
	}

	/**
	 * @return the search for the assets with this tag
	 */
	public String getSearchNode() {
		List<FacetSelection> selections = Collections.singletonList(new FacetSelection("fTag", FacetConverter.convertFacetValue(tag))); //$NON-NLS-1$
		return SearchNode.toURLEncodedString(Collections.EMPTY_LIST, selections, selections, false, false, false);
	}
}
