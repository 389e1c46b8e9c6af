/*
 * Adapts a version 7.1 web-service stub to the common RAM1 and IRAMService interfaces, so callers
 * can work with one set of data and exception types. Most methods forward their arguments to the
 * single wrapped stub, pass data objects through Utilitiesv71.copy on the way in and out, and
 * catch each v71 exception type separately, mapping it with Utilitiesv71.copy before rethrowing.
 * The ByID variants unpack an AssetIdentification into its GUID and version and call the
 * string-based methods in this class, so they share the same conversion and mapping. A few methods
 * answer locally without a remote call. The stub given to the constructor is the only state, and
 * no call order is required.
 */
package com.ibm.ram.internal.access.ws;

import com.ibm.ram.common.data.AssetFeedback;
import com.ibm.ram.common.data.AssetIdentification;
import com.ibm.ram.common.data.CommunityInformation;
import com.ibm.ram.common.data.Forum;
import com.ibm.ram.common.data.Post;
import com.ibm.ram.common.data.RelationshipType;
import com.ibm.ram.common.data.State;
import com.ibm.ram.common.data.Subscription;
import com.ibm.ram.common.data.Topic;
import com.ibm.ram.common.data.UserInformation;
import com.ibm.ram.common.data.exception.AssetLockedException;
import com.ibm.ram.common.data.exception.AssetNotFoundException;
import com.ibm.ram.common.data.exception.AssetTypeNotFoundException;
import com.ibm.ram.common.data.exception.EntitlementException;
import com.ibm.ram.common.data.exception.InvalidQueryException;
import com.ibm.ram.common.data.exception.InvalidRatingException;
import com.ibm.ram.common.data.exception.InvalidTextLengthException;
import com.ibm.ram.common.data.exception.ParseException;
import com.ibm.ram.common.data.exception.RAMException;
import com.ibm.ram.common.data.exception.ResourceGroupNotFoundException;
import com.ibm.ram.internal.common.data.ActivitySO;
import com.ibm.ram.internal.common.data.AssetAttributeSO;
import com.ibm.ram.internal.common.data.AssetEventSO;
import com.ibm.ram.internal.common.data.AssetPermissionSO;
import com.ibm.ram.internal.common.data.AssetSO;
import com.ibm.ram.internal.common.data.AssetTypeCommunityRelationshipSO;
import com.ibm.ram.internal.common.data.AssetTypeSO;
import com.ibm.ram.internal.common.data.CategorySchemaSO;
import com.ibm.ram.internal.common.data.CommunitySO;
import com.ibm.ram.internal.common.data.FacetSelectionSO;
import com.ibm.ram.internal.common.data.GroupPermissionSO;
import com.ibm.ram.internal.common.data.LibraryInformationSO;
import com.ibm.ram.internal.common.data.LibrarySO;
import com.ibm.ram.internal.common.data.MyInformationSO;
import com.ibm.ram.internal.common.data.RoleSO;
import com.ibm.ram.internal.common.data.SearchResultSO;
import com.ibm.ram.internal.common.data.TaskSO;
import com.ibm.ram.internal.common.data.UserGroupSO;
import com.ibm.ram.internal.common.data.UserSearchResultSO;

import java.rmi.RemoteException;

public class RAMv71 implements RAM1, IRAMService {

	/**
	 * The one piece of shared state: every forwarding method reads this stub, and getStub hands it
	 * out. It is assigned only in the constructor.
	 */
	private com.ibm.ram.repository.web.ws.core.v71.RAM1 ramv71 = null;
	
	/**
	 * The stub is stored as given, with no null check, so a null argument makes each forwarding
	 * method fail with a NullPointerException when it first uses the field.
	 */
	public RAMv71(com.ibm.ram.repository.web.ws.core.v71.RAM1 ramv71){
		this.ramv71 = ramv71;
	}
	
	/**
	 * Unlike the other forwarding methods, a v71 RAMException is caught and dropped here, so the
	 * caller sees null instead of an exception. A RemoteException from the stub is not caught and
	 * reaches the caller as is.
	 */
	@Override
	public String getServerPath() throws RemoteException {
		try {
			return ramv71.getServerPath();
		} catch (com.ibm.ram.repository.web.ws.core.v71.RAMException e) {
			// Nothing to throw
		}
		// Reached only when the stub threw its RAMException, because a normal return leaves the
		// method inside the try.
		return null;
	}


	/**
	 * Scalar arguments go to the stub unchanged, and the returned feedback goes through
	 * Utilitiesv71.copy. Four v71 exception types are each mapped, so a stub
	 * InvalidRatingException, for example, reaches the caller as the common InvalidRatingException
	 * that this method declares.
	 */
	@Override
	public AssetFeedback rateAsset(String assetID, String assetVersion,
			String feedback, int rating, boolean rateAnonymously, String asUserID,
			long ratingTime) throws RemoteException, InvalidRatingException,
			InvalidTextLengthException, AssetNotFoundException, RAMException {
		try {
			return Utilitiesv71.copy( ramv71.rateAsset( assetID, assetVersion, feedback, rating, rateAnonymously, asUserID, ratingTime) );
		} catch (com.ibm.ram.repository.web.ws.core.v71.AssetNotFoundException e) {
			throw Utilitiesv71.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v71.InvalidRatingException e) {
			throw Utilitiesv71.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v71.InvalidTextLengthException e) {
			throw Utilitiesv71.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v71.RAMException e) {
			throw Utilitiesv71.copy(e);
		}
	}

	/**
	 * The call returns nothing, so only failures need translating: asset-not-found, entitlement
	 * and general RAM errors from the stub are each mapped before rethrowing.
	 */
	@Override
	public void createAssetSubscription(String assetID, String assetVersion,
			String subscriptionName) throws RemoteException,
			AssetNotFoundException, RAMException, EntitlementException {
		try {
			ramv71.createAssetSubscription(assetID, assetVersion, subscriptionName);
		} catch (com.ibm.ram.repository.web.ws.core.v71.AssetNotFoundException e) {
			throw Utilitiesv71.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v71.EntitlementException e) {
			throw Utilitiesv71.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v71.RAMException e) {
			throw Utilitiesv71.copy(e);
		}
	}

	/**
	 * The int array of resource group IDs goes to the stub unchanged. The returned permissions go
	 * through Utilitiesv71.copy, and a missing resource group is mapped to
	 * ResourceGroupNotFoundException.
	 */
	@Override
	public GroupPermissionSO[] getGroupPermission(int[] resourceGroupID)
			throws RemoteException, ResourceGroupNotFoundException, RAMException {
		try {
			return Utilitiesv71.copy(ramv71.getGroupPermission(resourceGroupID));
		} catch (com.ibm.ram.repository.web.ws.core.v71.ResourceGroupNotFoundException e) {
			throw Utilitiesv71.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v71.RAMException e) {
			throw Utilitiesv71.copy(e);
		}
	}

	/**
	 * No arguments; the group list from the stub goes through Utilitiesv71.copy, and only the
	 * general RAM error needs mapping.
	 */
	@Override
	public CommunityInformation[] getCreateGroups() throws RemoteException,
			RAMException {
		try {
			return Utilitiesv71.copy(ramv71.getCreateGroups());
		} catch (com.ibm.ram.repository.web.ws.core.v71.RAMException e) {
			throw Utilitiesv71.copy(e);
		}
	}

	/**
	 * The stub's String array is returned directly, without going through Utilitiesv71.copy,
	 * because plain strings need no type conversion.
	 */
	@Override
	public String[] getAllClassificationSchemaURI() throws RemoteException,
			RAMException {
		try {
			return ramv71.getAllClassificationSchemaURI();
		} catch (com.ibm.ram.repository.web.ws.core.v71.RAMException e) {
			throw Utilitiesv71.copy(e);
		}
	}

	/**
	 * The two arrays are parallel, with an ID and a version at the same index;
	 * getAssetPermissionsByID builds them in that shape. Only the result goes through
	 * Utilitiesv71.copy.
	 */
	@Override
	public AssetPermissionSO[] getAssetPermissions(String[] assetIDs,
			String[] assetVersions) throws RemoteException, RAMException {
		try {
			return  Utilitiesv71.copy(ramv71.getAssetPermissions(assetIDs, assetVersions));
		} catch (com.ibm.ram.repository.web.ws.core.v71.RAMException e) {
			throw Utilitiesv71.copy(e);
		}
	}

	/**
	 * Facet selections are the one argument passed through Utilitiesv71.copy before the call,
	 * since the stub takes its own facet type; queries and the subscription name pass unchanged.
	 */
	@Override
	public void createSearchSubscription(String[] queries,
			FacetSelectionSO[] facetSelections, String subscriptionName)
			throws RemoteException, RAMException {
		try {
			ramv71.createSearchSubscription(queries, Utilitiesv71.copy( facetSelections ), subscriptionName);
		} catch (com.ibm.ram.repository.web.ws.core.v71.RAMException e) {
			throw Utilitiesv71.copy(e);
		}
	}

	/**
	 * Returns the stub's asset types after Utilitiesv71.copy; a v71 RAMException is mapped and
	 * rethrown.
	 */
	@Override
	public AssetTypeSO[] getAllAssetTypes() throws RemoteException, RAMException {
		try {
			return Utilitiesv71.copy(ramv71.getAllAssetTypes());
		} catch (com.ibm.ram.repository.web.ws.core.v71.RAMException e) {
			throw Utilitiesv71.copy(e);
		}
	}

	/**
	 * The locale ID goes to the stub unchanged, and the task list comes back through
	 * Utilitiesv71.copy.
	 */
	@Override
	public TaskSO[] getMyOriginatedToDos(String localeID)
			throws RemoteException, RAMException {
		try {
			return Utilitiesv71.copy(ramv71.getMyOriginatedToDos(localeID));
		} catch (com.ibm.ram.repository.web.ws.core.v71.RAMException e) {
			throw Utilitiesv71.copy(e);
		}
	}

	/**
	 * The common Subscription is passed through Utilitiesv71.copy before the call, so the stub
	 * receives its own subscription type.
	 */
	@Override
	public void deleteSubscription(Subscription subscription)
			throws RemoteException, RAMException {
		try {
			ramv71.deleteSubscription(Utilitiesv71.copy(subscription));
		} catch (com.ibm.ram.repository.web.ws.core.v71.RAMException e) {
			throw Utilitiesv71.copy(e);
		}
	}

	/**
	 * Same shape as getAllAssetTypes: no inputs, and the attribute list goes through
	 * Utilitiesv71.copy.
	 */
	@Override
	public AssetAttributeSO[] getAllAttributes() throws RemoteException,
			RAMException {
		try {
			return Utilitiesv71.copy(ramv71.getAllAttributes());
		} catch (com.ibm.ram.repository.web.ws.core.v71.RAMException e) {
			throw Utilitiesv71.copy(e);
		}
	}

	/**
	 * The tag string is forwarded as is; any parsing of it into separate tags is left to the
	 * server.
	 */
	@Override
	public void deleteTags(String tagsString) throws RemoteException,
			RAMException {
		try {
			ramv71.deleteTags( tagsString );
		} catch (com.ibm.ram.repository.web.ws.core.v71.RAMException e) {
			throw Utilitiesv71.copy(e);
		}
	}

	/**
	 * Asset ID, version and tag string pass unchanged; three stub exception types are mapped
	 * separately, so callers can tell a missing asset from a permission failure.
	 */
	@Override
	public void deleteAssetTags(String assetID, String assetVersion,
			String tagsString) throws RemoteException, AssetNotFoundException,
			RAMException, EntitlementException {
		try {
			ramv71.deleteAssetTags(assetID, assetVersion, tagsString);
		} catch (com.ibm.ram.repository.web.ws.core.v71.AssetNotFoundException e) {
			throw Utilitiesv71.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v71.EntitlementException e) {
			throw Utilitiesv71.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v71.RAMException e) {
			throw Utilitiesv71.copy(e);
		}
	}

	/**
	 * The relationship types returned by the stub go through Utilitiesv71.copy, and only the
	 * general RAM error is mapped.
	 */
	@Override
	public RelationshipType[] getAllAssetRelationTypes()
			throws RemoteException, RAMException {
		try {
			return Utilitiesv71.copy(ramv71.getAllAssetRelationTypes());
		} catch (com.ibm.ram.repository.web.ws.core.v71.RAMException e) {
			throw Utilitiesv71.copy(e);
		}
	}

	/**
	 * asUserID is forwarded unchanged along with the asset coordinates and tags; addTagByID
	 * reaches the stub through this method.
	 */
	@Override
	public void addTag(String assetID, String assetVersion, String tagsString,
			String asUserID) throws RemoteException, AssetNotFoundException,
			RAMException, EntitlementException {
		try {
			ramv71.addTag(assetID, assetVersion, tagsString, asUserID);
		} catch (com.ibm.ram.repository.web.ws.core.v71.AssetNotFoundException e) {
			throw Utilitiesv71.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v71.EntitlementException e) {
			throw Utilitiesv71.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v71.RAMException e) {
			throw Utilitiesv71.copy(e);
		}
	}

	/**
	 * Constants from the stub go through Utilitiesv71.copy before being returned as the common
	 * Constants type.
	 */
	@Override
	public Constants getConstants() throws RemoteException, RAMException {
		try {
			return Utilitiesv71.copy(ramv71.getConstants());
		} catch (com.ibm.ram.repository.web.ws.core.v71.RAMException e) {
			throw Utilitiesv71.copy(e);
		}
	}

	/**
	 * The state list goes through Utilitiesv71.copy; no arguments are sent.
	 */
	@Override
	public State[] getAllStates() throws RemoteException, RAMException {
		try {
			return Utilitiesv71.copy(ramv71.getAllStates());
		} catch (com.ibm.ram.repository.web.ws.core.v71.RAMException e) {
			throw Utilitiesv71.copy(e);
		}
	}

	/**
	 * Same pattern as getCreateGroups and getMemberGroups, each converting a community information
	 * array from the stub.
	 */
	@Override
	public CommunityInformation[] getAdminGroups() throws RemoteException,
			RAMException {
		try {
			return Utilitiesv71.copy(ramv71.getAdminGroups());
		} catch (com.ibm.ram.repository.web.ws.core.v71.RAMException e) {
			throw Utilitiesv71.copy(e);
		}
	}

	/**
	 * The include flags are forwarded positionally to the stub call, so their order in that call
	 * must match the stub's parameter order; swapping two booleans would compile and silently
	 * request the wrong sections. The asset goes through Utilitiesv71.copy on return.
	 */
	@Override
	public AssetSO getAsset(String assetID, String assetVersion,
			boolean includeManifest, boolean includeTags,
			boolean includeDiscussion, boolean includeRatings,
			boolean includePermissions, boolean includeMetrics,
			boolean includeEvents, boolean includeArtifactDetails,
			boolean includeVersions, boolean includePolicyResults,
			String localeID) throws RemoteException, AssetNotFoundException,
			RAMException, EntitlementException {
		try {
			return Utilitiesv71.copy(ramv71.getAsset(assetID, assetVersion, includeManifest, includeTags, includeDiscussion, includeRatings, includePermissions, includeMetrics, includeEvents, includeArtifactDetails, includeVersions, localeID));
		} catch (com.ibm.ram.repository.web.ws.core.v71.AssetNotFoundException e) {
			throw Utilitiesv71.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v71.EntitlementException e) {
			throw Utilitiesv71.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v71.RAMException e) {
			throw Utilitiesv71.copy(e);
		}
	}

	/**
	 * Both names go to the stub unchanged; nothing is returned, and only RAM errors are mapped.
	 */
	@Override
	public void renameTag(String oldName, String newName)
			throws RemoteException, RAMException {
		try {
			ramv71.renameTag(oldName, newName);
		} catch (com.ibm.ram.repository.web.ws.core.v71.RAMException e) {
			throw Utilitiesv71.copy(e);
		}
	}

	/**
	 * The member group list from the stub goes through Utilitiesv71.copy.
	 */
	@Override
	public CommunityInformation[] getMemberGroups() throws RemoteException,
			RAMException {
		try {
			return Utilitiesv71.copy(ramv71.getMemberGroups());
		} catch (com.ibm.ram.repository.web.ws.core.v71.RAMException e) {
			throw Utilitiesv71.copy(e);
		}
	}

	/**
	 * Returns the stub's user record after Utilitiesv71.copy; no arguments are sent.
	 */
	@Override
	public UserInformation getUser() throws RemoteException, RAMException {
		try {
			return Utilitiesv71.copy(ramv71.getUser());
		} catch (com.ibm.ram.repository.web.ws.core.v71.RAMException e) {
			throw Utilitiesv71.copy(e);
		}
	}

	/**
	 * The resource group ID, comments and locale go unchanged; the created task comes back through
	 * Utilitiesv71.copy, and an unknown group is mapped to ResourceGroupNotFoundException.
	 */
	@Override
	public TaskSO requestAccessTeamSpace(int resourceGroupID,
			String additionalComments, String localeID) throws RemoteException,
			ResourceGroupNotFoundException, RAMException {
		try {
			return Utilitiesv71.copy(ramv71.requestAccessTeamSpace(resourceGroupID, additionalComments, localeID));
		} catch (com.ibm.ram.repository.web.ws.core.v71.ResourceGroupNotFoundException e) {
			throw Utilitiesv71.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v71.RAMException e) {
			throw Utilitiesv71.copy(e);
		}
	}

	/**
	 * Facet selections are passed through Utilitiesv71.copy on the way in and the search result on
	 * the way out; the paging values index and maxResults, the sort settings and searchFlags reach
	 * the stub unchanged. An invalid query is mapped separately from other RAM errors.
	 */
	@Override
	public SearchResultSO search(String[] queries,
			FacetSelectionSO[] facetSelections, boolean sortAscending,
			String sortVariable, int index, int maxResults, int searchFlags,
			boolean recordSearch, String localeID)
			throws RemoteException, InvalidQueryException, RAMException {
		try {
			return Utilitiesv71.copy(ramv71.search(queries, Utilitiesv71.copy( facetSelections ), sortAscending, sortVariable, index, maxResults, searchFlags, recordSearch, localeID));
		} catch (com.ibm.ram.repository.web.ws.core.v71.InvalidQueryException e) {
			throw Utilitiesv71.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v71.RAMException e) {
			throw Utilitiesv71.copy(e);
		}
	}

	/**
	 * maxCount and lastRun are forwarded without range checks, so their limits are whatever the
	 * server applies. The event array goes through Utilitiesv71.copy.
	 */
	@Override
	public AssetEventSO[] getAssetEvents(String assetID, String assetVersion,
			int maxCount, long lastRun, String localeID)
			throws RemoteException, AssetNotFoundException, RAMException,
			EntitlementException {
		try {
			return Utilitiesv71.copy(ramv71.getAssetEvents(assetID, assetVersion, maxCount, lastRun, localeID));
		} catch (com.ibm.ram.repository.web.ws.core.v71.AssetNotFoundException e) {
			throw Utilitiesv71.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v71.EntitlementException e) {
			throw Utilitiesv71.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v71.RAMException e) {
			throw Utilitiesv71.copy(e);
		}
	}

	/**
	 * The timestamp window and the activityKind array pass straight to the stub; getActivitiesByID
	 * calls this method after unpacking its AssetIdentification.
	 */
	@Override
	public ActivitySO[] getActivities(long beginningTimestamp,
			long endingTimestamp, String assetID, String assetVersion,
			int[] activityKind, String localeID) throws RemoteException,
			AssetNotFoundException, RAMException, EntitlementException {
		try {
			return Utilitiesv71.copy(ramv71.getActivities(beginningTimestamp, endingTimestamp, assetID, assetVersion, activityKind, localeID));
		} catch (com.ibm.ram.repository.web.ws.core.v71.AssetNotFoundException e) {
			throw Utilitiesv71.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v71.EntitlementException e) {
			throw Utilitiesv71.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v71.RAMException e) {
			throw Utilitiesv71.copy(e);
		}
	}

	/**
	 * The eight limits, timestamp, flag and locale are forwarded in stub parameter order, and the
	 * aggregate result goes through Utilitiesv71.copy.
	 */
	@Override
	public MyInformationSO getMyInformation(int maxRecentAssets,
			int maxDownloads, long mostRecentDownloadTimestamp,
			int maxRecentUpdates, int maxSubscriptions, int maxToDos,
			boolean includeTags, String localeID) throws RemoteException,
			RAMException {
		try {
			return Utilitiesv71.copy(ramv71.getMyInformation(maxRecentAssets, maxDownloads, mostRecentDownloadTimestamp,maxRecentUpdates, maxSubscriptions, maxToDos, includeTags, localeID));
		} catch (com.ibm.ram.repository.web.ws.core.v71.RAMException e) {
			throw Utilitiesv71.copy(e);
		}
	}

	/**
	 * The suggestion array is returned as the stub gives it, without Utilitiesv71.copy.
	 */
	@Override
	public String[] getSearchSuggestions(String inputText)
			throws RemoteException, RAMException {
		try {
			return ramv71.getSearchSuggestions(inputText);
		} catch (com.ibm.ram.repository.web.ws.core.v71.RAMException e) {
			throw Utilitiesv71.copy(e);
		}
	}

	/**
	 * Nothing is returned; a missing asset, a permission failure and a general error are each
	 * mapped to their common exception types.
	 */
	@Override
	public void deleteAsset(String assetID, String assetVersion)
			throws RemoteException, EntitlementException, AssetNotFoundException,
			RAMException {
		try {
			ramv71.deleteAsset(assetID, assetVersion);
		} catch (com.ibm.ram.repository.web.ws.core.v71.AssetNotFoundException e) {
			throw Utilitiesv71.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v71.EntitlementException e) {
			throw Utilitiesv71.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v71.RAMException e) {
			throw Utilitiesv71.copy(e);
		}
	}

	/**
	 * The manifest text goes through Utilitiesv71.getFixedDefaultProfileNamespace inside the call
	 * expression, so it runs within the try, before the stub is reached. Six stub exception types
	 * are mapped one by one, matching the six checked exceptions declared besides RemoteException.
	 */
	@Override
	public boolean shouldSubmitAskReviewOptions(String entireManifest,
			String assetTypeURI, int communityID, String originalAssetID,
			String originalAssetVersion) throws RemoteException,
			ResourceGroupNotFoundException, ParseException,
			AssetTypeNotFoundException, AssetNotFoundException, RAMException,
			EntitlementException {
		try {
			return ramv71.shouldSubmitAskReviewOptions(Utilitiesv71.getFixedDefaultProfileNamespace(entireManifest), assetTypeURI, communityID, originalAssetID, originalAssetVersion);
		} catch (com.ibm.ram.repository.web.ws.core.v71.ResourceGroupNotFoundException e) {
			throw Utilitiesv71.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v71.AssetNotFoundException e) {
			throw Utilitiesv71.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v71.AssetTypeNotFoundException e) {
			throw Utilitiesv71.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v71.ParseException e) {
			throw Utilitiesv71.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v71.EntitlementException e) {
			throw Utilitiesv71.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v71.RAMException e) {
			throw Utilitiesv71.copy(e);
		}
	}

	/**
	 * The stub's version string is returned unchanged; only RAM errors are mapped.
	 */
	@Override
	public String getVersion() throws RemoteException, RAMException {
		try {
			return ramv71.getVersion();
		} catch (com.ibm.ram.repository.web.ws.core.v71.RAMException e) {
			throw Utilitiesv71.copy(e);
		}
	}

	/**
	 * Comments and locale are forwarded unchanged; the resulting access request task comes back
	 * through Utilitiesv71.copy.
	 */
	@Override
	public TaskSO requestAssetAccess(String assetID, String assetVersion,
			String additionalComments, String localeID) throws RemoteException,
			AssetNotFoundException, RAMException {
		try {
			return Utilitiesv71.copy(ramv71.requestAssetAccess(assetID, assetVersion, additionalComments, localeID));
		} catch (com.ibm.ram.repository.web.ws.core.v71.AssetNotFoundException e) {
			throw Utilitiesv71.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v71.RAMException e) {
			throw Utilitiesv71.copy(e);
		}
	}

	/**
	 * The owners array is passed through Utilitiesv71.copy before the call, so the stub receives
	 * its own user information type.
	 */
	@Override
	public void changeAssetOwners(String assetID, String assetVersion,
			UserInformation[] owners) throws RemoteException, EntitlementException,
			RAMException, AssetNotFoundException, RAMException {
		try {
			ramv71.changeAssetOwners(assetID, assetVersion, Utilitiesv71.copy(owners));
		} catch (com.ibm.ram.repository.web.ws.core.v71.AssetNotFoundException e) {
			throw Utilitiesv71.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v71.EntitlementException e) {
			throw Utilitiesv71.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v71.RAMException e) {
			throw Utilitiesv71.copy(e);
		}
	}

	/**
	 * Here the general RAM error is caught first, then asset-not-found and entitlement; each
	 * branch maps its own stub type, so the order affects only which catch clause is listed first,
	 * not which mapping applies to a given type.
	 */
	@Override
	public Forum createDiscussionForum(String assetID, String assetVersion,
			String title, String description, String asUserID,
			long creationTimestamp) throws RemoteException, EntitlementException,
			RAMException, AssetNotFoundException, RAMException {
		try {
			return Utilitiesv71.copy(ramv71.createDiscussionForum(assetID, assetVersion, title, description, asUserID, creationTimestamp));
		} catch (com.ibm.ram.repository.web.ws.core.v71.RAMException e) {
			throw Utilitiesv71.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v71.AssetNotFoundException e) {
			throw Utilitiesv71.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v71.EntitlementException e) {
			throw Utilitiesv71.copy(e);
		}
	}
	
	/**
	 * Topic and reply-to post are identified by int IDs forwarded unchanged; the created post goes
	 * through Utilitiesv71.copy.
	 */
	@Override
	public Post createDiscussionPost(String title, String description, int topicID, int replyToPostID, String asUserID, long creationTimestamp) throws RemoteException, EntitlementException, RAMException, AssetNotFoundException, RAMException{
		try {
			return Utilitiesv71.copy(ramv71.createDiscussionPost(title, description, topicID, replyToPostID, asUserID, creationTimestamp));
		} catch (com.ibm.ram.repository.web.ws.core.v71.RAMException e) {
			throw Utilitiesv71.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v71.AssetNotFoundException e) {
			throw Utilitiesv71.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v71.EntitlementException e) {
			throw Utilitiesv71.copy(e);
		}
	}
	
	/**
	 * The forum ID together with the asset coordinates picks where the topic is created; the
	 * stub's topic goes through Utilitiesv71.copy.
	 */
	@Override
	public Topic createDiscussionTopic(String assetID, String assetVersion, String title, String description, int forumID, String asUserID, long creationTimestamp) throws RemoteException, EntitlementException, RAMException, AssetNotFoundException, RAMException{
		try {
			return Utilitiesv71.copy(ramv71.createDiscussionTopic(assetID, assetVersion, title, description, forumID, asUserID, creationTimestamp));
		} catch (com.ibm.ram.repository.web.ws.core.v71.RAMException e) {
			throw Utilitiesv71.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v71.AssetNotFoundException e) {
			throw Utilitiesv71.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v71.EntitlementException e) {
			throw Utilitiesv71.copy(e);
		}
	}
	
	/**
	 * Both the forum ID and the asset coordinates are sent; deleteDiscussionForumByID supplies the
	 * latter from an AssetIdentification.
	 */
	@Override
	public void deleteDiscussionForum(int forumID, String assetID, String assetVersion) throws RemoteException, RAMException, RAMException{
		try {
			ramv71.deleteDiscussionForum(forumID, assetID, assetVersion);
		} catch (com.ibm.ram.repository.web.ws.core.v71.RAMException e) {
			throw Utilitiesv71.copy(e);
		}
	}
	
	/**
	 * Post IDs are long here while topic and forum IDs are int; the value goes to the stub
	 * unchanged.
	 */
	@Override
	public void deleteDiscussionPost(long postID) throws RemoteException, RAMException, RAMException{
		try {
			ramv71.deleteDiscussionPost(postID);
		} catch (com.ibm.ram.repository.web.ws.core.v71.RAMException e) {
			throw Utilitiesv71.copy(e);
		}
	}
	
	/**
	 * Only the topic ID is sent, and only RAM errors are mapped.
	 */
	@Override
	public void deleteDiscussionTopic(int topicID) throws RemoteException, RAMException, RAMException{
		try {
			ramv71.deleteDiscussionTopic(topicID);
		} catch (com.ibm.ram.repository.web.ws.core.v71.RAMException e) {
			throw Utilitiesv71.copy(e);
		}
	}

	/**
	 * Returns the converted user array as is. searchForUsers calls the same stub operation but
	 * wraps the result and adds a flag for a capped list.
	 */
	@Override
	public UserInformation[] searchUsers(String partialUserNameOrID,
			boolean includeUnregisteredUsers, String localeID)
			throws RemoteException, RAMException {
		try {
			return Utilitiesv71.copy(ramv71.searchUsers(partialUserNameOrID, includeUnregisteredUsers, localeID));
		} catch (com.ibm.ram.repository.web.ws.core.v71.RAMException e) {
			throw Utilitiesv71.copy(e);
		}
	}

	/**
	 * lastModificationTimestamp goes to the stub unchanged; the updated forum goes through
	 * Utilitiesv71.copy.
	 */
	@Override
	public Forum updateDiscussionForum(String assetID, String assetVersion,
			int forumID, String title, String description, String asUserID,
			long lastModificationTimestamp) throws RemoteException,
			EntitlementException, RAMException, AssetNotFoundException, RAMException {
		try {
			return Utilitiesv71.copy(ramv71.updateDiscussionForum(assetID, assetVersion, forumID, title, description, asUserID, lastModificationTimestamp));
		} catch (com.ibm.ram.repository.web.ws.core.v71.RAMException e) {
			throw Utilitiesv71.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v71.AssetNotFoundException e) {
			throw Utilitiesv71.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v71.EntitlementException e) {
			throw Utilitiesv71.copy(e);
		}
	}

	/**
	 * Same pattern as updateDiscussionForum, but the post is identified by a long ID.
	 */
	@Override
	public Post updateDiscussionPost(String assetID, String assetVersion,
			long postID, String title, String description, String asUserID,
			long lastModificationTimestamp) throws RemoteException,
			EntitlementException, RAMException, AssetNotFoundException, RAMException {
		try {
			return Utilitiesv71.copy(ramv71.updateDiscussionPost(assetID, assetVersion, postID, title, description, asUserID, lastModificationTimestamp));
		} catch (com.ibm.ram.repository.web.ws.core.v71.RAMException e) {
			throw Utilitiesv71.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v71.AssetNotFoundException e) {
			throw Utilitiesv71.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v71.EntitlementException e) {
			throw Utilitiesv71.copy(e);
		}
		
	}

	/**
	 * Same pattern as the other discussion updates, with an int topic ID.
	 */
	@Override
	public Topic updateDiscussionTopic(String assetID, String assetVersion,
			int topicID, String title, String description, String asUserID,
			long lastModificationTimestamp) throws RemoteException,
			EntitlementException, RAMException, AssetNotFoundException, RAMException {
		try {
			return Utilitiesv71.copy(ramv71.updateDiscussionTopic(assetID, assetVersion, topicID, title, description, asUserID, lastModificationTimestamp));
		} catch (com.ibm.ram.repository.web.ws.core.v71.RAMException e) {
			throw Utilitiesv71.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v71.AssetNotFoundException e) {
			throw Utilitiesv71.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v71.EntitlementException e) {
			throw Utilitiesv71.copy(e);
		}
	}
	
	/**
	 * The ID array and both include flags are forwarded unchanged; the communities go through
	 * Utilitiesv71.copy.
	 */
	@Override
	public CommunitySO[] getCommunities(int[] communityIDs, boolean includeMembers, boolean includeRoles) throws RemoteException, RAMException {
		try {
			return Utilitiesv71.copy(ramv71.getCommunities(communityIDs, includeMembers, includeRoles));
		} catch (com.ibm.ram.repository.web.ws.core.v71.RAMException e) {
			throw Utilitiesv71.copy(e);
		}
	}

	/**
	 * User IDs go to the stub unchanged, and the user records come back through Utilitiesv71.copy.
	 */
	@Override
	public UserInformation[] getUsers(String[] userIDs) throws RemoteException,
			RAMException {
		try {
			return Utilitiesv71.copy(ramv71.getUsers(userIDs));
		} catch (com.ibm.ram.repository.web.ws.core.v71.RAMException e) {
			throw Utilitiesv71.copy(e);
		}
	}

	/**
	 * The four names are forwarded in order; the created relationship type goes through
	 * Utilitiesv71.copy, and entitlement failures are mapped separately from general errors.
	 */
	@Override
	public RelationshipType createAssetRelationType(String forwardName,
			String forwardDispalyName, String reverseName,
			String reverseDisplayName) throws RemoteException,
			EntitlementException, RAMException {
		try {
			return Utilitiesv71.copy(ramv71.createAssetRelationType(forwardName, forwardDispalyName, reverseName, reverseDisplayName));
		} catch (com.ibm.ram.repository.web.ws.core.v71.RAMException e) {
			throw Utilitiesv71.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v71.EntitlementException e) {
			throw Utilitiesv71.copy(e);
		}
	}

	/**
	 * The stub call receives no id argument: it starts from name. The links array goes through
	 * Utilitiesv71.copy before the call and the created type after it.
	 */
	@Override
	public AssetTypeSO createAssetType(String id, String name,
			String description, String configuration,
			boolean restricted, boolean isPrivate,
			AssetTypeCommunityRelationshipSO[] links) throws RemoteException,
			EntitlementException, RAMException {
		try {
			return Utilitiesv71.copy(ramv71.createAssetType(name, description, configuration, restricted, isPrivate, Utilitiesv71.copy(links)));
		} catch (com.ibm.ram.repository.web.ws.core.v71.RAMException e) {
			throw Utilitiesv71.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v71.EntitlementException e) {
			throw Utilitiesv71.copy(e);
		}
	}

	/**
	 * The stub call takes a shorter parameter list than this method, starting from name and the
	 * two flags, followed by the setting names and descriptions.
	 */
	@Override
	public AssetAttributeSO createAttribute(String id, String name, String description,
			String attributeType, String configuration, boolean isRestrictedAttribute,
			boolean isSingleSetting, String[] settingNames,
			String[] settingDescription) throws RemoteException, RAMException {
		try {
			return Utilitiesv71.copy(ramv71.createAttribute(name, description, isRestrictedAttribute, isSingleSetting, settingNames, settingDescription));
		} catch (com.ibm.ram.repository.web.ws.core.v71.RAMException e) {
			throw Utilitiesv71.copy(e);
		}
	}

	/**
	 * Creates a category schema from XML text and returns the stub's String result as is.
	 */
	@Override
	public String createCategorySchema(String id, String schemamodelXML,
			int[] associatedGroupIDs, int[] associatedGroupKinds,
			boolean globalCategorySchema, int globalSharingKind)
			throws RemoteException, ResourceGroupNotFoundException,
			EntitlementException, RAMException {
		// Runs before the try, so only the stub call sits inside the exception mapping; the
		// namespace helper's result replaces the parameter and is what gets sent.
		schemamodelXML = Utilitiesv71.getFixedDefaultProfileNamespace( schemamodelXML );
		try {
			return ramv71.createCategorySchema( schemamodelXML, associatedGroupIDs, associatedGroupKinds, globalCategorySchema, globalSharingKind);
		} catch (com.ibm.ram.repository.web.ws.core.v71.RAMException e) {
			throw Utilitiesv71.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v71.EntitlementException e) {
			throw Utilitiesv71.copy(e);
		}
	}

	/**
	 * Name, description and admin user IDs pass unchanged; the created community goes through
	 * Utilitiesv71.copy.
	 */
	@Override
	public CommunitySO createCommunity(String communityName,
			String description, String[] adminUIDs) throws RemoteException,
			EntitlementException, RAMException {
		try {
			return Utilitiesv71.copy(ramv71.createCommunity(communityName, description, adminUIDs));
		} catch (com.ibm.ram.repository.web.ws.core.v71.RAMException e) {
			throw Utilitiesv71.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v71.EntitlementException e) {
			throw Utilitiesv71.copy(e);
		}
	}

	/**
	 * A relation type is identified by its forward name alone; nothing is returned.
	 */
	@Override
	public void deleteAssetRelationType(String forwardName)
			throws RemoteException, EntitlementException, RAMException {
		try {
			ramv71.deleteAssetRelationType(forwardName);
		} catch (com.ibm.ram.repository.web.ws.core.v71.RAMException e) {
			throw Utilitiesv71.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v71.EntitlementException e) {
			throw Utilitiesv71.copy(e);
		}
	}

	/**
	 * The force flag is forwarded as is, and the stub's String array is returned without
	 * conversion.
	 */
	@Override
	public String[] deleteAssetTypes(String[] assetTypeClrUris,
			boolean force) throws RemoteException, RAMException {
		try {
			return ramv71.deleteAssetTypes(assetTypeClrUris, force);
		} catch (com.ibm.ram.repository.web.ws.core.v71.RAMException e) {
			throw Utilitiesv71.copy(e);
		}
	}

	/**
	 * Returns the stub's String array unchanged; entitlement failures are mapped separately from
	 * general RAM errors.
	 */
	@Override
	public String[] deleteAttributes(String[] attributeClrUris)
			throws RemoteException, EntitlementException, RAMException {
		try {
			return ramv71.deleteAttributes(attributeClrUris);
		} catch (com.ibm.ram.repository.web.ws.core.v71.RAMException e) {
			throw Utilitiesv71.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v71.EntitlementException e) {
			throw Utilitiesv71.copy(e);
		}
	}

	/**
	 * destinationCommunityID is forwarded with the IDs to delete, and the stub's int array is
	 * returned without conversion.
	 */
	@Override
	public int[] deleteCommunities(int[] communityIDs,
			int destinationCommunityID) throws RemoteException, RAMException {
		try {
			return ramv71.deleteCommunities(communityIDs, destinationCommunityID);
		} catch (com.ibm.ram.repository.web.ws.core.v71.RAMException e) {
			throw Utilitiesv71.copy(e);
		}
	}

	/**
	 * Two separate identifier arrays are forwarded, String URIs and int community schema IDs,
	 * along with force; the result is the stub's String array.
	 */
	@Override
	public String[] deleteCategorySchemas(String[] categorySchemaClrUris,
			int[] communitySchemaIds, boolean force) throws RemoteException,
			RAMException {
		try {
			return ramv71.deleteCategorySchemas(categorySchemaClrUris, communitySchemaIds, force);
		} catch (com.ibm.ram.repository.web.ws.core.v71.RAMException e) {
			throw Utilitiesv71.copy(e);
		}
	}

	/**
	 * includeSchemamodelXML goes to the stub unchanged; the schemas come back through
	 * Utilitiesv71.copy.
	 */
	@Override
	public CategorySchemaSO[] getCategorySchemas(
			String[] categorySchemaClrUris, boolean includeSchemamodelXML)
			throws RemoteException, RAMException {
		try {
			return Utilitiesv71.copy(ramv71.getCategorySchemas(categorySchemaClrUris, includeSchemamodelXML));
		} catch (com.ibm.ram.repository.web.ws.core.v71.RAMException e) {
			throw Utilitiesv71.copy(e);
		}
	}

	/**
	 * The stub call lists assetTypeClrUri through isPrivate, then the links, which go through
	 * Utilitiesv71.copy; collisionCount is not among them.
	 */
	@Override
	public AssetTypeSO updateAssetType(String assetTypeClrUri,
			String name, String description,
			String configuration, boolean restricted, boolean isPrivate,
			int collisionCount,
			AssetTypeCommunityRelationshipSO[] links) throws RemoteException,
			EntitlementException, RAMException {
		try {
			return Utilitiesv71.copy(ramv71.updateAssetType(assetTypeClrUri, name, description, configuration, restricted, isPrivate, Utilitiesv71.copy(links)));
		} catch (com.ibm.ram.repository.web.ws.core.v71.RAMException e) {
			throw Utilitiesv71.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v71.EntitlementException e) {
			throw Utilitiesv71.copy(e);
		}
	}

	/**
	 * The stub's updateAttribute takes the URI, name, description, the single-setting flag and the
	 * three setting arrays; the result goes through Utilitiesv71.copy.
	 */
	@Override
	public AssetAttributeSO updateAttribute(String attributeClrUri,
			String attributeName, String description, String attributeType,
			String configuration, boolean isSingleSetting,
			String[] removeSettingValues, String[] addSettingValues,
			String[] addSettingDescription) throws RemoteException,
			EntitlementException, RAMException {
		try {
			return Utilitiesv71.copy(ramv71.updateAttribute(attributeClrUri, attributeName, description, isSingleSetting, removeSettingValues, addSettingValues, addSettingDescription));
		} catch (com.ibm.ram.repository.web.ws.core.v71.RAMException e) {
			throw Utilitiesv71.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v71.EntitlementException e) {
			throw Utilitiesv71.copy(e);
		}
	}

	/**
	 * Like createCategorySchema, the XML is normalised before the try and the stub's String result
	 * is returned as is.
	 */
	@Override
	public String updateCategorySchema(String categorySchemaClrUri,
			String schemamodelXML, boolean removeAllAssociatedGroups,
			int[] associatedGroupIDs, int[] associatedGroupKinds,
			boolean globalCategorySchema, int globalSharingKind)
			throws RemoteException, ResourceGroupNotFoundException, RAMException {
		// Reassigning the parameter means the stub sees only the normalised XML, never the
		// caller's original text.
		schemamodelXML = Utilitiesv71.getFixedDefaultProfileNamespace( schemamodelXML );
		try {
			return ramv71.updateCategorySchema(categorySchemaClrUri, schemamodelXML, removeAllAssociatedGroups, associatedGroupIDs, associatedGroupKinds, globalCategorySchema, globalSharingKind);
		} catch (com.ibm.ram.repository.web.ws.core.v71.RAMException e) {
			throw Utilitiesv71.copy(e);
		}
	}

	/**
	 * The community ID and new values pass unchanged; the updated community goes through
	 * Utilitiesv71.copy.
	 */
	@Override
	public CommunitySO updateCommunity(int ID, String communityName,
			String description, String[] adminUIDs) throws RemoteException,
			EntitlementException, RAMException {
		try {
			return Utilitiesv71.copy(ramv71.updateCommunity(ID, communityName, description, adminUIDs));
		} catch (com.ibm.ram.repository.web.ws.core.v71.RAMException e) {
			throw Utilitiesv71.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v71.EntitlementException e) {
			throw Utilitiesv71.copy(e);
		}
	}

	/**
	 * Role fields, including the entitlements int array, go to the stub unchanged; an unknown
	 * resource group is mapped to ResourceGroupNotFoundException.
	 */
	@Override
	public RoleSO createRole(int inResourceGroupID, String roleName,
			String description, int[] entitlements, String testData,
			int roleKind) throws RemoteException,
			ResourceGroupNotFoundException, RAMException {
		try {
			return Utilitiesv71.copy(ramv71.createRole(inResourceGroupID, roleName, description, entitlements, testData, roleKind));
		} catch (com.ibm.ram.repository.web.ws.core.v71.RAMException e) {
			throw Utilitiesv71.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v71.ResourceGroupNotFoundException e) {
			throw Utilitiesv71.copy(e);
		}
	}

	/**
	 * User UIDs and role IDs are forwarded as arrays; the created group goes through
	 * Utilitiesv71.copy.
	 */
	@Override
	public UserGroupSO createUserGroup(String userGroupName,
			String description, int resourceGroupID, String[] userUIDs,
			int[] roleIDs) throws RemoteException,
			ResourceGroupNotFoundException, RAMException {
		try {
			return Utilitiesv71.copy(ramv71.createUserGroup(userGroupName, description, resourceGroupID, userUIDs, roleIDs));
		} catch (com.ibm.ram.repository.web.ws.core.v71.RAMException e) {
			throw Utilitiesv71.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v71.ResourceGroupNotFoundException e) {
			throw Utilitiesv71.copy(e);
		}
	}

	/**
	 * The stub's int array is returned directly; only RAM errors are mapped.
	 */
	@Override
	public int[] deleteRoles(int[] roleIDs) throws RemoteException, RAMException {
		try {
			return ramv71.deleteRoles(roleIDs);
		} catch (com.ibm.ram.repository.web.ws.core.v71.RAMException e) {
			throw Utilitiesv71.copy(e);
		}
	}

	/**
	 * Same shape as deleteRoles, returning the stub's int array for the user group IDs given.
	 */
	@Override
	public int[] deleteUserGroups(int[] userGroupIDs) throws RemoteException,
			RAMException {
		try {
			return ramv71.deleteUserGroups(userGroupIDs);
		} catch (com.ibm.ram.repository.web.ws.core.v71.RAMException e) {
			throw Utilitiesv71.copy(e);
		}
	}

	/**
	 * Roles for one resource group come back through Utilitiesv71.copy; an unknown group is mapped
	 * separately.
	 */
	@Override
	public RoleSO[] getRoles(int resourceGroupID) throws RemoteException,
			ResourceGroupNotFoundException, RAMException {
		try {
			return Utilitiesv71.copy(ramv71.getRoles(resourceGroupID));
		} catch (com.ibm.ram.repository.web.ws.core.v71.RAMException e) {
			throw Utilitiesv71.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v71.ResourceGroupNotFoundException e) {
			throw Utilitiesv71.copy(e);
		}
	}

	/**
	 * The activity fields and asset coordinates are forwarded in order; RAM and entitlement errors
	 * from the stub are the two mapped types.
	 */
	@Override
	public ActivitySO recordActivity(int activityKind, long number,
			String text, String longText, String assetID, String assetVersion,
			String asUserID, long activityTimestamp) throws RemoteException,
			EntitlementException, RAMException, AssetNotFoundException {
		try {
			return Utilitiesv71.copy(ramv71.recordActivity(activityKind, number, text, longText, assetID, assetVersion, asUserID, activityTimestamp));
		} catch (com.ibm.ram.repository.web.ws.core.v71.RAMException e) {
			throw Utilitiesv71.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v71.EntitlementException e) {
			throw Utilitiesv71.copy(e);
		}
	}

	/**
	 * Registration fields, including the int emailFormat and subscriptionFrequency, go unchanged;
	 * the new user record goes through Utilitiesv71.copy.
	 */
	@Override
	public UserInformation registerUser(String userID, String name,
			String phone, String email, int emailFormat,
			int subscriptionFrequency) throws RemoteException, RAMException {
		try {
			return Utilitiesv71.copy(ramv71.registerUser(userID, name, phone, email, emailFormat, subscriptionFrequency));
		} catch (com.ibm.ram.repository.web.ws.core.v71.RAMException e) {
			throw Utilitiesv71.copy(e);
		}
	}

	/**
	 * Same field set as createRole, but keyed by roleID instead of a resource group ID.
	 */
	@Override
	public RoleSO updateRole(int roleID, String roleName, String description,
			int[] entitlements, String testData, int roleKind)
			throws RemoteException, ResourceGroupNotFoundException, RAMException {
		try {
			return Utilitiesv71.copy(ramv71.updateRole(roleID, roleName, description, entitlements, testData, roleKind));
		} catch (com.ibm.ram.repository.web.ws.core.v71.RAMException e) {
			throw Utilitiesv71.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v71.ResourceGroupNotFoundException e) {
			throw Utilitiesv71.copy(e);
		}
	}

	/**
	 * resourceGroupIDs and the two-dimensional roleIDs are forwarded unchanged.
	 */
	@Override
	public UserInformation updateUser(String userID, String name,
			String phone, String email, int emailFormat,
			int subscriptionFrequency, int[] resourceGroupIDs,
			int[][] roleIDs) throws RemoteException,
			ResourceGroupNotFoundException, RAMException {
		try {
			return Utilitiesv71.copy(ramv71.updateUser(userID, name, phone, email, emailFormat, subscriptionFrequency, resourceGroupIDs, roleIDs));
		} catch (com.ibm.ram.repository.web.ws.core.v71.RAMException e) {
			throw Utilitiesv71.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v71.ResourceGroupNotFoundException e) {
			throw Utilitiesv71.copy(e);
		}
	}

	/**
	 * The add and remove arrays for users and roles are passed as given; the updated group goes
	 * through Utilitiesv71.copy.
	 */
	@Override
	public UserGroupSO updateUserGroup(int userGroupID, String userGroupName,
			String description, String[] addUserUIDs, String[] removeUserUIDs,
			int[] addRoleIDs, int[] removeRoleIDs) throws RemoteException,
			RAMException {
		try {
			return Utilitiesv71.copy(ramv71.updateUserGroup(userGroupID, userGroupName, description, addUserUIDs, removeUserUIDs, addRoleIDs, removeRoleIDs));
		} catch (com.ibm.ram.repository.web.ws.core.v71.RAMException e) {
			throw Utilitiesv71.copy(e);
		}
	}
	
	/**
	 * Returns the stub's String array unchanged; only the v71 RAMException is caught and mapped.
	 */
	@Override
	public String[] changeAssetState( String assetID, String assetVersion, String newStateClrURI, boolean force) throws RemoteException, EntitlementException, RAMException, AssetNotFoundException{
		try {
			return ramv71.changeAssetState( assetID, assetVersion, newStateClrURI, force );
		} catch (com.ibm.ram.repository.web.ws.core.v71.RAMException e) {
			throw Utilitiesv71.copy(e);
		}
	}

	/**
	 * Same argument order as recordActivity with the activity ID first; only RAM errors are mapped
	 * here.
	 */
	@Override
	public ActivitySO updateActivity(long ID, int activityKind, long number,
			String text, String longText, String assetID, String assetVersion,
			String asUserID, long activityTimestamp) throws RemoteException,
			EntitlementException, RAMException, AssetNotFoundException {
		try {
			return Utilitiesv71.copy(ramv71.updateActivity(ID, activityKind, number, text, longText, assetID, assetVersion, asUserID, activityTimestamp));
		} catch (com.ibm.ram.repository.web.ws.core.v71.RAMException e) {
			throw Utilitiesv71.copy(e);
		}
	}

	/**
	 * The link is passed through Utilitiesv71.copy before the call; only a v71 RAMException is
	 * caught and mapped.
	 */
	@Override
	public void deleteCommunityAssetType(
			AssetTypeCommunityRelationshipSO link) throws RemoteException,
			ResourceGroupNotFoundException, AssetTypeNotFoundException,
			EntitlementException, RAMException {
		try {
			ramv71.deleteCommunityAssetType(Utilitiesv71.copy(link));
		} catch (com.ibm.ram.repository.web.ws.core.v71.RAMException e) {
			throw Utilitiesv71.copy(e);
		}
	}

	/**
	 * Same shape as deleteCommunityAssetType: one link passed through Utilitiesv71.copy, nothing
	 * returned.
	 */
	@Override
	public void updateCommunityAssetTypes(
			AssetTypeCommunityRelationshipSO link) throws RemoteException,
			ResourceGroupNotFoundException, AssetTypeNotFoundException,
			EntitlementException, RAMException {
		try {
			ramv71.updateCommunityAssetTypes(Utilitiesv71.copy(link));
		} catch (com.ibm.ram.repository.web.ws.core.v71.RAMException e) {
			throw Utilitiesv71.copy(e);
		}
	}

	/**
	 * The boolean answer from the stub is returned directly.
	 */
	@Override
	public boolean isRepositoryAdministrator(String userUID)
			throws RemoteException, RAMException {
		try {
			return ramv71.isRepositoryAdministrator(userUID);
		} catch (com.ibm.ram.repository.web.ws.core.v71.RAMException e) {
			throw Utilitiesv71.copy(e);
		}
	}

	/**
	 * The stub call receives icon and the converted communityAssetType; the returned value goes
	 * through Utilitiesv71.copy again to reach the common type.
	 */
	@Override
	public com.ibm.ram.common.data.CommunityAssetType createCommunityAssetType(
			String uri,
			String icon,
			com.ibm.ram.common.data.CommunityAssetType  communityAssetType) throws RemoteException,
			ResourceGroupNotFoundException, RAMException {
		try {
			return Utilitiesv71.copy(ramv71.createCommunityAssetType(icon, Utilitiesv71.copy( communityAssetType ) ) ) ;
		} catch (com.ibm.ram.repository.web.ws.core.v71.RAMException e) {
			throw Utilitiesv71.copy(e);
		}
	}

	/**
	 * No arguments and no result; only RAM errors are mapped.
	 */
	@Override
	public void releaseLicenses() throws RemoteException, RAMException {
		try {
			ramv71.releaseLicenses();
		} catch (com.ibm.ram.repository.web.ws.core.v71.RAMException e) {
			throw Utilitiesv71.copy(e);
		}
	}

	/**
	 * Answered locally: always throws a RAMException without contacting the stub.
	 */
	@Override
	public Forum[] getForums(int[] forumIDs, boolean includeTopics, boolean includePosts)
			throws RemoteException, RAMException {
		throw new RAMException("Feature not available in v7.1.1", true);
	}

	/**
	 * Same local failure as getForums, whatever post IDs are given.
	 */
	@Override
	public Post[] getPosts(int[] postIDs) throws RemoteException, RAMException {
		throw new RAMException("Feature not available in v7.1.1", true);
	}

	/**
	 * Same local failure as getForums and getPosts.
	 */
	@Override
	public Topic[] getTopics(int[] topicIDs, boolean includePosts) throws RemoteException, RAMException {
		throw new RAMException("Feature not available in v7.1.1", true);
	}

	@Override
	public String getUniqueID() throws RemoteException, RAMException {
		return null;
	}

	/**
	 * Builds a UserSearchResultSO from the plain searchUsers stub call and adds a flag telling
	 * whether the list may be capped.
	 */
	@Override
	public UserSearchResultSO searchForUsers(String userQuery, boolean searchUnregisteredUsers, String localeID) throws RemoteException, RAMException {
		UserSearchResultSO result = new UserSearchResultSO();
		com.ibm.ram.repository.web.ws.core.v71.UserInformation[] users;
		try {
			// The stub call is the only step inside the try, so the result building below is
			// outside the exception mapping.
			users = ramv71.searchUsers(userQuery, searchUnregisteredUsers, localeID);
		} catch (com.ibm.ram.repository.web.ws.core.v71.RAMException e) {
			throw Utilitiesv71.copy(e);
		}
		// A null list gives -1 so the threshold test below is false; for example 2000 users set
		// the flag to true, 1999 leave it false, and null also leaves it false.
		int count = users != null ? users.length : -1;
		// The server caps the result list, so a full list means there may be more users
		result.setMore( count >= 2000 );
		// The users go through Utilitiesv71.copy after the flag is set; the flag depends only on
		// count, not on the converted array.
		result.setUsers(Utilitiesv71.copy(users));
		return result;
	}

	@Override
	public LibrarySO[] getLibraries(String[] libraryIDs, String[] libraryVersions) throws RemoteException, RAMException {
		return null;
	}

	@Override
	public LibraryInformationSO[] getLibraryInformations(String[] libraryIDs, String[] libraryVersions) throws RemoteException, RAMException {
		return null;
	}

	/**
	 * The ByID methods below take the asset's GUID and version from AssetIdentification and
	 * delegate to the matching string-based method, so a null assetID throws a
	 * NullPointerException before any remote call.
	 */
	@Override
	public void addTagByID(AssetIdentification assetID, String tagsString, String asUserID) throws RemoteException, AssetNotFoundException, EntitlementException, RAMException {
		addTag(assetID.getGUID(), assetID.getVersion(), tagsString, asUserID);
	}

	/**
	 * Delegates to changeAssetOwners, which passes the owners through Utilitiesv71.copy.
	 */
	@Override
	public void changeAssetOwnersByID(AssetIdentification assetID, UserInformation[] owners) throws RemoteException, AssetNotFoundException, AssetLockedException, EntitlementException, RAMException {
		changeAssetOwners(assetID.getGUID(), assetID.getVersion(), owners);
	}

	/**
	 * Returns the String array from changeAssetState unchanged.
	 */
	@Override
	public String[] changeAssetStateByID(AssetIdentification assetID, String newStateClrURI, boolean force) throws RemoteException, AssetNotFoundException, AssetLockedException, EntitlementException, RAMException {
		return changeAssetState(assetID.getGUID(), assetID.getVersion(), newStateClrURI, force);
	}

	/**
	 * Delegates to createAssetSubscription, so the same three exception mappings apply.
	 */
	@Override
	public void createAssetSubscriptionByID(AssetIdentification assetID, String subscriptionName) throws RemoteException, AssetNotFoundException, EntitlementException, RAMException {
		createAssetSubscription(assetID.getGUID(), assetID.getVersion(), subscriptionName);
	}

	/**
	 * Delegates to createDiscussionForum with the unpacked asset coordinates.
	 */
	@Override
	public Forum createDiscussionForumByID(AssetIdentification assetID, String title, String description, String asUserID, long creationTimestamp) throws RemoteException, AssetNotFoundException, EntitlementException, RAMException {
		return createDiscussionForum(assetID.getGUID(), assetID.getVersion(), title, description, asUserID, creationTimestamp);
	}

	/**
	 * The forum ID is passed through with the unpacked coordinates to createDiscussionTopic.
	 */
	@Override
	public Topic createDiscussionTopicByID(AssetIdentification assetID, String title, String description, int forumID, String asUserID, long creationTimestamp) throws RemoteException, AssetNotFoundException, EntitlementException, RAMException {
		return createDiscussionTopic(assetID.getGUID(), assetID.getVersion(), title, description, forumID, asUserID, creationTimestamp);
	}

	/**
	 * Delegates to deleteAsset with the GUID and version.
	 */
	@Override
	public void deleteAssetByID(AssetIdentification assetID) throws RemoteException, AssetNotFoundException, EntitlementException, RAMException {
		deleteAsset(assetID.getGUID(), assetID.getVersion());
	}

	/**
	 * Delegates to deleteAssetTags; the tag string is passed on unchanged.
	 */
	@Override
	public void deleteAssetTagsByID(AssetIdentification assetID, String tagsString) throws RemoteException, AssetNotFoundException, EntitlementException, RAMException {
		deleteAssetTags(assetID.getGUID(), assetID.getVersion(), tagsString);
	}

	/**
	 * Note the argument order: forumID comes first, then the unpacked GUID and version.
	 */
	@Override
	public void deleteDiscussionForumByID(int forumID, AssetIdentification assetID) throws RemoteException, AssetNotFoundException, EntitlementException, RAMException {
		deleteDiscussionForum(forumID, assetID.getGUID(), assetID.getVersion());
	}

	/**
	 * The asset is unpacked in the middle of the argument list, between the timestamps and the
	 * activity kinds.
	 */
	@Override
	public ActivitySO[] getActivitiesByID(long beginningTimestamp, long endingTimestamp, AssetIdentification assetID, int[] activityKind, String localeID) throws RemoteException, AssetNotFoundException, EntitlementException, RAMException {
		return getActivities(beginningTimestamp, endingTimestamp, assetID.getGUID(), assetID.getVersion(), activityKind, localeID);
	}

	/**
	 * All include flags are forwarded in order to getAsset, which then builds the stub call.
	 */
	@Override
	public AssetSO getAssetByID(AssetIdentification assetID, boolean includeManifest, boolean includeTags, boolean includeDiscussion, boolean includeRatings, boolean includePermissions, boolean includeMetrics, boolean includeEvents, boolean includeArtifactDetails, boolean includeVersions, boolean includePolicyResults, String localeID) throws RemoteException, AssetNotFoundException, EntitlementException, RAMException {
		return getAsset(assetID.getGUID(), assetID.getVersion(), includeManifest, includeTags, includeDiscussion, includeRatings, includePermissions, includeMetrics, includeEvents, includeArtifactDetails, includeVersions, includePolicyResults, localeID);
	}

	/**
	 * Delegates to getAssetEvents with the unpacked coordinates.
	 */
	@Override
	public AssetEventSO[] getAssetEventsByID(AssetIdentification assetID, int maxCount, long lastRun, String localeID) throws RemoteException, AssetNotFoundException, EntitlementException, RAMException {
		return getAssetEvents(assetID.getGUID(), assetID.getVersion(), maxCount, lastRun, localeID);
	}

	/**
	 * Turns an array of identifications into the two parallel arrays that getAssetPermissions
	 * expects.
	 */
	@Override
	public AssetPermissionSO[] getAssetPermissionsByID(AssetIdentification[] assetID) throws RemoteException, RAMException {
		String[] assetIDs = null;
		String[] assetVersions = null;
		// A null array stays null and both arrays are passed on as null; an empty array gives two
		// empty arrays.
		if (assetID != null) {
		   assetIDs = new String[assetID.length];
		   assetVersions = new String[assetID.length];
		   // Index ac fills both arrays, so two identifications give assetIDs {guid0, guid1} and
		   // assetVersions {version0, version1}; a null element throws a NullPointerException
		   // here.
		   for (int ac=0;ac<assetID.length;ac++) {
		      assetIDs[ac] = assetID[ac].getGUID();
		      assetVersions[ac] = assetID[ac].getVersion();
		   }
		}
		// Goes through getAssetPermissions, so the result conversion and exception mapping are
		// done there.
		return getAssetPermissions(assetIDs, assetVersions);
	}

	/**
	 * Delegates to rateAsset, which maps the stub's rating and text-length exceptions.
	 */
	@Override
	public AssetFeedback rateAssetByID(AssetIdentification assetID, String feedback, int rating, boolean rateAnonymously, String asUserID, long ratingTime) throws RemoteException, AssetNotFoundException, InvalidTextLengthException, InvalidRatingException, RAMException {
		return rateAsset(assetID.getGUID(), assetID.getVersion(), feedback, rating, rateAnonymously, asUserID, ratingTime);
	}

	/**
	 * Delegates to recordActivity with the asset unpacked into the same positions.
	 */
	@Override
	public ActivitySO recordActivityByID(int activityKind, long number, String text, String longText, AssetIdentification assetID, String asUserID, long activityTimestamp) throws RemoteException, AssetNotFoundException, EntitlementException, RAMException {
		return recordActivity(activityKind, number, text, longText, assetID.getGUID(), assetID.getVersion(), asUserID, activityTimestamp);
	}

	/**
	 * Delegates to requestAssetAccess with the comments and locale unchanged.
	 */
	@Override
	public TaskSO requestAssetAccessByID(AssetIdentification assetID, String additionalComments, String localeID) throws RemoteException, AssetNotFoundException, RAMException {
		return requestAssetAccess(assetID.getGUID(), assetID.getVersion(), additionalComments, localeID);
	}

	/**
	 * The manifest is not normalised here; shouldSubmitAskReviewOptions does that. originalAssetID
	 * must not be null, because its GUID is read before the call.
	 */
	@Override
	public boolean shouldSubmitAskReviewOptionsByID(String entireManifest, String assetTypeURI, int communityID, AssetIdentification originalAssetID) throws RemoteException, AssetTypeNotFoundException, AssetNotFoundException, ParseException, ResourceGroupNotFoundException, EntitlementException, RAMException {
		return shouldSubmitAskReviewOptions(entireManifest, assetTypeURI, communityID, originalAssetID.getGUID(), originalAssetID.getVersion());
	}

	/**
	 * Delegates to updateActivity, keeping the activity ID first.
	 */
	@Override
	public ActivitySO updateActivityByID(long ID, int activityKind, long number, String text, String longText, AssetIdentification assetID, String asUserID, long activityTimestamp) throws RemoteException, AssetNotFoundException, EntitlementException, RAMException {
		return updateActivity(ID, activityKind, number, text, longText, assetID.getGUID(), assetID.getVersion(), asUserID, activityTimestamp);
	}

	/**
	 * Delegates to updateDiscussionForum with the unpacked coordinates.
	 */
	@Override
	public Forum updateDiscussionForumByID(AssetIdentification assetID, int forumID, String title, String description, String asUserID, long lastModificationTimestamp) throws RemoteException, AssetNotFoundException, EntitlementException, RAMException {
		return updateDiscussionForum(assetID.getGUID(), assetID.getVersion(), forumID, title, description, asUserID, lastModificationTimestamp);
	}

	/**
	 * Delegates to updateDiscussionPost; postID stays a long.
	 */
	@Override
	public Post updateDiscussionPostByID(AssetIdentification assetID, long postID, String title, String description, String asUserID, long lastModificationTimestamp) throws RemoteException, AssetNotFoundException, EntitlementException, RAMException {
		 return updateDiscussionPost(assetID.getGUID(), assetID.getVersion(), postID, title, description, asUserID, lastModificationTimestamp);
	}

	/**
	 * Delegates to updateDiscussionTopic with the unpacked coordinates.
	 */
	@Override
	public Topic updateDiscussionTopicByID(AssetIdentification assetID, int topicID, String title, String description, String asUserID, long lastModificationTimestamp) throws RemoteException, AssetNotFoundException, EntitlementException, RAMException {
	   return updateDiscussionTopic(assetID.getGUID(), assetID.getVersion(), topicID, title, description, asUserID, lastModificationTimestamp);
	}

	/**
	 * Returns the wrapped stub itself. Calls made on it directly skip this class's type conversion
	 * and exception mapping, so callers then see v71 types.
	 */
	@Override
	public Object getStub() {
		return ramv71;
	}
}
