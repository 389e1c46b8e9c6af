/*
 * Gathers related asset elements and, on commit, links every asset that each one yields to the
 * parent asset through that element's relationship type.
 */
package com.ibm.ram.internal.client.ant.types;

import com.ibm.ram.client.RAMAsset;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A group of related assets of the asset that holds it.
 */
public class RelatedAssets extends RAMDataType {

	private List relatedAssets = new ArrayList();

	public void add(RelatedAsset relatedAsset) {
		relatedAsset.setParent(this);
		relatedAssets.add(relatedAsset);
	}

	public void commitModel() {
		RAMAsset asset = ((Asset) getParent()).getAsset();
		for (Iterator iter = relatedAssets.iterator(); iter.hasNext();) {
			RelatedAsset related = (RelatedAsset) iter.next();
			RAMAsset[] assets = related.getAssets();
			for (int i = 0; i < assets.length; i++) {
				// The relationship type is looked up again through the session for each asset of
				// the same element.
				asset.addRelatedAsset(assets[i], related.getRelationshipType());
			}
		}
	}

	public Object getModel() {
		return null;
	}

	public List getChildren() {
		return relatedAssets;
	}
}
