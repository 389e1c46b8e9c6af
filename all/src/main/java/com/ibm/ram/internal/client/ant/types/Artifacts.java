/*
 * Holds Artifact children in the order they were added and, on commit, gives each one the asset
 * from setAsset and then commits it.
 */
package com.ibm.ram.internal.client.ant.types;

import com.ibm.ram.client.RAMAsset;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A group of artifacts to add to an asset.
 */
public class Artifacts extends RAMDataType {

	private List artifacts = new ArrayList();
	private RAMAsset asset;

	public void add(Artifact artifact) {
		artifact.setParent(this);
		artifacts.add(artifact);
	}

	public void setAsset(RAMAsset asset) {
		this.asset = asset;
	}

	/**
	 * setAsset must be called first, because each Artifact reads the artifacts root of its asset
	 * and fails on a null asset.
	 */
	public void commitModel() {
		for (Iterator iter = artifacts.iterator(); iter.hasNext();) {
			Artifact artifact = (Artifact) iter.next();
			artifact.setAsset(asset);
			artifact.commitModel();
		}
	}

	public Object getModel() {
		return asset;
	}

	public List getChildren() {
		return artifacts;
	}
}
