package com.ibm.ram.repository.ws.core;
import com.ibm.ram.common.data.AssetIdentification;
import com.ibm.ram.common.data.Forum;
import com.ibm.ram.common.data.Post;
import com.ibm.ram.common.data.Topic;
import com.ibm.ram.common.data.exception.AssetLockedException;
import com.ibm.ram.common.data.exception.AssetNotFoundException;
import com.ibm.ram.common.data.exception.AssetTypeNotFoundException;
import com.ibm.ram.common.data.exception.EntitlementException;
import com.ibm.ram.common.data.exception.RAMException;
import com.ibm.ram.common.data.exception.RAMRuntimeException;
import com.ibm.ram.common.data.exception.ResourceGroupNotFoundException;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.internal.access.ws.RAM1;
import com.ibm.ram.internal.common.data.ActivitySO;
import com.ibm.ram.internal.common.data.AssetTypeCommunityRelationshipSO;
import com.ibm.ram.internal.common.data.LibraryInformationSO;
import com.ibm.ram.internal.common.data.LibrarySO;
import com.ibm.ram.internal.common.util.ParallelWriterReader;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.ForumManager;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.assets.IInternalAsset;
import com.ibm.ram.repository.audit.ActivityFactory;
import com.ibm.ram.repository.audit.ActivityManager;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.core.AssetTypeManager;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.ImportModelException;
import com.ibm.ram.repository.core.LibraryManager;
import com.ibm.ram.repository.review.Message;
import com.ibm.ram.repository.review.ReviewManager;
import com.ibm.ram.repository.sdo.AssetType;
import com.ibm.ram.repository.sdo.AssetTypeCommunityRelationship;
import com.ibm.ram.repository.sdo.Asset_sdo;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.sdo.SDOFactory;
import com.ibm.ram.repository.sdo.User;
import com.ibm.ram.repository.security.IInternalUser;
import com.ibm.ram.repository.security.IInternalUserInformation;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.IUserInformation;
import com.ibm.ram.repository.security.RAMEntitlementException;
import com.ibm.ram.repository.util.DataUtilities;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpSession;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class RAM1Impl implements RAM1 {

	private static Logger logger = Logger.getLogger(RAM1Impl.class);

	private static final Logger _user = Logger.getLogger("com.ibm.ram.userMgmt.ram1impl");

	private HttpSession httpSession;

	private IUser currentUser;

	private ActivitySO recordActivity(int activityType, long numberData, String stringData,
			String longStringData, String assetID, String assetVersion, boolean submissionAsset,
			String asUserID, long timestamp) throws RAMException, AssetNotFoundException,
			EntitlementException {
		// Besides the client range, three built-in metric types are accepted
		if (activityType != 620
				&& activityType != 621
				&& activityType != 608
				&& !(activityType >= 1000 && activityType <= 1100)) {
			throw new RAMException("Activity types should be within the range 1000-1100", true);
		}
		ActivityManager manager = ActivityManager.getInstance();
		IUserInformation user;
		if (asUserID != null) {
			user = com.ibm.ram.repository.security.SecurityManager.getManager().getUserInfo(asUserID);
		} else {
			user = getCurrentUser();
		}
		IAsset asset = null;
		if (assetID != null && assetVersion != null) {
			asset = getAsset(assetID, assetVersion, submissionAsset, getCurrentUser());
		}
		long activityID = manager.recordActivity(activityType,
				timestamp < 0L ? null : new Timestamp(timestamp), asset, user, numberData,
				stringData, new ParallelWriterReader.StringWriterRunnable("Writing client metric", longStringData));
		return getActivity(activityID);
	}

	public ActivitySO updateActivity(long activityID, int activityType, long numberData,
			String stringData, String longStringData, String assetID, String assetVersion,
			String asUserID, long timestamp) throws RAMException, AssetNotFoundException,
			EntitlementException {
		try {
			return updateActivity(activityID, activityType, numberData, stringData,
					longStringData, assetID, assetVersion, asUserID, false, timestamp);
		} catch (RuntimeException e) {
			logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}

	public ActivitySO updateActivityByID(long activityID, int activityType, long numberData,
			String stringData, String longStringData, AssetIdentification asset, String asUserID,
			long timestamp) throws RAMException, AssetNotFoundException, EntitlementException {

		try {
			return updateActivity(activityID, activityType, numberData, stringData,
					longStringData, asset.getGUID(), asset.getVersion(), asUserID,
					asset.isPendingAsset(), timestamp);
		} catch (RuntimeException e) {
			logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}

	private ActivitySO updateActivity(long activityID, int activityType, long numberData,
			String stringData, String longStringData, String assetID, String assetVersion,
			String asUserID, boolean submissionAsset, long timestamp) throws RAMException,
			AssetNotFoundException, EntitlementException {
		if (!(activityType >= 1000 && activityType <= 1100)) {
			throw new RAMException("Activity types should be within the range 1000-1100", true);
		}
		ActivityManager manager = ActivityManager.getInstance();
		User user;
		if (asUserID != null) {
			IUserInformation asUserInfo = com.ibm.ram.repository.security.SecurityManager.getManager()
					.getUserInfo(asUserID);
			user = ((IInternalUserInformation) asUserInfo).getDBUser();
		} else {
			user = ((IInternalUserInformation) getCurrentUser()).getDBUser();
		}
		Asset_sdo asset = null;
		if (assetID != null && assetVersion != null) {
			IAsset iAsset = getAsset(assetID, assetVersion, submissionAsset, getCurrentUser());
			asset = ((IInternalAsset) iAsset).getAssetSDO();
		}
		ActivitySO activitySO = getActivity(activityID);
		ActivityManager.UpdateMetricFields upm = new ActivityManager.UpdateMetricFields(activitySO.getActivityId(), activitySO
				.getCollisionCount());
		upm.setMetricType(activityType);
		if (timestamp < 0L) {
			upm.resetTimestamp();
		} else if (activitySO.getTimestamp() != timestamp) {
			upm.setTimestamp(new Timestamp(timestamp));
		}
		upm.setAsset(asset);
		if (user.getId() != ((IInternalUser) activitySO.getUser()).getDBUserId()) {
			upm.setUser(user);
		}
		if (activitySO.getNumberData() != numberData) {
			upm.setNumberData(numberData);
		}
		if (!UtilitiesCommon.objectsEqual(stringData, activitySO.getStringData())) {
			upm.setStringData(stringData);
		}
		if (!UtilitiesCommon.objectsEqual(longStringData, activitySO.getLongStringData())) {
			upm.setLongStringData(new ParallelWriterReader.StringWriterRunnable("Writing client metric", longStringData));
		}

		manager.updateActivity(upm);
		return getActivity(activityID);
	}

	private ActivitySO getActivity(long activityID) {
		ActivitySO activity = null;
		try {
			if (activityID > -1L) {
				IRepositoryAccess.MetricsQueryResult result = IRepositoryAccess.FACTORY
						.getInstance().getMetric(activityID);
				activity = DataUtilities.copy(ActivityFactory.createActivity(result));
			}
		} catch (IRepositoryAccess.MetricNotFoundException e) {
			logger.warn(e.getMessage(), e);
		}
		return activity;
	}

	public String[] changeAssetStateByID(AssetIdentification asset, String newState, boolean force)
			throws RAMException, AssetNotFoundException, EntitlementException,
			AssetLockedException {
		try {
			return changeAssetState(asset.getGUID(), asset.getVersion(), asset.isPendingAsset(),
					newState, force);
		} catch (RuntimeException e) {
			logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}

	public String[] changeAssetState(String assetID, String assetVersion, String newState,
			boolean force) throws RAMException, AssetNotFoundException, EntitlementException,
			AssetLockedException {
		try {
			return changeAssetState(assetID, assetVersion, false, newState, force);
		} catch (RuntimeException e) {
			logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}

	private String[] changeAssetState(String assetID, String assetVersion, boolean submissionAsset,
			String newState, boolean force) throws RAMException, AssetNotFoundException,
			EntitlementException, AssetLockedException {
		String[] messages = null;
		AssetManager assetManager = AssetManager.getInstance();
		IUser user = getCurrentUser();
		try {
			IAsset asset = assetManager.getAsset(user, assetID, assetVersion, submissionAsset);
			IAsset newAsset = null;
			if (force) {
				assetManager.assertForceStateChange(user, asset);
				try {
					newAsset = assetManager.forceStateChange(user, asset, ReviewManager
							.getStateNamed(newState));
				} catch (IRepositoryAccess.CollisionDetectedException e) {
					logger.warn(e.getMessage(), e);
					throw new RAMException(e.getMessage(), true);
				}
			} else if ("Archived".equals(newState)) {
				if ("Retired".equals(asset.getStateStr())) {
					assetManager.assertArchive(user, asset);
					Message[] reviewMessages = assetManager.archiveAsset(user, asset);
					messages = getReviewMessages(reviewMessages);
				}
			} else if ("Retired".equals(newState)) {
				assetManager.assertRetire(user, asset);
				Message[] reviewMessages = assetManager.retireAsset(user, asset);
				messages = getReviewMessages(reviewMessages);
			}
			if (messages == null || messages.length < 1) {
				if (newAsset == null) {
					newAsset = assetManager.getAsset(user, assetID, assetVersion, submissionAsset);
				}
				String changedState = newAsset.getStateStr();
				if (changedState == null || !changedState.equals(newState)) {
					// The state did not change; return a message saying so.
					if (messages == null || messages.length < 1) {
						messages = new String[1];
					}
					String fromState = (changedState == null) ? "none" : changedState;
					String toState = (newState == null) ? "none" : newState;
					messages[0] = new StringBuilder("Unable to change state of asset")
							.append(" from ").append(fromState).append(" to ").append(toState)
							.append(".").toString();
				}
			}
			return messages;
		} catch (IRepositoryAccess.AssetNotFoundException e) {
			logger.warn(e.getMessage(), e);
			throw new AssetNotFoundException(assetID, assetVersion, e.getMessage());
		} catch (RAMEntitlementException e) {
			logger.info(e.getMessage(), e);
			throw new EntitlementException(e.getUid(), e.getTeamSpaceID(), e.getMessage());
		} catch (IRepositoryAccess.AssetLockedException e) {
			logger.warn(e.getMessage(), e);
			throw new AssetLockedException(assetID, assetVersion, e.getMessage());
		} catch (RuntimeException e) {
			logger.error(e.getMessage(), e);
			throw e;
		}
	}

	private String[] getReviewMessages(Message[] reviewMessages) {
		String[] messages = null;
		if (reviewMessages != null) {
			messages = new String[reviewMessages.length];
			for (int rmc = 0; rmc < reviewMessages.length; rmc++) {
				String prefix = "";
				if (reviewMessages[rmc].getType() == 4) {
					prefix = "Error: ";
				} else if (reviewMessages[rmc].getType() == 2) {
					prefix = "Warning: ";
				} else if (reviewMessages[rmc].getType() == 8) {
					prefix = "Information: ";
				}
				messages[rmc] = new StringBuilder(String.valueOf(prefix)).append(
						reviewMessages[rmc].getMessage()).toString();
			}
		}
		return messages;
	}

	public void updateCommunityAssetTypes(AssetTypeCommunityRelationshipSO communityAssetType)
			throws RAMException, EntitlementException, ResourceGroupNotFoundException,
			AssetTypeNotFoundException {
		if (communityAssetType != null) {
			try {
				IRepositoryAccess repository = IRepositoryAccess.FACTORY.getInstance();
				AssetTypeManager typeManager = AssetTypeManager.getInstance();
				IUser currentUser = getCurrentUser();
				ResourceGroup community = getCommunity(repository, communityAssetType
						.getCommunity().getId());
				typeManager.assertUpdate(currentUser, community);
				AssetTypeCommunityRelationship rel = SDOFactory.eINSTANCE
						.createAssetTypeCommunityRelationship();
				rel.setCommunity(community);
				rel.setConfiguration(communityAssetType.getConfiguration());
				rel.setDescription(communityAssetType.getDescription());
				rel.setLocal(communityAssetType.isLocal());
				rel.setCollisionCount(communityAssetType.getCollisionCount());
				AssetType assetType = typeManager.getAssetType(communityAssetType
						.getAssetTypeID());
				rel.setAssetTypeRelationship_assetType(assetType);
				typeManager.updateAssetTypeCommunities(
						new AssetTypeCommunityRelationship[] { rel }, currentUser);
			} catch (RAMEntitlementException e) {
				logger.info(e.getMessage(), e);
				throw new EntitlementException(e.getUid(), e.getTeamSpaceID(), e.getMessage());
			} catch (IRepositoryAccess.ResourceGroupNotFoundException e) {
				logger.warn(e.getMessage(), e);
				throw new ResourceGroupNotFoundException(communityAssetType.getCommunity().getId(),
						e.getMessage());
			} catch (AssetTypeManager.CommunityRelationshipNotFoundException e) {
				logger.warn(e.getMessage(), e);
				throw new RAMException(e.getMessage(), true);
			} catch (IRepositoryAccess.AssetTypeNotFoundException e) {
				logger.warn(e.getMessage(), e);
				throw new AssetTypeNotFoundException(communityAssetType.getMasterAssetType()
						.getURI(), e.getMessage());
			} catch (IRepositoryAccess.CollisionDetectedException e) {
				logger.warn(e.getMessage(), e);
				throw new RAMException(e.getMessage(), true);
			} catch (RuntimeException e) {
				logger.warn(e.getMessage(), e);
				throw new RAMRuntimeException(e.getMessage(), e);
			}
		}

	}

	public void deleteCommunityAssetType(AssetTypeCommunityRelationshipSO communityAssetType)
			throws RAMException, EntitlementException, ResourceGroupNotFoundException,
			AssetTypeNotFoundException {
		if (communityAssetType != null) {
			try {
				IRepositoryAccess repository = IRepositoryAccess.FACTORY.getInstance();
				AssetTypeManager typeManager = AssetTypeManager.getInstance();
				IUser currentUser = getCurrentUser();
				ResourceGroup community = getCommunity(repository, communityAssetType
						.getCommunity().getId());
				typeManager.assertDelete(currentUser, community);
				AssetTypeCommunityRelationship rel = SDOFactory.eINSTANCE
						.createAssetTypeCommunityRelationship();
				rel.setCommunity(community);
				rel.setConfiguration(communityAssetType.getConfiguration());
				rel.setDescription(communityAssetType.getDescription());
				rel.setLocal(communityAssetType.isLocal());
				rel.setCollisionCount(communityAssetType.getCollisionCount());
				AssetType assetType = typeManager.getAssetType(communityAssetType
						.getMasterAssetType().getId());
				rel.setAssetTypeRelationship_assetType(assetType);
				typeManager.deleteAssetTypeCommunities(
						new AssetTypeCommunityRelationship[] { rel }, currentUser);
			} catch (RAMEntitlementException e) {
				logger.info(e.getMessage(), e);
				throw new EntitlementException(e.getUid(), e.getTeamSpaceID(), e.getMessage());
			} catch (IRepositoryAccess.ResourceGroupNotFoundException e) {
				logger.warn(e.getMessage(), e);
				throw new ResourceGroupNotFoundException(communityAssetType.getCommunity().getId(),
						e.getMessage());
			} catch (IRepositoryAccess.AssetTypeNotFoundException e) {
				logger.warn(e.getMessage(), e);
				throw new AssetTypeNotFoundException(communityAssetType.getMasterAssetType()
						.getURI(), e.getMessage());
			} catch (IRepositoryAccess.CollisionDetectedException e) {
				logger.warn(e.getMessage(), e);
				throw new RAMException(e.getMessage(), true);
			} catch (RuntimeException e) {
				logger.warn(e.getMessage(), e);
				throw new RAMRuntimeException(e.getMessage(), e);
			}
		}
	}

	private static boolean isUserLog() {

		if (!logger.isDebugEnabled() && !_user.isInfoEnabled()) {
			return false;
		}

		return true;
	}

	private static void userLog(String msg) {
		logger.debug(msg);
		_user.info(msg);
	}

	public void releaseLicenses() throws RAMException {
		try {
			if (httpSession != null) {
				if (isUserLog()) {
					userLog(new StringBuilder("Releasing web services licenses for ").append(
							getCurrentUser().getUid()).append(" session ").append(
							httpSession.getId()).toString());
				}
				httpSession.invalidate();
			}
		} catch (RuntimeException e) {
			logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}

	public String getUniqueID() throws RAMException {
		return ConfigurationManager.getInstance().getProperty("ram.repositoryId");
	}

	public Forum[] getForums(int[] forumIDs, boolean includeTopics, boolean includePosts)
			throws RAMException {
		try {
			Forum[] forums = null;
			if (forumIDs != null) {
				// Posts are only loaded together with their topics
				includeTopics = includePosts ? includePosts : includeTopics;
				forums = new Forum[forumIDs.length];
				for (int fc = 0; fc < forumIDs.length; fc++) {
					com.ibm.ram.problems.Forum forum = ForumManager.getInstance().getForum(
							getCurrentUser(), forumIDs[fc], includeTopics);
					forums[fc] = DataUtilities.copy(forum);
				}
			}
			return forums;
		} catch (RuntimeException e) {
			logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}

	public Topic[] getTopics(int[] topicIDs, boolean includePosts) throws RAMException {
		try {
			Topic[] topics = null;
			if (topicIDs != null) {
				topics = new Topic[topicIDs.length];
				for (int tc = 0; tc < topicIDs.length; tc++) {
					com.ibm.ram.problems.Topic topic = ForumManager.getInstance().getTopic(
							getCurrentUser(), topicIDs[tc], includePosts);
					topics[tc] = DataUtilities.copy(topic);
				}
			}
			return topics;
		} catch (RuntimeException e) {
			logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}

	public Post[] getPosts(int[] postIDs) throws RAMException {
		try {
			Post[] posts = null;
			if (postIDs != null) {
				posts = new Post[postIDs.length];
				for (int pc = 0; pc < postIDs.length; pc++) {
					posts[pc] = DataUtilities.copy(ForumManager.getInstance().getPost(
							getCurrentUser(), postIDs[pc]));
				}
			}
			return posts;
		} catch (RuntimeException e) {
			logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}

	public LibraryInformationSO[] getLibraryInformations(String[] libraryIDs,
			String[] libraryVersions) throws RAMException {
		try {
			List libraryList = new ArrayList();
			LibraryManager manager = new LibraryManager(getCurrentUser());
			if (libraryVersions != null) {
				if (libraryIDs == null || libraryIDs.length != libraryVersions.length) {
					throw new RAMException("Cannot determine libraries with only versions", true);
				}
				for (int lc = 0; lc < libraryIDs.length; lc++) {
					libraryList.add(DataUtilities.copy(manager.getLibrary(libraryIDs[lc],
							libraryVersions[lc])));
				}
			} else {
				if (libraryIDs == null) {
					libraryIDs = manager.getUniqueLibraryIDs();
				}
				if (libraryIDs != null) {
					for (int lc = 0; lc < libraryIDs.length; lc++) {
						LibraryManager.LibraryInformation[] infos = manager
								.getVersions(libraryIDs[lc]);
						if (infos != null) {
							for (int ic = 0; ic < infos.length; ic++) {
								libraryList.add(DataUtilities.copy(infos[ic]));
							}
						}
					}
				}
			}
			return (LibraryInformationSO[]) libraryList
					.toArray(new LibraryInformationSO[libraryList.size()]);
		} catch (RuntimeException e) {
			logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}

	public LibrarySO[] getLibraries(String[] libraryIDs, String[] libraryVersions)
			throws RAMException {
		try {
			LibrarySO[] libraries = null;
			if (libraryIDs != null && libraryVersions != null
					&& libraryIDs.length == libraryVersions.length) {
				LibraryManager manager = new LibraryManager(getCurrentUser());
				libraries = new LibrarySO[libraryIDs.length];
				for (int lc = 0; lc < libraryIDs.length; lc++) {
					try {
						manager.getImportInput(libraryIDs[lc], libraryVersions[lc]);
					} catch (IRepositoryAccess.AssetNotFoundException e) {
						logger.log(Level.WARN, e.getMessage(), e);
					} catch (IOException e) {
						logger.log(Level.WARN, e.getMessage(), e);
					} catch (ImportModelException e) {
						logger.log(Level.WARN, e.getMessage(), e);
					}
				}
			}
			return libraries;
		} catch (RuntimeException e) {
			logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}

}
