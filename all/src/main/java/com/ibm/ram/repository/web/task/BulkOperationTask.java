package com.ibm.ram.repository.web.task;

import com.ibm.ram.defaultprofile.util.Utilities;
import com.ibm.ram.repository.assets.AbstractSearchAsset;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.assets.IAssetInformation;
import com.ibm.ram.repository.assets.RAMAsset;
import com.ibm.ram.repository.assets.SearchResults;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.sdo.Asset_sdo;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.web.bundles.WebMessages;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.faces.application.FacesMessage;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

/**
 * Session task that collects up to MAX_ASSETS_BULK_TASK assets by database id, keeping the
 * permissions the user had when each asset was added.
 */
public class BulkOperationTask extends AbstractTask {
	
	/**
	 * The permission flags are computed once, when the asset is added, and are never refreshed.
	 */
	public static class AssetIdVersionWrapper {

		private int dbId;
		private boolean canView;
		private boolean canUpdate;
		private boolean canDelete;
		private boolean canChangePermissions;
		private boolean canLock;
		
		public AssetIdVersionWrapper(IAsset asset, boolean canView, boolean canUpdate, boolean canDelete, boolean canChangePermissions, boolean canLock) {
			this(asset.getDbId(), canView, canUpdate, canDelete, canChangePermissions, canLock);
		}
		
		public AssetIdVersionWrapper(int dbId, boolean canView, boolean canUpdate, boolean canDelete, boolean canChangePermissions, boolean canLock) {
			this.dbId = dbId;
			this.canView = canView;
			this.canUpdate = canUpdate;
			this.canDelete = canDelete;
			this.canChangePermissions = canChangePermissions;
			this.canLock = canLock;
		}
		
		/**
		 * Lookup key only, with all flags false. Because equals compares dbId alone, it still
		 * finds a full entry through remove and indexOf.
		 */
		public AssetIdVersionWrapper(int dbId) {
			this.dbId = dbId;
		}
		
		/**
		 * Compares dbId only, so List contains, indexOf and remove treat entries with the same id
		 * as one asset whatever their flags.
		 */
		public boolean equals(Object o) {
			AssetIdVersionWrapper w = (AssetIdVersionWrapper)o;
			if (this.getDbId() == w.getDbId()) {
				return true;
			} else {
				return false;
			}
		}
		public int getDbId() {
			return dbId;
		}

		public boolean isCanView() {
			return canView;
		}

		public boolean isCanUpdate() {
			return canUpdate;
		}

		public boolean isCanDelete() {
			return canDelete;
		}

		public boolean isCanChangePermissions() {
			return canChangePermissions;
		}

		public boolean isCanLock() {
			return canLock;
		}
	}
	
	public static class BulkTaskSizeException extends Exception{
		private static final long serialVersionUID = 1L;	
		
	}
	/**
	 * The limit message uses the key message_bulk_limit_1000, so keep that text in step if this
	 * value changes.
	 */
	public static final int MAX_ASSETS_BULK_TASK = 1000;
	
	private static final String INFO = "info";
	private static final String WARNING = "warning";
	
	private List<AssetIdVersionWrapper> assets = new ArrayList<AssetIdVersionWrapper>();
	
	private static final Logger logger = Logger.getLogger(BulkOperationTask.class);

	/**
	 * Null until clearFacesMessage first runs. performAction and addAssets both call it before
	 * adding messages.
	 */
	private List<FacesMessage> messages;
	
	/**
	 * Default Constructor
	 *
	 */
	public BulkOperationTask() {
		super("task_bulk_operation", new ActionType[]{
													ActionType.ACTION_BULK_OP_ADD_ALL_SEARCH, 
													ActionType.ACTION_BULK_OP_ADD_ASSET,
													ActionType.ACTION_BULK_OP_CLOSE,
													ActionType.ACTION_BULK_OP_VIEW});
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.ram.repository.web.task.ITask#performAction(com.ibm.ram.repository.security.IUser, com.ibm.ram.repository.web.task.ActionType, java.lang.String, javax.servlet.http.HttpSession)
	 */
	public ActionResultMessage performAction(IUser user, ActionType action, String url, HttpSession session) {

		// Resets messages so an earlier action's messages are not shown again.
		clearFacesMessage();
		ActionResultMessage message = null;

		switch (action.getId()) {
		case ActionType.BULK_OP_ADD_ALL_SEARCH:
			SearchResults results = getSearchResults(session, user);
			if (results != null) {
				message = addAssets(user, results);
			}
			break;
		case ActionType.BULK_OP_ADD_ASSET:
			Map<String, String> params = Utilities.createQueryMapFromUrl(url);
			// A missing "submission" parameter parses as false.
			message = addAsset(user, params.get("guid"), params.get("v"), Boolean.valueOf(params.get("submission")).booleanValue());
			break;
		case ActionType.BULK_OP_CLOSE:
			ITask[] tasks = (ITask[])session.getAttribute(ITask.TASK_KEY);
			// Removes this task from the session's task array. Closing from the bulk page itself
			// redirects to the search index instead.
			ITask[] newTasks = TaskUtilities.removeTask(tasks, this.getClass());
			session.setAttribute(ITask.TASK_KEY, newTasks);
			if (url.endsWith("/bulkOperation.faces") || url.endsWith("/bulkOperation.jsp")) {
				url = "/search/index.jsp";
			}
			message = new ActionResultMessage(url);
			break;
		case ActionType.BULK_OP_VIEW:
			message = new ActionResultMessage("/secure/bulkOperation.jsp");
			break;
		}
		// Ids that do not belong to this task, and add-all with no stored search, return null.
		return message;
	}

	public ActionResultMessage addAssets(IUser user, SearchResults results) {
		clearFacesMessage();
		ActionResultMessage message = null;
		// Both l and assets are the same result list. An empty list returns null without adding
		// any message.
		List l = results.getAssetList();
		if (l.size() > 0) {
			List<AbstractSearchAsset> assets = results.getAssetList();
			if (assets != null && assets.size() > 0) {
				IRepositoryAccess repositoryAccess = IRepositoryAccess.FACTORY.getInstance();
				int countAssetsNotFound = 0;
				boolean reachedLimit = false;
				int i;
				// Stops after the first BulkTaskSizeException. i then counts every result
				// processed, including duplicates and assets not found. For example, 5 results
				// with 2 already in the task still report 5.
				for (i = 0; i < assets.size() && !reachedLimit; i++) {
					try {
						IAsset assetToAdd = getAsset(assets.get(i), repositoryAccess);
						addAsset(user, assetToAdd);
					} catch (IRepositoryAccess.AssetNotFoundException e) {
						countAssetsNotFound++;
					} catch (BulkTaskSizeException e) {
						reachedLimit = true;
					}
				}

				if (countAssetsNotFound > 0) {
					String s = MessageFormat.format(
							WebMessages.getString("message_assets_not_added"), new Integer(countAssetsNotFound));
					messages.add(new FacesMessage(FacesMessage.SEVERITY_INFO, s, s));
					message = new ActionResultMessage(WARNING, s, null);
				} else {
					message = new ActionResultMessage(INFO,
							MessageFormat.format(WebMessages.getString("message_bulk_assets_added"), i), null);
				}
				
				// The limit warning replaces the message built above when both apply.
				if (reachedLimit) {
					String s = WebMessages.getString("message_bulk_limit_1000");
					messages.add(new FacesMessage(FacesMessage.SEVERITY_WARN, s, s));
					message = new ActionResultMessage(WARNING, s, null);
				}
			}	
		}
		return message;
	}
	
	/**
	 * Get the IAsset with the specified id and version from the IRepositoryAccess
	 * @param assetInfo
	 * @param repositoryAccess 
	 * @return the corresponding IAsset
	 * @throws AssetNotFoundException
	 */
	private IAsset getAsset(IAssetInformation assetInfo, IRepositoryAccess repositoryAccess)
			throws IRepositoryAccess.AssetNotFoundException {
		return getAsset(assetInfo.getId(), assetInfo.getVersion(), assetInfo.isSubmissionAsset(), repositoryAccess);
	}

	/**
	 * Get the IAsset with the specified id and version from the IRepositoryAccess
	 *
	 * @param id
	 * @param version
	 * @param submission
	 * @param repositoryAccess
	 * @return
	 * @throws AssetNotFoundException
	 */
	private IAsset getAsset(String id, String version, boolean submission, IRepositoryAccess repositoryAccess)
			throws IRepositoryAccess.AssetNotFoundException {

		RAMDataRoot root;
		// Submission assets are read from the pending store; all others by external id and
		// version.
		if (!submission) {
			root = repositoryAccess.getAssetForExternalId(id, version);
		} else {
			root = repositoryAccess.getAssetForExternalIdPending(id, version);
		}	
		// Only the first asset in the returned root is used.
		Asset_sdo assetSDO = (Asset_sdo) root.getAssets().get(0);
		return new RAMAsset(assetSDO);
	}	
	
	private ActionResultMessage addAsset(IUser user, String id, String v, boolean submission) {
		try {
			if (addAsset(user, getAsset(id, v, submission, IRepositoryAccess.FACTORY.getInstance()))) {
				return new ActionResultMessage(INFO, WebMessages.getString("message_bulk_asset_added"), null);
			} else {
				return new ActionResultMessage(INFO, WebMessages.getString("message_bulk_asset_conflict"), null);
			}
		} catch (IRepositoryAccess.AssetNotFoundException e) {
			logger.error(MessageFormat.format(WebMessages.getString("message_bulk_log_asset_not_found"), new Object[]{user.getName(), id, v}), e);
			return new ActionResultMessage(WARNING, WebMessages.getString("message_bulk_asset_not_found"), null);	
		} catch (BulkTaskSizeException e) {
			return new ActionResultMessage(WARNING, WebMessages.getString("message_bulk_limit_1000"), null);	
			
		}
	}
	
	private boolean addAsset(IUser user, IAsset asset) throws BulkTaskSizeException {
		return addAsset(user, asset, -1);
	}
	
	/**
	 * All five permission checks run before the duplicate test. A position of -1 appends; any
	 * other value inserts at that index.
	 */
	private boolean addAsset(IUser user, IAsset asset, int position) throws BulkTaskSizeException {
		AssetManager instance = AssetManager.getInstance();
		boolean canView = instance.canReadDetails(user, asset);
		boolean canUpdate = instance.canUpdate(user, asset);
		boolean canDelete = instance.canDelete(user, asset);
		boolean canChangePermissions = instance.canChangePermissions(user, asset);
		boolean canLock = instance.canLock(user, asset);
		AssetIdVersionWrapper key = new AssetIdVersionWrapper(asset, 
								canView, canUpdate, canDelete, canChangePermissions, canLock);
		
		
		// A duplicate returns false without throwing, even when the task is full. Only a new asset
		// over the cap throws.
		if (!assets.contains(key)) {
			if (assets.size() < MAX_ASSETS_BULK_TASK) {
				if (position>-1) {
					assets.add(position, key);
				} else {
					assets.add(key);	
				}
				return true;
			} else {
				throw new BulkTaskSizeException();
			}
		} else {
			return false;
		}
	}
	
    /**
     * Returns the live list, so changes made by the caller alter the task.
     */
    public List<AssetIdVersionWrapper> getAssets() {
  		return assets;
    }
	
    /**
     * Remove an IAsset from the bulk operation task
     *  
     * @param dbIdOfAssetToRemove on IAsset object's database id
     * @return boolean indicating whether the asset was removed
     */
    public boolean removeAsset(int dbIdOfAssetToRemove) {
		return assets.remove(new AssetIdVersionWrapper(dbIdOfAssetToRemove));
	}
    
    /**
     * Replace an IAsset in the bulk operation task with another
     *
     * @param dbIdOfAssetToRemove an IAsset object's database id
     * @param newAsset the IAsset to replace the other asset in the bulk operation task
     * @return boolean indicating whether the asset was replaced
     * @throws AssetNotFoundException if an asset with the given id and version does not exist in the repository
     */
    public boolean replaceAsset(IUser user, int dbIdOfAssetToRemove, IAsset newAsset) throws IRepositoryAccess.AssetNotFoundException  {
    	int position = assets.indexOf(new AssetIdVersionWrapper(dbIdOfAssetToRemove));

    	if (position >= 0 && position < assets.size()) {
    		// The old entry is removed first, which frees a slot in a full task. True is returned
    		// whenever the old id was found, even if the new asset was a duplicate and was not
    		// inserted.
    		// A RAMAsset is added as given. Any other IAsset is reloaded from the repository
    		// by its id, version and submission flag before the old entry is removed.
    		IAsset assetToAdd = newAsset;
    		if (!(newAsset instanceof RAMAsset)) {
    			IRepositoryAccess repositoryAccess = IRepositoryAccess.FACTORY.getInstance();
    			assetToAdd = getAsset(newAsset, repositoryAccess);
    		}
    		assets.remove(position);
			try {
				addAsset(user, assetToAdd, position);
			} catch (BulkTaskSizeException e) {
				String s = WebMessages.getString("message_bulk_limit_1000");
				messages.add(new FacesMessage(FacesMessage.SEVERITY_WARN, s, s));
			}
    		return true;
    	} else {
    		return false;
    	}
    }
    
    /**
     * Get the messages generated while adding or replacing assets
     * 
     * @return the FacesMessage[] containing the messages
     */
    public FacesMessage[] getFacesMessages() {
    	return messages.toArray(new FacesMessage[messages.size()]);
    }
    
    /**
     * Clear the messages collected so they are not displayed again
     *
     */
    public void clearFacesMessage() {
    	messages = new ArrayList<FacesMessage>();
    }
}
