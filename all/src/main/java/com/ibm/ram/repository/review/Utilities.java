/*
 * Static helpers for the asset review workflow. They add and remove reviewer, review-board and
 * pending-read relationships on an asset's SDO data graph and persist them through
 * IRepositoryAccess. They answer permission questions for review actions from entitlements, state
 * names and parsed review records, and they find assets awaiting review through search queries.
 * Each relationship edit follows one order: resolve the asset's containing RAMDataRoot, reuse or
 * attach users and groups in that root, add relationship objects, then call
 * applyAssetRelationshipChanges and resetAsset. For submission assets an edit is also mirrored on
 * the main asset as pending-read relationships, and getRequiredReviewers folds all of this into a
 * map keyed by the KEY_ constants.
 */
package com.ibm.ram.repository.review;

import com.ibm.fsearch.InvalidQueryException;
import com.ibm.ram.common.emf.AssetRelationshipKind;
import com.ibm.ram.common.util.AssetUtil;
import com.ibm.ram.common.util.ClosableIterator;
import com.ibm.ram.common.util.ManifestAccessor;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.defaultprofile.ClassificationSchema;
import com.ibm.ram.defaultprofile.NodeDescriptor;
import com.ibm.ram.defaultprofile.RelatedAsset;
import com.ibm.ram.internal.common.util.ParallelWriterReader;
import com.ibm.ram.internal.common.util.SearchUtil;
import com.ibm.ram.internal.jaxb.Asset;
import com.ibm.ram.internal.jaxb.Lifecycle;
import com.ibm.ram.internal.jaxb.Link;
import com.ibm.ram.internal.jaxb.StateHistory;
import com.ibm.ram.internal.jaxb.Vote;
import com.ibm.ram.internal.jaxb.util.AssetPropOptions;
import com.ibm.ram.internal.jaxb.util.JAXBLinksUtil;
import com.ibm.ram.repository.assets.AbstractSearchAssetInformation;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.AssetReviews;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.assets.IAssetInformation;
import com.ibm.ram.repository.assets.IInternalAsset;
import com.ibm.ram.repository.assets.RAMAsset;
import com.ibm.ram.repository.assets.SearchResults;
import com.ibm.ram.repository.audit.ActivityManager;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.sdo.RAMSchemaAccess;
import com.ibm.ram.repository.lifecycle.AssetLifecycleManager;
import com.ibm.ram.repository.rest.RestUtils;
import com.ibm.ram.repository.review.ramdefault.AbstractReviewGroup;
import com.ibm.ram.repository.review.ramdefault.ClearQuestReviewConfiguration;
import com.ibm.ram.repository.review.ramdefault.CustomReviewConfiguration;
import com.ibm.ram.repository.review.ramdefault.RAMDefaultReviewProcess;
import com.ibm.ram.repository.review.ramdefault.ReviewConfiguration;
import com.ibm.ram.repository.review.ramdefault.ReviewConfigurationFactory;
import com.ibm.ram.repository.review.ramdefault.UserGroupReviewGroup;
import com.ibm.ram.repository.review.ramdefault.UsersReviewGroup;
import com.ibm.ram.repository.sdo.AssetType;
import com.ibm.ram.repository.sdo.Asset_sdo;
import com.ibm.ram.repository.sdo.Entitlement;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.sdo.SDOFactory;
import com.ibm.ram.repository.sdo.State;
import com.ibm.ram.repository.sdo.User;
import com.ibm.ram.repository.sdo.UserGroup;
import com.ibm.ram.repository.sdo.UserGroupRelationship;
import com.ibm.ram.repository.sdo.UserRelationship;
import com.ibm.ram.repository.sdo.util.SDOUtility;
import com.ibm.ram.repository.search.query.BasicQuery;
import com.ibm.ram.repository.search.query.QueryBuilder;
import com.ibm.ram.repository.search.query.QueryUtilities;
import com.ibm.ram.repository.security.IInternalUserInformation;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.IUserInformation;
import com.ibm.ram.repository.security.RAMEntitlementException;

import commonj.sdo.DataObject;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.eclipse.emf.ecore.sdo.util.SDOUtil;

/**
 * Holds no instance state; every member is static, and the only shared state is the logger and the
 * key constants, so the methods can be called from any thread without setup.
 */
public class Utilities {
	
	public final static String KEY_XML_TYPE = "KEY_XML_TYPE";
	/**
	 * These keys index the map built by getRequiredReviewers: the individual-user keys hold sets
	 * of database user ids, KEY_REQUIRED_USER_GROUPS and its without-votes variant hold maps from
	 * user group id to the set of user ids already counted for that group.
	 */
	public final static String KEY_REQUIRED_INDIVIDUAL_USERS = "KEY_REQUIRED_INDIVIDUAL_USERS";
	public final static String KEY_REQUIRED_USER_GROUPS = "KEY_REQUIRED_USER_GROUPS";
	public final static String KEY_REQUIRED_USER_GROUPS_WITHOUT_VOTES = "KEY_REQUIRED_USER_GROUPS_WITHOUT_VOTES";
	
	/**
	 * Review-board users map to a set of database user ids, while review-board groups map to a set
	 * of user group ids.
	 */
	public final static String KEY_REQUIRED_REVIEW_BOARD_USERS = "KEY_REQUIRED_REVIEW_BOARD_USERS";
	public final static String KEY_REQUIRED_REVIEW_BOARD_GROUPS = "KEY_REQUIRED_REVIEW_BOARD_GROUPS";
	
	/**
	 * Holds reviewers whose relationship carries a REVIEW_ASSET restriction; they are kept apart
	 * from KEY_REQUIRED_INDIVIDUAL_USERS and are filled only in the lifecycle branch of
	 * getRequiredReviewers.
	 */
	public final static String KEY_REQUIRED_INDIVIDUAL_USERS_WITHOUT_VOTE = "KEY_REQUIRED_INDIVIDUAL_USERS_WITHOUT_VOTE";
	
	private static Logger logger = Logger.getLogger(Utilities.class);
	
	/**
	 * Map key for individual reviewers in getGroupsToReviewsMap and both getGroupsToReviewsMapKey
	 * overloads; group reviews use their Integer user group id, so this String key never collides
	 * with a group entry.
	 */
	private static final String KEY_INDIVIDUAL_USERS = "users";	
	
	/**
	 * True when the relationship kinds AssetManager reports for this user and asset include OWNER;
	 * submitterIsOwner is passed through unchanged to getUserRelationships.
	 */
	public static boolean isAnOwner(IAsset asset, IUserInformation user, boolean submitterIsOwner)
	{		
		return Arrays.asList(AssetManager.getInstance().getUserRelationships(user, asset, submitterIsOwner)).contains(AssetRelationshipKind.OWNER_LITERAL);		
	}

	/**
	 * Single-user entry point for the reviewer kind; the user is matched against the root by
	 * numeric id, so any User carrying the right id can be passed.
	 */
	public static void addReviewer(IAsset iasset, User reviewer) {
		addUserOfRelationship(iasset, reviewer, AssetRelationshipKind.REVIEWER_LITERAL);
	}
	
	/**
	 * Adds one relationship of the given kind between the asset and the user inside the asset's
	 * own RAMDataRoot, plus a pending-read link on the main asset for submissions, and persists
	 * both with a single apply call.
	 */
	private static void addUserOfRelationship(IAsset iasset, User user, AssetRelationshipKind kind) {
		IRepositoryAccess reposAccess = IRepositoryAccess.FACTORY.getInstance();
		Asset_sdo assetsdo = ((IInternalAsset) iasset).getAssetSDO();
		// The asset SDO must already be contained in a RAMDataRoot; every object created below is
		// added to this same root so one apply call writes them together.
		RAMDataRoot root = (RAMDataRoot) SDOUtil.getContainer(assetsdo);		
		User actualUser = null;

		// To avoid db exception we need to check to see if the user exists in the db already or not so we can
		// set the correct data in the SDO to get correct end result. This is what should happen
		// We need to add 3 objects for this scenario
		//  #1 user relationship data object with asset and reviewer info
		//  #2 reviewer data object if reviewer does not exist in the data base
		//  #3 asset relationship entitlement data object
		// However to do this in one SDO DataRoot we need to ensure we link the correct dataobjects 
		// during the creation of the UserRelationship.  By doing this we ensure that we avoid an
		// attempt to create the same row in the database
		List existingRootUsers = root.getUsers();
		// Reuse a User already in the root when its id matches, so the relationship points at that
		// object instead of a second copy of the same user row.
		if (existingRootUsers != null) {
			for (int euc = 0; euc < existingRootUsers.size(); euc++) {
				User u = (User) existingRootUsers.get(euc);
				if (u.getId() == user.getId()) {
				    actualUser = u;
				    break;
				}
			}
		}
		
		// Only when the root has no matching user is the passed user attached; the returned object
		// is the one living in the root and is what the relationship must reference.
		if (actualUser == null) {
		    actualUser = reposAccess.addUserToRoot(root, user);
		}
		
		// The new relationship ties the asset SDO, the in-root user and the kind together and
		// joins the root's relationship list, which is what applyAssetRelationshipChanges reads.
		UserRelationship ur = SDOFactory.eINSTANCE.createUserRelationship();
		ur.setAsset_UserRelationship(assetsdo);
		ur.setUser(actualUser);				
		ur.setRelationship(kind);
		root.getUserRelationships().add(ur);
		
		// For a submission asset we need to add a pending read 
		// user relationship for the user added to the user relationship
		// this allows the user to see the main asset (e.g. cannot
		// see asset under review).
		if (iasset.isSubmissionAsset()) {
			Asset_sdo mainAsset = null;
			try {
				// The main asset is loaded in its own root, then copied into this root, so the
				// pending-read relationship and the asset it points to are written by the same
				// apply call.
				RAMDataRoot mainAssetRoot = reposAccess.getAsset(iasset.getMainAssetIdentification());
				mainAsset = (Asset_sdo) mainAssetRoot.getAssets().get(0);		
				Asset_sdo mainAssetInRoot = reposAccess.addAssetToRoot(root, mainAsset);
				// Pending-read user ids already on the main asset are collected first, so a user
				// who can already see it does not get a second pending-read relationship.
				Set usersWithPendingRead = getPendingReadUsers(mainAsset);
				if (!usersWithPendingRead.contains(actualUser.getUserid())) {
					UserRelationship urMainAsset = SDOFactory.eINSTANCE.createUserRelationship();
					urMainAsset.setAsset_UserRelationship(mainAssetInRoot);
					urMainAsset.setUser(actualUser);
					urMainAsset.setRelationship(AssetRelationshipKind.PENDING_READ_LITERAL);
					root.getUserRelationships().add(urMainAsset);
					usersWithPendingRead.add(actualUser.getUserid());
				}
			} catch (Exception e) {
				// A failure while loading or linking the main asset is only logged; the
				// relationship on the submission asset itself is still applied below.
				logger.error("Unable to add relationship to main asset: ", e);
			}	
		}		

		// Persist every change in root in one step, then reset the IAsset wrapper; the same
		// apply-then-reset order ends every mutating method in this class.
		reposAccess.applyAssetRelationshipChanges(root);
		iasset.resetAsset();
	}

	
	public static void addReviewers(IAsset iasset, IUserInformation[] reviewers)
	{					
		addUsersOfRelationship(iasset, reviewers, AssetRelationshipKind.REVIEWER_LITERAL);					
	}
	
	/**
	 * Batch form of addUserOfRelationship that resolves users by uid; a null or empty array
	 * returns at once without touching the repository.
	 */
	private static void addUsersOfRelationship(IAsset iasset, IUserInformation[] users, AssetRelationshipKind assetRelationshipKind)
	{
		if (users != null && users.length > 0)
		{
			IRepositoryAccess reposAccess = IRepositoryAccess.FACTORY.getInstance();			
			Asset_sdo mainAsset = null;
			Asset_sdo mainAssetInRoot = null;
			Asset_sdo assetsdo = ((IInternalAsset) iasset).getAssetSDO();
			RAMDataRoot root = (RAMDataRoot) SDOUtil.getContainer(assetsdo);
			
			// The main asset is fetched and copied into the root once, before the loop, and stays
			// null if the asset is not a submission or the load fails, which later disables all
			// pending-read work.
			if (iasset.isSubmissionAsset()) {
				try {
					RAMDataRoot mainAssetRoot = reposAccess.getAsset(iasset.getMainAssetIdentification());
					mainAsset = (Asset_sdo) mainAssetRoot.getAssets().get(0);						
					mainAssetInRoot = reposAccess.addAssetToRoot(root, mainAsset);
				} catch (Exception e) {
					logger.error("Unable to add main asset to root: ", e);
				}				
			}
			
			// To avoid db exception we need to check to see if the user exists in the db already or not so we can
			// set the correct data in the SDO to get correct end result. This is what should happen
			// We need to add 3 objects for this scenario
			//  #1 user relationship data object with asset and reviewer info
			//  #2 reviewer data object if reviewer does not exist in the data base
			//  #3 asset relationship entitlement data object
			// However to do this in one SDO DataRoot we need to ensure we link the correct dataobjects 
			// during the creation of the UserRelationship.  By doing this we ensure that we avoid an
			// attempt to create the same row in the database
			// In order to associate the user reviewer in the correct way we pass the RAMDataRoot down
			// so the information can be loaded from the datastore and reflect any changes made.
			List existingRootUsers = root.getUsers();
			// Parallel to the input array: slot i holds the in-root User for users[i], or null
			// when that user could not be found.
			User[] finalUsers = new User[users.length];
			
			for (int i = 0; i < users.length; i++) {								
				User actualUser = null;
				if (existingRootUsers != null) {
					for (int euc = 0; euc < existingRootUsers.size(); euc++) {
						User u = (User) existingRootUsers.get(euc);
						// Users are matched by uid string here, whereas the single-user path
						// matches by numeric id.
						if (u.getUserid().equals(users[i].getUid())) {
						    actualUser = u;
						    break;
						}
					}
				}
				
				if (actualUser == null) {
				    try {
						// A user missing from the root is loaded by uid and attached;
						// UserNotFoundException is logged and leaves the slot null, so that user
						// is skipped in the second loop.
						actualUser = reposAccess.addUserToRoot(root, reposAccess.getUser(users[i].getUid()));
					} catch (IRepositoryAccess.UserNotFoundException e) {
						logger.error("Unable to determine user", e); //$NON-NLS-1$
					}
				}
				finalUsers[i] = actualUser;
			}			
			
			
			// Loaded lazily, only once a resolved user and a main asset are both present, then
			// kept for the rest of the loop.
			Set usersWithPendingRead = null;
			for (int i = 0; i < finalUsers.length; i++) {			
				// Skip users that could not be resolved; the remaining users are still linked.
				if (finalUsers[i] == null) {
					continue;
				}
				UserRelationship ur = SDOFactory.eINSTANCE.createUserRelationship();
				ur.setAsset_UserRelationship(assetsdo);
				ur.setUser(finalUsers[i]);				
				ur.setRelationship(assetRelationshipKind);
				root.getUserRelationships().add(ur);
										
				if (mainAsset != null) {
					if (usersWithPendingRead == null) {
						usersWithPendingRead = getPendingReadUsers(mainAsset);
					}
					// The id is added to the set after each new pending-read relationship, so a
					// uid listed twice in the input yields only one pending-read link on the main
					// asset.
					if (!usersWithPendingRead.contains(finalUsers[i].getUserid())) {
						UserRelationship urMainAsset = SDOFactory.eINSTANCE.createUserRelationship();
						urMainAsset.setAsset_UserRelationship(mainAssetInRoot);
						urMainAsset.setUser(finalUsers[i]);
						urMainAsset.setRelationship(AssetRelationshipKind.PENDING_READ_LITERAL);
						root.getUserRelationships().add(urMainAsset);
						usersWithPendingRead.add(finalUsers[i].getUserid());
					}
				}	
			}
			
			reposAccess.applyAssetRelationshipChanges(root);
			iasset.resetAsset();
		}
	}
	
	/**
	 * Group counterpart of addUsersOfRelationship: ids are resolved to UserGroup objects in the
	 * root, reviewer-kind relationships are added to the asset, and pending-read group
	 * relationships are added to the main asset for submissions.
	 */
	private static void addUserGroupsOfRelationship(IAsset iasset, Integer[] userGroups, AssetRelationshipKind assetRelationshipKind) {
		if (userGroups != null && userGroups.length > 0) {
			IRepositoryAccess reposAccess = IRepositoryAccess.FACTORY.getInstance();			
			Asset_sdo mainAsset = null;
			Asset_sdo mainAssetInRoot = null;
			Asset_sdo assetsdo = ((IInternalAsset) iasset).getAssetSDO();
			RAMDataRoot root = (RAMDataRoot) SDOUtil.getContainer(assetsdo);
			
			if (iasset.isSubmissionAsset()) {
				try {
					RAMDataRoot mainAssetRoot = reposAccess.getAsset(iasset.getMainAssetIdentification());
					mainAsset = (Asset_sdo) mainAssetRoot.getAssets().get(0);						
					mainAssetInRoot = reposAccess.addAssetToRoot(root, mainAsset);
				} catch (Exception e) {
					logger.error("Unable to add main asset to root: ", e);
				}				
			}
			
			// To avoid db exception we need to check to see if the user exists in the db already or not so we can
			// set the correct data in the SDO to get correct end result. This is what should happen
			// We need to add 3 objects for this scenario
			//  #1 user relationship data object with asset and user group reviewer info
			//  #2 user group reviewer data object if user group reviewer does not exist in the data base
			//  #3 asset relationship entitlement data object
			// However to do this in one SDO DataRoot we need to ensure we link the correct dataobjects 
			// during the creation of the UserRelationship.  By doing this we ensure that we avoid an
			// attempt to create the same row in the database
			List existingRootUserGroups = root.getUsergroups();
			// Parallel to userGroups; a slot stays null when the group id cannot be resolved.
			UserGroup[] finalUsers = new UserGroup[userGroups.length];
			
			for (int i = 0; i < userGroups.length; i++) {								
				UserGroup actualUserGroups = null;
				if (existingRootUserGroups != null) {
					for (int euc = 0; euc < existingRootUserGroups.size(); euc++) {
						UserGroup ug = (UserGroup) existingRootUserGroups.get(euc);
						// Groups already in the root are reused by comparing the stored int id
						// with the unboxed Integer from the input.
						if (ug.getId() == userGroups[i].intValue()) {
							actualUserGroups = ug;
						    break;
						}
					}
				}
				
				if (actualUserGroups == null) {
				    try {
				    	// getUserGroup returns a root whose first user group is the one requested;
				    	// it is copied into this root. UserGroupNotFoundException is logged and
				    	// leaves the slot null.
				    	actualUserGroups = reposAccess.addUserGroupToRoot(root, reposAccess.getUserGroup(userGroups[i]).getUsergroups().get(0));
					} catch (IRepositoryAccess.UserGroupNotFoundException e) {
						logger.error("Unable to determine user", e); //$NON-NLS-1$
					}
				}
				finalUsers[i] = actualUserGroups;
			}			
			
			
			// Lazily loaded set of group ids that already have pending-read on the main asset; ids
			// are added as relationships are created so a repeated id gets one link.
			Set userGroupsWithPendingRead = null;
			for (int i = 0; i < finalUsers.length; i++) {			
				if (finalUsers[i] == null) {
					continue;
				}
				UserGroupRelationship ugr = SDOFactory.eINSTANCE.createUserGroupRelationship();
				ugr.setAsset(assetsdo);
				ugr.setUsergroup(finalUsers[i]);
				ugr.setRelationship(assetRelationshipKind);
				root.getUserGroupRelationships().add(ugr);
				
				if (mainAsset != null) {
					if (userGroupsWithPendingRead == null) {
						userGroupsWithPendingRead = getPendingReadUserGroups(mainAsset);
					}
					if (!userGroupsWithPendingRead.contains(finalUsers[i].getId())) {
						UserGroupRelationship ugrMainAsset = SDOFactory.eINSTANCE.createUserGroupRelationship();
						ugrMainAsset.setAsset(mainAssetInRoot);
						ugrMainAsset.setUsergroup(finalUsers[i]);
						ugrMainAsset.setRelationship(AssetRelationshipKind.PENDING_READ_LITERAL);
						root.getUserGroupRelationships().add(ugrMainAsset);
						userGroupsWithPendingRead.add(finalUsers[i].getId());
					}
				}
			}
			
			reposAccess.applyAssetRelationshipChanges(root);
			iasset.resetAsset();
		}
	}
	
	/**
	 * Adds each given user group as a reviewer of the asset; ids that do not resolve are logged
	 * and skipped.
	 */
	public static void addReviewerUserGroups(IAsset asset, Integer[] userGroupIDs) throws IRepositoryAccess.AssetNotFoundException {
		addUserGroupsOfRelationship(asset, userGroupIDs, AssetRelationshipKind.REVIEWER_LITERAL);
	}
	
	/**
	 * Reviewers are read from the asset's user relationships of kind REVIEWER and turned into
	 * IUserInformation through the security manager.
	 */
	public static IUserInformation[] getReviewers(IAsset asset)
	{
		return getRelationshipsOfKind(asset, AssetRelationshipKind.REVIEWER_LITERAL);
	}

	/**
	 * Returns the groups from REVIEWER user group relationships, in relationship order; an asset
	 * with none yields an empty array.
	 */
	public static UserGroup[] getUserGroupReviewers(IAsset asset)
	{
		return getUserGroupsOfRelationshipKind(asset, AssetRelationshipKind.REVIEWER_LITERAL);
	}

	/**
	 * Same lookup as getReviewers but for REVIEW_BOARD relationships.
	 */
	public static IUserInformation[] getReviewBoardMembers(IAsset asset)
	{
		return getRelationshipsOfKind(asset, AssetRelationshipKind.REVIEW_BOARD_LITERAL);
	}

	/**
	 * Collects the userid strings of all PENDING_READ user relationships; the result is a new
	 * mutable set, empty when the asset has none, so callers may add to it.
	 */
	private static Set getPendingReadUsers(Asset_sdo assetsdo) {
		Set retVal = new HashSet();
		List userRelationships = assetsdo.getUserRelationships();
		if (userRelationships != null) {
			for (Iterator itr = userRelationships.iterator(); itr.hasNext();) {
				UserRelationship rel = (UserRelationship) itr.next();				
				if (AssetRelationshipKind.PENDING_READ_LITERAL.equals(rel.getRelationship())) {					
					retVal.add(rel.getUser().getUserid());
				}
			}
		}
		return retVal;
	}
	
	/**
	 * Collects the group ids of all PENDING_READ user group relationships; ids are boxed to
	 * Integer, matching the boxed ids callers test with contains.
	 */
	private static Set getPendingReadUserGroups(Asset_sdo assetsdo) {
		Set retVal = new HashSet();
		List userGroupRelationships = assetsdo.getUserGroupRelationships();
		if (userGroupRelationships != null) {
			for (Iterator itr = userGroupRelationships.iterator(); itr.hasNext();) {
				UserGroupRelationship rel = (UserGroupRelationship) itr.next();				
				if (AssetRelationshipKind.PENDING_READ_LITERAL.equals(rel.getRelationship())) {					
					retVal.add(rel.getUsergroup().getId());
				}
			}
		}
		return retVal;
	}
	
	/**
	 * Returns IUserInformation for each user related by the given kind, in relationship order.
	 */
	private static IUserInformation[] getRelationshipsOfKind(IAsset asset, AssetRelationshipKind kind)
	{
		return Utilities.createIUsers(getUserRelationshipsOfKind(asset, kind));		
	}
	
	/**
	 * Filters the asset's user relationships by kind; a user related twice with the same kind
	 * appears twice, and no match gives an empty array rather than null.
	 */
	private static User[] getUserRelationshipsOfKind(IAsset asset, AssetRelationshipKind kind) {
		Asset_sdo assetsdo = ((IInternalAsset) asset).getAssetSDO();
		List userRelationships = assetsdo.getUserRelationships();
		List ofKindUsers = new ArrayList();
		if (userRelationships != null) {
			for (Iterator itr = userRelationships.iterator(); itr.hasNext();) {
				UserRelationship rel = (UserRelationship) itr.next();				
				if (kind.equals(rel.getRelationship())) {					
					ofKindUsers.add(rel.getUser());
				}
			}
		}
		return (User[]) ofKindUsers.toArray(new User[ofKindUsers.size()]);
	}
	
	/**
	 * Group version of getUserRelationshipsOfKind, with the same ordering, duplicate and
	 * empty-array rules.
	 */
	private static UserGroup[] getUserGroupsOfRelationshipKind(IAsset asset, AssetRelationshipKind kind) {
		Asset_sdo assetsdo = ((IInternalAsset) asset).getAssetSDO();
		List userGroupRelationships = assetsdo.getUserGroupRelationships();
		List ofKindUserGroups = new ArrayList();
		if (userGroupRelationships != null) {
			for (Iterator itr = userGroupRelationships.iterator(); itr.hasNext();) {
				UserGroupRelationship rel = (UserGroupRelationship) itr.next();		
				if (kind.equals(rel.getRelationship())) {					
					ofKindUserGroups.add(rel.getUsergroup());
				}
			}
		}
		return (UserGroup[]) ofKindUserGroups.toArray(new UserGroup[ofKindUserGroups.size()]);
	}
	
	/**
	 * Adds one user with the REVIEW_BOARD kind, with the same root reuse and pending-read handling
	 * as addReviewer.
	 */
	public static void addReviewBoardMember(IAsset iasset, User reviewBoardMember) {
		addUserOfRelationship(iasset, reviewBoardMember, AssetRelationshipKind.REVIEW_BOARD_LITERAL);
	}
	
	/**
	 * Adds several review-board users by uid; unknown uids are logged and skipped.
	 */
	public static void addReviewerBoardMembers(IAsset iasset, IUserInformation[] reviewBoardMembers) {
		addUsersOfRelationship(iasset, reviewBoardMembers, AssetRelationshipKind.REVIEW_BOARD_LITERAL);
	}

	/**
	 * Deletes the first REVIEWER relationship for this user id, persists it, then for submissions
	 * deletes the first pending-read relationship of the same user on the main asset in a separate
	 * root and apply call.
	 */
	protected static void removeReviewer(IAsset iasset, User reviewer) {
		IRepositoryAccess reposAccess = IRepositoryAccess.FACTORY.getInstance();
		Asset_sdo assetsdo = ((IInternalAsset) iasset).getAssetSDO();
		RAMDataRoot root = (RAMDataRoot) SDOUtil.getContainer(assetsdo);
		
				
		for (Iterator iter = assetsdo.getUserRelationships().iterator(); iter.hasNext();) {
		    UserRelationship userRel = (UserRelationship) iter.next();
		    // The kind is compared by reference, which works because AssetRelationshipKind
		    // literals are single enum instances.
		    if (userRel.getUser().getId() == reviewer.getId() && userRel.getRelationship() == AssetRelationshipKind.REVIEWER_LITERAL) {
		        ((DataObject) userRel).delete();
		        // Only the first matching relationship is deleted; the loop ends right after the
		        // delete so the iterator is not advanced over the changed list.
		        break;
		    }
		}

		// The submission's root is applied before the main asset is touched, because the main
		// asset is loaded into its own root with its own apply call.
		reposAccess.applyAssetRelationshipChanges(root);
		iasset.resetAsset();

		if (iasset.isSubmissionAsset()) {
			Asset_sdo mainAsset = null;
			try {
				RAMDataRoot mainAssetRoot = reposAccess.getAsset(iasset.getMainAssetIdentification());
				mainAsset = (Asset_sdo) mainAssetRoot.getAssets().get(0);
			
				for (Iterator iter = mainAsset.getUserRelationships().iterator(); iter.hasNext();) {
				    UserRelationship userRel = (UserRelationship) iter.next();
				    if (userRel.getUser().getId() == reviewer.getId() &&
				        userRel.getRelationship() == AssetRelationshipKind.PENDING_READ_LITERAL) {
				        ((DataObject) userRel).delete();
				        break;
				    }
				}
				reposAccess.applyAssetRelationshipChanges(mainAssetRoot);
			} catch (Exception e) {
				// Errors on the main asset are logged only; the reviewer removal on the submission
				// asset has already been persisted.
				logger.error("Error remove relationships from main asset: ", e);
			}
		}

	}

	/**
	 * Removes every REVIEWER relationship, user and group, from the asset; for submissions it then
	 * removes every pending-read relationship on the main asset, whoever it belongs to.
	 */
	public static void removeAllReviewers(IAsset iasset)
	{
		IRepositoryAccess reposAccess = IRepositoryAccess.FACTORY.getInstance();
		Asset_sdo assetsdo = ((IInternalAsset) iasset).getAssetSDO();
		RAMDataRoot root = (RAMDataRoot) SDOUtil.getContainer(assetsdo);
		
				
		for (Iterator iter = assetsdo.getUserRelationships().iterator(); iter.hasNext();) {
		    UserRelationship userRel = (UserRelationship) iter.next();
		    if (userRel.getRelationship() == AssetRelationshipKind.REVIEWER_LITERAL) {
		        // Unlink through the iterator first, then delete the data object, so the loop can
		        // continue over the remaining relationships.
		        iter.remove();
		        ((DataObject) userRel).delete();
		    }
		}

		for (Iterator iter = assetsdo.getUserGroupRelationships().iterator(); iter.hasNext();) {
			UserGroupRelationship userGroupRel = (UserGroupRelationship) iter.next();
			if (userGroupRel.getRelationship() == AssetRelationshipKind.REVIEWER_LITERAL) {
				iter.remove();
				((DataObject) userGroupRel).delete();
			}
		}
		// Persisted before the main asset is loaded so the two roots are applied independently.
		reposAccess.applyAssetRelationshipChanges(root);
		iasset.resetAsset();

		if (iasset.isSubmissionAsset())
		{
			Asset_sdo mainAsset = null;
			try
			{
				RAMDataRoot mainAssetRoot = reposAccess.getAsset(iasset.getMainAssetIdentification());
				mainAsset = (Asset_sdo) mainAssetRoot.getAssets().get(0);
			
				for (Iterator iter = mainAsset.getUserRelationships().iterator(); iter.hasNext();)
				{
				    UserRelationship userRel = (UserRelationship) iter.next();
				    if (userRel.getRelationship() == AssetRelationshipKind.PENDING_READ_LITERAL)
				    {
				        // Here the iterator removal lets the loop clear all pending-read user
				        // relationships in one pass instead of stopping at the first.
				        iter.remove();
				        ((DataObject) userRel).delete();
				    }
				}

				// Group pending-read relationships on the main asset are cleared too, so groups
				// added by addUserGroupsOfRelationship lose their access as well.
				for (Iterator iter = mainAsset.getUserGroupRelationships().iterator(); iter.hasNext();) {
					UserGroupRelationship userGroupRel = (UserGroupRelationship) iter.next();
					if (userGroupRel.getRelationship() == AssetRelationshipKind.PENDING_READ_LITERAL) {
						iter.remove();
						((DataObject) userGroupRel).delete();
					}
				}

				reposAccess.applyAssetRelationshipChanges(mainAssetRoot);
			}
			catch (Exception e)
			{
				logger.error("Error remove relationships from main asset: ", e);
			}
		}

	}
	
	/**
	 * Same steps as removeReviewer but for the REVIEW_BOARD kind: first matching relationship on
	 * the asset, then first pending-read of that user on the main asset.
	 */
	public static void removeReviewBoardMember(IAsset iasset, User reviewBoardMember) {
		IRepositoryAccess reposAccess = IRepositoryAccess.FACTORY.getInstance();
		Asset_sdo assetsdo = ((IInternalAsset) iasset).getAssetSDO();
		RAMDataRoot root = (RAMDataRoot) SDOUtil.getContainer(assetsdo);
		
				
		for (Iterator iter = assetsdo.getUserRelationships().iterator(); iter.hasNext();) {
		    UserRelationship userRel = (UserRelationship) iter.next();
		    if (userRel.getUser().getId() == reviewBoardMember.getId() && userRel.getRelationship() == AssetRelationshipKind.REVIEW_BOARD_LITERAL) {
		        ((DataObject) userRel).delete();
		        break;
		    }
		}

		reposAccess.applyAssetRelationshipChanges(root);
		iasset.resetAsset();


		if (iasset.isSubmissionAsset()) {
			Asset_sdo mainAsset = null;
			try {
				RAMDataRoot mainAssetRoot = reposAccess.getAsset(iasset.getMainAssetIdentification());
				mainAsset = (Asset_sdo) mainAssetRoot.getAssets().get(0);
			
				for (Iterator iter = mainAsset.getUserRelationships().iterator(); iter.hasNext();) {
				    UserRelationship userRel = (UserRelationship) iter.next();
				    if (userRel.getUser().getId() == reviewBoardMember.getId() &&
				        userRel.getRelationship() == AssetRelationshipKind.PENDING_READ_LITERAL) {
				        ((DataObject) userRel).delete();
				        break;
				    }
				}
				reposAccess.applyAssetRelationshipChanges(mainAssetRoot);
			} catch (Exception e) {
				logger.error("Error remove relationships from main asset: ", e);
			}
		}
	}

	/**
	 * Removes all REVIEW_BOARD user relationships; group relationships are left alone, and for
	 * submissions all pending-read user relationships on the main asset are removed.
	 */
	public static void removeAllReviewBoardMembers(IAsset iasset)
	{
		IRepositoryAccess reposAccess = IRepositoryAccess.FACTORY.getInstance();
		Asset_sdo assetsdo = ((IInternalAsset) iasset).getAssetSDO();
		RAMDataRoot root = (RAMDataRoot) SDOUtil.getContainer(assetsdo);
		
				
		for (Iterator iter = assetsdo.getUserRelationships().iterator(); iter.hasNext();) {
		    UserRelationship userRel = (UserRelationship) iter.next();
		    if (userRel.getRelationship() == AssetRelationshipKind.REVIEW_BOARD_LITERAL) {
		        iter.remove();
		        ((DataObject) userRel).delete();
		    }
		}

		reposAccess.applyAssetRelationshipChanges(root);
		iasset.resetAsset();


		if (iasset.isSubmissionAsset())
		{
			Asset_sdo mainAsset = null;
			try
			{
				RAMDataRoot mainAssetRoot = reposAccess.getAsset(iasset.getMainAssetIdentification());
				mainAsset = (Asset_sdo) mainAssetRoot.getAssets().get(0);
			
				for (Iterator iter = mainAsset.getUserRelationships().iterator(); iter.hasNext();)
				{
				    UserRelationship userRel = (UserRelationship) iter.next();
				    if (userRel.getRelationship() == AssetRelationshipKind.PENDING_READ_LITERAL)
				    {
				        iter.remove();
				        ((DataObject) userRel).delete();
				    }
				}
				reposAccess.applyAssetRelationshipChanges(mainAssetRoot);
			}
			catch (Exception e)
			{
				logger.error("Error remove relationships from main asset: ", e);
			}
		}
	}

	/**
	 * Null input returns null rather than an empty array; otherwise each User is mapped by userid
	 * through the security manager, keeping order and length.
	 */
	public static IUserInformation[] createIUsers(User[] users)
	{
		IUserInformation[] iUsers = null;
		if (users != null)
		{
			com.ibm.ram.repository.security.SecurityManager securityManager = com.ibm.ram.repository.security.SecurityManager.getManager();
			
			iUsers = new IUserInformation[users.length];
			for (int uc = 0; uc < users.length; uc++)
			{
				iUsers[uc] = securityManager.getUserInfo(users[uc].getUserid());
			}
		}		
		return iUsers;
	}

	/**
	 * Any null argument gives false. Only the current review instance may be planned: the review
	 * process is rebuilt from the configuration XML and original process id stored with that
	 * instance, and the decision is left to it.
	 */
	public static boolean isPlanReviewAllowed(IAsset asset, IUser user, AssetReviews reviews, long reviewInstanceID) throws IRepositoryAccess.UserNotFoundException, IRepositoryAccess.AssetNotFoundException {
		boolean allowed = false;				
		if (asset != null && user != null && reviews != null) {			
			allowed = reviews.getCurrentReviewInstanceID() == reviewInstanceID;
			if (allowed) {
	            AssetReviews.AssetReviewInstance reviewInstance = reviews.getReviewInstance(reviewInstanceID);
	            String reviewConfigurationXML = reviewInstance.getReviewConfiguration();
	            
				IReviewProcess rp = ReviewConfigurationFactory.INSTANCE.createReviewProcess(reviewConfigurationXML, reviewInstance.getOriginalProcessID());
				
				allowed = rp.isPlanReviewAllowed(asset, user);
			}
		}		
		return allowed;
	}
	
	/**
	 * Requires both the exact state name "Evaluate review" and the REVIEW_BOARD entitlement; a
	 * null asset or user gives false.
	 */
	public static boolean isEvaluateReviewsAllowed(IAsset asset, IUser user)
	{
		boolean allowed = false;
		if (asset != null && user != null)
		{												
			allowed = "Evaluate review".equals(asset.getStateStr()) &&
				isReviewBoardMember(asset, user);
		}		
		return allowed;
	}
	
	/**
	 * Exact, case-sensitive match on the state name; a null state string gives false.
	 */
	public static boolean isPlanReviewSate(IAsset asset)
	{
		return "Plan review".equals(asset.getStateStr());
	}
	
	/**
	 * Check if the asset is in the evaluate review state.
	 * 
	 * @param asset
	 * @return
	 */
	public static boolean isEvaluateReviewSate(IAsset asset)
	{
		return "Evaluate review".equals(asset.getStateStr());
	}
	
	/**
	 * Membership is judged by the REVIEW_BOARD entitlement on the asset, not by the asset's
	 * REVIEW_BOARD relationships.
	 */
	public static boolean isReviewBoardMember(IAsset asset, IUser user)
	{
		boolean allowed = false;
		if (asset != null && user != null && user.isEntitled(asset, Entitlement.REVIEW_BOARD_LITERAL))
			allowed = true;
		
		return allowed;
	}
	
	/**
	 * Cancel the review
	 * 
	 * @param asset
	 * @param user
	 * @return
	 */
	public static boolean isCancelReviewAllowed(IAsset asset, IUser user)
	{
		// Cancelling uses exactly the review-board entitlement check.
		return isReviewBoardMember(asset, user);
	}
	
	/**
	 * Check to see if claim and release claim actions are allowed.
	 * @param asset
	 * @param user
	 * @return
	 */
	public static boolean isReviewerActionsAllowed(IAsset asset, IUser user) {
		// The REVIEW_ASSET entitlement alone decides; claimed state and reviewer group are checked
		// by the callers below.
		if (asset != null && user != null) {
			return user.isEntitled(asset, Entitlement.REVIEW_ASSET_LITERAL);
		}
		return false;
	}
	
	/**
	 * Reviewer is allowed to update the his/her review.
	 * 
	 * @param asset
	 * @param user
	 * @param reviewerGroup
	 * @return
	 * @throws IRepositoryAccess.AssetNotFoundException
	 */
	public static boolean isReviewerSubmitReviewAllowed(IAsset asset, IUser user, AbstractReviewGroup reviewerGroup) throws IRepositoryAccess.AssetNotFoundException {
		// True only when the user holds REVIEW_ASSET and already holds a claimed review in this
		// reviewer group for the asset's current state.
		boolean allowed = false;
		if (asset != null && user != null) {
			AssetReviews assetReviews = AssetManager.getInstance().getAssetReviews(user, asset);
			if (isReviewerActionsAllowed(asset, user)) {			
				if (hasReviewerClaimedReview(asset, assetReviews, user, reviewerGroup)) {
					allowed = true;
				}
			}
		}
		return allowed;
	}

	/**
	 * Check to see if claiming review text is allowed.
	 * 
	 * @param asset
	 * @param user
	 * @param reviewerGroup
	 * @return
	 * @throws IRepositoryAccess.AssetNotFoundException
	 */
	public static boolean isReviewerClaimReviewTextAllowed(IAsset asset, IUser user, AbstractReviewGroup reviewerGroup) throws IRepositoryAccess.AssetNotFoundException
	{
		
		// True when the user may review and has no claim in this group, but no claim is available
		// to them, either because the group's threshold is reached or because they are not
		// eligible for it.
		boolean allowed = false;
		if (asset != null && user != null) {
			AssetReviews assetReviews = AssetManager.getInstance().getAssetReviews(user, asset);
			if (isReviewerActionsAllowed(asset, user)) {			
				if (!hasReviewerClaimedReview(asset, assetReviews, user, reviewerGroup)) {
					if (!areReviewerClaimsAvailable(assetReviews, user, reviewerGroup)) {
						allowed = true;
					}			
				}
			}
		}
		return allowed;
	}
	
	/**
	 * Check to see if release claim is allowed
	 * 
	 * @param asset
	 * @param user
	 * @param reviewerGroup
	 * @return
	 * @throws IRepositoryAccess.AssetNotFoundException
	 */
	public static boolean isReviewerReleaseClaimAllowed(IAsset asset, IUser user, AbstractReviewGroup reviewerGroup) throws IRepositoryAccess.AssetNotFoundException {
		// Release is allowed for a claimed review that is not yet finished; finishing a review
		// removes the option to release it.
		boolean allowed = false;
		if (asset != null && user != null) {
			AssetReviews assetReviews = AssetManager.getInstance().getAssetReviews(user, asset);
			if (isReviewerActionsAllowed(asset, user)) {			
				if (hasReviewerClaimedReview(asset, assetReviews, user, reviewerGroup)) {
					RAMDefaultReviewProcess.Review[] userReviews = RAMDefaultReviewProcess.getReview(assetReviews, user);
					// Picks the review of this user in the given group and current state; the null
					// check covers a review that cannot be matched.
					RAMDefaultReviewProcess.Review userReview = getReviewInGroup(userReviews, reviewerGroup, asset.getStateStr());					
					if (userReview == null || !userReview.isFinished()) {				
						allowed = true;
					}
				}				
			}
		}
		return allowed;
	}
	
	/**
	 * Check to see if claim review action is allowed.
	 * 
	 * @param asset
	 * @param user
	 * @param reviewerGroup
	 * @return
	 * @throws IRepositoryAccess.AssetNotFoundException
	 */
	public static boolean isReviewerClaimReviewAllowed(IAsset asset, IUser user, AbstractReviewGroup reviewerGroup) throws IRepositoryAccess.AssetNotFoundException
	{		
		// Claiming is never allowed in the "Plan review" state; otherwise the user must be
		// entitled, have no claim yet, and find a free claim slot in the group.
		boolean allowed = false;
		if (asset != null && user != null && !isPlanReviewSate(asset)) {
			AssetReviews assetReviews = AssetManager.getInstance().getAssetReviews(user, asset);
			if (isReviewerActionsAllowed(asset, user)) {			
				if (!hasReviewerClaimedReview(asset, assetReviews, user, reviewerGroup)) {
					if (areReviewerClaimsAvailable(assetReviews, user, reviewerGroup)) {
						allowed = true;
					}			
				}
			}
		}
		return allowed;
	}	
	
	/**
	 * Check if a reviewer has claimed a review
	 * @param asset
	 * @param assetReviews
	 * @param user
	 * @param reviewerGroup
	 * @return
	 * @throws IRepositoryAccess.AssetNotFoundException
	 */
	public static boolean hasReviewerClaimedReview(IAsset asset, AssetReviews assetReviews, IUser user, AbstractReviewGroup reviewerGroup) throws IRepositoryAccess.AssetNotFoundException
	{
		// The user's reviews are narrowed to this group and the asset's current state, so a claim
		// from an earlier state does not count.
		RAMDefaultReviewProcess.Review[] currentUserReviews = RAMDefaultReviewProcess.getReview(assetReviews, user);
		RAMDefaultReviewProcess.Review currentUserReview = getReviewInGroup(currentUserReviews, reviewerGroup, asset.getStateStr());
		
		if (currentUserReview != null) {			
			return currentUserReview.isClaimed();
		}
		
		return false;
	}
	
	/*
	 * For UsersReviewGroup the key will be a constant String, for UserGroupReviewGroups
	 * it will be the id for the UserGroup
	 * 
	 * Any changes to this method should be reflected in getGroupsToReviewsMapKey(ReviewInfo ri)
	 * 
	 */
	public static Object getGroupsToReviewsMapKey(AbstractReviewGroup rg)
	{
		// Any group that is not a UserGroupReviewGroup, UsersReviewGroup included, maps to the
		// shared individual-users key.
		Object key = KEY_INDIVIDUAL_USERS;
		
		if( rg instanceof UserGroupReviewGroup)
		{
			UserGroupReviewGroup rrg = (UserGroupReviewGroup)rg;
			key = rrg.getUserGroupID();
		}
		
		return key;
	}
	
	public static Object getGroupsToReviewsMapKey(RAMDefaultReviewProcess.ReviewInfo ri)
	{
		Object key = KEY_INDIVIDUAL_USERS;
		// A review with no user group id belongs to the individual reviewers; this must give the
		// same key as the AbstractReviewGroup overload for the matching group.
		if( ri.getUserGroupID() != null)
			key = ri.getUserGroupID();			
				
		return key;
	}
	
	/*
	 * Map of lists.  Manamgent details for individual reviewers will be stored using
	 * the string key KEY_INDIVIDUAL_USERS.  Review details for group of reviewers
	 * will be stored using the id of the group.
	 * 
	 */
	public static HashMap getGroupsToReviewsMap(RAMDefaultReviewProcess.Review[] reviews) {
		// Groups reviews by user group id, in input order. Example: reviews whose group ids are
		// null, 7, null, 7, 9 give {users: [r0, r2], 7: [r1, r3], 9: [r4]}. An empty array gives
		// an empty map; a null array throws.
		HashMap groupsToReviewsMap = new HashMap();
		
		for (int rc = 0; rc < reviews.length; rc++) {
			Object key = reviews[rc].getUserGroupID();
			
			// Use the existence of a user group id to indicate if
			// the review is for a user group or individual reviewers.
			// If there is no user group id then this is an individual reviewer
			// and must be destinguished from user groups by using the KEY_INDIVIDUAL_USERS
			// as identifer
			if (key == null)
				key = KEY_INDIVIDUAL_USERS;
			
			
			List userGroupReviewList = (List) groupsToReviewsMap.get(key);
			if (userGroupReviewList == null) {
				userGroupReviewList = new ArrayList();
				groupsToReviewsMap.put(key, userGroupReviewList);
			}
			
			userGroupReviewList.add(reviews[rc]);
		}
		
		return groupsToReviewsMap;
		
	}
	
	/**
	 * Return the user group review group if found. Return null
	 * if the user group is not found
	 * 
	 * @param rgs
	 * @param userGroupId
	 * @return
	 */
	public static UserGroupReviewGroup getUserGroupReviewGroupOfId(AbstractReviewGroup[] rgs, int userGroupId)
	{
		// Returns the first UserGroupReviewGroup whose id equals userGroupId; null or no match
		// gives null.
		UserGroupReviewGroup rg = null;
		
		if (rgs != null)
		{
			for (int rgsc = 0; rgsc < rgs.length; rgsc++)
			{
				if (rgs[rgsc] instanceof UserGroupReviewGroup)
				{
					UserGroupReviewGroup rrg = (UserGroupReviewGroup) rgs[rgsc];
					if (rrg.getUserGroupID() == userGroupId)
					{
						rg = rrg;
					    break;
					}
				}
			}
		}
		return rg;
	}
	
	/**
	 * Returns the first UsersReviewGroup in the array, or null when the array is null or has none.
	 */
	public static UsersReviewGroup getUsersReviewGroup(AbstractReviewGroup[] rgs)
	{
		UsersReviewGroup rg = null;
		
		if (rgs != null)
		{
			for (int rgsc = 0; rgsc < rgs.length; rgsc++)
			{
				if (rgs[rgsc] instanceof UsersReviewGroup)
				{
					rg = (UsersReviewGroup) rgs[rgsc];
					break;
				}
			}
		}
		return rg;
	}
	
	/**
	 * Check if there are review claims available. If a claim can be made boolean will also
	 * indicate if can be claimed by the user.
	 * 
	 * @param assetReviews
	 * @param user
	 * @param reviewerGroup
	 * @return
	 * @throws IRepositoryAccess.AssetNotFoundException
	 */
	public static boolean areReviewerClaimsAvailable(AssetReviews assetReviews, IUser user, AbstractReviewGroup reviewerGroup) throws IRepositoryAccess.AssetNotFoundException
	{	
		// Counts claimed current reviews in the group's bucket; while the count is under the
		// group's threshold, a claim is open to a user listed in the group or a member of its user
		// group. Example: threshold 2, one claim, user listed gives count 1 below 2, so true.
		boolean allowed = false;
		// A null group gives false; a group whose threshold is zero or less never has a claim
		// available.
		if (reviewerGroup != null) {
			int count = 0;
			RAMDefaultReviewProcess.Review[] currentReviews = RAMDefaultReviewProcess.getCurrentReviews(assetReviews);
			HashMap groupToReviewsMap = getGroupsToReviewsMap(currentReviews);		
			List reviewsInGroup = (List) groupToReviewsMap.get(getGroupsToReviewsMapKey(reviewerGroup));
			if (reviewsInGroup != null) {
				for (int rc = 0; rc < reviewsInGroup.size(); rc++) {
					RAMDefaultReviewProcess.Review r = (RAMDefaultReviewProcess.Review) reviewsInGroup.get(rc);
					
					if (r.isClaimed()) {
						count++;
					}			
				}
			}
			
			// Only when the threshold is not yet reached does eligibility matter; a full group
			// yields false for everyone.
			if (count < reviewerGroup.getThreshold()) {
				if (reviewerGroup instanceof UsersReviewGroup) {
					UsersReviewGroup urg = (UsersReviewGroup) reviewerGroup;
					String[] reviewerUIDs = urg.getUids();
					if (reviewerUIDs != null) {
						for (int rc = 0; rc < reviewerUIDs.length; rc++) {
							if (user.getUid().equals(reviewerUIDs[rc])) {
								allowed = true;
								break;
							}
						}
					}
				} else if (reviewerGroup instanceof UserGroupReviewGroup) {
					UserGroupReviewGroup rrg = (UserGroupReviewGroup) reviewerGroup;					
					UserGroup[] userGroups = user.getUserGroups();
					if (userGroups != null) {						
						for (int rc = 0; rc < userGroups.length; rc++) {							
							if (rrg.getUserGroupID() == userGroups[rc].getId()) {
								allowed = true;
							    break;
							}
						}
					}				
				}
			}
		}
		
		return allowed;
	}
	
	/**
	 * Pure entitlement test for REVIEW_ASSET; either argument null gives false.
	 */
	public static boolean canReviewerReview(IUser user, IAsset asset) {
		if (user != null && asset != null) {
			return user.isEntitled(asset, Entitlement.REVIEW_ASSET_LITERAL);
		}
		return false;
	}
	
	/**
	 * Pure entitlement test for REVIEW_BOARD; either argument null gives false.
	 */
	public static boolean canReviewBoarderReview(IUser user, IAsset asset) {
		if (user != null && asset != null) {
			return user.isEntitled(asset, Entitlement.REVIEW_BOARD_LITERAL);
		}
		return false;		
	}
	
	/**
	 * Entitlement is checked first; then the review process decides, and a user it refuses still
	 * sees the task while they hold a claimed but unfinished review in the asset's current state.
	 * A null process or any exception yields false.
	 */
	public static boolean showReviewerTask(IUser user, IAsset asset, IReviewProcess rp) {
		if (!canReviewerReview(user, asset)) {
			return false;
		}
		
		boolean retVal = false;
		try {
			if (rp != null) {
				retVal = rp.isReviewAllowed(asset, user);
				
				// If the review process does not allow the review, check whether the user
				// has claimed but not yet finished a review in the asset's current state.
				if (!retVal) {
					AssetReviews reviews = new AssetReviews(asset);
					if (reviews != null) {
						AssetReviews.AssetReview[] userReviews = reviews.getUserReview(user);
						for (int i = 0; i < userReviews.length; i++) {
							String xml = userReviews[i].getCommentString();									
							RAMDefaultReviewProcess.ReviewInfo ri = null;									
							// Each review's comment string holds XML that decodes into the map
							// ReviewInfo is built from; reviews whose XML decodes to null are
							// skipped.
							HashMap map = (HashMap) com.ibm.ram.internal.common.util.Utilities.decodeXML(xml);
							if (map != null) {
								ri = new RAMDefaultReviewProcess.ReviewInfo(map);
								if (ri != null) {
									// Only reviews recorded for the asset's current state count,
									// so a claim left over from an earlier state does not show the
									// task.
									if (asset.getStateStr().equals(ri.getState())) {
										if (ri.isClaimed() && !ri.isFinished()) {
											retVal = true;
											break;
										}
									}
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			logger.warn("Unable to determine if review is allowed", e);
		}
		
		return retVal;
	}	
	
	/**
	 * Requires the REVIEW_BOARD entitlement and, in the process configuration, an enabled review
	 * board that lists the user's uid; any failure parsing the configuration is logged and gives
	 * false.
	 */
	public static boolean showReviewBoardTask(IUser user, IAsset asset, IReviewProcess rp) {
		if (!canReviewBoarderReview(user, asset)) {
			return false;
		}
		
		boolean retVal = false;
		try {
			if (rp != null) {
				ReviewConfiguration config = ReviewConfigurationFactory.INSTANCE.createReviewConfiguration(rp.getConfiguration());
				if (config != null && config.isReviewBoardEnabled()) {
					IUserInformation[] reviewBoard = config.getReviewBoardUsers();
					for (int i = 0; i < reviewBoard.length; i++) {
						if (user.getUid().equals(reviewBoard[i].getUid())) {
							retVal = true;
							break;
						}
					}						
				}			
			}
		} catch (Exception e) {
			logger.warn("Unable to determine if review board is allowed", e);
		}
		return retVal;
	}
	
	/**
	 * Builds "schema : root > ... > node" by walking getGeneral upward and prepending names; the
	 * schema comes from the highest ancestor that has one. Example: Java under Languages under
	 * Tech, Tech in schema Cat, gives "Cat : Tech > Languages > Java".
	 */
	public static String getCategoryHierarchyName(NodeDescriptor nd) {
	    
	    String hierarchy = nd.getName();
	    
	    ClassificationSchema cs = nd.getClassificationSchema();
	    
	    for (NodeDescriptor generalND = nd.getGeneral(); generalND != null; generalND = generalND.getGeneral()) {
			
			if (generalND.getClassificationSchema() != null) {
			    cs = generalND.getClassificationSchema();
			}
			
			hierarchy = generalND.getName() + " > " + hierarchy;
		}
	    
	    hierarchy = cs.getName() + " : " + hierarchy;
	    
	    return hierarchy;
	    
	}

	/**
	 * Records the start activity, carrying the configuration text through a writer runnable,
	 * before starting the process; the returned activity id is the kind of value endReview takes
	 * as reviewInstance, since it builds UpdateMetricFields from it.
	 */
	public static long startReview(IAsset asset, IReviewProcess rp) throws IRepositoryAccess.AssetNotFoundException {
	    String reviewConfiguration = rp.getConfiguration();
	    long id = (ActivityManager.getInstance()).recordActivity(240, null, asset, null, rp.getOriginalProcessID(), "open", 
	            new ParallelWriterReader.StringWriterRunnable("Writing legacy review configuration", reviewConfiguration));
		rp.start(asset);
		
		return id;
	}
	
	/**
	 * Outcome defaults to "closed" and stays so when rp is null or a user in the configuration
	 * cannot be found; the process is ended, then the activity record is updated with outcome and
	 * configuration. Always returns true.
	 */
	public static boolean endReview(IAsset asset, IReviewProcess rp, long reviewInstance) throws IRepositoryAccess.AssetNotFoundException {
		String outcome = "closed";
		String reviewConfiguration = null;
		if (rp != null) {
			reviewConfiguration = rp.getConfiguration();
			try {
				ReviewConfiguration rc = ReviewConfigurationFactory.INSTANCE.createReviewConfiguration(reviewConfiguration);
				AssetReviews assetReviews = new AssetReviews(asset);
				outcome = rp.getOutcome(rc, assetReviews, reviewInstance);
			} catch (IRepositoryAccess.UserNotFoundException e) {
				outcome = "closed";
			}
			rp.end(asset);
		}
		ActivityManager.UpdateMetricFields upm = new ActivityManager.UpdateMetricFields(reviewInstance);
		upm.setStringData(outcome);
		upm.setLongStringData(new ParallelWriterReader.StringWriterRunnable("Updating review configuration", reviewConfiguration));
		ActivityManager.getInstance().updateActivity(upm);
		
		return true;
	}
	
	/**
	 * An asset falls under the legacy process when its manifest, group and type resolve to a
	 * review process or to at least one policy review process; the asset argument is passed as
	 * null.
	 */
	public static boolean isAssetSubjectToLegacyReviewProcess(ManifestAccessor manifestAccessor, ResourceGroup assetGroup,
			AssetType assetType) {
		ReviewManager reviewManager = ReviewManager.getInstance();
		
		if (reviewManager.getReviewProcess(null, manifestAccessor, assetGroup, assetType) != null ||
				reviewManager.getPolicyReviewProcesses(null, manifestAccessor, assetGroup, assetType).length > 0) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Policy processes alone decide here; a plain review process without policies gives false.
	 */
	public static boolean isAssetSubjectToLegacyPolicyProcess(ManifestAccessor manifestAccessor, ResourceGroup assetGroup,
			AssetType assetType) {
		ReviewManager reviewManager = ReviewManager.getInstance();
		
		if (reviewManager.getPolicyReviewProcesses(null, manifestAccessor, assetGroup, assetType).length > 0) {
			return true;
		} 
		return false;
	}
	
	/**
	 * Only in the "Draft" state and only when a review process applies: admins may always provide
	 * as-is; updaters may only while no as-is request of any user is open.
	 */
	public static boolean isProvideAsIsAllowed(IAsset asset, IUser user) throws IRepositoryAccess.AssetNotFoundException {
		boolean allowed = false;
		State state = asset.getState();
			
		if (state != null && "Draft".equals(state.getName())) {
			IReviewProcess rp = ReviewManager.getInstance().getReviewProcess(asset, null, asset.getGroup(), asset.getType());
			if (rp != null) {
				if (user.isEntitled(asset,Entitlement.ADMIN_LITERAL) ){
					allowed = true;		
				}
				else if	(user.isEntitled(asset, Entitlement.UPDATE_ASSET_LITERAL)){
					// isAnyOpenAsIsRequestsPresent ignores the user, so one open request from
					// anyone blocks every updater.
					boolean asisRequestFromUserFound = isAnyOpenAsIsRequestsPresent(asset,user) ;						
					if (!asisRequestFromUserFound){
						allowed = true;
					}	
				}
			}		
		}
		return allowed;
	}
	
	/**
	 * Opposite of isProvideAsIsAllowed for updaters in "Draft": true when an open as-is request
	 * exists. Admins always get false, and no review process is required.
	 */
	public static boolean isDisabledProvideAsIsAllowed(IAsset asset, IUser user) throws IRepositoryAccess.AssetNotFoundException {
		boolean allowed = false;
		State state = asset.getState();
			
		if (state != null && "Draft".equals(state.getName())) {
							
				if (user.isEntitled(asset,Entitlement.ADMIN_LITERAL) ){
					allowed = false;		
				}
				else if	(user.isEntitled(asset, Entitlement.UPDATE_ASSET_LITERAL)){
					boolean asisRequestFromUserFound = isAnyOpenAsIsRequestsPresent(asset,user) ;						
					if (asisRequestFromUserFound){
						allowed = true;
					}	
				}
		}
		return allowed;
	}
	
	/**
	 * With isUserSpecific false any non-null entry counts; with true only an entry whose user uid
	 * equals the given user's uid counts. Null entries are skipped and a null array gives false.
	 */
	private static boolean openAsIsRequestPresent(IAsset asset, IUser user, boolean isUserSpecific){
		AssetReviews assetReviews = AssetManager.getInstance().getAssetReviews(user, asset);
		AssetReviews.OpenCloseReviewEntry[] openUserAndAdminASISMetrics = assetReviews.getOpenUserAndAdminASISMetrics();
		boolean asisRequestFromUserFound = false;	    	    	    	    
		if (openUserAndAdminASISMetrics != null){
				for (int i = 0; i < openUserAndAdminASISMetrics.length; i++) {	
					if (openUserAndAdminASISMetrics[i] != null){
						if (!isUserSpecific){
							asisRequestFromUserFound = true;
							break;
						}
						if (openUserAndAdminASISMetrics[i].getUser().getUid().equals(user.getUid())){
							asisRequestFromUserFound = true;
							break;
						}
					}
				} 
		}   
			return asisRequestFromUserFound;
	}

	public static boolean isAnyOpenAsIsRequestsPresent(IAsset asset, IUser user) {
		return openAsIsRequestPresent(asset, user, false);		
	}
	
	/**
	 * "As is" assets revert for users AssetManager allows to update; "Retired" assets revert only
	 * for admins. Any other state or a null state gives false.
	 */
	public static boolean isRevertToDraftAllowed(IAsset asset, IUser user) {
		boolean allowed = false;
		State state = asset.getState();
		
		if (state != null) {
		    if ("As is".equals(state.getName()) && AssetManager.getInstance().canUpdate(user, asset)) {
		    	allowed = true;
		    }		    
		    
		    if("Retired".equals(state.getName()) && user.isEntitled(asset,Entitlement.ADMIN_LITERAL)){
	        	allowed = true;
	    }
		}
		
		return allowed;
	}
	/**
	 * Only admins may retire, only for reviewable management styles, never for pending or
	 * submission assets, and only from "Approved", "Archived" or "As is".
	 */
	public static boolean isRetireAllowed(IAsset asset, IUser user) {
		
		if (!asset.isSubmissionPending() && !asset.isSubmissionAsset()) {
			if (AssetUtil.isReviewableAsset(asset.getManagementStyle())) {
			    
			    State state = asset.getState();
			    
	            if (state != null && 
	                    ("Approved".equals(state.getName()) || 
	                     "Archived".equals(state.getName()) || 
	                     "As is".equals(state.getName()))) {
	    			return user.isEntitled(asset,Entitlement.ADMIN_LITERAL);
	            }
			}
		}
		return false;
	}
	/**
	 * Needs a "Draft" asset with no pending submission, update rights, and no open as-is request
	 * from anyone.
	 */
	public static boolean isSubmitForApprovalAllowed(IAsset asset, IUser user) {
		if (asset.isSubmissionPending()) {
			return false;
		}
		State state = asset.getState();
		if (state != null && "Draft".equals(state.getName()) && AssetManager.getInstance().canUpdate(user, asset)) {
			return !isAnyOpenAsIsRequestsPresent(asset, user);
		}
		return false;
	}
	
	/**
	 * Only "Retired" assets that are neither pending submission nor submissions may be archived,
	 * and only by admins.
	 */
	public static boolean isArchiveAllowed(IAsset asset, IUser user) {
				
		if (!asset.isSubmissionPending() && !asset.isSubmissionAsset()) {
			State state = asset.getState();
			if (state != null && "Retired".equals(state.getName())) {
	    		return user.isEntitled(asset,Entitlement.ADMIN_LITERAL);
	    	}
		}
	    	
	    return false;
	}
	
	/**
	 * Method that determines if an asset should be displayed in the review table. The logic used
	 * to determine this value is complex so we should make sure that any changes are validated
	 * against all test scenarios.
	 * 
	 * @param asset
	 * @param user
	 * @return boolean flag indicating if asset should be added to review table
	 */
	public static boolean shouldAddToReviewTable(IAsset asset, IUser user) throws IRepositoryAccess.AssetNotFoundException {
		// A lifecycle on the asset wins first; otherwise the state name picks the rule: review
		// tasks for "Review", an as-is answer for admins in "Draft", and the review process for
		// states whose id is above 10.
		boolean add = false;
		
		// If there is a current lifecycle state for the given asset then we assume
		// the user has the ability to act (even if the action is approve or reject) and we
		// should display this asset in the review table.
		com.ibm.ram.internal.jaxb.User userPojo = RestUtils.getUser(com.ibm.ram.repository.security.SecurityManager.getManager().getUserInfo("ram.repositoryprocess"), RestUtils.getServerBaseURL());		
		AssetPropOptions loadOptions = AssetPropOptions.MINIMUM.setLifecycle(true);
		Asset assetPojo = RestUtils.getAsset(asset, userPojo, loadOptions, RestUtils.getServerBaseURL());		
		Link<Lifecycle> lifecycleRef = assetPojo.getLifecycle();
		if (lifecycleRef != null) {
			add = true;
		} else if ("Review".equals(asset.getStateStr())) {
			// If the state is review then we assume that the user either is a reviewer
			// or an admin that needs to claim a review to ensure consistency
			IReviewProcess rp = ReviewManager.getInstance().getReviewProcess(asset, user);
			
			// Only add the asset to the table if it is a review task (e.g. reviewers would
			// see which reviewers have not claimed the review and the option to claim for their
			// user group while the review board would see reviewers that have claimed and the
			// option to release claim).
			if (showReviewerTask(user, asset, rp)) {
				add = true;
			}			
		} else if ("Draft".equals(asset.getStateStr())) {
			// If the state is draft then we assume the user is an admin that needs to provide
			// as is response.			
			if (user.isEntitled(asset,Entitlement.ADMIN_LITERAL)) {
				AssetReviews assetReviews = AssetManager.getInstance().getAssetReviews(user, asset);
				AssetReviews.OpenCloseReviewEntry[] openEntries = assetReviews.getOpenUserAndAdminASISMetrics();
				// Shown only when the first entry is open and the second is absent; an array
				// shorter than two entries would throw here.
				if (openEntries[0] != null && openEntries[1] == null) {
					add = true;
				}
			}
		} else { 
			// For custom review states (state id above 10) the asset is shown when the
			// review process allows the user to review it.
			if (asset.getStateId() > 10) {
				// Throwable is caught so a failure resolving or querying the process leaves this
				// asset out instead of aborting the surrounding listing.
				try {
					IReviewProcess rp = ReviewManager.getInstance().getReviewProcess(asset, user);
					if (rp != null) {						
						add = rp.isReviewAllowed(asset, user);						
					}
				} catch (Throwable e) {
					logger.warn("Unable to determine if asset should be displayed", e);
				}
			}
		}
		
		return add;
	}
	
	/**
	 * Method that determines if an asset should be displayed in the manage table. The logic used
	 * to determine this value is complex so we should make sure that any changes are validated
	 * against all test scenarios.
	 * 
	 * @param asset
	 * @param user
	 * @return boolean flag indicating if asset should be added to the manage table
	 */
	public static boolean shouldAddToReviewManageTable(IAsset asset, IUser user) throws IRepositoryAccess.AssetNotFoundException {		
		// A lifecycle shows the asset; in the three built-in review states only the review-board
		// task counts; other states need an id above 10 and either plan-review rights or the
		// review-board task.
		boolean add = false;
		// If there is a current lifecycle state for the given asset then we assume
		// the user has the ability to act (even if the action is approve or reject) and we
		// should display this asset in the review table.
		com.ibm.ram.internal.jaxb.User userPojo = RestUtils.getUser(com.ibm.ram.repository.security.SecurityManager.getManager().getUserInfo("ram.repositoryprocess"), RestUtils.getServerBaseURL());		
		AssetPropOptions loadOptions = AssetPropOptions.MINIMUM.setLifecycle(true);
		Asset assetPojo = RestUtils.getAsset(asset, userPojo, loadOptions, RestUtils.getServerBaseURL());		
		Link<Lifecycle> lifecycleRef = assetPojo.getLifecycle();
		if (lifecycleRef != null) {
			add = true;						
		} else if (!"Review".equals(asset.getStateStr()) &&
				!"Plan review".equals(asset.getStateStr()) &&
				!"Evaluate review".equals(asset.getStateStr())) {
			// For custom review states get the review process to see if the user can plan
			// the review or is on the review board.
			if (asset.getStateId() > 10) {
				try {
					IReviewProcess rp = ReviewManager.getInstance().getReviewProcess(asset, user);
					if (rp != null) {						
						// Plan-review rights are tried first; showReviewBoardTask runs only when
						// they are refused.
						add = rp.isPlanReviewAllowed(asset, user) || showReviewBoardTask(user, asset, rp);
					}
				} catch (Throwable e) {
					logger.warn("Unable to determine if asset should be displayed", e);
				}
			}
		} else {
			// In the review states only the review board task is shown on the manage table.
			IReviewProcess rp = ReviewManager.getInstance().getReviewProcess(asset, user);
			if (showReviewBoardTask(user, asset, rp)) {
				add = true;
			}
		}
		
		return add;		
	}
	
	public static boolean isReviewStatusAllowed(IAsset asset, IUser user) throws IRepositoryAccess.AssetNotFoundException {
		boolean allowed = false;
		
		// Owners, with the submitter counted as owner, and review-board members see status only
		// once the asset has at least one review instance.
		if (isAnOwner(asset, user, true) || isReviewBoardMember(asset, user)) {
			AssetReviews assetReviews = AssetManager.getInstance().getAssetReviews(user, asset);
			List allReviewInstances = assetReviews.getReviewInstances();
			if (allReviewInstances != null && allReviewInstances.size() > 0) {
				allowed = true;
			}			
		}
		
		return allowed;
	}
	
	/**
	 * Finds the review in the given group for the given state. Reviews with no state are stamped
	 * with the requested state before comparison, so they always match it. A null state, a null
	 * array or any other group subclass gives null.
	 */
	public static RAMDefaultReviewProcess.Review getReviewInGroup(RAMDefaultReviewProcess.Review[] userReviews, AbstractReviewGroup inReviewGroup, String state) {
		RAMDefaultReviewProcess.Review currentUserReview = null;
		if (userReviews != null) {
			// When we look for a user review then we have to figure out if this is for
			// a user group or if it is for the individual users.  We should be looking for
			// the user in the correct context or we could end up with the wrong entitlements.
			// For example, if we are looking just for the review owned in the user group context
			// we may get the more restrictive entitlements when the user also has an
			// individual review that is more permissive.
			if (inReviewGroup instanceof UsersReviewGroup) {
				for (int rc = 0; rc < userReviews.length; rc++) {
					// For the individual group only reviews without a user group id qualify,
					// keeping a user's group-context reviews out of this lookup.
					if (userReviews[rc].getUserGroupID() == null) {											
						RAMDefaultReviewProcess.Review userReview = userReviews[rc];
						if (userReview.getState() == null) {
							userReview.setState(state);						
						}
						if (state != null && state.equals(userReview.getState())) {
							currentUserReview = userReview;
							break;
						}
					}
				}
			} else if (inReviewGroup instanceof UserGroupReviewGroup) {
				UserGroupReviewGroup rrg = (UserGroupReviewGroup) inReviewGroup;
				Integer rrgUserGroupID = rrg.getUserGroupID();				
				for (int rc = 0; rc < userReviews.length; rc++) {						
					// Equality on the boxed group id lets a review with a null group id fall
					// through without a match.
					if (rrgUserGroupID.equals(userReviews[rc].getUserGroupID())) {
						RAMDefaultReviewProcess.Review userReview = userReviews[rc];
						if (userReview.getState() == null) {
							userReview.setState(state);					
						}
						if (state != null && state.equals(userReview.getState())) {
							currentUserReview = userReview;
							break;
						}					
					}
				}							
			}
		}
		return currentUserReview;
	}	
	
	/**
	 * Looks up the group's restricted-states list in ClearQuest or custom configurations; other
	 * configurations, a missing entry or a non-List value all give false.
	 */
	public static boolean isGroupRestrictedInState(ReviewConfiguration config, String groupId, String state) {
		Map restrictedMap;
		
		if (config instanceof ClearQuestReviewConfiguration) {
			restrictedMap = ((ClearQuestReviewConfiguration)config).getUserGroupStateRestricted();
		} else if (config instanceof CustomReviewConfiguration) {
			restrictedMap = ((CustomReviewConfiguration)config).getUserGroupStateRestricted();
		} else {
			// No restriction support for other configs
			restrictedMap = Collections.EMPTY_MAP;
		}
		
		// The map will have a ListObject
		Object restrictedListObject = restrictedMap.get(groupId);
		
		List restrictedList = (restrictedListObject instanceof List)? (List)restrictedListObject : new ArrayList();
		
		return restrictedList.contains(state);
	}
	
	/**
	 * Returns the users group first when it lists the reviewer's uid, then each user group review
	 * group the reviewer belongs to, in configuration order. The process must be a
	 * RAMDefaultReviewProcess; no process gives an empty array.
	 */
	public static AbstractReviewGroup[] getGroupsReviewerIsIn(IUser reviewer, IAsset asset) throws IRepositoryAccess.AssetNotFoundException {
		List groups = new ArrayList();		
		IReviewProcess rp = ReviewManager.getInstance().getReviewProcess(asset, reviewer);
		if (rp != null) {
			RAMDefaultReviewProcess ramRP = (RAMDefaultReviewProcess) rp;
			ReviewConfiguration config = ramRP.getReviewConfiguration();
			
			UsersReviewGroup urg = config.getUsersReviewerGroup();
			if (urg != null) {
				if (urg.getUids() != null) {
					String[] reviewerIDs = urg.getUids();
					for (int ridc = 0; ridc < reviewerIDs.length; ridc++) {
						if (reviewer.getUid().equals(reviewerIDs[ridc])) {
							groups.add(urg);
							break;
						}
					}
				}
			}
			
			UserGroupReviewGroup[] userGroups = config.getUserGroupReviewerGroups();
			if (userGroups != null) {
				UserGroup[] reviewersUserGroups = reviewer.getUserGroups();				
				for (int rgc = 0; rgc < userGroups.length; rgc++) {
					for (int rrc = 0; rrc < reviewersUserGroups.length; rrc++) {
						// The inner break stops after the first matching membership, so each
						// configured group is added at most once.
						if (reviewersUserGroups[rrc].getId() == userGroups[rgc].getUserGroupID()) {							
							groups.add(userGroups[rgc]);
							break;
						}
					}				
				}
			}
		}		
		
		return (AbstractReviewGroup[]) groups.toArray(new AbstractReviewGroup[groups.size()]);
	}
	
	/**
	 * True when the reviewer belongs to at least one group of the asset's review configuration.
	 */
	public static boolean isReviewerInConfiguration(IAsset asset, IUser user) throws IRepositoryAccess.AssetNotFoundException {
		AbstractReviewGroup[] groupsReviewerIsIn = getGroupsReviewerIsIn(user, asset);
		
		if (groupsReviewerIsIn != null && groupsReviewerIsIn.length > 0) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Individual groups map each uid through the security manager, logging and skipping unknown
	 * ones. User groups are first checked for existence, which throws UserGroupNotFoundException,
	 * then their members are read, each user id taken once.
	 */
	public static IUserInformation[] getUsersInReviewGroup(AbstractReviewGroup arg) throws IRepositoryAccess.UserGroupNotFoundException {
		List<String> users = new ArrayList<String>();
		List<IUserInformation> userInformations = new ArrayList<IUserInformation>();
	
		IRepositoryAccess ram = IRepositoryAccess.FACTORY.getInstance();
		com.ibm.ram.repository.security.SecurityManager sm = com.ibm.ram.repository.security.SecurityManager.getManager();
		
		if (arg instanceof UsersReviewGroup) {
			UsersReviewGroup urg = (UsersReviewGroup) arg;
			
			String[] uids = urg.getUids();
			if (uids != null) {
				for (int uc = 0; uc < uids.length; uc++) {
					IUserInformation userInfo = sm.getUserInfo(uids[uc]);
					if (userInfo != null) {
						userInformations.add(userInfo);
					} else {
						if (logger.isInfoEnabled()) {
							logger.info("User with userid "+uids[uc]+" cannot be found.");
						}
					}
				}
			}			
		} else if (arg instanceof UserGroupReviewGroup) {		
			UserGroupReviewGroup rrg = (UserGroupReviewGroup) arg;

			// Fails with UserGroupNotFoundException when the user group does not exist
			ram.getUserGroup(rrg.getUserGroupID());
									
			// The iterator is closed in finally so its resources are released even when reading a
			// member fails.
			ClosableIterator<IRepositoryAccess.UserQueryResult> usersItr = ram.getUsersForUserGroup(rrg.getUserGroupID(),-1);
			try {				
				for (; usersItr.hasNext(); ) {
					IRepositoryAccess.UserQueryResult uqr = usersItr.next();
					if (!users.contains(uqr.getUserId())) {
						users.add(uqr.getUserId());
						userInformations.add(sm.getUserInfo(uqr.getUser()));
					}					
				}				
			} finally {
				usersItr.close();
			}			
		}
		
		return userInformations.toArray(new IUserInformation[userInformations.size()]);
	}
	
	/**
	 * Delegates to SDOUtility with a null second argument.
	 */
	public static String getReviewUserGroupDisplayName(UserGroup ug) {
		return SDOUtility.getTranslatedUserGroupName(ug, null);
	}
		
	/**
	 * True when any related asset in the manifest has relationship type "parent"; a null list
	 * gives false.
	 */
	private static boolean isAssetContainedByOtherAssets(IAsset asset) {
		boolean contained = false;
		List relatedAssets = asset.getManifestAccessor().getRelatedAssets();
		if (relatedAssets != null) {
			for (Iterator relatedItr = relatedAssets.iterator(); relatedItr.hasNext();) {
				RelatedAsset related = (RelatedAsset) relatedItr.next();								
				if("parent".equals(related.getRelationshipType())){
					contained = true;
					break;
				}
			}
		}
		return contained;
	}
	
	/**
	 * True when any related asset in the manifest has relationship type "dependent"; a null list
	 * gives false.
	 */
	private static boolean isAssetDependedOnByOtherAssets(IAsset asset) {
		boolean dependedOn = false;
		List relatedAssets = asset.getManifestAccessor().getRelatedAssets();
		if (relatedAssets != null) {
			for (Iterator relatedItr = relatedAssets.iterator(); relatedItr.hasNext();) {
				RelatedAsset related = (RelatedAsset) relatedItr.next();
				
				if ("dependent".equals(related.getRelationshipType())){
					dependedOn = true;
					break;
				}
			}
		}
		return dependedOn;
	}
	
	/**
	 * An asset can be retired if it is not contained or dependant on by antoher asset
	 */
	public static boolean isAssetRetireable(IAsset asset) {
		// Same test as isAssetArchiveable: no "parent" and no "dependent" related asset in the
		// manifest.
		if (!isAssetContainedByOtherAssets(asset) && !isAssetDependedOnByOtherAssets(asset)) {
			return true;
		} 
		return false;		
	}
	
	/**
	 * An asset can be archived if it is not contained or dependant on by antoher asset
	 */
	public static boolean isAssetArchiveable(IAsset asset) {
		// Same test as isAssetRetireable.
		if (!isAssetContainedByOtherAssets(asset) && !isAssetDependedOnByOtherAssets(asset)) {
				return true;
		} 
			
		return false;		
	}
	
	/**
	 * Selects names of states whose id is above 10, the same cut the state-id checks in this class
	 * use.
	 */
	private static String STATE_NAMES_QUERY = "SELECT NAME FROM RAMSCHEMA.STATE WHERE ID > 10";
	/**
	 * Opens a connection by name, reads every name, and on SQLException logs and returns what was
	 * read so far, possibly empty; closeAll in finally releases result set, statement and
	 * connection.
	 */
	private static String[] getCQStateNames() {		
		Connection con = RAMSchemaAccess.createJDBCConnection("RAM_Con");		
		ResultSet rs = null;
		PreparedStatement stmt = null;
		ArrayList stateNames = new ArrayList();		
		try {	
			String SQL = STATE_NAMES_QUERY;
	        stmt = con.prepareStatement(SQL);        
	        rs = stmt.executeQuery();  

			if (logger.isDebugEnabled()) {
				logger.debug("Custom Select - Get States State");  //$NON-NLS-1$
			}

			while (rs.next()) {	
				stateNames.add(rs.getString(1));
			}				
		} catch (SQLException e) {
			logger.warn("Error querying for states", e);
		} finally {
			RAMSchemaAccess.closeAll(rs, stmt, con, true);
		}	
		
		return (String[]) stateNames.toArray(new String[stateNames.size()]);
	}

	/**
	 * Searches, as the user, for assets in "Draft", any state named by getCQStateNames, or
	 * "Review", newest first, then keeps those whose current review instance started from
	 * reviewProcessID. An invalid query returns an empty array.
	 */
	public static IAsset[] getAssetsUnderReview(long reviewProcessID, IUser user) {
		IAsset[] assetsUnderReview = null;
		AssetManager am = AssetManager.getInstance();
		
		SearchResults sr;
		
		String[] cqStateNames = getCQStateNames();
		
		try {
			StringBuilder queryBuffer = new StringBuilder();
			queryBuffer.append("state");
			// Each clause ends with " OR ", so the fixed "Review" clause closes the chain.
			// Example: states Legal and QA give "state:(Draft) OR state:(Legal) OR state:(QA) OR
			// state:(Review)".
			queryBuffer.append(":(Draft) OR ");
			for (int i = 0; i < cqStateNames.length; i++) {
				queryBuffer.append("state");
				// State names are escaped so Lucene special characters in a name do not break the
				// query.
				queryBuffer.append(":("+SearchUtil.escapeLuceneCharacters(cqStateNames[i])+") OR ");	
			}		
			queryBuffer.append("state");
			queryBuffer.append(":(Review)");

			QueryBuilder qb = new QueryBuilder(user);			
			qb.addQuery(new BasicQuery(queryBuffer.toString()));
			qb.setSort("_lastModified_");
			qb.setSortDirection("desc");
			qb.setSearchShadowAssets(true);
			sr = am.searchAssets(qb);			
		} catch (InvalidQueryException iqe) {
			if (logger.isDebugEnabled()) {
				logger.debug(iqe.getMessage());
			}
			assetsUnderReview = new IAsset[0];
			
			return assetsUnderReview;			
		}		
		
		IAssetInformation[] assetInfoList = sr.getAssets();
		List reviewAssetsList = new ArrayList();		

		for (int ac = 0; ac < assetInfoList.length; ac++) {
			IAssetInformation ai = assetInfoList[ac];
			
			try {	
				// Assets that vanished or that the user may not load are logged at debug level and
				// skipped rather than failing the whole list.
				IAsset asset = am.getAsset(user, ai);
				AssetReviews assetReviews = AssetManager.getInstance().getAssetReviews(user, asset);
				
				if (assetReviews != null && assetReviews.getCurrentReviewInstance() != null) {
				    long id = assetReviews.getCurrentReviewInstance().getOriginalProcessID();
				    if (id == reviewProcessID) {
						reviewAssetsList.add(asset);
				    }
				}
			} catch (IRepositoryAccess.AssetNotFoundException e) {
				logger.debug("Asset not found ", e);
			} catch (RAMEntitlementException e) {
				logger.debug("Permission Denied ", e);
			}

			
		}
		
		assetsUnderReview = (IAsset[]) reviewAssetsList.toArray(new IAsset[reviewAssetsList.size()]);		

		return assetsUnderReview;
	}
	
	/**
	 * Same search as getAssetsUnderReview, but each hit is filtered through
	 * shouldAddToReviewTable; any other exception for one asset is logged and that asset skipped.
	 */
	public static IAsset[] getAssetsToReview(IUser user) {
		IAsset[] assetsToReview = null;
		AssetManager am = AssetManager.getInstance();
		
		SearchResults sr;
		
		String[] cqStateNames = getCQStateNames();
		
		try {
			StringBuilder queryBuffer = new StringBuilder();
			queryBuffer.append("state");
			queryBuffer.append(":(Draft) OR ");
			for (int i = 0; i < cqStateNames.length; i++) {
				queryBuffer.append("state");
				queryBuffer.append(":("+SearchUtil.escapeLuceneCharacters(cqStateNames[i])+") OR ");	
			}		
			queryBuffer.append("state");
			queryBuffer.append(":(Review)");

			QueryBuilder qb = new QueryBuilder(user);			
			qb.addQuery(new BasicQuery(queryBuffer.toString()));
			qb.setSort("_lastModified_");
			qb.setSortDirection("desc");
			qb.setSearchShadowAssets(true);
			sr = am.searchAssets(qb);			
		} catch (InvalidQueryException iqe) {
			if (logger.isDebugEnabled()) {
				logger.debug(iqe.getMessage());
			}
			assetsToReview = new IAsset[0];
			
			return assetsToReview;			
		}		
		
		IAssetInformation[] assetInfoList = sr.getAssets();
		List<IAsset> reviewAssetsList = new ArrayList<IAsset>();

		for (int ac = 0; ac < assetInfoList.length; ac++) {
			IAssetInformation ai = assetInfoList[ac];
			
			try {	
				IAsset asset = am.getAsset(user, ai);
				if (shouldAddToReviewTable(asset, user)) {					
					reviewAssetsList.add(asset);
				}
			} catch (IRepositoryAccess.AssetNotFoundException e) {
				logger.debug("Asset not found ", e);
			} catch (RAMEntitlementException e) {
				logger.debug("Permission Denied ", e);
			} catch (Exception e) {
				logger.error("Error check if asset should be reviewed ", e);
			}
			
		}
		
		assetsToReview = reviewAssetsList.toArray(new IAsset[reviewAssetsList.size()]);		

		return assetsToReview;
	}

	/**
	 * Get a list of assets that need to be reviewed by the current user
	 * @param user
	 * @return
	 */
	public static List<AbstractSearchAssetInformation> getAssetsToReviewFromIndex(IUser user) {
		// Reads from the search index instead of loading each asset: hits whose "reviewer" field
		// holds the user's uid, sorted by "doc" descending. An invalid query is logged and gives
		// an empty list.
		QueryBuilder qb = new QueryBuilder(user);
		qb.setSort("doc");
		qb.setSortDecending();
		qb.addQuery(new BasicQuery(QueryUtilities.createLuceneFieldQuery("reviewer", user.getUid())));
		List results;
		try {
			results = AssetManager.getInstance().searchAssets(qb).getAssetList();
		} catch (InvalidQueryException e) {
			results = Collections.emptyList();
			logger.error("Error searching for review assets", e);
		}
		return results;		
	}
	
	/**
	 * Get a list of assets that need to be reviewed by the current user
	 * who has a viewing restriction
	 * @param user
	 * @return
	 */
	public static List<AbstractSearchAssetInformation> getAssetsToReviewWithoutVotesFromIndex(IUser user) {
		// Same as getAssetsToReviewFromIndex but on the "reviewersWithoutVotes" field.
		QueryBuilder qb = new QueryBuilder(user);
		qb.setSort("doc");
		qb.setSortDecending();
		qb.addQuery(new BasicQuery(QueryUtilities.createLuceneFieldQuery("reviewersWithoutVotes", user.getUid())));
		List results;
		try {
			results = AssetManager.getInstance().searchAssets(qb).getAssetList();
		} catch (InvalidQueryException e) {
			results = Collections.emptyList();
			logger.error("Error searching for review assets", e);
		}
		return results;		
	}
	
	/**
	 * Get a list of assets where the current user is on the review board
	 * @param user
	 * @return
	 */
	public static List<AbstractSearchAssetInformation> getAssetsToManageFromIndex(IUser user) {
		// Same as getAssetsToReviewFromIndex but on the "reviewBoard" field.
		QueryBuilder qb = new QueryBuilder(user);
		qb.setSort("doc");
		qb.setSortDecending();
		qb.addQuery(new BasicQuery(QueryUtilities.createLuceneFieldQuery("reviewBoard", user.getUid())));
		List results;
		try {
			results = AssetManager.getInstance().searchAssets(qb).getAssetList();
		} catch (InvalidQueryException e) {
			results = Collections.emptyList();
			logger.error("Error searching for review assets", e);
		}
		return results;	
	}

	/**
	 * With a lifecycle, relationships seed the sets and non-withdrawn votes adjust them; without
	 * one, "Draft" as-is requests or review records and thresholds decide. All six keys are filled
	 * at the end, but early returns give a map with no keys.
	 */
	public static Map<String, Object> getRequiredReviewers(RAMAsset asset) {
		Map retVal = new HashMap();
		
		com.ibm.ram.repository.security.SecurityManager securityManager = com.ibm.ram.repository.security.SecurityManager.getManager();
		Set<Integer> reviewBoard = new HashSet<Integer>();
		Set<Integer> reviewBoardGroups = new HashSet<Integer>();
		Set<Integer> usersToReview = new HashSet<Integer>();
		Set<Integer> usersClaimedReview = new HashSet<Integer>();
		Set<Integer> usersToReviewWithoutVotes = new HashSet<Integer>();
		Map<Integer, Set> userGroupsToReview = new HashMap<Integer, Set>();
		Map<Integer, Set> userGroupsToReviewWithoutVotes = new HashMap<Integer, Set>();
		Map<Integer, Set> userGroupsClaimedReview = new HashMap<Integer, Set>();
		AssetLifecycleManager alm = new AssetLifecycleManager();
		// The asset is loaded as a REST object under the fixed "ram.repositoryprocess" user with
		// lifecycle data only; AssetLifecycleManager then resolves its lifecycle from that object.
		com.ibm.ram.internal.jaxb.User userPojo = RestUtils.getUser(securityManager.getUserInfo("ram.repositoryprocess"), RestUtils.getServerBaseURL());		
		AssetPropOptions loadOptions = AssetPropOptions.MINIMUM.setLifecycle(true);
		Asset assetPojo = RestUtils.getAsset(asset, userPojo, loadOptions, RestUtils.getServerBaseURL());
		Lifecycle lifecycle = alm.getLifecycle(assetPojo, userPojo);
		
		
		if (lifecycle != null) {

			StateHistory stateHistory = alm.getActiveStateHistory(assetPojo, userPojo, false, false);
			
			// Without an active state history there are no votes to weigh, so the map comes back
			// with no keys at all.
			if (stateHistory == null) {
				return retVal;
			}
			
			List userRelationships = asset.getAssetSDO().getUserRelationships();
			if (userRelationships != null) {
				for (Iterator itr = userRelationships.iterator(); itr.hasNext();) {
					UserRelationship rel = (UserRelationship) itr.next();			
					if (AssetRelationshipKind.REVIEWER_LITERAL.equals(rel.getRelationship())) {
						// A reviewer whose relationship restricts REVIEW_ASSET goes into the
						// without-votes set instead of the voting reviewers.
						if (!rel.getRestrictedEntitlements().contains(Entitlement.REVIEW_ASSET_LITERAL)) {
							usersToReview.add(rel.getUserId());
						} else {
							usersToReviewWithoutVotes.add(rel.getUserId());
						}
					} else if (AssetRelationshipKind.REVIEW_BOARD_LITERAL.equals(rel.getRelationship())) {
						reviewBoard.add(rel.getUserId());
					} else if (AssetRelationshipKind.OWNER_LITERAL.equals(rel.getRelationship())) {
						// Owners join the review board unless the lifecycle restricts owners from
						// acting as managers.
						if (!UtilitiesCommon.isTrue(lifecycle.getRestrictOwnerAsManagers())) {
							reviewBoard.add(rel.getUserId());
						}
					}				
				}
			}
			
			List userGroupRelationships = asset.getAssetSDO().getUserGroupRelationships();
			if (userGroupRelationships != null) {
				for (Iterator itr = userGroupRelationships.iterator(); itr.hasNext();) {
					UserGroupRelationship rel = (UserGroupRelationship) itr.next();
					if (AssetRelationshipKind.REVIEWER_LITERAL.equals(rel.getRelationship())) {
						if (!rel.getRestrictedEntitlements().contains(Entitlement.REVIEW_ASSET_LITERAL)) {
							// Each reviewer group starts with an empty set of voters; votes below
							// add user ids to it.
							userGroupsToReview.put(rel.getUserGroupId(), new HashSet());
						} else {
							userGroupsToReviewWithoutVotes.put(rel.getUserGroupId(), new HashSet());
						}
					} else if (AssetRelationshipKind.REVIEW_BOARD_LITERAL.equals(rel.getRelationship())) {
						reviewBoardGroups.add(rel.getUserGroupId());
					}				
				}
			}
			
			// Withdrawn votes are ignored. A group vote records the voter under that group,
			// creating an entry even for a group with no relationship; an individual vote removes
			// the voter. Example: reviewers {4, 5} and a vote by 4 leave {5}.
			for (Iterator itr = stateHistory.getVotes().iterator(); itr.hasNext();) {
				Vote vote = (Vote) itr.next();
				
				if(!vote.isWithdrawn()) { 
					if (vote.isSetUserGroup()) {
						// The group id is parsed from the vote's link; a non-numeric identifier
						// throws NumberFormatException.
						Integer userGroup = Integer.parseInt(JAXBLinksUtil.getUserGroupIdentifier(vote.getUserGroup().getHref()));
						Set<Integer> users = userGroupsToReview.get(userGroup);				
						if (users == null) {
							users = new HashSet<Integer>();
							userGroupsToReview.put(userGroup, users);
						}
						String userId = JAXBLinksUtil.getUserIdentifier(vote.getUser().getHref());
						users.add(((IInternalUserInformation)securityManager.getUser(userId)).getDBUserId());			
					} else {
						String userId = JAXBLinksUtil.getUserIdentifier(vote.getUser().getHref());
						usersToReview.remove(((IInternalUserInformation)securityManager.getUser(userId)).getDBUserId());
					}
				}
			}
		} else {
			AssetReviews assetReviews = null;				
			ReviewConfiguration reviewConfiguration = null;
			
			// Legacy path with no lifecycle: review data comes from AssetReviews built directly on
			// the asset.
			assetReviews = new AssetReviews(asset, false);			
									
			if (assetReviews != null) {
			    if ("Draft".equals(asset.getStateStr())) {
			    	AssetReviews.OpenCloseReviewEntry[] openEntries = assetReviews.getOpenUserAndAdminASISMetrics();
			    	// An open first entry with no second entry means an as-is answer is awaited;
			    	// community admins of the asset's group are required, and console admins only
			    	// when the group has none.
			    	if (openEntries[0] != null && openEntries[1] == null) {
			    		IUserInformation[] communityAdmins = securityManager.getGroupAdminUsers(asset.getGroup());
			    		for (int i = 0; i < communityAdmins.length; i++) {
							usersToReview.add(((IInternalUserInformation)communityAdmins[i]).getDBUserId());
			    		}
			    		
			    		if (usersToReview.isEmpty()) {
			    			IUserInformation[] consoleAdmins = securityManager.getConsoleAdminUsers();
			    			for (int i = 0; i < consoleAdmins.length; i++) {
			    				usersToReview.add(((IInternalUserInformation)consoleAdmins[i]).getDBUserId());
			    			}
			    		}
			    	}
			    } else if (isReviewableState(asset)) {			    	
			    	AssetReviews.AssetReviewInstance reviewInstance = assetReviews.getCurrentReviewInstance();
					if (reviewInstance != null) {							
			    		String reviewConfigurationXML = reviewInstance.getReviewConfiguration();
						
						try {
							reviewConfiguration = ReviewConfigurationFactory.INSTANCE
									.createReviewConfiguration(reviewConfigurationXML);
						} catch (IRepositoryAccess.UserNotFoundException e) {
							logger.error("User not found: ", e);
						}
					
						// Without a usable configuration, for example when a user in it is
						// unknown, the map comes back with no keys.
						if (reviewConfiguration == null) {
							
							return retVal;						
						}
						
						List userRelationships = asset.getAssetSDO().getUserRelationships();
						if (userRelationships != null) {
							for (Iterator itr = userRelationships.iterator(); itr.hasNext();) {
								UserRelationship rel = (UserRelationship) itr.next();			
								if (AssetRelationshipKind.REVIEWER_LITERAL.equals(rel.getRelationship())) {
									usersToReview.add(rel.getUserId());
								} else if (AssetRelationshipKind.REVIEW_BOARD_LITERAL.equals(rel.getRelationship())) {
									reviewBoard.add(rel.getUserId());
								}				
							}
						}
						
						List userGroupRelationships = asset.getAssetSDO().getUserGroupRelationships();
						if (userGroupRelationships != null) {
							for (Iterator itr = userGroupRelationships.iterator(); itr.hasNext();) {
								UserGroupRelationship rel = (UserGroupRelationship) itr.next();
								if (AssetRelationshipKind.REVIEWER_LITERAL.equals(rel.getRelationship())) {
									userGroupsToReview.put(rel.getUserGroupId(), new HashSet());
								} 	
							}
						}
						
						// Counts individual reviews finished or claimed in the current state; it
						// is compared with the users group's threshold below.
						int usersReviewedOrClaimed = 0;
						// Threshold per configured user group id, read once so the loop at the end
						// can look it up by id.
						Map<Integer, Integer> userGroupThresholds = new HashMap<Integer, Integer>();
						UserGroupReviewGroup[] userGroupReviewGroups = reviewConfiguration.getUserGroupReviewerGroups();
						if (userGroupReviewGroups != null) {
							for (int i = 0; i < userGroupReviewGroups.length; i++) {
								userGroupThresholds.put(userGroupReviewGroups[i].getUserGroupID(), userGroupReviewGroups[i].getThreshold());
							}					
						}
						
						List currentReviews = assetReviews.getCurrentReviews();
						if  (currentReviews != null) {
							for (Iterator reviewItr = currentReviews.iterator(); reviewItr.hasNext();) {
								AssetReviews.AssetReview curReview = (AssetReviews.AssetReview) reviewItr.next();
								
								String xml = curReview.getCommentString();									
								RAMDefaultReviewProcess.ReviewInfo ri = null;					
								HashMap map = (HashMap) com.ibm.ram.internal.common.util.Utilities.decodeXML(xml);
								if (map != null) {
									ri = new RAMDefaultReviewProcess.ReviewInfo(map);											
								}				
							    
							    if (ri != null) {
							        // Only reviews recorded for the asset's current state count;
							        // earlier states are ignored.
							        if (asset.getStateStr().equals(ri.getState())) {
							            									
										// A finished group review records the reviewer under the
										// group; a finished individual review removes the reviewer
										// from the users still required.
										if (ri.isFinished()) {
											if (ri.getUserGroupID() != null) {
												Integer userGroup = ri.getUserGroupID();
												Set<Integer> users = userGroupsToReview.get(userGroup);							
												if (users == null) {
													users = new HashSet<Integer>();
													userGroupsToReview.put(userGroup, users);
												}
												users.add(((IInternalUserInformation)curReview.getUser()).getDBUserId());							
											} else {
												usersReviewedOrClaimed++;
												usersToReview.remove(((IInternalUserInformation)curReview.getUser()).getDBUserId());														
											}
										} else if (ri.isClaimed()) {
											if (ri.getUserGroupID() != null) {
												Integer userGroup = ri.getUserGroupID();
												Set<Integer> users = userGroupsClaimedReview.get(userGroup);							
												if (users == null) {
													users = new HashSet<Integer>();
													userGroupsClaimedReview.put(userGroup, users);
												}
												users.add(((IInternalUserInformation)curReview.getUser()).getDBUserId());							
											} else {			
												usersReviewedOrClaimed++;
												usersClaimedReview.add(((IInternalUserInformation)curReview.getUser()).getDBUserId());															
											}
										}						
							        }
							    }						    
							}
						}
						
						// Once enough individuals reviewed or claimed, only open claimers remain
						// required. Example: threshold 2, reviewers {1, 2, 3}, 1 finished and 2
						// claimed give count 2, so the set becomes {2}.
						if (usersReviewedOrClaimed >= reviewConfiguration.getUsersReviewerGroup().getThreshold()) {
							usersToReview = usersClaimedReview;
						}
						
						if (userGroupReviewGroups != null) {
							for (int i = 0; i < userGroupReviewGroups.length; i++) {
								Integer threshold = userGroupThresholds.get(userGroupReviewGroups[i].getUserGroupID());
								// A threshold of -1 is skipped, leaving that group required as is.
								if (threshold != null && threshold != -1) {
									Set<Integer> finishedUsers = userGroupsToReview.get(userGroupReviewGroups[i].getUserGroupID());
									Set<Integer> claimedUsers = userGroupsClaimedReview.get(userGroupReviewGroups[i].getUserGroupID());
									
									int totalReviews = 0;
									if (finishedUsers != null) {
										totalReviews = finishedUsers.size();
									}
									if (claimedUsers != null) {
										totalReviews += claimedUsers.size();
									}
									
									// When finished plus claimed reviews reach the threshold, the
									// group is no longer required as a whole and its claimers move
									// to the individual set. Example: threshold 1, one claimer 5
									// in group 7 removes 7 and adds 5.
									if (totalReviews >= threshold) {
										userGroupsToReview.remove(userGroupReviewGroups[i].getUserGroupID());
										if (claimedUsers != null && !claimedUsers.isEmpty()) {
											usersToReview.addAll(claimedUsers);
										}
									}
								}
							}					
						}
					}
			    }
			}
		}
		
		
		// All six keys are always present on this path, each with a possibly empty collection.
		retVal.put(KEY_REQUIRED_REVIEW_BOARD_USERS, reviewBoard);
		retVal.put(KEY_REQUIRED_REVIEW_BOARD_GROUPS, reviewBoardGroups);
		retVal.put(KEY_REQUIRED_INDIVIDUAL_USERS, usersToReview);
		retVal.put(KEY_REQUIRED_USER_GROUPS, userGroupsToReview);
		retVal.put(KEY_REQUIRED_USER_GROUPS_WITHOUT_VOTES, userGroupsToReviewWithoutVotes);
		retVal.put(KEY_REQUIRED_INDIVIDUAL_USERS_WITHOUT_VOTE, usersToReviewWithoutVotes);
				
		return retVal;
	}
	
	/**
	 * True for the three built-in review state names and for any other state whose id is above 10.
	 */
	private static boolean isReviewableState(RAMAsset asset) {	
		boolean retVal = false;
		if (!"Review".equals(asset.getStateStr()) &&
				!"Plan review".equals(asset.getStateStr()) &&
				!"Evaluate review".equals(asset.getStateStr())) {
			if (asset.getStateId() > 10) {
				retVal = true;
			}
		} else {
			retVal = true;
		}
		
		
		return retVal;		
	}
}
