package com.ibm.ram.repository.assets;
import com.ibm.ram.common.util.AssetUtil;
import com.ibm.ram.common.util.DeltaAssetFileBuilder;
import com.ibm.ram.common.util.InputStreamInformation;
import com.ibm.ram.common.util.ManifestBuilder;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.common.util.ValidationManager;
import com.ibm.ram.internal.common.bundles.StoredMessage;
import com.ibm.ram.internal.common.util.AbstractMimeTypeResolver;
import com.ibm.ram.internal.jaxb.Asset;
import com.ibm.ram.internal.jaxb.Lifecycle;
import com.ibm.ram.internal.jaxb.util.AssetPropOptions;
import com.ibm.ram.internal.rest.RequestStatus;
import com.ibm.ram.repository.audit.ActivityManager;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.core.AssetTypeManager;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.RepositoryValidationManager;
import com.ibm.ram.repository.core.sdo.RAMSchemaAccess;
import com.ibm.ram.repository.export.ThumbnailManager;
import com.ibm.ram.repository.lifecycle.AssetLifecycleManager;
import com.ibm.ram.repository.logging.PerformanceLoggingUtil;
import com.ibm.ram.repository.rest.RestUtils;
import com.ibm.ram.repository.review.ReviewManager;
import com.ibm.ram.repository.review.Utilities;
import com.ibm.ram.repository.sdo.AssetType;
import com.ibm.ram.repository.sdo.Asset_sdo;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.sdo.State;
import com.ibm.ram.repository.security.IInternalUserInformation;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.IUserInformation;
import com.ibm.ram.repository.storage.AccessContext;
import com.ibm.ram.repository.storage.StorageAccess;
import com.ibm.ram.repository.util.DataUtilities;
import com.ibm.ram.repository.util.EncodingUtilities;
import com.ibm.ram.rtc.access.JazzClient;
import com.ibm.ram.rtc.access.JazzClientException;
import com.ibm.ram.rtc.access.LifecycleCollisionException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.sql.Timestamp;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class AssetManager {

	private static boolean JAZZ_PERFORMANCE_STATISICS = false;
	private static final Logger logger = Logger.getLogger(AssetManager.class);
	private static final Logger PERFORMANCE_LOGGER = Logger.getLogger(PerformanceLoggingUtil.getLoggerName(AssetManager.class));
	private static final State ASIS_STATE;
	private static final State APPROVED_STATE;

	public static class ValidationException extends Exception {
		private static final long serialVersionUID = -6989781133111987601L;
		private final Map<String, Object> validationMap;

		public ValidationException(Map<String, Object> validationMap) {
			// The message depends on whether the map holds any blockers.
			super(ValidationManager.isAnyBlockers(validationMap) ? CoreMessages.getString("AssetManager.37")
					: CoreMessages.getString("AssetManager.38"));
			this.validationMap = validationMap;
		}

		public Map<String, Object> getValidationMap() {
			return validationMap;
		}

		public boolean isAnyBlockers() {
			return ValidationManager.isAnyBlockers(getValidationMap());
		}
	}

	public InputStreamInformation downloadAssetSchema(IUser user, IAsset iasset, RequestStatus rqStatus) throws IOException {
		assertReadDetails(user, iasset);
		IInternalAsset internalAsset = (IInternalAsset)iasset;
		boolean returnContent = internalAsset.getAssetSDO().shouldReturnContent(rqStatus);
		// should return if nothing is needed or Content or Conditional.
		if (!returnContent && rqStatus.isInfoOnly() == false)
			return null;

		ManifestBuilder bldr = iasset.getManifestBuilder(0);
		String mimetype =  "text/xml;charset=utf-8";
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		// The manifest is saved under the repository manifest URI for this id and version. Its
		// last segment becomes the file name.
		bldr.getManifestResource().setURI(IRepositoryAccess.FACTORY.getInstance().createManifestURI(iasset.getId(), iasset.getVersion()));
		bldr.getManifestResource().save(os, Collections.EMPTY_MAP);
		os.close();
		byte[] ba = os.toByteArray();
		InputStream is = null;
		// For a not-modified request the stream is null, but the length, ETag and time are still
		// returned.
		if (rqStatus.getContentStatus() != RequestStatus.ContentStatus.contentNotModified) {
			is = new ByteArrayInputStream(ba);
		}
		return new InputStreamInformation(is, ba.length, true, bldr.getManifestResource().getURI().lastSegment(),
				internalAsset.getAssetSDO().getRequestLastModified().getTime(), internalAsset.getAssetSDO()
						.getRequestETag(), mimetype);
	}

	
	public InputStreamInformation downloadAsset(IUser user, IAsset asset, RequestStatus rqStatus, boolean recordActivity) throws
			IRepositoryAccess.AssetNotFoundException {

		assertDownload(user, asset);

		try {
			return getRepositoryAccess().downloadAsset(((IInternalAsset) asset).getAssetSDO(), rqStatus);
		} finally {
			// This runs in finally, so a download that throws is still recorded. HEAD requests
			// never are.
			if (recordActivity && !rqStatus.isHead())
				ActivityManager.getInstance().recordActivity(610, null, asset, user,
						Long.MIN_VALUE, null, null);
		}

	}
	
	public InputStreamInformation downloadArtifact(IUser user, IAsset asset, String artifactPath, String artifactName, RequestStatus rqStatus, boolean recordActivity) throws IOException,
			IRepositoryAccess.AssetNotFoundException, FileNotFoundException {

		assertBrowseArtifact(user, asset, artifactPath, artifactName);
		InputStreamInformation isInfo = null;
		IArtifact artifact = asset.getArtifact(artifactPath, artifactName);
		if (artifact == null) {
			// A missing artifact is reported as FileNotFoundException, not as a null result.
			throw new FileNotFoundException(artifactPath + '/' + artifactName + " doesn't exist.");
		}

		Timestamp creationDate = artifact.getCreationDate();
		// The ETag is the last-modified time in milliseconds, for example 1000 gives "1000", while
		// the Last-Modified value uses the creation date.
		String etag = String.valueOf(artifact.getLastModifiedDate().getTime());

		boolean returnContent = rqStatus.shouldReturnContent(creationDate, etag);
		// should return if nothing is needed or Content or Conditional.
		if (!returnContent && rqStatus.isInfoOnly() == false)
			return null;

		try {
			URI assetURI = new URI(getAssetSDO(asset).getStorageURI());
			isInfo = new StorageAccess().downloadArtifact(assetURI, artifactPath, artifactName, rqStatus.isHead());
			isInfo.setFilename(artifactName);
			isInfo.setLastmodifed(creationDate.getTime());
			isInfo.setEtag(etag);
			if (!UtilitiesCommon.isEmptyString(artifact.getPrimaryType()))
				isInfo.setContentType(artifact.getPrimaryType());

		} catch (URISyntaxException u) {
			throw new IOException("Unable to determine asset storage location:" + getAssetSDO(asset).getStorageURI());
		}
		if (recordActivity && !rqStatus.isHead()) {
			String browseName = artifactName;
			// For example, path "docs" or "docs/" with name "a.txt" gives "docs/a.txt". An empty
			// path or "/" gives just "a.txt".
			if (UtilitiesCommon.isEmptyString(artifactPath) == false && !"/".equals(artifactPath)) {

				if (artifactPath.endsWith("/"))
					browseName = artifactPath + artifactName;
				else
					browseName = artifactPath + '/' + artifactName;

			}
			// A null path is recorded. Paths under "/.com.ibm.ram.data" are not recorded.
			if (artifactPath == null
					|| !artifactPath.startsWith("/.com.ibm.ram.data"))
				// private data artifacts are not recorded as browse activities
				ActivityManager.getInstance().recordActivity(650, null,
						asset, user, Long.MIN_VALUE, browseName, null);
		}
		return isInfo;
	}
	
	public InputStreamInformation downloadAttachment(IUser user, IAsset asset, String attachmentPath, RequestStatus rqStatus) throws IOException,
			IRepositoryAccess.AssetNotFoundException, FileNotFoundException {

		assertDownload(user, asset);

		try {
			// Both the storage URI and the attachment path must parse as URIs. A parse failure is
			// rethrown as IOException.
			return new StorageAccess().downloadAssetAttachment(new URI(getAssetSDO(asset).getStorageURI()), new URI(
					attachmentPath), rqStatus);
		} catch (URISyntaxException u) {
			throw new IOException("Unable to determine asset storage location or attachment path:"
					+ getAssetSDO(asset).getStorageURI() + " attachment " + attachmentPath);
		}
	}
	
	public IAsset updateAssetAsDraft(IUser user, IAsset assetToUpdate, ManifestBuilder bldr, boolean delta, DeltaAssetFileBuilder deltaBuilder,
			StoredMessage updateComments, IUserInformation[] newAssetOwners) throws IOException, IRepositoryAccess.RepositoryException,
			IRepositoryAccess.AssetNotFoundException, IRepositoryAccess.AssetAlreadyExistsException,
			IRepositoryAccess.CollisionDetectedException, AssetManager.ValidationException, IRepositoryAccess.AssetLockedException {

		// This always passes review option 273.
		return updateAssetWithState(user, assetToUpdate, bldr, delta, deltaBuilder, updateComments, 273, newAssetOwners);

	}

	public IAsset updateAsset(IUser user, IAsset assetToUpdate, ManifestBuilder bldr, boolean delta, DeltaAssetFileBuilder deltaBuilder,
			StoredMessage updateComments, int reviewOption, IUserInformation[] newAssetOwners) throws IOException, IRepositoryAccess.RepositoryException,
			IRepositoryAccess.AssetNotFoundException, IRepositoryAccess.AssetAlreadyExistsException,
			IRepositoryAccess.CollisionDetectedException, AssetManager.ValidationException, IRepositoryAccess.AssetLockedException {

		return updateAssetWithState(user, assetToUpdate, bldr, delta, deltaBuilder, updateComments, reviewOption, newAssetOwners);

	}

	/**
	 * Checks the update right, initializes the builder as a copy of the given asset and updates the asset.
	 * The review state option indicates which review state (Draft, As-Is or Approved) should be applied to the asset.
	 */
	private IAsset updateAssetWithState(IUser user, IAsset assetToUpdate, ManifestBuilder bldr, boolean delta, DeltaAssetFileBuilder deltaBuilder,
			StoredMessage updateComments, int reviewStateOption, IUserInformation[] newAssetOwners) throws IOException, IRepositoryAccess.RepositoryException,
			IRepositoryAccess.AssetNotFoundException, IRepositoryAccess.AssetAlreadyExistsException,
			IRepositoryAccess.CollisionDetectedException, AssetManager.ValidationException, IRepositoryAccess.AssetLockedException {

		assertUpdate(user, assetToUpdate);

		org.eclipse.emf.common.util.URI assetType = assetToUpdate.getManifestAccessor().getAssetTypeURI();
		// The type URI is passed as a string when the manifest has one, and as null otherwise.
		if (assetType != null)
			bldr.initializeCopy(0, assetToUpdate.getVersion(), null, DataUtilities.copy(assetToUpdate.getGroup()),
					assetType.toString());
		else
			bldr.initializeCopy(0, assetToUpdate.getVersion(), null, DataUtilities.copy(assetToUpdate.getGroup()), null);

		return primUpdateAssetWithState(user, assetToUpdate, bldr, delta, deltaBuilder, updateComments, reviewStateOption, newAssetOwners);

	}

	/**
	 * This actually does the update of the asset (possibly to a draft state).
	 * The review state option indicates which review state (Draft, As-Is or Approved) should be applied to the asset.
	 */
	private IAsset primUpdateAssetWithState(IUser user, IAsset assetToUpdate, ManifestBuilder bldr, boolean delta, DeltaAssetFileBuilder deltaBuilder,
			StoredMessage updateComments, int reviewStateOption, IUserInformation[] newAssetOwners) throws
			AssetManager.ValidationException, IRepositoryAccess.AssetNotFoundException,
			IRepositoryAccess.AssetAlreadyExistsException, IRepositoryAccess.CollisionDetectedException, IOException, FileNotFoundException, IRepositoryAccess.DeadlockException, IRepositoryAccess.AssetLockedException {
		long start = System.currentTimeMillis();
		try {
			// Statistics are gathered only when the flag is set, the client is active and info
			// logging is on. JazzClientException is ignored so statistics never stop the update.
			if (JAZZ_PERFORMANCE_STATISICS && JazzClient.getInstance().isActive()) {
				if (PERFORMANCE_LOGGER.isInfoEnabled()) {
					// The start time doubles as the statistics ID and matches the ending log line.
					JazzClient.getInstance().collectStatistics("Update asset, Statistics ID " + start);
					PERFORMANCE_LOGGER.info("Starting asset update ID " + start);
				}
			}
		} catch (JazzClientException e) {
		}

		boolean assetUpdateFlag = false;
		// Insertion order is kept, so notifications follow the order in which the changes were
		// recorded.
		Map<Integer, AssetUpdateWrapper> changes = new LinkedHashMap<Integer, AssetUpdateWrapper>();
		IRepositoryAccess repositoryAccess = getRepositoryAccess();
		IAsset assetAfterUpdate = null;
		try {
			// clean xss threats from the description
			bldr.setDescription(EncodingUtilities.cleanXSS(bldr.getDescription()));
			// Add mimeType resolver. MimeType is needed by policies 
			// and lifecycles manager in order to determine content type of artifacts
			bldr.setFormatTypes(new AbstractMimeTypeResolver() {
				public String getMimeType(String extention) {
					return getDefaultMimeType(extention);
				}
			});
			// set package asset type before any policy and lifecycle checks
			setPackageType(user, bldr);
			// this flag is set to true if the update operation prompt a need 
			// to create a copy of the exisiting asset as a submission asset
			boolean createSubmissionCopyAsset = false;
			ResourceGroup newCommunity = assetToUpdate.getGroup();
			// assert privilege to the new group
			if (bldr.getCommunity() != null && (assetToUpdate.getGroup().getId() != bldr.getCommunity().getId())) {
				assertSubmit(user, (newCommunity = getGroupForAssert(bldr.getCommunity())));
				
			}

			// Open lifecycle if any
			AssetLifecycleManager alm = new AssetLifecycleManager();

			com.ibm.ram.internal.jaxb.User userPojo = RestUtils.getUser(user, RestUtils.getServerBaseURL());
			Asset existingAssetWrapper = RestUtils.getAsset(assetToUpdate, userPojo, AssetPropOptions.MINIMUM.setLifecycle(true), RestUtils.getServerBaseURL());
			Lifecycle currentlifecycle = alm.getLifecycle(existingAssetWrapper, userPojo);
			// determine best match lifecycle
			Lifecycle bestMatchlifecycle = null;
			AssetType newAssetType = null;
			// Any failure here is logged and treated as "no lifecycle" and "no type". A null type
			// later means no review process is found.
			try {
				Asset newAssetWrapper = RestUtils.getAsset(bldr, AssetPropOptions.FULL, RestUtils.getServerBaseURL());
				bestMatchlifecycle = alm.getLifecycleBestMatch(newAssetWrapper, userPojo);
				if (bldr.getAssetTypeLocalized() != null) {
					newAssetType = AssetTypeManager.getInstance().getAssetType(bldr.getAssetTypeLocalized());
				}
			} catch (Exception e) {
				logger.warn("Exception: ", e);
			}

			// Based on the old asset config, determine if the asset qualifies for review
			boolean wasReviewable = AssetUtil.isReviewableAsset(assetToUpdate.getManagementStyle());
			// If the old asset was not reviewable, no lifecycle is attached. Instead
			// processAssetState runs with -1 after the update.
			if(!wasReviewable) {
				bestMatchlifecycle = null;
			}
			// determine if should be subject to the legacy review process.
			boolean subjectToLegacyReviewProcess = Utilities.isAssetSubjectToLegacyReviewProcess(bldr, newCommunity, newAssetType);
			// Only options -2 and -3 force a state. Later, -3 forces ASIS_STATE and -2 forces
			// APPROVED_STATE. A forced update also drops an existing lifecycle even when the asset
			// stays reviewable, and it keeps its option so the forced branch runs.
			boolean forceState = reviewStateOption == -2
					|| reviewStateOption == -3;
			
			if ( bestMatchlifecycle == null ) {
				if (currentlifecycle != null && (!wasReviewable || subjectToLegacyReviewProcess || forceState)) {
					// disable lifecycle because the asset is either not reviewable or need to have a legacy review by policy
					try {
						alm.deleteAssetLifecycle(existingAssetWrapper, userPojo);
					} catch (Exception e) {
						logger.warn("Exception: ", e);
					}
					if(!forceState) {
						// Once the lifecycle is deleted, a non-forced update goes down the legacy
						// path with option 273.
						reviewStateOption = 273;
					}
				} else if(!forceState && wasReviewable && subjectToLegacyReviewProcess) {
					// A submission copy is made only for assets with state id 5 or 7. The
					// repository then creates a copy and leaves the existing asset's row as it
					// was.
					if (assetToUpdate.getStateId() == 5
							|| assetToUpdate.getStateId() == 7) {
						// Check to see if the asset is subject to a review process
						// if not then create a submission asset instead
						boolean hasReviewProcess = false;
						if (newAssetType != null) {
							hasReviewProcess = ReviewManager.getInstance().getSubmitReviewOptions(bldr, newCommunity, newAssetType, user, assetToUpdate) != null;
						}
						if (hasReviewProcess) {
							// With a review process, options 274, 273 and 272 all create a copy
							// and are turned into 273. Any other option updates the asset in
							// place.
							if (reviewStateOption == 274
									|| reviewStateOption == 273
									|| reviewStateOption == 272) {
								createSubmissionCopyAsset = true;
								reviewStateOption = 273;
							}
						} else if (reviewStateOption == 273) {
							createSubmissionCopyAsset = true;
						}
					}
				}
			}
			
			// Go and validate everything first, even if we already validated before we need to remake the validation manager to perform our
			// additional stuff
			ValidationManager oldVM = bldr.getValidationManager();
			// A RepositoryValidationManager for this user stands in only for this check. The
			// finally block puts the caller's manager back even when blockers throw. Non-blocker
			// results never stop the update.
			try {
				if (!(oldVM instanceof RepositoryValidationManager)) {
					bldr.setValidationManager(new RepositoryValidationManager(user));
				}
				Map<String, Object> valMap = bldr.getValidationManager().validateBlockerOnly();
				// if some important validations failed, throw the validation exception
				if (ValidationManager.isAnyBlockers(valMap))
					throw new AssetManager.ValidationException(valMap);
			} finally {
				// Set the validation manager back to what it was....
				bldr.setValidationManager(oldVM);
			}

			// add thumbnail if case if it is not defined
			ThumbnailManager.getInstance().autoUpdateThumbnails(bldr, deltaBuilder, assetToUpdate.getManifestAccessor(),
					ConfigurationManager.getInstance().getBooleanProperty("com.ibm.featuredContent.auto"));
			assetAfterUpdate = primUpdateAsset(assetToUpdate, repositoryAccess, bldr, delta, deltaBuilder, user, newAssetOwners, updateComments,
									createSubmissionCopyAsset, true, changes);
			// flag used in the final part "finally" to bring things back in sync
			assetUpdateFlag = true;

			// The asset was changed underneath this object, so its state is reset.
			assetToUpdate.resetAsset();

			if (!wasReviewable) {
				// Non-reviewable assets get processAssetState with -1 before any forced state
				// change.
				assetAfterUpdate = processAssetState(user, assetAfterUpdate, -1);
			}

			if( forceState ) {
				// If we are to force the give state on the newly up-to-date asset
				if( reviewStateOption == -3 ) {
					if (assetAfterUpdate.getStateId() != 7)
						forceStateChange(user, assetAfterUpdate, AssetManager.ASIS_STATE);
				} else {
					if (assetAfterUpdate.getStateId() != -2)
						forceStateChange(user, assetAfterUpdate, AssetManager.APPROVED_STATE);
				}
			} else if (bestMatchlifecycle != null) {
				// run the legacy policies, then the lifecycle
				boolean policiesFailed = false;
				if(Utilities.isAssetSubjectToLegacyPolicyProcess(assetAfterUpdate.getManifestAccessor(), assetAfterUpdate.getGroup(), assetAfterUpdate.getType())) {
					ReviewManager manager = new ReviewManager();
					// result[0] true means a policy failed. The asset is then forced to Draft
					// instead of being saved through the lifecycle.
					boolean[] result = manager.runPolicyProcesses(assetAfterUpdate, user, 0);
					policiesFailed = result[0];
				}
				if(!policiesFailed){
					// using the lifecycle processing only.
					Asset assetAfterUpdateWrapper = RestUtils.getAsset(assetAfterUpdate, userPojo, AssetPropOptions.FULL, RestUtils.getServerBaseURL());
					// The asset is cached so getIAssetFromCache can return the IAsset after the
					// lifecycle save.
					alm.cacheIAsset(assetAfterUpdateWrapper, assetAfterUpdate);
					try {
						alm.save(assetAfterUpdateWrapper, userPojo);
					} catch (LifecycleCollisionException e) {
						logger.warn("Collision while updating asset: ", e);
					}
					assetAfterUpdate = alm.getIAssetFromCache(userPojo, assetAfterUpdateWrapper);
				} else {
					assetAfterUpdate = forceStateChange(user, assetAfterUpdate, ReviewManager.getStateNamed("Draft"));
				}
			} else if (wasReviewable && !subjectToLegacyReviewProcess){
				// save the asset through the lifecycle manager
				Asset assetAfterUpdateWrapper = RestUtils.getAsset(assetAfterUpdate, userPojo, AssetPropOptions.FULL, RestUtils.getServerBaseURL());
				alm.cacheIAsset(assetAfterUpdateWrapper, assetAfterUpdate);
				try {
					alm.save(assetAfterUpdateWrapper, userPojo);
				} catch (LifecycleCollisionException e) {
					logger.warn("Collision while updating asset: ", e);
				}
				assetAfterUpdate = alm.getIAssetFromCache(userPojo, assetAfterUpdateWrapper);
			} else {
				// perform the legacy review and policy process
				assetAfterUpdate = processAssetState(user, assetAfterUpdate, reviewStateOption);
			}
			return assetAfterUpdate;
		} finally {
			// If we did very well here... keep going!
			if (assetUpdateFlag && assetAfterUpdate != null) {
				if (bldr.isAnyAddRelations()) {
					((RAMSchemaAccess) repositoryAccess).addAssetRelations4Update(assetAfterUpdate.getDbId(), bldr
							.getAddRelations(), false, changes);
				}
				if (bldr.isAndRelationsDeleted()) {
					((RAMSchemaAccess) repositoryAccess).deleteAssetRelations4Update(bldr.getDeleteRelations(), changes);
				}
				// process the changes map and push it into the notifications table
				((RAMSchemaAccess) repositoryAccess).processAssetChangesMap4AssetUpdate(changes, assetAfterUpdate
						.getDbId(), ((IInternalUserInformation) user).getDBUserId());
			}
			try {
				if (JAZZ_PERFORMANCE_STATISICS && JazzClient.getInstance().isActive()) {
					if (PERFORMANCE_LOGGER.isInfoEnabled()) {
						JazzClient.getInstance().dumpStatistics();
						PerformanceLoggingUtil.logPerformance(PERFORMANCE_LOGGER, start, "Ending asset update ID " + start);
					}
				}
			} catch (JazzClientException e) {
			}
		}
	}

	/**
	 * This actually does the asset update
	 * 
	 * @throws IRepositoryAccess.DeadlockException
	 * @throws IRepositoryAccess.AssetLockedException
	 */
	private IAsset primUpdateAsset(IAsset assetToUpdate, IRepositoryAccess repositoryAccess, ManifestBuilder bldr, boolean delta, DeltaAssetFileBuilder assetContents,
			IUser user, IUserInformation[] newAssetOwners, StoredMessage updateComments, boolean createSubmissionCopy, boolean createMetric ) throws
					IRepositoryAccess.AssetNotFoundException, IRepositoryAccess.AssetAlreadyExistsException,  IRepositoryAccess.DeadlockException, IRepositoryAccess.CollisionDetectedException, IRepositoryAccess.AssetLockedException {
		
		AccessContext context = new AccessContext(user);
		// Related assets are read from the old manifest before the reset below. The submission
		// flag is true both for an existing submission asset and for a copy about to be made.
		compareRelatedAssets(assetToUpdate.getManifestAccessor().getRelatedAssets(), bldr, getAssetSDO(assetToUpdate), user, 
								assetToUpdate.isSubmissionAsset() || createSubmissionCopy );
		
		// The database id is taken before resetAsset, and the update is keyed by it.
		int assetDBId = getDbId(assetToUpdate);
		assetToUpdate.resetAsset();
		Asset_sdo updatedAssetSDO = null;

		if (!createSubmissionCopy) {
			// normal update of the asset
			if (createMetric) {
				// The createMetric false branch uses the RAMSchemaAccess overload, so the
				// repository must be of that type.
				updatedAssetSDO = repositoryAccess.updateAsset(assetDBId, bldr, updateComments, assetToUpdate.getManifestAccessor(), delta, assetContents,
						context);
			} else {
				updatedAssetSDO = ((RAMSchemaAccess) repositoryAccess).updateAsset(assetDBId, bldr, updateComments, assetToUpdate
						.getManifestAccessor(), delta, assetContents, context, false);
			}

		} else {
			// create a submission asset copy of the existing published/pre-published asset
			updatedAssetSDO = repositoryAccess.createSubmissionAsset(assetDBId, bldr, delta, assetContents, context);
		}
		
		// A new owner is applied to the resulting asset, which may be the submission copy.
		IAsset assetAfterUpdate = new RAMAsset(updatedAssetSDO);

		// in case if we discover new asset owner information...then see
		// if we need to update the asset owner
		if (newAssetOwners != null && newAssetOwners.length > 0)
			assetAfterUpdate = changeAssetOwner(user, assetAfterUpdate, newAssetOwners);


		return assetAfterUpdate;
	}

}
