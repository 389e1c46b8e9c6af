/*
 * Represents a request handled on a community's user-roles page, optionally scoped to one asset.
 * The user id, community id, asset guid and version are encoded in the task key. Link URLs, the
 * asset, its lifecycle and the delegate decision are computed lazily and cached per object.
 * getActions adds a delegate dialog action for users other than the requester when the asset's
 * lifecycle allows delegating access. delegate turns the request into a delegated asset request
 * through PermissionRequestManager, or returns itself.
 */
package com.ibm.ram.repository.tasks;

import com.ibm.ram.common.data.AssetIdentification;
import com.ibm.ram.defaultprofile.util.Utilities;
import com.ibm.ram.internal.jaxb.Lifecycle;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.CoreUtilities;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.PermissionRequestManager;
import com.ibm.ram.repository.sdo.ToDo;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.RAMEntitlementException;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

public class PermissionRequest extends TODOObject {

	public static final String ACTION_DELEGATE_PERMISSION_REQUEST = "permissionRequestDelegate"; //$NON-NLS-1$

	private static final Logger logger = Logger.getLogger(PermissionRequest.class);

	private String linkURL;

	/**
	 * Tri-state cache: null means not yet computed, and once it is set the same answer is returned
	 * to every later caller.
	 */
	private Boolean isDelegateActionNeeded = null;

	private IAsset asset = null;
	/**
	 * Only a non-null lifecycle stays cached; a null result is looked up again on the next call.
	 */
	private Lifecycle assetLifecycle = null;

	PermissionRequest(ToDo todo) {
		super(todo);
	}

	private boolean isDelegateAssetActionNeeded(IUser userRequestingAction) {
		if (isDelegateActionNeeded == null) {
			// Set to false before the lookup, so a thrown exception leaves a cached false rather
			// than causing a retry.
			isDelegateActionNeeded = false;
			// only for asset permission requests
			if (getType() == TODOManager.TODO_OBJECT_TYPE_PERMISSION_ASSET_REQUEST) {
				try {
					Lifecycle lifecycle = getAssetLifecycle(userRequestingAction);
					// getAssetLifecycle loads the asset field via getAsset, so asset is non-null
					// by the time canAssetAccessBeDelegated reads it.
					isDelegateActionNeeded = (lifecycle != null && PermissionRequestManager
							.canAssetAccessBeDelegated(asset, lifecycle));
				} catch (IRepositoryAccess.AssetNotFoundException e) {
					logger.debug("Unable to determine visibility of delegate action", e);

				} catch (RAMEntitlementException e) {
					logger.warn("Not authorized to view asset", e);

				}

			}
		}
		return isDelegateActionNeeded;

	}

	@Override
	public String getTitle() {
		return CoreMessages.getString("task.title.permission.request"); //$NON-NLS-1$
	}

	@Override
	public String getActionLinkLabel() {
		return CoreMessages.getString("task.complete.link.permission.request"); //$NON-NLS-1$

	}

	@Override
	public String getActionLinkURL() {
		if (linkURL == null) {
			StringBuilder linkURL = new StringBuilder();
			linkURL.append(IRepositoryAccess.FACTORY.getInstance().getServer());

			linkURL.append("admin/group/userRoles.faces"); //$NON-NLS-1$

            // For the key "uid=u1&gid=12&guid=A1&v=2.0" this adds uid u1, gid 12, guid A1 and v
            // 2.0; only this first call passes true.
            Utilities.appendQueryParm("uid", getUserId(getTaskKey()), true, linkURL); //$NON-NLS-1$

            Utilities.appendQueryParm("gid", getCommunityId(getTaskKey()), false, linkURL); //$NON-NLS-1$

			if ((getType() == TODOManager.TODO_OBJECT_TYPE_PERMISSION_ASSET_REQUEST) && (getTaskKey().indexOf("&guid=") != -1)) { //$NON-NLS-1$

                Utilities.appendQueryParm("guid", getAssetId(getTaskKey()), false, linkURL); //$NON-NLS-1$

                Utilities.appendQueryParm("v", getAssetVersion(getTaskKey()), false, linkURL); //$NON-NLS-1$
			}

			this.linkURL = linkURL.toString();
		}

		return this.linkURL;
	}

	@Override
	public String getActionType() {
		return "ACTION_TYPE_URL";
	}

	public String getAssetId() {
		return getAssetId(getTaskKey());
	}

	public String getAssetVersion() {
		return getAssetVersion(getTaskKey());
	}

	private String getCommunityId(String actionLink) {

		if (actionLink.indexOf("&guid=") != -1) { //$NON-NLS-1$

			// With an asset part, the id runs from "&gid=" up to "&guid=", e.g. "12"; without one,
			// it runs to the end of the key.
			return actionLink.substring(actionLink.indexOf("&gid=") + 5, actionLink.indexOf("&guid="));
		}

		return actionLink.substring(actionLink.indexOf("&gid=") + 5);

	}

	private String getUserId(String actionLink) {
		// Expects "uid=" to come before "&gid=" in the key.
		return actionLink.substring(actionLink.indexOf("uid=") + 4, actionLink.indexOf("&gid="));
	}

	private String getAssetId(String actionLink) {
		int guidndx = actionLink.indexOf("&guid="); //$NON-NLS-1$

		// Returns null when the key has no asset part; getAssetVersion does the same when "&v=" is
		// missing.
		return guidndx >= 0 ? actionLink.substring(guidndx + 6, actionLink.indexOf("&v=")) : null; //$NON-NLS-1$
	}

	private String getAssetVersion(String actionLink) {
		int vndx = actionLink.indexOf("&v="); //$NON-NLS-1$

		return vndx >= 0 ? actionLink.substring(vndx + 3) : null;
	}

	public List<TODOAction> getActions(IUser userRequestingActions) {

		if (userRequestingActions.getUid().equals(getRequestUser().getUid())) {
			// no actions to perform
			return Collections.emptyList();
		}

		// Copies the base actions into a mutable list so that the delegate action can be appended.
		List<TODOAction> actionsList = new ArrayList<TODOAction>(super.getActions(userRequestingActions));

		if (isDelegateAssetActionNeeded(userRequestingActions)) {
			try {
				StringBuilder linkURL = new StringBuilder();
				linkURL.append(IRepositoryAccess.FACTORY.getInstance().getServer());

				linkURL.append("myAssets/summary.faces"); //$NON-NLS-1$

                Utilities.appendQueryParm("action", ACTION_DELEGATE_PERMISSION_REQUEST, true, linkURL);

                Utilities.appendQueryParm("gid", getCommunityId(getTaskKey()), false, linkURL); //$NON-NLS-1$

				if ((getType() == TODOManager.TODO_OBJECT_TYPE_PERMISSION_ASSET_REQUEST) && (getTaskKey().indexOf("&guid=") != -1)) { //$NON-NLS-1$

                    Utilities.appendQueryParm("guid", getAssetId(getTaskKey()), false, linkURL); //$NON-NLS-1$

                    Utilities.appendQueryParm("v", getAssetVersion(getTaskKey()), false, linkURL); //$NON-NLS-1$
				}

				String type = "ACTION_TYPE_DELEGATE_DIALOG";
				String label = CoreMessages.getString("task.link.permission.request.delegate"); //$NON-NLS-1$

				// The asset field is set here because isDelegateAssetActionNeeded only returns
				// true after getAssetLifecycle has loaded it.
				String dialogMessage = MessageFormat.format(
						CoreMessages.getString("task.link.permission.request.delegate.message"), //$NON-NLS-1$
						CoreUtilities.getAssetRenderingLinkHTML(asset, true, null, new StringBuilder()).toString());

				// Carries both the delegate page link and the dialog message.
				actionsList.add(new TODOAction(type, label, linkURL.toString(), dialogMessage));
			} catch (RAMEntitlementException e) {
				logger.warn("Not authorized to view asset", e);
			}

		}
		return actionsList;
	}

    private IUser getRequestIUser() {
		// Resolves the stored requester's user id to an IUser, the form that
		// requestDelegatedAssetAccess is given.
		return com.ibm.ram.repository.security.SecurityManager.getManager()
				.getUser(getToDoSDO().getRequestUser().getUserid());
    }

	@Override
	protected TODOObject delegate(IUser delegatedBy) {
		try {
			Lifecycle lifecycle = getAssetLifecycle(delegatedBy);
			// When the lifecycle is missing or forbids delegation, the same task is returned
			// unchanged; otherwise a new delegated request is created for the original requester
			// and description.
			if ((lifecycle == null)
					|| (!PermissionRequestManager.canAssetAccessBeDelegated(asset, lifecycle))) {
				// can not delegate this request, return the task
				return this;
			} else {
                return PermissionRequestManager.requestDelegatedAssetAccess(getAsset(delegatedBy), lifecycle,
						getDescription(), getRequestIUser());
			}
		} catch (IRepositoryAccess.AssetNotFoundException e) {
			// This method declares no checked exceptions, so the lookup failure is wrapped in a
			// RuntimeException.
			throw new RuntimeException(e);
		}
	}

    private IAsset getAsset(IUser user) throws IRepositoryAccess.AssetNotFoundException {
		// The asset id and version come from the task key, and the result is cached for all later
		// callers.
		if (asset == null) {
			String assetId = getAssetId(getTaskKey());
			String assetVersion = getAssetVersion(getTaskKey());
			asset = AssetManager.getInstance().getAsset(user, new AssetIdentification(assetId, assetVersion));

		}
		return asset;
	}

    private Lifecycle getAssetLifecycle(IUser user) throws IRepositoryAccess.AssetNotFoundException {
		if (assetLifecycle == null) {
			assetLifecycle = PermissionRequestManager.getAssetLifecycle(getAsset(user), user);
		}
		return assetLifecycle;
	}
}
