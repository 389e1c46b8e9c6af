package com.ibm.ram.repository.core;

import com.ibm.ram.common.emf.AssetRelationshipKind;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.internal.common.bundles.StoredMessage;
import com.ibm.ram.internal.common.bundles.StoredMessage.Message;
import com.ibm.ram.internal.jaxb.Asset;
import com.ibm.ram.internal.jaxb.Authorization;
import com.ibm.ram.internal.jaxb.BooleanProperty;
import com.ibm.ram.internal.jaxb.Lifecycle;
import com.ibm.ram.internal.jaxb.User;
import com.ibm.ram.internal.jaxb.util.AssetPropOptions;
import com.ibm.ram.internal.jaxb.util.JAXBLinksUtil;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.assets.IInternalAsset;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.core.IRepositoryAccess.ResourceGroupNotFoundException;
import com.ibm.ram.repository.core.IRepositoryAccess.ToDoNotFoundException;
import com.ibm.ram.repository.lifecycle.AssetLifecycleManager;
import com.ibm.ram.repository.rest.RestUtils;
import com.ibm.ram.repository.sdo.Asset_sdo;
import com.ibm.ram.repository.sdo.Entitlement;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.sdo.UserGroupRelationship;
import com.ibm.ram.repository.sdo.UserRelationship;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.IUserInformation;
import com.ibm.ram.repository.security.RAMAssetEntitlementException;
import com.ibm.ram.repository.security.RAMEntitlementException;
import com.ibm.ram.repository.security.SecurityManager;
import com.ibm.ram.repository.tasks.TODOManager;
import com.ibm.ram.repository.tasks.TODOObject;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Logger;

/**
 * This class manages permission requests.
 * 
 */
public class PermissionRequestManager {

	private static Logger logger = Logger.getLogger(PermissionRequestManager.class);

	/**
	 * @param e
	 * @return returns the team space where this exception occurred.
	 */
	public static ResourceGroup getTeamSpace(RAMEntitlementException e) {
		IRepositoryAccess access = IRepositoryAccess.FACTORY.getInstance();

		try {
			// Only the first resource group in the lookup result is used; a missing team space is
			// logged and null is returned.
			ResourceGroup group = access.getResourceGroup(e.getTeamSpaceID(), false).getResourceGroups()
					.get(0);
			return group;
		} catch (ResourceGroupNotFoundException e1) {
			logger.info("Team space not found.", e1);
		}
		return null;
	}

	/**
	 * Will create a request for team space access in the TODO list. If a team space access request already exists this
	 * one will be updated i.e. reopened-Time stampe reset- add new comments if any.
	 * 
	 * @param e
	 * @param comments
	 *            Comments from the originator
	 * @return returns a team space request so that the originator may modify the request.
	 */
	public static TODOObject requestTeamSpaceAccess(RAMEntitlementException e, String comments) {

		SecurityManager sm = SecurityManager.getManager();

		IUser originator = sm.getUser(e.getUid());

		ResourceGroup group = getTeamSpace(e);
		if (group == null) {
			return null;
		}
		return requestTeamSpaceAccess(group, originator, comments);
	}

	/**
	 * Will create a request for team space access in the TODO list. If a team space access request already exists this
	 * one will be updated i.e. reopened-Time stamp reset- add new comments if any.
	 * 
	 * @param group
	 * @param requestingUser
	 * @param comments
	 * @return the created todo item
	 */
	public static TODOObject requestTeamSpaceAccess(ResourceGroup group, IUser requestingUser, String comments) {
		// The key combines type 1, originator uid and group id, so a repeat request from the same
		// user for the same team space reuses the existing task.
		String actionLink = createTaskKey(requestingUser, group);
		// Empty comments become null so no comments section is added; any other text is
		// HTML-escaped before it is embedded in the HTML task body.
		if (UtilitiesCommon.isEmptyString(comments)) {
			comments = null;
		} else {
			comments = StringEscapeUtils.escapeHtml(comments);
		}

		// Check for an existing task. If found replace the comment.
		TODOObject existingTask = checkForExistingTask(requestingUser, actionLink, comments, TODOManager.TODO_OBJECT_TYPE_PERMISSION_REQUEST);
		if (existingTask != null) {
			return existingTask;
		}

		StoredMessage m = new StoredMessage(CoreMessages.class);

		Message message = m.addMessage("task.body"); //$NON-NLS-1$
		Message userRenderLink = CoreUtilities.getUserRenderingLinkHTMLAsMessage(requestingUser, m);
		message.addValue(m.new Message("task.body.permission.request", new Object[] { userRenderLink, group.getName() })); //$NON-NLS-1$

		if (comments != null) {
			message = m.addMessage("task.comments"); //$NON-NLS-1$
			message.addValue(m.new Message("task.comments.permission.request", new Object[] { userRenderLink, comments })); //$NON-NLS-1$
		}

		IUserInformation[] admins = null;
		SecurityManager sm = SecurityManager.getManager();
		admins = sm.getGroupAdminUsers(group);

		// Falls back to the console admins when the team space has no admins.
		if (admins.length == 0) {
			admins = sm.getConsoleAdminUsers();
		}

		return TODOManager.getInstance().createToDo(requestingUser, TODOManager.TODO_OBJECT_TYPE_PERMISSION_REQUEST, actionLink, m, admins,
				(int[]) null);
	}

	private static String createAssetTaskKey(IUser originator, IAsset asset) {
		return MessageFormat.format(CoreMessages.getString("task.key.asset.permission.request"), new Object[] { //$NON-NLS-1$
						String.valueOf(4), originator.getUid(), String.valueOf(asset.getGroup().getId()), asset.getId(), asset.getVersion() });
	}

	/**
	 * Same key pattern as createAssetTaskKey but with type 6, so direct and delegated requests for
	 * one asset never find each other's task.
	 */
	private static String createDelegatedAssetTaskKey(IUserInformation originator, IAsset asset) {
		return MessageFormat.format(CoreMessages.getString("task.key.asset.permission.request"), new Object[] { //$NON-NLS-1$
						String.valueOf(6), originator.getUid(), String.valueOf(asset.getGroup().getId()), asset.getId(), asset.getVersion() });
	}

	private static String createTaskKey(IUser originator, ResourceGroup group) {
		return MessageFormat.format(CoreMessages.getString("task.key.permission.request"), new Object[] { //$NON-NLS-1$
						String.valueOf(1), originator.getUid(), String.valueOf(group.getId()) });
	}

	/**
	 * Will create a request for asset access in the TODO list. If a team space access request already exists this one
	 * will be updated i.e. reopened-Time stampe reset- add new comments if any.
	 * 
	 * @param e
	 * @param comments
	 *            Comments from the originator
	 * @return returns a team space request so that the originator may modify the request.
	 */
	public static TODOObject requestAssetAccess(RAMAssetEntitlementException e, String comments) {
		SecurityManager sm = SecurityManager.getManager();
		IUser originator = sm.getUser(e.getUid());
		return requestAssetAccess(originator, e.getAsset(), comments, e.getEntitlementLabel());
	}

	/**
	 * Will create a request for asset access in the TODO list. If a team space access request already exists this one
	 * will be updated i.e. reopened-Time stampe reset- add new comments if any.
	 * 
	 * @param originator
	 * @param asset
	 * @param comments
	 *            Comments from the originator
	 * @param entitlementLabel
	 *            label 'view', etc
	 * @return returns a team space request so that the originator may modify the request.
	 * 
	 */
	public static TODOObject requestAssetAccess(IUser originator, IAsset asset, String comments,
			String entitlementLabel) {

		String actionLink;

		int requestType;

		if (UtilitiesCommon.isEmptyString(comments)) {
			comments = null;
		} else {
			comments = StringEscapeUtils.escapeHtml(comments);
		}

		StoredMessage todoMessage = new StoredMessage(CoreMessages.class);

		Message message = todoMessage.addMessage("task.body"); //$NON-NLS-1$
		// The asset link shows the name when the configuration property is true or when the
		// originator may search the asset.
		Message assetRenderLink = CoreUtilities.getAssetRenderingLinkHTMLAsMessage(asset, ConfigurationManager
				.getInstance().getBooleanProperty("com.ibm.ram.permission.request.display.name") //$NON-NLS-1$
				|| originator.isEntitled(asset, Entitlement.SEARCH_ASSET_LITERAL), todoMessage);
		Message userRenderLink = CoreUtilities.getUserRenderingLinkHTMLAsMessage(originator, todoMessage);
		// The entitlement label is appended to the key; for example "view" selects
		// "task.body.asset.permission.request.view".
		message.addValue(todoMessage.new Message("task.body.asset.permission.request." + entitlementLabel, new Object[] { //$NON-NLS-1$
						userRenderLink, assetRenderLink }));

		if (comments != null) {
			message = todoMessage.addMessage("task.comments"); //$NON-NLS-1$
			message.addValue(todoMessage.new Message("task.comments.permission.request", new Object[] { userRenderLink, comments })); //$NON-NLS-1$
		}

		IUserInformation[] admins = null;
		SecurityManager sm = SecurityManager.getManager();
		// The lifecycle is read as the "ram.repositoryprocess" user rather than as the originator.
		Lifecycle assetLifecycle = getAssetLifecycle(asset, sm.getUser("ram.repositoryprocess"));
		// The delegated path is taken only when the asset has a lifecycle, its managers handle
		// permissions, and some delegate source exists. Otherwise the request goes to team space
		// or console admins.
		if (assetLifecycle != null && UtilitiesCommon.isTrue(assetLifecycle.getManagersHandlePerms())
				&& canAssetAccessBeDelegated(asset, assetLifecycle)) {
			TODOObject existingDelegated = checkForExistingTask(originator,
					createDelegatedAssetTaskKey(originator, asset), comments, TODOManager.TODO_OBJECT_TYPE_PERMISSION_ASSET_REQUEST_DELEGATED);
			if (existingDelegated != null) {
				return existingDelegated;
			}
			TODOObject delegatedTask = requestDelegatedAssetAccess(asset, assetLifecycle, todoMessage, originator);
			if (delegatedTask != null) {
				return delegatedTask;
			}
		}
		admins = sm.getGroupAdminUsers(asset.getGroup());

		if (admins.length == 0) {
			admins = sm.getConsoleAdminUsers();
		}

		actionLink = createAssetTaskKey(originator, asset);
		requestType = TODOManager.TODO_OBJECT_TYPE_PERMISSION_ASSET_REQUEST;

		// Check for an existing task. If found replace the comment.
		TODOObject existingTask = checkForExistingTask(originator, actionLink, comments, requestType);
		if (existingTask != null) {
			return existingTask;
		}

		// Finally, create the request itself
		return TODOManager.getInstance().createToDo(originator, requestType, actionLink, todoMessage, admins,
				(int[]) null);
	}

	// checks whether there is a delegated permission request ever possible for this asset
	public static boolean canAssetAccessBeDelegated(IAsset asset, Lifecycle lifecycle) {

		// Checks the same sources in the same order that requestDelegatedAssetAccess collects
		// delegates from, and returns true as soon as one is non-empty.
		Asset_sdo assetsdo = ((IInternalAsset) asset).getAssetSDO();

		// Grant permission
		List<UserRelationship> urs = assetsdo.getUserRelationships();
		for (UserRelationship ur : urs) {
			if (ur.getRelationship() == AssetRelationshipKind.PERMISSION_LITERAL) {
				return true;
			}
		}
		List<UserGroupRelationship> ugrs = assetsdo.getUserGroupRelationships();
		for (UserGroupRelationship ugr : ugrs) {
			if (ugr.getRelationship() == AssetRelationshipKind.PERMISSION_LITERAL) {
				return true;
			}
		}
		BooleanProperty restrictOwnerAsManagers = lifecycle.getRestrictOwnerAsManagers();
		// An unset restrictOwnerAsManagers property counts as false, so owners are then eligible.
		if (restrictOwnerAsManagers == null || !restrictOwnerAsManagers.getValue()) {
			IUserInformation[] owners = asset.getOwners();
			if (owners.length > 0) {
				return true;
			}
		}
		Set<Authorization> lifecycleRBs = lifecycle.getReviewBoardMembers();
		if (!lifecycleRBs.isEmpty()) {
			return true;
		} else {
			return false;
		}
	}

	// creates a delegated permission request
	public static TODOObject requestDelegatedAssetAccess(IAsset asset, Lifecycle lifecycle, StoredMessage msg,
			IUser originator) {

		String actionLink = createDelegatedAssetTaskKey(originator, asset);

		// Check for an existing task. If found replace the comment.
		TODOObject existingTask = checkForExistingTask(originator, actionLink, null,
				TODOManager.TODO_OBJECT_TYPE_PERMISSION_ASSET_REQUEST_DELEGATED);
		if (existingTask != null) {
			return existingTask;
		}

		Set<IUserInformation> delegates = new HashSet<IUserInformation>();
		List<Integer> delegateUsergroups = new ArrayList<Integer>();

		SecurityManager sm = SecurityManager.getManager();

		// Check for perm users or userGroups
		Asset_sdo assetsdo = ((IInternalAsset) asset).getAssetSDO();
		List<UserRelationship> urs = assetsdo.getUserRelationships();
		for (UserRelationship ur : urs) {
			if (ur.getRelationship() == AssetRelationshipKind.PERMISSION_LITERAL) {
				delegates.add(sm.getUserInfo(ur.getUser()));
			}
		}
		List<UserGroupRelationship> ugrs = assetsdo.getUserGroupRelationships();
		for (UserGroupRelationship ugr : ugrs) {
			if (ugr.getRelationship() == AssetRelationshipKind.PERMISSION_LITERAL) {
				delegateUsergroups.add(Integer.valueOf(ugr.getUserGroupId()));
			}
		}

		// No perm items: check for asset lifecycle
		if (delegates.isEmpty() && delegateUsergroups.isEmpty()) {
			// check whether asset's owners are manager
			BooleanProperty restrictOwnerAsManagers = lifecycle.getRestrictOwnerAsManagers();
			if (restrictOwnerAsManagers == null || !restrictOwnerAsManagers.getValue()) {
				for (IUserInformation owner : asset.getOwners()) {
					delegates.add(owner);
				}
			}
			Set<Authorization> lifecycleRBs = lifecycle.getReviewBoardMembers();
			if (!lifecycleRBs.isEmpty()) {
				for (Authorization authorization : lifecycleRBs) {
					// Only review board entries that name a user are used, and users
					// SecurityManager cannot resolve are dropped.
					if (authorization.isSetUser()) {
						String userIdentifier = JAXBLinksUtil.getUserIdentifier(authorization.getUser().getHref());
						IUserInformation userInfo = sm.getUserInfo(userIdentifier);
						if (userInfo != null) {
							delegates.add(userInfo);
						}
					}
				}
			}
		}

		// Returns null when nobody can receive the request, and no task is created.
		if (delegates.isEmpty() && delegateUsergroups.isEmpty()) {
			// no one to delegate this request to!
			return null;
		}
		// Stays null when no user groups were found.
		int[] delUGS = null;
		if (!delegateUsergroups.isEmpty()) {
			delUGS = new int[delegateUsergroups.size()];
			int i = 0;
			for (Integer delUG : delegateUsergroups) {
				delUGS[i++] = delUG;
			}
		}
		return TODOManager.getInstance().createToDo(originator, TODOManager.TODO_OBJECT_TYPE_PERMISSION_ASSET_REQUEST_DELEGATED,
				actionLink, msg, delegates.toArray(new IUserInformation[delegates.size()]), delUGS);
	}

	/**
	 * Checks whether there is a task for the same originator, task key and category, and reopen it and updates its
	 * comment.
	 * 
	 * @param requestingUser
	 * @param taskKey
	 * @param comments
	 * @param requestType
	 * 
	 * @return the existing task or <code>null</code> if none
	 */
	private static TODOObject checkForExistingTask(IUser requestingUser, String taskKey, String comments,
			int requestType) {

		try {
			TODOObject todo = TODOManager.getInstance().getToDo(requestingUser, requestType, taskKey);

			// The task exists so we need to reopen it and possibly add the new comment
			if (todo.isCompleted()) {
				todo.reopen();
			}
			addToOriginatorComments(todo, comments);
			todo.update(requestingUser);
			return todo;
		} catch (ToDoNotFoundException e) {
			// No task, we'll create a new one further on
		}
		return null;
	}

	/**
	 * Updates the comment of the requesting user with the new comments
	 */
	private static void addToOriginatorComments(TODOObject todo, String comments) {
		// Null or empty comments leave the task unchanged.
		if (comments == null || comments.length() == 0) {
			return;
		}
		boolean hadComments = false;
		StoredMessage sm = todo.getDescription();
		Iterator iter = sm.getMessages().iterator();
		while (iter.hasNext()) {
			Message m = (Message) iter.next();
			if (!"task.comments".equals(m.getNlsKey())) { //$NON-NLS-1$
				continue;
			}

			hadComments = true;
			List v = m.getValues();
			if (v.size() > 0) {
				Object o = v.get(0);
				if (o instanceof Message) {
					Message cm = (Message) o;
					// Appends to the second value of the first comments message with a space, so
					// "a" followed by "b" gives "a b".
					cm.setValue(1, (String) cm.getValues().get(1) + " " + comments); //$NON-NLS-1$
				}
			}
			break;
		}
		// With no comments section yet, one is added using the requester's plain name rather than
		// a rendering link.
		if (!hadComments) {
			Message message = sm.addMessage("task.comments"); //$NON-NLS-1$
			message.addValue(sm.new Message("task.comments.permission.request", new Object[] { todo.getRequestUser().getName(), comments })); //$NON-NLS-1$
		}

		todo.setDescription(sm);
	}

	/**
	 * return the lifecycle of an asset IF any was used.
	 */
	public static Lifecycle getAssetLifecycle(IAsset asset, IUser user) {
		// A null asset yields a null lifecycle. Otherwise the lifecycle is read from the REST form
		// of the asset, using minimum properties plus the lifecycle.
		if (asset != null) {
			User jaxUser = RestUtils.getUser(user, RestUtils.getServerBaseURL());
			Asset jaxAsset = RestUtils.getAsset(asset, jaxUser, AssetPropOptions.MINIMUM.setLifecycle(true),
					RestUtils.getServerBaseURL());
			AssetLifecycleManager lifecycleManager = new AssetLifecycleManager();
			return lifecycleManager.getLifecycle(jaxAsset, jaxUser);
		}

		return null;

	}

}
