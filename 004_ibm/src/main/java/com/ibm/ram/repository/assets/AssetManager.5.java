package com.ibm.ram.repository.assets;

import com.ibm.fsearch.InvalidQueryException;
import com.ibm.fsearch.search.Facet;
import com.ibm.fsearch.search.FacetItem;
import com.ibm.ram.common.data.AssetIdentification;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.internal.common.util.SearchUtil;
import com.ibm.ram.internal.jaxb.AssetID;
import com.ibm.ram.repository.audit.ActivityManager;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.RepositorySessionHandler;
import com.ibm.ram.repository.logging.PerformanceLoggingUtil;
import com.ibm.ram.repository.sdo.Asset_sdo;
import com.ibm.ram.repository.sdo.Entitlement;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.sdo.SDOFactory;
import com.ibm.ram.repository.sdo.Tag;
import com.ibm.ram.repository.sdo.User;
import com.ibm.ram.repository.search.query.BasicQuery;
import com.ibm.ram.repository.search.query.QueryBuilder;
import com.ibm.ram.repository.security.IInternalUser;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.IUserInformation;
import com.ibm.ram.repository.security.RAMEntitlementException;

import commonj.sdo.DataObject;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class AssetManager {

	private static final Logger PERFORMANCE_LOGGER = Logger.getLogger(PerformanceLoggingUtil.getLoggerName(AssetManager.class));
	
	public static final String SORT_VERSION = SearchUtil.getSortableField("_version_"); //$NON-NLS-1$
	
	private Map<String, String[]> recentSearchResults;

	private RAMAsset getAsset(String assetID, String assetVersion, boolean submissionAsset, IRepositoryAccess repositoryAccess) throws IRepositoryAccess.AssetNotFoundException {
		long startTime = System.currentTimeMillis();

		RAMDataRoot assetRoot = null;
		if (!submissionAsset) {
			assetRoot = repositoryAccess.getAssetForExternalId(assetID, assetVersion);
		} else {
			assetRoot = repositoryAccess.getAssetForExternalIdPending(assetID, assetVersion);
		}
		Asset_sdo assetSDO = (Asset_sdo) assetRoot.getAssets().get(0);
		
		PerformanceLoggingUtil.logPerformance(PERFORMANCE_LOGGER, startTime, null);
		
		return new RAMAsset(assetSDO);
	}

	private RAMAsset primGetAsset(int assetDBID, IRepositoryAccess repositoryAccess) throws IRepositoryAccess.AssetNotFoundException {
		RAMDataRoot assetRoot = repositoryAccess.getAssetForId(assetDBID);
		Asset_sdo assetSDO = (Asset_sdo) assetRoot.getAssets().get(0);

		return new RAMAsset(assetSDO);
	}

	private IAsset primGetAsset(IUser user, int assetDBID, boolean addToSearchResults) throws IRepositoryAccess.AssetNotFoundException {
		IRepositoryAccess repositoryAccess = getRepositoryAccess();
		RAMAsset asset = primGetAsset(assetDBID, repositoryAccess);
		assertReadDetails(user, asset);
		
		if (!canDownload(user, asset)) {
			asset.setNotDownloadable();
		}
		if (addToSearchResults) {
			// treat submission assets differently and don't raise 560 events
			if (!asset.isSubmissionAsset()) {
				if (recentSearchResults != null && recentSearchResults.containsKey(user.getUid())) {
					String[] results = recentSearchResults.get(user.getUid());
					for (int i=1; i<results.length; i++) {
						if (results[i] != null && results[i].equals(asset.getId())) {
							// Asset found in results of user's most recent search
							// Create an activity metric
							ActivityManager.getInstance().recordActivity(560, null, asset, user, Long.MIN_VALUE, results[0], null);
							results[i] = null;
							break;
						}
					}
				}
			}
		}
		return asset;
	}

	private IAsset primGetAsset(IUser user, String assetID, String assetVersion, boolean submissionAsset, boolean addToSearchResults) throws IRepositoryAccess.AssetNotFoundException {
		IRepositoryAccess repositoryAccess = getRepositoryAccess();
		RAMAsset asset = getAsset(assetID, assetVersion, submissionAsset, repositoryAccess);
		assertReadDetails(user, asset);
		Locale locale = RepositorySessionHandler.getRepositorySessionHandler().getLocale();
		PropertiesLoader loader = new PropertiesLoader(asset.getAssetSDO().getStorageURI(), asset.getManifestAccessor(), locale);
		Properties props = loader.getPropertiesFile();
		if (props != null) {
			// this enables language properties files to override manifest file settings
			asset.getManifestAccessor().setLanguageProperties(props);
		}
		
		if (!canDownload(user, asset)) {
			asset.setNotDownloadable();
		}
		if (addToSearchResults) {
			if (!asset.isSubmissionAsset()) {
				// treat submission assets differently and don't raise 560 events
				if (recentSearchResults != null && recentSearchResults.containsKey(user.getUid())) {
					String[] results = recentSearchResults.get(user.getUid());
					for (int i=1; i<results.length; i++) {
						if (results[i] != null && results[i].equals(asset.getId())) {
							// Asset found in results of user's most recent search
							// Create an activity metric
							ActivityManager.getInstance().recordActivity(560, null, asset, user, Long.MIN_VALUE, results[0], null);
							results[i] = null;
							break;
						}
					}
				}
			}
		}
		return asset;
	}

	public IAsset getAsset(IUser user, IAssetInformation assetInformation) throws IRepositoryAccess.AssetNotFoundException {
		if (assetInformation instanceof RAMAsset) {
			// No need to look up additional information on this asset
			// We already aware of RAMAsset current state
			RAMAsset asset = (RAMAsset) assetInformation;
			assertReadDetails(user, asset);
			if (!canDownload(user, asset)) {
				asset.setNotDownloadable();
			}
			return asset;
		} 
		try {
			return primGetAsset(user, assetInformation.getId(), assetInformation.getVersion(), assetInformation.isSubmissionAsset(), true);
		} catch (IRepositoryAccess.AssetNotFoundException e) {
			IRepositoryAccess.CurrentAssetFromHistory assetFromHistory = getCurrentAssetFromHistory(assetInformation);
			return primGetAsset(user, assetFromHistory.getDbid(), true);
		}
	}

	public IAsset getAsset(IUser user, AssetID assetInformation) throws IRepositoryAccess.AssetNotFoundException {
		AssetIdentification id = new AssetIdentification(assetInformation.getGUID(),assetInformation.getVersion());
		return getAsset(user, id);		
	}
	
	public IAsset getAsset(IUser user, AssetIdentification assetIdentification) throws IRepositoryAccess.AssetNotFoundException {
		try {
			return primGetAsset(user, assetIdentification.getGUID(), assetIdentification.getVersion(), assetIdentification.isPendingAsset(), true);
		} catch (IRepositoryAccess.AssetNotFoundException e) {
			IRepositoryAccess.CurrentAssetFromHistory assetFromHistory = getCurrentAssetFromHistory(assetIdentification);
			return primGetAsset(user, assetFromHistory.getDbid(), true);
		}
	}

	/**
	 * Returns the asset with the given id and version. If the version is null or contains a wildcard,
	 * the latest matching version is looked up by a search, first as the given user and, if nothing
	 * is found, as the repository process.
	 * 
	 * @param user
	 * @param assetID
	 *            the id of the asset
	 * @param assetVersion
	 *            the version of the asset
	 * @param submissionAsset
	 *            whether the asset is a submission asset
	 * @return the asset
	 * @throws IRepositoryAccess.AssetNotFoundException
	 */
	public IAsset getAsset(IUser user, String assetID, String assetVersion, boolean submissionAsset) throws IRepositoryAccess.AssetNotFoundException {
		if (UtilitiesCommon.isEmptyString(assetID)) {
			throw new IRepositoryAccess.AssetNotFoundException(
					java.text.MessageFormat.format(CoreMessages
							.getString("exp_ramschemaAccess.asset_not_found"), //$NON-NLS-1$
							new Object[] { assetID, assetVersion })); 
		}
		if (assetVersion == null || assetVersion.indexOf("*") != -1) {
			try {
				String aID = SearchUtil.escapeLuceneCharacters(assetID);
				StringBuffer query = new StringBuffer(
						SearchUtil.getExactFieldQuery("_guid_", aID, false));//$NON-NLS-1$
				query.append(' ');
				query.append(SearchUtil.getExactFieldQuery("_submission_", //$NON-NLS-1$
						String.valueOf(submissionAsset)));
				if (assetVersion != null) {
					query.append(' ');
					query.append(SearchUtil.getExactFieldQuery("_version_", assetVersion, false)); //$NON-NLS-1$
				}
				
				// Include shadow (un-indexed) versions of the asset in the search
				QueryBuilder qb = new QueryBuilder(user);
				qb.setSort(SORT_VERSION);
				qb.setSortDecending();
				qb.setSearchShadowAssets(true);
				qb.addQuery(new BasicQuery(query.toString()));
				SearchResults results = searchAssets(qb);
				List assets = results.getAssetList();
				if (assets == null || assets.size() <= 0) {
					// perform repository process query if nothing found with current user's credentials
					qb.setUser(com.ibm.ram.repository.security.SecurityManager.getManager().getUser("ram.repositoryprocess")); //$NON-NLS-1$
					results = searchAssets(qb);
					assets = results.getAssetList();
				}
				if (assets != null && assets.size() > 0) {
					AbstractSearchAsset asset = (AbstractSearchAsset) assets
							.get(0);
					assetVersion = asset.getVersion();
				}
			} catch (InvalidQueryException e) {
				throw new IRepositoryAccess.AssetNotFoundException(e.getLocalizedMessage());
			}
		}
			
		try {
			return primGetAsset(user, assetID, assetVersion, submissionAsset, true);
		} catch (IRepositoryAccess.AssetNotFoundException e) {
			IRepositoryAccess.CurrentAssetFromHistory assetFromHistory = getCurrentAssetFromHistory(assetID, assetVersion, submissionAsset);
			return primGetAsset(user, assetFromHistory.getDbid(), true);
		}
	}
	

	/**
	 * Get asset by given database ID.
	 * 
	 * @param user
	 * @param assetDBID
	 *            the database id of the asset
	 * @return the asset
	 * @throws IRepositoryAccess.AssetNotFoundException
	 */
	public IAsset getAsset(IUser user, int assetDBID) throws IRepositoryAccess.AssetNotFoundException {
		return primGetAsset(user, assetDBID, false);
	}
	
	public AssetIdentification getAssetIdentification(int assetDBID) throws IRepositoryAccess.AssetNotFoundException {
		IRepositoryAccess access = getRepositoryAccess();
		return access.getAssetIdentification(assetDBID);
	}

	public String getAssetVersionFromHistory(String assetId, String assetVersion, boolean isSubmissionAsset) throws IRepositoryAccess.AssetNotFoundException {
		IRepositoryAccess.CurrentAssetFromHistory assetFromHistory = getCurrentAssetFromHistory(assetId, assetVersion, isSubmissionAsset);
		return assetFromHistory.getVersion();
	}

	
	public IRepositoryAccess.CurrentAssetFromHistory getCurrentAssetFromHistory(String assetId, String assetVersion, boolean isSubmissionAsset) throws IRepositoryAccess.AssetNotFoundException {
		IRepositoryAccess repo = IRepositoryAccess.FACTORY.getInstance();
		IRepositoryAccess.CurrentAssetFromHistory assetFromHistory = repo.
			getAssetCurrentVersionFromHistory(assetId, assetVersion, isSubmissionAsset, false);
		return assetFromHistory;
	}

	public IRepositoryAccess.CurrentAssetFromHistory getCurrentAssetFromHistory(AssetIdentification assetIdentification) throws IRepositoryAccess.AssetNotFoundException {
		return getCurrentAssetFromHistory(assetIdentification.getGUID(), assetIdentification.getVersion(), assetIdentification.isPendingAsset());
	}

	public IRepositoryAccess.CurrentAssetFromHistory getCurrentAssetFromHistory(IAssetInformation assetInformation) throws IRepositoryAccess.AssetNotFoundException {
		return getCurrentAssetFromHistory(assetInformation.getId(), assetInformation.getVersion(), assetInformation.isSubmissionAsset());
	}

	public String getAssetVersionFromHistory(IAssetInformation assetInfo) throws IRepositoryAccess.AssetNotFoundException {
		return getAssetVersionFromHistory(assetInfo.getId(), assetInfo.getVersion(), assetInfo.isSubmissionAsset());
	}

	public String getAssetVersionFromHistory(AssetIdentification assetIdentification) throws IRepositoryAccess.AssetNotFoundException {
		return getAssetVersionFromHistory(assetIdentification.getGUID(), assetIdentification.getVersion(), assetIdentification.isPendingAsset());
	}
	
	/**
	 * Return the metrics for a given asset.
	 * 
	 * @param user
	 * @param asset
	 *            the asset
	 * @return the identified asset metrics.
	 */
	public AssetMetrics getAssetMetrics(IUser user, IAsset asset) {
		assertReadDetails(user, asset);
		return new AssetMetrics((RAMAsset) asset);
	}

	/**
	 * Return the ratings for a given asset.
	 * 
	 * @param user
	 * @param asset
	 *            the asset
	 * @return the identified asset ratings.
	 */
	public AssetRatings getAssetRatings(IUser user, IAsset asset) {
		assertReadDetails(user, asset);		
		return new AssetRatings((RAMAsset) asset);
	}

	/**
	 * Return the tags associated with an asset
	 * 
	 * @param user
	 * @param asset
	 *            the asset
	 * @return array of tags associated with the asset
	 */
	public AssetTag[] getAssetTags(IUser user, IAsset asset) throws IRepositoryAccess.AssetNotFoundException {
		assertReadDetails(user, asset);

		IRepositoryAccess access = getRepositoryAccess();
		RAMDataRoot root = access.getTagsForAsset(getAssetSDO(asset));

		List tagList = root.getTags();
		AssetTag[] tags = new AssetTag[tagList.size()];
		int userId = ((IInternalUser) user).getDBUser().getId();
		for (int i = 0; i < tags.length; i++) {
			Tag tag = (Tag) tagList.get(i);
			IUserInformation taggedUser = (userId==tag.getUserId() ? user : null);
			tags[i] = new AssetTag(tag.getId(), asset, taggedUser, tag.getTag(), tag.getLabel(), taggedUser != null || user.isEntitled(asset, Entitlement.ADMIN_LITERAL));
		}
		return tags;
	}
	/**
	 * Return the user's tags associated with an asset, applied by this user
	 * 
	 * @param user
	 * @param asset
	 *            the asset
	 * @return array of user's tags associated with the asset
	 */
	public AssetTag[] getAssetTagsByUser(IUser user, IAsset asset) throws IRepositoryAccess.AssetNotFoundException {
		assertReadDetails(user, asset);

		IRepositoryAccess access = getRepositoryAccess();
		RAMDataRoot root = access.getTagsForAsset(getAssetSDO(asset));

		List tagList = root.getTags();
		List userTagList = new ArrayList();
		int userId = ((IInternalUser) user).getDBUser().getId();
		for (Iterator iter = tagList.iterator(); iter.hasNext();) {
			Tag tag = (Tag) iter.next();
			// only include tags of user in the return list
			if (tag.getUserId()==userId) {
				userTagList.add(new AssetTag(tag.getId(), asset, user, tag.getTag(), tag.getLabel(), true));
			}
		}
		
		return (AssetTag[]) userTagList.toArray(new AssetTag[userTagList.size()]);
	}

	public Facet getTagCountsByUser(IUser user) {
		IRepositoryAccess access = getRepositoryAccess();
		List userTags = access.getUserTagsForUser(((IInternalUser)user).getDBUser());
		Facet tags = new Facet("fTag",new ArrayList()); //$NON-NLS-1$
		for (Iterator iter = userTags.iterator(); iter.hasNext();) {
			IRepositoryAccess.UserTag userTag = (IRepositoryAccess.UserTag) iter.next();
			
			FacetItem item = new FacetItem(tags.getFacetName(),userTag.getTag(), userTag.getCount());
			tags.getItems().add(item);			
		}
		Collections.sort(tags.getItems(), new Comparator(){

			@Override
			public int compare(Object item, Object item2) {
				return ((FacetItem)item).getItemName().compareTo(((FacetItem)item2).getItemName());
			}});
		return tags;
	}
		
	public IAssetInformation[] getAssetsByUserAndTag(IUser user, String tag) {
		IRepositoryAccess access = getRepositoryAccess();
		RAMDataRoot tagsRoot = access.getTagsForUserAndTag(((IInternalUser)user).getDBUser(), tag);
		IAssetInformation[] assets = new IAssetInformation[tagsRoot.getAssets().size()];
		int i = 0;
		for (Iterator iter = tagsRoot.getAssets().iterator(); iter.hasNext();) {
			Asset_sdo assetSDO = (Asset_sdo) iter.next();
			assets[i++] = new RAMAsset(assetSDO);
		}
		return assets;
	}

	/**
	 * Associate the tags parsed from the given label with this asset
	 * 
	 * @param user
	 * @param asset
	 *            the asset
	 * @param tags
	 *            the label holding the tags
	 * @throws IRepositoryAccess.AssetNotFoundException
	 */
	public void tagAsset(IUser user, IAsset asset, String tags) throws IRepositoryAccess.AssetNotFoundException {
		assertTagAsset(user, asset);

		insecureTagAsset(user, asset, AssetTag.createTagsFromLabel(tags));
	}
	
	/**
	 * Associate AssetTags type objects with this asset
	 * 
	 * @param user
	 *            , asset, array of assetTags
	 * @throws IRepositoryAccess.AssetNotFoundException 
	 */
	public void tagAsset(IUser user, IAsset asset, AssetTag[] tags) throws IRepositoryAccess.AssetNotFoundException {
		assertTagAsset(user, asset);

		insecureTagAsset(user, asset, tags);
	}
			
	private void insecureTagAsset(IUser user, IAsset asset, AssetTag[] tags) throws IRepositoryAccess.AssetNotFoundException {
		User dbUser = ((IInternalUser) user).getDBUser();
		IRepositoryAccess access = getRepositoryAccess();
		RAMDataRoot rootCreateTags = access.createEmptyDataRoot();
		Asset_sdo tagAsset = getRepositoryAccess().addAssetToRoot(rootCreateTags, getAssetSDO(asset));

		for (int i = 0; i < tags.length; i++) {
			Tag tag = SDOFactory.eINSTANCE.createTag();
			tag.setAsset(tagAsset);
			tag.setUserId(dbUser.getId());
			tag.setLabel(tags[i].getLabel());
			tag.setTag(tags[i].getTag());
			rootCreateTags.getTags().add(tag);
			ActivityManager.getInstance().recordActivitySDO(601, null, getAssetSDO(asset), ((IInternalUser) user).getDBUser(), 0, tag.getTag(), null);
		}
		access.applyTagChanges(rootCreateTags);
	}

	public void deleteTag(IUser user, IAsset asset, String tag) throws IRepositoryAccess.AssetNotFoundException {
		assertReadDetails(user, asset);

		IRepositoryAccess access = getRepositoryAccess();
		RAMDataRoot root = access.getTagsForAsset(getAssetSDO(asset));
		for (Iterator iter = root.getTags().iterator(); iter.hasNext();) {
			Tag dbTag = (Tag) iter.next();
			if (dbTag.getTag().equals(tag)) {
				if (dbTag.getUserId() != ((IInternalUser) user).getDBUser().getId() && !user.isEntitled(asset, Entitlement.ADMIN_LITERAL)){
					throw new RAMEntitlementException(user.getUid(), asset.getGroup().getId(), CoreMessages.getString("errorMessage_delete_tags"));
				}
				ActivityManager.getInstance().recordActivitySDO(603, null, dbTag.getAsset(), ((IInternalUser) user).getDBUser(), 0, dbTag.getTag(), null);
				((DataObject) dbTag).delete();
				break;
			}
		}
		access.applyTagChanges(root);
	}

	public void deleteAllTags(IUser user, String tag) {
		IRepositoryAccess access = getRepositoryAccess();
		RAMDataRoot root = access.getTagsForUserAndTag(((IInternalUser)user).getDBUser(), tag);
		for (Iterator iter = root.getTags().iterator(); iter.hasNext();) {
			Tag dbTag = (Tag) iter.next();
			iter.remove();
			ActivityManager.getInstance().recordActivitySDO(603, null, dbTag.getAsset(), ((IInternalUser) user).getDBUser(), 0, dbTag.getTag(), null);
			((DataObject) dbTag).delete();
		}
		access.applyTagChanges(root);
	}

	public void renameAllTags(IUser user, String tag, String newTag) {
		IRepositoryAccess access = getRepositoryAccess();
		User dbUser = ((IInternalUser)user).getDBUser();
		RAMDataRoot root = access.getTagsForUserAndTag(dbUser, tag);
		AssetTag[] newTags = AssetTag.createTagsFromLabel(newTag);
		List addTags = new ArrayList();
		for (Iterator iter = root.getTags().iterator(); iter.hasNext();) {
			Tag dbTag = (Tag) iter.next();
			Asset_sdo assetSDO = dbTag.getAsset();
			iter.remove();
			ActivityManager.getInstance().recordActivitySDO(603, null, assetSDO, ((IInternalUser) user).getDBUser(), 0, dbTag.getTag(), null);
			((DataObject) dbTag).delete();
			
			for (int i = 0; i < newTags.length; i++) {
				Tag newDbTag = SDOFactory.eINSTANCE.createTag();
				newDbTag.setAsset(assetSDO);
				newDbTag.setUserId(dbUser.getId());
				newDbTag.setLabel(newTags[i].getLabel());
				newDbTag.setTag(newTags[i].getTag());
				addTags.add(newDbTag);
				ActivityManager.getInstance().recordActivitySDO(601, null, assetSDO, ((IInternalUser) user).getDBUser(), 0, newTags[i].getTag(), null);
			}
		}
		root.getTags().addAll(addTags);
		access.applyTagChanges(root);
	}

	/**
	 * Retrieve all the reviews for a particular asset
	 * 
	 * @param user
	 * @param asset
	 * @return the reviews of the asset
	 */
	public AssetReviews getAssetReviews(IUser user, IAsset asset) {
		assertReadDetails(user, asset);
		
		return new AssetReviews(asset);
	}

	private static final Pattern NEW_LINE_PATTERN;
	
	/**
	 * Given an asset, a user, a rating and a feedback review, rate the
	 * asset if (1) The user may rate the asset (2) The rating value is
	 * between 1 and 5 (3) The text length of the feedback is not more than
	 * 1024 characters. (4) If user has previously rated the asset, the latest
	 * rating is saved by replacing earlier entry.
	 * 
	 * @param anonymous, user, asset, rating, feedback, ratingTimestamp
	 * @return the metric id created for this rating, or -1 if an existing rating was updated
	 * @throws IRepositoryAccess.AssetNotFoundException
	 * @throws InvalidRatingException
	 * @throws InvalidTextLengthException
	 */
	public long rateAsset(boolean anonymous, IUser user, IAsset asset, int rating, String feedback, Timestamp ratingTimestamp)
			throws IRepositoryAccess.AssetNotFoundException, InvalidRatingException, InvalidTextLengthException {
		assertRateAsset(user, asset);
		long metricID = -1; // default value indicates updated or error
		int ratingType;

		// Filter out any formatting from Feedback and massage text
		feedback = com.ibm.ram.internal.common.util.Utilities.stripHTML(feedback);
		Matcher m = NEW_LINE_PATTERN.matcher(feedback);
		feedback = m.replaceAll("<br>"); //$NON-NLS-1$
		
		if (rating < 1 || rating > 5) {
			throw new InvalidRatingException(rating);
		} else if (feedback != null && feedback.length() > 1024) {
			throw new InvalidTextLengthException(feedback.length(), 1024);
		}
		IRepositoryAccess repositoryAccess = getRepositoryAccess();

		if (anonymous) {
			ratingType = 380;
		} else if (canReviewerRate(user, asset)) {
			ratingType = 310;
		} else {
			ratingType = 350;
		}
		
		// Determine if existing rating is available for update
		AssetRatings.AssetFeedback feedbackObj = null;
		if (!user.isAnonymous())
			feedbackObj = getAssetRatings(user, asset).getUserFeedback(user);
		
		if (feedbackObj != null) {
			// Update the existing activity metric for this rating
			ActivityManager.UpdateMetricFields upm = new ActivityManager.UpdateMetricFields(feedbackObj.getMetricID());
			upm.setMetricType(ratingType);
			upm.setNumberData(rating);
			upm.setStringData(feedback);
			if (ratingTimestamp == null)
				upm.resetTimestamp();
			else
				upm.setTimestamp(ratingTimestamp);
			ActivityManager.getInstance().updateActivity(upm);
		} else {
			// Add this rating - create a new activity metric
			metricID = ActivityManager.getInstance().recordActivity(ratingType, null, asset, user, rating, feedback, null);
		}

		repositoryAccess.markAssetDirty(getAssetSDO(asset).getId());
		return metricID;
	}

	/**
	 * Deletes the given user's rating of an asset
	 * If no rating exists then this method does nothing
	 * 
	 * @param user the user whose rating is deleted
	 * @param asset the asset to delete the rating from
	 * @throws IRepositoryAccess.AssetNotFoundException
	 */
	public void deleteRating(IUser user, IAsset asset) throws IRepositoryAccess.AssetNotFoundException {
		// Determine if existing rating is available for delete
		AssetRatings.AssetFeedback feedbackObj = null;
		if (!user.isAnonymous())
			feedbackObj = getAssetRatings(user, asset).getUserFeedback(user);
		
		if (feedbackObj != null) {
			IRepositoryAccess repositoryAccess = getRepositoryAccess();
			
			// Delete the activity metric for this rating
			ActivityManager.getInstance().deleteActivity(feedbackObj.getMetricID());
			
			repositoryAccess.markAssetDirty(getAssetSDO(asset).getId());
		}
	}
	
	/**
	 * This method updates an existing activity. This
	 * method is to be used only for cases where an asset has already
	 * been rated and the user wants to update the anonymous rating. The
	 * anonymous rating flag is not changed in this process.
	 * 
	 * @param metricID - ID value of the activity metric to update
	 * @param asset - asset that the rating belongs to
	 * @param user - user used to read the asset's ratings
	 * @param ratingValue - the desired rating value
	 * @param feedbackText - text entered by the reviewer associated with the asset
	 * 
	 */	
	public void updateAnonymousRating(long metricID, IAsset asset, IUser user, int ratingValue, String feedbackText) {
		//change nothing about the anonymous rating - just update the rating

		if (asset.isSubmissionAsset()) {
			// can't rate submission assets.
			return;
		}
		
		// fetch the activity
		AssetRatings.AssetFeedback feedbackObj = null;
		feedbackObj = getAssetRatings(user, asset).getFeedback(metricID);
		
		// Filter out any formatting from Feedback and massage text
		if (feedbackText != null) {
			feedbackText = com.ibm.ram.internal.common.util.Utilities.stripHTML(feedbackText);
			Matcher m = NEW_LINE_PATTERN.matcher(feedbackText);
			feedbackText = m.replaceAll("<br>"); //$NON-NLS-1$
		}
		
		// update to the new values
		if (feedbackObj != null) {
			ActivityManager.UpdateMetricFields upm = new ActivityManager.UpdateMetricFields(metricID);
			upm.setNumberData(ratingValue);
			upm.setStringData(feedbackText);
			ActivityManager.getInstance().updateActivity(upm);			
		}
	}

	
}
