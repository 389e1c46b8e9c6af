package com.ibm.ram.repository.assets;
import com.ibm.ram.common.data.CommunityInformation;
import com.ibm.ram.common.emf.ArtifactDetail;
import com.ibm.ram.common.emf.ManagementStyle;
import com.ibm.ram.common.emf.util.ArtifactAdapter;
import com.ibm.ram.common.util.ArtifactCacheUtil;
import com.ibm.ram.common.util.ClosableIterator;
import com.ibm.ram.common.util.DeltaAssetFileBuilder;
import com.ibm.ram.common.util.ManifestAccessor;
import com.ibm.ram.common.util.ManifestBuilder;
import com.ibm.ram.common.util.UniqueIDGenerator;
import com.ibm.ram.common.util.ValidationManager;
import com.ibm.ram.defaultprofile.Artifact;
import com.ibm.ram.internal.common.bundles.StoredMessage;
import com.ibm.ram.internal.common.util.ArtifactUtilities;
import com.ibm.ram.internal.jaxb.Asset;
import com.ibm.ram.internal.jaxb.Link;
import com.ibm.ram.internal.jaxb.util.AssetPropOptions;
import com.ibm.ram.internal.jaxb.util.JAXBLinksUtil;
import com.ibm.ram.internal.rest.RAMRestException;
import com.ibm.ram.repository.audit.ActivityManager;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.IRepositoryAccess.AssetAlreadyExistsException;
import com.ibm.ram.repository.core.IRepositoryAccess.AssetLockedException;
import com.ibm.ram.repository.core.IRepositoryAccess.AssetNotFoundException;
import com.ibm.ram.repository.core.IRepositoryAccess.CollisionDetectedException;
import com.ibm.ram.repository.core.IRepositoryAccess.DeadlockException;
import com.ibm.ram.repository.core.IRepositoryAccess.RepositoryException;
import com.ibm.ram.repository.core.RepositorySessionHandler;
import com.ibm.ram.repository.core.sdo.RAMSchemaAccess;
import com.ibm.ram.repository.rest.RestUtils;
import com.ibm.ram.repository.review.ReviewManager;
import com.ibm.ram.repository.sdo.Asset_sdo;
import com.ibm.ram.repository.sdo.Entitlement;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.sdo.SDOFactory;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.IUserInformation;
import com.ibm.ram.repository.storage.AccessContext;
import com.ibm.ram.repository.util.RemoteFileUtilities;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class AssetManager {
	private static final Logger logger = Logger.getLogger(AssetManager.class);

	/**
	 * Exception thrown when an asset fails the required validation and an
	 * attempt is made to add it to the repository.
	 */
	public static class ValidationException extends Exception {
		private static final long serialVersionUID = -6989781133111987601L;
		private final Map<String, Object> validationMap;

		public ValidationException(final Map<String, Object> validationMap) {
			super(ValidationManager.isAnyBlockers(validationMap) ?
					CoreMessages.getString("AssetManager.37") : //$NON-NLS-1$
					CoreMessages.getString("AssetManager.38")); //$NON-NLS-1$
			this.validationMap = validationMap;
		}
		
		public Map<String, Object> getValidationMap() {
			return validationMap;
		}

		public boolean isAnyBlockers() {
			return ValidationManager.isAnyBlockers(getValidationMap());
		}
	}

	private IAsset primUpdateAsset(final IAsset assetToUpdate, final IRepositoryAccess repositoryAccess, final ManifestBuilder bldr, final boolean delta, final DeltaAssetFileBuilder assetContents, final IUser user,
			IUserInformation[] newAssetOwners, final StoredMessage updateComments, final boolean createSubmissionCopy, final boolean createMetric, final Map<Integer, AssetUpdateWrapper> changes) throws AssetNotFoundException,
	AssetAlreadyExistsException, DeadlockException, CollisionDetectedException, AssetLockedException {

		final AccessContext context = new AccessContext(user);

		// The related-asset comparison and the database id are both taken before resetAsset is
		// called. The last argument is true when the asset is already a submission asset or a
		// submission copy is being made.
		compareRelatedAssets(assetToUpdate.getManifestAccessor().getRelatedAssets(), bldr, getAssetSDO(assetToUpdate), user, (assetToUpdate.isSubmissionAsset() || createSubmissionCopy));
		final int assetDBId = getDbId(assetToUpdate);
		assetToUpdate.resetAsset();
		Asset_sdo updatedAssetSDO = null;
		if (!createSubmissionCopy) {
			if (createMetric) {
				// With createMetric set, the overload without the extra flag is used. The other
				// branch passes false explicitly.
				updatedAssetSDO = ((RAMSchemaAccess) repositoryAccess).updateAsset(assetDBId, bldr, updateComments, assetToUpdate.getManifestAccessor(), delta, assetContents, context, changes);
			} else {
				updatedAssetSDO = ((RAMSchemaAccess) repositoryAccess).updateAsset(assetDBId, bldr, updateComments, assetToUpdate.getManifestAccessor(), delta, assetContents, context, false, changes);
			}
		} else {
			updatedAssetSDO = repositoryAccess.createSubmissionAsset(assetDBId, bldr, delta, assetContents, context);

		}

		IAsset assetAfterUpdate = new RAMAsset(updatedAssetSDO);

		// A null or empty owner array leaves the owners as they were in the new version.
		if (newAssetOwners != null && newAssetOwners.length > 0) {
			assetAfterUpdate = changeAssetOwner(user, assetAfterUpdate, newAssetOwners);
		}
		return assetAfterUpdate;
	}

	/**
	 * Updates an asset, without setting a review state change request
	 * on the event manager or doing anything form a reviewing
	 * perspective.  This method should be invoked when a series of
	 * actions needs to be done to the asset, and the review manager should
	 * rule on the action once, with everything in effect.<br/>
	 * It's still important to run the review processes in this method so that
	 * the asset state accurately represents the status of the policies.<br/><br/>
	 * Note: the asset is only forced back to the draft state when its previous
	 * state id was 7 or 5 and a legacy policy process failed.
	 * @param user The user who is making the update change
	 * @param assetToUpdate The asset that is to be updated
	 * @param bldr The asset information that is to be updated
	 * @param isDelta If the asset is a delta file
	 * @param deltaBuilder The DeltaAssetFileBuilder to be used to compare the
	 * 		  changes between the current asset manifest and the one about to be
	 * 		  created from the ManifestBuilder.
	 * @param newAssetOwners The new owners for the asset, or null if the owners
	 * 		should not be updated
	 * @param updateComments The update comments for the just created version of the
	 * 		asset
	 * @return The asset object created from the new version of the asset that was
	 * 		just created in the system
	 * @throws AssetNotFoundException If the asset could not be found in the system
	 * @throws DeadlockException If a database deadlock occurs while persisting the
	 * 		updated asset manifest
	 * @throws AssetLockedException If the asset we are updating is locked
	 * @throws AssetAlreadyExistsException if the asset already exists (should not occur)
	 * @throws CollisionDetectedException if the asset is a delta to update, and the state it 
	 * 	was built against is not the same as the latest repository state.
	 */
	public IAsset bulkAssetUpdateOverrideReview(final IUser user, final IAsset assetToUpdate, final ManifestBuilder bldr, final boolean isDelta, final DeltaAssetFileBuilder deltaBuilder, final IUserInformation[] newAssetOwners, final StoredMessage updateComments) throws DeadlockException, AssetNotFoundException, AssetAlreadyExistsException, CollisionDetectedException, AssetLockedException, IOException {
		user.assertEntitled(getGroupForAssert(bldr.getCommunity()), Entitlement.ADMIN_LITERAL);
		final IRepositoryAccess repositoryAccess = getRepositoryAccess();
		IAsset assetAfterUpdate = primUpdateAsset(assetToUpdate, repositoryAccess, bldr, isDelta, deltaBuilder, user, newAssetOwners, updateComments, false, true);
		// The state id is read from the asset passed in, not from the updated one. The review
		// check runs only for state ids 7 and 5.
		if (assetToUpdate.getStateId() == 7 || assetToUpdate.getStateId() == 5) {
			boolean policiesFailed = false;
			if (com.ibm.ram.repository.review.Utilities.isAssetSubjectToLegacyPolicyProcess(assetAfterUpdate.getManifestAccessor(), assetAfterUpdate.getGroup(), assetAfterUpdate.getType())) {
				final boolean[] result = (new ReviewManager()).runPolicyProcesses(assetAfterUpdate, user, 0);
				// The first element of the result is true when a policy process failed. That is
				// the only case that forces the asset back to Draft.
				policiesFailed = result[0];
			}
			if (policiesFailed) {
				assetAfterUpdate =forceStateChange(user, assetAfterUpdate, ReviewManager.getStateNamed("Draft"));
			}
		}

		return assetAfterUpdate;
	}

	/**
	 * Refreshes the artifact caches of the assets that have a pending refresh
	 * metric, and updates the timestamp of that metric for each asset whose
	 * caches were refreshed.
	 * @param job the job to report progress to, or null
	 */
	public void refreshArtifactCaches(IRepositoryAccess.Job job) throws DeadlockException, AssetNotFoundException,
			IRepositoryAccess.JobCollisionDetectedException, IRepositoryAccess.JobNotFoundException {
		IRepositoryAccess repAccess = IRepositoryAccess.FACTORY.getInstance();
		IUser consoleAdmin = com.ibm.ram.repository.security.SecurityManager.getManager().getUser("ram.repositoryprocess"); //$NON-NLS-1$
		// Selects metrics of type 653 up to the current repository time.
		ClosableIterator<IRepositoryAccess.MetricsQueryResult> itr = repAccess.getMetricsQueryIterator(null,
				new Timestamp(repAccess.getCurrentRepositoryTime().getTime()), false, true, new int[]{653});
		// These two lists are parallel: index i pairs an asset id with the metric id to stamp
		// after that asset is refreshed.
		List<Integer> assetsToRefresh = new ArrayList<Integer>();
		List<Long> assetsToRefreshMetricIds = new ArrayList<Long>();
		// progress is reported to the job after every refreshLimit assets
		int refreshLimit = 250;
		// The counter is shared by the collecting loop and the refresh loop. Progress is therefore
		// marked every 250 items across both, not per loop.
		int refreshCounter = refreshLimit;
		try {
			while (itr.hasNext()) {
				IRepositoryAccess.MetricsQueryResult qresult = (IRepositoryAccess.MetricsQueryResult) itr.next();
				int id = qresult.getAssetID();
				assetsToRefresh.add(id);
				assetsToRefreshMetricIds.add(qresult.getMetricId());
				if (job != null && --refreshCounter <= 0) {
					job.markProgressing();
					refreshCounter = refreshLimit;
				}
			}
		}
		finally {
			// The query iterator is drained and closed before any asset is refreshed, so no
			// refresh runs while it is open.
			itr.close();
		}
		for (int i = 0; i < assetsToRefresh.size(); i++) {
			int id = assetsToRefresh.get(i);
			long metricId = assetsToRefreshMetricIds.get(i);
			RAMDataRoot root = repAccess.getAssetForId(id);
			// Assumes the data root holds at least one asset for the id.
			RAMAsset asset = new RAMAsset((Asset_sdo) root.getAssets().get(0));
			if (!asset.isSubmissionPending()) {
				int stateid = asset.getStateId();
				// Assets with a pending submission, or with state id 6 or 8, are skipped. Their
				// metric timestamp is left unchanged.
				if (6 != stateid && 8 != stateid) {
					boolean refreshed = refreshAssetArtifactCache(asset, consoleAdmin);
					if (refreshed) {
						try {
							ActivityManager.UpdateMetricFields upm = new ActivityManager.UpdateMetricFields(metricId);
							upm.setTimestamp(new Timestamp(repAccess.getCurrentRepositoryTime().getTime()));
							repAccess.updateMetric(upm);
						}
						catch (Exception e) {
							logger.warn("Exception: ", e); //$NON-NLS-1$
						}
					}
				}
			}
			// Counted for every asset, including skipped ones.
			if (job != null && --refreshCounter <= 0) {
				job.markProgressing();
				refreshCounter = refreshLimit;
			}
		}
	}

	/**
	 * Returns false only when an exception is caught inside the try. It returns true otherwise,
	 * including when there is no solution or nothing was refreshed.
	 */
	private boolean refreshAssetArtifactCache(final IAsset asset, final IUser user) {

		// The entitlement check sits outside the try, so a failure propagates to the caller
		// instead of returning false.
		assertUpdate(user, asset);
		final IRepositoryAccess repositoryAccess = getRepositoryAccess();
		final ManifestBuilder bldr = asset.getManifestBuilder(0);

		// Closed in the finally block on every path, including the early returns.
		final DeltaAssetFileBuilder deltaBuilder = new DeltaAssetFileBuilder(RepositorySessionHandler.getRepositorySessionHandler().getSessionTempFolder(), true);
		boolean changed = false;
		boolean containsURLCacheArtifact = false;
		try{
			if(bldr.getSolution() != null){
				final List<Artifact> rootArtifacts = bldr.getSolution().getArtifact();
				// Root artifacts and all their children are flattened into one list, so nested
				// cache artifacts are visited too.
				final List<Artifact> artifacts = new ArrayList<Artifact>();
				if(rootArtifacts != null) {
					final Iterator rootArtifactItr = rootArtifacts.iterator();
					while(rootArtifactItr.hasNext()){
						final Artifact artifact = (Artifact) rootArtifactItr.next();
						artifacts.add(artifact);
						artifacts.addAll(ArtifactUtilities.getChildArtifacts(artifact));
					}
				}
				Iterator iterator = artifacts.iterator();
				while (iterator.hasNext()) {
					final Artifact artifact = (Artifact) iterator.next();
					if (ManifestAccessor.isFileCacheArtifact(artifact)) {
						final ArtifactAdapter adapter = ArtifactAdapter.getAdapter(bldr.getArtifactDetails().getManifest());
						final ArtifactDetail artifactDetail = adapter.getArtifactDetail(artifact);
						final String urlArtifactName = ArtifactCacheUtil.getURLNameForCacheArtifact(artifact);
						// The URL artifact supplying the cache user and credentials is looked up
						// by the detail's path and the name derived from the cache artifact.
						final Artifact urlArtifact = bldr.getArtifact(artifactDetail.getPath(), urlArtifactName);
						final String cacheUser = ArtifactCacheUtil.getCacheUserForURLArtifact(urlArtifact);
						final String credentials = ArtifactCacheUtil.getCacheCredentialForURLArtifact(urlArtifact);
						final String cacheURL = ArtifactCacheUtil.getURLReferenceForCacheArtifact(artifact);
						final File file = deltaBuilder.createArtifactFile(artifactDetail.getPath(), artifactDetail.getName());
						RemoteFileUtilities.getRemoteFile(file, new URL(cacheURL), com.ibm.ram.repository.security.SecurityManager.getManager().getUser(cacheUser), credentials);
						deltaBuilder.addFileToDelta(file);
						// The creation date becomes the downloaded file's last-modified time.
						artifactDetail.setCreationDate(new Timestamp(file.lastModified()));
						changed = true;
					}else if(ManifestAccessor.isURLCacheArtifact(artifact)){
						containsURLCacheArtifact = true;
					}
				}
				//a file cache artifact was refreshed so we need to update the asset
				if(changed){
					// Stored as a delta update with no owner change, no comments, no submission
					// copy and no metric.
					primUpdateAsset(asset, repositoryAccess, bldr, true, deltaBuilder, user, null,
							null, false, false);
					return true;
				}
				//no file caches refreshed; flag the URL cached artifacts of the asset
				if(containsURLCacheArtifact){
					try {
						repositoryAccess.markArtifactsDirty(((RAMAsset) asset).getDbId());

					} catch (AssetNotFoundException e) {
						// A missing asset is only logged, and the method still returns true.
						logger.warn("Asset "+asset.getId()+" was not found when refreshing URL cached artifacts"); //$NON-NLS-1$ //$NON-NLS-2$
					}
				}
				return true;
			}
		}
		catch(final Exception e){
			logger.error("Error refreshing artifact cache: ", e); //$NON-NLS-1$
			return false;
		}
		finally{
			if(deltaBuilder != null){
				deltaBuilder.close();
			}
		}
		return true;
	}

	/**
	 * Call the review manager to get the initial state from the event handler
	 * and return the IAsset that was created. In the case of an exception
	 * we wrap it all up into an IllegalStateException before re-throwing it.
	 *
	 * @return IAsset
	 */
	private IAsset processAssetState(final IUser user, IAsset asset, final int stateType) {
		try {
			/*
			 * Sets the asset state request on the review manager before the
			 * initial state is processed.
			 */
			switch(stateType) {
			// -1 sets no review request, but the initial state is still processed below.
			case -1:
				break;

			case 272:
				ReviewManager.reviewProvideASIS(user, asset);
				break;

			case 273:
				ReviewManager.reviewSaveAsDraft(user, asset);
				break;

			case 274:
				ReviewManager.reviewSubmitForApproval(user, asset);
				break;
				
			// Any unlisted value is treated like 273.
			default:
				ReviewManager.reviewSaveAsDraft(user, asset);
				break;
			}
			asset = ReviewManager.getInstance().processInitialState(asset, user);
		}
		catch (AssetNotFoundException e) {
			// The cause is not kept here, unlike the locked case below.
			throw new IllegalStateException("Unable to find asset just submitted (id=" + asset.getId() + ", version=" + asset.getVersion()  + ")"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		catch (AssetLockedException e) {
			throw new IllegalStateException(CoreMessages.getString("AssetManager.35"), e); //$NON-NLS-1$
		}

		return asset;
	}

	/**
	 * submitAssetAsDraft is just a convenience method for submitting with
	 * the draft review option.
	 * @return IAsset
	 */
	public IAsset submitAssetAsDraft(final IUser user, final ManifestBuilder bldr, final ManagementStyle managementStyle, final DeltaAssetFileBuilder deltaBuilder, final IUserInformation[] assetOwners)
			throws IOException, AssetAlreadyExistsException, RepositoryException, ValidationException {
		// The entitlement check comes before initializeCopy, so the builder is untouched when the
		// check fails.
		assertSubmit(user, getGroupForAssert(bldr.getCommunity()));
		bldr.initializeCopy(3, null, null, null, null);
		return submitAssetWithState(user, bldr, managementStyle, deltaBuilder, 273, new AccessContext(user, assetOwners));
	}

	/**
	 * Submits an asset received through the REST interface for approval and
	 * copies the submitted asset back into it.
	 */
	public void submitAsset(Asset asset, com.ibm.ram.internal.jaxb.User user)
			throws RepositoryException, IOException, AssetAlreadyExistsException, ValidationException, RAMRestException {
		// A GUID is generated only when none was supplied.
		if(asset.getId().getGUID() == null){
			asset.getId().setGUID(UniqueIDGenerator.getUniqueID());
		}
		IUser iUser = RestUtils.getIUser(user);
		IUserInformation[] owners = null;
		List<Link<com.ibm.ram.internal.jaxb.User>> ownerRefs = asset.getOwners();
		// An empty owner list leaves owners null, so the AccessContext gets no owners. The list
		// itself is assumed to be non-null.
		if(ownerRefs.size() > 0){
			owners = new IUserInformation[ownerRefs.size()];
			for(int i = 0; i < ownerRefs.size(); i++){
				Link<com.ibm.ram.internal.jaxb.User> ownerRef = ownerRefs.get(i);
				owners[i] = RestUtils.getIUser(ownerRef);
			}
		}
		IAsset iAsset = getInstance().submitAsset(iUser, RestUtils.getNewManifestBuilder(asset, true, iUser),
				ManagementStyle.STANDARD_LITERAL, null, 274, owners);
		AssetPropOptions loadOptions = AssetPropOptions.AVERAGE.setLifecycle(true);
		// Falls back to the server base URL when the asset carries no base.
		RestUtils.copy(iAsset, asset, user, loadOptions, asset.getBase() == null ? RestUtils.getServerBaseURL() : asset.getBase());
	}

	/**
	 * Updates an asset from its REST representation. The owners are only
	 * changed when the requested owners differ from the current ones.
	 * @return the REST representation of the updated asset
	 */
	public Asset updateAsset(IAsset originalAsset, Asset changedAsset, com.ibm.ram.internal.jaxb.User user,
			AssetPropOptions updatePropOptions, DeltaAssetFileBuilder dafb, StoredMessage updateComment)
			throws RepositoryException, IOException, AssetNotFoundException, AssetAlreadyExistsException,
			CollisionDetectedException, ValidationException, AssetLockedException, RAMRestException {
		List<Link<com.ibm.ram.internal.jaxb.User>> newOwnerRefs = changedAsset.getOwners();
		IUserInformation[] newOwners = null;
		IUser iUser = RestUtils.getIUser(user);
		if(newOwnerRefs != null && newOwnerRefs.size() > 0){
			boolean updateOwners = false;
			IUserInformation[] currentOwners = originalAsset.getOwners();
			// Owners are kept only when the counts match and every requested uid is among the
			// current ones. Any other case, including an asset with no current owners, replaces
			// them.
			if(currentOwners != null && currentOwners.length > 0 && currentOwners.length == newOwnerRefs.size()){
				Set<String> currentOwnerIdSet = new HashSet<String>();
				for(IUserInformation currentOwner : currentOwners){
					currentOwnerIdSet.add(currentOwner.getUid());
				}
				for(Link<com.ibm.ram.internal.jaxb.User> newOwner : newOwnerRefs){
					String uid = JAXBLinksUtil.getUserIdentifier(newOwner.getHref());
					if(!currentOwnerIdSet.contains(uid)){
						updateOwners = true;
						break;
					}
				}
			}
			else{
				updateOwners = true;
			}
			if(updateOwners){
				newOwners = new IUserInformation[newOwnerRefs.size()];
				for(int i = 0; i < newOwnerRefs.size(); i++){
					Link<com.ibm.ram.internal.jaxb.User> ownerRef = newOwnerRefs.get(i);
					newOwners[i] = RestUtils.getIUser(ownerRef);
				}
			}
		}
		IAsset iAsset = getInstance().updateAsset(iUser, originalAsset,
				RestUtils.getNewManifestBuilder(changedAsset, iUser, originalAsset, dafb, updatePropOptions),
				dafb != null, dafb, updateComment, 274, newOwners);
		// Tags are synchronized only when the options request them.
		if(updatePropOptions.shouldLoadTags()){
			updateUserAssetTags(iAsset, iUser, changedAsset.getTags());
		}
		return RestUtils.getAsset(iAsset, user, AssetPropOptions.FULL, changedAsset.getBase());
	}
	
	private void updateUserAssetTags(IAsset asset, IUser user, List<com.ibm.ram.internal.jaxb.Tag> userAssetTags)
			throws AssetNotFoundException{
		AssetTag[] currentAssetTags = getAssetTags(user, asset);
		StringBuilder sb = new StringBuilder();
		// Each title is quoted and followed by a space. For example, titles a and b c give "a" "b
		// c" once the trailing space is dropped.
		for(com.ibm.ram.internal.jaxb.Tag tag : userAssetTags){
			sb.append("\""+tag.getTitle().toString()+"\""+" ");
		}
		AssetTag[] userRequestedTags;
		if(sb.length() > 0){
			userRequestedTags = AssetTag.createTagsFromLabel(sb.substring(0, sb.length() - 1));
		}
		else{
			userRequestedTags = new AssetTag[0];
		}
		// A mutable copy is needed because matched tags are removed from it. What remains
		// afterwards are the tags still to be added.
		List userRequestedTagsList = new ArrayList(Arrays.asList(userRequestedTags));
		for(int i = 0; i<currentAssetTags.length; i++){
			AssetTag existingTag = currentAssetTags[i];
			boolean found = false;
			for (Iterator iter = userRequestedTagsList.iterator(); (iter.hasNext() && !found);) {
				AssetTag newTag = (AssetTag) iter.next();
				if(existingTag.getLabel().equals(newTag.getLabel())){
					iter.remove();
					found = true;
				}
			}
			// An existing tag that was not requested is deleted only when the current user owns
			// it. Tags owned by others, or with no owner uid, are kept.
			if(!found){
				
				if(existingTag.getOwner() != null && existingTag.getOwner().getUid() != null){
					if (existingTag.getOwner().getUid().equals(user.getUid())){
						getInstance().deleteTag(user, asset, existingTag.getTag());
					}
				}
			}
		}
		
		for (Iterator iter = userRequestedTagsList.iterator(); (iter.hasNext());) {
			AssetTag newTag = (AssetTag) iter.next();
			// The label is quoted again so a label containing spaces stays one tag.
			tagAsset(user, asset, "\""+newTag.getLabel()+"\"");
		}
	}
	
	private ResourceGroup getGroupForAssert(CommunityInformation community) {
		// A null community is rejected before any entitlement check.
		if(community == null) {
			throw new IllegalArgumentException(CoreMessages.getString("AssetManager.36")); //$NON-NLS-1$
		}
		// The group carries only the community id, which is enough for the entitlement checks.
		ResourceGroup rg = SDOFactory.eINSTANCE.createResourceGroup();
		rg.setId(community.getId());
		return rg;
	}
	
	/**
	 * This is the main asset method for submitting an asset to the repository.
	 * Please consider using this rather than IRepositoryAccess, as it adds
	 * more advanced repository features like review processes and
	 * entitlement checks.
	 * @return the submitted asset
	 */
	public IAsset submitAsset(final IUser user, final ManifestBuilder bldr, final ManagementStyle managementStyle, final DeltaAssetFileBuilder deltaBuilder, int reviewOption,
			IUserInformation[] assetOwners)
					throws IOException, AssetAlreadyExistsException, RepositoryException, ValidationException {
		ResourceGroup rg = getGroupForAssert(bldr.getCommunity());
		assertSubmit(user, rg);
		// Runs after the check, so the builder is only initialized for an entitled user.
		bldr.initializeCopy(3, null, null, null, null);
			
		return submitAssetWithState(user, bldr, managementStyle, deltaBuilder, reviewOption, new AccessContext(user, assetOwners));
	}

	/**
	 * Creates a new asset that is a version of an already existing asset.
	 * Initially this asset will be put into the 'draft' state, so the caller
	 * of this method need not set a review action.
	 *
	 * @return the newly created version of the asset
	 */
	public IAsset createNewVersionAssetAsDraft(final IUser user, final ManifestBuilder bldr, final ManagementStyle managementStyle, final DeltaAssetFileBuilder deltaBuilder,
			final IUserInformation[] assetOwners, final IAsset originalAsset)
					throws IOException, AssetAlreadyExistsException, RepositoryException, AssetNotFoundException, ValidationException {
		assertSubmit(user, getGroupForAssert(bldr.getCommunity()));
		assertCreateNewVersion(user, originalAsset);
		// The builder is seeded with the original version and all existing versions of the asset.
		bldr.initializeCopy(2, originalAsset.getVersion(),
				getAllAssetVersions(originalAsset),
				null, null);

		AccessContext context = new AccessContext(user, assetOwners);
		// Records which version the new one is created from.
		context.setCreateFromVersion(originalAsset);

		IAsset newAsset = submitAssetWithState(user, bldr, managementStyle, deltaBuilder, 273, context);

		// The activity is recorded against the original asset, with the new asset's SDO id and
		// version.
		ActivityManager.getInstance().recordActivity(685, null, originalAsset, user, getAssetSDO(newAsset).getId(), newAsset.getVersion(), null);

		return newAsset;
	}
}
