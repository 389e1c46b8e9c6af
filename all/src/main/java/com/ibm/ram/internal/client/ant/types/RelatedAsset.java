package com.ibm.ram.internal.client.ant.types;

import com.ibm.ram.client.RAMAsset;
import com.ibm.ram.client.RAMRelationshipType;
import com.ibm.ram.common.data.AssetIdentification;

import java.util.ArrayList;
import java.util.List;

/**
 * Assets related to the asset holding the element, through the relationship type given by the
 * type attribute: the asset of the guid and version attributes and the assets of a nested search.
 */
public class RelatedAsset extends RAMDataType {

	private String guid;
	private String version;
	private String type;
	private Search search;

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void add(Search search) {
		search.setParent(this);
		this.search = search;
	}

	public RAMAsset[] getAssets() {
		List<RAMAsset> assets = new ArrayList<RAMAsset>();
		if (guid != null) {
			assets.add(getSession().getAsset(new AssetIdentification(guid, version != null ? version : "*"))); //$NON-NLS-1$
		}
		if (search != null) {
			for (RAMAsset asset : search.getAssets()) {
				assets.add(asset);
			}
		}
		return assets.toArray(new RAMAsset[assets.size()]);
	}

	public RAMRelationshipType getRelationshipType() {
		return getSession().getRelationshipType(type);
	}

	public Object getModel() {
		return getAssets();
	}

	public List getChildren() {
		List children = new ArrayList();
		children.add(search);
		return children;
	}
}
