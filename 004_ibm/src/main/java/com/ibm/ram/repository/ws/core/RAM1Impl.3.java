package com.ibm.ram.repository.ws.core;
import com.ibm.ram.common.data.AssetIdentification;
import com.ibm.ram.common.data.UserInformation;
import com.ibm.ram.common.data.exception.AssetLockedException;
import com.ibm.ram.common.data.exception.AssetNotFoundException;
import com.ibm.ram.common.data.exception.AssetTypeNotFoundException;
import com.ibm.ram.common.data.exception.EntitlementException;
import com.ibm.ram.common.data.exception.ParseException;
import com.ibm.ram.common.data.exception.RAMException;
import com.ibm.ram.common.data.exception.RAMRuntimeException;
import com.ibm.ram.common.data.exception.ResourceGroupNotFoundException;
import com.ibm.ram.common.util.ManifestAccessor;
import com.ibm.ram.defaultprofile.util.Utilities;
import com.ibm.ram.internal.access.ws.RAM1;
import com.ibm.ram.internal.common.data.ActivitySO;
import com.ibm.ram.internal.common.data.AssetEventSO;
import com.ibm.ram.internal.common.data.AssetMetricsSO;
import com.ibm.ram.internal.common.data.AssetPermissionSO;
import com.ibm.ram.internal.common.data.MyInformationSO;
import com.ibm.ram.internal.common.data.TaskSO;
import com.ibm.ram.internal.common.util.SessionHandler;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.audit.ActivityManager;
import com.ibm.ram.repository.audit.IActivity;
import com.ibm.ram.repository.core.AssetTypeManager;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.PermissionRequestManager;
import com.ibm.ram.repository.rest.RestRepositoryService;
import com.ibm.ram.repository.review.ReviewManager;
import com.ibm.ram.repository.sdo.AssetType;
import com.ibm.ram.repository.sdo.Asset_sdo;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.search.query.BasicQuery;
import com.ibm.ram.repository.search.query.QueryBuilder;
import com.ibm.ram.repository.search.spell.SpellCheckerEngine;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.IUserInformation;
import com.ibm.ram.repository.security.RAMEntitlementException;
import com.ibm.ram.repository.tasks.TODOManager;
import com.ibm.ram.repository.tasks.TODOObject;
import com.ibm.ram.repository.util.DataUtilities;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Collections;
import org.apache.log4j.Logger;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.xmi.XMLResource;

/**
 * Public methods log RuntimeExceptions and rethrow them as RAMRuntimeException; the declared
 * checked exceptions pass through unchanged.
 */
public class RAM1Impl implements RAM1 {
	/**
	 * The version of the service.
	 */
	public static String versionString = RestRepositoryService.versionString;

	private IUser currentUser;

	private static Logger logger = Logger.getLogger(RAM1Impl.class);

	public AssetPermissionSO[] getAssetPermissions(String[] assetIDs,
			String[] assetVersions) throws RAMException {
		try {
			// Every lookup from this public entry treats the assets as non-submission ones. A null
			// assetIDs array gives a null result.
			boolean[] submissionAssets = (assetIDs == null ? null
					: new boolean[assetIDs.length]);
			if (submissionAssets != null)
				Arrays.fill(submissionAssets, false);
			return getAssetPermissions(assetIDs, assetVersions,
					submissionAssets);
		} catch (RuntimeException e) {
			logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}
	/**
	 * The result lines up index for index with assetIDs. assetVersions and submissionAssets must
	 * be at least as long as assetIDs, or indexing fails partway through.
	 */
	private AssetPermissionSO[] getAssetPermissions(String[] assetIDs,
			String[] assetVersions, boolean[] submissionAssets) {

		IUser user = getCurrentUser();
		AssetPermissionSO[] ap = null;
		if (assetIDs != null) {
			ap = new AssetPermissionSO[assetIDs.length];

			AssetManager assetManager = AssetManager.getInstance();

			for (int i = 0; i < assetIDs.length; i++) {
				try {
					// A missing asset or a denied entitlement gives that slot a no-access entry
					// instead of failing the whole batch. Any other exception aborts the call.
					ap[i] = getAssetPermission(assetManager, user,
							assetManager.getAssetInformation(user, assetIDs[i],
									assetVersions[i], submissionAssets[i]));
				} catch (RAMEntitlementException e) {
					logger.info(e.getMessage(), e);
					ap[i] = getNoAccessPermissions(assetIDs[i],
							assetVersions[i], user.getUid());
				} catch (IRepositoryAccess.AssetNotFoundException e) {
					logger.warn(e.getMessage(), e);
					ap[i] = getNoAccessPermissions(assetIDs[i],
							assetVersions[i], user.getUid());
				}
			}
		}
		return ap;
	}

	// ============================
	// Tasks
	// ============================

	public TaskSO[] getMyOriginatedToDos(String language) throws RAMException {
		try {
			// The locale is set on the session before any data is fetched or copied in this call.
			SessionHandler.getSessionHandler().setLocale(getLocale(language));
			return DataUtilities.copy(TODOManager.getInstance()
					.getMyOriginatedToDos(getCurrentUser()), getCurrentUser());
		} catch (RuntimeException e) {
			logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}

	private void updateMyToDos(int maxResults, MyInformationSO myInformation) {

		TODOObject[] myToDos = TODOManager.getInstance().getMyToDos(
				getCurrentUser());

		// When the manager returns null, totalTasks is left unset and null is passed on to the
		// copy.
		if (myToDos != null) {
			myInformation.setTotalTasks(myToDos.length);
		}

		TODOObject[] resultToDos = myToDos;
		// A negative maxResults means no limit. For example, with 10 to-dos and maxResults 3, the
		// first 3 are returned while totalTasks stays 10.
		if (myToDos != null && maxResults > -1 && maxResults < myToDos.length) {
			resultToDos = new TODOObject[maxResults];
			System.arraycopy(myToDos, 0, resultToDos, 0, maxResults);
		}

		myInformation.setRecentTasks(DataUtilities.copy(resultToDos,
				getCurrentUser()));

	}

	public TaskSO requestAccessTeamSpace(int teamSpaceId,
			String additionalComments, String language)
			throws ResourceGroupNotFoundException, RAMException {
		try {

			// The team space is taken as the first resource group in the returned root.
			ResourceGroup group = (ResourceGroup) IRepositoryAccess.FACTORY
					.getInstance().getResourceGroup(teamSpaceId, false)
					.getResourceGroups().get(0);

			return DataUtilities
					.copy(PermissionRequestManager
							.requestTeamSpaceAccess(group, getCurrentUser(),
									additionalComments), getCurrentUser());
		} catch (IRepositoryAccess.ResourceGroupNotFoundException ex) {
			logger.warn(ex.getMessage(), ex);
			throw new ResourceGroupNotFoundException(teamSpaceId,
					ex.getMessage());
		} catch (RuntimeException e) {
			logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}

	/**
	 * Turns the repository's not-found error into the public one, carrying the requested ID and
	 * version. The asset is taken as the first one in the returned root.
	 */
	private Asset_sdo getAssetSDO(String assetID, String assetVersion)
			throws AssetNotFoundException {

		try {
			RAMDataRoot root = IRepositoryAccess.FACTORY.getInstance()
					.getAssetForExternalId(assetID, assetVersion);
			Asset_sdo assetSDO = (Asset_sdo) root.getAssets().get(0);
			return assetSDO;
		} catch (IRepositoryAccess.AssetNotFoundException e) {
			logger.warn(e.getMessage(), e);
			throw new AssetNotFoundException(assetID, assetVersion,
					e.getMessage());
		}
	}

	public TaskSO requestAssetAccessByID(AssetIdentification asset,
			String additionalComments, String language)
			throws AssetNotFoundException, RAMException {
		try {
			// The asset's pending flag selects whether it is looked up as a submission asset.
			return requestAssetAccess(asset.getGUID(), asset.getVersion(),
					asset.isPendingAsset(), additionalComments, language);
		} catch (RuntimeException e) {
			logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}

	public TaskSO requestAssetAccess(String assetID, String assetVersion,
			String additionalComments, String language)
			throws AssetNotFoundException, RAMException {
		try {
			// This overload always looks the asset up as a non-submission asset.
			return requestAssetAccess(assetID, assetVersion, false,
					additionalComments, language);
		} catch (RuntimeException e) {
			logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}

	/**
	 * Access is requested for the team space that holds the asset, not for the asset itself.
	 */
	private TaskSO requestAssetAccess(String assetID, String assetVersion,
			boolean submissionAsset, String additionalComments, String language)
			throws AssetNotFoundException, RAMException {

		Asset_sdo asset = getAssetSDO(assetID, assetVersion);

		// Whatever team space the asset belongs to receives the request, with the caller's
		// comments attached.
		ResourceGroup group = asset.getResourceGroup();

		return DataUtilities.copy(PermissionRequestManager
				.requestTeamSpaceAccess(group, getCurrentUser(),
						additionalComments), getCurrentUser());
	}

	// ============================
	// Constants
	// ============================

	@Override
	public Constants getConstants() throws RAMException {
		return new Constants();
	}

	/**
	 * The metrics are copied for the given user, not looked up through getCurrentUser.
	 */
	private AssetMetricsSO getAssetMetrics(IAsset asset, IUser user) {
		AssetManager assetManager = AssetManager.getInstance();
		return DataUtilities.copy(assetManager.getAssetMetrics(user, asset),
				user);
	}

	public AssetEventSO[] getAssetEventsByID(AssetIdentification asset,
			int maxResults, long lastRun, String language)
			throws AssetNotFoundException, EntitlementException, RAMException {
		try {
			return getAssetEvents(asset.getGUID(), asset.getVersion(),
					asset.isPendingAsset(), maxResults, lastRun, language);
		} catch (RuntimeException e) {
			logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}

	public AssetEventSO[] getAssetEvents(String assetID, String assetVersion,
			int maxResults, long lastRun, String language)
			throws AssetNotFoundException, EntitlementException, RAMException {
		try {
			return getAssetEvents(assetID, assetVersion, false, maxResults,
					lastRun, language);
		} catch (Exception e) {
			logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}

	/**
	 * An entitlement failure during lookup becomes the public EntitlementException, carrying the
	 * user ID and team space ID.
	 */
	private AssetEventSO[] getAssetEvents(String assetID, String assetVersion,
			boolean submissionAsset, int maxResults, long lastRun,
			String language) throws AssetNotFoundException,
			EntitlementException, RAMException {

		try {
			SessionHandler.getSessionHandler().setLocale(getLocale(language));
			IUser currentUser = getCurrentUser();
			IAsset asset = getAsset(assetID, assetVersion, submissionAsset,
					currentUser);

			// A negative lastRun is passed to the activity audit as null.
			Timestamp lastRunTimestamp = (lastRun < 0 ? null : new Timestamp(
					lastRun));

			return getAssetEvents(asset, currentUser, maxResults,
					lastRunTimestamp);

		} catch (RAMEntitlementException e) {
			logger.info(e.getMessage(), e);
			throw new EntitlementException(e.getUid(), e.getTeamSpaceID(), e
					.getMessage());
		}
	}

	private AssetEventSO[] getAssetEvents(IAsset asset, IUser currentUser,
			int maxResults, Timestamp lastRun) {
		return DataUtilities
				.copyActivitiesToEvents(ActivityManager.getInstance()
						.getActivityAudit(currentUser, asset, lastRun, null,
								ActivityManager.DEFAULT_ASSET_ACTIVITIES));

	}

	// ============================
	// My Information
	// ============================

	public MyInformationSO getMyInformation(int maxRecentAssetsToReview,
			int maxRecentDownloads, long downloadsSinceTime,
			int maxRecentUpdated, int maxRecentSubscriptions,
			int maxRecentTasks, boolean includeTags, String language)
			throws RAMException {
		try {
			SessionHandler.getSessionHandler().setLocale(getLocale(language));
			MyInformationSO myInformation = new MyInformationSO();

			// A zero limit skips a section and leaves its field unset. Non-zero values, including
			// negatives, are passed to the helpers.
			if (maxRecentAssetsToReview != 0) {
				updateMyAssetsToReview(maxRecentAssetsToReview, myInformation);
			}

			if (maxRecentDownloads != 0) {
				myInformation.setRecentDownloadedAssets(getMyRecentDownloads(
						downloadsSinceTime, maxRecentDownloads));
			}

			if (maxRecentUpdated != 0) {
				myInformation
						.setRecentUpdatedAssets(getMyRecentUpdatedAssets(maxRecentUpdated));
			}

			if (maxRecentSubscriptions != 0) {
				updateMySubscriptions(maxRecentSubscriptions, myInformation);

			}

			if (maxRecentTasks != 0) {
				updateMyToDos(maxRecentTasks, myInformation);

			}

			if (includeTags) {
				myInformation.setTags(getMyTags(language));

			}

			return myInformation;
		} catch (RuntimeException e) {
			logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}

	// ============================
	// Asset Activities
	// ============================

	public ActivitySO[] getActivities(long fromTimeStamp, long toTimeStamp,
			String assetID, String assetVersion, int[] activityTypes,
			String language) throws AssetNotFoundException,
			EntitlementException, RAMException {
		try {
			return getActivities(fromTimeStamp, toTimeStamp, assetID,
					assetVersion, false, activityTypes, language);
		} catch (RuntimeException e) {
			logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}

	public ActivitySO[] getActivitiesByID(long fromTimeStamp, long toTimeStamp,
			AssetIdentification asset, int[] activityTypes, String language)
			throws AssetNotFoundException, EntitlementException, RAMException {
		try {
			return getActivities(fromTimeStamp, toTimeStamp, asset.getGUID(),
					asset.getVersion(), asset.isPendingAsset(), activityTypes,
					language);
		} catch (RuntimeException e) {
			logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}

	private ActivitySO[] getActivities(long fromTimeStamp, long toTimeStamp,
			String assetID, String assetVersion, boolean submissionAsset,
			int[] activityTypes, String language)
			throws AssetNotFoundException, EntitlementException, RAMException {

		SessionHandler.getSessionHandler().setLocale(getLocale(language));
		IUser user = getCurrentUser();
		ActivityManager manager = ActivityManager.getInstance();

		IActivity[] activities = null;
		// A negative bound is passed on to the audit as null.
		Timestamp fromTS = fromTimeStamp < 0 ? null : new Timestamp(
				fromTimeStamp);
		Timestamp toTS = toTimeStamp < 0 ? null : new Timestamp(toTimeStamp);

		try {
			// Both ID and version are needed to scope the audit to one asset; if either is null,
			// the audit covers the user across all assets.
			if (assetID != null && assetVersion != null) {
				IAsset asset = getAsset(assetID, assetVersion, submissionAsset,
						user);
				activities = manager.getActivityAudit(user, asset, fromTS,
						toTS, activityTypes);
			} else {
				activities = manager.getActivityAudit(user, fromTS, toTS,
						activityTypes);
			}
		} catch (RAMEntitlementException e) {
			logger.info(e.getMessage(), e);
			throw new EntitlementException(e.getUid(), e.getTeamSpaceID(), e
					.getMessage());
		}

		// The activities found are copied into the service form before returning.
		return DataUtilities.copy(activities);

	}

	// ============================
	// Search
	// ============================

	public String[] getSearchSuggestions(String searchText) throws RAMException {
		try {
			// Never returns null. At most one suggestion is returned, and only when it differs
			// from the input ignoring case and finds at least one asset for the current user.
			String[] suggestions = new String[0];
			if (searchText != null) {
				String suggestionText = SpellCheckerEngine.getInstance()
						.getSuggestion(searchText);
				if (suggestionText != null && suggestionText.length() > 0
						&& !suggestionText.equalsIgnoreCase(searchText)) {
					QueryBuilder qb = new QueryBuilder(getCurrentUser());
					qb.addQuery(new BasicQuery(suggestionText));
					try {
						if (AssetManager.getInstance().searchAssets(qb)
								.getAssetList().size() > 0) {
							suggestions = new String[] { suggestionText };
						}
					} catch (com.ibm.fsearch.InvalidQueryException e) {
						suggestions = new String[0];
					}
				}
			}

			return suggestions;
		} catch (RuntimeException e) {
			logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}

	// ============================
	// Review
	// ============================

	public boolean shouldSubmitAskReviewOptions(String newManifest,
			String assetTypeURI, int communityID, String originalAssetID,
			String originalAssetVersion) throws ResourceGroupNotFoundException,
			AssetNotFoundException, AssetTypeNotFoundException, ParseException,
			EntitlementException, RAMException {
		try {
			return shouldSubmitAskReviewOptions(newManifest, assetTypeURI,
					communityID, originalAssetID, originalAssetVersion, false);
		} catch (RuntimeException e) {
			logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}

	public boolean shouldSubmitAskReviewOptionsByID(String newManifest,
			String assetTypeURI, int communityID,
			AssetIdentification originalAsset)
			throws ResourceGroupNotFoundException, AssetNotFoundException,
			AssetTypeNotFoundException, ParseException, EntitlementException,
			RAMException {
		try {
			return shouldSubmitAskReviewOptions(newManifest, assetTypeURI,
					communityID, originalAsset.getGUID(), originalAsset
							.getVersion(), originalAsset.isPendingAsset());
		} catch (RuntimeException e) {
			logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}

	private boolean shouldSubmitAskReviewOptions(String newManifest,
			String assetTypeURI, int communityID, String originalAssetID,
			String originalAssetVersion, boolean originalSubmissionAsset)
			throws ResourceGroupNotFoundException, AssetNotFoundException,
			AssetTypeNotFoundException, ParseException, EntitlementException,
			RAMException {
		boolean shouldAsk = false;
		IUser user = getCurrentUser();

		IAsset originalAsset = null;
		ManifestAccessor manifestAccessor = null;
		ResourceGroup group = null;
		AssetType assetType = null;

		// The original asset is looked up only when both its ID and version are non-blank after
		// trimming. Otherwise null reaches the ReviewManager.
		if (originalAssetID != null
				&& originalAssetID.trim().length() > 0
				&& originalAssetVersion != null
				&& originalAssetVersion.trim().length() > 0) {
			originalAsset = getAsset(originalAssetID, originalAssetVersion,
					originalSubmissionAsset, user);
		}

		// The community must exist before the manifest is parsed, because its copy is handed to
		// the ManifestAccessor.
		try {
			group = getCommunity(IRepositoryAccess.FACTORY.getInstance(),
					communityID);
		} catch (IRepositoryAccess.ResourceGroupNotFoundException e) {
			logger.warn(e.getMessage(), e);
			throw new ResourceGroupNotFoundException(communityID, e
					.getMessage());
		}

		// The URI only names the resource inside the resource set; its content comes from the
		// newManifest bytes, encoded as UTF-8. The millisecond timestamp gives each call its own
		// resource name.
		long timestamp = System.currentTimeMillis();
		ResourceSet resourceSet = IRepositoryAccess.FACTORY.getInstance()
				.getResourceSet();
		try {
			URI uri = URI
					.createURI("ram://ram1impl/submitReviewOptions/" + timestamp
							+ ".xmi");
			XMLResource manifestResource = (XMLResource) resourceSet
					.createResource(uri);
			// An IOException during load is reported as a ParseException. A null newManifest
			// instead throws a NullPointerException, which the public callers rewrap as
			// RAMRuntimeException.
			manifestResource.load(new ByteArrayInputStream(newManifest
					.getBytes("UTF-8")), Collections.EMPTY_MAP);

			// The manifest is read against a copy of the community's resource group.
			manifestAccessor = new ManifestAccessor(manifestResource, null,
					DataUtilities.copy(group));
		} catch (IOException e) {
			logger.warn(e.getMessage(), e);
			throw new ParseException("Unable to parse and load asset manifest: "
					+ e.getMessage());
		}

		// The asset type URI is resolved against the same resource set that holds the loaded
		// manifest.
		try {
			String localURI = Utilities
					.getClassificationSchemaURIString(assetTypeURI, resourceSet);
			assetType = AssetTypeManager.getInstance().getAssetType(localURI);
		} catch (IRepositoryAccess.AssetTypeNotFoundException e) {
			logger.warn(e.getMessage(), e);
			throw new AssetTypeNotFoundException(assetTypeURI, e.getMessage());
		}

		// The review options depend on the manifest, community, asset type, user and, when given,
		// the original asset.
		int[] internalReviewOptions = ReviewManager.getInstance()
				.getSubmitReviewOptions(manifestAccessor, group, assetType,
						user, originalAsset);
		if (internalReviewOptions != null && internalReviewOptions.length > 0) {
			// either of these review option codes means the user should be asked
			for (int oc = 0; oc < internalReviewOptions.length; oc++) {
				// The loop does not stop at the first match, and a match is never reset, so any
				// one matching code anywhere in the array makes the result true. A null or empty
				// array leaves the answer false.
				if (internalReviewOptions[oc] == 272) {
					shouldAsk = true;
				} else if (internalReviewOptions[oc] == 274) {
					shouldAsk = true;
				}
			}

		}

		return shouldAsk;
	}

	@Override
	public String getVersion() throws RAMException {
		return RAM1Impl.versionString;
	}

	// ============================
	// Asset Owner Change
	// ============================

	
	public void changeAssetOwnersByID(AssetIdentification asset, UserInformation[] newOwners) 
			throws AssetNotFoundException, EntitlementException, RAMException, AssetLockedException {
		try {
			changeAssetOwners(asset.getGUID(), asset.getVersion(), asset.isPendingAsset(), newOwners);
		} catch (RuntimeException e) {
			logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}
	
	public void changeAssetOwners(String assetID, String assetVersion, UserInformation[] newOwners) 
			throws AssetNotFoundException, EntitlementException, RAMException, AssetLockedException {
		try {
			changeAssetOwners(assetID, assetVersion, false, newOwners);
		} catch (RuntimeException e) {
			logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}
	
	
	private void changeAssetOwners(String assetID, String assetVersion, boolean submissionAsset, UserInformation[] newOwners) 
		throws AssetNotFoundException, EntitlementException, RAMException, AssetLockedException {
			IUser user = getCurrentUser();
			// A failed lookup propagates its own exception before any ownership change is tried.
			IAsset asset = getAsset(assetID, assetVersion, submissionAsset, user);
			
			// A null asset or a null or empty owner list makes this a no-op with no error.
			if (asset != null && newOwners != null && newOwners.length > 0) {
				IUserInformation[] newOwnerInfos = DataUtilities.copy(newOwners);
				
				try {
					// Repository exceptions are mapped to the public ones, carrying the asset's
					// own ID and version.
					AssetManager.getInstance().changeAssetOwner(user, asset, newOwnerInfos);
				} catch (IRepositoryAccess.AssetNotFoundException e) {
					logger.warn(e.getMessage(), e);
					throw new AssetNotFoundException(asset.getId(), asset.getVersion(), e.getMessage());
				} catch (RAMEntitlementException e) {
					logger.info(e.getMessage(), e);
					throw new EntitlementException(e.getUid(), e.getTeamSpaceID(), e.getMessage());
				} catch (IRepositoryAccess.AssetLockedException e) {
					logger.warn(e.getMessage(), e);
					throw new AssetLockedException(asset.getId(), asset.getVersion(), e.getMessage());
				}
			}
	}
}
