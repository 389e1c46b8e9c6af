/*
 * Collects assets into an export input for a library, using the five library actions.
 * performAction clears the five conflict maps, dispatches on the action id, and clears them again.
 * Adding one asset, or all assets from the session's last search, goes through the private
 * addAsset, which looks the asset up and records a lookup failure in conflictingAssets. After an
 * add the export is snapshotted and the result message carries the conflict details gathered by
 * getMessageDetails, while the view action returns a redirect to the library page instead.
 */
package com.ibm.ram.repository.web.task;

import com.ibm.ram.defaultprofile.util.Utilities;
import com.ibm.ram.repository.assets.AbstractSearchAsset;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.IAssetInformation;
import com.ibm.ram.repository.assets.SearchResults;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.ImportExportManager;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.web.bundles.WebMessages;
import com.ibm.ram.repository.web.security.RAMServletFilter;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.faces.application.FacesMessage;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class NewLibraryTask extends AbstractTask {
	
	public static final String TASK_ID = "task_create_library";
	public static final String SHOW_ERRORS = "errs";
	
	private static final Logger logger = Logger.getLogger(NewLibraryTask.class);
	 
	private ImportExportManager.ExportInput export;
	private IRepositoryAccess repositoryAccess;
	/**
	 * Library action, id and version are only echoed into the view URL; this id is separate from
	 * the task id given to the superclass.
	 */
	private String action;
	private String id;
	private String version;
	private List<FacesMessage> errorMessages = null;
	/**
	 * The five conflict maps live for one performAction call; each value is a detail string shown
	 * to the user.
	 */
	private Map<Object, String> conflictingAssetTypes = new HashMap<Object, String>();
	private Map<Object, String> conflictingAttribute = new HashMap<Object, String>();
	private Map<Object, String> conflictingRelationships = new HashMap<Object, String>();
	private Map<Object, String> conflictingSchema = new HashMap<Object, String>();
	private Map<Object, String> conflictingAssets = new HashMap<Object, String>();

	
	/**
	 * Default Constructor
	 *
	 * @param export
	 * @param repositoryAccess
	 */
	public NewLibraryTask(ImportExportManager.ExportInput export , IRepositoryAccess repositoryAccess, String action, String id, String version) {
		super(TASK_ID, new ActionType[]{
				ActionType.ACTION_LIBRARY_ADD_ALL_SEARCH, 
				ActionType.ACTION_LIBRARY_ADD_ASSET,
				ActionType.ACTION_LIBRARY_ADD_RELATED,
				ActionType.ACTION_LIBRARY_CANCEL, 
				ActionType.ACTION_LIBRARY_VIEW});
		
		this.export = export;
		this.action = action;
		this.id = id;
		this.version = version;
		this.repositoryAccess= repositoryAccess;
		// Starts empty, and getErrorMessages hands out this same list.
		this.errorMessages = new ArrayList<FacesMessage>();
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.ram.repository.web.task.ITask#performAction(com.ibm.ram.repository.security.IUser, com.ibm.ram.repository.web.task.ActionType, java.lang.String, javax.servlet.http.HttpSession)
	 */
	public ActionResultMessage performAction(IUser user, ActionType action, String url, HttpSession session) {

		// Cleared first so details from an earlier call do not leak into this call's message.
		conflictingAssets.clear();
		conflictingAssetTypes.clear();
		conflictingAttribute.clear();
		conflictingRelationships.clear();
		conflictingSchema.clear();
		
		ActionResultMessage message = null;
		
		boolean added = false;
		switch (action.getId()) {
		case ActionType.LIBRARY_ADD_ALL_SEARCH:
			SearchResults results = getSearchResults(session, user);
			if (results != null) {
				message = addAssets(results, user, session);
				// The snapshot runs only when a stored search existed; with no results this case
				// leaves the message null.
				export.snapshot(true, user);
			} 
			break;
		case ActionType.LIBRARY_ADD_ASSET:
			Map<String, String> params = Utilities.createQueryMapFromUrl(url);
			// A missing or non-true submission parameter parses as false, so the asset is looked
			// up as a non-submission asset.
			added = addAsset(user, params.get("guid"), params.get("v"), Boolean.valueOf(params.get("submission")), session);
			// Snapshotted whether or not the add succeeded.
			export.snapshot(true, user);
			message = new ActionResultMessage(added?"info":"warning", added ? 
				WebMessages.getString("message_library_asset_added") : 
					WebMessages.getString("message_library_asset_not_added"), getMessageDetails());
			break;
		case ActionType.LIBRARY_ADD_RELATED:
			break;
		case ActionType.LIBRARY_CANCEL:

			break;
		case ActionType.LIBRARY_VIEW:
			
			// With action edit, id L1 and version 2 this gives
			// /admin/repository/modifyLibrary.jsp?action=edit&lid=L1&v=2&errs=true.
			message = new ActionResultMessage("/admin/repository/modifyLibrary.jsp?action="+this.action+
					"&lid="+this.id + "&v=" + this.version + "&" + SHOW_ERRORS + "=true");
			break;
		}

		// Cleared again once the message is built, since getMessageDetails has already copied the
		// values into an array.
		conflictingAssets.clear();
		conflictingAssetTypes.clear();
		conflictingAttribute.clear();
		conflictingRelationships.clear();
		conflictingSchema.clear();
		
		return message;
	}

	/**
	 * Get the ExportInput for this ITask 
	 *
	 * @return the ExportInput for this ITask.
	 */
	public ImportExportManager.ExportInput getExport() {
		return export;
	}

	private ActionResultMessage addAssets(SearchResults results, IUser user, HttpSession session) {

		int countAdded = 0;
		int countNotAdded = 0;
		// Marks the session busy for the whole loop; the finally block ends this on every exit,
		// and a failure while ending is only logged so it cannot replace the result.
		RAMServletFilter.startLongRunningOperation(session);
		try {
			List l = results.getAssetList();
				// With an empty list nothing is added and the info message reports zero.
				if (l.size() > 0) {
				AbstractSearchAsset[] assets = results.getAssets();
	
				if (assets != null && assets.length > 0) {
					
					for (int i = 0; i < assets.length; i++) {
	
						if (addAsset(user, assets[i].getId(), assets[i].getVersion(), assets[i].isSubmissionAsset(), session)) { 
							countAdded++;
						} else {
							countNotAdded++;
						}
					}
				}
			} 
	
			// Five results with three added and two rejected give the warning text formatted with
			// 3 and 2; the info text is used only when none failed.
			if (countNotAdded > 0) {
				return new ActionResultMessage(
						"warning",
						MessageFormat.format(WebMessages.getString("message_library_asset_added_not_added"), countAdded, countNotAdded),
						getMessageDetails());
			} else {
				return  new ActionResultMessage(
						"info",
						MessageFormat.format(WebMessages.getString("message_library_assets_added"), countAdded),
						getMessageDetails());
			}
		} finally {
			try {
				RAMServletFilter.endLongRunningOperation(session);
			} catch (Exception e) {
				logger.error("error", e);
			}
		}
	}

	private String[] getMessageDetails() {
		String[] messageDetails;
		// The array is sized to the total of all five maps and filled in fixed order: assets,
		// asset types, attributes, relationships, schema. With two asset conflicts and one schema
		// conflict, indices 0 and 1 hold asset details and index 2 the schema detail.
		int numErrors = conflictingAssets.size() + 
			conflictingAssetTypes.size() + 
			conflictingAttribute.size() +
			conflictingRelationships.size() +
			conflictingSchema.size();
		int i = 0;
		messageDetails = new String[numErrors];
		
		messageDetails = addToArray(messageDetails, i, conflictingAssets);
		i+= conflictingAssets.size();
		messageDetails = addToArray(messageDetails, i, conflictingAssetTypes);
		i+= conflictingAssetTypes.size();
		messageDetails = addToArray(messageDetails, i, conflictingAttribute);
		i+= conflictingAttribute.size();
		messageDetails = addToArray(messageDetails, i, conflictingRelationships);
		i+= conflictingRelationships.size();
		messageDetails = addToArray(messageDetails, i, conflictingSchema);
		return messageDetails;
	}

	private String[] addToArray(String[] messageDetails, int i, Map<Object, String> map) {
		// Stops at the array end so a map cannot write past its slots; i is a local copy, so the
		// caller advances its own offset by the map size.
		if (i < messageDetails.length) {
			Iterator<String> it = map.values().iterator();
			while(i < messageDetails.length &&  it.hasNext()) {
				messageDetails[i++] = it.next();
			}
		}
		return messageDetails;
	}

	private boolean addAsset(IUser user, String id, String version, boolean submissionAsset, HttpSession session)  {
		try {
				IAssetInformation assetInfo = AssetManager.getInstance().getAssetInformation(user, id, version, submissionAsset);
				// A false return from export.addAsset counts as not added and records no conflict
				// detail.
				if (export.addAsset(assetInfo)) { 
					// A reported conflict takes the asset back out of the export, so the export
					// keeps only assets that passed the check.
					if (!getConflictingObjects(user, export, repositoryAccess)) {
						return true;
					} else {
						// we found a conflicting object so remove this asset
						export.removeAsset(assetInfo);
						return false;
					}
				} else {
				return false;
			}
		} catch (IRepositoryAccess.AssetNotFoundException e) {
			// Keyed by id joined to version, so abc and 1.0 give abc1.0; a repeated failure for
			// the same pair overwrites its detail rather than adding one.
			conflictingAssets.put(id+version, e.getLocalizedMessage());
			logger.log(Level.WARN, e.getMessage(), e);			
			return false;
		}
	}
	
	public List<FacesMessage> getErrorMessages() {
		return errorMessages;
	}

	/**
	 * Check the export for conflicting objects; currently never reports a conflict.
	 * @param user
	 * @param export
	 * @param repositoryAccess
	 * @return
	 */
	private boolean getConflictingObjects( IUser user, ImportExportManager.ExportInput export, IRepositoryAccess repositoryAccess) {

		boolean foundConflict = false;
		return foundConflict;
	}

}
