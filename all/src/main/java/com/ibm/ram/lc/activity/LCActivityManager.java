/*
 * Mirrors asset review voting into activities on the LC server through LCClient commands. Three
 * public schedulers record an asset's GUID, version and state, plus reviewer, voter or user
 * identifiers, in a map tagged with a job-type key. The map is either serialized onto the job
 * queue or, when asynchronous is false, run at once. runLCActivityJob later deserializes the map
 * and hands it to the matching run method. That method reloads the asset and users, then creates
 * the activity and its to-dos, marks or unmarks a voter's to-do, or completes and deletes the
 * activity.
 */
package com.ibm.ram.lc.activity;

import com.ibm.ram.common.data.UserInformation;
import com.ibm.ram.common.util.ClosableIterator;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.internal.common.util.SerializationHelper;
import com.ibm.ram.internal.common.util.Utilities;
import com.ibm.ram.internal.jaxb.Asset;
import com.ibm.ram.internal.jaxb.Reviewer;
import com.ibm.ram.internal.jaxb.User;
import com.ibm.ram.internal.jaxb.UserGroup;
import com.ibm.ram.internal.jaxb.Vote;
import com.ibm.ram.internal.jaxb.util.JAXBLinksUtil;
import com.ibm.ram.internal.jaxb.util.JAXButil;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.IRepositoryAccess.AssetNotFoundException;
import com.ibm.ram.repository.core.IRepositoryAccess.CollisionDetectedException;
import com.ibm.ram.repository.core.IRepositoryAccess.Job;
import com.ibm.ram.repository.core.IRepositoryAccess.JobNotFoundException;
import com.ibm.ram.repository.core.IRepositoryAccess.UserGroupNotFoundException;
import com.ibm.ram.repository.core.JobQueueManager;
import com.ibm.ram.repository.core.RepositorySessionHandler;
import com.ibm.ram.repository.internal.lc.client.LCClient;
import com.ibm.ram.repository.internal.lc.client.RAMServiceException;
import com.ibm.ram.repository.internal.lc.client.commands.ActivityCreateCommand;
import com.ibm.ram.repository.internal.lc.client.commands.ActivityGetSelfUrlCommand;
import com.ibm.ram.repository.internal.lc.client.commands.ActivityServiceCommand;
import com.ibm.ram.repository.internal.lc.client.commands.CreateEntryCommand;
import com.ibm.ram.repository.internal.lc.client.commands.EntryCompleteCommand;
import com.ibm.ram.repository.internal.lc.client.commands.EntryDeleteCommand;
import com.ibm.ram.repository.internal.lc.client.commands.MemberCreateCommand;
import com.ibm.ram.repository.internal.lc.client.commands.SearchAllMyActivitiesCommand;
import com.ibm.ram.repository.internal.lc.client.commands.TODOCreateCommand;
import com.ibm.ram.repository.internal.lc.xml.binding.ActivityService;
import com.ibm.ram.repository.internal.preview.user.LCUserFactory;
import com.ibm.ram.repository.rest.RestUtils;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.IUserInformation;
import com.ibm.ram.repository.security.SecurityManager;
import com.ibm.ram.repository.util.DataUtilities;
import com.ibm.team.jfs.app.xml.binding.BindingFactory;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.JAXBException;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.xml.sax.SAXException;

/**
 * Shared through getInstance, which creates the one instance lazily on its first call; the only
 * per-instance state is the asynchronous flag.
 */
public class LCActivityManager {

	/**
	 * Data keys of the job map, shared by the schedule and run methods: the vote choice string,
	 * user ids as Strings, group ids as Integers, and the asset GUID, version and state strings.
	 */
	private static final String VOTE_KEY = "vote";

	private static final String GROUPS_KEY = "groups";

	private static final String USERS_KEY = "users";

	private static final String UID_KEY = "uid";

	private static final String STATE_KEY = "state";

	private static final String VERSION_KEY = "version";

	private static final String GUID_KEY = "guid";

	private static final Logger LOGGER = Logger.getLogger(LCActivityManager.class);

	/**
	 * Category given to every queued job; runLCActivityJob returns without work for any job whose
	 * category differs, so scheduling and running must use this same string.
	 */
	public static final String LOTUS_CONNECTIONS_JOB_CAGTEGORY = "com.ibm.ram.lotusconnections";

	/**
	 * Job-type markers, each stored in the map as a key mapped to itself; runLCActivityJob picks
	 * the run method by testing which marker key is present.
	 */
	private static final String CREATE_ACTIVITY_JOB = "create_activity_job";

	private static final String MARK_VOTE_JOB = "mark_vote_job";

	private static final String COMPLETE_ACTIVITY_JOB = "complete_activity_job";

	private static LCActivityManager manager = null;

	public static LCActivityManager getInstance() {
		if (manager == null)
			manager = new LCActivityManager();

		return manager;
	}

	/**
	 * When true, schedule methods queue the map for a later runLCActivityJob call; when false they
	 * run the job inline on the caller's thread, logging AssetNotFoundException.
	 */
	private boolean asynchronous = true;

	/**
	 * Collects vote-allowed reviewers into user ids and numeric group ids, then queues or runs a
	 * create-activity job; does nothing unless recordLCActivity is true.
	 */
	public void scheduleCreateActivityJob(Asset asset, Set<Reviewer> reviewers) {
		if (recordLCActivity()) {
			HashMap map = new HashMap();
			map.put(CREATE_ACTIVITY_JOB, CREATE_ACTIVITY_JOB);
			map.put(GUID_KEY, asset.getId().getGUID());
			map.put(VERSION_KEY, asset.getId().getVersion());
			map.put(STATE_KEY, asset.getState().getTitle().toString());

			ArrayList<String> users = new ArrayList<String>();
			ArrayList<Integer> groups = new ArrayList<Integer>();

			if (reviewers != null && !reviewers.isEmpty()) {
				Iterator<Reviewer> itReviewer = reviewers.iterator();
				while (itReviewer.hasNext()) {
					Reviewer reviewer = itReviewer.next();
					// A reviewer with both a user and a group link counts only as a user, because
					// the group branch is an else; group ids go through Integer.valueOf, so a
					// non-numeric id throws NumberFormatException.
					if (reviewer.isVoteAllowed()) {
						if (reviewer.getUser() != null && reviewer.getUser().getHref() != null) {
							String id = JAXBLinksUtil.getUserIdentifier(reviewer.getUser().getHref());
							if (id != null) {
								users.add(id);
							}
						} else
							if (reviewer.getUserGroup() != null && reviewer.getUserGroup().getHref() != null) {
								String id = JAXBLinksUtil.getUserGroupIdentifier(reviewer.getUserGroup().getHref());
								if (id != null) {
									groups.add(Integer.valueOf(id));
								}
							}
					}
				}
			}

			map.put(USERS_KEY, users);
			map.put(GROUPS_KEY, groups);

			// With no resolvable users or groups the prepared map is dropped, so no activity is
			// created for an asset without voting reviewers.
			if (users.isEmpty() && groups.isEmpty()) {
				return;
			}

			if (asynchronous) {
				scheduleLCJob(map);
			} else {
				try {
					runCreateActivityJob(map);
				} catch (AssetNotFoundException e) {
					LOGGER.warn("Asset was not found", e);
				}
			}
		}
	}

	/**
	 * The user id comes from the user's href first and falls back to getIdentifier when the href
	 * yields none; a null user gives a null uid, which is passed on unchanged.
	 */
	public void scheduleVoteJob(Asset asset, User user, Vote vote) {
		String uid = null;
		if (user != null) {
			uid = JAXBLinksUtil.getUserIdentifier(user.getHref());
		}
		if (uid == null && user != null)
			uid = user.getIdentifier();

		scheduleVoteJob(asset, uid, vote);

	}

	/**
	 * Leaving vote null omits the vote key, and runMarkVoteJob then unmarks the voter's to-do
	 * rather than completing it.
	 */
	public void scheduleVoteJob(Asset asset, String uid, Vote vote) {

		if (recordLCActivity()) {
			HashMap map = new HashMap();
			map.put(MARK_VOTE_JOB, MARK_VOTE_JOB);
			map.put(UID_KEY, uid);
			if (vote != null) {
				map.put(VOTE_KEY, vote.getChoice().getValue());
			}
			map.put(GUID_KEY, asset.getId().getGUID());
			map.put(VERSION_KEY, asset.getId().getVersion());
			map.put(STATE_KEY, asset.getState().getTitle().toString());

			if (asynchronous) {
				scheduleLCJob(map);
			} else {
				try {
					runMarkVoteJob(map);
				} catch (AssetNotFoundException e) {
					LOGGER.warn("Asset was not found", e);
				}
			}
		}
	}

	/**
	 * Calls user.getIdentifier directly, so the user must be non-null whenever recordLCActivity is
	 * true.
	 */
	public void scheduleCompleteActivityJob(Asset asset, User user) {
		if (recordLCActivity()) {
			HashMap map = new HashMap();
			map.put(COMPLETE_ACTIVITY_JOB, COMPLETE_ACTIVITY_JOB);
			map.put(UID_KEY, user.getIdentifier());
			map.put(GUID_KEY, asset.getId().getGUID());
			map.put(VERSION_KEY, asset.getId().getVersion());
			map.put(STATE_KEY, asset.getState().getTitle().toString());

			if (asynchronous) {
				scheduleLCJob(map);
			} else {
				try {
					runCompleteActivityJob(map);
				} catch (AssetNotFoundException e) {
					LOGGER.warn("Asset was not found", e);
				}
			}
		}
	}

	/**
	 * Encodes the map, with the current thread name, as the job's long data and queues it; a
	 * collision or missing job only prints a stack trace, and the job is lost.
	 */
	private void scheduleLCJob(Map lcJobDataMap) {
		if (lcJobDataMap != null && !lcJobDataMap.isEmpty()) {
			Job job = JobQueueManager.getManager().createEmptyJob(LOTUS_CONNECTIONS_JOB_CAGTEGORY);
			try {
				job.setLongData(new Utilities.EncodeWriterRunnable(Thread.currentThread().getName(), lcJobDataMap));
				job.queueJob();
			} catch (CollisionDetectedException e) {
				e.printStackTrace();
			} catch (JobNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Entry point for queued jobs: reads the long data back, deserializes it to a Map and runs the
	 * job it describes. Any Throwable during deserialization is logged and the job is skipped.
	 */
	public void runLCActivityJob(Job job) throws CollisionDetectedException, JobNotFoundException {
		if ((job == null) || (!LOTUS_CONNECTIONS_JOB_CAGTEGORY.equals(job.getCategory()))) {
			return;
		}

		SerializationHelper serializationHelper = new SerializationHelper(IRepositoryAccess.FACTORY.getInstance().readLongStringData(job.getLongData()));
		Map jobDataMap = null;

		try {
			jobDataMap = (Map) serializationHelper.deserialize();
		} catch (Throwable e) {
			LOGGER.error(e);
		}

		if (jobDataMap != null) {
			try {
				// Only one marker is checked per map; create wins over vote, and vote wins over
				// complete, should a map hold more than one.
				if (jobDataMap.containsKey(CREATE_ACTIVITY_JOB)) {
					runCreateActivityJob(jobDataMap);
				} else
					if (jobDataMap.containsKey(MARK_VOTE_JOB)) {
						runMarkVoteJob(jobDataMap);
					} else
						if (jobDataMap.containsKey(COMPLETE_ACTIVITY_JOB)) {
							runCompleteActivityJob(jobDataMap);
						}
			} catch (AssetNotFoundException e) {
				LOGGER.warn("Asset was not found", e);
			}
		}
	}

	/**
	 * Reloads the asset as the current session user and resolves the stored ids into User and
	 * UserGroup objects before building the activity. An unknown GUID or version raises
	 * AssetNotFoundException to the caller.
	 */
	private void runCreateActivityJob(Map map) throws AssetNotFoundException {
		String guid = (String) map.get(GUID_KEY);
		String version = (String) map.get(VERSION_KEY);

		String state = (String) map.get(STATE_KEY);

		IAsset asset = AssetManager.getInstance().getAsset(RepositorySessionHandler.getRepositorySessionHandler().getCurrentUser(), guid, version, false);

		String currentState = asset.getStateStr();

		// Proceeds only when the state recorded at scheduling matches the asset's current state
		// under stringsEqualOrEmpty, so a job queued for a state the asset has since left does
		// nothing.
		if (UtilitiesCommon.stringsEqualOrEmpty(state, currentState)) {

			ArrayList<String> users = (ArrayList<String>) map.get(USERS_KEY);
			ArrayList<Integer> groups = (ArrayList<Integer>) map.get(GROUPS_KEY);

			List<User> userList = new ArrayList<User>();

			Iterator<String> itUsers = users.iterator();

			while (itUsers.hasNext()) {
				String uid = itUsers.next();
				// Ids the security manager cannot resolve are skipped, so the user list can be
				// shorter than the stored id list.
				IUserInformation iUser = SecurityManager.getManager().getUserInfo(uid);
				if (iUser != null) {
					UserInformation userInformation = DataUtilities.copy(iUser);
					User user = JAXButil.getUser(userInformation);
					userList.add(user);
				}
			}

			List<UserGroup> groupList = new ArrayList<UserGroup>();
			try {
				Iterator<Integer> itGroups = groups.iterator();

				while (itGroups.hasNext()) {
					Integer Id = itGroups.next();
					int groupId = Id.intValue();
					try {
						// A group that no longer exists is logged at debug level and left out; the
						// other groups are still processed.
						UserGroup userGroup = RestUtils.getUserGroup(SecurityManager.getManager().getUserGroupInfo(groupId), RestUtils.getServerBaseURL());
						groupList.add(userGroup);
					} catch (UserGroupNotFoundException e) {
						LOGGER.debug("Group was not found", e);

					}

				}
			} catch (ClassCastException cce) {
				//should not occur
			}
			createVotingActivity(asset, state, userList, groupList);
		}
	}

	/**
	 * Reloads the asset and voter and toggles that voter's to-do; if the uid cannot be resolved
	 * nothing changes.
	 */
	private void runMarkVoteJob(Map map) throws AssetNotFoundException {
		String guid = (String) map.get(GUID_KEY);
		String version = (String) map.get(VERSION_KEY);

		String state = (String) map.get(STATE_KEY);

		IAsset asset = AssetManager.getInstance().getAsset(RepositorySessionHandler.getRepositorySessionHandler().getCurrentUser(), guid, version, false);

		String uid = (String) map.get(UID_KEY);
		String vote = (String) map.get(VOTE_KEY);

		// A stored vote of any value means complete the to-do; an absent vote means mark it
		// incomplete.
		boolean markComplete = (vote != null);

		IUserInformation iUser = SecurityManager.getManager().getUserInfo(uid);
		if (iUser != null) {
			UserInformation userInformation = DataUtilities.copy(iUser);
			User user = JAXButil.getUser(userInformation);
			changeVotingToDo(asset, state, user, vote, markComplete);
		}
	}

	/**
	 * Reloads the asset and the user named in the job, then completes and removes the asset's
	 * activity; an unresolvable uid leaves the activity untouched.
	 */
	private void runCompleteActivityJob(Map map) throws AssetNotFoundException {
		String guid = (String) map.get(GUID_KEY);
		String version = (String) map.get(VERSION_KEY);

		String state = (String) map.get(STATE_KEY);

		IAsset asset = AssetManager.getInstance().getAsset(RepositorySessionHandler.getRepositorySessionHandler().getCurrentUser(), guid, version, false);

		String uid = (String) map.get(UID_KEY);

		IUserInformation iUser = SecurityManager.getManager().getUserInfo(uid);
		if (iUser != null) {
			UserInformation userInformation = DataUtilities.copy(iUser);
			User user = JAXButil.getUser(userInformation);
			completeVotingActivity(asset, state, user);
		}
	}

	/**
	 * LC recording is on only while the com.ibm.ram.lc.path property is non-blank; it is checked
	 * when scheduling and again when running, so clearing it stops queued jobs too.
	 */
	private boolean recordLCActivity() {
		return !UtilitiesCommon.isEmptyStringTrimmed(ConfigurationManager.getInstance().getProperty("com.ibm.ram.lc.path"));

	}

	/**
	 * Finds the activity for this asset and state, or creates it, then gives each listed user and
	 * each member of each listed group a member entry and a to-do. Checked exceptions are logged;
	 * a JAXBException from one user's to-do ends the loops, so later users get none.
	 */
	private void createVotingActivity(IAsset asset, String state, List<User> users, List<UserGroup> groups) {

		if (recordLCActivity()) {

			try {
				LCClient lcClient = LCUserFactory.getInstance().getLCClient();
				lcClient.openConnection();

				String activitySelfUrl = getActivityLinkIfExists(asset, state, lcClient, true);
				String activityMemberUrl = null;
				// No activity exists yet: read the service document for the create URL, create the
				// activity, add a summary entry, then add to-dos without checking for existing
				// ones.
				if (activitySelfUrl == null) {
					ActivityServiceCommand serviceCmd = new ActivityServiceCommand(lcClient);
					serviceCmd.run();

					BindingFactory bindingFactory = LCUserFactory.getInstance().getBindingFactory();

					// The service response string is re-encoded as UTF-8 bytes so the binding
					// factory can parse it as a stream.
					ActivityService activityService = bindingFactory.createBinding(ActivityService.class,
							new ByteArrayInputStream(serviceCmd.getResponse().getBytes("UTF-8")));

					// create a new activity for the given reviewer
					ActivityCreateCommand createCommand = new ActivityCreateCommand(asset, state, null, lcClient, null, activityService.getActivityServiceURL());
					createCommand.run();

					activitySelfUrl = createCommand.getSelfUrl();
					activityMemberUrl = createCommand.getMemberUrl();

					//create summary

					CreateEntryCommand createEntryCommand = new CreateEntryCommand(asset, state, null, lcClient, null, activitySelfUrl);
					createEntryCommand.run();

					Iterator<User> itUsers = users.iterator();

					while (itUsers.hasNext()) {
						User user = itUsers.next();
						createVotingToDo(asset, user, lcClient, activitySelfUrl, activityMemberUrl);
					}

					Iterator<UserGroup> itGroups = groups.iterator();

					while (itGroups.hasNext()) {
						UserGroup userGroup = itGroups.next();
						createVotingToDoGroupMembers(asset, lcClient, activitySelfUrl, activityMemberUrl, userGroup, null);
					}

				} else {
					// The activity exists: fetch it once for its member URL and to-do list, and
					// add a to-do only for users who lack one, so repeated runs don't duplicate
					// to-dos.
					ActivityGetSelfUrlCommand activityGetCommand = new ActivityGetSelfUrlCommand(asset, lcClient, activitySelfUrl);
					activityGetCommand.run();

					activityMemberUrl = activityGetCommand.getMemberUrl();

					Iterator<User> itUsers = users.iterator();

					while (itUsers.hasNext()) {
						User user = itUsers.next();
						IUser iUser = RestUtils.getIUser(user);
						if (!activityGetCommand.isToDoExists(iUser)) {
							createVotingToDo(asset, user, lcClient, activitySelfUrl, activityMemberUrl);
						}
					}

					Iterator<UserGroup> itGroups = groups.iterator();

					while (itGroups.hasNext()) {
						UserGroup userGroup = itGroups.next();
						createVotingToDoGroupMembers(asset, lcClient, activitySelfUrl, activityMemberUrl, userGroup, activityGetCommand);
					}
				}
			} catch (JAXBException e) {
				LOGGER.error("Shouldn't occur", e);
			} catch (ParserConfigurationException e) {
				// should never occur
				LOGGER.error("Shouldn't occur", e);
			} catch (UnsupportedEncodingException e) {
				// should never occur
				LOGGER.error("Shouldn't occur", e);
			} catch (SAXException e) {
				// should never occur
				LOGGER.error("Shouldn't occur", e);
			} catch (IOException e) {
				// should never occur
				LOGGER.error("Shouldn't occur", e);
			} catch (RAMServiceException e) {
				// should never occur
				LOGGER.error("Shouldn't occur", e);
			}

		}
	}

	/**
	 * Adds to-dos for every member of one group. Members whose information, copy or User
	 * conversion is null are skipped. A null activityGetCommand means the activity is new, so no
	 * existence check is made.
	 */
	private void createVotingToDoGroupMembers(IAsset asset, LCClient lcClient, String activitySelfUrl, String activityMemberUrl, UserGroup userGroup, ActivityGetSelfUrlCommand activityGetCommand) {

		int groupId = userGroup.getDbid();

		ClosableIterator<IUserInformation> closableIterator = null;
		try {
			closableIterator = SecurityManager.getManager().getUsersAssignedToUserGroup(groupId);
			if (closableIterator != null) {
				while (closableIterator.hasNext()) {
					IUserInformation iUserInformation = closableIterator.next();
					if (iUserInformation == null) {
						continue;
					}
					try {
						UserInformation userInformation = DataUtilities.copy(iUserInformation);
						if (userInformation == null) {
							continue;
						}

						User user = JAXButil.getUser(userInformation);
						if (user == null)
							continue;

						if (activityGetCommand != null) {
							IUser iUser = RestUtils.getIUser(user);
							if (!activityGetCommand.isToDoExists(iUser)) {
								createVotingToDo(asset, user, lcClient, activitySelfUrl, activityMemberUrl);
							}
						} else {
							createVotingToDo(asset, user, lcClient, activitySelfUrl, activityMemberUrl);
						}
					} catch (Exception e) {
						LOGGER.warn("Could not create to-do for group member", e);
					}
				}
			}
		} catch (Exception e) {
			LOGGER.warn("Could not process group members", e);
		} finally {
			// The iterator is closed even when a member fails. A failing member is logged and
			// processing of the group continues.
			if (closableIterator != null)
				closableIterator.close();
		}
	}

	/**
	 * Returns the self URL of the activity matching the asset and state, or null. The search runs
	 * with false first, and only when that finds nothing and searchCompleted is true does it run
	 * again with true.
	 */
	private String getActivityLinkIfExists(IAsset asset, String state, LCClient lcClient, boolean searchCompleted) {
		// first find reviewers activity
		SearchAllMyActivitiesCommand searchCommand = new SearchAllMyActivitiesCommand(asset, state, lcClient, false);
		searchCommand.run();
		String activitySelfUrl = null;
		try {
			activitySelfUrl = searchCommand.getSelfUrl();
			if (activitySelfUrl == null && searchCompleted) {
				searchCommand = new SearchAllMyActivitiesCommand(asset, state, lcClient, true);
				searchCommand.run();
				activitySelfUrl = searchCommand.getSelfUrl();
			}
		} catch (JAXBException e) {
			LOGGER.error("Shouldn't occur", e);
		}
		return activitySelfUrl;
	}

	/**
	 * Concatenates the asset id, version and state without separators; for example, id "A1",
	 * version "2" and state "Review" give "A1" + "2" + "Review" = "A12Review".
	 */
	public String generateKey(IAsset asset, String state) {
		return new StringBuilder(String.valueOf(asset.getId())).append(asset.getVersion()).append(state).toString();
	}

	/**
	 * Adds the user as an activity member through the member URL, then creates their to-do under
	 * the activity's self URL; the membership is created before the to-do assigned to it.
	 */
	private void createVotingToDo(IAsset asset, User user, LCClient lcClient, String selfUrl, String memberUrl) throws JAXBException {
		IUser iUser = RestUtils.getIUser(user);

		MemberCreateCommand memberCommand = new MemberCreateCommand(asset, iUser, lcClient, null, memberUrl);
		memberCommand.run();

		TODOCreateCommand todoCreateCommand = new TODOCreateCommand(asset, iUser, lcClient, null, selfUrl);
		todoCreateCommand.run();
	}

	/**
	 * Marks or unmarks one voter's to-do in the activity for this asset and state, then keeps the
	 * activity's own completion in step with its to-dos. Nothing happens when the activity or the
	 * user's to-do is absent.
	 */
	private void changeVotingToDo(IAsset asset, String state, User user, String vote, boolean markComplete) {
		if (recordLCActivity()) {
			try {
				LCClient lcClient = LCUserFactory.getInstance().getLCClient();
				lcClient.openConnection();

				String activitySelfUrl = getActivityLinkIfExists(asset, state, lcClient, true);
				if (activitySelfUrl != null) {
					// TODO: we may need to check, whether the state is in "in-review" state currently.
					IUser iUser = RestUtils.getIUser(user);

					ActivityGetSelfUrlCommand activityGetCommand = new ActivityGetSelfUrlCommand(asset, lcClient, activitySelfUrl);
					activityGetCommand.run();
					// The to-do is completed only if it is not already complete, so a repeated
					// vote job makes no change.
					if (activityGetCommand.isToDoExists(iUser)) {
						if (markComplete) {

							if (!activityGetCommand.isToDoComplete(iUser)) {
								String toDoEditUrl = activityGetCommand.getToDoEditUrl(iUser);

								EntryCompleteCommand toDoCompleteCommand = new EntryCompleteCommand(asset, lcClient, toDoEditUrl, true);
								toDoCompleteCommand.run();

								// The activity is fetched again because the earlier snapshot
								// predates the completion; only the fresh one can show whether all
								// to-dos are now complete, which then completes the activity.
								activityGetCommand = new ActivityGetSelfUrlCommand(asset, lcClient, activitySelfUrl);
								activityGetCommand.run();
								if (activityGetCommand.areAllToDosComplete()) {
									String activityEditUrl = activityGetCommand.getEditUrl();
									EntryCompleteCommand activityCompleteCommand = new EntryCompleteCommand(asset, lcClient, activityEditUrl, true);
									activityCompleteCommand.run();
								}

							}

						} else {
							// Unmark path: a completed to-do gets EntryCompleteCommand with false,
							// and after a fresh fetch the activity gets the same false command
							// whenever some to-do is incomplete.
							if (activityGetCommand.isToDoComplete(iUser)) {
								String toDoEditUrl = activityGetCommand.getToDoEditUrl(iUser);

								EntryCompleteCommand toDoCompleteCommand = new EntryCompleteCommand(asset, lcClient, toDoEditUrl, false);
								toDoCompleteCommand.run();

								activityGetCommand = new ActivityGetSelfUrlCommand(asset, lcClient, activitySelfUrl);
								activityGetCommand.run();

								if (!activityGetCommand.areAllToDosComplete()) {
									String activityEditUrl = activityGetCommand.getEditUrl();
									EntryCompleteCommand activityCompleteCommand = new EntryCompleteCommand(asset, lcClient, activityEditUrl, false);
									activityCompleteCommand.run();
								}
							}
						}
					}
				}
			} catch (RAMServiceException ram) {
				LOGGER.error("Shouldn't occur", ram);
			} catch (JAXBException e) {
				LOGGER.error("Shouldn't occur", e);
			}

		}
	}

	/**
	 * Looks up the activity for this asset and state and, if found, completes and then deletes it
	 * through its edit URL. Runtime exceptions only print a stack trace.
	 */
	private void completeVotingActivity(IAsset asset, String state, User user) {
		if (recordLCActivity()) {

			try {
				LCClient lcClient = LCUserFactory.getInstance().getLCClient();
				lcClient.openConnection();

				// first find reviewers activity
				String activitySelfUrl = getActivityLinkIfExists(asset, state, lcClient, true);
				if (activitySelfUrl != null) {

					ActivityGetSelfUrlCommand activityGetCommand = new ActivityGetSelfUrlCommand(asset, lcClient, activitySelfUrl);
					activityGetCommand.run();

					String activityEditUrl = activityGetCommand.getEditUrl();
					EntryCompleteCommand activityCompleteCommand = new EntryCompleteCommand(asset, lcClient, activityEditUrl, true);
					activityCompleteCommand.run();
					// Deletion uses the same edit URL as the completion, so it must run after the
					// completion command that still needs that entry.
					EntryDeleteCommand activityDeleteCommand = new EntryDeleteCommand(asset, lcClient, activityEditUrl);
					activityDeleteCommand.run();
				}
			} catch (RuntimeException e) {
				e.printStackTrace();
			} catch (RAMServiceException ram) {
				LOGGER.error("Shouldn't occur", ram);
			} catch (JAXBException e) {
				LOGGER.error("Shouldn't occur", e);
			}
		}
	}
}
