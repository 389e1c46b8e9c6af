package com.ibm.ram.repository.assets;
import com.ibm.fsearch.InvalidQueryException;
import com.ibm.ram.common.data.AssetIdentification;
import com.ibm.ram.common.emf.ManagementStyle;
import com.ibm.ram.common.emf.PackageType;
import com.ibm.ram.common.emf.SubscriptionFrequency;
import com.ibm.ram.common.util.AssetUtil;
import com.ibm.ram.common.util.ClosableIterator;
import com.ibm.ram.common.util.DeltaAssetFileBuilder;
import com.ibm.ram.common.util.ManifestAccessor.ClassificationInfo;
import com.ibm.ram.common.util.ManifestBuilder;
import com.ibm.ram.common.util.ValidationManager;
import com.ibm.ram.defaultprofile.ClassificationSchema;
import com.ibm.ram.defaultprofile.NodeDescriptor;
import com.ibm.ram.defaultprofile.util.Utilities;
import com.ibm.ram.devops.DevOpsManager;
import com.ibm.ram.internal.common.util.AbstractMimeTypeResolver;
import com.ibm.ram.internal.common.util.SearchUtil;
import com.ibm.ram.internal.jaxb.Asset;
import com.ibm.ram.internal.jaxb.User;
import com.ibm.ram.internal.jaxb.util.AssetPropOptions;
import com.ibm.ram.repository.audit.ActivityManager;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.core.AssetTypeManager;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.IRepositoryAccess.AssetAlreadyExistsException;
import com.ibm.ram.repository.core.IRepositoryAccess.AssetLockedException;
import com.ibm.ram.repository.core.IRepositoryAccess.AssetNotFoundException;
import com.ibm.ram.repository.core.IRepositoryAccess.AssetTypeNotFoundException;
import com.ibm.ram.repository.core.IRepositoryAccess.CollisionDetectedException;
import com.ibm.ram.repository.core.IRepositoryAccess.MetricsQueryResult;
import com.ibm.ram.repository.core.IRepositoryAccess.RepositoryException;
import com.ibm.ram.repository.core.RepositorySessionHandler;
import com.ibm.ram.repository.core.RepositoryValidationManager;
import com.ibm.ram.repository.export.ThumbnailManager;
import com.ibm.ram.repository.lifecycle.AssetLifecycleManager;
import com.ibm.ram.repository.logging.PerformanceLoggingUtil;
import com.ibm.ram.repository.rest.RestUtils;
import com.ibm.ram.repository.review.ReviewManager;
import com.ibm.ram.repository.sdo.AssetType;
import com.ibm.ram.repository.sdo.Asset_sdo;
import com.ibm.ram.repository.sdo.Entitlement;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.sdo.State;
import com.ibm.ram.repository.search.query.BasicQuery;
import com.ibm.ram.repository.search.query.QueryBuilder;
import com.ibm.ram.repository.search.query.QueryUtilities;
import com.ibm.ram.repository.security.IInternalUser;
import com.ibm.ram.repository.security.IInternalUserInformation;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.IUserInformation;
import com.ibm.ram.repository.security.PreferenceManager;
import com.ibm.ram.repository.security.RAMAssetEntitlementException;
import com.ibm.ram.repository.security.RAMEntitlementException;
import com.ibm.ram.repository.storage.AccessContext;
import com.ibm.ram.repository.storage.IAccessContext;
import com.ibm.ram.repository.subscription.SubscriptionManager;
import com.ibm.ram.repository.util.EncodingUtilities;
import com.ibm.ram.rtc.access.JazzClient;
import com.ibm.ram.rtc.access.JazzClientException;
import com.ibm.ram.rtc.access.LifecycleCollisionException;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.util.EcoreUtil;

public class AssetManager {
	
	/**
	 * Jazz statistics are collected and dumped only when this is true.
	 */
	private static boolean JAZZ_PERFORMANCE_STATISICS = false;
	private static final Logger logger = Logger.getLogger(AssetManager.class);
	private static final Logger PERFORMANCE_LOGGER = Logger.getLogger(
			PerformanceLoggingUtil.getLoggerName(AssetManager.class));
	
	private static final State ASIS_STATE;
	private static final State APPROVED_STATE;
	
	
	public IAsset createNewVersionAsset(
			IUser user, 
			ManifestBuilder bldr, 
			ManagementStyle managementStyle,
			DeltaAssetFileBuilder deltaBuilder, 
			int reviewOption, 
			IUserInformation[] assetOwners, 
			IAsset originalAsset) 
					throws IOException, AssetAlreadyExistsException, RepositoryException, AssetNotFoundException, AssetManager.ValidationException {
		
		// First check entitlement in target community
		ResourceGroup rg = getGroupForAssert(bldr.getCommunity());
		// Both entitlements are checked before initializeCopy, so a refused user leaves the
		// builder untouched.
		this.assertSubmit(user, rg);
		// check entitlement in current community
		this.assertCreateNewVersion(user, originalAsset);
		
		// create a new version
		bldr.initializeCopy(2, originalAsset.getVersion(), getAllAssetVersions(originalAsset), null, null);
		
		AccessContext context = new AccessContext(user, assetOwners);
		context.setCreateFromVersion(originalAsset);
		IAsset newAsset = submitAssetWithState(user, bldr, managementStyle, deltaBuilder, reviewOption, context);
		
		// The activity is recorded only after the new version has been submitted and has an SDO
		// id.
		ActivityManager.getInstance().recordActivity(
				685, 
				null, originalAsset, user, 
				getAssetSDO(newAsset).getId(), newAsset.getVersion(), null);
		return newAsset;
	}
	
	
	public static class ValidationException extends Exception {
		private static final long serialVersionUID = -6989781133111987601L;
		
		private final Map<String, Object> validationMap;

		public ValidationException(Map<String, Object> validationMap) {
			// The message depends on whether the map holds any blocker.
			super(ValidationManager.isAnyBlockers(validationMap) 
					? CoreMessages.getString("AssetManager.37") 
					: CoreMessages.getString("AssetManager.38"));
			this.validationMap = validationMap;
		}
		
		public Map<String, Object> getValidationMap() {
			return this.validationMap;
		}
		
		public boolean isAnyBlockers() {
			return ValidationManager.isAnyBlockers(getValidationMap());
		}
	}
	
	
	private IAsset submitAssetWithState(IUser user, ManifestBuilder bldr, ManagementStyle managementStyle, DeltaAssetFileBuilder deltaBuilder, int reviewSaveOption, IAccessContext context) 
		throws IOException, AssetAlreadyExistsException, RepositoryException, AssetManager.ValidationException 
	{
		// The start time also serves as the ID that ties the Jazz statistics start and end log
		// entries together.
		long start = System.currentTimeMillis();
		
		// Check for jazz
		try {
			if (JAZZ_PERFORMANCE_STATISICS) {
				if (JazzClient.getInstance().isActive() && PERFORMANCE_LOGGER.isInfoEnabled()) {
					JazzClient.getInstance().collectStatistics("Submit asset ID " + start);
					PERFORMANCE_LOGGER.info("Starting asset submit ID " + start);
				}
			}
		} catch (JazzClientException jce) {
			// Ignore
		}
		
		// time is set only when debug is on. It is read only under the same check in the finally
		// block.
		long time = 0;
		if (logger.isDebugEnabled()) {
			time = System.currentTimeMillis();
		}
		
		// Set up package type node descriptor for this asset
		setPackageType(user, bldr);
		
		IRepositoryAccess repositoryAccess = null;
		Map<Integer, AssetUpdateWrapper> changes = null;
		Asset_sdo assetSDO = null;
		try{
			//Validate assets before upload
			ValidationManager oldVM = bldr.getValidationManager();
			// The caller's validation manager is swapped for a RepositoryValidationManager only
			// for this check. The finally restores it even when a ValidationException is thrown.
			try{
				if(!(oldVM instanceof RepositoryValidationManager)){ 
					bldr.setValidationManager(new RepositoryValidationManager(user));
				}
				
				@SuppressWarnings("rawtypes")
				Map valMap = bldr.getValidationManager().validateBlockerOnly();
				@SuppressWarnings("unchecked")
				boolean anyBlockers = ValidationManager.isAnyBlockers(valMap);
				
				if(anyBlockers){
					throw new ValidationException(valMap);
				}
			} finally {
				bldr.setValidationManager(oldVM);
			}
	
			//Log some interesting information
			long uploadStartTime = 0;
			if (logger.isDebugEnabled()) {
				uploadStartTime = System.currentTimeMillis();
			}
	
			
			repositoryAccess = getRepositoryAccess();
			
			//Clean the description against cross-site scripting
			bldr.setDescription(EncodingUtilities.cleanXSS(bldr.getDescription()));
			
			ThumbnailManager.getInstance().autoGenerateThumbnails(bldr,deltaBuilder,ConfigurationManager.getInstance().getBooleanProperty("com.ibm.featuredContent.auto"));
			
			bldr.setFormatTypes(new AbstractMimeTypeResolver() {
				@Override
				public String getMimeType(String extention) {
					return getDefaultMimeType(extention);
				}
			});
			InputStream assetContents = deltaBuilder != null ? deltaBuilder.getDeltaStream() : null;
			try {
				// Compare related assets before any work is done
				compareRelatedAssets(Collections.<RelatedAsset>emptyList(), bldr, null, context.getUser(), false);
				// changes and assetSDO stay null until this point. The finally block uses that to
				// tell a failure before the upload from one after it.
				changes = new LinkedHashMap<Integer, AssetUpdateWrapper>();
				assetSDO = repositoryAccess.uploadAsset(bldr, managementStyle, assetContents, context, changes);
			} finally {
				// The delta stream is closed whether or not the upload succeeds. A close failure
				// is only logged, so it cannot hide an upload exception.
				if(assetContents != null){
					try {
						assetContents.close();
					} catch (IOException e) {
						logger.warn("Error closing stream.",e); //$NON-NLS-1$
					}
				}
			}
			IAsset asset = new RAMAsset(assetSDO);
			if (logger.isDebugEnabled()) {
				long now = System.currentTimeMillis();
				logger.debug("IRepositoryAccess.uploadAsset() took " + (now-uploadStartTime) + "ms");
			}
	
			//Setup asset state
			try {
				// Non-reviewable assets go through processAssetState with -1. Option -2 forces
				// APPROVED_STATE and -3 forces ASIS_STATE. Each force is skipped when the state id
				// is already 5 or 7 respectively.
				if (!AssetUtil.isReviewableAsset(asset.getManagementStyle())) {
					asset = processAssetState(user, asset, -1);
				} else if (reviewSaveOption == -2) {
					if (asset.getStateId() != 5) {
						forceStateChange(user, asset, APPROVED_STATE);
					}
				} else if (reviewSaveOption == -3) {
					if (asset.getStateId() != 7) {
						forceStateChange(user, asset, ASIS_STATE);
					}
				} else {
					User userWrapper = RestUtils.getUser(user, RestUtils.getServerBaseURL());
					Asset assetWrapper = RestUtils.getAsset(asset, userWrapper, 
							AssetPropOptions.FULL.setLifecycle(false).setCurrentStateHistory(false), 
							RestUtils.getServerBaseURL());
					AssetLifecycleManager alm = new AssetLifecycleManager();
					alm.cacheIAsset(assetWrapper, asset);
					// When a lifecycle matches, legacy policies run first if they apply. If a
					// policy fails, the lifecycle is not saved and the asset is forced to the
					// state named "Draft".
					if (alm.getLifecycleBestMatch(assetWrapper, userWrapper) != null) {
						boolean policiesFailed = false;
						
						if (com.ibm.ram.repository.review.Utilities.isAssetSubjectToLegacyPolicyProcess(asset.getManifestAccessor(), asset.getGroup(), asset.getType())) {
							boolean[] result = new ReviewManager().runPolicyProcesses(asset, user, 0);
							policiesFailed = result[0];
						}
						
						if (!policiesFailed) {
							// Lifecycle
							try {
								alm.save(assetWrapper, userWrapper, true);
							} catch (LifecycleCollisionException e) {
								logger.warn("Collision while submitting asset: ", e);
							}
							asset = alm.getIAssetFromCache(userWrapper, assetWrapper);
						} else {
							asset = (IAsset) forceStateChange(user, asset, ReviewManager.getStateNamed("Draft"));
						}
					} else if (com.ibm.ram.repository.review.Utilities.isAssetSubjectToLegacyReviewProcess(asset.getManifestAccessor(), asset.getGroup(), asset.getType())) {
						// No lifecycle
						asset = processAssetState(user, asset, reviewSaveOption);
					} else {
						// No lifecycle
						try {
							alm.save(assetWrapper, userWrapper, true);
						} catch (LifecycleCollisionException e) {
							logger.warn("Collision while submitting asset: ", e);
						}
						asset = alm.getIAssetFromCache(userWrapper, assetWrapper);
					}
				}
	
				// The auto-subscription needs all three: the user can subscribe, the management
				// style allows it, and the user's preference is on.
				if (canSubscribe(user, asset)) {
					if (AssetUtil.autoSubscribe(asset.getManagementStyle())) {
						if (PreferenceManager.isAutoSubscribe(user)) {
							SubscriptionManager.getInstance().addAssetSubscription(user, asset, bldr.getName(), SubscriptionFrequency.DEFAULT_LITERAL);
						}
					}
				}
				
				return asset;
			} catch (Exception e) {
				throw new IllegalStateException(MessageFormat.format(
						CoreMessages.getString("AssetManager.submitFailed"), //$NON-NLS-1$
						bldr.getId(), 
						bldr.getVersion()), e);
			}
		} finally {
			// changes is still null when validation or any step before the upload throws. That
			// case is logged with a stack trace instead of being processed.
			if(repositoryAccess == null
					|| context == null
					|| changes == null){
				logger.error("repositoryAccess or context or changes is NULL. repositoryAccess: "+repositoryAccess+", context: "+context+", changes: "+changes,new Throwable()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}else{
				// The change map is processed only for an asset that was uploaded. This also runs
				// when the state setup below throws.
				if(assetSDO != null){
					repositoryAccess.processAssetChangesMap4AssetSubmit(
							bldr, 
							assetSDO.getId(), 
							changes, 
							0, 
							((IInternalUserInformation)context.getUser()).getDBUserId());
				}
			}
			
			
			try {
				if (JAZZ_PERFORMANCE_STATISICS) {
					if (JazzClient.getInstance().isActive() && PERFORMANCE_LOGGER.isInfoEnabled()) {
						JazzClient.getInstance().dumpStatistics();
						PerformanceLoggingUtil.logPerformance(PERFORMANCE_LOGGER, start, "Ending asset submit ID " + start);
					}
				}
			} catch (JazzClientException jce) {
				// Ignore
			}
	
			if (logger.isDebugEnabled()) {
				long now = System.currentTimeMillis();
				logger.debug("Asset " + bldr + " AssetManager.submitAssetWithState took " + (now-time) + "ms");
			}
		}
	}
	
	/*
	 * Adds the DevOps package type node descriptor that belongs to the asset's
	 * type and community to the manifest, removing a differing package type
	 * that is already there.
	 */
	private void setPackageType(IUser user, ManifestBuilder bldr) {
		ResourceSet rset = bldr.getManifestResourceSet();
		DevOpsManager devOpsManager = new DevOpsManager();
		try {
			AssetType type = AssetTypeManager.getInstance().getAssetType(Utilities.getClassificationSchemaURIString(bldr.getAssetTypeURI(), rset));
			if (type != null) {
				PackageType packageType = DevOpsManager.getPackageType(type.getName(), bldr.getCommunity().getName());
				if (packageType != null && !PackageType.NONE_LITERAL.equals(packageType)) {
					String pkgTypeName = packageType.toString();
					// The new package type node is added only when the manifest has classification
					// infos.
					if (bldr.getClassificationInfos() != null) {
						Collection<ClassificationInfo> cinfos = bldr.getClassificationInfos().values();
						for (ClassificationInfo cinfo : cinfos) {
							if (cinfo.isSchemaSet()) {
								// Only the devops classification is scanned, and the outer loop
								// stops at the first one found. At most one differing package type
								// node is removed.
								if ("classif/devops.xmi#/".equals(cinfo.getURILocalized())) {
									Collection nodeds = cinfo.getNodeDescriptors();
									for (Iterator iterator = nodeds.iterator(); iterator.hasNext();) {
										NodeDescriptor child = (NodeDescriptor) iterator.next();
										NodeDescriptor parent = child.getGeneral();
										if (parent != null && "Package Type".equals(parent.getName())
												&& !child.getName().equals(pkgTypeName)) {
											// Remove a package type that differs from the one for this asset
											bldr.removeNodeDescriptorFromManifest(child);
											break;
										}
									}
									break;
								}
							}
						}
						ClassificationSchema schema = devOpsManager.getSchema("Continuous Delivery");
						if (schema != null) {
							NodeDescriptor category = devOpsManager.getCategory("Continuous Delivery", "Package Type");
							if (category != null) {
								NodeDescriptor descriptor = devOpsManager.getChild(category, pkgTypeName);
								if (descriptor != null) {
									org.eclipse.emf.common.util.URI uri = EcoreUtil.getURI(descriptor);
									// The descriptor is looked up again through the manifest's
									// resource set, so the node added to the manifest comes from
									// that set.
									NodeDescriptor nd = (NodeDescriptor) rset.getEObject(uri, true);
									if (nd != null) {
										bldr.addNodeDescriptorToManifest(nd);	
									}
								}
							}
						}
					}
				}
			}
		} catch (AssetTypeNotFoundException e) {
			// Just log and ignore
			logger.debug(e.getMessage(), e);
		}
	}


	private IRepositoryAccess getRepositoryAccess() {
		return IRepositoryAccess.FACTORY.getInstance();
	}



	private Asset_sdo getAssetSDO(IAsset asset) throws AssetNotFoundException {
		// The cast fails with ClassCastException for an asset that is not an IInternalAsset. A
		// missing SDO is reported as AssetNotFoundException.
		Asset_sdo assetSdo = ((IInternalAsset) asset).getAssetSDO();
		if (assetSdo == null) {
			throw new AssetNotFoundException(CoreMessages.getString("AssetManager.39")); //$NON-NLS-1$
		}
		
		return assetSdo;
	}

	public int getDbId(IAssetInformation asset) throws AssetNotFoundException {
		// Internal asset info carries its DB id directly. Other info costs a repository lookup by
		// identification.
		if(asset instanceof IInternalAssetInformation){
			return ((IInternalAssetInformation)asset).getDbId();
		}
		return getDbId(asset.getAssetIdentification());
	}
	
	public int getDbId(AssetIdentification ai) throws AssetNotFoundException {
		return getRepositoryAccess().getAssetId(ai);
	}

	/**
	 * A downloaded asset paired with the time it was downloaded.
	 */
	public static class RecentDownload{
		private AbstractSearchAsset asset;
		private final Timestamp downloaded;

		public RecentDownload(AbstractSearchAsset asset, Timestamp downloaded) {
			this.asset = asset;
			this.downloaded = downloaded;
		}

		public AbstractSearchAsset getAsset() {
			return this.asset;
		}
		
		public void setAsset(AbstractSearchAsset asset) {
			this.asset = asset;
		}

		public Timestamp getDownloaded() {
			return downloaded;
		}

	}
	
	public RecentDownload[] getUserRecentDownloads(IUser user, Timestamp sinceTime, int max) {
		int userId = ((IInternalUser)user).getDBUser().getId();
		
		IRepositoryAccess repos = getRepositoryAccess();
		ClosableIterator<IRepositoryAccess.MetricsQueryResult> downloads = repos.getMetricsQueryIterator(userId, sinceTime, null, false, new int[]{610});
		StringBuilder query = new StringBuilder(100);
		Map<Integer, Object> recentDownloadMetrics = new LinkedHashMap<Integer, Object>();
		try{
			// A max of -1 means no limit. Otherwise max caps the number of distinct assets, not
			// metric rows, since repeat downloads of an asset are skipped below.
			while(downloads.hasNext()
					&& (max == -1
						|| recentDownloadMetrics.size() < max)){
				MetricsQueryResult r = downloads.next();
				Integer assetID = r.getAssetID();
				// Only the first row seen for an asset is kept. The LinkedHashMap holds that row's
				// timestamp in the order first seen, until the search below swaps it for a
				// RecentDownload.
				if (!recentDownloadMetrics.containsKey(assetID)) {
					if(query.length() != 0){
						query.append(" OR ");
					}
					query.append("(id:(");
					StringBuffer guid = new StringBuffer(r.getAssetGUID());
					int ndx = 0;
					
					//Escape the braces of the GUID for the query
					while(ndx < guid.length()){
						// Each brace gets a backslash put in front of it, which moves the brace
						// one place right, so the index skips 2 to step past both; "{AB}" becomes
						// "\{AB\}" after 4 inserts and moves.
						char c = guid.charAt(ndx);
						if(c == '{' 
								|| c == '}'){
							guid.insert(ndx, '\\');
							ndx += 2;
						}else{
							ndx ++;
						}
					}
						
					query.append(guid.toString());
					query.append(") +version:(");
					query.append(SearchUtil.escapeLuceneCharacters(r.getAssetVersion()));
					query.append("))");
					
					recentDownloadMetrics.put(assetID, r.getTimestamp());
				}
			}
		}finally{
			// Closed in finally so the metrics iterator is released even if reading a row throws.
			downloads.close();
		}
		// An empty query means no download rows were read, so the search is skipped and the result
		// is empty.
		if (query.length() > 0) {
			try {
				QueryBuilder qb = new QueryBuilder(user);
				qb.addQuery(new BasicQuery(query.toString()));
				qb.setSearchShadowAssets(true);
				AbstractSearchAsset[] assets = this.searchAssets(qb).getAssets();
				for (int i = 0; i < assets.length; i++) {
					AbstractSearchAsset info = assets[i];
					Integer id = info.getDbId();
					Object entry = recentDownloadMetrics.get(id);
					// Only an entry still holding a bare Timestamp is replaced. A search hit with
					// no such entry, or one already replaced, is left alone.
					if(entry instanceof Timestamp){
						recentDownloadMetrics.put(id, new RecentDownload(info, (Timestamp)entry));
					}
				}
			} catch (InvalidQueryException e) {
				logger.warn("Invalid recent download query", e);
			}
		}
		// Drop downloads that were not found by the search
		Iterator<Object> iter = recentDownloadMetrics.values().iterator();
		while(iter.hasNext()){
			Object element = iter.next();
			if(element instanceof Timestamp){
				iter.remove();
			}
		}
		// After the drop loop every value is a RecentDownload, so toArray cannot hit an
		// ArrayStoreException. If the query was invalid, every entry is dropped and the array is
		// empty.
		return recentDownloadMetrics.values().toArray(new RecentDownload[recentDownloadMetrics.size()]);
	}


	public boolean canForceStateChange(IUser user, IAssetInformation assetInfo) {

		IAsset asset = validateUserAssetForCan(user,assetInfo);
		if(asset == null){
			return false;
		}
		
		// An asset with a pending submission can never have its state forced, not even by an
		// admin.
		if(asset.isSubmissionPending()){
			return false;
		}

		//If we are an admin then we can always change state
		if(user.isEntitled(asset, Entitlement.ADMIN_LITERAL)){
			return true;
		}

		//if we can review we can always change state
		boolean canReview = com.ibm.ram.repository.review.Utilities.canReviewBoarderReview(user, asset);
		return canReview;
	}


	public void assertForceStateChange(IUser user, IAsset asset) {
		validateUserAssetForEntitlement(user, asset);

		// The publisher license is allocated only after the entitlement check passes.
		if(!canForceStateChange(user,asset)){
			throw new RAMAssetEntitlementException(user, "ForceStateChange", asset);
		}
		//Check that a license is available to force a change to the next state on the human chain.
		RepositorySessionHandler.getRepositorySessionHandler().allocateLicense(com.ibm.ram.repository.security.SecurityManager.PUBLISHER_LICENSE_POLICY);
	}


	public boolean canSubmitWithForceState(IUser user, ResourceGroup community){
		// A null user or community yields false rather than a NullPointerException.
		if(user == null
				|| community == null){
			return false;
		}
		return user.isEntitled(community, Entitlement.ADMIN_LITERAL);
	}
	
	public void assertSubmitWithForceState(IUser user, ResourceGroup community) {
		if(!canSubmitWithForceState(user,community)){
			throw new RAMEntitlementException(user, community, "ForceStateChange");
		}
		//Check that a license is available to force a change to the next state on the human chain.
		RepositorySessionHandler.getRepositorySessionHandler().allocateLicense(com.ibm.ram.repository.security.SecurityManager.PUBLISHER_LICENSE_POLICY);
	}
	/**
	 * @param user The user who forces the state change
	 * @param asset The asset to change
	 * @param state The state to record for the change
	 */
	public IAsset forceStateChange(IUser user, IAsset asset, State state) throws AssetNotFoundException, CollisionDetectedException, AssetLockedException{
		// The submit path calls this too, so forcing a state on submit needs the same admin or
		// review right and takes a license.
		assertForceStateChange(user, asset);

		AssetLifecycleManager alm = new AssetLifecycleManager();
		User userPojo = RestUtils.getUser(user, RestUtils.getServerBaseURL());
		Asset assetPojo = RestUtils.getAsset(asset, userPojo, 
				AssetPropOptions.MINIMUM.setLifecycle(true), RestUtils.getServerBaseURL());
		// Any existing lifecycle is deleted before the state change, so it no longer drives the
		// asset's state.
		if (assetPojo.getLifecycle() != null) {
			alm.deleteAssetLifecycle(assetPojo, userPojo);
		}
		// The given state is used only for this activity record; processStateChange does not
		// receive it.
		ActivityManager.getInstance().recordActivity(278, null, asset, user, state.getId(), "open", null);
		return ReviewManager.getInstance().processStateChange(asset, user);
	}

	public SearchResults getRecentlyUpdatedOwnedAssets(IUser forUser, IUser requestingUser, int max) {
		try{
			QueryBuilder qb = new QueryBuilder(requestingUser);
			qb.setSort("_lastModified_");
			qb.setSortDecending();
			qb.setMaxResults(max);
			qb.setLocale(RepositorySessionHandler.getSessionHandler().getLocale());
			qb.addQuery(new BasicQuery(QueryUtilities.createLuceneFieldQuery("owner", SearchUtil.escapeLuceneCharacters(forUser.getUid()))));
			
			return searchAssets(qb);
		}catch(InvalidQueryException e1){
			logger.warn("Query error",e1);
			// An invalid owner query gives empty results instead of an exception.
			return SearchResults.EMPTY_RESULTS;
		}
	}

}
