package com.ibm.ram.internal.client.ant.tasks;

import com.ibm.ram.client.RAMAction;
import com.ibm.ram.client.RAMAsset;
import com.ibm.ram.common.data.exception.RAMRuntimeException;
import com.ibm.ram.internal.client.ant.LoggingUtil;
import com.ibm.ram.internal.client.ant.types.Asset;
import com.ibm.ram.internal.client.ant.types.Search;
import com.ibm.ram.internal.client.bundles.ClientMessages;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.tools.ant.BuildException;
import org.eclipse.core.runtime.NullProgressMonitor;

/**
 * Archives the provided assets.
 */
public class ArchiveTask extends RAMTask {

	/** The list of assets */
	private List assets;
	/** The list of searches */
	private List searches;

	/**
	 * Constructor
	 */
	public ArchiveTask() {
		this.assets = new ArrayList();
		this.searches = new ArrayList();
	}

	/**
	 * Adds an {@link Asset} to the list of assets to archive.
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
	 * Adds a {@link Search} to the list of searches to archive.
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
	 * Archives the assets supplied by the {@link Asset} instances
	 * @throws BuildException if there is a problem archiving the assets
	 */
	public void execute() throws BuildException {
		try {
			super.execute();
			
			// Search results are queued before the named assets. Nothing is sent until putAssets
			// below, so every archive request goes to the server in one batch.
			Iterator iter = searches.iterator();
			while (iter.hasNext()) {
				Search search = (Search) iter.next();
				RAMAsset[] searchAssets = search.getAssets();
				for (int i = 0; i < searchAssets.length; i++) {
					// The action must be set before queueing, because putAssets applies whatever
					// action each queued asset carries.
					searchAssets[i].setAction(RAMAction.ARCHIVE);
					getSession().queueAssetForPut(searchAssets[i]);
				}
			}
			
			iter = assets.iterator();
			while (iter.hasNext()) {
				Asset asset = (Asset) iter.next();
				LoggingUtil.verbose(this, MessageFormat.format(ClientMessages.getString("Ant.ArchiveTask.ArchivingAsset"), asset.getName() + " [" //$NON-NLS-1$ //$NON-NLS-2$
							+ asset.getVersion() + "]" )); //$NON-NLS-1$
				RAMAsset ramAsset = asset.getAsset();
				ramAsset.setAction(RAMAction.ARCHIVE);
				getSession().queueAssetForPut(ramAsset);
			}
	
			// Put failures are logged rather than rethrown. The outer catch does the same for any
			// other exception, so nothing escapes this method's try block.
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
	 * Only the named assets are returned; searches are not listed as children.
	 */
	public List getChildren() {
		List children = new ArrayList();
		children.addAll(assets);
		return children;
	}

}
