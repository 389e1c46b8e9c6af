/*
 * Turns a comma-separated list of guid/version pairs into repository assets. Text content is split
 * into raw entries, and the first call to getAssets resolves them through the session. A
 * referencing element hands off to the element it points to.
 */
package com.ibm.ram.internal.client.ant.types;

import com.ibm.ram.client.RAMAsset;
import com.ibm.ram.common.data.AssetIdentification;
import com.ibm.ram.common.data.exception.RAMRuntimeException;
import com.ibm.ram.internal.client.ant.LoggingUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AssetList extends RAMDataType {

	private List guidVersionList = new ArrayList();
	private RAMAsset[] assets;

	/**
	 * Expands Ant properties and then splits on commas, so each call appends entries. Entries are
	 * not trimmed: "a/1, b/2" stores "a/1" and " b/2".
	 */
	public void addText(String assets) {
		if (isReference())
			throw tooManyAttributes();
		
		assets = getProject().replaceProperties(assets);
		
		final String[] tokens = assets.split(","); //$NON-NLS-1$
		for(int i = 0; i < tokens.length; i++){
			this.guidVersionList.add(tokens[i]);
		}
	}

	/**
	 * @return Returns the assets.
	 */
	public RAMAsset[] getAssets() {
		if (isReference())
			return getRef().getAssets();
		
		// The array is built only once. Entries added after the first call are not resolved.
		if (this.assets == null){
			this.assets = new RAMAsset[guidVersionList.size()];
			int index = 0;
			for (Iterator iter = guidVersionList.iterator(); iter.hasNext();) {
				String next = (String) iter.next();
				// Splits at the first '/', so "abc/1.0" gives guid "abc" and version "1.0".
				int split = next.indexOf('/');
				if (split < 0)
					LoggingUtil.error(this, "The asset list entry " + next + " is not of the form guid/version."); //$NON-NLS-1$ //$NON-NLS-2$
				String guid = next.substring(0,split);
				String version = next.substring(split + 1);
				
				try {
					// The index is advanced before the lookup runs. A failed lookup leaves a null
					// slot, and later assets keep their positions.
					this.assets[index++] = getSession().getAsset(new AssetIdentification(guid, version));
				} catch (RAMRuntimeException e) {
					LoggingUtil.error(getProject(), MessageFormat.format("Ant.ErrorGettingAsset", next), e); //$NON-NLS-1$
				}
			}
		}
		return this.assets;
	}

	public List getChildren() {
		return null;
	}

	protected AssetList getRef() {
		return (AssetList) getCheckedRef(AssetList.class, AssetList.class.getName());
	}

	public Object getModel() {
		return null;
	}

}
