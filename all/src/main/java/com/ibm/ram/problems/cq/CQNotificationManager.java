/*
 * Builds ClearQuest notification requests, sends them on and carries them out on the receiving
 * side, all through one shared instance. On the sending side, methods fill a CQNotifyRequest with
 * an action name and a params map. Rich objects go in as their toString text, and assets and users
 * as integer database ids. Write actions are queued as repository jobs through addToQueue, while
 * the create...Request methods return admin queries to the caller, who can send them over a socket
 * with handleRemoteRequest. On the receiving side, handleCQNotifyRequest first calls hydrateParams
 * to turn those strings and ids back into objects, then dispatches on the action name to
 * CQNotifier or the local admin service. Action names and param keys must match exactly between
 * the builders and the handler.
 */
package com.ibm.ram.problems.cq;

import com.ibm.ram.common.util.RAMURLDecoder;
import com.ibm.ram.common.util.RAMURLEncoder;
import com.ibm.ram.defects.cq.CQQueryConfig;
import com.ibm.ram.internal.common.util.Utilities;
import com.ibm.ram.problems.Post;
import com.ibm.ram.problems.PostImpl;
import com.ibm.ram.problems.ProblemException;
import com.ibm.ram.problems.Topic;
import com.ibm.ram.problems.TopicImpl;
import com.ibm.ram.problems.admin.ClearQuestConfig;
import com.ibm.ram.problems.admin.EntityTracker;
import com.ibm.ram.problems.admin.EntityTrackerImpl;
import com.ibm.ram.problems.admin.ProblemsConfig;
import com.ibm.ram.problems.admin.ProblemsConfigFieldDefImpl;
import com.ibm.ram.problems.admin.ProblemsConfigImpl;
import com.ibm.ram.problems.util.ProblemsUtil;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.assets.IInternalAsset;
import com.ibm.ram.repository.assets.RAMAsset;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.JobQueueManager;
import com.ibm.ram.repository.jobs.server.JobServerManager;
import com.ibm.ram.repository.jobs.server.RAMJobServerException;
import com.ibm.ram.repository.review.IReviewProcess;
import com.ibm.ram.repository.review.ReviewManager;
import com.ibm.ram.repository.review.ramdefault.ClearQuestReviewConfiguration;
import com.ibm.ram.repository.review.ramdefault.ReviewConfigurationFactory;
import com.ibm.ram.repository.sdo.Asset_sdo;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.sdo.User;
import com.ibm.ram.repository.security.IInternalUser;
import com.ibm.ram.repository.security.IUser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * CQNotificationManager is a utility class that adds notification requests to
 * the notification queue
 * 
 *
 */
public class CQNotificationManager implements CQNotifyConstants
{

	/**
	 * Singleton
	 */
	public static final CQNotificationManager SOLE_INSTANCE = new CQNotificationManager();

	/**
	 * log4j logger
	 */
	private static Logger logger = Logger.getLogger(CQNotificationManager.class);

	/**
	 * No arg Constructor.
	 */
	protected CQNotificationManager()
	{
		super();
	}

	/**
	 * Serializes the CQNotifyRequest and adds it to the queue, retrying until it is queued
	 * @param item - new entity notification
	 */
	public synchronized void addToQueue(CQNotifyRequest item)
	{
		// Synchronized on the shared instance, so concurrent callers queue one at a time. The loop
		// creates a fresh job on each pass and retries at once, with no delay or limit, on a
		// collision or a missing job. Any other exception ends the loop and propagates to the
		// caller.
		JobQueueManager queueManager = JobQueueManager.getManager();
		boolean notQueued = true;
		while (notQueued)
		{
			try
			{
				// create the job
				IRepositoryAccess.Job cqJob = queueManager
						.createEmptyJob("com.ibm.ram.CQNotifier");

				// The request is attached as the job's long data before queueJob, so the job goes
				// on the queue already carrying its payload.
				cqJob.setLongData(new Utilities.EncodeWriterRunnable("CQ write requests", item));

				if (logger.isDebugEnabled())
				{
					logger.debug("createNewQueue " + item);
				}

				//queues the job
				cqJob.queueJob();

				// Reached only when queueJob returned without throwing; this is the sole way out
				// of the retry loop.
				notQueued = false;

				
			} catch (IRepositoryAccess.CollisionDetectedException e)
			{
				// retry
				notQueued = true;
			} catch (IRepositoryAccess.JobNotFoundException e)
			{
				// retry
				notQueued = true;
			}

		}
	}

	/**
	 * Hydrates the request params and executes the requested action locally
	 * @param currentRequest
	 * @return response holding the action results, or the error message on failure
	 */
	public CQNotifyResponse handleCQNotifyRequest(CQNotifyRequest currentRequest) throws IRepositoryAccess.AssetNotFoundException, IRepositoryAccess.UserNotFoundException
	{
		
		if(logger.isDebugEnabled())
		{
			logger.debug("handleCQNotifyRequest : " + currentRequest.getActionName());
		}
		
		// The action name is copied onto the response before anything can fail, so error responses
		// built in the catch block still carry it.
		CQNotifyResponse response = new CQNotifyResponse();
		response.setActionName(currentRequest.getActionName());
		
		try
		{
			// Replaces the string and id params with live objects in the same map, in place. It
			// must run before any of the casts below, which expect Topic, IAsset, IUser and config
			// objects rather than text.
			hydrateParams(currentRequest.getParams());
			
			// Action names are compared one by one. A name that matches no branch returns the
			// response with only its action name set, and no exception is raised.
			if(currentRequest.getActionName().equals("commitNewProblem"))
			{
				Topic topic = (Topic) currentRequest.getParams().get("problem");
				IAsset asset = (IAsset) currentRequest.getParams().get("asset");
				IUser user = (IUser) currentRequest.getParams().get("user");
				
				
				// The problems config is not sent in the request; it is read from the hydrated
				// topic's forum.
				ProblemsConfig problemsConfig = topic.getForum().getProblemsConfig();
				CQNotifier.SOLE_INSTANCE.commitNewProblem(problemsConfig, asset, user, topic);
				
			}
			else if(currentRequest.getActionName().equals("addProblemResponse"))
			{
				Topic topic = (Topic) currentRequest.getParams().get("problem");
				Post post = (Post) currentRequest.getParams().get("response");
				ProblemsConfig problemsConfig = topic.getForum().getProblemsConfig();
				IAsset asset = (IAsset) currentRequest.getParams().get("asset");	
				IUser user = (IUser) currentRequest.getParams().get("user");
				((PostImpl)post).setTopic(topic);
				CQNotifier.SOLE_INSTANCE.addProblemResponse(problemsConfig, asset, user, post);
			}
			else if(currentRequest.getActionName().equals("updateProblem"))
			{
				
				Topic topic = (Topic) currentRequest.getParams().get("problem");
				ProblemsConfig problemsConfig = topic.getForum().getProblemsConfig();
				IAsset asset = (IAsset) currentRequest.getParams().get("asset");
				IUser user = (IUser) currentRequest.getParams().get("user");
				
				if(logger.isDebugEnabled())
				{
					logger.debug("handleCQNotifyRequest:updateProblem " + topic);
				}
				
				CQNotifier.SOLE_INSTANCE.updateProblem(problemsConfig, asset, user, topic);
			}
			else if(currentRequest.getActionName().equals("deleteProblem"))
			{
				Topic topic = (Topic) currentRequest.getParams().get("problem");
				ProblemsConfig problemsConfig = topic.getForum().getProblemsConfig();
				IAsset asset = (IAsset) currentRequest.getParams().get("asset");
				IUser user = (IUser) currentRequest.getParams().get("user");
	
				CQNotifier.SOLE_INSTANCE.deleteProblem(problemsConfig, asset, user, topic);
				
			}
			else if(currentRequest.getActionName().equals("startReview"))
			{
				IAsset asset = (IAsset) currentRequest.getParams().get("asset");
				IUser user = (IUser) currentRequest.getParams().get("user");
				// The ClearQuest review configuration is not carried in the request. It is rebuilt
				// from the configuration string of the asset's current review process and cast to
				// ClearQuestReviewConfiguration, so a review process with any other configuration
				// type fails the cast.
				IReviewProcess reviewProcess =
				ReviewManager.getInstance().getReviewProcess(asset, user);
				
				String reviewConfig = reviewProcess.getConfiguration();
				
				ClearQuestReviewConfiguration cqReviewConfig = 
					(ClearQuestReviewConfiguration)ReviewConfigurationFactory.INSTANCE.createReviewConfiguration(reviewConfig);
				
				CQNotifier.SOLE_INSTANCE.startReview(cqReviewConfig, asset, user);
				
			}
			else if(currentRequest.getActionName().equals("addComment"))
			{
								
				IAsset asset = (IAsset) currentRequest.getParams().get("asset");
				IUser user = (IUser) currentRequest.getParams().get("user");
				String comment = (String) currentRequest.getParams().get("comments");
				// If the request has no "accepted" entry, booleanValue below throws, and the catch
				// turns that into a status 0 response.
				Boolean accepted = (Boolean) currentRequest.getParams().get("accepted");
				
				IReviewProcess reviewProcess =
				ReviewManager.getInstance().getReviewProcess(asset, user);
				
				String reviewConfig = reviewProcess.getConfiguration();
				
				ClearQuestReviewConfiguration cqReviewConfig = 
					(ClearQuestReviewConfiguration)ReviewConfigurationFactory.INSTANCE.createReviewConfiguration(reviewConfig);
				
				CQNotifier.SOLE_INSTANCE.addReviewComment(cqReviewConfig, asset, user, accepted.booleanValue(), comment);

			}
			else if(currentRequest.getActionName().equals("synchClearQuestEntities"))
			{
				CQNotifier.SOLE_INSTANCE.synchClearQuestEntities();
			}
			else if(currentRequest.getActionName().equals("validateDefectRepoConfig"))
			{
				// The "conncetion" key is the same key the create...Request builders and
				// hydrateParams use, so it has been rebuilt into a CQAdminTeamConfig by this
				// point.
				CQAdminTeamConfig conn = (CQAdminTeamConfig) currentRequest.getParams().get("conncetion");
				CQAdminServiceFactory.SOLE_INSTANCE.createLocalCQAdminService().validateDefectRepoConfig(conn);
			}
			else if(currentRequest.getActionName().equals("getAllSchemas"))
			{
				String[] results = 
					CQAdminServiceFactory.SOLE_INSTANCE.createLocalCQAdminService().getAllSchemas();
				response.setResults(results);
			}
			else if(currentRequest.getActionName().equals("getAllDatabases"))
			{
				String schemaName = (String) currentRequest.getParams().get("schemaName");
				String[] results = 
					CQAdminServiceFactory.SOLE_INSTANCE.createLocalCQAdminService().getAllDatabases(schemaName);
				response.setResults(results);
			}
			else if(currentRequest.getActionName().equals("getFieldChoiceValues"))
			{
				String fieldName = (String) currentRequest.getParams().get("fieldName");
						
				if(logger.isDebugEnabled())
					logger.debug("PARAM_FIELD_NAME = " + fieldName);
				
				ClearQuestConfig clearQuestConfig = 
					(ClearQuestConfig) currentRequest.getParams().get("clearQuestConfig");
				
				if(logger.isDebugEnabled())
					logger.debug("PARAM_CQ_CONFIG = " + clearQuestConfig);
				
				String[] result = CQAdminServiceFactory.SOLE_INSTANCE.createLocalCQAdminService()
					.getFieldChoiceValues(clearQuestConfig, fieldName);
				
				if(logger.isDebugEnabled())
					logger.debug("Result = " + result);
				
				response.setResults(result);	
			}
			else if(currentRequest.getActionName().equals("getAllEnityDefNames"))
			{
				CQAdminTeamConfig repo = (CQAdminTeamConfig) currentRequest.getParams().get("conncetion");
				String[] results =
				CQAdminServiceFactory.SOLE_INSTANCE.createLocalCQAdminService().getAllEnityDefNames(repo);
							
				response.setResults(results);
			}
			else if(currentRequest.getActionName().equals("validateConfig"))
			{
				ClearQuestConfig cqConfig = 
					(ClearQuestConfig) currentRequest.getParams().get("clearQuestConfig");
				
				String results = 
					CQAdminServiceFactory.SOLE_INSTANCE.createLocalCQAdminService().validateConfig(cqConfig);
				
				response.setResults(results);
				
			}
			else if(currentRequest.getActionName().equals("getAllFieldDefs"))
			{
				CQAdminTeamConfig repo = (CQAdminTeamConfig) currentRequest.getParams().get("conncetion");
				String entityName = (String) currentRequest.getParams().get("entityName");
				ProblemsConfigFieldDefImpl[] results =
					CQAdminServiceFactory.SOLE_INSTANCE.createLocalCQAdminService().getAllFieldDefs(repo, entityName);
		
			
				// Field defs are returned as their toString text, one entry per def and in the
				// same order, so the results hold only strings.
				String[] tmpResult = new String[results.length];
				for(int i=0; i<results.length;i++)
				{
					tmpResult[i] = results[i].toString();
				}
				
				response.setResults(tmpResult);
			}
			else if(currentRequest.getActionName().equals("getStateList"))
			{
				ClearQuestConfig cqConfig = 
					(ClearQuestConfig) currentRequest.getParams().get("clearQuestConfig");
				
				String[] states = 
					CQAdminServiceFactory.SOLE_INSTANCE.createLocalCQAdminService().getStateList(cqConfig);
			
				response.setResults(states);
			}
			else if(currentRequest.getActionName().equals("fecthQueryList"))
			{
				CQAdminTeamConfig cqConfig = 
					(CQAdminTeamConfig) currentRequest.getParams().get("conncetion");
				
				String[] states = 
					CQAdminServiceFactory.SOLE_INSTANCE.createLocalCQAdminService().fetchQueryList(cqConfig);
			
				response.setResults(states);
			}
			else if(currentRequest.getActionName().equals("fecthChartList"))
			{
				CQAdminTeamConfig cqConfig = 
					(CQAdminTeamConfig) currentRequest.getParams().get("conncetion");
				
				String[] states = 
					CQAdminServiceFactory.SOLE_INSTANCE.createLocalCQAdminService().fetchChartList(cqConfig);
			
				response.setResults(states);
			}
			else if(currentRequest.getActionName().equals("fecthReportList"))
			{
				CQAdminTeamConfig cqConfig = 
					(CQAdminTeamConfig) currentRequest.getParams().get("conncetion");
				
				String[] states = 
					CQAdminServiceFactory.SOLE_INSTANCE.createLocalCQAdminService().fetchReportList(cqConfig);
			
				response.setResults(states);
			}
			else if(currentRequest.getActionName().equals("fetchCQQueryId"))
			{
				CQQueryConfig cqConfig = 
					(CQQueryConfig) currentRequest.getParams().get("cqQueryCOnfig");
				
				String result = 
					CQAdminServiceFactory.SOLE_INSTANCE.createLocalCQAdminService().fetchCQQueryId(cqConfig);
			
				response.setResults(result);
			}
			else if(currentRequest.getActionName().equals("getCurrentEntityState"))
			{
				ClearQuestConfig cqConfig = 
					(ClearQuestConfig) currentRequest.getParams().get("clearQuestConfig");
						
				EntityTracker tracker = 
					(EntityTracker) currentRequest.getParams().get("entityTracker");
				
				String state = 
					CQAdminServiceFactory.SOLE_INSTANCE.createLocalCQAdminService().getCurrentEntityState(cqConfig, tracker);
				
				response.setResults(state);
			}
		}
		catch(Throwable e)
		{
			logger.error("Exception : " + e.getLocalizedMessage(),e);
			response.setResults(e.getMessage());
			response.setStatus(0);
		}
		
		return response;
	}

	/**
	 * Serialize the problem object and add an entry into the ProblemsQueue
	 * 
	 * @param asset
	 * @param user
	 * @param topic
	 * @throws ProblemException 
	 */
	public void commitNewProblem(
		IAsset asset,
		IUser user,
		Topic topic) throws ProblemException
	{

		// The topic travels as its toString text, while the asset and user travel as integer
		// database ids. hydrateParams reverses each of these on the handling side.
		CQNotifyRequest item = new CQNotifyRequest();
		
		item.setActionName("commitNewProblem");
	
		item.getParams().put("problem", topic.toString());
		item.getParams().put("asset", new Integer(((IInternalAsset)asset).getDbId()));
		item.getParams().put("user", new Integer(((IInternalUser)user).getDBUser().getId()));
		addToQueue(item);
	}

	/**
	 * Serialize the problem response object and add an entry into the CQWriteQueue
	 * 
	 * @param asset
	 * @param user
	 * @param response
	 */

	public void addProblemResponse(
		IAsset asset,
		IUser user,
		Post response)
	{
		CQNotifyRequest item = new CQNotifyRequest();
	
		item.setActionName("addProblemResponse");
		// The parent topic is sent alongside the post so the handler can rebuild it and reattach
		// it with setTopic.
		item.getParams().put("problem", response.getTopic().toString());
		item.getParams().put("response", response.toString());
		item.getParams().put("asset", new Integer(((IInternalAsset)asset).getDbId()));
		item.getParams().put("user", new Integer(((IInternalUser)user).getDBUser().getId()));

		addToQueue(item);
	}

	/**
	 * Add review comment
	 * Serialize the review comment and add an entry to the CQWriteQueue
	 * @param cqReviewConfig
	 * @param asset
	 * @param user
	 * @param recommend
	 * @param comments
	 */
	public void addReviewComment(ClearQuestReviewConfiguration cqReviewConfig, IAsset asset, IUser user, boolean recommend, String comments)
	{
		CQNotifyRequest request = createAddReviewCommentRequest( cqReviewConfig,  asset,  user,  recommend,  comments);
		addToQueue(request);
	}
	
	/**
	 * Only the comment text, the recommend flag, the asset id and the user id are stored.
	 * cqReviewConfig is not put in the params, since the handler derives the configuration from
	 * the asset's review process.
	 */
	public CQNotifyRequest createAddReviewCommentRequest(ClearQuestReviewConfiguration cqReviewConfig, IAsset asset, IUser user, boolean recommend, String comments)
	{
		CQNotifyRequest item = new CQNotifyRequest();
		item.setActionName("addComment");
		item.getParams().put("comments", comments);
		// Stored as a Boolean because the handler casts the "accepted" param to Boolean.
		item.getParams().put("accepted", Boolean.valueOf(recommend));
		item.getParams().put("asset", new Integer(((IInternalAsset)asset).getDbId()));
		item.getParams().put("user", new Integer(((IInternalUser)user).getDBUser().getId()));
		
		return item;
	}

	/**
	 * Serialize the problem object and add an entry into the ProblemsQueue
	 * @param asset
	 * @param user
	 * @param topic
	 */
	public void updateProblem(IAsset asset, IUser user, Topic topic)
	{
		
		CQNotifyRequest item = new CQNotifyRequest();

		item.setActionName("updateProblem");
		item.getParams().put("problem", topic.toString());
		item.getParams().put("asset", new Integer(((IInternalAsset)asset).getDbId()));
		item.getParams().put("user", new Integer(((IInternalUser)user).getDBUser().getId()));

		addToQueue(item);
	}

	/**
	 * Serialize the CQAdminTeamConfig object into a CQNofityRequest
	 * @param conn
	 * @return
	 * @throws Exception
	 */
	public CQNotifyRequest createValidateDefectRepoConfigRequest(CQAdminTeamConfig conn) throws Exception
	{
		CQNotifyRequest item = new CQNotifyRequest();
		item.setActionName("validateDefectRepoConfig");
		// The config is sent as its toString text, and hydrateParams rebuilds it with new
		// CQAdminTeamConfig(text).
		item.getParams().put("conncetion", conn.toString());
		
		return item;
	}

	/**
	 * create get all schemas CQNotifyRequest
	 * @return
	 */
	public CQNotifyRequest createGetAllSchemasRequest()
	{
		// No params are added, because the handler's getAllSchemas branch reads none.
		CQNotifyRequest item = new CQNotifyRequest();
		item.setActionName("getAllSchemas");
		
		return item;
	}

	/**
	 * create get all databases CQNotifyRequest
	 * @return
	 */
	public CQNotifyRequest createGetAllDatabasesRequest(String schemaName)
	{
		CQNotifyRequest item = new CQNotifyRequest();
		// The schema name is stored as a plain string, and hydrateParams leaves it untouched.
		item.setActionName("getAllDatabases");
		item.getParams().put("schemaName", schemaName);
		
		return item;
	}

	/**
	 * create get all entity defs CQNotifyRequest
	 * @return
	 */
	public CQNotifyRequest createGetAllEnityDefNamesRequest(CQAdminTeamConfig repo)
	{
		CQNotifyRequest item = new CQNotifyRequest();
		item.setActionName("getAllEnityDefNames");
		item.getParams().put("conncetion", repo.toString());
		
		return item;
	}

	/**
	 * create get state list CQNotifyRequest
	 * @return
	 */
	public CQNotifyRequest createGetStateListRequest(ClearQuestConfig clearQuestConfig) 
	{
		CQNotifyRequest item = new CQNotifyRequest();
		item.setActionName("getStateList");
		// Also records which kind of ClearQuest config this is, so the handler knows which class
		// to rebuild it as.
		setClearQuestConfigInRequest(clearQuestConfig, item);
		
		return item;
	}

	/**
	 * create request to fetch field defs
	 * @param repo
	 * @return
	 */
	public CQNotifyRequest createGetAllFieldDefsRequest(CQAdminTeamConfig repo, String entityName)
	{
		CQNotifyRequest item = new CQNotifyRequest();
		item.setActionName("getAllFieldDefs");
		item.getParams().put("conncetion", repo.toString());
		// The entity name stays a plain string; only the "conncetion" entry is rehydrated.
		item.getParams().put("entityName", entityName);
		
		return item;
	}

	/**
	 * create request to fetch field choice values
	 * @param clearQuestConfig
	 * @param fieldName
	 * @return
	 */
	public CQNotifyRequest createGetFieldChoiceValuesRequest(ClearQuestConfig clearQuestConfig, String fieldName)
	{
		CQNotifyRequest item = new CQNotifyRequest();
		item.setActionName("getFieldChoiceValues");
		setClearQuestConfigInRequest(clearQuestConfig, item);
		item.getParams().put("fieldName", fieldName);
		
		return item;
	}

	/**
	 * Create a fetch chart list request
	 * 
	 * @param config
	 * @return
	 */
	public CQNotifyRequest createFetchChartListRequest(CQAdminTeamConfig config)
	{
		CQNotifyRequest item = new CQNotifyRequest();
		// The action name must match the handler's "fecthChartList" branch character for
		// character.
		item.setActionName("fecthChartList");
		item.getParams().put("conncetion", config.toString());
		
		return item;
	}

	/**
	 * Create a fetch query list request
	 * 
	 * @param config
	 * @return
	 */
	public CQNotifyRequest createFetchQueryListRequest(CQAdminTeamConfig config)
	{
		CQNotifyRequest item = new CQNotifyRequest();
		item.setActionName("fecthQueryList");
		item.getParams().put("conncetion", config.toString());
		
		return item;
	}

	/**
	 * Create a fetch report list request
	 * 
	 * @param config
	 * @return
	 */
	public CQNotifyRequest createFetchReportListRequest(CQAdminTeamConfig config)
	{
		CQNotifyRequest item = new CQNotifyRequest();
		item.setActionName("fecthReportList");
		item.getParams().put("conncetion", config.toString());
		
		return item;
	}

	/**
	 * Create a fetch CQ Query ID request
	 * 
	 * @param config
	 * @return
	 */
	public CQNotifyRequest createFetchCQQueryIdRequest(CQQueryConfig config)
	{
		CQNotifyRequest item = new CQNotifyRequest();
		item.setActionName("fetchCQQueryId");
		// The key must match the "cqQueryCOnfig" spelling that hydrateParams and the handler look
		// up.
		item.getParams().put("cqQueryCOnfig", config.toString());
				
		return item;
	}

	/**
	 * create request to get current state of entity
	 * @param clearQuestConfig
	 * @param tracker
	 */
	public CQNotifyRequest createGetCurrentEntityStateRequest(ClearQuestConfig clearQuestConfig, EntityTracker tracker)
	{
		CQNotifyRequest item = new CQNotifyRequest();
		item.setActionName("getCurrentEntityState");
		setClearQuestConfigInRequest(clearQuestConfig, item);
		// The tracker is sent as text and rebuilt as an EntityTrackerImpl by hydrateParams.
		item.getParams().put("entityTracker", tracker.toString());
		
		return item;
	}

	/**
	 * Helper methid to wrape and serialize clear quest configs in the CQNotifyRequest
	 * @param clearQuestConfig
	 * @param item
	 */
	private void setClearQuestConfigInRequest(ClearQuestConfig clearQuestConfig, CQNotifyRequest item)
	{
		// The type flag decides how hydrateParams rebuilds the config. For example, a
		// ProblemsConfig instance gets 0 and is rebuilt with new ProblemsConfigImpl(xml). Any
		// other ClearQuestConfig gets 1 and is rebuilt through ReviewConfigurationFactory.
		item.getParams().put("clearQuestConfig", clearQuestConfig.toString());
		// type 0 = problems config, type 1 = review config
		if(clearQuestConfig instanceof ProblemsConfig)
		{
			item.getParams().put("clearQuestConfigType", new Integer(0));
		}
		else
		{
			item.getParams().put("clearQuestConfigType", new Integer(1));
		}
	}

	/**
	 * create notify request to validate cq config
	 * @param clearQuestConfig
	 */
	public CQNotifyRequest createValidateConfigRequest(ClearQuestConfig clearQuestConfig)
	{
		CQNotifyRequest item = new CQNotifyRequest();
		item.setActionName("validateConfig");
		// Shares the config-plus-type helper with the other ClearQuestConfig requests, so
		// hydration stays the same for all of them.
		setClearQuestConfigInRequest(clearQuestConfig, item);
		
		return item;
	}

	/**
	 * Sends the request to the remote CQ server and reads back its response
	 * @param request
	 * @return the decoded response
	 * @throws Exception
	 */
	public CQNotifyResponse handleRemoteRequest(CQNotifyRequest request) throws Exception
	{
		
		// Each call opens its own connection from JobServerManager and closes it in the finally
		// block, so the connection is never reused between requests.
		Socket sock = JobServerManager.getInstance().getCQServerConnection();
		PrintWriter out = new PrintWriter(new OutputStreamWriter(sock.getOutputStream()));
		BufferedReader in = new BufferedReader(new InputStreamReader(sock.getInputStream()));
		
		CQNotifyResponse response = new CQNotifyResponse();
		
		
		try
		{
			String requestAsXML = request.toString();

			// The request text is URL-encoded before it is written with println, and the reply is
			// read with readLine and then decoded with the matching RAMURLDecoder.
			requestAsXML = RAMURLEncoder.encode(requestAsXML);
			
			if(logger.isDebugEnabled())
			{
				logger.debug("Send Request : " + requestAsXML);
			}
			
			
			// The value 6 is written ahead of the encoded request line, and flush pushes both out
			// before the reply is awaited.
			out.write(6);
			out.println(requestAsXML);
			out.flush();
			
			if(logger.isDebugEnabled())
			{
				logger.debug("Request sent successful");
			}
					
			
			response.setActionName(request.getActionName());
			//wait for response
			if(logger.isDebugEnabled())
			{
				logger.debug("Wait for response");
			}
			
			// BufferedReader.read returns a single character, or -1 at end of stream. Any value
			// other than 0x68 skips the reply line, and the method returns a response that holds
			// only its action name.
			int status = in.read();
			
			if(logger.isDebugEnabled())
			{
				logger.debug("Recieved status " + status);
			}
			
			if(status == 0x68)
			{
				String responseAsXML = in.readLine() ;
				responseAsXML = RAMURLDecoder.decode(responseAsXML);
				
				if(logger.isDebugEnabled())
				{
					logger.debug("CQResponse = " + responseAsXML);
				}
				
				// The decoded reply replaces the local response object entirely. Status 0 becomes
				// a ProblemException carrying the results text. Status 2 expects the results to be
				// a numeric string holding an install exception id, so a non-numeric value throws
				// NumberFormatException. An id matching neither known exception, or any other
				// status, returns the response as is.
				response = (CQNotifyResponse) ProblemsUtil.decodeXML(responseAsXML, new CQNotifyResponse());
				if(response.getStatus() == 0)
				{
					throw new ProblemException(response.getResults() + "");
				}
				else if(response.getStatus() == 2)
				{
					int id = Integer.parseInt((String) response.getResults());
					
					if (id == CQInstallException.CQDLLsNotFoundException_ID)
						throw new CQDLLsNotFoundException(null);
					else if (id == CQInstallException.CQJNIJarNotFoundException_ID) 
						throw new CQJNIJarNotFoundException(null);
					
				}

			}
		}
		finally
		{
			// Close failures are logged rather than thrown, so they cannot replace the method's
			// result or an exception already on its way out.
			try
			{
				if(in != null) in.close();
				if(out != null) out.close();
				if(sock != null) sock.close();
				
			}
			catch(IOException ioe)
			{
				logger.error("Unable to close server connection", ioe);
			}
		}
	
		return response;
	}
	
	/**
	 * Asks the remote CQ server to validate its install; stops the server if the install is broken
	 */
	public void validateRemoteCQInstall() throws CQInstallException, RAMJobServerException, IOException
	{
		// Also uses a fresh connection per call. Only the value 10 is written, with no request
		// line, and a single character is read back as the reply.
		Socket sock = JobServerManager.getInstance().getCQServerConnection();
		PrintWriter out = new PrintWriter(new OutputStreamWriter(sock.getOutputStream()));
		BufferedReader in = new BufferedReader(new InputStreamReader(sock.getInputStream()));
		
		
		try
		{
		
			if(logger.isDebugEnabled())
			{
				logger.debug("Validate Remote CQ Install");
			}
			
			
			out.write(10);
			out.flush();
			
			if(logger.isDebugEnabled())
			{
				logger.debug("Request sent successful");
			}
					
			
		
			//wait for response
			if(logger.isDebugEnabled())
			{
				logger.debug("Wait for response");
			}
			
			int status = in.read();
			
			if(logger.isDebugEnabled())
			{
				logger.debug("Recieved status " + status);
			}
			
			// Unlike handleRemoteRequest, the reply character itself is compared with the install
			// exception ids. On either match the remote CQ server is stopped before the exception
			// is thrown, and any other value returns normally.
			if(status == CQInstallException.CQJNIJarNotFoundException_ID)
			{
				
					//stop the remote cq server
					JobServerManager.getInstance().stopServer(JobServerManager.CQ_SERVER);
					throw new CQJNIJarNotFoundException(null);
			}
			else if (status == CQInstallException.CQDLLsNotFoundException_ID)
			{
				
				//stop the remote cq server
				JobServerManager.getInstance().stopServer(JobServerManager.CQ_SERVER);
				throw new CQDLLsNotFoundException(null);
				

			}
			
		

		}
		finally
		{
			// Closes the reader, writer and socket, logging any close error instead of throwing
			// it.
			try
			{
				if(in != null) in.close();
				if(out != null) out.close();
				if(sock != null) sock.close();
				
			}
			catch(IOException ioe)
			{
				logger.error("Unable to close server connection", ioe);
			}
		}
	}
	/**
	 * Add a delete problem request to the queue
	 * 
	 * @param asset
	 * @param user
	 * @param topic
	 */
	public void deleteProblem(IAsset asset, IUser user, Topic topic) {

		// Follows the same pattern as updateProblem: the topic as text, the asset and user as
		// database ids, then queued as a job.
		CQNotifyRequest item = new CQNotifyRequest();

		item.setActionName("deleteProblem");
	
		item.getParams().put("problem", topic.toString());
		item.getParams().put("asset", new Integer(((IInternalAsset)asset).getDbId()));
		item.getParams().put("user", new Integer(((IInternalUser)user).getDBUser().getId()));
		
		addToQueue(item);
	}

	/**
	 * Amdin action to syncronise RAM entities to clear quest
	 */
	public void synchClearQuestEntities()
	{
		// Carries no params; the handler calls CQNotifier.synchClearQuestEntities directly.
		CQNotifyRequest item = new CQNotifyRequest();
		item.setActionName("synchClearQuestEntities");
		addToQueue(item);
	}

	/**
	 * Helper method to translate all params into meaningful objects
	 * @param params
	 */
	private void hydrateParams (Map params)
	{
		// One try covers every conversion. The first failure is logged and rethrown, so the
		// handler reports that failure as status 0.
		try
		{
			
			// Each key is converted independently, and missing keys are skipped. Because every put
			// reuses the same key, the map holds objects afterwards, and a second call on the same
			// map would fail its String and Integer casts. It must run exactly once per request.
			if(params.containsKey("response"))
			{
				String responseXML = (String) params.get("response");
				Post res = new PostImpl(responseXML );
				params.put("response", res);
			}
			
			if(params.containsKey("user"))
			{
				Integer userid = (Integer) params.get("user");
				
				// The integer database id is resolved to a stored user record first, and then that
				// record's userid is looked up through the SecurityManager to get the IUser.
				User sdoUser = ProblemsUtil.lookupUser(userid);
				
				IUser user = com.ibm.ram.repository.security.SecurityManager.getManager().getUser(sdoUser.getUserid());
					
				params.put("user", user);
			}
			
			if(params.containsKey("asset"))
			{
				Integer id = (Integer) params.get("asset");
				IRepositoryAccess REPOSITORY = IRepositoryAccess.FACTORY.getInstance();		
				RAMDataRoot wrapper = REPOSITORY.getAssetForId(id);
				// Uses the first asset in the data root returned for the id. If the list is empty,
				// get(0) throws, and the failure ends up as a status 0 response.
				IAsset asset = new RAMAsset((Asset_sdo)wrapper.getAssets().get(0));				
				params.put("asset", asset);
			}
			
			if(params.containsKey("problem"))
			{
					String problemXML = (String) params.get("problem");
					Topic topic = new TopicImpl(problemXML );
					params.put("problem", topic);				
			}
			
			if(params.containsKey("conncetion"))
			{
				
				String repoXML = (String) params.get("conncetion");
				CQAdminTeamConfig repo = new CQAdminTeamConfig(repoXML);				
				params.put("conncetion", repo);				
			}
			
			// Both the config text and its type flag are required. Without the flag the entry
			// stays a string, and the handler's cast to ClearQuestConfig then fails.
			if(params.containsKey("clearQuestConfig") && params.containsKey("clearQuestConfigType"))
			{
				int type = ((Integer) params.get("clearQuestConfigType")).intValue();
				if(logger.isDebugEnabled()) logger.debug("type = " + type);
				ClearQuestConfig clearQuestConfig = null;
				String configAsXML = (String) params.get("clearQuestConfig");
				if(type==0)
				{
					if(logger.isDebugEnabled()) logger.debug("hydrate problems config");
					clearQuestConfig = new ProblemsConfigImpl(configAsXML);					
				}
				else if(type==1)
				{
					if(logger.isDebugEnabled()) logger.debug("hydrate review config");
					clearQuestConfig = (ClearQuestReviewConfiguration)
						ReviewConfigurationFactory.INSTANCE.createReviewConfiguration(configAsXML);
				}
				params.put("clearQuestConfig", clearQuestConfig);
			}
			
			if(params.containsKey("cqQueryCOnfig"))
			{
				String configAsXML = (String) params.get("cqQueryCOnfig");
				CQQueryConfig config = new CQQueryConfig(configAsXML);
				params.put("cqQueryCOnfig", config);	
			}		
		
			if(params.containsKey("entityTracker"))
			{
				String trackerAsXML = (String) params.get("entityTracker");
				EntityTracker tracker = new EntityTrackerImpl(trackerAsXML);
				params.put("entityTracker", tracker);	
			}		
			
		}
		catch(Throwable e)
		{
			logger.error(e.getLocalizedMessage(),e);
			// Wrapping in an unchecked exception lets checked failures leave this method without
			// being declared, and keeps the original exception as the cause.
			throw new RuntimeException(e.getMessage(), e);
		}
	
	}

	/**
	 * create start review CQNotifyRequest
	 */
	public CQNotifyRequest createStartReviewRequest(ClearQuestReviewConfiguration cqReviewConfig, IAsset asset, IUser user)
	throws ProblemException
	{	
			// Only the asset id and user id go into the request. The cqReviewConfig argument is
			// not stored, because the handler's startReview branch rebuilds it from the asset's
			// review process.
			CQNotifyRequest request = new CQNotifyRequest();
			request.setActionName("startReview");
			request.getParams().put("asset", new Integer(((IInternalAsset)asset).getDbId()));
			request.getParams().put("user", new Integer(((IInternalUser)user).getDBUser().getId()));
			
			return request;
	}
	
	public void startReview(ClearQuestReviewConfiguration cqReviewConfig, IAsset asset, IUser user)
			throws ProblemException
	{	
		// Builds the request with createStartReviewRequest and queues it through the same retrying
		// addToQueue used by the other write actions.
		CQNotifyRequest request = createStartReviewRequest(cqReviewConfig,  asset,  user);
		addToQueue(request);
	}

}
