package com.ibm.ram.repository.assets;
import com.ibm.fsearch.InvalidQueryException;
import com.ibm.fsearch.config.FacetData;
import com.ibm.ram.common.data.AssetIdentification;
import com.ibm.ram.common.data.RelationshipInfo;
import com.ibm.ram.common.data.RelationshipRange;
import com.ibm.ram.common.emf.AssetRelationshipKind;
import com.ibm.ram.common.util.ManifestBuilder;
import com.ibm.ram.common.util.RAMmessageException;
import com.ibm.ram.common.util.RelationSource;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.defaultprofile.DefaultprofileFactory;
import com.ibm.ram.defaultprofile.RelatedAsset;
import com.ibm.ram.internal.common.bundles.StoredMessage;
import com.ibm.ram.internal.common.data.lifecycle.events.EventResult;
import com.ibm.ram.internal.common.util.RelationshipRangeUtility;
import com.ibm.ram.internal.common.util.RelationshipRangeUtility.RelatedIdKey;
import com.ibm.ram.internal.common.util.RelationshipRangeUtility.RelatedInfoKey;
import com.ibm.ram.internal.common.util.RelationshipRangeUtility.RelatedRangeInfoKey;
import com.ibm.ram.internal.common.util.SearchUtil;
import com.ibm.ram.internal.jaxb.Asset;
import com.ibm.ram.internal.jaxb.util.AssetPropOptions;
import com.ibm.ram.repository.audit.ActivityManager;
import com.ibm.ram.repository.core.AssetRelationshipManager;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.IRepositoryAccess.AssetAlreadyExistsException;
import com.ibm.ram.repository.core.IRepositoryAccess.AssetBusyException;
import com.ibm.ram.repository.core.IRepositoryAccess.AssetLockedException;
import com.ibm.ram.repository.core.IRepositoryAccess.AssetNotFoundException;
import com.ibm.ram.repository.core.IRepositoryAccess.BusyUpdating;
import com.ibm.ram.repository.core.IRepositoryAccess.CollisionDetectedException;
import com.ibm.ram.repository.core.IRepositoryAccess.DeadlockException;
import com.ibm.ram.repository.core.IRepositoryAccess.LibraryAsset;
import com.ibm.ram.repository.core.IRepositoryAccess.LibraryEntryType;
import com.ibm.ram.repository.core.sdo.RAMSchemaAccess;
import com.ibm.ram.repository.fsearch.assets.AssetSearchEngine;
import com.ibm.ram.repository.lifecycle.AssetLifecycleManager;
import com.ibm.ram.repository.rest.RestUtils;
import com.ibm.ram.repository.review.IReviewProcess;
import com.ibm.ram.repository.review.Message;
import com.ibm.ram.repository.review.ReviewManager;
import com.ibm.ram.repository.sdo.Asset_sdo;
import com.ibm.ram.repository.sdo.Entitlement;
import com.ibm.ram.repository.search.query.BasicQuery;
import com.ibm.ram.repository.search.query.QueryBuilder;
import com.ibm.ram.repository.search.query.QueryUtilities;
import com.ibm.ram.repository.security.IInternalUser;
import com.ibm.ram.repository.security.IInternalUserInformation;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.IUserGroupInformation;
import com.ibm.ram.repository.security.IUserInformation;
import com.ibm.ram.repository.storage.AccessContext;
import com.ibm.ram.rtc.access.JazzClient;
import com.ibm.ram.rtc.access.JazzClientException;
import com.ibm.ram.rtc.access.LifecycleCollisionException;
import com.ibm.ram.rtc.access.NotFoundException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.eclipse.emf.ecore.util.EcoreUtil;

public class AssetManager {

	public static class AssetVersionComparator implements Comparator<IAssetInformation> {

		private boolean descending;

		public AssetVersionComparator(boolean descending) {
			this.descending = descending;
		}

		@Override
		public int compare(IAssetInformation assetA, IAssetInformation assetB) {
			// Descending swaps the operands, which reverses the order.
			return descending ? com.ibm.ram.internal.common.util.Utilities.compareVersions(assetB.getVersion() , assetA.getVersion()) 
					: com.ibm.ram.internal.common.util.Utilities.compareVersions(assetA.getVersion(), assetB.getVersion());
		}

	}

	/** Used to indicate get special event statistics during analysis */
	private static boolean JAZZ_PERFORMANCE_STATISICS = false;

	private static final Logger logger  = Logger.getLogger(AssetManager.class);
	
	private AssetSearchEngine assetSearcher;

	/**
	 * Searches the caller's owned assets, shadow assets included, sorted by "doc" descending. An
	 * invalid query gives EMPTY_RESULTS rather than an exception.
	 */
	public SearchResults  getReverseIndexSortedOwnedAssets(IUser current_user, int maxAssets) {
		try {
			QueryBuilder qb = new QueryBuilder(current_user);
			StringBuilder queryBuilder = new StringBuilder();
			queryBuilder.append("owner"); //$NON-NLS-1$
			queryBuilder.append(":("); //$NON-NLS-1$
			// The uid is escaped so Lucene special characters in it cannot change the query.
			queryBuilder.append(SearchUtil.escapeLuceneCharacters(current_user.getUid()));
			queryBuilder.append(")"); //$NON-NLS-1$
			qb.addQuery(new BasicQuery(queryBuilder.toString()));
			qb.setMaxResults(maxAssets);
			qb.setSort("doc"); //$NON-NLS-1$
			qb.setSortDirection("desc"); //$NON-NLS-1$
			qb.setSearchShadowAssets(true);
			return searchAssets(qb);
		} catch (InvalidQueryException e1) {
			logger.warn("Query error", e1); //$NON-NLS-1$
		}
		return SearchResults.EMPTY_RESULTS;
	}

	/**
	 * Add a generic "asset published" event.
	 * For use when there's no msg numbers to pass.
	 * @param user who triggered this
	 * @param asset the associated asset
	 * @param message any message to include
	 */
	public void publishAsset( final IUser user, final IAsset asset, final String message )
	{
		ActivityManager.getInstance().recordActivity(700, null, asset, user, Long.MIN_VALUE, message, null);
	}


	public Message[] retireAsset(IUser user, IAsset asset) throws AssetNotFoundException ,AssetLockedException{
		return ReviewManager.getInstance().retireAsset(user,asset);
	}

	public Message[] archiveAsset(IUser user, IAsset asset) throws AssetNotFoundException ,AssetLockedException{
		return ReviewManager.getInstance().archiveAsset(user,asset);
	}

	/**
	 * The delete permission is checked before anything else. Assets with a lifecycle go through a
	 * lifecycle delete event; all others go through the review delete.
	 */
	public Message[] deleteAsset(IUser user, IAsset asset) throws AssetNotFoundException ,AssetBusyException{
		// Check delete permission on the asset
		assertDelete(user, asset);
		
		Message[] deleteMessages;
		try {
			com.ibm.ram.internal.jaxb.User userPojo = RestUtils.getUser(user, RestUtils.getServerBaseURL());
			Asset assetPojo = RestUtils.getAsset(asset, userPojo, AssetPropOptions.FULL, RestUtils.getServerBaseURL());
			if (assetPojo.getLifecycle() != null) {
				AssetLifecycleManager alm = new AssetLifecycleManager();
				deleteMessages = alm.triggerDeleteEvent(assetPojo, userPojo);
			}
			else {
				deleteMessages = ReviewManager.getInstance().deleteAsset(user,asset);
			}
		} catch (RuntimeException e) {
			// On a runtime error an admin gets a delete without policy checks. An exception is
			// still thrown afterwards, so callers see a failure even when that delete succeeds.
			// Non-admins get the original exception.
			if (user.isEntitled(asset.getCommunityId(), Entitlement.ADMIN_LITERAL) == true) {
				// Admin can attempt delete anyways if there is an error
				try {
					deleteWOPolicyValidation(user,asset);
				} catch (RuntimeException e2){
					logger.error(new StringBuilder("Error deleting asset ").append(asset.getName()).append("[").append(asset.getVersion()).append("]").toString(), e);  //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$
					throw e2;
				}
				throw new RAMmessageException(MessageFormat.format(CoreMessages.getString("error_in_delete"), asset.getName(), asset.getVersion(), e.getMessage()));   //$NON-NLS-1$
			}
			throw e;
		}
		// Only when the process returns no messages is the asset removed here.
		if (deleteMessages == null || deleteMessages.length == 0){
			deleteWOPolicyValidation(user,asset);
		}
		return deleteMessages;
	}

	/**
	 * The order matters: the active review is ended and the lifecycle removed before the asset row
	 * is deleted.
	 */
	public void deleteWOPolicyValidation(IUser user, IAsset asset) throws AssetNotFoundException, AssetBusyException {

		assertDelete(user, asset);

		ReviewManager reviewManager = ReviewManager.getInstance();
		AssetReviews reviews = getAssetReviews(user,asset);
		IReviewProcess rp = reviewManager.getReviewProcess(reviews ,user);
		if (rp != null) {
			com.ibm.ram.repository.review.Utilities.endReview(asset, rp, reviews.getCurrentReviewInstanceID());
		}
		
		AssetLifecycleManager alm = new AssetLifecycleManager();
		com.ibm.ram.internal.jaxb.User userPojo = RestUtils.getUser(user, RestUtils.getServerBaseURL());
		Asset assetPojo = RestUtils.getAsset(asset, userPojo, AssetPropOptions.MINIMUM.setLifecycle(true), RestUtils.getServerBaseURL());
		if (assetPojo.getLifecycle() != null)
			alm.deleteAssetLifecycle(assetPojo, userPojo);

		// The main asset's identity is read before the delete so it is still available afterwards.
		AssetIdentification mainAsset = asset.isSubmissionAsset() ? asset.getMainAssetIdentification() : null;
		IRepositoryAccess repositoryAccess = IRepositoryAccess.FACTORY.getInstance();
		Asset_sdo toDelete = ((IInternalAsset)asset).getAssetSDO();
		repositoryAccess.deleteAsset(toDelete,((IInternalUser)user).getDBUser());
		if (mainAsset != null)
		{
			reviewManager.restrictionsToPublished((Asset_sdo) repositoryAccess.getAsset(mainAsset).getAssets().get(0));
		}
	}

	public IAsset changeAssetOwner(IUser user, IAsset asset, IUserInformation[] newOwners) throws AssetNotFoundException ,AssetLockedException{
		assertChangePermissions(user, asset);
		IRepositoryAccess repositoryAccess = getRepositoryAccess();
		// A null result means nothing changed, and the same asset is returned. Otherwise the old
		// object is reset and a new RAMAsset is built from the result.
		Asset_sdo assetsdo = repositoryAccess.changeAssetOwner(((IInternalAsset)asset).getDbId(),user, newOwners);
		if (assetsdo != null) {
			asset.resetAsset();
			return new RAMAsset(assetsdo);
		} else {
			return asset;
		}
	}

	public boolean changeAssetLock(IUser user, IAsset asset, StoredMessage message, boolean locked) throws DeadlockException, AssetNotFoundException ,AssetLockedException{

		assertLock(user, asset);
		IRepositoryAccess repositoryAccess = getRepositoryAccess();
		
		// The cached asset state is reset only when the repository reports that the lock changed.
		if (repositoryAccess.changeAssetLock(((IInternalAssetInformation)asset).getDbId(), locked, user, message) == true) {
			asset.resetAsset();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Change the permissions on the asset
	 * @param user the user requesting the permission change
	 * @param asset the asset for which the permission is to be changed
	 * @param changeUsers an array of users for which the permission is to be changed
	 * @param changeKinds the kind of permission(s) to add to the user
	 * @return an IAsset containing the new permissions, or the given asset if no change
	 */
	public  IAsset changeAssetPermission(IUser user, IAsset asset, IUserInformation[] changeUsers, AssetRelationshipKind[] changeKinds) throws AssetNotFoundException {
		assertChangePermissions(user, asset);
		IRepositoryAccess repositoryAccess = getRepositoryAccess();
		Asset_sdo assetsdo = repositoryAccess.changeAssetPermissions(((IInternalAsset)asset).getDbId(),user, changeUsers, changeKinds, null, null);
		if (assetsdo != null) {
			asset.resetAsset();
			return new RAMAsset(assetsdo);
		} else {
			return asset;
		}
	}

	/**
	 * Change the permissions on the asset
	 * @param user the user requesting the permission change
	 * @param asset the asset for which the permission is to be changed
	 * @param changeUserGroups an array of user groups for which the permission is to be changed
	 * @param changeKinds the kind of permission(s) to add to the user group
	 * @return an IAsset containing the new permissions, or the given asset if no change
	 */
	public  IAsset changeAssetPermission(IUser user, IAsset asset, IUserGroupInformation[] changeUserGroups, AssetRelationshipKind[] changeKinds) throws AssetNotFoundException {
		assertChangePermissions(user, asset);
		IRepositoryAccess repositoryAccess = getRepositoryAccess();
		Asset_sdo assetsdo = repositoryAccess.changeAssetPermissions(((IInternalAsset)asset).getDbId(),user, null, null, changeUserGroups, changeKinds);
		if (assetsdo != null) {
			asset.resetAsset();
			return new RAMAsset(assetsdo);
		} else {
			return asset;
		}
	}



	public AbstractSearchAsset[] getAssetVersions(IAsset asset, IUser  user) {
		AbstractSearchAsset[] assetVersions = null;
		if (asset != null) {
			// A null asset gives null, not an empty array.
			return getAssetVersions(asset.getId(), user);
		}//endif we have an asset
		return assetVersions;
	}

	public AbstractSearchAsset[] getAssetVersions(String guid, IUser  user) {
		AbstractSearchAsset[] assetVersions = null;
		if (guid != null) {
			//find all asset versions

			try {
				// assetfield:"1000"
				StringBuilder guidBuilder = new StringBuilder();
				// Quoting the escaped guid makes it one exact term for the _guid_ field.
				guidBuilder.append("\""); //$NON-NLS-1$
				guidBuilder.append(SearchUtil.escapeLuceneCharacters(guid));
				guidBuilder.append("\""); //$NON-NLS-1$
				QueryBuilder qb = new QueryBuilder(user);
				qb.setSortDecending();
				qb.setSearchShadowAssets(true);
				qb.addQuery(new BasicQuery(QueryUtilities.createLuceneFieldQuery("_guid_", guidBuilder.toString()))); //$NON-NLS-1$
				SearchResults results = searchAssets(qb);
				// Versions come back in descending order per AssetVersionComparator. An invalid
				// query gives an empty array.
				assetVersions = results.getAssets(new AssetVersionComparator(true));
			} catch (InvalidQueryException e) {
				assetVersions = new AbstractSearchAsset[0];
			}
		}//endif we have a guid
		return assetVersions;
	}



	/**
	 * Get the collections that this asset is part of
	 */
	public Collection<LibraryAsset> getLibrary(IAssetInformation assetInfo){
		IRepositoryAccess repositoryAccess = getRepositoryAccess();
		Collection<LibraryAsset> libAssets = repositoryAccess.getLibraryAsset(LibraryEntryType.asset, ((IInternalAssetInformation)assetInfo).getDbId());
		return libAssets;
	}

	/**
	 * Post a life cycle action event.
	 * @return the event result, or null if the action is not available for the asset
	 */
	public EventResult assetAction(IAsset iasset, IUser user, String saction) throws LifecycleCollisionException, JazzClientException, NotFoundException, AssetNotFoundException {
		
		try {
			// Statistics run only when the static flag is set. Their exceptions are ignored so
			// they never affect the action.
			if (JAZZ_PERFORMANCE_STATISICS && JazzClient.getInstance().isActive())
				JazzClient.getInstance().collectStatistics(new StringBuilder("Asset action ").append(saction).toString()); //$NON-NLS-1$
		} catch (JazzClientException e1) {
			// Don't care if exception occurs
		}
		try {
			com.ibm.ram.internal.jaxb.User pojoUser = RestUtils.getUser(user, RestUtils.getServerBaseURL());
			com.ibm.ram.internal.jaxb.Asset asset = RestUtils.getAsset(iasset, pojoUser, AssetPropOptions.FULL, RestUtils.getServerBaseURL());
			AssetLifecycleManager alm = new AssetLifecycleManager(asset, iasset);
			com.ibm.ram.internal.jaxb.Action[] availableActions = alm.getAvailableActions(asset, pojoUser);
			// Only actions currently available for the asset can be triggered. Null is returned
			// when none has the given identifier.
			for (com.ibm.ram.internal.jaxb.Action action: availableActions) {
				String identifier = action.getIdentifier();
				if (identifier.equals(saction)) {
					com.ibm.ram.internal.jaxb.Link<com.ibm.ram.internal.jaxb.Action> actionRef = com.ibm.ram.internal.jaxb.util.JAXBLinksUtil.getLink(action);
					asset.setAction(actionRef);
					return alm.triggerActionEvent(asset, pojoUser);
				}
			}
			return null;
		} finally {
			try {
				if (JAZZ_PERFORMANCE_STATISICS && JazzClient.getInstance().isActive())
					JazzClient.getInstance().dumpStatistics();
			} catch (JazzClientException e) {
				// Don't care if exception occurs
			}
		}
	}

	/**
	 * If this asset is pending, a draft submission is created from it and its state is processed.
	 * Otherwise the review decides whether the asset is saved as a draft; if it does not,
	 * the input asset is returned.
	 * @param asset the asset to be saved as a draft
	 * @param user the user requesting the change
	 * @throws CollisionDetectedException 
	 * @throws AssetAlreadyExistsException 
	 * @throws AssetLockedException 
	 * @throws DeadlockException 
	 */
	public IAsset revertToDraft(IAsset asset, IUser user)
	throws DeadlockException, AssetAlreadyExistsException, AssetNotFoundException, CollisionDetectedException, AssetLockedException {
		assertUpdate(user, asset);
		// For states 5 and 7 a submission asset is created from the manifest, and asset is
		// reassigned so state processing applies to the new submission, not the original.
		if (asset.getStateId() == 5 || asset.getStateId() == 7){
			AccessContext context = new AccessContext(user);
			ManifestBuilder bldr = asset.getManifestBuilder(0);
			asset = new RAMAsset(getRepositoryAccess().createSubmissionAsset(((IInternalAsset)asset).getDbId(),bldr ,false, null, context));
			return processAssetState(user, asset, 273);
		} else { //review could have changed
			if (ReviewManager.reviewSaveAsDraft(user,asset)) {
				return ReviewManager.getInstance().processStateChange(asset, user);
			} else{
				return asset;
			}
		}
	}

	public BusyUpdating getAssetBusyStatus(IAsset asset) {
		IRepositoryAccess am = getRepositoryAccess();		
		return am.getBusyUpdatingStatus(((IInternalAsset)asset).getDbId());
	}

	public static boolean isSubmissionAsset(int assetDbId){
		// Negative database ids mark submission assets; zero and positive ids do not.
		if (assetDbId <0){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * This method will return the facet data that represents the data for an asset
	 * @return the facet configuration for an asset
	 */
	public FacetData getFacetData() {
		// The searcher is created on first use.
		if (assetSearcher == null) {
			refreshAssetSearcher();
		}
		return assetSearcher.getFacetData();
	}

	public List<String> getAllAssetVersions(IAsset asset) {
        // Versions are looked up as the ram.repositoryprocess user, not the caller.
        AbstractSearchAsset[] versions = 
                getInstance().getAssetVersions(asset, com.ibm.ram.repository.security.SecurityManager.getManager().getUser("ram.repositoryprocess")); //$NON-NLS-1$
        ArrayList<String> assetVersions = new ArrayList<String>(versions.length);
        for (AbstractSearchAsset a : versions) {
            assetVersions.add(a.getVersion());
        }
        return assetVersions;
	}

	/*
	 * need to compare the before and after related assets and set up the proper relationships that should be the same
	 */
	private void compareRelatedAssets(Collection<RelatedAsset> beforeRelated,
			ManifestBuilder bldr, Asset_sdo forAsset, IUserInformation submitter, boolean pending) {
		// Reconciles the old related assets with the builder's new list. Only the low 16 bits of
		// the row version are compared, so a row version of 0x10002 counts as 2 and returns here
		// with the builder left untouched.
		if ((forAsset != null) && (forAsset.getRowVersion() & 0xffff) < 3 ) {
			return; //before was in previous version
		}

		// When the builder reports its relations as deleted, no before/after matching is done.
		if (bldr.isAndRelationsDeleted() == true){
			return;
		}
		
		if (bldr.isAndRelationsDeleted())
		{
			return;
		}

		// A null asset gives 0, and every related entry with an id is then treated as newly added.
		int assetId = (forAsset != null) ? forAsset.getId() : 0; 

		List<RelatedAsset> afterRelated = bldr.getRelatedAssets();
		// Old entries are indexed two ways: by a key that includes the relationship id, and by one
		// without it. Entries still left in befores at the end had no match and are deleted or
		// marked deleted.
		Map<RelatedIdKey, RelatedAsset> beforeRelationsWId = new HashMap<RelatedIdKey, RelatedAsset>(beforeRelated.size());
		Map<RelatedInfoKey, RelatedAsset> beforeRelationsWOId = new HashMap<RelatedInfoKey, RelatedAsset>(beforeRelated.size());
		Map<RelatedAsset,RelationshipInfo> befores = new HashMap<RelatedAsset, RelationshipInfo>(beforeRelated.size());
		for (RelatedAsset before: beforeRelated){
			RelationshipInfo info = RelationshipRangeUtility.getInfo(before);
			// Entries without an id, and reverse-range entries, are never indexed, so they can
			// neither be matched nor removed here.
			if ((info != null) && (info.getId() != 0) && (info.isReverseRange() == false)) {
				beforeRelationsWId.put(new RelatedIdKey(before, info), before);
				beforeRelationsWOId.put(new RelatedInfoKey(before, info), before);
				befores.put(before,info);
			}
		}
		AssetRelationshipManager.AssetRelationTypesLookup relLookup = AssetRelationshipManager.getInstance().getLookupTables(); 
		// The submitter is only cast and read when not pending, because only non-pending calls add
		// relations to the builder.
		int submitterId = 0;
		if (pending == false) {
			submitterId = ((IInternalUserInformation)submitter).getDBUserId();			
		}

		// Tracks range relationships already claimed, so the same range is neither added twice nor
		// deleted after it has been kept.
		Set<RelatedRangeInfoKey> ranges = new HashSet<RelatedRangeInfoKey>();
		Iterator<RelatedAsset> afterItr = afterRelated.iterator();
		while (afterItr.hasNext()) {
			RelatedAsset relAsset = afterItr.next();
			//remove any that are partially created
			if (UtilitiesCommon.isEmptyString(relAsset.getRelationshipType()) || 
					UtilitiesCommon.isEmptyString(relAsset.getAssetId())||
					UtilitiesCommon.isEmptyString(relAsset.getAssetVersion())) { 
				if (logger.isDebugEnabled()){
					logger.debug(new StringBuilder("Invalid relationship to add: ").append(relAsset).toString());  //$NON-NLS-1$
				}
				// Removing through the iterator drops the entry from afterRelated without a
				// ConcurrentModificationException.
				afterItr.remove(); //ignore
				continue;
			}

			RelationshipInfo info = RelationshipRangeUtility.getInfo(relAsset); 
			if (info != null){
				if (info.getId() > 0){
					// There is no existing asset to own the id, so the id is dropped and the entry
					// takes the add path.
					if (assetId == 0) { //added
						//add to export but best not to add to their own assets manifest
						info = RelationshipInfo.getInfoWithoutId(info);
					} else {
						// Match on the full id key first, then fall back to the key without the
						// id.
						RelatedAsset before = beforeRelationsWId.get(new RelatedIdKey(relAsset, info));
						if (before == null) {
							before = beforeRelationsWOId.get(new RelatedInfoKey(relAsset, info));
						}
						boolean accept = true;
						// Submission assets have negative ids (see isSubmissionAsset), hence
						// Math.abs. When nothing matches and the repository does not confirm this
						// id for the asset, the id is dropped and the entry is handled as an add.
						if ((before == null) && (((RAMSchemaAccess)getRepositoryAccess()).isValidAssetRelation(info.getId(), Math.abs(assetId), info.isSource() == false) == false)) { //feasibly that this is added
							//can't find remove info id
							accept = false;
							info = RelationshipInfo.getInfoWithoutId(info);
						}
						if (accept){
							// before can be null here when the repository confirmed the id;
							// removing a null key from the HashMap has no effect.
							befores.remove(before);
							// A kept range relationship not in state 102 claims its range key, so
							// a later entry or old relation with the same range is skipped.
							if ((info.getRange() != null) && (info.getStateId() != 102)) {
								//need to verify that it has a relationship set
								ranges.add(new RelatedRangeInfoKey(relAsset, info));
							}
							continue;
						}
					}
				}
				// An entry for the source end that was not matched above cannot be added.
				if (info.isSource() == true){
					if (logger.isDebugEnabled()){
						logger.debug(new StringBuilder("Invalid relationship to add. Add of isSource end not allowed.: ").append(relAsset).toString());  //$NON-NLS-1$
					}
					afterItr.remove();
					continue;
				}
			}

			// Matching on everything but the id keeps the existing relationship. The old
			// description is copied across, the same field the pending branch below writes the
			// encoded info into.
			RelatedInfoKey rkey = new RelatedInfoKey(relAsset, info);
			RelatedAsset before = beforeRelationsWOId.get(rkey);
			if (before != null) {
				befores.remove(before);
				//copy description
				if (relAsset.getDescription() ==  null){
					relAsset.setDescription(DefaultprofileFactory.eINSTANCE.createDescription());
				}
				relAsset.getDescription().setValue(before.getDescription().getValue());
				continue;
			}

			if (info != null) {
				if (info.isSource()== true){
					if (logger.isDebugEnabled()){
						logger.debug(new StringBuilder("Invalid relationship to add. Add of source not allowed.: ").append(relAsset).toString());  //$NON-NLS-1$
					}
					afterItr.remove();
					continue;
				}
			}
			// Relationship types unknown to the lookup tables are dropped from the list.
			if (relLookup.getFromName(relAsset.getRelationshipType())  == null) {
				if (logger.isDebugEnabled()){
					logger.debug(new StringBuilder("Relationship type is not a valid one: ").append(relAsset).toString());  //$NON-NLS-1$
				}
				afterItr.remove();
				continue;
			}

			// Pending calls only keep the entry in the list; only non-pending calls record a
			// relation in the builder.
			if (pending == false) {
				RelationSource rel = new RelationSource();
				rel.setTargetTypeId(relAsset.getRelationshipType());
				rel.setTargetExternalId(relAsset.getAssetId());
				rel.setCreatedByDbid(submitterId);
				if ((info != null) && (info.getRange() != null))
				{
					// A false return means this range was already claimed, so no second relation
					// is added.
					if (ranges.add(new RelatedRangeInfoKey(relAsset, info)) == false)
					{
						continue;
					}
					RelationshipRange range = info.getRange();
					com.ibm.ram.internal.common.util.RelationshipRangeUtility.RangeInfo ri = range.getRangeInfo();
					// For ranges the target version is the range's string form rather than a
					// single version.
					rel.setTargetVersion(ri.toString());
					rel.setRangeHighest(range.isHighestVersionRangeRelationship());
				}else{
					rel.setTargetVersion(relAsset.getAssetVersion());
				}

				bldr.addRelation(rel);
			}
		}

		// Old relations that no after entry matched. Pending calls append marked copies; otherwise
		// the relations are deleted by id.
		if (befores.isEmpty() == false) {
			if (pending == true) {
				for (Map.Entry<RelatedAsset,RelationshipInfo> raEntry: befores.entrySet())
				{
					// The copy keeps the original old entry unchanged while the appended one
					// carries the new state.
					RelatedAsset copy = EcoreUtil.copy(raEntry.getKey());
					RelationshipInfo info = raEntry.getValue();
					// 102 marks the relationship as deleted
					info = new RelationshipInfo(info.getId(), 102, info.getToAssetId(), info.getRange(), info.isSource(), info.isReverseRange());
					copy.getDescription().setValue(RelationshipRangeUtility.convertToString(info));
					afterRelated.add(copy);
				}
			} else {
				for (Map.Entry<RelatedAsset,RelationshipInfo> raEntry: befores.entrySet())
				{
					RelatedAsset ra = raEntry.getKey();
					RelationshipInfo info = raEntry.getValue();
					// A relation without a range is always deleted. A range relation is deleted
					// only if no kept or added entry already claimed its range key.
					if (info.getRange() == null) {
						bldr.deleteRelation(info.getId());
						continue;
					}
					if (ranges.add(new RelatedRangeInfoKey(ra, info))) {
						bldr.deleteRelation(info.getId());
					}
				}
			}
		}
	}

}
