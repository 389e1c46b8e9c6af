package com.ibm.ram.internal.client.ant.tasks;

import com.ibm.ram.client.RAMAction;
import com.ibm.ram.client.RAMAsset;
import com.ibm.ram.common.data.exception.RAMRuntimeException;
import com.ibm.ram.internal.client.ant.LoggingUtil;
import com.ibm.ram.internal.client.ant.types.Asset;
import com.ibm.ram.internal.client.ant.types.Search;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.tools.ant.BuildException;
import org.eclipse.core.runtime.NullProgressMonitor;

/**
 * Deletes the supplied assets and the assets found by the supplied searches.
 */
public class DeleteTask extends RAMTask {

	/** The list of searches */
	private List searches;
	/** The list of assets */
	private List assets;

	/**
	 * Constructor
	 */
	public DeleteTask() {
		searches = new ArrayList();
		assets = new ArrayList();
	}

	/**
	 * Adds a {@link Asset} to the list of assets to delete
	 * @param asset The asset
	 */
	public void add(Asset asset) {
		if (getSession() != null) {
			asset.setSession(getSession());
		}
		asset.setTask(this);
		assets.add(asset);
	}
	
	/**
	 * Adds a {@link Search} to the list of searches to delete
	 * @param search The search
	 */
	public void add(Search search) {
		if (getSession() != null) {
			search.setSession(getSession());
		}
		search.setTask(this);
		searches.add(search);
	}
	
	/**
	 * Delete the supplied {@link Asset assets} and {@link Search assets specified by a search}.
	 * @throws BuildException if there is a problem deleting the asset
	 */
	public void execute() throws BuildException {
		try {
			super.execute();

			// Add any assets from searches
			Iterator iter = searches.iterator();
			// Search results are queued before the named assets. Nothing reaches the server until
			// the single putAssets call.
			while (iter.hasNext()) {
				Search search = (Search) iter.next();
				RAMAsset[] searchAssets = search.getAssets();
				for (int i = 0; i < searchAssets.length; i++) {
					// The action must be set before queueing, because putAssets applies the action
					// each queued asset carries.
					searchAssets[i].setAction(RAMAction.DELETE);
					getSession().queueAssetForPut(searchAssets[i]);
				}
			}
			iter = assets.iterator();
			while (iter.hasNext()) {
				Asset antAsset = (Asset) iter.next();
				RAMAsset asset = antAsset.getAsset();
				
				// A named asset that cannot be found is logged and skipped. The remaining assets
				// are still queued for deletion.
				if (asset == null) {
					LoggingUtil.error(this, "Asset not found: " + antAsset.getName() + " [" + antAsset.getVersion() + "]");
					continue;
				}
				asset.setAction(RAMAction.DELETE);
				getSession().queueAssetForPut(asset);
			}
			
			// A put failure is logged and not rethrown, whether it is a RAMRuntimeException or an
			// IOException.
			try {
				getSession().putAssets(new NullProgressMonitor());
			} catch (RAMRuntimeException e) {
				LoggingUtil.error(this, e);
			} catch (IOException e) {
				LoggingUtil.error(this, e);
			}
		} catch (Exception ex) {
			LoggingUtil.error(this, ex);
		}
	}
	
	/**
	 * Unlike ArchiveTask, both searches and assets are returned as children.
	 */
	public List getChildren() {
		List children = new ArrayList();
		children.addAll(searches);
		children.addAll(assets);
		return children;
	}
}
