package com.ibm.ram.syncrhonizer;

import com.ibm.ram.common.data.Asset;
import com.ibm.ram.common.data.SubCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * An object of another server to be written as an asset, with its relationships to other remote
 * objects and the categories it is classified under.
 */
public class RemoteAsset extends Asset {

	private static final long serialVersionUID = -8419286012004451226L;

	private RemoteRelationship[] remoteRelationships;
	private List<SubCategory> categories = new ArrayList<SubCategory>();

	public RemoteRelationship[] getRemoteRelationships() {
		return remoteRelationships;
	}

	public void setRemoteRelationships(RemoteRelationship[] remoteRelationships) {
		this.remoteRelationships = remoteRelationships;
	}

	public List<SubCategory> getCategories() {
		return categories;
	}

	public void addSubCategory(SubCategory subCategory) {
		categories.add(subCategory);
	}
}
