/*
 * Hands assets owned only by archived users to a remaining administrator. run collects every user
 * whose name carries the "(Not found)" marker and then searches each user's owned assets. An asset
 * with no other active owner goes to the first qualifying administrator of its community. If no
 * community administrator qualifies, it goes to the first qualifying console administrator.
 * Failures are logged per user, so one bad user does not stop the rest.
 */
package com.ibm.ram.repository.jobs;

import com.ibm.fsearch.InvalidQueryException;
import com.ibm.ram.common.util.ClosableIterator;
import com.ibm.ram.repository.assets.AbstractSearchAsset;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.CommunityAssetManager;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.assets.SearchResults;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.sdo.User;
import com.ibm.ram.repository.search.query.BasicQuery;
import com.ibm.ram.repository.search.query.QueryBuilder;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.IUserInformation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

public class SyncArchiveUserAssetJob implements Runnable 
{
	private static final Logger logger = Logger.getLogger(SyncArchiveUserAssetJob.class);
	public SyncArchiveUserAssetJob()
	{
		
	}
	public void run()
	{
		if(logger.isInfoEnabled())
		{
			logger.info("start SyncArchiveUserAssetJob");
		}
		
		IRepositoryAccess ramSchema =  IRepositoryAccess.FACTORY.getInstance();
		try
		{  
			// Any exception escaping either step ends the whole run and is only logged.
			List<User> archivedUsers = getArchivedUsers(ramSchema);
			addAssetsAdminOwner(archivedUsers);
		}catch(Exception e)
		{
			logger.error("SyncArchiveUserAssetJob failed to complete", e);
		}
	}
	
	private void addAssetsAdminOwner(List<User> archivedUsers)
			throws InvalidQueryException, IRepositoryAccess.ResourceGroupNotFoundException {
		boolean isFinished = false;
		IUser iuser = null;
		com.ibm.ram.repository.security.SecurityManager manager =  com.ibm.ram.repository.security.SecurityManager.getManager();
		CommunityAssetManager cam = CommunityAssetManager.getInstance();
		AssetManager am = AssetManager.getInstance();
		if(logger.isInfoEnabled())
		{
			logger.info(new StringBuilder("there are ").append(archivedUsers.size()).append(" users has been archived").toString());
		}
		for (User user : archivedUsers) {
			// The try is inside the loop, so an error for one user, such as a failed community
			// lookup, skips that user's remaining assets but still lets the next user be
			// processed.
			try{
				/*
				 * For all assets owned by decommissioned user:
					For every community found for the asset:
						if any of the community administrators are different to the decommissioned user *and* are NOT decommissioned:
							Assign asset ownership to this community administrator
							Break
						if no such community administrator exists:
							For every console administrator
								if any of the console administrators are different to the decommissioned user *and* are NOT decommissioned:
									Assign asset ownership to this console administrator
									Break
								If all console administrators are decommissioned:  unresolvable - continue

				 */
				iuser =  com.ibm.ram.repository.security.SecurityManager.getManager().getUser(new StringBuilder().append(user.getUserid()).toString());
				QueryBuilder queryBuilder = new QueryBuilder(iuser);
				BasicQuery basicQuery = new BasicQuery(new StringBuilder("owner:(").append(user.getUserid()).append(")").toString());
				queryBuilder.addQuery(basicQuery);
				SearchResults results = AssetManager.getInstance().searchAssets(queryBuilder);
				AbstractSearchAsset[] 	resultAssets = results.getAssets();
				
				if (logger.isDebugEnabled())
				{
					logger.debug(new StringBuilder("user:").append(user.getName()).append(" has ").append(resultAssets.length).append(" assets").toString());
				}
				
				for (AbstractSearchAsset asset : resultAssets) 
				{
					IAsset iasset = null;
					try {
						// An asset that cannot be loaded leaves iasset null and is skipped by the
						// check below.
						iasset = am.getAsset(iuser, asset.getDbId());
					} catch (IRepositoryAccess.AssetNotFoundException e) {
						e.printStackTrace();
					} 
					if(iasset != null)
					{
						IUserInformation[] owners = iasset.getOwners();
						/*
						 * if all owners are decommisioned or archive user[like user:2] or the only owner is the user should be archived,
						 * these assets can be assigned to community/repository admin
						 */
						boolean hasOtherOwner = hasOtherActiveOwners(user, owners);
						// The community administrator is tried first; the console-administrator
						// fallback runs only when no community administrator was assigned.
						if(!hasOtherOwner)
						{
							isFinished = addCommunityAdmin(iuser, manager, cam, am, user, iasset);
							if(!isFinished){
								addRepositoryAdmin(iuser, user, manager, am, iasset);						
							}
						}
					}
				}
			}catch(Exception e)
			{
				logger.error("addAssetsAdminOwner failed to complete", e);
			}
		}
	}

	/**
	 * Returns true at the first owner who is neither archived nor the user being processed. An
	 * empty owners array returns false, so that asset is reassigned. For example, owners {"u2 (Not
	 * found)", the user itself} gives false.
	 */
	private boolean hasOtherActiveOwners(User user, IUserInformation[] owners) {
		boolean hasOtherOwner = false; 
		for (IUserInformation owner : owners) 
		{
			if (!isArchived(owner.getName()) && !owner.getUid().equals(user.getUserid())) 
			{
				hasOtherOwner = true;
				break;
			}
		}
		return hasOtherOwner;
	}

	private void addRepositoryAdmin(IUser iuser, User user,
			com.ibm.ram.repository.security.SecurityManager manager, AssetManager am, IAsset iasset) {
		IUserInformation[] admins =  manager.getConsoleAdminUsers();
		for (IUserInformation ad : admins) {
			// Skips entries with no uid, and the archived user's own login, so ownership never
			// goes back to them.
			if(ad.getUid() == null || ad.getLoginid().equals(user.getUserid()))
			{
				continue;
			}
			if(!isArchived(ad.getName()))
			{
				// Admins whose uid starts with "ram." are never chosen.
				if(ad.getUid().startsWith("ram."))
				{
					continue;
				}
				else{
					if (logger.isDebugEnabled()) 
					{
						logger.debug(new StringBuilder("add owner:").append(ad.getName()).append(" to asset:").append(iasset.getName()).toString());
					}
					try {
						am.changeAssetOwner(iuser, iasset, new IUserInformation[]{ad});
					} catch (IRepositoryAccess.AssetNotFoundException e) {
						e.printStackTrace();
					} catch (IRepositoryAccess.AssetLockedException e) {
						e.printStackTrace();
					}
					// The loop ends after the first candidate even when changeAssetOwner threw and
					// was caught, so no other admin is tried. If no admin qualifies, the asset
					// keeps its owners.
					break;
				}
			}
		}
	}

	/**
	 * Returns true once a qualifying group admin has been passed to changeAssetOwner, even if that
	 * call failed with a caught exception. InvalidQueryException and
	 * ResourceGroupNotFoundException propagate to the per-user catch in addAssetsAdminOwner.
	 */
	private boolean addCommunityAdmin(IUser iuser,
			com.ibm.ram.repository.security.SecurityManager manager, CommunityAssetManager cam, AssetManager am, User user, IAsset iasset)
			throws InvalidQueryException, IRepositoryAccess.ResourceGroupNotFoundException {
		boolean isFinished = false;
		int communityId = iasset.getCommunityId();
		// Searches communities with a "gid:(id)" query for the asset's community id; each hit is
		// then loaded as a ResourceGroup to read its admins.
		SearchResults searchCommunities = cam.searchCommunities(iuser, Collections.singletonList(new StringBuilder("gid:(").append(communityId).append(")").toString()), null, null, false, false);
		AbstractSearchAsset[] communityList = searchCommunities.getAssets();
		for (AbstractSearchAsset communityResult : communityList) 
		{
			ResourceGroup community = cam.getCommunity(iuser, communityResult.getGroupId());
			IUserInformation[] groupAdminUsers = manager.getGroupAdminUsers(community);
			for (IUserInformation ga : groupAdminUsers) 
			{
				if(ga.getUid() == null || ga.getLoginid().equals(user.getUserid()))
				{
					continue;
				}
				if(!isArchived(ga.getName()))
				{
					if (logger.isDebugEnabled()) 
					{
						logger.debug(new StringBuilder("add owner:").append(ga.getName()).append(" to asset:").append(iasset.getName()).toString());
					}
					try {
						am.changeAssetOwner(iuser, iasset, new IUserInformation[]{ga});
					} catch (IRepositoryAccess.AssetNotFoundException e) {
						e.printStackTrace();
					} catch (IRepositoryAccess.AssetLockedException e) {
						e.printStackTrace();
					}
					isFinished = true;
					break;
				}
			}
			if(isFinished)
			{
				break;
			}
			else
			{
				continue;
			}
		}
		return isFinished;
	}

	/**
	 * Keeps only the users whose display name is marked archived. The finally block closes the
	 * iterator even if hasNext or next throws.
	 */
	private List<User> getArchivedUsers(IRepositoryAccess ramSchema) 
	{
		List<User> archives = new ArrayList<User>();
		ClosableIterator<IRepositoryAccess.UserQueryResult> users = ramSchema.getUsers(-2147483647);
		String username = "";
		try
		{
			while(users.hasNext()){
				IRepositoryAccess.UserQueryResult user = users.next();
				username = user.getName();
				if(isArchived(username))
				{
					archives.add(user.getUser());
				}
			}
		}
		finally
		{
			users.close();
		}
		return archives;
	}

	/**
	 * A name counts as archived when it ends with " (Not found)" or begins with "(Not found) ".
	 * For example, "u1 (Not found)" gives true and "u1" gives false.
	 */
	private boolean isArchived(String username) 
	{
		if(username.endsWith(" (Not found)") || username.startsWith("(Not found) "))
		{
			return true;
		}
		return false;
	}
}
