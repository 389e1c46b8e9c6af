package com.ibm.ram.internal.access.ws;

import com.ibm.ram.common.data.AssetFeedback;
import com.ibm.ram.common.data.AssetIdentification;
import com.ibm.ram.common.data.CommunityAssetType;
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

/**
 * The implementation of the RAM interface
 */

public class RAMv711 
	implements RAM1, IRAMService
{
	/**
	 * Every public method forwards to this v711 stub, and this reference is the only state the
	 * class holds. The stub type is written out in full because this class implements a different
	 * RAM1 from its own package. The v711 exception types are qualified for the same reason:
	 * common exceptions with the same simple names are imported.
	 */
	private com.ibm.ram.repository.web.ws.core.v711.RAM1 ramv711 = null;
	
	/**
	 * Create a new instance
	 */
	public RAMv711 (com.ibm.ram.repository.web.ws.core.v711.RAM1 ramv71) {
		// The stub is stored as given, with no null check. A null here shows up as a
		// NullPointerException on the first forwarded call, except getStub, which just returns it.
		this.ramv711 = ramv71;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.ram.repository.web.ws.core.v711.RAM1#getServerPath()
	 */
	public String getServerPath() throws RemoteException {
		// This is the only method where a v711 RAMException is not rethrown. It turns into a null
		// result, so callers must handle null. A RemoteException still propagates.
		try {
			return ramv711.getServerPath();

		} catch (com.ibm.ram.repository.web.ws.core.v711.RAMException e) {
			return null;
		}
	}

	/**
	 * Rate an asset.
	 * @param assetID  The id of the asset.
	 * @param assetVersion  The asset version.
	 * @param feedback  Textual feedback from user.
	 * @param rating  Rating from user.
	 * @param rateAnonymously  Should the rating be rated as anonymous?
	 * @param asUserID  The user on whose behalf the activity is being performed.
	 * @param timestamp  Date the asset was rated at.
	 * @return The AssetFeedback object for the recorded feedback.
	 */
	public AssetFeedback rateAsset(String assetID, String assetVersion, String feedback, int rating, boolean rateAnonymously, String asUserID, long timestamp)
		throws RemoteException, InvalidRatingException, InvalidTextLengthException, AssetNotFoundException, RAMException
	{
		// The v711 result is mapped to the common type with Utilitiesv711.copy before it is
		// returned, so callers never see a v711 data object. Each caught v711 fault goes through
		// the same copy, and the converted exception is what gets thrown.
		try {
			// The rating and the feedback length are not checked here. Rejections come back from
			// the server as the v711 InvalidRatingException or InvalidTextLengthException and are
			// translated below.
			return Utilitiesv711.copy(ramv711.rateAsset(assetID, assetVersion, feedback, rating, rateAnonymously, asUserID, timestamp));
		} catch (com.ibm.ram.repository.web.ws.core.v711.AssetNotFoundException e) {
			throw Utilitiesv711.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v711.InvalidRatingException e) {
			throw Utilitiesv711.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v711.InvalidTextLengthException e) {
			throw Utilitiesv711.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v711.RAMException e) {
			throw Utilitiesv711.copy(e);
		}	
	}	

	/**
	 * Create a new subscription for an asset.
	 * @param assetID  The id of the asset.
	 * @param assetVersion  The asset version.
	 * @param subscriptionName  The subscription name.
	 */
	public void createAssetSubscription(String assetID, String assetVersion, String subscriptionName) 
		throws RemoteException, AssetNotFoundException, RAMException, EntitlementException
	{
		try {
			// Nothing comes back, so only faults need converting. The three strings go to the
			// server unchanged.
			ramv711.createAssetSubscription(assetID, assetVersion, subscriptionName);			   
		} catch (com.ibm.ram.repository.web.ws.core.v711.AssetNotFoundException e) {
			throw Utilitiesv711.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v711.EntitlementException e) {
			throw Utilitiesv711.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v711.RAMException e) {
			throw Utilitiesv711.copy(e);
		}

	}

	/**
	 * Get the policy permissions for a list of policy group (team-space) IDs.
	 * @param groupIDs  The ids of the policy groups
	 * @return A list of GroupPermissionSO objects for each communityID.
	 */
	public GroupPermissionSO[] getGroupPermission(int[] groupIDs) 
		throws RemoteException, ResourceGroupNotFoundException, RAMException
	{
		try {
			// groupIDs is a plain int array and is sent as is. Only the returned permission
			// objects are converted.
			return Utilitiesv711.copy(ramv711.getGroupPermission(groupIDs));
		} catch (com.ibm.ram.repository.web.ws.core.v711.ResourceGroupNotFoundException e) {
			throw Utilitiesv711.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v711.RAMException e) {
			throw Utilitiesv711.copy(e);
		}		
	}

	/**
	 * Get a list of team-spaces in which the current user may create assets.
	 * @return List of team spaces (CommunityInformation[]) 
	 */
	public CommunityInformation[] getCreateGroups() 
		throws RemoteException, RAMException
	{
		try {
			// The returned team-space list is converted element by element into the common
			// CommunityInformation type.
			return Utilitiesv711.copy(ramv711.getCreateGroups());
		} catch (com.ibm.ram.repository.web.ws.core.v711.RAMException e) {
			throw Utilitiesv711.copy(e);
		}	
	}

	/**
	 * Get all category (classification) schema URIs.
	 * @return List of URI's for all system and team space category schemas.
	 */
	public String[] getAllClassificationSchemaURI() 
		throws RemoteException, RAMException
	{
		try {		
			// String arrays are the same type on both sides, so the result is returned without a
			// copy step.
			return ramv711.getAllClassificationSchemaURI();
		} catch (com.ibm.ram.repository.web.ws.core.v711.RAMException e) {
			throw Utilitiesv711.copy(e);
		}
	}

	/**
	 * This service will return the permissions for the assets identified by the input asset IDs.
	 * @param assetIDs  The list of asset IDs
	 * @param assetVersions  The asset versions
	 * @return The list of asset permissions corresponding to the input asset IDs. Null will be returned if no permissions are found.
	 */
	public AssetPermissionSO[] getAssetPermissions(String[] assetIDs, String[] assetVersions) 
		throws RemoteException, RAMException
	{
		try {
			// assetIDs and assetVersions are paired by index, and no length check is made here.
			// The javadoc allows a null result, and that result still goes through
			// Utilitiesv711.copy before it is returned.
			return Utilitiesv711.copy(ramv711.getAssetPermissions(assetIDs, assetVersions));
		} catch (com.ibm.ram.repository.web.ws.core.v711.RAMException e) {
			throw Utilitiesv711.copy(e);
		}
	}

	/**
	 * Create new subscription for the specified search criteria (query text and faceted selections).
	 * @param textQueries  Array of non-faceted search criteria
	 * @param facetSelections  Array of faceted search selections
	 * @param subscriptionName  Name of this subscription.
	 */
	public void createSearchSubscription(String[] textQueries, FacetSelectionSO[] facetSelections, String subscriptionName) 
		throws RemoteException, RAMException
	{
		try {
			// facetSelections is converted to its v711 form before the call. textQueries is a
			// plain String array and goes over unchanged.
			ramv711.createSearchSubscription(textQueries, Utilitiesv711.copy(facetSelections), subscriptionName);
		} catch (com.ibm.ram.repository.web.ws.core.v711.RAMException e) {
			throw Utilitiesv711.copy(e);
		}

	}

	/**
	 * Get a list of all the built-in asset types in the repository.
	 * @return List of asset types
	 */
	public AssetTypeSO[] getAllAssetTypes() 
		throws RemoteException, RAMException
	{
		try {
			return Utilitiesv711.copy(ramv711.getAllAssetTypes());
		} catch (com.ibm.ram.repository.web.ws.core.v711.RAMException e) {
			throw Utilitiesv711.copy(e);
		}
	}

	/**
	 * Get a list of all the tasks originated by the current user.
	 * @param language  The user's language and region, such as en_US, as determined by the web client and sent as a parameter.
	 * @return The list of tasks originated by the current user.
	 */
	public TaskSO[] getMyOriginatedToDos(String language) 
		throws RemoteException, RAMException
	{
		try {
			// language is forwarded verbatim and is not validated here.
			return Utilitiesv711.copy(ramv711.getMyOriginatedToDos(language));
		} catch (com.ibm.ram.repository.web.ws.core.v711.RAMException e) {
			throw Utilitiesv711.copy(e);
		}	
	}

	/**
	 * Remove the subscription.
	 * @param subscription  The subscription to be deleted.
	 */
	public void deleteSubscription(Subscription subscription) 
		throws RemoteException, RAMException
	{
		try {
			// The common Subscription is converted to its v711 form, so the object handed to the
			// stub is the converted one, not the caller's.
			ramv711.deleteSubscription(Utilitiesv711.copy(subscription));			
		} catch (com.ibm.ram.repository.web.ws.core.v711.RAMException e) {
			throw Utilitiesv711.copy(e);
		}
	}

	/**
	 * Get a list of all the built-in attributes in the repository.
	 * @return List of all the built-in attributes.
	 */
	public AssetAttributeSO[] getAllAttributes() 
		throws RemoteException, RAMException
	{
		try {
			return Utilitiesv711.copy(ramv711.getAllAttributes());
		} catch (com.ibm.ram.repository.web.ws.core.v711.RAMException e) {
			throw Utilitiesv711.copy(e);
		}
	}

	/**
	 * Delete distinct tags.
	 * @param tagLabels  The tags to be deleted.
	 */
	public void deleteTags(String tagLabels) 
		throws RemoteException, RAMException
	{
		try {
			// tagLabels is a single String passed as is. Nothing here splits it into separate
			// tags.
			ramv711.deleteTags(tagLabels);			
		} catch (com.ibm.ram.repository.web.ws.core.v711.RAMException e) {
			throw Utilitiesv711.copy(e);
		}
	}

	/**
	 * Delete tags from an asset. If the tag is the last tag, it will still be available in the TagList.
	 * @param assetId  The id of the asset.
	 * @param assetVersion  The asset version.
	 * @param tagLabels  The tags to be deleted.
	 */
	public void deleteAssetTags(String assetId, String assetVersion, String tagLabels) 
		throws RemoteException, AssetNotFoundException, RAMException, EntitlementException
	{
		try {
			// The two identifying strings and the tag text go unchanged. Three v711 fault types
			// are translated.
			ramv711.deleteAssetTags(assetId, assetVersion, tagLabels);			
		} catch (com.ibm.ram.repository.web.ws.core.v711.AssetNotFoundException e) {
			throw Utilitiesv711.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v711.EntitlementException e) {
			throw Utilitiesv711.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v711.RAMException e) {
			throw Utilitiesv711.copy(e);
		}	
	}

	/**
	 * Get a list of all the built-in relationship types in the repository.
	 * @return The list of all the built-in relationship types.
	 */
	public RelationshipType[] getAllAssetRelationTypes() 
		throws RemoteException, RAMException
	{
		try {
			return Utilitiesv711.copy(ramv711.getAllAssetRelationTypes());
		} catch (com.ibm.ram.repository.web.ws.core.v711.RAMException e) {
			throw Utilitiesv711.copy(e);
		}
	}

	/**
	 * Add a tag to an asset.
	 * @param assetID  The id of the asset.
	 * @param assetVersion  The asset version.
	 * @param tag  The tag.
	 * @param asUserID  The user on whose behalf the activity is being performed.
	 */
	public void addTag(String assetID, String assetVersion, String tag, String asUserID) 
		throws RemoteException, AssetNotFoundException, RAMException, EntitlementException
	{
		try {
			// asUserID is forwarded untouched. Whether acting on another user's behalf is allowed
			// is decided by the server and reported as an EntitlementException.
			ramv711.addTag(assetID, assetVersion, tag, asUserID);			
		} catch (com.ibm.ram.repository.web.ws.core.v711.AssetNotFoundException e) {
			throw Utilitiesv711.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v711.EntitlementException e) {
			throw Utilitiesv711.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v711.RAMException e) {
			throw Utilitiesv711.copy(e);
		}
	}

	/**
	 * Get a list of all the built-in constants in the repository.
	 * @return List of all built-in constants
	 */
	public Constants getConstants()
		throws RemoteException, RAMException
	{
		try {
			// Constants is a type from this package, not an import. Utilitiesv711.copy maps the
			// v711 constants object into it.
			return Utilitiesv711.copy(ramv711.getConstants());
		} catch (com.ibm.ram.repository.web.ws.core.v711.RAMException e) {
			throw Utilitiesv711.copy(e);
		}
	}

	/**
	 * Get a list of all the states in the repository.
	 * @return List of States
	 */
	public State[] getAllStates() 
		throws RemoteException, RAMException
	{
		try {
			return Utilitiesv711.copy(ramv711.getAllStates());
		} catch (com.ibm.ram.repository.web.ws.core.v711.RAMException e) {
			throw Utilitiesv711.copy(e);
		}
	}

	/**
	 * Get a list of administrative groups of which the current user is a member.
	 * @return List of administrative groups of which the current user is a member.
	 */
	public CommunityInformation[] getAdminGroups() 
		throws RemoteException, RAMException
	{
		try {
			return Utilitiesv711.copy(ramv711.getAdminGroups());
		} catch (com.ibm.ram.repository.web.ws.core.v711.RAMException e) {
			throw Utilitiesv711.copy(e);
		}
	}

	/**
	 * Get an asset.
	 * @param assetID  The ID of the asset.
	 * @param assetVersion  The asset version.
	 * @param includeManifest  Include the asset manifest (metadata).
	 * @param includeTags  Include the built in tags.
	 * @param includeDiscussions  Include discussions about the asset.
	 * @param includeRatings  Include if the user rated the asset and the overall rating.
	 * @param includePermissions  Include the permissions for this assets.
	 * @param includeMetrics  Include the asset metrics.
	 * @param includeEvents  Include the set of recent asset events.
	 * @param includeArtifactDetails  Include if the artifact is present and its size.
	 * @param includeVersions  Include all the versions of the asset in the repository.
	 * @param incluePolicyResults  Include policy results related to this asset.
	 * @param language  The user's language and region, such as en_US, as determined by the web client and sent as a parameter.
	 * @return The asset including all data items requested.
	 */
	public AssetSO getAsset(String assetID, String assetVersion, boolean includeManifest, boolean includeTags, boolean includeDiscussions, boolean includeRatings, boolean includePermissions, boolean includeMetrics, boolean includeEvents, boolean includeArtifactDetails, boolean includeVersions, boolean incluePolicyResults, String language)
		throws RemoteException, AssetNotFoundException, RAMException, EntitlementException
	{
		try {
			// All eleven include flags are booleans passed by position. The compiler cannot catch
			// a swapped pair, so keep this argument order identical to the parameter list.
			return Utilitiesv711.copy(ramv711.getAsset(assetID, assetVersion, includeManifest, includeTags, includeDiscussions, includeRatings, includePermissions, includeMetrics, includeEvents, includeArtifactDetails, includeVersions, incluePolicyResults, language));
		} catch (com.ibm.ram.repository.web.ws.core.v711.AssetNotFoundException e) {
			throw Utilitiesv711.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v711.EntitlementException e) {
			throw Utilitiesv711.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v711.RAMException e) {
			throw Utilitiesv711.copy(e);
		}
	}

	/**
	 * Rename a tag. This will replace the old tag with this new tag in each of the assets using the old tag.
	 * @param oldTag  The old tag to be replaced.
	 * @param newTag  The new tag.
	 */
	public void renameTag(String oldTag, String newTag) 
		throws RemoteException, RAMException
	{
		try {
			// Both tag strings are forwarded unchanged. Only the v711 RAMException is translated.
			ramv711.renameTag(oldTag, newTag);
		} catch (com.ibm.ram.repository.web.ws.core.v711.RAMException e) {
			throw Utilitiesv711.copy(e);
		}
	}

	/**
	 * Get a list of team-spaces of which the current user is a member.
	 * @return List of teams-spaces of which the current user is a member.
	 */
	public CommunityInformation[] getMemberGroups() 
		throws RemoteException, RAMException
	{
		try {
			return Utilitiesv711.copy(ramv711.getMemberGroups());
		} catch (com.ibm.ram.repository.web.ws.core.v711.RAMException e) {
			throw Utilitiesv711.copy(e);
		}
	}

	/**
	 * Get information about the current user.
	 * @return User information
	 */
	public UserInformation getUser() 
		throws RemoteException, RAMException
	{
		try {
			return Utilitiesv711.copy(ramv711.getUser());
		} catch (com.ibm.ram.repository.web.ws.core.v711.RAMException e) {
			throw Utilitiesv711.copy(e);
		}
	}

	/**
	 * Request to be granted access.
	 * @param teamSpaceId  The team space ID for which access is being requested.
	 * @param additionalComments  Additional comments entered by the requestor.
	 * @param language  The user's language and region, such as en_US, as determined by the web client and sent as a parameter.
	 * @return Details of the task generated by the request access service.
	 */
	public TaskSO requestAccessTeamSpace(int teamSpaceId, String additionalComments, String language) 
		throws RemoteException, ResourceGroupNotFoundException, RAMException
	{
		try {
			// teamSpaceId is forwarded as is. An unknown id comes back as a v711
			// ResourceGroupNotFoundException and is translated.
			return Utilitiesv711.copy(ramv711.requestAccessTeamSpace(teamSpaceId, additionalComments, language));
		} catch (com.ibm.ram.repository.web.ws.core.v711.ResourceGroupNotFoundException e) {
			throw Utilitiesv711.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v711.RAMException e) {
			throw Utilitiesv711.copy(e);
		}
	}

	/**
	 * Search for assets and policies. Use the textQueries and facetSelections to form a query string.
	 * @param textQueries  An array of text input provided to search.
	 * @param facetSelections  An array of fields user selects and inputs for search.
	 * @param sortAscending  Ascending or descending sort.
	 * @param sortVariable  Sort variable name
	 * @param index  Initial number of results.
	 * @param maxResults  Maximum number of results to return.
	 * @param searchFlags  The object type to be returned.
	 * @param recordSearch  Should this search be recorded.
	 * @param language  The user's language and region, such as en_US, as determined by the web client and sent as a parameter.
	 * @return Search results set, depending on the flags parameter.
	 */
	public SearchResultSO search(String[] textQueries, FacetSelectionSO[] facetSelections, boolean sortAscending, String sortVariable, int index, int maxResults, int searchFlags, boolean recordSearch, String language) 
		throws RemoteException, InvalidQueryException, RAMException
	{
		try {
			// facetSelections is converted going in and the SearchResultSO is converted coming
			// out. index, maxResults and searchFlags are forwarded without any range check here.
			return Utilitiesv711.copy(ramv711.search(textQueries, Utilitiesv711.copy(facetSelections), sortAscending, sortVariable, index, maxResults, searchFlags, recordSearch, language));
		} catch (com.ibm.ram.repository.web.ws.core.v711.InvalidQueryException e) {
			throw Utilitiesv711.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v711.RAMException e) {
			throw Utilitiesv711.copy(e);
		}
	}

	/**
	 * Get all the asset events for an asset.
	 * @param assetID  The id of the asset.
	 * @param assetVersion  The asset version.
	 * @param maxResults  The maximum number of results to return.
	 * @param lastRun  The last event retrieved.
	 * @param language  The user's language and region, such as en_US.
	 * @return The list of all events for the asset.
	 */
	public AssetEventSO[] getAssetEvents(String assetID, String assetVersion, int maxResults, long lastRun, String language) 
		throws RemoteException, AssetNotFoundException, RAMException, EntitlementException
	{
		try {
			// maxResults and lastRun are passed straight through. This method applies no paging or
			// filtering of its own.
			return Utilitiesv711.copy(ramv711.getAssetEvents(assetID, assetVersion, maxResults, lastRun, language));
		} catch (com.ibm.ram.repository.web.ws.core.v711.AssetNotFoundException e) {
			throw Utilitiesv711.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v711.EntitlementException e) {
			throw Utilitiesv711.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v711.RAMException e) {
			throw Utilitiesv711.copy(e);
		}
	}

	/**
	 * Return the set of activities for an asset or the repository between a starting and ending time.
	 * @param fromTimeStamp  The starting time; returned activities will occur after this point in time.
	 * @param toTimeStamp  The ending time; returned activities will occur before this point in time.
	 * @param assetID  The id of the asset.
	 * @param assetVersion  The asset version.
	 * @param activityTypes  List of activity types to be returned.
	 * @param language  The user's language and region, such as en_US, as determined by the web client and sent as a parameter.
	 * @return The list of activities within the timestamp, and for the asset if it is specified.
	 */
	public ActivitySO[] getActivities(long fromTimeStamp, long toTimeStamp, String assetID, String assetVersion, int[] activityTypes, String language) 
		throws RemoteException, AssetNotFoundException, RAMException, EntitlementException
	{
		try {
			// The two timestamps are forwarded as given, with no check that fromTimeStamp precedes
			// toTimeStamp. activityTypes is sent as a plain int array.
			return Utilitiesv711.copy(ramv711.getActivities(fromTimeStamp, toTimeStamp, assetID, assetVersion, activityTypes, language));
		} catch (com.ibm.ram.repository.web.ws.core.v711.AssetNotFoundException e) {
			throw Utilitiesv711.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v711.EntitlementException e) {
			throw Utilitiesv711.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v711.RAMException e) {
			throw Utilitiesv711.copy(e);
		}
	}

	/**
	 * Get user information for the current user.
	 * @param maxRecentAssetsToReview  Maximum number of recent assets to review.
	 * @param maxRecentDownloads  Maximum number of recently downloaded assets to return.
	 * @param downloadsSinceTime  Returned downloads will occur after this point in time.
	 * @param maxRecentUpdated  Maximum number of recently updated assets to return.
	 * @param maxRecentSubscriptions  Maximum number of system or search subscriptions to return.
	 * @param maxRecentTasks  Maximum number of user-specific tasks to return.
	 * @param includeTags  Include the built in tags.
	 * @param language  The user's language and region, such as en_US, as determined by the web client and sent as a parameter.
	 * @return The tasks, assets, subscriptions and downloaded assets related to the user.
	 */
	public MyInformationSO getMyInformation(int maxRecentAssetsToReview, int maxRecentDownloads, long downloadsSinceTime, int maxRecentUpdated, int maxRecentSubscriptions, int maxRecentTasks, boolean includeTags, String language) 
		throws RemoteException, RAMException
	{
		try {
			// The limits and downloadsSinceTime are forwarded unchanged, with no clamping here.
			// Only the v711 RAMException is translated.
			return Utilitiesv711.copy(ramv711.getMyInformation(maxRecentAssetsToReview, maxRecentDownloads, downloadsSinceTime, maxRecentUpdated, maxRecentSubscriptions, maxRecentTasks, includeTags, language));
		} catch (com.ibm.ram.repository.web.ws.core.v711.RAMException e) {
			throw Utilitiesv711.copy(e);
		}
	}

	/**
	 * Get search suggestions for the input text.
	 * @param searchText  The input search text.
	 * @return List of suggestions based on the input search text.
	 */
	public String[] getSearchSuggestions(String searchText) 
		throws RemoteException, RAMException
	{
		try {
			// The suggestion array is a plain String array, so it is returned without conversion.
			return ramv711.getSearchSuggestions(searchText);
		} catch (com.ibm.ram.repository.web.ws.core.v711.RAMException e) {
			throw Utilitiesv711.copy(e);
		}

	}

	/**
	 * Delete an asset from the repository.
	 * @param assetID  The id of the asset.
	 * @param assetVersion  The asset version or an empty String.
	 */
	public void deleteAsset(String assetID, String assetVersion) 
		throws RemoteException, EntitlementException, AssetNotFoundException, RAMException
	{
		try {
			// assetVersion is forwarded as is. Whatever the server does with an empty version is
			// not decided here.
			ramv711.deleteAsset(assetID, assetVersion);
		} catch (com.ibm.ram.repository.web.ws.core.v711.AssetNotFoundException e) {
			throw Utilitiesv711.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v711.EntitlementException e) {
			throw Utilitiesv711.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v711.RAMException e) {
			throw Utilitiesv711.copy(e);
		}

	}

	/**
	 * Checks if the UI should display the modified team selection options for asset.
	 * @param newManifest  The new manifest for the artifact.
	 * @param assetTypeURI  The asset type URI.
	 * @param communityID  The ID of the community where the asset is sharing to.
	 * @param originalAssetID  The original Asset ID.
	 * @param originalAssetVersion  The original Asset version.
	 * @return true if the UI should show the modified selection options for the asset, false otherwise.
	 */
	public boolean shouldSubmitAskReviewOptions(String newManifest, String assetTypeURI, int communityID, String originalAssetID, String originalAssetVersion) 
		throws RemoteException, ResourceGroupNotFoundException, ParseException, AssetTypeNotFoundException, AssetNotFoundException, RAMException, EntitlementException
	{
		try {
			// The boolean result needs no conversion. The same six v711 fault types are caught in
			// a different order in shouldSubmitAskReviewOptionsByID, and both orders compile, so
			// none of them is a subclass of the v711 RAMException.
			return ramv711.shouldSubmitAskReviewOptions(newManifest, assetTypeURI, communityID, originalAssetID, originalAssetVersion);
		} catch (com.ibm.ram.repository.web.ws.core.v711.ResourceGroupNotFoundException e) {
			throw Utilitiesv711.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v711.AssetNotFoundException e) {
			throw Utilitiesv711.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v711.AssetTypeNotFoundException e) {
			throw Utilitiesv711.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v711.ParseException e) {
			throw Utilitiesv711.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v711.EntitlementException e) {
			throw Utilitiesv711.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v711.RAMException e) {
			throw Utilitiesv711.copy(e);
		}
	}

	/**
	 * Get the repository version.
	 * @return The repository version.
	 */
	public String getVersion() 
		throws RemoteException, RAMException
	{
		try {
			// The version string is fetched from the server on every call. Nothing is cached in
			// this class.
			return ramv711.getVersion();
		} catch (com.ibm.ram.repository.web.ws.core.v711.RAMException e) {
			throw Utilitiesv711.copy(e);
		}
	}

	/**
	 * Generate a 'Request Asset access' task.
	 * @param assetID  The id of the asset.
	 * @param assetVersion  The asset version.
	 * @param additionalComments  Optional additional comments by the user.
	 * @param language  The user's language and region, such as en_US, as determined by the web client and sent as a parameter.
	 * @return Details of the task generated by the request access service.
	 */
	public TaskSO requestAssetAccess(String assetID, String assetVersion, String additionalComments, String language) 
		throws RemoteException, AssetNotFoundException, RAMException
	{
		try {
			// Unlike the other asset methods, this one translates no v711 EntitlementException.
			return Utilitiesv711.copy(ramv711.requestAssetAccess(assetID, assetVersion, additionalComments, language));
		} catch (com.ibm.ram.repository.web.ws.core.v711.AssetNotFoundException e) {
			throw Utilitiesv711.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v711.RAMException e) {
			throw Utilitiesv711.copy(e);
		}
	}

	/**
	 * Change asset owners.
	 * @param assetID  The id of the asset.
	 * @param assetVersion  The asset version.
	 * @param newOwners  The users who are going to be the new owners.
	 */
	public void changeAssetOwners(String assetID, String assetVersion, UserInformation[] newOwners) 
		throws RemoteException, EntitlementException, RAMException, AssetNotFoundException, RAMException
	{
		try {
			// The caller's UserInformation array is converted to v711 user records before the
			// call.
			ramv711.changeAssetOwners(assetID, assetVersion, Utilitiesv711.copy(newOwners));
		} catch (com.ibm.ram.repository.web.ws.core.v711.AssetNotFoundException e) {
			throw Utilitiesv711.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v711.EntitlementException e) {
			throw Utilitiesv711.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v711.RAMException e) {
			throw Utilitiesv711.copy(e);
		}
	}

	/**
	 * Create a discussion forum for the asset.
	 * @param assetID  The id of the asset.
	 * @param assetVersion  The asset version.
	 * @param title  The title.
	 * @param description  The description of the discussion forum.
	 * @param asUserID  The user on whose behalf the activity is being performed.
	 * @param timestamp  The timestamp of the creation of the discussion forum.
	 * @return The new discussion forum which has been added to the repository.
	 */
	public Forum createDiscussionForum(String assetID, String assetVersion, String title, String description, String asUserID, long timestamp) 
		throws RemoteException, EntitlementException, RAMException, AssetNotFoundException, RAMException
	{
		// Here the v711 RAMException is caught before the other two, and the code still compiles.
		// That means the v711 AssetNotFoundException and EntitlementException are not subclasses
		// of it. The order of these catch blocks has no effect, and a v711 type missing from the
		// list is never picked up by the RAMException clause.
		try {
			// The returned forum is converted to the common Forum type before it reaches the
			// caller.
			return Utilitiesv711.copy(ramv711.createDiscussionForum(assetID, assetVersion, title, description, asUserID, timestamp));
		} catch (com.ibm.ram.repository.web.ws.core.v711.RAMException e) {
			throw Utilitiesv711.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v711.AssetNotFoundException e) {
			throw Utilitiesv711.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v711.EntitlementException e) {
			throw Utilitiesv711.copy(e);
		}
	}

	/**
	 * Create a new post within a topic.
	 * @param title  The title of the discussion post.
	 * @param description  The description of the discussion post.
	 * @param topicID  The ID of the topic in which the post is contained.
	 * @param replyToPostID  The ID of the post being replied to.
	 * @param asUserID  The user on whose behalf the activity is being performed.
	 * @param timestamp  The timestamp of the creation of the discussion post.
	 * @return The new discussion post which has been added to the repository.
	 */
	public Post createDiscussionPost(String title, String description, int topicID, int replyToPostID, String asUserID, long timestamp) 
		throws RemoteException, EntitlementException, RAMException, AssetNotFoundException, RAMException
	{
		try {
			// topicID and replyToPostID are plain ints forwarded unchanged. The new post comes
			// back converted.
			return Utilitiesv711.copy(ramv711.createDiscussionPost(title, description, topicID, replyToPostID, asUserID, timestamp));
		} catch (com.ibm.ram.repository.web.ws.core.v711.RAMException e) {
			throw Utilitiesv711.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v711.AssetNotFoundException e) {
			throw Utilitiesv711.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v711.EntitlementException e) {
			throw Utilitiesv711.copy(e);
		}
	}

	/**
	 * Create a new discussion topic within a forum.
	 * @param assetID  The id of the asset.
	 * @param assetVersion  The asset version.
	 * @param title  The title.
	 * @param description  The description of the forum.
	 * @param forumID  The ID of the forum in which the topic is contained.
	 * @param asUserID  The user on whose behalf the activity is being performed.
	 * @param timestamp  The timestamp of the creation of the discussion topic.
	 * @return The new discussion topic which has been added to the repository.
	 */
	public Topic createDiscussionTopic(String assetID, String assetVersion, String title, String description, int forumID, String asUserID, long timestamp) 
		throws RemoteException, EntitlementException, RAMException, AssetNotFoundException, RAMException
	{
		try {
			return Utilitiesv711.copy(ramv711.createDiscussionTopic(assetID, assetVersion, title, description, forumID, asUserID, timestamp));
		} catch (com.ibm.ram.repository.web.ws.core.v711.RAMException e) {
			throw Utilitiesv711.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v711.AssetNotFoundException e) {
			throw Utilitiesv711.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v711.EntitlementException e) {
			throw Utilitiesv711.copy(e);
		}
	}

	/**
	 * Delete a discussion forum.
	 * @param forumID  The ID of the forum being deleted.
	 * @param assetID  The asset ID.
	 * @param assetVersion  The asset version.
	 */
	public void deleteDiscussionForum(int forumID, String assetID, String assetVersion) 
		throws RemoteException, RAMException, RAMException
	{
		try {
			// Only the v711 RAMException is translated here. The ids are forwarded without
			// checking that the forum belongs to the asset.
			ramv711.deleteDiscussionForum(forumID, assetID, assetVersion);			
		} catch (com.ibm.ram.repository.web.ws.core.v711.RAMException e) {
			throw Utilitiesv711.copy(e);
		}

	}

	/**
	 * Delete a post.
	 * @param postID  The ID of the post.
	 */
	public void deleteDiscussionPost(long postID) 
		throws RemoteException, RAMException, RAMException
	{
		try {
			// Post ids are taken as long here and in the update methods, and are forwarded without
			// narrowing.
			ramv711.deleteDiscussionPost(postID);			
		} catch (com.ibm.ram.repository.web.ws.core.v711.RAMException e) {
			throw Utilitiesv711.copy(e);
		}
	}

	/**
	 * Delete the given discussion topic.
	 * @param topicID  The topic ID to be deleted.
	 */
	public void deleteDiscussionTopic(int topicID) 
		throws RemoteException, RAMException, RAMException
	{
		try {
			ramv711.deleteDiscussionTopic(topicID);			
		} catch (com.ibm.ram.repository.web.ws.core.v711.RAMException e) {
			throw Utilitiesv711.copy(e);
		}
	}

	/**
	 * Search for users using a wildcard search.
	 * @param userQuery  The search wildcard text.
	 * @param searchUnregisteredUsers  Search users that may not be registered in the repository.
	 * @param language  The user's language and region, such as en_US, as determined by the web client and sent as a parameter.
	 * @return List of UserInformation (UserInformation[])
	 */
	public UserInformation[] searchUsers(String userQuery, boolean searchUnregisteredUsers, String language) 
		throws RemoteException, RAMException
	{
		try {
			// This returns a plain array. searchForUsers runs the same query but returns a
			// UserSearchResultSO.
			return Utilitiesv711.copy(ramv711.searchUsers(userQuery, searchUnregisteredUsers, language));
		} catch (com.ibm.ram.repository.web.ws.core.v711.RAMException e) {
			throw Utilitiesv711.copy(e);
		}

	}

	/**
	 * Update a discussion forum.
	 * @param assetID  The asset ID.
	 * @param assetVersion  The asset version.
	 * @param forumID  The ID of the forum being changed.
	 * @param title  The new title of the forum.
	 * @param descripton  The new description of the forum.
	 * @param asUserID  The user on whose behalf the activity is being performed.
	 * @param timestamp  The timestamp of the discussion forum.
	 * @return The updated forum.
	 */
	public Forum updateDiscussionForum(String assetID, String assetVersion, int forumID, String title, String descripton, String asUserID, long timestamp) 
		throws RemoteException, EntitlementException, RAMException, AssetNotFoundException, RAMException
	{
		try {
			return Utilitiesv711.copy(ramv711.updateDiscussionForum(assetID, assetVersion, forumID, title, descripton, asUserID, timestamp));
		} catch (com.ibm.ram.repository.web.ws.core.v711.RAMException e) {
			throw Utilitiesv711.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v711.AssetNotFoundException e) {
			throw Utilitiesv711.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v711.EntitlementException e) {
			throw Utilitiesv711.copy(e);
		}
	}

	/**
	 * Update a post.
	 * @param assetID  The asset ID.
	 * @param assetVersion  The asset version.
	 * @param postID  The post ID.
	 * @param title  The post title.
	 * @param descripton  The post description.
	 * @param asUserID  The user on whose behalf the activity is being performed.
	 * @param timestamp  The timestamp of the post.
	 * @return Updated post.
	 */
	public Post updateDiscussionPost(String assetID, String assetVersion, long postID, String title, String descripton, String asUserID, long timestamp) 
		throws RemoteException, EntitlementException, RAMException, AssetNotFoundException, RAMException
	{
		try {
			return Utilitiesv711.copy(ramv711.updateDiscussionPost(assetID, assetVersion, postID, title, descripton, asUserID, timestamp));
		} catch (com.ibm.ram.repository.web.ws.core.v711.RAMException e) {
			throw Utilitiesv711.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v711.AssetNotFoundException e) {
			throw Utilitiesv711.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v711.EntitlementException e) {
			throw Utilitiesv711.copy(e);
		}
	}

	/**
	 * Update a discussion topic.
	 * @param assetID  The asset ID.
	 * @param assetVersion  The asset version.
	 * @param topicID  The ID of the topic being changed.
	 * @param title  The new title of the topic.
	 * @param descripton  The new description of the topic.
	 * @param asUserID  The user on whose behalf the activity is being performed.
	 * @param timestamp  The timestamp of the discussion topic.
	 * @return The updated topic.
	 */
	public Topic updateDiscussionTopic(String assetID, String assetVersion, int topicID, String title, String descripton, String asUserID, long timestamp) 
		throws RemoteException, EntitlementException, RAMException, AssetNotFoundException, RAMException
	{
		try {
			return Utilitiesv711.copy(ramv711.updateDiscussionTopic(assetID, assetVersion, topicID, title, descripton, asUserID, timestamp));
		} catch (com.ibm.ram.repository.web.ws.core.v711.RAMException e) {
			throw Utilitiesv711.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v711.AssetNotFoundException e) {
			throw Utilitiesv711.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v711.EntitlementException e) {
			throw Utilitiesv711.copy(e);
		}

	}

	/**
	 * Get a list of communities by the communities IDs.
	 * @param communityIDs  IDs of communities to be retrieved.
	 * @param includeUserInformation  Specifies whether users should be included.
	 * @param includeRoleInformation  Specifies whether roles should be included.
	 * @return List of details for requested communities.
	 */
	public CommunitySO[] getCommunities(int[] communityIDs, boolean includeUserInformation, boolean includeRoleInformation) 
		throws RemoteException, RAMException
	{
		try {
			// communityIDs and the two include flags are forwarded as is. The returned communities
			// are converted.
			return Utilitiesv711.copy(ramv711.getCommunities(communityIDs, includeUserInformation, includeRoleInformation));
		} catch (com.ibm.ram.repository.web.ws.core.v711.RAMException e) {
			throw Utilitiesv711.copy(e);
		}
	}

	/**
	 * Get users matching a list of IDs.
	 * @param userIDs  IDs of the users to return.
	 * @return List of user information for users matching the userIDs.
	 */
	public UserInformation[] getUsers(String[] userIDs) 
		throws RemoteException, RAMException
	{
		try {
			// userIDs goes over as a plain String array. Only the result is converted.
			return Utilitiesv711.copy(ramv711.getUsers(userIDs));
		} catch (com.ibm.ram.repository.web.ws.core.v711.RAMException e) {
			throw Utilitiesv711.copy(e);
		}
	}

	/**
	 * Create a new asset relationship type.
	 * @param preferredName  Preferred name of the relationship type.
	 * @param preferredDisplayName  Preferred display name of the relationship type.
	 * @param reverseName  Reverse name of the relationship type.
	 * @param reverseDisplayName  Reverse display name of the relationship type.
	 * @return Newly created asset relationship type.
	 */
	public RelationshipType createAssetRelationType(String preferredName, String preferredDisplayName, String reverseName, String reverseDisplayName) 
		throws RemoteException, EntitlementException, RAMException
	{
		try {
			return Utilitiesv711.copy(ramv711.createAssetRelationType(preferredName, preferredDisplayName, reverseName, reverseDisplayName));
		} catch (com.ibm.ram.repository.web.ws.core.v711.RAMException e) {
			throw Utilitiesv711.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v711.EntitlementException e) {
			throw Utilitiesv711.copy(e);
		}
	}

	/**
	 * Create an asset type.
	 * @param id  The ID of the asset type.
	 * @param name  The name of the asset type.
	 * @param description  The description of the asset type.
	 * @param configuration  Additional configuration for the asset type.
	 * @param restricted  Should this only be used in team-spaces where it is defined.
	 * @param isPrivate  Should this asset type only be visible for administrators?
	 * @param communityRelationships  If private, which team spaces are allowed to use this asset type.
	 * @return New AssetType
	 */
	public AssetTypeSO createAssetType(String id, String name, String description, String configuration, boolean restricted, boolean isPrivate, AssetTypeCommunityRelationshipSO [] communityRelationships) 
		throws RemoteException, EntitlementException, RAMException
	{
		try {
			// communityRelationships is converted to its v711 form going in, and the new asset
			// type is converted coming out.
			return Utilitiesv711.copy(ramv711.createAssetType(id, name, description, configuration, restricted, isPrivate, Utilitiesv711.copy(communityRelationships)));
		} catch (com.ibm.ram.repository.web.ws.core.v711.RAMException e) {
			throw Utilitiesv711.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v711.EntitlementException e) {
			throw Utilitiesv711.copy(e);
		}
	}

	/**
	 * Create an attribute.
	 * @param id  ID of this attribute.
	 * @param attributeName  Attribute label.
	 * @param description  Attribute description.
	 * @param attributeType  Attribute type.
	 * @param configuration  Attribute configuration.
	 * @param isRestrictedAttribute  Should setting values be restricted.
	 * @param isSingleSetting  Are multiple selections possible.
	 * @param settingNames  Setting names.
	 * @param settingDescriptions  Setting descriptions.
	 * @return Newly created attribute
	 */
	public AssetAttributeSO createAttribute(String id, String attributeName, String description, String attributeType, String configuration, boolean isRestrictedAttribute, boolean isSingleSetting, String[] settingNames, String[] settingDescriptions) 
		throws RemoteException, RAMException
	{
		try {
			// settingNames and settingDescriptions are paired by index, and their lengths are not
			// compared here.
			return Utilitiesv711.copy(ramv711.createAttribute(id, attributeName, description, attributeType, configuration, isRestrictedAttribute, isSingleSetting, settingNames, settingDescriptions));
		} catch (com.ibm.ram.repository.web.ws.core.v711.RAMException e) {
			throw Utilitiesv711.copy(e);
		}
	}

	/**
	 * Create a category schema.
	 * @param id  The ID (taxonomy title) for the category schema.
	 * @param schemaXMI  The XMI of the classification.
	 * @param communityIDs  Team spaces in which this schema should be used.
	 * @param communityAccessKinds  Access modes for the team spaces.
	 * @param isSystemCategorySchema  Should this schema be used system wide?
	 * @param systemSharingType  If system wide, then which of the team spaces can use it?
	 * @return Newly created category schema URI
	 */
	public String createCategorySchema(String id, String schemaXMI, int[] communityIDs, int[] communityAccessKinds, boolean isSystemCategorySchema, int systemSharingType) 
		throws RemoteException, ResourceGroupNotFoundException, EntitlementException, RAMException
	{
		try {
			// communityIDs and communityAccessKinds are paired by index, with no length check
			// here. The returned URI is a plain String. Only the v711 RAMException and
			// EntitlementException are translated.
			return ramv711.createCategorySchema(id, schemaXMI, communityIDs, communityAccessKinds, isSystemCategorySchema, systemSharingType);
		} catch (com.ibm.ram.repository.web.ws.core.v711.RAMException e) {
			throw Utilitiesv711.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v711.EntitlementException e) {
			throw Utilitiesv711.copy(e);
		}
	}

	/**
	 * Create a community.
	 * @param name  Name of the new community.
	 * @param description  Description of the new community.
	 * @param adminUIDs  List of administrators.
	 * @return Newly created community
	 */
	public CommunitySO createCommunity(String name, String description, String[] adminUIDs) 
		throws RemoteException, EntitlementException, RAMException
	{
		try {
			// adminUIDs is forwarded as is. Only the created community is converted.
			return Utilitiesv711.copy(ramv711.createCommunity(name, description, adminUIDs));
		} catch (com.ibm.ram.repository.web.ws.core.v711.RAMException e) {
			throw Utilitiesv711.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v711.EntitlementException e) {
			throw Utilitiesv711.copy(e);
		}
	}

	/**
	 * Delete an asset relationship type.
	 * @param assetRelationTypeName  The name of the asset relationship type.
	 */
	public void deleteAssetRelationType(String assetRelationTypeName) 
		throws RemoteException, EntitlementException, RAMException
	{
		try {
			ramv711.deleteAssetRelationType(assetRelationTypeName);			
		} catch (com.ibm.ram.repository.web.ws.core.v711.RAMException e) {
			throw Utilitiesv711.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v711.EntitlementException e) {
			throw Utilitiesv711.copy(e);
		}
	}

	/**
	 * Delete the asset types specified.
	 * @param assetTypeURIs  IDs of the types to be deleted.
	 * @param force  When true, deletes asset types even if they are referenced by assets.
	 * @return Set of undeleted asset types.
	 */
	public String[] deleteAssetTypes(String[] assetTypeURIs, boolean force) 
		throws RemoteException, RAMException
	{
		try {
			// The returned array lists the asset types that were not deleted. It is handed back
			// exactly as the server sent it.
			return ramv711.deleteAssetTypes(assetTypeURIs, force);			
		} catch (com.ibm.ram.repository.web.ws.core.v711.RAMException e) {
			throw Utilitiesv711.copy(e);
		}
	}

	/**
	 * Delete the attributes specified.
	 * @param attributeURI  IDs of the attributes to be deleted.
	 * @return Set of attribute URIs that were not deleted.
	 */
	public String[] deleteAttributes(String[] attributeURI) 
		throws RemoteException, EntitlementException, RAMException
	{
		try {
			// The returned array holds the attribute URIs that were not deleted, unconverted.
			return ramv711.deleteAttributes(attributeURI);			
		} catch (com.ibm.ram.repository.web.ws.core.v711.RAMException e) {
			throw Utilitiesv711.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v711.EntitlementException e) {
			throw Utilitiesv711.copy(e);
		}
	}

	/**
	 * Delete the communities specified.
	 * @param communityIDs  IDs of the communities to be deleted.
	 * @param moveAssetsToCommunityID  Assets in the deleted communities should be moved to this community.
	 * @return Set of IDs of communities that were not deleted.
	 */
	public int[] deleteCommunities(int[] communityIDs, int moveAssetsToCommunityID) 
		throws RemoteException, RAMException
	{
		try {		
			// The returned int array lists the communities that were not deleted.
			// moveAssetsToCommunityID is forwarded without validation.
			return ramv711.deleteCommunities(communityIDs, moveAssetsToCommunityID);
		} catch (com.ibm.ram.repository.web.ws.core.v711.RAMException e) {
			throw Utilitiesv711.copy(e);
		}
	}

	/**
	 * Delete one or more category schemas.
	 * @param uris  Set of IDs of schemas to be deleted.
	 * @param uriCommunityIDs  For each uri, the team-space id in which it is defined.
	 * @param force  The schema should be deleted if it is used.
	 * @return Set of URIs of the schemas that could not be deleted.
	 */
	public String[] deleteCategorySchemas(String[] uris, int[] uriCommunityIDs, boolean force) 
		throws RemoteException, RAMException
	{
		try {		
			// uris and uriCommunityIDs are paired by index, with no length check here. The
			// returned URIs are plain Strings.
			return ramv711.deleteCategorySchemas(uris, uriCommunityIDs, force);
		} catch (com.ibm.ram.repository.web.ws.core.v711.RAMException e) {
			throw Utilitiesv711.copy(e);
		}
	}

	/**
	 * Get category (classification) schema model.
	 * @param uris  The URIs of the classification hierarchies.
	 * @param loadSchemaModel  Load the associated community elements and sub hierarchy.
	 * @return The category schemas.
	 */
	public CategorySchemaSO[] getCategorySchemas(String[] uris, boolean loadSchemaModel) 
		throws RemoteException, RAMException
	{
		try {
			// The schemas are converted into the common CategorySchemaSO type. loadSchemaModel is
			// forwarded untouched.
			return Utilitiesv711.copy(ramv711.getCategorySchemas(uris, loadSchemaModel));
		} catch (com.ibm.ram.repository.web.ws.core.v711.RAMException e) {
			throw Utilitiesv711.copy(e);
		}
	}

	/**
	 * Update an asset type.
	 * @param assetTypeURI  URI of the asset type to update.
	 * @param name  The new asset type name or empty.
	 * @param description  The new asset type description or empty.
	 * @param configuration  The new asset type configuration or empty.
	 * @param restricted  Should this only be used in team-spaces where it is defined.
	 * @param isPrivate  Should this asset type only be visible for administrators?
	 * @param collisionCount  Used for versioning.
	 * @param communityRelationships  If private, which team spaces are allowed to use this asset type.
	 * @return Updated AssetType
	 */
	public AssetTypeSO updateAssetType(String assetTypeURI, String name, String description, String configuration, boolean restricted, boolean isPrivate, int collisionCount, AssetTypeCommunityRelationshipSO [] communityRelationships) 
		throws RemoteException, EntitlementException, RAMException
	{
		try {
			// collisionCount is forwarded untouched. communityRelationships is converted before
			// the call, and the updated type is converted after it.
			return Utilitiesv711.copy(ramv711.updateAssetType(assetTypeURI, name, description, configuration, restricted, isPrivate, collisionCount, Utilitiesv711.copy(communityRelationships)));
		} catch (com.ibm.ram.repository.web.ws.core.v711.RAMException e) {
			throw Utilitiesv711.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v711.EntitlementException e) {
			throw Utilitiesv711.copy(e);
		}
	}

	/**
	 * Update an attribute.
	 * @param attributeURI  ID of the attribute being updated.
	 * @param name  New attribute label or empty.
	 * @param description  New attribute description or empty.
	 * @param attributeType  New attribute type or empty.
	 * @param configuration  New attribute configuration or empty.
	 * @param isSingleSetting  Are multiple selections possible.
	 * @param removeNames  Set of setting names to be removed
	 * @param addSettingNames  Set of setting names to be added.
	 * @param addSettingDescriptions  Corresponding set of descriptions for the new settings.
	 * @return Changed attribute
	 */
	public AssetAttributeSO updateAttribute(String attributeURI, String name, String description, String attributeType, String configuration, boolean isSingleSetting, String[] removeNames, String[] addSettingNames, String[] addSettingDescriptions) 
		throws RemoteException, EntitlementException, RAMException
	{
		try {
			// addSettingNames and addSettingDescriptions are paired by index and not checked here.
			// removeNames goes over unchanged.
			return Utilitiesv711.copy(ramv711.updateAttribute(attributeURI, name, description, attributeType, configuration, isSingleSetting, removeNames, addSettingNames, addSettingDescriptions));
		} catch (com.ibm.ram.repository.web.ws.core.v711.RAMException e) {
			throw Utilitiesv711.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v711.EntitlementException e) {
			throw Utilitiesv711.copy(e);
		}
	}

	/**
	 * Update a category schema.
	 * @param uri  URI of the category schema.
	 * @param newSchemaXMI  The new schema XMI.
	 * @param clearAllCommunityRelations  Overwrite the team-spaces in which this schema can be used with the set specified in newCommunityIDs.
	 * @param newCommunityIDs  A list of team-space IDs.
	 * @param communityAccessKind  Indicates if each community is added or removed.
	 * @param isSystemCategorySchema  Should this schema be used system wide?
	 * @param systemSharingType  If system wide, then which of the team spaces can use it?
	 * @return Updated category schema URI
	 */
	public String updateCategorySchema(String uri, String newSchemaXMI, boolean clearAllCommunityRelations, int[] newCommunityIDs, int[] communityAccessKind, boolean isSystemCategorySchema, int systemSharingType) 
		throws RemoteException, ResourceGroupNotFoundException, RAMException
	{
		try {
			// The returned URI is a plain String. Only the v711 RAMException is translated, even
			// though ResourceGroupNotFoundException is declared.
			return ramv711.updateCategorySchema(uri, newSchemaXMI, clearAllCommunityRelations, newCommunityIDs, communityAccessKind, isSystemCategorySchema, systemSharingType);
		} catch (com.ibm.ram.repository.web.ws.core.v711.RAMException e) {
			throw Utilitiesv711.copy(e);
		}
	}

	/**
	 * Update a community.
	 * @param communityID  Identifier of the community.
	 * @param name  New name for the community or empty.
	 * @param description  New description for the community or empty.
	 * @param adminUIDs  New administrators for the community.
	 * @return Updated community
	 */
	public CommunitySO updateCommunity(int communityID, String name, String description, String[] adminUIDs) 
		throws RemoteException, EntitlementException, RAMException
	{
		try {
			return Utilitiesv711.copy(ramv711.updateCommunity(communityID, name, description, adminUIDs));
		} catch (com.ibm.ram.repository.web.ws.core.v711.RAMException e) {
			throw Utilitiesv711.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v711.EntitlementException e) {
			throw Utilitiesv711.copy(e);
		}
	}

	/**
	 * Create a new role in a community.
	 * @param inCommunityID  ID of the community containing the role.
	 * @param name  New role name.
	 * @param description  Description for the new role or empty.
	 * @param entitlementIDs  List of entitlements to be assigned to the role.
	 * @param testData  Test entitlements?
	 * @param roleType  The type of role - user or group.
	 * @return New role
	 */
	public RoleSO createRole(int inCommunityID, String name, String description, int[] entitlementIDs, String testData, int roleType) 
		throws RemoteException, ResourceGroupNotFoundException, RAMException
	{
		try {		
			// entitlementIDs, testData and roleType are forwarded without interpretation. The new
			// role is converted.
			return Utilitiesv711.copy(ramv711.createRole(inCommunityID, name, description, entitlementIDs, testData, roleType));
		} catch (com.ibm.ram.repository.web.ws.core.v711.RAMException e) {
			throw Utilitiesv711.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v711.ResourceGroupNotFoundException e) {
			throw Utilitiesv711.copy(e);
		}
	}

	/**
	 * Create a new group of users in a community.
	 * @param name  Group name.
	 * @param description  Description for the new group or empty.
	 * @param inCommunityID  ID of the team-space where the group is defined.
	 * @param userIDs  List of users in the group.
	 * @param roleIDs  List of roles to be assigned to the group.
	 * @return New user group
	 */
	public UserGroupSO createUserGroup(String name, String description, int inCommunityID, String[] userIDs, int[] roleIDs) 
		throws RemoteException, ResourceGroupNotFoundException, RAMException
	{
		try {
			// userIDs and roleIDs are sent as plain arrays. The created group is converted.
			return Utilitiesv711.copy(ramv711.createUserGroup(name, description, inCommunityID, userIDs, roleIDs));
		} catch (com.ibm.ram.repository.web.ws.core.v711.RAMException e) {
			throw Utilitiesv711.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v711.ResourceGroupNotFoundException e) {
			throw Utilitiesv711.copy(e);
		}
	}

	/**
	 * Delete one or more roles.
	 * @param roleIDs  IDs of the roles to be deleted.
	 * @return List of IDs that did NOT get deleted.
	 */
	public int[] deleteRoles(int[] roleIDs) 
		throws RemoteException, RAMException
	{
		try {		
			// The returned int array lists the roles that were not deleted, unconverted.
			return ramv711.deleteRoles(roleIDs);
		} catch (com.ibm.ram.repository.web.ws.core.v711.RAMException e) {
			throw Utilitiesv711.copy(e);
		}
	}

	/**
	 * Delete one or more user groups.
	 * @param userGroupIDs  IDs of groups to be deleted.
	 * @return List of IDs that did NOT get deleted.
	 */
	public int[] deleteUserGroups(int[] userGroupIDs) 
		throws RemoteException, RAMException
	{
		try {
			// The returned int array lists the user groups that were not deleted, unconverted.
			return ramv711.deleteUserGroups(userGroupIDs);
		} catch (com.ibm.ram.repository.web.ws.core.v711.RAMException e) {
			throw Utilitiesv711.copy(e);
		}
	}

	/**
	 * Return the roles for a community.
	 * @param inCommunityID  The ID of the community.
	 * @return Array of roles.
	 */
	public RoleSO[] getRoles(int inCommunityID) 
		throws RemoteException, ResourceGroupNotFoundException, RAMException
	{
		try {
			return Utilitiesv711.copy(ramv711.getRoles(inCommunityID));
		} catch (com.ibm.ram.repository.web.ws.core.v711.RAMException e) {
			throw Utilitiesv711.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v711.ResourceGroupNotFoundException e) {
			throw Utilitiesv711.copy(e);
		}
	}

	/**
	 * Create an asset activity.
	 * @param activityType  Type of activity to be recorded.
	 * @param numberData  Integer data, such as a rating.
	 * @param stringData  String data, such as a comment.
	 * @param longStringData  Long string data, such as the contents of an old manifest or rating comment.
	 * @param assetID  The id of the asset.
	 * @param assetVersion  The asset version.
	 * @param asUserID  The user on whose behalf the activity is being performed.
	 * @param timestamp  The timestamp of the activity.
	 * @return The recorded activity.
	 */
	public ActivitySO recordActivity(int activityType, long numberData, String stringData, String longStringData, String assetID, String assetVersion, String asUserID, long timestamp) 
		throws RemoteException, EntitlementException, RAMException, AssetNotFoundException
	{
		try {
			// Only the v711 RAMException and EntitlementException are translated here.
			// AssetNotFoundException is declared, but no v711 counterpart is caught.
			return Utilitiesv711.copy(ramv711.recordActivity(activityType, numberData, stringData, longStringData, assetID, assetVersion, asUserID, timestamp));
		} catch (com.ibm.ram.repository.web.ws.core.v711.RAMException e) {
			throw Utilitiesv711.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v711.EntitlementException e) {
			throw Utilitiesv711.copy(e);
		}
	}

	/**
	 * Register the current user.
	 * @param userID  UID of user.
	 * @param name  Name of user.
	 * @param phone  Phone of user.
	 * @param email  Email of user.
	 * @param emailFormat  Format for emails sent to this user.
	 * @param subscriptionFrequency  Default frequency for subscription emails.
	 * @return The registered user.
	 */
	public UserInformation registerUser(String userID, String name, String phone, String email, int emailFormat, int subscriptionFrequency) 
		throws RemoteException, RAMException
	{
		try {
			// The registration fields are forwarded unchanged. The registered user is converted to
			// UserInformation.
			return Utilitiesv711.copy(ramv711.registerUser(userID, name, phone, email, emailFormat, subscriptionFrequency));
		} catch (com.ibm.ram.repository.web.ws.core.v711.RAMException e) {
			throw Utilitiesv711.copy(e);
		}
	}

	/**
	 * Update a role.
	 * @param roleID  ID of the role being updated.
	 * @param name  New role name or empty.
	 * @param description  New description or empty.
	 * @param entitlementIDs  New full list of entitlements for this role.
	 * @param testData  Test entitlements?
	 * @param roleType  The type of role - user or group.
	 * @return Updated role.
	 */
	public RoleSO updateRole(int roleID, String name, String description, int[] entitlementIDs, String testData, int roleType) 
		throws RemoteException, ResourceGroupNotFoundException, RAMException
	{
		try {
			return Utilitiesv711.copy(ramv711.updateRole(roleID, name, description, entitlementIDs, testData, roleType));
		} catch (com.ibm.ram.repository.web.ws.core.v711.RAMException e) {
			throw Utilitiesv711.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v711.ResourceGroupNotFoundException e) {
			throw Utilitiesv711.copy(e);
		}
	}

	/**
	 * Update settings for a user.
	 * @param userID  The UID of the user being updated.
	 * @param name  New user name or empty.
	 * @param phone  New user phone or empty.
	 * @param email  New user email or empty.
	 * @param emailFormat  Preferred email format used when sending emails to user.
	 * @param subscriptionFrequency  The frequency which should be used when sending subscription emails.
	 * @param communityIDs  List of IDs of the communities the roles are for.
	 * @param communityRoleIDs  Nested set of role IDS for each of the communities.
	 * @return The updated user.
	 */
	public UserInformation updateUser(String userID, String name, String phone, String email, int emailFormat, int subscriptionFrequency, int[] communityIDs, int[][] communityRoleIDs) 
		throws RemoteException, ResourceGroupNotFoundException, RAMException
	{
		try {
			// communityRoleIDs is read in step with communityIDs, and neither length is checked
			// here. For example, communityIDs {3, 7} with communityRoleIDs {{1, 2}, {5}} gives
			// roles 1 and 2 in community 3 and role 5 in community 7.
			return Utilitiesv711.copy(ramv711.updateUser(userID, name, phone, email, emailFormat, subscriptionFrequency, communityIDs, communityRoleIDs));
		} catch (com.ibm.ram.repository.web.ws.core.v711.RAMException e) {
			throw Utilitiesv711.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v711.ResourceGroupNotFoundException e) {
			throw Utilitiesv711.copy(e);
		}
	}

	/**
	 * Update a user group.
	 * @param userGroupID  The ID of the group.
	 * @param name  New group name or empty.
	 * @param description  New group description or empty.
	 * @param addUserIDs  List of users to be added to the group.
	 * @param removeUserIDs  List of users to be removed from the group.
	 * @param addRoleIDs  List of roles to be added to the group.
	 * @param removeRoleIDs  List of roles to be removed from the group.
	 * @return The updated user group.
	 */
	public UserGroupSO updateUserGroup(int userGroupID, String name, String description, String[] addUserIDs, String[] removeUserIDs, int[] addRoleIDs, int[] removeRoleIDs) 
		throws RemoteException, RAMException
	{
		try {
			// The add and remove arrays are forwarded as given. Nothing here removes ids that
			// appear in both.
			return Utilitiesv711.copy(ramv711.updateUserGroup(userGroupID, name, description, addUserIDs, removeUserIDs, addRoleIDs, removeRoleIDs));
		} catch (com.ibm.ram.repository.web.ws.core.v711.RAMException e) {
			throw Utilitiesv711.copy(e);
		}
	}

	/**
	 * Change the state of the asset.
	 * @param assetID  The id of the asset.
	 * @param assetVersion  The asset version.
	 * @param newState  Indicator of the valid states.
	 * @param force  Indicator of whether to change the state even if validation said not to.
	 * @return Asset IDs of the assets that were added as a part of the state change as well as any warnings.
	 */
	public String[] changeAssetState(String assetID, String assetVersion, String newState, boolean force) 
		throws RemoteException, EntitlementException, RAMException, AssetNotFoundException
	{
		try {
			// Only the v711 RAMException is translated here. changeAssetStateByID also translates
			// the v711 AssetNotFoundException, EntitlementException and AssetLockedException, so
			// the two entry points do not surface the same exception types.
			return ramv711.changeAssetState(assetID, assetVersion, newState, force);
		} catch (com.ibm.ram.repository.web.ws.core.v711.RAMException e) {
			throw Utilitiesv711.copy(e);
		}		
	}

	/**
	 * Update an asset activity.
	 * @param activityID  Identifier of the activity.
	 * @param activityType  Type of activity to be recorded.
	 * @param numberData  Integer data, such as the new rating.
	 * @param stringData  String data, such as a comment.
	 * @param longStringData  Long string data, such as the contents of an old manifest.
	 * @param assetID  The id of the asset.
	 * @param assetVersion  The asset version.
	 * @param asUserID  The user on whose behalf the activity is being performed.
	 * @param timestamp  The timestamp of the activity.
	 * @return The recorded activity.
	 */
	public ActivitySO updateActivity(long activityID, int activityType, long numberData, String stringData, String longStringData, String assetID, String assetVersion, String asUserID, long timestamp) 
		throws RemoteException, EntitlementException, RAMException, AssetNotFoundException
	{
		try {
			// Only the v711 RAMException is translated here, while updateActivityByID also
			// translates AssetNotFoundException and EntitlementException.
			return Utilitiesv711.copy(ramv711.updateActivity(activityID, activityType, numberData, stringData, longStringData, assetID, assetVersion, asUserID, timestamp));
		} catch (com.ibm.ram.repository.web.ws.core.v711.RAMException e) {
			throw Utilitiesv711.copy(e);
		}
	}

	/**
	 * Delete an asset type from a community.
	 * @param communityAssetType  The community asset type to be removed.
	 */
	public void deleteCommunityAssetType(AssetTypeCommunityRelationshipSO communityAssetType) 
		throws RemoteException, ResourceGroupNotFoundException, AssetTypeNotFoundException, EntitlementException, RAMException
	{		
		try {
			// The relationship object is converted before the call. Only the v711 RAMException is
			// translated.
			ramv711.deleteCommunityAssetType(Utilitiesv711.copy(communityAssetType));
		} catch (com.ibm.ram.repository.web.ws.core.v711.RAMException e) {
			throw Utilitiesv711.copy(e);
		}	
	}

	/**
	 * Update allowed asset types in a community.
	 * @param communityAssetType  The community asset type to be updated.
	 */
	public void updateCommunityAssetTypes(AssetTypeCommunityRelationshipSO communityAssetType) 
		throws RemoteException, ResourceGroupNotFoundException, AssetTypeNotFoundException, EntitlementException, RAMException
	{
		try {
			// The relationship object is converted before the call. Only the v711 RAMException is
			// translated.
			ramv711.updateCommunityAssetTypes(Utilitiesv711.copy(communityAssetType));
		} catch (com.ibm.ram.repository.web.ws.core.v711.RAMException e) {
			throw Utilitiesv711.copy(e);
		}	
	}

	/**
	 * Return true if the user is a repository administrator.
	 * @param userID  The UID of the user to be checked.
	 * @return true if the user is a repository administrator.
	 */
	public boolean isRepositoryAdministrator(String userID) 
		throws RemoteException, RAMException
	{
		try {
			return ramv711.isRepositoryAdministrator(userID);
		} catch (com.ibm.ram.repository.web.ws.core.v711.RAMException e) {
			throw Utilitiesv711.copy(e);
		}
	}

	/**
	 * Create an allowed asset type in a community.
	 * @param id  The URI of the community asset type being customized.
	 * @param communityAssetTypeName  The human readable name of this asset type relationship.
	 * @param communityAssetType  The details of the community asset type being included in the community.
	 * @return The CommunityAssetType created.
	 */
	public CommunityAssetType createCommunityAssetType(String id, String communityAssetTypeName, CommunityAssetType communityAssetType)
		throws RemoteException, ResourceGroupNotFoundException, RAMException
	{
		try {
			// communityAssetType is converted going in, and the created one is converted coming
			// back.
			return Utilitiesv711.copy(ramv711.createCommunityAssetType(id, communityAssetTypeName, Utilitiesv711.copy(communityAssetType)));
		} catch (com.ibm.ram.repository.web.ws.core.v711.RAMException e) {
			throw Utilitiesv711.copy(e);
		}
	}

	/**
	 * Release all of the licenses.
	 */
	public void releaseLicenses() 
		throws RemoteException, RAMException
	{
		try {
			// There are no arguments and no result, so only the v711 RAMException needs
			// translating.
			ramv711.releaseLicenses();
		} catch (com.ibm.ram.repository.web.ws.core.v711.RAMException e) {
			throw Utilitiesv711.copy(e);
		}
	}

	/**
	 *  Returns the requested forums.
	 *  @param forumIDs  An array of forum IDs to return.
	 *  @param includeTopics  If true, return topics in the request.
	 *  @param includePosts  If includeTopics is true and this is true, also return all the posts in the topic.
	 *  @return  The matching discussion forums.
	 */
	public Forum[] getForums(int[] forumIDs, boolean includeTopics, boolean includePosts)
		throws RemoteException, RAMException
	{
		try {
			// The forums, with any topics and posts the server includes, are converted in one copy
			// call.
			return Utilitiesv711.copy(ramv711.getForums(forumIDs, includeTopics, includePosts));
		} catch (com.ibm.ram.repository.web.ws.core.v711.RAMException e) {
			throw Utilitiesv711.copy(e);
		}
	}

	/**
	 *  Returns the posts for the given post IDs.
	 *  @param postIDs  An array of post IDs to return.
	 *  @return  The matching posts.
	 */
	public Post[] getPosts(int[] postIDs)
		throws RemoteException, RAMException
	{
		try {
			return Utilitiesv711.copy(ramv711.getPosts(postIDs));
		} catch (com.ibm.ram.repository.web.ws.core.v711.RAMException e) {
			throw Utilitiesv711.copy(e);
		}
	}

	/**
	 *  Returns the requested topics.
	 *  @return  The matching discussion topics.
	 */
	public Topic[] getTopics(int[] topicIDs, boolean includePosts)
		throws RemoteException, RAMException
	{
		try {
			return Utilitiesv711.copy(ramv711.getTopics(topicIDs, includePosts));
		} catch (com.ibm.ram.repository.web.ws.core.v711.RAMException e) {
			throw Utilitiesv711.copy(e);
		}
	}

	/**
	 * Returns the next Unique Identifier
	 *
	 * @return a unique identifier
	 */
	public String getUniqueID()
		throws RemoteException, RAMException
	{
		try {
			// Each call is a separate remote request, and nothing is cached or reserved here.
			return ramv711.getUniqueID();
		} catch (com.ibm.ram.repository.web.ws.core.v711.RAMException e) {
			throw Utilitiesv711.copy(e);
		}
	}

	/**
	 * Returns a UserSearchResult for a wildcard search.
	 * @param userQuery  The search wildcard text.
	 * @param searchUnregisteredUsers  Search users that may not be registered in the repository.
	 * @param language  The user's language and region, such as en_US.
	 * @return The search results.
	 */
	public UserSearchResultSO searchForUsers(String userQuery, boolean searchUnregisteredUsers, String language) 
		throws RemoteException, RAMException
	{
		try {
			return Utilitiesv711.copy(ramv711.searchForUsers(userQuery, searchUnregisteredUsers, language));
		} catch (com.ibm.ram.repository.web.ws.core.v711.RAMException e) {
			throw Utilitiesv711.copy(e);
		}
	}

	/**
	 * Get the libraries by the library IDs.
	 * @param libraryIDs  (Qualified) IDs of libraries to be retrieved.
	 * @param libraryVersions  The versions of assets in the library to return.
	 * @return List of all details for requested libraries.
	 */
	public LibrarySO[] getLibraries(String[] libraryIDs, String[] libraryVersions) 
		throws RemoteException, RAMException
	{
		try {
			// libraryIDs and libraryVersions are paired by index and not checked here.
			return Utilitiesv711.copy(ramv711.getLibraries(libraryIDs, libraryVersions));
		} catch (com.ibm.ram.repository.web.ws.core.v711.RAMException e) {
			throw Utilitiesv711.copy(e);
		}
	}

	/**
	 * Get summary information for the libraries by the library IDs.
	 * @param libraryIDs  IDs of libraries to be retrieved.
	 * @param libraryVersions  The versions of assets in the library to return.
	 * @return List of summary details for requested libraries.
	 */
	public LibraryInformationSO[] getLibraryInformations(String[] libraryIDs, String[] libraryVersions) 
		throws RemoteException, RAMException
	{
		try {
			return Utilitiesv711.copy(ramv711.getLibraryInformations(libraryIDs, libraryVersions));
		} catch (com.ibm.ram.repository.web.ws.core.v711.RAMException e) {
			throw Utilitiesv711.copy(e);
		}
	}

	/**
	 * Add a set of tags to an asset.
	 * @param asset  The asset that the tags are added to.
	 * @param tagLabels  The tags.
	 * @param asUserID  The user on whose behalf the activity is being performed.
	 */
	public void addTagByID(AssetIdentification asset, String tagLabels, String asUserID) 
		throws RemoteException, AssetNotFoundException, RAMException, EntitlementException
	{
		try {
			// The common AssetIdentification is converted to its v711 form. The ByID variants
			// below all do the same before calling the stub.
			ramv711.addTagByID(Utilitiesv711.copy(asset), tagLabels, asUserID);
		} catch (com.ibm.ram.repository.web.ws.core.v711.RAMException e) {
			throw Utilitiesv711.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v711.AssetNotFoundException e) {
			throw Utilitiesv711.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v711.EntitlementException e) {
			throw Utilitiesv711.copy(e);
		}
	}

	/**
	 * Change asset owners.
	 * @param asset  The asset being updated.
	 * @param newOwners  The users who are going to be the new owners.
	 */
	public void changeAssetOwnersByID(AssetIdentification asset, UserInformation[] newOwners) 
		throws RemoteException, AssetNotFoundException, RAMException, EntitlementException, AssetLockedException
	{
		try {
			// Both the asset identity and the owner array are converted. This variant also
			// translates the v711 AssetLockedException, which changeAssetOwners does not.
			ramv711.changeAssetOwnersByID(Utilitiesv711.copy(asset), Utilitiesv711.copy(newOwners));
		} catch (com.ibm.ram.repository.web.ws.core.v711.RAMException e) {
			throw Utilitiesv711.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v711.AssetNotFoundException e) {
			throw Utilitiesv711.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v711.EntitlementException e) {
			throw Utilitiesv711.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v711.AssetLockedException e) {
			throw Utilitiesv711.copy(e);
		}
	}

	/**
	 * Change the state of the asset.
	 * @param asset  The asset being changed.
	 * @param newState  Indicator of the valid states.
	 * @param force  Indicator of whether to change the state even if validation said not to.
	 * @return Asset IDs of the assets that were added as a part of the state change.
	 */
	public String[] changeAssetStateByID(AssetIdentification asset, String newState, boolean force) 
		throws RemoteException, AssetNotFoundException, RAMException, EntitlementException, AssetLockedException
	{
		try {
			// The asset identity is converted going in. The returned String array needs no
			// conversion.
			return ramv711.changeAssetStateByID(Utilitiesv711.copy(asset), newState, force);
		} catch (com.ibm.ram.repository.web.ws.core.v711.RAMException e) {
			throw Utilitiesv711.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v711.AssetNotFoundException e) {
			throw Utilitiesv711.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v711.EntitlementException e) {
			throw Utilitiesv711.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v711.AssetLockedException e) {
			throw Utilitiesv711.copy(e);
		}
	}

	/**
	 * Create a new subscription for an asset.
	 * @param asset  The asset being subscribed.
	 * @param subscriptionName  The subscription name.
	 */
	public void createAssetSubscriptionByID(AssetIdentification asset, String subscriptionName) 
		throws RemoteException, AssetNotFoundException, RAMException, EntitlementException
	{
		try {
			ramv711.createAssetSubscriptionByID(Utilitiesv711.copy(asset), subscriptionName);
		} catch (com.ibm.ram.repository.web.ws.core.v711.RAMException e) {
			throw Utilitiesv711.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v711.AssetNotFoundException e) {
			throw Utilitiesv711.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v711.EntitlementException e) {
			throw Utilitiesv711.copy(e);
		}
	}

	/**
	 * Create a discussion forum for the asset.
	 * @param asset  The asset of the forum.
	 * @param title  The title.
	 * @param description  The description of the discussion forum.
	 * @param asUserID  The user on whose behalf the activity is being performed.
	 * @param creationTimestamp  The timestamp of the creation of the discussion forum.
	 * @return The new discussion forum which has been added to the repository.
	 */
	public Forum createDiscussionForumByID(AssetIdentification asset, String title, String description, String asUserID, long creationTimestamp) 
		throws RemoteException, AssetNotFoundException, RAMException, EntitlementException
	{
		try {
			return Utilitiesv711.copy(ramv711.createDiscussionForumByID(Utilitiesv711.copy(asset), title, description, asUserID, creationTimestamp));
		} catch (com.ibm.ram.repository.web.ws.core.v711.RAMException e) {
			throw Utilitiesv711.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v711.AssetNotFoundException e) {
			throw Utilitiesv711.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v711.EntitlementException e) {
			throw Utilitiesv711.copy(e);
		}
	}

	/**
	 * Create a new discussion topic within a forum.
	 * @param asset  The asset of the forum.
	 * @param title  The title.
	 * @param description  The description of the forum.
	 * @param forumID  The ID of the forum in which the topic is contained.
	 * @param asUserID  The user on whose behalf the activity is being performed.
	 * @param creationTimestamp  The timestamp of the creation of the discussion topic.
	 * @return The new discussion topic which has been added to the repository.
	 */
	public Topic createDiscussionTopicByID(AssetIdentification asset, String title, String description, int forumID, String asUserID, long creationTimestamp) 
		throws RemoteException, AssetNotFoundException, RAMException, EntitlementException
	{
		try {
			return Utilitiesv711.copy(ramv711.createDiscussionTopicByID(Utilitiesv711.copy(asset), title, description, forumID, asUserID, creationTimestamp));
		} catch (com.ibm.ram.repository.web.ws.core.v711.RAMException e) {
			throw Utilitiesv711.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v711.AssetNotFoundException e) {
			throw Utilitiesv711.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v711.EntitlementException e) {
			throw Utilitiesv711.copy(e);
		}
	}

	/**
	 * Delete an asset from the repository.
	 * @param asset  The asset being deleted.
	 */
	public void deleteAssetByID(AssetIdentification asset) 
		throws RemoteException, AssetNotFoundException, RAMException, EntitlementException
	{
		try {
			ramv711.deleteAssetByID(Utilitiesv711.copy(asset));
		} catch (com.ibm.ram.repository.web.ws.core.v711.RAMException e) {
			throw Utilitiesv711.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v711.AssetNotFoundException e) {
			throw Utilitiesv711.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v711.EntitlementException e) {
			throw Utilitiesv711.copy(e);
		}
	}

	/**
	 * Delete a set of tags from an asset. If the tag is the last tag, it will still be available in the TagList.
	 * @param asset  The asset being changed.
	 * @param tagLabels  The tags to be deleted.
	 */
	public void deleteAssetTagsByID(AssetIdentification asset, String tagLabels) 
		throws RemoteException, AssetNotFoundException, RAMException, EntitlementException
	{
		try {
			ramv711.deleteAssetTagsByID(Utilitiesv711.copy(asset), tagLabels);
		} catch (com.ibm.ram.repository.web.ws.core.v711.RAMException e) {
			throw Utilitiesv711.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v711.AssetNotFoundException e) {
			throw Utilitiesv711.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v711.EntitlementException e) {
			throw Utilitiesv711.copy(e);
		}
	}

	/**
	 * Delete a discussion forum.
	 * @param forumID  The ID of the forum being deleted.
	 * @param asset  The asset for the forum being deleted.
	 */
	public void deleteDiscussionForumByID(int forumID, AssetIdentification asset) 
		throws RemoteException, AssetNotFoundException, RAMException, EntitlementException
	{
		try {
			ramv711.deleteDiscussionForumByID(forumID, Utilitiesv711.copy(asset));
		} catch (com.ibm.ram.repository.web.ws.core.v711.RAMException e) {
			throw Utilitiesv711.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v711.AssetNotFoundException e) {
			throw Utilitiesv711.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v711.EntitlementException e) {
			throw Utilitiesv711.copy(e);
		}
	}

	/**
	 * Return the set of activities for an asset or the repository between a starting and ending time.
	 * @param fromTimeStamp  The starting time; returned activities will occur after this point in time.
	 * @param toTimeStamp  The ending time; returned activities will occur before this point in time.
	 * @param asset  Optional asset being retrieved.
	 * @param activityTypes  List of activity types to be returned.
	 * @param language  The user's language and region, such as en_US, as determined by the web client and sent as a parameter.
	 * @return The list of activities within the timestamp, and for the asset if it is specified.
	 */
	public ActivitySO[] getActivitiesByID(long fromTimeStamp, long toTimeStamp, AssetIdentification asset, int[] activityTypes, String language) 
		throws RemoteException, AssetNotFoundException, RAMException, EntitlementException
	{
		try {
			return Utilitiesv711.copy(ramv711.getActivitiesByID(fromTimeStamp, toTimeStamp, Utilitiesv711.copy(asset), activityTypes, language));
		} catch (com.ibm.ram.repository.web.ws.core.v711.RAMException e) {
			throw Utilitiesv711.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v711.AssetNotFoundException e) {
			throw Utilitiesv711.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v711.EntitlementException e) {
			throw Utilitiesv711.copy(e);
		}
	}

	/**
	 * Get an asset.
	 * @param asset  The asset being retrieved.
	 * @param includeManifest  Include the asset manifest (metadata).
	 * @param includeTags  Include the built in tags.
	 * @param includeDiscussions  Include discussions about the asset.
	 * @param includeRatings  Include if the user rated the asset and the overall rating.
	 * @param includePermissions  Include the permissions for this assets.
	 * @param includeMetrics  Include the asset metrics.
	 * @param includeEvents  Include the set of recent asset events.
	 * @param includeArtifactDetails  Include if the artifact is present and its size.
	 * @param includeVersions  Include all the current versions of the asset in the repository.
	 * @param includePolicyResults  Include policy results related to this asset.
	 * @param language  The user's language and region, such as en_US, as determined by the web client.
	 * @return The asset including all data items as requested.
	 */
	public AssetSO getAssetByID(AssetIdentification asset, boolean includeManifest, boolean includeTags, boolean includeDiscussions, boolean includeRatings, boolean includePermissions, boolean includeMetrics, boolean includeEvents, boolean includeArtifactDetails, boolean includeVersions, boolean includePolicyResults, String language) 
		throws RemoteException, AssetNotFoundException, RAMException, EntitlementException
	{
		try {
			return Utilitiesv711.copy(ramv711.getAssetByID(Utilitiesv711.copy(asset), includeManifest, includeTags, includeDiscussions, includeRatings, includePermissions, includeMetrics, includeEvents, includeArtifactDetails, includeVersions, includePolicyResults, language));
		} catch (com.ibm.ram.repository.web.ws.core.v711.RAMException e) {
			throw Utilitiesv711.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v711.AssetNotFoundException e) {
			throw Utilitiesv711.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v711.EntitlementException e) {
			throw Utilitiesv711.copy(e);
		}
	}

	/**
	 * Get all the asset events for an asset.
	 * @param asset  The asset being retrieved.
	 * @param maxResults  The maximum number of results to return.
	 * @param lastRun  The last event retrieved.
	 * @param language  The user's language and region, such as en_US.
	 * @return The list of all events for the asset.
	 */
	public AssetEventSO[] getAssetEventsByID(AssetIdentification asset, int maxResults, long lastRun, String language) 
		throws RemoteException, AssetNotFoundException, RAMException, EntitlementException
	{
		try {
			return Utilitiesv711.copy(ramv711.getAssetEventsByID(Utilitiesv711.copy(asset), maxResults, lastRun, language));
		} catch (com.ibm.ram.repository.web.ws.core.v711.RAMException e) {
			throw Utilitiesv711.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v711.AssetNotFoundException e) {
			throw Utilitiesv711.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v711.EntitlementException e) {
			throw Utilitiesv711.copy(e);
		}
	}

	/**
	 * This service will return the permissions for the assets identified by the input asset IDs.
	 * @param assets  The list of assets
	 * @return The list of asset permissions corresponding to the input assets.
	 */
	public AssetPermissionSO[] getAssetPermissionsByID(AssetIdentification[] assets)
		throws RemoteException, RAMException
	{
		try {
			// Each AssetIdentification in the array is converted before the call, and the
			// permissions are converted after it.
			return Utilitiesv711.copy(ramv711.getAssetPermissionsByID(Utilitiesv711.copy(assets)));
		} catch (com.ibm.ram.repository.web.ws.core.v711.RAMException e) {
			throw Utilitiesv711.copy(e);
		}
	}

	/**
	 * Rate an asset.
	 * @param asset  The asset being rated.
	 * @param feedback  Textual feedback from user.
	 * @param rating  Rating from user.
	 * @param rateAnonymously  Should the rating be rated as anonymous?
	 * @param asUserID  The user on whose behalf the activity is being performed.
	 * @param ratingTime  Date the asset was rated at.
	 * @return The AssetFeedback object for the recorded feedback.
	 */
	public AssetFeedback rateAssetByID(AssetIdentification asset, String feedback, int rating, boolean rateAnonymously, String asUserID, long ratingTime) 
		throws RemoteException, AssetNotFoundException, RAMException, InvalidTextLengthException, InvalidRatingException
	{
		try {
			// The asset identity is converted. Rating and feedback are checked only by the server,
			// and its rejections are translated below.
			return Utilitiesv711.copy(ramv711.rateAssetByID(Utilitiesv711.copy(asset), feedback, rating, rateAnonymously, asUserID, ratingTime));
		} catch (com.ibm.ram.repository.web.ws.core.v711.RAMException e) {
			throw Utilitiesv711.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v711.AssetNotFoundException e) {
			throw Utilitiesv711.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v711.InvalidRatingException e) {
			throw Utilitiesv711.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v711.InvalidTextLengthException e) {
			throw Utilitiesv711.copy(e);
		}
	}

	/**
	 * Create an asset activity.
	 * @param activityType  Type of activity to be recorded.
	 * @param numberData  Integer data, such as a rating.
	 * @param stringData  String data, such as a comment.
	 * @param longStringData  Long string data, such as the contents of an old manifest or rating comment.
	 * @param asset  The asset for the activity.
	 * @param asUserID  The user on whose behalf the activity is being performed.
	 * @param timestamp  The timestamp of the activity.
	 * @return The recorded activity.
	 */
	public ActivitySO recordActivityByID(int activityType, long numberData, String stringData, String longStringData, AssetIdentification asset, String asUserID, long timestamp) 
		throws RemoteException, AssetNotFoundException, RAMException, EntitlementException
	{
		try {
			return Utilitiesv711.copy(ramv711.recordActivityByID(activityType, numberData, stringData, longStringData, Utilitiesv711.copy(asset), asUserID, timestamp));
		} catch (com.ibm.ram.repository.web.ws.core.v711.RAMException e) {
			throw Utilitiesv711.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v711.AssetNotFoundException e) {
			throw Utilitiesv711.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v711.EntitlementException e) {
			throw Utilitiesv711.copy(e);
		}
	}

	/**
	 * Generate a 'Request Asset access' task.
	 * @param asset  The asset for which access is requested.
	 * @param additionalComments  Optional additional comments by the user.
	 * @param language  The user's language and region, such as en_US, as determined by the web client and sent as a parameter.
	 * @return Details of the task generated by the request access service.
	 */
	public TaskSO requestAssetAccessByID(AssetIdentification asset, String additionalComments, String language) 
		throws RemoteException, AssetNotFoundException, RAMException
	{
		try {
			return Utilitiesv711.copy(ramv711.requestAssetAccessByID(Utilitiesv711.copy(asset), additionalComments, language));
		} catch (com.ibm.ram.repository.web.ws.core.v711.RAMException e) {
			throw Utilitiesv711.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v711.AssetNotFoundException e) {
			throw Utilitiesv711.copy(e);
		}
	}

	/**
	 * Checks if the UI should display the modified team selection options for asset.
	 * @param newManifest  The new manifest for the artifact.
	 * @param assetTypeURI  The asset type URI.
	 * @param communityID  The ID of the policy group in which the asset is being shared.
	 * @param asset  The asset for which the options are requested.
	 * @return true if the UI should show the modified selection options for the asset, false otherwise.
	 */
	public boolean shouldSubmitAskReviewOptionsByID(String newManifest, String assetTypeURI, int communityID, AssetIdentification asset) 
		throws RemoteException, AssetNotFoundException, RAMException, EntitlementException, AssetTypeNotFoundException, ParseException, ResourceGroupNotFoundException
	{
		try {
			// The boolean result needs no conversion. The v711 RAMException is caught first, yet
			// the other five still compile, so none of them is a subclass of it.
			return ramv711.shouldSubmitAskReviewOptionsByID(newManifest, assetTypeURI, communityID, Utilitiesv711.copy(asset));
		} catch (com.ibm.ram.repository.web.ws.core.v711.RAMException e) {
			throw Utilitiesv711.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v711.AssetNotFoundException e) {
			throw Utilitiesv711.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v711.EntitlementException e) {
			throw Utilitiesv711.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v711.ResourceGroupNotFoundException e) {
			throw Utilitiesv711.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v711.AssetTypeNotFoundException e) {
			throw Utilitiesv711.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v711.ParseException e) {
			throw Utilitiesv711.copy(e);		
		}
	}

	/**
	 * Update an asset activity.
	 * @param activityID  Identifier of the activity.
	 * @param activityType  Type of activity to be recorded.
	 * @param numberData  Integer data, such as the new rating.
	 * @param stringData  String data, such as a comment.
	 * @param longStringData  Long string data, such as the contents of an old manifest.
	 * @param asset  The asset for the activity.
	 * @param asUserID  The user on whose behalf the activity is being performed.
	 * @param timestamp  The timestamp of the activity.
	 * @return The recorded activity.
	 */
	public ActivitySO updateActivityByID(long activityID, int activityType, long numberData, String stringData, String longStringData, AssetIdentification asset, String asUserID, long timestamp) 
		throws RemoteException, AssetNotFoundException, RAMException, EntitlementException
	{
		try {
			// This variant translates the v711 AssetNotFoundException and EntitlementException,
			// which updateActivity leaves untranslated.
			return Utilitiesv711.copy(ramv711.updateActivityByID(activityID, activityType, numberData, stringData, longStringData, Utilitiesv711.copy(asset), asUserID, timestamp));
		} catch (com.ibm.ram.repository.web.ws.core.v711.RAMException e) {
			throw Utilitiesv711.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v711.AssetNotFoundException e) {
			throw Utilitiesv711.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v711.EntitlementException e) {
			throw Utilitiesv711.copy(e);
		}
	}

	/**
	 * Update a discussion forum.
	 * @param asset  The asset of the forum.
	 * @param forumID  The ID of the forum being changed.
	 * @param title  The new title of the forum.
	 * @param descripton  The new description of the forum.
	 * @param asUserID  The user on whose behalf the activity is being performed.
	 * @param timestamp  The timestamp of the discussion forum.
	 * @return The updated forum.
	 */
	public Forum updateDiscussionForumByID(AssetIdentification asset, int forumID, String title, String descripton, String asUserID, long timestamp) 
		throws RemoteException, AssetNotFoundException, RAMException, EntitlementException
	{
		try {
			return Utilitiesv711.copy(ramv711.updateDiscussionForumByID(Utilitiesv711.copy(asset), forumID, title, descripton, asUserID, timestamp));
		} catch (com.ibm.ram.repository.web.ws.core.v711.RAMException e) {
			throw Utilitiesv711.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v711.AssetNotFoundException e) {
			throw Utilitiesv711.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v711.EntitlementException e) {
			throw Utilitiesv711.copy(e);
		}
	}

	/**
	 * Update a post.
	 * @param asset  The asset of the post.
	 * @param postID  The post ID.
	 * @param title  The post title.
	 * @param descripton  The post description.
	 * @param asUserID  The user on whose behalf the activity is being performed.
	 * @param timestamp  The timestamp of the post.
	 * @return Updated post.
	 */
	public Post updateDiscussionPostByID(AssetIdentification asset, long postID, String title, String descripton, String asUserID, long timestamp) 
		throws RemoteException, AssetNotFoundException, RAMException, EntitlementException
	{
		try {
			return Utilitiesv711.copy(ramv711.updateDiscussionPostByID(Utilitiesv711.copy(asset), postID, title, descripton, asUserID, timestamp));
		} catch (com.ibm.ram.repository.web.ws.core.v711.RAMException e) {
			throw Utilitiesv711.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v711.AssetNotFoundException e) {
			throw Utilitiesv711.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v711.EntitlementException e) {
			throw Utilitiesv711.copy(e);
		}
	}

	/**
	 * Update a discussion topic.
	 * @param asset  The asset of the topic.
	 * @param topicID  The ID of the topic being changed.
	 * @param title  The new title of the topic.
	 * @param descripton  The new description of the topic.
	 * @param asUserID  The user on whose behalf the activity is being performed.
	 * @param timestamp  The timestamp of the discussion topic.
	 * @return The updated topic.
	 */
	public Topic updateDiscussionTopicByID(AssetIdentification asset, int topicID, String title, String descripton, String asUserID, long timestamp) 
		throws RemoteException, AssetNotFoundException, RAMException, EntitlementException
	{
		try {
			return Utilitiesv711.copy(ramv711.updateDiscussionTopicByID(Utilitiesv711.copy(asset), topicID, title, descripton, asUserID, timestamp));
		} catch (com.ibm.ram.repository.web.ws.core.v711.RAMException e) {
			throw Utilitiesv711.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v711.AssetNotFoundException e) {
			throw Utilitiesv711.copy(e);
		} catch (com.ibm.ram.repository.web.ws.core.v711.EntitlementException e) {
			throw Utilitiesv711.copy(e);
		}
	}
	
	/**
	 * This hands out the raw v711 stub, so calls made through it skip all conversion. Results and
	 * faults come back as v711 types, not the common ones this class exposes.
	 */
	@Override
	public Object getStub() {
		return ramv711;
	}
}
