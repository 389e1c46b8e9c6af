/*
 * Pushes discussion topics, responses, deletions and review events from the repository to an
 * external backend as CQEntity records, then writes each outcome back into repository data. Every
 * backend write follows one pattern: get a session from the admin config, build or fetch an
 * entity, set fields, validate and commit, revert on error, and in finally detach the entity and
 * check the session in. The backend id, record URL, state and error message end up on the Topic,
 * Post or ClearQuestReviewConfiguration and are stored through applyDiscussionChanges or a metric
 * update. An error also creates a task for the owner of the backend configuration.
 * synchClearQuestEntities walks every asset and copies backend states back into topics and
 * reviews.
 */
package com.ibm.ram.problems.cq;

import com.ibm.ram.internal.common.bundles.AbstractMessages;
import com.ibm.ram.internal.common.bundles.StoredMessage;
import com.ibm.ram.internal.common.util.Utilities;
import com.ibm.ram.problems.Post;
import com.ibm.ram.problems.PostImpl;
import com.ibm.ram.problems.ProblemConstants;
import com.ibm.ram.problems.ProblemException;
import com.ibm.ram.problems.ProblemSDOConstants;
import com.ibm.ram.problems.ProblemService;
import com.ibm.ram.problems.ProblemServiceFactory;
import com.ibm.ram.problems.ProblemServiceImpl;
import com.ibm.ram.problems.Topic;
import com.ibm.ram.problems.TopicImpl;
import com.ibm.ram.problems.admin.ClearQuestConfig;
import com.ibm.ram.problems.admin.ProblemTrackingRepoConfig;
import com.ibm.ram.problems.admin.ProblemsConfig;
import com.ibm.ram.problems.admin.ProblemsConfigImpl;
import com.ibm.ram.problems.util.ProblemsUtil;
import com.ibm.ram.repository.assets.AssetReviews;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.assets.IInternalAsset;
import com.ibm.ram.repository.assets.RAMAsset;
import com.ibm.ram.repository.audit.ActivityManager;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.CoreUtilities;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.sdo.RAMSchemaAccess;
import com.ibm.ram.repository.review.ReviewManager;
import com.ibm.ram.repository.review.ramdefault.ClearQuestReviewConfiguration;
import com.ibm.ram.repository.review.ramdefault.ReviewConfiguration;
import com.ibm.ram.repository.review.ramdefault.ReviewConfigurationFactory;
import com.ibm.ram.repository.sdo.Asset_sdo;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.sdo.State;
import com.ibm.ram.repository.sdo.User;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.IUserInformation;
import com.ibm.ram.repository.tasks.TODOManager;
import com.ibm.ram.repository.tasks.TODOObject;
import com.bravoria.clearquest.cqjni.CQEntity;
import com.bravoria.clearquest.cqjni.CQException;
import com.bravoria.clearquest.cqjni.CQSession;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Logger;

/**
 * Singleton reached through SOLE_INSTANCE; it holds no instance fields, so each call works only on
 * its arguments and the static logger.
 */
@SuppressWarnings("unchecked")
public class CQNotifier extends CQServiceBase implements ProblemConstants,
		CQNotifyConstants {

	private static Logger logger = Logger.getLogger(CQNotifier.class);

	private CQNotifier() {
		// singleton, use SOLE_INSTANCE
	}

	public static final CQNotifier SOLE_INSTANCE = new CQNotifier();

	/**
	 * The guard skips the logger call when debug is off, but callers still build the message
	 * string before calling.
	 */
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
	 * The ${...} placeholders are filled by ProblemsUtil.resolveParameterizedMessage from the
	 * asset, user and topic. The result temporarily replaces the topic description while a new or
	 * updated backend record is filled. The field is public, static and not final, so other code
	 * can reassign the template.
	 */
	public static String PROBLEM_REPORTED_MESSAGE = "This problem was reported through Rational Asset Manager on behalf of "
			+ "${ram.problem.submitter.name}.  To join a discussion on this problem visit ${ram.problem.url}"
			+ "\n\n" + "${ram.problem.description}";

	/**
	 * Resolved with the post as well as the topic, and written into the field mapped as "Response"
	 * by addProblemResponse.
	 */
	public static String PROBLEM_RESPONSE_MESSAGE = "This response was reported through Rational Asset Manager on behalf of "
			+ "${ram.problem.response.submitter.name}.  To join a discussion on this problem visit ${ram.problem.url}"
			+ "\n\n" + "${ram.problem.response.response}";

	/**
	 * Resolved by deleteProblem and appended to the mapped "Response" field of the existing
	 * backend record.
	 */
	public static String PROBLEM_DELETED_MESSAGE = "This problem has been deleted from Rational Asset Manager by ${ram.user.name}";
	/**
	 * The template ends with a blank line because addReviewComment appends the reviewer's own
	 * comment text directly after it.
	 */
	public static String REVIEW_ACCEPTED_COMMENT_MESSAGE = "Review Accepted:"
			+ "\n\n"
			+ "${ram.user.name}"
			+ " has accepted the asset"
			+ "${ram.asset.name} - ${ram.asset.url}"
			+ " with the following comments: " + "\n\n";
	/**
	 * Same layout as the accepted template; addReviewComment picks one of the two from its
	 * accepted flag.
	 */
	public static String REVIEW_REJECTED_COMMENT_MESSAGE = "Review Rejected:"
			+ "\n\n"
			+ "${ram.user.name}"
			+ " has rejected the asset"
			+ "${ram.asset.name} - ${ram.asset.url}"
			+ " with the following comments: " + "\n\n";

	/**
	 * Creates a backend record for a new topic and stores the result on the topic. On a commit
	 * error the topic gets state "Error" and an error message. On success fillProblem copies the
	 * backend id, URL, type and state. The topic's string form is then saved as metadata, retrying
	 * on collisions, and every post of the topic is pushed as a response. An error finally
	 * produces an admin task.
	 */
	void commitNewProblem(ProblemsConfig iProblemsConfig, IAsset asset,
			IUser user, Topic topic) throws ProblemException {

		String error = null;

		CQSession session = null;
		CQEntity entity = null;
		// The unbranded description is captured before anything changes it, so the finally block
		// can put it back.
		String rawMessage = topic.getDescription();

		// These casts run outside the try, so a topic or config of another implementation class
		// throws ClassCastException to the caller instead of being recorded as an error.
		TopicImpl topicImpl = (TopicImpl) topic;

		CQAdminTeamConfig adminConfig = (CQAdminTeamConfig) iProblemsConfig
				.getDefectRepoConfig();

		ProblemsConfigImpl problemsConfig = (ProblemsConfigImpl) iProblemsConfig;

		try {

			// Every session obtained here is returned by checkIn in the finally block, whether the
			// commit succeeds, fails or throws.
			session = getCQSession(adminConfig);

			String brandedMessage = ProblemsUtil.resolveParameterizedMessage(
					asset, user, topic, null, PROBLEM_REPORTED_MESSAGE);
			// The branded text is set on the topic only so that fillNewEntity writes it into the
			// mapped Description field; the raw text is restored in finally.
			topicImpl.setDescription(brandedMessage);

			// Builds a new, uncommitted record of the entity type configured for this problems
			// configuration.
			entity = session.BuildEntity(problemsConfig.getEntityName());

			entity = fillNewEntity(problemsConfig, topic, entity, asset, user);

			// commit returns null on success, otherwise the first validation or commit message
			// from the backend.
			error = commit(entity);

			// An empty string counts as success, the same as null.
			if ((error != null) && (!error.equals(""))) {
				topicImpl.setState("Error");
				topicImpl.setMessage(error);
				topicImpl.setMessageType(MESSAGE_TYPE_ERROR);
				// Revert discards the uncommitted field values so the entity can be detached
				// below.
				entity.Revert();
			} else {

				topicImpl.setMessage(null);
				topicImpl
						.setMessageType(MESSAGE_TYPE_NONE);

				// fillProblem returns the same object it is given, so this only reassigns the
				// reference.
				topic = fillProblem(adminConfig, problemsConfig, entity,
						topicImpl);

			}

		} catch (Throwable e) {
			// Catching Throwable turns any failure, including a backend or runtime error, into an
			// error state on the topic, and the method continues to the persistence phase.
			logException(e);

			topicImpl.setState("Error");
			topicImpl.setMessageType(MESSAGE_TYPE_ERROR);
			topicImpl.setMessage(e.getLocalizedMessage());

			// entity is still null when the session or BuildEntity call failed, so there is
			// nothing to revert.
			if (entity != null) {
				try {
					entity.Revert();
				} catch (Exception ex) {
					logException(ex);
				}
			}

		} finally {

			// Puts the raw description back when branding changed it, so the stored topic never
			// carries the branded text; topic and topicImpl are the same object here.
			if ((rawMessage != null) && !rawMessage.equals(topic.getDescription())) {
				topicImpl.setDescription(rawMessage);
			}

			// GetDbId is only for the debug line; its CQException is caught on its own so detach
			// still runs.
			if (entity != null) {
				try {
					debug("detach - entity " + entity.GetDbId());
				} catch (CQException e) {
					logException(e);
				}

				entity.detach();
			}

			if (session != null) {
				checkIn(session);
			}

		}

		// The repository phase starts only after the backend session has been checked in.
		IRepositoryAccess REPOSITORY = IRepositoryAccess.FACTORY.getInstance();

		debug("Query - getProblemsByAsset");
		RAMDataRoot root = null;

		com.ibm.ram.repository.sdo.Topic updateTopic = null;

		// The loop below runs once and repeats only after a CollisionDetectedException has
		// refreshed the data.
		boolean tryUpdate = true;
		try {
			// If either lookup fails, the error is only logged and updateTopic stays null, which
			// skips persistence and the response push.
			root = REPOSITORY.getTopic(topic.getID());
			updateTopic = loadTopic(REPOSITORY, root, asset, topic.getID());
		} catch (Throwable e) {
			logException(e);
		}

		if (updateTopic != null) {
			// The topic's string form, which includes the backend fields set above, is stored as
			// the SDO topic's metadata.
			updateTopic.setMetadata(topic.toString());

			while (tryUpdate) {

				tryUpdate = false;
				try {
					// A concurrent change to the same discussion data raises
					// CollisionDetectedException, which sends control to the refresh-and-retry
					// block.
					REPOSITORY.applyDiscussionChanges(root);

					List sdoPosts = updateTopic.getPosts();

					// Each post must already exist in the stored topic, matched by id; setting j
					// to the list size ends the inner search at the first match.
					for (int i = 0; i < topic.getPosts().length; i++) {
						Post post = topic.getPosts()[i];
						com.ibm.ram.repository.sdo.Post sdoResponse = null;
						for (int j = 0; j < sdoPosts.size(); j++) {
							if (((com.ibm.ram.repository.sdo.Post) sdoPosts
									.get(j)).getId() == post.getID()) {
								sdoResponse = (com.ibm.ram.repository.sdo.Post) sdoPosts
										.get(j);
								j = sdoPosts.size();
							}
						}

						if (sdoResponse == null) {
							// This ProblemException is not caught by the collision handler, so it
							// leaves commitNewProblem and skips the admin notice below.
							throw new ProblemException(
									"Failed to notify the backend about your problem response : response not found");
						}

						// Each response opens and checks in its own backend session.
						addProblemResponse(iProblemsConfig, asset, user, post);
					}
				} catch (IRepositoryAccess.CollisionDetectedException e) {
					// On a collision the stored topic is reloaded and converted again, and the
					// backend id, URL, type, state and message from the committed topic are copied
					// onto the fresh copy. Only topicImpl is rebound; topic still refers to the
					// original object, so the retry iterates over the original posts. If the
					// reload itself fails, the error is logged and the loop retries with the
					// previous root.
					logException(e);
					try {
						root = REPOSITORY.getTopic(topic.getID());
						updateTopic = loadTopic(REPOSITORY, root, asset, topic
								.getID());

						Topic oldTopic = topic;

						topicImpl = ProblemServiceImpl.convertTopic(
								updateTopic, false, false);

						topicImpl.setBackendId(oldTopic.getBackendId());
						topicImpl.setBackendURL(oldTopic.getBackendURL());
						topicImpl.setBackendType(oldTopic.getBackendType());

						topicImpl.setState(oldTopic.getState());
						topicImpl.setMessage(oldTopic.getMessage());
						topicImpl.setMessageType(oldTopic.getMessageType());

						updateTopic.setMetadata(topicImpl.toString());

					} catch (Throwable e1) {
						logException(e1);
					}

					tryUpdate = true;

				}

			}

		}

		// Admin notice failures are logged and never reach the caller.
		if (topic.getMessageType() == MESSAGE_TYPE_ERROR) {
			try {
				informAdminAboutProblemError(topic, user, asset);
			} catch (Throwable e) {
				logException(e);
			}
		}

	}

	/**
	 * Returns the last topic in root whose id equals topicID, or null when none matches; the scan
	 * is linear.
	 */
	private com.ibm.ram.repository.sdo.Topic loadTopic(
			IRepositoryAccess REPOSITORY, RAMDataRoot root, IAsset asset,
			int topicID) {
		com.ibm.ram.repository.sdo.Topic ret = null;

		List topics = root.getTopics();
		com.ibm.ram.repository.sdo.Topic topic;
		for (int i = 0; i < topics.size(); i++) {
			topic = (com.ibm.ram.repository.sdo.Topic) topics.get(i);
			if (topic.getId() == topicID) {
				ret = topic;
			}

		}

		return ret;
	}

	/**
	 * Returns the last post in root whose id equals postID, or null when none matches.
	 */
	private com.ibm.ram.repository.sdo.Post loadResponse(
			IRepositoryAccess REPOSITORY, RAMDataRoot root, IAsset asset,
			long postID) throws FileNotFoundException, IOException,
			ClassNotFoundException {
		com.ibm.ram.repository.sdo.Post ret = null;

		List posts = root.getPosts();
		com.ibm.ram.repository.sdo.Post post;
		for (int i = 0; i < posts.size(); i++) {
			post = (com.ibm.ram.repository.sdo.Post) posts.get(i);
			if (post.getId() == postID) {
				ret = post;
			}

		}

		return ret;
	}

	/**
	 * Creates the backend record for an asset review, records the outcome on reviewConfig and
	 * queues a retry request on error. It then stores the serialized config in the current review
	 * instance's metric, using its collision token and retrying on collisions. When the review
	 * state differs from the asset's state, it asks ReviewManager to move the asset. An error
	 * finally produces an admin task.
	 */
	void startReview(ClearQuestReviewConfiguration reviewConfig, IAsset asset,
			IUser user) throws ProblemException {

		String error = null;

		CQSession session = null;
		CQEntity entity = null;

		try {
			// Unlike the problem methods, this cast is inside the try, so a wrong config type is
			// recorded as a review error.
			CQAdminTeamConfig adminConfig = (CQAdminTeamConfig) reviewConfig
					.getDefectRepoConfig();

			session = getCQSession(adminConfig);

			entity = session.BuildEntity(reviewConfig.getEntityName());

			// This overload fills only the configured additional fields; no title or description
			// is written for reviews.
			entity = fillNewEntity(reviewConfig, entity, asset, user);

			error = commit(entity);

			if ((error != null) && (!error.equals(""))) {

				debug("CQNotifier.startReview()");
				// Error and success both go through setNextState rather than setting the state
				// directly.
				reviewConfig.setNextState("Error");
				reviewConfig.setMessage(error);
				reviewConfig.setMessageType(MESSAGE_TYPE_ERROR);
				entity.Revert();

			} else {
				reviewConfig.setMessage(null);
				reviewConfig
						.setMessageType(MESSAGE_TYPE_NONE);

				// Copies the new record's dbid, URL and current backend state onto the config.
				fillReviewConfig(reviewConfig, entity);

			}

		} catch (Throwable e) {
			// This path prints the stack trace to standard error rather than using the logger.
			e.printStackTrace();
			debug("CQNotifier.startReview() - 2");
			reviewConfig.setNextState("Error");
			reviewConfig.setMessage(e.getLocalizedMessage());
			reviewConfig.setMessageType(MESSAGE_TYPE_ERROR);

			if (entity != null) {
				try {
					entity.Revert();
				} catch (Exception ex) {
					logException(ex);
				}

			}
		} finally {

			if (entity != null) {
				try {
					debug("detach - entity " + entity.GetDbId());
				} catch (CQException e) {
					logException(e);
				}

				entity.detach();
			}

			if (session != null) {
				checkIn(session);
			}

		}

		// The request is added before reviewConfig is serialized into the metric below.
		if (reviewConfig.getMessageType() == MESSAGE_TYPE_ERROR) {
			// queue a request to try again later
			CQNotifyRequest request = CQNotificationManager.SOLE_INSTANCE
					.createStartReviewRequest(reviewConfig, asset, user);
			reviewConfig.getCQNotifyRequests().addRequest(request);
		}

		// Requires asset to be an IInternalAsset; another implementation throws ClassCastException
		// here, outside any catch.
		RAMAsset ramAsset = new RAMAsset(((IInternalAsset)asset).getAssetSDO());
		
		AssetReviews reviews = new AssetReviews(ramAsset);
		AssetReviews.AssetReviewInstance oriRI = reviews
				.getCurrentReviewInstance();

		// The metric id plus the instance's collision value let updateMetricWithCollision detect a
		// concurrent write to the same review.
		ActivityManager.UpdateMetricFields umf = new ActivityManager.UpdateMetricFields(
				oriRI.getMetricID(), oriRI.getCollision());

		umf
				.setLongStringData(new Utilities.EncodeWriterRunnable(
						"Writing CQ Review", reviewConfig.serialize()));

		IRepositoryAccess REPOSITORY = IRepositoryAccess.FACTORY.getInstance();

		boolean commited = false;
		try {

			// Retries until one update succeeds, rebuilding the config and the collision token
			// after each collision.
			while (!commited) {
				try {

					REPOSITORY.updateMetricWithCollision(umf);
					commited = true;
				} catch (IRepositoryAccess.CollisionDetectedException e) {

					debug("Collision reporting CQ record fetching new instance and try again");

					AssetReviews updatedReviews = new AssetReviews(ramAsset);

					AssetReviews.AssetReviewInstance updatedInstance = updatedReviews
							.getCurrentReviewInstance();

					String newConfigString = updatedInstance
							.getReviewConfiguration();

					// The stored config is taken as the base, and only the backend id, URL and
					// state from the local config are copied onto it. Message and message type are
					// not copied, so the error check at the end reads whatever the reloaded config
					// holds.
					ClearQuestReviewConfiguration newConfig = (ClearQuestReviewConfiguration) ReviewConfigurationFactory.INSTANCE
							.createReviewConfiguration(newConfigString);

					newConfig.setBackendId(reviewConfig.getBackendId());
					newConfig.setBackendURL(reviewConfig.getBackendURL());
					newConfig.setNextState(reviewConfig.getState());

					reviewConfig = newConfig;

					// Keeps the original metric id but takes the refreshed instance's collision
					// value.
					umf = new ActivityManager.UpdateMetricFields(oriRI
							.getMetricID(), updatedInstance.getCollision());

					umf.setLongStringData(new Utilities.EncodeWriterRunnable(
							"Writing CQ review", reviewConfig.serialize()));

				}

			}

			// Only a difference between the review state and the asset's state string triggers a
			// state change; lookup failures are rethrown as ProblemException.
			if (!reviewConfig.getState().equals(asset.getStateStr())) {
				try {
					ReviewManager.getInstance().processStateChange(asset, user);
				} catch (IRepositoryAccess.AssetNotFoundException e) {
					throw new ProblemException(e);
				} catch (IRepositoryAccess.AssetLockedException e) {
					throw new ProblemException(e);
				}
			}

		} catch (IRepositoryAccess.UserNotFoundException e) {
			throw new ProblemException(e);
		}

		// inform admin if there was a problem
		if (reviewConfig.getMessageType() == MESSAGE_TYPE_ERROR) {
			try {
				informAdminAboutReviewError(reviewConfig, asset, user);

			} catch (Throwable e) {
				logException(e);
			}
		}

	}

	/**
	 * Loads the stored topic by id and passes it to createNewBackendRecord. A missing topic throws
	 * ProblemException, which is rethrown unchanged along with any other ProblemException. Every
	 * other Throwable is wrapped in a new ProblemException.
	 */
	Topic notifyBackendNewProblem(IAsset asset, IUser user, Topic topic)
			throws ProblemException {

		IRepositoryAccess REPOSITORY = IRepositoryAccess.FACTORY.getInstance();

		try {

			debug("Query - get Topic By Id");
			RAMDataRoot root = REPOSITORY.getTopic(topic.getID());
			List sdoTopics = root.getTopics();
			com.ibm.ram.repository.sdo.Topic sdoTopic = null;
			for (int i = 0; i < sdoTopics.size(); i++) {
				if (((com.ibm.ram.repository.sdo.Topic) sdoTopics.get(i))
						.getId() == topic.getID()) {
					sdoTopic = (com.ibm.ram.repository.sdo.Topic) sdoTopics
							.get(i);
					// Setting i to the list size ends the search at the first match.
					i = sdoTopics.size();
				}
			}

			if (sdoTopic == null) {
				throw new ProblemException(
						"Failed to notify the backend about your problem : topic not found");
			}

			topic = createNewBackendRecord(asset, user, topic, REPOSITORY,
					root, sdoTopic);

		} catch (ProblemException pe) {
			throw pe;
		} catch (Throwable e) {
			throw new ProblemException(
					"Failed to notify the backend about your problem", e);
		}

		return topic;

	}

	public static void removeProblemErrorTODO(IAsset asset, IUser user,
			com.ibm.ram.problems.Topic topic) throws IRepositoryAccess.UserNotFoundException {
		if (topic.getMessageType() == MESSAGE_TYPE_NONE) {

			// find the error task and remove it
			TODOManager todos = TODOManager.getInstance();

			// This lookup is outside the try, so UserNotFoundException reaches the caller.
			IUserInformation problemSubmitter = com.ibm.ram.repository.security.SecurityManager
					.getManager().getUserInfo(topic.getUser().getUserid());
			try {

				// Built before the lookup because it serves as the fallback key when no task
				// matches the task key.
				String problemLink = createProblemURL(topic, asset);

				String taskKey = createTaskKey(asset, topic);

				// The type matches the one informAdmin uses when it creates topic error tasks.
				TODOObject todo = todos.getToDo(problemSubmitter,
						TODOManager.TODO_OBJECT_TYPE_PROBLEM_ERROR, taskKey);

				if (todo == null) {
					todo = todos
							.getToDo(
									problemSubmitter,
									TODOManager.TODO_OBJECT_TYPE_PROBLEM_ERROR,
									problemLink);
				}

				if (todo != null) {
					todos.deleteToDo(todo, user);
				}

			} catch (IRepositoryAccess.ToDoNotFoundException e) {

			}
		}
	}

	/**
	 * Edits an existing backend record with the "modify" action, rewriting the title and the
	 * branded description. The result is recorded as a message on the topic, whose state is left
	 * as it is even on error. The topic metadata is then saved once, with a collision only logged,
	 * and each post is pushed as a response.
	 */
	void updateProblem(ProblemsConfig iProblemsConfig, IAsset asset,
			IUser user, Topic topic) {

		String error = null;

		CQSession session = null;
		CQEntity entity = null;
		// Stays null until the record is opened, so finally restores the description only when
		// branding could have happened.
		String rawMessage = null;

		TopicImpl topicImpl = (TopicImpl) topic;

		CQAdminTeamConfig adminConfig = (CQAdminTeamConfig) iProblemsConfig
				.getDefectRepoConfig();

		ProblemsConfigImpl problemsConfig = (ProblemsConfigImpl) iProblemsConfig;

		String MODIFY_ACTION_NAME = "modify";

		try {

			session = getCQSession(adminConfig);

			// The stored backend id is parsed as a long; a null or non-numeric id throws, which
			// the Throwable catch records as an error.
			entity = session.GetEntityByDbId(problemsConfig.getEntityName(),
					Long.parseLong(topic.getBackendId()));

			// EditEntity opens the record under the named action and must precede any field
			// change.
			entity.EditEntity(MODIFY_ACTION_NAME);

			rawMessage = topic.getDescription();

			String brandedMessage = ProblemsUtil.resolveParameterizedMessage(
					asset, user, topic, null, PROBLEM_REPORTED_MESSAGE);
			topicImpl.setDescription(brandedMessage);

			entity = fillExistingEntity(problemsConfig, topic, entity, asset,
					user);

			error = commit(entity);

			if ((error != null) && (!error.equals(""))) {

				topicImpl.setMessage(error);
				topicImpl.setMessageType(MESSAGE_TYPE_ERROR);
				entity.Revert();

			} else {
				topicImpl.setMessage(null);
				topicImpl
						.setMessageType(MESSAGE_TYPE_NONE);

			}

			// Restores the raw text on the normal path; finally covers the exception path.
			topicImpl.setDescription(rawMessage);

		} catch (Throwable e) {
			topicImpl.setMessageType(MESSAGE_TYPE_ERROR);
			topicImpl.setMessage(e.getLocalizedMessage());

			if (entity != null) {
				try {
					entity.Revert();
				} catch (Exception ex) {
					logException(ex);
				}
			}
		} finally {

			if ((rawMessage != null) && !rawMessage.equals(topic.getDescription())) {
				topicImpl.setDescription(rawMessage);
			}

			if (entity != null) {
				try {
					debug("detach - entity " + entity.GetDbId());
				} catch (CQException e) {
					logException(e);
				}

				entity.detach();
			}

			if (session != null) {
				checkIn(session);
			}
		}

		IRepositoryAccess REPOSITORY = IRepositoryAccess.FACTORY.getInstance();

		debug("Query - get topic by id");
		RAMDataRoot root = null;
		com.ibm.ram.repository.sdo.Topic updateTopic = null;
		try {
			root = REPOSITORY.getTopic(topic.getID());
			updateTopic = loadTopic(REPOSITORY, root, asset, topic.getID());

		} catch (Throwable e) {
			logException(e);
		}
		if (updateTopic != null) {
			updateTopic.setMetadata(topic.toString());
			debug("applyChanges - update - topic backend info");
			// Unlike commitNewProblem, a collision here is logged and not retried, and the loop
			// over posts still runs.
			try {
				REPOSITORY.applyDiscussionChanges(root);
			} catch (IRepositoryAccess.CollisionDetectedException e) {
				logException(e);
			}

			List sdoResponses = updateTopic.getPosts();

			for (int i = 0; i < topic.getPosts().length; i++) {
				Post post = topic.getPosts()[i];
				com.ibm.ram.repository.sdo.Post sdoResponse = null;
				for (int j = 0; j < sdoResponses.size(); j++) {
					if (((com.ibm.ram.repository.sdo.Post) sdoResponses.get(j))
							.getId() == post.getID()) {
						sdoResponse = (com.ibm.ram.repository.sdo.Post) sdoResponses
								.get(j);
						j = sdoResponses.size();
					}
				}

				if (sdoResponse == null) {
					// Not inside any try, so this exception leaves updateProblem and skips the
					// admin notice.
					throw new ProblemException(
							"Failed to notify the backend about your problem response : response not found");
				}

				addProblemResponse(iProblemsConfig, asset, user, post);
			}
		}

		// inform admin if there was a problem

		if (topic.getMessageType() == MESSAGE_TYPE_ERROR) {
			try {
				informAdminAboutProblemError(topic, user, asset);

			} catch (Throwable e) {
				logException(e);
			}
		}

	}

	/**
	 * Appends the admin page path and the problems config id and team id to the server string,
	 * adding no separator of its own. A missing tracking configuration is rethrown as
	 * ProblemException.
	 */
	private static String createConfigurationURL(
			com.ibm.ram.problems.Topic topic) throws ProblemException {
		try {
			StringBuilder configLink = new StringBuilder();
			configLink.append(IRepositoryAccess.FACTORY.getInstance()
					.getServer());
			configLink.append("admin/group/configureProblems.faces?pcid=");
			configLink.append(topic.getForum().getProblemsConfig().getId());
			configLink.append("&gid=");
			configLink.append(topic.getForum().getProblemsConfig()
					.getDefectRepoConfig().getTeamId());

			return configLink.toString();
		} catch (IRepositoryAccess.ProblemTrackingConfigurationNotFoundException e) {
			throw new ProblemException(e);
		}
	}

	/**
	 * Same form as the problems link, but points at the repository connection edit page, using the
	 * review's repository id and team id.
	 */
	private static String createConnectionURL(
			ClearQuestReviewConfiguration config) throws ProblemException {
		StringBuilder configLink = new StringBuilder();
		configLink.append(IRepositoryAccess.FACTORY.getInstance().getServer());
		configLink.append("admin/group/editCQRepo.faces?dtid=");
		configLink.append(config.getDefectRepoId());
		configLink.append("&gid=");
		configLink.append(config.getDefectRepoConfig().getTeamId());

		return configLink.toString();
	}

	/**
	 * Builds the discussion-topic link from the server string, asset id, asset version and topic
	 * id; it also serves as a fallback task key.
	 */
	private static String createProblemURL(Topic topic, IAsset asset) {
		StringBuilder problemLink = new StringBuilder();
		problemLink.append(IRepositoryAccess.FACTORY.getInstance().getServer());
		problemLink.append("assetDetail/discussionTopic.faces?guid=");
		problemLink.append(asset.getId());
		problemLink.append("&v=");
		problemLink.append(asset.getVersion());
		problemLink.append("&tid=");
		problemLink.append(topic.getID());

		return problemLink.toString();
	}

	/**
	 * Commits a new backend record only when the forum has a problems config whose repository type
	 * is ConnectionType.ClearQuest. Whenever a config exists, it also clears any stale error task.
	 * Any failure is logged and the topic's current string form is stored as metadata. The same
	 * topic object is always returned.
	 */
	private Topic createNewBackendRecord(IAsset asset, IUser user,
			com.ibm.ram.problems.Topic topic, IRepositoryAccess REPOSITORY,
			RAMDataRoot root, com.ibm.ram.repository.sdo.Topic newTopic) {
		try {
			ProblemsConfig problemsConfig = topic.getForum()
					.getProblemsConfig();

			if (problemsConfig != null) {
				if (ProblemSDOConstants.ConnectionType.ClearQuest
						.toString()
						.equals(
								problemsConfig.getDefectRepoConfig()
										.getType())) {

					CQNotificationManager cqProblemsService = CQNotificationManager.SOLE_INSTANCE;
					cqProblemsService.commitNewProblem(asset, user, topic);
				}
				// Runs for every config type; removeProblemErrorTODO only acts when the topic's
				// message type is MESSAGE_TYPE_NONE.
				removeProblemErrorTODO(asset, user, topic);
			}
		} catch (Throwable e) {
			logException(e);
			newTopic.setMetadata(topic.toString());
			try {
				REPOSITORY.applyDiscussionChanges(root);
			} catch (IRepositoryAccess.CollisionDetectedException e1) {
				logException(e1);
			}
		}

		return topic;
	}

	void deleteProblem(ProblemsConfig iProblemsConfig, IAsset asset,
			IUser user, Topic topic) {
		// the deletion is recorded as a response on the backend record

		String error = null;

		CQSession session = null;
		CQEntity entity = null;

		String MODIFY_ACTION_NAME = "modify";

		try {
			CQAdminTeamConfig adminConfig = (CQAdminTeamConfig) iProblemsConfig
					.getDefectRepoConfig();

			ProblemsConfigImpl problemsConfig = (ProblemsConfigImpl) iProblemsConfig;

			session = getCQSession(adminConfig);

			entity = session.GetEntityByDbId(problemsConfig.getEntityName(),
					Long.parseLong(topic.getBackendId()));

			entity.EditEntity(MODIFY_ACTION_NAME);

			String brandedMessage = ProblemsUtil.resolveParameterizedMessage(
					asset, user, topic, null, PROBLEM_DELETED_MESSAGE);
			// The mapped "Response" field gets the text through AddFieldValue, the call
			// setFieldValue also uses for multi-valued input.
			entity.AddFieldValue((String) problemsConfig.getFieldsMap().get(
					"Response"), brandedMessage);

			error = commit(entity);

			// A failed delete is only reverted and logged; nothing is recorded on the topic and no
			// admin task is created.
			if ((error != null) && (!error.equals(""))) {
				entity.Revert();
			}
		} catch (Throwable e) {
			logException(e);

			if (entity != null) {
				try {
					entity.Revert();
				} catch (Exception ex) {
					logException(ex);
				}
			}

		} finally {

			if (entity != null) {
				try {
					debug("detach - entity " + entity.GetDbId());
				} catch (CQException e) {
					logException(e);
				}

				entity.detach();
			}

			if (session != null) {
				checkIn(session);
			}

		}

	}

	/**
	 * Appends an accept or reject note plus the reviewer's comment to the mapped "Comments" field
	 * and records the outcome on the config. On error it queues a retry request. The serialized
	 * config is then written to the review metric, and an error triggers an admin task.
	 */
	void addReviewComment(ClearQuestReviewConfiguration cqReviewConfig,
			IAsset asset, IUser user, boolean accepted, String comment) {

		String error = null;

		CQSession session = null;
		CQEntity entity = null;

		String MODIFY_ACTION_NAME = "modify";
		try {
			CQAdminTeamConfig adminConfig = (CQAdminTeamConfig) cqReviewConfig
					.getDefectRepoConfig();

			session = getCQSession(adminConfig);

			entity = session.GetEntityByDbId(cqReviewConfig.getEntityName(),
					Long.parseLong(cqReviewConfig.getBackendId()));

			entity.EditEntity(MODIFY_ACTION_NAME);
			String brandedMessage = "";
			if (accepted) {
				brandedMessage = ProblemsUtil.resolveParameterizedMessage(
						asset, user, REVIEW_ACCEPTED_COMMENT_MESSAGE);
			} else {
				brandedMessage = ProblemsUtil.resolveParameterizedMessage(
						asset, user, REVIEW_REJECTED_COMMENT_MESSAGE);

			}
			// The comment goes after the template's trailing blank line; a null comment is
			// appended as the text "null" by string concatenation.
			brandedMessage = brandedMessage + comment;

			entity.AddFieldValue((String) cqReviewConfig.getFieldsMap().get(
					"Comments"), brandedMessage);

			error = commit(entity);

			if ((error != null) && (!error.equals(""))) {
				cqReviewConfig.setMessage(error);
				cqReviewConfig.setMessageType(MESSAGE_TYPE_ERROR);
				entity.Revert();
			} else {

				cqReviewConfig.setMessage(null);
				cqReviewConfig
						.setMessageType(MESSAGE_TYPE_NONE);

			}
		} catch (Throwable e) {
			cqReviewConfig.setMessageType(MESSAGE_TYPE_ERROR);
			cqReviewConfig.setMessage(e.getLocalizedMessage());

			if (entity != null) {
				try {
					entity.Revert();
				} catch (Exception ex) {
					logException(ex);
				}
			}
		} finally {

			if (entity != null) {
				try {
					debug("detach - entity " + entity.GetDbId());
				} catch (CQException e) {
					logException(e);
				}

				entity.detach();
			}

			if (session != null) {
				checkIn(session);
			}

		}

		if (cqReviewConfig.getMessageType() == MESSAGE_TYPE_ERROR) {
			// queue a request to try again later
			CQNotifyRequest request = CQNotificationManager.SOLE_INSTANCE
					.createAddReviewCommentRequest(cqReviewConfig, asset, user,
							accepted, comment);
			cqReviewConfig.getCQNotifyRequests().addRequest(request);
		}

		RAMAsset ramAsset = new RAMAsset(((IInternalAsset)asset).getAssetSDO());
		
		AssetReviews reviews = new AssetReviews(ramAsset);
		AssetReviews.AssetReviewInstance oriRI = reviews
				.getCurrentReviewInstance();

		// Unlike startReview, no collision value is passed and updateMetric is called directly, so
		// there is no retry here.
		ActivityManager.UpdateMetricFields umf = new ActivityManager.UpdateMetricFields(
				oriRI.getMetricID());

		umf
				.setLongStringData(new Utilities.EncodeWriterRunnable(
						"Writing CQ review", cqReviewConfig.serialize()));

		IRepositoryAccess REPOSITORY = IRepositoryAccess.FACTORY.getInstance();
		REPOSITORY.updateMetric(umf);

		// inform admin if there was a problem
		if (cqReviewConfig.getMessageType() == MESSAGE_TYPE_ERROR) {
			try {
				informAdminAboutReviewError(cqReviewConfig, asset, user);

			} catch (Throwable e) {
				logException(e);
			}
		}

	}

	/**
	 * True only for a non-null, non-empty backend id.
	 */
	private boolean hasBackendRecordBeenRecorded(
			com.ibm.ram.problems.Topic topic) {
		if ((topic.getBackendId() != null) && (!topic.getBackendId().equals(""))) {
			return true;
		}
		return false;

	}

	/**
	 * Pushes one post to the backend record of its topic as a branded response. If the topic has
	 * no backend id, it is fetched again, and the method returns quietly if the id is still
	 * missing. The post is saved only when its message actually changes. An error on the post
	 * always triggers an admin task.
	 */
	void addProblemResponse(ProblemsConfig iProblemsConfig, IAsset asset,
			IUser user, Post post) {

		String error = null;

		CQSession session = null;
		CQEntity entity = null;

		Topic topic = post.getTopic();

		PostImpl postImpl = (PostImpl) post;

		boolean postModified = false;

		// The old message and type let the code skip a repository write when a repeated error or
		// success changes nothing.
		String oldMessage = post.getMessage();

		int oldMessageType = post.getMessageType();

		String MODIFY_ACTION_NAME = "modify";

		try {

			// The topic may have been created before its backend record existed, so a fresh copy
			// is fetched before giving up.
			if (!hasBackendRecordBeenRecorded(topic)) {
				topic = ProblemServiceFactory.soleInstance
						.createProblemService().fetchTopicById(topic.getID());
				if (!hasBackendRecordBeenRecorded(topic)) {
					// This return runs the finally block with a null entity and session, and skips
					// persistence and the admin notice.
					return;
				} else {
					// Attaching the refetched topic keeps the post's own topic reference up to
					// date with the backend id.
					postImpl.setTopic(topic);
				}
			}

			CQAdminTeamConfig adminConfig = (CQAdminTeamConfig) iProblemsConfig
					.getDefectRepoConfig();

			ProblemsConfigImpl problemsConfig = (ProblemsConfigImpl) iProblemsConfig;

			session = getCQSession(adminConfig);

			entity = session.GetEntityByDbId(problemsConfig.getEntityName(),
					Long.parseLong(topic.getBackendId()));

			entity.EditEntity(MODIFY_ACTION_NAME);

			String brandedMessage = ProblemsUtil.resolveParameterizedMessage(
					asset, user, topic, post, PROBLEM_RESPONSE_MESSAGE);

			entity.AddFieldValue((String) problemsConfig.getFieldsMap().get(
					"Response"), brandedMessage);

			error = commit(entity);

			if ((error != null) && (!error.equals(""))) {

				// If a previous attempt stored "X" and the backend again returns "X", the post is
				// not rewritten, but it still has an error type, so the admin is notified again
				// below.
				if (!error.equals(oldMessage)) {
					postImpl.setMessage(error);
					postImpl.setMessageType(MESSAGE_TYPE_ERROR);
					postModified = true;
				}

				entity.Revert();

			} else {
				// A success clears the message only when the post previously had one, so a clean
				// post is never rewritten.
				if (oldMessageType != MESSAGE_TYPE_NONE) {
					postImpl.setMessage(null);
					postImpl
							.setMessageType(MESSAGE_TYPE_NONE);
					postModified = true;
				}
			}
		} catch (Throwable e) {
			// Sets the exception text in two cases: nothing was changed and there was no old
			// message, or the old message differs from it. An old message of "A" with exception
			// "A" leaves the post unchanged; an old "A" with exception "B" replaces it.
			if ((!postModified && (oldMessage == null))
					|| ((oldMessage != null) && !oldMessage.equals(e.getLocalizedMessage()))) {
				postImpl.setMessage(e.getLocalizedMessage());
				postImpl.setMessageType(MESSAGE_TYPE_ERROR);
				postModified = true;
			}

			if (entity != null) {
				try {
					entity.Revert();
				} catch (Exception ex) {
					logException(ex);
					// The same test is repeated when Revert also fails, using the original
					// exception's text.
					if ((!postModified && (oldMessage == null))
							|| ((oldMessage != null) && !oldMessage.equals(e.getLocalizedMessage()))) {
						postImpl.setMessage(e.getLocalizedMessage());
						postImpl.setMessageType(MESSAGE_TYPE_ERROR);
						postModified = true;
					}
				}
			}
		} finally {

			if (entity != null) {
				try {
					debug("detach - entity " + entity.GetDbId());
				} catch (CQException e) {
					logException(e);
				}

				entity.detach();
			}

			if (session != null) {
				checkIn(session);
			}

		}

		// Reloads the stored post by id and saves the post's string form as metadata; a collision
		// is logged and not retried.
		if (postModified) {
			IRepositoryAccess REPOSITORY = IRepositoryAccess.FACTORY
					.getInstance();
			RAMDataRoot root = null;
			com.ibm.ram.repository.sdo.Post updatePost = null;
			try {
				debug("Query - get topic by id");
				root = REPOSITORY.getPost(post.getID());
				updatePost = loadResponse(REPOSITORY, root, asset, post.getID());
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (updatePost != null) {
				updatePost.setMetadata(post.toString());
				debug("applyChanges - update post");
				try {
					REPOSITORY.applyDiscussionChanges(root);
				} catch (IRepositoryAccess.CollisionDetectedException e) {
					logException(e);
				}

			}
		}

		if (post.getMessageType() == MESSAGE_TYPE_ERROR) {
			try {
				informAdminAboutResponseError(post, user, asset);
			} catch (Throwable e) {
				logException(e);
			}

		}

	}

	/**
	 * Validates first and commits only when validation returns null or empty. The result is the
	 * first non-empty message, or null when both steps pass. For example, if Validate returns ""
	 * and Commit returns "", the result is null.
	 */
	private String commit(CQEntity entity) throws CQException {
		String error = null;
		String validate = entity.Validate();

		if ((validate != null) && (!validate.equals(""))) {
			error = validate;

		} else {

			String commit = entity.Commit();

			if ((commit != null) && (!commit.equals(""))) {
				error = commit;
			}

		}
		return error;
	}

	/**
	 * Reads the "dbid" field of the committed record, builds its URL, sets the backend type to
	 * ConnectionType.ClearQuest and takes the state from LookupStateName; it is called only after
	 * a successful commit.
	 */
	private static Topic fillProblem(CQAdminTeamConfig adminConfig,
			ProblemsConfigImpl problemsConfig, CQEntity entity, TopicImpl topic)
			throws CQException {

		topic.setBackendId(entity.GetFieldStringValue("dbid"));
		topic.setBackendURL(CQUtil.createRecordURL(adminConfig, topic
				.getBackendId(), problemsConfig.getEntityName()));
		topic
				.setBackendType(ProblemSDOConstants.ConnectionType.ClearQuest
						.toString());
		topic.setState(entity.LookupStateName());

		return topic;
	}

	/**
	 * Review counterpart of fillProblem; the backend state goes in as the next state rather than
	 * the current one.
	 */
	private static void fillReviewConfig(
			ClearQuestReviewConfiguration reviewConfig, CQEntity entity)
			throws CQException {

		reviewConfig.setBackendId(entity.GetFieldStringValue("dbid"));
		CQAdminTeamConfig adminConfig = (CQAdminTeamConfig) reviewConfig
				.getDefectRepoConfig();

		reviewConfig.setBackendURL(CQUtil.createRecordURL(adminConfig,
				reviewConfig.getBackendId(), reviewConfig.getEntityName()));
		debug("CQNotifier.fillReviewConfig()");
		reviewConfig.setNextState(entity.LookupStateName());

	}

	/**
	 * Writes the topic title and description into their mapped backend fields, then each
	 * additional field name that has a value in the additional-fields map. Names with no entry are
	 * skipped. A missing Title or Description mapping throws NullPointerException from toString,
	 * which the caller's catch records.
	 */
	private CQEntity fillNewEntity(ProblemsConfigImpl problemsConfig,
			Topic topic, CQEntity entity, IAsset asset, IUser user)
			throws CQException {

		entity.SetFieldValue(problemsConfig.getFieldsMap().get(
				"Title").toString(), topic.getTitle());
		entity.SetFieldValue(problemsConfig.getFieldsMap().get(
				"Description").toString(), topic
				.getDescription());

		String[] names = problemsConfig.getAdditionalFieldNames();

		for (int i = 0; i < names.length; i++) {
			if (problemsConfig.getAdditionalFields().containsKey(names[i])) {
				Object value = problemsConfig.getAdditionalFields().get(
						names[i]);
				setFieldValue(entity, names[i], value, asset, user, topic, null);
			}

		}
		return entity;
	}

	/**
	 * Only the title and description are rewritten; additional fields set at creation are left
	 * unchanged.
	 */
	private CQEntity fillExistingEntity(ProblemsConfigImpl problemsConfig,
			Topic topic, CQEntity entity, IAsset asset, IUser user)
			throws CQException {

		entity.SetFieldValue(problemsConfig.getFieldsMap().get(
				"Title").toString(), topic.getTitle());
		entity.SetFieldValue(problemsConfig.getFieldsMap().get(
				"Description").toString(), topic
				.getDescription());

		return entity;
	}

	/**
	 * Each value is resolved as a template with the asset, user, topic and post. A String[] is
	 * added one element at a time, so {"a","b"} makes two AddFieldValue calls. Any other value is
	 * turned into a string and written with a single SetFieldValue. A null value, or a null array
	 * element, reaches the resolver as null.
	 */
	private void setFieldValue(CQEntity entity, String fieldName, Object value,
			IAsset asset, IUser user, Topic topic, Post post)
			throws CQException {
		if (value instanceof String[]) {
			String[] values = (String[]) value;
			for (int i = 0; i < values.length; i++) {

				String resolvedValue = ProblemsUtil
						.resolveParameterizedMessage(asset, user, topic, post,
								values[i] != null ? values[i].toString() : null);

				entity.AddFieldValue(fieldName, resolvedValue);
			}
		} else {

			String resolvedValue = ProblemsUtil.resolveParameterizedMessage(
					asset, user, topic, post, value != null ? value.toString()
							: null);

			entity.SetFieldValue(fieldName, resolvedValue);
		}
	}

	/**
	 * Review records get only the additional fields, resolved with a null topic and post.
	 */
	private CQEntity fillNewEntity(ClearQuestConfig cqConfig, CQEntity entity,
			IAsset asset, IUser user) throws CQException {
		String[] names = cqConfig.getAdditionalFieldNames();
		for (int i = 0; i < names.length; i++) {
			if (cqConfig.getAdditionalFields().containsKey(names[i])) {
				Object value = cqConfig.getAdditionalFields().get(names[i]);
				setFieldValue(entity, names[i], value, asset, user, null, null);
			}
		}

		return entity;
	}

	/**
	 * Uses the post's stored error message and the post-error body key; the link key is the same
	 * one topic errors use.
	 */
	public static void informAdminAboutResponseError(Post post, IUser user,
			IAsset asset) throws ProblemException, IRepositoryAccess.UserNotFoundException {

		informAdmin(user, asset, post.getTopic(), post.getMessage(),
				new String[] { "task.body.forum.mapping.post.error",
						"task.complete.link.forum.mapping.error.topic" });

	}

	public static void informAdminAboutProblemError(
			com.ibm.ram.problems.Topic topic, IUser user, IAsset asset)
			throws ProblemException, IRepositoryAccess.UserNotFoundException {

		informAdmin(user, asset, topic, topic.getMessage(), new String[] {
				"task.body.forum.mapping.topic.error",
				"task.complete.link.forum.mapping.error.topic" });

	}

	public static void informAdminAboutReviewError(
			ClearQuestReviewConfiguration reviewConfig, IAsset asset, IUser user)
			throws ProblemException, IRepositoryAccess.UserNotFoundException {

		informAdmin(user, asset, reviewConfig, reviewConfig.getMessage());

	}

	/**
	 * Builds a stored message with a body naming the user and linking the asset (keys[0]), the
	 * HTML-escaped error text, and two links: the topic link (keys[1]) and the configuration link.
	 * It then creates a problem-error task addressed to the owner of the backend configuration. A
	 * missing tracking configuration only produces a warning, and no task is created.
	 */
	private static void informAdmin(IUser user, IAsset asset, Topic topic,
			String postMessage, String[] keys) throws ProblemException,
			IRepositoryAccess.UserNotFoundException {

		TODOManager manager = TODOManager.getInstance();

		StringBuilder assetURL = new StringBuilder(IRepositoryAccess.FACTORY
				.getInstance().getServer());
		CoreUtilities.createAssetDetailsLink(asset, assetURL);

		StoredMessage m = new StoredMessage(CoreMessages.class);

		StoredMessage.Message message = m.addMessage("task.body");
		message.addValue(m.new Message(keys[0], new Object[] {
				AbstractMessages.Translate.getMessageVariable(m, user
						.getDefinedName(), user.getNameTranslate()),
				assetURL.toString(), asset.getName() }));

		// Escaping happens before the length check, so trimming is measured on the escaped text.
		if (postMessage == null) {
			postMessage = "";
		} else {
			postMessage = StringEscapeUtils.escapeHtml(postMessage);
		}

		message = m.addMessage("task.comments");
		StoredMessage.Message errorMessageMessage = m.new Message(
				"task.comments.forum.mapping.error", new Object[] {
						postMessage });
		message.addValue(errorMessageMessage);

		message = m.addMessage("task.complete.link");
		StoredMessage.Message links = m.new Message(
				"task.join");
		message.addValue(links);

		String problemLink = createProblemURL(topic, asset);

		links
				.addValue(m.new Message(
						keys[1],new Object[] {String.valueOf(topic.getID()),problemLink}));

		String configLink = createConfigurationURL(topic);
		links
				.addValue(m.new Message(
						"task.complete.link.forum.mapping.error.config",  new Object[] {String.valueOf(topic.getID()),configLink}));

		String storedMessageAsXML = m.toString();

		// shorten the error text so the task description fits in 2000 characters
		if (storedMessageAsXML.length() > MAX_NUMBER_OF_TODO_COMMENT_CHARS) {
			// The excess is cut from the error text alone. If the XML is 150 characters over the
			// limit, a 400-character error text keeps its first 250 characters.
			int overage = storedMessageAsXML.length()
					- MAX_NUMBER_OF_TODO_COMMENT_CHARS;
			int trimTo = postMessage.length() - overage;
			postMessage = postMessage.substring(0, trimTo);
			errorMessageMessage.setValue(0, postMessage);
			storedMessageAsXML = m.toString();
		}
		try {
			User owner = topic.getForum().getProblemsConfig()
					.getDefectRepoConfig().getOwner();
			IUserInformation userInfo = com.ibm.ram.repository.security.SecurityManager.getManager()
					.getUserInfo(owner.getId());

			String key = createTaskKey(asset, topic);

			// The task key matches the one removeProblemErrorTODO looks up first, so a later
			// successful update can delete this task.
			manager.createToDo(user,
					TODOManager.TODO_OBJECT_TYPE_PROBLEM_ERROR, key, m,
					new IUserInformation[] { userInfo }, null);

		} catch (IRepositoryAccess.ProblemTrackingConfigurationNotFoundException e) {
			logger.warn("Error creating task with description: "
					+ m.toString(), e);
		}

	}
	/**
	 * Fills the localized "task.key.topic.error" pattern with the task type, asset id, asset
	 * version and topic id, so repeated errors on one topic produce the same key.
	 */
	private static String createTaskKey(IAsset asset, com.ibm.ram.problems.Topic topic) {
		return MessageFormat.format(CoreMessages
				.getString("task.key.topic.error"), String
				.valueOf(TODOManager.TODO_OBJECT_TYPE_PROBLEM_ERROR), asset
				.getId(), asset.getVersion(), String
				.valueOf(topic.getID()));
	}
	/**
	 * Review keys use the asset id and version only, so one review error task per asset version
	 * shares a key.
	 */
	private static String createTaskKey(IAsset asset) {
		return MessageFormat.format(CoreMessages
				.getString("task.key.review.error"), String
				.valueOf(TODOManager.TODO_OBJECT_TYPE_EXTERNAL_REVIEW_ERROR), asset
				.getId(), asset.getVersion());
	}

	/**
	 * Same layout as the topic version, but with a single link to the repository connection page,
	 * labelled with the asset's database id. Unlike the topic version, a failure in the owner
	 * lookup is not caught and reaches the caller.
	 */
	private static void informAdmin(IUser user, IAsset asset,
			ClearQuestReviewConfiguration reviewConfig, String errorMessage)
			throws ProblemException, IRepositoryAccess.UserNotFoundException {

		TODOManager manager = TODOManager.getInstance();

		String configLink = createConnectionURL(reviewConfig);

		StringBuilder assetURL = new StringBuilder(IRepositoryAccess.FACTORY
				.getInstance().getServer());
		CoreUtilities.createAssetDetailsLink(asset, assetURL);

		StoredMessage m = new StoredMessage(CoreMessages.class);

		StoredMessage.Message message = m.addMessage("task.body");
		message.addValue(m.new Message(
				"task.body.external.review.topic.error",
				new Object[] {
						AbstractMessages.Translate.getMessageVariable(m, user
								.getDefinedName(), user.getNameTranslate()),
						assetURL.toString(), asset.getName() }));

		if (errorMessage == null) {
			errorMessage = "";
		} else {
			errorMessage = StringEscapeUtils.escapeHtml(errorMessage);
		}

		message = m.addMessage("task.comments");
		StoredMessage.Message errorMessageMessage = m.new Message(
				"task.comments.forum.mapping.error", new Object[] {
						errorMessage });
		message.addValue(errorMessageMessage);

		long id = ((IInternalAsset)asset).getDbId();

		message = m.addMessage("task.complete.link");
		message.addValue(m.new Message(
				"task.complete.link.cq.connection.error.config",  new Object[] {
						String.valueOf(id), configLink }));

		String storedMessageAsXML = m.toString();

		// shorten the error text so the task description fits in 2000 characters
		if (storedMessageAsXML.length() > MAX_NUMBER_OF_TODO_COMMENT_CHARS) {
			int overage = storedMessageAsXML.length()
					- MAX_NUMBER_OF_TODO_COMMENT_CHARS;
			int trimTo = errorMessage.length() - overage;
			errorMessage = errorMessage.substring(0, trimTo);
			errorMessageMessage.setValue(0, errorMessage);
			storedMessageAsXML = m.toString();
		}

		User owner = reviewConfig.getDefectRepoConfig().getOwner();
		IUserInformation userInfo = com.ibm.ram.repository.security.SecurityManager.getManager().getUserInfo(
				owner.getId());

		manager.createToDo(user, TODOManager.TODO_OBJECT_TYPE_EXTERNAL_REVIEW_ERROR, createTaskKey(asset),
				m, new IUserInformation[] { userInfo }, null);

	}

	/**
	 * For each resource group it loads the group's assets and, for each asset, syncs the topic
	 * states first and then the review state. The repository must also implement RAMSchemaAccess
	 * for the cast below.
	 */
	public void synchClearQuestEntities() throws ProblemException {

		IRepositoryAccess REPO = IRepositoryAccess.FACTORY.getInstance();

		List teamSpaces = REPO.getResourceGroups();

		for (int tc = 0; tc < teamSpaces.size(); tc++) {

			ResourceGroup teamSpace = (ResourceGroup) teamSpaces.get(tc);
			RAMDataRoot root = ((RAMSchemaAccess) REPO)
					.getAssetsForResourceGroup(teamSpace);
			List assets = root.getAssets();
			for (int ac = 0; ac < assets.size(); ac++) {

				Asset_sdo assetSDO = (Asset_sdo) assets.get(ac);

				RAMAsset asset = new RAMAsset(assetSDO);
				
				syncProblemStates(REPO, assetSDO, asset);
				
				synchReviewState(REPO, assetSDO, asset);

			}

		}

	}

	/**
	 * Parses the current review instance's config and continues only for a
	 * ClearQuestReviewConfiguration that has a repository config. It reads the record's current
	 * state from the admin service and resolves the asset's state. Under the condition below, it
	 * stores the backend state, writes the metric and triggers a state change as the configuration
	 * owner. Failures are printed and never reach the caller.
	 */
	private void synchReviewState(IRepositoryAccess REPO, Asset_sdo assetSDO, RAMAsset asset) {
		AssetReviews assetReviews = new AssetReviews(asset);
		AssetReviews.AssetReviewInstance oriRI = assetReviews
				.getCurrentReviewInstance();

		CQAdminService cqAdminService = CQAdminServiceFactory.SOLE_INSTANCE
				.createCQAdminService();
		if (oriRI != null) {
			try {
				ReviewConfiguration config = ReviewConfigurationFactory.INSTANCE
						.createReviewConfiguration(oriRI
								.getReviewConfiguration());

				if (config instanceof ClearQuestReviewConfiguration) {
					ClearQuestReviewConfiguration cqReviewConfig = (ClearQuestReviewConfiguration) config;

					try {
						if (cqReviewConfig.getDefectRepoConfig() != null) {

							String curState = cqAdminService
									.getCurrentEntityState(cqReviewConfig,
											cqReviewConfig);

							State state = asset.getState();

							if (state == null) {
								// fall back to the state held in the asset's SDO data
								RAMDataRoot stateRoot = REPO
										.getAssetForId(assetSDO.getId());
								// Takes the first state listed in the asset's stored data; an
								// empty list leaves state null, which forces an update.
								if (!stateRoot.getStates().isEmpty()) {
									state = (State) stateRoot.getStates()
											.get(0);
								}

							}

							// update when the asset state is unknown, or is not a
							// default state and differs from the ClearQuest state
							if ((state == null) || (state.getId() > 8)
									&& !curState.equals(state.getName())) {

								// With state id 10 named "Approved", a backend state "Approved"
								// does nothing and "Rejected" updates. A state with id 3 never
								// updates, and a null state always does.
								debug("CQNotifier.synchReviewState()");
								cqReviewConfig.setNextState(curState);
								// Written without a collision value, and before processStateChange
								// is called.
								ActivityManager.UpdateMetricFields umf = new ActivityManager.UpdateMetricFields(
										oriRI.getMetricID());

								umf
										.setLongStringData(new Utilities.EncodeWriterRunnable(
												"Writing CQ review",
												cqReviewConfig.serialize()));

								IRepositoryAccess REPOSITORY = IRepositoryAccess.FACTORY
										.getInstance();

								REPOSITORY.updateMetric(umf);

								try {
									User owner = cqReviewConfig
											.getDefectRepoConfig()
											.getOwner();
									// The state change runs as the owner of the repository
									// configuration rather than as any interactive user.
									IUser iOwner = com.ibm.ram.repository.security.SecurityManager
											.getManager().getUser(
													owner.getUserid());
									ReviewManager.getInstance()
											.processStateChange(asset,
													iOwner);
								} catch (IRepositoryAccess.AssetNotFoundException e) {
									e.printStackTrace();
								}

							}

						}
					} catch (Throwable e) {
						e.printStackTrace();
					}

				}
			} catch (IRepositoryAccess.UserNotFoundException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Fetches each topic of the asset's forums and keeps those whose backend type is
	 * ConnectionType.ClearQuest and whose forum has a problems config. It asks the admin service
	 * for the record's current state as the configuration owner. A changed state is saved through
	 * the problem service. A failed lookup marks the topic with an error and notifies the admin
	 * without saving the topic. Each topic's failures are logged, so one bad topic does not stop
	 * the rest.
	 */
	private void syncProblemStates(IRepositoryAccess REPO, Asset_sdo assetSDO,
			IAsset asset) throws ProblemException {

		CQAdminService cqAdminService = CQAdminServiceFactory.SOLE_INSTANCE
				.createCQAdminService();

		ProblemService problemService = ProblemServiceFactory.soleInstance
				.createProblemService();

		debug("Query - all forums ");
		RAMDataRoot problemsRoot = REPO.getForums(assetSDO.getId());

		List topics = problemsRoot.getTopics();

		for (int pc = 0; pc < topics.size(); pc++) {
			com.ibm.ram.repository.sdo.Topic sdoTopic = (com.ibm.ram.repository.sdo.Topic) topics
					.get(pc);

			try {
				TopicImpl topic = (TopicImpl) problemService
						.fetchTopicById(sdoTopic.getId());

				if (ProblemSDOConstants.ConnectionType.ClearQuest.toString()
						.equals(topic.getBackendType())) {
					ProblemsConfig config = topic.getForum().getProblemsConfig();
					if (config != null) {
						ProblemTrackingRepoConfig repoConfig = config
								.getDefectRepoConfig();
						try {
							IUser owner = com.ibm.ram.repository.security.SecurityManager
									.getManager().getUser(
											repoConfig.getOwner()
													.getUserid());

							try {
								String newState = cqAdminService
										.getCurrentEntityState(config, topic);
								if (!newState.equals(topic.getState())) {
									topic.setState(newState);
									// The last-updated date is cleared before the update call,
									// whose final argument is false.
									topic.setLastUpdatedDate(null);
									problemService.updateTopic(asset, owner,
											topic, false);
								}
							} catch (Throwable e) {
								// The error is set on the in-memory topic only; this path never
								// calls updateTopic.
								topic.setMessage(e.getLocalizedMessage());
								topic
										.setMessageType(MESSAGE_TYPE_ERROR);

								try {
									problemService
											.informAdminAboutProblemError(topic,
													owner, asset);
								} catch (ProblemException e1) {
									logger.error(e1.getLocalizedMessage(), e1);
								} catch (IRepositoryAccess.UserNotFoundException e1) {
									logger.error(e1.getLocalizedMessage(), e1);
								}
							}
						} catch (IRepositoryAccess.UserNotFoundException e) {
							logger.error(e.getLocalizedMessage(), e);
						}

					}

				}
			} catch (Throwable e) {
				logger.error(e.getLocalizedMessage(), e);
			}

		}

	}

}
