package com.ibm.ram.syncrhonizer;

import com.ibm.ram.problems.admin.AdminTeamConfig;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.core.IRepositoryAccess.EntryAlreadyExistsException;
import com.ibm.ram.repository.core.IRepositoryAccess.ResourceGroupNotFoundException;

/**
 * Copies the assets and classifications of another server (a connection configured in a
 * community) into the repository: the implementation for the server reads its objects as
 * remote assets and categories, and the repository side writes them as assets.
 */
public interface ISynchronizer {

	public void setConfiguration(AdminTeamConfig config);

	public AdminTeamConfig getConfiguration();

	public void initialize();

	public void synchronize() throws EntryAlreadyExistsException, ResourceGroupNotFoundException;

	public String getServerName();

	/**
	 * @return the name of the other product, as shown to users
	 */
	public String getProductName();

	/**
	 * @return whether the assets are synchronized
	 */
	public boolean synchronizeAssets();

	/**
	 * @return whether the classification is synchronized
	 */
	public boolean synchronizeClassification();

	/**
	 * @return the next assets of the other server, at most maxCount of them
	 */
	public RemoteAsset[] getAssets(long startingPosition, int maxCount);

	/**
	 * @return whether getAssets has more assets to give
	 */
	public boolean hasMoreAssets();

	/**
	 * @return the classification of the other server
	 */
	public RemoteCategory[] getCategories();

	/**
	 * @return the name of the classification schema the categories are written to
	 */
	public String getCategorySchemaName();

	/**
	 * @return the id of the user who owns assets that have no other owner
	 */
	public String getDefaultOwnerId();

	/**
	 * @return the name of the asset attribute that holds the id of the remote object
	 */
	public String getIdAttributeName();

	/**
	 * @return the id of the remote object an asset stands for
	 */
	public String getRAMIdValue(RemoteAsset asset);

	/**
	 * @return the key under which the progress of the synchronization is cached
	 */
	public String getCachedSynchronizationProgressKey();

	/**
	 * Called before a remote asset is written.
	 */
	public void preProcess(RemoteAsset remoteAsset);

	/**
	 * Called after a remote asset was written as the given asset.
	 */
	public void postProcess(RemoteAsset remoteAsset, IAsset ramAsset);
}
