/*
 * Stores and reads asset-linked discussion forums, the topics in them and the posts in topics
 * through IRepositoryAccess, converting SDO rows into ForumImpl, TopicImpl and PostImpl objects
 * whose toString output is written back as the SDO metadata. Each write loads or creates a
 * RAMDataRoot, changes the SDO objects inside it, calls applyDiscussionChanges and then records an
 * activity through ActivityManager. When a forum has tracking enabled and a problems config whose
 * defect repository type matches the CQ connection type, new topics and posts are also sent to
 * CQNotificationManager. A failure in that step is logged and the object's metadata is saved again
 * instead of being rethrown. Creation methods attach stub forum, topic, post or config SDOs,
 * carrying only an id, with add-to-root logging suspended. Repository not-found exceptions become
 * ProblemNotFoundException and most other failures are wrapped in ProblemException.
 */
package com.ibm.ram.problems;

import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.internal.common.util.ParallelWriterReader;
import com.ibm.ram.internal.common.util.Utilities;
import com.ibm.ram.problems.admin.ProblemTrackingAdminServiceFactory;
import com.ibm.ram.problems.admin.ProblemTrackingQueryConfig;
import com.ibm.ram.problems.admin.ProblemsAdminServiceImpl;
import com.ibm.ram.problems.admin.ProblemsConfig;
import com.ibm.ram.problems.cq.CQNotificationManager;
import com.ibm.ram.problems.cq.CQNotifier;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.assets.IInternalAsset;
import com.ibm.ram.repository.assets.IInternalAssetInformation;
import com.ibm.ram.repository.assets.RAMAsset;
import com.ibm.ram.repository.audit.ActivityManager;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.sdo.AddToRootSwitch;
import com.ibm.ram.repository.sdo.Asset_sdo;
import com.ibm.ram.repository.sdo.Attachment;
import com.ibm.ram.repository.sdo.ForumAsset;
import com.ibm.ram.repository.sdo.ProblemTrackingConfiguration;
import com.ibm.ram.repository.sdo.ProblemTrackingQuery;
import com.ibm.ram.repository.sdo.ProblemTrackingQueryForum;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.sdo.SDOFactory;
import com.ibm.ram.repository.sdo.User;
import com.ibm.ram.repository.security.IInternalUser;
import com.ibm.ram.repository.security.IUser;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Holds no instance state apart from the static logger. Each method gets its repository from
 * IRepositoryAccess.FACTORY per call, and the static converters can be used without an instance.
 */
public class ProblemServiceImpl implements ProblemService, ProblemConstants, ProblemSDOConstants {

	private static Logger logger = Logger.getLogger(ProblemServiceImpl.class);

	private static void debug(String message) {
		if (logger.isDebugEnabled()) {
			logger.debug(message);
		}
	}

	/**
	 * Logs at error level with the localized message and the full stack trace.
	 */
	private static void logException(Throwable throwable) {
		logger.error(throwable.getLocalizedMessage(), throwable);
	}

	/**
	 * Sends a newly created or resubmitted topic to the CQ backend, and then each of its posts. It
	 * only acts when the forum has tracking enabled, has a problems config, and the defect
	 * repository type matches. Any Throwable, including a failed notification or a post with no
	 * SDO counterpart, is caught. It is logged and the topic's metadata is written again, so
	 * whatever state the topic reached is persisted. The same topic object is returned in every
	 * case. The save in the catch block can still throw CollisionDetectedException.
	 */
	private Topic createNewBackendRecord(
			IAsset asset,
			IUser user,
			Topic topic,
			IRepositoryAccess REPOSITORY,
			RAMDataRoot root, com.ibm.ram.repository.sdo.Topic topicSDO)
			throws IRepositoryAccess.CollisionDetectedException {
		try {

			ProblemsConfig problemsConfig = null;
			problemsConfig = topic.getForum().getProblemsConfig();
			TopicImpl topicImpl = (TopicImpl) topic;
			if (topic.getForum().isTrackingEnabled() && problemsConfig != null) {

				if (problemsConfig.getDefectRepoConfig().getType() == ConnectionType.ClearQuest.toString()) {
					// The backend type and the Pending state are set before the notification call,
					// so they are part of the metadata written to the SDO after it.
					topicImpl.setBackendType(ConnectionType.ClearQuest.toString());
					topicImpl.setState("Pending");

					CQNotificationManager cqProblemsService = CQNotificationManager.SOLE_INSTANCE;
					cqProblemsService.commitNewProblem(asset, user, topic);
					// Writes the topic state as it stands after commitNewProblem into the same
					// root the caller loaded or created, then applies it.
					topicSDO.setMetadata(topic.toString());
					debug("applyChanges - update topic");
					REPOSITORY.applyDiscussionChanges(root);
					List<com.ibm.ram.repository.sdo.Post> sdoPosts = topicSDO.getPosts();
					for (int i=0; i<topic.getPosts().length; i++) {
						Post post = topic.getPosts()[i];
						com.ibm.ram.repository.sdo.Post sdoPost = null;
						// Finds the SDO post with the same id in this root's topic. Setting j to
						// the list size ends the search after the first match.
						for (int j = 0; j < sdoPosts.size(); j++) {
							if (sdoPosts.get(j).getId() == post.getID()) {
								sdoPost = sdoPosts.get(j);
								j =sdoPosts.size();
							}
						}
						// A post without an SDO counterpart stops the loop, so later posts are not
						// sent. The exception is caught by the handler below rather than reaching
						// the caller.
						if (sdoPost == null) {
							throw new ProblemException("Failed to notify the backend about your problem response : "
									+ ("post not found"));
						}
						createNewBackendRecordResponse(asset, user, post, REPOSITORY, root, sdoPost);
					}
				}
			}
		} catch (Throwable e) {

			// The error is deliberately not rethrown; the caller gets the topic back as if the
			// backend step had been skipped.
			logException(e);
			topicSDO.setMetadata(topic.toString());
			debug("applyChanges - update topic error");
			REPOSITORY.applyDiscussionChanges(root);
		}
		return topic;
	}

	/**
	 * Sends one post to the CQ backend under the same forum checks as for topics. On success
	 * nothing is saved here. Only when notification throws are the post's metadata written to its
	 * SDO and the root applied. Called for new posts, updated posts, resubmitted responses and
	 * each post of a new backend topic.
	 */
	private Post createNewBackendRecordResponse(
			IAsset asset,
			IUser user,
			Post post,
			IRepositoryAccess REPOSITORY,
			RAMDataRoot root, com.ibm.ram.repository.sdo.Post sdoPost)
			throws IRepositoryAccess.CollisionDetectedException {
		try {

			ProblemsConfig problemsConfig = post.getTopic().getForum().getProblemsConfig();
			if (post.getTopic().getForum().isTrackingEnabled() && problemsConfig != null) {

				if (problemsConfig.getDefectRepoConfig().getType() == ConnectionType.ClearQuest.toString()) {
					CQNotificationManager.SOLE_INSTANCE.addProblemResponse(asset, user, post);
				}
			}
		} catch (Throwable e) {

			logException(e);
			sdoPost.setMetadata(post.toString());
			debug("applyChanges - update - createNewBackendRecordResponse");
			REPOSITORY.applyDiscussionChanges(root);
		}
		return post;
	}

	/**
	 * Returns every forum linked to the asset, located by the asset's db id, so the asset must be
	 * an IInternalAsset. Each forum is converted without topics, so only its topic count is set.
	 * No linked forums gives an empty array.
	 */
	private Forum[] loadForums(IAsset asset) {
		IRepositoryAccess REPOSITORY = IRepositoryAccess.FACTORY.getInstance();
		debug("Query - get forums by asset id");
		RAMDataRoot root;
		root = REPOSITORY.getForums(((IInternalAsset) asset).getDbId());
		List<com.ibm.ram.repository.sdo.Forum> forums = root.getForums();
		Forum[] ret = new Forum[forums.size()];
		for (int i = 0; i < forums.size(); i++) {
			com.ibm.ram.repository.sdo.Forum sdoForum = forums.get(i);
			ret[i] = convertForum(sdoForum, false);
		}
		return ret;
	}

	/**
	 * Re-reads the forum by id and fills the passed ForumImpl in place with its current config,
	 * topics (without posts), owner and query configs, then returns those topics. The forum
	 * argument must be a ForumImpl.
	 */
	private Topic[] loadTopics(Forum forum) throws IRepositoryAccess.ForumNotFoundException {
		IRepositoryAccess REPOSITORY = IRepositoryAccess.FACTORY.getInstance();
		debug("Query - get forum by id");
		RAMDataRoot root = REPOSITORY.getForum(forum.getID());
		// Takes the first forum in the root; the lookup by id is expected to return the requested
		// forum there.
		com.ibm.ram.repository.sdo.Forum sdoForum = (com.ibm.ram.repository.sdo.Forum) root.getForums().get(0);
		fillForumWithExternalObjects(sdoForum, true, false, (ForumImpl) forum);
		return forum == null ? new Topic[0] : forum.getTopics();
	}

	/**
	 * Reads one forum by id and converts it, with its topics when loadTopics is true.
	 */
	private Forum loadForum(int forumID, boolean loadTopics) throws IRepositoryAccess.ForumNotFoundException {
		IRepositoryAccess REPOSITORY = IRepositoryAccess.FACTORY.getInstance();
		debug("Query - get forum by id");
		RAMDataRoot root = REPOSITORY.getForum(forumID);
		Forum forum = null;
		com.ibm.ram.repository.sdo.Forum sdoForum = (com.ibm.ram.repository.sdo.Forum) root.getForums().get(0);
		forum = convertForum(sdoForum, loadTopics);
		return forum;
	}

	/**
	 * Reads one topic by id and converts it with its forum attached, which is itself converted
	 * without topics. Posts are included only when loadPosts is true.
	 */
	private Topic loadTopic(int topicID, boolean loadPosts) throws IRepositoryAccess.TopicNotFoundException {
		IRepositoryAccess REPOSITORY = IRepositoryAccess.FACTORY.getInstance();
		debug("Query - get topic by id");
		RAMDataRoot root = REPOSITORY.getTopic(topicID);
		Topic topic = null;
		com.ibm.ram.repository.sdo.Topic sdoTopic = (com.ibm.ram.repository.sdo.Topic) root.getTopics().get(0);
		topic = convertTopic(sdoTopic, true, loadPosts);

		return topic;
	}

	/**
	 * Reads one post by id and converts it with its topic, the post it replies to, and its direct
	 * replies.
	 */
	private Post loadPost(long postId) throws IRepositoryAccess.PostNotFoundException {
		IRepositoryAccess REPOSITORY = IRepositoryAccess.FACTORY.getInstance();
		debug("Query - get post by id");
		RAMDataRoot root = REPOSITORY.getPost(postId);
		Post post = null;
		com.ibm.ram.repository.sdo.Post sdoPost = (com.ibm.ram.repository.sdo.Post) root.getPosts().get(0);
		post = convertPost(sdoPost, true, true, true);
		return post;
	}

	/**
	 * Builds a ForumImpl from the SDO metadata string, then copies id, name, description and the
	 * private flag, which is inverted into open-to-everyone. Each linked asset is fetched with its
	 * own repository read. Assets are only set when at least one link exists.
	 */
	public static ForumImpl convertForum(com.ibm.ram.repository.sdo.Forum sdoForum, boolean loadTopics)
			throws ProblemException {
		ForumImpl ret = new ForumImpl(sdoForum.getMetadata());
		ret.setID(sdoForum.getId());
		ret.setTitle(sdoForum.getName());
		ret.setDescription(sdoForum.getDescription());
		ret.setOpenToEveryone(!sdoForum.isPrivate());
		if (sdoForum.getForumAssets().size() > 0) {
			IAsset[] assets = new RAMAsset[sdoForum.getForumAssets().size()];
			IRepositoryAccess repo = IRepositoryAccess.FACTORY.getInstance();
			Iterator<ForumAsset> forumAssetIterator = sdoForum.getForumAssets().iterator();
			int count = 0;
			while (forumAssetIterator.hasNext()) {
				ForumAsset forumAsset = forumAssetIterator.next();
				try {
					// A deadlock or missing asset is logged and leaves a null at this index; count
					// still advances so later assets keep their positions.
					RAMDataRoot root = repo.getAssetForId(forumAsset.getAssetId());

					assets[count] = new RAMAsset((Asset_sdo) root.getAssets().get(0));

				} catch (IRepositoryAccess.DeadlockException e) {
					logException(e);
				} catch (IRepositoryAccess.AssetNotFoundException e) {
					// no asset to set
					logException(e);
				}
				count++;
			}
			ret.setAssets(assets);
		}
		ret.setLastUpdatedDate(new Date(sdoForum.getLastUpdated().getTime()));
		// Topics, when loaded, are converted without posts.
		fillForumWithExternalObjects(sdoForum, loadTopics, false, ret);

		return ret;
	}

	/**
	 * Sets the problems config, topics or topic count, owner and ordered query configs on ret.
	 * Used both to convert a new forum and, from loadTopics, to refresh an existing ForumImpl.
	 * Topics get ret as their forum instead of converting the forum again.
	 */
	private static void fillForumWithExternalObjects(
			com.ibm.ram.repository.sdo.Forum sdoForum,
			boolean loadTopics,
			boolean loadPosts, ForumImpl ret) throws ProblemException {
		if (sdoForum.getProblemConfig() != null) {
			ProblemsConfig config =
					ProblemsAdminServiceImpl.createConfig(sdoForum.getProblemConfig(), true, false, false, false);
			ret.setProblemsConfig(config);
		} else {
			ret.setProblemsConfig(null);
		}
		List<com.ibm.ram.repository.sdo.Topic> sdoTopics = sdoForum.getTopics();
		if (loadTopics) {
			TopicImpl[] topics = new TopicImpl[sdoTopics.size()];
			for (int i = 0; i < sdoTopics.size(); i++) {
				com.ibm.ram.repository.sdo.Topic topic = sdoTopics.get(i);
				topics[i] = convertTopic(topic, false, loadPosts);
				topics[i].setForum(ret);
			}
			ret.setTopics(topics);
		} else {
			// Without loaded topics only the count is kept, so getTopics on the result does not
			// come from this method.
			ret.setNumTopics(sdoTopics.size());
		}
		if (sdoForum.getOwner() != null) {
			ret.setUser(sdoForum.getOwner());
		}
		List<ProblemTrackingQueryForum> sdoQueries = sdoForum.getProblemTrackingQueries();
		if (sdoQueries.size() > 0) {
			ProblemTrackingQueryConfig[] queryConfigs = new ProblemTrackingQueryConfig[sdoQueries.size()];
			// Needs the problems config set just above, since it supplies both the team id and the
			// config id; a forum with query mappings is expected to have a config.
			ProblemTrackingQueryConfig[] allConfigs = loadQueryConfigs(ret.getProblemsConfig().getDefectRepoConfig().getTeamId(),
					ret.getProblemsConfig().getId());
			// Places each mapped query at the slot given by its order. Example: mappings (query 7,
			// order 1) and (query 3, order 0) with loaded configs with ids 3 and 7 give [config 3,
			// config 7]. Order values must lie in 0 to the mapping count minus one. A mapping
			// whose query id matches no loaded config leaves its slot null.
			for (int i = 0; i < sdoQueries.size(); i++) {
				ProblemTrackingQueryForum queryMapping = sdoQueries.get(i);
				for (int j = 0; j < allConfigs.length; j++) {
					if (allConfigs[j].getId() == queryMapping.getQueryId()) {
						int index = queryMapping.getOrder();
						queryConfigs[index] = allConfigs[j];
						// Setting j to the array length stops the search at the first matching
						// config.
						j = allConfigs.length;
					}
				}
			}
			ret.setProblemTrackingQueryConfigs(queryConfigs);
		} else {
			ret.setProblemTrackingQueryConfigs(new ProblemTrackingQueryConfig[0]);
		}
	}

	/**
	 * Reads every problem tracking repository of the teamspace and keeps only the queries whose
	 * config id equals problemConfigId. Each is wrapped with the connection type of its
	 * repository. No match gives an empty array.
	 */
	public static ProblemTrackingQueryConfig[] loadQueryConfigs(int teamspaceId, int problemConfigId) {
		IRepositoryAccess REPOSITORY = IRepositoryAccess.FACTORY.getInstance();
		debug("Query - getProblemTrackingRepositoriesByTeamspace");
		RAMDataRoot root = REPOSITORY.getProblemTrackingRepositoriesByTeamspace(teamspaceId);
		List<ProblemTrackingQuery> queries = root.getProblemTrackingQueries();
		List<ProblemTrackingQueryConfig> ret = new ArrayList<ProblemTrackingQueryConfig>();
		for (int i = 0; i < queries.size(); i++) {
			ProblemTrackingQuery sdoQuery = queries.get(i);
			if (problemConfigId == sdoQuery.getConfigId()) {
				ret.add(ProblemsAdminServiceImpl.createConfig(sdoQuery, ProblemTrackingAdminServiceFactory.soleInstance.getConnectionType(sdoQuery.getConfig().getProblemRepository().getConnection_type())));
			}
		}
		return ret.toArray(new ProblemTrackingQueryConfig[ret.size()]);
	}

	/**
	 * Builds a TopicImpl from the SDO metadata and copies id, subject, body, last-updated time and
	 * the collision counter used as OCC. Posts are converted with their reply target and direct
	 * replies, and each is linked back to this topic. When loadposts is false only the post count
	 * is set.
	 */
	public static TopicImpl convertTopic(com.ibm.ram.repository.sdo.Topic sdoTopic, boolean loadForum, boolean loadposts) throws ProblemException {
		TopicImpl ret = new TopicImpl(sdoTopic.getMetadata());
		ret.setID(sdoTopic.getId());
		ret.setTitle(sdoTopic.getSubject());
		ret.setDescription(sdoTopic.getBody());
		ret.setLastUpdatedDate(new Date(sdoTopic.getLastUpdated().getTime()));
		ret.setOCC(sdoTopic.getCollision());
		// A loaded attachment object takes precedence. Otherwise an attachment id other than -1 is
		// recorded in the topic metadata only, and -1 leaves the topic without an attachment.
		if (sdoTopic.getTopic_attachment() != null) {
			ret.setAttachment(sdoTopic.getTopic_attachment());
		} else if (sdoTopic.getAttachmentId() != -1) {
			ret.getTopicMetadata().setAttachmentID(sdoTopic.getAttachmentId());
		}
		List<com.ibm.ram.repository.sdo.Post> sdoPosts = sdoTopic.getPosts();
		if (loadposts) {
			PostImpl[] posts = new PostImpl[sdoPosts.size()];
			for (int i = 0; i < sdoPosts.size(); i++) {
				com.ibm.ram.repository.sdo.Post post = sdoPosts.get(i);
				posts[i] = convertPost(post, false, true, true);
				posts[i].setTopic(ret);
			}
			ret.setPosts(posts);
		} else {
			ret.setNumPosts(sdoPosts.size());
		}
		// The forum is converted without topics, so only its topic count is set.
		if (loadForum) {
			com.ibm.ram.repository.sdo.Forum sdoForum = sdoTopic.getForum();
			Forum forum = convertForum(sdoForum, false);
			ret.setForum(forum);
		}
		if (sdoTopic.getAuthor() != null) {
			ret.setUser(sdoTopic.getAuthor());
		}

		return ret;
	}

	/**
	 * Builds a PostImpl from the SDO metadata and copies id, body, creation and update times and
	 * the collision counter. The reply target and the replies are converted with all flags false,
	 * so the tree stops one level away from this post. fillTopic adds the topic together with its
	 * forum but without posts.
	 */
	public static PostImpl convertPost(
			com.ibm.ram.repository.sdo.Post sdoPost,
			boolean fillTopic,
			boolean includeReplyTo,
			boolean includeReplies) throws ProblemException {
		PostImpl ret = new PostImpl(sdoPost.getMetadata());
		ret.setID(sdoPost.getId());
		ret.setDescription(sdoPost.getBody());
		ret.setSubmissionDate(new Date(sdoPost.getCreated().getTime()));
		ret.setLastUpdatedDate(new Date(sdoPost.getLastUpdated().getTime()));
		ret.setOCC(sdoPost.getCollision());
		if (sdoPost.getPost_attachment() != null) {
			ret.setAttachment(sdoPost.getPost_attachment());
		} else if (sdoPost.getAttachmentId() != -1) {
			ret.getMetadata().setAttachmentID(sdoPost.getAttachmentId());
		}
		if (fillTopic) {
			ret.setTopic(convertTopic(sdoPost.getTopic(), true, false));
		}
		if (includeReplyTo) {
			if (sdoPost.getReplyToPost() != null) {
				ret.setReplyToPost(convertPost(sdoPost.getReplyToPost(), false, false, false));
			}
		}
		if (includeReplies) {
			List<com.ibm.ram.repository.sdo.Post> sdoPosts = sdoPost.getReplies();
			PostImpl[] posts = new PostImpl[sdoPosts.size()];
			for (int i = 0; i < sdoPosts.size(); i++) {
				com.ibm.ram.repository.sdo.Post post = sdoPosts.get(i);
				posts[i] = convertPost(post, false, false, false);
				// Each reply points back to this PostImpl rather than to a separately converted
				// copy.
				posts[i].setReplyToPost(ret);
			}
			ret.setReplies(posts);
		}
		if (sdoPost.getAuthor() != null) {
			ret.setUser(sdoPost.getAuthor());
		}

		return ret;
	}

	/**
	 * The stub carries only the topic id; commitNewPost relies on it to attach a new post to an
	 * existing topic.
	 */
	private static void dummyUpTheTopic(RAMDataRoot root, com.ibm.ram.repository.sdo.Post sdoPost, int id) {
		com.ibm.ram.repository.sdo.Topic topic = SDOFactory.eINSTANCE.createTopic();
		// This topic exists only to allow us to create a post
		// without triggering a read of the topic table.
		AddToRootSwitch.stopLogging(root, false);
		topic.setId(id);
		sdoPost.setTopic(topic);
		root.getTopics().add(topic);
		AddToRootSwitch.startLogging(root);
	}

	/**
	 * Uses the same stub approach for the reply target: a post SDO with only its id is set as the
	 * reply-to of sdoPost and added to the root while logging is suspended.
	 */
	private static void dummyUpTheReplyToPost(
			RAMDataRoot root,
			com.ibm.ram.repository.sdo.Post sdoPost,
			long id) {
		com.ibm.ram.repository.sdo.Post post = SDOFactory.eINSTANCE.createPost();
		AddToRootSwitch.stopLogging(root, false);
		post.setId(id);
		sdoPost.setReplyToPost(post);
		root.getPosts().add(post);
		AddToRootSwitch.startLogging(root);
	}

	/**
	 * Creates a forum stub with the given id and a ForumAsset linking it to the asset, and makes
	 * the stub the topic's forum. Both are added to the root while logging is suspended.
	 */
	private static void dummyUpTheForum(
			RAMDataRoot root,
			com.ibm.ram.repository.sdo.Topic sdoTopic,
			int id,
			Asset_sdo asset) {
		com.ibm.ram.repository.sdo.Forum forum = SDOFactory.eINSTANCE.createForum();
		ForumAsset forumAsset = SDOFactory.eINSTANCE.createForumAsset();
		// This forum, forumAsset, etc. exist only to allow us to
		// create
		// a topic without triggering a read of the topic table.
		AddToRootSwitch.stopLogging(root, false);
		forum.setId(id);
		forumAsset.setAsset(asset);
		forumAsset.setForum(forum);
		forum.getForumAssets().add(forumAsset);
		sdoTopic.setForum(forum);
		root.getForums().add(forum);
		root.getForumAssets().add(forumAsset);
		AddToRootSwitch.startLogging(root);
	}

	/**
	 * Resubmits a topic to the backend. When the topic is Unresolved or carries a non-empty
	 * message, the message is cleared, the state is set to Pending, this is saved, and the related
	 * admin notification is removed first. Then createNewBackendRecord runs against the freshly
	 * read root. A missing topic becomes ProblemNotFoundException, a ProblemException passes
	 * through, and anything else is wrapped.
	 */
	@Override
	public Topic notifyBackendNewProblem(
			IAsset asset,
			IUser user,
			Topic topic) throws ProblemException {
		IRepositoryAccess REPOSITORY = IRepositoryAccess.FACTORY.getInstance();
		try {
			debug("Query - getProblemsByAsset");
			// The root read here is the one createNewBackendRecord later changes and applies, so
			// both saves go to the current topic row.
			RAMDataRoot root = REPOSITORY.getTopic(topic.getID());
			com.ibm.ram.repository.sdo.Topic sdoTopic = (com.ibm.ram.repository.sdo.Topic) root.getTopics().get(0);

			String oldMessage = topic.getMessage();

			if ("Unresolved".equals(topic.getState()) || (oldMessage != null && !oldMessage.equals(""))) {   // if there is problem error and some user re-submit then remove the error message and set the state to pending so that admin can remove problem notification
				TopicImpl topicImpl = (TopicImpl) topic;
				topicImpl.setMessage(null);
				topicImpl.setMessageType(MESSAGE_TYPE_NONE);
				topicImpl.setState("Pending");

				sdoTopic.setMetadata(topic.toString());

				debug("Update - Topic clear error message");
				REPOSITORY.applyDiscussionChanges(root);

				CQNotifier.removeProblemErrorTODO(asset, user, topic);
			}

			topic = createNewBackendRecord(asset, user, topic, REPOSITORY, root, sdoTopic);
			return topic;
		} catch (IRepositoryAccess.TopicNotFoundException e) {
			throw new ProblemNotFoundException(e, true);
		} catch (ProblemException pe) {
			throw pe;
		} catch (Throwable e) {

			throw new ProblemException("Failed to notify the backend about your problem", e);
		}
	}

	/**
	 * Resubmits a response. A non-empty message is cleared and saved and the admin notification
	 * for its topic is removed, then the post is sent through createNewBackendRecordResponse.
	 * Unlike topics, the state is not touched. A missing post is not mapped to
	 * ProblemNotFoundException; it is wrapped like any other failure.
	 */
	@Override
	public Post notifyBackendNewProblemResponse(
			IAsset asset,
			IUser user,
			Post post) throws ProblemException {
		IRepositoryAccess REPOSITORY = IRepositoryAccess.FACTORY.getInstance();
		try {
			debug("Query - get Topic By ID");
			RAMDataRoot root = REPOSITORY.getPost(post.getID());
			List<com.ibm.ram.repository.sdo.Post> sdoPosts = root.getPosts();
			com.ibm.ram.repository.sdo.Post sdoPost = null;
			sdoPost = sdoPosts.get(0);

			String oldMessage = post.getMessage();

			if (oldMessage != null && !oldMessage.equals("")) {   // if there is problem error and some user re-submit then remove the error message so that admin can remove problem notification
				PostImpl postImpl = (PostImpl) post;
				postImpl.setMessage(null);
				postImpl.setMessageType(MESSAGE_TYPE_NONE);
				sdoPost.setMetadata(postImpl.toString());

				debug("Update - Post clear error message");
				REPOSITORY.applyDiscussionChanges(root);

				CQNotifier.removeProblemErrorTODO(asset, user, post.getTopic());
			}

			post = createNewBackendRecordResponse(asset, user, post, REPOSITORY, root, sdoPost);
			return post;
		} catch (ProblemException pe) {
			throw pe;
		} catch (Throwable e) {
			throw new ProblemException("Failed to notify the backend about your response", e);
		}
	}

	/**
	 * Creates a forum linked to one asset and owned by the given user, in a new empty root holding
	 * the asset and user SDOs. The ForumImpl is updated with assets, owner and submission date
	 * before toString, so the stored metadata includes them. The generated id and last-updated
	 * time are copied back only after applyDiscussionChanges. An activity is recorded unless the
	 * forum has the quick-discussion title.
	 */
	@Override
	public Forum commitNewForum(
			IAsset asset,
			IUser user,
			Forum forum) throws ProblemException {
		try {
			IRepositoryAccess REPOSITORY = IRepositoryAccess.FACTORY.getInstance();
			RAMDataRoot root = REPOSITORY.createEmptyDataRoot();
			final com.ibm.ram.repository.sdo.Forum newForum = SDOFactory.eINSTANCE.createForum();
			ForumAsset newForumAsset = SDOFactory.eINSTANCE.createForumAsset();
			Asset_sdo asset_sdo = REPOSITORY.addAssetToRoot(root, ((IInternalAsset) asset).getAssetSDO());
			User sdoUser = REPOSITORY.addUserToRoot(root, ((IInternalUser) user).getDBUser());
			final ForumImpl forumImpl = (ForumImpl) forum;
			forumImpl.setAssets(new IAsset[] { asset });
			forumImpl.setUser(sdoUser);
			if (forumImpl.getSubmissionDate() == null) {
				// Defaults the submission date to repository time, which the activity record below
				// needs.
				forumImpl.setSubmissionDate(REPOSITORY.getCurrentRepositoryTime());
			}
			final com.ibm.ram.repository.sdo.Forum forum_ = newForum;
			forum_.setDescription(forum.getDescription());
			forum_.setMetadata(forum.toString());
			forum_.setName(forum.getTitle());
			forum_.setOwner(sdoUser);
			forum_.setPrivate(!forum.isOpenToEveryone());
			newForumAsset.setAsset(asset_sdo);
			newForumAsset.setForum(forum_);
			root.getForums().add(forum_);
			root.getForumAssets().add(newForumAsset);
			debug("applyChanges - create forum");
			REPOSITORY.applyDiscussionChanges(root);
			// Reads the id and timestamp from the SDO after the write so the forum reports the
			// values the repository now holds.
			forumImpl.setID(newForum.getId());
			forumImpl.setLastUpdatedDate(newForum.getLastUpdated());
		} catch (ProblemException pe) {
			throw pe;

		} catch (Throwable e) {
			logger.debug("Failed to commit new forum", e);
			throw new ProblemException("Failed to commit new forum", e);
		}
		if (!"com.ibm.ram.forum.quickDiscussion".equals(forum.getTitle())) {
			ActivityManager.getInstance().recordActivity(480, new Timestamp(forum.getSubmissionDate().getTime()),
					asset, user, forum.getID(), forum.getTitle(), null);
		}
		return forum;
	}

	/**
	 * Creates a topic in a new root, tied to the existing forum through a forum stub built from
	 * topic.getForumID() and linked to the asset. Any attachment is attached to the new topic. The
	 * body passes through forceCleanXSS and the collision counter starts at 0. After the write the
	 * id is copied back and the topic goes to the backend with the same root. The quick-discussion
	 * topic is not recorded as an activity.
	 */
	@Override
	public Topic commitNewTopic(
			IAsset asset,
			IUser user,
			Topic topic) throws ProblemException {
		try {
			IRepositoryAccess REPOSITORY = IRepositoryAccess.FACTORY.getInstance();
			RAMDataRoot root = REPOSITORY.createEmptyDataRoot();
			final com.ibm.ram.repository.sdo.Topic newTopic = SDOFactory.eINSTANCE.createTopic();
			Asset_sdo assetsdo = REPOSITORY.addAssetToRoot(root, ((IInternalAsset) asset).getAssetSDO());
			User sdoUser = REPOSITORY.addUserToRoot(root, ((IInternalUser) user).getDBUser());
			final TopicImpl topicImpl = (TopicImpl) topic;
			if (topic.getSubmissionDate() == null) {
				// Defaults the submission date to repository time, which the activity record below
				// needs.
				topicImpl.setSubmissionDate(REPOSITORY.getCurrentRepositoryTime());
			}
			topicImpl.setUser(sdoUser);
			dummyUpTheForum(root, newTopic, topic.getForumID(), assetsdo);
			if (topic.getAttachment() != null) {
				topic.getAttachment().setTopic(newTopic);
				root.getAttachments().add(topic.getAttachment());
			}
			final com.ibm.ram.repository.sdo.Topic topic_ = newTopic;
			topic_.setAuthor(sdoUser);
			topic_.setBody(com.ibm.ram.repository.util.EncodingUtilities.forceCleanXSS(topic.getDescription()));
			topic_.setCollision(0);
			topic_.setMetadata(topic.toString());
			topic_.setSubject(topic.getTitle());
			root.getTopics().add(topic_);
			debug("applyChanges - create Topic");
			REPOSITORY.applyDiscussionChanges(root);
			topicImpl.setID(newTopic.getId());
			topicImpl.setLastUpdatedDate(newTopic.getLastUpdated());
			// Reuses this root and the new SDO topic, so the backend step updates the row just
			// created rather than reading it again.
			topic = createNewBackendRecord(asset, user, topic, REPOSITORY, root, newTopic);
		} catch (ProblemException pe) {
			throw pe;
		} catch (Throwable e) {
			throw new ProblemException("Failed to commit new topic", e);
		}
		if (!"com.ibm.ram.topic.quickDiscussion".equals(topic.getTitle())) {
			ActivityManager.getInstance().recordActivity(430,
					new Timestamp(topic.getSubmissionDate().getTime()), asset, user, topic.getID(),
					topic.getTitle(),
					new ParallelWriterReader.StringWriterRunnable("Writing topic create", topic.getForumID()));
		}
		return topic;
	}

	@Override
	public Forum[] fetchAllForums(IAsset asset) throws ProblemException {
		return fetchAllForums(asset, false);
	}

	/**
	 * Drops the quick-discussion forum unless includeQuickDiscussionForum is true. When it is
	 * requested but absent, it is found or created through getQuickDiscussionTopic. Example:
	 * forums [A, QD] give [A] when the flag is false and [A, QD] when true. With no forums and the
	 * flag false, the empty array is returned as is. Runtime failures are wrapped in
	 * ProblemException.
	 */
	@Override
	public Forum[] fetchAllForums(IAsset asset, boolean includeQuickDiscussionForum)
			throws ProblemException {
		Forum[] forums = null;
		try {
			forums = loadForums(asset);
			if (forums.length > 0 || includeQuickDiscussionForum) {
				List<Forum> forumsList = new ArrayList();
				boolean foundQuickDiscussionForum = false;
				for (Forum forum : forums) {
					if (!"com.ibm.ram.forum.quickDiscussion".equals(forum.getTitle())) {
						forumsList.add(forum);
					} else if (includeQuickDiscussionForum) {
						forumsList.add(forum);
						foundQuickDiscussionForum = true;
					}
				}
				if (includeQuickDiscussionForum && !foundQuickDiscussionForum) {
					forumsList.add(getQuickDiscussionTopic(asset).getForum());
				}
				forums = forumsList.toArray(new Forum[forumsList.size()]);
			}
		} catch (RuntimeException e) {
			throw new ProblemException(e);
		}
		return forums;
	}

	@Override
	public Topic[] fetchAllTopics(Forum forum) throws ProblemException {
		try {
			return loadTopics(forum);
		} catch (IRepositoryAccess.ForumNotFoundException e) {
			throw new ProblemNotFoundException(e, true);
		} catch (Exception e) {
			throw new ProblemException(e);
		}
	}

	@Override
	public Post[] fetchAllPosts(Topic topic) throws ProblemException {
		try {
			Topic t = loadTopic(topic.getID(), true);
			return t.getPosts();
		} catch (IRepositoryAccess.TopicNotFoundException e) {
			throw new ProblemNotFoundException(e, true);
		} catch (Exception e) {
			throw new ProblemException(e);
		}
	}

	@Override
	public Topic getQuickDiscussionTopic(IAsset asset) {
		Forum[] allForums = loadForums(asset);
		for (Forum forum : allForums) {
			if ("com.ibm.ram.forum.quickDiscussion".equals(forum.getTitle())) {
				// found the quick discussion forum
				for (Topic topic : forum.getTopics()) {
					if ("com.ibm.ram.topic.quickDiscussion".equals(topic.getTitle())) {
						// found the topic
						try {
							return loadTopic(topic.getID(), true);
						} catch (IRepositoryAccess.TopicNotFoundException e) {
							logger.error("Unable to find quick discussion topic", e);
						}
					}
				}
				// Didn't find quick discussion topic, so make one
				return createQuickDiscussionTopic(forum, asset);
			}
		}
		// Didn't find quick discussion forum, so make one
		Forum forum = createQuickDiscussionForum(asset);
		return createQuickDiscussionTopic(forum, asset);
	}

	/**
	 * Creates the private quick-discussion forum with an empty description. It is committed as the
	 * user named "ram.repositoryprocess", not as the caller.
	 */
	private Forum createQuickDiscussionForum(IAsset asset) {
		ForumImpl forum = new ForumImpl();
		forum.setTitle("com.ibm.ram.forum.quickDiscussion");
		forum.setDescription("");
		forum.setOpenToEveryone(false);

		return commitNewForum(asset, com.ibm.ram.repository.security.SecurityManager.getManager().getUser("ram.repositoryprocess"),
				forum);
	}

	/**
	 * Creates the quick-discussion topic under the given forum, committed as the user named
	 * "ram.repositoryprocess".
	 */
	private Topic createQuickDiscussionTopic(Forum forum, IAsset asset) {
		TopicImpl topic = new TopicImpl();
		topic.setTitle("com.ibm.ram.topic.quickDiscussion");
		topic.setDescription("Quick Discussion");
		topic.setForum(forum);

		return commitNewTopic(asset, com.ibm.ram.repository.security.SecurityManager.getManager().getUser("ram.repositoryprocess"), topic);

	}

	@Override
	public Forum fetchForumById(int id) throws ProblemException, ProblemNotFoundException {
		return fetchForumById(id, true);
	}

	@Override
	public Forum fetchForumById(int id, boolean loadTopics) throws ProblemException, ProblemNotFoundException {
		try {
			return loadForum(id, loadTopics);
		} catch (IRepositoryAccess.ForumNotFoundException e) {
			throw new ProblemNotFoundException(e, true);
		} catch (Exception e) {
			throw new ProblemException(e);
		}
	}

	@Override
	public Topic fetchTopicById(int id) throws ProblemException, ProblemNotFoundException {
		return fetchTopicById(id, true);
	}

	@Override
	public Topic fetchTopicById(int id, boolean loadPosts) throws ProblemException, ProblemNotFoundException {
		try {
			return loadTopic(id, loadPosts);
		} catch (IRepositoryAccess.TopicNotFoundException e) {
			throw new ProblemNotFoundException(e, true);
		} catch (Exception e) {
			throw new ProblemException(e);
		}
	}

	/**
	 * Writes the forum's description, title, last-updated time, privacy and metadata to the stored
	 * row. If the problems config id changed, a config stub is linked and applied first in its own
	 * write. A title change is recorded in the activity with the old title under RENAMED_KEY;
	 * otherwise no detail is attached. CollisionDetectedException and ProblemException pass
	 * through unwrapped.
	 */
	@Override
	public Forum updateForum(IAsset asset, final IUser user, Forum forum) throws ProblemException, IRepositoryAccess.CollisionDetectedException {
		IRepositoryAccess REPOSITORY = IRepositoryAccess.FACTORY.getInstance();
		com.ibm.ram.repository.sdo.Forum newForum = null;
		try {
			debug("Query - forum by id");
			RAMDataRoot root = REPOSITORY.getForum(forum.getID());
			final com.ibm.ram.repository.sdo.Forum sdoForum = (com.ibm.ram.repository.sdo.Forum) root.getForums().get(0);
			ForumImpl forumImpl = (ForumImpl) forum;

			// Keeps the caller's timestamp only when it differs from the stored one, otherwise
			// uses repository time. Example: stored 1000 and given 1000 gives the current
			// repository time; given 900 keeps 900; a null date also gives repository time.
			if (forum.getLastUpdatedDate() != null && forum.getLastUpdatedDate().getTime() != sdoForum.getLastUpdated().getTime()) {
				forumImpl.setLastUpdatedDate(new Timestamp(forum.getLastUpdatedDate().getTime()));
			} else {
				forumImpl.setLastUpdatedDate(REPOSITORY.getCurrentRepositoryTime());
			}
			String oldTitle = null;
			newForum = sdoForum;
			oldTitle = newForum.getName();
			// A null problems config on the forum leaves the stored configuration unchanged; it is
			// never cleared here.
			if (forum.getProblemsConfig() != null) {
				if (sdoForum.getProblemConfig() == null || sdoForum.getProblemConfig().getId() != forum.getProblemsConfig().getId()) {
					dummyUpConfig(root, sdoForum, forum.getProblemsConfig().getId());
					REPOSITORY.applyDiscussionChanges(root);
				}
			}
			newForum.setDescription(forum.getDescription());
			newForum.setName(forum.getTitle());
			newForum.setLastUpdated(new Timestamp(forum.getLastUpdatedDate().getTime()));
			newForum.setPrivate(!forum.isOpenToEveryone());
			newForum.setMetadata(forum.toString());
			debug("applyChanges - Update Topic");
			REPOSITORY.applyDiscussionChanges(root);

			ParallelWriterReader.WriterRunnable metadataAsXML = null;
			if (!UtilitiesCommon.objectsEqual(forum.getTitle(), oldTitle)) {
				metadataAsXML = new Utilities.EncodeWriterRunnable("Writing forum update",
						Collections.singletonMap("RENAMED_KEY", oldTitle));
			}
			ActivityManager.getInstance().recordActivity(481, null, asset, user, forum.getID(), forum.getTitle(),
					metadataAsXML);
		} catch (IRepositoryAccess.ForumNotFoundException e) {
			throw new ProblemNotFoundException(e, true);
		} catch (ProblemException pe) {
			throw pe;
		} catch (IRepositoryAccess.CollisionDetectedException cde) {
			throw cde;
		} catch (Throwable e) {
			logException(e);
			throw new ProblemException("Failed to update forum", e);
		}
		return forum;
	}

	/**
	 * Links one more asset to an existing forum. Returns false without writing anything for the
	 * quick-discussion forum, or when the asset's db id already has a link. Otherwise it adds the
	 * ForumAsset, appends the asset to the ForumImpl's asset list, refreshes the timestamp as
	 * updateForum does, applies, records an association activity and returns true.
	 */
	@Override
	public boolean addForumLink(
			Forum forum,
			IAsset asset,
			IUser user) throws ProblemException, IRepositoryAccess.CollisionDetectedException {
		IRepositoryAccess REPOSITORY = IRepositoryAccess.FACTORY.getInstance();
		try {
			debug("Query - forum by id");
			RAMDataRoot root = REPOSITORY.getForum(forum.getID());
			final com.ibm.ram.repository.sdo.Forum sdoForum = (com.ibm.ram.repository.sdo.Forum) root.getForums().get(0);
			if ("com.ibm.ram.forum.quickDiscussion".equals(sdoForum.getName())) {
				return false;
			}
			final int assetID = ((IInternalAssetInformation) asset).getDbId();
			for (ForumAsset faa : (List<ForumAsset>) sdoForum.getForumAssets()) {
				if (faa.getAssetId() == assetID) {
					return false;
				}
			}

			ForumImpl forumImpl = (ForumImpl) forum;

			// Add the new link relationship in the ForumAsset table
			Asset_sdo newAsset = REPOSITORY.addAssetToRoot(root, ((IInternalAsset) asset).getAssetSDO());
			ForumAsset newForumAsset = SDOFactory.eINSTANCE.createForumAsset();
			newForumAsset.setForum(sdoForum);
			newForumAsset.setAsset(newAsset);
			root.getForumAssets().add(newForumAsset);

			// add asset to the assets list
			IAsset[] assets = forumImpl.getAssets();
			boolean found = false;
			// Equality check against assets already held by the object, separate from the
			// repository check above. Example: [a1, a2] plus a3 gives [a1, a2, a3], and an asset
			// already present leaves the array as it is.
			for (IAsset iAsset : assets) {
				if (iAsset.equals(asset)) {
					found = true;
				}
			}
			if (!found) {
				IAsset[] temp = new IAsset[assets.length + 1];
				System.arraycopy(assets, 0, temp, 0, assets.length);
				temp[assets.length] = asset;
				forumImpl.setAssets(temp);
			}

			if (forum.getLastUpdatedDate() != null && forum.getLastUpdatedDate().getTime() != sdoForum.getLastUpdated().getTime()) {
				forumImpl.setLastUpdatedDate(new Timestamp(forum.getLastUpdatedDate().getTime()));
			} else {
				forumImpl.setLastUpdatedDate(REPOSITORY.getCurrentRepositoryTime());
			}

			sdoForum.setLastUpdated(new Timestamp(forum.getLastUpdatedDate().getTime()));
			debug("applyChanges - Update Topic");
			REPOSITORY.applyDiscussionChanges(root);

			ParallelWriterReader.WriterRunnable metadataAsXML = new Utilities.EncodeWriterRunnable("Writing forum update",
					Collections.singletonMap("ASSOCIATE_KEY", true));
			ActivityManager.getInstance().recordActivity(481, null, asset, user, forum.getID(), forum.getTitle(),
					metadataAsXML);

			return true;

		} catch (IRepositoryAccess.ForumNotFoundException e) {
			throw new ProblemNotFoundException(e, true);
		} catch (ProblemException pe) {
			throw pe;
		} catch (IRepositoryAccess.CollisionDetectedException cde) {
			throw cde;
		} catch (Throwable e) {
			logException(e);
			throw new ProblemException("Failed to update forum", e);
		}
	}

	/**
	 * The stub receives its id while logging is off, and the forum's reference to it is set only
	 * after logging is back on.
	 */
	private static void dummyUpConfig(RAMDataRoot root, com.ibm.ram.repository.sdo.Forum sdoForum, int id) {
		ProblemTrackingConfiguration config = SDOFactory.eINSTANCE.createProblemTrackingConfiguration();
		// This sdo exists only to allow us to link the configuration
		// to a forum without triggering a read of the configuration
		// table, so logging is suspended while it is added.
		AddToRootSwitch.stopLogging(root, false);
		root.getProblemTrackingConfigurations().add(config);
		config.setId(id);
		AddToRootSwitch.startLogging(root);
		sdoForum.setProblemConfig(config);
	}

	@Override
	public Topic updateTopic(IAsset asset, IUser user, Topic topic) throws ProblemException, IRepositoryAccess.CollisionDetectedException {
		return updateTopic(asset, user, topic, true);
	}

	/**
	 * Writes the topic fields, the caller's OCC as the collision value, and the XSS-cleaned body,
	 * then syncs the attachment. It timestamps the row as updateForum does, applies, and records
	 * an update activity. With reportToBackend, a topic with no backend id is sent as a new
	 * problem; otherwise any error message is cleared, the state is reset to Pending, and the
	 * problem is updated.
	 */
	@Override
	public Topic updateTopic(IAsset asset,
			IUser user,
			Topic topic,
			boolean reportToBackend) throws ProblemException, IRepositoryAccess.CollisionDetectedException {
		IRepositoryAccess REPOSITORY = IRepositoryAccess.FACTORY.getInstance();
		com.ibm.ram.repository.sdo.Topic newTopic = null;
		try {
			debug("Query - topic by id");
			RAMDataRoot root = REPOSITORY.getTopic(topic.getID());
			final com.ibm.ram.repository.sdo.Topic sdoTopic = (com.ibm.ram.repository.sdo.Topic) root.getTopics().get(0);
			TopicImpl topicImpl = (TopicImpl) topic;

			if (topic.getLastUpdatedDate() != null && topic.getLastUpdatedDate().getTime() != sdoTopic.getLastUpdated().getTime()) {
				topicImpl.setLastUpdatedDate(new Timestamp(topic.getLastUpdatedDate().getTime()));
			} else {
				topicImpl.setLastUpdatedDate(REPOSITORY.getCurrentRepositoryTime());
			}
			newTopic = sdoTopic;
			newTopic.setCollision((int) topic.getOCC());
			newTopic.setBody(com.ibm.ram.repository.util.EncodingUtilities.forceCleanXSS(topic.getDescription()));
			newTopic.setLastUpdated(new Timestamp(topic.getLastUpdatedDate().getTime()));
			newTopic.setMetadata(topic.toString());
			newTopic.setSubject(topic.getTitle());
			debug("applyChanges - Update Topic");
			boolean deleteAttachment = false;
			Attachment attachment = topic.getAttachment();
			// Attachment cases: stored but none given marks it for deletion; both present with
			// different file URIs replaces the stored name and stream in place; none stored but
			// one given links the new one to the topic.
			if (newTopic.getTopic_attachment() != null) {
				if (attachment == null) {
					deleteAttachment = true;
				} else if (!newTopic.getTopic_attachment().getFileURI().equals(attachment.getFileURI())) {
					newTopic.getTopic_attachment().setName(attachment.getName());
					newTopic.getTopic_attachment().setFileInputStream(attachment.getFileInputStream());
				}
			} else {
				if (attachment != null) {
					attachment.setTopic(newTopic);
					root.getAttachments().add(attachment);
				}
			}
			REPOSITORY.applyDiscussionChanges(root);

			// Deletion waits until after the field update is applied, and passes the attachment
			// still referenced by the SDO topic.
			if (deleteAttachment) {
				REPOSITORY.deleteAttachment(newTopic.getTopic_attachment());
			}
			ActivityManager.getInstance().recordActivity(431, null, asset, user, topic.getID(), topic.getTitle(),
					new ParallelWriterReader.StringWriterRunnable("Writing topic udpate", topic.getID() + "|" + topic.getForumID()));

			if (reportToBackend) {
				ProblemsConfig problemsConfig = topic.getForum().getProblemsConfig();
				String oldMessage = topic.getMessage();
				if (topic.getForum().isTrackingEnabled() && problemsConfig != null) {
					if (problemsConfig.getDefectRepoConfig().getType() == ConnectionType.ClearQuest.toString()) {
						CQNotificationManager cqProblemsService = CQNotificationManager.SOLE_INSTANCE;
						if (topic.getBackendId() == null || topic.getBackendId().equals("")) { // if topic id is not there then create a new record
							// notifyBackendNewProblem reads the topic again by id, so it sees the
							// row as just updated.
							notifyBackendNewProblem(asset, user, topic);
						} else {
							if (oldMessage != null && !oldMessage.equals("")) {   // if there is problem error and some user re-submit and edit the topic then remove the error message and set the state to pending so that admin can remove problem notification
								topicImpl.setMessage(null);
								topicImpl.setMessageType(MESSAGE_TYPE_NONE);
								topicImpl.setState("Pending");
								newTopic.setMetadata(topic.toString());
								debug("applyChanges - clear old messages");

								// Saves the cleared message through the same root before
								// updateProblem is called.
								REPOSITORY.applyDiscussionChanges(root);

								CQNotifier.removeProblemErrorTODO(asset, user, topic);
							}
							cqProblemsService.updateProblem(asset, user, topic);
						}
					}
				}
			}
		} catch (IRepositoryAccess.TopicNotFoundException e) {
			throw new ProblemNotFoundException(e, true);
		} catch (ProblemException pe) {
			throw pe;
		} catch (IRepositoryAccess.CollisionDetectedException cde) {
			throw cde;
		} catch (Throwable e) {
			throw new ProblemException("Failed to update topic", e);
		}
		return topic;
	}

	@Override
	public Attachment fetchAttachmentById(long id) throws ProblemException, ProblemNotFoundException {
		IRepositoryAccess REPOSITORY = IRepositoryAccess.FACTORY.getInstance();
		Attachment ret = null;
		try {
			RAMDataRoot root = REPOSITORY.getAttachment(id);
			if (root.getAttachments().size() > 0) {
				ret = (Attachment) root.getAttachments().get(0);
			}
		} catch (IRepositoryAccess.AttachmentNotFoundException e) {
			throw new ProblemNotFoundException(e, true);
		} catch (Exception e) {
			throw new ProblemException(e);
		}
		return ret;
	}

	/**
	 * Creates a post in a new root, tied to its topic and optional reply target through id stubs.
	 * The author is the submitter's DB user. After the write, the id and timestamp are copied
	 * back, an activity is recorded and the post goes to the backend. The finally block informs
	 * the admin whenever the post ends with an error message type, even if the creation itself
	 * failed. Errors from that notice are only logged.
	 */
	@Override
	public Post commitNewPost(IAsset asset, IUser submitter, Post post)
			throws ProblemException {
		try {
			User user = ((IInternalUser) submitter).getDBUser();
			IRepositoryAccess REPOSITORY = IRepositoryAccess.FACTORY.getInstance();
			RAMDataRoot root = REPOSITORY.createEmptyDataRoot();
			final com.ibm.ram.repository.sdo.Post newPost = SDOFactory.eINSTANCE.createPost();
			User userSDO = REPOSITORY.addUserToRoot(root, user);
			dummyUpTheTopic(root, newPost, post.getTopic().getID());
			if (post.getReplyToPost() != null) {
				dummyUpTheReplyToPost(root, newPost, post.getReplyToPost().getID());
			}
			if (post.getAttachment() != null) {
				post.getAttachment().setPost(newPost);
				root.getAttachments().add(post.getAttachment());
			}
			final PostImpl postImpl = (PostImpl) post;
			postImpl.setUser(user);
			// A missing submission date is filled from repository time on the PostImpl only. A
			// given date is also written to the SDO creation time.
			if (postImpl.getSubmissionDate() == null) {
				postImpl.setSubmissionDate(REPOSITORY.getCurrentRepositoryTime());
			} else {
				newPost.setCreated(new Timestamp(postImpl.getSubmissionDate().getTime()));
			}
			newPost.setBody(com.ibm.ram.repository.util.EncodingUtilities.forceCleanXSS(post.getDescription()));
			newPost.setMetadata(post.toString());
			newPost.setAuthor(userSDO);
			root.getPosts().add(newPost);
			debug("applyChanges - create new post");
			REPOSITORY.applyDiscussionChanges(root);
			postImpl.setID(newPost.getId());
			postImpl.setLastUpdatedDate(newPost.getLastUpdated());

			// The activity title is the topic title with HTML stripped and cut to 128 characters.
			// Example: a 200-character stripped title keeps its first 128.
			String shortTitle = Utilities.stripHTML(post.getTopic().getTitle());
			if (shortTitle.length() > 128) {
				shortTitle = shortTitle.substring(0, 128);
			}
			ActivityManager.getInstance().recordActivity(460,
					new Timestamp(post.getSubmissionDate().getTime()), asset, submitter,
					post.getID(), shortTitle,
					new ParallelWriterReader.StringWriterRunnable("Writing post create",
							post.getTopic().getID() + "|" + post.getTopic().getForumID()));

			// Only a successful run reassigns post. After a failure, the finally block still sees
			// the argument as passed in.
			post = createNewBackendRecordResponse(asset, submitter, post, REPOSITORY, root, newPost);
		} catch (Exception e1) {
			throw new ProblemException("Failed to post your problem response ", e1);
		} finally {
			if (post != null) {
				if (post.getMessageType() == MESSAGE_TYPE_ERROR) {
					try {
						informAdminAboutResponseError(post, submitter, asset);
					} catch (Throwable e) {
						logException(e);
					}
				}
			}
		}

		return post;
	}

	@Override
	public void deleteForum(IAsset asset, Forum forum, IUser user) throws ProblemException {
		try {
			IRepositoryAccess REPOSITORY = IRepositoryAccess.FACTORY.getInstance();
			debug("Query - delete forum");
			RAMDataRoot root = REPOSITORY.getForum(forum.getID());
			List<com.ibm.ram.repository.sdo.Forum> sdoForums = root.getForums();
			List<ForumAsset> sdoForumAssets = root.getForumAssets();
			int assetID = ((IInternalAsset) asset).getAssetSDO().getId();
			if (sdoForumAssets.size() > 1) {
				for (ForumAsset forumAsset : sdoForumAssets) {
					if (forumAsset.getAssetId() == assetID) {
						// remove the forum link, when there is more than one
						// association
						forumAsset.delete();

						REPOSITORY.applyDiscussionChanges(root);

						ParallelWriterReader.WriterRunnable metadataAsXML = new Utilities.EncodeWriterRunnable("Writing forum update",
								Collections.singletonMap("ASSOCIATE_KEY", false));
						ActivityManager.getInstance().recordActivity(481, null, asset, user, forum.getID(), forum.getTitle(),
								metadataAsXML);
						return;
					}
				}
			} else if (sdoForumAssets.isEmpty() || sdoForumAssets.get(0).getAssetId() == assetID) {
				com.ibm.ram.repository.sdo.Forum sdoForum = sdoForums.get(0);

				Map<String, int[]> metadata = new HashMap<String, int[]>();

				// The recorded topic ids come from the Forum object passed in, not from the
				// repository read.
				Topic[] topics = forum.getTopics();
				int[] topicIds = new int[topics.length];

				for (int topicCount = 0; topicCount < topics.length; topicCount++) {
					topicIds[topicCount] = topics[topicCount].getID();
				}

				metadata.put("TOPIC_IDS_KEY", topicIds);

				ParallelWriterReader.WriterRunnable metadataAsXML = new Utilities.EncodeWriterRunnable("Writing forum delete",
						metadata);

				// The activity is recorded before the delete runs.
				ActivityManager.getInstance().recordActivity(482, null, asset, user, forum.getID(),
						forum.getTitle(), metadataAsXML);
				debug("applyChanges - delete forum");
				REPOSITORY.deleteForum(sdoForum);
			}
		} catch (IRepositoryAccess.ForumNotFoundException e) {
			throw new ProblemNotFoundException(e, true);
		} catch (Exception e) {
			throw new ProblemException(e);
		}
	}

	@Override
	public void deletePost(IAsset asset, Post post, IUser submitter) throws ProblemException {
		try {
			IRepositoryAccess REPOSITORY = IRepositoryAccess.FACTORY.getInstance();
			debug("Query - posts by id");
			RAMDataRoot root = REPOSITORY.getPost(post.getID());
			List<com.ibm.ram.repository.sdo.Post> sdoPosts = root.getPosts();
			com.ibm.ram.repository.sdo.Post sdoPost = sdoPosts.get(0);
			debug("applyChanges - delete post");
			REPOSITORY.deletePost(sdoPost);
			ActivityManager.getInstance().recordActivity(462, null, asset, submitter, post.getID(),
					post.getTopic().getTitle(),
					new ParallelWriterReader.StringWriterRunnable("creating post delete", post.getTopic().getID()
							+ "|" + post.getTopic().getForumID()));

		} catch (IRepositoryAccess.PostNotFoundException e) {
			throw new ProblemNotFoundException(e, true);
		} catch (Exception e) {
			throw new ProblemException(e);
		}
	}

	@Override
	public void deleteTopic(IAsset asset, Topic topic, IUser user) throws ProblemException {
		try {
			IRepositoryAccess REPOSITORY = IRepositoryAccess.FACTORY.getInstance();
			debug("Query - topic by ids");
			RAMDataRoot root = REPOSITORY.getTopic(topic.getID());
			List<com.ibm.ram.repository.sdo.Topic> sdoTopics = root.getTopics();
			for (int i = sdoTopics.size() - 1; i >= 0; i--) {
				com.ibm.ram.repository.sdo.Topic sdoTopic = sdoTopics.get(i);
				if (sdoTopic.getId() == topic.getID()) {

					ActivityManager.getInstance().recordActivity(432, null, asset, user, topic.getID(),
							topic.getTitle(),
							new ParallelWriterReader.StringWriterRunnable("Writing topic delete", topic.getID() + "|"
									+ topic.getForumID()));
					debug("applyChanges - delete topic");
					sdoTopic.setCollision((int) topic.getOCC());
					REPOSITORY.deleteTopic(sdoTopic);
				}
			}
		} catch (IRepositoryAccess.TopicNotFoundException e) {
			throw new ProblemNotFoundException(e, true);
		} catch (Exception e) {
			throw new ProblemException(e);
		}
	}

	@Override
	public void ignoreTopicError(IAsset asset, IUser user, Topic topic) {
		try {
			TopicImpl topicImpl = (TopicImpl) topic;
			topicImpl.setMessage(null);
			topicImpl.setMessageType(MESSAGE_TYPE_NONE);
			topicImpl.setState("Unresolved");
			topicImpl.setLastUpdatedDate(null);   // updateTopic(..) then uses the current repository time

			updateTopic(asset, user, topic, false); // do not report the change to the backend
		} catch (ProblemException pe) {
			throw pe;
		} catch (Throwable th) {
			throw new ProblemException(th);
		}
	}

	@Override
	public void informAdminAboutProblemError(
			Topic topic,     // topic containing error message
			IUser submitter,   // submitter of the topic
			IAsset asset       // asset containing the forum
	) throws ProblemException {
		// inform admin about the backend error
		try {
			CQNotifier.informAdminAboutProblemError(topic, submitter, asset);
		} catch (Exception e) {
			throw new ProblemException(e);
		}
	}

	@Override
	public void informAdminAboutResponseError(
			Post post,     // post containing error message
			IUser submitter,   // submitter of the post
			IAsset asset       // asset containing the forum
	) throws ProblemException, IRepositoryAccess.UserNotFoundException {
		// inform admin about the backend error
		try {
			CQNotifier.informAdminAboutResponseError(post, submitter, asset);
		} catch (Exception e) {
			throw new ProblemException(e);
		}

	}

	@Override
	public Post updatePost(
			IAsset asset,
			Post post,
			IUser submitter) throws ProblemException, IRepositoryAccess.CollisionDetectedException {
		com.ibm.ram.repository.sdo.Post updatePost = null;
		RAMDataRoot root = null;
		IRepositoryAccess REPOSITORY = IRepositoryAccess.FACTORY.getInstance();
		try {
			debug("Query - getProblemsByAsset");
			root = REPOSITORY.getPost(post.getID());
			List<com.ibm.ram.repository.sdo.Post> sdoPosts = root.getPosts();
			com.ibm.ram.repository.sdo.Post sdoResponse = sdoPosts.get(0);
			updatePost = sdoResponse;
			// Same timestamp rule as updateForum: a differing caller value is kept; an equal or
			// null value gives repository time.
			if (post.getLastUpdatedDate() != null && post.getLastUpdatedDate().getTime() != updatePost.getLastUpdated().getTime()) {
				updatePost.setLastUpdated(new Timestamp(post.getLastUpdatedDate().getTime()));
			} else {
				updatePost.setLastUpdated(REPOSITORY.getCurrentRepositoryTime());
			}
			updatePost.setCollision((int) post.getOCC());
			updatePost.setBody(com.ibm.ram.repository.util.EncodingUtilities.forceCleanXSS(post.getDescription()));
			updatePost.setMetadata(post.toString());
			debug("Update - post (" + post.getID() + ") = " + post.getDescription());

			boolean deleteAttachment = false;
			Attachment attachment = post.getAttachment();
			if (updatePost.getPost_attachment() != null) {
				if (attachment == null) {
					deleteAttachment = true;
				} else if (!updatePost.getPost_attachment().getFileURI().equals(attachment.getFileURI())) {
					updatePost.getPost_attachment().setName(attachment.getName());
					updatePost.getPost_attachment().setFileInputStream(attachment.getFileInputStream());
				}
			} else {
				if (attachment != null) {
					attachment.setPost(updatePost);
					root.getAttachments().add(attachment);
				}
			}
			REPOSITORY.applyDiscussionChanges(root);

			if (deleteAttachment) {
				REPOSITORY.deleteAttachment(updatePost.getPost_attachment());
			}

			String shortTitle = Utilities.stripHTML(post.getTopic().getTitle());
			if (shortTitle.length() > 128) {
				shortTitle = shortTitle.substring(0, 128);
			}
			ActivityManager.getInstance().recordActivity(461, null, asset, submitter, post.getID(), shortTitle,
					new ParallelWriterReader.StringWriterRunnable("Writing post update", post.getTopic().getID()
							+ "|" + post.getTopic().getForumID()));
		} catch (IRepositoryAccess.PostNotFoundException e) {
			throw new ProblemNotFoundException(e, true);
		} catch (ProblemException pe) {
			throw pe;
		} catch (IRepositoryAccess.CollisionDetectedException cde) {
			throw cde;
		} catch (Throwable e) {
			logException(e);
			throw new ProblemException("Failed to update post " + post.getID(), e);
		}
		try {
			// Reuses the root and SDO post just written, so a failed notification saves the post's
			// metadata onto the updated row.
			post = createNewBackendRecordResponse(asset, submitter, post, REPOSITORY, root, updatePost);
			return post;
		} catch (Throwable e) {
			throw new ProblemException("Failed to notify the backend about your problem", e);
		}
	}

	@Override
	public Post fetchPostById(long id) throws ProblemException, ProblemNotFoundException {
		try {
			return loadPost(id);
		} catch (IRepositoryAccess.PostNotFoundException e) {
			throw new ProblemNotFoundException(e, true);
		} catch (Exception e) {
			throw new ProblemException(e);
		}
	}
}
