package com.ibm.ram.repository.assets;

import com.ibm.ram.common.emf.AssetRelationshipKind;
import com.ibm.ram.common.emf.ManagementStyle;
import com.ibm.ram.common.util.AssetUtil;
import com.ibm.ram.internal.jaxb.Community;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.RepositorySessionHandler;
import com.ibm.ram.repository.sdo.Entitlement;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.sdo.UserRelationship;
import com.ibm.ram.repository.security.IInternalUser;
import com.ibm.ram.repository.security.IInternalUserInformation;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.IUserInformation;
import com.ibm.ram.repository.security.RAMAssetEntitlementException;
import com.ibm.ram.repository.security.SecurityManager;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class AssetManager {
	/**
	 * Single-kind results of getUserRelationships are these shared arrays, returned as is, so a
	 * caller that writes into a returned array changes the answer for every later caller.
	 */
	static private final AssetRelationshipKind[] STANDARD_ONLY;
	static private final AssetRelationshipKind[] OWNER_ONLY;
	static private final AssetRelationshipKind[] REVIEWER_ONLY;
	static private final AssetRelationshipKind[] REVIEW_BOARD_ONLY;
	
	/**
	 * Returns the relationships between the user and the asset.
	 * <p>
	 * @param submitterAsOwner boolean indicating that submitter should be 
	 * 		considered owner.  if false, but user is submitter, then it is
	 * 		treated as the standard user relationship.
	 * 
	 * @return AssetRelationshipKind[] of relationships between this user and 
	 * 	this asset
	 */
	public AssetRelationshipKind[] getUserRelationships(IUserInformation user, IAsset asset, boolean submitterAsOwner) {
		boolean owner = false;
		boolean reviewer = false;
		boolean reviewboard = false;
		
		// Both casts assume the internal implementations, so any other IAsset or IUserInformation
		// fails here with ClassCastException.
		List userRelationships = ((IInternalAsset)asset).getAssetSDO().getUserRelationships();
		int udbid = ((IInternalUserInformation)user).getDBUserId();
		Iterator iter = userRelationships.iterator();
		while (iter.hasNext()) {
			UserRelationship urel = (UserRelationship)iter.next();
			if (urel.getUserId() != udbid)
				continue;
			
			// Only rows for this user's database id get here. Repeated rows of the same kind fold
			// into one flag, so each kind appears at most once in the result.
			switch (urel.getRelationship().getValue()) {
			case 2: // review board
				reviewboard = true;
				break;
			case 0: // owner
				owner = true;
				break;
			case 1: // reviewer
				reviewer = true;
				break;
			// A submitter counts as owner only when submitterAsOwner is set. Otherwise the row is
			// ignored and the user can fall through to STANDARD_ONLY.
			case 7: // submitter
				if (submitterAsOwner)
					owner = true;
				break;
			default:
			}
		}
		
		// Results always list kinds in the order owner, reviewer, review board. An asset with no
		// matching rows gives STANDARD_ONLY.
		if (owner) {
			if (reviewer) {
				if (reviewboard)
					return new AssetRelationshipKind[] {AssetRelationshipKind.OWNER_LITERAL, AssetRelationshipKind.REVIEWER_LITERAL, AssetRelationshipKind.REVIEW_BOARD_LITERAL};
				return new AssetRelationshipKind[] {AssetRelationshipKind.OWNER_LITERAL, AssetRelationshipKind.REVIEWER_LITERAL};
			}
			if (reviewboard)
				return new AssetRelationshipKind[] {AssetRelationshipKind.OWNER_LITERAL, AssetRelationshipKind.REVIEW_BOARD_LITERAL};
			return OWNER_ONLY;
		}
		if (reviewer) {
			if (reviewboard)
				return new AssetRelationshipKind[] {AssetRelationshipKind.REVIEWER_LITERAL, AssetRelationshipKind.REVIEW_BOARD_LITERAL};
			return REVIEWER_ONLY;
		}
		if (reviewboard)
			return REVIEW_BOARD_ONLY;
		return STANDARD_ONLY;
	}

	private static IAsset castAsset(IAssetInformation ainfo) {
		// Casting null never throws, so a null assetInfo comes back as null and every can* method
		// then reports false.
		try {
			return (IAsset)ainfo;
		} catch (ClassCastException ex) {
			throw new IllegalArgumentException("The IAssetInformation passed in is not one that came from AssetManager.getAssetInformation() or not an IAsset itself: "+ex.getLocalizedMessage());
		}
	}

	/**
	 * Is the user entitled to download the asset.
	 *  
	 * @param user IUser to check
	 * @param assetInfo IAssetInformation to check
	 * 
	 * @return boolean true if user is entitled to download this asset
	 */
	public boolean canDownload(IUser user, IAssetInformation assetInfo) {
		IAsset asset = validateUserAssetForCan(user,assetInfo);
		if (asset==null)
			return false;
		return user.isEntitled(asset, Entitlement.DOWNLOAD_ASSET_LITERAL);
	}
	
	public void assertDownload(IUser user, IAsset asset) {
		validateUserAssetForEntitlement(user, asset);

		user.assertEntitled(asset, Entitlement.DOWNLOAD_ASSET_LITERAL);
		// The license is allocated only after every check has passed, so a refused request takes
		// no license.
		RepositorySessionHandler.getRepositorySessionHandler().allocateLicense(SecurityManager.CONSUMER_LICENSE_POLICY);
	}

	/**
	 * determines if the user is allowed to update the asset.  
	 * <p>
	 * Must have update entitlement, and either admin entitlement or a user
	 * relationship that the asset's management style allows to update.
	 * 
	 * @return boolean true if user is allowed to update this asset
	 */
	public boolean canUpdate(IUser user, IAssetInformation assetInfo) {
		IAsset asset = validateUserAssetForCan(user,assetInfo);
		if (asset==null)
			return false;

		if (!user.isEntitled(asset, Entitlement.UPDATE_ASSET_LITERAL))
			return false;
		
		// Admin entitlement skips the relationship test. Without it, the management style must
		// allow updates for one of the user's relationships, and a submitter counts as owner.
		if (!user.isEntitled(asset, Entitlement.ADMIN_LITERAL) &&
			!AssetUtil.allowsUpdateByUserRelationship(asset.getManagementStyle(),getUserRelationships(user, asset, true)))
			return false;
		
		return true;
	}

	public void assertUpdate(IUser user, IAsset asset) {
		validateUserAssetForEntitlement(user, asset);

		user.assertEntitled(asset, Entitlement.UPDATE_ASSET_LITERAL);

		if (!user.isEntitled(asset, Entitlement.ADMIN_LITERAL) &&
			!AssetUtil.allowsUpdateByUserRelationship(asset.getManagementStyle(),getUserRelationships(user, asset,true)))
			throw new RAMAssetEntitlementException(user, asset, Entitlement.UPDATE_ASSET_LITERAL);
			
		RepositorySessionHandler.getRepositorySessionHandler().allocateLicense(SecurityManager.PUBLISHER_LICENSE_POLICY);
	}

	/**
	 * returns if the asset can be locked or unlocked
	 */
	public boolean isAssetLockChangable(IAssetInformation asset){
		// Only lockable management styles can change lock state, and never while the asset is a
		// submission or has a submission pending.
		if (!IRepositoryAccess.LOCKABLE_STYLES.contains(asset.getManagementStyle())||
			asset.isSubmissionAsset()||
			asset.isSubmissionPending()){
			return false;
		} else {
			return true;	
		}
	}
	
	
	/**
	 * determines if the user is allowed to lock the asset.
	 * 
	 * @return boolean true if user is allowed to lock this asset
	 */
	public boolean canLock(IUser user, IAssetInformation assetInfo) {
		IAsset asset = validateUserAssetForCan(user,assetInfo);
		if (asset==null)
			return false;

		if(isAssetLockChangable(asset)
				&&user.isEntitled(asset, Entitlement.REVIEW_BOARD_LITERAL)){
			return true;
		} else{
			return false;
		}
	}

	public void assertLock(IUser user, IAsset asset) {
		validateUserAssetForEntitlement(user, asset);

		if (!canLock(user,asset))
			throw new RAMAssetEntitlementException(user, "LockAsset", asset);

		RepositorySessionHandler.getRepositorySessionHandler().allocateLicense(SecurityManager.PUBLISHER_LICENSE_POLICY);
	}
	
	/**
	 * determines if the user is allowed to upload a new version of the asset.
	 * 
	 * @return boolean true if user is allowed to create new version upload this asset
	 */
	public boolean canCreateNewVersion(IUser user, IAssetInformation assetInformation) {
		IAsset asset = validateUserAssetForCan(user,assetInformation);
		if (asset==null)
			return false;

		/*
		 * must be able to do 'save as' - both upload (submit) and download
		 */
		if (canSubmit(user) && canDownload(user,asset) &&
			!asset.isSubmissionAsset() && AssetUtil.allowsCreateNewVersion(asset.getManagementStyle()))
			return true;
		return false;
	}

	public void assertCreateNewVersion(IUser user, IAsset asset) {
		// Null input is not checked first. A null user makes canCreateNewVersion return false, so
		// this throws the entitlement exception.
		if (!canCreateNewVersion(user,asset))
			throw new RAMAssetEntitlementException(user, "CreateNewVersionAsset", asset);

		RepositorySessionHandler.getRepositorySessionHandler().allocateLicense(SecurityManager.PUBLISHER_LICENSE_POLICY);
	}
	
	/**
	 * determines if the user is allowed to upload a new asset from the current asset.
	 * 
	 * @return boolean true if user is allowed to create new asset from this asset
	 */
	public boolean canDuplicate(IUser user, IAssetInformation assetInfo) {
		IAsset asset = validateUserAssetForCan(user,assetInfo);
		if (asset==null)
			return false;

		/*
		 * must be able to do 'save as' - both upload (submit) and download
		 */
		if (canSubmit(user) && canDownload(user,asset) &&
			!asset.isSubmissionAsset() && AssetUtil.allowsDuplicates(asset.getManagementStyle()))
			return true;
		return false;
	}

	public void assertDuplicate(IUser user, IAsset asset) {
		// As in assertCreateNewVersion, a null user ends in the entitlement exception.
		if (!canDuplicate(user,asset))
			throw new RAMAssetEntitlementException(user, "DuplicateAsset", asset);

		RepositorySessionHandler.getRepositorySessionHandler().allocateLicense(SecurityManager.PUBLISHER_LICENSE_POLICY);
	}

	public boolean canChangePermissions(IUser user, IAssetInformation assetInfo) {
		IAsset asset = validateUserAssetForCan(user,assetInfo);
		if (asset==null)
			return false;

		if (asset.isSubmissionAsset())
			return false;
		
		return user.isEntitled(asset, Entitlement.PERMISSION_ADMIN_LITERAL);
	}
	
	public void assertChangePermissions(IUser user, IAsset asset) {
		validateUserAssetForEntitlement(user, asset);

		if (!canChangePermissions(user,asset))
			throw new RAMAssetEntitlementException(user, "ChangeAssetPermission", asset);
		RepositorySessionHandler.getRepositorySessionHandler().allocateLicense(SecurityManager.PUBLISHER_LICENSE_POLICY);
	}

	public boolean canDelete(IUser user, IAssetInformation assetInfo) {
		IAsset asset = validateUserAssetForCan(user,assetInfo);
		if (asset==null)
			return false;
		
		// The relationship rule matches update. The delete entitlement is still required even for
		// admins.
		if (!user.isEntitled(asset, Entitlement.ADMIN_LITERAL) &&
			!AssetUtil.allowsUpdateByUserRelationship(asset.getManagementStyle(),getUserRelationships(user, asset,true)))
			return false;

		return user.isEntitled(asset, Entitlement.DELETE_ASSET_LITERAL);
	}

	public void assertDelete(IUser user, IAsset asset) {
		validateUserAssetForEntitlement(user, asset);
		
		// Checked before the relationship rule, so a user without delete entitlement always fails
		// here. Both failures report DELETE_ASSET_LITERAL.
		user.assertEntitled(asset, Entitlement.DELETE_ASSET_LITERAL);

		if (!user.isEntitled(asset, Entitlement.ADMIN_LITERAL) &&
			!AssetUtil.allowsUpdateByUserRelationship(asset.getManagementStyle(),getUserRelationships(user, asset,true)))
			throw new RAMAssetEntitlementException(user, asset, Entitlement.DELETE_ASSET_LITERAL);

		RepositorySessionHandler.getRepositorySessionHandler().allocateLicense(SecurityManager.PUBLISHER_LICENSE_POLICY);
	}

	/**
	 * Test if user can submit an asset.  Note that this will not test if a single
	 * resource group has submittal authorization.  This just indicates if the
	 * user can upload an asset.
	 * 
	 * @param user
	 * @return boolean
	 */
	public boolean canSubmit(IUser user) {
		if (user==null)
			return false;
		
		// Goes through getSubmitGroups, so the removal of the group with id 1 described there
		// applies here too.
		if (getSubmitGroups(user).length!=0)
			return true;
		
		return false;
	}
	
	/**
	 * This will throw an exception if the user cannot submit to this group.
	 * 
	 * @param user
	 * @param group
	 */
	public void assertSubmit(IUser user, ResourceGroup group) {
		if (user==null || group==null)
			throw new IllegalArgumentException("User missing for entitlement test. User: \""+ user +"\" TeamSpace: \"" + group + "\"");

		user.assertEntitled(group, Entitlement.CREATE_ASSET_LITERAL);
		RepositorySessionHandler.getRepositorySessionHandler().allocateLicense(SecurityManager.PUBLISHER_LICENSE_POLICY);
	}

	/**
	 * This will throw an exception if the user cannot submit to this community.
	 * 
	 * @param user
	 * @param community
	 */
	public void assertSubmit(IUser user, Community community) {
		if (user==null || community==null)
			throw new IllegalArgumentException("User missing for entitlement test. User: \""+ user +"\" TeamSpace: \"" + community + "\"");

		user.assertEntitled(community, Entitlement.CREATE_ASSET_LITERAL);
		RepositorySessionHandler.getRepositorySessionHandler().allocateLicense(SecurityManager.PUBLISHER_LICENSE_POLICY);
	}

	public boolean canSubmit(IUser user, ResourceGroup group) {
		if (user==null || group==null)
			return false;
		
		return user.isEntitled(group, Entitlement.CREATE_ASSET_LITERAL);
	}

	public void assertRetire(IUser user, IAsset asset) {
		validateUserAssetForEntitlement(user, asset);

		if (!com.ibm.ram.repository.review.Utilities.isRetireAllowed(asset, user))
			throw new RAMAssetEntitlementException(user, "RetireAsset", asset);

		RepositorySessionHandler.getRepositorySessionHandler().allocateLicense(SecurityManager.PUBLISHER_LICENSE_POLICY);
	}

	public boolean canRetire(IUser user, IAssetInformation assetInfo) {
		IAsset asset = validateUserAssetForCan(user,assetInfo);
		if (asset==null)
			return false;

		return com.ibm.ram.repository.review.Utilities.isRetireAllowed(asset, user);
	}

	public void assertArchive(IUser user, IAsset asset) {
		validateUserAssetForEntitlement(user, asset);

		if (!com.ibm.ram.repository.review.Utilities.isArchiveAllowed(asset, user))
			throw new RAMAssetEntitlementException(user, "ArchiveAsset", asset);

		RepositorySessionHandler.getRepositorySessionHandler().allocateLicense(SecurityManager.PUBLISHER_LICENSE_POLICY);
	}

	public boolean canArchive(IUser user, IAssetInformation assetInfo) {
		IAsset asset = validateUserAssetForCan(user,assetInfo);
		if (asset==null)
			return false;

		return com.ibm.ram.repository.review.Utilities.isArchiveAllowed(asset, user);
	}

	/**
	 * return all the resource groups that the given user is entitled to submit (upload) assets to
	 *
	 * @param user - the user
	 *
	 * @return ResourceGroup[] the groups the user can submit asssets to
	 */
	public ResourceGroup[] getSubmitGroups(IUser user) {
		if (user==null)
			return new ResourceGroup[0];

		ResourceGroup repositoryResourceGroup = SecurityManager.getManager().getRepositoryResourceGroup();
		
		// Without create entitlement on the repository group, the entitled groups are returned
		// unfiltered.
		if (!user.isEntitled(repositoryResourceGroup, Entitlement.CREATE_ASSET_LITERAL))
			return user.getEntitledGroups(Entitlement.CREATE_ASSET_LITERAL);
		
		ResourceGroup ents[] = user.getEntitledGroups(Entitlement.CREATE_ASSET_LITERAL);

		/*
		The user with database id 2 gets all groups.
		For any other user, the group with id 1 is left out of the returned list.
		*/
		if(((IInternalUser)user).getDBUserId() == 2) {
			return ents;
		}
		// Only the first group with id 1 is removed. Example: 4 groups with it at index 1 give a
		// new array of 3. Index 0 is copied first, then indexes 2 and 3 go to positions 1 and 2.
		for (int i = 0; i < ents.length; i++) {
			if (ents[i].getId() == 1) {
				ResourceGroup[] ng = new ResourceGroup[ents.length - 1];
				System.arraycopy(ents, 0, ng, 0, i);
				System.arraycopy(ents, i + 1, ng, i, ng.length - i);
				return ng;
			}
		}
		return ents; // return original.
	}

	public boolean canRateAsset(IUser user, IAssetInformation assetInfo) {
		IAsset asset = validateUserAssetForCan(user,assetInfo);
		if (asset==null)
			return false;

		if (asset.isSubmissionAsset())
			return false;

		// Submission assets are already excluded above. The rest needs download entitlement and a
		// management style that allows ratings.
		return (canDownload(user, asset) && AssetUtil.allowsRatinges(asset.getManagementStyle()));
	}

	public void assertRateAsset(IUser user, IAsset asset) {
		if (!canRateAsset(user, asset))
			throw new RAMAssetEntitlementException(user, "RateAsset", asset);
		RepositorySessionHandler.getRepositorySessionHandler().allocateLicense(SecurityManager.CONSUMER_LICENSE_POLICY);
	}

	/**
	 * can this user search for the asset.
	 *  
	 * @param user IUser
	 * @param assetInfo IAssetInformation
	 * 
	 * @return boolean if the user can see the asset
	 */
	public boolean canSearch(IUser user, IAssetInformation assetInfo) {
		IAsset asset = validateUserAssetForCan(user,assetInfo);
		if (asset==null)
			return false;
		
		return user.isEntitled(asset, Entitlement.SEARCH_ASSET_LITERAL);
	}
	
	public void assertSearch(IUser user, IAssetInformation assetInfo) {
		IAsset asset = validateUserAssetForCan(user,assetInfo);
		// A null asset here always throws IllegalArgumentException, so assertEntitled never sees a
		// null asset.
		if (asset == null)
			validateUserAssetForEntitlement(user, null);
		
		user.assertEntitled(asset, Entitlement.SEARCH_ASSET_LITERAL);
	}

	/**
	 * can this user read the asset details
	 *  
	 * @param user IUser
	 * @param assetInfo IAssetInformation
	 * 
	 * @return boolean if the user can read the asset details
	 */
	public boolean canReadDetails(IUser user, IAssetInformation assetInfo) {
		IAsset asset = validateUserAssetForCan(user,assetInfo);
		if (asset==null)
			return false;
		
		return user.isEntitled(asset, Entitlement.READ_ASSET_DETAIL_LITERAL);
	}
	
	public void assertReadDetails(IUser user, IAsset asset) {
		assertReadDetailsNoLicense(user,asset);
		RepositorySessionHandler.getRepositorySessionHandler().allocateLicense(SecurityManager.CONSUMER_LICENSE_POLICY);
	}
	
	public void assertReadDetailsNoLicense(IUser user, IAsset asset) {
		validateUserAssetForEntitlement(user, asset);

		// Community-managed assets are checked with the community search rule instead of the
		// read-detail entitlement.
		if(asset.getManagementStyle() != ManagementStyle.COMMUNITY_LITERAL){
			validateUserAssetForEntitlement(user, asset);
			user.assertEntitled(asset,Entitlement.READ_ASSET_DETAIL_LITERAL);
		}else{
			CommunityAssetManager.getInstance().assertSearch(user,asset);	
		}
	}

	public boolean canTagAsset(IUser user, IAssetInformation assetInfo) {
		IAsset asset = validateUserAssetForCan(user,assetInfo);
		if (asset==null)
			return false;
		
		if (asset.isSubmissionAsset())
			return false;

		// Anonymous users may not tag even when they can read the details.
		if (user.isAnonymous())
			return false;
		
		return canReadDetails(user, asset);
	}

	public void assertTagAsset(IUser user, IAsset asset) {
		validateUserAssetForEntitlement(user, asset);
		
		if (!canTagAsset(user, asset))
			throw new RAMAssetEntitlementException(user, asset, Entitlement.READ_ASSET_DETAIL_LITERAL);
		
		RepositorySessionHandler.getRepositorySessionHandler().allocateLicense(SecurityManager.CONSUMER_LICENSE_POLICY);
	}
	
	/**
	 * Returns null for a null user or a null assetInfo, which the can* callers treat as "not
	 * entitled". An assetInfo that is not an IAsset throws IllegalArgumentException instead.
	 */
	static IAsset validateUserAssetForCan(IUser user, IAssetInformation assetInfo) {
		if (user==null) // this would mean not logged in, so report entitlement as false
			return null;
		
		return castAsset(assetInfo);
	}

	public boolean canAdministerPublishing(IUser user, IAssetInformation assetInfo) {
		IAsset asset = validateUserAssetForCan(user,assetInfo);
		if (asset==null)
			return false;

		if (!AssetUtil.allowsPublishing(asset.getManagementStyle()))
			return false;
		
		return user.isEntitled(asset, Entitlement.PUBLISH_ADMIN_LITERAL);
	}

	public void assertAdministerPublishing(IUser user, IAsset asset) {
		validateUserAssetForEntitlement(user, asset);

		// A style that does not allow publishing is reported as a missing PUBLISH_ADMIN_LITERAL
		// entitlement.
		if (!AssetUtil.allowsPublishing(asset.getManagementStyle()))
			throw new RAMAssetEntitlementException(user, asset, Entitlement.PUBLISH_ADMIN_LITERAL);

		user.assertEntitled(asset, Entitlement.PUBLISH_ADMIN_LITERAL);
		RepositorySessionHandler.getRepositorySessionHandler().allocateLicense(SecurityManager.PUBLISHER_LICENSE_POLICY);
	}

	public void assertBrowseReviews(IAsset asset, IUser user) {
		validateUserAssetForEntitlement(user, asset);

		AssetReviews assetinst = getAssetReviews(user, asset);
		// Without at least one review instance, browsing is refused whatever the user's
		// entitlements.
		if (assetinst.getReviewInstances().isEmpty())
			throw new RAMAssetEntitlementException(user, "BrowseAssetReview", asset);

		// Each early return passes through the finally block and allocates the publisher license.
		// Reaching the end clears success, so no license is taken before the throw.
		boolean success = true;
		try {
			if (user.isEntitled(asset, Entitlement.REVIEW_BOARD_LITERAL))
				return;

			if (user.isEntitled(asset, Entitlement.REVIEW_ASSET_LITERAL))
				return;

			// Submitter counts as owner here too, so the asset's submitter may browse its reviews.
			AssetRelationshipKind[] aaak = AssetManager.getInstance().getUserRelationships(user, asset, true);
			if (Arrays.asList(aaak).contains(AssetRelationshipKind.OWNER_LITERAL))
				return;

			success = false;
		} finally {
			if (success)
				RepositorySessionHandler.getRepositorySessionHandler().allocateLicense(SecurityManager.PUBLISHER_LICENSE_POLICY);
		}
		throw new RAMAssetEntitlementException(user, "BrowseAssetReview", asset);
	}

    /**
     * can this user download the given artifact of the asset.
     *  
     * @param user IUser
     * @param assetInfo IAssetInformation
     * @param artifactPath path of the artifact
     * @param artifactName name of the artifact
     * 
     * @return boolean if the user can download the artifact
     */
	
	public boolean canBrowseArtifact(IUser user, IAssetInformation assetInfo, String artifactPath, String artifactName) {
		IAsset asset = validateUserAssetForCan(user,assetInfo);
		if (asset==null)
			return false;
		
		// The entitlement is checked for this artifact's path and name, not only for the asset as
		// a whole.
		return user.isEntitled(asset, artifactPath, artifactName, Entitlement.DOWNLOAD_ASSET_LITERAL);
	}

	/**
	 * The assert* methods call this so that missing input ends in IllegalArgumentException rather
	 * than an entitlement exception.
	 */
	static void validateUserAssetForEntitlement(IUser user, IAsset asset) {
		if (user==null || asset==null)
			throw new IllegalArgumentException("User and/or asset missing for entitlement test. User: \""+ user +"\" Asset: \"" + asset + "\"");
	}

	public void assertBrowseArtifact(IUser user, IAsset asset, String artifactPath, String artifactName) {
		validateUserAssetForEntitlement(user, asset);

		// Community-managed assets use the community search rule. The consumer license is
		// allocated on both branches.
		if(asset.getManagementStyle() != ManagementStyle.COMMUNITY_LITERAL){
			validateUserAssetForEntitlement(user, asset);
			user.assertEntitled(asset, artifactPath, artifactName, Entitlement.DOWNLOAD_ASSET_LITERAL);
		}else{
			CommunityAssetManager.getInstance().assertSearch(user,asset);
		}
		
		RepositorySessionHandler.getRepositorySessionHandler().allocateLicense(SecurityManager.CONSUMER_LICENSE_POLICY);
	}

	public boolean canSubscribe(IUser user, IAssetInformation assetInfo) {
        IAsset asset = validateUserAssetForCan(user,assetInfo);
        if (asset==null)
            return false;

        // Submission assets can never be subscribed to.
        if (asset.isSubmissionAsset())
    		return false;        

        return user.isEntitled(asset, Entitlement.SUBSCRIBE_TO_ASSET_LITERAL);
	}
    
    public void assertSubscribe(IUser user, IAsset asset) {
    	if(!canSubscribe(user, asset))
    		throw new RAMAssetEntitlementException(user, asset, Entitlement.SUBSCRIBE_TO_ASSET_LITERAL);
    	RepositorySessionHandler.getRepositorySessionHandler().allocateLicense(SecurityManager.CONSUMER_LICENSE_POLICY);
    }

	
    public boolean canReviewerRate(IUser user, IAssetInformation assetInfo) {
        IAsset asset = validateUserAssetForCan(user,assetInfo);
        if (asset==null)
            return false;

        // A user who cannot review now may still rate if they already hold at least one review of
        // this asset.
        if (!com.ibm.ram.repository.review.Utilities.canReviewerReview(user, asset))
        	if (getAssetReviews(user, asset).getUserReview(user).length == 0)
        		return false;

        return true;
    }

}
