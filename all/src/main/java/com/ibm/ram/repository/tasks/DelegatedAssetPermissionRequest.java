/*
 * Represents a delegated permission request for one asset, whose task key carries the asset id and
 * version after "&guid=" and "&v=". The link URL and the asset are loaded lazily and cached on the
 * object. getActions offers a grant-access dialog to anyone but the requester. doGrantPermission
 * applies the grant, marks the task complete and updates it.
 */
package com.ibm.ram.repository.tasks;

import com.ibm.ram.common.data.AssetIdentification;
import com.ibm.ram.common.emf.AssetRelationshipKind;
import com.ibm.ram.defaultprofile.util.Utilities;
import com.ibm.ram.internal.common.bundles.StoredMessage;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.CoreUtilities;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.sdo.ToDo;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.IUserInformation;
import com.ibm.ram.repository.security.RAMEntitlementException;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

public class DelegatedAssetPermissionRequest extends TODOObject {

	public static final String ACTION_DELEGATE_PERMISSION_REQUEST = "permissionRequestDelegate"; //$NON-NLS-1$

	private static final Logger logger = Logger.getLogger(DelegatedAssetPermissionRequest.class);

	/**
	 * Built on the first call to getActionLinkURL and reused afterwards.
	 */
	private String linkURL;

	/**
	 * Filled by getAsset on the first successful lookup; stays null until then.
	 */
	private IAsset asset = null;

	DelegatedAssetPermissionRequest(ToDo todo) {
		super(todo);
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

			linkURL.append("assetDetail/review.faces"); //$NON-NLS-1$

			// Asset parameters are added only for the delegated type and only when the task key
			// has a "&guid=" part; true is passed just for the first parameter appended.
			if ((getType() == TODOManager.TODO_OBJECT_TYPE_PERMISSION_ASSET_REQUEST_DELEGATED) && (getTaskKey().indexOf("&guid=") != -1)) { //$NON-NLS-1$

                Utilities.appendQueryParm("guid", getAssetId(getTaskKey()), true, linkURL); //$NON-NLS-1$

                Utilities.appendQueryParm("v", getAssetVersion(getTaskKey()), false, linkURL); //$NON-NLS-1$
			}

			// The finished link has the form server + "assetDetail/review.faces" + query +
			// "#addConsumer".
			linkURL.append("#addConsumer"); //$NON-NLS-1$

			this.linkURL = linkURL.toString();
		}

		return this.linkURL;
	}

	@Override
	public String getActionType() {
		return "ACTION_TYPE_GRANT_USER_ACCESS_DIALOG";
	}

    public List<TODOAction> getActions(IUser userRequestingActions) {

		// The requester gets no actions on their own request, and the empty list returned here is
		// immutable.
		if (userRequestingActions.getUid().equals(getRequestUser().getUid())) {
			// no actions to perform
			return Collections.emptyList();
		}

        List<TODOAction> actionsList = new ArrayList<TODOAction>();

		try {
			String type = "ACTION_TYPE_GRANT_USER_ACCESS_DIALOG";
			String label = CoreMessages.getString("task.complete.link.permission.request"); //$NON-NLS-1$

			// Asset lookup or link rendering may throw; either exception is logged, and the list
			// is returned without the grant action.
			IAsset asset = getAsset(userRequestingActions);
			IUserInformation requestUser = getRequestUser();

			String assetLink = CoreUtilities.getAssetRenderingLinkHTML(asset, true, null, new StringBuilder()).toString();
			String userLink = CoreUtilities.getUserRenderingLinkHTML(requestUser, new StringBuilder()).toString();

			String dialogMessage = MessageFormat.format(
					CoreMessages.getString("task.link.permission.request.grant.message"), assetLink, userLink); //$NON-NLS-1$

			// No URL is passed, so the grant action is driven by the dialog message alone.
			actionsList.add(new TODOAction(type, label, null, dialogMessage));

		} catch (IRepositoryAccess.AssetNotFoundException e) {

			logger.warn("Unable to find asset to delegate permissions for", e);

		} catch (RAMEntitlementException e) {

			logger.warn("Not authorized to view asset", e);

		}
		return actionsList;
	}

	private String getAssetId(String actionLink) {
		// Takes the text between "&guid=" and "&v="; for a key ending "&guid=A1&v=2.0" this yields
		// "A1", and getAssetVersion yields "2.0".
		return actionLink.substring(actionLink.indexOf("&guid=") + 6, actionLink.indexOf("&v=")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private String getAssetVersion(String actionLink) {
		return actionLink.substring(actionLink.indexOf("&v=") + 3); //$NON-NLS-1$
	}

	private IAsset getAsset(IUser user) throws IRepositoryAccess.AssetNotFoundException {
		// The asset is fetched with the first caller's rights and reused for later callers.
		if (asset == null) {
			String assetId = getAssetId(getTaskKey());
			String assetVersion = getAssetVersion(getTaskKey());
			asset = AssetManager.getInstance().getAsset(user, new AssetIdentification(assetId, assetVersion));

		}
		return asset;
	}

	public void doGrantPermission(IUser userMakingGrant, boolean canDownload) throws IRepositoryAccess.AssetNotFoundException {

		// Grants download or read-only access to the requesting user, then records the matching
		// completion message, then calls update, in that order.
		AssetManager.getInstance().changeAssetPermission(
				userMakingGrant,
				getAsset(userMakingGrant),
				new IUserInformation[] { getRequestUser() },
				new AssetRelationshipKind[] { (canDownload) ? AssetRelationshipKind.DOWNLOAD_LITERAL
						: AssetRelationshipKind.READ_LITERAL });

		setCompleted(userMakingGrant, new StoredMessage(CoreMessages.class).addMessage(
				(canDownload) ? "delegate_asset_permission_download" : "delegate_asset_permission_read")
				.getStoredMessage());

		update(userMakingGrant);
	}

}
