package com.ibm.ram.repository.ws.core;

import com.ibm.fsearch.config.FacetMappings;
import com.ibm.fsearch.config.IFacetMappingsSet;
import com.ibm.fsearch.search.FacetSelection;
import com.ibm.ram.common.data.Artifact;
import com.ibm.ram.common.data.AssetIdentification;
import com.ibm.ram.common.data.AssetInformation;
import com.ibm.ram.common.data.AssetRatings;
import com.ibm.ram.common.data.AssetTag;
import com.ibm.ram.common.data.CommunityInformation;
import com.ibm.ram.common.data.Forum;
import com.ibm.ram.common.data.RelationshipType;
import com.ibm.ram.common.data.State;
import com.ibm.ram.common.data.UserInformation;
import com.ibm.ram.common.data.exception.AssetNotFoundException;
import com.ibm.ram.common.data.exception.EntitlementException;
import com.ibm.ram.common.data.exception.InvalidQueryException;
import com.ibm.ram.common.data.exception.RAMException;
import com.ibm.ram.common.data.exception.RAMRuntimeException;
import com.ibm.ram.common.emf.Attribute;
import com.ibm.ram.common.util.ClosableIterator;
import com.ibm.ram.common.util.ManifestBuilder;
import com.ibm.ram.defaultprofile.util.Utilities;
import com.ibm.ram.internal.access.ws.RAM1;
import com.ibm.ram.internal.common.bundles.CommonMessages;
import com.ibm.ram.internal.common.data.AssetAttributeSO;
import com.ibm.ram.internal.common.data.AssetEventSO;
import com.ibm.ram.internal.common.data.AssetMetricsSO;
import com.ibm.ram.internal.common.data.AssetPermissionSO;
import com.ibm.ram.internal.common.data.AssetSO;
import com.ibm.ram.internal.common.data.AssetTypeSO;
import com.ibm.ram.internal.common.data.FacetSelectionSO;
import com.ibm.ram.internal.common.data.SearchResultSO;
import com.ibm.ram.internal.common.util.SessionHandler;
import com.ibm.ram.policy.Result;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.AssetReviews;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.assets.IInternalAsset;
import com.ibm.ram.repository.assets.SearchResults;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.core.AssetRelationshipManager;
import com.ibm.ram.repository.core.AssetTypeManager;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.rest.RestRepositoryService;
import com.ibm.ram.repository.sdo.AssetRelationType;
import com.ibm.ram.repository.sdo.AssetType;
import com.ibm.ram.repository.sdo.ClassificationSchema_sdo;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.sdo.impl.AssetRelationTypeImpl;
import com.ibm.ram.repository.search.query.BasicQuery;
import com.ibm.ram.repository.search.query.QueryBuilder;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.IUserUpdate;
import com.ibm.ram.repository.security.RAMEntitlementException;
import com.ibm.ram.repository.util.DataUtilities;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpSession;
import org.apache.log4j.Logger;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.ResourceSet;

/**
 * Each instance acts on behalf of the user given at construction. Every repository call made here
 * is checked against that user.
 */
public class RAM1Impl implements RAM1 {

	public static int[] version = RestRepositoryService.version;
	
	public static String versionString = RestRepositoryService.versionString;

	public static int MAX_USER_SEARCH_RESULTS = 2000;

	private IUser currentUser;
	private HttpSession httpSession;

	private static Logger logger = Logger
			.getLogger(com.ibm.ram.repository.ws.core.RAM1Impl.class);

	public RAM1Impl(IUser currentUser, HttpSession httpSession) {
		this.currentUser = currentUser;
		this.httpSession = httpSession;
	}

	/**
	 * Returns CommunityInformation for all the community the current user belongs to.
	 * 
	 */
	public CommunityInformation[] getMemberGroups()
			throws RAMException {
		try {
			CommunityInformation[] memberGroups = getCurrentUser()
					.getMemberCommunities();
			// A null from the user is returned as null. Otherwise repository communities are
			// dropped, so the result may be shorter than the user's full membership.
			if (memberGroups != null) {
				List<CommunityInformation> list = new ArrayList<CommunityInformation>();
				// Filter out RAM internal roles as defined in
				// com.ibm.ram.repository.security.SecurityManager
				for (int mc = 0; mc < memberGroups.length; mc++) {
					if (!com.ibm.ram.repository.security.SecurityManager
							.isRepositoryCommunity(memberGroups[mc].getId())) {
						list.add(memberGroups[mc]);
					}
				}
				memberGroups = (CommunityInformation[]) list
						.toArray(new CommunityInformation[list.size()]);
				return memberGroups;
			}
			return memberGroups;
		} catch (RuntimeException e) {
			// Runtime failures are logged and rethrown as RAMRuntimeException, keeping the
			// original as the cause. Most methods here follow the same pattern.
			logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}

	@Override
	public UserInformation getUser() throws RAMException {
		IUser user = getCurrentUser();
		return DataUtilities.copy(user);
	}

	/**
	 * Returns UserInformation for all the users for which IDs are supplied.
	 * 
	 */
	public UserInformation[] getUsers(String[] userIDs)
			throws RAMException {
		try {
			// Null IDs give an empty array. Otherwise there is one entry per ID, in the same
			// order.
			IUserUpdate[] users = new IUserUpdate[userIDs != null ? userIDs.length : 0];
			if (userIDs != null) {
				for (int uidc = 0; uidc < userIDs.length; uidc++) {
					IUserUpdate userUpdate = com.ibm.ram.repository.security.SecurityManager
							.getManager().getUserUpdate(userIDs[uidc]);
					users[uidc] = userUpdate;
				}
			}
			return DataUtilities.copy(users);
		} catch (RuntimeException e) {
			logger.warn(e.getMessage());
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}

	private IUser getCurrentUser() {
		return currentUser;
	}

	public SearchResultSO search(String[] queries,
			FacetSelectionSO[] facetSelections, boolean sortAscending,
			String sortVariable, int index, int maxResults, int searchFlags,
			boolean recordSearch, String language)
			throws InvalidQueryException, RAMException {
		try {
			SearchResults ramResults = null;
			IFacetMappingsSet facetMappingSet = AssetManager.getInstance()
					.getFacetMappingsSet();
			FacetMappings facetMappings = null;
			FacetSelection[] realFS = DataUtilities.copy(facetSelections);
			// The facet selections are copied into a new list, so the query builder never gets the
			// array view. A null selection array becomes an empty list.
			List facetSelectionList = realFS == null ? new ArrayList()
					: new ArrayList(Arrays.asList(realFS));
			// searchFlags - these value come from bit-field
			boolean searchArtifacts = false;
			boolean searchRemoteAssets = false;
			boolean searchForums = false;
			boolean synchronizedSearch = false;
			boolean searchOnlyAssetsUpdatableByCurrentUser = false;
			boolean searchOnlyAssetsDownloadableByCurrentUser = false;
			boolean searchOnlyAssetsReadableByCurrentUser = false;
			// Flags are read only for a positive value. Zero, or any value with the sign bit set,
			// leaves every option off.
			if (searchFlags > 0) {
				if ((searchFlags & new Constants().getSEARCH_FLAG_ARTIFACTS()) != 0) {
					searchArtifacts = true;
				}
				// Bit value 8 turns on the search of shadow assets.
				if ((searchFlags & 8) != 0) {
					searchRemoteAssets = true;
				}
				if ((searchFlags & new Constants().getSEARCH_FLAG_FORUMS()) != 0) {
					searchForums = true;
				}
				if ((searchFlags & new Constants().getSEARCH_FLAG_SYNCHRONIZED()) != 0) {
					synchronizedSearch = true;
				}
				if ((searchFlags & new Constants()
						.getSEARCH_FLAG_ONLY_UPDATABLE_ASSETS()) != 0) {
					searchOnlyAssetsUpdatableByCurrentUser = true;
				}
				if ((searchFlags & new Constants()
						.getSEARCH_FLAG_ONLY_DOWNLOADABLE_ASSETS()) != 0) {
					searchOnlyAssetsDownloadableByCurrentUser = true;
				}
				if ((searchFlags & new Constants()
						.getSEARCH_FLAG_ONLY_READABLE_ASSETS()) != 0) {
					searchOnlyAssetsReadableByCurrentUser = true;
				}

			}
			try {
				QueryBuilder qb = new QueryBuilder(getCurrentUser());
				if (queries != null)
					for (String query : queries) {
						qb.addQuery(new BasicQuery(query));
					}
				qb.setFacetSelections(facetSelectionList);
				qb.setSort(sortVariable);
				if (sortAscending)
					qb.setSortAscending();
				else
					qb.setSortDecending();
				qb.setOffSet(index);
				qb.setMaxResults(maxResults);
				qb.setSearchArtifacts(searchArtifacts);
				qb.setRecordSearch(recordSearch);
				qb.setSearchShadowAssets(searchRemoteAssets);
				qb.setSearchForums(searchForums);
				qb.setSynchronizedSearch(synchronizedSearch);
				qb.setCalculateFacetMatches(true);
				qb
						.setSearchOnlyAssetsUpdatableByCurrentUser(searchOnlyAssetsUpdatableByCurrentUser);
				qb
						.setSearchOnlyAssetsDownloadableByCurrentUser(searchOnlyAssetsDownloadableByCurrentUser);
				qb
						.setSearchOnlyAssetsReadableByCurrentUser(searchOnlyAssetsReadableByCurrentUser);
				// perform the actual search
				ramResults = AssetManager.getInstance().searchAssets(qb);

			} catch (com.ibm.fsearch.InvalidQueryException e) {
				logger.warn(e.getMessage(), e);
				throw new InvalidQueryException(DataUtilities.copy(e
						.getInvalidFacetSelection()), e.getMessage());
			}
			// The locale must be set on the session handler before the facet mappings are read,
			// because the mappings are looked up by that locale's string form.
			SessionHandler.getSessionHandler().setLocale(getLocale(language));
			facetMappings = facetMappingSet.getMappings(SessionHandler
					.getSessionHandler().getLocale().toString());
			// Facet match counts are always calculated, so the copied result can include them.
			return DataUtilities.copy(ramResults, facetMappings, false, -1);
		} catch (RuntimeException e) {
			logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}

	private Locale getLocale(String locale) {
		return CommonMessages.getSupportedLocale(locale);
	}

	public CommunityInformation[] getAdminGroups()
			throws RAMException {
		try {
			return DataUtilities.copy(getCurrentUser().getAdminGroups());
		} catch (RuntimeException e) {
			logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}

	public String[] getAllClassificationSchemaURI()
			throws RAMException {
		try {
			IRepositoryAccess repaccess = IRepositoryAccess.FACTORY
					.getInstance();
			RAMDataRoot rdr = repaccess.getAllClassificationSchemas();
			ResourceSet rset = repaccess.getResourceSet();
			List schemasList = rdr.getClassificationSchemas();
			// One extra slot is kept for the standard asset type schema, which is always added
			// after the stored schemas. For example, 3 stored schemas give a 4-entry array whose
			// last entry is the asset types schema.
			String[] stringSchemaURIs = new String[schemasList.size() + 1];
			Iterator itr = schemasList.iterator();
			int i = 0;
			while (itr.hasNext()) {
				ClassificationSchema_sdo sdo = (ClassificationSchema_sdo) itr
						.next();
				stringSchemaURIs[i++] = Utilities
						.createClassificationSchemaURIString(sdo.getSchemaURI(),
								rset);

			}
			// Add standard Asset type schema
			stringSchemaURIs[i++] = Utilities.createClassificationSchemaURIString(
					"classif/assetTypesSchema.xmi#/", rset);
			return stringSchemaURIs;
		} catch (RuntimeException e) {
			logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}

	/**
	 * Returns null when the manifest can't be saved, so the asset is still returned, just without
	 * a manifest. The saved bytes are read back as UTF-8.
	 */
	private String getAssetManifest(IAsset asset) {
		ManifestBuilder bldr = asset.getManifestBuilder(0);
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		try {
			// The manifest resource is given a URI before it is saved.
			bldr.getManifestResource().setURI(
					URI.createURI("dummyuri"));
			bldr.getManifestResource().save(os, Collections.EMPTY_MAP);
			return os.toString("UTF-8"); //$NON-NLS-1$
		} catch (IOException e) {
			logger.warn(e.getMessage(), e);
			logger.error("Unable to serialize asset manifest", e);
			return null;
		}
	}

	public AssetSO getAssetByID(AssetIdentification asset,
			boolean includeManifest, boolean includeTags,
			boolean includeDiscussions, boolean includeRatings,
			boolean includePermissions, boolean includeMetrics,
			boolean includeEvents, boolean includeArtifactDetails,
			boolean includeVersions, boolean includePolicyResults,
			String language) throws AssetNotFoundException,
			EntitlementException, RAMException {
		try {
			// The pending flag picks a submission asset rather than a published one.
			return getAsset(asset.getGUID(), asset.getVersion(),
					includeManifest, includeTags, includeDiscussions,
					includeRatings, includePermissions, includeMetrics,
					includeEvents, includeArtifactDetails, includeVersions,
					includePolicyResults, asset.isPendingAsset(), language);
		} catch (RuntimeException e) {
			logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}

	public AssetSO getAsset(String assetID, String assetVersion,
			boolean includeManifest, boolean includeTags,
			boolean includeDiscussions, boolean includeRatings,
			boolean includePermissions, boolean includeMetrics,
			boolean includeEvents, boolean includeArtifactDetails,
			boolean includeVersions, boolean includePolicyResults,
			String language) throws AssetNotFoundException,
			EntitlementException, RAMException {
		try {
			// Always reads the non-submission asset.
			return getAsset(assetID, assetVersion, includeManifest, includeTags,
					includeDiscussions, includeRatings, includePermissions,
					includeMetrics, includeEvents, includeArtifactDetails,
					includeVersions, includePolicyResults, false, language);
		} catch (RuntimeException e) {
			logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}

	private AssetSO getAsset(String assetID, String assetVersion,
			boolean includeManifest, boolean includeTags,
			boolean includeDiscussions, boolean includeRatings,
			boolean includePermissions, boolean includeMetrics,
			boolean includeEvents, boolean includeArtifactDetails,
			boolean includeVersions, boolean includePolicyResults,
			boolean submissionAsset, String language)
			throws AssetNotFoundException, EntitlementException, RAMException {
		try {
			// The session locale is set before the asset is loaded, so the localized data copied
			// below uses the requested language.
			SessionHandler.getSessionHandler().setLocale(getLocale(language));
			IUser user = getCurrentUser();
			AssetManager manager = AssetManager.getInstance();
			IAsset iAsset = manager.getAsset(user, assetID, assetVersion,
					submissionAsset);
			String manifest = null;
			AssetTag[] tags = null;
			Forum[] forums = null;
			AssetRatings ratings = null;
			AssetPermissionSO permission = null;
			AssetMetricsSO metrics = null;
			Artifact[] artifacts = null;
			AssetEventSO[] events = null;
			AssetInformation[] assetVersions = null;
			Result[] policyResults = null;
			// Each part is fetched only when its flag is set. A part that is left out stays null
			// in the returned asset.
			if (includeManifest) {
				manifest = getAssetManifest(iAsset);
			}
			if (includeTags) {
				tags = getAssetTags(iAsset, user);
			}
			if (includeDiscussions) {
				forums = getAssetForums(iAsset, user);
			}
			if (includeRatings) {
				ratings = getAssetRatings(iAsset, user);
			}
			if (includePermissions) {
				permission = getAssetPermission(manager, user, iAsset);
			}
			if (includeMetrics) {
				metrics = getAssetMetrics(iAsset, user);
			}
			if (includeEvents) {
				events = getAssetEvents(iAsset, currentUser,
						-1, null);
			}
			if (includeArtifactDetails) {
				artifacts = getArtifactDetails(iAsset);
			}
			if (includeVersions) {
				assetVersions = getAssetVersions(iAsset, user);
			}
			if (includePolicyResults) {
				policyResults = getAssetPolicyResults(iAsset, user);
			}
			return DataUtilities.copy(iAsset, manifest, tags, forums, ratings,
					permission, metrics, null, null, null,
					null, artifacts, events, assetVersions,
					policyResults, getAssetExpirationDate(iAsset));
		} catch (IRepositoryAccess.AssetNotFoundException e) {
			logger.debug(e.getMessage(), e);
			throw new AssetNotFoundException(assetID, assetVersion, e
					.getMessage());
		} catch (RAMEntitlementException e) {
			logger.info(e.getMessage(), e);
			throw new EntitlementException(e.getUid(), e.getTeamSpaceID(), e
					.getMessage());
		}
	}

	// Build results found between the assets and any corresponding policies
	private Result[] getAssetPolicyResults(IAsset asset,
			IUser user) throws IRepositoryAccess.AssetNotFoundException {
		List results = new ArrayList();
		if (asset != null) {
			AssetReviews assetReviews = AssetManager.getInstance()
					.getAssetReviews(user, asset);
			if (assetReviews != null) {
				AssetReviews.AssetPolicyComplianceResult[] complianceResults = assetReviews
						.getAssetPolicyComplianceResultMetrics();
				if (complianceResults != null) {
					for (int rc = 0; rc < complianceResults.length; rc++) {
						Result result = complianceResults[rc].getResult();
						if (result != null) {
							results.add(result);
						}
					}
				}
			}
		}
		return (Result[]) results.toArray(new Result[results.size()]);
	}

	/**
	 * Returns -1 when the metrics query for this asset's SDO id gives no row. Only the first row
	 * is read. The asset must be an IInternalAsset, or the cast fails.
	 */
	private long getAssetExpirationDate(IAsset asset) {
		// default - no expiration date set
		long expiration = -1;
		IRepositoryAccess repAccess = IRepositoryAccess.FACTORY.getInstance();
		ClosableIterator<IRepositoryAccess.MetricsQueryResult> itr = repAccess
				.getMetricsQueryIterator(null, null, ((IInternalAsset) asset)
						.getAssetSDO().getId(), false,
						new int[] { 150 });
		try {
			if (itr.hasNext()) {
				IRepositoryAccess.MetricsQueryResult qresult = (IRepositoryAccess.MetricsQueryResult) itr
						.next();
				expiration = qresult.getTimestamp().getTime();
			}
		} finally {
			itr.close();
		}
		return expiration;
	}

	private AssetInformation[] getAssetVersions(IAsset asset, IUser user) {
		return DataUtilities.copy(AssetManager.getInstance().getAssetVersions(
				asset, user));
	}

	public void deleteAssetByID(AssetIdentification asset)
			throws AssetNotFoundException, EntitlementException, RAMException {
		// The pending flag picks a submission asset rather than a published one.
		deleteAsset(asset.getGUID(), asset.getVersion(), asset
				.isPendingAsset());
	}

	public void deleteAsset(String assetID, String assetVersion)
			throws AssetNotFoundException, EntitlementException, RAMException {
		// Always deletes the non-submission asset.
		deleteAsset(assetID, assetVersion, false);
	}

	private void deleteAsset(String assetID, String assetVersion,
			boolean submissionAsset) throws AssetNotFoundException,
			EntitlementException, RAMException {
		try {
			IUser user = getCurrentUser();
			AssetManager manager = AssetManager.getInstance();
			IAsset iAsset = manager.getAsset(user, assetID, assetVersion,
					submissionAsset);
			manager.deleteAsset(user, iAsset);
		} catch (IRepositoryAccess.AssetNotFoundException e) {
			logger.warn(e.getMessage(), e);
			throw new AssetNotFoundException(assetID, assetVersion, e
					.getMessage());
		} catch (RAMEntitlementException e) {
			logger.info(e.getMessage(), e);
			throw new EntitlementException(e.getUid(), e.getTeamSpaceID(), e
					.getMessage());
		} catch (Exception e) {
			logger.warn(e.getMessage(), e);
			if (e instanceof RAMRuntimeException)
				throw (RAMRuntimeException) e;
			throw new RAMRuntimeException(e.getLocalizedMessage(), e);
		}
	}

	private Artifact[] getArtifactDetails(IAsset asset) {
		Artifact[] artifactDetails = DataUtilities.copyArtifacts(asset);
		return artifactDetails;
	}

	/**
	 * Returns CommunityInformation for all groups that current users can submit
	 * assets to.
	 * 
	 */
	public CommunityInformation[] getCreateGroups()
			throws RAMException {
		try {
			return DataUtilities.copy(AssetManager.getInstance()
					.getSubmitGroups(getCurrentUser()));
		} catch (RuntimeException e) {
			logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}

	public AssetTypeSO[] getAllAssetTypes()
			throws RAMException {
		try {
			List assetTypes = AssetTypeManager.getInstance().getAssetTypes();
			return DataUtilities.copy((AssetType[]) assetTypes
					.toArray(new AssetType[assetTypes
							.size()]), IRepositoryAccess.FACTORY.getInstance()
					.getResourceSet());
		} catch (RuntimeException e) {
			logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}

	}

	public AssetAttributeSO[] getAllAttributes()
			throws RAMException {
		try {
			Attribute[] attributes = AssetTypeManager
					.getInstance().getAttributes();
			return DataUtilities.copy(Arrays.asList(attributes),
					IRepositoryAccess.FACTORY.getInstance().getResourceSet());
		} catch (RuntimeException e) {
			logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}

	@Override
	public String getServerPath()
			throws RAMException {
		// Unlike most methods here, runtime failures are not wrapped.
		return ConfigurationManager.getInstance().getProperty(
				"ram.serverPath");
	}

	public RelationshipType[] getAllAssetRelationTypes()
			throws RAMException {
		try {
			List types = AssetRelationshipManager.getInstance()
					.getAssetRelationshipTypes();
			HashMap reverseNameLookUp = new HashMap();
			// create reverse name lookup
			for (int i = 0; i < types.size(); i++) {
				AssetRelationType sdoType = (AssetRelationType) types.get(i);
				if (sdoType.getReverseName() != null) {
					reverseNameLookUp.put(sdoType.getName(), sdoType
							.getReverseName());
					reverseNameLookUp.put(sdoType.getReverseName(), sdoType
							.getName());
				}
			}
			// set reverse names
			AssetRelationType[] ret = new AssetRelationType[types.size()];
			for (int i = 0; i < ret.length; i++) {
				AssetRelationType sdoType = (AssetRelationType) types.get(i);
				// Add reverse name only if AssetRelationType lacks it
				if (sdoType.getReverseName() == null
						&& reverseNameLookUp.containsKey(sdoType.getName()))
					((AssetRelationTypeImpl) sdoType)
							.setReverseName((String) reverseNameLookUp
									.get(sdoType.getName()));
				ret[i] = sdoType;
			}
			return DataUtilities.copy(ret);
		} catch (RuntimeException e) {
			logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}

	public State[] getAllStates() throws RAMException {
		try {
			List states = IRepositoryAccess.FACTORY.getInstance()
					.getAssetStates();
			return DataUtilities
					.copy((com.ibm.ram.repository.sdo.State[]) states
							.toArray(new com.ibm.ram.repository.sdo.State[states
									.size()]));
		} catch (RuntimeException e) {
			logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}

}
